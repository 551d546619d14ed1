/*
 * Assigns int codes to DtlType values and groups them with static boolean predicates. Each
 * predicate takes one code and returns true only when it equals one of a fixed list of constants.
 * No state is kept, so the predicates can be called in any order. IsFinalizeType is the only
 * predicate that calls another one, taking its tax range from IsTaxType; all the others compare
 * against constants directly. Many lists overlap or repeat one another as separate code, so
 * changing one list does not change any other.
 */
package de.gartemex.android.cashreg.main.define;

public class DTLTYPE
{
	/**
	 * NULL_TYPE is 0, the default value of a Java int field. No predicate below lists it, so every
	 * predicate returns false for 0.
	 */
	public static final int NULL_TYPE		= 0 ;
	/**
	 * Codes 1 to 9 are all accepted by IsFinalizeType. IsTSEFinalizeType and IsTSEFinCalcType
	 * accept all of them except NB_TYPE (5), and IsOnlyFinalizeType accepts only 1 to 4 and 6.
	 */
	public static final int CASH_TYPE		= 1 ;
	public static final int CHEQUE_TYPE		= 2 ;
	public static final int CREDIT_TYPE		= 3 ;
	public static final int CARD_TYPE		= 4 ;
	public static final int NB_TYPE			= 5 ;
	public static final int PLEDGEFIN_TYPE  = 6 ;
	public static final int TOTAL_CE_TYPE	= 7 ;
	public static final int TOTAL_TYPE		= 8 ;
	public static final int CHANGE_TYPE		= 9 ;
	/**
	 * Codes 10 to 22 form the contiguous range that IsTaxType accepts: the TAXn codes take the
	 * even values 10 to 20, the TAn codes take the odd values 11 to 21, and TAXFREE_TYPE closes
	 * the range at 22.
	 */
	public static final int TAX1_TYPE		= 10 ;
	public static final int TA1_TYPE		= 11 ;
	public static final int TAX2_TYPE		= 12 ;
	public static final int TA2_TYPE		= 13 ;
	public static final int TAX3_TYPE		= 14 ;
	public static final int TA3_TYPE		= 15 ;
	public static final int TAX4_TYPE		= 16 ;
	public static final int TA4_TYPE		= 17 ;
	public static final int TAX5_TYPE		= 18 ;
	public static final int TA5_TYPE		= 19 ;
	public static final int TAX6_TYPE		= 20 ;
	public static final int TA6_TYPE		= 21 ;
	public static final int TAXFREE_TYPE	= 22 ;
	public static final int PLEDGE_TYPE		= 23 ;
	public static final int HOUSEBON_TYPE	= 24 ;
	public static final int EATIN_TYPE		= 25 ;
	public static final int TAKEOUT_TYPE	= 26 ;
	public static final int REDPRICE_TYPE	= 27 ;
	public static final int PRICECHANGE_TYPE= 28 ;
	public static final int PRICECHG_ITEM_TYPE = 29 ;
	public static final int RC_TYPE			= 30 ;
	public static final int PO_TYPE			= 31 ;
	public static final int COUPONSALE_TYPE	= 32 ;
	public static final int NO_SALE_TYPE	= 33 ;
	public static final int SWISS_RND_TYPE	= 34 ;
	public static final int CURRENCY_TYPE	= 35 ;
	public static final int CURRATE_TYPE	= 36 ;
	public static final int LOAN_TYPE		= 37 ;
	public static final int ABSORPTION_TYPE	= 38 ;
	public static final int MDSUBTOTAL_TYPE	= 39 ;
	public static final int SUBTOTAL_TYPE	= 40 ;
	/**
	 * The item discounts are 41 to 44 (IsDtlTypeItemDiscount) and the ST discounts are 45 to 48.
	 * IsDtlTypeDiscount takes all eight, and the narrower predicates further down split them into
	 * PER and AMT pairs.
	 */
	public static final int DISC_PERPLUS_TYPE	= 41 ;
	public static final int DISC_PERMINUS_TYPE	= 42 ;
	public static final int DISC_AMTPLUS_TYPE	= 43 ;
	public static final int DISC_AMTMINUS_TYPE	= 44 ;
	public static final int DISC_ST_PERPLUS_TYPE = 45 ;
	public static final int DISC_ST_PERMINUS_TYPE= 46 ;
	public static final int DISC_ST_AMTPLUS_TYPE = 47 ;
	public static final int DISC_ST_AMTMINUS_TYPE= 48 ;
	public static final int CARD_ADDITIONAL_TYPE = 49 ;
	public static final int ERRCOR_TYPE			 = 50 ;
	public static final int VOID_TYPE			 = 51 ;
	public static final int VOIDCOR_TYPE         = 52 ;
	public static final int REFOUND_TYPE         = 53 ;
	public static final int CANCEL_TYPE          = 54 ;
	public static final int CONDICHANGE_TYPE	 = 55 ;
	public static final int PREPCHANGE_TYPE      = 56 ;
	public static final int CURRENCYCHANGE_TYPE	 = 57 ;
	public static final int MACRO_TYPE			 = 58 ;
	/**
	 * Values jump from 58 to 60, so 59 is unassigned. Further down, codes are grouped by topic
	 * rather than by value, so check a new code against the whole list: two constants with the
	 * same value would be treated as one type by every == test.
	 */
	public static final int TBLTRS_TYPE			 = 60 ;
	public static final int SEPCHECK_TYPE		 = 61 ;
	public static final int TIP_TYPE			 = 62 ;
	public static final int DEPOSIT_TYPE		 = 63 ;
	public static final int COUPON_FIN_TYPE		 = 64 ;
	public static final int COUPON_BLUECODE_TYPE = 65 ;
	public static final int COUPON_EAN_TYPE      = 66 ;


