/*
 * Holds the price inquiry key's one flag, remember-voucher printing, at position 1, bit value 1.
 */
package de.gartemex.android.cashreg.main.key.pgm;

public class PriceInquiryPGM extends KeyPGMDef
    {
    public boolean IsPrintRememberVoucher()
        {
        return(KeyPGM.GetBitData(1,1));
        }

    public void SetPrintRememberVoucher(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,1,1);
        }
    }
