/*
 * Maps this key's settings onto the inherited KeyPGM: six flags at positions 1, 2 and 4, and one
 * number at position 3. Each getter has a setter further down that passes the same pair of
 * numbers, so reads and writes of one setting meet at the same slot.
 */
package de.gartemex.android.cashreg.main.key.pgm;

public class RCPOKeyPGM extends KeyPGMDef {

	public boolean DoRctPrinting() {

		return KeyPGM.GetBitData(1, 2);
	}

	public boolean DoPrintSignArea() {

		return KeyPGM.GetBitData(1, 4);
	}

	public boolean DoClerkOpenDrawer() {

		return KeyPGM.GetBitData(2, 1);
	}

	public boolean DoOpenDrawer_1() {

		return KeyPGM.GetBitData(2, 2);
	}

	public boolean DoOpenDrawer_2() {

		return KeyPGM.GetBitData(2, 4);
	}

	public int GetCalcValueAs() {

		return KeyPGM.GetDigitData(3, 1);
	}

	public boolean DoNoCashInDrawerCheck() {

		return KeyPGM.GetBitData(4, 2);
	}

	// Setter
	public void SetRctPrinting(boolean IsSet) {

		KeyPGM.ChangeBitData(IsSet, 1, 2);
	}

	public void SetPrintSignArea(boolean IsSet) {

		KeyPGM.ChangeBitData(IsSet, 1, 4);
	}

	public void SetClerkOpenDrawer(boolean IsToOpen) {

		KeyPGM.ChangeBitData(IsToOpen, 2, 1);
	}

	public void SetOpenDrawer_1(boolean IsToOpen) {

		KeyPGM.ChangeBitData(IsToOpen, 2, 2);
	}

	public void SetOpenDrawer_2(boolean IsToOpen) {

		KeyPGM.ChangeBitData(IsToOpen, 2, 4);
	}

	/**
	 * Writes the (3, 1) slot that GetCalcValueAs reads; despite the Get in its name, it only
	 * stores Value.
	 */
	public void SetGetCalcValueAs(int Value) {

		KeyPGM.SetDigitData(3, 1, Value);
	}

	public void SetNoCashInDrawerCheck(boolean IsSet) {

    	KeyPGM.ChangeBitData(IsSet, 4, 2);
	}

}
