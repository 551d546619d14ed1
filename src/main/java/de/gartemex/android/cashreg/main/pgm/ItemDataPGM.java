/*
 * Holds the program settings of one sales item in three EBCD buffers: the item's own data, its
 * department's data and additional data, plus an item type and a price level. Each ReadPGM
 * overload fills these from a raw buffer, another settings object, a database row or a
 * registration detail. The department buffer is loaded only when the item-follows-department bit
 * (digit 7, bit 2) is already set in the item data. Many getters then read the department buffer
 * instead of the item's own values, while every setter writes only to the item data or the
 * additional data.
 */
package de.gartemex.android.cashreg.main.pgm;

import de.gartemex.android.cashreg.database.system.AddItemDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;

public class ItemDataPGM {

	/**
	 * Single holder for all buffers; every accessor below reads or writes through it.
	 */
	PluDataPGM ItemPGM = new PluDataPGM();

	/**
	 * Replaces only the item data; item type, price level, department and additional buffers keep
	 * their previous contents.
	 */
	public void ReadPGM( EBCD PGM )
	{
		ItemPGM.DataPGM.SetEBCD(PGM);
	}

	/**
	 * Copies the item data, type and price level from another holder; its department buffer is
	 * reloaded by link, and its additional buffer is not copied.
	 */
	public void ReadPGM(PluDataPGM PGM, String DeptLink)
	{
		// Must come before GetDeptPGM, which decides from this buffer's follow-department bit
		// whether to load the department.
		ItemPGM.DataPGM.SetEBCD(PGM.DataPGM);

		ItemPGM.ItemType		= PGM.ItemType;
		ItemPGM.PriceLevel	= PGM.PriceLevel;

		GetDeptPGM(DeptLink);
	}

	public void ReadPGM(ItemDB.ItemPGMData PGM)
	{
		ItemPGM.DataPGM.SetEBCD(PGM.ItemPGM);

		ItemPGM.ItemType		= PGM.ItemType;
		ItemPGM.PriceLevel	= PGM.PriceLevel;

		// When the follow bit is clear the department buffer is left as it was.
		GetDeptPGM(PGM.DeptLink);

		AddItemDB addItemDB = new AddItemDB();

		// Additional data is looked up separately by the row's DBRecNo rather than taken from the
		// row.
		ItemPGM.AddPGM.SetEBCD(addItemDB.GetItemPGMByRecNo(PGM.DBRecNo));
	}	
	
	public void ReadPGM(EDetailReg PGM)
	{
		ItemPGM.DataPGM.SetEBCD(PGM.PGM);

		// Maps the detail type onto an item type, e.g. DtlType 101 gives 3 and 107 gives 4; any
		// type not listed gives 0.
		switch(PGM.DtlType)
		{
			case (102):
				ItemPGM.ItemType = 2;	    //Item 
			break;
			case (101):
				ItemPGM.ItemType = 3;	    //Numeric Id Item
			break;
			case (108):	
				ItemPGM.ItemType = 1;	    //Department
			break;
			case (107):
				ItemPGM.ItemType = 4;	    //Group
			break;						   
			case (113):
				ItemPGM.ItemType = 6;
			break;
			default:
				ItemPGM.ItemType = 0;
			break;
		}
		// The detail's PriceSft becomes the price level.
		ItemPGM.PriceLevel = PGM.PriceSft;

		GetDeptPGM(PGM.DepartmenLink);
	}
	
	/**
	 * Loads only the item data, so type, price level, department and additional data stay
	 * untouched.
	 */
	public void ReadOrderItemPGM(EDetailReg PGM)
	{
		ItemPGM.DataPGM.SetEBCD(PGM.PGM);
	}
		
	/**
	 * Reads the follow bit from the item data already loaded, so callers set DataPGM first.
	 */
	private void GetDeptPGM( String DeptLink )
	{
		if ( IsItemFollowsDepartment() )
		{
			DepartmentDB deptDB = new DepartmentDB();

			ItemPGM.DeptPGM.SetEBCD(deptDB.GetDeptPGM(DeptLink));
		}
	}
	
