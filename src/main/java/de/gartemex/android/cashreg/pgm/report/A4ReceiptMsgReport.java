/*
 * Builds a report of the stored company and branch data and queues it on the printer registered
 * under the REPORTPRINTER string name. The printer is looked up first, and the method stops if
 * none is found. Then a register index is made from the clerk's interrupt number and a job number
 * is reserved. Lines are collected in order: logo message, heading, company block (only when a
 * shop record exists), dash line, date line and clerk line. They are then written to the print
 * buffer, and the job is queued under that same number.
 */
package de.gartemex.android.cashreg.pgm.report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.CompanyDataDB;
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
 * generates  / prints a report of the company and branch data.
 */
public class A4ReceiptMsgReport {

    public void StartReportPrinting(boolean IsShortReport)
    {
        RctMessage          RctMesg = new RctMessage();
        EIndexReg           MyIndex = new EIndexReg();
        PrinterDB           CurPrinter = new PrinterDB();
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();

        // GetPrinterByName fills the passed PrinterData; a DBRecNo of 0 is read as no printer of
        // that name, and nothing is buffered or queued.
        PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
        //And if we have not found a printer. Stop immediatly.
        if (PrinterTypeData.DBRecNo == 0) return;

        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();
        // MakeIndex fills MyIndex. Its IsTrainingClerk flag goes with the heading, dash, date and
        // clerk lines, while the company field lines pass false.
        CurrentReg.getInstance().MakeIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()), MyIndex);
        // Every Put2PrintData call tags its lines with this job number, and AddJob at the end
        // queues the same number, which ties the buffered detail to the job.
        int PrinterID = PrintQueue.GetNextJobNo();
        PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);

        // The logo message is added first so it heads the printout.
        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));

        //Heading should always be printed with D_FONT (if possible)
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_COMPANY), true, true, 0, true), true, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, MyIndex.IsTrainingClerk));

        //Next section then contains the CompanyData!
        CompanyDataDB.ShopMsgData RctMsgData = new CompanyDataDB().GetShopData();

        // Without a stored shop record (DBRecNo 0) the heading and line feed are followed directly
        // by the closing dash line.
        if (RctMsgData.DBRecNo > 0)
        {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.REP_COMPANY), RctMsgData.Company), true, false));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.REP_STREET), RctMsgData.Street), true, false));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.REP_TOWN), RctMsgData.Town), true, false));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.REP_PHONE), RctMsgData.Phone), true, false));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.REP_MAIL), RctMsgData.Mail), true, false));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.REP_TAXNO), RctMsgData.TaxNo), true, false));
            // Separates the company lines from the branch lines; branch street and town reuse the
            // same labels as the company ones.
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintDashLine(),true,MyIndex.IsTrainingClerk));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.REP_BRANCH), RctMsgData.Branch), true, false));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.REP_STREET), RctMsgData.BranchStreet), true, false));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.REP_TOWN), RctMsgData.BranchTown), true, false));
        }

        // This dash line closes the report body whether or not the company block was printed.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintDashLine(),true,MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, MyIndex.IsTrainingClerk));


        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateDateLine(MyIndex),true,MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintClerkLine(MyIndex), true, MyIndex.IsTrainingClerk));

        // Detail lines go into the print buffer before AddJob queues the job for the report
        // printer.
        PrintBuffer                 PrintDatabase = new PrintBuffer();
        PrintDatabase.PutDetailData(PrintDetail);
        PrintQueue.AddJob(PrinterID,MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null);
    }

}
