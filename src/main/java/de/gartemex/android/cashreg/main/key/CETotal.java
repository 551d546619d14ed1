/*
 * Converts the amount on the key into a currency looked up by the key's text. It multiplies by the
 * currency rate, rounds per the currency's PGM bit and coin value, and restores the sign. The
 * result becomes a TOTAL_CE_TYPE detail that ExecuteKey shows on the main display through
 * WriteDisplay and then saves to the journal memo. Display, receipt and journal output all print
 * the detail amount with its currency sign at two decimals. The calculation and discount hooks
 * return null or empty values.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.CurrencyDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.RoundLibrary;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;

import java.util.ArrayList;
import java.util.List;

public class CETotal implements FuncKey {

	
	@Override
	public void SetFuncCode(int FuncCode) {
		
	}
	
	@Override
	public OutString DisplayWrite(EDetailReg DtlData) {
		OutString PrintString = new OutString();
		
		// SetDpCt changes the caller's detail amount itself, not a copy, to two decimals before
		// formatting.
		DtlData.Amount.SetDpCt(2);
		PrintString.SetOutStringBuffer(MakeFMT.getInstance().CurrencyCharAmount("", DtlData.Amount,DtlData.LinkRndCode, true));
		
		return PrintString;
	}

	@Override
	public EBCD ReCalcAmount(EDetailReg Detail, int KindOfReCalc){
		return new EBCD();
	}

	@Override
	public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat,EIndexReg MyIndex){
		return new ArrayList<PrintBufferDB.PrintData>();    
	}
	
	@Override
	public int ExecuteKey(KeyButton ClickedKey) {
		// Works on a copy of the key amount, so the key's own value keeps its sign and scale.
		EBCD				CurrencyST = new EBCD(ClickedKey.GetAmount());
		EBCD				Rate = new EBCD();
		
		RegView	 			CEView	 	= new RegView(MainActivity.getMainContext(),false);
		CurrencyDB.CurrencyData		CurData		= new CurrencyDB.CurrencyData();
				
		CurData =  new CurrencyDB().GetCurrencyByName(ClickedKey.GetKeyString().trim());
		// If no currency matches the trimmed key text (DBRecNo <= 0), the key returns 0 without
		// creating any detail.
		if (CurData.DBRecNo <= 0) return 0;

		if (ClickedKey.GetAmount().IsMinus()) CurrencyST.ChangeSign();
		
		// The rate is read with five decimal places and the amount with the register's amount
		// decimals before multiplying.
		Rate.SetEBCD(CurData.Rate);
		Rate.SetDpCt(5);
		
		CurrencyST.SetDpCt(EBCD.GetAmtDpCt());
		CurrencyST.Mul(Rate);

		CurData.COIN.SetDpCt(0);
		// The coin step is read as a plain integer from all integer digits of COIN once its
		// decimals are set to 0.
		int CoinValue = CurData.COIN.GetDigitData(1,CurData.COIN.GetIntDigit());

		// If PGM bit 1 is set, one digit is dropped. Rounding up to the coin step then happens
		// only if the new lowest digit is non-zero and a coin is defined.
		if (CurData.PGM.GetBitData(1, 1)) {
			CurrencyST.ShiftRigth(1);
			if ((CurrencyST.GetDigitData(1, 1) != 0) && !CurData.COIN.IsZero()) CurrencyST.SetEBCD(new RoundLibrary().Do_CoinUpRounding(CurrencyST,CoinValue));
		} else {
			// Adding 5 before dropping one digit rounds half up: a dropped 5–9 carries into the
			// kept digits, a 0–4 does not. Coin rounding follows if a coin is defined.
			CurrencyST.Add(5);
			CurrencyST.ShiftRigth(1);
			if (!CurData.COIN.IsZero()) CurrencyST.SetEBCD(new RoundLibrary().Do_CoinRounding(CurrencyST,CoinValue));
		}
		
		// When amounts have no decimals, four more digits are dropped.
		if (EBCD.GetAmtDpCt() == 0) CurrencyST.ShiftRigth(4);
		if (ClickedKey.GetAmount().IsMinus()) CurrencyST.ChangeSign();

		CEView.DetailItem.DtlType 		= DTLTYPE.TOTAL_CE_TYPE; 
		CEView.DetailItem.Rate.SetEBCD(Rate);
		CEView.DetailItem.Amount.SetEBCD(CurrencyST);
		CEView.DetailItem.ItemName 		= CurData.ItemText;
		CEView.DetailItem.LinkRndCode	= CurData.Sign.trim();
		
		// The stored detail is fixed at two decimals for amount and price, whatever the register's
		// amount decimals are.
		CEView.DetailItem.Amount.SetDpCt(2);
		CEView.DetailItem.Price.SetDpCt(2);

		// The detail is displayed first and then saved to the journal memo under the current
		// global index.
		WriteDisplay(CEView.DetailItem,false);
		JMemo.getInstance().SaveJMemoData(CurrentReg.GlobalIndex, CEView.DetailItem);
		return 0;
	}


	@Override
	public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext CalBase) {
		return null;		
	}

	@Override
	public void CalculateFile(EDetailReg Detail, EIndexReg Index) {}

	@Override
	public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
		RegView ItemView		= new RegView(MainActivity.getMainContext(),false);
		OutString PrintString 	= new OutString();

		DtlData.CopyDetail(ItemView.DetailItem);
		
		// As in DisplayWrite, the caller's amount is reset to two decimals, and the new view is
		// added to the main display with this formatted line.
		DtlData.Amount.SetDpCt(2);
		PrintString.SetOutStringBuffer(MakeFMT.getInstance().CurrencyCharAmount("", DtlData.Amount,DtlData.LinkRndCode, true));
		
		ItemView.SetDispData(PrintString);
		MainActivity.MainDisp.AddMainDisplay(ItemView);
	}
	
	@Override
	public OutString WriteReceipt(EDetailReg DtlData, String Printer) {
		OutString PrintString = new OutString();
		PrintFMT	WriteFMT = new PrintFMT(Printer);
		
		DtlData.Amount.SetDpCt(2);
		PrintString.SetOutStringBuffer(WriteFMT.CurrencyCharAmount("", DtlData.Amount,DtlData.LinkRndCode, true));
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

}
