/*
 * Builds the item-by-time sales report over a span of days, and writes one day's time-sliced sales
 * to a record file on the SD card. The dated CreateReport takes each day's items from a cached
 * calculation file, or from GetItemsByTime, and caches days that have passed. It merges the days,
 * adds discounts and sorts by department and then by time, and the list-based CreateReport prints
 * the result with a subtotal per group. StoreReport recomputes one day with a different time
 * argument, writes ';'-separated records between header and end tags, and adds the file path to
 * ScheduleReport.ReportPath. CreateA4Report renders the static AllItems left by the last dated
 * CreateReport, so that call must come first.
 */
package de.gartemex.android.cashreg.reporter.analyze;

import android.os.Build;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.datamanagment.ReportBackup;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.DataECRHeader;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.print.GeneratePDF;
import de.gartemex.android.cashreg.reporter.config.ReportCountNumber;
import de.gartemex.android.cashreg.reporter.library.FileLibrary;
import de.gartemex.android.cashreg.reporter.library.SortLibrary;
import de.gartemex.android.cashreg.reporter.reports.ScheduleReport;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ItemByTime
{
    /**
     * Static result list shared with CreateA4Report; the dated CreateReport clears it and then
     * reassigns it from the sorting calls.
     */
    public static List<CreateAnalyze.ItemByDeptClass> AllItems=new ArrayList<CreateAnalyze.ItemByDeptClass>();

    /**
     * Same day-by-day flow as the group report but with the 'ItemTime' cache and time-based
     * analysis. With Is2Store true nothing is appended to PrintDetail, the start day is always
     * recomputed and stored, and later days are stored only when no file existed.
     */
    public List<PrintBufferDB.PrintData> CreateReport(String StartDate, String EndDate, List<PrintBufferDB.PrintData> PrintDetail, int PrinterID, boolean Is2Store)
    {
        ItemByDeptReport DeptReport=new ItemByDeptReport();
        CreateAnalyze    DeptAnalyze    =new CreateAnalyze();
        String EndDate1;
        String StartDate1;
        ClockLib TimeLib=new ClockLib();
        long    CurTime;

        // Spaces become zeros so the start and end dates compare as plain strings in the loop
        // below.
        EndDate1=EndDate.replace(' ', '0');
        StartDate1=StartDate.replace(' ', '0');
        // Start of the current business day in milliseconds; only days starting before it are
        // cached, so the current day is always recomputed.
        CurTime=TimeLib.GetDateInMilliSecond(TimeLib.GetCorrectHospDate(TimeLib.GetReporterDate()));

        ReportFMT PrintFormat=new ReportFMT(MainActivity.getMainContext().getString(R.string.TM_T88));

        // Cleared before the title is added because the static list still holds the previous run.
        AllItems.clear();

        if (Is2Store==false)
        {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.DblCharLine(SysMsg.GetPGMText(SysMsg.PGM_REPORTER_ITEM_BY_TIME)), false, false));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, ReportFMT.LINEFEED(1), false, false));
        }

        // The cache is used only when printing; a store run rebuilds the start day even if a file
        // exists.
        if ((FileLibrary.IsFileExist(StartDate1, "ItemTime")==true) && (Is2Store==false))
        {
            AllItems.addAll(DeptReport.GetDataFromCalcFile(StartDate1, "ItemTime"));
       }
        else
        {
            // The 30 passed here is also used for later days; StoreReport passes 15 instead.
            AllItems.addAll(DeptAnalyze.GetItemsByTime(StartDate1, 30));
            long StartTime=TimeLib.GetDateInMilliSecond(StartDate1);
            // The start day is stored as computed, before any sorting, while later days are stored
            // after FinalItemByDeptSorting.
            if ((CurTime>StartTime) || (Is2Store==true))
            {
                DeptReport.StoreReport(AllItems, StartDate1, "ItemTime");
            }
        }

        // Moves forward one day per pass until the '.'-separated start date equals EndDate1 as
        // text; for a single-day report the loop does not run.
        while (EndDate1.compareTo(StartDate1) != 0)
        {
            List<CreateAnalyze.ItemByDeptClass> FoundItems=new ArrayList<CreateAnalyze.ItemByDeptClass>();
            boolean              IsFileExist;

            // IncrementDay and the cache lookup below get the '-' form; the date is turned back to
            // '.' afterwards so the loop comparison can match.
            StartDate1=StartDate1.replace('.', '-');
            StartDate1=(new ClockLib()).IncrementDay(StartDate1);
            if (IsFileExist=FileLibrary.IsFileExist(StartDate1, "ItemTime"))
            {
                FoundItems.addAll(DeptReport.GetDataFromCalcFile(StartDate1, "ItemTime"));
            }
            else
            {
                FoundItems.addAll(DeptAnalyze.GetItemsByTime(StartDate1, 30));
            }
            StartDate1=StartDate1.replace('-', '.');

            FoundItems=(new SortLibrary()).FinalItemByDeptSorting(FoundItems);
            long StartTime=TimeLib.GetDateInMilliSecond(StartDate1);
            // Only days that have passed and were not read from a file are written to the cache.
            if ((CurTime>StartTime) && (IsFileExist==false))
            {
                DeptReport.StoreReport(FoundItems, StartDate1, "ItemTime");
            }
            // FoundItems gets a second FinalItemByDeptSorting pass before it is appended.
            AllItems.addAll((new SortLibrary()).FinalItemByDeptSorting(FoundItems));
        }

        // Discounts are built over the merged span; ItemByTimeSorting runs last and sets the order
        // of the printed rows.
        AllItems=CreateAnalyze.CreateDiscountItems(AllItems);
        AllItems=(new SortLibrary()).FinalItemByDeptSorting(AllItems);
        AllItems=(new SortLibrary()).ItemByTimeSorting(AllItems);

        // There is no empty check, so an empty span still prints the title followed by a zero
        // total.
        if (Is2Store==false)
        {
            PrintDetail.addAll(CreateReport(AllItems, PrinterID, PrintFormat));
        }
        return(PrintDetail);
    }

    /**
     * Same layout as the group report: a centered header whenever the trimmed group name changes
     * (case ignored), a dash-framed subtotal per group and a total for the last group. Dash and
     * feed lines go to printer 0, data lines go to PrinterID.
     */
    public List<PrintBufferDB.PrintData> CreateReport(List<CreateAnalyze.ItemByDeptClass> AllItems, int PrinterID, ReportFMT PrintFormat)
    {
        EBCD                            TotalAMT=new EBCD();
        EBCD                            TotalQTY=new EBCD();
        SpecialChar                     SpcChar =new SpecialChar();
        List<PrintBufferDB.PrintData>   PrintDetail=new ArrayList<PrintBufferDB.PrintData>();
        String StartDept=new String();
        String PriceLvlName;
        String MainRndCode=new String();
        String MainItemName=new String();

        for (CreateAnalyze.ItemByDeptClass DeptItems : AllItems)
        {
            // The header comes before the zero check, so a group with only zero rows still shows
            // its name and then a zero subtotal; a blank first name gets no header.
            if (!DeptItems.DeptName.trim().equalsIgnoreCase(StartDept) )
            {
                if (StartDept.trim().isEmpty()==false)
                {
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.PrintDashLine(), false, false));
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(SpcChar.GetTotalString(), TotalQTY, TotalAMT), false, false));
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.PrintDashLine(), false, false));
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, ReportFMT.LINEFEED(1), false, false));

                    TotalQTY.Clear();
                    TotalAMT.Clear();
                }
                StartDept=DeptItems.DeptName.trim();
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.CenterCharLine(DeptItems.DeptName), false, false));
            }

            // Rows with zero quantity and zero amount are left out of both the lines and the
            // totals.
            if ((DeptItems.Quantity.IsZero()) && (DeptItems.Amount.IsZero())) continue;

            // Trimming writes back into the list entry itself.
            DeptItems.ItemName=DeptItems.ItemName.trim();
            String PrintName=DeptItems.ItemName;
            if (DeptItems.PrcLvl==0)
            {
                MainItemName=DeptItems.ItemName;
                MainRndCode =DeptItems.ItemRndCode;
            }
            else
            {
                PriceLvlName = new String();
                PriceLvlName = (new SpecialChar()).GetPrcLevelString(DeptItems.PrcLvl);
                // A price-level row with the same code as the last level-0 row is indented and
                // shows only the level name when the names match, or the level name and its own
                // name otherwise. Rows with any other code get the level name as a plain prefix.
                if (MainRndCode.trim().compareTo(DeptItems.ItemRndCode.trim())==0)
                {
                    if (MainItemName.equalsIgnoreCase(DeptItems.ItemName.trim()))
                    {
                        PrintName=" "+PriceLvlName;
                    }
                    else
                    {
                        PrintName=" "+PriceLvlName+" "+DeptItems.ItemName.trim();
                    }
                }
                else
                {
                    PrintName=PriceLvlName+" "+DeptItems.ItemName.trim();
                }
            }

            // Rows without an amount print the quantity only.
            if (DeptItems.Amount.IsZero()==true)
            {
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantity(PrintName, DeptItems.Quantity), false, false));
            }
            else
            {
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(PrintName, DeptItems.Quantity, DeptItems.Amount), false, false));
            }

            if ((DeptItems.HouseQty.IsZero()==false) || (DeptItems.HouseAmt.IsZero()==false))
            {
                // A copy is negated for display, so the list entry keeps its own house amount.
                EBCD    HouseAmt=new EBCD(DeptItems.HouseAmt);
                HouseAmt.ChangeSign();
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount("  " + SpcChar.GetHouseBonString(), DeptItems.HouseQty, HouseAmt), false, false));
            }

            // House values are shown but not added to the totals.
            TotalAMT.Add(DeptItems.Amount);
            TotalQTY.Add(DeptItems.Quantity);
        }

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.PrintDashLine(), false, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(SpcChar.GetTotalString(), TotalQTY, TotalAMT), false, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.PrintDashLine(), false, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, ReportFMT.LINEFEED(1), false, false));

        return(PrintDetail);
    }

    /**
     * Writes one day's time-sliced sales to 'ItemByTime.rep' in a folder per device model and date
     * on the SD card. It returns without writing when there is no card, too little free space, or
     * the folder or file cannot be created. Any earlier file for that day is deleted first, so
     * each call rewrites it.
     */
    public void StoreReport(String StoreDate)
    {
        CreateAnalyze                   DeptAnalyze=new CreateAnalyze();
        String                          StoreDate1;
        String                          Header;
        StringBuffer                    LogFileName=new StringBuffer();
        StringBuffer                    BackupString;
        ReportBackup                    DataMan=new ReportBackup();
        String                          SDCardPath;
        File                            LogDirectory;
        File                            LogFile;
        List<CreateAnalyze.ItemByDeptClass>   AllItems;

        // These static CreateAnalyze settings are set before GetItemsByTime is called below; the
        // terminal count is capped at 11.
        CreateAnalyze.HospitalityDayTime=GeneralSysPGM.getInstance().GetHospitalityStartTime();
        CreateAnalyze.MaxTerminals      =(new ConnectionTblDB()).getMaxSize();
        if (CreateAnalyze.MaxTerminals>11) CreateAnalyze.MaxTerminals=11;

        StoreDate1=StoreDate.replace(' ', '0');
        // Tag line plus the current time; it is written after the ECR header to mark where the
        // report data begins.
        Header="-<#9010090>\r\n"+(new ClockLib().GetOnlineTime());

        SDCardPath=(new SDCardLib()).GetSDCardPath();
        if (SDCardPath==null)
        {
            // no SD-card available
            return;
        }

        if ((new SDCardLib()).SDHasEnoughFreeMem(SDCardPath, 10) == false)
        {
            // not enough space on card
            return;
        }

        // The path contains the device model and the converted date, so each device and each day
        // gets its own folder.
        LogDirectory = new File(SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//Reporter//"+ClockLib.ConvDate(StoreDate1));
        if (LogDirectory.exists()==false)
        {
            if (LogDirectory.mkdirs()==false)
            {
                // cant create directory
                return;
            }
        }

        LogFileName.append("ItemByTime.rep");
        LogFile=new File(LogDirectory, LogFileName.toString());
        if (LogFile.exists()==true)
        {
            LogFile.delete();
        }

        if (LogFile.exists()==false)
        {
            try
            {
                LogFile.createNewFile();
            }
            catch (IOException IoEx)
            {
                // cant create file
                return;
            }
        }

        // The path is registered before any data is written to the file.
        ScheduleReport.ReportPath.add(LogDirectory.toString()+"/"+LogFileName.toString());

        // first write ecr-header to file
        DataMan.WriteRecordData((new DataECRHeader()).GetHeader(0).toString(), LogFile);

        // write report tag and time to file
        DataMan.WriteRecordData(Header, LogFile);

        // Computes with 15 instead of the 30 used for printing, and reads nothing from the cache.
        AllItems    =DeptAnalyze.GetItemsByTime(StoreDate1, 15);

        for (CreateAnalyze.ItemByDeptClass CurSalesData : AllItems)
        {
            BackupString=new StringBuffer();

            // Each record is one CRLF-terminated line of ';'-separated fields padded to fixed
            // minimum widths. Longer values widen their field. The name is left-aligned in 24
            // characters; the other fields are right-aligned.
            BackupString.append(String.format("%10s;", StoreDate1));
            BackupString.append(String.format("%5s;", CurSalesData.TimeStamp));
            BackupString.append(String.format("%14s;", CurSalesData.ItemRndCode));
            // %1d does not clip, so a price level of 10 or more takes two characters.
            BackupString.append(String.format("%1d;", CurSalesData.PrcLvl));
            BackupString.append(String.format(Locale.GERMAN, "%-24s;", CurSalesData.ItemName.trim()));
            // Quantities are written with 4 decimals; amounts use the decimal count from
            // EBCD.GetAmtDpCt().
            BackupString.append(String.format("%20s;", CurSalesData.Quantity.toFormatedDpString(4, false)));
            BackupString.append(String.format("%20s;", CurSalesData.Amount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
            BackupString.append(String.format("%20s;", CurSalesData.HouseQty.toFormatedDpString(4, false)));
            BackupString.append(String.format("%20s;", CurSalesData.HouseAmt.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
            BackupString.append(String.format("%20s\r\n", CurSalesData.Discount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));

            DataMan.WriteRecordData(BackupString.toString(), LogFile);
        }

        // finally store end tag into file
        DataMan.WriteRecordData("-<#end>\r\n", LogFile);
    }

    // ***************************************************
    // * Create a PDF A4 Report
    // ***************************************************
    public GeneratePDF.PDF_ReportData CreateA4Report(String PrintStartDate, String PrintEndDate)
    {
        GeneratePDF.PDF_ReportData      RepFinData;
        ReportCountNumber               RepNumber  =new ReportCountNumber(MainActivity.getMainContext());
        ReportFMT                       PrintFormat=new ReportFMT("A4Printer");
        int                             CurRepCounter;

        RepFinData      =new GeneratePDF.PDF_ReportData();

        CurRepCounter=RepNumber.GetRepCounter();

        RepFinData.RepCode=2005;

        RepFinData.FromDate=PrintStartDate;
        RepFinData.ToDate  =PrintEndDate;

        StringBuffer ToDay=new StringBuffer();
        ToDay.append((new ClockLib()).GetReporterDate());
        // The leading '0' becomes a space to match the space-padded dates passed in.
        if (ToDay.charAt(0)=='0') ToDay.setCharAt(0, ' ');

        // A single-day report for a day other than today gets mode 4 and the current report
        // counter as its number.
        if ((RepFinData.FromDate.equals(RepFinData.ToDate)) && (RepFinData.FromDate.equals(ToDay.toString())==false))
        {
            RepFinData.Mode=4;
            RepFinData.ReportNo.SetInt(CurRepCounter);
        }

        // Renders the static AllItems from the last dated CreateReport, on printer 0 with the A4
        // layout; before any run the list is empty and only a zero total is printed.
        RepFinData.PrintDetail.addAll(CreateReport(AllItems, 0, PrintFormat));

        return(RepFinData);
    }
}
