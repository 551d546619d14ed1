/*
 * Handles the cancel function key of the register: it voids either the items entered so far on the
 * open check or the whole check, including details already stored for it. ExecuteKey is the single
 * entry point. If a void reason is configured, it first stores a copy of the key in a static field
 * and shows a reason list. For a manual cancel it opens a text popup. The chosen or typed reason
 * comes back through ExecuteKey as an FC_SEL_CANCEL key, which rebuilds the cancel detail from the
 * stored copy. The remaining overrides format the cancel line for display, receipt and journal,
 * and post it to the financial files.
 */
package de.gartemex.android.cashreg.main.key;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.database.buffer.CalcDetailDB;
import de.gartemex.android.cashreg.database.buffer.CalcDiscountDB;
import de.gartemex.android.cashreg.database.buffer.LostDetailDB;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.coupon.CouponSalesDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.VoidReasonDB;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.Pax.PaxInternalDisplay;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.WormAPI;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.StockControl;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.EditView;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.FuncKeyTable;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.FileListDisplay;
import de.gartemex.android.cashreg.main.gui.MainDisplay;
import de.gartemex.android.cashreg.main.key.pgm.CancelKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.print.Order;
import de.gartemex.android.cashreg.print.Receipt;
import de.gartemex.android.cashreg.sepcheck.SepFinalize;

import java.util.ArrayList;
import java.util.List;

public class CancelKey extends CancelKeyPGM implements FuncKey
{
	/**
	 * Shared between CancelOldRegistration, which fills it when an Austrian LoxBox is connected,
	 * and CancelCompleteRegistration, which passes it to the post receipt in that same
	 * configuration.
	 */
	static  EIndexReg  BoxIndex = new EIndexReg();
	
	/**
	 * Set false while the void reason list is shown and true once a reason has been applied
	 * through the FC_SEL_CANCEL path.
	 */
	public static boolean 	IsCancelReasonSelected = false;
	/**
	 * Copy of the cancel key pressed before the reason list opened; the FC_SEL_CANCEL path reads
	 * its program, record number and text, so that path depends on an earlier call having stored
	 * it.
	 */
	private static KeyButton PendingCancelKey;
	
    /**
     * Root of the manual text popup; it is added to the main layout when the popup opens and
     * removed when the text is taken.
     */
    RelativeLayout BackGroundView;
	private EditView AddTextInput;
    /**
     * Maximum number of characters for a manual cancel text, used both as the width in ems and as
     * the length filter.
     */
    private final int AddTextLen = 30;
	
    
	public CancelKey()
	{
	}

