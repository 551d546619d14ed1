/*
 * Exposes four print-related flags and one number of this key, each mapped to a fixed pair of
 * numbers passed to KeyPGM.
 */
package de.gartemex.android.cashreg.main.key.pgm;

public class RecallKeyPGM extends KeyPGMDef {

	public boolean IsDoCenterPrint() {

		return KeyPGM.GetBitData(1, 2);
	}

	public boolean IsDoDoublePrint() {

		return KeyPGM.GetBitData(2, 2);
	}

	public boolean IsPrintOnRct() {

		return KeyPGM.GetBitData(3, 1);
	}

	public boolean IsDontFollowItem() {

		return KeyPGM.GetBitData(3, 2);
	}

	/**
	 * A numeric read, not a flag: GetDigitData at (4, 2). RedPriceKeyPGM and RefoundKeyPGM read
	 * their window color at the same pair.
	 */
	public int GetWinColor() {

		return KeyPGM.GetDigitData(4, 2);
	}

	// Setter
	public void SetDoCenterPrint(boolean IsAllowed) {

    	KeyPGM.ChangeBitData(IsAllowed,1, 2);
	}

	public void SetDoDoublePrint(boolean IsAllowed) {

    	KeyPGM.ChangeBitData(IsAllowed,2, 2);
	}

	public void SetPrintOnRct(boolean IsAllowed) {

		KeyPGM.ChangeBitData(IsAllowed,3, 1);
	}

	public void SetDontFollowItem(boolean IsAllowed) {

		KeyPGM.ChangeBitData(IsAllowed,3, 2);
	}

	public void SetWinColor(int Color) {

		KeyPGM.SetDigitData(4, 2, Color);
	}
}
