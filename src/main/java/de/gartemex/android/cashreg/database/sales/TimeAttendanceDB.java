/*
 * Keeps clock-in and clock-out records of staff in the timeattend table of the sales content
 * provider and turns them into single records and lists. Every write goes through getContentData
 * and every read through GetCursorData, so the key strings and the column index constants must
 * stay in the same order. Personnel numbers are stored as 8-wide formatted EBCD strings. Lookups
 * by number first narrow the rows with that string and then confirm each row with an exact EBCD
 * compare. A record with DBRecNo 0 is inserted on save; one with a positive DBRecNo updates that
 * row.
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
import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeAttendanceDB extends MyDBHelper {

    /**
     * Content URI of the timeattend table; every query, insert, update and delete in this class
     * goes to it.
     */
    final Uri TIMEATTEND_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salesdataprovider"), "timeattend");
    
    private final String KEY_PERSNO = "persno";
    private final String KEY_NAME = "name";
    private final String KEY_TIME_IN = "time_in";
    private final String KEY_TIME_OUT = "time_out";
    private final String KEY_PGM = "pgm";
    private final String KEY_REMARK = "remark";

    /**
     * Cursor column positions: column 0 holds the row id read into DBRecNo, and the fields follow
     * in the order of the keys above, so reads depend on the provider returning the table's full
     * column order.
     */
    private final int KEY_PERSNO_ID = 1;
    private final int KEY_NAME_ID = 2;
    private final int KEY_TIME_IN_ID = 3;
    private final int KEY_TIME_OUT_ID = 4;
    private final int KEY_PGM_ID = 5;
    private final int KEY_REMARK_ID = 6;

    /**
     * One attendance row; Time_In and Time_Out are seconds since the epoch, as ClearOldEntries
     * compares time_in with a millisecond time divided by 1000, and DBRecNo 0 marks a row not yet
     * stored.
     */
    public static class TimeAttendData {
        public int DBRecNo;
        public EBCD PersNo = new EBCD();
        public String Name = new String();
        public long Time_In;
        public long Time_Out;
        public EBCD PGM = new EBCD();
        public String Remark = new String();
        
        /**
         * Resets to the unsaved state, so a later UpdateSalesRecData inserts a new row instead of
         * updating one.
         */
        public void Init() {
            DBRecNo = 0;
            PersNo.Clear();
            Name = new String();
            Time_In = 0;
            Time_Out = 0;
            PGM.Clear();
            Remark = new String();
        }
    }
    
    /**
     * Falls back to the main activity's context for all resolver calls made through DBContext.
     */
    public TimeAttendanceDB() {
        DBContext = MainActivity.getMainContext();
    }

    public TimeAttendanceDB(Context NewContext) {
        DBContext = NewContext;
    }

    public void CheckAndCreateDB() {
        Cursor DataCursor = null;
        String[] ONLY_PGM = new String[] {KEY_NAME};
        
        try {
            // The query only tests whether the table can be read; its cursor is closed unread
            // below.
            DataCursor = GetSortetString(TIMEATTEND_URI, ONLY_PGM, KEY_PERSNO, null, true);
        }catch( SQLException e ) {
            // table is missing: let the provider create it
            android.content.ContentProviderClient mProvider = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.salesdataprovider");
            SalesDataProvider DataProviderClient = (SalesDataProvider)mProvider.getLocalContentProvider();

            DataProviderClient. CreateNewDatabase(1701);

            // The client is released once the provider has built the table.
            mProvider.release();
        }
        if( DataCursor != null ) {
            DataCursor.close();
        }
    }

    /**
     * Replaces the whole table with 27 test shifts for personnel number 11, pairing SignOn[i] with
     * SignOff[i]; both arrays must keep the same length because the loop only checks SignOn.
     */
    public void CreateDummyData() {
        long[] SignOn = {1614242481, 1614333916, 1614585736, 1614610342, 1614672376, 1614758536, 1614845356, 1614931696, 1615190416,
                         1615276876, 1615363636, 1615450336, 1615536496, 1615795156, 1615881496, 1615968016, 1616054656, 1616141896,
			             1616400076, 1616487316, 1616574676, 1616659336, 1616746336, 1617006136, 1617091516, 1617178336, 1617264016};
        long[] SignOff = {1614257716, 1614344716, 1614603916, 1614614722, 1614690916, 1614776476, 1614863476, 1614951076, 1615210096,
                          1615295296, 1615381576, 1615471336, 1615553956, 1615813036, 1615903036, 1615988481, 1616073796, 1616160142,
                          1616418262, 1616505382, 1616590882, 1616677882, 1616764162, 1617023602, 1617112522, 1617198142, 1617281716};

    	// TimeData is reused on every pass, but its DBRecNo stays 0, so each pass inserts a new
    	// row rather than overwriting the previous one.
    	TimeAttendData TimeData = new TimeAttendData();
    	
    	ClearDataBase();

    	for(int count = 0; count < SignOn.length; count++) {
    		TimeData.Time_In = SignOn[count];
        	TimeData.Time_Out = SignOff[count];
        	TimeData.Name = "Test Bediener";
        	TimeData.PersNo.SetInt(11);
        	
        	UpdateSalesRecData(TimeData);
    	}
    }
    /**
     * Walks the rows found for PersNo from the last one backwards and returns the first whose
     * stored number equals PersNo exactly; if none match, an empty record with DBRecNo 0 is
     * returned.
     */
    public TimeAttendData GetLastEntry(EBCD PersNo) {
    	TimeAttendData TimeData = new TimeAttendData();
    	EBCD ClerkNo = new EBCD();

    	// Uses the same 8-wide format that getContentData writes, so the search string lines up
    	// with the stored numbers.
    	Cursor DataCursor = SearchStringTitle(TIMEATTEND_URI, PersNo.toFormatedString(8), KEY_PERSNO, null, false);

        if( DataCursor.moveToLast() ) {
        	do {
        		ClerkNo.fromFormatedString(DataCursor.getBlob(KEY_PERSNO_ID));
        		
        		if(ClerkNo.Compare(PersNo)) {
        			TimeData = GetCursorData(DataCursor);
        			break;
        		}
        	}while( DataCursor.moveToPrevious() );
        }
        DataCursor.close();
        return TimeData;
    }

    /**
     * Returns the row with the given row id, or an Init-ed empty record when no such row exists.
     */
    public TimeAttendData GetRecData(int RecordNo) {
        TimeAttendData SalesData = new TimeAttendData();

        Cursor DataCursor = getTitleByRecID(TIMEATTEND_URI, RecordNo, KEY_ROWID);

        if( DataCursor.moveToFirst() ) {
            SalesData = GetCursorData(DataCursor);
        }else {
            SalesData.Init();
        }
        if( DataCursor != null || !DataCursor.isClosed() ) {
            DataCursor.close();
        }
        return SalesData;
    }

    // returns the clerks found in the attendance file that are not in the clerk file
    public List<ClerkDB.ClerkPGMData> GetSignedClerks() {
   	 	List<ClerkDB.ClerkPGMData> ClerkData = new ArrayList<ClerkDB.ClerkPGMData>();
   	 	EBCD ClerkNo = new EBCD();
   	 	
   	 	ClerkDB KnownClerkDB = new ClerkDB();
   	 	List<ClerkDB.ClerkPGMData> KnownClerks = KnownClerkDB.GetAllClerks();
   	 	
   	 	// Sorting by number puts equal numbers next to each other, so ClerkNo, which holds the
   	 	// last number seen, lets each distinct number be checked only once.
   	 	Cursor DataCursor = DBContext.getContentResolver().query(TIMEATTEND_URI, null, null, null, KEY_PERSNO + " ASC");
   	    if( DataCursor.moveToFirst() ) {
   	   	   do {
   	   		   EBCD LastClerkNo = new EBCD();
   	   		   
   	   		   LastClerkNo.fromFormatedString(DataCursor.getBlob(KEY_PERSNO_ID));
   	   		   
   	   		   if(!LastClerkNo.Compare(ClerkNo)) {

   	   			   boolean isFound = false;
   	   			    			   
   	   			   ClerkNo.SetEBCD(LastClerkNo);

   	   			   for(ClerkDB.ClerkPGMData SingleData : KnownClerks) {
   	   				   if(SingleData.PersonalNo.Compare(ClerkNo)) {
   	   					   // Removing the matched clerk inside the for-each works only because the
   	   					   // loop breaks right after; it also shortens the search for later
   	   					   // numbers.
   	   					   KnownClerks.remove(SingleData);
   	   					   isFound = true;
   	   					   break; 
   	   				   }
   	   			   }
   	   			   if(!isFound) {
	   	   			   ClerkDB.ClerkPGMData AddData = new ClerkDB.ClerkPGMData();
	   				   	   			   
	   	   			   // Number and name come from the first row of each number that has no match
	   	   			   // in the clerk file.
	   	   			   AddData.PersonalNo.fromFormatedString(DataCursor.getBlob(KEY_PERSNO_ID));
	   	   			   AddData.ClerkName = DataCursor.getString(KEY_NAME_ID);
	
	   	   			   ClerkData.add(AddData);
   	   			   }
   	   		   }
   	   	   }while (DataCursor.moveToNext());            	  
   	    }
        if( DataCursor != null || !DataCursor.isClosed() ) {
            DataCursor.close();
        }
        return ClerkData;
   }

    public List<TimeAttendData> GetSalesReport() {
        List<TimeAttendData> SalesData = new ArrayList<TimeAttendData>();
        // Returns every row as a record, ordered by personnel number.
        Cursor DataCursor = DBContext.getContentResolver().query(TIMEATTEND_URI, null, null, null, KEY_PERSNO + " ASC");
        
        if( DataCursor.moveToFirst() ) {
            do {
                TimeAttendData ReportData = GetCursorData(DataCursor);
                
                SalesData.add(ReportData);
            }
            while( DataCursor.moveToNext() );
        }
        if( DataCursor != null || !DataCursor.isClosed() ) {
            DataCursor.close();
        }
        return SalesData;
    }
    
    public List<TimeAttendData> GetTimeAttendByPersNo(EBCD PersNo, long StartTime, long EndTime) {
        List<TimeAttendData> TimeData = new ArrayList<TimeAttendData>();
        // Only time_in is checked, and both bounds are inclusive; for example, StartTime 1000 and
        // EndTime 2000 keep a shift that starts at 2000 even if it ends later.
        String selection = KEY_PERSNO + " LIKE ?  AND "+ KEY_TIME_IN + " >= ? AND " + KEY_TIME_IN + " <= ? ";
        // The % wildcards let LIKE also match numbers that merely contain the formatted string, so
        // the Compare below drops those rows.
        String[] SelArgs = {'%' + PersNo.toFormatedString(8) + '%', String.valueOf(StartTime), String.valueOf(EndTime)};
        
    	Cursor DataCursor = DBContext.getContentResolver().query(TIMEATTEND_URI, null, selection, SelArgs, null);
        if( DataCursor.moveToFirst() ) {
            do {
            	EBCD ClerkNo = new EBCD();
            	ClerkNo.fromFormatedString(DataCursor.getBlob(KEY_PERSNO_ID));

            	if(ClerkNo.Compare(PersNo)){
                
	                TimeAttendData ReportData = GetCursorData(DataCursor);
	                
	                LogCat.LogDebug(" Tst " + new ClockLib().GetAttendanceTime(ReportData.Time_In) + " " + ReportData.Time_In + " < " + StartTime);
	                
	                TimeData.add(ReportData);
            	}
            }
            while( DataCursor.moveToNext() );
        }
        if( DataCursor != null || !DataCursor.isClosed() ) {
            DataCursor.close();
        }
        return TimeData;
    }

    // deletes all entries older than the first day of the month two months ago
    public void ClearOldEntries() {
        Calendar TMPDate=Calendar.getInstance();

        // This set() clears only the hour and minute; seconds and milliseconds keep their current
        // values.
        TMPDate.set(Calendar.getInstance().get(Calendar.YEAR),Calendar.getInstance().get(Calendar.MONTH),1,0,0);

        // In month M this moves to 00:00 on the first of month M-2, and the next step moves it to
        // 23:59 on the day before; Calendar rolls the year back when needed.
        TMPDate.add(Calendar.MONTH, -2);
        TMPDate.add(Calendar.MINUTE, -1);

        Date Temp_Date = TMPDate.getTime();
        // Converted to seconds to match the stored time_in values.
        long DelTime = Temp_Date.getTime() / 1000;

	    String where = KEY_TIME_IN + "<=?";
	    String[] whereArgs = {String.valueOf(DelTime)};

	    // Uses the main activity's context rather than DBContext, so a context passed to the
	    // constructor is not used here.
	    int DelCt = MainActivity.getMainContext().getContentResolver().delete(TIMEATTEND_URI, where, whereArgs);

	    LogCat.LogDebug("ClearOldEntries " + new ClockLib().GetAttendanceTime(DelTime) + " " + DelCt);
    }

    /**
     * A positive DBRecNo updates that row by row id; zero or a negative value inserts a new row
     * and leaves SalesData.DBRecNo unchanged.
     */
    public void UpdateSalesRecData(TimeAttendData SalesData) {
        if( SalesData.DBRecNo > 0 ) {
            DBContext.getContentResolver().update(TIMEATTEND_URI, getContentData(SalesData), KEY_ROWID + "=" + SalesData.DBRecNo, null);
        }else {
            DBContext.getContentResolver().insert(TIMEATTEND_URI, getContentData(SalesData));
        }
    }

    public void ClearSumRegister() {
        deleteTitleNotEqual(TIMEATTEND_URI, 0, KEY_NAME);
    }

    public void ClearDataBase() {
        DBContext.getContentResolver().delete(TIMEATTEND_URI, null, null);
    }

    /**
     * Collects the row id of each row returned by GetSortetTitle with KEY_NAME, reading it from
     * column 0.
     */
    public List<Integer> GetBackupItems() {
        List<Integer> AllData = new ArrayList<Integer>();
        String[] SortTitle = new String[] {KEY_ROWID};

        Cursor DataCursor = GetSortetTitle(TIMEATTEND_URI, SortTitle, KEY_NAME, null, true);

        if( DataCursor.moveToFirst() ) {
            do {
                AllData.add(DataCursor.getInt(0));
            }while( DataCursor.moveToNext() );
        }
        if( DataCursor != null || !DataCursor.isClosed() ) {
            DataCursor.close();
        }
        return AllData;
    }

    public int DoBulkUpdate(MyDBHelper.UpdateContent[] ContentData) {
        return BulkUpdate(TIMEATTEND_URI, ContentData);
    }

    public int DoBulkInsert(ContentValues[] ContentData) {
        return  BulkInsert(TIMEATTEND_URI, ContentData);
    }

    /**
     * Builds the column values for insert and update; the widths 8 and 20 set the formatted length
     * of the personnel number and PGM strings.
     */
    public ContentValues getContentData(TimeAttendData SalesData) {
        ContentValues Values = new ContentValues();

        Values.put(KEY_PERSNO, SalesData.PersNo.toFormatedString(8));
        Values.put(KEY_NAME, SalesData.Name);
        Values.put(KEY_TIME_IN, SalesData.Time_In);
        Values.put(KEY_TIME_OUT, SalesData.Time_Out);
        Values.put(KEY_PGM, SalesData.PGM.toFormatedString(20));
        Values.put(KEY_REMARK, SalesData.Remark);

        return Values;
    }

    /**
     * Reads the current cursor row by column position, so the cursor must already be on a row.
     */
    public TimeAttendData GetCursorData(Cursor DBCursor) {
        TimeAttendData SalesData = new TimeAttendData();

        SalesData.DBRecNo = DBCursor.getInt(0);
        SalesData.PersNo.fromFormatedString(DBCursor.getBlob(KEY_PERSNO_ID));
        SalesData.Name = DBCursor.getString(KEY_NAME_ID);
        SalesData.Time_In = DBCursor.getInt(KEY_TIME_IN_ID);
        SalesData.Time_Out = DBCursor.getInt(KEY_TIME_OUT_ID);
        SalesData.PGM.fromFormatedString(DBCursor.getBlob(KEY_PGM_ID));
        SalesData.Remark = DBCursor.getString(KEY_REMARK_ID);

        return SalesData;
    }
}
