/*
 * Holds one flag of this key, read and written at the pair (1, 1) through KeyPGM.
 */
package de.gartemex.android.cashreg.main.key.pgm;

// ---- RCT ON-OFF Taste
public class RctOnOffPGM  extends KeyPGMDef {

	public boolean IsEKaBSPrinting() {

		return KeyPGM.GetBitData(1, 1);
	}

	// Setter
	public void SetEKaBSPrinting(boolean IsSet) {

    	KeyPGM.ChangeBitData(IsSet, 1, 1);
	}
}
