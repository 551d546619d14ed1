/*
 * Turns an item-number key press into an item sale that ItemKey carries out. The item code comes
 * from a linked item name, from the keypad entry or from the code remembered in LastOBREntry.
 * ExecuteKey sends entries of 13 or more digits to ExecuteScanKey and looks shorter entries up in
 * the multi-EAN table. ExecuteScanKey classifies a scanned code and hands several kinds to other
 * keys; otherwise it sells the item and may append a VMP record through SetToVMPFile.
 * ExecuteAutoKey builds the key from the function table and enters ExecuteKey, while most
 * calculation and print hooks return null or do nothing.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.sales.VMPFileDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.MultiEANDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ScanCodeLib;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.FileListDisplay;
import de.gartemex.android.cashreg.main.key.pgm.ItemNoKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.NFPTable;

import java.util.ArrayList;
import java.util.List;

public class ItemNoKey extends ItemNoKeyPGM implements FuncKey {

  /**
   * Static, so every instance shares it; it holds the last item code set by any path, and
   * ExecuteKey reuses it when the keypad entry is zero.
   */
  public static String LastOBREntry;

  @Override
  public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index,
      CalFileContext.CalContext Context) {
    return null;
  }

  @Override
  public void CalculateFile(EDetailReg DeatilReg, EIndexReg Index) {
  }

  @Override
  public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
  }

  @Override
  public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
    return null;
  }

  /**
   * The journal gets the same text as the receipt, which in this class is null.
   */
  @Override
  public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
    return WriteReceipt(DtlData, PrinterType);
  }

  @Override
  public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
    return null;
  }

  @Override
  public OutString DisplayWrite(EDetailReg DtlData) {
    return null;
  }

  @Override
  public void SetFuncCode(int FuncCode) {
  }

  @Override
  public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
    // Unlike the other calculation hooks, which return null, this returns a newly created EBCD.
    return new EBCD();
  }

  @Override
  public EBCD CalcDiscount(EDetailReg Detail, List<CalDetailFile.CalcDetail> AllCalcAmount) {
    return null;
  }

  @Override
  public EBCD CalcDiscountDetail(EDetailReg Detail,
      List<EDetailReg> DetailList) {
    return null;
  }

  @Override
  public int ExecuteKey(KeyButton ClickedKey) {
    ItemKey PluKey = new ItemKey();
    // Loads this key's programming, which sets what IsKeyBoardShown and IsItemSearch report
    // further down.
    ReadPGM(ClickedKey.GetFuncPGM());

    // Function code 1178 is the same code passed to the item search list below. Such keys carry a
    // database record number, and the item is loaded by it. The key is rewritten into an FC_ITEM
    // key with the item's code, text, price and programming, then handed straight to ItemKey
    // without looking at the keypad.
    if (ClickedKey.GetFunctionCode() == 1178) {
      ItemDB.ItemPGMData ItemData = new ItemDB().GetItemByRecNo(ClickedKey
          .GetKeyDBRecNo());
      // A record number of zero or less means no item was found.
      if (ItemData.DBRecNo <= 0) {
        return ErrorNo.ERR_WRONG_DEPTNO;
      }
      ClickedKey.SetFuncRecordNo(ItemData.RandomCode);
      ClickedKey.SetFunctionCode(FuncCode.FC_ITEM);
      ClickedKey.SetKeyString(ItemData.ItemText);
      ClickedKey.SetPrice(ItemData.Price);
      ClickedKey.SetFuncPGM(ItemData.ItemPGM);
      LastOBREntry = ItemData.RandomCode;
      return PluKey.ExecuteKey(ClickedKey);

    }

    // A non-blank link string names an item, and the key is rewritten the same way. With a keypad
    // entry it runs at once and leaves the entry in place for ItemKey. With no entry it falls
    // through to the shared tail, which uses the same code but clears the keypad first.
    if (ClickedKey.GetPGMLinkString().trim().isEmpty() == false) {
      ItemDB.ItemPGMData ItemData = new ItemDB().GetItemByName(ClickedKey
          .GetPGMLinkString().trim());
      if (ItemData.DBRecNo <= 0) {
        return ErrorNo.ERR_WRONG_DEPTNO;
      }
      ClickedKey.SetFuncRecordNo(ItemData.RandomCode);
      ClickedKey.SetFunctionCode(FuncCode.FC_ITEM);
      ClickedKey.SetKeyString(ItemData.ItemText);
      ClickedKey.SetPrice(ItemData.Price);
      ClickedKey.SetFuncPGM(ItemData.ItemPGM);

      LastOBREntry = ItemData.RandomCode;
      if (!MainActivity.KeyPad.GetEntry().IsZero()) {
        ClickedKey.SetFuncRecordNo(LastOBREntry);
        return PluKey.ExecuteKey(ClickedKey);
      }

    } else {
      // There is no link and no entry. Keyboard mode records the pressed key and returns
      // ERR_PLUNOTEXTENTRY. Search mode shows an item list instead. Otherwise the last code is
      // repeated, and a null or blank code gives ERR_ENTRY_ZERO.
      if (MainActivity.KeyPad.GetEntry().IsZero()) {
        if (IsKeyBoardShown()) {
          TableDef.getInstance().SetPressedKeyCode(ClickedKey.GetFunctionCode());
          return ErrorNo.ERR_PLUNOTEXTENTRY;
        }

        if (IsItemSearch()) {
          List<ItemDB.ItemSortData> AllItemData = new ItemDB().GetSortetItems(0, true, 100);
          FileListDisplay dplist = new FileListDisplay();
          dplist.CreateItemSearchListDisp(AllItemData, 1178, ClickedKey.GetKeyString());
          LastOBREntry = ClickedKey.GetKeyString();
          return ErrorNo.ERR_ITEMSEARCH;
        }

        if (LastOBREntry == null) {
          return ErrorNo.ERR_ENTRY_ZERO;
        } else {
          if (LastOBREntry.trim().length() == 0) {
            return ErrorNo.ERR_ENTRY_ZERO;
          }
        }
      }
    }

    if (!MainActivity.KeyPad.GetEntry().IsZero()) {
      // Entries of exactly 13 or 8 digits must pass the EAN check digit test before anything else.
      if (MainActivity.KeyPad.GetEntry().GetIntDigit() == 13
          || MainActivity.KeyPad.GetEntry().GetIntDigit() == 8) {
        if (!new ScanCodeLib().CheckProofDigit(MainActivity.KeyPad.GetEntry())) {
          return ErrorNo.ERR_EAN_PROOFDIGIT;
        }
      }
      // An entry of 13 or more digits is taken as a scanned code. For a 15-digit entry, AddOnLen
      // is 2: digits 1 to 2 become the add-on. The entry is then shifted right by 2, so the 13
      // remaining digits form the main code.
      if (MainActivity.KeyPad.GetEntry().GetIntDigit() >= 13) {
        String AddOn = new String();
        String OBRCode = new String();
        if (MainActivity.KeyPad.GetEntry().GetIntDigit() == 13) {
          OBRCode = MainActivity.KeyPad.GetEntry().toFormatedString(13);
        } else {
          // digits beyond the 13-digit code form the add-on
          int AddOnLen = MainActivity.KeyPad.GetEntry().GetIntDigit() - 13;
          EBCD Code = new EBCD();
          Code.SetDigitData(1, AddOnLen, MainActivity.KeyPad.GetEntry()
              .GetDigitData(1, AddOnLen));
          AddOn = Code.toFormatedString(AddOnLen);
          Code.SetEBCD(MainActivity.KeyPad.GetEntry());
          Code.ShiftRigth(AddOnLen);
          OBRCode = Code.toFormatedString(13);
        }
        // The keypad is cleared here because ExecuteScanKey runs ItemKey itself and returns
        // directly.
        MainActivity.KeyPad.ClearTenkeyData(false);
        return ExecuteScanKey(OBRCode, AddOn);
      } else {
        // Shorter entries go through the multi-EAN table. Entries with decimals are formatted with
        // their decimal count, and others are zero-padded to the number of keys typed. The main
        // EAN becomes the item code and its unit stock becomes the quantity.
        MultiEANDB.MultiEANCode EanData;
        if (MainActivity.KeyPad.GetEntry().GetDpCt() > 0) {
          EanData = new MultiEANDB()
              .GetMultiEANData(MainActivity.KeyPad.GetEntry()
                  .toFormatedDpString(
                      MainActivity.KeyPad.GetEntry().GetDpCt(), false));
        } else {
          EanData = new MultiEANDB()
              .GetMultiEANData(MainActivity.KeyPad.GetEntry()
                  .toFormatedZeroString(
                      MainActivity.KeyPad.KeyPadData.KeyCount));
        }
        LastOBREntry = EanData.MainEAN;
        ClickedKey.SetQuantity(EanData.UnitStock);
      }
    }

    ClickedKey.SetFuncRecordNo(LastOBREntry);

    // During a free order entry only the automatic tenkey data is cleared.
    if (FreeOrderEntryKey.IsDuringOrder == false) {
      MainActivity.KeyPad.ClearTenkeyData(false);
    } else {
      MainActivity.KeyPad.ClearAutoTenkeyData(false);
    }

    return PluKey.ExecuteKey(ClickedKey);
  }

  /**
   * Sells an item from a scanned main code plus its add-on, which may be empty, and returns 0 or
   * an ErrorNo code.
   */
  public int ExecuteScanKey(String OBRCode, String AddOn) {

    KeyButton ClickedKey = new KeyButton(MainActivity.getMainContext());
    ItemKey PluKey = new ItemKey();
    ScanCodeLib.NonPLUItem NPItem = new ScanCodeLib.NonPLUItem();

    // The lite app skips code classification and sells the raw code.
    if (MainActivity.IsKlaRCashLiteApp == false) {
      // Alternative codes are replaced by their main EAN before classification.
      MultiEANDB.MultiEANCode EanData = new MultiEANDB().GetMultiEANData(OBRCode);
      OBRCode = EanData.MainEAN;

      NPItem = new ScanCodeLib().GetNonPluData(OBRCode);
      // Code kinds 2, 5, 6, 7 and 4 are handed to the customer, pre-order, check, inquiry and
      // coupon keys, and their result is returned unchanged.
      if (NPItem.KindOfCode == 2) {
        return new CustomerNoKey().ExecuteScanCustomer(NPItem.Code);
      }

      if (NPItem.KindOfCode == 5) {
        return new PreOrderKey().ExecuteScanOrder(OBRCode);
      }

      if (NPItem.KindOfCode == 6) {
        return new CheckKey().ExecuteScanKey(OBRCode);
      }

      if (NPItem.KindOfCode == 7) {
        return new CustInquiryKey().ExecuteScanKey(OBRCode);
      }

      if (NPItem.KindOfCode == 4) {
        return new CouponKey().ExecuteScanCoupon(NPItem.Code, NPItem.Price, null);
      }

      // Some code kinds require an add-on, so a blank one is rejected here.
      if (NPItem.IsAddOnCompulsory && AddOn.trim().length() <= 0) {
        return ErrorNo.ERR_ADDON_ENTRY;
      }

      // Kinds 0 and 1 carry an embedded price or weight, which is passed to ItemKey together with
      // the item code. Other kinds sell the main EAN with its unit stock as the quantity.
      if (NPItem.KindOfCode == 0 || NPItem.KindOfCode == 1) {
        ClickedKey.SetFuncRecordNo(NPItem.Code);
        PluKey.SetScanCodeData(NPItem.KindOfCode, NPItem.Price,
            NPItem.Weigth);

      } else {
        ClickedKey.SetFuncRecordNo(OBRCode);
        ClickedKey.SetQuantity(EanData.UnitStock);
      }
    } else {
      ClickedKey.SetFuncRecordNo(OBRCode);
    }

    ClickedKey.SetFunctionCode(FuncCode.FC_SCANNER);

    // The classification error is only checked after the key has been set up.
    if (NPItem.Error != 0) {
      return NPItem.Error;
    }

    // Takes the multiply-key quantity, drops its four lowest digits and clears the decimal count.
    // The result is used only for the VMP record.
    EBCD Qty = new EBCD();
    Qty = MainActivity.KeyPad.MulKeyData.GetMulQuantity(1);
    Qty.ShiftRigth(4);
    Qty.SetDpCt(0);

    // Kind 1 codes are flagged to ItemKey through a static field, so the quantity is handled as a
    // weight.
    if (NPItem.KindOfCode == 1) {
      ItemKey.IsWeigthQTY = true;
    }

    // After a successful sale a VMP record is written, except in the lite app. When ItemKey
    // reports ERR_NFP_PRICE, the code and add-on are kept in NFPTable.
    int ret = PluKey.ExecuteKey(ClickedKey);
    if (ret == 0 && MainActivity.IsKlaRCashLiteApp == false) {
      SetToVMPFile(OBRCode, AddOn, Qty);
    } else if (ret == ErrorNo.ERR_NFP_PRICE) {
      NFPTable.MainCode = OBRCode;
      NFPTable.AddOn = AddOn;
    }

    LastOBREntry = MainActivity.KeyPad.GetEntry().toFormatedString(
        MainActivity.KeyPad.GetEntry().GetIntDigit());
    return ret;
  }

  /**
   * Builds an item-number key from function record "1" and runs it through ExecuteKey, so the
   * current keypad entry picks the item. A missing record gives ERR_WRONGKEY.
   */
  public int ExecuteAutoKey() {
    FunctionDB FuncDB = new FunctionDB(MainActivity.getMainContext());
    FunctionDB.FuncPGMData FuncData = new FunctionDB.FuncPGMData();

    FuncData = FuncDB.GetFunctionKey(FuncCode.FC_ITEMNO, "1");
    if (FuncData.DBRecNo == 0) {
      return ErrorNo.ERR_WRONGKEY;
    }
    KeyButton ClickedKey = new KeyButton(MainActivity.getMainContext());
    ClickedKey.SetKeyString(FuncData.ItemText);
    ClickedKey.SetFuncPGM(FuncData.ItemPGM);
    ClickedKey.SetFuncRecordNo(FuncData.FunctionID.trim());
    ClickedKey.SetPGMLinkString(FuncData.PGMLink);
    ClickedKey.SetFunctionCode(FuncCode.FC_ITEMNO);
    return ExecuteKey(ClickedKey);

  }

  /**
   * Appends one VMP record, and only when VMP is enabled and an add-on exists. The layout is: EAN,
   * add-on padded to five characters, EH number, six-digit sequence number, date, three-digit
   * quantity.
   */
  public void SetToVMPFile(String OBRCode, String AddOn, EBCD QTY) {

    if (!GeneralSysPGM.getInstance().IsUseVMP()) {
      return;
    }

    if (AddOn.length() < 1) {
      return;
    }
    StringBuffer VMPBuffer = new StringBuffer();
    VMPBuffer.append(OBRCode.toString()); // Add EAN
    VMPBuffer.append(AddOn);
    // Pads the add-on to five characters, so "7" becomes "70   " and "12" becomes "12   ". Longer
    // add-ons are not padded.
    if (AddOn.length() == 2) {
      VMPBuffer.append("   ");
    }
    if (AddOn.length() == 1) {
      VMPBuffer.append("0   ");
    }
    VMPBuffer.append(GeneralSysPGM.getInstance().GetVMP_EHNumber());
    VMPBuffer
        .append(CurrentReg.getInstance().GetCurrentIndex().SeqNo.toString(6));
    VMPBuffer.append(new ClockLib().GetVMPDate());
    // The passed EBCD is changed in place. Zero becomes 1, and shifting right by the decimal count
    // drops the fraction, so 2.5 with one decimal becomes 2.
    if (QTY.IsZero()) {
      QTY.SetInt(1);
    }
    QTY.ShiftRigth(QTY.GetDpCt());
    QTY.SetDpCt(0);
    VMPBuffer.append(QTY.toString(3));

    VMPFileDB VMPFile = new VMPFileDB();
    VMPFile.InsertVMPData(VMPBuffer.toString());
  }

  /**
   * Reports this key's options as printable lines, one for keyboard mode and one for item search,
   * each only when that option is enabled.
   */
  @Override
  public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData,
      int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {
    List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();

    ReadPGM(FuncData.ItemPGM);
    if (IsKeyBoardShown()) {
      FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
          PrintFormat.PrintPGMString(
              SysMsg.GetPGMText(SysMsg.PGM_PLU_KEYBOARD), true), true,
          MyIndex.IsTrainingClerk));
    }
    if (IsItemSearch()) {
      FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
              PrintFormat.PrintPGMString(
                      SysMsg.GetPGMText(SysMsg.PGM_PLU_SEARCHKEY), true), true,
              MyIndex.IsTrainingClerk));
    }
    return FuncPrintData;
  }

}
