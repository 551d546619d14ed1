/*
 * Stores one number at (1, 3) through KeyPGM; the getter and setter share that pair.
 */
package de.gartemex.android.cashreg.main.key.pgm;

public class RoomNoPGM extends KeyPGMDef {

	public int GetKreditKeyID() {

		return KeyPGM.GetDigitData(1, 3);
	}

	// Setter
	public void SetKreditKeyID(int Entry) {

		KeyPGM.SetDigitData(1, 3, Entry);
	}

}
