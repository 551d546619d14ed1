package de.gartemex.android.cashreg.database;

import de.gartemex.android.cashreg.CloudSolution.CloudLostDataDB;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.Report.JMemoReport;
import de.gartemex.android.cashreg.bakery.orderentry.PreOrderEntry;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.coupon.CouponSalesDB;
import de.gartemex.android.cashreg.database.customer.CustIndexDB;
import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.database.customer.TempCustomerDB;
import de.gartemex.android.cashreg.database.guide.ReportDB;
import de.gartemex.android.cashreg.database.journal.JMemCopy;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.journal.PGMJournal;
import de.gartemex.android.cashreg.database.journal.TSE_QRCodeDB;
import de.gartemex.android.cashreg.database.sales.ClerkSalesDB;
import de.gartemex.android.cashreg.database.sales.CurrencySalesDB;
import de.gartemex.android.cashreg.database.sales.CustGroupSalesDB;
import de.gartemex.android.cashreg.database.sales.CustomerSalesDB;
import de.gartemex.android.cashreg.database.sales.DeptSalesDB;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.sales.FreeFuncDB;
import de.gartemex.android.cashreg.database.sales.GrandTotalDB;
import de.gartemex.android.cashreg.database.sales.GroupSalesDB;
import de.gartemex.android.cashreg.database.sales.InventorySalesDB;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB;
import de.gartemex.android.cashreg.database.sales.ItemStockDB;
import de.gartemex.android.cashreg.database.sales.MixMatchSalesDB;
import de.gartemex.android.cashreg.database.sales.MoneyDecDB;
import de.gartemex.android.cashreg.database.sales.NFPSalesDB;
import de.gartemex.android.cashreg.database.sales.OrderEntrySalesDB;
import de.gartemex.android.cashreg.database.sales.PledgeSalesDB;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.database.sales.RetoureEntrySalesDB;
import de.gartemex.android.cashreg.database.sales.ShopSalesDB;
import de.gartemex.android.cashreg.database.sales.SubDeptSalesDB;
import de.gartemex.android.cashreg.database.sales.TimeAttendanceDB;
import de.gartemex.android.cashreg.database.sales.VMPFileDB;
import de.gartemex.android.cashreg.database.sales.VoidSalesDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriClerkSalesDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriCurrencySalesDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriDeptSalesDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriFreeFuncDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriGroupSalesDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriItemSalesDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriPledgeSalesDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriShopSalesDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriSubDeptSalesDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriVoidSalesDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.dsfinvk.DSFinVK;
import de.gartemex.android.cashreg.dsfinvk.MainClosing;
import de.gartemex.android.cashreg.library.CheckTrack;
import de.gartemex.android.cashreg.library.CustTrack;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.RctTrack;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * This Class will clear all Totalizer Database and initialize the sales DB
 *
 */

public class ClearCalcDataBase {

