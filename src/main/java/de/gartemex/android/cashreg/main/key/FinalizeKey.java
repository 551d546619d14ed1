/*
 * Runs the finalize (tender) key of the register and its helper entry points. ExecuteKey checks
 * the keyed entry and the register state, and works out the tendered amount. Depending on the case
 * it stops with an error, hands the amount to a card terminal, transfers to a customer account, or
 * goes on to ExecuteFinKey. ExecuteFinKey compares the tender with the open total: it either
 * records a partial payment and returns, or closes the check with change, tax and total lines, a
 * network release, saved calculation data and a receipt snapshot. That snapshot is printed on a
 * thread pool by RctPrintExecute. Static fields such as FinType, IsTotalPrint, CardKey, EFTAmount,
 * the IsFrom flags and the receipt flags carry state between these calls and into the background
 * task.
 */
package de.gartemex.android.cashreg.main.key;

import android.os.AsyncTask;
import android.os.Build;

import de.gartemex.android.cashreg.EKaBS.eReceipt;
import de.gartemex.android.cashreg.HotelServer.HotelCom;
import de.gartemex.android.cashreg.HotelServer.RoomStructure;
import de.gartemex.android.cashreg.HotelServer.UKServer;
import de.gartemex.android.cashreg.HotelServer.UKServerIDC;
import de.gartemex.android.cashreg.MixMatch.MixMatchCalc;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.backoffice.Signum.Orgasoft;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.database.buffer.CalcDetailDB;
import de.gartemex.android.cashreg.database.buffer.CalcDiscountDB;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.database.customer.CustomerGroupDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.DrinkDisp;
import de.gartemex.android.cashreg.device.ECRDrawer;
import de.gartemex.android.cashreg.device.ExternalCustDisplay;
import de.gartemex.android.cashreg.device.Pax.PaxInternalDisplay;
import de.gartemex.android.cashreg.library.DiscCalcLibrary;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.RoundLibrary;
import de.gartemex.android.cashreg.library.ScanCodeLib;
import de.gartemex.android.cashreg.library.TaxCalc;
import de.gartemex.android.cashreg.library.WormAPI;
import de.gartemex.android.cashreg.main.ClerkLocation;
import de.gartemex.android.cashreg.main.CurrentClerk;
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
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.FileListDisplay;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.gui.MainDisplay;
import de.gartemex.android.cashreg.main.gui.NetworkIndikator;
import de.gartemex.android.cashreg.main.key.pgm.DiscountKeyPGM;
import de.gartemex.android.cashreg.main.key.pgm.FinalizeKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.main.reg.table.InvoiceEntryTable;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.payment.CCV.CCVPayment;
import de.gartemex.android.cashreg.payment.Dojo;
import de.gartemex.android.cashreg.payment.EvalonPayment;
import de.gartemex.android.cashreg.payment.SixPayment;
import de.gartemex.android.cashreg.payment.TapOnMobile;
import de.gartemex.android.cashreg.print.Order;
import de.gartemex.android.cashreg.print.Receipt;
import de.gartemex.android.cashreg.print.SlipPrint;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides finalizing, implements the FuncKey callbacks that render, journal and post an already
 * stored tender line, and reads its per-key options through the FinalizeKeyPGM methods after
 * ReadPGM.
 */
public class FinalizeKey extends FinalizeKeyPGM implements FuncKey{

	/**
	 * FinType results set by ExecuteFinKey: Partial when the tender is below the open total,
	 * Direct when it settles it exactly (or when the key takes no tender amount), Amount when it
	 * exceeds the total and change is due; ExecuteKey resets it to FinTypeNONE on every press.
	 */
	public static final int FinTypePartial = -1;
	public static final int FinTypeDirect = 0;

	/**
	 * False until the first finalize pass of a check has built the total and CE view lines; while
	 * true, later passes skip the discount add-on, tip tax and CalculateIndex, and only redo Swiss
	 * rounding.
	 */
	public static boolean IsTotalPrint = false;
	public static int FinType = FinalizeKey.FinTypeNONE;
	public static final int FinTypeAmount = 1;
	public static final int FinTypeNONE = 2;
	public static final int FinTypeWAIT = 3;
	
	/**
	 * Customer group id read by CreateCustomerDiscount, both to look up the group name for the
	 * discount line and to compute the group discount.
	 */
	public static int CustCardGroup = 0;

	private final int FIN_LESS_ENTRY = 1;
	private final int FIN_SAME_ENTRY = 0;
	private final int FIN_OVER_ENTRY = -1;

	/**
	 * Copied from the key program in ExecuteFinKey before RctPrintExecute starts; they are static
	 * because the static nested print task reads them directly rather than from its CheckMemory.
	 */
	private static boolean doPostRctPrinting;
	private static boolean doRctPrinting;
	private static boolean doAddOnRct;

	private int FunctionCode = 0;
	/**
	 * In the Amount case holds tender minus total (the change given back); in the Direct case
	 * holds the settled total, which is then used to derive the no-tender discount.
	 */
	private EBCD Change = new EBCD();
	/**
	 * Tendered amount for the current press: keypad digits, a currency conversion, or the key's
	 * preset price. It is cleared when the whole overpayment becomes a tip, and its sign is
	 * flipped in refund mode.
	 */
	private EBCD Entry = new EBCD();
	/**
	 * Swiss rounding difference, i.e. rounded total minus unrounded total, set by CalculateIndex
	 * or CalcLocalIndexAmount and turned into a rounding line and cleared by CreateTaxView.
	 */
	private static EBCD RoundValue = new EBCD();
	/**
	 * Key remembered across an interruption (card terminal or customer-transfer warning) so that
	 * ExecuteCardKey or ExecuteCustFinKey can resume with it.
	 */
	public static KeyButton CardKey = null;
	/**
	 * Re-entry flags: IsFromCustKey skips the customer-transfer check, and IsFromRoomKey prevents
	 * a second room charge. Both are cleared before ExecuteFinKey runs.
	 */
	public static boolean IsFromCustKey = false;
	public static boolean IsFromRoomKey = false;
	public static boolean IsFromCardKey = false;
	/**
	 * Amount sent to the card terminal: the open total, or the keyed entry if given, plus any card
	 * surcharge and rounding; ExecuteCardKey reuses it as the tender.
	 */
	public static EBCD EFTAmount = new EBCD();
	CustomerDisplay CustDisplay = new CustomerDisplay();

	public FinalizeKey(){
	}

	public FinalizeKey(int FuncCode){
		FunctionCode = FuncCode;
	}

	@Override
	public void SetFuncCode(int FuncCode){
		FunctionCode = FuncCode;
	}