	/**
	 * Overwrites the item's own tax status, age control, bit 1 of digit 8 and the selective and
	 * provision ranges with the department's values, then returns the same item buffer, not a
	 * copy.
	 */
	public EBCD SetDeptItemPGM()
	{
		// Set  Tax Status
		ItemPGM.DataPGM.SetDigitData(3, 1, ItemPGM.DeptPGM.GetDigitData(3, 1));
		
		// Set Age Control Status
		ItemPGM.DataPGM.SetDigitData(6, 1, ItemPGM.DeptPGM.GetDigitData(6, 1));

		// Set Bit Data
		ItemPGM.DataPGM.ChangeBitData( ItemPGM.DeptPGM.GetBitData(8, 1), 8, 1);
		
		// Set Selective Item
		ItemPGM.DataPGM.SetDigitData(18,3,ItemPGM.DeptPGM.GetDigitData(18,3));		
		// The (15, 3) range covers digits 15 to 17, which IsProvision reads bit by bit.
		ItemPGM.DataPGM.SetDigitData(15,3,ItemPGM.DeptPGM.GetDigitData(15,3));
		
		return ItemPGM.DataPGM;		
	}

	public boolean IsHashItem(){ return ItemPGM.DataPGM.GetBitData(1, 1); }

	public boolean IsFullHashItem(){ return ItemPGM.DataPGM.GetBitData(1, 2); }

	public boolean IsInlineStockControl(){ return ItemPGM.DataPGM.GetBitData(1, 4); }

	public int GetItemType(){ return ItemPGM.ItemType; }

	public boolean IsNormalPrice(){ return ItemPGM.DataPGM.GetBitData(2, 1); }

	public boolean IsMinusPrice()	{ return ItemPGM.DataPGM.GetBitData(2, 2); }

	public boolean IsZeroPrice()	{ return ItemPGM.DataPGM.GetBitData(2, 4); }

	/**
	 * Uses the department's tax status when the item follows its department; GetItemTaxStatus
	 * below always returns the item's own value.
	 */
	public int GetTaxStatus()
	{
		if ( IsItemFollowsDepartment() )
			return ItemPGM.DeptPGM.GetDigitData(3, 1);
		else
			return ItemPGM.DataPGM.GetDigitData(3, 1);
	}
	
	public int GetItemTaxStatus()
	{
		return ItemPGM.DataPGM.GetDigitData(3, 1);
	}
	
	public boolean IsSingleOrderBon(){ return ItemPGM.DataPGM.GetBitData(4, 1); }
	
	public boolean IsDrinkDispItem(){ return ItemPGM.DataPGM.GetBitData(4, 2); }
	
	/**
	 * Reports the bit only while order item consolidation is enabled system-wide; otherwise false
	 * whatever the stored bit.
	 */
	public boolean IsImmediateOrder(){ 
		
		if ( GeneralSysPGM.getInstance().IsOrderItemConsolidation() )
			return ItemPGM.DataPGM.GetBitData(4, 4);
		else
			return false;
	}
	
	public boolean IsInverseKPColor(){ return ItemPGM.DataPGM.GetBitData(5, 1); }
	
	public boolean IsSingleOrderbonConsolidation()
	{ 
		if ( GeneralSysPGM.getInstance().IsOrderItemConsolidation() )
			return ItemPGM.DataPGM.GetBitData(5, 2);
		else
			return false;
	}
	
	public boolean IsMinusStockItem(){ return ItemPGM.DataPGM.GetBitData(5, 4); }
	
	public int GetAgeControl()
	{
		if ( IsItemFollowsDepartment() )
			return ItemPGM.DeptPGM.GetDigitData(6, 1);
		else
			return ItemPGM.DataPGM.GetDigitData(6, 1);
	}

	/**
	 * The item's own flag wins when set; only when it is clear and the item follows its department
	 * is the department flag used. Example: item bit clear, follow bit set, department bit set
	 * gives true.
	 */
	public boolean IsDiscountClosedItem()
	{
		if ( IsItemFollowsDepartment() )
			if ( !ItemPGM.DataPGM.GetBitData(7, 1) )
				return ItemPGM.DeptPGM.GetBitData(7, 1);
		
		return ItemPGM.DataPGM.GetBitData(7, 1);
	}	
	
	public boolean IsItemFollowsDepartment(){ return ItemPGM.DataPGM.GetBitData(7, 2); }

	public boolean IsClosedItem(){ return ItemPGM.DataPGM.GetBitData(7, 4); }

	public boolean IsNoEatInTakeOutItem()
	{
		if ( IsItemFollowsDepartment() )
			return ItemPGM.DeptPGM.GetBitData(8, 1);
		else
			return ItemPGM.DataPGM.GetBitData(8, 1);
	}		
		
	public boolean IsFreePriceEntry(){ return ItemPGM.DataPGM.GetBitData(8, 2); }

