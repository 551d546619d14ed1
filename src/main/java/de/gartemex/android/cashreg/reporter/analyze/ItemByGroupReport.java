/*
 * Builds the item-by-group sales report for a span of days, as printer lines or as an A4 PDF. The
 * dated CreateReport walks from the start date to the end date one day at a time. For each day it
 * reads the items from a stored calculation file when one exists, or computes them from sales data
 * and caches days that have already passed. The merged items then get discount items, sorting and
 * grouping, and the list-based CreateReport turns them into lines with a subtotal per group. The
 * result stays in the static AllItems, and CreateA4Report renders that later, so the dated
 * CreateReport has to run first.
 */
package de.gartemex.android.cashreg.reporter.analyze;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.print.GeneratePDF;
import de.gartemex.android.cashreg.reporter.config.ReportCountNumber;
import de.gartemex.android.cashreg.reporter.library.FileLibrary;
import de.gartemex.android.cashreg.reporter.library.SortLibrary;

import java.util.ArrayList;
import java.util.List;

public class ItemByGroupReport
{
    /**
     * Static result list shared by both outputs; the dated CreateReport clears it and then
     * reassigns it from the sorting and grouping results.
     */
    public static List<CreateAnalyze.ItemByDeptClass> AllItems=new ArrayList<CreateAnalyze.ItemByDeptClass>();

