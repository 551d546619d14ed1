/*
 * Keeps currency records (name, sign, rate, coin, pgm) behind a content provider URI, using the
 * query, insert, update and delete helpers inherited from MyDBHelper. CreateDataBase and
 * UpdateDataBase choose a raw text resource by language, split it into fields and read five fields
 * per record through getContentValues, reporting progress to CashnessActivity.ProgressBarUpdate.
 * Reads turn cursor rows into CurrencyData through GetCursorData, and writes turn CurrencyData
 * into ContentValues through SetContentValues. UpgradeCurrencyDB checks whether the coin column
 * can be queried and, if not, copies every row, recreates the database through the local
 * SystemProvider and writes the rows back.
 */
package de.gartemex.android.cashreg.database.system;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.CashnessActivity;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.contentprovider.SystemProvider;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class CurrencyDB extends MyDBHelper {

	/**
	 * Every read and write in this class targets this URI, which is the provider authority plus
	 * the "currency" path.
	 */
	final Uri CURRENCY_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.systemdatabase"), "currency");

	//Define strings for database columns
	private final String KEY_NAME = "name";
	private final String KEY_SIGN = "sign";
	private final String KEY_RATE = "rate";
	private final String KEY_COIN = "coin";
	private final String KEY_PGM = "pgm";
	
	/**
	 * Positions of the columns in the cursor order that GetCursorData reads, where index 0 holds
	 * the row id.
	 */
	private final int KEY_NAME_ID = 1;
	private final int KEY_SIGN_ID = 2;
	private final int KEY_RATE_ID = 3;
	private final int KEY_COIN_ID = 4;
	private final int KEY_PGM_ID = 5;

	
	/**
	 * Lookup methods set DBRecNo to 0 when nothing matched, so callers should test DBRecNo rather
	 * than the text fields.
	 */
	public static final class CurrencyData {
		public int DBRecNo;
		public String ItemText;
		public String Sign;
		public EBCD Rate;
		public EBCD COIN;
		public EBCD PGM;
		
		public CurrencyData() {
			super();
			ItemText = new String();
			Sign = new String();
			Rate = new EBCD();
			COIN = new EBCD();
			PGM = new EBCD();
		}
	}

	public CurrencyDB() {
		super();
		DBContext = MainActivity.getMainContext();
	}

	public CurrencyDB(Context Con) {
		super();
		DBContext = Con;
	}

	/**
	 * The German resource is the default, and each matching language string replaces it. A
	 * Language equal to sel_french opens fr_currency, and a language that matches none of the
	 * checks keeps de_currency.
	 */
	public synchronized boolean CreateDataBase(String Language) {
		InputStream Input;
		Input = DBContext.getResources().openRawResource(R.raw.de_currency);
		if (Language.compareTo(DBContext.getString(R.string.sel_english)) == 0)
			Input = DBContext.getResources().openRawResource(R.raw.en_currency);
		if (Language.compareTo(DBContext.getString(R.string.sel_french)) == 0)
			Input = DBContext.getResources().openRawResource(R.raw.fr_currency);
		if (Language.compareTo(DBContext.getString(R.string.sel_spain)) == 0)
			Input = DBContext.getResources().openRawResource(R.raw.sp_currency);
		if (Language.compareTo(DBContext.getString(R.string.sel_italiano)) == 0)
			Input = DBContext.getResources().openRawResource(R.raw.it_currency);

		Scanner KeyScanner = new Scanner(Input);

		{
			// The first message carries what=10 and the label "Currency". Each record then sends
			// 1, and the end of the file sends 0.
			int MacCounter = 10;
			CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(MacCounter, "Currency"));

			// Semicolons split fields and newlines end records, so each line with five
			// semicolon-separated fields gives five next() tokens.
			KeyScanner.useDelimiter("[;\n]");
			while (KeyScanner.hasNext()) {
				insertTitle(CURRENCY_URI, getContentValues(KeyScanner));
				CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
			}
			CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
		}

		KeyScanner.close();
		return true;
	}

	public synchronized boolean UpdateDataBase(String Language) {
		InputStream Input;
		Input = DBContext.getResources().openRawResource(R.raw.de_currency);
		if (Language.compareTo(DBContext.getString(R.string.sel_english)) == 0)
			Input = DBContext.getResources().openRawResource(R.raw.en_currency);
		if (Language.compareTo(DBContext.getString(R.string.sel_french)) == 0)
			Input = DBContext.getResources().openRawResource(R.raw.fr_currency);
		if (Language.compareTo(DBContext.getString(R.string.sel_spain)) == 0)
			Input = DBContext.getResources().openRawResource(R.raw.sp_currency);
		if (Language.compareTo(DBContext.getString(R.string.sel_italiano)) == 0)
			Input = DBContext.getResources().openRawResource(R.raw.it_currency);

		Scanner KeyScanner = new Scanner(Input);

		{
			// Record n of the file updates row id n. For example, the third line updates row 3,
			// and if no row was changed the values are inserted as a new row.
			int DataRecNo = 1;
			int MacCounter = 10;

			CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(MacCounter, "Currency"));

			KeyScanner.useDelimiter("[;\n]");
			while (KeyScanner.hasNext()) {
				ContentValues Values = getContentValues(KeyScanner);
				//Try to update the database
				if (DBContext.getContentResolver().update(CURRENCY_URI, Values, KEY_ROWID + "=?", new String[] { String.valueOf(DataRecNo++) }) <= 0) {
					DBContext.getContentResolver().insert(CURRENCY_URI, Values);
				}
				CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
			}
			CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
		}

		return true;
	}

	public void UpgradeCurrencyDB() {
		// The projection holds only the coin column, so the query fails with SQLException when the
		// stored schema has no such column.
		final String[] ONLY_PGM = new String[] { KEY_COIN };
		Cursor DataCursor;
		try {
			DataCursor = GetSortetString(CURRENCY_URI, ONLY_PGM, KEY_COIN, null, true);
		}	catch (SQLException Ex) {
				// Every row is read with the full projection before the database is recreated,
				// because recreating it discards the existing rows.
				List<CurrencyData> AllData = new ArrayList<CurrencyData>();
				DataCursor = getAllTitles(CURRENCY_URI);
				if (DataCursor.moveToFirst()) 
					do {
						AllData.add(GetCursorData(DataCursor));
					} while (DataCursor.moveToNext());
				// A provider client is acquired for the same authority to reach the in-process
				// SystemProvider. It is released once CreateNewDatabase has returned.
				ContentProviderClient client =	DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.systemdatabase");
				SystemProvider localprovider = (SystemProvider) client.getLocalContentProvider();
				localprovider.CreateNewDatabase(701);
				client.release();
				// SetContentValues does not include the row id, so rows written back here do not
				// reuse their old DBRecNo.
				for (CurrencyData OldData : AllData) {
					InsertData(OldData);
				}				
		}
		if (DataCursor != null)
			DataCursor.close();
    }

	/**
	 * The search result is scanned for a row whose trimmed name exactly equals Currency, and the
	 * first such row is returned. With no exact match, the fields hold the last row examined (or
	 * stay empty) and DBRecNo is set to 0.
	 */
	public CurrencyData GetCurrencyByName(String Currency) {
		CurrencyData FuncData = new CurrencyData();

		Cursor DataCursor = SearchStringTitle(CURRENCY_URI, Currency, KEY_NAME, null, true);
		if (DataCursor.moveToFirst())
			do {
				FuncData = GetCursorData(DataCursor);
				if (FuncData.ItemText.trim().equals(Currency)) {
					if (DataCursor != null) {
						DataCursor.close();
					}
					return FuncData;
				}
			} while (DataCursor.moveToNext());

		if (DataCursor != null || !DataCursor.isClosed() )
			DataCursor.close();

		FuncData.DBRecNo = 0;
		return FuncData;
	}

	/**
	 * When no row has this id, the returned object keeps the default DBRecNo of 0 and empty
	 * fields.
	 */
	public CurrencyData GetCurrencyByRecNo(long RecNo) {
		CurrencyData FuncData = new CurrencyData();

		Cursor DataCursor = getTitle(CURRENCY_URI, RecNo);
		if (DataCursor.moveToFirst()) 
			FuncData = GetCursorData(DataCursor);

		if (DataCursor != null || !DataCursor.isClosed() )
			DataCursor.close();

		return FuncData;
	}

	/**
	 * This works the same as GetCurrencyByName but compares the trimmed sign. The first exact
	 * match is returned, and otherwise DBRecNo is 0.
	 */
	public CurrencyData GetCurrencyBySign(String Sign) {
		CurrencyData FuncData = new CurrencyData();

		Cursor DataCursor = SearchStringTitle(CURRENCY_URI, Sign, KEY_SIGN, null, true);
		if (DataCursor.moveToFirst())
			do {
				FuncData = GetCursorData(DataCursor);
				if (FuncData.Sign.trim().equals(Sign)) {
					if (DataCursor != null) {
						DataCursor.close();
					}
					return FuncData;
				}
			} while (DataCursor.moveToNext());

		if (DataCursor != null || !DataCursor.isClosed() )
			DataCursor.close();

		FuncData.DBRecNo = 0;
		return FuncData;
	}

	/**
	 * Returns every row in cursor order, or an empty list when the table has no rows.
	 */
	public List<CurrencyData> GetAllCurrencyData() {
		List<CurrencyData> AllData = new ArrayList<CurrencyData>();

		Cursor DataCursor = getAllTitles(CURRENCY_URI);
		if (DataCursor.moveToFirst()) 
			do {
				AllData.add(GetCursorData(DataCursor));
			} while (DataCursor.moveToNext());

		if (DataCursor != null || !DataCursor.isClosed() )
			DataCursor.close();

		return AllData;
	}

	/**
	 * Only the name column is projected, so column 0 is the name, ordered by GetSortetString on
	 * that column.
	 */
	public List<String> GetStringAllCurrency() {

		List<String> AllPullDowns = new ArrayList<String>();

		final String[] ONLY_NAME = new String[] {KEY_NAME};
		Cursor DataCursor = GetSortetString(CURRENCY_URI, ONLY_NAME, KEY_NAME, null, true);

		if (DataCursor.moveToFirst()) 
			do {
				AllPullDowns.add(DataCursor.getString(0));
			} while (DataCursor.moveToNext());

		if (DataCursor != null || !DataCursor.isClosed() )
			DataCursor.close();

		return AllPullDowns;
	}

	public void DeleteData(int DBRecNo) {
		deleteTitle(CURRENCY_URI, DBRecNo);
	}

	public void DeleteData(CurrencyData PGMData) {
		deleteTitle(CURRENCY_URI, PGMData.DBRecNo);
	}

	public void UpDateData(int DBRecNo, ContentValues ContentData) {
		updateTitle(CURRENCY_URI, DBRecNo, ContentData);
	}

	/**
	 * An SQLException from the update is caught here, so the caller receives no result either way.
	 */
	public void UpDateData(CurrencyData NewData) { 
		try {
			updateTitle(CURRENCY_URI, NewData.DBRecNo, SetContentValues(NewData));
		} catch(SQLException Ex) {
		}
	}

	public void InsertData(ContentValues ContentData) {
		insertTitle(CURRENCY_URI, ContentData);
	}

	public void InsertData(CurrencyData PGMData) {
		insertTitle(CURRENCY_URI, SetContentValues(PGMData));
	}

	public int DoBulkUpdate(UpdateContent[] ContentData) {
		return BulkUpdate(CURRENCY_URI, ContentData);
	}

	public int DoBulkInsert(ContentValues[] ContentData) {
		return BulkInsert(CURRENCY_URI, ContentData);
	}

	public int DoBulkInsert(List<ContentValues> ContentData) {
		return BulkInsert(CURRENCY_URI, ContentData);
	}

	/**
	 * Removes rows by comparing the row id column against 0 through deleteTitleNotEqual.
	 */
	public void DoClearDatabase() {
		deleteTitleNotEqual(CURRENCY_URI, 0, KEY_ROWID);
	};

	/**
	 * Only the row id column is requested, so getInt(0) reads the id of each row.
	 */
	public List<Integer> GetBackupItems()
	{
		List<Integer> AllData = new ArrayList<Integer>();

		final String[] SortTitle = {KEY_ROWID};
		Cursor DataCursor = getAllTitles(CURRENCY_URI, SortTitle);
		if (DataCursor.moveToFirst()) 
			do {
				AllData.add(DataCursor.getInt(0));
			} while (DataCursor.moveToNext());

		if (DataCursor != null || !DataCursor.isClosed() )
			DataCursor.close();

		return AllData;
	}

	/**
	 * Rate is stored with 5 decimal places, coin with the application's amount decimal count from
	 * EBCD.GetAmtDpCt(), and pgm formatted to 20. GetCursorData reads these columns back with
	 * fromFormatedString.
	 */
	private ContentValues SetContentValues(CurrencyData PGMData) {
		ContentValues ItemValues = new ContentValues();

		ItemValues.put(KEY_NAME, PGMData.ItemText);
		ItemValues.put(KEY_SIGN, PGMData.Sign);
		ItemValues.put(KEY_RATE, PGMData.Rate.toFormatedDpString(5,false));
		ItemValues.put(KEY_COIN, PGMData.COIN.toFormatedDpString(EBCD.GetAmtDpCt(),false));
		ItemValues.put(KEY_PGM, PGMData.PGM.toFormatedString(20));

		return ItemValues;
	}

	/**
	 * The tokens must come in the order name, sign, rate, coin, pgm. If the input runs out, the
	 * error is logged and the values read so far are returned. For example, a last line with three
	 * fields gives only name, sign and rate, and the caller still writes them.
	 */
	public ContentValues getContentValues(Scanner scanner) {
		ContentValues Values = new ContentValues();

		try {
			Values.put(KEY_NAME, scanner.next());
			Values.put(KEY_SIGN, scanner.next());
			Values.put(KEY_RATE, scanner.next());
			Values.put(KEY_COIN, scanner.next());
			Values.put(KEY_PGM, scanner.next());
		} catch (NoSuchElementException Ex) {
			LogCat.LogError("Scanner CurrencyDB");
		}

		return Values;
	}

	/**
	 * Reads columns by position: 0 row id, then name, sign, rate, coin, pgm. The projection must
	 * return them in this order. If reading coin or pgm throws a RuntimeException, those fields
	 * keep their default EBCD values.
	 */
	private CurrencyData GetCursorData(Cursor DBCursor) {
		CurrencyData PGMData = new CurrencyData();

		int i = 0;
		PGMData.DBRecNo = DBCursor.getInt(i++);
		PGMData.ItemText = DBCursor.getString(i++);
		PGMData.Sign = DBCursor.getString(i++);
		PGMData.Rate.fromFormatedString(DBCursor.getBlob(i++));
		try {
			PGMData.COIN.fromFormatedString(DBCursor.getBlob(i++));
			PGMData.PGM.fromFormatedString(DBCursor.getBlob(i++));
		} catch (RuntimeException Ex){
		}
		return PGMData;
	}
}
