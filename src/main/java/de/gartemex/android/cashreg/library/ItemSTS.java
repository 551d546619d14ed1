/*
 * Keeps one item's status as a set of named on/off flags inside a single EBCD value. Each flag is
 * addressed by a digit number from 1 to 20 and a bit value of 1, 2, 4 or 8 within that digit. Each
 * flag is a StatusBit pair held as a field, and its Set, Is and Reset methods pass that pair to
 * EBCD's SetBitData, GetBitData or ResetBitData, so every read and write goes through the one
 * Status object. Clear and the two SetStatus overloads change the whole value at once, and
 * GetStatus hands out that object itself. The class is Serializable, so an item's status is
 * written out together with it.
 */
package de.gartemex.android.cashreg.library;

import java.io.Serializable;

/**
 * Every flag method relies on the Digit/Bit pair of the field it names. Two methods touch the same
 * flag exactly when they use the same field, whatever their own names say.
 */
public class ItemSTS implements Serializable
{
	/**
	 * Explicit version id for Java serialization. Without it, the runtime would derive one from
	 * the class structure, so editing members would make items written earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Each item holds its own StatusBit instances as non-transient fields, so they are written
	 * along with the item. That is why this inner class must be Serializable as well.
	 */
	private class StatusBit implements Serializable
	{
		/**
		 * Gives the inner class its own fixed serialization id, for the same reason as the outer
		 * one.
		 */
		private static final long serialVersionUID = 1L;
		
		/**
		 * Which digit of Status the flag lives in; the fields below use 1 through 20.
		 */
		int Digit;
		/**
		 * Value of the flag within its digit. Only 1, 2, 4 and 8 are used here, so two flags in
		 * the same digit never share a value.
		 */
		int Bit;
		/**
		 * Stores the pair as given with no range check, so valid bounds are whatever EBCD accepts.
		 */
		public StatusBit(int Digit, int Bit)
		{
			this.Digit=Digit;
			this.Bit=Bit;
		}
	}
	
	/**
	 * The single value that all flags read and write. It starts as a new EBCD and this class never
	 * reassigns the field; Clear and SetStatus change its content instead. A reference taken from
	 * GetStatus therefore keeps tracking this item.
	 */
	private EBCD Status=new EBCD();
	
	// Digit 1
	private final StatusBit VOIDSTS=new StatusBit(1,1);
	/**
	 * Digit 1 is the only one of the first fourteen digits that also uses value 8. Digits 15 and
	 * 17 to 20 use all four values too, and since 1+2+4+8 = 15, each combination of a digit's
	 * flags is a distinct sum from 0 to 15.
	 */
	private final StatusBit REFUNDSTS=new StatusBit(1,2);
	private final StatusBit CANCELSTS=new StatusBit(1,4);
	private final StatusBit FINVOIDSTS=new StatusBit(1,8);
	
	// Digit 2
	private final StatusBit RECALCSTS=new StatusBit(2,1);
	private final StatusBit HOUSEBONSTS=new StatusBit(2,2);
	private final StatusBit PLEDGESTS=new StatusBit(2,4);

	// Digit 3
	private final StatusBit DISCOUNTSTS=new StatusBit(3,1);
	private final StatusBit TAXCHANGESTS=new StatusBit(3,2);
	private final StatusBit REDPRICESTS=new StatusBit(3,4);

	// Digit 4
	private final StatusBit VOIDDISCSTS=new StatusBit(4,1);
	private final StatusBit MAINSETITEMSTS=new StatusBit(4,2);
	/**
	 * The field name is used as it stands by SetDepenceSetItem, IsDepenceSetItem and
	 * ResetDepenceSetItem.
	 */
	private final StatusBit DEPENCESETITEM=new StatusBit(4,4);

	//Digit 5
	private final StatusBit PRICECHGSTS=new StatusBit(5,1);
	private final StatusBit ORDERCHGSTS=new StatusBit(5,2);
	/**
	 * Reached through the ImmediateOrder methods, not the OrderPrt ones; SetOrderPrtSTS uses
	 * SEPORDERPRINT in digit 10 instead.
	 */
	private final StatusBit ORDERPRTSTS=new StatusBit(5,4);

	//Digit 6
	private final StatusBit MANAGERSTS=new StatusBit(6,1);
	private final StatusBit HASHITEMSTS=new StatusBit(6,2);
	/**
	 * A separate flag from HASHITEMSTS beside it, so the Hash and FullHash methods set, read and
	 * clear them independently.
	 */
	private final StatusBit FULLHASHITEMSTS=new StatusBit(6,4);

	//Digit 7
	private final StatusBit LATERPRICESTS=new StatusBit(7,1);
	private final StatusBit NEWPRICESTS=new StatusBit(7,2);
	private final StatusBit NODISCPRICESTS=new StatusBit(7,4);

	//Digit 8
	private final StatusBit REPORTCALCSTS=new StatusBit(8,1);
	/**
	 * Behind the HouseChange methods. REPORTCALCSTS above is behind the ReporterCalc methods, and
	 * REPORTREDPRICE below is behind the RedPriceChange methods.
	 */
	private final StatusBit REPORTHOUSESTS=new StatusBit(8,2);
	private final StatusBit REPORTREDPRICE=new StatusBit(8,4);

	//Digit 9
	private final StatusBit DELIVERYITEM=new StatusBit(9,1);
	private final StatusBit PREORDERITEM=new StatusBit(9,2);
	private final StatusBit SHOPCORITEM=new StatusBit(9,4);

	//Digit 10
	private final StatusBit SEPORDERPRINT=new StatusBit(10,1);
	/**
	 * Used by SetPostPrtSTS, IsPostPrtSTS and ResetPostPrtSTS. Its neighbour SEPORDERPRINT is set
	 * by SetOrderPrtSTS, but read by IsSepOrderPrtSTS and cleared by ResetSepOrderPrtSTS.
	 */
	private final StatusBit SEPPOSTPRINT=new StatusBit(10,2);
	private final StatusBit REOPENSTS=new StatusBit(10,4);

