/*
 * Handles the refund function key, which starts refund registration either for the entries that
 * follow or, when the key is programmed to finalize, for the whole transaction. ExecuteKey checks
 * the keypad and the clerk's compulsory-number settings, fills the shared RefoundDetail from the
 * key and sets register status 4, which RedPriceKey.ChangeRedPriceStatus reads to negate reduced
 * items. In finalize mode it also sets the registration status, switches to mode 12, sets status 8
 * and can flag an empty sale's index as a refund. A void-reason selection, when programmed,
 * replaces the status setup with a reason list. The other FuncKey methods do no booking or
 * printing, apart from the programming report.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.VoidReasonDB;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.Pax.PaxInternalDisplay;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.FileListDisplay;
import de.gartemex.android.cashreg.main.key.pgm.RefoundKeyPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;

import java.util.ArrayList;
import java.util.List;

public class RefoundKey extends RefoundKeyPGM implements FuncKey
{
 	/**
 	 * Detail record filled from the key on each accepted press and kept statically for use outside
 	 * this class.
 	 */
 	static public EDetailReg RefoundDetail = new EDetailReg();
 	/**
 	 * Reset to false whenever a refund is started; this class only ever clears it.
 	 */
 	static public boolean IsPrinted = false;
 	/**
 	 * The sign-area and order-print flags are refreshed only when a finalizing refund is started.
 	 */
 	static public boolean DoPrintSignArea = false;
 	static public boolean DontDoOrderPrint = false;
 	/**
 	 * Copied from the key's programming on every press that reaches the void-reason check.
 	 */
 	static public boolean DontUseAutoCheck = false;
	
	@Override
	public void SetFuncCode( int FuncCode )	{ }
	
	@Override
	public int ExecuteKey( KeyButton ClickedKey )
		{
		// The key takes no numeric entry, so anything keyed first is rejected.
		if( !MainActivity.KeyPad.GetEntry().IsZero() )
			return( ErrorNo.ERR_ENTRY_NOTALLOWED );
			
		ReadPGM( ClickedKey.GetFuncPGM() );
		
		// Because && binds tighter than ||, the refund proceeds when the clerk has none of the
		// three compulsory numbers, or whenever the key finalizes, regardless of those settings.
		if( !(CurrentClerk.getInstance().IsReverenceNoCompulsory()) && !(CurrentClerk.getInstance().IsCustNoCompulsory()) && !(CurrentClerk.getInstance().IsHouseCompulsory()) || IsRefoundFinalize() )
			{
			// refound
			RefoundDetail.FunctionCode = ClickedKey.GetFunctionCode();
			RefoundDetail.ItemName = ClickedKey.GetKeyString();
			RefoundDetail.DtlType = DTLTYPE.REFOUND_TYPE;
			RefoundDetail.RndCode = ClickedKey.GetFuncRecordNo();
			RefoundDetail.KeyTextColor = new ColorAdapter(MainActivity.getMainContext()).GetColor( GetWinColor() );
			RefoundDetail.PGM.SetEBCD( ClickedKey.GetFuncPGM( ) );
			
			// A finalizing refund is refused only when the register is past REGSTART and lines are
			// already on the display; RefoundDetail has already been filled by this point.
			if( IsRefoundFinalize() && RegMode.GetRegStatus() != RegMode.REGSTART && MainActivity.MainDisp.GetDetailData().size() != 0 )
				return( ErrorNo.ERR_WRONGKEY );
		
			DontUseAutoCheck = DontUseAutoCheck(  );
		
			// With void-reason selection, the refund reason list is opened and ERR_CANCEL_SELECT
			// is returned, so no display, status or finalize step runs in this call.
			if( DoSelectVoidReason() )
				{
				FileListDisplay Display = new FileListDisplay();
				Display.CreateVoidReasonListDisp( 625, VoidReasonDB.RefoundReason );
				return( ErrorNo.ERR_CANCEL_SELECT );
				}
			else
				{
				MainActivity.KeyPad.DisplayEntryArea( MakeFMT.getInstance().StringForKeyPad( ClickedKey.GetKeyString() ) );
				CustomerDisplay CustDisplay = new CustomerDisplay( );
				CustDisplay.Write( ClickedKey.GetKeyString() );
				PaxInternalDisplay PAXDisp = new PaxInternalDisplay( );
				PAXDisp.Write( ClickedKey.GetKeyString(), CurrentReg.getInstance().GetCurrentIndex() );
				// Status 4 marks refund registration, and IsPrinted is reset for it.
				RegStatus.getInstance().SetStatus( 4 );
				IsPrinted = false;
			
				if( IsRefoundFinalize() )
					{
					// If the registration status cannot be set, the error recorded in ErrorNo is
					// returned, and mode 12 and status 8 are not set.
					if (!RegMode.SetRegistrationStatus( ))
						return( ErrorNo.getInstance().GetError() );

					DontDoOrderPrint = DoNotPrintOrder();
					DoPrintSignArea = DoPrintSignArea();

					RegMode.SetCurrentMode( 12 );
					MainActivity.InfoDisp.UpdateMode();
					// Status 8 replaces the status 4 set just above.
					RegStatus.getInstance().SetStatus( 8 );
					
					// Only an empty sale gets its index flagged as a refund; when lines are
					// already present, which the REGSTART case allows, the index is left as it is.
					if (MainActivity.MainDisp.GetDetailData().isEmpty() )
						CurrentReg.getInstance().GetCurrentIndex().Status.SetRefundSTS();
					}
		
				}
			}
		else
			{
			// reference, customer or house number must be entered first
			return( ErrorNo.ERR_WRONGKEY );
			}
		
		return( -1 );
		}

	@Override
	public EBCD			CalculateIndex( EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context ) { return( null ); }
	@Override
	public void			WriteDisplay( EDetailReg DtlData, boolean IsOldDtl ) { }
	@Override
	public OutString	WriteOrder( EDetailReg DtlData, String PrinterType )
						{
						return( null );
						}
	@Override
	public OutString	WriteReceipt( EDetailReg DtlData, String PrinterType ) { return( null ); }
	@Override
	public OutString	WriteJournal( EDetailReg DtlData, String PrinterType ) { return WriteReceipt( DtlData,PrinterType ); }
	@Override
	public void			CalculateFile( EDetailReg DtlData, EIndexReg Index ) { }
	@Override
	public OutString	DisplayWrite( EDetailReg DtlData ) 
						{
						return null;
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
	 * Report lines: the preset price with its currency sign if it is nonzero, and the
	 * permanent-status line if the key finalizes. The list is empty when neither applies.
	 */
	@Override
	public List<PrintBufferDB.PrintData> GetFuncPGMReportData( FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex )
						{
						List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<>();
						
						ReadPGM( FuncData.ItemPGM );
						
						if( !FuncData.Price.IsZero() )
							{
							// Three-character buffer handed to GetCurrencySign to receive the
							// currency sign.
							char[] Sign = new char[3];
				    		FuncPrintData.addAll( PrintLibrary.getInstance().Put2PrintData( PrinterID, PrintFormat.PrintPGMString( SysMsg.GetPGMText( SysMsg.PGM_ITEMPRICE ),
			    													FuncData.Price.toFormatedAmountString( new SpecialChar().GetCurrencySign(Sign)) ), 
															true, MyIndex.IsTrainingClerk ) );
							}
			
						if( IsRefoundFinalize() )
							{
				    		FuncPrintData.addAll( PrintLibrary.getInstance().Put2PrintData( PrinterID, PrintFormat.PrintPGMString( SysMsg.GetPGMText( SysMsg.PGM_PERMANENTSTS ), true ), 
			    					    							true, MyIndex.IsTrainingClerk ) );
							}
							
						return FuncPrintData;
						}
}
