/*
 * Holds a customer-inquiry key's settings as getter and setter pairs over KeyPGM. Flags go through
 * GetBitData and ChangeBitData with bit values 1, 2 or 4. Numbers go through GetDigitData and
 * SetDigitData with a start digit and a second argument. Each setter writes the same position its
 * getter reads.
 */
package de.gartemex.android.cashreg.main.key.pgm;

public class CustInquiryKeyPGM extends KeyPGMDef
{
	public boolean KeyAsPrePaid()
	{
		return KeyPGM.GetBitData(1, 1);
	}
	
	
	/**
	 * Uses bit 4 of digit 1, while IsPayOutPrePaid uses bit 2, so the three flags of digit 1 are
	 * not declared in bit order.
	 */
	public boolean KeyAsVoucher()
	{
		return KeyPGM.GetBitData(1, 4);
	}
	
	
	public boolean IsPayOutPrePaid()
	{
		return KeyPGM.GetBitData(1, 2);
	}
	
	
	/**
	 * Read with start digit 2 and second argument 4. The next setting starts at digit 6, which
	 * leaves digits 2 to 5 to this value.
	 */
	public int GetMinPoints()
	{
		return KeyPGM.GetDigitData(2, 4);
	}
	
	
	public boolean IsPointsAsValue()
	{
		return KeyPGM.GetBitData(6, 1);
	}
	
	
	public boolean IsIgnoreNewPoints()
	{
		return KeyPGM.GetBitData(7, 1);
	}
	
	
	public boolean UseLastItem()
	{
		return KeyPGM.GetBitData(8, 1);
	}
	
	
	public int GetCalcValueAs()
	{
		return KeyPGM.GetDigitData(9, 1);
	}
	
	
	public boolean CardIsOnePurposeVoucher()
	{
		return KeyPGM.GetBitData(10, 1);
	}
	
	
	public int GetOnePurposeVoucherTax()
	{
		return KeyPGM.GetDigitData(11, 1);
	}
	
	
	/**
	 * Read with start digit 12 and second argument 3, the highest position this key uses.
	 */
	public int GetVoucherKeyID()
	{
		return KeyPGM.GetDigitData(12, 3);
	}
	
	
	public void SetKeyAsPrePaid(boolean IsSet)
	{
		KeyPGM.ChangeBitData(IsSet, 1, 1);
	}
	
	
	public void SetKeyAsVoucher(boolean IsSet)
	{
		KeyPGM.ChangeBitData(IsSet, 1, 4);
	}
	
	
	public void SetPayOutPrePaid(boolean IsSet)
	{
		KeyPGM.ChangeBitData(IsSet, 1, 2);
	}
	
	
	public void SetMinPoints(int Value)
	{
		KeyPGM.SetDigitData(2, 4, Value);
	}
	
	
	public void SetPointsAsValue(boolean IsSet)
	{
		KeyPGM.ChangeBitData(IsSet, 6, 1);
	}
	
	
	public void SetIgnoreNewPoints(boolean IsSet)
	{
		KeyPGM.ChangeBitData(IsSet, 7, 1);
	}
	
	
	public void SetUseLastItem(boolean IsSet)
	{
		KeyPGM.ChangeBitData(IsSet, 8, 1);
	}

	
	/**
	 * Writes the value that GetCalcValueAs reads at digit 9.
	 */
	public void SetGetCalcValueAs(int Value)
	{
		KeyPGM.SetDigitData(9, 1, Value);
	}
	
	
	public void SetCardIsOnePurposeVoucher(boolean IsSet)
	{
		KeyPGM.ChangeBitData(IsSet, 10, 1);
	}
	
	
	public void SetOnePurposeVoucherTax(int Value)
	{
		KeyPGM.SetDigitData(11, 1, Value);
	}
	
	
	public void SetVoucherKeyID(int Entry)
	{
		KeyPGM.SetDigitData(12, 3, Entry);
	}
}
