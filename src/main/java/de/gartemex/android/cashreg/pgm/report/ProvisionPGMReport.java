/*
 * Prints the provision rate table on the report printer. StartReportPrinting finds the report
 * printer by name and returns if it is missing. Otherwise it builds one list of records under a
 * single job number: logo, heading, one line per provision entry giving its text and formatted
 * rate, then the date and clerk lines. The list is stored through PrintBuffer before the job is
 * added to PrintQueue.
 */
package de.gartemex.android.cashreg.pgm.report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.ProvisionDB;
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
 * The Provision program report
 *
 */
public class ProvisionPGMReport {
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
        // DBRecNo 0 means the report printer lookup found nothing. The report is then skipped
        // without taking a job number.
        if (PrinterTypeData.DBRecNo == 0)   return; // printer not found

        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();
        // build the register index for the current clerk
        CurrentReg.getInstance().MakeIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()), MyIndex);
        // All records below carry this job number, so the queue entry added at the end covers the
        // whole report.
        int PrinterID = PrintQueue.GetNextJobNo();

        // Logo and HeadLine
        PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);
        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));
        // Put the report header
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_PROVISION), true, true, 0, true), true, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));

        // Start printing the table
        List<ProvisionDB.ProvRateData> AllData = new ProvisionDB().GetAllProvisionData();
        // Each entry prints its ItemText with its Rate formatted by toFormatedString(10). An empty
        // table leaves the two dash lines directly one after the other.
        for (ProvisionDB.ProvRateData MsgData: AllData) {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(MsgData.ItemText, MsgData.Rate.toFormatedString(10)), true, false));
        }
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));

        // Info line and trailing lines
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, MyIndex.IsTrainingClerk));
        // The date and clerk lines use MyIndex, filled by MakeIndex for the current clerk before
        // printing began.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateDateLine(MyIndex), true, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintClerkLine(MyIndex), true, MyIndex.IsTrainingClerk));

        // now put the data to print buffer
        PrintBuffer SetPrintData = new PrintBuffer();
        // The print buffer is filled before AddJob, both under the same PrinterID and report
        // printer name.
        SetPrintData.PutDetailData(PrintDetail);
        PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null);
    }

}
