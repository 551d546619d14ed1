/*
 * Stores and reads per-period void totals through the sales content provider's "perivoid" path,
 * using the helpers inherited from MyDBHelper. Each row holds only a name, a quantity and an
 * amount. It is mapped to an ItemSalesData by getContentData on writes and by the private
 * GetCursorData on reads. Lookups by name or row id, report and backup listings, updates or
 * inserts, and bulk operations all go through the same URI.
 */
package de.gartemex.android.cashreg.database.sales.periode;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class PeriVoidSalesDB extends MyDBHelper {
	/**
	 * Every method in this class works on this single provider path.
	 */
	final Uri VOIDREASON_URI = Uri.withAppendedPath(Uri
			.parse("content://de.gartemex.android.cashreg.salesdataprovider"),
			"perivoid");

	static final private String KEY_NAME = "name";
	static final private String KEY_QTY = "qty";
	static final private String KEY_AMT = "amt";

	/**
	 * Column 0 is read as the row id, and these positions must match the column order of a
	 * full-row query.
	 */
	static final private int KEY_NAME_IDNO = 1;
	static final private int KEY_QTY_IDNO = 2;
	static final private int KEY_AMT_IDNO = 3;

	/**
	 * MainActivity.getMainContext must already return a Context when this constructor runs.
	 */
	public PeriVoidSalesDB() {
		super();
		DBContext = MainActivity.getMainContext();
	}

	public PeriVoidSalesDB(Context NewContext) {
		super();
		DBContext = NewContext;
	}

	/**
	 * Lists rows in the order getAllTitles returns them; no sort is applied, and an empty table
	 * gives an empty list.
	 */
	public List<de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData> GetSalesReport() {
		List<de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData> SalesData = new ArrayList<de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData>();
		Cursor DataCursor;

		DataCursor = getAllTitles(VOIDREASON_URI);

		if (DataCursor.moveToFirst()) {
			do {
				de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData ReportData = new de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData();
				SalesData.add(GetCursorData(DataCursor, ReportData));
			} while (DataCursor.moveToNext());
		}

		if (DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();

		return SalesData;
	}

	public de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData GetSalesRecDataByName(
			String Name) {
		de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData SalesData = new de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData();
		Cursor DataCursor;

		// The search uses the trimmed name, while the exact check below compares the untrimmed
		// Name with the stored value.
		DataCursor = SearchStringTitle(VOIDREASON_URI, Name.trim(),
				KEY_NAME, null, false);

		// Because the record is initialised before the loop, both an empty result and a result
		// with no exact match return an Init'ed record.
		SalesData.Init();

		if (DataCursor.moveToFirst()) {
			do {
				if (Name.equals(DataCursor.getString(KEY_NAME_IDNO))) {
					SalesData = GetCursorData(DataCursor, SalesData);
					break;
				}
			} while (DataCursor.moveToNext());
		}

		if (DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();

		return SalesData;
	}

	public de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData GetRecData(
			int RecordNo) {
		de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData SalesData = new de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData();
		Cursor DataCursor;

		// Finds the row whose row-id column equals RecordNo; if there is none, an Init'ed record
		// is returned.
		DataCursor = getTitleByRecID(VOIDREASON_URI, RecordNo, KEY_ROWID);

		if (DataCursor.moveToFirst())
			SalesData = GetCursorData(DataCursor, SalesData);
		else
			SalesData.Init();

		if (DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();

		return SalesData;
	}

	public void UpdateSalesRecData(
			de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData SalesData) {
		// A positive DBRecNo updates that row; any other value inserts a new row, and the new id
		// is not written back to the object.
		if (SalesData.DBRecNo > 0)
			DBContext.getContentResolver().update(VOIDREASON_URI,
					getContentData(SalesData), KEY_ROWID + "=" + SalesData.DBRecNo,
					null);
		else
			DBContext.getContentResolver().insert(VOIDREASON_URI,
					getContentData(SalesData));
	}

	public void ClearSumRegister() {
		// Unlike ClearSumRegister in the sub-department class, this passes the name column rather
		// than the row-id column to deleteTitleNotEqual.
		deleteTitleNotEqual(VOIDREASON_URI, 0, KEY_NAME);
	}

	public void ClearDataBase() {
		DBContext.getContentResolver().delete(VOIDREASON_URI, null, null);
	}

	public List<Integer> GetBackupItems() {
		List<Integer> AllData = new ArrayList<Integer>();
		Cursor DataCursor;

		String[] SortTitle = { KEY_ROWID };

		// Returns row ids only, ordered by name.
		DataCursor = GetSortetTitle(VOIDREASON_URI, SortTitle, KEY_NAME,
				null, true);

		if (DataCursor.moveToFirst())
			do {
				AllData.add(DataCursor.getInt(0));
			} while (DataCursor.moveToNext());

		if (DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();

		return AllData;
	}

	public int DoBulkUpdate(UpdateContent[] ContentData) {
		return (BulkUpdate(VOIDREASON_URI, ContentData));
	}

	public int DoBulkInsert(ContentValues[] ContentData) {
		return (BulkInsert(VOIDREASON_URI, ContentData));
	}

	public ContentValues getContentData(
			de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData SalesData) {
		ContentValues Values = new ContentValues();

		// The name is stored untrimmed, so GetSalesRecDataByName must be given the name exactly as
		// it was saved.
		Values.put(KEY_NAME, SalesData.ItemText);
		Values.put(KEY_QTY, SalesData.Quantity.toFormatedString(21));
		Values.put(KEY_AMT, SalesData.Amount.toFormatedString(21));

		return Values;
	}

	/**
	 * Fills the passed object in place, including DBRecNo, and parses the quantity and amount
	 * blobs into its existing objects.
	 */
	private de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData GetCursorData(
			Cursor DBCursor,
			de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData SalesData) {
		SalesData.DBRecNo = DBCursor.getInt(0);
		SalesData.ItemText = DBCursor.getString(KEY_NAME_IDNO);
		SalesData.Quantity.fromFormatedString(DBCursor.getBlob(KEY_QTY_IDNO));
		SalesData.Amount.fromFormatedString(DBCursor.getBlob(KEY_AMT_IDNO));

		return SalesData;
	}

	/**
	 * Builds a fresh record from the current row but does not read column 0, so DBRecNo keeps the
	 * value a new ItemSalesData starts with and the record is not tied to its row.
	 */
	public de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData GetCursorData(
			Cursor DBCursor) {
		de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData SalesData = new de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData();

		SalesData.ItemText = DBCursor.getString(KEY_NAME_IDNO);
		SalesData.Quantity.fromFormatedString(DBCursor.getBlob(KEY_QTY_IDNO));
		SalesData.Amount.fromFormatedString(DBCursor.getBlob(KEY_AMT_IDNO));

		return SalesData;
	}
}
