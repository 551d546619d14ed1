/*
 * SQLite helper for one local database file holding five tables. The tables come in two column
 * layouts: checkindex and custindex share one, and checkdetail and savedetail share the other.
 * custdetail uses the second layout plus extra time columns. onCreate builds all five tables.
 * onUpgrade drops or alters tables depending on the exact old/new version pair, then always calls
 * onCreate so that any dropped table comes back empty. The platform base class decides when each
 * callback runs, based on the file name and version passed in the constructor.
 */
package de.gartemex.android.cashreg.database.buffer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.gartemex.android.cashreg.tools.LogCat;

public class CheckTrackDB extends SQLiteOpenHelper
{
  public static final String DATABASE_NAME = "CheckTrack.DB";
  public static final int DATABASE_VERSION = 1;
  /**
   * Table names and create statements are instance fields, not static, so they are reachable only
   * through a constructed helper; onUpgrade uses literal table names instead.
   */
  public final String DATABASE_TABLE_INDEX = "checkindex";
  public final String DATABASE_TABLE_DETAIL = "checkdetail";
  public final String DATABASE_TABLE_SAVE = "savedetail";
  public final String DATABASE_TABLE_CUSTINDEX = "custindex";
  public final String DATABASE_TABLE_CUSTDETAIL = "custdetail";
  /**
   * SQLite applies type affinity, so declared sizes such as varchar(21) or integer(1) are not
   * enforced. Quantities, amounts, discounts and taxes are declared as text columns. "if not
   * exists" lets this statement run again without touching an existing table.
   */
  public final String DATABASE_CREATE_INDEX = 
    "create table if not exists " + DATABASE_TABLE_INDEX+
    " (_id integer primary key, "+
    "check_id integer,check_type integer,check_no varchar(12),mc_id text(16),"+
    "checksts integer(1),conseqno varchar(6),weekday integer,date varchar(5),time varchar(10),"+
    "open_clerk varchar(8),first_clerk varchar(8),cur_clerk varchar(8),open_ct integer(2)," + 
    "tl_quantity varchar(21),tl_amount varchar(21),tl_discount varchar(21)," +
    "st_quantity varchar(21),st_amount varchar(21),st_discount varchar(21),"+
    "tax1 varchar(21),tax2 varchar(21),tax3 varchar(21),tax4 varchar(21),tax5 varchar(21),"+
    "tax6 varchar(21),notax varchar(21),"+
    "open_mc_id text(16),open_conseqno varchar(6),open_date varchar(5),open_time varchar(10)," +
      "openweekday integer(1),checkname text(40),age_ctrl_18 integer(1),age_ctrl_16 integer(1),"+
      "trainingclerk integer(1),rctcounter integer(1),rctnumber varchar(8),status  \tvarchar(20), cust_ct integer,cust_no varchar(12),"+
      "busyflag integer(1),transnum integer,open_transtime integer,transtime integer,bonpos \t\tinteger );";
  /**
   * Shares check_id and check_no with the index layout. The tabs and extra spaces inside the
   * column list are plain whitespace to SQL and change nothing.
   */
  public final String DATABASE_CREATE_DETAIL = 
      "create table IF NOT EXISTS " + DATABASE_TABLE_DETAIL + 
      " (_id integer primary key, check_id \t\tinteger,check_no \t\tvarchar(12),funccode \t\tinteger,dtltype  \t\tinteger,randomcode  \t\tvarchar(14), itemname\t\t\ttext(24), deptlink\t\t\ttext(16), grouplink\t\ttext(16), pgm   \t\t\tvarchar(20), status  \t\t\tvarchar(20), entry \t\t\tvarchar(21), quantity\t\t\tvarchar(21), amount \t\t\tvarchar(21), price   \t\t\tvarchar(21), rate   \t\t\tvarchar(21), discount\t\t\tvarchar(21), linkitem  \t\tinteger,itemlevel  \t\tinteger(1),pricelevel  \t\tinteger(1),linkfunc \t\tinteger,linkrandom  \t\tvarchar(14), textcolor \t\tvarchar(8), backcolor \t\tvarchar(8),orderlink \t\ttext(24),prclvllink \t\ttext(24),future1 \t\t    text(24),future2 \t\t    text(24),future3 \t\t\ttext(24),future4 \t\t\tvarchar(21),future5 \t\t\tinteger,future6 \t\t\tinteger,future7 \t\t\tinteger,cur_clerk \t\tvarchar(8));";