	public static final int TEXT_TYPE = 200 ;
	/**
	 * NUMBER_TYPE (199) is accepted by IsSortItemDtlType, IsOrderPrintType, IsOrderNoPGMType,
	 * IsTextOrNumDtlType, IsErrorCorType and IsVoidType, even though it lies outside the 100 to
	 * 114 item range.
	 */
	public static final int NUMBER_TYPE = 199 ;
	public static final int EANCODE_TYPE = 201 ;

	public static final int ROOM_TYPE = 93 ;

	/**
	 * The six codes PLU, DEPARTMENT, SUBDEPARTMENT, DRINKDISP_ITEM, BOTTLEITEM and PETROL make up
	 * IsMainDtlType. CONDIMENT, PREPARATION, BOTTLELINK, RECALLTEXT_ITEM and TEXTENTRY_ITEM make
	 * up IsDepenceDtlType. BOTTLELINK_TYPE (107) is declared before SCANPLU_TYPE (106), and only
	 * the values matter.
	 */
	public static final int PLU_TYPE			= 100 ;
	public static final int CONDIMENT_TYPE		= 101 ;
	public static final int PREPARATION_TYPE	= 102 ;
	public static final int CONDIMENT_SET_TYPE	= 103 ;
	public static final int PREPARATION_SET_TYPE= 104 ;
	public static final int DEPARTMENT_TYPE		= 105 ;
	public static final int BOTTLELINK_TYPE		= 107 ;
	public static final int SCANPLU_TYPE		= 106 ;
	public static final int SINGLEITEM_TYPE		= 108 ;
	public static final int BOTTLEITEM_TYPE		= 109 ;
	public static final int RECALLTEXT_ITEM_TYPE= 110 ;
	public static final int TEXTENTRY_ITEM_TYPE	= 111 ;
	public static final int DRINKDISP_ITEM_TYPE	= 112 ;
	public static final int PETROL_TYPE			= 113 ;
	public static final int SUBDEPARTMENT_TYPE	= 114 ;
	/**
	 * Keep the 12x pair apart from RECALLTEXT_ITEM_TYPE and TEXTENTRY_ITEM_TYPE (110, 111). Codes
	 * 120 and 121 plus NUMBER_TYPE make up IsTextOrNumDtlType, while 110 and 111 make up
	 * IsTextEntryType.
	 */
	public static final int RECALLTEXT_TYPE		= 120 ;
	public static final int TEXTENTRY_TYPE		= 121 ;
	public static final int ORDERCHANGE_TYPE	= 122 ;
	public static final int JOURNALVIEW_TYPE	= 123 ;
	public static final int PRICEINQUIRY_TYPE	= 124 ;
	public static final int STOCKINQUIRY_TYPE	= 125 ;
	public static final int STOCKENTRY_TYPE		= 126 ;
	public static final int STOCKCHG_ITEM_TYPE	= 127 ;

	public static final int COUPONINFO_TYPE		= 206 ;

	public static final int CUSTENTRY_TYPE		= 198 ;
	/**
	 * CUSTTRS_TYPE and CUSTACCOUNT_TYPE are accepted by both IsTSEFinalizeType and
	 * IsTSEFinCalcType; CUSTDTLACCOUNT_TYPE is accepted by neither.
	 */
	public static final int CUSTTRS_TYPE		= 90 ;
	public static final int CUSTACCOUNT_TYPE	= 91 ;
	public static final int CUSTDTLACCOUNT_TYPE	= 92 ;

	/**
	 * CUSTCARDINFO_TYPE (70) and CUSTADJUSTPREPAID_TYPE (81) make up IsPrePaidDtlType.
	 * IsTSEFinCalcType takes 81 and CUSTINQUIRYPREPAID_TYPE (84) but not 70.
	 */
	public static final int CUSTCARDINFO_TYPE	= 70 ;
	public static final int CUSTCARDCLEAR_TYPE	= 71 ;
	public static final int CUSTCARDPOINTS_TYPE	= 72 ;
	public static final int CUSTCARDDISCOUNT_TYPE= 73 ;
	public static final int CUSTCARDPRCSFT_TYPE	 = 74 ;
	public static final int CUSTCARDBONUS_TYPE	 = 75 ;
	public static final int CUSTINQUIRYPOINTS_TYPE	= 83 ;
	public static final int CUSTINQUIRYPREPAID_TYPE	= 84 ;
	public static final int CUSTINQUIRYBONUS_TYPE	= 85 ;
	public static final int CUSTADJUSTPOINTS_TYPE	= 80 ;
	public static final int CUSTADJUSTPREPAID_TYPE	= 81 ;
	public static final int CUSTADJUSTCLEAR_TYPE	=  86 ;

	public static final int CLKTRANSFROM_TYPE = 151 ;
	public static final int CLKTRANSTO_TYPE =152 ;
	public static final int CLKTRANSCHCK_TYPE = 153 ;
	public static final int CLKTRANSCALC_TYPE = 150 ;
	public static final int FREECHECK_TYPE = 171 ;
	public static final int REOPEN_TYPE = 170 ;
	public static final int CLOSECHECK_TYPE = 172 ;
	/**
	 * CASH_BACK_TYPE (157) is accepted only by IsTSEFinCalcType, and PAYMENT_INFO_TYPE (159) only
	 * by IsFinalizeType.
	 */
	public static final int CASH_BACK_TYPE = 157 ;
	public static final int PAYMENT_CHG_TYPE = 158 ;
	public static final int PAYMENT_INFO_TYPE = 159 ;
	public static final int CLERKNAME_TYPE = 154 ;

