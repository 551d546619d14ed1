/*
 * Builds, prints and archives X and Z reports that combine sales from several networked registers.
 * SetFirstNetReport fills a pair of network tables for one report type with this register's own
 * figures. AddWorkNetReport, AddNetReport and ClearWorkReport route each terminal's received data
 * to the per-type Net*Report helpers. StartNetReport checks that every terminal entry reports
 * success, and ExecuteNetReport then reads the combined tables into print jobs, a screen display
 * or a scheduler hand-off, and starts a backup file for Z runs. The static fields carry the batch
 * program settings, the key text, the last Z content and a backup-in-progress flag between these
 * calls.
 */
package de.gartemex.android.cashreg.networkreport;

import android.os.Build;
import android.os.Message;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.Report.ClerkReport;
import de.gartemex.android.cashreg.Report.CurrencyReport;
import de.gartemex.android.cashreg.Report.DeptReport;
import de.gartemex.android.cashreg.Report.FinReport;
import de.gartemex.android.cashreg.Report.FreeReport;
import de.gartemex.android.cashreg.Report.GTReport;
import de.gartemex.android.cashreg.Report.GroupReport;
import de.gartemex.android.cashreg.Report.MixMatchReport;
import de.gartemex.android.cashreg.Report.NFPReport;
import de.gartemex.android.cashreg.Report.PLUReport;
import de.gartemex.android.cashreg.Report.PledgeSalesReport;
import de.gartemex.android.cashreg.Report.ShopReport;
import de.gartemex.android.cashreg.Report.StockReport;
import de.gartemex.android.cashreg.Report.SubDeptReport;
import de.gartemex.android.cashreg.Report.VoidReport;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.guide.ReportDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.ClerkSalesDB;
import de.gartemex.android.cashreg.database.sales.CurrencySalesDB;
import de.gartemex.android.cashreg.database.sales.DeptSalesDB;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.sales.FreeFuncDB;
import de.gartemex.android.cashreg.database.sales.GrandTotalDB;
import de.gartemex.android.cashreg.database.sales.GroupSalesDB;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB;
import de.gartemex.android.cashreg.database.sales.ItemStockDB;
import de.gartemex.android.cashreg.database.sales.NFPSalesDB;
import de.gartemex.android.cashreg.database.sales.PledgeSalesDB;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.database.sales.ShopSalesDB;
import de.gartemex.android.cashreg.database.sales.SubDeptSalesDB;
import de.gartemex.android.cashreg.database.sales.VoidSalesDB;
import de.gartemex.android.cashreg.database.sales.network.ClerkNetworkDB;
import de.gartemex.android.cashreg.database.sales.network.CurrencyNetworkDB;
import de.gartemex.android.cashreg.database.sales.network.DeptNetworkDB;
import de.gartemex.android.cashreg.database.sales.network.FinNetworkDB;
import de.gartemex.android.cashreg.database.sales.network.FreeNetworkDB;
import de.gartemex.android.cashreg.database.sales.network.GTNetworkDB;
import de.gartemex.android.cashreg.database.sales.network.GroupNetworkDB;
import de.gartemex.android.cashreg.database.sales.network.ItemNetworkDB;
import de.gartemex.android.cashreg.database.sales.network.MixMatchNetworkDB;
import de.gartemex.android.cashreg.database.sales.network.NFPNetworkDB;
import de.gartemex.android.cashreg.database.sales.network.PledgeNetworkDB;
import de.gartemex.android.cashreg.database.sales.network.ShopNetworkDB;
import de.gartemex.android.cashreg.database.sales.network.StockNetworkDB;
import de.gartemex.android.cashreg.database.sales.network.SubDeptNetworkDB;
import de.gartemex.android.cashreg.database.sales.network.VoidNetworkDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriClerkSalesDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriCurrencySalesDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriDeptSalesDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriFreeFuncDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriGroupSalesDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriItemSalesDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriPledgeSalesDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriShopSalesDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriSubDeptSalesDB;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.datamanagment.ReportBackup;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.datamanagment.salesdata.ClerkReportData;
import de.gartemex.android.cashreg.datamanagment.salesdata.CurrencyReportData;
import de.gartemex.android.cashreg.datamanagment.salesdata.DeptReportData;
import de.gartemex.android.cashreg.datamanagment.salesdata.FinReportData;
import de.gartemex.android.cashreg.datamanagment.salesdata.FuncReportData;
import de.gartemex.android.cashreg.datamanagment.salesdata.GroupReportData;
import de.gartemex.android.cashreg.datamanagment.salesdata.ItemReportData;
import de.gartemex.android.cashreg.datamanagment.salesdata.ItemStockData;
import de.gartemex.android.cashreg.datamanagment.salesdata.MixMatchReportData;
import de.gartemex.android.cashreg.datamanagment.salesdata.NFPluSalesData;
import de.gartemex.android.cashreg.datamanagment.salesdata.PledgeReportData;
import de.gartemex.android.cashreg.datamanagment.salesdata.ShopReportData;
import de.gartemex.android.cashreg.datamanagment.salesdata.SubDeptReportData;
import de.gartemex.android.cashreg.datamanagment.salesdata.VoidReportData;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.DataECRHeader;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.MainHandler;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.NetworkReportKey;
import de.gartemex.android.cashreg.main.key.pgm.NetBatchRepPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.main.reg.table.XZNetworkTable;
import de.gartemex.android.cashreg.payment.CCV.CCVPayment;
import de.gartemex.android.cashreg.payment.EvalonPayment;
import de.gartemex.android.cashreg.payment.Jaldevan;
import de.gartemex.android.cashreg.payment.SixPayment;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;
import de.gartemex.android.cashreg.reporter.reports.AllClerk;
import de.gartemex.android.cashreg.reporter.reports.AllShopReport;
import de.gartemex.android.cashreg.reporter.reports.Currency;
import de.gartemex.android.cashreg.reporter.reports.Department;
import de.gartemex.android.cashreg.reporter.reports.Financial;
import de.gartemex.android.cashreg.reporter.reports.FreeFunc;
import de.gartemex.android.cashreg.reporter.reports.Group;
import de.gartemex.android.cashreg.reporter.reports.Item;
import de.gartemex.android.cashreg.reporter.reports.Pledge;
import de.gartemex.android.cashreg.reporter.reports.ScheduleReport;
import de.gartemex.android.cashreg.reporter.reports.SubDepartment;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Instances hold no state of their own. Every method works through the static fields below,
 * database helper objects and singletons, so a fresh instance can be made for each call.
 */
public class NetworkReport 
{
	/**
	 * Filled only on the Z path of ExecuteNetReport. It is cleared first and then receives the
	 * first ReportContent of that run, so it never holds more than one entry.
	 */
	public static List<NetworkReportKey.ReportContent> ClearContent = new ArrayList<NetworkReportKey.ReportContent>();
	/**
	 * Batch program settings used by every instance: display instead of print, printing scheduled
	 * reports, and printing a collect report for each terminal in AddNetReport.
	 */
	public static NetBatchRepPGM BatchKeyPGM = new NetBatchRepPGM();			
	/**
	 * Title text passed to the journal view and to ScheduleReport.StartSendingReports. It starts
	 * empty, and this class only reads it.
	 */
	public static String KeyString="";
	/**
	 * Raised by the backup thread just before each report's sum register is saved and lowered
	 * right after. Between reports, and outside StartBackup, it is false.
	 */
	public static boolean isNetwork = false;
	    
	 public NetworkReport()
	{		 
	}
	
	/**
	 * Returns 506 and sets ERR_NETWORK_REPOPRT_ABORT when any entry's ReportOK is false, unless
	 * the run came from the scheduler. Otherwise it returns ExecuteNetReport's result, so
	 * scheduled runs go ahead even when some terminals failed.
	 */
	public int StartNetReport(List<NetworkReportKey.ReportContent> AllConnected)
	{
		LogCat.LogDebug("StartNetReport CurTable "+XZNetworkTable.CurTable);

		// The loop stops at the first failing entry, so AllIn ends false if any entry failed and
		// true otherwise. With an empty list AllIn stays true, yet ExecuteNetReport needs at least
		// one entry because it reads get(0).
		boolean AllIn = true;
		for(NetworkReportKey.ReportContent Connected : AllConnected)
		{
			AllIn = Connected.ReportOK;
			if (!Connected.ReportOK)
				break;
		}
		
		if (!AllIn && !MainActivity.IsFromScheduler)		//normal X Z
		{
	    	ErrorNo.getInstance().SetError(ErrorNo.ERR_NETWORK_REPOPRT_ABORT);
			return 506;
		}
		
		return ExecuteNetReport(AllConnected);
	}
	
