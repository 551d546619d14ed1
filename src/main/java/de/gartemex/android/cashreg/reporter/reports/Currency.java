/*
 * Builds a currency report that totals amounts and quantities per function code, currency ID and
 * item text. For one day, CreateCurrencyReport(String) replays that day's journal entries in time
 * windows through FreeFuncReport. Within this class, only the static *FromFreeFunc methods append
 * to NewItemData, and two of them fall back to ItemData when NewItemData has no match. Closed days
 * are cached as .rep files in a Reporter directory and read back instead of being recomputed, and
 * a date range is summed into ItemData. CreateReport instead merges live database totals with
 * per-day Report files. The receipt and A4 methods only format the static ItemData and Z_Number,
 * so one of the building methods must run first.
 */
package de.gartemex.android.cashreg.reporter.reports;

import android.util.SparseArray;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.Report.CurrencyReport;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.guide.ReportDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.CurrencySalesDB;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.sales.FreeFuncDB;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.datamanagment.ReportBackup;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.DataECRHeader;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.key.pgm.RCPOKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.print.GeneratePDF;
import de.gartemex.android.cashreg.reporter.analyze.CreateAnalyze;
import de.gartemex.android.cashreg.reporter.analyze.Hourly;
import de.gartemex.android.cashreg.reporter.calculation.FreeFuncReport;
import de.gartemex.android.cashreg.reporter.config.ReportCountNumber;
import de.gartemex.android.cashreg.reporter.library.FileLibrary;
import de.gartemex.android.cashreg.reporter.library.SortLibrary;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

/**
 * Every field that holds report state is static, so all instances and the static booking methods
 * work on the same lists; a build started on one instance replaces the data seen by every other
 * instance.
 */
public class Currency {

    /**
     * Overwritten by GetDataFromFile with the second field of each data line it reads, so it ends
     * up holding the value from the last line read; CreateReport resets it first, and the A4
     * methods use it as the report number.
     */
    public static    EBCD                               Z_Number       = new EBCD();
    /**
     * Running result list that the print and A4 methods format; the building methods clear it and
     * then refill it, and the booking methods fall back to it when NewItemData has no match.
     */
    public static    List<CurrencySalesDB.CurrencySaleData> ItemData       = new ArrayList<>();

    /**
     * Only copied into the scheduler A4 report data; nothing in this class assigns it.
     */
    public static int  RepMode = 0;
    /**
     * Collects the bookings of the single day being built; CreateCurrencyReport(String) clears it,
     * then returns this same list object rather than a copy.
     */
    public static List<CurrencySalesDB.CurrencySaleData> NewItemData = new ArrayList<>();

    // Wird gesetzt, sobald aus den freien Funktionen ein neuer Datensatz angelegt wurde.
    public static boolean DontReCalc;

    /**
     * Create Currency Report
     *
     * @param PrintDetail Printbuffer
     * @return Print Buffer
     */
    public List<PrintBufferDB.PrintData> CreateReport4Print(List<PrintBufferDB.PrintData> PrintDetail, int PrinterID) {

        // Prints whatever ItemData currently holds; an empty list leaves PrintDetail unchanged,
        // and the same list that was passed in is returned.
        if (!ItemData.isEmpty()) {
            PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
            // The printer settings are looked up by the name stored in the REPORTPRINTER string
            // resource, and the looked-up data is handed on unchanged to CurrencyReport.
            PrinterTypeData = (new PrinterDB()).GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
            PrintDetail.addAll((new CurrencyReport()).CreateReport(2, PrinterID, PrinterTypeData, ItemData, false, false));
        }

        return PrintDetail;
    }


