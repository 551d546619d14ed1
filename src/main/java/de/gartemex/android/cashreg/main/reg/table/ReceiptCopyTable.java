/*
 * Handles input while a receipt or file list is shown. The constructor maps function codes to key
 * classes, two of them with no class. PreExecute stores the previous register table in CurTable
 * for ExecutePostEntry to return to. Execute accepts only the Dallas key, signing on with an empty
 * message. ExecutePostEntry sends certain error codes to dedicated tables and shows other positive
 * errors. Otherwise it acts on the pressed-key code: it restores the last selected file, returns
 * to CurTable, or waits for sign-on.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.datamanagment.Restore;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.FileListDisplay;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.FinalizeKey;
import de.gartemex.android.cashreg.main.key.OKKey;
import de.gartemex.android.cashreg.main.key.OrderChangeKey;
import de.gartemex.android.cashreg.main.key.ReOpenKey;
import de.gartemex.android.cashreg.main.key.ReceiptCopyKey;
import de.gartemex.android.cashreg.main.key.pgm.ReOpenKeyPGM;

public class ReceiptCopyTable extends TableDef {

	public ReceiptCopyTable() {
		FuncTable.put(1006, new KeyTbl(2,
				null, 0));
		FuncTable.put(1005, new KeyTbl(2, null,
				0)); // Restore
		FuncTable.put(1010, new KeyTbl(2,
				ReceiptCopyKey.class, 0));
		FuncTable.put(1015, new KeyTbl(2,
				ReOpenKey.class, 0));
		FuncTable.put(100, new KeyTbl(2,
				OKKey.class, 0));
		FuncTable.put(1016, new KeyTbl(2,
				OrderChangeKey.class, 0));
		
	}

	/**
	 * Static and set only by PreExecute, so ExecutePostEntry depends on PreExecute having run for
	 * this table.
	 */
	public static int CurTable;

	@Override
	public int PreExecute() {
		CurTable = RegTable.getInstance().GetLastRegTbl();		
		return 0;		
	}

	@Override
	public int Execute(int FunctionCode, String Msg, String AddMsg) {
		int Rsp = 0;

		new KeyButton(MainActivity.getMainContext()).DoKeyClick();
		if (FunctionCode != FuncCode.FC_DALLAS) {
			Rsp = ErrorNo.ERR_WRONGKEY;
		} else {
			if (Msg.trim().length() > 0) {
				Rsp = ErrorNo.ERR_ALLREADYSIGNED;
				TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLAS);
			} else { // EMPTY MSG
				// Marks FC_DALLASKEY rather than FC_DALLAS, which ExecutePostEntry routes to
				// WAITSIGNON. If the shared code is already FC_DALLAS, nothing happens and Rsp
				// stays 0.
				if (TableDef.getInstance().GetPressedKeyCode() != FuncCode.FC_DALLAS) {
					TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLASKEY);
					Rsp = new ClerkKey().SignWithDallasKey(Msg);
				}
			}
		}
		ExecutePostEntry(Rsp);
		return Rsp;
	}

	@Override
	public void ExecutePostEntry(int ErrNo) {
		MainActivity.KeyPad.ClearTenkeyData(false);
		// These four codes switch tables and return before the file list window is cleared.
		if (ErrNo == ErrorNo.ERR_INVOICEAMOUNT) {
			RegTable.SetNextRegStatus(RegTable.INVOICEVALUETBL);
			return;
		}
		if (ErrNo == ErrorNo.ERR_INVOICEENTRY) {
			RegTable.SetNextRegStatus(RegTable.INVOICEENTRYTBL);
			return;
		}
		if (ErrNo == ErrorNo.ERR_INVOICECOPY) {
			RegTable.SetNextRegStatus(RegTable.INVOICECOPYTBL);
			return;
		}
		if (ErrNo == ErrorNo.ERR_CUSTOMERSEARCH) {
			RegTable.SetNextRegStatus(RegTable.CUSTSEARCHTBL);
			return;
		}		
		// Execution continues after this, so the key-code branches below can still set a different
		// status.
		if (ErrNo > 0) {
			MainActivity.FileListDisp.ClearFileListWindow();
			MainActivity.ErrorGuide.CreateError(ErrNo);
			RegTable.SetNextRegStatus(CurTable);
		}
		// FinalizeKey.FinType is set only when the reopen key program allows finalize only.
		if (ErrNo == ErrorNo.ERR_FINCHANGE) {
			MainActivity.FileListDisp.ClearFileListWindow();
			ReOpenKeyPGM KeyPGM = new ReOpenKeyPGM();
			KeyPGM.ReadPGM(ReOpenKey.KeyPGM);
			if (KeyPGM.IsOnlyFinalize()) {
				FinalizeKey.FinType = 3;
				RegTable.SetNextRegStatus(RegTable.REOPENFINTBL);
			} else
				RegTable.SetNextRegStatus(RegTable.REGBUSY);
			return;
		} else {
			// Reads this table's own pressed-key code; the checks below read the shared instance
			// instead.
			if (GetPressedKeyCode() == FuncCode.FC_ERROROK) {
				new Restore().StartRestore(FileListDisplay.LastSelection, false);
				RegTable.SetNextRegStatus(RegTable.REGSTART);
			} else {	
			if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_ESC) {
				TableDef.getInstance().SetPressedKeyCode(0);
				MainActivity.FileListDisp.ClearFileListWindow();
				RegTable.SetNextRegStatus(CurTable);
			} else {
			if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_ORDER_SELECT) {
				MainActivity.FileListDisp.ClearFileListWindow();
				RegTable.SetNextRegStatus(CurTable);
			} else {
				if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLASKEY) {
					MainActivity.FileListDisp.ClearFileListWindow();
					RegTable.SetNextRegStatus(RegTable.WAITSIGNON);
				} else {
					// With a nonzero ErrNo, only ERR_RCTCOPYDISPLAY changes the status here; other
					// codes keep whatever status was set above.
					if (ErrNo == 0)
						RegTable.SetNextRegStatus(CurTable);
					else {
						if(ErrNo == ErrorNo.ERR_RCTCOPYDISPLAY){
							RegTable.SetNextRegStatus(RegTable.JOURNALVIEWTBL);
							new JournalViewTable().SetCurTable();
						}
					}
				}
			}
		
		}}}
	}
}