	public static final int TIMEATTENDANCE_TYPE = 237 ;
	public static final int REFOUND_SEL_TYPE	= 119 ;

	public static final int RECEIPT_TYPE		= 160 ;
	public static final int RECEIPT_COPY_TYPE	= 161 ;

	/**
	 * The EFT codes 220 to 224 are declared out of value order. Of these, the TSE predicates
	 * accept only EFTPAYMENT_TYPE (220).
	 */
	public static final int EFTPAYMENT_TYPE		= 220 ;
	public static final int EFTPRINT_TYPE		= 224 ;
	public static final int EFTPAYMENTCALC_TYPE	= 221 ;
	public static final int EFTPAYMENTDCC_TYPE	= 222 ;
	public static final int EFTPAYMENTRATE_TYPE	= 223 ;

	public static final int BACKUP_TYPE			= 202 ;
	public static final int BACKUPSTART_TYPE	= 203 ;
	public static final int REQUEST_TYPE		= 204 ;
	public static final int RESTORESTART_TYPE	= 205 ;
	public static final int MANAGER_WORK_TYPE	= 207 ;
	public static final int NETWORK_PGM_TYPE	= 208 ;
	public static final int WLAN_ERROR_TYPE		= 210 ;
	public static final int NETWORK_ERROR_TYPE	= 209 ;

	public static final int POINZ_TYPE			= 211 ;
	public static final int SHOPINFO_TYPE		= 212 ;
	public static final int SHOPCOR_TYPE		= 213 ;

	public static final int DAILYFIN_TYPE		= 300 ;
	public static final int DAILYCLOSE_TYPE		= 301 ;

	/**
	 * PREORDERTAXCALC_TYPE (501) is accepted by both IsTSEFinCalcType and IsPreOrderItem.
	 */
	public static final int HOUSECANCELCALC_TYPE = 500 ;
	public static final int PREORDERTAXCALC_TYPE = 501 ;
	public static final int DSFINTAXTYPE_TYPE	 = 502 ;


	public static final int ONECOUPONTYPE_TYPE			= 503 ;
	public static final int ONECOUPONFINTYPE_TYPE		= 504 ;
	public static final int MORECOUPONFINTYPE_TYPE		= 505 ;

	/**
	 * IsDtlTypeMMDiscount and IsDtlTypeSTDiscount take 180 and 181 but not DISC_MM_FREEITEM_TYPE
	 * (182). None of these three codes passes IsDtlTypeDiscount.
	 */
	public static final int DISC_MM_PERMINUS_TYPE	= 181 ;
	public static final int DISC_MM_AMTMINUS_TYPE	= 180 ;
	public static final int DISC_MM_FREEITEM_TYPE	= 182 ;

	public static final int MNYDEC_TYPE			= 175 ;
	public static final int MNYDEC_DTLTYPE		= 176 ;

	public static final int PREPAID_PO_TYPE		    = 311 ;
	public static final int PREPAID_BONUS_TYPE		= 312 ;

	public static final int PREORDER_TYPE			= 273 ;
	public static final int PREORDERFIN_TYPE		= 274 ;

	public static final int TAXTIP_TYPE				= 262 ;	// TIP Steuer

	public static final int NOTENDERAMT_TYPE		= 310 ;

	public static final int PRODUCTINFO_TYPE		= 239 ;


	/**
	 * The switch falls through with no break: each listed case drops to the single assignment, and
	 * any other code skips the block and keeps false. The set is the main codes without
	 * PETROL_TYPE, plus CONDIMENT_TYPE and PREPARATION_TYPE; for example, 113 gives false and 101
	 * gives true.
	 */
	public static boolean IsDrinkDtlType( int DtlType)
	{
		boolean DrinkType = false ;

		switch(DtlType)
		{
		case PLU_TYPE :
		case CONDIMENT_TYPE :
		case PREPARATION_TYPE :
		case DEPARTMENT_TYPE :
		case DRINKDISP_ITEM_TYPE :
		case BOTTLEITEM_TYPE :
		case SUBDEPARTMENT_TYPE :

			DrinkType = true ;
		}


		return DrinkType ;
	}

	/**
	 * IsConsolidateType checks the same six codes as a separate list, so a change here does not
	 * carry over to it. CONDIMENT_TYPE gives false here.
	 */
	public static boolean IsMainDtlType( int DtlType)
	{
		boolean MainType = false ;

		switch (DtlType)
		{
		case PLU_TYPE :
		case DEPARTMENT_TYPE :
		case PETROL_TYPE :
		case DRINKDISP_ITEM_TYPE :
		case SUBDEPARTMENT_TYPE :
		case BOTTLEITEM_TYPE :

			MainType = true ;
		}


		return MainType ;
	}

	/**
	 * Accepts the main codes plus CONDIMENT_TYPE and BOTTLELINK_TYPE, but not PREPARATION_TYPE
	 * (102). IsTSEItemDtlType lists the same eight codes in a different order.
	 */
	public static boolean IsDeliveryDtlType( int DtlType)
	{
		boolean DeliType = false ;

		switch (DtlType)
		{
		case PLU_TYPE :
		case DEPARTMENT_TYPE :
		case PETROL_TYPE :
		case CONDIMENT_TYPE :
		case BOTTLELINK_TYPE :
		case DRINKDISP_ITEM_TYPE :
		case SUBDEPARTMENT_TYPE :
		case BOTTLEITEM_TYPE :

			DeliType = true ;
		}


		return DeliType ;
	}

