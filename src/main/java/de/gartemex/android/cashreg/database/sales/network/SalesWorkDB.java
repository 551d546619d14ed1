/*
 * Sets up the SQLite work database for sales totals, with a fixed file name and schema version,
 * eighteen table names and one CREATE statement for each table. onCreate runs all of these
 * statements. onUpgrade either drops one table for a few special version codes or drops nearly
 * every table, and in both cases it ends by calling onCreate. Because every statement uses "if not
 * exists", that call rebuilds only the tables that were just dropped, and tables left in place
 * keep their rows. Quantities and amounts are declared as varchar, so they are stored as text
 * rather than numbers.
 */
package de.gartemex.android.cashreg.database.sales.network;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.gartemex.android.cashreg.tools.LogCat;

public class SalesWorkDB extends SQLiteOpenHelper{
	
	public final static String DATABASE_NAME = "SalesWork.DB";
    /**
     * SQLiteOpenHelper compares this number with the version stored in the file. A file with a
     * lower version gets onUpgrade with newVersion 2, which matches none of the special codes, so
     * it takes the full rebuild and loses its stored totals.
     */
    public final static int DATABASE_VERSION = 2;

    /**
     * These are instance fields, and the CREATE and DROP strings are built from them. Renaming one
     * changes the table this class creates, but an installed file keeps its old table until that
     * table is rebuilt.
     */
    public final String DATABASE_TABLE_CLERK = "clerksales";
    public final String DATABASE_TABLE_DEPT = "deptsales";
    public final String DATABASE_TABLE_SUBDEPT = "subdeptsales";
    public final String DATABASE_TABLE_FIN = "financial";
    public final String DATABASE_TABLE_FUNC = "funcsales";
    public final String DATABASE_TABLE_GT = "grandtotal";
    public final String DATABASE_TABLE_GROUP = "groupsales";
    public final String DATABASE_TABLE_PLU = "plusales";
    public final String DATABASE_TABLE_PLEDGE = "pledgesales";
    public final String DATABASE_TABLE_NFP = "nfptbl";
    public final String DATABASE_TABLE_VMP = "vmpsales";
    public final String DATABASE_TABLE_COUNTER = "counter";
    public final String DATABASE_TABLE_CURRENCY = "currency";
    public final String DATABASE_TABLE_MNYDEC = "moneydeclaration";
    public final String DATABASE_TABLE_STOCK = "stockcontrol";
    public final String DATABASE_TABLE_SHOP = "shopsales";
    public final String DATABASE_TABLE_VOIDREASON = "voidsales";
    public final String DATABASE_TABLE_MIXMATCH = "mixmatchsales";
    
    /**
     * SQLite gives varchar(n) and text(n) text affinity and does not enforce the length, so a
     * value longer than 24 or 20 characters is stored as is. The tabs and spaces inside the
     * strings are only whitespace in the SQL.
     */
    private final String DATABASE_CREATE_MIXMATCH =
        "create table if not exists " + DATABASE_TABLE_MIXMATCH + " ("
        + "_id integer primary key, "
        + "name \t\ttext(24), "
        + "qty   \t\tvarchar(20), "
        + "amt\t\t\tvarchar(20)); ";      

   private final String DATABASE_CREATE_VOIDREASON =
    "create table if not exists " + DATABASE_TABLE_VOIDREASON + " ("
    + "_id integer primary key, "
    + "name \t\ttext(24), "
    + "qty   \t\tvarchar(20), "
    + "amt\t\t\tvarchar(20)); "; 
    
    private final String DATABASE_CREATE_CLERK =
            "create table if not exists " + DATABASE_TABLE_CLERK + " ("
            + "_id integer primary key, "
            + "clerkno \t    varchar(4), " 
            + "name \t\ttext(24), "
            + "qty   \t\tvarchar(20), " 
            + "amt\t\t\tvarchar(20), "
            + "pgm   \t\tvarchar(20), "
            + "link         text(24), "
            + "discount     varchar(20)); ";
    
    private final String DATABASE_CREATE_GT =
            "create table if not exists " + DATABASE_TABLE_GT + " ("
            + "_id integer primary key, "
            + "type  \t\tinteger, " 
            + "name  \t\ttext(24), "
            + "qty   \t\tvarchar(20), " 
            + "amt    \t\tvarchar(20)); ";
                
    private final String DATABASE_CREATE_DEPT =
            "create table if not exists " + DATABASE_TABLE_DEPT + " ("
            + "_id integer primary key, "
            + "rndcode \t    varchar(14), " 
            + "name \t\ttext(24), "
            + "qty   \t\tvarchar(20), " 
            + "amt   \t\tvarchar(20), "
            + "discount\t\tvarchar(20)); ";
    