	//Digit 11
	private final StatusBit FINCURRENCY=new StatusBit(11,1);
	/**
	 * FINCURRENCY above is reached through the FinCE methods and this flag through the ChangeCE
	 * methods.
	 */
	private final StatusBit CHANGE_CE=new StatusBit(11,2);
	private final StatusBit OLDDTL=new StatusBit(11,4);

	//Digit 12
	private final StatusBit DISCOUNTCALCST=new StatusBit(12,1);
	/**
	 * DISCOUNTCALCST above is the flag behind SetNonDiscountSTS, IsNonDiscountSTS and
	 * ResetNonDiscountSTS; this one belongs to the DontPrint methods.
	 */
	private final StatusBit DONTPRINTSTS=new StatusBit(12,2);
	/**
	 * Lives in digit 12, apart from TAXCHANGESTS in digit 3, so the TaxChange and NewTaxChange
	 * flags are kept separately.
	 */
	private final StatusBit NEWTAXCHANGESTS=new StatusBit(12,4);

	//Digit 13
	private final StatusBit CALCDISCSTS=new StatusBit(13,1);
	private final StatusBit CALCHOUSESTS=new StatusBit(13,2);
	private final StatusBit NOCALCSTS=new StatusBit(13,4);

	//Digit 14
	private final StatusBit FINCALCSTS=new StatusBit(14,1);
	private final StatusBit RFCALCSTS=new StatusBit(14,2);
	private final StatusBit CUSTACCOUNTSTS=new StatusBit(14,4);

	//Digit 15
	private final StatusBit CUSTNORECT=new StatusBit(15,1);
	private final StatusBit CUSTNOORDER=new StatusBit(15,2);
	private final StatusBit CUSTBONUS=new StatusBit(15,4);
	/**
	 * Fourth value of digit 15; with it, all of 1, 2, 4 and 8 are in use for this digit.
	 */
	private final StatusBit SEPCHKITEM=new StatusBit(15,8);

	//Digit 16
	private final StatusBit DASHLINESTS=new StatusBit(16,1);
	private final StatusBit RFPRINTSTS=new StatusBit(16,2);
	/**
	 * Reached by SetMenuKPSTS, IsSetMenuKPSTS and ResetMenuKPSTS.
	 */
	private final StatusBit SETMENUTSTS=new StatusBit(16,4);

	//Digit 17
	private final StatusBit PRCLVLRCTSTS=new StatusBit(17,1);
	private final StatusBit PRCLVLORDERSTS=new StatusBit(17,2);
	private final StatusBit TAXRECALCSTS=new StatusBit(17,4);
	/**
	 * Fills value 8 of digit 17 and is reached by the MMSetMenuItem methods.
	 */
	private final StatusBit MMSETMENUSTS=new StatusBit(17,8);

	//Digit 18
	private final StatusBit WEIGTHITEMSTS=new StatusBit(18,1);
	/**
	 * Behind the NoCalcCustNo methods.
	 */
	private final StatusBit NOCUSTCOUNTSTS=new StatusBit(18,2);
	private final StatusBit MMDISCOUNTSTS=new StatusBit(18,4);
	private final StatusBit MMFREEITEMTSTS=new StatusBit(18,8);

	//Digit 19
	private final StatusBit PRINTPLEDGE=new StatusBit(19,1);
	private final StatusBit STOCKCHANGE=new StatusBit(19,2);
	/**
	 * Behind the NoNumEntry methods, so this is the flag IsNoNumEntry reads.
	 */
	private final StatusBit NUMENTRY=new StatusBit(19,4);
	private final StatusBit DSFINVOID=new StatusBit(19,8);

	//Digit 20
	private final StatusBit EATINENTRY=new StatusBit(20,1);
	/**
	 * Reached through SetRoomCharge and IsRoomCharge.
	 */
	private final StatusBit ROMMCHARGE=new StatusBit(20,2);
	private final StatusBit POINTSCALC=new StatusBit(20,4);
	private final StatusBit NEWITEMSTS=new StatusBit(20,8);
	
	/**
	 * Needs no body: the field initialisers have already created Status and every StatusBit by the
	 * time it runs.
	 */
	public ItemSTS()
	{
	}
	
	/**
	 * Loads the given value into this item's own EBCD through SetEBCD. The field keeps its own
	 * object rather than pointing at NewStatus, so later flag changes go to that object.
	 */
	public ItemSTS(EBCD NewStatus) 
	{
		// Field initialisers run before the constructor body, so Status is already non-null here.
		this.Status.SetEBCD(NewStatus);
	}
	
	/**
	 * Drops all flags at once by clearing the EBCD in place, so a reference obtained earlier from
	 * GetStatus sees the cleared value.
	 */
	public void Clear()
	{
		Status.Clear();
	}
	
	/**
	 * Replaces the whole status from another EBCD in place through SetEBCD, just as the
	 * constructor does; the Status object itself stays the same.
	 */
	public void SetStatus(EBCD NewStatus)
	{
		this.Status.SetEBCD(NewStatus);
	}

	/**
	 * Integer form of SetStatus; how the int maps onto digits and bits is decided by EBCD.SetInt.
	 */
	public void SetStatus(int NewStatus)
	{
		this.Status.SetInt(NewStatus);
	}

	/**
	 * Returns the live field, not a copy. A caller that changes it changes this item's flags, and
	 * a caller that keeps it sees later Set and Reset calls.
	 */
	public EBCD GetStatus()
	{
		return this.Status;
	}
	
