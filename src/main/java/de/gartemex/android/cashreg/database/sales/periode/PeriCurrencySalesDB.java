/*
 * Keeps period sales per currency in the provider's "pericurrency" table, each row keyed by a
 * currency id string and an integer function code and carrying a name, quantity and amount.
 * GetFreeRecData fetches the row for one key pair, and UpdateFreeRecData writes it back, updating
 * when the object carries a row id and inserting otherwise, so a caller can read a total, change
 * it and save it. getContentData and GetCursorData convert between CurrencySaleData and columns,
 * the former trimming the id so stored keys line up with the trimmed lookups.
 */
package de.gartemex.android.cashreg.database.sales.periode;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.CurrencySalesDB.CurrencySaleData;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class PeriCurrencySalesDB extends MyDBHelper {

	final Uri PERICURRENCYSALE_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salesdataprovider"), "pericurrency");
	/**
	 * The currency id lives in the column named "currency", reached through the constant KEY_TYPE.
	 */
	private final String KEY_TYPE 				= "currency";
	private final String KEY_CODE 				= "funccode";
	private final String KEY_NAME				= "name";
	private final String KEY_QTY				= "qty";
	private final String KEY_AMT				= "amt";
	
	/**
	 * Positions in a full-column cursor, with the row id at position 0.
	 */
	private final int KEY_TYPE_IDNO				= 1;
	private final int KEY_CODE_IDNO				= 2;
	private final int KEY_NAME_IDNO				= 3;
	private final int KEY_QTY_IDNO				= 4;
	private final int KEY_AMT_IDNO				= 5;
	
	public PeriCurrencySalesDB	() {
		DBContext = MainActivity.getMainContext();
	}
	
	public PeriCurrencySalesDB	(Context NewContext) {
		DBContext = NewContext;
	}
	
	/**
	 * Returns the row for the trimmed currency id and function code, or an object reset by Init
	 * when none exists.
	 */
	public CurrencySaleData GetFreeRecData(String KeyID, int FuncCode) {
		CurrencySaleData FreeData = new CurrencySaleData();
		Cursor DataCursor = SearchStringIntTitle(PERICURRENCYSALE_URI, KeyID.trim(), KEY_TYPE, FuncCode, KEY_CODE, null);
		FreeData.Init();
		if (DataCursor.moveToFirst()) {
			do {	
				CurrencySaleData NewData = new CurrencySaleData();
				NewData = GetCursorData(DataCursor, NewData);
				// Rechecks the search result: the id is compared ignoring case and surrounding
				// spaces, the code exactly, and the first hit ends the loop; for example KeyID "
				// eur " matches a stored "EUR" with the same code.
				if ((KeyID.trim().equalsIgnoreCase(NewData.CurrencyID.trim())) && (FuncCode == NewData.FunctionCode)) {
					FreeData = GetCursorData(DataCursor, NewData);
					break;
				}
			} while (DataCursor.moveToNext());			
		}

		if (DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();
		
		return FreeData;
	}

	/**
	 * Returns all rows, sorted by currency id and then function code through the helper's sort
	 * arguments.
	 */
	public List<CurrencySaleData> GetCurrencyReport() {
		List<CurrencySaleData> AllReportData = new ArrayList<CurrencySaleData>();
		Cursor DataCursor = GetSortetString(PERICURRENCYSALE_URI, KEY_TYPE, KEY_CODE, true);		

		if (DataCursor.moveToFirst()) {
			do {
				CurrencySaleData ReportData = new CurrencySaleData();
				AllReportData.add(GetCursorData(DataCursor, ReportData));
			} while (DataCursor.moveToNext());			
		}

		if (DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();
		
		return AllReportData;
	}
	
	public CurrencySaleData GetRecData(int RecordNo) {
		CurrencySaleData FinData = new CurrencySaleData();
		// Looks up by the row id column; returns an Init-reset object when no row has that id.
		Cursor DataCursor = getTitleByRecID(PERICURRENCYSALE_URI, RecordNo, KEY_ROWID);		

		if (DataCursor.moveToFirst()) FinData = GetCursorData(DataCursor, FinData);	
		else FinData.Init();
		
		if (DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();
		
		return FinData;		
	}
	
	/**
	 * DBRecNo above zero means an existing row, updated by its id; zero or negative inserts a new
	 * row.
	 */
	public void UpdateFreeRecData(CurrencySaleData FreeData) {
		if (FreeData.DBRecNo > 0) 	DBContext.getContentResolver().update(PERICURRENCYSALE_URI, getContentData(FreeData), KEY_ROWID + "=" + FreeData.DBRecNo, null);
		else DBContext.getContentResolver().insert(PERICURRENCYSALE_URI, getContentData(FreeData));
	}

	/**
	 * Passes 0 and the currency column to the helper's not-equal delete; ClearDataBase below
	 * removes every row with no condition.
	 */
	public void ClearSumRegister() {
		deleteTitleNotEqual(PERICURRENCYSALE_URI, 0, KEY_TYPE);
	}

	public void ClearDataBase() {
		DBContext.getContentResolver().delete(PERICURRENCYSALE_URI, null, null);
	}

	/**
	 * Returns row ids only, ordered by currency and function code; position 0 is the id.
	 */
	public List<Integer> GetBackupItems() {
		List<Integer> AllData = new ArrayList<Integer>();
		Cursor DataCursor;

		final String[] SortTitle = {KEY_ROWID};
		DataCursor = GetSortetString(PERICURRENCYSALE_URI, SortTitle, KEY_TYPE, KEY_CODE, true);	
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

	public int DoBulkUpdate(UpdateContent[] ContentData) {
		return BulkUpdate(PERICURRENCYSALE_URI, ContentData);
	}

	public int DoBulkInsert(ContentValues[] ContentData) {
		return BulkInsert(PERICURRENCYSALE_URI, ContentData);
	}

	/**
	 * Quantity and amount are stored as 21-wide formatted strings that GetCursorData decodes with
	 * fromFormatedString.
	 */
	public ContentValues getContentData(CurrencySaleData ReportData) {
		ContentValues Values = new ContentValues();
		Values.put(KEY_TYPE, ReportData.CurrencyID.trim());
		Values.put(KEY_CODE, ReportData.FunctionCode);
		Values.put(KEY_NAME, ReportData.ItemText);
		Values.put(KEY_QTY, ReportData.Quantity.toFormatedString(21));
		Values.put(KEY_AMT, ReportData.Amount.toFormatedString(21));
		
		return Values;
	}
	
	/**
	 * Relies on the provider returning columns in table order; unlike the clerk class, no column
	 * read here is guarded.
	 */
	private CurrencySaleData GetCursorData(Cursor DBCursor, CurrencySaleData ReportData) {
		
		ReportData.DBRecNo = DBCursor.getInt(0);
		ReportData.CurrencyID = DBCursor.getString(KEY_TYPE_IDNO);
		ReportData.FunctionCode = DBCursor.getInt(KEY_CODE_IDNO);
		ReportData.ItemText = DBCursor.getString(KEY_NAME_IDNO);
		ReportData.Quantity.fromFormatedString(DBCursor.getBlob(KEY_QTY_IDNO)); 
		ReportData.Amount.fromFormatedString(DBCursor.getBlob(KEY_AMT_IDNO)); 
		
		return ReportData;
	}

}