    private final String DATABASE_CREATE_SUBDEPT =
            "create table if not exists " + DATABASE_TABLE_SUBDEPT + " ("
            + "_id integer primary key, "
            + "rndcode \t    varchar(14), " 
            + "name \t\ttext(24), "
            + "qty   \t\tvarchar(20), " 
            + "amt   \t\tvarchar(20), "
            + "discount\t\tvarchar(20)); ";
    
	private final String DATABASE_CREATE_FIN =
            "create table if not exists " + DATABASE_TABLE_FIN + " ("
            + "_id integer primary key, "
            + "type  \t\tinteger, " 
            + "name  \t\ttext(24), "
            + "qty   \t\tvarchar(20), " 
            + "amt   \t\tvarchar(20), "
            + "peri_qty \tvarchar(20), "
            + "peri_amt \tvarchar(20)); ";
	
    private final String DATABASE_CREATE_FUNC =
            "create table if not exists " + DATABASE_TABLE_FUNC + " ("
            + "_id integer primary key, "
            + "funcid  \t    varchar(14), " 
            + "funccode\t\tint, "
            + "name \t\ttext(24), "
            + "qty   \t\tvarchar(20), " 
            + "amt    \t\tvarchar(20)); ";
	
	private final String DATABASE_CREATE_GROUP =
	            "create table if not exists " + DATABASE_TABLE_GROUP + " ("
	            + "_id integer primary key, "
	            + "rndcode \t    varchar(14), " 
	            + "name \t\ttext(24), "
	            + "qty   \t\tvarchar(20), " 
	            + "amt   \t\tvarchar(20), "
	            + "discount\t\tvarchar(20)); ";
	
	private final String DATABASE_CREATE_PLU =
	            "create table if not exists " + DATABASE_TABLE_PLU + " ("
	            + "_id integer primary key, "
	            + "rndcode \t    varchar(14), " 
	            + "prcsft  \t\tint(1), "
	            + "name \t\ttext(24), " 
	            + "qty   \t\tvarchar(20), " 
	            + "amt   \t\tvarchar(20), "
				+ "discqty \t\tvarchar(20), "
	            + "discount\t\tvarchar(20)); ";
	
	/**
	 * Pledge rows keep separate in and out quantities and amounts instead of the single qty and
	 * amt pair that most other tables use.
	 */
	private final String DATABASE_CREATE_PLEDGE =
	            "create table if not exists " + DATABASE_TABLE_PLEDGE + " ("
	            + "_id integer primary key, "
	            + "rndcode \t    varchar(14), " 
	            + "name \t\ttext(24), "
	            + "qty_in   \tvarchar(20), " 
	            + "amt_in   \tvarchar(20), "
	            + "qty_out   \tvarchar(20), " 
	            + "amt_out\t\tvarchar(20)); ";
	
	private final String DATABASE_CREATE_NFP =
	           "create table if not exists " + DATABASE_TABLE_NFP + " ("
	           + "_id integer primary key, "
	           + "randomcode \tvarchar(14), " 
	           + "name \t\ttext(24), "
	           + "amt\t\t\tvarchar(20)); ";
	   
	private final String DATABASE_CREATE_VMP =
	           "create table if not exists " + DATABASE_TABLE_VMP + " ("
	           + "_id integer primary key, "
	           + "name    \t\ttext(51)); ";
	
	/**
	 * Each row holds four counters for one type, declared as varchar(6). The length is not
	 * enforced, so a longer counter text is still stored whole.
	 */
	private final String DATABASE_CREATE_COUNTER =
	   "create table if not exists " + DATABASE_TABLE_COUNTER + " ("
	   + "_id integer primary key, "
	   + "type  \t\tinteger, " 
	   + "xcounter\t\tvarchar(6), "
	   + "zcounter\t\tvarchar(6), " 
	   + "xxcounter\tvarchar(6), "
	   + "zzcounter\tvarchar(6)); ";  
	
