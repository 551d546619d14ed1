package de.gartemex.android.cashreg.reporter.reports;

import android.os.Build;
import android.util.SparseArray;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.Report.FreeReport;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.guide.ReportDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.FreeFuncDB;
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
import de.gartemex.android.cashreg.main.define.EDetailReg;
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
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class FreeFunc
{
    public static EBCD Z_Number = new EBCD();
    public static List<FreeFuncDB.FreeFuncData> FreeData = new ArrayList<>();
    public static int RepMode = 0;

    public List<PrintBufferDB.PrintData> CreateReport4Print(List<PrintBufferDB.PrintData> PrintDetail, int PrinterID)
    {
        // Prints whatever the last CreateReport or CreateFreeReport call left in the shared static
        // list. If that list is empty, nothing is added.
        if (! FreeData.isEmpty())
        {
            //Get print type for status printing
            PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
            PrinterTypeData = new PrinterDB().GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
            //Create report details by calling FreeReport-function
            PrintDetail.addAll(new FreeReport().CreateReport(2, PrinterID, PrinterTypeData, FreeData, false, false));
        }
        return PrintDetail;
    }

    public List<PrintBufferDB.PrintData> CreateReport(String StartDate, String EndDate, List<PrintBufferDB.PrintData> PrintDetail, int PrinterID)
    {
        FreeData.clear();
        Z_Number.Clear();

        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();

        //Check on current day, then read Data from DB
        String CurDate = new ClockLib().GetBackupDate();
        // The live table is read only when today is the first or last day of the range. All other
        // days come from the nightly files.
        if ((CurDate.compareTo(StartDate) == 0) || (CurDate.compareTo(EndDate) == 0))
        {
            FreeData.addAll(new FreeFuncDB().GetFreeReport());
        }
        //Read Nightly-Files, first for Start-Day
        GetDataFromFile(StartDate, FreeData);

        //Is it just one day or is there multi days-report
        //Then read Nightly-Files for additional days
        while (EndDate.compareTo(StartDate) != 0)
        {
            StartDate = new ClockLib().IncrementDate(StartDate);
            GetDataFromFile(StartDate, FreeData);

            // The Z number is kept only for a single-day range. Each additional day clears it, so
            // CreateA4Report falls back to the report counter.
            Z_Number.Clear();
        }

        FreeData = new SortIndex().GetFreeFuncSort(FreeData);
        PrinterTypeData.PrinterType = MainActivity.getMainContext().getString(R.string.TM_T88);

        //Create report details by calling FreeReport-function
        PrintDetail.addAll(new FreeReport().CreateReport(2, PrinterID, PrinterTypeData, FreeData, false, false));

        return PrintDetail;
    }

    public List<PrintBufferDB.PrintData> CreateFreeReport(String StartDate, String EndDate, List<PrintBufferDB.PrintData> PrintDetail, int PrinterID, boolean Is2Store)
    {
        ClockLib TimeLib = new ClockLib();

        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
        long CurTime = TimeLib.GetDateInMilliSecond(TimeLib.GetCorrectHospDate(TimeLib.GetReporterDate()));

        //Read Max Number of used Terminals from DB
        CreateAnalyze.MaxTerminals = new ConnectionTblDB().getMaxSize();
        // At most 11 terminals are analysed, whatever the connection table holds.
        if (CreateAnalyze.MaxTerminals > 11)
            CreateAnalyze.MaxTerminals = 11;

        //Clear counters
        FreeData.clear();
        Currency.ItemData.clear();

        //Check, if File exists. If not, create data
        if ((FileLibrary.IsFileExist(StartDate, 2))&&(Is2Store == false))
        {
            //Read Data from File
            FreeData.addAll(GetDataFromCalcFile(StartDate));

        }
        else
        {
            //Store Hourly-Data into array
            FreeData.addAll(CreateFreeReport(StartDate));
            //Check if current Day and Hour, then store it
            long StartTime = TimeLib.GetDateInMilliSecond(StartDate);
            // CurTime is the current hospitality date. Only days before it get a file, so a
            // still-running day is never frozen, unless Is2Store forces the write.
            if ((CurTime > StartTime) || (Is2Store == true))
            {
                //Store it here
                StoreFreeFuncReport(FreeData, StartDate);
            }
        }


        //Sorting data
        FreeData = new SortLibrary().StartFunctionSorting(FreeData);

        //Check if mulitday report and process data read from
        //file or print
        while (EndDate.compareTo(StartDate) != 0)
        {
            List<FreeFuncDB.FreeFuncData> NewFinData = new ArrayList<>();

            StartDate = new ClockLib().IncrementReportDay(StartDate);
            boolean IsFileExist;

            //Check, if File exists. If not, create data
            if (IsFileExist = FileLibrary.IsFileExist(StartDate, 2))
            {
                //Read Data from File
                NewFinData.addAll(GetDataFromCalcFile(StartDate));
            }
            else
            {
                //Store Hourly-Data into array
                NewFinData.addAll(CreateFreeReport(StartDate));
            }

            //Now add values to existing data
            for (FreeFuncDB.FreeFuncData NewData : NewFinData)
            {
                boolean ItsFound = false;
                //Is this object already there
                for (FreeFuncDB.FreeFuncData SingleData : FreeData)
                {
                    // Entries are merged on function code plus trimmed function ID. The matching
                    // entry in FreeData is changed in place, and unmatched entries are added by
                    // reference.
                    if ((SingleData.FunctionCode == NewData.FunctionCode)&&(SingleData.FunctionID.trim().compareTo(NewData.FunctionID.trim()) == 0))
                    {
                        SingleData.Amount.Add(NewData.Amount);
                        SingleData.Quantity.Add(NewData.Quantity);

                        ItsFound = true;
                        break;
                    }
                }
                //No, then add the hole new data object
                if (! ItsFound)
                {
                    FreeData.add(NewData);
                }
            }

            //Check if current Day and Hour, then store it
            long StartTime = TimeLib.GetDateInMilliSecond(StartDate);
            if ((CurTime > StartTime)&&(! IsFileExist))
            {
                // Only this day's own figures are stored, not the running total of the range.
                StoreFreeFuncReport(NewFinData, StartDate);
            }

            //Sorting data
            FreeData = new SortLibrary().StartFunctionSorting(FreeData);
        }
        // In store mode only the files are written; PrintDetail is returned unchanged.
        if (Is2Store == false)
        {
            PrinterTypeData.PrinterType = MainActivity.getMainContext().getString(R.string.TM_T88);

            //Create report details by calling FreeReport-function
            PrintDetail.addAll(new FreeReport().CreateReport(2, PrinterID, PrinterTypeData, FreeData, false, false));
        }
        return PrintDetail;
    }

    //This function creates FreeFunc-report for one day, based on hourly print detail.
    public List<FreeFuncDB.FreeFuncData> CreateFreeReport(String StartDate)
    {
        //Create all neccessary classes
        ClockLib TimeLib = new ClockLib();
        CreateAnalyze JMemAnalyze= new CreateAnalyze();
        Hourly FreeFuncDtl = new Hourly();
        FreeFuncReport FreeFuncRep = new FreeFuncReport();

        SparseArray<FreeFuncDB.FreeFuncData> FreeFunkArray = new SparseArray<>();
        List<FreeFuncDB.FreeFuncData> FuncData = new ArrayList<>();

        // 1440 / 60 = 24 windows of one hour, starting at the hospitality start time, cover
        // exactly one business day.
        int TimeFrame = 60; //Separate in 60 minutes steps

        //Prepare searching and time
        String NewDate = StartDate.replace('.', '-');
        String SearchTime = GeneralSysPGM.getInstance().GetHospitalityStartTime();;
        // Returns the end of the first window as {date, time}. That end becomes the start of the
        // next window at 366.
        String[] NewNextDateTime = TimeLib.IncrementTime(NewDate, SearchTime, TimeFrame);
        int MaxLoop = 1440/TimeFrame; //Number of entries,depends on time frame

        //Init the arrays first
        FreeFunkArray.clear();

        //Now loop through res and search for journal-details in defined frame
        for (int count = 0; count < MaxLoop; count++)
        {
            //Calculate times for query
            List <JMemo.JMemoData> AllHourlyData = JMemAnalyze.GetDetailsByTime(NewNextDateTime, SearchTime);
            //Check if details found
            if (AllHourlyData.size() > 0)
            {
                ListIterator<JMemo.JMemoData> IteDtlData  = AllHourlyData.listIterator();

                //Detail was found, process it
                while (IteDtlData.hasNext())
                {
                    JMemo.JMemoData JMemDtlData = IteDtlData.next();
                    //Check only for journal memo ID 9001
                    if (JMemDtlData.JMemoID != 9001)
                        continue;

                    EDetailReg DetailData = FreeFuncDtl.CreateJMemDetail(JMemDtlData);

                    //Check if M5-free data
                    if (DetailData.DtlType == DTLTYPE.CANCEL_TYPE)
                    {
                        //First check if there is a casino-terminals, then handle it
                        if ((! FreeFuncReport.HouseBonAmount.IsZero())||(! FreeFuncReport.HouseBonQty.IsZero()))
                        {
                            // A detail of type 500 is booked under check number 0. Entries stored
                            // under key 0 are dropped by the key filter at the end of this method,
                            // so this entry shows in no report line.
                            EDetailReg DmyData = new EDetailReg();
                            DmyData.DtlType = DTLTYPE.HOUSECANCELCALC_TYPE;
                            //Only for sorting purpose, so give it a number 0
                            FreeFunkArray = FreeFuncRep.CalcFreeReport(DmyData, FreeFunkArray, 0);
                        }
                    }

                    //Now handle detail by calling Report-function
                    FreeFunkArray = FreeFuncRep.CalcFreeReport(DetailData, FreeFunkArray, JMemDtlData.CheckID);

                    //Check if it's a cancel function, because last to get check number
                    if (DetailData.DtlType == DTLTYPE.CANCEL_TYPE)
                    {
                        // After next() returned the type-54 entry, this previous() hands back that
                        // same entry, so the first previous() inside the loop yields the detail
                        // just before it. From there the walk goes backwards over the check's
                        // earlier details until it reaches one with detail type 0.
                        IteDtlData.previous(); //After Free-Function, go one step backward and find control number
                        cancelLoop :
                        while (IteDtlData.hasPrevious())
                        {
                            //Preparation for cancel process
                            JMemo.JMemoData CancelData = IteDtlData.previous();

                            //Check if it is something we know
                            if (CancelData.DtlType == DTLTYPE.NULL_TYPE)
                            {
                                // Once the type-0 entry is reached, the iterator runs forward
                                // again to the first type-54 entry after it. It then steps over
                                // the entry that follows (the control number) and stops just past
                                // the next type-0 entry, so the outer loop resumes after that
                                // point. If no type-54 entry turns up, the iterator is left at the
                                // end of the list.
                                while (IteDtlData.hasNext())
                                {
                                    if (IteDtlData.next().DtlType == DTLTYPE.CANCEL_TYPE)
                                    {
                                        // This next() is skipped if the type-54 entry is the last
                                        // element.
                                        if (IteDtlData.hasNext())
                                            IteDtlData.next(); //Goto control number and to next
                                        //Skip forward to the next entry with detail type 0
                                        while (IteDtlData.hasNext())
                                        {
                                            if (IteDtlData.next().DtlType == DTLTYPE.NULL_TYPE)
                                                break;
                                        }
                                        break cancelLoop; //Now jump out
                                    }
                                }
                                break cancelLoop;
                            }

                            EDetailReg ItemData = FreeFuncDtl.CreateJMemDetail(CancelData);
                            //Check if already it is cancelled. If so, go ahead
                            if (ItemData.Status.IsCancelSTS())
                                continue;

                            //Get all neccessary data
                            if (ItemData.Status.IsHouseBonSTS())
                            {
                                // All three values are negated before booking, so the earlier
                                // house-bon entry is netted against this one.
                                ItemData.Discount.ChangeSign(); //Revert sign for discount
                                ItemData.Amount.ChangeSign();
                                ItemData.Quantity.ChangeSign();
                                LogCat.LogReporter("Cancel " + ItemData.ItemName + " " + ItemData.Status.GetStatus().toFormatedString(20) + " " + ItemData.Amount.toFormatedString(10));

                                //Because house bonnummer is required for sorting calculation, write to array now
                                FreeFunkArray = FreeFuncRep.CalcFreeReport(ItemData, FreeFunkArray, JMemDtlData.CheckID);

                                //Check, if there is a casino-terminal cancel, then handle it
                                if ((! FreeFuncReport.HouseBonAmount.IsZero())||(! FreeFuncReport.HouseBonQty.IsZero()))
                                {
                                    EDetailReg DmyData = new EDetailReg();
                                    DmyData.DtlType = DTLTYPE.HOUSECANCELCALC_TYPE;
                                    //Only for sorting purpose, so give it a number 0
                                    FreeFunkArray = FreeFuncRep.CalcFreeReport(DmyData, FreeFunkArray, 0);
                                }
                            }

                            //Switch the sign for cancel process
                            if ((ItemData.Status.IsRefundSTS())||(ItemData.Status.IsRedPriceSTS()))
                            {
                                if (ItemData.Status.IsDiscountSTS() == false)
                                {
                                    //Store it and be aware, that sign is switched by function "CalcRefundOrRedPrice"
                                    ItemData.Status.SetRFCalcSTS();
                                    FreeFunkArray = FreeFuncRep.CalcFreeReport(ItemData, FreeFunkArray, JMemDtlData.CheckID);
                                }
                            }

                            //Check if change tax for item, because store the sign switched
                            if (ItemData.Status.IsTaxChangeSTS())
                            {
                                // The sign is switched here by hand because this path does not
                                // pass through the refund calculation.
                                ItemData.Status.SetTaxReCalcSts();
                                ItemData.Amount.ChangeSign();
                                FreeFunkArray = FreeFuncRep.CalcFreeReport(ItemData, FreeFunkArray, JMemDtlData.CheckID);
                            }

                            //Now check if discount
                            if ((DTLTYPE.IsDtlTypeDiscount(ItemData.DtlType))||(ItemData.DtlType == DTLTYPE.DEPOSIT_TYPE))
                            {
                                if (ItemData.Status.IsRFCalcSTS() == false)
                                {
                                    //Store it and be aware, that sign is switched by function "CalcRefundOrRedPrice"
                                    ItemData.Status.SetRFCalcSTS();
                                    FreeFunkArray = FreeFuncRep.CalcFreeReport(ItemData, FreeFunkArray, JMemDtlData.CheckID);
                                }
                            }

                            //And the last, check if voiding key
                            if ((ItemData.DtlType == DTLTYPE.CASH_BACK_TYPE)||(ItemData.DtlType == DTLTYPE.TIP_TYPE))
                            {
                                if (ItemData.Status.IsCancelSTS() == false)
                                {
                                    //Check if it's a cancel void operation and store void key amount
                                    FreeFuncReport.IsCancelCalc = true;
                                    // Packs the detail type and the numeric round code into one
                                    // key, e.g. type 157 with round code "12" gives 157012. A
                                    // round code that is not a plain integer after trim makes
                                    // Integer.valueOf throw NumberFormatException, which nothing
                                    // in this method catches.
                                    FreeFuncReport.LastVoidKey =  ItemData.DtlType * 1000 + Integer.valueOf(ItemData.RndCode.trim());
                                    FreeFunkArray = FreeFuncRep.CalcFreeReport(ItemData, FreeFunkArray, JMemDtlData.CheckID);
                                }
                            }
                        }
                        //The walk reached the list start: resume after the type-54 entry
                        if (! IteDtlData.hasPrevious())
                        {
                            while (IteDtlData.next() != JMemDtlData)
                                ; //Skip forward up to the type-54 entry
                        }
                    }
                }
            }

            //Prepare searching for next loop
            SearchTime = NewNextDateTime[1];
            //Search +60 for next
            NewNextDateTime = TimeLib.IncrementTime(NewNextDateTime[0], SearchTime, TimeFrame);
        }

        int Size = FreeFunkArray.size();
        for (int count = 0; count < Size; count++)
        {
            int Key = FreeFunkArray.keyAt(count);

            //Dont include item if it has no name, because it was fill by totalizer functions
            if (Key != 0)
                FuncData.add(FreeFunkArray.get(Key));
        }

        //Sorting data
        return new SortLibrary().StartFunctionSorting(FuncData);
    }

    public List<FreeFuncDB.FreeFuncData> GetDataFromFile(String Date, List<FreeFuncDB.FreeFuncData> FreeData)
    {
        String  SDCardPath = new SDCardLib().GetSDCardPath();
        String  FinName = new ReportDB().GetReportName(2).trim();

        //Check if a valid path to SD Card was found
        if (SDCardPath  == null)
            return FreeData;

        // Reads the nightly files under "Report" and the given date, not the "Reporter" folder
        // used by the calculation files.
        File LogDirectory = new File(SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//Report//" + Date);

        //Check if directory exist
        if (! LogDirectory.exists())
            return FreeData;

        File[] filenames = LogDirectory.listFiles();
        //Check if empty and get out
        if (filenames == null)
            return FreeData;

        //Reset cumulator values
        EBCD Amount = new EBCD();
        EBCD Quantity = new EBCD();
        EBCD FuncCode = new EBCD();

        String DBString = new String();
        String ReadString = new String();

        for (int tmp = 0; tmp < filenames.length; tmp++)
        {
            File tmpf = filenames[tmp];
            //Check if only files and that one you want
            if ((! tmpf.isFile())||(! tmpf.getName().startsWith(FinName))||(tmpf.getName().contains("_X"))||(tmpf.getName().contains("_NET"))||(tmpf.getName().contains("_ZZ")))
                continue;

            LogCat.LogDebug("ReadDatei " + tmpf.toString());

            try
            {
                InputStreamReader LogStream = new InputStreamReader(new FileInputStream(tmpf));

                //use buffering, reading one line at a time
                BufferedReader buffreader = new BufferedReader(LogStream);

                // A non-null seed starts the loop; a null from readLine ends it.
                ReadString = " ";
                while (ReadString != null)
                {
                    ReadString = buffreader.readLine();

                    // skip empty line
                    if ((ReadString == null)||(ReadString.length() == 0))
                        continue;

                    Scanner KeyScanner = new Scanner(ReadString);
                    KeyScanner.useDelimiter("[;\n]");

                    //Get header to check for valid data
                    try
                    {
                    DBString = KeyScanner.next().trim();
                    // Lines whose first field starts with "-<#" are header or end markers, not
                    // data.
                    if (DBString.startsWith("-<#"))
                        continue;

                    // The Z number is overwritten on every data line, so after the loop it holds
                    // the value of the last line read.
                    Z_Number.fromFormatedString(KeyScanner.next().getBytes());

                    String FuncID = KeyScanner.next();
                    FuncCode.fromFormatedString(KeyScanner.next().getBytes());
                    String Name = KeyScanner.next().trim();
                    Quantity.fromFormatedString(KeyScanner.next().getBytes());
                    // Amount and Quantity are reused for every line. New entries take copies
                    // through SetEBCD and existing ones add them, so no entry shares these
                    // objects.
                    Amount.fromFormatedString(KeyScanner.next().getBytes());
                    KeyScanner.close();

                    FreeFuncDB.FreeFuncData NewData = new FreeFuncDB.FreeFuncData();
                    NewData.FunctionCode = FuncCode.GetInt();
                    NewData.FunctionID = FuncID.trim();
                    boolean ItsFound = false;

                    //Is this object already there
                    for (FreeFuncDB.FreeFuncData SingleData : FreeData)
                    {
                        // Only the stored ID needs trimming, because NewData.FunctionID was
                        // already trimmed.
                        if ((SingleData.FunctionCode == NewData.FunctionCode)&&(SingleData.FunctionID.trim().compareTo(NewData.FunctionID) == 0))
                        {
                            SingleData.Amount.Add(Amount);
                            SingleData.Quantity.Add(Quantity);

                            ItsFound = true;
                            break;
                        }
                    }

                    //Add it, if not found
                    if (! ItsFound)
                    {
                        NewData.ItemText = Name;
                        NewData.Amount.SetEBCD(Amount);
                        NewData.Quantity.SetEBCD(Quantity);
                        FreeData.add(NewData);
                    }
                    }
                    catch (NoSuchElementException e)
                    {
                        KeyScanner.close();
                        e.printStackTrace();
                    }
                }
                //close the reader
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
        return FreeData;
    }

    public GeneratePDF.PDF_ReportData  CreateA4Report(String PrintStartDate, String PrintEndDate)
    {
        GeneratePDF.PDF_ReportData RepFinData = new GeneratePDF.PDF_ReportData();
        ReportCountNumber RepNumber = new ReportCountNumber(MainActivity.getMainContext());
        int CurRepCounter = RepNumber.GetRepCounter();

        RepFinData.RepCode = 2;
        RepFinData.FromDate = PrintStartDate;
        RepFinData.ToDate = PrintEndDate;

        //Report from and to date
        StringBuffer ToDay = new StringBuffer();
        ToDay.append(new ClockLib().GetReporterDate());
        // A leading zero in the day is blanked before the comparison below, so the check only
        // matches a FromDate written the same way.
        if (ToDay.charAt(0) == '0')
            ToDay.setCharAt(0, ' ');

        //Z-Report Number
        if ((RepFinData.FromDate.equals(RepFinData.ToDate)) && (!RepFinData.FromDate.equals(ToDay.toString())))
        {
            if (! Z_Number.IsZero())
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
        else
        {
            RepFinData.Mode = 4;
            RepFinData.ReportNo.SetInt(CurRepCounter);
        }

        RepFinData.PrintDetail.addAll(new FreeReport().CreateA4Report(FreeData));

        return RepFinData;
    }

    public GeneratePDF.PDF_ReportData CreateA4Report4Scheduler()
    {
        GeneratePDF.PDF_ReportData RepFinData = new GeneratePDF.PDF_ReportData();

        RepFinData.FromDate = new ClockLib().GetReporterDate();
        RepFinData.ToDate = RepFinData.FromDate;
        RepFinData.RepCode = 2;
        // Uses the Z number and data left by the last run, so one of the CreateReport methods must
        // have run first.
        RepFinData.Mode = 5;
        //Z-Report Number
        RepFinData.ReportNo.SetEBCD(Z_Number);
        LogCat.LogLoxBox("Free.Z_Number " + Z_Number.toFormatedString(6));
        RepFinData.RepMode = RepMode;

        RepFinData.PrintDetail.addAll(new FreeReport().CreateA4Report(FreeData));

        return RepFinData;
    }

    //Store calculated data of one day into the report file
    private void StoreFreeFuncReport(List<FreeFuncDB.FreeFuncData> AllFreeData, String StoreDate)
    {
        String  SDCardPath;
        // Readers skip lines that begin with "-<#". That covers this marker and the end marker
        // written last.
        String Header = "-<#9010002>\r\n" + new ClockLib().GetOnlineTime();
        StringBuffer LogFileName = new StringBuffer();
        ReportBackup FiFoMgmt = new ReportBackup();
        File LogFile = null;
        EBCD XCounter = new EBCD();
        EBCD ZCounter = new EBCD();

        //Get directory on SD-Card
        SDCardPath  = new SDCardLib().GetSDCardPath();
        //Check if a valid path to SD Card was found
        if (SDCardPath  == null)
            return;

        //Check if SD Card hast enough space
        if (!new SDCardLib().SDHasEnoughFreeMem(SDCardPath, 10))
            return;

        //Create file name
        File LogDirectory = new File(SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//Reporter//" + ClockLib.ConvDate(StoreDate));

        //Create directory, if necessary
        if ((! LogDirectory.exists()) && (! LogDirectory.mkdirs()))
            return;

        // The ".rep" name starts with the report name, so the prefix test in GetDataFromCalcFile
        // finds it.
        LogFileName.append(new ReportDB().GetReportName(2).trim()+ ".rep");

        //Create file name
        LogFile = new File(LogDirectory, LogFileName.toString());

        //Delete file, create it new
        if (LogFile.exists())
        {
            // The file is deleted so that the day's records start from an empty file instead of
            // following older content.
            LogFile.delete();
        }

        //Check if file exist otherwise create anew one
        if (! LogFile.exists())
        {
            try
            {
                LogFile.createNewFile();
            }
            catch (IOException e)
            {
                return;
            }
        }

        //Store file path for the scheduled report
        ScheduleReport.ReportPath.add(LogDirectory.toString() + "/" + LogFileName.toString());

        //Store first Header
        FiFoMgmt.WriteRecordData(new DataECRHeader().GetHeader(0).toString(), LogFile);
        FiFoMgmt.WriteRecordData(Header, LogFile);

        for (FreeFuncDB.FreeFuncData CurSalesData : AllFreeData)
        {
            StringBuffer BackupString = new StringBuffer();
            // This changes the decimal count on the caller's objects, which are the same objects
            // held in FreeData.
            CurSalesData.Quantity.SetDpCt(4);
            CurSalesData.Amount.SetDpCt(EBCD.GetAmtDpCt());

            // Column order is X;Z;ID;code;text;quantity;amount. GetDataFromCalcFile reads the
            // fields in that same order.
            BackupString.append(String.format("%6s;", XCounter.toString(6)));
            BackupString.append(String.format("%6s;", ZCounter.toString(6)));

            BackupString.append(String.format("%3s;", CurSalesData.FunctionID));
            // The code is zero-padded to three digits, e.g. 7 becomes "007", and nextInt reads it
            // back as 7.
            BackupString.append(String.format("%03d;", CurSalesData.FunctionCode));
            BackupString.append(String.format(Locale.GERMAN, "%-24s;", CurSalesData.ItemText.trim()));

            BackupString.append(String.format("%20s;", CurSalesData.Quantity.toFormatedDpString(4, false)));
            BackupString.append(String.format("%20s\r\n", CurSalesData.Amount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));

            //Write data to file
            FiFoMgmt.WriteRecordData(BackupString.toString(), LogFile);
        }

        //Write stop header
        FiFoMgmt.WriteRecordData("-<#end>\r\n", LogFile);
    }

    private List<FreeFuncDB.FreeFuncData> GetDataFromCalcFile(String Date)
    {
        String  SDCardPath = new SDCardLib().GetSDCardPath();
        String  FinName = new ReportDB().GetReportName(2).trim();
        List<FreeFuncDB.FreeFuncData> NewFreeData = new ArrayList<>();

        //Check if a valid path to SD Card was found
        if (SDCardPath  == null)
            return NewFreeData;

        File LogDirectory = new File(SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//Reporter//" + ClockLib.ConvDate(Date));

        //Check if directory exist
        if (! LogDirectory.exists())
            return NewFreeData;

        File[] filenames = LogDirectory.listFiles();
        //Check if empty and get out
        if (filenames == null)
            return NewFreeData;

        String DBString = new String();
        String ReadString = new String();

        for (int tmp = 0; tmp < filenames.length; tmp++)
        {
            File tmpf = filenames[tmp];
            //Check if only files and that one you want
            if ((! tmpf.isFile())||(! tmpf.getName().startsWith(FinName)))
                continue;

            LogCat.LogDebug("ReadDatei " + tmpf.toString());

            try
            {
                InputStreamReader LogStream = new InputStreamReader(new FileInputStream(tmpf));

                //use buffering, reading one line at a time
                BufferedReader buffreader = new BufferedReader(LogStream);

                ReadString = " ";
                while (ReadString != null)
                {
                    // Each line gets a fresh object. Entries are not merged here, so two matching
                    // files give duplicate function lines.
                    FreeFuncDB.FreeFuncData NewData = new FreeFuncDB.FreeFuncData();

                    ReadString = buffreader.readLine();

                    // skip empty line
                    if ((ReadString == null)||(ReadString.length() == 0))
                        continue;

                    Scanner KeyScanner = new Scanner(ReadString);
                    KeyScanner.useDelimiter("[;\n]");

                    //Get header to check for valid data
                    try
                    {
                    DBString = KeyScanner.next().trim();
                    if (DBString.startsWith("-<#"))
                        continue;

                    //Skip Z counter
                    KeyScanner.next();

                    NewData.FunctionID = KeyScanner.next().trim();
                    NewData.FunctionCode = KeyScanner.nextInt();
                    NewData.ItemText = KeyScanner.next().trim();

                    NewData.Quantity.fromFormatedString(KeyScanner.next().getBytes());
                    NewData.Amount.fromFormatedString(KeyScanner.next().getBytes());
                    KeyScanner.close();
                    NewFreeData.add(NewData);
                    }
                    catch (NoSuchElementException e)
                    {
                        KeyScanner.close();
                        e.printStackTrace();
                    }
                }
                //close the reader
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
        return NewFreeData;
    }
}
