/*
 * Prints the connection table, one block per connected register, on the printer registered under
 * the report-printer name. StartReportPrinting builds the title and calls PrintItemData for each
 * ConnectData record. It then appends a closing dash line, a blank line, the date line and the
 * clerk line. The lines are stored in the print buffer and queued as one job. The job number from
 * PrintQueue is attached to every line and to the queued job, and the lines are buffered before
 * the job is added.
 */
package de.gartemex.android.cashreg.pgm.report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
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

public class ConnectSetPGMReport {

    public void StartReportPrinting(boolean IsShortReport){
        RctMessage RctMesg = new RctMessage();
        EIndexReg MyIndex = new EIndexReg();

        PrinterDB CurPrinter = new PrinterDB();
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
        PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
        // A record number of 0 means no printer with the report-printer name was found, so the
        // report is skipped entirely.
        if (PrinterTypeData.DBRecNo == 0)
            return;

        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();
        // Fills MyIndex from the current clerk; its training flag is passed with the header and
        // footer lines, and it feeds the date and clerk lines.
        CurrentReg.getInstance().MakeIndex(new EBCD( ClerkKey.getClerkPGM().GetClerkInterruptNo()), MyIndex);     // clerk related data

        // The job number must exist before the first line is built, since each Put2PrintData call
        // and AddJob use the same value.
        int PrinterID = PrintQueue.GetNextJobNo();
        PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);

        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_CONNECT), true, true, 0, true), true, MyIndex.IsTrainingClerk));

        // Every stored connection gets a block; an empty table leaves only the title, the closing
        // dash line and the footer.
        List<ConnectionTblDB.ConnectData> AllConnectedECR = new ConnectionTblDB().GetAllConnectData();
        for (ConnectionTblDB.ConnectData MsgData: AllConnectedECR) {
            PrintDetail.addAll(PrintItemData(MsgData, PrinterID, PrintFormat, IsShortReport));
        }

        // Closes the last block, since each block opens with a dash line but none ends with one.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateDateLine(MyIndex), true, MyIndex.IsTrainingClerk)); // current date and time
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintClerkLine(MyIndex), true, MyIndex.IsTrainingClerk)); // clerk line

        new PrintBuffer().PutDetailData(PrintDetail);
        PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null);
    }

    /**
     * Returns five caption-value lines per connection: name, type, IP address, check master and
     * clerk master. They are preceded by a dash line that separates the block from the title or
     * from the previous block.
     */
    private List<PrintBufferDB.PrintData> PrintItemData(ConnectionTblDB.ConnectData MsgData, int PrinterID, PrintFMT PrintFormat, boolean IsShortReport){
        List<PrintBufferDB.PrintData> PrintData = new ArrayList<>();

        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CONNECT_NAME), MsgData.ECRName), true, false));
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CONNECT_TYPE), MsgData.ECRType), true, false));
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CONNECT_IP), MsgData.IPAdress), true, false));
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CONNECT_CHECK), MsgData.CheckMaster), true, false));
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CONNECT_CLERK), MsgData.ClerkMaster), true, false));

        return PrintData;
    }

}
