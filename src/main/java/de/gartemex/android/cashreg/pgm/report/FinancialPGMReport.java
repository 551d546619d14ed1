/*
 * Builds a printed listing of the financial records and queues it on the report printer.
 * StartReportPrinting looks up that printer and fills an EIndexReg from the current clerk. It then
 * appends logo, title, one line per record and a footer with date and clerk lines to one list, all
 * tagged with a single job number. The list is stored through PrintBuffer before PrintQueue.AddJob
 * is called with that same number.
 */
package de.gartemex.android.cashreg.pgm.report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB.PrintData;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.sales.FinancialDB.FinancialData;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.PrinterDB.PrinterData;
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

public class FinancialPGMReport {
    // this function will print all fin.char as defined in this register
    public void StartReportPrinting(boolean IsShortReport){
        RctMessage RctMesg = new RctMessage();
        EIndexReg MyIndex = new EIndexReg();

        // get the report printer
        PrinterDB CurPrinter = new PrinterDB();
        PrinterData PrinterTypeData = new PrinterData();
        PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER),PrinterTypeData);
        // GetPrinterByName fills and returns the record; a DBRecNo of 0 ends the call before a job
        // number is drawn, so nothing is buffered or queued.
        if (PrinterTypeData.DBRecNo == 0) return;

        List<PrintData> PrintDetail = new ArrayList<>();
        // MakeIndex fills MyIndex from the clerk's interrupt number; its training flag and
        // contents feed the date and clerk lines below.
        CurrentReg.getInstance().MakeIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()),MyIndex);
        // format top line
        int PrinterID = PrintQueue.GetNextJobNo();
        // The job number drawn just above tags every piece of print data and is reused for AddJob;
        // the formatter is built for the found printer's type.
        PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);
        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID,MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));	// create print data for logo / slogan
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_CLERK_FIX),true,true,0,true), true, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));

        FinancialDB FinCharNames = new FinancialDB();
        List<FinancialData> FinCharData = FinCharNames.GetFinReport();
        // One line per record in the order GetFinReport returns them, showing record number and
        // name; with no records the header and footer still print.
        for (FinancialData FinCharName : FinCharData) {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(FinCharName.DBRecNo, FinCharName.RecName), true, false));
        }
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));
        // Date and time line
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateDateLine(MyIndex), true, MyIndex.IsTrainingClerk));
        // clerk and Trx line
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintClerkLine(MyIndex), true, MyIndex.IsTrainingClerk));

        // put detail data to queue
        PrintBuffer SaveData = new PrintBuffer();
        // All collected lines are stored in one call, ahead of the job queued below under the same
        // PrinterID.
        SaveData.PutDetailData(PrintDetail);

        // print job to queue for printing, as the last job then FALSE as last parameter
        PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false,null);
    }
}
