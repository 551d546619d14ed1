/*
 * Handles the price-change function key on the register and the item, department and number keys
 * pressed while a price change is under way. A first press of a PGM-style price-change key enters
 * PGM mode, and a second press prints and journals the collected changes. A plain press instead
 * stores the keyed amount in the shared static detail PriceChgDtl. Later item, PLU or EAN presses
 * look up the item, show a display line and write the new price to the item database. GetNewPrice,
 * called with item data, journals the stored detail and may save the amount as the item's
 * permanent price.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.MultiEANDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.SubDepartmentDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ItemDisplay;
import de.gartemex.android.cashreg.main.key.pgm.PriceChangeKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as a FuncKey. SetFuncCode must be called before ExecuteKey, because ExecuteKey
 * branches on the static PressedFuncCode it stores.
 */
public class PriceChangeKey extends PriceChangeKeyPGM implements FuncKey {
    /**
     * Shared across all calls and instances. It holds the price-change key's PGM, name, record
     * code and the keyed amount between the key press, ExecuteKeyFromDallas and GetNewPrice.
     */
    private static EDetailReg PriceChgDtl = new EDetailReg();
    /**
     * Rewritten inside ExecuteKey (FC_OK to FC_ITEMNO to FC_ITEM), so a later call sees the last
     * rewritten code until SetFuncCode runs again.
     */
    private static int PressedFuncCode = 0;

    //  Set Function Code
    @Override
    public void SetFuncCode(int FuncCode) {
        PressedFuncCode = FuncCode;
    }