    /**
     * Fills ItemData for the days from StartDate to EndDate, one day at a time, and prints the
     * result unless Is2Store is set; with Is2Store the method only builds the data and writes the
     * cache files.
     */
    public List<PrintBufferDB.PrintData> CreateCurrencyReport(String StartDate,
                                                       String EndDate,
                                                       List<PrintBufferDB.PrintData> PrintDetail,
                                                       int PrinterID,
                                                       boolean Is2Store) {
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
        List<CurrencySalesDB.CurrencySaleData> NewFinData;
        boolean IsFileExist;
        long StartTime;

        ClockLib TimeLib = new ClockLib();
        // The current hospitality date, in milliseconds, is compared against each day's start
        // below; only a day that starts earlier counts as closed and may be cached.
        long CurTime = TimeLib.GetDateInMilliSecond(TimeLib.GetCorrectHospDate(TimeLib.GetReporterDate()));

        // Sets the static terminal count in CreateAnalyze from the connection table before any day
        // is built, capped at 11.
        CreateAnalyze.MaxTerminals = new ConnectionTblDB().getMaxSize();
        if (CreateAnalyze.MaxTerminals > 11) {
            CreateAnalyze.MaxTerminals = 11;
        }
        // The start day replaces any earlier content, so totals from a previous run cannot leak
        // into this one.
        ItemData.clear();
        // Bei existierenden Dateien, nicht neu erstellen..
        if (FileLibrary.IsFileExist(StartDate, 49) && !Is2Store) {
            // A cached day is read from its file and not rebuilt; Is2Store skips the cache so the
            // day is always recomputed and rewritten.
            ItemData.addAll(GetDataFromCalcFile(StartDate));
        } else {
            // ItemData is empty at this point, so the booking methods' fallback to ItemData cannot
            // catch any of this day's entries.
            ItemData.addAll(CreateCurrencyReport(StartDate));

            StartTime = TimeLib.GetDateInMilliSecond(StartDate);
            // Nur abgeschlossene Tage speichern
            if (CurTime > StartTime || Is2Store) {
                // Is2Store forces the write even for the current, still open day.
                StoreCurrencyReport(ItemData, StartDate);
            }
        }

        // Hier alle Werte summieren..
        while (EndDate.compareTo(StartDate) != 0) {
            // The loop stops only when IncrementReportDay produces a string exactly equal to
            // EndDate, so both dates must use the same format and EndDate must not lie before
            // StartDate.
            NewFinData = new ArrayList<>();

            // Every pass advances one day; a single-day range never enters the loop.
            StartDate = (new ClockLib()).IncrementReportDay(StartDate);

            // The result is kept in IsFileExist so that a day read from its cache file is not
            // written back out further down.
            if (IsFileExist = FileLibrary.IsFileExist(StartDate, 49)) {
                NewFinData.addAll(GetDataFromCalcFile(StartDate));
            } else {
                // Laufende Summen während der Tagesberechnung ausblenden, damit alle Buchungen in den Tagesdaten landen
                List<CurrencySalesDB.CurrencySaleData> Totals = new ArrayList<>(ItemData);
                // The booking methods look in ItemData whenever NewItemData has no match, so the
                // running totals are set aside while the day is built and restored straight
                // afterwards.
                ItemData.clear();
                NewFinData.addAll(CreateCurrencyReport(StartDate));
                // NewFinData keeps its own copy of the day's entries, so later clears of
                // NewItemData do not empty it.
                ItemData.addAll(Totals);
            }
            // Und Summen hinzufügen..
            for (CurrencySalesDB.CurrencySaleData NewData : NewFinData) {
                boolean ItsFound = false;
                for (CurrencySalesDB.CurrencySaleData SingleData : ItemData) {
                    // Entries match on function code plus trimmed currency ID and item text; for
                    // example, a running total (1, "USD", "Cash") holding 10 and a new day's (1,
                    // "USD ", "Cash") holding 5 merge into one entry holding 15.
                    if (SingleData.FunctionCode == NewData.FunctionCode && SingleData.CurrencyID.trim().compareTo(NewData.CurrencyID.trim()) == 0 && SingleData.ItemText.trim().compareTo(NewData.ItemText.trim()) == 0) {
                        SingleData.Amount.Add(NewData.Amount);
                        SingleData.Quantity.Add(NewData.Quantity);
                        ItsFound = true;
                        break;
                    }
                }
                if (!ItsFound) {
                    // The unmatched entry object itself is added, so ItemData and NewFinData share
                    // it until this day's store below has run.
                    ItemData.add(NewData);
                }
            }

            StartTime = TimeLib.GetDateInMilliSecond(StartDate);
            // Only days that are both closed and freshly computed are cached.
            if ((CurTime > StartTime) && !IsFileExist) {
                StoreCurrencyReport(NewFinData, StartDate);
            }
        }
        // Drucken..
        if (!Is2Store) {
            // Unlike CreateReport4Print, no printer lookup is made; only the printer type is set,
            // from the TM_T88 string resource.
            PrinterTypeData.PrinterType = MainActivity.getMainContext().getString(R.string.TM_T88);
            PrintDetail.addAll((new CurrencyReport()).CreateReport(2, PrinterID, PrinterTypeData, ItemData, false, false));
        }

        return PrintDetail;
    }

