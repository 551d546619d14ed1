/*
 * Records changes to programming settings as journal rows in a content provider and reads them
 * back. Each write builds one row from the register index data and a PGMJMemoData record through
 * getContentData, then inserts it at PGM_JMEMO_URI. The start, save and end calls differ only in
 * the jmemo_id value they store, and only the start call returns the new row id. Reads go the
 * other way: GetDataFromCursor turns a cursor row into PGMJMemoData by fixed column positions that
 * follow the pgmdata table layout. The backup helpers return row ids, either all of them or those
 * dated on a given day or the day after.
 */
package de.gartemex.android.cashreg.database.journal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EIndexReg;

import java.util.ArrayList;
import java.util.List;

public class PGMJournal extends MyDBHelper {
    /**
     * Lazily created shared instance returned by getInstance; its creation is guarded by the
     * synchronized static method.
     */
    private static PGMJournal MemoInstance = null;

    /**
     * Every insert, delete and query in this class goes through this provider URI, so it must
     * match the authority and path the provider serves.
     */
    final Uri PGM_JMEMO_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.pgmchangeprovider"), "pgmchange");

    /*  Datenfelder                                           */

    private final String KEY_JMEMOID = "jmemo_id";
    /**
     * Column names of the pgmdata table; they must stay equal to the names in the create
     * statement, because getContentData uses them as ContentValues keys.
     */
    private final String KEY_MCID =	 	"mc_id";
    private final String KEY_CONSEQNO =	"conseqno";
    private final String KEY_WEEKDAY =	"weekday";
    private final String KEY_DATE	= 	"date";
    private final String KEY_TIME	= 	"time";
    private final String KEY_CLERK	= 	"clerk";
    private final String KEY_PGMCODE 	= "pgmcode";
    private final String KEY_PGMNAME	= "pgmname";
    private final String KEY_CHANGETYPE	= "changetype";
    private final String KEY_CHANGEID	= "changeid";
    private final String KEY_CHANGENAME	= "changename";
    private final String KEY_CHANGETEXT	= "changetext";
    private final String KEY_OLD_PGM 	= "old_pgm";
    private final String KEY_NEW_PGM	= "new_pgm";
    private final String KEY_OLD_STRING	= "old_string";
    private final String KEY_NEW_STRING	= "new_string";
    private final String KEY_OLD_INT 	= "old_int";
    private final String KEY_NEW_INT	= "new_int";
    private final String KEY_OLD_BOOL	= "old_bool";
    private final String KEY_NEW_BOOL	= "new_bool";
    private final String KEY_FUTURE_OLD_STRING	= "future_old_string";

    /*  Arrayposition in der Datenbank  */

    private final int JMEMO_ID = 1;
    /**
     * Column positions used by GetDataFromCursor, counted from _id at 0 in the order of the create
     * statement; positions 22 and 23 are future_old_pgm and future_new_pgm, which are never read,
     * so future_old_string sits at 24. Adding or reordering table columns shifts every one of
     * these.
     */
    private final int MCID_ID = 2;
    private final int CONSEQNO_ID = 3;
    private final int DAYOFWEEK_ID = 4;
    private final int DATE_ID = 5;
    private final int TIME_ID = 6;
    private final int CLERK_ID = 7;
    private final int PGMCODE_ID = 8;
    private final int PGMNAME_ID = 9;
    private final int CHANGETYPE_ID = 10;
    private final int CHANGEID_ID = 11;
    private final int CHANGENAME_ID = 12;
    private final int CHANGETEXT_ID = 13;
    private final int OLD_PGM_ID = 14;
    private final int NEW_PGM_ID = 15;
    private final int OLD_STRING_ID = 16;
    private final int NEW_STRING_ID = 17;
    private final int OLD_INT_ID = 18;
    private final int NEW_INT_ID = 19;
    private final int OLD_BOOL_ID = 20;
    private final int NEW_BOOL_ID = 21;
    private final int FUTURE_OLD_STRING_ID = 24;

	/*
	**	Constructor
	*/

