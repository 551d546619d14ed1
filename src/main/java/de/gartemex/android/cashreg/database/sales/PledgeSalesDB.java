/*
 * Reads and writes pledge-sale rows through the sales content provider. Each row holds an rndcode
 * key, a name and four EBCD counters for quantity and amount in and out. getContentData writes the
 * counters as formatted values of width 21, and GetCursorData parses them back from blobs into a
 * holder passed in by the caller. UpdateSalesRecData updates by row id when DBRecNo is positive
 * and inserts otherwise.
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

public class PledgeSalesDB  extends MyDBHelper {

	
	/**
	 * Content URI of the pledgesale table; every provider call in this class targets it.
	 */
	final Uri PLEDGESALE_URI = 
			Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salesdataprovider"), "pledgesale"); 
	
	// Table field
	final public String KEY_RNDCODE ="rndcode";			//Nr. 1;
	private final String KEY_NAME = "name";
	private final String KEY_QTY_IN = "qty_in";
	private final String KEY_AMT_IN = "amt_in";
	private final String KEY_QTY_OUT = "qty_out";
	private final String KEY_AMT_OUT = "amt_out";
	
	/**
	 * Cursor positions of a full row, with the row id at position 0; GetCursorData depends on this
	 * order.
	 */
	public final int KEY_RNDCODE_ID = 1;
	private final int KEY_NAME_ID = 2;
	private final int KEY_QTY_IN_ID = 3;
	private final int KEY_AMT_IN_ID = 4;
	private final int KEY_QTY_OUT_ID = 5;
	private final int KEY_AMT_OUT_ID = 6;
	
	// Construktor
	public PledgeSalesDB ()
	{
		DBContext = MainActivity.getMainContext();
	}
	
	public PledgeSalesDB (Context NewContext)
	{
		DBContext = NewContext;
	}
	
	public List<PledgeSalesData> GetSalesReport()
	{		
		List<PledgeSalesData> SalesData = new ArrayList<PledgeSalesData> ();
		Cursor DataCursor = getAllTitles (PLEDGESALE_URI);
		if (DataCursor.moveToFirst()) {
			do {
				// A new holder is needed for each row because GetCursorData fills the object it is
				// given; reusing one object would make every list entry the same instance.
				PledgeSalesData ReportData = new PledgeSalesData();
				SalesData.add(GetCursorData(DataCursor, ReportData));
			} while(DataCursor.moveToNext());
		}
		if (DataCursor!=null || !DataCursor.isClosed()) DataCursor.close();
		return (SalesData);
	}
	
	public PledgeSalesData GetRecData(int RecordNo)
	{
		PledgeSalesData SalesData = new PledgeSalesData();		
		Cursor DataCursor = getTitleByRecID (PLEDGESALE_URI, RecordNo, KEY_ROWID);
		if (DataCursor.moveToFirst()) {
			SalesData = GetCursorData (DataCursor, SalesData); 
		} else {
			SalesData.Init();			
		}
		if (DataCursor!=null || !DataCursor.isClosed()) DataCursor.close();
		return (SalesData);
	}
	
	public PledgeSalesData GetSalesRecData (String RndCode)
	{
		PledgeSalesData SalesData = new PledgeSalesData();		
		Cursor DataCursor = SearchStringTitle (PLEDGESALE_URI, RndCode.trim(), KEY_RNDCODE, null, false);
		// A null cursor returns the fresh holder unchanged, with DBRecNo 0.
		if (DataCursor == null) return (SalesData);
		if (DataCursor.moveToFirst()) {	
			do {
				// The comparison ignores case and uses the trimmed argument. The first matching
				// row decides the result.
				if (RndCode.trim().equalsIgnoreCase(DataCursor.getString(KEY_RNDCODE_ID))) {
					SalesData = GetCursorData (DataCursor, SalesData);
					break;
				} else {
					// A row that does not match leaves the holder cleared, so when nothing matches
					// the result is an empty holder with DBRecNo 0. The stored value is compared
					// without trimming, which relies on getContentData having stored it trimmed.
					SalesData.Init();
				}
			} while (DataCursor.moveToNext());		
		} else SalesData.Init();		
		if (DataCursor!=null || !DataCursor.isClosed()) DataCursor.close();	
		return (SalesData);
	}
	
	public void UpdateSalesRecData (PledgeSalesData SalesData)
	{
		// A positive DBRecNo updates the row with that id; 0 or less inserts a new row.
		if (SalesData.DBRecNo > 0) {
			DBContext.getContentResolver().update(PLEDGESALE_URI, 
					getContentData(SalesData), KEY_ROWID + "="
					+ SalesData.DBRecNo, null);
		} else DBContext.getContentResolver().insert(PLEDGESALE_URI, getContentData(SalesData));
	}
	
	public void ClearSumRegister()
	{
		// Delegates to the MyDBHelper delete helper with the value 0 on the rndcode column.
		deleteTitleNotEqual(PLEDGESALE_URI, 0, KEY_RNDCODE);
	}
	
	public void ClearDataBase()
	{
		// A null selection deletes every row of the table.
		DBContext.getContentResolver().delete(PLEDGESALE_URI, null, null);
	}
	
	public List<Integer> GetBackupItems()
	{
		List<Integer> AllData = new ArrayList<Integer>();
		// Only the row id is fetched, sorted by rndcode, so the list holds the ids in key order.
		String[] SortTitle = {KEY_ROWID}; 
		Cursor DataCursor = GetSortetTitle(PLEDGESALE_URI, SortTitle, KEY_RNDCODE, null, true);
		if (DataCursor.moveToFirst()) {
			do {						
				AllData.add(DataCursor.getInt(0));				
			} while(DataCursor.moveToNext());
		}
		if (DataCursor!=null || !DataCursor.isClosed()) DataCursor.close();
		return AllData;		
	}
	
	public int DoBulkUpdate (UpdateContent[] ContentData)
	{
		return BulkUpdate (PLEDGESALE_URI, ContentData); 
	}
	
	public int DoBulkInsert (ContentValues[] ContentData)
	{
		return BulkInsert (PLEDGESALE_URI, ContentData); 
	}
	
	//------------------------------------------------------------------------------
	//
	//   Internal functions
	//
	//------------------------------------------------------------------------------
	public ContentValues getContentData (PledgeSalesData SalesData) {
		ContentValues Values = new ContentValues();
		Values.put(KEY_RNDCODE, SalesData.RandomCode.trim());
		Values.put(KEY_NAME, SalesData.ItemText);
		// The four counters are each written as a formatted value of width 21 and read back from
		// blobs in GetCursorData.
		Values.put(KEY_QTY_IN, SalesData.QTY_IN.toFormatedString(21));
		Values.put(KEY_AMT_IN, SalesData.AMT_IN.toFormatedString(21));
		Values.put(KEY_QTY_OUT, SalesData.QTY_OUT.toFormatedString(21));
		Values.put(KEY_AMT_OUT, SalesData.AMT_OUT.toFormatedString(21));
		return Values;
	}
	
	// Cursor to Data
	public PledgeSalesData GetCursorData (Cursor DBCursor, PledgeSalesData SalesData) {
		// Fills the given holder in place and returns it. Unlike OrderEntrySalesDB, no decimal
		// count is set after parsing.
		SalesData.DBRecNo = DBCursor.getInt(0);
		SalesData.RandomCode  = DBCursor.getString(KEY_RNDCODE_ID);
		SalesData.ItemText  = DBCursor.getString(KEY_NAME_ID);
		SalesData.QTY_IN.fromFormatedString(DBCursor.getBlob(KEY_QTY_IN_ID));
		SalesData.AMT_IN.fromFormatedString(DBCursor.getBlob(KEY_AMT_IN_ID));
		SalesData.QTY_OUT.fromFormatedString(DBCursor.getBlob(KEY_QTY_OUT_ID));
		SalesData.AMT_OUT.fromFormatedString(DBCursor.getBlob(KEY_AMT_OUT_ID));
		return SalesData; 
	}	
	
	//------------------------------------------------------------------------------
	//
	//   Static class as answer from functions
	//
	//------------------------------------------------------------------------------
	public static class PledgeSalesData {
		
		/**
		 * A fresh holder has DBRecNo 0, so saving it without reading first inserts a new row.
		 */
		public int DBRecNo; 						// DB Record Number 
		public String RandomCode = new String(); 	// Key 
		public String ItemText = new String();   // Name of item. When reading always use trim function!
		public EBCD QTY_IN = new EBCD();
		public EBCD AMT_IN = new EBCD();
		public EBCD QTY_OUT = new EBCD();
		public EBCD AMT_OUT = new EBCD();
		
		/**
		 * Resets the holder to the empty state that lookups return when no row matches.
		 */
		public void Init()
		{
			DBRecNo = 0;
			RandomCode = "" ;			
			ItemText =  ""; 	
			QTY_IN.Clear();
			AMT_IN.Clear();
			QTY_OUT.Clear();
			AMT_OUT.Clear();
		}
	}

	
}
