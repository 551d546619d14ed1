/*
 * Maps five flags and one numeric color setting onto KeyPGM pairs, and each getter has a setter
 * with the same pair. DoSelectVoidReason is the one getter that also checks a MainActivity flag
 * before reading the stored value.
 */
package de.gartemex.android.cashreg.main.key.pgm;

import de.gartemex.android.cashreg.main.MainActivity;

public class RefoundKeyPGM extends KeyPGMDef {

	public boolean DoPrintSignArea() {

		return KeyPGM.GetBitData(1, 4);
	}

	public boolean DoSelectVoidReason() {

		// When the MainActivity flag is set, this reports false whatever (3, 1) holds.
		// SetDoSelectVoidReason still writes the slot, so the stored value shows again once the
		// flag is clear.
		if (MainActivity.IsKlaRCashLiteApp) {

			return false;
		}

		return KeyPGM.GetBitData(3, 1);
	}

	public boolean IsRefoundFinalize() {

		return KeyPGM.GetBitData(3, 2);
	}

	public int GetWinColor() {

		return KeyPGM.GetDigitData(4, 2);
	}

	public boolean DoNotPrintOrder() {

		return KeyPGM.GetBitData(6, 1);
	}

	public boolean DontUseAutoCheck() {

		return KeyPGM.GetBitData(6, 2);
	}

	// Setter
	public void SetPrintSignArea(boolean IsSet) {

		KeyPGM.ChangeBitData(IsSet, 1, 4);
	}

	public void SetDoSelectVoidReason(boolean IsInclude) {

    	KeyPGM.ChangeBitData(IsInclude, 3, 1);
	}

	public void SetRefoundFinalize(boolean IsStatus) {

    	KeyPGM.ChangeBitData(IsStatus, 3, 2);
	}

	public void SetWinColor(int Color) {

		KeyPGM.SetDigitData(4, 2, Color);
	}

	public void SetNotPrintOrder(boolean IsSet) {

    	KeyPGM.ChangeBitData(IsSet, 6, 1);
	}

	public void SetDontUseAutoCheck(boolean IsSet) {

		KeyPGM.ChangeBitData(IsSet, 6, 2);
	}
}
