/*
 * Gives typed access to a customer table-transaction key's program: two flags in digit 1 (bits 1
 * and 2) and a sort type at digit 10. Each setter writes the position its getter reads.
 */
package de.gartemex.android.cashreg.main.key.pgm;

public class CustTblTrsKeyPGM extends KeyPGMDef
{
	public boolean IsPersonalNo()
	{
		return KeyPGM.GetBitData(1, 1);
	}
	
	public boolean IsCreateDeliveryNote()
	{
		return KeyPGM.GetBitData(1, 2);
	}
	
	public int GetSortType()
	{
		return KeyPGM.GetDigitData(10, 1);
	}
	
	public void SetPersonalNo(boolean IsSet)
	{
		KeyPGM.ChangeBitData(IsSet, 1, 1);
	}
	
	public void SetCreateDeliveryNote(boolean IsSet)
	{
		KeyPGM.ChangeBitData(IsSet, 1, 2);
	}
	
	/**
	 * The parameter named Digit is the value stored, not a position. The position is fixed at 10.
	 */
	public void SetSortType(int Digit)
	{
		KeyPGM.SetDigitData(10, 1, Digit);
	}

}
