/*
 * Creates and versions the SQLite database PGMJournal.DB with the single pgmdata table that holds
 * program-change journal rows. onCreate runs the create statement, and onUpgrade drops the table
 * and builds it again, so an upgrade discards all stored rows. The column order of the create
 * statement fixes the positions PGMJournal reads by index.
 */
package de.gartemex.android.cashreg.database.journal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.gartemex.android.cashreg.tools.LogCat;

public class PGMJournalProviderDB extends SQLiteOpenHelper {
    /**
     * Raising this number makes Android call onUpgrade on an existing database, which here deletes
     * all journal rows.
     */
    public static final int DATABASE_VERSION = 2;
    public static final String DATABASE_NAME = "PGMJournal.DB";

    /**
     * Must match the table name written inline in the create statement below.
     */
    public final String DATABASE_TABLE_P_JMem = "pgmdata";

    // Database creation sql statement
    public final String DATABASE_CREATE_PGMMEMO =
            "create table if not exists " + "pgmdata" +
            " (_id integer primary key, "
            +"jmemo_id \t\t\tinteger,"
            +"mc_id \t\t\t\ttext(16),"
            +"conseqno \t\t\tvarchar(6),"
            +"weekday \t\t\t\tinteger,"
            +"date \t\t\t\tvarchar(5),"
            +"time \t\t\t\tvarchar(10),"
            +"clerk \t\t\t\tvarchar(8),"
            +"pgmcode \t    \t\tinteger,"
            +"pgmname\t\t\t\ttext(24), "
            +"changetype\t    \tinteger,"
            +"changeid\t    \t\tinteger,"
            +"changename\t\t\ttext(24), "
            +"changetext\t\t\ttext(24), "
            +"old_pgm \t\t\t\tvarchar(20), "
            +"new_pgm \t\t\t\tvarchar(20), "
            +"old_string\t\t\ttext(24), "
            +"new_string\t\t\ttext(24), "
            +"old_int \t   \t \t\tinteger,"
            +"new_int \t    \t\tinteger,"
            +"old_bool\t   \t \t\tboolean,"
            +"new_bool\t    \t\tboolean,"
            +"future_old_pgm\t\tvarchar(20), "
            +"future_new_pgm\t\tvarchar(20), "
            +"future_old_string\ttext(24), "
            +"future_new_string\ttext(24), "
            +"future_old_int \t   \tinteger,"
            +"future_new_int \t   \tinteger,"
            +"future_old_bool \t   \tboolean,"
            +"future_new_bool\t\tboolean "
            +");";


    public PGMJournalProviderDB(Context ctx) {
        // Uses the fixed database name and version with the default cursor factory.
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public PGMJournalProviderDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // "if not exists" leaves an existing table untouched, so running this statement again does
        // not fail.
        db.execSQL(DATABASE_CREATE_PGMMEMO);
        LogCat.LogError(" Create PGMMemProviderDB ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No data migration: every row is dropped before the table is recreated with the current
        // columns.
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_P_JMem);
        onCreate(db);
    }

}
