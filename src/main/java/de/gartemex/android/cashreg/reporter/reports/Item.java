/*
 * Builds the item sales report for one day or a range of days, both for the receipt printer and
 * for A4 PDF output. Per-day item rows come from one of three sources: a fresh calculation from
 * the sales analysis, cached per-day files under the Reporter directory on the SD card, or report
 * files under the Report directory plus, for the current day, the live sales table. Rows from
 * several days are merged by price level and item code into the static ItemData list, which the
 * print and A4 methods then format. A collecting method must therefore run before
 * CreateReport4Print, CreateA4Report or CreateA4Report4Scheduler. The static Z_Number is also
 * shared: GetDataFromFile sets it, and the A4 methods read it as the report number.
 */
package de.gartemex.android.cashreg.reporter.reports;

import android.os.Build;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.Report.PLUReport;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.guide.ReportDB;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.datamanagment.ReportBackup;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.DataECRHeader;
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

public class Item {
    /**
     * Report number taken from the second field of the last data record that GetDataFromFile
     * reads. CreateReport clears it first, and CreateA4Report uses it only when it is non-zero.
     */
    public static EBCD Z_Number = new EBCD();
    /**
     * Shared static result list of merged item rows. Each collecting method clears or replaces it,
     * so calls on different Item instances see and overwrite the same data.
     */
    public static List<ItemSalesDB.ItemSalesData> ItemData = new ArrayList<>();
    /**
     * Copied into the PDF data by CreateA4Report4Scheduler. Nothing in this class assigns it, and
     * the StoreItemReport parameter of the same name shadows it.
     */
    public static int RepMode = 0;
    //#################################################################
    // Öffentliche Methoden
    //#################################################################
    /**
     * \brief     Funktion um einen Report für den Drucker zu erstellen
     * \param     PrintDetail, PrinterID
     * \returntype : List<PrintBufferDB.PrintData>
     * \returnvalue kompletter Artikelreport
     */
    public List<PrintBufferDB.PrintData> CreateReport4Print(List<PrintBufferDB.PrintData> PrintDetail, int PrinterID) {
        // Appends the report for whatever ItemData holds now. With an empty list PrintDetail comes
        // back unchanged, so a collecting method has to fill ItemData first.
        if (!ItemData.isEmpty()) {
            PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
            // The printer settings come from the printer registered under the REPORTPRINTER string
            // resource, and the returned object replaces the empty one built above.
            PrinterTypeData = new PrinterDB().GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
            // The other two print paths in this class use the same arguments (mode 2, both flags
            // false, Financial.GrossAMT), so all three outputs are formatted alike.
            PrintDetail.addAll(new PLUReport().CreateReport(2, PrinterID, PrinterTypeData, ItemData, false, false, Financial.GrossAMT));
        }
        return PrintDetail;
    }
    //------------------------------------------------------------------------------
    public List<PrintBufferDB.PrintData> CreateItemReport(String StartDate, String EndDate, List<PrintBufferDB.PrintData> PrintDetail, int PrinterID, boolean Is2Store) {

        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
        List<ItemSalesDB.ItemSalesData> NewItemData;

        //-----------------------------------------------------------------------------------------
        // 1. aktuelles Datum, Tagesbeginn und Terminalanzahl ermitteln
        //-----------------------------------------------------------------------------------------
        ClockLib TimeLib = new ClockLib();
        CreateAnalyze.MaxTerminals = new ConnectionTblDB().getMaxSize();

        // Today's reporter date, corrected for the hospitality day, in milliseconds. A day is
        // written to its cache file only when its start lies before this value.
        long CurTime = TimeLib.GetDateInMilliSecond(TimeLib.GetCorrectHospDate(TimeLib.GetReporterDate()));
        // The hospitality start time is handed to the analysis before any day is calculated.
        CreateAnalyze.HospitalityDayTime = GeneralSysPGM.getInstance().GetHospitalityStartTime();
        CreateAnalyze.MaxTerminals = new ConnectionTblDB().getMaxSize();
        // The terminal count used by the analysis is capped at 11, so 14 connections in the table
        // still yield 11.
        if (CreateAnalyze.MaxTerminals > 11) CreateAnalyze.MaxTerminals = 11;
        //-----------------------------------------------------------------------------------------
        // 2. entweder den Artikelreport aus der Datei lesen, oder neu berechnen
        //-----------------------------------------------------------------------------------------
        ItemData.clear();
        // For the start day a cached file is used when one exists. Is2Store overrides this and
        // forces a fresh calculation, so the cache for that day is rewritten.
        if (FileLibrary.IsFileExist(StartDate, 4) && !Is2Store) {
            ItemData.addAll(GetDataFromCalcFile(StartDate, 4));
        } else {
            ItemData.addAll(CreateItemReport(StartDate));

            long StartTime = TimeLib.GetDateInMilliSecond(StartDate);
            // The recalculated start day is stored if it already lies in the past, or always when
            // Is2Store is set. The header passed starts with -<#, so GetDataFromCalcFile later
            // skips it as a control line.
            if (CurTime > StartTime || Is2Store) {
                StoreItemReport(StartDate, ItemData, "-<#9010004>\r\n", 4);
            }
        }
        // ItemData is replaced by the list returned from the sort, and the day loop below merges
        // into that list.
        ItemData = new SortIndex().GetItemDataSort(ItemData);

        //-----------------------------------------------------------------------------------------
        // 3. alle Report aufsummieren bis zum Enddatum
        //-----------------------------------------------------------------------------------------
        while (EndDate.compareTo(StartDate) != 0) {
            // A fresh list per day keeps that day's own rows apart from the running totals, so
            // they can be stored on their own below.
            NewItemData = new ArrayList<>();
            // EndDate must be reachable from StartDate through IncrementReportDay in the same
            // string format, because the loop ends only on an exact string match. Equal dates skip
            // the loop entirely.
            StartDate = new ClockLib().IncrementReportDay(StartDate);

            // Remembered so that a day read from its cache file is not written back unchanged.
            boolean IsFileExist = FileLibrary.IsFileExist(StartDate, 4);

            if (IsFileExist) {
                NewItemData.addAll(GetDataFromCalcFile(StartDate, 4));

            } else {
                NewItemData.addAll(CreateItemReport(StartDate));
            }//------------------------------------------------------------
            // Each new row is merged into the totals by price level and item code. A match adds
            // all five counters, and otherwise the row object itself is appended. Example: code A
            // at level 1 with quantity 2 in the totals and quantity 3 on the next day ends with
            // quantity 5, while the same code at level 2 stays a separate row.
            for (ItemSalesDB.ItemSalesData NewData : NewItemData) {
                boolean ItsFound = false;
                for (ItemSalesDB.ItemSalesData SingleData : ItemData) {
                    if (SingleData.PriceLevel != NewData.PriceLevel)
                        continue;
                    // Only the stored code is trimmed before comparing, so the new row's code must
                    // already be trimmed to match.
                    if (SingleData.RandomCode.trim().compareTo(NewData.RandomCode) == 0) {
                        SingleData.Amount.Add(NewData.Amount);
                        SingleData.Quantity.Add(NewData.Quantity);
                        SingleData.Discount.Add(NewData.Discount);
                        SingleData.Housebon.Add(NewData.Housebon);
                        SingleData.HousebonQty.Add(NewData.HousebonQty);
                        ItsFound = true;
                        break;
                    }
                }
                if (!ItsFound) {
                    ItemData.add(NewData);
                }
            }
            long StartTime = TimeLib.GetDateInMilliSecond(StartDate);
            // Past days that had no cache file are written with their own rows, not the running
            // totals. Is2Store plays no part here, so existing files of later days are not
            // rewritten.
            if (CurTime > StartTime && !IsFileExist) {
                StoreItemReport(StartDate, NewItemData, "-<#9010004>\r\n", 4);
            }
            // Re-sorted after every day, because appended rows land at the end of the list.
            ItemData = new SortIndex().GetItemDataSort(ItemData);
        }
        //-----------------------------------------------------------------------------------------
        // 4. jetzt noch drucken/anzeigen
        //-----------------------------------------------------------------------------------------
        if (!Is2Store) {
            // Here the printer type is set straight from the TM_T88 string resource, rather than
            // looked up by name as in CreateReport4Print.
            PrinterTypeData.PrinterType = MainActivity.getMainContext().getString(R.string.TM_T88);
            PrintDetail.addAll(new PLUReport().CreateReport(2, PrinterID, PrinterTypeData, ItemData, false, false, Financial.GrossAMT));
        }

        return PrintDetail;
    }
    //------------------------------------------------------------------------------------
    public List<ItemSalesDB.ItemSalesData> CreateItemReport(String StartDate) {
        // Calculates one day's item rows from the sales analysis. The departmental item list is
        // fetched and sorted in two passes, subdepartment rows and rows whose five counters are
        // all zero are dropped, and each remaining row is copied into an ItemSalesData.
        List<CreateAnalyze.ItemByDeptClass> AllItems;

        // The date is normalised before the analysis: blanks turn into zeros and dashes into dots,
        // e.g. " 5-03-24" becomes "05.03.24".
        StartDate = StartDate.replace(' ', '0');
        StartDate = StartDate.replace('-', '.');
        List<ItemSalesDB.ItemSalesData> NewItemData = new ArrayList<>();

        // The null and false arguments go unchanged to GetItemsByDept, and the result then passes
        // through both SortLibrary sort steps in this order.
        AllItems = new CreateAnalyze().GetItemsByDept(StartDate, null, false);

        AllItems = new SortLibrary().StartItemByDeptSorting(AllItems, false);

        AllItems = new SortLibrary().FinalItemByDeptSorting(AllItems);
        int Size = AllItems.size();
        for (int count = 0; count < Size; count++) {
            ItemSalesDB.ItemSalesData SalesData = new ItemSalesDB.ItemSalesData();
            CreateAnalyze.ItemByDeptClass DeptSales = AllItems.get(count);
            // Subdepartment entries are left out, so only item rows reach the report.
            if (DeptSales.DtlType != DTLTYPE.SUBDEPARTMENT_TYPE) {
                // die 0 Sätze nicht übernehmen.
                if (DeptSales.Quantity.IsZero() && DeptSales.Amount.IsZero() && DeptSales.HouseAmt.IsZero() && DeptSales.Discount.IsZero() && DeptSales.HouseQty.IsZero())
                {
                    continue;
                }
                //-----------------------------------------------------------------------------
                SalesData.RandomCode = DeptSales.ItemRndCode;
                SalesData.PriceLevel = DeptSales.PrcLvl;
                SalesData.ItemText = DeptSales.ItemName;
                SalesData.Quantity.SetEBCD(DeptSales.Quantity);
                SalesData.Amount.SetEBCD(DeptSales.Amount);
                SalesData.Housebon.SetEBCD(DeptSales.HouseAmt);
                SalesData.Discount.SetEBCD(DeptSales.Discount);
                SalesData.HousebonQty.SetEBCD(DeptSales.HouseQty);

                // The stored Amount is the analysis amount plus the discount. With an amount of
                // 10.00 and a discount of -1.00 it becomes 9.00, while Discount keeps -1.00.
                SalesData.Amount.Add(DeptSales.Discount);
                // Housebon is stored with its sign flipped, e.g. -4.00 from the analysis becomes
                // 4.00.
                SalesData.Housebon.ChangeSign();

                NewItemData.add(SalesData);
            }
        }
        // The rows are returned in SortIndex order, the same order the range merge uses.
        return new SortIndex().GetItemDataSort(NewItemData);
    }
    //------------------------------------------------------------------------------
    public List<PrintBufferDB.PrintData> CreateReport(String StartDate, String EndDate, List<PrintBufferDB.PrintData> PrintDetail, int PrinterID) {

        // Z_Number is reset because GetDataFromFile overwrites it only when it reads a data
        // record. Without the reset, a number from an earlier run would reach CreateA4Report.
        ItemData.clear();
        Z_Number.Clear();
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
        //-----------------------------------------------------------------------------------------
        // 1. ist das Start- oder Enddatum das aktuelle Datum, dann aus der Datenbank lesen,
        //    zusätzlich immer aus dem Report-Verzeichnis lesen
        //-----------------------------------------------------------------------------------------
        String CurDate = new ClockLib().GetBackupDate();
        // The live sales table is added only when the range starts or ends on today's backup date.
        // A range that merely spans today does not include it.
        if ((CurDate.compareTo(StartDate) == 0) || (CurDate.compareTo(EndDate) == 0)) {
            ItemData.addAll(new ItemSalesDB().GetSalesReport());
        }

        // The start day's report files are merged into the rows already collected, including the
        // live rows above.
        GetDataFromFile(StartDate, ItemData);

        //-----------------------------------------------------------------------------------------
        // 2. alle Report aufsummieren bis zum Enddatum
        //-----------------------------------------------------------------------------------------
        while (EndDate.compareTo(StartDate) != 0) {
            // This path steps with IncrementDate, unlike the IncrementReportDay used by
            // CreateItemReport. EndDate must be reachable from StartDate in the same format, or
            // the loop does not end.
            StartDate = new ClockLib().IncrementDate(StartDate);
            GetDataFromFile(StartDate, ItemData);
        }
        // ItemData is replaced by the sorted list once all days are merged.
        ItemData = new SortIndex().GetItemDataSort(ItemData);
        //-----------------------------------------------------------------------------------------
        // 3. jetzt noch drucken/anzeigen
        //-----------------------------------------------------------------------------------------
        PrinterTypeData.PrinterType = MainActivity.getMainContext().getString(R.string.TM_T88);
        PrintDetail.addAll(new PLUReport().CreateReport(2, PrinterID, PrinterTypeData, ItemData, false, false, Financial.GrossAMT));
        return PrintDetail;
    }

