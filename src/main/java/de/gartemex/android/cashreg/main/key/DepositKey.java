/*
 * Registers deposit amounts entered on the keypad and later posts them to the calculation files.
 * ExecuteKey checks the entry and sets the registration status, then builds a DEPOSIT detail from
 * the entry. The entry is Swiss-rounded when that is enabled, and its sign is flipped for
 * negative-value keys and again under refund. In the preorder case the deposit is capped at the
 * transaction total. The detail is then shown on the keypad, main, customer and Pax displays,
 * added to the index subtotal through CalculateIndex and saved to the memo journal. ExecuteAutoKey
 * replays the key with the static DepositAmount. CalculateFile adds to DepositAmount the
 * sign-flipped amounts of reopened, non-void details. Every branch relies on PGM flags read
 * through ReadPGM from DepositKeyPGM.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.customer.CustIndexDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.Pax.PaxInternalDisplay;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.RoundLibrary;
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
import de.gartemex.android.cashreg.main.key.pgm.DepositKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;

import java.util.ArrayList;
import java.util.List;

public class DepositKey extends DepositKeyPGM implements FuncKey {
    /**
     * A static total shared by all instances. CalculateFile adds to it and ExecuteAutoKey loads it
     * into the keypad.
     */
    public static EBCD DepositAmount = new EBCD();

    @Override
    public void SetFuncCode(int FuncCode) {

    }

    @Override
    public int ExecuteKey(KeyButton ClickedKey) {
        EDetailReg DepoDetail = new EDetailReg();

        // A zero entry is rejected first. Any entry typed with decimal digits is rejected next
        // with ERR_WRONG_DOT_PLU.
        if (MainActivity.KeyPad.GetEntry().IsZero()) return ErrorNo.ERR_ENTRY_ZERO;
        if (MainActivity.KeyPad.GetEntry().GetDecimalDigit() > 0) return ErrorNo.ERR_WRONG_DOT_PLU;

        // If the status cannot be set, the error recorded in ErrorNo is returned before MoveEntry,
        // so the keypad entry is left in place.
        if (!RegMode.SetRegistrationStatus()) return ErrorNo.getInstance().GetError();

        //*************************************************************************
        // Set Detail Data, group data from Index, Key and Position data
        EBCD Entry = new EBCD(MainActivity.KeyPad.MoveEntry());

        // Swiss rounding, when enabled, is applied to the absolute entry before any sign change.
        if (GeneralSysPGM.getInstance().IsPriceSwissRounding()) {
            Entry.SetEBCD(new RoundLibrary().DoSwissRounding(Entry));
        }

        // ReRead PGM
        ReadPGM(ClickedKey.GetFuncPGM());
        // ReadPGM must come before IsNegativeValue, because that flag is read from the key's PGM.
        // A negative-value key turns an entry of 500 into -500.
        if (IsNegativeValue()) Entry.ChangeSign();

        // Amount and Price both hold the signed entry, and later steps change these two together.
        DepoDetail.PGM.SetEBCD(ClickedKey.GetFuncPGM());
        DepoDetail.Amount.SetEBCD(Entry);
        DepoDetail.Price.SetEBCD(Entry);
        DepoDetail.ItemName = ClickedKey.GetKeyString();
        DepoDetail.RndCode = ClickedKey.GetFuncRecordNo();
        DepoDetail.FunctionCode = ClickedKey.GetFunctionCode();
        DepoDetail.DtlType = DTLTYPE.DEPOSIT_TYPE;

        // Set Status
        if (ClickedKey.GetStatus() == 8) DepoDetail.Status.SetNoCalcSTS();
        // Status 8 on the button, which ExecuteAutoKey always sets, makes the detail NoCalc, and
        // CalculateFile then skips the drawer posting.
        if (DoRctPrinting()) DepoDetail.Status.SetPostPrtSTS();

        // Check Status
        // ReOpenSts -> keine Prüfung!
        // Refund
        if (RegStatus.getInstance().IsStatus(4)) {
            // Under the refund status the sign flips again, so a negative-value key in refund ends
            // up positive: -500 becomes 500.
            DepoDetail.Amount.ChangeSign();
            DepoDetail.Entry.ChangeSign();
            DepoDetail.Price.ChangeSign();
            DepoDetail.Status.SetRefundSTS();
        }

        // PreOrderIndex
        if (RegStatus.getInstance().IsStatus(134217728)
                || CurrentReg.getInstance().GetCurrentIndex().CheckType == CustIndexDB.PREORDER_INDEX) {

            // Only negative-value keys are allowed in the preorder case. Any other key returns
            // ERR_WRONGKEY, but the registration status has already been set by then.
            if (!IsNegativeValue()) return ErrorNo.ERR_WRONGKEY;

            EIndexReg MyIndex = CurrentReg.getInstance().GetCurrentIndex();
            // STDiscount is cleared on each preorder deposit and is set again only when the
            // deposit exceeds the total.
            MyIndex.STDiscount.Clear();
            EBCD Value = new EBCD(Entry);
            // Value is the absolute deposit, compared against the positive total.
            if (Value.IsMinus()) Value.ChangeSign();
            // TLALLAmount is filled only while it is zero, as TLAmount plus STAmount,
            // Swiss-rounded when enabled. A non-zero value already on the index is reused.
            if (MyIndex.TLALLAmount.IsZero()) {
                MyIndex.TLALLAmount.SetEBCD(MyIndex.TLAmount);
                MyIndex.TLALLAmount.Add(MyIndex.STAmount);

                if (GeneralSysPGM.getInstance().IsPriceSwissRounding()) {
                    MyIndex.TLALLAmount.SetEBCD(new RoundLibrary().DoSwissRounding(MyIndex.TLALLAmount));
                }

            }
            // A deposit above the total puts the excess into STDiscount and caps the detail at the
            // negative total. With a total of 30.00 and a deposit of 50.00, STDiscount becomes
            // 20.00 and Amount and Price become -30.00. An equal or smaller deposit keeps the
            // signed entry.
            if (Value.IsGreaterAs(MyIndex.TLALLAmount)) {
                Value.Sub(MyIndex.TLALLAmount);
                MyIndex.STDiscount.SetEBCD(Value);

                DepoDetail.Amount.SetEBCD(MyIndex.TLALLAmount);
                DepoDetail.Price.SetEBCD(MyIndex.TLALLAmount);
                DepoDetail.Amount.ChangeSign();
                DepoDetail.Price.ChangeSign();
            }
            // TLDiscount holds the deposit with its sign flipped, for example 30.00 from an Amount
            // of -30.00.
            MyIndex.TLDiscount.SetEBCD(DepoDetail.Amount);
            MyIndex.TLDiscount.ChangeSign();
            DepoDetail.Status.SetPreOrderItemSTS();
        }

        // Entry area
        MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringAmtForKeyPad(DepoDetail.ItemName, DepoDetail.Amount));

        // Customer Display
        CustomerDisplay Disp = new CustomerDisplay();
        // The customer display uses the key text and the signed amount, and the same pair goes to
        // the Pax display below.
        Disp.Write(ClickedKey.GetKeyString(), DepoDetail.Amount);

        // Display
        WriteDisplay(DepoDetail, false);

        // Calculate Registration
        CalculateIndex(DepoDetail, CurrentReg.getInstance().GetCurrentIndex(), CalFileContext.getInstance().GetCurrentContext());

        // Memo Journal
        JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), DepoDetail);

        // Pax internal display
        PaxInternalDisplay MyDisp = new PaxInternalDisplay();
        // The Pax display is written after CalculateIndex and the memo journal, with the same
        // current index.
        MyDisp.Write(ClickedKey.GetKeyString(), DepoDetail.Amount, CurrentReg.getInstance().GetCurrentIndex());

        // ReDisplay Reg with Preorder
        if (RegStatus.getInstance().IsStatus(134217728)) {
            // Only under the preorder status, and only when a surplus was stored in STDiscount, a
            // synthetic FC_OK button is run through PreOrderKey to redisplay the registration.
            if (!CurrentReg.getInstance().GetCurrentIndex().STDiscount.IsZero()) {
                KeyButton OKClickedKey = new KeyButton(MainActivity.getMainContext());
                OKClickedKey.SetFunctionCode(FuncCode.FC_OK);

                PreOrderKey OKKey = new PreOrderKey();
                OKKey.ExecuteKey(OKClickedKey);
            }
        }
        // 0 means the deposit was registered.
        return 0;
    }

    // Executes the deposit key with the stored deposit amount
    public int ExecuteAutoKey(){
        // Looks up the deposit function record with id "1". A DBRecNo of 0 means no record was
        // found, and ERR_WRONGKEY is returned before the keypad is touched.
        FunctionDB DB = new FunctionDB(MainActivity.getMainContext());
        FunctionDB.FuncPGMData FuncData = DB.GetFunctionKey(FuncCode.FC_DEPOSIT, "1");
        if (FuncData.DBRecNo == 0) return ErrorNo.ERR_WRONGKEY;

        DepositAmount.SetDpCt(0);
        // The keypad entry becomes DepositAmount, so ExecuteKey reads it as if it had been typed.
        // A zero DepositAmount therefore ends with ERR_ENTRY_ZERO.
        MainActivity.KeyPad.SetTenkey(DepositAmount, false);

        KeyButton ClickedKey = new KeyButton(MainActivity.getMainContext());
        ClickedKey.SetKeyString(FuncData.ItemText);
        ClickedKey.SetFuncPGM(FuncData.ItemPGM);
        ClickedKey.SetPrice(FuncData.Price);
        ClickedKey.SetFuncRecordNo(FuncData.FunctionID.trim());
        ClickedKey.SetFunctionCode(FuncCode.FC_DEPOSIT);
        ClickedKey.SetPGMLinkString(FuncData.PGMLink);
        // Status 8 makes ExecuteKey mark the detail NoCalc, so the replayed deposit is not posted
        // to the drawer again.
        ClickedKey.SetStatus(8);
        return ExecuteKey(ClickedKey);
    }

    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
        // Deposits add only to the subtotal STAmount, and TLAmount is returned unchanged. For
        // example, a subtotal of 10.00 plus a deposit of -2.50 shows a balance of 7.50.
        EBCD IndexAMT = new EBCD(Detail.Amount);
        Index.STAmount.Add(IndexAMT);
        MainActivity.InfoDisp.UpdateBalance(Index.STAmount);
        return Index.TLAmount;
    }

    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
        // Write Display
        RegView ItemView = new RegView(MainActivity.getMainContext(), true);

        OutString WriteString = new OutString();
        DtlData.CopyDetail(ItemView.DetailItem);
        ItemView.IsOldDtl = IsOldDtl;

        // Refund lines get the refund text line first. They take RefoundDetail's text colour only
        // when that colour is non-zero.
        if (DtlData.Status.IsRefundSTS()) {
            if (RefoundKey.RefoundDetail.KeyTextColor != 0 && DtlData.Status.IsRefundSTS()) {
                ItemView.DetailItem.KeyTextColor = RefoundKey.RefoundDetail.KeyTextColor;
            }

            WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(new SpecialChar().GetRefoundString(),
                    true, true, 0, false));
        }
        // The shown price is the signed detail price, so negative deposits display as negative
        // amounts.
        WriteString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(ItemView.DetailItem.ItemName, ItemView.DetailItem.Price, false));
        ItemView.SetDispData(WriteString);
        MainActivity.MainDisp.AddMainDisplay(ItemView);
    }

    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
        PrintFMT WriteFMT = new PrintFMT(PrinterType);
        OutString PrintString = new OutString();

        // DontPrint details yield an empty OutString, not null.
        if (DtlData.Status.IsDontPrintSTS()) return PrintString;

        if (DtlData.Status.IsRefundSTS()) {
            PrintString.SetOutStringBuffer(WriteFMT.Char(new SpecialChar().GetRefoundString(), true, true, 0, true));
        }
        // The receipt prints the signed price after the refund line, if there is one, and the
        // journal uses the same output.
        PrintString.SetOutStringBuffer(WriteFMT.CharAmount(DtlData.ItemName, DtlData.Price));
        return PrintString;
    }

    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        return WriteReceipt(DtlData, PrinterType);
    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
        // CalReverse follows the detail's cancel status. It is set on the context from
        // GetCopyOfContext, and that context is passed to every posting below.
        CalFileContext.CalContext NBCalContext = CalFileContext.getInstance().GetCopyOfContext();
        NBCalContext.CalReverse = DtlData.Status.IsCancelSTS();

        // Read PGM
        ReadPGM(DtlData.PGM);

        // A preorder detail is posted with quantity 1.0 and its amount sign flipped. It goes to
        // the drawer, the free quantity totals and fixed item 33, and then the method returns.
        // Every branch here changes the sign of the caller's DtlData.Amount.
        if (DtlData.Status.IsPreOrderItemSTS()) {
            // Set Quantity to 1.0
            DtlData.Quantity.SetInt(1);
            DtlData.Quantity.ShiftLeft(4);

            // Drawer Amount
            DtlData.Amount.ChangeSign();
            CalFileData.getInstance().CalFinDrawer(1, 1, DtlData.Amount, NBCalContext);

            // Negative Deposit, no VAT, Discount or Category Calculation
            // Calculation QTY
            CalFileData.getInstance().CalFreeQtyAmount(DtlData, NBCalContext);

            // Fix Item
            CalFileData.getInstance().CalFixAmount(33, DtlData.Amount, 1, NBCalContext);

            return;
        }

        // ReOpen Table
        if (DtlData.Status.IsReOpenSTS()) {
            // A reopened detail has its sign flipped. If it is not void, it is added to the static
            // DepositAmount for a later ExecuteAutoKey. If it is void, it is booked back to the
            // drawer with 0 as the second argument. No quantity is posted in either case.
            DtlData.Amount.ChangeSign();
            if (!DtlData.Status.IsVoidSTS()) {
                DepositAmount.Add(DtlData.Amount);
            }
            else {
                 // Clear/Correct
                 CalFileData.getInstance().CalFinDrawer(1, 0, DtlData.Amount, NBCalContext);
            }
            // Reopened details stop here, so none of the postings below apply to them.
            return;
        }

        // This is needed
        ReadPGM(DtlData.PGM);

        // Special handling for Old Detail
        if (DtlData.Status.IsOldDtlSTS()){
            DepositKeyPGM KeyPGM = new DepositKeyPGM();
            KeyPGM.ReadPGM(DtlData.PGM);

            // change Sign because of minus detail
            DtlData.Amount.ChangeSign();

            // Drawer
            if (IsKreditCalculation()) {
                // Old details go to drawer posting 3 with 1 under credit calculation, or to 1 with
                // -1 otherwise. They are then counted with quantity -1.
                CalFileData.getInstance().CalFinDrawer(3, 1, DtlData.Amount, NBCalContext);
            } else {
                CalFileData.getInstance().CalFinDrawer(1, -1, DtlData.Amount, NBCalContext);
            }

            // No VAT, Discount or Category Calculation
            // Calculation QTY
            DtlData.Quantity.SetInt(1);
            DtlData.Quantity.ShiftLeft(4);
            DtlData.Quantity.ChangeSign();
            CalFileData.getInstance().CalFreeQtyAmount(DtlData, NBCalContext);
            return;
        }

        // Unless the detail is NoCalc, its amount is sign-flipped and posted to the drawer. NoCalc
        // details keep their original sign for the quantity rule below.
        if (!DtlData.Status.IsNoCalcSTS()) {
            DtlData.Amount.ChangeSign();
            if (IsKreditCalculation()) {
                CalFileData.getInstance().CalFinDrawer(3, 1, DtlData.Amount, NBCalContext);
            } else {
                CalFileData.getInstance().CalFinDrawer(1, 1, DtlData.Amount, NBCalContext);
            }
        }

        // No VAT, Discount or Category Calculation
        if (!DtlData.Status.IsVoidSTS()) {
            // Calculation QTY if no VOID
            DtlData.Quantity.SetInt(1);
            DtlData.Quantity.ShiftLeft(4);
            // The quantity stays +1 when the amount is negative, the detail is a refund, or the
            // key is negative-value, and becomes -1 otherwise. A 5.00 deposit without NoCalc was
            // flipped to -5.00, so its quantity stays 1. Void details post no quantity at all.
            if (!DtlData.Amount.IsMinus() && !DtlData.Status.IsRefundSTS() && !IsNegativeValue())
                DtlData.Quantity.ChangeSign();
            CalFileData.getInstance().CalFreeQtyAmount(DtlData, NBCalContext);
        }
    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {
        OutString WriteString = new OutString();
        // DontPrint details give an empty OutString here as well.
        if (!DtlData.Status.IsDontPrintSTS()) {
            WriteString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(DtlData.ItemName, DtlData.Price, false));
        }
        return WriteString;
    }

    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
        //Do not ReCalculate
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

    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {
        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<>();

        // Only the negative-value flag adds a report line, otherwise the list comes back empty.
        // The training-clerk flag is passed through from MyIndex.
        ReadPGM(FuncData.ItemPGM);
        //Fix Item, Negative Value
        if (IsNegativeValue())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_NEGATIVE_VALUE), true)
                    , true, MyIndex.IsTrainingClerk));

        return FuncPrintData;
    }
}
