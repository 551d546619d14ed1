/*
 * Defines the local SQLite store for collected sales totals, with one table per kind of total:
 * clerks, departments, PLUs, financial lines, counters, money declaration and more. Android's
 * SQLiteOpenHelper calls onCreate on a new file and onUpgrade when the stored version is lower
 * than DATABASE_VERSION. onUpgrade drops tables and then calls onCreate, so both paths share the
 * create strings below. Callers address the tables through the public DATABASE_TABLE_* names,
 * which must match the names written inside the create strings. Most quantity and amount columns
 * are declared varchar, so SQLite gives them text affinity and keeps the values as strings.
 */
package de.gartemex.android.cashreg.database.sales.network;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.gartemex.android.cashreg.tools.LogCat;

public class SalesCollectDB extends SQLiteOpenHelper
{
	/**
	 * File name under the app's database directory; changing it makes the helper open a new, empty
	 * database instead of the existing one.
	 */
	public static final String  DATABASE_NAME 		= "SalesCollect.DB";
	/**
	 * Raising this number makes the helper call onUpgrade the next time an older file is opened;
	 * onUpgrade's branches test newVersion, so the value passed here decides which branch runs.
	 */
	public static final int DATABASE_VERSION 		= 2;
	
	/** List the Table's name **/
	public final String DATABASE_TABLE_CLERK;
	/**
	 * These are instance fields set in the constructor, not static constants, so reading a table
	 * name needs a SalesCollectDB instance; each value must match the table named in its create
	 * string.
	 */
	public final String DATABASE_TABLE_DEPT;
	public final String DATABASE_TABLE_SUBDEPT;
	public final String DATABASE_TABLE_FIN;
	public final String DATABASE_TABLE_FUNC;
	public final String DATABASE_TABLE_GT;
	public final String DATABASE_TABLE_GROUP;
	public final String DATABASE_TABLE_PLU;
	public final String DATABASE_TABLE_PLEDGE;
	public final String DATABASE_TABLE_NFP;
	public final String DATABASE_TABLE_VMP;
	public final String DATABASE_TABLE_COUNTER;
	public final String DATABASE_TABLE_CURRENCY;
	public final String DATABASE_TABLE_MNYDEC;
	public final String DATABASE_TABLE_STOCK;
	public final String DATABASE_TABLE_SHOP;
	public final String DATABASE_TABLE_VOIDREASON;
	public final String DATABASE_TABLE_MIXMATCH;
	
	/** List The Table's field **/
	
