/*
 * Books a shop correction in two key presses, and the static RetFileID and the status flag
 * 536870912 carry the state between them. The first press, made while the flag is clear, reads the
 * key program, keeps its level number, sets the flag, shows the level text as the display header
 * and starts a journal memo with a header detail. While the flag is set, only FC_ORDERENTRY or
 * FC_OK closes the correction: a total is run through FinTotal, the displayed items are merged and
 * booked into the retoure sales table and the detail calculation, the journal is ended and a
 * receipt is printed. The calculation and output hooks this key must provide return empty values
 * or null.
 */
package de.gartemex.android.cashreg.main.key;

import android.content.ContentValues;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.CalcDetailDB;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.journal.TSE_QRCodeDB;
import de.gartemex.android.cashreg.database.sales.OrderEntrySalesDB;
import de.gartemex.android.cashreg.database.sales.RetoureEntrySalesDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.OrderCharDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.WormAPI;
import de.gartemex.android.cashreg.main.ClerkLocation;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.FuncKeyTable;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.key.pgm.OrderEntryKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

public class ShopCorrectKey extends OrderEntryKeyPGM implements FuncKey {
	/**
	 * Level number taken from the key program on the opening press; it is read again on the
	 * closing press for the order-entry rows and the printed header, and being static it keeps its
	 * value whichever instance handles each press.
	 */
	static private int RetFileID=0;

	@Override
	public void SetFuncCode(int FuncCode) {

	}

	/**
	 * Startet die Korrekturbuchung bzw. schließt sie mit der Abschlusstaste ab
	 */
	
	@Override
	public int ExecuteKey(KeyButton ClickedKey) {
		
		// While the flag is set, any key other than FC_ORDERENTRY or FC_OK returns 0 without doing
		// anything, so the correction stays open.
		if (RegStatus.getInstance().IsStatus(536870912))
		{
			if ((ClickedKey.GetFunctionCode()==FuncCode.FC_ORDERENTRY)||(ClickedKey.GetFunctionCode()==FuncCode.FC_OK))
			{
				KeyButton TotalKey = new KeyButton(MainActivity.getMainContext());
				// The subtotal is added into TLAmount first, so the total key carries the subtotal
				// as price and the new total as amount; for example TL 0.00 and ST 12.50 give a
				// price of 12.50 and an amount of 12.50.
				CurrentReg.GlobalIndex.TLAmount.Add(CurrentReg.GlobalIndex.STAmount);
				TotalKey.SetPrice(CurrentReg.GlobalIndex.STAmount);
				TotalKey.SetAmount(CurrentReg.GlobalIndex.TLAmount);
				FinTotal Total = new FinTotal();
				Total.ExecuteKey(TotalKey);
				SaveShopCorrection();
				// The flag is cleared only after saving and printing, so both still run while the
				// correction status is set.
				RegStatus.getInstance().ResetStatus(536870912);
			}
		return 0;			
		}
		else
		{
			// ReadPGM must come before GetLevelNo, which reads the level from the loaded program.
			ReadPGM(ClickedKey.GetFuncPGM());
			RetFileID = GetLevelNo();
			EBCD CheckNo = new EBCD();
			EIndexReg MyIndex = CurrentReg.getInstance().GetCurrentIndex();
			// MakeIndex receives an empty EBCD and the current index object, and that index object
			// is then used for the journal memo.
			CurrentReg.getInstance().MakeIndex(CheckNo, MyIndex);
			
			// Setting the flag here sends the next key press into the closing branch above.
			RegStatus.getInstance().SetStatus(536870912);
			MainActivity.MainDisp.ClearMainDisplay();
			MainActivity.MainDisp.ClearDisplayHeadArea();
			MainActivity.MainDisp.DisplayHeadArea(new OrderCharDB().GetCharDataDirect(RetFileID).trim());
			// The memo opened here is ended in SaveShopCorrection through EndJMemo on
			// CurrentReg.GlobalIndex.
			JMemo.getInstance().StartJMemo(MyIndex);
			
			EDetailReg ShopDtl = new EDetailReg();
			// The header detail gets the level text as its name and the shop-correction status,
			// and it is the first entry written to the memo.
			ShopDtl.CreateFromKey(ClickedKey,213);
			ShopDtl.ItemName = new OrderCharDB().GetCharDataDirect(RetFileID).trim();
			ShopDtl.Status.SetShopCorItemSTS();
			JMemo.getInstance().SaveJMemoData(MyIndex, ShopDtl);
			// The opening press returns ERR_SHOPCORRECTION to the caller, not 0.
			return ErrorNo.ERR_SHOPCORRECTION;
		}
	}
	
	
	/**
	 * Speichert alle Verkäufe der Korrektur in der Detaildatenbank
	 */
	
