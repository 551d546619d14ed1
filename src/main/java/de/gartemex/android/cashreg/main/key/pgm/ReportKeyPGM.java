/*
 * Reads this report key's settings from KeyPGM: a report code at (1, 3), two digit checks at
 * positions 4 and 6, and flags at positions 5 and 8.
 */
package de.gartemex.android.cashreg.main.key.pgm;

public class ReportKeyPGM  extends KeyPGMDef {


	public int GetReportCode() {

		return KeyPGM.GetDigitData(1, 3);
	}

	public boolean IsPeriode() {

		return KeyPGM.IsDigitData(4, 1);	// wenn gesetzt
	}

	public boolean IsReportCopy() {

		return KeyPGM.GetBitData(5, 1);
	}

	public boolean IsAllowSingleSelection() {

		return KeyPGM.GetBitData(5, 2);
	}

	public boolean IsZModeReport() {

		return KeyPGM.IsDigitData(6, 1);	// False: X-Report / True : Z-Report
	}

	public boolean DoOpenDrawer() {

		return KeyPGM.GetBitData(8, 1);
	}

	// Setter
	public void SetPeriode(boolean Set) {

		// Passes only position 4, the one IsPeriode checks, to ChangeDigitData.
		KeyPGM.ChangeDigitData(Set, 4);
	}

	public void SetOpenDrawer(boolean IsToOpen) {

		KeyPGM.ChangeBitData(IsToOpen, 8, 1);
	}
}
