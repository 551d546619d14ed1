/*
 * Turns sub-department sales totals into print lines for the report printer and hands them to the
 * print buffer and the print queue. StartReport looks up the printer and calls the six-argument
 * CreateReport. That overload picks current or period sales, optionally fills the shared
 * SubDepartment fields and the gross amount, delegates the body to the seven-argument overload,
 * and adds the footer. CreateA4Report builds the same body for the A4 layout. Write2JMemo writes
 * only a heading block to the journal memo.
 */
package de.gartemex.android.cashreg.Report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.database.sales.SubDeptSalesDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriSubDeptSalesDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;
import de.gartemex.android.cashreg.reporter.reports.SubDepartment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SubDeptReport {

    /**
     * Writes nothing when Parameter is zero; otherwise it stores the headline, header and date
     * line for report code 3 in the journal memo.
     */
    public void Write2JMemo(EBCD Parameter) {
        if (!Parameter.IsZero()) {
            ReportFMT PrintFormat = new ReportFMT(MainActivity.getMainContext().getString(R.string.UP_370));
            JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeadLine(3, true));
            // The digit test on Parameter fills the same header argument that CreateReport fills
            // with IsPeriod.
            JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeader(3, 1, Parameter.IsDigitData(4, 1)));
            JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportDateLine());
        }
    }

    /**
     * Mode 1 queues a job tagged with this report's code and a result callback; every other mode
     * queues a plain job with code 0 and no callback.
     */
    public void StartReport(int Mode, boolean DontCut, boolean PrintHeader, boolean PrintFooter, boolean IsPeriod) {
        PrinterDB CurPrinter = new PrinterDB();
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
        PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
        // A record number of 0 from the name lookup stops the report before a job number is taken
        // or any line is built.
        if (PrinterTypeData.DBRecNo == 0) return;
        // The job number is taken before building because every print line carries it as its
        // PrintID.
        int PrinterID = PrintQueue.GetNextJobNo();

        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();
        PrintDetail.addAll(CreateReport(Mode, PrinterID, PrinterTypeData, PrintHeader, PrintFooter, IsPeriod));

        // The lines are stored before any job that refers to their job number is queued.
        new PrintBuffer().PutDetailData(PrintDetail);

        if (Mode == 1) {
            // Code 3 marks this report; period reports add 1000, so a period report is queued as
            // 1003.
            int RepMode = 3;
            if (IsPeriod) {
                RepMode = RepMode + 1000;
            }

            // For a copy, the stored lines are first queued as a job without callback. Then every
            // line is re-tagged with a fresh job number and stored again, so the same content
            // prints a second time under the final job.
            if (ReportMode.IsReportCopy && !DontCut) {
                Iterator<PrintBufferDB.PrintData> ite = PrintDetail.iterator();
                PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, RepMode, false, null);
                PrinterID = PrintQueue.GetNextJobNo();
                while (ite.hasNext()) {
                    PrintBufferDB.PrintData P_Data = ite.next();
                    P_Data.PrintID = PrinterID;
                }
                new PrintBuffer().PutDetailData(PrintDetail);
            }
            // Only this last job carries PrintReportResult and the DontCut flag; the copy job
            // before it is always queued with false for cutting.
            PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), true, RepMode, DontCut, ReportMode.PrintReportResult);
        } else {
            PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, DontCut, null);
        }
    }

    /**
     * Returns the full report: optional logo lines, the body from the seven-argument overload, and
     * optional date and clerk lines, all tagged with PrinterID.
     */
    public List<PrintBufferDB.PrintData> CreateReport(int Mode, int PrinterID, PrinterDB.PrinterData PrinterTypeData, boolean wHeader, boolean wFooter, boolean IsPeriod) {
        RctMessage RctMesg = new RctMessage();
        boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();

        // Builds the transaction table index for the current clerk's secret number before any
        // sales data is read.
        CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo,CurrentReg.GlobalIndex);

        ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();

        // Keeps its initial value unless percentage printing is on; it is the divisor for every
        // percentage line.
        EBCD GrossAMT = new EBCD();

        if (wHeader) {
            PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));
        }

        SubDeptSalesDB SalesDB = new SubDeptSalesDB();
        PeriSubDeptSalesDB P_SalesDB = new PeriSubDeptSalesDB();
        List<ItemSalesDB.ItemSalesData> SalesDetailData = new ArrayList<>();

        List<ItemSalesDB.ItemSalesData> SalesReportData;

        // Period reports read the period sub-department totals; all others read the current ones.
        if (IsPeriod)
            SalesReportData = P_SalesDB.GetSalesReport();
        else
            SalesReportData = SalesDB.GetSalesReport();

        // Only with the reporter licence and a scheduler run are the rows and counter copied into
        // the static SubDepartment fields. The seven-argument overload loads the counter again.
        if (MainActivity.HasReporterLicence && MainActivity.IsFromScheduler) {
            SubDepartment.ItemData.clear();
            SubDepartment.ItemData.addAll(SalesReportData);
            SubDepartment.Z_Number.SetEBCD(new RepCounterDB().GetCounter(3, Mode != 0, IsPeriod));
            SubDepartment.RepMode = Mode;
        }

        // Gross comes from financial record 1: its period amount for period reports, else its
        // current amount.
        if (GeneralSysPGM.getInstance().IsPercentagePrint()) {
            FinancialDB.FinancialData FinData = new FinancialDB().GetFinRecByRecNo(1);
            if (IsPeriod)
                GrossAMT.SetEBCD(FinData.Peri_Amount);
            else
                GrossAMT.SetEBCD(FinData.Amount);
        }

        PrintDetail.addAll(CreateReport(Mode, PrinterID, PrinterTypeData, SalesReportData, wHeader, IsPeriod, GrossAMT));

        if (wFooter) {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), true, IsTrainClerk));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true, IsTrainClerk));
        }

        return PrintDetail;
    }

    /**
     * Builds the body from the given rows: headline, optional header and range, one block per
     * non-empty row, then totals. Only Mode 1 sends row and total lines to the journal memo; the
     * headline, header and range lines are always journaled.
     */
    public List<PrintBufferDB.PrintData> CreateReport(int Mode, int PrinterID, PrinterDB.PrinterData PrinterTypeData, List<ItemSalesDB.ItemSalesData> SalesReportData, boolean wHeader, boolean IsPeriod, EBCD GrossAMT) {

        EBCD TotalAMT = new EBCD();
        EBCD TotalQTY = new EBCD();
        EBCD TotalDiscAMT = new EBCD();
        EBCD TotalDiscQTY = new EBCD();

        boolean Put2JMemo = false;

        boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
        CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo,CurrentReg.GlobalIndex);

        if (Mode == 1)
            Put2JMemo = true;

        // The counter is loaded from RepCounterDB with code 3 and then Inc() is called on it, so
        // the shared field ends one step past the stored value.
        if (MainActivity.HasReporterLicence && MainActivity.IsFromScheduler) {
            SubDepartment.Z_Number.SetEBCD(new RepCounterDB().GetCounter(3, Mode != 0, IsPeriod));
            SubDepartment.RepMode = Mode;
            SubDepartment.Z_Number.Inc();
        }

        ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
        SpecialChar SpcChar = new SpecialChar();

        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeadLine(3, wHeader), true, IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
        // Modes 0 and 1 print the header; mode 2 and above go straight on to the range and rows.
        if (Mode < 2) {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeader(3, Mode, IsPeriod), true, IsTrainClerk));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
        }

        // The range line is printed only for Mode 1 with the last-report-date setting on.
        if (Mode == 1 && GeneralSysPGM.getInstance().IsPrintLastReportDate()) {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportRange(3, IsPeriod), true, IsTrainClerk));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
        }

        //print sales data
        Iterator<ItemSalesDB.ItemSalesData> SalesDtlData = SalesReportData.iterator();
        while (SalesDtlData.hasNext()) {
            ItemSalesDB.ItemSalesData CurSalesData = SalesDtlData.next();

            // A row is skipped only when both amount and quantity are zero; a row with quantity
            // but zero amount still prints and counts toward the totals.
            if (!(CurSalesData.Amount.IsZero() && CurSalesData.Quantity.IsZero())) {
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(CurSalesData.ItemText.trim(), CurSalesData.Quantity, CurSalesData.Amount), Put2JMemo, IsTrainClerk));

                if (!CurSalesData.Discount.IsZero()) {
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount("  " + SpcChar.GetDiscountString().trim(), TotalDiscQTY, CurSalesData.Discount), Put2JMemo, IsTrainClerk));
                    TotalDiscAMT.Add(CurSalesData.Discount);
                }

                // Rows with a zero amount get no percentage line.
                if (GeneralSysPGM.getInstance().IsPercentagePrint() && !CurSalesData.Amount.IsZero()) {
                    EBCD PercAMT = new EBCD(CurSalesData.Amount);

                    // Share of gross is amount times 100 divided by gross, e.g. 25 × 100 / 200 =
                    // 12.5 percent.
                    PercAMT.Mul(100);
                    PercAMT.Div(GrossAMT);

                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportPercentAmount(PercAMT), Put2JMemo, IsTrainClerk));
                }

                TotalAMT.Add(CurSalesData.Amount);
                TotalQTY.Add(CurSalesData.Quantity);
            }
        }


        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), Put2JMemo, IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(SpcChar.GetTotalString().trim(), TotalQTY, TotalAMT), Put2JMemo, IsTrainClerk));
        // The total discount line appears only when at least one printed row had a discount.
        if (!TotalDiscAMT.IsZero()) {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(SpcChar.GetTotalDiscountString().trim(), TotalDiscQTY, TotalDiscAMT), Put2JMemo, IsTrainClerk));
        }

        if (GeneralSysPGM.getInstance().IsPercentagePrint() && !TotalAMT.IsZero()) {
            EBCD PercAMT = new EBCD(TotalAMT);

            PercAMT.Mul(100);
            PercAMT.Div(GrossAMT);

            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportPercentAmount(PercAMT), Put2JMemo, IsTrainClerk));
        }

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
        return PrintDetail;
    }

    /**
     * Builds the same row and total lines in the A4 layout, without headline, header, footer or
     * linefeeds. Every line gets job number 0, is not journaled and has the training flag off.
     * Item lines also carry the row's RandomCode, while discount and total lines pass null.
     */
    public List<PrintBufferDB.PrintData> CreateA4Report(List<ItemSalesDB.ItemSalesData> SalesReportData, EBCD GrossAMT) {

        EBCD TotalAMT = new EBCD();
        EBCD TotalQTY = new EBCD();
        EBCD TotalDiscAMT = new EBCD();
        EBCD TotalDiscQTY = new EBCD();

        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();

        ReportFMT PrintFormat = new ReportFMT("A4Printer");
        SpecialChar SpcChar = new SpecialChar();

        //print sales data
        Iterator<ItemSalesDB.ItemSalesData> SalesDtlData = SalesReportData.iterator();
        while (SalesDtlData.hasNext()) {
            ItemSalesDB.ItemSalesData CurSalesData = SalesDtlData.next();

            if (!(CurSalesData.Amount.IsZero() && CurSalesData.Quantity.IsZero())) {
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportA4CharQuantityAmount(CurSalesData.ItemText.trim(), CurSalesData.Quantity, CurSalesData.Amount, CurSalesData.RandomCode), false, false));

                if (!CurSalesData.Discount.IsZero()) {
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportA4CharQuantityAmount("  " + SpcChar.GetDiscountString().trim(), TotalDiscQTY, CurSalesData.Discount,null), false, false));
                    TotalDiscAMT.Add(CurSalesData.Discount);
                }

                if (GeneralSysPGM.getInstance().IsPercentagePrint() && !CurSalesData.Amount.IsZero()) {
                    EBCD PercAMT = new EBCD(CurSalesData.Amount);

                    PercAMT.Mul(100);
                    PercAMT.Div(GrossAMT);

                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportPercentAmount(PercAMT), false, false));
                }

                TotalAMT.Add(CurSalesData.Amount);
                TotalQTY.Add(CurSalesData.Quantity);
            }
        }


        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.PrintA4DashLine(), false, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportA4CharQuantityAmount(SpcChar.GetTotalString().trim(), TotalQTY, TotalAMT,null), false, false));
        if (!TotalDiscAMT.IsZero()) {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportA4CharQuantityAmount(SpcChar.GetTotalDiscountString().trim(), TotalDiscQTY, TotalDiscAMT,null), false, false));
        }

        if (GeneralSysPGM.getInstance().IsPercentagePrint() && !TotalAMT.IsZero()) {
            EBCD PercAMT = new EBCD(TotalAMT);

            PercAMT.Mul(100);
            PercAMT.Div(GrossAMT);

            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportPercentAmount(PercAMT), false, false));
        }

        return PrintDetail;
    }
}
