/*
 * Prints the stored journal records to the printer named as the report printer, writes closing and
 * clear blocks back into the journal, and rebuilds index and detail objects from single journal
 * records so the print formatters can use them. StartReport runs ThreadStartReport on a new
 * thread. That thread walks the records by record number and turns each into print lines through
 * ReportFMT and the function-key classes. Every fifth record with ID 9002 sends a batch to the
 * print queue, and the worker then sleeps until PrintJMemResult, running on the main looper, sets
 * DoNextStep. That handler and BreakJournalPrint set the error and break flags the worker checks
 * after each batch, and ResponceFromPrintThread ends a finished or aborted run by clearing the
 * guidance box, resetting the register status and clearing both flags.
 */
package de.gartemex.android.cashreg.Report;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import de.gartemex.android.cashreg.License.LicenseApps;
import de.gartemex.android.cashreg.License.LicenseTool;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.datamanagment.JMemoBackup;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.library.WormAPI;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncKeyTable;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances hold no fields; all coordination between the worker thread and the main-looper
 * handlers goes through the static flags below.
 */
public class JMemoReport {

	/**
	 * Set by PrintJMemResult when a batch failed to print; the worker aborts at its next check and
	 * ResponceFromPrintThread clears it.
	 */
	private static boolean DoErrorEnd = false;
	/**
	 * Set by BreakJournalPrint but seen only once the next flushed batch returns; if no further
	 * batch is flushed the run completes and ResponceFromPrintThread clears the flag.
	 */
	private static boolean DoBreakEnd = false;
	/**
	 * Handshake between the worker and PrintJMemResult: the worker clears it before queuing a
	 * batch and polls until the handler sets it, whatever the result.
	 */
	private static volatile boolean DoNextStep = false;

	/**
	 * Within this class it is only ever cleared, near the end of PrintClrMessage.
	 */
	public static boolean  IsDuringJournalClear = false;

	public JMemoReport() {
		super();

	}

	/**
	 * Returns at once; the work runs on a new thread because ThreadStartReport blocks while
	 * waiting for printer results.
	 */
	public void StartReport (final int Mode, final EBCD StartPoint){

		final Thread MyThread = new Thread(new Runnable() {
			@Override
			public void run() {
				ThreadStartReport( Mode, StartPoint );
			}
		});
		MyThread.start();

	}

