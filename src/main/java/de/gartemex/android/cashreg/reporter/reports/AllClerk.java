package de.gartemex.android.cashreg.reporter.reports;

import android.os.Build;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.Report.ClerkReport;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.guide.ReportDB;
import de.gartemex.android.cashreg.database.journal.JMemCopy;
import de.gartemex.android.cashreg.database.sales.ClerkSalesDB;
import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.datamanagment.ReportBackup;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.DataECRHeader;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.print.GeneratePDF;
import de.gartemex.android.cashreg.reporter.analyze.CreateAnalyze;
import de.gartemex.android.cashreg.reporter.calculation.AllClerkReport;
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

/**
 * All report data lives in static fields shared by every instance; the A4 methods print whatever
 * the last build left in ClerkData and Z_Number.
 */
public class AllClerk {
	
	// Z-Nummer
	public static EBCD Z_Number = new EBCD();
	
	// ClerkData Object
	public static List<ClerkSalesDB.ClerkSalesData> ClerkData = new ArrayList<ClerkSalesDB.ClerkSalesData>();  			// Alle Bediener Daten
	// Report Mode
	public static int RepMode = 0;
	
	/**
	 * CreateReport4Print
	 * 
	 * Der neue Bericht
	 * 
	 * @param PrintDetail Bericht Daten
	 * @param PrinterID Drucker ID
	 */
	public List<PrintBufferDB.PrintData> CreateReport4Print(List<PrintBufferDB.PrintData>PrintDetail, int PrinterID) {
		PrinterDB.PrinterData NewPrinterData;					// Bericht Drucker
		
		// die Daten entalten
		if (!ClerkData.isEmpty()) {
			// Drucker Type laden
			NewPrinterData = new PrinterDB.PrinterData();
			NewPrinterData = (new PrinterDB()).GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), NewPrinterData);
			
