/*
 * Stores non-PLU barcode definitions in the "nonplu" table of the system content provider, one row
 * per definition with a name and a packed "pgm" column. SetContentValues packs the numeric fields
 * and flags of NonPLUData into digit positions of an EBCD value, and GetCursorData unpacks the
 * same positions, so both must use identical positions and widths. CreateDataBase seeds two
 * entries; the other methods read, update, insert or delete rows by row id.
 */
package de.gartemex.android.cashreg.database.system;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class NonPluDB extends MyDBHelper {
	final Uri NONPLU_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.systemdatabase"), "nonplu");

	/**
	 * One row in memory; DBRecNo is the row id from column 0, and the other fields are decoded
	 * from the packed pgm value, which is also kept whole in PGM.
	 */
	public static final class NonPLUData  {
		public int 	DBRecNo; 			// Pos of Int Data in Database

		public String Name = new String();
		public int 	EANTyp; 
		public int 	FlagCode;
		public int 	CodeDigits;
		public int	PriceDigits;
		public boolean InclPriceDigit;
		public boolean ExtendPrice;
		public boolean AddOnComp;
		public boolean PLU_W_FLAG;
		public boolean PLU_W_ZERO;

		public EBCD 	PGM = new EBCD();

		/**
		 * Resets every field including the EBCD, so a reused instance carries nothing over from an
		 * earlier row.
		 */
		public void Init() {
			this.DBRecNo = 0;
			this.Name = "";
			this.EANTyp = 0;
			this.FlagCode = 0;
			this.CodeDigits = 0;
			this.PriceDigits = 0;
			this.InclPriceDigit = false;
			this.ExtendPrice = false;
			this.AddOnComp = false;
			this.PLU_W_FLAG = false;
			this.PLU_W_ZERO = false;
			this.PGM.Clear();
		}
	} ;

	public final String KEY_NAME;
	public final String KEY_PGM;
	/**
	 * Positions of the columns in a result row, after the row id at 0.
	 */
	public final int KEY_Name_IDNO;
	public final int KEY_PGM_IDNO;


	public NonPluDB() {
		KEY_NAME = "name";
		KEY_PGM = "pgm";
		KEY_Name_IDNO = 1;
		KEY_PGM_IDNO = 2;

		// The context comes from MainActivity.getMainContext(); CreateDataBase reads its string
		// resources through DBContext.
		DBContext = MainActivity.getMainContext();
	}

	public NonPluDB(Context Context) {
		KEY_NAME = "name";
		KEY_PGM = "pgm";
		KEY_Name_IDNO = 1;
		KEY_PGM_IDNO = 2;

		DBContext = Context;
	}

	// Creates the two default NonPLU entries.
	public synchronized boolean CreateDataBase() {
		// One object serves both inserts; SetContentValues builds new ContentValues on each
		// InsertData, so changing the object after the first insert does not alter the first row.
		NonPLUData NonPLUValue = new NonPLUData();
		
		NonPLUValue.Init();
		NonPLUValue.Name = DBContext.getText(R.string.Newspaper_1).toString();
		NonPLUValue.EANTyp = 0;
		NonPLUValue.FlagCode = 0x1A3;
		NonPLUValue.PriceDigits = 4;
		InsertData(NonPLUValue);
		
		// The second entry keeps EANTyp 0 and PriceDigits 4 from the first and changes only the
		// name and the flag code.
		NonPLUValue.Name = DBContext.getText(R.string.Newspaper_2).toString();
		NonPLUValue.FlagCode = 0x19E;
		InsertData(NonPLUValue);
		
		return true;
	}

	// Build List of all NonPLU Codes
	public List<NonPLUData> GetAllNonPluCodes() {		
		List<NonPLUData> NonPluList = new ArrayList<NonPLUData>();
		
		Cursor DataCursor = getAllTitles(NONPLU_URI);
		if (DataCursor.moveToFirst()) {
			do {
				NonPluList.add(GetCursorData(DataCursor));
			} while (DataCursor.moveToNext());			
		} 
		
		if ((DataCursor != null) && (!DataCursor.isClosed()) ) DataCursor.close();		
		return NonPluList;
	}

	public NonPLUData GetNonPluCode(int RecNo) {		
		// A missing row yields a blank record with DBRecNo 0 instead of null.
		NonPLUData NonPluList = new NonPLUData();
		
		Cursor DataCursor = getTitle(NONPLU_URI, RecNo);
		if (DataCursor.moveToFirst()) {
			NonPluList = GetCursorData(DataCursor);
		} 
		
		if ((DataCursor != null) && (!DataCursor.isClosed()) ) DataCursor.close();		
		return NonPluList;
	}

	public void DeleteData(int DBRecNo) {
		deleteTitle(NONPLU_URI, DBRecNo);
	}
	
	public void DeleteData(NonPLUData PGMData) {
		deleteTitle(NONPLU_URI, PGMData.DBRecNo);
	}

	public void UpDateData(int DBRecNo, ContentValues ContentData) {
		updateTitle(NONPLU_URI, DBRecNo, ContentData);
	}


	public void UpDateData(NonPLUData NewData) {
		updateTitle(NONPLU_URI, NewData.DBRecNo, SetContentValues(NewData));
	}


	public void InsertData(ContentValues ContentData) {
		insertTitle(NONPLU_URI, ContentData);
	}

	public void InsertData(NonPLUData PGMData) {
		insertTitle(NONPLU_URI, SetContentValues(PGMData));
	}

	public int DoBulkUpdate(UpdateContent[] ContentData) {
		return BulkUpdate( NONPLU_URI, ContentData);
	}

	public int DoBulkInsert(ContentValues[] ContentData) {
		return BulkInsert( NONPLU_URI, ContentData);
	}

	public int DoBulkInsert(List<ContentValues> ContentData) {
		return BulkInsert( NONPLU_URI, ContentData);
	}

	public void DoClearDatabase() {
		deleteTitleNotEqual(NONPLU_URI, 0, KEY_ROWID);
	}

	/**
	 * Returns the row ids of all entries; unlike MultiEANDB, this gives an empty list for an empty
	 * table.
	 */
	public List<Integer> GetBackupItems() {		
		List<Integer> AllData = new ArrayList<Integer>();
		String[] SortTitle = { KEY_ROWID };
		
		Cursor DataCursor = getAllTitles(NONPLU_URI, SortTitle);
		if (DataCursor.moveToFirst()) {
			do {
				AllData.add(DataCursor.getInt(0));
			} while (DataCursor.moveToNext());			
		} 
		
		if ((DataCursor != null) && (!DataCursor.isClosed()) ) DataCursor.close();		
		return AllData;
	}

	public ContentValues SetContentValues(NonPLUData PGMData) {

		ContentValues Values = new ContentValues();
		EBCD PGM = new EBCD();

		Values.put(KEY_NAME, PGMData.Name);
		
		// Packed layout: EANTyp is one digit at position 12, FlagCode three digits at 9,
		// CodeDigits one at 8, PriceDigits one at 7, and ChangeDigitData sets one flag each at
		// positions 6 down to 2.
		PGM.SetDigitData(12, 1, PGMData.EANTyp);
		PGM.SetDigitData(9, 3, PGMData.FlagCode);
		PGM.SetDigitData(8, 1, PGMData.CodeDigits);
		PGM.SetDigitData(7, 1, PGMData.PriceDigits);
		PGM.ChangeDigitData(PGMData.InclPriceDigit, 6);
		PGM.ChangeDigitData(PGMData.ExtendPrice, 5);
		PGM.ChangeDigitData(PGMData.AddOnComp, 4);
		PGM.ChangeDigitData(PGMData.PLU_W_FLAG, 3);
		PGM.ChangeDigitData(PGMData.PLU_W_ZERO, 2);
		// Written with width 20; GetCursorData reads it back from the blob.
		Values.put(KEY_PGM, PGM.toFormatedString(20));

		return Values;
	}

	public NonPLUData GetCursorData(Cursor DBCursor) {							                                  
		EBCD PGMData = new EBCD();      
		NonPLUData NPData = new NonPLUData();
		
		PGMData.fromFormatedString(DBCursor.getBlob(KEY_PGM_IDNO));
		
		NPData.DBRecNo = DBCursor.getInt(0);
		NPData.Name = DBCursor.getString(KEY_Name_IDNO);
		// Reads the same positions and widths that SetContentValues writes; each flag is read as a
		// one-digit field through IsDigitData.
		NPData.EANTyp = PGMData.GetDigitData(12, 1);
		NPData.FlagCode = PGMData.GetDigitData(9, 3);
		NPData.CodeDigits = PGMData.GetDigitData(8, 1);
		NPData.PriceDigits = PGMData.GetDigitData(7, 1);
		NPData.InclPriceDigit = PGMData.IsDigitData(6, 1);
		NPData.ExtendPrice = PGMData.IsDigitData(5, 1);
		NPData.AddOnComp = PGMData.IsDigitData(4, 1);
		NPData.PLU_W_FLAG = PGMData.IsDigitData(3, 1);
		NPData.PLU_W_ZERO = PGMData.IsDigitData(2, 1);
		// Keeps the raw packed value alongside the decoded fields, but SetContentValues rebuilds
		// the value from the fields and never reads PGM.
		NPData.PGM.SetEBCD(PGMData);

		return NPData;
	}

}
