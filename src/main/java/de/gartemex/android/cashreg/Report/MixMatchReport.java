/*
 * Builds the mix-and-match sales report (report number 41) as a list of print lines, and writes a
 * short journal entry for a nonzero report. StartReport looks up the report printer and reserves a
 * job number. It then assembles an optional logo header, the body from the six-argument
 * CreateReport and an optional date and clerk footer, buffers the lines and queues one or two
 * print jobs. The other CreateReport overload assembles the same lines for a caller without
 * buffering or queuing. CreateA4Report renders the same kind of sales rows, group-sorted, for an
 * A4 layout that has no job number.
 */
package de.gartemex.android.cashreg.Report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB;
import de.gartemex.android.cashreg.database.sales.MixMatchSalesDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriMixMatchSalesDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.library.SortIndex;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MixMatchReport {

    /**
     * Writes the headline, header and date line to the journal only when Parameter is nonzero. The
     * header is built as mode 1, and Parameter.IsDigitData(4,1) goes where the other calls pass
     * the period flag.
     */
    public void Write2JMemo(EBCD Parameter) {
        if (!Parameter.IsZero()) { //No Zero Report
            // The formatter is built from the UP_370 string resource rather than from a printer
            // record's type.
            ReportFMT PrintFormat = new ReportFMT(MainActivity.getMainContext().getString(R.string.UP_370));
            JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeadLine(41,true));
            JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeader(41,1,Parameter.IsDigitData(4,1)));
            JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportDateLine());
        }
    }//Write2JMemo

    //Print a Mixed&Matched Report
    public List<PrintBufferDB.PrintData> CreateReport(int Mode, int PrinterID, PrinterDB.PrinterData PrinterTypeData,boolean wHeader,boolean wFooter,boolean IsPeriod) {
        // Fetches the sales rows itself and returns the lines without buffering or queuing. The
        // footer formatter uses the printer type passed in, while the logo header and body use the
        // record returned by the report-printer lookup below.
        String LogoText = MainActivity.getMainContext().getString(R.string.REPORTLOGO);
        RctMessage RctMesg = new RctMessage();
        boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
        ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);

        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();

        CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo, CurrentReg.GlobalIndex);
        PrinterDB CurPrinter = new PrinterDB();
        // Unlike StartReport, the result of this lookup is not checked for record number 0 before
        // it is used.
        PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);

        if(wHeader) { //Print Header
            PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, LogoText, PrinterTypeData.PrinterType));
        }

        MixMatchSalesDB SalesDB = new MixMatchSalesDB();
        PeriMixMatchSalesDB P_SalesDB = new PeriMixMatchSalesDB();
        List<ItemSalesDB.ItemSalesData> SalesReportData = new ArrayList<>();
        // IsPeriod selects the period sales table; otherwise the current mix-and-match sales are
        // read.
        if(IsPeriod)
            SalesReportData = P_SalesDB.GetSalesReport();
        else
            SalesReportData = SalesDB.GetSalesReport();

        // wHeader is passed through so the headline formatter knows whether a logo header was
        // requested.
        PrintDetail.addAll(CreateReport(Mode,PrinterID,PrinterTypeData,SalesReportData,wHeader,IsPeriod));

        if(wFooter) {

            // Footer lines are always flagged for the journal, whatever the mode.
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), true, IsTrainClerk)); //Print Date Line
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true, IsTrainClerk)); //Print Clerk No
        }
        return PrintDetail;
    }

    //Print a Mixed&Matched Report
    public void StartReport(int Mode, boolean DontCut,boolean PrintHeader,boolean PrintFooter,boolean IsPeriod) {
        String LogoText = MainActivity.getMainContext().getString(R.string.REPORTLOGO);
        RctMessage RctMesg = new RctMessage();
        boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
        PrinterDB CurPrinter = new PrinterDB();
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
        PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
        // A lookup that yields record number 0 means no report printer is set up, so nothing is
        // built, buffered or queued.
        if (PrinterTypeData.DBRecNo == 0)
            return;

        ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);

        // The job number is taken before any line is built because every line is tagged with it.
        int PrinterID = PrintQueue.GetNextJobNo();
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();

        if(PrintHeader) { //Print Header
            PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, LogoText, PrinterTypeData.PrinterType));
        }

        MixMatchSalesDB SalesDB = new MixMatchSalesDB();
        PeriMixMatchSalesDB P_SalesDB = new PeriMixMatchSalesDB();
        List<ItemSalesDB.ItemSalesData> SalesReportData = new ArrayList<>();
        if(IsPeriod)
            SalesReportData = P_SalesDB.GetSalesReport();
        else
            SalesReportData = SalesDB.GetSalesReport();

        PrintDetail.addAll(CreateReport(Mode,PrinterID,PrinterTypeData,SalesReportData,PrintHeader,IsPeriod));

        if(PrintFooter) {

            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), true, IsTrainClerk)); //Print Date Line
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true, IsTrainClerk)); //Print Clerk No
        }

        //Put Print Data to Print Buffer
        new PrintBuffer().PutDetailData(PrintDetail);

        // In mode 1 the report number is 41, or 1041 for a period report. When copies are enabled
        // and cutting is allowed, a first job is queued with no result callback. Then the same
        // lines are retagged with a fresh job number, buffered again and queued as the final job
        // that reports through ReportMode.PrintReportResult.
        if (Mode == 1) { //Finalize Print
            int RepMode = 41; //Report No
            if (IsPeriod == true)        //Period Report
                RepMode = RepMode + 1000;

            if (ReportMode.IsReportCopy == true && DontCut == false) { //Print a copy first
                // The iterator is taken before the first job is queued. The loop below only
                // changes fields of the existing line objects, so the list itself is not modified
                // while it is iterated.
                Iterator<PrintBufferDB.PrintData> ite =PrintDetail.iterator();

                PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, RepMode, false, null); //Print Data
                //Change PrinterID
                PrinterID = PrintQueue.GetNextJobNo();
                PrintBufferDB.PrintData CurData;
                while (ite.hasNext()) {
                    CurData =ite.next();
                    // The lines are retagged in place and passed to the buffer a second time under
                    // the new job number.
                    CurData.PrintID = PrinterID;
                }
                new PrintBuffer().PutDetailData(PrintDetail);
            }
            PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), true, RepMode, DontCut, ReportMode.PrintReportResult);
        } else { //Get Report and cut
            // Modes other than 1 queue a job with report number 0 and no result callback.
            PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, DontCut, null);
        }
    }



    //Print a Mixed&Matched Report from the given sales data
    public List<PrintBufferDB.PrintData> CreateReport(int Mode, int PrinterID, PrinterDB.PrinterData PrinterTypeData, List<ItemSalesDB.ItemSalesData> SalesReportData,boolean wHeader,boolean IsPeriod) {
        // Builds the report body for the given rows. Mode 1 sends the rows and the total to the
        // journal and, if the system option is set, adds the last-report range. Mode 0 prints the
        // header without journaling the rows. Mode 2 or higher omits the header.
        boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
        ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
        ItemSalesDB.ItemSalesData CurSalesData;

        boolean Put2JMemo = false;

        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();


        EBCD TotalAMT = new EBCD();
        EBCD TotalQTY = new EBCD();

        CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo, CurrentReg.GlobalIndex);
        SpecialChar SpcChar = new SpecialChar();

        if (Mode == 1)
            Put2JMemo = true;


        // The headline and header are always flagged for the journal, while the linefeeds never
        // are.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeadLine(41,wHeader), true, IsTrainClerk)); //Print Report Headline
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk)); //Linefeed
        if (Mode < 2) {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeader(41,Mode,IsPeriod), true, IsTrainClerk)); //Print Report Header
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk)); //Linefeed
        }

        if ((Mode == 1) && (GeneralSysPGM.getInstance().IsPrintLastReportDate() == true)) { //Last Report Date
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportRange(41,IsPeriod), true, IsTrainClerk)); //Print Last Report
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk)); //Linefeed
        }

        Iterator<ItemSalesDB.ItemSalesData> SalesDtlData =SalesReportData.iterator();
        while (SalesDtlData.hasNext()) {

            CurSalesData = SalesDtlData.next();
            // Rows whose amount and quantity are both zero are skipped. A row with zero quantity
            // but a nonzero amount is still printed and counted.
            if(CurSalesData.Amount.IsZero() && CurSalesData.Quantity.IsZero())
                continue;

            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(CurSalesData.ItemText.trim(), CurSalesData.Quantity, CurSalesData.Amount), Put2JMemo, IsTrainClerk)); //Print Sales Quantity and Amount

            // The totals add up only the printed rows. With an empty list the total line shows
            // zero quantity and zero amount.
            TotalAMT.Add(CurSalesData.Amount); //X_Z Report
            TotalQTY.Add(CurSalesData.Quantity); //X_Z Report
        }

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), Put2JMemo, IsTrainClerk)); //Print Line
        // The total line's label comes from the configured total string.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(SpcChar.GetTotalString().trim(), TotalQTY, TotalAMT), Put2JMemo, IsTrainClerk)); //Print Total Numbers

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk)); //Linefeed
        return PrintDetail;

    }




    /**
     * Builds A4 lines with job number 0, no journal entry, no training flag and no header or
     * footer. The rows are passed through SortIndex.StartGroupSorting first, and each row's
     * RandomCode is printed alongside it.
     */
    public List<PrintBufferDB.PrintData> CreateA4Report( List<ItemSalesDB.ItemSalesData> SalesReportData) {
        boolean IsTrainClerk = false;
        ReportFMT PrintFormat = new ReportFMT("A4Printer");
        ItemSalesDB.ItemSalesData CurSalesData;

        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();


        EBCD TotalAMT = new EBCD();
        EBCD TotalQTY = new EBCD();

        CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo, CurrentReg.GlobalIndex);
        SpecialChar SpcChar = new SpecialChar();

        SortIndex SrtIndex = new SortIndex();
        Iterator<ItemSalesDB.ItemSalesData> SalesDtlData =SrtIndex.StartGroupSorting(SalesReportData).iterator();
        while (SalesDtlData.hasNext()) {

            CurSalesData = SalesDtlData.next();
            if(CurSalesData.Amount.IsZero() && CurSalesData.Quantity.IsZero())
                continue;

            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportA4CharQuantityAmount(CurSalesData.ItemText.trim(), CurSalesData.Quantity, CurSalesData.Amount,CurSalesData.RandomCode), false, IsTrainClerk)); //Print Sales Quantity and Amount

            TotalAMT.Add(CurSalesData.Amount); //X_Z Report
            TotalQTY.Add(CurSalesData.Quantity); //X_Z Report
        }

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.PrintA4DashLine(), false, IsTrainClerk)); //Print Line
        // The total line passes null in place of a code.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportA4CharQuantityAmount(SpcChar.GetTotalString().trim(), TotalQTY, TotalAMT,null), false, IsTrainClerk)); //Print Total Numbers

        return PrintDetail;

    }


}//MixMatchReport
