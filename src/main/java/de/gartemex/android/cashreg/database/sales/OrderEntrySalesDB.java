/*
 * Reads and writes order-entry rows through the sales content provider, converting each row to an
 * OrderEntryData holder and back. Read methods run a query helper inherited from MyDBHelper
 * against ORDERENTRY_URI, then map each cursor row with GetCursorData, which reads columns by
 * fixed position. getContentData does the reverse mapping into ContentValues for insert and
 * update. UpdateSalesRecData chooses between update and insert by DBRecNo, so a holder read from
 * the table updates its own row while a cleared holder adds a new one. CheckAndCreateDB probes the
 * table and asks the provider to build the database when the probe throws.
 */
package de.gartemex.android.cashreg.database.sales;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.contentprovider.SalesDataProvider;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class OrderEntrySalesDB extends MyDBHelper {

	/**
	 * Content URI of the orderentry table in the sales provider; every query, insert, update and
	 * delete in this class goes to it.
	 */
	final Uri ORDERENTRY_URI = 
			Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salesdataprovider"), "orderentry"); 
	
	/**
	 * Column names used in ContentValues and in queries; the numbered remarks give each column's
	 * cursor position, matching the *_ID constants below.
	 */
	private final String KEY_LEVEL = "level";				//Nr. 1
	private final String KEY_RNDCODE = "rndcode";			// Nr. 2
	private final String KEY_NAME = "name";
	private final String KEY_QTY ="qty";					//Nr. 4
	private final String KEY_INFO ="kindofinfo";			//Nr. 5
	private final String KEY_DATE ="date";					//Nr. 6
	
	/**
	 * Cursor positions of a full row, with position 0 holding the row id; GetCursorData only reads
	 * correctly while the provider returns the columns in this order.
	 */
	private final int KEY_LEVEL_ID = 1;
	private final int KEY_RNDCODE_ID = 2;
	private final int KEY_NAME_ID = 3;
	private final int KEY_QTY_ID = 4;
	private final int KEY_INFO_ID = 5;
	private final int KEY_DATE_ID = 6;

	// Construktor
	public OrderEntrySalesDB ()
	{
		// DBContext comes from MainActivity here, and every content-resolver call below goes
		// through it.
		DBContext = MainActivity.getMainContext();
	}
	public OrderEntrySalesDB (Context NewContext)
	{
		DBContext = NewContext;
	}	
	
	// Function
	public void CheckAndCreateDB()
	{
		// Only the rndcode column is requested because the query merely has to succeed; its rows
		// are never read.
		String[] ONLY_PGM = {KEY_RNDCODE};
		Cursor DataCursor = null;
		try {	
			 DataCursor = GetSortetString (ORDERENTRY_URI, ONLY_PGM, KEY_RNDCODE, null, true);
		} catch (SQLException sqlErr){
			// A failing query is taken to mean the table is missing, so the provider is asked to
			// create a new database. getLocalContentProvider returns the provider object only when
			// it runs in this process, and the cast relies on that.
			ContentProviderClient mClient = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.salesdataprovider");
    		SalesDataProvider mProvider = (SalesDataProvider) mClient.getLocalContentProvider();
    		mProvider.CreateNewDatabase(1401);	
    		mClient.release();
		}
		// DataCursor is still null here when the query threw.
		if (DataCursor != null) DataCursor.close();
	}
	
	// Order Entry 
	public List<OrderEntryData> GetReport()
	{
		List<OrderEntryData> OrderData = new ArrayList<OrderEntryData>();
		// Rows come back sorted by rndcode; an empty table yields an empty list.
		Cursor DataCursor = GetSortetTitle (ORDERENTRY_URI, KEY_RNDCODE, null, true);
		if (DataCursor.moveToFirst()) {
			do {			
				OrderData.add(GetCursorData(DataCursor));
			} while(DataCursor.moveToNext());
		}				
		if (DataCursor!=null || !DataCursor.isClosed()) DataCursor.close();
		return (OrderData);
	}
	
	public List<OrderEntryData> GetAllReport()
	{
		List<OrderEntryData> OrderData = new ArrayList<OrderEntryData>();
		// Same as GetReport, but the rows are ordered by level.
		Cursor DataCursor = GetSortetTitle (ORDERENTRY_URI, KEY_LEVEL, null, true);
		if (DataCursor.moveToFirst()) {
			do {
				OrderData.add(GetCursorData(DataCursor));
			} while(DataCursor.moveToNext());
		}
		if (DataCursor!=null || !DataCursor.isClosed()) DataCursor.close();
		return (OrderData);
	}
	
	public OrderEntryData GetRecData(int RecordNo)
	{
		OrderEntryData StockData = new OrderEntryData ();
		Cursor DataCursor = getTitleByRecID (ORDERENTRY_URI, RecordNo, KEY_ROWID);
		if (DataCursor.moveToFirst()) {
			StockData = GetCursorData (DataCursor); }
		else {
			// With no row for this id the result is a cleared holder with DBRecNo 0, so handing it
			// to UpdateSalesRecData inserts a new row.
			StockData.Init(); }
		if (DataCursor!=null || !DataCursor.isClosed()) DataCursor.close();
		return (StockData);
	}
	
	public OrderEntryData GetSalesRecData (String RndCode)
	{
		OrderEntryData StockData = new OrderEntryData ();
		Cursor DataCursor = SearchStringTitle (ORDERENTRY_URI, RndCode.trim(), KEY_RNDCODE, null, false);
		// Do not check if Cursor DB field cursor is empty so first make empty SumData
		StockData.Init();
		if (DataCursor.moveToFirst()) {
			do  {
				// The search result is filtered again: the first row whose trimmed rndcode equals
				// the trimmed argument, ignoring case, wins. For example, " ab " matches a stored
				// "AB". If no row matches, the holder cleared before the loop is returned.
				if (RndCode.trim().equalsIgnoreCase(DataCursor.getString(KEY_RNDCODE_ID).trim())) {
					StockData = GetCursorData(DataCursor);	
					break;					
				}	
			} while (DataCursor.moveToNext()) ;
		}
		if (DataCursor!=null || !DataCursor.isClosed())  DataCursor.close();
		return (StockData);
	}
	
	/**
	 * Returns true when no row has the given level. StockData plays no part in the result.
	 */
	public boolean IsDBEmpty(int LevelNo) {
		OrderEntryData StockData = new OrderEntryData ();
		boolean IsDBEmpty = true;
		Cursor DataCursor = SearchIntegerTitle (ORDERENTRY_URI, LevelNo ,KEY_LEVEL, null, false);
		StockData.Init();
		if (DataCursor.moveToFirst()) {
			IsDBEmpty = false;	
		}
		if (DataCursor!=null || !DataCursor.isClosed())  DataCursor.close();
		return IsDBEmpty;
	}
	
	public OrderEntryData GetSalesRecData (String RndCode, int LevelNo)
	{
		OrderEntryData StockData = new OrderEntryData ();
		// Narrows the search by both rndcode and level, then applies the same trimmed,
		// case-insensitive match as the one-argument overload.
		Cursor DataCursor = SearchStringIntTitle (ORDERENTRY_URI, RndCode.trim(),
				KEY_RNDCODE, LevelNo, KEY_LEVEL, null);
		// Do not check if Cursor DB field cursor is empty so first make empty SumData
		StockData.Init();
		if (DataCursor.moveToFirst()) {
			do  {
				if (RndCode.trim().equalsIgnoreCase(DataCursor.getString(KEY_RNDCODE_ID).trim())) {
					StockData = GetCursorData(DataCursor);	
					break;					
				}	
			} while (DataCursor.moveToNext()) ;
		}
		if (DataCursor!=null || !DataCursor.isClosed())  DataCursor.close();
		return (StockData);
	}
	
	public void UpdateSalesRecData (OrderEntryData SalesData)
	{
		// DBRecNo is above 0 only after GetCursorData filled it from column 0, so that row is
		// updated by id. A value of 0 or less, as after Init, inserts a new row.
		if (SalesData.DBRecNo > 0) {
			DBContext.getContentResolver().update(ORDERENTRY_URI, 
					getContentData(SalesData), KEY_ROWID + "="
					+ SalesData.DBRecNo, null);
		} else DBContext.getContentResolver().insert(ORDERENTRY_URI, getContentData(SalesData));
	}
	
	public void ClearSumRegister()
	{
		deleteTitleNotEqual(ORDERENTRY_URI, 0, KEY_RNDCODE);
	}
	
	public void ClearDataBase()
	{
		// A null selection deletes every row of the table.
		DBContext.getContentResolver().delete(ORDERENTRY_URI, null, null);
	}
	
	public List<Integer> GetBackupItems()
	{
		List<Integer> AllData = new ArrayList<Integer>();
		// Collects column 0, the row id, of each row in the order the provider returns them.
		Cursor DataCursor = getAllTitles(ORDERENTRY_URI);
		if (DataCursor.moveToFirst()) {
			do {						
				AllData.add(DataCursor.getInt(0));				
			} while(DataCursor.moveToNext());
		}
		if (DataCursor!=null || !DataCursor.isClosed()) DataCursor.close();
		return AllData;
	}
	
	/**
	 * Passes the array straight to the MyDBHelper bulk helper and returns its count.
	 */
	public int DoBulkUpdate (UpdateContent[] ContentData)
	{
		return BulkUpdate (ORDERENTRY_URI, ContentData); 
	}
	
	public int DoBulkInsert (ContentValues[] ContentData)
	{
		return BulkInsert (ORDERENTRY_URI, ContentData); 
	}
	
	public int DoBulkInsert(List<ContentValues> ContentData) {
		return BulkInsert(ORDERENTRY_URI, ContentData); 
	}
	
	/*
	 *  Internal function 
	 */

	public ContentValues getContentData (OrderEntryData SalesData) {
		ContentValues Values = new ContentValues();
		Values.put(KEY_LEVEL,SalesData.Level);
		// rndcode is stored trimmed; the lookups in GetSalesRecData trim both sides before
		// comparing.
		Values.put(KEY_RNDCODE, SalesData.RandomCode.trim());
		Values.put(KEY_NAME, SalesData.ItemText);
		// Stored as a formatted value of width 21 and read back from a blob in GetCursorData,
		// at the 3 decimals the order entries are written with.
		Values.put(KEY_QTY,SalesData.Quantity.toFormatedString(21));
		Values.put(KEY_INFO,SalesData.Info);
		// When Date is null the column is left out, so an update leaves the stored date unchanged.
		if (SalesData.Date != null) Values.put(KEY_DATE,SalesData.Date);
		return Values;
	}
	
	// Cursor to Data
	public OrderEntryData GetCursorData (Cursor DBCursor) {
		OrderEntryData SalesData = new OrderEntryData ();
		// Column 0 is the row id, and it becomes DBRecNo, which decides between update and insert
		// later.
		SalesData.DBRecNo = DBCursor.getInt(0);
		SalesData.Level = DBCursor.getInt(KEY_LEVEL_ID);
		SalesData.RandomCode  = DBCursor.getString(KEY_RNDCODE_ID);
		SalesData.ItemText  = DBCursor.getString(KEY_NAME_ID);
		SalesData.Quantity.fromFormatedString(DBCursor.getBlob(KEY_QTY_ID));
		SalesData.Quantity.SetDpCt(3);
		SalesData.Info  = DBCursor.getInt(KEY_INFO_ID);
		SalesData.Date  = DBCursor.getString(KEY_DATE_ID);
		return SalesData; 
	}	

/**
 * Mutable holder for one row. A fresh instance has DBRecNo 0, so writing it without reading first
 * inserts a new row.
 */
public static class OrderEntryData {
		
		public int DBRecNo; // Not part of DB row content. It is set when reading data from DB
		public int Level = 0;
		public String RandomCode = new String();
		public String ItemText = new String();  // When reading always use trim function!
		public EBCD Quantity = new EBCD();
		public int Info = 0;
		public String Date = new String();
		
		public void Init()
		{
			DBRecNo = 0;
			Level = 0;
			RandomCode = "";
			ItemText = "";
			Quantity.Clear();
			Info = 0;
			Date = "";
		}
		
		/**
		 * Copies field by field. Quantity keeps this holder's own EBCD object and takes over the
		 * value through SetEBCD instead of sharing the source's reference.
		 */
		public void Copy (OrderEntryData SrcData)
		{
			DBRecNo = SrcData.DBRecNo;
			Level = SrcData.Level;
			RandomCode = SrcData.RandomCode;
			ItemText = SrcData.ItemText;
			Quantity.SetEBCD(SrcData.Quantity);
			Info = SrcData.Info;
			Date = SrcData.Date;
		}
	}

}
