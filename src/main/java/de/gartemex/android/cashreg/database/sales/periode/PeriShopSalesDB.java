/*
 * Stores and reads per-period shop sales records through the sales content provider's "perishop"
 * path, using the database helpers inherited from MyDBHelper. getContentData turns a ShopSalesData
 * into ContentValues for writing, and GetCursorData fills one back from a cursor row by fixed
 * column position; every lookup, report and backup read goes through that pair. Callers find a
 * record with GetSalesRecData, GetRecData or GetBackupItems, change it, then save it with
 * UpdateSalesRecData, which updates or inserts depending on DBRecNo. UpgradeSalesDB rebuilds the
 * provider's database when the link column cannot be queried, then writes the old rows back.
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
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class PeriShopSalesDB extends MyDBHelper {
	/**
	 * Every query, insert, update and delete in this class targets this single provider path, so
	 * all methods share one table.
	 */
	final Uri PERISHOP_URI = Uri.withAppendedPath(Uri
			.parse("content://de.gartemex.android.cashreg.salesdataprovider"),
			"perishop");

	static final private String KEY_NAME = "name";
	static final private String KEY_QTY = "qty";
	static final private String KEY_AMT = "amt";
	static final private String KEY_PGM = "pgm";
	static final private String KEY_LINK = "link";

	/**
	 * GetCursorData reads columns by these positions, with column 0 as the row id, so they must
	 * follow the column order the provider returns for a full-row query.
	 */
	static final private int KEY_NAME_IDNO = 1;
	static final private int KEY_QTY_IDNO = 2;
	static final private int KEY_AMT_IDNO = 3;
	static final private int KEY_PGM_IDNO = 4;
	static final private int KEY_LINK_IDNO = 5;

	public PeriShopSalesDB() {
		super();
		// Takes its Context from MainActivity.getMainContext, so that must return a usable Context
		// before this constructor runs; the other constructor lets callers pass their own.
		DBContext = MainActivity.getMainContext();
	}

	public PeriShopSalesDB(Context NewContext) {
		super();
		DBContext = NewContext;
	}

	/**
	 * Probes the table by asking for the link column. If that query throws SQLException, it copies
	 * all rows into memory, asks the local SalesDataProvider to create a new database, and inserts
	 * the copies again.
	 */
	public void UpgradeSalesDB() {
		String[] ONLY_PGM = { KEY_LINK };

		Cursor DataCursor;

		try {
			// The cursor from this probe is only closed at the end; its rows are not read.
			DataCursor = GetSortetString(PERISHOP_URI, ONLY_PGM, KEY_LINK,
					null, true);
		} catch (SQLException e) {
			// Rows are read into memory before CreateNewDatabase is called, so they can be written
			// back once the database has been recreated.
			List<de.gartemex.android.cashreg.database.sales.ShopSalesDB.ShopSalesData> AllData = new ArrayList<de.gartemex.android.cashreg.database.sales.ShopSalesDB.ShopSalesData>();

			DataCursor = getAllTitles(PERISHOP_URI);

			if (DataCursor.moveToFirst()) {
				do {
					de.gartemex.android.cashreg.database.sales.ShopSalesDB.ShopSalesData FinData = new de.gartemex.android.cashreg.database.sales.ShopSalesDB.ShopSalesData();
					AllData.add(GetCursorData(DataCursor, FinData));
				} while (DataCursor.moveToNext());
			}

			// Passed unchanged to CreateNewDatabase as the version to create.
			int Version = 131;

			ContentProviderClient client = DBContext
					.getContentResolver()
					.acquireContentProviderClient(
							"de.gartemex.android.cashreg.salesdataprovider");

			// getLocalContentProvider returns the provider object only when it runs in this
			// process, and the cast expects that object to be a SalesDataProvider.
			SalesDataProvider MainSalesProviderClient = (SalesDataProvider) client
					.getLocalContentProvider();

			MainSalesProviderClient.CreateNewDatabase(Version);

			// The client is released before the rows are inserted again, because InsertData writes
			// through insertTitle on the URI and not through this client.
			client.release();

			for (de.gartemex.android.cashreg.database.sales.ShopSalesDB.ShopSalesData OldData : AllData) {
				InsertData(OldData);
			}
		} 

		// At this point DataCursor is either the probe cursor or the getAllTitles cursor from the
		// catch block, so either one gets closed here.
		if (DataCursor != null)
			DataCursor.close();
	}

	/**
	 * Makes one new ShopSalesData for each row, in the order getAllTitles returns them, and
	 * returns an empty list when the table has no rows.
	 */
	public List<de.gartemex.android.cashreg.database.sales.ShopSalesDB.ShopSalesData> GetSalesReport() {
		List<de.gartemex.android.cashreg.database.sales.ShopSalesDB.ShopSalesData> SalesData = new ArrayList<de.gartemex.android.cashreg.database.sales.ShopSalesDB.ShopSalesData>();
		Cursor DataCursor;

		DataCursor = getAllTitles(PERISHOP_URI);

		if (DataCursor.moveToFirst()) {
			do {
				de.gartemex.android.cashreg.database.sales.ShopSalesDB.ShopSalesData ReportData = new de.gartemex.android.cashreg.database.sales.ShopSalesDB.ShopSalesData();
				SalesData.add(GetCursorData(DataCursor, ReportData));
			} while (DataCursor.moveToNext());
		}

		if (DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();

		return SalesData;
	}

	/**
	 * Looks up the record for one name and link pair. The LIKE query with % on both sides only
	 * narrows the candidates. The loop keeps the first row whose trimmed name and link equal Name
	 * and Link as passed in. Each other row is reset with Init, so when nothing matches the
	 * result is an Init'ed record.
	 */
	public de.gartemex.android.cashreg.database.sales.ShopSalesDB.ShopSalesData GetSalesRecData(
			String Name, String Link) {
		de.gartemex.android.cashreg.database.sales.ShopSalesDB.ShopSalesData FinData = new de.gartemex.android.cashreg.database.sales.ShopSalesDB.ShopSalesData();
		Cursor DataCursor;
		String Selection;
		String[] SelArgs = new String[2];
		String OrigName = Name;
		String OrigLink = Link;

		// Replace 'ü','ä','ö' and 'ß' with '_', which matches any single
		// character in the LIKE search.

		Name = Name.replaceAll("[ü]", "_");
		Name = Name.replaceAll("[ä]", "_");
		Name = Name.replaceAll("[ö]", "_");
		Name = Name.replaceAll("[ß]", "_");
		Link = Link.replaceAll("[ü]", "_");
		Link = Link.replaceAll("[ä]", "_");
		Link = Link.replaceAll("[ö]", "_");
		Link = Link.replaceAll("[ß]", "_");

		// No outer parentheses here because the query call wraps the string, which gives "( name
		// LIKE ? ) AND ( link LIKE ? )".
		Selection = KEY_NAME + " LIKE ? ) AND ( " + KEY_LINK + " LIKE ? ";

		// For example, " Brötchen " becomes "Br_tchen" and then the argument "%Br_tchen%", which
		// matches any stored name that contains it.
		SelArgs[0] = "%" + Name.trim() + "%";
		SelArgs[1] = "%" + Link.trim() + "%";

		// A null projection returns every column, which is what the position-based reads in
		// GetCursorData expect.
		DataCursor = DBContext.getContentResolver().query(PERISHOP_URI,
				null, "( " + Selection + " )", SelArgs, null);

		if (DataCursor.moveToFirst()) {
			do {
				FinData = GetCursorData(DataCursor, FinData);
				if (FinData.ItemText.trim().equals(OrigName)
						&& FinData.ItemLink.trim().equals(OrigLink))
					break;
				FinData.Init();
			} while (DataCursor.moveToNext());
		} else
			FinData.Init();

		if (DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();

		return FinData;
	}

	/**
	 * Looks up by name alone through SearchStringTitle, with no umlaut replacement. Only a row
	 * whose trimmed name equals Name exactly is kept; when no row matches, the result is an
	 * Init'ed record.
	 */
	public de.gartemex.android.cashreg.database.sales.ShopSalesDB.ShopSalesData GetSalesRecData(
			String Name) {
		de.gartemex.android.cashreg.database.sales.ShopSalesDB.ShopSalesData FinData = new de.gartemex.android.cashreg.database.sales.ShopSalesDB.ShopSalesData();
		Cursor DataCursor;

		DataCursor = SearchStringTitle(PERISHOP_URI, Name, KEY_NAME, null,
				false);

		if (DataCursor.moveToFirst()) {
			do {
				FinData = GetCursorData(DataCursor, FinData);
				if (FinData.ItemText.trim().equals(Name))
					break;
				FinData.Init();
			} while (DataCursor.moveToNext());
		} else
			FinData.Init();

		if (DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();

		return FinData;
	}

	public void UpdateSalesRecData(
			de.gartemex.android.cashreg.database.sales.ShopSalesDB.ShopSalesData SalesData) {
		// A positive DBRecNo updates that row by row id. Anything else is inserted as a new row,
		// and the returned row id is not written back to SalesData, so saving the same object
		// twice inserts two rows.
		if (SalesData.DBRecNo > 0)
			DBContext.getContentResolver().update(PERISHOP_URI,
					getContentData(SalesData), KEY_ROWID + "=" + SalesData.DBRecNo,
					null);
		else
			DBContext.getContentResolver().insert(PERISHOP_URI,
					getContentData(SalesData));
	}

	public void InsertData(
			de.gartemex.android.cashreg.database.sales.ShopSalesDB.ShopSalesData PGMData) {
		// Always inserts, whatever DBRecNo holds; UpgradeSalesDB uses this to write back its
		// copied rows.
		insertTitle(PERISHOP_URI, getContentData(PGMData));
	}

	public void ClearDataBase() {
		// A null selection asks the provider to delete every row in the perishop table.
		DBContext.getContentResolver().delete(PERISHOP_URI, null, null);
	}

	/**
	 * The row id is not included, so an update keeps the row's id. The three numeric fields are
	 * stored as their toFormatedString output, which GetCursorData reads back as blobs.
	 */
	public ContentValues getContentData(
			de.gartemex.android.cashreg.database.sales.ShopSalesDB.ShopSalesData SalesData) {
		ContentValues Values = new ContentValues();

		Values.put(KEY_NAME, SalesData.ItemText);
		Values.put(KEY_QTY, SalesData.Quantity.toFormatedString(21));
		Values.put(KEY_AMT, SalesData.Amount.toFormatedString(21));
		Values.put(KEY_PGM, SalesData.PGM.toFormatedString(20));
		Values.put(KEY_LINK, SalesData.ItemLink);

		return Values;
	}

	/**
	 * Fills the given object in place and returns that same object. Quantity, Amount and PGM are
	 * parsed into their existing instances, so SalesData must already hold them.
	 */
	public de.gartemex.android.cashreg.database.sales.ShopSalesDB.ShopSalesData GetCursorData(
			Cursor DBCursor,
			de.gartemex.android.cashreg.database.sales.ShopSalesDB.ShopSalesData SalesData) {
		SalesData.DBRecNo = DBCursor.getInt(0);
		SalesData.ItemText = DBCursor.getString(KEY_NAME_IDNO);
		SalesData.Quantity.fromFormatedString(DBCursor.getBlob(KEY_QTY_IDNO));
		SalesData.Amount.fromFormatedString(DBCursor.getBlob(KEY_AMT_IDNO));
		SalesData.PGM.fromFormatedString(DBCursor.getBlob(KEY_PGM_IDNO));
		SalesData.ItemLink = DBCursor.getString(KEY_LINK_IDNO);

		return SalesData;
	}

	/**
	 * Returns only row ids, sorted by row id, for callers that then load each record with
	 * GetRecData.
	 */
	public List<Integer> GetBackupItems() {
		List<Integer> AllData = new ArrayList<Integer>();
		Cursor DataCursor;

		String[] SortTitle = { KEY_ROWID };

		DataCursor = GetSortetTitle(PERISHOP_URI, SortTitle, KEY_ROWID,
				null, true);

		if (DataCursor.moveToFirst())
			do {
				AllData.add(DataCursor.getInt(0));
			} while (DataCursor.moveToNext());

		if (DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();

		return AllData;
	}

	/**
	 * Loads the row for RecordNo through getTitle; when no row comes back, the result is an
	 * Init'ed record.
	 */
	public de.gartemex.android.cashreg.database.sales.ShopSalesDB.ShopSalesData GetRecData(
			int RecordNo) {
		de.gartemex.android.cashreg.database.sales.ShopSalesDB.ShopSalesData SalesData = new de.gartemex.android.cashreg.database.sales.ShopSalesDB.ShopSalesData();
		Cursor DataCursor;

		DataCursor = getTitle(PERISHOP_URI, RecordNo);

		if (DataCursor.moveToFirst())
			SalesData = GetCursorData(DataCursor, SalesData);
		else
			SalesData.Init();

		if (DataCursor != null || DataCursor.isClosed())
			DataCursor.close();

		return SalesData;
	}
	
	/**
	 * Both bulk methods pass straight to the inherited helpers on this URI and return whatever
	 * count those helpers report.
	 */
	public int DoBulkUpdate(UpdateContent [] ContentData) {
		return (BulkUpdate(PERISHOP_URI, ContentData));
	}
	
	public int DoBulkInsert(ContentValues [] ContentData) {
		return (BulkInsert(PERISHOP_URI, ContentData));
	}
}
