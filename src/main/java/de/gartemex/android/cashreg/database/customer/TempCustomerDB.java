/*
 * Reads and writes the temporary customer table through the content URI TEMPCUST_URI, using query,
 * insert, update and delete helpers inherited from MyDBHelper. Records move as
 * CustomerDB.CustomerData: SetContentValues turns one into column values for writing, and
 * GetCursorData rebuilds one from a cursor row by fixed column positions. Lookups by name or
 * number take the helper's search cursor and then require an exact match on the trimmed stored
 * value, returning DBRecNo 0 when nothing matches. getContentValues builds column values from the
 * tokens of a Scanner.
 */
package de.gartemex.android.cashreg.database.customer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class TempCustomerDB extends MyDBHelper {

	/**
	 * Uses the context returned by MainActivity.getMainContext as the DBContext that the inherited
	 * helpers work with.
	 */
	public TempCustomerDB() {
		DBContext = MainActivity.getMainContext();
	}

	public TempCustomerDB(Context context) {
		DBContext = context;
	}
	
	/**
	 * Every operation in this class targets this URI, which is the customer provider's authority
	 * with the path segment tempcust.
	 */
	final Uri TEMPCUST_URI = Uri.withAppendedPath(
			Uri.parse("content://de.gartemex.android.cashreg.customerprovider"), "tempcust");

	private final String KEY_NUMBER = "cust_no";
	private final String KEY_TITLE = "title";
	private final String KEY_NAME = "name";
	private final String KEY_ADRESS_1 = "adress1";
	private final String KEY_ADRESS_2 = "adress2";
	private final String KEY_ADRESS_3 = "adress3";
	private final String KEY_ADRESS_4 = "adress4";
	private final String KEY_ADRESS_5 = "adress5";
	private final String KEY_ADRESS_6 = "adress6";
	private final String KEY_TELNO = "tel_no";
	private final String KEY_FUTURE_1 = "future_1";
	private final String KEY_FUTURE_2 = "future_2";

	/**
	 * Cursor column positions that follow the tempcustomer table's column order, with _id at
	 * position 0. They are correct only when the cursor returns every column in that order.
	 */
	private final int KEY_NUMBER_ID = 1;
	private final int KEY_TITLE_ID = 2;
	private final int KEY_NAME_ID = 3;
	private final int KEY_ADRESS_1_ID = 4;
	private final int KEY_ADRESS_2_ID = 5;
	private final int KEY_ADRESS_3_ID = 6;
	private final int KEY_ADRESS_4_ID = 7;
	private final int KEY_ADRESS_5_ID = 8;
	private final int KEY_ADRESS_6_ID = 9;
	private final int KEY_TELNO_ID = 10;
	private final int KEY_FUTURE_1_ID = 11;
	private final int KEY_FUTURE_2_ID = 12;

	public CustomerDB.CustomerData GetCustomerByName(String Name) {

		CustomerDB.CustomerData FuncData = new CustomerDB.CustomerData();

		// The name NONE, in any letter case, skips the query and returns a record whose name and
		// address lines are filled with underscores.
		if (Name.equalsIgnoreCase("NONE")) {
			FuncData.Name = "______________________________";
			FuncData.Address_1 = "______________________________";
			FuncData.Address_2 = "______________________________";
			FuncData.Address_3 = "______________________________";
			FuncData.Address_4 = "______________________________";
			FuncData.Address_5 = "______________________________";
			FuncData.Address_6 = "______________________________";
			return FuncData;
		}

		Cursor DataCursor = SearchStringTitle(TEMPCUST_URI, Name,
				KEY_NAME, null, true);
		if (DataCursor.moveToFirst()) {
			do {
				FuncData = GetCursorData(DataCursor);
				// The search may return rows whose name differs from Name, so each row is checked
				// for an exact, case-sensitive match after trimming whitespace from the stored
				// name. The first row that matches wins.
				if (FuncData.Name.trim().equals(Name)) {
					if (DataCursor != null) {
						DataCursor.close();
					}
					return FuncData;
				}
			} while (DataCursor.moveToNext());
		}
		if ((DataCursor != null) || (!DataCursor.isClosed())) {
			DataCursor.close();
		}
		// No row matched. The record may still hold the fields of the last row read, but DBRecNo 0
		// marks it as not found, so callers tell a miss from a hit by that field.
		FuncData.DBRecNo = 0;
		return FuncData;
	}

	public CustomerDB.CustomerData GetCustomerByNumber(String Number) {

		CustomerDB.CustomerData FuncData = new CustomerDB.CustomerData();

		Cursor DataCursor = SearchStringTitle(TEMPCUST_URI,
				Number, KEY_NUMBER, null, true);
		if (DataCursor.moveToFirst()) {
			do {
				FuncData = GetCursorData(DataCursor);
				// Applies the same exact-match check as the name lookup, this time to the trimmed
				// customer number.
				if (FuncData.CustNumber.trim().equals(Number)) {
					if (DataCursor != null) {
						DataCursor.close();
					}
					return FuncData;
				}
			} while (DataCursor.moveToNext());
		}
		if ((DataCursor != null) || (!DataCursor.isClosed())) {
			DataCursor.close();
		}
		FuncData.DBRecNo = 0;
		return FuncData;
	}

	public CustomerDB.CustomerData GetCustomerByRecNo(int RecNo) {

		CustomerDB.CustomerData FuncData = new CustomerDB.CustomerData();

		Cursor DataCursor = getTitle(TEMPCUST_URI, RecNo);
		// If no row exists for RecNo, the fresh, empty record is returned unchanged.
		if (DataCursor.moveToFirst())
			FuncData = GetCursorData(DataCursor);
		if ((DataCursor != null) || (!DataCursor.isClosed())) {
			DataCursor.close();
		}
		return FuncData;
	}

	public void DeleteData(int DBRecNo) {
		deleteTitle(TEMPCUST_URI, DBRecNo);
	}

	public void DeleteData(CustomerDB.CustomerData PGMData) {
		deleteTitle(TEMPCUST_URI, PGMData.DBRecNo);
	}

	public void UpDateData(int DBRecNo, ContentValues ContentData) {
		updateTitle(TEMPCUST_URI, DBRecNo, ContentData);
	}

	/**
	 * An SQLException from the update is caught and discarded, so a failed write still returns
	 * normally.
	 */
	public void UpDateData(CustomerDB.CustomerData NewData) {
		try {
			updateTitle(TEMPCUST_URI, NewData.DBRecNo,
					SetContentValues(NewData));
		} catch (SQLException e) {

		}
	}

	public void InsertData(ContentValues ContentData) {
		insertTitle(TEMPCUST_URI, ContentData);
	}

	public void InsertData(CustomerDB.CustomerData PGMData) {
		insertTitle(TEMPCUST_URI, SetContentValues(PGMData));
	}

	public int DoBulkUpdate(UpdateContent[] ContentData) {
		return BulkUpdate(TEMPCUST_URI, ContentData);
	}

	public int DoBulkInsert(ContentValues[] ContentData) {
		return BulkInsert(TEMPCUST_URI, ContentData);
	}

	public int DoBulkInsert(List<ContentValues> ContentData) {
		return BulkInsert(TEMPCUST_URI, ContentData);
	}

	/**
	 * Calls the inherited not-equal delete with value 0 on the row-id column.
	 */
	public void DoClearDatabase() {
		deleteTitleNotEqual(TEMPCUST_URI, 0,
				KEY_ROWID);
	}

	public List<Integer> GetBackupItems() {
		List<Integer> AllData = new ArrayList<Integer>();
		// Only the row-id column is requested, so column 0 of each cursor row is the id. The
		// customer number column is passed to the helper as well, and the list keeps the order in
		// which the cursor returns the rows.
		String[] SortTitle = { KEY_ROWID };
		Cursor DataCursor = GetSortetTitle(TEMPCUST_URI,
				SortTitle, KEY_NUMBER, null, true);
		if (DataCursor.moveToFirst()) {
			do {
				AllData.add(DataCursor.getInt(0));
			} while (DataCursor.moveToNext());
		}
		if ((DataCursor != null) || (!DataCursor.isClosed())) {
			DataCursor.close();
		}
		return AllData;
	}

	private ContentValues SetContentValues(CustomerDB.CustomerData PGMData) {
		ContentValues ItemValues = new ContentValues();
		ItemValues.put(KEY_NUMBER, PGMData.CustNumber);
		ItemValues.put(KEY_TITLE, PGMData.Title);
		ItemValues.put(KEY_NAME, PGMData.Name);
		ItemValues.put(KEY_ADRESS_1, PGMData.Address_1);
		ItemValues.put(KEY_ADRESS_2, PGMData.Address_2);
		ItemValues.put(KEY_ADRESS_3, PGMData.Address_3);
		ItemValues.put(KEY_ADRESS_4, PGMData.Address_4);
		ItemValues.put(KEY_ADRESS_5, PGMData.Address_5);
		ItemValues.put(KEY_ADRESS_6, PGMData.Address_6);
		// The phone number and future_2 are written through toFormatedString with argument 20.
		// GetCursorData reads both back as blobs and passes them to fromFormatedString.
		ItemValues.put(KEY_TELNO, PGMData.TelNumber.toFormatedString(20));
		// The e-mail address is stored in the future_1 column.
		ItemValues.put(KEY_FUTURE_1, PGMData.EMail);
		ItemValues.put(KEY_FUTURE_2, PGMData.FutureUse_2.toFormatedString(20));

		return ItemValues;
	}

	/**
	 * Reads twelve tokens in column order. If the scanner runs out, the exception is logged and
	 * the values read so far are returned. For example, a source with five tokens yields only
	 * cust_no through adress2, and the remaining columns are left out rather than set empty.
	 */
	public ContentValues getContentValues(Scanner s) {

		ContentValues ItemValues = new ContentValues();
		try {
			ItemValues.put(KEY_NUMBER, s.next());
			ItemValues.put(KEY_TITLE, s.next());
			ItemValues.put(KEY_NAME, s.next());
			ItemValues.put(KEY_ADRESS_1, s.next());
			ItemValues.put(KEY_ADRESS_2, s.next());
			ItemValues.put(KEY_ADRESS_3, s.next());
			ItemValues.put(KEY_ADRESS_4, s.next());
			ItemValues.put(KEY_ADRESS_5, s.next());
			ItemValues.put(KEY_ADRESS_6, s.next());
			ItemValues.put(KEY_TELNO, s.next());
			ItemValues.put(KEY_FUTURE_1, s.next());
			ItemValues.put(KEY_FUTURE_2, s.next());
		} catch (NoSuchElementException e) {
			LogCat.LogError("Scanner1 CustomerDB");
		}
		return ItemValues;
	}

	private CustomerDB.CustomerData GetCursorData(Cursor DBCursor) {
		CustomerDB.CustomerData PGMData = new CustomerDB.CustomerData();

		// Column 0 is the row id, and the other fields come from the *_ID positions. A cursor with
		// a different projection or column order would fill the wrong fields.
		PGMData.DBRecNo = DBCursor.getInt(0);
		PGMData.CustNumber = DBCursor.getString(KEY_NUMBER_ID);
		PGMData.Title = DBCursor.getString(KEY_TITLE_ID);
		PGMData.Name = DBCursor.getString(KEY_NAME_ID);
		PGMData.Address_1 = DBCursor.getString(KEY_ADRESS_1_ID);
		PGMData.Address_2 = DBCursor.getString(KEY_ADRESS_2_ID);
		PGMData.Address_3 = DBCursor.getString(KEY_ADRESS_3_ID);
		PGMData.Address_4 = DBCursor.getString(KEY_ADRESS_4_ID);
		PGMData.Address_5 = DBCursor.getString(KEY_ADRESS_5_ID);
		PGMData.Address_6 = DBCursor.getString(KEY_ADRESS_6_ID);
		// The phone number and future_2 are read as raw bytes and decoded into the objects already
		// held by the new record. This requires CustomerData to create those objects itself.
		PGMData.TelNumber.fromFormatedString(DBCursor
				.getBlob(KEY_TELNO_ID));
		PGMData.EMail = DBCursor.getString(KEY_FUTURE_1_ID);
		PGMData.FutureUse_2.fromFormatedString(DBCursor
				.getBlob(KEY_FUTURE_2_ID));

		return PGMData;
	}
}
