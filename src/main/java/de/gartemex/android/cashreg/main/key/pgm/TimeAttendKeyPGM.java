/*
 * Stores one receipt print flag at (1, 1) through KeyPGM, and the getter and setter share that
 * pair.
 */
package de.gartemex.android.cashreg.main.key.pgm;

public class TimeAttendKeyPGM extends KeyPGMDef {

	public boolean IsPrintRct() {

		return KeyPGM.GetBitData(1, 1);
	}

	public void SetPrintRct(boolean IsSet) {

		KeyPGM.ChangeBitData(IsSet, 1, 1);
	}
}
