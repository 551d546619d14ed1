/*
 * Holds which entries are compulsory when this open key is used. The check, eat-in and customer
 * flags share position 1 with bit values 1, 2 and 4. The validation and number flags share
 * position 2 with bit values 1 and 2. Each setter writes the bit its getter reads.
 */
package de.gartemex.android.cashreg.main.key.pgm;

public class OpenKeyPGM extends KeyPGMDef
    {
    public boolean IsOpenCheckCompulsory()
        {
        return(KeyPGM.GetBitData(1,1));
        }

    public boolean IsOpenEatInCompulsory()
        {
        return(KeyPGM.GetBitData(1,2));
        }

    public boolean IsOpenCustomerCompulsory()
        {
        return(KeyPGM.GetBitData(1,4));
        }

    public boolean IsOpenValidationCompulsory()
        {
        return(KeyPGM.GetBitData(2,1));
        }

    public boolean IsOpenNumberCompulsory()
        {
        return(KeyPGM.GetBitData(2,2));
        }

    public void SetOpenCheckCompulsory(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,1,1);
        }

    public void SetOpenEatInCompulsory(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,1,2);
        }

    public void SetOpenCustomerCompulsory(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,1,4);
        }

    public void SetOpenValidationCompulsory(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,2,1);
        }

    public void SetOpenNumberCompulsory(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,2,2);
        }
    }