    /**
     * Appends the title and then the report body to the caller's PrintDetail and returns that same
     * list. With Is2Store true nothing is printed: the start day is always recomputed and stored,
     * and later days are stored only if no file existed for them.
     */
    public List<PrintBufferDB.PrintData> CreateReport(String StartDate, String EndDate, List<PrintBufferDB.PrintData> PrintDetail, int PrinterID, boolean Is2Store)
    {
        ItemByDeptReport            DeptReport     =new ItemByDeptReport();
        CreateAnalyze               DeptAnalyze    =new CreateAnalyze();
        ClockLib                    TimeLib         =new ClockLib();
        String                      StartDate1;
        String                      EndDate1;
        long                        CurTime;

        // Padding spaces become zeros, e.g. ' 7' becomes '07', so the dates can be compared as
        // plain strings in the day loop below.
        EndDate1=EndDate.replace(' ', '0');
        StartDate1=StartDate.replace(' ', '0');

        // Start of the current business day in milliseconds; only days starting before it are
        // written to the cache, so the current day is recomputed on every run.
        CurTime=TimeLib.GetDateInMilliSecond(TimeLib.GetCorrectHospDate(TimeLib.GetReporterDate()));

        ReportFMT PrintFormat=new ReportFMT(MainActivity.getMainContext().getString(R.string.TM_T88));

        if (Is2Store==false)
        {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.DblCharLine(SysMsg.GetPGMText(SysMsg.PGM_REPORTER_ITEM_BY_GROUP)), false, false));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, ReportFMT.LINEFEED(1), false, false));
        }

        AllItems.clear();
        // The cache is read only for printing; a store run ignores an existing file and rebuilds
        // the start day.
        if ((FileLibrary.IsFileExist(StartDate1, "ItemByGroupReport")==true) && (Is2Store==false))
        {
            AllItems.addAll(DeptReport.GetDataFromCalcFile(StartDate1, "ItemByGroupReport"));
        }
        else
        {
            AllItems.addAll(DeptAnalyze.GetItemsByDept(StartDate1, null, false));
            long StartTime=TimeLib.GetDateInMilliSecond(StartDate1);

            // Only the start day gets the pass with true followed by FinalItemByDeptSorting; later
            // days get a single pass with false.
            AllItems=(new SortLibrary()).StartItemByDeptSorting(AllItems, true);
            AllItems=(new SortLibrary()).FinalItemByDeptSorting(AllItems);
            if ((CurTime > StartTime) || (Is2Store==true))
            {
                DeptReport.StoreReport(AllItems, StartDate1, "ItemByGroupReport");
            }
        }

        // Advances one day per pass until StartDate1 equals EndDate1 as text, so both must use the
        // same separators and padding; for a single-day report the loop does not run.
        while (EndDate1.compareTo(StartDate1) != 0)
        {
            List<CreateAnalyze.ItemByDeptClass> FoundItems=new ArrayList<CreateAnalyze.ItemByDeptClass>();
            boolean                             IsFileExist;

            // IncrementDay is given '-' separators, and the result is turned back to '.'
            // afterwards so the loop comparison keeps matching.
            StartDate1=StartDate1.replace('.', '-');
            StartDate1= (new ClockLib()).IncrementDay(StartDate1);
            if (IsFileExist=FileLibrary.IsFileExist(StartDate1, "ItemByGroupReport"))
            {
                FoundItems.addAll(DeptReport.GetDataFromCalcFile(StartDate1, "ItemByGroupReport"));
            }
            else
            {
                FoundItems.addAll(DeptAnalyze.GetItemsByDept(StartDate1, null, false));
            }
            StartDate1 = StartDate1.replace('-', '.');

            FoundItems = (new SortLibrary()).StartItemByDeptSorting(FoundItems, false);
            long StartTime=TimeLib.GetDateInMilliSecond(StartDate1);
            // A later day is stored only when it has passed and was computed here rather than read
            // from a file.
            if ((CurTime > StartTime) && (IsFileExist==false))
            {
                DeptReport.StoreReport(FoundItems, StartDate1, "ItemByGroupReport");
            }
            AllItems.addAll((new SortLibrary()).StartItemByDeptSorting(FoundItems, false));
        }

        // Discount items, the final sort and Convert2Group all run once, on the merged span.
        AllItems = CreateAnalyze.CreateDiscountItems(AllItems);
        AllItems = (new SortLibrary()).StartItemByDeptSorting(AllItems, false);
        AllItems = DeptAnalyze.Convert2Group(AllItems);

        // When nothing was sold, only the title lines are returned.
        if (AllItems.isEmpty()==true)
        {
            return(PrintDetail);
        }

        if (Is2Store==false)
        {
            PrintDetail.addAll(CreateReport(AllItems, PrinterID, PrintFormat));
        }
        return(PrintDetail);
    }

    /**
     * Turns a list sorted by group into report lines. When the trimmed group name changes (case
     * ignored), the previous group is closed with a dash-framed subtotal and a centered header
     * opens the new one. Dash and feed lines go to printer 0, data lines go to PrinterID. A total
     * for the last group is always appended, even for an empty list.
     */
    public List<PrintBufferDB.PrintData> CreateReport(List<CreateAnalyze.ItemByDeptClass> AllItems, int PrinterID, ReportFMT PrintFormat)
    {
        List<PrintBufferDB.PrintData>   PrintDetail=new ArrayList<PrintBufferDB.PrintData>();
        SpecialChar                     SpcChar    =new SpecialChar();
        EBCD                            TotalAMT   =new EBCD();
        EBCD                            TotalQTY   =new EBCD();
        String                          StartDept  =new String();
        String                          PriceLvlName;
        String                          MainRndCode=new String();
        String                          MainItemName=new String();

        for (CreateAnalyze.ItemByDeptClass DeptItems : AllItems)
        {
            // The header is printed before the zero check, so a group whose items are all zero
            // still shows its name and a zero subtotal. A blank first group name matches the empty
            // StartDept and gets no header.
            if (!DeptItems.DeptName.trim().equalsIgnoreCase(StartDept))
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

            // Rows with neither quantity nor amount are skipped and not counted.
            if ((DeptItems.Quantity.IsZero()) && (DeptItems.Amount.IsZero())) continue;

            DeptItems.ItemName=DeptItems.ItemName.trim();
            String ItemName=DeptItems.ItemName;
            // A price-level-0 row becomes the base that later price-level rows are compared with,
            // by code and by name.
            if (DeptItems.PrcLvl==0)
            {
                MainItemName=DeptItems.ItemName;
                MainRndCode =DeptItems.ItemRndCode;
            }
            else
            {
                PriceLvlName = new String();
                PriceLvlName = (new SpecialChar()).GetPrcLevelString(DeptItems.PrcLvl);
                // Example: base 'Cola' with code 100; level 1 of code 100 named 'Cola' prints as a
                // space plus the level name; if it is named 'Cola L', it prints as a space, the
                // level name and 'Cola L'; a level row with another code gets the level name as a
                // prefix and no leading space.
                if (MainRndCode.trim().compareTo(DeptItems.ItemRndCode.trim())==0)
                {
                    if (MainItemName.equalsIgnoreCase(DeptItems.ItemName.trim()))
                    {
                        ItemName=" "+PriceLvlName;
                    }
                    else
                    {
                        ItemName=" "+PriceLvlName+" "+DeptItems.ItemName.trim();
                    }
                }
                else
                {
                    ItemName=PriceLvlName+" "+DeptItems.ItemName.trim();
                }
            }

            if (DeptItems.Amount.IsZero()==true)
            {
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantity(ItemName, DeptItems.Quantity), false, false));
            }
            else
            {
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(ItemName, DeptItems.Quantity, DeptItems.Amount), false, false));
            }

            if ((DeptItems.HouseQty.IsZero()==false) || (DeptItems.HouseAmt.IsZero()==false))
            {
                // The house amount is negated only for this line and flipped back right after, so
                // the list entry ends unchanged.
                DeptItems.HouseAmt.ChangeSign();
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount("  " + SpcChar.GetHouseBonString(), DeptItems.HouseQty, DeptItems.HouseAmt), false, false));
                DeptItems.HouseAmt.ChangeSign();
            }

            // Subtotals add amount and quantity only; house values are shown but not totalled.
            TotalAMT.Add(DeptItems.Amount);
            TotalQTY.Add(DeptItems.Quantity);
        }

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.PrintDashLine(), false, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(SpcChar.GetTotalString(), TotalQTY, TotalAMT), false, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.PrintDashLine(), false, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, ReportFMT.LINEFEED(1), false, false));

        return(PrintDetail);
    }

    // ***************************************************
    // * Create a PDF A4 Report
    // ***************************************************
    public GeneratePDF.PDF_ReportData CreateA4Report(String PrintStartDate, String PrintEndDate)
    {
        GeneratePDF.PDF_ReportData      RepFinData;
        ReportCountNumber               RepNumber  =new ReportCountNumber(MainActivity.getMainContext());
        int                             CurRepCounter;
        ReportFMT                       PrintFormat=new ReportFMT("A4Printer");

        RepFinData      =new GeneratePDF.PDF_ReportData();

        CurRepCounter=RepNumber.GetRepCounter();

        RepFinData.RepCode=2002;

        RepFinData.FromDate=PrintStartDate;
        RepFinData.ToDate  =PrintEndDate;

        StringBuffer ToDay=new StringBuffer();
        ToDay.append((new ClockLib()).GetReporterDate());
        // The reporter date's leading '0' becomes a space to match the space-padded dates passed
        // in.
        if (ToDay.charAt(0)=='0') ToDay.setCharAt(0, ' ');

        // A single-day report for a day other than today gets mode 4 and the current report
        // counter as its number.
        if ((RepFinData.FromDate.equals(RepFinData.ToDate)) && (RepFinData.FromDate.equals(ToDay.toString())==false))
        {
            RepFinData.Mode=4;
            RepFinData.ReportNo.SetInt(CurRepCounter);
        }

        // Renders the static AllItems left by the last dated CreateReport, on printer 0 with the
        // A4 layout; before any run the list is empty and only a zero total results.
        RepFinData.PrintDetail.addAll(CreateReport(AllItems, 0, PrintFormat));

        return(RepFinData);
    }
}
