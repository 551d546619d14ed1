/*
 * Maps four flags of this key onto KeyPGM at positions 1, 2 and 3. As in RefoundKeyPGM,
 * DoSelectVoidReason also consults a MainActivity flag.
 */
package de.gartemex.android.cashreg.main.key.pgm;

import de.gartemex.android.cashreg.main.MainActivity;

public class VoidKeyPGM  extends KeyPGMDef {

	public boolean IsIncludeErrorCorrect() {

		return KeyPGM.GetBitData(1, 1);
	}

	public boolean IsIncludeVoidCorrect() {

		return KeyPGM.GetBitData(1, 2);
	}

	public boolean DontPrintVoidReceipt() {

		return KeyPGM.GetBitData(2, 1);
	}

	public boolean DoSelectVoidReason() {

		// Returns false while the MainActivity flag is set, ignoring (3, 1).
		if (MainActivity.IsKlaRCashLiteApp) {

			return false;
		}

		return KeyPGM.GetBitData(3, 1);
	}

	// Setter
	public void SetIncludeErrorCorrect(boolean IsInclude) {

    	KeyPGM.ChangeBitData(IsInclude, 1, 1);
	}

	public void SetIncludeVoidCorrect(boolean IsInclude) {

    	KeyPGM.ChangeBitData(IsInclude, 1, 2);
	}

	/**
	 * Writes (2, 1), the slot DontPrintVoidReceipt reads, so passing true makes
	 * DontPrintVoidReceipt return true.
	 */
	public void SetPrintVoidReceipt(boolean IsInclude) {

    	KeyPGM.ChangeBitData(IsInclude, 2, 1);
	}

	public void SetDoSelectVoidReason(boolean IsInclude) {

    	KeyPGM.ChangeBitData(IsInclude, 3, 1);
	}


}
