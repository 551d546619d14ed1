/*
 * Forwards the PD key to the standard item key: ExecuteKey creates a new ItemKey and returns its
 * result unchanged, so all item handling and error codes come from ItemKey. The other FuncKey
 * methods are empty or return null. The exceptions are ReCalcAmount, which returns a new EBCD, and
 * GetFuncPGMReportData, which returns a new empty list so no program lines are printed.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.KeyButton;

import java.util.ArrayList;
import java.util.List;

/**
 * PD Funktionstaste. Es wird eigentlich nur die Standardtaste gestartet.
 */
public class PDItemKey implements FuncKey {

	@Override
	public EBCD CalculateIndex(EDetailReg dtl, EIndexReg Index, CalFileContext.CalContext Max) {
		return null;
	}

	@Override
	public void WriteDisplay(EDetailReg DtlData,boolean isOld) {
		
	}
	
	@Override
	public OutString WriteOrder(EDetailReg dtl, String PrinterType) {
	    return null;
	}

	@Override
	public OutString WriteReceipt(EDetailReg dtl, String PRinterType) {
	    return null;
	}

	@Override
	public OutString WriteJournal(EDetailReg dtl, String PRinterType) {
		// WriteReceipt returns null here, so journal output is null as well.
		return WriteReceipt(dtl,PRinterType);
	}


	@Override
	public void SetFuncCode(int FuncCode) {
		// Dummy
	}

	@Override
	public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
		
	}

	@Override
	public OutString DisplayWrite(EDetailReg DtlData) {
		return null;
	}

	@Override
	public EBCD ReCalcAmount(EDetailReg DtlData,final int KindOfReCalc) {
		// Returns a new EBCD rather than null, unlike the other calculation stubs in this class.
		return new EBCD();
	}
	
	@Override
	public EBCD CalcDiscount(EDetailReg Dtl,List<CalDetailFile.CalcDetail> CalDtl) {
		return  null;
	}

    @Override
    public EBCD CalcDiscountDetail(EDetailReg Dtl,List<EDetailReg> Detail) {
        return  null;
	}

	@Override
	public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID,
                                                PrintFMT PrintFormat, EIndexReg MyIndex) {
        // keine PGM-String eintragen
        final List<PrintBufferDB.PrintData> FuncPrintData=new ArrayList<>();
        return FuncPrintData;
	}

    @Override
    public int ExecuteKey(KeyButton ClickedKey) {
		int ReturnCode;
		
		// A new ItemKey is made on each press, so this class carries no state from one press to
		// the next.
		ReturnCode= new ItemKey().ExecuteKey(ClickedKey);
		
		return ReturnCode;
	}
	
}