	/**
	 * Always false in the lite app, regardless of the stored bit.
	 */
	public boolean IsLaterPriceEntry()
	{ 
		if (MainActivity.IsKlaRCashLiteApp)
			return false;
		else
			return ItemPGM.DataPGM.GetBitData(8, 4);
	}	
	
	public int GetNumberOf_X_DotDigit(){ return ItemPGM.DataPGM.GetDigitData(9, 1); }
	
	public int GetSortType(){ 
		
		int sort = ItemPGM.DataPGM.GetDigitData(10, 1);
		
		// Values 0 to 2 pass through; anything larger, e.g. 5, is reported as 0.
		if ( ( sort > 2) ) //unknown sort types fall back to 0
			sort = 0;
		
		return sort;
	}
	
	public int GetChangeColor(){ return ItemPGM.DataPGM.GetDigitData(11, 2); }
	
	public int GetMaxQtyEntry(){ return ItemPGM.DataPGM.GetDigitData(13, 2); }
	
	/**
	 * Record numbers 1 to 9 map three per digit onto digits 15 to 17 with bits 1, 2, 4; e.g. RecNo
	 * 5 reads digit 16, bit 2. The department buffer is read instead when the item follows its
	 * department.
	 */
	public boolean IsProvision( int RecNo )
	{
		int 	Digit = 0;
		int	Bit	= 0;

		switch (RecNo)
		{
			case 1 :
				Digit = 15; Bit = 1;
			break;						
			case 2 :
				Digit = 15; Bit = 2;
			break;						
			case 3 :
				Digit = 15; Bit = 4;
			break;
			case 4 :
				Digit = 16; Bit = 1;
			break;
			case 5 :
				Digit = 16; Bit = 2;
			break;
			case 6 :
				Digit = 16; Bit = 4;						
			break;
			case 7 :
				Digit = 17; Bit = 1;
			break;
			case 8 :
				Digit = 17; Bit = 2;
			break;
			case 9 :
				Digit = 17; Bit = 4;
			break;
		}
		
		if ( IsItemFollowsDepartment() )
			return ItemPGM.DeptPGM.GetBitData(Digit, Bit);
		else
			return ItemPGM.DataPGM.GetBitData(Digit, Bit);
	}

	/**
	 * Same scheme as IsProvision over digits 18 to 20; e.g. RecNo 7 reads digit 20, bit 1.
	 */
	public boolean IsSelectiveItem( int RecNo )
	{
		int 	Digit = 0;
		int		Bit	= 0;
		
		switch (RecNo)
		{
			case 1 :
				Digit = 18; Bit = 1;
			break;
			case 2 :
				Digit = 18; Bit = 2;
			break;
			case 3 :
				Digit = 18; Bit = 4;
			break;
			case 4 :
				Digit = 19; Bit = 1;
			break;
			case 5 :
				Digit = 19; Bit = 2;
			break;
			case 6 :
				Digit = 19; Bit = 4;
			break;
			case 7 :
				Digit = 20; Bit = 1;
			break;
			case 8 :
				Digit = 20; Bit = 2;
			break;
			case 9 :	
				Digit = 20; Bit = 4;
			break;				
		}
		
		if ( IsItemFollowsDepartment() )
			return ItemPGM.DeptPGM.GetBitData(Digit, Bit);
		else
			return ItemPGM.DataPGM.GetBitData(Digit, Bit);
	}
	
	/**
	 * True when the (18, 3) range holding the selective bits is nonzero in whichever buffer
	 * applies.
	 */
	public boolean UseSelectiveItem() 
	{	
		boolean IsUse = false;
		
		if ( IsItemFollowsDepartment() )	
			IsUse = (ItemPGM.DeptPGM.GetDigitData(18, 3) > 0);	
		else	
			IsUse  = (ItemPGM.DataPGM.GetDigitData(18, 3) > 0);	

		return IsUse; 
	}
	
	public int 		GetAllSelectiveItems()
	{ 
		if ( IsItemFollowsDepartment() )		
			return ItemPGM.DeptPGM.GetDigitData(18, 3);		
		else		
			return ItemPGM.DataPGM.GetDigitData(18, 3);		
	}
	
	/**
	 * Returns the live buffer, so changes made through it alter this object.
	 */
	public EBCD GetPGMData(){ return ItemPGM.DataPGM; }

