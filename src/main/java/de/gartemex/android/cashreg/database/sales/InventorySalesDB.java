package de.gartemex.android.cashreg.database.sales;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.contentprovider.SalesDataProvider;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives access to the "inventory" table through the sales content provider. Rows map to
 * OrderEntrySalesDB.OrderEntryData and carry a level column, so a code can be looked up within a
 * single level.
 */
public class InventorySalesDB extends MyDBHelper
	{
	// Location of the table (within the data base). Require for Content Provider
	final Uri INVENTORYENTRY_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salesdataprovider"), "inventory");

	////////////////////////////////////////////////////////////////////////////
	// Kopfzeilen (Inventur-Tabelle) - Texte										  
	////////////////////////////////////////////////////////////////////////////
	private final String	KEY_LEVEL		= "level";
	private final String	KEY_RNDCODE		= "rndcode";
	private final String	KEY_NAME		= "name";
	private final String	KEY_QTY			= "qty";
	private final String	KEY_INFO		= "kindofinfo";

	// Datenbank-Indices (Spalte 0 ist die Record-ID)
	private final int		KEY_LEVEL_ID	= 1;
	/**
	 * The positions are one higher than in the group table because level takes column 1. Column 0
	 * stays the row ID.
	 */
	private final int		KEY_RNDCODE_ID	= 2;
	private final int		KEY_NAME_ID		= 3;
	private final int		KEY_QTY_ID		= 4;
	private final int		KEY_INFO_ID		= 5;

	////////////////////////////////////////////////////////////////////////////
	// CLASS: InventorySalesDB													  
	////////////////////////////////////////////////////////////////////////////
	public InventorySalesDB()
		{
		DBContext = MainActivity.getMainContext();
		}

	////////////////////////////////////////////////////////////////////////////
	// CLASS: InventorySalesDB											  
	//		Input value:	-Context											  
	////////////////////////////////////////////////////////////////////////////
	public InventorySalesDB(Context NewContext)
		{
		DBContext = NewContext;
		}

	////////////////////////////////////////////////////////////////////////////
	// This routine check the whether the data base exist. If not, it will
	// create a new one.
	////////////////////////////////////////////////////////////////////////////
	public void CheckAndCreateDB()
		{
		String[] ONLY_PGM = new String[]
			{ KEY_RNDCODE };
		Cursor DataCursor = null;

		try
			{
			// This probe query only checks that the table can be read. An SQLException is taken to
			// mean the database has to be created.
			DataCursor = GetSortetString(INVENTORYENTRY_URI, ONLY_PGM, KEY_RNDCODE, null, true);
			}
		catch (SQLException e)
			{
			/////////////////////////////////////////////////////////////
			// Create a new database
			// Since everything works through the ContentProvider,
			// we have to get hold of the class
			// (ContentProviderClient). This is done by using the
			// getContentResolver().
			/////////////////////////////////////////////////////////////
			ContentProviderClient client = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.salesdataprovider");
			// The cast relies on getLocalContentProvider() handing back the provider object
			// running in this process. The client is released once creation is done.
			SalesDataProvider salesProvider = (SalesDataProvider) client.getLocalContentProvider();
			salesProvider.CreateNewDatabase(1421);
			client.release();
			}

		// DataCursor is still null if the probe threw, hence the null check.
		if (DataCursor != null) DataCursor.close();
		}

	////////////////////////////////////////////////////////////////////////////
	// Reading all order entries from the table									  
	//		Input value:	-										  
	//		return value:	-All  data												  
	////////////////////////////////////////////////////////////////////////////
	public List<OrderEntrySalesDB.OrderEntryData> GetReport()
		{
		List<OrderEntrySalesDB.OrderEntryData> OrderkData = new ArrayList<OrderEntrySalesDB.OrderEntryData>();

		Cursor DataCursor = GetSortetTitle(INVENTORYENTRY_URI, KEY_RNDCODE, null, true);

		if (DataCursor.moveToFirst())
			do
				{
				// GetCursorData builds a new record per row, so every list entry is distinct.
				OrderkData.add(GetCursorData(DataCursor));
				}
			while (DataCursor.moveToNext());

		if (DataCursor != null || !DataCursor.isClosed()) DataCursor.close();

		return OrderkData;
		}

	////////////////////////////////////////////////////////////////////////////
	// Get a record based on its record number from the data base 				  
	//		Input value:	-record number											  
	//		return value:	-if found -> OrderEntryData								  
	//						-if not found -> initialized OrderEntryData				  
	////////////////////////////////////////////////////////////////////////////
	public OrderEntrySalesDB.OrderEntryData GetRecData(int RecordNo)
		{
		OrderEntrySalesDB.OrderEntryData StockData = new OrderEntrySalesDB.OrderEntryData();

		Cursor DataCursor = getTitleByRecID(INVENTORYENTRY_URI, RecordNo, KEY_ROWID);

		if (DataCursor.moveToFirst())
			{
			StockData = GetCursorData(DataCursor);
			}
		else
			{
			StockData.Init();
			}

		if (DataCursor != null || !DataCursor.isClosed()) DataCursor.close();
		return StockData;
		}

	////////////////////////////////////////////////////////////////////////////
	// Get a record based on a keyword (key) from the data base 				  
	//		Input value:	-keyword (key)											  
	//		return value:	-Read Data												  
	////////////////////////////////////////////////////////////////////////////
	public OrderEntrySalesDB.OrderEntryData GetSalesRecData(String RndCode)
		{
		OrderEntrySalesDB.OrderEntryData StockData = new OrderEntrySalesDB.OrderEntryData();
		// The search key is trimmed here and in the check below.
		Cursor DataCursor = SearchStringTitle(INVENTORYENTRY_URI, RndCode.trim(), KEY_RNDCODE, null, false);

		// Initialize the record
		StockData.Init();

		if (DataCursor.moveToFirst())
			do
				{
				// The match is case-insensitive on trimmed codes and ignores level. The first
				// matching row of any level is returned.
				if (RndCode.trim().equalsIgnoreCase(DataCursor.getString(KEY_RNDCODE_ID).trim()))
					{
					StockData = GetCursorData(DataCursor);
					break;
					}
				}
			while (DataCursor.moveToNext());

		// Close cursor
		if (DataCursor != null || !DataCursor.isClosed()) DataCursor.close();
		return StockData;
		}

	////////////////////////////////////////////////////////////////////////////
	//	Read specific inventory (sales, order entry) record based on level.
	// Get a record based on a keyword (key) from the data base
	//		Input value:	-keyword (key)
	//		return value:	-Read Data
	////////////////////////////////////////////////////////////////////////////
	public OrderEntrySalesDB.OrderEntryData GetSalesRecData(String RndCode, int LevelNo)
		{
		OrderEntrySalesDB.OrderEntryData StockData = new OrderEntrySalesDB.OrderEntryData();
		// The query narrows by both rndcode and level. Hits are still rechecked for an exact code
		// match, as in the single-key lookup.
		Cursor DataCursor = SearchStringIntTitle(INVENTORYENTRY_URI, RndCode.trim(), KEY_RNDCODE, LevelNo, KEY_LEVEL, null);

		// Initialize the record
		StockData.Init();

		if (DataCursor.moveToFirst())
			do
				{
				if (RndCode.trim().equalsIgnoreCase(DataCursor.getString(KEY_RNDCODE_ID).trim()))
					{
					StockData = GetCursorData(DataCursor);
					break;
					}
				}
			while (DataCursor.moveToNext());

		// Close cursor
		if (DataCursor != null || !DataCursor.isClosed()) DataCursor.close();
		return StockData;
		}

	////////////////////////////////////////////////////////////////////////////
	//	Checks whether the data base holds any record of the given level 
	//		Input value:	-level number
	//		return value:	-true if no record of that level exists
	////////////////////////////////////////////////////////////////////////////
	public boolean IsDBEmpty(int LevelNo)
		{
		OrderEntrySalesDB.OrderEntryData StockData = new OrderEntrySalesDB.OrderEntryData();
		Cursor DataCursor = SearchIntegerTitle(INVENTORYENTRY_URI, LevelNo, KEY_LEVEL, null, false);
		// Assume DB is empty
		boolean IsDBEmpty = true;

		// Initialize the record
		StockData.Init();

		// Only the existence of a first row is tested, and no row data is read. Any row at this
		// level makes the result false.
		if (DataCursor.moveToFirst())
			// Check if level is present in the DB
			IsDBEmpty = false;

		// Close cursor
		if (DataCursor != null || !DataCursor.isClosed()) DataCursor.close();
		return IsDBEmpty;
		}

	////////////////////////////////////////////////////////////////////////////
	// Update or insert new sales record to the database file 					  
	//		Input value:	-SalesData			| Data						  
	//		return value:	-void													  
	////////////////////////////////////////////////////////////////////////////
	public void UpdateSalesRecData(OrderEntrySalesDB.OrderEntryData SalesData)
		{
		// Update record
		if (SalesData.DBRecNo > 0)
			DBContext.getContentResolver()
					.update(INVENTORYENTRY_URI, getContentData(SalesData), KEY_ROWID + "=" + SalesData.DBRecNo, null);
		// Insert new record
		else
			DBContext.getContentResolver().insert(INVENTORYENTRY_URI, getContentData(SalesData));
		}

	////////////////////////////////////////////////////////////////////////////
	// Clears the sum registers				 								  
	//		return value:	-void												  
	////////////////////////////////////////////////////////////////////////////
	public void ClearSumRegister()
		{
		// Remove all values which are unequal to '0'
		deleteTitleNotEqual(INVENTORYENTRY_URI, 0, KEY_RNDCODE);
		};

	////////////////////////////////////////////////////////////////////////////
	// Calls the Content Provider to clear the data base (table) 			  
	////////////////////////////////////////////////////////////////////////////
	public void ClearDataBase()
		{
		// A null selection removes every row, whatever its rndcode.
		DBContext.getContentResolver().delete(INVENTORYENTRY_URI, null, null);
		}

	////////////////////////////////////////////////////////////////////////////
	// Reading the record IDs of all sales records from the data base file 	  
	////////////////////////////////////////////////////////////////////////////	
	public List<Integer> GetBackupItems()
		{
		List<Integer> AllData = new ArrayList<Integer>();

		// The full row is fetched, but only column 0, the row ID, is kept for each row.
		Cursor DataCursor = getAllTitles(INVENTORYENTRY_URI);

		if (DataCursor.moveToFirst())
			do
				{
				AllData.add(DataCursor.getInt(0));
				}
			while (DataCursor.moveToNext());

		if (DataCursor != null || !DataCursor.isClosed()) DataCursor.close();
		return AllData;
		}

	////////////////////////////////////////////////////////////////////////////
	// Update all desired data 												  
	//		Input value:	-ContentData 										  
	//		return value:	-number of changed lines							  
	////////////////////////////////////////////////////////////////////////////
	public int DoBulkUpdate(UpdateContent[] ContentData)
		{
		return BulkUpdate(INVENTORYENTRY_URI, ContentData);
		}

	////////////////////////////////////////////////////////////////////////////
	// Insert all desired data 												  
	//		Input value:	-ContentData 										  
	//		return value:	-number of changed lines							  
	////////////////////////////////////////////////////////////////////////////
	public int DoBulkInsert(ContentValues[] ContentData)
		{
		return BulkInsert(INVENTORYENTRY_URI, ContentData);
		}

	////////////////////////////////////////////////////////////////////////////
	/**
	 * Do bulk transactions. I.e. Multiple inserts
	 * @param ContentData
	 * @return Number of inserts
	 */
	////////////////////////////////////////////////////////////////////////////
	public int DoBulkInsert(List<ContentValues> ContentData)
		{
		// List form of the bulk insert above, also aimed at INVENTORYENTRY_URI.
		return BulkInsert(INVENTORYENTRY_URI, ContentData);
		}

	////////////////////////////////////////////////////////////////////////////
	/**
	 * Given an object containing order entry data, this function takes each of the
	 * variable/properties in OrderEntryData and assigns each value to its corresponding
	 * table column (level, rndcode, name, qty, kindofinfo).
	 * */
	////////////////////////////////////////////////////////////////////////////
	public ContentValues getContentData(OrderEntrySalesDB.OrderEntryData SalesData)
		{
		ContentValues Values = new ContentValues();
		// Level is stored as given, and lookups by level rely on it.
		Values.put(KEY_LEVEL, SalesData.Level);
		Values.put(KEY_RNDCODE, SalesData.RandomCode.trim());
		Values.put(KEY_NAME, SalesData.ItemText);
		// Quantity is written as toFormatedString(21) and parsed back from the blob in
		// GetCursorData. Keep both sides in step.
		Values.put(KEY_QTY, SalesData.Quantity.toFormatedString(21));
		Values.put(KEY_INFO, SalesData.Info);
		return Values;
		}

	////////////////////////////////////////////////////////////////////////////
	// Extracts the cursor data to a new record								  
	//		Input value:	-Cursor											  
	//		return value:	-OrderEntryData									  
	////////////////////////////////////////////////////////////////////////////
	public OrderEntrySalesDB.OrderEntryData GetCursorData(Cursor DBCursor)
		{
		OrderEntrySalesDB.OrderEntryData SalesData = new OrderEntrySalesDB.OrderEntryData();

		SalesData.DBRecNo = DBCursor.getInt(0);// Get record ID

		SalesData.Level = DBCursor.getInt(KEY_LEVEL_ID);
		SalesData.RandomCode = DBCursor.getString(KEY_RNDCODE_ID);
		SalesData.ItemText = DBCursor.getString(KEY_NAME_ID);
		SalesData.Quantity.fromFormatedString(DBCursor.getBlob(KEY_QTY_ID));
		// SetDpCt(3) is applied after parsing, the decimals the entries are written with.
		SalesData.Quantity.SetDpCt(3);
		// Info is read back as an int from the kindofinfo column.
		SalesData.Info = DBCursor.getInt(KEY_INFO_ID);
		return SalesData;
		}

	}