			// Druckdaten erstellen
			PrintDetail.addAll(new ClerkReport().CreateAllReport(2, PrinterID, NewPrinterData, ClerkData, false, false));
		}
		
		// Report zurückgeben
		return PrintDetail;
	}

	/**
	 * CreateAllClerkReport
	 * 
	 * Der alle Bediener gemeinsam Bericht
	 * 
	 * @param StartDate Dateum vom
	 * @param EndDate Datum bis
	 * @param PrintDetail Bericht Daten
	 * @param PrinterID Drucker ID
	 * @param Is2Store Speichern
	 */
	public List<PrintBufferDB.PrintData> CreateAllClerkReport(String StartDate, String EndDate, List<PrintBufferDB.PrintData>PrintDetail, int PrinterID, boolean Is2Store) {
		PrinterDB.PrinterData NewPrinterData;			// Bericht Drucker
		ClockLib TimeLib = new ClockLib();				// Time Lib
		long StartTime;									// Startdatum
		boolean IsFileExist;							// File ist existent
		
		// Lade Config
		ConnectionTblDB DB = new ConnectionTblDB();
		// These static values are read later by IsClerkExistToday; the terminal count is capped at
		// 11 below.
		CreateAnalyze.MaxTerminals = DB.getMaxSize();
		CreateAnalyze.HospitalityDayTime = GeneralSysPGM.getInstance().GetHospitalityStartTime();
		
		// Aktuelle Zeit
	   	long CurTime = TimeLib.GetDateInMilliSecond(TimeLib.GetCorrectHospDate(TimeLib.GetReporterDate()));
		
		// Begrenze Kassen Anzahl
		if (CreateAnalyze.MaxTerminals > 11)
			CreateAnalyze.MaxTerminals = 11;
		
		// ClerkData is shared by all instances and is rebuilt from scratch here. The loop covers
		// StartDate to EndDate inclusive and ends only when repeated increments reach EndDate
		// exactly.
		ClerkData.clear();
		// Prüfen, ob Bericht Datei Existent
	    if (FileLibrary.IsFileExist(StartDate, 17) && Is2Store == false) {
	    	// Ermittle Bericht Daten
	    	ClerkData.addAll(GetDataFromCalcFile(StartDate));
	    } else {
	    	// Ermittle Bericht Daten
	    	ClerkData.addAll(CreateAllClerkReport(StartDate));
	    	// Ermittle Zeiten
			StartTime = TimeLib.GetDateInMilliSecond(StartDate);
			// Prüfe ob Speichern
			if (CurTime > StartTime || Is2Store == true) {
				// With Is2Store the first day is always rebuilt from the journal and rewritten,
				// even if its file already exists, because StoreAllClerkReport deletes the old
				// file first.
				StoreAllClerkReport(ClerkData, StartDate);
			}
	    }
	    
	    // Weitere Tage hinzufügen
		while (EndDate.compareTo(StartDate) != 0) {
			// Each later day is stored from its own records only, not from the running total in
			// ClerkData, so every day file keeps that single day's figures.
			List<ClerkSalesDB.ClerkSalesData>NewFinData = new ArrayList<ClerkSalesDB.ClerkSalesData>();
	    	// Erhöhe Date
	    	StartDate = new ClockLib().IncrementReportDay(StartDate);
	    	
	    	// Prüfen ob Datei Existent
		    if ((IsFileExist = FileLibrary.IsFileExist(StartDate, 17)) == true) {
		    	NewFinData.addAll(GetDataFromCalcFile(StartDate));
		    } else {
		    	NewFinData.addAll(CreateAllClerkReport(StartDate));
		    }
		    
		    // Füge Einträge zusammen
		    for (ClerkSalesDB.ClerkSalesData NewData : NewFinData) {
			    boolean ItsFound = false; 
		    	for (ClerkSalesDB.ClerkSalesData SingleData : ClerkData) {
		    		// Records merge when clerk code and trimmed item text match; amount, quantity
		    		// and discount are summed, and unmatched records are appended.
		    		if (SingleData.ClerkCode.IsSame(NewData.ClerkCode) && SingleData.ItemText.trim().compareTo(NewData.ItemText.trim()) == 0) {
			      	    SingleData.Amount.Add(NewData.Amount);
			      	    SingleData.Quantity.Add(NewData.Quantity);
			      	    SingleData.Discount.Add(NewData.Discount);
			      	    ItsFound = true;
			      	    break;
		    		}
		    	}
		    	
		    	// Wurde nicht gefunden
		    	if (!ItsFound)
		    		ClerkData.add(NewData);
		    }
	    	// Ermittle Zeiten
			StartTime = TimeLib.GetDateInMilliSecond(StartDate);
			// Prüfe ob Speichern
			if (CurTime > StartTime && IsFileExist == false) {
				// Later days are written only when they lie before the current hospitality day and
				// had no file yet; unlike the first day, Is2Store does not force these to be
				// rebuilt.
				StoreAllClerkReport(NewFinData, StartDate);
			}
    	}
	    
	    // When only storing, the day files are written but no print data is added.
	    if (Is2Store == false) {
			// Drucker Type laden
			NewPrinterData = new PrinterDB.PrinterData();
			NewPrinterData.PrinterType = MainActivity.getMainContext().getString(R.string.TM_T88);
		
			// Druckdaten erstellen
			PrintDetail.addAll(new ClerkReport().CreateAllReport(2, PrinterID, NewPrinterData, ClerkData, false, false));
	    }
		
		// Report zurückgeben
		return PrintDetail;
	}
	
	/**
	 * CreateAllClerkReport
	 * 
	 * Der Alle Bediener Bericht
	 */
	public List<ClerkSalesDB.ClerkSalesData> CreateAllClerkReport(String StartDate) {
		// Only clerks with journal entries on that day at some terminal are calculated; with none,
		// the list is empty.
		AllClerkReport CalcClerkReport = new AllClerkReport();			// Berechner
		List<ClerkSalesDB.ClerkSalesData>NewClerkData = new ArrayList<ClerkSalesDB.ClerkSalesData>(); 		// Zwischen Ergebnis Liste
		List<ClerkSalesDB.ClerkSalesData>SingleClerkData;									// Bediener Daten
		List<EBCD> AllClerksNo = new ClerkDB().GetAllClerkNo();

		// Gehe alle Bediener durch
		for (int num = 0; num < AllClerksNo.size(); num++) {
			// Prüft ob Bediener gebucht hat
			if (IsClerkExistToday(StartDate, AllClerksNo.get(num))) {
				// Berechne Daten
				SingleClerkData = CalcClerkReport.CalcClerkData(AllClerksNo.get(num), StartDate);
				// Füge Daten hinzu
				NewClerkData.addAll(SingleClerkData);
			}
		}
		
		return NewClerkData;
	}

	/**
	 * CreateReport
	 * 
	 * Der Alle Bediener Bericht
	 * 
	 * @param StartDate der Start Date
	 * @param EndDate der End Date
	 */
	public List<PrintBufferDB.PrintData> CreateReport(String StartDate, String EndDate, List<PrintBufferDB.PrintData>PrintDetail, int PrinterID) {
		PrinterDB.PrinterData NewPrinterData;	// Bericht Drucker
		String CurDate;				// Aktuelles Datum

		// Daten loeschen
		ClerkData.clear();
		// Z-Nummer loeschen
		Z_Number.Clear();
		
		// Lade Drucker Typ
		NewPrinterData = new PrinterDB.PrinterData();
		
		// Aktuelles Datum
		CurDate = new ClockLib().GetBackupDate();

		// Prüfe Aktuelles Datum
		if ( CurDate.compareTo(StartDate) == 0 || CurDate.compareTo(EndDate) == 0) {
			// Live sales are only added when the current backup date is the first or last day of
			// the range; earlier days come only from files.
			ClerkData.addAll((new ClerkSalesDB()).GetSalesReport());
		}

		// Daten ermittlen
		GetDataFromFile(StartDate, ClerkData);

		// Baue Bericht
		while ( EndDate.compareTo(StartDate) != 0) {
			// Erhöhe Datum
			StartDate = new ClockLib().IncrementDate(StartDate);

			// Daten ermittlen
			GetDataFromFile(StartDate, ClerkData);
		}

		// Drucker Type laden
		NewPrinterData.PrinterType = MainActivity.getMainContext().getString(R.string.TM_T88);

		// Druckdaten erstellen
		PrintDetail.addAll(new ClerkReport().CreateAllReport(2, PrinterID, NewPrinterData, ClerkData, false, false));
		
		// Report zurückgeben
		return PrintDetail;
	}

	/**
	 * Holt die Daten aus dem File Log
	 * 
	 * @param Date Bericht Datum
	 * @param ItemData Daten
	 */
	private List<ClerkSalesDB.ClerkSalesData> GetDataFromFile(String Date, List<ClerkSalesDB.ClerkSalesData>ItemData) {
		InputStreamReader LogStream; 					// Streams
		BufferedReader buffreader; 						// Reader

		// Journal WorkDir auslesen
		String SDCardPath = (new SDCardLib()).GetSDCardPath();
		// Berichtsname laden
		String FinName = (new ReportDB()).GetReportName(17).trim();
		String NextLine; 								// Zeilen String
		boolean IsOldFile; 								// Alte Datei

		// Pruefe SDCard
		if (SDCardPath == null)
			return ItemData;

		// This reads the day folder under "Report" with the date as given, while the stored calc
		// files live under "Reporter" with the converted date.
		File LogDirectory = new File(SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//Report//"+Date);
		// Prüfen ob Verzeichniss existent
		if (!LogDirectory.exists())
			return ItemData;

		// Liste der Files
		File[] filenames = LogDirectory.listFiles();
		if (filenames == null)
			return ItemData;

		// Gehe alle Files durch
		for (File tmpf : filenames) {
			// Prüfe ob File
			if (!tmpf.isFile())
				continue;

			// Prüfe ob File Name enhalten
			if (!tmpf.getName().startsWith(FinName))
				continue;
			
			// Prüfe ob XZ Bericht
			if (tmpf.getName().contains("_X"))
				continue;
			         
			// Only files that start with the report name and contain none of "_X", "_NET" or "_ZZ"
			// are read, so X and other partial reports are not added.
			if (tmpf.getName().contains("_NET"))
				continue;
			      
			if (tmpf.getName().contains("_ZZ"))
				continue;

			LogCat.LogDebug("ReadDatei " + tmpf.toString());
			// The old-file state is reset for each file, so one old file does not affect the next.
			IsOldFile = false;

			// Dateioperationen
			try {
				// File öffnen
				LogStream = new InputStreamReader(new FileInputStream(tmpf));
				buffreader = new BufferedReader(LogStream);

				// Lesen der Daten
				NextLine = new String();
				// A non-null start value lets the loop run at least once.
				NextLine = " ";
				while (NextLine != null) {
					// Liest Zeile ein
					NextLine = buffreader.readLine();
					// Prüft of Ende erreicht ist
					if (NextLine == null)
						break;

					// Prüft die Laenge
					if (NextLine.length() == 0)
						continue;

					// Daten Extrahieren
					Scanner KeyScanner = new Scanner(NextLine);
					KeyScanner.useDelimiter("[;\n]");
					// Lese Key
					try {
					String DBString = KeyScanner.next().trim();
					// Prüft auf Blocksatz ende
					if (DBString.startsWith("-<#9000800>"))
						break;
					// Prüft auf Block Satz
					if (DBString.startsWith("-<#"))
						continue;

					// Bediener Daten extrahieren
					ClerkSalesDB.ClerkSalesData NewData = new ClerkSalesDB.ClerkSalesData();
					
					// The first token is the X counter and this second one the Z number, so after
					// a read Z_Number holds the value of the last data line read.
					Z_Number.fromFormatedString(KeyScanner.next().getBytes());
					NewData.ClerkCode.fromFormatedString(KeyScanner.next().getBytes());
					NewData.ItemText = KeyScanner.next().trim();
					NewData.Quantity.fromFormatedString(KeyScanner.next().getBytes());
					NewData.Amount.fromFormatedString(KeyScanner.next().getBytes());
					NewData.PGM.fromFormatedString(KeyScanner.next().getBytes());
					NewData.ItemLink = KeyScanner.next();
					// Alte Dateien haben keinen Rabatt
					if (!IsOldFile) {
						// Files without a discount field are taken as old; from then on the rest
						// of that file skips reading a discount and leaves it at the new record's
						// initial value.
						try {
							NewData.Discount.fromFormatedString(KeyScanner.next().getBytes());
						} catch (NoSuchElementException ioe) {
							NewData.Discount.Clear();
							IsOldFile = true;
						}
					}
					KeyScanner.close();
					 
					// Daten Updaten
					boolean ItsFound = false;
					for (ClerkSalesDB.ClerkSalesData SingleData : ItemData) {
						
						if (SingleData.ClerkCode.Compare(NewData.ClerkCode) && SingleData.ItemText.trim().compareTo(NewData.ItemText) == 0) {
							SingleData.Amount.Add(NewData.Amount);
							SingleData.Quantity.Add(NewData.Quantity);
							SingleData.Discount.Add(NewData.Discount);
							ItsFound = true;
							break;
						}
					}
					
					// Wurde nicht gefunden
					if (!ItsFound)
						ItemData.add(NewData);
					} catch (NoSuchElementException e) {
						KeyScanner.close();
						e.printStackTrace();
					}
				}

				// Schließe File
				buffreader.close();

			} catch (IOException ioe) {
				// An I/O error stops only the current file; records
				// merged before it stay in ItemData and the next file is still read.
				ioe.printStackTrace();
			} catch (NoSuchElementException ioe) {
				ioe.printStackTrace();
			}

		}

		// The same list that was passed in is returned, now extended.
		return ItemData;
	}
	
	/**
	 * CreateA4Report
	 * 
	 * Erzeugt den A4 Bericht
	 */
	public GeneratePDF.PDF_ReportData CreateA4Report(String PrintStartDate, String PrintEndDate) {
		GeneratePDF.PDF_ReportData RepFinData = new GeneratePDF.PDF_ReportData();		// Berichtsdaten
		
		// Hole Report Info
		ReportCountNumber RepNumber = new ReportCountNumber(MainActivity.getMainContext());
		int CurRepCounter = RepNumber.GetRepCounter();		// Bericht Nummer
		
		// Daten mergen
		RepFinData.RepCode = 17;
		RepFinData.FromDate = PrintStartDate;
		RepFinData.ToDate = PrintEndDate;
		// Heut String
		StringBuffer ToDay = new StringBuffer();
		// Heutiges Datum
		ToDay.append((new ClockLib()).GetReporterDate());
		// Filtere ersteng
		if (ToDay.charAt(0) == '0')
			ToDay.setCharAt(0, ' ');
		
		// A date range, or a single day that is today, gets mode 4 with the running report
		// counter; a single past day gets mode 3 only when Z_Number is non-zero.
		if (!RepFinData.FromDate.equals(RepFinData.ToDate) || RepFinData.FromDate.equals(ToDay.toString())) {
			RepFinData.Mode = 4;
			RepFinData.ReportNo.SetInt(CurRepCounter);
		} else {
			// Reports merken
			if (!Z_Number.IsZero()) {
				RepFinData.Mode = 3;
				RepFinData.ReportNo.SetEBCD(Z_Number);
			} else {
				RepFinData.Mode = 4;
				RepFinData.ReportNo.SetInt(CurRepCounter);
			}
		}

    	// Bediener Finanzdaten drucken
		RepFinData.PrintDetail.addAll((new ClerkReport().CreateA4AllReport(ClerkData)));
    	
    	return RepFinData;
	}
	
	/**
	 * CreateA4Report4Scheduler
	 * 
	 * Erzeugt den A4 Bericht fuer den Scheduler
	 */
	public GeneratePDF.PDF_ReportData CreateA4Report4Scheduler() {
		GeneratePDF.PDF_ReportData RepFinData = new GeneratePDF.PDF_ReportData();		// Berichtsdaten
		
		// Daten mergen
		RepFinData.FromDate = (new ClockLib()).GetReporterDate();
		RepFinData.ToDate = RepFinData.FromDate;
		RepFinData.RepCode = 17;
		RepFinData.Mode = 5;
		// The scheduler report always covers the reporter date only and is numbered by Z_Number.
		RepFinData.ReportNo.SetEBCD(Z_Number);
		RepFinData.RepMode = RepMode;
		
		// Bediener Finanzdaten drucken
		RepFinData.PrintDetail.addAll((new ClerkReport().CreateA4AllReport(ClerkData)));
    	
    	return RepFinData;
	}
	
	/**
	 * IsClerkExistToday
	 * 
	 * Prueft ob der Bediener heute an irgend einer Kasse gearbeitet hat
	 * 
	 * @param Date Bericht Datum
	 * @param ClerkNo Bedienernummer
	 */
	private boolean IsClerkExistToday (String Date, EBCD ClerkNo) {
		// Terminals are numbered from 1 to MaxTerminals inclusive; the search stops at the first
		// terminal that has an entry, and gives false when MaxTerminals is 0.
		boolean ret = false;
		
		// Dots become dashes and spaces zeros, so a day written as " 7." becomes "07-".
		String NewDate = Date.replace('.', '-').replace(' ', '0');
		
		// Folgetag
		String NewNextDate = new ClockLib().IncrementDay(NewDate);
		
		// loop durch Kassen
		for (int count = 1; count <= CreateAnalyze.MaxTerminals; count++) {
			// prueft ob Bediener existiert
			ret = new JMemCopy(count).IsClerkExist(NewDate, NewNextDate, CreateAnalyze.HospitalityDayTime, ClerkNo);
			
			// beende Scheife
			if (ret == true)
				break;
		}

		return ret;
	}
	
	/**
	 * StoreAllClerkReport
	 * 
	 * Speichert den Bericht in den Berichts Ordner
	 * 
	 * @param AllFinData Bericht Daten
	 * @param StoreDate Bericht Datum
	 */
	private void StoreAllClerkReport(List<ClerkSalesDB.ClerkSalesData> AllFinData, String StoreDate) {
		ReportBackup WriteLog;
		StringBuffer LogFileName; 						// File-Name
		File LogFile; 									// Filehandle
		String Header;									// Daten Header

		// Header
		Header = "-<#9010017>\r\n" + (new ClockLib()).GetOnlineTime();
		
		// Klasse Initialisieren
		LogFileName = new StringBuffer();
		WriteLog = new ReportBackup();
		
		// These counters are never set here, so every record carries their initial value in the
		// first two fields; GetDataFromCalcFile skips both when reading back.
		EBCD XCounter = new EBCD(); 
		EBCD ZCounter = new EBCD();
		
		// Journal WorkDir auslesen
		String SDCardPath = (new SDCardLib()).GetSDCardPath();

		// Pruefe SDCard
		if (SDCardPath == null)
			return;

		// Prüfen wegen genug freien Speichers
		if (!(new SDCardLib()).SDHasEnoughFreeMem(SDCardPath, 10))
			return;	
		
		// Arbeitsverzeichniss anlegen
		File LogDirectory = new File(SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//Reporter//"+ClockLib.ConvDate(StoreDate));
		
		if (!LogDirectory.exists()) {
			// Erzeuge Verzeichnis
			if (!LogDirectory.mkdirs())
				return;
		}
		
		// Wandle den String um
		LogFileName.append((new ReportDB()).GetReportName(17).trim() + ".rep");
		
		// File-Handle öffnen
		LogFile = new File(LogDirectory, LogFileName.toString());
		// The old file is deleted before creating a new one, so each store replaces the day's file
		// instead of appending to it.
		if (LogFile.exists())
			LogFile.delete();

		// Wenn nicht existent, dann erzeuge
		if (!LogFile.exists()) {
			try {
				LogFile.createNewFile();
			} catch (IOException e) {
				return;
			}
		}
		
		// Füge den Reportpfad hinzu
		ScheduleReport.ReportPath.add(LogDirectory.toString() + "/" + LogFileName.toString());

    	// Schreibe Header
	    WriteLog.WriteRecordData((new DataECRHeader()).GetHeader(0).toString(), LogFile);
	    // Lines starting with "-<#", including this header and the end marker, are skipped by
	    // GetDataFromCalcFile.
	    WriteLog.WriteRecordData(Header, LogFile);

		// Schreibe Daten
		for (ClerkSalesDB.ClerkSalesData SalesData : AllFinData) {
			// Schreibe Header
			StringBuffer BackupString = new StringBuffer();
		 	
			// String aufbauen
			SalesData.Quantity.SetDpCt(4);
			// This sets the decimal places on the caller's records themselves, so the lists passed
			// in, ClerkData included, keep these settings after storing.
			SalesData.Amount.SetDpCt(EBCD.GetAmtDpCt());
		 	
			// String aufbauen
			BackupString.append(String.format("%6s;", XCounter.toString(6)));	
			BackupString.append(String.format("%6s;", ZCounter.toString(6)));
			BackupString.append(String.format("%6s;", SalesData.ClerkCode.toFormatedString(6)));
			BackupString.append(String.format(Locale.GERMAN, "%-24s;", SalesData.ItemText.trim()));
			BackupString.append(String.format("%20s;", SalesData.Quantity.toFormatedDpString(4, false)));
			BackupString.append(String.format("%20s;", SalesData.Amount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
			BackupString.append(String.format("%20s;", SalesData.PGM.toFormatedString(20)));
			BackupString.append(String.format(Locale.GERMAN, "%-24s;", SalesData.ItemLink.trim()));
			BackupString.append(String.format("%20s\r\n", SalesData.Discount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
		 	
			// Schreibe BackUp Record
			WriteLog.WriteRecordData(BackupString.toString(), LogFile);
		}
	   
		// Schreibe Block Ende
	    WriteLog.WriteRecordData("-<#end>\r\n", LogFile);
	}
	
	/**
	 * GetDataFromCalcFile
	 * 
	 * Liest den Bericht aus dem Berichts Ordner
	 * 
	 * @param Date Bericht Datum
	 */
	private List<ClerkSalesDB.ClerkSalesData> GetDataFromCalcFile(String Date) {
		InputStreamReader LogStream; 					// Streams
		BufferedReader buffreader; 						// Reader
	
		// Journal WorkDir auslesen
		String SDCardPath = (new SDCardLib()).GetSDCardPath();
	
		// Berichtsname laden
		String FinName = (new ReportDB()).GetReportName(17).trim();	
	
		// Alloziere Speicher für Berichtsdaten
		List<ClerkSalesDB.ClerkSalesData>NewFinData = new ArrayList<ClerkSalesDB.ClerkSalesData>();
		
		// Pruefe SDCard
		if (SDCardPath == null)
			return NewFinData;
	
		File LogDirectory = new File(SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//Reporter//"+ClockLib.ConvDate(Date));
		// Prüfen ob Verzeichniss existent
		if (!LogDirectory.exists())
			return NewFinData;
	
		// Liste der Files
		File[] filenames = LogDirectory.listFiles();
		if (filenames == null)
			return NewFinData;
	
		// Gehe alle Files durch
		for (File tmpf : filenames) {
			// Prüfe ob File
			if (!tmpf.isFile())
				continue;
	
			// Prüfe ob File Name enhalten
			if (!tmpf.getName().startsWith(FinName))
				continue;
			
			LogCat.LogDebug("ReadDatei " + tmpf.toString());
			try  {
				LogStream = new InputStreamReader(new FileInputStream(tmpf));
				buffreader = new BufferedReader(LogStream);
			   
			   // Lesen der Daten
			   String NextLine = new String();
			   NextLine = " ";
			   while (NextLine != null){
			     // Liest Zeile ein
			     NextLine = buffreader.readLine();
			     // Prüft of Ende erreicht ist
			     if (NextLine == null)
			       break;
			     
			     // Prüft die Laenge
			     if (NextLine.length() == 0)
			       continue;
			     
			     // Daten Extrahieren
			     Scanner KeyScanner = new Scanner(NextLine);
			     KeyScanner.useDelimiter("[;\n]");
			     // Lese Key
			     try {
			     String DBString = KeyScanner.next().trim();
			     // Prüft auf Block Satz
			     if (DBString.startsWith("-<#"))
			       continue;
			     
			     // Bediener Daten extrahieren
			     ClerkSalesDB.ClerkSalesData NewData = new ClerkSalesDB.ClerkSalesData();
			     // Z-Nummer ueberspringen
			     KeyScanner.next().getBytes();
			     NewData.ClerkCode.fromFormatedString(KeyScanner.next().getBytes());
			     NewData.ItemText = KeyScanner.next().trim();
			     NewData.Quantity.fromFormatedString(KeyScanner.next().getBytes());
			     NewData.Amount.fromFormatedString(KeyScanner.next().getBytes());
			     NewData.PGM.fromFormatedString(KeyScanner.next().getBytes());
			     NewData.ItemLink = KeyScanner.next();
			     // Here the discount is required: a line without it throws and is skipped, while
			     // the later lines of that file are still read.
			     NewData.Discount.fromFormatedString(KeyScanner.next().getBytes());

			     NewFinData.add(NewData);
			     
			     // Scanner Schließen
			     KeyScanner.close();
			     } catch (NoSuchElementException e) {
			       KeyScanner.close();
			       e.printStackTrace();
			     }
			   }
			   
			   // Schließe File
			   buffreader.close();

			} catch (IOException ioe) {
				ioe.printStackTrace();
			} catch (NoSuchElementException ioe) {
				ioe.printStackTrace();
			}
		}

		return NewFinData;
	}
}
