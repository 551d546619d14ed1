/*
 * Builds the financial report of the cash register for a date range and turns it into printer
 * lines, A4/PDF report data or a CSV file. Rows come either from the financial database combined
 * with report files on the SD card, or from a per-day calculation over journal data in hourly
 * windows. The results live in the static FinData list, with GrossAMT, Z_Number, IncludeOpenChecks
 * and RepMode kept as shared static state. CreateReport or CreateFinReport must therefore run
 * before CreateReport4Print, CreateA4Report or CreateA4Report4Scheduler, which only read that
 * state. Computed past days are written back to the card, so later requests can load the file
 * instead of recomputing.
 */
package de.gartemex.android.cashreg.reporter.reports;

import android.os.Build;
import android.util.SparseArray;

import de.gartemex.android.cashreg.NetCheckTrack.DoNetCheckTrack;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.Report.FinReport;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.guide.ReportDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.datamanagment.CSVReportCreator;
import de.gartemex.android.cashreg.datamanagment.ReportBackup;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.DataECRHeader;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.print.GeneratePDF;
import de.gartemex.android.cashreg.reporter.analyze.CreateAnalyze;
import de.gartemex.android.cashreg.reporter.analyze.Hourly;
import de.gartemex.android.cashreg.reporter.config.ReportCountNumber;
import de.gartemex.android.cashreg.reporter.library.FileLibrary;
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

public class Financial {
	/**
	 * Holds a copy of the Amount of the first row (index 0) after CreateReport or CreateFinReport;
	 * it is left unchanged when the list is empty.
	 */
	public static  EBCD GrossAMT=new EBCD();

	/**
	 * Shared result list, cleared and refilled by the report builders and read by all output
	 * methods; when file data is added, a row is addressed by its record number minus one.
	 */
	public static List<FinancialDB.FinancialData>FinData=new ArrayList<FinancialDB.FinancialData>();	//Finanzdaten aktueller Tag
	/**
	 * Set from the second field of each data line read by GetDataFromFile, so it keeps the last
	 * line's value. CreateReport clears it after each extra day, so it stays non-zero only for a
	 * single-day range with file data, which CreateA4Report then uses as report number (Mode 3).
	 */
	public static EBCD Z_Number =new EBCD();   //Gibt es eine gleiche Z/X (ggf. NET)-Nr. hier? Dann evtl. Periodenbetr√§ge anzeigen

	/**
	 * Passed to FinReport for both print and A4 output; CreateReport sets it true when this
	 * terminal is check master and false when the range does not touch the current day.
	 */
	public static  boolean IncludeOpenChecks=false;
	/**
	 * Copied into the PDF data; it is not written anywhere in this class.
	 */
	public static	int RepMode=0;

