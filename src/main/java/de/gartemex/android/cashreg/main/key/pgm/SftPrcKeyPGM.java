/*
 * Maps this key's settings onto KeyPGM: a level and a color as numbers, and flags at positions 3,
 * 4, 8 and 9. The two flags at position 8 also define a derived one-time mode, which has no slot
 * of its own. That mode is true exactly when both position-8 flags are off, and its setter works
 * by clearing them.
 */
package de.gartemex.android.cashreg.main.key.pgm;

// Shift_Price_S
public class SftPrcKeyPGM extends KeyPGMDef {

	public int GetSftLevel() {

		return KeyPGM.GetDigitData(1, 2);
	}

	public boolean IsOnlyPriceSftItems() {

		return KeyPGM.GetBitData(3, 1);
	}

	/**
	 * For example, (8, 1) false and (8, 2) false give true; if either one is set, the result is
	 * false.
	 */
	public boolean IsPriceSftOneTime() {

		return (!IsPriceSftStatus() && !IsPriceSftFinalize());
	}

	public boolean PrintNameOnOrder() {

		return KeyPGM.GetBitData(4, 1);
	}

	public boolean PrintNameOnRct() {

		return KeyPGM.GetBitData(4, 2);
	}

	public boolean GetNameFromSpecChar() {

		return KeyPGM.GetBitData(4, 4);
	}

	public int GetChangeColor() {

		return KeyPGM.GetDigitData(6, 2);
	}

	public boolean IsPriceSftStatus() {

		return KeyPGM.GetBitData(8, 1);
	}

	public boolean IsPriceSftFinalize() {

		return KeyPGM.GetBitData(8, 2);
	}

	public boolean IsSubsqenceCalculation() {

		return KeyPGM.GetBitData(9, 1);
	}

	// Setter
	public void SetSftLevel(int Level) {

		KeyPGM.SetDigitData(1, 2, Level);
	}

	public void SetOnlyPriceSftItems(boolean OnlySftItems) {

		KeyPGM.ChangeBitData(OnlySftItems, 3, 1);
	}

	public void SetPriceSftOneTime(boolean IsStatus) {

		// Passing false changes nothing, so leaving the one-time mode needs a call to
		// SetPriceSftStatus or SetPriceSftFinalize.
		if (IsStatus == true) {

			SetPriceSftStatus(false);
			SetPriceSftFinalize(false);
		}
	}

	public void SetPrintNameOnOrder(boolean OnlySftItems) {

		KeyPGM.ChangeBitData(OnlySftItems, 4, 1);
	}

	public void SetPrintNameOnRct(boolean OnlySftItems) {

		KeyPGM.ChangeBitData(OnlySftItems, 4, 2);
	}

	public void SetGetNameFromSpecChar(boolean OnlySftItems) {

		KeyPGM.ChangeBitData(OnlySftItems, 4, 4);
	}

	public void SetChangeColor(int Color) {

		KeyPGM.SetDigitData(6, 2, Color);
	}

	public void SetPriceSftStatus(boolean IsStatus) {

    	KeyPGM.ChangeBitData(IsStatus, 8, 1);
	}

	public void SetPriceSftFinalize(boolean IsStatus) {

    	KeyPGM.ChangeBitData(IsStatus, 8, 2);
	}

	public void SetSubsqenceCalculation(boolean IsStatus) {

		KeyPGM.ChangeBitData(IsStatus, 9, 1);
	}
}
