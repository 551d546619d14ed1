/*
 * Builds the currency sales report as a list of print lines, queues it on the report printer and
 * writes its header to the journal memo. StartReport finds the printer and gets a job number, then
 * calls the six-argument CreateReport. That method puts an optional logo before the detail lines
 * made by the list-taking overload and an optional footer after them. The result is stored through
 * PrintBuffer before any PrintQueue job is added. Rows come from the period table or the current
 * currency sales table, and with the reporter licence on a scheduler run they are also copied into
 * the static fields of Currency.
 */
package de.gartemex.android.cashreg.Report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.CurrencySalesDB;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriCurrencySalesDB;
import de.gartemex.android.cashreg.database.system.CurrencyDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;
import de.gartemex.android.cashreg.reporter.reports.Currency;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CurrencyReport {

	public CurrencyReport() {
		super();
	}
	
	/**
	 * Nothing is written when Parameter is zero; otherwise a headline, a Mode 1 header and a date
	 * line for report 49 go to the journal memo, with the period flag read from digit data (4,1)
	 * of Parameter.
	 */
	public void Write2JMemo(EBCD Parameter)
	{
		if (!Parameter.IsZero())
		{
			ReportFMT PrintFormat = new ReportFMT(MainActivity.getMainContext().getString(R.string.UP_370));

			JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeadLine(49, true));
			JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeader(49, 1, Parameter.IsDigitData(4,1)));
			JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportDateLine());
		}
	}

	public void StartReport(int Mode, boolean DontCut ,boolean PrintHeader, boolean PrintFooter, boolean IsPeriod)
	{
		PrinterDB        CurPrinter = new PrinterDB();
		PrinterDB.PrinterData 		PrinterTypeData   = new PrinterDB.PrinterData();
		PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);

		// A DBRecNo of 0 means no report printer record was found, so the method returns without
		// building or queueing anything.
		if (PrinterTypeData.DBRecNo==0)
			return;

		// The job number is fetched before the report is built because every print line carries it
		// as its PrintID.
		int PrinterID   = PrintQueue.GetNextJobNo();

		List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();

		PrintDetail.addAll(this.CreateReport(Mode, PrinterID, PrinterTypeData, PrintHeader,PrintFooter,IsPeriod));
		new PrintBuffer().PutDetailData(PrintDetail);

		//***Start Print
		if (Mode==1)
		{
			// Only Mode 1 queues a job with a report mode and the PrintReportResult callback; any
			// other mode queues with report mode 0 and no callback. IsPeriod adds 1000, so a
			// period run passes 1049.
			int RepMode = 49; //Z-Report
			if (IsPeriod)
				RepMode += 1000; //Periode-Z-Report

			//****Für die Report-Kopie einen weiteren Ausdruck
			if (ReportMode.IsReportCopy && (!DontCut))
			{
				// For a report copy, unless DontCut is set, the lines already stored are queued
				// once as a plain job. The same objects are then renumbered to a fresh job number
				// and stored again, so two identical jobs print and only the second carries the
				// result callback.
				Iterator<PrintBufferDB.PrintData> ite = PrintDetail.iterator();
				PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, RepMode,false,null);

				PrinterID = PrintQueue.GetNextJobNo();

				//*****Auf den neuen Druckjob setzen
				while (ite.hasNext())
					ite.next().PrintID = PrinterID;

				//****Und noch zweits in die Druckertabelle (kommt neu dazu)
				new PrintBuffer().PutDetailData(PrintDetail);
			}

			PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), true, RepMode,DontCut,ReportMode.PrintReportResult);
		}
		else
			PrintQueue.AddJob(PrinterID,MainActivity.getMainContext().getString(R.string.REPORTPRINTER),false,0,DontCut,null);
	} //end: StartReport


	/**
	 * Footer lines are always flagged for the journal memo, whatever the mode; the logo and footer
	 * are added only when wHeader and wFooter ask for them.
	 */
	public List<PrintBufferDB.PrintData> CreateReport(int Mode, int PrinterID,PrinterDB.PrinterData PrinterTypeData, boolean wHeader, boolean wFooter,boolean IsPeriod)
	{
		RctMessage      RctMesg = new RctMessage();
		boolean         IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();

		ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
		List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();

		//****Index für das Journal-Memo erzeugen
		CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo,CurrentReg.GlobalIndex);

		//***Report Header
		if (wHeader)
			PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO),PrinterTypeData.PrinterType));

		//****enthält die Hauptdaten
		CurrencySalesDB SalesDB = new CurrencySalesDB();
		PeriCurrencySalesDB P_SalesDB = new PeriCurrencySalesDB();

		List<CurrencySalesDB.CurrencySaleData> SalesReportData = new ArrayList<>();

		//****Daten holen
		if (IsPeriod)
			SalesReportData = P_SalesDB.GetCurrencyReport();
		else
			SalesReportData = SalesDB.GetCurrencyReport();


		//****Daten für die Erzeugung von Texten einfügen****
		if (MainActivity.HasReporterLicence && MainActivity.IsFromScheduler)
		{
			// The item list is cleared before refilling, so Currency holds only this run's rows;
			// the counter for report 49 is read with Mode != 0 and IsPeriod as its further
			// arguments.
			Currency.ItemData.clear();
			Currency.ItemData.addAll(SalesReportData);
			Currency.Z_Number.SetEBCD(new RepCounterDB().GetCounter(49, (Mode != 0), IsPeriod));
			Currency.RepMode = Mode;
			
		} //end if (MainActivity.HasReporterLicence && MainActivity.IsFromScheduler)
		
		//***Report Schleife erzeugen
		PrintDetail.addAll(this.CreateReport(Mode,PrinterID,PrinterTypeData,SalesReportData,wHeader,IsPeriod));
			
		//***Report Footer
		if (wFooter)
		{
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), true, IsTrainClerk));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,  PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true, IsTrainClerk));
		}

		return PrintDetail;
	} //end: CreateReport

	/**
	 * Builds the headline, header, optional range line and the lines per currency. In Mode 1 the
	 * detail and closing dash lines are also flagged for the journal memo, while linefeeds never
	 * are.
	 */
	public List<PrintBufferDB.PrintData> CreateReport(int Mode, int PrinterID,PrinterDB.PrinterData PrinterTypeData,List<CurrencySalesDB.CurrencySaleData> SalesReportData, boolean wHeader,boolean IsPeriod)
	{
		boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
		boolean Put2JMemo    = false;


		//****Index für das Journal-Memo erzeugen
		CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo,CurrentReg.GlobalIndex);

		//***Reportparamter für den Memo merken
		if (Mode==1)
			Put2JMemo = true;

		//****Daten für die Erzeugung von Texten einfügen****
		if (MainActivity.HasReporterLicence && MainActivity.IsFromScheduler)
		{
			// The counter is read again and then incremented, so under the licence-and-scheduler
			// condition Currency.Z_Number ends as the stored counter plus one (17 becomes 18),
			// even after the outer CreateReport has set it.
			Currency.Z_Number.SetEBCD(new RepCounterDB().GetCounter(49, (Mode != 0), IsPeriod));
			Currency.RepMode = Mode;
			Currency.Z_Number.Inc();
		} //end if (MainActivity.HasReporterLicence && MainActivity.IsFromScheduler)

		ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
		List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();

		//***Drucke Header und noch ein Paar Zeichen
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeadLine(49, wHeader), true, IsTrainClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));

		// The header block prints for Modes 0 and 1 only; other modes go straight from the
		// headline to the range and detail lines.
		if (Mode<=1)
		{
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeader(49, Mode, IsPeriod), true, IsTrainClerk));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
		}

		//*****Ab hier dynamisch, hängt von Daten ab,  also flexibel
		if ((Mode==1) && (GeneralSysPGM.getInstance().IsPrintLastReportDate()))
		{
			// The range line needs Mode 1 and the system setting for printing the last report
			// date.
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportRange(49,IsPeriod), true, IsTrainClerk));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
		}
		
		//***Dann ein Detailteil
		Iterator<CurrencySalesDB.CurrencySaleData> SalesDtlData = SalesReportData.iterator();
		// CurrencyID starts empty, so the first row with a nonempty currency opens a group;
		// leading rows with an empty currency get no heading and an empty Sign.
		String CurrencyID = new String();
		String Sign = new String();

		while (SalesDtlData.hasNext())
		{
			CurrencySalesDB.CurrencySaleData CurSalesData = SalesDtlData.next();

			//**** Gruppenwechsel bei neuer Währung ****
			Collator DeCollator = Collator.getInstance(Locale.GERMAN);
			// Primary strength ignores case and accent differences, so IDs such as "eur" and "EUR"
			// stay in one group; the collator is rebuilt for every row.
			DeCollator.setStrength(Collator.PRIMARY);

			// A heading prints whenever the ID differs from the previous row's, so rows must
			// arrive grouped by currency to get one heading per currency.
			if (DeCollator.compare(CurrencyID, CurSalesData.CurrencyID) != 0)
			{
				CurrencyID = CurSalesData.CurrencyID;
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(CurrencyID.trim(), false, true, 0, true), Put2JMemo, IsTrainClerk));

				//****Währungszeichen holen****
				CurrencyDB.CurrencyData CurData = new CurrencyDB().GetCurrencyByName(CurrencyID);
				// This sign is reused for every following row until the next currency change.
				Sign = CurData.Sign;
			}

			//****Keine Nulldatensätze sind rauszulassen
			if (CurSalesData.Amount.IsZero() && CurSalesData.Quantity.IsZero())
				continue;

			// Rows with both Amount and Quantity zero were skipped just above, but only after the
			// heading check, so a currency whose rows are all zero still shows its name.
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCurrencyCharQuantityAmount(CurSalesData.ItemText.trim(), CurSalesData.Quantity, CurSalesData.Amount, Sign), Put2JMemo, IsTrainClerk));
		}

		//***Abschlusslinie
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), Put2JMemo, IsTrainClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
		
		return PrintDetail;
	} //end: CreateReport
	
	
	/**
	 * Uses the same grouping, sign lookup and zero-row rules as the detail loop above, but in an
	 * A4 format. It has no headline, header or range, uses job number 0, and sets neither the
	 * journal nor the training flag.
	 */
	public List<PrintBufferDB.PrintData> CreateA4Report(List<CurrencySalesDB.CurrencySaleData> SalesReportData)
	{
		ReportFMT PrintFormat = new ReportFMT("A4Printer");
		List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();
		
		//***Dann ein Detailteil
		Iterator<CurrencySalesDB.CurrencySaleData> SalesDtlData = SalesReportData.iterator();
		String CurrencyID = new String();
		String Sign = new String();
		while (SalesDtlData.hasNext())
		{
			CurrencySalesDB.CurrencySaleData CurSalesData = SalesDtlData.next();
			
			//**** Gruppenwechsel bei neuer Währung ****
			Collator DeCollator = Collator.getInstance(Locale.GERMAN);
			DeCollator.setStrength(Collator.PRIMARY);
			
			if (DeCollator.compare(CurrencyID, CurSalesData.CurrencyID) != 0)
			{
				CurrencyID = CurSalesData.CurrencyID;
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.PrintA4Char(CurrencyID.trim()), false, false));
				
				//****Währungszeichen holen****
				CurrencyDB.CurrencyData CurData = new CurrencyDB().GetCurrencyByName(CurrencyID);
				Sign = CurData.Sign;
			}
			
			//****Keine Nulldatensätze sind rauszulassen
			if (CurSalesData.Amount.IsZero() && CurSalesData.Quantity.IsZero())
				continue;
			
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportCurrencyCharQuantityAmount(CurSalesData.ItemText.trim(), CurSalesData.Quantity, CurSalesData.Amount, Sign), false, false));
		}
		
		//***Abschlusslinie
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.PrintDashLine(), false, false));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFMT.LINEFEED(1), false, false));
		
		return PrintDetail;
	} //end: CreateA4Report
	
}
