/*
 * Builds a report of checks in the order given by the sequence sort. Each check gets a heading
 * line, followed by one line per entry labelled with its customer number, and the report ends with
 * a grand total. Day-by-day loading, caching in "CheckByTime" .rep files and storing follow the
 * same scheme as CheckByAmount, whose StoreReport and GetDataFromCalcFile do the file work. The
 * merged list is kept in the static AllRctData, so CreateA4Report must follow a CreateReport call
 * for the wanted range.
 */
package de.gartemex.android.cashreg.reporter.analyze;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.library.ClockLib;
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Beschreibung: Erstellen des Berichts der Tische in zeitlicher Reihenfolge mit Gesamtsumme
 */
public class CheckByTime {
	/**
	 * Separate from CheckByAmount.AllRctData; cleared at the start of each CreateReport and read
	 * by CreateA4Report.
	 */
	public static List<EIndexReg> AllRctData = new ArrayList<>();

	/**
	 * With Is2Store true, the days are only computed and written to files and PrintDetail is
	 * returned unchanged; otherwise the title and body are appended to it.
	 */
	public List<PrintBufferDB.PrintData> CreateReport (String StartDate, String EndDate, List<PrintBufferDB.PrintData> PrintDetail, int PrinterID, boolean Is2Store) {
		CreateAnalyze RctAnalyze = new CreateAnalyze ();
		long StartTime;

		String EndDate1 = EndDate.replace (' ', '0');
		String StartDate1 = StartDate.replace (' ', '0');

		ClockLib TimeLib = new ClockLib ();
		// Used only for its file reading and writing helpers; its own static list is not touched
		// here.
		CheckByAmount CheckAmtLib = new CheckByAmount  ();

		long CurTime = TimeLib.GetDateInMilliSecond(TimeLib.GetCorrectHospDate(TimeLib.GetReporterDate()));
		ReportFMT PrintFormat = new ReportFMT (MainActivity.getMainContext ().getString (R.string.TM_T88));

		AllRctData.clear ();

		if (!Is2Store) {
			PrintDetail.addAll (PrintLibrary.getInstance ().Put2PrintData (0, PrintFormat.DblCharLine (SysMsg.GetPGMText (SysMsg.PGM_REPORTER_CHEK_BY_TIME)), false, false));
			PrintDetail.addAll (PrintLibrary.getInstance ().Put2PrintData (0, ReportFMT.LINEFEED (1), false, false));
		}

		// The first day uses the cached file only in a print run; in a store run it is recomputed
		// and rewritten.
		if (FileLibrary.IsFileExist (StartDate1, "CheckByTime") && !Is2Store) {
			AllRctData.addAll (CheckAmtLib.GetDataFromCalcFile (StartDate1, "CheckByTime"));
		}
		else {
			AllRctData.addAll (RctAnalyze.GetChecksByTime (StartDate1, 30));
			AllRctData = new SortLibrary ().StartCheckSeqSorting (AllRctData);

			StartTime = TimeLib.GetDateInMilliSecond (StartDate1);
			// Past days are always written; the current day is written only in a store run.
			if (CurTime > StartTime || Is2Store)
				CheckAmtLib.StoreReport (AllRctData, StartDate1, "CheckByTime");
		}
		// Stops only when incrementing the start date yields exactly EndDate1; equal dates skip
		// the loop.
		while (EndDate1.compareTo (StartDate1) != 0) {
			List<EIndexReg> NewIndexData = new ArrayList<>();
			StartDate1 = new ClockLib ().IncrementReportDay (StartDate1);
			boolean IsFileExist;

			// For later days an existing file is reused even in a store run and is then not
			// rewritten.
			if (IsFileExist = FileLibrary.IsFileExist (StartDate1, "CheckByTime"))
				NewIndexData.addAll (CheckAmtLib.GetDataFromCalcFile (StartDate1, "CheckByTime"));
			else
				NewIndexData.addAll (RctAnalyze.GetChecksByTime (StartDate1, 30));

			NewIndexData = new SortLibrary ().StartCheckSeqSorting (NewIndexData);
			StartTime = TimeLib.GetDateInMilliSecond (StartDate1);
			// Store, when File not exist and date < current date
			if (CurTime > StartTime && !IsFileExist)
				CheckAmtLib.StoreReport (NewIndexData, StartDate1, "CheckByTime");

			AllRctData.addAll (NewIndexData);
			AllRctData = new SortLibrary ().StartCheckSeqSorting (AllRctData);
		}
		// A final sort over the merged list; it also covers the single-day case where the loop
		// never runs.
		AllRctData = new SortLibrary ().StartCheckSeqSorting (AllRctData);

		if (!Is2Store) {
			PrintDetail.addAll (CreateReport (AllRctData, PrinterID, PrintFormat));
		}
		return PrintDetail;
	}

