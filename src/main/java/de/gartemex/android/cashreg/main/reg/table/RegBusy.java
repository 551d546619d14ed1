/*
 * Handles register input for the RegBusy table. The constructor fills the inherited FuncTable with
 * handler classes per function code. PreExecute sets up compulsory-entry prompts. The two Execute
 * overloads run handlers for view taps and for scanned, Dallas and NFC input, and both end in
 * ExecutePostEntry. That method turns the handler result, any pending global error and the shared
 * NextTable field into the next register status and an error display. NextTable is written by
 * PreExecute and the scan branches and read only in ExecutePostEntry, so the order of these calls
 * decides which follow-up table wins.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.bakery.orderentry.PreOrderEntry;
import de.gartemex.android.cashreg.database.system.LoginDataDB;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.FileListDisplay;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.AddTextKey;
import de.gartemex.android.cashreg.main.key.CancelKey;
import de.gartemex.android.cashreg.main.key.CashBackKey;
import de.gartemex.android.cashreg.main.key.CheckKey;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.CondimentKey;
import de.gartemex.android.cashreg.main.key.CouponKey;
import de.gartemex.android.cashreg.main.key.CouponSaleKey;
import de.gartemex.android.cashreg.main.key.CurrencyKey;
import de.gartemex.android.cashreg.main.key.CustAccountKey;
import de.gartemex.android.cashreg.main.key.CustAdjustKey;
import de.gartemex.android.cashreg.main.key.CustInquiryKey;
import de.gartemex.android.cashreg.main.key.CustNoEntry;
import de.gartemex.android.cashreg.main.key.CustTblTrsKey;
import de.gartemex.android.cashreg.main.key.CustomerNoKey;
import de.gartemex.android.cashreg.main.key.DallasKey;
import de.gartemex.android.cashreg.main.key.DepartmentKey;
import de.gartemex.android.cashreg.main.key.DepositKey;
import de.gartemex.android.cashreg.main.key.DeptNoKey;
import de.gartemex.android.cashreg.main.key.DiscountKey;
import de.gartemex.android.cashreg.main.key.EatInKey;
import de.gartemex.android.cashreg.main.key.FinalizeKey;
import de.gartemex.android.cashreg.main.key.FunctionKey;
import de.gartemex.android.cashreg.main.key.GroupNoKey;
import de.gartemex.android.cashreg.main.key.HouseBonKey;
import de.gartemex.android.cashreg.main.key.ItemKey;
import de.gartemex.android.cashreg.main.key.ItemNoKey;
import de.gartemex.android.cashreg.main.key.KettenBonKey;
import de.gartemex.android.cashreg.main.key.MDSubTotalKey;
import de.gartemex.android.cashreg.main.key.NBKey;
import de.gartemex.android.cashreg.main.key.NFCKey;
import de.gartemex.android.cashreg.main.key.NumberKey;
import de.gartemex.android.cashreg.main.key.OKKey;
import de.gartemex.android.cashreg.main.key.OpenCheckKey;
import de.gartemex.android.cashreg.main.key.OpenCompulsoryKey;
import de.gartemex.android.cashreg.main.key.OrderChangeKey;
import de.gartemex.android.cashreg.main.key.PledgeFinKey;
import de.gartemex.android.cashreg.main.key.PledgeKey;
import de.gartemex.android.cashreg.main.key.PreOrderKey;
import de.gartemex.android.cashreg.main.key.PreparationKey;
import de.gartemex.android.cashreg.main.key.PriceChangeKey;
import de.gartemex.android.cashreg.main.key.PriceInquiryKey;
import de.gartemex.android.cashreg.main.key.PriceKey;
import de.gartemex.android.cashreg.main.key.PriceSftKey;
import de.gartemex.android.cashreg.main.key.ProductInfoKey;
import de.gartemex.android.cashreg.main.key.PullDownKey;
import de.gartemex.android.cashreg.main.key.RCPOKey;
import de.gartemex.android.cashreg.main.key.ReceiptKey;
import de.gartemex.android.cashreg.main.key.RedPriceKey;
import de.gartemex.android.cashreg.main.key.RefoundKey;
import de.gartemex.android.cashreg.main.key.RefoundSelKey;
import de.gartemex.android.cashreg.main.key.RoomNumberKey;
import de.gartemex.android.cashreg.main.key.SelectionKey;
import de.gartemex.android.cashreg.main.key.SepChkKey;
import de.gartemex.android.cashreg.main.key.StockInquiryKey;
import de.gartemex.android.cashreg.main.key.SubDeptKey;
import de.gartemex.android.cashreg.main.key.SubDeptNoKey;
import de.gartemex.android.cashreg.main.key.SubTotalKey;
import de.gartemex.android.cashreg.main.key.TblTransKey;
import de.gartemex.android.cashreg.main.key.TextRecallKey;
import de.gartemex.android.cashreg.main.key.TipKey;
import de.gartemex.android.cashreg.main.key.ValidationKey;
import de.gartemex.android.cashreg.main.key.VoidKey;
import de.gartemex.android.cashreg.sepcheck.SepCheckMain;

public class RegBusy extends TableDef {

	/**
	 * Several codes share one handler class: 8, 9 and 10 map to ItemKey, 130 to 139 and 141 to 146
	 * map to FunctionKey, and 26, 27, 28, 627 and 628 map to VoidKey. The first KeyTbl argument is
	 * 2 in every entry shown here.
	 */
	public RegBusy() {
		// Function code -> key handler and follow-up status
		FuncTable.put(61, new KeyTbl(2, CheckKey.class, 5));
		// Codes 60 and 61 both reach CheckKey with the same follow-up status, so either code gives
		// the same result after dispatch.
		FuncTable.put(60, new KeyTbl(2, CheckKey.class, 5));
		FuncTable.put(20, new KeyTbl(2, ClerkKey.class, 550));
		FuncTable.put(1002, new KeyTbl(2, DallasKey.class, 550));
		FuncTable.put(528, new KeyTbl(2, ClerkKey.class, 550));
		FuncTable.put(120, new KeyTbl(2, PriceSftKey.class, 0));
		FuncTable.put(10, new KeyTbl(2, ItemKey.class, 0));
		FuncTable.put(9, new KeyTbl(2, ItemKey.class, 0));
		FuncTable.put(8, new KeyTbl(2, ItemKey.class, 0));
		FuncTable.put(12, new KeyTbl(2, ItemNoKey.class, 0));
		FuncTable.put(11, new KeyTbl(2, DepartmentKey.class, 0));
		FuncTable.put(140, new KeyTbl(2, SelectionKey.class, 0));
		FuncTable.put(13, new KeyTbl(2, DeptNoKey.class, 0));
		FuncTable.put(23, new KeyTbl(2, SubDeptKey.class, 3));
		FuncTable.put(24, new KeyTbl(2, SubDeptNoKey.class, 3));
		FuncTable.put(16, new KeyTbl(2, PriceKey.class, 0));
		FuncTable.put(103, new KeyTbl(2, OKKey.class, 2));
		FuncTable.put(6, new KeyTbl(2, NBKey.class, 2));
		// The same FinalizeKey class is registered with follow-up 0 for code 4 but with 4 for
		// codes 1, 2 and 3.
		FuncTable.put(4, new KeyTbl(2, FinalizeKey.class, 0));
		FuncTable.put(2, new KeyTbl(2, FinalizeKey.class, 4));
		FuncTable.put(3, new KeyTbl(2, FinalizeKey.class, 4));
		FuncTable.put(1, new KeyTbl(2, FinalizeKey.class, 4));
		FuncTable.put(43, new KeyTbl(2, PledgeFinKey.class, 4));
		FuncTable.put(31, new KeyTbl(2, MDSubTotalKey.class, 0));
		FuncTable.put(25, new KeyTbl(2, SubTotalKey.class, 0));
        // Five different function codes route into VoidKey with no follow-up status, so the
        // handler itself must tell the codes apart.
        FuncTable.put(27, new KeyTbl(2, VoidKey.class, 0));
        FuncTable.put(26, new KeyTbl(2, VoidKey.class, 0));
        FuncTable.put(28, new KeyTbl(2, VoidKey.class, 0));
        FuncTable.put(627, new KeyTbl(2, VoidKey.class, 0));
        FuncTable.put(628, new KeyTbl(2, VoidKey.class, 0));
        FuncTable.put(63, new KeyTbl(2, TblTransKey.class, 0));
		FuncTable.put(64, new KeyTbl(2, SepChkKey.class, 2));
		FuncTable.put(110, new KeyTbl(2, CondimentKey.class, 0));
		FuncTable.put(111, new KeyTbl(2, PreparationKey.class, 0));
        FuncTable.put(130, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(131, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(132, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(133, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(134, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(135, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(136, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(137, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(138, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(139, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(141, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(142, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(143, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(144, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(145, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(146, new KeyTbl(2, FunctionKey.class, 0));
		FuncTable.put(50, new KeyTbl(2, DiscountKey.class, 0));
		FuncTable.put(51, new KeyTbl(2, DiscountKey.class, 0));
		FuncTable.put(52, new KeyTbl(2, DiscountKey.class, 0));
		FuncTable.put(53, new KeyTbl(2, DiscountKey.class, 0));
		FuncTable.put(45, new KeyTbl(2, EatInKey.class, 0));
        FuncTable.put(44, new KeyTbl(2, HouseBonKey.class, 3));
        FuncTable.put(46, new KeyTbl(2, EatInKey.class, 0));
        FuncTable.put(123, new KeyTbl(2, TextRecallKey.class, 0));
        FuncTable.put(121, new KeyTbl(2, AddTextKey.class, 0));
		FuncTable.put(65, new KeyTbl(2, OpenCheckKey.class, 0));
		// Codes 112 and 1112 both go to PullDownKey with follow-up 6, and Execute(RegView, int)
		// also sends both to ItemKey.
		FuncTable.put(112, new KeyTbl(2, PullDownKey.class, 6));
        FuncTable.put(1112, new KeyTbl(2, PullDownKey.class, 6));
		FuncTable.put(29, new KeyTbl(2, RefoundKey.class, 0));
		FuncTable.put(625, new KeyTbl(2, RefoundSelKey.class, 0));
		FuncTable.put(635, new KeyTbl(2, RefoundSelKey.class, 0));
		FuncTable.put(42, new KeyTbl(2, PledgeKey.class, 0));
		FuncTable.put(30, new KeyTbl(2, CancelKey.class, 2));
		FuncTable.put(626, new KeyTbl(2, CancelKey.class, 2));
		FuncTable.put(636, new KeyTbl(2, CancelKey.class, 2));
		FuncTable.put(17, new KeyTbl(2, RedPriceKey.class, 0));
		FuncTable.put(49, new KeyTbl(2, CurrencyKey.class, 0));
		FuncTable.put(34, new KeyTbl(2, TipKey.class, 0));
		FuncTable.put(33, new KeyTbl(2, DepositKey.class, 0));
		FuncTable.put(5, new KeyTbl(2, CouponKey.class, 608));
		FuncTable.put(32, new KeyTbl(2, CouponSaleKey.class, 0));
		FuncTable.put(128, new KeyTbl(2, PriceInquiryKey.class, 10));
        FuncTable.put(127, new KeyTbl(2, StockInquiryKey.class, 13));
		FuncTable.put(18, new KeyTbl(2, PriceChangeKey.class, 0));
		FuncTable.put(115, new KeyTbl(2, OrderChangeKey.class, 554));
		FuncTable.put(113, new KeyTbl(2, KettenBonKey.class, 0));
		FuncTable.put(40, new KeyTbl(2, ReceiptKey.class, 2));
		FuncTable.put(82, new KeyTbl(2, NumberKey.class, 0));
		FuncTable.put(71, new KeyTbl(2, CustNoEntry.class, 3));
        FuncTable.put(1004, new KeyTbl(2, NFCKey.class, 550));
		FuncTable.put(37, new KeyTbl(2, ValidationKey.class, 0));
        FuncTable.put(170, new KeyTbl(2, CustomerNoKey.class, 0));
        FuncTable.put(172, new KeyTbl(2, CustInquiryKey.class, 561));
        FuncTable.put(47, new KeyTbl(2, RCPOKey.class, 2));
        FuncTable.put(48, new KeyTbl(2, RCPOKey.class, 2));
        FuncTable.put(174, new KeyTbl(2, CustTblTrsKey.class, 0));
        FuncTable.put(273, new KeyTbl(2, PreOrderKey.class, 0));
        FuncTable.put(239, new KeyTbl(2, ProductInfoKey.class, 713));
        FuncTable.put(171, new KeyTbl(2, CustAccountKey.class, 0));
        FuncTable.put(90, new KeyTbl(2, RoomNumberKey.class, 566));
        FuncTable.put(1092, new KeyTbl(2, RoomNumberKey.class, 566));
        FuncTable.put(21, new KeyTbl(2, GroupNoKey.class, 0));
        FuncTable.put(173, new KeyTbl(2, CustAdjustKey.class, 0));
        FuncTable.put(119, new KeyTbl(2, CashBackKey.class, 0));
	}

	/**
	 * Returns 0 on every path. When status bit 134217728 is set, it moves to PREORDERTBL and
	 * returns before the compulsory reset and checks. Otherwise it runs up to three compulsory
	 * checks in order, and each one that applies overwrites both the next status and NextTable. If
	 * all three apply, EATINCOMPULSARYTBL is the one left set.
	 */
	@Override
	public int PreExecute() {
        int Rtc = 0;
        // The guideline message is reset before the early return, so it is cleared even on the
        // pre-order path.
        Guidance.getInstance().ResetGuideLineMsg();
        if (RegStatus.getInstance().IsStatus(134217728)) {
            RegTable.SetNextRegStatus(RegTable.PREORDERTBL);
            return Rtc;
        }
        // The compulsory reset only runs on the non-pre-order path, so a pre-order entry keeps the
        // previous compulsory state.
        OpenCompulsoryKey.SetOpenCompulsoryReset();
        if (CurrentClerk.getInstance().IsReverenceNoCompulsory() && !CurrentReg.GlobalIndex.Status.IsNoNumEntry()) {
            Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_NUMBER_ENTRY);
            RegTable.SetNextRegStatus(RegTable.NUMBERCOMPULSARYTBL);
            NextTable = RegTable.NUMBERCOMPULSARYTBL;
        }
        // Despite the customer-number condition, this check tests IsNoCalcSTS on the global
        // status, not a customer-entry flag. Only a true IsCustNoCompulsory together with a false
        // IsNoCalcSTS switches to the customer-entry table.
        if (CurrentClerk.getInstance().IsCustNoCompulsory() && !CurrentReg.GlobalIndex.Status.IsNoCalcSTS()) {
            Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_CUSTUMER_ENTRY);
            RegTable.SetNextRegStatus(RegTable.CUSTENTRYCOMPULSARYTBL);
            NextTable = RegTable.CUSTENTRYCOMPULSARYTBL;
        }
        if (CurrentClerk.getInstance().IsHouseCompulsory() && !CurrentReg.GlobalIndex.Status.IsEatInEntry()) {
            Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_HOUSE_COMPULSORY);
            RegTable.SetNextRegStatus(RegTable.EATINCOMPULSARYTBL);
            NextTable = RegTable.EATINCOMPULSARYTBL;
        }
        return Rtc;
	}
	
	/**
	 * Only codes 10, 12, 112, 1001 and 1112 run ItemKey.ExecuteView. Any other code leaves Rsp at
	 * 0, and ExecutePostEntry still runs with 0. Unlike the other overload, this one does not
	 * clear NextTable, so a value left by PreExecute or an earlier call can still decide the
	 * follow-up status.
	 */
	@Override
	public int Execute(RegView KeyView, int Mode) {
		int Rsp = 0;
		int i = KeyView.GetFunctionCode();
        switch (i) {
            case 10:
            case 12:
            case 112:
            case 1001:
            case 1112:
                Rsp = new ItemKey().ExecuteView(KeyView, Mode);
        }
        ExecutePostEntry(Rsp);
        return Rsp;
    }

	/**
	 * Only codes 1001, 1002 and 1004 are handled here, and every other code yields ERR_WRONGKEY.
	 * Msg and AddMsg are trimmed and dereferenced without null checks, so callers must pass
	 * non-null strings. ExecutePostEntry always runs with the final Rsp.
	 */
	@Override
	public int Execute(int FuncCode, String Msg, String AddMsg) {
		int Rsp = 0;
		// It must be cleared first, because ExecutePostEntry treats any non-zero NextTable as a
		// pending follow-up table.
		NextTable = 0; //initialize
        // The pressed key is captured before the click feedback below. This captured copy gates
        // the first scan branch, while the inner branches read the key code again.
        int LastKeyCode = TableDef.getInstance().GetPressedKeyCode();
		KeyButton P = new KeyButton(MainActivity.getMainContext());
		P.DoKeyClick();			
		switch (FuncCode) {
            case 1001:
                // scanned code: coupon, voucher or item number depending on length and last key
                if ((LastKeyCode == 161 || LastKeyCode == 160)
                        && (Msg.trim().length() == 12 || Msg.trim().length() == 16)) {
                    // This branch is tried first, so a 16-character code scanned right after key
                    // 160 or 161 never reaches the login-data branch. If the re-read key code is
                    // neither 160 nor 161, no handler runs and Rsp stays 0. Only a successful 160
                    // scan sets NextTable, so ExecutePostEntry can move back to REGBUSY.
                    if (TableDef.getInstance().GetPressedKeyCode() == 161) {
                        Rsp = new CouponSaleKey().ExecuteScanKeyInfo(Msg);
                    } else if (TableDef.getInstance().GetPressedKeyCode() == 160) {
                        Rsp = new CouponSaleKey().ExecuteScanKey(Msg);
                        if (Rsp == 0) {
                            NextTable = RegTable.REGBUSY; // post entry for
                                           // coupon Sale
                        }
                    }
                } else if (Msg.trim().length() == 16 && AddMsg.trim().length() == 0) {
                    // Reached for a 16-character trimmed Msg with an empty AddMsg. A blank
                    // UserName in login record 1 sends the code to item-number lookup. Otherwise
                    // it goes to coupon handling: info or sale for keys 161 and 160, and a plain
                    // coupon scan for any other key.
                    LoginDataDB.LoginData AccessData = new LoginDataDB().GetLoginData(1);
                    if (AccessData.UserName.trim().isEmpty()) {
                        Rsp = new ItemNoKey().ExecuteScanKey(Msg, AddMsg);
                    } else if (TableDef.getInstance().GetPressedKeyCode() == 161) {
                        Rsp = new CouponSaleKey().ExecuteScanKeyInfo(Msg);
                    } else if (TableDef.getInstance().GetPressedKeyCode() == 160) {
                        Rsp = new CouponSaleKey().ExecuteScanKey(Msg);
                    } else {
                        Rsp = new CouponKey().ExecuteScanKey(Msg);
                    }
                } else if (Msg.trim().length() == 20 && Msg.startsWith("988")) {
                    // The length test uses the trimmed Msg, but the prefix test uses the raw Msg.
                    // A code with a leading blank therefore fails startsWith("988") and falls
                    // through to item-number lookup.
                    Rsp = new CouponKey().ExecuteBlueCodeScanKey(Msg);
                } else if (Msg.trim().length() == 14 && AddMsg.trim().length() == 0
                        && Msg.trim().split("-").length == 3) {
                    // Reached for a 14-character trimmed Msg with an empty AddMsg that splits on
                    // "-" into exactly three parts. For example, "AAAA-BBBB-CCCC" has 14
                    // characters and 3 parts, so it takes this path. "AAAA-BBBB-CC-C" gives 4
                    // parts and goes to item lookup instead.
                    if (TableDef.getInstance().GetPressedKeyCode() == 161) {
                        Rsp = new CouponSaleKey().ExecuteScanKeyInfo(Msg);
                    } else if (TableDef.getInstance().GetPressedKeyCode() == 160) {
                        Rsp = new CouponSaleKey().ExecuteScanKey(Msg);
                    } else {
                        Rsp = new CouponKey().ExecuteScanKey(Msg);
                    }
                } else {
                    // Any scan that matches none of the length patterns is treated as an item
                    // number, with AddMsg passed along.
                    Rsp = new ItemNoKey().ExecuteScanKey(Msg, AddMsg);
                }
			break;
		case 1002:
            // The pressed key code is set to 1002 before validation, so ExecutePostEntry sees 1002
            // even when the sign-on is rejected.
            TableDef.getInstance().SetPressedKeyCode(1002);
            // Non-empty input on this code is rejected as an existing sign-on. Only an empty Msg
            // clears the open displays and may run the Dallas handler.
            if (Msg.trim().length() > 0) {
                Rsp = ErrorNo.ERR_ALLREADYSIGNED;
            } else {
                if (PreOrderEntry.IsPreOrderDisplay) {
                    PreOrderEntry.getInstance().ClearPreOrderDisplay();
                }
                if (FileListDisplay.IsWinShown) {
                    FileListDisplay filelist = new FileListDisplay();
                    filelist.ClearFileListWindow();
                }
                // The Dallas handler only runs when the clerk program's SignedByDalles flag is
                // set. Otherwise the displays are cleared and Rsp stays 0.
                if (ClerkKey.getClerkPGM().SignedByDalles) {
                    new DallasKey().ExecuteKey(Msg);
                }
            }
            break;
		case 1004:
            // The NFC handler's result is not assigned, so Rsp stays 0 for this code whatever the
            // handler does.
            new NFCKey().ExecuteKey(Msg);
			break;
		default:
			Rsp = ErrorNo.ERR_WRONGKEY;
		}
        ExecutePostEntry(Rsp);
		return Rsp;
	}

	@Override
	public void ExecutePostEntry(int ErrNo) {
		// Positive ErrNo values are handler errors. Each of the else-if branches below is reached
		// only when ErrNo is 0 or negative, so those ErrorNo constants can only match there if
		// their values are not positive.
		if (ErrNo > 0) {
            // A minimum-stock error only switches to the pull-down table while the pull-down is
            // displayed. The error itself is still shown in both cases.
            if (ErrNo == ErrorNo.ERR_MIN_STOCKCONTROL){
                if (MainActivity.PullDownDisp.IsPullDownDisplay())
                     RegTable.SetNextRegStatus(RegTable.PULLDOWNTBL);
            }
            if (ErrNo == ErrorNo.ERR_CUSTOMER_TRANSFER){
                RegTable.SetNextRegStatus(RegTable.CUSTOMERACCESSTBL);
            }
			MainActivity.ErrorGuide.CreateError(ErrNo);
		} else if (ErrorNo.getInstance().GetError() > 0) {
			// When the handler returned no error but a global error is pending, the pending
			// follow-up table is still applied before that error is shown.
			if (NextTable != 0)
				RegTable.SetNextRegStatus(NextTable);
			MainActivity.ErrorGuide.CreateError(ErrorNo.getInstance().GetError());
        } else if (ErrNo == ErrorNo.ERR_ITEMSEARCH) {
            RegTable.SetNextRegStatus(RegTable.ITEMSEARCHTBL);
        } else if (ErrNo == ErrorNo.ERR_INVOICEAMOUNT) {
            RegTable.SetNextRegStatus(RegTable.INVOICEVALUETBL);
        } else if (ErrNo == ErrorNo.ERR_CUSTOMERSEARCH) {
            RegTable.SetNextRegStatus(RegTable.CUSTSEARCHTBL);
        } else if (ErrNo == ErrorNo.ERR_INVOICEENTRY) {
            RegTable.SetNextRegStatus(RegTable.INVOICEENTRYTBL);
        } else if (ErrNo == ErrorNo.ERR_INVOICECOPY) {
            RegTable.SetNextRegStatus(RegTable.INVOICECOPYTBL);
        } else if (ErrNo == ErrorNo.ERR_FINCHANGE) {
            RegTable.SetNextRegStatus(RegTable.FINALIZE);
        } else if (ErrNo == ErrorNo.ERR_PLUNOTEXTENTRY) {
            RegTable.SetNextRegStatus(RegTable.COUPONENTRYTBL);
		} else if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_AUTO_PAYMENT) {
			// This check comes before the ERR_EXTENDNUMBER test, so an automatic-payment key press
			// wins over that result. The key code is cleared first, so the card finalize runs only
			// once for that press.
			TableDef.getInstance().SetPressedKeyCode(0);
			new FinalizeKey(4).ExecuteCardKey();
			RegTable.SetNextRegStatus(RegTable.FINALIZE);
        } else if (ErrNo == ErrorNo.ERR_EXTENDNUMBER) {
            RegTable.SetNextRegStatus(RegTable.EXTENDBNUMBERTBL);
        } else if (ErrNo != ErrorNo.ERR_CANCEL_SELECT) {
            // For ERR_CANCEL_SELECT, none of this routing runs, so the current status is kept. ESC
            // with the file window open only closes the window, and NextTable is ignored.
            if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_ESC && FileListDisplay.IsWinShown) {
                TableDef.getInstance().SetPressedKeyCode(0);
                // close file window
                FileListDisplay filelist = new FileListDisplay();
                filelist.ClearFileListWindow();
            } else {
                if (FileListDisplay.VoidReasonListDisp) {
                    // The void-reason list stays open while the pressed key is a void or
                    // void-correction key. Any other key closes it.
                    if ((GetPressedKeyCode() != FuncCode.FC_VOID) && (GetPressedKeyCode() != FuncCode.FC_VOIDCOR)) {
                        // closing void reason window
                        FileListDisplay filelist = new FileListDisplay();
                        filelist.ClearFileListWindow();
                    }
                }
                // An open pull-down takes priority over NextTable.
                if (MainActivity.PullDownDisp.IsPullDownDisplay()) {
                    RegTable.SetNextRegStatus(RegTable.PULLDOWNTBL);
                } else if (ErrNo > -1 && NextTable != 0) {
                    // Because every branch above handles ErrNo above 0, ErrNo > -1 here means
                    // ErrNo is exactly 0. Both the singleton's and this table's pressed key codes
                    // are checked for NB or Cancel.
                    boolean IsDisplayCondition = TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_NB
                            || GetPressedKeyCode() == FuncCode.FC_NB || TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_CANCEL || GetPressedKeyCode() == FuncCode.FC_CANCEL;
                    // When NB or Cancel was pressed but the separate-check display is open, this
                    // test fails. Control then goes to the else-if below, which can still apply
                    // NextTable unless a coupon sale or coupon info key was pressed.
                    if (IsDisplayCondition && !SepCheckMain.IsSepCheckDisplayed) {
                        // Automatic sign-off only happens when the clerk setting asks for it and
                        // the clerk signed on by key or NFC. A Dallas sign-on alone keeps the
                        // clerk signed on and follows NextTable.
                        if (CurrentClerk.getInstance().IsSignOffAfterFinalize()
                                && (ClerkKey.getClerkPGM().SignedByKey || ClerkKey.getClerkPGM().SignedByNFC)) {
                            new ClerkKey().DoClerkSignOff(true);
                            RegTable.SetNextRegStatus(RegTable.WAITSIGNON);
                        } else {
                            RegTable.SetNextRegStatus(NextTable);
                        }
                    } else if (TableDef.getInstance().GetPressedKeyCode() != FuncCode.FC_COUPON_SALE && TableDef.getInstance().GetPressedKeyCode() != FuncCode.FC_COUPON_INFO) {
                        // After a coupon sale or coupon info key, NextTable is not applied here,
                        // so the current status is kept.
                        RegTable.SetNextRegStatus(NextTable);
                    }
                }
            }
		}
        // Every result except ERR_NOCLRENTRY clears the ten-key entry, including successful ones.
        if (ErrNo != ErrorNo.ERR_NOCLRENTRY) {
            MainActivity.KeyPad.ClearTenkeyData(false);
        }
        if (ErrNo > 0) {
            // A pending compulsory error is shown after the handler's own error, and only when
            // ErrNo is positive.
            if (ErrorNo.getInstance().GetCompulsoryError() > 0) {
                MainActivity.ErrorGuide.CreateError(ErrorNo.getInstance().GetCompulsoryError());
            }
        }
    }
}
