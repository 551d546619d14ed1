/*
 * Builds the customer group sales report as print lines, queues it on the report printer and
 * writes its header to the journal memo. StartReport finds the printer and job number, and
 * CreateReport with footer flags puts an optional logo and a date and clerk footer around the
 * lines from the list-taking overload. The result is stored through PrintBuffer before PrintQueue
 * jobs are added. Rows come from the same customer group sales table whatever IsPeriod says, and
 * here IsPeriod only feeds the header and range text.
 */
package de.gartemex.android.cashreg.Report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.customer.CustomerGroupDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.CustGroupSalesDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.pgm.CustGroupPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustGroupReport {

	public CustGroupReport() {
		super();
	}
	
	/**
	 * Skipped when Parameter is zero; otherwise it writes to the journal memo the headline, a Mode
	 * 1 header with the period flag from digit data (4,1) and a date line for report 42.
	 */
	public void Write2JMemo(EBCD Parameter)
	{
		if (!Parameter.IsZero())
		{
			ReportFMT PrintFormat = new ReportFMT(MainActivity.getMainContext().getString(R.string.UP_370));

			JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeadLine(42, true));
			JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeader(42, 1, Parameter.IsDigitData(4,1)));
			JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportDateLine());
		}
	}

	public void StartReport(int Mode, boolean DontCut ,boolean PrintHeader, boolean PrintFooter, boolean IsPeriod)
	{
		PrinterDB        CurPrinter = new PrinterDB();
		PrinterDB.PrinterData 		PrinterTypeData   = new PrinterDB.PrinterData();
		PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);

		// A DBRecNo of 0 means no report printer record was found, so nothing is built or queued.
		if (PrinterTypeData.DBRecNo==0)
			return;

		int PrinterID   = PrintQueue.GetNextJobNo();

		List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();

		PrintDetail.addAll(this.CreateReport(Mode, PrinterID, PrinterTypeData, PrintHeader,PrintFooter,IsPeriod));
		new PrintBuffer().PutDetailData(PrintDetail);

		//***Start Print
		if (Mode==1)
		{
			// No period offset is added here, so a Mode 1 job always queues with 42 whatever
			// IsPeriod is.
			int RepMode = 42; //Z-Report

			//****Für die Report-Kopie einen weiteren Ausdruck
			if (ReportMode.IsReportCopy && (!DontCut))
			{
				// With a report copy and DontCut unset, the stored lines are queued once without a
				// callback, renumbered in place to a new job number and stored again, so the
				// second, identical job is the one carrying PrintReportResult.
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
	 * Footer lines are flagged for the journal memo in every mode, unlike detail lines, which are
	 * flagged only in Mode 1.
	 */
	public List<PrintBufferDB.PrintData> CreateReport(int Mode, int PrinterID,PrinterDB.PrinterData PrinterTypeData, boolean wHeader, boolean wFooter,boolean IsPeriod)
	{
		RctMessage      RctMesg = new RctMessage();
		boolean         IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
		
		//****Index für das Journal-Memo erzeugen
		CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo,CurrentReg.GlobalIndex);

		ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
		List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();

		EBCD GrossAMT = new EBCD();

		//***Report Header
		if (wHeader)
			PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO),PrinterTypeData.PrinterType));

		//***Hole die Daten (egal für welche Periode)
		List<CustGroupSalesDB.CustGroupSaleData> SalesGroupData = new CustGroupSalesDB().GetGustGroupReport();

		//***Report Schleife erzeugen
		PrintDetail.addAll(this.CreateReport(Mode, PrinterID, PrinterTypeData, SalesGroupData, wHeader, IsPeriod, GrossAMT));

		//***Report Footer
		if (wFooter)
		{
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), true, IsTrainClerk));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,  PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true, IsTrainClerk));
		}

		return PrintDetail;
	} //end: CreateReport

	/**
	 * The headline and header print in every mode, and the header is always built with mode
	 * argument 0; only Mode 1 flags the detail lines for the journal memo.
	 */
	public List<PrintBufferDB.PrintData> CreateReport(int Mode, int PrinterID,PrinterDB.PrinterData PrinterTypeData,List<CustGroupSalesDB.CustGroupSaleData> SalesReportData, boolean wHeader,boolean IsPeriod, EBCD GrossAMT)
	{
		boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
		boolean Put2JMemo    = false;

		//****Index für das Journal-Memo erzeugen
		CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo, CurrentReg.GlobalIndex);

		//***Reportparamter für den Memo merken
		if (Mode==1)
			Put2JMemo = true;

		ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
		new SpecialChar();

		List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();

		//***Drucke Header und noch ein Paar Zeichen
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeadLine(42, wHeader), true, IsTrainClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeader(42, 0, IsPeriod), true, IsTrainClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
		
		//*****Ab hier dynamisch, hängt von Daten ab,  also flexibel
		if ((Mode==1) && (GeneralSysPGM.getInstance().IsPrintLastReportDate()))
		{
			// The range line needs Mode 1 and the system setting for printing the last report
			// date.
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportRange(42, IsPeriod), true, IsTrainClerk));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
		}

		//***Dann ein Detailteil
		for (CustGroupSalesDB.CustGroupSaleData SalesData : SalesReportData)
		{

			//****Keine Nulldatensätze sind rauszulassen
			if ((SalesData.Amount.IsZero()) && (SalesData.Discount.IsZero()))
				continue;

			///***Hole Gruppen-Infos
			CustomerGroupDB.CustGroupData CustData = new CustomerGroupDB().GetGroupByName(SalesData.GroupName);
			new CustGroupPGM();

			//****Ausgabe je nach Gruppentyp
			switch (CustData.TYPE.GetInt())
			{
				// Rows reach here only when Amount or Discount is nonzero, so a row with a
				// quantity but zero amount and discount is dropped. Only groups of type 0 print: a
				// quantity and amount line, plus an indented add-payment line when Discount is
				// nonzero. For example, amount 0 with discount 2.50 still gives both lines, while
				// other types print nothing.
				case 0: PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(SalesData.GroupName.trim(), SalesData.Quantity, SalesData.Amount), Put2JMemo, IsTrainClerk));
						if (!SalesData.Discount.IsZero())
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportOrgCharAmount("  " + new SpecialChar().GetAddPaymentString(), SalesData.Discount), Put2JMemo, IsTrainClerk));
						break;
			} //end: switch
						
		} //end: for
		
		// No dash line closes this report, only a single linefeed.
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
		
		return PrintDetail;
	} //end: CreateReport	
	
}
