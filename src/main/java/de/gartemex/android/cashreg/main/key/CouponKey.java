/*
 * Handles the coupon and voucher tender key: checks the open balance of the check, then takes one
 * of several redemption paths. These are a lookup and redeem through the `Gurado` client
 * (asynchronous callbacks), an `e_guma` voucher balance, a `BlueCode` payment, an EAN-scanned
 * coupon, or a plain coupon with a fixed or keyed value. Most paths fill the shared static
 * `CouponDetail` and end in `ExecuteCouponKey`, which compares the coupon to the total, shows
 * change or the rest balance, splits the coupon over tax rates and closes the check. Every
 * `Is*`/`Do*` option query reads the program loaded by the last `ReadPGM` on the same instance, so
 * `ReadPGM` has to run before those queries. Receipt, journal and display text for coupon details,
 * and the program report of a coupon key, are built here as well.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.Voucher.e_guma;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.database.buffer.CalcDetailDB;
import de.gartemex.android.cashreg.database.buffer.CalcDiscountDB;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.LoginDataDB;
import de.gartemex.android.cashreg.database.system.TaxPgmDB;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.DrinkDisp;
import de.gartemex.android.cashreg.device.ECRDrawer;
import de.gartemex.android.cashreg.device.Pax.PaxInternalDisplay;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ScanCodeLib;
import de.gartemex.android.cashreg.library.TaxCalc;
import de.gartemex.android.cashreg.library.WormAPI;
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
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.gui.MainDisplay;
import de.gartemex.android.cashreg.main.key.pgm.CouponKeyPGM;
import de.gartemex.android.cashreg.main.key.pgm.DiscountKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.main.reg.table.InvoiceEntryTable;
import de.gartemex.android.cashreg.main.reg.table.InvoiceValueTable;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.network.NetRestClient;
import de.gartemex.android.cashreg.payment.BlueCode;
import de.gartemex.android.cashreg.print.Order;
import de.gartemex.android.cashreg.print.Receipt;
import de.gartemex.android.cashreg.tools.LogCat;
import de.galdero.ecr.guradoapi.Gurado;
import de.galdero.ecr.guradoapi.operation.OperationCallback;
import de.galdero.ecr.guradoapi.pojos.Coupon;
import de.galdero.ecr.guradoapi.pojos.Response;

import java.util.ArrayList;
import java.util.List;

// CHECKSTYLE:OFF
public class CouponKey extends CouponKeyPGM implements FuncKey
{
	/**
	 * Static detail record shared by every `CouponKey` instance and by the `Gurado` callbacks. Key
	 * presses, scans and callbacks write into it and then pass it to `ExecuteCouponKey`. A field
	 * that a path does not assign keeps the value left by an earlier coupon, so a new path has to
	 * set every field it relies on.
	 */
	public static EDetailReg CouponDetail = new EDetailReg();

	/**
	 * Same numbers as the `FinalizeKey.FinType` values chosen in `ExecuteCouponKey` (1, 0 and -1).
	 */
	private final int FIN_LESS_ENTRY = 1;
	private final int FIN_SAME_ENTRY = 0;
	private final int FIN_OVER_ENTRY = -1;

	/**
	 * Does nothing; the function code used in this class always comes from the clicked key or from
	 * `FunctionDB` data.
	 */
	@Override
	public void SetFuncCode(final int FuncCode)
	{
	}

	/**
	 * Entry point for a press of a coupon key. Returns 0 or an `ErrorNo` code, and -1 when a
	 * function selection area was opened instead. The `Gurado` first press returns 0 after storing
	 * `CouponDetail`, and the `Gurado` start press also returns 0 while the real result arrives
	 * later through `RegTable.ExecuteTablePostEntry` from the callbacks.
	 */
	@Override
	public int ExecuteKey(final KeyButton ClickedKey)
	{
		final EBCD ManualEntry = new EBCD();
		// `CreateFunctionArea` returns -1 only when nothing is keyed in and the key has a link
		// string; then a selection area is shown and this press ends.
		if(-1 == this.CreateFunctionArea(ClickedKey.GetLinkString(), ClickedKey.GetKeyString(), ClickedKey.GetFuncRecordNo()))
		{
			return-1;
		}
		// Loads this key's program so the option queries that follow describe this key.
		this.ReadPGM(ClickedKey.GetFuncPGM());
		// With the discount add-on on a `BlueCode` key, the key's preset price is first booked as
		// a subtotal discount. The keyed entry is moved aside and put back with `SetTenkey`, so
		// the discount and subtotal steps run without it and the `BlueCode` branch below still
		// reads the 8-digit code.
		if(this.IsDiscountAddOn() && this.DoBlueCodeUsing())
		{
			// With the subtotal-compulsory option, the previous pressed key code must be 25.
			if(this.IsST_Compulsory() && 25 != TableDef.getInstance().GetPressedKeyCode())
			{
				return ErrorNo.ERR_ST_COMPULSORY;
			}
			LogCat.LogDebug("IsDiscountAddOn "+MainActivity.MainDisp.GetLastDetail().DetailItem.DtlType);
			if(0 < MainActivity.KeyPad.GetTenKeyData().KeyCount)
			{
				ManualEntry.SetEBCD(MainActivity.KeyPad.MoveEntry());
			}
			// `CreateCouponDiscount` returns 0 without booking when a discount already exists,
			// when no percent-minus key is found or when the price is zero.
			final int ret = this.CreateCouponDiscount(ClickedKey.GetPrice());
			// Runs the subtotal step automatically, so the index totals include the new discount
			// before the open balance is read below.
			new SubTotalKey().ExecuteAutoKey();
			LogCat.LogDebug("CreateCouponDiscount "+ret);
			if(false == ManualEntry.IsZero())
			{
				MainActivity.KeyPad.SetTenkey(ManualEntry, false);
			}
		}

		// The open balance is `STAmount` plus `TLAmount` of the current index; for example ST 0.00
		// and TL 12.50 give 12.50.
		final EBCD Amount = new EBCD();
		final EIndexReg Index = CurrentReg.getInstance().GetCurrentIndex();
		Amount.SetEBCD(Index.STAmount);
		Amount.Add(Index.TLAmount);
		// External coupon systems (`Gurado` or `e_guma`), and pressed key codes 1014 or 161, take
		// this branch whatever other options the key has.
		if(this.DoGuradoUsing() || this.Is_e_guma_Using()
			|| (1014 == TableDef.getInstance().GetPressedKeyCode())
			|| (161 == TableDef.getInstance().GetPressedKeyCode()))
		{
			// Redemption: the key is neither coupon sale nor coupon info, and the previous key
			// code is not 161. Otherwise the press goes to `CouponSaleKey` further down.
			if(!this.KeyIsCouponSale() && !this.KeyIsCouponInfo()
				&& (161 != TableDef.getInstance().GetPressedKeyCode()))
			{
				if(this.IsST_Compulsory() && (25 != TableDef.getInstance().GetPressedKeyCode()))
				{
					return ErrorNo.ERR_ST_COMPULSORY;
				}
				// While `RegStatus` bit 4 is set, coupon redemption is refused with a wrong-mode
				// error.
				if(RegStatus.getInstance().IsStatus(4))
				{
					return ErrorNo.ERR_WRONGMODE;
				}
				// A negative balance cannot be paid by coupon.
				if(Amount.IsMinus())
				{
					return ErrorNo.ERR_COUPON_MINUS;
				}
				// Second step of a two-press flow. The first press (the code below) stores the
				// key's data and program in `CouponDetail`; the start key reloads that program and
				// looks up the coupon whose code is the start key's text.
				if(ClickedKey.GetFunctionCode() == FuncCode.FC_COUPON_START)
				{
					this.ReadPGM(CouponKey.CouponDetail.PGM);
					try
					{
						if(this.Is_e_guma_Using())
						{
							// A price keyed in on the first press of an `e_guma` key replaces the
							// open balance as the amount to redeem.
							if(!CouponKey.CouponDetail.Price.IsZero())
							{
								Amount.SetEBCD(CouponKey.CouponDetail.Price);
							}
							// The `e_guma` result is returned as it is, without `ExecuteCouponKey`
							// running here.
							return e_guma.BalanceVoucher(ClickedKey.GetKeyString().trim(), Amount);
						}
					}
					catch(final Exception e)
					{
						e.printStackTrace();
						MainActivity.DontReact = false;
						return ErrorNo.ERR_WRONGMODE;
					}
					// `Gurado` lookup runs asynchronously and returns 0 at once; errors and the
					// final booking come through the callbacks.
					return this.StartCouponSystem(ClickedKey.GetKeyString().trim(), Amount);
				}
				// An amount keyed in on an `e_guma` first press is stored as `Price` for the start
				// press; otherwise `Price` is cleared so a value from an earlier coupon is not
				// reused.
				if(this.Is_e_guma_Using() && (0 < MainActivity.KeyPad.GetTenKeyData().KeyCount))
				{
					CouponKey.CouponDetail.Price.SetEBCD(MainActivity.KeyPad.MoveEntry());
				}
				else
				{
					CouponKey.CouponDetail.Price.Clear();
				}
				// `Entry` holds the open balance at the moment of the first press; the start press
				// reads `PGM` back from here.
				CouponKey.CouponDetail.Entry.SetEBCD(Amount);
				CouponKey.CouponDetail.FunctionCode = ClickedKey.GetFunctionCode();
				CouponKey.CouponDetail.ItemName = ClickedKey.GetKeyString();
				CouponKey.CouponDetail.DtlType = DTLTYPE.COUPON_FIN_TYPE;
				CouponKey.CouponDetail.RndCode = ClickedKey.GetFuncRecordNo();
				CouponKey.CouponDetail.PGM.SetEBCD(ClickedKey.GetFuncPGM());
				// Shows the key name in the entry area while the coupon code is awaited.
				MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringForKeyPad(ClickedKey.GetKeyString()));
				return 0;
			}
			else if(4 == RegTable.getInstance().GetCurrentRegTbl())
			{
				return ErrorNo.ERR_WRONGKEY;
			}
			// On success, the pressed key code becomes `FC_COUPON_SALE` or `FC_COUPON_INFO`, so
			// later keys can check what came before.
			int ret = new CouponSaleKey().ExecuteKey(ClickedKey);
			if(0 == ret)
			{
				if(this.KeyIsCouponSale())
				{
					TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_COUPON_SALE);
				}
				else
				{
					TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_COUPON_INFO);
				}
			}
			return ret;
		}
		else if(this.DoBlueCodeUsing())
		{
			if(RegStatus.getInstance().IsStatus(4))
			{
				return ErrorNo.ERR_WRONGMODE;
			}
			// Besides key code 25, a previous detail of type 46 also satisfies the
			// subtotal-compulsory option here.
			if(this.IsST_Compulsory() && (25 != TableDef.getInstance().GetPressedKeyCode())
				&& (46 != MainDisplay.GetPreviousDtlType()))
			{
				return ErrorNo.ERR_ST_COMPULSORY;
			}
			if(Amount.IsMinus())
			{
				return ErrorNo.ERR_COUPON_MINUS;
			}

			// No digits give `ERR_ENTRY_LESS`, and any count other than 8 gives `ERR_ENTRY_GREAT`,
			// even when fewer than 8 digits were keyed.
			if(0 == MainActivity.KeyPad.GetTenKeyData().KeyCount)
			{
				return ErrorNo.ERR_ENTRY_LESS;
			}
			else if(8 != MainActivity.KeyPad.GetTenKeyData().KeyCount)
			{
				return ErrorNo.ERR_ENTRY_GREAT;
			}
			else if(0 < MainActivity.KeyPad.GetEntry().GetDecimalDigit())
			{
				return ErrorNo.ERR_WRONG_DOT_PLU;
			}
			else
			{
				// The entry is copied so the keypad value is left unchanged; `CheckProofDigit`
				// validates its check digit and `toString(8)` passes it on as 8 characters.
				final EBCD EANCode = new EBCD(MainActivity.KeyPad.GetEntry());
				if(new ScanCodeLib().CheckProofDigit(EANCode))
				{
					// An `ErrorCode` of 0 means the payment was accepted; any other code is
					// returned to the caller unchanged.
					final NetRestClient.ClientResult BlueCodeRet = new BlueCode().StartBlueCodePayment(EANCode.toString(8), Amount, Index);
					if(BlueCodeRet.ErrorCode == 0)
					{
						// Sets the decimal count to 2 before the value is stored in `Amount`,
						// `Entry` and `Price`.
						Amount.SetDpCt(2);
						CouponKey.CouponDetail.DtlType = DTLTYPE.COUPON_BLUECODE_TYPE;
						CouponKey.CouponDetail.RndCode = ClickedKey.GetFuncRecordNo();
						CouponKey.CouponDetail.FunctionCode = ClickedKey.GetFunctionCode();
						CouponKey.CouponDetail.Amount.SetEBCD(Amount);
						CouponKey.CouponDetail.Entry.SetEBCD(Amount);
						CouponKey.CouponDetail.ItemName = ClickedKey.GetKeyString();
						CouponKey.CouponDetail.Price.SetEBCD(Amount);
						CouponKey.CouponDetail.PGM.SetEBCD(ClickedKey.GetFuncPGM());
						// The payment result is passed on so `ExecuteCouponKey` can store its TAN
						// and note in the detail.
						final int ErrNo = this.ExecuteCouponKey(CouponKey.CouponDetail, false, BlueCodeRet);
						// A result of -2 switches the next register table to `FINALIZE`.
						if(-2 == ErrNo)
						{
							RegTable.SetNextRegStatus(RegTable.FINALIZE);
						}
						TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_COUPON);
						// The result is posted to the register table under `FC_COUPON`, with the
						// pressed key code set to `FC_COUPON` just before.
						RegTable.ExecuteTablePostEntry(ErrNo, FuncCode.FC_COUPON);
						return ErrNo;
					}
					else
					{
						return BlueCodeRet.ErrorCode;
					}
				}
				else
				{
					return ErrorNo.ERR_WRONGMODE;
				}
			}
		}
		else if(this.DoEANCouponUsing())
		{
			// The code `" "` makes `ExecuteScanCoupon` work on an empty code: `" ".substring(1)`
			// is `""`, so the keyed entry is used as the coupon value with no code lookup, and the
			// fixed-entry check on the code does not fire.
			return this.ExecuteScanCoupon(" ", MainActivity.KeyPad.GetEntry(), ClickedKey);
		}
		else
		{
			if(this.IsST_Compulsory() && (25 != TableDef.getInstance().GetPressedKeyCode()))
			{
				return ErrorNo.ERR_ST_COMPULSORY;
			}

			// Keying digits on a key that has a preset price is refused.
			if((0 < MainActivity.KeyPad.GetTenKeyData().KeyCount) && !ClickedKey.GetPrice().IsZero())
			{
				return ErrorNo.ERR_FIXENTRY;
			}

			// At most 14 digits are accepted.
			if(14 < MainActivity.KeyPad.GetTenKeyData().KeyCount)
			{
				return ErrorNo.ERR_ENTRY_GREAT;
			}

			// The coupon value must be keyed without a decimal point.
			if(0 < MainActivity.KeyPad.GetEntry().GetDecimalDigit())
			{
				return ErrorNo.ERR_WRONG_DOT_PLU;
			}

			if(Amount.IsMinus())
			{
				return ErrorNo.ERR_ZERO_OR_MINUS_NB;
			}

			if((0 < MainActivity.KeyPad.GetTenKeyData().KeyCount) && !ClickedKey.GetPrice().IsZero())
			{
				return ErrorNo.ERR_FIXENTRY;
			}

			// The preset price wins; only when it is zero is the keyed entry taken from the
			// keypad, and a value that is still zero is refused.
			final EBCD Entry = new EBCD(ClickedKey.GetPrice());
			if(Entry.IsZero())
			{
				Entry.SetEBCD(MainActivity.KeyPad.MoveEntry());
			}
			if(Entry.IsZero())
			{
				return ErrorNo.ERR_ENTRY_ZERO;
			}

			// When `RegStatus` bit 16777216 is set, `FinalizeKey.CreateCustomerDiscount` runs once
			// and the bit is cleared, so that discount is booked before the coupon settles the
			// check.
			if(RegStatus.getInstance().IsStatus(16777216))
			{
				new FinalizeKey().CreateCustomerDiscount();
				RegStatus.getInstance().ResetStatus(16777216);
			}

			// Unless the no-tender option is set, a coupon larger than the balance is refused; for
			// example a balance of 10.00 and an entry of 12.00 leave -2.00. `Amount` is only used
			// for this check. With the no-tender option a larger coupon passes, and
			// `ExecuteCouponKey` books it as an exact settlement.
			if(!this.IsNoTenderAmount())
			{
				Amount.Sub(Entry);
				if(Amount.IsMinus())
				{
					return ErrorNo.ERR_ZERO_OR_MINUS_NB;
				}
			}

			// A check that already has cash back cannot take a coupon.
			if(FinalizeKey.IsCashBackExist())
			{
				return ErrorNo.ERR_REOPEN_FINALIZE;
			}

			CouponKey.CouponDetail.DtlType = DTLTYPE.COUPON_FIN_TYPE;
			CouponKey.CouponDetail.RndCode = ClickedKey.GetFuncRecordNo();
			CouponKey.CouponDetail.FunctionCode = ClickedKey.GetFunctionCode();
			// The coupon is stored as a positive amount, the same value Entry keeps for the
			// tender.
			CouponKey.CouponDetail.Amount.SetEBCD(Entry);
			CouponKey.CouponDetail.ItemName = ClickedKey.GetKeyString();
			CouponKey.CouponDetail.Entry.SetEBCD(Entry);
			CouponKey.CouponDetail.PGM.SetEBCD(ClickedKey.GetFuncPGM());
			// Uses the same quantity value, 10000, as `ExecuteScanCoupon`.
			CouponKey.CouponDetail.Quantity.SetInt(10000);
			// `null` is passed because only the `BlueCode` path has a payment result.
			final int ErrNo = this.ExecuteCouponKey(CouponKey.CouponDetail, false, null);
			if(-2 == ErrNo)
			{
				RegTable.SetNextRegStatus(RegTable.FINALIZE);
			}
			TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_COUPON);
			RegTable.ExecuteTablePostEntry(ErrNo, FuncCode.FC_COUPON);
			return ErrNo;
		}
	}

	/**
	 * Books a coupon from a scanned or keyed code. `Code` must have at least one character: the
	 * first one is dropped, and the rest (`RandomCode`) selects the `FC_COUPON` function record
	 * when no key is given. `Amount` is the value offered for the coupon. Limits depend on whether
	 * the function has a preset price and whether a code remains.
	 */
	public int ExecuteScanCoupon(final String Code, final EBCD Amount, final KeyButton ClickedKey)
	{
		// The balance is `TLAmount` plus `STAmount` of the current index.
		final EBCD TLAmount = new EBCD();
		TLAmount.Add(CurrentReg.getInstance().GetCurrentIndex().TLAmount);
		TLAmount.Add(CurrentReg.getInstance().GetCurrentIndex().STAmount);

		// Only accepted while a registration is in progress (`REGBUSY`).
		if(RegMode.GetRegStatus() != RegMode.REGBUSY)
		{
			return ErrorNo.ERR_COUPON_PAYMENT;
		}
		if(RegStatus.getInstance().IsStatus(4))
		{
			return ErrorNo.ERR_WRONGMODE;
		}

		if(TLAmount.IsMinus())
		{
			return ErrorNo.ERR_WRONGMODE;
		}

		// A non-blank code together with keyed digits is refused as a fixed entry.
		if((0 < MainActivity.KeyPad.GetTenKeyData().KeyCount) && !Code.trim().isEmpty())
		{
			return ErrorNo.ERR_FIXENTRY;
		}

		if(RegStatus.getInstance().IsStatus(16777216))
		{
			new FinalizeKey().CreateCustomerDiscount();
			RegStatus.getInstance().ResetStatus(16777216);
		}

		// For example `"X123"` leaves `"123"`; a one-character code leaves `""`.
		final String RandomCode = Code.substring(1);
		LogCat.LogDebug("ExecuteScanCoupon "+RandomCode+" "+Amount.toFormatedAmountString(null));
		FunctionDB.FuncPGMData FuncData = new FunctionDB.FuncPGMData();
		// Without a key, the function record is found by `FC_COUPON` and the code; a `DBRecNo` of
		// 0 means no match.
		if(null == ClickedKey)
		{
			final FunctionDB FuncDB = new FunctionDB(MainActivity.getMainContext());
			FuncData = FuncDB.GetFunctionKey(FuncCode.FC_COUPON, RandomCode);
			if(0 == FuncData.DBRecNo)
			{
				return ErrorNo.ERR_WRONGKEY;
			}
		}
		else
		{
			// With a key, the same fields are filled from the key, so both cases continue with one
			// `FuncData`.
			FuncData.Price.SetEBCD(ClickedKey.GetPrice());
			FuncData.FunctionID = ClickedKey.GetFuncRecordNo();
			FuncData.FunctionCode = ClickedKey.GetFunctionCode();
			FuncData.ItemPGM.SetEBCD(ClickedKey.GetFuncPGM());
			FuncData.ItemText = ClickedKey.GetKeyString();
		}
		// Without a preset price, the offered amount becomes the price. With a code it must be
		// strictly below the balance; without a code it may equal it. For example, with a balance
		// of 20.00 an amount of 20.00 fails with a code but passes without one.
		if(FuncData.Price.IsZero())
		{
			FuncData.Price.SetEBCD(Amount);
			if(!RandomCode.trim().isEmpty())
			{
				if(!Amount.IsLessThan(TLAmount))
				{
					return ErrorNo.ERR_COUPON_LIMIT;
				}
			}
			else if(Amount.IsGreaterAs(TLAmount))
			{
				return ErrorNo.ERR_COUPON_LIMIT;
			}
		}
		else
		{
			// With a preset price, that price must not exceed the balance. With a code the offered
			// amount may be up to the balance, and without a code no amount may be offered at all.
			if(FuncData.Price.IsGreaterAs(TLAmount))
			{
				return ErrorNo.ERR_COUPON_AMOUNT;
			}
			if(!RandomCode.trim().isEmpty())
			{
				if(!Amount.IsLessOrSame(TLAmount))
				{
					return ErrorNo.ERR_COUPON_LIMIT;
				}
			}
			else
			{
				if(!Amount.IsZero())
				{
					return ErrorNo.ERR_FIXENTRY;
				}
			}
		}

		// The function's program decides the subtotal-compulsory check and the options read in
		// `ExecuteCouponKey`.
		this.ReadPGM(FuncData.ItemPGM);
		if(this.IsST_Compulsory() && (25 != TableDef.getInstance().GetPressedKeyCode()))
		{
			return ErrorNo.ERR_ST_COMPULSORY;
		}

		CouponKey.CouponDetail.DtlType = DTLTYPE.COUPON_FIN_TYPE;
		CouponKey.CouponDetail.RndCode = FuncData.FunctionID;
		CouponKey.CouponDetail.FunctionCode = FuncData.FunctionCode;
		CouponKey.CouponDetail.ItemName = FuncData.ItemText;
		// When digit 19 of the key program is nonzero, the key's link string must hold at least
		// two parts separated by `;`. The first goes to `DepartmenLink` and the second to
		// `LinkRndCode`, which the display and receipt print as department line and coupon number.
		if((null != ClickedKey) && (0 < ClickedKey.GetFuncPGM().GetDigitData(19, 1)))
		{
			final String[] splitt = ClickedKey.GetPGMLinkString().split(";");
			CouponKey.CouponDetail.LinkRndCode = splitt[1];
			CouponKey.CouponDetail.DepartmenLink = splitt[0];
			CouponKey.CouponDetail.PGM.SetEBCD(ClickedKey.GetFuncPGM());
		}
		else
		{
			CouponKey.CouponDetail.PGM.SetEBCD(FuncData.ItemPGM);
		}
		// Without a code the coupon is worth the price, which is the preset price or the offered
		// amount copied above; with a code it is worth the offered amount.
		if(RandomCode.trim().isEmpty())
		{
			CouponKey.CouponDetail.Entry.SetEBCD(FuncData.Price);
			CouponKey.CouponDetail.Amount.SetEBCD(FuncData.Price);
		}
		else
		{
			CouponKey.CouponDetail.Entry.SetEBCD(Amount);
			CouponKey.CouponDetail.Amount.SetEBCD(Amount);
		}
		CouponKey.CouponDetail.Quantity.SetInt(10000);
		final int ErrNo = this.ExecuteCouponKey(CouponKey.CouponDetail, false, null);
		if(-2 == ErrNo)
		{
			RegTable.SetNextRegStatus(RegTable.FINALIZE);
		}
		TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_COUPON);
		RegTable.ExecuteTablePostEntry(ErrNo, FuncCode.FC_COUPON);
		return ErrNo;
	}

	/**
	 * Handles a scanned code for `Gurado` or `e_guma`. It picks the first function from
	 * `GetKeyBoardFuncCodes(5)` whose program uses either system and is neither sale nor info. It
	 * then fills `CouponDetail` as a first key press would and starts the lookup at once, so no
	 * second press is needed.
	 */
	public int ExecuteScanKey(final String Code)
	{
		final EBCD Amount = new EBCD();
		final EIndexReg Index = CurrentReg.getInstance().GetCurrentIndex();
		if(RegStatus.getInstance().IsStatus(4))
		{
			return ErrorNo.ERR_WRONGMODE;
		}
		Amount.SetEBCD(Index.STAmount);
		Amount.Add(Index.TLAmount);
		// A zero balance is refused here as well as a negative one.
		if(Amount.IsZero() || Amount.IsMinus())
		{
			return ErrorNo.ERR_COUPON_MINUS;
		}
		final FunctionDB FuncDB = new FunctionDB(MainActivity.getMainContext());
		final List<FunctionDB.FuncPGMData> CouponKeys = new ArrayList<FunctionDB.FuncPGMData>();
		CouponKeys.addAll(FuncDB.GetKeyBoardFuncCodes(5));
		FunctionDB.FuncPGMData FuncData = new FunctionDB.FuncPGMData();
		// `ReadPGM` runs for each candidate, so this instance's loaded program changes while the
		// list is searched.
		for(final FunctionDB.FuncPGMData KeyData : CouponKeys)
		{
			this.ReadPGM(KeyData.ItemPGM);
			if((this.DoGuradoUsing() || this.Is_e_guma_Using()) && !this.KeyIsCouponSale() && !this.KeyIsCouponInfo())
			{
				FuncData = KeyData;
				break;
			}
		}
		// When no candidate matched, `FuncData` is still the fresh object, and `DBRecNo` 0 marks
		// that case.
		if(0 == FuncData.DBRecNo)
		{
			return ErrorNo.ERR_WRONGKEY;
		}
		LogCat.LogDebug("ExecuteScanKey "+FuncData.ItemText);
		CouponKey.CouponDetail.FunctionCode = FuncData.FunctionCode;
		CouponKey.CouponDetail.ItemName = FuncData.ItemText;
		CouponKey.CouponDetail.DtlType = DTLTYPE.COUPON_FIN_TYPE;
		CouponKey.CouponDetail.RndCode = FuncData.FunctionID;
		CouponKey.CouponDetail.Entry.SetEBCD(Amount);
		CouponKey.CouponDetail.PGM.SetEBCD(FuncData.ItemPGM);
		MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringForKeyPad(FuncData.ItemText));
		// Loads the matched function's program again before its `e_guma` option is read.
		this.ReadPGM(FuncData.ItemPGM);
		try
		{
			if(this.Is_e_guma_Using())
			{
				// The scanned code, trimmed, is the voucher code; the whole open balance is
				// offered.
				return e_guma.BalanceVoucher(Code.trim(), Amount);
			}
		}
		catch(final Exception e)
		{
			e.printStackTrace();
			MainActivity.DontReact = false;
			return ErrorNo.ERR_WRONGMODE;
		}
		return this.StartCouponSystem(Code.trim(), Amount);
	}

	/**
	 * Handles a scanned `BlueCode` code. It picks the first function from
	 * `GetKeyBoardFuncCodes(5)` whose program uses `BlueCode`, optionally books a subtotal
	 * discount and then starts the payment with the scanned code as given, without the 8-digit and
	 * check-digit checks of `ExecuteKey`.
	 */
	public int ExecuteBlueCodeScanKey(final String Code)
	{
		final EBCD Amount = new EBCD();
		EIndexReg Index = CurrentReg.getInstance().GetCurrentIndex();
		if(RegStatus.getInstance().IsStatus(4))
		{
			return ErrorNo.ERR_WRONGMODE;
		}
		Amount.SetEBCD(Index.STAmount);
		Amount.Add(Index.TLAmount);
		if(Amount.IsZero() || Amount.IsMinus())
		{
			return ErrorNo.ERR_COUPON_MINUS;
		}
		final FunctionDB FuncDB = new FunctionDB(MainActivity.getMainContext());
		final List<FunctionDB.FuncPGMData> CouponKeys = new ArrayList<FunctionDB.FuncPGMData>();
		CouponKeys.addAll(FuncDB.GetKeyBoardFuncCodes(5));
		FunctionDB.FuncPGMData FuncData = new FunctionDB.FuncPGMData();
		for(final FunctionDB.FuncPGMData KeyData : CouponKeys)
		{
			this.ReadPGM(KeyData.ItemPGM);
			if(this.DoBlueCodeUsing())
			{
				FuncData = KeyData;
				break;
			}
		}
		if(0 == FuncData.DBRecNo)
		{
			return ErrorNo.ERR_WRONGKEY;
		}
		// As in `ExecuteKey`, a previous detail of type 46 also satisfies the subtotal-compulsory
		// option.
		if(this.IsST_Compulsory() && (25 != TableDef.getInstance().GetPressedKeyCode())
			&& (46 != MainDisplay.GetPreviousDtlType()))
		{
			return ErrorNo.ERR_ST_COMPULSORY;
		}
		LogCat.LogDebug("ExecuteBlueCodeScanKey "+FuncData.ItemText);
		if(RegStatus.getInstance().IsStatus(4))
		{
			return ErrorNo.ERR_WRONGMODE;
		}
		if(Amount.IsMinus())
		{
			return ErrorNo.ERR_COUPON_MINUS;
		}
		// The discount is booked only when the function has a preset price. The index is fetched
		// again and the balance recomputed, so the payment is asked for the reduced amount; for
		// example 30.00 with a 5.00 discount asks for 25.00.
		if(this.IsDiscountAddOn() && (!FuncData.Price.IsZero()))
		{
			LogCat.LogDebug("IsDiscountAddOn "+MainActivity.MainDisp.GetLastDetail().DetailItem.DtlType);
			final int ret = this.CreateCouponDiscount(FuncData.Price);
			new SubTotalKey().ExecuteAutoKey();
			LogCat.LogDebug("CreateCouponDiscount "+ret);
			Index = CurrentReg.getInstance().GetCurrentIndex();
			Amount.SetEBCD(Index.STAmount);
			Amount.Add(Index.TLAmount);
		}
		// The same `Index` is handed to the payment call, and it reflects any discount booked just
		// before.
		final NetRestClient.ClientResult BlueCodeRet = new BlueCode().StartBlueCodePayment(Code, Amount, Index);
		if(BlueCodeRet.ErrorCode == 0)
		{
			Amount.SetDpCt(2);
			CouponKey.CouponDetail.DtlType = DTLTYPE.COUPON_BLUECODE_TYPE;
			CouponKey.CouponDetail.RndCode = FuncData.FunctionID;
			CouponKey.CouponDetail.FunctionCode = FuncData.FunctionCode;
			CouponKey.CouponDetail.ItemName = FuncData.ItemText;
			CouponKey.CouponDetail.Entry.SetEBCD(Amount);
			CouponKey.CouponDetail.Amount.SetEBCD(Amount);
			CouponKey.CouponDetail.Price.SetEBCD(Amount);
			CouponKey.CouponDetail.PGM.SetEBCD(FuncData.ItemPGM);
			final int ErrNo = this.ExecuteCouponKey(CouponKey.CouponDetail, false, BlueCodeRet);
			if(-2 == ErrNo)
			{
				RegTable.SetNextRegStatus(RegTable.FINALIZE);
			}
			TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_COUPON);
			RegTable.ExecuteTablePostEntry(ErrNo, FuncCode.FC_COUPON);
			return ErrNo;
		}
		else
		{
			return BlueCodeRet.ErrorCode;
		}

	}

	/**
	 * Moves the subtotal into the total and clears the subtotal; for example ST 10.00 and TL 0.00
	 * become TL 10.00 and ST 0.00. For each of the six tax rates whose `CalType` is 2, the `Ta`
	 * part computed from that rate's index tax field is then added to `TLAmount`. Returns the
	 * updated `TLAmount` of the same index object.
	 */
	@Override
	public EBCD CalculateIndex(final EDetailReg Detail, final EIndexReg Index, final CalFileContext.CalContext Context)
	{
		this.ReadPGM(Detail.PGM);
		Index.TLAmount.Add(Index.STAmount);
		Index.STAmount.Clear();
		final TaxCalc TaxCalculation = new TaxCalc();
		for(int TaxNo = 1; TaxNo <= 6; TaxNo++)
		{
			final TaxCalc.TaxData CurTaxData = TaxCalculation.GetTaxData(TaxNo);
			if(2 == CurTaxData.CalType)
			{
				EBCD CalcTax = new EBCD();
				TaxCalc.TaxCalData AddTaxData = new TaxCalc.TaxCalData();
				// Picks the index tax field for this rate number; the default case cannot occur
				// because `TaxNo` only runs from 1 to 6.
				switch(TaxNo)
				{
					case 1:
						CalcTax = Index.Tax1;
						break;
					case 2:
						CalcTax = Index.Tax2;
						break;
					case 3:
						CalcTax = Index.Tax3;
						break;
					case 4:
						CalcTax = Index.Tax4;
						break;
					case 5:
						CalcTax = Index.Tax5;
						break;
					case 6:
						CalcTax = Index.Tax6;
						break;
					default:
						break;
				}
				AddTaxData = TaxCalculation.DoTaxCalculation(TaxNo, CalcTax);
				Index.TLAmount.Add(AddTaxData.Ta);
			}
		}

		return Index.TLAmount;
	}

	/**
	 * Does nothing; coupon lines are put on screen by `ExecuteCouponKey`, which builds its own
	 * `RegView`.
	 */
	@Override
	public void WriteDisplay(final EDetailReg DtlData, final boolean IsOldDtl)
	{
	}

	/**
	 * Returns `null`, so a coupon detail gives no order text.
	 */
	@Override
	public OutString WriteOrder(final EDetailReg DtlData, final String PrinterType)
	{
		return null;
	}

	/**
	 * Receipt text chosen by detail type. An info detail prints the coupon number, old value
	 * (`Amount`), redeemed value (`Entry`) and new value (`Price`); for example a balance of 50.00
	 * with 20.00 redeemed prints 50.00, 20.00 and 30.00. A `BlueCode` detail prints the name with
	 * the amount, then the TAN kept in `DepartmenLink` and the note kept in `LinkRndCode`.
	 */
	@Override
	public OutString WriteReceipt(final EDetailReg DtlData, final String PrinterType)
	{
		final OutString PrintString = new OutString();
		if(DTLTYPE.COUPONINFO_TYPE == DtlData.DtlType)
		{
			String NameString = new String();
			final SpecialChar CharPGM = new SpecialChar();
			PrintString.SetString(PrintFMT.LINEFEED(1));
			NameString = CharPGM.GetCouponNoString();
			PrintString.SetOutStringBuffer(new PrintFMT(PrinterType).Char(NameString+" "+
				DtlData.LinkRndCode, false, false, 0, false));
			NameString = CharPGM.GetOldCouponValueString();
			PrintString.SetOutStringBuffer(new PrintFMT(PrinterType).CharAmount(NameString, DtlData.Amount));
			NameString = CharPGM.GetSaleCouponString();
			PrintString.SetOutStringBuffer(new PrintFMT(PrinterType).CharAmount(NameString, DtlData.Entry));
			NameString = CharPGM.GetNewCouponValueString();
			PrintString.SetOutStringBuffer(new PrintFMT(PrinterType).CharAmount(NameString, DtlData.Price));
		}
		else if(DTLTYPE.COUPON_BLUECODE_TYPE == DtlData.DtlType)
		{
			PrintString.SetOutStringBuffer(new PrintFMT(PrinterType).CharAmount(DtlData.ItemName, DtlData.Entry));
			PrintString.SetOutStringBuffer(new PrintFMT(PrinterType).Char("TAN:"+DtlData.DepartmenLink, false,
				false, 0, false));
			PrintString.SetOutStringBuffer(new PrintFMT(PrinterType).Char(DtlData.LinkRndCode,false,
				false, 0, false));
		}
		else if((DTLTYPE.COUPON_EAN_TYPE == DtlData.DtlType))
		{
			PrintString.SetOutStringBuffer(new PrintFMT(PrinterType).Char(DtlData.ItemName, false, false,
				0, true));
		}
		else if((0 < DtlData.PGM.GetDigitData(19, 1)))
		{
			PrintString.SetOutStringBuffer(new PrintFMT(PrinterType).CharAmount(DtlData.DepartmenLink,
				DtlData.Entry));
			PrintString.SetOutStringBuffer(new PrintFMT(PrinterType).CharNumber(
				new SpecialChar().GetCouponNoString(), DtlData.LinkRndCode.trim(),1));
		}
		else
		{
			PrintString.SetOutStringBuffer(new PrintFMT(PrinterType).CharAmount(DtlData.ItemName,
				DtlData.Entry));
		}

		return PrintString;
	}

	@Override
	public OutString WriteJournal(final EDetailReg DtlData, final String PrinterType)
	{
		// Gleiche Ausgabe wie auf dem Beleg
		return this.WriteReceipt(DtlData, PrinterType);
	}

	/**
	 * Updates the fixed and free counter files for a booked coupon. It works on a copy whose
	 * `Price` is set to `Entry`, so the stored detail is not changed. A voided detail books in
	 * reverse.
	 */
	@Override
	public void CalculateFile(final EDetailReg DtlData, final EIndexReg Index)
	{
		final EDetailReg CopyDtl = new EDetailReg();
		final CalFileContext.CalContext FinContext = CalFileContext.getInstance().GetCopyOfContext();
		DtlData.CopyDetail(CopyDtl);
		CopyDtl.Price.SetEBCD(CopyDtl.Entry);
		if(DtlData.Status.IsVoidSTS())
		{
			FinContext.CalReverse = true;
		}
		// Fixed counter 11 takes the coupon's `Entry`, with count 1.
		CalFileData.getInstance().CalFixAmount(11, CopyDtl.Entry, 1, FinContext);
		// Free Funktionen
		CalFileData.getInstance().CalFreeAmount(CopyDtl, FinContext);
		// A check with no customer count yet counts as one customer, unless automatic counting is
		// switched off in the general system program.
		if((0 == Index.CustCt) && !GeneralSysPGM.getInstance().IsNoAutoCalc())
		{
			Index.CustCt++;
		}
		// Partial coupon payments set `NoCalcCustNo` in `ExecuteCouponKey`, so only a coupon that
		// closes the check adds the customer count to counter 12.
		if(!DtlData.Status.IsNoCalcCustNo())
		{
			CalFileData.getInstance().CalFixQuantity(12, Index.CustCt, FinContext);
		}
	}

	/**
	 * Screen version of `WriteReceipt` with the same choice of lines, built with `MakeFMT` instead
	 * of the printer format.
	 */
	@Override
	public OutString DisplayWrite(final EDetailReg DtlData)
	{
		final OutString PrintString = new OutString();
		if(DTLTYPE.COUPONINFO_TYPE == DtlData.DtlType)
		{
			String NameString = new String();
			final SpecialChar CharPGM = new SpecialChar();
			PrintString.SetString(PrintFMT.LINEFEED(1));
			NameString = CharPGM.GetCouponNoString();
			PrintString.SetOutStringBuffer(MakeFMT.getInstance().Char(NameString+" "+
				DtlData.LinkRndCode, false, false, 0, false));
			NameString = CharPGM.GetOldCouponValueString();
			PrintString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(NameString, DtlData.Amount, false));
			NameString = CharPGM.GetSaleCouponString();
			PrintString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(NameString, DtlData.Entry, false));
			NameString = CharPGM.GetNewCouponValueString();
			PrintString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(NameString, DtlData.Price, false));
		}
		else if(DTLTYPE.COUPON_BLUECODE_TYPE == DtlData.DtlType)
		{
			PrintString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(DtlData.ItemName, DtlData.Entry, false));
			PrintString.SetOutStringBuffer(MakeFMT.getInstance().Char("TAN:"+DtlData.DepartmenLink, false,
				false, 0, true));
			PrintString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.LinkRndCode,false,
				false, 0, false));
		}
		else if((DTLTYPE.COUPON_EAN_TYPE == DtlData.DtlType))
		{
			PrintString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.ItemName, false, false,
				0, true));
		}
		else if((0 < DtlData.PGM.GetDigitData(19, 1)))
		{
			PrintString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(DtlData.DepartmenLink,
				DtlData.Entry, false));
			PrintString.SetOutStringBuffer(MakeFMT.getInstance().CharNumber(
				new SpecialChar().GetCouponNoString(), DtlData.LinkRndCode.trim(),1));
		}
		else
		{
			PrintString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(DtlData.ItemName,
				DtlData.Entry, false));
		}

		return PrintString;
	}

	/**
	 * Returns a zero `EBCD`; a coupon has nothing to recalculate.
	 */
	@Override
	public EBCD ReCalcAmount(final EDetailReg DtlData, final int KindOfReCalc)
	{
		return new EBCD();
	}

	/**
	 * Returns `null`; coupons take no part in the discount calculation of other details.
	 */
	@Override
	public EBCD CalcDiscount(final EDetailReg DtlData, final List<CalDetailFile.CalcDetail> Detail)
	{
		return null;
	}

	@Override
	public EBCD CalcDiscountDetail(final EDetailReg DtlData, final List<EDetailReg> Detail)
	{
		return null;
	}

	/**
	 * Share of `Amount` that falls on one tax base: roughly `Amount × Tax ÷ AllTaxAmt`, worked
	 * with two extra digits that are shifted away after adding 5. It sets the decimal count of all
	 * three passed objects to 0, and the caller keeps that change; only `Value` is a new object.
	 */
	private EBCD CalcDiscount(final EBCD AllTaxAmt, final EBCD Tax, final EBCD Amount)
	{
		final EBCD Value = new EBCD(Amount);
		AllTaxAmt.SetDpCt(0);
		Tax.SetDpCt(0);
		Amount.SetDpCt(0);
		Value.ShiftLeft(2);
		Value.Mul(Tax);
		Value.Div(AllTaxAmt);
		Value.Add(5);
		Value.ShiftRigth(2);
		return Value;
	}

	/**
	 * Splits the coupons on the check over the tax rates and posts negative tax and taxable lines
	 * for them. It sums `Amount` of every `COUPON_FIN_TYPE` detail, `Entry` of each `TA1` to `TA6`
	 * detail and `Amount` of tax-free details. Nothing happens when there is no coupon or the
	 * coupon tax option is off. The option queries read the program of the last coupon detail
	 * found. `TLAmount` is not read.
	 */
	public void CalculateCouponTax(final EBCD TLAmount)
	{
		final TaxCalc TaxCalculation = new TaxCalc();
		final List<EDetailReg> AllDetail = new ArrayList<EDetailReg>();
		AllDetail.addAll(MainActivity.MainDisp.GetFinDetailData());
		final EBCD Amount = new EBCD();
		final EBCD Tax1 = new EBCD();
		final EBCD Tax2 = new EBCD();
		final EBCD Tax3 = new EBCD();
		final EBCD Tax4 = new EBCD();
		final EBCD Tax5 = new EBCD();
		final EBCD Tax6 = new EBCD();
		final EBCD TaxFree = new EBCD();
		TaxCalc.TaxCalData TaxData = new TaxCalc.TaxCalData();
		String CouponString = new String();

		for(final EDetailReg DtlData : AllDetail)
		{
			if(DTLTYPE.COUPON_FIN_TYPE == DtlData.DtlType)
			{
				Amount.Add(DtlData.Amount);
				this.ReadPGM(DtlData.PGM);
				CouponString = DtlData.ItemName+":";
			}
			if(DTLTYPE.TA1_TYPE == DtlData.DtlType)
			{
				Tax1.Add(DtlData.Entry);
			}
			if(DTLTYPE.TA2_TYPE == DtlData.DtlType)
			{
				Tax2.Add(DtlData.Entry);
			}
			if(DTLTYPE.TA3_TYPE == DtlData.DtlType)
			{
				Tax3.Add(DtlData.Entry);
			}
			if(DTLTYPE.TA4_TYPE == DtlData.DtlType)
			{
				Tax4.Add(DtlData.Entry);
			}
			if(DTLTYPE.TA5_TYPE == DtlData.DtlType)
			{
				Tax5.Add(DtlData.Entry);
			}
			if(DTLTYPE.TA6_TYPE == DtlData.DtlType)
			{
				Tax6.Add(DtlData.Entry);
			}
			if(DTLTYPE.TAXFREE_TYPE == DtlData.DtlType)
			{
				TaxFree.Add(DtlData.Amount);
			}
		}

		if(Amount.IsZero())
		{
			return;
		}

		if(this.IsDiscountTaxCalc())
		{
			// The coupon sum is taken off `TLALLAmount`, the pre-coupon total stored by
			// `ExecuteCouponKey`.
			CurrentReg.getInstance().GetCurrentIndex().TLALLAmount.Sub(Amount);
			// Adds a heading row named after the coupon, with a trailing `:`, either on the main
			// display or, when taxes are not shown on screen, only as an end item.
			final RegView CouponView = new RegView(MainActivity.getMainContext());
			CouponView.DetailItem.DtlType = DTLTYPE.COUPON_EAN_TYPE;
			CouponView.DetailItem.ItemName = CouponString;
			if(!GeneralSysPGM.getInstance().IsNoTaxOnScreen())
			{
				CouponView.SetDispData(MakeFMT.getInstance().Char(CouponString, false, false, 0, true));
				MainActivity.MainDisp.AddMainDisplay(CouponView);
			}
			else
			{
				MainActivity.MainDisp.AddEndItem(CouponView.DetailItem);
			}
			// In proportional mode the divisor is the sum of all six rate bases plus the tax-free
			// base. Otherwise `AllTaxAmt` is not used.
			final EBCD AllTaxAmt = new EBCD(Tax1);
			final EBCD RestTaxAmt = new EBCD(Amount);
			if(this.IsDiscountCalcByTax())
			{
				AllTaxAmt.Add(Tax2);
				AllTaxAmt.Add(Tax3);
				AllTaxAmt.Add(Tax4);
				AllTaxAmt.Add(Tax5);
				AllTaxAmt.Add(Tax6);
				AllTaxAmt.Add(TaxFree);
			}
			int TaxDtlType = DTLTYPE.TA1_TYPE;
			// Six tax rates plus the tax-free share
			for(int i = 1; i <= 7; i++)
			{
				// Each rate starts from the coupon value not yet assigned. In proportional mode
				// `Amount` is never reduced, so every rate with a base gets its share.
				EBCD CalcTax = new EBCD(Amount);
				// Sequential mode ends as soon as the whole coupon is assigned to rates.
				if(Amount.IsZero())
				{
					return;
				}
				switch(i)
				{
				case 1:
					if(Tax1.IsZero())
					{
						// A rate with no base is skipped and posts nothing.
						continue;
					}
					if(this.IsDiscountCalcByTax())
					{
						// Tax sollte hier nie = Null sein.
						CalcTax.SetEBCD(this.CalcDiscount(AllTaxAmt, Tax1, Amount));
						// Proportional mode, rates 1 and 2: `RestTaxAmt` tracks the part of the
						// coupon not yet shared. When its digits read by `GetDigitData(1, 6)` are
						// below 3, the remainder is added to this rate's share.
						RestTaxAmt.Sub(CalcTax);
						if(RestTaxAmt.GetDigitData(1, 6) < 3)
						{
							CalcTax.Add(RestTaxAmt);
						}
					}
					else
					{
						// Sequential mode fills rate 1 first. With a coupon of 30.00 and a rate 1
						// base of 20.00 the base turns to -10.00, the share becomes 30.00 - 10.00
						// = 20.00 and 10.00 is left for the next rate. When the base covers the
						// coupon, the whole coupon goes here and nothing is left.
						Tax1.Sub(Amount);
						if(Tax1.IsMinus())
						{
							CalcTax.Add(Tax1);
							Amount.SetEBCD(Tax1);
							Amount.ChangeSign();
						}
						else
						{
							Amount.Clear();
						}
					}
					TaxDtlType = DTLTYPE.TAX1_TYPE;
					break;
				case 2:
					if(Tax2.IsZero())
					{
						continue;
					}
					if(this.IsDiscountCalcByTax())
					{
						CalcTax.SetEBCD(this.CalcDiscount(AllTaxAmt, Tax2, Amount));
						RestTaxAmt.Sub(CalcTax);
						if(RestTaxAmt.GetDigitData(1, 6) < 3)
						{
							CalcTax.Add(RestTaxAmt);
						}
					}
					else
					{
						Tax2.Sub(Amount);
						if(Tax2.IsMinus())
						{
							CalcTax.Add(Tax2);
							Amount.SetEBCD(Tax2);
							Amount.ChangeSign();
						}
						else
						{
							Amount.Clear();
						}
					}
					TaxDtlType = DTLTYPE.TAX2_TYPE;
					break;
				case 3:
					if(Tax3.IsZero())
					{
						continue;
					}
					if(this.IsDiscountCalcByTax())
					{
						CalcTax.SetEBCD(this.CalcDiscount(AllTaxAmt, Tax3, Amount));
					}
					else
					{
						Tax3.Sub(Amount);
						if(Tax3.IsMinus())
						{
							CalcTax.Add(Tax3);
							Amount.SetEBCD(Tax3);
							Amount.ChangeSign();
						}
						else
						{
							Amount.Clear();
						}
					}
					TaxDtlType = DTLTYPE.TAX3_TYPE;
					break;
				case 4:
					if(Tax4.IsZero())
					{
						continue;
					}
					if(this.IsDiscountCalcByTax())
					{
						CalcTax.SetEBCD(this.CalcDiscount(AllTaxAmt, Tax4, Amount));
					}
					else
					{
						Tax4.Sub(Amount);
						if(Tax4.IsMinus())
						{
							CalcTax.Add(Tax4);
							Amount.SetEBCD(Tax4);
							Amount.ChangeSign();
						}
						else
						{
							Amount.Clear();
						}
					}
					TaxDtlType = DTLTYPE.TAX4_TYPE;
					break;
				case 5:
					if(Tax5.IsZero())
					{
						continue;
					}
					if(this.IsDiscountCalcByTax())
					{
						CalcTax.SetEBCD(this.CalcDiscount(AllTaxAmt, Tax5, Amount));
					}
					else
					{
						Tax5.Sub(Amount);
						if(Tax5.IsMinus())
						{
							CalcTax.Add(Tax5);
							Amount.SetEBCD(Tax5);
							Amount.ChangeSign();
						}
						else
						{
							Amount.Clear();
						}
					}
					TaxDtlType = DTLTYPE.TAX5_TYPE;
					break;
				case 6:
					if(Tax6.IsZero())
					{
						continue;
					}
					if(this.IsDiscountCalcByTax())
					{
						CalcTax.SetEBCD(this.CalcDiscount(AllTaxAmt, Tax6, Amount));
					}
					else
					{
						Tax6.Sub(Amount);
						if(Tax6.IsMinus())
						{
							CalcTax.Add(Tax6);
							Amount.SetEBCD(Tax6);
							Amount.ChangeSign();
						}
						else
						{
							Amount.Clear();
						}
					}
					TaxDtlType = DTLTYPE.TAX6_TYPE;
					break;
				case 7:
					if(TaxFree.IsZero())
					{
						continue;
					}
					if(this.IsDiscountCalcByTax())
					{
						CalcTax.SetEBCD(this.CalcDiscount(AllTaxAmt, TaxFree, Amount));
					}
					else
					{
						TaxFree.Sub(Amount);
						if(TaxFree.IsMinus())
						{
							CalcTax.Add(TaxFree);
							Amount.SetEBCD(TaxFree);
							Amount.ChangeSign();
						}
						else
						{
							Amount.Clear();
						}
					}
					TaxDtlType = DTLTYPE.TAXFREE_TYPE;
					break;
				default:
					break;
				}
				// Each share is posted through a synthetic key whose function program value is the
				// loop index.
				final KeyButton ClickedKey = new KeyButton(MainActivity.getMainContext());
				ClickedKey.SetFuncPGM(i);
				// The tax-free share is posted with its sign flipped through `FinTAX`, using the
				// tax-free text.
				if(7 == i)
				{
					CalcTax.ChangeSign();
					ClickedKey.SetQuantity(CalcTax);
					ClickedKey.SetAmount(CalcTax);
					ClickedKey.SetKeyString(new SpecialChar().GetTaxFreeString());
					ClickedKey.SetLinkString("1");
					new FinTAX().ExecuteKey(ClickedKey);
				}
				else
				{
					// `DoTaxCalculation` splits the share into `Ta`, `Tax` and `Gross`, and all
					// three are negated. `FinTAX` gets the tax as price and function code
					// `TaxDtlType`. `FinTA` gets price and amount swapped and function code
					// `TaxDtlType + 1`.
					TaxData = TaxCalculation.DoTaxCalculation(i, CalcTax);
					TaxData.Ta.ChangeSign();
					TaxData.Tax.ChangeSign();
					TaxData.Gross.ChangeSign();
					ClickedKey.SetPrice(TaxData.Tax);
					ClickedKey.SetAmount(TaxData.Ta);
					ClickedKey.SetQuantity(TaxData.Gross);
					ClickedKey.SetKeyString(TaxData.TAXString);
					ClickedKey.SetFunctionCode(TaxDtlType);
					ClickedKey.SetLinkString("1");
					new FinTAX().ExecuteKey(ClickedKey);
					ClickedKey.SetPrice(TaxData.Ta);
					ClickedKey.SetAmount(TaxData.Tax);
					ClickedKey.SetQuantity(TaxData.Gross);
					ClickedKey.SetKeyString(TaxData.TAString);
					ClickedKey.SetFunctionCode((TaxDtlType + 1));
					new FinTA().ExecuteKey(ClickedKey);
				}
			}
		}
	}

	/**
	 * Switches the next register table to `WAITTBL` and shows the data-mode guidance box, which
	 * the lookup callbacks clear again. Returns 0 at once.
	 */
	private int StartCouponSystem(final String CouponCode, final EBCD Amount)
	{
		RegTable.SetNextRegStatus(RegTable.WAITTBL);
		Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_DATAMODE, MainActivity.getMainContext(),
			MainActivity.getMainLayout());
		return this.GetCouponInfoGurado(CouponCode, Amount);
	}

	/**
	 * Asks the coupon service for the coupon's data, using login record 1 of `LoginDataDB`. The
	 * success callback checks the status by its first letter: `I` and `P` give their own errors,
	 * `A` needs a balance, and anything else gives `ERR_COUPON_NOVALUE`. Only an active coupon
	 * with a balance goes on to the redeem request.
	 */
	private int GetCouponInfoGurado(final String CouponCode, final EBCD Amount)
	{
		final LoginDataDB.LoginData AccessData = new LoginDataDB().GetLoginData(1);
		final Gurado gurado = new Gurado(MainActivity.getMainContext(), AccessData.UserName.trim(),
			AccessData.Password.trim(), AccessData.ShopID.trim());
		gurado.getCodeInformation(CouponCode, new OperationCallback<Coupon>()
		{

			@Override
			public void onOperationSuccess(final Coupon result)
			{
				int ErrNo = 0;
				final String Status = result.getCouponProperty("status");
				if(Status.startsWith("I"))
				{
					ErrNo = ErrorNo.ERR_COUPON_INAKTIVE;
				}
				else if(Status.startsWith("P"))
				{
					ErrNo = ErrorNo.ERR_COUPON_PENDING;
				}
				else if(Status.startsWith("A"))
				{
					if(null == result.getCouponProperty("balance"))
					{
						ErrNo = ErrorNo.ERR_COUPON_NOVALUE;
					}
					else
					{
						CouponKey.CouponDetail.Entry.SetEBCD(Amount);
						// The balance text is parsed with `.` as separator and shifted so it has
						// `EBCD.GetAmtDpCt()` decimals; for example, with 2 amount decimals,
						// `"25.5"` is shifted by one digit.
						CouponKey.CouponDetail.Amount.fromFormatedString(
							result.getCouponProperty("balance").getBytes(), '.');
						CouponKey.CouponDetail.Amount.ShiftLeft(EBCD.GetAmtDpCt() -
							CouponKey.CouponDetail.Amount.GetDecimalDigit());
						CouponKey.CouponDetail.Amount.SetDpCt(0);
						// Der eigentliche Wert des Gutscheins wird als Preis
						// uebergeben
						CouponKey.CouponDetail.Price.SetEBCD(CouponKey.CouponDetail.Amount);
						// Wird ein Wert in der Eingabe uebergeben,
						// wird nur dieser Wert ueber Funktionsgutschein abgewickelt.
						CouponKey.CouponDetail.Price.Sub(Amount);
						// With the no-part-payment option, a requested amount above the coupon
						// balance is refused.
						if(CouponKey.this.IsNoPartPayement() &&
							!Amount.IsLessOrSame(CouponKey.CouponDetail.Amount))
						{
							ErrNo = ErrorNo.ERR_CUSTCARD_LESS_AMOUNT;
						}
						if(0 == ErrNo)
						{
							// When the balance is below the requested amount, only the balance is
							// redeemed and the rest stays open. For example, a balance of 15.00
							// against 40.00 clears `Price` and sets `Entry` and `Amount` to 15.00.
							// The caller's `Amount` object is overwritten too, so the redeem
							// request sends 15.00.
							if(CouponKey.CouponDetail.Price.IsMinus())
							{
								CouponKey.CouponDetail.Price.Clear();
								// Entry und Amount wieder mit den korrekten Wert
								// des Gutscheins
								CouponKey.CouponDetail.Entry.SetEBCD(CouponKey.CouponDetail.Amount);
								Amount.SetEBCD(CouponKey.CouponDetail.Amount);
							}
							CouponKey.CouponDetail.LinkRndCode = CouponCode;
							CouponKey.this.SetCouponValueGurado(CouponCode, Amount);
						}
					}
				}
				else
				{
					ErrNo = ErrorNo.ERR_COUPON_NOVALUE;
				}
				// Only an error is posted from here; a successful lookup is posted by the redeem
				// callback.
				if(ErrNo > 0)
				{
					TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_COUPON);
					RegTable.ExecuteTablePostEntry(ErrNo, FuncCode.FC_COUPON);
				}
				Guidance.getInstance().ClearGuidanceMSGBox();
			}

			@Override
			public void onOperationFailed(final Coupon result)
			{
				TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_COUPON);
				// A failed request is posted with error number 144.
				RegTable.ExecuteTablePostEntry(144, FuncCode.FC_COUPON);
				Guidance.getInstance().ClearGuidanceMSGBox();
			}
		});
		return 0;
	}

	/**
	 * Sends a redeem request with the code, the amount formatted with `.` and the date from
	 * `ClockLib`. A `messageStatus` of `success` (trimmed, any case) books the coupon through
	 * `ExecuteCouponKey` with `IsAddOn` set, which adds the info detail with old value, redeemed
	 * value and new value. Any other status gives `ERR_COUPON_VALUE`, and a failed request gives
	 * 144.
	 */
	private int SetCouponValueGurado(final String CouponCode, final EBCD Amount)
	{
		final LoginDataDB.LoginData AccessData = new LoginDataDB().GetLoginData(1);
		final Gurado gurado = new Gurado(MainActivity.getMainContext(), AccessData.UserName.trim(),
			AccessData.Password.trim(), AccessData.ShopID.trim());
		final Coupon coupon = new Coupon();
		coupon.setCouponProperty("code", CouponCode);
		coupon.setCouponProperty("amount", Amount.toFormatedAmountString('.', true));
		coupon.setCouponProperty("transactionDate", new ClockLib().GetGuradoDate());
		gurado.redeemCoupon(coupon, new OperationCallback<Response>()
		{

			@Override
			public void onOperationSuccess(final Response result)
			{
				int ErrNo;
				if(result.getCouponProperty("messageStatus").trim()
					.compareToIgnoreCase("success") == 0)
				{
					ErrNo = CouponKey.this.ExecuteCouponKey(CouponKey.CouponDetail, true, null);
				}
				else
				{
					ErrNo = ErrorNo.ERR_COUPON_VALUE;
				}
				TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_COUPON);
				RegTable.ExecuteTablePostEntry(ErrNo, FuncCode.FC_COUPON);
			}

			@Override
			public void onOperationFailed(final Response result)
			{
				TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_COUPON);
				RegTable.ExecuteTablePostEntry(144, FuncCode.FC_COUPON);
			}
		});

		return 0;
	}

	/**
	 * Books a coupon into the open check and closes it unless it was a partial payment. It
	 * compares the total with `Detail.Entry`, shows the coupon line, writes the journal memo, and
	 * then either lowers the balance and returns early, or settles the check and gives change.
	 * Closing covers taxes, drawer, TSE, detail storage, receipts, index release and order print.
	 * `BlueCodeRet` is read only when the program uses `BlueCode`.
	 */
	public int ExecuteCouponKey(final EDetailReg Detail, final boolean IsAddOn, final NetRestClient.ClientResult BlueCodeRet)
	{
		final CustomerDisplay CustDisplay = new CustomerDisplay();
		final RegView ItemView = new RegView(MainActivity.getMainContext(), false);
		final EBCD SubTotal = new EBCD();
		final EIndexReg MyIndex = CurrentReg.getInstance().GetCurrentIndex();
		final CouponKeyPGM KeyPGM = new CouponKeyPGM();
		boolean IsMaxInvoiceValue = false;

		KeyPGM.ReadPGM(Detail.PGM);
		// Shows `CouponKey.CouponDetail.Entry`, which matches `Detail.Entry` because every caller
		// here passes `CouponDetail`.
		if(0 < Detail.PGM.GetDigitData(19, 1))
		{
			MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringAmtForKeyPad(Detail.DepartmenLink,
				CouponKey.CouponDetail.Entry));
		}
		else
		{
			MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringAmtForKeyPad(Detail.ItemName,
				CouponKey.CouponDetail.Entry));
		}
		// The subtotal is kept before `CalculateIndex` clears `STAmount`, so the total view can
		// still show it.
		SubTotal.SetEBCD(MyIndex.STAmount);
		// The total is calculated and shown only once per check. After a partial coupon
		// `IsTotalPrint` is already set, so a second coupon goes straight to the comparison.
		if(!FinalizeKey.IsTotalPrint)
		{
			this.CalculateIndex(ItemView.DetailItem, MyIndex, CalFileContext.getInstance().GetCurrentContext());
			new DiscountKey().CalculateTax(MyIndex, false);
			FinalizeKey.IsTotalPrint = true;
			this.CreateTotalView(MyIndex.TLAmount, SubTotal, false);
		}
		// Snapshot of the total before this coupon is taken off; `CalculateCouponTax` later
		// subtracts the coupon sum from it.
		MyIndex.TLALLAmount.SetEBCD(MyIndex.TLAmount);
		// 1: coupon exceeds total, 0: coupon settles total, -1: partial payment
		switch(MyIndex.TLAmount.GetCompareResult(Detail.Entry))
		{
		case -1:
			FinalizeKey.FinType = 1;
			break;
		case 0:
			FinalizeKey.FinType = 0;
			break;
		case 1:
			FinalizeKey.FinType = -1;
			break;
		}
		// With the no-tender option, a coupon above the total settles it exactly and gives no
		// change; for example a 50.00 coupon on 30.00 closes the check.
		if((FinalizeKey.FinType == 1) && KeyPGM.IsNoTenderAmount())
		{
			// noTenderopt
			FinalizeKey.FinType = 0;
		}
		if(KeyPGM.DoBlueCodeUsing())
		{
			// `BlueCode` details keep the payment's TAN in `DepartmenLink` and its note in
			// `LinkRndCode`; receipt and display read them from there.
			Detail.DepartmenLink = BlueCodeRet.SlipTAN;
			Detail.LinkRndCode = BlueCodeRet.SlipNote;
			final OutString BlueCodeString = new OutString();
			BlueCodeString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(Detail.ItemName, Detail.Entry, false));
			BlueCodeString.SetOutStringBuffer(MakeFMT.getInstance().Char("TAN:"+BlueCodeRet.SlipTAN, false,
				false, 0, false));
			BlueCodeString.SetOutStringBuffer(MakeFMT.getInstance().Char(BlueCodeRet.SlipNote,false,
				false, 0, false));
			ItemView.SetDispData(BlueCodeString);
		}
		else
		{
			final OutString DispString = new OutString();
			if(Detail.PGM.GetDigitData(19, 1) > 0)
			{
				DispString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(Detail.DepartmenLink,
					Detail.Entry, false));
				DispString.SetOutStringBuffer(MakeFMT.getInstance().CharNumber(
					new SpecialChar().GetCouponNoString(), Detail.LinkRndCode.trim(),1));
			}
			else
			{
				DispString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(Detail.ItemName, Detail.Entry, false));
			}
			ItemView.SetDispData(DispString);
		}
		// Fills the view's detail from `Detail`; the rest of this method changes
		// `ItemView.DetailItem`, not `Detail`.
		Detail.CopyDetail(ItemView.DetailItem);
		if(FinalizeKey.FinType == 0)
		{
			// Only an exact settlement is underlined.
			ItemView.SetUnderline();
		}
		MainActivity.MainDisp.AddMainDisplay(ItemView);
		JMemo.getInstance().SaveJMemoData(MyIndex, ItemView.DetailItem);
		if(IsAddOn)
		{
			// fuer Addon muss ein neuer Detail angelegt werden, da zwei mal
			// benutzt
			final EDetailReg DtlData = new EDetailReg();
			Detail.CopyDetail(DtlData);
			DtlData.DtlType = DTLTYPE.COUPONINFO_TYPE;
			JMemo.getInstance().SaveJMemoData(MyIndex, DtlData);
			MainActivity.MainDisp.AddEndItem(DtlData);
		}
		switch(FinalizeKey.FinType)
		{
		// Partial payment: with a total of 40.00 and a coupon of 15.00, 25.00 stays open. The
		// check stays open, the customer is not counted for this detail, and the rest balance is
		// shown before returning.
		case -1:
			MyIndex.TLAmount.Sub(Detail.Entry);
			MainActivity.InfoDisp.UpdateBalance(null);
			CustDisplay.Write(ItemView.DetailItem.ItemName, ItemView.DetailItem.Entry);
			RegStatus.getInstance().ClearOneTimeStatus();
			ItemView.DetailItem.Status.SetNoCalcCustNo();
			new PaxInternalDisplay().Write(ItemView.DetailItem.ItemName, ItemView.DetailItem.Entry, MyIndex);
			this.CreateTotalView(MyIndex.TLAmount, SubTotal, true);
			return ErrorNo.ERR_FINCHANGE;

		case 0:
			// Exact settlement: the total drops to zero and `Price` takes the coupon's `Amount`.
			MyIndex.TLAmount.Clear();
			CustDisplay.Write(ItemView.DetailItem.ItemName, ItemView.DetailItem.Entry);
			MainActivity.InfoDisp.UpdateBalance(ItemView.DetailItem.Entry);
			ItemView.DetailItem.Price.SetEBCD(ItemView.DetailItem.Amount);
			break;

		case 1:
			// Change is the coupon's `Amount` minus the total; for example 50.00 on 30.00 gives
			// 20.00, posted through `FinChange`.
			final EBCD Change = new EBCD(ItemView.DetailItem.Amount);
			Change.Sub(MyIndex.TLAmount);
			ItemView.DetailItem.Price.SetEBCD(ItemView.DetailItem.Amount);
			this.CreateChangeView(Change, "", ItemView.DetailItem.FunctionCode);
		}
		new FinalizeKey().CreateTaxView(null);
		// Runs on a fresh instance, whose `ReadPGM` calls leave this instance's loaded program
		// alone.
		new CouponKey().CalculateCouponTax(MyIndex.TLALLAmount);
		RegMode.ClearRegistrationStatus();
		MyIndex.CheckSTS = 2;
		new PaxInternalDisplay().Write(ItemView.DetailItem.ItemName, ItemView.DetailItem.Amount, MyIndex);
		if(KeyPGM.DoOpenDrawer())
		{
			new ECRDrawer().OpenDrawer(CurrentClerk.getInstance().GetDrawerNo());
		}
		// With TSE in use, the transaction is finished with the TSE and display detail lists
		// before anything is saved or printed.
		if(DevDefine.UseTSESpec())
		{
			WormAPI.getInstance().FinnishTSETransaction(MyIndex,
				MainActivity.MainDisp.GetTSEDetailData(),
				MainActivity.MainDisp.GetDetailData(), 0);
		}
		final List<EDetailReg> DispDetail = new ArrayList<EDetailReg>();
		DispDetail.addAll(MainActivity.MainDisp.GetNewDetailData(true));
		new CalcDetailDB().SaveDetailData(DispDetail);
		final List<EDetailReg> AllDetail = new ArrayList<EDetailReg>();
		AllDetail.addAll(MainActivity.MainDisp.GetFinDetailData());
		AllDetail.addAll(MainActivity.MainDisp.GetFinVoidDetailData());
		new CalcDiscountDB().SaveDetailData(AllDetail);
		if(KeyPGM.DoAddOnRct() || KeyPGM.DoRctPrinting())
		{
			boolean IsAddOnRct = false;
			IsAddOnRct = KeyPGM.DoAddOnRct();
			final List<EDetailReg> PrintDetail = new ArrayList<EDetailReg>();
			PrintDetail.addAll(MainActivity.MainDisp.GetDetailData());
			// With customer entry, no receipt is printed here; the invoice environment is prepared
			// and the method returns `ERR_INVOICEENTRY`, so the invoice entry follows.
			if(KeyPGM.IsCustomerEntry())
			{
				final boolean IsRctCopy = KeyPGM.IsReceiptCopy();
				InvoiceValueTable.SetInvoiceEnviroment(MyIndex.CheckNo, IsAddOn, IsRctCopy, false);
				InvoiceEntryTable.SetInvoiceDrawer(KeyPGM.DoOpenDrawer());
				IsMaxInvoiceValue = true;
			}
			else
			{
				// Each printed guest receipt takes the next network receipt number and raises
				// `RctCounter`.
				MyIndex.RctNumber.SetEBCD(CurrentReg.getInstance().GetNetworkRctNo(MyIndex));
				MyIndex.RctCounter++;
				Receipt.getInstance().CreateGuestReceiptThread(MyIndex, PrintDetail, IsAddOnRct, false);
				if(KeyPGM.IsReceiptCopy())
				{
					try
					{
						// Blocks the calling thread for one second before the copy receipt thread
						// is started.
						Thread.sleep(1000);
					}
					catch(final InterruptedException e)
					{
						e.printStackTrace();
					}
					Receipt.getInstance().CreateCopyGuestReceiptThread(MyIndex, PrintDetail, false, false);
				}
			}
		}
		else if(KeyPGM.DoPostRctPrinting())
		{
			// A post receipt is made only when neither a guest receipt nor an add-on receipt is
			// set for the key.
			Receipt.getInstance().CreatePostReceipt(MyIndex, DispDetail, true, false);
		}
		// The finished index and details are stored, then the index is released and the journal
		// memo ended, before counters, order print and the drink dispenser run on `MyIndex`.
		CurrentReg.getInstance().PutIndex(MyIndex.CheckNo, MyIndex);
		CurrentReg.getInstance().PutDetail(MyIndex.CheckNo);
		CurrentReg.getInstance().ReleaseIndex(MyIndex.CheckNo);
		JMemo.getInstance().EndJMemo(MyIndex);
		CalDetailFile.getInstance().StartDtlFinCalculation(MyIndex);
		Order.getInstance().CreateOrderPrint(MyIndex, DispDetail);
		Receipt.getInstance().SaveGuestReceipt(MyIndex, MainActivity.MainDisp.GetDetailData());
		RegStatus.getInstance().ClearFinalStatus();
		DrinkDisp.getInstance().CreateCloseCheck(MyIndex);
		DrinkDisp.getInstance().StartDrinkDispConnection(MyIndex, MainActivity.MainDisp.GetNewDetailData(true));
		if(IsMaxInvoiceValue)
		{
			return ErrorNo.ERR_INVOICEENTRY;
		}
		MainDisplay.StartFinDelayDispClear();
		return ErrorNo.ERR_FINCHANGE;
	}

	/**
	 * Posts the change line through `FinChange`, using a synthetic key with the change as price
	 * and amount.
	 */
	private void CreateChangeView(final EBCD Change, final String CE_String, final int FuncCode)
	{
		final KeyButton ClickedKey = new KeyButton(MainActivity.getMainContext());
		ClickedKey.SetPrice(Change);
		ClickedKey.SetAmount(Change);
		ClickedKey.SetPGMLinkString(CE_String);
		ClickedKey.SetFunctionCode(FuncCode);
		new FinChange().ExecuteKey(ClickedKey);
	}

	/**
	 * Posts the total line through `FinTotal`. The partial variant is skipped when the balance
	 * text is empty or starts with `*`, and otherwise passes program value 1.
	 */
	private void CreateTotalView(final EBCD Total, final EBCD SubTotal, final boolean IsPartial)
	{
		final KeyButton ClickedKey = new KeyButton(MainActivity.getMainContext());
		ClickedKey.SetPrice(SubTotal);
		ClickedKey.SetAmount(Total);
		if(IsPartial)
		{
			if(new SpecialChar().GetBalanceString().startsWith("*")
				|| new SpecialChar().GetBalanceString().isEmpty())
			{
				return;
			}
			ClickedKey.SetFuncPGM(1);
		}
		new FinTotal().ExecuteKey(ClickedKey);
	}

	/**
	 * Returns 0 so the key goes on when an amount is keyed in or the key has no link. Otherwise it
	 * opens the function area for the link and returns -1, which makes `ExecuteKey` stop.
	 */
	public int CreateFunctionArea(final String Link, final String KeyName, final String RndCode)
	{
		if(!MainActivity.KeyPad.GetEntry().IsZero())
		{
			return 0;
		}
		if(Link.trim().length() == 0)
		{
			return 0;
		}

		MainActivity.FuncDisp.CreateFunctionArea(Link, KeyName, RndCode);
		return-1;
	}

	/**
	 * Books a subtotal discount of the given value through `DiscountKey` with function code 50,
	 * using the text and record of the `FC_PER_MINUS` key `"1"`. It returns 0 without booking when
	 * discount 46 already exists, the key is missing or the value is zero. `Discount` is negated
	 * in place on the passed object, so a price of 5.00 is booked as -5.00.
	 */
	public int CreateCouponDiscount(final EBCD Discount)
	{
		final DiscountKey DiscKey = new DiscountKey();
		if(DiscKey.IsDiscountExist(46))
		{
			return 0;
		}
		final FunctionDB FuncDB = new FunctionDB(MainActivity.getMainContext());
		FunctionDB.FuncPGMData FuncData = new FunctionDB.FuncPGMData();
		FuncData = FuncDB.GetFunctionKey(FuncCode.FC_PER_MINUS, "1");
		if(0 == FuncData.DBRecNo)
		{
			return 0;
		}
		final EBCD TLTotal = new EBCD(CurrentReg.getInstance().GetCurrentIndex().STAmount);
		TLTotal.Add(CurrentReg.getInstance().GetCurrentIndex().TLAmount);
		if(Discount.IsZero())
		{
			return 0;
		}
		Discount.ChangeSign();
		final EBCD ItemPGM = new EBCD();
		final DiscountKeyPGM DiscPGM = new DiscountKeyPGM();
		// The discount program starts empty and only gets the subtotal-discount and
		// after-subtotal-prohibit flags.
		DiscPGM.ReadPGM(ItemPGM);
		DiscPGM.SetSubTotalDiscount(true);
		DiscPGM.SetAfterSubtotalProhibit(true);
		final KeyButton ClickedKey = new KeyButton(MainActivity.getMainContext());
		final int FcCode = 50;
		ClickedKey.SetKeyString(FuncData.ItemText);
		ClickedKey.SetFuncPGM(DiscPGM.KeyPGM);
		ClickedKey.SetPrice(Discount);
		// The discount key receives the open balance, subtotal plus total, as its amount.
		ClickedKey.SetAmount(TLTotal);
		ClickedKey.SetFuncRecordNo(FuncData.FunctionID.trim());
		ClickedKey.SetPGMLinkString(FuncData.PGMLink);
		final DiscountKey discKey = new DiscountKey();
		discKey.SetFuncCode(FcCode);
		return discKey.ExecuteKey(ClickedKey);
	}

	/**
	 * Builds the program report lines for one coupon function: one line of program text for each
	 * option set in its program, then the tax link and the preset price when present. `ReadPGM`
	 * runs first, so every query describes `FuncData`.
	 */
	@Override
	public List<PrintBufferDB.PrintData> GetFuncPGMReportData(final FunctionDB.FuncPGMData FuncData, final int PrinterID,
		final PrintFMT PrintFormat, final EIndexReg MyIndex)
	{
		final List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();
		this.ReadPGM(FuncData.ItemPGM);
		if(this.DoGuradoUsing())
		{
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
				PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_GURADOSYSTEM),true),true,
				MyIndex.IsTrainingClerk));
		}
		if(this.UseAddOnCouponSale())
		{
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
				PrintFormat.PrintPGMString(
					SysMsg.GetPGMText(SysMsg.PGM_KEY_USE_ADDON),true),true, MyIndex.IsTrainingClerk));
		}
		if(this.KeyIsCouponSale())
		{
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
				PrintFormat.PrintPGMString(
					SysMsg.GetPGMText(SysMsg.PGM_KEY_IS_COUPONSALE),true),true, MyIndex.IsTrainingClerk));
		}
		if(this.KeyIsCouponInfo())
		{
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
				PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_KEY_IS_COUPONINFO),true),true,
				MyIndex.IsTrainingClerk));
		}
		if(this.IsST_Compulsory())
		{
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
				PrintFormat.PrintPGMString(
					SysMsg.GetPGMText(SysMsg.PGM_ST_COMPULSORY),true),true, MyIndex.IsTrainingClerk));
		}
		if(this.IsNoTenderAmount())
		{
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
				PrintFormat.PrintPGMString(
					SysMsg.GetPGMText(SysMsg.PGM_NO_TENDER),true),true, MyIndex.IsTrainingClerk));
		}
		if(this.DoPostRctPrinting())
		{
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
				PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FINPOSTRCT),true),true,
				MyIndex.IsTrainingClerk));
		}
		if(this.DoRctPrinting())
		{
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
				PrintFormat.PrintPGMString(
					SysMsg.GetPGMText(SysMsg.PGM_FINGUESTRCT),true),true, MyIndex.IsTrainingClerk));
		}
		if(this.DoAddOnRct())
		{
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
				PrintFormat.PrintPGMString(
					SysMsg.GetPGMText(SysMsg.PGM_FINADDONRCT),true),true, MyIndex.IsTrainingClerk));
		}
		if(this.IsCustomerEntry())
		{
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
				PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUST_ON_RCT_ENTRY),true),true,
				MyIndex.IsTrainingClerk));
		}
		if(this.IsSearchCustomer())
		{
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
				PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SEARCH_CUSTOMER),true),true,
				MyIndex.IsTrainingClerk));
		}
		if(this.DoBlueCodeUsing())
		{
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
				PrintFormat.PrintPGMString(
					SysMsg.GetPGMText(SysMsg.PGM_BLUECODESYSTEM),true),true, MyIndex.IsTrainingClerk));
		}
		if(this.DoEANCouponUsing())
		{
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
				PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_COUPONEAN),true),true,
				MyIndex.IsTrainingClerk));
		}

		if(this.IsDiscountTaxCalc())
		{
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
				PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_COUPON_TAX_CALC),true),true,
				MyIndex.IsTrainingClerk));
		}
		if(this.IsDiscountCalcByTax())
		{
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
				PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_COUPON_CALC_BY_TAX),true),true,
				MyIndex.IsTrainingClerk));
		}
		if(this.IsDiscountAddOn())
		{
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
				PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FINALIZE_ADDITION),true),true,
				MyIndex.IsTrainingClerk));
		}
		if(this.IsA4Print())
		{
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
				PrintFormat.PrintPGMString(
					SysMsg.GetPGMText(SysMsg.REP_A4_PRINT),true),true, MyIndex.IsTrainingClerk));
		}
		if(this.Is_e_guma_Using())
		{
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
				PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_E_GUMA_VOUCHER),true),true,
				MyIndex.IsTrainingClerk));
		}
		// The tax link names are listed with the no-link text put in at index 0. A status beyond
		// the list falls back to index 0; for example status 3 with two links (size 3) prints the
		// no-link text.
		if(this.GetTaxStatus() > 0)
		{
			final List<String> Layout = new TaxPgmDB().GetAllTaxLink();
			Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOTAXLINK));
			int TaxLink = this.GetTaxStatus();
			if(this.GetTaxStatus() >= Layout.size())
			{
				TaxLink = 0;
			}
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
				PrintFormat.PrintPGMString(
					SysMsg.GetPGMText(SysMsg.PGM_FINOPENDRAWER),Layout.get(TaxLink)),true,
				MyIndex.IsTrainingClerk));
		}
		if(!FuncData.Price.IsZero())
		{
			// `GetCurrencySign` fills this three-character buffer, and the price is formatted with
			// the sign it returns.
			char[] Sign = new char[3];
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
				PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ITEMPRICE),
					FuncData.Price.toFormatedAmountString(new SpecialChar().GetCurrencySign(Sign))),
						true,MyIndex.IsTrainingClerk));
		}
		return FuncPrintData;
	}
}
// CHECKSTYLE:ON