	@Override
	public void
    SetFuncCode(int FuncCode)
	{
	}
	
	
	@Override
	public int
	ExecuteKey(KeyButton ClickedKey)
	{
        // A cancel key takes no numeric entry, so any value already typed on the keypad makes the
        // key fail.
        if (!MainActivity.KeyPad.GetEntry().IsZero())	return(ErrorNo.ERR_FUNCTION_NOENTRY);
        if (RegStatus.getInstance().IsStatus(1073741824))   return(ErrorNo.ERR_WRONGMODE);

		// Loads the key's program first so DoSelectVoidReason reflects this key's settings.
		ReadPGM(ClickedKey.GetFuncPGM());
		
		// remember the cancel key and let the user select a void reason first
		if (ClickedKey.GetFunctionCode() != FuncCode.FC_SEL_CANCEL && DoSelectVoidReason()) 
		{
			PendingCancelKey = new KeyButton(MainActivity.getMainContext());
			PendingCancelKey.SetFunctionCode(ClickedKey.GetFunctionCode());
			PendingCancelKey.SetFuncRecordNo(ClickedKey.GetFuncRecordNo());
			PendingCancelKey.SetKeyString(ClickedKey.GetKeyString());
			PendingCancelKey.SetFuncPGM  (ClickedKey.GetFuncPGM());
			new FileListDisplay().CreateVoidReasonListDisp(626, VoidReasonDB.CancelReason);
			IsCancelReasonSelected = false;
			return(ErrorNo.ERR_CANCEL_SELECT);
		}
		// Opens the text popup and returns 0 at once; the typed text comes back later through
		// ExecuteManualText as an FC_SEL_CANCEL key.
		if (ClickedKey.GetFunctionCode() == FuncCode.FC_MANUAL_CANCEL)
		{
			CreateAddTextEntryArea();
			AddTextInput.requestFocus();
			return(0);
		}

		EDetailReg CancelDtl = new EDetailReg();
		// In reason mode the clicked key only carries the reason text. Program, record number and
		// name come from the stored key, the reason goes into DepartmenLink, and the clicked key's
		// text is replaced so displays show the cancel name rather than the reason.
		if (ClickedKey.GetFunctionCode() == FuncCode.FC_SEL_CANCEL)
		{
			ReadPGM(PendingCancelKey.GetFuncPGM());
			CancelDtl.RndCode = PendingCancelKey.GetFuncRecordNo();
			CancelDtl.FunctionCode = FuncCode.FC_CANCEL;
			CancelDtl.ItemName = PendingCancelKey.GetKeyString();
			CancelDtl.DtlType = DTLTYPE.CANCEL_TYPE;
			CancelDtl.PGM.SetEBCD(PendingCancelKey.GetFuncPGM());
			IsCancelReasonSelected = true;
			CancelDtl.DepartmenLink = ClickedKey.GetKeyString();
			ClickedKey.SetKeyString(CancelDtl.ItemName);
		}
		else
		{
			ReadPGM(ClickedKey.GetFuncPGM());
			CancelDtl.RndCode = ClickedKey.GetFuncRecordNo();
			CancelDtl.FunctionCode = FuncCode.FC_CANCEL;
			CancelDtl.ItemName = ClickedKey.GetKeyString();
			CancelDtl.DtlType = DTLTYPE.CANCEL_TYPE;
			CancelDtl.PGM.SetEBCD(ClickedKey.GetFuncPGM());
		}
		
		// Shows the cancel name on the keypad entry area, the customer display and the Pax
		// internal display before the registration is voided.
		MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringForKeyPad(ClickedKey.GetKeyString()));
	    new CustomerDisplay().Write(ClickedKey.GetKeyString());
	    new PaxInternalDisplay().Write(ClickedKey.GetKeyString(), CurrentReg.getInstance().GetCurrentIndex());

