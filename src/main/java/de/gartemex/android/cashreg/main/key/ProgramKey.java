/*
 * Starts programming (PGM) mode from a key. A key with a link and no entry opens its function area
 * and switches the register into PGM mode. Otherwise the keypad entry and the key's own programme
 * number decide what is started: a typed number alone, a keyboard function number entered on the
 * key whose number is 8000002, or the key's own number. The report method prints the name of the
 * programme setting that matches the key.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.guide.FuncKeysDB;
import de.gartemex.android.cashreg.database.guide.PgmCodeDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.pgm.PGMMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Die Program Taste startet den PGM Modus
 */
public class ProgramKey implements FuncKey
{
	@Override
	public void SetFuncCode(int FuncCode) 
	{
	}
	
	@Override
	public int ExecuteKey(KeyButton ClickedKey)
	{
    	// A -1 here means CreateFunctionArea has already opened the area and set PGM mode.
    	if (CreateFunctionArea(ClickedKey.GetLinkString(), ClickedKey.GetKeyString(), ClickedKey.GetFuncRecordNo()) == -1) return -1;

        // In diesem Status nicht erlaubt
    	if (RegStatus.getInstance().IsStatus(8)) return ErrorNo.ERR_RF_OPERATION;

		// An entry typed on a key without its own programme number is taken off the keypad, the
		// keypad is cleared, and the entry is adjusted by SetDigitData before it is used as the
		// programme number.
		if (!MainActivity.KeyPad.GetEntry().IsZero() && ClickedKey.GetFuncPGM().IsZero())
    	{
    		EBCD PGMNumber = new EBCD(MainActivity.KeyPad.MoveEntry());
    		MainActivity.KeyPad.ClearTenkeyData(true);
    		PGMNumber.SetDigitData(7, 1, 8);
    		return (new PGMMode()).StartPGMMode(PGMNumber);
    	}
		else if (!MainActivity.KeyPad.GetEntry().IsZero() && !ClickedKey.GetFuncPGM().IsZero()) 
		{
			// With both an entry and a key number, only key number 8000002 accepts the entry,
			// which is then read as a keyboard function number. For example, entry 12 looks up
			// function 12 in FuncKeysDB.
			if (ClickedKey.GetFuncPGM().GetInt() != 8000002) return ErrorNo.ERR_FIXENTRY;
			EBCD FuncNo = new EBCD(MainActivity.KeyPad.MoveEntry());
			MainActivity.KeyPad.ClearTenkeyData(true);
			FuncKeysDB FuncDB = new FuncKeysDB();
			FuncKeysDB.FuncKeyData FuncData = FuncDB.GetKeyBoardFuncCode(FuncNo.GetInt());
			// The lookup runs before the small-mobile check, so an unknown number reports
			// ERR_ENTRY_ZERO there too. In every error case the entry has already been taken off
			// the keypad.
			if (FuncData.DBRecNo == 0) return ErrorNo.ERR_ENTRY_ZERO;
			if (MainActivity.IsSmallMobileApp) return ErrorNo.ERR_FIXENTRY;
			return (new PGMMode()).StartPGMMode(FuncNo.GetInt());
		} 
		else if (ClickedKey.GetFuncPGM().IsZero()) 
		{
    		// No entry and no key number leave nothing to start.
    		return ErrorNo.ERR_ENTRY_ZERO;
		}

    	// Menu Programming starten
		else return (new PGMMode()).StartPGMMode(ClickedKey.GetFuncPGM());
    }

    /** 
     * Erzeugt den Function-Bereich, wenn ein Link hinterlegt ist und keine Eingabe vorliegt
	 */
    public int CreateFunctionArea(String LinkKey, String KeyText, String FuncNo) 
    {
    	// Besides opening the linked area, this version drops an active condiment state (status
    	// 256 and its shift level), puts the register in PGM mode and refreshes the mode display.
    	if (!MainActivity.KeyPad.GetEntry().IsZero()) return 0;
    	if (LinkKey.trim().length() == 0) return 0;

    	// Condiment Status zurücksetzen
		if (RegStatus.getInstance().IsStatus(256))
		{
			RegStatus.getInstance().ResetStatus(256);
			PriceSftKey.getInstance().ResetCondimetSftLevel();
		}
    	MainActivity.FuncDisp.CreateFunctionArea(LinkKey, KeyText, FuncNo);
    	
    	// Modus setzen
    	RegMode.SetCurrentMode(RegMode.PGM_MODE);
    	MainActivity.InfoDisp.UpdateMode();
    	return -1;
    }
    
	@Override
	public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index,
			CalFileContext.CalContext CalMode) 
	{
		// No calculation, display or print output exists for this key: these methods return null
		// or an empty EBCD, and the journal repeats the receipt's null.
		return null;
	}	
	
	@Override
	public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) 
	{
		return new EBCD();
	}	

	@Override
	public void WriteDisplay(EDetailReg DtlData, boolean OldDtl) 
	{
	}

	@Override
	public OutString WriteOrder(EDetailReg DtlData, String MyPrinterType) 
	{
		return null;
	}

	@Override
	public OutString WriteReceipt(EDetailReg DtlData, String MyPrinterType) 
	{
		return null;
	}

	@Override
	public OutString WriteJournal(EDetailReg DtlData, String MyPrinterType) 
	{
		return WriteReceipt(DtlData, MyPrinterType);
	}

	@Override
	public void CalculateFile(EDetailReg DtlData, EIndexReg MyIndex) 
	{
	}

	@Override
	public OutString DisplayWrite(EDetailReg DtlData) 
	{
		return null;
	}
	
	@Override
	public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) 
	{
		return null;
	}	

	@Override
	public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) 
	{
		return null;
	}
	
	@Override
	public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData Data, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) 
	{
		// Scans every detail-type record for a programme number equal to the key's. The first
		// match prints one line with its trimmed text and stops the scan; with no match the list
		// stays empty.
		PgmCodeDB DB = new PgmCodeDB();
		List<FuncKeysDB.FuncKeyData> DBData = DB.GetAllDtlTypeData();
		
		List<PrintBufferDB.PrintData> FuncData = new ArrayList<PrintBufferDB.PrintData>();
		for (FuncKeysDB.FuncKeyData Temp : DBData) 
		{
			if (Data.ItemPGM.Compare(Temp.ItemPGM)) 
			{
				FuncData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM_PGM), Temp.ItemText.trim()), true, MyIndex.IsTrainingClerk));
				break;
			}
		}	
		return FuncData;
	}	
}
