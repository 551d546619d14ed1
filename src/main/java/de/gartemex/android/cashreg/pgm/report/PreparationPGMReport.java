/*
 * Prints the preparation program table on the report printer. StartReportPrinting finds the report
 * printer by name and returns if it is missing. For each main preparation from PreparationLinkDB
 * it calls PrintItemData, which returns that entry's lines to append to the shared list. A short
 * report prints one name line per main preparation below a single dash line. A long report frames
 * each name with dash lines and lists its linked items, each numbered and followed by its
 * RandomCode line. All records carry one job number; they are stored through PrintBuffer and then
 * queued.
 */
package de.gartemex.android.cashreg.pgm.report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.CondimentLinkDB;
import de.gartemex.android.cashreg.database.system.PreparationLinkDB;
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

/**
 * The Preparation program report
 *
 */
public class PreparationPGMReport {
    /**
     * General report function.
     * Every report function has the same parameter for the printing Function.
     * @param IsShortReport - A short or a long report.
     */
    public void StartReportPrinting(boolean IsShortReport) {
        RctMessage RctMesg = new RctMessage();
        EIndexReg MyIndex = new EIndexReg();
        PrinterDB CurPrinter = new PrinterDB();

        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
        PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
        // DBRecNo 0 means the report printer is not configured. Returning here means no job number
        // is used and no job is queued.
        if (PrinterTypeData.DBRecNo == 0)   return; // printer not found

        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();
        // build the register index for the current clerk
        CurrentReg.getInstance().MakeIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()), MyIndex);
        // Every record from this method and from PrintItemData carries this number, so they form
        // one queued job.
        int PrinterID = PrintQueue.GetNextJobNo();

        // Logo and HeadLine
        PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);
        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));
        // Put the report header
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_PREPARATIONPGM), true, true, 0, true), true, MyIndex.IsTrainingClerk));
        // Only the short report adds a dash line under the header. In the long report each
        // PrintItemData block starts with its own dash line.
        if (IsShortReport) {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));
        }
        // Start printing the table
        List<CondimentLinkDB.CondiPrepLinkData> AllData = new PreparationLinkDB().GetAllMainPreparations();
        // One block per main preparation, in the order the database returns them. With no rows,
        // only the header and closing lines are printed.
        for (CondimentLinkDB.CondiPrepLinkData MsgData: AllData) {
            PrintDetail.addAll(PrintItemData(MsgData, PrinterID, PrintFormat, IsShortReport));
        }
        // This closing dash line is printed in both report types and ends the table before the
        // info lines.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));

        // Info line and trailing lines
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, MyIndex.IsTrainingClerk));
        // Date and clerk lines come from MyIndex as filled by MakeIndex for the current clerk.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateDateLine(MyIndex), true, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintClerkLine(MyIndex), true, MyIndex.IsTrainingClerk));

        // now put the data to print buffer
        PrintBuffer SetPrintData = new PrintBuffer();
        // The buffer is filled before AddJob queues the job for the report printer under
        // PrinterID.
        SetPrintData.PutDetailData(PrintDetail);
        PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null);
    }

    /**
     * Prepare the data for printing
     * @param MsgData Data for preparation
     * @param PrinterID Print job number
     * @param PrintFormat Printer definition class element
     * @param IsShortReport Type of the report
     * @return List with the print data
     */
    private List<PrintBufferDB.PrintData> PrintItemData(CondimentLinkDB.CondiPrepLinkData MsgData, int PrinterID, PrintFMT PrintFormat, boolean IsShortReport) {
        List<PrintBufferDB.PrintData> PrintData = new ArrayList<>();
        // Linked items are looked up by the main preparation's Name.
        List<CondimentLinkDB.CondiPrepLinkData> AllData = new PreparationLinkDB().GetAllItemPreparations(MsgData.Name);

        // Short report: one name line per main preparation, with no item details.
        if (IsShortReport) { // short report
            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(MsgData.Name, false, false, 0, true), true, false));
        } else { // long report
            // Long report: the name sits between two dash lines, and the item list follows.
            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(MsgData.Name, false, true, 0, true), true, false));
            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
            // i restarts at 1 for each main preparation. The post-increment prints the current
            // value, so three items print as 1, 2 and 3.
            int i = 1;
            for (CondimentLinkDB.CondiPrepLinkData ListData : AllData) {
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PD_ITEM), ListData.ItemText, i++), true, false));
                // Each item's RandomCode follows on its own line directly after that item's text
                // line.
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDoubleNumber(ListData.RandomCode), true, false));
            }
        }
        // The caller appends this list to the report in order.
        return PrintData;
    }

}
