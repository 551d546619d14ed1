/*
 * Holds two flags at position 1, with second numbers 1 and 2, through KeyPGM; each has a setter
 * with the same pair.
 */
package de.gartemex.android.cashreg.main.key.pgm;

public class ShutDownPGM extends KeyPGMDef {

	public boolean IsShutDown() {

        return KeyPGM.GetBitData(1, 1);
    }

	public boolean IsReboot() {

        return KeyPGM.GetBitData(1, 2);
    }
	// Setter
    public void SetShutDown(boolean IsSet) {

    	KeyPGM.ChangeBitData(IsSet, 1, 1);
    }

	public void SetReboot(boolean IsSet) {

    	KeyPGM.ChangeBitData(IsSet, 1, 2);
	}
}
