/*
 * Keeps period mix-and-match totals at the "perimixmatch" provider path, one row per name holding
 * a quantity and an amount, mapped onto ItemSalesData. Lookups are by row id or by name, and
 * updates pick update or insert from DBRecNo. Two GetCursorData overloads share the column layout:
 * the private one fills a given object including DBRecNo, while the public one builds a new object
 * and leaves DBRecNo untouched. Every read walks the cursor from the first row and closes it
 * before returning.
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

public class PeriMixMatchSalesDB extends MyDBHelper
{
	/**
	 * Every provider call in this class goes to this URI.
	 */
	final Uri MIXMATCH_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salesdataprovider"), "perimixmatch");
	private final String KEY_NAME = "name";
	private final String KEY_QTY = "qty";
	private final String KEY_AMT = "amt";	
	/**
	 * Positions of name, qty and amt in a returned row; position 0 holds the row id.
	 */
	private final int KEY_NAME_IDNO = 1;
	private final int KEY_QTY_IDNO = 2;
	private final int KEY_AMT_IDNO = 3;		
				
	public PeriMixMatchSalesDB() 
	{ 
		super();
		DBContext = MainActivity.getMainContext();
	}
	public PeriMixMatchSalesDB(Context NewContext) 
	{ 
		super();
		DBContext = NewContext;
	}

	/**
	 * Reads all rows through getAllTitles with no sort column given, giving a fresh object per row
	 * and an empty list for an empty table.
	 */
	public List<ItemSalesData> GetSalesReport()
	{
		ItemSalesData SalesData = null;
		Cursor DataCursor = null;
		List<ItemSalesData> SalesList = new ArrayList<ItemSalesData>();
				
		DataCursor = getAllTitles(MIXMATCH_URI);		
		if (DataCursor.moveToFirst())
		{
			do
			{
				SalesData = new ItemSalesData();
				SalesData = GetCursorData(DataCursor, SalesData);
				SalesList.add(SalesData);
			} while (DataCursor.moveToNext());
		}

		if (DataCursor != null || DataCursor.isClosed() == false)
			DataCursor.close();

		return SalesList;		
	}
	/**
	 * The query uses the trimmed name, but the loop compares the untrimmed Name with equals, which
	 * is case-sensitive; the first exact match wins and otherwise the Init() record is returned.
	 */
	public ItemSalesData GetSalesRecDataByName(String Name)
	{
		ItemSalesData SalesData = new ItemSalesData();
		Cursor DataCursor = null;
		
		DataCursor = SearchStringTitle(MIXMATCH_URI, Name.trim(), KEY_NAME, null, false); 
		SalesData.Init();
		
		if (DataCursor.moveToFirst())
		{
			do 
			{						
				if (Name.equals(DataCursor.getString(KEY_NAME_IDNO)))
				{
					// Fills the record that Init() reset, overwriting the id, name, quantity and
					// amount.
					SalesData = GetCursorData(DataCursor, SalesData);
					break;
				}
			} while (DataCursor.moveToNext());			
		}
		
		if (DataCursor != null || DataCursor.isClosed() == false)
			DataCursor.close();
		
		return SalesData;
	}
		

	/**
	 * Returns the row with the given row id, or a record reset by Init() when none exists.
	 */
	public ItemSalesData GetRecData(int RecordNo)
	{		
		ItemSalesData SalesData = new ItemSalesData();
		Cursor DataCursor = null;

		DataCursor = getTitleByRecID(MIXMATCH_URI, RecordNo, KEY_ROWID);

		if (DataCursor.moveToFirst())
			SalesData = GetCursorData(DataCursor, SalesData);
		else
			SalesData.Init();

		if (DataCursor != null || DataCursor.isClosed() == false)
			DataCursor.close();

		return SalesData;
	}	

	public void UpdateSalesRecData(ItemSalesData SalesData)
	{						
		// DBRecNo above 0 updates that row by id; otherwise a new row is inserted.
		if (SalesData.DBRecNo > 0)
			DBContext.getContentResolver().update(MIXMATCH_URI, getContentData(SalesData), KEY_ROWID + "=" + SalesData.DBRecNo , null);
		else
			DBContext.getContentResolver().insert(MIXMATCH_URI, getContentData(SalesData));
	}	

	public void ClearSumRegister()
	{
		deleteTitleNotEqual(MIXMATCH_URI, 0, KEY_NAME);
	}	
	/**
	 * A null selection deletes every row at this URI.
	 */
	public void ClearDataBase()
	{
		DBContext.getContentResolver().delete(MIXMATCH_URI, null, null);
	}

	/**
	 * Row ids come from column 0 of a query projecting only KEY_ROWID.
	 */
	public List<Integer> GetBackupItems()
	{
		Cursor DataCursor = null;		
		List <Integer> AllData = new ArrayList<Integer>();		
		String [] SortTitle = {KEY_ROWID};
		
		DataCursor = GetSortetTitle(MIXMATCH_URI, SortTitle, KEY_NAME, null, true);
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
	 * Thin wrappers that bind the inherited bulk helpers to this URI.
	 */
	public int DoBulkUpdate(UpdateContent[] ContentData)
	{
		return BulkUpdate(MIXMATCH_URI, ContentData);
	}

	public int DoBulkInsert(ContentValues[] ContentData)
	{
		return BulkInsert(MIXMATCH_URI, ContentData);
	}
	//--- Format Data ------------------------------------------------------------------------------------------	
	// Format Data
	public ContentValues getContentData(ItemSalesData SalesData) 
	{
		// Only name, qty and amt are written, the numbers through toFormatedString(21); the name
		// is stored untrimmed, so GetSalesRecDataByName's exact compare must match it character
		// for character.
		ContentValues Values = new ContentValues();
				
		Values.put(KEY_NAME, SalesData.ItemText);
		Values.put(KEY_QTY, SalesData.Quantity.toFormatedString(21));
		Values.put(KEY_AMT, SalesData.Amount.toFormatedString(21));

		return Values;
	}	  	
	
	// Format Content Value
	private ItemSalesData GetCursorData(Cursor DBCursor, ItemSalesData SalesData)
	{				
		// Writes into the supplied object and returns that same object, so callers may pass a
		// reset record.
		SalesData.DBRecNo = DBCursor.getInt(0);
		SalesData.ItemText = DBCursor.getString(KEY_NAME_IDNO);
		SalesData.Quantity.fromFormatedString(DBCursor.getBlob(KEY_QTY_IDNO));
		SalesData.Amount.fromFormatedString(DBCursor.getBlob(KEY_AMT_IDNO));
		
		return SalesData;
	}
	// Format Content Value
	public ItemSalesData GetCursorData(Cursor DBCursor)
	{		
		// Public variant that fills a new object with name, quantity and amount and never reads
		// column 0, so DBRecNo keeps whatever ItemSalesData starts with.
		ItemSalesData SalesData = new ItemSalesData();
				
		SalesData.ItemText = DBCursor.getString(KEY_NAME_IDNO);
		SalesData.Quantity.fromFormatedString(DBCursor.getBlob(KEY_QTY_IDNO));
		SalesData.Amount.fromFormatedString(DBCursor.getBlob(KEY_AMT_IDNO));
		
		return SalesData;
	}	
}