	private final String DATABASE_CREATE_MIXMATCH 		= "create table if not exists mixmatchsales (_id integer primary key, "
														+ "name \t\ttext(24), "
														+ "qty   \t\tvarchar(20), "
														+ "amt\t\t\tvarchar(20)); ";
	/**
	 * Every create string uses "if not exists", so running it on a file that already has the table
	 * does nothing and keeps its rows; the tabs are only whitespace to SQLite, and SQLite does not
	 * enforce length limits such as text(24) or varchar(20).
	 */
	private final String DATABASE_CREATE_VOIDREASON   = "create table if not exists voidsales (_id integer primary key, "
														+ "name \t\ttext(24), "
														+ "qty   \t\tvarchar(20), "
														+ "amt\t\t\tvarchar(20)); ";
	/**
	 * clerkno, pgm, link and discount also have text affinity, so any numeric sorting or summing
	 * on them works on strings and must convert them first.
	 */
	private final String DATABASE_CREATE_CLERK        = "create table if not exists clerksales (_id integer primary key, "
														+ "clerkno \t    varchar(4), "
														+ "name \t\ttext(24), "
														+ "qty   \t\tvarchar(20), "
														+ "amt\t\t\tvarchar(20), "
														+ "pgm   \t\tvarchar(20), "
														+ "link         text(24), "
														+ "discount     varchar(20)); "; 
	private final String DATABASE_CREATE_GT           = "create table if not exists grandtotal (_id integer primary key, "
														+ "type  \t\tinteger, "
														+ "name  \t\ttext(24), "
														+ "qty   \t\tvarchar(20), "
														+ "amt    \t\tvarchar(20)); ";
	private final String DATABASE_CREATE_DEPT         = "create table if not exists deptsales (_id integer primary key, "
														+ "rndcode \t    varchar(14), "
														+ "name \t\ttext(24), "
														+ "qty   \t\tvarchar(20), "
														+ "amt   \t\tvarchar(20), "
														+ "discount\t\tvarchar(20)); ";	
	private final String DATABASE_CREATE_SUBDEPT      = "create table if not exists subdeptsales (_id integer primary key, "
														+ "rndcode \t    varchar(14), "
														+ "name \t\ttext(24), "
														+ "qty   \t\tvarchar(20), "
														+ "amt   \t\tvarchar(20), "
														+ "discount\t\tvarchar(20)); ";	
	/**
	 * peri_qty and peri_amt hold a second quantity and amount pair beside qty and amt for each
	 * row, and the integer type column tells the rows apart.
	 */
	private final String DATABASE_CREATE_FIN          = "create table if not exists financial (_id integer primary key, "
														+ "type  \t\tinteger, "
														+ "name  \t\ttext(24), "
														+ "qty   \t\tvarchar(20), "
														+ "amt   \t\tvarchar(20), "
														+ "peri_qty \tvarchar(20), "
														+ "peri_amt \tvarchar(20)); ";
	private final String DATABASE_CREATE_FUNC         = "create table if not exists funcsales (_id integer primary key, "
														+ "funcid  \t    varchar(14), "
														+ "funccode\t\tint, "
														+ "name \t\ttext(24), "
														+ "qty   \t\tvarchar(20), "
														+ "amt    \t\tvarchar(20)); ";
	private final String DATABASE_CREATE_GROUP        = "create table if not exists groupsales (_id integer primary key, "
														+ "rndcode \t    varchar(14), "
														+ "name \t\ttext(24), "
														+ "qty   \t\tvarchar(20), "
														+ "amt   \t\tvarchar(20), "
														+ "discount\t\tvarchar(20)); ";
	/**
	 * prcsft is declared int(1), which SQLite maps to integer affinity, unlike the text-affinity
	 * qty, amt, discqty and discount columns beside it.
	 */
	private final String DATABASE_CREATE_PLU          = "create table if not exists plusales (_id integer primary key, "
														+ "rndcode \t    varchar(14), "
														+ "prcsft  \t\tint(1), "
														+ "name \t\ttext(24), "
														+ "qty   \t\tvarchar(20), "
														+ "amt   \t\tvarchar(20), "
														+ "discqty \t\tvarchar(20), "
														+ "discount\t\tvarchar(20)); ";
	private final String DATABASE_CREATE_PLEDGE       = "create table if not exists pledgesales (_id integer primary key, "
														+ "rndcode \t    varchar(14), "
														+ "name \t\ttext(24), "
														+ "qty_in   \tvarchar(20), "
														+ "amt_in   \tvarchar(20), "
														+ "qty_out   \tvarchar(20), "
														+ "amt_out\t\tvarchar(20)); ";
	/**
	 * This table names its code column randomcode, not rndcode as in the department,
	 * subdepartment, group, PLU, pledge and stock tables, so each query must use the right name
	 * for its table.
	 */
	private final String DATABASE_CREATE_NFP          = "create table if not exists nfptbl (_id integer primary key, "
														+ "randomcode \tvarchar(14), "
														+ "name \t\ttext(24), "
														+ "amt\t\t\tvarchar(20)); ";
	/**
	 * Besides _id this table holds only a single text column.
	 */
	private final String DATABASE_CREATE_VMP          = "create table if not exists vmpsales (_id integer primary key, "
														+ "name    \t\ttext(51)); ";															
	/**
	 * Each row keeps four counter values as varchar(6) text, and the integer type column tells the
	 * rows apart.
	 */
	private final String DATABASE_CREATE_COUNTER      = "create table if not exists counter (_id integer primary key, "
														+ "type  \t\tinteger, "
														+ "xcounter\t\tvarchar(6), "
														+ "zcounter\t\tvarchar(6), "
														+ "xxcounter\tvarchar(6), "
														+ "zzcounter\tvarchar(6)); ";																		
	private final String DATABASE_CREATE_CURRENCY     = "create table if not exists currency (_id integer primary key, "
														+ "currency\t\ttext(24), "
														+ "funccode\t\tint, "
														+ "name  \t\ttext(24), "
														+ "qty   \t\tvarchar(20), "
														+ "amt    \t\tvarchar(20)); ";
	/**
	 * price, all_qty, all_amt and both future columns are text-affinity as well, so the stored
	 * price times qty is not computed or checked by the database.
	 */
	private final String DATABASE_CREATE_MNYDEC       = "create table if not exists moneydeclaration (_id integer primary key, "
														+ "name \t\ttext(24), "
														+ "pgm   \t\tvarchar(20), "
														+ "price   \t\tvarchar(20), "
														+ "qty   \t\tvarchar(20), "
														+ "amt\t\t\tvarchar(20), "
														+ "all_qty\t\tvarchar(20), "
														+ "all_amt\t\tvarchar(20), "
														+ "future_1\t\tvarchar(20), "
														+ "future_2     text(24)); ";
	private final String DATABASE_CREATE_STOCK        = "create table if not exists stockcontrol (_id integer primary key, "
														+ "rndcode \t    varchar(14), "
														+ "name \t\ttext(24), "
														+ "qty   \t\tvarchar(20), "
														+ "future_1 \tvarchar(20), "
														+ "future_2 \tvarchar(20), "
														+ "future_3\t\tvarchar(20)); ";
	private final String DATABASE_CREATE_SHOP         = "create table if not exists shopsales (_id integer primary key, "
														+ "name \t\ttext(24), "
														+ "qty   \t\tvarchar(20), "
														+ "amt\t\t\tvarchar(20), "
														+ "pgm   \t\tvarchar(20), "
														+ "link         text(24)); ";	
	
