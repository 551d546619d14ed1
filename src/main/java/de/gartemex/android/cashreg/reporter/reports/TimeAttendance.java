/*
 * Produces the time attendance report for the receipt printer or as A4/PDF report data. Printing
 * delegates to TimeAttendanceReport: a daily report when the range is exactly the current backup
 * day, otherwise a monthly report. Apart from that choice, the given dates are used only as labels
 * on the A4 data.
 */
package de.gartemex.android.cashreg.reporter.reports;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.Report.TimeAttendanceReport;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.print.GeneratePDF;
import de.gartemex.android.cashreg.reporter.config.ReportCountNumber;

import java.util.ArrayList;
import java.util.List;

public class TimeAttendance {

    //=========================================================================
    public List<PrintBufferDB.PrintData> CreateReport4Print(List<PrintBufferDB.PrintData> PrintDetail, int PrinterID)
    //=========================================================================
        {

        // The report is built into a fresh list for today only, and the result is then appended to
        // the caller's PrintDetail.
        String CurDate = new ClockLib().GetBackupDate();
        List<PrintBufferDB.PrintData> mPrintDetail = new ArrayList<PrintBufferDB.PrintData>();
        PrintDetail.addAll(CreateReport ( CurDate, CurDate, mPrintDetail, PrinterID ));
        return PrintDetail;

        }

    //=========================================================================
    public List<PrintBufferDB.PrintData> CreateReport(String StartDate, String EndDate, List<PrintBufferDB.PrintData> PrintDetail, int PrinterID)
    //=========================================================================
        {
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();

        String CurDate = new ClockLib().GetBackupDate();

        PrinterTypeData.PrinterType = MainActivity.getMainContext().getString(R.string.TM_T88);

        // Both dates must equal the current backup day for the daily report; any other range, even
        // a single past day, produces the monthly report.
        if(CurDate.compareTo(StartDate) == 0 && CurDate.compareTo(EndDate) == 0)    // Tagesabschluss
            {
            PrintDetail.addAll(new TimeAttendanceReport().CreateDailyReport(2, PrinterID, PrinterTypeData, false, false));
            }
        else   // Periodenabschluss
            {
            // The start and end dates are not passed on, so the monthly report's content does not
            // depend on the requested range.
            PrintDetail.addAll(new TimeAttendanceReport().CreateMonthlyReport(2, PrinterID, PrinterTypeData, false, false));
            }

        return PrintDetail;
        }

    //===========================================================================
    public GeneratePDF.PDF_ReportData CreateA4Report4Scheduler( )
    //===========================================================================
        {

        GeneratePDF.PDF_ReportData RepFinData = new GeneratePDF.PDF_ReportData();

        RepFinData.FromDate = new ClockLib().GetReporterDate();
        RepFinData.ToDate = RepFinData.FromDate;
        // The scheduler report uses code 13 and mode 5, and fills PrintDetail through CreateReport
        // with printer ID 0, so its lines are in receipt form rather than built by the A4 path.
        RepFinData.RepCode = 13;
        RepFinData.Mode = 5;

        CreateReport ( RepFinData.FromDate, RepFinData.ToDate, RepFinData.PrintDetail, 0 );

        return RepFinData;
        }

    //===================================================================================================
    public GeneratePDF.PDF_ReportData CreateA4Report(String PrintStartDate, String PrintEndDate)
    //===================================================================================================
    {
        GeneratePDF.PDF_ReportData RepFinData = new GeneratePDF.PDF_ReportData();
        ReportCountNumber RepNumber = new ReportCountNumber(MainActivity.getMainContext());

        RepFinData.RepCode = 13;
        RepFinData.FromDate = PrintStartDate;
        RepFinData.ToDate = PrintEndDate;
        // The report number always comes from the running report counter; there is no Z-number
        // case as in the sub-department report.
        RepFinData.ReportNo.SetInt(RepNumber.GetRepCounter());

        StringBuffer ToDay = new StringBuffer();
        ToDay.append(new ClockLib().GetReporterDate());
        if (ToDay.charAt(0) == '0') ToDay.setCharAt(0, ' ');

        // The A4 content is produced without the requested dates, which only appear as the From/To
        // labels.
        RepFinData.PrintDetail.addAll(new TimeAttendanceReport().CreateA4Report());

        return RepFinData;

    }

}
