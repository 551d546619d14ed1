/*
 * Reads two flags from KeyPGM at (1, 1) and (2, 1); only the first has a setter here.
 */
package de.gartemex.android.cashreg.main.key.pgm;

public class ReOrgKeyPGM  extends KeyPGMDef {

	public boolean DoRestoreCheckTrackDB() {

		return KeyPGM.GetBitData(1, 1);
	}

	public boolean DoFactoryReset() {

		return KeyPGM.GetBitData(2, 1);
	}


	// Setter
	public void SetRestoreCheckTrackDB(boolean IsSet) {

		KeyPGM.ChangeBitData(IsSet, 1, 1);
	}
}