    /**
     * Builds one day by walking time windows from the hospitality start time and passing each
     * journal entry with JMemoID 9001 to FreeFuncReport; the resulting entries are whatever the
     * booking methods put into NewItemData.
     */
    public List<CurrencySalesDB.CurrencySaleData> CreateCurrencyReport(String StartDate) {

        String NewDate;
        String[] NewNextDateTime;
        String SearchTime;
        ClockLib TimeLib = new ClockLib();
        CreateAnalyze JMemAnalyze = new CreateAnalyze();
        Hourly FreeFuncDtl = new Hourly();

        FreeFuncReport FreeFuncRep = new FreeFuncReport();
        SparseArray<FreeFuncDB.FreeFuncData> FreeFunkArray = new SparseArray<>();

        int TimeFrame = 60;

        // Dots in the date are replaced with dashes before the date is passed to IncrementTime.
        NewDate = StartDate.replace('.', '-');

        // Von der Erfassungszeit, um auch die ersten Buchungen zu erhalten..
        SearchTime = GeneralSysPGM.getInstance().GetHospitalityStartTime();

        // IncrementTime returns a pair: index 0 is the date and index 1 is the time at the
        // window's end; both are fed back in for the next window.
        NewNextDateTime = TimeLib.IncrementTime(NewDate, SearchTime, TimeFrame);

        // With TimeFrame 60 this gives 1440 / 60 = 24 windows.
        int MaxLoop = 1440 / TimeFrame;
        // In Steps aufteilen
        NewItemData.clear();

        // Each pass queries one window, from SearchTime up to the end that IncrementTime returned.
        for (int count = 0; count < MaxLoop; count++) {
            List<JMemo.JMemoData> AllHourlyData = JMemAnalyze.GetDetailsByTime(NewNextDateTime, SearchTime);

            if (AllHourlyData.size() > 0) {
                for (JMemo.JMemoData JMemDtlData : AllHourlyData) {
                    // Nur Einträge mit JMemoID 9001 auswerten
                    if (JMemDtlData.JMemoID != 9001) {
                        continue;
                    }
                    EDetailReg DetailData = FreeFuncDtl.CreateJMemDetail(JMemDtlData);

                    // The array returned is passed into the next call, so it carries state across
                    // every window of the day.
                    FreeFunkArray = FreeFuncRep.CalcFreeReport(DetailData, FreeFunkArray, JMemDtlData.CheckID);
                }
            }
            // The end of this window becomes the start of the next one, so the windows join up
            // with no gaps.
            SearchTime = NewNextDateTime[1];
            NewNextDateTime = TimeLib.IncrementTime(NewNextDateTime[0], SearchTime, TimeFrame);
        }

        // The returned object is NewItemData itself; callers copy it with addAll because the next
        // build clears it.
        return NewItemData;
    }

    /**
     * Sums the per-day Report files from PrintStartDate to PrintEndDate into ItemData and prints
     * the result; when either end of the range is the current backup date, live totals from
     * CurrencySalesDB are loaded first.
     */
    public List<PrintBufferDB.PrintData> CreateReport(String PrintStartDate,
                                               String PrintEndDate,
                                               List<PrintBufferDB.PrintData> PrintDetail,
                                               int PrinterID) {
        ItemData.clear();
        // Cleared so that a non-zero Z_Number after this call can only come from a file read here,
        // which CreateA4Report relies on to choose its mode.
        Z_Number.Clear();
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();

        CurrencySalesDB CurrencyDataDB = new CurrencySalesDB();

        String CurDate = (new ClockLib()).GetBackupDate();
        // Live data is added only when the current backup date is one end of the range, since that
        // day's totals are in the database.
        if ((CurDate.compareTo(PrintStartDate) == 0) || (CurDate.compareTo(PrintEndDate) == 0)) {
            ItemData.addAll(CurrencyDataDB.GetCurrencyReport());
        }

        // The start day is read before the loop because the loop advances the date before each
        // read.
        GetDataFromFile(PrintStartDate, ItemData);
        while (PrintEndDate.compareTo(PrintStartDate) != 0) {
            // IncrementDate is used here rather than IncrementReportDay; the loop ends only on an
            // exact string match with PrintEndDate.
            PrintStartDate = (new ClockLib()).IncrementDate(PrintStartDate);
            GetDataFromFile(PrintStartDate, ItemData);
        }

        // Drucken..
        PrinterTypeData.PrinterType = MainActivity.getMainContext().getString(R.string.TM_T88);
        // Prints with the TM_T88 printer type, the same way the range build does.
        PrintDetail.addAll((new CurrencyReport()).CreateReport(2, PrinterID, PrinterTypeData, ItemData, false, false));

        return PrintDetail;
    }