    //  Execute Key
    @Override
    public int ExecuteKey(KeyButton ClickedKey) {
        if (PressedFuncCode == FuncCode.FC_PRICECHANGE) {
            // With no entry and a non-empty link, CreateFunctionArea opens the function area and
            // returns -1, so the key does nothing else this press.
            if (CreateFunctionArea(ClickedKey.GetLinkString(), ClickedKey.GetKeyString(), ClickedKey.GetFuncRecordNo()) == -1) {
                return -1;
            }

            // ReadPGM must run before IsPGMKey, which reads the PGM just loaded from the key.
            ReadPGM(ClickedKey.GetFuncPGM());
            // The PGM branch is only taken in REGSTART. Otherwise a PGM key falls through to the
            // plain-execute path below.
            if (IsPGMKey() && RegMode.GetRegStatus() == RegMode.REGSTART) {   //  PGM Key ?
                // Status flag 32768 is set when PGM mode is entered (further down), so finding it
                // here means this is the second press, which confirms and prints.
                if (RegStatus.getInstance().IsStatus(32768) == true) {    //  Confirm PGM Mode ?
                    // Prints and journals every new display detail. The display and status are
                    // cleared afterwards, whether or not a report printer was found.
                    StartConfirmPrint();

                    MainActivity.MainDisp.ClearMainDisplay();              // Clear MainDisplay
                    MainActivity.InfoDisp.ClearBalance();
                    MainActivity.MainDisp.ClearDisplayHeadArea();

                    RegStatus.getInstance().ClearStatus();
                    RegStatus.getInstance().SetCurrentMode();
                } else {    //  Enter PGM Mode
                    // First press: PriceChgDtl keeps the amount from any earlier plain press,
                    // because Amount is not reset here.
                    PriceChgDtl.PGM.SetEBCD(ClickedKey.GetFuncPGM());
                    PriceChgDtl.ItemName = ClickedKey.GetKeyString();
                    PriceChgDtl.RndCode = ClickedKey.GetFuncRecordNo();
                    PriceChgDtl.FunctionCode = ClickedKey.GetFunctionCode();
                    PriceChgDtl.DtlType = DTLTYPE.PRICECHANGE_TYPE;

                    MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringAmtForKeyPad(ClickedKey.GetKeyString(), PriceChgDtl.Amount));
                    MainActivity.KeyPad.ClearTenkeyData(false);

                    // Marks PGM mode so that the next press of this key takes the confirm branch
                    // above.
                    RegStatus.getInstance().SetStatus(32768);
                    // Routes following keys through the price-change registration table.
                    RegTable.SetNextRegStatus(RegTable.PRICECHANGETBL);

                    MainActivity.MainDisp.ClearMainDisplay();              // Clear MainDisplay
                    MainActivity.InfoDisp.ClearBalance();
                    MainActivity.MainDisp.DisplayHeadArea(PriceChgDtl.ItemName.trim());

                    WriteDisplay(PriceChgDtl, false);

                    //  Set Current Mode
                    RegMode.SetCurrentMode(RegMode.PGM_MODE);
                    MainActivity.InfoDisp.UpdateMode();
                }
            } else {   //  Execute Key
                // All three checks run before the error is read, so an entry can set more than one
                // error. For example, 1234567 has seven integer digits and fails the six-digit
                // limit.
                if (MainActivity.KeyPad.GetEntry().IsZero()) {
                    ErrorNo.getInstance().SetError(ErrorNo.ERR_ENTRY_ZERO);
                }
                if (MainActivity.KeyPad.GetEntry().GetIntDigit() > 6) {
                    ErrorNo.getInstance().SetError(ErrorNo.ERR_ENTRY_GREAT);
                }
                if (MainActivity.KeyPad.GetEntry().GetDecimalDigit() > 6) {
                    ErrorNo.getInstance().SetError(ErrorNo.ERR_ENTRY_GREAT);
                }
                if (ErrorNo.getInstance().GetError() != 0) {
                    return ErrorNo.getInstance().GetError();
                }

                // The validated entry becomes the pending new price, which GetNewPrice later
                // returns and may store permanently.
                PriceChgDtl.Amount.SetEBCD(MainActivity.KeyPad.GetEntry());
                PriceChgDtl.PGM.SetEBCD(ClickedKey.GetFuncPGM());
                PriceChgDtl.ItemName = ClickedKey.GetKeyString();
                PriceChgDtl.RndCode = ClickedKey.GetFuncRecordNo();
                PriceChgDtl.FunctionCode = ClickedKey.GetFunctionCode();
                PriceChgDtl.DtlType = DTLTYPE.PRICECHANGE_TYPE;

                MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringAmtForKeyPad(ClickedKey.GetKeyString(), PriceChgDtl.Amount));

                MainActivity.KeyPad.ClearTenkeyData(false);

                // Status flag 16384 is set after a plain price-change press. It is the counterpart
                // of 32768 used in PGM mode.
                RegStatus.getInstance().SetStatus(16384);
            }
        } else {
            ItemDB.ItemPGMData ItemData = new ItemDB.ItemPGMData();

            //  Set PLU for PLU Button
            if (PressedFuncCode == FuncCode.FC_OK) {
                // The OK key only acts as a PLU key when the general system PGM allows it. The
                // code is then rewritten so the FC_ITEMNO block below handles it.
                if (GeneralSysPGM.getInstance().IsOKKeyPLU() == false) {     //  Not allow to use PLU Key
                    return ErrorNo.ERR_WRONGKEY;
                } else {
                    PressedFuncCode = FuncCode.FC_ITEMNO;     //  entry in PLU or LS Key
                }
            }

            //  Set PLU
            if (PressedFuncCode == FuncCode.FC_ITEMNO) {
                if (MainActivity.KeyPad.GetEntry().IsZero()) {
                    return ErrorNo.ERR_ENTRY_ZERO;
                }
                // A keyed decimal point marks an LS number, formatted with its decimal places.
                // Otherwise the entry is zero-formatted to KeyPadData.KeyCount digits. Either
                // string is mapped through the multi-EAN table to the item record code stored on
                // the key.
                if (MainActivity.KeyPad.GetEntry().GetDpCt() > 0) {      //  LS Key
                    String LSNumber = MainActivity.KeyPad.GetEntry().toFormatedDpString(MainActivity.KeyPad.GetEntry().GetDpCt(), false);
                    ClickedKey.SetFuncRecordNo(new MultiEANDB().GetMultiEANCode(LSNumber));
                } else {       //  PLU Key
                    String PLUNumber = MainActivity.KeyPad.GetEntry().toFormatedZeroString(MainActivity.KeyPad.KeyPadData.KeyCount);
                    ClickedKey.SetFuncRecordNo(new MultiEANDB().GetMultiEANCode(PLUNumber));
                }
                // Rewriting the code lets the FC_ITEM block below run in the same call, using the
                // record code just set on ClickedKey.
                PressedFuncCode = FuncCode.FC_ITEM;     //  entry in PLU or LS Key

                //  Clear Ten Key Area Only
                MainActivity.KeyPad.ClearTenkeyData(true);
            }

            // The new price comes from the PLU price entry when that is non-zero. Otherwise it
            // comes from the ten-key entry, with the same zero and six-digit limits as the
            // price-change key.
            if (PressedFuncCode == FuncCode.FC_ITEM) {    //  Entry Price
                EDetailReg ItemChgDtl = new EDetailReg();

                //  Get Amount
                if (!MainActivity.KeyPad.PriceKeyData.GetPriceEntry().IsZero()) {    //  Get Amount in PLU Key
                    ItemChgDtl.Amount.SetEBCD(MainActivity.KeyPad.PriceKeyData.GetPriceEntry());
                } else {         //  Amount in Entry Screen
                    if (MainActivity.KeyPad.GetEntry().IsZero()) {
                        ErrorNo.getInstance().SetError(ErrorNo.ERR_ENTRY_ZERO);
                    }
                    if (MainActivity.KeyPad.GetEntry().GetIntDigit() > 6) {
                        ErrorNo.getInstance().SetError(ErrorNo.ERR_ENTRY_GREAT);
                    }
                    if (MainActivity.KeyPad.GetEntry().GetDecimalDigit() > 6) {
                        ErrorNo.getInstance().SetError(ErrorNo.ERR_ENTRY_GREAT);
                    }
                    if (ErrorNo.getInstance().GetError() != 0) {
                        return ErrorNo.getInstance().GetError();
                    }
                    ItemChgDtl.Amount.SetEBCD(MainActivity.KeyPad.GetEntry());
                }


                // With an active price level, the level-specific item is tried first. If its
                // DBRecNo is not positive, the lookup falls back to the base item for the same
                // record code.
                if (PriceSftKey.getInstance().GetPriceSftLevel() > 0) {
                    ItemData = new ItemDB().GetItemByRandomCode(ClickedKey.GetFuncRecordNo(), PriceSftKey.getInstance().GetPriceSftLevel());
                    if(ItemData.DBRecNo <= 0){      //  Item Not found
                        ItemData = new ItemDB().GetItemByRandomCode(ClickedKey.GetFuncRecordNo());
                    }
                }else{
                    ItemData = new ItemDB().GetItemByRandomCode(ClickedKey.GetFuncRecordNo());
                }

                if (ItemData.DBRecNo > 0) {
                    // The detail uses type PRICECHG_ITEM_TYPE and records the price level, so the
                    // confirm print can prefix the level name when the level is above 1.
                    ItemChgDtl.PGM.SetEBCD(ItemData.ItemPGM);
                    ItemChgDtl.ItemName = ItemData.ItemText;
                    ItemChgDtl.RndCode = ItemData.RandomCode;
                    ItemChgDtl.FunctionCode = FuncCode.FC_ITEM;
                    ItemChgDtl.DtlType = DTLTYPE.PRICECHG_ITEM_TYPE;
                    ItemChgDtl.PriceSft = PriceSftKey.getInstance().GetPriceSftLevel();

                    WriteDisplay(ItemChgDtl, false);

                    //  Store new price in item data
                    ItemData.Price.SetEBCD(ItemChgDtl.Amount);
                    // The stored price takes the global amount decimal count, not the decimal
                    // count of the keyed entry.
                    ItemData.Price.SetDpCt(EBCD.GetAmtDpCt());
                    // The item price is written to the database at once. The confirm print only
                    // reports and journals the change.
                    new ItemDB().UpDateData(ItemData);

                } else {
                    // No matching item in either lookup returns ERR_WRONGKEY, before anything is
                    // displayed or stored.
                    return ErrorNo.ERR_WRONGKEY;
                }

                // Shows the item's text and its newly stored price in the entry area.
                MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringAmtForKeyPad(ItemData.ItemText, ItemData.Price));

                MainActivity.UpdateNFPKeyboard(ItemDisplay.LastDepString);

            }


            //  Move Dept Link to Entry Area
            if (PressedFuncCode == FuncCode.FC_DEPT) {
                //  search Department
                ItemData = new DepartmentDB().GetDeptByRandomCode(ClickedKey.GetFuncRecordNo().trim());

                // Department keys only move the department name into the entry and item areas.
                // Level 0 here versus 1 for subdepartments selects the item-area slot.
                MainActivity.KeyPad.DisplayEntryArea(ItemData.ItemText);

                MainActivity.ItemDisp.ChangeItemArea(ItemData.ItemText,0);
            }


            // Number-style department keys look the department up by the key's PGM link name. When
            // no record is found, they return ERR_WRONG_DEPTNO.
            if (PressedFuncCode == FuncCode.FC_DEPTNO) {
                //  search Department
                ItemData = new DepartmentDB().GetDeptByName(ClickedKey.GetPGMLinkString().trim());
                if (ItemData.DBRecNo > 0) {
                    MainActivity.KeyPad.DisplayEntryArea(ItemData.ItemText);
                    MainActivity.ItemDisp.ChangeItemArea(ItemData.ItemText,0);
                } else {
                    return ErrorNo.ERR_WRONG_DEPTNO;
                }
            }


            //  Move SubDept Link to Entry Area
            if (PressedFuncCode == FuncCode.FC_SUBDEPT) {
                //  search SubDepartment
                ItemData = new SubDepartmentDB().GetDeptByRandomCode(ClickedKey.GetFuncRecordNo().trim());

                MainActivity.KeyPad.DisplayEntryArea(ItemData.ItemText);

                MainActivity.ItemDisp.ChangeItemArea(ItemData.ItemText,1);
            }


            // Same as the FC_DEPTNO case, but searches subdepartments and writes to item-area slot
            // 1.
            if (PressedFuncCode == FuncCode.FC_SUBDEPTNO) {
                //  search SubDepartment
                ItemData = new SubDepartmentDB().GetDeptByName(ClickedKey.GetPGMLinkString().trim());
                if (ItemData.DBRecNo > 0) {
                    MainActivity.KeyPad.DisplayEntryArea(ItemData.ItemText);
                    MainActivity.ItemDisp.ChangeItemArea(ItemData.ItemText,1);
                } else {
                    return ErrorNo.ERR_WRONG_DEPTNO;
                }
            }
        }
        // Zero means success. Error paths return an ErrorNo code or -1.
        return 0;
    }


    //  Execute Key with EAN code
    public int ExecuteKey(String EANCode) {
        // Scanner path: follows the same steps as the FC_ITEM branch of ExecuteKey, but with the
        // EAN string used directly as the record code instead of a key's record code.
        ItemDB.ItemPGMData ItemData = new ItemDB.ItemPGMData();
        EDetailReg ItemChgDtl = new EDetailReg();

        //  Get Amount
        if (!MainActivity.KeyPad.PriceKeyData.GetPriceEntry().IsZero()) {    //  Get Amount in PLU Key
            ItemChgDtl.Amount.SetEBCD(MainActivity.KeyPad.PriceKeyData.GetPriceEntry());
        } else {         //  Amount in Entry Screen
            if (MainActivity.KeyPad.GetEntry().IsZero()) {
                ErrorNo.getInstance().SetError(ErrorNo.ERR_ENTRY_ZERO);
            }
            if (MainActivity.KeyPad.GetEntry().GetIntDigit() > 6) {
                ErrorNo.getInstance().SetError(ErrorNo.ERR_ENTRY_GREAT);
            }
            if (MainActivity.KeyPad.GetEntry().GetDecimalDigit() > 6) {
                ErrorNo.getInstance().SetError(ErrorNo.ERR_ENTRY_GREAT);
            }
            if (ErrorNo.getInstance().GetError() != 0) {
                return ErrorNo.getInstance().GetError();
            }
            ItemChgDtl.Amount.SetEBCD(MainActivity.KeyPad.GetEntry());
        }

        // The price-level lookup falls back to the base item, as in ExecuteKey.
        if (PriceSftKey.getInstance().GetPriceSftLevel() > 0) {
            ItemData = new ItemDB().GetItemByRandomCode(EANCode, PriceSftKey.getInstance().GetPriceSftLevel());
            if(ItemData.DBRecNo <= 0){      //  Item Not found
                ItemData = new ItemDB().GetItemByRandomCode(EANCode);
            }
        }else{
            ItemData = new ItemDB().GetItemByRandomCode(EANCode);
        }

        if (ItemData.DBRecNo > 0) {
            ItemChgDtl.PGM.SetEBCD(ItemData.ItemPGM);
            ItemChgDtl.ItemName = ItemData.ItemText;
            ItemChgDtl.RndCode = ItemData.RandomCode;
            ItemChgDtl.FunctionCode = FuncCode.FC_ITEM;
            ItemChgDtl.DtlType = DTLTYPE.PRICECHG_ITEM_TYPE;
            ItemChgDtl.PriceSft = PriceSftKey.getInstance().GetPriceSftLevel();

            WriteDisplay(ItemChgDtl, false);

            //  Store new price in item data
            ItemData.Price.SetEBCD(ItemChgDtl.Amount);
            ItemData.Price.SetDpCt(EBCD.GetAmtDpCt());
            // Persists the new price right away, using the global amount decimal count.
            new ItemDB().UpDateData(ItemData);

        } else {
            return ErrorNo.ERR_WRONGKEY;
        }

        MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringAmtForKeyPad(ItemData.ItemText, ItemData.Price));
        return 0;
    }


    //  Execute Key receive from Dallas
    public int ExecuteKeyFromDallas() {
        // Uses the PGM saved in PriceChgDtl by the last key press, since no KeyButton is passed.
        // Only the confirm step is done here. Entering PGM mode needs ExecuteKey.
        ReadPGM(PriceChgDtl.PGM);
        if (IsPGMKey() && (RegMode.GetRegStatus() == RegMode.REGSTART)) {   //  only in Registration Mode
            if (RegStatus.getInstance().IsStatus(32768) == true) {  //  Confirm PGM Mode ?
                StartConfirmPrint();

                MainActivity.MainDisp.ClearMainDisplay();
                MainActivity.InfoDisp.ClearBalance();
                MainActivity.MainDisp.ClearDisplayHeadArea();

                RegStatus.getInstance().ClearStatus();
                RegStatus.getInstance().SetCurrentMode();
            }
        }


        return 0;
    }

