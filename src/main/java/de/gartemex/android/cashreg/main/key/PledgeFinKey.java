/*
 * Finishes a sale in pledge mode. ExecuteKey turns the subtotal into a total through
 * CalculateIndex, then shows and journals a PLEDGEFIN detail and updates the customer, info and
 * keypad displays. It saves the details, closes the TSE transaction when enabled, and stores and
 * releases the check. Receipt calculation and printing go to a background task working on copies
 * of the index and details. ExecuteAutoKey runs the same finish from the programmed function
 * record instead of a pressed key.
 */
package de.gartemex.android.cashreg.main.key;

import android.os.AsyncTask;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.database.buffer.CalcDetailDB;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.Pax.PaxInternalDisplay;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.TaxCalc;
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
import de.gartemex.android.cashreg.main.gui.MainDisplay;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.print.Receipt;

import java.util.ArrayList;
import java.util.List;

public class PledgeFinKey implements FuncKey {
    public void SetFuncCode(int FC)
    {

    }

    /**
     * Rejected outside pledge mode, and also when digits have been keyed.
     */
    public int ExecuteKey(KeyButton ClickedKey) {

// Ist PledgeModus angeschaltet
        if (!RegStatus.getInstance().IsInPledgeMode())
            return ErrorNo.ERR_WRONGKEY;

        if (MainActivity.KeyPad.GetTenKeyData().KeyCount > 0)
            return ErrorNo.ERR_FIXENTRY;

        EBCD SubTotal = new EBCD();
        EBCD Entry = new EBCD();
        RegView ItemView = new RegView(MainActivity.getMainContext(), false);
        final EIndexReg MyIndex = CurrentReg.getInstance().GetCurrentIndex();

        // The subtotal is saved first because CalculateIndex clears STAmount; the saved value
        // feeds the total view.
        SubTotal.SetEBCD(MyIndex.STAmount);
        CalculateIndex(ItemView.DetailItem, MyIndex, CalFileContext.getInstance().GetCurrentContext());

        Entry.SetEBCD(MyIndex.TLAmount);
        ItemView.DetailItem.Amount.SetEBCD(MyIndex.TLAmount);

        new FinalizeKey().CreateTotalView(MyIndex.TLAmount, SubTotal, false);
        // TLALLAmount keeps the total, since TLAmount is cleared further down.
        MyIndex.TLALLAmount.SetEBCD(MyIndex.TLAmount);

        ItemView.DetailItem.RndCode = ClickedKey.GetFuncRecordNo();
        ItemView.DetailItem.FunctionCode = FuncCode.FC_PLEDGEFIN;
        ItemView.DetailItem.PGM.SetEBCD(ClickedKey.GetFuncPGM());
        ItemView.DetailItem.DtlType = DTLTYPE.PLEDGEFIN_TYPE;
        ItemView.SetDispData(MakeFMT.getInstance().CharAmount(ClickedKey.GetKeyString(), ItemView.DetailItem.Amount, false));
        ItemView.SetUnderline();

        MainActivity.MainDisp.AddMainDisplay(ItemView);

        // Done after the display line is built, so only the journal entry and later outputs see
        // the changed decimal count.
        ItemView.DetailItem.Amount.SetDpCt(0);
        ItemView.DetailItem.ItemName = ClickedKey.GetKeyString();
        JMemo.getInstance().SaveJMemoData(MyIndex, ItemView.DetailItem);

        MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringAmtForKeyPad(ClickedKey.GetKeyString(), ItemView.DetailItem.Amount));

        // TLAmount is cleared only after the total has reached the detail, the display line and
        // the journal.
        MyIndex.TLAmount.Clear();

        new CustomerDisplay().Write(ClickedKey.GetKeyString(), ItemView.DetailItem.Amount);
        MainActivity.InfoDisp.UpdateBalance(ItemView.DetailItem.Amount);

