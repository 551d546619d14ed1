/*
 * Builds the void-sales report (report code 82) as print lines from either the current or the
 * period void-sales table, and writes a short header for it to the journal memo. StartReport looks
 * up the report printer, reserves a print job number, collects the optional logo, the body from
 * the list-taking CreateReport and the optional date and clerk footer, stores the lines in the
 * print buffer and then queues one or two jobs. The other CreateReport overload assembles the same
 * lines but returns them without buffering or queuing. CreateA4Report turns a given sales list
 * into A4 lines with job number 0 and no journal output.
 */
package de.gartemex.android.cashreg.Report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB.PrintData;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData;
import de.gartemex.android.cashreg.database.sales.VoidSalesDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriVoidSalesDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.PrinterDB.PrinterData;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.library.SortIndex;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VoidReport {
	
	/**
	 * Writes nothing when Parameter is zero; otherwise it journals the head line, a mode 1 header
	 * whose third argument is taken from Parameter.IsDigitData(4,1) (the slot CreateReport fills
	 * with IsPeriod), and the date line.
	 */
	public void Write2JMemo(final EBCD Parameter) {
		if (!Parameter.IsZero()) {
			ReportFMT PrintFormat = new ReportFMT(MainActivity.getMainContext().getString(R.string.UP_370));
			
			JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeadLine(82,true));
			JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeader(82,1,Parameter.IsDigitData(4,1)));
			JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportDateLine());

		}
	}

	/**
	 * Unlike StartReport, this neither checks the printer record number nor buffers or queues
	 * anything. The logo and body use the printer found by name, while the footer formats with the
	 * passed PrinterTypeData's printer type.
	 */
	public List<PrintData> CreateReport(final int Mode,final int PrinterID,final PrinterData PrinterTypeData,final boolean wHeader,final boolean wFooter,final boolean IsPeriod) {
		RctMessage RctMesg = new RctMessage();
		
		boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
		
		ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
		
		List<PrintData> PrintDetail = new ArrayList<PrintData>();
		
		CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo,CurrentReg.GlobalIndex);
		
		PrinterDB CurPrinter = new PrinterDB();

		PrinterData PrinterTypeData1 = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER),PrinterTypeData);
		
		if (wHeader) {
			PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID,MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData1.PrinterType));
		}
		
		VoidSalesDB SalesDB = new VoidSalesDB();
		PeriVoidSalesDB P_SalesDB = new PeriVoidSalesDB();
		List<ItemSalesData> SalesReportData = new ArrayList<ItemSalesData>();

		// Both table objects are always created, but only the one chosen by IsPeriod is read.
		if (IsPeriod) {
			SalesReportData = P_SalesDB.GetSalesReport();
		} else {
			SalesReportData = SalesDB.GetSalesReport();
		}
		
		PrintDetail.addAll(CreateReport(Mode,PrinterID,  PrinterTypeData1, SalesReportData, wHeader, IsPeriod));
		
		if (wFooter) {
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), true, IsTrainClerk));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true, IsTrainClerk));
		}
		
		return PrintDetail;
		
	}
	/**
	 * Mode 1 queues the job as a finished report with a result callback; any other mode queues a
	 * plain job. DontCut is passed to the final job and also turns off the extra copy job.
	 */
	public void StartReport(final int Mode,final boolean DontCut, final boolean PrintHeader,final boolean PrintFooter,final boolean IsPeriod) {
		
		RctMessage RctMesg = new RctMessage();
		
		boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
		
		PrinterDB CurPrinter = new PrinterDB();
		final PrinterData PrinterTypeData = new PrinterData();
		PrinterData PrinterTypeData1 = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER),PrinterTypeData);

		// A record number of 0 from the name lookup ends the call before a job number is taken, so
		// nothing is buffered or queued.
		if (PrinterTypeData1.DBRecNo == 0) {
			return;
		}
		ReportFMT PrintFormat = new ReportFMT(PrinterTypeData1.PrinterType);

		// The job number is reserved before any line is built because every PrintData carries it,
		// and the queue entry below must use the same number.
		int PrinterID = PrintQueue.GetNextJobNo();
		
		List<PrintData> PrintDetail = new ArrayList<PrintData>();
		
		if (PrintHeader) {
			PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID,MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData1.PrinterType));
		}
	
		VoidSalesDB SalesDB = new VoidSalesDB();
		PeriVoidSalesDB P_SalesDB = new PeriVoidSalesDB();
		List<ItemSalesData> SalesReportData = new ArrayList<ItemSalesData>();
		
		if (IsPeriod) {
			SalesReportData = P_SalesDB.GetSalesReport();
		} else {
			SalesReportData = SalesDB.GetSalesReport();
		}
		
		PrintDetail.addAll(CreateReport(Mode, PrinterID, PrinterTypeData1, SalesReportData, PrintHeader, IsPeriod));
		
		if (PrintFooter) {
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), true, IsTrainClerk));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true, IsTrainClerk));
		}
		
		// The lines are stored in the buffer before AddJob so the queued job can find its lines
		// under PrinterID.
		new PrintBuffer().PutDetailData(PrintDetail); // Print-Queue anhängen
		
		if (Mode == 1) {
			
			// Report code is 82 for the current table and 1082 for the period table (82 + 1000).
			int RepMode = 82;
			
			if (IsPeriod) {
				RepMode += 1000; 
			}
			
			// For a copy the same lines are queued twice: the first job is queued without the
			// callback, then a new job number is stamped onto every line and the lines are
			// buffered again under it, so the final AddJob below refers to the second set.
			if (ReportMode.IsReportCopy && !DontCut) {
				Iterator<PrintData> ite = PrintDetail.iterator();
				
				PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, RepMode, false, null);
				
				PrinterID = PrintQueue.GetNextJobNo();
				
				while (ite.hasNext()) {
					ite.next().PrintID = PrinterID;
				}
				
				new PrintBuffer().PutDetailData(PrintDetail); // Print-Queue dranhaengen
				
			}
			PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), true, RepMode, DontCut, ReportMode.PrintReportResult);
		}
		else {
			// Other modes queue with report code 0, no callback and the second argument false.
			PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, DontCut, null);
		}
	}
	
	/**
	 * Mode 1 sends the item, dash and total lines to the journal as well; the head line and header
	 * are always flagged true and the line feeds false. Mode 0 and 1 get the header, and only mode
	 * 1 may get the last-report range line.
	 */
	public List<PrintData> CreateReport(final int Mode,final int PrinterID,final PrinterData PrinterTypeData,final List<ItemSalesData> SalesReportData,final boolean wHeader,final boolean IsPeriod) {
		
		boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
		
		ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
		
		boolean Put2JMemo = false;
		
		List<PrintData> PrintDetail = new ArrayList<PrintData>();
		
		EBCD TotalAMT = new EBCD();
		EBCD TotalQTY = new EBCD();
		
		CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo,CurrentReg.GlobalIndex);
		
		SpecialChar SpcChar = new SpecialChar();
		
		if (Mode == 1) {
			Put2JMemo = true;
		}
		
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeadLine(82,wHeader), true, IsTrainClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
		
		if (Mode < 2) {
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeader(82,Mode,IsPeriod), true, IsTrainClerk));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
		}	

		// The range line also depends on the general system setting for printing the last report
		// date.
		if (Mode == 1 && GeneralSysPGM.getInstance().IsPrintLastReportDate() ) {
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportRange(82,IsPeriod), true, IsTrainClerk));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
		}
		
		Iterator<ItemSalesData> SalesDtlData = SalesReportData.iterator();
		
		while(SalesDtlData.hasNext()) {
			ItemSalesData CurSalesData = SalesDtlData.next();
			
			// A row is skipped only when both amount and quantity are zero, so a row with quantity
			// 2 and amount 0 still prints and adds 2 to the total quantity.
			if (CurSalesData.Amount.IsZero() && CurSalesData.Quantity.IsZero()) continue;
			
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(CurSalesData.ItemText.trim(),CurSalesData.Quantity,CurSalesData.Amount), Put2JMemo, IsTrainClerk));
			
			// Totals cover printed rows only; skipped rows are all-zero, so they would add nothing
			// anyway.
			TotalAMT.Add(CurSalesData.Amount);
			TotalQTY.Add(CurSalesData.Quantity);
		}
		
		// The dash line and total row are always emitted, so an empty or all-zero sales list
		// yields a total of zero quantity and zero amount.
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), Put2JMemo, IsTrainClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(SpcChar.GetTotalString().trim(),TotalQTY,TotalAMT), Put2JMemo, IsTrainClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
		
		return PrintDetail;
	}
	
	
	/**
	 * The list is group-sorted first, and each row carries the item's RandomCode; the total row
	 * passes null there. There is no head line, header, logo or footer, and every line uses job
	 * number 0 with the journal and training flags false.
	 */
	public List<PrintData> CreateA4Report(final List<ItemSalesData> SalesReportData) {
		
		ReportFMT PrintFormat = new ReportFMT("A4Printer");
		
		List<PrintData> PrintDetail = new ArrayList<PrintData>();
		
		EBCD TotalAMT = new EBCD();
		EBCD TotalQTY = new EBCD();
		
		CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo,CurrentReg.GlobalIndex);
		
		SpecialChar SpcChar = new SpecialChar();
		
		// Rows are read from the sorted list that StartGroupSorting returns, and it is that list
		// which is iterated below.
		List<ItemSalesData> SalesList  = new SortIndex().StartGroupSorting(SalesReportData);
		
		Iterator<ItemSalesData> SalesDtlData = SalesList.iterator();
		
		while(SalesDtlData.hasNext()) {
			ItemSalesData CurSalesData = SalesDtlData.next();
			
			if (CurSalesData.Amount.IsZero() && CurSalesData.Quantity.IsZero()) continue;
			
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0,PrintFormat.ReportA4CharQuantityAmount(CurSalesData.ItemText.trim(),CurSalesData.Quantity,CurSalesData.Amount,CurSalesData.RandomCode),false, false));
			
			TotalAMT.Add(CurSalesData.Amount);
			TotalQTY.Add(CurSalesData.Quantity);
		}
		
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.PrintA4DashLine(), false, false));
		// The A4 total row ends the list with no trailing line feed, unlike the body of the
		// printer report.
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportA4CharQuantityAmount(SpcChar.GetTotalString().trim(),TotalQTY,TotalAMT,null), false, false));
		return PrintDetail;
	}
	
}
