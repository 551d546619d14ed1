/*
 * Builds the item-by-department report for a date range, as print lines for the receipt printer or
 * as data for an A4 PDF, and keeps each past day as a semicolon-separated file on the SD card. The
 * date-range CreateReport fills the static AllItems day by day. It reads a day's file when one
 * exists and otherwise analyses the day, writing the file for days before the current business
 * day. The list then gets discount items and the SortLibrary passes, and the list-taking
 * CreateReport renders it. StoreReport writes and GetDataFromCalcFile reads the same field order,
 * so the two must change together. CreateA4Report renders whatever AllItems holds, so the range
 * CreateReport must run first for the same dates.
 */
package de.gartemex.android.cashreg.reporter.analyze;

import android.os.Build;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.datamanagment.ReportBackup;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.DataECRHeader;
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
import de.gartemex.android.cashreg.reporter.reports.ScheduleReport;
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

public class ItemByDeptReport {

    /**
     * Shared by every instance: cleared and filled by the date-range CreateReport, then read again
     * by CreateA4Report, so the printing overload must leave these item objects unchanged.
     */
    public static List<CreateAnalyze.ItemByDeptClass> AllItems = new ArrayList<>();

    /**
     * Returns the PrintDetail list passed in, with lines appended. With Is2Store set, no print
     * lines are added and the start day is always recomputed and written to its file. Later days
     * in the range are still read from existing files and only written when no file exists.
     */
    public List<PrintBufferDB.PrintData> CreateReport(String StartDate, String EndDate, List<PrintBufferDB.PrintData> PrintDetail, int PrinterID, boolean Is2Store) {

        ReportFMT PrintFormat = new ReportFMT(MainActivity.getMainContext().getString(R.string.TM_T88));
        ClockLib TimeLib = new ClockLib();
        CreateAnalyze DeptAnalyze = new CreateAnalyze();

        // Every space becomes '0', so a space-padded day such as ' 5' turns into '05', the form
        // used for file lookup and for the comparison with EndDate1.
        String EndDate1 = EndDate.replace(' ', '0');
        String StartDate1 = StartDate.replace(' ', '0');

        long StartTime;
        // Current business day in milliseconds; a day is written to a file only when it is earlier
        // than this, except that Is2Store forces the start day.
        long CurTime = TimeLib.GetDateInMilliSecond(TimeLib.GetCorrectHospDate(TimeLib.GetReporterDate()));

        // AllItems is static, so results of an earlier run are dropped before filling.
        AllItems.clear();

        if (!Is2Store) {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.DblCharLine(SysMsg.GetPGMText(SysMsg.PGM_REPORTER_ITEM_BY_DEPT)), false, false));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, ReportFMT.LINEFEED(1), false, false));
        }
        // A stored start day is used only for display runs. Its items are taken as read, without
        // the sort passes that computed data gets here.
        if (FileLibrary.IsFileExist(StartDate1, "ItemByDeptReport") && !Is2Store) {
            AllItems.addAll(GetDataFromCalcFile(StartDate1, "ItemByDeptReport"));
        } else {
            AllItems.addAll(DeptAnalyze.GetItemsByDept(StartDate1, null, false));
            StartTime = TimeLib.GetDateInMilliSecond(StartDate1);
            AllItems = new SortLibrary().StartItemByDeptSorting(AllItems, true);
            AllItems = new SortLibrary().FinalItemByDeptSorting(AllItems);
            if (CurTime > StartTime || Is2Store) StoreReport(AllItems, StartDate1, "ItemByDeptReport");
        }

        // Walk day by day up to the end date, preferring stored day files
        while (EndDate1.compareTo(StartDate1) != 0) {
            // The loop ends only when the stepped StartDate1 equals EndDate1 character for
            // character, so both must share one format; a start equal to the end runs no
            // iteration.
            List<CreateAnalyze.ItemByDeptClass> FoundItems = new ArrayList<>();
            // IncrementDay and the file lookup get the '-' form; the '.' form is restored after
            // the day's data is loaded, before the store call and the end-date comparison.
            StartDate1 = StartDate1.replace('.', '-');
            StartDate1 = new ClockLib().IncrementDay(StartDate1);
            boolean IsFileExist;
            IsFileExist = FileLibrary.IsFileExist(StartDate1, "ItemByDeptReport");
            if (IsFileExist)
                FoundItems.addAll(GetDataFromCalcFile(StartDate1, "ItemByDeptReport"));
            else
                FoundItems.addAll(DeptAnalyze.GetItemsByDept(StartDate1, null, false));
            StartDate1 = StartDate1.replace('-', '.');
            FoundItems = new SortLibrary().StartItemByDeptSorting(FoundItems, true);
            StartTime = TimeLib.GetDateInMilliSecond(StartDate1);
            // Only days computed fresh and already past are written, so an existing file is never
            // rewritten from its own contents.
            if (CurTime > StartTime && !IsFileExist) StoreReport(FoundItems, StartDate1, "ItemByDeptReport");
            // After every day the whole accumulated list goes through the final sort pass again.
            AllItems.addAll(new SortLibrary().StartItemByDeptSorting(FoundItems, true));
            AllItems = new SortLibrary().FinalItemByDeptSorting(AllItems);
        }
        // Discount items are derived once over the whole range, then both sort passes run again
        // over the result.
        AllItems = CreateAnalyze.CreateDiscountItems(AllItems);
        AllItems = new SortLibrary().StartItemByDeptSorting(AllItems, true);
        AllItems = new SortLibrary().FinalItemByDeptSorting(AllItems);
        // With nothing found, only the title lines are returned (nothing when storing), and no
        // total block is printed.
        if (AllItems.isEmpty()) return PrintDetail;
        if (!Is2Store) PrintDetail.addAll(CreateReport(AllItems, PrinterID, PrintFormat));

        return PrintDetail;
    }

    /**
     * Renders items already ordered by department. A header is printed whenever the trimmed
     * department name changes (ignoring case), so one department split by other entries gets two
     * headers and two subtotals. Totals sum only Quantity and Amount: house and discount values
     * are printed but not added. An empty or all-zero list still yields the closing total block.
     */
    public List<PrintBufferDB.PrintData> CreateReport(List<CreateAnalyze.ItemByDeptClass> AllItems, int PrinterID, ReportFMT PrintFormat) {

        EBCD TotalAMT = new EBCD(), TotalQTY = new EBCD();
        SpecialChar SpcChar = new SpecialChar();
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();

        // StartDept holds the current department; MainRndCode and MainItemName remember the last
        // level-0 item so that following price-level rows of it can be shortened.
        String StartDept = new String(), MainRndCode = new String(), MainItemName = new String();

        for (CreateAnalyze.ItemByDeptClass DeptItems : AllItems) {

            // Rows with zero quantity and amount are skipped before the department check, even if
            // they carry house or discount values, so a department with only such rows gets no
            // header.
            if (DeptItems.Quantity.IsZero() && DeptItems.Amount.IsZero()) continue;

            if (!(DeptItems.DeptName.trim().equalsIgnoreCase(StartDept))) {

                // The empty StartDept of the first department prevents a subtotal before anything
                // was printed.
                if (!StartDept.trim().isEmpty()) {
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.PrintDashLine(), false, false));
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(SpcChar.GetTotalString(), TotalQTY, TotalAMT), false, false));
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.PrintDashLine(), false, false));
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, ReportFMT.LINEFEED(1), false, false));
                    TotalQTY.Clear();
                    TotalAMT.Clear();
                }
                StartDept = DeptItems.DeptName.trim();
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.CenterCharLine(DeptItems.DeptName), false, false));
            }

            if (DeptItems.Quantity.IsZero() && DeptItems.Amount.IsZero()) continue;

            // Works on a local copy of ItemName, trimmed and prefixed with the price level name.
            // HouseAmt has its sign flipped for printing below and restored afterwards.
            String ItemName = DeptItems.ItemName.trim();
            // Example: level-0 'Cola' with code 100 sets the main values. A following level-2 row
            // with code 100 and name 'Cola' prints as a space plus the level-2 name. With name
            // 'Cola large' it prints as space, level name, space, 'Cola large'. A row with another
            // code prints as level name, space, name.
            if (DeptItems.PrcLvl == 0) {
                MainItemName = ItemName;
                MainRndCode = DeptItems.ItemRndCode;
            } else {
                String PriceLvlName = new String();
                PriceLvlName = new SpecialChar().GetPrcLevelString(DeptItems.PrcLvl);
                if (MainRndCode.trim().compareTo(DeptItems.ItemRndCode.trim()) == 0) {
                    if (MainItemName.equalsIgnoreCase(ItemName))
                        ItemName = " " + PriceLvlName;
                    else
                        ItemName = " " + PriceLvlName + " " + ItemName;
                } else {
                    ItemName = PriceLvlName + " " + ItemName;
                }
            }
            // A zero amount prints the quantity alone, without an amount column.
            if (DeptItems.Amount.IsZero()) {
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantity(ItemName, DeptItems.Quantity), false, false));
            } else {
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(ItemName, DeptItems.Quantity, DeptItems.Amount), false, false));
            }
            // Printed when either house value is non-zero. The sign is restored right after
            // printing because the object belongs to the shared AllItems list, which
            // CreateA4Report renders again.
            if (!(DeptItems.HouseQty.IsZero() && DeptItems.HouseAmt.IsZero())) {
                // Flips the sign for printing and restores it afterwards.
                DeptItems.HouseAmt.ChangeSign();
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount("  " + SpcChar.GetHouseBonString(), DeptItems.HouseQty, DeptItems.HouseAmt), false, false));
                DeptItems.HouseAmt.ChangeSign();
            }
            if (!DeptItems.Discount.IsZero())
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportOrgCharAmount("  " + SpcChar.GetDiscountString(), DeptItems.Discount), false, false));
            // Subtotals grow only from printed rows, so skipped all-zero rows add nothing.
            TotalAMT.Add(DeptItems.Amount);
            TotalQTY.Add(DeptItems.Quantity);
        }

        // Closing block for the last department; it is printed even when no row was printed.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.PrintDashLine(), false, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(SpcChar.GetTotalString(), TotalQTY, TotalAMT), false, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.PrintDashLine(), false, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, ReportFMT.LINEFEED(1), false, false));
        return PrintDetail;
    }

    /**
     * Writes one day's items to <SD path>/KlarCash/<device model>/Reporter/<converted
     * date>/<FinName>.rep, deleting any earlier file. It writes the ECR header, the marker and
     * time line, one record per item, then an end marker, and adds the path to
     * ScheduleReport.ReportPath. It returns without writing when there is no SD path,
     * SDHasEnoughFreeMem fails, the directory can't be made, or file creation throws.
     */
    public void StoreReport(List<CreateAnalyze.ItemByDeptClass> StoreData, String StoreDate, String FinName) {
        String Header = "-<#9010201>\r\n" + new ClockLib().GetOnlineTime();
        StringBuffer BackupString, LogFileName = new StringBuffer();

        new ReportBackup();
        // Fresh counters fill the first two fields of every record; the reader tests the first and
        // skips the second.
        EBCD XCounter = new EBCD(), ZCounter = new EBCD();

        String SDCardPath = new SDCardLib().GetSDCardPath();
        if (SDCardPath == null) return;
        if (!new SDCardLib().SDHasEnoughFreeMem(SDCardPath, 10)) return;

        File LogDirectory = new File(SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//Reporter//" + ClockLib.ConvDate(StoreDate));
        if (!LogDirectory.exists()) {
            if (!LogDirectory.mkdirs()) return;
        }
        LogFileName.append(FinName + ".rep");
        File LogFile = new File(LogDirectory, LogFileName.toString());
        if (LogFile.exists())
            LogFile.delete();
        if (!LogFile.exists()) try {
            LogFile.createNewFile();
        } catch (IOException e) {
            return;
        }
        ReportBackup.WriteRecordData(new DataECRHeader().GetHeader(0).toString(), LogFile);
        ReportBackup.WriteRecordData(Header, LogFile);
        ScheduleReport.ReportPath.add(LogDirectory.toString() + "/" + LogFileName.toString());
        for (CreateAnalyze.ItemByDeptClass Data : StoreData) {
            BackupString = new StringBuffer();
            // Field order must match GetDataFromCalcFile token for token. Widths only align
            // columns: longer text, such as a 30-character item name in the 24-wide field, is
            // written in full, and the reader splits on ';' alone.
            BackupString.append(String.format("%6s;", XCounter.toString(6)));
            BackupString.append(String.format("%6s;", ZCounter.toString(6)));
            BackupString.append(String.format("%" + 16 + "s;", Data.ItemRndCode));
            BackupString.append(String.format(Locale.GERMAN, "%-" + 24 + "s;", Data.ItemName));
            BackupString.append(Data.PGM.toString(20) + ";");
            BackupString.append(Data.Status.toString(20) + ";");
            // Quantities get 4 decimal places; amounts get the count from EBCD.GetAmtDpCt().
            BackupString.append(String.format("%" + 20 + "s;", Data.Quantity.toFormatedDpString(4, false)));
            BackupString.append(String.format("%" + 20 + "s;", Data.Amount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
            BackupString.append(String.format("%" + 20 + "s;", Data.HouseQty.toFormatedDpString(4, false)));
            BackupString.append(String.format("%" + 20 + "s;", Data.HouseAmt.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
            BackupString.append(String.format("%" + 20 + "s;", Data.Discount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
            BackupString.append(String.format("%03d;", Integer.valueOf(Data.DtlType)));
            BackupString.append(String.format("%01d;", Integer.valueOf(Data.PrcLvl)));
            BackupString.append(String.format(Locale.GERMAN, "%-" + 24 + "s;", Data.SubDeptName));
            BackupString.append(String.format(Locale.GERMAN, "%-" + 24 + "s;", Data.DeptName));
            BackupString.append(String.format(Locale.GERMAN, "%-" + 24 + "s;", Data.GroupName));
            BackupString.append(String.format("%06d;", Integer.valueOf(Data.GroupRecNo)));
            // The last field ends with CRLF instead of ';', so the reader's last token is the
            // padded time stamp.
            BackupString.append(String.format(Locale.GERMAN, "%-" + 24 + "s\r\n", Data.TimeStamp));
            ReportBackup.WriteRecordData(BackupString.toString(), LogFile);
        }
        ReportBackup.WriteRecordData("-<#end>\r\n", LogFile);
    }

    /**
     * Collects items from every file in the day's Reporter directory whose name starts with
     * FinName, not only FinName.rep. Returns an empty list when the SD path, the directory or its
     * listing is missing. Text fields other than ItemRndCode keep their padding; CreateReport
     * trims item and department names.
     */
    public List<CreateAnalyze.ItemByDeptClass> GetDataFromCalcFile(String Date, String FinName) {
        String SDCardPath = new SDCardLib().GetSDCardPath();
        List<CreateAnalyze.ItemByDeptClass> NewDtlData = new ArrayList<>();

        if (SDCardPath == null) return NewDtlData;
        File LogDirectory = new File(SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//Reporter//" + ClockLib.ConvDate(Date));
        if (!LogDirectory.exists()) return NewDtlData;
        File filenames[] = LogDirectory.listFiles();
        if (filenames == null) return NewDtlData;
        for (File tmpf : filenames) {
            if (tmpf.isFile()) {
                if (tmpf.getName().startsWith(FinName)) {
                    LogCat.LogDebug("ReadDatei " + tmpf.toString());
                    try {
                        InputStreamReader LogStream = new InputStreamReader(new FileInputStream(tmpf));
                        BufferedReader buffreader = new BufferedReader(LogStream);
                        String ReadString = new String();
                        ReadString = " ";
                        // ReadString starts non-null so the loop is entered; the null from
                        // readLine at end of file skips the body through the continue and then
                        // fails the loop test.
                        while (ReadString != null) {
                            ReadString = buffreader.readLine();
                            if (ReadString == null || ReadString.length() == 0) continue;
                            Scanner KeyScanner = new Scanner(ReadString);
                            // Splits on ';' or newline, the writer's separators; readLine has
                            // already removed the CRLF.
                            KeyScanner.useDelimiter("[;\n]");
                            // Header and end markers start with "-<#"
                            try {
                            // A line with fewer fields than a record throws NoSuchElementException
                            // below, which is caught per line, so only that line is lost.
                            if (KeyScanner.next().trim().startsWith("-<#")) continue;
                            // Skips the second counter field.
                            KeyScanner.next();
                            CreateAnalyze.ItemByDeptClass NewData = new CreateAnalyze.ItemByDeptClass();

                            NewData.ItemRndCode = KeyScanner.next().trim();
                            NewData.ItemName = KeyScanner.next();
                            NewData.PGM.fromFormatedString(KeyScanner.next().getBytes());
                            NewData.Status.fromFormatedString(KeyScanner.next().getBytes());
                            NewData.Quantity.fromFormatedString(KeyScanner.next().getBytes());
                            NewData.Amount.fromFormatedString(KeyScanner.next().getBytes());
                            NewData.HouseQty.fromFormatedString(KeyScanner.next().getBytes());
                            NewData.HouseAmt.fromFormatedString(KeyScanner.next().getBytes());
                            NewData.Discount.fromFormatedString(KeyScanner.next().getBytes());
                            // Integer.valueOf accepts the zero-padded forms StoreReport writes,
                            // e.g. '007' becomes 7.
                            NewData.DtlType = Integer.valueOf(KeyScanner.next());
                            NewData.PrcLvl = Integer.valueOf(KeyScanner.next());
                            NewData.SubDeptName = KeyScanner.next();
                            NewData.DeptName = KeyScanner.next();
                            NewData.GroupName = KeyScanner.next();
                            NewData.GroupRecNo = Integer.valueOf(KeyScanner.next());
                            NewData.TimeStamp = KeyScanner.next();
                            NewDtlData.add(NewData);
                            } catch (NoSuchElementException e) {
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
        }
        return NewDtlData;
    }

    /**
     * Builds A4 PDF data from AllItems as left by the last date-range CreateReport, without
     * computing anything itself. A single-day range that is not today gets Mode 4 and the current
     * report counter; any other range keeps the PDF_ReportData defaults.
     */
    public GeneratePDF.PDF_ReportData CreateA4Report(String PrintStartDate, String PrintEndDate) {
        GeneratePDF.PDF_ReportData RepFinData = new GeneratePDF.PDF_ReportData();
        ReportCountNumber RepNumber = new ReportCountNumber(MainActivity.getMainContext());
        ReportFMT PrintFormat = new ReportFMT("A4Printer");
        int CurRepCounter = RepNumber.GetRepCounter();

        RepFinData.RepCode = 2001;
        RepFinData.FromDate = PrintStartDate;
        RepFinData.ToDate = PrintEndDate;
        StringBuffer ToDay = new StringBuffer();
        ToDay.append(new ClockLib().GetReporterDate());
        // The leading zero of the reporter date becomes a space so it compares equal to
        // space-padded dates, e.g. '05' becomes ' 5'.
        if (ToDay.charAt(0) == '0') ToDay.setCharAt(0, ' ');
        if (RepFinData.FromDate.equals(RepFinData.ToDate)) {
            if (!RepFinData.FromDate.equals(ToDay.toString())) {
                RepFinData.Mode = 4;
                RepFinData.ReportNo.SetInt(CurRepCounter);
            }
        }
        RepFinData.PrintDetail.addAll(CreateReport(AllItems, 0, PrintFormat));

        return RepFinData;
    }
}