  /**
   * Column for column the same as DATABASE_CREATE_INDEX; only the table name differs.
   */
  public final String DATABASE_CREATE_CUSTINDEX = 
      "create table if not exists " + DATABASE_TABLE_CUSTINDEX +
      " (_id integer primary key, " +
      "check_id integer,check_type integer,check_no varchar(12),mc_id text(16)," +
      "checksts integer(1),conseqno varchar(6),weekday integer,date varchar(5),time varchar(10)," +
      "open_clerk varchar(8),first_clerk varchar(8),cur_clerk varchar(8),open_ct integer(2)," + 
      "tl_quantity varchar(21),tl_amount varchar(21),tl_discount varchar(21)," +
      "st_quantity varchar(21),st_amount varchar(21),st_discount varchar(21),"+
      "tax1 varchar(21),tax2 varchar(21),tax3 varchar(21),tax4 varchar(21),tax5 varchar(21),"+
      "tax6 varchar(21),notax varchar(21),"+
      "open_mc_id text(16),open_conseqno varchar(6),open_date varchar(5),open_time varchar(10)," +
      "openweekday integer(1),checkname text(40),age_ctrl_18 integer(1),age_ctrl_16 integer(1),"+
      "trainingclerk integer(1),rctcounter integer(1),rctnumber varchar(8),status  \tvarchar(20), cust_ct integer,cust_no varchar(12),"+
      "busyflag integer(1),transnum integer,open_transtime integer,transtime integer,bonpos \t\tinteger );";

  /**
   * Same columns as DATABASE_CREATE_DETAIL, followed by five more: conseqno, utc_time, weekday,
   * date and time.
   */
  public final String DATABASE_CREATE_CUSTDETAIL = 
      "create table IF NOT EXISTS " + DATABASE_TABLE_CUSTDETAIL + 
      " (_id integer primary key, check_id \t\tinteger,check_no \t\tvarchar(12),funccode \t\tinteger,dtltype  \t\tinteger,randomcode  \t\tvarchar(14), itemname\t\t\ttext(24), deptlink\t\t\ttext(16), grouplink\t\ttext(16), pgm   \t\t\tvarchar(20), status  \t\t\tvarchar(20), entry \t\t\tvarchar(21), quantity\t\t\tvarchar(21), amount \t\t\tvarchar(21), price   \t\t\tvarchar(21), rate   \t\t\tvarchar(21), discount\t\t\tvarchar(21), linkitem  \t\tinteger,itemlevel  \t\tinteger(1),pricelevel  \t\tinteger(1),linkfunc \t\tinteger,linkrandom  \t\tvarchar(14), textcolor \t\tvarchar(8), backcolor \t\tvarchar(8),orderlink \t\ttext(24),prclvllink \t\ttext(24),future1 \t\t    text(24),future2 \t\t    text(24),future3 \t\t\ttext(24),future4 \t\t\tvarchar(21),future5 \t\t\tinteger,future6 \t\t\tinteger,future7 \t\t\tinteger,cur_clerk \t\tvarchar(8),conseqno \t\tvarchar(6),utc_time \t\tinteger,weekday \t\t\tinteger,date \t\t\tvarchar(5),time \t\t\tvarchar(10));";

  
  /**
   * Same column list as DATABASE_CREATE_DETAIL. Unlike the other statements it is not final, so it
   * could be reassigned before onCreate reads it.
   */
  public String DATABASE_CREATE_SAVE = 
        "create table IF NOT EXISTS " + DATABASE_TABLE_SAVE + 
        " (_id integer primary key, check_id \t\tinteger,check_no \t\tvarchar(12),funccode \t\tinteger,dtltype  \t\tinteger,randomcode  \t\tvarchar(14), itemname\t\t\ttext(24), deptlink\t\t\ttext(16), grouplink\t\ttext(16), pgm   \t\t\tvarchar(20), status  \t\t\tvarchar(20), entry \t\t\tvarchar(21), quantity\t\t\tvarchar(21), amount \t\t\tvarchar(21), price   \t\t\tvarchar(21), rate   \t\t\tvarchar(21), discount\t\t\tvarchar(21), linkitem  \t\tinteger,itemlevel  \t\tinteger(1),pricelevel  \t\tinteger(1),linkfunc \t\tinteger,linkrandom  \t\tvarchar(14), textcolor \t\tvarchar(8), backcolor \t\tvarchar(8),orderlink \t\ttext(24),prclvllink \t\ttext(24),future1 \t\t    text(24),future2 \t\t    text(24),future3 \t\t\ttext(24),future4 \t\t\tvarchar(21),future5 \t\t\tinteger,future6 \t\t\tinteger,future7 \t\t\tinteger,cur_clerk \t\tvarchar(8));";
  
