/*
 * Exposes a discount key's program through KeyPGM. It holds restriction and type flags in digits 1
 * to 3, a window colour at digit 4 with second argument 2, and nine selective-item flags across
 * digits 18 to 20. Each getter shares its position with its setter, and the selective-item pair
 * shares one RecNo table.
 */
package de.gartemex.android.cashreg.main.key.pgm;

public class DiscountKeyPGM extends KeyPGMDef
{
	public boolean IsAfterSubtotalProhibit()
	{
		return KeyPGM.GetBitData(1, 1);
	}
	
	
	public boolean IsAfterItemProhibit()
	{
		return KeyPGM.GetBitData(1, 2);
	}

	
	public boolean IsOnlyOneTime()
	{
		return KeyPGM.GetBitData(2, 1);
	}
	
	
	public boolean IsSubTotalDiscount()
	{
		return KeyPGM.GetBitData(3, 1);
	}
	
	
	public boolean IsMixMatchDiscount()
	{
		return KeyPGM.GetBitData(3, 2);
	}
	
	
	public int GetWinColor()
	{
		return KeyPGM.GetDigitData(4, 2);
	}

	
	/**
	 * RecNo 1 to 9 maps to digit 18 plus (RecNo-1)/3 and bit 1, 2 or 4; for example, RecNo 7 gives
	 * digit 20, bit 1. This is one digit higher than the bonus table in CustGroupPGM. Other RecNo
	 * values pass digit 0, bit 0.
	 */
	public boolean IsSelectiveItem(int RecNo)
	{
		int Digit = 0;
		int Bit = 0;
		
		switch(RecNo)
		{
		case 1:
			Digit = 18; Bit = 1;
			break;
		case 2:
			Digit = 18; Bit = 2;
			break;
		case 3:
			Digit = 18; Bit = 4;
			break;
		case 4:
			Digit = 19; Bit = 1;
			break;
		case 5:
			Digit = 19; Bit = 2;
			break;
		case 6:
			Digit = 19; Bit = 4;
			break;
		case 7:
			Digit = 20; Bit = 1;
			break;
		case 8:
			Digit = 20; Bit = 2;
			break;
		case 9:
			Digit = 20; Bit = 4;
			break;
		}
		
		return KeyPGM.GetBitData(Digit, Bit);
	}

	
	/**
	 * Reads the value starting at digit 18 with second argument 3, the same span that holds the
	 * selective-item flags. It returns true when that value is above zero.
	 */
	public boolean UseSelectiveItem()
	{
		return (KeyPGM.GetDigitData(18, 3) > 0);
	}
	
	
	/**
	 * Returns the same value UseSelectiveItem compares with zero.
	 */
	public int GetAllSelectiveItems()
	{
		return KeyPGM.GetDigitData(18, 3);
	}
	
	
	public void SetAfterSubtotalProhibit(boolean IsProhibit)
	{
		KeyPGM.ChangeBitData(IsProhibit, 1, 1);
	}
	
	
	public void SetAfterItemProhibit(boolean IsProhibit)
	{
		KeyPGM.ChangeBitData(IsProhibit, 1, 2);
	}

	
	public void SetOnlyOneTime(boolean IsOnlyOneTime)
	{
		KeyPGM.ChangeBitData(IsOnlyOneTime, 2, 1);
	}
	
	
	public void SetSubTotalDiscount(boolean IsSubTotal)
	{
		KeyPGM.ChangeBitData(IsSubTotal, 3, 1);
	}
	
	
	public void SetMixMatchDiscount(boolean IsSubTotal)
	{
		KeyPGM.ChangeBitData(IsSubTotal, 3, 2);
	}
	
	
	public void SetWinColor(int Color)
	{
		KeyPGM.SetDigitData(4, 2, Color);
	}

	
	/**
	 * Uses the same table as IsSelectiveItem. Unlike the other setters, it chooses between
	 * SetBitData and ResetBitData instead of calling ChangeBitData.
	 */
	public void SetSelectiveItem(int RecNo, boolean IsSelectItem)
	{
		int Digit = 0;
		int Bit = 0;
		
		switch(RecNo)
		{
		case 1:
			Digit = 18; Bit = 1;
			break;
		case 2:
			Digit = 18; Bit = 2;
			break;
		case 3:
			Digit = 18; Bit = 4;
			break;
		case 4:
			Digit = 19; Bit = 1;
			break;
		case 5:
			Digit = 19; Bit = 2;
			break;
		case 6:
			Digit = 19; Bit = 4;
			break;
		case 7:
			Digit = 20; Bit = 1;
			break;
		case 8:
			Digit = 20; Bit = 2;
			break;
		case 9:
			Digit = 20; Bit = 4;
			break;
		}
		
		if (IsSelectItem)
			KeyPGM.SetBitData(Digit, Bit);
		else
			KeyPGM.ResetBitData(Digit, Bit);
	}
}