    /*
    **   Aus den Report Files eines Tages werden die Daten extrahiert und zu ItemData summiert.
    **   Dateien mit _X, _NET oder _ZZ im Namen werden übersprungen.
    */
    private List<CurrencySalesDB.CurrencySaleData> GetDataFromFile(String Date, List<CurrencySalesDB.CurrencySaleData> ItemData) {
        // Adds to the list it is given and returns it; if the SD card, the day directory or its
        // listing is missing, the list comes back unchanged.
        CurrencySalesDB.CurrencySaleData NewData;

        SDCardLib SDLib = new SDCardLib();
        // für einen kompletten Pfad das File extrahieren..
        String SDCardPath = SDLib.GetSDCardPath();
        String FinName = (new ReportDB()).GetReportName(49).trim();

        // Wenn es nicht verfügbar ist, dann auch nicht rum..
        if (SDCardPath == null) {
            return ItemData;
        }

        // Reads from the Report directory with the raw date, unlike the cache methods, which use
        // the Reporter directory and ClockLib.ConvDate.
        File LogDirectory = new File(SDCardPath + "//KlarCash//" + android.os.Build.MODEL.trim() + "//Report//" + Date);
        if (!LogDirectory.exists()) {
            return ItemData;
        }
        File[] filenames  =  LogDirectory.listFiles();

        if (filenames == null) {
            return ItemData;
        }
        // Gucken, ob ein entsprechendes File vorhanden ist..
        for (File tmpf : filenames) {

            if (tmpf.isFile()) {
                // A file qualifies only when its name starts with the report name stored for code
                // 49.
                if (tmpf.getName().startsWith(FinName) && (!tmpf.getName().contains("_X")) && (!tmpf.getName().contains("_NET")) && (!tmpf.getName().contains("_ZZ"))) {
                    // Zeile um Zeile das File durch chiccken..
                    LogCat.LogDebug("ReadDatei " + tmpf.toString());

                    try {

                        // No charset is given, so the file is read with the platform default
                        // charset.
                        InputStreamReader LogStream = new InputStreamReader(new FileInputStream(tmpf));
                        BufferedReader buffreader = new BufferedReader(LogStream);

                        // Eine String Einleseschleife
                        String ReadString = new String();

                        ReadString = " ";
                        while (ReadString != null) {

                            ReadString = buffreader.readLine();

                            if (ReadString == null) break;
                            // Leerzeilen überspringen
                            if (ReadString.length() == 0) continue;


                            Scanner KeyScanner = new Scanner(ReadString);
                            // Fields are split on semicolons, so each line is read as separator, Z
                            // number, currency ID, function code, text, quantity and amount.
                            KeyScanner.useDelimiter("[;\n]");
                            // Diverse Informationen...
                            try {
                            String DBString = KeyScanner.next().trim();
                            // Daten verarbeiten..
                            if(DBString.startsWith("-<#9000800>")) {
                                // A first field starting with this marker ends reading of the
                                // file; lines after it are ignored.
                                break;
                            }
                            // Kopfzeilen ignorieren
                            if (DBString.startsWith("-<#")) {
                                continue;
                            }

                            NewData = new CurrencySalesDB.CurrencySaleData();

                            // The static Z_Number is overwritten on every data line, so after the
                            // loop it holds the value from the last line parsed.
                            Z_Number.fromFormatedString(KeyScanner.next().getBytes());
                            NewData.CurrencyID = KeyScanner.next().trim();
                            // A non-numeric function code throws NumberFormatException, which
                            // neither catch block here handles, so it leaves the method.
                            NewData.FunctionCode = Integer.valueOf(KeyScanner.next().trim());
                            NewData.ItemText = KeyScanner.next().trim();
                            NewData.Quantity.fromFormatedString(KeyScanner.next().getBytes());
                            NewData.Amount.fromFormatedString(KeyScanner.next().getBytes());
                            KeyScanner.close();

                            // Und Summen hinzufügen..
                            boolean ItsFound = false;
                            for (CurrencySalesDB.CurrencySaleData SingleData : ItemData) {
                                // Same key as the range merge; the new values were already trimmed
                                // when they were parsed, so only the stored side needs trimming.
                                if (SingleData.FunctionCode == NewData.FunctionCode && (SingleData.CurrencyID.trim().compareTo(NewData.CurrencyID) == 0) && SingleData.ItemText.trim().compareTo(NewData.ItemText) == 0) {
                                    SingleData.Amount.Add(NewData.Amount);
                                    SingleData.Quantity.Add(NewData.Quantity);
                                    ItsFound = true;
                                    break;
                                }
                            }
                            if (!ItsFound) {
                                ItemData.add(NewData);
                            }
                            } catch (java.util.NoSuchElementException e) {
                                KeyScanner.close();
                                e.printStackTrace();
                            }
                        }
                        buffreader.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    } catch (java.util.NoSuchElementException ioe) {
                        // A line with too few fields is skipped in the loop above.
                        ioe.printStackTrace();
                    }
                }
            }
        }

        return ItemData;

    }

    /**
     * Erstellt den A4 PDF Report.
     *
     * @param PrintStartDate : Datum für Start
     * @param PrintEndDate : Datum für Ende
     * @return : Daten für die Printerfunktion..
     */

    public GeneratePDF.PDF_ReportData CreateA4Report(String PrintStartDate, String PrintEndDate) {

        // Wraps ItemData in PDF report data; it does not rebuild ItemData, so a build must come
        // first.
        GeneratePDF.PDF_ReportData RepFinData = new GeneratePDF.PDF_ReportData();

        ReportCountNumber RepNumber = new ReportCountNumber(MainActivity.getMainContext());
        // The running report counter serves as the report number whenever no Z number applies.
        int CurRepCounter = RepNumber.GetRepCounter();

        RepFinData.RepCode = 49;
        RepFinData.FromDate = PrintStartDate;
        RepFinData.ToDate = PrintEndDate;

        StringBuffer ToDay = new StringBuffer();
        // A leading zero in the reporter date is turned into a space before comparing, so FromDate
        // is expected in that space-padded form.
        ToDay.append((new ClockLib()).GetReporterDate());

        if (ToDay.charAt(0) == '0') {
            ToDay.setCharAt(0, ' ');
        }

        // Example: FromDate equal to ToDate, not today, with a non-zero Z_Number gives Mode 3 with
        // the Z number; a range, or today's date, always gives Mode 4 with the counter.
        if ((!RepFinData.FromDate.equals(RepFinData.ToDate)) || RepFinData.FromDate.equals(ToDay.toString())) {
            // Zeitraum oder heutiger Tag..
            RepFinData.Mode = 4;
            RepFinData.ReportNo.SetInt(CurRepCounter);
        } else {
            // Z_Number is only non-zero when CreateReport has read it from a file, so a single day
            // built from live data alone falls back to the counter.
            if (!Z_Number.IsZero()) {
                RepFinData.Mode = 3;
                RepFinData.ReportNo.SetEBCD(Z_Number);
            } else {
                RepFinData.Mode = 4;
                RepFinData.ReportNo.SetInt(CurRepCounter);
            }
        }

        // Only ItemData is formatted; NewItemData is not included.
        RepFinData.PrintDetail.addAll((new CurrencyReport()).CreateA4Report(ItemData));
        return RepFinData;
    }


