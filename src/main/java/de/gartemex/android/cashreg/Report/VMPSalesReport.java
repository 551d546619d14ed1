/*
 * Prints the report with code 80, whose lines are text rows read from VMPFileDB, on the report
 * printer, and queues it like the sub-department report. StartReport builds every line itself:
 * optional logo, headline, header, optional range, the text rows, a dash line and an optional
 * footer. It then stores them in the print buffer before queueing. Write2JMemo writes only a
 * heading block to the journal memo.
 */
package de.gartemex.android.cashreg.Report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.VMPFileDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VMPSalesReport {

    /**
     * Writes nothing when Parameter is zero; otherwise the headline, header and date line for code
     * 80 go to the journal memo, with the digit test on Parameter filling the header's third
     * argument.
     */
    public void Write2JMemo(EBCD Parameter) {
        if (!Parameter.IsZero()) {
            ReportFMT PrintFormat = new ReportFMT(MainActivity.getMainContext().getString(R.string.UP_370));
            JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeadLine(80, true));
            JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeader(80, 1, Parameter.IsDigitData(4, 1)));
            JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportDateLine());
        }
    }

    /**
     * There is no period variant: header and range are always built with false as the last
     * argument, and the header prints in every mode.
     */
    public void StartReport(int Mode, boolean DontCut, boolean PrintHeader, boolean PrintFooter) {
        // Stays false, so the text rows and dash line are never journaled, unlike the headline,
        // header, range and footer lines.
        boolean Put2JMemo = false;

        boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
        RctMessage RctMesg = new RctMessage();

        PrinterDB CurPrinter = new PrinterDB();
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
        PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
        // A record number of 0 from the name lookup returns before any data is read or a job
        // number is taken.
        if (PrinterTypeData.DBRecNo == 0) return;

        ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);

        int PrinterID = PrintQueue.GetNextJobNo();
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();

        VMPFileDB VMPDB = new VMPFileDB();
        List<String> SalesReportData = new ArrayList<>();
        SalesReportData = VMPDB.GetVMPReport();
        Iterator<String> SalesDtlData = SalesReportData.iterator();

        if (PrintHeader)
            PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeadLine(80, PrintHeader), true, IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeader(80, Mode, false), true, IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));

        // The range line prints only for Mode 1 with the last-report-date setting on.
        if (Mode == 1 && GeneralSysPGM.getInstance().IsPrintLastReportDate()) {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportRange(80, false), true, IsTrainClerk));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
        }

        while (SalesDtlData.hasNext()) {
            String CurSalesData = SalesDtlData.next();

            // Blank lines are skipped. Each other line prints characters 0–29, and any
            // characters from index 30 on print as a second line.
            if (CurSalesData.trim().length() > 0) {
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(CurSalesData.substring(0, Math.min(30, CurSalesData.length())), false, false, 0, false), Put2JMemo, IsTrainClerk));
                if (CurSalesData.length() > 30)
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(CurSalesData.substring(30), false, false, 0, false), Put2JMemo, IsTrainClerk));
            }
        }

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), Put2JMemo, IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));

        if (PrintFooter) {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), true, IsTrainClerk));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true, IsTrainClerk));
        }

        // The lines are stored before queueing because the job refers to them by their job number.
        new PrintBuffer().PutDetailData(PrintDetail);

        // Mode 1 queues with code 80 and the result callback; other modes queue a plain job with
        // code 0 and no callback.
        if (Mode == 1) {
            // For a copy, the stored lines are first queued without callback, then re-tagged with
            // a new job number and stored again, so the final job prints them a second time.
            if (ReportMode.IsReportCopy && !DontCut) {
                Iterator<PrintBufferDB.PrintData> ite = PrintDetail.iterator();
                PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 80, false, null);
                PrinterID = PrintQueue.GetNextJobNo();
                while (ite.hasNext()) {
                    PrintBufferDB.PrintData P_Data = ite.next();
                    P_Data.PrintID = PrinterID;
                }

                new PrintBuffer().PutDetailData(PrintDetail);
            }

            // Only this final job carries PrintReportResult and DontCut.
            PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), true, 80, DontCut, ReportMode.PrintReportResult);
        } else {
            PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, DontCut, null);
        }

    }
}