		// A clerk without the complete-cancel right can only void the current entries. With that
		// right, the key program decides whether the whole check is voided.
		if (!CurrentClerk.getInstance().IsCompleteCancel()) return(CancelCurrentRegistration(CancelDtl));
	    else
	    {
	    	if (IsCompleteCancel()) return(CancelCompleteRegistration(CancelDtl));
	    	else return(CancelCurrentRegistration (CancelDtl));
	    }
	}

	/*********************************************
	 * CancelCompleteRegistration
	 * Complete Check is canceled, old (lost) detail data
	 * and new registration data of the check
	******************************************************/
	
	private int
	CancelCompleteRegistration(EDetailReg CancelDtl)
	{
		// Voids the whole check. Stored (lost) details are reversed, new entries are dropped, and
		// receipts, tax, journal, financial files and TSE are all closed out.
		EIndexReg 	MyIndex = CurrentReg.getInstance().GetCurrentIndex();
		// With no new entries, only stored details can be voided, so the cancel amount is the
		// check total. With new entries, the subtotal is added. For example, a TLAmount of 12.50
		// plus an STAmount of 3.00 gives a cancel price of 15.50.
		if (MainActivity.MainDisp.GetNewRegViewData().isEmpty())
		{
			if (!MainActivity.MainDisp.HasOldDetailData())	return(ErrorNo.ERR_NO_CANCEL_ITEM);
			CancelOldRegistration (MyIndex);
			CancelDtl.Price.SetEBCD (MyIndex.TLAmount);
			CancelDtl.Status.SetOldDtlSTS();
			WriteDisplay (CancelDtl, false);
			JMemo.getInstance().SaveJMemoData(MyIndex, CancelDtl);
		}
		else
		{
			// New entries but nothing stored: falls back to a plain current-registration cancel.
			if (!MainActivity.MainDisp.HasOldDetailData())	return(CancelCurrentRegistration(CancelDtl));
			CancelOldRegistration (MyIndex);
			CancelDtl.Price.SetEBCD (MyIndex.TLAmount);
			CancelDtl.Price.Add     (MyIndex.STAmount);
			CancelDtl.Status.SetOldDtlSTS();
			WriteDisplay (CancelDtl, false);
			JMemo.getInstance().SaveJMemoData(MyIndex, CancelDtl);

			MyIndex.Status.SetCancelSTS();
		}

		// The receipt detail list combines the items collected through GetAddItems with the new
		// detail data of the check.
		List<EDetailReg>  Detail = new ArrayList<EDetailReg>();
		Detail.addAll(MainActivity.MainDisp.GetAddItems());
		Detail.addAll(MainActivity.MainDisp.GetNewDetailData(false));
		
		// A cancel order print is produced only when CancelOldRegistration queued order-print
		// items as void items.
		if (MainActivity.MainDisp.GetVoidItemCounter() > 0) Order.getInstance().CreateCancelOrderPrint(MyIndex, MainActivity.MainDisp.GetVoidDetailData());
		if (GeneralSysPGM.getInstance().IsLoxBoxConnected()  && GeneralSysPGM.getInstance().IsAustrianLoxBox()) Receipt.getInstance().CreatePostReceipt(BoxIndex, Detail, true, true);
		else Receipt.getInstance().CreateCancelPostReceipt(MyIndex, Detail, true, DoPrintSignArea());
		// Removes the check's index before tax creation and the end of the journal memo, which
		// both still work on MyIndex.
		CurrentReg.getInstance().PurgeIndex(MyIndex.CheckNo);

		SepFinalize.getInstance().CreateTax(MyIndex, false);

		JMemo.getInstance().EndJMemo(MyIndex);
		RegMode.ClearRegistrationStatus();
		TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_CANCEL);
		MainActivity.MainDisp.ClearDisplayHeadArea();
		MainDisplay.StartFinDelayDispClear();
		ErrorNo.getInstance().ClearError();
		// The cancel line is added after the display is cleared, so the item list read next
		// includes it when saved to the calculation tables.
		MainActivity.MainDisp.AddNewOldItem (CancelDtl);
		
		List<EDetailReg>  CancelDetail = new ArrayList<EDetailReg>();
		CancelDetail.addAll(MainActivity.MainDisp.GetAddItems());
		new CalcDetailDB().SaveDetailData(CancelDetail);
		new CalcDiscountDB().SaveDetailData(CancelDetail);
		CalDetailFile.getInstance().StartDtlFinCalculation(MyIndex);
		MainActivity.InfoDisp.ClearBalance();
		RegStatus.getInstance().ClearFinalStatus();
		// The last argument is always false here because the whole check is voided.
		if (DevDefine.UseTSESpec()) WormAPI.getInstance().CancelTSETransaction  (MyIndex, MainActivity.MainDisp.GetTSEDetailData(), CancelDetail, false);		// complete check is canceled, so always false
		
		return(0);
	}
	
	/**
	 * Reverses every stored detail of the check. Each line is re-added with cancel status, written
	 * to the journal memo, queued as a void order item where it has an order print type, and
	 * summed per tax rate for the LoxBox. Stock is then corrected. It always returns 0.
	 */
	private int
	CancelOldRegistration  (EIndexReg  MyIndex)
	{
		boolean IsNBStored = false;
		
		List<EDetailReg> OldItems = new LostDetailDB().GetLostDetails(MyIndex.CheckNo);
		// BoxIndex starts as a copy of the check with tax amounts cleared, so only the void
		// amounts added below end up in its tax buckets.
		if (GeneralSysPGM.getInstance().IsLoxBoxConnected() && GeneralSysPGM.getInstance().IsAustrianLoxBox()) {BoxIndex.Copy(MyIndex); BoxIndex.ClearTaxAmount();}
		
		// Clears the void list first so it holds only the order items of this check.
		MainActivity.MainDisp.ClearVoidItem();
		for (EDetailReg DtlData : OldItems) 
		{
			// sold coupon: remove it from the database if not redeemed, otherwise skip the detail
			if (DtlData.DtlType == DTLTYPE.COUPONSALE_TYPE)
			{
				CouponSalesDB.CouponData Voucher = new CouponSalesDB().GetCouponByNumber(DtlData.LinkRndCode);
				// A coupon that cannot be found or is already redeemed is skipped entirely.
				// Otherwise its record is deleted and the detail is processed like the others.
				if (Voucher.DBRecNo <= 0 || Voucher.IsRedeemed != 0) continue;
				new CouponSalesDB().DeleteData(Voucher.DBRecNo);
			}
			
			// Details whose type has no function entry or no function class are skipped.
			FuncKeyTable.DtlKeyTbl FuncKey = FuncKeyTable.getInstance().GetFunction(DtlData.DtlType);
			if (FuncKey == null) continue;

			FuncKey PostPrintItem = FuncKeyTable.getInstance().GetFuncInstance(FuncKey.KeyClass);
			if (PostPrintItem == null) continue;

			if (DtlData.DtlType == DTLTYPE.NB_TYPE)
			{
				// Only the first NoBon detail is processed; later ones of that type are skipped.
				if (IsNBStored) continue;
				else IsNBStored = true;						// avoid duplicate output when several NoBon entries exist
			}
			
			if (FuncKey.DoFileCalc)
			{
				// Cancel status is set and the calculation flags are reset so the line is posted
				// again as a reversal.
				DtlData.Status.SetCancelSTS ();
				DtlData.Status.ResetCalcDiscSTS();
				DtlData.Status.ResetCalcHouseSTS();
				DtlData.Status.ResetRFCalcSTS();
				DtlData.Status.ResetHouseChangeSTS();
				MainActivity.MainDisp.AddNewOldItem (DtlData);
				// Post-increment numbering: with BonPosCt at 7, this line gets position 7 and the
				// counter becomes 8.
				DtlData.BonPos = MyIndex.BonPosCt++;
				JMemo.getInstance().SaveJMemoData(MyIndex, DtlData);

				if (DTLTYPE.IsOrderPrintType(DtlData.DtlType))
				{
					ItemDB.ItemPGMData     ItemData = new ItemDB.ItemPGMData();
					ItemDataPGM    ItemPGM = new ItemDataPGM();			
					
					ItemData = new ItemDB().GetItemByRandomCode(DtlData.RndCode, DtlData.PriceSft);
					ItemPGM.ReadPGM(ItemData);
					
					EDetailReg  VoidDtlData = new EDetailReg();
					DtlData.CopyDetail(VoidDtlData);
					
					// When the item follows its department, order routing comes from the
					// department record, but the item's own single-bon count is kept, since
					// ItemData is replaced by the department data.
					if (ItemPGM.IsItemFollowsDepartment()) 
					{
						int SavedNumOfBon = ItemData.NumOfSingleBon.GetInt();
						ItemData = new DepartmentDB().GetDeptByName(ItemData.DeptLink);
						VoidDtlData.CopyOrder(ItemData);
						VoidDtlData.GroupLink = ItemData.GroupLink;
						VoidDtlData.NumOfSingleBon = SavedNumOfBon;
					}
					else VoidDtlData.CopyOrder(ItemData);
						
					// The void copy is marked no-calc so it only drives the cancel order print and
					// is not posted to the totals.
					VoidDtlData.Status.SetNoCalcSTS();
					MainActivity.MainDisp.AddVoidItem(VoidDtlData);

					// Austrian LoxBox: collect the void amounts per tax rate
 	        		if (GeneralSysPGM.getInstance().IsLoxBoxConnected() && GeneralSysPGM.getInstance().IsAustrianLoxBox())
	        		{
 	        			// Uses the item's own tax status when the line had a tax change. Status
 	        			// values 0 to 6 map to the tax-free bucket and Tax1 to Tax6; any other
 	        			// value adds nothing.
 	        			int   TaxSTS = ItemPGM.GetTaxStatus();
 	        			if (VoidDtlData.Status.IsTaxChangeSTS())  TaxSTS = ItemPGM.GetItemTaxStatus();
 	        			
		            	switch (TaxSTS)
		            	{
			            	case 0:   BoxIndex.TaxFree.Add(VoidDtlData.Amount);  break;
			            	case 1:   BoxIndex.Tax1.Add(VoidDtlData.Amount);  break;
			            	case 2:   BoxIndex.Tax2.Add(VoidDtlData.Amount);  break;
			            	case 3:   BoxIndex.Tax3.Add(VoidDtlData.Amount);  break;
			            	case 4:   BoxIndex.Tax4.Add(VoidDtlData.Amount);  break;
			            	case 5:   BoxIndex.Tax5.Add(VoidDtlData.Amount);  break;
			            	case 6:   BoxIndex.Tax6.Add(VoidDtlData.Amount);  break;
		            	}
	        		}
				}
			}
		}
		
		// correct stock: Stock was calulated with negative number, now correct again - but use only a positive value
		
		ItemDB.ItemPGMData     ItemData;
        ItemDB PluDB = new ItemDB();
    	for (EDetailReg StockDtl : OldItems)
    	{
    		// Only item details affect stock. Items with a zero minimum stock and training clerks
    		// are left out. Quantities are passed with the refund flag false.
    		if (DTLTYPE.IsItemDtlType(StockDtl.DtlType) == false) continue;

    		ItemData = new ItemDB.ItemPGMData();
    		ItemData = PluDB.GetItemByRandomCode(StockDtl.RndCode);
    		if (ItemData.MinStock.IsZero() || CurrentClerk.getInstance().IsClerkTraining())	continue;
    		StockControl.getInstance().ItemHasEnoughStock (ItemData, StockDtl.Quantity, false, true, false);
    	}
   
		return(0);
	}
	
	
	/**
	 * Voids only the entries made since the check was opened. Stored details stay with the check,
	 * coupons and stock are reverted, and the check is either deleted or released back to its
	 * guest index.
	 */
	private int 
	CancelCurrentRegistration(EDetailReg CancelDtl)
	{
		EIndexReg 	  MyIndex = CurrentReg.getInstance().GetCurrentIndex();
		EIndexReg 	  CurIndex = new EIndexReg();

		if (MainActivity.MainDisp.GetNewRegViewData().isEmpty())
		{
			// Nothing new to void: if stored details exist, the caller must use a complete cancel
			// instead.
			if (MainActivity.MainDisp.HasOldDetailData())	return(ErrorNo.ERR_COMPLETE_CANCEL);
			return(ErrorNo.ERR_NO_CANCEL_ITEM);
		}
		else
		{
			// The cancel line carries the subtotal of the new entries.
			CancelDtl.Price.SetEBCD (MyIndex.STAmount);
	 		WriteDisplay (CancelDtl, false);
			JMemo.getInstance().SaveJMemoData(MyIndex, CancelDtl);

	 		List<EDetailReg>  Detail = new ArrayList<EDetailReg>();
			Detail.addAll(MainActivity.MainDisp.GetNewDetailData(true));
			// CurIndex is a copy of the check with tax amounts cleared. The loop below refills
			// them from the voided items, so tax and journal cover only these entries.
			CurIndex.Copy(MyIndex);
			CurIndex.ClearTaxAmount();

        	// calculate Quantity correction needed when item returned
            ItemDB.ItemPGMData     ItemData;
            ItemDataPGM     PGMData;
            
            ItemDB PluDB = new ItemDB();
        	for (EDetailReg StockDtl : Detail)
        	{
        		// sold coupon: remove it from the database if not redeemed
        		if (StockDtl.DtlType == DTLTYPE.COUPONSALE_TYPE)
        		{
        			CouponSalesDB.CouponData Voucher = new CouponSalesDB().GetCouponByNumber(StockDtl.LinkRndCode);
        			// A sold coupon from this check is deleted if found and not redeemed. In every
        			// case the loop moves on, so coupons never reach the tax or stock steps.
        			if (Voucher.DBRecNo != 0 && Voucher.IsRedeemed <= 0) new CouponSalesDB().DeleteData(Voucher.DBRecNo);
        			continue;
        		}
        		// redeemed coupon: mark it as not redeemed again
	        	if (StockDtl.DtlType == DTLTYPE.COUPON_FIN_TYPE)
	        	{
	        		CouponSalesDB.CouponData Voucher = new CouponSalesDB().GetCouponByNumber(StockDtl.LinkRndCode);
	        		// A coupon redeemed on this check is set back to unredeemed, with the redeem
	        		// date reset to a placeholder.
	        		if (Voucher.DBRecNo != 0 && Voucher.IsRedeemed != 0)
	        		{
	        			Voucher.IsRedeemed = 0;
	        			Voucher.RedeemDate = "--.--.----";
	        			new CouponSalesDB().UpDateData(Voucher);
	        		}
	        		continue;
	        	}
	        	
        		if (DTLTYPE.IsItemDtlType(StockDtl.DtlType) == false) continue;
        		ItemData = new ItemDB.ItemPGMData();
        		PGMData  = new ItemDataPGM();
				ItemData = PluDB.GetItemByRandomCode(StockDtl.RndCode);
				PGMData.ReadPGM(ItemData);
				
            	int   TaxSTS = PGMData.GetTaxStatus();
            	// Same tax choice as for old details: the item's own tax status applies after a
            	// tax change.
            	if (StockDtl.Status.IsTaxChangeSTS())  TaxSTS = PGMData.GetItemTaxStatus();
            	CurIndex.AddTaxAmount(TaxSTS, StockDtl.Amount);

        		if (ItemData.MinStock.IsZero() || CurrentClerk.getInstance().IsClerkTraining())	continue;
        		// The refund status of the line is passed on, so a voided refund is corrected in
        		// the other direction.
        		StockControl.getInstance().ItemHasEnoughStock (ItemData, StockDtl.Quantity, (StockDtl.Status.IsRefundSTS()), true, false);
        	}
        	// end correction stock
    		
			if (MyIndex.CheckSTS == 0) 
			{
				CurrentReg.getInstance().PurgeIndex(MyIndex.CheckNo);
				CurrentReg.getInstance().ResetAutoCheckNo(MyIndex.CheckNo);  // Delete and reset key
			}
			else
			{
				EIndexReg	OldIndex =  CurrentReg.getInstance().GetGuestIndex(MyIndex.CheckNo);
				OldIndex.OpenCt++;
				CurrentReg.getInstance().PutAllRelease(OldIndex, new LostDetailDB().GetLostDetails(MyIndex.CheckNo));
			}
			
			// The third argument is false here, whereas a complete cancel passes true.
			Receipt.getInstance().CreateCancelPostReceipt(MyIndex, Detail, false, DoPrintSignArea());
			
			SepFinalize.getInstance().CreateTax(CurIndex, true);
			JMemo.getInstance().EndJMemo(CurIndex);
			RegMode.ClearRegistrationStatus();
			TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_CANCEL);
			MainActivity.MainDisp.ClearDisplayHeadArea();
			MainDisplay.StartFinDelayDispClear();
			ErrorNo.getInstance().ClearError();
            // Clears the collected and void items before adding the cancel line, so the list saved
            // below holds only that line.
            MainActivity.MainDisp.ClearNewOldItem();
			MainActivity.MainDisp.ClearVoidItem();
			MainActivity.MainDisp.AddNewOldItem (CancelDtl);
            List<EDetailReg>  CancelDetail = new ArrayList<EDetailReg>();
            CancelDetail.addAll(MainActivity.MainDisp.GetAddItems());
            new CalcDetailDB().SaveDetailData(CancelDetail);
         	CalDetailFile.getInstance().StartDtlFinCalculation(CurIndex);
			RegStatus.getInstance().ClearFinalStatus();
			// The TSE cancel is flagged true when the check stays open (CheckSTS not 0).
			if (DevDefine.UseTSESpec()) WormAPI.getInstance().CancelTSETransaction  (CurIndex, MainActivity.MainDisp.GetTSEDetailData(), CancelDetail, (CurIndex.CheckSTS == 0 ? false : true));
		}
		return(0);
	}

	
	@Override
	public EBCD
	CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context)
	{
		// Cancel lines contribute nothing to the index total.
		return(null);
	}
	@Override
	public void
	WriteDisplay(EDetailReg DtlData, boolean DisplayOldMarked)
	{
		// The display line is the cancel name followed by five dots; the full detail is copied
		// into the view for later use.
		RegView  ItemView = new RegView(MainActivity.getMainContext(), true);
		OutString WriteString = new OutString();

		DtlData.CopyDetail(ItemView.DetailItem);
		WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.ItemName.trim() + ".....", false, false, 0, false));
		ItemView.SetDispData(WriteString);
		MainActivity.MainDisp.AddMainDisplay(ItemView);
	}

	@Override
	public OutString
	WriteOrder(EDetailReg DtlData, String PrinterType)
	{
		return(null);
	}

	@Override
	public OutString
	WriteReceipt(EDetailReg DtlData, String PrinterType)
	{
		OutString DiscountString = new OutString();
		PrintFMT WriteFMT = new PrintFMT(PrinterType);
		
		// When a void reason was chosen it is stored in DepartmenLink and printed on its own line
		// above the cancel name.
		if (!DtlData.DepartmenLink.trim().isEmpty()) DiscountString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.DepartmenLink, false, false, 1, false));
		DiscountString.SetOutStringBuffer(WriteFMT.Char(DtlData.ItemName.trim() + ".....", false, true, 0, false));
		return(DiscountString);
	}
	
	@Override
	public OutString
	WriteJournal(EDetailReg DtlData, String PrinterType)
	{
		// Journal output is identical to the receipt line.
		return(WriteReceipt(DtlData,  PrinterType));
	}
	
	
	@Override
	public void
	CalculateFile(EDetailReg DtlData, EIndexReg Index)
	{
    	// Posts the cancel price to the free amount, to fixed slot 20 with count 1 and to grand
    	// total 4. When a reason exists, it is also totalled under that reason.
    	CalFileData.getInstance().CalFreeAmount(DtlData, CalFileContext.getInstance().GetCurrentContext());
    	CalFileData.getInstance().CalFixAmount   (20, DtlData.Price, 1, CalFileContext.getInstance().GetCurrentContext());
    	CalFileData.getInstance().GrandTotal(4, DtlData.Price, CalFileContext.getInstance().GetCurrentContext());
		
		if (!DtlData.DepartmenLink.trim().isEmpty()) CalFileData.getInstance().CalVoidReason(DtlData.DepartmenLink.trim(), DtlData.Price, null, CalFileContext.getInstance().GetCurrentContext());
	}

	@Override
	public OutString
	DisplayWrite(EDetailReg DtlData)
	{
		OutString DiscountString = new OutString();

		// Same layout as the receipt line, formatted with MakeFMT instead of the printer format.
		if (!DtlData.DepartmenLink.trim().isEmpty()) DiscountString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.DepartmenLink, false, false, 1, false));
		DiscountString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.ItemName.trim() + ".....", false, true, 0, false));
		return(DiscountString);
	}

	@Override
	public EBCD
	ReCalcAmount(EDetailReg DtlData, int KindOfReCalc)
	{
		// Recalculation yields a freshly constructed EBCD for cancel lines.
		EBCD Amount = new EBCD();
		return(Amount);
	}
	
	@Override
	public EBCD
	CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail)
	{
		return(null);
	}
	@Override
	public EBCD
	CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail)
	{
		return(null);
	}
	
	@Override
	public List<PrintBufferDB.PrintData>
	GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT  PrintFormat, EIndexReg MyIndex)
	{
		// The program report gets a line only when the key is set for complete cancel.
		List<PrintBufferDB.PrintData> 	FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();
		
		ReadPGM(FuncData.ItemPGM);
		if (IsCompleteCancel()) FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_KEYCANCEL_ALL), true), true, false));

		return(FuncPrintData);
	}
	
	
	// manually entered text is handled like a selected void reason
	private void
	ExecuteManualText(String  Entry)
	{
		// Manual text takes the FC_SEL_CANCEL path, where it becomes the reason and the name comes
		// from the stored key. Empty text does nothing, and since the popup is already removed by
		// then, the cancel ends there.
		KeyButton ClickedKey = new KeyButton(MainActivity.getMainContext());
			
		if (!Entry.trim().isEmpty())
		{
			ClickedKey.SetKeyString(Entry);
			ClickedKey.SetFunctionCode(FuncCode.FC_SEL_CANCEL);
			ExecuteKey(ClickedKey);
		}
	}
	
	/***************************************************************
	 * CreateAddTextEntryArea
	 * Purpose: popup for entering a cancel text manually
	 **************************************************************/
	
	private void
	CreateAddTextEntryArea()
	{
			// Builds a grey popup with a caption and a one-line text field. It is centred using
			// the error window sizes, raised by 100 pixels, and made 100 pixels wider than an
			// error window.
			int ErrorWinPosX;
			int ErrorWinPosY;
			int WinWidth;
			int KeySizeHeigth = ScreenPos.KeySizeHeigth;

			ErrorWinPosX = ScreenPos.MAXSCREEN_WIDTH/2 - ScreenPos.ERROR_WIDTH/2;
	    	ErrorWinPosY = ScreenPos.MAXSCREEN_HEIGTH/2 - ScreenPos.SINGLEERROR_HEIGTH/2 - 100;
	    	WinWidth = ScreenPos.ERROR_WIDTH + 100;

			// On mobile devices the width and height constants are used the other way round for
			// positioning. HD720 displays get the standard error width and entry boxes 10 pixels
			// taller.
			if (MainActivity.IsMobile)
			{
				ErrorWinPosY = ScreenPos.MAXSCREEN_WIDTH/2 - ScreenPos.SINGLEERROR_HEIGTH;
				ErrorWinPosX = ScreenPos.MAXSCREEN_HEIGTH/2 - ScreenPos.ERROR_WIDTH/2;
				if (ModelSupport.getInstance().IsHD720Display())
				{
					WinWidth = ScreenPos.ERROR_WIDTH;
					KeySizeHeigth += 10;		// larger entry boxes on HD720 displays
				}
			}
			BackGroundView = new RelativeLayout(MainActivity.getMainContext());
			RelativeLayout.LayoutParams MainViewLayout = new RelativeLayout.LayoutParams(WinWidth, ScreenPos.ERRORMAIN_HEIGTH);
			MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			MainViewLayout.setMargins(ErrorWinPosX, ErrorWinPosY, 0, 0); 
			BackGroundView.setBackgroundColor(0xFFD3D3D3);		// light grey
			MainActivity.getMainLayout().addView(BackGroundView, MainViewLayout);

			TextView EANTextEntry = new TextView(MainActivity.getMainContext());
			RelativeLayout.LayoutParams EANTextLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, KeySizeHeigth);
			EANTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			EANTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
			EANTextLayout.setMargins(0, 10, 0, 0);
			EANTextEntry.setText(SysMsg.GetPGMText(SysMsg.PGM_MANUAL_ENTRY));
	    	EANTextEntry.setTextSize(ScreenPos.ITEMPGMSIZE);
	    	EANTextEntry.setTextColor(Color.BLACK);
	    	BackGroundView.addView(EANTextEntry, EANTextLayout);

			AddTextInput = new EditView(MainActivity.getMainContext());
	    	RelativeLayout.LayoutParams EditTextLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, KeySizeHeigth);         
	    	EditTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
	    	EditTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
	    	// The field sits one standard key height below the top, below the caption.
	    	EditTextLayout.setMargins(10, ScreenPos.KeySizeHeigth, 0, 0);
	    	AddTextInput.setMaxLines(1);
	    	AddTextInput.setWidth(ScreenPos.RctTextSize);
	    	AddTextInput.setMaxEms(AddTextLen);
	    	AddTextInput.setTypeface(Typeface.MONOSPACE);
	    	AddTextInput.setInputType(InputType.TYPE_CLASS_TEXT);
	    	AddTextInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
	    	AddTextInput.setTextSize(ScreenPos.ITEMPGMSIZE);
	    	AddTextInput.setTextColor(Color.BLACK);
			BackGroundView.addView(AddTextInput, EditTextLayout);
			AddTextInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
			    @Override
			    public void onFocusChange(View v, boolean hasFocus)
			    {
			        if(hasFocus) 
			        {
			        	// The length filter is set on each focus gain, so input is capped at
			        	// AddTextLen characters. The existing text is then selected and the soft
			        	// keyboard shown.
			        	int  maxLength = AddTextLen;
			        	InputFilter[] FilterArray = new InputFilter[1];
			        	FilterArray[0] = new InputFilter.LengthFilter(maxLength);
			        	AddTextInput.setFilters(FilterArray);
			        	AddTextInput.selectAll();
						MainActivity.GetActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
			       		InputMethodManager imm = (InputMethodManager)MainActivity.getMainContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
			       		imm.showSoftInput(AddTextInput, 0);
			        }
			        else 
			        {
			        	// focus lost without editor action: close the popup and take the text
			        	if (AddTextInput.IsUpDated == false)
			        	{
			        		InputMethodManager imm = (InputMethodManager)MainActivity.getMainContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
				       		imm.hideSoftInputFromWindow(AddTextInput.getWindowToken(), 0); 
			        		NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());
			        		
			        		MainActivity.getMainLayout().removeView(BackGroundView);
			        		ExecuteManualText(AddTextInput.getText().toString().trim());
			        	}
			        	AddTextInput.IsUpDated = false;
			        }
			    }
			});
			AddTextInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
			{
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				{
					if (actionId == EditorInfo.IME_ACTION_DONE)
					{
						// The flag is set before clearFocus, because clearing focus fires the
						// focus listener. Without it the text would be submitted twice.
						AddTextInput.IsUpDated = true;
						AddTextInput.clearFocus();
			       		InputMethodManager imm = (InputMethodManager)MainActivity.getMainContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
			       		imm.hideSoftInputFromWindow(AddTextInput.getWindowToken(), 0); 
			        	NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());

			        	MainActivity.getMainLayout().removeView(BackGroundView);
			        	ExecuteManualText(AddTextInput.getText().toString().trim());
						return true;
					}
					// Other editor actions are left to the default handling.
					return false;
				}
			});
	}
	
}