    /**
     * Erstellt den A4 PDF Report für die Scheduler Backup Funktion.
     * ItemData muss dafür gefüllt sein.
     * @return : Daten für die Printerfunktion..
     */

    public GeneratePDF.PDF_ReportData CreateA4Report4Scheduler() {

        // Always reports the current reporter date as both start and end, with Mode 5, the Z
        // number and the static RepMode.
        GeneratePDF.PDF_ReportData RepFinData = new GeneratePDF.PDF_ReportData();

        RepFinData.FromDate = new ClockLib().GetReporterDate();
        RepFinData.ToDate = RepFinData.FromDate;
        RepFinData.RepCode = 49;
        RepFinData.Mode = 5;
        // Uses Z_Number without checking it, so it reports whatever value the last file read left
        // there.
        RepFinData.ReportNo.SetEBCD(Z_Number);
        RepFinData.RepMode = RepMode;

        RepFinData.PrintDetail.addAll((new CurrencyReport()).CreateA4Report(ItemData));
        return RepFinData;
    }


    /**
     * Übernimmt eine Buchung aus den freien Funktionen in die Currency Daten.
     *
     * @param DtlData Gastbuchungsobjekt
     */
    public static void AddCurrencyFromFreeFunc(EDetailReg DtlData) {

        // Books one free-function entry by the booking's item name and linked function code: first
        // into NewItemData, then into ItemData, and only when neither has a match as a new entry
        // in NewItemData.
        CurrencySalesDB.CurrencySaleData SingleData = new CurrencySalesDB.CurrencySaleData();

        boolean DataFound = false;

        // Erst einmal checken, ob Annullierung oder Stornierung vorliegt. In diesem Falle ist das Vorzeichen umzukehren..
        if (DtlData.Status.IsVoidSTS()) {
            // The sign is flipped on the caller's object itself, so the booking's amount stays
            // negated after this call.
            DtlData.Amount.ChangeSign();
        }

        for (CurrencySalesDB.CurrencySaleData OrgData : NewItemData) {

            // At PRIMARY strength the German collator ignores case and accents, so, for example,
            // "euro" and "EURO" count as the same currency.
            Collator DeCollator = Collator.getInstance(Locale.GERMAN);
            DeCollator.setStrength(Collator.PRIMARY);

            if (DeCollator.compare(OrgData.CurrencyID.trim(), DtlData.ItemName.trim()) == 0 && OrgData.FunctionCode == DtlData.LinkFuncCode) {
                // Jepp der ist es..
                OrgData.Amount.Add(DtlData.Amount);
                if (DtlData.Status.IsVoidSTS()) {
                    // A void booking lowers the quantity by the same step that a normal booking
                    // adds.
                    OrgData.Quantity.Sub(10000);
                } else {
                    OrgData.Quantity.Add(10000);
                }
                DataFound = true;
                break;
            }
        }

        if (!DataFound) {
            // Dann ggf in der existierenden Liste gucken.

            for (CurrencySalesDB.CurrencySaleData OrgData : ItemData) {

                // Same match against the running totals; a match here changes ItemData directly
                // and never reaches NewItemData.
                Collator DeCollator = Collator.getInstance(Locale.GERMAN);
                DeCollator.setStrength(Collator.PRIMARY);

                if (DeCollator.compare(OrgData.CurrencyID.trim(), DtlData.ItemName.trim()) == 0 && OrgData.FunctionCode == DtlData.LinkFuncCode) {
                    // Jepp der ist es..
                    OrgData.Amount.Add(DtlData.Amount);
                    if (DtlData.Status.IsVoidSTS()) {
                        OrgData.Quantity.Sub(10000);
                    } else {
                        OrgData.Quantity.Add(10000);
                    }
                    DataFound = true;
                    break;
                }
            }
        }

        if (!DataFound) {
            // Kompletter neuer Datensatz.
            SingleData.Amount.SetEBCD(DtlData.Amount);
            // A new entry starts with the fixed quantity step and takes the booking's amount as it
            // stands after the sign change above.
            SingleData.Quantity.SetInt(10000);
            SingleData.CurrencyID = DtlData.ItemName;
            SingleData.FunctionCode = DtlData.LinkFuncCode;
            // The item text is read from a FinancialDB record chosen by function code: codes 2, 3,
            // 4 and 47 each have their own record, and any other code uses record 3.
            switch (SingleData.FunctionCode) {
                case 2:
                    SingleData.ItemText = (new FinancialDB()).GetStringRecData(7);
                    break;

                case 3:
                    SingleData.ItemText = (new FinancialDB()).GetStringRecData(5);
                    break;

                case 4:
                    SingleData.ItemText = (new FinancialDB()).GetStringRecData(9);
                    break;

                case 47:
                    SingleData.ItemText = (new FinancialDB()).GetStringRecData(16);
                    break;

                default:
                    SingleData.ItemText = (new FinancialDB()).GetStringRecData(3);
            }
            NewItemData.add(SingleData);
            // Set only when a new entry is created; a booking that updates an existing entry
            // leaves the flag as it is.
            DontReCalc = true;
        }
    }