	/**
	 * Each Set method passes its field's Digit and Bit to SetBitData; for this one that is digit
	 * 1, value 1. The Set, Is and Reset groups mirror each other, so a new flag needs a field plus
	 * one method in each group.
	 */
	public void SetVoidSTS()
	{
		this.Status.SetBitData(VOIDSTS.Digit,VOIDSTS.Bit);
	}

	public void SetRefundSTS()
	{
		this.Status.SetBitData(REFUNDSTS.Digit,REFUNDSTS.Bit);
	}

	public void SetCancelSTS()
	{
		this.Status.SetBitData(CANCELSTS.Digit,CANCELSTS.Bit);
	}

	public void SetFinVoidSTS()
	{
		this.Status.SetBitData(FINVOIDSTS.Digit,FINVOIDSTS.Bit);
	}

	public void SetReCalcSTS()
	{
		this.Status.SetBitData(RECALCSTS.Digit,RECALCSTS.Bit);
	}

	public void SetHouseBonSTS()
	{
		this.Status.SetBitData(HOUSEBONSTS.Digit,HOUSEBONSTS.Bit);
	}

	public void SetPledgeSTS()
	{
		this.Status.SetBitData(PLEDGESTS.Digit,PLEDGESTS.Bit);
	}

	public void SetDiscountSTS()
	{
		this.Status.SetBitData(DISCOUNTSTS.Digit,DISCOUNTSTS.Bit);
	}

	public void SetTaxChangeSTS()
	{
		this.Status.SetBitData(TAXCHANGESTS.Digit,TAXCHANGESTS.Bit);
	}

	public void SetRedPriceSTS()
	{
		this.Status.SetBitData(REDPRICESTS.Digit,REDPRICESTS.Bit);
	}

	public void SetVoidDiscSTS()
	{
		this.Status.SetBitData(VOIDDISCSTS.Digit,VOIDDISCSTS.Bit);
	}

	public void SetMainSetItemSTS()
	{
		this.Status.SetBitData(MAINSETITEMSTS.Digit,MAINSETITEMSTS.Bit);
	}

	public void SetDepenceSetItem()
	{
		this.Status.SetBitData(DEPENCESETITEM.Digit,DEPENCESETITEM.Bit);
	}

	public void SetPriceChgSTS()
	{
		this.Status.SetBitData(PRICECHGSTS.Digit,PRICECHGSTS.Bit);
	}

	public void SetOrderChgSTS()
	{
		this.Status.SetBitData(ORDERCHGSTS.Digit,ORDERCHGSTS.Bit);
	}

	/**
	 * Sets ORDERPRTSTS, digit 5 value 4. IsImmediateOrderSTS and ResetImmediateOrderSTS act on
	 * this same flag.
	 */
	public void SetImmediateOrderSTS()
	{
		this.Status.SetBitData(ORDERPRTSTS.Digit,ORDERPRTSTS.Bit);
	}

	public void SetManagerSTS()
	{
		this.Status.SetBitData(MANAGERSTS.Digit,MANAGERSTS.Bit);
	}

	public void SetHashItemSTS()
	{
		this.Status.SetBitData(HASHITEMSTS.Digit,HASHITEMSTS.Bit);
	}

	public void SetFullHashItemSTS()
	{
		this.Status.SetBitData(FULLHASHITEMSTS.Digit,FULLHASHITEMSTS.Bit);
	}

	public void SetLaterPriceItem()
	{
		this.Status.SetBitData(LATERPRICESTS.Digit,LATERPRICESTS.Bit);
	}

	public void SetNewPriceItem()
	{
		this.Status.SetBitData(NEWPRICESTS.Digit,NEWPRICESTS.Bit);
	}

	public void SetNoDiscPriceItem()
	{
		this.Status.SetBitData(NODISCPRICESTS.Digit,NODISCPRICESTS.Bit);
	}

	public void SetReporterCalcSTS()
	{
		this.Status.SetBitData(REPORTCALCSTS.Digit,REPORTCALCSTS.Bit);
	}

	public void SetHouseChangeSTS()
	{
		this.Status.SetBitData(REPORTHOUSESTS.Digit,REPORTHOUSESTS.Bit);
	}

	public void SetRedPriceChangeSTS()
	{
		this.Status.SetBitData(REPORTREDPRICE.Digit,REPORTREDPRICE.Bit);
	}

	public void SetDeliveryItemSTS()
	{
		this.Status.SetBitData(DELIVERYITEM.Digit,DELIVERYITEM.Bit);
	}

	public void SetPreOrderItemSTS()
	{
		this.Status.SetBitData(PREORDERITEM.Digit,PREORDERITEM.Bit);
	}

	public void SetShopCorItemSTS()
	{
		this.Status.SetBitData(SHOPCORITEM.Digit,SHOPCORITEM.Bit);
	}

	/**
	 * Sets SEPORDERPRINT, digit 10 value 1, not ORDERPRTSTS. It is checked with IsSepOrderPrtSTS
	 * and cleared with ResetSepOrderPrtSTS.
	 */
	public void SetOrderPrtSTS()
	{
		this.Status.SetBitData(SEPORDERPRINT.Digit,SEPORDERPRINT.Bit);
	}

	public void SetPostPrtSTS()
	{
		this.Status.SetBitData(SEPPOSTPRINT.Digit,SEPPOSTPRINT.Bit);
	}

	public void SetReOpenSTS()
	{
		this.Status.SetBitData(REOPENSTS.Digit,REOPENSTS.Bit);
	}

	public void SetFinCESTS()
	{
		this.Status.SetBitData(FINCURRENCY.Digit,FINCURRENCY.Bit);
	}

	public void SetChangeCESTS()
	{
		this.Status.SetBitData(CHANGE_CE.Digit,CHANGE_CE.Bit);
	}

	public void SetOldDtlSTS()
	{
		this.Status.SetBitData(OLDDTL.Digit,OLDDTL.Bit);
	}

