/*
 * Reads and writes three deposit-key flags, all in digit 1 of KeyPGM as bits 1, 2 and 4. Each
 * setter passes ChangeBitData the same digit and bit its getter reads.
 */
package de.gartemex.android.cashreg.main.key.pgm;

public class DepositKeyPGM extends KeyPGMDef
{
	public boolean IsNegativeValue()
	{
		return KeyPGM.GetBitData(1, 1);
	}
	
	
	public boolean DoRctPrinting()
	{
		return KeyPGM.GetBitData(1, 2);
	}
	
	
	public boolean IsKreditCalculation()
	{
		return KeyPGM.GetBitData(1, 4);
	}
	
	
	public void SetNegativeValue(boolean IsSet)
	{
		KeyPGM.ChangeBitData(IsSet, 1, 1);
	}
	
	
	public void SetRctPrinting(boolean IsSet)
	{
		KeyPGM.ChangeBitData(IsSet, 1, 2);
	}
	
	
	public void SetKreditCalculation(boolean IsSet)
	{
		KeyPGM.ChangeBitData(IsSet, 1, 4);
	}
}
