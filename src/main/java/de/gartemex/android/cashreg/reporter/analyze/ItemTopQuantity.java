/*
 * Builds a printed ranking of items by sold quantity over a range of days, plus an A4 version of
 * it. The dated CreateReport takes each day from a stored calculation file or, failing that, from
 * CreateAnalyze. Past days not yet cached are written back through ItemByDeptReport, and all
 * entries are merged into the static AllItems, sorted, and formatted by the list-based
 * CreateReport into at most 50 lines plus a total. CreateA4Report reads the same static list, so
 * it shows the result of the latest dated run.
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

public class ItemTopQuantity
{
    /**
     * One list shared by all instances and calls; the dated CreateReport refills it and
     * CreateA4Report reads it afterwards.
     */
    static public List<CreateAnalyze.ItemByDeptClass> AllItems = new ArrayList<CreateAnalyze.ItemByDeptClass>();

    /**
     * Adds to and returns the caller's PrintDetail. In store-only mode (Is2Store) nothing is
     * printed, the first day's cache file is bypassed, and that day is recomputed and written.
     */
    public List<PrintBufferDB.PrintData> CreateReport(String StartDate, String EndDate, List<PrintBufferDB.PrintData> PrintDetail, int PrinterID, boolean Is2Store)
    {
        ItemByDeptReport DeptReport = new ItemByDeptReport();
        ClockLib TimeLib = new ClockLib();
        CreateAnalyze DeptAnalyze = new CreateAnalyze();
        String StartDate1;
        String CurrentDate;
        String CorrectHospDate;
        long StartTime;
        long CurTime;
        String EndDate1;

        EndDate1 = EndDate.replace(' ','0');
        StartDate1 = StartDate.replace(' ','0');
        CurrentDate = TimeLib.GetReporterDate();
        CorrectHospDate = TimeLib.GetCorrectHospDate(CurrentDate);
        // Only days strictly earlier than this business-day time are written to the cache, apart
        // from the forced first-day write in store mode.
        CurTime = TimeLib.GetDateInMilliSecond(CorrectHospDate);

        ReportFMT PrintFormat = new ReportFMT(MainActivity.getMainContext().getString(R.string.TM_T88));
        // Cleared so entries from a previous run held in the static list do not add up again.
        AllItems.clear();

        if( !Is2Store )
        {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.DblCharLine(SysMsg.GetPGMText(SysMsg.PGM_REPORTER_ITEM_QTY_50)), false, false));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, ReportFMT.LINEFEED(1), false, false));
        }

        // The cache is read only when printing; in store mode the first day is always rebuilt and
        // stored again.
        if(FileLibrary.IsFileExist(StartDate1,"ItemTopQuantity") && !Is2Store)
        {
            AllItems.addAll(DeptReport.GetDataFromCalcFile(StartDate1,"ItemTopQuantity"));
        }
        else
        {
            AllItems.addAll(DeptAnalyze.GetItemsByDept(StartDate1,null,false));
            StartTime = TimeLib.GetDateInMilliSecond(StartDate1);

            // The first day gets both department sorts before it is stored, whereas later days get
            // only StartItemByDeptSorting.
            AllItems = new SortLibrary().StartItemByDeptSorting(AllItems,false);
            AllItems = new SortLibrary().FinalItemByDeptSorting(AllItems);
            if( CurTime > StartTime || Is2Store )
            {
                DeptReport.StoreReport(AllItems,StartDate1,"ItemTopQuantity");
            }
        }

        // Stops only when the dotted StartDate1 exactly equals EndDate1, so EndDate must not lie
        // before StartDate and must use the same form. Equal dates skip the loop.
        while( EndDate1.compareTo(StartDate1) != 0 )
        {
            List<CreateAnalyze.ItemByDeptClass> FoundItems = new ArrayList<CreateAnalyze.ItemByDeptClass>();
            boolean IsFileExist;

            // IncrementDay works on the dashed form, so this day's file lookup and GetItemsByDept
            // use dashes, while StoreReport and the time check below use dots.
            StartDate1 = StartDate1.replace('.','-');
            StartDate1 = new ClockLib().IncrementDay(StartDate1);
            if( IsFileExist = FileLibrary.IsFileExist(StartDate1,"ItemTopQuantity") )
            {
                FoundItems.addAll(DeptReport.GetDataFromCalcFile(StartDate1,"ItemTopQuantity"));
            }
            else
            {
                FoundItems.addAll(DeptAnalyze.GetItemsByDept(StartDate1,null,false));
            }

            // Restored to dots to match EndDate1 in the loop condition.
            StartDate1 = StartDate1.replace('-','.');
            FoundItems = new SortLibrary().StartItemByDeptSorting(FoundItems,false);
            StartTime = TimeLib.GetDateInMilliSecond(StartDate1);
            // A later day is written only if it had no file and is before CurTime; store mode does
            // not force this write.
            if( CurTime > StartTime && !IsFileExist )
            {
                DeptReport.StoreReport(FoundItems,StartDate1,"ItemTopQuantity");
            }
            // Days are appended one after another; combining of entries is left to the steps after
            // the loop.
            AllItems.addAll(new SortLibrary().StartItemByDeptSorting(FoundItems,false));
        }
        // Runs over the whole range at once and replaces AllItems with its result.
        AllItems = CreateAnalyze.CreateDiscountItems(AllItems);

        AllItems = new SortLibrary().StartItemByDeptSorting(AllItems,false);
        AllItems = new SortLibrary().StartItemByAmountSorting(AllItems);
        // The quantity sort runs last, so it decides which 50 entries are printed.
        AllItems = new SortLibrary().StartItemByQuantitySorting(AllItems);
        if( !Is2Store )
        {
            PrintDetail.addAll(CreateReport(AllItems, PrinterID, PrintFormat));
        }

        return(PrintDetail);
    }

    /**
     * The parameter hides the static AllItems, so only the given list is used. A new list is
     * returned holding entry lines, optional house lines, and a total between dash lines. Totals
     * include only printed entries, not house figures.
     */
    public List<PrintBufferDB.PrintData> CreateReport(List<CreateAnalyze.ItemByDeptClass> AllItems, int PrinterID, ReportFMT PrintFormat)
    {
        EBCD TotalAMT = new EBCD();
        EBCD TotalQTY = new EBCD();
        SpecialChar SpcChar = new SpecialChar();
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();
        String MainRndCode = new String();
        String MainItemName = new String();
        int count;
        count = 0;
        for(CreateAnalyze.ItemByDeptClass DeptItems : AllItems)
        {
            // nur die ersten 50 Artikel werden gedruckt
            count++;
            // Entries with zero quantity are skipped below but still count toward the 50.
            if( count > 50 )
            {
                break;
            }
            // Entries are filtered on quantity here, so a zero-amount entry can still print.
            if(!DeptItems.Quantity.IsZero())
            {
                // The label is built in a local copy, so the list entry keeps its original ItemName
                // after printing.
                String ItemName = DeptItems.ItemName.trim();
                // A level 0 entry sets the base name and round code for the price-level entries
                // that follow it.
                if(DeptItems.PrcLvl == 0){
                    MainItemName = ItemName;
                    MainRndCode = DeptItems.ItemRndCode;
                }
                else
                {
                    String PriceLvlName;
                    PriceLvlName = new SpecialChar().GetPrcLevelString(DeptItems.PrcLvl);
                    // Same round code as the base entry: the label starts with a space, and the
                    // name is added only if it differs from the base name, ignoring case.
                    // Different code: level name and name, with no leading space.
                    if (MainRndCode.trim().compareTo(DeptItems.ItemRndCode.trim()) == 0)
                    {
                        if (MainItemName.equalsIgnoreCase(DeptItems.ItemName.trim()))
                        {
                            ItemName = " " + PriceLvlName;
                        }
                        else
                        {
                            ItemName = " " + PriceLvlName + " " + DeptItems.ItemName.trim();
                        }
                    }
                    else
                    {
                        ItemName = PriceLvlName + " " + DeptItems.ItemName.trim();
                    }
                }

                // Example: quantity 3 with amount 0 prints a quantity-only line, while quantity 3
                // with amount 4.50 prints both values.
                if(DeptItems.Amount.IsZero())
                {
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantity(ItemName, DeptItems.Quantity), false, false));
                }
                else
                {
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(ItemName, DeptItems.Quantity, DeptItems.Amount), false, false) );
                }
                // wenn House QTY und AMT 0 sind, wird nicht gedruckt.
                if( !DeptItems.HouseQty.IsZero() || !DeptItems.HouseAmt.IsZero() )
                {
                    // House figures get an indented extra line and are not summed into the totals.
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount("  " + SpcChar.GetHouseBonString(), DeptItems.HouseQty, DeptItems.HouseAmt), false, false));
                }
                TotalAMT.Add( DeptItems.Amount );
                TotalQTY.Add( DeptItems.Quantity );
            }
        }
        // Dash lines and the trailing blank line use printer 0; the total line uses PrinterID.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.PrintDashLine(), false, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(SpcChar.GetTotalString(), TotalQTY, TotalAMT), false, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.PrintDashLine(), false, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData( 0, ReportFMT.LINEFEED(1),false, false ));

        return(PrintDetail);
    }

    /**
     * Uses the static AllItems as left by the last dated CreateReport, formatted for printer 0
     * with the A4 format.
     */
    public GeneratePDF.PDF_ReportData CreateA4Report(String PrintStartDate, String PrintEndDate)
    {
        GeneratePDF.PDF_ReportData RepFinData = new GeneratePDF.PDF_ReportData();
        ReportCountNumber RepNumber = new ReportCountNumber(MainActivity.getMainContext());
        ReportFMT PrintFormat = new ReportFMT("A4Printer" );
        StringBuffer ToDay = new StringBuffer();

        int CurRepCounter = RepNumber.GetRepCounter();

        RepFinData.RepCode  = 2003;
        RepFinData.FromDate = PrintStartDate;
        RepFinData.ToDate   = PrintEndDate;

        ToDay.append(new ClockLib().GetReporterDate());
        // Leading zero turned into a space so today's date matches the space padding of the dates
        // passed in.
        if( ToDay.charAt(0)=='0' )
        {
            ToDay.setCharAt(0,' ');
        }
        // Only a single-day range that is not today gets mode 4 and the current report counter.
        if( RepFinData.FromDate.equals( RepFinData.ToDate ) && !RepFinData.FromDate.equals(ToDay.toString()) )
        {
            RepFinData.Mode = 4;
            RepFinData.ReportNo.SetInt( CurRepCounter );
        }
        RepFinData.PrintDetail.addAll(CreateReport(AllItems, 0, PrintFormat));

        return(RepFinData);
    }
}
