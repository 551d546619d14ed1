/*
 * Maps three flags of this key onto KeyPGM at positions 1, 2 and 5, each with 1 as the second
 * number.
 */
package de.gartemex.android.cashreg.main.key.pgm;

public class ReOpenKeyPGM  extends KeyPGMDef {


	public boolean IsOnlyFinalize() {

		return KeyPGM.GetBitData(1, 1);
	}

	public boolean IncludeClerkinterrupt() {

		return KeyPGM.GetBitData(2, 1);
	}

	public boolean IsSortByTime() {

		return KeyPGM.GetBitData(5, 1);
	}


	// Setter
	public void SetOnlyFinalize(boolean IsSet) {

    	KeyPGM.ChangeBitData(IsSet, 1, 1);
	}

	public void SetIncludeClerkinterrupt(boolean IsSet) {

    	KeyPGM.ChangeBitData(IsSet, 2, 1);
	}

	/**
	 * Pairs with IsSortByTime on (5, 1); ReceiptKeyPGM uses the same pair for its own sort flag.
	 */
	public void SetSortByTime(boolean IsSet) {

		KeyPGM.ChangeBitData(IsSet, 5, 1);
	}

}