	/**
	 * Uses an OR chain instead of a switch, with the same result for any int. Discount codes give
	 * false here, unlike in IsOrderDepenceDtlType.
	 */
	public static boolean IsDepenceDtlType( int DtlType)
	{
		return DtlType == CONDIMENT_TYPE ||
				DtlType == PREPARATION_TYPE ||
				DtlType == BOTTLELINK_TYPE ||
				DtlType == RECALLTEXT_ITEM_TYPE ||
				DtlType == TEXTENTRY_ITEM_TYPE ;
	}

	/**
	 * Takes the five codes of IsDepenceDtlType plus the item discounts 41 to 44, nine codes in
	 * all; IsSepDepenceDtlType lists exactly these nine. The ST discounts 45 to 48 give false.
	 */
	public static boolean IsOrderDepenceDtlType( int DtlType )
	{
		boolean DepenceType = false ;

		switch (DtlType)
		{
		case CONDIMENT_TYPE :
		case PREPARATION_TYPE :
		case BOTTLELINK_TYPE :
		case RECALLTEXT_ITEM_TYPE :
		case TEXTENTRY_ITEM_TYPE :
		case DISC_PERPLUS_TYPE :
		case DISC_PERMINUS_TYPE :
		case DISC_AMTPLUS_TYPE :
		case DISC_AMTMINUS_TYPE :

			DepenceType = true ;
		}

		return DepenceType ;
	}

	/**
	 * Accepts eleven codes: the six main codes plus CONDIMENT, PREPARATION, BOTTLELINK,
	 * RECALLTEXT_ITEM and TEXTENTRY_ITEM. IsSortDtlType, IsSortItemDtlType, IsOrderPrintType and
	 * IsPreOrderItem each repeat this list and add further codes.
	 */
	public static boolean IsItemDtlType( int DtlType )
	{
		boolean ItemType = false ;

		switch (DtlType)
		{
		case PLU_TYPE :
		case CONDIMENT_TYPE :
		case PREPARATION_TYPE :
		case BOTTLELINK_TYPE :

		case DEPARTMENT_TYPE :
		case BOTTLEITEM_TYPE :
		case RECALLTEXT_ITEM_TYPE :
		case TEXTENTRY_ITEM_TYPE :
		case PETROL_TYPE :
		case DRINKDISP_ITEM_TYPE :
		case SUBDEPARTMENT_TYPE :

			ItemType = true ;
		}

		return ItemType ;
	}

	/**
	 * Takes IsItemDtlType's eleven codes plus the item discounts 41 to 44. For example, 42 gives
	 * true here but false in IsSortItemDtlType.
	 */
	public static boolean IsSortDtlType(int DtlType)
	{
		return DtlType == PLU_TYPE ||
				DtlType == CONDIMENT_TYPE ||
				DtlType == PREPARATION_TYPE ||
				DtlType == DEPARTMENT_TYPE ||
				DtlType == BOTTLELINK_TYPE ||
				DtlType == BOTTLEITEM_TYPE ||
				DtlType == RECALLTEXT_ITEM_TYPE ||
				DtlType == TEXTENTRY_ITEM_TYPE ||
				DtlType == PETROL_TYPE ||
				DtlType == DRINKDISP_ITEM_TYPE ||
				DtlType == SUBDEPARTMENT_TYPE ||
				DtlType == DISC_PERPLUS_TYPE ||
				DtlType == DISC_PERMINUS_TYPE ||
				DtlType == DISC_AMTPLUS_TYPE ||
				DtlType == DISC_AMTMINUS_TYPE;
	}

	/**
	 * Takes IsItemDtlType's eleven codes plus NUMBER_TYPE (199), with no discount code.
	 */
	public static boolean IsSortItemDtlType(int DtlType)
	{
		return DtlType == PLU_TYPE ||
				DtlType == CONDIMENT_TYPE ||
				DtlType == PREPARATION_TYPE ||
				DtlType == DEPARTMENT_TYPE ||
				DtlType == BOTTLELINK_TYPE ||
				DtlType == BOTTLEITEM_TYPE ||
				DtlType == RECALLTEXT_ITEM_TYPE ||
				DtlType == TEXTENTRY_ITEM_TYPE ||
				DtlType == PETROL_TYPE ||
				DtlType == DRINKDISP_ITEM_TYPE ||
				DtlType == NUMBER_TYPE ||
				DtlType == SUBDEPARTMENT_TYPE ;
	}

	/**
	 * Unlike most item predicates, this one returns false for DEPARTMENT_TYPE (105) and
	 * SUBDEPARTMENT_TYPE (114), as well as for BOTTLELINK_TYPE and the two text item codes.
	 */
	public static boolean IsDeptLinkItemDtlType(int DtlType)
	{
		return DtlType == PLU_TYPE ||
				DtlType == CONDIMENT_TYPE ||
				DtlType == PREPARATION_TYPE ||
				DtlType == BOTTLEITEM_TYPE ||
				DtlType == DRINKDISP_ITEM_TYPE ||
				DtlType == PETROL_TYPE ;
	}

	/**
	 * Takes the main six codes plus CONDIMENT and PREPARATION; BOTTLELINK_TYPE (107) and the text
	 * item codes give false.
	 */
	public static boolean IsRefoundItemDtlType(int DtlType)
	{
		return DtlType == PLU_TYPE ||
				DtlType == CONDIMENT_TYPE ||
				DtlType == PREPARATION_TYPE ||
				DtlType == DEPARTMENT_TYPE ||
				DtlType == BOTTLEITEM_TYPE ||
				DtlType == DRINKDISP_ITEM_TYPE ||
				DtlType == PETROL_TYPE ||
				DtlType == SUBDEPARTMENT_TYPE;
	}

