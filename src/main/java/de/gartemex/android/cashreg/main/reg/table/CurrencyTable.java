/*
 * Register table for the currency stage. It maps department, selection, currency and function key
 * codes to their handlers, turns scanner input into stock entries and Dallas-key events into stock
 * and key handling. After a successful step that sets NextTable, it either signs the clerk off and
 * waits for sign-on or returns to REGSTART.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.CurrencyKey;
import de.gartemex.android.cashreg.main.key.DallasKey;
import de.gartemex.android.cashreg.main.key.DepartmentKey;
import de.gartemex.android.cashreg.main.key.FunctionKey;
import de.gartemex.android.cashreg.main.key.SelectionKey;
import de.gartemex.android.cashreg.main.key.StockEntryKey;

public class CurrencyTable  extends TableDef {
	public CurrencyTable()
	{
		FuncTable.put(11,		new KeyTbl(2, DepartmentKey.class,	0));
		FuncTable.put(140, 		new KeyTbl(2, SelectionKey.class, 		0));


		FuncTable.put(1,		new KeyTbl(2, CurrencyKey.class,	0));
		FuncTable.put(103,		new KeyTbl(2, CurrencyKey.class,	0));

		// Codes 130 to 146, except 140 (which goes to SelectionKey), all map to FunctionKey.
		FuncTable.put(130,		new KeyTbl(2, FunctionKey.class,	0));
		FuncTable.put(131,		new KeyTbl(2, FunctionKey.class, 		0));
		FuncTable.put(132,		new KeyTbl(2, FunctionKey.class, 		0));
		FuncTable.put(133,		new KeyTbl(2, FunctionKey.class, 		0));
		FuncTable.put(134,		new KeyTbl(2, FunctionKey.class, 		0));
		FuncTable.put(135,		new KeyTbl(2, FunctionKey.class, 		0));
		FuncTable.put(136,		new KeyTbl(2, FunctionKey.class, 		0));
		FuncTable.put(137,		new KeyTbl(2, FunctionKey.class, 		0));
		FuncTable.put(138,		new KeyTbl(2, FunctionKey.class, 		0));
		FuncTable.put(139,		new KeyTbl(2, FunctionKey.class, 		0));
		FuncTable.put(141,		new KeyTbl(2, FunctionKey.class, 		0));
		FuncTable.put(142,		new KeyTbl(2, FunctionKey.class, 		0));
		FuncTable.put(143,		new KeyTbl(2, FunctionKey.class, 		0));
		FuncTable.put(144,		new KeyTbl(2, FunctionKey.class, 		0));
		FuncTable.put(145,		new KeyTbl(2, FunctionKey.class, 		0));
		FuncTable.put(146,		new KeyTbl(2, FunctionKey.class, 		0));

		FuncTable.put(49,		new KeyTbl(2, CurrencyKey.class,		0));
	}


	public int PreExecute()
	{
		return 0;
	}

	public int Execute(int FunctionCode,String Msg,String AddMag) {
		int Rsp = 0;

		new KeyButton(MainActivity.getMainContext()).DoKeyClick();
		switch (FunctionCode) {

			case FuncCode.FC_SCANNER:
				// The pressed key code is recorded before StockEntryKey handles the scanned text.
				SetPressedKeyCode(FuncCode.FC_SCANNER);
				Rsp = new StockEntryKey().ExecuteKey(Msg);
				break;

			case FuncCode.FC_DALLAS:
				// The StockEntryKey result decides the outcome; DallasKey runs afterwards and its
				// return value is discarded.
				Rsp = new StockEntryKey().ExecuteKeyFromDallas();

				new DallasKey().ExecuteKey(Msg);

				break;

			default:
				Rsp = ErrorNo.ERR_WRONGKEY;
		}

		ExecutePostEntry(Rsp);

		return Rsp;
	}

	/**
	 * Positive results only show the error; zero or negative results change status only when
	 * NextTable was set.
	 */
	public  void ExecutePostEntry(int ErrNo)	{

		MainActivity.KeyPad.ClearTenkeyData(false);

		if (ErrNo > 0) {
			MainActivity.ErrorGuide.CreateError(ErrNo);
		} else {
			if (NextTable != 0) {
				// Signs off when the clerk is set to sign off after finalize and signed on by key
				// or NFC, or when a Dallas key removal was recorded, which CustCardWaitTable can
				// flag. The flag is cleared so a later step does not sign off again.
				if (((CurrentClerk.getInstance().IsSignOffAfterFinalize()) && (ClerkKey.getClerkPGM().SignedByKey || ClerkKey.getClerkPGM().SignedByNFC)) || (WaitingTable.DallasKeyRemove)) {
					new ClerkKey().DoClerkSignOff(true);
					RegTable.SetNextRegStatus(RegTable.WAITSIGNON);
					WaitingTable.DallasKeyRemove = false;
				} else {
					RegTable.SetNextRegStatus(RegTable.REGSTART);
				}
			}
		}
	}
}