//  Start of Interface Function ----------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
        // Returns null, so price-change details give no index value.
        return null;
    }

    //  Calculate Sales File
    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {

    }


    //  Set Detail to Formatted Display String
    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {
        // Item price-change details show the record code line plus name and amount. Any other
        // detail, such as the price-change key itself, shows only its name.
        if (DtlData.DtlType == DTLTYPE.PRICECHG_ITEM_TYPE) {
            OutString PrintString = new OutString();
            PrintString.SetString(MakeFMT.getInstance().StringNumber(DtlData.RndCode, 1));
            PrintString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(DtlData.ItemName, DtlData.Amount, true));

            return PrintString;
        } else {
            return MakeFMT.getInstance().Char(DtlData.ItemName, true, true, 0, true);
        }
    }

    //  Get changed Amount
    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
        // Returns a fresh EBCD rather than null, so callers always get an object.
        return new EBCD();
    }

    @Override
    public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) {
        return null;
    }

    @Override
    public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) {
        return null;
    }


    //  Write Detail to Journal
    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        // The journal layout matches DisplayWrite, but is formatted for the given printer type.
        PrintFMT WriteFMT = new PrintFMT(PrinterType);
        OutString PrintString = new OutString();
        if (DtlData.DtlType == DTLTYPE.PRICECHG_ITEM_TYPE) {
            PrintString.SetString(WriteFMT.PrintStringNumber(DtlData.RndCode));
            PrintString.SetOutStringBuffer(WriteFMT.CharAmount(DtlData.ItemName, DtlData.Amount));

            return PrintString;
        } else
        {
            PrintString.SetOutStringBuffer(WriteFMT.Char(DtlData.ItemName, true, true, 0, true));

            return PrintString;
        }
    }


    //  Write Detail to Receipt
    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
        // Price-change details produce no receipt line: null is returned.
        return null;
    }


    //  Write Detail to Order Slip
    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
        // Price-change details produce no order-slip line: null is returned.
        return null;
    }


    //  Write Detail to Display
    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
        // Each call adds a new RegView to the main display. GetNewDetailData later reads these
        // back for the confirm print.
        RegView PriceChgView = new RegView(MainActivity.getMainContext(), true);

        PriceChgView.DetailItem = DtlData;
        PriceChgView.IsOldDtl = IsOldDtl;

        // Type 29 gets a name-and-amount line, and type 28 a name-only line. Any other type adds
        // an empty view.
        switch (DtlData.DtlType) {
            case 29:
                PriceChgView.SetDispData(MakeFMT.getInstance().CharAmount(PriceChgView.DetailItem.ItemName, PriceChgView.DetailItem.Amount, false));
                break;
            case 28:
                PriceChgView.SetDispData(MakeFMT.getInstance().Char(PriceChgView.DetailItem.ItemName,true,true,0,false));
                break;
        }

        MainActivity.MainDisp.AddMainDisplay(PriceChgView);
    }

    //  Create Function Area
    public int CreateFunctionArea(String Link, String KeyName, String RndCode) {
        // A non-zero entry means the key should act at once, so 0 is returned. For example, with
        // the entry empty and link "A", the function area opens and -1 is returned.
        if (MainActivity.KeyPad.GetEntry().IsZero() == false) {
            return 0;
        }

        if (Link.trim().length() == 0) {
            return 0;
        }

        MainActivity.FuncDisp.CreateFunctionArea(Link, KeyName, RndCode);
        return -1;
    }

    //  Set New Price from PLU Data
    public EBCD GetNewPrice(ItemDB.ItemPGMData ItemData) {
        // Forces registration status before journaling.
        RegMode.SetRegistrationStatus();    //  set mode as registration modus

        // The item's current price is saved as Price in the detail, so the journal entry holds the
        // old price and Amount holds the new one.
        PriceChgDtl.Price.SetEBCD(ItemData.Price);

        // Journals the pending detail under the current registration index.
        JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), PriceChgDtl);

        ReadPGM(PriceChgDtl.PGM);
        // A permanent change is only stored for non-PGM keys that have the permanent flag set. The
        // keyed amount is returned either way.
        if (IsPGMKey() == false) {      //  Execute Key
            if (IsPermanentChange() == true) {
                ItemData.Price.SetEBCD(PriceChgDtl.Amount);
                ItemData.Price.SetDpCt(EBCD.GetAmtDpCt());
                new ItemDB().UpDateData(ItemData);

                //  move Department Link to current NonFoodProduct
                MainActivity.UpdateNFPKeyboard(ItemData.DeptLink);
            }
        }
        // The keyed amount is returned in every case.
        return PriceChgDtl.Amount;
    }

    private void StartConfirmPrint() {
        RctMessage RctMesg = new RctMessage();
        EIndexReg MyIndex = new EIndexReg();

        PrinterDB CurPrinter = new PrinterDB();
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
        PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
        // Without a report printer, the method returns before StartJMemo, so nothing is printed or
        // journaled.
        if (PrinterTypeData.DBRecNo == 0) {    //  Printer Not found
            return;
        }

        //  Create Index Record for Journal Print
        CurrentReg.getInstance().MakePGMIndex(MyIndex, MainActivity.getMainContext());
        // The check number is taken from the clerk's interrupt number.
        MyIndex.CheckNo.SetEBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo());

        //  All print information is stored in the print buffer under this job ID
        int PrinterID = PrintQueue.GetNextJobNo();  //  get the next print job number

        PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);

        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();

        List<EDetailReg> Detail = new ArrayList<EDetailReg>();

        // Takes the new details from the main display, which includes the price-change key line
        // and each item line added by WriteDisplay.
        Detail.addAll(MainActivity.MainDisp.GetNewDetailData(true));

        //  Import Store Information
        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));


        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateClerkName(MyIndex), false, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, MyIndex.IsTrainingClerk));

        // StartJMemo and EndJMemo bracket the SaveJMemoData calls, so every printed detail is
        // journaled under MyIndex.
        JMemo.getInstance().StartJMemo(MyIndex);

        for (EDetailReg ItemDTL : Detail) {
            if (ItemDTL.DtlType == DTLTYPE.PRICECHG_ITEM_TYPE) {
                // Flags each item detail with the price-change status before it is journaled.
                ItemDTL.Status.SetPriceChgSTS();
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintStringNumber(ItemDTL.RndCode), false, MyIndex.IsTrainingClerk));
                // Levels above 1 print the level name before the item name. Level 0 or 1 prints
                // only the item name.
                if(ItemDTL.PriceSft > 1){   //  Original und RabattPreis
                    String PriceLvlName = new SpecialChar().GetPrcLevelString(ItemDTL.PriceSft);
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CharAmount(PriceLvlName + " " + ItemDTL.ItemName, ItemDTL.Amount), false, MyIndex.IsTrainingClerk));
                }else {
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CharAmount(ItemDTL.ItemName, ItemDTL.Amount), false, MyIndex.IsTrainingClerk));
                }
            } else {
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(ItemDTL.ItemName, true, true, 0, true), false, MyIndex.IsTrainingClerk));
            }

            JMemo.getInstance().SaveJMemoData(MyIndex, ItemDTL);
        }

        //  Make LineFeeds when a string is set
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateDateLine(MyIndex), false, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateClerkLine(MyIndex), false, MyIndex.IsTrainingClerk));

        // Writes all collected lines to the buffer before the job is queued.
        new PrintBuffer().PutDetailData(PrintDetail);

        // Queues the job for the report printer, which sends the buffered lines under PrinterID.
        PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null);

        JMemo.getInstance().EndJMemo(MyIndex);
    }

    //  Set Key Function Report Data
    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {

        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<>();

        // The report lines are based only on the stored function PGM, not on register state.
        ReadPGM(FuncData.ItemPGM);

        //  Prepare PGM String Array
        if (IsPermanentChange() == true) {      //  permanent price change
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PERMANENT_PRICE), true), true, MyIndex.IsTrainingClerk));
        }

        if (IsPGMKey() == true) {     //  PGM Key
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_AS_PGM), true), true, MyIndex.IsTrainingClerk));
        }
        return FuncPrintData;
    }
}
