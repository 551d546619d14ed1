/*
 * Builds the text-recall report and queues it on the report printer. StartReportPrinting looks up
 * the report printer, resolves the clerk index and takes a fresh job number. It then collects the
 * print rows in order: logo, centered double title, dash line, one block per recall message from
 * PrintItemData, and a footer with date and clerk lines. The rows are written to the print buffer
 * under that job number before the same number is queued. The short report keeps only each
 * message's text, while the long report adds its order printer, center and bold settings.
 */
package de.gartemex.android.cashreg.pgm.report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.TextRecallDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.pgm.RecallKeyPGM;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;

import java.util.ArrayList;
import java.util.List;

public class TextRecallPGMReport
{
    public void StartReportPrinting(boolean IsShortReport)
    {
        RctMessage RctMesg = new RctMessage();
        EIndexReg MyIndex;
        PrinterDB CurPrinter;
        PrinterDB.PrinterData PrinterTypename=new PrinterDB.PrinterData();
        
        MyIndex = new EIndexReg();
        CurPrinter = new PrinterDB();
        // GetPrinterByName fills and returns the PrinterData; a DBRecNo of 0 means no printer
        // record was found, so nothing is buffered or queued.
        PrinterTypename = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER),PrinterTypename);
        if (PrinterTypename.DBRecNo == 0)
            return; // In diesem Fall noch anmaulen ?
        
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();
        // The index supplies the IsTrainingClerk flag passed with the header and footer rows, and
        // the data for the date and clerk lines.
        CurrentReg.getInstance().MakeIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()),MyIndex); // Sicherstellen, daß nicht der Abgestempelte Bediener verwendet wird.
        // This job number tags every buffered row and is reused in AddJob, which links the queued
        // job to its rows.
        int PrinterID = PrintQueue.GetNextJobNo();
        PrintFMT PrintFormat = new PrintFMT(PrinterTypename.PrinterType);
        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID,MainActivity.getMainContext().getString(R.string.REPORTLOGO),PrinterTypename.PrinterType));
        // The second and third Char arguments are the center and double-print flags, as
        // PrintItemData shows, so the title prints centered and double.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_TEXTRECALL),true,true,0,true),true,MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintDashLine(),true,MyIndex.IsTrainingClerk));
        // With no recall messages, the report still prints its header and footer.
        List<TextRecallDB.RecallMSGData> RecallData = new TextRecallDB().GetRecallAllMsg();
        for (TextRecallDB.RecallMSGData MsgData : RecallData)
            PrintDetail.addAll(PrintItemData(MsgData,PrinterID,PrintFormat,IsShortReport));
        // In the short report the message blocks have no dash lines of their own, so one line
        // closes the list; in the long report each block already ends with one.
        if (IsShortReport)
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintDashLine(),true,MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1),false,MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateDateLine(MyIndex),true,MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintClerkLine(MyIndex),true,MyIndex.IsTrainingClerk));
        // The rows must be in the buffer before the job is queued, because AddJob only carries the
        // job number.
        new PrintBuffer().PutDetailData(PrintDetail);
        PrintQueue.AddJob(PrinterID,MainActivity.getMainContext().getString(R.string.REPORTPRINTER),false,0,false,null);
    }
    
    /**
     * Returns the rows for one recall message; these rows pass false where the header rows pass
     * the clerk's IsTrainingClerk.
     */
    private List<PrintBufferDB.PrintData> PrintItemData(TextRecallDB.RecallMSGData MsgData,int PrinterID,PrintFMT PrintFormat,boolean IsShortReport)
    {
        List<PrintBufferDB.PrintData> PrintData = new ArrayList<>();
        RecallKeyPGM KeyPGM = new RecallKeyPGM();
        
        // ReadPGM decodes the message's PGM value so that IsDoCenterPrint and IsDoDoublePrint
        // reflect this message's own settings.
        KeyPGM.ReadPGM(MsgData.PGM);
        // The message text is printed in its own style, for example centered and double when both
        // flags are set.
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.Char(MsgData.Message,KeyPGM.IsDoCenterPrint(),KeyPGM.IsDoDoublePrint(),0,true),true,
                false));
        if (!IsShortReport)
        {
            // A blank or whitespace-only order printer is shown as the no-link text instead of an
            // empty value.
            if (MsgData.OrderPrinter.trim().isEmpty() == true)
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER),SysMsg.GetPGMText(SysMsg.PGM_NOLINK)),true,false));
            else
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER),MsgData.OrderPrinter),true,
                        false));
            // The center and bold lines appear only when the flag is set, so a message without
            // either shows just its text, its order printer and a dash line.
            if (KeyPGM.IsDoCenterPrint())
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CENTER),true),true,false));
            if (KeyPGM.IsDoDoublePrint())
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_BOLD),true),true,false));
            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintDashLine(),true,false));
        }
        return (PrintData);
    }
}
