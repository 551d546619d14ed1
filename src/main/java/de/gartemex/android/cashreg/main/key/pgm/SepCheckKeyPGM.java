/*
 * Holds two print flags at (1, 2) and (1, 4) in KeyPGM; SetRctPrinting and SetAddOnPrinting write
 * those same pairs.
 */
package de.gartemex.android.cashreg.main.key.pgm;

public class SepCheckKeyPGM extends KeyPGMDef {

	public boolean DoRctPrinting() {

		return KeyPGM.GetBitData(1, 2);
	}


	public boolean DoAddOnRct() {

		return KeyPGM.GetBitData(1, 4);
	}

	// Setter
	public void SetRctPrinting(boolean IsPrint) {

    	KeyPGM.ChangeBitData(IsPrint, 1, 2);
	}

	public void SetAddOnPrinting(boolean IsPrint) {

    	KeyPGM.ChangeBitData(IsPrint, 1, 4);
	}
}
