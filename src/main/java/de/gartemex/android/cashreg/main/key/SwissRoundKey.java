/*
 * Records a rounding amount as its own detail line: ExecuteKey builds a SWISS_RND_TYPE detail from
 * the key's amount and a fixed name, shows it through WriteDisplay and saves it to the journal
 * memo under CurrentReg.GlobalIndex. The don't-print status, set from the key's status, decides
 * what every later step does. Display, receipt, journal and DisplayWrite produce text only for
 * details without it, while CalculateFile books the amount only for details with it. The remaining
 * FuncKey members return null, an empty list or a new EBCD.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;

import java.util.ArrayList;
import java.util.List;

public class SwissRoundKey implements FuncKey {

    @Override
    public void SetFuncCode(int FuncCode) {

    }

    @Override
    public int ExecuteKey(KeyButton ClickedKey) {

        // Create Detail
        RegView RoundView = new RegView(MainActivity.getMainContext(),false);
        RoundView.DetailItem.DtlType = DTLTYPE.SWISS_RND_TYPE;

        // Insert
        RoundView.DetailItem.Amount.SetEBCD(ClickedKey.GetAmount());
        // ItemName should be fixed
        SpecialChar SpecialString = new SpecialChar();
        // The name comes from SpecialChar rather than from the key text, so every rounding line
        // carries the same label whatever the key's caption.
        RoundView.DetailItem.ItemName = SpecialString.GetSwissRoundString();

        // A key status of 0 marks the detail as don't-print; that mark hides it on display and
        // paper, but it is also the only case in which CalculateFile books it.
        if (ClickedKey.GetStatus() == 0)
            RoundView.DetailItem.Status.SetDontPrintSTS();

        // Complete detail for printing
        // Write ItemName and amount to display
        WriteDisplay(RoundView.DetailItem,false);

        // Write Detail to Table
        JMemo.getInstance().SaveJMemoData(CurrentReg.GlobalIndex, RoundView.DetailItem);

        // Always returns 0; this method has no error path.
        return (0);
    }

    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
        return null;
    }

    @Override
    public void WriteDisplay(EDetailReg DtlData,boolean IsOldDtl) {

        // The view is added to the main display even for don't-print details, and then holds
        // neither the copied detail nor any display text.
        RegView ItemView = new RegView(MainActivity.getMainContext(),false);
        OutString PrintString = new OutString();

        if (!DtlData.Status.IsDontPrintSTS()) {

            // The view gets its own copy of the detail rather than a reference to DtlData.
            DtlData.CopyDetail(ItemView.DetailItem);

            PrintString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(DtlData.ItemName, DtlData.Amount, false));
            ItemView.SetDispData(PrintString);
        }

        MainActivity.MainDisp.AddMainDisplay(ItemView);
    }

    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {

        OutString PrintString = new OutString();
        PrintFMT WriteFMT;

        // For don't-print details the returned OutString is empty rather than null, so callers get
        // no text but still an object to work with.
        if (!DtlData.Status.IsDontPrintSTS()) {
            WriteFMT = new PrintFMT(PrinterType);
            PrintString.SetOutStringBuffer(WriteFMT.RoundCharAmount(DtlData.ItemName, DtlData.Amount));
        }
        return PrintString;
    }

    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {

        // Journal output is identical to the receipt, including the empty result for don't-print
        // details.
        return (WriteReceipt(DtlData,PrinterType));

    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {

        // Only don't-print details reach the file totals; printed ones are skipped here entirely.
        if (DtlData.Status.IsDontPrintSTS()) {
            // The sign change works on DtlData.Amount itself, so a voided detail keeps the negated
            // amount after this call, and a second call on the same object would flip it back.
            if (DtlData.Status.IsVoidSTS())
                DtlData.Amount.ChangeSign();

            CalFileData.getInstance().CalFixAmount(23, DtlData.Amount, 0,
                    CalFileContext.getInstance().GetCurrentContext());
        }
    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {

        OutString PrintString = new OutString();

        // Uses MakeFMT.RoundCharAmount, whereas WriteDisplay formats the same two fields with
        // MakeFMT.CharAmount.
        if (!DtlData.Status.IsDontPrintSTS())
            PrintString.SetOutStringBuffer(MakeFMT.getInstance().RoundCharAmount(DtlData.ItemName, DtlData.Amount));

        return PrintString;
    }

    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
        // Returns a newly constructed EBCD rather than null, so callers always get an object to
        // read.
        EBCD Amount = new EBCD();

        return Amount;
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
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID,
                                                              PrintFMT PrintFormat, EIndexReg MyIndex) {

        // An empty list, not null, so callers can iterate without a null check.
        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();

        return (FuncPrintData);

    }

}