	/**
	 * Accepts the union of IsItemDtlType's eleven codes and IsOrderNoPGMType's three codes,
	 * written out in full instead of calling those two predicates.
	 */
	public static boolean IsOrderPrintType(int DtlType)
	{
		return DtlType == PLU_TYPE ||
				DtlType == CONDIMENT_TYPE ||
				DtlType == PREPARATION_TYPE ||
				DtlType == DEPARTMENT_TYPE ||
				DtlType == BOTTLEITEM_TYPE ||
				DtlType == BOTTLELINK_TYPE ||
				DtlType == RECALLTEXT_ITEM_TYPE ||
				DtlType == TEXTENTRY_ITEM_TYPE ||
				DtlType == DRINKDISP_ITEM_TYPE ||
				DtlType == PETROL_TYPE ||
				DtlType == SUBDEPARTMENT_TYPE ||
				DtlType == RECALLTEXT_TYPE ||
				DtlType == TEXTENTRY_TYPE ||
				DtlType == NUMBER_TYPE ;
	}

	/**
	 * Checks the same three codes as IsTextOrNumDtlType: 120, 121 and 199.
	 */
	public static boolean IsOrderNoPGMType(int DtlType)
	{
		return DtlType == RECALLTEXT_TYPE ||
				DtlType == TEXTENTRY_TYPE ||
				DtlType == NUMBER_TYPE	;
	}

	public static boolean IsConsolidateType( int DtlType )
	{
		return DtlType == PLU_TYPE ||
				DtlType == DEPARTMENT_TYPE ||
				DtlType == BOTTLEITEM_TYPE ||
				DtlType == DRINKDISP_ITEM_TYPE ||
				DtlType == PETROL_TYPE ||
				DtlType == SUBDEPARTMENT_TYPE ;
	}

	/**
	 * Uses the same list as IsVoidType except for BOTTLELINK_TYPE, so 107 gives false here and
	 * true there. Besides items, it takes the three text and number codes, TIP_TYPE (62) and
	 * DEPOSIT_TYPE (63).
	 */
	public static boolean IsErrorCorType( int DtlType )
	{
		return DtlType == PLU_TYPE ||
				DtlType == CONDIMENT_TYPE ||
				DtlType == PREPARATION_TYPE ||
				DtlType == DEPARTMENT_TYPE ||
				DtlType == RECALLTEXT_ITEM_TYPE ||
				DtlType == TEXTENTRY_ITEM_TYPE ||
				DtlType == BOTTLEITEM_TYPE ||
				DtlType == DRINKDISP_ITEM_TYPE ||
				DtlType == PETROL_TYPE ||
				DtlType == SUBDEPARTMENT_TYPE ||
				DtlType == RECALLTEXT_TYPE ||
				DtlType == TEXTENTRY_TYPE ||
				DtlType == NUMBER_TYPE	 ||
				DtlType == TIP_TYPE ||
				DtlType == DEPOSIT_TYPE ;
	}

	/**
	 * Tests item, text, number, tip and deposit codes. IsVoidDtlType is a different predicate that
	 * tests the void and correction codes 50, 51, 52 and 54 themselves.
	 */
	public static boolean IsVoidType( int DtlType )
	{
		return DtlType == PLU_TYPE ||
				DtlType == CONDIMENT_TYPE ||
				DtlType == PREPARATION_TYPE ||
				DtlType == DEPARTMENT_TYPE ||
				DtlType == BOTTLELINK_TYPE ||
				DtlType == RECALLTEXT_ITEM_TYPE ||
				DtlType == TEXTENTRY_ITEM_TYPE ||
				DtlType == BOTTLEITEM_TYPE ||
				DtlType == DRINKDISP_ITEM_TYPE ||
				DtlType == SUBDEPARTMENT_TYPE ||
				DtlType == PETROL_TYPE ||
				DtlType == RECALLTEXT_TYPE ||
				DtlType == TEXTENTRY_TYPE ||
				DtlType == NUMBER_TYPE ||
				DtlType == TIP_TYPE ||
				DtlType == DEPOSIT_TYPE ;
	}

	/**
	 * Covers 1 to 9 directly and 10 to 22 through IsTaxType, so any code added to IsTaxType
	 * becomes a finalize code too. Example: TA3_TYPE (15) fails every == test before the call,
	 * then IsTaxType returns true for it. NB_TYPE and EANCODE_TYPE pass here but not in the TSE
	 * predicates.
	 */
	public static boolean IsFinalizeType( int DtlType )
	{
		return DtlType == CASH_TYPE ||
				DtlType == CHEQUE_TYPE ||
				DtlType == CREDIT_TYPE ||
				DtlType == CARD_TYPE ||
				DtlType == NB_TYPE ||
				DtlType == PLEDGEFIN_TYPE ||
				DtlType == TOTAL_CE_TYPE ||
				DtlType == TOTAL_TYPE ||
				DtlType == CHANGE_TYPE ||
				IsTaxType(DtlType) ||
				DtlType == SWISS_RND_TYPE ||
				DtlType == CURRENCY_TYPE ||
				DtlType == CURRATE_TYPE ||
				DtlType == COUPON_FIN_TYPE ||
				DtlType == COUPONINFO_TYPE ||
				DtlType == COUPON_BLUECODE_TYPE ||
				DtlType == COUPON_EAN_TYPE ||
				DtlType == PAYMENT_INFO_TYPE ||
				DtlType == EANCODE_TYPE ;
	}

