/*
 * Keeps a line feed count and a maximum count as numbers in KeyPGM.
 */
package de.gartemex.android.cashreg.main.key.pgm;

public class ValidationPGM extends KeyPGMDef {

	public int GetLineFeedCt() {

		return KeyPGM.GetDigitData(1, 2);
	}


	public int GetMaxValidCt() {

		// A stored 0 is read as 1, so the result is never 0: 0 gives 1, and 3 gives 3.
		int Count = KeyPGM.GetDigitData(3, 1);

		if (Count == 0) {	// immer mindestens 1 Einlage drucken

			Count++;
		}

		return Count;
	}

	// Setter
	public void SetLineFeedCt(int Counter) {

		KeyPGM.SetDigitData(1, 2, Counter);
	}

	public void SettMaxValidCt(int Counter) {

		KeyPGM.SetDigitData(3, 1, Counter);
	}
}