	@Override
	public int ExecuteKey(KeyButton ClickedKey) {
		// FinTypeNONE marks that no payment has been classified yet for this press; ExecuteFinKey
		// overwrites it.
		FinType = FinTypeNONE;
		// A key with a linked function area and no keypad entry only opens that area; -1 ends the
		// press without any finalize.
		if (CreateFunctionArea(ClickedKey.GetLinkString(), ClickedKey.GetKeyString(), ClickedKey.GetFuncRecordNo()) == -1)
			return -1;
		// Loads this key's option bits, which every Is/Do option check below reads.
		ReadPGM(ClickedKey.GetFuncPGM());
		// A key with a preset price may not be combined with a keyed amount, unless the price acts
		// as a discount add-on rather than a tender.
		if ((MainActivity.KeyPad.GetTenKeyData().KeyCount > 0) && (!ClickedKey.GetPrice().IsZero()) && (!IsDiscountAddOn()))
			return ErrorNo.ERR_FIXENTRY;
		if (RegStatus.getInstance().IsInPledgeMode()&& !ClickedKey.GetPrice().IsZero())
			return ErrorNo.ERR_ENTRY_GREAT;
		else{
			// More than 14 keyed digits are rejected, and so is any entry with decimal places,
			// because the entry is taken in the smallest currency unit.
			if (MainActivity.KeyPad.GetTenKeyData().KeyCount > 14)
				return ErrorNo.ERR_ENTRY_GREAT;
			else if (MainActivity.KeyPad.GetEntry().GetDecimalDigit()>0)
				return ErrorNo.ERR_WRONG_DOT_PLU;
			else{
				// When the clerk must give a number or reference at the end of a check, finalizing
				// is blocked until the global index status shows that number has been entered.
				if (CurrentClerk.getInstance().IsNumberCompulsoryAtEnd() || CurrentClerk.getInstance().IsReverenceNoCompulsory()){
					if (!CurrentReg.GlobalIndex.Status.IsNoNumEntry())
						return ErrorNo.ERR_NUMBER_COMPULSORY;
				}
				// Cash may not close a check that already holds a cash-back line; this is tested
				// on both the key's code and the code this object was built with.
				if (((ClickedKey.GetFunctionCode() == FuncCode.FC_CASH) || (FunctionCode == FuncCode.FC_CASH)) && IsCashBackExist())
					return ErrorNo.ERR_CASH_FINALISE;
				else {
					// Works out the tender: keyed digits are converted when currency entry (status
					// 65536) is active, otherwise taken as is and Swiss-rounded if that option is
					// on.
					if (MainActivity.KeyPad.GetTenKeyData().KeyCount	> 0) {
						if (RegStatus.getInstance().IsStatus(65536)) { // Currency Entry
							Entry.SetEBCD(new CurrencyKey().CalculateEntry());
						}
						else {
							Entry.SetEBCD(MainActivity.KeyPad.GetTenKeyData().TenKey);
							if (GeneralSysPGM.getInstance().IsPriceSwissRounding())
								Entry.SetEBCD(new RoundLibrary().DoSwissRounding(Entry));
						}
					}
					else{
						if (RegStatus.getInstance().IsStatus(65536)) { // Currency Entry
							if (!ClickedKey.GetPrice().IsZero())
								Entry.SetEBCD(new CurrencyKey().CalculateEntry(ClickedKey.GetPrice()));
						}	else {
							// With no keyed digits the preset price becomes the tender, except on
							// credit-addition or discount add-on keys, where the price is the
							// surcharge rate or discount used later.
							if (!IsKreditAddOn() && (!IsDiscountAddOn()))
								Entry.SetEBCD(ClickedKey.GetPrice());
						}
					}
					// Subtotal compulsory: finalizing is only allowed directly after the ST or
					// DALLAS key. With the auto zero-check option it is also allowed when TL plus
					// ST is zero.
					if (IsST_Compulsory() && (TableDef.getInstance().GetPressedKeyCode() != FuncCode.FC_ST) 
							&& (TableDef.getInstance().GetPressedKeyCode() != FuncCode.FC_DALLAS)){
						if (!GeneralSysPGM.getInstance().IsAutoCashZeroCheckAmount())
							return ErrorNo.ERR_ST_COMPULSORY;
						else{
							EBCD TotalAmount = new EBCD(CurrentReg.getInstance().GetCurrentIndex().TLAmount);
							TotalAmount.Add(CurrentReg.getInstance().GetCurrentIndex().STAmount);
							if (!TotalAmount.IsZero())
								return ErrorNo.ERR_ST_COMPULSORY;
						}
					}
					// Tender compulsory: a zero entry is refused while TL plus ST is positive.
					// When the total is negative any entered amount is dropped, so the payout
					// later defaults to the full total (for example total -5.00 with entry 10 pays
					// out -5.00).
					if (IsTender_Compulsory()){
						EBCD TotalAmount = new EBCD(CurrentReg.getInstance().GetCurrentIndex().TLAmount);
						TotalAmount.Add(CurrentReg.getInstance().GetCurrentIndex().STAmount);
						if (Entry.IsZero() && (TableDef.getInstance().GetPressedKeyCode() != FuncCode.FC_DALLAS)){
							if (!TotalAmount.IsMinus() && !TotalAmount.IsZero())
								return ErrorNo.ERR_TENDER_COMPULSORY;
						}
						else{
							if (TotalAmount.IsMinus())
								Entry.Clear();
						}
					}
					// IsLaterItemExist also rebuilds the static tip, cash-back and deposit totals
					// used below, so it must run before the tip and card logic.
					if (IsLaterItemExist()) {
						return ErrorNo.ERR_LATER_PRICE_ENTRY; 
					}
					else{
						// Mix-and-match free items and vouchers are recalculated only on API level
						// 24 and above.
						if (Build.VERSION.SDK_INT 	>= Build.VERSION_CODES.N) {
							MixMatchCalc.ReCalcCheapestFreeItem();
							MixMatchCalc.CreateMMVoucher();
						}
						// A check with a customer number and an open balance is not finalized
						// directly unless this call came back through ExecuteCustFinKey. Depending
						// on settings it returns a transfer warning (saving the key for the
						// resume) or, for the credit key, runs the customer table transfer, which
						// ends the press when it returns 0.
						if (!CurrentReg.getInstance().GetCurrentIndex().CustNumber.isEmpty() && !RegStatus.getInstance().IsStatus(1073741824)){
							if (!IsFromCustKey && (!CurrentReg.getInstance().GetCurrentIndex().TLAmount.IsZero() || (!CurrentReg.getInstance().GetCurrentIndex().STAmount.IsZero()))){
								if (GeneralSysPGM.getInstance().IsWarningUsingWrongFinalize() && (ClickedKey.GetFunctionCode() != FuncCode.FC_CREDIT)){ // Warning Using Wrong Finalize
									CardKey = ClickedKey;
									return ErrorNo.ERR_CUSTOMER_TRANSFER;
								}
								else{
									if (ClickedKey.GetFunctionCode() == FuncCode.FC_CREDIT){
										int ret = new CustTblTrsKey().ExecuteKey(ClickedKey);
										if (ret == 0)
											return ret;
									}
								}
							}
							IsFromCustKey = false;
						}
						// Status 1073741824 rejects the credit key; status 16777216 makes a
						// pending customer-group discount be booked once here, before any amounts
						// are compared.
						if (RegStatus.getInstance().IsStatus(1073741824) && (FunctionCode == FuncCode.FC_CREDIT))
							return ErrorNo.ERR_WRONGMODE;
						else{
							if (RegStatus.getInstance().IsStatus(16777216)){
								CreateCustomerDiscount();
								RegStatus.getInstance().ResetStatus(16777216);
							}
							// Change-is-tip: when the tender exceeds the open total, the excess is
							// booked as a tip and the entry is cleared. The check is then settled
							// exactly. Example: total 18.50, entry 20.00 gives a tip of 1.50.
							// IsLaterItemExist is called again so that TipAmount includes the new
							// tip.
							if (IsChangeIsTip() && !Entry.IsZero()){
								EBCD TipAmount = new EBCD(CurrentReg.getInstance().GetCurrentIndex().TLAmount);
								TipAmount.Add(CurrentReg.getInstance().GetCurrentIndex().STAmount);
								if ((TipAmount.GetCompareResult(Entry) == -1) && (RegTable.getInstance().GetCurrentRegTbl() != RegTable.FINALIZE)){
									TipAmount.SetEBCD(Entry);
									TipAmount.Sub(CurrentReg.getInstance().GetCurrentIndex().STAmount);
									TipAmount.Sub(CurrentReg.getInstance().GetCurrentIndex().TLAmount);
									new TipKey().ExecuteAutoKey(TipAmount,false);
									Entry.Clear();
									IsLaterItemExist();
								}
							}
							// Card key with active EFT: the amount goes to a terminal and this
							// press returns 0 without closing the check; ExecuteCardKey later
							// finishes it with EFTAmount. Currency entry mode is not allowed on
							// this path.
							if ((FunctionCode == FuncCode.FC_CARD) && IsEFTStatus()){
								if (RegStatus.getInstance().IsStatus(65536))
									return ErrorNo.ERR_WRONGMODE;
								else{
									CardKey = ClickedKey;
									EFTAmount = new EBCD(CurrentReg.getInstance().GetCurrentIndex().TLAmount);
									EFTAmount.Add(CurrentReg.getInstance().GetCurrentIndex().STAmount);
									// An entry above the open total is refused only when
									// overpayment is forbidden; otherwise the entry replaces the
									// total as the card amount. A resulting zero amount is an
									// error.
									if (!Entry.IsZero()){
										if ((Entry.IsGreaterAs(EFTAmount)) && IsNoOverPayment())
											return ErrorNo.ERR_OVER_PAYMENT;
										else
											EFTAmount.SetEBCD(Entry);
									}
									if (EFTAmount.IsZero())
										return ErrorNo.ERR_ENTRY_ZERO;
									else{
										// The card surcharge is added only with the Swiss licence,
										// and not when the last display line is already a
										// card-addition line, so repeating the press does not
										// charge it twice.
										if (IsKreditAddOn() && MainActivity.HasSwissLicence
												&& (MainActivity.MainDisp.GetLastDetail().DetailItem.DtlType != DTLTYPE.CARD_ADDITIONAL_TYPE)){
											EFTAmount.Add(CreateAddCardPayment(EFTAmount,ClickedKey.GetPrice())); 
										}
										if (GeneralSysPGM.getInstance().IsSwissRounding())
											EFTAmount.SetEBCD(new RoundLibrary().DoSwissRounding(EFTAmount));
										// The EFT protocol number picks the terminal class, and
										// most receive the current cash-back amount. Protocol 5
										// returns that class's own result, but only from API 19;
										// below that it falls through to return 0 without starting
										// a payment.
										switch (GeneralSysPGM.getInstance().GetEFTProtocoll()) {
										case 5:
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
												EBCD CashBack = new CashBackKey().GetCashAmount();
												return new Dojo().ExecuteDojoPayment(EFTAmount, CashBack, GetDojoTestID());
											}
											break;
										case 6:
											new CCVPayment().StartEFTPayment(EFTAmount,new CashBackKey().GetCashAmount());
											break;
										case 2:
											SixPayment.getInstance().StartEFTPayment(EFTAmount);
											break;
										case 3:
											EvalonPayment.getInstance().StartEFTPayment(EFTAmount, new EBCD());
											break;
										case 7:
											new TapOnMobile();
											TapOnMobile.getInstance().StartEFTPayment(EFTAmount, new CashBackKey().GetCashAmount(),
													TipKey.TipAmount,CurrentReg.getInstance().GetCurrentIndex().SeqNo.GetInt());
											break;
										default:
											new EFTKey().StartEFTPayment(EFTAmount);
										}
										return 0;
									}
								}
							}
							else{
								// With hotel software 2 and the send-all option, every finalize
								// key posts the check as a room charge, except when the call came
								// from ExecuteRoomFinKey, which has already posted it.
								if ((GeneralSysPGM.getInstance().GetHotelSoftware() == 2) 
										&& GeneralSysPGM.getInstance().SendAllFinKeys() && !IsFromRoomKey){
									FunctionDB FuncDB = new FunctionDB(MainActivity.getMainContext());
									FunctionDB.FuncPGMData FuncData = FuncDB.GetFunctionKey(ClickedKey.GetFunctionCode(), ClickedKey.GetFuncRecordNo());
									new UKServer().PutRoomCharge(null, CurrentReg.getInstance().GetCurrentIndex(), FuncData);
								}
								// The re-entry flags are cleared before finalizing so that the
								// next check starts with the normal transfer and room-charge
								// checks.
								IsFromCustKey = false;
								IsFromRoomKey = false;
								IsFromCardKey = false;
								return ExecuteFinKey(ClickedKey);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns true only when the EFT licence and the key's EFT option are both set. After that,
	 * the flagged hardware or protocol 2 always use the terminal, and protocol 6 uses it when
	 * status 8 is set. In all other cases the terminal is used unless status 4 is set.
	 */
	private boolean IsEFTStatus(){
		if (!MainActivity.HasEFTLicence)
			return false;
		else if (!IsUseEFT())
			return false;
		else if (ModelSupport.getInstance().IsPaxHardware() ||
				((GeneralSysPGM.getInstance().GetEFTProtocoll() == 2) &&
				(GeneralSysPGM.getInstance().GetEFTProtocoll() != 5)))
			return true;
		else if ((GeneralSysPGM.getInstance().GetEFTProtocoll() == 6) && RegStatus.getInstance().IsStatus(8))
			return true;
		else
			return !RegStatus.getInstance().IsStatus(4);
	}

	/**
	 * Books one tender line and, unless the payment is partial, closes the check. It returns
	 * ERR_FINCHANGE on success, including partial payments, or returns an error before changing
	 * any data.
	 */
	private int ExecuteFinKey(KeyButton ClickedKey) {

		FinType = FinTypeDirect;
		EIndexReg MyIndex = CurrentReg.getInstance().GetCurrentIndex();
		RegView ItemView = new RegView(MainActivity.getMainContext(),false);
		EBCD SubTotal = new EBCD();
		EBCD DiscTotal = new EBCD();

		// Refund mode normally comes from the check status, but for EFT protocols 2 and 6 the
		// terminal's own refund flag overrides it.
		boolean IsRFMode = MyIndex.Status.IsRefundSTS();
		if (GeneralSysPGM.getInstance().GetEFTProtocoll() == 2)
			IsRFMode = SixPayment.isRFRMode;
		if (GeneralSysPGM.getInstance().GetEFTProtocoll() == 6)
			IsRFMode = CCVPayment.isRFRMode;

		// Network checks run before anything is written, so a failed check leaves the register
		// untouched.
		if (!NetworkIndikator.getInstance().IsCurrentWLanLevelOK())
			return ErrorNo.ERR_NETWORK_LEVEL;
		if (!CurrentReg.getInstance().IsServerRunning(MyIndex))
			return ErrorNo.ERR_NETWORK_MASTER;

		SubTotal.SetEBCD(MyIndex.STAmount);
		// On the first pass only: applies the discount add-on to TL plus ST, calculates the
		// taxable tip, then folds the subtotal into TL and adds add-on taxes and rounding via
		// CalculateIndex.
		if (!IsTotalPrint) {
			DiscTotal.SetEBCD(SubTotal);
			DiscTotal.Add(MyIndex.TLAmount);
			LogCat.LogDebug("FinDiscount " + IsDiscountAddOn() + " " + DiscTotal.toFormatedAmountString(null) + " " + ClickedKey.GetPrice().toFormatedAmountString(null));
			if (IsDiscountAddOn() && !DiscTotal.IsZero() && !ClickedKey.GetPrice().IsZero())
				new DiscountKey().DoAutoSubTotalDiscount(ClickedKey.GetPrice());
			TipKey.CalcTaxableTip(FunctionCode);
			CalculateIndex(ItemView.DetailItem, MyIndex, CalFileContext.getInstance().GetCurrentContext());
		}

		// No-negative-checkout refuses a zero or negative total unless status 8 is set.
		if ((GeneralSysPGM.getInstance().IsNoNegativCheckOut() || IsNoNegativCheckOut())
				&& (MyIndex.TLAmount.IsZero() || MyIndex.TLAmount.IsMinus()) && !RegStatus.getInstance().IsStatus(8))
			return ErrorNo.ERR_ZERO_OR_MINUS_NB;

		// ExecuteCardKey enters here without going through ExecuteKey, so the key program is read
		// again before its receipt flags are captured for the print task.
		ReadPGM(ClickedKey.GetFuncPGM());
		doPostRctPrinting = DoPostRctPrinting();
		doRctPrinting = DoRctPrinting();
		doAddOnRct = DoAddOnRct();

		// A paper guest receipt is skipped while an electronic receipt is being printed, but
		// forced on when the LoxBox spec is active and that device is connected.
		if (ReceiptOnOffKey.isEKaBSPrinting)
			doRctPrinting = false;
		if (DevDefine.UseLoxBoxSpec)
			if (GeneralSysPGM.getInstance().IsLoxBoxConnected())
				if (!doRctPrinting) {
					SetRctPrinting(true);
					doRctPrinting = true;
				}

		Entry.SetDpCt(0); // Remove pennys 0

		if(IsRFMode)
			Entry.ChangeSign();
		
		// A negative total with a keyed amount outside refund mode is booked as an Amount tender
		// for the keyed value, without comparing it to the total.
		if ((MyIndex.TLAmount.IsMinus()) && !Entry.IsZero() && !IsRFMode){
			FinType = FinTypeAmount;
			ItemView.DetailItem.Amount.SetEBCD(Entry);
		}
		else {
			// On later passes only the Swiss rounding line is refreshed. An empty entry then means
			// paying exactly the open TL.
			if (IsTotalPrint)
				CalcLocalIndexAmount(MyIndex, CalFileContext.getInstance().GetCurrentContext());
			if (Entry.IsZero())
				Entry.SetEBCD(MyIndex.TLAmount);
			// Function code 4 with the credit-addition option, the Swiss licence and no EFT adds
			// the surcharge to the entry, rounds it, and raises TL by the same amount, so the
			// payment still compares as exact.
			if ((FunctionCode == 4) && !IsUseEFT() && IsKreditAddOn() && MainActivity.HasSwissLicence){
				Entry.Add(CreateAddCardPayment(Entry,ClickedKey.GetPrice())); 
				if (GeneralSysPGM.getInstance().IsSwissRounding())
					Entry.SetEBCD(new RoundLibrary().DoSwissRounding(Entry));
				MyIndex.TLAmount.SetEBCD(Entry);
			}

			// Compares TL with the entry. -1 (TL smaller) means change is due, 0 means exact, and
			// 1 means partial. Example: TL 12.00 with entry 20.00 gives Amount with 8.00 change,
			// and with entry 5.00 gives Partial with 7.00 still open.
			int i = MyIndex.TLAmount.GetCompareResult(Entry);
			switch (i) {
			case -1:
		  	FinType = FinTypeAmount;
				ItemView.DetailItem.Amount.SetEBCD(Entry);
				break;
			case 0:
		  	FinType = FinTypeDirect;
				ItemView.DetailItem.Amount.SetEBCD(MyIndex.TLAmount);
				break;
			case 1:
		  	FinType = FinTypePartial;
				ItemView.DetailItem.Amount.SetEBCD(Entry);
				break;
			}
		}

		// A key that takes no tender amount treats an over-tender as exact. The excess is kept as
		// the line's Discount further down (entry 20.00 on total 12.00 gives a discount of 8.00).
		if ((FinType == FinTypeAmount) && IsNoTenderAmount())
			FinType = FinTypeDirect;
		boolean isCashBack = IsCashBackExist();
		// Over-tender is refused when overpayment is forbidden or a cash-back line exists. Partial
		// payment is refused with cash back. Otherwise the cash-back lines are stored before the
		// tender line is built.
		if(FinType==FinTypeAmount && (IsNoOverPayment()||isCashBack))
			return ErrorNo.ERR_OVER_PAYMENT;
		if ((FinType==FinTypePartial)&&(isCashBack))
			return ErrorNo.ERR_PARTIAL_PAYMENT;
		if (isCashBack)
			StoreCashBack();

		// The total line and CE view are built once per check. TLALLAmount keeps the full total
		// before partial payments reduce TL, and later steps (coupon tax, receipt limit, drawer,
		// EAN) rely on it.
		if (!IsTotalPrint) {
			IsTotalPrint = true;
			CreateTotalView(MyIndex.TLAmount, SubTotal, false);
			MyIndex.TLALLAmount.SetEBCD(MyIndex.TLAmount);
			CreateCEView(MyIndex.TLAmount,ClickedKey.GetPGMLinkString(),FinType);
		}
		// The tender line records the key's record number, function code and program so that
		// CalculateFile and the receipt writers can process it later.
		ItemView.DetailItem.RndCode = ClickedKey.GetFuncRecordNo();
		ItemView.DetailItem.FunctionCode = FunctionCode;
		ItemView.DetailItem.PGM.SetEBCD(ClickedKey.GetFuncPGM());

		// Cheque, credit and card get their own detail types; every other finalize code is stored
		// as a cash line.
		switch(ItemView.DetailItem.FunctionCode){
		case FuncCode.FC_CHEQUE:
			ItemView.DetailItem.DtlType = DTLTYPE.CHEQUE_TYPE;
			break;
		case FuncCode.FC_CREDIT:
			ItemView.DetailItem.DtlType = DTLTYPE.CREDIT_TYPE;
			break;
		case FuncCode.FC_CARD:
			ItemView.DetailItem.DtlType = DTLTYPE.CARD_TYPE;
			break;
		default:
			ItemView.DetailItem.DtlType = DTLTYPE.CASH_TYPE;
			break;
		}
		
		// In currency entry mode the line shows the foreign amount and is marked as a CE line,
		// which WriteReceipt and CalculateFile check.
		if (RegStatus.getInstance().IsStatus(65536)){
			new CurrencyKey().WriteToDisplay(ItemView.DetailItem);
			ItemView.DetailItem.Status.SetFinCESTS();
			ItemView.SetDispData(MakeFMT.getInstance().CeCharAmount(ClickedKey.GetKeyString(), ItemView.DetailItem.Amount, false));
		}
		else
			ItemView.SetDispData(MakeFMT.getInstance().CharAmount(ClickedKey.GetKeyString(), ItemView.DetailItem.Amount, false));
		// Only a tender that settles the check exactly is underlined on the display.
		if (FinType == FinTypeDirect)
			ItemView.SetUnderline();
		ItemView.DetailItem.ItemName = ClickedKey.GetKeyString();
		ItemView.DetailItem.Amount.SetDpCt(0);

		MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringAmtForKeyPad(ClickedKey.GetKeyString(), ItemView.DetailItem.Amount));

		// Amount case: change is tender minus TL. For cash the stored Price is reduced by the
		// change, so the drawer posts the net amount (20.00 tendered on 12.00 posts 12.00). Other
		// tenders keep the full 20.00.
		switch(FinType){
		case FinTypeAmount:
			Change.SetEBCD(ItemView.DetailItem.Amount);
			Change.Sub(MyIndex.TLAmount);

			ItemView.DetailItem.Price.SetEBCD(ItemView.DetailItem.Amount);
			if (ItemView.DetailItem.FunctionCode == FuncCode.FC_CASH)
				ItemView.DetailItem.Price.Sub(Change);
			MainActivity.MainDisp.AddMainDisplay(ItemView);

			JMemo.getInstance().SaveJMemoData(MyIndex, ItemView.DetailItem);
			CreateChangeView(Change, ClickedKey.GetPGMLinkString(), ItemView.DetailItem.FunctionCode);
			break;
		// Direct case: TL is cleared, and the settled total is kept in Change so that the
		// no-tender discount can be computed as line amount minus total.
		case FinTypeDirect:
			Change.SetEBCD(MyIndex.TLAmount);
			MyIndex.TLAmount.Clear();
			CustDisplay.Write(ClickedKey.GetKeyString(), ItemView.DetailItem.Amount);
			MainActivity.InfoDisp.UpdateBalance(ItemView.DetailItem.Amount);

			ItemView.DetailItem.Price.SetEBCD(ItemView.DetailItem.Amount);
			if (IsNoTenderAmount()) {
				ItemView.DetailItem.Discount.SetEBCD(ItemView.DetailItem.Amount);
				ItemView.DetailItem.Discount.Sub(Change);
			}
			MainActivity.MainDisp.AddMainDisplay(ItemView);
			JMemo.getInstance().SaveJMemoData(MyIndex, ItemView.DetailItem);
			break;
			
		// Partial case: TL is reduced by the entry, the one-time status is cleared, and the line
		// is excluded from the customer count. A new balance total is shown and the method returns
		// without closing the check, so the next press continues with the remaining TL.
		case FinTypePartial:
			MyIndex.TLAmount.Sub(Entry);
			MainActivity.InfoDisp.UpdateBalance(null);
			CustDisplay.Write(ClickedKey.GetKeyString(), ItemView.DetailItem.Amount); 

			ItemView.DetailItem.Price.SetEBCD(ItemView.DetailItem.Amount);
			ItemView.DetailItem.Status.SetNoCalcCustNo(); 
			RegStatus.getInstance().ClearOneTimeStatus(); 

			MainActivity.MainDisp.AddMainDisplay(ItemView);
			JMemo.getInstance().SaveJMemoData(MyIndex, ItemView.DetailItem);
			ExternalCustDisplay.getInstance().SendExternalDisplay();
			new PaxInternalDisplay().Write(ClickedKey.GetKeyString(), ItemView.DetailItem.Amount, MyIndex);
			
			CreateTotalView(MyIndex.TLAmount, SubTotal, true);
			// With auto subtotal, the keypad shows ST plus TL, i.e. the remaining balance, ready
			// for the next tender.
			if (GeneralSysPGM.getInstance().DoAutoSubtotal()) {
				EBCD Total = new EBCD(CurrentReg.getInstance().GetCurrentIndex().STAmount);
				Total.Add(CurrentReg.getInstance().GetCurrentIndex().TLAmount);
				MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringSubTotalForKeyPad(new SpecialChar().GetSubTotalString(), Total, Total));
			}
			return ErrorNo.ERR_FINCHANGE;
		}
		
		// Key status 1 is set by ExecuteAutoKeyNoCustEntry; it keeps the auto-cash line out of the
		// customer count.
		if (ClickedKey.GetStatus() == 1)
			ItemView.DetailItem.Status.SetNoCalcCustNo(); 
		// Tax, pledge and coupon lines are added after the tender, so they are part of the display
		// data collected for the snapshot below.
		CreateTaxView(null);
		new PledgeKey().CalculatePledgeAmt();
		new CouponKey().CalculateCouponTax(MyIndex.TLALLAmount);
		new PaxInternalDisplay().Write(ClickedKey.GetKeyString(), ItemView.DetailItem.Amount, MyIndex);

		//**************************************** Start Printing
		CheckMemory MyCheck = new CheckMemory();
		MyCheck.IsAddOn = DoAddOnRct();
		MyCheck.Detail.addAll(MainActivity.MainDisp.GetNewDetailData(true));
		List<EDetailReg> AllDetail = new ArrayList<>();
		AllDetail.addAll(MainActivity.MainDisp.GetFinDetailData());
		AllDetail.addAll(MainActivity.MainDisp.GetFinVoidDetailData());
		// The check is released over the network before the registration status is cleared and
		// data is saved; a network error returns here with nothing saved.
		MyIndex.CheckSTS = 2;
		MyIndex.IsManagerClerk =  RegStatus.getInstance().IsStatus(1048576);
		int NetErrorNo = CurrentReg.getInstance().PutAllRelease(MyIndex,MyCheck.RctDetail);
		if(NetErrorNo!=0)
			return NetErrorNo;
		RegMode.ClearRegistrationStatus();

		new CalcDetailDB().SaveDetailData(MyCheck.Detail);
		new CalcDiscountDB().SaveDetailData(AllDetail);

		// A price EAN line for the full total is added only when the key option is set and both
		// the EAN flag code and item code are nonzero.
		if (IsPrintPriceEAN() && GeneralSysPGM.getInstance().GetEANFlagCode() != 0 && GeneralSysPGM.getInstance().GetEANItemCode() != 0) {
			KeyButton EANCodeKey = new KeyButton(MainActivity.getMainContext());
			EANCodeKey.SetFuncPGM(new ScanCodeLib().GetPriceEAN(String.valueOf(GeneralSysPGM.getInstance().GetEANItemCode()), GeneralSysPGM.getInstance().GetEANFlagCode(),
					MyIndex.TLALLAmount, GeneralSysPGM.getInstance().IsPriceProofDigit()));
			new EANCodeKey().ExecuteKey(EANCodeKey);
		}
		// Receipt details are collected after the EAN line is added, and the TSE transaction is
		// finished with them when the TSE spec is active.
		MyCheck.RctDetail.addAll(MainActivity.MainDisp.GetRctDetailData());
		MyCheck.EFTDetail.addAll(MainActivity.MainDisp.GetEFTItems());
		if (DevDefine.UseTSESpec())
			WormAPI.getInstance().FinnishTSETransaction(MyIndex, MainActivity.MainDisp.GetTSEDetailData(), MyCheck.RctDetail, 0);
		// Guest check and A4 print exclude each other: if both options are set, neither is used.
		MyCheck.IsSignArea = DoPrintSignArea() || (MyIndex.Status.IsPrintDashLine());
		MyCheck.IsGuestCheck = IsUseQuestCheck() && !IsA4Print();
		MyCheck.IsA4Print = IsA4Print() && !IsUseQuestCheck();
		if(MyCheck.IsGuestCheck && DoRctPrinting())
			Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_QUEST_CHECK, MainActivity.getMainContext(), MainActivity.getMainLayout());
		// When any receipt is due, a total at or above a nonzero maximum receipt value with no
		// customer sends the check to invoice entry instead. Customer-entry and mail keys do the
		// same below that limit. In every other case a network receipt number is assigned, and the
		// receipt details are rebuilt so they carry it.
		if(DoAddOnRct() || DoRctPrinting() || (MyIndex.Status.IsPrintDashLine())){
			if (IsReceiptCopy() || MyIndex.Status.IsPostPrtSTS())
				MyCheck.IsRctCopy = true;
			if(!GeneralSysPGM.getInstance().GetMaxReceiptValue().IsZero() && (MyIndex.TLALLAmount.GetCompareResult(GeneralSysPGM.getInstance().GetMaxReceiptValue()) >= 0) && !MyIndex.TLALLAmount.IsMinus()){
				if(MyIndex.CustNumber.trim().isEmpty())
					MyCheck.IsMaxInvoiceValue = true;
				else{
					MyIndex.RctNumber.SetEBCD(CurrentReg.getInstance().GetNetworkRctNo(MyIndex));
					MyIndex.RctCounter++;
					MyCheck.RctDetail.clear();
					MyCheck.RctDetail.addAll(MainActivity.MainDisp.GetRctDetailData());
				}
			}
			else{
				if (IsCustomerEntry() || IsMailSend())
					MyCheck.IsMaxInvoiceValue = true;
				else{
					MyIndex.RctNumber.SetEBCD(CurrentReg.getInstance().GetNetworkRctNo(MyIndex));
					MyIndex.RctCounter++;
					MyCheck.RctDetail.clear();
					MyCheck.RctDetail.addAll(MainActivity.MainDisp.GetRctDetailData());
				}
			}
		}
		// The drawer opens only for a nonzero total that is not going to invoice entry, and only
		// when currency handling has not already opened it.
		if(DoOpenDrawer() && !MyCheck.IsMaxInvoiceValue && !new CurrencyKey().IsCurrencyDrawerOpen(FinType) && !MyIndex.TLALLAmount.IsZero())
			new ECRDrawer().OpenDrawer(CurrentClerk.getInstance().GetDrawerNo());
		// The journal is closed and the index copied into the snapshot only after every change
		// above, then the file calculation starts for the finished check.
		JMemo.getInstance().EndJMemo(MyIndex);
		MyCheck.MyIndex.Copy(MyIndex);
		CalDetailFile.getInstance().StartDtlFinCalculation(MyIndex);
		if (RegStatus.getInstance().IsStatus(1073741824))
			new CustAccountKey.CustAccountDeleteExecute().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, MyCheck);

		// Printing runs on the thread pool. The final status is cleared right away, so the UI can
		// start the next check while receipts print.
		new RctPrintExecute().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, MyCheck);
		RegStatus.getInstance().ClearFinalStatus();
		LogCat.LogTime("Finalze End4 ");
		// Validation is made compulsory only when the slip printer's configured type matches the
		// string resource named TM_H6000.
		if ((IsValidationCompulsory())){
			PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
			if(new PrinterDB().GetPrinterByName(MainActivity.getMainContext().getString(R.string.SLIPPRINTER), PrinterTypeData)
					.PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_H6000))){
				ErrorNo.getInstance().SetCompulsoryError(ErrorNo.ERR_VALIDATION_COMPULSORY);
				Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_VALIDATION);
			}
		}
		// A check linked to a room occupation is posted to the hotel in the background, the
		// occupation data is cleared, and the receipt prints without the signature area.
		if (MyIndex.OccupationID.GetInt() > 0){
			new HotelCom.PutRoomReceipt().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, MyIndex.OccupationID.GetInt(), MyCheck.MyIndex, MyCheck.RctDetail);
			RoomStructure.clearOccupationData();
			MyCheck.IsGuestPrint = true;
		}
		// Mailing needs the mail option and, if no customer is set yet, permission to create
		// customers. A set customer number with the mail option always mails.
		boolean IsMail2Send = IsMailSend();
		if (!GeneralSysPGM.getInstance().IsAutoNewCustomer() && !GeneralSysPGM.getInstance().IsAllowedNewCustomer())
			IsMail2Send = false;
		if (!MyIndex.CustNumber.trim().isEmpty() && IsMailSend())
			IsMail2Send = true;
		MyCheck.IsMailPrint = IsMail2Send;
		// The invoice path stores the receipt settings for InvoiceEntryTable and returns a state
		// code. Customer search is offered only when no customer is set, and it marks the receipt
		// as already handled.
		if((MyCheck.IsMaxInvoiceValue && MyIndex.CustNumber.trim().isEmpty()) || IsMail2Send){
			boolean IsAddOn = DoAddOnRct();
			boolean IsRctCopy = false;
			if (IsReceiptCopy() || MyIndex.Status.IsPostPrtSTS())
				IsRctCopy = true;
			InvoiceEntryTable.SetInvoiceEnviroment(MyIndex.CheckNo,IsAddOn,IsRctCopy,MyCheck.IsGuestCheck,MyCheck.IsSignArea);
			InvoiceEntryTable.SetInvoiceDrawer(DoOpenDrawer());
			InvoiceEntryTable.SetA4Printer(IsA4Print(), IsMailSend(),MyIndex.CustNumber.trim());
			if (IsMailSend() && !MyIndex.CustNumber.trim().isEmpty())
				return ErrorNo.ERR_INVOICEENTRY;
			if (IsSearchCustomer() && MyIndex.CustNumber.trim().isEmpty()){
				FileListDisplay display = new FileListDisplay();
				display.CreateCustomerListDisp(true,false,null);
				Receipt.HasReceiptPrint = true;
				return ErrorNo.ERR_CUSTOMERSEARCH;
			}
			else
				return ErrorNo.ERR_INVOICEENTRY;
		}
		else{
			// The normal end schedules the display clear, refreshes the external display, and
			// restores the price level of a temporary clerk location.
			MainDisplay.StartFinDelayDispClear();
			ExternalCustDisplay.getInstance().SendExternalDisplay();
			if (ClerkLocation.getInstance().IsTempLocation){
				MainActivity.InfoDisp.UpdateMode();
				PriceSftKey.getInstance().SetClerkPriceSftLvl();
			}
			return ErrorNo.ERR_FINCHANGE;
		}
	}


	/**
	 * Resumes a card payment after the terminal step, using EFTAmount as the tender and the key
	 * saved by ExecuteKey; it goes straight to ExecuteFinKey, so the earlier entry checks are not
	 * repeated.
	 */
	public int ExecuteCardKey(){
		IsFromCardKey = true;
		Entry.SetEBCD(EFTAmount);
		return ExecuteFinKey(CardKey);
	}

	/**
	 * Repeats ExecuteKey for the saved key with the customer-transfer check skipped, after the
	 * customer-transfer warning has been answered.
	 */
	public int ExecuteCustFinKey(){
		IsFromCustKey = true;
		return ExecuteKey(CardKey);
	}
	
	/**
	 * Builds a credit key from the function record with the given id and finalizes to a room.
	 * Hotel software 2 posts the charge first and needs guest data. The other path links the
	 * occupation and, if there is a guest, loads that guest as the check's customer, adding the
	 * guest to the customer table if the number is unknown.
	 */
	public int ExecuteRoomFinKey(String KreditID){
		FunctionDB FuncDB = new FunctionDB(MainActivity.getMainContext());
		FunctionDB.FuncPGMData FuncData = FuncDB.GetFunctionKey(FuncCode.FC_CREDIT, KreditID);
		if (FuncData.DBRecNo == 0)
			return ErrorNo.ERR_WRONGKEY;
		KeyButton ClickedKey = new KeyButton(MainActivity.getMainContext());
		FunctionCode = FuncCode.FC_CREDIT;
		ClickedKey.SetKeyString(FuncData.ItemText);
		ClickedKey.SetFuncPGM(FuncData.ItemPGM);
		ClickedKey.SetPrice(FuncData.Price);
		ClickedKey.SetFuncRecordNo(FuncData.FunctionID.trim());
		ClickedKey.SetPGMLinkString(FuncData.PGMLink);
		if ((GeneralSysPGM.getInstance().GetHotelSoftware() == 2)){
			Guidance.getInstance().ClearGuidanceMSGBox();
			if (RoomNumberKey.myGuestData == null)
				return ErrorNo.ERR_UNKNOWN_ROOM;
			new UKServer().PutRoomCharge(RoomNumberKey.myGuestData, CurrentReg.getInstance().GetCurrentIndex(), FuncData);
			IsFromRoomKey = true;
		}
		else{
			CurrentReg.getInstance().GetCurrentIndex().OccupationID.SetInt(RoomStructure.RoomData.OccupationID);
			if (RoomStructure.RoomData.Guestid > 0){
				String GuestData = new HotelCom().GetSingleGuest(RoomStructure.RoomData.Guestid);
				LogCat.LogDebug(GuestData);
				CustomerDB.CustomerData CustData = RoomStructure.Convert2GuestData(GuestData);
				if (CustData == null)
					return ErrorNo.ERR_UNKNOWN_ROOM;
				if (new CustomerDB().GetCustomerByNumber(CustData.CustNumber).DBRecNo == 0)
					new CustomerDB().InsertData(CustData);
				CurrentReg.getInstance().GetCurrentIndex().CustNumber = CustData.CustNumber;
			}
			IsFromCustKey = true;
		}
		return ExecuteKey(ClickedKey);
	}
	
	/**
	 * Finalizes with cash key record "1" as if it had been pressed; an unknown record returns
	 * ERR_WRONGKEY.
	 */
	public int ExecuteAutoKey(){
		FunctionDB FuncDB = new FunctionDB(MainActivity.getMainContext());
		FunctionDB.FuncPGMData FuncData = new FunctionDB.FuncPGMData();
		FuncData = FuncDB.GetFunctionKey(FuncCode.FC_CASH,"1");
		if (FuncData.DBRecNo == 0)
			return ErrorNo.ERR_WRONGKEY;
		KeyButton ClickedKey = new KeyButton(MainActivity.getMainContext());
		FunctionCode = FuncCode.FC_CASH;
		ClickedKey.SetKeyString(FuncData.ItemText);
		ClickedKey.SetFuncPGM(FuncData.ItemPGM);
		ClickedKey.SetPrice(FuncData.Price);
		ClickedKey.SetFuncRecordNo(FuncData.FunctionID.trim());
		ClickedKey.SetPGMLinkString(FuncData.PGMLink);
		return ExecuteKey(ClickedKey);	
	}
	
	/**
	 * Builds a key from record "1" of the given function code, or returns null if there is no such
	 * record; unlike the other builders it also sets the key's function code.
	 */
	public KeyButton GetFinalizeKey(int KeyCode){
		FunctionDB FuncDB = new FunctionDB(MainActivity.getMainContext());
		FunctionDB.FuncPGMData FuncData = new FunctionDB.FuncPGMData();
		FuncData = FuncDB.GetFunctionKey(KeyCode,"1");
		if (FuncData.DBRecNo == 0)
			return null;
		KeyButton ClickedKey = new KeyButton(MainActivity.getMainContext());
		ClickedKey.SetKeyString(FuncData.ItemText);
		ClickedKey.SetFuncPGM(FuncData.ItemPGM);
		ClickedKey.SetPrice(FuncData.Price);
		ClickedKey.SetFuncRecordNo(FuncData.FunctionID.trim());
		ClickedKey.SetPGMLinkString(FuncData.PGMLink);
		ClickedKey.SetFunctionCode(KeyCode);
		return ClickedKey;
	}

	/**
	 * Cash auto-finalize whose program copy has the customer-entry option cleared, so the check
	 * never goes to invoice entry. No preset price is copied, and status 1 later marks the line as
	 * excluded from the customer count.
	 */
	public int ExecuteAutoKeyNoCustEntry(){
		FunctionDB FuncDB = new FunctionDB(MainActivity.getMainContext());
		FunctionDB.FuncPGMData FuncData = new FunctionDB.FuncPGMData();
		FuncData = FuncDB.GetFunctionKey(FuncCode.FC_CASH,"1");
		if (FuncData.DBRecNo == 0)
			return ErrorNo.ERR_WRONGKEY;
		KeyButton ClickedKey = new KeyButton(MainActivity.getMainContext());
		FunctionCode = FuncCode.FC_CASH;
		ClickedKey.SetKeyString(FuncData.ItemText);
		
		FinalizeKeyPGM FinKeyPGM = new FinalizeKeyPGM();
		FinKeyPGM.ReadPGM(FuncData.ItemPGM);
		if (FinKeyPGM.IsCustomerEntry())
			FinKeyPGM.SetCustomerEntry(false);
		ClickedKey.SetFuncPGM(FinKeyPGM.KeyPGM);
		
		ClickedKey.SetFuncRecordNo(FuncData.FunctionID.trim());
		ClickedKey.SetPGMLinkString(FuncData.PGMLink);
		ClickedKey.SetStatus(1);
		return ExecuteKey(ClickedKey);	
	}

	/**
	 * Folds the subtotal into TL and recalculates the taxes. For each of the six tax slots whose
	 * calculation type is 2, the calculated tax is added on top of TL. With Swiss rounding (and no
	 * currency entry), the rounding difference is stored and added as a non-printing end line.
	 */
	@Override
	public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context){
		Index.TLAmount.Add(Index.STAmount);
		Index.STAmount.Clear();
		new DiscountKey().CalculateTax(Index, false);
		TaxCalc TaxCalculation = new TaxCalc();
		TaxCalc.TaxCalData AddTaxData;
		TaxCalc.TaxData CurTaxData;
		for(int TaxNo=1; TaxNo<=6; TaxNo++){
			CurTaxData = TaxCalculation.GetTaxData(TaxNo);
			if (CurTaxData.CalType == 2){
				EBCD CalcTax = new EBCD();
				AddTaxData = new TaxCalc.TaxCalData();
				switch (TaxNo){
				case 1:	CalcTax = Index.Tax1;
					break;
				case 2:	CalcTax = Index.Tax2;
					break;
				case 3:	CalcTax = Index.Tax3;
					break;
				case 4:	CalcTax = Index.Tax4;
					break;
				case 5:	CalcTax = Index.Tax5;
					break;
				case 6:	CalcTax = Index.Tax6;
					break;
				}
				AddTaxData = TaxCalculation.DoTaxCalculation(TaxNo,CalcTax);
				Index.TLAmount.Add(AddTaxData.Ta);
			}
		}
		if (GeneralSysPGM.getInstance().IsSwissRounding() && !RegStatus.getInstance().IsStatus(65536)){
			EBCD round = new EBCD(Index.TLAmount);
			EBCD Val = new RoundLibrary().DoSwissRounding(Index.TLAmount);
			LogCat.LogDebug("SwissValue = " + Val.toFormatedAmountString() + " " + round.toFormatedAmountString());
			RoundValue.SetEBCD(Val);
			RoundValue.Sub(round);
			LogCat.LogDebug("SwissRoundValue = " + RoundValue.toFormatedAmountString());
			EDetailReg SwissDtl = new EDetailReg();
			SwissDtl.Amount.SetEBCD(RoundValue);
			SwissDtl.DtlType = DTLTYPE.SWISS_RND_TYPE;
			SwissDtl.Status.SetDontPrintSTS();
			MainActivity.MainDisp.AddEndItem(SwissDtl);
		}
		return Index.TLAmount;
	}
	
	/**
	 * Second-pass version of CalculateIndex: it only recomputes the Swiss rounding line on the
	 * current TL, leaving taxes and subtotal unchanged.
	 */
	private EBCD CalcLocalIndexAmount(EIndexReg Index, CalFileContext.CalContext Context){
		if (GeneralSysPGM.getInstance().IsSwissRounding() && !RegStatus.getInstance().IsStatus(65536)){
			EBCD round = new EBCD(Index.TLAmount);
			EBCD Val = new RoundLibrary().DoSwissRounding(round);
			LogCat.LogDebug("SwissValue = " + Val.toFormatedAmountString() + " " + round.toFormatedAmountString());
			RoundValue.SetEBCD(Val);
			RoundValue.Sub(round);
			EDetailReg SwissDtl = new EDetailReg();
			SwissDtl.Amount.SetEBCD(RoundValue);
			SwissDtl.DtlType = DTLTYPE.SWISS_RND_TYPE;
			SwissDtl.Status.SetDontPrintSTS();
			MainActivity.MainDisp.AddEndItem(SwissDtl);
		}
		return Index.TLAmount;
	}

	/**
	 * Creates the change line through FinChange, passing the change as both price and amount, plus
	 * the key's CE link and tender code.
	 */
	private void CreateChangeView(EBCD Change, String CE_String, int FuncCode){
		KeyButton ClickedKey = new KeyButton(MainActivity.getMainContext());
		ClickedKey.SetPrice(Change);
		ClickedKey.SetAmount(Change);
		ClickedKey.SetPGMLinkString(CE_String);
		ClickedKey.SetFunctionCode(FuncCode);
		new FinChange().ExecuteKey(ClickedKey);
	}

	/**
	 * Adds the total line through FinTotal. For a partial balance nothing is shown when the
	 * balance string is empty or starts with "*"; otherwise FuncPGM 1 marks the line as a balance.
	 */
	public void CreateTotalView(EBCD Total, EBCD SubTotal, boolean IsPartial){
		KeyButton ClickedKey = new KeyButton(MainActivity.getMainContext());
		ClickedKey.SetPrice(SubTotal);
		ClickedKey.SetAmount(Total);
		if (IsPartial) {
			if (new SpecialChar().GetBalanceString().startsWith("*"))
				return;
			if (new SpecialChar().GetBalanceString().isEmpty())
				return;
			ClickedKey.SetFuncPGM(1);
		}
		new FinTotal().ExecuteKey(ClickedKey);
	}

	/**
	 * Adds the CE total line. In currency entry mode it uses the last currency link, and it is
	 * skipped for an exact payment.
	 */
	public void CreateCEView(EBCD Total, String CELink, int CurFinType){
		if (!RegStatus.getInstance().IsStatus(65536)){
			KeyButton ClickedKey = new KeyButton(MainActivity.getMainContext());
			ClickedKey.SetAmount(Total);
			ClickedKey.SetKeyString(CELink);
			new CETotal().ExecuteKey(ClickedKey);
		}
		else{
			if(CurFinType!=FinTypeDirect){
				KeyButton ClickedKey = new KeyButton(MainActivity.getMainContext());
				ClickedKey.SetAmount(Total);
				ClickedKey.SetKeyString(CurrencyKey.LastPGMLink);
				new CETotal().ExecuteKey(ClickedKey);
			}
		}
	}

	/**
	 * Adds a tax line and a taxable-amount line for each of the six tax slots that has values,
	 * using a detail type pair per slot (10/11 up to 20/21). Only the first line printed gets
	 * status 1, which draws a separator above it. Slots with a rate but no turnover get a silent
	 * journal line. Tax-free, Swiss rounding and tip-tax lines follow, and RoundValue is cleared
	 * once its line is added.
	 */
	public void CreateTaxView(EIndexReg NewIndex){
		TaxCalc TaxCalculation = new TaxCalc();
		TaxCalc.TaxCalData TaxData;
		int DtlTypeTa = 0;
		int DtlTypeTax = 0;
		EBCD CalcTax = new EBCD();

		boolean IsDashLine = true;
		EIndexReg MyIndex = CurrentReg.getInstance().GetCurrentIndex();
		if (NewIndex != null)
			MyIndex = NewIndex;
		for (int TaxNo=1; TaxNo<=6; TaxNo++){
			TaxData = new TaxCalc.TaxCalData();
			switch (TaxNo){
			case 1:
				CalcTax.SetEBCD(MyIndex.Tax1);
				DtlTypeTa = 11;
				DtlTypeTax = 10;
				break;
			case 2:
				CalcTax.SetEBCD(MyIndex.Tax2);
				DtlTypeTa = 13;
				DtlTypeTax = 12;
				break;
			case 3:
				CalcTax.SetEBCD(MyIndex.Tax3);
				DtlTypeTa = 15;
				DtlTypeTax = 14;
				break;
			case 4:
				CalcTax.SetEBCD(MyIndex.Tax4);
				DtlTypeTa = 17;
				DtlTypeTax = 16;
				break;
			case 5:
				CalcTax.SetEBCD(MyIndex.Tax5);
				DtlTypeTa = 19;
				DtlTypeTax = 18;
				break;
			case 6:
				CalcTax.SetEBCD(MyIndex.Tax6);
				DtlTypeTa = 21;
				DtlTypeTax = 20;
				break;
			}

			TaxData = TaxCalculation.DoTaxCalculation(TaxNo,CalcTax);
			if (!TaxData.Tax.IsZero()){
				KeyButton ClickedKey = new KeyButton(MainActivity.getMainContext());
				if (IsDashLine)
					ClickedKey.SetStatus(1);
				ClickedKey.SetFunctionCode(DtlTypeTax);
				ClickedKey.SetPrice(TaxData.Tax);
				ClickedKey.SetAmount(TaxData.Ta);
				ClickedKey.SetQuantity(TaxData.Gross);
				ClickedKey.SetKeyString(TaxData.TAXString);
				ClickedKey.SetFuncPGM(TaxNo);
				new FinTAX().ExecuteKey(ClickedKey);
				IsDashLine = false;
			}
			if (!TaxData.Ta.IsZero() || !TaxData.Gross.IsZero()){
				KeyButton ClickedKey = new KeyButton(MainActivity.getMainContext());
				ClickedKey.SetFunctionCode(DtlTypeTa);
				ClickedKey.SetPrice(TaxData.Ta);
				ClickedKey.SetAmount(TaxData.Tax);
				ClickedKey.SetQuantity(TaxData.Gross);
				ClickedKey.SetKeyString(TaxData.TAString);
				ClickedKey.SetFuncPGM(TaxNo);
				new FinTA().ExecuteKey(ClickedKey);
				IsDashLine = false;
			}
	    if (TaxData.Ta.IsZero() && TaxData.Tax.IsZero() && !(TaxCalc.TaxData.RATE.IsZero())){
	   	 EDetailReg TaxDtl = new EDetailReg();
	   	  TaxCalc.TaxData = TaxCalculation.GetTaxData(TaxNo);
	   		TaxDtl.DtlType = DtlTypeTa;
	   		TaxDtl.ItemName = TaxData.TAString;
	   		TaxDtl.PGM.SetInt(TaxNo);
	   		TaxDtl.Rate.SetEBCD(TaxCalc.TaxData.RATE);
	   		TaxDtl.Status.SetDontPrintSTS();
	   		JMemo.getInstance().SaveJMemoData(MyIndex, TaxDtl);
				}

		}
		if (!MyIndex.TaxFree.IsZero()){
			KeyButton ClickedKey = new KeyButton(MainActivity.getMainContext());
			if (IsDashLine)
				ClickedKey.SetStatus(1);
			ClickedKey.SetFunctionCode(FuncCode.FC_ABSORPTION);
			ClickedKey.SetQuantity(MyIndex.TaxFree);
			ClickedKey.SetAmount(MyIndex.TaxFree);
			ClickedKey.SetKeyString(new SpecialChar().GetTaxFreeString());
			new FinTAX().ExecuteKey(ClickedKey);
		}
		if (GeneralSysPGM.getInstance().IsSwissRounding() && !RoundValue.IsZero()){
			KeyButton ClickedKey = new KeyButton(MainActivity.getMainContext());
			ClickedKey.SetFunctionCode(FuncCode.FC_TIP);
			ClickedKey.SetAmount(RoundValue);	
			ClickedKey.AddStatus(GeneralSysPGM.getInstance().IsSwissRoundingOnRct()?1:0);
			new SwissRoundKey().ExecuteKey(ClickedKey);	
			RoundValue.Clear();
		}
		if (TipKey.TaxTipDtl != null){
			JMemo.getInstance().SaveJMemoData(CurrentReg.GlobalIndex, TipKey.TaxTipDtl);
			TipKey.TaxTipDtl = null;
		}
	}

	/**
	 * Returns the amount plus the card surcharge and books the surcharge as its own line. A zero
	 * rate or a rate of 100 or more returns the amount unchanged. The rate is set to two decimals
	 * and the amount is used without its decimal point, so 50.00 at 3.50 gives 5000 × 350 / 10000
	 * = 175, shown as 1.75.
	 */
	public EBCD CreateAddCardPayment(EBCD Amount,EBCD Rate){
		EBCD Total = new EBCD(Amount);
		if (Rate.IsZero())
			return Total;
		Rate.ShiftLeft(2 - Rate.GetDpCt());
		if (Rate.GetInt() >= 100)   // rate of 100% or more
			return Total;
		Total.SetDpCt(0);
		Total.SetRounding(1);
		Total.Mul(Rate);
		Total.Div(10000);
		Rate.SetDpCt(2);
		Total.SetDpCt(EBCD.GetAmtDpCt());
		if (!Total.IsZero()){
	 		KeyButton ClickedKey = new KeyButton(MainActivity.getMainContext());
			ClickedKey.SetFunctionCode(FuncCode.FC_CURRENCY);
			ClickedKey.SetAmount(Amount);
			ClickedKey.SetPrice(Rate);
			ClickedKey.SetKeyString(new SpecialChar().GetTaxFreeString());
			new AddPaymentyKey().ExecuteKey(ClickedKey);
		}	
		return Total;
	}

	/**
	 * Books the customer-group discount as a subtotal discount, using function code 52 and the
	 * record of the FC_PER_MINUS key "1". The discount is total minus discounted total: 100.00
	 * reduced to 90.00 gives 10.00. It stops if that record is missing or the discounted result is
	 * zero.
	 */
	public void CreateCustomerDiscount() {
		FunctionDB FuncDB = new FunctionDB(MainActivity.getMainContext());
		FunctionDB.FuncPGMData FuncData = new FunctionDB.FuncPGMData();
		FuncData = FuncDB.GetFunctionKey(FuncCode.FC_PER_MINUS,"1");
		if (FuncData.DBRecNo == 0)
			return;
		EBCD Discount = new EBCD();
		EBCD TLTotal = new EBCD(CurrentReg.getInstance().GetCurrentIndex().STAmount);
		TLTotal.Add(CurrentReg.getInstance().GetCurrentIndex().TLAmount);
		CustomerGroupDB.CustGroupData GroupData = new CustomerGroupDB().GetGroupByID(FinalizeKey.CustCardGroup);
		Discount.SetEBCD(TLTotal);
		Discount.SetEBCD(new DiscountKey().CalcTempCustDiscount(Discount, FinalizeKey.CustCardGroup));
		if (Discount.IsZero())
			return;
		Discount.Sub(TLTotal);
		Discount.ChangeSign();
		EBCD ItemPGM = new EBCD();
		DiscountKeyPGM DiscPGM = new DiscountKeyPGM();
		DiscPGM.ReadPGM(ItemPGM);
		DiscPGM.SetSubTotalDiscount(true);
		DiscPGM.SetAfterSubtotalProhibit(true);
		KeyButton ClickedKey = new KeyButton(MainActivity.getMainContext());
		int FcCode = 52;
		ClickedKey.SetKeyString(GroupData.Name);
		ClickedKey.SetFuncPGM(DiscPGM.KeyPGM);
		ClickedKey.SetPrice(Discount);
		ClickedKey.SetAmount(TLTotal);
		ClickedKey.SetFuncRecordNo(FuncData.FunctionID.trim());
		ClickedKey.SetPGMLinkString(FuncData.PGMLink);
		DiscountKey DiscKey = new DiscountKey();
		DiscKey.SetFuncCode(FcCode);
		DiscKey.ExecuteKey(ClickedKey);
	}

	/**
	 * Returns -1 after opening the linked function area, which stops the key press. It returns 0,
	 * letting finalize continue, when there is a keypad entry or the link is blank.
	 */
	public int CreateFunctionArea(String Link, String KeyName, String RndCode) {
		if (!MainActivity.KeyPad.GetEntry().IsZero())
			return 0;
		if (Link.trim().length() == 0) 
			return 0;
		MainActivity.FuncDisp.CreateFunctionArea(Link,KeyName,RndCode);
		return -1;
	}

	/**
	 * Payment info lines print text only, with a line feed first when status digit 1 is 1. A4
	 * prints the line's Price (net of change for cash), other printers print the tendered Amount.
	 * CE lines use the currency format.
	 */
	@Override
	public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
		OutString PrintString = new OutString();
		PrintFMT P_Format = new PrintFMT(PrinterType);
		if (DtlData.DtlType == DTLTYPE.PAYMENT_INFO_TYPE){
			if (DtlData.Status.GetStatus().GetDigitData(1, 1) == 1)
				PrintString.SetString(PrintFMT.LINEFEED(1));
			PrintString.SetOutStringBuffer(P_Format.Char(DtlData.ItemName, false, false, P_Format.AmtPos - DtlData.ItemName.length(), true));
		}
		else{
			if (!DtlData.Status.IsFinCESTS()){
				if(PrinterType.trim().compareTo("A4Printer")==0)
					PrintString.SetOutStringBuffer(P_Format.CharAmount(DtlData.ItemName, DtlData.Price));
				else
					PrintString.SetOutStringBuffer(P_Format.CharAmount(DtlData.ItemName, DtlData.Amount));
			}
			else{
				if(PrinterType.trim().compareTo("A4Printer")==0)
					PrintString.SetOutStringBuffer(P_Format.CeCharAmount(DtlData.ItemName, DtlData.Price));
				else
					PrintString.SetOutStringBuffer(P_Format.CeCharAmount(DtlData.ItemName, DtlData.Amount));
			}
		}
		return PrintString;
	}

	@Override
	public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
		return WriteReceipt(DtlData, PrinterType);
	}

	@Override
	public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
		RegView NewView = new RegView(MainActivity.getMainContext(),false);
		NewView.DetailItem.CopySrcDetail(DtlData);
		NewView.SetDispData(MakeFMT.getInstance().CharAmount(NewView.DetailItem.ItemName, NewView.DetailItem.Amount,false));
		MainActivity.MainDisp.AddMainDisplay(NewView);
	}

	@Override
	public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
		return null;
	}

	/**
	 * Posts the tender to a copy of the calculation context, so changes such as the reversal flag
	 * do not leak out. A void reverses the posting. The first finalize of a counted check raises
	 * CustCt, and fixed total 12 then gets the count unless the line is excluded. Pending cash
	 * back is posted once against tender 1 with its sign flipped and then cleared.
	 */
	@Override
	public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
		CalFileContext.CalContext FinContext = CalFileContext.getInstance().GetCopyOfContext();
		FinContext.ClerkNo.SetEBCD(Index.CurrentClerkNo);
		if (DtlData.Status.IsVoidSTS())
			FinContext.CalReverse = true;
		if (!DtlData.Status.IsFinCESTS()) {
			CalFileData.getInstance().CalFinDrawer(DtlData.FunctionCode,1,DtlData.Price,FinContext);
			CalFileData.getInstance().CalFreeAmount(DtlData, FinContext);
		}
		if ((Index.CustCt == 0) && (!Index.Status.IsNoCalcSTS()) && !(GeneralSysPGM.getInstance().IsNoAutoCalc()) ){
			Index.CustCt++;
			if (!DtlData.Status.IsNoCalcCustNo()) 
				CalFileData.getInstance().CalFixQuantity(12,Index.CustCt,FinContext);
		}
		else {
			if ((Index.CustCt > 0) && !DtlData.Status.IsNoCalcCustNo())
				CalFileData.getInstance().CalFixQuantity(12,Index.CustCt,FinContext);
		}
		if (!CashBackKey.CashBackAmount.IsZero() && (DtlData.DtlType != DTLTYPE.CASH_TYPE)){
		  CashBackKey.CashBackAmount.ChangeSign();
		  CalFileData.getInstance().CalFinDrawer(1,1,CashBackKey.CashBackAmount,FinContext);
		  CashBackKey.CashBackAmount.Clear();
		}
	}

	@Override
	public OutString DisplayWrite(EDetailReg DtlData) {
		OutString PrintString = new OutString();
		PrintString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(DtlData.ItemName, DtlData.Amount,false));
		return PrintString;
	}

	/**
	 * Finalize lines are never recalculated or used in discounts, so these callbacks return zero
	 * or null.
	 */
	@Override
	public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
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
	 * Lists the key's settings for a program report: the preset price if set, one line for each
	 * option bit that is set, the CE link unless it is blank or the no-link text, and the EFT
	 * option for card keys.
	 */
	@Override
	public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData,int PrinterID,PrintFMT PrintFormat, EIndexReg MyIndex) {
		List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<>();
		ReadPGM(FuncData.ItemPGM);
		OutString Value;
		if (!FuncData.Price.IsZero()){
			char [] Sign = new char[3];
			String PriceValue = FuncData.Price.toFormatedAmountString(new SpecialChar().GetCurrencySign(Sign));
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ITEMPRICE),PriceValue),true,MyIndex.IsTrainingClerk));
		}
		if (DoPostRctPrinting()){
			Value = PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FINRCTPRINTING), true);
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, Value,true,MyIndex.IsTrainingClerk));
		}
		if (DoRctPrinting()){
			Value = PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FINGUESTRCT), true);
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, Value,true,MyIndex.IsTrainingClerk));
		}
		if (DoAddOnRct()){
			Value = PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FINADDONRCT), true);
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, Value,true,MyIndex.IsTrainingClerk));
		}
		if (DoOpenDrawer()){
			Value = PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FINOPENDRAWER), true);
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, Value,true,MyIndex.IsTrainingClerk));
		}
		if (IsST_Compulsory()){
			Value = PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ST_COMPULSORY), true);
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, Value,true,MyIndex.IsTrainingClerk));
		}
		if (IsTender_Compulsory()){
			Value = PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_TENDER_COMPULSORY), true);
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, Value,true,MyIndex.IsTrainingClerk));
		}
		if (IsNoOverPayment()){
			Value = PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_NO_OVERPAYMENT), true);
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, Value,true,MyIndex.IsTrainingClerk));
		}
		if (IsReceiptCopy()){
			Value = PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_RECEIPT_COPY), true);
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, Value,true,MyIndex.IsTrainingClerk));
		}
		if (IsCustomerEntry()){
			Value = PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUST_ON_RCT_ENTRY), true);
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, Value,true,MyIndex.IsTrainingClerk));
		}
		if (DoPrintSignArea()){
			Value = PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRINTSIGNAREA), true);
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, Value,true,MyIndex.IsTrainingClerk));
		}
		if (IsValidationCompulsory()){
			Value = PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_VALIDATION_COMPULSARY), true);
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, Value,true,MyIndex.IsTrainingClerk));
		}
		if (IsUseQuestCheck()){
			Value = PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_QUEST_CHECK), true);
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, Value,true,MyIndex.IsTrainingClerk));
		}
		if (IsSearchCustomer()){
			Value = PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SEARCH_CUSTOMER), true);
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, Value,true,MyIndex.IsTrainingClerk));
		}
		if (IsNoTenderAmount()){
			Value = PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_NO_TENDER), true);
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, Value,true,MyIndex.IsTrainingClerk));
		}
		if (IsPrintPriceEAN()){
			Value = PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRINT_PRICE_EAN), true);
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, Value,true,MyIndex.IsTrainingClerk));
		}
		if (IsA4Print()){
			Value = PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.REP_A4_PRINT), true);
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, Value,true,MyIndex.IsTrainingClerk));
		}
		if (IsMailSend()){
			Value = PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.REP_SEND), true);
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, Value,true,MyIndex.IsTrainingClerk));
		}
		if (IsNoNegativCheckOut()){
			Value = PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_NO_MINUS_CASH) + " " + SysMsg.GetPGMText(SysMsg.PGM_NO_MINUS_CASH +1), true);
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, Value,true,MyIndex.IsTrainingClerk));
		}
		if (IsKreditAddOn()){
			Value = PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_KREDIT_ADDITION),true);
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, Value,true,MyIndex.IsTrainingClerk));
		}
		if(IsDiscountAddOn()){
			Value = PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FINALIZE_ADDITION), true);
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, Value,true,MyIndex.IsTrainingClerk));
		}
		if(!FuncData.PGMLink.trim().isEmpty() && ! FuncData.PGMLink.trim().equalsIgnoreCase(SysMsg.GetPGMText(SysMsg.PGM_NOLINK)) ){
			Value = PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRINT_FIN_CE), FuncData.PGMLink.trim());
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, Value,true,MyIndex.IsTrainingClerk));
		}
		if(FuncData.FunctionCode == FuncCode.FC_CARD && IsUseEFT()){
			Value = PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_EFT), FuncData.PGMLink.trim());
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, Value,true,MyIndex.IsTrainingClerk));
		}
		return FuncPrintData;
	}
	
	/**
	 * Looks for cash-back lines only while the register is in table 3, 7 or 606; in any other
	 * table it returns false.
	 */
	public static boolean IsCashBackExist(){
		boolean ret = false;
		int regTable = RegTable.getInstance().GetCurrentRegTbl();
		if (regTable == 3 || regTable == 7 || regTable == 606){
			List<EDetailReg> AllDetail = new ArrayList<>();
			AllDetail.addAll(MainActivity.MainDisp.GetFinDetailData());
			for(EDetailReg LaterPriceItem:AllDetail){
				if (LaterPriceItem.DtlType == DTLTYPE.CASH_BACK_TYPE){
					ret = true;
					break;
				}
			}
		}
		return ret;	
	}

	/**
	 * Adds every cash-back line to the static cash-back total, records a recalculated copy for the
	 * TSE, and writes a hidden sign-flipped copy to the journal.
	 */
	public void StoreCashBack(){
		List<EDetailReg> AllDetail = new ArrayList<>();
		AllDetail.addAll(MainActivity.MainDisp.GetFinDetailData());
		EDetailReg TipDtl;
		for(EDetailReg LaterPriceItem:AllDetail){
			if (LaterPriceItem.DtlType == DTLTYPE.CASH_BACK_TYPE){
				CashBackKey.CashBackAmount.Add(LaterPriceItem.Amount);
				TipDtl = new EDetailReg();
				TipDtl.CopySrcDetail(LaterPriceItem);
				TipDtl.Status.SetReCalcSTS();
				MainDisplay.AddTSEItem(TipDtl);
				if (LaterPriceItem.DtlType == DTLTYPE.CASH_BACK_TYPE){
					EDetailReg CashBackDtl = new EDetailReg(LaterPriceItem);
					CashBackDtl.Status.SetDontPrintSTS();
					CashBackDtl.Status.SetRedPriceChangeSTS();
					CashBackDtl.Amount.ChangeSign();
					JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), CashBackDtl);
				}
			}
		}
	}
	
	/**
	 * Returns true if any finalize detail is waiting for a later price, skipping EFT calculation
	 * lines. On the way it rebuilds the static tip, cash-back and deposit totals and writes
	 * journal copies. Because ret turns true at the first later-price item, only lines met before
	 * it get deposit and hash copies. Outside REGBUSY and REOPENFINTBL it only clears the totals
	 * and returns false.
	 */
	public boolean IsLaterItemExist() {
		boolean ret = false;
		TipKey.TipAmount.Clear();
		CashBackKey.CashBackAmount.Clear();
		DepositKey.DepositAmount.Clear();			
		if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.REGBUSY || RegTable.getInstance().GetCurrentRegTbl() == RegTable.REOPENFINTBL){
			EDetailReg TipDtl;
			List<EDetailReg> AllDetail = new ArrayList<>(MainActivity.MainDisp.GetFinDetailData());
			for (EDetailReg LaterPriceItem : AllDetail) {
				if (LaterPriceItem.DtlType == DTLTYPE.EFTPAYMENTCALC_TYPE)
					continue;
				if (LaterPriceItem.Status.IsLaterPriceItem()){
					ret = true;
				}
				// A reopened tip seen before any later-price item is voided in the journal; other
				// tips are kept as recalculated TSE items.
				if (LaterPriceItem.DtlType == DTLTYPE.TIP_TYPE){
					TipKey.TipAmount.Add(LaterPriceItem.Amount);
					if (!ret && LaterPriceItem.Status.IsReOpenSTS()){
						TipDtl = new EDetailReg();
						TipDtl.CopySrcDetail(LaterPriceItem);
						TipDtl.Status.SetDontPrintSTS();
						TipDtl.Status.SetReporterCalcSTS();
						TipDtl.Status.SetVoidSTS();
						JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), TipDtl);
					}
					else{
						TipDtl = new EDetailReg();
						TipDtl.CopySrcDetail(LaterPriceItem);
						TipDtl.Status.SetReCalcSTS();
						MainDisplay.AddTSEItem(TipDtl);
						if (LaterPriceItem.DtlType == DTLTYPE.CASH_BACK_TYPE){
							EDetailReg CashBackDtl = new EDetailReg(LaterPriceItem);
							CashBackDtl.Status.SetDontPrintSTS();
							CashBackDtl.Status.SetRedPriceChangeSTS();
							CashBackDtl.Amount.ChangeSign();
							JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), CashBackDtl);
						}
					}
				}
				// Deposits are subtracted from the deposit total and journaled as hidden
				// recalculated lines, except on a reopened finalize.
				if (LaterPriceItem.DtlType == DTLTYPE.DEPOSIT_TYPE){
					if (!ret){
						if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.REOPENFINTBL)
							continue;
						DepositKey.DepositAmount.Sub(LaterPriceItem.Amount);
						EDetailReg DepoDtl = new EDetailReg();
						DepoDtl.CopySrcDetail(LaterPriceItem);
						DepoDtl.Status.SetReCalcSTS();
						DepoDtl.Status.SetDontPrintSTS();
						if (!DepoDtl.Status.IsOldDtlSTS())
							LaterPriceItem.Status.ResetPreOrderItemSTS();
						JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), DepoDtl);
					}
				}
				// Full-hash items get a hidden sign-flipped journal copy that is excluded from
				// calculation, except on a reopened finalize or for coupon sales.
				if (LaterPriceItem.Status.IsFullHashItemSTS() && !ret){
					if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.REOPENFINTBL || LaterPriceItem.DtlType == DTLTYPE.COUPONSALE_TYPE)
						continue;
					EDetailReg CopyDtl = new EDetailReg();
					CopyDtl.CopySrcDetail(LaterPriceItem);
					CopyDtl.Status.SetNoCalcSTS();
					CopyDtl.Status.SetReporterCalcSTS();
					CopyDtl.Status.SetDontPrintSTS();
					CopyDtl.Amount.ChangeSign();
					JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), CopyDtl);
				}
			}
		}
		return ret;
	}

	/**
	 * Background printer for one finished check. It works only on copies of the snapshot, because
	 * the register moves on to the next check. Print calls run in a fixed order: guest receipt
	 * store, e-receipt, optional A4, post or guest receipts, then order print. Display changes are
	 * posted back to the UI thread.
	 */
	private static class RctPrintExecute extends AsyncTask<CheckMemory, Void, Void> {
		protected Void doInBackground(CheckMemory... params) {
			EIndexReg MyIndex = new EIndexReg();
			List<EDetailReg> OrderDetail = new ArrayList<>();
			MyIndex.Copy(params[0].MyIndex);
			List<EDetailReg> Detail = new ArrayList<>(params[0].Detail);
			List<EDetailReg> AllDetail = new ArrayList<>(params[0].AllDetail);
			List<EDetailReg> RctDetail = new ArrayList<>(params[0].RctDetail);
			new DiscCalcLibrary().SetItemDiscount2Journal(MyIndex, RctDetail);
			for (EDetailReg OrderDtl : Detail) {
				EDetailReg NewDetail = new EDetailReg();
				OrderDtl.CopyDetail(NewDetail);
				OrderDetail.add(NewDetail);
			}
			Receipt.getInstance().SaveGuestReceipt(MyIndex, RctDetail);
			new eReceipt().CreateReceipt(MyIndex, RctDetail, params[0].IsAddOn, params[0].IsSignArea);
			if (params[0].IsA4Print && (!params[0].IsMaxInvoiceValue || !MyIndex.CustNumber.trim().isEmpty()) && !params[0].IsMailPrint){
				Receipt.getInstance().PrintFinalizeA4Receipt(MyIndex);
			}

			// With no guest receipt due, only the post receipt prints, when enabled or when voids
			// must be printed; it includes EFT lines only when post printing is on. Otherwise each
			// post-print deposit line triggers a deposit receipt.
			if (!doAddOnRct && !doRctPrinting && !(MyIndex.Status.IsPrintDashLine())) {
				//	No guest receipt, only the post receipt
				if (doPostRctPrinting == true || ((MainActivity.MainDisp.GetVoidItemCounter() > 0) && VoidKey.PrintVoidReceipt == true)) {
					List<EDetailReg> PostDetail = new ArrayList<>(Detail);
					if (doPostRctPrinting)
						PostDetail.addAll(params[0].EFTDetail);
					Receipt.getInstance().CreatePostReceipt(MyIndex,PostDetail,false,false);
				} else { //	Handle depots independently of posttracking
					for (EDetailReg DepoDtl : Detail) {
						if ((DepoDtl.DtlType == DTLTYPE.DEPOSIT_TYPE) && (DepoDtl.Status.IsPostPrtSTS())) {
							Receipt.getInstance().CreatePostReceipt(MyIndex, Detail,true,false);
						}
					}
				}
			} 
			else if (!params[0].IsMaxInvoiceValue) // Guest receipt will be created .
			{
				// Check If it is empty receipt
				boolean CheckIsNotEmpty = false;
				// A receipt counts as empty when the total is zero or the check was opened fewer
				// than two times and it has no item lines. It still prints when the details have
				// more than two lines.
				if (MyIndex.TLALLAmount.IsZero() || (MyIndex.OpenCt < 2)){
					for (EDetailReg LaterPriceItem : AllDetail) {
						if (DTLTYPE.IsItemDtlType(LaterPriceItem.DtlType)){
							CheckIsNotEmpty = true;
							break;
						}
					}
				} 
				if (!MyIndex.TLALLAmount.IsZero() || (MyIndex.OpenCt > 1) || CheckIsNotEmpty || (RctDetail.size() > 2)){
					if (params[0].IsGuestCheck)
						new SlipPrint().CreateQuestCheckThread(MyIndex, RctDetail,params[0].IsAddOn,params[0].IsSignArea);
					else if (!params[0].IsA4Print){
						if (params[0].IsGuestPrint)
							Receipt.getInstance().CreateGuestReceiptThread(MyIndex, RctDetail,params[0].IsAddOn,false);
						else
							Receipt.getInstance().CreateGuestReceiptThread(MyIndex, RctDetail,params[0].IsAddOn,params[0].IsSignArea);
					} 
					// The copy waits one second after the original. The sign-area flag used for
					// refunds is reset once that copy has been requested.
					if (params[0].IsRctCopy || RefoundKey.DoPrintSignArea){
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (params[0].IsGuestPrint)
							Receipt.getInstance().CreateCopyGuestReceiptThread(MyIndex, RctDetail, false,true);
						else
							Receipt.getInstance().CreateCopyGuestReceiptThread(MyIndex, RctDetail,false,RefoundKey.DoPrintSignArea);
						RefoundKey.DoPrintSignArea = false;
					}
				}
				// Voids must be printed
				if ((MainActivity.MainDisp.GetVoidItemCounter() > 0) && (VoidKey.PrintVoidReceipt == true)) {
					Receipt.getInstance().CreatePostReceipt(MyIndex, Detail,false,false);
				}
			}
			DrinkDisp.getInstance().StartDrinkDispConnection(MyIndex, Detail);
			if (!RefoundKey.DontDoOrderPrint)
				Order.getInstance().CreateOrderPrint(MyIndex, OrderDetail);
			ExternalCustDisplay.getInstance().SendFinKitchenItemData(Detail,MyIndex);
			new OrderEntryKey().UpdateRetoureItem(Detail);
			ClerkLocation.getInstance().ResetTempLocation();
			// Location and price-level widgets must be changed on the UI thread. Hotel IDC data
			// and cloud connection 4 receipts are sent from there, the latter only from API 24.
			MainActivity.GetActivity().runOnUiThread(new Runnable(){
				public void run(){
					MainActivity.InfoDisp.DeleteLocationArea();
					if (ClerkLocation.getInstance().ClerkHasLocation()){
						MainActivity.InfoDisp.CreateLocationArea(ClerkLocation.getInstance().GetLocationName());
						if (ClerkLocation.getInstance().GetPrcSft() > 0) {
							PriceSftKey.getInstance().SetClerkPriceSftLvl(ClerkLocation.getInstance().GetPrcSft());
							MainActivity.ItemDisp.PriceLevelItemArea();
						}
					}
					if (GeneralSysPGM.getInstance().GetHotelSoftware() == 2)
						new UKServerIDC().CreateIDCData(MyIndex, RctDetail);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
						if(GeneralSysPGM.getInstance().GetCloudConnection() == 4)
							new Orgasoft().CreateReceipt(MyIndex, RctDetail);
					}	
				}
			});
			return null;
		}
	}

	/**
	 * Snapshot of one finished check (index, detail lists and receipt decisions) handed from
	 * ExecuteFinKey to RctPrintExecute.
	 */
	public static class CheckMemory{
		EIndexReg MyIndex = new EIndexReg();
		List<EDetailReg> AllDetail = new ArrayList<>();
		List<EDetailReg> Detail = new ArrayList<>();
		List<EDetailReg> EFTDetail = new ArrayList<>();
		List<EDetailReg> RctDetail = new ArrayList<>();
		boolean IsMaxInvoiceValue = false;
		boolean IsAddOn = false;
		boolean IsRctCopy = false;
		boolean IsSignArea = false;
		boolean IsGuestCheck = false;
		boolean IsA4Print = false;
		boolean IsMailPrint = false;
		boolean IsGuestPrint = false;
	}
}
