/*
 * Lets a clerk pick a receipt of the current hospitality day and reprint it from its journal
 * records, then journals a record of that copy. ExecuteKey branches on the clicked key's function
 * code. FC_RECEIPTCOPY selects receipt heads, opens the selection list and stores this key's
 * program options in static fields. FC_RECEIPT_START loads one receipt's records, using the key
 * status as the receipt id, and then shows them, asks for invoice or customer data, or prints
 * them. FC_RECEIPT and FC_RECEIPTPRINT print the receipt kept in CurrentKey. The static fields
 * carry state from one key press to the next, so FC_RECEIPTCOPY has to run first for the options
 * and KeyData to be set.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.Report.JMemoReport;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.CalcDetailDB;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.database.customer.TempCustomerDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.journal.TSE_QRCodeDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.device.LoxBox;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.RctTrack;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.main.ClerkLocation;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.FuncKeyTable;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.FileListDisplay;
import de.gartemex.android.cashreg.main.key.pgm.ReceiptKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.main.reg.table.InvoiceCopyTable;
import de.gartemex.android.cashreg.main.reg.table.InvoiceEntryTable;
import de.gartemex.android.cashreg.main.reg.table.InvoiceValueTable;
import de.gartemex.android.cashreg.payment.Poinz;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;
import de.gartemex.android.cashreg.print.Receipt;
import de.gartemex.android.cashreg.print.Voucher;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Option readers called without a receiver (ReadPGM, IsSortByTime, DoAddOnRct, GetRctCopyCounter
 * and the others) are not defined here and come from the superclass or interface. Of the FuncKey
 * methods, only WriteJournal produces output; the others are empty or return null or a new EBCD.
 */
public class ReceiptCopyKey extends ReceiptKeyPGM implements FuncKey {

	/**
	 * These static fields are shared by every instance. FC_RECEIPTCOPY fills most of them from the
	 * function program, and later FC_RECEIPT_START, FC_RECEIPT and FC_RECEIPTPRINT presses read
	 * them.
	 */
	static boolean IsAddOnMsg = false;
	static boolean IsDoDisplay = false;
	static boolean IsDoCustEntry = false;
	public static boolean IsSearchCustomer = false;
	public static boolean IsA4Print = false;
	/**
	 * Upper limit for a stored copy counter. A head record whose RctCounter is above it is refused
	 * with ERR_RCT_COPY, for example limit 2 and counter 3.
	 */
	static int RctCopyCounter = 0;
	/**
	 * Window title for the journal view, taken from the FC_RECEIPTCOPY key text.
	 */
	static String HeadString = "";
	/**
	 * The FC_RECEIPT_START key whose status served as the receipt id. FC_RECEIPT and
	 * FC_RECEIPTPRINT reload the receipt through it, and while it is null they return 0 without
	 * doing anything.
	 */
	static KeyButton CurrentKey = null;
	/**
	 * The FC_RECEIPTCOPY key. Its text, record number and program are written into the journaled
	 * copy record.
	 */
	static KeyButton KeyData = null;
	/**
	 * Read only in StartReceiptCopyPrint. When it is nonzero and a copy is being printed, it
	 * replaces the network receipt number on the copy.
	 */
	static EBCD RctCopyNumber = new EBCD();
	/**
	 * Set by the multiply key on FC_RECEIPT_START. MulEntry is the quantity that is later passed
	 * to CreateDutchReceipt.
	 */
	static boolean IsMulPrint = false;
	static int MulEntry = 0;
	/**
	 * Reset to 0 on every press and set to the key status once receipt records are found.
	 */
	static int CurCheckID = 0;

	/**
	 * Empty: the function code is read from the clicked key inside ExecuteKey.
	 */
	public void SetFuncCode(int FuncCode) {

	}

