/*
 * Wraps four on/off options of a customer-number key, two in digit 1 and two in digit 2, each as
 * bit 1 or 2. Each option is read through KeyPGM.GetBitData and written through ChangeBitData at
 * the same digit and bit.
 */
package de.gartemex.android.cashreg.main.key.pgm;

public class CustNoKeyPGM extends KeyPGMDef 
{
	public boolean IsOverwriteValue()
	{
		return KeyPGM.GetBitData(1, 1);
	}
	
	
	public boolean IsNotAllowedAddValue()
	{
		return KeyPGM.GetBitData(1, 2);
	}
	
	
	public boolean PrintOnReceipt()
	{
		return KeyPGM.GetBitData(2, 1);
	}
	
	
	public boolean PrintOnOrder()
	{
		return KeyPGM.GetBitData(2, 2);
	}
	
	
	public void SetOverwriteValue(boolean IsSet)
	{
		KeyPGM.ChangeBitData(IsSet, 1, 1);
	}
	
	
	public void SetNotAllowedAddValue(boolean IsSet)
	{
		KeyPGM.ChangeBitData(IsSet, 1, 2);
	}
	
	
	public void SetPrintOnReceipt(boolean IsSet)
	{
		KeyPGM.ChangeBitData(IsSet, 2,  1);
	}
	
	
	public void SetPrintOnOrder(boolean IsSet)
	{
		KeyPGM.ChangeBitData(IsSet, 2, 2);
	}
}
