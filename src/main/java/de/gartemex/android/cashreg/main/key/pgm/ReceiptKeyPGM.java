/*
 * Maps this key's settings onto KeyPGM as seven flags and one counter, each at a fixed pair of
 * numbers. Every getter has a setter passing the same pair, so reads and writes of one setting
 * meet at the same slot.
 */
package de.gartemex.android.cashreg.main.key.pgm;

public class ReceiptKeyPGM extends KeyPGMDef {

	public boolean DoPrintSignArea() {

		return KeyPGM.GetBitData(1, 2);
	}

	public boolean DoAddOnRct() {

		return KeyPGM.GetBitData(1, 4);
	}

	public int GetRctCopyCounter() {

		return KeyPGM.GetDigitData(2, 1);
	}

	public boolean IsRctDisplay() {

		return KeyPGM.GetBitData(3, 1);
	}

	public boolean IsCustDataEntry() {

		return KeyPGM.GetBitData(4, 1);
	}

	public boolean IsSortByTime() {

		return KeyPGM.GetBitData(5, 1);
	}

	public boolean IsSearchCustomer() {

		return KeyPGM.GetBitData(7, 4);
	}

	public boolean IsA4Print() {

		return KeyPGM.GetBitData(10, 1);
	}

	// Setter
	public void SetPrintSignArea(boolean IsSet) {

		KeyPGM.ChangeBitData(IsSet, 1, 2);
	}

	/**
	 * Writes (1, 4), the pair DoAddOnRct reads; the names differ but the slot is shared.
	 */
	public void SetAddOnPrinting(boolean IsPrint) {

    	KeyPGM.ChangeBitData(IsPrint, 1, 4);
	}

	/**
	 * Stores Counter in the numeric slot at (2, 1) that GetRctCopyCounter returns.
	 */
	public void SetRctCopyCounter(int Counter) {

		KeyPGM.SetDigitData(2, 1, Counter);
	}

	public void SetRctDisplay(boolean IsSet) {

		KeyPGM.ChangeBitData(IsSet, 3, 1);
	}

	public void SetCustDataEntry(boolean IsSet) {

		KeyPGM.ChangeBitData(IsSet, 4, 1);
	}

	public void SetSortByTime(boolean IsSet) {

		KeyPGM.ChangeBitData(IsSet, 5, 1);
	}

	public void SetSearchCustomer(boolean IsSet) {

		KeyPGM.ChangeBitData(IsSet, 7, 4);
	}

	public void SetA4Print(boolean IsSet) {

		KeyPGM.ChangeBitData(IsSet, 10, 1);
	}
}
