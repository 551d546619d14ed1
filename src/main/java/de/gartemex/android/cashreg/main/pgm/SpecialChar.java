/*
 * Reads numbered text records through one SpecialCharDB object that every instance shares, and
 * hands them back as labels and signs. Most methods fetch a fixed record and trim its surrounding
 * blanks. Others cut fixed-width fields out of packed records: the currency record, the mode
 * records, the tax sign record and the weight record. A few build the record number from a base
 * constant plus an index the caller passes. The class keeps no state besides the shared database
 * object, so its methods can be called in any order. A substring on a record that is too short
 * throws StringIndexOutOfBoundsException, and only GetRegModeString catches it.
 */
package de.gartemex.android.cashreg.main.pgm;

import de.gartemex.android.cashreg.database.system.SpecialCharDB;
import de.gartemex.android.cashreg.main.MainActivity;

/**
 * An instance holds only final record-number constants, and every lookup goes through the static
 * SpecCharDB, so any two instances return the same text for the same call.
 */
public class SpecialChar
{
	//Help Data
	static private SpecialCharDB SpecCharDB = new SpecialCharDB();

	//Record No
	private final int CURRENCY_RECNO = 1;
	/**
	 * Records 2, 3 and 4 each pack two 8-character mode names, which GetRegModeString reads for
	 * modes 15/16, 11/12 and 13/14.
	 */
	private final int INIT_RECNO = 2;
	private final int REGMODE_RECNO = 3;
	private final int TRGMODE_RECNO = 4;
	private final int CHECKNO_RECNO = 5;
	private final int INFOBALANCE_RECNO = 6;
	private final int TOTAL_RECNO = 7;
	private final int CHANGE_RECNO = 8;
	private final int SUBTOTAL_RECNO = 9;
	private final int DISCOUNT_RECNO = 10;
	private final int DISCTOTAL_RECNO = 11;
	private final int RECALC_DISC_RECNO = 12;
	private final int RECALC_TAX_RECNO = 13;
	private final int RECALC_HB_RECNO = 14;
	private final int REFOUND_RECNO = 15;
	private final int REDPRICE_RECNO = 16;
	private final int SWISS_RND_RECNO = 17;
	private final int OK_KEY_RECNO = 18;
	private final int PASSWORD_RECNO = 19;
	private final int WEIGTH_RECNO = 20;
	private final int PAGE_RECNO = 21;
	private final int RANGE_RECNO = 22;
	/**
	 * First of seven consecutive weekday records. GetDayOfWeekString reaches 24 to 29 by offset,
	 * so those numbers need no constants of their own.
	 */
	private final int SUNDAY_RECNO = 23;
	private final int HOUSEBON_RECNO = 30;
	private final int ADDPAYMENT_RECNO = 31;
	/**
	 * Base for payment names: GetPaymentString reads CASH_RECNO + FC_Code - 1, so codes 2 to 4
	 * land on records 33 to 35.
	 */
	private final int CASH_RECNO = 32;
	private final int ERRORCOR_RECNO = 36;
	private final int VOIDCOR_RECNO = 37;
	private final int VOID_RECNO = 38;
	private final int CANCLE_RECNO = 39;
	private final int CONDIMENT_RECNO = 40;
	private final int PREPARATION_RECNO = 41;
	/**
	 * Base for GetSelectKeyName, which adds the caller's ID with no range check, so ID 1 reads
	 * record 43.
	 */
	private final int DEPTKEY_RECNO = 42;
	private final int ORDERVALUE_RECNO = 44;
	private final int DIFFERENCE_RECNO = 45;
	private final int DUPLICATE_RECNO = 46;
	/**
	 * Period reports start at XXREPORT_RECNO (47) and plain reports at this record (49).
	 * GetReportHead adds the report kind to one of them, so kind 1 reads 48 or 50.
	 */
	private final int XXREPORT_RECNO = 47;
	private final int XREPORT_RECNO = 49;
	private final int PLEDGE_IN_RECNO = 51;
	private final int PLEDGE_OUT_RECNO = 52;
	private final int PLEDGE_RECNO = 53;
	private final int PLEDGE_TOTAL_REC = 54;
	private final int TAX_NET_REC = 55;
	private final int TAX_GROSS_REC = 56;
	private final int TAX_ALL_REC = 57;
	private final int RCT_COPY_REC = 58;
	private final int TAX_FREE_REC = 59;
	private final int TAX_SIGN_REC = 60;
	private final int COUPON_NO_REC = 61;
	private final int OLD_COUPON_REC = 62;
	private final int COUPON_UPGRADE = 63;
	private final int COUPON_SALES_REC = 64;
	private final int NEW_COUPON_REC = 65;
	/**
	 * Equals NEW_COUPON_REC + 1, which is the record GetPrcLevelString reads for price level 1.
	 * The levels above it read 67 and up by the same addition.
	 */
	private final int PRICE_LVL_1_REC = 66;
	private final int OLD_PRICE_REC = 75;
	private final int SIGNATURE_REC = 76;
	private final int ACQUIRY_REC = 77;
	private final int TOTAL_POINTS_REC = 78;
	private final int ACQUIRY_AMT_REC = 79;
	private final int TOTAL_VALUE_REC = 80;
	private final int CARD_CLEAR_REC = 81;
	private final int BONUS_CARD_REC = 82;
	/**
	 * GetExtendNumberString adds its argument to this base, so 1 reads 84 (EXTEND_NUMBER), 2 reads
	 * 85 and 3 reads 86 (EXTEND_NAME).
	 */
	private final int BONUS_POINTS = 83;
	private final int EXTEND_NUMBER = 84;
	private final int EXTEND_NAME = 86;
	private final int ORDERNUMBER = 87;
	private final int CUSTNUMBER = 88;
	private final int PREORDERNO = 89;
	private final int PREORDERAMT = 90;
	private final int PREORDERNOTE = 91;
	private final int EFT_TRANSACTION = 92;
	private final int EFT_TOTAL_AMOUNT = 93;
	private final int EFT_TOTAL_REFOUNDS = 94;
	private final int EFT_BATCH_NUMBER = 95;
	private final int PreOrders = 96;
	private final int PreDeposit = 97;
	private final int EXCHANGE_RATE = 98;
	private final int BALANCE_REC = 99;
	private final int BALANCED_REC = 100;
	private final int PAID_REC = 101;
	private final int VALUE_REC = 102;

