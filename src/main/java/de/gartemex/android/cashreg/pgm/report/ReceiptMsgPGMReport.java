/*
 * Builds and queues a report of the stored receipt messages on the report printer.
 * StartReportPrinting resolves the printer, adds a logo and title, asks RctMsgDB for every
 * receipt-message type name and appends the block PrintItemData builds for each, then closes with
 * a dash line, a line feed, the date and the clerk. All lines share one job number, and the
 * collected list is written to the print buffer before the job is queued. Each message block lists
 * its lines numbered from 1, followed by their formatting attributes or, for graphic lines, the
 * logo label.
 */
package de.gartemex.android.cashreg.pgm.report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.RctMsgDB;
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

public class ReceiptMsgPGMReport {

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
        // One job number is taken here and reused for every line and for AddJob at the end, tying
        // the buffered detail to the queued job.
        PrinterID = PrintQueue.GetNextJobNo();
        PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);

        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_RCT_MSG),true,true,0, true), true, MyIndex.IsTrainingClerk));

        List<String>  RctMsgData;
        // The type names come back as plain strings; each is handed to PrintItemData, which
        // reloads that type's lines by name.
        RctMsgData = new RctMsgDB().GetAllByRctType();
        for (String RctCharName : RctMsgData)
            PrintDetail.addAll(PrintItemData(RctCharName, PrinterID, PrintFormat, IsShortReport));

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
     * Returns the lines for one receipt-message type: a boxed type name and then each stored line
     * with its attributes, or an empty list when the guard below rejects the type.
     */
    private List<PrintBufferDB.PrintData> PrintItemData(String RctID, int PrinterID, PrintFMT PrintFormat, boolean IsShortReport) {
        List<PrintBufferDB.PrintData> PrintData;
        List<RctMsgDB.RctMSGData> AllData;
        int counter;
        RctMsgDB.RctMSGData RctData;

        PrintData = new ArrayList<>();
        AllData = new ArrayList<>();
        AllData   = new RctMsgDB().GetMsgByRctType(RctID);

        if ((AllData.size() > 1) && (!AllData.get(0).PrintString.trim().isEmpty())) {
            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(RctID, false, true, 0, true), true, false));
            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));

            counter = 1;
            for (RctMsgDB.RctMSGData RctData1 : AllData) {
                RctData = RctData1;
                // Every line prints first as its number and text, and counter advances for each
                // line, so numbering follows list order.
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(counter++, RctData.PrintString), true, false));
                // GraphNo 0 marks a text line: each attribute above zero adds its own label line,
                // and LineFeed also prints its count.
                if (RctData.GraphNo == 0) {
                    if (RctData.Center > 0)
                        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CENTER), true), true, false));
                    if (RctData.Heihth > 0)
                        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_DBL_HEIGTH), true), true, false));
                    if (RctData.Width > 0)
                        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_DBL_WIDTH), true), true, false));
                    if (RctData.Underline > 0)
                        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_UNDERLINE), true), true, false));
                    if (RctData.Invers > 0)
                        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_INVERS), true), true, false));
                    if (RctData.LineFeed > 0)
                        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_LINEFEED), RctData.LineFeed), true, false));
                    } else {
                        // For graphic lines, GraphNo 1 or 2 adds the matching logo label; any
                        // other nonzero value adds nothing beyond the numbered text line.
                        if (RctData.GraphNo == 1)
                            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_AS_LOGO1), false, false, 0, true), true, false));
                        if (RctData.GraphNo == 2)
                            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_AS_LOGO2), false, false, 0, true), true, false));
                    }
                }
            }
        return (PrintData);
    }

}