    /**
     * Bei einer Änderung des Currency Namens und einem vorhandenen Restgeld..
     * ist sicherzustellen das auch das Restgeld geändert wird.
     *
     * @param DtlData Gastbuchungsobjekt
     */
    public static void ChangeCurrencyFromFreeFunc(EDetailReg DtlData) {

        // Changes the amount of the function-code-1 entry for the booking's linked currency code;
        // quantities are never touched here.
        CurrencySalesDB.CurrencySaleData SingleData = new CurrencySalesDB.CurrencySaleData();

        boolean DataFound = false;

        // Erst einmal checken, ob Annullierung oder Stornierung vorliegt. In diesem Falle ist das Vorzeichen umzukehren..
        if (DtlData.Status.IsVoidSTS()) {
            // Flips the sign of the caller's Price in place for a void booking, so the subtraction
            // below turns into an addition.
            DtlData.Price.ChangeSign();
        }

        for (CurrencySalesDB.CurrencySaleData OrgData : NewItemData) {

            Collator DeCollator = Collator.getInstance(Locale.GERMAN);
            DeCollator.setStrength(Collator.PRIMARY);
            if ((DeCollator.compare(OrgData.CurrencyID.trim(), DtlData.LinkRndCode.trim()) == 0) && OrgData.FunctionCode == 1) {
                // Jepp der ist es..
                OrgData.Amount.Sub(DtlData.Price);
                DataFound = true;
                break;
            }
        }

        if (!DataFound) {
            // Dann ggf in der existierenden Liste gucken.

            for (CurrencySalesDB.CurrencySaleData OrgData : ItemData) {

                Collator DeCollator = Collator.getInstance(Locale.GERMAN);
                DeCollator.setStrength(Collator.PRIMARY);

                if (DeCollator.compare(OrgData.CurrencyID.trim(), DtlData.LinkRndCode.trim()) == 0 && OrgData.FunctionCode == 1) {
                    // Jepp der ist es..
                    OrgData.Amount.Sub(DtlData.Price);
                    DataFound = true;
                    break;
                }
            }
        }

        if (!DataFound) {
            // Kompletter neuer Datensatz.
            SingleData.Amount.SetEBCD(DtlData.Price);
            // With no entry to change, the negated price becomes a new entry, matching the
            // subtraction an existing entry would have had.
            SingleData.Amount.ChangeSign();

            SingleData.CurrencyID = DtlData.LinkRndCode;
            SingleData.FunctionCode = 1;
            // Function code 1 always takes its text from FinancialDB record 3, the same default
            // record the other booking methods use.
            SingleData.ItemText = (new FinancialDB()).GetStringRecData(3);

            NewItemData.add(SingleData);
            DontReCalc = true;
        }
    }