	//Methodes
	public char[] GetCurrencySign(char[] Sign)
	{
		// The first two of three blanks are replaced by the whole currency record, so a record
		// "ABCDE" makes the buffer "ABCDE " and Sign receives "ABC". The record needs at least two
		// characters for three to be copied. Sign is filled in place and returned, so it must hold
		// at least three chars.
		StringBuffer ReadString = new StringBuffer("   ");
		ReadString.replace(0, 2, SpecCharDB.GetCharDataFromDB(CURRENCY_RECNO));
		ReadString.getChars(0, 3, Sign, 0);
		return Sign;
	}

	/**
	 * Same extraction as the overload above, written into a new 3-char array instead of one the
	 * caller passes.
	 */
	public char[] GetCurrencySign()
	{
		char[] Sign = new char[3];
		StringBuffer ReadString = new StringBuffer("   ");
		ReadString.replace(0, 2, SpecCharDB.GetCharDataFromDB(CURRENCY_RECNO));
		ReadString.getChars(0, 3, Sign, 0);
		return Sign;
	}

	public char[] GetAddSign(char[] Sign)
	{
		StringBuffer ReadString = new StringBuffer("   ");
		// Only the character at index 4 of the currency record replaces the first blank, so
		// "ABCDE" gives "E  ": the add sign followed by two blanks. The record needs at least five
		// characters.
		ReadString.replace(0, 1, SpecCharDB.GetCharDataFromDB(CURRENCY_RECNO).substring(4, 5));
		ReadString.getChars(0, 3, Sign, 0);
		return Sign;
	}

	public char[] GetAddSign()
	{
		char[] Sign = new char[3];
		StringBuffer ReadString = new StringBuffer("   ");
		// Same index-4 field as above, so the add sign and the currency sign share one record.
		ReadString.replace(0, 1, SpecCharDB.GetCharDataFromDB(CURRENCY_RECNO).substring(4, 5));
		ReadString.getChars(0, 3, Sign, 0);
		return Sign;
	}