	/**
	 * A heading line with the check name, or the check-number label when the name is blank, is
	 * printed when an entry's check number differs from the previous entry's. Entries of one check
	 * therefore share a heading only when they are adjacent in the list.
	 */
	public List<PrintBufferDB.PrintData> CreateReport (List<EIndexReg> IndexData, int PrinterID, ReportFMT PrintFormat) {
		EIndexReg CustData;
		EBCD LastCheckNo = new EBCD ();
		EBCD AllTotalAMT = new EBCD ();
		EBCD AllTotalQTY = new EBCD ();
		SpecialChar SpcChar = new SpecialChar ();

		List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<> ();

		Iterator<EIndexReg> IndexIter = IndexData.iterator ();
		while (IndexIter.hasNext ()) {
			CustData = IndexIter.next ();
			if (!LastCheckNo.Compare (CustData.CheckNo)) {
				StringBuffer DispString = new StringBuffer (PrintFormat.MaxReceiptLen);
				if (CustData.CheckName.trim ().isEmpty ()) {
					DispString.append (SpcChar.GetCheckNoString () + " " + CustData.CheckNo.toFormatedString (EIndexReg.CheckNoLen ()));
				} else
					DispString.append (CustData.CheckName.trim ());

				PrintDetail.addAll (PrintLibrary.getInstance ().Put2PrintData (PrinterID, PrintFormat.ReportChar (DispString.toString ()), false, false));
				LastCheckNo.SetEBCD (CustData.CheckNo);
			}
			// The entry line uses the customer number as its label, and every entry's quantity and
			// amount count toward the grand total.
			PrintDetail.addAll (PrintLibrary.getInstance ().Put2PrintData (PrinterID, PrintFormat.ReportCharQuantityAmount (CustData.CustNumber, CustData.TLQuantity, CustData.TLAmount), false, false));
			AllTotalAMT.Add (CustData.TLAmount);
			AllTotalQTY.Add (CustData.TLQuantity);
		}
		PrintDetail.addAll (PrintLibrary.getInstance ().Put2PrintData (0, PrintFormat.PrintDashLine (), false, false));
		PrintDetail.addAll (PrintLibrary.getInstance ().Put2PrintData (PrinterID, PrintFormat.ReportCharQuantityAmount (SpcChar.GetTotalString (), AllTotalQTY, AllTotalAMT), false, false));
		PrintDetail.addAll (PrintLibrary.getInstance ().Put2PrintData (0, ReportFMT.LINEFEED (1), false, false));

		return PrintDetail;
	}

	/**
	 * Prints the AllRctData left by the last CreateReport on the A4 format and printer 0, under
	 * report code 2007.
	 */
	public GeneratePDF.PDF_ReportData CreateA4Report (String PrintStartDate, String PrintEndDate) {
		GeneratePDF.PDF_ReportData RepFinData = new GeneratePDF.PDF_ReportData ();
		ReportCountNumber RepNumber = new ReportCountNumber (MainActivity.getMainContext ());
		ReportFMT PrintFormat = new ReportFMT ("A4Printer");
		int CurRepCounter = RepNumber.GetRepCounter ();      // alten Z-Counter merken und holen

		RepFinData.RepCode = 2007;
		RepFinData.FromDate = PrintStartDate;
		RepFinData.ToDate = PrintEndDate;
		StringBuffer ToDay = new StringBuffer ();
		ToDay.append (new ClockLib ().GetReporterDate ());
		// A leading '0' in today's date becomes a space to match the space-padded form of the
		// dates passed in.
		if (ToDay.charAt (0) == '0')
			ToDay.setCharAt (0, ' ');
		// Only a single-day range that is not today becomes Mode 4 and carries the stored report
		// counter as its number.
		if (RepFinData.FromDate.equals (RepFinData.ToDate) && !RepFinData.FromDate.equals (ToDay.toString ())) {
			RepFinData.Mode = 4;    // set date to single Report
			RepFinData.ReportNo.SetInt (CurRepCounter);
		}

		RepFinData.PrintDetail.addAll (CreateReport (AllRctData, 0, PrintFormat));

		return RepFinData;
	}
}
