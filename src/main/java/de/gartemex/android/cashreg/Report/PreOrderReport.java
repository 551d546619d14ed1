/*
 * Prints the pre-order report, which lists pre-orders from the customer index grouped by open
 * date, with order and deposit subtotals per date and a grand total. StartReport looks up the
 * report printer, builds the header, walks the index rows in the order they are returned while
 * keeping running day, deposit and total counters, and then buffers and queues the lines as one
 * job. The group logic depends on rows with the same date arriving together.
 */
package de.gartemex.android.cashreg.Report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB.PrintData;
import de.gartemex.android.cashreg.database.customer.CustIndexDB;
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
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;

import java.util.ArrayList;
import java.util.List;

import static de.gartemex.android.cashreg.main.MainActivity.getMainContext;

public class PreOrderReport {


    public void StartReport( int Mode, boolean DontCut, boolean PrintHeader, boolean PrintFooter, boolean IsPeriod ) {
        RctMessage RctMesg = new RctMessage();
        List<EIndexReg> SalesReportData;
        List<PrintData> PrintDetail;
        int     PrinterID;
        boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();

        PrinterDB CurPrinter = new PrinterDB();
        PrinterData PrinterTypeData = new PrinterData();
        // A lookup that leaves DBRecNo at 0 means there is no report printer, and the method
        // returns before taking a job number.
        PrinterTypeData = CurPrinter.GetPrinterByName( getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
        if (PrinterTypeData.DBRecNo == 0) {
            return;
        }

        ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
        PrinterID  = PrintQueue.GetNextJobNo();
        PrintDetail = new ArrayList<PrintData>();
        if (PrintHeader) {
            PrintDetail.addAll( RctMesg.CreateRctMessageData(PrinterID, getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType) );
        }
        // The headline and header use report number 237 and are printed even when PrintHeader is
        // false. PrintHeader only controls the logo block.
        PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeadLine(237, PrintHeader), true, IsTrainClerk) );
        PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk) );
        PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeader(237, Mode, false), true, IsTrainClerk) );
        PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk) );

        SalesReportData = new ArrayList<EIndexReg>();
        // The second argument to GetAllCustIndex is the inverse of IsPeriod.
        if (IsPeriod) {
            SalesReportData.addAll(CurrentReg.getInstance().GetAllCustIndex(CustIndexDB.PREORDER_INDEX, false, false));
        } else {
            SalesReportData.addAll(CurrentReg.getInstance().GetAllCustIndex(CustIndexDB.PREORDER_INDEX, true, false));
        }
        // In the lite app the list is emptied, which leaves only the header and a zero total.
        if (MainActivity.IsKlaRCashLiteApp)
            SalesReportData.clear();

        String  LastOrderDate = new String();
        EBCD    DayQty   = new EBCD();
        EBCD    DayAmt   = new EBCD();
        EBCD    PayQty   = new EBCD();
        EBCD    PayAmt   = new EBCD();
        EBCD    TotalQty = new EBCD();
        EBCD    TotalAmt = new EBCD();
        // Group the pre-orders by their open date, with a subtotal per day
        for (EIndexReg MyIndex : SalesReportData) {
            // A new date opens a group. If a previous date exists, its order and deposit subtotals
            // are printed and reset, and a dash line separates the groups. The date line itself is
            // then framed below by a dash line. A date that shows up again after a different one
            // starts a second group.
            if (!LastOrderDate.equals(MyIndex.OpenDate)) {
                if (!LastOrderDate.isEmpty()) {
                    // Counts are kept as increments of one and shifted left four places just
                    // before printing, as the grand total count is later.
                    DayQty.ShiftLeft(4);
                    PayQty.ShiftLeft(4);
                    PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(new SpecialChar().GetPreOrdersString(), DayQty, DayAmt), false, IsTrainClerk) );
                    PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(new SpecialChar().GetPreDepositString(), PayQty, PayAmt), false, IsTrainClerk) );
                    DayQty.Clear();
                    DayAmt.Clear();
                    PayQty.Clear();
                    PayAmt.Clear();
                }
                if (!LastOrderDate.isEmpty()) {
                    PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, IsTrainClerk) );
                }
                PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(MyIndex.OpenDate, true, true, 0, false), false, IsTrainClerk) );
                PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, IsTrainClerk) );
                LastOrderDate = MyIndex.OpenDate;
            }
            // Each row adds one order and its TLAmount. A nonzero TLDiscount adds one deposit and
            // is also added to both the day and the grand amounts. For example, two orders on one
            // date at 10 and 20, one with TLDiscount 5, give day 2 / 35, deposits 1 / 5 and total
            // amount 35.
            DayQty.Inc();
            DayAmt.Add(MyIndex.TLAmount);
            if (!MyIndex.TLDiscount.IsZero()) {
                PayQty.Inc();
                PayAmt.Add(MyIndex.TLDiscount);
                TotalAmt.Add(MyIndex.TLDiscount);
                DayAmt.Add(MyIndex.TLDiscount);
            }
            TotalQty.Inc();
            TotalAmt.Add(MyIndex.TLAmount);

        }
        // Put2JMemo stays false, so no line of this report is sent with a true journal flag,
        // except the headline, the header and the footer.
        boolean Put2JMemo = false;
        // The last date's subtotals are printed only when both its count and its amount are
        // nonzero. A final group whose amounts sum to zero loses its subtotal lines.
        if ((!DayQty.IsZero()) && (!DayAmt.IsZero())) {
            DayQty.ShiftLeft(4);
            PayQty.ShiftLeft(4);
            PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(new SpecialChar().GetPreOrdersString(), DayQty, DayAmt), Put2JMemo, IsTrainClerk) );
            PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(new SpecialChar().GetPreDepositString(), PayQty, PayAmt), Put2JMemo, IsTrainClerk) );
        }


        // The grand total sits under a double dash line. With no rows, it prints zeros.
        TotalQty.ShiftLeft(4);
        PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDoubleDashLine(), Put2JMemo, IsTrainClerk) );
        PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(new SpecialChar().GetTotalString(), TotalQty, TotalAmt), Put2JMemo, IsTrainClerk) );
        PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), Put2JMemo, IsTrainClerk) );

        if (PrintFooter) {
            PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), true, IsTrainClerk) );
            PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine( ClerkKey.getClerkPGM().SecretNo ), true, IsTrainClerk) );
        }

        PrintBuffer PrtBuf = new PrintBuffer();
        PrtBuf.PutDetailData(PrintDetail);

        // The job is queued with code 0 and no result handler, and it has no copy path.
        PrintQueue.AddJob(PrinterID, getMainContext().getString(R.string.REPORTPRINTER), false, 0, DontCut, null);
    }




}
