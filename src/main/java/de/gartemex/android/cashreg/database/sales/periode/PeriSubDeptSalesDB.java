/*
 * Stores and reads per-period sub-department sales totals through the sales content provider's
 * "subperidept" path, using the helpers inherited from MyDBHelper. Each row holds a random code, a
 * name, a quantity, an amount and a discount, and maps to an ItemSalesData through getContentData
 * and GetCursorData. Records can be looked up by row id, by random code or by name, saved with
 * UpdateSalesRecData, and listed for reports or backups in random-code order.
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

public class PeriSubDeptSalesDB extends MyDBHelper {
	/**
	 * Every method in this class works on this one provider path.
	 */
	final Uri PERISUBDEPTSALE_URI = Uri.withAppendedPath(Uri
			.parse("content://de.gartemex.android.cashreg.salesdataprovider"),
			"subperidept");

	static final private String KEY_RNDCODE = "rndcode";
	static final private String KEY_NAME = "name";
	static final private String KEY_QTY = "qty";
	static final private String KEY_AMT = "amt";
	static final private String KEY_DISCOUNT = "discount";

	/**
	 * GetCursorData reads by these positions, with column 0 as the row id, so they must match the
	 * column order of a full-row query.
	 */
	static final private int KEY_RNDCODE_IDNO = 1;
	static final private int KEY_NAME_IDNO = 2;
	static final private int KEY_QTY_IDNO = 3;
	static final private int KEY_AMT_IDNO = 4;
	static final private int KEY_DISCOUNT_IDNO = 5;

	/**
	 * Relies on MainActivity.getMainContext already returning a Context; use the other constructor
	 * to pass one in directly.
	 */
	public PeriSubDeptSalesDB() {
		super();
		DBContext = MainActivity.getMainContext();
	}

	public PeriSubDeptSalesDB(Context NewContext) {
		super();
		DBContext = NewContext;
	}

	/**
	 * Returns one new ItemSalesData per row, sorted on the random-code column, or an empty list
	 * when the table is empty.
	 */
	public List<de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData> GetSalesReport() {
		List<de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData> SalesData = new ArrayList<de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData>();
		Cursor DataCursor;

		DataCursor = GetSortetTitle(PERISUBDEPTSALE_URI, KEY_RNDCODE, null,
				true);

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

	public de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData GetRecData(
			int RecordNo) {
		de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData SalesData = new de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData();
		Cursor DataCursor;

		// Matches RecordNo against the row-id column; when nothing matches, the caller gets an
		// Init'ed record.
		DataCursor = getTitleByRecID(PERISUBDEPTSALE_URI, RecordNo,
				KEY_ROWID);

		if (DataCursor.moveToFirst())
			SalesData = GetCursorData(DataCursor, SalesData);
		else
			SalesData.Init();

		if (DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();

		return SalesData;
	}

	public de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData GetSalesRecDataByRndCode(
			String RndCode) {
		de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData SalesData = new de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData();
		Cursor DataCursor;

		// SearchStringTitle receives the trimmed code, but the exact check below compares the
		// untrimmed RndCode.
		DataCursor = SearchStringTitle(PERISUBDEPTSALE_URI,
				RndCode.trim(), KEY_RNDCODE, null, false);

		// Initialising up front means a search with rows but no exact match also returns an
		// Init'ed record.
		SalesData.Init();

		if (DataCursor.moveToFirst()) {
			do {
				// getContentData stores RandomCode trimmed, so for example " A1 " is stored as
				// "A1" and a lookup with " A1 " never finds it; pass the trimmed code.
				if (RndCode.equals(DataCursor.getString(KEY_RNDCODE_IDNO))) {
					SalesData = GetCursorData(DataCursor,
							SalesData);
					break;
				}
			} while (DataCursor.moveToNext());
		} else
			SalesData.Init();

		if (DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();

		return SalesData;
	}

	public de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData GetSalesRecDataByName(
			String Name) {
		de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData SalesData = new de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData();
		Cursor DataCursor;

		// Searches with the trimmed name, then keeps only a row whose stored name equals Name
		// exactly. The stored name is not trimmed on write.
		DataCursor = SearchStringTitle(PERISUBDEPTSALE_URI, Name.trim(),
				KEY_NAME, null, false);

		SalesData.Init();

		if (DataCursor.moveToFirst()) {
			do {
				if (Name.equals(DataCursor.getString(KEY_NAME_IDNO))) {
					SalesData = GetCursorData(DataCursor, SalesData);
					break;
				}
			} while (DataCursor.moveToNext());
		} else
			SalesData.Init();

		if (DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();

		return SalesData;
	}

	public void UpdateSalesRecData(
			de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData SalesData) {
		// DBRecNo above zero updates that row by row id; otherwise a new row is inserted and its
		// id is not written back into SalesData.
		if (SalesData.DBRecNo > 0)
			DBContext.getContentResolver().update(PERISUBDEPTSALE_URI,
					getContentData(SalesData), KEY_ROWID + "=" + SalesData.DBRecNo,
					null);
		else
			DBContext.getContentResolver().insert(PERISUBDEPTSALE_URI,
					getContentData(SalesData));
	}

	public void ClearDataBase() {
		// A null selection asks the provider to delete every row of this table.
		DBContext.getContentResolver().delete(PERISUBDEPTSALE_URI, null,
				null);
	}

	public void ClearSumRegister() {
		// Unlike ClearDataBase, this goes through deleteTitleNotEqual and keys it on the row-id
		// column with the value 0.
		deleteTitleNotEqual(PERISUBDEPTSALE_URI, 0, KEY_ROWID);
	}

	/**
	 * Returns only row ids, but ordered by random code, so they come back in report order rather
	 * than in id order.
	 */
	public List<Integer> GetBackupItems() {
		List<Integer> AllData = new ArrayList<Integer>();
		Cursor DataCursor;

		String[] SortTitle = { KEY_ROWID };

		DataCursor = GetSortetTitle(PERISUBDEPTSALE_URI, SortTitle,
				KEY_RNDCODE, null, true);

		if (DataCursor.moveToFirst())
			do {
				AllData.add(DataCursor.getInt(0));
			} while (DataCursor.moveToNext());

		if (DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();

		return AllData;
	}

	public int DoBulkUpdate(UpdateContent[] ContentData) {
		return (BulkUpdate(PERISUBDEPTSALE_URI, ContentData));
	}

	public int DoBulkInsert(ContentValues[] ContentData) {
		return (BulkInsert(PERISUBDEPTSALE_URI, ContentData));
	}

	/**
	 * The random code is trimmed on write while the name is not, which matters for the exact
	 * comparisons in the two lookup methods.
	 */
	public ContentValues getContentData(
			de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData SalesData) {
		ContentValues Values = new ContentValues();

		Values.put(KEY_RNDCODE, SalesData.RandomCode.trim());
		Values.put(KEY_NAME, SalesData.ItemText);
		Values.put(KEY_QTY, SalesData.Quantity.toFormatedString(21));
		Values.put(KEY_AMT, SalesData.Amount.toFormatedString(21));
		Values.put(KEY_DISCOUNT, SalesData.Discount.toFormatedString(21));

		return Values;
	}

	/**
	 * Overwrites the given object's fields and parses the three numeric blobs into its existing
	 * Quantity, Amount and Discount instances, then returns that same object.
	 */
	private de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData GetCursorData(
			Cursor DBCursor,
			de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData SalesData) {
		SalesData.DBRecNo = DBCursor.getInt(0);
		SalesData.RandomCode = DBCursor.getString(KEY_RNDCODE_IDNO);
		SalesData.ItemText = DBCursor.getString(KEY_NAME_IDNO);
		SalesData.Quantity.fromFormatedString(DBCursor.getBlob(KEY_QTY_IDNO));
		SalesData.Amount.fromFormatedString(DBCursor.getBlob(KEY_AMT_IDNO));
		SalesData.Discount.fromFormatedString(DBCursor.getBlob(KEY_DISCOUNT_IDNO));

		return SalesData;
	}
}
