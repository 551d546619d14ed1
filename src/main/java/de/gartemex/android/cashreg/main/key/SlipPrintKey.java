package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.Report.JMemoReport;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.CalcDetailDB;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.RctTrack;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.pgm.SlipPrintPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.InvoiceEntryTable;
import de.gartemex.android.cashreg.main.reg.table.InvoiceValueTable;
import de.gartemex.android.cashreg.print.Receipt;
import de.gartemex.android.cashreg.print.SlipPrint;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Function key that prints a closed check's receipt from journal memory onto a slip, or first
 * diverts to customer or invoice-value entry.
 */
public class SlipPrintKey extends SlipPrintPGM implements FuncKey {

	@Override
	public void SetFuncCode(int FuncCode) {
	}
	
	@Override
	public int ExecuteKey(KeyButton ClickedKey) {
		EBCD CheckNo = new EBCD(MainActivity.KeyPad.GetEntry());
		EIndexReg GuestIndex = new EIndexReg();
		CurrentReg CurReg = new CurrentReg();
		EBCD EntryCheck = new EBCD();
		int RetCode = 0;
		
		// Refused with 6 while a registration is in progress.
		if (RegMode.GetRegStatus() == RegMode.REGBUSY) {
			return ErrorNo.ERR_WRONGKEY;
		}
		
		// A zero entry falls back to the last check number. If there is none, 11 is returned.
		if (CheckNo.IsZero()) {
			if (CurrentReg.LastCheckNo.IsZero()) {
				return ErrorNo.ERR_ENTRY_ZERO;
			}
			EntryCheck.SetEBCD(CurrentReg.LastCheckNo);
		} else {
			EntryCheck.SetEBCD(CheckNo);	
		}
		
		ReadPGM(ClickedKey.GetFuncPGM());	// read the parameter
		int LineFeed = GetLineFeedCt();			// get the line feed value
		int MaxPageLine = GetMaxPageLine();		// get the max lines on each slip
		boolean WithSignArea = DoPrintSignArea();	// print a signature area on the slip
		
		EDetailReg DtlData = new EDetailReg();	// generate a new detail data object
		DtlData.ItemName = ClickedKey.GetKeyString();	// store the item name from the function key (from the function table)
		DtlData.RndCode = ClickedKey.GetFuncRecordNo();	// the point where the function PGM data is written in the function table
		DtlData.FunctionCode = ClickedKey.GetFunctionCode();
		DtlData.Quantity.SetInt(10000);
		DtlData.DtlType = DTLTYPE.RECEIPT_TYPE;

		GuestIndex = CurReg.GetGuestIndex(EntryCheck);
		// Status 0 frees the check and returns 10. A status other than 0 or 2 skips the
		// closed-check branch and returns 0 with nothing printed.
		if (GuestIndex.CheckSTS == 0) {
			CurReg.PurgeIndex(EntryCheck);
			return ErrorNo.ERR_CHECKEMPTY;	
		}
		
		if (GuestIndex.CheckSTS == 2) {	// close check
			// A copy limit of 0 means unlimited. Otherwise the check's counter must not exceed it:
			// limit 2 with counter 3 gives 135, counter 2 passes.
			if (GetRctCopyCounter() > 0 && GetRctCopyCounter() < GuestIndex.RctCounter) {
				CurReg.PurgeIndex(EntryCheck);
				return ErrorNo.ERR_RCT_COPY;
			}
			
			// With customer entry on, nothing is printed here. The invoice entry table is set up,
			// the entry is buffered and -7 is returned.
			if (IsCustomerEntry()) {	
				InvoiceEntryTable.SetInvoiceEnviroment(EntryCheck, false, false, true, WithSignArea); // set the main table for entry
				CurReg.ReleaseIndex(EntryCheck);
				new CalcDetailDB().SaveDetailData(DtlData);	// write this entry to the buffer memory
				CalDetailFile.getInstance().StartDtlFinCalculation(GuestIndex);	// calculate the detail data
				return ErrorNo.ERR_INVOICEENTRY;
			}
			
			int TryCounter = 0;
			
			List<JMemo.JMemoData> JMemData = new RctTrack().GetAllReceiptData(GuestIndex.CheckID); // get all data for this receipt from the JMemo table
			
			// Journal data may not be written yet, so the read is retried 200 ms apart. After the
			// third retry a guest receipt is printed instead and 0 is returned.
			while (JMemData.size() == 0) {
				try {
					Thread.sleep(200);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				JMemData = new RctTrack().GetAllReceiptData(GuestIndex.CheckID);
				if (++TryCounter > 2) {
					Receipt.getInstance().CreateGuestReceipt(GuestIndex, false, false);
					if (GetRctCopyCounter() == 0 || GetRctCopyCounter() <= GuestIndex.RctCounter)
						CurReg.PurgeIndex(EntryCheck);		// release the check index to free it
					else {
						CurReg.ReleaseIndex(EntryCheck);	// release the check to run the Receipt Copy function
					}
					return 0;
				}
			}
			
			// Waits up to about ten more reads, 100 ms apart, for the last record to carry JMemoID
			// 9002, then prints whatever is there. TryCounter carries over from the loop above, so
			// earlier retries shorten this wait.
			while (JMemData.get(JMemData.size()-1).JMemoID != 9002) {
				JMemData = new RctTrack().GetAllReceiptData(GuestIndex.CheckID); 
				if (++TryCounter > 10)
					break;
				try {
					Thread.sleep(100);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
							
			ListIterator<JMemo.JMemoData> RctIte = JMemData.listIterator();	// iterate over the data of this receipt
			
			JMemoReport JMemReport = new JMemoReport(); 
			
			JMemo.JMemoData JData;
			while (RctIte.hasNext()) {
				JData = RctIte.next();	// get the next journal memory data
				if (JData.JMemoID != 9000) continue;	// search only after the head
				
				EIndexReg HeadIndex = JMemReport.CreateJMemIndex(JData); // get the check value out of the head memory line
				if (GetRctCopyCounter() > 0 && HeadIndex.RctCounter > GetRctCopyCounter()) {	// compare the receipt counter with the copy range
					CurReg.PurgeIndex(EntryCheck);	// stop additional operations
					return ErrorNo.ERR_RCT_COPY;
				}
				
				// The receipt holds a customer name but no number, so the number is looked up by
				// name so the maximum-value check below sees a customer.
				if (JData.CustNo.trim().isEmpty() && !JData.ItemName.trim().isEmpty()) {
					CustomerDB.CustomerData CustData = new CustomerDB.CustomerData();
					CustData.Copy(new CustomerDB().GetCustData(JData.CustNo, JData.ItemName.trim()));
					JData.CustNo = CustData.CustNumber;
				}
					
				// A maximum of 0 disables the check, and negative totals are skipped. Example:
				// maximum 250.00 and total 250.00 with no customer number leads to invoice value
				// entry and returns -4.
				if (!GeneralSysPGM.getInstance().GetMaxReceiptValue().IsZero()
						&& !GuestIndex.TLALLAmount.IsMinus()) {
					if (GuestIndex.TLALLAmount.GetCompareResult(GeneralSysPGM.getInstance().GetMaxReceiptValue()) >= 0	
							&& JData.CustNo.trim().isEmpty()) {
						InvoiceValueTable.SetInvoiceEnviroment(EntryCheck, false, false, true); // set the main table for entry
						CurReg.ReleaseIndex(EntryCheck);
						new CalcDetailDB().SaveDetailData(DtlData);	// write this entry to the buffer memory
						CalDetailFile.getInstance().StartDtlFinCalculation(GuestIndex);	// calculate the detail data
						return ErrorNo.ERR_INVOICEAMOUNT;
					}
				}
				
				// Only the first head record is examined.
				break;
			}
		
			EIndexReg RctIndex = new EIndexReg();
			RctIndex = new SlipPrint().StartSlipPrint(JMemData, LineFeed, MaxPageLine, WithSignArea);
			
			// Example: limit 3 with printed counter 2 keeps the check for Receipt Copy. Counter 3,
			// or limit 0, frees it.
			if (GetRctCopyCounter() == 0 || GetRctCopyCounter() <= RctIndex.RctCounter) {
				CurReg.PurgeIndex(EntryCheck);		// release the check index to free it
			} else {
				CurReg.ReleaseIndex(EntryCheck);	// release the check to run the Receipt Copy function
			}
			
			EDetailReg RctData = new EDetailReg();

			ClockLib ClockLibrary = new ClockLib();		// create a new clock library
			if (RctIndex != null) {
				// The journal record of this slip print carries the print time, not the check's
				// original time.
				RctIndex.OpenDate = RctIndex.Date = ClockLibrary.GetCurrentDate();	// set the date in the index
				RctIndex.OpenTime = RctIndex.Time = ClockLibrary.GetCurrentTime();	// set the time in the index
				RctData.FunctionCode = FuncCode.FC_SLIP;
				RctData.DtlType = DTLTYPE.RECEIPT_TYPE;
				RctData.ItemName = ClickedKey.GetKeyString();
				RctData.RndCode = ClickedKey.GetFuncRecordNo();
				RctData.Entry.SetEBCD(RctIndex.RctNumber);
				RctData.PGM.SetEBCD(ClickedKey.GetFuncPGM());
				// Quantity holds the receipt counter of this print.
				RctData.Quantity.SetInt(RctIndex.RctCounter);
				
				JMemo.getInstance().SaveSingleJMemoData(RctIndex, RctData);
			
				CurrentReg.getInstance().SendOwnSingleData(RctIndex, RctData);
				
			}
			
			new CalcDetailDB().SaveDetailData(RctData);	// write this entry to the buffer memory
			if (RctIndex != null) {
				CalDetailFile.getInstance().StartDtlFinCalculation(RctIndex);	// calculate the detail data
			}
		}		
		
		return RetCode;
	}
	
	/**
	 * Prints an invoice slip for the last check with the given customer number, optionally
	 * followed by a receipt copy. The PGM comes from function key 55, record "1", not from a
	 * clicked key.
	 */
	public int ExecuteInvoiceRct(boolean IsAddonRct, String CustNumber, boolean WithCopy, boolean WithSignArea) {
		EIndexReg GuestIndex = new EIndexReg();
		CurrentReg CurReg = new CurrentReg();
		EBCD EntryCheck = new EBCD(CurrentReg.LastCheckNo);
		FunctionDB FuncDB = new FunctionDB(MainActivity.getMainContext());
		FunctionDB.FuncPGMData FuncPGM = new FunctionDB.FuncPGMData();
		
		int RetCode = 0;
		
		FuncPGM = FuncDB.GetFunctionKey(FuncCode.FC_SLIP, "1");
		ReadPGM(FuncPGM.ItemPGM);
		int LineFeed = GetLineFeedCt();			// get the line feed value
		int MaxPageLine = GetMaxPageLine();		// get the max lines on each slip

		GuestIndex = CurReg.GetGuestIndex(EntryCheck);
		if (GuestIndex.CheckSTS == 0) {
			CurReg.PurgeIndex(EntryCheck);
			return ErrorNo.ERR_CHECKEMPTY;	
		}
		
		// Shown before the status test, so it also appears for checks that are not closed.
		Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_QUEST_CHECK, MainActivity.getMainContext(), MainActivity.getMainLayout());
		if (GuestIndex.CheckSTS == 2) {	// close check

			if (GetRctCopyCounter() > 0 && GetRctCopyCounter() < GuestIndex.RctCounter) {
				CurReg.PurgeIndex(EntryCheck);
				return ErrorNo.ERR_RCT_COPY;
			}

			int TryCounter = 0;

			List<JMemo.JMemoData> JMemData = new RctTrack().GetAllReceiptData(GuestIndex.CheckID); // get all data for this receipt from the JMemo table
			while (JMemData.isEmpty() || JMemData.get(JMemData.size()-1).JMemoID != 9002) {
				JMemData = new RctTrack().GetAllReceiptData(GuestIndex.CheckID); 
				if (++TryCounter > 10)
					break;
				try {
					Thread.sleep(100);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
						
			ListIterator<JMemo.JMemoData> RctIte = JMemData.listIterator();	// iterate over the data of this receipt
			
			JMemoReport JMemReport = new JMemoReport();
			
			JMemo.JMemoData JData;
			while (RctIte.hasNext()) {
				JData = RctIte.next();	// get the next journal memory data
				if (JData.JMemoID != 9000) continue;	// search only after the head
				
				EIndexReg HeadIndex = JMemReport.CreateJMemIndex(JData);
				if (GetRctCopyCounter() > 0 && HeadIndex.RctCounter > GetRctCopyCounter()) {
					CurReg.PurgeIndex(EntryCheck);
					return ErrorNo.ERR_RCT_COPY;
				}
				// Sets the customer number on the head record in the list handed to the slip
				// print.
				JData.CustNo = CustNumber;
				break;
			}
			
			EIndexReg RctIndex = new EIndexReg();
			RctIndex = new SlipPrint().StartSlipPrint(JMemData, LineFeed, MaxPageLine, WithSignArea);
			// After a 1 s pause, a copy of the slip's receipt number is printed. RctIndex then
			// holds the copy's result, so the release test below uses the copy's counter.
			if (WithCopy) {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				ReceiptCopyKey.RctCopyNumber.SetEBCD(RctIndex.RctNumber);
				RctIndex = new ReceiptCopyKey().StartReceiptCopyPrint(JMemData, IsAddonRct, null, true, false);
			}
			
			// Same rule as in ExecuteKey. A limit above the counter keeps the check for Receipt
			// Copy; otherwise it is freed.
			if (GetRctCopyCounter() != 0 && GetRctCopyCounter() > RctIndex.RctCounter) {
				CurReg.ReleaseIndex(EntryCheck);	// release the check to run the Receipt Copy function
				return 0;
			}

			CurReg.PurgeIndex(EntryCheck);		// release the check index to free it
		
		}		
		
		return RetCode;
	}
	
	
	@Override
	public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
		return null;
	}
	
	@Override
	public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
		
	}
	
	@Override
	public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
		return null;
	}
	
	@Override
	public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
		return null;
	}
		
