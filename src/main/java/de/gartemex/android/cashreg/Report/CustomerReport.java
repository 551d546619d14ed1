/*
 * Builds the customer sales report as a list of print lines and hands it to the report printer
 * queue. StartReport looks up the report printer, asks the six-argument CreateReport for logo,
 * body and footer, stores the lines in the print buffer and queues one job, or two when a report
 * copy is wanted in mode 1. The five-argument CreateReport produces the body by matching each
 * backed-up customer sales record against the customer index entries, summing amounts per customer
 * and overall. Write2JMemo writes only the report heading to the journal memo.
 */
package de.gartemex.android.cashreg.Report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB.PrintData;
import de.gartemex.android.cashreg.database.customer.CustIndexDB;
import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.CustomerSalesDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.PrinterDB.PrinterData;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomerReport {

    public CustomerReport()
    {

    }

    /**
     * Writes the headline, header and date line of report 37 to the journal memo, and writes
     * nothing when Parameter is zero. The formatter here is built from a string resource rather
     * than from a printer type.
     */
    public void Write2JMemo(EBCD Parameter)
    {

        if(!Parameter.IsZero()) {

            ReportFMT PrintFormat = new ReportFMT(MainActivity.getMainContext().getString(R.string.UP_370));

            JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeadLine(37,true));
            // The result of Parameter.IsDigitData(4,1) takes the place that the printing path
            // fills with IsPeriod.
            JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeader(37, 1, Parameter.IsDigitData(4,1)));
            JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportDateLine());

        }

    }


    /**
     * Mode 1 queues the job with report mode 37 and the ReportMode.PrintReportResult handler; any
     * other mode queues a plain job with mode 0 and no handler. DontCut is passed to the final job
     * and also suppresses the extra copy.
     */
    public void StartReport(int Mode, boolean DontCut, boolean PrintHeader, boolean PrintFooter, boolean IsPeriod)
    {

        PrinterDB CurPrinter = new PrinterDB();
        PrinterData    PrinterTypeData = new PrinterData();

        PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER),PrinterTypeData);

        // A zero record number means no printer is stored under the report printer name, so
        // nothing is built or queued.
        if(PrinterTypeData.DBRecNo == 0) return;

        int PrinterID = PrintQueue.GetNextJobNo();

        List<PrintData> PrintDetail = new ArrayList<PrintData>();

        PrintDetail.addAll(CreateReport(Mode, PrinterID, PrinterTypeData,PrintHeader, PrintFooter, IsPeriod));

        // The lines are buffered under PrinterID before any job that refers to that ID is queued.
        new PrintBuffer().PutDetailData(PrintDetail);

        if(Mode == 1)
        {
            int RepMode = 37;
            // For a copy, the first job prints the buffered lines without the result handler. The
            // same line objects are then re-tagged with a fresh job number and buffered again, so
            // the second, final job prints an identical set and is the one that reports back.
            if(ReportMode.IsReportCopy && !DontCut)
            {
                Iterator<PrintData> ite = PrintDetail.iterator();
                PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, RepMode, false, null);
                PrinterID = PrintQueue.GetNextJobNo();
                while(ite.hasNext())
                {
                    PrintData CurData = ite.next();
                    CurData.PrintID = PrinterID;
                }

                new PrintBuffer().PutDetailData(PrintDetail);

            }

            PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), true, RepMode, DontCut, ReportMode.PrintReportResult);

        }
        else
            PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, DontCut,null);

    }

    /**
     * Wraps the body from the five-argument overload with the report logo message when wHeader is
     * set, and with a date line and the current clerk's line when wFooter is set. Both footer
     * lines are passed true for the journal flag whatever the mode.
     */
    public List<PrintData> CreateReport(int Mode, int PrinterID, PrinterData PrinterTypeData, boolean wHeader, boolean wFooter, boolean IsPeriod)
    {

        List<PrintData> PrintDetail = new ArrayList<PrintData>();


        RctMessage       RctMesg       = new RctMessage();

        // Training state is read once and passed with every line, so all lines of one report carry
        // the same value.
        boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();

        // create TrsIndex Table for Custumers
        CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo, CurrentReg.GlobalIndex);

        ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);

        EBCD Parameter = new EBCD();

        if(wHeader) {

            PrintDetail.addAll( RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO),PrinterTypeData.PrinterType));

        }

        // The body comes from the five-argument overload, which is given wHeader for its headline.
        PrintDetail.addAll( CreateReport(Mode, PrinterID, PrinterTypeData,wHeader, IsPeriod));

        if(wFooter) {

            PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(),true, IsTrainClerk));

            PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo),true, IsTrainClerk));

        }

        return PrintDetail;
    }

    /**
     * Builds the report body: headline, header, optional range line, one block per customer with
     * at least one matching index entry, then a dash line and the grand total. Customer name
     * lines, dash lines and the total go to the journal memo only in mode 1. Entry lines,
     * subtotals and line feeds never do.
     */
    public List<PrintData> CreateReport(int Mode, int PrinterID, PrinterData PrinterTypeData, boolean wHeader, boolean IsPeriod)
    {

        EBCD TotalAMT = new EBCD();
        EBCD TotalQTY = new EBCD();
        EBCD TotalDiscAMT = new EBCD();
        EBCD TotalDiscQTY = new EBCD();

        boolean Put2JMemo = false;

        boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();

        // create TrsIndex Table for CustData
        CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo, CurrentReg.GlobalIndex);

        if(Mode == 1) Put2JMemo = true;

        ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);

        SpecialChar SpcChar = new SpecialChar();

        List<PrintData> PrintDetail = new ArrayList<PrintData>();


        PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeadLine(37, wHeader),true, IsTrainClerk));

        PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1),false, IsTrainClerk));

        PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeader(37, 0, IsPeriod),true, IsTrainClerk));

        PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1),false, IsTrainClerk));

        // The range of the last report is printed only for mode 1, and only when the general
        // program asks for it.
        if(Mode == 1  &&  GeneralSysPGM.getInstance().IsPrintLastReportDate()) {

            PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportRange(37, IsPeriod),true, IsTrainClerk));

            PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1),false, IsTrainClerk));
        }

        CustomerDB CustDB = new CustomerDB();
        CustomerSalesDB  CustSales = new CustomerSalesDB();

        // Each item is a record number in the customer sales table; the records are fetched one by
        // one below.
        List<Integer> AllCustData = CustSales.GetBackupItems();

        List<EIndexReg> SalesReportData = new ArrayList<EIndexReg>();

        // Period reports pass false,false to GetAllCustIndex and daily reports pass true,true. The
        // selected index entries are the ones matched against customers.
        if(IsPeriod)
            SalesReportData.addAll( CurrentReg.getInstance().GetAllCustIndex(CustIndexDB.CUSTOMER_INDEX, false, false));
        else
            SalesReportData.addAll( CurrentReg.getInstance().GetAllCustIndex(CustIndexDB.CUSTOMER_INDEX, true, true));

        Iterator<Integer> ite = AllCustData.iterator();
        while(ite.hasNext()) {

            CustomerSalesDB.CustomerSaleData SalesData = CustSales.GetRecData(ite.next());

            CustomerDB.CustomerData CustData =  CustDB.GetCustomerByNumber(SalesData.CustomerNo);

            // A sales record whose customer number finds no customer (record number 0) or whose
            // customer has a blank number prints nothing. Each sales record is handled on its own,
            // so two records with the same customer number print that customer's block twice.
            if(CustData.DBRecNo > 0) {

                if (CustData.CustNumber.trim().isEmpty()) continue;

                EBCD CustAmount = new EBCD();

                boolean IsFirst = true;

                Iterator<EIndexReg> ite1 = SalesReportData.iterator();
                while(ite1.hasNext())
                {
                    EIndexReg CustIndex = ite1.next();

                    // Numbers are compared after trimming, so padding spaces on either side do not
                    // stop a match.
                    if(CustData.CustNumber.trim().compareTo(CustIndex.CustNumber.trim()) == 0)
                    {
                        // The name line and dash line are printed only before the first matching
                        // entry, so a customer with no entries gets no block.
                        if(IsFirst)
                        {
                            PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportRndCodeChar(CustData.CustNumber.trim(), CustData.Name.trim()),Put2JMemo, IsTrainClerk));
                            PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(),Put2JMemo, IsTrainClerk));
                            IsFirst = false;
                        }

                        // Each entry's amount is STAmount plus TLAmount; for example, 5.00 and
                        // 2.50 give 7.50. That amount is added to both the customer subtotal and
                        // the grand total.
                        EBCD Amount = new EBCD(CustIndex.STAmount);
                        Amount.Add(CustIndex.TLAmount);

                        PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharAmount(CustIndex.OpenDate + " " + CustIndex.OpenTime, Amount),false, IsTrainClerk));
                        CustAmount.Add(Amount);
                        // The quantity total grows by the fixed step 10000 for each matched entry,
                        // not by any stored quantity.
                        TotalQTY.Add(10000);
                        TotalAMT.Add(Amount);
                    }
                }

                // If IsFirst is still true, nothing matched, so no subtotal is printed.
                if(!IsFirst) {
                    PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharAmountWithLine(" ", CustAmount), false, IsTrainClerk));
                    PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
                }
            }
        }

        PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(),Put2JMemo, IsTrainClerk));

        // The grand total line carries the quantity and amount accumulated over all listed
        // customers.
        PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(SpcChar.GetTotalString().trim(), TotalQTY,TotalAMT),Put2JMemo, IsTrainClerk));

        // Sub lines - if an amount <> 0
        if(!TotalDiscAMT.IsZero()) {

            PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(SpcChar.GetTotalDiscountString().trim(), TotalDiscQTY,TotalDiscAMT),Put2JMemo, IsTrainClerk));

        }

        PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));

        return PrintDetail;
    }

}