	/**
	 * Sets DISCOUNTCALCST, digit 12 value 1. This is a different flag from DISCOUNTSTS in digit 3,
	 * which SetDiscountSTS sets.
	 */
	public void SetNonDiscountSTS()
	{
		this.Status.SetBitData(DISCOUNTCALCST.Digit,DISCOUNTCALCST.Bit);
	}

	public void SetDontPrintSTS()
	{
		this.Status.SetBitData(DONTPRINTSTS.Digit,DONTPRINTSTS.Bit);
	}

	/**
	 * Works on digit 12 value 4, not on the digit 3 flag that SetTaxChangeSTS sets.
	 */
	public void SetNewTaxChangeSTS()
	{
		this.Status.SetBitData(NEWTAXCHANGESTS.Digit,NEWTAXCHANGESTS.Bit);
	}

	public void SetCalcDiscSTS()
	{
		this.Status.SetBitData(CALCDISCSTS.Digit,CALCDISCSTS.Bit);
	}

	public void SetCalcHouseSTS()
	{
		this.Status.SetBitData(CALCHOUSESTS.Digit,CALCHOUSESTS.Bit);
	}

	public void SetNoCalcSTS()
	{
		this.Status.SetBitData(NOCALCSTS.Digit,NOCALCSTS.Bit);
	}

	public void SetFINCalcSTS()
	{
		this.Status.SetBitData(FINCALCSTS.Digit,FINCALCSTS.Bit);
	}

	public void SetRFCalcSTS()
	{
		this.Status.SetBitData(RFCALCSTS.Digit,RFCALCSTS.Bit);
	}

	public void SetCustAccountSTS()
	{
		this.Status.SetBitData(CUSTACCOUNTSTS.Digit,CUSTACCOUNTSTS.Bit);
	}


	public void SetPrintDashLine()
	{
		this.Status.SetBitData(DASHLINESTS.Digit,DASHLINESTS.Bit);
	}

	public void SetPrintRFText()
	{
		this.Status.SetBitData(RFPRINTSTS.Digit,RFPRINTSTS.Bit);
	}

	/**
	 * Sets SETMENUTSTS, digit 16 value 4; the matching check is IsSetMenuKPSTS.
	 */
	public void SetMenuKPSTS()
	{
		this.Status.SetBitData(SETMENUTSTS.Digit,SETMENUTSTS.Bit);
	}

	public void SetPrintRctPrcLVL()
	{
		this.Status.SetBitData(PRCLVLRCTSTS.Digit,PRCLVLRCTSTS.Bit);
	}

	public void SetPrintOrderPrcLVL()
	{
		this.Status.SetBitData(PRCLVLORDERSTS.Digit,PRCLVLORDERSTS.Bit);
	}

	public void SetTaxReCalcSts()
	{
		this.Status.SetBitData(TAXRECALCSTS.Digit,TAXRECALCSTS.Bit);
	}



	public void SetMMSetMenuItem()
	{
		this.Status.SetBitData(MMSETMENUSTS.Digit,MMSETMENUSTS.Bit);
	}

	public void SetWeigthItemSts()
	{
		this.Status.SetBitData(WEIGTHITEMSTS.Digit,WEIGTHITEMSTS.Bit);
	}

	/**
	 * Sets NOCUSTCOUNTSTS, digit 18 value 2.
	 */
	public void SetNoCalcCustNo()
	{
		this.Status.SetBitData(NOCUSTCOUNTSTS.Digit,NOCUSTCOUNTSTS.Bit);
	}

	public void SetMMDiscountItem()
	{
		this.Status.SetBitData(MMDISCOUNTSTS.Digit,MMDISCOUNTSTS.Bit);
	}

	public void SetMMFreeItem()
	{
		this.Status.SetBitData(MMFREEITEMTSTS.Digit,MMFREEITEMTSTS.Bit);
	}

	public void SetPrintPledge()
	{
		this.Status.SetBitData(PRINTPLEDGE.Digit,PRINTPLEDGE.Bit);
	}

	public void SetStockChange()
	{
		this.Status.SetBitData(STOCKCHANGE.Digit,STOCKCHANGE.Bit);
	}

	/**
	 * Sets NUMENTRY, digit 19 value 4, the flag that IsNoNumEntry reads.
	 */
	public void SetNoNumEntry()
	{
		this.Status.SetBitData(NUMENTRY.Digit,NUMENTRY.Bit);
	}

	public void SetDSFinVoid()
	{
		this.Status.SetBitData(DSFINVOID.Digit,DSFINVOID.Bit);
	}

	/**
	 * The digit 15 customer flags come after the digit 19 methods in this group. Method order does
	 * not follow digit order, so look methods up by field name rather than position.
	 */
	public void SetCustNoOnRct()
	{
		this.Status.SetBitData(CUSTNORECT.Digit,CUSTNORECT.Bit);
	}

	public void SetCustNoOnOrder()
	{
		this.Status.SetBitData(CUSTNOORDER.Digit,CUSTNOORDER.Bit);
	}

	public void SetCustBonusCard()
	{
		this.Status.SetBitData(CUSTBONUS.Digit,CUSTBONUS.Bit);
	}

	public void SetSepChkItem()
	{
		this.Status.SetBitData(SEPCHKITEM.Digit,SEPCHKITEM.Bit);
	}

	public void SetEatInEntry()
	{
		this.Status.SetBitData(EATINENTRY.Digit,EATINENTRY.Bit);
	}

	public void SetRoomCharge()
	{
		// Sets ROMMCHARGE, digit 20 value 2.
		this.Status.SetBitData(ROMMCHARGE.Digit,ROMMCHARGE.Bit);
	}

	public void SetPointsCalc()
	{
		this.Status.SetBitData(POINTSCALC.Digit,POINTSCALC.Bit);
	}

