/*
 * Runs a product-information mode for the register. Outside the mode, a press first saves the
 * current registration table, then sets RegStatus bit 268435456 and shows the key's text. While
 * that bit is set, the clicked key's function code selects the action. An item key, or an item
 * number resolved through the multi-EAN table, loads every info text for the item and lists it in
 * the main display. A receipt key prints that same list to the current receipt printer, and the
 * product-info key clears the bit and restores the saved table. The static list and name carry the
 * loaded info from the display step to the print step.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.info.ItemInfoDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.MultiEANDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.ClerkLocation;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

public class ProductInfoKey implements FuncKey 
{
	/**
	 * Registration table that was current when the mode was entered; it is written on entry and
	 * handed to RegTable.ForceSetNextRegStatus on exit, so the table in use before the mode is set
	 * again.
	 */
	private static int LastRegTbl = 0;
	/**
	 * Info records of the item last looked up. They are static, so the FC_ITEM step fills the list
	 * and a later FC_RECEIPT press, even on another instance, prints it. The list is cleared
	 * before each lookup, so a lookup that finds nothing leaves it empty.
	 */
	private static List<ItemInfoDB.ItemInfoData> ProdInfo = new ArrayList<ItemInfoDB.ItemInfoData>();
	/**
	 * Trimmed key text of the item last shown; it becomes the heading line of the printed receipt.
	 */
	private static String ItemName = "";
	
	/**
	 * Trimmed text of the key that started the mode, set on every entry into the mode and readable
	 * from outside.
	 */
	public static String ProdKeyName = "";

	@Override
	public void SetFuncCode(int FuncCode) 
	{
	}

	@Override
	@SuppressWarnings("unused")
	public int ExecuteKey(KeyButton ClickedKey) 
	{
		// A key with a link and no keypad entry only opens its function area; the -1 is passed
		// straight back and nothing below runs.
		if (CreateFunctionArea(ClickedKey.GetLinkString(), ClickedKey.GetKeyString(), ClickedKey.GetFuncRecordNo()) == -1) return -1;
		
    	// Info Funktion ist in der Lite App nicht möglich 
    	if (MainActivity.IsKlaRCashLiteApp) return 851;

		
        // ProductInfo Mode bereits aktiv
    	if (RegStatus.getInstance().IsStatus(268435456))
        {
        	// ClearKey bedeutet CancelProductInfo Mode
        	int FuncKeyCode = ClickedKey.GetFunctionCode();
        	// The product-info key pressed again leaves the mode: it clears the status bit,
        	// empties both display areas, restores the saved table and discards keypad entry.
        	// There is no return here, so control runs on through the checks below and ends at
        	// return 0 when none of them matches.
        	if (FuncKeyCode == FuncCode.FC_PRODUCTINFO) 
        	{
        		// Productinfo Mode abbrechen
        		RegStatus.getInstance().ResetStatus(268435456);
        		MainActivity.MainDisp.ClearMainDisplay();
        		MainActivity.MainDisp.ClearDisplayHeadArea();
        		// If the mode was entered during a busy registration, the registration status is
        		// set again before the saved table is forced back.
        		if (LastRegTbl == RegTable.REGBUSY) RegMode.SetRegistrationStatus();
        		RegTable.ForceSetNextRegStatus(LastRegTbl);
        		MainActivity.KeyPad.ClearTenkeyData(true);
        	} 
    		
			// Receipt erstellen wenn ReceiptKey
			if (FuncKeyCode == FuncCode.FC_RECEIPT)
			{
				// Prints the list kept from the last FC_ITEM step; the mode stays active, so more
				// items can be looked up and printed afterwards.
				CreateProdInfoReceipt(ProdInfo, ItemName);
				return 0;
			}
			
        	// Department keys only pass the key string to ChangeItemArea and echo the key text in
        	// the entry area, so another item key can be chosen; no info is loaded.
        	if (FuncKeyCode == FuncCode.FC_DEPT) 
        	{
        		MainActivity.KeyPad.DisplayEntryArea(ClickedKey.getText().toString());
        		MainActivity.ItemDisp.ChangeItemArea(ClickedKey.GetKeyString(), 0);
        		return 0;
        	}			
        	
        	// Handled exactly like the department key.
        	if (FuncKeyCode == FuncCode.FC_SUBDEPT) 
        	{
        		MainActivity.KeyPad.DisplayEntryArea(ClickedKey.getText().toString());
        		MainActivity.ItemDisp.ChangeItemArea(ClickedKey.GetKeyString(), 0);
        		return 0;
        	}
        	
        	// Holt Info für EAN-Item wenn EAN Code eingegeben wurde
        	if (FuncKeyCode == FuncCode.FC_ITEMNO) 
        	{
        		// An empty entry holds no code to look up.
        		if (MainActivity.KeyPad.GetEntry().IsZero()) return ErrorNo.ERR_ENTRY_ZERO;
        		
        		// EAN Code mit oder ohne Dezimalpunkt einlesen
        		if (MainActivity.KeyPad.GetEntry().GetDpCt() > 0) 
        		{
        			// An entry with a decimal point is formatted with its own decimal count, any
        			// other with the keypad's key count. Either string is resolved by MultiEANDB
        			// to an item record code, which is stored on the key as its record number.
        			ClickedKey.SetFuncRecordNo((new MultiEANDB()).GetMultiEANCode(MainActivity.KeyPad.GetEntry().toFormatedDpString(MainActivity.KeyPad.GetEntry().GetDpCt(), false)));
        		} 
        		else 
        		{
        			ClickedKey.SetFuncRecordNo((new MultiEANDB()).GetMultiEANCode(MainActivity.KeyPad.GetEntry().toFormatedZeroString(MainActivity.KeyPad.KeyPadData.KeyCount)));
        		}
        		
        		// Artikeltext für ProdInfo Anzeige bereits hier einsetzen
        		ItemDB ItemMultiEAN = new ItemDB();
        		// The found item's text replaces the key string, so the item step below shows and
        		// prints the item's own name instead of the item-number key's text.
        		ClickedKey.SetKeyString(ItemMultiEAN.GetItemByRandomCode(ClickedKey.GetFuncRecordNo()).ItemText);
        		
        		// The code is overwritten with 10 and then compared with FC_ITEM; when they match,
        		// the EAN item takes the same path as an item key. The entry is cleared because it
        		// has been used.
        		FuncKeyCode = 10;
        		MainActivity.KeyPad.ClearTenkeyData(true);
        	}
        	

        	if (FuncKeyCode == FuncCode.FC_ITEM) 
        	{
        		ProdInfo.clear();
        		ItemInfoDB TmpItemInfo = new ItemInfoDB();
        		// Every info record for the key's record number is loaded. If there are none, the
        		// error is returned before either display area is cleared.
        		ProdInfo.addAll(TmpItemInfo.GetAllInfoByRandom(ClickedKey.GetFuncRecordNo()));
        		if (ProdInfo.isEmpty()) return ErrorNo.ERR_PRODUCTINFO_EXIST;
        		MainActivity.MainDisp.ClearMainDisplay();
            	MainActivity.MainDisp.ClearDisplayHeadArea();
    			
        		ItemName = ClickedKey.GetKeyString().trim();
        		MainActivity.MainDisp.DisplayHeadArea(ItemName);
            	
        		// Display lines use the TM_T88 format from the string resources and the same Char
        		// call the receipt applies to each info line.
        		PrintFMT Fmt = new PrintFMT(MainActivity.getMainContext().getString(R.string.TM_T88));
            	RegView WinView;
            	
            	// Textgröße gemäß Anzahl Offset Pixel berechnen
            	int ProdInfoTextSize = (int)de.gartemex.android.cashreg.main.define.ScreenPos.GetTextPixelSize(40, ScreenPos.SCROLLMAIN_WIDTH);
            	LogCat.LogDebug("ProdInfo "+ProdInfoTextSize);

            	// Texte anzeigen
    			for (ItemInfoDB.ItemInfoData Info : ProdInfo)
    			{
    				// One RegView is made per info record, in the order the database returned
    				// them, and all share the computed text size. DetailItem.ItemName keeps the
    				// raw text next to the formatted display data.
    				WinView = new RegView(MainActivity.getMainContext());
    				WinView.DetailItem.ItemName = Info.InfoText;
    				WinView.SetDispData(Fmt.Char(Info.InfoText, false, false, 0, true));
    				WinView.setTextSize(ProdInfoTextSize);
    				MainActivity.MainDisp.AddTextMainDisplay(WinView);
    			}        	
        	}
        }
        else
        {
        	// When a registration is busy, NBKey's automatic action runs before the mode is
        	// entered.
        	if (RegMode.GetRegStatus() == RegMode.REGBUSY) (new NBKey()).ExecuteNBAutoKey();
        	
        	// PLU Key wurde angedrückt; Product Name merken
        	ProdKeyName = ClickedKey.GetKeyString().trim();
            // PLU Key Information anzeigen
        	MainActivity.MainDisp.ClearMainDisplay();    		
    		MainActivity.MainDisp.DisplayHeadArea(ClickedKey.GetKeyString().trim());
    		// The table is saved before the status bit is set, so the exit path above can restore
    		// it.
    		LastRegTbl = RegTable.getInstance().GetCurrentRegTbl();
            RegStatus.getInstance().SetStatus(268435456);

            MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringForKeyPad(ClickedKey.GetKeyString()));
        }
        return 0;
	}
	
	/**
	 * Builds one receipt under a single job number: logo message, one line feed, item name, dash
	 * line, one line per info text, dash line and two line feeds. If the current receipt printer
	 * name has no printer record (DBRecNo 0), nothing is printed and the method returns quietly.
	 */
	private void CreateProdInfoReceipt(List<ItemInfoDB.ItemInfoData> ProdInfo, String ItemName) 
	{
		// ReceiptPrinterData erfragen
	    PrinterDB CurPrinter = new PrinterDB();
	    PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
	    PrinterTypeData = CurPrinter.GetPrinterByName(ClerkLocation.getInstance().GetCurReceiptPrinter(), PrinterTypeData);
	    if (PrinterTypeData.DBRecNo == 0) return;

	    // Printer Nummer vergeben 
		int PrinterID = PrintQueue.GetNextJobNo();
		
		// Kunden RechnungsLogo
        RctMessage RctMesg = new RctMessage();
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();
		PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);		
		PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.GUESTRCTLOGO), PrinterTypeData.PrinterType));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, false));

	    // ArtikelText 
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(ItemName, false, true, 0, true), false, false));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, false));
		for (ItemInfoDB.ItemInfoData Info : ProdInfo)
		{
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(Info.InfoText, false, false, 0, true), false, false));
		}
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, false));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(2), false, false));
		
		// Detail Liste an PrintBuffer übergeben
		PrintBuffer PB = new PrintBuffer();
		// The lines go into the print buffer before the job with the same number is queued.
		PB.PutDetailData(PrintDetail);

		// An Queue übergeben
		PrintQueue.AddJob(PrinterID, ClerkLocation.getInstance().GetCurReceiptPrinter(), false, 0, false, null);
	}


	/**
	 * The remaining FuncKey methods do no work for this key. Index, discount and order methods
	 * return null, the receipt, display and recalculation methods return new empty objects, and
	 * the report adds no lines.
	 */
	@Override
	public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index,
			CalFileContext.CalContext CalMode) 
	{
		return null;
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
		return new OutString();
	}

	@Override
	public OutString WriteJournal(EDetailReg DtlData, String MyPrinterType) 
	{
		// The journal gets the same new OutString the receipt method returns.
		return WriteReceipt(DtlData, MyPrinterType);
	}

	@Override
	public void CalculateFile(EDetailReg DtlData, EIndexReg MyIndex) {
	}

	@Override
	public OutString DisplayWrite(EDetailReg DtlData) 
	{
		return new OutString();
	}
	
	@Override
	public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) 
	{
		return new EBCD();
	}	

	/** 
     * Erzeugt den Function-Bereich, wenn ein Link hinterlegt ist und keine Eingabe vorliegt
	 */
    public int CreateFunctionArea(String LinkKey, String KeyText, String FuncNo) 
    {
    	// Any keypad entry means the key is used for its own function, so 0 lets ExecuteKey go on.
    	// Only with no entry and a non-blank link is the function area opened and -1 returned.
    	if (!MainActivity.KeyPad.GetEntry().IsZero()) return 0;
    	if (LinkKey.trim().length() == 0) return 0;
       	MainActivity.FuncDisp.CreateFunctionArea(LinkKey, KeyText, FuncNo);
    	return -1;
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
		return new ArrayList<PrintBufferDB.PrintData>();
	}	
}
