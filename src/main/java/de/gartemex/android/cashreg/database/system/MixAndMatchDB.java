/*
 * Stores mix-and-match promotion records in a table reached through a content provider URI, and
 * converts each record between a MixAndMatchData object, ContentValues for writing and Cursor rows
 * for reading. Writes go through SetContentValues, which turns each EBCD value into a formatted
 * string. Reads come back through GetCursorData, which picks columns by fixed position and parses
 * those values with fromFormatedString. getContentValues builds ContentValues from successive
 * Scanner tokens for importing. CheckExistingDB probes the table and asks the provider to create
 * the database if the probe throws, while the other calls delegate to inherited MyDBHelper methods
 * with the same URI.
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

/**
 * Every method that touches the content resolver goes through the inherited DBContext, so both
 * constructors set it before anything else can run.
 */
public class MixAndMatchDB extends MyDBHelper
{
   /**
    * Table URI passed to every helper call here; its authority matches the one CheckExistingDB
    * uses to acquire the provider client.
    */
   final Uri MIXMATCH_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.systemdatabase"), "mixmatch");

   /**
    * Column names used as ContentValues keys when writing and as projection or sort columns when
    * querying.
    */
   public final String KEY_NAME = "name";
   public final String KEY_RATE = "rate";
   public final String KEY_PGM  = "pgm";
   public final String KEY_COUPON = "couponcode";
   public final String KEY_TARGET_CODE = "targetcode";
   public final String KEY_TARGET_NAME = "targetname";
   public final String KEY_TARGET_QTY = "targetqty";
   public final String KEY_COMBI_CODE1 = "combicode_1";
   public final String KEY_COMBI_NAME1 = "combiname_1";
   public final String KEY_COMBI_QTY1 = "combiqty_1";
   public final String KEY_COMBI_CODE2 = "combicode_2";
   public final String KEY_COMBI_NAME2 = "combiname_2";
   public final String KEY_COMBI_QTY2 = "combiqty_2";
   public final String KEY_COMBI_CODE3 = "combicode_3";
   public final String KEY_COMBI_NAME3 = "combiname_3";
   public final String KEY_COMBI_QTY3 = "combiqty_3";
   public final String KEY_COMBI_CODE4 = "combicode_4";
   public final String KEY_COMBI_NAME4 = "combiname_4";
   public final String KEY_COMBI_QTY4 = "combiqty_4";
   public final String KEY_COMBI_CODE5 = "combicode_5";
   public final String KEY_COMBI_NAME5 = "combiname_5";
   public final String KEY_COMBI_QTY5 = "combiqty_5";
   public final String KEY_FURURE_INT1 = "integer";
   public final String KEY_FURURE_INT2 = "integer";
   public final String KEY_FURURE_INT3 = "integer";
   public final String KEY_FURURE_VAR1 = "futvar_1";
   public final String KEY_FURURE_VAR2 = "futvar_2";
   public final String KEY_FURURE_VAR3 = "futvar_3";
   public final String KEY_TARGET_AMT = "targetamt";
   public final String KEY_COMBI_AMT1 = "combiamt_1";
   public final String KEY_COMBI_AMT2 = "combiamt_2";
   public final String KEY_COMBI_AMT3 = "combiamt_3";
   public final String KEY_COMBI_AMT4 = "combiamt_4";
   public final String KEY_COMBI_AMT5 = "combiamt_5";

