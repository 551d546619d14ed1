/*
 * Opens a link when the key is pressed. After the same function-area and drawer checks as the
 * other keys, ExecuteKey posts a message carrying the key's PGM link string to
 * MainActivity.StartExternalAPK with a 200 ms delay. The key produces no display, receipt, journal
 * or amount output. Its program report prints the function's PGMLink under the web-address label.
 */
package de.gartemex.android.cashreg.main.key;

import android.os.Message;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;

import java.util.ArrayList;
import java.util.List;

public class BrowserKey implements FuncKey {

	
	@Override
	public void SetFuncCode(int FuncCode) {
		
	}
		
	@Override
	public int ExecuteKey(KeyButton ClickedKey) {
		// -1 means CreateFunctionArea opened a function area, so the key press ends there and no
		// link request is sent.
		if (CreateFunctionArea(ClickedKey.GetLinkString(),ClickedKey.GetKeyString(),ClickedKey.GetFuncRecordNo()) == -1) return -1;
		
		// status 8: drawer open
		if (RegStatus.getInstance().IsStatus(8)) return ErrorNo.ERR_RF_OPERATION;

		// The link string travels in obj, tagged with what = 1, and the message is queued for
		// delivery 200 ms later rather than handled inline.
		Message UrlRequest = new Message();
		
		UrlRequest.what = 1;
		UrlRequest.obj = ClickedKey.GetPGMLinkString();
		MainActivity.StartExternalAPK.sendMessageDelayed(UrlRequest, 200L);
		
		// Returns 0 as soon as the message is queued, so the result says nothing about whether the
		// link was actually opened.
		return 0;
	}

	@Override
	public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext CalBase) {
		return null;
	}

	@Override
	public void CalculateFile(EDetailReg Detail, EIndexReg Index) {}

	@Override
	public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {}

	@Override
	public OutString WriteReceipt(EDetailReg DtlData, String Printer) {
		return null;
	}

	@Override
	public OutString WriteOrder(EDetailReg DtlData,String Printer) {
		return null;
	}

	@Override
	public OutString WriteJournal(EDetailReg DtlData,String Printer) {
		// WriteReceipt returns null here, so the journal output for this key is null as well.
		return WriteReceipt(DtlData,Printer);
	}

	@Override
	public OutString DisplayWrite(EDetailReg DtlData) {
		return null;
	}

	@Override
	public EBCD ReCalcAmount(EDetailReg Detail, int KindOfReCalc){
		// The key has no amount of its own, so recalculation yields a newly constructed EBCD.
		return new EBCD();
	}

	@Override
	public EBCD CalcDiscount(EDetailReg DiscountDtl,
			List<CalDetailFile.CalcDetail> ItemDetail) {
		return null;
	}

	@Override
	public EBCD CalcDiscountDetail(EDetailReg DiscountDtl,
			List<EDetailReg> ItemDetail) {
		return null;
	}

	@Override
	public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID,PrintFMT PrintFormat,EIndexReg MyIndex){
		List<PrintBufferDB.PrintData>	FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();
		// The report is always a single line: the web-address label with FuncData.PGMLink, marked
		// with the index's training-clerk flag.
		FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_WEP_ADDRESS),FuncData.PGMLink),true,MyIndex.IsTrainingClerk));
		return FuncPrintData;    
	}	

	/**
	 * Same gate as in the other keys. It returns 0 when a keypad entry exists or the mask link is
	 * blank; otherwise it asks FuncDisp to build the area and returns -1.
	 */
	public int CreateFunctionArea(String MaskLink, String ClickedKey, String NextPgmLink) {
		if (!MainActivity.KeyPad.GetEntry().IsZero()) return 0;
		if (MaskLink.trim().length() == 0) return 0;
		MainActivity.FuncDisp.CreateFunctionArea(MaskLink, ClickedKey, NextPgmLink);
		return -1;
	}
}
