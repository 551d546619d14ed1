/*
 * Opens an SQLite database file kept on external storage and defines its two tables. checkindex
 * holds header columns for a check, such as numbers, clerks, dates, totals, tax sums and flags.
 * checkdetail holds the detail columns that DetailDB writes and reads. onCreate builds both
 * tables, and onUpgrade drops and rebuilds both, so any rise in DATABASE_VERSION discards all
 * stored data.
 */
package de.gartemex.android.cashreg.database.buffer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.tools.LogCat;

public class ExtCheckTrackDB extends SQLiteOpenHelper{

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, which empties both
     * tables.
     */
    public static final int DATABASE_VERSION = 2;
    public static final String DATABASE_NAME = "ExtCheckTrack.DB";

    /**
     * Table names
     */

    public final String DATABASE_TABLE_INDEX = "checkindex";
    public final String DATABASE_TABLE_DETAIL = "checkdetail";

    /**
     * With "if not exists", running the statement against a database that already has the table
     * leaves that table and its rows in place.
     */
    public final String DATABASE_CREATE_INDEX = "create table if not exists " + DATABASE_TABLE_INDEX + " (_id integer primary key, " +
            "check_id integer," +
            "check_type integer," +
            "check_no varchar(12)," +
            "mc_id text(16)," +
            "checksts integer(1)," +
            "conseqno varchar(6)," +
            "weekday integer," +
            "date varchar(5)," +
            "time varchar(10)," +
            "open_clerk varchar(8)," +
            "first_clerk varchar(8)," +
            "cur_clerk varchar(8)," +
            "open_ct integer(2)," +
            "tl_quantity varchar(21)," +
            "tl_amount varchar(21)," +
            "tl_discount varchar(21)," +
            "st_quantity varchar(21)," +
            "st_amount varchar(21)," +
            "st_discount varchar(21)," +
            "tax1 varchar(21)," +
            "tax2 varchar(21)," +
            "tax3 varchar(21)," +
            "tax4 varchar(21)," +
            "tax5 varchar(21)," +
            "tax6 varchar(21)," +
            "notax varchar(21)," +
            "open_mc_id text(16)," +
            "open_conseqno varchar(6)," +
            "open_date varchar(5)," +
            "open_time varchar(10)," +
            "openweekday integer(1)," +
            "checkname text(40)," +
            "age_ctrl_18 integer(1)," +
            "age_ctrl_16 integer(1)," +
            "trainingclerk integer(1)," +
            "rctcounter integer(1)," +
            "rctnumber varchar(8)," +
            "status  \tvarchar(20), " +
            "cust_ct integer," +
            "cust_no varchar(12)," +
            "busyflag integer(1)," +
            "transnum integer," +
            "open_transtime integer," +
            "transtime integer," +
            "bonpos \t\tinteger " +
            ");";

    /**
     * Column order fixes the cursor positions DetailDB relies on, with check_id at 1 and cur_clerk
     * at 33; DetailDB stores sub-department link, mix-match id and bon position in future3,
     * future6 and future7.
     */
    public final String DATABASE_CREATE_DETAIL = "create table IF NOT EXISTS " + DATABASE_TABLE_DETAIL + " (_id integer primary key, " +
            "check_id \t\tinteger," +
            "check_no \t\tvarchar(12)," +
            "funccode \t\tinteger," +
            "dtltype  \t\tinteger," +
            "randomcode  \t\tvarchar(14), "+
            "itemname\t\t\ttext(24), "+
            "deptlink\t\t\ttext(16), " +
            "grouplink\t\ttext(16), " +
            "pgm   \t\t\tvarchar(20), " +
            "status  \t\t\tvarchar(20), " +
            "entry \t\t\tvarchar(21), " +
            "quantity\t\t\tvarchar(21), " +
            "amount \t\t\tvarchar(21), " +
            "price   \t\t\tvarchar(21), " +
            "rate   \t\t\tvarchar(21), " +
            "discount\t\t\tvarchar(21), " +

            "linkitem  \t\tinteger," +
            "itemlevel  \t\tinteger(1)," +
            "pricelevel  \t\tinteger(1)," +
            "linkfunc \t\tinteger," +
            "linkrandom  \t\tvarchar(14), " +
            "textcolor \t\tvarchar(8), " +
            "backcolor \t\tvarchar(8)," +

            "orderlink \t\ttext(24)," +
            "prclvllink \t\ttext(24)," +

            "future1 \t\t    text(24)," +
            "future2 \t\t    text(24)," +
            "future3 \t\t\ttext(24)," +

            "future4 \t\t\tvarchar(21)," +
            "future5 \t\t\tinteger," +
            "future6 \t\t\tinteger," +
            "future7 \t\t\tinteger," +
            "cur_clerk \t\tvarchar(8));";


    /**
     * Passing a full path as the name makes SQLiteOpenHelper open that file instead of one in the
     * app's private database folder; the path places it in a folder named after Build.MODEL on the
     * external card, and doubled slashes resolve like single ones.
     */
    public ExtCheckTrackDB(Context ctx) {
        super(ctx, new SDCardLib(ctx).GetExternalSDCardPath()
                + "//KlarCash//" + Build.MODEL.trim()
                + "//CheckTrack//" + DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(DATABASE_CREATE_INDEX);
        db.execSQL(DATABASE_CREATE_DETAIL);

        LogCat.LogError(" Create SaveCheckTrackDB ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are dropped whatever oldVersion is, so no rows survive an upgrade; onCreate
        // then builds the current layout again.
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_DETAIL);
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_INDEX);

        onCreate(db);
    }
}
