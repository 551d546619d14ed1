/*
 * Starts the restore display from a key and formats restore detail lines. ExecuteKey opens the
 * key's function area when it is linked and no entry is typed, refuses status 8, and hands off to
 * Restore only for function code FC_RESTORE. WriteReceipt, WriteJournal and DisplayWrite put an
 * item line of ItemName and PGM, preceded by a restore title line for RESTORESTART_TYPE details.
 * The printer path formats through PrintFMT for the given printer type, the display path through
 * MakeFMT.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.datamanagment.Restore;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;

import java.util.ArrayList;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class RestoreKey implements FuncKey {
	@Override
	public void SetFuncCode(int FuncCode) {
	}

	/* Restore Key ausfuehren und Restore Anzeige starten */	
	@Override
	public int ExecuteKey(KeyButton ClickedKey) {
		/* Test wegen Funktionsverknuepfung */
		if (-1 == CreateFunctionArea(ClickedKey.GetLinkString(), ClickedKey.GetKeyString(), ClickedKey.GetFuncRecordNo())) return -1;
		if (RegStatus.getInstance().IsStatus(8)) return ErrorNo.ERR_RF_OPERATION;
		// The result of DisplayRestore is returned as this key's result.
		if (ClickedKey.GetFunctionCode() == FuncCode.FC_RESTORE) return (new Restore()).DisplayRestore();
		else {
			// Any other function code bound to this class shows the error with the key's name and
			// also returns the same error number.
			MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_PGM_FILERESTORE, ClickedKey.GetKeyString());
			return ErrorNo.ERR_PGM_FILERESTORE;
		}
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
		OutString PrintString = new OutString();
		// For a start detail the title goes into the buffer first, so the output reads title then
		// item line; every other detail type gets just the item line.
		if (DtlData.DtlType == DTLTYPE.RESTORESTART_TYPE)
			PrintString.SetOutStringBuffer(new PrintFMT(PrinterType).
																		Char(SysMsg.GetPGMText(SysMsg.PGM_RESTORE_NAME),
											true, false, 0, true));
		PrintString.SetOutStringBuffer(new PrintFMT(PrinterType).
						PrintCharValue(DtlData.ItemName, DtlData.PGM, true));
		return PrintString;
	}

	@Override
	public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
		// Journal and receipt share one format.
		return WriteReceipt(DtlData, PrinterType);
	}

	@Override
	public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
	}

	@Override
	public OutString DisplayWrite(EDetailReg DtlData) {
		OutString PrintString = new OutString();

		// Same layout as WriteReceipt, but the title's Char call passes true as third argument
		// where the printer version passes false.
		if (DtlData.DtlType == DTLTYPE.RESTORESTART_TYPE)
			PrintString.SetOutStringBuffer(MakeFMT.getInstance().
																	Char(SysMsg.GetPGMText(SysMsg.PGM_RESTORE_NAME),
													true, true, 0, true));
		PrintString.SetOutStringBuffer(MakeFMT.getInstance().
																PrintCharValue(DtlData.ItemName, DtlData.PGM, true));
		return PrintString;
	}

	@Override
	public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
		// An empty EBCD rather than null, unlike the other calculation stubs.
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

	/**
	 * Returns 0 with no action on a keypad entry or blank link, else opens the area and returns
	 * -1, which makes ExecuteKey stop at once.
	 */
	public int CreateFunctionArea(String Link, String KeyName, String RndCode) {
		/* Wenn CodeEntry != 0.00 , keine Aktion und Abbruch Methode */
		if (!MainActivity.KeyPad.GetEntry().IsZero()) return 0;
		/* Wenn keine Funktionsverknuepfung, keine Aktion und Abbruch Methode */
		if (0 == Link.trim().length()) return 0;
		MainActivity.FuncDisp.CreateFunctionArea(Link, KeyName, RndCode);
		return -1;
	}

	@Override
	public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID,
																							PrintFMT PrintFormat, EIndexReg MyIndex) {
		return new ArrayList<>();
	}

}
