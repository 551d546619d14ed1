/*
 * Reads and writes location rows through the system content provider; each row holds a name, a
 * from/to check-number range, a price shift value, sixteen order-printer strings and a floor plan
 * number. SetContentValues and GetCursorData convert between the nested LocationData holder and
 * ContentValues or a cursor row, and the query and write methods pass these through the MyDBHelper
 * calls keyed by LOCATION_URI. GetCursorData reads columns by position, so the index constants
 * must follow the table's column order. UpgradeLocationDB copies every row into memory and
 * reinserts it when querying the floorplan column throws.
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

public class ClerkLocationDB extends MyDBHelper {
	/**
	 * Every query and write in this class goes to this "location" path of the system provider.
	 */
	final Uri LOCATION_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.systemdatabase"), "location");	
	
	public final String KEY_NAME = "name";
	private final String KEY_FROM_CHECKNO = "from_check_no";
	private final String KEY_TO_CHECKNO = "to_check_no";
	private final String KEY_PRCSFT = "prcsft";
	private final String KEY_ORDERPRINT1 = "orderprint1";
	private final String KEY_ORDERPRINT2 = "orderprint2";
	private final String KEY_ORDERPRINT3 = "orderprint3";
	private final String KEY_ORDERPRINT4 = "orderprint4";
	private final String KEY_ORDERPRINT5 = "orderprint5";
	private final String KEY_ORDERPRINT6 = "orderprint6";
	private final String KEY_ORDERPRINT7 = "orderprint7";
	private final String KEY_ORDERPRINT8 = "orderprint8";
	private final String KEY_ORDERPRINT9 = "orderprint9";
	private final String KEY_ORDERPRINT10 = "orderprint10";
	private final String KEY_ORDERPRINT11 = "orderprint11";
	private final String KEY_ORDERPRINT12 = "orderprint12";
	private final String KEY_ORDERPRINT13 = "orderprint13";
	private final String KEY_ORDERPRINT14 = "orderprint14";
	private final String KEY_ORDERPRINT15 = "orderprint15";
	private final String KEY_ORDERPRINT16 = "orderprint16";
	private final String KEY_FLOORPLAN = "floorplan";
	
	/**
	 * Column positions in a full-row cursor, counted from the row id at 0 through floorplan at 21;
	 * inserting a column in the table without shifting these makes GetCursorData read the wrong
	 * fields.
	 */
	private final int KEY_ROWID_ID = 0;
	private final int KEY_NAME_ID = (KEY_ROWID_ID + 1);
	private final int KEY_FROM_CHECKNO_ID = (KEY_NAME_ID + 1);
	private final int KEY_TO_CHECKNO_ID = (KEY_FROM_CHECKNO_ID + 1);
	private final int KEY_PRCSFT_ID = (KEY_TO_CHECKNO_ID + 1);
	private final int KEY_ORDERPRINT1_ID = (KEY_PRCSFT_ID + 1);
	private final int KEY_ORDERPRINT2_ID = (KEY_ORDERPRINT1_ID + 1);
	private final int KEY_ORDERPRINT3_ID = (KEY_ORDERPRINT2_ID + 1);
	private final int KEY_ORDERPRINT4_ID = (KEY_ORDERPRINT3_ID + 1);
	private final int KEY_ORDERPRINT5_ID = (KEY_ORDERPRINT4_ID + 1);
	private final int KEY_ORDERPRINT6_ID = (KEY_ORDERPRINT5_ID + 1);
	private final int KEY_ORDERPRINT7_ID = (KEY_ORDERPRINT6_ID + 1);
	private final int KEY_ORDERPRINT8_ID = (KEY_ORDERPRINT7_ID + 1);
	private final int KEY_ORDERPRINT9_ID = (KEY_ORDERPRINT8_ID + 1);
	private final int KEY_ORDERPRINT10_ID = (KEY_ORDERPRINT9_ID + 1);
	private final int KEY_ORDERPRINT11_ID = (KEY_ORDERPRINT10_ID + 1);
	private final int KEY_ORDERPRINT12_ID = (KEY_ORDERPRINT11_ID + 1);
	private final int KEY_ORDERPRINT13_ID = (KEY_ORDERPRINT12_ID + 1);
	private final int KEY_ORDERPRINT14_ID = (KEY_ORDERPRINT13_ID + 1);
	private final int KEY_ORDERPRINT15_ID = (KEY_ORDERPRINT14_ID + 1);
	private final int KEY_ORDERPRINT16_ID = (KEY_ORDERPRINT15_ID + 1);
	private final int KEY_FLOORPLAN_ID = (KEY_ORDERPRINT16_ID + 1);

	/**
	 * Takes its context from MainActivity, so that context must already exist when this
	 * constructor runs.
	 */
	public ClerkLocationDB() {
		DBContext = MainActivity.getMainContext(); 
	}
	
	/**
	 * @param context the Context used for database access.
	 */
	public ClerkLocationDB(Context context) {
		DBContext = context;
	}

	public void UpgradeLocationDB() {
		String[] ONLY_PGM = new String[] { KEY_FLOORPLAN };
		Cursor DataCursor;
		
		try {
			// This query serves only as a probe: if the floorplan column can be queried, nothing
			// else happens except closing the cursor.
			DataCursor = GetSortetString(LOCATION_URI, ONLY_PGM, KEY_FLOORPLAN, null, true);
		} catch (SQLException e) {
			// All rows are read into memory before the provider call, because the reinsert loop
			// below needs them afterwards.
			List<LocationData> AllData = new ArrayList<LocationData>();
			DataCursor = getAllTitles(LOCATION_URI);
			if (DataCursor.moveToFirst()) {
				do {
					// For rows without a floorplan column, GetCursorData still fills the other
					// fields and sets floor plan 0.
					AllData.add(GetCursorData(DataCursor));
				} while (DataCursor.moveToNext());
			}
			// Recreate the location table through the system provider
			ContentProviderClient AuditClient = DBContext
					.getContentResolver()
					.acquireContentProviderClient("de.gartemex.android.cashreg.systemdatabase");
			// The cast needs the provider to run in this process, since getLocalContentProvider
			// returns the provider object only in that case.
			SystemProvider DBUppdater = (SystemProvider) AuditClient
					.getLocalContentProvider();
			DBUppdater.CreateNewDatabase(301);
			AuditClient.release();
			// Add Data to new LocationDB
			for (LocationData OldData : AllData) {
				// The row id is not part of the values SetContentValues builds, so each old row is
				// inserted without its former id.
				InsertData(OldData);
			}
		}
		if (DataCursor != null)
			DataCursor.close();
	}
	
	/**
	 * Returns the prcsft value of the first row whose inclusive from/to range contains the check
	 * number, or 0 when no row matches; rows with prcsft 0 or 1 are never returned because the
	 * query excludes them.
	 */
	public int GetPriceSftByCheckNo(EBCD CheckNo) {
		int PrcSft = 0;
		String where = "prcsft > 1";
		// No sort order is given, so where ranges overlap, the provider's row order decides which
		// row wins.
		Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query(LOCATION_URI, null, where, null, null);
		if (DataCursor.moveToFirst()) {
			do {
				// A fresh copy is shifted on each pass, so CheckNo itself is never changed.
				EBCD CurCheckNo = new EBCD(CheckNo);
				EBCD FromCheckNo = new EBCD();
				CurCheckNo.ShiftRigth(CheckNo.GetDpCt());
				FromCheckNo.fromFormatedString(DataCursor.getBlob(KEY_FROM_CHECKNO_ID));
				// For example, a row with range 100 to 199 and prcsft 3 returns 3 for a shifted
				// check number of 150, while 200 fails the upper test and the loop moves on.
				if (CurCheckNo.IsGreaterOrSame(FromCheckNo)) {
					EBCD ToCheckNo = new EBCD();
					ToCheckNo.fromFormatedString(DataCursor.getBlob(KEY_TO_CHECKNO_ID));
					if (CurCheckNo.IsLessOrSame(ToCheckNo)) {
						PrcSft = DataCursor.getInt(KEY_PRCSFT_ID);
						break;
					}
				}
			} while (DataCursor.moveToNext());
		}
		DataCursor.close();
		return PrcSft;
	}
	
	/**
	 * When no row has this record number, the caller gets an unfilled LocationData whose DBRecNo
	 * is 0.
	 */
	public LocationData GetLocationByRecNo(int DBRecNo) {
		Cursor DataCursor;
		LocationData LocData = new LocationData();
		DataCursor = getTitle(LOCATION_URI, DBRecNo);
		if (DataCursor.moveToFirst()) {
			LocData = GetCursorData(DataCursor);
		}
		if((DataCursor != null) || (DataCursor.isClosed() != true))
			DataCursor.close();
		return LocData;
	}
	
	/**
	 * LocName must not be null; a blank or whitespace-only name returns an empty LocationData
	 * without querying.
	 */
	public LocationData GetLocationByName(String LocName) {
		Cursor DataCursor;
		LocationData LocData = new LocationData();

		if (LocName.trim().length() <= 0) {
			return LocData;
		}
		// The trimmed name is searched, and only the first returned row is used.
		DataCursor = SearchStringTitle(LOCATION_URI, LocName.trim(),KEY_NAME, null, false);
		if (DataCursor.moveToFirst()) {
			LocData = GetCursorData(DataCursor);
		}	
		if((DataCursor != null) || (DataCursor.isClosed() != true))
			DataCursor.close();
		return LocData;
	}
	
	/**
	 * Returns location names sorted by name, skipping any name that equals the previously kept one
	 * ignoring case and surrounding spaces; for example "Bar", "bar ", "Garden" yields "Bar",
	 * "Garden".
	 */
	public List<String> GetStringAllLocation() {
		List<String> AllLocations = new ArrayList<String>();
		String NewString;
		String SetMenuString;
		String[] ONLY_NAME = new String[] { KEY_NAME };
		Cursor DataCursor;
		
		DataCursor = GetSortetString(LOCATION_URI, ONLY_NAME, KEY_NAME, null, true);
		if (DataCursor.moveToFirst()) {
			// Because the comparison starts from an empty string, a first name that is blank after
			// trimming is also skipped.
			SetMenuString = new String();
			do {
				// Column 0 here is the name, since the projection holds only that column.
				NewString = DataCursor.getString(0);
				if (!NewString.trim().equalsIgnoreCase(SetMenuString.trim())) {
					AllLocations.add(NewString);
					SetMenuString = NewString;
				}
			} while (DataCursor.moveToNext());
		}
		if((DataCursor != null) || (DataCursor.isClosed() != true))
			DataCursor.close();
		return AllLocations;
	}
	
	/**
	 * Same duplicate skipping as GetStringAllLocation, but returns full rows, keeping the first
	 * row of each run of equal names.
	 */
	public List<LocationData> GetAllLocation() {
		List<LocationData> AllLocations = new ArrayList<LocationData>();
		String NewString;
		String SetMenuString;
		Cursor DataCursor;
		
		// No projection is given, so the cursor has every column and the index constants apply.
		DataCursor = GetSortetString(LOCATION_URI, KEY_NAME, null, true);
		if (DataCursor.moveToFirst()) {
			SetMenuString = new String();
			do {
				NewString = DataCursor.getString(KEY_NAME_ID);
				if (!NewString.trim().equalsIgnoreCase(SetMenuString.trim())) {
					AllLocations.add(GetCursorData(DataCursor));
					SetMenuString = NewString;
				}
			} while (DataCursor.moveToNext());
		}
		if((DataCursor != null) || (DataCursor.isClosed() != true))
			DataCursor.close();
		return AllLocations;
	}

	/**
	 * The row to change is chosen by PGMData.DBRecNo, which SetContentValues itself does not
	 * write.
	 */
	public void UpdateData(LocationData PGMData) {
		updateTitle(LOCATION_URI, PGMData.DBRecNo, SetContentValues(PGMData));
	}

	public void UpdateData(int DBRecNo, ContentValues ContentData) {
		updateTitle(LOCATION_URI, DBRecNo, ContentData);
	}
	
	public void InsertData(LocationData PGMData) {
		insertTitle(LOCATION_URI, SetContentValues(PGMData));
	}
	
	public void InsertData(ContentValues ContentData) {
		insertTitle(LOCATION_URI, ContentData);
	}
	
	public void DeleteData(int DBRecNo) {
		deleteTitle(LOCATION_URI, DBRecNo);
	}

	public void DoClearDatabase() {
		deleteTitleNotEqual(LOCATION_URI, 0, KEY_NAME);
	}
	
	public int DoBulkUpdate(UpdateContent[] ContentData) {
		return BulkUpdate(LOCATION_URI, ContentData);
	}
	
	public int DoBulkInsert(ContentValues [] ContentData) {
		return BulkInsert(LOCATION_URI, ContentData);
	}	

	public int DoBulkInsert(List<ContentValues> ContentData) {
		return BulkInsert(LOCATION_URI, ContentData);
	}	
	
	/**
	 * Returns every row id in name order; column 0 is the id because it is the only projected
	 * column.
	 */
	public List<Integer> GetBackupItems() {
		List<Integer> AllData = new ArrayList<Integer>();
		String[] SortTitle = new String[] { KEY_ROWID };
		Cursor DataCursor = GetSortetTitle(LOCATION_URI, SortTitle, KEY_NAME, null, true);
		if (DataCursor.moveToFirst()) {
			do {
				AllData.add(Integer.valueOf(DataCursor.getInt(0)));
			} while (DataCursor.moveToNext());
		}
		if((DataCursor != null) || (DataCursor.isClosed() != true))
			DataCursor.close();
		return AllData;
	}	
	
	/**
	 * Reads twenty-one tokens in column order, from name to floorplan, storing each as a string;
	 * if the scanner runs out, the error is logged and the values read so far are returned.
	 */
	public ContentValues getContentValues(Scanner s) {
		ContentValues Values = new ContentValues();
		try {
			Values.put(KEY_NAME, s.next());
			Values.put(KEY_FROM_CHECKNO, s.next());
			Values.put(KEY_TO_CHECKNO, s.next());
			Values.put(KEY_PRCSFT, s.next());
			Values.put(KEY_ORDERPRINT1, s.next());
			Values.put(KEY_ORDERPRINT2, s.next());
			Values.put(KEY_ORDERPRINT3, s.next());
			Values.put(KEY_ORDERPRINT4, s.next());
			Values.put(KEY_ORDERPRINT5, s.next());
			Values.put(KEY_ORDERPRINT6, s.next());
			Values.put(KEY_ORDERPRINT7, s.next());
			Values.put(KEY_ORDERPRINT8, s.next());
			Values.put(KEY_ORDERPRINT9, s.next());
			Values.put(KEY_ORDERPRINT10, s.next());
			Values.put(KEY_ORDERPRINT11, s.next());
			Values.put(KEY_ORDERPRINT12, s.next());
			Values.put(KEY_ORDERPRINT13, s.next());
			Values.put(KEY_ORDERPRINT14, s.next());
			Values.put(KEY_ORDERPRINT15, s.next());
			Values.put(KEY_ORDERPRINT16, s.next());
			Values.put(KEY_FLOORPLAN, s.next());
		} catch (NoSuchElementException e) {
			LogCat.LogError("Scanner LocationDB");
		}
		return Values;		
	}

	/**
	 * Check numbers are written with toString(12), the form that GetCursorData later parses back
	 * with fromFormatedString.
	 */
	private ContentValues SetContentValues(LocationData PGMData) {
		ContentValues Values = new ContentValues();
		
		Values.put(KEY_NAME, PGMData.LocationName);
		Values.put(KEY_FROM_CHECKNO, PGMData.FromCheckNo.toString(12));
		Values.put(KEY_TO_CHECKNO, PGMData.ToCheckNo.toString(12));
		Values.put(KEY_PRCSFT, PGMData.PcrSft);
		Values.put(KEY_ORDERPRINT1, PGMData.OrderPrinter1);
		Values.put(KEY_ORDERPRINT2, PGMData.OrderPrinter2);
		Values.put(KEY_ORDERPRINT3, PGMData.OrderPrinter3);
		Values.put(KEY_ORDERPRINT4, PGMData.OrderPrinter4);
		Values.put(KEY_ORDERPRINT5, PGMData.OrderPrinter5);
		Values.put(KEY_ORDERPRINT6, PGMData.OrderPrinter6);
		Values.put(KEY_ORDERPRINT7, PGMData.OrderPrinter7);
		Values.put(KEY_ORDERPRINT8, PGMData.OrderPrinter8);
		Values.put(KEY_ORDERPRINT9, PGMData.OrderPrinter9);
		Values.put(KEY_ORDERPRINT10, PGMData.OrderPrinter10);
		Values.put(KEY_ORDERPRINT11, PGMData.OrderPrinter11);
		Values.put(KEY_ORDERPRINT12, PGMData.OrderPrinter12);
		Values.put(KEY_ORDERPRINT13, PGMData.OrderPrinter13);
		Values.put(KEY_ORDERPRINT14, PGMData.OrderPrinter14);
		Values.put(KEY_ORDERPRINT15, PGMData.OrderPrinter15);
		Values.put(KEY_ORDERPRINT16, PGMData.OrderPrinter16);
		Values.put(KEY_FLOORPLAN, PGMData.FloorPlanNo);

		return Values;
	}
	
	/**
	 * Needs a cursor holding all columns in declared order; if any read throws, the fields read so
	 * far keep their values, the rest keep their defaults, and FloorPlanNo is forced to 0.
	 */
	private LocationData GetCursorData(Cursor DBCursor) {
		LocationData PGMData = new LocationData();
		
		try {
			PGMData.DBRecNo = DBCursor.getInt(KEY_ROWID_ID);
			PGMData.LocationName = DBCursor.getString(KEY_NAME_ID);
			PGMData.FromCheckNo.fromFormatedString(DBCursor.getBlob(KEY_FROM_CHECKNO_ID));
			PGMData.ToCheckNo.fromFormatedString(DBCursor.getBlob(KEY_TO_CHECKNO_ID));
			PGMData.PcrSft = DBCursor.getInt(KEY_PRCSFT_ID);
			PGMData.OrderPrinter1 = DBCursor.getString(KEY_ORDERPRINT1_ID);
			PGMData.OrderPrinter2 = DBCursor.getString(KEY_ORDERPRINT2_ID);
			PGMData.OrderPrinter3 = DBCursor.getString(KEY_ORDERPRINT3_ID);
			PGMData.OrderPrinter4 = DBCursor.getString(KEY_ORDERPRINT4_ID);
			PGMData.OrderPrinter5 = DBCursor.getString(KEY_ORDERPRINT5_ID);
			PGMData.OrderPrinter6 = DBCursor.getString(KEY_ORDERPRINT6_ID);
			PGMData.OrderPrinter7 = DBCursor.getString(KEY_ORDERPRINT7_ID);
			PGMData.OrderPrinter8 = DBCursor.getString(KEY_ORDERPRINT8_ID);
			PGMData.OrderPrinter9 = DBCursor.getString(KEY_ORDERPRINT9_ID);
			PGMData.OrderPrinter10 = DBCursor.getString(KEY_ORDERPRINT10_ID);
			PGMData.OrderPrinter11 = DBCursor.getString(KEY_ORDERPRINT11_ID);
			PGMData.OrderPrinter12 = DBCursor.getString(KEY_ORDERPRINT12_ID);
			PGMData.OrderPrinter13 = DBCursor.getString(KEY_ORDERPRINT13_ID);
			PGMData.OrderPrinter14 = DBCursor.getString(KEY_ORDERPRINT14_ID);
			PGMData.OrderPrinter15 = DBCursor.getString(KEY_ORDERPRINT15_ID);
			PGMData.OrderPrinter16 = DBCursor.getString(KEY_ORDERPRINT16_ID);
			PGMData.FloorPlanNo = DBCursor.getInt(KEY_FLOORPLAN_ID);
		} catch (RuntimeException e) {
			// Fall back to floor plan 0 if the row cannot be read completely
			PGMData.FloorPlanNo = 0;
		}
		return PGMData;
	}
	
    /**
     * Plain holder for one location row; fields start as empty strings, new EBCD values and zero
     * ints, so an unfilled instance has DBRecNo 0.
     */
    public static final class LocationData {
    	public int DBRecNo;
    	public String LocationName = new String();
    	/**
    	 * Lower and upper bounds, both inclusive, that GetPriceSftByCheckNo tests a check number
    	 * against.
    	 */
    	public EBCD FromCheckNo = new EBCD();
    	public EBCD ToCheckNo = new EBCD();
    	/**
    	 * Maps to the prcsft column and is the value GetPriceSftByCheckNo returns.
    	 */
    	public int PcrSft;
    	public String OrderPrinter1 = new String();
    	public String OrderPrinter2 = new String();
    	public String OrderPrinter3 = new String();
    	public String OrderPrinter4 = new String();
    	public String OrderPrinter5 = new String();
    	public String OrderPrinter6 = new String();
    	public String OrderPrinter7 = new String();
    	public String OrderPrinter8 = new String();
    	public String OrderPrinter9 = new String();
    	public String OrderPrinter10 = new String();
    	public String OrderPrinter11 = new String();
    	public String OrderPrinter12 = new String();
    	public String OrderPrinter13 = new String();
    	public String OrderPrinter14 = new String();
    	public String OrderPrinter15 = new String();
    	public String OrderPrinter16 = new String();
    	public int FloorPlanNo;
    }
	
}
