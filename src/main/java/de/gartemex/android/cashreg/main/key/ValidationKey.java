/*
 * Handles the validation key by choosing one detail and printing it on a slip. During an open
 * transaction the detail is the last one shown on the display; otherwise it comes from the last
 * receipt's track records, or from the journal if there are none. Printer presence, the keypad
 * entry and the validation count are checked before printing. A TM_H6000-type slip printer is
 * driven directly through EPSONSlipPrinter with a line-feed count; any other type gets the slip
 * built in a background AsyncTask and queued for the clerk's current receipt printer. Most of the
 * other FuncKey methods are stubs, apart from the program report.
 */
package de.gartemex.android.cashreg.main.key;

import android.os.AsyncTask;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.Report.JMemoReport;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.RctTrack;
import de.gartemex.android.cashreg.main.ClerkLocation;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncKeyTable;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.gui.MainDisplay;
import de.gartemex.android.cashreg.main.key.pgm.ValidationPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.print.EPSONSlipPrinter;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;

import java.util.ArrayList;
import java.util.List;

public class ValidationKey extends ValidationPGM implements FuncKey {

	/**
	 * Static, so the count is shared by all instances and kept between key presses. It is compared
	 * with the programmed maximum before it is incremented, and nothing in this class resets it.
	 */
	public static int MaxValidCt = 0;
	/**
	 * Set true just before and false just after the WriteReceipt call in PrintValidExecute, so it
	 * is true only while the validated detail's key class writes its lines.
	 */
	public static boolean isValidation= false;
	
	@Override
	public void SetFuncCode(int FuncCode) {

	}