	/**
	 * Modes 11 to 16 pick the first (0-8) or second (8-16) half of a packed mode record. A record
	 * shorter than the half asked for yields eight blanks instead of an exception.
	 */
	public 	String GetRegModeString(String Mode, int CurMode)
	{
		switch(CurMode)
		{
		//Modes 0 and 1 have no name
		case 0:
		case 1:
			Mode = "        ";
			break;
		case 11:
			try
			{
				Mode = SpecCharDB.GetCharDataFromDB(REGMODE_RECNO).substring(0, 8);
			}
			catch (StringIndexOutOfBoundsException e)
			{
				Mode = "        ";
			}
			break;
		case 12:
			try
			{
				// A record of 12 characters has no full second half, so substring(8, 16) throws
				// and the catch below returns blanks.
				Mode = SpecCharDB.GetCharDataFromDB(REGMODE_RECNO).substring(8, 16);
			}
			catch (StringIndexOutOfBoundsException e)
			{
				Mode = "        ";
			}
			break;
		case 13:
			try
			{
				Mode = SpecCharDB.GetCharDataFromDB(TRGMODE_RECNO).substring(0, 8);
			}
			catch (StringIndexOutOfBoundsException e)
			{
				Mode = "        ";
			}
			break;
		case 14:
			try
			{
				Mode = SpecCharDB.GetCharDataFromDB(TRGMODE_RECNO).substring(8, 16);
			}
			catch (StringIndexOutOfBoundsException e)
			{
				Mode = "        ";
			}
			break;
		case 15:
			try
			{
				Mode = SpecCharDB.GetCharDataFromDB(INIT_RECNO).substring(0, 8);
			}
			catch (StringIndexOutOfBoundsException e)
			{
				Mode = "        ";
			}
			break;
		case 16:
			try
			{
				Mode = SpecCharDB.GetCharDataFromDB(INIT_RECNO).substring(8, 16);
			}
			catch (StringIndexOutOfBoundsException e)
			{
				Mode = "        ";
			}
			break;
		}
		// Any mode not listed, for example 2 or 17, returns the caller's Mode argument unchanged.
		return Mode;
	}

	public String GetTrainingSign()
	{
		// With the Swiss licence flag set, the training sign is the single character at index 10
		// of the currency record, which holds the currency sign at the start and the add sign at
		// index 4. Otherwise the sign is a fixed asterisk.
		if (MainActivity.HasSwissLicence)
			return SpecCharDB.GetCharDataFromDB(CURRENCY_RECNO).substring(10, 11);
		else
			return "*";
	}

	/**
	 * Like most getters below, this returns the whole record with leading and trailing blanks
	 * removed, so a blank-padded record comes back as its bare text.
	 */
	public String GetCheckNoString()
	{
		return SpecCharDB.GetCharDataFromDB(CHECKNO_RECNO).trim();
	}

	public String GetTotalString()
	{
		return SpecCharDB.GetCharDataFromDB(TOTAL_RECNO).trim();
	}

	public String GetInfoBalanceString()
	{
		return SpecCharDB.GetCharDataFromDB(INFOBALANCE_RECNO).trim();
	}

	public String GetChangeString()
	{
		return SpecCharDB.GetCharDataFromDB(CHANGE_RECNO).trim();
	}

	public String GetSubTotalString()
	{
		return SpecCharDB.GetCharDataFromDB(SUBTOTAL_RECNO).trim();
	}

	public String GetDayOfWeekString(int Offset)
	{
		// Weekday names sit in consecutive records starting from Sunday. The callers pass the
		// calendar day, Sunday = 1 to Saturday = 7, so 1 reads 23 and 7 reads 29, the last number
		// below HOUSEBON_RECNO.
		return SpecCharDB.GetCharDataFromDB(SUNDAY_RECNO + Offset - 1).trim();
	}

	public String GetErrorCorrectString()
	{
		return SpecCharDB.GetCharDataFromDB(ERRORCOR_RECNO).trim();
	}

	public String GetVoidCorrectString()
	{
		return SpecCharDB.GetCharDataFromDB(VOIDCOR_RECNO).trim();
	}

	public String GetVoidString()
	{
		return SpecCharDB.GetCharDataFromDB(VOID_RECNO).trim();
	}