    //#################################################################
    // Private Methoden
    //#################################################################
    /**
     * \brief     Funktion um einen Artikelreport aus den Dateien eines Tages zu lesen
     *            und zu den vorhandenen Daten zu addieren
     * \param     Datum, Feld aus den Artikeldaten
     * \returntype : List<ItemSalesDB.ItemSalesData>
     * \returnvalue Artikelreportdaten
     */
    private List<ItemSalesDB.ItemSalesData> GetDataFromFile(String Date, List<ItemSalesDB.ItemSalesData> ItemData) {
        String SDPath;
        String FinName;

        SDPath = new SDCardLib().GetSDCardPath();
        FinName = new ReportDB().GetReportName(4).trim();

        // The list passed in is returned after being merged in place. A missing SD card path, day
        // directory or directory listing leaves it untouched.
        if (SDPath == null)
            return ItemData;
        // Files are read from the Report directory named with the raw date string. The cached-file
        // methods use the Reporter directory with ClockLib.ConvDate instead.
        File LogDirectory = new File(SDPath + "//KlarCash//" + Build.MODEL.trim() + "//Report//" + Date);
        if (!LogDirectory.exists()) {
            return ItemData;
        }

        File filenames[] = LogDirectory.listFiles();
        if (filenames == null) {
            return ItemData;
        }
        for (File tmpf : filenames) {
            // Only files whose name starts with the report name for code 4 are read, and names
            // containing _X, _NET or _ZZ are left out.
            if (tmpf.isFile() && (tmpf.getName().startsWith(FinName)) && !tmpf.getName().contains("_X") && !tmpf.getName().contains("_NET") && !tmpf.getName().contains("_ZZ")) {
                LogCat.LogDebug("ReadDatei " + tmpf.toString());
                try {
                    InputStreamReader LogStream = new InputStreamReader(new FileInputStream(tmpf));
                    BufferedReader buffreader = new BufferedReader(LogStream);
                    String ReadString = new String();
                    String DBString;

                    ReadString = " ";
                    // The blank seed lets the loop start. The loop itself ends when readLine
                    // returns null, and empty lines are skipped.
                    while (ReadString != null) {
                        //-------------------------------------------------------------------------
                        // weiterverarbeiten des gelesenen Strings
                        //-------------------------------------------------------------------------
                        ReadString = buffreader.readLine();
                        if ((ReadString == null) || (ReadString.length() == 0))
                            continue;
                        Scanner KeyScanner = new Scanner(ReadString);
                        // Fields are separated by semicolons, and readLine has already removed the
                        // line end.
                        KeyScanner.useDelimiter("[;\n]");

                        //-------------------------------------------------------------------------
                        // Aufteilen der Daten Archiv/BackupNummer im Archiv ; Satzart / Datum
                        //-------------------------------------------------------------------------
                        try {
                        DBString = KeyScanner.next().trim();
                        // A first field starting with -<#9000800> ends reading of this file even
                        // if more lines follow. Any other line starting with -<# is ignored as a
                        // control line.
                        if (DBString.startsWith("-<#9000800>")) break;
                        if (!DBString.startsWith("-<#")) {
                            ItemSalesDB.ItemSalesData NewData = new ItemSalesDB.ItemSalesData();
                            // Every data record overwrites the shared Z_Number, so after the loop
                            // it holds the value from the last record read.
                            Z_Number.fromFormatedString(KeyScanner.next().getBytes());
                            NewData.RandomCode = KeyScanner.next().trim();
                            // Records here have nine fields: first field, report number, item
                            // code, price level, text, quantity, amount, Housebon and discount.
                            // There is no Housebon quantity.
                            NewData.PriceLevel = Integer.valueOf(KeyScanner.next());
                            NewData.ItemText = KeyScanner.next().trim();
                            NewData.Quantity.fromFormatedString(KeyScanner.next().getBytes());
                            NewData.Amount.fromFormatedString(KeyScanner.next().getBytes());
                            NewData.Housebon.fromFormatedString(KeyScanner.next().getBytes());
                            NewData.Discount.fromFormatedString(KeyScanner.next().getBytes());
                            KeyScanner.close();
                            //-----------------------------------------------------------------
                            // Daten jetzt vereinen
                            //-----------------------------------------------------------------
                            boolean ItsFound = false;
                            // Merged as in the day loop of CreateItemReport, but only four
                            // counters are added, because these records carry no Housebon
                            // quantity.
                            for (ItemSalesDB.ItemSalesData SingleData : ItemData) {
                                if (SingleData.PriceLevel != NewData.PriceLevel)
                                    continue;
                                if (SingleData.RandomCode.trim().compareTo(NewData.RandomCode) == 0) {
                                    SingleData.Amount.Add(NewData.Amount);
                                    SingleData.Quantity.Add(NewData.Quantity);
                                    SingleData.Discount.Add(NewData.Discount);
                                    SingleData.Housebon.Add(NewData.Housebon);
                                    ItsFound = true;
                                    break;
                                }
                            }
                            if (!ItsFound) {
                                ItemData.add(NewData);
                            }
                        }
                        } catch (NoSuchElementException e) {
                            // A line with too few fields is dropped, and reading continues with
                            // the next line.
                            KeyScanner.close();
                            e.printStackTrace();
                        }
                    }
                    buffreader.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                } catch (NoSuchElementException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        return ItemData;
    }

    //------------------------------------------------------------------------------
    public GeneratePDF.PDF_ReportData CreateA4Report(String PrintStartDate, String PrintEndDate) {
        // Wraps the current ItemData into PDF report data with report code 4. The report number
        // depends on whether a single past day was requested.
        GeneratePDF.PDF_ReportData RepFinData = new GeneratePDF.PDF_ReportData();
        ReportCountNumber RepNumber = new ReportCountNumber(MainActivity.getMainContext());
        int CurRepCounter = RepNumber.GetRepCounter();

        RepFinData.RepCode = 4;
        RepFinData.FromDate = PrintStartDate;
        RepFinData.ToDate = PrintEndDate;
        StringBuffer ToDay = new StringBuffer();
        ToDay.append(new ClockLib().GetReporterDate());
        // A leading zero in the reporter date is replaced by a blank, e.g. "05.03.24" becomes "
        // 5.03.24", and this string is then compared with FromDate.
        if (ToDay.charAt(0) == '0') ToDay.setCharAt(0, ' ');
        //-----------------------------------------------------------------------------------------
        // Tagesreport eines vergangenen Tages
        //-----------------------------------------------------------------------------------------
        if (RepFinData.FromDate.equals(RepFinData.ToDate) && !RepFinData.FromDate.equals(ToDay.toString())) {
            // For a single past day, a report number read from a file (Z_Number non-zero) gives
            // mode 3. Otherwise mode 4 is used with the current report counter.
            if (!Z_Number.IsZero()) {
                RepFinData.Mode = 3;
                RepFinData.ReportNo.SetEBCD(Z_Number);
            } else {
                RepFinData.Mode = 4;
                RepFinData.ReportNo.SetInt(CurRepCounter);
            }
        }
        //-----------------------------------------------------------------------------------------
        // Zeitraum- oder aktueller Tagesreport
        //-----------------------------------------------------------------------------------------
        else {
            // Ranges and today's report always use mode 4 with the current report counter.
            RepFinData.Mode = 4;
            RepFinData.ReportNo.SetInt(CurRepCounter);
        }
        // ItemData must already hold rows from CreateReport or CreateItemReport, because this
        // method does not collect them.
        RepFinData.PrintDetail.addAll(new PLUReport().CreateA4Report(ItemData, Financial.GrossAMT));
        return RepFinData;
    }

    //------------------------------------------------------------------------------
    public GeneratePDF.PDF_ReportData CreateA4Report4Scheduler() {
        // Builds today's report data for the scheduler in mode 5, taking the report number from
        // Z_Number and the mode from the static RepMode.
        GeneratePDF.PDF_ReportData RepFinData = new GeneratePDF.PDF_ReportData();
        RepFinData.FromDate = new ClockLib().GetReporterDate();
        RepFinData.ToDate = RepFinData.FromDate;
        RepFinData.RepCode = 4;
        RepFinData.Mode = 5;
        RepFinData.ReportNo.SetEBCD(Item.Z_Number);
        RepFinData.RepMode = RepMode;
        RepFinData.PrintDetail.addAll(new PLUReport().CreateA4Report(ItemData, Financial.GrossAMT));
        return RepFinData;
    }

    //------------------------------------------------------------------------------
    public static void StoreItemReport(String StoreDate, List<ItemSalesDB.ItemSalesData> AllItemData, String HeadName, int RepMode) {
        // The header is the given control line followed by ClockLib's online time. With
        // "-<#9010004>\r\n" the time comes after the marker's line break.
        String Header = HeadName + new ClockLib().GetOnlineTime();
        StringBuffer LogFileName = new StringBuffer();
        new ReportBackup();
        // Both counters keep their initial value and fill the first two fields of each record.
        // GetDataFromCalcFile skips the first and discards the second.
        EBCD xCounter = new EBCD();
        EBCD zCounter = new EBCD();
        File LogFile;
        String SDPath;

        SDPath = new SDCardLib().GetSDCardPath();

        if (SDPath == null)
            return;

        // Writing is abandoned silently when there is no SD card path or SDHasEnoughFreeMem with
        // 10 fails, and the void return tells the caller nothing.
        if (!new SDCardLib().SDHasEnoughFreeMem(SDPath, 10)) {
            return;
        }

        // The cache directory is Reporter plus the ConvDate form of the day, the same path
        // GetDataFromCalcFile reads. It is created with its parents when missing.
        File LogDirectory = new File(SDPath + "//KlarCash//" + Build.MODEL.trim() + "//Reporter//" + ClockLib.ConvDate(StoreDate));
        if (!LogDirectory.exists() && !LogDirectory.mkdirs()) {
            return;
        }
        //------------------------------------------------
        LogFileName.append(new ReportDB().GetReportName(RepMode).trim());
        // The file name is the report name for RepMode plus .rep, so a new run for the same day
        // and report kind replaces the earlier file.
        LogFileName.append(".rep");
        LogFile = new File(LogDirectory, LogFileName.toString());

        // An existing file is deleted and recreated so the day is written fresh. If creation
        // throws, nothing is written and the path is not registered.
        if (LogFile.exists()) {
            LogFile.delete();
        }

        if (!LogFile.exists()) {
            try {
                LogFile.createNewFile();
            } catch (IOException e) {
                return;
            }
        }
        // The full path is added to ScheduleReport.ReportPath before any record is written.
        ScheduleReport.ReportPath.add(LogDirectory.toString() + "/" + LogFileName.toString());
//------------------------------------------------------------------------------
        ReportBackup.WriteRecordData(new DataECRHeader().GetHeader(0).toString(), LogFile);
        ReportBackup.WriteRecordData(Header, LogFile);

        // One record is written per row, after the two header records and before the -<#end> line,
        // which readers skip as a control line.
        for (ItemSalesDB.ItemSalesData PerItemData : AllItemData) {
            StringBuffer BackupString = new StringBuffer();
            // SetDpCt changes the caller's row objects, so after this call Quantity keeps 4
            // decimal places and Amount keeps the system amount places.
            PerItemData.Quantity.SetDpCt(4);
            PerItemData.Amount.SetDpCt(EBCD.GetAmtDpCt());
            //---------------------------------------------------
            BackupString.append(String.format("%6s;", xCounter.toString(6)));
            BackupString.append(String.format("%6s;", zCounter.toString(6)));
            BackupString.append(String.format("%14s;", PerItemData.RandomCode));
            BackupString.append(String.format("%1d;", PerItemData.PriceLevel));
            BackupString.append(String.format(Locale.GERMAN, "%-24s;", PerItemData.ItemText.trim()));
            BackupString.append(String.format("%20s;", PerItemData.Quantity.toFormatedDpString(4, false)));
            BackupString.append(String.format("%20s;", PerItemData.Amount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
            BackupString.append(String.format("%20s;", PerItemData.HousebonQty.toFormatedDpString(4, false)));
            BackupString.append(String.format("%20s;", PerItemData.Housebon.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
            // The last field ends the record with CRLF instead of a semicolon.
            BackupString.append(String.format("%20s\r\n", PerItemData.Discount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));

            ReportBackup.WriteRecordData(BackupString.toString(), LogFile);
        }
        ReportBackup.WriteRecordData("-<#end>\r\n", LogFile);
    }

    //------------------------------------------------------------------------------
    public static List<ItemSalesDB.ItemSalesData> GetDataFromCalcFile(String Date, int RepID) {
        // Reads one day's cached rows written by StoreItemReport into a new list. Every file in
        // the day's Reporter directory whose name starts with the report name for RepID is read,
        // and its rows are appended without merging. A missing path or directory yields an empty
        // list.
        String SDPath;
        String FinName;

        SDPath = new SDCardLib().GetSDCardPath();
        FinName = new ReportDB().GetReportName(RepID).trim();

        List<ItemSalesDB.ItemSalesData> NewFinData = new ArrayList<>();
        if (SDPath == null)
            return NewFinData;
        File LogDirectory = new File(SDPath + "//KlarCash//" + Build.MODEL.trim() + "//Reporter//" + ClockLib.ConvDate(Date));
        if (!LogDirectory.exists()) {
            return NewFinData;
        }

        File filenames[] = LogDirectory.listFiles();
        if (filenames == null) {
            return NewFinData;
        }
        for (File tmpf : filenames) {
            if (tmpf.isFile() && (tmpf.getName().startsWith(FinName))) {
                LogCat.LogDebug("ReadDatei " + tmpf.toString());
                try {
                    InputStreamReader LogStream = new InputStreamReader(new FileInputStream(tmpf));
                    BufferedReader buffreader = new BufferedReader(LogStream);
                    String ReadString = new String();
                    //-----------------------------------------------------------------------------
                    ReadString = " ";
                    while (ReadString != null) {
                        //-------------------------------------------------------------------------
                        // weiterverarbeiten des gelesenen Strings
                        //-------------------------------------------------------------------------
                        ReadString = buffreader.readLine();
                        if ((ReadString == null) || (ReadString.length() == 0))
                            continue;
                        Scanner KeyScanner = new Scanner(ReadString);
                        KeyScanner.useDelimiter("[;\n]");

                        //-------------------------------------------------------------------------
                        // Aufteilen der Daten Archiv/BackupNummer im Archiv ; Satzart / Datum
                        //-------------------------------------------------------------------------
                        try {
                        if (KeyScanner.next().trim().startsWith("-<#")) //ueberspringe die Steuerzeilen
                            continue;
                        ItemSalesDB.ItemSalesData SalesData = new ItemSalesDB.ItemSalesData();
                        KeyScanner.next().getBytes(); //Z-Zaehler
                        SalesData.RandomCode = KeyScanner.next().trim();
                        // nextInt throws InputMismatchException, a subclass of
                        // NoSuchElementException. So a line whose fourth field is not a number is
                        // dropped by the catch below, as is a line with fewer than ten fields.
                        SalesData.PriceLevel = KeyScanner.nextInt();
                        SalesData.ItemText = KeyScanner.next().trim();
                        SalesData.Quantity.fromFormatedString(KeyScanner.next().getBytes());
                        SalesData.Amount.fromFormatedString(KeyScanner.next().getBytes());
                        SalesData.HousebonQty.fromFormatedString(KeyScanner.next().getBytes()); //Hausbon-Menge
                        SalesData.Housebon.fromFormatedString(KeyScanner.next().getBytes());
                        SalesData.Discount.fromFormatedString(KeyScanner.next().getBytes());
                        // Rows are kept in file order, with no sorting or merging here; callers do
                        // that.
                        NewFinData.add(SalesData);
                        //--------
                        KeyScanner.close();
                        } catch (NoSuchElementException e) {
                            // Only the bad line is lost, and the remaining lines of the file are
                            // still read.
                            KeyScanner.close();
                            e.printStackTrace();
                        }
                    }
                    buffreader.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                } catch (NoSuchElementException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        return NewFinData;
    }
}