        ItemView.DetailItem.Price.SetEBCD(ItemView.DetailItem.Amount);

        new FinalizeKey().CreateTaxView(null);

        new PledgeKey().CalculatePledgeAmt();

        List<EDetailReg> Detail = new ArrayList<EDetailReg>();
        Detail.addAll(MainActivity.MainDisp.GetNewDetailData(true));
        new CalcDetailDB().SaveDetailData(Detail);

        new PaxInternalDisplay().Write(ClickedKey.GetKeyString(), ItemView.DetailItem.Amount, MyIndex);

        RegMode.ClearRegistrationStatus();

        MyIndex.CheckSTS = 2;
        // The TSE close uses the TSE detail data from the display together with the saved detail
        // list.
        if (DevDefine.UseTSESpec())
            WormAPI.getInstance().FinnishTSETransaction(MyIndex, MainActivity.MainDisp.GetTSEDetailData(), Detail, 0);

        // Index first, then its details, then the check number is released; the journal memo is
        // ended after that.
        CurrentReg.getInstance().PutIndex(MyIndex.CheckNo, MyIndex);
        CurrentReg.getInstance().PutDetail(MyIndex.CheckNo);
        CurrentReg.getInstance().ReleaseIndex(MyIndex.CheckNo);

        JMemo.getInstance().EndJMemo(MyIndex);

        RegStatus.getInstance().ClearFinalStatus();
        MainDisplay.StartFinDelayDispClear();

        FinalizeKey.FinType = 0;

        // The background task gets this copy of the index and details rather than the live index.
        FinalizeKey.CheckMemory MyCheck = new FinalizeKey.CheckMemory();
        MyCheck.Detail.addAll(Detail);
        MyCheck.MyIndex.Copy(MyIndex);

