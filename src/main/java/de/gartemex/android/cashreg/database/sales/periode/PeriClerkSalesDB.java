/*
 * Reads and writes per-clerk period sales rows through the sales content provider's "periclerk"
 * table, turning each row into a ClerkSalesData and back. Lookups run a coarse helper or LIKE
 * query first, then re-check every cursor row in Java against the decoded clerk code, name and
 * link, so only exact matches reach the caller. Writes go through getContentData, which stores
 * numbers as fixed-width formatted strings, while GetCursorData reads the columns back by
 * position. UpgradeSalesDB rebuilds the database when the table lacks the newer columns, copying
 * every row out and writing it back in.
 */
package de.gartemex.android.cashreg.database.sales.periode;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.contentprovider.SalesDataProvider;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.ClerkSalesDB.ClerkSalesData;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PeriClerkSalesDB extends MyDBHelper {

	/**
	 * URI of the per-clerk table; every query, update, insert and delete in the class targets it.
	 */
	final Uri PERICLERK_URI = Uri.withAppendedPath(Uri
			.parse("content://de.gartemex.android.cashreg.salesdataprovider"), "periclerk");	
	
	private final String KEY_CLERKNO	 		= "clerkno";
	private final String KEY_NAME				= "name";
	private final String KEY_QTY				= "qty";
	private final String KEY_AMT				= "amt";
	private final String KEY_PGM				= "pgm";
	private final String KEY_LINK				= "link";
	private final String KEY_DISCOUNT			= "discount";
	/**
	 * Column positions in a cursor that returns all columns; position 0 is the row id read by
	 * GetCursorData, so these numbers must follow the provider's column order.
	 */
	private final int KEY_CLERKNO_IDNO			= 1;
	private final int KEY_NAME_IDNO				= 2;
	private final int KEY_QTY_IDNO				= 3;
	private final int KEY_AMT_IDNO				= 4;
	private final int KEY_PGM_IDNO				= 5;
	private final int KEY_LINK_IDNO				= 6;
	private final int KEY_DISCOUNT_IDNO			= 7;
	
	/**
	 * Takes the context from MainActivity, so that activity must already hold its context when
	 * this constructor runs; the other constructor accepts any context.
	 */
	public PeriClerkSalesDB	() {
		DBContext = MainActivity.getMainContext();
	}
	
	public PeriClerkSalesDB	(Context NewContext) {
		DBContext = NewContext;
	}
	
	/**
	 * Returns every row for one clerk in row-id order, or an empty list when none match.
	 */
	public List<ClerkSalesData> GetSalesReport(EBCD ClerkNo) {
		List<ClerkSalesData> SalesData = new ArrayList<ClerkSalesData>();
		Cursor DataCursor;
		
		DataCursor = SearchStringTitle(PERICLERK_URI, ClerkNo.toFormatedString(4), KEY_CLERKNO, KEY_ROWID, false);

		if (DataCursor.moveToFirst()) {
			do {
				ClerkSalesData ReportData = new ClerkSalesData();
				ReportData = GetCursorData(DataCursor, ReportData);
				// Only rows whose decoded clerk code compares equal to ClerkNo are kept, whatever
				// the text search let through.
				if (ReportData.ClerkCode.Compare(ClerkNo)) {
					SalesData.add(GetCursorData(DataCursor, ReportData));
				}
			} while (DataCursor.moveToNext());	
		}

		if (DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();
		
		return SalesData;
	}

	/**
	 * Returns all rows of the table unfiltered, each in its own new object.
	 */
	public List<ClerkSalesData> GetSalesReport() {
		List<ClerkSalesData> SalesData = new ArrayList<ClerkSalesData>();
		Cursor DataCursor = getAllTitles(PERICLERK_URI);
		
		if (DataCursor.moveToFirst()) {
			do {
				ClerkSalesData ReportData = new ClerkSalesData();
				SalesData.add(GetCursorData(DataCursor, ReportData));
			} while (DataCursor.moveToNext());	
		}

		if (DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();
		
		return SalesData;
	}
	
	/**
	 * Probes for the link and discount columns; if this query throws SQLException, the table is
	 * treated as the old layout and rebuilt.
	 */
	public void UpgradeSalesDB() {
		Cursor DataCursor;
		final String[] ONLY_PGM = {KEY_LINK};		
		try{
			DataCursor = GetSortetString(PERICLERK_URI, ONLY_PGM, KEY_DISCOUNT, null, true);
		} catch (SQLException e)
		{
			// Old table layout: save all rows, recreate the database and write them back
			List<ClerkSalesData> AllData = new ArrayList<ClerkSalesData>();
			// Rows must be held in memory before CreateNewDatabase runs, because they are written
			// back afterwards with InsertData; columns missing from the old layout keep whatever a
			// new ClerkSalesData holds, via the catch in GetCursorData.
			DataCursor = getAllTitles(PERICLERK_URI);

			if (DataCursor.moveToFirst()) {
				do {
					ClerkSalesData FinData = new ClerkSalesData();
					AllData.add(GetCursorData(DataCursor, FinData));
				} while (DataCursor.moveToNext());	
			}
			
        	ContentProviderClient provider = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.salesdataprovider");        	
        	SalesDataProvider NewDataProvider = (SalesDataProvider) provider.getLocalContentProvider();
        	// getLocalContentProvider only returns an object when the provider runs in this
        	// process, which this cast and call depend on.
        	NewDataProvider.CreateNewDatabase(111);
        	provider.release();
			
			// Writes every saved row back in its original order, one insert per row.
			for (ClerkSalesData OldData : AllData) {
		        InsertData(OldData);
			}
		}
		
		if (DataCursor != null) 
			DataCursor.close();
	}
		
	/**
	 * Finds one row by clerk and exact trimmed name; if no row matches, returns an object reset by
	 * Init.
	 */
	public ClerkSalesData GetSalesRecData(EBCD ClerkNo, String Name) {
		ClerkSalesData FinData = new ClerkSalesData();
		Cursor DataCursor = SearchStringStringTitle(PERICLERK_URI, ClerkNo.toFormatedString(4), KEY_CLERKNO, Name, KEY_NAME);		

		if (DataCursor.moveToFirst()) {
			do {
				FinData = GetCursorData(DataCursor, FinData);
				if (FinData.ClerkCode.Compare(ClerkNo) && FinData.ItemText.trim().equals(Name)) 
					break;
				// Resets the reused object after a mismatch, so fields from a rejected row do not
				// leak into the result.
				FinData.Init();
			} while (DataCursor.moveToNext());	
		} else FinData.Init();
		
		if (DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();
		
		return FinData;
	}

	/**
	 * Same lookup as the two-argument version, but also requires the stored link to equal Link.
	 */
	public ClerkSalesData GetSalesRecData(EBCD ClerkNo, String Name, String Link) {
		ClerkSalesData FinData = new ClerkSalesData();
		Cursor DataCursor;
		String OldName = new String();
		String LinkName = new String();
		OldName = Name;
		LinkName = Link;
		// Umlauts become single-character LIKE wildcards; exact match is checked below
		Name = Name.replaceAll("ü", "_").replaceAll("ä", "_").replaceAll("ö", "_").replaceAll("ß", "_");
		Link = Link.replaceAll("ü", "_").replaceAll("ä", "_").replaceAll("ö", "_").replaceAll("ß", "_");
		String Selection = 	"(" + KEY_CLERKNO + " LIKE ? ) AND " +
                			"(" + KEY_NAME + " LIKE ? ) AND " +
                			"(" + KEY_LINK + " LIKE ? )";
		// Each argument is wrapped in % so the query matches substrings; the loop below narrows
		// this to exact equality.
		String[] SelArgs = { "%" + ClerkNo.toFormatedString(4) + "%"
                            , "%" + Name.trim() + "%"
                            , "%" + Link.trim() + "%"};
		DataCursor = DBContext.getContentResolver().query(	PERICLERK_URI,
				null, 
				Selection, 
				SelArgs, null
				);
		if (DataCursor.moveToFirst()) {
			do {
				FinData = GetCursorData(DataCursor, FinData);
				if (FinData.ClerkCode.Compare(ClerkNo) && FinData.ItemText.trim().equals(OldName) && FinData.ItemLink.trim().equals(LinkName)) 
					break;
				FinData.Init();
			} while (DataCursor.moveToNext());	
		} else FinData.Init();
		
		if (DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();
		
		return FinData;
	}
	
	/**
	 * A positive DBRecNo marks an existing row, which is updated by row id; any other value
	 * inserts a new row.
	 */
	public void UpdateSalesRecData(ClerkSalesData SalesData) {
		if (SalesData.DBRecNo > 0) 	DBContext.getContentResolver().update(PERICLERK_URI, getContentData(SalesData), KEY_ROWID + "=" + SalesData.DBRecNo, null);
		else DBContext.getContentResolver().insert(PERICLERK_URI, getContentData(SalesData));
	}

	public void InsertData(ClerkSalesData PGMData) {
		insertTitle(PERICLERK_URI, getContentData(PGMData));
	}
	
	/**
	 * Deletes this clerk's rows one at a time by row id, using the same exact-clerk filter as
	 * GetSalesReport.
	 */
	public void ClearSumRegister(EBCD ClerkNo) {
		List<ClerkSalesData> SalesData = new ArrayList<ClerkSalesData>();
		SalesData = GetSalesReport(ClerkNo);
		Iterator<ClerkSalesData> SalesDtlData = SalesData.iterator();
		ClerkSalesData CurSalesData;		
		while (SalesDtlData.hasNext()) {
			CurSalesData = SalesDtlData.next();
			deleteTitleEqual(PERICLERK_URI, CurSalesData.DBRecNo, KEY_ROWID);
		}
	}

	public void ClearDataBase() {
		DBContext.getContentResolver().delete(PERICLERK_URI, null, null);
	}

	/**
	 * Unlike ClearDataBase, which deletes every row unconditionally, this passes the clerkno
	 * column and 0 to the helper's not-equal delete.
	 */
	public void ClearAllSumRegister() {
		deleteTitleNotEqual(PERICLERK_URI, 0, KEY_CLERKNO);
	}
	
	/**
	 * Returns the row ids of all rows, ordered by clerk number; the query asks only for the row id
	 * column, so position 0 holds it.
	 */
	public List<Integer> GetBackupItems() {
		List<Integer> AllData = new ArrayList<Integer>();
		Cursor DataCursor;

		final String[] SortTitle = {KEY_ROWID};
		DataCursor = GetSortetTitle(PERICLERK_URI, SortTitle, KEY_CLERKNO, null, true);	
		if (DataCursor.moveToFirst()) {
			do {
				{
					AllData.add(DataCursor.getInt(0));
				}
			} while (DataCursor.moveToNext());	
		}
		
		if (DataCursor != null || !DataCursor.isClosed()) DataCursor.close();

		return AllData;
	}
	
	/**
	 * Fetches one row by row id, or an Init-reset object when that id is absent.
	 */
	public ClerkSalesData GetRecData(int RecordNo) {
		ClerkSalesData SalesData = new ClerkSalesData();
		Cursor DataCursor = getTitle(PERICLERK_URI, RecordNo);		

		if (DataCursor.moveToFirst())  SalesData = GetCursorData(DataCursor, SalesData);
		else SalesData.Init();
		
		if (DataCursor != null || DataCursor.isClosed())
			DataCursor.close();
		
		return SalesData;		
	}
	
	public int DoBulkUpdate(UpdateContent[] ContentData) {
		return BulkUpdate(PERICLERK_URI, ContentData);
	}

	public int DoBulkInsert(ContentValues[] ContentData) {
		return BulkInsert(PERICLERK_URI, ContentData);
	}

	
	/**
	 * Fixed widths passed to toFormatedString are 6 for the clerk, 21 for quantity and amount, and
	 * 20 for PGM and discount; GetCursorData decodes them with fromFormatedString.
	 */
	public ContentValues getContentData(ClerkSalesData SalesData) {
		ContentValues Values = new ContentValues();
		Values.put(KEY_CLERKNO, SalesData.ClerkCode.toFormatedString(6));
		Values.put(KEY_NAME, SalesData.ItemText);
		Values.put(KEY_QTY, SalesData.Quantity.toFormatedString(21));
		Values.put(KEY_AMT, SalesData.Amount.toFormatedString(21));
		Values.put(KEY_PGM, SalesData.PGM.toFormatedString(20));
		Values.put(KEY_LINK, SalesData.ItemLink);
		Values.put(KEY_DISCOUNT, SalesData.Discount.toFormatedString(20));
		
		return Values;
	}

	/**
	 * Fills the given object in place and returns it, so callers may pass a fresh or a reused
	 * object.
	 */
	private ClerkSalesData GetCursorData(Cursor DBCursor, ClerkSalesData SalesData) {
		SalesData.DBRecNo = DBCursor.getInt(0);
		SalesData.ClerkCode.fromFormatedString(DBCursor.getBlob(KEY_CLERKNO_IDNO));
		SalesData.ItemText = DBCursor.getString(KEY_NAME_IDNO);
		SalesData.Quantity.fromFormatedString(DBCursor.getBlob(KEY_QTY_IDNO));
		SalesData.Amount.fromFormatedString(DBCursor.getBlob(KEY_AMT_IDNO));	
		// Any RuntimeException while reading the last three columns is swallowed, so PGM, ItemLink
		// and Discount keep their prior values while the first five fields are still filled, as
		// for rows read from the old layout during UpgradeSalesDB.
		try{
			SalesData.PGM.fromFormatedString(DBCursor.getBlob(KEY_PGM_IDNO));	
			SalesData.ItemLink = DBCursor.getString(KEY_LINK_IDNO);
			SalesData.Discount.fromFormatedString(DBCursor.getBlob(KEY_DISCOUNT_IDNO));
		} catch (RuntimeException e)
		{
			
		}
		return SalesData;
	}
}
