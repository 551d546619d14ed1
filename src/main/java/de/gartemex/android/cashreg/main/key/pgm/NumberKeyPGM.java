/*
 * Holds the entry limits of a number key: maximum entry as two digits at positions 1 to 2, minimum
 * entry at 3 to 4, and an extended-entry flag at position 6.
 */
package de.gartemex.android.cashreg.main.key.pgm;

import de.gartemex.android.cashreg.library.ModelSupport;

public class NumberKeyPGM extends KeyPGMDef
    {
    public int GetMaxEntry()
        {
        return(KeyPGM.GetDigitData(1,2));
        }

    public int GetMinEntry()
        {
        return(KeyPGM.GetDigitData(3,2));
        }

    /**
     * On a model where ModelSupport reports an HD720 display, extended entry is reported as off
     * whatever bit 1 of position 6 holds. SetExtendedEntry still stores the bit.
     */
    public boolean IsExtendedEntry()
        {
        if(ModelSupport.getInstance().IsHD720Display())
            return(false);
        return(KeyPGM.GetBitData(6,1));
        }

    public void SetMaxEntry(int Entry)
        {
        KeyPGM.SetDigitData(1,2,Entry);
        }

    public void SetMinEntry(int Entry)
        {
        KeyPGM.SetDigitData(3,2,Entry);
        }

    public void SetExtendedEntry(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,6,1);
        }
    }
