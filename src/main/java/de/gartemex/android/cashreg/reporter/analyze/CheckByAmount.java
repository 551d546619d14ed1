/*
 * Builds a receipt-printer report with one line per check, showing its quantity and amount,
 * followed by a grand total line; the entries go through a check sort and then an amount sort. The
 * same data can also be rendered for an A4 PDF. CreateReport walks day by day from the start date
 * to the end date. It takes each day's entries from a per-day .rep file on the SD card when one
 * exists, otherwise from CreateAnalyze. It writes a .rep file for days before the current reporter
 * date. The merged entries live in the static AllRctData, which CreateA4Report reads, so an A4
 * report reflects only the range of the last CreateReport call. StoreReport and
 * GetDataFromCalcFile write and read the semicolon-separated file format and are shared with
 * CheckByTime.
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
import de.gartemex.android.cashreg.main.define.EIndexReg;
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
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

/**
 * Beschreibung: Erstellen des Berichts der Tische, sortiert nach Betrag
 */
public class CheckByAmount {
	/**
	 * Shared by all instances and reassigned by the sort calls; it holds the merged entries of the
	 * most recent CreateReport run for CreateA4Report to print.
	 */
	public static List<EIndexReg> AllRctData = new ArrayList<>();

	/**
	 * When Is2Store is true, nothing is added to PrintDetail: the day data is only computed and
	 * written to .rep files. Otherwise the title, body and totals are appended to PrintDetail,
	 * which is also returned.
	 */
	public List<PrintBufferDB.PrintData> CreateReport(String StartDate, String EndDate, List<PrintBufferDB.PrintData> PrintDetail, int PrinterID, boolean Is2Store) {
		ClockLib TimeLib = new ClockLib();
		CreateAnalyze RctAnalyze = new CreateAnalyze ();
		long StartTime;

		String EndDate1;
		// Both dates get spaces replaced by '0', so that the string comparison in the day loop
		// sees the same format on both sides.
		EndDate1 = EndDate.replace(' ', '0');
		String StartDate1;
		StartDate1 = StartDate.replace(' ', '0');

		// Midnight-based time of the current reporting day; a day is stored only when its date
		// lies before this.
		long CurTime = TimeLib.GetDateInMilliSecond(TimeLib.GetCorrectHospDate(TimeLib.GetReporterDate()));

		ReportFMT PrintFormat = new ReportFMT (MainActivity.getMainContext ().getString (R.string.TM_T88));

		// Cleared first, because the static list would otherwise still hold entries from an
		// earlier report.
		AllRctData.clear ();
		if (!Is2Store) {
			PrintDetail.addAll (PrintLibrary.getInstance ().Put2PrintData (0, PrintFormat.DblCharLine (SysMsg.GetPGMText (SysMsg.PGM_REPORTER_CHECK_BY_AMT)), false, false));
			PrintDetail.addAll (PrintLibrary.getInstance ().Put2PrintData (0, ReportFMT.LINEFEED (1), false, false));
		}
		// The cached file is used for the first day only when printing; a store run always
		// recomputes the day so the file gets rewritten.
		if (FileLibrary.IsFileExist (StartDate1, "CheckByAmount") && !Is2Store)
		{
			AllRctData.addAll (GetDataFromCalcFile (StartDate1, "CheckByAmount"));
		}
		else
		{
			AllRctData.addAll (RctAnalyze.GetChecksByTime (StartDate1, 30));
			// Each SortLibrary call returns a list that replaces AllRctData, so the amount sort is
			// applied to the result of the check sort.
			AllRctData = new SortLibrary().StartCheckSorting (AllRctData);
			AllRctData = new SortLibrary().StartCheckByAmountSorting (AllRctData);

			StartTime = TimeLib.GetDateInMilliSecond(StartDate1);
			// In a store run, the first day is written even when it is the current day; in a print
			// run, only past days are written.
			if (CurTime > StartTime || Is2Store)
				StoreReport (AllRctData, StartDate1, "CheckByAmount");
		}
		// Ends only when repeated IncrementReportDay calls produce exactly EndDate1; with
		// StartDate equal to EndDate the loop body never runs.
		while (EndDate1.compareTo (StartDate1) != 0)
		{
			List<EIndexReg> NewIndexData = new ArrayList<>();
			StartDate1 = new ClockLib ().IncrementReportDay (StartDate1);
			boolean IsFileExist;
			// Unlike the first day, later days reuse an existing file even in a store run, and the
			// flag keeps that file from being rewritten below.
			if (IsFileExist = FileLibrary.IsFileExist (StartDate1, "CheckByAmount"))
			{
				NewIndexData.addAll (GetDataFromCalcFile (StartDate1, "CheckByAmount"));
			}
			else
			{
				NewIndexData.addAll (RctAnalyze.GetChecksByTime (StartDate1, 30));
			}
			NewIndexData = new SortLibrary ().StartCheckSorting (NewIndexData);
			NewIndexData = new SortLibrary ().StartCheckByAmountSorting (NewIndexData);
			StartTime = TimeLib.GetDateInMilliSecond (StartDate1);
			if (CurTime > StartTime && !IsFileExist)   // Store, when File not exist and date < current date
				StoreReport (NewIndexData, StartDate1, "CheckByAmount");

			// After each day the whole merged list is sorted again, so the final order spans all
			// days, not just one day at a time.
			AllRctData.addAll (NewIndexData);
			AllRctData = new SortLibrary ().StartCheckSorting (AllRctData);
			AllRctData = new SortLibrary ().StartCheckByAmountSorting (AllRctData);
		}
		if (!Is2Store)
			PrintDetail.addAll (CreateReport (AllRctData, PrinterID, PrintFormat));

		return PrintDetail;
	}

