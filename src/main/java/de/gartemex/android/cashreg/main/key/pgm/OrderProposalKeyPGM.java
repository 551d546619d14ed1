/*
 * Holds the order-proposal key settings: a two-digit order file number at positions 1 to 2, a
 * one-digit calculation code at position 3, an item-add flag at position 4, and zero-skip,
 * print-date and line-work flags at positions 5 and 6.
 */
package de.gartemex.android.cashreg.main.key.pgm;

public class OrderProposalKeyPGM extends KeyPGMDef
    {
    /**
     * The four constants form a two-bit pattern in which 1 and 2 are single bits. The value 3
     * equals 1 | 2, the case where both are set.
     */
    public final int PGM_WO_WGR_HGR = 0; //00
    public final int PGM_W_WGR = 1;      //01
    public final int PGM_W_HGR = 2;      //10
    public final int PGM_W_WGR_HGR = 3;  //11

    public int GetOrderFile()
        {
        return(KeyPGM.GetDigitData(1,2));
        }

    public int GetOrderCalc()
        {
        return(KeyPGM.GetDigitData(3,1));
        }

    public boolean IsItemAdd()
        {
        return(KeyPGM.GetBitData(4,1));
        }

    public boolean IsPrintDate()
        {
        return(KeyPGM.GetBitData(5,1));
        }

    /**
     * The two zero-skip flags share position 5 with the print-date flag. Print date uses bit value
     * 1, total uses 2 and tour uses 4, so each can be set on its own.
     */
    public boolean ZeroSkipTotal()
        {
        return(KeyPGM.GetBitData(5,2));
        }

    public boolean ZeroSkipTour()
        {
        return(KeyPGM.GetBitData(5,4));
        }

    public boolean SelectLineWork()
        {
        return(KeyPGM.GetBitData(6,1));
        }

    public boolean StoreLineWork()
        {
        return(KeyPGM.GetBitData(6,2));
        }

    public void SetOrderFile(int FileNo)
        {
        KeyPGM.SetDigitData(1,2,FileNo);
        }

    /**
     * Writes the one-digit field at position 3 that GetOrderCalc reads, the same field despite the
     * parameter's name.
     */
    public void SetOrderCalc(int FileNo)
        {
        KeyPGM.SetDigitData(3,1,FileNo);
        }

    public void SetIsItemAdd(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,4,1);
        }

    public void SetIsPrintDate(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,5,1);
        }

    public void SetZeroSkipTotal(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,5,2);
        }

    public void SetZeroSkipTour(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,5,4);
        }

    public void SetSelectLineWork(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,6,1);
        }

    public void SetStoreLineWork(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,6,2);
        }
    }