	public void SetNewItemSts()
	{
		this.Status.SetBitData(NEWITEMSTS.Digit,NEWITEMSTS.Bit);
	}

	// Ist Bits
	public boolean IsVoidSTS()
	{
		// Each Is method only asks GetBitData about its field's pair; none of them change Status.
		return this.Status.GetBitData(VOIDSTS.Digit,VOIDSTS.Bit);
	}

	public boolean IsRefundSTS()
	{
		return this.Status.GetBitData(REFUNDSTS.Digit,REFUNDSTS.Bit);
	}

	public boolean IsCancelSTS()
	{
		return this.Status.GetBitData(CANCELSTS.Digit,CANCELSTS.Bit);
	}

	public boolean IsFinVoidSTS()
	{
		return this.Status.GetBitData(FINVOIDSTS.Digit,FINVOIDSTS.Bit);
	}

	public boolean IsReCalcSTS()
	{
		return this.Status.GetBitData(RECALCSTS.Digit,RECALCSTS.Bit);
	}

	public boolean IsHouseBonSTS()
	{
		return this.Status.GetBitData(HOUSEBONSTS.Digit,HOUSEBONSTS.Bit);
	}

	public boolean IsPledgeSTS()
	{
		return this.Status.GetBitData(PLEDGESTS.Digit,PLEDGESTS.Bit);
	}

	public boolean IsDiscountSTS()
	{
		return this.Status.GetBitData(DISCOUNTSTS.Digit,DISCOUNTSTS.Bit);
	}

	public boolean IsTaxChangeSTS()
	{
		return this.Status.GetBitData(TAXCHANGESTS.Digit,TAXCHANGESTS.Bit);
	}

	public boolean IsRedPriceSTS()
	{
		return this.Status.GetBitData(REDPRICESTS.Digit,REDPRICESTS.Bit);
	}

	public boolean IsVoidDiscSTS()
	{
		return this.Status.GetBitData(VOIDDISCSTS.Digit,VOIDDISCSTS.Bit);
	}

	public boolean IsMainSetItemSTS()
	{
		return this.Status.GetBitData(MAINSETITEMSTS.Digit,MAINSETITEMSTS.Bit);
	}

	public boolean IsDepenceSetItem()
	{
		return this.Status.GetBitData(DEPENCESETITEM.Digit,DEPENCESETITEM.Bit);
	}

	public boolean IsPriceChgSTS()
	{
		return this.Status.GetBitData(PRICECHGSTS.Digit,PRICECHGSTS.Bit);
	}

	public boolean IsOrderChgSTS()
	{
		return this.Status.GetBitData(ORDERCHGSTS.Digit,ORDERCHGSTS.Bit);
	}

	/**
	 * Reads ORDERPRTSTS, digit 5 value 4, the flag that SetImmediateOrderSTS sets.
	 */
	public boolean IsImmediateOrderSTS()
	{
		return this.Status.GetBitData(ORDERPRTSTS.Digit,ORDERPRTSTS.Bit);
	}

	/**
	 * Reads digit 10 value 1, the flag that SetOrderPrtSTS sets.
	 */
	public boolean IsSepOrderPrtSTS()
	{
		return this.Status.GetBitData(SEPORDERPRINT.Digit,SEPORDERPRINT.Bit);
	}

	public boolean IsPostPrtSTS()
	{
		return this.Status.GetBitData(SEPPOSTPRINT.Digit,SEPPOSTPRINT.Bit);
	}

	public boolean IsReOpenSTS()
	{
		return this.Status.GetBitData(REOPENSTS.Digit,REOPENSTS.Bit);
	}

	public boolean IsManagerSTS()
	{
		return this.Status.GetBitData(MANAGERSTS.Digit,MANAGERSTS.Bit);
	}

	public boolean IsHashItemSTS()
	{
		return this.Status.GetBitData(HASHITEMSTS.Digit,HASHITEMSTS.Bit);
	}

	public boolean IsFullHashItemSTS()
	{
		return this.Status.GetBitData(FULLHASHITEMSTS.Digit,FULLHASHITEMSTS.Bit);
	}

	public boolean IsLaterPriceItem()
	{
		return this.Status.GetBitData(LATERPRICESTS.Digit,LATERPRICESTS.Bit);
	}

	public boolean IsNewPriceItem()
	{
		return this.Status.GetBitData(NEWPRICESTS.Digit,NEWPRICESTS.Bit);
	}

	public boolean IsNoDiscPriceItem()
	{
		return this.Status.GetBitData(NODISCPRICESTS.Digit,NODISCPRICESTS.Bit);
	}

	public boolean IsReporterCalcSTS()
	{
		return this.Status.GetBitData(REPORTCALCSTS.Digit,REPORTCALCSTS.Bit);
	}

	public boolean IsHouseChangeSTS()
	{
		return this.Status.GetBitData(REPORTHOUSESTS.Digit,REPORTHOUSESTS.Bit);
	}

	public boolean IsRedPriceChangeSTS()
	{
		return this.Status.GetBitData(REPORTREDPRICE.Digit,REPORTREDPRICE.Bit);
	}

	public boolean IsDeliveryItemSTS()
	{
		return this.Status.GetBitData(DELIVERYITEM.Digit,DELIVERYITEM.Bit);
	}

	public boolean IsPreOrderItemSTS()
	{
		return this.Status.GetBitData(PREORDERITEM.Digit,PREORDERITEM.Bit);
	}

	public boolean IsShopCorItemSTS()
	{
		return this.Status.GetBitData(SHOPCORITEM.Digit,SHOPCORITEM.Bit);
	}

	public boolean IsFinCESTS()
	{
		return this.Status.GetBitData(FINCURRENCY.Digit,FINCURRENCY.Bit);
	}

