/*
 * Maps rows of the scheduler table, reached through the system content provider, to SchedulerData
 * objects and back. Reads go through the inherited query helpers or the context's content
 * resolver. Each returned row is turned into an object by GetCursorData, which depends on the
 * table's column order. Writes either build ContentValues from an object with SetContentValues or
 * take prepared ContentValues directly. getContentValues builds the same column map from
 * whitespace-separated scanner tokens, and CheckAndCreateDB probes the table and asks the provider
 * to rebuild the database when that probe throws.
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

public class SchedulerDB extends MyDBHelper {
  
  /**
   * Every read and write in this class targets this URI, which is the system database authority
   * with "scheduler" appended.
   */
  final Uri SCHEDULER_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.systemdatabase"), "scheduler");
  
  public final String KEY_NAME = "name";
  
  // start time to activate
  private final String KEY_START = "starttime";
 
  // end time to deactivate
  private final String KEY_END = "endtime";
  
  // max validity time  
  private final String KEY_VALID = "validity";  
  
  // PGM-Number
  private final String KEY_PGM = "pgm";
  
  // action to perform  
  private final String KEY_ACTION = "action";
  
  // link
  private final String KEY_LINK_1 = "link1";
  
  private final String KEY_LINK_2 = "link2";
  
  private final String KEY_LINK_3 = "link3";
  
  // mail 
  private final String KEY_MAIL_1 = "mail1";
  
  private final String KEY_MAIL_2 = "mail2";
  
  private final String KEY_MAIL_3 = "mail3";
  
  /**
   * Cursor column indexes used by GetCursorData; index 0 holds the row id, so these must match the
   * table's column order whenever all columns are selected.
   */
  private final int KEY_NAME_IDNO = 1;
  
  // start time to activate
  private final int KEY_START_IDNO = 2;
 
  // end time to deactivate
  private final int KEY_END_IDNO = 3;
  
  // max validity time  
  private final int KEY_VALID_IDNO = 4;  
  
  // PGM-Number
  private final int KEY_PGM_IDNO = 5;
  
  // action to perform  
  private final int KEY_ACTION_IDNO = 6;
 
  // link position
  private final int KEY_LINK_1_IDNO = 7;
  private final int KEY_LINK_2_IDNO = 8;
  private final int KEY_LINK_3_IDNO = 9;
  
  // mail position
  private final int KEY_MAIL_1_IDNO = 10;
  private final int KEY_MAIL_2_IDNO = 11;
  private final int KEY_MAIL_3_IDNO = 12;


  /**
   * In-memory form of one row. DBRecNo holds the row id; a fresh or Init-ed object has DBRecNo 0,
   * which is also what the lookups return when no row matches.
   */
  public static class SchedulerData {
    public int DBRecNo;
    public String Name = new String(); 
    
    // start time to activate
    public EBCD StartTime = new EBCD();
    
    // end time to deactivate
    public EBCD EndTime = new EBCD();
    
    // max validity time  
    public EBCD Validity = new EBCD();    
    
    // PGM-Number
    public EBCD PGM = new EBCD();
    
    // action to perform  
    public EBCD Action = new EBCD();

    // link position
    public String LINK_1 = new String();
    public String LINK_2 = new String();
    public String LINK_3 = new String();
    
    // email position
    public String MAIL_1 = new String();
    public String MAIL_2 = new String();
    public String MAIL_3 = new String();
    
    
    /**
     * Resets the object in place and clears the existing EBCD values instead of replacing them, so
     * references held elsewhere still point at the same EBCD instances.
     */
    public void Init() {
      DBRecNo = 0;
      Name = "";
      StartTime.Clear();
      EndTime.Clear();
      Validity.Clear();
      PGM.Clear();
      Action.Clear();
      LINK_1 = "";
      LINK_2 = "";
      LINK_3 = "";
      MAIL_1 = "";
      MAIL_2 = "";
      MAIL_3 = "";
    }    
  }  
  
  //---------------------------------------------------------------------------------
  // Probes the scheduler table and recreates the system database if the query fails
  public void CheckAndCreateDB() {
    // The probe selects and sorts by mail3 only, the last column, so the query throws when the
    // table or that column is missing.
    final String[] ONLY_PGM = { "mail3" };
    
    Cursor DataCursor = null;
    
    try {
      DataCursor = GetSortetString(SCHEDULER_URI, ONLY_PGM, "mail3", null, true);
    
    } catch (SQLException e) {
      LogCat.LogError("SchedulerDB CheckAndCreateDB ");
      // Gets the provider instance living in this process so its rebuild method can be called
      // directly; the client is released once the rebuild returns.
      ContentProviderClient client = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.systemdatabase");
      SystemProvider provider = (SystemProvider) client.getLocalContentProvider();      
      provider.CreateNewDatabase(3201);   
      client.release();
    }
    
    // The cursor is still null when the query threw, so only a successful probe leaves a cursor to
    // close.
    if (DataCursor != null) {
      DataCursor.close();
    }
  }

  //---------------------------------------------------------------------------------
  public SchedulerDB() {
    // Without a context argument the main activity's context is used; DBContext must be set before
    // any query, since every resolver call goes through it.
    DBContext = MainActivity.getMainContext();
  }

  //---------------------------------------------------------------------------------
  public SchedulerDB(Context context) {
    DBContext = context;
  }

  public List<SchedulerData> GetAllSchedulerData() {
    Cursor DataCursor;
    List<SchedulerData> AllSchedulerData = new ArrayList<SchedulerData>();

    // Leaves out rows whose name is exactly one space; the results come back sorted by name in
    // ascending order.
    final String where = KEY_NAME + " !=? ";
    final String[] whereArgs = { " " };
    // Uses DBContext, so this works the same for either constructor.
    DataCursor = DBContext.getContentResolver().query(SCHEDULER_URI, null, where, whereArgs, KEY_NAME + " ASC");

    // An empty table gives an empty list, not null.
    if (DataCursor.moveToFirst()) {
      do {
        AllSchedulerData.add(GetCursorData(DataCursor));
      } while (DataCursor.moveToNext());
    }

    if ((DataCursor != null) || (!DataCursor.isClosed())) {
      DataCursor.close();
    }

    return AllSchedulerData;
  }
  
  /**
   * When no row matches, returns a new SchedulerData with DBRecNo 0 and empty fields, so callers
   * can test DBRecNo instead of checking for null.
   */
  public SchedulerData GetSchedulerByRecNo(int RecNo) {
    Cursor DataCursor;
    SchedulerData PGMData = new SchedulerData();
    
    DataCursor = getTitle(SCHEDULER_URI, RecNo);
    if (DataCursor.moveToFirst()) {
      PGMData = GetCursorData(DataCursor);
    }
    if ((DataCursor != null) || (!DataCursor.isClosed())) {
      DataCursor.close();
    }
    return PGMData;
  }
  
  
  public SchedulerData GetSchedulerByName(String Name) {
    Cursor DataCursor;
    SchedulerData PGMData = new SchedulerData();
    
    // The name is trimmed before the search. Only the first row of the result is used, so with
    // duplicate names the row the helper returns first wins.
    DataCursor = SearchStringTitle(SCHEDULER_URI, Name.trim(),  KEY_NAME, null, true);
    if (DataCursor.moveToFirst()) {
      PGMData = GetCursorData(DataCursor);
    }
    if ((DataCursor != null) || (!DataCursor.isClosed())) {
      DataCursor.close();
    }
    return PGMData;
  }  

  //---------------------------------------------------------------------------------
  public void DeleteData(int DBRecNo) {
    // Deletes by row id; the overload taking an object uses only its DBRecNo.
    deleteTitle(SCHEDULER_URI, DBRecNo);
  }

  //---------------------------------------------------------------------------------
  public void DeleteData(SchedulerData PGMData) {
    deleteTitle(SCHEDULER_URI, PGMData.DBRecNo);
  }  
  
  //---------------------------------------------------------------------------------
  public void UpDateData(int DBRecNo, ContentValues ContentData) {
    updateTitle(SCHEDULER_URI, DBRecNo, ContentData);
  }

  //---------------------------------------------------------------------------------
  public void UpDateData(SchedulerData NewData) {
    // NewData.DBRecNo selects the row that is overwritten with all twelve columns.
    updateTitle(SCHEDULER_URI, NewData.DBRecNo, SetContentValues(NewData));
  }

  //---------------------------------------------------------------------------------
  public void InsertData(ContentValues ContentData) {
    insertTitle(SCHEDULER_URI, ContentData);
  }

  //---------------------------------------------------------------------------------
  public void InsertData(SchedulerData PGMData) {
    // DBRecNo is not put into the values, so the inserted row gets its id from the table.
    insertTitle(SCHEDULER_URI, SetContentValues(PGMData));
  }    
  
  //---------------------------------------------------------------------------------
  public int DoBulkUpdate(UpdateContent[] ContentData) {
    // Returns the count reported by the inherited bulk helper.
    return BulkUpdate(SCHEDULER_URI, ContentData);
  }
  
  //---------------------------------------------------------------------------------------------------------------
  public int DoBulkInsert(ContentValues[] ContentData) {
    return BulkInsert(SCHEDULER_URI, ContentData);
  }
  
  //--------------------------------------------------------------------------------------------------------------- 
  public int DoBulkInsert(List<ContentValues> ContentData) {
    return BulkInsert(SCHEDULER_URI, ContentData);
  }
  
  //---------------------------------------------------------------------------------------------------------------  
  public void DoClearDatabase() {
    deleteTitleNotEqual(SCHEDULER_URI, 0, KEY_NAME);
  }  
  
  //---------------------------------------------------------------------------------------------------------------
  public List<Integer> GetBackupItems() {
    // Collects the row id of every scheduler row, read from column 0 because the projection holds
    // only KEY_ROWID.
    List<Integer> AllData = new ArrayList<Integer>();
    final String[] SortTitle = {KEY_ROWID};
    Cursor DataCursor =  getAllTitles(SCHEDULER_URI, SortTitle);
    
    if (DataCursor.moveToFirst()) {
      do {
        AllData.add(DataCursor.getInt(0));
      } while (DataCursor.moveToNext());
    }
    
    if (DataCursor != null || !DataCursor.isClosed()) {
      DataCursor.close();
    }
    
    return AllData;
  }

  // ---------------------------------------------------------------------------------------------------------------
  public ContentValues getContentValues(Scanner s) {

    // Reads twelve tokens in column order. Scanner.next splits at whitespace, so a value
    // containing spaces shifts every later column by one.
    ContentValues ClerkValues = new ContentValues();
    
    try {  
     // Name
     ClerkValues.put(KEY_NAME, s.next());
     // start time to activate
     ClerkValues.put(KEY_START, s.next());
     // end time to deactivate
     ClerkValues.put(KEY_END, s.next());   
     // max validity time  
     ClerkValues.put(KEY_VALID, s.next());
     // PGM-Number 
     ClerkValues.put(KEY_PGM, s.next());
     // action to perform  
     ClerkValues.put(KEY_ACTION, s.next());
     // link
     ClerkValues.put(KEY_LINK_1, s.next());
     ClerkValues.put(KEY_LINK_2, s.next());
     ClerkValues.put(KEY_LINK_3, s.next());
     
     // mail
     ClerkValues.put(KEY_MAIL_1, s.next());
     ClerkValues.put(KEY_MAIL_2, s.next());
     ClerkValues.put(KEY_MAIL_3, s.next());
    } catch (NoSuchElementException e) {
      // Fields read before the scanner ran out stay in the map; only the three mail columns get a
      // one-space default. For example, a record of nine tokens yields name through link3 plus
      // mail1 to mail3 set to " ", while a record of five tokens also lacks action and all three
      // links.
      ClerkValues.put(KEY_MAIL_1, " ");
      ClerkValues.put(KEY_MAIL_2, " ");
      ClerkValues.put(KEY_MAIL_3, " ");

      LogCat.LogError("Scanner Scheduler");
    }

    return ClerkValues;
  }
    
