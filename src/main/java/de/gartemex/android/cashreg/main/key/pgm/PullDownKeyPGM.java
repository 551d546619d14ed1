/*
 * Exposes three on/off settings of this key, each read and written through the inherited KeyPGM
 * object at one fixed pair of numbers.
 */
package de.gartemex.android.cashreg.main.key.pgm;

// ---- Pull-Down-Taste
public class PullDownKeyPGM extends KeyPGMDef {

	public boolean IsPullDownStayDown() {

		return KeyPGM.GetBitData(8, 2);
	}

	public boolean IsItemNoOnKey() {

		return KeyPGM.GetBitData(11, 2);
	}

	public boolean IsItemPriceOnKey() {

		return KeyPGM.GetBitData(11, 4);
	}

	/**
	 * Uses the same pair (8, 2) as IsPullDownStayDown, so the setter writes the slot that getter
	 * reads.
	 */
	public void SetPullDownStayDown(boolean IsStatus) {

    	KeyPGM.ChangeBitData(IsStatus, 8, 2);
	}

	public void SetItemNoOnKey(boolean IsSet) {

    	KeyPGM.ChangeBitData(IsSet, 11, 2);
	}

	public void SetItemPriceOnKey(boolean IsSet) {

    	KeyPGM.ChangeBitData(IsSet, 11, 4);
	}
}