   /**
    * Cursor positions read by GetCursorData, with position 0 holding the record number. These must
    * follow the table's column order, because one column inserted earlier would shift every read
    * after it.
    */
   private final int KEY_NAME_ID = 1;
   private final int KEY_RATE_ID = 2;
   private final int KEY_PGM_ID = 3;
   private final int KEY_COUPON_ID = 4;
   private final int KEY_TARGET_CODE_ID = 5;
   private final int KEY_TARGET_NAME_ID = 6;
   private final int KEY_TARGET_QTY_ID = 7;
   private final int KEY_COMBI_CODE1_ID = 8;
   private final int KEY_COMBI_NAME1_ID = 9;
   private final int KEY_COMBI_QTY1_ID = 10;
   private final int KEY_COMBI_CODE2_ID = 11;
   private final int KEY_COMBI_NAME2_ID = 12;
   private final int KEY_COMBI_QTY2_ID = 13;
   private final int KEY_COMBI_CODE3_ID = 14;
   private final int KEY_COMBI_NAME3_ID = 15;
   private final int KEY_COMBI_QTY3_ID = 16;
   private final int KEY_COMBI_CODE4_ID = 17;
   private final int KEY_COMBI_NAME4_ID = 18;
   private final int KEY_COMBI_QTY4_ID = 19;
   private final int KEY_COMBI_CODE5_ID = 20;
   private final int KEY_COMBI_NAME5_ID = 21;
   private final int KEY_COMBI_QTY5_ID = 22;
   private final int KEY_FURURE_INT1_ID = 23;
   private final int KEY_FURURE_INT2_ID = 24;
   private final int KEY_FURURE_INT3_ID = 25;
   private final int KEY_FURURE_VAR1_ID = 26;
   private final int KEY_FURURE_VAR2_ID = 27;
   private final int KEY_FURURE_VAR3_ID = 28;
   private final int KEY_TARGET_AMT_ID = 29;
   private final int KEY_COMBI_AMT1_ID = 30;
   private final int KEY_COMBI_AMT2_ID = 31;
   private final int KEY_COMBI_AMT3_ID = 32;
   private final int KEY_COMBI_AMT4_ID = 33;
   private final int KEY_COMBI_AMT5_ID = 34;
   
   /**
    * Takes its context from MainActivity, so it can only be used once that activity has supplied
    * one.
    */
   public MixAndMatchDB()
   {  DBContext = MainActivity.getMainContext();    
   }
   
   /**
    * Uses the caller's context, for code that runs outside the main activity.
    */
   public MixAndMatchDB(Context ActiveContext)
   {  DBContext = ActiveContext;
   }

   //its about testing the existence of the database, if not, create it
   public void CheckExistingDB()
   {String [] ONLY_PGM =  { KEY_COMBI_AMT5 };
    // Probes the table by querying its last column, combiamt_5. If the table or that column is
    // absent, the query throws SQLException and the catch block builds the database.
    Cursor DataCursor = null;
    try
    {DataCursor =GetSortetString(MIXMATCH_URI, ONLY_PGM, KEY_COMBI_AMT5, null, true);
      
    }catch (SQLException ex)
     {ContentProviderClient NewProvider;
      // Acquires a client for the system authority and casts its local provider to SystemProvider.
      // This only works when that provider runs in this process, since getLocalContentProvider
      // returns the in-process instance.
      NewProvider = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.systemdatabase");
      SystemProvider LoaclProvider = (SystemProvider)NewProvider.getLocalContentProvider();
      // Releasing the client right after creation keeps the acquire and release paired inside the
      // catch block.
      LoaclProvider.CreateNewDatabase(4101);
      NewProvider.release();
    }
    // On success the probe cursor is only needed for its side effect, so it is closed without
    // being read.
    if (DataCursor!=null) DataCursor.close();            
   }
    
   
   /**
    * Returns a blank MixAndMatchData with DBRecNo 0 when no row matches. Callers can detect a
    * missing record by that 0, and passing the result to UpDateData would then insert rather than
    * update.
    */
   public MixAndMatchData GetDataByRecNo(int DBRecNo)
   {  
      MixAndMatchData NewData;
      Cursor DataCursor;
      
      NewData = new MixAndMatchData();
      DataCursor = getTitle(MIXMATCH_URI, DBRecNo);
      // Only the first row is used, since a record number selects at most one record.
      if (DataCursor.moveToFirst())
         NewData = GetCursorData(DataCursor);         
      if (DataCursor!=null || !DataCursor.isClosed())    
         DataCursor.close();       
      return NewData;  
   }
   
   /**
    * Builds one MixAndMatchData per row in cursor order. An empty table yields an empty list, not
    * null.
    */
   public List<MixAndMatchData> GetAllMixMatchData()
   {List<MixAndMatchData> AllItems = new ArrayList<MixAndMatchData>();
    Cursor DataCursor;
     
    DataCursor = getAllTitles(MIXMATCH_URI);
    // moveToFirst guards the do-while, so the body never runs on an empty cursor.
    if (DataCursor.moveToFirst())
    { do
      {AllItems.add(GetCursorData(DataCursor));
      } while (DataCursor.moveToNext());
    }
    if (DataCursor!=null || !DataCursor.isClosed())    
        DataCursor.close(); 
    
    return AllItems;        
   }
   
