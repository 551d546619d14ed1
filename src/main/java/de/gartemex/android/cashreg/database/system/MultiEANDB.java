/*
 * Maps extra scan codes onto a main article code through the "multiean" table of the system
 * content provider. Each row holds a main code, a dependent scan code and a quantity. Lookups
 * search through the inherited helper, then re-check each returned row with a trimmed,
 * case-insensitive comparison, so only exact matches count. SetContentValues and GetCursorData are
 * the write and read halves of one row layout and must stay in step with the column indexes set in
 * the constructors. UpgradeDB rebuilds the table when the quantity column cannot be queried and
 * carries the existing rows over.
 */
package de.gartemex.android.cashreg.database.system;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.contentprovider.SystemProvider;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class MultiEANDB extends MyDBHelper {
	/**
	 * Every query and write in this class goes through this URI.
	 */
	final Uri MULTIEAN_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.systemdatabase"), "multiean");

	/**
	 * One table row in memory; DBRecNo is the row id read from column 0 and is what the update and
	 * delete calls use to address the row.
	 */
	public static class MultiEANCode {
		public int 	DBRecNo; 			// Pos of Int Data in Database
		public String MainEAN = new String();
		public String DepenceEAN = new String();
		/**
		 * Saved to and loaded from the quantity column.
		 */
		public EBCD UnitStock = new EBCD();
	} ;

	public final String KEY_MAINCODE;
	public final String KEY_SCANCODE;
	public final String KEY_QUANTITY;
	/**
	 * Positions of the columns in a result row, matching the ContentData order with the row id at
	 * 0; GetCursorData reads by these numbers, not by column name.
	 */
	public final int KEY_MAINCODE_IDNO;
	public final int KEY_SCANCODE_IDNO;
	public final int KEY_QUANTITY_IDNO;


	/**
	 * Projection for the sorted read in GetAllEANCodes; its order must match the *_IDNO indexes.
	 */
	private final String[] ContentData;

	public MultiEANDB() {
		KEY_MAINCODE = "maincode";
		KEY_SCANCODE = "scancode";
		KEY_QUANTITY = "quantity";
		KEY_MAINCODE_IDNO = 1;
		KEY_SCANCODE_IDNO = 2;
		KEY_QUANTITY_IDNO = 3;
		
		ContentData = new String[] {
			KEY_ROWID,	KEY_MAINCODE, KEY_SCANCODE, KEY_QUANTITY };

		// The context comes from MainActivity.getMainContext(); UpgradeDB uses DBContext to reach
		// the content resolver.
		DBContext = MainActivity.getMainContext();
	}

	public MultiEANDB(Context Context) {
		KEY_MAINCODE = "maincode";
		KEY_SCANCODE = "scancode";
		KEY_QUANTITY = "quantity";
		KEY_MAINCODE_IDNO = 1;
		KEY_SCANCODE_IDNO = 2;
		KEY_QUANTITY_IDNO = 3;

		ContentData = new String[] {
			KEY_ROWID,	KEY_MAINCODE, KEY_SCANCODE, KEY_QUANTITY };

		DBContext = Context;
	}

	// Upgrade des MultiEAN
	//
	// Es wird erst versucht, sortiert nach Quantity auszulesen. Gelingt dies, ist bereits eine
	// neue Datenbank vorhanden. Wird eine Exception ausgelöst, werden alle alten Daten gelesen,
	// die Datenbank neu angelegt und die alten Daten wieder eingetragen.
	public void UpgradeDB() {
		Cursor DataCursor = null;
		String[] ONLY_PGM = { KEY_QUANTITY };

		// A successful sorted read on the quantity column means the table already has that column,
		// and nothing else is done.
		try {
			DataCursor = GetSortetString(MULTIEAN_URI, ONLY_PGM, KEY_QUANTITY, null, true);
			
		} catch (SQLException e) {
			List<MultiEANCode> AllData = new ArrayList<MultiEANCode>();
			
			// The old rows are read into memory before the database is recreated below, otherwise
			// they would be lost; if a quantity cannot be read, GetCursorData leaves UnitStock at
			// a fresh EBCD.
			DataCursor = getAllTitles(MULTIEAN_URI);
			if (DataCursor.moveToFirst()) {
				do {
					AllData.add(GetCursorData(DataCursor));
				} while (DataCursor.moveToNext());
			} 

	        // getLocalContentProvider returns the provider object only when it runs in this
	        // process, which the cast to SystemProvider relies on; the client is released straight
	        // after the call.
	        ContentProviderClient pClient = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.systemdatabase");
	        ((SystemProvider) pClient.getLocalContentProvider()).CreateNewDatabase(1601);
	        pClient.release();

			// Each saved row is re-inserted through SetContentValues, so its codes are written
			// back in the padded form.
			for (MultiEANCode OldData : AllData) {
				InsertData(OldData);
			}
		}
		if ((DataCursor != null) && (!DataCursor.isClosed())) DataCursor.close();
	}

	
	public String GetMultiEANCode(String EANCode) {
		MultiEANCode OrgEANCode = new MultiEANCode();
		
		// A non-blank extended number typed on the keypad replaces the scanned code, so it is both
		// the value looked up and the value returned when nothing matches.
		if (!MainActivity.KeyPad.KeyPadData.ExtendNumber.trim().isEmpty()) {
			EANCode = MainActivity.KeyPad.KeyPadData.ExtendNumber.trim();
		}
		
		// MultiEAN Datenbank untersuchen ob ein MultiEAN Code
		// für den Ean Code eingetragen ist.
		// Wenn dies der Fall ist, wird der Main EAN Code zurückgegeben, sonst
		// den übergebenen Ean Code
		Cursor DataCursor = SearchRandom(MULTIEAN_URI, EANCode, KEY_SCANCODE, null, false);
		// Without a cursor the code is returned unchanged.
		if (DataCursor  == null) return EANCode;
		if (DataCursor.moveToFirst()) {
			do {
				OrgEANCode = GetCursorData(DataCursor);
				// SetContentValues right-aligns stored codes to 16 characters with leading spaces,
				// so both sides are trimmed; a stored "         4001234" matches a scanned
				// "4001234". The first matching row wins.
				if (EANCode.trim().equalsIgnoreCase(OrgEANCode.DepenceEAN.trim())) {
					DataCursor.close();
					return OrgEANCode.MainEAN;
				}
				
			} while (DataCursor.moveToNext());
		}
		if ((DataCursor != null) && (!DataCursor.isClosed()) ) DataCursor.close();
			
		
		return EANCode;
	}

	// Info über MultiEAN Code holen
	public MultiEANCode GetMultiEANData(String EANCode) {
		MultiEANCode OrgEANCode = new MultiEANCode();
		
		
		if (!MainActivity.KeyPad.KeyPadData.ExtendNumber.trim().isEmpty()) {
			EANCode = MainActivity.KeyPad.KeyPadData.ExtendNumber.trim();
		}
		
		OrgEANCode.MainEAN = EANCode;
		
		// MultiEAN Datenbank untersuchen ob ein MultiEAN Code
		// für den Ean Code eingetragen ist.
		// Wenn dies der Fall ist, werden dessen Daten zurückgegeben, sonst
		// wird der übergebene Ean Code als Main EAN Code eingetragen
		Cursor DataCursor = SearchRandom(MULTIEAN_URI, EANCode, KEY_SCANCODE, null, false);
		if (DataCursor  != null) {
			if (DataCursor.moveToFirst()) {
				do {
					OrgEANCode = GetCursorData(DataCursor);
					if (EANCode.trim().equalsIgnoreCase(OrgEANCode.DepenceEAN.trim())) {
						DataCursor.close();
						return OrgEANCode;
					}
				} while (DataCursor.moveToNext());
			}
			
			if ((DataCursor != null) && (!DataCursor.isClosed()) ) DataCursor.close();
		}

		// A fresh record is built for the no-match case because OrgEANCode may still hold the last
		// non-matching row from the loop; the result has DBRecNo 0, an empty dependent code and
		// the looked-up code as main code.
		OrgEANCode = new MultiEANCode();
		OrgEANCode.MainEAN = EANCode;		
		return OrgEANCode;
	}

	// Check ob eine neue Multi Code Eingabe mit einem schon vorhandenem Code übereinstimmt
	public boolean IsMultiCodeExist(String EANCode) {
		MultiEANCode OrgEANCode = new MultiEANCode();
		
		// Unlike the two lookups above, this ignores the keypad extended number and tests only the
		// scan code column.
		Cursor DataCursor = SearchRandom(MULTIEAN_URI, EANCode, KEY_SCANCODE, null, false);
		if (DataCursor.moveToFirst()) {
			do {
				OrgEANCode = GetCursorData(DataCursor);
				if (EANCode.trim().equalsIgnoreCase(OrgEANCode.DepenceEAN.trim())) {
					DataCursor.close();
					return true;
				}
			} while (DataCursor.moveToNext());
		} 

		if ((DataCursor != null) && (!DataCursor.isClosed()) ) DataCursor.close();
		return false;
	}

	// Check ob eine neue Eingabe eines Main Code mit einem schon vorhandenem Code übereinstimmt
	public boolean IsMainCodeExist(String EANCode) {
		MultiEANCode OrgEANCode = new MultiEANCode();
		
		// Same test as IsMultiCodeExist, but against the main code column.
		Cursor DataCursor = SearchRandom(MULTIEAN_URI, EANCode, KEY_MAINCODE, null, false);
		if (DataCursor.moveToFirst()) {
			do {
				OrgEANCode = GetCursorData(DataCursor);
				if (EANCode.trim().equalsIgnoreCase(OrgEANCode.MainEAN.trim())) {
					DataCursor.close();
					return true;
				}
			} while (DataCursor.moveToNext());
		} 

		if ((DataCursor != null) && (!DataCursor.isClosed()) ) DataCursor.close();
		return false;
	}

	public MultiEANCode GetMultiEANByRecNo(int RecNo) {
		MultiEANCode OrgEANCode = new MultiEANCode();

		// A missing row yields an empty record with DBRecNo 0 rather than null.
		Cursor DataCursor = getTitle(MULTIEAN_URI, RecNo);
		if (DataCursor.moveToFirst()) {
			OrgEANCode = GetCursorData(DataCursor);
		} 

		if ((DataCursor != null) && (!DataCursor.isClosed()) ) DataCursor.close();
		return OrgEANCode;
	}
	
	public List<MultiEANCode> GetAllDepenceEAN(String MainEAN) {		
		List<MultiEANCode> AllCodes = new ArrayList<MultiEANCode>();
		MultiEANCode OrgEANCode;
		
		// Collects every row whose main code matches, i.e. all scan codes linked to one article;
		// the list is empty when there are none.
		Cursor DataCursor = SearchRandom(MULTIEAN_URI, MainEAN, KEY_MAINCODE, null, false);
		if (DataCursor.moveToFirst()) {
			do {
				OrgEANCode = GetCursorData(DataCursor);
				if (MainEAN.trim().equalsIgnoreCase(OrgEANCode.MainEAN.trim())) {
					AllCodes.add(GetCursorData(DataCursor));
				}
			} while (DataCursor.moveToNext());
		} 
		
		if ((DataCursor != null) && (!DataCursor.isClosed()) ) DataCursor.close();		
		return AllCodes;
	}

	
	public List<MultiEANCode> GetAllEANCodes() {		
		List<MultiEANCode> AllCodes = new ArrayList<MultiEANCode>();
		String LastEANCode = new String();
		
		// Duplicates are dropped by comparing each row with the previous one, so this relies on
		// rows arriving grouped by main code through the sort on KEY_MAINCODE; rows (A,1), (A,2),
		// (B,3) give A/1 and B/3. The untrimmed comparison holds because every row is padded the
		// same way by SetContentValues.
		Cursor DataCursor = GetSortetTitle(MULTIEAN_URI, ContentData, KEY_MAINCODE, KEY_SCANCODE, true);
		if (DataCursor.moveToFirst()) {
			do {
				MultiEANCode NewData = new MultiEANCode();
				NewData = GetCursorData(DataCursor);
				if (!NewData.MainEAN.equals(LastEANCode)) {
					AllCodes.add(NewData);
					LastEANCode = NewData.MainEAN;
				}
			} while (DataCursor.moveToNext());
		} 
		
		if ((DataCursor != null) && (!DataCursor.isClosed()) ) DataCursor.close();		
		return AllCodes;
	}

	public void DeleteData(int DBRecNo) {
		deleteTitle(MULTIEAN_URI, DBRecNo);
	}
	
	public void DeleteData(MultiEANCode PGMData) {
		deleteTitle(MULTIEAN_URI, PGMData.DBRecNo);
	}

	public void UpDateData(int DBRecNo, ContentValues ContentData) {
		updateTitle(MULTIEAN_URI, DBRecNo, ContentData);
	}


	public void UpDateData(MultiEANCode NewData) {
		updateTitle(MULTIEAN_URI, NewData.DBRecNo, SetContentValues(NewData));
	}


	public void InsertData(ContentValues ContentData) {
		insertTitle(MULTIEAN_URI, ContentData);
	}

	public void InsertData(MultiEANCode PGMData) {
		insertTitle(MULTIEAN_URI, SetContentValues(PGMData));
	}

	public int DoBulkUpdate(UpdateContent[] ContentData) {
		return BulkUpdate( MULTIEAN_URI, ContentData);
	}

	public int DoBulkInsert(ContentValues[] ContentData) {
		return BulkInsert( MULTIEAN_URI, ContentData);
	}

	public int DoBulkInsert(List<ContentValues> ContentData) {
		return BulkInsert( MULTIEAN_URI, ContentData);
	}

	public void DoClearDatabase() {

		deleteTitleNotEqual(MULTIEAN_URI, 0, KEY_ROWID);
	}

	/**
	 * Returns the row ids of the table; an empty table yields the single id 1, so the list is
	 * never empty.
	 */
	public List<Integer> GetBackupItems() {		
		List<Integer> AllData = new ArrayList<Integer>();
		String[] SortTitle = { KEY_ROWID };
		
		Cursor DataCursor = getAllTitles(MULTIEAN_URI, SortTitle);
		if (DataCursor.moveToFirst()) {
			do {
				AllData.add(DataCursor.getInt(0));
			} while (DataCursor.moveToNext());
		} else {
			AllData.add(1);
		}
		
		if ((DataCursor != null) && (!DataCursor.isClosed()) ) DataCursor.close();		
		return AllData;
	}

	public ContentValues SetContentValues(MultiEANCode PGMData) {

		ContentValues Values = new ContentValues();

		// %16s pads to at least 16 characters with leading spaces and does not shorten longer
		// codes.
		Values.put(KEY_MAINCODE, String.format("%16s", PGMData.MainEAN));
		Values.put(KEY_SCANCODE, String.format("%16s", PGMData.DepenceEAN));
		// The quantity is stored as an EBCD formatted string of width 7 and read back from the
		// blob by fromFormatedString in GetCursorData.
		Values.put(KEY_QUANTITY, PGMData.UnitStock.toFormatedString(7));

		return Values;
	}

	public MultiEANCode GetCursorData(Cursor DataCursor) {							                                  
		MultiEANCode PGMData = new MultiEANCode();
		
		PGMData.DBRecNo = DataCursor.getInt(0);
		PGMData.MainEAN = DataCursor.getString(KEY_MAINCODE_IDNO);
		PGMData.DepenceEAN = DataCursor.getString(KEY_SCANCODE_IDNO);
		// A quantity that cannot be parsed is ignored and UnitStock keeps its new default, so the
		// row still loads.
		try {
			PGMData.UnitStock.fromFormatedString(DataCursor.getBlob(KEY_QUANTITY_IDNO));	
		}
		catch (Exception e) {
		}
		return PGMData;
	}
}
