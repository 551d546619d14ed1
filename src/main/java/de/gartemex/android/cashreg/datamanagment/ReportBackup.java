/*
 * Writes sales report data to backup files on external storage and hands report records out in
 * blocks for online transfer. Report codes are mapped to FileOperation classes, and codes above
 * 1000 stand for the period version of a report. ExecuteBackup can first save an auto-loan
 * absorption record and a daily financial journal record. It then creates a dated directory and
 * file, writes a header and the report's registers, and builds a CSV copy. InitReportFile must run
 * before GetReportRecNo or GetLastReportRecNo, because those methods share its static record list,
 * cursor, period flag and first-block flag.
 */
package de.gartemex.android.cashreg.datamanagment;

import android.os.Build;
import android.util.SparseArray;

import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.database.customer.CustIndexDB;
import de.gartemex.android.cashreg.database.guide.ReportDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.datamanagment.salesdata.ClerkReportData;
import de.gartemex.android.cashreg.datamanagment.salesdata.CurrencyReportData;
import de.gartemex.android.cashreg.datamanagment.salesdata.CustDtlsReportData;
import de.gartemex.android.cashreg.datamanagment.salesdata.CustGroupReportData;
import de.gartemex.android.cashreg.datamanagment.salesdata.CustomerReportData;
import de.gartemex.android.cashreg.datamanagment.salesdata.DailyReportData;
import de.gartemex.android.cashreg.datamanagment.salesdata.DeptReportData;
import de.gartemex.android.cashreg.datamanagment.salesdata.FinReportData;
import de.gartemex.android.cashreg.datamanagment.salesdata.FuncReportData;
import de.gartemex.android.cashreg.datamanagment.salesdata.GTReportData;
import de.gartemex.android.cashreg.datamanagment.salesdata.GroupReportData;
import de.gartemex.android.cashreg.datamanagment.salesdata.InventoryReportData;
import de.gartemex.android.cashreg.datamanagment.salesdata.ItemReportData;
import de.gartemex.android.cashreg.datamanagment.salesdata.ItemStockData;
import de.gartemex.android.cashreg.datamanagment.salesdata.JMemoCopyData;
import de.gartemex.android.cashreg.datamanagment.salesdata.JMemoSalesData;
import de.gartemex.android.cashreg.datamanagment.salesdata.JMemoShortData;
import de.gartemex.android.cashreg.datamanagment.salesdata.MixMatchReportData;
import de.gartemex.android.cashreg.datamanagment.salesdata.MoneyDecReportData;
import de.gartemex.android.cashreg.datamanagment.salesdata.NFPluSalesData;
import de.gartemex.android.cashreg.datamanagment.salesdata.OrderItemData;
import de.gartemex.android.cashreg.datamanagment.salesdata.PGMJournalData;
import de.gartemex.android.cashreg.datamanagment.salesdata.PledgeReportData;
import de.gartemex.android.cashreg.datamanagment.salesdata.RetoureItemData;
import de.gartemex.android.cashreg.datamanagment.salesdata.ShopReportData;
import de.gartemex.android.cashreg.datamanagment.salesdata.SubDeptReportData;
import de.gartemex.android.cashreg.datamanagment.salesdata.TSESalesData;
import de.gartemex.android.cashreg.datamanagment.salesdata.TimeAttendanceData;
import de.gartemex.android.cashreg.datamanagment.salesdata.VMPReportData;
import de.gartemex.android.cashreg.datamanagment.salesdata.VoidReportData;
import de.gartemex.android.cashreg.datamanagment.sysdata.CouponSystemData;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.DataECRHeader;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.WormAPI;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FileOperation;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.network.NetFinService;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReportBackup {

	/**
	 * Maps each report code to the class that reads and writes it. Several codes share a class,
	 * for example 7 and 17 both map to ClerkReportData.
	 */
	private SparseArray<Class<? extends FileOperation>> DatabaseTable = new SparseArray<Class<? extends FileOperation>>();

	/**
	 * Record numbers collected by InitReportFile. GetReportRecNo reads them through the 1-based
	 * cursor LastRecNo.
	 */
	private static List<Integer> AllData = new ArrayList<Integer>();
	/**
	 * Report class chosen by InitReportFile. Later block reads take their header and records from
	 * it.
	 */
	private static FileOperation OnlineReportDB;
	private static boolean DoPeriod = false;
	/**
	 * True until the header lines have been added to the first block after InitReportFile.
	 */
	private static boolean IsFirst = false;
	/**
	 * Set to null when file creation starts and to the file path once the report is saved. It
	 * stays null for codes 800 and 0.
	 */
	public static String LastFilePath = "";
	/**
	 * Gets one path for each saved report and is never cleared here.
	 */
	public static List<String> NetLastFilePath = new ArrayList<String>();
	/**
	 * Cursor value at the start of the last block, so GetLastReportRecNo can send that block
	 * again.
	 */
	private static int PrevRecNo;
	/**
	 * 1-based index into AllData. Zero means no report is open or the end has been reached.
	 */
	private static int LastRecNo;

	/**
	 * Gates the daily financial journal record. ExecuteBackup sets it back to true after each
	 * non-period Z run of codes 1 or 999, so setting it false skips only one run.
	 */
	public static boolean isDSFinVKStore = true;

	public ReportBackup() {
	}

	/**
	 * Called before every lookup. SparseArray.put replaces existing keys, so repeated calls leave
	 * the same mapping. A code that is not mapped yields a null class.
	 */
	public void InsertAllDatabases() {
		DatabaseTable.put(1, FinReportData.class);
		DatabaseTable.put(2, FuncReportData.class);
		DatabaseTable.put(3, SubDeptReportData.class);
		DatabaseTable.put(4, ItemReportData.class);
		DatabaseTable.put(64, ItemStockData.class);
		DatabaseTable.put(5, DeptReportData.class);
		DatabaseTable.put(6, GroupReportData.class);
		DatabaseTable.put(7, ClerkReportData.class);
		DatabaseTable.put(37, CustomerReportData.class);
		DatabaseTable.put(42, CustGroupReportData.class);
		DatabaseTable.put(17, ClerkReportData.class);
		DatabaseTable.put(13, TimeAttendanceData.class);
		DatabaseTable.put(18, ShopReportData.class);
		DatabaseTable.put(27, CouponSystemData.class);
		DatabaseTable.put(28, CouponSystemData.class);
		DatabaseTable.put(29, CouponSystemData.class);
		DatabaseTable.put(76, NFPluSalesData.class);
		DatabaseTable.put(78, PledgeReportData.class);
		DatabaseTable.put(80, VMPReportData.class);
		DatabaseTable.put(800, GTReportData.class);
		DatabaseTable.put(20,JMemoSalesData.class);
		DatabaseTable.put(21,PGMJournalData.class);
		DatabaseTable.put(22,TSESalesData.class);
		DatabaseTable.put(49, CurrencyReportData.class);
		DatabaseTable.put(34, MoneyDecReportData.class);
		DatabaseTable.put(999, DailyReportData.class);
		DatabaseTable.put(52, OrderItemData.class);
		DatabaseTable.put(53, RetoureItemData.class);
		DatabaseTable.put(54, InventoryReportData.class);
		DatabaseTable.put(82, VoidReportData.class);
		DatabaseTable.put(137, CustDtlsReportData.class);
		DatabaseTable.put(237, CustDtlsReportData.class);
		DatabaseTable.put(337, CustDtlsReportData.class);
		DatabaseTable.put(41, MixMatchReportData.class);

		/* Period reports (report code + 1000) */
		DatabaseTable.put(1001, FinReportData.class);
		DatabaseTable.put(1002, FuncReportData.class);
		DatabaseTable.put(1003, SubDeptReportData.class);
		DatabaseTable.put(1004, ItemReportData.class);
		DatabaseTable.put(1005, DeptReportData.class);
		DatabaseTable.put(1006, GroupReportData.class);
		DatabaseTable.put(1007, ClerkReportData.class);
		DatabaseTable.put(1017, ClerkReportData.class);
		DatabaseTable.put(1013, TimeAttendanceData.class);
		DatabaseTable.put(1018, ShopReportData.class);
		DatabaseTable.put(1078, PledgeReportData.class);
		DatabaseTable.put(1049, CurrencyReportData.class);
		DatabaseTable.put(1800, GTReportData.class);
		DatabaseTable.put(1020,JMemoCopyData.class);
		// 2020 is not 20 + 1000, but it is above 1000, so GetFileCommand treats it as a period
		// report.
		DatabaseTable.put(2020,JMemoShortData.class);
		DatabaseTable.put(1999, DailyReportData.class);
		DatabaseTable.put(1082, VoidReportData.class);
		DatabaseTable.put(1041, MixMatchReportData.class);
	}

	/**
	 * Any code above 1000 selects the period command. For example, 1005 gives DeptReportData with
	 * IsPeriod true, while 1000 itself counts as non-period. An unmapped code returns null.
	 */
	public String GetFileCommand(int RepCode) {
		boolean IsPeriod = false;
		InsertAllDatabases();
		if (RepCode > 1000) {
			IsPeriod = true;
		}
		FileOperation ReportDB = GetFuncInstance(DatabaseTable.get(RepCode));
		if (ReportDB != null) {
			return ReportDB.GetFileCommand(IsPeriod);
		} else {
			return null;
		}
	}

	/**
	 * Builds the online command from the first 11 characters of the class's file command plus the
	 * password string. substring throws if the command is shorter than 11 characters.
	 */
	public String GetOnlineFileCommand(int RepCode) {
		InsertAllDatabases();
		FileOperation ReportDB = GetFuncInstance(DatabaseTable.get(RepCode));
		if (ReportDB != null) {
			StringBuilder Command = new StringBuilder();
			boolean isPeriod = RepCode > 1000 ? true : false;
			// Code 17 takes its prefix from the all-clerks command instead of the one-clerk
			// command.
			if (RepCode == 17) {
				Command.append(new ClerkReportData().GetAllFileCommand(isPeriod).substring(0, 11));
			} else {
				Command.append(ReportDB.GetFileCommand(RepCode > 1000 ? true : false).substring(0, 11));
			}

			Command.append(new SpecialChar().GetPassWordString());
			return Command.toString();
		} else {
			return null;
		}
	}

	/**
	 * Returns 0 on success or an ErrorNo code. When a class is found, the result comes from
	 * SaveSumRegister. The journal steps run before any file work, so they happen even if file
	 * creation fails later.
	 */
	public int ExecuteBackup(int RepCode, boolean IsPeriod, boolean IsXMode) {
		int ErrNo = 0;
		StringBuilder LogFileName = new StringBuilder();
		FileOperation ReportDB;

		// Code 90 returns 0 at once, before any journal or file step.
		if (RepCode == 90) {
			return ErrNo;
		} else if (GeneralSysPGM.getInstance().IsNoFinancialClearCashZero() && !IsXMode
				&& (RepCode == 1 || RepCode == 999)) {
			// When the system forbids clearing with negative cash, a Z run of codes 1 or 999 stops
			// here on negative cash, before anything is written.
			NetFinService netclose = new NetFinService();
			EBCD CashValue = netclose.GetFinancialValue(CalFileData.CASH_REC);

			if (CashValue.IsMinus())
				return ErrorNo.ERR_FIN_CASH_MINUS;
		}

		// Stays zero unless the auto-loan branch runs. The daily record later subtracts it from
		// cash.
		EBCD AbsValue = new EBCD();
		/* First do the AutoLoan System */
		if ((RepCode == 1 || RepCode == 999)
				&& GeneralSysPGM.getInstance().IsAutoLoanSetting() && (IsPeriod == false) && (IsXMode == false)) {
			/* Set the AutoLoan Amount */

			FinancialDB fin = new FinancialDB();
			// Starts from the cash total. When declared cash entry is on, the declared amount is
			// used, unless it is zero, in which case the cash total is used again.
			FinancialDB.FinancialData FinData = fin.GetFinRecByRecNo(CalFileData.CASH_REC);

			if (GeneralSysPGM.getInstance().UseMnyDecCashEntry()) {
				FinData = fin.GetFinRecByRecNo(CalFileData.CASH_DECLA_REC);
				if (FinData.Amount.IsZero()) {
					FinData = fin.GetFinRecByRecNo(CalFileData.CASH_REC);
				}
			}
			AbsValue.SetEBCD(FinData.Amount);
			FunctionDB.FuncPGMData FuncData = new FunctionDB().GetKeyBoardFuncCode(FuncCode.FC_ABSORPTION);
			// An absorption record is saved only when an absorption key is programmed and the
			// amount is positive.
			if (FuncData.DBRecNo > 0) {
				if ((!AbsValue.IsMinus()) && (!AbsValue.IsZero())) {
					EDetailReg LoanDetail = new EDetailReg();
					EIndexReg MyIndex = new EIndexReg();
					/* Build an AutoLoan Record */
					LoanDetail.DtlType = DTLTYPE.ABSORPTION_TYPE;
					LoanDetail.Amount.SetEBCD(AbsValue);
					LoanDetail.Price.SetEBCD(LoanDetail.Amount);
					LoanDetail.ItemName = FuncData.ItemText;
					LoanDetail.RndCode = FuncData.FunctionID;
					LoanDetail.FunctionCode = FuncData.FunctionCode;
					/* Save the AutoLoan */
					CurrentReg.getInstance().MakeIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()), MyIndex);
					// Saves the record to the journal under an index built from the clerk
					// interrupt number.
					JMemo.getInstance().SaveAllSingleJMemoData(MyIndex, LoanDetail);

					// With TSE enabled, the absorption is also closed as a single TSE transaction.
					if (DevDefine.UseTSESpec()) {
						LogCat.LogTSE("FC_ABSORPTION Start");

						WormAPI tseapi = WormAPI.getInstance();
						tseapi.FinnishTSESingleTransaction(MyIndex, LoanDetail, false);
					}
				}
			}
		}

		/* Do Daily Z Report Item for DSFinVk */
		if ((RepCode == 1 || RepCode == 999) && (IsPeriod == false)
				&& (IsXMode == false)) {
			if (isDSFinVKStore) {
				EDetailReg FinAmountDetail = new EDetailReg();
				EIndexReg MyIndex = new EIndexReg();

				FinancialDB findb = new FinancialDB();
				/* Set Amount = Clear Amount */
				FinAmountDetail.DtlType = DTLTYPE.DAILYFIN_TYPE;
				// Quantity holds the Z counter of report 1.
				FinAmountDetail.Quantity.SetEBCD(new RepCounterDB().GetZCounter(1, IsPeriod));
				// Entry is cash minus AbsValue when AbsValue is not negative. For example, cash
				// 500.00 with AbsValue 500.00 gives an entry of 0.
				FinAmountDetail.Entry.SetEBCD(findb.GetFinRecByRecNo(CalFileData.CASH_REC).Amount);

				if (!AbsValue.IsMinus()) {
					FinAmountDetail.Entry.Sub(AbsValue);
				}

				// Credit, cheque and card totals go into Amount, Price and Discount.
				FinAmountDetail.Amount.SetEBCD(findb.GetFinRecByRecNo(CalFileData.CREDIT_REC).Amount);
				FinAmountDetail.Price.SetEBCD(findb.GetFinRecByRecNo(CalFileData.CHEQUE_REC).Amount);
				FinAmountDetail.Discount.SetEBCD(findb.GetFinRecByRecNo(CalFileData.CARD_REC).Amount);

				ReportDB report = new ReportDB();
				FinAmountDetail.ItemName = report.GetReportName(1).trim();
				/* Save the financial amount record */
				JMemo.getInstance().SaveAllSingleJMemoData(CurrentReg.getInstance()
						.MakeIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()), MyIndex), FinAmountDetail);
			}
			ReportBackup.isDSFinVKStore = true;
		}

		/* TSE reports get no backup file */
		if (RepCode == 22) {
			// Code 22 returns after the journal steps and gets no file.
			return ErrNo;
		}
		/* Create the FileName and Path */
		LastFilePath = null;
		// Codes 800 and 0 skip file creation and return 0.
		if ((RepCode != 800) && (RepCode != 0)) {
			String SDCardPath = new SDCardLib().GetSDCardPath();
			if (SDCardPath == null) {
				return ErrorNo.ERR_REPORT_NOSD;
			}

			/* Exit if there is not enough Memory for Data */
			if (!new SDCardLib().SDHasEnoughFreeMem(SDCardPath, 10)) {
				return ErrorNo.ERR_REPORT_SDMEM;
			}

			/* Create the Path */
			File LogDirectory = new File(SDCardPath + "//KlarCash" + "//" + Build.MODEL.trim() + "//Report" + "//"
					+ new ClockLib().GetBackupDate());

			if (!LogDirectory.exists()) {
				if (!LogDirectory.mkdirs()) {
					return ErrorNo.ERR_REPORT_NOSD;
				}

			}

			// A zero counter is raised to 1. The name becomes the report name plus "_X.", "_XX."
			// (X period), "_ZZ." (Z period) or "." (Z), then toString(6) of the counter. For
			// example, a Z period counter of 0 gives the name followed by "_ZZ." and the text for
			// 1.
			if (IsXMode) {
				EBCD Counter = new EBCD(new RepCounterDB().GetXCounter(RepCode, IsPeriod));
				if (Counter.IsZero()) {
					Counter.Inc();
				}

				if (IsPeriod) {
					LogFileName.append(new ReportDB().GetReportName(RepCode).trim()).append("_XX.")
							.append(Counter.toString(6));
				} else {
					LogFileName.append(new ReportDB().GetReportName(RepCode).trim()).append("_X.")
							.append(Counter.toString(6));
				}
			} else {
				EBCD Counter = new EBCD(new RepCounterDB().GetZCounter(RepCode, IsPeriod));
				if (Counter.IsZero()) {
					Counter.Inc();
				}

				if (IsPeriod) {
					LogFileName.append(new ReportDB().GetReportName(RepCode).trim()).append("_ZZ.")
							.append(Counter.toString(6));
				} else {
					LogFileName.append(new ReportDB().GetReportName(RepCode).trim()).append(".")
							.append(Counter.toString(6));
				}
			}

			/* Create the Output File */
			File LogFile = new File(LogDirectory, LogFileName.toString().replace('/', '-'));
			// An existing file is kept. Because WriteRecordData appends, a rerun with the same
			// counter adds to the same file.
			if (LogFile.exists() == false) {

				try {
					if (LogFile.createNewFile() == false) {
						return ErrorNo.ERR_REPORT_NOSD;
					}
				} catch (IOException e) {
					return ErrorNo.ERR_REPORT_NOSD;
				}

			}

			/* Now copy the Report Content */
			InsertAllDatabases();
			// The name is built from the base code first. The code is then raised to its period
			// key for the class lookup.
			if (IsPeriod) {
				RepCode += 1000;
			}

			if (RepCode != 90) {
				ReportDB = GetFuncInstance(DatabaseTable.get(RepCode));
				if (ReportDB != null) {
					LogCat.LogTime("Savefile Start " + LogFile.getName());
					/* Create the Default Header */
					CreateBackupHeader(LogFile);

					// Clerk report 7 passes the signed-on clerk's secret number. Period clerk code
					// 1007 uses the general overload.
					if (RepCode == 7) {
						ErrNo = ReportDB.SaveSumRegister(LogFile, ClerkKey.getClerkPGM().SecretNo, IsPeriod);
					} else {
						ErrNo = ReportDB.SaveSumRegister(LogFile, IsPeriod);
					}

					LogCat.LogTime("Savefile End " + LogFile.getName());
				}

				// The path is recorded and the CSV is built whether or not a class was found.
				LastFilePath = LogFile.getPath();
				NetLastFilePath.add(LastFilePath);
				/*---- Now Create the CSV Report ----*/
				new CSVReportCreator().CreateCSFReportFromFile(LogFile, RepCode);
			}
		}
		return ErrNo;
	}

	/**
	 * The digits from GetDigitData(1, 4) select the class, and the digit test sets DoPeriod. The
	 * 3-digit values 337, 237 and 137 switch the class to the customer, pre-order or invoice
	 * database. When no class is found, LastRecNo stays 0 and the next block holds only the end
	 * marker.
	 */
	public void InitReportFile(int RepCode) {
		EBCD ReportNumber = new EBCD(RepCode);

		InsertAllDatabases();
		DoPeriod = false;
		OnlineReportDB = GetFuncInstance(DatabaseTable.get(ReportNumber.GetDigitData(1, 4)));
		LastRecNo = 0;
		LogCat.LogDebug("InitReportFile " + RepCode + " ");
		if (OnlineReportDB != null) {
			if (ReportNumber.IsDigitData(4, 1)) {
				DoPeriod = true;
			}

			/*
			 * Overwrite Customer database No if Customer/PreOrder/Invoice
			 * Transaction
			 */
			if (ReportNumber.GetDigitData(1, 3) == 337) {
				OnlineReportDB.SetDataBaseNo(CustIndexDB.CUSTOMER_INDEX);
			}

			if (ReportNumber.GetDigitData(1, 3) == 237) {
				OnlineReportDB.SetDataBaseNo(CustIndexDB.PREORDER_INDEX);
			}

			if (ReportNumber.GetDigitData(1, 3) == 137) {
				OnlineReportDB.SetDataBaseNo(CustIndexDB.INVOICE_INDEX);
			}

			AllData = OnlineReportDB.GetRepBackupItems(DoPeriod);
			LastRecNo = 1;

			IsFirst = true;
		}
	}

	/**
	 * Rewinds the cursor to the start of the previous block and rebuilds it with the ECR header
	 * allowed.
	 */
	public List<String> GetLastReportRecNo() {
		LastRecNo = PrevRecNo;
		return GetReportRecNo(false);
	}

	/**
	 * Returns up to 100 records, up to 8192 characters including the headers. The end marker is
	 * added when the cursor passes the list or a record is null. Example with 250 records of 50
	 * characters: the first call returns records 1 to 100, the second 101 to 200, and the third
	 * 201 to 250 plus the marker, after which the cursor becomes 0.
	 */
	public List<String> GetReportRecNo(boolean NoHeader) {
		List<String> RetString = new ArrayList<String>();
		String NewString;
		final int Counter = 100;
		int StringLength = 0;

		PrevRecNo = LastRecNo;
		if (LastRecNo != 0) {
			for (int count = 0; count < Counter; count++) {
				if (LastRecNo > AllData.size()) {
					LastRecNo = 0;
					RetString.add("-<#end>\r\n");

					return RetString;
				} else {
					if (IsFirst) {
						if (!NoHeader) {
							String FirstRec = new DataECRHeader().GetHeader(0).toString();
							RetString.add(FirstRec);
							StringLength += FirstRec.length();
						}

						String HeadRec = OnlineReportDB.GetReportHeader(DoPeriod);

						RetString.add(HeadRec);

						StringLength += HeadRec.length();
						IsFirst = false;
					}

					NewString = OnlineReportDB.GetReportDataByRecNo(AllData.get(LastRecNo - 1), DoPeriod);
					if (NewString == null) {
						RetString.add("-<#end>\r\n");
						return RetString;
					} else {
						/* Limit one block to 8192 characters */
						if ((NewString.length() + StringLength) > 8192) {
							// A record that would pass the limit is left out, and the cursor is
							// not advanced, so the next call starts with it.
							return RetString;
						}
						RetString.add(NewString);
						StringLength += NewString.length();
					}
					LastRecNo += 1;
				}
			}
		} else {
			// With no cursor, a pending header is sent only once before the end marker.
			if (IsFirst) {
				RetString.add(new DataECRHeader().GetHeader(0).toString());
			}

			RetString.add("-<#end>\r\n");

			IsFirst = false;
			return RetString;
		}
		return RetString;
	}

	/**
	 * Creates the class through its no-argument constructor. A null class raises
	 * NullPointerException, which is caught, so unmapped codes return null. Errors are only
	 * printed.
	 */
	private FileOperation GetFuncInstance(Class<? extends FileOperation> Function) {
		FileOperation NextTable = null;
		try {
			NextTable = Function.newInstance();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return NextTable;
	}

	private void CreateBackupHeader(File LogFile) {
		// Called right after the file is found or created, so the header comes before the
		// registers that SaveSumRegister adds.
		WriteRecordData(new DataECRHeader().GetHeader(0).toString(), LogFile);
	}

	/**
	 * Opens the file in append mode and writes the bytes in the platform default charset. Returns
	 * false if opening or writing fails.
	 */
	public static boolean WriteRecordData(String WriteString, File JMemFile) {
		try {
			BufferedOutputStream JMemStream = new BufferedOutputStream(new FileOutputStream(JMemFile, true));
			try {
				JMemStream.write(WriteString.getBytes());
				JMemStream.close();
				return true;
			} catch (IOException e) {
				return false;
			}
		} catch (FileNotFoundException e) {
			return false;
		}
	}
}