   /**
    * Returns only the name column of each record, sorted on that column, for filling pull-down
    * lists. The strings are not trimmed, unlike the names read by GetCursorData.
    */
   public List<String> GetStringAllMixMatch()
   {List<String> AllPullDowns = new ArrayList<String>();
    Cursor DataCursor; 
    String [] ONLY_NAME =  { KEY_NAME };
    
    DataCursor = GetSortetString(MIXMATCH_URI, ONLY_NAME, KEY_NAME, null, true);
    if (DataCursor.moveToFirst())
     {do
      {AllPullDowns.add(DataCursor.getString(0));
      } while (DataCursor.moveToNext());
     }
    if (DataCursor!=null || !DataCursor.isClosed())    
        DataCursor.close(); 
    
    return AllPullDowns;        
      
   }
   
   /**
    * Deletes by record number without checking that the row exists.
    */
   public void DeleteData(int DBRecNo)
   {deleteTitle(MIXMATCH_URI, DBRecNo);    
   }

   /**
    * Uses the record number stored in the object, so deleting a record that was never saved passes
    * 0.
    */
   public void DeleteData(MixAndMatchData PGMData)
   {deleteTitle(MIXMATCH_URI, PGMData.DBRecNo);    
   }

   /**
    * A positive DBRecNo means the record already has a row and is updated in place; 0 or less
    * means a new record and is inserted. For example, a fresh MixAndMatchData (DBRecNo 0) is
    * inserted, while one loaded by GetDataByRecNo(7) is updated as row 7.
    */
   public void UpDateData(MixAndMatchData PGMData)
   {if (PGMData.DBRecNo>0)
      updateTitle(MIXMATCH_URI, PGMData.DBRecNo, SetContentValues(PGMData));
    else                  
      insertTitle(MIXMATCH_URI, SetContentValues(PGMData));
      
   }

   /**
    * Writes raw ContentValues, so callers must use the KEY_ column names and the formatted-string
    * encoding that GetCursorData expects.
    */
   public void UpDateData(int DBRecNo,ContentValues ContentData)
   {updateTitle(MIXMATCH_URI, DBRecNo, ContentData);
   }
   
   /**
    * Inserts raw ContentValues, such as those built by getContentValues during import.
    */
   public void InsertData(ContentValues ContentData)
   {insertTitle(MIXMATCH_URI, ContentData);
   }
   
   public void InsertData(MixAndMatchData PGMData)
   {insertTitle(MIXMATCH_URI, SetContentValues(PGMData));
   }   

    //bulk methodes to handle a big amount of data
   public int DoBulkUpdate(final UpdateContent[] ContentData)
   {return BulkUpdate(MIXMATCH_URI, ContentData);
   }
   
   /**
    * Returns the count reported by the inherited BulkInsert for this table.
    */
   public int DoBulkInsert(final ContentValues[] ContentData)
   {return BulkInsert(MIXMATCH_URI, ContentData);    
   }

   public int DoBulkInsert(final List<ContentValues> ContentData)
   {return BulkInsert(MIXMATCH_URI, ContentData);    
   }

   /**
    * Passes no selection, so the provider is asked to delete every row of the mix-and-match table.
    */
   public void ClearDatabase()
   {DBContext.getContentResolver().delete(MIXMATCH_URI, null, null);
   }
   
