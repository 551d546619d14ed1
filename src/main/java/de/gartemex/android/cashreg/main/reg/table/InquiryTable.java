/*
 * Handles redeeming customer-card points at the register. A points inquiry converts the current
 * sale total, or the last item's amount, into points using the card's customer group value, and
 * then either books them at once or proposes them on the tenkey. Execute accepts only the
 * Dallas-key function, and everything else runs through ExecutePostEntry. When the group program
 * skips the tender entry, ExecutePostEntry calls itself again with the pressed key set to OK. The
 * static card, key, Points and Amount carry over from the inquiry call to the later OK call, so
 * the OK branch checks the entry against the Points the inquiry left behind.
 */
package de.gartemex.android.cashreg.main.reg.table;

import android.os.Handler;

import de.gartemex.android.cashreg.customer.CustomerCardPGM;
import de.gartemex.android.cashreg.customer.CustomerElatecCard;
import de.gartemex.android.cashreg.customer.CustomerGroupUpdate;
import de.gartemex.android.cashreg.customer.InquiryCustomerCard;
import de.gartemex.android.cashreg.customer.RemoveCustomerCard;
import de.gartemex.android.cashreg.database.customer.CustomerGroupDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.CustInquiryKey;
import de.gartemex.android.cashreg.main.key.DallasKey;
import de.gartemex.android.cashreg.main.key.pgm.CustGroupPGM;
import de.gartemex.android.cashreg.main.key.pgm.CustInquiryKeyPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.tools.LogCat;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class InquiryTable extends TableDef {
	/**
	 * The card data and the pressed inquiry key read by ExecutePostEntry; both are replaced with
	 * new empty instances right after each booking.
	 */
	public static CustomerElatecCard.CardInfo CustCard = new CustomerElatecCard.CardInfo();
	public static KeyButton InquiryKey = new KeyButton(MainActivity.getMainContext());
	/**
	 * The proposed points and their money value are static because the OK step reads them after
	 * the inquiry step has returned; Points is the upper limit for any entry.
	 */
	private static EBCD Points = new EBCD();
	private static EBCD Amount = new EBCD();

	public InquiryTable() {
		super();
		// Maps two codes to the inquiry key handler and one to the Dallas key handler.
		FuncTable.put(103, new TableDef.KeyTbl(2, CustInquiryKey.class, 0));
		FuncTable.put(67, new TableDef.KeyTbl(2, CustInquiryKey.class, 0));
		FuncTable.put(1002, new TableDef.KeyTbl(2, DallasKey.class, 0));
		}

	@Override
	public int PreExecute() {
		return 0;
	}

	@Override
	public int Execute(int FunctionCode, String Msg, String AddMsg) {
		int Rsp = 0;
		NextTable = 0;
		new KeyButton(MainActivity.getMainContext()).DoKeyClick();
		switch (FunctionCode) {
		case FuncCode.FC_DALLAS:
			TableDef.getInstance().SetPressedKeyCode(0);
			// A Dallas key only flags removal here; the cleared pressed key code keeps
			// ExecutePostEntry out of both the inquiry and OK branches.
			WaitingTable.DallasKeyRemove = true;
			break;
		default:
			Rsp = ErrorNo.ERR_WRONGKEY;
		}

		ExecutePostEntry(Rsp);

		return Rsp;
	}


	@Override
	public void ExecutePostEntry(int ErrNo) {

		// Any error ends the step in the busy state without touching the card, the points or the
		// tenkey.
		if (ErrNo > 0) {
			MainActivity.ErrorGuide.CreateError(ErrNo);
			RegTable.SetNextRegStatus(RegTable.REGBUSY);
			return;
		}

		if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_INQUIRY) {

			CustInquiryKeyPGM KeyPGM = new CustInquiryKeyPGM();
			CustGroupPGM CustPGM = new CustGroupPGM();

			KeyPGM.ReadPGM(InquiryKey.GetFuncPGM());
			LogCat.LogCust("InquiryTable " + KeyPGM.GetMinPoints() + " " + CustCard.PointsValue.GetInt());
			// The inquiry key program can require a minimum balance, checked against the card's
			// points before this sale's new points are added.
			if (KeyPGM.GetMinPoints() > CustCard.PointsValue.GetInt()) {
				MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_CUSTCARD_LESS_POINTS);
				RegTable.SetNextRegStatus(RegTable.REGBUSY);
				return;
			}

			CustomerGroupDB DB = new CustomerGroupDB();
			CustomerGroupDB.CustGroupData GroupData = DB.GetGroupByName(CustCard.PointsGroup.trim());
			// A record number of zero means no group matched the card's trimmed group name.
			if (GroupData.DBRecNo == 0) {
				MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_CUSTGROUP_NOT_EXIST);
				RegTable.SetNextRegStatus(RegTable.REGBUSY);
				return;
			}

			CustPGM.ReadPGM(GroupData.PGM);
			// The balance open for redemption is the card balance plus the points this sale earns,
			// unless the key program ignores new points.
			EBCD AllPoints = new EBCD(CustCard.PointsValue);
			EBCD AddPoints = new EBCD();

			if (!KeyPGM.IsIgnoreNewPoints()) {
				AddPoints.Add(new CustomerGroupUpdate().UpdatePointsValue(GroupData));
				AllPoints.Add(AddPoints);
				}

			// Last-item mode books immediately without operator confirmation and rejects a missing
			// or zero last item.
			if (KeyPGM.UseLastItem()) {

				RegView LastItem = MainActivity.MainDisp.GetLastMainDetail();
				if (LastItem == null) {
					MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_SPLITTNOMAINITEM);
					RegTable.SetNextRegStatus(RegTable.REGBUSY);
					return;
				} else if (LastItem.DetailItem.Amount.IsZero()) {
					MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_WRONGKEY);
					RegTable.SetNextRegStatus(RegTable.REGBUSY);
					return;
				} else if ((LastItem.DetailItem.Amount.GetCompareResult(AllPoints)) > 0) {
					MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_CUSTCARD_LESS_POINTS);
					RegTable.SetNextRegStatus(RegTable.REGBUSY);
					return;

				}

				// points = amount * 100 / group value
				Points.SetEBCD(LastItem.DetailItem.Amount);
				// For a 5.00 item at a group value of 1.00, the formula above gives 500 points.
				Points.ShiftLeft(2);
				Points.SetDpCt(0);
				Points.Div(GroupData.Amount);
				LogCat.LogCust("Calc " + GroupData.Amount.toFormatedAmountString(null) + " " + CustCard.PointsValue.toFormatedString(10) + " " + Points.toFormatedString(10));

				if (Points.GetCompareResult(AllPoints) > 0) {
					MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_CUSTCARD_LESS_POINTS);
					RegTable.SetNextRegStatus(RegTable.REGBUSY);
					return;
					}

				new InquiryCustomerCard().execute(Points, CustCard, InquiryKey);
				CustCard = new CustomerElatecCard.CardInfo();
				InquiryKey = new KeyButton(MainActivity.getMainContext());
				RegTable.SetNextRegStatus(RegTable.REGBUSY);
				MainActivity.KeyPad.ClearTenkeyData(true);

			}
			else {

				// The redemption base is TLAmount plus STAmount; a zero sum leaves nothing to
				// redeem.
				EBCD TLAmount = new EBCD(CurrentReg.GlobalIndex.TLAmount);
				TLAmount.Add(CurrentReg.GlobalIndex.STAmount);
				boolean DisplayValue = true;

				if (TLAmount.IsZero()) {
					MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_WRONGKEY);
					RegTable.SetNextRegStatus(RegTable.REGBUSY);
					return;
				}

				// points = total * 100 / group value
				Points.SetEBCD(TLAmount);
				Points.ShiftLeft(2);
				Points.SetDpCt(0);
				Points.Div(GroupData.Amount);
				LogCat.LogCust("Calc " + GroupData.Amount.toFormatedAmountString(null) + " " + CustCard.PointsValue.toFormatedString(10) + " " + Points.toFormatedString(10));

				// When the group skips the tender amount, the balance must cover all the points
				// and no value is shown, because the step books at once below.
				if (CustPGM.IsNoTenderAmount()){
					if (Points.GetCompareResult(AllPoints) > 0) {
						MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_CUSTCARD_LESS_POINTS);
						RegTable.SetNextRegStatus(RegTable.REGBUSY);
						return;
						}
					DisplayValue = false;
				}

				// Otherwise the proposal is capped at the balance: 3000 points needed with 1200
				// available proposes 1200.
				if (AllPoints.GetCompareResult(Points) < 0) {
					Points.SetEBCD(AllPoints);
				}

				if (KeyPGM.IsPointsAsValue()) {
					// Points are turned back into money: the capped Points times the group value
					// divided by 100. For example, 2000 points at 1.00 gives 20.00.
					Amount.SetEBCD(Points);
					Amount.Mul(GroupData.Amount);
					Amount.ShiftRigth(2);
					MainActivity.KeyPad.SetTenkey(Amount, true);
				    Guidance.getInstance().CreateOwnMessage(Guidance.REC_VALUE_INPUT, MakeFMT.getInstance().CharAmount(new SpecialChar().GetTotalValueString(), Amount, DisplayValue).GetAllString());
					}
				else {
					// Points mode sets this status flag until the OK branch resets it, and the
					// guidance shows the points plus the group value per 100 points.
					RegStatus.getInstance().SetStatus(4194304);
					MainActivity.KeyPad.SetTenkey(Points, true);
					Amount.SetEBCD(Points);
					Amount.Mul(GroupData.Amount);
					Amount.ShiftRigth(2);
					Guidance.getInstance().CreateOwnMessage(Guidance.REC_POINTS_INPUT, MakeFMT.getInstance().PrintCharValue(new SpecialChar().GetTotalPointsString(), Points, DisplayValue).GetAllString()
							+ "\n" + SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_VALUE_100_POINTS) + " " + GroupData.Amount.toFormatedAmountString(new SpecialChar().GetCurrencySign()) );
				}

				MainActivity.KeyPad.ClearTenkeyData(true);
				// The step confirms itself: with the pressed key set to OK, the recursive call
				// runs the OK branch, which falls back to the proposal when the entry is zero.
				if (CustPGM.IsNoTenderAmount()) {
					TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_OK);
					ExecutePostEntry(0);
					return;
					}

			}
			// Clearing the shared code leaves the proposal waiting for the operator, unless this
			// table's own pressed key code is OK.
			TableDef.getInstance().SetPressedKeyCode(0);
		}

		if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_OK || GetPressedKeyCode() == FuncCode.FC_OK) {
			EBCD Entry = new EBCD();
			RegStatus.getInstance().ResetStatus(4194304);
			Guidance.getInstance().ClearGuidanceMSGBox();
			Entry.SetEBCD(MainActivity.KeyPad.GetEntry());
			// an explicit zero entry cancels and removes the card
			if (MainActivity.KeyPad.KeyPadData.KeyCount > 0 && MainActivity.KeyPad.GetEntry().IsZero()) {
				RegTable.SetNextRegStatus(RegTable.REGBUSY);
				// The Handler is bound to the calling thread's Looper, so the card removal runs
				// there 500 ms later while the register is already busy.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						MainActivity.ErrorGuide.ClearError();
						new RemoveCustomerCard().execute();
					}
				}, 500);
				MainActivity.KeyPad.ClearTenkeyData(true);
				return;
			}

			// An empty entry accepts the proposal: Amount in value mode, Points otherwise.
			if (MainActivity.KeyPad.GetEntry().IsZero()) {
				CustInquiryKeyPGM KeyPGM = new CustInquiryKeyPGM();
				KeyPGM.ReadPGM(InquiryKey.GetFuncPGM());
				if (KeyPGM.IsPointsAsValue())
					Entry.SetEBCD(Amount);
				else
					Entry.SetEBCD(Points);

				Entry.SetDpCt(0);
			}

			CustInquiryKeyPGM KeyPGM = new CustInquiryKeyPGM();
			KeyPGM.ReadPGM(InquiryKey.GetFuncPGM());
			// In value mode the entered money becomes points again, so 20.00 at a group value of
			// 1.00 gives 2000 points.
			if (KeyPGM.IsPointsAsValue()) {
				CustomerGroupDB DB = new CustomerGroupDB();
				CustomerGroupDB.CustGroupData GroupData = DB.GetGroupByName(CustCard.PointsGroup.trim());
				Entry.ShiftLeft(2);
				Entry.Div(GroupData.Amount);
				Entry.SetDpCt(0);
			}
			LogCat.LogCust("Entry " + Entry.toFormatedAmountString(null) + " " + Entry.toFormatedString(10));

			// The card program is read before the booking below resets the card.
			CustomerCardPGM CardPGM = new CustomerCardPGM();
			CardPGM.ReadPGM(CustCard.CardIDPGM);
			// An entry above the proposed Points books nothing; the error stays shown and the card
			// is still removed by the delayed branch below.
			if (Entry.GetCompareResult(Points) > 0) {
				MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_ENTRY_GREAT);
			} else {
				new InquiryCustomerCard().execute(Entry, CustCard, InquiryKey);
				CustCard = new CustomerElatecCard.CardInfo();
				InquiryKey = new KeyButton(MainActivity.getMainContext());
			}

			// Only a nonzero booking within the proposal on a prepaid card moves on to the prepaid
			// table; every other outcome removes the card after two seconds.
			if ((CardPGM.IsCustomerPrePaid()) && (!Entry.IsZero()) && (Entry.GetCompareResult(Points) <= 0)) {
				LogCat.LogCust("IsCustomerPrePaid " + CustCard.PrePaidValue.toFormatedAmountString(null));
				RegTable.SetNextRegStatus(RegTable.PREPAIDINQUIRYTBL);
				MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_CUSTCARD_PAIMENT);

			} else {
				RegTable.SetNextRegStatus(RegTable.REGBUSY);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						MainActivity.ErrorGuide.ClearError();
						new RemoveCustomerCard().execute();
					}
				}, 2000);
			}
			MainActivity.KeyPad.ClearTenkeyData(true);
		}

		// Execute zeroes NextTable, so this only switches tables when something else has set it.
		if (NextTable != 0) {
			RegTable.SetNextRegStatus(NextTable);
			}
 	
	}
 
}
