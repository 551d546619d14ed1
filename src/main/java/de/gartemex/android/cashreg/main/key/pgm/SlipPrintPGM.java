/*
 * Maps this slip print key onto KeyPGM. It reads three numbers, a line feed count, a page line
 * limit and a copy counter, at (1, 2), (3, 2) and (5, 1), plus flags at (6, 2), (6, 4) and (7, 4).
 * Each value has a setter passing the same pair.
 */
package de.gartemex.android.cashreg.main.key.pgm;

public class SlipPrintPGM extends KeyPGMDef {

	public int GetLineFeedCt() {

		return KeyPGM.GetDigitData(1, 2);
	}

	public int GetMaxPageLine() {

		return KeyPGM.GetDigitData(3, 2);
	}

	public int GetRctCopyCounter() {

		return KeyPGM.GetDigitData(5, 1);
	}

	public boolean DoPrintSignArea() {

		return KeyPGM.GetBitData(6, 4);
	}

	public boolean IsCustomerEntry() {

		return KeyPGM.GetBitData(6, 2);
	}

	public boolean IsSearchCustomer() {

		return KeyPGM.GetBitData(7, 4);
	}

	// Setter
	public void SetLineFeedCt(int Counter) {

		KeyPGM.SetDigitData(1, 2, Counter);
	}

	public void SetMaxPageLine(int Counter) {

		KeyPGM.SetDigitData(3, 2, Counter);
	}

	public void SetRctCopyCounter(int Counter) {

		KeyPGM.SetDigitData(5, 1, Counter);
	}

	public void SetCustomerEntry(boolean IsSet) {

		KeyPGM.ChangeBitData(IsSet, 6, 2);
	}

	public void SetPrintSignArea(boolean IsSet) {

		KeyPGM.ChangeBitData(IsSet, 6, 4);
	}

	public void SetSearchCustomer(boolean IsSet) {

		KeyPGM.ChangeBitData(IsSet, 7, 4);
	}
}
