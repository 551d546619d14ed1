/*
 * Reads and writes customer-card settings in the inherited KeyPGM program data: a card ID accessed
 * with GetDigitData and SetDigitData at (1, 4), and yes/no options stored as bit values 1, 2, 4
 * and 8 within digits 6 to 9. Each getter and its setter use the same digit and bit, so a value
 * set here reads back through the matching getter.
 */
package de.gartemex.android.cashreg.customer;

import de.gartemex.android.cashreg.main.key.pgm.KeyPGMDef;

public class CustomerCardPGM extends KeyPGMDef
{
    public int GetCustCardID()
    {
        return KeyPGM.GetDigitData(1,4);
    }

    public boolean IsCustomerAccount()
    {
        return KeyPGM.GetBitData(6,1);
    }

    public boolean IsCustomerDiscount()
    {
        return KeyPGM.GetBitData(6,2);
    }

    public boolean IsCustomerPoints()
    {
        return KeyPGM.GetBitData(6,4);
    }

    public boolean IsCustomerPrcSft()
    {
        return KeyPGM.GetBitData(7,1);
    }

    public boolean IsCustomerPrePaid()
    {
        return KeyPGM.GetBitData(7,2);
    }

    public boolean IsCustomerBonusCard()
    {
        return KeyPGM.GetBitData(7,4);
    }

    /**
     * This flag has a getter but no bit setter; in this class it changes only through
     * ResetOldCheckNoAssignment.
     */
    public boolean IsOldCheckNoAssignment()
    {
        return KeyPGM.GetBitData(7,8);
    }

    public boolean IsCustNameOnCard()
    {
        return KeyPGM.GetBitData(8,1);
    }

    public boolean IsCustNumberOnCard()
    {
        return KeyPGM.GetBitData(8,2);
    }

    public boolean IsCheckNoAssignment()
    {
        return KeyPGM.GetBitData(8,4);
    }

    public boolean IsCustCardDecrypted()
    {
        return KeyPGM.GetBitData(9,1);
    }

    public void SetCustCardID(int CardID)
    {
        KeyPGM.SetDigitData(1, 4, CardID);
    }

    public void SetCustomerAccount(boolean IsSet)
    {
        KeyPGM.ChangeBitData(IsSet,6,1);
    }

    public void SetCustomerDiscount(boolean IsSet)
    {
        KeyPGM.ChangeBitData(IsSet,6,2);
    }

    public void SetCustomerPoints(boolean IsSet)
    {
        KeyPGM.ChangeBitData(IsSet,6,4);
    }

    public void SetCustomerPrcSft(boolean IsSet)
    {
        KeyPGM.ChangeBitData(IsSet,7,1);
    }

    public void SetCustomerPrePaid(boolean IsSet)
    {
        KeyPGM.ChangeBitData(IsSet,7,2);
    }

    public void SetCustomerBonusCard(boolean IsSet)
    {
        KeyPGM.ChangeBitData(IsSet,7,4);
    }

    public void SetCustNameOnCard(boolean IsSet)
    {
        KeyPGM.ChangeBitData(IsSet,8,1);
    }

    public void SetCustNumberOnCard(boolean IsSet)
    {
        KeyPGM.ChangeBitData(IsSet,8,2);
    }

    public void SetCheckNoAssignment(boolean IsSet)
    {
        KeyPGM.ChangeBitData(IsSet,8,4);
    }

    public void SetCustCardDecrypted(boolean IsSet)
    {
        KeyPGM.ChangeBitData(IsSet,9,1);
    }

    /**
     * Writes 0 with SetDigitData at digit 7, width 1, rather than changing a single bit; digit 7
     * also holds the price-shift, prepaid and bonus-card bits.
     */
    public void ResetOldCheckNoAssignment()
    {
        KeyPGM.SetDigitData(7,1,0);
    }
}
