/*
 * Prints the stored customer records on the printer registered under the report-printer name.
 * StartReportPrinting gets a list of record numbers from GetBackupItems and calls PrintCustData
 * for each one. PrintCustData loads the customer by that number and returns its caption-value
 * lines, ending in a dash line. The title, the customer blocks and a footer of blank line, date
 * line and clerk line are gathered into one list. That list is stored in the print buffer and
 * queued as one job under a job number from PrintQueue.
 */
package de.gartemex.android.cashreg.pgm.report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.customer.CustomerDB;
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

public class CustomerReport {

    public void StartReportPrinting(boolean IsShortReport){
        RctMessage RctMesg = new RctMessage();
        EIndexReg MyIndex = new EIndexReg();

        PrinterDB CurPrinter = new PrinterDB();
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
        PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
        // A record number of 0 means no printer with the report-printer name was found, so no
        // lines are built and no job is queued.
        if (PrinterTypeData.DBRecNo == 0)
            return;

        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();
        // Fills MyIndex from the current clerk; its training flag goes with the header and footer
        // lines, and the date and clerk lines are built from it.
        CurrentReg.getInstance().MakeIndex(new EBCD( ClerkKey.getClerkPGM().GetClerkInterruptNo()), MyIndex);     // clerk related data

        // Every Put2PrintData call and the final AddJob share this job number, so it is taken
        // before the first line is built.
        int PrinterID = PrintQueue.GetNextJobNo();
        PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);

        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DATA), true, true, 0, true), true, MyIndex.IsTrainingClerk));

        // Customers print in the order of the returned record numbers; an empty list leaves the
        // title followed directly by the footer.
        List<Integer> CustData = new CustomerDB().GetBackupItems();
        for (Integer RctDBRecNo: CustData) {
            PrintDetail.addAll(PrintCustData(RctDBRecNo, PrinterID, PrintFormat, IsShortReport));
        }

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateDateLine(MyIndex), true, MyIndex.IsTrainingClerk)); // current date and time
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintClerkLine(MyIndex), true, MyIndex.IsTrainingClerk)); // clerk line

        new PrintBuffer().PutDetailData(PrintDetail);
        PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null);
    }

    /**
     * Returns one block per customer. It holds number, title, name, the first address line, up to
     * five further address lines, e-mail, telephone and group, closed by a dash line. The customer
     * is fetched by DBRecNo, and every line passes false as the last Put2PrintData argument.
     */
    private List<PrintBufferDB.PrintData> PrintCustData(int DBRecNo, int PrinterID, PrintFMT PrintFormat, boolean IsShortReport){
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();
        CustomerDB.CustomerData CustData = new CustomerDB.CustomerData();

        CustData =  new CustomerDB().GetCustomerByRecNo(DBRecNo);

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_NUMBER), CustData.CustNumber), true, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_TITLE), CustData.Title), true, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_NAME), CustData.Name), true, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ADDRESS), CustData.Address_1), true, false));
        if (!CustData.Address_2.trim().isEmpty())
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(" ", CustData.Address_2), true, false));
        if (!CustData.Address_3.trim().isEmpty())
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(" ", CustData.Address_3), true, false));
        if (!CustData.Address_4.trim().isEmpty())
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(" ", CustData.Address_4), true, false));
        if (!CustData.Address_5.trim().isEmpty())
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(" ", CustData.Address_5), true, false));
        if (!CustData.Address_6.trim().isEmpty())
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(" ", CustData.Address_6), true, false));
        // E-mail, telephone and group are always printed, whatever their content.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.REP_MAIL), CustData.EMail), true, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_TELEPHONE), CustData.Telephon), true, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_GROUP), CustData.GroupLink), true, false));
        // The dash line closes each block, so the last customer is followed directly by the blank
        // line of the footer.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));

        return PrintDetail;
    }


}