	public boolean IsChangeCESTS()
	{
		return this.Status.GetBitData(CHANGE_CE.Digit,CHANGE_CE.Bit);
	}

	public boolean IsOldDtlSTS()
	{
		return this.Status.GetBitData(OLDDTL.Digit,OLDDTL.Bit);
	}

	/**
	 * Reads DISCOUNTCALCST, digit 12 value 1, the flag that SetNonDiscountSTS sets.
	 */
	public boolean IsNonDiscountSTS()
	{
		return this.Status.GetBitData(DISCOUNTCALCST.Digit,DISCOUNTCALCST.Bit);
	}

	public boolean IsDontPrintSTS()
	{
		return this.Status.GetBitData(DONTPRINTSTS.Digit,DONTPRINTSTS.Bit);
	}

	public boolean IsNewTaxChangeSTS()
	{
		return this.Status.GetBitData(NEWTAXCHANGESTS.Digit,NEWTAXCHANGESTS.Bit);
	}

	public boolean IsCalcDiscSTS()
	{
		return this.Status.GetBitData(CALCDISCSTS.Digit,CALCDISCSTS.Bit);
	}

	public boolean IsCalcHouseSTS()
	{
		return this.Status.GetBitData(CALCHOUSESTS.Digit,CALCHOUSESTS.Bit);
	}

	public boolean IsNoCalcSTS()
	{
		return this.Status.GetBitData(NOCALCSTS.Digit,NOCALCSTS.Bit);
	}

	public boolean IsFINCalcSTS()
	{
		return this.Status.GetBitData(FINCALCSTS.Digit,FINCALCSTS.Bit);
	}

	public boolean IsRFCalcSTS()
	{
		return this.Status.GetBitData(RFCALCSTS.Digit,RFCALCSTS.Bit);
	}

	public boolean IsCustAccountSTS()
	{
		return this.Status.GetBitData(CUSTACCOUNTSTS.Digit,CUSTACCOUNTSTS.Bit);
	}


	public boolean IsPrintDashLine()
	{
		return this.Status.GetBitData(DASHLINESTS.Digit,DASHLINESTS.Bit);
	}

	public boolean IsPrintRFText()
	{
		return this.Status.GetBitData(RFPRINTSTS.Digit,RFPRINTSTS.Bit);
	}

	/**
	 * Reads SETMENUTSTS, digit 16 value 4, the flag that SetMenuKPSTS sets.
	 */
	public boolean IsSetMenuKPSTS()
	{
		return this.Status.GetBitData(SETMENUTSTS.Digit,SETMENUTSTS.Bit);
	}

	public boolean IsPrintRctPrcLVL()
	{
		return this.Status.GetBitData(PRCLVLRCTSTS.Digit,PRCLVLRCTSTS.Bit);
	}

	public boolean IsPrintOrderPrcLVL()
	{
		return this.Status.GetBitData(PRCLVLORDERSTS.Digit,PRCLVLORDERSTS.Bit);
	}

	public boolean IsTaxReCalcSts()
	{
		return this.Status.GetBitData(TAXRECALCSTS.Digit,TAXRECALCSTS.Bit);
	}


	public boolean IsMMSetMenuItem()
	{
		return this.Status.GetBitData(MMSETMENUSTS.Digit,MMSETMENUSTS.Bit);
	}

	public boolean IsWeigthItemSts()
	{
		return this.Status.GetBitData(WEIGTHITEMSTS.Digit,WEIGTHITEMSTS.Bit);
	}

	public boolean IsNoCalcCustNo()
	{
		return this.Status.GetBitData(NOCUSTCOUNTSTS.Digit,NOCUSTCOUNTSTS.Bit);
	}

	public boolean IsMMDiscountItem()
	{
		return this.Status.GetBitData(MMDISCOUNTSTS.Digit,MMDISCOUNTSTS.Bit);
	}

	public boolean IsMMFreeItem()
	{
		return this.Status.GetBitData(MMFREEITEMTSTS.Digit,MMFREEITEMTSTS.Bit);
	}

	public boolean IsPrintPledge()
	{
		return this.Status.GetBitData(PRINTPLEDGE.Digit,PRINTPLEDGE.Bit);
	}

	public boolean IsStockChange()
	{
		return this.Status.GetBitData(STOCKCHANGE.Digit,STOCKCHANGE.Bit);
	}

	/**
	 * Reads NUMENTRY, digit 19 value 4, the flag that SetNoNumEntry sets.
	 */
	public boolean IsNoNumEntry()
	{
		return this.Status.GetBitData(NUMENTRY.Digit,NUMENTRY.Bit);
	}

	public boolean IsDSFinVoid()
	{
		return this.Status.GetBitData(DSFINVOID.Digit,DSFINVOID.Bit);
	}
	
	public boolean IsCustNoOnRct()
	{
		return this.Status.GetBitData(CUSTNORECT.Digit,CUSTNORECT.Bit);
	}

	public boolean IsCustNoOnOrder()
	{
		return this.Status.GetBitData(CUSTNOORDER.Digit,CUSTNOORDER.Bit);
	}

	public boolean IsCustBonusCard()
	{
		return this.Status.GetBitData(CUSTBONUS.Digit,CUSTBONUS.Bit);
	}

	public boolean IsSepChkItem()
	{
		return this.Status.GetBitData(SEPCHKITEM.Digit,SEPCHKITEM.Bit);
	}

	public boolean IsEatInEntry()
	{
		return this.Status.GetBitData(EATINENTRY.Digit,EATINENTRY.Bit);
	}

	public boolean IsRoomCharge()
	{
		return this.Status.GetBitData(ROMMCHARGE.Digit,ROMMCHARGE.Bit);
	}

	public boolean IsPointsCalc()
	{
		return this.Status.GetBitData(POINTSCALC.Digit,POINTSCALC.Bit);
	}