	// -------------------------------------------------------------------------
	// Druck des Finanzreports aus den aktuell geladenen Finanzdaten
	// -------------------------------------------------------------------------
	public List<PrintBufferDB.PrintData> CreateReport4Print(List<PrintBufferDB.PrintData> PrintDetail, int PrinterID)
	{
		// Empty FinData leaves PrintDetail unchanged; the printer data is looked up by the report
		// printer's name before formatting.
		if (!FinData.isEmpty()) {
			PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();

			PrinterTypeData = new PrinterDB().GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER),PrinterTypeData);
			PrintDetail.addAll(new FinReport().CreateReport(2,PrinterID,PrinterTypeData,FinData,false,false,IncludeOpenChecks));
		}
		return PrintDetail;
	}


	/**
	 * Rebuilds FinData for StartDate..EndDate from the database rows plus the SD card files of
	 * each day, and appends the formatted lines to PrintDetail. EndDate must be reachable from
	 * StartDate by repeated IncrementDate calls in the same format, since the loop stops only on
	 * string equality.
	 */
	public List<PrintBufferDB.PrintData> CreateReport(String StartDate,String EndDate, List<PrintBufferDB.PrintData> PrintDetail, int PrinterID){

		String CurDate;

		if (DoNetCheckTrack.IamCheckMaster) {
			IncludeOpenChecks = true;
		}
		FinData.clear();
 		Z_Number.Clear();

		PrinterDB.PrinterData PrinterTypeData=new  PrinterDB.PrinterData();
		CurDate= new ClockLib().GetBackupDate();
		// Base rows come from the financial database and carry the running values, which only
		// count when the range includes the current backup date.
		FinData.addAll(new FinancialDB().GetFinReport());  //L√∂schen aller Puffer

		// For a range not touching today, the database values (including period values) are zeroed
		// and open checks are excluded, so only file data counts. Example: if the current date
		// equals EndDate, the database totals stay and the files add to them.
		if (CurDate.compareTo(StartDate)!=0 && CurDate.compareTo(EndDate)!=0){
			IncludeOpenChecks=false;
			for(FinancialDB.FinancialData ClearData: FinData) {
				ClearData.Amount.Clear();
				ClearData.Quantity.Clear();
				ClearData.Peri_Amount.Clear();
				ClearData.Peri_Quantity.Clear();
			}
		}
		// Datentabelle aufsetzen wird aber nur bei Lesen von einem Filestore ben√∂tigt
		// bzw. beim lesen der Tages R√ºcksetzbuchungen und Postenniveau
		GetDataFromFile(StartDate,FinData);
		while (EndDate.compareTo(StartDate)!=0) {
			StartDate=new ClockLib().IncrementDate( StartDate);
			//Daten aus Filestore holen
			GetDataFromFile(StartDate, FinData);   // Peri_Betr√§ge und Z_Number beachten
			// Clearing after each additional day means a multi-day range ends with Z_Number zero.
			Z_Number.Clear();
		}

		if (!FinData.isEmpty()) GrossAMT.SetEBCD(FinData.get(0).Amount);
		// The printer type is set to the TM_T88 string resource instead of being looked up as in
		// CreateReport4Print.
		PrinterTypeData.PrinterType= MainActivity.getMainContext().getString(R.string.TM_T88);
		PrintDetail.addAll(new FinReport().CreateReport(2,PrinterID,PrinterTypeData,FinData,false,false,IncludeOpenChecks));
		return PrintDetail;
	}

	// Freies erzeugen eines beliebigen Reports mit Start und EndDate
	// bzw. einlesen des Reports von der SDCard und Fortschreiben unter Ber√ºcksichtigung des Intervalls
	public List<PrintBufferDB.PrintData> CreateFinReport(String StartDate, String EndDate,List<PrintBufferDB.PrintData> PrintDetail,int PrinterID, boolean Is2Store)
	{
		// Computes or loads each day of the range, sums the days into FinData and caches computed
		// past days as .rep files; with Is2Store it only stores and prints nothing.
		PrinterDB.PrinterData PrinterTypeData=new  PrinterDB.PrinterData();
		ClockLib	TimeLib=new ClockLib();

				String CurDate= TimeLib.GetReporterDate();
				String CurFile=TimeLib.GetCorrectHospDate(CurDate);    //korrektes Datum mit Zeitpunkt Z-Abschluss
				// Reference time of the current business day; a day whose start lies before it is
				// complete and may be stored.
				long CurTime=TimeLib.GetDateInMilliSecond(CurFile);      //akt. Tageszeit (muss jetzt nachher sein)
				CreateAnalyze.MaxTerminals= new ConnectionTblDB().getMaxSize();
				// The terminal count used by the analysis is capped at 11.
				if (CreateAnalyze.MaxTerminals>11) CreateAnalyze.MaxTerminals=11;
		// Datentabelle aufsetzen , wird aber nur bei Lesen von einem Filestore ben√∂tigt
		FinData.clear();
		// hier den Text Report auf eine Date m√∂glich machen. Wenn es nur ein Tag ist
		if ( !FileLibrary.IsFileExist( StartDate,1) || Is2Store ) {
			// The first day is computed from the journal when no cached file exists or when
			// Is2Store forces a recalculation, and is then stored if it lies in the past or
			// storing is forced; otherwise it is read from the cached file.
			FinData.addAll(CreateFinReport(StartDate));   // hier startet die Kalkulation
			long	StartTime=TimeLib.GetDateInMilliSecond(StartDate);
			if ((CurTime>StartTime) || (Is2Store)){
				StoreFinancialReport(FinData,StartDate);  // und Abspeichern
			}
		}
		else
			FinData.addAll(GetDataFromCalcFile(StartDate));   //Report holen von SD

		// sind mehrere Tage in der Dateumsrange dann anh√§ngen
		while (EndDate.compareTo(StartDate)!=0) {
			List<FinancialDB.FinancialData>NewFinData=new ArrayList<FinancialDB.FinancialData>();
			boolean IsFileExist;
			//Daten aus Filestore um einen Tag erg√§nzen
			StartDate=new ClockLib().IncrementReportDay( StartDate);
			// Each further day is loaded from its cache file when one exists, and computed
			// otherwise.
			if (IsFileExist=FileLibrary.IsFileExist( StartDate, 1))
				NewFinData.addAll(GetDataFromCalcFile(StartDate));   // siehe da Report holen von SD
			else
				NewFinData.addAll(CreateFinReport(StartDate));   // hier startet die Kalkulation

			// Only Amount and Quantity of the first 60 rows are summed, so both lists need at
			// least 60 entries; CreateFinReport(String) returns exactly 60.
			for (int n = 0; n <= 59; n++) {   // Daten zusammentragen
				FinData.get(n).Amount.Add(NewFinData.get(n).Amount);
				FinData.get(n).Quantity.Add(NewFinData.get(n).Quantity);
			}
				long	StartTime=TimeLib.GetDateInMilliSecond(StartDate);
				// In this loop an existing file is not rewritten, and the current or a future day
				// is not stored.
				if ((CurTime>StartTime) && (!IsFileExist)){                //nur speichern, wenn das File noch nicht existiert
						StoreFinancialReport(NewFinData,StartDate);  // und Abspeichern
				}
		}

		if (!FinData.isEmpty()) GrossAMT.SetEBCD(FinData.get(0).Amount);
		// Printing happens only when Is2Store is false.
		if (!Is2Store) {
			PrinterTypeData.PrinterType = MainActivity.getMainContext().getString(R.string.TM_T88);
			PrintDetail.addAll(new FinReport().CreateReport(2, PrinterID, PrinterTypeData, FinData, false, false,IncludeOpenChecks));
		}
		return PrintDetail;
	}

	//Berechnen einer Finanzklasse aus den Journaldaten des Tages in Zeitfenstern
	public List<FinancialDB.FinancialData> CreateFinReport (String StartDate){
		// Splits the business day, starting at the hospitality start time, into 24 windows of 60
		// minutes (1440/60). Each window's journal entries are read and accumulated into a table
		// of 60 financial records keyed 1..60.
		ClockLib	TimeLib=new ClockLib();
		CreateAnalyze JMemAnalyze	= new CreateAnalyze();
		List<JMemo.JMemoData>	AllHourlyData;
		Hourly	FinRep=new Hourly();
		FinancialDB FinDB=new FinancialDB();
		SparseArray<Hourly.FinDataTbl> FinTable=new SparseArray<Hourly.FinDataTbl>();  //unter diesem Abschnitt werden mehrer Timefarmes betrachtet
		List<FinancialDB.FinancialData>	SingleFinData=new ArrayList<FinancialDB.FinancialData>();

		int TimeFrame=60;
		int MaxLoop;
		FinancialDB.FinancialData SingleData;
		Hourly.FinDataTbl  TblFinData;

		// Dots in the date become dashes before the date is handed to IncrementTime.
		String	NewDate=StartDate.replace('.','-');
		String	SearchTime= GeneralSysPGM.getInstance().GetHospitalityStartTime();

		// The pair returned by IncrementTime ([0] date, [1] time) marks the end of the current
		// window and becomes the start of the next one.
		String[] 	NewNextDateTime =TimeLib.IncrementTime(NewDate,SearchTime,TimeFrame);

		MaxLoop=1440/TimeFrame;

		SingleFinData.clear();

		for(int n=1;n<=60;n++){    // 60 Eintr√§ge
			// This local FinData shadows the static list; each slot takes its record name from the
			// database, so records without sales still appear.
			Hourly.FinDataTbl  FinData=new Hourly.FinDataTbl();
			FinData.RecName=FinDB.GetFinRecData(n).RecName;
			FinTable.put(n,FinData);
		}

		int count = 0;
		while(count < MaxLoop) {
			AllHourlyData=JMemAnalyze.GetDetailsByTime(NewNextDateTime,SearchTime);   // Daten des Zeitfensters aus Datenbank lesen
			// Empty windows are skipped; CalcFinReport returns the updated table.
			if (AllHourlyData.size()>0) FinTable=FinRep.CalcFinReport(FinTable,AllHourlyData);  // Daten in den Container laden
			SearchTime=NewNextDateTime[1];
			NewNextDateTime=TimeLib.IncrementTime(NewNextDateTime[0],SearchTime,TimeFrame);
			count++;
		}

		// In the result, index n-1 holds record type n, with amount and quantity copied from the
		// table.
		for(int n=1;n<=60;n++){
			SingleData=new FinancialDB.FinancialData();
			TblFinData=FinTable.get(n);
			SingleData.Type=n;
			SingleData.RecName=TblFinData.RecName;
			SingleData.Amount.SetEBCD(TblFinData.Amount);
			SingleData.Quantity.SetEBCD(TblFinData.Quantity);
			SingleFinData.add(SingleData);
		}
		return SingleFinData;
	}

	// PDF erzeugen
	public GeneratePDF.PDF_ReportData CreateA4Report(String PrintStartDate,String PrintEndDate){

		// Builds the header data for the A4/PDF report from the current FinData and also writes a
		// CSV copy of it.
		GeneratePDF.PDF_ReportData 	RepFinData=new GeneratePDF.PDF_ReportData();
		ReportCountNumber			RepNumber=new ReportCountNumber(MainActivity.getMainContext());
		int CurRepCounter=RepNumber.GetRepCounter();
		RepFinData.RepCode=1;
		RepFinData.FromDate=PrintStartDate;
		RepFinData.ToDate=PrintEndDate;
		StringBuffer ToDay=new StringBuffer();
		ToDay.append(new ClockLib().GetReporterDate());
		// A leading '0' in today's date is replaced by a space before the comparison with
		// FromDate.
		if (ToDay.charAt(0)=='0') ToDay.setCharAt(0,' ');
		// A single past day gets Mode 3 with the Z number read from the files, or Mode 4 with the
		// current report counter when none was found. Any other range uses Mode 4 with the
		// counter, and RepMode is only passed on in the single-day case.
		if (RepFinData.FromDate.equals(RepFinData.ToDate) && !RepFinData.FromDate.equals(ToDay.toString())) { //nur ein Tag und nicht der aktuelle Tag
			if  (!Z_Number.IsZero()) { //Ist die Report Z_Nummer vorhanden
				RepFinData.Mode=3;
				RepFinData.ReportNo.SetEBCD(Z_Number);
			}
			else{
				RepFinData.Mode=4;
				RepFinData.ReportNo.SetInt(CurRepCounter);
			}
			RepFinData.RepMode=RepMode;
		}
		else
			{
				RepFinData.Mode=4;
				RepFinData.ReportNo.SetInt(CurRepCounter);
			}

		RepFinData.PrintDetail.addAll(new FinReport().CreateA4Report(FinData, IncludeOpenChecks,false));
		new CSVReportCreator().CreateFinFromReporter(FinData);
		return RepFinData;
	}

	public GeneratePDF.PDF_ReportData CreateA4Report4Scheduler(boolean isPeriod){

		// Scheduler variant: today's date for both ends, Mode 5 and whatever value Z_Number holds
		// at that moment; isPeriod is forwarded to FinReport.
		GeneratePDF.PDF_ReportData 	RepFinData=new GeneratePDF.PDF_ReportData();
		String CurrentDate= new ClockLib().GetReporterDate();
		RepFinData.FromDate=CurrentDate;
		RepFinData.ToDate=CurrentDate;
		RepFinData.RepCode=1;
		RepFinData.Mode=5;
		RepFinData.ReportNo.SetEBCD(Z_Number);
		LogCat.LogLoxBox("Fin.Z_Number "+ Z_Number.toFormatedString(6));
		RepFinData.RepMode=RepMode;
		RepFinData.PrintDetail.addAll(new FinReport().CreateA4Report(FinData, IncludeOpenChecks,isPeriod));
		return RepFinData;
	}

	/************************************************************************************
	 liesst eine Reportdatei vollstÔøΩndig ein und extrahiert alle Informationen und liefert
	 diese zurÔøΩck
	 *************************************************************************************/
	private List<FinancialDB.FinancialData> GetDataFromFile(String Date, List<FinancialDB.FinancialData> FinData){
		// Adds the values of every matching report file in Report/<Date> on the SD card into
		// FinData and returns the same list. A missing card, a missing directory or an unreadable
		// listing returns it unchanged.
		String SDCardPath=new SDCardLib().GetSDCardPath();
		String	FinName=new ReportDB().GetReportName(1).trim();
		String ReadString;
		FileInputStream LogStream;
		InputStreamReader LogReader;
		String DBString;
		BufferedReader buffreader;

		if (SDCardPath==null) return FinData;    /* kein externes Medium oder nicht Ready */
		File LogDirectory =new File(SDCardPath+"//KlarCash//"+Build.MODEL.trim()+"//Report//"+Date);
		if (! LogDirectory.exists())  return FinData;
		File[] filenames =LogDirectory.listFiles();
		if (filenames==null) return FinData;
		EBCD Number=new EBCD();
		EBCD Amount=new EBCD();
		EBCD Quantity=new EBCD();

		for (File tmpf : filenames) {
			// Only files named with the financial report name are read, and those containing _X,
			// _NET or _ZZ are left out.
			if (tmpf.isFile() &&  tmpf.getName().startsWith(FinName) && !tmpf.getName().contains("_X") && !tmpf.getName().contains("_NET")  && !tmpf.getName().contains("_ZZ" )) {   // das Fin Geschichte muÔøΩ noch reingebracht werden

				LogCat.LogDebug("ReadDatei " + tmpf.toString());
				try {
					LogStream = new FileInputStream(tmpf);
					LogReader = new InputStreamReader(LogStream);
					buffreader = new BufferedReader(LogReader);
					// The non-null start value enters the loop; empty lines are skipped and the
					// null at end of file stops it.
					ReadString=" ";
					while (ReadString != null) {
						ReadString = buffreader.readLine();
						if (ReadString == null || ReadString.length() == 0)
							continue;
						Scanner KeyScanner = new Scanner(ReadString);
						KeyScanner.useDelimiter("[;\n]");
						try {
						DBString = KeyScanner.next().trim();
						// The marker -<#9000800> ends reading of this file; any other -<# line is
						// a marker and is skipped.
						if (DBString.startsWith("-<#9000800>")) break;
						if (DBString.startsWith("-<#")) continue;
						// Fields in order: first counter, Z number, record number, name, quantity,
						// amount. Example: a line with record number 3 adds its quantity and
						// amount to FinData index 2.
						Z_Number.fromFormatedString(KeyScanner.next().getBytes()); //alternativ nur im PDF report?
						Number.fromFormatedString(KeyScanner.next().getBytes());
						DBString = KeyScanner.next();
						Quantity.fromFormatedString(KeyScanner.next().getBytes());
						Amount.fromFormatedString(KeyScanner.next().getBytes());
						KeyScanner.close();
						// Zero values are not added.
						if (!Quantity.IsZero())
							FinData.get(Number.GetInt() - 1).Quantity.Add(Quantity);
						if (!Amount.IsZero())
							FinData.get(Number.GetInt() - 1).Amount.Add(Amount);
						} catch (NoSuchElementException e) {
							KeyScanner.close();
							e.printStackTrace();
						}
					}
					buffreader.close();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NoSuchElementException e) {
					e.printStackTrace();
				}}
		}
			return FinData;
	}

	/*********************************************************************************
	 Stellt den Financialreport und ggf. die Headerinfos (ZÔøΩhler) zusammen und schreibt diese
	 auf SDCard
	
	 ********************************************************************************/
	private void StoreFinancialReport(List<FinancialDB.FinancialData>	AllFinData,String StoreDate){

		// Writes the records as a .rep file named after the financial report into
		// Reporter/<converted date>, replacing any existing file, and registers its path in
		// ScheduleReport.ReportPath. It returns without writing when there is no card or too
		// little free space, or when the directory or file cannot be created.
		StringBuffer BackupString;
		StringBuffer LogFileName;
		String Header="-<#9010001>\r\n"+	new ClockLib().GetOnlineTime();
		EBCD		XCounter=new EBCD();
		EBCD		ZCounter=new EBCD();
		File LogFile;
		String SDCardPath=new SDCardLib().GetSDCardPath();
		ReportBackup ReportBackup=new ReportBackup();
		if (SDCardPath==null) return;     /* kein externes Medium oder nicht Ready */

		// The free-space check uses a threshold of 10 as interpreted by SDCardLib.
		if (!new SDCardLib().SDHasEnoughFreeMem(SDCardPath,10)) return;
			File LogDirectory =new File(SDCardPath+"//KlarCash//"+Build.MODEL.trim()+"//Reporter//"+ ClockLib.ConvDate(StoreDate));
			if (! LogDirectory.exists())  {
				if(! LogDirectory.mkdirs()) return;
			}

			LogFileName=new StringBuffer();
			LogFileName.append(new ReportDB().GetReportName(1).trim()+".rep");
			LogFile=new File(LogDirectory,LogFileName.toString());

			// Deleting the old file first means the content written below replaces it.
			if(LogFile.exists())  LogFile.delete();
			if(!LogFile.exists()) try {
				LogFile.createNewFile();
			} catch (IOException e) {
				return;
			}

			// Writing order: ECR header, the -<#9010001> line with the online time, the data
			// lines, then -<#end>.
			String ECRHeader = new DataECRHeader().GetHeader(0).toString();
			ReportBackup.WriteRecordData(ECRHeader,LogFile);
			ReportBackup.WriteRecordData(Header,LogFile);
			ScheduleReport.ReportPath.add(LogDirectory.toString()+"/"+LogFileName.toString());

			for (FinancialDB.FinancialData CurSalesData : AllFinData){
				BackupString=new StringBuffer();
				// The decimal places of each passed record are changed here, so the caller's
				// objects keep 4 quantity decimals and the amount setting afterwards.
				CurSalesData.Quantity.SetDpCt(4);
				CurSalesData.Amount.SetDpCt(EBCD.GetAmtDpCt());

				// The line layout matches what the readers parse: two 6-wide counters, a 3-digit
				// type, a 24-wide left-aligned name, then 20-wide quantity and amount, ended by
				// CRLF. Example: type 7 gives the field '007;'.
				BackupString.append(String.format("%6s;",XCounter.toString(6)));  //f√ºhrende Nullen
				BackupString.append(String.format("%6s;",ZCounter.toString(6)));  // Internesformat
				BackupString.append(String.format("%03d;",CurSalesData.Type));
				BackupString.append(String.format(Locale.GERMAN,"%-24s;",CurSalesData.RecName.trim()));
				BackupString.append(String.format("%20s;",CurSalesData.Quantity.toFormatedDpString(4,false)));
				BackupString.append(String.format("%20s\r\n",CurSalesData.Amount.toFormatedDpString(EBCD.GetAmtDpCt(),false)));
				ReportBackup.WriteRecordData(BackupString.toString(),LogFile);
			}
			//Abschluss
			ReportBackup.WriteRecordData("-<#end>\r\n",LogFile);
		}

	/************************************************************************************
	 liest die Reportdaten des Zeitraumes gemeinsam ein
	 *************************************************************************************/
	private List<FinancialDB.FinancialData> GetDataFromCalcFile(String Date){
		// Reads a day's cached .rep files from Reporter/<converted date> into a fresh copy of the
		// database rows, whose amounts and quantities are zeroed first; without a card it returns
		// an empty list.
		String SDCardPath=new SDCardLib().GetSDCardPath();
		String	FinName=new ReportDB().GetReportName(1).trim();
		String ReadString,DBString;
		FileInputStream LogStream;
		InputStreamReader LogReader;
		BufferedReader buffreader;
		List<FinancialDB.FinancialData> NewFinData =new ArrayList<FinancialDB.FinancialData>();	//Finanzdaten aktueller Tag

		if (SDCardPath==null) return NewFinData;    /* kein externes Medium oder nicht Ready */

		NewFinData.addAll(new FinancialDB().GetFinReport());

		for(FinancialDB.FinancialData ClearData: NewFinData) {
			ClearData.Amount.Clear();
			ClearData.Quantity.Clear();
		}
		File LogDirectory =new File(SDCardPath+"//KlarCash//"+Build.MODEL.trim()+"//Reporter//"+ ClockLib.ConvDate(Date));

		if (! LogDirectory.exists()) return NewFinData;
		File[] filenames =LogDirectory.listFiles();
		if (filenames==null) return NewFinData;
		EBCD Number=new EBCD();
		EBCD Amount=new EBCD();
		EBCD Quantity=new EBCD();

		for (File tmpf : filenames) {
			// Unlike GetDataFromFile, this reads every file starting with the report name and
			// ignores the Z number field.
			if (tmpf.isFile() && tmpf.getName().startsWith(FinName)) {
				LogCat.LogDebug("ReadDatei " + tmpf.toString());
				try {
					LogStream = new FileInputStream(tmpf);
					LogReader = new InputStreamReader(LogStream);
					buffreader = new BufferedReader(LogReader);
					ReadString=new String();
					ReadString=" ";
					while (ReadString != null) {
						ReadString = buffreader.readLine();
						if (ReadString == null || ReadString.length() == 0) continue;
						Scanner KeyScanner = new Scanner(ReadString);
						KeyScanner.useDelimiter("[;\n]");
						try {
						DBString = KeyScanner.next().trim();
						// Marker lines such as -<#end> are skipped; lines with too few fields fall
						// into the catch below.
						if (DBString.startsWith("-<#")) continue;
						DBString = KeyScanner.next(); //alternativ nur im PDF report?
						Number.fromFormatedString(KeyScanner.next().getBytes());
						DBString = KeyScanner.next().trim();
						Quantity.fromFormatedString(KeyScanner.next().getBytes());
						Amount.fromFormatedString(KeyScanner.next().getBytes());
						KeyScanner.close();
						// Values go to index record number minus one, matching the three-digit
						// type written by StoreFinancialReport.
						if (!Quantity.IsZero())
							NewFinData.get(Number.GetInt() - 1).Quantity.Add(Quantity);
						if (!Amount.IsZero())
							NewFinData.get(Number.GetInt() - 1).Amount.Add(Amount);
						} catch (NoSuchElementException e) {
							KeyScanner.close();
							e.printStackTrace();
						}
					}
					buffreader.close();

				}
				catch(IOException e)
				{e.printStackTrace();}
				catch (NoSuchElementException e) {
					e.printStackTrace();}
			}	}
		return NewFinData;
	}
}
