/*
 * Exposes a customer-group key's program settings as typed getter and setter pairs, each reading
 * and writing one fixed position through KeyPGM. Numeric settings use GetDigitData and
 * SetDigitData with a start digit and a second argument. On/off options use GetBitData and
 * ChangeBitData with a digit and a bit value of 1, 2 or 4, so up to three flags share one digit.
 * Every getter passes the same arguments as its setter, so moving a setting means changing both.
 */
package de.gartemex.android.cashreg.main.key.pgm;

public class CustGroupPGM extends KeyPGMDef
{
	/**
	 * Customer-group kinds numbered 0 to 6. They are instance fields, not static, so reading them
	 * needs a CustGroupPGM object.
	 */
	public final int CUSTOMER_ACCOUNT = 0;
	public final int CUSTOMER_DISCOUNT = 1;
	public final int CUSTOMER_POINTS = 2;
	public final int CUSTOMER_PRICE_SHIFT = 3;
	public final int CUSTOMER_PREPAID = 4;
	public final int CUSTOMER_BONUSCARD = 5;
	public final int CUSTOMER_CHECKNOCARD = 6;
	
	/**
	 * Card reader kinds numbered 1 to 3, with no named value for 0.
	 */
	public final int READER_TWN3_MIFARE = 1;
	public final int READER_LEGIC = 2;
	public final int READER_INTERNAL = 3;
	
