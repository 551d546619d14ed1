/*
 * Holds two flags of the price change key, each at bit value 1: permanent change at position 1 and
 * use as program key at position 2.
 */
package de.gartemex.android.cashreg.main.key.pgm;

public class PriceChangeKeyPGM extends KeyPGMDef
    {
    public boolean IsPermanentChange()
        {
        return(KeyPGM.GetBitData(1,1));
        }

    public boolean IsPGMKey()
        {
        return(KeyPGM.GetBitData(2,1));
        }

    public void SetPermanentChange(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,1,1);
        }

    public void SetAsPGMKey(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,2,1);
        }
    }