	/**
	 * Returns 0 when done and -1 when a function area was opened instead. ErrorNo codes such as
	 * ERR_RCTCOPYDISPLAY, ERR_INVOICECOPY and ERR_CUSTOMERSEARCH tell the caller which follow-up
	 * screen is active.
	 */
	public int ExecuteKey(KeyButton ClickedKey) {

		EIndexReg GuestIndex;
		List<JMemo.JMemoData> JMemData;
		List<JMemo.JMemoData> RctMemData;
		boolean IsCopyRct = false;
		// With no keypad entry and a non-blank link, the linked function area is shown and the
		// press ends here.
		if (CreateFunctionArea(ClickedKey.GetLinkString(), ClickedKey.GetKeyString(), ClickedKey.GetFuncRecordNo()) == -1) return -1;
		// While register status 8 is set, the press is refused with ERR_RF_OPERATION.
		if (RegStatus.getInstance().IsStatus(8)) return ErrorNo.ERR_RF_OPERATION;

		CurCheckID = 0;
		if (ClickedKey.GetFunctionCode() == FuncCode.FC_RECEIPTCOPY) {
			KeyData = ClickedKey;
			// The program is read here only to get the sort order. It is read again before the
			// remaining options are taken.
			ReadPGM(ClickedKey.GetFuncPGM());
			boolean DoSortByTime = IsSortByTime();

			// The list is filtered by the clerk's secret number, but managers pass zero instead.
			EBCD ClerkNo = new EBCD(ClerkKey.getClerkPGM().SecretNo);
			if (CurrentClerk.getInstance().IsClerkManager()) ClerkNo.SetInt(0);
			
			List<RctTrack.RctDispData> RctHeads;
			// A keyed number of up to six digits selects receipts through SelectedRctHeaderData,
			// and seven or more digits give ERR_ENTRY_GREAT. An entry of zero, no entry at all, or
			// a number that matches nothing falls back to every head of the hospitality day.
			if (MainActivity.KeyPad.GetTenKeyData().KeyCount > 0) {
				if (MainActivity.KeyPad.GetTenKeyData().KeyCount > 6) return ErrorNo.ERR_ENTRY_GREAT;
				EBCD Entry = new EBCD(MainActivity.KeyPad.GetTenKeyData().TenKey);
				if (Entry.IsZero()) {
					RctHeads = CurrentReg.getInstance().AllRctHeaderDataDuringHospDay(ClerkNo, false, DoSortByTime);
				}else {
					RctHeads = new RctTrack().SelectedRctHeaderData(Entry, ClerkNo);
				}
			
				if (RctHeads.size() <= 0) {
					RctHeads = CurrentReg.getInstance().AllRctHeaderDataDuringHospDay(ClerkNo, false, DoSortByTime);
				}
			}else {
				RctHeads = CurrentReg.getInstance().AllRctHeaderDataDuringHospDay(ClerkNo, false, DoSortByTime);
			}

			// With nothing to list, ERR_BACKUP_NOFILE is returned before any option is stored.
			if (RctHeads.size() <= 0) 
				return ErrorNo.ERR_BACKUP_NOFILE;

			MainActivity.FileListDisp.CreateRctCopyListDisp(RctHeads, 1010, SysMsg.GetPGMText(SysMsg.PGM_RECEIPT_COPY));

			ReadPGM(ClickedKey.GetFuncPGM());
			IsAddOnMsg = DoAddOnRct();		
			RctCopyCounter = GetRctCopyCounter();
			IsDoDisplay = IsRctDisplay();
			HeadString = ClickedKey.GetKeyString();
			IsDoCustEntry = IsCustDataEntry();
			IsSearchCustomer = IsSearchCustomer();
			IsA4Print = IsA4Print();
			// Debug builds allow up to five copies whatever the program says.
			if (DevDefine.IsInDebugMode) RctCopyCounter = 5;
		}

		// Runs for the receipt chosen from the list. The key status is passed as the id to
		// GetAllReceiptData.
		if (ClickedKey.GetFunctionCode() == FuncCode.FC_RECEIPT_START) {
			IsMulPrint = false;
			// A multiply entry such as "3 x" sets MulEntry to 3. It also switches off A4, customer
			// entry and display so the copy prints at once, and after journaling
			// CreateDutchReceipt receives the 3.
			if (MainActivity.KeyPad.MulKeyData.IsMul()) {
				ReadPGM(ClickedKey.GetFuncPGM());
				IsA4Print = false;  // print Dutch receipts one by one on the receipt printer
				IsDoCustEntry = false;
				IsDoDisplay = false;
				IsMulPrint = true;
				MulEntry = MainActivity.KeyPad.MulKeyData.GetMulQuantity(1).GetInt();
				MainActivity.KeyPad.ClearTenkeyData(true);
			}

			// start print receipt copy
			GuestIndex = null;
			// An empty result skips everything below and leaves GuestIndex null, so nothing is
			// journaled.
			JMemData = CurrentReg.getInstance().GetAllReceiptData(ClickedKey.GetStatus());
			if (JMemData.size() > 0) {
				CurCheckID = ClickedKey.GetStatus();
				// Display mode only shows the receipt. CurrentKey keeps this key so that a later
				// FC_RECEIPT or FC_RECEIPTPRINT press prints it, and the invoice environment is
				// prepared first when customer entry is on.
				if (IsDoDisplay) {
					CurrentKey = ClickedKey;
					MainActivity.JournalViewDisp.CreateJournalViewWindow(HeadString, false, true, false, false);
					MainActivity.JournalViewDisp.DisplayJournalEntry(JMemData);
					MainActivity.KeyPad.ClearTenkeyData(false);
					if (IsDoCustEntry) 
						InvoiceEntryTable.SetInvoiceEnviroment(JMemData.get(0).CheckNo, true, false, IsA4Print);
					return ErrorNo.ERR_RCTCOPYDISPLAY;
				}else {
					ListIterator<JMemo.JMemoData> RctIte = JMemData.listIterator();
					JMemoReport JMemReport = new JMemoReport();
					boolean HasCustData = false;
					// Only the first record with JMemoID 9000 is examined. It supplies the
					// copy-limit check and whether a customer number is already stored.
					while (RctIte.hasNext()) {
						JMemo.JMemoData JData = RctIte.next();
						if (JData.JMemoID != 9000) continue;
						EIndexReg HeadIndex = JMemReport.CreateJMemIndex(JData);
						if (HeadIndex.RctCounter > RctCopyCounter) return ErrorNo.ERR_RCT_COPY;
						if (!JData.CustNo.trim().isEmpty()) HasCustData = true;
						break;
					}
					CurrentKey = ClickedKey;
					// Customer entry is enabled but the receipt has no customer, so the invoice
					// copy table is prepared instead of printing. The code then opens either the
					// customer list or the invoice copy entry.
					if (IsDoCustEntry && !HasCustData) {
						InvoiceCopyTable.SetInvoiceEnviroment(JMemData.get(0).CheckNo, IsAddOnMsg, false, RctCopyCounter, JMemData.get(0).CheckID);
						if (IsSearchCustomer) {
							new FileListDisplay().CreateCustomerListDisp(true, false, null);
							return ErrorNo.ERR_CUSTOMERSEARCH;
						}else
							return ErrorNo.ERR_INVOICECOPY;
					}else {
						// a tender at or above the maximum receipt value asks for invoice data
						if (!GeneralSysPGM.getInstance().GetMaxReceiptValue().IsZero() && !HasCustData) {
							// Only 9001 records of TOTAL_TYPE with a non-negative amount are
							// tested. With a limit of 250.00, a total of 250.00 compares as 0 and
							// diverts to ERR_INVOICEAMOUNT, so nothing is printed.
							for (JMemo.JMemoData JData : JMemData) {
								if (JData.JMemoID == 9001) {
									EDetailReg DetailData = JMemoReport.CreateJMemDetail(JData);
									if (DetailData.DtlType == DTLTYPE.TOTAL_TYPE) {
										if (!GeneralSysPGM.getInstance().GetMaxReceiptValue().IsZero() && !DetailData.Amount.IsMinus()) {
											if (DetailData.Amount.GetCompareResult(GeneralSysPGM.getInstance().GetMaxReceiptValue()) >= 0) {
												LogCat.LogInfo("FinType " + DetailData.Amount.toFormatedAmountString(null) + " " + DetailData.Price.toFormatedAmountString(null));
												InvoiceValueTable.SetInvoiceEnviroment(JData.CheckNo, IsAddOnMsg, false, false);
												return ErrorNo.ERR_INVOICEAMOUNT;
											}
										}
									}
								}
							}
						}

						// The A4 path does not go through StartReceiptCopyPrint, so the
						// receipt-printer lookup and the stored counter update are not done here.
						if (IsA4Print) {
							Receipt.getInstance().PrintCurrentA4Receipt(JMemData);
							GuestIndex = new EIndexReg();
						} else 
							GuestIndex = StartReceiptCopyPrint(JMemData, IsAddOnMsg, null, IsCopyRct, DoPrintSignArea());
					}
				}
			}

			// GuestIndex is null when no copy was printed or no receipt printer is found, and then
			// no copy record is journaled. An A4 copy is journaled with a fresh index.
			if (GuestIndex != null) {
				// The journaled record copies the printed head index but takes the current date
				// and time, so it records the moment of the copy, not the original sale.
				EIndexReg RctIndex = new EIndexReg();
				EDetailReg RctData = new EDetailReg();
				ClockLib ClockLibrary = new ClockLib();
				RctIndex.Copy(GuestIndex);
				RctIndex.OpenDate = RctIndex.Date = ClockLibrary.GetCurrentDate();
				RctIndex.OpenTime = RctIndex.Time = ClockLibrary.GetCurrentTime();

				// The entry holds the printed receipt number and the quantity holds the copy
				// count. For example, a count of 2 is stored shifted left by 4, and WriteJournal
				// shifts it back before printing.
				RctData.FunctionCode = FuncCode.FC_RECEIPT;
				RctData.DtlType = DTLTYPE.RECEIPT_COPY_TYPE;
				RctData.ItemName = KeyData.GetKeyString();
				RctData.RndCode = KeyData.GetFuncRecordNo();
				RctData.PGM.SetEBCD(KeyData.GetFuncPGM());
				RctData.Entry.SetEBCD(GuestIndex.RctNumber);
				RctData.Quantity.SetInt(GuestIndex.RctCounter);
				RctData.Quantity.ShiftLeft(4);

				// The record is saved to the journal and the detail buffer, fed into the final
				// calculation, and then sent to the network, all with the same index.
				JMemo.getInstance().SaveSingleJMemoData(RctIndex, RctData);
				new CalcDetailDB().SaveDetailData(RctData);
				CalDetailFile.getInstance().StartDtlFinCalculation(RctIndex);
				CurrentReg.getInstance().SendOwnSingleData(RctIndex, RctData);

				if (IsMulPrint) new ReceiptKey().CreateDutchReceipt(RctIndex, MulEntry);
			}
		}

		// Prints the receipt currently shown in the journal view.
		if (ClickedKey.GetFunctionCode() == FuncCode.FC_RECEIPT || ClickedKey.GetFunctionCode() == FuncCode.FC_RECEIPTPRINT) {
			if (CurrentKey == null) return 0;
			RctMemData = CurrentReg.getInstance().GetAllReceiptData(CurrentKey.GetStatus());
			// Repeats the copy-limit check on every 9000 record. A counter above 1 marks the print
			// as a copy, and with display off that also drops the add-on text in
			// StartReceiptCopyPrint.
			for (JMemo.JMemoData RctData : RctMemData) {
				if (RctData.JMemoID == 9000) {
					JMemoReport JMemReport = new JMemoReport();
					EIndexReg HeadIndex = JMemReport.CreateJMemIndex(RctData);
					if (HeadIndex.RctCounter > RctCopyCounter) return ErrorNo.ERR_RCT_COPY;
					if (HeadIndex.RctCounter > 1) IsCopyRct = true;
				}
			}

			boolean HasCustData = false;
			// The customer number is read from the first record of the list.
			if (!RctMemData.get(0).CustNo.trim().isEmpty()) HasCustData = true;

			if (IsDoCustEntry && !HasCustData) {
				InvoiceCopyTable.SetInvoiceEnviroment(RctMemData.get(0).CheckNo, IsAddOnMsg, false, RctCopyCounter, RctMemData.get(0).CheckID);
				if (IsDoDisplay)
					return ErrorNo.ERR_CUSTOMERSEARCH;
				else
					return ErrorNo.ERR_INVOICECOPY;
			}
			
			// The returned index is discarded, so this path journals no copy record and starts no
			// multiply receipt.
			StartReceiptCopyPrint(RctMemData, IsAddOnMsg, null, IsCopyRct, DoPrintSignArea());
			LogCat.LogDebug("FuncCode.FC_RECEIPT " + CurrentKey.GetStatus() + " " + RctMemData.size());
			MainActivity.JournalViewDisp.ClearJournalViewWindow();
		}

		
		return 0;
	}


