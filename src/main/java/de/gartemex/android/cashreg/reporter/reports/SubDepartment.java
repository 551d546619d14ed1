/*
 * Builds the sub-department sales report for a date range, either for the receipt printer or as
 * A4/PDF report data. Each day is summed from a per-day calc file or, if none exists, computed
 * from the item sales database and grouped by sub-department name. Past days are then written back
 * as calc files. The daily totals are merged by RandomCode into the static ItemData list, which is
 * sorted after each step. The A4 methods render whatever ItemData and Z_Number hold from the last
 * report run, so one of the CreateReport methods must run first.
 */
package de.gartemex.android.cashreg.reporter.reports;

import android.os.Build;
import android.util.SparseArray;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.Report.SubDeptReport;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.guide.ReportDB;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB;
import de.gartemex.android.cashreg.database.sales.SubDeptSalesDB;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.SubDepartmentDB;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.SortIndex;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.print.GeneratePDF;
import de.gartemex.android.cashreg.reporter.analyze.CreateAnalyze;
import de.gartemex.android.cashreg.reporter.config.ReportCountNumber;
import de.gartemex.android.cashreg.reporter.library.FileLibrary;
import de.gartemex.android.cashreg.reporter.library.SortLibrary;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class SubDepartment {

    /**
     * Z report number read from archived report files; GetDataFromFile overwrites it on every data
     * line, so it holds the value from the last line read, and CreateReport clears it before
     * reading.
     */
    public static EBCD Z_Number = new EBCD();
    /**
     * Shared result of the last report run, rebuilt by CreateSubDeptReport(String, String, ...)
     * and CreateReport and read by CreateReport4Print and both A4 methods.
     */
    public static List<ItemSalesDB.ItemSalesData> ItemData = new ArrayList<ItemSalesDB.ItemSalesData>();
    public static int RepMode = 0;

    //=========================================================================
    public List<PrintBufferDB.PrintData> CreateReport4Print( List<PrintBufferDB.PrintData> PrintDetail, int PrinterID )
    //=========================================================================
    {

        // Prints nothing when no report has been built yet or the last one found no sales, and
        // returns PrintDetail unchanged.
        if(!ItemData.isEmpty()) {

            PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
            // Unlike the other print paths, this one uses the configured report printer record
            // instead of a fixed TM_T88 printer type.
            PrinterTypeData = new PrinterDB().GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);

            PrintDetail.addAll(new SubDeptReport().CreateReport(2, PrinterID, PrinterTypeData, ItemData, false, false, Financial.GrossAMT));
        }

        return PrintDetail;
    }

    //=================================================================================================
    public List<PrintBufferDB.PrintData> CreateSubDeptReport(String StartDate, String EndDate, List<PrintBufferDB.PrintData> PrintDetail, int PrinterID, boolean Is2Store)
    //=================================================================================================
    {

        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
        ClockLib TimeLib = new ClockLib();

        CreateAnalyze.MaxTerminals  = new ConnectionTblDB().getMaxSize();

        // CurTime is the current hospitality business day in milliseconds; days earlier than it
        // are complete and may be cached to a file.
        long CurTime = TimeLib.GetDateInMilliSecond( TimeLib.GetCorrectHospDate(TimeLib.GetReporterDate()));

        CreateAnalyze.HospitalityDayTime = GeneralSysPGM.getInstance().GetHospitalityStartTime();

        CreateAnalyze.MaxTerminals  = new ConnectionTblDB().getMaxSize();
        // The terminal count used by the analysis is capped at 11, so a table reporting 15
        // terminals is treated as 11.
        if(CreateAnalyze.MaxTerminals > 11) CreateAnalyze.MaxTerminals = 11;

        // ItemData is static, so it must be emptied before this run or totals from an earlier
        // report would be added in again.
        ItemData.clear();

        // A cached calc file for the first day is reused only for a normal report; with Is2Store
        // the day is always recomputed so the file can be rewritten.
        if (FileLibrary.IsFileExist(StartDate,3) && !Is2Store)
            ItemData.addAll(Item.GetDataFromCalcFile(StartDate, 3));

        else
            {
            ItemData.addAll(CreateSubDeptReport(StartDate));

            long StartTime = TimeLib.GetDateInMilliSecond(StartDate);

            // With Is2Store the file is written even for the running day.
            if (CurTime > StartTime || Is2Store == true) // ist das Ganze Heute, dann noch keine Datei erzeugen
                {

                Item.StoreItemReport(StartDate, ItemData,  "-<#9010003>\r\n" , 3);
                }
            }

        // The list is re-sorted after each merge so the printed report keeps the order defined by
        // SortIndex.
        ItemData = new SortIndex().GetItemDataSort(ItemData);

        // The loop advances StartDate one report day at a time until its string equals EndDate, so
        // EndDate must be a reachable later day in the same format as StartDate.
        while ((EndDate.compareTo(StartDate) != 0))
            {

            List<ItemSalesDB.ItemSalesData> NewFinData = new ArrayList<>();

            StartDate = new ClockLib().IncrementReportDay(StartDate);
            boolean IsFileExist = false;
            // The assignment inside the condition records whether this day came from a cache file,
            // which decides at the end of the loop whether the day still needs storing.
            if (IsFileExist = FileLibrary.IsFileExist(StartDate, 3)) {
                NewFinData.addAll(Item.GetDataFromCalcFile(StartDate, 3));
                }
            else
                {
                NewFinData.addAll(CreateSubDeptReport(StartDate));
                }

            //--- jetzt die Daten nun hinzufügen --------------------------------------------------
            for (ItemSalesDB.ItemSalesData NewData : NewFinData) {
                boolean ItsFound = false;
                for (ItemSalesDB.ItemSalesData SingleData : ItemData) {
                    // Rows are matched only on RandomCode, so two sub-departments with the same
                    // code are merged into one line; unmatched rows are appended as new lines.
                    if (SingleData.RandomCode.trim().compareTo(NewData.RandomCode) != 0) continue;

                    SingleData.Amount.Add(NewData.Amount);
                    SingleData.Quantity.Add(NewData.Quantity);
                    SingleData.Discount.Add(NewData.Discount);
                    SingleData.Housebon.Add(NewData.Housebon);
                    ItsFound = true;
                    break;
                    }

                if (!ItsFound) ItemData.add(NewData);
                }
            //-------------------------------------------------------------------------------------


            long StartTime = TimeLib.GetDateInMilliSecond(StartDate);

            // Only the day's own rows (NewFinData), not the running total, are stored, and only
            // when the day is finished and had no file yet.
            if (CurTime > StartTime && IsFileExist==false) // ist das Ganze Heute, dann noch keine Datei erzeugen
                {
                Item.StoreItemReport(StartDate, NewFinData,  "-<#9010005>\r\n", 3);
                }

            ItemData = new SortIndex().GetItemDataSort(ItemData);
            }


        // With Is2Store the caller only needs the calc files written, so no print lines are
        // produced and PrintDetail is returned as passed in.
        if (Is2Store == false)   // wenn wir nur eine Datei für das Logfile brauchen, d.h. Drucker ist egal -> Okay
            {

            PrinterTypeData.PrinterType = MainActivity.getMainContext().getString(R.string.TM_T88);

            PrintDetail.addAll(new SubDeptReport().CreateReport(2, PrinterID, PrinterTypeData, ItemData, false, false, Financial.GrossAMT));
            }

        return PrintDetail;
        }

    //=========================================================================
    public List<ItemSalesDB.ItemSalesData> CreateSubDeptReport(String StartDate)
    //=========================================================================
    {

        // Computes one day's sub-department totals from item-level sales: items are fetched per
        // department and sorted, then their values are summed into one entry per sub-department
        // name.
        List<ItemSalesDB.ItemSalesData> NewItemData = new ArrayList<>();

        //--- Daten für die Warengruppen holen ---
        List<CreateAnalyze.ItemByDeptClass> AllItems = new CreateAnalyze().GetItemsByDept(StartDate, null, false);

        AllItems = new SortLibrary().StartItemByDeptSorting(AllItems, false);
        AllItems = new SortLibrary().FinalItemByDeptSorting(AllItems);

        int Size = AllItems.size();

        SparseArray<ItemSalesDB.ItemSalesData> SaleDataArray = new SparseArray<>();
        SubDepartmentDB DeptDB = new SubDepartmentDB();

        //------------------------------------------------------------------------------------------
        for(int count=0;count<Size;count++) {
            ItemSalesDB.ItemSalesData SalesData = new ItemSalesDB.ItemSalesData();

            CreateAnalyze.ItemByDeptClass DeptSales = AllItems.get(count);

            // Items whose detail type is a sub-department entry act as their own group, while
            // items without a sub-department name are grouped under a fixed fallback label.
            if(DeptSales.DtlType == DTLTYPE.SUBDEPARTMENT_TYPE) DeptSales.SubDeptName = DeptSales.ItemName;   // Typ 114 wird unter dem Artikelnamen gruppiert
            else if( DeptSales.SubDeptName.trim().isEmpty())  DeptSales.SubDeptName = "Ohne Anbindung";

            // The group key is the hash of the lowercased name, so "Getränke" and "GETRÄNKE" fall
            // into the same entry.
            int Number = DeptSales.SubDeptName.toLowerCase(Locale.GERMAN).hashCode();

            // get returns the fresh SalesData when the key is new, or the existing entry, which is
            // then updated in place.
            SalesData = SaleDataArray.get(Number, SalesData);
            SalesData.Quantity.Add(DeptSales.Quantity);
            SalesData.Amount.Add(DeptSales.Amount);
            SalesData.Discount.Add(DeptSales.Discount);
            // The sign flips around the add make the house amount subtract. For example, a stored
            // -5 becomes 5, adding HouseAmt 3 gives 8, and flipping back stores -8.
            SalesData.Housebon.ChangeSign();
            SalesData.Housebon.Add(DeptSales.HouseAmt);
            SalesData.HousebonQty.Add(DeptSales.HouseQty);

            // Amount ends up as item amount plus discount, so an item of 10.00 with a discount of
            // -1.00 adds 9.00.
            SalesData.Amount.Add(DeptSales.Discount);        // Nachlass wird nun hinzugezählt - muss in den Summen dabei sein
            SalesData.Housebon.ChangeSign();                // Lagegenbon muss ebenfalls andersrum buchen.

            // DBRecNo 0 marks an entry just created by get; it is then named, given the
            // sub-department's RandomCode looked up by name, and stored under its key.
            if (SalesData.DBRecNo == 0)  {
                SalesData.ItemText = DeptSales.SubDeptName;
                SalesData.RandomCode = DeptDB.GetDeptRandomByName(SalesData.ItemText);

                SalesData.DBRecNo = Number;

                SaleDataArray.append(Number, SalesData);
                }
            else SaleDataArray.put(Number, SalesData);

            }  // Ende for

            Size =  SaleDataArray.size();
            for(int count=0;count<Size;count++) {
                int Key = SaleDataArray.keyAt(count);
                // Entries under key 0 are left out of the result.
                if (Key != 0)   NewItemData.add(SaleDataArray.get(Key));
            }

       // Daten sortieren
        return new SortIndex().GetItemDataSort(NewItemData);
        }

    //=================================================================================================
        public List<PrintBufferDB.PrintData> CreateReport(String StartDate, String EndDate, List<PrintBufferDB.PrintData> PrintDetail, int PrinterID)
    //=================================================================================================
    {

        // The static ItemData is emptied and Z_Number cleared, so a single report print does not
        // carry totals or a report number from an earlier run.
        ItemData.clear();

        //--- wichtig bei Einzelsdruck
        Z_Number.Clear();


        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();

        String CurDate = new ClockLib().GetBackupDate();
        // If the range starts or ends on the current backup day, that day's live sub-department
        // sales are read from the database, since it has no archived file yet.
        if (CurDate.compareTo(StartDate) == 0 || CurDate.compareTo(EndDate) == 0)
            {
            ItemData.addAll(new SubDeptSalesDB().GetSalesReport());
            }

        GetDataFromFile(StartDate, ItemData);

        // This loop steps with IncrementDate rather than IncrementReportDay and reads each day's
        // archived report files until StartDate equals EndDate.
        while ((EndDate.compareTo(StartDate) != 0))
            {
            StartDate = new ClockLib().IncrementDate(StartDate);
            GetDataFromFile(StartDate, ItemData);
            }


        ItemData = new SortIndex().GetItemDataSort(ItemData);


        PrinterTypeData.PrinterType = MainActivity.getMainContext().getString(R.string.TM_T88);

        PrintDetail.addAll(new SubDeptReport().CreateReport(2, PrinterID, PrinterTypeData, ItemData, false, false, Financial.GrossAMT));

        return PrintDetail;
    }

    //=================================================================================================
    private List<ItemSalesDB.ItemSalesData> GetDataFromFile(String Date, List<ItemSalesDB.ItemSalesData> ItemData)
    //=================================================================================================
    {
        // Reads the archived sub-department report files of one day and merges their rows into the
        // given list, which is also returned. A missing SD card path, folder or file listing
        // leaves the list unchanged.
        String SDCardPath = new SDCardLib().GetSDCardPath();

        String FinName = new ReportDB().GetReportName(3).trim();
        if (SDCardPath == null) return ItemData;

        // The day folder lies under the device model name, so files archived on a device of
        // another model are not found.
        File LogDirectory = new File(SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//Report//" + Date);

        if (!LogDirectory.exists()) return ItemData;

        File[] filenames = LogDirectory.listFiles();

        if (filenames == null) return ItemData;

        for (File tmpf : filenames)
            {
            if (tmpf.isFile()) // this line weeds out other directories/folders
                {

                // Only files whose name starts with the name of report 3 are read, skipping the
                // variants marked _X, _NET or _ZZ.
                if (tmpf.getName().startsWith(FinName) && tmpf.getName().contains("_X") == false && tmpf.getName().contains("_NET") == false && tmpf.getName().contains("_ZZ") == false)
                    {

                    LogCat.LogDebug("ReadDatei " + tmpf.toString());

                    try
                        {
                        InputStreamReader LogStream = new InputStreamReader(new FileInputStream(tmpf));
                        BufferedReader buffreader = new BufferedReader(LogStream);

                        String ReadString = new String();

                        ReadString = " ";

                        // ReadString starts as a non-null dummy so the loop runs at least once; it
                        // ends when readLine returns null at end of file.
                        while (ReadString != null)
                            {
                            ReadString = buffreader.readLine();
                            if (ReadString != null && ReadString.length() != 0)
                                {
                                Scanner KeyScanner = new Scanner(ReadString);
                                KeyScanner.useDelimiter("[;\n]");

                                try
                                    {
                                String DBString = KeyScanner.next().trim();

                                // This marker line ends the data part of the file; any lines after
                                // it are not read.
                                if (DBString.startsWith("-<#9000800>")) {

                                    break;
                                }

                                // Other lines starting with "-<#" are marker lines and carry no
                                // sales data.
                                if (!DBString.startsWith("-<#"))
                                    {
                                    ItemSalesDB.ItemSalesData NewData = new ItemSalesDB.ItemSalesData();

                                    // The fields after the first are, in order: Z number,
                                    // RandomCode, item text, quantity, amount and discount,
                                    // separated by semicolons.
                                    Z_Number.fromFormatedString(KeyScanner.next().getBytes());
                                    NewData.RandomCode = KeyScanner.next().trim();
                                    NewData.PriceLevel = 0;
                                    NewData.ItemText = KeyScanner.next().trim();
                                    NewData.Quantity.fromFormatedString(KeyScanner.next().getBytes());
                                    NewData.Amount.fromFormatedString(KeyScanner.next().getBytes());
                                    NewData.Discount.fromFormatedString(KeyScanner.next().getBytes());

                                    KeyScanner.close();

                                    boolean ItsFound = false;
                                    for (ItemSalesDB.ItemSalesData SingleData : ItemData)
                                        {
                                        // PriceLevel is set to 0 for every row read here, so in
                                        // effect rows from the files are merged by RandomCode.
                                        if (SingleData.PriceLevel == NewData.PriceLevel && SingleData.RandomCode.trim().compareTo(NewData.RandomCode) == 0)
                                            {

                                            SingleData.Amount.Add(NewData.Amount);
                                            SingleData.Quantity.Add(NewData.Quantity);
                                            SingleData.Discount.Add(NewData.Discount);
                                            SingleData.Housebon.Add(NewData.Housebon);
                                            ItsFound = true;
                                            break;
                                            }
                                        }

                                    if (!ItsFound) ItemData.add(NewData);

                                    }
                                    }
                                catch (NoSuchElementException e)
                                    {
                                    // A line with too few fields throws NoSuchElementException;
                                    // that line is skipped and reading continues with the next
                                    // one.
                                    KeyScanner.close();
                                    e.printStackTrace();
                                    }
                                }
                            }

                        buffreader.close();
                        }
                    catch (IOException ioe)
                        {
                        ioe.printStackTrace();
                        }
                    catch (NoSuchElementException ioe)
                        {
                        ioe.printStackTrace();
                        }

                    }
                }
            }

        return ItemData;
    }

    //=================================================================================================
        public GeneratePDF.PDF_ReportData CreateA4Report(String PrintStartDate, String PrintEndDate)
    //=================================================================================================
    {

        GeneratePDF.PDF_ReportData RepFinData = new GeneratePDF.PDF_ReportData();
        ReportCountNumber RepNumber = new ReportCountNumber(MainActivity.getMainContext());

        // The running report counter is used as the report number whenever no single archived day
        // supplies a Z number.
        int CurRepCounter = RepNumber.GetRepCounter();

        RepFinData.RepCode = 3;
        RepFinData.FromDate = PrintStartDate;
        RepFinData.ToDate = PrintEndDate;

        StringBuffer ToDay = new StringBuffer();

        ToDay.append(new ClockLib().GetReporterDate());

        // A leading '0' in today's date is replaced by a space, so the comparison below expects
        // FromDate in that space-padded form.
        if (ToDay.charAt(0) == '0') ToDay.setCharAt(0, ' ');

        // A range of several days, or today's still-open day, is numbered from the counter (mode
        // 4). A single past day uses the Z number read from its file (mode 3) when one was found.
        if (!RepFinData.FromDate.equals(RepFinData.ToDate) || RepFinData.FromDate.equals(ToDay.toString()) ) {                 // eigenes Datum - sicher ist sicher
            RepFinData.Mode = 4;
            RepFinData.ReportNo.SetInt(CurRepCounter);
        }
        else
        {
            if (!Z_Number.IsZero())
            {
                RepFinData.Mode = 3;
                RepFinData.ReportNo.SetEBCD(Z_Number);
            }
            else
            {
                RepFinData.Mode = 4;
                RepFinData.ReportNo.SetInt(CurRepCounter);
            }
        }

        // The A4 lines are built from ItemData as left by the last CreateReport or
        // CreateSubDeptReport call; this method does not load any data itself.
        RepFinData.PrintDetail.addAll(new SubDeptReport().CreateA4Report( ItemData,Financial.GrossAMT));

        return RepFinData;
        }

    //===========================================================================
    public GeneratePDF.PDF_ReportData CreateA4Report4Scheduler( )
    //===========================================================================
    {

        GeneratePDF.PDF_ReportData RepFinData = new GeneratePDF.PDF_ReportData();

        RepFinData.FromDate = new ClockLib().GetReporterDate();
        RepFinData.ToDate = RepFinData.FromDate;
        // The scheduler variant always uses report code 78 and mode 3 with whatever Z number the
        // last file read left, even if it is zero.
        RepFinData.RepCode = 78;
        RepFinData.Mode = 3;
        RepFinData.ReportNo.SetEBCD(Z_Number);

        RepFinData.PrintDetail.addAll(new SubDeptReport().CreateA4Report( ItemData,Financial.GrossAMT ));

        return RepFinData;
        }
    }
