/*
 * Runs the discount and markup keys of the register, by percent or by fixed amount, on one item
 * range or on the running subtotal. ExecuteKey checks the entry and the key program, works out the
 * base and the signed discount, marks the affected lines, writes a discount detail to the main
 * display and the journal memo, and moves the subtotal through CalculateIndex. The DoMixMatch and
 * DoAutoSubTotal helpers build a key in code and pass it to ExecuteKey. CalculateTax spreads
 * stored discounts over the tax totals, ReCalcDiscount redoes subtotal discounts after a void, and
 * CalculateFile posts finished details to the calculation files. ReadPGM from DiscountKeyPGM has
 * to run before any of the program flag checks, and SetFuncCode has to run before ExecuteKey.
 */
package de.gartemex.android.cashreg.main.key;

import android.graphics.Color;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.customer.CustomerGroupDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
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
import de.gartemex.android.cashreg.main.key.pgm.DiscountKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class DiscountKey extends DiscountKeyPGM implements FuncKey {

	/**
	 * Shared by all instances. ExecuteKey clears it at the start and sets it when the subtotal
	 * path is taken, and IsItemDiscountKey reads it. Any instance therefore sees the outcome of
	 * the most recent ExecuteKey call.
	 */
	private static boolean IsSTDiscount = false;	// Dont change, it is a global variable!!
	public static boolean IsEndCalculation = false;
	/**
	 * Raised once on every ExecuteKey call, even when the key is then refused. Its string form is
	 * stamped on the discount detail and on each line it changes, and ReCalcDiscount later matches
	 * on that string to find the lines of one discount.
	 */
	public static int DiscCounter = 0;
	
	/**
	 * Chosen by SetFuncCode. The switch in ExecuteKey uses it to pick the detail type family, and
	 * GetDiscountSubTotal and IsItemDiscountKey read it as well.
	 */
	private int FunctionCode;
	/**
	 * When true, ExecuteKey makes the computed value negative and reports the "no discount" error
	 * codes. SetFuncCode clears it for the two plus codes, and then the value stays positive and
	 * the "no charge" codes are reported.
	 */
	private boolean IsDiscount = true;				// Discount or Markup
	/**
	 * Set by the amount branches of the type switch in ExecuteKey. When set, the rate is used as a
	 * fixed amount that may not exceed the base, and is not used as a percentage of it.
	 */
	private boolean IsAmountValue = false;
	/**
	 * Set by GetDiscountSubTotal when any discount line is already in the view list. Together with
	 * IsOnlyOneTime it makes ExecuteKey refuse a second discount with ERR_ADDITIONALFUNCTION.
	 */
	private boolean IsAlreadyDiscount = false;
	/**
	 * Cleared on each ExecuteKey call and set when any line that gets discounted carries refund
	 * status. The new discount detail then also gets refund status, so it is counted the same way
	 * as the lines it reduces.
	 */
	private boolean IsRFStatus = false;
	
	@Override
	public void SetFuncCode(int NewFuncCode) {
		
		FunctionCode = NewFuncCode;
		
		// FC_PER_PLUS has no break and falls through to the FC_EURO_PLUS case, so both plus codes
		// clear IsDiscount before reaching the default break. Every other code leaves the flag as
		// it is.
		switch (FunctionCode) {
			case	FuncCode.FC_PER_PLUS:
			case	FuncCode.FC_EURO_PLUS:
						IsDiscount = false;
			
			default:	break;
				
		}
	}
	
	@Override
	public int ExecuteKey(KeyButton ClickedKey) {
		
		int Status = 0;
		
		// CreateFunctionArea returns -1 only when the keypad is empty and the key has link text.
		// In that case a function area is opened in place of the discount, and nothing below runs.
		if (this.CreateFunctionArea(ClickedKey.GetLinkString(), ClickedKey.GetKeyString(), ClickedKey.GetFuncRecordNo()) == -1) return -1;

		EBCD Quantity;
		EDetailReg DiscDtl = new EDetailReg();
		EBCD SubTotal;
		EBCD MyDiscount;
		EBCD Rate;
		RegView LastDetail = null;
		
		// Reset before any branch, so that an early error return leaves the shared flag false and
		// does not carry over the value from an earlier call.
		IsSTDiscount = false;
		
		SubTotal = new EBCD();
		MyDiscount = new EBCD();
		Rate = new EBCD();
		Quantity = new EBCD();
		
		IsRFStatus = false;
		
		DiscCounter++;
		
		// Loads the key's program into the parent class. IsSubTotalDiscount, IsMixMatchDiscount,
		// IsOnlyOneTime, the prohibit flags and the selective item flags all answer for this key
		// from here on.
		ReadPGM(ClickedKey.GetFuncPGM());
		
		
		// no entry on a key with a preset rate, except in discount state
		if ((!RegStatus.getInstance().IsStatus(16777216)) && (MainActivity.KeyPad.GetTenKeyData().KeyCount > 0) && (!ClickedKey.GetPrice().IsZero())) {
			Status = ErrorNo.ERR_FIXENTRY;
			return Status;			
		}
		
		// preset rate of the key
		Rate.SetEBCD(ClickedKey.GetPrice());

		if (Rate.IsZero()) {								// take mover
			Rate.SetEBCD(MainActivity.KeyPad.MoveEntry());
			
			// Amount keys refuse an entry that has any decimal digits, and return
			// ERR_WRONG_DOT_PLU before anything on the display has changed.
			if ((FunctionCode == FuncCode.FC_EURO_MINUS) || (FunctionCode == FuncCode.FC_EURO_PLUS)) {
				if (Rate.GetDecimalDigit() > 0) {
					Status = ErrorNo.ERR_WRONG_DOT_PLU;
					return Status;
				}
			}
		}
		
		// remove a quantity multiplication
		if (MainActivity.MainDisp.GetLastDetail().DetailItem.DtlType == DTLTYPE.MDSUBTOTAL_TYPE) {
			MainDisplay.RemoveLastDetail();
			MainActivity.MainDisp.ClearLastItem();
		}
		
		
		// Get the Discount amount
		if ((TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_ST) || (this.IsSubTotalDiscount()) || this.IsMixMatchDiscount()) {
			
			// Subtotal path. It is taken when the previous key was ST, or when the key program
			// marks a subtotal or mix-and-match discount. The program must have the after-subtotal
			// flag set, or the key is refused as closed.
			if (this.IsAfterSubtotalProhibit() == false) {
				Status = ErrorNo.ERR_CLOSEDFUNCTION;
				return Status;
			}
			
			// While status bit 16777216 is set, the base comes from the amount stored on the key
			// itself. Otherwise it is summed from the eligible lines on screen, and the summing
			// also fills Quantity.
			if (RegStatus.getInstance().IsStatus(16777216)) {
				SubTotal.SetEBCD(ClickedKey.GetAmount());
			} else {
				SubTotal.SetEBCD(this.GetDiscountSubTotal(Quantity, FunctionCode));
			}
			
			// This choice later selects the ST detail types, makes SetDiscountSubTotal mark every
			// eligible line, and makes IsItemDiscountKey return false.
			IsSTDiscount = true;
			
		} else if (MainDisplay.GetPreviousDtlType() == 40) {
			
			// A previous detail type of 40 also leads to a subtotal discount, with the same
			// after-subtotal check. The base is always summed here, and neither the status bit nor
			// mix-and-match is looked at.
			if (this.IsAfterSubtotalProhibit() == false) {
				Status = ErrorNo.ERR_CLOSEDFUNCTION;
				return Status;
			}
			
			SubTotal.SetEBCD(this.GetDiscountSubTotal(Quantity, FunctionCode));
			
			IsSTDiscount = true;
		} else {
			
			// Item path. The key program must allow use after an item, or ERR_CLOSEDFUNCTION is
			// returned.
			if (this.IsAfterItemProhibit() == false) {
				Status = ErrorNo.ERR_CLOSEDFUNCTION;
				return Status;
			}
			
			// get the last Item
			if (MainActivity.MainDisp.IsCursorDisplayed()) {
				// When the cursor is shown, the line the user touched is discounted. Otherwise the
				// last main item entered is discounted.
				LastDetail = MainActivity.MainDisp.GetTouchDetail();
			} else {
				LastDetail = MainActivity.MainDisp.GetCurrentMainDetail();		// take last input item
			}	
	
			if (LastDetail == null) {
				Status = ErrorNo.ERR_WRONGKEY;
				return Status;			
			}			
			
			
			// Lines that are already stored cannot be discounted or charged afterwards. The error
			// code depends on whether this is a discount or a markup key.
			if (LastDetail.IsOldDtl) {
				if (this.IsDiscount) {
					Status = ErrorNo.ERR_POSTDISCOUNTITEM;
				} else {
					Status = ErrorNo.ERR_POSTCHARGETITEM;
				}
				return Status;			
			} else {
				
				RegView TouchDtl;
				
				// A touched line must itself be of a discountable item type as well. The checks
				// below only look at LastDetail, which may be a different line.
				TouchDtl = MainActivity.MainDisp.GetTouchDetail();
				
				if (TouchDtl != null) {
					if (!DTLTYPE.IsDiscountItemDtlType(TouchDtl.DetailItem.DtlType)) {
						if (this.IsDiscount) {
							Status = ErrorNo.ERR_NODISCOUNTITEM;
						} else {
							Status = ErrorNo.ERR_NOCHARGETITEM;
						}
						return Status; 
					}
				}
			
				if (DTLTYPE.IsDiscountItemDtlType(LastDetail.DetailItem.DtlType) == false) {
					if (this.IsDiscount) {
						Status = ErrorNo.ERR_NODISCOUNTITEM;
					} else {
						Status = ErrorNo.ERR_NOCHARGETITEM;
					}
					return Status; 
				}
				
				// Invalid for discount 
				if (new ItemKey(LastDetail.DetailItem).IsDiscountClosedItem() || 
					LastDetail.DetailItem.Status.IsNoDiscPriceItem() || 
					LastDetail.DetailItem.Status.IsFullHashItemSTS()) {
					if (this.IsDiscount) {
						Status = ErrorNo.ERR_NODISCOUNTITEM;
					} else {
						Status = ErrorNo.ERR_NOCHARGETITEM;
					}
					return Status; 
				}
								
				// An item with discount status or reduced-price status gets ERR_ALREADYDISCOUNTED.
				// Only one discount is allowed per item range.
				if (LastDetail.DetailItem.Status.IsDiscountSTS()) {
					Status = ErrorNo.ERR_ALREADYDISCOUNTED;
					return Status;
				}
				
				if (LastDetail.DetailItem.Status.IsRedPriceSTS()) {
					Status = ErrorNo.ERR_ALREADYDISCOUNTED;
					return Status;
				}
				
				// The base starts as the item's own amount. For a percentage key on a
				// non-condiment line, the discountable lines that follow in its range are added,
				// so 10% on an item of 10.00 with an extra of 2.00 works on 12.00.
				SubTotal.SetEBCD(LastDetail.DetailItem.Amount);		// Calculate the Discount amount without item discount				
				
				if (!IsAmountDiscount(LastDetail.DetailItem.DtlType) && (LastDetail.DetailItem.DtlType != DTLTYPE.CONDIMENT_TYPE)) {
					
					List<RegView> MainRangeData;
					RegView ItemView;
					
					// The range belongs to the chosen line. Its first element is passed over and
					// only the lines after it are checked and summed.
					MainRangeData = MainActivity.MainDisp.GetRangeOfDetailData(LastDetail);
					
					Iterator<RegView> ite = MainRangeData.iterator();
	
					ite.next();		// Skip the Pointer
					
					while (ite.hasNext()) {
						
						ItemView = ite.next();
						
						// A range that already holds an item discount line is refused as a whole,
						// and the base is left half built.
						if (DTLTYPE.IsDtlTypeItemDiscount(ItemView.DetailItem.DtlType)) {
							if (this.IsDiscount) {
								Status = ErrorNo.ERR_NODISCOUNTITEM;
							} else {
								Status = ErrorNo.ERR_NOCHARGETITEM;
							}
							return Status; 
						}
						
						if (DTLTYPE.IsDiscountableDtlType(ItemView.DetailItem.DtlType) && !new ItemKey(ItemView.DetailItem).IsDiscountClosedItem()) {
							SubTotal.Add(ItemView.DetailItem.Amount);
						}
					}
				}
				
				
				// Here GetDiscountSubTotal is called only for what it does on the side. It adds up
				// Quantity and may set IsAlreadyDiscount, and the amount it returns is ignored.
				if (this.IsOnlyOneTime()) {
					// calculate the Quantity and find an already existing discount
					this.GetDiscountSubTotal(Quantity, FunctionCode);		
				}
			}
		}
		
		
		if (IsAlreadyDiscount && this.IsOnlyOneTime()) {
			Status = ErrorNo.ERR_ADDITIONALFUNCTION;
			return Status;			// just one ST discount allowed
		}
		
		// Maps each of the four function codes to an ST or item detail type. Mix-and-match
		// overrides the type only for the two minus codes, and any other code leaves DtlType at
		// its default.
		switch (this.FunctionCode) {
			case	FuncCode.FC_PER_MINUS:
						if (IsSTDiscount) {
							DiscDtl.DtlType = DTLTYPE.DISC_ST_PERMINUS_TYPE;
						} else {
							DiscDtl.DtlType = DTLTYPE.DISC_PERMINUS_TYPE;
						}
						
						if (this.IsMixMatchDiscount()) {
							DiscDtl.DtlType = DTLTYPE.DISC_MM_PERMINUS_TYPE;
						}
						
						break;
			case	FuncCode.FC_PER_PLUS:
						if (IsSTDiscount) {
							DiscDtl.DtlType = DTLTYPE.DISC_ST_PERPLUS_TYPE;
						} else {
						 	DiscDtl.DtlType = DTLTYPE.DISC_PERPLUS_TYPE;
						}
						break;
			case	FuncCode.FC_EURO_MINUS:
						if (IsSTDiscount) {
							DiscDtl.DtlType = DTLTYPE.DISC_ST_AMTMINUS_TYPE;
						} else {
							DiscDtl.DtlType = DTLTYPE.DISC_AMTMINUS_TYPE;
						}
						// Marks the entry as a fixed amount for the range and percent checks
						// below. The two percent branches never set it.
						IsAmountValue = true; 
						
						if (this.IsMixMatchDiscount()) {
							DiscDtl.DtlType = DTLTYPE.DISC_MM_AMTMINUS_TYPE;
						}
						break;
			case	FuncCode.FC_EURO_PLUS:
						if (IsSTDiscount) {
							DiscDtl.DtlType = DTLTYPE.DISC_ST_AMTPLUS_TYPE;
						} else {
							DiscDtl.DtlType = DTLTYPE.DISC_AMTPLUS_TYPE;
						}				 	
						IsAmountValue = true; 
						break;
		}
		
		// only up to 2 digits
		if ((Rate.GetDecimalDigit() > 2) && !IsAmountDiscount(DiscDtl.DtlType) ) {
			Status = ErrorNo.ERR_DIGIT_ENTRY;
			return Status;
		}
		
		
		// MyDiscount starts as a copy of the base. Both branches below replace it, with the amount
		// or with the computed percentage.
		MyDiscount.SetEBCD(SubTotal);
		
		
		if (Rate.IsZero()) {
			Status = ErrorNo.ERR_ENTRY_ZERO;
			return Status; 
		}
		
		if (IsAmountValue == false) {			// Discount with %
			// Only the integer part of the percentage is compared with 100.
			if (Rate.GetAbsoluteInt() > 100) {
				Status = ErrorNo.ERR_ENTRY_GREAT;
				return Status; 
			}
		} 
		 
		if (IsAmountValue == true) {
			// A compare result of 1 refuses an amount greater than the base. The amount then takes
			// the sign of the base, so on a negative refund base the value turns negative before
			// the sign step below.
			if (Rate.GetCompareResult(SubTotal) == 1) {
				Status = ErrorNo.ERR_ENTRY_GREAT;
				return Status; 
			}
			MyDiscount.SetEBCD(Rate);
			
			if (SubTotal.IsMinus()) {
				MyDiscount.ChangeSign();
			}
			
		} else {
			// The rate is scaled to two implied decimals and the base is read as a whole number of
			// cents, so dividing by 10000 takes out both scalings. With a rate of 10 and a base of
			// 12.00: 1200 × 1000 = 1,200,000, divided by 10000 gives 120, which is 1.20 once the
			// amount decimal point is set back.
			Rate.ShiftLeft(2 - Rate.GetDpCt());
			MyDiscount.SetDpCt(0);		
			MyDiscount.Mul(Rate);
			// Rounding mode 1 is set before the division, so the division by 10000 rounds and does
			// not simply truncate.
			MyDiscount.SetRounding(1);
			MyDiscount.Div(10000);
			
			// The rate keeps two decimals from now on, so a rate of 10 is stored and printed as
			// 10.00.
			Rate.SetDpCt(2);		// set the right decimal point
			
			MyDiscount.SetDpCt(EBCD.GetAmtDpCt());
		}
		
		// A result of zero is refused. On a subtotal it means nothing was eligible; on an item it
		// means the percentage rounded to nothing, for example 1% of 0.40.
		if (MyDiscount.IsZero()) {
			if (IsSTDiscount) {
				Status = ErrorNo.ERR_NO_DISCOUNTABLE_ITEM;
			} else {
				Status = ErrorNo.ERR_LESSDISCOUNT;
			}
			return Status;
		}
		
		// Minus keys store a negative value and markup keys a positive one. CalculateIndex adds
		// the value to the subtotal unchanged.
		if (IsDiscount) {
			MyDiscount.ChangeSign();
		}
		
		
		// With auto subtotal on, the subtotal key that runs at the end refreshes the display, so
		// the value is only shown on the keypad area when auto subtotal is off.
		if (!GeneralSysPGM.getInstance().DoAutoSubtotal()) {		// suppress the Subtotal Display after discount
			MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringAmtForKeyPad(ClickedKey.GetKeyString(), MyDiscount));		// show Surtax on KeyPad Display
		}
		new CustomerDisplay().Write(ClickedKey.GetKeyString(), MyDiscount);		// write to customer display
		
		
		DiscDtl.RndCode = ClickedKey.GetFuncRecordNo();
		DiscDtl.FunctionCode = FunctionCode;
		
		// Amount holds the base and Discount the signed value. Rate holds the percentage or the
		// entered amount, and ReCalcDiscount and CalculateTax read these fields again later.
		DiscDtl.Amount.SetEBCD(SubTotal);
		DiscDtl.Discount.SetEBCD(MyDiscount);
		DiscDtl.Rate.SetEBCD(Rate);
		DiscDtl.ItemName = ClickedKey.GetKeyString();
		DiscDtl.PGM.SetEBCD(GetPGMData());
		DiscDtl.KeyTextColor = new ColorAdapter(MainActivity.getMainContext()).GetColor(GetWinColor());
		DiscDtl.Quantity.SetEBCD(Quantity);
		
		if (LastDetail != null) {
			// For a condiment, the main item's link count goes up and the detail gets status 8.
			// WriteDisplay checks for exactly 8 to insert the line at the cursor position and not
			// at the end of the range.
			if (LastDetail.DetailItem.DtlType == DTLTYPE.CONDIMENT_TYPE) {
				RegView MainView;
				
				MainView = MainActivity.MainDisp.GetCurrentMainDetail();
				
				MainView.DetailItem.LinkItemCt += 1;
				DiscDtl.Status.SetStatus(8);
			}
			
			if (LastDetail.DetailItem.Status.IsRefundSTS()) {
				IsRFStatus = true;
			}
		}
		
		
		// An item amount discount also stores the value per unit in Entry. The rate is divided by
		// the item quantity, and two extra digits carried through the division are shifted back
		// out.
		if (DTLTYPE.IsDtlTypeItemAmountDiscount(DiscDtl.DtlType) == true) {
			
			EBCD SingleRate = new EBCD(Rate);
			
			SingleRate.SetDpCt(4);
			SingleRate.Mul(100);
			SingleRate.Div(LastDetail.DetailItem.Quantity);
			SingleRate.ShiftRigth(2);
			SingleRate.SetDpCt(2);
			
			DiscDtl.Entry.SetEBCD(SingleRate);
		}
		
		
		if (DTLTYPE.IsDtlTypeItemDiscount(DiscDtl.DtlType) == true) {
			
			// When the key is limited to selective groups, the item must be in a selective group
			// and share at least one group number with the key. Otherwise ERR_NO_DISCOUNTABLE_ITEM
			// is returned before any line has been changed.
			if (UseSelectiveItem()) {
				ItemDataPGM ItemPGM;
				
				ItemPGM = new ItemDataPGM();
	
				ItemPGM.ReadPGM(LastDetail.DetailItem);		// the Detail
				
				if (!ItemPGM.UseSelectiveItem()) {
					Status = ErrorNo.ERR_NO_DISCOUNTABLE_ITEM;
					return Status;			
				}
				
				if (!IsSistDiscount(ItemPGM)) {
					Status = ErrorNo.ERR_NO_DISCOUNTABLE_ITEM;
					return Status;
				}
					
			}
			
			
			// On a refunded item, a non-zero colour already on the item wins over the key colour.
			// The chosen colour is then copied back onto the item.
			if (LastDetail.DetailItem.Status.IsRefundSTS()) {
				if (LastDetail.DetailItem.KeyTextColor != 0) {
					DiscDtl.KeyTextColor = LastDetail.DetailItem.KeyTextColor;
				}
			}
			
			// Copies the department link onto the discount. The item then gets the shared colour,
			// one more linked line, discount status and the current counter, so voids and
			// recalculations can find it.
			DiscDtl.DepartmenLink = LastDetail.DetailItem.DepartmenLink;
			
			LastDetail.DetailItem.KeyTextColor = DiscDtl.KeyTextColor;
			
			LastDetail.DetailItem.LinkItemCt += 1;
			LastDetail.DetailItem.Status.SetDiscountSTS();
			
			LastDetail.DetailItem.DiscCounter = String.valueOf(DiscCounter);
			
			MainDisplay.UpdateMainDisplay(LastDetail, DiscDtl.KeyTextColor);
			
			// save the changed line before the Discount
			if (LastDetail.DetailItem.DtlType != DTLTYPE.DEPARTMENT_TYPE) {
				ItemDB ItemDB;
				ItemDB.ItemPGMData OrgData;
				EDetailReg OrgDetail;
				
				ItemDB = new ItemDB();
				
				// Looks up the item record again so the journal copy carries the item text from
				// the database, not the line on screen. Department lines have no item record and
				// are saved as they are.
				OrgData = ItemDB.GetItemByRandomCode(LastDetail.DetailItem.RndCode, LastDetail.DetailItem.PriceSft);
				
				OrgDetail = new EDetailReg(); 
				
				OrgDetail.CopySrcDetail(LastDetail.DetailItem);
				OrgDetail.ItemName = OrgData.ItemText;
				JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), OrgDetail);
				
				if (DTLTYPE.IsDtlTypeItemDiscount(DiscDtl.DtlType) == true) {
					// Links the discount detail to the item it reduces through the item's random
					// code.
					DiscDtl.LinkRndCode = OrgDetail.RndCode;
				}
			} else {
				JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), LastDetail.DetailItem);	
			}
			
			List<RegView> RangeData; 
			
			RangeData = MainActivity.MainDisp.GetRangeOfDetailData(LastDetail);
			
			
			// Quantity Item with Discount must just be discounted itself
			if (LastDetail.DetailItem.DtlType == DTLTYPE.CONDIMENT_TYPE) {
				RangeData.clear();
				RangeData.add(LastDetail);		// just this Item
			}
			
			
			Iterator<RegView> ite = RangeData.iterator();
			RegView UpdateDetail;
			
			// The first range element was already changed above, so the loop starts with the lines
			// after it.
			ite.next();		// Skip the Pointer
			
			
			while (ite.hasNext()) {
				
				UpdateDetail = ite.next();
				
				if (UpdateDetail != null) {
					
					UpdateDetail.DetailItem.KeyTextColor = DiscDtl.KeyTextColor;
					
					// For an item discount key, condiments that are not dependent set items are
					// marked as not discounted. CalculateTax and ReCalcDiscount skip lines marked
					// this way.
					if ((IsItemDiscountKey(FunctionCode)) && (UpdateDetail.DetailItem.DtlType == DTLTYPE.CONDIMENT_TYPE) && (!UpdateDetail.DetailItem.Status.IsDepenceSetItem())) {
						UpdateDetail.DetailItem.Status.SetNonDiscountSTS();
					}
					
					// Bottle link lines take the colour but no discount status, and nothing is
					// written to the journal for them.
					if (UpdateDetail.DetailItem.DtlType == DTLTYPE.BOTTLELINK_TYPE) {
						continue;
					}
					
					UpdateDetail.DetailItem.Status.SetDiscountSTS();
					
					// update the current Item and the Main Item
					if (DTLTYPE.IsItemDtlType(UpdateDetail.DetailItem.DtlType) && (UpdateDetail.DetailItem.DtlType != DTLTYPE.DEPARTMENT_TYPE)) {
						ItemDB ItemDB;
						ItemDB.ItemPGMData UpdData;
						EDetailReg UpdDetail;					
						
						ItemDB = new ItemDB();
						
						UpdData = ItemDB.GetItemByRandomCode(UpdateDetail.DetailItem.RndCode, UpdateDetail.DetailItem.PriceSft);
						
						UpdDetail = new EDetailReg(); 
						
						UpdDetail.CopySrcDetail(UpdateDetail.DetailItem);
						UpdDetail.ItemName = UpdData.ItemText;
						JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), UpdDetail);
					} else {
						JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), UpdateDetail.DetailItem);
					}
					
					MainDisplay.UpdateMainDisplay(UpdateDetail, DiscDtl.KeyTextColor);
					
					if (UpdateDetail.DetailItem.Status.IsRefundSTS()) {
						IsRFStatus = true;
					}
				}
			}
		}
		
		// Marks every eligible line with discount status, the counter and the colour, so a second
		// subtotal discount leaves them out.
		if (IsSTDiscount) {
			this.SetDiscountSubTotal(FunctionCode, DiscDtl.KeyTextColor);				// discount on subtotal
		}
		
		if (IsRFStatus) {
			DiscDtl.Status.SetRefundSTS();
		}
		
		DiscDtl.DiscCounter = String.valueOf(DiscCounter);
		
		// write Text + amount to journaltape
		
		this.WriteDisplay(DiscDtl, false);
		
		// Journals the discount detail after WriteDisplay has put it on screen. The same detail is
		// then passed to CalculateIndex below.
		JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), DiscDtl);
		
		
		new PaxInternalDisplay().Write(ClickedKey.GetKeyString(), MyDiscount, CurrentReg.getInstance().GetCurrentIndex());	// write to Customer display
		
		
		// Adds the signed discount to the subtotal of the current index and updates the balance
		// display.
		CalculateIndex(DiscDtl, CurrentReg.getInstance().GetCurrentIndex(), CalFileContext.getInstance().GetCurrentContext());
		
		// Automatic Subtotal 
		if (GeneralSysPGM.getInstance().DoAutoSubtotal()) {
			SubTotalKey SubKey;
			
			// With auto subtotal on, the subtotal key runs on its own after every discount.
			SubKey = new SubTotalKey();
			SubKey.ExecuteAutoKey();
		}
		
		// Clears the remembered ST key so that the next discount key does not take the subtotal
		// path just because ST was pressed earlier.
		TableDef.getInstance().SetPressedKeyCode(0);			// disable the SubTotal again
		MainActivity.MainDisp.ClearTouchedItem();
		
		ExternalCustDisplay.getInstance().SendAllItems();
		
		return Status;
	}
	
	
	
	// special Mix and Match discounts
	public int DoMixMatchRateDiscount(String MMName, EBCD Rate, int KeyColor, int MMID) {		
		
		// Builds a key in code from function record "1" of the percent-minus code. The rate
		// becomes the preset price, so ExecuteKey takes it without a keypad entry, and the name
		// given becomes the key text.
		FunctionDB.FuncPGMData FuncData;
		KeyButton ClickedKey;
		DiscountKeyPGM DiscPGM;
		
		FunctionDB FuncDB = new FunctionDB();
		
		FuncData = FuncDB.GetFunctionKey(FuncCode.FC_PER_MINUS, "1");
		
		ClickedKey = new KeyButton(MainActivity.getMainContext());
		DiscPGM = new DiscountKeyPGM();
		
		// Sets the numeric function code before ExecuteKey runs, because ExecuteKey picks the
		// detail type from FunctionCode and not from the function code stored on the button.
		SetFuncCode(50);
		
		ClickedKey.SetFunctionCode(FuncCode.FC_PER_MINUS);
		ClickedKey.SetKeyString(MMName);
		ClickedKey.SetFuncRecordNo(FuncData.FunctionID.trim());
		ClickedKey.SetPrice(Rate);
		
		DiscPGM.ReadPGM(FuncData.ItemPGM);
		
		// The mix-and-match flag sends ExecuteKey down the subtotal path and makes
		// GetDiscountSubTotal sum only lines marked as mix-and-match items. The given colour
		// replaces the program's window colour.
		DiscPGM.SetMixMatchDiscount(true);
		DiscPGM.SetWinColor(KeyColor);
		
		ClickedKey.SetFuncPGM(DiscPGM.GetPGMData());
		
		return (ExecuteKey(ClickedKey));
	}
	
	/**
	 * Amount version of the mix-and-match discount, built from function record "1" of the
	 * amount-minus code. Only when isSTDiscount is true is the mix-and-match flag set. Without it,
	 * ExecuteKey chooses its path from the previous key and the detail type as usual.
	 */
	public int DoMixMatchRateAmount(String MMName, EBCD Rate, int KeyColor, int MMID, boolean isSTDiscount) {		
		
		FunctionDB.FuncPGMData FuncData;
		KeyButton ClickedKey;
		DiscountKeyPGM DiscPGM;
		
		FunctionDB FuncDB = new FunctionDB();
		
		FuncData = FuncDB.GetFunctionKey(FuncCode.FC_EURO_MINUS, "1");					
		
		ClickedKey = new KeyButton(MainActivity.getMainContext());
		DiscPGM = new DiscountKeyPGM();
		
		SetFuncCode(52);
		
		ClickedKey.SetFunctionCode(FuncCode.FC_EURO_MINUS);
		ClickedKey.SetKeyString(MMName);
		ClickedKey.SetFuncRecordNo(FuncData.FunctionID.trim());
		ClickedKey.SetPrice(Rate);
		
		DiscPGM.ReadPGM(FuncData.ItemPGM);
		
		if (isSTDiscount) {
			DiscPGM.SetMixMatchDiscount(true);
		}
		
		DiscPGM.SetWinColor(KeyColor);
		
		ClickedKey.SetFuncPGM(DiscPGM.GetPGMData());
		
		return (ExecuteKey(ClickedKey));
	}
	
	/**
	 * Runs a percent subtotal discount at the given rate with the record's own text. The subtotal
	 * flags are set in the program so that the subtotal path is taken and its closed-function
	 * check passes.
	 */
	public int DoAutoSubTotalDiscount(EBCD Rate) {		
		
		FunctionDB.FuncPGMData FuncData;
		KeyButton ClickedKey;
		DiscountKeyPGM DiscPGM;
		
		FunctionDB FuncDB = new FunctionDB();
		
		FuncData = FuncDB.GetFunctionKey(FuncCode.FC_PER_MINUS, "1");					
		
		ClickedKey = new KeyButton(MainActivity.getMainContext());
		DiscPGM = new DiscountKeyPGM();
		
		SetFuncCode(50);
		
		ClickedKey.SetFunctionCode(FuncCode.FC_PER_MINUS);
		ClickedKey.SetKeyString(FuncData.ItemText);
		ClickedKey.SetFuncRecordNo(FuncData.FunctionID.trim());
		ClickedKey.SetPrice(Rate);
		
		DiscPGM.ReadPGM(FuncData.ItemPGM);
		
		DiscPGM.SetSubTotalDiscount(true);
		DiscPGM.SetAfterSubtotalProhibit(true);
		
		ClickedKey.SetFuncPGM(DiscPGM.GetPGMData());
		
		return (ExecuteKey(ClickedKey));
	}
	
	
	
	//  Discount a temporary ticket from an customer group
	public EBCD CalcTempCustDiscount(EBCD SubTotal, int GroupID) {
		
		// Works out a customer group's discount on the current lines without changing them, and
		// returns the SubTotal argument reduced by that discount. The argument is changed in
		// place. The group's overall rate applies to each eligible line, and each non-zero group
		// rate 1–9 applies to items of the matching selective group. An item of 20.00 with an
		// overall rate of 5 and a group 2 rate of 10 therefore adds 1.00 + 2.00.
		CustomerGroupDB.CustGroupData GroupData;
		CustomerGroupDB CustomerGroupDB;
		EBCD AllDiscount;
		DiscountKeyPGM DiscPGM;
		EBCD GroupPGM;
		
		
		CustomerGroupDB = new CustomerGroupDB();
		
		GroupData = CustomerGroupDB.GetGroupByID(GroupID);
		
		GroupPGM = new EBCD();
		
		AllDiscount = new EBCD();
		DiscPGM = new DiscountKeyPGM();
		
		
		// construct the set of FuncPGM
		DiscPGM.ReadPGM(GroupPGM);
		
		DiscPGM.SetSubTotalDiscount(true);
		DiscPGM.SetAfterSubtotalProhibit(true);
		
		if (!GroupData.RATE_1.IsZero()) {
			DiscPGM.SetSelectiveItem(1, true);
		}
		
		if (!GroupData.RATE_2.IsZero()) {
			DiscPGM.SetSelectiveItem(2, true);
		}
		
		if (!GroupData.RATE_3.IsZero()) {
			DiscPGM.SetSelectiveItem(3, true);
		}
		
		if (!GroupData.RATE_4.IsZero()) {
			DiscPGM.SetSelectiveItem(4, true);
		}
		
		if (!GroupData.RATE_5.IsZero()) {
			DiscPGM.SetSelectiveItem(5, true);
		}
		
		if (!GroupData.RATE_6.IsZero()) {
			DiscPGM.SetSelectiveItem(6, true);
		}
		
		if (!GroupData.RATE_7.IsZero()) {
			DiscPGM.SetSelectiveItem(7, true);
		}
		
		if (!GroupData.RATE_8.IsZero()) {
			DiscPGM.SetSelectiveItem(8, true);
		}
		
		
		if (!GroupData.RATE_9.IsZero()) {
			DiscPGM.SetSelectiveItem(9, true);
		}
		
		// Item and TAX discount calculation
		
		List<EDetailReg> AllDtl;
		ItemDataPGM ItemPGM;
		EBCD Discount;
		EBCD Rate;
		
		AllDtl = MainActivity.MainDisp.GetDetailData();		// Read all Postions
		
		for (EDetailReg Item : AllDtl) {
			if (DTLTYPE.IsDtlTypeReCalcSubtotal(Item.DtlType)) {		// all Items
				
				ItemPGM = new ItemDataPGM();
				
				ItemPGM.ReadPGM(Item);
				
				if (ItemPGM.IsDiscountClosedItem()) continue;		// pay-out, no discount possible
				
				// The same exclusions as GetDiscountSubTotal, so a temporary ticket is discounted
				// on the same lines that a subtotal key would take.
				if (Item.Status.IsCustAccountSTS() || // no discount after payment
					Item.Status.IsDiscountSTS() || 
					Item.Status.IsRedPriceSTS() ||
					Item.Status.IsHouseBonSTS() || 
					Item.Status.IsNoDiscPriceItem() || 
					Item.Status.IsFullHashItemSTS() ||		// service item lock discount
					Item.Status.IsLaterPriceItem()) {					
					continue;
				}
				
				if (!GroupData.AllRate.IsZero()) {
					
					// Same percent arithmetic as in ExecuteKey: the rate is scaled to two
					// decimals, the amount is read as whole units, and the result is divided by
					// 10000 with rounding and given the amount decimals back.
					Discount = new EBCD(Item.Amount);
					
					Rate = new EBCD(GroupData.AllRate);
									
					Rate.ShiftLeft(2 - Rate.GetDpCt());
					
					Discount.SetDpCt(0);		
					Discount.Mul(Rate);
					
					Discount.SetRounding(1);
					Discount.Div(10000);
					
					Discount.SetDpCt(EBCD.GetAmtDpCt());
					
					AllDiscount.Add(Discount);
				}
				
				// is there a special selective discount
				
				
				if (IsSistDiscount(ItemPGM)) {				// any Discount Codes selected ?
					
					// An item that is in several selected groups is discounted once for each
					// group, so the group rates add up.
					for (int i = 1; i <= 9; i++) {
						
						if (ItemPGM.IsSelectiveItem(i)) {												// connect the Item to a SelectiveItem
							
							if (DiscPGM.IsSelectiveItem(i)) {
								
								Discount = new EBCD(Item.Amount);
								
								Rate = new EBCD();
								
								switch (i) {
									case 1:		Rate.SetEBCD(GroupData.RATE_1);						break;
									case 2:		Rate.SetEBCD(GroupData.RATE_2);						break;
									case 3:		Rate.SetEBCD(GroupData.RATE_3);						break;
									case 4:		Rate.SetEBCD(GroupData.RATE_4);						break;
									case 5:		Rate.SetEBCD(GroupData.RATE_5);						break;
									case 6:		Rate.SetEBCD(GroupData.RATE_6);						break;
									case 7:		Rate.SetEBCD(GroupData.RATE_7);						break;
									case 8:		Rate.SetEBCD(GroupData.RATE_8);						break;
									case 9:		Rate.SetEBCD(GroupData.RATE_9);						break;
								}		
								
								Rate.ShiftLeft(2 - Rate.GetDpCt());
								
								Discount.SetDpCt(0);					// No decimal point
								Discount.Mul(Rate);
								
								Discount.SetRounding(1);
								
								Discount.Div(10000);
								
								Discount.SetDpCt(EBCD.GetAmtDpCt());
								
								AllDiscount.Add(Discount);
							}
						}
					}
				}
			}
		}
		
		LogCat.LogCust("AllDiscount " + AllDiscount.toFormatedAmountString(null) + " " + SubTotal.toFormatedAmountString(null));
		
		// AllDiscount is subtracted in place, so the caller's SubTotal object comes back already
		// reduced.
		SubTotal.Sub(AllDiscount);
		
		return SubTotal;
	}
	
	
	
	/**
	 * Sums ReCalcAmount over the eligible lines and adds their quantities into the caller's
	 * Quantity, which is therefore changed in place. While scanning it also sets IsAlreadyDiscount
	 * when any discount line is present. It never clears that flag.
	 */
	public EBCD GetDiscountSubTotal(EBCD Quantity, int FunctionCode) {
		
		EBCD Amount = new EBCD();
		List<RegView> DetailData;
		FuncKey PostCalcItem;
		FuncKeyTable.DtlKeyTbl DtlKey;
		
		
		DetailData = MainActivity.MainDisp.GetRegViewData();		// List Entries for the Cursor
		
		// A non-zero value means the key is limited to selective groups, and only items that share
		// a group with it are counted.
		int SiST = this.GetAllSelectiveItems();
		
		Iterator<RegView> ite = DetailData.iterator();
		
		while (ite.hasNext()) {
			RegView KeyView = null;
			
			
			KeyView = ite.next();	
			
			if (DTLTYPE.IsDtlTypeReCalcSubtotal(KeyView.DetailItem.DtlType)) {
				
				DtlKey = FuncKeyTable.getInstance().GetFunction(KeyView.DetailItem.DtlType);
				
				// Lines already discounted, reduced, house-bon, no-discount-price, full-hash
				// service, later-priced, paid to customer account, or closed to discounts are left
				// out.
				if ((KeyView.DetailItem.Status.IsDiscountSTS() || 
					(KeyView.DetailItem.Status.IsRedPriceSTS()) || 
					(KeyView.DetailItem.Status.IsHouseBonSTS()) || 
					(KeyView.DetailItem.Status.IsNoDiscPriceItem()) ||
					(KeyView.DetailItem.Status.IsFullHashItemSTS()) ||			// service item lock discount
					(KeyView.DetailItem.Status.IsLaterPriceItem()) ||
					(KeyView.DetailItem.Status.IsCustAccountSTS()) || 
					(new ItemKey(KeyView.DetailItem).IsDiscountClosedItem())))  {
					continue;
				}
				
				
				if ((this.IsMixMatchDiscount()) && (!KeyView.DetailItem.Status.IsMMDiscountItem())) {
					continue;
				}
				
				// no amount discount on quantity items
				if (((FunctionCode == FuncCode.FC_EURO_MINUS) || (FunctionCode == FuncCode.FC_EURO_PLUS)) && (KeyView.DetailItem.DtlType == DTLTYPE.CONDIMENT_TYPE)) {
					// Amount keys never include condiment lines in the base.
					continue;
				}
				
				
				// Lines whose detail type has no entry in FuncKeyTable cannot say what they are
				// worth and are left out of the base.
				if (DtlKey != null) {
					
					// is there a Selective Item and the Function is going to discount Items under SiST
					if (SiST > 0) {
						ItemDataPGM ItemPGM;
						
						ItemPGM = new ItemDataPGM();
			
						ItemPGM.ReadPGM(KeyView.DetailItem);
						
						if (!IsSistDiscount(ItemPGM)) {
							continue;
						}
					}
					
					PostCalcItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
					
					if (PostCalcItem != null && DTLTYPE.IsDiscountableDtlType(KeyView.DetailItem.DtlType)) {
						
						Amount.Add(PostCalcItem.ReCalcAmount(KeyView.DetailItem, 1));
						Quantity.Add(KeyView.DetailItem.Quantity);
						
					}
				}
			}
			
			// Checked for every line, whatever the outcome above, so a discount line anywhere in
			// the list counts.
			if (DTLTYPE.IsDtlTypeDiscount(KeyView.DetailItem.DtlType)) {
				IsAlreadyDiscount = true;
			}
		}
		
		
		return Amount;
	}
	
	
	
	/**
	 * True when the item and this key share at least one of the selective groups 1–9. An item in
	 * no group, or a key with no group, gives false.
	 */
	private boolean IsSistDiscount(ItemDataPGM ItemPGM) {
		
		for (int n = 1; n <= 9; n++) {
			if (ItemPGM.IsSelectiveItem(n) && IsSelectiveItem(n)) return true;
		}
		
		return false;
	}
	
	
	/**
	 * Marks the lines that a subtotal discount covers with discount and don't-print status, the
	 * current counter and the colour, and journals a copy of each. It filters lines much like
	 * GetDiscountSubTotal does and also collects the refund flag.
	 */
	public void SetDiscountSubTotal(int FunctionCode, int KeyColor) {
		
		List<RegView> DetailData;
		FuncKey PostCalcItem;
		FuncKeyTable.DtlKeyTbl DtlKey;
		
		
		DetailData = MainActivity.MainDisp.GetRegViewData();		// List Entries for the Cursor
		
		int SiST = this.GetAllSelectiveItems();
		
		Iterator<RegView> ite = DetailData.iterator();
		
		while (ite.hasNext()) {
			RegView KeyView;
			
			
			KeyView = ite.next();	
			
			if (DTLTYPE.IsDtlTypeReCalcSubtotal(KeyView.DetailItem.DtlType)) {
				
				DtlKey = FuncKeyTable.getInstance().GetFunction(KeyView.DetailItem.DtlType);
				
				if ((KeyView.DetailItem.Status.IsDiscountSTS() || 
						(KeyView.DetailItem.Status.IsRedPriceSTS()) || 
						(KeyView.DetailItem.Status.IsHouseBonSTS()) || 
						(KeyView.DetailItem.Status.IsNoDiscPriceItem()) ||
						(KeyView.DetailItem.Status.IsLaterPriceItem()) || 
						(KeyView.DetailItem.Status.IsFullHashItemSTS()) ||
						(new ItemKey(KeyView.DetailItem).IsDiscountClosedItem())))  {
					continue;
				}
				
				if (this.IsMixMatchDiscount()) {
					if (!KeyView.DetailItem.Status.IsMMDiscountItem()) {
						continue;
					} else {
						// For mix-and-match, the colour given is replaced on each marked line by
						// the program's window colour.
						KeyColor = new ColorAdapter(MainActivity.getMainContext()).GetColor(GetWinColor());
					}
				}
				
				if (DtlKey != null) {
					
					// is there a Selective Item and the Function is going to discount Items under SiST
					if (SiST > 0) {
						ItemDataPGM ItemPGM;
						
						ItemPGM = new ItemDataPGM();
						
						ItemPGM.ReadPGM(KeyView.DetailItem);
						
						if (!IsSistDiscount(ItemPGM)) {
							continue;
						}
					}
					
					
					
					PostCalcItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
					
					if (PostCalcItem != null && DTLTYPE.IsDiscountableDtlType(KeyView.DetailItem.DtlType)) {
						
						KeyView.DetailItem.Status.SetDiscountSTS();
						KeyView.DetailItem.Status.SetDontPrintSTS();
						
						KeyView.DetailItem.DiscCounter = String.valueOf(DiscCounter);
						
						// A colour of 0 leaves the line's colour and display as they are.
						if (KeyColor != 0) {
							KeyView.DetailItem.KeyTextColor = KeyColor;
							
							MainDisplay.UpdateMainDisplay(KeyView, KeyColor);		// write color
						}
						
						// save a copy
						ItemDB ItemDB;
						ItemDB.ItemPGMData UpdData;
						EDetailReg UpdDetail;
						
						// save the subtotaled data in the journal tape.
						if ((DTLTYPE.IsItemDtlType(KeyView.DetailItem.DtlType) == true) && (KeyView.DetailItem.DtlType != DTLTYPE.DEPARTMENT_TYPE)) {
							
							ItemDB = new ItemDB();
							
							// Item lines are journaled with their database text and the counter.
							// Other types are saved as they are.
							UpdData = ItemDB.GetItemByRandomCode(KeyView.DetailItem.RndCode, KeyView.DetailItem.PriceSft);
							
							UpdDetail = new EDetailReg();
							
							UpdDetail.CopySrcDetail(KeyView.DetailItem);
							UpdDetail.ItemName = UpdData.ItemText;
							UpdDetail.DiscCounter = String.valueOf(DiscCounter);
							
							JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), UpdDetail);
						} else {
							JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), KeyView.DetailItem);
						}
						
						if (KeyView.DetailItem.Status.IsRefundSTS()) {
							IsRFStatus = true;
						}
						
						// Condiments under an item discount key are marked as not discounted.
						// IsItemDiscountKey returns false while the subtotal flag is set, so this
						// step does nothing on the subtotal path.
						if ((IsItemDiscountKey(FunctionCode)) && (KeyView.DetailItem.DtlType == DTLTYPE.CONDIMENT_TYPE) && (!KeyView.DetailItem.Status.IsDepenceSetItem())) {
							KeyView.DetailItem.Status.SetNonDiscountSTS();
						}
					}
				}
			}
		}
	}
	
	
	// Calculate the Tax amount ins.
	public void CalculateTax(EIndexReg Index, boolean IsTemp) {
		
		// Spreads each stored discount over the tax totals of Index. Walking forward, discounted
		// lines add their amounts to buckets by tax group (0 tax free, 1–6 taxed). An item
		// discount walks back to its main line and reduces the tax total of each item it covers. A
		// subtotal discount divides itself over the filled buckets, which are then emptied.
		// Rounding rest goes to the last tax group used.
		EBCD Rate;
		EBCD Discount;
		EBCD Tax1;
		EBCD Tax2;
		EBCD Tax3;
		EBCD Tax4;
		EBCD Tax5;
		EBCD Tax6;
		EBCD TaxFree;
		
		int LastTaxRec = 0;
		
		boolean IsFullHastItem = false;
		
		
	
		// The totals are frozen once the total print has been done. The later flag is held on
		// FinalizeKey.
		if (FinalizeKey.IsTotalPrint) {				// if the TotalPrint has been pressed before, its not allowed to recalculate
			return;
		}
		
		List<RegView> DetailData;
		
		Rate = new EBCD();
		Discount = new EBCD();
		
		Tax1 = new EBCD();
		Tax2 = new EBCD();
		Tax3 = new EBCD();
		Tax4 = new EBCD();
		Tax5 = new EBCD();
		Tax6 = new EBCD();
		TaxFree = new EBCD();
		
		
		
		DetailData = MainActivity.MainDisp.GetRegViewData();		// List Entries for the Cursor
		
		
		// work on copies of the entries
		if (IsTemp) {
			RegView NewView;
			List<RegView> AllNewView;
			
			// With IsTemp the shared list is refilled with copies, so the amounts of dependent set
			// items are worked out and cleared on the copies and not on the lines on screen.
			AllNewView = new ArrayList<RegView>();
			
			
			for (RegView RGView : DetailData) {
				NewView = new RegView(MainActivity.getMainContext());			
				NewView.DetailItem.CopySrcDetail(RGView.DetailItem);			// make Copy
				
				AllNewView.add(NewView);
			}
			
			DetailData.clear();
			DetailData.addAll(AllNewView);
		}		
		

		
		ListIterator<RegView> ite = DetailData.listIterator();
		
		
		while (ite.hasNext()) {						// Calculate all discounts
			RegView KeyView = ite.next();
			
			if (DTLTYPE.IsDiscountableDtlType(KeyView.DetailItem.DtlType)) {
				
				IsFullHastItem = false;

				// Only lines that carry discount status and none of the blocking flags add to a
				// bucket.
				if (!KeyView.DetailItem.Status.IsDiscountSTS() || 
					KeyView.DetailItem.Status.IsRedPriceSTS() ||
					KeyView.DetailItem.Status.IsHouseBonSTS() ||
					KeyView.DetailItem.Status.IsLaterPriceItem() || 
					KeyView.DetailItem.Status.IsNoDiscPriceItem() || 
					KeyView.DetailItem.Status.IsNonDiscountSTS()) continue;			// no Discount Item, no Tax changes

				
				if (KeyView.DetailItem.Status.IsFullHashItemSTS()) {
					// A full-hash service line stops the item discount that follows it. The flag
					// is cleared only at the next discountable line.
					IsFullHastItem = true;
					continue;
				}
					
				
				if (new ItemKey(KeyView.DetailItem).IsDiscountClosedItem()) continue;
				
				if (KeyView.DetailItem.Status.IsMainSetItemSTS()) continue;			// ignore the Discount for the MainSetItem
				
				
				// get Tax status out of Item
				ItemDataPGM ItemPGM;
				
				ItemPGM = new ItemDataPGM();
				
				ItemPGM.ReadPGM(KeyView.DetailItem);
				
				// calc the dependent SetItems
				if (KeyView.DetailItem.Status.IsDepenceSetItem()) {
					
					// A dependent set item's amount is rate times quantity, worked out with one
					// extra digit: +5 then a shift right rounds half up. It is only used for
					// bucketing and is cleared again at the end of this block.
					KeyView.DetailItem.Amount.SetEBCD(KeyView.DetailItem.Rate);
					KeyView.DetailItem.Amount.SetDpCt(2);
					KeyView.DetailItem.Amount.ShiftLeft(1);
					KeyView.DetailItem.Amount.Mul(KeyView.DetailItem.Quantity);
					KeyView.DetailItem.Amount.Add(5);
					KeyView.DetailItem.Amount.ShiftRigth(1);
					
					KeyView.DetailItem.Amount.SetDpCt(EBCD.GetAmtDpCt());
					
					if (KeyView.DetailItem.Status.IsRefundSTS()) {
						KeyView.DetailItem.Amount.ChangeSign();
					}
				}
				

				// get actual Tax status from the Item
				int TaxSTS;
								
				// A line with tax-change status uses the item's own tax status and not the tax
				// status from its program.
				TaxSTS = ItemPGM.GetTaxStatus();
				
				if (KeyView.DetailItem.Status.IsTaxChangeSTS()) {
					TaxSTS = ItemPGM.GetItemTaxStatus();
				}
				
					// A tax status outside 0–6 is put in no bucket.
					switch (TaxSTS) {
					
						case	0:			TaxFree.Add(KeyView.DetailItem.Amount);						break;
						case	1:			Tax1.Add(KeyView.DetailItem.Amount);							break;
						case	2:			Tax2.Add(KeyView.DetailItem.Amount);							break;
						case	3:			Tax3.Add(KeyView.DetailItem.Amount);							break;
						case	4:			Tax4.Add(KeyView.DetailItem.Amount);							break;
						case	5:			Tax5.Add(KeyView.DetailItem.Amount);							break;
						case	6:			Tax6.Add(KeyView.DetailItem.Amount);							break;	
					}
					
					if (KeyView.DetailItem.Status.IsDepenceSetItem()) {				
						KeyView.DetailItem.Amount.Clear();
					}
			}
			
			if (DTLTYPE.IsDtlTypeItemDiscount(KeyView.DetailItem.DtlType)) {
				
				if (KeyView.DetailItem.Status.IsNoCalcSTS() || IsFullHastItem) continue;
				
				// Counts every step taken backwards so the loop at the end can move the iterator
				// forward the same number of times. It starts at 1 for the first previous() call,
				// which returns the discount line itself.
				int counter = 1;				// steps to go back to the position after the discount
				RegView PrevItem;

				ite.previous();
				
				PrevItem = new RegView(MainActivity.getMainContext());
				// A text-type placeholder makes the walk back start. The walk ends at the first
				// main detail type or at the start of the list.
				PrevItem.DetailItem.DtlType = DTLTYPE.TEXT_TYPE;
				
				// Starts as the line's signed discount, and each tax share below is added to it.
				// Whatever is not zero at the end is put into the last tax group used.
				EBCD AllDiscount = new EBCD(KeyView.DetailItem.Discount);
				
				
				while (!DTLTYPE.IsMainDtlType(PrevItem.DetailItem.DtlType)) {
					
					if (!ite.hasPrevious()) break;
					
					PrevItem = ite.previous();
					
					if (!DTLTYPE.IsDiscountableDtlType(PrevItem.DetailItem.DtlType)) {
						counter++;
						continue;
					}
					
					if (PrevItem.DetailItem.Status.IsMainSetItemSTS()) {			// ignore the Discount for the MainSetItem
						counter++;
						continue;
					}
					
					
					if (PrevItem.DetailItem.Status.IsDiscountSTS() && 
						!PrevItem.DetailItem.Status.IsRedPriceSTS() &&
						!PrevItem.DetailItem.Status.IsHouseBonSTS() &&
						!PrevItem.DetailItem.Status.IsLaterPriceItem() && 
						!PrevItem.DetailItem.Status.IsNoDiscPriceItem() && 
						!PrevItem.DetailItem.Status.IsFullHashItemSTS() && 
						!PrevItem.DetailItem.Status.IsNonDiscountSTS()) {
						
						
						// get Tax status from the Item
						ItemDataPGM ItemPGM;
						
						ItemPGM = new ItemDataPGM();
						
						ItemPGM.ReadPGM(PrevItem.DetailItem);
							
						int TaxNo = ItemPGM.GetTaxStatus();
						
						if (PrevItem.DetailItem.Status.IsTaxChangeSTS()) {
							TaxNo = ItemPGM.GetItemTaxStatus();
						}
							
						EBCD ItemDiscount = new EBCD(PrevItem.DetailItem.Amount);
						
						// calc the dependent SetItems
						if (PrevItem.DetailItem.Status.IsDepenceSetItem()) {
							
							ItemDiscount.SetEBCD(PrevItem.DetailItem.Rate);
							ItemDiscount.SetDpCt(2);
							ItemDiscount.ShiftLeft(1);
							ItemDiscount.Mul(PrevItem.DetailItem.Quantity);
							ItemDiscount.Add(5);
							ItemDiscount.ShiftRigth(1);
							
							ItemDiscount.SetDpCt(EBCD.GetAmtDpCt());
							
							if (PrevItem.DetailItem.Status.IsRefundSTS()) {
								ItemDiscount.ChangeSign();
							}
							
							LogCat.LogCalc("IsDepenceSetItem 2 " + PrevItem.DetailItem.ItemName + " " + ItemDiscount.toFormatedAmountString(null));
						}	
						
					
						// Reduce the discount amount by Amount and Tax, but only in the same Range without Discounts
						
						switch (TaxNo) {
						
						// Takes the item's amount out of its bucket, so a later subtotal discount
						// does not spread itself over an amount that an item discount has already
						// covered.
						case	0:			Discount.SetEBCD(ItemDiscount); 			TaxFree.Sub(ItemDiscount);						break;
						case	1:			Discount.SetEBCD(ItemDiscount);			Tax1.Sub(ItemDiscount);							break;
						case	2:			Discount.SetEBCD(ItemDiscount);			Tax2.Sub(ItemDiscount);							break;
						case	3:			Discount.SetEBCD(ItemDiscount);			Tax3.Sub(ItemDiscount);							break;
						case	4:			Discount.SetEBCD(ItemDiscount);			Tax4.Sub(ItemDiscount);							break;
						case	5:			Discount.SetEBCD(ItemDiscount);			Tax5.Sub(ItemDiscount);							break;
						case	6:			Discount.SetEBCD(ItemDiscount);			Tax6.Sub(ItemDiscount);							break;	
						}
						
						if (TaxNo == 0) {
							// Index position 7 holds tax-free amounts in the tax totals, so tax
							// status 0 is mapped there.
							TaxNo = 7;								// no tax calculation allowed, but for the summary, TaxFree is the last in index
						}
						
						Rate.SetEBCD(KeyView.DetailItem.Rate);
						
						
						for (int i = 1; i <= 7; i++) {
							
							if (i == TaxNo) {
								
								if (Discount.IsZero()) {
									counter++;
									continue;			// no Discount
								}
								
								if (i < 7) {
									LastTaxRec = i;
								}
								
								// in case of Amount Discount, calculate the Rate first
								if (IsAmountDiscount(KeyView.DetailItem.DtlType)) {
									
									// For an amount discount the rate is replaced. Types that are
									// not item discounts get a ratio (discount × 10^4 ÷ amount).
									// An item amount discount uses its own discount amount, with
									// the sign flipped, as the rate.
									EBCD Value = new EBCD(KeyView.DetailItem.Discount);
									
									if (!DTLTYPE.IsDtlTypeItemDiscount(KeyView.DetailItem.DtlType)) {			// here we can calculate a trick as rate
										Value.SetDpCt(0);
										
										Value.ShiftLeft(4);
										Value.Div((KeyView.DetailItem.Amount));
									}
									
									Rate.SetEBCD(Value);
									
									if (DTLTYPE.IsDtlTypeItemDiscount(KeyView.DetailItem.DtlType)) {
										Rate.ChangeSign();
									}
								}
								
								EBCD TaxAmt;
								EBCD TaxTotal;
								
								TaxAmt = new EBCD();
								
								
								// Tax totals that are already zero are skipped.
								TaxTotal = Index.GetTaxAmount(i);				// get the actual Tax Total
								
								if (TaxTotal.IsZero()) {
									counter++;
									continue;
								}
								
								TaxAmt.SetEBCD(Discount);
								
								// An item amount discount on a plain item reduces the tax total by
								// the flipped discount directly. A dependent set item gets a share
								// in proportion to its amount through CalcDiscount instead.
								if (IsAmountDiscount(KeyView.DetailItem.DtlType) && DTLTYPE.IsDtlTypeItemDiscount(KeyView.DetailItem.DtlType)) {		// Discount Amount
									
									 // calc the dependent SetItems
									if (PrevItem.DetailItem.Status.IsDepenceSetItem()) {
										// CalcDiscount changes the decimal point and the sign of
										// the Discount and Amount objects it is given. Here the
										// discount detail's own Amount object is passed in.
										TaxAmt = CalcDiscount(TaxAmt, KeyView.DetailItem.Discount, KeyView.DetailItem.Amount);
										
										if (KeyView.DetailItem.DtlType == DTLTYPE.DISC_AMTPLUS_TYPE) {
											TaxAmt.ChangeSign();
										}
										
										TaxTotal.Sub(TaxAmt);
										
										LogCat.LogCalc("IsDepenceSetItem Tax " + KeyView.DetailItem.ItemName + TaxAmt.toFormatedAmountString(null) + " " + TaxTotal.toFormatedAmountString(null));
									} else {
									
										// A voided discount line adds its value back and loses its
										// void status, so it is reversed only once.
										if (KeyView.DetailItem.Status.IsVoidSTS()) {					// with Void Item status to change sign
											TaxTotal.Add(Rate);
										
											KeyView.DetailItem.Status.ResetVoidSTS();
													
										} else {
											TaxTotal.Sub(Rate);
										}
										
										TaxAmt.SetEBCD(Rate);
									}
									
								} else {
									
									 // calc the dependent SetItems
									if (PrevItem.DetailItem.Status.IsDepenceSetItem()) {
										
										TaxAmt = CalcDiscount(TaxAmt, KeyView.DetailItem.Discount, KeyView.DetailItem.Amount);
										
									} else {
									
										// rate of the amount, rounded
										boolean IsMinus = false;
										
										// Percent share rounded half up on the magnitude. For
										// 12.00 at a rate of 10.00: 1200 × 1000 ÷ 1000 = 1200, +5
										// gives 1205, ÷ 10 gives 120, so 1.20. The sign is put
										// back afterwards.
										if (TaxAmt.IsMinus()) {
											TaxAmt.ChangeSign();
											IsMinus = true;
										}
										
										TaxAmt.SetDpCt(0);
										TaxAmt.Mul(Rate);
										TaxAmt.Div(1000);
										TaxAmt.Add(5);
										TaxAmt.Div(10);
										
										if (IsMinus) {
											TaxAmt.ChangeSign();
										}
									}
									
									// User in and out status, if Discount for Sales or Purchase 
									if (IsPositveDiscount(KeyView.DetailItem.DtlType)) {
										TaxAmt.ChangeSign();
									}
									
									if (KeyView.DetailItem.DtlType == DTLTYPE.DISC_ST_AMTMINUS_TYPE) {
										TaxAmt.ChangeSign();
									}						
									
									// A voided line that is not reopened adds the share back and
									// loses its void status. Otherwise the share is subtracted.
									if (KeyView.DetailItem.Status.IsVoidSTS() && !KeyView.DetailItem.Status.IsReOpenSTS()) {					// with Void Item status to change sign
										TaxTotal.Add(TaxAmt);
										
										KeyView.DetailItem.Status.ResetVoidSTS();
												
									} else {
										TaxTotal.Sub(TaxAmt);
									}
								}
								
									
								// enter the Tax back to the total amount
								Index.SetTaxAmount(i, TaxTotal);
								
								LogCat.LogCalc("TaxDiscount0 " + TaxAmt.toFormatedAmountString(null) + " " + TaxTotal.toFormatedAmountString(null));
								
								// get it back to the Discount as return value
								AllDiscount.Add(TaxAmt);
								
								LogCat.LogCalc("AllDiscount Single " + AllDiscount.toFormatedAmountString(null));
								
								// Counted once for each item walked over, on every way out of the
								// tax loop, which keeps counter equal to the number of previous()
								// calls.
								counter++;
							}
						}
					} else {
						counter++;
					}
				}
				
				if (!AllDiscount.IsZero()) {		// rest must be added to the numbers
					
					// When no taxed group was used, the rest goes to the tax-free position 7.
					if (LastTaxRec == 0) {
						LastTaxRec = 7;
					}
					
					LogCat.LogCalc("CalculateTax Rest" + LastTaxRec);
					
					Index.GetTaxAmount(LastTaxRec).Add(AllDiscount);
				}
				
				
				// go back to the position after the discount
				for (int n = 0; n < counter; n++) {
					if (ite.hasNext()) ite.next();
				}
			}
			
			// Now the SubTotal Discount
			if (DTLTYPE.IsDtlTypeSTDiscount(KeyView.DetailItem.DtlType)) {
					
				// A subtotal discount with no-calc status empties the buckets without changing any
				// tax total, so the next subtotal discount only covers the lines after this one.
				if (KeyView.DetailItem.Status.IsNoCalcSTS()) {
					Tax1.Clear();
					Tax2.Clear();
					Tax3.Clear();
					Tax4.Clear();
					Tax5.Clear();
					Tax6.Clear();
					TaxFree.Clear();
					
					continue;
				}
				
				
				EBCD AllDiscount = new EBCD(KeyView.DetailItem.Discount);
				
				Rate.SetEBCD(KeyView.DetailItem.Rate);
				
				
				for (int i = 1; i <= 7; i++) {
					
					
					switch (i) {
						case	1:			Discount.SetEBCD(Tax1);					break;
						case	2:			Discount.SetEBCD(Tax2);					break;
						case	3:			Discount.SetEBCD(Tax3);					break;
						case	4:			Discount.SetEBCD(Tax4);					break;
						case	5:			Discount.SetEBCD(Tax5);					break;
						case	6:			Discount.SetEBCD(Tax6);					break;	
						case	7:			Discount.SetEBCD(TaxFree);				break;
					}
					
					
					if (Discount.IsZero()) {
						continue;
					}
					
					if (i < 7) {
						LastTaxRec = i;
					}
					
					
					EBCD TaxAmt;
					EBCD TaxTotal;
					
					
					
					TaxAmt = new EBCD();
					
					
					// A copy of the tax total is taken, so nothing in Index changes until
					// SetTaxAmount is called.
					TaxTotal = new EBCD(Index.GetTaxAmount(i));				// get the actual Tax Total
					
					if (TaxTotal.IsZero()) {
						continue;
					}
					
					TaxAmt.SetEBCD(Discount);
					
					
					// Discount Amount
					TaxAmt = CalcDiscount(TaxAmt, KeyView.DetailItem.Discount, new EBCD(KeyView.DetailItem.Amount));
					
					if (KeyView.DetailItem.DtlType == DTLTYPE.DISC_ST_AMTMINUS_TYPE) {
						TaxAmt.ChangeSign();
					}
					
					LogCat.LogCalc("AmountDisc " + TaxAmt.toFormatedAmountString(null));
				
					
					// User in and out status, if Discount for Sales or Purchase 
					if (IsPositveDiscount(KeyView.DetailItem.DtlType)) {
						TaxAmt.ChangeSign();
					}		
						
					if (KeyView.DetailItem.DtlType == DTLTYPE.DISC_ST_AMTMINUS_TYPE) {
						TaxAmt.ChangeSign();
					}
					
					
					// A voided subtotal discount adds its share back into the tax total. It is
					// written to Index through a new object and not through the copy.
					if (KeyView.DetailItem.Status.IsVoidSTS()) {					// with Void Item status to change sign
						
						EBCD STDiscount;
						
						STDiscount = new EBCD(TaxTotal);
						STDiscount.Add(TaxAmt);
						
						Index.SetTaxAmount(i, STDiscount);		
						
					} else {
						
						TaxTotal.Sub(TaxAmt);
								
						// enter the Tax back to the total amount
						Index.SetTaxAmount(i, TaxTotal);
					}
					
					
					
					LogCat.LogCalc("TaxDiscount " + TaxAmt.toFormatedAmountString(null));
					
					
					// get it back to the Discount as return value
					AllDiscount.Add(TaxAmt);
					
				}
				
				if (!AllDiscount.IsZero()) {		// rest must be added to the numbers
					
					if (LastTaxRec == 0) {
						LastTaxRec = 7;
					}
					
					LogCat.LogDebug("CalculateTax " + LastTaxRec);
					
					Index.GetTaxAmount(LastTaxRec).Add(AllDiscount);
				}
				
				

				// Emptying the buckets makes each subtotal discount cover only the lines between
				// it and the subtotal discount before it.
				Tax1.Clear();
				Tax2.Clear();
				Tax3.Clear();
				Tax4.Clear();
				Tax5.Clear();
				Tax6.Clear();
				TaxFree.Clear();
				
				
				// The void status is used once for this calculation and cleared, so a later run
				// subtracts the share again.
				KeyView.DetailItem.Status.ResetVoidSTS();
			}
		}
		
		return;
	}

	
	
	
	
	// Check if the Receipt has a discount
	public boolean DtlHasSTDiscount(EBCD CheckNo) {
		
		List<EDetailReg> DetailData;
		
		// A zero check number means there is no stored check, so false is returned without looking
		// anything up.
		if (CheckNo.IsZero()) {
			return false;
		}
		
		// Scans the stored detail list of the given check and not the lines on screen.
		DetailData = CurrentReg.getInstance().GetTempDetailList(CheckNo);
		
		
		Iterator<EDetailReg> ite = DetailData.iterator();
		EDetailReg Dtl;
		
		while (ite.hasNext()) {
			
			Dtl = ite.next();
			
			// ST discount
			if (DTLTYPE.IsDtlTypeSTDiscount(Dtl.DtlType)) {
				return true;
			}
		}
		
		return false;
	}
	
	
	// Check if the Receipt has a discount
	public boolean DtlHasSTDiscount() {
		
		List<EDetailReg> DetailData;
		
		// Same scan as above, over the current sale on the main display.
		DetailData = MainActivity.MainDisp.GetDetailData();
		
		
		Iterator<EDetailReg> ite = DetailData.iterator();
		EDetailReg Dtl;
		
		while (ite.hasNext()) {
			
			Dtl = ite.next();
			
			// ST discount
			if (DTLTYPE.IsDtlTypeSTDiscount(Dtl.DtlType)) {
				return true;
			}
		}
		
		return false;
	}
	
	
	// re-calculate all discounts after a discount, remove discounts after a Void 
	public int ReCalcDiscount(EIndexReg Index, boolean IsVoid, boolean IsOldDtl, String DiscCounter) {
		
		
		// Rebuilds the subtotal discounts after a line has changed, using DiscCounter to find the
		// lines that belong to one discount. A mix-and-match discount with the matching counter is
		// removed and the method returns. Otherwise the lines are walked once: item lines feed the
		// running base and the selective group sums, and each subtotal discount met on the way is
		// recomputed, reversed, written back or removed. The sums are then cleared for the next
		// one.
		EBCD SubTotal;
		EBCD Quantity;
		EBCD DiscSubTotal;
		
		List<RegView> DetailData;
		DetailData = MainActivity.MainDisp.GetRegViewData();		// List Entries for the Cursor
		
		SubTotal = new EBCD();
		Quantity = new EBCD();
		DiscSubTotal = new EBCD();
		
		
		// Selective Items
		EBCD STST1;
		// One running sum for each selective group 1–9. An item in several groups adds to each of
		// them.
		EBCD STST2;
		EBCD STST3;
		EBCD STST4;
		EBCD STST5;
		EBCD STST6;
		EBCD STST7;
		EBCD STST8;
		EBCD STST9;
		
		STST1 = new EBCD();
		STST2 = new EBCD();
		STST3 = new EBCD();
		STST4 = new EBCD();
		STST5 = new EBCD();
		STST6 = new EBCD();
		STST7 = new EBCD();
		STST8 = new EBCD();
		STST9 = new EBCD();
		
		int MMID = 0;
		
		
		
		// Mix and Match
		for (RegView VoidDtl : DetailData) {
			
			
			// Picks up the mix-and-match id from a line that has the same counter and a positive
			// id. Only lines up to the matching discount line are seen before the return below.
			if ((VoidDtl.DetailItem.DiscCounter.compareTo(DiscCounter) == 0) && (VoidDtl.DetailItem.MixMatchID > 0)) {
				MMID = VoidDtl.DetailItem.MixMatchID;
			}

				
			// The first mix-and-match discount line with the matching counter ends the method with
			// 0, whether or not its program marks it as mix-and-match.
			if ((DTLTYPE.IsDtlTypeMMDiscount(VoidDtl.DetailItem.DtlType)) && (VoidDtl.DetailItem.DiscCounter.compareTo(DiscCounter) == 0)) {
				
				ReadPGM(VoidDtl.DetailItem.PGM);
				
				if (this.IsMixMatchDiscount()) {
		
					MainActivity.MainDisp.ClearTouchedItem();
					// Takes the line off the display and its discount off the subtotal, then
					// fetches the list again because the display has changed.
					MainDisplay.RemoveMainDisplay(VoidDtl);
					
					
					DetailData = MainActivity.MainDisp.GetRegViewData();		// List Entries for the Cursor
					
					CurrentReg.getInstance().GetCurrentIndex().STAmount.Sub(VoidDtl.DetailItem.Discount);
					MainActivity.InfoDisp.UpdateBalance(CurrentReg.getInstance().GetCurrentIndex().STAmount);
					
					if (DevDefine.IsMixAndMatch) {
					
						// A stored discount line is reversed in the journal with a void copy that
						// has the opposite sign and the mix-and-match id.
						if (VoidDtl.IsOldDtl) {
							EDetailReg VoidDisc;
							
							VoidDisc = new EDetailReg(VoidDtl.DetailItem);
							
							VoidDisc.Status.ResetOldDtlSTS();
							VoidDisc.Status.SetVoidSTS();
							
							VoidDisc.MixMatchID = MMID;
							VoidDisc.Discount.ChangeSign();
							
							MainActivity.MainDisp.AddVoidItem(VoidDisc);
							
							JMemo.getInstance().SaveJMemoData(CurrentReg.GlobalIndex, VoidDisc);
						}
						
						
						// Clears the mix-and-match mark, the discount status, the colour and the
						// counter on every item of the same counter, so these items can be
						// discounted again.
						for (RegView doVoidDtl : DetailData) {
							if (doVoidDtl.DetailItem.Status.IsMMDiscountItem() && 
									(VoidDtl.DetailItem.DiscCounter.compareTo(doVoidDtl.DetailItem.DiscCounter) == 0)) {
								
								RegView DiscItem;
								
								DiscItem = MainDisplay.GetRegViewAtPos(doVoidDtl.DispDtl);
								
								DiscItem.DetailItem.Status.ResetMMDiscountItem();
								DiscItem.DetailItem.Status.ResetDiscountSTS();
								DiscItem.DetailItem.KeyTextColor = 0;
								
								DiscItem.DetailItem.DiscCounter = "";
								
								doVoidDtl.setTextColor(Color.BLACK);
							}
						}
					}
				}
				
				return 0;
			}
		}
		
		
		
		ListIterator<RegView> ite = DetailData.listIterator();
		
		
		while (ite.hasNext()) {
			RegView KeyView;
			
			
			KeyView = ite.next();	
			
			// Preparation lines enter this branch only to be skipped at once. Bottle items and
			// lines that are not discounted, later-priced, new-priced or full-hash are skipped as
			// well.
			if (DTLTYPE.IsDiscountableDtlType(KeyView.DetailItem.DtlType) || (KeyView.DetailItem.DtlType == DTLTYPE.PREPARATION_TYPE)) {
				
				if (KeyView.DetailItem.DtlType == DTLTYPE.PREPARATION_TYPE) {
					continue;
				}
				
				if (KeyView.DetailItem.DtlType == DTLTYPE.BOTTLEITEM_TYPE) {
					continue;
				}
				
				if (KeyView.DetailItem.Status.IsNonDiscountSTS()) {
					continue;
				}
				
				if (KeyView.DetailItem.Status.IsLaterPriceItem()) {
					continue;
				}
				
				if (KeyView.DetailItem.Status.IsNewPriceItem()) {
					continue;
				}
				
				if (KeyView.DetailItem.Status.IsFullHashItemSTS()) {
					continue;
				}
				
				// in case of MixAndMatch only calculate the marked Item
				if (this.IsMixMatchDiscount()) {
					
					if (!KeyView.DetailItem.Status.IsMMDiscountItem()) {
						continue;
					}						
				}
				
				
				FuncKeyTable.DtlKeyTbl DtlKey;
				FuncKey PostCalcItem;

				
				DtlKey = FuncKeyTable.getInstance().GetFunction(KeyView.DetailItem.DtlType);
				
				if (DtlKey != null) {
					PostCalcItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
					
					// Looks ahead one line and steps back again. An item followed at once by an
					// item discount is left out of the running base, because that discount has
					// already been applied to it.
					if (PostCalcItem != null && ite.hasNext()) {
						
						RegView NextView;
							
						NextView = ite.next();
						
						if (!DTLTYPE.IsDtlTypeItemDiscount(NextView.DetailItem.DtlType)) {
							
							SubTotal.Add(PostCalcItem.ReCalcAmount(KeyView.DetailItem, 1));
							
							// When the item belongs to the discount being recalculated, the
							// running base at that point is added to DiscSubTotal.
							if (KeyView.DetailItem.DiscCounter.trim().equals(DiscCounter.trim())) {
								DiscSubTotal.Add(SubTotal);
							}
							
							Quantity.Add(KeyView.DetailItem.Quantity);
						}
						
						ite.previous();
					}
					
					ItemDataPGM ItemPGM;
					
					// if the Items are not discountable, they should not effect the discount amount
					ItemPGM = new ItemDataPGM();
					
					ItemPGM.ReadPGM(KeyView.DetailItem);
					
					// Service item
					if (ItemPGM.IsDiscountClosedItem()) {
						continue;
					}
					
					// Items in selective groups add their value to each group's sum, even when the
					// look-ahead above left them out of the running base.
					if (ItemPGM.GetAllSelectiveItems() > 0) {
						
						
						for (int i = 1; i <= 9; i++) {
							if (ItemPGM.IsSelectiveItem(i)) {
								
								switch (i) {
									case	1:			STST1.Add(PostCalcItem.ReCalcAmount(KeyView.DetailItem, 1));			break;
									case	2:			STST2.Add(PostCalcItem.ReCalcAmount(KeyView.DetailItem, 1));			break;
									case	3:			STST3.Add(PostCalcItem.ReCalcAmount(KeyView.DetailItem, 1));			break;
									case	4:			STST4.Add(PostCalcItem.ReCalcAmount(KeyView.DetailItem, 1));			break;
									case	5:			STST5.Add(PostCalcItem.ReCalcAmount(KeyView.DetailItem, 1));			break;
									case	6:			STST6.Add(PostCalcItem.ReCalcAmount(KeyView.DetailItem, 1));			break;
									case	7:			STST7.Add(PostCalcItem.ReCalcAmount(KeyView.DetailItem, 1));			break;
									case	8:			STST8.Add(PostCalcItem.ReCalcAmount(KeyView.DetailItem, 1));			break;
									case	9:			STST9.Add(PostCalcItem.ReCalcAmount(KeyView.DetailItem, 1));			break;
								}
							}
						}
					}
				}
				
			} else if (DTLTYPE.IsDtlTypeSTDiscount(KeyView.DetailItem.DtlType)) {
				
				
				
				// For a percent subtotal discount whose counter matched earlier items, a negated
				// void copy with don't-print and no-calc status is journaled. This takes the old
				// value out before the new one is written.
				if (!DTLTYPE.IsAmountSTDiscount(KeyView.DetailItem.DtlType)) {
					
					if (!DiscSubTotal.IsZero()) {
						
						// remove discount for discount bug
						EDetailReg OldDiscAmount;
						
						OldDiscAmount = new EDetailReg();
						
						OldDiscAmount.CopySrcDetail(KeyView.DetailItem);
						
						OldDiscAmount.Discount.ChangeSign();
						
						OldDiscAmount.Status.Clear();
						OldDiscAmount.Status.SetVoidSTS();
						OldDiscAmount.Status.SetDontPrintSTS();
						OldDiscAmount.Status.SetNoCalcSTS();
						
						
						JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), OldDiscAmount);
					}
					
					DiscSubTotal.Clear();
				}
				
				EDetailReg TSEDiscount;
				
				// Selective Items, discount just on sist
				ReadPGM(KeyView.DetailItem.PGM);
				
				TSEDiscount = new EDetailReg();
				
				
				// A discount limited to selective groups gets a base rebuilt from only the group
				// sums it selects, and its stored amount and quantity are replaced with these
				// values.
				if (this.GetAllSelectiveItems() > 0) {
					
					SubTotal.Clear();
					
					for (int i = 1; i <= 9; i++) {
						if (this.IsSelectiveItem(i)) {
							
							switch (i) {
								case	1:			SubTotal.Add(STST1);			break;
								case	2:			SubTotal.Add(STST2);			break;
								case	3:			SubTotal.Add(STST3);			break;
								case	4:			SubTotal.Add(STST4);			break;
								case	5:			SubTotal.Add(STST5);			break;
								case	6:			SubTotal.Add(STST6);			break;
								case	7:			SubTotal.Add(STST7);			break;
								case	8:			SubTotal.Add(STST8);			break;
								case	9:			SubTotal.Add(STST9);			break;
							}
						}
					}
					
					KeyView.DetailItem.Amount.SetEBCD(SubTotal);
					KeyView.DetailItem.Quantity.SetEBCD(Quantity);
				}

				
				
				TSEDiscount.CopySrcDetail(KeyView.DetailItem);
				
				// new caculate either with amount discount or rate in case of Mix and Match
				if (IsAmountDiscount(KeyView.DetailItem.DtlType)) {
					
					// Voiding an amount subtotal discount walks back to the discount before it.
					// Each discountable line of the same counter is journaled with void-discount
					// status, and then the discount itself is journaled with the opposite sign.
					if (IsVoid) {
												
						// remove the item discounts if necessary
						int count = 1;
		
						ite.previous();									// find the correct position of the previous Item
						
						while (ite.hasPrevious()) {
							
							count += 1;
							
							RegView NextView = null;
							
							NextView = ite.previous();
							
							if (DTLTYPE.IsDtlTypeDiscount(NextView.DetailItem.DtlType)) {
								break;
							}
							
			
							if (!DTLTYPE.IsDiscountableDtlType(NextView.DetailItem.DtlType)) {
								continue;
							}
							
							
							if (NextView.DetailItem.Status.IsNewPriceItem()) {
								continue;
							}
							
							// if the item has a new price the discount is already done
							if (NextView.DetailItem.Status.IsLaterPriceItem()) {
								continue;
							}
							
							if (NextView.DetailItem.Status.IsFullHashItemSTS()) {
								continue;
							}
							
							
							
							NextView.DetailItem.Status.ResetNewItemSts();
							
							EDetailReg CopyDtl = new EDetailReg();
							
							CopyDtl.CopySrcDetail(NextView.DetailItem);
							
							// in converse to Discount Rate the discounts ins. discount amount are enterd in the S-section
							CopyDtl.Status.SetVoidDiscSTS();
							
							if (NextView.DetailItem.DiscCounter.trim().equals(DiscCounter.trim())) {
								JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), CopyDtl);
							}
			
						}
						
						// go back to normal position
						
						for (int n = 0; n < count; n++) {
							// Moves forward by the number of backward steps, so the outer loop
							// carries on right after this discount line.
							ite.next();
						}
						
						
						
						EDetailReg DiscCopyDtl = new EDetailReg();
						
						DiscCopyDtl.CopySrcDetail(KeyView.DetailItem);
						DiscCopyDtl.Discount.ChangeSign();
						
						// in converse to Discount Rate the discounts ins. discount amount are enterd in the S-section
						DiscCopyDtl.Status.SetVoidDiscSTS();
							
						if (DiscCopyDtl.DiscCounter.trim().equals(DiscCounter.trim())) {
							JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), DiscCopyDtl);
						}
					}
					
				} else {
					
					EBCD Discount;
					CalFileContext.CalContext Context;
					
					
					// New percent value: base × rate ÷ 10000 with rounding. A base of 50.00 at a
					// rate of 10.00 gives 5000 × 1000 ÷ 10000 = 500, so 5.00. Minus types then get
					// a negative sign.
					Discount = new EBCD(SubTotal);
					
					Discount.SetDpCt(0);		
					Discount.Mul(KeyView.DetailItem.Rate);
			
					Discount.SetRounding(1);
					
					
					Discount.Div(10000);
					
					Context = CalFileContext.getInstance().GetCopyOfContext();
					
					
					// If its a Discount (Minus) bring it to plus
					if (!IsPositveDiscount(KeyView.DetailItem.DtlType)) {
						Discount.ChangeSign();
					}
					
					
					// The old value is first taken back out of the subtotal with a reversed index
					// run, and the new one is added afterwards. An old value of -5.00 and a new
					// value of -6.00 change the subtotal by +5.00 and then by -6.00.
					Context.CalReverse = true;
					
					
					CalculateIndex(KeyView.DetailItem, Index, Context);		// Calculate the Index reverse
					
					RegView DeleteView;
					DeleteView = new RegView(MainActivity.getMainContext());
					
					// Means (void and stored) or zero. A copy with the opposite sign and void
					// status is built, and it is journaled only when the new value is zero.
					if (IsVoid && IsOldDtl || Discount.IsZero()) {		// Discount equal 0 ins. delete line
						KeyView.DetailItem.CopyDetail(DeleteView.DetailItem);
						
						DeleteView.DetailItem.Status.ResetOldDtlSTS();
						DeleteView.DetailItem.Status.SetVoidSTS();
						DeleteView.DetailItem.Amount.ChangeSign();
						DeleteView.DetailItem.Discount.ChangeSign();
						
						if (Discount.IsZero()) {
							JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), DeleteView.DetailItem);
						}
					}
					
					
					KeyView.DetailItem.Discount.SetEBCD(Discount);	
					
					Context.CalReverse = false;
					
					CalculateIndex(KeyView.DetailItem, Index, Context);		// Recalc the Index
					
					// For a stored line that has been voided, both the recalculated discount and
					// its void copy are added to the display as void items.
					if(IsVoid && IsOldDtl) {
						RegView NewKeyView = new RegView(MainActivity.getMainContext());
						KeyView.DetailItem.CopyDetail(NewKeyView.DetailItem);

						MainActivity.MainDisp.AddVoidItem(NewKeyView.DetailItem);
						MainActivity.MainDisp.AddVoidItem(DeleteView.DetailItem);
					
					}
				}
				
				if (!KeyView.DetailItem.Discount.IsZero() && !SubTotal.IsZero()) {
					
					// When an amount subtotal discount and its new base have opposite signs, the
					// value is flipped. A void copy and a plain copy are journaled, and the
					// flipped value is added to the subtotal twice to carry it across zero.
					if (((KeyView.DetailItem.Amount.IsMinus() && !SubTotal.IsMinus()) || 
						 (!KeyView.DetailItem.Amount.IsMinus() && SubTotal.IsMinus()))	 &&
						((KeyView.DetailItem.DtlType == DTLTYPE.DISC_ST_AMTPLUS_TYPE) || 
						(KeyView.DetailItem.DtlType == DTLTYPE.DISC_ST_AMTMINUS_TYPE))) {
						
						KeyView.DetailItem.Discount.ChangeSign();
						
						EDetailReg VoidDtl;
						
						VoidDtl = new EDetailReg();
						
						VoidDtl.CopySrcDetail(KeyView.DetailItem);
						
						VoidDtl.Status.Clear();
						VoidDtl.Status.SetVoidSTS();
						VoidDtl.Status.SetReporterCalcSTS();
						VoidDtl.Status.SetDontPrintSTS();
						
						if (KeyView.DetailItem.Status.IsRefundSTS()) {
							VoidDtl.Status.SetRefundSTS();
						}
							
						
						JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), VoidDtl);
						
						VoidDtl.Status.ResetVoidSTS();
						
						JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), VoidDtl);
						
						CurrentReg.getInstance().GetCurrentIndex().STAmount.Add(KeyView.DetailItem.Discount);
						CurrentReg.getInstance().GetCurrentIndex().STAmount.Add(KeyView.DetailItem.Discount);		// change value from + to the minus value
						
						MainActivity.InfoDisp.UpdateBalance(CurrentReg.getInstance().GetCurrentIndex().STAmount);
					}
					
					// Change the amount
					KeyView.DetailItem.Amount.SetEBCD(SubTotal);
					KeyView.DetailItem.Quantity.SetEBCD(Quantity);
					
					// Rebuilds the display text from the new amount and value. Recalc status makes
					// WriteJournal print the recalculation header above the line.
					KeyView.SetDispData(this.DisplayWrite(KeyView.DetailItem));
					
					MainDisplay.UpdateMainDisplay(KeyView, 0);
					
					SubTotal.Add(ReCalcAmount(KeyView.DetailItem, 1));
					
					KeyView.DetailItem.Status.SetReCalcSTS();
					
					
					ItemDB ItemDB;
					ItemDB.ItemPGMData UpdData;
					EDetailReg UpdDetail;
					
					// save the subtotaled data in the journal tape.
					if ((DTLTYPE.IsItemDtlType(KeyView.DetailItem.DtlType) == true) && (KeyView.DetailItem.DtlType != DTLTYPE.DEPARTMENT_TYPE)) {
					
						ItemDB = new ItemDB();
						
						UpdData = ItemDB.GetItemByRandomCode(KeyView.DetailItem.RndCode, KeyView.DetailItem.PriceSft);
						
						UpdDetail = new EDetailReg();
						
						UpdDetail.CopySrcDetail(KeyView.DetailItem);
						UpdDetail.ItemName = UpdData.ItemText;
						
						if (UpdDetail.DiscCounter.trim().equals(DiscCounter.trim())) {
							JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), UpdDetail);
						}
					} else {
						if (KeyView.DetailItem.DiscCounter.trim().equals(DiscCounter.trim())) {
							JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), KeyView.DetailItem);
						}
					}
					
					// The running sums are cleared, so the next subtotal discount only covers
					// items after this one. The selective group sums are kept.
					SubTotal.Clear();
					Quantity.Clear();
					
				} else {
					
					// In case the ST discount have 0 amount
					if (KeyView.DetailItem.DtlType == DTLTYPE.DISC_ST_AMTMINUS_TYPE || KeyView.DetailItem.DtlType == DTLTYPE.DISC_ST_AMTPLUS_TYPE || KeyView.DetailItem.DtlType == DTLTYPE.DISC_MM_AMTMINUS_TYPE) {
						
						// An amount subtotal discount with nothing left to discount is taken off
						// the subtotal, voided with the opposite sign and journaled. A stored line
						// is also added as a void item.
						CurrentReg.getInstance().GetCurrentIndex().STAmount.Sub(KeyView.DetailItem.Discount);
						MainActivity.InfoDisp.UpdateBalance(CurrentReg.getInstance().GetCurrentIndex().STAmount);
						
						
						if (KeyView.DetailItem.Status.IsOldDtlSTS()) {
							KeyView.DetailItem.Status.Clear();
							KeyView.DetailItem.Status.SetVoidSTS();
							KeyView.DetailItem.Discount.ChangeSign();
							
							MainActivity.MainDisp.AddVoidItem(KeyView.DetailItem);
						} else {
							KeyView.DetailItem.Status.Clear();
							KeyView.DetailItem.Status.SetVoidSTS();
							KeyView.DetailItem.Discount.ChangeSign();
						}
						
						
						JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), KeyView.DetailItem);
						
					}
					
					if (KeyView.DetailItem.DtlType == DTLTYPE.DISC_ST_PERPLUS_TYPE || KeyView.DetailItem.DtlType == DTLTYPE.DISC_ST_PERMINUS_TYPE || KeyView.DetailItem.DtlType == DTLTYPE.DISC_MM_PERMINUS_TYPE) {
						
						// A percent subtotal discount with no base is voided and journaled only
						// when its value is not zero. In every case it is then taken off the
						// display.
						if (KeyView.DetailItem.Status.IsOldDtlSTS() && !KeyView.DetailItem.Discount.IsZero()) {
							KeyView.DetailItem.Status.Clear();
						}
						
						KeyView.DetailItem.Status.SetVoidSTS();
						
						KeyView.DetailItem.Discount.ChangeSign();
						
						if (!KeyView.DetailItem.Discount.IsZero()) {
							JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), KeyView.DetailItem);
						}
					}
					
					MainDisplay.RemoveMainDisplay(KeyView);
				}
				
			}
		}
		
		return 0;
	}
	
	
	// recalculate the rate discount of an item range
	public int ReCalcItemDiscount(RegView DiscView, RegView MainDataView, EIndexReg Index, CalFileContext.CalContext Context) {
		
		
		// Recomputes a percent item discount after its range has changed. The old line is first
		// journaled as a void with the discount and quantity negated. Then the range base is
		// summed again, here counting the main line, and the value is worked out with the percent
		// arithmetic. The old value is reversed out of the index and the new one added. Finally
		// the line is shown again and journaled again.
		EBCD SubTotal;
		EBCD Discount;
		OutString DiscountString;
		
		EDetailReg DiscDtl;
		
		
		SubTotal = new EBCD();
		Discount = new EBCD();
		
		DiscountString = new OutString();
		
		DiscDtl = new EDetailReg();
		
		
		
		DiscView.DetailItem.CopyDetail(DiscDtl);
		
		DiscDtl.Status.SetVoidSTS();
		DiscDtl.Discount.ChangeSign();
		DiscDtl.Quantity.ChangeSign();

		JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), DiscDtl);			// Reverse amount
				
		
		List<RegView> MainRangeData; 
		RegView ItemView;
		
		MainRangeData = MainActivity.MainDisp.GetRangeOfDetailData(MainDataView);
		
		Iterator<RegView> ite = MainRangeData.iterator();

		while (ite.hasNext()) {
			
			ItemView = ite.next();
			
			if (DTLTYPE.IsDiscountableDtlType(ItemView.DetailItem.DtlType) && !new ItemKey(ItemView.DetailItem).IsDiscountClosedItem() && !ItemView.DetailItem.Status.IsNonDiscountSTS()) {
				SubTotal.Add(ItemView.DetailItem.Amount);
			}
		}
		
		
		Discount.SetDpCt(0);		
		Discount.SetEBCD(SubTotal);
		Discount.Mul(DiscView.DetailItem.Rate);
		
		Discount.SetRounding(1);
		
		Discount.Div(10000);
		
		
		// Only the percent-minus item type gets a negative value here, so markup lines keep a
		// positive one.
		if (DiscView.DetailItem.DtlType == DTLTYPE.DISC_PERMINUS_TYPE) {
			Discount.ChangeSign();
		}
				
		// Recalc Index
		
		Context.CalReverse = true;
		CalculateIndex(DiscView.DetailItem, Index, Context);
		Context.CalReverse = false;
		
		DiscView.DetailItem.Amount.SetEBCD(SubTotal);		// the discounted amount
		DiscView.DetailItem.Discount.SetEBCD(Discount);		// the new discount amount
		
		CalculateIndex(DiscView.DetailItem, Index, Context);
		
		// display it
		
		DiscountString.SetString(MakeFMT.getInstance().MakeRate(DiscView.DetailItem.Rate));
		
		DiscountString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(DiscView.DetailItem.ItemName, DiscView.DetailItem.Discount, false));
		
		DiscView.SetDispData(DiscountString);
		
		// Update the MainDisplay
		MainDisplay.UpdateMainDisplay(DiscView, 0);
		
		
		// Store it in the journaltape
		JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), DiscView.DetailItem);
		
		
		
		return 0;

	}
	

	
	
	// update the Index
	@Override
	public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
		
		// Adds the signed discount to the index subtotal, or subtracts it when the context is
		// reversed, and shows the new balance. It always returns null.
		EBCD Discount;
		
		Discount = new EBCD(Detail.Discount);
		
		if (Context.CalReverse) {
			Discount.ChangeSign();
		}

		Index.STAmount.Add(Discount);
		
		MainActivity.InfoDisp.UpdateBalance(Index.STAmount);
		
		return null;
	}
	
	// Calculate the CAlfile
	@Override
	public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {		
		
		// Posts a finished discount detail to the report counters. The detail's Discount is
		// changed in place. Cancel flips the value and sets Qty to -1, refund also gives -1, and
		// refund together with cancel gives 1. Minus types are then flipped again, so a minus
		// discount stored as -2.00 is posted as 2.00.
		int Qty = 1;
		
		if (DtlData.Discount.IsZero()) return;
		
		if (DtlData.Status.IsCancelSTS()) {
			DtlData.Discount.ChangeSign();
			Qty = -1;
		}
		
		if (DtlData.Status.IsRefundSTS()) {
			Qty = -1;
		}
		
		
		if (DtlData.Status.IsRefundSTS() && DtlData.Status.IsCancelSTS()) {
			Qty = 1;
		}
		
		LogCat.LogCalc("CalculateFile Discount 1 " + DtlData.ItemName + " " + DtlData.Discount.toFormatedAmountString(null) + " " + DtlData.Status.IsVoidSTS() + " " + DtlData.Status.IsCancelSTS());
		
		
		if (!IsPositveDiscount(DtlData.DtlType)) {
			DtlData.Discount.ChangeSign();
		} 
		
		LogCat.LogCalc("CalculateFile Discount 2 " + DtlData.ItemName + " " + DtlData.Discount.toFormatedAmountString(null) + " " + DtlData.Status.IsVoidSTS());
		
		
		
		// A void always posts with Qty -1. Item amount discounts and cancelled voids also flip
		// their value once more.
		if (DtlData.Status.IsVoidSTS()) {
			
			if (DTLTYPE.IsDtlTypeItemAmountDiscount(DtlData.DtlType)) {
				DtlData.Discount.ChangeSign();
			}
			
			if (DtlData.Status.IsCancelSTS()) {		
				DtlData.Discount.ChangeSign();
			}
			
			Qty = -1;
			
		} 
		
		
		LogCat.LogCalc("CalculateFile Discount 3 " + DtlData.ItemName + " " + DtlData.Discount.toFormatedAmountString(null) + " " + DtlData.Status.IsVoidSTS() + " " + Qty);

		
		// Mix-and-match types skip the free discount posting here and post it further down, after
		// the mix-and-match totals.
		if ((DtlData.DtlType != DTLTYPE.DISC_MM_PERMINUS_TYPE) && (DtlData.DtlType != DTLTYPE.DISC_MM_AMTMINUS_TYPE)) {
			CalFileData.getInstance().CalFreeDiscount(DtlData, Qty, CalFileContext.getInstance().GetCurrentContext());
		}
		
		if (DTLTYPE.IsDtlTypeSTDiscount(DtlData.DtlType)) {
			
			// from Surcharge
						
			if (IsPositveDiscount(DtlData.DtlType)) {
				CalFileData.getInstance().CalFixAmount(26, DtlData.Discount, Qty, CalFileContext.getInstance().GetCurrentContext());
			}  else {
				
				if ((DtlData.DtlType != DTLTYPE.DISC_MM_PERMINUS_TYPE) && (DtlData.DtlType != DTLTYPE.DISC_MM_AMTMINUS_TYPE)) {
					CalFileData.getInstance().CalFixAmount(19, DtlData.Discount, Qty, CalFileContext.getInstance().GetCurrentContext());
				} else {
					
					// The mix-and-match quantity is 10000 for a normal line and -10000 for a
					// voided one. It is passed to CalcMixMatch under the trimmed item name.
					EBCD MMQty = new EBCD(10000);
					
					if (DtlData.Status.IsVoidSTS()) {
						MMQty.SetInt(-10000);
					}
					
					CalFileData.getInstance().CalcMixMatch(DtlData.ItemName.trim(), DtlData.Discount, MMQty, CalFileContext.getInstance().GetCurrentContext());
					
					//  Mix and match is affected on the Item
					CalFileData.getInstance().CalFixAmount(19, DtlData.Discount, Qty, CalFileContext.getInstance().GetCurrentContext());
					
					CalFileData.getInstance().CalFreeDiscount(DtlData, Qty, CalFileContext.getInstance().GetCurrentContext());
				}
			}		
			
		} else {
			
			// Item Discounts
			if (IsPositveDiscount(DtlData.DtlType)) {
				CalFileData.getInstance().CalFixAmount(25, DtlData.Discount, Qty, CalFileContext.getInstance().GetCurrentContext());
			} else {
				CalFileData.getInstance().CalFixAmount(18, DtlData.Discount, Qty, CalFileContext.getInstance().GetCurrentContext());
			}
			
		}		
		
		// Every discount posting ends in grand total 5 with the value as it stands after the sign
		// changes above.
		CalFileData.getInstance().GrandTotal(5, DtlData.Discount, CalFileContext.getInstance().GetCurrentContext());		// discount value to the grand total
		
		return;
	}
	
	
	
	@Override
	public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) {
		
		// Returns null, so CalcDiscount below also returns null for this key.
		return null;
	}
	
	
	
	
	// Calculate the Discounted amount from Dtl
	@Override
	public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) {
		
		List<EDetailReg> ToCalcDetail;
		Iterator<CalDetailFile.CalcDetail> ite;
		
		
		ToCalcDetail = new ArrayList<EDetailReg>();
		
		ite = Detail.iterator();
		
		
		while (ite.hasNext()) {
			ToCalcDetail.add(ite.next().DetailData);
		}
		
		// Turns the calculation entries into a plain list of details and passes it on to
		// CalcDiscountDetail.
		return CalcDiscountDetail(DtlData, ToCalcDetail);
	}
	
	
	

	// write to main disksplay and enter in the list
	@Override
	public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
		
		RegView ItemView;
		OutString	DiscountString;
		
		
		// A new view is built for the discount line and gets a copy of the detail. The program is
		// read from the detail, so the mix-and-match test below answers for the stored discount
		// and not for the last key pressed.
		ItemView = new RegView(MainActivity.getMainContext(), true);			// Create Display View
		DiscountString = new OutString();
		


		DtlData.CopyDetail(ItemView.DetailItem);

		ItemView.IsOldDtl = IsOldDtl;
		
		ReadPGM(DtlData.PGM);
		
		if (IsOldDtl) {
			ItemView.DetailItem.Status.SetOldDtlSTS();
		}
		
		
		// create the subtotal first, avouid double the subtotal for the MixMatch discount
		if (DTLTYPE.IsDtlTypeSTDiscount(ItemView.DetailItem.DtlType)) {
			// A subtotal discount first shows a subtotal line with the base, except under
			// mix-and-match. An item discount shown without the cursor instead takes the last
			// display line away.
			if (!this.IsMixMatchDiscount()) {
				DiscountString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(new SpecialChar().GetSubTotalString(), DtlData.Amount, false));
			}
		} else {
			
			if (!MainActivity.MainDisp.IsCursorDisplayed()) {
				
				MainActivity.MainDisp.RemoveLastDtlLine();		// erase the display if we are already on top
			}
		}
		
		// The rate text is shown only for percent types outside mix-and-match. Amount types show
		// just the name and the value.
		if (!IsAmountDiscount(ItemView.DetailItem.DtlType) && !this.IsMixMatchDiscount()) {
			DiscountString.SetString(MakeFMT.getInstance().MakeRate(DtlData.Rate));
		}
		
		DiscountString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(DtlData.ItemName, DtlData.Discount, false));
		
		
		ItemView.SetDispData(DiscountString);
		
		
		if (MainActivity.MainDisp.IsCursorDisplayed() && !DTLTYPE.IsDtlTypeSTDiscount(ItemView.DetailItem.DtlType)) {				
			
			// Status 8 is set by ExecuteKey for a condiment. Only the view's copy is cleared
			// before inserting it right after the selected line; the detail itself keeps status 8.
			if (DtlData.Status.GetStatus().GetInt() == 8) {
				ItemView.DetailItem.Status.Clear();
				
				MainActivity.MainDisp.AddMainDisplayAtCursorPos(ItemView, true);			// just after the actual selected entry
			} else {		
				
				MainActivity.MainDisp.AddMainDisplayAtEndRange(ItemView, true, true);	// add it always at the end of the Range
			}
		} else {
			MainActivity.MainDisp.AddMainDisplay(ItemView);
		}

		return;
	}
	
	
	
	// write to Paper
	@Override
	public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
		
		OutString DiscountString;
		PrintFMT WriteFMT;
		
		DiscountString = new OutString();
		WriteFMT = new PrintFMT(PrinterType);

		
		// Paper version of WriteDisplay with the same layout rules, formatted for the given
		// printer type. The rate text still comes from the display formatter.
		ReadPGM(DtlData.PGM);
		
		
		// create the subtotal first, avouid double the subtotal for the MixMatch discount
		if (DTLTYPE.IsDtlTypeSTDiscount(DtlData.DtlType)) {
			if (!this.IsMixMatchDiscount()) {
				DiscountString.SetOutStringBuffer(WriteFMT.CharAmount(new SpecialChar().GetSubTotalString(), DtlData.Amount));
			}
		}

		
		if (!IsAmountDiscount(DtlData.DtlType) && !this.IsMixMatchDiscount()) {
			DiscountString.SetString(MakeFMT.getInstance().MakeRate(DtlData.Rate));
		}
		
		DiscountString.SetOutStringBuffer(WriteFMT.CharAmount(DtlData.ItemName, DtlData.Discount));
		
		return DiscountString;
	}

	
	
	// write to Journagl Tape
	@Override
	public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
		
		OutString DiscountString;
		PrintFMT WriteFMT;
	
		
		DiscountString = new OutString();
		WriteFMT = new PrintFMT(PrinterType);
		
		
		// A recalculated line gets a centred header first. The journal prints the subtotal and
		// rate lines without the mix-and-match exceptions that the receipt and the display use.
		if (DtlData.Status.IsReCalcSTS()) {
			DiscountString.SetStringBuffer(WriteFMT.CenterCharLine(new SpecialChar().GetReCalcDiscountString()));
		}
		
		if (DTLTYPE.IsDtlTypeSTDiscount(DtlData.DtlType)) {
				DiscountString.SetOutStringBuffer(WriteFMT.CharAmount(new SpecialChar().GetSubTotalString(), DtlData.Amount));
		}
		
		
		if (!IsAmountDiscount(DtlData.DtlType)) {
			DiscountString.SetString(MakeFMT.getInstance().MakeRate(DtlData.Rate));
		}
		
		DiscountString.SetOutStringBuffer(WriteFMT.CharAmount(DtlData.ItemName, DtlData.Discount));
		
		return DiscountString;
	}

	// not used in this case
	@Override
	public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
		
		return null;
	}

	
	// Display
	// Dont change it
	@Override
	public OutString DisplayWrite(EDetailReg DtlData) {
		
		OutString DiscountString;
		
		// Builds the text that ReCalcDiscount puts back on the display. The subtotal and rate
		// lines follow the type alone, with no program checks.
		DiscountString = new OutString();
		
		// create the subtotal first
		if (DTLTYPE.IsDtlTypeSTDiscount(DtlData.DtlType)) {
				
			DiscountString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(new SpecialChar().GetSubTotalString(), DtlData.Amount, false));
		}
		
		
		if (!IsAmountDiscount(DtlData.DtlType)) {
			DiscountString.SetString(MakeFMT.getInstance().MakeRate(DtlData.Rate));
		}
		
		
		DiscountString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(DtlData.ItemName, DtlData.Discount, false));
		
		return DiscountString;
	}
	
	
	public int CreateFunctionArea(String Link, String KeyName, String RndCode) {
		
		
		// Returns 0 when the keypad holds an entry or the key has no link text, so ExecuteKey goes
		// on. Otherwise a function area is opened with the key's name and random code, and -1
		// stops ExecuteKey.
		if (!MainActivity.KeyPad.GetEntry().IsZero()) {
			return 0;		// display it as normal
		}
		
		if (Link.trim().length() == 0) {
			return 0;		// display it as normal, without Link info
		}
		
		
		MainActivity.FuncDisp.CreateFunctionArea(Link, KeyName, RndCode);
		
		return -1;
	}
	
	
	// only Discount on Subtotals can be recalculated
	@Override
	public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
		
		// discount
		return DtlData.Discount;
	}	
	
	
	private boolean IsPositveDiscount(int DtlType) {
		
		
		// Only the four markup types count as positive, so both mix-and-match types are handled as
		// minus discounts.
		return (DtlType == DTLTYPE.DISC_PERPLUS_TYPE || DtlType == DTLTYPE.DISC_AMTPLUS_TYPE || 	
				DtlType == DTLTYPE.DISC_ST_PERPLUS_TYPE || DtlType == DTLTYPE.DISC_ST_AMTPLUS_TYPE);
	}
	
	private boolean IsAmountDiscount(int DtlType) {
		
		
		// The mix-and-match amount type is not in this set, so the callers here treat it like a
		// rate type.
		return (DtlType == DTLTYPE.DISC_AMTPLUS_TYPE || DtlType == DTLTYPE.DISC_AMTMINUS_TYPE ||
				DtlType == DTLTYPE.DISC_ST_AMTPLUS_TYPE || DtlType == DTLTYPE.DISC_ST_AMTMINUS_TYPE);
	}
	
	
	@Override
	public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {
		
		List<PrintBufferDB.PrintData> FuncPrintData;
		
		FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();
		
		// Loads the function's program so the flag checks below print this function's settings.
		this.ReadPGM(FuncData.ItemPGM);
		
		
		// add the rate
		
		if (!FuncData.Price.IsZero()) {
			
			int SysStringNo = 0;
			String ItemPrice = new String();
			
			char Sign[] = new char[3];
			
			Sign = (new SpecialChar().GetCurrencySign(Sign));
			
			// The percent codes format the price with the currency sign array and the amount codes
			// without it. Any other code leaves message number 0 and an empty price.
			switch (FuncData.FunctionCode) {
				case	FuncCode.FC_PER_MINUS:				SysStringNo = SysMsg.PGM_MINUSRATE;			ItemPrice = (FuncData.Price.toFormatedAmountString(Sign));							break;
				case	FuncCode.FC_PER_PLUS:				SysStringNo = SysMsg.PGM_PLUSRATE;			ItemPrice = (FuncData.Price.toFormatedAmountString(Sign));							break;
				case	FuncCode.FC_EURO_MINUS:			SysStringNo = SysMsg.PGM_MINUSAMOUNT;		ItemPrice = (FuncData.Price.toFormatedAmountString(null));				break;
				case	FuncCode.FC_EURO_PLUS:			SysStringNo = SysMsg.PGM_PLUSAMOUNT;		ItemPrice = (FuncData.Price.toFormatedAmountString(null));				break;
			}
			
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysStringNo), ItemPrice), true, MyIndex.IsTrainingClerk));
		}
		
		
		
		// add attribute informations
		if (this.IsAfterSubtotalProhibit()) {
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_DISC_AFTER_ST), true), true, MyIndex.IsTrainingClerk));
		}
		
		if (this.IsAfterItemProhibit()) {
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_DISC_AFTER_ITEM), true), true, MyIndex.IsTrainingClerk));
		}
		
		if (this.IsSubTotalDiscount()) {
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_DISC_SUBTOTAL), true), true, MyIndex.IsTrainingClerk));			
		}
		
		if (this.IsSelectiveItem(1)) {
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM1), true), true, MyIndex.IsTrainingClerk));			
		}
		
		if (this.IsSelectiveItem(2)) {
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM2), true), true, MyIndex.IsTrainingClerk));			
		}
		
		if (this.IsSelectiveItem(3)) {
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM3), true), true, MyIndex.IsTrainingClerk));			
		}
		
		if (this.IsSelectiveItem(4)) {
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM4), true), true, MyIndex.IsTrainingClerk));
		}
		
		if (this.IsSelectiveItem(5)) {
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM5), true), true, MyIndex.IsTrainingClerk));
		}
		
		if (this.IsSelectiveItem(6)) {
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM6), true), true, MyIndex.IsTrainingClerk));
		}
		
		if (this.IsSelectiveItem(7)) {
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM7), true), true, MyIndex.IsTrainingClerk));
		}
		
		if (this.IsSelectiveItem(8)) {
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM8), true), true, MyIndex.IsTrainingClerk));
		}
		
		if (this.IsSelectiveItem(9)) {
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM9), true), true, MyIndex.IsTrainingClerk));	
		}
		
		return FuncPrintData;
	}
	
	/**
	 * Returns Discount × |Rate| ÷ |Amount|, rounded half up, with the sign of Discount. Two extra
	 * digits are shifted in before the division, and one is dropped before +5 and the last shift.
	 * For 60.00, 10.00 and 100.00: 600000 × 1000 ÷ 10000 = 60000, giving 6000, 6005 and then 600,
	 * so 6.00. Discount and Amount lose their decimal point and sign in place, and the result is
	 * the Discount object itself.
	 */
	public static EBCD CalcDiscount(EBCD Discount, EBCD Rate, EBCD Amount) {
		
		EBCD SaveRate;
		boolean IsMinus = false;
		
		SaveRate = new EBCD(Rate);
		
		SaveRate.SetDpCt(0);
		Discount.SetDpCt(0);
		Amount.SetDpCt(0);
		
		if (SaveRate.IsMinus()) {
			SaveRate.ChangeSign();
		}
		
		if (Discount.IsMinus()) {
			IsMinus = true;
			Discount.ChangeSign();
		}
		
		if (Amount.IsMinus()) {
			Amount.ChangeSign();
		}
		

		Discount.ShiftLeft(2);
		
		Discount.Mul(SaveRate);
		
		Discount.Div(Amount);
		
		Discount.ShiftRigth(1);
		
		Discount.Add(5);
		Discount.ShiftRigth(1);
		
		if (IsMinus) {
			Discount.ChangeSign();
		}
		
		return Discount; 
	}
	
	public boolean IsDiscountExist(int DiscType) {
		
		// Only looks while a sale is in progress. Otherwise it returns false without scanning any
		// lines.
		if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.REGBUSY) {
			
			List<EDetailReg> AllDetail;
			
			AllDetail = new ArrayList<EDetailReg>();
			
			AllDetail.addAll(MainActivity.MainDisp.GetFinDetailData());
			
			for (EDetailReg LaterPriceItem : AllDetail) {
				if ((LaterPriceItem.DtlType == DiscType)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	private boolean IsItemDiscountKey(int FuncKeyCode) {
		
		// Returns false on the subtotal path, so the condiment marking in ExecuteKey and
		// SetDiscountSubTotal only happens on item discounts.
		if (IsSTDiscount) return false;
		
		switch (FuncKeyCode) {
			case	FuncCode.FC_PER_MINUS:
			case	FuncCode.FC_PER_PLUS:
			case	FuncCode.FC_EURO_MINUS:
			case	FuncCode.FC_EURO_PLUS:		return true;
		}
		
		return false;
	}
}