	private final String DATABASE_CREATE_CURRENCY =
	   "create table if not exists " + DATABASE_TABLE_CURRENCY + " ("
       + "_id integer primary key, "
       + "currency\t\ttext(24), "
       + "funccode\t\tint, "
       + "name  \t\ttext(24), "
       + "qty   \t\tvarchar(20), " 
       + "amt    \t\tvarchar(20)); ";
	/**
	 * moneydeclaration is created here but is left out of the full rebuild in onUpgrade.
	 */
	private final String DATABASE_CREATE_MNYDEC =
	   "create table if not exists " + DATABASE_TABLE_MNYDEC + " ("
       + "_id integer primary key, "
       + "name \t\ttext(24), "
       + "pgm   \t\tvarchar(20), "
       + "price   \t\tvarchar(20), "
       + "qty   \t\tvarchar(20), " 
       + "amt\t\t\tvarchar(20), "
       + "all_qty\t\tvarchar(20), "
       + "all_amt\t\tvarchar(20), "
       + "future_1\t\tvarchar(20), "
       + "future_2     text(24)); ";
	private final String DATABASE_CREATE_STOCK =
		"create table if not exists " + DATABASE_TABLE_STOCK + " ("
           + "_id integer primary key, "
           + "rndcode \t    varchar(14), " 
           + "name \t\ttext(24), "
           + "qty   \t\tvarchar(20), " 
           + "future_1 \tvarchar(20), "
           + "future_2 \tvarchar(20), " 
           + "future_3\t\tvarchar(20)); ";
	private final String DATABASE_CREATE_SHOP =
	    "create table if not exists " + DATABASE_TABLE_SHOP + " ("
        + "_id integer primary key, "
        + "name \t\ttext(24), "
        + "qty   \t\tvarchar(20), "
        + "amt\t\t\tvarchar(20), "
        + "pgm   \t\tvarchar(20), "
        + "link         text(24)); ";
   
    /**
     * A null cursor factory selects the default cursors. The file is not opened here but on the
     * first getReadableDatabase or getWritableDatabase call, and onCreate or onUpgrade runs at
     * that point.
     */
    public SalesWorkDB(Context ctx)
    { 
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The helper calls this for a file with no stored version, and onUpgrade calls it again at its
     * end. No table refers to another, so the order of the statements does not matter.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE_FIN);
        db.execSQL(DATABASE_CREATE_GT);
        db.execSQL(DATABASE_CREATE_CLERK);
        db.execSQL(DATABASE_CREATE_DEPT);
        db.execSQL(DATABASE_CREATE_SUBDEPT);
        db.execSQL(DATABASE_CREATE_FUNC);
        db.execSQL(DATABASE_CREATE_GROUP);
        db.execSQL(DATABASE_CREATE_PLU);
        db.execSQL(DATABASE_CREATE_PLEDGE);
        db.execSQL(DATABASE_CREATE_NFP);
        db.execSQL(DATABASE_CREATE_VMP);
        db.execSQL(DATABASE_CREATE_COUNTER);
        db.execSQL(DATABASE_CREATE_CURRENCY);
        db.execSQL(DATABASE_CREATE_MNYDEC);
        db.execSQL(DATABASE_CREATE_STOCK);
        db.execSQL(DATABASE_CREATE_SHOP);
        db.execSQL(DATABASE_CREATE_VOIDREASON);
        db.execSQL(DATABASE_CREATE_MIXMATCH);
        LogCat.LogError(" Create SalesWorkDB ");
        
    }

    /**
     * The helper itself calls onCreate, not this method, when the stored version is 0. The special
     * branches below are therefore reached only when other code calls onUpgrade directly with
     * oldVersion 0 and one of these newVersion codes.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	
    	// Special version codes with oldVersion 0 drop a single table so that onCreate rebuilds it
    	if ((newVersion == 1301) && (oldVersion == 0))
    	{
	    	db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_STOCK);
    	}
    	else if ((newVersion == 131) && (oldVersion == 0))
    	{
    		// Example: onUpgrade(db, 0, 131) drops only shopsales. onCreate then recreates
    		// shopsales empty and skips the other seventeen tables, which still exist.
    		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_SHOP);
    	}
    	else if ((newVersion == 221) && (oldVersion == 0))
    	{
    		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_SUBDEPT);
    	}
    	else if ((newVersion == 101) && (oldVersion == 0))
    	{
    		LogCat.LogError(" Create SalesWorkDB " + DATABASE_TABLE_CLERK);
    	 	db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_CLERK);
    	    
    	}
    	else if ((newVersion == 1701) && (oldVersion == 0))
    	{
    		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_MIXMATCH);
    	}
    	else
		{	
            // Any other version pair, including the normal upgrade to 2, drops seventeen tables.
            // moneydeclaration is not in this list, so it keeps its rows and columns through the
            // rebuild.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_FIN);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_GT);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_CLERK);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_PLEDGE);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_FUNC);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_GROUP);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_PLU);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_DEPT);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_SUBDEPT);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_NFP);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_VMP);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_COUNTER);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_CURRENCY);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_STOCK);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_SHOP);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_VOIDREASON);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_MIXMATCH);
		}   
        // Runs after whichever branch was taken, recreating just the tables dropped above.
        onCreate(db);
    }
}
