/*
 * Opens a pull-down list from a key, using the programme flags read by the inherited
 * PullDownKeyPGM. A pull-down key pressed with a status other than 2 takes the pending multiply
 * quantity and echoes the linked pull-down name on the keypad, customer display and Pax internal
 * display. It also hands the key's programme number to the pull-down display and clears any
 * pull-down already shown. Every path past the link and Lite checks then asks the pull-down
 * display to build the list. The report method prints the matching pull-down names and each flag
 * that is set.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.PullDownDB;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.Pax.PaxInternalDisplay;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.PullDownKeyPGM;

import java.util.ArrayList;
import java.util.List;

public class PullDownKey extends PullDownKeyPGM implements FuncKey
{
	@Override
	public void SetFuncCode(int FuncCode) 
	{
	}
	
	@Override
	public int ExecuteKey(KeyButton ClickedKey)
	{
		// Set to true only when the setup block below runs; it is passed to CreatePullDown and
		// stays false when the block is skipped.
		boolean DispStatus = false;
		
    	// A -1 means the linked function area was opened instead of a pull-down.
    	if (CreateFunctionArea(ClickedKey.GetLinkString(), ClickedKey.GetKeyString(), ClickedKey.GetFuncRecordNo()) == -1) return -1;
    	
    	// In der Lite App nicht möglich
    	if (MainActivity.IsKlaRCashLiteApp) return 851;

    	// Status 2, or any other function code, skips the setup, so the list is built with the
    	// key's existing quantity and status and DispStatus false. Otherwise the status is reset
    	// to 0 here.
    	if (ClickedKey.GetFunctionCode() == FuncCode.FC_PULLDOWN && ClickedKey.GetStatus() != 2)
    	{
    		// The quantity is read before MulKeyData.Init runs, so the value taken is the one
    		// pending when the key was pressed.
    		ClickedKey.SetQuantity(MainActivity.KeyPad.MulKeyData.GetMulQuantity(1));
    		// Artikeltext im Eingabebereich anzeigen
    		MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringForKeyPad(ClickedKey.GetPGMLinkString()));
    		MainActivity.KeyPad.MulKeyData.Init();
    		(new CustomerDisplay()).Write(ClickedKey.GetPGMLinkString());
    		(new PaxInternalDisplay()).Write(ClickedKey.GetPGMLinkString(), CurrentReg.getInstance().GetCurrentIndex());
    		DispStatus = true;
    		MainActivity.PullDownDisp.SetKeyPGM(ClickedKey.GetFuncPGM());
    		ClickedKey.SetStatus(0);
    		// An open pull-down window is cleared before the new list is created.
    		if (MainActivity.PullDownDisp.IsPDDisplay) MainActivity.PullDownDisp.ForceClearPDWindow();
    	}
    	// The pull-down display's result becomes the key's result.
    	return MainActivity.PullDownDisp.CreatePullDown(ClickedKey.GetPGMLinkString(), ClickedKey.GetQuantity(), ClickedKey.GetStatus(), DispStatus, ClickedKey.GetKeyTextColor(), ClickedKey.GetKeyBackGround());
    }

    /** 
     * Erzeugt den Function-Bereich, wenn ein Link hinterlegt ist und keine Eingabe vorliegt
	 */
    public int CreateFunctionArea(String LinkKey, String KeyText, String FuncNo) 
    {
    	// An entry or a blank link returns 0, so the pull-down opens. Otherwise the function area
    	// opens and -1 stops ExecuteKey.
    	if (!MainActivity.KeyPad.GetEntry().IsZero()) return 0;
    	if (LinkKey.trim().length() == 0) return 0;

    	MainActivity.FuncDisp.CreateFunctionArea(LinkKey, KeyText, FuncNo);
    	return -1;
    }
    
	@Override
	public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index,
			CalFileContext.CalContext CalMode) 
	{
		// The calculation, display and print methods give this key no output: they return null or
		// an empty EBCD, and the journal repeats the receipt's null.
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
		List<PrintBufferDB.PrintData> FuncData = new ArrayList<PrintBufferDB.PrintData>();

		// PullDown PGM Variablen einlesen
		ReadPGM(Data.ItemPGM);

		// PullDownDB Ergebnisse lesen
		PullDownDB PullDownRec = new PullDownDB();
		// Every stored pull-down name is trimmed and compared with the key's link, ignoring case.
		// The loop has no break, so each duplicate name prints its own line, and no match prints
		// none.
		List<String> Layout = PullDownRec.GetStringAllPullDowns();
		for (String PullString : Layout) 
		{
			if (PullString.trim().equalsIgnoreCase(Data.PGMLink)) 
			{
				FuncData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM), PullString.trim()), true, MyIndex.IsTrainingClerk));
			}
		}	

		// Parameter
		if (IsPullDownStayDown()) FuncData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PD_STAYDOWN), true), true, MyIndex.IsTrainingClerk));
		// Each flag adds one line only when it is set; a key with no flags set reports just the
		// pull-down names.
		if (IsItemNoOnKey()) FuncData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ITEMKEY_ITEMNO), true), true, MyIndex.IsTrainingClerk));
		if (IsItemPriceOnKey()) FuncData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ITEMKEY_ITEMPRICE), true), true, MyIndex.IsTrainingClerk));
		return FuncData;
	}	
}
