/*
 * Builds the free-function report as a list of print lines and can queue it on the printer named
 * by the REPORTPRINTER string. StartReport looks that printer up, takes a job number, builds the
 * lines through the six-argument CreateReport, stores them in the print buffer and then queues the
 * job. The six-argument CreateReport loads rows from the period table or the current table, and
 * under the reporter licence and scheduler it also copies them into FreeFunc's static fields. It
 * then wraps the body built by the row-list overload with an optional logo and footer. Rows whose
 * amount and quantity are both zero are skipped, and every other row is formatted according to its
 * function code. CreateA4Report applies the same row rules without a job number, journal flag or
 * header.
 */
package de.gartemex.android.cashreg.Report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.FreeFuncDB;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriFreeFuncDB;
import de.gartemex.android.cashreg.database.system.CurrencyDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;
import de.gartemex.android.cashreg.reporter.reports.FreeFunc;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FreeReport {

	public FreeReport()
	{
	}
	
	/**
	 * Writes a head line, a header and a date line to the journal memo, but only when Parameter is
	 * nonzero. The header's third argument is Parameter.IsDigitData(4,1), passed on as it stands.
	 */
	public void Write2JMemo(EBCD Parameter)
	{
		if(!Parameter.IsZero())
		{
			ReportFMT PrintFormat = new ReportFMT(MainActivity.getMainContext().getString(R.string.UP_370));
			JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeadLine(2,true));
			JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeader(2,1,Parameter.IsDigitData(4,1)));
			JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportDateLine());
		}		
		
	}
	
	public void StartReport(int Mode, boolean DontCut, boolean PrintHeader, boolean PrintFooter, boolean IsPeriod)  //Z=1, JA=0
	{
		List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();
		PrinterDB CurPrinter = new PrinterDB();
		PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
		
		// GetPrinterByName fills and returns the PrinterData passed in. A DBRecNo of 0 returns
		// before any job number is taken or anything is buffered, so nothing is printed.
		PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER),PrinterTypeData);
		if(PrinterTypeData.DBRecNo == 0)return;
		
		// The job number is taken before the lines are built, because every line stores it as its
		// PrintID.
		int PrinterID = PrintQueue.GetNextJobNo();
		
		PrintDetail.addAll(CreateReport(Mode,PrinterID,PrinterTypeData,PrintHeader,PrintFooter,IsPeriod));
		// The lines are written to the print buffer before AddJob is called.
		new PrintBuffer().PutDetailData(PrintDetail);

		// Mode 1 queues its job with RepMode 2, or 1002 for a period report, and passes true and
		// ReportMode.PrintReportResult. Every other mode queues with 0 and null.
		if(Mode == 1)
		{
			int RepMode = 2;
			if(IsPeriod)RepMode += 1000;

			// When a copy is wanted and cutting is not suppressed, the first job is queued under
			// the current number. The same line objects are then given a new number and buffered
			// again, and the AddJob below prints that second set. For example, job 7 prints first
			// and job 8 follows with the same content.
			if(ReportMode.IsReportCopy && !DontCut)
			{
				Iterator<PrintBufferDB.PrintData> ite = PrintDetail.iterator();

				PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER),false,RepMode,false,null);
		
				PrinterID = PrintQueue.GetNextJobNo();
			
				  while(ite.hasNext())
				  {
					  ite.next().PrintID = PrinterID; 
				  }
				  new PrintBuffer().PutDetailData(PrintDetail);
			}
			PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER),true,RepMode,DontCut,ReportMode.PrintReportResult);//Print JMemo
		}
		else PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER),false,0,DontCut,null);
		
	}
	

	/**
	 * Assembles the whole report in order: optional logo, body, then an optional footer with date
	 * and clerk lines.
	 */
	public List<PrintBufferDB.PrintData> CreateReport(int Mode, int PrinterID, PrinterDB.PrinterData PrinterTypeData,boolean wHeader, boolean wFooter, boolean IsPeriod)  //Z=1, JA=0
	{
		List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();
		RctMessage RctMesg = new RctMessage();
		boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
		ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);

		// The overload called below makes this same MakeTblTrsIndex call again, so it runs twice
		// per report.
		CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo, CurrentReg.GlobalIndex); //new Index for Report

		if(wHeader)PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID,MainActivity.getMainContext().getString(R.string.REPORTLOGO),PrinterTypeData.PrinterType));

		List<FreeFuncDB.FreeFuncData> FreeReportData = new ArrayList<FreeFuncDB.FreeFuncData>();  
		if(IsPeriod)
		{
			PeriFreeFuncDB FreeDB = new PeriFreeFuncDB();
			FreeReportData = FreeDB.GetFreeReport();
		}
		else
		{
			FreeFuncDB FreeDB = new FreeFuncDB();
			FreeReportData = FreeDB.GetFreeReport();
		}

		// FreeData is cleared before filling so rows from an earlier run do not pile up. Report
		// counter 2 is read with Mode!=0 and IsPeriod to pick which counter value is taken.
		if(MainActivity.HasReporterLicence && MainActivity.IsFromScheduler)
		{
			FreeFunc.FreeData.clear();
			FreeFunc.FreeData.addAll(FreeReportData);

			RepCounterDB RepCont = new RepCounterDB();
			FreeFunc.Z_Number.SetEBCD( RepCont.GetCounter(2,Mode!=0,IsPeriod));
			FreeFunc.RepMode = Mode;

		}
		// This is logged whether or not Z_Number was set above.
		LogCat.LogLoxBox("FreeFunc2.Z_Number " + FreeFunc.Z_Number.toFormatedString(6));

		// With the licence and scheduler flags set, the overload reads the counter again and
		// increments it. For a stored counter of 41, this log shows 41 and the overload's log
		// shows 42.
		PrintDetail.addAll(CreateReport(Mode,PrinterID,PrinterTypeData,FreeReportData,wHeader,IsPeriod));

		// The footer lines are passed true for the third Put2PrintData argument, like the header
		// lines.
		if(wFooter)
		{
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateReportDateLine(),true,IsTrainClerk));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo),true,IsTrainClerk));
		}

		return PrintDetail;			
	}
	
	/**
	 * Formats a given row list into the report body: head line, header block, then one line per
	 * row and a closing linefeed. Item lines go to the journal memo only in mode 1. Head, header
	 * and range lines always pass true, and linefeeds always pass false.
	 */
	public List<PrintBufferDB.PrintData> CreateReport(int Mode, int PrinterID, PrinterDB.PrinterData PrinterTypeData,List<FreeFuncDB.FreeFuncData> FreeReportData,boolean wHeader, boolean IsPeriod)  //Z=1, JA=0
	{
		List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();
		boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
		ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);

		CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo, CurrentReg.GlobalIndex); //new Index for Report
		
		boolean Put2JMemo = Mode==1;

		// Z_Number ends as the stored counter plus one. For example, a counter of 41 becomes 42.
		if(MainActivity.HasReporterLicence && MainActivity.IsFromScheduler)
		{
			RepCounterDB RepCont = new RepCounterDB();
			FreeFunc.Z_Number.SetEBCD( RepCont.GetCounter(2,Mode!=0,IsPeriod));

			FreeFunc.RepMode = Mode;

			FreeFunc.Z_Number.Inc();

		}
		LogCat.LogLoxBox("FreeFunc.Z_Number " + FreeFunc.Z_Number.toFormatedString(6));

		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateReportHeadLine(2,wHeader),true,IsTrainClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1),false,IsTrainClerk));
		// Modes 0 and 1 print the header block, and mode 2 or higher skips it. The range line is
		// added only in mode 1 when the system setting asks for the last report date.
		if(Mode < 2)
		{
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateReportHeader(2,Mode,IsPeriod),true,IsTrainClerk));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1),false,IsTrainClerk));
		}
		if(Mode == 1 && GeneralSysPGM.getInstance().IsPrintLastReportDate())
		{
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateReportRange(2,IsPeriod),true,IsTrainClerk));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1),false,IsTrainClerk));
		}

		Iterator<FreeFuncDB.FreeFuncData> FreeDtlData = FreeReportData.iterator();
		while(FreeDtlData.hasNext())
		{
			FreeFuncDB.FreeFuncData CurFreeData = FreeDtlData.next();
			// A row prints if either value is nonzero. For example, quantity 3 with amount 0 still
			// gets a line.
			if(!CurFreeData.Amount.IsZero() || !CurFreeData.Quantity.IsZero())
			{
				// A PO or RC row prints with a currency sign only when its function key exists and
				// its PGMLink is non-blank and not the no-link text. The trimmed link is used as
				// the currency name. Otherwise the row falls through to the checks below.
				if(CurFreeData.FunctionCode == FuncCode.FC_PO || CurFreeData.FunctionCode == FuncCode.FC_RC)
				{
					FunctionDB.FuncPGMData FuncData = new  FunctionDB().GetFunctionKey(CurFreeData.FunctionCode,CurFreeData.FunctionID,CurFreeData.ItemText);
					if(FuncData.DBRecNo > 0 && !FuncData.PGMLink.trim().isEmpty() && !FuncData.PGMLink.equals(SysMsg.GetPGMText(SysMsg.PGM_NOLINK)))
					{
						CurrencyDB Currencycsv = new CurrencyDB();
						CurrencyDB.CurrencyData CurData = Currencycsv.GetCurrencyByName(FuncData.PGMLink.trim());
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.ReportCurrencyCharQuantityAmount(CurFreeData.ItemText,CurFreeData.Quantity,CurFreeData.Amount,CurData.Sign),Put2JMemo,IsTrainClerk));
						continue; // next dataset of loop
					}
				}
				// Currency rows look up the currency by the untrimmed ItemText.
				if(CurFreeData.FunctionCode == FuncCode.FC_CURRENCY)
				{
					CurrencyDB Currencycsv = new CurrencyDB();
					CurrencyDB.CurrencyData CurData = Currencycsv.GetCurrencyByName(CurFreeData.ItemText);
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.ReportCurrencyCharQuantityAmount(CurFreeData.ItemText,CurFreeData.Quantity,CurFreeData.Amount,CurData.Sign),Put2JMemo,IsTrainClerk));
					continue; // next dataset of loop
				}

				// Adjust and customer rows drop the amount column when the amount is zero, and
				// otherwise print both quantity and amount.
				if(CurFreeData.FunctionCode == FuncCode.FC_ADJUST || CurFreeData.FunctionCode == FuncCode.FC_CUSTOMER)
				{
					if(CurFreeData.Amount.IsZero())
					{
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.ReportCharQuantity(CurFreeData.ItemText.trim(),CurFreeData.Quantity),Put2JMemo,IsTrainClerk));
						continue; // next dataset of loop
					}
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.ReportCharQuantityAmount(CurFreeData.ItemText.trim(),CurFreeData.Quantity,CurFreeData.Amount),Put2JMemo,IsTrainClerk));
					continue; // next dataset of loop
				}

				// These function codes print only the trimmed text and the quantity. Any code not
				// matched above prints text, quantity and amount.
				if(CurFreeData.FunctionCode == FuncCode.FC_SEPCHK || CurFreeData.FunctionCode == FuncCode.FC_PLEDGE || CurFreeData.FunctionCode == FuncCode.FC_NOSALE || CurFreeData.FunctionCode == FuncCode.FC_MNYDEC || CurFreeData.FunctionCode == FuncCode.FC_PAYMENTCHG ||
						CurFreeData.FunctionCode == FuncCode.FC_NB || CurFreeData.FunctionCode == FuncCode.FC_NUMBER || CurFreeData.FunctionCode == FuncCode.FC_RECEIPT || CurFreeData.FunctionCode == FuncCode.FC_SLIP || CurFreeData.FunctionCode == FuncCode.FC_ERRCOR || CurFreeData.FunctionCode == FuncCode.FC_TBLTRS )
				{
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.ReportCharQuantity(CurFreeData.ItemText.trim(),CurFreeData.Quantity),Put2JMemo,IsTrainClerk));
				}
				else
				{
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.ReportCharQuantityAmount(CurFreeData.ItemText.trim(),CurFreeData.Quantity,CurFreeData.Amount),Put2JMemo,IsTrainClerk));
				}
			}
		}
		// A closing linefeed ends the body even when no row was printed.
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1),false,IsTrainClerk));

		return PrintDetail;			
	}
	
	/**
	 * Uses the same per-row rules as the body loop above, but with the fixed "A4Printer" format,
	 * job number 0 and both flags false. It makes no header, counter or index calls.
	 */
	public List<PrintBufferDB.PrintData> CreateA4Report(List<FreeFuncDB.FreeFuncData> FreeReportData)
	{
		List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();
		ReportFMT PrintFormat = new ReportFMT("A4Printer");

		Iterator<FreeFuncDB.FreeFuncData> FreeDtlData = FreeReportData.iterator();
		while(FreeDtlData.hasNext())
		{
			FreeFuncDB.FreeFuncData CurFreeData = FreeDtlData.next();
			if(!CurFreeData.Amount.IsZero() || !CurFreeData.Quantity.IsZero())
			{
				if(CurFreeData.FunctionCode == FuncCode.FC_PO || CurFreeData.FunctionCode == FuncCode.FC_RC)    
				{
					FunctionDB.FuncPGMData FuncData = new  FunctionDB().GetFunctionKey(CurFreeData.FunctionCode,CurFreeData.FunctionID,CurFreeData.ItemText);
					if(FuncData.DBRecNo > 0 && !FuncData.PGMLink.trim().isEmpty() && !FuncData.PGMLink.equals(SysMsg.GetPGMText(SysMsg.PGM_NOLINK)))
					{
						CurrencyDB Currencycsv = new CurrencyDB();
						CurrencyDB.CurrencyData CurData = Currencycsv.GetCurrencyByName(FuncData.PGMLink.trim());
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0,PrintFormat.ReportCurrencyCharQuantityAmount(CurFreeData.ItemText,CurFreeData.Quantity,CurFreeData.Amount,CurData.Sign),false,false));
						continue; // next dataset of loop
					}
				}
				if(CurFreeData.FunctionCode == FuncCode.FC_CURRENCY)
				{
					CurrencyDB Currencycsv = new CurrencyDB();
					CurrencyDB.CurrencyData CurData = Currencycsv.GetCurrencyByName(CurFreeData.ItemText);
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0,PrintFormat.ReportCurrencyCharQuantityAmount(CurFreeData.ItemText,CurFreeData.Quantity,CurFreeData.Amount,CurData.Sign),false,false));
					continue; // next dataset of loop
				}
				if(CurFreeData.FunctionCode == FuncCode.FC_ADJUST || CurFreeData.FunctionCode == FuncCode.FC_CUSTOMER)
				{
					if(CurFreeData.Amount.IsZero())
					{
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0,PrintFormat.ReportCharQuantity(CurFreeData.ItemText.trim(),CurFreeData.Quantity),false,false));
						continue; // next dataset of loop
					}
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0,PrintFormat.ReportCharQuantityAmount(CurFreeData.ItemText.trim(),CurFreeData.Quantity,CurFreeData.Amount),false,false));
					continue; // next dataset of loop
				}

				if(CurFreeData.FunctionCode == FuncCode.FC_SEPCHK || CurFreeData.FunctionCode == FuncCode.FC_PLEDGE || CurFreeData.FunctionCode == FuncCode.FC_NOSALE || CurFreeData.FunctionCode == FuncCode.FC_MNYDEC || CurFreeData.FunctionCode == FuncCode.FC_PAYMENTCHG ||
						CurFreeData.FunctionCode == FuncCode.FC_NB || CurFreeData.FunctionCode == FuncCode.FC_NUMBER || CurFreeData.FunctionCode == FuncCode.FC_RECEIPT || CurFreeData.FunctionCode == FuncCode.FC_SLIP || CurFreeData.FunctionCode == FuncCode.FC_ERRCOR || CurFreeData.FunctionCode == FuncCode.FC_TBLTRS )
				{
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0,PrintFormat.ReportCharQuantity(CurFreeData.ItemText.trim(),CurFreeData.Quantity),false,false));
				}
				else
				{
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0,PrintFormat.ReportCharQuantityAmount(CurFreeData.ItemText.trim(),CurFreeData.Quantity,CurFreeData.Amount),false,false));
				}
			}
		}
		return PrintDetail;
	}
}