	/**
	 * Passes no cursor factory (null) to the helper. The file is opened on the first
	 * getReadableDatabase or getWritableDatabase call, and only then can onCreate or onUpgrade
	 * run.
	 */
	public SalesCollectDB(Context ctx)
	{
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
		DATABASE_TABLE_CLERK 		= "clerksales";
		DATABASE_TABLE_DEPT  		= "deptsales";
		DATABASE_TABLE_SUBDEPT  	= "subdeptsales";
		DATABASE_TABLE_FIN   		= "financial";
		DATABASE_TABLE_FUNC  		= "funcsales";
		DATABASE_TABLE_GT   		= "grandtotal";
		DATABASE_TABLE_GROUP 		= "groupsales";
		DATABASE_TABLE_PLU  		= "plusales";
		DATABASE_TABLE_PLEDGE  	    = "pledgesales";
		DATABASE_TABLE_NFP   		= "nfptbl";
		DATABASE_TABLE_VMP 	 		= "vmpsales";
		DATABASE_TABLE_COUNTER 		= "counter";
		DATABASE_TABLE_CURRENCY 	= "currency";
		DATABASE_TABLE_MNYDEC 		= "moneydeclaration";
		DATABASE_TABLE_STOCK 		= "stockcontrol";
		DATABASE_TABLE_SHOP  		= "shopsales";
		DATABASE_TABLE_VOIDREASON	= "voidsales";
		DATABASE_TABLE_MIXMATCH     = "mixmatchsales";
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Runs all 18 create strings. Their order does not matter because no table refers to
		// another. onUpgrade also calls this method to rebuild whatever it dropped.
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
		// Marks in the app's log that the schema was built on a new file or rebuilt after an
		// upgrade.
		LogCat.LogError(" Create SalesCollectDB ");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Each single-table branch fires only when oldVersion is 0 and newVersion equals its exact
		// number. For example, newVersion 221 with oldVersion 0 drops only subdeptsales; onCreate
		// then recreates it empty, while the other 17 create statements find their tables and
		// leave them as they are.
		if (newVersion == 1301 && oldVersion == 0)
		   db.execSQL("DROP TABLE IF EXISTS stockcontrol");
		
		else if (newVersion == 131 && oldVersion == 0)
			db.execSQL("DROP TABLE IF EXISTS shopsales");

		else if (newVersion == 221 && oldVersion == 0)
			db.execSQL("DROP TABLE IF EXISTS subdeptsales");
		
		else if (newVersion == 101 && oldVersion == 0)
		{
			LogCat.LogError(" Create SalesCollectDB clerksales");
			db.execSQL("DROP TABLE IF EXISTS clerksales");
		}
		else if (newVersion == 1601 && oldVersion == 0)
			db.execSQL("DROP TABLE IF EXISTS voidsales");
		
		else if (newVersion == 1701 && oldVersion == 0)
			db.execSQL("DROP TABLE IF EXISTS mixmatchsales");
		else
		{
			// Every other pair of versions lands here, for example oldVersion 1 and newVersion 2.
			// Seventeen tables are dropped with their sales data and onCreate rebuilds them empty;
			// moneydeclaration is not in this list, so it keeps its rows.
			db.execSQL("DROP TABLE IF EXISTS financial");
			db.execSQL("DROP TABLE IF EXISTS grandtotal");
			db.execSQL("DROP TABLE IF EXISTS clerksales");
			db.execSQL("DROP TABLE IF EXISTS pledgesales");
			db.execSQL("DROP TABLE IF EXISTS funcsales");
			db.execSQL("DROP TABLE IF EXISTS groupsales");
			db.execSQL("DROP TABLE IF EXISTS plusales");
			db.execSQL("DROP TABLE IF EXISTS deptsales");
			db.execSQL("DROP TABLE IF EXISTS subdeptsales");
			db.execSQL("DROP TABLE IF EXISTS nfptbl");
			db.execSQL("DROP TABLE IF EXISTS vmpsales");
			db.execSQL("DROP TABLE IF EXISTS counter");
			db.execSQL("DROP TABLE IF EXISTS currency");
			db.execSQL("DROP TABLE IF EXISTS stockcontrol");
			db.execSQL("DROP TABLE IF EXISTS shopsales");
			db.execSQL("DROP TABLE IF EXISTS voidsales");
			db.execSQL("DROP TABLE IF EXISTS mixmatchsales");
		}

		// Needed after every branch, because without it the dropped tables would stay missing and
		// later queries on them would fail. SQLiteOpenHelper runs onUpgrade inside a transaction
		// and stores the new version only if it completes, so an exception here keeps the old
		// version.
		onCreate(db);
	}
}
