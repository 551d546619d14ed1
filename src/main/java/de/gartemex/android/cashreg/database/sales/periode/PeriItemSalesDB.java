/*
 * Reads and writes per-item period sales rows at the "periitem" path of the sales content
 * provider, converting between cursor rows or ContentValues and ItemSalesData objects. Reads go
 * through the inherited MyDBHelper query helpers and then GetCursorData, which reads columns by
 * position, so the provider's column order must match the KEY_*_IDNO layout. Writes go through
 * getContentData, and UpdateSalesRecData chooses update or insert from DBRecNo. DBContext, set by
 * either constructor, carries every resolver call.
 */
package de.gartemex.android.cashreg.database.sales.periode;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class PeriItemSalesDB extends MyDBHelper
{
	/**
	 * Provider authority plus the "periitem" segment; every query, insert, update and delete in
	 * this class targets this URI.
	 */
	final Uri ITEMPERI_URI =  Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salesdataprovider"), "periitem");
	private final String KEY_RNDCODE = "rndcode";
	private final String KEY_PRCSFT = "prcsft";
	private final String KEY_NAME = "name";
	private final String KEY_QTY = "qty";
	private final String KEY_AMT = "amt";
	private final String KEY_HOUSEBON = "discqty";
	private final String KEY_DISCOUNT = "discount";
	/**
	 * Cursor positions of the data columns; position 0 is the row id read into DBRecNo, and the
	 * literal indexes in GetCursorData follow this same order.
	 */
	private final int KEY_RNDCODE_IDNO = 1;
	private final int KEY_PRCSFT_IDNO = 2;
	private final int KEY_NAME_IDNO = 3;
	private final int KEY_QTY_IDNO = 4;
	private final int KEY_AMT_IDNO = 5;	
	private final int KEY_HOUSEBON_IDNO = 6;
	private final int KEY_DISCOUNT_IDNO = 7;
				
	/**
	 * Takes its context from MainActivity.getMainContext(), so it can only be used once that
	 * context exists.
	 */
	public PeriItemSalesDB() 
	{ 
		super();
		DBContext = MainActivity.getMainContext();
	}
	public PeriItemSalesDB(Context NewContext) 
	{ 
		super();
		DBContext = NewContext;
	}
	

	/**
	 * Returns every row as a list ordered through GetSortetTitle on rndcode and prcsft; an empty
	 * table gives an empty list, not null.
	 */
	public List<ItemSalesData> GetSalesReport()
	{
		ItemSalesData SalesData = null;
		Cursor DataCursor = null;
		List<ItemSalesData> SalesList = new ArrayList<ItemSalesData>();
				
		DataCursor = GetSortetTitle(ITEMPERI_URI, KEY_RNDCODE, KEY_PRCSFT, true);
		if (DataCursor.moveToFirst())
		{
			do
			{
				SalesData = GetCursorData(DataCursor);
				SalesList.add(SalesData);
			} while (DataCursor.moveToNext());
		}

		if (DataCursor != null || DataCursor.isClosed() == false)
			DataCursor.close();

		return SalesList;		
	}

	/**
	 * Looks up one row by its row id; when nothing matches, the caller gets an ItemSalesData reset
	 * by Init() instead of null.
	 */
	public ItemSalesData GetRecData(int RecordNo)
	{		
		ItemSalesData SalesData = new ItemSalesData();
		Cursor DataCursor = null;

		DataCursor = getTitleByRecID(ITEMPERI_URI, RecordNo, KEY_ROWID);

		if (DataCursor.moveToFirst())
			SalesData = GetCursorData(DataCursor);
		else
			SalesData.Init();

		if (DataCursor != null || DataCursor.isClosed() == false)
			DataCursor.close();

		return SalesData;
	}	

	/**
	 * The query narrows by code and price level, then the loop re-checks the code trimmed and
	 * case-insensitively and keeps the first match, so " a12 " finds a stored "A12".
	 */
	public ItemSalesData GetSalesRecData(String RndCode, int SftNo)
	{
		ItemSalesData SalesData = new ItemSalesData();
		Cursor DataCursor = null;
		
		DataCursor = SearchStringIntTitle(ITEMPERI_URI, RndCode.trim(), KEY_RNDCODE, SftNo, KEY_PRCSFT, null);
		// Init() runs before the loop so that a miss returns a reset record rather than a
		// half-filled one.
		SalesData.Init();
		
		if (DataCursor.moveToFirst())
		{
			do 
			{
				if (RndCode.trim().equalsIgnoreCase(DataCursor.getString(KEY_RNDCODE_IDNO).trim()))
				{
					SalesData = GetCursorData(DataCursor);
					break;
				}
			} while (DataCursor.moveToNext());			
		}
		
		if (DataCursor != null || DataCursor.isClosed() == false)
			DataCursor.close();
		
		return SalesData;
	}

	/**
	 * DBRecNo above 0 marks a stored row and updates it with the where clause KEY_ROWID + "=17"
	 * for DBRecNo 17; 0 or below inserts a new row.
	 */
	public void UpdateSalesRecData(ItemSalesData SalesData)
	{						
		if (SalesData.DBRecNo > 0)
			DBContext.getContentResolver().update(ITEMPERI_URI, getContentData(SalesData), KEY_ROWID + "=" + SalesData.DBRecNo , null);
		else
			DBContext.getContentResolver().insert(ITEMPERI_URI, getContentData(SalesData));
	}	

	public void ClearSumRegister()
	{
		deleteTitleNotEqual(ITEMPERI_URI, 0, KEY_RNDCODE);
	}	
	/**
	 * A null selection makes the resolver delete every row at this URI.
	 */
	public void ClearDataBase()
	{
		DBContext.getContentResolver().delete(ITEMPERI_URI, null, null);
	}

	/**
	 * Collects the row ids from column 0 of a query whose projection holds only KEY_ROWID.
	 */
	public List<Integer> GetBackupItems()
	{
		Cursor DataCursor = null;		
		List <Integer> AllData = new ArrayList<Integer>();		
		String [] SortTitle = {KEY_ROWID};
		
		DataCursor = GetSortetTitle(ITEMPERI_URI, SortTitle, KEY_RNDCODE, null, true);
		if (DataCursor.moveToFirst())
		{
			do
			{
				AllData.add(DataCursor.getInt(0));				
			} while (DataCursor.moveToNext());
		}
		if (DataCursor != null || DataCursor.isClosed() == false)
			DataCursor.close();
		
		return AllData;
	}
	/**
	 * Both bulk methods hand the arrays to the inherited helpers bound to this URI and return
	 * their count.
	 */
	public int DoBulkUpdate(UpdateContent[] ContentData)
	{
		return BulkUpdate(ITEMPERI_URI, ContentData);
	}		

	public int DoBulkInsert(ContentValues[] ContentData)
	{
		return BulkInsert(ITEMPERI_URI, ContentData);
	}		

	//--- Format Data ------------------------------------------------------------------------------------------	
	// Format Data
	public ContentValues getContentData(ItemSalesData SalesData) 
	{
		// The row id is left out, so the same values serve insert and update; the code is trimmed
		// so later lookups compare against trimmed text, and numeric fields are stored by
		// toFormatedString(21) for GetCursorData to read back as blobs.
		ContentValues Values = new ContentValues();
				
		Values.put(KEY_RNDCODE, SalesData.RandomCode.trim());
		Values.put(KEY_PRCSFT, SalesData.PriceLevel);
		Values.put(KEY_NAME, SalesData.ItemText);
		Values.put(KEY_QTY, SalesData.Quantity.toFormatedString(21));
		Values.put(KEY_AMT, SalesData.Amount.toFormatedString(21));
		Values.put(KEY_HOUSEBON, SalesData.Housebon.toFormatedString(21));
		Values.put(KEY_DISCOUNT, SalesData.Discount.toFormatedString(21));

		return Values;
	}	  	
	
	// Format Content Value
	private ItemSalesData GetCursorData(Cursor DBCursor)
	{		
		// Builds a fresh object from the current row: column 0 into DBRecNo, columns 1 to 7 in
		// getContentData's order, with the four numeric columns parsed by fromFormatedString.
		ItemSalesData SalesData = new ItemSalesData();
		
		SalesData.DBRecNo = DBCursor.getInt(0);
		SalesData.RandomCode = DBCursor.getString(1);
		SalesData.PriceLevel = DBCursor.getInt(2);
		SalesData.ItemText = DBCursor.getString(3);
		SalesData.Quantity.fromFormatedString(DBCursor.getBlob(4));
		SalesData.Amount.fromFormatedString(DBCursor.getBlob(5));
		SalesData.Housebon.fromFormatedString(DBCursor.getBlob(6));
		SalesData.Discount.fromFormatedString(DBCursor.getBlob(7));
		
		return SalesData;
	}
}