//---------------------------------------------------------------------------------
  private ContentValues SetContentValues(SchedulerData Data) {
    // Start, end and validity are formatted with width 5, and PGM and action with width 20.
    // GetCursorData reads these columns back as blobs through fromFormatedString.
    ContentValues ClerkValues = new ContentValues();

    // Name
    ClerkValues.put(KEY_NAME, Data.Name);
    // start time to activate
    ClerkValues.put(KEY_START, Data.StartTime.toFormatedString(5));
    // end time to deactivate
    ClerkValues.put(KEY_END, Data.EndTime.toFormatedString(5));
    // max validity time
    ClerkValues.put(KEY_VALID, Data.Validity.toFormatedString(5));
    // PGM-Number
    ClerkValues.put(KEY_PGM, Data.PGM.toFormatedString(20));
    // action to perform
    ClerkValues.put(KEY_ACTION, Data.Action.toFormatedString(20));
    // link
    ClerkValues.put(KEY_LINK_1, Data.LINK_1);
    ClerkValues.put(KEY_LINK_2, Data.LINK_2);
    ClerkValues.put(KEY_LINK_3, Data.LINK_3);       
    ClerkValues.put(KEY_MAIL_1, Data.MAIL_1);
    ClerkValues.put(KEY_MAIL_2, Data.MAIL_2);
    ClerkValues.put(KEY_MAIL_3, Data.MAIL_3);

    return ClerkValues;
  }  
  
