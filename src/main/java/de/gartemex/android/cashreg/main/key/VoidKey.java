/*
 * Handles the register's void keys: error correction of the last detail (26), void correct (27)
 * and void (28), plus touch-driven, coupon and mix-match voids. ExecuteKey reads the key's program
 * and may open a void-reason list. When the reason key (600 plus the key code) comes back, it
 * resumes, then dispatches by code and cursor state to DoErrorCorrect, DoVoid, DoVoidCorrect or
 * SpecialItemVoid. The paths build a void record from the detail's amount, quantity and price,
 * write journal pairs through DoJournalVoid, and in most cases reverse totals through
 * DoIndexVoidCalculation before updating displays, stock and mix-match data. Static fields carry
 * state between presses: the saved void button and program, the pending multiplier, the reason
 * flag, and the function ID stored by IsVoidAllowed.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.MixMatch.MixMatchCalc;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.coupon.CouponSalesDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.PullDownDB;
import de.gartemex.android.cashreg.database.system.VoidReasonDB;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.ExternalCustDisplay;
import de.gartemex.android.cashreg.device.Pax.PaxInternalDisplay;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.ClerkLocation;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.StockControl;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.FileListDisplay;
import de.gartemex.android.cashreg.main.gui.MainDisplay;
import de.gartemex.android.cashreg.main.key.pgm.DepositKeyPGM;
import de.gartemex.android.cashreg.main.key.pgm.VoidKeyPGM;
import de.gartemex.android.cashreg.main.pgm.ClerkFuncPGM;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.print.Order;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Its working state lives in static fields, so every instance created for a key press shares the
 * saved button, program and flags. The inherited VoidKeyPGM accessors (IsIncludeErrorCorrect,
 * IsIncludeVoidCorrect, DoSelectVoidReason, DontPrintVoidReceipt) answer for whichever program
 * ReadPGM loaded last.
 */
public class VoidKey extends VoidKeyPGM implements FuncKey {
  /**
   * Only read here as the gate for DoErrorCorrect, and cleared after each void; this class never
   * sets it to true.
   */
  public static boolean IsErrorItem = false;
  /**
   * Copy of the pressed void button, built on a normal press and reused when the reason key comes
   * back. It stays null until ExecuteKey has run once, which is why DoTouchVoid and
   * DoTouchVoidCorrect test it before reading its link string.
   */
  private static KeyButton VoidKey;           //Void Key Button
  /**
   * Function ID of the void key that last passed IsVoidAllowed; it is assigned nowhere else and
   * becomes the RndCode of the records built by the touch and coupon voids.
   */
  private static String LastFuncID = new String();
  /**
   * Recomputed on every ExecuteKey as the inverse of DontPrintVoidReceipt for the program loaded
   * at that moment.
   */
  public  static boolean PrintVoidReceipt = true;
  /**
   * Program of the void key saved on a normal press. When the reason key arrives carrying its own
   * program, the original void key's flags can be read again from here.
   */
  public static EBCD VoidPGM = new EBCD();
  /**
   * Taken from bit (1,1) of the selected reason key's program; when false, error correction and
   * both void paths skip the stock adjustment. It keeps its last value until another reason is
   * selected.
   */
  public static boolean DoStockRecalc = true;
  /**
   * Set true by ReStartPullDownEntry once a pull-down list has been rebuilt; nothing in this class
   * clears it.
   */
  public static boolean IsReStartPulldown = false;
  /**
   * Cleared when the reason list is shown and set when a reason key returns. IsVoidAllowed rejects
   * a void whose program requires a reason while this is false.
   */
  public static boolean IsVoidReasonSelected = false;
  /**
   * Multiplier held across the reason list. It is cleared on each normal void key press, saved
   * before the list opens, and written back into MulKeyData when the reason is chosen, so a
   * quantity entered before the void key still applies.
   */
  public static EBCD MulEntry = new EBCD();


  /**
   * VoidKey : Konstruktor for void key.
   */
  public VoidKey() {
  }