    /**
     * Übernimmt eine PO/RC Buchung aus den freien Funktionen in die Currency Daten.
     *
     * @param DtlData Gastbuchungsobjekt
     */
    public static void AddPoRcFromFreeFunc(EDetailReg DtlData) {

        // Bookings without the IsFinCESTS status are ignored.
        if (!DtlData.Status.IsFinCESTS()) {
            // Nur bitte PO und RC können hier auftauchen..
            return;
        }
        CurrencySalesDB.CurrencySaleData PoRcData = new CurrencySalesDB.CurrencySaleData();

        RCPOKeyPGM KeyPGM = new RCPOKeyPGM();
        // The key program of the booking decides the function code the amount is booked under.
        KeyPGM.ReadPGM(DtlData.PGM);

        PoRcData.Amount.SetEBCD(DtlData.Amount);
        PoRcData.Quantity.SetInt(10000);
        PoRcData.CurrencyID = DtlData.LinkRndCode;

        // Example: GetCalcValueAs returning 1 gives function code 2, whose text comes from
        // FinancialDB record 7.
        PoRcData.FunctionCode = KeyPGM.GetCalcValueAs() + 1;

        switch (PoRcData.FunctionCode) {
            case 2:
                PoRcData.ItemText = (new FinancialDB()).GetStringRecData(7);
                break;

            case 3:
                PoRcData.ItemText = (new FinancialDB()).GetStringRecData(5);
                break;

            case 4:
                PoRcData.ItemText = (new FinancialDB()).GetStringRecData(9);
                break;

            default:
                PoRcData.ItemText = (new FinancialDB()).GetStringRecData(3);
        }

        boolean DataFound = false;
        for (CurrencySalesDB.CurrencySaleData OrgData : NewItemData) {

            Collator DeCollator = Collator.getInstance(Locale.GERMAN);
            DeCollator.setStrength(Collator.PRIMARY);

            // Only NewItemData is searched here, and the IDs are compared untrimmed, unlike the
            // other booking methods.
            if (DeCollator.compare(OrgData.CurrencyID, PoRcData.CurrencyID) == 0 && OrgData.FunctionCode == PoRcData.FunctionCode) {
                // Jepp der ist es..
                OrgData.Amount.Add(DtlData.Amount);
                OrgData.Quantity.Add(10000);
                DataFound = true;
                break;
            }
        }
        if (!DataFound) {
            // Kompletter neuer Datensatz.
            NewItemData.add(PoRcData);
        }
        // FunctionCode 47 wird als 48 weitergeführt
        if (DtlData.FunctionCode == 47) {
            // The caller's function code is changed in place, so the booking also stays at 48
            // after this call.
            DtlData.FunctionCode = 48;
        }

        // es sollte aufjedenfall sortiert bleiben...
        new SortLibrary().StartCurrencySorting(NewItemData);

        // The amount is booked a second time, under the booking's own function code for the same
        // currency, so each call books it under two keys.
        for (CurrencySalesDB.CurrencySaleData OrgData : NewItemData) {
            Collator DeCollator = Collator.getInstance(Locale.GERMAN);
            DeCollator.setStrength(Collator.PRIMARY);

            if (DeCollator.compare(OrgData.CurrencyID, DtlData.LinkRndCode) == 0) {

                    if (OrgData.FunctionCode == DtlData.FunctionCode) {
                        OrgData.Amount.Add(DtlData.Amount);
                        OrgData.Quantity.Add(10000);
                        // This path returns before DontReCalc is set, so updating an existing
                        // entry leaves the flag unchanged.
                        return;
                    }
            }
        }
        CurrencySalesDB.CurrencySaleData SingleData = new CurrencySalesDB.CurrencySaleData();

        SingleData.Amount.SetEBCD(DtlData.Amount);
        SingleData.Quantity.SetInt(10000);
        SingleData.CurrencyID = DtlData.LinkRndCode;
        // The second entry always takes its text from FinancialDB record 16, whatever its function
        // code.
        SingleData.ItemText = (new FinancialDB()).GetStringRecData(16);
        SingleData.FunctionCode = DtlData.FunctionCode;
        NewItemData.add(SingleData);
        // es sollte aufjedenfall sortiert bleiben...
        new SortLibrary().StartCurrencySorting(NewItemData);
        // Set only when the second entry is new.
        DontReCalc = true;
    }

    /**
     * Writes a day's entries to the cache file that GetDataFromCalcFile reads back, replacing any
     * earlier file; it returns without writing if the SD card is missing, lacks free memory, or
     * the directory or file cannot be created.
     */
    private void StoreCurrencyReport(List<CurrencySalesDB.CurrencySaleData> AllFinData, String StoreDate) {

        // This header line starts with "-<#", so GetDataFromCalcFile skips it on reading.
        String Header = "-<#9010049>\r\n" + (new ClockLib()).GetOnlineTime();

        StringBuffer LogFileName = new StringBuffer();
        ReportBackup BackupLib = new ReportBackup();

        EBCD XCounter = new EBCD();
        EBCD ZCounter = new EBCD();

        // für einen kompletten Pfad das File extrahieren..
        String SDCardPath = (new SDCardLib()).GetSDCardPath();

        // Wenn es nicht verfügbar ist, dann auch nicht rum..
        if (SDCardPath == null) {
            return;
        }
        // Bei zu wenig freiem Speicher abbrechen
        if (!(new SDCardLib()).SDHasEnoughFreeMem(SDCardPath, 10)) {
            return;
        }
        // The Reporter directory plus ClockLib.ConvDate(StoreDate) is the same path that
        // GetDataFromCalcFile builds, which keeps writer and reader in step.
        File LogDirectory = new File(SDCardPath + "//KlarCash//" + android.os.Build.MODEL.trim() + "//Reporter//" + ClockLib.ConvDate(StoreDate));

        if (!LogDirectory.exists()) {
            if (!LogDirectory.mkdirs()) {
                return;
            }
        }
        // The file name starts with the report name, which is the prefix that GetDataFromCalcFile
        // filters on.
        LogFileName.append((new ReportDB()).GetReportName(49).trim() + ".rep");

        File LogFile = new File(LogDirectory, LogFileName.toString());

        if (LogFile.exists()) {
            // Deleting first means the file is always rewritten from scratch, never appended to.
            LogFile.delete();
        }
        if (!LogFile.exists()) {
            try {
                LogFile.createNewFile();
            } catch (IOException e) {
                return;
            }
        }
        // The path is recorded in the static ScheduleReport list each time a file is created.
        ScheduleReport.ReportPath.add(LogDirectory.toString() + "/" + LogFileName.toString());

        // Den Header schreiben
        BackupLib.WriteRecordData((new DataECRHeader()).GetHeader(0).toString(), LogFile);
        // Two header lines are written before the data lines.
        BackupLib.WriteRecordData(Header, LogFile);

        for (CurrencySalesDB.CurrencySaleData CurSalesData : AllFinData) {
            StringBuffer BackupString = new StringBuffer();

            // Sets the decimal count on the stored objects themselves, and these are shared with
            // ItemData, so the running totals change as well.
            CurSalesData.Quantity.SetDpCt(4);
            CurSalesData.Amount.SetDpCt(EBCD.GetAmtDpCt());

            // The X and Z columns come from fresh EBCD values that are never set, so every line
            // carries the same values; the reader skips both columns.
            BackupString.append(String.format("%6s;", XCounter.toString(6)));

            BackupString.append(String.format("%6s;", ZCounter.toString(6)));

            BackupString.append(String.format(Locale.GERMAN, "%-24s;", CurSalesData.CurrencyID.trim()));

            // Function codes are zero-padded to three digits, so 2 is written as "002;" and read
            // back with nextInt.
            BackupString.append(String.format("%03d;", CurSalesData.FunctionCode));
            BackupString.append(String.format(Locale.GERMAN, "%-24s;", CurSalesData.ItemText.trim()));

            BackupString.append(String.format("%20s;", CurSalesData.Quantity.toFormatedDpString(4, false)));
            BackupString.append(String.format("%20s\r\n", CurSalesData.Amount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));

            // Und raus damit
            BackupLib.WriteRecordData(BackupString.toString(), LogFile);
        }
        // The end marker starts with "-<#", so the reader skips it as well.
        BackupLib.WriteRecordData("-<#end>\r\n", LogFile);
    }


