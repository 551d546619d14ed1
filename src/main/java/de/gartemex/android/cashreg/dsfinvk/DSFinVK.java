/*
 * Builds DSFinV-K export files from the register's journal files. CreateDSFinV_KThread walks each
 * calendar day of a date range, imports that day's journal and TSE files into a copy database, and
 * steps through the records one sequence number at a time. Each check becomes detail lines in
 * CreateSortetDetail, and CalculateDSFinV_K numbers them and writes them through the Bon*
 * builders; reopened checks, table transfers and split checks are written as reversing lines plus
 * re-added lines. A daily close record runs CreateCloseDSFinV_K, the TSE tar export, zipping and
 * backup. Static counters and per-check maps carry state between these steps and are reset per day
 * or per close.
 */
package de.gartemex.android.cashreg.dsfinvk;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.SparseArray;

import de.gartemex.android.cashreg.CloudSolution.CloudConnection;
import de.gartemex.android.cashreg.OnMediaMountedReceiver;
import de.gartemex.android.cashreg.OnlineServer.LanClientTask;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.guide.ReportDB;
import de.gartemex.android.cashreg.database.journal.JMemCopy;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.journal.TSE_QRCodeDB;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.dsfinvk.database.GVTypDB;
import de.gartemex.android.cashreg.dsfinvk.database.WaehrungDB;
import de.gartemex.android.cashreg.dsfinvk.database.ZahlartDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.StringUtils;
import de.gartemex.android.cashreg.library.USBMemory;
import de.gartemex.android.cashreg.library.WormAPI;
import de.gartemex.android.cashreg.library.ZipFiles;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.TipKey;
import de.gartemex.android.cashreg.main.key.pgm.CouponKeyPGM;
import de.gartemex.android.cashreg.main.key.pgm.CustAdjustKeyPGM;
import de.gartemex.android.cashreg.main.key.pgm.EatInKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.reporter.reports.ScheduleReport;
import de.gartemex.android.cashreg.tools.JMemImport;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DSFinVK {
	/**
	 * Both are reset to 0 at the start of every day, and the tar export started from
	 * onProgressUpdate receives them as its transaction range.
	 */
	public static long StartTransNum = 0;
	public static long EndTransNum = 0;
	/**
	 * Reset to 0 per day. EndCheckID + 1 seeds LastCheckID, and EndCheckID - 1 becomes the check
	 * ID of a loan booked from the daily report.
	 */
	public static int StartCheckID = 0 ;
	public static int EndCheckID = 0 ;
	/**
	 * Reset to 0 per day. CreateSortedDB copies records with sequence numbers 1 to StartSeqNo, and
	 * its return value then replaces it on connected days.
	 */
	public static int StartSeqNo = 0 ;
	/**
	 * Supplies IDs for checks whose head record has CheckID 0. The post-increment hands out the
	 * current value and then moves on, so consecutive checks like that get consecutive IDs.
	 */
	public static int LastCheckID = 0;

	/**
	 * One slot per ClientID (eleven slots, indexes 0 to 10). A slot holds the ID of a check whose
	 * REOPEN line was just written, and 0 means nothing is pending. The next line calculated for
	 * that client adds a reference to that check and clears the slot.
	 */
	private static int[] LastReOpenCheck = {0,0,0,0,0,0,0,0,0,0,0};
	/**
	 * Set in onPreExecute of both threads, and cleared when a run finishes or stops on an import
	 * error.
	 */
	public static boolean IsRunning = false;
	/**
	 * True while the reversing lines of a reopened check are calculated. Group, VAT and payment
	 * builders receive it, and CreateDSFinV_K clears it after each check.
	 */
	public static boolean IsReOpen = false;
	/**
	 * Set by CreateSortetDetail when a cancel line voids at least one item or deposit that was not
	 * cancelled yet. The following CalculateDSFinV_K then restarts that check's line counter at
	 * CancelID + 1.
	 */
	public static boolean isCancelCurrent = false;
	/**
	 * True when a journal from the Verbund folder was imported for the current file. It selects
	 * the sorted database and the network report names.
	 */
	public static boolean IsConnected = false;
	/**
	 * Reset at each CalculateDSFinV_K call and set by the coupon branch whose PGM digit 19 is 1.
	 * While true, tax lines and zero-rate lines write no VAT header for that check.
	 */
	public static boolean IsOneVoucher = false;
	/**
	 * True until a LOAN line is calculated. While it stays true, a loan value read from the daily
	 * report is booked as its own transaction.
	 */
	public static boolean IsNoLoan = true;
	public static boolean IsPaymentChange = false;
	public static boolean IsTraining = false;
	public static boolean IsFromJournal = false;
	public static boolean IsNoGuidanceChange = false;


	/**
	 * Holds the next line position per check ID. Lookups default to 1 when a check has no entry,
	 * and the map is cleared at each daily close.
	 */
	private static SparseArray<Integer> LinePos = new SparseArray<Integer>();

	/**
	 * Per-check entries, one map per tax rate. A tax line with a nonzero entry removes the check
	 * from its map. Entries still present and zero when the total is reached produce a zero VAT
	 * line for that rate. A reopen deletes the check from all five maps, and a close clears them.
	 */
	public static SparseArray<EBCD> TaxAmount_1 = new SparseArray<EBCD>();
	public static SparseArray<EBCD> TaxAmount_2 = new SparseArray<EBCD>();
	public static SparseArray<EBCD> TaxAmount_3 = new SparseArray<EBCD>();
	public static SparseArray<EBCD> TaxAmount_6 = new SparseArray<EBCD>();
	public static SparseArray<EBCD> TaxAmount_7 = new SparseArray<EBCD>();

	/**
	 * Read with a default of 1 when a cancelled check restarts its line counter. Cleared at each
	 * close.
	 */
	public static SparseArray<Integer> CancelID = new SparseArray<Integer>();

	/**
	 * At a daily close this value replaces the Z number parsed from the report head text.
	 */
	public static EBCD JMemoZNum = new EBCD();

	/**
	 * One line that was re-added under a new check after a reopen. It is kept so that a later
	 * reopen of that check, or GetCurrentCheckItems, includes it again.
	 */
	public static class ReOpenItem  {
		public int CheckID = 0 ;
		public int SeqNo = 0 ;
		public EDetailReg Dtl= new EDetailReg();
	}

	/**
	 * Grows by one entry for each re-added line. Lookups scan the whole list for a matching
	 * CheckID.
	 */
	public static List<ReOpenItem> ReOpenItems = new ArrayList<ReOpenItem>();

	/**
	 * Timestamp of the day being processed, set at the top of each day pass. The directory
	 * getters, zip names and guidance dates are derived from it.
	 */
	private static long CurStoreDate = 0;


	/**
	 * Cleared for each imported journal file and added into MainClosing.CASH_REC at the daily
	 * close.
	 */
	public static EBCD DEPOSIT = new EBCD();

	/**
	 * Record builders shared by every check of a run. CreateCloseDSFinV_K turns their temporary
	 * files into csv files.
	 */
	BonPosLines PosLines  = new BonPosLines();
	BonPosLinesVat VatLines = new BonPosLinesVat();
	BonPosLineAmounts AmountLines = new BonPosLineAmounts();
	BonPosSubItems SubItemLines = new BonPosSubItems();
	BonHeadTransactions HeadTransacions = new BonHeadTransactions();
	BonHeadVat HeadVat = new BonHeadVat();
	BonHeadGroups HeadGroups = new BonHeadGroups();
	BonHeadPayment HeadPayment = new BonHeadPayment();
	BonHeadReference HeadRefence = new BonHeadReference();
	BonHeadTSETransactions TSETransactions = new BonHeadTSETransactions();

	/**
	 * Copy database the day's journal is imported into. The day loop replaces it with a fresh
	 * JMemCopy(11) for each day.
	 */
	JMemCopy JMCopy = new JMemCopy();

	/**
	 * Receipt time in milliseconds of the check being written. The transaction and reference
	 * builders receive it.
	 */
	long StartTime = 0;

	public boolean isUSBMemory = false;

	/**
	 * Sum of the sign-flipped absorption amounts. It is added to the daily cash entry read from
	 * the report and cleared per journal file.
	 */
	private EBCD ABSORPTION = new EBCD();
	/**
	 * Loan amount read from the daily report file. It is booked as a LOAN transaction only if no
	 * loan line was calculated that day.
	 */
	private EBCD LOAN = new EBCD();
	/**
	 * Prepaid bonus for the current CalculateDSFinV_K call only. It is added to that check's
	 * total.
	 */
	private EBCD AddOnValue = new EBCD();
	/**
	 * Prepaid bonus for the whole journal file. It is added into MainClosing.CASH_REC at the
	 * close.
	 */
	private EBCD AllAddOnValue = new EBCD();

	/**
	 * Blocks a second scheduled start while one is running, and suppresses all guidance and error
	 * boxes. It is cleared when the run ends or stops on an error.
	 */
	private boolean IsFromScheduler = false;
	/**
	 * Set for schedule type 5. The finished zip is then renamed and sent instead of being backed
	 * up.
	 */
	private boolean SendPerMail = false;

	/**
	 * Queue of journal batches that StartDSFinV_KThread works through, oldest first.
	 */
	List<DSFinV_KData> DSFinContainer = new ArrayList<DSFinV_KData>();

	/**
	 * Chooses a date range from ScheduleType and starts the export thread with it. It does nothing
	 * while a scheduled run is already flagged.
	 */
	public void StartScheduleDSFinVK(int ScheduleType) {
		ClockLib cllib = new ClockLib();
		String StartDate = cllib.GetReporterDate(), EndDate = "";
		if(IsFromScheduler == true)
			return;
		SendPerMail = false;
		// This local shadows the StartTime field and is used only to compute the range.
		long StartTime = cllib.GetCurrentDateInMilliSecond(StartDate);
		IsFromScheduler = true;

		// Types 0 and 5 export a single day, type 1 the seven days ending yesterday, and type 2
		// the month of the report date. Any other type passes an empty EndDate to the thread.
		switch(ScheduleType) {
			case 0:
			case 5:
				if(ScheduleType == 5){
					SendPerMail = true;
				}
				//Use today if a journal file exists for it, otherwise go back one day
				File JMemDirectory = new File(new SDCardLib().GetSDCardPath() + "//KlarCash//" + Build.MODEL.trim() + "//Journal");
				// The date digits without dots form the same file-name prefix that the day loop
				// uses to find journal files.
				String JrnDate = cllib.getFormattedDateFromTimestamp(StartTime).replace(".", "");

				File[] filenames = JMemDirectory.listFiles();
				if (filenames != null)
				for (File tmpf : filenames)
					if (tmpf.isFile() && tmpf.getName().startsWith(JrnDate) && tmpf.getName().endsWith("JRN")) {
						EndDate = StartDate;
							break;
					}

				// No journal file for today, so the run uses yesterday as both start and end date.
				if(EndDate.trim().length() == 0) {
					StartTime -= 86400000;
					EndDate = StartDate = cllib.getFormattedDateFromTimestamp(StartTime);
				}
				break;
			case 1:
				// The first subtraction gives EndDate (yesterday), and six more days give
				// StartDate. Today is the 15th, for example, so the range is the 8th to the 14th.
				StartTime -= 86400000;
				EndDate = cllib.getFormattedDateFromTimestamp(StartTime);

				StartTime -= 86400000*6;
				StartDate = cllib.getFormattedDateFromTimestamp(StartTime);
				break;
			case 2:
				EndDate = cllib.GetLastOfReportMonth(StartDate);
				StartDate = cllib.GetFirstOfReportMonth(StartDate);
				break;
			default:
		}
		// THREAD_POOL_EXECUTOR lets the export run alongside other AsyncTasks instead of waiting
		// in the serial queue.
		new CreateDSFinV_KThread().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, StartDate, EndDate);
	}

	/**
	 * Manual start for a date range. IsFromScheduler stays false, so the run ends with the
	 * interactive backup and its guidance messages.
	 */
	public void CreateFromJournalFile(String StartDate, String EndDate) {
		new CreateDSFinV_KThread().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, StartDate, EndDate);
	}

	/**
	 * Rebuilds the copy database for a day that includes records from connected tills, so that
	 * sequence numbers follow time order. Records are gathered in JMemCopy(10) as staging,
	 * renumbered hour by hour back into JMCopy, and dtl-type-200 records are appended with the
	 * next number. It always returns 1, which the caller stores in StartSeqNo.
	 */
	private int CreateSortedDB(String CurDate) {
		JMemCopy ConnectJMCopy = new JMemCopy(10);
		ConnectJMCopy.ClearDataBase();
		int SeqNo = 0, OldSeqNo = 0;
		List<JMemo.JMemoData> TextItems = new ArrayList<JMemo.JMemoData>();
		// 25 bounds give the 24 one-hour windows; window n runs from Times[n] to Times[n+1].
		String Times[] = {"00:00","01:00","02:00","03:00","04:00","05:00","06:00","07:00",
						  "08:00","09:00","10:00","11:00","12:00","13:00","14:00","15:00",
						  "16:00","17:00","18:00","19:00","20:00","21:00","22:00","23:00","24:00"};
		// Copies the dtl-type-200 records of sequence numbers 1 to StartSeqNo into the staging
		// table.
		for(int count = 1; count<=StartSeqNo; count++){
			List<JMemo.JMemoData>JItems = JMCopy.GetJMemoDataFromSeqNoDtlType(new EBCD(count),200);
			if(JItems.size() > 0)
				ConnectJMCopy.SaveConnectData(JItems);
		}

		// These records are read before JMCopy is cleared, because they are saved back at the very
		// end.
		TextItems = JMCopy.GetJMemoDataByDTLType(200,SeqNo);

		JMCopy.ClearDataBase();
		//Renumber the sequence numbers hour by hour
		for(int n = 0; n<24; n++){
			List<JMemo.JMemoData> AllItems = ConnectJMCopy.GetJMemoDataDuringTimeFrame(CurDate,Times[n], Times[n+1]);
			for (int count = 0; count < AllItems.size(); count++) {
				// A new number starts whenever the original sequence number changes. Original
				// numbers 7, 7, 3 in the first hour and 5 in the next become 1, 1, 2, 3. OldSeqNo
				// carries across windows, so a sequence split over an hour boundary keeps one
				// number.
				if (AllItems.get(count).SeqNo.GetInt() != OldSeqNo) {
					OldSeqNo = AllItems.get(count).SeqNo.GetInt();
					SeqNo++;
				}
				AllItems.get(count).SeqNo.SetInt(SeqNo);
			}
			JMCopy.SaveConnectData(AllItems);
		}
		// The text records all get one number past the last renumbered sequence.
		SeqNo++;
		for(int count = 0; count<TextItems.size(); count++)
			TextItems.get(count).SeqNo.SetInt(SeqNo);

		JMCopy.SaveConnectData(TextItems);
		ConnectJMCopy.ClearDataBase();
		return 1;
	}


	/**
	 * Rebuilds the lines a check currently holds by replaying its journal records outside SeqNo.
	 * Lines stored in ReOpenItems for the check go first. A split-check record empties the list, a
	 * table transfer from another check pulls that check's lines in recursively, voids remove
	 * lines with the same RndCode, and finalize lines are appended.
	 */
	private List<EDetailReg> GetCurrentCheckItems(int CheckID, EBCD SeqNo){
		List<EDetailReg> AllDtls = new ArrayList<EDetailReg>();
		List<JMemo.JMemoData>OldJMemData = JMCopy.GetDataByIDandnoneSeqNo(CheckID,SeqNo);
		List<ReOpenItem> ReOpenDtl = new ArrayList<ReOpenItem>();
		for(ReOpenItem reOpen:ReOpenItems)
			if(reOpen.CheckID == CheckID)
				ReOpenDtl.add(reOpen);

		// add(0) puts the stored lines in reverse order at the front of the list.
		for(ReOpenItem reItem:ReOpenDtl)
			AllDtls.add(0,reItem.Dtl);

		for(JMemo.JMemoData item:OldJMemData){
			if(item.DtlType == DTLTYPE.SEPCHECK_TYPE)
				AllDtls.clear();
			// The recursion follows a transfer only when it names a different check, so a check
			// never loads itself.
			if(item.DtlType == DTLTYPE.TBLTRS_TYPE)
				if(item.Status.GetInt() != CheckID)
					AllDtls.addAll(GetCurrentCheckItems(item.Status.GetInt(),SeqNo));

			EDetailReg DtlItem = Converter.CreateJMemDetail(item);
			if(DTLTYPE.IsItemDtlType(item.DtlType)){
				if(DtlItem.Status.IsVoidSTS()){
					List<EDetailReg> VoidItems = new ArrayList<EDetailReg>();
					for(EDetailReg dtl:AllDtls){
						if(dtl.RndCode.trim().compareTo(DtlItem.RndCode.trim()) == 0)
							VoidItems.add(dtl);
					}
					// One match is removed whole. With several matches the void quantity is spent
					// from the last match backwards. Matches of quantity 2 and 1 with a void of
					// -2: the last becomes -1 and is removed, the void becomes -1, the first
					// becomes 1 and stays. The matched lines are changed in place.
					if(VoidItems.size() == 1){
						AllDtls.remove(VoidItems.get(0));
					} else {
						//Search Minus Values and sub from Items
						EBCD VoidQty;
						for(int i = VoidItems.size()-1; i>=0; i--) {
							VoidQty = new EBCD(VoidItems.get(i).Quantity);
							VoidItems.get(i).Quantity.Add(DtlItem.Quantity);
							if(VoidItems.get(i).Quantity.IsZero() || VoidItems.get(i).Quantity.IsMinus())
								AllDtls.remove(VoidItems.get(i));
							DtlItem.Quantity.Add(VoidQty);
							if(DtlItem.Quantity.IsZero())
								break;
						}
					}
				} else if(!DtlItem.Status.IsCancelSTS()) {
					// Tax, price and order change lines and new-price lines are left out of the
					// rebuilt list.
					if (DtlItem.Status.IsTaxChangeSTS() || DtlItem.Status.IsPriceChgSTS() || DtlItem.Status.IsOrderChgSTS()|| DtlItem.Status.IsNewPriceItem())
						continue;

					// Clearing the split flag and the link makes the line count as the check's own
					// line. CreateReOpenDtls and the table-transfer copy skip lines with a nonzero
					// LinkFuncCode.
					DtlItem.Status.ResetSepChkItem();
					DtlItem.LinkFuncCode = 0;
					AllDtls.add(DtlItem);
				}
			}

			// Every finalize type except NB is appended as it stands.
			if(DTLTYPE.IsFinalizeType(item.DtlType) && item.DtlType != DTLTYPE.NB_TYPE){
				AllDtls.add(DtlItem);
			}
		}

		return AllDtls;
	}

	/**
	 * Writes the csv and master files of one daily close into the dated directory, then copies
	 * index.xml there.
	 */
	private void CreateCloseDSFinV_K(String Z_Erstellung, EBCD Z_Num) {
		String  Z_Number;

		// A Z number of 0 is written as 1. The caller's EBCD is incremented in place.
		if(Z_Num.IsZero())
			Z_Num.Inc();

		// The Z number is written with six digits, so Z 12 appears as 000012 in every record.
		Z_Number = Z_Num.toFormatedString(6);

		// Each call merges Temp/<name>.tmp into <name>.csv and stamps the register number,
		// creation time and Z number into each data line.
		CreateCSVFile("lines", Z_Erstellung, Z_Number);
		CreateCSVFile("lines_vat", Z_Erstellung, Z_Number);
		CreateCSVFile("itemamounts", Z_Erstellung, Z_Number);
		CreateCSVFile("subitems", Z_Erstellung, Z_Number);
		CreateCSVFile("transactions", Z_Erstellung, Z_Number);
		CreateCSVFile("transactions_vat", Z_Erstellung, Z_Number);
		CreateCSVFile("allocation_groups", Z_Erstellung, Z_Number);
		CreateCSVFile("datapayment", Z_Erstellung, Z_Number);
		CreateCSVFile("references", Z_Erstellung, Z_Number);
		CreateCSVFile("transactions_tse", Z_Erstellung, Z_Number);

		new MainClosing().Create_MainCashClosing(Z_Erstellung, Z_Number);
		new MainLocation().Create_MainLocation(Z_Erstellung, Z_Number);
		new MainCashRegister().Create_MainCashRegister(Z_Erstellung, Z_Number);
		new MainSlavesCashRegister().Create_SlaveCashRegister(Z_Erstellung, Z_Number);
		new MainAgent().Create_MainAgent(Z_Erstellung, Z_Number);
		new MainTSE().Create_MainTSE(Z_Erstellung, Z_Number);
		new MainVAT().Create_MainVat(Z_Erstellung,Z_Number);

		new Z_BusinessCases().SaveAllCases(Z_Erstellung, Z_Number);
		new Z_Currency().SaveAllCurrency(Z_Erstellung, Z_Number);
		new Z_Payment().SaveAllPayment(Z_Erstellung, Z_Number);

		CopyIndexFile();
		LogCat.LogDSFin("CloseDSFinThread End Deposit Value" + DEPOSIT.toFormatedAmountString());
	}

	/**
	 * Writes a reopened check twice: once with every line reversed under the old check, then the
	 * same lines added again under the check at the next sequence number. Only records with
	 * JMemoID 9000 are handled. A REOPEN line flagged NoCalc writes nothing.
	 */
	public int CreateReOpenDSFinV_K(JMemo.JMemoData JMemData, int ClientID, JMemo.JMemoData ReOpenData) {
		if (JMemData.JMemoID == 9000) {
			// Stored lines for the check are collected before this call adds new ones, so the
			// lines re-added at the end are not included.
			List<ReOpenItem> tt = new ArrayList<ReOpenItem>();
			for(ReOpenItem reoprnDtl:ReOpenItems)
				if(reoprnDtl.CheckID == JMemData.CheckID)
					tt.add(reoprnDtl);

			EDetailReg ReOpenDtl = Converter.CreateJMemDetail(ReOpenData);
			if(ReOpenDtl.Status.IsNoCalcSTS())
				return 0;

			List<EDetailReg> AllItems= new ArrayList<EDetailReg>();
			List<EDetailReg> CpyItems= new ArrayList<EDetailReg>();
			List<EDetailReg> TransItem= new ArrayList<EDetailReg>();
			EIndexReg MyIndex = Converter.CreateJMemIndex(JMemData);
			// A five-character time such as 12:30 becomes 12:30:00 on both the record and the
			// index, so that a receipt time can be derived from it.
			if(JMemData.Time.trim().length()==5){
				JMemData.Time += ":00";
				MyIndex.Time = JMemData.Time;
			}
			StartTime = new ClockLib().GetRctDateInMilliSecond(JMemData.Date, JMemData.Time);

			AllItems = GetCurrentCheckItems(JMemData.CheckID, JMemData.SeqNo);
			IsReOpen = true;
			HeadGroups.Create_BonHead_Groups(MyIndex,true);
			HeadRefence.Create_BonHead_Reference(MyIndex,ReOpenDtl,StartTime);
			// The reversal starts at line position 1. Dropping the check from the tax maps
			// prevents zero-rate VAT lines for it.
			LinePos.put(MyIndex.CheckID, 1);
			TaxAmount_1.delete(MyIndex.CheckID);
			TaxAmount_2.delete(MyIndex.CheckID);
			TaxAmount_3.delete(MyIndex.CheckID);
			TaxAmount_6.delete(MyIndex.CheckID);
			TaxAmount_7.delete(MyIndex.CheckID);
			for(ReOpenItem reItem:tt)
				AllItems.add(0,reItem.Dtl);

			//Reverse all lines of the reopened check
			for (EDetailReg Dtl : AllItems) {
				// The copy is taken before any sign changes, so CpyItems keeps the original signs
				// for re-adding.
				if(Dtl.DtlType != DTLTYPE.TBLTRS_TYPE)
					CpyItems.add(new EDetailReg(Dtl));

				// Items are marked void for DSFinV-K and their quantity is negated. Finalize, tip
				// and deposit lines instead have their money fields negated.
				if (DTLTYPE.IsItemDtlType(Dtl.DtlType)) {
					Dtl.Status.SetDSFinVoid();//DSFINVK uses DSFINVoid for Columne VOID 6 = 1 (Pos. Storniert)
					Dtl.Quantity.ChangeSign();
				}
				if (DTLTYPE.IsFinalizeType(Dtl.DtlType)){
					Dtl.Amount.ChangeSign();
					Dtl.Entry.ChangeSign();
					Dtl.Price.ChangeSign();
				}
				if (Dtl.DtlType == DTLTYPE.TIP_TYPE) {
					Dtl.Amount.ChangeSign();
					Dtl.Price.ChangeSign();
				}
				if (Dtl.DtlType == DTLTYPE.DEPOSIT_TYPE) {
					Dtl.Amount.ChangeSign();
					Dtl.Price.ChangeSign();
				}

				// A table transfer is replaced by the reversed lines of the linked check. Their
				// unchanged copies go into CpyItems as well.
				if(Dtl.DtlType == DTLTYPE.TBLTRS_TYPE)
					TransItem.addAll(CreateReOpenDtls(Dtl.Status.GetStatus().GetInt(), JMemData.SeqNo, MyIndex,CpyItems));
				else
					if(Dtl.DtlType != DTLTYPE.TBLTRS_TYPE)
					TransItem.add(Dtl);
			}
			// This first calculation writes the reversal under the old check while IsReOpen is
			// true.
			CalculateDSFinV_K(MyIndex, TransItem, ClientID);
			IsReOpen = false;

			//Add the lines again under the new check
			List<EDetailReg> AddItems= new ArrayList<EDetailReg>();
			// This increments the caller's SeqNo in place. The first record of the next sequence
			// supplies the new check ID, so that sequence must have at least one record.
			JMemData.SeqNo.Inc();
			List<JMemo.JMemoData> AllJMemData = JMCopy.GetJMemoDataFromSeqNo(JMemData.SeqNo);
			MyIndex.CheckID = AllJMemData.get(0).CheckID;
			for(EDetailReg Dtl:CpyItems){
				LogCat.LogDsFinVK("ReOpenItems : " + Dtl.ItemName);
				if (DTLTYPE.IsItemDtlType(Dtl.DtlType)) {
					// Items that have the reporter-calc, red price change and house change flags
					// together are not re-added.
					if ((Dtl.Status.IsReporterCalcSTS() &&
							Dtl.Status.IsRedPriceChangeSTS() && Dtl.Status.IsHouseChangeSTS()))
						continue;

					Dtl.Status.ResetDSFinVoid();
					AddItems.add(Dtl);
				}
				if (Dtl.DtlType == DTLTYPE.TIP_TYPE)
					AddItems.add(Dtl);

				if (Dtl.DtlType == DTLTYPE.DEPOSIT_TYPE)
					AddItems.add(Dtl);
			}
			// Every re-added line except NULL lines is also stored under the new check ID, so a
			// later reopen of that check finds it.
			for(EDetailReg Dtl:AddItems){
				if(Dtl.DtlType == DTLTYPE.NULL_TYPE)
					continue;
				ReOpenItem reopenDtl = new ReOpenItem();
				reopenDtl.CheckID = MyIndex.CheckID;
				reopenDtl.Dtl.CopySrcDetail(Dtl);
				ReOpenItems.add(reopenDtl);
			}
			CalculateDSFinV_K(MyIndex, AddItems, ClientID);
		}
		return 0;
	}

	/**
	 * Returns the reversed lines of a check linked by a table transfer, or an empty list when the
	 * link points at the current check. Unchanged copies of those lines are appended to the
	 * caller's CpyItems.
	 */
	public List<EDetailReg> CreateReOpenDtls(int LastID, EBCD SeqNo, EIndexReg MyIndex, List<EDetailReg> CpyItems){
		List<EDetailReg> AllItems= new ArrayList<EDetailReg>();
		List<EDetailReg> TransItem= new ArrayList<EDetailReg>();
		if(MyIndex.CheckID == LastID)
			return AllItems;

		//Get All items for linked checks
		List<JMemo.JMemoData> AllJMemData = JMCopy.GetDataByIDandnoneSeqNo(LastID, SeqNo);
		// ClientID 0 is passed. CreateSortetDetail also resets isCancelCurrent and can set
		// MyIndex.CheckName.
		CreateSortetDetail(AllJMemData, AllItems, MyIndex,0);

		for (EDetailReg TransDtl : AllItems) {
			// Lines linked to another check and transfer lines are skipped.
			if(TransDtl.LinkFuncCode != 0 || TransDtl.DtlType == DTLTYPE.TBLTRS_TYPE)
				continue;

			CpyItems.add(new EDetailReg(TransDtl));
			if (DTLTYPE.IsItemDtlType(TransDtl.DtlType)) {
				TransDtl.Status.SetDSFinVoid();//DSFINVK uses DSFINVoid for Columne VOID 6 = 1 (Pos. Storniert)
				TransDtl.Quantity.ChangeSign();
			}
			if (TransDtl.DtlType == DTLTYPE.TIP_TYPE) {
				TransDtl.Amount.ChangeSign();
				TransDtl.Price.ChangeSign();
			}
			if (TransDtl.DtlType == DTLTYPE.DEPOSIT_TYPE) {
				TransDtl.Amount.ChangeSign();
				TransDtl.Price.ChangeSign();
			}
			TransItem.add(TransDtl);

		}
		return TransItem;
	}

	/**
	 * Writes one check for a head record with JMemoID 9000. It loads the records of that sequence,
	 * derives the check index, sorts the lines with CreateSortetDetail and calculates them.
	 */
	public int CreateDSFinV_K(JMemo.JMemoData JMemData, int ClientID) {
		if (JMemData.JMemoID == 9000) {
			IsTraining = JMemData.IsTraining;
			List<EDetailReg> AllItems= new ArrayList<EDetailReg>();
			// If the last record loaded is not a 9002 record, all records of the sequence are
			// reloaded and the index is taken from the first table-transfer record instead.
			List<JMemo.JMemoData>AllJMemData = JMCopy.GetJMemoDataFromSeqNo(JMemData.SeqNo,JMemData.CheckID);
			EIndexReg MyIndex = Converter.CreateJMemIndex(JMemData);
			if(AllJMemData.get(AllJMemData.size()-1).JMemoID != 9002) {
				AllJMemData = JMCopy.GetJMemoDataFromSeqNo(JMemData.SeqNo);
				for(JMemo.JMemoData Jmem:AllJMemData)
					if(Jmem.DtlType == DTLTYPE.TBLTRS_TYPE){
						MyIndex = Converter.CreateJMemIndex(Jmem);
						break;
					}
			}

			if(JMemData.Time.trim().length()==5){
				JMemData.Time += ":00";
				MyIndex.Time = JMemData.Time;
			}
			StartTime = new ClockLib().GetRctDateInMilliSecond(JMemData.Date, JMemData.Time);

			if(AllJMemData.isEmpty())
				return 0;

			LogCat.LogDsFinVK("MyIndex.CheckID Start " + MyIndex.CheckID + " " + MyIndex.SeqNo.toFormatedString(6) + " false ");
			if(MyIndex.CheckID == 0)
				MyIndex.CheckID = LastCheckID++;
			CreateSortetDetail(AllJMemData, AllItems, MyIndex,ClientID);

			// MainClosing keeps the first check ID seen and the highest one.
			if(MainClosing.StartID == 0)
				MainClosing.StartID = MyIndex.CheckID;

			if(MainClosing.EndID < MyIndex.CheckID)
				MainClosing.EndID = MyIndex.CheckID;

			// Exactly one group header is written, unless the first line is a single-payment type
			// other than loan or absorption, in which case none is written.
			if(AllItems.size() > 0) {
				MyIndex.OpenCt = 1;
				if (!IsSinglePaymentType(AllItems.get(0).DtlType))
					HeadGroups.Create_BonHead_Groups(MyIndex,IsReOpen);

				if (IsMoneyDecType(AllItems.get(0).DtlType))
					HeadGroups.Create_BonHead_Groups(MyIndex,IsReOpen);
				CalculateDSFinV_K(MyIndex, AllItems, ClientID);
			}

			LogCat.LogDsFinVK("MyIndex.CheckID End " + MyIndex.CheckID + " " + MyIndex.SeqNo.toFormatedString(6));
			IsReOpen = false;
		}
		return 0;
	}

	/**
	 * Assigns line positions and writes every record of one check: position lines, VAT lines,
	 * amounts, sub-items, VAT and payment headers, TSE and transaction headers. Several local
	 * flags carry information from earlier lines to later ones: a price change applies to the next
	 * item, card info goes to coupon lines, prepaid and coupon amounts adjust the total. LinePos
	 * keeps the next position per check across calls.
	 */
	public void CalculateDSFinV_K(EIndexReg MyIndex, List<EDetailReg> AllItems, int ClientID){
		boolean IsPriceChange = false;
		boolean IsCustCardInquiry = false;
		boolean IsNoTenderAmt = false;
		EBCD NewPrice = new EBCD();
		String CustCardInfo = new String();
		EBCD OneCouponFinAmt = new EBCD();
		int OneCouponFinPGM = 0;
		EDetailReg TotalDtl = new EDetailReg();

		IsOneVoucher = false;
		IsPaymentChange = false;
		// After a cancel, the counter continues from CancelID + 1. A check without a CancelID
		// entry restarts at 2.
		if(isCancelCurrent == true) {
			int cancelID = CancelID.get(MyIndex.CheckID,1);
			cancelID+=1;
			LinePos.put(MyIndex.CheckID, cancelID);
		}
		int BonPos = LinePos.get(MyIndex.CheckID,1);
		List<EDetailReg> _AllItems = new ArrayList<EDetailReg>();

		//Move the total line to the end of the list
		for(EDetailReg BonData:AllItems) {
			// Only a total without NoCalc is moved, and with several totals the last one wins.
			// Without any, an empty detail is appended. The caller's list is rewritten in place.
			if (BonData.DtlType == DTLTYPE.TOTAL_TYPE && !BonData.Status.IsNoCalcSTS())
				TotalDtl.CopySrcDetail(BonData);
			else
				_AllItems.add(BonData);
		}

		_AllItems.add(TotalDtl);
		AllItems.clear();
		AllItems.addAll(_AllItems);
		AddOnValue.Clear();

		for(EDetailReg BonData:AllItems) {
			LogCat.LogDsFinVK("List: " + BonData.DtlType + " "  + BonData.ItemName + " " + BonData.Status.GetStatus().toFormatedString(20));
			// A NULL line stores the current counter and takes no position.
			if(BonData.DtlType == DTLTYPE.NULL_TYPE){
				LinePos.put(MyIndex.CheckID,BonPos);
				continue;
			}
			//Assign the line positions
			switch(BonData.DtlType){
				// Payment, tax, total, change and cancel lines get no position. Daily-finalize
				// lines are skipped entirely.
				case DTLTYPE.CASH_TYPE:
				case DTLTYPE.CHEQUE_TYPE:
				case DTLTYPE.CARD_TYPE:
				case DTLTYPE.CANCEL_TYPE:
				case DTLTYPE.CUSTADJUSTPREPAID_TYPE:
				case DTLTYPE.CUSTINQUIRYPREPAID_TYPE:
				case DTLTYPE.MNYDEC_TYPE:
				case DTLTYPE.TAXTIP_TYPE:
				case DTLTYPE.TOTAL_CE_TYPE:
				case DTLTYPE.TOTAL_TYPE:
				case DTLTYPE.CHANGE_TYPE:
				case DTLTYPE.TAX1_TYPE:
				case DTLTYPE.TA1_TYPE:
				case DTLTYPE.TAX2_TYPE:
				case DTLTYPE.TA2_TYPE:
				case DTLTYPE.TAX3_TYPE:
				case DTLTYPE.TA3_TYPE:
				case DTLTYPE.TAX4_TYPE:
				case DTLTYPE.TA4_TYPE:
				case DTLTYPE.TAX5_TYPE:
				case DTLTYPE.TA5_TYPE:
				case DTLTYPE.TAX6_TYPE:
				case DTLTYPE.TA6_TYPE:
				case DTLTYPE.TAXFREE_TYPE:
					break;
				case DTLTYPE.DAILYFIN_TYPE:
					continue;
				default:
					// A split-check line is numbered by the counter of the check in its
					// LinkFuncCode, not the current one. A taxable tip gets no position.
					if(BonData.Status.IsSepChkItem()){
						int SepPos = LinePos.get(BonData.LinkFuncCode,1);
						BonData.BonPos = SepPos++;
						LinePos.put(BonData.LinkFuncCode,SepPos);
						break;
					}else {
						if (BonData.DtlType == DTLTYPE.TIP_TYPE && TipKey.IsTaxableTip(BonData.PGM)) {
							break;
						}
					}
					// With the counter at 1, the first item gets position 1 and the second
					// position 2, and the counter is left at 3.
					BonData.BonPos = BonPos++;
					break;
			}
			// This client had a REOPEN line in an earlier call, so the first line written now adds
			// a reference to that check. The check ID travels in BonPos.
			if(LastReOpenCheck[ClientID] >  0){
				//Add A Reference
				EDetailReg DmyDtl = new EDetailReg(BonData);
				DmyDtl.BonPos = LastReOpenCheck[ClientID];
				HeadRefence.Create_BonHead_Reference(MyIndex, DmyDtl, StartTime);
				LastReOpenCheck[ClientID] = 0;
			}
			// A REOPEN line negates the amounts of every payment line in the check, writes their
			// payment headers and the VAT headers of the tax lines, then a reference and a
			// transaction. It returns at once, so the lines after it are not written.
			if(BonData.DtlType == DTLTYPE.REOPEN_TYPE){
				LastReOpenCheck[ClientID] = MyIndex.CheckID;
				for(EDetailReg FinData:AllItems){
					if (IsPaymentType(FinData.DtlType)) {
						FinData.Amount.ChangeSign();
						HeadPayment.Create_BonHead_Payment(MyIndex, FinData, IsReOpen);
					}
					if (IsTaxType(FinData.DtlType))
						HeadVat.Create_BonHead_VAT(MyIndex, FinData, IsReOpen);
				}
				HeadRefence.Create_BonHead_Reference(MyIndex, BonData, StartTime);
				HeadTransacions.Create_BonHead_Transactions(MyIndex, BonData, StartTime);
				return;
			}

			//Items moved over from a linked check
			if(BonData.DtlType == DTLTYPE.TBLTRS_TYPE){
				// The source check ID is stored in the status. A transfer that points at the
				// current check is ignored.
				int LastID = BonData.Status.GetStatus().GetInt();
				if(MyIndex.CheckID == LastID)
					continue;
				JMCopy.GetDataByIDandnoneSeqNo(LastID,MyIndex.SeqNo);
				List<EDetailReg> CurrentItems = GetCurrentCheckItems(LastID,MyIndex.SeqNo);
				int NewBPos;

				EIndexReg oldIndex = new EIndexReg();
				oldIndex.Copy(MyIndex);
				oldIndex.CheckID = LastID;

				// Both counters come from LinePos. Each moved line uses one position of the source
				// check and one of the current check.
				BonPos = LinePos.get(MyIndex.CheckID,1);
				NewBPos = LinePos.get(LastID,1);
				//Copy all Items
				for (EDetailReg oldDtl : CurrentItems) {
					if(oldDtl.LinkFuncCode != 0)
						continue;

					LogCat.LogDebug("TblTrs: " + oldDtl.DtlType + " " + oldDtl.ItemName);
					// The first write goes under the source check with negated quantity. A line
					// that was not void is marked void for DSFinV-K; a void line is unvoided and
					// its money fields are negated.
					oldDtl.Quantity.ChangeSign();
					oldDtl.BonPos = NewBPos++;
					if(oldDtl.Status.IsVoidSTS() == false) {
						oldDtl.Status.SetDSFinVoid();//DSFINVK uses DSFINVoid for Columne VOID 6 = 1 (Pos. Storniert)
					}else {
						oldDtl.Status.ResetVoidSTS();
						oldDtl.Amount.ChangeSign();
						oldDtl.Price.ChangeSign();
					}
					if(oldDtl.Status.IsHouseBonSTS() && oldDtl.Status.IsHouseChangeSTS()){
						PosLines.Create_BonPos_Lines(oldIndex, oldDtl);
						VatLines.Create_BonPos_LinesVat(oldIndex, oldDtl);
						AmountLines.Create_BonPos_Amounts(oldIndex, oldDtl);
					} else {
						PosLines.Create_BonPos_Lines(oldIndex, oldDtl);
						VatLines.Create_BonPos_LinesVat(oldIndex, oldDtl);
						if (IsPriceChange) {
							EDetailReg cpyDtl = new EDetailReg(oldDtl);
							NewPrice.ChangeSign();
							cpyDtl.Discount.SetEBCD(NewPrice);
							cpyDtl.Status.SetHouseBonSTS();
							AmountLines.Create_BonPos_Amounts(oldIndex, cpyDtl);
							IsPriceChange = false;
							NewPrice.Clear();
						} else
							AmountLines.Create_BonPos_Amounts(oldIndex, oldDtl);
					}
					SubItemLines.Create_BonPos_SubItems(oldIndex, oldDtl);

					// The second write restores the quantity and flips the DSFinV-K void flag.
					// Only item lines are written under the current check. With counters 4 and 3,
					// a line takes position 4 in the source and 3 here.
					oldDtl.Quantity.ChangeSign();
					oldDtl.BonPos = BonPos++;
					if(oldDtl.Status.IsDSFinVoid() == false) {
						oldDtl.Status.SetDSFinVoid();//DSFINVK uses DSFINVoid for Columne VOID 6 = 1 (Pos. Storniert)
					}else {
						oldDtl.Status.ResetDSFinVoid();
					}

					if (DTLTYPE.IsItemDtlType(oldDtl.DtlType)) {
						if (oldDtl.Status.IsHouseBonSTS() && oldDtl.Status.IsHouseChangeSTS()) {
							PosLines.Create_BonPos_Lines(MyIndex, oldDtl);
							VatLines.Create_BonPos_LinesVat(MyIndex, oldDtl);
							AmountLines.Create_BonPos_Amounts(MyIndex, oldDtl);
						} else {
							PosLines.Create_BonPos_Lines(MyIndex, oldDtl);
							VatLines.Create_BonPos_LinesVat(MyIndex, oldDtl);
							if (IsPriceChange) {
								EDetailReg cpyDtl = new EDetailReg(oldDtl);
								NewPrice.ChangeSign();
								cpyDtl.Discount.SetEBCD(NewPrice);
								cpyDtl.Status.SetHouseBonSTS();
								AmountLines.Create_BonPos_Amounts(MyIndex, cpyDtl);
								IsPriceChange = false;
								NewPrice.Clear();
							} else
							AmountLines.Create_BonPos_Amounts(MyIndex, oldDtl);
						}
						SubItemLines.Create_BonPos_SubItems(MyIndex, oldDtl);
					}
				}
				// Both counters are stored back, so later lines of either check continue after the
				// moved lines.
				LinePos.put(MyIndex.CheckID,BonPos);
				LinePos.put(LastID,NewBPos);
			}

			// The new price is held for the next item line. That item's amount record is written
			// from a copy carrying the negated price as its discount. A change to 2.50 gives a
			// discount of -2.50, used once.
			if(BonData.DtlType == DTLTYPE.PRICECHANGE_TYPE){
				IsPriceChange = true;
				NewPrice.SetEBCD(BonData.Price);
				continue;
			}

			// The card's LinkRndCode becomes the RndCode of the coupon tax lines and the
			// LinkRndCode of prepaid top-ups that follow.
			if(BonData.DtlType == DTLTYPE.CUSTCARDINFO_TYPE){
				CustCardInfo = BonData.LinkRndCode;
				continue;
			}

			// The prepaid amount is collected so that it is later subtracted from the total. PGM
			// digit 11 becomes the payment key for a later PO line.
			if(BonData.DtlType == DTLTYPE.CUSTINQUIRYPREPAID_TYPE){
				OneCouponFinAmt.Add(BonData.Amount);
				OneCouponFinPGM = BonData.PGM.GetDigitData(11,1);
				continue;
			}

			if(BonData.DtlType == DTLTYPE.COUPON_FIN_TYPE) {
				CouponKeyPGM couponKeyPGM = new CouponKeyPGM();
				couponKeyPGM.ReadPGM(BonData.PGM);
				if (couponKeyPGM.DoEANCouponUsing()) {
					// With PGM digit 19 set to 1, the coupon is written as a payment and as a
					// negative position line. Its amount then goes to Z_Payment as zero.
					// IsOneVoucher is set, so the VAT header comes only from the merged TAX1
					// lines.
					if (BonData.PGM.GetDigitData(19, 1) == 1) {
						OneCouponFinAmt.Add(BonData.Amount);
						OneCouponFinPGM = BonData.PGM.GetDigitData(3, 1);
						BonData.DtlType = DTLTYPE.ONECOUPONFINTYPE_TYPE;
						HeadPayment.Create_BonHead_Payment(MyIndex, BonData, false);
						BonData.Amount.ChangeSign();
						PosLines.Create_BonPos_Lines(MyIndex, BonData);
						BonData.Price.SetEBCD(BonData.Amount);
						VatLines.Create_BonPos_LinesVat(MyIndex, BonData);
						BonData.Amount.Clear();
						new Z_Payment().AddPayments(BonData);
						IsOneVoucher = true;
						EDetailReg Tax1 = null;
						// The first TAX1 line without reporter-calc is copied, and later
						// reporter-calc TAX1 lines are added into that copy.
						for (EDetailReg TaxData : AllItems) {
							if (TaxData.DtlType == DTLTYPE.TAX1_TYPE) {
								if (TaxData.Status.IsReporterCalcSTS()) {
									Tax1.Entry.Add(TaxData.Entry);
									Tax1.Amount.Add(TaxData.Amount);
									Tax1.Price.Add(TaxData.Price);

								} else
									Tax1 = new EDetailReg(TaxData);
							}
						}
						if (Tax1 != null)
							HeadVat.Create_BonHead_VAT(MyIndex, Tax1, false);
					} else {

						//ADD One Usage Voucher
						if (BonData.PGM.GetDigitData(19, 1) == 2) {
							// The PGM key is forced to 5 for the payment, the line and the VAT
							// header. The amount is then cleared before Z_Payment.
							OneCouponFinAmt.Add(BonData.Amount);
							OneCouponFinPGM = 5;
							BonData.DtlType = DTLTYPE.MORECOUPONFINTYPE_TYPE;
							BonData.PGM.SetDigitData(3, 1, 5);
							HeadPayment.Create_BonHead_Payment(MyIndex, BonData, false);
							BonData.Amount.ChangeSign();
							PosLines.Create_BonPos_Lines(MyIndex, BonData);
							BonData.Price.SetEBCD(BonData.Amount);
							VatLines.Create_BonPos_LinesVat(MyIndex, BonData);
							BonData.PGM.SetInt(5);
							BonData.Status.SetFullHashItemSTS();
							HeadVat.Create_BonHead_VAT(MyIndex, BonData, false);
							BonData.Amount.Clear();
							new Z_Payment().AddPayments(BonData);
					} else {
						// One position line is written per reporter-calc tax line, with its entry
						// as both price and amount and quantity 1. Its reporter-calc flag is then
						// cleared.
						if (couponKeyPGM.IsDiscountTaxCalc()){
							BonData.DtlType = DTLTYPE.ONECOUPONFINTYPE_TYPE;
							HeadPayment.Create_BonHead_Payment(MyIndex, BonData, false);
							BonData.Amount.Clear();
							new Z_Payment().AddPayments(BonData);
							// The coupon already took a position, so stepping back two reuses
							// earlier numbers. A coupon at position 5 gives tax lines at 4 and 5.
							BonPos -= 2;
							for(EDetailReg TaxData:AllItems){
								if (DTLTYPE.IsTaxType(TaxData.DtlType)) {
									if (TaxData.Status.IsReporterCalcSTS()) {
										EDetailReg CouponTax = new EDetailReg(TaxData);
										CouponTax.PGM.SetDigitData(3,1,CouponTax.PGM.GetDigitData(1,1));
										CouponTax.ItemName = BonData.ItemName;
										CouponTax.DtlType = DTLTYPE.ONECOUPONTYPE_TYPE;
										CouponTax.BonPos = BonPos++;
										CouponTax.Amount.SetEBCD(CouponTax.Entry);
										CouponTax.Price.SetEBCD(CouponTax.Entry);
										CouponTax.Quantity.SetInt(1);
										CouponTax.RndCode = CustCardInfo;
										CouponTax.LinkRndCode = BonData.LinkRndCode;
										PosLines.Create_BonPos_Lines(MyIndex, CouponTax);
										VatLines.Create_BonPos_LinesVat(MyIndex, CouponTax);
										TaxData.Status.ResetReporterCalcSTS();
									}
								}
							}
						}
					}
					}
					}
				continue;
			}

			// Coupon sales flagged NoCalc are skipped. A void sale is written as money taken back:
			// unvoided, with negated amount and price.
			if(BonData.DtlType == DTLTYPE.COUPONSALE_TYPE){
				if (!BonData.Status.IsNoCalcSTS()) {
					//Receive back
					if(BonData.Status.IsVoidSTS() ){
						BonData.Status.ResetVoidSTS();
						BonData.Amount.ChangeSign();
						BonData.Price.ChangeSign();
					}
					// With PGM digit 19 set to 2, a VAT header with key 5 and entry equal to the
					// amount is written, unless the sale was cancelled. The line itself also gets
					// key 5.
					if(BonData.PGM.GetDigitData(19,1) == 2) {
						EDetailReg Voucher = new EDetailReg(BonData);
						Voucher.PGM.SetInt(5);
						Voucher.Entry.SetEBCD(BonData.Amount);//Entry = Amount
						if(!BonData.Status.IsCancelSTS())
							HeadVat.Create_BonHead_VAT(MyIndex, Voucher, false);
						BonData.Status.ResetFullHashItemSTS();
						BonData.PGM.SetDigitData(3, 1, 5);
						PosLines.Create_BonPos_Lines(MyIndex, BonData);
						VatLines.Create_BonPos_LinesVat(MyIndex, BonData);
					} else {
						BonData.Status.ResetFullHashItemSTS();
						PosLines.Create_BonPos_Lines(MyIndex, BonData);
						VatLines.Create_BonPos_LinesVat(MyIndex, BonData);
					}
				}
				continue;
			}

			if(BonData.DtlType == DTLTYPE.CUSTADJUSTPREPAID_TYPE) {
				//Read PGM
				CustAdjustKeyPGM adjustKeyPGM = new CustAdjustKeyPGM();
				// This line keeps its key PGM in Discount, so the PGM is loaded from there before
				// it is read.
				BonData.PGM.SetEBCD(BonData.Discount);
				adjustKeyPGM.ReadPGM(BonData.PGM);
				// For one-purpose vouchers, Price holds the bonus. The top-up line gets Entry
				// minus the bonus, and a separate bonus line gets the bonus with its own position
				// and payment header. With entry 50.00 and bonus 5.00, the lines are 45.00 and
				// 5.00.
				if(adjustKeyPGM.CardIsOnePurposeVoucher()){
					EDetailReg AddOnDtl = new EDetailReg(BonData);
					AddOnValue.Add(BonData.Price);
					AllAddOnValue.Add(BonData.Price);
					BonData.PGM.SetDigitData(3,1,adjustKeyPGM.GetOnePurposeVoucherTax());
					BonData.Status.SetReporterCalcSTS();
					BonData.LinkRndCode = CustCardInfo;
					BonData.Price.SetEBCD(BonData.Entry);
					BonData.Price.SetDpCt(2);
					BonData.Price.Sub(AddOnDtl.Price);
					BonData.Amount.SetEBCD(BonData.Price);
					PosLines.Create_BonPos_Lines(MyIndex, BonData);
					VatLines.Create_BonPos_LinesVat(MyIndex, BonData);
					AddOnDtl.DtlType = DTLTYPE.PREPAID_BONUS_TYPE;
					AddOnDtl.ItemName = "Bonus Betrag";
					AddOnDtl.BonPos = BonPos++;
					HeadPayment.Create_BonHead_Payment(MyIndex, AddOnDtl, false);
					AddOnDtl.Amount.SetEBCD(AddOnDtl.Price);
					PosLines.Create_BonPos_Lines(MyIndex, AddOnDtl);
					VatLines.Create_BonPos_LinesVat(MyIndex, AddOnDtl);
					new Z_Payment().AddPayments(AddOnDtl);
					new Z_Currency().AddCurrency(AddOnDtl);
					IsCustCardInquiry = true;
				}
				continue;
			}

			// Single payment lines such as paid-in, paid-out, loan, absorption, tip, deposit,
			// money declaration and cash without change each become their own transaction.
			if(IsSinglePaymentType(BonData.DtlType)) {
				if (BonData.DtlType == DTLTYPE.MNYDEC_TYPE) {
					// Only a money declaration with FunctionCode 1 is written. It takes its amount
					// from Discount, with position 1 and quantity 1.
					if(BonData.FunctionCode != 1)
						continue;
					//Final Data from Cancel
					BonData.Amount.SetEBCD(BonData.Discount);
					BonData.Entry.SetEBCD(BonData.Discount);
					BonData.Price.Clear();
					BonData.BonPos = 1;
					BonData.Quantity.SetInt(1);
					BonData.RndCode = "1";
				}

				// Absorptions are written with the sign flipped, and the flipped value is
				// collected in ABSORPTION.
				if (BonData.DtlType == DTLTYPE.ABSORPTION_TYPE) {
					BonData.Amount.ChangeSign();
					BonData.Price.ChangeSign();
					ABSORPTION.Add(BonData.Amount);
				}

				// Deposit, tip and taxable tip lines do not open a transaction or payment header
				// of their own.
				if((BonData.DtlType != DTLTYPE.DEPOSIT_TYPE) && (BonData.DtlType != DTLTYPE.TIP_TYPE) && (BonData.DtlType != DTLTYPE.TAXTIP_TYPE)) {
					HeadTransacions.Create_BonHead_Transactions(MyIndex, BonData, StartTime);
					HeadPayment.Create_BonHead_Payment(MyIndex, BonData, false);
					new Z_Currency().AddCurrency(BonData);
				}

				// The conversion happens after the headers above, so those still see PO. The PO
				// check further down then no longer matches, so Z_Payment receives the line once,
				// here.
				if(BonData.DtlType == DTLTYPE.PO_TYPE && OneCouponFinPGM > 0){
					BonData.DtlType = DTLTYPE.PREPAID_PO_TYPE;
					BonData.PGM.SetDigitData(3, 1, OneCouponFinPGM);
					BonData.Quantity.SetInt(1);
					new Z_Payment().AddPayments(BonData);
				}
				if(BonData.DtlType != DTLTYPE.TAXTIP_TYPE)
					HeadVat.Create_BonHead_VAT(MyIndex, BonData, false);

				// A taxable tip writes up to two lines: its Amount under PGM digit 3 = 1 and its
				// Price under digit 3 = 2. A zero part is skipped.
				if(BonData.DtlType == DTLTYPE.TAXTIP_TYPE) {
					if(!BonData.Amount.IsZero()) {
						BonData.BonPos = BonPos++;
						BonData.PGM.SetDigitData(3, 1, 1);
						BonData.Discount.SetEBCD(BonData.Amount);
						PosLines.Create_BonPos_Lines(MyIndex, BonData);
						VatLines.Create_BonPos_LinesVat(MyIndex, BonData);
					}
					if(!BonData.Price.IsZero()) {
						BonData.BonPos = BonPos++;
						BonData.PGM.SetDigitData(3, 1, 2);
						BonData.Discount.SetEBCD(BonData.Price);
						PosLines.Create_BonPos_Lines(MyIndex, BonData);
						VatLines.Create_BonPos_LinesVat(MyIndex, BonData);
					}
				} else {
					PosLines.Create_BonPos_Lines(MyIndex, BonData);
					VatLines.Create_BonPos_LinesVat(MyIndex, BonData);
				}

				if (BonData.DtlType == DTLTYPE.ABSORPTION_TYPE || BonData.DtlType == DTLTYPE.LOAN_TYPE)
					new MainClosing().AddValues(3, BonData.Amount);

				if (BonData.DtlType == DTLTYPE.PO_TYPE || BonData.DtlType == DTLTYPE.RC_TYPE || BonData.DtlType == DTLTYPE.ABSORPTION_TYPE
					|| BonData.DtlType == DTLTYPE.LOAN_TYPE) {

					new Z_Payment().AddPayments(BonData);
				}

				if (BonData.DtlType == DTLTYPE.MNYDEC_TYPE) {
					new MainClosing().AddValues(4, BonData.Amount);
					new Z_Payment().AddPayments(BonData);
				}
				// Cash without change, or a prepaid paid-out, lets a hashed total still write its
				// TSE and transaction records.
				if(BonData.DtlType == DTLTYPE.NOTENDERAMT_TYPE || BonData.DtlType == DTLTYPE.PREPAID_PO_TYPE)
					IsNoTenderAmt = true;
				if((BonData.DtlType != DTLTYPE.DEPOSIT_TYPE) && (BonData.DtlType != DTLTYPE.TIP_TYPE) && (BonData.DtlType != DTLTYPE.TAXTIP_TYPE))
					TSETransactions.Create_BonHead_TSETransactions(MyIndex, false);

				// Once a loan line is written, the loan read from the report is no longer booked
				// separately.
				if (BonData.DtlType == DTLTYPE.LOAN_TYPE)
					IsNoLoan = false;
			}
			if(DTLTYPE.IsItemDtlType(BonData.DtlType)){
				// Items with both house flags keep their own amount record. Other items may carry
				// a pending price change as a discount on a copy.
				if (BonData.Status.IsHouseBonSTS() && BonData.Status.IsHouseChangeSTS()) {
					PosLines.Create_BonPos_Lines(MyIndex, BonData);
					VatLines.Create_BonPos_LinesVat(MyIndex, BonData);
					AmountLines.Create_BonPos_Amounts(MyIndex, BonData);
				}else {
					PosLines.Create_BonPos_Lines(MyIndex, BonData);
					VatLines.Create_BonPos_LinesVat(MyIndex, BonData);
					if (IsPriceChange) {
						EDetailReg cpyDtl = new EDetailReg(BonData);
						NewPrice.ChangeSign();
						cpyDtl.Discount.SetEBCD(NewPrice);
						cpyDtl.Status.SetHouseBonSTS();
						AmountLines.Create_BonPos_Amounts(MyIndex, cpyDtl);
						IsPriceChange = false;
						NewPrice.Clear();
					} else
					AmountLines.Create_BonPos_Amounts(MyIndex, BonData);
				}
				SubItemLines.Create_BonPos_SubItems(MyIndex, BonData);
			}

			// After a payment change line, the void payment lines of the same call are written at
			// position 1 with their price set to their amount, and the other payment lines at
			// position 2, all under key 5.
			if (BonData.DtlType == DTLTYPE.PAYMENT_CHG_TYPE) {
				IsPaymentChange = true;
				BonData.PGM.SetInt(5);
				HeadTransacions.Create_BonHead_Transactions(MyIndex, BonData, StartTime);
				HeadVat.Create_BonHead_VAT(MyIndex, BonData, false);
				TSETransactions.Create_BonHead_TSETransactions(MyIndex,false);
			} else {
				if (IsPaymentType(BonData.DtlType)) {
					// Reporter-calculated cash lines are written with zero amount and price.
					if (BonData.Status.IsReporterCalcSTS() && BonData.DtlType == DTLTYPE.CASH_TYPE){
						BonData.Amount.Clear();
						BonData.Price.Clear();
					}

					if(BonData.Status.IsNoCalcCustNo()&& IsPaymentChange == true){
						if(BonData.Status.IsVoidSTS()) {
							BonData.BonPos = 1;
							BonData.Price.SetEBCD(BonData.Amount);
							BonData.Status.ResetVoidSTS();
						}else
							BonData.BonPos = 2;

						BonData.PGM.SetDigitData(3,1,5);
						PosLines.Create_BonPos_Lines(MyIndex, BonData);
						VatLines.Create_BonPos_LinesVat(MyIndex, BonData);
					}
					HeadPayment.Create_BonHead_Payment(MyIndex, BonData, false);
					new Z_Payment().AddPayments(BonData);
					new Z_Currency().AddCurrency(BonData);
				}
				// After a tax line with a nonzero entry is written, the check no longer needs a
				// zero line for that rate.
				if (IsTaxType(BonData.DtlType) && IsOneVoucher == false) {
					HeadVat.Create_BonHead_VAT(MyIndex, BonData, false);
					if (BonData.DtlType == DTLTYPE.TA1_TYPE && !BonData.Entry.IsZero())
						TaxAmount_1.remove(MyIndex.CheckID);
					if (BonData.DtlType == DTLTYPE.TA2_TYPE && !BonData.Entry.IsZero())
						TaxAmount_2.remove(MyIndex.CheckID);
					if (BonData.DtlType == DTLTYPE.TA3_TYPE && !BonData.Entry.IsZero())
						TaxAmount_3.remove(MyIndex.CheckID);
					if (BonData.DtlType == DTLTYPE.TA6_TYPE && !BonData.Entry.IsZero())
						TaxAmount_6.remove(MyIndex.CheckID);
					if (BonData.DtlType == DTLTYPE.TAXFREE_TYPE && !BonData.Entry.IsZero())
						TaxAmount_7.remove(MyIndex.CheckID);
				}

				//Zero tax rates still open for this check get their own VAT line
				if (BonData.DtlType == DTLTYPE.TOTAL_TYPE) {
					// The rates are checked in the order 6, 1, 2, 3, 7. Only rates whose map still
					// holds a zero entry for this check get a zero VAT line.
					if (BonData.Status.IsNoCalcSTS())
						continue;

					EBCD TaxAmount = TaxAmount_6.get(MyIndex.CheckID,null);

					if (TaxAmount != null && IsOneVoucher == false)
						if (TaxAmount.IsZero()) {
							EDetailReg FreeTax = new EDetailReg(BonData);
							FreeTax.DtlType = DTLTYPE.DSFINTAXTYPE_TYPE;
							FreeTax.PGM.SetInt(6);
							FreeTax.Amount.SetEBCD(TaxAmount);
							FreeTax.Price.SetEBCD(TaxAmount);
							FreeTax.Entry.SetEBCD(TaxAmount);
							HeadVat.Create_BonHead_VAT(MyIndex, FreeTax, false);
					}

					TaxAmount = TaxAmount_1.get(MyIndex.CheckID,null);

					if (TaxAmount != null && IsOneVoucher == false)
						if (TaxAmount.IsZero()) {
							EDetailReg FreeTax = new EDetailReg(BonData);
							FreeTax.DtlType = DTLTYPE.DSFINTAXTYPE_TYPE;
							FreeTax.PGM.SetInt(1);
							FreeTax.Amount.SetEBCD(TaxAmount);
							FreeTax.Price.SetEBCD(TaxAmount);
							FreeTax.Entry.SetEBCD(TaxAmount);
							HeadVat.Create_BonHead_VAT(MyIndex, FreeTax, false);
					}

					TaxAmount = TaxAmount_2.get(MyIndex.CheckID,null);

					if (TaxAmount != null && IsOneVoucher == false)
						if (TaxAmount.IsZero()) {
							EDetailReg FreeTax = new EDetailReg(BonData);
							FreeTax.DtlType = DTLTYPE.DSFINTAXTYPE_TYPE;
							FreeTax.PGM.SetInt(2);
							FreeTax.Amount.SetEBCD(TaxAmount);
							FreeTax.Price.SetEBCD(TaxAmount);
							FreeTax.Entry.SetEBCD(TaxAmount);
							HeadVat.Create_BonHead_VAT(MyIndex, FreeTax, false);
					}

					TaxAmount = TaxAmount_3.get(MyIndex.CheckID,null);

					if (TaxAmount != null && IsOneVoucher == false)
						if (TaxAmount.IsZero()) {
							EDetailReg FreeTax = new EDetailReg(BonData);
							FreeTax.DtlType = DTLTYPE.DSFINTAXTYPE_TYPE;
							FreeTax.PGM.SetInt(3);
							FreeTax.Amount.SetEBCD(TaxAmount);
							FreeTax.Price.SetEBCD(TaxAmount);
							FreeTax.Entry.SetEBCD(TaxAmount);
							HeadVat.Create_BonHead_VAT(MyIndex, FreeTax, false);
					}

					TaxAmount = TaxAmount_7.get(MyIndex.CheckID,null);

					if (TaxAmount != null && IsOneVoucher == false)
						if (TaxAmount.IsZero()) {
						EDetailReg FreeTax = new EDetailReg(BonData);
						FreeTax.DtlType = DTLTYPE.DSFINTAXTYPE_TYPE;
						FreeTax.PGM.SetInt(7);
						FreeTax.Amount.SetEBCD(TaxAmount);
						FreeTax.Price.SetEBCD(TaxAmount);
						FreeTax.Entry.SetEBCD(TaxAmount);
						HeadVat.Create_BonHead_VAT(MyIndex, FreeTax, false);
					}

					// A hashed total without a no-tender line ends here, without TSE or
					// transaction records.
					if (BonData.Status.IsHashItemSTS() && IsNoTenderAmt == false)
						continue;

					TSETransactions.Create_BonHead_TSETransactions(MyIndex,false);

					// The prepaid bonus is added to the total and prepaid or coupon payments are
					// subtracted from it. A total of 20.00 with a 5.00 voucher gives a transaction
					// of 15.00.
					if (IsCustCardInquiry)
						BonData.Amount.Add(AddOnValue);

					if (!OneCouponFinAmt.IsZero())
						BonData.Amount.Sub(OneCouponFinAmt);

					HeadTransacions.Create_BonHead_Transactions(MyIndex, BonData, StartTime);
				}

				// A hashed cancel is skipped. Otherwise the check's deposits are re-signed and get
				// VAT lines, followed by the cancel's VAT, TSE and transaction records.
				if (BonData.DtlType == DTLTYPE.CANCEL_TYPE) {
					if (BonData.Status.IsHashItemSTS())
						continue;

					for (EDetailReg DepDtl : AllItems) {
						if (DepDtl.DtlType == DTLTYPE.DEPOSIT_TYPE) {
							DepDtl.Status.ResetCancelSTS();
							DepDtl.Amount.ChangeSign();
							DepDtl.Price.ChangeSign();
							HeadVat.Create_BonHead_VAT(MyIndex, DepDtl, IsReOpen);
						}
					}
					HeadVat.Create_BonHead_VAT(MyIndex, BonData, IsReOpen);
					TSETransactions.Create_BonHead_TSETransactions(MyIndex,(BonData.DtlType == DTLTYPE.CANCEL_TYPE) && (!BonData.Status.IsOldDtlSTS()));
					HeadTransacions.Create_BonHead_Transactions(MyIndex, BonData, StartTime);
				}
				// Statements that skip ahead with continue do not reach this store. LinePos then
				// keeps the value from the last line that did.
				LinePos.put(MyIndex.CheckID,BonPos);
			}
		}
	}

	/**
	 * Turns the raw journal records of one check into detail lines. Corrections, voids, refunds,
	 * split checks and price, tax or house changes are resolved into pairs of reversing and new
	 * lines. Flags such as IsVoidCor and IsSepCheck carry information from one record to the
	 * following ones. A cancel line ends the walk early.
	 */
	private List<EDetailReg> CreateSortetDetail(List<JMemo.JMemoData> AllJMemData, List<EDetailReg> AllItems, EIndexReg MyIndex, int ClientID){
		boolean IsNoTaxEntry = false;
		boolean IsErrorCor = false;
		boolean IsVoidCor = false;
		boolean IsSepCheck = false;
		int OldTaxChgStS = 0;
		int MainSepCheck = 0;
		isCancelCurrent = false;
		for(JMemo.JMemoData BonData:AllJMemData){
			// A 9002 record only names the check. Only 9001 records become lines.
			if(BonData.JMemoID == 9002)
				MyIndex.CheckName = BonData.ItemName;

			if(BonData.JMemoID != 9001)
				continue;

			EDetailReg DtlItem = Converter.CreateJMemDetail(BonData);
			if(DtlItem.DtlType == DTLTYPE.DAILYFIN_TYPE)
				continue;

			// An error correction, void or void correction line is not written itself. It marks
			// the next void line, deposit or tip as corrected.
			if (DtlItem.DtlType == DTLTYPE.ERRCOR_TYPE || DtlItem.DtlType == DTLTYPE.VOID_TYPE) {
				IsVoidCor = true;
				continue;
			}

			if(DtlItem.DtlType == DTLTYPE.VOIDCOR_TYPE){
				IsVoidCor = true;
				continue;
			}

			// From here on every item and deposit counts as moved by a split. The status gives the
			// check they came from when the line does not name one.
			if (DtlItem.DtlType == DTLTYPE.SEPCHECK_TYPE){
				IsSepCheck = true;
				MainSepCheck = DtlItem.Status.GetStatus().GetInt();
				continue;
			}

			if(DtlItem.DtlType == DTLTYPE.DEPOSIT_TYPE) {
				if(DtlItem.Status.IsReCalcSTS())
					continue;
				if(IsErrorCor || IsVoidCor)
					DtlItem.Status.ResetVoidSTS();

				// A moved deposit gives a negated copy linked to the other check and a positive
				// line here. BonPos holds the other check's number, and a deposit naming the
				// current check is skipped.
				if(DtlItem.Status.IsSepChkItem() || IsSepCheck){
						int CancelCheckNo = DtlItem.BonPos;
						if(CancelCheckNo == MyIndex.CheckID)
							continue;

						EDetailReg CopyItem = new EDetailReg(DtlItem);
						CopyItem.LinkFuncCode = CancelCheckNo;
						CopyItem.Quantity.ChangeSign();
						CopyItem.Amount.ChangeSign();
						CopyItem.Price.ChangeSign();
						CopyItem.Status.SetSepChkItem();
						CopyItem.Status.ResetDontPrintSTS();
						CopyItem.Status.ResetNoCalcSTS();
						AllItems.add(CopyItem);

						DtlItem.Status.ResetSepChkItem();
						DtlItem.Status.ResetDontPrintSTS();
						DtlItem.Status.ResetNoCalcSTS();
						AllItems.add(DtlItem);
					continue;
				}
			}

			if(DtlItem.DtlType == DTLTYPE.EATIN_TYPE || DtlItem.DtlType == DTLTYPE.TAKEOUT_TYPE){
				EatInKeyPGM KeyPGM = new EatInKeyPGM();
				KeyPGM.ReadPGM(DtlItem.PGM);
				// The old tax rate is kept so that tax-change copies further down can be written
				// under it.
				OldTaxChgStS = KeyPGM.GetOldTaxRate();
			}

			if(DTLTYPE.IsItemDtlType(DtlItem.DtlType)) {
				if (DtlItem.Status.IsFullHashItemSTS() && DtlItem.Status.IsRedPriceChangeSTS() && DtlItem.Status.IsDontPrintSTS())
					continue;

				// Items without a name are written as "Ohne Text".
				if (DtlItem.ItemName.trim().isEmpty())
					DtlItem.ItemName = "Ohne Text";

				// Reporter-calculated red-price house-change items take their price as amount, are
				// negated when refunded, and skip the remaining handling.
				if (DtlItem.Status.IsReporterCalcSTS() && DtlItem.Status.IsRedPriceChangeSTS() && DtlItem.Status.IsHouseChangeSTS()){
					if (DtlItem.Status.IsFullHashItemSTS() && DtlItem.Status.IsNoCalcSTS() && (DtlItem.Status.IsSepChkItem()==false))
						continue;
					DtlItem.Amount.SetEBCD(DtlItem.Price);
					if (DtlItem.Status.IsRefundSTS()) {
						DtlItem.Quantity.ChangeSign();
						DtlItem.Amount.ChangeSign();
					}
					AllItems.add(DtlItem);
					continue;
				}

				if (DtlItem.Status.IsSepChkItem() || IsSepCheck) {
					//One line is moved out of the source check, one into the current check
					int CurrentCheckID = DtlItem.BonPos;
					if (CurrentCheckID == 0 ){
						CurrentCheckID = MainSepCheck;

						if (MainSepCheck == MyIndex.CheckID || (DtlItem.Status.IsOldDtlSTS() && (MainSepCheck != MyIndex.CheckID)))
							continue;
					} else {
						if (CurrentCheckID == MyIndex.CheckID)
							continue;
					}

					if (DtlItem.Status.IsMainSetItemSTS())
						DtlItem.Price.Clear();

					if (DtlItem.Status.IsDepenceSetItem()) {
						DtlItem =  GetDepenceItemAmount(DtlItem);
					}

					DtlItem.Status.ResetDontPrintSTS();
					DtlItem.Status.ResetNoCalcSTS();
					DtlItem.Status.ResetDiscountSTS();
					// The copy with negated quantity is linked to the other check. Both lines are
					// written with zero amount.
					EDetailReg CopyItem = new EDetailReg(DtlItem);
					CopyItem.LinkFuncCode = CurrentCheckID;
					CopyItem.Quantity.ChangeSign();
					CopyItem.Amount.Clear();
					CopyItem.Status.SetSepChkItem();
					AllItems.add(CopyItem);

					DtlItem.Amount.Clear();
					DtlItem.Status.ResetSepChkItem();
					AllItems.add(DtlItem);
					continue;
				}

				// Discount items that are not void or cancelled are dropped unless flagged as new;
				// a new one only loses its discount flag.
				if (DtlItem.Status.IsDiscountSTS() && ((DtlItem.Status.IsVoidSTS() == false) && (DtlItem.Status.IsCancelSTS() == false)))
					if(!DtlItem.Status.IsNewItemSts())
							continue;
					else
						DtlItem.Status.ResetDiscountSTS();

				if (DtlItem.Status.IsMainSetItemSTS())
					DtlItem.Amount.Clear();

				if (DtlItem.Status.IsDepenceSetItem() && DtlItem.Status.IsVoidSTS() && DtlItem.Price.IsZero() && !DtlItem.Status.IsHouseBonSTS() && !DtlItem.Status.IsRFCalcSTS())
					DtlItem = GetDepenceItemAmount(DtlItem);

				// This recalculation is the same as GetDepenceItemAmount, plus a final sign flip
				// for void lines that are not refunds.
				if ((DtlItem.Status.IsDepenceSetItem() && ((DtlItem.Status.IsVoidSTS() == false) && (DtlItem.Status.IsCancelSTS() == false)) || (DtlItem.Status.IsRFCalcSTS()))
					|| (DtlItem.Status.IsDepenceSetItem() && DtlItem.Status.IsCalcDiscSTS())) {
					DtlItem.Price.SetEBCD(DtlItem.Rate);
					DtlItem.Price.SetDpCt(EBCD.GetAmtDpCt());

					if (DtlItem.Status.IsRefundSTS())
						DtlItem.Price.ChangeSign();

					DtlItem.Amount.SetEBCD(DtlItem.Price);

					boolean isQMinus = DtlItem.Quantity.IsMinus();
					boolean isAMinus = DtlItem.Amount.IsMinus();

					if (isQMinus)
						DtlItem.Quantity.ChangeSign();
					if (isAMinus)
						DtlItem.Amount.ChangeSign();

					DtlItem.Amount.SetDpCt(2);
					DtlItem.Amount.ShiftLeft(1);
					DtlItem.Amount.Mul(DtlItem.Quantity);
					DtlItem.Amount.Add(5);
					DtlItem.Amount.ShiftRigth(1);
					DtlItem.Amount.SetDpCt(EBCD.GetAmtDpCt());

					if (isQMinus)
						DtlItem.Amount.ChangeSign();
					if (isAMinus)
						DtlItem.Amount.ChangeSign();

					if (DtlItem.Status.IsVoidSTS() && !DtlItem.Status.IsRefundSTS())
						DtlItem.Amount.ChangeSign();
				}
				// Refunds negate quantity and price. The bottle types are left out here; bottle
				// items have their price negated further down instead.
				if (DtlItem.Status.IsRefundSTS() && ((DtlItem.Status.IsCancelSTS() == false))){
					if(DtlItem.DtlType != DTLTYPE.BOTTLELINK_TYPE && DtlItem.DtlType != DTLTYPE.BOTTLEITEM_TYPE )
						DtlItem.Price.ChangeSign();
					DtlItem.Quantity.ChangeSign();
				}

				if (DtlItem.Status.IsVoidSTS() ) {
					// A corrected void becomes a DSFinV-K void. Ordinary items get a positive
					// price and a negated amount; set items get a negated quantity. Lines that are
					// new tax, new price, house change or discount are written immediately.
					if(IsVoidCor) {
						if(DtlItem.Status.IsVoidSTS() && DtlItem.Status.IsDiscountSTS() && DtlItem.Status.IsDontPrintSTS())
							DtlItem.Status.ResetDontPrintSTS();
						DtlItem.Status.ResetVoidSTS();
						DtlItem.Status.SetDSFinVoid();
						DtlItem.Status.ResetDiscountSTS();
						if (!DtlItem.Status.IsDepenceSetItem()){
							if(DtlItem.Price.IsMinus())
								DtlItem.Price.ChangeSign();
							DtlItem.Amount.ChangeSign();
						} else {
							DtlItem.Quantity.ChangeSign();
							if(!DtlItem.Status.IsDiscountSTS())
								DtlItem.Amount.ChangeSign();
						}
						IsVoidCor = false;
						if(DtlItem.Status.IsNewTaxChangeSTS() || DtlItem.Status.IsNewPriceItem() || DtlItem.Status.IsHouseChangeSTS() || DtlItem.Status.IsDiscountSTS() ){
							DtlItem.Status.ResetDontPrintSTS();
							AllItems.add(DtlItem);
							continue;
						}
					}
					// An uncorrected void with a minus price has both signs flipped and becomes a
					// DSFinV-K void.
					if(DtlItem.Status.IsVoidSTS() && ((DtlItem.Status.IsRefundSTS()) == false)) {
						if (DtlItem.Price.IsMinus()) {
							DtlItem.Amount.ChangeSign();
							DtlItem.Price.ChangeSign();
							DtlItem.Status.ResetVoidSTS();
							DtlItem.Status.SetDSFinVoid();
						}
					}
				}

				// Cancelled items are written as they stand, after their amount is recalculated if
				// they belong to a set. Cancelled deposits are dropped.
				if(DtlItem.Status.IsCancelSTS()){
					if (DtlItem.Status.IsDepenceSetItem() && (DtlItem.Status.IsHouseBonSTS() == false))
						DtlItem = GetDepenceItemAmount(DtlItem);

					if(DtlItem.DtlType != DTLTYPE.DEPOSIT_TYPE)
						AllItems.add(DtlItem);
					continue;
				}

				// A house change gives a negated copy flagged as new plus the original with zero
				// price and amount flagged as old. Void ones are dropped.
				if ((DtlItem.Status.IsHouseBonSTS() && DtlItem.Status.IsHouseChangeSTS())) {
					if (DtlItem.Status.IsVoidSTS() == false) {
						DtlItem.Status.ResetDontPrintSTS();
						DtlItem.Status.ResetHouseChangeSTS();
						EDetailReg CopyDtl = new EDetailReg(DtlItem);
						CopyDtl.Quantity.ChangeSign();
						CopyDtl.Amount.ChangeSign();
						CopyDtl.Status.SetNewItemSts();
						AllItems.add(CopyDtl);
						DtlItem.Amount.Clear();
						DtlItem.Price.Clear();
						DtlItem.Status.SetOldDtlSTS();
						AllItems.add(DtlItem);
					}
					continue;
				}

				if (DtlItem.Status.IsRedPriceChangeSTS()) {
					DtlItem.Status.ResetDontPrintSTS();
					DtlItem.Quantity.ChangeSign();
					DtlItem.Amount.ChangeSign();
					AllItems.add(DtlItem);
					continue;
				}

				// A tax change gives a negated, DSFinV-K-void copy under the old tax rate plus the
				// original line.
				if (DtlItem.Status.IsNewTaxChangeSTS()) {

					if (DtlItem.Status.IsVoidSTS() == false) {
						DtlItem.Status.ResetDontPrintSTS();
						EDetailReg CopyDtl = new EDetailReg(DtlItem);
						CopyDtl.Quantity.ChangeSign();
						ItemDataPGM ItemPGM = new ItemDataPGM();
						ItemPGM.ReadPGM(CopyDtl);

						ItemPGM.SetTaxStatus(OldTaxChgStS);
						CopyDtl.PGM.SetEBCD(ItemPGM.GetPGMData());
						CopyDtl.Status.SetDSFinVoid();
						CopyDtl.Status.ResetDontPrintSTS();
						CopyDtl.Status.ResetTaxChangeSTS();
						AllItems.add(CopyDtl);
						DtlItem.Status.ResetDontPrintSTS();
						AllItems.add(DtlItem);
					}
					continue;
				}

				// A new price gives a negated zero-value void copy plus the original line.
				if (DtlItem.Status.IsNewPriceItem() && ((DtlItem.Status.IsVoidSTS() == false) && (DtlItem.Status.IsCancelSTS() == false))) {
					EDetailReg CopyDtl = new EDetailReg(DtlItem);
					CopyDtl.Quantity.ChangeSign();
					CopyDtl.Price.Clear();
					CopyDtl.Amount.Clear();
					CopyDtl.Status.SetDSFinVoid();
					CopyDtl.Status.ResetDontPrintSTS();
					AllItems.add(CopyDtl);
					DtlItem.Status.ResetDontPrintSTS();
					AllItems.add(DtlItem);
					continue;
				}

				if (DtlItem.DtlType == DTLTYPE.BOTTLEITEM_TYPE && DtlItem.Status.IsRefundSTS())
					DtlItem.Price.ChangeSign();
			}

			// Every item and deposit already collected is voided. Lines that were already
			// cancelled get their quantity negated instead. Coupon sales are set to NoCalc, the
			// cancel line is appended, and the records after it are ignored.
			if(DtlItem.DtlType == DTLTYPE.CANCEL_TYPE){
					//Mark all lines of the check as cancelled
					for(EDetailReg CancelDtl:AllItems){
						if(DTLTYPE.IsItemDtlType(CancelDtl.DtlType)) {
							if(CancelDtl.Status.IsNewPriceItem()){
								CancelDtl.Status.ResetDontPrintSTS();
								CancelDtl.Quantity.ChangeSign();
							}
							if(!CancelDtl.Status.IsCancelSTS()) {
								isCancelCurrent = true;
								CancelDtl.Status.SetVoidSTS();
							}else{
								CancelDtl.Quantity.ChangeSign();
								if(CancelDtl.Status.IsDiscountSTS())
									CancelDtl.Status.ResetDontPrintSTS();
							}
						}

						if(CancelDtl.DtlType == DTLTYPE.DEPOSIT_TYPE){
							if(!CancelDtl.Status.IsCancelSTS()) {
								isCancelCurrent = true;
								CancelDtl.Status.SetVoidSTS();
							}else{
								CancelDtl.Quantity.ChangeSign();
							}
						}

						if (CancelDtl.DtlType == DTLTYPE.COUPONSALE_TYPE && !CancelDtl.Status.IsCancelSTS())
							CancelDtl.Status.SetNoCalcSTS();
					}
					if(DtlItem.Status.IsDiscountSTS())
						DtlItem.Status.ResetDontPrintSTS();

					if(MyIndex.CheckType == 1)
						DtlItem.Status.SetOldDtlSTS();

					if(DtlItem.DtlType != DTLTYPE.DEPOSIT_TYPE)
						AllItems.add(DtlItem);
					return AllItems;
			}

			if(DTLTYPE.IsTaxType(DtlItem.DtlType) && IsNoTaxEntry){
				if(DtlItem.DtlType == DTLTYPE.TA1_TYPE) {
					DtlItem.PGM.SetInt(5);
					DtlItem.Entry.Clear();
					DtlItem.Amount.Clear();
					DtlItem.Price.Clear();
					AllItems.add(DtlItem);
				}
				continue;
			}

			// The change amount is written as the negated price.
			if(DtlItem.DtlType == DTLTYPE.CHANGE_TYPE){
				DtlItem.Amount.SetEBCD(DtlItem.Price);
				DtlItem.Amount.ChangeSign();
			}

			//Cash without change gets its own line
			if(DtlItem.DtlType == DTLTYPE.CASH_TYPE) {
				if(!DtlItem.Discount.IsZero()) {
					// The untouched cash line is added now. This line becomes a "Bar/Kein
					// Rückgeld" line for the Discount value and is added by the switch below.
					// Totals collected so far grow by that value.
					EDetailReg NewCash = new EDetailReg(DtlItem);
					DtlItem.Amount.SetEBCD(DtlItem.Discount);
					DtlItem.Price.SetEBCD(DtlItem.Discount);
					DtlItem.DtlType = DTLTYPE.NOTENDERAMT_TYPE;
					DtlItem.ItemName = "Bar/Kein Rückgeld";
					DtlItem.PGM.Clear();
					for(EDetailReg dtls:AllItems) {
						if(dtls.DtlType == DTLTYPE.TOTAL_TYPE)
							dtls.Amount.Add(DtlItem.Amount);
					}
					AllItems.add(NewCash);
				}
			}

			if(DtlItem.DtlType == DTLTYPE.TIP_TYPE) {
				// Reporter-calculated tips that are not printed are dropped. After a void
				// correction, a tip loses its void flag.
				if(DtlItem.Status.IsReporterCalcSTS() && DtlItem.Status.IsDontPrintSTS())
					continue;
				if(IsVoidCor)
					DtlItem.Status.ResetVoidSTS();
			}

			// Text, eat-in, subtotal, red price and discount records are not written as lines.
			switch(DtlItem.DtlType){
				case DTLTYPE.NB_TYPE:
				case DTLTYPE.TEXT_TYPE:
				case DTLTYPE.HOUSEBON_TYPE:
				case DTLTYPE.EATIN_TYPE:
				case DTLTYPE.TAKEOUT_TYPE:
				case DTLTYPE.REDPRICE_TYPE:
				case DTLTYPE.SUBTOTAL_TYPE:
				case DTLTYPE.DISC_PERPLUS_TYPE:
				case DTLTYPE.DISC_PERMINUS_TYPE:
				case DTLTYPE.DISC_AMTPLUS_TYPE:
				case DTLTYPE.DISC_AMTMINUS_TYPE:
				case DTLTYPE.DISC_ST_PERPLUS_TYPE:
				case DTLTYPE.DISC_ST_PERMINUS_TYPE:
				case DTLTYPE.DISC_ST_AMTPLUS_TYPE:
				case DTLTYPE.DISC_ST_AMTMINUS_TYPE:
					break;
				default:
					AllItems.add(DtlItem);
			}
		}
		return AllItems;
	}

	/**
	 * Recomputes a set item's amount from Rate times Quantity, rounded, and returns the same
	 * object it was given.
	 */
	private static EDetailReg GetDepenceItemAmount(EDetailReg DtlItem){
		DtlItem.Price.SetEBCD(DtlItem.Rate);
		DtlItem.Price.SetDpCt(EBCD.GetAmtDpCt());

		if(DtlItem.Status.IsRefundSTS())
			DtlItem.Price.ChangeSign();

		DtlItem.Amount.SetEBCD(DtlItem.Price);

		boolean isQMinus = DtlItem.Quantity.IsMinus();
		boolean isAMinus = DtlItem.Amount.IsMinus();

		// Signs are removed so that the rounding works on magnitudes, then restored. A minus
		// quantity and a minus price each flip the result once, so both minus give a positive
		// amount. Quantity stays positive afterwards.
		if(isQMinus)
			DtlItem.Quantity.ChangeSign();
		if(isAMinus)
			DtlItem.Amount.ChangeSign();

		//Amount = Price * Quantity, rounded
		DtlItem.Amount.SetDpCt(2);
		DtlItem.Amount.ShiftLeft(1);
		DtlItem.Amount.Mul(DtlItem.Quantity);
		DtlItem.Amount.Add(5);
		DtlItem.Amount.ShiftRigth(1);
		DtlItem.Amount.SetDpCt(EBCD.GetAmtDpCt());

		if(isQMinus)
			DtlItem.Amount.ChangeSign();
		if(isAMinus)
			DtlItem.Amount.ChangeSign();
		return DtlItem;
	}

	/**
	 * Returns the Temp folder of the export, or null if there is no card path, too little free
	 * memory, or the folder cannot be created.
	 */
	public static File GetStoreDirectory()
	{
		String SDCardPath = new SDCardLib().GetSDCardPath();
		if(SDCardPath == null)
			return null;

		if(!new SDCardLib().SDHasEnoughFreeMem(SDCardPath,10))
			return null;

		File JMemDirectory = new File(SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//DSFinV-K//Temp");

		if( !JMemDirectory.exists() )
			if( !JMemDirectory.mkdirs() )
				return null;

		return JMemDirectory;
	}

	/**
	 * Returns the export folder named after CurStoreDate, with the same null cases as the Temp
	 * folder.
	 */
	public static File GetFinalStoreDirectory()
	{
		String SDCardPath = new SDCardLib().GetSDCardPath();
		if(SDCardPath == null)
			return null;

		if(!new SDCardLib().SDHasEnoughFreeMem(SDCardPath,10))
			return null;

		File JMemDirectory = new File(SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//DSFinV-K//" + new ClockLib().GetAutoBackupDate(CurStoreDate));

		if( !JMemDirectory.exists() )
			if( !JMemDirectory.mkdirs() )
				return null;

		return JMemDirectory;
	}

	/**
	 * Returns the folder for the finished zip. With CreateDSFinVKforDatev set, it is a FiskalDaten
	 * folder for the day instead of the DSFinV-K root.
	 */
	public static File GetZipStoreDirectory()
	{
		String SDCardPath = new SDCardLib().GetSDCardPath();
		if(SDCardPath == null)
			return null;

		if(!new SDCardLib().SDHasEnoughFreeMem(SDCardPath,10))
			return null;

		File JMemDirectory = new File(SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//DSFinV-K//");
		if(GeneralSysPGM.getInstance().CreateDSFinVKforDatev())
			JMemDirectory = new File(SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//FiskalDaten//" + new ClockLib().getReqFileDateFromTimestamp(CurStoreDate) + "//");

		if( !JMemDirectory.exists() )
			if( !JMemDirectory.mkdirs() )
				return null;

		return JMemDirectory;
	}


	/**
	 * Appends the string and CRLF to the file, opening and closing it on every call. Returns false
	 * if opening or writing fails.
	 */
	public static boolean WriteRecordData(String WriteString, File DSFinFile)
	{
		BufferedOutputStream JMemStream;

		try {
			JMemStream = new BufferedOutputStream (new FileOutputStream(DSFinFile,true));
		} catch( FileNotFoundException e ) {
			return false;
		}
		try {
			JMemStream.write(WriteString.getBytes());
			JMemStream.write("\r\n".getBytes());
			JMemStream.close();
		} catch( IOException e ) {
			return false;
		}

		return true;
	}

	private boolean IsTaxType(int DtlType){
		if(DtlType == DTLTYPE.TA1_TYPE || DtlType == DTLTYPE.TA2_TYPE ||
			DtlType == DTLTYPE.TA3_TYPE|| DtlType == DTLTYPE.TA4_TYPE||
			DtlType == DTLTYPE.TA5_TYPE|| DtlType == DTLTYPE.TA6_TYPE||
			DtlType == DTLTYPE.TAXFREE_TYPE)
			return true;
		else
			return false;
	}

	private boolean IsPaymentType(int DtlType){
		if(DtlType == DTLTYPE.CASH_TYPE || DtlType == DTLTYPE.CHEQUE_TYPE ||
			DtlType == DTLTYPE.CREDIT_TYPE|| DtlType == DTLTYPE.CARD_TYPE||
			DtlType == DTLTYPE.CHANGE_TYPE|| DtlType == DTLTYPE.CANCEL_TYPE ||
				DtlType == DTLTYPE.COUPON_FIN_TYPE)
			return true;
		else
			return false;
	}

	/**
	 * These types become transactions of their own instead of lines of a sale.
	 */
	public static boolean IsSinglePaymentType(int DtlType){
		if(DtlType == DTLTYPE.RC_TYPE || DtlType == DTLTYPE.PO_TYPE || DtlType == DTLTYPE.LOAN_TYPE
				|| DtlType == DTLTYPE.ABSORPTION_TYPE || DtlType == DTLTYPE.TIP_TYPE ||
				DtlType == DTLTYPE.DEPOSIT_TYPE || DtlType == DTLTYPE.MNYDEC_TYPE  ||  DtlType ==  DTLTYPE.TAXTIP_TYPE
				|| DtlType == DTLTYPE.NOTENDERAMT_TYPE )
			return true;
		else
			return false;
	}

	public static boolean IsMoneyDecType(int DtlType){
		if(DtlType == DTLTYPE.LOAN_TYPE || DtlType == DTLTYPE.ABSORPTION_TYPE)
			return true;
		else
			return false;
	}

	/**
	 * Copies the raw index resource line by line into index.xml in the dated folder, replacing an
	 * older copy.
	 */
	private void CopyIndexFile(){
		InputStream is = MainActivity.GetActivity().getResources().openRawResource(R.raw.index);

		// Liest aus der InputStream-Instanz
		BufferedReader br = new BufferedReader(new InputStreamReader(is));

		String readLine = new String();
		File DestFile = new File(GetFinalStoreDirectory(),"index.xml");

		if(DestFile.exists())
			DestFile.delete();

		// Liest zeilenweise ein, bis readLine null ist
		try {
			while((readLine = br.readLine()) != null) {
				WriteRecordData(readLine, DestFile);
			}
			is.close();
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts Temp/<FileName>.tmp into <FileName>.csv in the dated folder. The first three fields
	 * of every data line are replaced with register number, creation time and Z number, and the
	 * source is deleted afterwards.
	 */
	public void CreateCSVFile(String FileName, String Z_Erstellung, String Z_Number)
	{
		File SourceDirectory = GetStoreDirectory();
		if(SourceDirectory == null)
			return;

		File SourceFile = new File(SourceDirectory,FileName + ".tmp");
		// A missing itemamounts, subitems or references file is first created by passing an empty
		// detail to its builder. Any other missing file gets no csv.
		if(SourceFile.exists() == false){
			if(FileName.compareTo("itemamounts") == 0)
				AmountLines.Create_BonPos_Amounts(CurrentReg.GlobalIndex,new EDetailReg());
			else
				if(FileName.compareTo("subitems") == 0)
					SubItemLines.Create_BonPos_SubItems(CurrentReg.GlobalIndex,new EDetailReg());
			else
				if(FileName.compareTo("references") == 0)
					HeadRefence.Create_BonHead_Reference(CurrentReg.GlobalIndex,new EDetailReg(),StartTime);
			else
				return;
		}
		File DestFile = new File(GetFinalStoreDirectory(),FileName + ".csv");
		int count = 0;
		try {
			// A new csv gets the header line. An existing one starts at -1, so the header is
			// skipped and lines are appended below the old ones.
			if(!DestFile.exists())
				DestFile.createNewFile();
			else
				count = -1;

			InputStreamReader LogStream = new InputStreamReader(new  FileInputStream(SourceFile));
			BufferedReader buffreader = new BufferedReader (LogStream);
			String ReadString = new String();
			String SaveString;
			ReadString = " ";

			LogCat.LogTime("Start " + FileName + ".csv ");

			String Z_KASSE_ID = String.format("%s",MainActivity.SysPGMData.EcrNumber.toFormatedString(4));
			String Z_Nr = String.format("%s",Z_Number);
			while(ReadString != null) {
				ReadString = buffreader.readLine();
				if(ReadString != null){
					//The header line is only written into a new file
					if(count <= 0){
						if(count == 0)
							WriteRecordData(ReadString,DestFile);

						count = 1;
					} else
					{
						StringBuilder SaveSb = new StringBuilder();
						// For every file except references, the rest of the line is taken from
						// character 6 on, so the first three fields together with their separators
						// must fill exactly six characters.
						String[] SplitString = ReadString.split(";");
						SplitString[0] = Z_KASSE_ID;
						SplitString[1] = Z_Erstellung;
						SplitString[2] = Z_Nr;

						if(FileName.compareTo("references") == 0){
							// In references, a Transaktion row also gets the creation time,
							// register number and Z number in fields 7 to 9.
							if(SplitString[5].compareTo("Transaktion") == 0) {
								SplitString[7] = Z_Erstellung;
								SplitString[8] = Z_KASSE_ID;
								SplitString[9] = Z_Nr;
							}
							for(int loop = 0; loop < SplitString.length; loop++) {
								SaveSb.append(SplitString[loop].trim());
								if(loop < SplitString.length-1)
									SaveSb.append(";");
							}
						} else
							SaveSb.append(SplitString[0] + ";" + SplitString[1] + ";" + SplitString[2] + ";" + ReadString.substring(6));
						SaveString = SaveSb.toString();
						WriteRecordData(SaveString,DestFile);
					}
					count++;
				}
			}
			LogStream.close();
			buffreader.close();
		}
		catch (IOException e)
		{
			return;
		}
		SourceFile.delete();
	}

	/**
	 * Starts a run from empty: the export files are deleted and the three lookup tables are
	 * cleared.
	 */
	public void DoInit2(){
		DeleteDSFinVKFiles();
		new GVTypDB(MainActivity.getMainContext()).ClearDataBase();
		new WaehrungDB(MainActivity.getMainContext()).ClearDataBase();
		new ZahlartDB(MainActivity.getMainContext()).ClearDataBase();
	}

	/**
	 * Deletes every subfolder of the DSFinV-K folder together with its files, leaving the root
	 * folder. The Verbund folder is deleted completely.
	 */
	private void DeleteDSFinVKFiles(){
		String SDCardPath = new SDCardLib().GetSDCardPath();
		if(SDCardPath == null)
			return;

		if(new SDCardLib().SDHasEnoughFreeMem(SDCardPath, 10) == false)
			return;

		File StoreDirectory = new File(SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//DSFinV-K");
		if(StoreDirectory.exists()) {
			for(File tempDir:StoreDirectory.listFiles()){
				if(tempDir.isDirectory()){
					for(File tempFile:tempDir.listFiles())
						tempFile.delete();
				}
			tempDir.delete();
			}
		}

		File ConnectDirectory = new File(SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//Verbund");
		if(ConnectDirectory.exists()) {
			for(File tempDir:ConnectDirectory.listFiles()){
				if(tempDir.isDirectory()){
					for(File tempFile:tempDir.listFiles())
						tempFile.delete();
				}
				tempDir.delete();
			}
			ConnectDirectory.delete();
		}
	}

	/**
	 * Empties the FiskalDaten Temp folder, creating it first if needed. The folder collects
	 * journal, TSE and report copies for one run.
	 */
	private void DeleteTempFileForDatev(){
		String SDCardPath = new SDCardLib().GetSDCardPath();
		if(SDCardPath == null)
			return;
		File StoreDirectory = new File(SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//FiskalDaten//Temp");
		if(StoreDirectory.exists() == false)
			StoreDirectory.mkdir();

		if(StoreDirectory.exists())
		   for(File tempFile:StoreDirectory.listFiles())
				if(tempFile.isFile())
					tempFile.delete();
	}

	/**
	 * Copies a file into FiskalDaten Temp under its own name; CopyFile removes the ".txt" again.
	 */
	private void StoreNativeFilesForDatev(File source){
		String SDCardPath = new SDCardLib().GetSDCardPath();
		if(SDCardPath == null)
			return;
		File StoreDirectory = new File(SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//FiskalDaten//Temp");
		if(StoreDirectory.exists() == false)
			StoreDirectory.mkdir();

		File dest = new File(SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//FiskalDaten//Temp",source.getName() + ".txt");

		if(StoreDirectory.exists())
			try {
				CopyFile(source, dest);
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	/**
	 * Empties the day's FiskalDaten folder, then moves the first tar file from the dated export
	 * folder into it. It runs before StoreReportFileForDatev, which writes its zip into the same
	 * folder.
	 */
	private void StoreTARFileForDatev(){
		String SDCardPath = new SDCardLib().GetSDCardPath();
		if(SDCardPath == null)
			return;
		File SourceDirectory = GetFinalStoreDirectory();
		File StoreDirectory = new File(SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//FiskalDaten//"
				+ new ClockLib().getReqFileDateFromTimestamp(CurStoreDate));

		if(StoreDirectory.exists() == false)
			StoreDirectory.mkdir();

		if(StoreDirectory.exists())
			for(File tempFile:StoreDirectory.listFiles()){
				if(tempFile.isFile())
					tempFile.delete();
			}

		if(SourceDirectory == null)
			return;

		File[] files = SourceDirectory.listFiles();

		if(files == null)
			return;

		for(File file:files){
			if(file.isFile() && file.getName().toLowerCase().endsWith("tar")){
				File source = new File(SourceDirectory,file.getName());
				File dest = new File(StoreDirectory, file.getName() + ".txt");
				try {
					CopyFile(source, dest);
					file.delete();
					break;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Copies the first report file of the day into Temp, then zips Temp, which also holds the
	 * journal and TSE copies, as Report<date>.zip.
	 */
	private void StoreReportFileForDatev(){
		String SDCardPath = new SDCardLib().GetSDCardPath();

		File StoreDirectory = new File(SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//FiskalDaten//"
				+ new ClockLib().getReqFileDateFromTimestamp(CurStoreDate));

		File RepDirectory = new File(SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//Report//"
				+ new ClockLib().getReqFileDateFromTimestamp(CurStoreDate));

		File TempDirectory = new File(SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//FiskalDaten//Temp");

		if(!RepDirectory.exists() || !TempDirectory.exists())
			return;

		File[] repfiles = RepDirectory.listFiles();

		if(repfiles == null)
			return;

		for(File file:repfiles){
			if(file.isFile()){
				File source = new File(RepDirectory,file.getName());
				File dest = new File(TempDirectory, file.getName() + ".txt");
				try {
					CopyFile(source, dest);
					break;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		new ZipFiles().zipDirectory(TempDirectory,new File(StoreDirectory,"Report" + new ClockLib().GetAutoBackupDate(CurStoreDate) + ".zip"));
	}

	/**
	 * Copies every zip in the DSFinV-K root into a Fiskal folder for the day.
	 */
	private void StoreDSFinVFilesForDatev(){
		String SDCardPath = new SDCardLib().GetSDCardPath();
		if(SDCardPath == null)
			return;

		File DestDirectory = new File(SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//Fiskal//"  + new ClockLib().GetAutoBackupDate(CurStoreDate) );
		if( !DestDirectory.exists() )
			if( !DestDirectory.mkdirs() )
				return;

		File SDCardFile = new File(new SDCardLib().GetSaveSDCardPath());
		File SourceDirectory = new File(SDCardFile + "//KlarCash//" + Build.MODEL.trim() + "//DSFinV-K");

		File[] dirnames = SourceDirectory.listFiles();

		if(dirnames == null)
			return;

		for(File dir:dirnames){
			if(dir.isFile() && dir.getName().toLowerCase().endsWith("zip")){
				File source = new File(SourceDirectory,dir.getName());
				File dest = new File(DestDirectory, dir.getName() + ".txt");
				try {
					CopyFile(source, dest);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Copies every zip in the DSFinV-K root to a USB stick or to the mounted medium. It returns an
	 * ErrorNo when the target cannot be created or lacks free memory, and 0 otherwise, including
	 * when single copies fail.
	 */
	private int BackupDSFinVFiles(){
		File SaveDirectory;
		USBMemory USBStick = new USBMemory();

		if(isUSBMemory) {
			SaveDirectory = new File("//KlarCash//" + Build.MODEL.trim() + "//FiskalDaten");
			if (USBStick.exists(SaveDirectory) == false) {
				if(USBStick.mkdirs(SaveDirectory.getAbsolutePath()) == false){
					return ErrorNo.ERR_SD_CARD;
				}
			}
		} else {

			if(!OnMediaMountedReceiver.MountedPath.trim().isEmpty()) {
				if(new SDCardLib().SDHasEnoughFreeMem(OnMediaMountedReceiver.MountedPath, 10) == false)
					return ErrorNo.ERR_BACKUP_SDMEM;

				// On this hardware, the path is moved into the app's own folder on the medium. The
				// static MountedPath keeps the new value.
				if(ModelSupport.getInstance().IsPaxHardware() && (!OnMediaMountedReceiver.MountedPath.contains("de.gartemex.android.cashreg"))){
					String NewPath = OnMediaMountedReceiver.MountedPath + "/Android/data/de.gartemex.android.cashreg/files";
					OnMediaMountedReceiver.MountedPath = NewPath;
				}
				SaveDirectory = new File(OnMediaMountedReceiver.MountedPath + "//KlarCash//" + Build.MODEL.trim() + "//FiskalDaten");
				if (SaveDirectory.exists() == false) {
					if (SaveDirectory.mkdirs() == false) {
						return ErrorNo.ERR_SD_CARD;
					}
				}
			}
		}
		File SDCardFile = new File(new SDCardLib().GetSaveSDCardPath());
		File SourceDirectory = new File(SDCardFile + "//KlarCash//" + Build.MODEL.trim() + "//DSFinV-K");
		File DestDirectory = new File(OnMediaMountedReceiver.MountedPath + "//KlarCash//" + Build.MODEL.trim() + "//FiskalDaten");
		if(isUSBMemory)
			DestDirectory = new File("//KlarCash//" + Build.MODEL.trim() + "//FiskalDaten");

		File[] dirnames = SourceDirectory.listFiles();

		for(File dir:dirnames) {
			if (dir.isFile() && dir.getName().toLowerCase().endsWith("zip")) {
				File source = new File(SourceDirectory, dir.getName());
				File dest = new File(DestDirectory, dir.getName() + ".txt");
				try {
					if (isUSBMemory)
						USBStick.CopyFile(source,DestDirectory, dir.getName());
					else
						CopyFile(source, dest);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return 0;
	}

	//Copies the file under a temporary ".txt" name and renames it afterwards
	private void CopyFile(File sourceFile, File destFile) throws IOException{
		FileChannel source;
		FileChannel destination;
		source = null;
		destination = null;
		try {
				source = new FileInputStream(sourceFile).getChannel();
				destination = new FileOutputStream(destFile).getChannel();
				// force(true) writes the copy to the device before the channels close, so that the
				// medium can be removed afterwards.
				destination.transferFrom(source, 0, source.size());
				destination.force(true);
			}
			finally {
				if (source != null) {
					source.close();
				}
				if (destination != null) {
					destination.close();
				}
			// The rename strips the last four characters, so destFile must end in ".txt".
			destFile.renameTo(new File(destFile.getParent(),destFile.getName().substring(0, destFile.getName().length() - ".txt".length())));
			}
		}

	/**
	 * Reads the daily totals for the Z number in JDate.CheckID from the report files of that date
	 * and returns them as a daily close record. Entry gets cash plus absorptions, and Amount,
	 * Price and Discount get further totals; the loan value goes to the LOAN field.
	 */
	private JMemo.JMemoData CreateDAILYFIN_TYPEfromFile(JMemo.JMemoData JDate) {
		JMemo.JMemoData FinType = new JMemo.JMemoData();
		File RepDirectory = new File(new SDCardLib().GetSDCardPath() + "//KlarCash//" + Build.MODEL.trim() + "//Report//" + JDate.Date.replace("-",""));
		boolean HasReportFound = false;
		String FinTypeText = new ReportDB().GetReportName(1).trim().replace('/', '-'), DailyTypeText = new ReportDB().GetReportName(999).trim().replace('/', '-');
		// Connected runs read the network report file, which NetworkReport names after report 1
		// with "_NET", and files starting with "1111".
		if(IsConnected){
			FinTypeText = new ReportDB().GetReportName(1).trim() + "_NET";
			DailyTypeText = "1111";
		}


		if(RepDirectory.exists()) {
			File[] filenames = RepDirectory.listFiles();

			if(filenames != null)
				for (File tmpf : filenames) {
					if (tmpf.isFile()) {
						LogCat.LogDebug(tmpf.getName());
						try
						{
							EBCD Amount	;
							String ReadString;

							if (tmpf.getName().startsWith(DailyTypeText) || tmpf.getName().startsWith(FinTypeText)) {
								boolean isFinReport = false;
								InputStreamReader LogStream = new InputStreamReader(new FileInputStream(tmpf));
								BufferedReader buffreader = new BufferedReader(LogStream);
								Amount = new EBCD();
								ReadString = new String();
								ReadString = " ";
								while (ReadString != null) {
									ReadString = buffreader.readLine();
									if (ReadString != null) {
										// Lines starting with -<#900 switch reading off, except
										// the one starting with -<#9000001>, which switches it on.
										// Other marker lines change nothing.
										if(ReadString.startsWith("-<#"))
										{
											if(ReadString.startsWith("-<#900")) {
												isFinReport = false;
												if(ReadString.startsWith("-<#9000001>"))
													isFinReport = true;
											}
											continue;
										}

										if(isFinReport){
											String[] FinString = ReadString.split(";");

											// Field 2 selects the total and field 1 is the Z
											// number. Field 5 holds the amount. Lines of other Z
											// numbers are skipped.
											int num = Integer.parseInt(FinString[2]);
											int ZNum = Integer.parseInt(FinString[1]);

											if(ZNum != JDate.CheckID)
												continue;
											else
												HasReportFound = true;

											switch(num){
												case 3:
													Amount.fromFormatedString(FinString[5].getBytes());
													FinType.Entry.SetEBCD(Amount);
													int ZCounter = Integer.parseInt(FinString[1]);
													FinType.Quantity.SetInt(ZCounter);
													FinType.Entry.Add(ABSORPTION);
													break;
												case 5:
													Amount.fromFormatedString(FinString[5].getBytes());
													FinType.Amount.SetEBCD(Amount);
													break;
												case 7:
													Amount.fromFormatedString(FinString[5].getBytes());
													FinType.Price.SetEBCD(Amount);
													break;
												case 9:
													Amount.fromFormatedString(FinString[5].getBytes());
													FinType.Discount.SetEBCD(Amount);
													break;
												case 32:
													Amount.fromFormatedString(FinString[5].getBytes());
													LOAN.SetEBCD(Amount);
													break;
											}
										}
									}
								}
							}
						} catch(FileNotFoundException e) {
							e.printStackTrace();
						}
						catch( IOException e ) {
							e.printStackTrace();
						}
					}
				}
		}

		// With a match, Quantity becomes the Z number minus one, so Z 12 gives 11. Without a
		// match, DtlType keeps its initial value, which the caller compares with NULL_TYPE.
		if(HasReportFound){
			FinType.DtlType = DTLTYPE.DAILYCLOSE_TYPE;
			FinType.ItemName = new ReportDB().GetReportName(1).trim();
			FinType.Quantity.SetInt(JDate.CheckID - 1);
		}

		return FinType;
	}

	/**
	 * Asks every connected till except record 1 for its files of the given day.
	 */
	private void ReceiveClientFiles(long timestamp){
		List<ConnectionTblDB.ConnectData> AllData = new ConnectionTblDB().GetAllConnectData();
		String ReqDate = new ClockLib().getReqFileDateFromTimestamp(timestamp);
		for(ConnectionTblDB.ConnectData Till:AllData){
			if(Till.DBRecNo == 1)
				continue;

			//Journal files first, then the TSE files
			if(new LanClientTask().GetDSFinFilesFromClient(Till.IPAdress,ReqDate,20) == 0){
				new LanClientTask().GetDSFinFilesFromClient(Till.IPAdress,ReqDate,22);
			}
		}
	}

	/**
	 * Works through the DSFinContainer batches, oldest first, writing every record of a batch with
	 * the client ID given at start.
	 */
	private class StartDSFinV_KThread extends AsyncTask<Integer, Object, Void> {
		protected void onPreExecute() {
			IsRunning = true;
			LogCat.LogDSFin("StartDSFinThread");
		}
		protected Void doInBackground(Integer... client) {
			while(!DSFinContainer.isEmpty() || DSFinContainer.size() > 0){
				for(JMemo.JMemoData JMemData:DSFinContainer.get(0).JMemData){
					CreateDSFinV_K(JMemData,client[0]);
				}
				if(!DSFinContainer.isEmpty())
					DSFinContainer.remove(0);
			}
			IsRunning = false;
			LogCat.LogDSFin("EndDSFinThread");
			return null;
		}
	}

	/**
	 * One batch of journal records queued for StartDSFinV_KThread.
	 */
	public class DSFinV_KData{
		List<JMemo.JMemoData> JMemData = new ArrayList<JMemo.JMemoData>();
	}

	/**
	 * Runs a whole export for the date range in date[0] and date[1], reports progress through
	 * publishProgress, and ends with backup, mail, scheduler restart or cloud queueing depending
	 * on the settings.
	 */
	private class CreateDSFinV_KThread extends AsyncTask<String, Object, Void> {
		protected void onPreExecute() {
			IsRunning = true;
			LogCat.Log("Performance","Start CreateDSFinThread");
		}
		protected Void doInBackground(String... date) {
			String StartDate = date[0];
			String EndDate = date[1];

			ClockLib cllib = new ClockLib();
			String SDCardPath = new SDCardLib().GetSDCardPath();
			long StartTime = cllib.GetCurrentDateInMilliSecond(StartDate);
			long EndTime = cllib.GetCurrentDateInMilliSecond(EndDate);
			File JMemDirectory = new File(SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//Journal");
			File TSEDirectory = new File(SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//TSE");
			File ConnectDirectory = new File(SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//Verbund");

			JMCopy = new JMemCopy(11);
			String CurDate;
			String JrnDate, TSEDate, PreTSEDate, NextTSEDate;
			boolean FileExist = false;
			LogCat.LogDebug("DSFINVK: " + StartDate + " " +  EndDate + " " + (EndTime - StartTime));
			// Previous export files and tables are deleted, and UI input is locked through
			// DontReact until the run ends.
			DoInit2();
			MainClosing.CARD_REC.Clear();
			MainClosing.CASH_REC.Clear();
			MainClosing.CHEQUE_REC.Clear();
			MainClosing.CREDIT_REC.Clear();
			MainActivity.DontReact = true;
			IsFromJournal = true;
			if(GeneralSysPGM.getInstance().CreateDSFinVKforDatev())
				DeleteTempFileForDatev();

			// One pass per calendar day. Every per-day counter is reset before the
			// journal files are read.
			Calendar DayCal = Calendar.getInstance();
			DayCal.setTimeInMillis(StartTime);
			// Advancing with Calendar instead of a fixed day length keeps the loop on day
			// boundaries across daylight-saving changes.
			for(long count = StartTime; count <= EndTime; DayCal.add(Calendar.DAY_OF_MONTH, 1), count = DayCal.getTimeInMillis()){
				JMemo.JMemoData FinType  = new JMemo.JMemoData();
				JMCopy = new JMemCopy(11);
				CurStoreDate = count;
				StartCheckID = 0 ;
				EndCheckID = 0;
				StartTransNum = 0;
				EndTransNum = 0;
				StartSeqNo = 0 ;
				IsNoLoan = true;
				CurDate = cllib.getFormattedDateFromTimestamp(count).replace(".","-");
				JrnDate = cllib.getFormattedDateFromTimestamp(count).replace(".", "");
				TSEDate = cllib.getTSEFileDateFromTimestamp(count);
				// TSE files of the previous and next day are imported too, because a day's TSE
				// data can be stored under either neighbouring date.
				Calendar OtherDay = (Calendar) DayCal.clone();
				OtherDay.add(Calendar.DAY_OF_MONTH, -1);
				PreTSEDate = cllib.getTSEFileDateFromTimestamp(OtherDay.getTimeInMillis());
				OtherDay.add(Calendar.DAY_OF_MONTH, 2);
				NextTSEDate = cllib.getTSEFileDateFromTimestamp(OtherDay.getTimeInMillis());

				File[] filenames = JMemDirectory.listFiles();
				if (filenames != null)
				for(File tmpf:filenames) {
					// Each journal file whose name starts with the day's digits and ends in JRN is
					// processed on its own, with its own totals reset.
					if(tmpf.isFile() && tmpf.getName().startsWith(JrnDate) && tmpf.getName().endsWith("JRN")){
						FileExist = true;
						JMCopy.ClearDataBase();
						ABSORPTION.Clear();
						DEPOSIT.Clear();
						LOAN.Clear();
						IsNoLoan = true;
						AllAddOnValue.Clear();
						new TSE_QRCodeDB(true).ClearCopyDataBase();
						publishProgress(0, Guidance.REC_JOURNAL_READ);
						// The file is imported into copy table 11. Any import error stops the
						// whole run.
						int ErrNo = new JMemImport().ImportJMemCopy(11, tmpf, true, 0, 1);
						if(GeneralSysPGM.getInstance().CreateDSFinVKforDatev())
							StoreNativeFilesForDatev(tmpf);

						// Any import error ends the whole run, not only this day. The UI lock and
						// run flags are released first, so a later start is possible.
						if(ErrNo > 0){
							MainActivity.DontReact = false;
							publishProgress(1, ErrNo);
							IsFromJournal = false;
							IsFromScheduler = false;
							IsRunning = false;
							return null;
						}

						// Removing the last six characters leaves the time part of the name. The
						// connected-till imports receive it.
						String TimeString = tmpf.getName().substring(0, tmpf.getName().length() - "00.JRN".length());
						long tillTime = cllib.GetJMemDateInMilliSecond(TimeString);
						File[] Tsefiles = TSEDirectory.listFiles();
						if (Tsefiles != null) {
							if(Tsefiles.length > 0)
							for(File tse:Tsefiles)
								if(tse.isFile() && (tse.getName().startsWith(TSEDate) || tse.getName().startsWith(PreTSEDate) || tse.getName().startsWith(NextTSEDate)))
									if(tse.getName().endsWith("TSE")) {
										publishProgress(0, Guidance.REC_RESTORE);
										ErrNo = new JMemImport().ImportTSECopy(tse);
										if(ErrNo > 0){
											MainActivity.DontReact = false;
											publishProgress(1, ErrNo);
											IsFromJournal = false;
											IsFromScheduler = false;
											IsRunning = false;
											return null;
										}

										if(GeneralSysPGM.getInstance().CreateDSFinVKforDatev())
											StoreNativeFilesForDatev(tse);
									}
						}
						IsConnected = false;

						// Only the master till fetches client files before the Verbund folder is
						// scanned.
						if(new SysPGM().IsCheckMaster()){
							ReceiveClientFiles(count);
						}

						if(ConnectDirectory.exists()){
							File[] connectFiles = ConnectDirectory.listFiles();
							for(File conf:connectFiles) {
								if (conf.isFile()) {
									if (conf.getName().startsWith(JrnDate) && conf.getName().endsWith("JRN")) {
										publishProgress(0, Guidance.REC_JOURNAL_READ);
										new JMemImport().ImportJMemCopy(11, conf, false, tillTime, 2);
										if(GeneralSysPGM.getInstance().CreateDSFinVKforDatev())
											StoreNativeFilesForDatev(conf);

										IsConnected = true;
									}
									if (conf.getName().startsWith(TSEDate) && conf.getName().endsWith("TSE")) {
										publishProgress(0, Guidance.REC_RESTORE);
										new JMemImport().ImportTSECopy(conf);
										if(GeneralSysPGM.getInstance().CreateDSFinVKforDatev())
											StoreNativeFilesForDatev(conf);
									}
								}
							}
						}

						publishProgress(0, Guidance.REC_WRITE_DSFINVK);

						LogCat.LogDsFinVK("StartCt = " + IsConnected + " " + StartSeqNo + " " + StartCheckID + " " + EndCheckID);

						int counter = 0, SepSeqNo = 0;
						EBCD SeqNo;

						// A connected day starts at sequence 1 of the re-sorted data. Otherwise
						// the walk starts at the sequence number of record 1.
						if(IsConnected) {
							StartSeqNo = CreateSortedDB(CurDate);
							SeqNo = new EBCD(1);
						}
						else {
							JMemo.JMemoData JMemData = new JMemo.JMemoData();
							JMemData = JMCopy.GetJMemoDataRec(1,JMemData);
							SeqNo = new EBCD(JMemData.SeqNo);
						}
						// Checks without an ID are numbered after the highest check ID.
						LastCheckID = EndCheckID + 1;
						while(true){
							List<JMemo.JMemoData>AllData  = JMCopy.GetJMemoDataFromSeqNo(SeqNo);
							// The counter is never reset, so the eleventh empty sequence number in
							// total ends the walk for this file.
							if(AllData.size() == 0){
								counter++;
								if(counter>10)
									break;
							}
							else {
								// A sequence that starts with a table-transfer line gets a 9000
								// head record built from that line, so it is processed like any
								// other check.
								if(AllData.get(0).JMemoID == 9001 && AllData.get(0).DtlType == DTLTYPE.TBLTRS_TYPE) {
									JMemo.JMemoData AddData = JMemCopy.CreateJMemData(9000,Converter.CreateJMemIndex(AllData.get(0)),new EDetailReg());
									AddData.JMemoID = 9000;
									AllData.add(0,AddData);
								}
								int Num = 0;

								// A leading 9001 record with check ID 0 is skipped, so Num points
								// at the head record and Num + 1 at its first line.
								if(AllData.get(0).CheckID ==0 && AllData.get(0).JMemoID == 9001)
									Num++;

								if(AllData.size() <= Num+1) {
									SeqNo.Inc();
									continue;
								}

								// A text line first in a sequence may be the printed Z report;
								// finding it turns the sequence into a daily close.
								if(AllData.get(Num+1).DtlType == DTLTYPE.TEXT_TYPE){
									//Get Correct Version of Finance-Z-Report
									int pos = 0;
									// Finds the line with the name of report 1 followed by the Z head
									// line, as FinReport.Write2JMemo writes them. The ZZ head also
									// contains the Z head, so it is excluded explicitly. Without a
									// match, pos stays 0 and the check below tests the first pair.
									String FinName = new ReportDB().GetReportName(1).trim(), ZHead = new SpecialChar().GetReportHead(1, false), ZZHead = new SpecialChar().GetReportHead(1, true);
									for(int n=0;n<AllData.size()-1; n++){
										if(AllData.get(n).ItemName.trim().contains(FinName) && AllData.get(n+1).ItemName.trim().contains(ZHead)
												&& AllData.get(n+1).ItemName.trim().contains(ZZHead) == false) {
											pos = n;
											break;
										}
									}

									if(AllData.get(pos).ItemName.trim().contains(FinName) && AllData.get(pos + 1).ItemName.trim().contains(ZHead)
										&& !AllData.get(pos + 1).ItemName.trim().contains(ZZHead)) {

										EBCD ZNum = new EBCD();
										// The text after the Z head and one separator is the Z
										// number: "Z report 12" gives 12.
										String ZNumText = AllData.get(pos + 1).ItemName.trim().substring(ZHead.length() + 1).trim();
										byte[] ZBytes = ZNumText.getBytes();
										ZNum.fromFormatedString(ZBytes);
										AllData.get(pos + 1).CheckID = ZNum.GetInt();

										// Both branches store JMemoZNum's value; the parsed number
										// only decides which branch does it.
										if(JMemoZNum.GetInt() != ZNum.GetInt())
											AllData.get(pos + 1).CheckID = JMemoZNum.GetInt();
										else
											AllData.get(pos + 1).CheckID = ZNum.GetInt();

										LogCat.LogDSFin("CloseDSFinThread Start from Report");
										// When the report file has totals for this Z number, they
										// replace the text line. Otherwise the last daily-finalize
										// record of the day, or an empty one, is used as the
										// close.
										JMemo.JMemoData DAILYFIN_TYPE = CreateDAILYFIN_TYPEfromFile(AllData.get(pos + 1));

										if(DAILYFIN_TYPE.DtlType != DTLTYPE.NULL_TYPE) {
											DAILYFIN_TYPE.Date = AllData.get(pos + 1).Date;
											DAILYFIN_TYPE.Time = AllData.get(pos + 1).Time;

											AllData.remove(Num + 1);
											AllData.add(Num + 1, DAILYFIN_TYPE);

											//Book the loan from the report as its own transaction
											if(!LOAN.IsZero() && IsNoLoan) {
												// The loan is written as a single-line check dated
												// by AllData.get(1), with check ID EndCheckID - 1.
												EDetailReg LoanDtl = new EDetailReg();
												EIndexReg MyIndex = Converter.CreateJMemIndex(AllData.get(1));
												if(MyIndex.Time.length() == 5)
													MyIndex.Time += ":00";

												LoanDtl.DtlType = DTLTYPE.LOAN_TYPE;
												LoanDtl.Price.SetEBCD(LOAN);
												LoanDtl.Amount.SetEBCD(LOAN);

												FinancialDB FinData = new FinancialDB();
												LoanDtl.ItemName = FinData.GetStringRecData(32).trim();
												MyIndex.CheckID = EndCheckID-1;
												MyIndex.CheckName = "";
												MyIndex.OpenCt = 1;
												List<EDetailReg> AddItems = new ArrayList<EDetailReg>();
												AddItems.add(LoanDtl);

												CalculateDSFinV_K(MyIndex, AddItems, 0);
											}
										}else {
											FinType.DtlType = DTLTYPE.DAILYCLOSE_TYPE;

											AllData.remove(Num + 1);
											AllData.add(Num + 1, FinType);
										}
									}
								}

								// A daily-finalize record becomes the close record and is kept as
								// FinType for later text-based closes of the day.
								if(AllData.get(Num + 1).DtlType == DTLTYPE.DAILYFIN_TYPE) {
									FinType = AllData.get(Num + 1);
									AllData.get(Num + 1).DtlType = DTLTYPE.DAILYCLOSE_TYPE;
								}

								if(AllData.get(Num + 1).DtlType == DTLTYPE.DAILYCLOSE_TYPE) {
									LogCat.LogDSFin("CloseDSFinThread Start" );

									AllData.get(Num + 1).Quantity.SetDpCt(0);
									MainClosing.CASH_REC.SetEBCD(AllData.get(Num + 1).Entry);
									// Cash includes deposits and prepaid bonuses of the file.
									// Cheque, credit and card totals come from Price, Amount and
									// Discount.
									MainClosing.CASH_REC.Add(DEPOSIT);
									MainClosing.CASH_REC.Add(AllAddOnValue);
									MainClosing.CHEQUE_REC.SetEBCD(AllData.get(Num + 1).Price);
									MainClosing.CREDIT_REC.SetEBCD(AllData.get(Num + 1).Amount);
									MainClosing.CARD_REC.SetEBCD(AllData.get(Num + 1).Discount);

									// A close without a date takes the date and time of the head
									// record.
									if(StringUtils.isNullOrEmpty(AllData.get(Num + 1).Date.trim())) {
										AllData.get(Num + 1).Date = AllData.get(Num).Date;
										AllData.get(Num + 1).Time = AllData.get(Num).Time;
									}

									LogCat.LogDSFin(AllData.get(Num + 1).Date + " ; " + AllData.get(Num + 1).Time);

										CreateCloseDSFinV_K(new ClockLib().GetDsFinUTCTimeFormat(AllData.get(Num + 1).Date, AllData.get(Num + 1).Time), AllData.get(Num + 1).Quantity);

									WormAPI.IsTarFileStoreFinish = false;
									publishProgress(0, Guidance.REC_RW_TARFILES);

									// Code 3 starts the tar export on the UI thread. The loop
									// below polls every 500 ms until WormAPI reports it finished.
									publishProgress(3);

									//Wait for the TSE tar export
									while(!WormAPI.IsTarFileStoreFinish){
										try {
											Thread.sleep(500);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}

									MainActivity.DontReact = true;
									// The tar file must be moved before the report zip is written,
									// because moving it empties the target folder.
									if(GeneralSysPGM.getInstance().CreateDSFinVKforDatev()) {
										StoreTARFileForDatev();
										StoreReportFileForDatev();
									}

									new ZipFiles().zipDirectory(GetFinalStoreDirectory(),new File(GetZipStoreDirectory(),"DSFinV-K" + new ClockLib().GetAutoBackupDate(CurStoreDate) + ".zip"));
									LogCat.LogDSFin("CloseDSFinThread End");
									// The per-check maps are cleared, and the break ends the walk
									// of this file. Records after the close are not processed.
									LinePos.clear();
									CancelID.clear();
									TaxAmount_6.clear();
									TaxAmount_1.clear();
									TaxAmount_2.clear();
									TaxAmount_3.clear();
									TaxAmount_7.clear();
									break;
								}
								// A split-check sequence whose SEPCHECK status names its own check
								// is deferred, and the walk moves on.
								if(AllData.get(Num + 1).DtlType == DTLTYPE.SEPCHECK_TYPE && AllData.get(Num + 2).DtlType == DTLTYPE.TOTAL_TYPE && AllData.get(Num + 1).Status.GetInt() == AllData.get(Num + 1).CheckID) {
									SepSeqNo = SeqNo.GetInt();
									SeqNo.Inc();
									continue;
								} else {
									if(AllData.get(Num + 1).DtlType == DTLTYPE.REOPEN_TYPE)
										CreateReOpenDSFinV_K(AllData.get(Num + 0), 0, AllData.get(Num + 1));
									else
										CreateDSFinV_K(AllData.get(Num + 0), 0);
								}
							}
							SeqNo.Inc();
							// The deferred sequence is written as soon as the sequence now due
							// does not start with a SEPCHECK line, or has at most one record. It
							// therefore lands after the split parts that follow it.
							if(SepSeqNo != 0) {
								EBCD oldSeqNo = new EBCD(SepSeqNo);
								AllData = JMCopy.GetJMemoDataFromSeqNo(SeqNo);
								if(AllData.size() > 1) {
									if (AllData.get(1).DtlType != DTLTYPE.SEPCHECK_TYPE) {
										AllData = JMCopy.GetJMemoDataFromSeqNo(oldSeqNo);
										CreateDSFinV_K(AllData.get(0), 0);
										SepSeqNo = 0;
									}
								}
								else {
									AllData = JMCopy.GetJMemoDataFromSeqNo(oldSeqNo);
									CreateDSFinV_K(AllData.get(0), 0);
									SepSeqNo = 0;
								}
							}
						}
					}
				}
			}
			LogCat.Log("Performance","End CreateDSFinThread");

			// Without any journal file in the range, the run stops with error 114 and releases its
			// flags.
			if(FileExist == false) {
				MainActivity.DontReact = false;
				publishProgress(1,114);
				IsFromJournal = false;
				IsFromScheduler = false;
				IsRunning = false;
				return null;
			}

			if(IsFromScheduler){
				if(!SendPerMail){
					if (!GeneralSysPGM.getInstance().CreateDSFinVKforDatev()) {

						// From API 33, scheduled backups go to a connected USB stick. Older
						// versions use the scheduler's SD card path.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
							if (new USBMemory().isConnected())
								isUSBMemory = true;
						} else
							OnMediaMountedReceiver.MountedPath = new SDCardLib().GetSchedulerSDCardPath();

						BackupDSFinVFiles();
					}
				}
			} else {
				if (!GeneralSysPGM.getInstance().CreateDSFinVKforDatev()) {
					// Non-mobile devices wait for a USB stick, or for a mounted medium on older
					// versions, before the backup starts.
					if (!MainActivity.IsMobile) {
						//Wait until a USB stick is plugged in
						publishProgress(0, Guidance.REC_USB_BACKUP);
						OnMediaMountedReceiver.MountedPath = "";
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
							try {
								while (!new USBMemory().isConnected())
									Thread.sleep(1000);

								Thread.sleep(1000);
								new USBMemory().isConnected();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							isUSBMemory = true;
						} else {
							while (OnMediaMountedReceiver.MountedPath.trim().isEmpty())
								try {
									Thread.sleep(300);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
						}
					} else {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
							File[] extMounts = MainActivity.getMainContext().getExternalFilesDirs(null);
							// The last external files folder is used, or the external storage
							// directory when that entry is null.
							File LastMount = extMounts[extMounts.length-1];
							String ExtSDCardPath = (LastMount != null ? LastMount : Environment.getExternalStorageDirectory()).getPath();
							OnMediaMountedReceiver.MountedPath = ExtSDCardPath;
							LogCat.LogInfo("GetSaveSDCardPath" + ExtSDCardPath);
						}
					}
					publishProgress(0, Guidance.REC_BACKUP);
					if(GeneralSysPGM.getInstance().CreateDSFinVKforDatev())
						StoreDSFinVFilesForDatev();
					else {
						BackupDSFinVFiles();

						// After a USB backup the run waits three seconds. Otherwise it waits until
						// the medium is unmounted and MountedPath is empty.
						if (!MainActivity.IsMobile) {
							publishProgress(0, Guidance.REC_REMOVE_USB);
							if (isUSBMemory) {
								try {
									Thread.sleep(3000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								isUSBMemory = false;
								publishProgress(0, 0);
							} else {
								//Wait until the medium is removed
								while (!OnMediaMountedReceiver.MountedPath.trim().isEmpty())
									try {
										Thread.sleep(300);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
							}
						}
					}
				} else {
					if(GeneralSysPGM.getInstance().CreateDSFinVKforDatev())
						publishProgress(0, 0);
					else
						publishProgress(0, Guidance.REC_REMOVE_USB);
				}
			}

			MainActivity.DontReact = false;
			IsFromJournal = false;

			if(IsFromScheduler){
				int AutoBootSecond = 30;
				if(SendPerMail){
					AutoBootSecond = 90;

					// The zip is renamed to a .piz extension before it is sent by mail, and the
					// restart delay grows from 30 to 90 seconds.
					File from = new File(GetZipStoreDirectory(),"DSFinV-K" + new ClockLib().GetAutoBackupDate(CurStoreDate) + ".zip");
					File to = new File(GetZipStoreDirectory(),"DSFinV-K" + new ClockLib().GetAutoBackupDate(CurStoreDate) + ".piz");
					if(from.exists())
						from.renameTo(to);

					new ScheduleReport().StartSendingDSFinV_K(to,"DSFinV_K ");
				}

				LogCat.DoLogFile(MainActivity.getMainContext());
				if(!DevDefine.IsDSFinDebugMode)
					MainActivity.InternalScheduler.StartScheduler(10,AutoBootSecond,0, 0, 10, null, 0);
			}

			IsFromScheduler = false;

			// With cloud connection type 3, every file in the zip folder is queued for upload.
			if(GeneralSysPGM.getInstance().GetCloudConnection() == 3)
				for(File file:GetZipStoreDirectory().listFiles())
					if(file.isFile())
						CloudConnection.AddFiscalData2QueueDB(file.toString());

			IsRunning = false;
			return null;
		}
		/**
		 * Runs on the UI thread. Code 0 shows guidance and code 1 shows an error, both only for
		 * manual runs; code 3 starts the tar export for the current day.
		 */
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);

			if((Integer)values[0] == 0){
				if(IsFromScheduler)
					return;

				Guidance.getInstance().ClearGuidanceMSGBox();
				if((Integer)values[1] > 0)
					if((Integer)values[1] == Guidance.REC_REMOVE_USB)
						Guidance.getInstance().CreateGuidanceMSGBox((Integer)values[1], MainActivity.getMainContext(), MainActivity.getMainLayout());
					else
						Guidance.getInstance().CreateDSFinVKMSGBox((Integer)values[1], MainActivity.getMainContext(), MainActivity.getMainLayout(), new ClockLib().GetDisplayDate(CurStoreDate));
				}
			if((Integer)values[0] == 1 && (Integer)values[1] > 0) {

				if(IsFromScheduler)
					return;

				Guidance.getInstance().ClearGuidanceMSGBox();
				ErrorGuide ErrGuide = new ErrorGuide(MainActivity.getMainContext(), MainActivity.getMainLayout());
				ErrGuide.ClearError();
				ErrGuide.CreateError((Integer)values[1]);
			}
			if((Integer)values[0] == 3){
				File DestDirectory = GetFinalStoreDirectory();
				WormAPI.getInstance().StartTarFileExport4DSFInVK(DestDirectory,StartTransNum,EndTransNum,IsFromScheduler,
						new ClockLib().getTARFileDateFromTimestamp(CurStoreDate));
			}
		}
	}
}
