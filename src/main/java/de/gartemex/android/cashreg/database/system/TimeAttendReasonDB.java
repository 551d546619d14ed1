/*
 * Stores time attendance reasons, each a name plus an EBCD pgm value, in the timeattend table of
 * the system database through the content provider and MyDBHelper helpers. CheckExistingDB runs a
 * probe query and, on SQLException, asks SystemProvider to create a new database, without saving
 * any rows. Reads map cursor columns by index into TimeReasonData and trim the name.
 * GetSignReasons filters the reasons in memory by one digit of PGM. Writes take either
 * ContentValues built by the caller or TimeReasonData converted by SetContentValues.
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
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class TimeAttendReasonDB extends MyDBHelper {
	/**
	 * All access goes through this provider URI, and CheckExistingDB reaches the same authority
	 * directly.
	 */
	final Uri TIMEATTEND_URI = Uri.withAppendedPath(
		    Uri.parse("content://de.gartemex.android.cashreg.systemdatabase"), "timeattend");

	public final String KEY_NAME = "name";
	public final String KEY_PGM = "pgm";

	/**
	 * Cursor column positions, with the row id at index 0.
	 */
	private final int KEY_NAME_IDNO = 1;
	private final int KEY_PGM_IDNO = 2;


	// ***************************************
	// *                                     *
	// *    Constructor / Destructor         *
	// *                                     *
	// ***************************************

    public TimeAttendReasonDB() {
    	super();
		// DBContext must be set before any other call, since every resolver access uses it.
		DBContext = MainActivity.getMainContext();
    }

    public TimeAttendReasonDB(Context context) {
    	super();
		DBContext = context;
    }

    // ********************************************************
	// *                  						 	          *
	// *        Prüfe ob DB mit neuer Version vorhanden ist     *
	// *        																	*
	// *        1. Probiere ein TimeReasonData Feld zu lesen    *
	// *        2. Erzeuge neue Datenbank bei error             *
	// *        																	 	  *
	// ********************************************************

	public void CheckExistingDB() {
		String ONLY_PGM[] = {KEY_NAME};
		Cursor DataCursor = null;

		try {
    	    // If the query succeeds, the cursor is kept only so it can be closed below. If it
    	    // fails, DataCursor stays null.
    	    DataCursor = GetSortetString(TIMEATTEND_URI, ONLY_PGM, KEY_NAME, null, true);
		} catch(SQLException e) {
			// Create New Database
			ContentProviderClient client = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.systemdatabase");
			((SystemProvider) client.getLocalContentProvider()).CreateNewDatabase(4001);
			client.release();
		}

		if (DataCursor != null)
			DataCursor.close();
	}

	/**
	 * Lesen TimeReasonData By DBRecNo
	 *
	 * @param DBRecNo - Datenbankrecord
	 * @return - TimeReasonData
	 */
	public TimeReasonData GetReasonDataByRecNo(int DBRecNo) {
		// Returns a default TimeReasonData (DBRecNo 0, empty Reason) when no row has this id.
		TimeReasonData NewData = new TimeReasonData();
		Cursor DataCursor = getTitle(TIMEATTEND_URI, DBRecNo);

		if (DataCursor.moveToFirst()) {
			NewData = GetCursorData(DataCursor);
		}

		// Close Cursor and return TimeReasonData
		if (DataCursor != null || (!DataCursor.isClosed())) DataCursor.close();
		return NewData;
	}

	/**
	 * All rows are loaded and filtered in Java on the digit that PGM.GetDigitData(1, 1) returns.
	 * With OnOff 1, rows whose digit is 1 or 3 are kept and rows with 2 are skipped.
	 */
	public List<TimeReasonData> GetSignReasons(int OnOff) {
	   	List<TimeReasonData> SignData = new ArrayList<TimeReasonData>();
		Cursor DataCursor = getAllTitles(TIMEATTEND_URI);

		if (DataCursor.moveToFirst()) {
		   	do {
				TimeReasonData Data = GetCursorData(DataCursor);

				int IsReason = Data.PGM.GetDigitData(1, 1);
				if (IsReason == OnOff || IsReason == 3) {		// 3 = valid for both
		   			SignData.add(Data);
				}
			} while (DataCursor.moveToNext());
		}

		// Close Cursor
		if (DataCursor != null || (!DataCursor.isClosed())) DataCursor.close();
		return SignData;
	}

	/**
	 * Get All TimeReasonData
	 *
	 * @return - List<TimeReasonData>
	 */
	public List<TimeReasonData> GetAllReasonData() {
	   	List<TimeReasonData> AllItems = new ArrayList<TimeReasonData>();
		Cursor DataCursor = getAllTitles(TIMEATTEND_URI);

		if (DataCursor.moveToFirst()) {
		   	do {
				AllItems.add(GetCursorData(DataCursor));
			} while (DataCursor.moveToNext());
		}

		// Close Cursor
		if (DataCursor != null || (!DataCursor.isClosed())) DataCursor.close();

		// Return All PGMData
		return AllItems;
	}
	
	public void DeleteData(int DBRecNo) {
		deleteTitle(TIMEATTEND_URI, DBRecNo);
	}

	public void DeleteData(TimeReasonData PGMData) {
		// Only the record's DBRecNo is used to pick the row.
		deleteTitle(TIMEATTEND_URI, PGMData.DBRecNo);
	}

	public void UpDateData(int DBRecNo, ContentValues ContentData) {
		// The caller supplies the ContentValues, so its keys must be the column names KEY_NAME and
		// KEY_PGM.
		updateTitle(TIMEATTEND_URI, DBRecNo, ContentData);
	}
	
	public void InsertData(ContentValues ContentData) {
		insertTitle(TIMEATTEND_URI, ContentData);
	}
	
	public void InsertData(TimeReasonData PGMData) {
		insertTitle(TIMEATTEND_URI, SetContentValues(PGMData));
	}
	
	public int DoBulkUpdate(UpdateContent[] ContentData) {
		return BulkUpdate(TIMEATTEND_URI, ContentData);
	}
	
	public int DoBulkInsert(ContentValues[] ContentData) {
		return BulkInsert(TIMEATTEND_URI, ContentData); 
	}
	
	public int DoBulkInsert(List<ContentValues> ContentData) {
		return BulkInsert(TIMEATTEND_URI, ContentData); 
	}
	
	public void DoClearDatabase() {
		// Lösche alle Reasons
		deleteTitleNotEqual(TIMEATTEND_URI, 0, KEY_ROWID);
	}
	
	public List<Integer> GetBackupItems() {
		List<Integer> AllData = new ArrayList<Integer>();
		String SortTitle[] = {KEY_ROWID};
		// Projects only the row id column, so getInt(0) reads each id.
		Cursor DataCursor = getAllTitles(TIMEATTEND_URI, SortTitle);
		
		if (DataCursor.moveToFirst()) {
		   	do {
		   		AllData.add(DataCursor.getInt(0));
		   	} while (DataCursor.moveToNext());
		}

		// Close Cursor
		if (DataCursor != null || (!DataCursor.isClosed())) DataCursor.close();
		return AllData;
	}

	// *****************************************************
	// *                 							      *
	// *              Private Methods                      *
	// *              																  *
	// *****************************************************

	/**
	 * Lesen TimeReasonData
	 *
	 * @param DBCursor - Datacursor
	 * @return - TimeReasonData
	 */
	private TimeReasonData GetCursorData(Cursor DBCursor) {
		// Builds a new object per row, so callers may keep the results. The name is trimmed, which
		// strips padding stored with it.
		TimeReasonData PGMData = new TimeReasonData();

		PGMData.DBRecNo = DBCursor.getInt(0);
		PGMData.Reason = DBCursor.getString(KEY_NAME_IDNO).trim();
		PGMData.PGM.fromFormatedString(DBCursor.getBlob(KEY_PGM_IDNO));

		return PGMData;
	}


	// ********************************************
	// *        Scanner Methods                   *
	// ********************************************

	public ContentValues getContentValues(Scanner scanner) {
		// Reads two tokens per record using whatever delimiter the caller set on the Scanner. If
		// tokens run out, the error is logged and the values gathered so far are returned; for
		// example, only the name is returned when the pgm token is missing.
		ContentValues Values = new ContentValues();	
		
		try {
			Values.put(KEY_NAME, scanner.next());
			Values.put(KEY_PGM, scanner.next());
		} catch (NoSuchElementException e) {
			LogCat.LogError("Scanner VoidReasonDB");
		}
		
		return Values;
    }
     
    public ContentValues SetContentValues(TimeReasonData PGMData) {
		ContentValues FileValues = new ContentValues();

		FileValues.put(KEY_NAME, PGMData.Reason);
		// The EBCD is stored in the form that fromFormatedString decodes in GetCursorData.
		FileValues.put(KEY_PGM, PGMData.PGM.toFormatedString(20));
		
		return FileValues;
    }

    /**
     * Holds one reason row. Fields start at DBRecNo 0, an empty Reason and a fresh EBCD, while
     * Init sets Reason to a single space and clears PGM.
     */
    public static final class TimeReasonData {
    	public int DBRecNo = 0;
    	public String Reason = new String();
    	public EBCD  PGM = new EBCD();

		public void Init() {
			Reason = " ";
			PGM.Clear();
		}
    }
}
