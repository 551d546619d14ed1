/*
 * Handles a tax function key in the register. ExecuteKey builds a detail row from the key's data,
 * takes the rate from TaxCalc by the row's program number, and shows the row on screen or appends
 * it as an end item. It then saves the row to the journal memo. DisplayWrite, WriteReceipt and
 * WriteJournal later format that row for the screen and the printers, and CalculateFile posts it
 * into the totals records. Tax-free rows use Entry for display and print and Amount for totals,
 * while the other tax types use Price or Entry.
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
import de.gartemex.android.cashreg.library.TaxCalc;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;

import java.util.ArrayList;
import java.util.List;

public class FinTAX implements FuncKey
{

    /**
     * Empty; the key keeps no function code of its own.
     */
    @Override
    public void SetFuncCode(int FuncCode)
    {

    }

    @Override
    public int ExecuteKey(KeyButton ClickedKey)
    {
        // The key button carries everything for the row: type, amounts, name and program number
        // are copied from it one by one.
        RegView TaxView = new RegView(MainActivity.getMainContext());
        TaxView.DetailItem.DtlType = ClickedKey.GetFunctionCode();
        TaxView.DetailItem.Amount.SetEBCD(ClickedKey.GetAmount());
        TaxView.DetailItem.Entry.SetEBCD(ClickedKey.GetQuantity());
        TaxView.DetailItem.Price.SetEBCD(ClickedKey.GetPrice());
        // Any positive key status marks the row to print a double dash line above it in
        // WriteReceipt and DisplayWrite.
        if(ClickedKey.GetStatus() > 0){ TaxView.DetailItem.Status.SetPrintDashLine(); }
        TaxView.DetailItem.ItemName = ClickedKey.GetKeyString();
        TaxView.DetailItem.PGM.SetEBCD(ClickedKey.GetFuncPGM());

        // The rate is looked up by the program number just stored on the row, so PGM must be set
        // before this call.
        TaxCalc.TaxData CurTaxData = new TaxCalc().GetTaxData(TaxView.DetailItem.PGM.GetInt());
        TaxView.DetailItem.Rate.SetEBCD(CurTaxData.RATE);
        // A non-blank link string flags the row with ReporterCalcSTS; an all-space link string
        // counts as blank because of trim().
        if(!ClickedKey.GetLinkString().trim().isEmpty()){ TaxView.DetailItem.Status.SetReporterCalcSTS(); }

        /* Display */
        if(! GeneralSysPGM.getInstance().IsNoTaxOnScreen())
        {
            // Tax-free rows show Entry, while every other tax type shows Price.
            if(TaxView.DetailItem.DtlType == DTLTYPE.TAXFREE_TYPE)
            {
                TaxView.SetDispData(MakeFMT.getInstance().CharAmount(TaxView.DetailItem.ItemName,TaxView.DetailItem.Entry, false));
            }
            else
            {
                TaxView.SetDispData(MakeFMT.getInstance().CharAmount(TaxView.DetailItem.ItemName,TaxView.DetailItem.Price, false));
            }
            MainActivity.MainDisp.AddMainDisplay(TaxView);
        }
        else
        {
            // With tax hidden on screen, the row goes to the end items instead of the main
            // display, but it is still saved to the journal below.
            MainActivity.MainDisp.AddEndItem(TaxView.DetailItem);
        }

        // The journal save runs on both display paths, so every executed tax key leaves a journal
        // record.
        JMemo.getInstance().SaveJMemoData(CurrentReg.GlobalIndex, TaxView.DetailItem);
        return 0;
      }

    /**
     * Returns null for every input; this key contributes no index value.
     */
    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context)
    {
        return null;
    }

    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl)
    {
    }

    /**
     * Returns null; the key produces no order-printer output.
     */
    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType)
    {
        return null;
    }

    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType)
    {
        OutString PrintString = new OutString();
        PrintFMT PrtFMT = new PrintFMT(PrinterType);

        // The dash line is printed before any tax text. In one-line mode, the tax head line
        // follows it, so the head line appears only on rows flagged with a dash line.
        if (DtlData.Status.IsPrintDashLine())
        {
            PrintString.SetStringBuffer(PrtFMT.PrintDoubleDashLine());
            if (GeneralSysPGM.getInstance().IsRctPrintTAXOneLine())
            {
                PrintString.SetStringBuffer(PrtFMT.CreateTaxHeadLine());
            }
        }
        // Multi-line mode. For tax-free rows, only the first enabled option among TAGross, TAXN
        // and TAN prints, and TAXN and TAN produce the same name-plus-Entry line. For other rows,
        // TAGross and TAXN are checked separately, so both lines can print.
        if (GeneralSysPGM.getInstance().IsRctPrintTAXOneLine() == false)
        {
            if (DtlData.DtlType == DTLTYPE.TAXFREE_TYPE)
            {
                if (GeneralSysPGM.getInstance().IsRctPrintTAGross())
                {
                    PrintString.SetOutStringBuffer(PrtFMT.CharAmount(new SpecialChar().GetTaxTotalString(), DtlData.Entry));
                }
                else if (GeneralSysPGM.getInstance().IsRctPrintTAXN() == true)
                {
                    PrintString.SetOutStringBuffer(PrtFMT.CharAmount(DtlData.ItemName, DtlData.Entry));
                }
                else if (GeneralSysPGM.getInstance().IsRctPrintTAN() == true)
                {
                    PrintString.SetOutStringBuffer(PrtFMT.CharAmount(DtlData.ItemName, DtlData.Entry));
                }
            }
            else
            {
                if (GeneralSysPGM.getInstance().IsRctPrintTAGross())
                {
                    PrintString.SetOutStringBuffer(PrtFMT.CharAmount(new SpecialChar().GetTaxTotalString(), DtlData.Entry));
                }
                if (GeneralSysPGM.getInstance().IsRctPrintTAXN() == true)
                {
                    PrintString.SetOutStringBuffer(PrtFMT.CharAmount(DtlData.ItemName, DtlData.Price));
                }
            }
        }
        else
        {
            // In one-line mode, only tax-free rows print anything. PrintTaxLine gets the trimmed
            // name plus Amount, Price and Entry together, and other tax types add no text here.
            if (DtlData.DtlType == DTLTYPE.TAXFREE_TYPE)
            {
                PrintString.SetStringBuffer(PrtFMT.PrintTaxLine(DtlData.ItemName.trim(), DtlData.Amount, DtlData.Price, DtlData.Entry));
            }
        }

        return PrintString;
    }

    /**
     * The journal uses exactly the receipt text for the same printer type.
     */
    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType)
    {
        return WriteReceipt(DtlData, PrinterType);
    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index)
    {
        // Postings use the context from GetCopyOfContext with the current clerk set. A voided row
        // sets CalReverse so the amounts are posted in reverse.
        CalFileContext.CalContext FinContext = CalFileContext.getInstance().GetCopyOfContext();
        int CalTaxRecNo=0;
        FinContext.ClerkNo.SetEBCD(Index.CurrentClerkNo);
        if(DtlData.Status.IsVoidSTS()){ FinContext.CalReverse = true; }


        // Program digit GetDigitData(20,1) equal to 9 selects the record set 57–63 instead of
        // 39–56. For example, DtlType 14 posts Entry to record 59 in this branch, or Price to
        // record 45 in the branch below.
        if (DtlData.PGM.GetDigitData(20,1) == 9)
        {
            switch (DtlData.DtlType)
            {
                case 10: CalTaxRecNo = 57; break;
                case 12: CalTaxRecNo = 58; break;
                case 14: CalTaxRecNo = 59; break;
                case 16: CalTaxRecNo = 60; break;
                case 18: CalTaxRecNo = 61; break;
                case 20: CalTaxRecNo = 62; break;
            }
            // Tax-free rows always post Amount to a fixed record (63 here, 56 below), whatever
            // record number the switch chose. A DtlType outside 10–20 leaves CalTaxRecNo at 0,
            // which is then passed on as is.
            if(DtlData.DtlType == DTLTYPE.TAXFREE_TYPE)
            {
                CalFileData.getInstance().CalFinTax(63, DtlData.Amount, FinContext);
            }
            else
            {
                CalFileData.getInstance().CalFinTax(CalTaxRecNo,DtlData.Entry, FinContext);
            }
            // Returning here keeps the second record set below from being posted as well.
            return;
        }
        switch (DtlData.DtlType)
        {
            case 10: CalTaxRecNo = 39; break;
            case 12: CalTaxRecNo = 42; break;
            case 14: CalTaxRecNo = 45; break;
            case 16: CalTaxRecNo = 48; break;
            case 18: CalTaxRecNo = 51; break;
            case 20: CalTaxRecNo = 54; break;
        }
        if(DtlData.DtlType == DTLTYPE.TAXFREE_TYPE)
        {
            CalFileData.getInstance().CalFinTax(56, DtlData.Amount, FinContext);
        }
        else
        {
            CalFileData.getInstance().CalFinTax(CalTaxRecNo,DtlData.Price, FinContext);
        }

        return;
    }

    /**
     * Builds the screen text the same way ExecuteKey does: optional double dash line, then the
     * name with Entry for tax-free rows or Price otherwise.
     */
    @Override
    public OutString DisplayWrite(EDetailReg DtlData)
    {
        OutString PrintString = new OutString();
        if (DtlData.Status.IsPrintDashLine()) { PrintString.SetStringBuffer(MakeFMT.getInstance().PrintDoubleDashLine()); }

        if(DtlData.DtlType == DTLTYPE.TAXFREE_TYPE)
        {
            PrintString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(DtlData.ItemName, DtlData.Entry, false));
        }
        else
        {
            PrintString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(DtlData.ItemName, DtlData.Price, false));
        }
         return PrintString;
    }

    /**
     * Returns a newly constructed EBCD, not null; this key performs no recalculation.
     */
    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc)
    {
        return new EBCD();
    }

    @Override
    public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail)
    {
        return null;
    }

    @Override
    public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail)
    {
        return null;
    }

    /**
     * Returns an empty list, so this key adds no report lines.
     */
    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex)
    {
        return new ArrayList<>();
    }
}
