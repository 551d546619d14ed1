/*
 * Stores return entries in the retoureentry table of the sales provider, using
 * OrderEntrySalesDB.OrderEntryData as the record type. getContentData builds a row from a record
 * and GetCursorData builds a record from a row, with the row id at column 0 and fields at indexes
 * 1 to 5. Lookups work by row id, by random code, by code and level, or by level alone.
 * UpdateSalesRecData inserts or updates depending on DBRecNo, and CheckAndCreateDB creates the
 * table when a probe query fails.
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
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class RetoureEntrySalesDB extends MyDBHelper {

	public RetoureEntrySalesDB() {
		DBContext = MainActivity.getMainContext();
	}

	public RetoureEntrySalesDB(Context NewContext) {
		DBContext = NewContext;
	}

	/**
	 * The retoureentry table of the sales provider; every method here works through this URI.
	 */
	final Uri RETOUREENTRY_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salesdataprovider"), "retoureentry");

	private final String KEY_LEVEL = "level"; // Level for different use
	private final String KEY_RNDCODE = "rndcode"; // Random access code
	private final String KEY_NAME = "name"; // Name of the item
	private final String KEY_QTY = "qty"; // Count
	private final String KEY_INFO = "kindofinfo"; // Info what kind of data

	/**
	 * Cursor positions that follow the row id at column 0; GetCursorData depends on them matching
	 * the table's column order.
	 */
	private final int KEY_LEVEL_ID = 1; // Level
	private final int KEY_RNDCODE_ID = 2; // Random access code
	private final int KEY_NAME_ID = 3; // Name of item
	private final int KEY_QTY_ID = 4; // Quantity
	private final int KEY_INFO_ID = 5; // Info what kind of data

	/**
	 * Probes the rndcode column. A SQLException makes the provider create the table with
	 * CreateNewDatabase(1411); no existing rows are read or carried over.
	 */
	public void CheckAndCreateDB() {

		Cursor DataCursor = null;

		String[] ONLY_PGM = { KEY_RNDCODE };

		try {
			DataCursor = GetSortetString(RETOUREENTRY_URI, ONLY_PGM, KEY_RNDCODE, null, true);
		} catch (SQLException Ex) {
			ContentProviderClient Provider = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.salesdataprovider");
			SalesDataProvider SalesProvider = (SalesDataProvider) Provider.getLocalContentProvider();
			SalesProvider.CreateNewDatabase(1411);
			Provider.release();
		}
		if (DataCursor != null) {
			DataCursor.close();
		}
	}

	/**
	 * Returns every row as a record, sorted on rndcode, or an empty list when the table has no
	 * rows.
	 */
	public List<OrderEntrySalesDB.OrderEntryData> GetReport() {
		List<OrderEntrySalesDB.OrderEntryData> OrderkData = new ArrayList<OrderEntrySalesDB.OrderEntryData>();
		OrderEntrySalesDB.OrderEntryData SalesData;
		Cursor DataCursor;

		DataCursor = GetSortetTitle(RETOUREENTRY_URI, KEY_RNDCODE, null, true);

		if (DataCursor.moveToFirst()) {
			do {
				SalesData = GetCursorData(DataCursor);

				OrderkData.add(SalesData);
			} while (DataCursor.moveToNext());
		}

		if ((DataCursor != null) || !DataCursor.isClosed()) {
			DataCursor.close();
		}
		return OrderkData;

	}

	/**
	 * Looks up by row id; when nothing matches, it returns a record reset through Init.
	 */
	public OrderEntrySalesDB.OrderEntryData GetRecData(int RecordNo) {
		Cursor DataCursor;
		OrderEntrySalesDB.OrderEntryData StockData = new OrderEntrySalesDB.OrderEntryData();

		DataCursor = getTitleByRecID(RETOUREENTRY_URI, RecordNo, KEY_ROWID);
		if (DataCursor.moveToFirst()) {
			StockData = GetCursorData(DataCursor);
		} else {
			StockData.Init();
		}

		if ((DataCursor != null) || !DataCursor.isClosed()) {
			DataCursor.close();
		}

		return StockData;
	}

	/**
	 * Get the corresponding data to the search string
	 * 
	 * @param RndCode
	 * @return data of the RandomCode or initialized data if nothing was
	 *         found
	 */
	public OrderEntrySalesDB.OrderEntryData GetSalesRecData(String RndCode) {
		Cursor DataCursor;
		OrderEntrySalesDB.OrderEntryData StockData = new OrderEntrySalesDB.OrderEntryData();

		// The loop keeps only a row whose code equals RndCode after trimming both, ignoring case,
		// and takes the first one; for example "ab12 " matches a stored "AB12".
		DataCursor = SearchStringTitle(RETOUREENTRY_URI, RndCode.trim(), KEY_RNDCODE, null, false);
		// Init runs before the loop so that a search with no exact match still returns an
		// initialised record.
		StockData.Init();

		if (DataCursor.moveToFirst()) {
			do {
				if (RndCode.trim().equalsIgnoreCase(DataCursor.getString(KEY_RNDCODE_ID).trim())) {
					StockData = GetCursorData(DataCursor);
					break;
				}
			} while (DataCursor.moveToNext());
		}

		if ((DataCursor != null) || !DataCursor.isClosed()) {
			DataCursor.close();
		}

		return StockData;
	}

	public OrderEntrySalesDB.OrderEntryData GetSalesRecData(String RndCode, int LevelNo) {
		Cursor DataCursor;
		OrderEntrySalesDB.OrderEntryData StockData = new OrderEntrySalesDB.OrderEntryData();

		// The same exact-match loop as above, but the query also filters on the level column with
		// LevelNo.
		DataCursor = SearchStringIntTitle(RETOUREENTRY_URI, RndCode.trim(), KEY_RNDCODE, LevelNo, KEY_LEVEL, null);
		StockData.Init();

		if (DataCursor.moveToFirst()) {
			do {
				if (RndCode.trim().equalsIgnoreCase(DataCursor.getString(KEY_RNDCODE_ID).trim())) {
					StockData = GetCursorData(DataCursor);
					break;
				}
			} while (DataCursor.moveToNext());
		}

		if ((DataCursor != null) || !DataCursor.isClosed()) {
			DataCursor.close();
		}

		return StockData;
	}

	/**
	 * Returns true only when the level query gives no row.
	 */
	public boolean IsDBEmpty(int LevelNo) {
		Cursor DataCursor;
		OrderEntrySalesDB.OrderEntryData StockData = new OrderEntrySalesDB.OrderEntryData();
		boolean IsDBEmpty = true;

		DataCursor = SearchIntegerTitle(RETOUREENTRY_URI, LevelNo, KEY_LEVEL, null, false);
		StockData.Init();

		if (DataCursor.moveToFirst()) {
			IsDBEmpty = false;
		}

		if ((DataCursor != null) || !DataCursor.isClosed()) {
			DataCursor.close();
		}

		return IsDBEmpty;
	}

	/**
	 * A DBRecNo above 0 updates that row; 0 or a negative value inserts a new row. GetCursorData
	 * fills DBRecNo from the row id, so a record read from here and changed is written back to the
	 * same row.
	 */
	public void UpdateSalesRecData(OrderEntrySalesDB.OrderEntryData SalesData) {
		if (SalesData.DBRecNo > 0) {
			// Update the selected data here
			DBContext.getContentResolver().update(RETOUREENTRY_URI, getContentData(SalesData), KEY_ROWID + "=" + SalesData.DBRecNo, null);
		} else {
			// Insert a new record
			DBContext.getContentResolver().insert(RETOUREENTRY_URI, getContentData(SalesData));
		}
	}

	public void ClearSumRegister() {
		deleteTitleNotEqual(RETOUREENTRY_URI, 0, KEY_RNDCODE);
	}

	/**
	 * Deletes every row; nothing is reseeded afterwards.
	 */
	public void ClearDataBase() {
		DBContext.getContentResolver().delete(RETOUREENTRY_URI, null, null);
	}

	/**
	 * Reads column index KEY_LEVEL_ID - 1, which is 0, the row id column, for each row.
	 */
	public List<Integer> GetBackupItems() {
		List<Integer> AllData = new ArrayList<Integer>();
		Cursor DataCursor = getAllTitles(RETOUREENTRY_URI);

		if (DataCursor.moveToFirst()) {
			do {
				AllData.add(DataCursor.getInt(KEY_LEVEL_ID - 1));
			} while (DataCursor.moveToNext());
		}

		if ((DataCursor != null) || !DataCursor.isClosed()) {
			DataCursor.close();
		}
		return AllData;
	}

	/**
	 * Bulk update data
	 * 
	 * @param ContentData
	 *            -
	 * @return the count of changed date
	 */
	public int DoBulkUpdate(UpdateContent[] ContentData) {
		return BulkUpdate(RETOUREENTRY_URI, ContentData);
	}

	/**
	 * Both overloads pass the values straight to the BulkInsert of the base class for this table.
	 */
	public int DoBulkInsert(ContentValues[] ContentData) {
		return BulkInsert(RETOUREENTRY_URI, ContentData);
	}

	public int DoBulkInsert(List<ContentValues> ContentData) {
		return BulkInsert(RETOUREENTRY_URI, ContentData);
	}

	/**
	 * Get ContentValues for the retoure entry database
	 * 
	 * @param SalesData
	 *            -
	 * @return New retoure entry database ContentValues
	 */
	public ContentValues getContentData(OrderEntrySalesDB.OrderEntryData SalesData) {
		ContentValues Values = new ContentValues();

		Values.put(KEY_LEVEL, SalesData.Level);
		// The code is trimmed before storing, and lookups trim too, so surrounding spaces never
		// decide a match.
		Values.put(KEY_RNDCODE, SalesData.RandomCode.trim());
		Values.put(KEY_NAME, SalesData.ItemText);
		// Quantity is stored with toFormatedString(21); GetCursorData reads it back with
		// fromFormatedString.
		Values.put(KEY_QTY, SalesData.Quantity.toFormatedString(21));
		Values.put(KEY_INFO, SalesData.Info);

		return Values;
	}

	/**
	 * Get data from the retoure entry database table
	 * 
	 * @param DBCursor
	 *            -
	 * @return retoure entry database data
	 */
	public OrderEntrySalesDB.OrderEntryData GetCursorData(Cursor DBCursor) {
		OrderEntrySalesDB.OrderEntryData SalesData = new OrderEntrySalesDB.OrderEntryData();

		// Keeping the row id in DBRecNo is what lets UpdateSalesRecData update this row instead of
		// inserting a new one.
		SalesData.DBRecNo = DBCursor.getInt(0);
		SalesData.Level = DBCursor.getInt(KEY_LEVEL_ID);
		SalesData.RandomCode = DBCursor.getString(KEY_RNDCODE_ID);
		SalesData.ItemText = DBCursor.getString(KEY_NAME_ID);
		SalesData.Quantity.fromFormatedString(DBCursor.getBlob(KEY_QTY_ID));
		// Quantity is set to 3 via SetDpCt after parsing, the decimals the entries are written with.
		SalesData.Quantity.SetDpCt(3);
		SalesData.Info = DBCursor.getInt(KEY_INFO_ID);

		return SalesData;
	}

}