    /**
     * Lese aus der Datei die Details
     *
     * @return : Auswerte Daten
     */
    private List<CurrencySalesDB.CurrencySaleData> GetDataFromCalcFile(String Date) {

        // Returns a fresh list with one entry per data line of the day's cache file and no
        // merging; the list is empty if the SD card, the directory or its listing is missing.
        CurrencySalesDB.CurrencySaleData NewData;

        SDCardLib SDLib = new SDCardLib();

        // für einen kompletten Pfad das File extrahieren..
        String SDCardPath = SDLib.GetSDCardPath();
        String FinName = (new ReportDB()).GetReportName(49).trim();
        List<CurrencySalesDB.CurrencySaleData> NewFreeData = new ArrayList<>();

        // Wenn es nicht verfügbar ist, dann auch nicht rum..
        if (SDCardPath == null) {
            return NewFreeData;
        }
        // Builds the same path that StoreCurrencyReport writes to.
        File LogDirectory = new File(SDCardPath + "//KlarCash//" + android.os.Build.MODEL.trim() + "//Reporter//" + ClockLib.ConvDate(Date));

        if (!LogDirectory.exists()) {
            return NewFreeData;
        }
        File[] filenames  =  LogDirectory.listFiles();

        if (filenames == null) {
            return NewFreeData;
        }
        // Gucken, ob ein entsprechendes File vorhanden ist..
        for (File tmpf : filenames) {

            if (tmpf.isFile()) {
                // Any file whose name starts with the report name is read, so several matching
                // files would all add their lines.
                if (tmpf.getName().startsWith(FinName)) {
                    // Zeile um Zeile das File durch chiccken..
                    LogCat.LogDebug("ReadDatei " + tmpf.toString());

                    try {

                        InputStreamReader LogStream = new InputStreamReader(new FileInputStream(tmpf));
                        BufferedReader buffreader = new BufferedReader(LogStream);

                        // Eine String Einleseschleife
                        String ReadString = new String();
                        Scanner KeyScanner;

                        ReadString = " ";
                        while (ReadString != null) {

                            ReadString = buffreader.readLine();

                            // A new entry object is created for each line read, and it is only
                            // added to the list once every field has parsed.
                            NewData = new CurrencySalesDB.CurrencySaleData();

                            if (ReadString == null) break;
                            // Leerzeilen überspringen
                            if (ReadString.length() == 0) continue;

                            KeyScanner = new Scanner(ReadString);
                            KeyScanner.useDelimiter("[;\n]");
                            // Diverse Informationen...
                            try {
                            String DBString = KeyScanner.next().trim();
                            // Kopfzeilen ignorieren
                            if (DBString.startsWith("-<#")) {
                                // Skips the header, marker and end lines, each of which starts
                                // with "-<#".
                                continue;
                            }

                            // The Z counter column is read and discarded.
                            KeyScanner.next().getBytes();
                            NewData.CurrencyID = KeyScanner.next().trim();
                            // A non-numeric function code throws InputMismatchException, which is
                            // a kind of NoSuchElementException, so the catch below drops just that
                            // line.
                            NewData.FunctionCode = KeyScanner.nextInt();
                            NewData.ItemText = KeyScanner.next().trim();
                            NewData.Quantity.fromFormatedString(KeyScanner.next().getBytes());
                            NewData.Amount.fromFormatedString(KeyScanner.next().getBytes());

                            KeyScanner.close();

                            // Entries are appended in file order, which is the order
                            // StoreCurrencyReport wrote them.
                            NewFreeData.add(NewData);
                            } catch (java.util.NoSuchElementException e) {
                                KeyScanner.close();
                                e.printStackTrace();
                            }

                        }
                        buffreader.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    } catch (java.util.NoSuchElementException ioe) {
                        // A line with too few fields is skipped in the loop above.
                        ioe.printStackTrace();
                    }
                }
            }
        }
        // The caller merges these entries into its totals; this method does no summing.
        return NewFreeData;
    }
}