  /**
   * ExecuteKey : Will execute the pressed Key
   *
   * @param ClickedKey Klicker data
   * @return Status of Void process
   */
  @Override
  public int ExecuteKey(KeyButton ClickedKey) {
    // Returns 0 when the press is handled or is waiting for a reason, -1 when the function area
    // was opened instead, and an ErrorNo code otherwise. PressedKey starts as the raw function
    // code, but it is rewritten to the void key's own code when a reason key arrives, so the
    // switch sees the void key's code in both flows.
    int PressedKey = ClickedKey.GetFunctionCode();

    // A linked key with no keypad entry opens the function area first; the -1 from
    // CreateFunctionArea stops processing until the user picks from it.
    if (CreateFunctionArea(ClickedKey.GetLinkString(), ClickedKey.GetKeyString(), ClickedKey.GetFuncRecordNo()) == -1)
      return -1;

    // Loads this key's own program. In the reason branch it is replaced right after by the saved
    // VoidPGM.
    ReadPGM(ClickedKey.GetFuncPGM());
    // A normal void key press: button, program and multiplier are captured in statics so that a
    // later reason key press can resume the same void.
    if ((ClickedKey.GetFunctionCode() != FuncCode.FC_SEL_VOID) && (ClickedKey.GetFunctionCode() != FuncCode.FC_SEL_VOIDCOR)) {
      VoidKey = new KeyButton(MainActivity.getMainContext());
      VoidKey.SetFunctionCode(ClickedKey.GetFunctionCode());
      VoidKey.SetFuncRecordNo(ClickedKey.GetFuncRecordNo());
      VoidKey.SetKeyString(ClickedKey.GetKeyString());
      VoidPGM.SetEBCD(ClickedKey.GetFuncPGM());
      MulEntry.Clear();
      ReadPGM(ClickedKey.GetFuncPGM());
      // The reason list only opens when the program asks for a reason and a detail is selected
      // with the cursor; without the cursor the press goes straight to the switch.
      if (DoSelectVoidReason() && MainActivity.MainDisp.IsCursorDisplayed()) {
        if (MainActivity.KeyPad.MulKeyData.IsMul())
          MulEntry.SetEBCD(MainActivity.KeyPad.MulKeyData.GetMulDirect());
        // Reasons are shown for a void (28) on an old detail, for any key whose program includes
        // void correct on a new detail, and for void correct (27) on a new detail. The list is
        // built with code PressedKey + 600, e.g. 628 for the void key, and the method returns 0 to
        // wait for the choice.
        if ((((PressedKey == 28) && MainActivity.MainDisp.GetTouchDetail().IsOldDtl) ||
            (IsIncludeVoidCorrect() && !MainActivity.MainDisp.GetTouchDetail().IsOldDtl)) ||                 //void correct
            ((PressedKey == 27) && !MainActivity.MainDisp.GetTouchDetail().IsOldDtl)) {                       //void correct
          new FileListDisplay().CreateVoidReasonListDisp(PressedKey + 600, VoidReasonDB.VoidReason);
          IsVoidReasonSelected = false;
          return 0;
        }
      }
    } else {
      //Void reason selected (function code 600 + void key code)
      ReadPGM(VoidPGM);
      // The chosen reason key's program decides whether stock is recalculated for this void.
      DoStockRecalc = ClickedKey.GetFuncPGM().GetBitData(1, 1);
      // Undoes the offset added when the list was built: a reason key arriving with 628 resumes as
      // 28.
      PressedKey = ClickedKey.GetFunctionCode() - 600;
      // The reason key's text becomes the void button's link string. The void paths copy it into
      // DepartmenLink, where the receipt, journal and display text and the void-reason totals in
      // CalculateFile pick it up.
      VoidKey.SetLinkString(ClickedKey.GetKeyString());
      IsVoidReasonSelected = true;
      // Restores the multiplier saved before the list, but only if one was captured.
      if (!MulEntry.IsZero())
        MainActivity.KeyPad.MulKeyData.SetMulDirect(MulEntry);
    }
    // Evaluated on whichever program is loaded at this point: the key's own program or, after a
    // reason, the saved VoidPGM.
    PrintVoidReceipt = !DontPrintVoidReceipt();

    ClerkFuncPGM ClerkFunction = new ClerkFuncPGM();
    // Clerk permissions are read before dispatch. Throughout this method, a true result from
    // IsFunctionAllowed leads to an error return.
    ClerkFunction.ReadPGM(ClerkKey.getClerkPGM().Function, ClerkKey.getClerkPGM().Function);
    MainActivity.MainDisp.ClearLastItem();
    // When status 65536 is set, it and 131072 are cleared together with CurrencyKey's link code,
    // PGM link and link random code, so CurrencyKey holds no stored link after the void key.
    if (RegStatus.getInstance().IsStatus(65536)) {
      RegStatus.getInstance().ResetStatus(65536);
      RegStatus.getInstance().ResetStatus(131072);
      CurrencyKey.LinkFuncCode = 0;
      CurrencyKey.LastPGMLink = "";
      CurrencyKey.LinkRndCode = "";
    }
    ItemKey.FreeEntry.Clear();

    // Dispatches by void code. Code 26 only corrects the last detail without a cursor. Codes 27
    // and 28 act on the cursor detail, and without one they fall back to error correction when the
    // program includes it.
    switch (PressedKey) {
      case 26:          //Error correction
        // Error correction only works on the last detail, so a cursor selection rejects it.
        if (MainActivity.MainDisp.IsCursorDisplayed()) {
          return ErrorNo.ERR_ERRORCORRECT;
        } else if (ClerkFunction.IsFunctionAllowed(26))
          return ErrorNo.ERR_ERRORCORRECT;
        else
          return DoErrorCorrect(VoidKey, MainActivity.MainDisp.GetLastDetailView());        //no cursor
      // Void correct on the cursor detail: set-dependency details and old details are rejected,
      // and special items go to SpecialItemVoid. Other details go to DoVoid, whole or partly when
      // a multiplier is set.
      case 27:          //Void Correct
        if (MainActivity.MainDisp.IsCursorDisplayed()) {
          RegView DelItem = MainActivity.MainDisp.GetTouchDetail();
          if (DelItem.DetailItem.Status.IsDepenceSetItem()) {
            return ErrorNo.ERR_ERRORCORRECT;
          }
          if (DelItem.IsOldDtl) {
            return ErrorNo.ERR_VOID;
          } else if (ClerkFunction.IsFunctionAllowed(27)) {
            return ErrorNo.ERR_VOID;
          } else {
            if (DTLTYPE.IsSpecialItem(DelItem.DetailItem.DtlType))
              return SpecialItemVoid(DelItem);
            else if (MainActivity.KeyPad.MulKeyData.IsMul()) {
              // If every linked detail has the main quantity, the detail goes to
              // ItemKey.ExecuteView with argument 2. Otherwise the whole detail is voided and the
              // rest is registered again below.
              if (ItemsHasSameQTY(DelItem))
                return new ItemKey().ExecuteView(DelItem, 2);
              else {
                // Remaining quantity is the detail quantity minus the multiplier quantity: voiding
                // 2 of a detail with quantity 5 leaves QTY = 3. That amount is registered anew as
                // an item with the same random code once DoVoid returns 0.
                EBCD QTY = new EBCD(DelItem.DetailItem.Quantity);
                EBCD Entry = new EBCD(1);
                QTY.Sub(MainActivity.KeyPad.MulKeyData.GetMulQuantity(Entry));
                int ret = DoVoid(VoidKey, DelItem);
                if (ret == 0) {
                  //Register the remaining quantity again
                  KeyButton ItemKey1 = new KeyButton(MainActivity.getMainContext());
                  ItemKey1.SetFunctionCode(FuncCode.FC_ITEM);
                  ItemKey1.SetFuncRecordNo(DelItem.DetailItem.RndCode);
                  ItemKey1.SetQuantity(QTY);
                  MainActivity.KeyPad.ClearTenkeyData(true);
                  new ItemKey().ExecuteKey(ItemKey1);
                }
                return ret;
              }
            } else
              return DoVoid(VoidKey, DelItem);

          }
        } else {        //no cursor: Error Correction
          // Without a cursor, 27 becomes an error correction of the last detail if the program
          // includes error correct. The shared button's code is switched to FC_ERRCOR, so
          // dependent records built during the correction carry that code.
          if (!IsIncludeErrorCorrect()) return ErrorNo.ERR_ERRORCORRECT;
          else if (ClerkFunction.IsFunctionAllowed(26))
            return ErrorNo.ERR_ERRORCORRECT;
          VoidKey.SetFunctionCode(FuncCode.FC_ERRCOR);
          return DoErrorCorrect(VoidKey, MainActivity.MainDisp.GetLastDetailView());
        }
      case 28:          //Void
        // Without a cursor, void falls back to error correction of the last detail when the
        // program includes it. With a multiplier, the last detail goes to ItemKey.ExecuteView
        // instead.
        if (!MainActivity.MainDisp.IsCursorDisplayed()) {
          if (IsIncludeErrorCorrect()) {
            if (ClerkFunction.IsFunctionAllowed(26))
              return ErrorNo.ERR_ERRORCORRECT;
            VoidKey.SetFunctionCode(FuncCode.FC_ERRCOR);
            if (MainActivity.KeyPad.MulKeyData.IsMul())
              return new ItemKey().ExecuteView(MainActivity.MainDisp.GetLastDetailView(), 2);
            else
              return DoErrorCorrect(VoidKey, MainActivity.MainDisp.GetLastDetailView());
          }
          return ErrorNo.ERR_VOID;
        } else {
          // With a cursor, set-dependency and customer-account details cannot be voided here.
          RegView DelItem = MainActivity.MainDisp.GetTouchDetail();
          if (DelItem.DetailItem.Status.IsDepenceSetItem()) {
            return ErrorNo.ERR_ERRORCORRECT;
          }
          if (DelItem.DetailItem.Status.IsCustAccountSTS()) {
            return ErrorNo.ERR_ERRORCORRECT;
          }
          // A new (not old) detail takes the void-correct route and needs the program's
          // void-correct flag. The button code becomes FC_VOID, so the records built below carry
          // it.
          if (!DelItem.IsOldDtl) {
            if (!IsIncludeVoidCorrect()) return ErrorNo.ERR_VOID;
            else if (ClerkFunction.IsFunctionAllowed(27))
              return ErrorNo.ERR_VOID;
            VoidKey.SetFunctionCode(FuncCode.FC_VOID);
            if (DTLTYPE.IsSpecialItem(DelItem.DetailItem.DtlType))
              return SpecialItemVoid(DelItem);
            else if (MainActivity.KeyPad.MulKeyData.IsMul()) {
              if (ItemsHasSameQTY(DelItem))
                return new ItemKey().ExecuteView(DelItem, 2);
              else {
                EBCD QTY = new EBCD(DelItem.DetailItem.Quantity);
                EBCD Entry = new EBCD(1);
                QTY.Sub(MainActivity.KeyPad.MulKeyData.GetMulQuantity(Entry));
                int ret = DoVoid(VoidKey, DelItem);
                if (ret == 0) {
                  //Register the remaining quantity again
                  KeyButton ItemKey1 = new KeyButton(MainActivity.getMainContext());
                  ItemKey1.SetFunctionCode(FuncCode.FC_ITEM);
                  ItemKey1.SetFuncRecordNo(DelItem.DetailItem.RndCode);
                  ItemKey1.SetQuantity(QTY);
                  MainActivity.KeyPad.ClearTenkeyData(true);
                  new ItemKey().ExecuteKey(ItemKey1);
                }
                return ret;
              }
            } else
              return DoVoid(VoidKey, DelItem);
          }//Old detail
          else if (ClerkFunction.IsFunctionAllowed(28))
            return ErrorNo.ERR_VOID;
          else {
            // Old details go through DoVoidCorrect, with the same partial-quantity handling as
            // above when a multiplier is set.
            if (MainActivity.KeyPad.MulKeyData.IsMul()) {
              if (ItemsHasSameQTY(DelItem))
                return new ItemKey().ExecuteView(DelItem, 2);
              else {
                EBCD QTY = new EBCD(DelItem.DetailItem.Quantity);
                EBCD Entry = new EBCD(1);
                QTY.Sub(MainActivity.KeyPad.MulKeyData.GetMulQuantity(Entry));
                int ret = DoVoidCorrect(VoidKey, DelItem);
                if (ret == 0) {
                  //Register the remaining quantity again
                  KeyButton ItemKey1 = new KeyButton(MainActivity.getMainContext());
                  ItemKey1.SetFunctionCode(FuncCode.FC_ITEM);
                  ItemKey1.SetFuncRecordNo(DelItem.DetailItem.RndCode);
                  ItemKey1.SetQuantity(QTY);
                  MainActivity.KeyPad.ClearTenkeyData(true);
                  new ItemKey().ExecuteKey(ItemKey1);
                }
                return ret;
              }
            } else
              return DoVoidCorrect(VoidKey, DelItem);
          }
        }
    }
    // Reached only for codes other than 26, 27 and 28, since every branch of those cases returns.
    return ErrorNo.ERR_VOIDCORRECT;
  }

  /**
   * Execute Void from Touch
   *
   * @param DelItem Detail to delete
   * @return Status
   */
  public int DoTouchVoid(EDetailReg DelItem,
                         boolean OnlyMainItem) {
    // Voids a touched detail without removing it. A negated VOID_TYPE record is added as an old
    // item and journaled, dependents follow unless OnlyMainItem is set, and mix-match is
    // recalculated. Returns 0, also for a null detail, or ERR_ERRORCORRECT for a deposit booked
    // with credit card. Unlike DoVoid, it does not call DoIndexVoidCalculation for the main
    // detail.
    EDetailReg VoidData = new EDetailReg();

    if (DelItem == null) return 0;
    // Deposits booked through credit-card calculation are refused; the same check opens
    // DoTouchVoidCorrect, DoErrorCorrect, DoVoid and DoVoidCorrect.
    if (DelItem.DtlType == DTLTYPE.DEPOSIT_TYPE) {
      //Check if deposit was made with credit card
      DepositKeyPGM DepoKeyPGM = new DepositKeyPGM();
      DepoKeyPGM.ReadPGM(DelItem.PGM);
      if (DepoKeyPGM.IsKreditCalculation())
        return ErrorNo.ERR_ERRORCORRECT;
    }
    VoidData.ItemName = new SpecialChar().GetVoidCorrectString();
    VoidData.DtlType = DTLTYPE.VOID_TYPE;
    VoidData.Amount.SetEBCD(DelItem.Amount);
    VoidData.Quantity.SetEBCD(DelItem.Quantity);
    VoidData.Price.SetEBCD(DelItem.Price);
    // VoidKey is null until ExecuteKey has run, so the link text is copied only when a void key
    // was pressed before.
    if (VoidKey != null)
      VoidData.DepartmenLink = VoidKey.GetLinkString();
    // Negating all three values makes the record subtract the detail: quantity 2 at 3.50 = 7.00
    // becomes quantity -2, price -3.50, amount -7.00.
    VoidData.Amount.ChangeSign();
    VoidData.Quantity.ChangeSign();
    VoidData.Price.ChangeSign();
    VoidData.Status.SetVoidSTS();
    // The ID is whatever the last successful IsVoidAllowed call stored.
    VoidData.RndCode = LastFuncID;      //void key FuncID
    VoidData.FunctionCode = FuncCode.FC_VOID;         //void correction
    //Add Void to main Display
    MainActivity.MainDisp.AddNewOldItem(VoidData);
    DoJournalVoid(DelItem, VoidData);
    //Void depence Items
    IsErrorItem = false;
    if (!OnlyMainItem)
      DoDepenceItemVoid(DelItem, VoidData.RndCode, 27, false, 1);
    ItemKey.Quantity.Clear();
    ItemKey.Entry.Clear();
    LogCat.LogDebug("DoTouchVoid " + DelItem.LinkRndCode);
    MixMatchCalc.ReCalcMixMatchDetail(DelItem);
    return 0;
  }

