/*
 * Builds and prints the money declaration report (report number 34). StartReport looks up the
 * report printer, reserves a job number, lets CreateReport assemble every line, buffers them and
 * queues one or two jobs. CreateReport adds the optional logo, the headline and header, the
 * optional last-report range and one line per nonzero declaration entry, then the optional footer.
 * Unlike the mix-and-match report, it prints no total line.
 */
package de.gartemex.android.cashreg.Report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.MoneyDecDB;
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
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MnyDecReport {
    /**
     * Writes the report 34 headline, header and date line to the journal only when Parameter is
     * nonzero, passing Parameter.IsDigitData(4,1) where the period flag normally goes.
     */
    public void Write2JMemo(EBCD Parameter) {
        if (!Parameter.IsZero()){ //No Zero Report
            ReportFMT PrintFormat = new ReportFMT(MainActivity.getMainContext().getString(R.string.UP_370));
            JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeadLine(34,true));
            JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeader(34,1,Parameter.IsDigitData(4,1)));
            JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportDateLine());
        }

    }//Write2JMemo


    //Print the money declaration report
    public void StartReport(int Mode, boolean DontCut,boolean PrintHeader,boolean PrintFooter,boolean IsPeriod) {
        PrinterDB CurPrinter = new PrinterDB();
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
        PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
        // Record number 0 means no report printer is configured, so the method returns without
        // printing.
        if (PrinterTypeData.DBRecNo == 0)
            return;

        int PrinterID = PrintQueue.GetNextJobNo();
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();

        // The header and footer are built inside CreateReport here, so StartReport only forwards
        // the flags.
        PrintDetail.addAll(CreateReport(Mode,PrinterID,PrinterTypeData,PrintHeader,PrintFooter,IsPeriod));

        //Put Print Data to Print Buffer
        new PrintBuffer().PutDetailData(PrintDetail);

        if (Mode == 1) { //Finalize Print
            // The report number stays 34 for a period report too. IsPeriod changes only the header
            // and range text.
            int RepMode = 34; //Report No

            // When copies are enabled and cutting is allowed, a first job goes out without a
            // callback. Then the same line objects are retagged with a new job number, buffered
            // again and queued as the final job.
            if (ReportMode.IsReportCopy == true && DontCut == false) { //Print a copy first
                Iterator<PrintBufferDB.PrintData> ite =PrintDetail.iterator();

                PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, RepMode, false, null); //Print Data
                //Change PrinterID
                PrinterID = PrintQueue.GetNextJobNo();
                PrintBufferDB.PrintData CurData;
                while (ite.hasNext()) {
                    CurData =ite.next();
                    CurData.PrintID = PrinterID;
                }
                new PrintBuffer().PutDetailData(PrintDetail);
            }

            PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), true, RepMode, DontCut,ReportMode.PrintReportResult);

        } else { //Get Report and cut
            // Non-finalizing modes queue the job with report number 0 and no callback.
            PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, DontCut,null);
        }
    }


    //Create the money declaration report lines
    public List<PrintBufferDB.PrintData> CreateReport(int Mode, int PrinterID, PrinterDB.PrinterData PrinterTypeData,boolean wHeader,boolean wFooter,boolean IsPeriod) {
        // The header is printed in every mode, with no check that Mode is below 2. Only mode 1
        // sends the entry lines to the journal.
        RctMessage RctMesg = new RctMessage();
        boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
        ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
        boolean Put2JMemo = false;

        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();

        CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo, CurrentReg.GlobalIndex);
        if (Mode == 1)
            Put2JMemo = true;

        if(wHeader) //Print Header
            PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID,MainActivity.getMainContext().getString(R.string.REPORTLOGO),PrinterTypeData.PrinterType));

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeadLine(34,wHeader), true, IsTrainClerk)); //Print Report Headline
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk)); //Linefeed
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeader(34,Mode,IsPeriod), true, IsTrainClerk)); //Print Report Header
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk)); //Linefeed

        if ((Mode == 1) && (GeneralSysPGM.getInstance().IsPrintLastReportDate() == true)) { //Last Report Date
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportRange(34,IsPeriod), true, IsTrainClerk)); //Print Last Report
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk)); //Linefeed
        }

        List<MoneyDecDB.MynDecData> SalesReportData = new ArrayList<>();
        MoneyDecDB MnyDecDB = new MoneyDecDB();
        // Entries always come from GetMnyDecReport, whatever IsPeriod is.
        Iterator<MoneyDecDB.MynDecData> DtlData = MnyDecDB.GetMnyDecReport().iterator();
        while (DtlData.hasNext()) {
            MoneyDecDB.MynDecData CurData = DtlData.next();
            // Entries with zero amount and zero quantity are skipped, and no totals are
            // accumulated.
            if(CurData.Amount.IsZero() && CurData.Quantity.IsZero())
                continue;
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(CurData.Name.trim(), CurData.Quantity, CurData.Amount), Put2JMemo, IsTrainClerk)); //Print Quantity and Amount
        }

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk)); //Linefeed

        // The date and clerk lines are always flagged for the journal when the footer is
        // requested.
        if(wFooter) {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), true, IsTrainClerk)); //Print Date Line
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true, IsTrainClerk)); //Print Clerk No
        }
        return PrintDetail;

    }







}//MnyDecReport
