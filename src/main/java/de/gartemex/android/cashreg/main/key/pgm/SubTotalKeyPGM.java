/*
 * Holds one flag at (1, 1) through KeyPGM; SetPrintSubtotal writes the pair that IsPrintSubtotal
 * reads.
 */
package de.gartemex.android.cashreg.main.key.pgm;

public class SubTotalKeyPGM extends KeyPGMDef {

	public boolean IsPrintSubtotal() {

		return KeyPGM.GetBitData(1, 1);
	}

	// Setter
	public void SetPrintSubtotal(boolean IsToPrint) {

		KeyPGM.ChangeBitData(IsToPrint, 1, 1);
	}
}