	private void SaveShopCorrection() {
	List<EDetailReg> AllData = MainActivity.MainDisp.GetDetailData(); // Holt die Daten aus der Anzeige
	List<ContentValues> AddContentData = new ArrayList<ContentValues>();
	RetoureEntrySalesDB ItemCorrectDB = new RetoureEntrySalesDB();

	// Identical items are merged before booking; an empty result returns at once, so no TSE
	// finish, journal end, booking or print takes place.
	AllData = PrintLibrary.getInstance().ConsolidateDisplay(AllData); // Fasst identische Artikel zusammen
	if (AllData.isEmpty()) return;
	CurrentReg.GlobalIndex.ClearTaxAmount();
	// The TSE transaction is finished only when UseTSESpec is true, and it receives the merged
	// list.
	if (DevDefine.UseTSESpec()) WormAPI.getInstance().FinnishTSEOthersTransaction(CurrentReg.GlobalIndex,AllData);
	for(EDetailReg ItemData:AllData)
	{
		// Only item detail types are booked; other details are skipped here but are still passed
		// to the print loop.
		if (DTLTYPE.IsItemDtlType(ItemData.DtlType))
		{
			// Buche im Space auf
			OrderEntrySalesDB.OrderEntryData OrderData = new OrderEntrySalesDB.OrderEntryData();
			// Each item becomes one order-entry row; rows are only collected here and are written
			// together by the bulk insert after the journal and detail calculation.
			OrderData.Level = RetFileID;
			OrderData.RandomCode = ItemData.RndCode;
			OrderData.ItemText = ItemData.ItemName;
			OrderData.Quantity.SetEBCD(ItemData.Quantity);
			AddContentData.add(ItemCorrectDB.getContentData(OrderData));
			
			// Nun muss auch im Detail gebucht werden
			EDetailReg ItemDtl = new EDetailReg();
			// The copy keeps the item's identity and quantity, but its amount, price and status
			// are cleared and only the FIN calculation status is set before it goes to the detail
			// database.
			ItemDtl.CopySrcDetail(ItemData);
			ItemDtl.Amount.Clear();
			ItemDtl.Price.Clear();
			ItemDtl.Status.Clear();
			ItemDtl.Status.SetFINCalcSTS();
			new CalcDetailDB().SaveDetailData(ItemDtl);
		}
	}

	// The order is: end the journal, run the detail FIN calculation, bulk-insert the rows, then
	// print.
	JMemo.getInstance().EndJMemo(CurrentReg.GlobalIndex); // Jmemo beenden
	CalDetailFile.getInstance().StartDtlFinCalculation(CurrentReg.GlobalIndex); // Sofort im Detail buchen
	ItemCorrectDB.DoBulkInsert(AddContentData); // Buche nun die Daten
	PrintShopCorrection(AllData); // Drucke es aus	
	} 
	
	
	
	/**
	 * Builds every receipt line under one job number, writes the lines to the print buffer and
	 * then queues that job for the clerk's current receipt printer.
	 */
	private void PrintShopCorrection(List<EDetailReg> AllData)
	{
		PrinterDB CurPrinter = new PrinterDB();
		PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
		PrinterTypeData = CurPrinter.GetPrinterByName(ClerkLocation.getInstance().GetCurReceiptPrinter(),PrinterTypeData);
		
		// A DBRecNo of 0 means no printer with that name was found, and then nothing is printed.
		if (PrinterTypeData.DBRecNo==0) return; // Kein Drucker vorhanden
		
		int PrinterID = PrintQueue.GetNextJobNo();
		RctMessage RctMesg = new RctMessage();
		List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();
		EIndexReg MyIndex = CurrentReg.getInstance().GetCurrentIndex();
		
		PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);
		
