/*
 * Stores and reads the signature records of cash receipts through the app's content provider, in a
 * main table or a copy table, whichever CONTENT_URI points at. Each record travels as a
 * SignaturData object. SetContentValues turns it into ContentValues for inserts and updates, and
 * GetCursorData rebuilds it from a full cursor row using the fixed column indices below.
 * DeleteDataBase and ClearDataBase empty the table and then add three blank records.
 * CheckAndCreateDB asks the provider to create the table when a probe query throws.
 */
package de.gartemex.android.cashreg.database.journal;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.contentprovider.JMemProvider;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.main.MainActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TSE_QRCodeDB extends MyDBHelper
{

  /**
   * Main table URI, selected as CONTENT_URI by every constructor unless the boolean constructor
   * gets true.
   */
  final Uri TSE_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.jmemprovider"), "tse_qr");

    /**
     * Copy table URI under the same provider authority; it is used only when isCopy is true.
     */
    final Uri TSE_URICOPY = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.jmemprovider"), "tse_qr_copy");

  /**
   * Column names, used as ContentValues keys and in the where clauses of the lookups.
   */
  private final String KEY_CHECKID = "check_id";
  private final String KEY_OPENCT = "openct";
  private final String KEY_ECR_SERIAL = "ecr_serial_no";
  private final String KEY_TSE_TYPE = "process_type";
  private final String KEY_TSE_DATA = "process_data";
  private final String KEY_TSE_TRANS = "trans_num";
  private final String KEY_STARTSIGNUM = "start_sig_num";
  private final String KEY_TSE_START = "start_time";
  private final String KEY_ENDSIGNUM = "end_sig_num";
  private final String KEY_TSE_END = "end_time";
  private final String KEY_START_SIGNATUR = "start_signatur";
  private final String KEY_END_SIGNATUR = "end_signatur";
  private final String KEY_TSE_FIRST = "first_time";
  private final String KEY_CONSEQNO = "conseqno";
  /**
   * Positions of the columns in a full-row cursor, with the row id at 0. GetCursorData and the
   * lookup loops read by these positions, so any change to the table's column order must be copied
   * here.
   */
  private final int CHECKID_ID = 1;
  private final int OPENCT_ID = 2;
  private final int ECR_SERIAL_ID = 3;
  private final int TSE_TYPE_ID = 4;
  private final int TSE_DATA_ID = 5;
  private final int TSE_TRANS_ID = 6;
  private final int STARTSIGNUM_ID = 7;
  private final int TSE_START_ID = 8;
  private final int ENDSIGNUM_ID = 9;
  private final int TSE_END_ID = 10;
  private final int START_SIGNATUR_ID = 11;
  private final int END_SIGNATUR_ID = 12;
  private final int TSE_FIRST_ID = 13;
  private final int CONSEQNO_ID = 14;
    /**
     * The table that every read, write and delete in this class goes to; it is set by the
     * constructors and set again by CheckAndCreateDB.
     */
    Uri CONTENT_URI;


  public TSE_QRCodeDB()
  {
    super();
    // The default constructor takes its context from MainActivity, so MainActivity must have set
    // that context before this object is built.
    this.DBContext = MainActivity.getMainContext();
    this.CONTENT_URI = this.TSE_URI;
  }

  public TSE_QRCodeDB(Context NewContext)
  {
    super();
    this.DBContext = NewContext;
    this.CONTENT_URI = this.TSE_URI;
  }

  /**
   * With true, all later calls go to the copy table instead of the main table.
   */
  public TSE_QRCodeDB(boolean isCopy)
  {
    super();
    this.DBContext = MainActivity.getMainContext();
      if(isCopy){
          this.CONTENT_URI=TSE_URICOPY;
      }else
      this.CONTENT_URI = this.TSE_URI;
  }



 /**
  * Points this instance at the main or copy table, then runs a sorted query on end_sig_num as a
  * probe. If that query throws SQLException, it has the provider create the matching table. The
  * choice of table stays in CONTENT_URI after the call returns.
  */
 public void CheckAndCreateDB(boolean isCopy)
 {
   String[] ONLY_PGM = { KEY_ENDSIGNUM };
   Cursor DataCursor = null;

     if(isCopy){
         this.CONTENT_URI=TSE_URICOPY;
     }else
    this.CONTENT_URI = this.TSE_URI;
   try
   {
     DataCursor = this.GetSortetString(CONTENT_URI, ONLY_PGM, KEY_ENDSIGNUM, null, true);
   }catch (SQLException e)
   {
     // The cast needs getLocalContentProvider to return the provider object itself, which Android
     // does only when the provider runs in this process.
     ContentProviderClient client = this.DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.jmemprovider");
     JMemProvider SysProvider = (JMemProvider)client.getLocalContentProvider();
       if(isCopy){
           // The provider gets code 803 for the copy table and 801 for the main table.
           SysProvider.CreateNewDatabase(803, 0);
       }else
      SysProvider.CreateNewDatabase(801, 0);
     client.release();
   }
   // DataCursor is still null here when the probe query threw, so only a successful probe cursor
   // gets closed.
   if (DataCursor != null)
   {
     DataCursor.close();
   }

 }



  /**
   * A single signature record. DBRecNo holds the row id and is filled only when the record is read
   * from a cursor; SetContentValues never writes it.
   */
  public static class SignaturData implements Serializable
  {
    private static final long serialVersionUID = 1L;
    public int DBRecNo;
    public int CheckID;
    public int OpenCt;
    public String ECR_SerialNo = "";
    public String TSE_Type = "";
    public String TSE_Data = "";
    public long TransNum;
    public long StartSignNum;
    public long EndSignNum;
    public long StartTime;
    public long EndTime;
    public String StartSignatur = "";
    public String EndSignatur = "";
    public long FirstStartTime;
    public int ConSeqNo;

    /**
     * Sets the text fields to a single space, while a new object starts with empty strings.
     * Lookups that find nothing return this spaced form with DBRecNo 0.
     */
    public void Init()
    {
      this.DBRecNo = 0;
      this.CheckID = 0;
      this.OpenCt = 0;
      this.TransNum = 0L;
      this.StartSignNum = 0L;
      this.EndSignNum = 0L;
      this.StartTime = 0L;
      this.EndTime = 0L;
      this.FirstStartTime = 0L;
      this.ConSeqNo = 0;
      this.ECR_SerialNo = " ";
      this.StartSignatur = " ";
      this.EndSignatur = " ";
      this.TSE_Type = " ";
      this.TSE_Data = " ";
    }
  }

  /**
   * Deletes rows 1, 2 and 3 by row id, which may be the three blank rows added by the reset
   * methods.
   */
  public void ClearDBRec4Test()
  {
    this.deleteTitle(CONTENT_URI, 1L);
    this.deleteTitle(CONTENT_URI, 2L);
    this.deleteTitle(CONTENT_URI, 3L);
  }

  /**
   * Reads the row with this row id. If there is none, it returns an Init record whose DBRecNo is
   * 0, which callers can test.
   */
  public SignaturData GetTSEDataRec(int DBRecNo)
  {
    SignaturData SalesData = new SignaturData();
    Cursor DataCursor = this.getTitle(CONTENT_URI, DBRecNo);
    if (DataCursor.moveToFirst())
      SalesData = this.GetCursorData(DataCursor);
    else
      SalesData.Init();
    if (!DataCursor.isClosed())
    {
      DataCursor.close();
    }
    return SalesData;
  }

  /**
   * Matches on trans_num alone and returns the first matching row in cursor order.
   */
  public SignaturData GetTSEData(long TransActionNumber, long TransActionTime)
  {
    SignaturData SalesData = new SignaturData();
    String where = KEY_TSE_TRANS + " =? ";
    String[] whereArgs = { Long.toString(TransActionNumber) };
    // This query and the ones below go through MainActivity's context, not DBContext, so they need
    // MainActivity's context set even when the object got its own context.
    Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query(CONTENT_URI, null, where, whereArgs, null);
    if (DataCursor.moveToFirst())
      SalesData = this.GetCursorData(DataCursor);
    else
      SalesData.Init();
    if (!DataCursor.isClosed())
    {
      DataCursor.close();
    }
    return SalesData;
  }

  /**
   * Returns the last row, in cursor order, for this check id whose process_data starts with
   * "AVBelegabbruch"; otherwise it returns an Init record.
   */
  public SignaturData GetTSECancelDataByID(long CheckID)
  {
    SignaturData SalesData = new SignaturData();

    String where = KEY_CHECKID + " =? ";
    String[] whereArgs = { Long.toString(CheckID)};
    Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query(CONTENT_URI, null, where, whereArgs, null);

    SalesData.Init();

    if (DataCursor.moveToFirst())
    {
      do {
        // A later match replaces an earlier one. For example, two matching rows with ids 10 and
        // 12, returned in that order, give back row 12.
        if (DataCursor.getString(TSE_DATA_ID).startsWith("AVBelegabbruch"))
          SalesData = this.GetCursorData(DataCursor);
      }
      while (DataCursor.moveToNext());
    }

    if (!DataCursor.isClosed())
    {
      DataCursor.close();
    }

    return SalesData;
  }

  /**
   * Like GetTSEEndDataByID(long), but the row's openct must also equal OpenCt.
   */
  public SignaturData GetTSEEndDataByID(long CheckID, int OpenCt)
  {
    SignaturData SalesData = new SignaturData();

    String where = KEY_CHECKID + " =? AND " + KEY_OPENCT + " =? ";
    String[] whereArgs = { Long.toString(CheckID) , Integer.toString(OpenCt) };
    Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query(CONTENT_URI, null, where, whereArgs, null);

    SalesData.Init();

    if (DataCursor.moveToFirst())
    {
      do {
        // TSE_DATA_ID - 1 is index 4, the process_type column, so the test is on the type and not
        // on process_data.
        if (DataCursor.getString(TSE_DATA_ID - 1).startsWith("Kassenbeleg"))
          SalesData = this.GetCursorData(DataCursor);
      }
      while (DataCursor.moveToNext());
    }

    if (!DataCursor.isClosed())
    {
      DataCursor.close();
    }

    return SalesData;
  }

  /**
   * Returns the last row for this check id whose process_type starts with "Kassenbeleg" and whose
   * openct is not 0; otherwise it returns an Init record.
   */
  public SignaturData GetTSEEndDataByIDwithOpenCt(long CheckID)
  {
    SignaturData SalesData = new SignaturData();

    String where = KEY_CHECKID + " =? ";
    String[] whereArgs = { Long.toString(CheckID)};
    Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query(CONTENT_URI, null, where, whereArgs, null);

    SalesData.Init();

    if (DataCursor.moveToFirst())
    {
      do {
        if (DataCursor.getString(TSE_DATA_ID - 1).startsWith("Kassenbeleg") && DataCursor.getInt(OPENCT_ID) != 0)
          SalesData = this.GetCursorData(DataCursor);
      }
      while (DataCursor.moveToNext());
    }

    if (!DataCursor.isClosed())
    {
      DataCursor.close();
    }

    return SalesData;
  }

  /**
   * Returns the last row, in cursor order, for this check id whose process_type starts with
   * "Kassenbeleg", whatever its openct; otherwise it returns an Init record.
   */
  public SignaturData GetTSEEndDataByID(long CheckID)
  {
    SignaturData SalesData = new SignaturData();

    String where = KEY_CHECKID + " =? ";
    String[] whereArgs = { Long.toString(CheckID)};
    Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query(CONTENT_URI, null, where, whereArgs, null);

    SalesData.Init();

    if (DataCursor.moveToFirst())
    {
      do {
        if (DataCursor.getString(TSE_DATA_ID - 1).startsWith("Kassenbeleg"))
          SalesData = this.GetCursorData(DataCursor);
      }
      while (DataCursor.moveToNext());
    }

    if (!DataCursor.isClosed())
    {
      DataCursor.close();
    }

    return SalesData;
  }

  public void DeleteData(int DBRecNo)
  {
    this.deleteTitle(CONTENT_URI, DBRecNo);
  }

  /**
   * Returns what insertTitle returns. The row id is not taken from TSEData, so each call adds a
   * new row.
   */
  public long InsertData(SignaturData TSEData)
  {
    return this.insertTitle(CONTENT_URI, this.SetContentValues(TSEData));
  }

  public int InsertImportData(List<ContentValues> Data)
  {
    return this.BulkInsert(CONTENT_URI, Data);
  }

  /**
   * A record with DBRecNo 0, one never read from the table, is inserted as a new row; any other
   * record is updated in place by its row id.
   */
  public void UpdateData(SignaturData TSEData)
  {

    if (TSEData.DBRecNo == 0)
    {
      this.insertTitle(CONTENT_URI, this.SetContentValues(TSEData));
    }
    else if (!this.updateTitle(CONTENT_URI, TSEData.DBRecNo, this.SetContentValues(TSEData)))
    {
      // If the update fails, it copies every row into memory, resets the table to three blank rows
      // and tries the update again. It then bulk-inserts the copied rows, which get new row ids
      // because SetContentValues leaves out the row id.
      Cursor DataCursor = this.getAllTitles(CONTENT_URI);
      List<ContentValues> AllData = new ArrayList<ContentValues>();
      if (DataCursor.moveToFirst())
      {
        do
        {
          AllData.add(this.SetContentValues(this.GetCursorData(DataCursor)));
        }
        while (DataCursor.moveToNext());
      }
      this.DeleteDataBase();
      this.updateTitle(CONTENT_URI, TSEData.DBRecNo, this.SetContentValues(TSEData));
      this.InsertImportData(AllData);
    }
  }

  /**
   * Clears the table and inserts three blank records. The same empty object is inserted three
   * times, which works because inserting never reads or writes its DBRecNo.
   */
  public void DeleteDataBase()
  {
    this.DBContext.getContentResolver().delete(CONTENT_URI, null, null);
    SignaturData TSEData = new SignaturData();
    this.InsertData(TSEData);
    this.InsertData(TSEData);
    this.InsertData(TSEData);
  }

  /**
   * Resets the table as DeleteDataBase does, but keeps the record with the highest row id returned
   * by GetBackupItems and inserts it again after the blank rows, with a new row id.
   */
  public void ClearDataBase()
  {
    SignaturData TSEData, SalesData = new SignaturData();

      List<Integer> AllData = GetBackupItems();
      if (!AllData.isEmpty())
      {
          int n = AllData.get(AllData.size() - 1);
          // Only ids above 3 are kept. For example, ids [1, 2, 3, 57] load row 57, while [1, 2, 3]
          // keep nothing and SalesData keeps DBRecNo 0.
          if(n>3)
              SalesData = this.GetTSEDataRec(n);
      }

      this.DBContext.getContentResolver().delete(CONTENT_URI, null, null);

      TSEData = new SignaturData();
      this.InsertData(TSEData);
      this.InsertData(TSEData);
      this.InsertData(TSEData);

      // DBRecNo is above 0 only when GetTSEDataRec found the row, so a missing row is not inserted
      // again.
      if(SalesData.DBRecNo>0)
          this.InsertData(SalesData);
  }

    /**
     * Unlike ClearDataBase, this leaves the table completely empty, with no blank records.
     */
    public void ClearCopyDataBase()
    {
        SignaturData TSEData = new SignaturData();

        this.DBContext.getContentResolver().delete(CONTENT_URI, null, null);

    }

  /**
   * Returns true only when the table has no rows. Right after DeleteDataBase or ClearDataBase it
   * returns false, because of the three blank records.
   */
  public boolean IsEmpty()
  {
    boolean IsEmpty = true;

    Cursor DataCursor = this.getAllTitles(CONTENT_URI);
    if (DataCursor.moveToFirst())
    {
      IsEmpty = false;
    }

    if (!DataCursor.isClosed())
    {
      DataCursor.close();
    }

    return IsEmpty;
  }

  /**
   * Collects the row ids in the order GetSortetTitle returns them for KEY_ROWID. ClearDataBase
   * treats the last entry as the highest id.
   */
  public List<Integer> GetBackupItems()
  {
    List<Integer> AllData = new ArrayList<Integer>();

    String[] SortTitle = { KEY_ROWID };
    Cursor DataCursor = this.GetSortetTitle(CONTENT_URI, SortTitle, KEY_ROWID, null, true);
    if (DataCursor.moveToFirst())
    {
      do
      {
        AllData.add(DataCursor.getInt(0));
      }while (DataCursor.moveToNext());

    }

    if (!DataCursor.isClosed())
    {
      DataCursor.close();
    }

    return AllData;
  }

  /**
   * Fills every column except the row id, so the provider always assigns the id when the row is
   * inserted. Colons are removed from the serial number, so "AB:12:CD" is stored as "AB12CD".
   */
  public ContentValues SetContentValues(SignaturData SignData)
  {
    ContentValues ContentData = new ContentValues();
    ContentData.put(KEY_CHECKID, SignData.CheckID);
    ContentData.put(KEY_OPENCT, SignData.OpenCt);
    ContentData.put(KEY_ECR_SERIAL, SignData.ECR_SerialNo.replace(":", ""));
    ContentData.put(KEY_TSE_TYPE, SignData.TSE_Type);
    ContentData.put(KEY_TSE_DATA, SignData.TSE_Data);
    ContentData.put(KEY_TSE_TRANS, SignData.TransNum);
    ContentData.put(KEY_STARTSIGNUM, SignData.StartSignNum);
    ContentData.put(KEY_TSE_START, SignData.StartTime);
    ContentData.put(KEY_TSE_END, SignData.EndTime);
    ContentData.put(KEY_START_SIGNATUR, SignData.StartSignatur);
    ContentData.put(KEY_END_SIGNATUR, SignData.EndSignatur);
    ContentData.put(KEY_TSE_FIRST, SignData.FirstStartTime);
    ContentData.put(KEY_CONSEQNO, SignData.ConSeqNo);
    ContentData.put(KEY_ENDSIGNUM, SignData.EndSignNum);
    return ContentData;
  }

  // Column 0 is the row id, the *_ID constants are the cursor column indices
  public SignaturData GetCursorData(Cursor JMemCursor)
  {
    // Reads columns by position and not by name, so the cursor must carry every column in table
    // order; a cursor that holds only the row id, like the one in GetBackupItems, cannot be passed
    // here.
    SignaturData SignData = new SignaturData();
    SignData.DBRecNo = JMemCursor.getInt(0);
    SignData.CheckID = JMemCursor.getInt(CHECKID_ID);
    SignData.OpenCt = JMemCursor.getInt(OPENCT_ID);
    SignData.ECR_SerialNo = JMemCursor.getString(ECR_SERIAL_ID);
    SignData.TSE_Type = JMemCursor.getString(TSE_TYPE_ID);
    SignData.TSE_Data = JMemCursor.getString(TSE_DATA_ID);
    SignData.TransNum = JMemCursor.getLong(TSE_TRANS_ID);
    SignData.StartSignNum = JMemCursor.getLong(STARTSIGNUM_ID);
    SignData.StartTime = JMemCursor.getLong(TSE_START_ID);
    SignData.EndTime = JMemCursor.getLong(TSE_END_ID);
    SignData.StartSignatur = JMemCursor.getString(START_SIGNATUR_ID);
    SignData.EndSignatur = JMemCursor.getString(END_SIGNATUR_ID);
    SignData.FirstStartTime = JMemCursor.getLong(TSE_FIRST_ID);
    SignData.ConSeqNo = JMemCursor.getInt(CONSEQNO_ID);
    SignData.EndSignNum = JMemCursor.getLong(ENDSIGNUM_ID);
    return SignData;
  }

}
