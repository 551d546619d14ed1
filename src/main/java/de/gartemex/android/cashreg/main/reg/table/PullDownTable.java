/*
 * Handles input while a pull-down selection window is open in the register. Execute accepts only
 * the Dallas key event: it signs a clerk on when the message is empty and otherwise reports an
 * already-signed or wrong-key error. Either way it passes the result to ExecutePostEntry. That
 * method picks the next register status from the error code and the pressed-key code kept in
 * TableDef.getInstance(), closes the window when allowed, and refreshes the keypad and optional
 * subtotal. RemoveLastPullDownItems voids trailing details back through the latest main detail
 * before a sign-on when the window cannot simply be cleared.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.FuncKeyTable;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.MainDisplay;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.OKKey;
import de.gartemex.android.cashreg.main.key.PDItemKey;
import de.gartemex.android.cashreg.main.key.PullDownKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;

public class PullDownTable extends TableDef {

	public PullDownTable() {
		FuncTable.put(14,
				new KeyTbl(2, PDItemKey.class, 0));
		FuncTable.put(112,
				new KeyTbl(2, PullDownKey.class, 0));
		FuncTable.put(1112,
				new KeyTbl(2, PullDownKey.class, 0));
		FuncTable.put(100, new KeyTbl(2,
				OKKey.class, 0));
	}

	@Override
	public int PreExecute() {
		return 0;
	}

	@Override
	public int Execute(int FunctionCode, String Msg, String AddMag) {
		int Rsp = 0;

		NextTable = 0;
		new KeyButton(MainActivity.getMainContext()).DoKeyClick();
		// Any other function code gives ERR_WRONGKEY, but ExecutePostEntry still runs so the
		// window and keypad are handled.
		if (FunctionCode != FuncCode.FC_DALLAS) {
			Rsp = ErrorNo.ERR_WRONGKEY;
		} else {
			if (Msg.trim().length() > 0) {
				Rsp = ErrorNo.ERR_ALLREADYSIGNED;
				TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLAS);
			} else {
				// An empty message while the shared code is already FC_DALLAS only resets it to 0,
				// and Rsp stays 0 without a sign-on.
				if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLAS) {
					TableDef.getInstance().SetPressedKeyCode(0);
				} else {
					// Both the shared and this table's own code are set, so the check in
					// ExecutePostEntry matches either one.
					TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLAS);
					SetPressedKeyCode(FuncCode.FC_DALLAS);
					// Signs on directly only when an escape-style clear succeeds (returns 0);
					// otherwise pending pull-down details are force-cleared and voided first.
					if (MainActivity.PullDownDisp.IsClearableESC()) {
						if (MainActivity.PullDownDisp.ClearCurrentPDWindow(FunctionCode) == 0)
							Rsp = new ClerkKey().SignWithDallasKey(Msg);
						else {
							RemoveLastPullDownItems();
							Rsp = new ClerkKey().SignWithDallasKey(Msg);
						}
					} else {
						RemoveLastPullDownItems();
						Rsp = new ClerkKey().SignWithDallasKey(Msg);
					}
				}
			}

		}
		ExecutePostEntry(Rsp);
		return Rsp;
	}

	@Override
	public void ExecutePostEntry(int ErrNo) {

		// Errors that keep the current table are shown; when ErrNo is 0 or negative, the stored
		// error is shown instead.
		if (((ErrNo > 0) || (ErrorNo.getInstance().GetError() != 0))
				&& ErrorNo.getInstance().IsNoTableChangeError()) {
			if (ErrNo <= 0)
				ErrNo = ErrorNo.getInstance().GetError();
			MainActivity.ErrorGuide.CreateError(ErrNo);
		} else {
			// Negative codes return early, skipping the subtotal display and set-menu advance.
			// ERR_FINCHANGE with a clearable window clears with code 100 (the OK key entry above)
			// and restarts registration.
			if (ErrNo < 0) {
				if ((ErrNo == ErrorNo.ERR_FINCHANGE)
						&& (MainActivity.PullDownDisp.IsClearable())) {
					MainActivity.PullDownDisp.ClearCurrentPDWindow(100);
					RegTable.SetNextRegStatus(RegTable.REGSTART);
				}
				MainActivity.KeyPad.ClearTenkeyData(true);
				return;
			}
			// Captured before the shared code is reset below, so the clear calls still get the key
			// that closed the window.
			int LastCode = TableDef.getInstance().GetPressedKeyCode();
			if ((TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLAS)
					|| (this.GetPressedKeyCode() == FuncCode.FC_DALLAS)) {
				TableDef.getInstance().SetPressedKeyCode(0);
				RegTable.SetNextRegStatus(RegTable.WAITSIGNON);
			} else {
				if ((TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_ESC)) {

					TableDef.getInstance().SetPressedKeyCode(0);
					// In REGSTART the window is closed unconditionally. Otherwise it closes only
					// if escape-clearable; if not, ERR_PULLDOWN_MINQTY is shown and stored in
					// ErrNo, which blocks the set-menu step at the end.
					if (RegMode.GetRegStatus() == RegMode.REGSTART) {
						if (MainActivity.PullDownDisp
								.ClearCurrentPDWindow(LastCode) == 0)
							RegTable.SetNextRegStatus(RegTable.REGSTART);
					} else {
						if (MainActivity.PullDownDisp.IsClearableESC()) {
							if (MainActivity.PullDownDisp
									.ClearCurrentPDWindow(LastCode) == 0)
								RegTable.SetNextRegStatus(RegTable.REGBUSY);
						} else {
							ErrNo = ErrorNo.ERR_PULLDOWN_MINQTY;
							MainActivity.ErrorGuide
									.CreateError(ErrorNo.ERR_PULLDOWN_MINQTY);
						}
					}

				} else {
					// Other keys close the window only when it is clearable and the clear returns
					// 0.
					if (MainActivity.PullDownDisp.IsClearable())
						if (MainActivity.PullDownDisp
								.ClearCurrentPDWindow(LastCode) == 0)
							RegTable.SetNextRegStatus(RegTable.REGBUSY);
				}
			}
			if (!ErrorNo.getInstance().IsNoTableChangeError())
				MainActivity.ErrorGuide.CreateError(ErrorNo.getInstance().GetError());
		}
		MainActivity.KeyPad.ClearTenkeyData(false);
		if (GeneralSysPGM.getInstance().DoAutoSubtotal()) {
			// Example: STAmount 10.00 and TLAmount 2.50 give a Total of 12.50, passed as both
			// amounts.
			EBCD Total = new EBCD(CurrentReg.getInstance().GetCurrentIndex().STAmount);
			Total.Add(CurrentReg.getInstance().GetCurrentIndex().TLAmount);
			MainActivity.KeyPad
					.DisplayEntryArea(MakeFMT
							.getInstance()
							.StringSubTotalForKeyPad(
									new SpecialChar().GetSubTotalString(),
									Total, Total));
		}
		if (MainActivity.PullDownDisp.IsClearable()) {
			// The set menu advances only after an error-free entry with a clearable window.
			if (MainActivity.SetDisp.IsSetMenuDisplay && (ErrNo == 0)) {
				MainActivity.SetDisp.ExecuteNextSetMenuEntry();
			}
		}
	}

	/***************************************************************************
	 * CLEAR THE PULL-DOWN WINDOW AND VOID THE LAST REGVIEWS UP TO THE MAIN DETAIL
	 **************************************************************************/
	private void RemoveLastPullDownItems() {
		// The window is cleared unconditionally before voiding, unlike the conditional clears in
		// Execute.
		MainActivity.PullDownDisp.ForceClearPDWindow();
		RegView KeyView;
		EIndexReg Index = CurrentReg.getInstance().GetCurrentIndex();
		CalFileContext.CalContext MyContext = CalFileContext.getInstance().GetCopyOfContext();
		// Set once on a copy, before the loop, so every CalculateIndex call below sees the reverse
		// flag and the shared context is left unreversed.
		MyContext.CalReverse = true;
		while ((KeyView = MainDisplay.GetLastRegView()) != null) {
			FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(
					KeyView.DetailItem.DtlType);
			if (DtlKey != null) {
				FuncKey PostCalcItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
				if (PostCalcItem != null) {
					// Reverse calculation runs before the sign changes below, so it sees the
					// original price, amount and quantity, and the journal memo receives the
					// negated, void-marked copy.
					PostCalcItem.CalculateIndex(KeyView.DetailItem, Index, MyContext);
					KeyView.DetailItem.Status.SetVoidSTS();
					KeyView.DetailItem.Price.ChangeSign();
					KeyView.DetailItem.Amount.ChangeSign();
					KeyView.DetailItem.Quantity.ChangeSign();
					JMemo.getInstance().SaveJMemoData(Index, KeyView.DetailItem);
				}
			}
			// Removed from the display even when no function entry or instance exists; such
			// details are dropped without a journal memo.
			MainDisplay.RemoveLastDetail();
			// The break comes after removal, so the main detail itself is also voided and removed.
			if (DTLTYPE.IsMainDtlType(KeyView.DetailItem.DtlType))
				break;
		}
	}
}
