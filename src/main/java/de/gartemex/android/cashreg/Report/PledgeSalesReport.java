/*
 * Builds the pledge sales report, which lists each pledge item with its in and out quantities and
 * amounts and then grand totals, either from the current or the period pledge table. The
 * list-taking CreateReport overload does the formatting and totalling. The other CreateReport
 * overload wraps it with an optional logo and footer and returns the lines. StartReport wraps it
 * the same way but buffers and queues the job. CreateA4Report runs the same item loop for an A4
 * layout without a headline. Write2JMemo writes only the header lines to the journal memo.
 */
package de.gartemex.android.cashreg.Report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB.PrintData;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.PledgeSalesDB;
import de.gartemex.android.cashreg.database.sales.PledgeSalesDB.PledgeSalesData;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriPledgeSalesDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.PrinterDB.PrinterData;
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
import de.gartemex.android.cashreg.reporter.reports.Pledge;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static de.gartemex.android.cashreg.main.MainActivity.getMainContext;

public class PledgeSalesReport {

    /**
     * Writes the report headline, the header and the date line straight into the journal memo.
     * Nothing is written when Parameter is zero. The header is built for mode 1, and its period
     * flag comes from IsDigitData(4,1) on Parameter.
     */
    public void Write2JMemo( EBCD Parameter )
    {
        if (!Parameter.IsZero()) {
            ReportFMT PrintFormat = new ReportFMT(MainActivity.getMainContext().getString(R.string.UP_370));
            JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeadLine(78, true));
            JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeader(78, 1, (Parameter.IsDigitData(4,1)) ));
            JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportDateLine());
        }
    }


    /**
     * Returns the complete report as print lines without buffering or queuing them, so a caller
     * can merge them into a larger printout. IsPeriod selects the period table over the current
     * sales table.
     */
    public List<PrintData> CreateReport(int Mode, int PrinterID, PrinterData PrinterTypeData, boolean wHeader, boolean wFooter, boolean IsPeriod) {
        RctMessage RctMesg = new RctMessage();
        boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
        List<PledgeSalesData> SalesReportData;

        CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo, CurrentReg.GlobalIndex);

        ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
        List<PrintData> PrintDetail;
        PrintDetail = new ArrayList<PrintData>();

        PledgeSalesDB SalesDB    = new PledgeSalesDB();
        PeriPledgeSalesDB P_SalesDB = new PeriPledgeSalesDB();
        SalesReportData = new ArrayList<PledgeSalesData>();
        if (IsPeriod) {
            SalesReportData = P_SalesDB.GetSalesReport();
        } else {
            SalesReportData = SalesDB.GetSalesReport();
        }
        // Under a reporter licence with a scheduler run, the raw rows go to the shared Pledge
        // holder and Z_Number is loaded from counter 78. The counter's second argument is true for
        // any nonzero Mode. The overload called below loads Z_Number again and increments it, so
        // the holder ends at the counter plus one.
        if ((MainActivity.HasReporterLicence) && (MainActivity.IsFromScheduler)) {
            Pledge.ItemData.clear();
            Pledge.ItemData.addAll(SalesReportData);
            Pledge.Z_Number.SetEBCD(new RepCounterDB().GetCounter(78, ((Mode != 0)), IsPeriod));
            Pledge.RepMode = Mode;
        }

        // The logo block appears only with a header, and wHeader is also handed to the headline
        // builder further down.
        if (wHeader) {
            PrintDetail.addAll( RctMesg.CreateRctMessageData(PrinterID, getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType) );
        }

        PrintDetail.addAll( CreateReport(Mode, PrinterID, PrinterTypeData, SalesReportData, wHeader, IsPeriod) );

        // The footer adds the date line and the signed-on clerk's line, both passed with a true
        // flag.
        if (wFooter) {
            PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), true, IsTrainClerk) );
            PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine( ClerkKey.getClerkPGM().SecretNo ), true, IsTrainClerk) );
        }
        return PrintDetail;
    }


    /**
     * Prints the report as a queued job on the printer named by the REPORTPRINTER string. A lookup
     * that leaves DBRecNo at 0 finds no printer, and the method returns before it takes a job
     * number or reads any data.
     */
    public void StartReport( int Mode, boolean DontCut, boolean PrintHeader, boolean PrintFooter, boolean IsPeriod ) {
        int PrinterID;
        boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();

        RctMessage RctMesg = new RctMessage();

        PrinterDB CurPrinter = new PrinterDB();
        PrinterData PrinterTypeData = new PrinterData();
        PrinterTypeData = CurPrinter.GetPrinterByName( getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
        if (PrinterTypeData.DBRecNo == 0) {
            return;
        }

        ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
        List<PrintData> PrintDetail;
        PrintDetail = new ArrayList<PrintData>();

        // The job number is taken before any line is built, because every PrintData the builders
        // create carries it.
        PrinterID  = PrintQueue.GetNextJobNo();
        PledgeSalesDB SalesDB    = new PledgeSalesDB();
        PeriPledgeSalesDB P_SalesDB = new PeriPledgeSalesDB();
        List<PledgeSalesData> SalesReportData;
        SalesReportData = new ArrayList<PledgeSalesData>();
        if (IsPeriod) {
            SalesReportData = P_SalesDB.GetSalesReport();
        } else {
            SalesReportData = SalesDB.GetSalesReport();
        }

        if (PrintHeader) {
            PrintDetail.addAll( RctMesg.CreateRctMessageData(PrinterID, getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType) );
        }

        PrintDetail.addAll( CreateReport(Mode, PrinterID, PrinterTypeData, SalesReportData, PrintHeader, IsPeriod) );

        if (PrintFooter) {
            PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), true, IsTrainClerk) );
            PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine( ClerkKey.getClerkPGM().SecretNo ), true, IsTrainClerk) );
        }

        // The lines are stored in the print buffer under PrinterID before AddJob names that job.
        PrintBuffer PrtBuf = new PrintBuffer();
        PrtBuf.PutDetailData(PrintDetail);

        // Mode 1 queues under report code 78, or 1078 for a period report (78 + 1000), with a true
        // flag and ReportMode.PrintReportResult attached. Every other mode queues under code 0
        // with no result handler.
        if (Mode == 1) {
            int RepMode = 78;
            if (IsPeriod)
                RepMode = RepMode + 1000;

            // Print a copy first, then re-queue the same lines under a new job number
            if (ReportMode.IsReportCopy && (!DontCut)) {
                // The copy is skipped when DontCut is set. The copy job is queued first, with a
                // false flag and no handler.
                Iterator ite = PrintDetail.iterator();
                PrintQueue.AddJob(PrinterID, getMainContext().getString(R.string.REPORTPRINTER), false, RepMode, false, null);
                // The final job needs its own number, so every line in PrintDetail is restamped
                // with it and stored in the buffer again. Without the restamp, those lines would
                // stay tied to the copy job.
                PrinterID = PrintQueue.GetNextJobNo();
                while (ite.hasNext()) {
                    ((PrintData) ite.next()).PrintID = PrinterID;
                }
                new PrintBuffer().PutDetailData(PrintDetail);
            }
            PrintQueue.AddJob(PrinterID, getMainContext().getString(R.string.REPORTPRINTER), true, RepMode, DontCut, ReportMode.PrintReportResult);

        } else {
            PrintQueue.AddJob(PrinterID, getMainContext().getString(R.string.REPORTPRINTER), false, 0, DontCut, null);
        }

    }


    /**
     * Formats the given rows into print lines for job PrinterID and totals them. The sequence is
     * headline, then the mode-dependent header and range, then the item blocks, a dash line, the
     * in and out totals and a linefeed. An empty list still yields the headline and two zero
     * totals.
     */
    public List<PrintData> CreateReport( int Mode, int PrinterID, PrinterData PrinterTypeData, List<PledgeSalesData> SalesReportData, boolean wHeader, boolean IsPeriod ) {
        boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();

        CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo, CurrentReg.GlobalIndex);

        EBCD TotalAMT_IN        = new EBCD();
        EBCD TotalQTY_IN        = new EBCD();
        EBCD TotalAMT_OUT       = new EBCD();
        EBCD TotalQTY_OUT       = new EBCD();

        ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
        List<PrintData> PrintDetail;
        PrintDetail = new ArrayList<PrintData>();

        boolean Put2JMemo = false;
        // Only mode 1 sends item and total lines with a true journal flag. The headline and header
        // are always sent with true.
        if (Mode == 1) {
            Put2JMemo = true;
        }

        // The counter flag is true for every nonzero Mode. Inc leaves Z_Number one above the
        // stored counter.
        if ((MainActivity.HasReporterLicence) && (MainActivity.IsFromScheduler)) {
            Pledge.Z_Number.SetEBCD(new RepCounterDB().GetCounter(78, ((Mode == 0) ? false : true), IsPeriod));
            Pledge.RepMode = Mode;
            Pledge.Z_Number.Inc();
        }

        SpecialChar SpcChar = new SpecialChar();
        Iterator SalesDtlData = SalesReportData.iterator();
        String PledgeIn     = SpcChar.GetPledgeInString();
        String PledgeOut    = SpcChar.GetPledgeOutString();
        String PledgeTotal  = SpcChar.GetPledgeTotalString();

        PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeadLine(78, wHeader), true, IsTrainClerk) );
        PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk) );
        // Modes 2 and above print only the headline, with no report header block.
        if (Mode < 2) {
            PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeader(78, Mode, IsPeriod), true, IsTrainClerk) );
            PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk) );
        }
        // The range block from the last report needs both mode 1 and the system option that
        // enables it.
        if ((Mode == 1)
         && (GeneralSysPGM.getInstance().IsPrintLastReportDate())) {
            PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportRange(78, IsPeriod), true, IsTrainClerk) );
            PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk) );
        }

        while ( SalesDtlData.hasNext() ) {
            PledgeSalesData CurSalesData = (PledgeSalesData) SalesDtlData.next();
            // Rows with a blank RandomCode, or with all four values zero, are skipped and left out
            // of the totals. For example, with item A at QTY_IN 2, AMT_IN 1.00 and item B at
            // QTY_OUT 1, AMT_OUT 0.50, the totals come out as in 2 / 1.00 and out 1 / 0.50.
            if (CurSalesData.RandomCode.trim().length() > 0) {
                if (CurSalesData.AMT_IN.IsZero() && CurSalesData.AMT_OUT.IsZero() && CurSalesData.QTY_IN.IsZero() && CurSalesData.QTY_OUT.IsZero()) {
                } else {
                    // The item line shows the text, two spaces and "#" followed by the code. The
                    // in and out lines follow it.
                    PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(CurSalesData.ItemText + "  #" + CurSalesData.RandomCode, false, false, 0, false), Put2JMemo, IsTrainClerk) );
                    PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(PledgeIn, CurSalesData.QTY_IN, CurSalesData.AMT_IN), Put2JMemo, IsTrainClerk) );
                    PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(PledgeOut, CurSalesData.QTY_OUT, CurSalesData.AMT_OUT), Put2JMemo, IsTrainClerk) );
                    TotalAMT_IN.Add(CurSalesData.AMT_IN);
                    TotalQTY_IN.Add(CurSalesData.QTY_IN);
                    TotalAMT_OUT.Add(CurSalesData.AMT_OUT);
                    TotalQTY_OUT.Add(CurSalesData.QTY_OUT);
                }
            }
        }
        PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), Put2JMemo, IsTrainClerk) );

        // The total labels join the in or out string and the total string with one space.
        PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(PledgeIn + " " + PledgeTotal, TotalQTY_IN, TotalAMT_IN), Put2JMemo, IsTrainClerk) );
        PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(PledgeOut + " " + PledgeTotal, TotalQTY_OUT, TotalAMT_OUT), Put2JMemo, IsTrainClerk) );

        PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk) );

        return PrintDetail;
    }



    /**
     * Runs the same filter, item lines and totals as CreateReport, but with the A4Printer format.
     * There is no headline, header, range or trailing linefeed. Lines get job number 0 and false
     * for both flags, so they belong to no queued job until a caller reassigns them.
     */
    public List<PrintData> CreateA4Report( List<PledgeSalesData> SalesReportData) {

        EBCD TotalAMT_IN        = new EBCD();
        EBCD TotalQTY_IN        = new EBCD();
        EBCD TotalAMT_OUT       = new EBCD();
        EBCD TotalQTY_OUT       = new EBCD();
        ReportFMT PrintFormat = new ReportFMT( "A4Printer" );
        List<PrintData> PrintDetail;
        PrintDetail = new ArrayList<PrintData>();

        SpecialChar SpcChar = new SpecialChar();
        Iterator SalesDtlData = SalesReportData.iterator();
        String PledgeIn     = SpcChar.GetPledgeInString();
        String PledgeOut    = SpcChar.GetPledgeOutString();
        String PledgeTotal  = SpcChar.GetPledgeTotalString();

        while ( SalesDtlData.hasNext() ) {
            PledgeSalesData CurSalesData = (PledgeSalesData) SalesDtlData.next();
            if (CurSalesData.RandomCode.trim().length() > 0) {
                if (CurSalesData.AMT_IN.IsZero() && CurSalesData.AMT_OUT.IsZero() && CurSalesData.QTY_IN.IsZero() && CurSalesData.QTY_OUT.IsZero()) {
                } else {
                    // PrintA4Char takes only the text, unlike the Char call used for receipt
                    // printers.
                    PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.PrintA4Char(CurSalesData.ItemText + "  #" + CurSalesData.RandomCode), false, false) );
                    PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportCharQuantityAmount(PledgeIn, CurSalesData.QTY_IN, CurSalesData.AMT_IN), false, false) );
                    PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportCharQuantityAmount(PledgeOut, CurSalesData.QTY_OUT, CurSalesData.AMT_OUT), false, false) );
                    TotalAMT_IN.Add(CurSalesData.AMT_IN);
                    TotalQTY_IN.Add(CurSalesData.QTY_IN);
                    TotalAMT_OUT.Add(CurSalesData.AMT_OUT);
                    TotalQTY_OUT.Add(CurSalesData.QTY_OUT);
                }
            }
        }
        // The A4 dash line separates the items from the two totals, and nothing follows those
        // totals.
        PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.PrintA4DashLine(), false, false) );

        PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportCharQuantityAmount(PledgeIn + " " + PledgeTotal, TotalQTY_IN, TotalAMT_IN), false, false) );
        PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportCharQuantityAmount(PledgeOut + " " + PledgeTotal, TotalQTY_OUT, TotalAMT_OUT), false, false) );
        return PrintDetail;
    }

}
