/*
 * Builds clerk sales reports as lists of print lines and, in the StartReport methods, queues them
 * on the printer named by the REPORTPRINTER resource. Each report walks the clerk report
 * definition rows from ClerkRepDefDB in their stored order and matches each row to sales records,
 * taken from the period table or the current table depending on IsPeriod. It picks a line layout
 * from the row's function code, report and record numbers and the record's PGM digit, then turns
 * each layout into PrintData through PrintLibrary. StartReport reserves a job number, fills a
 * PrintBuffer and only then calls PrintQueue.AddJob with that same number. The CreateReport
 * variants only return lines, so callers can compose them into a larger job.
 */
package de.gartemex.android.cashreg.Report;

import android.util.SparseArray;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB.PrintData;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.ClerkSalesDB;
import de.gartemex.android.cashreg.database.sales.ClerkSalesDB.ClerkSalesData;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriClerkSalesDB;
import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.database.system.ClerkDB.ClerkPGMData;
import de.gartemex.android.cashreg.database.system.ClerkRepDefDB;
import de.gartemex.android.cashreg.database.system.ClerkRepDefDB.ClerkRepData;
import de.gartemex.android.cashreg.database.system.CurrencyDB;
import de.gartemex.android.cashreg.database.system.CurrencyDB.CurrencyData;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.FunctionDB.FuncPGMData;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.PrinterDB.PrinterData;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.ClerkDataPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;
import de.gartemex.android.cashreg.reporter.reports.AllClerk;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ClerkReport {
	/**
	 * When true, definition rows with ReportNo 4 are left out of the main pass, and records whose
	 * PGM digit (1,3) is 4 are printed afterwards as a separate block under a dash line, each with
	 * its discount. It is protected and is only read in this class.
	 */
	protected boolean Optimize = true;
	
	public ClerkReport()
	{
	}

	/**
	 * Writes only the report 17 headline, header and date lines to the journal memo, with no sales
	 * lines. A zero Parameter writes nothing. The period flag for the header is read from
	 * Parameter.IsDigitData(4, 1), and Mode is passed as 1.
	 */
	public void Write2JMemo(EBCD Parameter)
	{
		if (!Parameter.IsZero())
		{
			// ReportFMT is given the UP_370 resource string here, where the other methods pass the
			// printer type.
			String ReportId = MainActivity.getMainContext().getString(R.string.UP_370);
			
			ReportFMT PrintFormat = new ReportFMT(ReportId);

			JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeadLine(17, true));
			JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeader(17, 1, Parameter.IsDigitData(4, 1)));
			JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportDateLine());
		}
	}
	
	/**
	 * Prints the report 7 lines of a single clerk to the report printer. Mode 1 also routes the
	 * detail lines to the journal memo and queues the job with a result callback. Mode 0 outside a
	 * period appends the clerk's open checks. The method returns without queueing anything when no
	 * printer record named REPORTPRINTER exists.
	 */
	public void StartReport(int Mode, EBCD ClerkNo, boolean IsPeriod)
	{
		// Every lookup below uses this copy. Each definition row ends by setting it back to
		// ClerkNo, so every lookup sees ClerkNo.
		EBCD salesClerkNo = ClerkNo;
		RctMessage RctMesg = new RctMessage();
		boolean Put2JMemo = false;
		
		// This is the training state of the clerk currently logged in, not of ClerkNo. It is
		// passed unchanged to every Put2PrintData call.
		boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
		
		// Only Mode 1 sends detail lines to the journal memo. Header and footer lines always pass
		// true, and line feeds always pass false, whatever the mode.
		if (Mode == 1)
			Put2JMemo = true;

		PrinterDB CurPrinter = new PrinterDB();
		PrinterData PrinterTypeData = new PrinterData(); 

		// GetPrinterByName fills the record it is given. A DBRecNo of 0 afterwards means no
		// printer has that name.
		PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
		
		if (PrinterTypeData.DBRecNo == 0)
			return;
		
		ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
		
		// The job number is taken first because every PrintData line carries it, and AddJob at the
		// end must name the same job.
		int PrinterID = PrintQueue.GetNextJobNo();
		
		List<PrintData> PrintDetail = new ArrayList<PrintData>();		

		// The logo message lines open the job, ahead of the headline.
		PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));
		
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeadLine(7, true), true, IsTrainClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeader(7, Mode, IsPeriod), true, IsTrainClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
		// The clerk name line goes to the journal memo only in Mode 1.
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateClerkName(ClerkNo), Put2JMemo, IsTrainClerk));
		
		
		// Both the period table and the current table are opened, and IsPeriod picks which one
		// answers each lookup.
		PeriClerkSalesDB P_SalesDB = new PeriClerkSalesDB();

		ClerkSalesDB SalesDB = new ClerkSalesDB(); 
		
		ClerkRepDefDB ItemDB = new ClerkRepDefDB();

		// The definition rows decide both which sales records are looked up and the order of the
		// printed lines.
		List<ClerkRepData> RepData = ItemDB.GetAllClerkRepData();
		ClerkRepData CurData;
		
		Iterator<ClerkRepData> ite = RepData.iterator();		
		
		// These hold running amounts for the four tender pairs of report 1. Records 3, 5, 7 and 9
		// store an amount, and the following record 4, 6, 8 or 10 subtracts its own amount and
		// prints the difference. For example, cash 100.00 on record 3 and 95.00 on record 4 leave
		// 5.00, which ChangeSign flips before printing. A zero difference is printed without the
		// flip.
		EBCD CashMnyDcAMT = new EBCD();
		EBCD ChequeMnyDcAMT = new EBCD();
		EBCD CardMnyDcAMT = new EBCD();
		EBCD CreditMnyDcAMT = new EBCD();
		
		// This variable lives outside the loop, but it is only read for ReportNo 49 rows, and the
		// switch always assigns it first.
		String ItemLink = ""; 
		
		while(ite.hasNext())
		{
			CurData = ite.next();			
			
			ClerkSalesData SalesData = null;
							
			// ReportNo 49 rows are looked up by the row's RandomCode together with a financial
			// text chosen by FunctionCode, not by the row's Text.
			if (CurData.ReportNo == 49)
			{
				// financial text record linked to the function code
				switch (CurData.FunctionCode)
				{
				case 2:
					ItemLink = new FinancialDB().GetStringRecData(7);
					break;
				case 3:
					ItemLink = new FinancialDB().GetStringRecData(5);
					break;
				case 4:
					ItemLink = new FinancialDB().GetStringRecData(9);
					break;
				default:
					ItemLink = new FinancialDB().GetStringRecData(3);					
				}// switch
				
				// Both tables take the same key, so only the source of the record changes with
				// IsPeriod.
				if (IsPeriod)
					SalesData = P_SalesDB.GetSalesRecData(salesClerkNo, CurData.RandomCode.trim(), ItemLink.trim());
				else
					SalesData = SalesDB.GetSalesRecData(salesClerkNo, CurData.RandomCode.trim(), ItemLink.trim());
			}// if
			else
			if (CurData.ReportNo == 4)
			{ 
				// With Optimize set, ReportNo 4 rows are skipped here and printed later in the
				// trailing block. Otherwise they are looked up by Text plus RandomCode.
				if (Optimize)
					continue;
				
				if (IsPeriod)
					SalesData = P_SalesDB.GetSalesRecData(salesClerkNo, CurData.Text.trim(), CurData.RandomCode.trim());
				else
					SalesData = SalesDB.GetSalesRecData(salesClerkNo, CurData.Text.trim(), CurData.RandomCode.trim());
			}// if
			else
			{
				// All other rows are looked up by their Text alone.
				if (IsPeriod)
					SalesData = P_SalesDB.GetSalesRecData(salesClerkNo, CurData.Text.trim());
				else
					SalesData = SalesDB.GetSalesRecData(salesClerkNo, CurData.Text.trim());
			}// if			
			
			
			
			// SalesData is used without a null check, so GetSalesRecData has to return a record
			// object. A DBRecNo of 0 marks that no record matched, and nothing is printed for the
			// row.
			if (SalesData.DBRecNo > 0)
			{
				// A record with zero amount and zero quantity is dropped. The continue also skips
				// the tender switch, so for example a zero record 3 leaves CashMnyDcAMT at its
				// current value.
				if (SalesData.Amount.IsZero() && SalesData.Quantity.IsZero())
					continue;
									
				// For FC_PO and FC_RC rows the function key record is read. When its PGMLink names
				// a currency, the line is printed with that currency's sign and the row ends at
				// the continue below.
				if (CurData.FunctionCode == FuncCode.FC_PO || CurData.FunctionCode == FuncCode.FC_RC)
				{
					FunctionDB FuncDB = new FunctionDB();

					FuncPGMData FuncData = FuncDB.GetFunctionKey(CurData.FunctionCode, CurData.FunctionID);

					if (FuncData.DBRecNo > 0)
					{

						if (!FuncData.PGMLink.trim().isEmpty())
						{
							CurrencyDB CurrencyDB = new CurrencyDB();
							CurrencyData MyCurData = CurrencyDB.GetCurrencyByName(FuncData.PGMLink.trim());

							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCurrencyCharQuantityAmount(SalesData.ItemText, SalesData.Quantity, SalesData.Amount,MyCurData.Sign), Put2JMemo, IsTrainClerk));
							
							salesClerkNo = ClerkNo;
							
							continue;
						}// if
					} else
					{
						// When no function key record is found, this line is printed and the row
						// still goes on to the layout checks that follow.
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(SalesData.ItemText.trim(), SalesData.Quantity, SalesData.Amount), Put2JMemo, IsTrainClerk));
					}// if

				}// if

				// Record 12 of report 1 prints quantity only, with no amount column.
				if (CurData.ReportNo == 1 && CurData.RecordNo == 12)				
				{
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantity(SalesData.ItemText.trim(), SalesData.Quantity), Put2JMemo, IsTrainClerk));
				}// if						
				else
				{
					// A PGM digit (1,3) of 49 marks a record whose ItemText names a currency. The
					// line then uses the definition row's Text and the currency sign. When no
					// currency matches, the row prints nothing.
					if (SalesData.PGM.GetDigitData(1, 3) == 49)
					{
						CurrencyDB CurrencyDB = new CurrencyDB();
						CurrencyData FuncData = CurrencyDB.GetCurrencyByName(SalesData.ItemText.trim());
						
						if (FuncData.DBRecNo > 0)
						{
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCurrencyCharQuantityAmount(CurData.Text.trim(), SalesData.Quantity, SalesData.Amount, FuncData.Sign), Put2JMemo, IsTrainClerk));
						}// if
					}// if
					else
					{					
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(SalesData.ItemText.trim(), SalesData.Quantity, SalesData.Amount), Put2JMemo, IsTrainClerk));
					}// if
				}// if
					
				// Tender amounts are tracked only for report 1 rows. The stored value comes from
				// the matching record's Amount, so the odd record must come before its even
				// partner in the definition order.
				if (CurData.ReportNo == 1)
				{
					switch (CurData.RecordNo)
					{
					case 3: // Cash
						CashMnyDcAMT.SetEBCD(SalesData.Amount);
						break;
						
					case 4: // Cash Difference
						CashMnyDcAMT.Sub(SalesData.Amount);
						
						if (!CashMnyDcAMT.IsZero())
							CashMnyDcAMT.ChangeSign();
						
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharAmount(new SpecialChar().GetDifferenceString(), CashMnyDcAMT), Put2JMemo, IsTrainClerk));
						break;
						
					case 5: // Credit
						CreditMnyDcAMT.SetEBCD(SalesData.Amount);
						break;
					
					case 6: // Credit difference
						CreditMnyDcAMT.Sub(SalesData.Amount);
						
						if (!CreditMnyDcAMT.IsZero())
							CreditMnyDcAMT.ChangeSign();
						
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharAmount(new SpecialChar().GetDifferenceString(), CreditMnyDcAMT), Put2JMemo, IsTrainClerk));
						break;

					case 7:
						ChequeMnyDcAMT.SetEBCD(SalesData.Amount);
						break;
	
					case 8:
						ChequeMnyDcAMT.Sub(SalesData.Amount);
						
						if (!ChequeMnyDcAMT.IsZero())
							ChequeMnyDcAMT.ChangeSign();
						
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharAmount(new SpecialChar().GetDifferenceString(), ChequeMnyDcAMT), Put2JMemo, IsTrainClerk));
						break;
	
					case 9:
						CardMnyDcAMT.SetEBCD(SalesData.Amount);
						break;
	
					case 10:
						CardMnyDcAMT.Sub(SalesData.Amount);
						
						if (!CardMnyDcAMT.IsZero())
							CardMnyDcAMT.ChangeSign();
						
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharAmount(new SpecialChar().GetDifferenceString(), CardMnyDcAMT), Put2JMemo, IsTrainClerk));
						break;
						
					}// switch
				}// if
			}// if end
						
			// This restores the lookup clerk before the next definition row.
			salesClerkNo = ClerkNo;
		}// while end
		
		// The trailing block prints every record of the clerk whose PGM digit (1,3) is 4, in the
		// order GetSalesReport returns them. TotalDiscQTY is never changed, so discount lines
		// carry a zero quantity.
		if (Optimize)
		{ 
			SpecialChar SpcChar = new SpecialChar();
			EBCD TotalDiscQTY = new EBCD();
			boolean IsFirst = true;

			List<ClerkSalesData> ItemSalesData = null;
			
			if (IsPeriod)
				ItemSalesData = P_SalesDB.GetSalesReport(ClerkNo);
			else
				ItemSalesData = SalesDB.GetSalesReport(ClerkNo);
			
			for (ClerkSalesData SalesData : ItemSalesData)
			{
				if (SalesData.PGM.GetDigitData(1, 3) == 4)
				{
					// The dash line is printed once, before the first such record. If there are
					// none, no dash line appears.
					if (IsFirst)
					{
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), Put2JMemo, IsTrainClerk));
						IsFirst = false;
					}// if
					
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(SalesData.ItemText.trim(), SalesData.Quantity, SalesData.Amount), Put2JMemo, IsTrainClerk));

					// The discount line is indented by two spaces and only follows records with a
					// nonzero Discount.
					if (!SalesData.Discount.IsZero())
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount("  "+SpcChar.GetDiscountString(), TotalDiscQTY, SalesData.Discount), Put2JMemo, IsTrainClerk));
				}// if
			}// for
		}// if
		
		// Open checks are added only for Mode 0 outside a period. They share this job's number and
		// printer format.
		if (Mode == 0 && !IsPeriod)
		{
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
			
			OpenCheckReport OCheckReport = new OpenCheckReport();
			
			PrintDetail.addAll(OCheckReport.StartReportByClerk(ClerkNo, PrinterID, PrinterTypeData));			
		}// if		
		
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), true, IsTrainClerk));
		// The footer names the SecretNo of the clerk held by ClerkKey, which is the operator, not
		// the reported ClerkNo.
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true, IsTrainClerk));		

		PrintBuffer PrBuffer = new PrintBuffer();
		
		// The buffer is filled before AddJob, so the job's lines are already stored when it is
		// queued.
		PrBuffer.PutDetailData(PrintDetail);
		
		if (Mode == 1)
		{	
			// Report mode 7 becomes 1007 for a period report. Only Mode 1 passes a mode and the
			// PrintReportResult callback.
			int RepMode = 7; 
			
			if (IsPeriod)
				RepMode = RepMode + 1000;				
			
			PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), true, RepMode, false,ReportMode.PrintReportResult);								
		}// if
		else
			PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null);
	}// StartReport
	
	
	/**
	 * Prints report 17 for all clerks through CreateReport, with the same printer lookup, job
	 * number and buffer-then-queue order as the single-clerk StartReport. DontCut goes to AddJob.
	 * PrintHeader and PrintFooter decide whether the logo and the footer lines are included.
	 */
	public void StartReport(int Mode, boolean DontCut, boolean PrintHeader, boolean PrintFooter, boolean IsPeriod)
	{
		PrinterDB CurPrinter = new PrinterDB();
		PrinterData PrinterTypeData = new PrinterData(); 

		PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
		
		if (PrinterTypeData.DBRecNo == 0)
			return;
		
		int PrinterID = PrintQueue.GetNextJobNo();
				
		// The returned list is copied into a new ArrayList before it is handed to the buffer.
		List<PrintData> PrintDetail = new ArrayList<PrintData>(CreateReport(Mode, PrinterID, PrinterTypeData, PrintHeader, PrintFooter,IsPeriod));
			
		PrintBuffer PrBuffer = new PrintBuffer();

		PrBuffer.PutDetailData(PrintDetail);
		
		if (Mode == 1)
		{	
			// Report mode 17 becomes 1017 for a period report.
			int RepMode = 17;
			
			if (IsPeriod)
				RepMode = RepMode + 1000;
			
			PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), true, RepMode, DontCut, ReportMode.PrintReportResult);								
		}// if
		else
			PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, DontCut, null);

		
	}// StartReport

	/**
	 * Returns report 17 lines for every clerk number in ClerkDB, looking up each definition row
	 * per clerk. A clerk's name line appears only before that clerk's first record with a nonzero
	 * amount or quantity, so clerks without activity print nothing. When HasReporterLicence and
	 * IsFromScheduler are both set, the found records are also collected into the static
	 * AllClerk.ClerkData.
	 */
	public List<PrintData> CreateReport(int Mode, int PrinterID, PrinterData PrinterTypeData, boolean wHeader, boolean wFooter, boolean IsPeriod)
	{		
		RctMessage RctMesg = new RctMessage();				
		boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
		ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
				
		boolean Put2JMemo = false;
		List<PrintData> PrintDetail = new ArrayList<PrintData>();		

		CurrentReg CurReg = CurrentReg.getInstance();
		
		// The table transfer index is built once, before the clerk loop, from the operator's
		// SecretNo and CurrentReg.GlobalIndex.
		CurReg.MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo, CurrentReg.GlobalIndex);
		
		if (Mode == 1)
			Put2JMemo = true;
		
		if (wHeader)
			PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));
		
		// The headline and the header always go to the journal memo regardless of Mode. wHeader
		// only decides the logo and is passed on to the headline.
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeadLine(17, wHeader), true, IsTrainClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeader(17, Mode, IsPeriod), true, IsTrainClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));

		// The range line appears only for Mode 1, and only when the system program enables
		// printing the last report date.
		if (Mode == 1 && GeneralSysPGM.getInstance().IsPrintLastReportDate())
		{
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportRange(17, IsPeriod), true, IsTrainClerk));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));			
		}// if

		// AllClerk holds static shared state. ClerkData is cleared here and refilled during the
		// loop, and Z_Number and RepMode are set once. For example, Mode 1 outside a period reads
		// GetCounter(17, true, false).
		if (MainActivity.HasReporterLicence && MainActivity.IsFromScheduler)
		{
			AllClerk.ClerkData.clear();
			AllClerk.Z_Number.SetEBCD(new RepCounterDB().GetCounter(17, (Mode == 0) ? false : true, IsPeriod));
			AllClerk.RepMode = Mode;
		}// if
		
		EBCD ClerkNo = new EBCD();
		
		ClerkDB AllClerks = new ClerkDB();
		List<EBCD> AllClerkNo = AllClerks.GetAllClerkNo();
		
		Iterator<EBCD> iterator = AllClerkNo.iterator();

		LogCat.LogTime("ClerkReport Start ");

		while (iterator.hasNext())
		{ 
			// New amounts and a new IsHeadPrint for each clerk keep tender differences and the
			// name line from carrying over between clerks.
			ClerkNo = new EBCD();			
			EBCD CashMnyDcAMT = new EBCD();
			EBCD ChequeMnyDcAMT = new EBCD();
			EBCD CardMnyDcAMT = new EBCD();
			EBCD CreditMnyDcAMT = new EBCD();
			
			boolean IsHeadPrint = false;

			ClerkNo.SetEBCD(iterator.next());
												
			// When HasSwissLicence is set, a clerk whose stored program marks training is skipped
			// entirely. Its lines are not printed and its records are not collected.
			if (MainActivity.HasSwissLicence)
			{				
				ClerkPGMData PGMData = new ClerkPGMData();				

				ClerkDB AllClerks1 = new ClerkDB();
				ClerkDataPGM ClerkPGM;
				
				AllClerks1.GetClerkBySecretNo(ClerkNo, PGMData);
				ClerkPGM = new ClerkDataPGM();
				ClerkPGM.ReadPGM(PGMData.ClerkPGM);

				if (ClerkPGM.IsClerkTraining())
				{
					continue;
				}// if
			}// if			
			
			ClerkSalesDB SalesDB = new ClerkSalesDB();
			ClerkSalesData SalesData = null;			
			
			PeriClerkSalesDB P_SalesDB = new PeriClerkSalesDB();
						
			ClerkRepDefDB ItemDB = new ClerkRepDefDB();		
			ClerkRepData CurData;
			
			// The definition rows are read again for each clerk.
			List<ClerkRepData> RepData = ItemDB.GetAllClerkRepData();
			Iterator<ClerkRepData> ite = RepData.iterator();
											
			while(ite.hasNext())
			{
				CurData = ite.next();
							
				if (CurData.ReportNo == 49)
				{
					String ItemLink = ""; 

					// financial text record linked to the function code
					switch (CurData.FunctionCode)
					{
					case 2:
						ItemLink = new FinancialDB().GetStringRecData(7);
						break;
					case 3:
						ItemLink = new FinancialDB().GetStringRecData(5);
						break;
					case 4:
						ItemLink = new FinancialDB().GetStringRecData(9);
						break;
					default:
						ItemLink = new FinancialDB().GetStringRecData(3);					
					}// switch
										
					if (IsPeriod)
						SalesData = P_SalesDB.GetSalesRecData(ClerkNo, CurData.RandomCode.trim(), ItemLink.trim());
					else
						SalesData = SalesDB.GetSalesRecData(ClerkNo, CurData.RandomCode.trim(), ItemLink.trim());
				}// if
				else
				if (CurData.ReportNo == 4)
				{ 
					if (Optimize)
						continue;
					
					if (IsPeriod)
						SalesData = P_SalesDB.GetSalesRecData(ClerkNo, CurData.Text.trim(), CurData.RandomCode.trim());
					else
						SalesData = SalesDB.GetSalesRecData(ClerkNo, CurData.Text.trim(), CurData.RandomCode.trim());
				}// if
				else
				{
					if (IsPeriod)
						SalesData = P_SalesDB.GetSalesRecData(ClerkNo, CurData.Text.trim());
					else
						SalesData = SalesDB.GetSalesRecData(ClerkNo, CurData.Text.trim());
				}// if
								
				if (SalesData.DBRecNo > 0)
				{
					// Unlike StartReport, zero records do not end the row here. They print nothing
					// and leave the tender amounts alone, but they still reach the AllClerk
					// collection below.
					if (!SalesData.Amount.IsZero() || !SalesData.Quantity.IsZero())
					{
						// The clerk name goes out once, before the clerk's first printed line.
						if (!IsHeadPrint)
						{						
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateClerkName(ClerkNo), Put2JMemo, IsTrainClerk));
							IsHeadPrint = true;
						}// if
						 
						// For FC_PO and FC_RC rows, a linked currency prints with its sign, and
						// the continue then also bypasses the tender switch and the AllClerk
						// collection for this row. When no function key record is found, nothing
						// is printed for the row.
						if (CurData.FunctionCode == FuncCode.FC_PO || CurData.FunctionCode == FuncCode.FC_RC)
						{
							FunctionDB FuncDB = new FunctionDB();

							FuncPGMData FuncData = FuncDB.GetFunctionKey(CurData.FunctionCode, CurData.FunctionID);

							if (FuncData.DBRecNo > 0)
							{
								if (!FuncData.PGMLink.trim().isEmpty())
								{
									CurrencyDB CurrencyDB = new CurrencyDB();
									CurrencyData MyCurData = CurrencyDB.GetCurrencyByName(FuncData.PGMLink.trim());

									PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCurrencyCharQuantityAmount(SalesData.ItemText, SalesData.Quantity, SalesData.Amount, MyCurData.Sign), Put2JMemo, IsTrainClerk));
									
									continue;
								}// if
								
								// When the function key has no currency link, record 12 of report
								// 1 prints quantity only and other rows print quantity and amount.
								if (CurData.ReportNo == 1 && CurData.RecordNo == 12)				
								{
									PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantity(SalesData.ItemText.trim(), SalesData.Quantity), Put2JMemo, IsTrainClerk));
								}// if						
								else
								{
									PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(SalesData.ItemText.trim(), SalesData.Quantity, SalesData.Amount), Put2JMemo, IsTrainClerk));
								}// if
							}// if
						}// if
						else
						if (SalesData.PGM.GetDigitData(1, 3) == 49)
						{
							CurrencyDB CurrencyDB = new CurrencyDB();
							CurrencyData FuncData = CurrencyDB.GetCurrencyByName(SalesData.ItemText.trim());
							
							if (FuncData.DBRecNo > 0)
							{
								PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCurrencyCharQuantityAmount(CurData.Text.trim(), SalesData.Quantity, SalesData.Amount, FuncData.Sign), Put2JMemo, IsTrainClerk));														
							}// if
						}// if	
						else
						if (CurData.FunctionCode == FuncCode.FC_SEPCHK || CurData.FunctionCode == FuncCode.FC_NB || CurData.FunctionCode == FuncCode.FC_NUMBER || CurData.FunctionCode == FuncCode.FC_RECEIPT || CurData.FunctionCode == FuncCode.FC_ERRCOR ||
							CurData.FunctionCode == FuncCode.FC_PLEDGE || CurData.FunctionCode == FuncCode.FC_NOSALE || CurData.FunctionCode == FuncCode.FC_MNYDEC || CurData.FunctionCode == FuncCode.FC_PAYMENTCHG || CurData.FunctionCode == FuncCode.FC_SLIP ||
							CurData.FunctionCode == FuncCode.FC_TBLTRS)
						{
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantity(SalesData.ItemText.trim(), SalesData.Quantity), Put2JMemo, IsTrainClerk));
						}// if
						else
						{		
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(SalesData.ItemText.trim(), SalesData.Quantity, SalesData.Amount), Put2JMemo, IsTrainClerk));
						}// if
	
						// The tender pairs work as in StartReport, but the amounts are reset for
						// each clerk.
						if (CurData.ReportNo == 1)
						{
							switch (CurData.RecordNo)
							{
							case 3: // Cash
								CashMnyDcAMT.SetEBCD(SalesData.Amount);
								break;
							case 4: // Cash Difference
								CashMnyDcAMT.Sub(SalesData.Amount);
								
								if (!CashMnyDcAMT.IsZero())
									CashMnyDcAMT.ChangeSign();
								
								PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharAmount(new SpecialChar().GetDifferenceString(), CashMnyDcAMT), Put2JMemo, IsTrainClerk));
								break;
							case 5: // Credit
								CreditMnyDcAMT.SetEBCD(SalesData.Amount);
								break;
							case 6: // Credit difference
								CreditMnyDcAMT.Sub(SalesData.Amount);
								
								if (!CreditMnyDcAMT.IsZero())
									CreditMnyDcAMT.ChangeSign();
								
								PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharAmount(new SpecialChar().GetDifferenceString(), CreditMnyDcAMT), Put2JMemo, IsTrainClerk));
								break;

							case 7:
								ChequeMnyDcAMT.SetEBCD(SalesData.Amount);
								break;
				
							case 8:
								ChequeMnyDcAMT.Sub(SalesData.Amount);
								
								if (!ChequeMnyDcAMT.IsZero())
									ChequeMnyDcAMT.ChangeSign();
								
								PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharAmount(new SpecialChar().GetDifferenceString(), ChequeMnyDcAMT), Put2JMemo, IsTrainClerk));
								break;
			
							case 9:
								CardMnyDcAMT.SetEBCD(SalesData.Amount);
								break;
								
							case 10:
								CardMnyDcAMT.Sub(SalesData.Amount);
								
								if (!CardMnyDcAMT.IsZero())
									CardMnyDcAMT.ChangeSign();
								
								PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharAmount(new SpecialChar().GetDifferenceString(), CardMnyDcAMT), Put2JMemo, IsTrainClerk));
								break;
								
							}// switch
						}// if
					}// if
				
					// Every matched record is collected, including records with zero amount and
					// zero quantity, as long as the row was not ended by the currency continue.
					if (MainActivity.HasReporterLicence && MainActivity.IsFromScheduler)
						AllClerk.ClerkData.add(SalesData);
				}// if
			}// while ite
			
			// The trailing digit-4 block runs per clerk, and its records are also collected when
			// the scheduler flags are set.
			if (Optimize)
			{ 
				SpecialChar SpcChar = new SpecialChar();
				EBCD TotalDiscQTY = new EBCD();
				boolean IsFirst = true;

				List<ClerkSalesData> ItemSalesData = null;
				
				if (IsPeriod)
					ItemSalesData = P_SalesDB.GetSalesReport(ClerkNo);
				else
					ItemSalesData = SalesDB.GetSalesReport(ClerkNo);
				
				for (ClerkSalesData SalesData1 : ItemSalesData)
				{
					if (SalesData1.PGM.GetDigitData(1, 3) == 4)
					{
						if (IsFirst)
						{
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), Put2JMemo, IsTrainClerk));
							IsFirst = false;
						}// if
						
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(SalesData1.ItemText.trim(), SalesData1.Quantity, SalesData1.Amount), Put2JMemo, IsTrainClerk));
	
						if (!SalesData1.Discount.IsZero())
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount("  "+SpcChar.GetDiscountString(), TotalDiscQTY, SalesData1.Discount), Put2JMemo, IsTrainClerk));

						if (MainActivity.HasReporterLicence && MainActivity.IsFromScheduler)
							AllClerk.ClerkData.add(SalesData1);
					}// if
				}// for
			}// if			
			
			// The closing dash line and line feed are printed only for clerks that got a name
			// line.
			if (IsHeadPrint)
			{
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), Put2JMemo, IsTrainClerk));
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
			}// if
		}// while iterator
		
		LogCat.LogTime("ClerkReport End ");
				
		// The footer names the operator's SecretNo, not any reported clerk.
		if (wFooter)
		{
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), true, IsTrainClerk));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true, IsTrainClerk));
		}
		
		return PrintDetail;
	}
	
	
	/**
	 * Returns report 7 lines for one clerk from a list of records supplied by the caller, so
	 * nothing is read from the sales tables. Each definition row scans the whole list, which means
	 * output follows the definition order, and a record that matches several rows prints once per
	 * row. No tender difference lines are produced here.
	 */
	public List<PrintData>  CreateReport(int Mode, int PrinterID,PrinterData PrinterTypeData ,List<ClerkSalesData> SalesReportData, boolean wHeader, boolean IsPeriod, EBCD ClerkNo)
	{		
		ClerkSalesData SalesData = null;
				
		boolean Put2JMemo = false;
		boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
		
		if (Mode == 1)
			Put2JMemo = true;

		ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
		
		List<PrintData> PrintDetail = new ArrayList<PrintData>();		
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeadLine(7, wHeader), true, IsTrainClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeader(7, Mode, IsPeriod), true, IsTrainClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
		
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateClerkName(ClerkNo), Put2JMemo, IsTrainClerk));

		ClerkRepDefDB ItemDB = new ClerkRepDefDB();
		List<ClerkRepData> RepData = ItemDB.GetAllClerkRepData();
												
		for (ClerkRepData ContData : RepData)
		{			
			for(int idx = 0; idx < SalesReportData.size(); idx++)
			{
				SalesData = SalesReportData.get(idx);

				// With Optimize set, digit-4 records are skipped here and printed in the trailing
				// block.
				if (SalesData.PGM.GetDigitData(1, 3) == 4)
					if  (Optimize)
						continue;
		
				// A record matches when its trimmed ItemText equals the row's Text. A currency
				// record (digit 49) also matches when its ItemText equals the row's RandomCode.
				// For example, Text "CASH" matches ItemText " CASH ".
				if ((ContData.Text.trim().equals(SalesData.ItemText.trim()) || (SalesData.PGM.GetDigitData(1, 3) == 49 && ContData.RandomCode.trim().equals(SalesData.ItemText.trim()))))
				{
					if (SalesData.Amount.IsZero() && SalesData.Quantity.IsZero())
						continue;
				 
					if (ContData.FunctionCode == FuncCode.FC_PO || ContData.FunctionCode == FuncCode.FC_RC)
					{
						FunctionDB FuncDB = new FunctionDB();

						FuncPGMData FuncData = FuncDB.GetFunctionKey(ContData.FunctionCode, ContData.FunctionID);

						// Here a missing function key record and a missing currency link are
						// treated the same. Both fall through to the record 12 or
						// quantity-and-amount layout.
						if (FuncData.DBRecNo > 0 && !FuncData.PGMLink.trim().isEmpty())
						{
							CurrencyDB CurrencyDB = new CurrencyDB();
							CurrencyData MyCurData = CurrencyDB.GetCurrencyByName(FuncData.PGMLink.trim());

							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCurrencyCharQuantityAmount(SalesData.ItemText, SalesData.Quantity, SalesData.Amount, MyCurData.Sign), Put2JMemo, IsTrainClerk));
							
							continue;
						}// if
						
						if (ContData.ReportNo == 1 && ContData.RecordNo == 12)				
						{
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantity(SalesData.ItemText.trim(), SalesData.Quantity), Put2JMemo, IsTrainClerk));
						}// if						
						else
						{
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(SalesData.ItemText.trim(), SalesData.Quantity, SalesData.Amount), Put2JMemo, IsTrainClerk));
						}// if
					}// if
					else
					if (SalesData.PGM.GetDigitData(1, 3) == 49)
					{
						CurrencyDB CurrencyDB = new CurrencyDB();
						CurrencyData FuncData = CurrencyDB.GetCurrencyByName(SalesData.ItemText.trim());
						
						if (FuncData.DBRecNo > 0)
						{
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCurrencyCharQuantityAmount(ContData.Text.trim(), SalesData.Quantity, SalesData.Amount, FuncData.Sign), Put2JMemo, IsTrainClerk));						
						}// if
					}// if	
					else
					if (ContData.FunctionCode == FuncCode.FC_SEPCHK || ContData.FunctionCode == FuncCode.FC_NB || ContData.FunctionCode == FuncCode.FC_NUMBER || ContData.FunctionCode == FuncCode.FC_RECEIPT || ContData.FunctionCode == FuncCode.FC_ERRCOR ||
						ContData.FunctionCode == FuncCode.FC_PLEDGE || ContData.FunctionCode == FuncCode.FC_NOSALE || ContData.FunctionCode == FuncCode.FC_MNYDEC || ContData.FunctionCode == FuncCode.FC_PAYMENTCHG || ContData.FunctionCode == FuncCode.FC_SLIP ||
						ContData.FunctionCode == FuncCode.FC_TBLTRS)
					{
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantity(SalesData.ItemText.trim(), SalesData.Quantity), Put2JMemo, IsTrainClerk));
					}// if
					else
					{
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(SalesData.ItemText.trim(), SalesData.Quantity, SalesData.Amount), Put2JMemo, IsTrainClerk));
					}// if
				}// if
			}// for			
		}// for
					
		// The trailing block walks the supplied list in order and prints each digit-4 record, with
		// its discount when nonzero.
		if (Optimize)
		{ 
			SpecialChar SpcChar = new SpecialChar();
			EBCD TotalDiscQTY = new EBCD();
			boolean IsFirst = true;

			for (ClerkSalesData SalesData1 : SalesReportData)
			{
				if (SalesData1.PGM.GetDigitData(1, 3) == 4)
				{
					if (IsFirst)
					{
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), Put2JMemo, IsTrainClerk));
						IsFirst = false;
					}// if
					
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(SalesData1.ItemText.trim(), SalesData1.Quantity, SalesData1.Amount), Put2JMemo, IsTrainClerk));

					if (!SalesData1.Discount.IsZero())
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount("  "+SpcChar.GetDiscountString(), TotalDiscQTY, SalesData1.Discount), Put2JMemo, IsTrainClerk));					
				}// if
			}// for
		}// if
		
		// The open check lines for ClerkNo come before the final line feed.
		if (Mode == 0 && !IsPeriod)
		{
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
			
			OpenCheckReport OCheckReport = new OpenCheckReport();
			
			PrintDetail.addAll(OCheckReport.StartReportByClerk(ClerkNo, PrinterID, PrinterTypeData));
		}// if
			
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
		
		return PrintDetail;
	}// CreateReport
	
	/**
	 * Returns report 17 lines for all clerks from one supplied list. Records are grouped per clerk
	 * in ClerkDB order and marked IsAdded as they are grouped. Records that no clerk claimed are
	 * then printed under a clerk code heading. IsAdded is only ever set true, so records that
	 * arrive already flagged are never treated as unknown. Mode 2 and above omit the report
	 * header.
	 */
	public List<PrintData>  CreateAllReport(int Mode, int PrinterID, PrinterData PrinterTypeData, List<ClerkSalesData> SalesReportData, boolean wHeader, boolean IsPeriod)
	{
		boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
		
		ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
				
		boolean Put2JMemo = false;
		List<PrintData> PrintDetail = new ArrayList<PrintData>();		
	
		CurrentReg CurReg = CurrentReg.getInstance();
		
		CurReg.MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo, CurrentReg.GlobalIndex);
				
		if (Mode == 1)
			Put2JMemo = true;
			
		// Only Z_Number and RepMode are set here. AllClerk.ClerkData is neither cleared nor filled
		// by this method.
		if (MainActivity.HasReporterLicence && MainActivity.IsFromScheduler)
		{
			AllClerk.Z_Number.SetEBCD(new RepCounterDB().GetCounter(17, (Mode == 0) ? false : true, IsPeriod));
			AllClerk.RepMode = Mode;
		}// if
				
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeadLine(17, wHeader), true, IsTrainClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
		
		if (Mode < 2)
		{
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeader(17, Mode, IsPeriod), true, IsTrainClerk));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
		}// if
		
		if (Mode == 1 && GeneralSysPGM.getInstance().IsPrintLastReportDate())
		{
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportRange(17, IsPeriod), true, IsTrainClerk));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));			
		}// if
										
		ClerkDB AllClerk1 = new ClerkDB();
		List<EBCD> AllClerkNo = AllClerk1.GetAllClerkNo();
		
		List<ClerkSalesData> SingleClerkData;					
		List<ClerkRepData> RepData = new ClerkRepDefDB().GetAllClerkRepData();
		
		
		for (EBCD SingleClerk : AllClerkNo)
		{
			SingleClerkData = new ArrayList<ClerkSalesData>();
			
			boolean IsHeadPrint = false;
			
			// Grouping scans the whole list once per clerk. IsAdded is set before the training
			// check, so records of skipped training clerks still count as known and do not appear
			// in the unknown section.
			for(int idx = 0; idx < SalesReportData.size(); idx++)
			{
				ClerkSalesData SalesData = SalesReportData.get(idx);

				if (SalesData.ClerkCode.Compare(SingleClerk))
				{
					SingleClerkData.add(SalesData);
					SalesData.IsAdded = true;
				}// if									
			}// for			
												
			if (MainActivity.HasSwissLicence)
			{				
				ClerkPGMData PGMData = new ClerkPGMData();				

				ClerkDB AllClerks1 = new ClerkDB();
				ClerkDataPGM ClerkPGM;
				
				AllClerks1.GetClerkBySecretNo(SingleClerk, PGMData);
				ClerkPGM = new ClerkDataPGM();
				ClerkPGM.ReadPGM(PGMData.ClerkPGM);

				if (ClerkPGM.IsClerkTraining())
				{
					continue;
				}// if
			}// if			
			
			for (ClerkRepData ContData : RepData)
			{							
				for(int idx = 0; idx < SingleClerkData.size(); idx++)
				{
					ClerkSalesData SalesData = SingleClerkData.get(idx);
	
					if (ContData.Text.trim().equals(SalesData.ItemText.trim()) || (SalesData.PGM.GetDigitData(1, 3) == 49 && ContData.RandomCode.trim().equals(SalesData.ItemText.trim())))
					{
						// A digit-4 record is skipped when Optimize is set, or else when the row's
						// RandomCode differs from the record's ItemLink. With Optimize off, each
						// such record therefore prints only under the row whose RandomCode equals
						// its ItemLink.
						if (SalesData.PGM.GetDigitData(1, 3) == 4 && (Optimize || (!ContData.RandomCode.trim().equals(SalesData.ItemLink.trim())) ) )
							continue;
										
						if (SalesData.Amount.IsZero() && SalesData.Quantity.IsZero())
							continue;
						
						// The name line is built from the record's ClerkCode and printed once per
						// clerk.
						if (!IsHeadPrint)
						{						
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateClerkName(SalesData.ClerkCode), Put2JMemo, IsTrainClerk));
							IsHeadPrint = true;
						}// if
										 
						// This method has no FC_PO or FC_RC currency lookup. Only digit-49 records
						// get a currency sign, and only when the currency name is found.
						if (SalesData.PGM.GetDigitData(1, 3) == 49)
						{
							CurrencyDB CurrencyDB = new CurrencyDB();
							CurrencyData FuncData = CurrencyDB.GetCurrencyByName(SalesData.ItemText.trim());
							
							if (FuncData.DBRecNo > 0)
							{
								PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCurrencyCharQuantityAmount(ContData.Text.trim(), SalesData.Quantity, SalesData.Amount, FuncData.Sign), Put2JMemo, IsTrainClerk));														
							}// if
						}// if
						else
						{
							// The listed function codes and record 12 of report 1 print quantity
							// only. Everything else prints quantity and amount.
							if (ContData.FunctionCode == FuncCode.FC_SEPCHK || ContData.FunctionCode == FuncCode.FC_NB || ContData.FunctionCode == FuncCode.FC_NUMBER || ContData.FunctionCode == FuncCode.FC_RECEIPT || ContData.FunctionCode == FuncCode.FC_ERRCOR ||
								ContData.FunctionCode == FuncCode.FC_PLEDGE || ContData.FunctionCode == FuncCode.FC_NOSALE || ContData.FunctionCode == FuncCode.FC_MNYDEC || ContData.FunctionCode == FuncCode.FC_PAYMENTCHG || ContData.FunctionCode == FuncCode.FC_SLIP ||
								ContData.FunctionCode == FuncCode.FC_TBLTRS)
							{
								PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantity(SalesData.ItemText.trim(), SalesData.Quantity), Put2JMemo, IsTrainClerk));
							}// if
							else
							if (ContData.ReportNo == 1 && ContData.RecordNo == 12)				
							{
								PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantity(SalesData.ItemText.trim(), SalesData.Quantity), Put2JMemo, IsTrainClerk));
							}// if						
							else
							{
								PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(SalesData.ItemText.trim(), SalesData.Quantity, SalesData.Amount), Put2JMemo, IsTrainClerk));
							}// if
						}// if					
					}// if
				}// for
			}// for
			
			if (Optimize)
			{ 
				SpecialChar SpcChar = new SpecialChar();
				EBCD TotalDiscQTY = new EBCD();
				boolean IsFirst = true;

				for (ClerkSalesData SalesData1 : SingleClerkData)
				{
					if (SalesData1.PGM.GetDigitData(1, 3) == 4)
					{
						if (IsFirst)
						{
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), Put2JMemo, IsTrainClerk));
							IsFirst = false;
						}// if
						
						// Unlike the other trailing blocks, this one drops digit-4 records whose
						// quantity and amount are both zero, though the dash line is still printed
						// for the first one.
						if (!SalesData1.Quantity.IsZero() || !SalesData1.Amount.IsZero())
						{
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(SalesData1.ItemText.trim(), SalesData1.Quantity, SalesData1.Amount), Put2JMemo, IsTrainClerk));

							if (!SalesData1.Discount.IsZero())
								PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount("  "+SpcChar.GetDiscountString(), TotalDiscQTY, SalesData1.Discount), Put2JMemo, IsTrainClerk));						
						}// if
					}// if
				}// for
			}// if						
			
			if (IsHeadPrint)
			{
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), Put2JMemo, IsTrainClerk));
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
			}// if
			
		}// for
		
		// sales of clerks that are not in the clerk table
		SparseArray<EBCD> UnKnownClerk = new SparseArray<EBCD>();
		
		for (ClerkSalesData SalesData : SalesReportData)
		{
			if (!SalesData.IsAdded)
			{
				LogCat.LogDebug("Unknown Clerk "+ SalesData.ClerkCode.toFormatedString(10) + " " + SalesData.ItemText + " " + SalesData.Amount.toFormatedAmountString(null)); 
				
				// SparseArray keeps one entry per integer clerk code, holding the first EBCD seen,
				// and keyAt walks the keys in ascending order. For example, unknown codes 12, 5
				// and 12 give two headings, 5 first and then 12.
				if (UnKnownClerk.get(SalesData.ClerkCode.GetInt()) == null)
				{
					UnKnownClerk.append(SalesData.ClerkCode.GetInt(), SalesData.ClerkCode);
				}// if
			}// if
		}// for
		
		for (int index = 0; index < UnKnownClerk.size(); index++)
		{
			int Key = UnKnownClerk.keyAt(index);
			EBCD ClerkNo = UnKnownClerk.get(Key);
			boolean IsHeadPrint = false;
									
			if (MainActivity.HasSwissLicence)
			{				
				ClerkPGMData PGMData = new ClerkPGMData();				

				ClerkDB AllClerks1 = new ClerkDB();
				ClerkDataPGM ClerkPGM;
				
				AllClerks1.GetClerkBySecretNo(ClerkNo, PGMData);
				ClerkPGM = new ClerkDataPGM();
				ClerkPGM.ReadPGM(PGMData.ClerkPGM);

				if (ClerkPGM.IsClerkTraining())
				{
					continue;
				}// if
			}// if			
			
			// All records with this code are collected again from the full list, including zero
			// ones, and each one is logged.
			SingleClerkData = new ArrayList<ClerkSalesData>();
			
			for (ClerkSalesData SalesData : SalesReportData)
			{
				if (SalesData.ClerkCode.Compare(ClerkNo))
				{
					SingleClerkData.add(SalesData);
				}// if
			}// for
			
			for (ClerkSalesData SalesData : SingleClerkData)
			{
				LogCat.LogDebug("Single Unknown Clerk "+ SalesData.ClerkCode.toFormatedString(10) + " " + SalesData.ItemText + " " + SalesData.Amount.toFormatedAmountString(null)); 
				
				// Zero records are skipped. The heading uses CreateClerkCode because there is no
				// clerk record to take a name from.
				if (!SalesData.Amount.IsZero() || !SalesData.Quantity.IsZero())
				{
					if (!IsHeadPrint)
					{						
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateClerkCode(SalesData.ClerkCode), Put2JMemo, IsTrainClerk));
						IsHeadPrint = true;
					}// if

					// A currency record prints with its ItemLink text and sign when the currency
					// is found, and otherwise as a plain quantity and amount line.
					if (SalesData.PGM.GetDigitData(1, 3) == 49)
					{
						CurrencyDB CurrencyDB = new CurrencyDB();
						CurrencyData FuncData = CurrencyDB.GetCurrencyByName(SalesData.ItemText.trim());
						
						if (FuncData.DBRecNo > 0)
						{
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCurrencyCharQuantityAmount(SalesData.ItemLink.trim(), SalesData.Quantity, SalesData.Amount, FuncData.Sign), Put2JMemo, IsTrainClerk));														
						} else
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(SalesData.ItemText.trim(), SalesData.Quantity, SalesData.Amount), Put2JMemo, IsTrainClerk));
					}// if
			
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(SalesData.ItemText.trim(), SalesData.Quantity, SalesData.Amount), Put2JMemo, IsTrainClerk));
				}// if
			}// for
			
			if (IsHeadPrint)
			{
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), Put2JMemo, IsTrainClerk));
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
			}// if
		}// for index
								
		return PrintDetail;
	}// CreateAllReport	
		
	/**
	 * Builds the same per-clerk and unknown-clerk listing as CreateAllReport, but in the A4 layout
	 * and without a report header, open checks or AllClerk updates. Every line uses job number 0
	 * and false for both the journal and training flags. There are no dash or line feed separators
	 * between clerks.
	 */
	public List<PrintData> CreateA4AllReport(List<ClerkSalesData> SalesReportData)
	{
		// The layout is fixed to the A4Printer format instead of a printer type read from
		// PrinterDB.
		ReportFMT PrintFormat = new ReportFMT("A4Printer");
				
		List<PrintData> PrintDetail = new ArrayList<PrintData>();		
	
		CurrentReg CurReg = CurrentReg.getInstance();

		// As in the other variants, the table transfer index is built from the operator's SecretNo
		// before the records are grouped.
		CurReg.MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo, CurrentReg.GlobalIndex);
						
		ClerkDB AllClerk = new ClerkDB();
		List<EBCD> AllClerkNo = AllClerk.GetAllClerkNo();
		
		List<ClerkSalesData> SingleClerkData;					
		List<ClerkRepData> RepData = new ClerkRepDefDB().GetAllClerkRepData();
		
		for (EBCD SingleClerk : AllClerkNo)
		{
			SingleClerkData = new ArrayList<ClerkSalesData>();
			
			boolean IsHeadPrint = false;
			
			for(int idx = 0; idx < SalesReportData.size(); idx++)
			{
				ClerkSalesData SalesData = SalesReportData.get(idx);

				if (SalesData.ClerkCode.Compare(SingleClerk))
				{
					SingleClerkData.add(SalesData);
					// Marking IsAdded here sets apart the records of clerks in the table from the
					// unknown ones handled after the loop.
					SalesData.IsAdded = true;
				}// if									
			}// for			
												
			if (MainActivity.HasSwissLicence)
			{				
				ClerkPGMData PGMData = new ClerkPGMData();				

				ClerkDB AllClerks1 = new ClerkDB();
				ClerkDataPGM ClerkPGM;
				
				AllClerks1.GetClerkBySecretNo(SingleClerk, PGMData);
				ClerkPGM = new ClerkDataPGM();
				ClerkPGM.ReadPGM(PGMData.ClerkPGM);

				if (ClerkPGM.IsClerkTraining())
				{
					continue;
				}// if
			}// if			
			
			for (ClerkRepData ContData : RepData)
			{							
				for(int idx = 0; idx < SingleClerkData.size(); idx++)
				{
					ClerkSalesData SalesData = SingleClerkData.get(idx);
	
					if (ContData.Text.trim().equals(SalesData.ItemText.trim()) || (SalesData.PGM.GetDigitData(1, 3) == 49 && ContData.RandomCode.trim().equals(SalesData.ItemText.trim())))
					{
						// The digit-4 filter matches the one in CreateAllReport.
						if (SalesData.PGM.GetDigitData(1, 3) == 4 && (Optimize || (!ContData.RandomCode.trim().equals(SalesData.ItemLink.trim())) ) )
							continue;
										
						if (SalesData.Amount.IsZero() && SalesData.Quantity.IsZero())
							continue;
						
						if (!IsHeadPrint)
						{						
							// The A4 clerk name line is printed once, before the clerk's first
							// nonzero matched record.
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.CreateA4ClerkName(SalesData.ClerkCode), false, false));
							IsHeadPrint = true;
						}// if
										 
						if (SalesData.PGM.GetDigitData(1, 3) == 49)
						{
							CurrencyDB CurrencyDB = new CurrencyDB();
							CurrencyData FuncData = CurrencyDB.GetCurrencyByName(SalesData.ItemText.trim());
							
							if (FuncData.DBRecNo > 0)
							{
								PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportCurrencyCharQuantityAmount(ContData.Text.trim(), SalesData.Quantity, SalesData.Amount, FuncData.Sign), false, false));														
							}// if
						}// if
						else
						{
							// The layout choice matches CreateAllReport: the listed function codes
							// and record 12 of report 1 print quantity only.
							if (ContData.FunctionCode == FuncCode.FC_SEPCHK || ContData.FunctionCode == FuncCode.FC_NB || ContData.FunctionCode == FuncCode.FC_NUMBER || ContData.FunctionCode == FuncCode.FC_RECEIPT || ContData.FunctionCode == FuncCode.FC_ERRCOR ||
								ContData.FunctionCode == FuncCode.FC_PLEDGE || ContData.FunctionCode == FuncCode.FC_NOSALE || ContData.FunctionCode == FuncCode.FC_MNYDEC || ContData.FunctionCode == FuncCode.FC_PAYMENTCHG || ContData.FunctionCode == FuncCode.FC_SLIP ||
								ContData.FunctionCode == FuncCode.FC_TBLTRS)
							{
								PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportCharQuantity(SalesData.ItemText.trim(), SalesData.Quantity), false, false));
							}// if
							else

						if (ContData.ReportNo == 1 && ContData.RecordNo == 12)				
						{
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportCharQuantity(SalesData.ItemText.trim(), SalesData.Quantity), false, false));
						}// if						
						else
						{
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportCharQuantityAmount(SalesData.ItemText.trim(), SalesData.Quantity, SalesData.Amount), false, false));
						}// if
						}// if
					}// if
				}// for
			}// for
			
			// This trailing block prints every digit-4 record of the clerk, including ones with
			// zero amount and quantity.
			if (Optimize)
			{ 
				SpecialChar SpcChar = new SpecialChar();
				EBCD TotalDiscQTY = new EBCD();
				boolean IsFirst = true;

				for (ClerkSalesData SalesData1 : SingleClerkData)
				{
					if (SalesData1.PGM.GetDigitData(1, 3) == 4)
					{
						if (IsFirst)
						{
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.PrintDashLine(), false, false));
							IsFirst = false;
						}// if
						
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportCharQuantityAmount(SalesData1.ItemText.trim(), SalesData1.Quantity, SalesData1.Amount), false, false));

						if (!SalesData1.Discount.IsZero())
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportCharQuantityAmount("  "+SpcChar.GetDiscountString(), TotalDiscQTY, SalesData1.Discount), false, false));					
					}// if
				}// for
			}// if						
		}// for
		
		// sales of clerks that are not in the clerk table
		SparseArray<EBCD> UnKnownClerk = new SparseArray<EBCD>();
		
		// Unknown clerk codes are gathered exactly as in CreateAllReport, so they come out in
		// ascending integer order.
		for (ClerkSalesData SalesData : SalesReportData)
		{
			if (!SalesData.IsAdded)
			{
				LogCat.LogDebug("Unknown Clerk "+ SalesData.ClerkCode.toFormatedString(10) + " " + SalesData.ItemText + " " + SalesData.Amount.toFormatedAmountString(null)); 
				
				if (UnKnownClerk.get(SalesData.ClerkCode.GetInt()) == null)
				{
					UnKnownClerk.append(SalesData.ClerkCode.GetInt(), SalesData.ClerkCode);
				}// if
			}// if
		}// for
		
		for (int index = 0; index < UnKnownClerk.size(); index++)
		{
			int Key = UnKnownClerk.keyAt(index);
			EBCD ClerkNo = UnKnownClerk.get(Key);
			boolean IsHeadPrint = false;
									
			if (MainActivity.HasSwissLicence)
			{				
				ClerkPGMData PGMData = new ClerkPGMData();				

				ClerkDB AllClerks1 = new ClerkDB();
				ClerkDataPGM ClerkPGM;
				
				AllClerks1.GetClerkBySecretNo(ClerkNo, PGMData);
				ClerkPGM = new ClerkDataPGM();
				ClerkPGM.ReadPGM(PGMData.ClerkPGM);

				if (ClerkPGM.IsClerkTraining())
				{
					continue;
				}// if
			}// if			
			
			SingleClerkData = new ArrayList<ClerkSalesData>();
			
			for (ClerkSalesData SalesData : SalesReportData)
			{
				if (SalesData.ClerkCode.Compare(ClerkNo))
				{
					SingleClerkData.add(SalesData);
				}// if
			}// for
			
			for (ClerkSalesData SalesData : SingleClerkData)
			{
				LogCat.LogDebug("Single Unknown Clerk "+ SalesData.ClerkCode.toFormatedString(10) + " " + SalesData.ItemText + " " + SalesData.Amount.toFormatedAmountString(null)); 
				
				if (!SalesData.Amount.IsZero() || !SalesData.Quantity.IsZero())
				{
					if (!IsHeadPrint)
					{						
						// Unknown clerks are headed by their code in the A4 layout.
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.CreateA4ClerkCode(SalesData.ClerkCode), false, false));
						IsHeadPrint = true;
					}// if

					// A currency record uses its ItemLink text and sign when the currency is
					// found, and otherwise a plain line.
					if (SalesData.PGM.GetDigitData(1, 3) == 49)
					{
						CurrencyDB CurrencyDB = new CurrencyDB();
						CurrencyData FuncData = CurrencyDB.GetCurrencyByName(SalesData.ItemText.trim());
						
						if (FuncData.DBRecNo > 0)
						{
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportCurrencyCharQuantityAmount(SalesData.ItemLink.trim(), SalesData.Quantity, SalesData.Amount, FuncData.Sign), false, false));														
						}else
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportCharQuantityAmount(SalesData.ItemText.trim(), SalesData.Quantity, SalesData.Amount), false, false));
					}// if
			
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportCharQuantityAmount(SalesData.ItemText.trim(), SalesData.Quantity, SalesData.Amount), false, false));
				}// if
			}// for
			
		}// for index
								
		// The A4 list is returned without a footer or a trailing line feed.
		return PrintDetail;
	}// CreateA4AllReport	
		
	
}// ClerkReport
