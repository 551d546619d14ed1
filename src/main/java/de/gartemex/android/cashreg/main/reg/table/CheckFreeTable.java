package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.database.buffer.LostDetailDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.ErrTableDef;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.FreeCheckKey;

import java.util.List;

/**
 * Asks OK or Cancel (table 603) before a free check is opened with the number that was keyed in.
 * CurTable and CheckNo are static, so they hold over from SaveCurTable to the later key handling.
 */
public class CheckFreeTable extends ErrTableDef {



	public static int CurTable;

	public static EBCD CheckNo = new EBCD();

	public CheckFreeTable() {
		// Cancel and OK keys
		FuncTable.put(1006, new KeyTbl(2, null, 0));
		FuncTable.put(1005, new KeyTbl(2, null, 0));
	}

	@Override
	public void SaveCurTable() {
		// The current table is saved before switching, and every path of ExecutePostEntry returns
		// to it.
		CurTable = RegTable.getInstance().GetCurrentRegTbl();

		/* Ask to OK/Cancel */
		RegTable.SetNextRegStatus(RegTable.CHECKFREETBL);

		/* Move Enter Data to Work variable. */
		CheckNo.SetEBCD(MainActivity.KeyPad.MoveEntry());
	}

	@Override
	public int PreExecute() {
		// Nothing to do....
		return 0;
	}

	@Override
	public int Execute(int FunctionCode, String Msg, String AddMsg) {
		int Rsp = 0;

		KeyButton kb = new KeyButton(MainActivity.getMainContext());
		kb.DoKeyClick();

		switch (FunctionCode) {

		case FuncCode.FC_DALLAS:
			ClerkKey clkkey = new ClerkKey();
			Rsp = clkkey.SignWithDallasKey(Msg);
			if (Rsp == 0) {
				NextTable = RegTable.WAITSIGNON;
			}
			break;
		default:
			Rsp = ErrorNo.ERR_WRONGKEY;
			break;
		}

		ExecutePostEntry(Rsp);

		return Rsp;
	}

	@Override
	public void ExecutePostEntry(int ErrNo) {

		// Only OK (1005) opens the check. The guest index is fetched before its slot is released,
		// details are put back only when some were found, and ErrorNo is cleared just before the
		// window opens.
		if (GetPressedKeyCode() == FuncCode.FC_ERROROK) {

			if (!CheckNo.IsZero()) {

				/* Retrieve Guest Control information from Data File */
				CurrentReg.getInstance().GetGuestIndex(CheckNo);

				/* Release Guest slot of Control information */
				CurrentReg.getInstance().ReleaseIndex(CheckNo);

				/* Retrieve Guest Detail information from Data File */
				List<EDetailReg> lst = new LostDetailDB().GetLostDetails(CheckNo);
				if (lst.size() > 0){
					/* Assign Detail List */
					CurrentReg.getInstance().PutDetailList(CheckNo, lst);
				}
				/* Open Check */
				ErrorNo.getInstance().ClearError();
				FreeCheckKey openfree = new FreeCheckKey();
				openfree.CreateCheckWindow();

			} else {

				/* Retrieve Guest Control information from Data File */
				CurrentReg.getInstance().GetGuestIndex(CheckNo);

				/* Release Guest slot of Control information */
				CurrentReg.getInstance().ReleaseIndex(CheckNo);

				/* Retrieve Guest Detail information from Data File */
				List<EDetailReg> lst = new LostDetailDB().GetLostDetails(CheckNo);
				if (lst.size() > 0){
					/* Assign Detail List */
					CurrentReg.getInstance().PutDetailList(CheckNo, lst);
				}

				/* Open Check */
				ErrorNo.getInstance().ClearError();
				FreeCheckKey openfree = new FreeCheckKey();
				openfree.CreateCheckWindow();
			}

			// StoreJMemInfo runs after the window is created, for either CheckNo case.
			FreeCheckKey keyfree = new FreeCheckKey();
			keyfree.StoreJMemInfo(CheckNo);

			RegTable.SetNextRegStatus(CurTable);
		}

		RegTable.SetNextRegStatus(CurTable);
	}
}