	/**
	 * Each entry gives one line; entries with a blank name are labelled with the check-number text
	 * and the formatted check number. Entry lines go to PrinterID, while the dash line and the
	 * closing linefeed are sent with printer 0.
	 */
	public List<PrintBufferDB.PrintData> CreateReport (List<EIndexReg> IndexData, int PrinterID, ReportFMT PrintFormat) {
		EIndexReg CustData;
		EBCD AllTotalAMT = new EBCD ();
		EBCD AllTotalQTY = new EBCD ();
		SpecialChar SpcChar = new SpecialChar ();

		List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<> ();
		Iterator<EIndexReg> IndexIter = IndexData.iterator ();
		while (IndexIter.hasNext ()) {
			CustData = IndexIter.next ();
			StringBuffer DispString = new StringBuffer (PrintFormat.MaxReceiptLen);
			if (CustData.CheckName.trim ().isEmpty ()) {
				DispString.append (SpcChar.GetCheckNoString () + " " + CustData.CheckNo.toFormatedString (EIndexReg.CheckNoLen ()));
			}
			else
				DispString.append (CustData.CheckName.trim ());

			PrintDetail.addAll (PrintLibrary.getInstance ().Put2PrintData (PrinterID, PrintFormat.ReportCharQuantityAmount (DispString.toString (), CustData.TLQuantity, CustData.TLAmount), false, false));
			// The totals sum every entry in the list, so with an empty list the total line shows
			// two fresh EBCD values.
			AllTotalAMT.Add (CustData.TLAmount);
			AllTotalQTY.Add (CustData.TLQuantity);
		}
		PrintDetail.addAll (PrintLibrary.getInstance ().Put2PrintData (0, PrintFormat.PrintDashLine (), false, false));
		PrintDetail.addAll (PrintLibrary.getInstance ().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount (SpcChar.GetTotalString (), AllTotalQTY, AllTotalAMT), false, false));
		PrintDetail.addAll (PrintLibrary.getInstance ().Put2PrintData (0, ReportFMT.LINEFEED (1), false, false));