	/**
	 * Compared with IsFinalizeType, it drops NB_TYPE and every tax code, and adds RC, PO, NO_SALE,
	 * CANCEL, LOAN, ABSORPTION, MNYDEC, EFTPAYMENT and two customer codes. Every code it accepts
	 * is also accepted by IsTSEFinCalcType.
	 */
	public static boolean IsTSEFinalizeType( int DtlType )
	{
		return DtlType == CASH_TYPE ||
				DtlType == CHEQUE_TYPE ||
				DtlType == CREDIT_TYPE ||
				DtlType == CARD_TYPE ||
				DtlType == PLEDGEFIN_TYPE ||
				DtlType == TOTAL_CE_TYPE ||
				DtlType == TOTAL_TYPE ||
				DtlType == CHANGE_TYPE ||
				DtlType == RC_TYPE ||
				DtlType == PO_TYPE ||
				DtlType == NO_SALE_TYPE ||
				DtlType == CURRENCY_TYPE ||
				DtlType == CANCEL_TYPE ||
				DtlType == COUPON_FIN_TYPE ||
				DtlType == MNYDEC_TYPE ||
				DtlType == EFTPAYMENT_TYPE ||
				DtlType == LOAN_TYPE ||
				DtlType == ABSORPTION_TYPE ||
				DtlType == CUSTTRS_TYPE ||
				DtlType == CUSTACCOUNT_TYPE ;
	}

	/**
	 * Accepts everything IsTSEFinalizeType does, plus TAX1 to TAX6 and TAXFREE (even codes 10 to
	 * 20, and 22) but not the odd TAn codes. It also adds CARD_ADDITIONAL, TIP, DEPOSIT, two
	 * prepaid customer codes, CASH_BACK and PREORDERTAXCALC. It lists the tax codes itself rather
	 * than calling IsTaxType, which would also admit the TAn codes.
	 */
	public static boolean IsTSEFinCalcType( int DtlType )
	{
		return DtlType == CASH_TYPE ||
				DtlType == CHEQUE_TYPE ||
				DtlType == CREDIT_TYPE ||
				DtlType == CARD_TYPE ||
				DtlType == PLEDGEFIN_TYPE ||
				DtlType == TOTAL_CE_TYPE ||
				DtlType == TOTAL_TYPE ||
				DtlType == CHANGE_TYPE ||
				DtlType == TAX1_TYPE ||
				DtlType == TAX2_TYPE ||
				DtlType == TAX3_TYPE ||
				DtlType == TAX4_TYPE ||
				DtlType == TAX5_TYPE ||
				DtlType == TAX6_TYPE ||
				DtlType == TAXFREE_TYPE ||
				DtlType == RC_TYPE ||
				DtlType == PO_TYPE ||
				DtlType == NO_SALE_TYPE ||
				DtlType == CURRENCY_TYPE ||
				DtlType == LOAN_TYPE ||
				DtlType == ABSORPTION_TYPE ||
				DtlType == CARD_ADDITIONAL_TYPE ||
				DtlType == CANCEL_TYPE ||
				DtlType == TIP_TYPE ||
				DtlType == DEPOSIT_TYPE ||
				DtlType == COUPON_FIN_TYPE ||
				DtlType == CUSTADJUSTPREPAID_TYPE ||
				DtlType == CUSTINQUIRYPREPAID_TYPE ||
				DtlType == CUSTTRS_TYPE ||
				DtlType == CUSTACCOUNT_TYPE ||
				DtlType == CASH_BACK_TYPE ||
				DtlType == MNYDEC_TYPE ||
				DtlType == EFTPAYMENT_TYPE ||
				DtlType == PREORDERTAXCALC_TYPE ;
	}

	/**
	 * Excludes PREPARATION_TYPE and the text item codes, so 102, 110 and 111 give false.
	 */
	public static boolean IsTSEItemDtlType( int DtlType )
	{
		return DtlType == PLU_TYPE ||
				DtlType == CONDIMENT_TYPE ||
				DtlType == DEPARTMENT_TYPE ||
				DtlType == BOTTLELINK_TYPE ||
				DtlType == BOTTLEITEM_TYPE ||
				DtlType == DRINKDISP_ITEM_TYPE ||
				DtlType == PETROL_TYPE ||
				DtlType == SUBDEPARTMENT_TYPE ;
	}

	/**
	 * Accepts seven codes: 1 to 4, 6, and the coupon codes 65 and 66. Totals, change, tax codes
	 * and COUPON_FIN_TYPE (64) give false.
	 */
	public static boolean IsOnlyFinalizeType( int DtlType )
	{
		return DtlType == CASH_TYPE ||
				DtlType == CHEQUE_TYPE ||
				DtlType == CREDIT_TYPE ||
				DtlType == CARD_TYPE ||
				DtlType == PLEDGEFIN_TYPE ||
				DtlType == COUPON_BLUECODE_TYPE ||
				DtlType == COUPON_EAN_TYPE ;
	}

	/**
	 * With the current values this equals 10 <= DtlType && DtlType <= 22. Because it tests each
	 * constant by name, it stays correct if those values are renumbered.
	 */
	public static boolean IsTaxType( int DtlType )
	{
		return DtlType == TAX1_TYPE ||
				DtlType == TA1_TYPE ||
				DtlType == TAX2_TYPE ||
				DtlType == TA2_TYPE ||
				DtlType == TAX3_TYPE ||
				DtlType == TA3_TYPE ||
				DtlType == TAX4_TYPE ||
				DtlType == TA4_TYPE ||
				DtlType == TAX5_TYPE ||
				DtlType == TA5_TYPE ||
				DtlType == TAX6_TYPE ||
				DtlType == TA6_TYPE ||
				DtlType == TAXFREE_TYPE ;

	}