   //Create a List with all Row_ID of the Table for an importing delete records
   public List<Integer> GetBackupItems()
   {List<Integer> AllData = new ArrayList<Integer>();
    Cursor DataCursor;
    // Projects only the row id column, so index 0 of each cursor row is that id.
    final String [] SortTitle = {KEY_ROWID};
      
    DataCursor = getAllTitles(MIXMATCH_URI, SortTitle);
    if (DataCursor.moveToFirst())
    { do
      {AllData.add(DataCursor.getInt(0));
      } while (DataCursor.moveToNext());
    }
    if (DataCursor!=null || !DataCursor.isClosed())
          DataCursor.close();
    
    return AllData;      
      
   }   

   
   /**
    * Reads one record from the scanner in a fixed token order and returns ContentValues ready for
    * InsertData or DoBulkInsert. Every value is stored as the raw token string, with no parsing or
    * formatting.
    */
   public ContentValues getContentValues(Scanner scanner)
   {final ContentValues Values = new ContentValues();
      
    try
    {Values.put(KEY_NAME, scanner.next());
     Values.put(KEY_COUPON, scanner.next());
     Values.put(KEY_RATE, scanner.next());
     Values.put(KEY_PGM, scanner.next());
     Values.put(KEY_TARGET_CODE, scanner.next());
     Values.put(KEY_TARGET_NAME, scanner.next());
     Values.put(KEY_TARGET_QTY, scanner.next());
     Values.put(KEY_COMBI_CODE1, scanner.next());
     Values.put(KEY_COMBI_NAME1, scanner.next());
     Values.put(KEY_COMBI_QTY1, scanner.next());
     Values.put(KEY_COMBI_CODE2, scanner.next());
     Values.put(KEY_COMBI_NAME2, scanner.next());
     Values.put(KEY_COMBI_QTY2, scanner.next());
     Values.put(KEY_COMBI_CODE3, scanner.next());
     Values.put(KEY_COMBI_NAME3, scanner.next());
     Values.put(KEY_COMBI_QTY3, scanner.next());
     Values.put(KEY_COMBI_CODE4, scanner.next());
     Values.put(KEY_COMBI_NAME4, scanner.next());
     Values.put(KEY_COMBI_QTY4, scanner.next());
     Values.put(KEY_COMBI_CODE5, scanner.next());
     Values.put(KEY_COMBI_NAME5, scanner.next());
     Values.put(KEY_COMBI_QTY5, scanner.next());
     // The six amount tokens are optional as a group, so a line with only the 22 leading tokens
     // still imports. If any token follows, all six are read. For example, 24 tokens put the
     // target amount and first combination amount, then the next call to next throws and the catch
     // block returns those 24 entries.
     if (scanner.hasNext())
     {Values.put(KEY_TARGET_AMT, scanner.next());
      Values.put(KEY_COMBI_AMT1, scanner.next());
      Values.put(KEY_COMBI_AMT2, scanner.next());
      Values.put(KEY_COMBI_AMT3, scanner.next());
      Values.put(KEY_COMBI_AMT4, scanner.next());
      Values.put(KEY_COMBI_AMT5, scanner.next());
     }
    }
    catch (NoSuchElementException ex)
    {LogCat.LogError("Scanner VoidReasonDB");    	
    }

    // On short input the values gathered so far are returned, not null. With 10 tokens, only name
    // through combiqty_1 are set, and the insert must cope with the missing columns.
    return Values;     
    
   }
   
   /**
    * Converts a record into ContentValues keyed by column name. The record number is left out, so
    * the same values serve both insert and update.
    */
   public ContentValues SetContentValues(MixAndMatchData PGMData)
   {
    final ContentValues FileValues= new ContentValues();

      FileValues.put(KEY_NAME,PGMData.Name);
      // EBCD values are stored as formatted strings; most use 9 as the argument, but PGM uses 20.
      // GetCursorData reads them back as blobs through fromFormatedString, so both sides must stay
      // matched.
      FileValues.put(KEY_RATE,PGMData.Rate.toFormatedString(9));
      FileValues.put(KEY_PGM,PGMData.PGM.toFormatedString(20));
      FileValues.put(KEY_COUPON,PGMData.CouponCode);
      FileValues.put(KEY_TARGET_CODE,PGMData.TargetCode);
      FileValues.put(KEY_TARGET_NAME,PGMData.TargetName);
      FileValues.put(KEY_TARGET_QTY,PGMData.TargetQTY.toFormatedString(9));

      FileValues.put(KEY_COMBI_CODE1,PGMData.CombiCode_1);
      FileValues.put(KEY_COMBI_NAME1,PGMData.CombiName_1);
      FileValues.put(KEY_COMBI_QTY1,PGMData.CombiQTY_1.toFormatedString(9));

      FileValues.put(KEY_COMBI_CODE2,PGMData.CombiCode_2);
      FileValues.put(KEY_COMBI_NAME2,PGMData.CombiName_2);
      FileValues.put(KEY_COMBI_QTY2,PGMData.CombiQTY_2.toFormatedString(9));

      FileValues.put(KEY_COMBI_CODE3,PGMData.CombiCode_3);
      FileValues.put(KEY_COMBI_NAME3,PGMData.CombiName_3);
      FileValues.put(KEY_COMBI_QTY3,PGMData.CombiQTY_3.toFormatedString(9));

      FileValues.put(KEY_COMBI_CODE4,PGMData.CombiCode_4);
      FileValues.put(KEY_COMBI_NAME4,PGMData.CombiName_4);
      FileValues.put(KEY_COMBI_QTY4,PGMData.CombiQTY_4.toFormatedString(9));

      FileValues.put(KEY_COMBI_CODE5,PGMData.CombiCode_5);
      FileValues.put(KEY_COMBI_NAME5,PGMData.CombiName_5);
      FileValues.put(KEY_COMBI_QTY5,PGMData.CombiQTY_5.toFormatedString(9));
      FileValues.put(KEY_TARGET_AMT,PGMData.TargetAMT.toFormatedString(9));
      FileValues.put(KEY_COMBI_AMT1,PGMData.CombiAMT_1.toFormatedString(9));
      FileValues.put(KEY_COMBI_AMT2,PGMData.CombiAMT_2.toFormatedString(9));
      FileValues.put(KEY_COMBI_AMT3,PGMData.CombiAMT_3.toFormatedString(9));
      FileValues.put(KEY_COMBI_AMT4,PGMData.CombiAMT_4.toFormatedString(9));
      FileValues.put(KEY_COMBI_AMT5,PGMData.CombiAMT_5.toFormatedString(9));

      return FileValues;
   }

