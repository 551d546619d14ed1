/*
 * Keeps period pledge totals at the "peripledge" provider path, one row per random code holding
 * inward and outward quantity and amount pairs, mapped onto PledgeSalesData. Reads come through
 * inherited MyDBHelper queries and are turned into objects by GetCursorData, whose column
 * positions must match KEY_*_ID. Writes come from getContentData, and UpdateSalesRecData picks
 * update or insert from DBRecNo. Each read closes its cursor before returning.
 */
package de.gartemex.android.cashreg.database.sales.periode;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.PledgeSalesDB.PledgeSalesData;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class PeriPledgeSalesDB extends MyDBHelper
{
	/**
	 * Target of every query, insert, update and delete in this class.
	 */
	final Uri PERIPLEDGE_URI =  Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salesdataprovider"), "peripledge");
	private final String KEY_RNDCODE = "rndcode";
	private final String KEY_NAME = "name";
	private final String KEY_QTY_IN = "qty_in";
	private final String KEY_AMT_IN = "amt_in";
	private final String KEY_QTY_OUT = "qty_out";
	private final String KEY_AMT_OUT= "amt_out";
	/**
	 * Positions of the data columns; 0 holds the row id, and GetCursorData reads through these
	 * constants.
	 */
	private final int KEY_RNDCODE_ID = 1;
	private final int KEY_NAME_ID = 2;
	private final int KEY_QTY_IN_ID = 3;
	private final int KEY_AMT_IN_ID = 4;
	private final int KEY_QTY_OUT_ID = 5;
	private final int KEY_AMT_OUT_ID = 6;
			
	public PeriPledgeSalesDB() 
	{ 
		super();
		DBContext = MainActivity.getMainContext();
	}
	public PeriPledgeSalesDB(Context NewContext) 
	{ 
		super();
		DBContext = NewContext;
	}
	
		
	/**
	 * Reads all rows via getAllTitles with no sort column given; an empty table yields an empty
	 * list.
	 */
	public List<PledgeSalesData> GetSalesReport()
	{
		PledgeSalesData SalesData = null;
		Cursor DataCursor = null;
		List<PledgeSalesData> SalesList = new ArrayList<PledgeSalesData>();
				
		DataCursor = getAllTitles(PERIPLEDGE_URI);		
		if (DataCursor.moveToFirst())
		{
			do
			{
				SalesData = new PledgeSalesData();
				SalesData = GetCursorData(DataCursor, SalesData);
				SalesList.add(SalesData);
			} while (DataCursor.moveToNext());
		}

		if (DataCursor != null || DataCursor.isClosed() == false)
			DataCursor.close();

		return SalesList;		
	}

	/**
	 * Row lookup by id; a miss returns a record reset by Init().
	 */
	public PledgeSalesData GetRecData(int RecordNo)
	{		
		PledgeSalesData SalesData = new PledgeSalesData();
		Cursor DataCursor = null;

		DataCursor = getTitleByRecID(PERIPLEDGE_URI, RecordNo, KEY_ROWID);

		if (DataCursor.moveToFirst())
			SalesData = GetCursorData(DataCursor, SalesData);
		else
			SalesData.Init();

		if (DataCursor != null || DataCursor.isClosed() == false)
			DataCursor.close();

		return SalesData;
	}	

	public PledgeSalesData GetSalesRecData(String RndCode)
	{
		PledgeSalesData SalesData = new PledgeSalesData();
		Cursor DataCursor = null;
		
		// Searches by the trimmed code; the loop below then filters the rows itself.
		DataCursor = SearchStringTitle(PERIPLEDGE_URI, RndCode.trim(), KEY_RNDCODE, null, false); 
		
		// A null cursor returns the new object at once, without calling Init().
		if (DataCursor == null)
			return SalesData;
				
		if (DataCursor.moveToFirst())
		{
			do 
			{
				// Compares the trimmed argument with the stored code, ignoring case but without
				// trimming the stored value.
				if (RndCode.trim().equalsIgnoreCase(DataCursor.getString(KEY_RNDCODE_ID)))
				{
					SalesData = GetCursorData(DataCursor, SalesData);				
					break;
				}
				else
				{
					// Each non-matching row resets the record, so a miss returns an Init() record.
					SalesData.Init();
				}					
			} while (DataCursor.moveToNext());			
		}
		else
			SalesData.Init();
		
		if (DataCursor != null || DataCursor.isClosed() == false)
			DataCursor.close();
		
		return SalesData;
	}
		

	public void UpdateSalesRecData(PledgeSalesData SalesData)
	{						
		// DBRecNo above 0 updates the row with that id; 0 or below inserts.
		if (SalesData.DBRecNo > 0)
			DBContext.getContentResolver().update(PERIPLEDGE_URI, getContentData(SalesData), KEY_ROWID + "=" + SalesData.DBRecNo, null);
		else
			DBContext.getContentResolver().insert(PERIPLEDGE_URI, getContentData(SalesData));
	}	

		
	public void ClearDataBase()
	{
		// A null selection removes every row at this URI.
		DBContext.getContentResolver().delete(PERIPLEDGE_URI, null, null);
	}

	public void ClearSumRegister()
	{
		deleteTitleNotEqual(PERIPLEDGE_URI, 0, KEY_RNDCODE);
	}
	
	/**
	 * Returns the row ids from column 0 of a query projecting only KEY_ROWID.
	 */
	public List<Integer> GetBackupItems()
	{
		Cursor DataCursor = null;		
		List <Integer> AllData = new ArrayList<Integer>();		
		String [] SortTitle = {KEY_ROWID};
		
		DataCursor = GetSortetTitle(PERIPLEDGE_URI, SortTitle, KEY_RNDCODE, null, true);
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
	 * Bulk wrappers passing the arrays to the inherited helpers for this URI.
	 */
	public int DoBulkUpdate(UpdateContent[] ContentData)
	{
		return BulkUpdate(PERIPLEDGE_URI, ContentData);
	}		

	public int DoBulkInsert(ContentValues[] ContentData)
	{
		return BulkInsert(PERIPLEDGE_URI, ContentData);
	}		

	//--- Format Data ------------------------------------------------------------------------------------------	
	// Format Data
	public ContentValues getContentData(PledgeSalesData SalesData) 
	{
		// The row id is left out so the values fit both insert and update; the code is trimmed,
		// and the four totals are stored with toFormatedString(21).
		ContentValues Values = new ContentValues();
				
		Values.put(KEY_RNDCODE, SalesData.RandomCode.trim());
		Values.put(KEY_NAME, SalesData.ItemText);
		Values.put(KEY_QTY_IN, SalesData.QTY_IN.toFormatedString(21));
		Values.put(KEY_AMT_IN, SalesData.AMT_IN.toFormatedString(21));
		Values.put(KEY_QTY_OUT, SalesData.QTY_OUT.toFormatedString(21));
		Values.put(KEY_AMT_OUT, SalesData.AMT_OUT.toFormatedString(21));

		return Values;
	}	  	
	
	// Format Content Value
	private PledgeSalesData GetCursorData(Cursor DBCursor, PledgeSalesData SalesData)
	{		
		// Fills the given object from the current row, id from column 0 and the rest by KEY_*_ID,
		// parsing the four total blobs with fromFormatedString to mirror getContentData.
		SalesData.DBRecNo = DBCursor.getInt(0);
		SalesData.RandomCode = DBCursor.getString(KEY_RNDCODE_ID);
		SalesData.ItemText = DBCursor.getString(KEY_NAME_ID);
		SalesData.QTY_IN.fromFormatedString(DBCursor.getBlob(KEY_QTY_IN_ID));
		SalesData.AMT_IN.fromFormatedString(DBCursor.getBlob(KEY_AMT_IN_ID));
		SalesData.QTY_OUT.fromFormatedString(DBCursor.getBlob(KEY_QTY_OUT_ID));
		SalesData.AMT_OUT.fromFormatedString(DBCursor.getBlob(KEY_AMT_OUT_ID));
		
		return SalesData;
	}
}
