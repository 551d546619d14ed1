/*
 * Applies a house-bon key to the sale being registered, in one of three ways. If a row is touched,
 * that item is converted; if it is a main item, its sub-items are converted too. If the subtotal
 * key was the last one pressed, every eligible line is converted. Otherwise a house-bon text line
 * is registered and status flags are set. Conversion reverses the item's index booking and
 * journals the original. It then turns the amount into a negative discount with price and amount
 * cleared. The static HouseBonDtl carries the key's program and link codes from ExecuteKey into
 * the conversion helpers, so ExecuteKey must fill it first.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.ExternalCustDisplay;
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
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.FuncKeyTable;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.MainDisplay;
import de.gartemex.android.cashreg.main.key.pgm.HouseBonKeyPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HouseBonKey extends HouseBonKeyPGM implements FuncKey
{
	
	/**
	 * Shared across instances and never reset between presses, so fields left unset by a key (such
	 * as KeyTextColor when no window color is programmed) keep the previous key's values.
	 */
	public static EDetailReg HouseBonDtl = new EDetailReg();
	
	/**
	 * Intentionally a no-op; the function code is taken from the clicked key inside ExecuteKey
	 * instead.
	 */
	@Override
	public void SetFuncCode(int FuncCode) {
		return;
		
	}

	/**
	 * Returns 0 on success or an ErrorNo code; early returns happen before anything is journaled,
	 * so a rejected touched item leaves the sale unchanged.
	 */
	@Override
	public int ExecuteKey(KeyButton ClickedKey) {
		
		if (RegStatus.getInstance().IsInPledgeMode()) {
			return ErrorNo.ERR_WRONGKEY;
		}
		// Loads the key's program first because GetWinColor and the later ChangeHouseBonStatus
		// read the program state set here.
		ReadPGM(ClickedKey.GetFuncPGM());
		// Echoes the key text to the keypad entry area, the customer display and the PAX internal
		// display before any validation.
		MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringForKeyPad(ClickedKey.GetKeyString()));
		new CustomerDisplay().Write(ClickedKey.GetKeyString());
		new PaxInternalDisplay().Write(ClickedKey.GetKeyString(), CurrentReg.getInstance().GetCurrentIndex());
		
		HouseBonDtl.RndCode = ClickedKey.GetFuncRecordNo();
		HouseBonDtl.FunctionCode = ClickedKey.GetFunctionCode();
		HouseBonDtl.ItemName = ClickedKey.GetKeyString();
		HouseBonDtl.DtlType = DTLTYPE.HOUSEBON_TYPE;
		HouseBonDtl.PGM.SetEBCD(ClickedKey.GetFuncPGM());
		// A zero window color means none is programmed, and the colour left from an earlier press
		// is kept.
		if (GetWinColor() > 0) {
			HouseBonDtl.KeyTextColor = new ColorAdapter(MainActivity.getMainContext())
				.GetColor(GetWinColor());
		}
		HouseBonDtl.LinkFuncCode = ClickedKey.GetFunctionCode();
		HouseBonDtl.LinkRndCode = ClickedKey.GetFuncRecordNo();
		// Null when no row is selected, which routes the press to the subtotal or
		// plain-registration branch.
		RegView ChangeItem = MainActivity.MainDisp.GetTouchDetail();
		
		
		// Touch Detail Transfer
		if (ChangeItem != null) {
			EDetailReg 	CopyItem = new EDetailReg();
		
			// A touched item that already carries a discount, reduced price, house bon, account or
			// later-price status, or is a bottle line, is rejected rather than converted twice.
			if (ChangeItem.DetailItem.Status.IsDiscountSTS()) {
				return ErrorNo.ERR_ADDITIONAL_DISCOUNT;
			}
			if (ChangeItem.DetailItem.Status.IsRedPriceSTS()) {
				return ErrorNo.ERR_ADDITIONAL_REDPRICE;
			}
			if ((ChangeItem.DetailItem.DtlType == DTLTYPE.BOTTLELINK_TYPE) 
					|| (ChangeItem.DetailItem.DtlType == DTLTYPE.BOTTLEITEM_TYPE)) {
				return ErrorNo.ERR_NODISCOUNTITEM;
			}
			if (ChangeItem.DetailItem.Status.IsHouseBonSTS()) {
				return ErrorNo.ERR_ADDITIONAL_DISCOUNT;
			}
			if (ChangeItem.DetailItem.Status.IsCustAccountSTS()) {
				return ErrorNo.ERR_NODISCOUNTITEM;
			}
			if (ChangeItem.DetailItem.Status.IsLaterPriceItem()) {
				return ErrorNo.ERR_NODISCOUNTITEM;
			}
			if (ChangeItem.DetailItem.Status.IsDepenceSetItem()) {
				return ErrorNo.ERR_ITEM_CHANGE;
			}
			
			// The untouched original is saved before conversion so it can be booked as a reversing
			// line if the row came from an earlier stored sale.
			ChangeItem.DetailItem.CopyDetail(CopyItem);
			ChangeItem.DetailItem = ChangeHouseBonStatus(ChangeItem.DetailItem, 
					CurrentReg.getInstance().GetCurrentIndex());
			
			
			FuncKeyTable.DtlKeyTbl DtlKey = 
					FuncKeyTable.getInstance().GetFunction(ChangeItem.DetailItem.DtlType);
			if (DtlKey != null) {
				FuncKey ScreenItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
				if(ScreenItem != null) {
					if (DTLTYPE.IsItemDtlType(ChangeItem.DetailItem.DtlType)) {
						ChangeItem.SetDispData(ScreenItem.DisplayWrite(ChangeItem.DetailItem));
					}
					// For a row loaded from an earlier sale, a negated copy is added. Example:
					// amount 3.00, quantity 2 gives amount -3.00, entry 2, quantity 0 and discount
					// -3.00. The copy is flagged house bon.
					if (ChangeItem.IsOldDtl) {
						CopyItem.Amount.ChangeSign();
						CopyItem.Price.ChangeSign();
						CopyItem.Entry.SetEBCD(CopyItem.Quantity);
						CopyItem.Quantity.Clear();
						CopyItem.Discount.SetEBCD(CopyItem.Amount);
						CopyItem.Status.SetHouseBonSTS();
						CopyItem.Status.ResetReOpenSTS();
						if (ChangeItem.DetailItem.Status.IsHouseChangeSTS()) {
							CopyItem.Status.SetHouseChangeSTS();
						}
						ChangeItem.DetailItem.Status.ResetReOpenSTS();
						MainActivity.MainDisp.AddNewOldItem(CopyItem);
					}
				}
			}
			// A main item drags its dependent rows along; unlike the single touched row,
			// ineligible sub-rows are skipped silently instead of returning an error.
			if (DTLTYPE.IsMainDtlType(ChangeItem.DetailItem.DtlType)) {
				RegView MainItem = ChangeItem;
				List<RegView> MainRangeData = 
						MainActivity.MainDisp.GetRangeOfDetailData(ChangeItem);
				Iterator<RegView> DtlIte = MainRangeData.iterator();
				// GetRangeOfDetailData is expected to return the main row first; an empty list
				// would make this next() call throw NoSuchElementException.
				DtlIte.next(); // Skip MainDetail
				while (DtlIte.hasNext()) {
					ChangeItem = DtlIte.next();
					EDetailReg NewCopyItem = new EDetailReg();
					
					if ((ChangeItem.DetailItem.Status.IsCustAccountSTS()) 
						|| (ChangeItem.DetailItem.Status.IsHouseBonSTS())) {
						continue; // Ignore Account Items 
					}
					
					if ((ChangeItem.DetailItem.Status.IsDiscountSTS())
							|| (ChangeItem.DetailItem.Status.IsRedPriceSTS())) {
							continue; // Ignore Percent Items
					}
						
					if ((ChangeItem.DetailItem.DtlType == DTLTYPE.BOTTLELINK_TYPE) 
							|| (ChangeItem.DetailItem.DtlType == DTLTYPE.BOTTLEITEM_TYPE)) {
						continue;
					}
					
					if (ChangeItem.DetailItem.Status.IsLaterPriceItem()) {
						continue; // Ignore later Price items
					}
					
					ChangeItem.DetailItem.CopyDetail(NewCopyItem);
					ChangeItem.DetailItem = ChangeHouseBonStatus(ChangeItem.DetailItem, 
							CurrentReg.getInstance().GetCurrentIndex());
					DtlKey = FuncKeyTable.getInstance().GetFunction(ChangeItem.DetailItem.DtlType);
					if (DtlKey != null) {
						FuncKey ScreenItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
						if(ScreenItem != null) {
							if (DTLTYPE.IsItemDtlType(ChangeItem.DetailItem.DtlType)) {
								ChangeItem.SetDispData(ScreenItem.DisplayWrite(ChangeItem.DetailItem));
								if (ChangeItem.IsOldDtl) {
									NewCopyItem.Amount.ChangeSign();
									NewCopyItem.Price.ChangeSign();
									NewCopyItem.Entry.SetEBCD(NewCopyItem.Quantity);
									NewCopyItem.Quantity.Clear();
									NewCopyItem.Discount.SetEBCD(NewCopyItem.Amount);
									NewCopyItem.Status.SetHouseBonSTS();
									NewCopyItem.Status.ResetReOpenSTS();
									ChangeItem.DetailItem.Status.ResetReOpenSTS();
									MainActivity.MainDisp.AddNewOldItem(NewCopyItem);
								}
							}
						}
					}
					MainDisplay.UpdateMainDisplay(ChangeItem, ChangeItem.DetailItem.KeyTextColor);
				}
				// Restores the main row so the final display refresh and touch clear below act on
				// it, not on the last sub-row.
				ChangeItem = MainItem;
			}
			
			MainDisplay.UpdateMainDisplay(ChangeItem, ChangeItem.DetailItem.KeyTextColor);
			MainActivity.MainDisp.ClearTouchedItem();
			ExternalCustDisplay.getInstance().SendExternalDisplay();
		} else if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_ST) {
			List<RegView> DetailData = MainActivity.MainDisp.GetRegViewData();
			List<EDetailReg> AllTSEData = new ArrayList<EDetailReg>();
			
			Iterator<RegView> ite = DetailData.iterator();
			while (ite.hasNext()) {
				ChangeItem = ite.next();
				EDetailReg 	CopyItem = new EDetailReg();
				
				if ((ChangeItem.DetailItem.Status.IsCustAccountSTS()) 
					|| (ChangeItem.DetailItem.Status.IsHouseBonSTS())) 
				{
					continue; // Ignore Account Items 
				}
				
				if ((ChangeItem.DetailItem.Status.IsDiscountSTS())
					|| (ChangeItem.DetailItem.Status.IsRedPriceSTS())) 
				{
					continue; // Ignore Percent Items
				}
				
				if ((ChangeItem.DetailItem.DtlType == DTLTYPE.BOTTLELINK_TYPE) 
					|| (ChangeItem.DetailItem.DtlType == DTLTYPE.BOTTLEITEM_TYPE)) 
				{
					continue;
				}
				
				if (ChangeItem.DetailItem.Status.IsRefundSTS()) {
					continue; // Ignore Refund Items
				}
				
				if (ChangeItem.DetailItem.Status.IsLaterPriceItem()) {
					continue; // Ignore later Price items
				}
				
				ChangeItem.DetailItem.CopyDetail(CopyItem);
				ChangeItem.DetailItem = ChangeHouseBonStatus(ChangeItem.DetailItem, 
						CurrentReg.getInstance().GetCurrentIndex());
				
				
				FuncKeyTable.DtlKeyTbl DtlKey = 
						FuncKeyTable.getInstance().GetFunction(ChangeItem.DetailItem.DtlType);
				if (DtlKey != null) {
					FuncKey ScreenItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
					if(ScreenItem != null) {
						if (DTLTYPE.IsItemDtlType(ChangeItem.DetailItem.DtlType)) {
							ChangeItem.SetDispData(ScreenItem.DisplayWrite(ChangeItem.DetailItem));
							// With TSE enabled, each converted item yields TSE copies of its
							// original state with status cleared. Old rows get one copy with
							// quantity negated; every item then gets a copy with price cleared.
							if (DevDefine.UseTSESpec()) {
								EDetailReg TSEDtl = new EDetailReg();
								if (ChangeItem.IsOldDtl) {
									TSEDtl.CopySrcDetail(CopyItem);
									TSEDtl.Status.Clear();
									TSEDtl.Quantity.ChangeSign();
									AllTSEData.add(TSEDtl);
								}
								TSEDtl = new EDetailReg();
								TSEDtl.CopySrcDetail(CopyItem);
								TSEDtl.Price.Clear();
								TSEDtl.Status.Clear();
								AllTSEData.add(TSEDtl);
							}
							if (ChangeItem.IsOldDtl) {
								CopyItem.Amount.ChangeSign();
								CopyItem.Price.ChangeSign();
								CopyItem.Entry.SetEBCD(CopyItem.Quantity);
								CopyItem.Quantity.Clear();
								CopyItem.Discount.SetEBCD(CopyItem.Amount);
								CopyItem.Status.SetHouseBonSTS();
								CopyItem.Status.ResetReOpenSTS();
								MainActivity.MainDisp.AddNewOldItem(CopyItem);
							}
						}
					}
				}
			}
			// The collected TSE lines replace, rather than extend, the existing TSE detail data.
			MainActivity.MainDisp.UpdateRegView(DetailData);
			MainActivity.MainDisp.ClearTSEDetailData();
			MainActivity.MainDisp.AddTSEItem(AllTSEData);
			// Clears the remembered subtotal press so the next house-bon key does not convert the
			// whole receipt again.
			TableDef.getInstance().SetPressedKeyCode(0);
			// Recomputes the subtotal because the converted lines now carry zero amount.
			new SubTotalKey().DoReCalcSubTotal();
		} else{	
			// On failure the error already recorded by RegMode is returned and nothing is
			// displayed or journaled.
			if (!RegMode.SetRegistrationStatus()) {
				return ErrorNo.getInstance().GetError();			
			}
			
			// Displays a separate copy so the shown row does not change when the shared
			// HouseBonDtl is overwritten by a later press.
			EDetailReg DisplayDtl = new EDetailReg();
			HouseBonDtl.CopyDetail(DisplayDtl);
			WriteDisplay(DisplayDtl, false); 
			RegStatus.getInstance().SetStatus(4096);
			// The second status value is set only when the key program has the finalize option, in
			// addition to the one set above.
			if (IsHouseBonFinalize()) {
				RegStatus.getInstance().SetStatus(8192);				
			}
		}
		// Every branch that gets this far journals the key's detail. In the touch and subtotal
		// branches it carries the don't-print status set during conversion.
		JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), HouseBonDtl);
		return 0;
	}

	/**
	 * Only item-type details are changed; any other type is returned untouched. Example: amount
	 * 5.00 ends with discount -5.00, price and amount cleared, after the index booking of 5.00 is
	 * reversed.
	 */
	public EDetailReg ChangeHouseBonStatus(EDetailReg DetailItem, EIndexReg Index) {
		if (DTLTYPE.IsItemDtlType(DetailItem.DtlType)) {
			// Re-reads the program from HouseBonDtl.PGM, so ExecuteKey must have set it earlier in
			// the same press.
			ReadPGM(HouseBonDtl.PGM);
			if (GetChangeColor() > 0) {
				DetailItem.KeyTextColor = new ColorAdapter(MainActivity.getMainContext())
					.GetColor(GetChangeColor());
			}
			
			HouseBonDtl.Status.SetDontPrintSTS();			
			DetailItem.Status.ResetReOpenSTS();
			DetailItem.Status.SetHouseBonSTS();
			DetailItem.Status.SetHouseChangeSTS();
			DetailItem.Status.ResetLaterPriceItem();
			
			// The reversal runs while Amount and Price still hold their original values; after the
			// clearing below there would be nothing to reverse.
			DoIndexCalculation(DetailItem);
			EDetailReg JMemData = new EDetailReg();
		
			DetailItem.LinkFuncCode = HouseBonDtl.LinkFuncCode;
			DetailItem.LinkRndCode = HouseBonDtl.LinkRndCode;
			// The journal receives a snapshot taken before Amount is cleared, preceded by the
			// recalculation text entry written by MarkHausbonJournal.
			DetailItem.CopyDetail(JMemData);
			MarkHausbonJournal();	 // Mark Journal for Item Calculation Direct 	
			JMemo.getInstance().SaveJMemoData(Index, JMemData);
			DetailItem.Discount.SetEBCD(DetailItem.Amount);
			DetailItem.Discount.ChangeSign();
			DetailItem.Price.Clear();
			DetailItem.Amount.Clear();			
		} 
		return DetailItem;	
	}
	
	/**
	 * Same conversion of amount into a negative discount, but without index reversal, journal
	 * entries or the house-change flag.
	 */
	public EDetailReg ChangeItemHouseBonStatus(EDetailReg DetailItem) {
		if (DTLTYPE.IsItemDtlType(DetailItem.DtlType)) {
			ReadPGM(HouseBonDtl.PGM);
			if (GetChangeColor() > 0) {
				DetailItem.KeyTextColor = new ColorAdapter(MainActivity.getMainContext())
					.GetColor(GetChangeColor());
			}
			
			DetailItem.LinkFuncCode = HouseBonDtl.LinkFuncCode;
			DetailItem.LinkRndCode = HouseBonDtl.LinkRndCode;	
			DetailItem.Status.ResetReOpenSTS();
			DetailItem.Status.SetHouseBonSTS();
			DetailItem.Status.ResetLaterPriceItem();
			DetailItem.Discount.SetEBCD(DetailItem.Amount);
			DetailItem.Discount.ChangeSign();
			DetailItem.Price.Clear();
			DetailItem.Amount.Clear();			
		} 
		return DetailItem;	
	}
	
	/**
	 * Same as ChangeItemHouseBonStatus, but also sets the customer bonus-card status.
	 */
	public EDetailReg ChangeItemBonusCardStatus(EDetailReg DetailItem ) {
		if (DTLTYPE.IsItemDtlType(DetailItem.DtlType)) {
			ReadPGM(HouseBonDtl.PGM);
			if (GetChangeColor() > 0) {
				DetailItem.KeyTextColor = new ColorAdapter(MainActivity.getMainContext())
					.GetColor(GetChangeColor());
			}
			
			DetailItem.LinkFuncCode = HouseBonDtl.LinkFuncCode;
			DetailItem.LinkRndCode = HouseBonDtl.LinkRndCode;	
			DetailItem.Status.ResetReOpenSTS();
			DetailItem.Status.SetHouseBonSTS();
			DetailItem.Status.SetCustBonusCard();
			DetailItem.Status.ResetLaterPriceItem();
			DetailItem.Discount.SetEBCD(DetailItem.Amount);
			DetailItem.Discount.ChangeSign();
			DetailItem.Price.Clear();
			DetailItem.Amount.Clear();			
		} 
		return DetailItem;
	}
	/**
	 * Writes a text-type journal entry holding the house-bon recalculation string, so the
	 * converted item's journal record follows a marker.
	 */
	private void MarkHausbonJournal() {
		EDetailReg TextDtl = new EDetailReg();
		TextDtl.DtlType = DTLTYPE.TEXT_TYPE;
		TextDtl.ItemName = new SpecialChar().GetReCalcHouseBonString();
		JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), TextDtl);			
	}
	
	/**
	 * CalReverse is switched on only around the index calculation and switched off in every case,
	 * so later calculations that share the context run normally. The running subtotal display is
	 * refreshed afterwards.
	 */
	private void DoIndexCalculation(EDetailReg DetailItem) {
		CalFileContext.CalContext MyContext = CalFileContext.getInstance().GetCurrentContext();
		MyContext.CalReverse = true;
		
		switch (DetailItem.DtlType) {
		// Listed detail types are recalculated through ItemKey; type 105 goes through
		// DepartmentKey. Other types only reset the flag and refresh the balance.
		case 101:
		case 113:
			new ItemKey(DetailItem).CalculateIndex(DetailItem, 
					CurrentReg.getInstance().GetCurrentIndex(), MyContext);
			MyContext.CalReverse = false;
			MainActivity.InfoDisp.UpdateBalance(CurrentReg.getInstance().GetCurrentIndex().STAmount);
			break;
		case 100:
			new ItemKey(DetailItem).CalculateIndex(DetailItem, 
					CurrentReg.getInstance().GetCurrentIndex(), MyContext);
			MyContext.CalReverse = false;
			MainActivity.InfoDisp.UpdateBalance(CurrentReg.getInstance().GetCurrentIndex().STAmount);
			break;
		case 112:
			new ItemKey(DetailItem).CalculateIndex(DetailItem, 
					CurrentReg.getInstance().GetCurrentIndex(), MyContext);
			MyContext.CalReverse = false;
			MainActivity.InfoDisp.UpdateBalance(CurrentReg.getInstance().GetCurrentIndex().STAmount);
			break;
		case 107:
		case 109:
			new ItemKey(DetailItem).CalculateIndex(DetailItem, 
					CurrentReg.getInstance().GetCurrentIndex(), MyContext);
			MyContext.CalReverse = false;
			MainActivity.InfoDisp.UpdateBalance(CurrentReg.getInstance().GetCurrentIndex().STAmount);
			break;
		case 105:
			new DepartmentKey(DetailItem).CalculateIndex(DetailItem, 
					CurrentReg.getInstance().GetCurrentIndex(), MyContext);
			MyContext.CalReverse = false;
			MainActivity.InfoDisp.UpdateBalance(CurrentReg.getInstance().GetCurrentIndex().STAmount);
			break;
		default:
			MyContext.CalReverse = false;
			MainActivity.InfoDisp.UpdateBalance(CurrentReg.getInstance().GetCurrentIndex().STAmount);
			break;
		}
	}
	
	/**
	 * House-bon lines contribute nothing to the index; returns null rather than a value.
	 */
	@Override
	public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
		
		return null;
	}	

	/**
	 * Builds a new main-display row whose text is only the item name, formatted by MakeFMT.
	 */
	@Override
	public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
		RegView HouseBonView = new RegView(MainActivity.getMainContext(), true);
		
		HouseBonView.DetailItem = DtlData;
		HouseBonView.IsOldDtl = IsOldDtl;
		HouseBonView.SetDispData(MakeFMT.getInstance().Char(HouseBonView.DetailItem.ItemName,
				true, true, 0, false));
		MainActivity.MainDisp.AddMainDisplay(HouseBonView);	
	}

	@Override
	public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
	return null;	
	}

	/**
	 * Receipt output is the item name alone, formatted for the given printer type.
	 */
	@Override
	public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
		
		PrintFMT WriteFMT = new PrintFMT(PrinterType);
		OutString PrintString = new OutString();
	
		PrintString.SetOutStringBuffer(WriteFMT.Char(DtlData.ItemName, true, true, 0, true));
		
		return PrintString;
	}

	/**
	 * Journal output is identical to the receipt output.
	 */
	@Override
	public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
		return WriteReceipt(DtlData, PrinterType);
	}

	@Override
	public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
		// No CalCulation 
	}

	@Override
	public OutString DisplayWrite(EDetailReg DtlData) {
		return MakeFMT.getInstance().Char(DtlData.ItemName, true, true, 0, true);
	}

	/**
	 * Returns a fresh EBCD rather than null, so callers that add the result keep working.
	 */
	@Override
	public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) 
	{
		// No Recalc
		return new EBCD();
	}
	
	@Override
	public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) {
		return null;
	}

	@Override
	public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) {
		return null;
	}
	
	/**
	 * Returns a list containing the finalize setting line only when the function's program has
	 * that option; otherwise the list is empty.
	 */
	@Override
	public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex){
		List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();
		
		ReadPGM(FuncData.ItemPGM);
		if (IsHouseBonFinalize()) {
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, 
					PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SFTFINALIZE), true), 
					true, MyIndex.IsTrainingClerk)); 
		}
		return FuncPrintData;
	}	
}