		// Logo Drucken
		PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.GUESTRCTLOGO),PrinterTypeData.PrinterType));

		// Zeilenvorschub
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, false));
		
		// Kopfzeile
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(new OrderCharDB().GetCharDataDirect(RetFileID).trim(), false, true,0,true),false,false));
		
		// Nun die Position drucken
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(),false,false));
		
		for (EDetailReg ItemData:AllData)
		{
			// A line is printed only when its DtlType has a key table entry with DoPostPrint set
			// and the key class yields an instance; the text comes from that key's WriteReceipt.
			FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(ItemData.DtlType);
			FuncKey PostPrintItem;
			if (DtlKey!=null)
			{
				PostPrintItem=FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
				if ((PostPrintItem!=null)&&(DtlKey.DoPostPrint))
				{
					OutString PrintString = new OutString();
					PrintString.SetOutStringBuffer(PostPrintItem.WriteReceipt(ItemData,PrinterTypeData.PrinterType),GeneralSysPGM.getInstance().IsPrintInBigLetter());
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintString,false,false));					
				}
			}
		}
		
		
		
		// Zeilenvorschub
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, false));
		
		// Nun das Datum und der Kassierer Drucken
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateDateLine(MyIndex), false, false));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateClerkLine(MyIndex), false, false));
		
		// Nun wird die Unterschrift gedruckt
		if (GeneralSysPGM.getInstance().IsTSEConnected())
		{
			LogCat.LogInfo("StartPostPrintJob " + MyIndex.CheckID);
			// TSE record 2 is read when signatures are printed as a QR code, otherwise record 3;
			// its EndSignatur goes into the QR code for the check ID.
			int SerialNoRec = 3;

			if (GeneralSysPGM.getInstance().PrintSignatureAsQRCode())
				SerialNoRec = 2;
			TSE_QRCodeDB.SignaturData SerialData = new TSE_QRCodeDB().GetTSEDataRec(SerialNoRec);			
			// The last argument passes the index's training-clerk flag with the signature line.
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.PrintQRCodeFromTSE(MyIndex.CheckID, SerialData.EndSignatur),false,MyIndex.IsTrainingClerk));
		}
		
		// Nun alles in Druckpuffer
		new PrintBuffer().PutDetailData(PrintDetail);
		
		// Nun Drucker anstoßen
		PrintQueue.AddJob(PrinterID, ClerkLocation.getInstance().GetCurReceiptPrinter(), false, 0,false,null);
		
	}
	
	

	

	/**
	 * ReCalcAmount returns a new EBCD, while most of the remaining hooks return null or an empty
	 * result.
	 */
	@Override
	public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
		return new EBCD();
	}

	@Override
	public EBCD CalcDiscount(EDetailReg DtlData,
			List<CalDetailFile.CalcDetail> DiscDetail) {
		return null;
	}

	@Override
	public EBCD CalculateIndex(EDetailReg DetailData, EIndexReg IndexData,
			CalFileContext.CalContext Context) {
		return null;
	}

	@Override
	public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
	}

	@Override
	public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
	}

	/**
	 * Returns an empty OutString, and WriteJournal reuses it, so details routed to this key add no
	 * text.
	 */
	@Override
	public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
		OutString WriteString = new OutString();
		
		return WriteString;
	}

	@Override
	public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
		return WriteReceipt(DtlData, PrinterType);
	}

	@Override
	public OutString DisplayWrite(EDetailReg DtlData) {
		OutString WriteString = new OutString();

		return WriteString;
	}

	@Override
	public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {

		return null;
	}

	@Override
	public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) {

		return null;
	}

	@Override
	public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID,PrintFMT PrintFormat,EIndexReg MyIndex) {
		List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();
		
		
		return FuncPrintData;
	}
	

	
}
