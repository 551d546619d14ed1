/*
 * Function key that first checks whether it should open a function area instead. If not, it calls
 * ExecuteKettenBonKey on the keypad's multiply-key data, and when that returns true it shows the
 * key name with the current ten-key digits as a quantity in the entry area. The other FuncKey
 * methods do nothing or return null, an empty EBCD or an empty list.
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
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.KeyButton;

import java.util.ArrayList;
import java.util.List;

public class KettenBonKey implements FuncKey 
{
	
	@Override
	public void SetFuncCode(int FuncCode)
	{
	}

	@Override
	public int ExecuteKey(KeyButton ClickedKey)
	{
		
		// Opening the function area ends the key press here with -1.
		if ( CreateFunctionArea(ClickedKey.GetLinkString(), ClickedKey.GetKeyString(), ClickedKey.GetFuncRecordNo()) == -1 )
		{
			return -1;  //The Function Must be the next Key
		}
		
		// ExecuteKettenBonKey decides whether the key took effect, and only then is the entry area
		// updated. Either way the method returns 0.
		if (MainActivity.KeyPad.MulKeyData.ExecuteKettenBonKey())
		{
		 	MainActivity.KeyPad.DisplayEntryAreaQTY(ClickedKey.GetKeyString(), MainActivity.KeyPad.KeyPadData.TenKey );	
		}
		return 0;
	}


	@Override
	public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index,
			CalFileContext.CalContext Context)
	{
		return null;
	}

	@Override
	public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl)
	{
	}

	@Override
	public OutString WriteOrder(EDetailReg DtlData, String PrinterType)
	{
		return null;
	}

	@Override
	public OutString WriteReceipt(EDetailReg DtlData, String PrinterType)
	{
		return null;
	}

	@Override
	public OutString WriteJournal(EDetailReg DtlData, String PrinterType)
	{
	    return WriteReceipt(DtlData, PrinterType);
	}

	@Override
	public void CalculateFile(EDetailReg DtlData, EIndexReg Index)
	{
	}

	@Override
	public OutString DisplayWrite(EDetailReg DtlData)
	{
		return null;
	}

	@Override
	public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc)
	{
		return new EBCD();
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

	/**
	 * Returns 0 when digits are already entered or the key has no link. Otherwise it opens the
	 * function area for the link and returns -1.
	 */
	public int  CreateFunctionArea(String Link, String KeyName, String RndCode)
	{	
		//Is Func Key ?
		if ( MainActivity.KeyPad.GetEntry().IsZero() == false ) return 0;
		if ( Link.trim().length() == 0 ) return 0;
		MainActivity.FuncDisp.CreateFunctionArea(Link, KeyName, RndCode);
		return -1;
	}

	@Override
	public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) 
	{
	    // This key contributes no report lines.
	    return new ArrayList<PrintBufferDB.PrintData>();
	}

}