	/**
	 * Setters write only to the item data, so while the item follows its department the getters
	 * that switch to DeptPGM will not show these values.
	 */
	public void SetHashItem( boolean FreeEntry ) { ItemPGM.DataPGM.ChangeBitData(FreeEntry, 1, 1); }
	
	public void SetFullHashItem( boolean FreeEntry ) { ItemPGM.DataPGM.ChangeBitData(FreeEntry, 1,  2); }
	
	public void SetInlineStockControl( boolean FreeEntry ) { ItemPGM.DataPGM.ChangeBitData(FreeEntry, 1, 4); }

	public void SetItemType( int ItemType ) { ItemPGM.ItemType = ItemType; }
	
	public void SetNormalPrice( boolean FreeEntry ){ ItemPGM.DataPGM.ChangeBitData(FreeEntry, 2, 1); }

	public void SetMinusPrice( boolean MinusPrice ){ ItemPGM.DataPGM.ChangeBitData(MinusPrice, 2, 2); }

	public void SetZeroPrice( boolean ZeroPrice ){ ItemPGM.DataPGM.ChangeBitData(ZeroPrice, 2, 4); } 
	
	public void SetTaxStatus( int TaxStatus ){ ItemPGM.DataPGM.SetDigitData(3, 1, TaxStatus); }
	
	public void SetSingleOrderBon(boolean IsSet){ ItemPGM.DataPGM.ChangeBitData(IsSet, 4, 1); }
	
	public void SetDrinkDispItem( boolean IsSet){ ItemPGM.DataPGM.ChangeBitData(IsSet, 4, 2); }
	
	public void SetImmediateOrder( boolean IsSet){ ItemPGM.DataPGM.ChangeBitData(IsSet, 4, 4); }
	
	public void SetInverseKPColor(boolean InversColor){ ItemPGM.DataPGM.ChangeBitData( InversColor, 5, 1); }
	
	public void SetSingleOrderbonConsolidation(boolean InversColor){ ItemPGM.DataPGM.ChangeBitData( InversColor, 5, 2); }
	
	public void SetMinusStockItem(boolean IsSet){ ItemPGM.DataPGM.ChangeBitData( IsSet, 5, 4); }	
	
	/**
	 * Passes back whatever SetDigitData returns.
	 */
	public int SetAgeControl(int AgeControl)
	{
		return ItemPGM.DataPGM.SetDigitData(6, 1, AgeControl);
	}

	public void SetDiscountClosedItem(boolean IsDiscount )
	{
		ItemPGM.DataPGM.ChangeBitData(IsDiscount, 7, 1);
	}	
	
	public void SetItemFollowsDepartment(boolean IsDiscount ){ ItemPGM.DataPGM.ChangeBitData(IsDiscount, 7, 2); }

	public void SetClosedItem(boolean IsDiscount ){ ItemPGM.DataPGM.ChangeBitData(IsDiscount, 7, 4); }

	public void SetNoEatInTakeOutItem(boolean IsEatIn)
	{
		ItemPGM.DataPGM.ChangeBitData(IsEatIn, 8, 1);
	}	
	
	public void SetFreePriceEntry(boolean IsFreePrice){ ItemPGM.DataPGM.ChangeBitData(IsFreePrice, 8, 2); }

	public void SetLaterPriceEntry(boolean IsFreePrice){ ItemPGM.DataPGM.ChangeBitData(IsFreePrice, 8, 4); }
	
	public void SetNumberOf_X_DotDigit(int Digit){ ItemPGM.DataPGM.SetDigitData(9, 1, Digit); }
	
	public void SetSortType(int Digit){ ItemPGM.DataPGM.SetDigitData(10, 1, Digit); }
	
	public void SetChangeColor(int Color){ ItemPGM.DataPGM.SetDigitData(11, 2, Color); }
	
	public void SetMaxQtyEntry(int Digit){ ItemPGM.DataPGM.SetDigitData(13, 2, Digit); }
	
	/**
	 * Uses the same RecNo to digit and bit mapping as IsProvision, but always writes the item
	 * data.
	 */
	public void SetProvision(int RecNo, boolean IsCommission)
	{
		int Digit = 0;
		int Bit	= 0;

		switch (RecNo)
		{
			case 1 :
				Digit = 15; Bit = 1;
			break;						
			case 2 :
				Digit = 15; Bit = 2;
			break;						
			case 3 :
				Digit = 15; Bit = 4;
			break;
			case 4 :
				Digit = 16; Bit = 1;
			break;
			case 5 :
				Digit = 16; Bit = 2;
			break;
			case 6 :
				Digit = 16; Bit = 4;						
			break;
			case 7 :
				Digit = 17; Bit = 1;
			break;
			case 8 :
				Digit = 17; Bit = 2;
			break;
			case 9 :
				Digit = 17; Bit = 4;
			break;
		}

		ItemPGM.DataPGM.ChangeBitData(IsCommission, Digit, Bit);
	}
	