	public String GetCancelString()
	{
		return SpecCharDB.GetCharDataFromDB(CANCLE_RECNO).trim();
	}
	
	public String GetPreparationChange()
	{
		return SpecCharDB.GetCharDataFromDB(PREPARATION_RECNO).trim();
	}
	
	public String GetCondimentChange()
	{
		return SpecCharDB.GetCharDataFromDB(CONDIMENT_RECNO).trim();
	}	

	/**
	 * KindOfRep is added to the base record number without a range check. For example, kind 0
	 * reads 47 when IsPeriod is set and 49 otherwise.
	 */
	public String GetReportHead(int KindOfRep, boolean IsPeriod)
	{
		if(IsPeriod)
			return SpecCharDB.GetCharDataFromDB(XXREPORT_RECNO + KindOfRep).trim();
		else
			return SpecCharDB.GetCharDataFromDB(XREPORT_RECNO + KindOfRep).trim();
	}

	public String GetDiscountString()
	{
		return SpecCharDB.GetCharDataFromDB(DISCOUNT_RECNO).trim();
	}

	public String GetTotalDiscountString()
	{
		return SpecCharDB.GetCharDataFromDB(DISCTOTAL_RECNO).trim();
	}

	public String GetReCalcDiscountString()
	{
		return SpecCharDB.GetCharDataFromDB(RECALC_DISC_RECNO).trim();
	}

	public String GetReCalcTaxString()
	{
		return SpecCharDB.GetCharDataFromDB(RECALC_TAX_RECNO).trim();
	}

	public String GetReCalcHouseBonString()
	{
		return SpecCharDB.GetCharDataFromDB(RECALC_HB_RECNO).trim();
	}

	public String GetRangeString()
	{
		return SpecCharDB.GetCharDataFromDB(RANGE_RECNO).trim();
	}

	public String GetHouseBonString()
	{
		return SpecCharDB.GetCharDataFromDB(HOUSEBON_RECNO).trim();
	}

	public String GetAddPaymentString()
	{
		return SpecCharDB.GetCharDataFromDB(ADDPAYMENT_RECNO).trim();
	}

	public String GetRefoundString()
	{
		return SpecCharDB.GetCharDataFromDB(REFOUND_RECNO).trim();
	}

	public String GetRedPriceString()
	{
		return SpecCharDB.GetCharDataFromDB(REDPRICE_RECNO).trim();
	}
	public String GetSwissRoundString()
	{
		return SpecCharDB.GetCharDataFromDB(SWISS_RND_RECNO).trim();
	}

	public String GetPledgeInString()
	{
		return SpecCharDB.GetCharDataFromDB(PLEDGE_IN_RECNO).trim();
	}

	public String GetPledgeOutString()
	{
		return SpecCharDB.GetCharDataFromDB(PLEDGE_OUT_RECNO).trim();
	}

	public String GetPledgeRetoureString()
	{
		return SpecCharDB.GetCharDataFromDB(PLEDGE_RECNO).trim();
	}

	public String GetPledgeTotalString()
	{
		return SpecCharDB.GetCharDataFromDB(PLEDGE_TOTAL_REC).trim();
	}

	public String GetTaxNetString()
	{
		return SpecCharDB.GetCharDataFromDB(TAX_NET_REC).trim();
	}
	
	public String GetTaxTotalString()
	{
		return SpecCharDB.GetCharDataFromDB(TAX_ALL_REC).trim();
	}
	
	public String GetTaxGrossString()
	{
		return SpecCharDB.GetCharDataFromDB(TAX_GROSS_REC).trim();
	}
	
	public String GetRctCopyString()
	{
		return SpecCharDB.GetCharDataFromDB(RCT_COPY_REC).trim();
	}
	
	public String GetTaxFreeString()
	{
		return SpecCharDB.GetCharDataFromDB(TAX_FREE_REC).trim();
	}
	
