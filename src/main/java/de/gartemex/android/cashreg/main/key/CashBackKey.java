/*
 * Records a cash-back amount typed on the keypad as a detail line of the current registration,
 * after checking it against a limit read from a financial record. ExecuteKey validates the entry,
 * builds the detail, shows it on the operator and customer displays, adds it to the subtotal
 * through CalculateIndex and saves it in the journal memo. The Write methods render the same line
 * for display, receipt and journal, and CalculateFile posts it to the totals. GetCashAmount sums
 * the cash-back lines currently on the main display.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.Pax.PaxInternalDisplay;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.RoundLibrary;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;

import java.util.ArrayList;
import java.util.List;

public class CashBackKey implements FuncKey 
{
	public static EBCD CashBackAmount=new EBCD();
	public CashBackKey()
	{
	}
	@Override
	public void SetFuncCode(int FuncCode)
	{
	}
	/***********************************************/
	/** Normal Selection during Activation of Key **/
	/***********************************************/
	@Override
	public int ExecuteKey(KeyButton ClickedKey) 
	{
		// With no keypad entry and a link set, the key only opens its function area and returns
		// -1; otherwise the amount must already have been typed.
		if (CreateFunctionArea(ClickedKey.GetLinkString(), ClickedKey.GetKeyString(), ClickedKey.GetFuncRecordNo()) == -1)
			return -1; // activate Cash Back Function Key
		EDetailReg   CashBackDtl = new EDetailReg();
		if (MainActivity.KeyPad.GetEntry().IsZero())
		{
			return ErrorNo.ERR_ENTRY_ZERO;
		}
		// Only whole amounts are accepted; an entry with any decimal digit is rejected.
		if (MainActivity.KeyPad.GetEntry().GetDecimalDigit() > 0)
			return ErrorNo.ERR_WRONG_DOT_PLU;
		if (!RegMode.SetRegistrationStatus())  // Check Status from CurrentRegistration with Status and Set Status
		{
			return ErrorNo.getInstance().GetError();
		}
		// MoveEntry takes the value off the keypad, so every later step works on this copy.
		EBCD Entry = new EBCD(MainActivity.KeyPad.MoveEntry());
		if (GeneralSysPGM.getInstance().IsPriceSwissRounding())
			Entry.SetEBCD(new RoundLibrary().DoSwissRounding(Entry));
		// The limit comes from financial record 3. An entry above it is refused, and so is any
		// entry when the limit is negative: with a limit of 50, an entry of 60 fails and 50
		// passes.
		EBCD MaxAmount = new EBCD(new FinancialDB().GetFinRecByRecNo(3).Amount);
		if (Entry.GetCompareResult(MaxAmount) > 0 || MaxAmount.IsMinus())
		{
			return ErrorNo.ERR_ENTRY_GREAT;
		}
		CashBackDtl.Amount.SetEBCD(Entry);
		CashBackDtl.Price.SetEBCD(Entry);
		CashBackDtl.ItemName = ClickedKey.GetKeyString();
		CashBackDtl.RndCode  = ClickedKey.GetFuncRecordNo();
		CashBackDtl.FunctionCode = ClickedKey.GetFunctionCode();
		CashBackDtl.DtlType  = DTLTYPE.CASH_BACK_TYPE;
		// Under registration status 4 the line is stored with negated amount, entry and price and
		// marked as a refund, so it lowers the subtotal instead of raising it.
		if (RegStatus.getInstance().IsStatus(4))
		{
			CashBackDtl.Amount.ChangeSign();
			CashBackDtl.Entry.ChangeSign();
			CashBackDtl.Price.ChangeSign();
			CashBackDtl.Status.SetRefundSTS();
		}
		MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringAmtForKeyPad(CashBackDtl.ItemName, CashBackDtl.Amount));
		new CustomerDisplay().Write(ClickedKey.GetKeyString(), CashBackDtl.Amount);    // Update Customer Display
		WriteDisplay(CashBackDtl, false);
		// The subtotal is updated before the internal display is written, so that display gets the
		// index with this amount already added.
		CalculateIndex(CashBackDtl, CurrentReg.getInstance().GetCurrentIndex(), CalFileContext.getInstance().GetCurrentContext());
		new PaxInternalDisplay().Write(ClickedKey.GetKeyString(), CashBackDtl.Amount, CurrentReg.getInstance().GetCurrentIndex());
		JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), CashBackDtl);// Memo in Journal File
		return 0;
	}
	/***************************************/
	/** Saldo der Transaction generieren   */
	/***************************************/
	/**
	 * Adds the detail amount to the subtotal of the index
	 */	
	@Override
	public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) 
	{
		// Returns the index's own subtotal object, not a copy. For example, a subtotal of 30.00
		// and a cash-back of 20.00 leave 50.00 on the info display.
		EBCD IndexAMT = new EBCD(Detail.Amount);
		Index.STAmount.Add(IndexAMT);
		MainActivity.InfoDisp.UpdateBalance(Index.STAmount);
		return Index.STAmount;
	}

	/***********************************************/
	/** Einträge auf Bildschirmanzeige darstellen **/
	/** Bei jedem Aufruf einen Eintrag durchführen**/
	/***********************************************/
	/**
	 * Activation of Key and display on UI Refresh
	 */
	@Override
	public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) 
	{  
		RegView  ItemView = new RegView(MainActivity.getMainContext(), true);
		OutString WriteString = new OutString();
		DtlData.CopyDetail(ItemView.DetailItem);
		ItemView.IsOldDtl = IsOldDtl;
		// Refund lines take the refund key's text color when one is set, and get a refund caption
		// above the name and amount.
		if (DtlData.Status.IsRefundSTS())
		{
			if (RefoundKey.RefoundDetail.KeyTextColor != 0 && DtlData.Status.IsRefundSTS())
				ItemView.DetailItem.KeyTextColor = RefoundKey.RefoundDetail.KeyTextColor;
			WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(new SpecialChar().GetRefoundString(), true, true, 0, false));	
		}
		WriteString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(ItemView.DetailItem.ItemName, ItemView.DetailItem.Amount, false));	
		ItemView.SetDispData(WriteString); 
		MainActivity.MainDisp.AddMainDisplay(ItemView); 
	}
	@Override
	public OutString WriteOrder(EDetailReg DtlData, String PrinterType) 
	{
		return null;
	}
	@Override
	public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) 
	{
		PrintFMT  WriteFMT = new PrintFMT(PrinterType);
		OutString PrintString = new OutString();
		// Refund lines print the refund caption on its own line before the name and amount.
		if (DtlData.Status.IsRefundSTS())
		{
			PrintString.SetOutStringBuffer(WriteFMT.Char(new SpecialChar().GetRefoundString(), true, true, 0, true));
		}
		PrintString.SetOutStringBuffer(WriteFMT.CharAmount(DtlData.ItemName,DtlData.Amount));
		return PrintString;
	}
	@Override
	public OutString WriteJournal(EDetailReg DtlData, String PrinterType) 
	{
		return WriteReceipt(DtlData, PrinterType);
	}
	@Override
	public void CalculateFile(EDetailReg DtlData, EIndexReg Index) 
	{
		// A copy of the context is used so that setting CalReverse for a cancelled line leaves the
		// shared context unchanged.
		CalFileContext.CalContext NBCalContext=CalFileContext.getInstance().GetCopyOfContext();
		NBCalContext.CalReverse  = DtlData.Status.IsCancelSTS();
		// The quantity is set to one and shifted left by four; a negative amount without refund
		// status makes it negative.
		DtlData.Quantity.SetInt(1);
		DtlData.Quantity.ShiftLeft(4);
		if (DtlData.Amount.IsMinus() && !DtlData.Status.IsRefundSTS())
			DtlData.Quantity.ChangeSign(); // Negative Bestellung satz hat apch negative Menge 
		// Reopened lines that are not voided go to the drawer and fixed-amount postings with a
		// cleared quantity, so no count is added; all other lines are posted as free quantity and
		// amount.
		if (DtlData.Status.IsReOpenSTS() && ! DtlData.Status.IsVoidSTS())
		{
			CalFileData.getInstance().CalFinDrawer(1, -1, DtlData.Amount, NBCalContext);
			DtlData.Quantity.Clear();   //No Counter
			CalFileData.getInstance().CalFixAmount(2, DtlData.Amount, DtlData.Quantity, NBCalContext);
		}
		else
			CalFileData.getInstance().CalFreeQtyAmount(DtlData,  NBCalContext);
	}
	
	@Override
	public OutString DisplayWrite(EDetailReg DtlData) 
	{
		OutString WriteString = new OutString();
		WriteString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(DtlData.ItemName, DtlData.Amount, false));	
		return WriteString; 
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
	public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID,
			PrintFMT PrintFormat, EIndexReg MyIndex) 
	{
		return new ArrayList<PrintBufferDB.PrintData>();
	}
	@Override
	public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) 
	{
		return null;
	}
	/***********************************************/
	/** Special Functions for this Key             */
	/***********************************************/
	public int CreateFunctionArea(String Link, String KeyName, String RndCode) 
	{
		// Returns 0 so that ExecuteKey continues when an amount is already typed or the key has no
		// link; otherwise it opens the function area and returns -1.
		if (!MainActivity.KeyPad.GetEntry().IsZero())
			return 0;                          // Entry Key Pad after Function Key first
		if (Link.trim().length() == 0)
			return 0;
		MainActivity.FuncDisp.CreateFunctionArea(Link, KeyName, RndCode);
		return -1;
	}
	/**
	 * Refund lines carry negative amounts and so offset the others: lines of 20.00 and -5.00 give
	 * 15.00.
	 */
	public EBCD GetCashAmount()
	{
		EBCD CashAmount = new EBCD();
		List<EDetailReg> AllDetail = new ArrayList<EDetailReg>();
		AllDetail.addAll(MainActivity.MainDisp.GetDetailData());
		for (EDetailReg CashBackItem : AllDetail)
		{
			if (CashBackItem.DtlType == DTLTYPE.CASH_BACK_TYPE)
				CashAmount.Add(CashBackItem.Amount);
		}
		return CashAmount;
	}
}
