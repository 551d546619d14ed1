/*
 * Handles the reduced-price function key, which lowers the unit price of a sales item either after
 * the fact or in advance. When an item is touched on the main display, ExecuteKey replaces its
 * price at once. It journals a hidden copy of the original, a REDPRICE_TYPE record and the updated
 * item, then books the new values into the current index and books the old snapshot back out in
 * reverse. Without a touched item, the keyed price is kept in the static NewPrice and status 2 is
 * set, and ChangeRedPriceStatus later applies that price to an item detail passed to it. The
 * remaining FuncKey methods supply the display text, the totals booking and the programming report
 * for the REDPRICE_TYPE record.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.Pax.PaxInternalDisplay;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncKeyTable;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.MainDisplay;
import de.gartemex.android.cashreg.main.key.pgm.RedPriceKeyPGM;

import java.util.ArrayList;
import java.util.List;

public class RedPriceKey extends RedPriceKeyPGM implements FuncKey
{
	/**
	 * Function and record codes of the last pressed key, copied into every item reduced by it;
	 * they are set at the start of each press, even when the press then fails a check.
	 */
	public static int LinkFuncCode = 0;
 	public static String LinkRndCode = new String();
	/**
	 * Price keyed without a selected item; it is kept across calls until ChangeRedPriceStatus uses
	 * it and is overwritten by the next such press.
	 */
	private static EBCD NewPrice = new EBCD();
	/**
	 * Print-price-change setting of the last pressed key, refreshed on every press.
	 */
	public static boolean IsPrintPriceChg = false;

	@Override
	public void SetFuncCode( int FuncCode )	{ }
	
	@Override
	public int ExecuteKey( KeyButton ClickedKey )
		{
		ReadPGM( ClickedKey.GetFuncPGM() );
		LinkFuncCode = ClickedKey.GetFunctionCode();
		LinkRndCode = ClickedKey.GetFuncRecordNo();
		IsPrintPriceChg = IsPrintPriceChange();
			
		// A touched item means the reduction applies to a line already entered, which is only
		// allowed when the key is programmed for it.
		if( MainActivity.MainDisp.IsCursorDisplayed() )
			{
			if( !IsInAdvanced() ) return( ErrorNo.ERR_NO_REDPRICE_FUNCTION );
			if( MainActivity.KeyPad.GetEntry().IsZero() ) return( ErrorNo.ERR_ENTRY_ZERO );

			RegView ItemView = MainActivity.MainDisp.GetTouchDetail();
			// CalcView receives an unmodified copy of the item before it is changed, so its old
			// values can later be booked out of the index in reverse.
			RegView CalcView = new RegView(MainActivity.getMainContext());
			CalFileContext.CalContext CalcContext = CalFileContext.getInstance().GetCurrentContext();
			EBCD RedPrice = new EBCD(MainActivity.KeyPad.GetEntry());
			EDetailReg RepCalcDtl = new EDetailReg();

			if( ItemView == null ) return( ErrorNo.ERR_NO_SELECTED_ITEM );
			if( ItemView.DetailItem.Status.IsRedPriceSTS() )
				return( ErrorNo.ERR_ADDITIONAL_REDPRICE );
			ItemView.DetailItem.CopyDetail( CalcView.DetailItem );

			// Gives the entered price the decimal count used for amounts before it is compared
			// with the item price.
			RedPrice.SetDpCt( EBCD.GetAmtDpCt() );

			if( !DTLTYPE.IsMainDtlType( ItemView.DetailItem.DtlType ) ) return( ErrorNo.ERR_NO_SELECTED_ITEM );
			// The reduced price may equal the current unit price but not exceed it; a negative
			// compare result means the item price is the lower one.
			if( (ItemView.DetailItem.Price.GetCompareResult( RedPrice )) < 0 ) return( ErrorNo.ERR_NO_REDPRICE_HIGH );
			if( ItemView.DetailItem.Status.IsDiscountSTS() ) return( ErrorNo.ERR_REDPRICE_DISCOUNT );
			if( ItemView.DetailItem.Status.IsHouseBonSTS() ) return( ErrorNo.ERR_ADDITIONAL_HOUSEBON );
			if( ItemView.DetailItem.Status.IsLaterPriceItem() ) return( ErrorNo.ERR_REDPRICE_DISCOUNT );
			// Journals a copy of the original line flagged as a red-price change and not to be
			// printed, before any field of the item is overwritten.
			RepCalcDtl.CopySrcDetail( ItemView.DetailItem );
			RepCalcDtl.Status.SetRedPriceChangeSTS();
			RepCalcDtl.Status.SetDontPrintSTS();
			JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), RepCalcDtl);

			// Discount is the per-unit difference times the quantity: price 10.00, reduced price
			// 8.00 and quantity 3 give a discount of 2.00 x 3 = 6.00 and an amount of 8.00 x 3 =
			// 24.00. For refund items the reduced price is added instead of subtracted.
			EBCD Discount = new EBCD( ItemView.DetailItem.Price );
			EBCD Amount = new EBCD( );
		
			if( ItemView.DetailItem.Status.IsRefundSTS() ) Discount.Add( RedPrice );
			else Discount.Sub( RedPrice );
			Amount.SetEBCD( RedPrice );
			Amount.Mul( ItemView.DetailItem.Quantity );
			Discount.Mul( ItemView.DetailItem.Quantity );
			
			// Separate REDPRICE_TYPE record carrying the key's codes and name, the new unit price,
			// the new amount and the discount; it is journaled between the hidden original copy
			// and the updated item.
			EDetailReg RedPriceDtl = new EDetailReg();
			RedPriceDtl.DtlType = DTLTYPE.REDPRICE_TYPE;
			RedPriceDtl.FunctionCode = ClickedKey.GetFunctionCode();
			RedPriceDtl.RndCode = ClickedKey.GetFuncRecordNo();
			RedPriceDtl.ItemName = ClickedKey.GetKeyString();
			RedPriceDtl.Amount.SetEBCD( Amount );
			RedPriceDtl.Price.SetEBCD( RedPrice );
			RedPriceDtl.Discount.SetEBCD( Discount );
			JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), RedPriceDtl);
					
			// Rate keeps the previous amount of the line (30.00 in the example above) before
			// Amount is replaced.
			ItemView.DetailItem.Rate.SetEBCD( ItemView.DetailItem.Amount );
			ItemView.DetailItem.Amount.SetEBCD( Amount );
			ItemView.DetailItem.Price.SetEBCD( RedPrice );
			ItemView.DetailItem.Discount.SetEBCD( Discount );
			ItemView.DetailItem.Status.SetRedPriceSTS();
			ItemView.DetailItem.LinkFuncCode = LinkFuncCode;
			ItemView.DetailItem.LinkRndCode = LinkRndCode;
			// Takes the current position counter and then advances it, so the changed line gets a
			// new position in the sale.
			ItemView.DetailItem.BonPos = CurrentReg.getInstance().GetCurrentIndex().BonPosCt++;
				
			// On refund lines only amount and price are negated; the discount keeps the sign it
			// got from the addition above.
			if( ItemView.DetailItem.Status.IsRefundSTS() )
				{
				ItemView.DetailItem.Amount.ChangeSign(); 
				ItemView.DetailItem.Price.ChangeSign(); 
				}
			if( ItemView.IsOldDtl ) 
				ItemView.DetailItem.Status.SetOldDtlSTS();
				
			JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), ItemView.DetailItem);

			if (this.GetWinColor() > 0)
				ItemView.DetailItem.KeyTextColor = new ColorAdapter(MainActivity.getMainContext()).GetColor( this.GetWinColor() );
						
			// The handler for the item's own detail type rebuilds its display text and books it
			// twice. It first books the new values forward, then books the CalcView snapshot with
			// CalReverse set, so the index ends up with the old totals removed and the new ones
			// added. CalReverse is cleared again so later calculations with the shared context run
			// forward.
			FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction( ItemView.DetailItem.DtlType );
			if( DtlKey != null )
				{
				FuncKey ScreenItem = FuncKeyTable.getInstance().GetFuncInstance( DtlKey.KeyClass );
				if( ScreenItem != null )
					{
					ItemView.SetDispData( ScreenItem.DisplayWrite( ItemView.DetailItem ) );
					ScreenItem.CalculateIndex(ItemView.DetailItem, CurrentReg.getInstance().GetCurrentIndex(), CalcContext);
					CalcContext.CalReverse = true;
					ScreenItem.CalculateIndex(CalcView.DetailItem, CurrentReg.getInstance().GetCurrentIndex(), CalcContext);
					CalcContext.CalReverse = false;
					}
				}
			// Refreshes the line, drops the touch selection and clears the keypad so the next
			// entry starts fresh.
			MainDisplay.UpdateMainDisplay( ItemView, ItemView.DetailItem.KeyTextColor );
			MainActivity.MainDisp.ClearTouchedItem();
			MainActivity.KeyPad.ClearAutoTenkeyData( true );
			}
		else
			{
			// In-advance entry: the keyed value must be nonzero and typed without a decimal point;
			// the amount decimal count is given to it only when ChangeRedPriceStatus applies it.
			if( MainActivity.KeyPad.GetEntry().IsZero() ) 
				return( ErrorNo.ERR_ENTRY_ZERO );
			if( MainActivity.KeyPad.GetEntry().GetDpCt() > 0 ) 
				return( ErrorNo.ERR_WRONG_DOT_PLU );

			NewPrice.SetEBCD( MainActivity.KeyPad.GetEntry() );
			// Status 2 marks a pending reduced price, and the value is echoed on the keypad, the
			// customer display and the internal terminal display.
			RegStatus.getInstance().SetStatus( 2 );
			MainActivity.KeyPad.DisplayEntryArea( MakeFMT.getInstance().StringAmtForKeyPad(ClickedKey.GetKeyString(), NewPrice) );
			CustomerDisplay CustDisplay = new CustomerDisplay( );
			CustDisplay.Write( ClickedKey.GetKeyString(), NewPrice );
			PaxInternalDisplay PAXDisp = new PaxInternalDisplay( );
			PAXDisp.Write( ClickedKey.GetKeyString(), NewPrice, CurrentReg.getInstance().GetCurrentIndex() );
			}

		return( 0 );
		}
		
	/**
	 * Applies the pending NewPrice to an item detail and returns the same object, while detail
	 * types other than items pass through unchanged. If the item price is below NewPrice, the
	 * error is set and the item comes back untouched, so the caller has to check the error state.
	 */
	public EDetailReg ChangeRedPriceStatus( EDetailReg DetailItem )
		{
		if( DTLTYPE.IsItemDtlType( DetailItem.DtlType ) )
			{
			if( (DetailItem.Price.GetCompareResult( NewPrice )) < 0 )
				{
				ErrorNo.getInstance().SetError( ErrorNo.ERR_NO_REDPRICE_HIGH );
				return DetailItem;
				}
				
			if (this.GetWinColor() > 0)
				DetailItem.KeyTextColor = new ColorAdapter(MainActivity.getMainContext()).GetColor( this.GetWinColor() );
				
			DetailItem.LinkFuncCode = LinkFuncCode;
			DetailItem.LinkRndCode = LinkRndCode;
			DetailItem.Status.SetRedPriceSTS();
			// This is the same calculation as the touched-item path: the discount is the per-unit
			// difference times the quantity, and Rate keeps the old amount.
			EBCD Discount = new EBCD( DetailItem.Price );
			EBCD Amount = new EBCD( );
			EBCD OldAmount = new EBCD( DetailItem.Amount );
			
			NewPrice.SetDpCt(EBCD.GetAmtDpCt());
			Discount.Sub(NewPrice);
			
			Amount.SetEBCD( NewPrice );
			Amount.Mul( DetailItem.Quantity );
			Discount.Mul( DetailItem.Quantity );
			DetailItem.Amount.SetEBCD( Amount );
			DetailItem.Price.SetEBCD( NewPrice );
			DetailItem.Discount.SetEBCD( Discount );
			DetailItem.Rate.SetEBCD( OldAmount );
			
			// refund registration: negate the values
			if (RegStatus.getInstance().IsStatus(4))
				{
				// Status 4 is the one RefoundKey sets when a refund is started. Unlike the
				// touched-item path, all four values are negated here, and the line itself is
				// flagged as a refund.
				DetailItem.Amount.ChangeSign(); 
				DetailItem.Price.ChangeSign(); 
				DetailItem.Discount.ChangeSign();
				DetailItem.Rate.ChangeSign(); 
		 		DetailItem.Status.SetRefundSTS();
				}
			}

		return( DetailItem );
		}

	@Override
	public EBCD			CalculateIndex( EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context ) { return( null ); }
	@Override
	public void			WriteDisplay( EDetailReg DtlData, boolean IsOldDtl ) { }
	@Override
	public OutString	WriteOrder( EDetailReg DtlData, String PrinterType ) { return( null ); }
	@Override
	public OutString	WriteReceipt( EDetailReg DtlData, String PrinterType ) { return( null ); }
	/**
	 * Journal output is whatever the receipt gives, which for this key is null.
	 */
	@Override
	public OutString	WriteJournal( EDetailReg DtlData, String PrinterType ) { return WriteReceipt( DtlData,PrinterType ); }
	/**
	 * Books the REDPRICE_TYPE record into the totals: the record goes through CalFreeAmount, then
	 * its Discount goes into fixed total 18 with count 1 and into grand total 5.
	 */
	@Override
	public void			CalculateFile( EDetailReg DtlData, EIndexReg Index ) 
			 			{ 
			 			CalFileData.getInstance().CalFreeAmount( DtlData, CalFileContext.getInstance().GetCurrentContext() );
			 			CalFileData.getInstance().CalFixAmount( 18, DtlData.Discount, 1, CalFileContext.getInstance().GetCurrentContext() );
						CalFileData.getInstance().GrandTotal( 5, DtlData.Discount, CalFileContext.getInstance().GetCurrentContext( ) );
			 			}
	/**
	 * The display text is the key name stored in ItemName.
	 */
	@Override
	public OutString	DisplayWrite( EDetailReg DtlData ) 
						{
						OutString PrintString = new OutString();
						PrintString.SetOutStringBuffer( MakeFMT.getInstance().Char( DtlData.ItemName, false, false, 0, false ) );
						return PrintString;
						}
	@Override
	public EBCD			ReCalcAmount( EDetailReg DtlData, int KindOfReCalc )
						{
						EBCD Amount = new EBCD( );
						return( Amount );
						}

	@Override
	public EBCD			CalcDiscount( EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail ) { return( null ); }
	@Override
	public EBCD			CalcDiscountDetail( EDetailReg DtlData, List<EDetailReg> Detail ) { return( null ); }
	/**
	 * Report lines for this key's programming: the in-advance setting prints as two lines and
	 * price-change printing as one. Settings that are off add nothing, so the list can be empty.
	 */
	@Override
	public List<PrintBufferDB.PrintData> GetFuncPGMReportData( FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex )
						{
						List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<>();
						
						ReadPGM( FuncData.ItemPGM );
						
						if( IsInAdvanced() )
							{
				    		FuncPrintData.addAll( PrintLibrary.getInstance().Put2PrintData( PrinterID, PrintFormat.PrintPGMString( SysMsg.GetPGMText( SysMsg.PGM_REDP_INADVANCE ), " " ), 
				    					    							true, MyIndex.IsTrainingClerk ) );
				    		FuncPrintData.addAll( PrintLibrary.getInstance().Put2PrintData( PrinterID, PrintFormat.PrintPGMString( SysMsg.GetPGMText( SysMsg.PGM_INADVANCE_SEC ), true ), 
								    							true, MyIndex.IsTrainingClerk ) );
							}
						if( IsPrintPriceChange() )
							{
				    		FuncPrintData.addAll( PrintLibrary.getInstance().Put2PrintData( PrinterID, PrintFormat.PrintPGMString( SysMsg.GetPGMText( SysMsg.PGM_PRINT_PRICECHANGE ), true ), 
				    					    							true, MyIndex.IsTrainingClerk ) );
							}
							
						return FuncPrintData;
						}
}