  /**
   * Execute Void Correct from Touch
   *
   * @param DelItem   Detail to delete
   * @param IsOnlyMain Only MainItem will be deleted
   * @return Status
   */
  public int DoTouchVoidCorrect(EDetailReg DelItem,
                                boolean IsOnlyMain,
                                boolean ChangeQTY) {
    // Builds one list of void details and hands it to AddVoidItem in a single call. The list holds
    // the original detail, its VOIDCOR_TYPE record, and, for each linked detail, a voided copy
    // followed by its own void record unless the copy is an item discount. Returns 0, or
    // ERR_ERRORCORRECT for a credit-card deposit.
    EDetailReg VoidData = new EDetailReg();
    List<EDetailReg> VoidItems = new ArrayList<>();
    // Display positions for the new copies start at the void item counter and rise by one per
    // copy.
    int DtlPos = MainActivity.MainDisp.GetVoidItemCounter();

    if (DelItem.DtlType == DTLTYPE.DEPOSIT_TYPE) {
      //Check if deposit was made with credit card
      DepositKeyPGM DepoKeyPGM = new DepositKeyPGM();
      DepoKeyPGM.ReadPGM(DelItem.PGM);
      if (DepoKeyPGM.IsKreditCalculation())
        return ErrorNo.ERR_ERRORCORRECT;
    }
    VoidData.ItemName = new SpecialChar().GetVoidString();
    VoidData.DtlType = DTLTYPE.VOIDCOR_TYPE;
    VoidData.Amount.SetEBCD(DelItem.Amount);
    VoidData.Quantity.SetEBCD(DelItem.Quantity);
    VoidData.Price.SetEBCD(DelItem.Price);
    VoidData.RndCode = LastFuncID;   //void key FuncID
    VoidData.FunctionCode = FuncCode.FC_VOIDCOR;         //Void
    VoidData.Amount.ChangeSign();
    VoidData.Price.ChangeSign();

    DoJournalVoid(DelItem, VoidData);
    VoidData.Quantity.ChangeSign();      //change sign after record in journal
    if (VoidKey != null)
      VoidData.DepartmenLink = VoidKey.GetLinkString();
    DelItem.Status.ResetCalcHouseSTS();
    DelItem.Status.ResetCalcDiscSTS();
    VoidItems.add(DelItem);
    VoidItems.add(VoidData);
    // Linked details follow the main detail at positions DtlPos+1 to DtlPos+LinkItemCt; IsOnlyMain
    // skips them all.
    if ((DelItem.LinkItemCt > 0) && !IsOnlyMain) {
      for (int i = 1; i <= DelItem.LinkItemCt; i++) {
        RegView DepenceItem = MainDisplay.GetRegViewAtPos(DelItem.DtlPos + i);
        EDetailReg DetailItem = new EDetailReg();
        DetailItem.CopySrcDetail(DepenceItem.DetailItem);
        // Each copy takes the main detail's order data, order printer and quantity, so linked
        // details are voided at the main detail's quantity.
        DetailItem.CopyOrder(DelItem);                      //New order data
        DetailItem = ClerkLocation.getInstance().GetOrderPrinter(DetailItem);
        DetailItem.Quantity.SetEBCD(DelItem.Quantity);
        // Preparation details carry no value: they are zeroed and neither journaled nor counted,
        // but they are still added as voided copies.
        if (DetailItem.DtlType == DTLTYPE.PREPARATION_TYPE) {
          DetailItem.Amount.Clear();
          DetailItem.Price.Clear();
        } else {
          if (DTLTYPE.IsDtlTypeItemDiscount(DetailItem.DtlType)) {
            DetailItem.Discount.ChangeSign();
          }
          DetailItem.Amount.ChangeSign();
          DetailItem.Price.ChangeSign();
          DoJournalVoid(DetailItem, VoidData);
          // ChangeQTY decides whether the copy's quantity turns negative after journaling; the
          // journal entry was written with the quantity as copied from the main detail.
          if (ChangeQTY)
            DetailItem.Quantity.ChangeSign();
          //Print void item on customer display
          new CustomerDisplay().Write(DetailItem.ItemName,
                                      DetailItem.Amount);
          // Item discounts are recomputed through DiscountKey with the current context, and other
          // linked details through ItemKey with their now negative amount.
          if (DTLTYPE.IsDtlTypeItemDiscount(DetailItem.DtlType))
            new DiscountKey().CalculateIndex(DetailItem,
                                             CurrentReg.getInstance().GetCurrentIndex(),
                                             CalFileContext.getInstance().GetCurrentContext());
          else
            new ItemKey().CalculateIndex(DetailItem,
                                         DetailItem.Quantity,
                                         DetailItem.Amount);
          new PaxInternalDisplay().Write(DetailItem.ItemName,
                                         DetailItem.Amount,
                                         CurrentReg.getInstance().GetCurrentIndex());
          MainActivity.InfoDisp.UpdateBalance(CurrentReg.getInstance().GetCurrentIndex().STAmount);
        }
        DetailItem.Status.SetVoidSTS();
        DetailItem.Status.ResetCalcHouseSTS();
        DetailItem.Status.ResetCalcDiscSTS();
        // DtlPos comes from the running counter: with a counter of 10, the first copy gets 10 and
        // the second 11.
        DetailItem.DtlPos = DtlPos++;
        DetailItem.VoidDtlType = VoidData.DtlType;
        VoidItems.add(DetailItem);
        // Non-discount copies get a void record with zero quantity and the copy's amount negated
        // back. A linked 1.50 becomes -1.50 on the copy and 1.50 on its record, which also uses it
        // as price.
        if (!DTLTYPE.IsDtlTypeItemDiscount(DetailItem.DtlType)) {
          EDetailReg NewVoidData = new EDetailReg(VoidData);
          NewVoidData.Quantity.Clear();
          NewVoidData.Amount.SetEBCD(DetailItem.Amount);
          NewVoidData.Amount.ChangeSign();
          NewVoidData.Price.SetEBCD(NewVoidData.Amount);
          VoidItems.add(NewVoidData);
        }
      }
    }
    IsErrorItem = false;
    //Add Void to main Display
    MainActivity.MainDisp.AddVoidItem(VoidItems);
    ItemKey.Quantity.Clear();
    ItemKey.Entry.Clear();
    LogCat.LogDebug("DoTouchVoidCorrect " + DelItem.LinkRndCode);
    MixMatchCalc.ReCalcMixMatchDetail(DelItem);
    return 0;
  }

  /**
   * Error correction for Last Detail.
   *
   * @param ClickedKey KeyData from VoidKey
   * @param DelItem    Detail to correct
   */
  public int DoErrorCorrect(KeyButton ClickedKey,
                            RegView DelItem) {
    // Reverses a detail (ExecuteKey passes the last detail view) by negating it in place,
    // journaling it against an ERRCOR_TYPE record, reversing its totals and removing it from the
    // display. It needs IsErrorItem and refuses types that are not error-correctable. Bottle links
    // and item discounts are the exception: they are redirected to their main detail after the
    // main's dependents are voided. Returns 0 or ERR_ERRORCORRECT.
    EDetailReg VoidData = new EDetailReg();

    // The multiplier is reset before any check, so even a rejected correction drops a pending
    // multiplier.
    MainActivity.KeyPad.MulKeyData.Init();
    if (!IsErrorItem)
      return ErrorNo.ERR_ERRORCORRECT;
    if (DelItem == null) return ErrorNo.ERR_ERRORCORRECT;
    if (!DTLTYPE.IsErrorCorType(DelItem.GetDtlType())) {
      // GetMainDtl without an argument supplies the main detail. Its DtlPos is set to its display
      // position so DoDepenceItemVoid finds the linked details at DispDtl+1 onward, and the
      // correction then continues on the main detail itself.
      if (DelItem.GetDtlType() == DTLTYPE.BOTTLELINK_TYPE || DTLTYPE.IsDtlTypeItemDiscount(DelItem.GetDtlType())) {
        RegView MainView = MainDisplay.GetMainDtl();
        MainView.DetailItem.DtlPos = MainView.DispDtl;
        DoDepenceItemVoid(MainView.DetailItem, ClickedKey.GetFuncRecordNo(), ClickedKey.GetFunctionCode(), false, 0);
        DelItem = MainView;
      } else
        return ErrorNo.ERR_ERRORCORRECT;
    }
    if (DelItem.GetDtlType() == DTLTYPE.DEPOSIT_TYPE) {
      //Check if deposit was made with credit card
      DepositKeyPGM DepoKeyPGM = new DepositKeyPGM();
      DepoKeyPGM.ReadPGM(DelItem.DetailItem.PGM);
      if (DepoKeyPGM.IsKreditCalculation())
        return ErrorNo.ERR_ERRORCORRECT;
    }
    // A detail that belongs to a set is handled the same way: its dependents are voided and the
    // correction moves on to the main detail.
    if (DelItem.DetailItem.Status.IsDepenceSetItem()) {
      RegView MainView = MainDisplay.GetMainDtl();
      MainView.DetailItem.DtlPos = MainView.DispDtl;
      DoDepenceItemVoid(MainView.DetailItem, ClickedKey.GetFuncRecordNo(), ClickedKey.GetFunctionCode(), false, 0);
      DelItem = MainView;
    }

    // Removing a linked detail (anything but a main or number detail) lowers the main detail's
    // link count by one, never below zero.
    if (!(DTLTYPE.IsMainDtlType(DelItem.GetDtlType()) || (DelItem.GetDtlType() == DTLTYPE.NUMBER_TYPE))) {        //Delete Link Item
      RegView MainItemView = MainDisplay.GetMainDtl();
      if (MainItemView != null) {
        if (MainItemView.DetailItem.LinkItemCt > 0)
          MainItemView.DetailItem.LinkItemCt--;
      }
    }
    VoidData.ItemName = new SpecialChar().GetErrorCorrectString();
    VoidData.DtlType = DTLTYPE.ERRCOR_TYPE;
    VoidData.Amount.SetEBCD(DelItem.DetailItem.Amount);
    VoidData.Quantity.SetEBCD(DelItem.DetailItem.Quantity);
    VoidData.Price.SetEBCD(DelItem.DetailItem.Price);
    VoidData.RndCode = ClickedKey.GetFuncRecordNo();
    VoidData.FunctionCode = FuncCode.FC_ERRCOR;         //Error correction
    VoidData.DepartmenLink = ClickedKey.GetLinkString();
    // The detail itself is negated, e.g. amount 7.00 becomes -7.00, and DoIndexVoidCalculation
    // then books the negative values against the totals.
    DelItem.DetailItem.Amount.ChangeSign();
    DelItem.DetailItem.Quantity.ChangeSign();
    DelItem.DetailItem.Price.ChangeSign();
    DelItem.DetailItem.Status.SetVoidSTS();
    //Add Void to main Display
    MainActivity.MainDisp.AddNewOldItem(VoidData);
    DoJournalVoid(DelItem.DetailItem, VoidData);        //Journal and Memory
    DoIndexVoidCalculation(DelItem.DetailItem, VoidData.ItemName, true);
    if (DelItem.DetailItem.Status.IsPrintRFText())
      RefoundKey.IsPrinted = false;
    MainDisplay.RemoveMainDisplay(DelItem);
    MainActivity.InfoDisp.UpdateBalance(CurrentReg.getInstance().GetCurrentIndex().STAmount);
    IsErrorItem = false;
    // Immediate-order details get a separate single order print of a copy flagged void, with the
    // immediate-order flag removed from that copy.
    if (DelItem.DetailItem.Status.IsImmediateOrderSTS()) {
      EDetailReg OrderItem = new EDetailReg();
      OrderItem.CopySrcDetail(DelItem.DetailItem);
      OrderItem.Status.ResetImmediateOrderSTS();
      OrderItem.Status.SetVoidSTS();
      Order.getInstance().StartSingleOrderPrint(OrderItem);
    }
    ItemKey.Quantity.Clear();
    ItemKey.Entry.Clear();
    // Skipped for training clerks and when DoStockRecalc is false; the quantity passed is already
    // negated.
    if (!CurrentClerk.getInstance().IsClerkTraining() && DoStockRecalc) {
      ItemDB.ItemPGMData ItemData = new ItemDB().GetItemByRandomCode(DelItem.DetailItem.RndCode);
      StockControl.getInstance().ItemHasEnoughStock(ItemData, DelItem.DetailItem.Quantity, ((RegStatus.getInstance().IsStatus(4) || DelItem.DetailItem.Status.IsRefundSTS())), true, false);
    }
    LogCat.LogDebug("DoErrorCorrect " + DelItem.DetailItem.LinkRndCode);
    // A cursor position of 0 rebuilds the pull-down without moving the cursor.
    ReStartPullDownEntry(DelItem, 0);
    SetNumberCompulsory(DelItem.DetailItem);
    ExternalCustDisplay.getInstance().SendAllItems();
    MixMatchCalc.AddMixMatchDetail(DelItem.DetailItem);
    return 0;
  }

