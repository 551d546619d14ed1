/*
 * Holds the settings of an order-entry key in one packed program: a two-digit level number, a
 * one-digit function kind, display and save flags, print and entry flags, and a one-digit receipt
 * copy count at position 10. Construct empty and fill the fields through the setters, or pass an
 * EBCD program, which is loaded through the inherited ReadPGM. Flags are grouped three to a digit
 * position (4 to 8) with bit values 1, 2 and 4.
 */
package de.gartemex.android.cashreg.main.key.pgm;

import de.gartemex.android.cashreg.library.EBCD;

public class OrderEntryKeyPGM extends KeyPGMDef
    {
    /**
     * Set to 3 by the instance initializer below and final after that. Every instance holds the
     * same value, and it is set before either constructor body runs.
     */
    public final int UseAsRetoure;
    {
    UseAsRetoure=3;
    }

    public OrderEntryKeyPGM()
        {
        }

    /**
     * Loads the packed program right away, so getters called after this constructor read the given
     * data.
     */
    public OrderEntryKeyPGM(EBCD PGM)
        {
        ReadPGM(PGM);
        }

    public int GetLevelNo()
        {
        return(KeyPGM.GetDigitData(1,2));
        }

    /**
     * Caps the one-digit function kind at 4. For example, a stored 7 reads back as 4, while 0 to 4
     * pass through unchanged.
     */
    public int GetKindOfFunktion()
        {
        return(Math.min(KeyPGM.GetDigitData(3,1),4));
        }

    public boolean IsShowLotsize()
        {
        return(KeyPGM.GetBitData(4,1));
        }

    public boolean IsShowPrice()
        {
        return(KeyPGM.GetBitData(4,2));
        }

    public boolean IsShowTotalValue()
        {
        return(KeyPGM.GetBitData(4,4));
        }

    public boolean IsUseAddMode()
        {
        return(KeyPGM.GetBitData(5,1));
        }

    public boolean IsStockChangeMode()
        {
        return(KeyPGM.GetBitData(5,2));
        }

    public boolean IsOrderTextFromDB()
        {
        return(KeyPGM.GetBitData(5,4));
        }

    public boolean DoAutoSave()
        {
        return(KeyPGM.GetBitData(6,1));
        }

    public boolean DoAutoPrint()
        {
        return(KeyPGM.GetBitData(6,2));
        }

    public boolean DoSaveOnlyChangedItems()
        {
        return(KeyPGM.GetBitData(6,4));
        }

    public boolean DoPrintTotalAmount()
        {
        return(KeyPGM.GetBitData(7,1));
        }

    public boolean DoPrintSortedByDept()
        {
        return(KeyPGM.GetBitData(7,2));
        }

    public boolean DoFreeEntry()
        {
        return(KeyPGM.GetBitData(8,1));
        }

    public boolean DoOnlyOneTime()
        {
        return(KeyPGM.GetBitData(8,2));
        }

    public boolean DoNotAskForSave()
        {
        return(KeyPGM.GetBitData(8,4));
        }

    /**
     * A single digit at position 10, so only counts from 0 to 9 fit.
     */
    public int GetRctCopy()
        {
        return(KeyPGM.GetDigitData(10,1));
        }

    public void SetLevelNo(int Value)
        {
        KeyPGM.SetDigitData(1,2,Value);
        }

    /**
     * Stores the value as given, without the cap applied in GetKindOfFunktion. A stored 9 stays 9
     * in the program but reads back as 4.
     */
    public void SetKindOfFunktion(int Value)
        {
        KeyPGM.SetDigitData(3,1,Value);
        }

    public void SetShowLotsize(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,4,1);
        }

    public void SetShowPrice(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,4,2);
        }

    public void SetShowTotalValue(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,4,4);
        }

    public void SetUseAddMode(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,5,1);
        }

    public void SetStockChangeMode(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,5,2);
        }

    public void SetOrderTextFromDB(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,5,4);
        }

    public void SetAutoSave(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,6,1);
        }

    public void SetAutoPrint(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,6,2);
        }

    public void SetSaveOnlyChangedItems(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,6,4);
        }

    public void SetPrintTotalAmount(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,7,1);
        }

    public void SetPrintSortedByDept(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,7,2);
        }

    public void SetFreeEntry(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,8,1);
        }

    public void SetOnlyOneTime(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,8,2);
        }

    public void SetDoNotAskForSave(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,8,4);
        }

    public void SetRctCopy(int Value)
        {
        KeyPGM.SetDigitData(10,1,Value);
        }
    }