        // Runs on the thread pool, so ExecuteKey returns 0 while the receipt is still being built.
        new RctPrintExecute().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, MyCheck);

        return 0;
    }

    /**
     * Looks up the keyboard function record of FC_PLEDGEFIN; DBRecNo 0 means none is programmed,
     * and ERR_WRONGKEY is returned. Otherwise a KeyButton is filled with its text, program and
     * trimmed function ID and passed to ExecuteKey, so all of its checks still apply.
     */
    public int ExecuteAutoKey() {

        FunctionDB FuncDB = new FunctionDB(MainActivity.getMainContext());

        FunctionDB.FuncPGMData FuncData = new FunctionDB.FuncPGMData();
        FuncData = FuncDB.GetKeyBoardFuncCode(FuncCode.FC_PLEDGEFIN);
        if (FuncData.DBRecNo == 0)
            return ErrorNo.ERR_WRONGKEY;

        KeyButton ClickedKey = new KeyButton(MainActivity.getMainContext());
        ClickedKey.SetFunctionCode(FuncCode.FC_PLEDGEFIN);
        ClickedKey.SetKeyString(FuncData.ItemText);
        ClickedKey.SetFuncPGM(FuncData.ItemPGM);
        ClickedKey.SetFuncRecordNo(FuncData.FunctionID.trim());

        return ExecuteKey(ClickedKey);
    }

    /**
     * Moves the subtotal into the total and clears STAmount. It then adds, for each tax number 1
     * to 6 whose CalType is 2, the tax computed from the matching Index.Tax field; other tax types
     * add nothing. Returns the same TLAmount object it changed.
     */
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {

        Index.TLAmount.Add(Index.STAmount);
        Index.STAmount.Clear();

        TaxCalc TaxCalculation = new TaxCalc();
        for (int TaxNo = 1; TaxNo <= 6; TaxNo++) {
            TaxCalc.TaxData CurTaxData = TaxCalculation.GetTaxData(TaxNo);
            if (CurTaxData.CalType == 2) {

                TaxCalc.TaxCalData AddTaxData;
                EBCD CalcTax = new EBCD();

                AddTaxData = new TaxCalc.TaxCalData();
                switch (TaxNo) {
                    case 1:
                        CalcTax = Index.Tax1;
                        break;
                    case 2:
                        CalcTax = Index.Tax2;
                        break;
                    case 3:
                        CalcTax = Index.Tax3;
                        break;
                    case 4:
                        CalcTax = Index.Tax4;
                        break;
                    case 5:
                        CalcTax = Index.Tax5;
                        break;
                    case 6:
                        CalcTax = Index.Tax6;
                        break;
                }

                AddTaxData = TaxCalculation.DoTaxCalculation(TaxNo, CalcTax);
                Index.TLAmount.Add(AddTaxData.Ta);

            }
        }


        // Rounding on the digit read by GetDigitData(1, 1): 0 to 2 becomes 0, 3 to 7 becomes 5,
        // and 8 or 9 adds 10 and becomes 0. The difference, e.g. 10-8=2, 5-3=2 or 0-1=-1, is
        // posted to fixed total 23 in the current context.
        if (GeneralSysPGM.getInstance().IsSwissRounding()) {
            EBCD Round = new EBCD(Index.TLAmount.GetDigitData(1, 1));

            if (Round.GetInt() > 2 && Round.GetInt() < 8)
                Index.TLAmount.SetDigitData(1, 1, 5);
            else {
                if (Round.GetInt() > 7)
                    Index.TLAmount.Add(10);
                Index.TLAmount.SetDigitData(1, 1, 0);
            }

            EBCD CalcValue = new EBCD();

            if (Round.GetInt() >= 8)
                CalcValue.SetInt(10);
            else
            if (Round.GetInt() <= 2)
                CalcValue.SetInt(0);
            else
                CalcValue.SetInt(5);

            CalcValue.Sub(Round);

            CalFileData.getInstance().CalFixAmount(23, CalcValue, 0, CalFileContext.getInstance().GetCurrentContext());
        }

        return Index.TLAmount;
    }

    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
    }

    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    /**
     * Receipt and journal print the name together with the amount.
     */
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
        OutString PrintString = new OutString();
        PrintString.SetOutStringBuffer(new PrintFMT(PrinterType).CharAmount(DtlData.ItemName, DtlData.Amount));
        return PrintString;
    }

    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        return WriteReceipt(DtlData, PrinterType);
    }

    /**
     * Negates Price and Amount on the detail itself, then posts Price to fixed total 24 and the
     * detail as a free amount; a second call on the same detail would flip the signs back.
     */
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
        DtlData.Price.ChangeSign();
        DtlData.Amount.ChangeSign();
        CalFileData.getInstance().CalFixAmount(24, DtlData.Price, 1, CalFileContext.getInstance().GetCurrentContext());
        CalFileData.getInstance().CalFreeAmount(DtlData, CalFileContext.getInstance().GetCurrentContext());
    }

    public OutString DisplayWrite(EDetailReg DtlData) {
        OutString PrintString = new OutString();
        PrintString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(DtlData.ItemName, DtlData.Amount, false));
        return PrintString;
    }

    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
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

    private class RctPrintExecute extends AsyncTask<FinalizeKey.CheckMemory, Void, Void> {

        /**
         * Works on its own copies of the index and detail list, and runs the final detail
         * calculation before saving the guest receipt and building the post receipt.
         */
        protected Void doInBackground(FinalizeKey.CheckMemory... params) {
            EIndexReg MyIndex = new EIndexReg();
            List<EDetailReg> Detail = new ArrayList<EDetailReg>();

            MyIndex.Copy(params[0].MyIndex);
            Detail.addAll(params[0].Detail);

            CalDetailFile.getInstance().StartDtlFinCalculation(MyIndex);
            Receipt.getInstance().SaveGuestReceipt(MyIndex);
            Receipt.getInstance().CreatePostReceipt(MyIndex, Detail, true, false);

            return null;
        }
    }
}