		@Override
		public int ExecuteKey(KeyButton ClickedKey) {
		// Collects candidate details, but only one of them is validated, chosen by the list size
		// near the end.
		List<EDetailReg> LastDetail = new ArrayList<EDetailReg>();
		EIndexReg GuestIndex = null;
		
		PrinterDB CurPrinter = new PrinterDB();
		PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
		// The slip printer entry is read first. Only if its type is not TM_H6000 is the receipt
		// printer looked up into the same object, and a missing receipt printer record (DBRecNo 0)
		// stops with a slip connection error.
		PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.SLIPPRINTER), PrinterTypeData);
		if(!PrinterTypeData.PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_H6000))) {
			PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.RECEIPTPRINTER), PrinterTypeData);
			if(PrinterTypeData.DBRecNo==0)
				return ErrorNo.ERR_SLIP_CONNECTION;

		}
		
		int LineFeed;
		ReadPGM(ClickedKey.GetFuncPGM());

		// A programmed line-feed count fixes the feed, so a numeric keypad entry at the same time
		// is rejected.
		LineFeed = GetLineFeedCt();
		if(LineFeed > 0) {
			if(!MainActivity.KeyPad.GetEntry().IsZero()) {
				return ErrorNo.ERR_FIXENTRY;
			}
		}
		
		ErrorNo.getInstance().ClearCompulsoryError();
		Guidance.getInstance().ResetGuideLineMsg();
		
		// The test uses greater-than on the count before it is incremented: with a maximum of 2,
		// counts 0, 1 and 2 pass and the call at count 3 is refused.
		if(MaxValidCt > GetMaxValidCt())
			return ErrorNo.ERR_MAX_VALIDATION;
		
		
		LineFeed = GetLineFeedCt();
		// With no programmed count, the keypad entry gives the feed, so entering 5 before the key
		// gives LineFeed 5. The value is only passed on the TM_H6000 path.
		if(LineFeed == 0)
			LineFeed = MainActivity.KeyPad.GetEntry().GetInt();
		
		// During an open transaction the global index is used directly, not copied, together with
		// a copy of the detail last shown on the display.
		if(RegMode.GetRegStatus() == RegMode.REGBUSY) {
			EDetailReg CopyDtl = new EDetailReg();
			GuestIndex = CurrentReg.GlobalIndex ;
			MainDisplay.GetLastRegView().DetailItem.CopyDetail(CopyDtl);
			LastDetail.add(CopyDtl);
		} else {
			// Outside a transaction the last receipt is found by the system sequence number.
			// Receipt track records are used first, and the journal is read only when there are
			// none.
			EBCD LastSeqNo = new EBCD(new SysPGM().GetSeqNo());
			List<JMemo.JMemoData> AllJMemData= new RctTrack().GetAllReceiptDataBySeqNo(LastSeqNo);
			
			if(AllJMemData.size()==0) {
				// No receipt track data for the last sequence number: fall back to the journal
				AllJMemData= new JMemo().GetJMemoDataFromSeqNo (LastSeqNo);
				if(AllJMemData.size()==0)
					return 0;
				
				// Journal records are read in order. ID 9000 builds the guest index. The first
				// 9001 record ends the loop and is kept only if it is a receipt or paid-out
				// detail. A 9002 record seen before any 9001 ends the key with result 0.
				for(JMemo.JMemoData SingleData:AllJMemData) {
					if(SingleData.JMemoID == 9000) {
						GuestIndex = new JMemoReport().CreateJMemIndex(SingleData);
					}
					if(SingleData.JMemoID == 9001) {
						if(SingleData.DtlType == DTLTYPE.RC_TYPE || SingleData.DtlType == DTLTYPE.PO_TYPE)	{
							EDetailReg CopyDtl = new EDetailReg();
							SingleData.CopyDtl(CopyDtl);
							LastDetail.add(CopyDtl);
						}
						
						break;
					}
					if(SingleData.JMemoID == 9002) {
						return 0;
					}
				}
			} else {
				// Receipt track data exists, so the last check number must be set before its index
				// is used.
				if(CurrentReg.LastCheckNo.IsZero())
					return ErrorNo.ERR_ENTRY_ZERO;
				
				GuestIndex = new EIndexReg();
				GuestIndex.Copy(CurrentReg.GlobalIndex);
				
				// Status 0 means an empty check; its index is purged before the error is returned.
				if(GuestIndex.CheckSTS == 0) {
					CurrentReg.getInstance().PurgeIndex(CurrentReg.LastCheckNo);
					return ErrorNo.ERR_CHECKEMPTY;
				}
										
				// Only status 2 collects details: each 9001 record of the check, up to the first
				// 9002, that is a finalize-only or total type. For non-total types the amount is
				// overwritten with the price, so a tender with price 20.00 is validated with
				// amount 20.00.
				if(GuestIndex.CheckSTS == 2) {
					List<JMemo.JMemoData> JMemData= new RctTrack().GetAllReceiptData(GuestIndex.CheckID);

					for(JMemo.JMemoData SingleData:JMemData) {
						if(SingleData.JMemoID == 9001) {
							if(DTLTYPE.IsOnlyFinalizeType(SingleData.DtlType) || SingleData.DtlType == DTLTYPE.TOTAL_TYPE) {
								EDetailReg CopyDtl = new EDetailReg();
								SingleData.CopyDtl(CopyDtl);
								if(SingleData.DtlType != DTLTYPE.TOTAL_TYPE)
									CopyDtl.Amount.SetEBCD(CopyDtl.Price);
								LastDetail.add(CopyDtl);
							}
						}
						if(SingleData.JMemoID == 9002) {
							break;
						}
					}
				}
			}
			
		}

		if(GuestIndex == null)
			return ErrorNo.ERR_ENTRY_ZERO;
		
		// Without a collected detail nothing is counted or printed either.
		if(LastDetail.size() == 0)
			return 0;
		
		// The keypad data is cleared and the counter incremented only once a detail is certain to
		// be validated.
		MainActivity.KeyPad.ClearAutoTenkeyData(true);
		
		MaxValidCt++;
		

		// Exactly two details select the second; one, or three or more, select the first. A total
		// plus one tender therefore validates the tender (index 1), while a total plus two tenders
		// validates the total.
		int size = LastDetail.size();
		
		// The printer type picks the route: TM_H6000 prints directly with the line feed, and any
		// other type goes through the background task.
		if(!PrinterTypeData.PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_H6000))) {
			if(size != 1 && size <= 2) 
				return StartValidation(GuestIndex, LastDetail.get(1));
			else
				return StartValidation(GuestIndex, LastDetail.get(0));
		} else {
			if(size != 1 && size <= 2) 
				return (new EPSONSlipPrinter()).StartValidation(GuestIndex, LastDetail.get(1), LineFeed);
			else
				return (new EPSONSlipPrinter()).StartValidation(GuestIndex, LastDetail.get(0), LineFeed);
		}
	}

	/**
	 * Starts the background slip job and returns 0 at once, so the result does not show whether
	 * printing worked. The argument order matters, because doInBackground reads the index at
	 * position 0 and the detail at position 1.
	 */
	public int StartValidation(EIndexReg Index,EDetailReg Detail) {
		new PrintValidExecute().execute(Index, Detail);
		return 0;
	}
	
	@Override
	public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
		return null;
	}
	
	@Override
	public OutString WriteReceipt(final EDetailReg DtlData, String PrinterType) {
		return null;
	}
	@Override
	public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
		return null;
	}
	@Override
	public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
		// Delegates to WriteReceipt, which returns null here, so journal output is null as well.
		return WriteReceipt(DtlData, PrinterType);
	}
	@Override
	public OutString DisplayWrite(EDetailReg DtlData) {
		return null;
	}

	@Override
	public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
	}

	@Override
	public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
		return new EBCD();
	}

	@Override
	public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
	}

	@Override
	public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {
		List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();

		// Loads the program from the function record, so both printed values show that key's
		// setting.
		ReadPGM(FuncData.ItemPGM);

		// Prints the programmed line-feed count and the maximum validation count as two report
		// lines, passing the index's training-clerk flag.
		FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SLIP_LINEFEED), String.valueOf(GetLineFeedCt())), true, MyIndex.IsTrainingClerk));
		FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_MAX_VALIDATION), String.valueOf(GetMaxValidCt())), true, MyIndex.IsTrainingClerk));
		return FuncPrintData;

	}

	@Override
	public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) {
		return null;
	}
	@Override
	public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) {
		return null;
	}

    /**
     * Builds the validation slip off the UI thread: logo message, clerk and date lines, the
     * detail's own receipt lines and the bottom message. All of these carry one job number, are
     * stored in the print buffer, and are then queued.
     */
    private class PrintValidExecute extends AsyncTask<Object, Void, Void> {

        @Override
        protected Void doInBackground(Object... Options) {
			FuncKey PostPrintItem;
    		FuncKeyTable.DtlKeyTbl DtlKey;
			
    		PrinterDB CurPrinter = new PrinterDB();
    		PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
    		// Uses the clerk location's current receipt printer, not the slip printer checked in
    		// ExecuteKey. If it has no record, the task ends without printing.
    		PrinterTypeData = CurPrinter.GetPrinterByName(ClerkLocation.getInstance().GetCurReceiptPrinter(), PrinterTypeData);
    		if(PrinterTypeData.DBRecNo==0)
    			return null;
    		
			RctMessage RctMesg = new RctMessage();
			int PrinterID = PrintQueue.GetNextJobNo();

			List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();

			PrintFMT pFormat = new PrintFMT(PrinterTypeData.PrinterType);
			
			EIndexReg _index = new EIndexReg();
			// The header lines and the training flag come from this copy of the index passed at
			// position 0.
			_index.Copy((EIndexReg)Options[0]);

			PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.SLIPLOGO), PrinterTypeData.PrinterType));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, pFormat.CreateSlipClerkLine(_index), false,_index.IsTrainingClerk));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, pFormat.CreateDateLine(_index).GetAllString(), false, _index.IsTrainingClerk));
				
			EDetailReg _detail = new EDetailReg((EDetailReg) Options[1]);
			
			// The detail type selects the key class that formats it. If there is no table entry or
			// instance, the slip has only the header and bottom lines.
			DtlKey = FuncKeyTable.getInstance().GetFunction(_detail.DtlType);
			if (DtlKey != null) {
				PostPrintItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
				if (PostPrintItem != null) {
					isValidation = true;
					OutString PrintString = new OutString();
					// WriteReceipt receives the original detail from the arguments, not the copy.
					// Big-letter printing follows the general system program.
					PrintString.SetOutStringBuffer(PostPrintItem.WriteReceipt((EDetailReg) Options[1], PrinterTypeData.PrinterType),GeneralSysPGM.getInstance().IsPrintInBigLetter());
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintString, false, _index.IsTrainingClerk));
					isValidation = false;
				}
			}

			PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.SLIPBOTTOM), PrinterTypeData.PrinterType));
			
			(new PrintBuffer()).PutDetailData(PrintDetail);

			// The job is queued only after the buffer holds all lines for PrinterID.
			PrintQueue.AddJob(PrinterID, ClerkLocation.getInstance().GetCurReceiptPrinter(), false, 0, false, null);
            return null;
        }
    }

}
