/*
 * Collects a customer for an invoice printout and then prints it through ReceiptKey, using
 * settings that the SetInvoiceEnviroment overloads store in static fields beforehand. PreExecute
 * shows either a customer list or a customer data form, and Execute accepts only a Dallas key.
 * ExecutePostEntry prints without a customer name on ESC, or with the stored name on OK or
 * customer transfer, and then returns to the start state. A Dallas key sign-on instead sends the
 * register to the sign-on wait state without printing.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.CustEntryDisplay;
import de.gartemex.android.cashreg.main.gui.FileListDisplay;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.ReceiptCopyKey;
import de.gartemex.android.cashreg.main.key.ReceiptKey;

public class InvoiceCopyTable extends TableDef {
	/**
	 * These static settings are shared by the setters and ExecutePostEntry and keep their values
	 * across invoices until they are set again.
	 */
	private static boolean DoAddOnRct = false;
	private static String CustName = new String();
	private static boolean IsReceiptCopy = false;
	private static int ReceiptCopyCt = 0;
	private static int CheckID = 0;

	public static void SetInvoiceEnviroment(EBCD CheckNo, boolean IsAddOnRct, boolean IsCopy, int CopyCt, int ChkID){
		CurrentReg.LastCheckNo.SetEBCD(CheckNo);
		DoAddOnRct = IsAddOnRct;
		IsReceiptCopy = IsCopy;
		ReceiptCopyCt = CopyCt;
		CheckID = ChkID;
		}

	/**
	 * Fixes the copy count at one and leaves CheckID and the customer name as the last call set
	 * them.
	 */
	public static void SetInvoiceEnviroment(EBCD CheckNo, boolean IsAddOnRct, boolean IsCopy){
		CurrentReg.LastCheckNo.SetEBCD(CheckNo);
		DoAddOnRct = IsAddOnRct;
		IsReceiptCopy = IsCopy;
		ReceiptCopyCt = 1;
		}

	public static void SetInvoiceEnviroment(String CustomerName){
		CustName = CustomerName;
	}

	public InvoiceCopyTable() {
		super();
		FuncTable.put(1006, new TableDef.KeyTbl(2, null, 0));
		FuncTable.put(1005, new TableDef.KeyTbl(2, null, 0));
		FuncTable.put(1176, new TableDef.KeyTbl(2, null, 0));
	}

	@Override
	public int PreExecute() {
		if (ReceiptCopyKey.IsSearchCustomer)
			new FileListDisplay().CreateCustomerListDisp(true, false, null);
		else
			CustEntryDisplay.getInstance().CreateCustomerEntry(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DATA));

		return 0;
	}

	@Override
	public int Execute(int FunctionCode, String Msg, String AddMsg) {

		int Rsp = 0;
		new KeyButton(MainActivity.getMainContext()).DoKeyClick();

		if (FunctionCode == FuncCode.FC_DALLAS) {
			// A non-empty key message counts as already signed on and marks the Dallas key as
			// pressed, so a following empty message falls into the empty branch and is ignored.
			if (Msg.trim().length() > 0) {
				Rsp = ErrorNo.ERR_ALLREADYSIGNED;
				TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLAS);
			}
			else if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLAS)
				;
			else {
				// FC_DALLASKEY makes ExecutePostEntry clear the form and wait for sign-on instead
				// of printing.
				TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLASKEY);
				Rsp = new ClerkKey().SignWithDallasKey(Msg);
			}
		} else
			Rsp = ErrorNo.ERR_WRONGKEY;

		ExecutePostEntry(Rsp);

		return Rsp;
	}


	@Override
	public void ExecutePostEntry(int ErrNo) {
		MainActivity.KeyPad.ClearTenkeyData(true);


		if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLASKEY) {
			CustEntryDisplay.getInstance().ClearCustDisplay();
			RegTable.SetNextRegStatus(RegTable.WAITSIGNON);
			}

		else if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_ESC) {
			CustEntryDisplay.getInstance().ClearCustDisplay();
			// ESC still prints the invoice, only with an empty customer name.
			ErrNo = new ReceiptKey().ExecuteInvoiceRct(DoAddOnRct, "", IsReceiptCopy, ReceiptCopyCt, CheckID, ReceiptCopyKey.IsA4Print);
			if (ErrNo > 0) {
				MainActivity.ErrorGuide.CreateError(ErrNo);
			}
			RegTable.SetNextRegStatus(RegTable.REGSTART);
		}

		else if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_OK ||
				TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_CUSTTRANSFER) {
			CustEntryDisplay.getInstance().ClearCustDisplay();
			ErrNo = new ReceiptKey().ExecuteInvoiceRct(DoAddOnRct, CustName, IsReceiptCopy, ReceiptCopyCt, CheckID, ReceiptCopyKey.IsA4Print);
			if (ErrNo > 0) {
				MainActivity.ErrorGuide.CreateError(ErrNo);
			}
			RegTable.SetNextRegStatus(RegTable.REGSTART);
			}

		// Both this table's code and the shared pressed key code are cleared so no branch runs
		// again on the next call.
		SetPressedKeyCode(0);
		TableDef.getInstance().SetPressedKeyCode(0);

		}
	}
