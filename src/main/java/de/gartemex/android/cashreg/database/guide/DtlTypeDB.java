/*
 * Loads detail types, each a function code and a name, from a language-specific raw resource into
 * a content-provider table and maps rows into FuncKeysDB.FuncKeyData objects. CreateDataBase
 * inserts each parsed record through insertTitle. UpdateDataBase writes record n onto row id n and
 * inserts the record when nothing was updated. The lookup methods open a cursor through the
 * inherited query helpers, let GetCursorData fill a FuncKeyData from the current row, and then
 * close the cursor. DBContext must be set by a constructor before any call.
 */
package de.gartemex.android.cashreg.database.guide;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.CashnessActivity;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.main.MainActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class DtlTypeDB extends MyDBHelper {

	/**
	 * All reads and writes in this class go through this dtltype URI.
	 */
	final Uri DTLTYPE_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.giudedatabase"), "dtltype");
	
	private final String KEY_FUNCCODE = "funccode";
	/**
	 * Indices 1 and 2 assume the provider returns the row id, funccode and name in that order;
	 * GetCursorData reads index 0 as the row id.
	 */
	private final int KEY_FUNCCODE_IDNO = 1;
	private final String KEY_NAME = "name";
	private final int KEY_NAME_IDNO = 2;
	
	public DtlTypeDB() {
		 DBContext = MainActivity.getMainContext(); 
	}
	
	public DtlTypeDB(Context context) {
		 DBContext=context; 
	}

	public synchronized boolean CreateDataBase(String Language) {
		InputStream Input = DBContext.getResources().openRawResource(
				R.raw.de_dtltype);
		// German is the default. It is replaced only when Language exactly equals one of the
		// selection strings, and a null Language throws here.
		if (Language.compareTo(DBContext.getString(R.string.sel_english)) == 0)
			Input = DBContext.getResources().openRawResource(R.raw.en_dtltype);
		if (Language.compareTo(DBContext.getString(R.string.sel_french)) == 0)
			Input = DBContext.getResources().openRawResource(R.raw.fr_dtltype);
		if (Language.compareTo(DBContext.getString(R.string.sel_spain)) == 0)
			Input = DBContext.getResources().openRawResource(R.raw.sp_dtltype);
		if (Language.compareTo(DBContext.getString(R.string.sel_italiano)) == 0)
			Input = DBContext.getResources().openRawResource(R.raw.it_dtltype);
		Scanner KeyScanner = new Scanner(Input);
		CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(10,"Detailtypen"));
		// Two tokens make one record whether they are split by ";" or a newline: "12;Discount"
		// gives funccode "12" and name "Discount".
		KeyScanner.useDelimiter("[;\n]");
		while (KeyScanner.hasNext()) {
			// An odd token count makes getContentValues throw NoSuchElementException on the last
			// record, and the exception is not caught here.
			insertTitle(DTLTYPE_URI,getContentValues(KeyScanner));
			CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
		}
		CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
		return true;
	}

	public synchronized boolean UpdateDataBase(String Language) {
		InputStream Input = DBContext.getResources().openRawResource(
				R.raw.de_dtltype);
		if (Language.compareTo(DBContext.getString(R.string.sel_english)) == 0)
			Input = DBContext.getResources().openRawResource(R.raw.en_dtltype);
		if (Language.compareTo(DBContext.getString(R.string.sel_french)) == 0)
			Input = DBContext.getResources().openRawResource(R.raw.fr_dtltype);
		if (Language.compareTo(DBContext.getString(R.string.sel_spain)) == 0)
			Input = DBContext.getResources().openRawResource(R.raw.sp_dtltype);
		if (Language.compareTo(DBContext.getString(R.string.sel_italiano)) == 0)
			Input = DBContext.getResources().openRawResource(R.raw.it_dtltype);
		Scanner KeyScanner = new Scanner(Input);
		int DataRecNo = 1;
		CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(10,"Detailtypen"));
		KeyScanner.useDelimiter("[;\n]");
		while (KeyScanner.hasNext()) {
			ContentValues Values = getContentValues(KeyScanner);
			// The row id is passed as a bound argument. Record 1 goes to row 1, record 2 to row 2,
			// and so on; an update count of 0 or less leads to an insert.
			if (DBContext.getContentResolver().update(DTLTYPE_URI, Values, KEY_ROWID + "=?", new String[]{String.valueOf(DataRecNo++)}) <= 0)
				DBContext.getContentResolver().insert(DTLTYPE_URI, Values);
			CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
		}
		CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
		return true;
	}

	/**
	 * When no row has RecNo as its id, the default-constructed FuncKeyData is returned.
	 */
	public FuncKeysDB.FuncKeyData GetDtlTypeByRecNo(long RecNo) {
		FuncKeysDB.FuncKeyData FuncData = new FuncKeysDB.FuncKeyData();
		Cursor DataCursor = null;
		DataCursor = getTitle(DTLTYPE_URI, RecNo);
		if (DataCursor.moveToFirst()) {
			FuncData = GetCursorData(DataCursor, FuncData);
		}
		if (DataCursor != null)
			if (!DataCursor.isClosed())
				DataCursor.close();
		return FuncData;
	}
	
	public List<FuncKeysDB.FuncKeyData> GetAllDtlTypeData() {
		List<FuncKeysDB.FuncKeyData> AllData = new ArrayList<FuncKeysDB.FuncKeyData>();
		Cursor DataCursor = null;
		DataCursor = getAllTitles(DTLTYPE_URI);
		if (DataCursor.moveToFirst()) {
			do {
				FuncKeysDB.FuncKeyData FuncData = new FuncKeysDB.FuncKeyData();
				// A new object per row is needed because GetCursorData fills and returns the
				// object it is given; reusing one would leave every list entry pointing at the
				// last row.
				AllData.add(GetCursorData(DataCursor, FuncData));
			} while (DataCursor.moveToNext());
		}
		if (DataCursor != null)
			if (!DataCursor.isClosed())
				DataCursor.close();
		return AllData;
	}
	
	public FuncKeysDB.FuncKeyData GetDtlTypeData(int FuncCode) {
		FuncKeysDB.FuncKeyData FuncData = new FuncKeysDB.FuncKeyData();
		Cursor DataCursor = null;
		// SearchLongTitle receives FuncCode together with the funccode column name, and the loop
		// below still compares each row's code itself.
		DataCursor = SearchLongTitle(DTLTYPE_URI,FuncCode,KEY_FUNCCODE,null,false);
		if (DataCursor.moveToFirst()) {
			// Stops at the first row whose function code equals FuncCode. If none matches,
			// FuncData keeps the last row read; if the cursor is empty, the default object is
			// returned.
			do {
				FuncData = GetCursorData(DataCursor, FuncData);
			} while ((FuncData.FunctionCode != FuncCode)
					&& DataCursor.moveToNext());
		}
		if (DataCursor != null)
			if (!DataCursor.isClosed())
				DataCursor.close();
		return FuncData;
	}

	public FuncKeysDB.FuncKeyData GetCursorData(Cursor DBCursor,
			FuncKeysDB.FuncKeyData PGMData) {
		// Fills PGMData in place and returns the same object. ItemPGM.Clear() runs on every fill
		// because this table supplies nothing for it, and a reused object could still hold earlier
		// contents.
		PGMData.DBRecNo = DBCursor.getInt(0);
		PGMData.FunctionCode = DBCursor.getInt(KEY_FUNCCODE_IDNO);
		PGMData.ItemText = DBCursor.getString(KEY_NAME_IDNO);
		PGMData.ItemPGM.Clear();
		return PGMData;
	}

	private ContentValues getContentValues(Scanner s) {
		ContentValues Values = new ContentValues();
		Values.put(KEY_FUNCCODE, s.next());
		Values.put(KEY_NAME, s.next());
		return Values;
	}

}
