/*
 * Opens the reporter for a key press. A linked key with no keypad entry only opens its function
 * area and returns -1. Otherwise status 8 is refused, and then either the ReporterMain screen
 * opens (flag set, API level above JELLY_BEAN, licence present) or a start message is posted to
 * StartExternalAPK. The remaining FuncKey methods do nothing or return null or an empty value.
 */
package de.gartemex.android.cashreg.main.key;

import android.os.Build;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.reporter.gui.ReporterMain;

import java.util.ArrayList;
import java.util.List;

public class ReporterKey implements FuncKey {
	@Override
	public void SetFuncCode(int FuncCode) {
	}

	/* Reporter oder externes Programm aufrufen */
	@Override
	public int ExecuteKey(KeyButton ClickedKey) {
		/* Test wegen Funktionsverknuepfung */
		if (-1 == CreateFunctionArea(ClickedKey.GetLinkString(), ClickedKey.GetKeyString(), ClickedKey.GetFuncRecordNo())) return -1;
		// The function-area test runs first, so a linked key still opens its area while status 8
		// is set.
		if (RegStatus.getInstance().IsStatus(8)) return ErrorNo.ERR_RF_OPERATION;
		// The test is strictly greater, so a device at JELLY_BEAN itself takes the external-app
		// path.
		if (DevDefine.UseNewReporterApp && (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)) {
			// Without a licence 998 is returned and nothing opens.
			if (MainActivity.HasReporterLicence) (new ReporterMain()).CreateMainScreen();
			else return 998;
		}
		else MainActivity.StartExternalAPK.sendEmptyMessageDelayed(0,100);
		// 0 is returned before the delayed message runs; the external start happens about 100 ms
		// after this call.
		return 0;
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
	public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID,
																							PrintFMT PrintFormat, EIndexReg MyIndex) {
		// An empty list, so this key adds no PGM lines to a report.
		return new ArrayList<>();
	}

	/* Funktionsbereich generieren */
	public int CreateFunctionArea(String Link, String KeyName, String RndCode) {
		/* Wenn CodeEntry != 0.00 , keine Aktion und Abbruch Methode */
		if (!MainActivity.KeyPad.GetEntry().IsZero()) return 0;
		/* Wenn keine Funktionsverknuepfung, keine Aktion und Abbruch Methode */
		if (0 == Link.trim().length()) return 0;
		// Unlike the ReportKey version, this neither changes RegMode nor touches status 256.
		MainActivity.FuncDisp.CreateFunctionArea(Link, KeyName, RndCode);
		return -1;
	}
}
