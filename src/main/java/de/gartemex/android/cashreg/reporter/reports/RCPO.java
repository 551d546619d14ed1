/*
 * Collects journal entries of the RC and PO detail types for each reporting day and turns them
 * into receipt or A4 print lines. CreateReport fills the shared static FreeData list for a date
 * range. For each day it reads that day's cache file if one exists; otherwise it scans the journal
 * hour by hour through CreateEatInReport and writes past days back with StoreEatInReport, whose
 * field order GetDataFromCalcFile reads back. CreateReport4Print, CreateA4Report4Scheduler and
 * CreateA4Report(String,String) only read FreeData, so CreateReport must run first or they format
 * whatever the previous run left there.
 */
package de.gartemex.android.cashreg.reporter.reports;

import android.os.Build;
import android.util.SparseArray;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.database.system.CurrencyDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.datamanagment.ReportBackup;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.DataECRHeader;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.print.GeneratePDF;
import de.gartemex.android.cashreg.reporter.analyze.CreateAnalyze;
import de.gartemex.android.cashreg.reporter.analyze.Hourly;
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
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class RCPO {
	
	/**
	 * Copied unchanged into the RepMode of the PDF data built by CreateA4Report4Scheduler; nothing
	 * in this class changes it.
	 */
	public static int RepMode = 0;
	
	/**
	 * One report entry: a single RC or PO journal detail, plus the text entered just before it
	 * (AddOnText) and, for currency entries, the currency sign.
	 */
	public static class RCPOFuncData
	{
		public int DBRecNo;
		public int FunctionCode;
		public String FunctionID = new String();
		public int DtlType;
		public String ItemText = new String();
		public EBCD Quantity = new EBCD();
		public EBCD Amount = new EBCD();
		public String AddOnText = new String();
		public String Sign = new String();
		public int IsCurrency = 0;

		/**
		 * Resets every field to its empty value. DtlType becomes DTLTYPE.NULL_TYPE rather than 0,
		 * and the two EBCD values are cleared in place rather than replaced.
		 */
		public void Init() {
			this.DBRecNo       = 0;
			this.FunctionCode = 0;
			this.FunctionID   = "";
			this.ItemText     = "";
			this.Quantity.Clear();
			this.Amount.Clear();	
			this.DtlType      = DTLTYPE.NULL_TYPE;
			this.AddOnText    = "";
			this.Sign         = "";
			this.IsCurrency   = 0;
		}

		/**
		 * Strings are shared by reference, while Quantity and Amount keep their own EBCD objects
		 * and take SrcData's values through SetEBCD.
		 */
		public void Copy(RCPOFuncData SrcData) {
			this.DBRecNo      = SrcData.DBRecNo;
			this.FunctionCode = SrcData.FunctionCode;
			this.FunctionID   = SrcData.FunctionID;
			this.ItemText     = SrcData.ItemText;
			this.Quantity.SetEBCD(SrcData.Quantity);
			this.Amount.SetEBCD(SrcData.Amount);
			this.DtlType      = SrcData.DtlType;
			this.AddOnText    = SrcData.AddOnText;
			this.Sign         = SrcData.Sign;
			this.IsCurrency   = SrcData.IsCurrency;		
		}
	}
				
	/**
	 * Static, so it is shared by every RCPO instance. CreateReport clears and refills it (and may
	 * replace the list object); the print and A4 methods only read it.
	 */
	public static List<RCPOFuncData> FreeData = new ArrayList<>();
	
	/**
	 * Appends receipt lines for the current FreeData to PrintDetail and returns that same list. An
	 * empty FreeData adds nothing and skips the printer lookup.
	 */
	public List<PrintBufferDB.PrintData> CreateReport4Print(List<PrintBufferDB.PrintData> PrintDetail,int PrinterID)
	{
		PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();

        if (!FreeData.isEmpty()) {
			// The printer type comes from the printer record stored under the name in the
			// REPORTPRINTER string resource.
			PrinterTypeData = new PrinterDB().GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER),PrinterTypeData);
			PrintDetail.addAll(CreateRCPOReport(2, PrinterID, PrinterTypeData, FreeData,false,false));
        }    

		return PrintDetail;
	}
	
	/**
	 * Builds FreeData for StartDate..EndDate and, unless Is2Store is set, appends the printed
	 * report to PrintDetail. With Is2Store the first day is always rebuilt from the journal and
	 * written to its cache file, and nothing is printed.
	 */
	public List<PrintBufferDB.PrintData> CreateReport(String StartDate,String EndDate,List<PrintBufferDB.PrintData> PrintDetail,int PrinterID,boolean Is2Store)
	{
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
        
        ClockLib TimeLib = new ClockLib();
        long StartTime;
        long CurTime;
        // The current reporter date after hospitality correction, in milliseconds. A day counts as
        // past, and may be cached, only when its start lies before this value.
        CurTime = TimeLib.GetDateInMilliSecond(TimeLib.GetCorrectHospDate(TimeLib.GetReporterDate()));
        
        ConnectionTblDB ConnectionTbl = new ConnectionTblDB();
        // CreateAnalyze.MaxTerminals is static state, set here from the connection table and
        // capped at 11 before any journal analysis runs.
        CreateAnalyze.MaxTerminals = ConnectionTbl.getMaxSize();
        if (CreateAnalyze.MaxTerminals > 11)
        	CreateAnalyze.MaxTerminals = 11;        

        
    	// Clearing here makes each run start from an empty list instead of adding to the previous
    	// range.
    	FreeData.clear(); 
        // A cached day is reused only when Is2Store is false; with Is2Store the journal is scanned
        // again and the file is rewritten.
        if ((FileLibrary.IsFileExist(StartDate,"RCPO")) && (Is2Store == false))
        {        	        		            	        	
            FreeData.addAll(GetDataFromCalcFile(StartDate));
        }
    	else
    	{ 	
    		FreeData.addAll(CreateEatInReport(StartDate));
    		FreeData = new SortLibrary().StartRCPOSorting(FreeData);
    		
            StartTime = TimeLib.GetDateInMilliSecond(StartDate);
            // Example: StartDate equal to today gives StartTime == CurTime, so today's file is
            // written only when Is2Store is set.
            if (CurTime > StartTime  || Is2Store)  // only past days are written to file
            	StoreEatInReport(FreeData,StartDate);      	
    	} 

        // Exact string comparison. The loop ends only when StartDate, advanced one day at a time,
        // equals EndDate, so EndDate must be the same or a later date in the same string format.
        while(!(EndDate.compareTo(StartDate) == 0))
        {
        	boolean IsFileExist;
        	List<RCPOFuncData> NewFinData = new ArrayList<RCPOFuncData>();
        	StartDate = new ClockLib().IncrementReportDay(StartDate);
        	// Later days use an existing file even when Is2Store is set, and a file is written
        	// only for a past day that had none.
        	if ((IsFileExist = FileLibrary.IsFileExist(StartDate,"RCPO")))
        	{
        		NewFinData.addAll(GetDataFromCalcFile(StartDate));        		        		
        	}
        	else
        		NewFinData.addAll(CreateEatInReport(StartDate));
        	
            StartTime = TimeLib.GetDateInMilliSecond(StartDate);
            if (CurTime > StartTime)   // only past days are written to file
            {
            	if (!IsFileExist) 
            		StoreEatInReport(NewFinData,StartDate);      	
            }
            // Each day is sorted on its own, then the whole list is sorted again, so entries from
            // different days end up merged in one order.
            FreeData.addAll(new SortLibrary().StartRCPOSorting(NewFinData));
            FreeData = new SortLibrary().StartRCPOSorting(FreeData);
        }
        FreeData = new SortLibrary().StartRCPOSorting(FreeData);
        if (Is2Store == false)
        {
			// This path sets the printer type from the TM_T88 string resource, unlike
			// CreateReport4Print, which looks up the report printer.
			PrinterTypeData.PrinterType = MainActivity.getMainContext().getString(R.string.TM_T88);
        	PrintDetail.addAll(CreateRCPOReport(2, PrinterID, PrinterTypeData, FreeData, false, false));
        }
        return PrintDetail;
		    
	}
	
	/**
	 * Turns sorted entries into receipt lines: a header for report code 2010, a heading each time
	 * AddOnText changes, one line per non-zero entry, then a dash line and a line feed. Only Mode
	 * 1 sends lines to the journal.
	 */
	public List<PrintBufferDB.PrintData> CreateRCPOReport(int Mode,int PrinterID,PrinterDB.PrinterData PrinterTypeData,List<RCPOFuncData> SalesReportData,boolean wHeader,boolean IsPeriod)
	{
		boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
		// Prepares the register's transaction index for the current clerk's secret number before
		// any lines are produced.
		CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo, CurrentReg.GlobalIndex);
		
		boolean Put2JMemo = false;
		if (Mode == 1)
			Put2JMemo = true;
		
		// Only when the reporter licence is present and the call comes from the scheduler: counter
		// 49 is loaded into Currency.Z_Number and then incremented.
		if (MainActivity.HasReporterLicence && MainActivity.IsFromScheduler)
        {
            RepCounterDB repCounter = new RepCounterDB();
            Currency.Z_Number.SetEBCD(repCounter.GetCounter(49, (Mode != 0),IsPeriod));
            Currency.RepMode  = Mode;
            Currency.Z_Number.Inc();
        }  		
		
		ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);	
		List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();	
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateReportHeadLine(2010,wHeader),true,IsTrainClerk));		 
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1),false,IsTrainClerk));
        
		Iterator<RCPOFuncData> SalesDtlData = SalesReportData.iterator();
		RCPOFuncData CurSalesData;
		String AddOnID = new String();
		while (SalesDtlData.hasNext())
		{			
			CurSalesData = SalesDtlData.next();
						
			Collator DeCollator = Collator.getInstance(Locale.GERMAN);
			DeCollator.setStrength(Collator.PRIMARY);
			// At primary strength the German collator ignores case and accents, so "Tisch" and
			// "tisch" count as one heading. The first entry starts against an empty string, so
			// entries with empty AddOnText print no heading. Because only neighbours are compared,
			// entries with the same text must be next to each other, which the sorting done
			// earlier provides.
			if (DeCollator.compare(AddOnID, CurSalesData.AddOnText) != 0)
			{               
                AddOnID = CurSalesData.AddOnText;
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.Char(AddOnID.trim(),true,false,0,true),Put2JMemo,IsTrainClerk));
			}
            
            // Entries whose amount and quantity are both zero keep their heading but print no
            // line.
            if ((CurSalesData.Amount.IsZero() == false) || (CurSalesData.Quantity.IsZero() == false))
            {
                // Currency lines use the currency format with the stored sign and always pass
                // false for both the journal and training flags; other lines follow Put2JMemo and
                // the clerk's training state.
                if (CurSalesData.IsCurrency == 1)
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.ReportCurrencyCharQuantityAmount(CurSalesData.ItemText.trim(),CurSalesData.Quantity,CurSalesData.Amount,CurSalesData.Sign),false,false));
				else
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.ReportCharQuantityAmount(CurSalesData.ItemText.trim(),CurSalesData.Quantity,CurSalesData.Amount),Put2JMemo,IsTrainClerk));
            }
		}
		
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintDashLine(),Put2JMemo,IsTrainClerk));
					
				
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1),false,IsTrainClerk));
		
		return PrintDetail;		
	}
		
	
	/**
	 * Scans one reporting day of journal data in 60-minute windows starting at the hospitality
	 * start time, so 1440 / 60 = 24 windows cover the day. Returns the RC and PO details found,
	 * sorted.
	 */
	private List<RCPOFuncData> CreateEatInReport(String StartDate)
	{
		List<JMemo.JMemoData> AllHourlyData;
		List<RCPOFuncData> NewData = new ArrayList<RCPOFuncData>();
		ClockLib TimeLib = new ClockLib();
		
		CreateAnalyze   JMemAnalyze = new CreateAnalyze();
		ListIterator<JMemo.JMemoData> IteDtlData;
		JMemo.JMemoData JMemDtlData;
		EDetailReg DetailData;
		Hourly     FreeFuncDtl = new Hourly();
		
		SparseArray<RCPOFuncData> FreeFunkArray = new SparseArray<RCPOFuncData>();

		int TimeFrame = 60;
		// The date is passed on with '.' replaced by '-', for example "01.02.2024" becomes
		// "01-02-2024", before being used in the time calculations.
		String NewDate = StartDate.replace('.', '-');
		
	    String SearchTime = GeneralSysPGM.getInstance().GetHospitalityStartTime();
		String[] NewNextDateTime   = TimeLib.IncrementTime(NewDate,SearchTime,TimeFrame);
		
		int MaxLoop = 1440 / TimeFrame;		

		FreeFunkArray.clear();
		// Holds the most recent text entry or recalled text. It is kept across hour windows, so
		// text entered shortly before a window boundary still attaches to the next RC or PO entry.
		String LastEntry = new String();
		for (int count = 0;count < MaxLoop;count++)           
		{
			AllHourlyData = JMemAnalyze.GetDetailsByTime(NewNextDateTime, SearchTime);
			if (AllHourlyData.size() > 0)
			{
			 	IteDtlData = AllHourlyData.listIterator();    			   
                
				while (IteDtlData.hasNext())
				{    
					JMemDtlData = IteDtlData.next();
					// Only journal records with JMemoID 9001 are examined; all others are skipped.
					if (JMemDtlData.JMemoID == 9001)
					{				
						DetailData = FreeFuncDtl.CreateJMemDetail(JMemDtlData);
						if ((DetailData.DtlType == DTLTYPE.RECALLTEXT_TYPE) || (DetailData.DtlType == DTLTYPE.TEXTENTRY_TYPE))
							LastEntry = DetailData.ItemName;    			
    									
						if ((DetailData.DtlType == DTLTYPE.RC_TYPE) || (DetailData.DtlType == DTLTYPE.PO_TYPE))
						{    				
							RCPOFuncData Data = new RCPOFuncData();    				
							Data.FunctionCode = DetailData.FunctionCode;
							Data.FunctionID   = DetailData.RndCode;    				
							Data.ItemText     = DetailData.ItemName;
							// Every entry counts as one occurrence, with the fixed raw quantity
							// 10000; the amount is taken from the journal detail.
							Data.Quantity.SetInt(10000);
							Data.Amount.SetEBCD(DetailData.Amount);
							Data.DtlType      = DetailData.DtlType;
							Data.AddOnText    = LastEntry;
							// Currency entries also get the sign of the currency named by
							// LinkRndCode, looked up in CurrencyDB.
							Data.IsCurrency   = DetailData.Status.IsFinCESTS() ? 1 : 0;
							if (Data.IsCurrency == 1)
								Data.Sign       = new CurrencyDB().GetCurrencyByName(DetailData.LinkRndCode).Sign;

							// Resetting ensures that one text entry labels only the first RC or PO
							// entry after it; later entries get an empty AddOnText until new text
							// is entered.
							LastEntry = new String();
							NewData.add(Data);    				
						}
					}

				}    				 
			}
			// The window end returned by IncrementTime ([1]) becomes the next start time, and [0]
			// carries the date forward, so windows continue past midnight into the next date.
			SearchTime  = NewNextDateTime[1];
			NewNextDateTime   = TimeLib.IncrementTime(NewNextDateTime[0],SearchTime,TimeFrame);
		}
		return new SortLibrary().StartRCPOSorting(NewData);		
	}

	/**
	 * Packages FreeData for the scheduler's A4 PDF: both dates are the current reporter date, the
	 * mode is 5 and the report number is a zero EBCD.
	 */
	public GeneratePDF.PDF_ReportData CreateA4Report4Scheduler()
	{
		GeneratePDF.PDF_ReportData RepFinData = new GeneratePDF.PDF_ReportData();
		
		RepFinData.FromDate = new ClockLib().GetReporterDate();
		RepFinData.ToDate   = RepFinData.FromDate;
		RepFinData.RepCode  = 2010;
		RepFinData.Mode     = 5;
		RepFinData.ReportNo.SetEBCD(new EBCD());
		RepFinData.RepMode  = RepMode;
		
		RepFinData.PrintDetail.addAll(CreateA4Report(FreeData));
		
		return RepFinData;
		
	}
	/**
	 * Packages FreeData for an A4 PDF over the given dates, numbered with the next value of
	 * ReportCountNumber's report counter.
	 */
	public GeneratePDF.PDF_ReportData CreateA4Report(String PrintStartDate,String PrintEndDate)
	{
		GeneratePDF.PDF_ReportData RepFinData = new GeneratePDF.PDF_ReportData();
		
		RepFinData.RepCode  = 2010;
		RepFinData.FromDate = PrintStartDate;
		RepFinData.ToDate   = PrintEndDate;
		ReportCountNumber RepNumber = new ReportCountNumber(MainActivity.getMainContext());
		RepFinData.ReportNo.SetInt(RepNumber.GetRepCounter());
		StringBuffer ToDay = new StringBuffer();
		ToDay.append(new ClockLib().GetReporterDate());
		if (ToDay.charAt(0) == '0')
			ToDay.setCharAt(0, ' ');
				
		RepFinData.PrintDetail.addAll(CreateA4Report(FreeData));
		return RepFinData;
		
	}
	
	/**
	 * Works like CreateRCPOReport but for the A4Printer format: printer ID 0, no header, no Z
	 * counter and nothing sent to the journal.
	 */
	public List<PrintBufferDB.PrintData> CreateA4Report(List<RCPOFuncData> SalesReportData)
	{
		ReportFMT PrintFormat = new ReportFMT("A4Printer");	
		List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();	
		
		Iterator<RCPOFuncData> SalesDtlData = SalesReportData.iterator();
		RCPOFuncData CurSalesData;
		String AddOnID = new String();
		while (SalesDtlData.hasNext())
		{			
			CurSalesData = SalesDtlData.next();
						
			Collator DeCollator = Collator.getInstance(Locale.GERMAN);
			DeCollator.setStrength(Collator.PRIMARY);
			if (DeCollator.compare(AddOnID, CurSalesData.AddOnText) != 0)
			{               
                AddOnID = CurSalesData.AddOnText;
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0,PrintFormat.Char(AddOnID.trim(),true,false,0,true),false,false));
			}
            
            if ((CurSalesData.Amount.IsZero() == false) || (CurSalesData.Quantity.IsZero() == false))
            {
                if (CurSalesData.IsCurrency == 1)
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0,PrintFormat.ReportCurrencyCharQuantityAmount(CurSalesData.ItemText.trim(),CurSalesData.Quantity,CurSalesData.Amount,CurSalesData.Sign),false,false));
				else
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0,PrintFormat.ReportCharQuantityAmount(CurSalesData.ItemText.trim(),CurSalesData.Quantity,CurSalesData.Amount),false,false));
            }
		}
		
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0,PrintFormat.PrintDashLine(),false,false));
		
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0,PrintFMT.LINEFEED(1),false,false));
		
		return PrintDetail;		
	}

	
	
	/**
	 * Writes one day's entries to RCPO.rep in that day's Reporter directory on the SD card,
	 * replacing any older file. It returns silently if there is no SD card path, free memory is
	 * below the threshold of 10, the directory cannot be created or the file cannot be created.
	 */
	private void StoreEatInReport(List<RCPOFuncData> AllFreeData,String StoreDate)
	{
		// The marker line is followed on the next line by the current online time; the file ends
		// with the "-<#end>" marker.
		String Header = "-<#9010210>\r\n" + new ClockLib().GetOnlineTime();
		StringBuffer LogFileName = new StringBuffer();
		ReportBackup AllReportData = new ReportBackup();
		EBCD XCounter = new EBCD();
		EBCD ZCounter = new EBCD();
		
		
		String SDCardPath = new SDCardLib().GetSDCardPath();
		if (SDCardPath == null)
			return;
		
		if (new SDCardLib().SDHasEnoughFreeMem(SDCardPath,10) == false)
			return;
		
		File LogDirectory = new File(SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//Reporter//" + ClockLib.ConvDate(StoreDate));

		if(!LogDirectory.exists())		// make sure the directory exists
        {
            boolean rc = LogDirectory.mkdirs();   // directory is created;
            if (rc == false)            	
            	return;
        }
		
		LogFileName.append("RCPO.rep");
        File LogFile = new File(LogDirectory, LogFileName.toString());

        // Deleting first means the records below start a new file and are not appended to an
        // earlier one.
        if (LogFile.exists())
        	LogFile.delete();
    	
        if (!LogFile.exists())
        {        	
        	try {
        		LogFile.createNewFile();							
			} catch (IOException e) {
				return;				
			}
        }
		
        // The path is registered with ScheduleReport before any record is written.
        ScheduleReport.ReportPath.add(LogDirectory.toString() + "/" + LogFileName.toString());
        
        AllReportData.WriteRecordData(new DataECRHeader().GetHeader(0).toString(),LogFile);
        AllReportData.WriteRecordData(Header,LogFile);
        
		Iterator<RCPOFuncData> SalesDtlData = AllFreeData.iterator();
		RCPOFuncData CurSalesData;
		StringBuffer BackupString;
		while (SalesDtlData.hasNext())
		{
			CurSalesData = SalesDtlData.next();
			BackupString = new StringBuffer(); 
			// This sets the decimal counts on the caller's own EBCD objects, so the entries in the
			// list keep 4 places for quantity and the amount precision after the call.
			CurSalesData.Quantity.SetDpCt(4);
			CurSalesData.Amount.SetDpCt(EBCD.GetAmtDpCt());
			// X and Z counters are always written as zero here. Fields are separated by ';' and
			// their order must match what GetDataFromCalcFile reads back; DBRecNo is not stored.
			BackupString.append(String.format("%6s;",XCounter.toString(6)));
			BackupString.append(String.format("%6s;",ZCounter.toString(6)));
			BackupString.append(String.format("%3s;",CurSalesData.FunctionID));
			BackupString.append(String.format("%03d;",CurSalesData.FunctionCode));
			BackupString.append(String.format("%03d;",CurSalesData.DtlType));

			BackupString.append(String.format(Locale.GERMAN,"%-24s;",CurSalesData.ItemText.trim()));
			BackupString.append(String.format("%20s;",CurSalesData.Quantity.toFormatedDpString(4,false)));
			BackupString.append(String.format("%20s;",CurSalesData.Amount.toFormatedDpString(EBCD.GetAmtDpCt(),false)));
	   		
	   		BackupString.append(String.format(Locale.GERMAN,"%-24s;",CurSalesData.AddOnText.trim()));
			BackupString.append(String.format("%01d;",CurSalesData.IsCurrency));
			BackupString.append(String.format("%3s\r\n",CurSalesData.Sign));
	   		AllReportData.WriteRecordData(BackupString.toString(),LogFile);			
		}
		
		AllReportData.WriteRecordData("-<#end>\r\n",LogFile);		

	} 
	

	/**
	 * Reads cached entries for one date from every file whose name starts with "RCPO" in that
	 * day's Reporter directory. A missing SD card path, directory or file list gives an empty
	 * list; an I/O error stops reading that file but keeps the entries already read.
	 */
	private List<RCPOFuncData> GetDataFromCalcFile(String Date)
	{
		
		String SDCardPath = new SDCardLib().GetSDCardPath();
		String FinName = "RCPO";
		List<RCPOFuncData> NewFreeData  = new ArrayList<RCPOFuncData>();
		
		if (SDCardPath == null)
			return NewFreeData;

		File LogDirectory = new File(SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//Reporter//" + ClockLib.ConvDate(Date));
	       
		if(!LogDirectory.exists())              // make sure the directory exists
            return NewFreeData;
		
	    File[] filenames = LogDirectory.listFiles();
	 
	    if (filenames == null)
	        return NewFreeData;

	    RCPOFuncData NewData;
	    String       ReadString;
	    
	    for (File tmpf : filenames)
	    {
	        if (tmpf.isFile())
			{	
				if (tmpf.getName().startsWith(FinName))				
				{
					LogCat.LogDebug("ReadDatei " + tmpf.toString());
						
					InputStreamReader LogStream;
					try {
						LogStream = new InputStreamReader(new FileInputStream(tmpf));
						BufferedReader buffreader = new BufferedReader(LogStream);
						ReadString = " ";
						
						// Starts with a non-null placeholder so the loop runs once. It ends when
						// readLine returns null at end of file, and empty lines are skipped.
						while (ReadString != null)
						{
							NewData = new RCPOFuncData();
							ReadString = buffreader.readLine();
							if ((ReadString != null) && (ReadString.length() != 0))
							{
								Scanner KeyScanner = new Scanner(ReadString);
								KeyScanner.useDelimiter("[;\n]");
								try {
								// The first field is the X counter; a line whose first field
								// starts with "-<#" is a marker line and holds no data.
								if (KeyScanner.next().trim().startsWith("-<#"))
									continue;
								
								// Z counter
								KeyScanner.next().getBytes();
								NewData.FunctionID = KeyScanner.next().trim();
								NewData.FunctionCode = KeyScanner.nextInt();
								NewData.DtlType = KeyScanner.nextInt();
								NewData.ItemText = KeyScanner.next().trim();
								NewData.Quantity.fromFormatedString(KeyScanner.next().getBytes());
								NewData.Amount.fromFormatedString(KeyScanner.next().getBytes());
								NewData.AddOnText = KeyScanner.next().trim();
								// A line with missing or non-numeric fields throws
								// NoSuchElementException (InputMismatchException is a subclass).
								// Such a line is skipped; the later lines are still read.
								NewData.IsCurrency = KeyScanner.nextInt();
								// Sign is the last field; readLine has already removed the line
								// end, so trim only removes padding.
								NewData.Sign = KeyScanner.next().trim();
								KeyScanner.close();
								NewFreeData.add(NewData);
								} catch (NoSuchElementException e) {
									KeyScanner.close();
									e.printStackTrace();
								}
							}																
						}
						buffreader.close();
					}
					catch (IOException ioe) {
						ioe.printStackTrace();
					} catch (NoSuchElementException ioe) {			
						ioe.printStackTrace();
					}
				}
	        }		       			    			
	    }									
						
		return NewFreeData;		
	}

}
