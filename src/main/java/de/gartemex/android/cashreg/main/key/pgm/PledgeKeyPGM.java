/*
 * Holds the pledge key settings. Three lifetime flags share position 2 with bit values 1, 2 and 4,
 * and a window colour sits at positions 4 to 5. Two barcode flags share position 6, followed by a
 * three-digit flag code at positions 7 to 9 and a five-digit item code at positions 10 to 14.
 */
package de.gartemex.android.cashreg.main.key.pgm;

public class PledgeKeyPGM extends KeyPGMDef
    {
    /**
     * The three lifetime flags are separate bits, so nothing here stops more than one of them from
     * being set at once.
     */
    public boolean IsOnlyOneTime()
        {
        return(KeyPGM.GetBitData(2,1));
        }

    public boolean IsUntilFin()
        {
        return(KeyPGM.GetBitData(2,2));
        }

    public boolean IsUntilSignOff()
        {
        return(KeyPGM.GetBitData(2,4));
        }

    public int GetWinColor()
        {
        return(KeyPGM.GetDigitData(4,2));
        }

    public boolean IsPrintBarCode()
        {
        return(KeyPGM.GetBitData(6,1));
        }

    public boolean IsIncludePriceProofDigit()
        {
        return(KeyPGM.GetBitData(6,2));
        }

    public int GetFlagCode()
        {
        return(KeyPGM.GetDigitData(7,3));
        }

    /**
     * Reads five digits from position 10, so item codes above 99999 cannot be held.
     */
    public int GetItemCode()
        {
        return(KeyPGM.GetDigitData(10,5));
        }

    public void SetOnlyOneTime(boolean IsOnlyOneTime)
        {
        KeyPGM.ChangeBitData(IsOnlyOneTime,2,1);
        }

    public void SetUntilFin(boolean IsOnlyOneTime)
        {
        KeyPGM.ChangeBitData(IsOnlyOneTime,2,2);
        }

    /**
     * All three lifetime setters take a parameter named IsOnlyOneTime, but each writes only its
     * own bit at position 2.
     */
    public void SetUntilSignOff(boolean IsOnlyOneTime)
        {
        KeyPGM.ChangeBitData(IsOnlyOneTime,2,4);
        }

    public void SetWinColor(int Color)
        {
        KeyPGM.SetDigitData(4,2,Color);
        }

    public void SetPrintBarCode(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,6,1);
        }

    public void SetIncludePriceProofDigit(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,6,2);
        }

    public void SetFlagCode(int Flag)
        {
        KeyPGM.SetDigitData(7,3,Flag);
        }

    public void SetItemCode(int Flag)
        {
        KeyPGM.SetDigitData(10,5,Flag);
        }
    }