   /**
    * Expects the cursor to be positioned on a valid row with the full column set in table order.
    * It maps positions to fields using the _ID constants rather than looking columns up by name.
    */
   private MixAndMatchData GetCursorData(Cursor DBCursor)
   {final MixAndMatchData PGMData;
     
      PGMData = new MixAndMatchData();
      // Position 0 is taken as the record number, which UpDateData later uses to choose between
      // update and insert.
      PGMData.DBRecNo = DBCursor.getInt(0);
      // Text columns are trimmed on read, so padding added on write or import does not reach
      // callers.
      PGMData.Name = DBCursor.getString(KEY_NAME_ID).trim();
      PGMData.Rate.fromFormatedString(DBCursor.getBlob(KEY_RATE_ID));
      PGMData.PGM.fromFormatedString(DBCursor.getBlob(KEY_PGM_ID));
      PGMData.CouponCode = DBCursor.getString(KEY_COUPON_ID).trim();
      PGMData.TargetCode = DBCursor.getString(KEY_TARGET_CODE_ID).trim();
      PGMData.TargetName = DBCursor.getString(KEY_TARGET_NAME_ID).trim();
      PGMData.TargetQTY.fromFormatedString(DBCursor.getBlob(KEY_TARGET_QTY_ID));
      PGMData.CombiCode_1 = DBCursor.getString(KEY_COMBI_CODE1_ID).trim();
      PGMData.CombiName_1 = DBCursor.getString(KEY_COMBI_NAME1_ID).trim();
      PGMData.CombiQTY_1.fromFormatedString(DBCursor.getBlob(KEY_COMBI_QTY1_ID));
      PGMData.CombiCode_2 = DBCursor.getString(KEY_COMBI_CODE2_ID).trim();
      PGMData.CombiName_2 = DBCursor.getString(KEY_COMBI_NAME2_ID).trim();
      PGMData.CombiQTY_2.fromFormatedString(DBCursor.getBlob(KEY_COMBI_QTY2_ID));
      PGMData.CombiCode_3 = DBCursor.getString(KEY_COMBI_CODE3_ID).trim();
      PGMData.CombiName_3 = DBCursor.getString(KEY_COMBI_NAME3_ID).trim();
      PGMData.CombiQTY_3.fromFormatedString(DBCursor.getBlob(KEY_COMBI_QTY3_ID));
      PGMData.CombiCode_4 = DBCursor.getString(KEY_COMBI_CODE4_ID).trim();
      PGMData.CombiName_4 = DBCursor.getString(KEY_COMBI_NAME4_ID).trim();
      PGMData.CombiQTY_4.fromFormatedString(DBCursor.getBlob(KEY_COMBI_QTY4_ID));
      PGMData.CombiCode_5 = DBCursor.getString(KEY_COMBI_CODE5_ID).trim();
      PGMData.CombiName_5 = DBCursor.getString(KEY_COMBI_NAME5_ID).trim();
      PGMData.CombiQTY_5.fromFormatedString(DBCursor.getBlob(KEY_COMBI_QTY5_ID));
      PGMData.TargetAMT.fromFormatedString(DBCursor.getBlob(KEY_TARGET_AMT_ID));
      PGMData.CombiAMT_1.fromFormatedString(DBCursor.getBlob(KEY_COMBI_AMT1_ID));
      PGMData.CombiAMT_2.fromFormatedString(DBCursor.getBlob(KEY_COMBI_AMT2_ID));
      PGMData.CombiAMT_3.fromFormatedString(DBCursor.getBlob(KEY_COMBI_AMT3_ID));
      PGMData.CombiAMT_4.fromFormatedString(DBCursor.getBlob(KEY_COMBI_AMT4_ID));
      PGMData.CombiAMT_5.fromFormatedString(DBCursor.getBlob(KEY_COMBI_AMT5_ID));

      return PGMData;
   
   }
   