    public PGMJournal (Context MyContext) {
        super();
        // DBContext is inherited state; its content resolver serves the inserts and deletes in
        // this class.
        DBContext = MyContext;
    }

    public PGMJournal () {
        super();
        // Takes the main activity's context, so this constructor and getInstance only work once
        // that context is available.
        DBContext = MainActivity.getMainContext();
    }

    public synchronized static PGMJournal getInstance() {
        if (MemoInstance == null) {
            // Later calls return this same object, so the context captured here serves all
            // callers.
            MemoInstance = new PGMJournal();
        }
        return MemoInstance;
    }

    public int StartPGMJournal(EIndexReg IndexData, PGMJMemoData PGMChangeData) {
        // The provider's insert returns the new row's URI; its last path segment is parsed as the
        // row id, e.g. ".../pgmchange/42" yields 42. A last segment that is not a number makes
        // Integer.valueOf throw NumberFormatException.
        Uri ResultUri = DBContext.getContentResolver().insert(PGM_JMEMO_URI, getContentData(9000, IndexData, PGMChangeData));
        return Integer.valueOf(ResultUri.getLastPathSegment());
    }

    public void SavePGMJournal(EIndexReg IndexData, PGMJMemoData PGMChangeData) {
        // Same row layout as the start call, only jmemo_id differs (9001 instead of 9000); the new
        // row id is not returned.
        DBContext.getContentResolver().insert(PGM_JMEMO_URI, getContentData(9001, IndexData, PGMChangeData));
    }

    public void EndPGMJournal(EIndexReg IndexData, PGMJMemoData PGMChangeData) {
        // Closing entry of the sequence, marked with jmemo_id 9002.
        DBContext.getContentResolver().insert(PGM_JMEMO_URI, getContentData(9002, IndexData, PGMChangeData));
    }

    public PGMJMemoData GetMemoDataRec (int RecNo){
        PGMJMemoData PGMData = new PGMJMemoData();
        // The cursor must carry the full row with every column, because GetDataFromCursor reads by
        // position.
        Cursor DataCursor = getTitle(PGM_JMEMO_URI,RecNo);
        if (DataCursor.moveToFirst()) {
            PGMData = GetDataFromCursor(DataCursor);
        }
        else {
            // A miss yields a record of zeros and empty strings rather than null, so callers see
            // DBRecNo 0.
            PGMData.Init();
        }
        if (DataCursor != null || !DataCursor.isClosed()) {
            DataCursor.close();
        }
        return	PGMData;
    }

    public void ClearDB() {
        // Deletion goes through the inherited helper with the jmemo_id column and 0; ClearDataBase
        // below removes rows without any filter.
        deleteTitleNotEqual(PGM_JMEMO_URI, 0, KEY_JMEMOID);
    }

    /*
	** Clear Database
	*/

    public void ClearDataBase() {
        // A null selection asks the provider to delete every row of the table.
        DBContext.getContentResolver().delete(PGM_JMEMO_URI, null, null);
    }

    public List<Integer> GetBackupItems() {
        List<Integer> AllData = new ArrayList<Integer>();
        String[] SortTitle = {KEY_ROWID};
        // Only the row id column is projected, so index 0 in the loop below is the id.
        Cursor DataCursor = GetSortetTitle(PGM_JMEMO_URI, SortTitle, KEY_ROWID, null, true);
        if (DataCursor.moveToFirst()) {
            do {
                AllData.add(DataCursor.getInt(0));
            } while (DataCursor.moveToNext());
        }
        if (DataCursor != null && DataCursor.isClosed()) {
        } else {
            DataCursor.close();
        }
        return AllData;
    }
    /*
    **  Get BackupRecords from last closing date
    */

