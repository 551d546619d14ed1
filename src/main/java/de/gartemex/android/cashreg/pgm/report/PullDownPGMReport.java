/*
 * Builds and queues a printed report of the configured pull-down lists on the printer named by the
 * report-printer resource. StartReportPrinting resolves that printer and collects, under one job
 * number, the logo and title, one block per pull-down from PrintItemData, and a footer with date
 * and clerk. The finished list is written to the print buffer before the job is added to the print
 * queue. The short form prints only each list's name; the long form adds minimum and maximum
 * quantities and every entry.
 */
package de.gartemex.android.cashreg.pgm.report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.PullDownDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;

import java.util.ArrayList;
import java.util.List;

public class PullDownPGMReport {

    /**
     * IsShortReport chooses between the name-only listing and the detailed listing; every line
     * built here and in PrintItemData carries the same PrinterID so the buffered detail matches
     * the queued job.
     */
    public void StartReportPrinting(boolean IsShortReport) {
        RctMessage RctMesg;
        EIndexReg MyIndex;
        PrinterDB CurPrinter;
        PrinterDB.PrinterData PrinterTypeData;
        int PrinterID;
        PrintFMT PrintFormat;
        List<PrintBufferDB.PrintData> PrintDetail;

        RctMesg = new RctMessage();
        MyIndex = new EIndexReg();
        CurPrinter = new PrinterDB();
        PrinterTypeData = new PrinterDB.PrinterData();

        PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
        // A DBRecNo of 0 is treated as no report printer, so the method returns before a job
        // number is taken or anything is buffered or queued.
        if (PrinterTypeData.DBRecNo == 0) return;

        PrintDetail = new ArrayList<PrintBufferDB.PrintData>();
        // MyIndex is filled from the current clerk's interrupt number; its IsTrainingClerk flag
        // goes with each header and footer line, while PrintItemData passes false for its lines.
        CurrentReg.getInstance().MakeIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()), MyIndex);
        // One job number is taken here and reused for every line and for AddJob at the end.
        PrinterID = PrintQueue.GetNextJobNo();
        PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);

        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_PULLDOWN),true,true,0, true), true, MyIndex.IsTrainingClerk));
        // In the short report a single dash line separates the title from the names; the long
        // report instead opens each pull-down block with its own dash lines.
        if (IsShortReport)
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData( PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));

        List<PullDownDB.PullDownData>  AllData;
        // Each record names one pull-down, whose entries PrintItemData loads by Name; with no
        // records only the header and footer are printed.
        AllData = new PullDownDB().GetAllPullDown();
        for (PullDownDB.PullDownData MsgData : AllData)
            PrintDetail.addAll(PrintItemData(MsgData, PrinterID, PrintFormat, IsShortReport));

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateDateLine(MyIndex), true, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintClerkLine(MyIndex), true, MyIndex.IsTrainingClerk));


        // The detail is stored before AddJob so the queued job already has its lines in the buffer
        // under PrinterID.
        new PrintBuffer().PutDetailData(PrintDetail);
        PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER),false, 0, false, null);
    }

    /**
     * Returns the lines for one pull-down: a single name line in the short form, or in the long
     * form a boxed name, its minimum and maximum quantities, and one numbered line per entry.
     */
    private List<PrintBufferDB.PrintData> PrintItemData(PullDownDB.PullDownData MsgData, int PrinterID, PrintFMT PrintFormat, boolean IsShortReport) {
        List<PrintBufferDB.PrintData>  PrintData;
        List<PullDownDB.PullDownData> AllData;
        int counter;
        PullDownDB.PullDownData ListData;

        PrintData = new ArrayList<>();
        AllData   = new PullDownDB().GetPullDownData(MsgData.Name);

        if (IsShortReport) {
            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(MsgData.Name, false, false, 0, true), true, false));
        } else {
            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(MsgData.Name, false, true, 0, true), true, false));
            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PD_MIN_ENTRY), MsgData.MinQTY.toFormatedQuantityString(false)), true, false));
            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PD_MAX_ENTRY), MsgData.MaxQTY.toFormatedQuantityString(false)), true, false));

            // counter numbers entries from 1 across both kinds, so entries of Type 0, 1, 0 are
            // numbered 1, 2, 3.
            counter = 1;
            for (PullDownDB.PullDownData L : AllData) {
                ListData = L;
                // Type 0 entries print under the item label followed by their RandomCode on a
                // second line; any other type prints under the pull-down label with its text only.
                if (ListData.Type == 0) {
                    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PD_ITEM), ListData.ItemText, counter++), true, false));
                    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDoubleNumber(ListData.RandomCode), true, false));
                } else
                    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PULLDOWN), ListData.ItemText, counter++), true, false));

            }
        }
        return (PrintData);
    }

}
