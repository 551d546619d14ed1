/*
 * Holds eat-in key settings in KeyPGM: two tax-rate numbers at digits 1 and 2, three flags in
 * digit 3, two colours at digits 4 and 6 (second argument 2 each) and a one-time flag at digit 8.
 */
package de.gartemex.android.cashreg.main.key.pgm;

public class EatInKeyPGM extends KeyPGMDef
{
	public int GetOldTaxRate()
	{
		return KeyPGM.GetDigitData(1, 1);
	}
	
	
	public int GetNewTaxRate()
	{
		return KeyPGM.GetDigitData(2, 1);
	}
	
	
	public boolean IsPrintEatIn()
	{
		return KeyPGM.GetBitData(3, 1);
	}
	
	
	public boolean IsSubTotalEatIn()
	{
		return KeyPGM.GetBitData(3, 2);
	}
	
	
	public boolean IsReCalcTax()
	{
		return KeyPGM.GetBitData(3, 4);
	}

	
	public int GetWinColor()
	{
		return KeyPGM.GetDigitData(4, 2);
	}
	
	
	public int GetChangeColor()
	{
		return KeyPGM.GetDigitData(6, 2);
	}
	
	
	public boolean IsOnlyOneTime()
	{
		return KeyPGM.GetBitData(8, 1);
	}
	
	
	/**
	 * Any rate above 7 is stored as 0; for example, 9 becomes 0 while 7 is kept. Negative rates
	 * pass through unchanged.
	 */
	public void SetOldTaxRate(int NewRate)
	{
		if (NewRate > 7)
			NewRate = 0;
		KeyPGM.SetDigitData(1, 1, NewRate);
	}
	
	
	/**
	 * The limit here is 6, one lower than for the old rate, so 7 is stored as 0.
	 */
	public void SetNewTaxRate(int NewRate)
	{
		if (NewRate > 6)
			NewRate = 0;
		KeyPGM.SetDigitData(2, 1, NewRate);
	}
	
	
	public void SetPrintEatIn(boolean IsSet)
	{
		KeyPGM.ChangeBitData(IsSet, 3, 1);
	}
	
	
	public void SetSubTotalEatIn(boolean IsSet)
	{
		KeyPGM.ChangeBitData(IsSet, 3, 2);
	}
	
	
	public void SetReCalcTax(boolean IsSet)
	{
		KeyPGM.ChangeBitData(IsSet, 3, 4);
	}

	
	public void SetWinColor(int Color)
	{
		KeyPGM.SetDigitData(4, 2, Color);
	}
	
	
	public void SetChangeColor(int Color)
	{
		KeyPGM.SetDigitData(6, 2, Color);
	}
	
	
	public void SetOnlyOneTime(boolean IsSet)
	{
		KeyPGM.ChangeBitData(IsSet, 8, 1);
	}
}