	/**
	 * Reads with start digit 1 and second argument 2. This is the only setting here with a second
	 * argument of 2, and the next setting starts at digit 3.
	 */
	public int GetCardReaderType()
	{
		return KeyPGM.GetDigitData(1, 2);
	}
	
	
	public int GetMemoryType()
	{
		return KeyPGM.GetDigitData(3, 1);
	}
	
	
	public int GetPrcSftLvl()
	{
		return KeyPGM.GetDigitData(4, 1);
	}
	
	
	public int GetPointRounding()
	{
		return KeyPGM.GetDigitData(5, 1);
	}
	
	
	public boolean IsOnlyPriceSftItems()
	{
		return KeyPGM.GetBitData(9, 1);
	}
	
	
	public boolean IsShowCustomerPicture()
	{
		return KeyPGM.GetBitData(10, 1);
	}
	
	
	/**
	 * Digit 11 holds three print flags as bits 1, 2 and 4, read independently by this getter and
	 * the next two.
	 */
	public boolean PrintLastTransaction()
	{
		return KeyPGM.GetBitData(11, 1);
	}
	
	
	public boolean PrintSpendToday()
	{
		return KeyPGM.GetBitData(11, 2);
	}
	
	
	public boolean PrintTimesUsedToday()
	{
		return KeyPGM.GetBitData(11, 4);
	}

	
	public boolean PrintTodayDiscount()
	{
		return KeyPGM.GetBitData(12, 1);
	}
	
	
	public boolean PrintCustomerAdress()
	{
		return KeyPGM.GetBitData(12, 2);
	}
	
	
	public boolean PrintCustomerTelephone()
	{
		return KeyPGM.GetBitData(12, 4);
	}
	
	
	public boolean PrintCustomerNumber()
	{
		return KeyPGM.GetBitData(13, 1);
	}
	
	
	public boolean PrintCustomerAdressOnKP()
	{
		return KeyPGM.GetBitData(14, 1);
	}
	
	
	public boolean PrintCustomerNameOnKP()
	{
		return KeyPGM.GetBitData(14, 2);
	}

	
	public boolean PrintCustomerNumberOnKP()
	{
		return KeyPGM.GetBitData(14, 4);
	}

	
	public boolean PrintNewPointValue()
	{
		return KeyPGM.GetBitData(15, 1);
	}
	
	
	public boolean PrintTotalPointValue()
	{
		return KeyPGM.GetBitData(15, 2);
	}
	
	
	public boolean IsNoTenderAmount()
	{
		return KeyPGM.GetBitData(15, 4);
	}
	
	
	public boolean UseLegicPrcSft()
	{
		return KeyPGM.GetBitData(16, 1);
	}
	
	
	/**
	 * Maps RecNo 1 to 9 onto three flags in each of digits 17, 18 and 19. The digit is 17 plus
	 * (RecNo-1)/3, and the bit is 1, 2 or 4 for a remainder of 0, 1 or 2. For example, RecNo 5
	 * gives digit 18, bit 2. Any other RecNo leaves Digit and Bit at 0 and passes those to
	 * GetBitData.
	 */
	public boolean IsBounusItem(int RecNo)
	{
		int Digit = 0;
		int Bit = 0;
		
		switch(RecNo)
		{
		case 1:
			Digit = 17; Bit = 1;
			break;
		case 2:
			Digit = 17; Bit = 2;
			break;
		case 3:
			Digit = 17; Bit = 4;
			break;
		case 4:
			Digit = 18; Bit = 1;
			break;
		case 5:
			Digit = 18; Bit = 2;
			break;
		case 6:
			Digit = 18; Bit = 4;
			break;
		case 7:
			Digit = 19; Bit = 1;
			break;
		case 8:
			Digit = 19; Bit = 2;
			break;
		case 9:
			Digit = 19; Bit = 4;
			break;
		}
		
		return KeyPGM.GetBitData(Digit, Bit);
	}
	
	
	/**
	 * Writes with the same arguments GetCardReaderType reads. Nothing here checks the range of
	 * Value.
	 */
	public void SetCardReaderType(int Value)
	{
		KeyPGM.SetDigitData(1, 2, Value);
	}
	
	
	public void SetMemoryType(int Value)
	{
		KeyPGM.SetDigitData(3, 1, Value);
	}
	
	
	public void SetPrcSftLvl(int Value)
	{
		KeyPGM.SetDigitData(4, 1, Value);
	}
	
	
	public void SetPointRounding(int Value)
	{
		KeyPGM.SetDigitData(5, 1, Value);
	}
	
	
	/**
	 * The flag setters from here on pass the boolean first to ChangeBitData, followed by the same
	 * digit and bit as the matching getter.
	 */
	public void SetOnlyPriceSftItems(boolean OnlySftItems)
	{
		KeyPGM.ChangeBitData(OnlySftItems, 9, 1);
	}
	
	
	public void SetShowCustomerPicture(boolean IsSet)
	{
		KeyPGM.ChangeBitData(IsSet, 10, 1);
	}
	
	
	public void SetPrintLastTransaction(boolean IsSet)
	{
		KeyPGM.ChangeBitData(IsSet, 11, 1);
	}
	
	
	public void SetPrintSpendToday(boolean IsSet)
	{
		KeyPGM.ChangeBitData(IsSet, 11, 2);
	}
	
	
	public void SetPrintTimesUsedToday(boolean IsSet)
	{
		KeyPGM.ChangeBitData(IsSet, 11, 4);
	}

	
	public void SetPrintTodayDiscount(boolean IsSet)
	{
		KeyPGM.ChangeBitData(IsSet, 12, 1);
	}
	
	
	public void SetPrintCustomerAdress(boolean IsSet)
	{
		KeyPGM.ChangeBitData(IsSet, 12, 2);
	}
	
	
	public void SetPrintCustomerTelephone(boolean IsSet)
	{
		KeyPGM.ChangeBitData(IsSet, 12, 4);
	}
	
	
	public void SetPrintCustomerNumber(boolean IsSet)
	{
		KeyPGM.ChangeBitData(IsSet, 13, 1);
	}
	
	
	public void SetPrintCustomerAdressOnKP(boolean IsSet)
	{
		KeyPGM.ChangeBitData(IsSet, 14, 1);
	}
	
	
	public void SetPrintCustomerNameOnKP(boolean IsSet)
	{
		KeyPGM.ChangeBitData(IsSet, 14, 2);
	}

	
	public void SetPrintCustomerNumberOnKP(boolean IsSet)
	{
		KeyPGM.ChangeBitData(IsSet, 14, 4);
	}

	
	public void SetPrintNewPointValue(boolean IsSet)
	{
		KeyPGM.ChangeBitData(IsSet, 15, 1);
	}
	
	
	public void SetPrintTotalPointValue(boolean IsSet)
	{
		KeyPGM.ChangeBitData(IsSet, 15, 2);
	}
	
	
	public void SetNoTenderAmount(boolean IsSet)
	{
		KeyPGM.ChangeBitData(IsSet, 15, 4);
	}
	
	
	public void SetLegicPrcSft(boolean IsSet)
	{
		KeyPGM.ChangeBitData(IsSet, 16, 1);
	}
	
	
	/**
	 * Uses the same RecNo-to-digit-and-bit table as IsBounusItem (for example, RecNo 9 gives digit
	 * 19, bit 4), so both tables must be edited together. A RecNo outside 1 to 9 sends digit 0,
	 * bit 0 to ChangeBitData.
	 */
	public void SetBounusItem(int RecNo, boolean IsCommission)
	{
		int Digit = 0;
		int Bit = 0;
		
		switch(RecNo)
		{
		case 1:
			Digit = 17; Bit = 1;
			break;
		case 2:
			Digit = 17; Bit = 2;
			break;
		case 3:
			Digit = 17; Bit = 4;
			break;
		case 4:
			Digit = 18; Bit = 1;
			break;
		case 5:
			Digit = 18; Bit = 2;
			break;
		case 6:
			Digit = 18; Bit = 4;
			break;
		case 7:
			Digit = 19; Bit = 1;
			break;
		case 8:
			Digit = 19; Bit = 2;
			break;
		case 9:
			Digit = 19; Bit = 4;
			break;
		}
		
		KeyPGM.ChangeBitData(IsCommission, Digit, Bit);
	}
}