	/**
	 * Reads the combined tables (the helper instances built with true) for each report number in
	 * the first entry's ReportNo array and formats them with the report printer's format. It then
	 * shows them, prints them, or passes them to the scheduler. It returns -1 when the journal
	 * display was opened or a Z job was queued with the result handler, and 0 in every other case.
	 */
	public int ExecuteNetReport(List<NetworkReportKey.ReportContent> AllConnected)
	{
		// A first report number of 9010 or 9000 ends the call with 0. Nothing is printed, backed
		// up or recorded in ClearContent.
		if (AllConnected.get(0).ReportNo[0] == 9010)
			return 0;
		
		if (AllConnected.get(0).ReportNo[0] == 9000)
			return 0;

		// Mode, IsPeriode, ClerkNo, IsReportCopy and the ReportNo and DoNotPrint arrays are taken
		// from the first entry only; the other entries add only their connection lines. Mode 1 is
		// the Z path (see the comment below), and the cutting test treats Mode 0 as X.
		int Mode = AllConnected.get(0).Mode;
		boolean IsPeriode = AllConnected.get(0).IsPeriode;
		RctMessage	 RctMesg = new RctMessage();
    	boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
    	EBCD GrossAMT = new EBCD();
		boolean DoDisplayReport = BatchKeyPGM.DoDisplayReport();

		// When the batch program asks for scheduled reports to be printed, the scheduler flag is
		// dropped here. The run then takes the normal print branch at the end instead of the
		// scheduler hand-off.
		if (BatchKeyPGM.DoPrintReportInScheduler() && MainActivity.IsFromScheduler)
			MainActivity.IsFromScheduler = false;
		
		if (Mode == 1)				//Z report is never only displayed
			DoDisplayReport = false;    	         
            
		PrinterDB 		CurPrinter = new PrinterDB();        
		PrinterDB.PrinterData		PrinterTypeData = new PrinterDB.PrinterData();   
		// The report printer is found by the name in the REPORTPRINTER string resource. Its
		// PrinterType drives both the format and the logo lines.
		PrinterDB.PrinterData 	PrinterTypeData1 = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
			
		// Returning here also skips the backup thread, the ClearContent update and any scheduler
		// hand-off, because all of them come later.
		if (PrinterTypeData1.DBRecNo == 0)						// no Report printer defined        			
			return 0;
        
        // Every print line carries this job number. It is replaced when a job is cut or copied,
        // and lines added after that belong to the new number.
        int PrinterID = PrintQueue.GetNextJobNo();
        ReportFMT				PrintFormat = new ReportFMT(PrinterTypeData1.PrinterType);

        List<ConnectionTblDB.ConnectData> AllECRData = new ArrayList<ConnectionTblDB.ConnectData>();        
        ConnectionTblDB 		ECRData = new ConnectionTblDB();
        AllECRData.addAll(ECRData.GetAllConnectData());
        
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();
        // The logo lines open the job, ahead of the terminal list.
        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData1.PrinterType));            	    		
        List<PrintBufferDB.PrintData> curPrintDetail = new ArrayList<PrintBufferDB.PrintData>();
        
        // Cleared so that ConnectContent lists exactly this run's terminals: the connected entries
        // first, then the configured registers that did not report.
        ScheduleReport.ConnectContent.clear();
    	for(NetworkReportKey.ReportContent Connected : AllConnected)	    	    	
    	{    	    	
			// Each entry in the list is printed with the connected flag set to true.
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, 
					PrintFormat.CreateConnectData(Connected, Mode, true), true, IsTrainClerk));
	    	ScheduleReport.ConnectContent.add(Connected);
    	}
    	
    	// Every configured register except the one with record 1 is matched against the list by
    	// DBRecNo. For example, with table records 1, 2 and 3 and a list holding only DBRecNo 2,
    	// record 3 is printed with the flag false and its ECRName as MachineNo.
    	for(ConnectionTblDB.ConnectData NewECRData : AllECRData)    
    	{
    		if(NewECRData.DBRecNo == 1)   //skip the local ECR
    			continue;
    	
    		boolean ECRExist = false;
    		
        	for(NetworkReportKey.ReportContent Connected : AllConnected)	    	    	
        	{
	    		if (NewECRData.DBRecNo == Connected.DBRecNo)
	    		{
	    			ECRExist = true;
	    			break;
	    		}
    		}
        	
    		if (!ECRExist)
    		{
    			NetworkReportKey.ReportContent NotConnected = new NetworkReportKey.ReportContent();
    			NotConnected.DBRecNo = NewECRData.DBRecNo;
    			NotConnected.MachineNo = NewECRData.ECRName;
    			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, 
    					PrintFormat.CreateConnectData(NotConnected, Mode, false), true, IsTrainClerk));
    			ScheduleReport.ConnectContent.add(NotConnected);
    		}
    	}

		// One line feed separates the terminal list from the first report.
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));				

		int 	ReportNo;
		int 	NextRepNo;
		boolean	IsLast;	
		boolean	DoNotPrint;
		// Display was forced off for Mode 1 above, so every Z run that gets this far starts the
		// backup thread. The thread starts before the reports are formatted and reads the same
		// combined tables on its own thread.
		if (!DoDisplayReport && Mode == 1)
			StartBackup(AllConnected, IsPeriode);

		// At most 12 report numbers are handled. Because ReportNo[ReportCounter+1] is read on each
		// pass, the array needs at least 13 slots. Example {1,3,4,0}: reports 1 and 3 get IsLast
		// false unless cutting applies, report 4 sees a next value of 0 and gets IsLast true, and
		// the 0 ends the loop.
		for(int ReportCounter = 0; ReportCounter < 12; ReportCounter++)
		{
			ReportNo = AllConnected.get(0).ReportNo[ReportCounter];
			NextRepNo = AllConnected.get(0).ReportNo[ReportCounter+1];
			DoNotPrint = AllConnected.get(0).DoNotPrint[ReportCounter];    		
			// When the report is displayed, the DoNotPrint flags are ignored, so every report in
			// the list appears on screen.
			if(DoDisplayReport)
				DoNotPrint = false;
			
			if (ReportNo == 0)
				break;

			IsLast = false;
			// IsLast is also set at a cut point: report 800 in a Z, report 1 in an X, or report 1
			// in a Z when GT printing is off. This is the same test the cutting block below uses,
			// so the report just before a cut is formatted as the last one in its job.
			if(GeneralSysPGM.getInstance().IsFincialBatchReportCutting() && 
						((Mode == 1 && ReportNo == 800 ||
						 Mode == 0 && ReportNo == 1) ||
					  (!GeneralSysPGM.getInstance().IsPrintGT() && Mode == 1 && ReportNo == 1)))
				IsLast = true;
			
			if (NextRepNo == 0)
				IsLast = true;
       			
    		// The buffer is reused on each pass. A report flagged DoNotPrint is still read and
    		// formatted, and for Z mode that still reaches the formatter, but its lines are not
    		// copied into PrintDetail.
    		curPrintDetail.clear();
			
    		switch(ReportNo)
    		{
    		// Several cases also store the fetched rows in static fields of the reporter classes,
    		// here AllClerk.ClerkData, before formatting. Those fields keep the latest run's data.
    		case 17:		
    			
    			// Report 17 lists all clerks through CreateAllReport. Report 7 further down covers
    			// the single clerk held in the first entry.
    			AllClerk.ClerkData = new ClerkNetworkDB(true).GetSalesReport();				    				    				    	 				  			
    	        curPrintDetail.addAll(new ClerkReport().CreateAllReport(Mode, PrinterID, PrinterTypeData1, 
    	        		AllClerk.ClerkData, IsLast, IsPeriode));				    			
    			if (!DoNotPrint)
    				PrintDetail.addAll(curPrintDetail);			
    			
    		break;
    		case 18:
    			
    			AllShopReport.ItemData = new ShopNetworkDB(true).GetSalesReport();
		        curPrintDetail.addAll(new ShopReport().CreateReport(Mode, PrinterID, PrinterTypeData1, 
		        		AllShopReport.ItemData, IsLast, IsPeriode));
    			if (!DoNotPrint)
    				PrintDetail.addAll(curPrintDetail);
    			
			break;
    		case 1:
    			
    			// The financial rows come from the combined table. In a printed Z,
    			// payment-terminal closing steps are added to the same job.
    			Financial.FinData = new FinNetworkDB(true).GetFinReport();
		        curPrintDetail.addAll(new FinReport().CreateReport(Mode, PrinterID, PrinterTypeData1, 
		        		Financial.FinData, IsLast, IsPeriode, true));
    			// Has_AllECR_Cleared is set whenever a Z financial report is printed, periodic or
    			// not. The payment-terminal steps run only for non-periodic Z runs.
    			if (!DoNotPrint)
    			{
    				PrintDetail.addAll(curPrintDetail);
        			if (Mode == 1)
        			{
        				MainActivity.Has_AllECR_Cleared = true;
        				if (!IsPeriode)
        				{
        					// EFT protocol value 2 appends the SixPayment balance lines to this
        					// job.
        					if (GeneralSysPGM.getInstance().GetEFTProtocoll() == 2)
        						PrintDetail.addAll(SixPayment.getInstance().CreateBalance(PrinterID, PrinterTypeData1));
        					// On Pax hardware, protocol 3 starts the Evalon short report command
        					// and adds no lines here. Any other protocol appends the Jaldevan
        					// short report lines.
        					if(ModelSupport.getInstance().IsPaxHardware())
        					{ 
        						if (GeneralSysPGM.getInstance().GetEFTProtocoll() == 3)        					
        							EvalonPayment.getInstance().StartShortRptCmd();
        						else
        							PrintDetail.addAll(new Jaldevan().StartShortRptCmd(PrinterID, PrinterTypeData1));				
        					}

    			        	// Protocol 6 appends the CCV closed-day lines no matter which hardware
    			        	// is in use.
    			        	if(GeneralSysPGM.getInstance().GetEFTProtocoll() == 6)
            					PrintDetail.addAll(new CCVPayment().StartClosedDayCommand(PrinterID,PrinterTypeData1));				
        				}
        			}
    			}
			break;
    		case 2:
    			
    			FreeFunc.FreeData = new FreeNetworkDB(true).GetFreeReport();    			
		        curPrintDetail.addAll(new FreeReport().CreateReport(Mode, PrinterID, PrinterTypeData1, 
		        		FreeFunc.FreeData, IsLast, IsPeriode));
    			if (!DoNotPrint)
    				PrintDetail.addAll(curPrintDetail);
			break;
    		case 3:
    			
    			SubDepartment.ItemData = new SubDeptNetworkDB(true).GetSalesReport();
    			
    	    	// The percentage base is financial record 1 of the combined table: Peri_Amount for
    	    	// periodic runs, Amount otherwise. GrossAMT is a single object shared by cases 3
    	    	// to 6, so when percentage print is off it is passed on as it was created.
    	    	if (GeneralSysPGM.getInstance().IsPercentagePrint())
    	    	{
    	    		FinancialDB.FinancialData FinData = new FinNetworkDB(true).GetFinRecData(1);
    	    		if (IsPeriode)
    	    			GrossAMT.SetEBCD(FinData.Peri_Amount);
    	    		else
    	    			GrossAMT.SetEBCD(FinData.Amount);
    	    	}

		        curPrintDetail.addAll(new SubDeptReport().CreateReport(Mode, PrinterID, PrinterTypeData1, 
		        		SubDepartment.ItemData, IsLast, IsPeriode, GrossAMT));
    			if (!DoNotPrint)
    				PrintDetail.addAll(curPrintDetail);
    		break;
    		case 4:
    			
    			Item.ItemData = new ItemNetworkDB(true).GetSalesReport();
    			
    	    	if (GeneralSysPGM.getInstance().IsPercentagePrint())
    	    	{
    	    		FinancialDB.FinancialData FinData = new FinNetworkDB(true).GetFinRecData(1);
    	    		if (IsPeriode)
    	    			GrossAMT.SetEBCD(FinData.Peri_Amount);
    	    		else
    	    			GrossAMT.SetEBCD(FinData.Amount);
    	    	}

		        curPrintDetail.addAll(new PLUReport().CreateReport(Mode, PrinterID, PrinterTypeData1, 
		        		Item.ItemData, IsLast, IsPeriode, GrossAMT));
    			if (!DoNotPrint)
    				PrintDetail.addAll(curPrintDetail);
    		break;
    		case 5:
    			
    			Department.ItemData = new DeptNetworkDB(true).GetSalesReport();
    			
    	    	if (GeneralSysPGM.getInstance().IsPercentagePrint())
    	    	{
    	    		FinancialDB.FinancialData FinData = new FinNetworkDB(true).GetFinRecData(1);
    	    		if (IsPeriode)
    	    			GrossAMT.SetEBCD(FinData.Peri_Amount);
    	    		else
    	    			GrossAMT.SetEBCD(FinData.Amount);
    	    	}

		        curPrintDetail.addAll(new DeptReport().CreateReport(Mode, PrinterID, PrinterTypeData1, 
		        		Department.ItemData, IsLast, IsPeriode, GrossAMT));
    			if (!DoNotPrint)
    				PrintDetail.addAll(curPrintDetail);
    		break;
    		case 6:
    			
    			Group.ItemData = new GroupNetworkDB(true).GetSalesReport();				
    			
    	    	if (GeneralSysPGM.getInstance().IsPercentagePrint())
    	    	{
    	    		FinancialDB.FinancialData FinData = new FinNetworkDB(true).GetFinRecData(1);
    	    		if (IsPeriode)
    	    			GrossAMT.SetEBCD(FinData.Peri_Amount);
    	    		else
    	    			GrossAMT.SetEBCD(FinData.Amount);
    	    	}
		        curPrintDetail.addAll(new GroupReport().CreateReport(Mode, PrinterID, PrinterTypeData1, 
		        		Group.ItemData, IsLast, IsPeriode, GrossAMT));
    			if (!DoNotPrint)
    				PrintDetail.addAll(curPrintDetail);
    		break;
    		case 7:
    			
    			// Only the clerk number of the first entry is reported. The same number goes to
    			// the formatter for its header.
    			List<ClerkSalesDB.ClerkSalesData> WorkClerkData = new ClerkNetworkDB(true).GetSalesReport(AllConnected.get(0).ClerkNo);
		        curPrintDetail.addAll(new ClerkReport().CreateReport(Mode, PrinterID, PrinterTypeData1, 
		        		WorkClerkData, IsLast, IsPeriode, AllConnected.get(0).ClerkNo));
    			if (!DoNotPrint)
    				PrintDetail.addAll(curPrintDetail);
    		break;
    		case 800:
    			
    			// With GT printing off, report 800 adds nothing. In a Z, however, the cut
    			// condition still matches 800, and it then matches report 1 as well.
    			if (GeneralSysPGM.getInstance().IsPrintGT())
    			{
    				List<FinancialDB.FinancialData> WorkGTData = new GTNetworkDB(true).GetSalesReport();				    
    		        curPrintDetail.addAll(new GTReport().CreateReport(Mode, PrinterID, PrinterTypeData1, 
    		        		WorkGTData, IsLast, IsPeriode));
        			if (!DoNotPrint)
        				PrintDetail.addAll(curPrintDetail);
    			}
			break;
    		case 82:
    			
    			List<ItemSalesDB.ItemSalesData> AllVoidData = new VoidNetworkDB(true).GetSalesReport();
		        curPrintDetail.addAll(new VoidReport().CreateReport(Mode, PrinterID, PrinterTypeData1, 
		        		AllVoidData, IsLast, IsPeriode));
    			if (!DoNotPrint)
    				PrintDetail.addAll(curPrintDetail);
			
    		break;
    		case 78:
    			
    			Pledge.ItemData = new PledgeNetworkDB(true).GetSalesReport();	
    	        curPrintDetail.addAll(new PledgeSalesReport().CreateReport(Mode, PrinterID, PrinterTypeData1, 
    	        		Pledge.ItemData, IsLast, IsPeriode));
    			if (!DoNotPrint)
    				PrintDetail.addAll(curPrintDetail);
			
    		break;
    		case 41:    			
    			List<ItemSalesDB.ItemSalesData> AllMixMatchData = new MixMatchNetworkDB(true).GetSalesReport();
		        curPrintDetail.addAll(new MixMatchReport().CreateReport(Mode, PrinterID, PrinterTypeData1, 
		        		AllMixMatchData, IsLast, IsPeriode));
    			if (!DoNotPrint)
    				PrintDetail.addAll(curPrintDetail);
    			break;
    		case 64:
    			
    			List<ItemStockDB.StockData> AllStockData = new StockNetworkDB(true).GetStockReport();
    	        curPrintDetail.addAll(new StockReport().CreateReport(Mode, PrinterID, PrinterTypeData1, 
    	        		AllStockData, IsLast, IsPeriode));
    			if (!DoNotPrint)
    				PrintDetail.addAll(curPrintDetail);
    			break;
    			
    		case 76:
    			
    			// NFP rows come as NFPRecordData and use CreateNFPReport instead of CreateReport.
    			List<NFPNetworkDB.NFPRecordData> AllStringData = new NFPNetworkDB(true).GetAllNFP();
    	        curPrintDetail.addAll(new NFPReport().CreateNFPReport(Mode, PrinterID, PrinterTypeData1, 
    	        		AllStringData, IsLast, IsPeriode));
    			if (!DoNotPrint)
    				PrintDetail.addAll(curPrintDetail);
    			break;
    		case 49:
    			
    			Currency.ItemData = new CurrencyNetworkDB(true).GetSalesReport();
    	        curPrintDetail.addAll(new CurrencyReport().CreateReport(Mode, PrinterID, PrinterTypeData1, 
    	        		Currency.ItemData, IsLast, IsPeriode));
    			if (!DoNotPrint)
    				PrintDetail.addAll(curPrintDetail);
    			break;
    		}
    		
			// A job is cut only when batch cutting is on, the report is not being displayed, the
			// run is not from the scheduler, the current report is a cut point and another report
			// follows. Example Z {1,800,4,0} with GT printing on: after report 800 the first job
			// (terminal list, reports 1 and 800, date and clerk lines) is queued, and report 4
			// starts a new job with its own logo.
			if (GeneralSysPGM.getInstance().IsFincialBatchReportCutting() && !DoDisplayReport)
			{
				if  (!MainActivity.IsFromScheduler &&
					((Mode == 1 && ReportNo == 800 ||
					  Mode == 0 && ReportNo == 1) ||
				     (!GeneralSysPGM.getInstance().IsPrintGT() && Mode == 1 && ReportNo == 1)))				
				if (NextRepNo > 0)
				{					
					// Each job is closed with the date line and the clerk line of the current
					// clerk's SecretNo, the same as the final job after the loop.
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
							PrintFormat.CreateReportDateLine(), true, IsTrainClerk));						    			
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
							PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true, IsTrainClerk));			
					// The lines are written to the print buffer before their job number is queued.
					new PrintBuffer().PutDetailData(PrintDetail);
					if (Mode == 1)
					{
						// For a report copy, the current number is queued first without a handler.
						// A new number is then taken, every line object is retagged and stored
						// again, and that second job is queued with PrintReportResult. Only the
						// second job reports its result.
						if (AllConnected.get(0).IsReportCopy)		//print report copy
						{
							Iterator<PrintBufferDB.PrintData> ite = PrintDetail.iterator();							 
							PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null);							
							PrinterID = PrintQueue.GetNextJobNo();							
							while (ite.hasNext())
								ite.next().PrintID = PrinterID;
							new PrintBuffer().PutDetailData(PrintDetail);
						}		    			
						PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), true, 0, false, MainHandler.PrintReportResult);
					}
					else
						PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null);

	        		// The next job starts the same way as the first one: a new number, the logo
	        		// lines and a line feed.
	        		PrinterID = PrintQueue.GetNextJobNo();
					PrintDetail.clear();
		            PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData1.PrinterType));            	    		
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));				
				}
			}			
			
		}
		
		// The closing date and clerk lines are always appended, and they also appear in the
		// on-screen view.
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
				PrintFormat.CreateReportDateLine(), true, IsTrainClerk));						    			
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
				PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true, IsTrainClerk));			

		// Manual runs, and scheduled runs whose flag was cleared above, print or display.
		// Scheduled runs go to the else branch and print nothing here.
		if (!MainActivity.IsFromScheduler)
		{
			// Mode is never 1 here because display was forced off for Z. The lines are shown in
			// the journal view, the register status becomes 555, the ten-key entry is cleared, and
			// the method returns -1 without storing or queuing anything.
			if (DoDisplayReport && Mode != 1)
			{
				Guidance.getInstance().ClearGuidanceMSGBox();
				RegTable.SetNextRegStatus(555);     					
				MainActivity.JournalViewDisp.CreateJournalViewWindow(KeyString, false, false, false, false);
				MainActivity.JournalViewDisp.DisplayPrintDetailEntry(PrintDetail);
				MainActivity.KeyPad.ClearTenkeyData(false);
				return -1;
			}	
			new PrintBuffer().PutDetailData(PrintDetail);
			if (Mode == 1)
			{
				// A Z records the first entry in ClearContent before queuing. It returns -1
				// because the job carries MainHandler.PrintReportResult, which receives the print
				// outcome.
				ClearContent.clear();
				ClearContent.add(AllConnected.get(0));
				if (AllConnected.get(0).IsReportCopy)		//print report copy
				{
					Iterator<PrintBufferDB.PrintData> ite = PrintDetail.iterator();							 
					PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null);							
					PrinterID = PrintQueue.GetNextJobNo();							
					while (ite.hasNext())
						ite.next().PrintID = PrinterID;
					new PrintBuffer().PutDetailData(PrintDetail);
				}		    			
				PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), true, 0, false, MainHandler.PrintReportResult);
				return -1;
			}				
			// An X run is queued without a handler and then falls through to return 0.
			PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null);
		}
		else
		{
			// The scheduler path writes the log file and sends the reports through ScheduleReport
			// with KeyString and the batch KeyPGM. It then clears the flag so later runs are
			// manual. For a Z it records ClearContent and posts message what=0, arg1=0, arg2=0
			// straight to PrintReportResult in place of a printer result.
			LogCat.DoLogFile(MainActivity.getMainContext());
			if (MainActivity.IsFromScheduler)
				new ScheduleReport().StartSendingReports(KeyString, BatchKeyPGM.KeyPGM);
			MainActivity.IsFromScheduler = false;
			if (Mode == 1)
			{
				ClearContent.clear();
				ClearContent.add(AllConnected.get(0));
				MainHandler.PrintReportResult.sendMessage(MainHandler.PrintReportResult.obtainMessage(0, 0, 0));									
			}
		}
  
		return 0;
	}

	/**
	 * Prepares one report type before terminal data arrives. Both network tables are cleared (the
	 * instance built with false, named Work here, and the one built with true, named Collect).
	 * This register's rows are read from the periodic store when IsPeriode is set and from the
	 * daily store otherwise, and are bulk-inserted into the Work table only. Report numbers
	 * without a case leave every table untouched.
	 */
	public void SetFirstNetReport(int ReportNo, boolean IsSingleReport, EBCD ClerkNo, boolean IsPeriode)
	{
		LogCat.LogCalc("SetFirstNetReport "+ReportNo);
		switch(ReportNo)
		{
		case 17:
			
			ClerkNetworkDB 	AllClerkSalesWork   = new ClerkNetworkDB(false);
			ClerkNetworkDB 	AllClerkSalesCollect= new ClerkNetworkDB(true);
			AllClerkSalesWork.ClearDataBase();
			AllClerkSalesCollect.ClearDataBase();
	        List<ClerkSalesDB.ClerkSalesData> AllClerkData = new ArrayList<ClerkSalesDB.ClerkSalesData>();
	        if (IsPeriode)
	        	AllClerkData = new PeriClerkSalesDB().GetSalesReport();
	        else
	        	AllClerkData = new ClerkSalesDB().GetSalesReport();
	        
			AllClerkSalesWork.DoBulkInsert(AllClerkData);			

		break;
		case 18:
			
			ShopNetworkDB 	ShopSalesWork = new ShopNetworkDB(false);
			ShopNetworkDB 	ShopSalesCollect = new ShopNetworkDB(true);
			ShopSalesWork.ClearDataBase();
			ShopSalesCollect.ClearDataBase();
	        List<ShopSalesDB.ShopSalesData> ShopData = new ArrayList<ShopSalesDB.ShopSalesData>();
	        if (IsPeriode)
	        	ShopData = new PeriShopSalesDB().GetSalesReport();
	        else
	        	ShopData = new ShopSalesDB().GetSalesReport();
	        
	        ShopSalesWork.DoBulkInsert(ShopData);			

		break;
		case 1:
			
			// Financial data is read from FinancialDB for both daily and periodic runs; IsPeriode
			// reaches only ClearSumRegister. The order is: insert into Collect, call
			// ClearSumRegister on Collect, then insert the same list into Work.
			FinNetworkDB 	FinSalesWork = new FinNetworkDB(false);
			FinNetworkDB 	FinSalesCollect = new FinNetworkDB(true);
			FinSalesWork.ClearDataBase();
			FinSalesCollect.ClearDataBase();
	        List<FinancialDB.FinancialData> AllFinData = new FinancialDB().GetFinReport();
	        FinSalesCollect.DoBulkInsert(AllFinData);
	        FinSalesCollect.ClearSumRegister(IsPeriode);
	        FinSalesWork.DoBulkInsert(AllFinData);			

		break;
		
		case 2:
			
			FreeNetworkDB 	FreeSalesWork = new FreeNetworkDB(false);
			FreeNetworkDB 	FreeSalesCollect = new FreeNetworkDB(true);
			FreeSalesWork.ClearDataBase();
			FreeSalesCollect.ClearDataBase();
	        List<FreeFuncDB.FreeFuncData> AllFreeData = new ArrayList<FreeFuncDB.FreeFuncData>();
	        if (IsPeriode)
	        	AllFreeData = new PeriFreeFuncDB().GetFreeReport();
	        else
	        	AllFreeData = new FreeFuncDB().GetFreeReport();
	        
	        FreeSalesWork.DoBulkInsert(AllFreeData);			

		break;
		case 3:
			
			SubDeptNetworkDB 	SubDeptSalesWork = new SubDeptNetworkDB(false);
			SubDeptNetworkDB 	SubDeptSalesCollect = new SubDeptNetworkDB(true);
			SubDeptSalesWork.ClearDataBase();
			SubDeptSalesCollect.ClearDataBase();
	        List<ItemSalesDB.ItemSalesData> AllSubDeptData = new ArrayList<ItemSalesDB.ItemSalesData>();
	        if (IsPeriode)
	        	AllSubDeptData = new PeriSubDeptSalesDB().GetSalesReport();
	        else
	        	AllSubDeptData = new SubDeptSalesDB().GetSalesReport();
	        
	        SubDeptSalesWork.DoBulkInsert(AllSubDeptData);			

		break;
		case 4:
			
			ItemNetworkDB 	ItemSalesWork = new ItemNetworkDB(false);
			ItemNetworkDB 	ItemSalesCollect = new ItemNetworkDB(true);
			ItemSalesWork.ClearDataBase();
			ItemSalesCollect.ClearDataBase();
	        List<ItemSalesDB.ItemSalesData> AllItemData = new ArrayList<ItemSalesDB.ItemSalesData>();
	        if (IsPeriode)
	        	AllItemData = new PeriItemSalesDB().GetSalesReport();
	        else
	        	AllItemData = new ItemSalesDB().GetSalesReport();
	        
	        ItemSalesWork.DoBulkInsert(AllItemData);			

		break;
		case 5:
			
			DeptNetworkDB 	DeptSalesWork = new DeptNetworkDB(false);
			DeptNetworkDB 	DeptSalesCollect = new DeptNetworkDB(true);
			DeptSalesWork.ClearDataBase();
			DeptSalesCollect.ClearDataBase();
	        List<ItemSalesDB.ItemSalesData> AllDeptData = new ArrayList<ItemSalesDB.ItemSalesData>();
	        if (IsPeriode)
	        	AllDeptData = new PeriDeptSalesDB().GetSalesReport();
	        else
	        	AllDeptData = new DeptSalesDB().GetSalesReport();
	        DeptSalesWork.DoBulkInsert(AllDeptData);			

		break;
		case 6:
			
			GroupNetworkDB 	GroupSalesWork = new GroupNetworkDB(false);
			GroupNetworkDB 	GroupSalesCollect = new GroupNetworkDB(true);
			GroupSalesWork.ClearDataBase();
			GroupSalesCollect.ClearDataBase();
	        List<ItemSalesDB.ItemSalesData> AllGroupData = new ArrayList<ItemSalesDB.ItemSalesData>();
	        if (IsPeriode)
	        	AllGroupData = new PeriGroupSalesDB().GetSalesReport();
	        else
	        	AllGroupData = new GroupSalesDB().GetSalesReport();
	        
			GroupSalesWork.DoBulkInsert(AllGroupData);			

		break;
		case 7:

			ClerkNetworkDB 	ClerkSalesWork = new ClerkNetworkDB(false);
			ClerkNetworkDB 	ClerkSalesCollect = new ClerkNetworkDB(true);
			ClerkSalesWork.ClearDataBase();
			ClerkSalesCollect.ClearDataBase();
	        List<ClerkSalesDB.ClerkSalesData> OneClerkData = new ArrayList<ClerkSalesDB.ClerkSalesData>();
	        if (IsPeriode)
	        	OneClerkData = new PeriClerkSalesDB().GetSalesReport(ClerkNo);
	        else
	        	OneClerkData = new ClerkSalesDB().GetSalesReport(ClerkNo);
	        
			ClerkSalesWork.DoBulkInsert(OneClerkData);			
	        
		break;
		case 76:
			
			NFPNetworkDB 	NFPSalesWork = new NFPNetworkDB(false);
			NFPNetworkDB 	NFPSalesCollect = new NFPNetworkDB(true);
			NFPSalesWork.ClearDataBase();
			NFPSalesCollect.ClearDataBase();
	        // NFP entries are plain strings loaded with DoAddBulkInsert. There is no periodic
	        // source, so IsPeriode has no effect here.
	        List<String> NFPData = new NFPSalesDB().GetAllNFP();
	        
			NFPSalesWork.DoAddBulkInsert(NFPData);	
		break;
		case 82:
			
			VoidNetworkDB 	VoidWork = new VoidNetworkDB(false);
			VoidNetworkDB 	VoidCollect = new VoidNetworkDB(true);
			VoidWork.ClearDataBase();
			VoidCollect.ClearDataBase();
	        List<ItemSalesDB.ItemSalesData> AllVoidData = new ArrayList<ItemSalesDB.ItemSalesData>();
	        // Void rows, and stock rows in case 64 below, always come from the daily stores
	        // whatever IsPeriode says.
	        AllVoidData = new VoidSalesDB().GetSalesReport();
	        
			VoidWork.DoBulkInsert(AllVoidData);			
		break;
		case 78:
			
			PledgeNetworkDB 	PledgeSalesWork = new PledgeNetworkDB(false);
			PledgeNetworkDB 	PledgeSalesCollect = new PledgeNetworkDB(true);
			PledgeSalesWork.ClearDataBase();
			PledgeSalesCollect.ClearDataBase();
	        List<PledgeSalesDB.PledgeSalesData> PledgeData = new ArrayList<PledgeSalesDB.PledgeSalesData>();
	        if (IsPeriode)
	        	PledgeData = new PeriPledgeSalesDB().GetSalesReport();
	        else
	        	PledgeData = new PledgeSalesDB().GetSalesReport();
	        
	        PledgeSalesWork.DoBulkInsert(PledgeData);	
		break;
		case 64:
			
			StockNetworkDB 	ItemStockWork = new StockNetworkDB(false);
			StockNetworkDB 	ItemStockCollect = new StockNetworkDB(true);
			ItemStockWork.ClearDataBase();
			ItemStockCollect.ClearDataBase();
	        List<ItemStockDB.StockData> AllStockData = new ArrayList<ItemStockDB.StockData>();
	        AllStockData = new ItemStockDB().GetStockReport();
	        
			ItemStockWork.DoBulkInsert(AllStockData);			
		break;
		case 800:
			
			// The grand total follows the financial pattern: Collect gets the rows and then
			// ClearSumRegister without arguments, and after that Work gets the same rows.
			GTNetworkDB 	GTSalesWork = new GTNetworkDB(false);
			GTNetworkDB 	GTSalesCollect = new GTNetworkDB(true);
			GTSalesWork.ClearDataBase();
			GTSalesCollect.ClearDataBase();
	        List<FinancialDB.FinancialData> AllGTData = new GrandTotalDB().GetReport();			
	        
			GTSalesCollect.DoBulkInsert(AllGTData);
			GTSalesCollect.ClearSumRegister();
			GTSalesWork.DoBulkInsert(AllGTData);	
		break;
		case 49:
			
			CurrencyNetworkDB 	CurrencySalesWork = new CurrencyNetworkDB(false);
			CurrencyNetworkDB 	CurrencySalesCollect = new CurrencyNetworkDB(true);
			CurrencySalesWork.ClearDataBase();
			CurrencySalesCollect.ClearDataBase();
	        List<CurrencySalesDB.CurrencySaleData> CurrencyData = new ArrayList<CurrencySalesDB.CurrencySaleData>();
	        if (IsPeriode)
	        	CurrencyData = new PeriCurrencySalesDB().GetCurrencyReport();
	        else
	        	CurrencyData = new CurrencySalesDB().GetCurrencyReport();
	        
	        CurrencySalesWork.DoBulkInsert(CurrencyData);	

		break;
		} 		
		        
	}
	
	/**
	 * Passes one terminal's received lines to the helper for its report type. Numbers above 1000
	 * have 1000 removed first, so 1004 and 4 both reach NetItemReport. Both 7 and 17 use
	 * NetClerkReport. IsFirst is passed on unchanged, and unknown numbers are ignored.
	 */
	public void AddWorkNetReport(int ReportNo, List<String> RepData, boolean IsFirst)
	{
		if(ReportNo > 1000)
			ReportNo -= 1000;
		switch(ReportNo)
		{
		case 1:
			
			new NetFinReport().AddWorkNetReport(RepData, IsFirst);			
			break;
		case 3:      
			
			new NetSubDeptReport().AddWorkNetReport(RepData, IsFirst);			
			break;
		case 2:
			
			new NetFreeReport().AddWorkNetReport(RepData, IsFirst);			
			break;
		case 4:      
			
			new NetItemReport().AddWorkNetReport(RepData, IsFirst);			
			break;
		case 64:
			
			new NetStockReport().AddWorkNetReport(RepData, IsFirst);			
			break;
		case 5:
			
			new NetDeptReport().AddWorkNetReport(RepData, IsFirst);			
			break;
		case 6:
			
			new NetGroupReport().AddWorkNetReport(RepData, IsFirst);			
			break;
		case 7:
			
			new NetClerkReport().AddWorkNetReport(RepData, IsFirst);			
			break;
		case 17:
			
			new NetClerkReport().AddWorkNetReport(RepData, IsFirst);			
			break;
		case 18:
			
			new NetShopReport().AddWorkNetReport(RepData, IsFirst);			
			break;
		case 82:			
			
			new NetVoidReport().AddWorkNetReport(RepData, IsFirst);			
			break;			
		case 78:			
			
			new NetPledgeReport().AddWorkNetReport(RepData, IsFirst);			
			break;			
		case 41:			
			
			new NetMixMatchReport().AddWorkNetReport(RepData, IsFirst);			
			break;			
		case 49:			
			
			new NetCurrencyReport().AddWorkNetReport(RepData, IsFirst);			
			break;			
		case 76:			
			
			new NetNFPReport().AddWorkNetReport(RepData, IsFirst);			
			break;			
			
		case 800:			
			
			new NetGTReport().AddWorkNetReport(RepData, IsFirst);			
			break;
		}
	}

	/**
	 * When the batch program asks for collect reports, this terminal's report is printed first.
	 * That report reads the Work tables, so it shows them before the merge calls below run. Only
	 * the first 10 slots are scanned, and numbers such as 9000 or above match no case and are
	 * passed over.
	 */
	public void AddNetReport(NetworkReportKey.ReportContent ConnectData)
	{
		if(BatchKeyPGM.DoCollectReport())
			PrintCollectReport(ConnectData);

		for(int ReportCounter = 0; ReportCounter < 10; ReportCounter++)
		{
			int ReportNo = ConnectData.ReportNo[ReportCounter];

			if (ReportNo == 0)
				break;

			LogCat.LogCalc("AddNetReport "+ReportNo);
			switch(ReportNo)
			{
			case 1:			      
				
				new NetFinReport().AddNetReport();			
				break;
			case 3:
				
				new NetSubDeptReport().AddNetReport();			
				break;
			case 2:
				
				new NetFreeReport().AddNetReport();			
				break;
			case 4:      
				
				new NetItemReport().AddNetReport();			
				break;
			case 64:
				
				new NetStockReport().AddNetReport();			
				break;
			case 5:
				
				new NetDeptReport().AddNetReport();			
				break;
			case 6:			
				
				new NetGroupReport().AddNetReport();
				break;
			case 7:
				
				// Report 7 passes the entry's ClerkNo. Report 17 merges all clerks.
				new NetClerkReport().AddNetReport(ConnectData.ClerkNo);			
				break;
			case 17:
				
				new NetClerkReport().AddNetReport();			
				break;
			case 18:
				
				new NetShopReport().AddNetReport();			
				break;
			case 76:
				
				new NetNFPReport().AddNetReport();			
				break;		
			case 49:

				new NetCurrencyReport().AddNetReport();			
				break;		
			case 82:
				
				new NetVoidReport().AddNetReport();			
				break;			
			case 78:			
				
				new NetPledgeReport().AddNetReport();			
				break;			
			case 41:			
				
				new NetMixMatchReport().AddNetReport();			
				break;			
			case 800:			
				
				new NetGTReport().AddNetReport();
				break;			
			}
		}
	}

	/**
	 * Dispatches a clear of one report type's work data. Unlike AddWorkNetReport there is no 1000
	 * offset here, so a number such as 1004 matches no case and nothing is cleared.
	 */
	public void ClearWorkReport(int ReportNo)
	{
		LogCat.LogDebug("ClearWorkReport "+ReportNo);
		switch(ReportNo)
		{
		case 1:
			
			new NetFinReport().ClearWorkReport();			
		break;      
		case 3:
			
			new NetSubDeptReport().ClearWorkReport();			
		break;
		case 2:
			
			new NetFreeReport().ClearWorkReport();			
		break;	
		case 4:      

			new NetItemReport().ClearWorkReport();			
		break;
		case 64:      
			
			new NetStockReport().ClearWorkReport();			
		break;
		case 5:
			
			new NetDeptReport().ClearWorkReport();			
		break;
		case 6:			
			
			new NetGroupReport().ClearWorkReport();			
		break;
		case 7:
			
			new NetClerkReport().ClearWorkReport();			
		break;
		case 17:
			
			new NetClerkReport().ClearWorkReport();			
		break;
		case 18:
			
			new NetShopReport().ClearWorkReport();			
		break;
		case 76:
			
			new NetNFPReport().ClearWorkReport();			
		break;
		case 49:
			
			new NetCurrencyReport().ClearWorkReport();			
		break;
		case 82:
			
			new NetVoidReport().ClearWorkReport();			
		break;
		case 78:			
			
			new NetPledgeReport().ClearWorkReport();			
		break;
		case 41:			
			
			new NetMixMatchReport().ClearWorkReport();			
		break;
		case 800:   			
			
			new NetGTReport().ClearWorkReport();			
		break;
		}
	}	

	/**
	 * Writes the combined Z figures to a file on a background thread and returns at once. Any
	 * missing card, lack of free space, or directory or file creation failure ends the thread
	 * silently, with no file and no broadcast.
	 */
	public void StartBackup(final List<NetworkReportKey.ReportContent> AllConnected, final boolean IsPeriode)
	{
		new Thread(new Runnable()
	   	{
   			public void run() 
   			{	  					
	   		
   				StringBuffer LogFileName = new StringBuffer();
   		    	// The thread stops when the card path is null or SDHasEnoughFreeMem rejects the
   		    	// threshold of 10.
   		    	final String SDCardPath = new SDCardLib().GetSDCardPath();
   		    	if (SDCardPath == null)
   		    		return;
   		    	
   		    	if (!new SDCardLib().SDHasEnoughFreeMem(SDCardPath, 10))
   		    		return;
   		    	
   		    	// The folder is built from the card path, a fixed subfolder, the trimmed
   		    	// Build.MODEL, Report, and ClockLib's backup date, so each device model and date
   		    	// gets its own folder.
   		    	File LogDirectory = new File(SDCardPath+"//KlarCash//"+Build.MODEL.trim()+"//Report//"+new ClockLib().GetBackupDate());
   		    		
   		    	if (!LogDirectory.exists())
   		    		if (!LogDirectory.mkdirs())
   		    			return;
   		    	// When the first slot holds a number above 9000, the second slot's report gives
   		    	// the file its name.
   		    	int RepNo = AllConnected.get(0).ReportNo[0];
   		    	if (RepNo > 9000)
   		    		RepNo = AllConnected.get(0).ReportNo[1];

   		    	// The file suffix uses the entry's ZCounter plus one. For example, 41 becomes 42
   		    	// before it is formatted with toString(6).
   		    	EBCD Counter = new EBCD(AllConnected.get(0).ZCounter); 
   				Counter.Inc();
   		    	   		    	
   		    	// The first entry's IsPeriode chooses between the _NETZZ suffix and the _NET
   		    	// suffix.
   		    	if (AllConnected.get(0).IsPeriode)
   		    		LogFileName.append(new ReportDB().GetReportName(RepNo).trim()+"_NETZZ."+Counter.toString(6));
   		    	else
   		    		LogFileName.append(new ReportDB().GetReportName(RepNo).trim()+"_NET."+Counter.toString(6));
   		    	File LogFile = new File(LogDirectory, LogFileName.toString());
   		    	
   				// An existing file of the same name is kept, and every write below appends to it.
   				if (!LogFile.exists())
   					try
   					{
   						LogFile.createNewFile(); 
   					}
   					catch(IOException e)
   					{
   						return;
   					}
   				
   				String LastFilePath = LogFile.toString();
   				   				
   				// The file contents are, in order: the ECR header, one line per terminal, then
   				// each report's sum register.
   				CreateBackupHeader(LogFile);
   				
   		        List<ConnectionTblDB.ConnectData> AllECRData = new ArrayList<ConnectionTblDB.ConnectData>();
   		        AllECRData.addAll(new ConnectionTblDB().GetAllConnectData());   		            	
	        	
   		        ReportFMT PrintFormat = new ReportFMT(" ");
   		        
   		    	for(NetworkReportKey.ReportContent Connected : AllConnected)	    	    	
   		    	{
   		    		// Each terminal line is "-<#_", the connection text formatted for Mode 1 with
   		    		// a blank printer type, ">" and CR LF. Connected entries are written with
   		    		// true, and unconnected registers, found the same way as in ExecuteNetReport,
   		    		// with false.
   		    		WriteRecordData("-<#"+"_"+PrintFormat.CreateConnectData(Connected, 1, true)+">\r\n", LogFile);
   		    	}

   		    	for(ConnectionTblDB.ConnectData NewECRData : AllECRData)    
   		    	{
   		    		if(NewECRData.DBRecNo == 1)
   		    			continue;

   		    		boolean ECRExist = false;
   		    		
   		        	for(NetworkReportKey.ReportContent Connected : AllConnected)	    	    	
   		        	{
   			    		if (NewECRData.DBRecNo == Connected.DBRecNo)
   			    		{
   			    			ECRExist = true;
   			    			break;
   			    		}
   		    		}
   		        	
   		    		if (!ECRExist)
   		    		{
   		    			NetworkReportKey.ReportContent NotConnected = new NetworkReportKey.ReportContent();
   		    			NotConnected.DBRecNo = NewECRData.DBRecNo;
   		    			NotConnected.MachineNo = NewECRData.ECRName;
   		   		    	WriteRecordData("-<#"+"_"+PrintFormat.CreateConnectData(NotConnected, 1, false)+">\r\n", LogFile);
   		    		}
   		    	}
   		    	
   				// Up to 10 slots are read. Numbers above 9000 are skipped without ending the loop,
   				// while 0 ends it.
   				for(int ReportCounter = 0; ReportCounter < 10; ReportCounter++)
   				{
   					int ReportNo = AllConnected.get(0).ReportNo[ReportCounter];
   					if(ReportNo == 0)
   						break;
   					if(ReportNo > 9000)
   						continue;

   					isNetwork = true;
   		    		
   		    		switch(ReportNo)
   		    		{
   		    		case 17:
   		    			
   		    			new ClerkReportData().SaveSumRegister(LogFile, false, 1);
   		    			break;
   		    		case 7:
   		    			
   		    			new ClerkReportData().SaveSumRegister(LogFile, ClerkKey.getClerkPGM().SecretNo, false, 1);
   		    			break;
   		    		case 18:
   		    			
   		    			new ShopReportData().SaveSumRegister(LogFile, false, 1);
   		    			break;
   		    		case 1:
   		    			
   		    			List<FinancialDB.FinancialData> FinData = new FinNetworkDB(true).GetFinReport();	
   		    			// For daily runs only, a DAILYFIN_TYPE detail is saved to the journal memo
   		    			// with the Z counter of report 1 as Quantity, and the amounts of financial
   		    			// rows 2, 4, 6 and 8 as Entry, Amount, Price and Discount. This needs at
   		    			// least 9 financial rows. The report name is stored in ItemName.
   		    			if (!AllConnected.get(0).IsPeriode)
   		    			{
   			    			ReportBackup.isDSFinVKStore = false;
   		    				EDetailReg FinAmountDetail = new EDetailReg();
   		    		  	  	EIndexReg MyIndex = new EIndexReg();
   		    				FinAmountDetail.DtlType = DTLTYPE.DAILYFIN_TYPE;	    				
   		    				FinAmountDetail.Quantity.SetEBCD(new RepCounterDB().GetZCounter(1, IsPeriode));
   		    				FinAmountDetail.Entry.SetEBCD(FinData.get(2).Amount);		    				
   		    				FinAmountDetail.Amount.SetEBCD(FinData.get(4).Amount);
   		    				FinAmountDetail.Price.SetEBCD(FinData.get(6).Amount);	    				
   		    				FinAmountDetail.Discount.SetEBCD(FinData.get(8).Amount);
   		    				FinAmountDetail.ItemName = new ReportDB().GetReportName(1).trim();		//store report name in item name    				
   		    		    	JMemo.getInstance().SaveAllSingleJMemoData(
   		    		    			CurrentReg.getInstance().MakeIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()), MyIndex), FinAmountDetail);   			    					    					    					    		
   		    				
   		    			}
   		    			// The financial sum register is saved together with the combined
   		    			// grand-total rows.
   		    			List<FinancialDB.FinancialData> GTData = new GTNetworkDB(true).GetSalesReport();
			    			new FinReportData().SaveSumRegister(FinData, GTData, LogFile, IsPeriode);
   		    			break;
   		    		case 76:
   		    			
   		    			List<String> NFPData = new NFPNetworkDB(true).GetAllNFPString();	
   		    			new NFPluSalesData().SaveSumRegister(NFPData, LogFile, false);
   		    			break;
   		    		case 2:
   		    			
   		    			List<FreeFuncDB.FreeFuncData> FreeData = new FreeNetworkDB(true).GetFreeReport();				    				    	
   		    			new FuncReportData().SaveSumRegister(FreeData, LogFile, false);
   		    			break;
   		    		case 5:

   		    			List<ItemSalesDB.ItemSalesData> DeptData = new DeptNetworkDB(true).GetSalesReport();				    			
   		    			new DeptReportData().SaveSumRegister(DeptData, LogFile, false);
   		    			break;
   		    		case 64:
   		    			List<ItemStockDB.StockData> STData = new StockNetworkDB(true).GetStockReport();				    			
   		    			new ItemStockData().SaveSumRegister(STData, LogFile,false);
   		    			break;   		    			
   		    		case 4:
   		    			
   		    			List<ItemSalesDB.ItemSalesData> ItemData = new ItemNetworkDB(true).GetSalesReport();				    			
   		    			new ItemReportData().SaveSumRegister(ItemData, LogFile, false);
   		    			break;
   		    		case 3:

   		    			List<ItemSalesDB.ItemSalesData> SDeptData = new SubDeptNetworkDB(true).GetSalesReport();				    			
   		    			new SubDeptReportData().SaveSumRegister(SDeptData, LogFile, false);
   		    			break;
   		    		case 82:

   		    			List<ItemSalesDB.ItemSalesData> VoidData = new VoidNetworkDB(true).GetSalesReport();				    			
   		    			new VoidReportData().SaveSumRegister(VoidData, LogFile, false);
   		    			break;
   		    		case 78:

   		    			List<PledgeSalesDB.PledgeSalesData> PledgeData = new PledgeNetworkDB(true).GetSalesReport();				    			
   		    			new PledgeReportData().SaveSumRegister(PledgeData, LogFile, false);
   		    			break;
   		    		case 49:
   		    			
   		    			List<CurrencySalesDB.CurrencySaleData> CurData = new CurrencyNetworkDB(true).GetSalesReport();
  		    			new CurrencyReportData().SaveSumRegister(CurData, LogFile, false);
   		    			break;
   		    		case 41:
   		    			List<ItemSalesDB.ItemSalesData> MixMatchData = new MixMatchNetworkDB(true).GetSalesReport();				    			
		    			new MixMatchReportData().SaveSumRegister(MixMatchData, LogFile, false);
		    			break;
   		    		case 6:
   		    			
   		    			List<ItemSalesDB.ItemSalesData> GroupData = new GroupNetworkDB(true).GetSalesReport();				    			
   		    			new GroupReportData().SaveSumRegister(GroupData, LogFile, false);
   		    			break;
   		    		}
   		    		isNetwork = false;
   				}						
   				// The broadcast carries a nine-slot array whose slot 0 holds the backup file path;
   				// the other slots stay null.
   				String[] ReportPath =  new String[9];
   				ReportPath[0] = LastFilePath;
   				Message msg = new Message();
   				msg.obj = ReportPath;
   				MainActivity.ExecuteZReportBroadcast.sendMessage(msg);
   			}
   		}).start();
	}

	/**
	 * Writes the header from DataECRHeader.GetHeader(0) to the file and returns whether the write
	 * succeeded.
	 */
	private boolean CreateBackupHeader(File LogFile)
	{
		return WriteRecordData(new DataECRHeader().GetHeader(0).toString(), LogFile);		
	}
	
	/**
	 * Opens the file in append mode for each call, writes the string's bytes in the platform
	 * default charset and closes the stream. It returns false if the file cannot be opened or the
	 * write fails, and true otherwise.
	 */
	private boolean WriteRecordData(String WriteString, File JMemFile)
	{
		try
		{
			BufferedOutputStream JMemStream = new BufferedOutputStream(new FileOutputStream(JMemFile, true));
			try
			{
				JMemStream.write(WriteString.getBytes());
				JMemStream.close();
				return true;
			}
			catch (IOException e)
			{
				return false;
			}
		}
		catch (FileNotFoundException e)
		{
			return false;
		}
	}
	
	/**
	 * Prints one terminal's collect report from the Work tables (the instances built with false)
	 * as a single job. There is no cutting, no copy and no result handler. It returns without
	 * printing if no report printer is defined.
	 */
	private void PrintCollectReport(NetworkReportKey.ReportContent RepConnectData)
	{
		int ReportNo, NextRepNo;
		int Mode = RepConnectData.Mode;
		RctMessage	 RctMesg = new RctMessage();
		boolean	IsLast = false;		
    	boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
    	EBCD GrossAMT = new EBCD();		
		boolean IsPeriode = RepConnectData.IsPeriode;
		
		PrinterDB 		CurPrinter = new PrinterDB();
		PrinterDB.PrinterData		PrinterTypeData = new PrinterDB.PrinterData();
		PrinterDB.PrinterData 	PrinterTypeData1 = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);

		if (PrinterTypeData1.DBRecNo == 0)						// no Report printer defined
			return;

		int PrinterID = PrintQueue.GetNextJobNo();
		List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();
		ReportFMT 		PrintFormat = new ReportFMT(PrinterTypeData1.PrinterType);
		// The header shows the last entry of NetworkReportKey.AllConnected, not the RepConnectData
		// argument. RepConnectData supplies only the report list, mode and clerk number.
		NetworkReportKey.ReportContent CurConnect = NetworkReportKey.AllConnected.get(NetworkReportKey.AllConnected.size()-1);
		
		PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData1.PrinterType));            	    		
    	PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, 
    					PrintFormat.CreateConnectData(CurConnect, Mode, true), true, IsTrainClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, 
    					PrintFMT.LINEFEED(1), false, IsTrainClerk));
		
		// This loop has the same 13-slot need as ExecuteNetReport. IsLast becomes true when the
		// next slot is 0 and is not reset afterwards. Numbers above 9000 are skipped.
		for(int ReportCounter = 0; ReportCounter < 12; ReportCounter++)
		{
			ReportNo = RepConnectData.ReportNo[ReportCounter];
			NextRepNo = RepConnectData.ReportNo[ReportCounter+1];

			if (ReportNo == 0)
				break;

			if(ReportNo > 9000)
				continue;
			
			if (ReportCounter == 12 || NextRepNo == 0)
				IsLast = true;

			// Every formatter here receives mode 2, not the entry's Mode, and DoNotPrint flags are
			// not consulted, so every listed report is printed.
			switch(ReportNo)
    		{
    		case 17:		
    			
					List<ClerkSalesDB.ClerkSalesData> AllClerkData = new ClerkNetworkDB(false).GetSalesReport();				    				    				    	 				
			        PrintDetail.addAll(new ClerkReport().CreateAllReport(2, PrinterID, PrinterTypeData1, 
			        		AllClerkData, IsLast, IsPeriode));
    		break;
    		case 18:
    			
					List<ShopSalesDB.ShopSalesData> WorkShopData = new ShopNetworkDB(false).GetSalesReport();
			        PrintDetail.addAll(new ShopReport().CreateReport(2, PrinterID, PrinterTypeData1, 
			        		WorkShopData, IsLast, IsPeriode));
			break;
    		case 1:
    			
			        List<FinancialDB.FinancialData> WorkFinData = new FinNetworkDB(false).GetFinReport();
			        PrintDetail.addAll(new FinReport().CreateReport(2, PrinterID, PrinterTypeData1, 
			        		WorkFinData, IsLast, IsPeriode, true));
			break;
    		case 2:
    			
					List<FreeFuncDB.FreeFuncData> WorkFreeData = new FreeNetworkDB(false).GetFreeReport();				    	
			        PrintDetail.addAll(new FreeReport().CreateReport(2, PrinterID, PrinterTypeData1, 
			        		WorkFreeData, IsLast, IsPeriode));
			break;
    		case 3:
    			
					List<ItemSalesDB.ItemSalesData> WorkSubDeptData = new SubDeptNetworkDB(false).GetSalesReport();
			    	if (GeneralSysPGM.getInstance().IsPercentagePrint())
			    	{
			    		// The percentage base comes from financial record 1 of the Work table,
			    		// which matches the other data printed in this report.
			    		FinancialDB.FinancialData FinData = new FinNetworkDB(false).GetFinRecData(1);
			    		if (IsPeriode)
			    			GrossAMT.SetEBCD(FinData.Peri_Amount);
			    		else
			    			GrossAMT.SetEBCD(FinData.Amount);
			    	}

			        PrintDetail.addAll(new SubDeptReport().CreateReport(2, PrinterID, PrinterTypeData1, 
			        		WorkSubDeptData, IsLast, IsPeriode, GrossAMT));
			break;
    		case 4:
    			
					List<ItemSalesDB.ItemSalesData> WorkItemData = new ItemNetworkDB(false).GetSalesReport();
			    	if (GeneralSysPGM.getInstance().IsPercentagePrint())
			    	{
			    		FinancialDB.FinancialData FinData = new FinNetworkDB(false).GetFinRecData(1);
			    		if (IsPeriode)
			    			GrossAMT.SetEBCD(FinData.Peri_Amount);
			    		else
			    			GrossAMT.SetEBCD(FinData.Amount);
			    	}
			        PrintDetail.addAll(new PLUReport().CreateReport(2, PrinterID, PrinterTypeData1, 
			        		WorkItemData, IsLast, IsPeriode, GrossAMT));
			break;
    		case 5:
    			
					List<ItemSalesDB.ItemSalesData> WorkDeptData = new DeptNetworkDB(false).GetSalesReport();
			    	if (GeneralSysPGM.getInstance().IsPercentagePrint())
			    	{
			    		FinancialDB.FinancialData FinData = new FinNetworkDB(false).GetFinRecData(1);
			    		if (IsPeriode)
			    			GrossAMT.SetEBCD(FinData.Peri_Amount);
			    		else
			    			GrossAMT.SetEBCD(FinData.Amount);
			    	}
			        PrintDetail.addAll(new DeptReport().CreateReport(2, PrinterID, PrinterTypeData1, 
			        		WorkDeptData, IsLast, IsPeriode, GrossAMT));
    		break;
    		case 6:
    			
					List<ItemSalesDB.ItemSalesData> WorkGroupData = new GroupNetworkDB(false).GetSalesReport();				    		
			    	if (GeneralSysPGM.getInstance().IsPercentagePrint())
			    	{
			    		FinancialDB.FinancialData FinData = new FinNetworkDB(false).GetFinRecData(1);
			    		if (IsPeriode)
			    			GrossAMT.SetEBCD(FinData.Peri_Amount);
			    		else
			    			GrossAMT.SetEBCD(FinData.Amount);
			    	}
			        PrintDetail.addAll(new GroupReport().CreateReport(2, PrinterID, PrinterTypeData1, 
			        		WorkGroupData, IsLast, IsPeriode, GrossAMT));
			break;
    		case 7:
    			
			        List<ClerkSalesDB.ClerkSalesData> WorkClerkData = new ClerkNetworkDB(false).GetSalesReport(RepConnectData.ClerkNo);				    	 
			        PrintDetail.addAll(new ClerkReport().CreateReport(2, PrinterID, PrinterTypeData1, 
			        		WorkClerkData, IsLast, IsPeriode, RepConnectData.ClerkNo));
    		break;
    		case 800:
    			
    			// Report 800 is printed only when GT printing is on.
    			if (GeneralSysPGM.getInstance().IsPrintGT())
    			{
    				List<FinancialDB.FinancialData> WorkGTData = new GTNetworkDB(false).GetSalesReport();				    
    		        PrintDetail.addAll(new GTReport().CreateReport(2, PrinterID, PrinterTypeData1, 
    		        		WorkGTData, IsLast, IsPeriode));
    			}
    		break;
    		case 82:
    			
					List<ItemSalesDB.ItemSalesData> VoidData = new VoidNetworkDB(false).GetSalesReport();				    		
			        PrintDetail.addAll(new VoidReport().CreateReport(2, PrinterID, PrinterTypeData1, 
			        		VoidData, IsLast, IsPeriode));
			break;
    		case 78:
    			
					List<PledgeSalesDB.PledgeSalesData> AllPledgeData = new PledgeNetworkDB(false).GetSalesReport();
			        PrintDetail.addAll(new PledgeSalesReport().CreateReport(2, PrinterID, PrinterTypeData1, 
			        		AllPledgeData, IsLast, IsPeriode));
			
    		break;
    		case 41:
    			
					List<ItemSalesDB.ItemSalesData> MixMatchData = new MixMatchNetworkDB(false).GetSalesReport();
			        PrintDetail.addAll(new MixMatchReport().CreateReport(2, PrinterID, PrinterTypeData1, 
			        		MixMatchData, IsLast, IsPeriode));
			break;
    		case 64:
    			
					List<ItemStockDB.StockData> AllStockData = new StockNetworkDB(false).GetStockReport();
			        PrintDetail.addAll(new StockReport().CreateReport(2, PrinterID, PrinterTypeData1, 
			        		AllStockData, IsLast, IsPeriode));
			break;
    		case 76:
    			
					List<NFPNetworkDB.NFPRecordData> AllStringData = new NFPNetworkDB(false).GetAllNFP();
			        PrintDetail.addAll(new NFPReport().CreateNFPReport(2, PrinterID, PrinterTypeData1, 
			        		AllStringData, IsLast, IsPeriode));
			break;
    		case 49:

					List<CurrencySalesDB.CurrencySaleData> AllCurrencyData = new CurrencyNetworkDB(false).GetSalesReport();
			        PrintDetail.addAll(new CurrencyReport().CreateReport(2, PrinterID, PrinterTypeData1, 
			        		AllCurrencyData, IsLast, IsPeriode));
			break;
    		
    		}    		
		
		}
		
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
					PrintFormat.CreateReportDateLine(), true, IsTrainClerk));						    			
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
		PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true, IsTrainClerk));			

		// All lines are stored and queued under one job number without a handler, so nothing waits
		// for this print.
		new PrintBuffer().PutDetailData(PrintDetail);

		PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null); 		

	}
}
