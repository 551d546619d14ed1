/*
 * Handles the function keys that start a backup. ExecuteKey first lets CreateFunctionArea open a
 * function area for the key's mask link, and stops if it does. Otherwise it passes either the
 * keypad entry, the key's preset PGM or the key string to Backup. DisplayWrite and WriteReceipt
 * render backup detail lines, and WriteJournal reuses the receipt output. GetFuncPGMReportData
 * prints the text of the key program that matches the function, and the calculation and discount
 * hooks return empty or null values.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.guide.FuncKeysDB;
import de.gartemex.android.cashreg.database.guide.PgmCodeDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.datamanagment.Backup;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;

import java.util.ArrayList;
import java.util.List;

public class BackupKey implements FuncKey {

	
	@Override
	public void SetFuncCode(int FuncCode) {
		
	}
	
	@Override
	public OutString DisplayWrite(EDetailReg DtlData) {
		OutString		PrintString	= new OutString();

		// Only the backup-start detail gets a leading line with the program's backup name; every
		// detail then gets a line with its item name and PGM value.
		if (DtlData.DtlType == DTLTYPE.BACKUPSTART_TYPE) {
			PrintString.SetOutStringBuffer(MakeFMT.getInstance().Char(SysMsg.GetPGMText(SysMsg.PGM_BACKUP_NAME),true,true,0,true));
		}
			
		PrintString.SetOutStringBuffer(MakeFMT.getInstance().PrintCharValue(DtlData.ItemName, DtlData.PGM, true));
		return PrintString;
	}

	@Override
	public EBCD ReCalcAmount(EDetailReg Detail, int KindOfReCalc){
		// A backup detail carries no amount, so recalculation hands back a newly constructed EBCD.
		EBCD		Amount = new EBCD();
		
		return Amount;
	}

	@Override
	public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat,EIndexReg MyIndex){
		List<PrintBufferDB.PrintData>	FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();
	    // Loads every detail-type key record so the loop can find the one whose ItemPGM equals the
	    // function's ItemPGM.
	    PgmCodeDB		Code = new PgmCodeDB();
	    List<FuncKeysDB.FuncKeyData>	AllData = Code.GetAllDtlTypeData();
	    
	    for (FuncKeysDB.FuncKeyData KeyData:AllData) {
	    	// Only the first match is printed, and the break ends the search. If nothing matches,
	    	// the returned list is empty.
	    	if (FuncData.ItemPGM.Compare(KeyData.ItemPGM)) {
		    	FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM_PGM),KeyData.ItemText.trim()),true,MyIndex.IsTrainingClerk));
	    		break;
	    	}
	    }
		return FuncPrintData;    
	}	
	
	@Override
	public int ExecuteKey(KeyButton ClickedKey) {
		// A return of -1 means a function area was opened instead of running the key. It is passed
		// straight back, and neither the drawer check nor the backup runs.
		if (CreateFunctionArea(ClickedKey.GetLinkString(),ClickedKey.GetKeyString(),ClickedKey.GetFuncRecordNo()) == -1) return -1;
		
		// status 8: drawer open
		if (RegStatus.getInstance().IsStatus(8)) return ErrorNo.ERR_RF_OPERATION;
		
		if (ClickedKey.GetFunctionCode() == FuncCode.FC_BACKUP) {
			// Keyed digits (KeyCount > 0) together with a non-zero preset PGM on the key are
			// rejected with ERR_ENTRY_NOTALLOWED.
			if ((MainActivity.KeyPad.KeyPadData.KeyCount > 0) && !ClickedKey.GetFuncPGM().IsZero()) {
				return ErrorNo.ERR_ENTRY_NOTALLOWED;
			} else {
				// Without a preset PGM, the value from MoveEntry on the keypad becomes the backup
				// argument; otherwise the key's own PGM is used and the keypad is left alone.
				if (ClickedKey.GetFuncPGM().IsZero()) {
					return new Backup().StartBackup(MainActivity.KeyPad.MoveEntry());
				} else {
					return new Backup().StartBackup(ClickedKey.GetFuncPGM());
				}
			}
		} else {
			// FC_BACKUP_START runs the backup named by the key string, and a blank key string
			// returns ERR_USERBREAK. Any other function code does nothing and returns 0.
			if (ClickedKey.GetFunctionCode() == FuncCode.FC_BACKUP_START) {
				if (ClickedKey.GetKeyString().trim().length() <= 0) return ErrorNo.ERR_USERBREAK;
				return new Backup().ExecuteBackup(ClickedKey.GetKeyString());
			} else
				return 0;
		}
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
		OutString		PrintString	= new OutString();
		
		// Builds the same lines as DisplayWrite, but formats them with a PrintFMT for the given
		// printer rather than the shared MakeFMT instance.
		if (DtlData.DtlType == DTLTYPE.BACKUPSTART_TYPE) {
			PrintString.SetOutStringBuffer(new PrintFMT(Printer).Char(SysMsg.GetPGMText(SysMsg.PGM_BACKUP_NAME),true,true,0,true));
		}
			
		PrintString.SetOutStringBuffer(new PrintFMT(Printer).PrintCharValue(DtlData.ItemName, DtlData.PGM, true));
		return PrintString;
	}

	@Override
	public OutString WriteOrder(EDetailReg DtlData,String Printer) {
		return null;
	}

	@Override
	public OutString WriteJournal(EDetailReg DtlData,String Printer) {
		return WriteReceipt(DtlData,Printer);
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

	/**
	 * Returns 0 and does nothing when the keypad holds a non-zero entry or the mask link is blank.
	 * Otherwise FuncDisp builds the area from the mask link, key string and next program link, and
	 * -1 tells ExecuteKey to stop. Example: no entry and MaskLink " A " gives an area and -1.
	 */
	public int CreateFunctionArea(String MaskLink, String ClickedKey, String NextPgmLink) {
		if (!MainActivity.KeyPad.GetEntry().IsZero()) return 0;
		if (MaskLink.trim().length() == 0) return 0;
		MainActivity.FuncDisp.CreateFunctionArea(MaskLink, ClickedKey, NextPgmLink);
		return -1;
	}
}