  /**
   * The database file is not opened here; the base class opens it lazily on the first request for
   * a readable or writable database.
   */
  public CheckTrackDB(Context ctx)
  {      
      // A null cursor factory makes the platform use its default cursors; version 1 is what the
      // helper records and compares against.
      super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
  }

@Override
public void onCreate(SQLiteDatabase db) {
    	// Each statement is independent, so the order only sets the order in which tables appear.
    	db.execSQL(DATABASE_CREATE_INDEX);
    	db.execSQL(DATABASE_CREATE_DETAIL);
    	db.execSQL(DATABASE_CREATE_SAVE);
      db.execSQL(DATABASE_CREATE_CUSTINDEX);
    	db.execSQL(DATABASE_CREATE_CUSTDETAIL);
    	// Logged through the error channel even though creation succeeded.
    	LogCat.LogError(" Create CheckTrackDB ");
}

/**
 * Traces: old 1 to new 101 adds bonpos to both index tables, then onCreate finds all five tables
 * present and does nothing. Old 0 to new 201 drops the three detail-style tables, which onCreate
 * recreates empty, while index rows survive. Any other pair reaches the final branch and loses
 * every row.
 */
@Override
public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		  // Known version steps drop or alter single tables; anything else rebuilds all tables
		  if(newVersion == 201	&& oldVersion == 0)
		  {
			   db.execSQL("DROP TABLE IF EXISTS checkdetail");
			   db.execSQL("DROP TABLE IF EXISTS savedetail");
         db.execSQL("DROP TABLE IF EXISTS custdetail");
	    }
		  else
      if(newVersion == 101	&& oldVersion == 0)
      {
          db.execSQL("DROP TABLE IF EXISTS checkindex");
          db.execSQL("DROP TABLE IF EXISTS custindex");
      }
      else
      if(newVersion == 101	&& oldVersion == 1)
      {
        // Existing rows get bonpos 0 from the default; rows inserted later without bonpos also get
        // 0.
        db.execSQL("ALTER TABLE checkindex ADD COLUMN bonpos INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE custindex ADD COLUMN bonpos INTEGER DEFAULT 0");
      }
      else
      if(newVersion == 501	&& oldVersion == 0)
      {
          // Only custdetail is dropped; its extra time columns come back through
          // DATABASE_CREATE_CUSTDETAIL.
          db.execSQL("DROP TABLE IF EXISTS custdetail");
      }                
		  else
		  {
		  // Fallback for every unlisted version pair: all five tables go, so no stored check or
		  // customer data survives.
		  db.execSQL("DROP TABLE IF EXISTS checkindex");
		  db.execSQL("DROP TABLE IF EXISTS checkdetail");
		  db.execSQL("DROP TABLE IF EXISTS savedetail");
      db.execSQL("DROP TABLE IF EXISTS custindex");
      db.execSQL("DROP TABLE IF EXISTS custdetail");
		  }
		  // Runs after every branch. It recreates whatever was dropped, and because of "if not
		  // exists" it leaves kept tables and their data alone.
		  onCreate(db);
}}