	/**
	 * Uses the same mapping as IsSelectiveItem, but always writes the item data.
	 */
	public void SetSelectiveItem(int RecNo, boolean IsSelectItem)
	{
		int Digit = 0;
		int Bit	= 0;
		
		switch (RecNo)
		{
			case 1 :
				Digit = 18; Bit = 1;
			break;
			case 2 :
				Digit = 18; Bit = 2;
			break;
			case 3 :
				Digit = 18; Bit = 4;
			break;
			case 4 :
				Digit = 19; Bit = 1;
			break;
			case 5 :
				Digit = 19; Bit = 2;
			break;
			case 6 :
				Digit = 19; Bit = 4;
			break;
			case 7 :
				Digit = 20; Bit = 1;
			break;
			case 8 :
				Digit = 20; Bit = 2;
			break;
			case 9 :	
				Digit = 20; Bit = 4;
			break;								
		}		
		ItemPGM.DataPGM.ChangeBitData(IsSelectItem, Digit, Bit);		
	}
	

	/**
	 * The additional buffer is filled by the database-row ReadPGM or by ReadAddPGMData.
	 */
	public EBCD GetAddPGMData(){ return ItemPGM.AddPGM; }
	
	public void ReadAddPGMData( EBCD PGMData ) { ItemPGM.AddPGM.SetEBCD(PGMData); }
	
	public boolean IsMeasureUnitWeigthEntry(){ return ItemPGM.AddPGM.GetBitData(1, 1); }

	public boolean IsPriceUnitWeigthEntry(){ return ItemPGM.AddPGM.GetBitData(1, 2); }
	
	public int 	  GetOrderSign(){ return ItemPGM.AddPGM.GetDigitData(2, 1); } 
	
	public boolean IsPartialOrder(){ return ItemPGM.AddPGM.GetBitData(3, 1); } 
	
	public void SetMeasureUnitWeigthEntry( boolean IsSet ) { ItemPGM.AddPGM.ChangeBitData(IsSet, 1, 1); }
	
	public void SetPriceUnitWeigthEntry( boolean IsSet) { ItemPGM.AddPGM.ChangeBitData(IsSet, 1, 2); }
	
	public void 	 SetOrderSign( int Digit ) { ItemPGM.AddPGM.SetDigitData(2, 1, Digit); } 
	
	public void SetPartialOrder( boolean IsSet) { ItemPGM.AddPGM.ChangeBitData(IsSet, 3, 1); }	

	public boolean IsNoSalesItem(){ return ItemPGM.AddPGM.GetBitData(5, 2); }
	
	public void SetIsNoSalesItem(boolean InversColor){ ItemPGM.AddPGM.ChangeBitData( InversColor, 5, 2); }
	
	public boolean IsItemNoOnKey(){ return ItemPGM.DataPGM.GetBitData(11, 2); }

	public boolean IsItemPriceOnKey(){ return ItemPGM.DataPGM.GetBitData(11, 4); }

	public void SetItemNoOnKey(boolean IsSet){ ItemPGM.DataPGM.ChangeBitData(IsSet, 11, 2); }

	public void SetItemPriceOnKey(boolean IsSet){ ItemPGM.DataPGM.ChangeBitData(IsSet, 11, 4); }
	
	/**
	 * Reads the department buffer whether or not the follow bit is set, so it reports whatever
	 * department was last loaded, if any.
	 */
	public int GetDeptCategory(){ return ItemPGM.DeptPGM.GetDigitData(12, 1); }
	
	public int GetCategory(){ return ItemPGM.DataPGM.GetDigitData(12, 1); }

	public void SetCategory(int Digit){ ItemPGM.DataPGM.SetDigitData(12, 1, Digit); }
	
	/**
	 * Groups the buffers with the item type and price level filled by the ReadPGM overloads.
	 */
	private class PluDataPGM
	{
		EBCD DataPGM = new EBCD();
		EBCD DeptPGM = new EBCD();
		EBCD AddPGM = new EBCD();
		
		int		ItemType;
		int 	PriceLevel;
	}

}
