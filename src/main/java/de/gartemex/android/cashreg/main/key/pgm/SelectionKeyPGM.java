/*
 * Holds a single auto-select flag, read and written through KeyPGM at the pair (1, 2).
 */
package de.gartemex.android.cashreg.main.key.pgm;

// ---- Aktionstaste
public class SelectionKeyPGM  extends KeyPGMDef {

	public boolean DoAutoSelect() {

		return KeyPGM.GetBitData(1, 2);
	}

	// Setter
	public void SetAutoSelect(boolean IsSet) {

    	KeyPGM.ChangeBitData(IsSet, 1, 2);
	}
}
