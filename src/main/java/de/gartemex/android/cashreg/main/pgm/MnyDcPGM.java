/*
 * Wraps one EBCD buffer with accessors for a link value at (1, 2) and an entry type at (3, 1),
 * whose values 0 and 1 the constants name.
 */
package de.gartemex.android.cashreg.main.pgm;

import de.gartemex.android.cashreg.library.EBCD;

public class MnyDcPGM {

    /**
     * Static, so every instance shares one buffer and ReadPGM on any instance changes what all of
     * them report.
     */
    private static EBCD DataPGM = new EBCD();
    public final int QuantityEntry = 0;
    public final int AmountEntry = 1;

    public MnyDcPGM() {
    }

    public void ReadPGM(EBCD PGMData) {
        DataPGM.SetEBCD(PGMData);
    }

    public EBCD GetPGMData() {
        return DataPGM;
    }

    public int GetFinRecLink() {
        return DataPGM.GetDigitData(1, 2);
    }

    public int GetTypeOfEntry() {
        return DataPGM.GetDigitData(3, 1);
    }


    public void SetFinRecLink(int RecLink) {
        DataPGM.SetDigitData(1, 2, RecLink);
    }

    public void SetTypeOfEntry(int RecLink) {
        DataPGM.SetDigitData(3, 1, RecLink);
    }
}