	/**
	 * The tax sign record packs six 2-character signs, each followed by one separator character.
	 * Tax n reads characters 3(n-1) to 3(n-1)+2, so tax 2 takes 3-5 and tax 6 takes 15-17, which
	 * needs a record of at least 17 characters.
	 */
	public String GetTaxSignString(int TaxNo)
	{
		switch(TaxNo)
		{
		case 1:
			return SpecCharDB.GetCharDataFromDB(TAX_SIGN_REC).substring(0, 2);
		case 2:
			return SpecCharDB.GetCharDataFromDB(TAX_SIGN_REC).substring(3, 5);
		case 3:
			return SpecCharDB.GetCharDataFromDB(TAX_SIGN_REC).substring(6, 8);
		case 4:
			return SpecCharDB.GetCharDataFromDB(TAX_SIGN_REC).substring(9, 11);
		case 5:
			return SpecCharDB.GetCharDataFromDB(TAX_SIGN_REC).substring(12, 14);
		case 6:
			return SpecCharDB.GetCharDataFromDB(TAX_SIGN_REC).substring(15, 17);
		}
		// Tax numbers outside 1 to 6 get two blanks, the same width as a real sign.
		return "  ";
	}
	
	public String GetCouponNoString()
	{
		return SpecCharDB.GetCharDataFromDB(COUPON_NO_REC).trim();
	}
	
	public String GetOldCouponValueString()
	{
		return SpecCharDB.GetCharDataFromDB(OLD_COUPON_REC).trim();
	}
	
	public String GetNewCouponValueString()
	{
		return SpecCharDB.GetCharDataFromDB(NEW_COUPON_REC).trim();
	}
	
	public String GetUpgradeCouponString()
	{
		return SpecCharDB.GetCharDataFromDB(COUPON_UPGRADE).trim();
	}
	
	public String GetSaleCouponString()
	{
		return SpecCharDB.GetCharDataFromDB(COUPON_SALES_REC).trim();
	}
	
	public String GetPrcLevelString(int PrcLvl)
	{
		// Level 0 is read as level 1, so both return record 66. Level 3 reads 65 + 3 = 68.
		if(PrcLvl == 0) PrcLvl++;
		return SpecCharDB.GetCharDataFromDB(NEW_COUPON_REC + PrcLvl).trim();
	}
	
	public String GetDuplicateString()
	{
		return SpecCharDB.GetCharDataFromDB(DUPLICATE_RECNO).trim();
	}
	
	public String GetOKKeyString()
	{
		return SpecCharDB.GetCharDataFromDB(OK_KEY_RECNO).trim();
	}
	
	public String GetDifferenceString()
	{
		return SpecCharDB.GetCharDataFromDB(DIFFERENCE_RECNO).trim();
	}
	
	public String GetPassWordString()
	{
		return SpecCharDB.GetCharDataFromDB(PASSWORD_RECNO).trim();
	}
	
	public String GetWeigthSign()
	{
		StringBuffer ReadString = new StringBuffer("    ");
		// The whole 4-blank buffer is replaced by the first four record characters and then
		// trimmed, so "kg  " gives "kg". The record needs at least four characters.
		ReadString.replace(0, 4, SpecCharDB.GetCharDataFromDB(WEIGTH_RECNO).substring(0, 4));
		return ReadString.toString().trim();
	}
	
	public String GetCustNoSign()
	{
		StringBuffer ReadString = new StringBuffer("   ");
		// Reads characters 4-7 of the same record as the weight sign. StringBuffer.replace clamps
		// the end index 4 to the 3-character buffer length, so the buffer ends up as exactly those
		// four characters before the trim.
		ReadString.replace(0, 4, SpecCharDB.GetCharDataFromDB(WEIGTH_RECNO).substring(4, 8));
		return ReadString.toString().trim();
	}
	
	public String GetSelectKeyName(int ID)
	{
		return SpecCharDB.GetCharDataFromDB(DEPTKEY_RECNO+ID).trim();
	}
	
	public String GetPaymentString(int FC_Code)
	{
		// Payment codes are 1-based: FC_Code 1 reads CASH_RECNO itself, and 4 reads 35.
		return SpecCharDB.GetCharDataFromDB(CASH_RECNO+(FC_Code-1)).trim();
	}
	
	public String GetOrderValue()
	{
		return SpecCharDB.GetCharDataFromDB(ORDERVALUE_RECNO).trim();
	}
	
	public String GetSlipPageString()
	{
		return SpecCharDB.GetCharDataFromDB(PAGE_RECNO).trim();
	}
	
	public String GetOldPriceString()
	{
		return SpecCharDB.GetCharDataFromDB(OLD_PRICE_REC).trim();
	}