	public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
		return null;
	}


	public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {

	}


	public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
		return null;
	}


	public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
		return null;
	}


	/**
	 * Prints two lines: the copy count with the copy label, then the receipt number with the key
	 * text. The Quantity shift is done in place on the caller's detail, so each call divides it
	 * again.
	 */
	public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
		OutString PrintString = new OutString();
		DtlData.Quantity.ShiftRigth(4);
		PrintString.SetOutStringBuffer(new ReportFMT(PrinterType).CharNumber(DtlData.Quantity, new SpecialChar().GetRctCopyString(), 0));
		PrintString.SetOutStringBuffer(new ReportFMT(PrinterType).CharNumber(DtlData.Entry, DtlData.ItemName, 0));		
		return PrintString;
	}


	public OutString DisplayWrite(EDetailReg DtlData) {
		return null;
	}


	public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
		return new EBCD();
	}


	public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {		
	}


	public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) {		
		return null;
	}


	public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) {
		return null;
	}

	/**
	 * Returns 0 to let the key continue when a keypad entry exists or the link is blank. Otherwise
	 * it shows the function area and returns -1.
	 */
	public int CreateFunctionArea(String Link, String KeyName, String RndCode) {
		if (!MainActivity.KeyPad.GetEntry().IsZero()) return 0;
		if (Link.trim().length() == 0) return 0;
		MainActivity.FuncDisp.CreateFunctionArea(Link, KeyName, RndCode);
		return -1;
	}

	/**
	 * Builds print lines from the journal records in list order: 9000 records add the head, 9001
	 * records add details, and 9002 records add the footer and queue the print job. Returns null
	 * when the clerk's receipt printer has no printer record; otherwise it returns HeadIndex with
	 * the receipt number and the increased copy count.
	 */
	public EIndexReg StartReceiptCopyPrint(List<JMemo.JMemoData> JMemData, boolean IncludeAddOn, String NewCustData, boolean IsCopyRct, boolean IsSignArea) {
		RctMessage RctMesg = new RctMessage();
		JMemoReport JMemReport = new JMemoReport();
		PrinterDB CurPrinter = new PrinterDB();
		PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
		PrinterTypeData = CurPrinter.GetPrinterByName(ClerkLocation.getInstance().GetCurReceiptPrinter(), PrinterTypeData);
		if (PrinterTypeData.DBRecNo == 0) {
			Receipt.HasReceiptPrint = false;
			return null;
		}
		PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);

		// The job number is taken before any line is built. Each 9002 record queues it and takes a
		// fresh number for any records that follow.
		int PrinterID = PrintQueue.GetNextJobNo();
		int HeadDBRecNo = 0;
		boolean IsFirstRct = false;
		int PoinzQty = 0;
		int ItemCt = 0;
		 
		ListIterator<JMemo.JMemoData> iterator = JMemData.listIterator(); 
		List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();
		EDetailReg EANDetail = null;
		List<EDetailReg> VoucherDtl = new ArrayList<>();
		EIndexReg HeadIndex = new EIndexReg();
		String CustomerNo = "";
		final String Blank = " ";
		OutString EFTDetail = new OutString();
		// HasReceiptPrint stays true while lines are built and is reset both on the early return
		// and at the end.
		Receipt.HasReceiptPrint = true;
		while (iterator.hasNext()) {
			JMemo.JMemoData JData =  iterator.next();
			EIndexReg Index = JMemReport.CreateJMemIndex(JData);
			EDetailReg DetailData = JMemoReport.CreateJMemDetail(JData);
			if (JData.JMemoID == 9000) {
				PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.GUESTRCTLOGO), PrinterTypeData.PrinterType));
				// A customer passed in replaces the stored number and is written into the record,
				// so the checks below see the new customer.
				if (NewCustData == null)  CustomerNo = JData.CustNo;
				else {
					CustomerNo = NewCustData;
					JData.CustNo = NewCustData;
				}

				if (MainActivity.HasTempLicence) {
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, 
							PrintFormat.Char("DEMORECHNUNG", true, true, 0, true), false, Index.IsTrainingClerk));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, 
							PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));
				}

				// The customer is looked up by name when there is no number, otherwise by number.
				// If the check number equals the found customer's number, CustNo becomes "???",
				// which suppresses the check-name line further down.
				CustomerDB.CustomerData CustData = new CustomerDB.CustomerData();
				if (JData.CustNo.trim().isEmpty() && !JData.ItemName.trim().isEmpty())
					CustData.Copy(new CustomerDB().GetCustomerByName(JData.ItemName.trim()));
				else if (!JData.CustNo.trim().isEmpty())
					CustData.Copy(new CustomerDB().GetCustomerByNumber(JData.CustNo.trim()));
				if (CustData.DBRecNo > 0) {
					if (JData.CheckNo.toFormatedString(EIndexReg.CheckNoLen()).trim().equals(CustData.CustNumber.trim()))
						JData.CustNo = "???";  // check no = customer number
					else
						Index.CheckName = ""; // enter customer key
				}

				// "NONE" prints five pairs of a line feed and a dotted line, then two line feeds,
				// instead of customer data.
				if (JData.CustNo.equals("NONE")) {
					int iCount;
					for (iCount = 0; iCount < 5; ++iCount) {
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, "...............................", false, Index.IsTrainingClerk));
					}
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(2), false, Index.IsTrainingClerk));
				}else if (!JData.CustNo.trim().isEmpty()) {
					// The lookup falls through the customer database by name, then the temporary
					// customer database by name and then by number. A match in that last step sets
					// order-print status on the index.
					if (CustData.DBRecNo == 0) CustData = new CustomerDB().GetCustomerByName(JData.CustNo.trim());
					if (CustData.DBRecNo == 0) CustData = new TempCustomerDB().GetCustomerByName(JData.CustNo.trim());
					if (CustData.DBRecNo == 0) {
						CustData = new TempCustomerDB().GetCustomerByNumber(JData.CustNo.trim());
						if (CustData.DBRecNo > 0) Index.Status.SetOrderPrtSTS();
					}
					// When no customer record is found, each printed field is followed by an extra
					// line feed. When one is found, a single line feed follows the whole block.
					if (CustData.DBRecNo == 0) PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, 
							PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));

					if (!CustData.Name.trim().isEmpty()) {
						if (CustData.Title.trim().isEmpty())
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
									PrintFormat.Char(CustData.Name, false, false, 0, true), false, Index.IsTrainingClerk));
						else								
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
									PrintFormat.Char(CustData.Title.trim() + Blank + CustData.Name, false, false, 0, true), false, Index.IsTrainingClerk));
						if (CustData.DBRecNo == 0) PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
								PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));
					}
					if (!CustData.Address_1.trim().isEmpty()) { 
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
								PrintFormat.Char(CustData.Address_1, false, false, 0, true), false, Index.IsTrainingClerk));
						if (CustData.DBRecNo == 0) PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
								PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));
					}
					if (!CustData.Address_2.trim().isEmpty()) {
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
								PrintFormat.Char(CustData.Address_2, false, false, 0, true), false, Index.IsTrainingClerk));
						if (CustData.DBRecNo == 0) PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
								PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));
					}
					if (!CustData.Address_3.trim().isEmpty()) {
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
								PrintFormat.Char(CustData.Address_3, false, false, 0, true), false, Index.IsTrainingClerk));
						if (CustData.DBRecNo == 0) PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
								PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));
					}
					if (!CustData.Address_4.trim().isEmpty()) {
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
								PrintFormat.Char(CustData.Address_4, false, false, 0, true), false, Index.IsTrainingClerk));
						if (CustData.DBRecNo == 0) PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
								PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));						
					}
					if (!CustData.Address_5.trim().isEmpty()) { 
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
								PrintFormat.Char(CustData.Address_5, false, false, 0, true), false, Index.IsTrainingClerk));
						if (CustData.DBRecNo == 0) PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
								PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));
					}
					if (!CustData.Address_6.trim().isEmpty()) {
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
								PrintFormat.Char(CustData.Address_6, false, false, 0, true), false, Index.IsTrainingClerk));
						if (CustData.DBRecNo == 0) PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
								PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));
					}
					if (CustData.DBRecNo > 0) // customer not deleted add white line after address data
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));
				}

				// A stored counter below 1 on a non-copy prints the original text and sets
				// IsFirstRct, which alone enables the Poinz and LoxBox output. Otherwise the copy
				// text is printed and IsCopyRct is set for the receipt number line.
				if (Index.RctCounter < 1 && !IsCopyRct) {
					PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.GUESTRCTTEXT), PrinterTypeData.PrinterType));
					IsFirstRct = true;
				}else {
					PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.GUESTRCTCOPY), PrinterTypeData.PrinterType));
					if (IsCopyRct && !IsDoDisplay) IncludeAddOn = false;
					IsCopyRct = true;
				}
				if (!JData.CustNo.equals("???")) {
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, 
							PrintFormat.CreateCheckName(Index, true), false, Index.IsTrainingClerk));
				}
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, 
						PrintFormat.PrintDashLine(), false, Index.IsTrainingClerk));
				
				// Remembers which stored head to update at the end. The increased counter, for
				// example 0 becoming 1, is carried into HeadIndex through RctOpenCopy.
				HeadDBRecNo = JData.DBRecNo;
				++Index.RctCounter;
				HeadIndex.RctOpenCopy(Index);
			}
			
			if (JData.JMemoID == 9001) {
				FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(JData.DtlType);
				// Quantities of main detail types are summed. For example, lines of 2 and 3 items
				// give 5 on the sold-item counter line, and Poinz items are also summed into
				// PoinzQty.
				if (DTLTYPE.IsMainDtlType(JData.DtlType)) {
					ItemDataPGM ItemPGM = new ItemDataPGM();
					ItemPGM.ReadPGM(DetailData);
					if (ItemPGM.IsSelectiveItem(9)) PoinzQty += DetailData.Quantity.GetInt(); // Poinz selective item
					ItemCt += DetailData.Quantity.GetInt(); 
				}

				// A detail prints nothing unless its type has a function key class with an
				// instance.
				if (DtlKey != null) {
					FuncKey JMemItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
					if (JMemItem != null) {
						if (JData.DtlType == DTLTYPE.TOTAL_TYPE) {
							// The total amount goes into HeadIndex unless status bits (9, 2) are
							// set. Detail types 10 to 20 fill Tax1 to Tax6 from the entry, and
							// type 22 fills TaxFree from the amount.
							if (!JData.Status.GetBitData(9, 2)) HeadIndex.TLAmount.SetEBCD(JData.Price);
						}
						switch (JData.DtlType) {
						case 10: HeadIndex.Tax1.SetEBCD(JData.Entry); break;
						case 12: HeadIndex.Tax2.SetEBCD(JData.Entry); break;
						case 14: HeadIndex.Tax3.SetEBCD(JData.Entry); break;
						case 16: HeadIndex.Tax4.SetEBCD(JData.Entry); break;
						case 18: HeadIndex.Tax5.SetEBCD(JData.Entry); break;
						case 20: HeadIndex.Tax6.SetEBCD(JData.Entry); break;
						case 22: HeadIndex.TaxFree.SetEBCD(JData.Amount); break;
						}

						if (DtlKey.DoGstPrint) {
							// The sold-item counter is printed before a total line, or before an
							// NB line that has post-print status.
							if (DetailData.DtlType == DTLTYPE.TOTAL_TYPE && GeneralSysPGM.getInstance().PrintSoldItemCounterOnReceipt()) {
								if (GeneralSysPGM.getInstance().IsPrintInBigLetter())
									PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, "\u001b|3C", false, Index.IsTrainingClerk));
								PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, 
										PrintFormat.PrintSoldItemCounter(ItemCt), false, Index.IsTrainingClerk));
							}
							if (DetailData.DtlType == DTLTYPE.NB_TYPE && GeneralSysPGM.getInstance().PrintSoldItemCounterOnReceipt() && DetailData.Status.IsPostPrtSTS()) {
								if (GeneralSysPGM.getInstance().IsPrintInBigLetter())
									PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, "\u001b|3C", false, Index.IsTrainingClerk));
								PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, 
										PrintFormat.PrintSoldItemCounter(ItemCt), false, Index.IsTrainingClerk));
							}
							
							// An EAN detail is held back and printed after the TSE code, and
							// continue skips its normal line. Only the last EAN detail is kept.
							if (DetailData.DtlType == DTLTYPE.EANCODE_TYPE) {
								EANDetail = new EDetailReg();
								DetailData.CopyDetail(EANDetail);
								continue;
							}else if (JData.DtlType == DTLTYPE.COUPONSALE_TYPE) {
								EDetailReg myVoucherDtl = new EDetailReg();
								DetailData.CopyDetail(myVoucherDtl);
								VoucherDtl.add(myVoucherDtl);
							}

							// EFT print details, and with EFT protocol 2 also the EFT payment
							// types, are collected into one block that the footer prints after the
							// clerk line.
							if (DetailData.DtlType == DTLTYPE.EFTPRINT_TYPE || (GeneralSysPGM.getInstance().GetEFTProtocoll() == 2 &&
									(DetailData.DtlType == DTLTYPE.EFTPAYMENT_TYPE || DetailData.DtlType == DTLTYPE.EFTPAYMENTRATE_TYPE ||
									 DetailData.DtlType == DTLTYPE.EFTPAYMENTDCC_TYPE || DetailData.DtlType == DTLTYPE.EFTPAYMENTCALC_TYPE))) {
								EFTDetail.SetOutStringBuffer(JMemItem.WriteReceipt(DetailData, PrinterTypeData.PrinterType), 
										GeneralSysPGM.getInstance().IsPrintInBigLetter());
							}else {
								OutString PrintString = new OutString();
								PrintString.SetOutStringBuffer(JMemItem.WriteReceipt(DetailData, PrinterTypeData.PrinterType), 
										GeneralSysPGM.getInstance().IsPrintInBigLetter());
								PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintString, false, Index.IsTrainingClerk));
							}
						}
					}
				}
			}
			
			if (JData.JMemoID == 9002) {
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));
				if (GeneralSysPGM.getInstance().IsPrintInBigLetter())
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, "\u001b|3C", false, Index.IsTrainingClerk));
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, 
						PrintFormat.CreateOpenDateLine(Index), false, Index.IsTrainingClerk));
				// The number is set only once: the copy number when copying and nonzero, otherwise
				// the network receipt number for HeadIndex.
				if (HeadIndex.RctNumber.IsZero()) {
					if (IsCopyRct && !RctCopyNumber.IsZero()) {
						HeadIndex.RctNumber.SetEBCD(RctCopyNumber);
					}else
						HeadIndex.RctNumber.SetEBCD(CurrentReg.getInstance().GetNetworkRctNo(HeadIndex));
				}				
				if (GeneralSysPGM.getInstance().IsPrintInBigLetter())
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, "\u001b|3C", false, Index.IsTrainingClerk));
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, 
						PrintFormat.CreateRctNoLine(HeadIndex, IsCopyRct), false, Index.IsTrainingClerk));
				if (GeneralSysPGM.getInstance().IsPrintInBigLetter())
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, "\u001b|3C", false, Index.IsTrainingClerk));
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, 
						PrintFormat.CreateServedClerkLine(Index), false, Index.IsTrainingClerk));
				
				if (EFTDetail.GetUsedLines() > 0) {
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, EFTDetail, false, Index.IsTrainingClerk));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, 
							PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));
				}
				
				// Refund receipts end with the advertisement text instead of the normal bottom
				// text.
				if (DetailData.Status.IsRefundSTS())
					PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.ADVERTISMENT), PrinterTypeData.PrinterType));
				else
					PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.GUESTRCTBOTTOM), PrinterTypeData.PrinterType));
				if (IncludeAddOn) {
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));
					PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.ADDONMSG), PrinterTypeData.PrinterType));
				}
				
				// Four line feeds, a dash line and the signature caption leave room for a
				// signature.
				if (IsSignArea) {
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(4), false, Index.IsTrainingClerk));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, Index.IsTrainingClerk));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, 
							PrintFormat.Char(new SpecialChar().GetSignatureString(), false, false, 5, false), false, Index.IsTrainingClerk));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));
				}

				if (IsFirstRct) {
					// The one-time code is requested with the Poinz item count. Its QR code and
					// points text are printed only when ErrorCode is 0.
					Poinz.PoinzResult PoinzCode = new Poinz().GetPoinzOneTimeCode(PoinzQty);
					if (PoinzCode.ErrorCode == 0) {
						// loyalty club print
						EDetailReg POINZDetail = new EDetailReg();
						POINZDetail.DtlType = DTLTYPE.POINZ_TYPE;
						POINZDetail.ItemName = PoinzCode.QRCode;
						FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(POINZDetail.DtlType);
						FuncKey PostPrintItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
						if (PostPrintItem != null) {
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, 
									PostPrintItem.WriteReceipt(POINZDetail, PrinterTypeData.PrinterType), false, Index.IsTrainingClerk));
							PrintDetail.addAll(RctMesg.CreatePointRctMessageData(PrinterID, SysMsg.GetPGMText(SysMsg.PGM_RCT_POINTS_TEXT), PrinterTypeData.PrinterType, PoinzQty));
						}
					}
				}
				
				// for Austria Bill Box print QRCode
				if (DevDefine.UseLoxBoxSpec && IsFirstRct && GeneralSysPGM.getInstance().IsLoxBoxConnected() && GeneralSysPGM.getInstance().IsAustrianLoxBox()) {
					// A malfunction line is added when AskForAustrianQRCode returns more than 0,
					// but the signed QR code from the LoxBox buffer is printed in every case.
					LoxBox.getInstance().AustrianBillRequest(2, HeadIndex);
					if (LoxBox.getInstance().AskForAustrianQRCode() > 0) {
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CenterCharLine(SysMsg.GetPGMText(SysMsg.PGM_LOXBOX_MALFUNCTION) + " " +
								SysMsg.GetPGMText(SysMsg.PGM_LOXBOX_MALFUNCTION + 1)), false, Index.IsTrainingClerk));
					}
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));					
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, 
							PrintFMT.PrintSignedQRCode(LoxBox.getInstance().NumOfBuffer), false, Index.IsTrainingClerk));
				}
				
				// for TSE print QR code
				if (GeneralSysPGM.getInstance().IsTSEConnected()) {
					LogCat.LogInfo("StartReceiptCopyPrint " + Index.CheckID);
					// Reads TSE record 3, or record 2 when the signature is printed as a QR code,
					// and prints its end signature with the check id.
					int SerialNoRec = 3;
					if (GeneralSysPGM.getInstance().PrintSignatureAsQRCode()) SerialNoRec = 2;
					TSE_QRCodeDB.SignaturData SerialData = new TSE_QRCodeDB().GetTSEDataRec(SerialNoRec);
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
						PrintFMT.PrintQRCodeFromTSE(Index.CheckID, SerialData.EndSignatur), false, Index.IsTrainingClerk));
				}
				
				if (EANDetail != null) {
					FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(EANDetail.DtlType);
					FuncKey PostPrintItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
					if (PostPrintItem != null) {
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, 
								PostPrintItem.WriteReceipt(EANDetail, PrinterTypeData.PrinterType), false, Index.IsTrainingClerk));
					}
				}
				// The buffered lines are stored, queued to the clerk's receipt printer and
				// cleared, and a new job number is taken, so a further footer starts a separate
				// job.
				new PrintBuffer().PutDetailData(PrintDetail);
				PrintQueue.AddJob(PrinterID, ClerkLocation.getInstance().GetCurReceiptPrinter(), false, 0, false, null);
				PrintDetail.clear();
				PrinterID = PrintQueue.GetNextJobNo();

				if (!VoucherDtl.isEmpty()) {
					for (EDetailReg VoucherData : VoucherDtl) {
						new Voucher().CreateVoucher(Index, VoucherData);
					}
				}
			}
		}

		// Updates the stored head that was remembered by record number, raising its counter,
		// receipt number and customer. This is why the next copy sees a higher counter and may
		// reach the limit. With no 9000 record the number stays 0.
		JMemo.JMemoData RctData = new RctTrack().RctHeaderDataByRecNo(HeadDBRecNo);
		if (RctData.DBRecNo > 0) {
			++RctData.RctCounter;
			RctData.RctNumber.SetEBCD(HeadIndex.RctNumber);
			RctData.CustNo = CustomerNo;
			new RctTrack().UpdateReceiptData(1, RctData);
		}
		Receipt.HasReceiptPrint = false;
		return HeadIndex;
	}

	/**
	 * Lists this key's program for a report: one line for each enabled option, and always a final
	 * line with the maximum copy count. ReadPGM runs first because every check below reads the
	 * program it loads.
	 */
	public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {
		List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>(); 
		ReadPGM(FuncData.ItemPGM);

		if (DoAddOnRct()) 
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, 
					PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FINADDONRCT), true), true, MyIndex.IsTrainingClerk));
		if (IsCustDataEntry()) 
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, 
					PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUST_ON_RCT_ENTRY), true), true, MyIndex.IsTrainingClerk));
		if (IsRctDisplay()) 
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, 
					PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_DISPLAY_INVOICE), true), true, MyIndex.IsTrainingClerk));
		if (IsSortByTime()) 
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, 
					PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SORT_BY_TIME), true), true, MyIndex.IsTrainingClerk));
		if (DoPrintSignArea()) 
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, 
					PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRINTSIGNAREA), true), true, MyIndex.IsTrainingClerk));
		if (IsSearchCustomer()) 
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, 
					PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SEARCH_CUSTOMER), true), true, MyIndex.IsTrainingClerk));
		if (IsA4Print()) 
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, 
					PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.REP_A4_PRINT), true), true, MyIndex.IsTrainingClerk));
		
		FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, 
				PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_MAX_RCT_COPY), String.valueOf(GetRctCopyCounter())), true, MyIndex.IsTrainingClerk));
		return FuncPrintData;
	}
}