	/**
	 * Must not run on the main thread: PrintJMemResult is posted to the main looper, so polling
	 * DoNextStep there would never see it set. Mode 0 accepts a start point and records the run in
	 * the journal and report counter; any other mode rejects a start point, and mode 1 hands the
	 * final job to ReportMode's result handler.
	 */
	public void ThreadStartReport(int Mode, EBCD StartPoint){

		int Counter = 0;
		final int BigDecimalLenght = 20;
		RctMessage RctMesg = new RctMessage();

		//Search the Report Printer
		PrinterDB CurPrinter =  new PrinterDB();
		PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
		// Without a report printer the method returns before anything is queued or the register
		// status changes; no error is raised here.
		PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
		if (PrinterTypeData.DBRecNo ==0){
			//Print Printer Not found Error
			return;
		}

		// Formatting depends on the printer type, so the formatter is built only after the lookup
		// succeeds.
		ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
		// With no start point, record 1 is read first and RecordNo starts at 2, so the loop then
		// reads 2, 3 and so on.
		int RecNo = 1;
		int RecordNo = RecNo + 1;
		List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();
		// Every line of a batch carries this job number; a new one is taken after each flushed
		// batch that lets the walk continue.
		int PrinterID = PrintQueue.GetNextJobNo();

		// Header block: logo message, headline, report header and, only in mode 1 with the
		// last-report-date setting on, the report range.
		PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO),PrinterTypeData.PrinterType));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateReportHeadLine( BigDecimalLenght, true ), false,false));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1), false,false));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateReportHeader( BigDecimalLenght, Mode ,false), false,false));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1), false,false));
		if ((Mode == 1) && (GeneralSysPGM.getInstance().IsPrintLastReportDate())){
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateReportRange( BigDecimalLenght,  false), false,false));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1), false,false));
			}

		JMemo EJMemo = JMemo.getInstance();
		JMemo.JMemoData JMemData = new JMemo.JMemoData();

		if (!StartPoint.IsZero()){
			//Only JMemo Support so the startpoint dont work
			if (Mode != 0){
				//display Error
				ErrorNo.getInstance().SetError(ErrorNo.ERR_ENTRYINZMODE);
				// Returns after setting the error, before the register status is set to 604 and
				// before any job is queued; the header lines built so far are dropped.
				return;
			}
			JMemData = EJMemo.GetJMemoDataFromSeqNo(StartPoint, JMemData);
			// The found record is printed first and reading continues after it: if it is record
			// 40, the loop next reads 41. A found record number of -1 would give 0, which is
			// raised to 1.
			RecordNo = JMemData.DBRecNo + 1;
			if (RecordNo ==0){
				RecordNo = 1;
			}
		}else{
			JMemData = EJMemo.GetJMemoDataRec(RecNo, JMemData);
		}

		EIndexReg   Index;

		RegTable.SetNextRegStatus(604); //Shows User that the JMem Print is running

		// A read that yields record number 0 ends the walk. The record ID picks what is printed;
		// records with any other ID add no lines and are stepped over.
		while (JMemData.DBRecNo != 0){

			EIndexReg MyIndex = new EIndexReg();
			// Index and detail are rebuilt from each record so the formatters and function-key
			// classes can print it, and the index's training flag goes with every line.
			Index = CreateJMemIndex(JMemData);
			EDetailReg MyDetail = new EDetailReg();
			EDetailReg DetailData = CreateJMemDetail(JMemData);

			// ID 9003 prints in one record what IDs 9000, 9001 and 9002 print across several: name
			// and dash line, the detail's journal lines, then date and clerk lines, but no
			// receipt-number line and no batch count.
			if (JMemData.JMemoID == 9003){
				//Print Rct_Beginn Message
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateCheckName(Index, false),false,Index.IsTrainingClerk));
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintDashLine(),false,Index.IsTrainingClerk));
				//Search for the Class
				FuncKeyTable.DtlKeyTbl DtlKey =FuncKeyTable.getInstance().GetFunction(JMemData.DtlType);
				// A detail type with no function entry, no key class instance, or journaling
				// switched off adds no lines but does not stop the walk.
				if (DtlKey != null){
					FuncKey JMemItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
					if ((JMemItem != null ) && (DtlKey.DoJounal)){
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,JMemItem.WriteJournal(DetailData, PrinterTypeData.PrinterType),false,Index.IsTrainingClerk));
					}
				}
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateJMemoDateLine(Index),false,Index.IsTrainingClerk));
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateReportClerkLine(JMemData.CurrentClerkNo),false,Index.IsTrainingClerk));
			}
			if (JMemData.JMemoID == 9000 ){
				//Print Rct_Beginn Message
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateCheckName(Index, false),false,Index.IsTrainingClerk));
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintDashLine(),false,Index.IsTrainingClerk));
			}

			if (JMemData.JMemoID == 9001 ){
				//Search for the Class
				FuncKeyTable.DtlKeyTbl DtlKey =FuncKeyTable.getInstance().GetFunction(JMemData.DtlType);
				// Same lookup as for ID 9003: only a found key class with journaling on writes the
				// detail's lines.
				if (DtlKey != null){
					FuncKey JMemItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
					if ((JMemItem != null ) && (DtlKey.DoJounal)){
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,JMemItem.WriteJournal(DetailData, PrinterTypeData.PrinterType),false,Index.IsTrainingClerk));
					}
				}
			}

			if (JMemData.JMemoID == 9002 ){

				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateJMemoDateLine(Index),false,Index.IsTrainingClerk));
				// The receipt-number line is printed only when the stored number is non-zero.
				if (!Index.RctNumber.IsZero()){
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateRctNoLine(Index,false),false,Index.IsTrainingClerk));
				}
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateReportClerkLine(JMemData.CurrentClerkNo),false,Index.IsTrainingClerk));

				// Only ID 9002 records count; on the fifth, the batch goes to the print buffer and
				// is queued with PrintJMemResult as callback. Example: after five 9002 records one
				// job is sent, and lines after the fifth wait for the next flush or the final job.
				if ((++Counter) >= 5 ){
					//Send data immediately to the Printer and wait for responce
					new PrintBuffer().PutDetailData(PrintDetail);
					// Cleared before the job is queued. The thread polls every 100 ms until
					// PrintJMemResult answers.
					DoNextStep = false;
					PrintQueue.AddJob(PrinterID,MainActivity.getMainContext().getString(R.string.REPORTPRINTER),true,0  ,true,PrintJMemResult);
					PrintDetail.clear();
					Counter = 0;
					while (!DoNextStep){
						try {
							Thread.sleep(100);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Checked only here, after a batch result; either flag ends the walk and skips
					// the footer, the mode 0 journal block and the report counter.
					if ( (DoErrorEnd) || (DoBreakEnd) ){
						// A user break queues a separate short job with a notice framed by dash
						// lines, under the same job number as the batch just sent; an error end
						// queues nothing more.
						if (DoBreakEnd){
							//report Break by User
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1), false,false));
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintDashLine(), false,false));
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.Char("Break by User......", false, true, 0, true), false,false));
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintDashLine(), false,false));
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1), false,false));

							new PrintBuffer().PutDetailData(PrintDetail);
							PrintQueue.AddJob(PrinterID,MainActivity.getMainContext().getString(R.string.REPORTPRINTER),false,0  ,false,null);
							PrintDetail.clear();
						}
						//Set here the Reset and that the report is aborted
						ResponceFromPrintThread.sendEmptyMessage(0);
						return;
					}
					// A fresh job number is taken only when the walk continues.
					PrinterID = PrintQueue.GetNextJobNo();
				}

			}

			// Reads the next record into the same holder, then advances RecordNo for the following
			// pass.
			JMemData = EJMemo.GetJMemoDataRec(RecordNo, JMemData);
			RecordNo++;
		}

		//Add finish line
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1), false,false));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintDashLine(), false,false));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateReportDateLine(), false, false));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), false, false));

		new PrintBuffer().PutDetailData(PrintDetail);
		// Only mode 1 queues the last job with a callback, ReportMode.PrintReportResult; other
		// modes queue it without one, so no result is awaited.
		if (Mode == 1) {
			PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), true, 20, false, ReportMode.PrintReportResult);
		}else{
			PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER),false,0  ,false,null);
		}

		// Mode 0 also writes a closing block into the journal and raises the report counter; this
		// happens once the final job is queued, not once it has printed.
		if (Mode == 0){
			//Add the End for the JMemo
			EJMemo.SaveJMemoTextData(PrintFormat.CreateReportHeadLine(BigDecimalLenght, false).toString());
			EJMemo.SaveJMemoTextData(PrintFormat.CreateJournalHeader(BigDecimalLenght,0));
			EJMemo.SaveJMemoTextData(PrintFormat.CreateReportDateLine());
			EJMemo.SaveJMemoTextData(PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo).toString());

			//Increase the Counter
			new RepCounterDB().IncReportCounter( Mode, BigDecimalLenght, false );
		}

		//Last task......
		//Send Message that reset the Prompline
		ResponceFromPrintThread.sendEmptyMessage(0);
	}

	/**
	 * Runs on the main looper for each flushed batch. what 0 with arg2 0 counts as success; a
	 * non-zero arg2, or any other what, clears the guidance box, raises the journal-print error
	 * and sets DoErrorEnd. DoNextStep is set in every case, so one result always releases the
	 * waiting worker.
	 */
	public static final Handler PrintJMemResult = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0){
				//check the result
				if (msg.arg2 != 0){
					//first delete the Info from the Guidance
					Guidance.getInstance().ClearGuidanceMSGBox();
					//Create Error for this
					MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_JOURNALPRINT);
					DoErrorEnd = true;
				}
			}else{
				//Print in the Error State
				Guidance.getInstance().ClearGuidanceMSGBox();
				MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_JOURNALPRINT);
				DoErrorEnd = true;
			}
			DoNextStep = true;
		}};

	/**
	 * Posted at the end or abort of a print run; it runs later on the main looper, resets the
	 * register status to 2 and clears both abort flags so the next run does not stop at its first
	 * check.
	 */
	public static final Handler ResponceFromPrintThread = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			LogCat.LogInfo("ResponceFromPrintThread " + RegTable.getInstance().GetCurrentRegTbl() + " " + RegTable.getInstance().GetLastRegTbl());
			//Reset the Prompline and the print flags
			Guidance.getInstance().ClearGuidanceMSGBox();
			RegTable.SetNextRegStatus(2);
			DoErrorEnd = false;
			DoBreakEnd = false;
		}};



		/**
		 * Only raises the flag; the worker reacts after the next flushed batch returns.
		 */
		public static void BreakJournalPrint(){
			DoBreakEnd = true;
		}

		/**
		 * Runs the journal backup and returns its error code, 0 when it succeeds; on failure the
		 * guidance box is cleared and the code is set as the current error.
		 */
		public int OnlyClear(){
			int ErrNo = 0;
			ErrNo = new JMemoBackup().ExecuteJMemBackup();
			if (ErrNo != 0 ){
				Guidance.getInstance().ClearGuidanceMSGBox();
				ErrorNo.getInstance().SetError(ErrNo);
			}
			return ErrNo;
		}

		/**
		 * Clears the journal and prints a clear report, then writes connection data and license
		 * text into the emptied journal. The sales index is made and the old journal wiped before
		 * anything is saved, so these lines are the first records of the new journal.
		 */
		public void PrintClrMessage(){
			// Here 120, not the 20 used in ThreadStartReport, is what the header builders receive.
			final int BigDecimalLenght = 120;
			RctMessage RctMesg = new RctMessage();
			boolean IsTrainClerk;

			// The current clerk's training flag is passed with every line of the clear report.
			IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();

			//Search the Report Printer
			PrinterDB CurPrinter =  new PrinterDB();
			PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
			// With no report printer nothing is cleared, printed or counted, and no guidance box
			// is shown.
			PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
			if (PrinterTypeData.DBRecNo ==0){
				//Print Printer Not found Error
				return;
			}

			ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
			// The box stays up until the one-second pause after the journal writes.
			Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_JOURNAL_CLEAR,MainActivity.getMainContext(),MainActivity.getMainLayout());
			List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();

			//Make Index in the Sales Table
			CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo, CurrentReg.GlobalIndex);

			JMemo EJMemo = JMemo.getInstance();

			//Now Clear the Old Data for the JMem
			EJMemo.ClearDB();

			int PrinterID = PrintQueue.GetNextJobNo();
			PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO),PrinterTypeData.PrinterType));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateReportHeadLine( BigDecimalLenght, true ), true,IsTrainClerk));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1), false,IsTrainClerk));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateReportHeader( BigDecimalLenght, 1 ,false), true,IsTrainClerk));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1), false,IsTrainClerk));

			if (GeneralSysPGM.getInstance().IsPrintLastReportDate()){
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateReportRange( BigDecimalLenght,  false), true,IsTrainClerk));
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1), false,IsTrainClerk));
			}

			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintDashLine(), false,IsTrainClerk));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateReportDateLine(), true,IsTrainClerk));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true,IsTrainClerk));

			new PrintBuffer().PutDetailData(PrintDetail);
			// Queued without a callback, so the clear goes on without waiting for the print
			// result.
			PrintQueue.AddJob(PrinterID,MainActivity.getMainContext().getString(R.string.REPORTPRINTER),false,0  ,false,null);

			//Now that all is saved and the Journal already store the infor that the User has made a Cat Clear
			List<ConnectionTblDB.ConnectData> AllECRData = new ArrayList<ConnectionTblDB.ConnectData>();
			AllECRData.addAll(new ConnectionTblDB().GetAllConnectData());
			// One journal line per stored connection record.
			for (ConnectionTblDB.ConnectData ECRData: AllECRData){
				JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateConnectData(ECRData, false));
			}

			// Builds one line from the license flags: up to three app prefixes, a fixed label,
			// then each numbered pack as its number and a colon. Example: with no app license and
			// only packs 1 and 3, the text is "LizenzProvider: 1:3:". Only pack 20 appends a
			// newline.
			StringBuffer LizenzProvider = new StringBuffer();
		
			if (LicenseTool.hasLicense(LicenseApps.KlarCash, MainActivity.getMainContext())) LizenzProvider.append("KC: ");
			if (LicenseTool.hasLicense(LicenseApps.KlarCashLite, MainActivity.getMainContext())) LizenzProvider.append("KCLite: ");
			if (LicenseTool.hasLicense(LicenseApps.KlarCashSatellite, MainActivity.getMainContext())) LizenzProvider.append("KCSat: ");
			LizenzProvider.append("LizenzProvider: ");
			if (LicenseTool.hasLicense(LicenseApps.Gastropack1, MainActivity.getMainContext())) LizenzProvider.append("1:");
			if (LicenseTool.hasLicense(LicenseApps.Gastropack2, MainActivity.getMainContext())) LizenzProvider.append("2:");
			if (LicenseTool.hasLicense(LicenseApps.Gastropack3, MainActivity.getMainContext())) LizenzProvider.append("3:");
			if (LicenseTool.hasLicense(LicenseApps.Gastropack4, MainActivity.getMainContext())) LizenzProvider.append("4:");
			if (LicenseTool.hasLicense(LicenseApps.Gastropack5, MainActivity.getMainContext())) LizenzProvider.append("5:");
			if (LicenseTool.hasLicense(LicenseApps.Gastropack6, MainActivity.getMainContext())) LizenzProvider.append("6:");
			if (LicenseTool.hasLicense(LicenseApps.Gastropack7, MainActivity.getMainContext())) LizenzProvider.append("7:");
			if (LicenseTool.hasLicense(LicenseApps.Gastropack8, MainActivity.getMainContext())) LizenzProvider.append("8:");
			if (LicenseTool.hasLicense(LicenseApps.Gastropack9, MainActivity.getMainContext())) LizenzProvider.append("9:");
			if (LicenseTool.hasLicense(LicenseApps.Gastropack10, MainActivity.getMainContext())) LizenzProvider.append("10:");
			if (LicenseTool.hasLicense(LicenseApps.Gastropack11, MainActivity.getMainContext())) LizenzProvider.append("11:");
			if (LicenseTool.hasLicense(LicenseApps.Gastropack12, MainActivity.getMainContext())) LizenzProvider.append("12:");
			if (LicenseTool.hasLicense(LicenseApps.Gastropack13, MainActivity.getMainContext())) LizenzProvider.append("13:");
			if (LicenseTool.hasLicense(LicenseApps.Gastropack14, MainActivity.getMainContext())) LizenzProvider.append("14:");
			if (LicenseTool.hasLicense(LicenseApps.Gastropack15, MainActivity.getMainContext())) LizenzProvider.append("15:");
			if (LicenseTool.hasLicense(LicenseApps.Gastropack16, MainActivity.getMainContext())) LizenzProvider.append("16:");
			if (LicenseTool.hasLicense(LicenseApps.Gastropack17, MainActivity.getMainContext())) LizenzProvider.append("17:");
			if (LicenseTool.hasLicense(LicenseApps.Gastropack18, MainActivity.getMainContext())) LizenzProvider.append("18:");
			if (LicenseTool.hasLicense(LicenseApps.Gastropack19, MainActivity.getMainContext())) LizenzProvider.append("19:");
			if (LicenseTool.hasLicense(LicenseApps.Gastropack20, MainActivity.getMainContext())) LizenzProvider.append("20\n");

			JMemo.getInstance().SaveJMemoTextData(LizenzProvider);
			
			//give some time for saving
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			//now delete the Guidancce box
			Guidance.getInstance().ClearGuidanceMSGBox();
			//Increase the Counter
			new RepCounterDB().IncReportCounter( 20, 1, false );

			// Only when auto loan is on and a loan detail is pending: it is saved into the new
			// journal under an index built from the clerk's interrupt number, finished as a TSE
			// transaction when the TSE spec is in use, then set to null so it is handed back once.
			if ((GeneralSysPGM.getInstance().IsAutoLoanSetting()) && (FinancialDB.LoanDetail != null)){
				//Giveback the Loan Settings to the Clerk
				EIndexReg  MyIndex = new EIndexReg();
				CurrentReg.getInstance().MakeIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()), MyIndex);
				//Save this data ....
				JMemo.getInstance().SaveAllSingleJMemoData(MyIndex, FinancialDB.LoanDetail);
				if (DevDefine.UseTSESpec()) {
					LogCat.LogTSE("FC_LOAN Start");
					WormAPI.getInstance().FinnishTSESingleTransaction(MyIndex, FinancialDB.LoanDetail, true);
				}
				FinancialDB.LoanDetail = null;
			}
			//after all is saved activate the Background Scheduler
			IsDuringJournalClear = false;
			
			// Sends message 15 to the scheduler handler 30000 ms (30 s) later, only when DSFinV-K
			// creation is set and its license is present.
			if (GeneralSysPGM.getInstance().CreateDSFinVK()){
				//only if License is set;
				if (MainActivity.HasDSFinV_KLicence) {
				 MainActivity.ExecuteSchedulerMsg.sendMessageDelayed(MainActivity.ExecuteSchedulerMsg.obtainMessage(15, 0, 0), 30000);
				}
			}
		}


	/**
	 * Writes a closing block into the journal without printing: headline, journal header with 1 as
	 * its mode argument, date and clerk lines. The printer lookup is still needed because the
	 * formatter depends on the printer type; with no report printer nothing is written.
	 */
	public void SaveJMemo(){
	
		JMemo EJMemo =JMemo.getInstance();
		LogCat.LogInfo("SaveJMemo Print");

		//Search the Report Printer
		PrinterDB CurPrinter =  new PrinterDB();
		PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
		PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
		if (PrinterTypeData.DBRecNo ==0){
			//Print Printer Not found Error
			return;
		}

		ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);

		EJMemo.SaveJMemoTextData(PrintFormat.CreateReportHeadLine(20,false).toString());
		EJMemo.SaveJMemoTextData(PrintFormat.CreateJournalHeader(20,1));
		EJMemo.SaveJMemoTextData(PrintFormat.CreateReportDateLine());
		EJMemo.SaveJMemoTextData(PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo).toString());
	
	}

	/**
	 * Same steps as SaveJMemo, but the first line is the factory reset title instead of the report
	 * headline.
	 */
	public void SaveFactoryResetJMemo(){
		JMemo EJMemo =JMemo.getInstance();


		//Search the Report Printer
		PrinterDB CurPrinter =  new PrinterDB();
		PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
		PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
		if (PrinterTypeData.DBRecNo ==0){
			//Print Printer Not found Error
			return;
		}

		ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);

		EJMemo.SaveJMemoTextData(PrintFormat.CreateFactoryReset("Factory Reset",false).toString());
		EJMemo.SaveJMemoTextData(PrintFormat.CreateJournalHeader(20,1));
		EJMemo.SaveJMemoTextData(PrintFormat.CreateReportDateLine());
		EJMemo.SaveJMemoTextData(PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo).toString());
	}


	/**
	 * The journal keeps one snapshot per record, so each opening field (machine ID, sequence, day,
	 * date, time, clerk) is set equal to the current one, and the last, current and opening clerk
	 * are all the record's clerk.
	 */
	public EIndexReg CreateJMemIndex(JMemo.JMemoData  JmemData) {

		EIndexReg MyIndex = new EIndexReg();
		//Set the Index Data that we not change
		MyIndex.CheckType = JmemData.CheckType;
		MyIndex.CheckID = JmemData.CheckID;
		MyIndex.CheckNo.SetEBCD(JmemData.CheckNo);
		MyIndex.MCID = JmemData.MCID;
		MyIndex.OpenMCID = JmemData.MCID;
		MyIndex.SeqNo.SetEBCD(JmemData.SeqNo);
		MyIndex.OpenSeqNo.SetEBCD(MyIndex.SeqNo);
		MyIndex.OpenDayOfWeek = MyIndex.DayOfWeek = JmemData.DayOfWeek;
		MyIndex.OpenDate = MyIndex.Date = JmemData.Date;
		MyIndex.OpenTime = MyIndex.Time = JmemData.Time;

		MyIndex.LastClerkNo.SetEBCD(JmemData.CurrentClerkNo);
		MyIndex.CurrentClerkNo.SetEBCD(JmemData.CurrentClerkNo);
		MyIndex.OpenClerkNo.SetEBCD(JmemData.CurrentClerkNo);
		MyIndex.IsTrainingClerk = JmemData.IsTraining;
		MyIndex.RctCounter = JmemData.RctCounter;
		MyIndex.RctNumber.SetEBCD(JmemData.RctNumber);
		MyIndex.CheckName = JmemData.ItemName;
		MyIndex.Status.SetStatus(JmemData.Status);
		MyIndex.TransActionNumber = JmemData.TransNumber;
		MyIndex.TransActionTime = JmemData.TransTime;
		
		if (JmemData.PGM.GetDigitData(20,1) == 1){//Digit 20 set: the PGM holds an occupation ID
			MyIndex.OccupationID.SetEBCD(JmemData.PGM);
			// Clears the flag digit in the copy so the occupation ID holds only the remaining
			// digits.
			MyIndex.OccupationID.SetDigitData(20, 1, 0);
		}
		
		// CustCheckType takes the whole PGM value, flag digit included, because only the copy had
		// that digit cleared.
		if (!JmemData.PGM.IsZero())
			MyIndex.CustCheckType = JmemData.PGM.GetInt();

		return MyIndex;
	}

	/**
	 * Static, so it needs no instance. It copies the stored detail fields, then for item detail
	 * types fills order data and group link from the department or item tables, since those are
	 * not copied from the record.
	 */
	public static EDetailReg CreateJMemDetail(JMemo.JMemoData JmemData) {
		EDetailReg Detail = new EDetailReg();

		Detail.CheckNo.SetEBCD(JmemData.CheckNo);
		Detail.FunctionCode = JmemData.FunctionCode;
		Detail.DtlType = JmemData.DtlType;
		Detail.RndCode = JmemData.RndCode;
		Detail.PGM.SetEBCD(JmemData.PGM);
		Detail.Status.SetStatus(JmemData.Status);
		Detail.Entry.SetEBCD(JmemData.Entry);
		Detail.Quantity.SetEBCD(JmemData.Quantity);
		Detail.Amount.SetEBCD(JmemData.Amount);
		Detail.Price.SetEBCD(JmemData.Price);
		Detail.Discount.SetEBCD(JmemData.Discount);
		Detail.Rate.SetEBCD(JmemData.Rate);
		Detail.ItemName = JmemData.ItemName;
		Detail.ItemLevel = JmemData.ItemLevel;
		Detail.LinkFuncCode = JmemData.LinkCode;
		Detail.LinkRndCode = JmemData.LinkRandom;
		Detail.DepartmenLink = JmemData.DeptLink;
		Detail.PriceSft = JmemData.PrcSft;
		Detail.OrderChgLink = JmemData.OrderChg;

		//Look up the linked department or item data manually

		if (DTLTYPE.IsItemDtlType(Detail.DtlType)){
			//First Read the PGM Data
			ItemDataPGM ItemPGM = new ItemDataPGM();
			ItemPGM.ReadPGM(Detail.PGM);
			// The PGM decides the source: items that follow their department are looked up by the
			// DepartmenLink name, all others by random code.
			if (ItemPGM.IsItemFollowsDepartment()){
				ItemDB.ItemPGMData DeptData = new DepartmentDB().GetDeptByName(Detail.DepartmenLink);
				Detail.CopyOrder (DeptData);
				Detail.GroupLink = DeptData.GroupLink;
			}else{
				//find out with the Random the correct Item Data....
				ItemDB.ItemPGMData DeptData = new ItemDB().GetItemByRandomCode(Detail.RndCode);
				Detail.CopyOrder (DeptData);
				Detail.GroupLink = DeptData.GroupLink;
			}
		}

		//Hold the DeptLink in the GroupLink
		if (Detail.DtlType == DTLTYPE.DEPARTMENT_TYPE){
			// Example: link "Drinks " with name "Drinks" keeps the link; link "Food" with name
			// "Drinks" clears it, while GroupLink still holds "Food".
			Detail.GroupLink = Detail.DepartmenLink;
			//Keep the DepartmentLink only if it matches the Item Name
			if (! Detail.DepartmenLink.trim().equals(Detail.ItemName.trim()))
				Detail.DepartmenLink = "";
		}
		//Take Date and Time from the JMem Data
		Detail.Date = JmemData.Date;
		Detail.Time = JmemData.Time;

		Detail.BonPos = JmemData.BonPos;


		return Detail;
	}
}