    /**
     * Reads digit 20 value 8, the last flag of the highest digit in use.
     */
    public boolean IsNewItemSts()
	{
		return this.Status.GetBitData(NEWITEMSTS.Digit,NEWITEMSTS.Bit);
	}
    
	//Resets
	public void ResetVoidSTS()
	{
		// Each Reset method passes only its own field's pair to ResetBitData; to drop all flags
		// together, use Clear.
		this.Status.ResetBitData(VOIDSTS.Digit,VOIDSTS.Bit);
	}

	public void ResetRefundSTS()
	{
		this.Status.ResetBitData(REFUNDSTS.Digit,REFUNDSTS.Bit);
	}

	public void ResetCancelSTS()
	{
		this.Status.ResetBitData(CANCELSTS.Digit,CANCELSTS.Bit);
	}

	public void ResetReCalcSTS()
	{
		this.Status.ResetBitData(RECALCSTS.Digit,RECALCSTS.Bit);
	}

	public void ResetHouseBonSTS()
	{
		this.Status.ResetBitData(HOUSEBONSTS.Digit,HOUSEBONSTS.Bit);
	}

	public void ResetPledgeSTS()
	{
		this.Status.ResetBitData(PLEDGESTS.Digit,PLEDGESTS.Bit);
	}

	public void ResetDiscountSTS()
	{
		this.Status.ResetBitData(DISCOUNTSTS.Digit,DISCOUNTSTS.Bit);
	}

	public void ResetTaxChangeSTS()
	{
		this.Status.ResetBitData(TAXCHANGESTS.Digit,TAXCHANGESTS.Bit);
	}

	public void ResetRedPriceSTS()
	{
		this.Status.ResetBitData(REDPRICESTS.Digit,REDPRICESTS.Bit);
	}

	public void ResetVoidDiscSTS()
	{
		this.Status.ResetBitData(VOIDDISCSTS.Digit,VOIDDISCSTS.Bit);
	}

	public void ResetMainSetItemSTS()
	{
		this.Status.ResetBitData(MAINSETITEMSTS.Digit,MAINSETITEMSTS.Bit);
	}

	public void ResetDepenceSetItem()
	{
		this.Status.ResetBitData(DEPENCESETITEM.Digit,DEPENCESETITEM.Bit);
	}

	public void ResetPriceChgSTS()
	{
		this.Status.ResetBitData(PRICECHGSTS.Digit,PRICECHGSTS.Bit);
	}

	public void ResetOrderChgSTS()
	{
		this.Status.ResetBitData(ORDERCHGSTS.Digit,ORDERCHGSTS.Bit);
	}

	public void ResetImmediateOrderSTS()
	{
		// Clears ORDERPRTSTS, digit 5 value 4, which SetImmediateOrderSTS set.
		this.Status.ResetBitData(ORDERPRTSTS.Digit,ORDERPRTSTS.Bit);
	}

	public void ResetManagerSTS()
	{
		this.Status.ResetBitData(MANAGERSTS.Digit,MANAGERSTS.Bit);
	}

	public void ResetHashItemSTS()
	{
		this.Status.ResetBitData(HASHITEMSTS.Digit,HASHITEMSTS.Bit);
	}

	public void ResetFullHashItemSTS()
	{
		this.Status.ResetBitData(FULLHASHITEMSTS.Digit,FULLHASHITEMSTS.Bit);
	}

	public void ResetLaterPriceItem()
	{
		this.Status.ResetBitData(LATERPRICESTS.Digit,LATERPRICESTS.Bit);
	}

	public void ResetNewPriceItem()
	{
		this.Status.ResetBitData(NEWPRICESTS.Digit,NEWPRICESTS.Bit);
	}

	public void ResetNoDiscPriceItem()
	{
		this.Status.ResetBitData(NODISCPRICESTS.Digit,NODISCPRICESTS.Bit);
	}

	public void ResetReporterCalcSTS()
	{
		this.Status.ResetBitData(REPORTCALCSTS.Digit,REPORTCALCSTS.Bit);
	}

	public void ResetHouseChangeSTS()
	{
		this.Status.ResetBitData(REPORTHOUSESTS.Digit,REPORTHOUSESTS.Bit);
	}

	public void ResetRedPriceChangeSTS()
	{
		this.Status.ResetBitData(REPORTREDPRICE.Digit,REPORTREDPRICE.Bit);
	}

	public void ResetDeliveryItemSTS()
	{
		this.Status.ResetBitData(DELIVERYITEM.Digit,DELIVERYITEM.Bit);
	}

	public void ResetPreOrderItemSTS()
	{
		this.Status.ResetBitData(PREORDERITEM.Digit,PREORDERITEM.Bit);
	}

	public void ResetShopCorItemSTS()
	{
		this.Status.ResetBitData(SHOPCORITEM.Digit,SHOPCORITEM.Bit);
	}

	/**
	 * Clears what SetOrderPrtSTS set: digit 10, value 1.
	 */
	public void ResetSepOrderPrtSTS()
	{
		this.Status.ResetBitData(SEPORDERPRINT.Digit,SEPORDERPRINT.Bit);
	}

	public void ResetPostPrtSTS()
	{
		this.Status.ResetBitData(SEPPOSTPRINT.Digit,SEPPOSTPRINT.Bit);
	}

	public void ResetReOpenSTS()
	{
		this.Status.ResetBitData(REOPENSTS.Digit,REOPENSTS.Bit);
	}

	public void ResetFinCESTS()
	{
		this.Status.ResetBitData(FINCURRENCY.Digit,FINCURRENCY.Bit);
	}

	public void ResetChangeCESTS()
	{
		this.Status.ResetBitData(CHANGE_CE.Digit,CHANGE_CE.Bit);
	}