//---------------------------------------------------------------------------------
  private SchedulerData GetCursorData(Cursor DBCursor) {
    SchedulerData PGMData = new SchedulerData(); 
    // Column 0 is the row id, which becomes DBRecNo.
    PGMData.DBRecNo = DBCursor.getInt(0);
    PGMData.Name = DBCursor.getString(KEY_NAME_IDNO);
    
    PGMData.StartTime.fromFormatedString(DBCursor.getBlob(KEY_START_IDNO));
    PGMData.EndTime.fromFormatedString(DBCursor.getBlob(KEY_END_IDNO));
    PGMData.Validity.fromFormatedString(DBCursor.getBlob(KEY_VALID_IDNO));
    PGMData.PGM.fromFormatedString(DBCursor.getBlob(KEY_PGM_IDNO));
    PGMData.Action.fromFormatedString(DBCursor.getBlob(KEY_ACTION_IDNO));
    PGMData.LINK_1 = DBCursor.getString(KEY_LINK_1_IDNO);
    PGMData.LINK_2 = DBCursor.getString(KEY_LINK_2_IDNO);
    PGMData.LINK_3 = DBCursor.getString(KEY_LINK_3_IDNO);

    // The mail columns are read in their own try block, so a cursor where these reads throw still
    // yields a record, with " " in all three.
    try {
      PGMData.MAIL_1 = DBCursor.getString(KEY_MAIL_1_IDNO);
      PGMData.MAIL_2 = DBCursor.getString(KEY_MAIL_2_IDNO);
      PGMData.MAIL_3 = DBCursor.getString(KEY_MAIL_3_IDNO);
      
      // Only MAIL_1 is tested; when it is null, all three mail fields are replaced with " ", even
      // if MAIL_2 or MAIL_3 held a value.
      if (PGMData.MAIL_1 == null) {
        PGMData.MAIL_1 = " ";
        PGMData.MAIL_2 = " ";
        PGMData.MAIL_3 = " ";
      }
    } catch (Exception e) {
      LogCat.LogError("SchedulerData GetCursorData");

      PGMData.MAIL_1 = " ";
      PGMData.MAIL_2 = " ";
      PGMData.MAIL_3 = " ";
    }

    return PGMData;
  } 
}
//---------------------------------------------------------------------------------