    public List<Integer> GetBackupItems(String LastDate) {
        List<Integer> AllData = new ArrayList<Integer>();
        Cursor DataCursor;
        String[] SortTitle = {KEY_ROWID};
        // A blank or whitespace-only date returns every row id, just like the no-argument
        // overload.
        if (LastDate.trim().isEmpty()){
            DataCursor = GetSortetTitle(PGM_JMEMO_URI, SortTitle, KEY_ROWID, null, true);
        }else{
            String Where = "date =? or date =?";
            // The first ten characters of LastDate and the day after them are both matched, so the
            // list covers two calendar days; a non-blank LastDate shorter than ten characters
            // makes substring throw StringIndexOutOfBoundsException.
            String[] WhereArgs = {LastDate.substring(0, 10), new ClockLib().IncrementDay(LastDate.substring(0, 10))};
            // This branch passes no sort order, so the ids come back in whatever order the
            // provider returns, unlike the sorted branch above.
            DataCursor = MainActivity.getMainContext().getContentResolver().query(PGM_JMEMO_URI, SortTitle, Where, WhereArgs, null);
        }
        if(DataCursor.moveToFirst()) {
            do {
                AllData.add(DataCursor.getInt(0));
            } while (DataCursor.moveToNext());
        }
        if (DataCursor != null && DataCursor.isClosed()) {
        }else {
            DataCursor.close();
        }
        return	AllData;
    }


    public ContentValues getContentData(int JMemoID, EIndexReg IndexData, PGMJMemoData PGMChangeData) {
        ContentValues ContentData = new ContentValues();
        ContentData.put(KEY_JMEMOID, JMemoID);
        ContentData.put(KEY_MCID, IndexData.MCID.toString());
        // SeqNo is formatted to 6 characters, the clerk number to 8 and both PGM values to 20,
        // matching the declared varchar widths; SQLite does not enforce declared lengths, so the
        // widths come only from this formatting.
        ContentData.put(KEY_CONSEQNO, IndexData.SeqNo.toString(6));
        ContentData.put(KEY_WEEKDAY, IndexData.DayOfWeek);
        ContentData.put(KEY_DATE, IndexData.Date.toString());
        ContentData.put(KEY_TIME, IndexData.Time.toString());
        ContentData.put(KEY_CLERK, IndexData.LastClerkNo.toString(8));
        ContentData.put(KEY_PGMCODE, PGMChangeData.PGMNumber);
        ContentData.put(KEY_PGMNAME, PGMChangeData.PGMName.toString());
        ContentData.put(KEY_CHANGETYPE, PGMChangeData.ChangeType);
        ContentData.put(KEY_CHANGEID, PGMChangeData.ChangeID);
        ContentData.put(KEY_CHANGENAME, PGMChangeData.ChangeName.toString());
        ContentData.put(KEY_CHANGETEXT, PGMChangeData.ChangeText.toString());
        ContentData.put(KEY_OLD_PGM, PGMChangeData.Old_PGM.toFormatedString(20));
        ContentData.put(KEY_NEW_PGM, PGMChangeData.New_PGM.toFormatedString(20));
        ContentData.put(KEY_OLD_STRING, PGMChangeData.Old_String.toString());
        ContentData.put(KEY_NEW_STRING, PGMChangeData.New_String.toString());
        ContentData.put(KEY_OLD_INT, PGMChangeData.Old_Integer);
        ContentData.put(KEY_NEW_INT,  PGMChangeData.New_Integer);
        // Booleans land in SQLite as 1 or 0, which GetDataFromCursor turns back into booleans with
        // a greater-than-zero test.
        ContentData.put(KEY_OLD_BOOL, PGMChangeData.Old_Boolean);
        ContentData.put(KEY_NEW_BOOL, PGMChangeData.New_Boolean);
        // Of the future columns only future_old_string is written; the others are left null in
        // each inserted row.
        ContentData.put(KEY_FUTURE_OLD_STRING, PGMChangeData.Old_Future_String);
        return ContentData;
    }

    /*
   	** Make Data from Cursor
   	*/

