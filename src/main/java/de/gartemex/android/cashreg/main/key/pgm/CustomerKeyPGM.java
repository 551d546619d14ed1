/*
 * Maps a customer key's options onto KeyPGM bits: three flags share digit 1 as bits 1, 2 and 4,
 * and the search option uses bit 1 of digit 2. Each Set method calls ChangeBitData with its
 * getter's digit and bit.
 */
package de.gartemex.android.cashreg.main.key.pgm;

public class CustomerKeyPGM extends KeyPGMDef
{
	public boolean IsShowNewBalance()
	{
		return KeyPGM.GetBitData(1, 1);
	}
	
	
	public boolean IsCheckNoAssignment()
	{
		return KeyPGM.GetBitData(1, 2);
	}
	
	
	public boolean IsShowCustomer()
	{
		return KeyPGM.GetBitData(1, 4);
	}
	
	
	public boolean UseCustomerSearch()
	{
		return KeyPGM.GetBitData(2, 1);
	}
	
	
	public void SetShowNewBalance(boolean IsSet)
	{
		KeyPGM.ChangeBitData(IsSet, 1, 1);
	}
	
	
	public void SetCheckNoAssignment(boolean IsSet)
	{
		KeyPGM.ChangeBitData(IsSet, 1, 2);
	}
	
	
	public void SetShowCustomer(boolean IsSet)
	{
		KeyPGM.ChangeBitData(IsSet, 1, 4);
	}
	
	
	public void SetCustomerSearch(boolean IsSet)
	{
		KeyPGM.ChangeBitData(IsSet, 2, 1);
	}
}