	public String GetSignatureString()
	{
		return SpecCharDB.GetCharDataFromDB(SIGNATURE_REC).trim();
	}

	public String GetAcquiryString()
	{
		return SpecCharDB.GetCharDataFromDB(ACQUIRY_REC).trim();
	}

	public String GetTotalPointsString()
	{
		return SpecCharDB.GetCharDataFromDB(TOTAL_POINTS_REC).trim();
	}

	public String GetAcquiry_AmountString()
	{
		return SpecCharDB.GetCharDataFromDB(ACQUIRY_AMT_REC).trim();
	}

	public String GetTotalValueString()
	{
		return SpecCharDB.GetCharDataFromDB(TOTAL_VALUE_REC).trim();
	}
	
	public String GetCardClearString()
	{
		return SpecCharDB.GetCharDataFromDB(CARD_CLEAR_REC).trim();
	}
	
	public String GetBonusCardString()
	{
		return SpecCharDB.GetCharDataFromDB(BONUS_CARD_REC).trim();
	}	

	public String GetAdjustPointsString()
	{
		return SpecCharDB.GetCharDataFromDB(BONUS_POINTS).trim();
	}
	public String GetExtendNumberString(int Number)
	{
		// Number is added straight to BONUS_POINTS (83), so Number 0 returns the same record as
		// GetAdjustPointsString.
		return SpecCharDB.GetCharDataFromDB(Number+BONUS_POINTS).trim();
	}	

	public String GetExtendNameString()
	{
		return SpecCharDB.GetCharDataFromDB(EXTEND_NAME).trim();
	}	

	public String GetOrderNoString()
	{
		return SpecCharDB.GetCharDataFromDB(ORDERNUMBER).trim();
	}		

	public String GetCustNoString()
	{
		return SpecCharDB.GetCharDataFromDB(CUSTNUMBER).trim();
	}	

	public String GetPreOrderNoString()
	{
		return SpecCharDB.GetCharDataFromDB(PREORDERNO).trim();
	}		

	public String GetPreOrderAMTString()
	{
		return SpecCharDB.GetCharDataFromDB(PREORDERAMT).trim();
	}	

	public String GetPreOrderNoteString()
	{
		return SpecCharDB.GetCharDataFromDB(PREORDERNOTE).trim();
	}		

	public String GetEFTTRANSACTIONString()
	{
		return SpecCharDB.GetCharDataFromDB(EFT_TRANSACTION).trim();
	}	

	public String GetEFTTOTALAMOUNTString()
	{
		return SpecCharDB.GetCharDataFromDB(EFT_TOTAL_AMOUNT).trim();
	}
	
	public String GetEFTTOTALREFOUNDString()
	{
		return SpecCharDB.GetCharDataFromDB(EFT_TOTAL_REFOUNDS).trim();
	}
	
	public String GetEFTBATCHNUMBERString()
	{
		return SpecCharDB.GetCharDataFromDB(EFT_BATCH_NUMBER).trim();
	}	

	public String GetPreOrdersString()
	{
		return SpecCharDB.GetCharDataFromDB(PreOrders).trim();
	}	

	public String GetPreDepositString()
	{
		return SpecCharDB.GetCharDataFromDB(PreDeposit).trim();
	}		
	public String GetExchangeRateString()
	{
		return SpecCharDB.GetCharDataFromDB(EXCHANGE_RATE).trim();
	}	
	public String GetBalanceString()
	{
		return SpecCharDB.GetCharDataFromDB(BALANCE_REC).trim();
	}	
	public String GetPaidString()
	{
		return SpecCharDB.GetCharDataFromDB(PAID_REC).trim();
	}
	public String GetBalancedString()
	{
		return SpecCharDB.GetCharDataFromDB(BALANCED_REC).trim();
	}	
	public String GetValueOfGoodsString()
	{
		return SpecCharDB.GetCharDataFromDB(VALUE_REC).trim();
	}
	/**
	 * Gives direct access to any record number, trimmed like the named getters, for callers that
	 * compute the number themselves.
	 */
	public String GetStringByRecNo(int RecNo)
	{
		return SpecCharDB.GetCharDataFromDB(RecNo).trim();
	}
}