  /**
   * Void of detail.
   *
   * @param ClickedKey KeyData from VoidKey
   * @param DelItem    Detail to void
   */
  private int DoVoid(KeyButton ClickedKey,
                     RegView DelItem) {
    // Voids a cursor-selected detail that is not old. It writes a VOID_TYPE record and strips
    // discounts tied to discounted condiments. It then voids the linked details, negates, journals
    // and reverses the main detail, and removes it from the display, followed by discount and
    // subtotal recalculation. Returns 0, or ERR_ERRORCORRECT for types that are not
    // error-correctable or for credit-card deposits.
    EDetailReg VoidData = new EDetailReg();

    MainActivity.KeyPad.MulKeyData.Init();
    if (!DTLTYPE.IsErrorCorType(DelItem.GetDtlType()))
      return ErrorNo.ERR_ERRORCORRECT;
    if (DelItem.GetDtlType() == DTLTYPE.DEPOSIT_TYPE) {
      //Check if deposit was made with credit card
      DepositKeyPGM DepoKeyPGM = new DepositKeyPGM();
      DepoKeyPGM.ReadPGM(DelItem.DetailItem.PGM);
      if (DepoKeyPGM.IsKreditCalculation())
        return ErrorNo.ERR_ERRORCORRECT;
    }
    // The cursor is read before the display changes, so ReStartPullDownEntry can place it again
    // afterwards.
    int LastCursor = MainActivity.MainDisp.GetLastCursor();
    VoidData.ItemName = new SpecialChar().GetVoidCorrectString();
    VoidData.DtlType = DTLTYPE.VOID_TYPE;
    // Preparation details carry no value, so their void record keeps zero amount and price but
    // still takes the quantity.
    if (DelItem.DetailItem.DtlType != DTLTYPE.PREPARATION_TYPE) {
      VoidData.Amount.SetEBCD(DelItem.DetailItem.Amount);
      VoidData.Price.SetEBCD(DelItem.DetailItem.Price);
    }
    VoidData.Quantity.SetEBCD(DelItem.DetailItem.Quantity);
    VoidData.RndCode = ClickedKey.GetFuncRecordNo();
    // Unlike DoErrorCorrect, the record keeps the pressed button's function code.
    VoidData.FunctionCode = ClickedKey.GetFunctionCode();         //Void correction
    VoidData.DepartmenLink = ClickedKey.GetLinkString();
    DelItem.DetailItem.Amount.ChangeSign();
    DelItem.DetailItem.Quantity.ChangeSign();
    DelItem.DetailItem.Price.ChangeSign();
    DelItem.DetailItem.Status.SetVoidSTS();

    //Add Void to main Display
    MainActivity.MainDisp.AddNewOldItem(VoidData);
    //Void depence Items
    DelItem.DetailItem.DtlPos = DelItem.DispDtl;
    //Remove dicount items first
    if (DelItem.DetailItem.LinkItemCt > 0) {
      // For each discounted condiment with a non-zero amount in the main detail's range, the first
      // item discount in that condiment's main range is handled. It is reversed with a copied
      // context set to CalReverse, negated, journaled and removed, and both link counts drop by
      // one.
      List<RegView> ChkAllData = MainActivity.MainDisp.GetRangeOfDetailData(MainDisplay.GetMainDtl(DelItem));
      for (RegView DtlData : ChkAllData) {
        if ((DtlData.DetailItem.DtlType == DTLTYPE.CONDIMENT_TYPE) && DtlData.DetailItem.Status.IsDiscountSTS() && !DtlData.DetailItem.Amount.IsZero()) {
          RegView MainDtl = MainDisplay.GetMainDtl(DtlData);
          List<RegView> AllData = MainActivity.MainDisp.GetRangeOfDetailData(MainDisplay.GetMainDtl(DtlData));
          ListIterator<RegView> AllIte = AllData.listIterator();
          while (AllIte.hasNext()) {
            RegView Item = AllIte.next();
            if (DTLTYPE.IsDtlTypeItemDiscount(Item.DetailItem.DtlType)) {
              CalFileContext.CalContext CurContext = CalFileContext.getInstance().GetCopyOfContext();
              CurContext.CalReverse = true;
              new DiscountKey().CalculateIndex(Item.DetailItem, CurrentReg.getInstance().GetCurrentIndex(), CurContext);
              Item.DetailItem.Discount.ChangeSign();
              DoJournalVoid(Item.DetailItem, VoidData);
              MainDtl.DetailItem.LinkItemCt--;
              if (DtlData.DetailItem.LinkItemCt > 0)
                DtlData.DetailItem.LinkItemCt--;
              // previous() first returns the discount itself; the loop then walks backwards,
              // clearing discount status on every detail before it down to the start of the range.
              AllIte.previous();
              //remove discount status from other items
              while (AllIte.hasPrevious()) {
                AllIte.previous().DetailItem.Status.ResetDiscountSTS();
              }
              MainDisplay.RemoveMainDisplay(Item);
              // Only the first item discount of the range is handled per condiment.
              break;
            }
          }
        }
      }
    }
    // Linked details are voided with VoidSTS 1 before the main detail, and their void records go
    // straight to the display.
    DoDepenceItemVoid(DelItem.DetailItem, ClickedKey.GetFuncRecordNo(), ClickedKey.GetFunctionCode(), false, 1);
    //Void mainItem
    DoJournalVoid(DelItem.DetailItem, VoidData);        //Journal and Memory
    DoIndexVoidCalculation(DelItem.DetailItem, VoidData.ItemName, true);
    MainActivity.InfoDisp.UpdateBalance(CurrentReg.getInstance().GetCurrentIndex().STAmount);
    if (DelItem.DetailItem.Status.IsPrintRFText())
      RefoundKey.IsPrinted = false;
    if (DelItem.DetailItem.Status.IsImmediateOrderSTS()) {
      // Immediate orders print the last detail range taken from the display rather than a single
      // copy.
      Order.getInstance().StartSingleOrderPrint(MainActivity.MainDisp.GetRangeOfLastDetailData(false));

    }
    MainDisplay.RemoveMainDisplay(DelItem);
    IsErrorItem = false;
    // Discounts are recalculated with the voided detail's DiscCounter, and the subtotal
    // afterwards.
    new DiscountKey().ReCalcDiscount(CurrentReg.getInstance().GetCurrentIndex(), true, false, DelItem.DetailItem.DiscCounter);
    new SubTotalKey().DoReCalcSubTotal();

    ItemKey.Quantity.Clear();
    ItemKey.Entry.Clear();
    if (!CurrentClerk.getInstance().IsClerkTraining() && DoStockRecalc) {
      ItemDB.ItemPGMData ItemData = new ItemDB().GetItemByRandomCode(DelItem.DetailItem.RndCode);
      StockControl.getInstance().ItemHasEnoughStock(ItemData, DelItem.DetailItem.Quantity, ((RegStatus.getInstance().IsStatus(4) || DelItem.DetailItem.Status.IsRefundSTS())), true, false);
    }
    LogCat.LogDebug("DoVoid " + DelItem.DetailItem.LinkRndCode);
    ReStartPullDownEntry(DelItem, LastCursor);
    SetNumberCompulsory(DelItem.DetailItem);
    ExternalCustDisplay.getInstance().SendAllItems();
    MixMatchCalc.ReCalcMixMatchDetail(DelItem.DetailItem);
    return 0;
  }

