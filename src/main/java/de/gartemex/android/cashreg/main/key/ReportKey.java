/*
 * Runs a report key and turns the key's PGM into print lines. ExecuteKey picks a path by report
 * code. Code 888 starts ReportMode at once, and a keypad entry with code 0 from a manager clerk
 * starts it with that entry. Other presses pass the open-check and MnyDc gates (skipped for
 * periodic reports), may open the drawer and a function area, and start ReportMode for any
 * non-zero code.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.NetCheckTrack.NetCheckTrack;
import de.gartemex.android.cashreg.Report.ReportMode;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.guide.FuncKeysDB;
import de.gartemex.android.cashreg.database.guide.RepCodeDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.device.ECRDrawer;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.ReportKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.AutoFinalizeCheck;

import java.util.ArrayList;
import java.util.List;

public class ReportKey extends ReportKeyPGM implements FuncKey {
	@Override
	public void SetFuncCode(int FuncCode) {
	}

	/* Report Key ausfuehren */
	@Override
	public int ExecuteKey(KeyButton ClickedKey) {
		// ReadPGM comes before every inherited getter used below (GetReportCode, IsPeriode,
		// IsZModeReport, DoOpenDrawer), so all later checks run after this key's PGM has been
		// passed in.
		ReadPGM(ClickedKey.GetFuncPGM());
		/* Art des Berichts festlegen ... Test auf Sonder-Bericht */
		if (GetReportCode() == 888) return (new ReportMode()).StartReportMode(ClickedKey.GetFuncPGM());
		// Report code 888 returns above this line, so only that code bypasses the status 8
		// rejection.
		if (RegStatus.getInstance().IsStatus(8)) return ErrorNo.ERR_RF_OPERATION;
		/* Entry != 0 , Reportart == 0 , dann wird der Berichtsmodus mit der Eingabe gestartet ... */
		if (!MainActivity.KeyPad.GetEntry().IsZero() && (GetReportCode() == 0) && CurrentClerk.getInstance().IsClerkManager()) {
			// MoveEntry takes the typed number and the keypad is cleared right after.
			// SetDigitData(7, 1, 8) then writes 8 into one digit before the number is used as the
			// PGM for ReportMode.
			EBCD PGMNumber = new EBCD(MainActivity.KeyPad.MoveEntry());
			MainActivity.KeyPad.ClearTenkeyData(true);
			PGMNumber.SetDigitData(7, 1, 8);
			return (new ReportMode()).StartReportMode(PGMNumber);
		}
		/* Test ob noch Checks offen sind oder die Geldzaehlung fehlt */
		if (!IsPeriode()) {
			// The open-check gate needs both the setting and a Z-mode report, and then applies
			// only to report codes 1 and 999; other codes pass even with open checks.
			if (GeneralSysPGM.getInstance().IsNoFinWithOpenChecks() && IsZModeReport()) {
				if ((GetReportCode() == 1) || (GetReportCode() == 999)) {
					NetCheckTrack Track = new NetCheckTrack();
					if (!Track.GetOpenChecks().isEmpty()) {  /* Checks sind noch offen */
						if (GeneralSysPGM.getInstance().IsAutoCheckFinalize()) {
							// With auto finalize, the pressed key is stored in the static
							// AutoFinalizeCheck.ClickedKey before the current table is saved, and
							// ERR_AUTO_FINALIZE_CHECK is returned instead of a report.
							AutoFinalizeCheck.ClickedKey = ClickedKey;
							(new AutoFinalizeCheck()).SaveCurTable();
							return ErrorNo.ERR_AUTO_FINALIZE_CHECK;
						}
						else return ErrorNo.ERR_FIN_WO_OPEN_CHECK;
					}
				}
			}
			// One setting covers Z-mode reports, the other non-Z reports; whichever applies, codes
			// 1 and 999 are refused with ERR_MNYDC_COMPULSORY until MnyDecKey reports a completed
			// MnyDc.
			if ((GeneralSysPGM.getInstance().IsMnyDecCompulsory() && IsZModeReport())
								|| (GeneralSysPGM.getInstance().IsMnyDecCompulsoryXMode() && (!IsZModeReport()))) {
				if ((GetReportCode() == 1) || (GetReportCode() == 999)) {
					if (!MnyDecKey.IsMnyDcPerformed()) return ErrorNo.ERR_MNYDC_COMPULSORY;
				}
			}
		}
		if (DoOpenDrawer()) new ECRDrawer().OpenDrawer(CurrentClerk.getInstance().GetDrawerNo());
		// Only code 64 stores the PGM link string in the static ReportMode.StockDeptLink, before
		// ReportMode is created.
		if (GetReportCode() == 64) ReportMode.StockDeptLink = ClickedKey.GetPGMLinkString();
		// The return value is ignored: a function area may open here and a non-zero report code
		// still starts ReportMode on the next line.
		CreateFunctionArea(ClickedKey.GetLinkString(), ClickedKey.GetKeyString(), ClickedKey.GetFuncRecordNo());
		if (GetReportCode() != 0) return (new ReportMode()).StartReportMode(ClickedKey.GetFuncPGM());
		// Reached only with report code 0, whether or not a function area was created.
		return -1;
	}

	/**
	 * Returns 0 and does nothing when a keypad entry is present or Link is blank (Link must not be
	 * null, since trim is called on it). Otherwise it clears status 256 with the condiment SFT
	 * level, builds the area, sets XZ_MODE and returns -1.
	 */
	public int CreateFunctionArea(String Link, String KeyName, String RndCode) {
		/* Wenn CodeEntry != 0.00 , keine Aktion und Abbruch Methode */
		if (!MainActivity.KeyPad.GetEntry().IsZero()) return 0;
		/* Wenn keine Funktionsverknuepfung, keine Aktion und Abbruch Methode */
		if (0 == Link.trim().length()) return 0;
		/* Wenn die Condiment SFT eingeschaltet ist,
		 * Status der Condiment SFT zuruecknehmen */
		if (RegStatus.getInstance().IsStatus(256)) {
			RegStatus.getInstance().ResetStatus(256);
			PriceSftKey.getInstance().ResetCondimetSftLevel( );
		}
		MainActivity.FuncDisp.CreateFunctionArea(Link, KeyName, RndCode);
		/* RegistrierModus auf Funktion setzen */
		RegMode.SetCurrentMode(RegMode.XZ_MODE);
		MainActivity.InfoDisp.UpdateMode();
		return -1;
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
		List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<>();
		List<FuncKeysDB.FuncKeyData> AllData = new RepCodeDB().GetAllDtlTypeData();
		// Digits 6 and 4 are set to 0 and bits 5 and 8 reset in FuncPGM so those option fields
		// take no part in the Compare against each RepCodeDB entry; the other fields pick the
		// report name.
		EBCD FuncPGM = new EBCD(FuncData.ItemPGM);
		FuncPGM.SetDigitData(6,1,0);
		FuncPGM.ResetBitData(5,1);
		FuncPGM.SetDigitData(4,1,0);
		FuncPGM.ResetBitData(8,1);
		for (FuncKeysDB.FuncKeyData KeyData : AllData)
		if (FuncPGM.Compare(KeyData.ItemPGM)) {
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
					PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM_REPORT),KeyData.ItemText.trim()),true,MyIndex.IsTrainingClerk));
			// Only the first matching entry prints; with no match, no name line is added.
			break;
		}
		// Each option set in FuncData.ItemPGM adds one line, in the order PGM_KEYPGM_Z,
		// PGM_PERIODIC, PGM_REPORT_COPY, PGM_FINOPENDRAWER; for example digit 6 and bit 8 set give
		// the name line, then the Z line, then the PGM_FINOPENDRAWER line.
		if (FuncData.ItemPGM.IsDigitData(6,1))
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
					PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM_Z),true),true,MyIndex.IsTrainingClerk));
		if (FuncData.ItemPGM.IsDigitData(4,1))
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
					PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PERIODIC),true),true,MyIndex.IsTrainingClerk));
		if (FuncData.ItemPGM.GetBitData(5,1))
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
					PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_REPORT_COPY),true),true,MyIndex.IsTrainingClerk));
		if (FuncData.ItemPGM.GetBitData(8,1))
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
					PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FINOPENDRAWER),true),true,MyIndex.IsTrainingClerk));
		return FuncPrintData;
	}

}
