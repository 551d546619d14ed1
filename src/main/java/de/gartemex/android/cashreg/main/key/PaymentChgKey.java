/*
 * Handles a media change on a closed payment. A press of the payment-change key opens a journal
 * memo with a header line. The next media key, with a keyed amount, books that amount negated and
 * voided on the old media. A further media key books the same amount as a positive value on the
 * new media and closes the change. The static StatusChg carries the step across ExecuteKey calls,
 * and ChangeAmount carries the keyed amount from the first media press to the second.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.database.buffer.CalcDetailDB;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.WormAPI;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.print.Receipt;

import java.util.ArrayList;
import java.util.List;

public class PaymentChgKey implements FuncKey {
    /**
     * Static, so the step survives between separate key presses and key objects; ExecuteKey reads
     * it to decide whether an amount must be keyed and which detail to build.
     */
    public static int StatusChg;
    /**
     * Detail type of the reversed media, recorded when the first media detail is booked.
     */
    public static int LastDtlType;
    /**
     * Amount keyed with the first media key; the second media detail reuses it unchanged.
     */
    public static EBCD ChangeAmount;

    /**
     * Steps of a change in order; the static block starts StatusChg at 0, which is StartChange.
     */
    private static final int StartChange = 0;
    private static final int FirstChange = 1;
    private static final int EndChange = 2;
    private static final int FinChange = 3;

    static {
        StatusChg = 0;
        LastDtlType = DTLTYPE.NULL_TYPE;
        ChangeAmount = new EBCD();

    }

    public void SetFuncCode(int FC)
    {

    }
    /**
     * Every press of the payment-change key or a media key comes through here; returns 0 to go on,
     * an ErrorNo code to reject, -1 when a linked function area was opened instead, or
     * ERR_FINCHANGE once the change is complete.
     */
    public int ExecuteKey(KeyButton ClickedKey) {
// Hat die Taste eine Verknüpfung, wird stattdessen der Funktionsbereich geöffnet
        if (CreateFunctionArea(ClickedKey.GetLinkString(), ClickedKey.GetKeyString(), ClickedKey.GetFuncRecordNo()) == -1)
            return -1;

        if (ClickedKey.GetFunctionCode() == FuncCode.FC_PAYMENTCHG) {

            // While RegStatus flag 8 is set, the change cannot be started.
            if (RegStatus.getInstance().IsStatus(8))
                return ErrorNo.ERR_RF_OPERATION;
            EDetailReg PaymentChgDtl = new EDetailReg();

            // Registration status must be set before anything goes to the display or journal; on
            // failure the error held by ErrorNo is returned.
            if (!RegMode.SetRegistrationStatus())
                return ErrorNo.getInstance().GetError();

            StringBuffer PayString = new StringBuffer();
            // Dots and spaces are appended, then the text is cut to 24 characters, e.g. key text
            // "Cash" gives "Cash ......" padded with spaces to 24; a trimmed key text of 17
            // characters or less keeps all six dots, and a longer one loses some or all of them.
            PayString.append(ClickedKey.GetKeyString().trim()).append(" ......                            ");
            PayString.setLength(24);

            PaymentChgDtl.FunctionCode = ClickedKey.GetFunctionCode();
            PaymentChgDtl.RndCode = ClickedKey.GetFuncRecordNo();
            PaymentChgDtl.ItemName = PayString.toString();
            PaymentChgDtl.DtlType = DTLTYPE.PAYMENT_CHG_TYPE;
            PaymentChgDtl.PGM.SetEBCD(ClickedKey.GetFuncPGM());
            PaymentChgDtl.LinkFuncCode = ClickedKey.GetFunctionCode();
            PaymentChgDtl.LinkRndCode = ClickedKey.GetFuncRecordNo();
            PaymentChgDtl.Status.SetNoCalcCustNo();

            WriteDisplay(PaymentChgDtl, false);

            if (!GeneralSysPGM.getInstance().IsNoAutoCalc())
                CurrentReg.getInstance().GetCurrentIndex().CustCt = 1;

            // The memo started here is ended only in the FinChange step, so the header and both
            // media details sit in one memo.
            JMemo.getInstance().StartJMemo(CurrentReg.getInstance().GetCurrentIndex());
            JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), PaymentChgDtl);

            StatusChg = FirstChange;

        } else {
            // Only the first media key after the header takes an amount: it needs 1 to 14 digits
            // and no decimal point. Every later press must come without an entry.
            if (StatusChg == FirstChange) {
                if (MainActivity.KeyPad.GetTenKeyData().KeyCount == 0)
                    return ErrorNo.ERR_ENTRY_ZERO;
                if (MainActivity.KeyPad.GetTenKeyData().KeyCount > 14)
                    return ErrorNo.ERR_ENTRY_GREAT;
                if (MainActivity.KeyPad.GetEntry().GetDecimalDigit() > 0)
                    return ErrorNo.ERR_WRONG_DOT_PLU;

                ChangeAmount.SetEBCD(MainActivity.KeyPad.MoveEntry());
            } else {
                if (MainActivity.KeyPad.GetTenKeyData().KeyCount > 0)
                    return ErrorNo.ERR_ENTRY_NOTALLOWED;
            }

            // Function codes not listed in the switch keep CASH_TYPE.
            int DtlType = DTLTYPE.CASH_TYPE;
            switch (ClickedKey.GetFunctionCode()) {
                case FuncCode.FC_CASH:
                    DtlType = DTLTYPE.CASH_TYPE;
                    break;
                case FuncCode.FC_CHEQUE:
                    DtlType = DTLTYPE.CHEQUE_TYPE;
                    break;
                case FuncCode.FC_CREDIT:
                    DtlType = DTLTYPE.CREDIT_TYPE;
                    break;
                case FuncCode.FC_CARD:
                    DtlType = DTLTYPE.CARD_TYPE;
                    break;
                case FuncCode.FC_COUPON:
                    DtlType = DTLTYPE.COUPON_FIN_TYPE;
                    break;
            }

            // Only function codes up to 5 build a detail; for any other code StatusChg is left as
            // it was.
            if (ClickedKey.GetFunctionCode() <= 5) {
                EDetailReg CashChgDtl = new EDetailReg();
                // First media press reverses the old media, e.g. a keyed 500 gives Amount -500
                // while Price stays 500, and the detail is flagged void; the step moves to
                // EndChange.
                if (StatusChg == FirstChange) {
                    StatusChg = EndChange;
                    CashChgDtl.FunctionCode = ClickedKey.GetFunctionCode();
                    CashChgDtl.RndCode = ClickedKey.GetFuncRecordNo();
                    CashChgDtl.ItemName = ClickedKey.GetKeyString();
                    CashChgDtl.DtlType = DtlType;
                    CashChgDtl.PGM.SetEBCD(ClickedKey.GetFuncPGM());
                    CashChgDtl.Amount.SetEBCD(ChangeAmount);
                    CashChgDtl.Amount.ChangeSign();
                    // Coupon details also carry the amount in Entry.
                    if (ClickedKey.GetFunctionCode() == FuncCode.FC_COUPON)
                        CashChgDtl.Entry.SetEBCD(ChangeAmount);
                    CashChgDtl.Price.SetEBCD(ChangeAmount);
                    CashChgDtl.Status.SetNoCalcCustNo();
                    CashChgDtl.Status.SetVoidSTS();

                    WriteDisplay(CashChgDtl, false);
                    JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), CashChgDtl);

                    LastDtlType = DtlType;
                } else {
                    // Any later media press books the same ChangeAmount with a positive sign and
                    // no void flag, then sets FinChange so the closing block below runs in this
                    // same call.
                    StatusChg = FinChange;
                    CashChgDtl.FunctionCode = ClickedKey.GetFunctionCode();
                    CashChgDtl.RndCode = ClickedKey.GetFuncRecordNo();
                    CashChgDtl.ItemName = ClickedKey.GetKeyString();
                    CashChgDtl.DtlType = DtlType;
                    CashChgDtl.PGM.SetEBCD(ClickedKey.GetFuncPGM());
                    CashChgDtl.Amount.SetEBCD(ChangeAmount);
                    if (ClickedKey.GetFunctionCode() == FuncCode.FC_COUPON)
                        CashChgDtl.Entry.SetEBCD(ChangeAmount);
                    CashChgDtl.Price.SetEBCD(ChangeAmount);
                    CashChgDtl.Status.SetNoCalcCustNo();

                    WriteDisplay(CashChgDtl, false);
                    JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), CashChgDtl);
                }
            }

            // Closing order: the new detail list is taken before the memo ends, and the TSE
            // transaction (when enabled) is finished with that list. Details are then saved and
            // the file calculation started, and only after that the post receipt is built and the
            // index and details are released.
            if (StatusChg == FinChange) {
                RegStatus.getInstance().ClearFinalStatus();

                List<EDetailReg> AllDetail = new ArrayList<EDetailReg>();
                AllDetail.addAll(MainActivity.MainDisp.GetNewDetailData(true));

                JMemo.getInstance().EndJMemo(CurrentReg.getInstance().GetCurrentIndex());
                if (DevDefine.UseTSESpec())
                    WormAPI.getInstance().FinnishTSESingleTransaction(CurrentReg.getInstance().GetCurrentIndex(), AllDetail);

                new CalcDetailDB().SaveDetailData(AllDetail);
                CalDetailFile.getInstance().StartDtlFinCalculation(CurrentReg.getInstance().GetCurrentIndex());

                CurrentReg.getInstance().GetCurrentIndex().CheckSTS = 2;
                Receipt.getInstance().CreatePostReceipt(CurrentReg.getInstance().GetCurrentIndex(), AllDetail, false, false);
                CurrentReg.getInstance().PutAllRelease(CurrentReg.getInstance().GetCurrentIndex(), MainActivity.MainDisp.GetDetailData());

                // The finished change is reported with ERR_FINCHANGE instead of 0.
                return ErrorNo.ERR_FINCHANGE;
            }

        }

        return 0;
    }

    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context)
    {
        return null;
    }

    /**
     * Header details (PAYMENT_CHG_TYPE) show only their padded name, while media details show the
     * name with the signed amount.
     */
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
        RegView ChangePaymentView = new RegView(MainActivity.getMainContext(), true);

        if (DtlData.DtlType == DTLTYPE.PAYMENT_CHG_TYPE) {
            ChangePaymentView.DetailItem = DtlData;
            ChangePaymentView.IsOldDtl = IsOldDtl;
            ChangePaymentView.SetDispData(MakeFMT.getInstance().Char(ChangePaymentView.DetailItem.ItemName.toString(), false, false, 0, false));
        } else {
            ChangePaymentView.DetailItem = DtlData;
            ChangePaymentView.IsOldDtl = IsOldDtl;
            ChangePaymentView.SetDispData(MakeFMT.getInstance().CharAmount(DtlData.ItemName, DtlData.Amount, false));
        }

        MainActivity.MainDisp.AddMainDisplay(ChangePaymentView);
    }

    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    /**
     * Receipt and journal both print only the item name, without an amount.
     */
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType)
    {
        OutString PrintString = new OutString();
        PrintString.SetOutStringBuffer(new PrintFMT(PrinterType).Char(DtlData.ItemName, false, false, 0, false));
        return PrintString;
    }

    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        return WriteReceipt(DtlData, PrinterType);
    }

    /**
     * Prepares a detail for file calculation. Trailing dots of the trimmed name become spaces,
     * e.g. "Cash ......" becomes "Cash" followed by seven spaces, and the name is written back to
     * the passed detail. The quantity is then set to 10000 and counted with CalFreeQuantity on a
     * copy of the calculation context.
     */
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
        CalFileContext.CalContext FinContext;

        FinContext = CalFileContext.getInstance().GetCopyOfContext();
        StringBuffer KeyName = new StringBuffer();
        char[] KeyString = DtlData.ItemName.trim().toCharArray();
        for (int n = KeyString.length - 1; n > 0; n--)
        {
            if (KeyString[n] == '.')
                KeyString[n] = ' ';
            else
            if (KeyString[n] != '.')
                break;
        }
        KeyName.append(KeyString);
        DtlData.ItemName = KeyName.toString();
        DtlData.Quantity.SetInt(10000);
        CalFileData.getInstance().CalFreeQuantity(DtlData, FinContext);

    }

    public OutString DisplayWrite(EDetailReg DtlData)
    {
        OutString PrintString = new OutString();
        PrintString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.ItemName, false, false, 0, true));
        return PrintString;
    }

    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc){
        return new EBCD();
    }

    public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) {
        return null;
    }

    public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) {
        return null;
    }

    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {
        return new ArrayList<PrintBufferDB.PrintData>();
    }

    /**
     * A blank link returns 0 and the key runs normally; otherwise the function area named by the
     * link is opened and -1 tells ExecuteKey to stop.
     */
    public int CreateFunctionArea(String Link, String KeyName, String RndCode) {

        if (Link.trim().length() == 0)
            return 0;

        MainActivity.FuncDisp.CreateFunctionArea(Link, KeyName, RndCode);
        return -1;
    }
}