  /**
   * Correction of detail.
   *
   * @param ClickedKey KeyData from VoidKey
   * @param DelItem    Detail to void
   */
  private int DoVoidCorrect(KeyButton ClickedKey,
                            RegView DelItem) {

    // Voids an old detail as a whole through DoCompleteItemVoid, then updates the balance, stock,
    // number flag, external display and mix-match. Non-void types give ERR_ERRORCORRECT, and
    // dependent details cannot be voided alone, so they give ERR_VOID_DEPENCE_ITEM.
    MainActivity.KeyPad.MulKeyData.Init();
    if (!DTLTYPE.IsVoidType(DelItem.GetDtlType()))
      return ErrorNo.ERR_ERRORCORRECT;
    if (DelItem.GetDtlType() == DTLTYPE.DEPOSIT_TYPE) {
      //Check if deposit was made with credit card
      DepositKeyPGM DepoKeyPGM = new DepositKeyPGM();
      DepoKeyPGM.ReadPGM(DelItem.DetailItem.PGM);
      if (DepoKeyPGM.IsKreditCalculation())
        return ErrorNo.ERR_ERRORCORRECT;
    }
    if (!DTLTYPE.IsDepenceDtlType(DelItem.GetDtlType())) {     //Create Void Correct (without depence Items)
      DoCompleteItemVoid(ClickedKey, DelItem);
      MainActivity.InfoDisp.UpdateBalance(CurrentReg.getInstance().GetCurrentIndex().STAmount);
      IsErrorItem = false;

      ItemKey.Quantity.Clear();
      ItemKey.Entry.Clear();
      if (!CurrentClerk.getInstance().IsClerkTraining() && DoStockRecalc) {
        ItemDB.ItemPGMData ItemData = new ItemDB().GetItemByRandomCode(DelItem.DetailItem.RndCode);
        StockControl.getInstance().ItemHasEnoughStock(ItemData, DelItem.DetailItem.Quantity, ((RegStatus.getInstance().IsStatus(4) || DelItem.DetailItem.Status.IsRefundSTS())), true, false);
      }
      LogCat.LogDebug("DoVoidCorrect " + DelItem.DetailItem.LinkRndCode);
      SetNumberCompulsory(DelItem.DetailItem);
      ExternalCustDisplay.getInstance().SendAllItems();
      MixMatchCalc.ReCalcMixMatchDetail(DelItem.DetailItem);
      return 0;
    }
    return ErrorNo.ERR_VOID_DEPENCE_ITEM;
  }

