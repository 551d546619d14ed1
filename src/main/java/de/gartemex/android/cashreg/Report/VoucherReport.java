/*
 * Builds printable voucher reports from the coupon sales table. A report is either a daily list
 * filtered by the reporter's current date, or a period list sorted by date and grouped under month
 * headings. StartReport and CreateReport both look up the report printer, add an optional logo
 * header, choose the daily or period body and add optional date and clerk footer lines.
 * StartReport then buffers the lines and queues them as a print job, while CreateReport only
 * returns them. Report numbers 27, 28 and 29 select vouchers by start, redeem and end date; every
 * line carries the same PrinterID.
 */
package de.gartemex.android.cashreg.Report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.coupon.CouponSalesDB;
import de.gartemex.android.cashreg.database.sales.TimeAttendanceDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VoucherReport {

    /**
     * Returns the report lines without queueing them. The footer's format is built from the passed
     * PrinterTypeData, while the header and body use the record returned by the printer lookup.
     */
    public List<PrintBufferDB.PrintData> CreateReport(int ReportNo,int Mode,int PrinterID, PrinterDB.PrinterData PrinterTypeData
                                                      ,boolean wHeader,boolean wFooter,boolean IsPeriod) {
        RctMessage RctMesg = new RctMessage();
        boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
        ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();
        CurrentReg.getInstance().MakeTblTrsIndex (ClerkKey.getClerkPGM().SecretNo,CurrentReg.GlobalIndex);
        // ##### Get Printerdata
        PrinterDB CurPrinter = new PrinterDB();
        // The passed PrinterTypeData is handed to the lookup as its second argument, and the
        // returned record supplies the printer type for the header and body.
        PrinterDB.PrinterData PrinterTypeData1 = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
        // ######
        if (wHeader) { PrintDetail.addAll (RctMesg.CreateRctMessageData (PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData1.PrinterType));};
        if (IsPeriod) {
            PrintDetail.addAll(CreateMonthlyReport(ReportNo, Mode, PrinterID, PrinterTypeData1, wHeader, IsPeriod));
        } else{
            PrintDetail.addAll (CreateDailyReport(ReportNo,Mode,PrinterID,PrinterTypeData1,wHeader,IsPeriod));
        }
        if (wFooter) {
            PrintDetail.addAll (PrintLibrary.getInstance().Put2PrintData (PrinterID,PrintFormat.CreateReportDateLine(), true, IsTrainClerk));
            PrintDetail.addAll (PrintLibrary.getInstance().Put2PrintData (PrinterID,PrintFormat.CreateReportClerkLine (ClerkKey.getClerkPGM().SecretNo), true, IsTrainClerk));
        };
        return PrintDetail;
    }

    public void StartReport(int ReportNo,int Mode, boolean DontCut, boolean PrintHeader,boolean PrintFooter,boolean IsPeriod){
        RctMessage RctMesg = new RctMessage();
        boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
        // ##### Get Printerdata
        PrinterDB CurPrinter = new PrinterDB();
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
        // A lookup result with DBRecNo 0 makes the method return before a job number is taken, so
        // nothing is buffered or queued.
        PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
        // ######
        if (PrinterTypeData.DBRecNo == 0) return;
        ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
        // The job number doubles as the PrinterID that tags every generated line, and the same
        // number is given to AddJob below.
        int PrinterID = PrintQueue.GetNextJobNo();
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();
        if (PrintHeader){
            PrintDetail.addAll (RctMesg.CreateRctMessageData (PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));};
        // When IsKlaRCashLiteApp is set, the time attendance table is cleared before the report
        // body is built.
        if(MainActivity.IsKlaRCashLiteApp) {
            new TimeAttendanceDB().ClearDataBase();
        }
        if (IsPeriod) {
            PrintDetail.addAll(CreateMonthlyReport(ReportNo, Mode, PrinterID, PrinterTypeData, PrintHeader, IsPeriod));
        } else{
            PrintDetail.addAll (CreateDailyReport(ReportNo,Mode,PrinterID,PrinterTypeData,PrintHeader,IsPeriod));
        }
        if (PrintFooter) {
            PrintDetail.addAll (PrintLibrary.getInstance().Put2PrintData (PrinterID,PrintFormat.CreateReportDateLine(), true, IsTrainClerk));
            PrintDetail.addAll (PrintLibrary.getInstance().Put2PrintData (PrinterID,PrintFormat.CreateReportClerkLine (ClerkKey.getClerkPGM().SecretNo), true, IsTrainClerk));
        };

        PrintBuffer xPrintBuffer = new PrintBuffer();
        // The lines are stored in the print buffer first, and only then is the job added to the
        // queue under the same number. DontCut is forwarded to the queue.
        xPrintBuffer.PutDetailData(PrintDetail);
        PrintQueue.AddJob(PrinterID,MainActivity.getMainContext().getString(R.string.REPORTPRINTER),false,0,DontCut,null);
    }

    /**
     * Lists vouchers whose relevant date string equals today's reporter date, one
     * number/name/amount line each, followed by a total. Header lines are sent with true as the
     * third Put2PrintData argument, separators with false, and voucher lines with Put2JMemo.
     */
    public List<PrintBufferDB.PrintData> CreateDailyReport (int ReportNo, int Mode, int PrinterID, PrinterDB.PrinterData PrinterTypeData,boolean wHeader,boolean IsPeriod) {
        boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
        ReportFMT PrintFormat = new ReportFMT (PrinterTypeData.PrinterType);
        boolean Put2JMemo = false;
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();
        CurrentReg.getInstance().MakeTblTrsIndex (ClerkKey.getClerkPGM().SecretNo,CurrentReg.GlobalIndex);
        EBCD TotalAMT = new EBCD();
        // Only Mode 1 sets Put2JMemo, which is passed with each voucher line and the total; any
        // other mode leaves it false.
        if(Mode==1) Put2JMemo = true;
        PrintDetail.addAll (PrintLibrary.getInstance().Put2PrintData( PrinterID, PrintFormat.CreateReportHeadLine (ReportNo, wHeader), true, IsTrainClerk ));
        PrintDetail.addAll (PrintLibrary.getInstance().Put2PrintData( PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk ));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeader(ReportNo, 0, IsPeriod), true, IsTrainClerk));
        PrintDetail.addAll (PrintLibrary.getInstance().Put2PrintData( PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk ));
        PrintDetail.addAll (PrintLibrary.getInstance().Put2PrintData( PrinterID, PrintFormat.PrintDashLine(), false, false));
        CouponSalesDB TblCouponSales = new CouponSalesDB();
        List<CouponSalesDB.CouponData> AllVoucherData = TblCouponSales.GetAllVoucher();
        ClockLib clockLib = new ClockLib();
        // Matching is a plain string comparison, so a voucher date only matches when it is written
        // exactly like GetReporterDate's result.
        String CurrentDay = clockLib.GetReporterDate();
        for(CouponSalesDB.CouponData VoucherData : AllVoucherData) {
            switch (ReportNo){
                case 27:
                    // Report 27 keeps vouchers issued today that have not been redeemed. A voucher
                    // issued and redeemed on the same day is left out.
                    if(VoucherData.StartDate.compareTo(CurrentDay) != 0 || VoucherData.IsRedeemed > 0) continue;
                    break;
                case 28://einlösen
                    if(VoucherData.RedeemDate.compareTo(CurrentDay) != 0) continue;
                    break;
                case 29://ablauf
                    if(VoucherData.Enddate.compareTo(CurrentDay) != 0) continue;
                    break;
                // Any other report number applies no filter, so every voucher is listed.
                default:
                    break;
            }
            PrintDetail.addAll (PrintLibrary.getInstance().Put2PrintData( PrinterID, PrintFormat.NumberNameAmount(VoucherData.CouponNumber.trim(),VoucherData.CouponName.trim(),VoucherData.Amount), Put2JMemo, false));
            TotalAMT.Add(VoucherData.Amount);
        }
        PrintDetail.addAll (PrintLibrary.getInstance().Put2PrintData( PrinterID, PrintFormat.PrintDashLine(), false, false));
        // The total line is skipped when the sum is zero. For example, vouchers of 10.00 and 5.00
        // print a total of 15.00, while an empty selection prints only the dash line and a line
        // feed.
        if (!TotalAMT.IsZero()) {
            PrintDetail.addAll (PrintLibrary.getInstance().Put2PrintData( PrinterID, PrintFormat.ReportCharAmount (new SpecialChar().GetTotalString().trim(), TotalAMT), Put2JMemo, IsTrainClerk));
        }
        PrintDetail.addAll (PrintLibrary.getInstance().Put2PrintData( PrinterID, PrintFMT.LINEFEED(1), false, false));
        return PrintDetail;
    }

    /**
     * Lists vouchers across all dates, sorted by the date that belongs to the report number, and
     * prints a month and year heading before each change of month. Any exception inside the try
     * block ends the listing, but the dash line, the total so far and the line feed are still
     * added.
     */
    public List<PrintBufferDB.PrintData> CreateMonthlyReport(int ReportNo, int Mode, int PrinterID, PrinterDB.PrinterData PrinterTypeData, boolean wHeader, boolean IsPeriod) {
        boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
        ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
        boolean Put2JMemo = false;
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();
        CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo, CurrentReg.GlobalIndex);
        EBCD TotalAMT = new EBCD();
        if (Mode == 1) Put2JMemo = true;
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeadLine(ReportNo, wHeader), true, IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeader(ReportNo, 0, IsPeriod), true, IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
        CouponSalesDB TblCouponSales = new CouponSalesDB();
        List<CouponSalesDB.CouponData> AllVoucherData = TblCouponSales.GetAllVoucher();
        String language = Locale.getDefault().getLanguage();
        try{
            DateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
            // Sorting is done in place on the list from GetAllVoucher and happens before
            // filtering. A date that fails to parse makes the comparator report the pair as equal,
            // so that voucher keeps no defined position.
            Collections.sort(AllVoucherData, (x, y) -> {
                switch (ReportNo){
                    case 29:
                        try{
                            return formatter.parse(x.Enddate).compareTo(formatter.parse(y.Enddate));
                        }catch(ParseException e){
                            e.printStackTrace();
                            return 0;
                        }
                    case 28:
                        try{
                            return formatter.parse(x.RedeemDate).compareTo(formatter.parse(y.RedeemDate));
                        }catch(ParseException e){
                            e.printStackTrace();
                            return 0;
                        }
                    default:
                        try{
                            return formatter.parse(x.StartDate).compareTo(formatter.parse(y.StartDate));
                        }catch(ParseException e){
                            e.printStackTrace();
                            return 0;
                        }
                }
            });
            SimpleDateFormat month_date;
            ClockLib clockLib = new ClockLib();
            String CurrentDay = clockLib.GetReporterDate();
            Date ReportDate;
            Date compareFormatDate;
            Date VoucherMonth = null;
            // If the reporter date is not in dd.MM.yyyy form, the parse throws here, and the
            // report gets no voucher lines and no total line.
            ReportDate = formatter.parse(CurrentDay);
            compareFormatDate = formatter.parse("00.00.0000");
            Calendar cal1 = Calendar.getInstance();
            // cal1 holds the month of the last heading printed. It is seeded from the placeholder
            // date so that the first listed voucher can trigger a heading.
            cal1.setTime(formatter.parse("00.00.0000"));
            // Calendar.MONTH runs from 0 for January to 11 for December and indexes this array
            // directly, so the array needs twelve names in calendar order.
            String[] strMonths = clockLib.GetMonthesInCurLanguage();
            for(CouponSalesDB.CouponData VoucherData : AllVoucherData) {
                switch (ReportNo){
                    case 27:
                        // Report 27 lists every voucher not yet redeemed, grouped by the month of
                        // its start date.
                        if(VoucherData.IsRedeemed > 0) continue;
                        VoucherMonth = formatter.parse(VoucherData.StartDate);
                        break;
                    case 28://einlösen
                        // Report 28 needs IsRedeemed to be nonzero, because the grouping parses
                        // RedeemDate.
                        if(VoucherData.IsRedeemed == 0) continue;
                        VoucherMonth = formatter.parse(VoucherData.RedeemDate);
                        break;
                    case 29://ablauf
                        month_date = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
                        Date cur_date = month_date.parse(VoucherData.Enddate);
                        // Report 29 skips vouchers whose end date lies after the report date. It
                        // keeps those ending on or before that day, so both expired vouchers and
                        // those expiring today are listed.
                        if(cur_date.compareTo(ReportDate)>0)continue;
                        VoucherMonth = formatter.parse(VoucherData.Enddate);
                        break;
                    // Any other report number filters nothing and leaves VoucherMonth as it was
                    // set for the previous voucher.
                    default:
                        break;
                }
                Calendar cal2 = Calendar.getInstance();
                cal2.setTime(VoucherMonth);
                // print a month heading whenever the month changes
                if(cal2.get(Calendar.MONTH) != cal1.get(Calendar.MONTH)){
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, false));
                    // For a voucher dated 15.03.2024, MONTH is 2, so the heading reads
                    // strMonths[2] followed by " 2024".
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(strMonths[cal2.get(Calendar.MONTH)]+ " " + cal2.get(Calendar.YEAR) , true, true, 0,false), Put2JMemo, false));
                    // Storing the new month here means the following vouchers of the same month
                    // add no further headings.
                    cal1.setTime(VoucherMonth);
                }
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.NumberNameAmount(VoucherData.CouponNumber.trim(), VoucherData.CouponName.trim(), VoucherData.Amount), Put2JMemo, false));
                TotalAMT.Add(VoucherData.Amount);
            }
        }catch (Exception ex){
            // stop listing and print the totals collected so far
        }
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, false));
        if (!TotalAMT.IsZero()) {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharAmount(new SpecialChar().GetTotalString().trim(), TotalAMT), Put2JMemo, IsTrainClerk));
        }
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, false));
        return PrintDetail;
    }

    /**
     * Builds report 27 for an A4 printer type as a monthly, date-grouped list. It passes Mode 1,
     * so voucher lines and the total carry Put2JMemo, and it uses PrinterID 0, no header, and
     * IsPeriod false for the header text. It does not look up a printer or queue a job.
     */
    public List<PrintBufferDB.PrintData> CreateA4Report(){
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
        PrinterTypeData.PrinterType = "A4Printer";
        PrintDetail.addAll(CreateMonthlyReport(27, 1, 0, PrinterTypeData, false, false));
        return PrintDetail;
    }

}