	/**
	 * Accepts only the odd codes 11 to 21. TAXFREE_TYPE and the TAXn codes give false, so the
	 * codes that pass IsTaxType but fail this are TAX1 to TAX6 plus TAXFREE.
	 */
	public static boolean IsTaType( int DtlType )
	{
		return DtlType == TA1_TYPE ||
				DtlType == TA2_TYPE ||
				DtlType == TA3_TYPE ||
				DtlType == TA4_TYPE ||
				DtlType == TA5_TYPE ||
				DtlType == TA6_TYPE ;

	}

	/**
	 * Returns false for CONDIMENT_TYPE itself and accepts only PLU, DEPARTMENT, DRINKDISP_ITEM and
	 * SUBDEPARTMENT; for example, PETROL_TYPE (113) and BOTTLEITEM_TYPE (109) give false.
	 */
	public static boolean IsCondimentDtlType( int DtlType )
	{
		return DtlType == PLU_TYPE ||
				DtlType == DEPARTMENT_TYPE ||
				DtlType == DRINKDISP_ITEM_TYPE ||
				DtlType == SUBDEPARTMENT_TYPE ;
	}

	public static boolean IsConsInterrupType( int RcvDtlType )
	{
		return RcvDtlType == SUBTOTAL_TYPE ||
				RcvDtlType == CLERKNAME_TYPE ;
	}

	/**
	 * Checks the same six codes as IsDiscountItemDtlType below. Neither includes PREPARATION_TYPE,
	 * BOTTLELINK_TYPE or BOTTLEITEM_TYPE.
	 */
	public static boolean IsDiscountableDtlType( int DtlType )
	{
		return DtlType == PLU_TYPE ||
				DtlType == CONDIMENT_TYPE ||
				DtlType == DEPARTMENT_TYPE ||
				DtlType == DRINKDISP_ITEM_TYPE ||
				DtlType == PETROL_TYPE ||
				DtlType == SUBDEPARTMENT_TYPE ;
	}

	public static boolean IsDiscountItemDtlType( int DtlType )
	{
		return DtlType == PLU_TYPE ||
				DtlType == CONDIMENT_TYPE ||
				DtlType == DEPARTMENT_TYPE ||
				DtlType == DRINKDISP_ITEM_TYPE ||
				DtlType == PETROL_TYPE ||
				DtlType == SUBDEPARTMENT_TYPE ;
	}

	/**
	 * Accepts all eight codes from 41 to 48.
	 */
	public static boolean IsDtlTypeDiscount( int DtlType )
	{
		return DtlType == DISC_PERPLUS_TYPE ||
				DtlType == DISC_PERMINUS_TYPE ||
				DtlType == DISC_AMTPLUS_TYPE ||
				DtlType == DISC_AMTMINUS_TYPE ||
				DtlType == DISC_ST_PERPLUS_TYPE ||
				DtlType == DISC_ST_PERMINUS_TYPE ||
				DtlType == DISC_ST_AMTPLUS_TYPE ||
				DtlType == DISC_ST_AMTMINUS_TYPE ;
	}

	public static boolean IsDtlTypeMMDiscount( int DtlType )
	{
		return DtlType == DISC_MM_AMTMINUS_TYPE ||
				DtlType == DISC_MM_PERMINUS_TYPE ;
	}

	/**
	 * Takes the ST codes 45 to 48 plus the MM codes 180 and 181, so every code that passes
	 * IsDtlTypeMMDiscount also passes here.
	 */
	public static boolean IsDtlTypeSTDiscount( int DtlType )
	{
		return DtlType == DISC_ST_PERPLUS_TYPE ||
				DtlType == DISC_ST_PERMINUS_TYPE ||
				DtlType == DISC_ST_AMTPLUS_TYPE ||
				DtlType == DISC_ST_AMTMINUS_TYPE ||
				DtlType == DISC_MM_AMTMINUS_TYPE ||
				DtlType == DISC_MM_PERMINUS_TYPE ;
	}

	public static boolean IsDtlTypeItemDiscount( int DtlType )
	{
		return DtlType == DISC_PERPLUS_TYPE ||
				DtlType == DISC_PERMINUS_TYPE ||
				DtlType == DISC_AMTPLUS_TYPE ||
				DtlType == DISC_AMTMINUS_TYPE ;
	}

	public static boolean IsAmountSTDiscount( int DtlType )
	{
		return DtlType == DISC_ST_AMTPLUS_TYPE ||
				DtlType == DISC_ST_AMTMINUS_TYPE ;
	}

	public static boolean IsDtlTypeItemAmountDiscount( int DtlType )
	{
		return DtlType == DISC_AMTPLUS_TYPE ||
				DtlType == DISC_AMTMINUS_TYPE ;
	}

	public static boolean IsDtlTypeItemPercentDiscount( int DtlType )
	{
		return DtlType == DISC_PERPLUS_TYPE ||
				DtlType == DISC_PERMINUS_TYPE ;
	}

	/**
	 * Despite the general name, this covers only the ST percent pair 45 and 46; the item percent
	 * pair 41 and 42 is handled by IsDtlTypeItemPercentDiscount.
	 */
	public static boolean IsDtlTypePercentDiscount( int DtlType )
	{
		return DtlType == DISC_ST_PERPLUS_TYPE ||
				DtlType == DISC_ST_PERMINUS_TYPE ;
	}

