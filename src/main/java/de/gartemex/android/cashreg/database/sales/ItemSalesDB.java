/*
 * Reads and writes per-item sales totals in the item sale table of a content provider, and
 * converts between its rows and ItemSalesData records. Reads go through the helper's query
 * methods, and GetCursorData turns each row into a record by fixed column position. Writes build
 * ContentValues with getContentData, then update an existing row or insert a new one depending on
 * the record's row id. Numeric fields are stored in an EBCD formatted form and decoded when read
 * back. DBContext must be set by a constructor before any resolver call.
 */
package de.gartemex.android.cashreg.database.sales;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class ItemSalesDB extends MyDBHelper
{
	final Uri ITEMSALE_URI =  Uri.withAppendedPath(Uri.parse("content://"+ "de.gartemex.android.cashreg.salesdataprovider"),"itemsale");
	
	private final String KEY_RNDCODE="rndcode";
	
	private final String KEY_PRCSFT="prcsft";
	private final String KEY_NAME="name";
	private final String KEY_QTY="qty";
	private final String KEY_AMT="amt";	
	private final String KEY_HOUSEBON="discqty";
	private final String KEY_DISCOUNT="discount";
	  
	/**
	 * GetCursorData reads values by these positions, not by column name, with the row id in column
	 * 0. The numbers must therefore follow the table's column order.
	 */
	private final int KEY_RNDCODE_IDNO  = 1;
	
	private final int KEY_PRCSFT_IDNO  = 2;
	private final int KEY_NAME_IDNO = 3;
	private final int KEY_QTY_IDNO = 4;
	private final int KEY_AMT_IDNO = 5;
	private final int KEY_HOUSEBON_IDNO = 6;
	private final int KEY_DISCOUNT_IDNO = 7;
	
	/**
	 * One sale row in memory; the value in the discqty column is carried in Housebon.
	 */
	public static class ItemSalesData
	  {
		  public int DBRecNo;
		  public String RandomCode = new String();
		  public int PriceLevel;
		  public String ItemText = new String();
		  public EBCD Quantity = new EBCD();
		  public EBCD Amount  = new EBCD();
		  public EBCD Housebon  = new EBCD();
		  public EBCD Discount  = new EBCD();
		  public EBCD HousebonQty  = new EBCD();
		  
		  /**
		   * Resets to an empty record, and DBRecNo 0 makes UpdateSalesRecData insert rather than
		   * update.
		   */
		  public void Init()
		  {
			  DBRecNo = 0;
			  RandomCode = "";
			  PriceLevel = 0;
			  ItemText = "";
			  Quantity.Clear();
			  Amount.Clear();	  
			  Discount.Clear();
			  Housebon.Clear();
			  HousebonQty.Clear();
		  }
	  } 
	
	public ItemSalesDB()
	{
		DBContext = MainActivity.getMainContext();
	}

	public ItemSalesDB(Context NewContext) 
	{
		DBContext = NewContext;
	}

	/**
	 * Loads every row into a list in the order of the helper's sort on code and price level; an
	 * empty table gives an empty list.
	 */
	public List<ItemSalesData> GetSalesReport()
	{		
		List<ItemSalesData> SalesData			 = new ArrayList<ItemSalesData>();
		Cursor DataCursor = GetSortetTitle(ITEMSALE_URI,KEY_RNDCODE,KEY_PRCSFT,true);
		if (DataCursor.moveToFirst()) {
			do {
		    	SalesData.add(GetCursorData(DataCursor));
		    } while (DataCursor.moveToNext());
		}
	    if (DataCursor != null || !DataCursor.isClosed()) {
	    	DataCursor.close();
	    }
	    return SalesData ;
	}	
	
	
	public ItemSalesData GetRecData(int RecordNo)
	{
		ItemSalesData SalesData			 = new ItemSalesData();
		Cursor DataCursor = getTitleByRecID(ITEMSALE_URI,RecordNo,KEY_ROWID);
		if (DataCursor.moveToFirst()) {
			SalesData = GetCursorData(DataCursor);
		}else
		{
			SalesData.Init();
		}
	    if (DataCursor != null || !DataCursor.isClosed()) {
	    	DataCursor.close();
	    }
	    return SalesData ; 
	}
	
	/**
	 * After the helper search, each row's code is compared again, trimmed and ignoring case, and
	 * the first matching row wins. With no match the Init record is returned: searching "A1" when
	 * no such row exists gives DBRecNo 0.
	 */
	public ItemSalesData GetSalesRecData(String RndCode,int SftNo)
	{
		ItemSalesData SalesData			 = new ItemSalesData();
		Cursor DataCursor = SearchStringIntTitle(ITEMSALE_URI, RndCode.trim(), KEY_RNDCODE, SftNo, KEY_PRCSFT, null);
		SalesData.Init();
		if (DataCursor.moveToFirst()) {
			do {
				 if(RndCode.trim().equalsIgnoreCase(DataCursor.getString(KEY_RNDCODE_IDNO).trim()))
				 {
					 SalesData = GetCursorData(DataCursor); 
					 break;
				 }
		    } while (DataCursor.moveToNext());
		}
	    if (DataCursor != null || !DataCursor.isClosed()) {
	    	DataCursor.close();
	    }
	    return SalesData;
	}
	
	/**
	 * A row id above 0 updates that row; 0 or less inserts. So a record that GetSalesRecData
	 * returned empty becomes a new row when saved.
	 */
	public void UpdateSalesRecData(ItemSalesData SalesData)
	{
		if(SalesData.DBRecNo > 0)
			DBContext.getContentResolver().update(ITEMSALE_URI, getContentData(SalesData), KEY_ROWID +"="+SalesData.DBRecNo, null);
		else
			DBContext.getContentResolver().insert(ITEMSALE_URI, getContentData(SalesData));		
	}
	
	public void ClearSumRegister()
	{
		deleteTitleNotEqual(ITEMSALE_URI,0,KEY_RNDCODE);
	}
	
	public void ClearDataBase()
	{
		// A null selection with no arguments asks the provider to delete every row of the table.
		DBContext.getContentResolver().delete(ITEMSALE_URI, null, null);
	}

	/**
	 * Only the row id column is requested, so column 0 of each row is the id, and each id can be
	 * passed to GetRecData.
	 */
	public List<Integer> GetBackupItems()
	{
		List<Integer> AllData	 = new ArrayList<Integer>();
		String[] SortTitle = new String[1];
		SortTitle[0] = KEY_ROWID;
		Cursor DataCursor = GetSortetTitle(ITEMSALE_URI,SortTitle,KEY_RNDCODE,null,true);
		
		if (DataCursor.moveToFirst()) 
		{
			do 
			{
				AllData.add(DataCursor.getInt(0));
		    } 
			while (DataCursor.moveToNext());
		}
		
	    if (DataCursor != null || !DataCursor.isClosed()) 
	    {
	    	DataCursor.close();
	    }
		return AllData;
	}


//------------------------------ BULK Operation ------------------------------
	
	public int DoBulkUpdate(UpdateContent ContentData[])
	{
		return BulkUpdate(ITEMSALE_URI, ContentData);
	}

	public int DoBulkInsert(ContentValues ContentData[])
	{
		return BulkInsert(ITEMSALE_URI, ContentData);
	}

//------------------------------ CURSOR To Data Structure ------------------------------
	
	
	public ContentValues getContentData(ItemSalesData SalesData)
	{
		// The code is trimmed before storing, and each EBCD is written with toFormatedString(21),
		// the form GetCursorData decodes with fromFormatedString. HousebonQty is not written.
		ContentValues Values = new ContentValues();
		
		Values.put(KEY_RNDCODE, SalesData.RandomCode.trim());
		Values.put(KEY_PRCSFT,SalesData.PriceLevel);
		Values.put(KEY_NAME,SalesData.ItemText);
		Values.put(KEY_QTY,SalesData.Quantity.toFormatedString(21));
		Values.put(KEY_AMT,SalesData.Amount.toFormatedString(21));
		Values.put(KEY_HOUSEBON,SalesData.Housebon.toFormatedString(21));
		Values.put(KEY_DISCOUNT,SalesData.Discount.toFormatedString(21));
		
		return Values;
	}

	/**
	 * Builds a new record from the cursor's current row without moving the cursor, so callers must
	 * position it first.
	 */
	public ItemSalesData GetCursorData(Cursor DBCursor)
	{
		
	
		ItemSalesData SalesData = new ItemSalesData();
				
		SalesData.DBRecNo = DBCursor.getInt(0);
		SalesData.RandomCode = DBCursor.getString(KEY_RNDCODE_IDNO);
		SalesData.PriceLevel = DBCursor.getInt(KEY_PRCSFT_IDNO);
		SalesData.ItemText = DBCursor.getString(KEY_NAME_IDNO);
		SalesData.Quantity.fromFormatedString(DBCursor.getBlob(KEY_QTY_IDNO));
		SalesData.Amount.fromFormatedString(DBCursor.getBlob(KEY_AMT_IDNO));
		SalesData.Housebon.fromFormatedString(DBCursor.getBlob(KEY_HOUSEBON_IDNO));
		SalesData.Discount.fromFormatedString(DBCursor.getBlob(KEY_DISCOUNT_IDNO));
		// HousebonQty has no column, so it always starts cleared and lives only while the record
		// is in use.
		SalesData.HousebonQty.Clear();
		
		return SalesData;
	}
	
}
