/*
 * Defines the SQLite file Guide.DB that holds the guide tables and creates them on first open.
 * onCreate runs nine create statements. onUpgrade drops all nine and calls onCreate, so any
 * version change erases every stored guide row and the data must be loaded again.
 */
package de.gartemex.android.cashreg.database.guide;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.gartemex.android.cashreg.tools.LogCat;

public class GuideDB extends SQLiteOpenHelper{

	public static final String DATABASE_NAME = "Guide.DB";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, which wipes all tables
     * below.
     */
    public static final int DATABASE_VERSION = 1;
	
	//Target Tables
    public final String 	DATABASE_TABLE_PGM	   = "pgmguide";
    public final String 	DATABASE_TABLE_REG	   = "regguide";
    public final String 	DATABASE_TABLE_ERR	   = "errguide";
    public final String 	DATABASE_TABLE_CUST	   = "custguide";
    public final String 	DATABASE_TABLE_REPORT  = "report";
    public final String 	DATABASE_TABLE_FUNCKEYS= "allfunckeys";
    public final String 	DATABASE_TABLE_DTLTYPE = "alldtltypes";
    public final String 	DATABASE_TABLE_PGMCODES = "pgmcodes";
    public final String 	DATABASE_TABLE_REPCODES = "repcodes";
    
    
    //Prepare Commands to Create Tables
    private final String DATABASE_CREATE_PGM  = "create table IF NOT EXISTS " + DATABASE_TABLE_PGM  +
            " (_id integer primary key autoincrement, " +
            "string \t\ttext(30)); ";
    /**
     * SQLite does not enforce the lengths in text(n) or varchar(n), so longer strings are stored
     * as given.
     */
    private final String DATABASE_CREATE_REG  = "create table IF NOT EXISTS " + DATABASE_TABLE_REG  +
            " (_id integer primary key autoincrement, " +
            "msgid \t\tint, " +
            "string \t\ttext(30), " +
            "textcolor \tvarchar(8), " +
            "backcolor \tvarchar(8), " +
            "bordercolor \tvarchar(8)); ";
    private final String DATABASE_CREATE_ERR  = "create table IF NOT EXISTS " + DATABASE_TABLE_ERR  +
            " (_id integer primary key autoincrement, " +
            "errorid \t\tint, " +
            "string \t\ttext(35), " +
            "soundid \t\tint, " +
            "clrctrl \t\tint, " +
            "textsize\t\tint, " +
            "keyno\t\tint ); ";
    private final String DATABASE_CREATE_CUST = "create table IF NOT EXISTS " + DATABASE_TABLE_CUST +
                " (_id integer primary key autoincrement, " +
                "guideid \t\tint, " +
                "string \t\ttext(20)); ";
    private final String DATABASE_CREATE_REPORT = "create table IF NOT EXISTS " + DATABASE_TABLE_REPORT   +
                " (_id integer primary key autoincrement, " +
                "reportid \t\tint, " +
                "string \t\ttext(24)); ";
    /**
     * The first five tables use autoincrement, while the last four declare _id integer primary key
     * without it. This means SQLite may hand out the id of a deleted highest row again here, while
     * the first five never reuse ids.
     */
    private final String DATABASE_CREATE_FUNCKEYS  = "create table if not exists " + DATABASE_TABLE_FUNCKEYS   +
                " (_id integer primary key , " +
                "funccode\t\tinteger, " +
                "name \t\ttext(24), " +
                "pgm \t\t\tvarchar(20)); ";
    private final String DATABASE_CREATE_DTLTYPE = "create table if not exists " + DATABASE_TABLE_DTLTYPE  +
                " (_id integer primary key , " +
                "funccode\t\tinteger, " +
                "name\t\t\ttext(24)); ";
    private final String DATABASE_CREATE_CODES = "create table if not exists " + DATABASE_TABLE_PGMCODES  +
                " (_id integer primary key , " +
                "name\t\t\ttext(24), " +
                "pgm   \t\tvarchar(20)); ";
    private final String DATABASE_CREATE_REPCODES = "create table if not exists " + DATABASE_TABLE_REPCODES  +
                " (_id integer primary key , " +
                "name\t\t\ttext(24), " +
                "pgm   \t\tvarchar(20)); ";
    
	/**
	 * Passes a null cursor factory so the default one is used. onCreate or onUpgrade run only when
	 * a readable or writable database is first requested.
	 */
	public GuideDB(Context ctx) {
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
	}


	/**
	 * Runs once when Guide.DB does not exist yet; IF NOT EXISTS keeps each statement from failing
	 * if its table is already there.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE_PGM);
        db.execSQL(DATABASE_CREATE_REG);
        db.execSQL(DATABASE_CREATE_ERR);
        db.execSQL(DATABASE_CREATE_CUST);
        db.execSQL(DATABASE_CREATE_REPORT);
        db.execSQL(DATABASE_CREATE_FUNCKEYS);
        db.execSQL(DATABASE_CREATE_DTLTYPE);
        db.execSQL(DATABASE_CREATE_CODES);
        db.execSQL(DATABASE_CREATE_REPCODES);
        LogCat.LogError(" Create GuideDB ");
	}

	/**
	 * Ignores oldVersion and newVersion and always rebuilds from scratch.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_PGM); 
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_REG); 
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_ERR); 
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_CUST); 
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_REPORT); 
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_FUNCKEYS); 
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_DTLTYPE);
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_PGMCODES);
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_REPCODES);
		onCreate(db);
	}

	

}
