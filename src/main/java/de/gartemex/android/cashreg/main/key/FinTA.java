/*
 * Records a tax line entered from a tax key. ExecuteKey copies the key's amount, quantity (kept as
 * Entry), price, name and program number into a detail and stores the tax rate looked up by that
 * program. It adds the detail as an end item or as a visible display line, then saves it to the
 * journal memo. WriteReceipt prints the line according to system print flags, while DisplayWrite
 * and WriteJournal leave out details marked don't-print. CalculateFile maps the detail type to a
 * pair of record numbers and posts Price to one and Entry to the other.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.TaxCalc;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

import java.util.ArrayList;
import java.util.List;

public class FinTA implements FuncKey
{


// Key Handling
	public void  SetFuncCode(int FuncCode)
 {
	 return;
 }

	
	public int ExecuteKey(KeyButton ClickedKey)
 {
  RegView  TaxView = new RegView(MainActivity.getMainContext());
  
  // The key's function code becomes DtlType, which CalculateFile switches on to pick the records
  // to post.
  TaxView.DetailItem.DtlType = ClickedKey.GetFunctionCode();
  TaxView.DetailItem.Amount.SetEBCD(ClickedKey.GetAmount());
  TaxView.DetailItem.Entry.SetEBCD(ClickedKey.GetQuantity());
  TaxView.DetailItem.Price.SetEBCD(ClickedKey.GetPrice());
  TaxView.DetailItem.ItemName = ClickedKey.GetKeyString();
  TaxView.DetailItem.PGM.SetEBCD(ClickedKey.GetFuncPGM());
  
  // The program number stored on the detail selects the tax data, and its RATE is kept on the
  // detail.
  TaxCalc.TaxData CurTaxData  = new TaxCalc().GetTaxData(TaxView.DetailItem.PGM.GetInt());
  TaxView.DetailItem.Rate.SetEBCD(CurTaxData.RATE);
  
  // if No Tax On Screen or no tax amount then add it only as end item
  if( GeneralSysPGM.getInstance().IsNoTaxOnScreen() || TaxView.DetailItem.Price.IsZero() )
  {
	   // End items are not given display text here, so no screen line is built for them.
	   MainActivity.MainDisp.AddEndItem(TaxView.DetailItem);
  }	else
  {
     TaxView.SetDispData(MakeFMT.getInstance().CharAmount(TaxView.DetailItem.ItemName, TaxView.DetailItem.Price, false));
     MainActivity.MainDisp.AddMainDisplay(TaxView);
  }	// end if( GeneralSysPGM.getInstance().IsNoTaxOnScreen() || TaxView.DetailItem.Price.IsZero() )
	
  // Both paths save the detail, so a tax line hidden from the screen is still kept in the journal
  // memo.
  JMemo.getInstance().SaveJMemoData(CurrentReg.GlobalIndex, TaxView.DetailItem);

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
 }
	public OutString  DisplayWrite(EDetailReg DtlData)
 {
  OutString PrintString = new OutString();
  
  // display only when not marked as don't print
  if(DtlData.Status.IsDontPrintSTS()==false)
  {
  PrintString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(DtlData.ItemName, DtlData.Price, false));
  }
  return PrintString;
 }
	
	public OutString WriteOrder(EDetailReg DtlData,String PrinterType)
 {
  return null;
 }
	public OutString  WriteReceipt(EDetailReg DtlData,String PrinterType)
 {
  OutString PrintString = new OutString();
  PrintFMT  PrtFMT = new PrintFMT(PrinterType);
  
  // The one-line layout takes precedence; when neither flag is set, the returned OutString is
  // empty rather than null.
  if( GeneralSysPGM.getInstance().IsRctPrintTAXOneLine() )
  {
   PrintString.SetStringBuffer( PrtFMT.PrintTaxLine(DtlData.ItemName.trim(), DtlData.Amount,DtlData.Price, DtlData.Entry));
  } else
  {
   if(GeneralSysPGM.getInstance().IsRctPrintTAN())
    PrintString.SetOutStringBuffer(  PrtFMT.CharAmount(DtlData.ItemName,DtlData.Price));
  }
  return PrintString;
 }	// end WriteReceipt

	
	public OutString WriteJournal(EDetailReg DtlData,String PrinterType)
 {
  // print only when not marked as don't print
  if(DtlData.Status.IsDontPrintSTS()==true)
  {
   // Don't-print details return null, unlike the empty OutString that WriteReceipt gives when no
   // flag asks for printing.
   return null;
  }
  return WriteReceipt(DtlData, PrinterType);
  }
 


	
	public void CalculateFile(EDetailReg DtlData, EIndexReg Index)
 {
  // Both record numbers stay 0 when DtlType matches no case below, and both posts then go to
  // record 0.
  int CalTaRecNo = 0;
  int CalTaxRecNo = 0;

  CalFileContext.CalContext FinContext = CalFileContext.getInstance().GetCopyOfContext();
  // The clerk number is set only on this local context, together with CalReverse for voided
  // details.
  FinContext.ClerkNo.SetEBCD(Index.CurrentClerkNo);
  
  if( DtlData.Status.IsVoidSTS() ) FinContext.CalReverse =  true;
   
	// Map tax detail type to its data file records
	switch(DtlData.DtlType)
	{
	// In each pair the Price record is two above the Entry record, and each next type moves both
	// up by 3; e.g. DtlType 15 posts Price to record 46 and Entry to record 44.
	case 11:
	{
		CalTaRecNo = 40;
		CalTaxRecNo = 38;
		break;
	}
	case 13:
	{
		CalTaRecNo = 43;
		CalTaxRecNo = 41;
		break;
	}
	case 15:
	{
		CalTaRecNo = 46;
		CalTaxRecNo = 44;
		break;
	}
	case 17:
	{
		CalTaRecNo = 49;
		CalTaxRecNo = 47;
		break;
	}
	case 19:
	{
		CalTaRecNo = 52;
		CalTaxRecNo = 50;
		break;
	}
	case 21:
	{
		CalTaRecNo = 55;
		CalTaxRecNo = 53;
		break;
	}
	}	// end switch
  // Price goes to the first record of the pair and Entry, which holds the key's quantity, to the
  // second.
  CalFileData.getInstance().CalFinTax(CalTaRecNo,DtlData.Price,FinContext);
  CalFileData.getInstance().CalFinTax(CalTaxRecNo,DtlData.Entry,FinContext);
  return ;
 } // end CalculateFile

  
    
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
} // end CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail)
	
	

	public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex)
 {
  // Tax keys add no lines to the function program report, so the list is returned empty.
  List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();

  return FuncPrintData;
 }	// end GetFuncPGMReportData
	
	
}	// end class FinTA