  /**
   * Complete Void for one Detail.
   *
   * @param ClickedKey KeyData from VoidKey
   * @param DelItem    Last Visible detail
   */
  private void DoCompleteItemVoid(KeyButton ClickedKey,
                                  RegView DelItem) {
    // Voids an old detail by adding a voided copy: the copy is negated and given order data. Each
    // linked detail on the display is negated in place, journaled and reversed. A VOIDCOR_TYPE
    // record carrying the summed amount closes the list handed to AddVoidItem. The original view
    // is removed from the display, and discounts and subtotal are recalculated.
    EDetailReg VoidItemDtl = new EDetailReg();
    EDetailReg VoidKeyData = new EDetailReg();
    // Item data comes from the item with the detail's random code and price shift; department
    // details are looked up in the department table instead.
    ItemDB.ItemPGMData ItemData = new ItemDB().GetItemByRandomCode(DelItem.DetailItem.RndCode, DelItem.DetailItem.PriceSft);
    if (DelItem.DetailItem.DtlType == DTLTYPE.DEPARTMENT_TYPE)
      ItemData = new DepartmentDB().GetDeptByRandomCode(DelItem.DetailItem.RndCode);
    List<EDetailReg> VoidItems = new ArrayList<>();
    int DtlPos = MainActivity.MainDisp.GetVoidItemCounter();
    EBCD AllAmount = new EBCD();
    ItemDataPGM ItemPGM = new ItemDataPGM();

    ItemPGM.ReadPGM(ItemData);
    VoidItemDtl.CopySrcDetail(DelItem.DetailItem);    //Copy of Item
    VoidKeyData.Amount.SetEBCD(VoidItemDtl.Amount);
    VoidKeyData.Quantity.SetEBCD(VoidItemDtl.Quantity);
    VoidKeyData.Price.SetEBCD(VoidItemDtl.Price);
    VoidKeyData.RndCode = ClickedKey.GetFuncRecordNo();
    VoidKeyData.FunctionCode = ClickedKey.GetFunctionCode();
    VoidKeyData.DtlType = DTLTYPE.VOIDCOR_TYPE;
    VoidKeyData.ItemName = new SpecialChar().GetVoidString();
    VoidKeyData.DepartmenLink = ClickedKey.GetLinkString();
    VoidKeyData.Discount.SetEBCD(VoidItemDtl.Discount);
    // Subtotal discount details are only marked cancelled: their values keep their sign, and the
    // closing record's amount is not negated for them either.
    if (DTLTYPE.IsDtlTypeSTDiscount(VoidItemDtl.DtlType)) {
      VoidItemDtl.Status.SetCancelSTS();
    } else {
      VoidItemDtl.Amount.ChangeSign();
      VoidItemDtl.Quantity.ChangeSign();
      VoidItemDtl.Price.ChangeSign();
      // Items that follow their department take order data and group link from the department, but
      // the item's own NumOfSingleBon is saved first and restored after CopyOrder.
      if (ItemPGM.IsItemFollowsDepartment()) {
        int Save = ItemData.NumOfSingleBon.GetInt();
        ItemDB.ItemPGMData DeptData = new DepartmentDB().GetDeptByName(ItemData.DeptLink);
        VoidItemDtl.CopyOrder(DeptData);
        VoidItemDtl.GroupLink = DeptData.GroupLink;
        VoidItemDtl.NumOfSingleBon = Save;
      } else
        VoidItemDtl.CopyOrder(ItemData);
      VoidItemDtl = ClerkLocation.getInstance().GetOrderPrinter(VoidItemDtl);
      if (VoidItemDtl.Status.IsOrderChgSTS())
        VoidItemDtl.OrderGroup = VoidItemDtl.OrderChgLink;
      VoidItemDtl.Status.SetVoidSTS();
    }
    VoidItemDtl.Status.ResetCalcHouseSTS();
    VoidItemDtl.Status.ResetCalcDiscSTS();
    // Positions come from the void item counter: the copy takes the counter value and each linked
    // detail the next one.
    VoidItemDtl.DtlPos = DtlPos++;
    VoidItemDtl.VoidDtlType = VoidKeyData.DtlType;
    if (VoidItemDtl.DtlType == DTLTYPE.DEPOSIT_TYPE)
      VoidItemDtl.Status.SetOldDtlSTS();
    DoJournalVoid(VoidItemDtl, VoidKeyData);
    // Refund status is cleared only after journaling, so the journal copy keeps it while the
    // displayed copy does not.
    VoidItemDtl.Status.ResetRefundSTS();
    VoidItems.add(VoidItemDtl);
    // Linked details are read from the display directly after the original, at DispDtl+1 onward; a
    // missing one lowers the copy's link count instead.
    if (VoidItemDtl.LinkItemCt > 0) {
      for (int i = 1; i <= VoidItemDtl.LinkItemCt; i++) {
        RegView DepenceItem = MainDisplay.GetRegViewAtPos(DelItem.DispDtl + i);
        if (DepenceItem != null) {
          if ((DTLTYPE.IsDtlTypeItemDiscount(DepenceItem.DetailItem.DtlType))) {
            // Discounts are negated for the balance calculation, and a no-calc discount is made
            // calculable so that its reversal is counted.
            DepenceItem.DetailItem.Discount.ChangeSign();   //change sing for bal calculation
            if (DepenceItem.DetailItem.Status.IsNoCalcSTS()) DepenceItem.DetailItem.Status.ResetNoCalcSTS();
          }
          DepenceItem.DetailItem.Amount.ChangeSign();
          DepenceItem.DetailItem.Quantity.ChangeSign();
          DepenceItem.DetailItem.Price.ChangeSign();
          DepenceItem.DetailItem.Status.SetVoidSTS();
          DoJournalVoid(DepenceItem.DetailItem, VoidKeyData);
          DoIndexVoidCalculation(DepenceItem.DetailItem, VoidKeyData.ItemName, false);
          // Amount discounts have their discount sign flipped again after the index calculation.
          if (DTLTYPE.IsDtlTypeItemAmountDiscount(DepenceItem.DetailItem.DtlType)) {
            DepenceItem.DetailItem.Discount.ChangeSign();   //change sing for bal calculation
          }
          // The copy's order printer is assigned again, and the linked detail takes its order data
          // from the copy.
          VoidItemDtl = ClerkLocation.getInstance().GetOrderPrinter(VoidItemDtl);
          DepenceItem.DetailItem.CopyOrder(VoidItemDtl);
          DepenceItem.DetailItem.DtlPos = DtlPos++;
          DepenceItem.DetailItem.VoidDtlType = VoidKeyData.DtlType;
          DepenceItem.DetailItem.Status.ResetCalcHouseSTS();
          DepenceItem.DetailItem.Status.ResetCalcDiscSTS();
          VoidItems.add(DepenceItem.DetailItem);
          // Only non-discount linked amounts join the total. With a main of 4.00 and a linked
          // 1.00, the negated values sum to -5.00 and the closing record shows 5.00.
          if (!DTLTYPE.IsDtlTypeItemDiscount(DepenceItem.DetailItem.DtlType))
            AllAmount.Add(DepenceItem.DetailItem.Amount);
          LogCat.LogInfo("All VoidDiscount = " + DepenceItem.DetailItem.ItemName + " " + DepenceItem.DetailItem.Amount.toFormatedAmountString(null) + " " + DepenceItem.DetailItem.Status.IsNoCalcSTS() + " " + DepenceItem.DetailItem.Status.IsVoidSTS());
        } else
          VoidItemDtl.LinkItemCt--;
      }
    }
    AllAmount.Add(VoidItemDtl.Amount);
    VoidKeyData.Amount.SetEBCD(AllAmount);
    if (!DTLTYPE.IsDtlTypeSTDiscount(VoidItemDtl.DtlType))
      VoidKeyData.Amount.ChangeSign();
    VoidItems.add(VoidKeyData);
    // The main copy is reversed after its linked details, and the keypad shows its name and
    // quantity with the summed amount.
    DoIndexVoidCalculation(VoidItemDtl, VoidKeyData.ItemName, false);
    //Void detail item
    MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringQtyAmtForKeyPad(VoidItemDtl.ItemName, VoidItemDtl.Quantity, AllAmount));
    if (DelItem.DetailItem.Status.IsPrintRFText())
      RefoundKey.IsPrinted = false;
    MainDisplay.RemoveMainDisplay(DelItem);
    if (DelItem.DetailItem.Status.IsImmediateOrderSTS()) {
      EDetailReg OrderItem = new EDetailReg();
      OrderItem.CopySrcDetail(DelItem.DetailItem);
      OrderItem.Status.ResetImmediateOrderSTS();
      OrderItem.Status.SetVoidSTS();
      Order.getInstance().StartSingleOrderPrint(OrderItem);
    }
    MainActivity.MainDisp.AddVoidItem(VoidItems);
    new DiscountKey().ReCalcDiscount(CurrentReg.getInstance().GetCurrentIndex(), true, true, VoidItemDtl.DiscCounter);
    new SubTotalKey().DoReCalcSubTotal();
    ItemKey.Quantity.Clear();
    ItemKey.Entry.Clear();
    LogCat.LogDebug("DoCompleteItemVoid " + DelItem.DetailItem.LinkRndCode);
  }

  /**
   * Void all depence items
   *
   * @param VoidRecNo
   * @param IsOldDtl
   * @param VoidSTS    = 0 Error Correction, 1 Void Correction, 2 Void
   * @return
   */
  public List<EDetailReg> DoDepenceItemVoid(EDetailReg VoidDtl,
                                            String VoidRecNo,
                                            int KeyCode,
                                            boolean IsOldDtl,
                                            int VoidSTS) {
    // Voids the LinkItemCt details at VoidDtl.DtlPos+1 onward, so the caller must set DtlPos to
    // the display position. Each is negated in place, journaled against a record whose name and
    // type follow VoidSTS, and reversed in the totals. Voided originals are returned only when
    // IsOldDtl; otherwise their records go to the display directly. Preparation details are
    // journaled but neither returned nor shown. A missing position ends the loop early.
    List<EDetailReg> VoidItems = new ArrayList<>();

    if (VoidDtl.LinkItemCt > 0) {
      for (int i = 1; i <= VoidDtl.LinkItemCt; i++) {
        RegView DepenceItem = MainDisplay.GetRegViewAtPos(VoidDtl.DtlPos + i);
        if (DepenceItem == null) return VoidItems;
        EDetailReg DepenceData = new EDetailReg();
        // A VoidSTS outside 0 to 2 leaves the record without a name or type.
        switch (VoidSTS) {
          case 2:
            DepenceData.ItemName = new SpecialChar().GetVoidString();
            DepenceData.DtlType = DTLTYPE.VOIDCOR_TYPE;
            break;
          case 1:
            DepenceData.ItemName = new SpecialChar().GetVoidCorrectString();
            DepenceData.DtlType = DTLTYPE.VOID_TYPE;
            break;
          case 0:
            DepenceData.ItemName = new SpecialChar().GetErrorCorrectString();
            DepenceData.DtlType = DTLTYPE.ERRCOR_TYPE;
            break;
        }
        // Item discounts carry the discount value, preparations no value, and other details amount
        // and price; the quantity is copied in every case.
        if (DTLTYPE.IsDtlTypeItemDiscount(DepenceItem.DetailItem.DtlType))
          DepenceData.Discount.SetEBCD(DepenceItem.DetailItem.Discount);
        else if (DepenceItem.DetailItem.DtlType != DTLTYPE.PREPARATION_TYPE) {
          DepenceData.Amount.SetEBCD(DepenceItem.DetailItem.Amount);
          DepenceData.Price.SetEBCD(DepenceItem.DetailItem.Price);
        }
        DepenceData.Quantity.SetEBCD(DepenceItem.DetailItem.Quantity);
        // Without a record number, the keyboard's FC_VOID function ID is used.
        if (VoidRecNo == null)
          DepenceData.RndCode = new FunctionDB().GetKeyBoardFuncCode(FuncCode.FC_VOID).FunctionID;
        else
          DepenceData.RndCode = VoidRecNo;
        DepenceData.FunctionCode = KeyCode;
        //Save journal data and create function data
        if (DTLTYPE.IsDtlTypeItemDiscount(DepenceItem.DetailItem.DtlType))
          DepenceItem.DetailItem.Discount.ChangeSign();
        DepenceItem.DetailItem.Amount.ChangeSign();
        DepenceItem.DetailItem.Quantity.ChangeSign();
        DepenceItem.DetailItem.Price.ChangeSign();
        DepenceItem.DetailItem.Status.SetVoidSTS();
        DoJournalVoid(DepenceItem.DetailItem, DepenceData);
        DoIndexVoidCalculation(DepenceItem.DetailItem, DepenceData.ItemName, false);
        if (IsOldDtl && (DepenceItem.DetailItem.DtlType != DTLTYPE.PREPARATION_TYPE)) {
          DepenceItem.DetailItem.CopyOrder(VoidDtl);
          VoidItems.add(DepenceItem.DetailItem);
        } else if (DepenceItem.DetailItem.DtlType != DTLTYPE.PREPARATION_TYPE)
          MainActivity.MainDisp.AddVoidItem(DepenceData);
      }
    }
    // If VoidDtl is itself dependent, its main detail loses VoidDtl and VoidDtl's own links: with
    // 4 links and VoidDtl holding 2, the main is left with 4 - (2 + 1) = 1.
    if (DTLTYPE.IsDepenceDtlType(VoidDtl.DtlType))
      MainDisplay.GetMainDtl(VoidDtl.DtlPos).DetailItem.LinkItemCt -= VoidDtl.LinkItemCt + 1;
    return VoidItems;
  }


  /**
   * Index Calculation of void item
   *
   * @param VoidDtl    = Detail which will be Voided
   * @param VoidString = Name of Void EDetailItem
   */
  private void DoIndexVoidCalculation(EDetailReg VoidDtl, String VoidString, boolean DoDisplay) {
    //Recalculte file for item or voucher
    CalFileContext.CalContext VoidContext = CalFileContext.getInstance().GetCurrentContext();
    // Sends the detail to the CalculateIndex of the key class matching its detail type; types not
    // listed are not recalculated. Codes 45 to 48 switch to a reversed copy of the context and
    // then fall into the discount calculation. Code 157 runs CashBackKey and then TipKey.
    switch (VoidDtl.DtlType) {
      case 100:
      case 101:
      case 107:
      case 109:
      case 112:
      case 113:
        new ItemKey(VoidDtl).CalculateIndex(VoidDtl, CurrentReg.getInstance().GetCurrentIndex(), VoidContext);
        break;
      case 45:
      case 46:
      case 47:
      case 48:
        // A copy is used so that CalReverse stays off the shared current context.
        VoidContext = CalFileContext.getInstance().GetCopyOfContext();
        VoidContext.CalReverse = true;
        //falls through to the discount calculation
      case 41:
      case 42:
      case 43:
      case 44:
        new DiscountKey().CalculateIndex(VoidDtl, CurrentReg.getInstance().GetCurrentIndex(), VoidContext);
        break;
      case 49:
        new AddPaymentyKey().CalculateIndex(VoidDtl, CurrentReg.getInstance().GetCurrentIndex(), VoidContext);
        break;
      case 157:
        new CashBackKey().CalculateIndex(VoidDtl, CurrentReg.getInstance().GetCurrentIndex(), VoidContext);
        //falls through to the tip calculation
      case 62:
        new TipKey().CalculateIndex(VoidDtl, CurrentReg.getInstance().GetCurrentIndex(), VoidContext);
        break;
      case 105:
        new DepartmentKey(VoidDtl).CalculateIndex(VoidDtl, CurrentReg.getInstance().GetCurrentIndex(), VoidContext);
        break;
      case 114:
        SubDeptKey SubDeptKey = new SubDeptKey(VoidDtl);
        SubDeptKey.CalculateIndex(VoidDtl, CurrentReg.getInstance().GetCurrentIndex(), VoidContext);
        break;
      case 63:
        new DepositKey().CalculateIndex(VoidDtl, CurrentReg.getInstance().GetCurrentIndex(), VoidContext);
        break;
      case 32:
        CouponSaleKey VoucherKey = new CouponSaleKey();
        VoucherKey.CalculateIndex(VoidDtl, CurrentReg.getInstance().GetCurrentIndex(), VoidContext);
        break;
    }
    // With DoDisplay, the keypad entry area shows the void name with the detail's quantity and
    // amount.
    if (DoDisplay)
      MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringQtyAmtForKeyPad(VoidString, VoidDtl.Quantity, VoidDtl.Amount));
  }

  /**
   * DoJournalVoid
   *
   * @param ItemDtl
   * @param VoidDtl
   */
  private void DoJournalVoid(EDetailReg ItemDtl,
                             EDetailReg VoidDtl) {
    // Writes two JMemo records under the global index: first a copy of the void record with its
    // quantity made non-negative, then a copy of the item flagged void. Only the item record gets
    // a receipt position, taken from BonPosCt before it is incremented: with a counter of 7, the
    // record gets 7 and the counter becomes 8.
    EDetailReg DtlVoid = new EDetailReg();

    DtlVoid.CopySrcDetail(VoidDtl);
    if (DtlVoid.Quantity.IsMinus())
      DtlVoid.Quantity.ChangeSign();
    JMemo.getInstance().SaveJMemoData(CurrentReg.GlobalIndex, DtlVoid);   //FunctionItem
    EDetailReg DtlItem = new EDetailReg();
    DtlItem.CopySrcDetail(ItemDtl);
    DtlItem.Status.SetVoidSTS();
    DtlItem.BonPos = CurrentReg.getInstance().GetCurrentIndex().BonPosCt++;
    JMemo.getInstance().SaveJMemoData(CurrentReg.GlobalIndex, DtlItem);   //Items Void correct
  }

  /**
   * Has no effect here.
   */
  @Override
  public void SetFuncCode(int FuncCode) {

  }

  /**
   * CalculateIndex : Calculation of Void for EndOfDay Balance.
   *
   * @param Detail  Detail for Calculation
   * @param Index   Current Index
   * @param Context Context info
   * @return Status
   */
  @Override
  public EBCD CalculateIndex(EDetailReg Detail,
                             EIndexReg Index,
                             CalFileContext.CalContext Context) {
    // Returns null; void records are booked into the files through CalculateFile.
    return null;
  }

  /**
   * WriteDisplay : Create Description for Display.
   *
   * @param DtlData Detail with Data
   */
  @Override
  public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
  }

  /**
   * WriteOrder : Create Description for Order
   *
   * @param DtlData Detail with Data
   * @return Description for Order
   */
  @Override
  public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
    // Order prints show only the detail name, without the link text.
    OutString OrderString = new OutString();

    OrderString.SetString(DtlData.ItemName);

    return OrderString;
  }

  /**
   * WriteReceipt : Create Description for Receipt
   *
   * @param DtlData Detail with Data
   * @return Description for Receipt
   */
  @Override
  public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
    // The receipt text holds only the link text, formatted by MakeFMT.Char. For void records this
    // is the reason chosen in ExecuteKey; with a blank link an empty OutString is returned.
    OutString OrderString = new OutString();

    if (!DtlData.DepartmenLink.trim().isEmpty())
      OrderString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.DepartmenLink, false, false, 1, false));
    return OrderString;
  }

  /**
   * WriteJournal : Create Description for Journal
   *
   * @param DtlData Detail with Data
   * @return Description for Journal
   */
  @Override
  public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
    // Journal text combines the detail name with the link text when one is set.
    OutString OrderString = new OutString();

    OrderString.SetString(DtlData.ItemName);
    if (!DtlData.DepartmenLink.trim().isEmpty())
      OrderString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.DepartmenLink, false, false, 1, false));
    return OrderString;
  }

  /**
   * CalculateFile : Argument for CalFileData.
   *
   * @param DtlData Detail with a key data
   * @param Index   Index
   */
  @Override
  public void CalculateFile(EDetailReg DtlData,
                            EIndexReg Index) {
    // Books a void record into the report files. VOIDCOR_TYPE records count once, or zero times
    // when the quantity is zero, in both the free amount and fixed amount 27; other records go to
    // the free amount only when they are not FIN-calculated. Every record adds its amount to grand
    // total 4, and a non-blank link adds amount and quantity to that void reason's totals.
    EDetailReg VoidDtl = new EDetailReg();

    DtlData.CopyDetail(VoidDtl);
    // Price is set equal to amount before booking, so the files see the void's total as its price.
    VoidDtl.Price.SetEBCD(VoidDtl.Amount);
    if (VoidDtl.DtlType == DTLTYPE.VOIDCOR_TYPE) {
      int Qty = 1;
      if (VoidDtl.Quantity.IsZero()) Qty = 0;
      CalFileData.getInstance().CalFreeAmount(VoidDtl, Qty, CalFileContext.getInstance().GetCurrentContext());
      CalFileData.getInstance().CalFixAmount(27, VoidDtl.Amount, Qty, CalFileContext.getInstance().GetCurrentContext());
    } else if (!DtlData.Status.IsFINCalcSTS())
      CalFileData.getInstance().CalFreeAmount(VoidDtl, CalFileContext.getInstance().GetCurrentContext());
    CalFileData.getInstance().GrandTotal(4, VoidDtl.Amount, CalFileContext.getInstance().GetCurrentContext());
    if (!DtlData.DepartmenLink.trim().isEmpty())
      CalFileData.getInstance().CalVoidReason(DtlData.DepartmenLink.trim(), VoidDtl.Amount, VoidDtl.Quantity, CalFileContext.getInstance().GetCurrentContext());
  }

  /**
   * DisplayWrite : Create Description for Display.
   *
   * @param DtlData Detail with a key data
   * @return Description for Display
   */
  @Override
  public OutString DisplayWrite(EDetailReg DtlData) {
    // Same text as WriteJournal: the name, plus the link text when one is set.
    OutString OrderString = new OutString();

    OrderString.SetString(DtlData.ItemName);
    if (!DtlData.DepartmenLink.trim().isEmpty())
      OrderString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.DepartmenLink, false, false, 1, false));
    return OrderString;
  }

  /**
   * ReCalcAmount : Recalculation of an amount.
   *
   * @param DtlData      Detail with a key data
   * @param KindOfReCalc Kind of recalculation
   * @return Amount for Display values
   */
  @Override
  public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
    // Returns a newly constructed EBCD without calculating anything.
    EBCD Amount = new EBCD();

    return Amount;
  }

  /**
   * CalcDiscount : Calculation of a discount value for detail data.
   *
   * @param DtlData Detail with a Discount key data
   * @param Detail  All detail data
   * @return Discount value
   */
  @Override
  public EBCD CalcDiscount(EDetailReg DtlData,
                           List<CalDetailFile.CalcDetail> Detail) {
    return null;
  }

  /**
   * CalcDiscountDetail : Calculation of a discount distribute value.
   *
   * @param DtlData Detail with a Discount key data
   * @param Detail  All detail data
   */
  @Override
  public EBCD CalcDiscountDetail(EDetailReg DtlData,
                                 List<EDetailReg> Detail) {
    return null;
  }

  /**
   * CreateFunctionArea : Entry change the function area text .
   *
   * @param Link      Link data
   * @param KeyName   Name of key from user
   * @param RndCode   Random Code for key
   */
  public int CreateFunctionArea(String Link,
                                String KeyName,
                                String RndCode) {

    // Returns 0 to let the key continue when a number is already entered or the key has no link.
    // Otherwise it opens the function area for the link and returns -1, which makes ExecuteKey
    // stop.
    if (!MainActivity.KeyPad.GetEntry().IsZero())
      return 0;
    if (Link.trim().length() == 0)
      return 0;
    MainActivity.FuncDisp.CreateFunctionArea(Link, KeyName, RndCode);
    return -1;
  }

  /**
   * Looks up the void function for SearchCode, first in the clerk's key link, then on the
   * keyboard. A DBRecNo of 0 in the result means no usable key. A keyboard match is cleared to 0
   * when the clerk check on its main function returns true, or when its program lacks void correct
   * and it is not FC_VOID. It is also cleared for an old detail without void correct when the
   * check for 28 returns true. A key-link match is returned without these checks.
   */
  public FunctionDB.FuncPGMData GetVoidKey(int SearchCode,
                                           boolean IsOldDetail) {
    FunctionDB FuncDB = new FunctionDB();
    FunctionDB.FuncPGMData FuncData = new FunctionDB.FuncPGMData();
    ClerkFuncPGM ClerkFunction = new ClerkFuncPGM();
    ClerkFunction.ReadPGM(ClerkKey.getClerkPGM().Function, ClerkKey.getClerkPGM().Function2);

    FuncData = FuncDB.GetKeyFunctionFromMain(ClerkKey.getClerkPGM().KeyLink.trim(), SearchCode);         //Void function
    if (FuncData.DBRecNo == 0) {
      FuncData = FuncDB.GetKeyBoardFuncCode(SearchCode);
      if (FuncData.DBRecNo != 0) {
        FunctionDB.FuncPGMData Data = FuncDB.GetFunctionByName(FuncData.KeyMain);
        if (ClerkFunction.IsFunctionAllowed(Data.FunctionCode)) {
          FuncData.DBRecNo = 0;
          return FuncData;
        } else {
          VoidKeyPGM VoidPGM = new VoidKeyPGM();
          VoidPGM.ReadPGM(FuncData.ItemPGM);
          if (!VoidPGM.IsIncludeVoidCorrect() && (FuncData.FunctionCode != FuncCode.FC_VOID)) {              //void correction
            FuncData.DBRecNo = 0;
            return FuncData;
          } else if (IsOldDetail && !VoidPGM.IsIncludeVoidCorrect()) {
            if (ClerkFunction.IsFunctionAllowed(28)) {
              FuncData.DBRecNo = 0;
              return FuncData;
            }
          }
        }
      }
    }
    return FuncData;
  }

  /**
   * Sets ERR_VOID and returns false on any refusal; on success it stores the chosen function's ID
   * in LastFuncID for the records built later. Old details need the 28 key. New details try 28 and
   * then 27, and switch to 27 when the clerk check on the found code returns true. A program that
   * requires a reason fails unless IsVoidReasonSelected is set.
   */
  public boolean IsVoidAllowed(boolean IsOldDetail) {
    FunctionDB.FuncPGMData FuncData = new FunctionDB.FuncPGMData();
    ClerkFuncPGM ClerkFunction = new ClerkFuncPGM();
    ClerkFunction.ReadPGM(ClerkKey.getClerkPGM().Function, ClerkKey.getClerkPGM().Function2);

    if (IsOldDetail) {
      FuncData = GetVoidKey(28, IsOldDetail);
      if (FuncData.DBRecNo <= 0) {
        ErrorNo.getInstance().SetError(ErrorNo.ERR_VOID);
        return false;
      } else if (ClerkFunction.IsFunctionAllowed(28)) {
        ErrorNo.getInstance().SetError(ErrorNo.ERR_VOID);
        return false;
      }
      VoidKeyPGM VoidPGM = new VoidKeyPGM();
      VoidPGM.ReadPGM(FuncData.ItemPGM);
      if (VoidPGM.DoSelectVoidReason()) {
        if (!IsVoidReasonSelected) {
          ErrorNo.getInstance().SetError(ErrorNo.ERR_VOID);
          return false;
        }
      }
    } else {
      FuncData = GetVoidKey(28, IsOldDetail);
      // If no usable 28 key is found, 27 is tried.
      if (FuncData.DBRecNo <= 0)
        FuncData = GetVoidKey(27, IsOldDetail);         //Void function
      if (FuncData.DBRecNo <= 0) {
        ErrorNo.getInstance().SetError(ErrorNo.ERR_VOID);
        return false;
      } else if (ClerkFunction.IsFunctionAllowed(FuncData.FunctionCode)) {        //Void not allowed
        FuncData = GetVoidKey(27, IsOldDetail);         //Void function
        if (FuncData.DBRecNo <= 0) {
          ErrorNo.getInstance().SetError(ErrorNo.ERR_VOID);
          return false;
        } else if (ClerkFunction.IsFunctionAllowed(FuncData.FunctionCode)) {        //Void not allowed
          ErrorNo.getInstance().SetError(ErrorNo.ERR_VOID);
          return false;
        }
      }
      VoidKeyPGM VoidPGM = new VoidKeyPGM();
      VoidPGM.ReadPGM(FuncData.ItemPGM);
      if (!VoidPGM.IsIncludeVoidCorrect() && (FuncData.FunctionCode != FuncCode.FC_VOID)) {              //void correction
        ErrorNo.getInstance().SetError(ErrorNo.ERR_VOID);
        return false;
      } else if (IsOldDetail && !VoidPGM.IsIncludeVoidCorrect()) {
        if (ClerkFunction.IsFunctionAllowed(28)) {
          ErrorNo.getInstance().SetError(ErrorNo.ERR_VOID);
          return false;
        }
      }
      if (VoidPGM.DoSelectVoidReason()) {
        if (!IsVoidReasonSelected) {
          ErrorNo.getInstance().SetError(ErrorNo.ERR_VOID);
          return false;
        }
      }
    }
    LastFuncID = FuncData.FunctionID;        //Save ID for ONLY selected Void function
    return true;
  }

  /**
   * GetFuncPGMReportData : Do not change or delete that function - add override.
   * WILL ADD A HEADER CONST TO PRINTER DATA BUFFER TABLE.
   *
   * @param FuncData    EFunctionItem from Touch
   * @param PrinterID   Printer ID for Data
   * @param PrintFormat Print format
   * @param MyIndex     EIndexReg for current clerk id
   * @return PrintData
   */
  @Override
  public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData,
                                                            int PrinterID,
                                                            PrintFMT PrintFormat,
                                                            EIndexReg MyIndex) {
    List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<>();

    // Adds one program line per enabled flag, error correct first and void correct second; with
    // neither flag the list is empty.
    ReadPGM(FuncData.ItemPGM);
    if (IsIncludeErrorCorrect())
      FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                                                                    PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ERRORCORRECT),
                                                                                               true),
                                                                    true,
                                                                    MyIndex.IsTrainingClerk));
    if (IsIncludeVoidCorrect())
      FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                                                                    PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_VOIDCORRECT),
                                                                                               true),
                                                                    true,
                                                                    MyIndex.IsTrainingClerk));
    return FuncPrintData;
  }

  /**
   * Error-corrects the last detail only when it is a card additional payment; otherwise nothing
   * happens. The record copies amount, discount, price and rate but no quantity. The detail's
   * amount, discount and price are negated before journaling and index reversal.
   */
  public void RemoveAddPayment() {
    RegView DelItem = MainActivity.MainDisp.GetLastDetailView();
    if (DelItem == null) return;
    if (DelItem.DetailItem.DtlType == DTLTYPE.CARD_ADDITIONAL_TYPE) {
      EDetailReg VoidData = new EDetailReg();

      VoidData.ItemName = new SpecialChar().GetErrorCorrectString();
      VoidData.DtlType = DTLTYPE.ERRCOR_TYPE;
      VoidData.Amount.SetEBCD(DelItem.DetailItem.Amount);
      VoidData.Discount.SetEBCD(DelItem.DetailItem.Discount);
      VoidData.Price.SetEBCD(DelItem.DetailItem.Price);
      VoidData.Rate.SetEBCD(DelItem.DetailItem.Rate);
      VoidData.FunctionCode = FuncCode.FC_ERRCOR;         //Error correction
      DelItem.DetailItem.Amount.ChangeSign();
      DelItem.DetailItem.Discount.ChangeSign();
      DelItem.DetailItem.Price.ChangeSign();
      DoJournalVoid(DelItem.DetailItem, VoidData);
      DoIndexVoidCalculation(DelItem.DetailItem, VoidData.ItemName, true);
      MainDisplay.RemoveMainDisplay(DelItem);
      MainActivity.InfoDisp.UpdateBalance(CurrentReg.getInstance().GetCurrentIndex().STAmount);
    }
  }

  /**
   * Start new Pulldown data
   *
   * @param DelItem
   */
  public void ReStartPullDownEntry(RegView DelItem,
                                   int LastCursorPos) {
    // Main details never restart a pull-down. For other details, immediate-order flags in the
    // current main range are cleared. When the link random code names pull-down data, the list is
    // rebuilt with the absolute quantity and the item's colours.
    if (DTLTYPE.IsMainDtlType(DelItem.DetailItem.DtlType))
      return;
    if (DelItem.DetailItem.Status.IsImmediateOrderSTS()) {
      List<RegView> Dtls = MainActivity.MainDisp.GetRangeOfDetailData(MainActivity.MainDisp.GetCurrentMainDetail());
      for (RegView single : Dtls)
        single.DetailItem.Status.ResetImmediateOrderSTS();
    }// Reset Order data
    if (DelItem.DetailItem.LinkRndCode.trim().isEmpty())
      return;
    if (new PullDownDB().IsPullDownData(DelItem.DetailItem.LinkRndCode.trim())) {
      RegView MainView = MainDisplay.GetPrevMainDtl(DelItem);
      // Without a preceding main detail, or when the item is not found, the pull-down is not
      // rebuilt.
      if (MainView == null) return;
      LogCat.LogDebug("PullDownReEntry " + MainView.DetailItem.ItemName + " " + MainView.DispDtl + " " + DelItem.DispDtl + " " + LastCursorPos);
      ItemDB.ItemPGMData ItemData = new ItemDB().GetItemByRandomCode(DelItem.DetailItem.RndCode, DelItem.DetailItem.PriceSft);
      if (ItemData.DBRecNo == 0) return;
      EBCD Qty = new EBCD(DelItem.DetailItem.Quantity);
      if (Qty.IsMinus())
        Qty.ChangeSign();
      MainActivity.PullDownDisp.ReCreatePullDown(DelItem.DetailItem.LinkRndCode.trim(), Qty, ItemData.TextColor, ItemData.BackColor);
      // A positive LastCursorPos sets status 8388608 and moves the cursor to the detail above the
      // removed one. When the removed detail was at position 1, it goes to the main detail
      // instead: DispDtl 5 puts the cursor on position 4.
      if (LastCursorPos > 0) {
        RegStatus.getInstance().SetStatus(8388608);
        int cursorId = DelItem.DispDtl > 1 ? MainActivity.MainDisp.GetIDFromDispPos(DelItem.DispDtl - 1) : MainActivity.MainDisp.GetIDFromDispPos(MainView.DispDtl);
        MainActivity.MainDisp.SetLastCursor(cursorId);
      }
      IsReStartPulldown = true;
    }
  }

  /**
   * Recomputes the no-number flag for a removed number detail when the clerk requires numbers: it
   * is cleared, then set again if any number detail remains in the final detail list. Other detail
   * types leave it unchanged.
   */
  public void SetNumberCompulsory(EDetailReg NumDtl) {
    if (NumDtl.DtlType == DTLTYPE.NUMBER_TYPE) {
      if (CurrentClerk.getInstance().IsNumberCompulsoryAtEnd() || CurrentClerk.getInstance().IsReverenceNoCompulsory()) {
        CurrentReg.GlobalIndex.Status.ResetNoNumEntry();
        List<EDetailReg> AllDetail = new ArrayList<>();
        AllDetail.addAll(MainActivity.MainDisp.GetFinDetailData());
        for (EDetailReg NumberItem : AllDetail) {
          if (NumberItem.DtlType == DTLTYPE.NUMBER_TYPE)
            CurrentReg.GlobalIndex.Status.SetNoNumEntry();
        }
      }
    }
  }

  /**
   * True when the detail has no links or every linked detail at DtlPos+1 onward has exactly the
   * main quantity. A main of 3 with links of 3 and 2 gives false, which sends the caller to the
   * partial void and re-registration.
   */
  private boolean ItemsHasSameQTY(RegView DelItem) {
    if (DelItem.DetailItem.LinkItemCt > 0) {
      EBCD MainQTY = new EBCD(DelItem.DetailItem.Quantity);
      EBCD LinkQTY;
      for (int i = 1; i <= DelItem.DetailItem.LinkItemCt; i++) {
        RegView DepenceItem = MainDisplay.GetRegViewAtPos(DelItem.DetailItem.DtlPos + i);
        LinkQTY = new EBCD(DepenceItem.DetailItem.Quantity);
        LinkQTY.Sub(MainQTY);
        if (!LinkQTY.IsZero())
          return false;
      }
    }
    return true;
  }

  /**
   * Void for voucher items
   *
   * @param DelItem
   */
  private int SpecialItemVoid(RegView DelItem) {
    // Only coupon sale details are handled; anything else returns ERR_WRONGKEY. The coupon gets a
    // negated VOID_TYPE record under LastFuncID, and its detail is flagged void, journaled,
    // reversed and removed from the display. The sold voucher is then deleted from the coupon
    // sales table by the detail's link random code.
    if (DelItem.DetailItem.DtlType == DTLTYPE.COUPONSALE_TYPE) {
      EDetailReg VoidData = new EDetailReg();

      if (DelItem == null) return 0;
      VoidData.ItemName = new SpecialChar().GetVoidCorrectString();
      VoidData.DtlType = DTLTYPE.VOID_TYPE;
      VoidData.Amount.SetEBCD(DelItem.DetailItem.Amount);
      VoidData.Quantity.SetEBCD(DelItem.DetailItem.Quantity);
      VoidData.Price.SetEBCD(DelItem.DetailItem.Price);
      VoidData.Amount.ChangeSign();
      VoidData.Quantity.ChangeSign();
      VoidData.Price.ChangeSign();
      VoidData.Status.SetVoidSTS();
      VoidData.RndCode = LastFuncID;      //void key FuncID
      VoidData.FunctionCode = FuncCode.FC_VOID;         //void correction
      //Add Void to main Display
      MainActivity.MainDisp.AddNewOldItem(VoidData);
      DoJournalVoid(DelItem.DetailItem, VoidData);
      DelItem.DetailItem.Status.SetVoidSTS();
      DoIndexVoidCalculation(DelItem.DetailItem, VoidData.ItemName, true);
      MainDisplay.RemoveMainDisplay(DelItem);
      MainActivity.InfoDisp.UpdateBalance(CurrentReg.getInstance().GetCurrentIndex().STAmount);
      new CouponSalesDB().DeleteVoucherByNumber(DelItem.DetailItem.LinkRndCode);
      return 0;
    }
    return ErrorNo.ERR_WRONGKEY;
  }

  /**
   * Mix Match void data delete
   *
   * @param DelItem
   * @return
   */
  public int DoMixMatchVoid(RegView DelItem) {
    // Builds a temporary button from the FC_VOIDCOR function with key "99" or, failing that, the
    // keyboard's FC_VOIDCOR function, and returns ERR_WRONGKEY if neither exists. New details then
    // go through DoVoid and old ones through DoVoidCorrect, with the button's function ID as
    // record number.
    FunctionDB.FuncPGMData FuncData = new FunctionDB().GetFunctionKey(FuncCode.FC_VOIDCOR, "99");
    if (FuncData.DBRecNo == 0) {
      FuncData = new FunctionDB().GetKeyBoardFuncCode(FuncCode.FC_VOIDCOR);
      if (FuncData.DBRecNo == 0)
        return ErrorNo.ERR_WRONGKEY;
    }
    KeyButton NewVoidKey = new KeyButton(MainActivity.getMainContext());
    NewVoidKey.SetKeyString(FuncData.ItemText);
    NewVoidKey.SetFuncPGM(FuncData.ItemPGM);
    NewVoidKey.SetFuncRecordNo(FuncData.FunctionID.trim());
    NewVoidKey.SetFunctionCode(FuncCode.FC_VOIDCOR);        //Void
    if (!DelItem.IsOldDtl)
      return DoVoid(NewVoidKey, DelItem);
    else
      return DoVoidCorrect(NewVoidKey, DelItem);
  }
}
