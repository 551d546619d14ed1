/*
 * Holds two flags at position 1 and a numeric color value at (4, 2) for this key, all stored
 * through KeyPGM.
 */
package de.gartemex.android.cashreg.main.key.pgm;

public class RedPriceKeyPGM extends KeyPGMDef {

	public boolean IsInAdvanced() {

		return KeyPGM.GetBitData(1, 1);
	}

	public boolean IsPrintPriceChange() {

		return KeyPGM.GetBitData(1, 2);
	}


	/**
	 * Same (4, 2) pair as the window color in RecallKeyPGM and RefoundKeyPGM.
	 */
	public int GetWinColor() {

		return KeyPGM.GetDigitData(4, 2);
	}

	// Setter
	public void SetInAdvanced(boolean IsSet) {

		KeyPGM.ChangeBitData(IsSet, 1, 1);
	}

	public void SetPrintPriceChange(boolean IsSet) {

		KeyPGM.ChangeBitData(IsSet, 1, 2);
	}

	public void SetWinColor(int Color) {

		KeyPGM.SetDigitData(4, 2, Color);
	}

}
