/*
 * Builds and records the change-due line of a sale. ExecuteKey creates a CHANGE_TYPE detail priced
 * from the key and uses register status flags 65536 and 131072 to choose a currency path, a path
 * with refund and Swiss-rounding handling, or a plain path. Each path shows the amount on the
 * keypad entry area, the customer display and the Pax internal display. The detail is then added
 * to the main display and the info display and saved to the journal memo. The marks set here
 * (ChangeCE or FinCE) later decide how WriteReceipt and DisplayWrite format the line and what
 * CalculateFile posts. The currency path reads static state left by CurrencyKey: LastPGMLink,
 * CurrencyChg, LinkFuncCode and LinkRndCode.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.CurrencyDB;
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
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

public class FinChange implements FuncKey
{
	
  
// Key Handling
	public void  SetFuncCode(int FuncCode)
 {
	 return;
 }


  public int ExecuteKey(KeyButton ClickedKey)
 {
  SpecialChar  CharPGM = new SpecialChar();
  RegView  ChangeView = new RegView(MainActivity.getMainContext(),true);
  // CurData starts empty, so its Sign can still be passed to UpdateChange when no currency lookup
  // takes place.
  CurrencyDB.CurrencyData  CurData = new de.gartemex.android.cashreg.database.system.CurrencyDB.CurrencyData();
  String  ChangeString = CharPGM.GetChangeString();

  ChangeView.DetailItem.DtlType = DTLTYPE.CHANGE_TYPE;
  ChangeView.DetailItem.Price.SetEBCD(ClickedKey.GetPrice());
  ChangeView.DetailItem.ItemName = ChangeString;
  ChangeView.setText(ChangeString);

  // LinkRndCode carries the currency name from CurrencyKey; WriteReceipt and DisplayWrite later
  // look the currency up again by this name.
  ChangeView.DetailItem.LinkRndCode = CurrencyKey.LastPGMLink;
  ChangeView.DetailItem.FunctionCode = ClickedKey.GetFunctionCode(); 
  
  if ( RegStatus.getInstance().IsStatus(65536) )
  {
   // Currency mode --> Change CE in the used currency
   if ( RegStatus.getInstance().IsStatus(131072) )
   {
    // The key's price is replaced by the change that CurrencyKey computed in the foreign currency.
    ChangeView.DetailItem.Price.SetEBCD(CurrencyKey.CurrencyChg);

    CurData = new CurrencyDB().GetCurrencyByName(ChangeView.DetailItem.LinkRndCode);
    if ( CurData.COIN.IsZero() == false )
    {
      // With the decimal count set to 0, the coin value is read as a whole number from digit 1 up
      // to its integer-digit count, and that number is the unit passed to Do_CoinRounding; a zero
      // COIN skips rounding.
      CurData.COIN.SetDpCt(0);
      int  CoinValue = CurData.COIN.GetDigitData(1,CurData.COIN.GetIntDigit() );
      ChangeView.DetailItem.Price.SetEBCD(new RoundLibrary().Do_CoinRounding(ChangeView.DetailItem.Price,CoinValue));
    }


    // Show Changed Amount for Customer and Cashier
    MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringCEAmtForKeyPad(ChangeString,ChangeView.DetailItem.Price,CurData.Sign));
    new CustomerDisplay().WriteCE(ChangeString,ChangeView.DetailItem.Price,CurData.Sign);

    // These fields record the detail as an FC_CURRENCY entry with CurrencyKey's links and no
    // quantity, and CalculateFile later works from them.
    ChangeView.DetailItem.LinkFuncCode = CurrencyKey.LinkFuncCode;
    ChangeView.DetailItem.LinkRndCode = CurrencyKey.LastPGMLink;
    ChangeView.DetailItem.FunctionCode = FuncCode.FC_CURRENCY;
    ChangeView.DetailItem.RndCode = CurrencyKey.LinkRndCode;
    ChangeView.DetailItem.Quantity.Clear();

    ChangeView.SetDispData(MakeFMT.getInstance().CurrencyCharAmount(ChangeString, ChangeView.DetailItem.Price, CurData.Sign, false));
    
    // The ChangeCE mark is what WriteReceipt, DisplayWrite and CalculateFile test to choose
    // currency handling.
    ChangeView.DetailItem.Status.SetChangeCESTS();																				
   
    // Pax Internal Display for CE
    new PaxInternalDisplay().WriteCE(ClickedKey.GetKeyString(),ChangeView.DetailItem.Price,CurData.Sign,CurrentReg.getInstance().GetCurrentIndex());
	
   }
   else
   {
	// The FinCE mark makes CalculateFile post the negated price to the drawer.
	ChangeView.DetailItem.Status.SetFinCESTS();   

	// A key status of 2 also marks the detail as a refund.
	if( ClickedKey.GetStatus() == 2 ) ChangeView.DetailItem.Status.SetRefundSTS();
	
    // Swiss rounding replaces the Price object with the rounded key price, which overrides the
    // value set from the key earlier.
    if( GeneralSysPGM.getInstance().IsPriceSwissRounding() ) 
     ChangeView.DetailItem.Price =  new RoundLibrary().DoSwissRounding(ClickedKey.GetPrice()) ;   	

	ChangeView.SetDispData(MakeFMT.getInstance().CharAmount(ChangeString, ChangeView.DetailItem.Price, false));
    MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringAmtForKeyPad(ChangeString,ChangeView.DetailItem.Price));
    new CustomerDisplay().Write(ChangeString,ChangeView.DetailItem.Price);

    new PaxInternalDisplay().Write(ChangeString,ChangeView.DetailItem.Price,CurrentReg.getInstance().GetCurrentIndex());
   }	// end if( RegStatus.getInstance().IsStatus(131072) )
  }
  else
  {
   // The format depends on the integer-digit count of the detail's Amount: above 10 the CharAmount
   // layout is used, otherwise CharDBLAmount.
   if( ChangeView.DetailItem.Amount.GetIntDigit() > 10 )
    ChangeView.SetDispData(MakeFMT.getInstance().CharAmount(ChangeString, ClickedKey.GetPrice(), false));
   else
    ChangeView.SetDispData(MakeFMT.getInstance().CharDBLAmount(ChangeString, ClickedKey.GetPrice()));

   MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringAmtForKeyPad(ChangeString,ClickedKey.GetPrice()));
   new CustomerDisplay().Write(ChangeString,ClickedKey.GetPrice());

   new PaxInternalDisplay().Write(ChangeString,ClickedKey.GetPrice(),CurrentReg.getInstance().GetCurrentIndex());
  }	// end if( RegStatus.getInstance().IsStatus(65536) )

   // finish handling of change screen
  MainActivity.MainDisp.AddMainDisplay(ChangeView);
  // InfoDisplay
  MainActivity.InfoDisp.UpdateChange(ChangeView.DetailItem.Price,CurData.Sign);

  // The detail is saved under CurrentReg.GlobalIndex after all edits, so the journal memo matches
  // what was displayed.
  JMemo.getInstance().SaveJMemoData(CurrentReg.GlobalIndex, ChangeView.DetailItem);

  return 0;
 }	// end ExecuteKey(KeyButton ClickedKey)

  public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context)
 {
  return null;
 }
 
// Event Handling
	public void  WriteDisplay(EDetailReg DtlData,boolean IsOldDtl)
 {
    return;
 }	// end WriteDisplay

	public OutString WriteJournal(EDetailReg DtlData,String PrinterType)
 {
	 return WriteReceipt(DtlData, PrinterType); 
 }	// end WriteJournal
  
  public OutString WriteOrder(EDetailReg DtlData,String PrinterType)
 {
    return null;
 }	// end WriteOrder
	
  public OutString WriteReceipt(EDetailReg DtlData,String PrinterType)
 {
	   OutString PrintString = new OutString();
	   //	Currency Support
	   if( DtlData.Status.IsChangeCESTS() ) 
	   {
		 // Currency change lines are printed with the sign of the currency named in LinkRndCode.
		 CurrencyDB.CurrencyData  CurData = new de.gartemex.android.cashreg.database.system.CurrencyDB().GetCurrencyByName(DtlData.LinkRndCode); // Get Currency info data 
		 PrintString = new PrintFMT(PrinterType).CurrencyCharAmount(DtlData.ItemName, DtlData.Price, CurData.Sign, false);
	   } 
	   else
	   {

	    // On non-slip printers outside validation, the line is a dash line followed by the
	    // DBLCharDBLAmount layout, printed in big letters if the system program asks for it. A
	    // slip printer or a running validation gets a single CharAmount line with the trimmed
	    // name.
	    if( !PrinterType.equals(MainActivity.getMainContext().getString(R.string.SLIPPRINTER)) && ValidationKey.isValidation == false )
	    {
	      PrintString.SetStringBuffer(new PrintFMT(PrinterType).PrintDashLine()); 
	     
	      PrintString.SetOutStringBuffer(new PrintFMT(PrinterType).DBLCharDBLAmount(DtlData.ItemName, DtlData.Price,GeneralSysPGM.getInstance().IsPrintInBigLetter(), false));
	    } else PrintString.SetOutStringBuffer(new PrintFMT(PrinterType).CharAmount(DtlData.ItemName.trim(), DtlData.Price)); 

	   }
    return PrintString;
 }	//  end PrintReceipt
	
	
	public void CalculateFile(EDetailReg DtlData, EIndexReg Index)
 {
  	// Only this local context gets CalReverse and is passed on, so a voided detail posts reversed
  	// amounts.
  	CalFileContext.CalContext FinContext = CalFileContext.getInstance().GetCopyOfContext();

  	if( DtlData.Status.IsVoidSTS() ) FinContext.CalReverse =  true;
  	LogCat.LogDebug("Status + " +  RegStatus.getInstance().IsStatus(4) + " " +  RegStatus.getInstance().IsStatus(8) );

  	if( DtlData.Status.IsChangeCESTS() ) 
  	{
  		// The detail is changed in place: the price is negated (3.00 becomes -3.00) and copied to
  		// Amount, and the item name becomes the currency name. LinkFuncCode is set to 1 only after
  		// CalFreeCEAmount and before CalCurrencyFile, so only the second call sees it. A second
  		// call on the same detail would flip the sign back.
  		DtlData.Price.ChangeSign();
  		DtlData.Amount.SetEBCD(DtlData.Price);
  		DtlData.ItemName = DtlData.LinkRndCode;
  		CalFileData.getInstance().CalFreeCEAmount(DtlData, FinContext);
  		DtlData.LinkFuncCode = 1;
  		DtlData.Quantity.Clear();
  		CalFileData.getInstance().CalCurrencyFile(DtlData, FinContext);
  	} 
  	else if(DtlData.Status.IsFinCESTS() || DtlData.FunctionCode != FuncCode.FC_CASH )
  	{
  		DtlData.Price.ChangeSign();
  		if(DtlData.Status.IsChangeCESTS()==false)
  			CalFileData.getInstance().CalFinDrawer(1,1,DtlData.Price,FinContext);
  	}
 }	// end CalculateFile
	
	public OutString  DisplayWrite(EDetailReg DtlData)
 {
	OutString PrintString = new OutString();
	//	Currency Support
	if( DtlData.Status.IsChangeCESTS() ) 
	{
		// This mirrors WriteReceipt: currency change lines use the currency sign, all others a
		// plain amount.
		CurrencyDB.CurrencyData  CurData = new de.gartemex.android.cashreg.database.system.CurrencyDB().GetCurrencyByName(DtlData.LinkRndCode); // Get Currency info data 
		PrintString.SetOutStringBuffer(MakeFMT.getInstance().CurrencyCharAmount(DtlData.ItemName, DtlData.Price, CurData.Sign, false));
	}
	else   PrintString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(DtlData.ItemName, DtlData.Price,false));
    return PrintString;
 }	//  end DisplayWrite

	
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc)
   {
    return new de.gartemex.android.cashreg.library.EBCD();
   }	// end ReCalcAmount
  
  public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail)
{
   return null;
} // end CalcDiscount(EDetailReg DtlData, List<CalcDetail> Detail)

public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail)
   {
   return null;
   }
	
	public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex)
 {
  List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();

  return FuncPrintData;
 }	// end GetFuncPGMReportData
	
}	// end class FinChange