    /**
     * Full reset of counters, totals, journals and tracks, ending with a printed clear receipt.
     * Some steps depend on the order below.
     */
    public void StartClearAllDB() {
        EBCD ManNo;

        // One default EBCD is written as bon ID, receipt number and sequence number alike.
        ManNo = new EBCD();
        new SysPGM().SetBonID(ManNo);
        new SysPGM().SetRctNo(ManNo);
        new SysPGM().SetSeqNo(ManNo);

        // Clear System Program records
        new SysPGM().GetSysGeneralPGM().Clear();

        // The check number restarts from the configured start value, not from the default EBCD.
        ManNo = new EBCD(GeneralSysPGM.getInstance().GetStartAutoCheckNo());
        new SysPGM().SetCheckNo(ManNo);

        // clear Cash Register data base
        FinancialDB FinDB = new FinancialDB();
        // The financial sum register is reset for both flag values.
        FinDB.ResetSumRegister(false);
        FinDB.ResetSumRegister(true);

        // clear grand total data base
        new GrandTotalDB().ClearSumRegister();

        // clear period free functions sales data base
        new PeriFreeFuncDB().ClearDataBase();

        // clear free functions sales data base
        new FreeFuncDB().ClearDataBase();

        // clear Item sales data base
        new ItemSalesDB().ClearDataBase();

        // clear period Item sales data base
        new PeriItemSalesDB().ClearDataBase();

        // clear Item stock data base
        new ItemStockDB().ClearDataBase();

        // clear order Entry sales data base
        new OrderEntrySalesDB().ClearDataBase();

        // clear Retoure Entry sales data base
        new RetoureEntrySalesDB().ClearDataBase();

        // clear Inventory sales data base
        new InventorySalesDB().ClearDataBase();

        // clear Subdepartment sales data base
        new SubDeptSalesDB().ClearDataBase();

        // clear period Subdepartment sales data base
        new PeriSubDeptSalesDB().ClearDataBase();

        // clear period Department sales data base
        new PeriDeptSalesDB().ClearDataBase();

        // clear Department sales data base
        new DeptSalesDB().ClearDataBase();

        // clear period Group sales data base
        new PeriGroupSalesDB().ClearDataBase();

        // clear Group sales data base
        new GroupSalesDB().ClearDataBase();

        // clear period Clerk sales data base
        new PeriClerkSalesDB().ClearDataBase();

        // clear Clerk sales data base
        new ClerkSalesDB().ClearDataBase();

        // clear period Shop sales data base
        new PeriShopSalesDB().ClearDataBase();

        // clear Shop sales data base
        new ShopSalesDB().ClearDataBase();

        // clear period Void sales data base
        new PeriVoidSalesDB().ClearSumRegister();

        // clear Void sales data base
        new VoidSalesDB().ClearSumRegister();

        // clear Journal memory recall file
        JMemo.getInstance().ClearDataBase();

        // This runs after the journal is emptied, so the factory reset entry is not wiped by that
        // clear. PrintClrMessage below clears the journal once more and writes the entry again.
        new JMemoReport().SaveFactoryResetJMemo();

        // clear Journal memory copy file
        new JMemCopy().ClearDataBase();
        // Copy files 2 to 11 are cleared in addition to the default one. A new copy number has to
        // be added here too.
        new JMemCopy(2).ClearDataBase();
        new JMemCopy(3).ClearDataBase();
        new JMemCopy(4).ClearDataBase();
        new JMemCopy(5).ClearDataBase();
        new JMemCopy(6).ClearDataBase();
        new JMemCopy(7).ClearDataBase();
        new JMemCopy(8).ClearDataBase();
        new JMemCopy(9).ClearDataBase();
        new JMemCopy(10).ClearDataBase();
        new JMemCopy(11).ClearDataBase();

        // clear TSE QR-Code file
        new TSE_QRCodeDB().ClearDataBase();

        // clear Program Journal File
        new PGMJournal().ClearDataBase();

        // clear NFP sales file
        new NFPSalesDB().ClearDataBase();

        // clear reload vmp file
        new VMPFileDB().ClearDataBase();

        // clear period pledge sales file
        new PeriPledgeSalesDB().ClearDataBase();

        // clear pledge sales file
        new PledgeSalesDB().ClearDataBase();

        // clear temporary customer data file
        new TempCustomerDB().DoClearDatabase();

        // clear receipt number files
        new RctTrack().ClearReceiptData();

        // clear period currency sales file
        new PeriCurrencySalesDB().ClearDataBase();

        // clear currency sales file
        new CurrencySalesDB().ClearDataBase();

        // clear money descriptor sales file
        new MoneyDecDB().ClearSumRegister();

        // clear Report counter file
        new RepCounterDB().ClearDataBase();

        // clear the complete Checknumber track
        new CheckTrack().ClearCheckTrackDataBase();

        // The invoice, preorder and customer tracks are cleared separately by index.
        new CustTrack().ClearCustTrackDataBase(CustIndexDB.INVOICE_INDEX);

        new CustTrack().ClearCustTrackDataBase(CustIndexDB.PREORDER_INDEX);

        new CustTrack().ClearCustTrackDataBase(CustIndexDB.CUSTOMER_INDEX);

        // Delete All PreOrder Entry's
        new PreOrderEntry().DeleteFile();

        // Clear the LoxBox ID
        new SysPGM().SetLoxBoxID(" ");

        // The stored general program is reset and then read back, so the GeneralSysPGM instance
        // matches it. PrintClrMessage below uses that instance.
        new SysPGM().ResetSysGeneralPGM();
        GeneralSysPGM.getInstance().ReadSysPGM();

        // Report 888 is renamed to "Startbeleg".
        new ReportDB(MainActivity.getMainContext()).SetReportName(888,"Startbeleg");

        new TimeAttendanceDB().ClearDataBase();

        new CustomerSalesDB().ClearDataBase();

        new CustGroupSalesDB().ClearDataBase();

        new CloudLostDataDB().ClearDataBase();

        // Customer records are kept; only their totals are zeroed.
        ClearCustomerFile();

        new CouponSalesDB().DoClearDatabase();

        // The DSFinVK data is initialised, and the five closing record buffers are emptied.
        new DSFinVK().DoInit2();
        MainClosing.CARD_REC.Clear();
        MainClosing.CASH_REC.Clear();
        MainClosing.CHEQUE_REC.Clear();
        MainClosing.CREDIT_REC.Clear();
        MainClosing.MNYDEC_REC.Clear();

        // clear Mix & Match sales data base
        new MixMatchSalesDB().ClearDataBase();

        // The receipt is printed last, after every store has been cleared.
        PrintClrMessage();
    }