	public void ResetOldDtlSTS()
	{
		this.Status.ResetBitData(OLDDTL.Digit,OLDDTL.Bit);
	}

	/**
	 * Clears DISCOUNTCALCST, digit 12 value 1, which SetNonDiscountSTS set.
	 */
	public void ResetNonDiscountSTS()
	{
		this.Status.ResetBitData(DISCOUNTCALCST.Digit,DISCOUNTCALCST.Bit);
	}

	public void ResetDontPrintSTS()
	{
		this.Status.ResetBitData(DONTPRINTSTS.Digit,DONTPRINTSTS.Bit);
	}

	//RESETS
	public void ResetCalcDiscSTS()
	{
		// Clears CALCDISCSTS, digit 13 value 1, the flag that SetCalcDiscSTS sets.
		this.Status.ResetBitData(CALCDISCSTS.Digit,CALCDISCSTS.Bit);
	}

	public void ResetCalcHouseSTS()
	{
		this.Status.ResetBitData(CALCHOUSESTS.Digit,CALCHOUSESTS.Bit);
	}

	public void ResetNoCalcSTS()
	{
		this.Status.ResetBitData(NOCALCSTS.Digit,NOCALCSTS.Bit);
	}

	public void ResetFINCalcSTS()
	{
		this.Status.ResetBitData(FINCALCSTS.Digit,FINCALCSTS.Bit);
	}

	public void ResetRFCalcSTS()
	{
		this.Status.ResetBitData(RFCALCSTS.Digit,RFCALCSTS.Bit);
	}

	public void ResetCustAccountSTS()
	{
		this.Status.ResetBitData(CUSTACCOUNTSTS.Digit,CUSTACCOUNTSTS.Bit);
	}


	public void ResetPrintDashLine()
	{
		this.Status.ResetBitData(DASHLINESTS.Digit,DASHLINESTS.Bit);
	}

	public void ResetPrintRFText()
	{
		this.Status.ResetBitData(RFPRINTSTS.Digit,RFPRINTSTS.Bit);
	}

	/**
	 * Clears SETMENUTSTS, digit 16 value 4, which SetMenuKPSTS set.
	 */
	public void ResetMenuKPSTS()
	{
		this.Status.ResetBitData(SETMENUTSTS.Digit,SETMENUTSTS.Bit);
	}

	public void ResetPrintRctPrcLVL()
	{
		this.Status.ResetBitData(PRCLVLRCTSTS.Digit,PRCLVLRCTSTS.Bit);
	}

	public void ResetPrintOrderPrcLVL()
	{
		this.Status.ResetBitData(PRCLVLORDERSTS.Digit,PRCLVLORDERSTS.Bit);
	}

	public void ResetTaxReCalcSts()
	{
		this.Status.ResetBitData(TAXRECALCSTS.Digit,TAXRECALCSTS.Bit);
	}


	public void ResetMMSetMenuItem()
	{
		this.Status.ResetBitData(MMSETMENUSTS.Digit,MMSETMENUSTS.Bit);
	}

	public void ResetWeigthItemSts()
	{
		this.Status.ResetBitData(WEIGTHITEMSTS.Digit,WEIGTHITEMSTS.Bit);
	}

	public void ResetNoCalcCustNo()
	{
		// Clears NOCUSTCOUNTSTS, digit 18 value 2, which SetNoCalcCustNo set.
		this.Status.ResetBitData(NOCUSTCOUNTSTS.Digit,NOCUSTCOUNTSTS.Bit);
	}

	public void ResetMMDiscountItem()
	{
		this.Status.ResetBitData(MMDISCOUNTSTS.Digit,MMDISCOUNTSTS.Bit);
	}

	public void ResetMMFreeItem()
	{
		this.Status.ResetBitData(MMFREEITEMTSTS.Digit,MMFREEITEMTSTS.Bit);
	}

	public void ResetPrintPledge()
	{
		this.Status.ResetBitData(PRINTPLEDGE.Digit,PRINTPLEDGE.Bit);
	}

	public void ResetStockChange()
	{
		this.Status.ResetBitData(STOCKCHANGE.Digit,STOCKCHANGE.Bit);
	}

	/**
	 * Clears NUMENTRY, digit 19 value 4, which SetNoNumEntry set.
	 */
	public void ResetNoNumEntry()
	{
		this.Status.ResetBitData(NUMENTRY.Digit,NUMENTRY.Bit);
	}

	public void ResetDSFinVoid()
	{
		this.Status.ResetBitData(DSFINVOID.Digit,DSFINVOID.Bit);
	}

	public void ResetCustNoOnRct()
	{
		this.Status.ResetBitData(CUSTNORECT.Digit,CUSTNORECT.Bit);
	}

	public void ResetCustNoOnOrder()
	{
		this.Status.ResetBitData(CUSTNOORDER.Digit,CUSTNOORDER.Bit);
	}

	public void ResetCustBonusCard()
	{
		this.Status.ResetBitData(CUSTBONUS.Digit,CUSTBONUS.Bit);
	}

	public void ResetSepChkItem()
	{
		this.Status.ResetBitData(SEPCHKITEM.Digit,SEPCHKITEM.Bit);
	}

	public void ResetEatInEntry()
	{
		this.Status.ResetBitData(EATINENTRY.Digit,EATINENTRY.Bit);
	}

	/**
	 * Clears POINTSCALC, digit 20 value 4.
	 */
	public void ResetPointsCalc()
	{
		this.Status.ResetBitData(POINTSCALC.Digit,POINTSCALC.Bit);
	}
	
	/**
	 * Clears NEWITEMSTS, digit 20 value 8, the flag that IsNewItemSts reads.
	 */
	public void ResetNewItemSts()
	{
		this.Status.ResetBitData(NEWITEMSTS.Digit,NEWITEMSTS.Bit);
	}	
}