   /**
    * In-memory form of one mix-and-match record: a target article with quantity and amount, up to
    * five combination articles with the same triple each, and a rate, PGM value and coupon code.
    */
   public final static class MixAndMatchData
   {
    /**
     * 0 means the record has no row yet; GetCursorData fills this from cursor position 0.
     */
    public int DBRecNo = 0;
    /**
     * A new instance starts with empty strings, while Init sets a single space, so code comparing
     * these fields sees different values depending on which path produced the object.
     */
    public String Name = new String();
    public EBCD Rate = new EBCD();
    public EBCD PGM = new EBCD();
    public String CouponCode = new String();
    public String TargetCode = new String();
    public String TargetName = new String();
    public EBCD TargetQTY = new EBCD();
    public String CombiCode_1 = new String();
    public String CombiName_1 = new String();
    public EBCD CombiQTY_1 = new EBCD();
    public String CombiCode_2 = new String();
    public String CombiName_2 = new String();
    public EBCD CombiQTY_2 = new EBCD();
    public String CombiCode_3 = new String();
    public String CombiName_3 = new String();
    public EBCD CombiQTY_3 = new EBCD();
    public String CombiCode_4 = new String();
    public String CombiName_4 = new String();
    public EBCD CombiQTY_4 = new EBCD();
    public String CombiCode_5 = new String();
    public String CombiName_5 = new String();
    public EBCD CombiQTY_5 = new EBCD();
    public EBCD TargetAMT = new EBCD();
    public EBCD CombiAMT_1 = new EBCD();
    public EBCD CombiAMT_2 = new EBCD();
    public EBCD CombiAMT_3 = new EBCD();
    public EBCD CombiAMT_4 = new EBCD();
    public EBCD CombiAMT_5 = new EBCD();
    /**
     * NumOfDiscount and NextTargetQTY are neither written by SetContentValues nor filled by
     * GetCursorData, so their values live only in memory.
     */
    public int NumOfDiscount=0;
    public EBCD NextTargetQTY = new EBCD();
   
    /**
     * Resets the object for reuse by clearing every EBCD in place and setting every text field to
     * a single space. DBRecNo returns to 0, so a later UpDateData inserts a new row instead of
     * updating the old one.
     */
    public void Init()
    {DBRecNo = 0;
     Name = " ";
     Rate.Clear();
     PGM.Clear();
     CouponCode = " ";
     TargetCode = " ";
     TargetName = " ";
     TargetQTY.Clear();
     CombiCode_1 = " ";
     CombiName_1 = " ";
     CombiQTY_1.Clear();
     CombiCode_2 = " ";
     CombiName_2 = " ";
     CombiQTY_2.Clear();
     CombiCode_3 = " ";
     CombiName_3 = " ";
     CombiQTY_3.Clear();
     CombiCode_4 = " ";
     CombiName_4 = " ";
     CombiQTY_4.Clear();
     CombiCode_5 = " ";
     CombiName_5 = " ";
     CombiQTY_5.Clear();
     TargetAMT.Clear();
     CombiAMT_1.Clear();
     CombiAMT_2.Clear();
     CombiAMT_3.Clear();
     CombiAMT_4.Clear();
     CombiAMT_5.Clear();
     NumOfDiscount=0;
     NextTargetQTY.Clear();     
    }
   }

}