		return PrintDetail;
	}

	/**
	 * Writes the list to SD/KlarCash/<device model>/Reporter/<converted date>/<FinName>.rep. It
	 * returns silently with no file when there is no SD card, the free-memory check fails, the
	 * directory cannot be created, or the file cannot be created.
	 */
	public void StoreReport (List<EIndexReg> StoreData, String StoreDate, String FinName) {
		String Header = "-<#9010200>\r\n" +new ClockLib().GetOnlineTime();
		StringBuffer LogFileName = new StringBuffer ();
		EIndexReg Index;
		File LogDirectory;

		ReportBackup ReportBackup = new ReportBackup ();
		EBCD XCounter = new EBCD ();
		EBCD ZCounter = new EBCD ();

		String SDCardPath = new SDCardLib ().GetSDCardPath();
		if (SDCardPath == null) {
			return;    // no SDCard installed
		}
		if (!new SDCardLib ().SDHasEnoughFreeMem(SDCardPath, 10)) {
			return;    // not enough memory
		}

		LogDirectory = new File (SDCardPath + "//KlarCash//" + Build.MODEL.trim () + "//Reporter//" + ClockLib.ConvDate(StoreDate));
		if( ! LogDirectory.exists())
		{
			if (!LogDirectory.mkdirs()) return;
		}

		LogFileName.append (FinName + ".rep");
		File LogFile = new File (LogDirectory, LogFileName.toString ());
		// Any existing file is deleted, so each call replaces that day's file rather than
		// appending to it.
		if (LogFile.exists ())
		{
			LogFile.delete ();
		}
		if (!LogFile.exists ())
		{
			try {
				LogFile.createNewFile ();
			} catch (IOException e) {
				return;
			}
		}
		// Create Header
		ReportBackup.WriteRecordData (new DataECRHeader ().GetHeader (0).toString (), LogFile);
		ReportBackup.WriteRecordData(Header, LogFile);
		// The new file's path is added to ScheduleReport.ReportPath after the two header writes.
		ScheduleReport.ReportPath.add(LogDirectory.toString() + '/' + LogFileName.toString());

		Iterator<EIndexReg> FinIter = StoreData.iterator ();
		while (FinIter.hasNext ())
		{
			Index = FinIter.next ();
			StringBuffer BackupString = new StringBuffer ();
			// Sets the decimal counts on the caller's entries themselves, so the objects in the
			// list passed in (for example AllRctData) keep 4 quantity decimals and the amount
			// decimal count afterwards.
			Index.TLQuantity.SetDpCt (4);
			Index.TLAmount.SetDpCt (EBCD.GetAmtDpCt ());

			// X and Z counters are fresh EBCD values that are never changed here. Each record
			// holds seven fields: X;Z;check no;name;customer no;quantity;amount.
			BackupString.append(String.format( "%6s;", XCounter.toString(6)));
			BackupString.append(String.format( "%6s;", ZCounter.toString(6)));
			BackupString.append(Index.CheckNo.toString (EIndexReg.CheckNoLen ()) + ';');
			BackupString.append(Index.CheckName + ';');
			BackupString.append(Index.CustNumber + ';');
			BackupString.append(String.format( "%20s;",Index.TLQuantity.toFormatedDpString(4, false)));
			BackupString.append(String.format( "%20s\r\n",Index.TLAmount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));

			ReportBackup.WriteRecordData (BackupString.toString (), LogFile);
		}
		// The end marker starts with "-<#", like the header marker, so GetDataFromCalcFile skips
		// it.
		ReportBackup.WriteRecordData ("-<#end>\r\n", LogFile);
	}

	/**
	 * Reads every file in the date's directory whose name starts with FinName, not only
	 * FinName.rep, and returns their records in file-listing order. The result is empty when there
	 * is no SD card, no directory, or the listing fails.
	 */
	public List<EIndexReg>  GetDataFromCalcFile (String Date, String FinName)
	{
		EIndexReg NewIndex;
		String SDCardPath = new SDCardLib ().GetSDCardPath();
		String ReadString;
		List<EIndexReg> NewFinData = new ArrayList<>();

		if (SDCardPath == null)
			return NewFinData;

		File LogDirectory = new File (SDCardPath + "//KlarCash//" + Build.MODEL.trim () + "//Reporter//" + ClockLib.ConvDate(Date));
		if (!LogDirectory.exists())
			return NewFinData;

		File[] filenames = LogDirectory.listFiles();
		if (filenames == null)
			return NewFinData;

		for (File tmpf : filenames) {
			if (tmpf.isFile() && tmpf.getName().startsWith(FinName)) {
				LogCat.LogDebug("ReadDatei " + tmpf.toString());
				try {
					// read and convert EBCD
					InputStreamReader LogStream = new InputStreamReader (new FileInputStream (tmpf));
					BufferedReader buffreader = new BufferedReader (LogStream);
					String line = new String ();
					ReadString = " ";
					while (ReadString != null) {
						ReadString = buffreader.readLine ();
						if (ReadString != null && ReadString.length () != 0) {
							Scanner KeyScanner = new Scanner (ReadString);
							// Fields are split on ';' or newline; since readLine strips line ends,
							// the "\r" of a CRLF line stays attached to the last field.
							KeyScanner.useDelimiter ("[;\n]");
							try {
							// The first field is consumed here: marker lines are skipped, and for
							// records this field is the X counter.
							if (KeyScanner.next ().trim ().startsWith ("-<#"))
								continue;

							KeyScanner.next ();  // Z-Counter
							NewIndex = new EIndexReg ();
							NewIndex.CheckNo.fromFormatedString (KeyScanner.next ().getBytes ());
							NewIndex.CheckName = KeyScanner.next ();
							NewIndex.CustNumber = KeyScanner.next ();
							NewIndex.TLQuantity.fromFormatedString (KeyScanner.next ().getBytes ());
							NewIndex.TLAmount.fromFormatedString (KeyScanner.next ().getBytes ());
							// A line with fewer than seven fields throws NoSuchElementException
							// before this add, so that line is dropped while reading goes on.
							NewFinData.add (NewIndex);
							} catch (NoSuchElementException e) {
								KeyScanner.close ();
								e.printStackTrace ();
							}
						}
					}
					buffreader.close ();
				} catch (IOException ioe) {
					ioe.printStackTrace ();
				} catch (NoSuchElementException ioe) {
					ioe.printStackTrace ();
				}
			}
		}
		return NewFinData;
	}

	/**
	 * Renders the current AllRctData for an A4 PDF, so CreateReport must have run for the same
	 * range first.
	 */
	public GeneratePDF.PDF_ReportData CreateA4Report (String PrintStartDate, String PrintEndDate)
	{
		GeneratePDF.PDF_ReportData RepFinData = new GeneratePDF.PDF_ReportData ();
		ReportCountNumber RepNumber = new ReportCountNumber (MainActivity.getMainContext ());
		ReportFMT PrintFormat = new ReportFMT ("A4Printer");
		int CurRepCounter = RepNumber.GetRepCounter ();      // alten Z-Counter merken und holen

		RepFinData.RepCode                                   = 2008;
		RepFinData.FromDate = PrintStartDate;
		RepFinData.ToDate = PrintEndDate;

		StringBuffer ToDay = new StringBuffer ();
		ToDay.append (new ClockLib ().GetReporterDate ());
		// The reporter date gets its leading '0' turned into a space so it can be compared with
		// the space-padded dates passed in.
		if (ToDay.charAt (0) == '0')
			ToDay.setCharAt (0, ' ');
		// Only a single-day report for a day other than today gets Mode 4 and the stored report
		// counter as its number.
		if (RepFinData.FromDate.equals (RepFinData.ToDate) && !RepFinData.FromDate.equals (ToDay.toString ()))
		{
			RepFinData.Mode = 4;    // set date to single Report
			RepFinData.ReportNo.SetInt (CurRepCounter);
		}
		RepFinData.PrintDetail.addAll (CreateReport (AllRctData, 0, PrintFormat));

		return RepFinData;
	}

}