    public PGMJMemoData GetDataFromCursor(Cursor JMemCursor) {

        PGMJMemoData	PGMChangeData = new PGMJMemoData();

        // Column 0 is the _id row id.
        PGMChangeData.DBRecNo 		= JMemCursor.getInt(0);
        PGMChangeData.JMemoID 		= JMemCursor.getInt(JMEMO_ID);
        PGMChangeData.MCID 			= JMemCursor.getString(MCID_ID);
        // Formatted columns are read back as raw bytes and parsed by EBCD, the reverse of the
        // formatting calls in getContentData.
        PGMChangeData.SeqNo.fromFormatedString(JMemCursor.getBlob(CONSEQNO_ID));
        PGMChangeData.DayOfWeek     = JMemCursor.getInt(DAYOFWEEK_ID);
        PGMChangeData.Date			= JMemCursor.getString(DATE_ID);
        PGMChangeData.Time			= JMemCursor.getString(TIME_ID);
        PGMChangeData.ClerkNo.fromFormatedString(JMemCursor.getBlob(CLERK_ID));
        PGMChangeData.PGMNumber 	= JMemCursor.getInt(PGMCODE_ID);
        PGMChangeData.PGMName 		= JMemCursor.getString(PGMNAME_ID);
        PGMChangeData.ChangeType	= JMemCursor.getInt(CHANGETYPE_ID);
        PGMChangeData.ChangeID		= JMemCursor.getInt(CHANGEID_ID);
        PGMChangeData.ChangeName	= JMemCursor.getString(CHANGENAME_ID);
        PGMChangeData.ChangeText 	= JMemCursor.getString(CHANGETEXT_ID);
        PGMChangeData.Old_PGM.fromFormatedString(JMemCursor.getBlob(OLD_PGM_ID));
        PGMChangeData.New_PGM.fromFormatedString(JMemCursor.getBlob(NEW_PGM_ID));
        PGMChangeData.Old_String 	= JMemCursor.getString(OLD_STRING_ID);
        PGMChangeData.New_String 	= JMemCursor.getString(NEW_STRING_ID);
        PGMChangeData.Old_Integer 	= JMemCursor.getInt(OLD_INT_ID);
        PGMChangeData.New_Integer 	= JMemCursor.getInt(NEW_INT_ID);
        PGMChangeData.Old_Boolean 	= (JMemCursor.getInt(OLD_BOOL_ID) > 0);
        PGMChangeData.New_Boolean 	= (JMemCursor.getInt(NEW_BOOL_ID) > 0);
        PGMChangeData.Old_Future_String = JMemCursor.getString(FUTURE_OLD_STRING_ID);
        // A row holding null in this column gets a single space instead; Init uses an empty
        // string.
        if (PGMChangeData.Old_Future_String == null) {
            PGMChangeData.Old_Future_String = " ";
        }

        return 	PGMChangeData;
    }

    /*
	* Record für Program Änderungen
	*/

    public static class PGMJMemoData {
        /**
         * DBRecNo holds the row _id; JMemoID holds the 9000, 9001 or 9002 value written by the
         * start, save or end call.
         */
        public int DBRecNo;
        public int JMemoID;
        public String MCID = new String();
        public EBCD SeqNo = new EBCD();
        public int DayOfWeek;
        public String Date = new String();
        public String Time = new String();
        public EBCD ClerkNo = new EBCD();
        public int PGMNumber;
        public String PGMName = new String();
        public int ChangeType;
        public int ChangeID;
        public String ChangeName = new String();
        public String ChangeText = new String();
        public EBCD Old_PGM = new EBCD();
        public EBCD New_PGM = new EBCD();
        public String Old_String = new String();
        public String New_String = new String();
        public int Old_Integer;
        public int New_Integer;
        public boolean Old_Boolean;
        public boolean New_Boolean;
        public String Old_Future_String = new String();

        /**
         * Used by GetMemoDataRec to give a blank record when no row is found.
         */
        public void Init() {
            DBRecNo = 0;
            JMemoID = 0;
            MCID = "";
            SeqNo.Clear();
            DayOfWeek = 0;
            Date = "";
            Time = "";
            PGMNumber = 0;
            PGMName = "";
            ChangeType = 0;
            ChangeID = 0;
            ChangeName = "";
            ChangeText = "";
            Old_PGM.Clear();
            New_PGM.Clear();
            Old_String = "";
            New_String = "";
            Old_Integer = 0;
            New_Integer = 0;
            Old_Boolean = false;
            New_Boolean = false;
            Old_Future_String = "";
        }
    }
}