	@Override
	public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
		return WriteReceipt(DtlData, PrinterType);
	}
	
	@Override
	public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
	}
	
	@Override
	public OutString DisplayWrite(EDetailReg DtlData) {
		return null;
	}

	@Override
	public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
 		return new EBCD();
	}

	@Override
	public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) {
		return null;
	}

	@Override
	public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) {
		return null;
	} 	

	@Override
	public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData,
			int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {
		List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<>();
				
		ReadPGM(FuncData.ItemPGM);
		
		// Line feed, max lines and max copies are always listed. The three flags below appear only
		// when set.
		FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, 
				PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SLIP_LINEFEED), String.valueOf(GetLineFeedCt())),
				true, MyIndex.IsTrainingClerk));
		FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, 
				PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SLIP_MAXLINES), String.valueOf(GetMaxPageLine())),
				true, MyIndex.IsTrainingClerk));
		FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, 
				PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_MAX_RCT_COPY), String.valueOf(GetRctCopyCounter())),
				true, MyIndex.IsTrainingClerk));
		if (IsCustomerEntry()) 
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, 
					PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUST_ON_RCT_ENTRY), true),
					true, MyIndex.IsTrainingClerk));
		if (IsSearchCustomer()) 
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, 
					PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SEARCH_CUSTOMER), true),
					true, MyIndex.IsTrainingClerk));
		if (DoPrintSignArea())
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, 
					PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRINTSIGNAREA), true),
					true, MyIndex.IsTrainingClerk));
		
		return FuncPrintData;
	}
	
}
