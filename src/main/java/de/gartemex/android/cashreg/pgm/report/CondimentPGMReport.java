/*
 * Prints a report of the condiment links on the printer registered under the report-printer name.
 * The report is either a short list of main condiment names or a full list that adds each main
 * condiment's linked items. StartReportPrinting collects every print line into one list and calls
 * PrintItemData once per main condiment. It then stores the list in the print buffer and queues
 * one job for it. One job number from PrintQueue tags every line and the queued job, and the lines
 * are buffered before the job is added.
 */
package de.gartemex.android.cashreg.pgm.report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.CondimentLinkDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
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

public class CondimentPGMReport {

    /**
     * Builds and queues the whole report. IsShortReport selects the short layout both here, where
     * it adds a dash line under the title, and in PrintItemData.
     */
    public void StartReportPrinting(boolean IsShortReport){
        RctMessage RctMesg = new RctMessage();
        EIndexReg MyIndex = new EIndexReg();

        PrinterDB CurPrinter = new PrinterDB();
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
        PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
        // A record number of 0 means no printer with the report-printer name was found, so nothing
        // is built or queued.
        if (PrinterTypeData.DBRecNo == 0)
            return;

        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();
        // Fills MyIndex from the current clerk, whose training flag and data are later used by the
        // header, date and clerk lines.
        CurrentReg.getInstance().MakeIndex(new EBCD( ClerkKey.getClerkPGM().GetClerkInterruptNo()), MyIndex);     // clerk related data

        // The job number is fetched before any line is built because every Put2PrintData call and
        // the final AddJob take it.
        int PrinterID = PrintQueue.GetNextJobNo();
        PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);

        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_CONDIMENTPGM), true, true, 0, true), true, MyIndex.IsTrainingClerk));
        if (IsShortReport){
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));
        }

        // One block per main condiment, in the order GetAllMainCondiments returns them; with none,
        // only the header and footer print.
        List<CondimentLinkDB.CondiPrepLinkData> AllData = new CondimentLinkDB().GetAllMainCondiments();
        for (CondimentLinkDB.CondiPrepLinkData MsgData: AllData) {
            PrintDetail.addAll(PrintItemData(MsgData, PrinterID, PrintFormat, IsShortReport));
        }

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateDateLine(MyIndex), true, MyIndex.IsTrainingClerk)); // current date and time
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintClerkLine(MyIndex), true, MyIndex.IsTrainingClerk)); // clerk line

        new PrintBuffer().PutDetailData(PrintDetail);
        PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null);
    }

    /**
     * Returns the lines for one main condiment. In short mode that is its name alone; otherwise
     * the name sits between two dash lines and is followed by two lines per linked item. Item
     * lines pass false as the last Put2PrintData argument where the header passes the clerk's
     * training flag.
     */
    private List<PrintBufferDB.PrintData> PrintItemData(CondimentLinkDB.CondiPrepLinkData MsgData, int PrinterID, PrintFMT PrintFormat, boolean IsShortReport){
        List<PrintBufferDB.PrintData> PrintData = new ArrayList<>();
        List<CondimentLinkDB.CondiPrepLinkData> AllData = new CondimentLinkDB().GetAllItemCondiments(MsgData.Name);

        // print only main, no detail
        if (IsShortReport){
            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(MsgData.Name, false, false, 0, true), true, false));
            return PrintData;
        }

        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(MsgData.Name, false, true, 0, true), true, false));
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));

        // Item numbers start at 1 and rise once per linked item, so three items print as 1, 2 and
        // 3 with the PGM_PD_ITEM caption.
        int i=1;
        for (CondimentLinkDB.CondiPrepLinkData ListData: AllData) {
            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PD_ITEM), ListData.ItemText, i++), true, false));
            // Each item's RandomCode is printed on its own line directly under the item text.
            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDoubleNumber(ListData.RandomCode), true, false));
        }

        return PrintData;
    }

}