	/**
	 * Takes IsDiscountableDtlType's six codes plus all eight codes of IsDtlTypeDiscount. The MM
	 * discounts 180 and 181 give false.
	 */
	public static boolean IsDtlTypeReCalcSubtotal( int DtlType )
	{
		return DtlType == PLU_TYPE ||
				DtlType == DEPARTMENT_TYPE ||
				DtlType == DRINKDISP_ITEM_TYPE  ||
				DtlType == PETROL_TYPE  ||
				DtlType == SUBDEPARTMENT_TYPE  ||
				DtlType == CONDIMENT_TYPE ||
				DtlType == DISC_PERPLUS_TYPE ||
				DtlType == DISC_PERMINUS_TYPE ||
				DtlType == DISC_AMTPLUS_TYPE ||
				DtlType == DISC_AMTMINUS_TYPE ||
				DtlType == DISC_ST_PERPLUS_TYPE ||
				DtlType == DISC_ST_PERMINUS_TYPE ||
				DtlType == DISC_ST_AMTPLUS_TYPE ||
				DtlType == DISC_ST_AMTMINUS_TYPE  ;
	}

	public static boolean IsTextEntryType(int DtlType)
	{
		return DtlType == RECALLTEXT_ITEM_TYPE ||
				DtlType == TEXTENTRY_ITEM_TYPE ;
	}

	/**
	 * Checks the same nine codes as IsOrderDepenceDtlType, written as an OR chain.
	 */
	public static boolean IsSepDepenceDtlType(int DtlType )
	{
		return DtlType == PREPARATION_TYPE ||
				DtlType == CONDIMENT_TYPE ||
				DtlType == BOTTLELINK_TYPE ||
				DtlType == RECALLTEXT_ITEM_TYPE ||
				DtlType == TEXTENTRY_ITEM_TYPE ||
				DtlType == DISC_PERPLUS_TYPE ||
				DtlType == DISC_PERMINUS_TYPE ||
				DtlType == DISC_AMTPLUS_TYPE ||
				DtlType == DISC_AMTMINUS_TYPE ;
	}

	/**
	 * Shares 50 to 52 with IsPreviousItemDtlType, but CANCEL_TYPE (54) is accepted only here.
	 */
	public static boolean IsVoidDtlType( int DtlType )
	{
		return DtlType == VOID_TYPE ||
				DtlType == VOIDCOR_TYPE ||
				DtlType == ERRCOR_TYPE ||
				DtlType == CANCEL_TYPE ;
	}

	public static boolean IsTextOrNumDtlType(int DtlType)
	{
		return DtlType == RECALLTEXT_TYPE ||
				DtlType == TEXTENTRY_TYPE ||
				DtlType == NUMBER_TYPE ;
	}

	public static boolean IsPrePaidDtlType(int DtlType)
	{
		return DtlType == CUSTCARDINFO_TYPE ||
				DtlType == CUSTADJUSTPREPAID_TYPE ;
	}

	public static boolean IsSpecialItem( int ItemDtlType )
	{
		return ItemDtlType == COUPONSALE_TYPE ;
	}

	/**
	 * Uses a fall-through switch like IsDrinkDtlType. Codes 50 to 52, codes 23 to 26 and the item
	 * discounts 41 to 44 all reach the single assignment. Any other code, such as 54 or the ST
	 * discount 45, stays false.
	 */
	public static boolean IsPreviousItemDtlType(int DtlType)
	{
		boolean ItemType = false ;

		switch(DtlType)
		{
		case ERRCOR_TYPE :
		case VOID_TYPE   :
		case VOIDCOR_TYPE:

		case PLEDGE_TYPE:
		case HOUSEBON_TYPE:
		case EATIN_TYPE:
		case TAKEOUT_TYPE :

		case DISC_PERPLUS_TYPE :
		case DISC_PERMINUS_TYPE :
		case DISC_AMTPLUS_TYPE :
		case DISC_AMTMINUS_TYPE :

			ItemType = true ;
		}

		return ItemType ;
	}

	/**
	 * Takes IsItemDtlType's eleven codes plus PREORDERTAXCALC (501), VOID (51), ERRCOR (50),
	 * SUBTOTAL (40) and DEPOSIT (63); VOIDCOR_TYPE (52) gives false.
	 */
	public static boolean IsPreOrderItem( int DtlType )
	{
		return DtlType == PLU_TYPE ||
				DtlType == DEPARTMENT_TYPE ||
				DtlType == CONDIMENT_TYPE ||
				DtlType == PREPARATION_TYPE ||
				DtlType == BOTTLELINK_TYPE ||
				DtlType == BOTTLEITEM_TYPE ||
				DtlType == RECALLTEXT_ITEM_TYPE ||
				DtlType == TEXTENTRY_ITEM_TYPE ||
				DtlType == DRINKDISP_ITEM_TYPE ||
				DtlType == PETROL_TYPE ||
				DtlType == SUBDEPARTMENT_TYPE ||
				DtlType == PREORDERTAXCALC_TYPE ||
				DtlType == VOID_TYPE ||
				DtlType == ERRCOR_TYPE ||
				DtlType == SUBTOTAL_TYPE ||
				DtlType == DEPOSIT_TYPE ;
	}

	/**
	 * Uses IsItemDtlType's list without SUBDEPARTMENT_TYPE and the two text item codes, so 114
	 * gives false.
	 */
	public static boolean IsHotelRctItemDtlType(int DtlType)
	{
		return DtlType == DEPARTMENT_TYPE ||
				DtlType == PLU_TYPE ||
				DtlType == CONDIMENT_TYPE ||
				DtlType == PREPARATION_TYPE ||
				DtlType == BOTTLELINK_TYPE ||
				DtlType == BOTTLEITEM_TYPE ||
				DtlType == DRINKDISP_ITEM_TYPE ||
				DtlType == PETROL_TYPE ;
	}
}
