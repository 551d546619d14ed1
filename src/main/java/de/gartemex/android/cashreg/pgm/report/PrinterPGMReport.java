/*
 * Prints the printer configuration table on the report printer. StartReportPrinting finds the
 * report printer by name and returns if it is missing. It then walks every row from GetAllPrinter
 * through PrintItemData, which builds one block per printer: name and type, fields that depend on
 * the connection, the backup printer, and a closing dash line. Every Put2PrintData call here
 * passes false as its last argument rather than the clerk's training flag. The collected records
 * are stored through PrintBuffer and then queued under one job number.
 */
package de.gartemex.android.cashreg.pgm.report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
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
 * The printer table program report
 *
 */
public class PrinterPGMReport {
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
        // A DBRecNo of 0 means no report printer exists. The method returns before reserving a job
        // number.
        if (PrinterTypeData.DBRecNo == 0)   return; // printer not found

        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();
        // build the register index for the current clerk
        CurrentReg.getInstance().MakeIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()), MyIndex);
        // Each record in this report, including those from PrintItemData, is tagged with this job
        // number.
        int PrinterID = PrintQueue.GetNextJobNo();

        // Logo and HeadLine
        PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);
        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));
        // Print the report header
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_PRINTERTABLE), true, true, 0, true), true, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));

        // Start printing the table
        List<PrinterDB.PrinterData> AllData = new ArrayList<>();
        // The list from GetAllPrinter replaces the empty one. An empty result prints only the
        // header, the dash line and the info lines.
        AllData = new PrinterDB().GetAllPrinter();
        for (PrinterDB.PrinterData MsgData: AllData) {
            PrintDetail.addAll(PrintItemData(MsgData, PrinterID, PrintFormat, IsShortReport));
        }

        // Info line and trailing lines
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, false));
        // No dash line comes before the info lines, because the last printer block already ended
        // with one.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateDateLine(MyIndex), true, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintClerkLine(MyIndex), true, false));

        // now put the data to print buffer
        PrintBuffer SetPrintData = new PrintBuffer();
        // The records are buffered first, and the job is queued after under the same PrinterID.
        SetPrintData.PutDetailData(PrintDetail);
        PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null);
    }

    /**
     * The function prepares the printer table (PrinterData) for printing data.
     *
     * @param ItemData The printer table
     * @param PrinterID The print job number
     * @param PrintFormat The printer definition
     * @param IsShortReport Short or long report
     * @return A list with the print data
     */
    private List<PrintBufferDB.PrintData> PrintItemData(PrinterDB.PrinterData ItemData, int PrinterID, PrintFMT PrintFormat, boolean IsShortReport) {
        List<PrintBufferDB.PrintData> PrintData = new ArrayList<>();
        // Name and type lines are printed for every printer, whatever its connection.
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRTNAME), ItemData.PrinterName), true, false));
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRTTYPE), ItemData.PrinterType), true, false));
        // Connection is trimmed and compared without regard to case, so stray spaces or a
        // different letter case in the stored value still match. Because trim is called on it, a
        // null Connection would throw a NullPointerException. Only network printers get the IP
        // line.
        if (ItemData.Connection.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.NETWORK))) {
            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRTIP), ItemData.IPAdress), true, false));
        }
        // Serial printers get connection and port lines instead of the IP line. A connection
        // matching neither resource string gets none of these three lines.
        if (ItemData.Connection.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SERIEL))) {
            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRTCONNECT), ItemData.Connection), true, false));
            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRTPORT), ItemData.Port), true, false));
        }
        // Every printer block shows its backup printer and ends with a dash line.
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRTBACKUP), ItemData.BackupPrinter), true, false));
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));

        return PrintData;
    }
}
