/*
 * Function key that opens LicenseActivity from the main activity and returns 0 at once; any
 * outcome arrives later as an activity result. Receipt, journal and display text come back as
 * empty OutStrings. WriteOrder, CalculateIndex and the discount methods return null.
 */
package de.gartemex.android.cashreg.main.key;

import android.content.Intent;

import de.gartemex.android.cashreg.License.LicenseActivity;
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

public class LicenseKey implements FuncKey
{
	@Override
	public void SetFuncCode(int FuncCode)
	{  //not implemented
	}

	@Override
	public int ExecuteKey(KeyButton ClickedKey)
	{
	    // The intent is built on the main context and started from the main activity, so the
	    // result is delivered to that activity's onActivityResult with request code 5.
	    Intent intent = new Intent(MainActivity.getMainContext(), LicenseActivity.class);
	    // request code of the license editor
	    MainActivity.GetActivity().startActivityForResult(intent, 5);
		// Returns before the license screen is finished, since startActivityForResult does not
		// block.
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
		OutString WriteString = new OutString();
		return WriteString;
	}

	@Override
	public OutString WriteJournal(EDetailReg DtlData, String PrinterType)
	{
	    // Returns the empty OutString from WriteReceipt, never null.
	    return WriteReceipt(DtlData, PrinterType);
	}

	@Override
	public void CalculateFile(EDetailReg DtlData, EIndexReg Index)
	{
	}

	@Override
	public OutString DisplayWrite(EDetailReg DtlData)
	{
		OutString WriteString = new OutString();
		return WriteString;
	}

	@Override
	public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc)
	{
		EBCD Amount = new EBCD();
		return Amount;
	}

	@Override
	public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail)
	{
		return null;
	}	@Override
	public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail)
	{
		return null;
	}
	
	/**
	 * No report lines are produced for this key.
	 */
	@Override
	public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) 
	{
	    List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();
	    return FuncPrintData;
	}
	
 }
