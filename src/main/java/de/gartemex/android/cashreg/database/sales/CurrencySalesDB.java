/*
 * Keeps running totals per currency ID and function code in the sales provider's currency table.
 * Each row holds both keys, an item text, and an EBCD quantity and amount stored as formatted
 * strings. GetFreeRecData finds the row for a key pair or returns a cleared record with DBRecNo 0,
 * which UpdateFreeRecData then inserts instead of updating. In CheckAndCreateDB, a failing probe
 * query makes the provider create the database.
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

public class CurrencySalesDB extends MyDBHelper {

	final Uri CURRENCYSALE_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salesdataprovider"),"currency");

	public final String 	KEY_TYPE 		= "currency";
	public final String 	KEY_CODE 		= "funccode";
	private final String 	KEY_NAME		= "name";
	private final String 	KEY_QTY			= "qty";
	private final String 	KEY_AMT			= "amt";
	
	/**
	 * GetCursorData reads columns at these positions, with the row id at 0, so they assume cursors
	 * that return every column in this order.
	 */
	private final int	KEY_TYPE_IDNO		= 1;
	private final int	KEY_CODE_IDNO		= 2;
	private final int	KEY_NAME_IDNO		= 3;
	private final int	KEY_QTY_IDNO		= 4;
	private final int   KEY_AMT_IDNO		= 5;

	
	/**
	 * One currency row in memory; DBRecNo 0 means it is not stored yet.
	 */
	public static class CurrencySaleData {
		public int			DBRecNo;
		public String		CurrencyID = new String();
		public int			FunctionCode;
		public String		ItemText = new String();
		public EBCD			Quantity = new EBCD();
		public EBCD			Amount = new EBCD();
		
		public void Init() {
			DBRecNo = 0;
			FunctionCode = 0;
			CurrencyID = ""; 
			ItemText = "";
			Quantity.Clear();
			Amount.Clear();
		}
	}
	
	public CurrencySalesDB() {
		super();
		DBContext = MainActivity.getMainContext();
	}
	
	public CurrencySalesDB(Context NewContext) {
		super();
		DBContext = NewContext;
	}

	/**
	 * Unlike the clerk table upgrade, a failed probe only asks the provider to create the database
	 * with argument 1101; existing rows are not read or copied first.
	 */
	public void CheckAndCreateDB() {
		Cursor DataCursor = null;
		String[] ONLY_PGM = {KEY_TYPE};

		try {
			DataCursor = GetSortetString(CURRENCYSALE_URI, ONLY_PGM, KEY_TYPE, null, true);
		}
		catch (SQLException e) {
			ContentProviderClient client = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.salesdataprovider");
			SalesDataProvider SalesProvider = (SalesDataProvider)client.getLocalContentProvider();
			SalesProvider.CreateNewDatabase(1101);
			client.release();
		}
		if (DataCursor != null) DataCursor.close();
	}
	
	/**
	 * Init runs before the search, so when no row qualifies a cleared record with DBRecNo 0 comes
	 * back. Candidates are confirmed by a trimmed, case-insensitive ID match and an equal function
	 * code. For example, a stored ID of EUR matches a KeyID of " eur " with the same code.
	 */
	public CurrencySaleData GetFreeRecData(String KeyID, int FuncCode) {
		CurrencySaleData	FreeData = new CurrencySaleData();
		
		Cursor	DataCursor = SearchStringIntTitle(CURRENCYSALE_URI, KeyID.trim(), KEY_TYPE, FuncCode, KEY_CODE, null);
		FreeData.Init();
		if (DataCursor.moveToFirst()) {
			do {
				CurrencySaleData	NewData = new CurrencySaleData(); 
				NewData = GetCursorData(DataCursor, NewData);
				if (KeyID.trim().equalsIgnoreCase(NewData.CurrencyID.trim()) && FuncCode == NewData.FunctionCode) {
					FreeData = GetCursorData(DataCursor, NewData); 
					break;
				}
			} while (DataCursor.moveToNext());
		}
		if (DataCursor != null || !DataCursor.isClosed()) DataCursor.close();
		return FreeData;
	}

	/**
	 * Returns every row, sorted through GetSortetString on the currency and function-code columns.
	 */
	public List<CurrencySaleData> GetCurrencyReport() {
		List<CurrencySaleData> AllReportData = new ArrayList<CurrencySaleData>();
		Cursor DataCursor = GetSortetString(CURRENCYSALE_URI, KEY_TYPE, KEY_CODE, true);
		
	    if (DataCursor.moveToFirst()) {
			do {
				CurrencySaleData ReportData = new CurrencySaleData();
				AllReportData.add(GetCursorData(DataCursor, ReportData));
			} while (DataCursor.moveToNext());
		}
		if (DataCursor != null || !DataCursor.isClosed()) DataCursor.close();
		return AllReportData;
	}
	
	/**
	 * A missing id yields a cleared record with DBRecNo 0.
	 */
	public CurrencySaleData GetRecData(int RecordNo) {
		CurrencySaleData 	FinData = new CurrencySaleData();
		Cursor				DataCursor = getTitleByRecID(CURRENCYSALE_URI, RecordNo, KEY_ROWID);
		if (DataCursor.moveToFirst())
			FinData = GetCursorData(DataCursor, FinData);
		else
			FinData.Init();
		if (DataCursor != null || !DataCursor.isClosed()) DataCursor.close();
		return FinData;
	}
	
	/**
	 * A positive DBRecNo updates that row by id; otherwise a new row is inserted.
	 */
	public void UpdateFreeRecData(final CurrencySaleData FreeData) {
		if (FreeData.DBRecNo > 0)
			DBContext.getContentResolver().update(CURRENCYSALE_URI, getContentData(FreeData), KEY_ROWID + "=" + FreeData.DBRecNo, null);
		else
			DBContext.getContentResolver().insert(CURRENCYSALE_URI, getContentData(FreeData));
	}

	public void ClearSumRegister() {
		deleteTitleNotEqual(CURRENCYSALE_URI, 0, KEY_TYPE);		
	}
	
	public void ClearDataBase() {
		DBContext.getContentResolver().delete(CURRENCYSALE_URI, null, null);			
	}
	
	/**
	 * Only the row id is projected, so column 0 of each row is the id that GetRecData accepts.
	 */
	public List<Integer> GetBackupItems() {
		List<Integer> AllData = new ArrayList<Integer>();
		
		String[] SortTitle = {KEY_ROWID};
		Cursor DataCursor = GetSortetString(CURRENCYSALE_URI, SortTitle, KEY_TYPE, KEY_CODE, true);
		if (DataCursor.moveToFirst()) {
			do {
				AllData.add(DataCursor.getInt(0));
			} while (DataCursor.moveToNext());
		}
		if (DataCursor != null || !DataCursor.isClosed()) DataCursor.close();
		return AllData;
	}

	public int DoBulkUpdate(UpdateContent[] ContentData) {
		return BulkUpdate(CURRENCYSALE_URI, ContentData);
	}

	public int DoBulkInsert(ContentValues[] ContentData) {
		return BulkInsert(CURRENCYSALE_URI, ContentData);
	}

	/**
	 * The currency ID is stored trimmed, matching the trimmed keys GetFreeRecData searches with.
	 */
	public ContentValues getContentData(CurrencySaleData ReportData) {
		ContentValues  Values = new ContentValues();
		Values.put(KEY_TYPE, ReportData.CurrencyID.trim());
		Values.put(KEY_CODE, ReportData.FunctionCode);
		Values.put(KEY_NAME, ReportData.ItemText);
		Values.put(KEY_QTY, ReportData.Quantity.toFormatedString(21));
		Values.put(KEY_AMT, ReportData.Amount.toFormatedString(21));
		return Values;				
	}
	
	/**
	 * No column read is guarded here, so a cursor lacking any of these positions throws to the
	 * caller. The record passed in is filled and returned.
	 */
	public CurrencySaleData GetCursorData(Cursor DBCursor, CurrencySaleData ReportData) {
		ReportData.DBRecNo = DBCursor.getInt(0);
		ReportData.CurrencyID = DBCursor.getString(KEY_TYPE_IDNO); 
		ReportData.FunctionCode = DBCursor.getInt(KEY_CODE_IDNO);
		ReportData.ItemText = DBCursor.getString(KEY_NAME_IDNO);
		ReportData.Quantity.fromFormatedString(DBCursor.getBlob(KEY_QTY_IDNO));
		ReportData.Amount.fromFormatedString(DBCursor.getBlob(KEY_AMT_IDNO));
		return ReportData;				
	}	

}