    /**
     * Only customers whose Amount is non-zero are rewritten. Records with a zero Amount keep their
     * stored Quantity and Discount.
     */
    private void ClearCustomerFile() {
        List<CustomerDB.CustomerData> CustData = new CustomerDB().GetSortedCustomerByName(true);
        for (CustomerDB.CustomerData Data : CustData) {
            if (!Data.Amount.IsZero()) {
                Data.Amount.Clear();
                Data.Quantity.Clear();
                Data.Discount.Clear();
                new CustomerDB().UpDateData(Data);
            }
        }
    }
    
    /**
     * Prints the clear receipt on the report printer and increments report counter 20. Without a
     * report printer nothing is shown, printed or counted.
     */
    public void PrintClrMessage() {
        RctMessage RctMesg = new RctMessage();
        boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();

        PrinterDB CurPrinter = new PrinterDB();
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
        // A DBRecNo of 0 means no printer with the report printer name exists.
        PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER),PrinterTypeData);

        // Check if the report printer is available
        if (PrinterTypeData.DBRecNo == 0) return;

        ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
        
        Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_JOURNAL_CLEAR, MainActivity.getMainContext(),
                MainActivity.getMainLayout());
        
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();

        // Create Array for Print List Header
        int LineLen = 120;
        // The journal is cleared again here, so the factory reset entry is written anew after the
        // clear and is the first entry of the emptied journal.
        CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo,CurrentReg.GlobalIndex);
        JMemo.getInstance().ClearDB();
        new JMemoReport().SaveFactoryResetJMemo();


        // Every block below carries this job number, so the queue prints them as one job.
        int PrinterID = PrintQueue.GetNextJobNo();
        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID,MainActivity.getMainContext().getString(R.string.REPORTLOGO),
                                                            PrinterTypeData.PrinterType));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateFactoryReset("Init2",true),
                true,IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false,
                IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeader(
                LineLen, 1, false), true, IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false,
                IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false,
                IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), true,
                                                                    IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine(
                ClerkKey.getClerkPGM().SecretNo), true,IsTrainClerk));

        // The fiscal box connection is cleared before the job is queued.
        GeneralSysPGM.getInstance().ClearFiscalBoxConnection();

        new PrintBuffer().PutDetailData(PrintDetail);
        PrintQueue.AddJob(PrinterID,MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false,null);

        try {
            // Keeps the guidance message up for one second before it is removed, blocking the
            // calling thread. An interruption is only logged.
            Thread.sleep(1000);
        } catch (Exception ES) {
            ES.printStackTrace();
        }

        Guidance.getInstance().ClearGuidanceMSGBox();

        // The counter is incremented only after the job has been queued.
        new RepCounterDB().IncReportCounter(20,1,false);
    }
}
