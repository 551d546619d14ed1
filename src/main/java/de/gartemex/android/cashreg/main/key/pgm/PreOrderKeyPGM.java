/*
 * Holds the pre-order key options: three print and filter flags at position 1 with bit values 1, 2
 * and 4, a three-digit EAN flag code at positions 3 to 5, and a one-digit receipt copy count at
 * position 10.
 */
package de.gartemex.android.cashreg.main.key.pgm;

public class PreOrderKeyPGM extends KeyPGMDef
    {
    public boolean IsOrderPrint()
        {
        return(KeyPGM.GetBitData(1,1));
        }

    public boolean IsDailyOrderPrint()
        {
        return(KeyPGM.GetBitData(1,2));
        }

    public boolean IsOnlyNewPreOrder()
        {
        return(KeyPGM.GetBitData(1,4));
        }

    public int GetEANFlagCode()
        {
        return(KeyPGM.GetDigitData(3,3));
        }

    /**
     * Uses the same position 10, width 1 field that OrderEntryKeyPGM uses for its receipt copy
     * count.
     */
    public int GetRctCopy()
        {
        return(KeyPGM.GetDigitData(10,1));
        }

    public void SetOrderPrint(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,1,1);
        }

    public void SetDailyOrderPrint(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,1,2);
        }

    public void SetOnlyNewPreOrder(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,1,4);
        }

    public void SetEANFlagCode(int EANFlag)
        {
        KeyPGM.SetDigitData(3,3,EANFlag);
        }

    public void SetRctCopy(int Value)
        {
        KeyPGM.SetDigitData(10,1,Value);
        }
    }
