/*
 * Reads and writes customer group records through the customer content provider at the custgroup
 * URI, using lookup, insert, update and delete helpers inherited from MyDBHelper. Each record
 * travels as CustGroupData: SetContentValues turns it into ContentValues for writing, and
 * GetCursorData reads a full cursor row back by fixed column positions, so the index constants
 * must follow the table's column order. EBCD fields are written as formatted strings and read back
 * from blobs. UpgradeDB moves rows from a table without the id column into a freshly created one,
 * and getContentValues builds rows from scanner tokens.
 */
package de.gartemex.android.cashreg.database.customer;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.contentprovider.CustomerProvider;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class CustomerGroupDB extends MyDBHelper {


	/**
	 * Every query in this class goes to this URI; its authority is the same one UpgradeDB passes
	 * to acquireContentProviderClient.
	 */
	final Uri CUSTGROUP_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.customerprovider"),
			"custgroup");


	public final String KEY_NAME = "name";
	private final String KEY_TYPE = "type";
	private final String KEY_PGM = "pgm";
	private final String KEY_RATE_1 = "rate_1";
	private final String KEY_RATE_2 = "rate_2";
	private final String KEY_RATE_3 = "rate_3";
	private final String KEY_RATE_4 = "rate_4";
	private final String KEY_RATE_5 = "rate_5";
	private final String KEY_RATE_6 = "rate_6";
	private final String KEY_RATE_7 = "rate_7";
	private final String KEY_RATE_8 = "rate_8";
	private final String KEY_RATE_9 = "rate_9";
	private final String KEY_AMOUNT = "amount";
	private final String KEY_DISCOUNT = "discount";
	private final String KEY_QUANTITY = "quantity";
	/**
	 * The Limit field is stored in the column named future_1; AllRate, DeptLink and FutureUse_4/5
	 * likewise fill future_2 to future_5.
	 */
	private final String KEY_LIMIT = "future_1";
	private final String KEY_FUTURE_2 = "future_2";
	private final String KEY_FUTURE_3 = "future_3";
	private final String KEY_FUTURE_4 = "future_4";
	private final String KEY_FUTURE_5 = "future_5";
	public final String KEY_ID = "id";

	// Column Index
	private final int KEY_NAME_ID = 1;
	/**
	 * Position 0 of a full row holds the row number that GetCursorData puts in DBRecNo; these
	 * positions only hold for queries without a projection.
	 */
	private final int KEY_TYPE_ID = 2;
	private final int KEY_PGM_ID = 3;
	private final int KEY_RATE_1_ID = 4;
	private final int KEY_RATE_2_ID = 5;
	private final int KEY_RATE_3_ID = 6;
	private final int KEY_RATE_4_ID = 7;
	private final int KEY_RATE_5_ID = 8;
	private final int KEY_RATE_6_ID = 9;
	private final int KEY_RATE_7_ID = 10;
	private final int KEY_RATE_8_ID = 11;
	private final int KEY_RATE_9_ID = 12;
	private final int KEY_AMOUNT_ID = 13;
	private final int KEY_DISCOUNT_ID = 14;
	private final int KEY_QUANTITY_ID = 15;
	private final int KEY_LIMT_ID = 16;
	private final int KEY_FUTURE_2_ID = 17;
	private final int KEY_FUTURE_3_ID = 18;
	private final int KEY_FUTURE_4_ID = 19;
	private final int KEY_FUTURE_5_ID = 20;
	/**
	 * The id column is last; GetCursorData falls back to DBRecNo when reading this position
	 * throws.
	 */
	private final int KEY_ID_NO = 21;

	/**
	 * Takes its context from MainActivity instead of from the caller.
	 */
	public CustomerGroupDB() {
		this.DBContext = MainActivity.getMainContext();
	}

	public CustomerGroupDB(Context DBContext) {
		this.DBContext = DBContext;

	}

	public void UpgradeDB(){

		String[] ONLY_PGM = null;
		Cursor DataCursor;

		ONLY_PGM = new String[] { KEY_ID };

		try {
			// An SQLException from this sorted query on the id column is what sends control into
			// the migration below; otherwise the cursor is only closed at the end.
			DataCursor = GetSortetString(CUSTGROUP_URI, ONLY_PGM, KEY_ID, null, true);
		} catch (SQLException e) {

			List<CustGroupData> AllData = new ArrayList<CustGroupData>();


			// All rows are copied into memory before CreateNewDatabase runs and written back
			// afterwards; rows with no id column get ID equal to their row number through
			// GetCursorData.
			DataCursor = getAllTitles(CUSTGROUP_URI);

			if (DataCursor.moveToFirst()) {
				do {
					AllData.add(GetCursorData(DataCursor));

				} while (DataCursor.moveToNext());
			}

			ContentProviderClient client = DBContext.getContentResolver()
					.acquireContentProviderClient("de.gartemex.android.cashreg.customerprovider");
			// The provider object itself is needed because CreateNewDatabase is not part of the
			// ContentProvider interface.
			CustomerProvider c = (CustomerProvider) client.getLocalContentProvider();

			c.CreateNewDatabase(301);

			client.release();

			int i = 0;
			ContentValues[] InsertData = new ContentValues[AllData.size()];
			for (CustGroupData OldData : AllData) {
				InsertData[i] = new ContentValues();
				// SetContentValues returns a new object for this slot, and i advances once per
				// record, so the array ends up filled in list order.
				InsertData[i++] = SetContentValues(OldData);
			}

			// An empty old table means nothing is written back.
			if (InsertData.length > 0) {
				DBContext.getContentResolver().bulkInsert(CUSTGROUP_URI, InsertData);
			}

		}

		// Closes whichever cursor is still held: the probe cursor on the normal path, or the
		// getAllTitles cursor after migration.
		if(DataCursor != null){
			DataCursor.close();
		}

	}
	/**
	 * Trims the input, searches on the name column, then accepts a row only when its trimmed name
	 * equals the trimmed input exactly, returning the first such row. A null Name throws at trim.
	 */
	public CustGroupData GetGroupByName(String Name) {
		CustGroupData FuncData = new CustGroupData();

		Name = Name.trim();

		Cursor DataCursor = SearchStringTitle(CUSTGROUP_URI, Name, KEY_NAME, null, true);
		if (DataCursor.moveToFirst()) {

			do {
				FuncData = GetCursorData(DataCursor);
				if (FuncData.Name.trim().equals(Name)) {
					if(DataCursor != null){
						DataCursor.close();
					}
					return FuncData;
				}

			} while (DataCursor.moveToNext());
		}

		if(DataCursor == null || DataCursor.isClosed()){

		} else{
			DataCursor.close();
		}

		// DBRecNo 0 tells callers the name was not found; the other fields may still hold the last
		// row that was compared.
		FuncData.DBRecNo = 0;
		return FuncData;
	}

	/**
	 * Looks up by provider row number; when no row exists the returned record is empty with
	 * DBRecNo 0.
	 */
	public CustGroupData GetGroupByRecNo(long RecNo) {
		CustGroupData FuncData = new CustGroupData();
		Cursor DataCursor;

		DataCursor = getTitle(CUSTGROUP_URI, RecNo);
		if (DataCursor.moveToFirst()) {
			FuncData = GetCursorData(DataCursor);
		}

		if(DataCursor == null || DataCursor.isClosed()){

		} else{
			DataCursor.close();
		}

		return FuncData;
	}


	/**
	 * Matches the id column, not the row number, and returns the first matching row or an empty
	 * record.
	 */
	public CustGroupData GetGroupByID(int ID) {
		CustGroupData FuncData = new CustGroupData();
		String where = KEY_ID + " =?";
		Cursor DataCursor;
		String[] whereArgs = { String.valueOf(ID) };

		DataCursor = DBContext.getContentResolver().query(CUSTGROUP_URI, null, where, whereArgs, null);
		if (DataCursor.moveToFirst()) {
			FuncData = GetCursorData(DataCursor);
		}

		if(DataCursor == null || DataCursor.isClosed()){

		} else{
			DataCursor.close();
		}

		return FuncData;
	}

	/**
	 * Loads every group and returns the first whose TYPE equals Type, in provider order; with no
	 * match the caller gets a new empty record with DBRecNo 0.
	 */
	public CustGroupData GetGroupByType(int Type) {
		CustGroupData FuncData = new CustGroupData();
		List<CustGroupData> AllData = new ArrayList<CustGroupData>();

		AllData.addAll(GetAllGroupData());

		for(CustGroupData CustData: AllData){
			if(CustData.TYPE.GetInt() == Type){
				return CustData;
			}
		}

		return FuncData;
	}


	/**
	 * Returns one CustGroupData per row in getAllTitles order, or an empty list for an empty
	 * table.
	 */
	public List<CustGroupData> GetAllGroupData() {

		List<CustGroupData> AllData = new ArrayList<CustGroupData>();
		Cursor DataCursor;

		DataCursor = getAllTitles(CUSTGROUP_URI);

		if (DataCursor.moveToFirst()) {
			do {
				AllData.add(GetCursorData(DataCursor));

			} while (DataCursor.moveToNext());
		}

		if(DataCursor == null || DataCursor.isClosed()){

		} else{
			DataCursor.close();
		}

		return AllData;
	}

	/**
	 * The projection has only the name column, so position 0 is the name here and not the row
	 * number.
	 */
	public List<String> GetStringAllGroup() {

		List<String> AllPullDowns = new ArrayList<String>();
		Cursor DataCursor;
		String[] ONLY_NAME = new String[] { KEY_NAME };

		DataCursor = GetSortetString(CUSTGROUP_URI, ONLY_NAME, KEY_NAME, null, true);

		if (DataCursor.moveToFirst()) {
			do {

				AllPullDowns.add(DataCursor.getString(0));

			} while (DataCursor.moveToNext());
		}

		if(DataCursor == null || DataCursor.isClosed()){

		} else{
			DataCursor.close();
		}

		return AllPullDowns;
	}


	public void DeleteData(int DBRecNo) {
		deleteTitle(CUSTGROUP_URI, DBRecNo);
	}


	/**
	 * Deletes by the record's DBRecNo; a record with DBRecNo 0 is passed through unchanged.
	 */
	public void DeleteData(CustGroupData PGMData) {
		deleteTitle(CUSTGROUP_URI, PGMData.DBRecNo);
	}

	public void UpDateData(int DBRecNo, ContentValues ContentData) {
		updateTitle(CUSTGROUP_URI, DBRecNo, ContentData);
	}


	/**
	 * An SQLException from the update is caught and ignored, so this call returns normally either
	 * way.
	 */
	public void UpDateData(CustGroupData NewData) {
		try {
			updateTitle(CUSTGROUP_URI, NewData.DBRecNo, SetContentValues(NewData));
		} catch (SQLException e) {

		}
	}

	public void InsertData(ContentValues ContentData) {
		insertTitle(CUSTGROUP_URI, ContentData);
	}


	public void InsertData(CustGroupData PGMData) {
		insertTitle(CUSTGROUP_URI, SetContentValues(PGMData));
	}


	public int DoBulkUpdate(final UpdateContent[] ContentData) {
		return BulkUpdate(CUSTGROUP_URI, ContentData);
	}

	public int DoBulkInsert(final ContentValues[] ContentData) {
		return BulkInsert(CUSTGROUP_URI, ContentData);
	}

	public int DoBulkInsert(final List<ContentValues> ContentData) {
		return BulkInsert(CUSTGROUP_URI, ContentData);
	}

	public void DoClearDatabase() {
		deleteTitleNotEqual(CUSTGROUP_URI, 0, KEY_ROWID);
	}

	/**
	 * With a projection of only the row id column, position 0 of each row is that id, collected in
	 * getAllTitles order.
	 */
	public List<Integer> GetBackupItems() {
		String[] SortTitle;

		List<Integer> AllData = new ArrayList<Integer>();
		Cursor DataCursor;

		SortTitle = new String[] { KEY_ROWID };

		DataCursor = getAllTitles(CUSTGROUP_URI, SortTitle);
		if (DataCursor.moveToFirst()) {
			do {

				AllData.add(DataCursor.getInt(0));

			} while (DataCursor.moveToNext());
		}

		if(DataCursor == null || DataCursor.isClosed()){

		} else{
			DataCursor.close();
		}

		return AllData;
	}


	/**
	 * DBRecNo is the provider row number and ID is the separate id column; Init resets both, while
	 * Clear leaves them, Name and TYPE untouched.
	 */
	public static final class CustGroupData {

		public int DBRecNo;
		public String Name = new String();
		public EBCD TYPE = new EBCD();
		public EBCD PGM = new EBCD();
		public EBCD RATE_1 = new EBCD();
		public EBCD RATE_2 = new EBCD();
		public EBCD RATE_3 = new EBCD();
		public EBCD RATE_4 = new EBCD();
		public EBCD RATE_5 = new EBCD();
		public EBCD RATE_6 = new EBCD();
		public EBCD RATE_7 = new EBCD();
		public EBCD RATE_8 = new EBCD();
		public EBCD RATE_9 = new EBCD();
		public EBCD Amount = new EBCD();
		public EBCD Discount = new EBCD();
		public EBCD Quantity = new EBCD();
		public EBCD Limit = new EBCD();
		public EBCD AllRate = new EBCD();
		public String DeptLink = new String();
		public String FutureUse_4 = new String();
		public String FutureUse_5 = new String();
		public int ID;


		/**
		 * EBCD fields are cleared in place rather than replaced, so references held elsewhere see
		 * the reset.
		 */
		public void Init() {
			DBRecNo = 0;
			ID = 0;
			Name = "";
			TYPE.Clear();
			PGM.Clear();
			RATE_1.Clear();
			RATE_2.Clear();
			RATE_3.Clear();
			RATE_4.Clear();
			RATE_5.Clear();
			RATE_6.Clear();
			RATE_7.Clear();
			RATE_8.Clear();
			RATE_9.Clear();
			Amount.Clear();
			Discount.Clear();
			Quantity.Clear();
			Limit.Clear();
			AllRate.Clear();

			DeptLink ="";
			FutureUse_4 ="";
			FutureUse_5 ="";
		}

		public void Clear() {
			// Clear the values, keeping record numbers, Name and TYPE
			PGM.Clear();
			RATE_1.Clear();
			RATE_2.Clear();
			RATE_3.Clear();
			RATE_4.Clear();
			RATE_5.Clear();
			RATE_6.Clear();
			RATE_7.Clear();
			RATE_8.Clear();
			RATE_9.Clear();
			Amount.Clear();
			Discount.Clear();
			Quantity.Clear();
			Limit.Clear();
			AllRate.Clear();
			DeptLink ="";
			FutureUse_4 ="";
			FutureUse_5 ="";

		}
	}

	/**
	 * DBRecNo is not included, so inserts leave the row number to the provider and updates pass it
	 * separately. TYPE is formatted to 12 places and the other rate fields to 20; Amount, Discount
	 * and Limit use the amount decimal count from EBCD.GetAmtDpCt, Quantity uses 5 decimals.
	 */
	private ContentValues SetContentValues(CustGroupData PGMData) {
		ContentValues ItemValues = new ContentValues();
		ItemValues.put(KEY_NAME, PGMData.Name);
		ItemValues.put(KEY_TYPE, PGMData.TYPE.toFormatedString(12));
		ItemValues.put(KEY_PGM, PGMData.PGM.toFormatedString(20));
		ItemValues.put(KEY_RATE_1, PGMData.RATE_1.toFormatedString(20));
		ItemValues.put(KEY_RATE_2, PGMData.RATE_2.toFormatedString(20));
		ItemValues.put(KEY_RATE_3, PGMData.RATE_3.toFormatedString(20));
		ItemValues.put(KEY_RATE_4, PGMData.RATE_4.toFormatedString(20));
		ItemValues.put(KEY_RATE_5, PGMData.RATE_5.toFormatedString(20));
		ItemValues.put(KEY_RATE_6, PGMData.RATE_6.toFormatedString(20));
		ItemValues.put(KEY_RATE_7, PGMData.RATE_7.toFormatedString(20));
		ItemValues.put(KEY_RATE_8, PGMData.RATE_8.toFormatedString(20));
		ItemValues.put(KEY_RATE_9, PGMData.RATE_9.toFormatedString(20));
		ItemValues.put(KEY_AMOUNT, PGMData.Amount.toFormatedDpString(EBCD.GetAmtDpCt(), false));
		ItemValues.put(KEY_DISCOUNT, PGMData.Discount.toFormatedDpString(EBCD.GetAmtDpCt(), false));
		ItemValues.put(KEY_QUANTITY, PGMData.Quantity.toFormatedDpString(5, false));
		ItemValues.put(KEY_LIMIT, PGMData.Limit.toFormatedDpString(EBCD.GetAmtDpCt(), false));
		ItemValues.put(KEY_FUTURE_2, PGMData.AllRate.toFormatedString(20));
		ItemValues.put(KEY_FUTURE_3, PGMData.DeptLink);
		ItemValues.put(KEY_FUTURE_4, PGMData.FutureUse_4);
		ItemValues.put(KEY_FUTURE_5, PGMData.FutureUse_5);
		ItemValues.put(KEY_ID, PGMData.ID);

		LogCat.LogCust("SetContentValues CustGroupDB" + PGMData.ID);

		return ItemValues;
	}

	/**
	 * Reads every value by fixed position, so the cursor must come from a query that returns all
	 * columns in table order; text fields use getString and EBCD fields are parsed from getBlob.
	 */
	private CustGroupData GetCursorData(Cursor DBCursor) {
		CustGroupData PGMData =new CustGroupData();
		PGMData.DBRecNo = DBCursor.getInt(0);
		PGMData.Name = DBCursor.getString(KEY_NAME_ID);
		PGMData.TYPE.fromFormatedString(DBCursor.getBlob(KEY_TYPE_ID));
		PGMData.PGM.fromFormatedString(DBCursor.getBlob(KEY_PGM_ID));
		PGMData.RATE_1.fromFormatedString(DBCursor.getBlob(KEY_RATE_1_ID));
		PGMData.RATE_2.fromFormatedString(DBCursor.getBlob(KEY_RATE_2_ID));
		PGMData.RATE_3.fromFormatedString(DBCursor.getBlob(KEY_RATE_3_ID));
		PGMData.RATE_4.fromFormatedString(DBCursor.getBlob(KEY_RATE_4_ID));
		PGMData.RATE_5.fromFormatedString(DBCursor.getBlob(KEY_RATE_5_ID));
		PGMData.RATE_6.fromFormatedString(DBCursor.getBlob(KEY_RATE_6_ID));
		PGMData.RATE_7.fromFormatedString(DBCursor.getBlob(KEY_RATE_7_ID));
		PGMData.RATE_8.fromFormatedString(DBCursor.getBlob(KEY_RATE_8_ID));
		PGMData.RATE_9.fromFormatedString(DBCursor.getBlob(KEY_RATE_9_ID));
		PGMData.Amount.fromFormatedString(DBCursor.getBlob(KEY_AMOUNT_ID));
		PGMData.Discount.fromFormatedString(DBCursor.getBlob(KEY_DISCOUNT_ID));
		PGMData.Quantity.fromFormatedString(DBCursor.getBlob(KEY_QUANTITY_ID));
		PGMData.Limit.fromFormatedString(DBCursor.getBlob(KEY_LIMT_ID));
		PGMData.AllRate.fromFormatedString(DBCursor.getBlob(KEY_FUTURE_2_ID));
		PGMData.DeptLink = DBCursor.getString(KEY_FUTURE_3_ID);
		PGMData.FutureUse_4 = DBCursor.getString(KEY_FUTURE_4_ID);
		PGMData.FutureUse_5 = DBCursor.getString(KEY_FUTURE_5_ID);

		// If reading the id position throws, as on a table without that column, ID takes the row
		// number instead, so row 7 gets ID 7.
		try {
			PGMData.ID = DBCursor.getInt(KEY_ID_NO);
		} catch (RuntimeException e) {
			PGMData.ID = PGMData.DBRecNo;
			LogCat.LogError("Cursor CustGroupDB");
		}

		return PGMData;
	}

	/**
	 * Token order differs from column order: future_2, the AllRate value, comes right after pgm
	 * and before the nine rates. Each token is stored as the raw string the scanner returns, split
	 * by the scanner's own delimiter.
	 */
	public ContentValues getContentValues(Scanner s) {
		ContentValues ItemValues = new ContentValues();
		try {

			ItemValues.put(KEY_NAME, s.next());
			ItemValues.put(KEY_TYPE, s.next());
			ItemValues.put(KEY_PGM, s.next());
			ItemValues.put(KEY_FUTURE_2, s.next());
			ItemValues.put(KEY_RATE_1, s.next());
			ItemValues.put(KEY_RATE_2, s.next());
			ItemValues.put(KEY_RATE_3, s.next());
			ItemValues.put(KEY_RATE_4, s.next());
			ItemValues.put(KEY_RATE_5, s.next());
			ItemValues.put(KEY_RATE_6, s.next());
			ItemValues.put(KEY_RATE_7, s.next());
			ItemValues.put(KEY_RATE_8, s.next());
			ItemValues.put(KEY_RATE_9, s.next());
			ItemValues.put(KEY_AMOUNT, s.next());
			ItemValues.put(KEY_DISCOUNT, s.next());
			ItemValues.put(KEY_QUANTITY, s.next());
			ItemValues.put(KEY_LIMIT, s.next());
			ItemValues.put(KEY_FUTURE_3, s.next());
			ItemValues.put(KEY_FUTURE_4, s.next());
			ItemValues.put(KEY_FUTURE_5, s.next());
			ItemValues.put(KEY_ID, s.next());

		} catch (NoSuchElementException e) {
			ItemValues.put(KEY_ID, 0);
			LogCat.LogError("Scanner CustomerGroupDB");
		}

		return ItemValues;
	}

}
