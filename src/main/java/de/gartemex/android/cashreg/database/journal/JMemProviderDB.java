/*
 * Defines the schema of the SQLite database "JournalData" and lets Android's SQLiteOpenHelper
 * drive creating and upgrading it. All tables are declared as SQL strings in fields: a journal
 * table, eleven copy tables with the same columns, two calculation tables, two TSE tables and a
 * lost-cloud-data table. onCreate runs every create statement, each guarded by "if not exists".
 * onUpgrade first alters or drops tables for one (old, new) version pair, then always calls
 * onCreate, so any dropped table comes back empty with the current columns.
 */
package de.gartemex.android.cashreg.database.journal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.gartemex.android.cashreg.tools.LogCat;

/**
 * Opening, caching and closing the database file is left to SQLiteOpenHelper; this subclass only
 * supplies the schema and the upgrade steps.
 */
public class JMemProviderDB extends SQLiteOpenHelper {

	/**
	 * The constructor passes the literal "JournalData" rather than this constant, so changing only
	 * this value does not rename the file that is opened.
	 */
	public static final String DATABASE_NAME = "JournalData";
	
	/**
	 * The constructor passes the literal 1 rather than this constant; SQLiteOpenHelper compares
	 * that value with the version stored in the file to decide whether to call onCreate or
	 * onUpgrade.
	 */
	public static final int DATABASE_VERSION	 = 1;
	// Tabellennamen
	public final String DATABASE_TABLE_JMEMO            = "jmemdata";
	/**
	 * Table names are joined unquoted into create, ALTER and DROP statements, so each must stay a
	 * valid SQLite identifier.
	 */
	public final String DATABASE_TABLE_JCOPY            = "jmemcopy";
	public final String DATABASE_TABLE_CALCDTL          = "calcdtl";
	public final String DATABASE_TABLE_CALCDISC         = "calcdisc";
	public final String DATABASE_TABLE_TSE_QR           = "tse_qr";    
	public final String DATABASE_TABLE_TSE_COPY         = "tse_copy";    
	public final String DATABASE_TABLE_JCOPY2           = "jmemcopy2";
	public final String DATABASE_TABLE_JCOPY3           = "jmemcopy3";
	public final String DATABASE_TABLE_JCOPY4           = "jmemcopy4";
	public final String DATABASE_TABLE_JCOPY5           = "jmemcopy5";
	public final String DATABASE_TABLE_JCOPY6           = "jmemcopy6";
	public final String DATABASE_TABLE_JCOPY7           = "jmemcopy7";
	public final String DATABASE_TABLE_JCOPY8           = "jmemcopy8";
	public final String DATABASE_TABLE_JCOPY9           = "jmemcopy9";
	public final String DATABASE_TABLE_JCOPY10          = "jmemcopy10";
	public final String DATABASE_TABLE_JCOPY11          = "jmemcopy11";
	public final String DATABASE_TABLE_CLOUDDATA		 = "lostclouddata";

	// Tabelleninhalt anlegen
	public final String DATABASE_CREATE_JMEMO           = "create table if not exists " + DATABASE_TABLE_JMEMO +
		" (_id integer primary key, "
		+ "jmemo_id \tinteger,"
		+ "check_id \tinteger,"
		+ "check_type \tinteger,"			
		+ "check_no \tvarchar(12),"
		+ "mc_id \t\ttext(16),"
		+ "conseqno \tvarchar(6),"
		+ "weekday \t\tinteger,"
		+ "date \t\tvarchar(5),"
		+ "time \t\tvarchar(10),"
		+ "cur_clerk \tvarchar(8),"
		+ "funccode \tinteger,"
		+ "dtltype  \tinteger,"
		+ "randomcode  \tvarchar(14), "
		+ "itemname\t\ttext(24), "
		+ "pgm   \t\tvarchar(20), "
		+ "status  \t\tvarchar(20), "
		+ "entry \t\tvarchar(21), "
		+ "quantity\t\tvarchar(21), "
		+ "amount \t\tvarchar(21), "
		+ "price   \t\tvarchar(21), "
		+ "prcsft  \t\tinteger, "
		+ "discount\t\tvarchar(21), "
		+ "rate\t\t\tvarchar(21), "
		+ "linkfunc \tinteger,"
		+ "linkrandom  \tvarchar(14), "
		+ "training\t\tinteger(1), "
		+ "rctcounter\tinteger, "
		+ "rctnumber \tvarchar(8),"
		+ "itemlvl   \tinteger,"
		+ "deptlink\t\ttext(24),"
		+ "grouplink\ttext(24),"
		+ "sublink\t\ttext(24),"
		+ "bonpos\t\tinteger"		
		+ ");";
	

	// Tabelleninhalt anlegen, ab hier Ausdrucksspeicher
	public final String DATABASE_CREATE_JCOPY           = "create table if not exists " + DATABASE_TABLE_JCOPY +
		" (_id integer primary key, "
		+ "jmemo_id \tinteger,"
		+ "check_id \tinteger,"
		+ "check_type \tinteger,"			
		+ "check_no \tvarchar(12),"
		+ "mc_id \t\ttext(16),"
		+ "conseqno \tvarchar(6),"
		+ "weekday \t\tinteger,"
		+ "date \t\tvarchar(5),"
		+ "time \t\tvarchar(10),"
		+ "cur_clerk \tvarchar(8),"
		+ "funccode \tinteger,"
		+ "dtltype  \tinteger,"
		+ "randomcode  \tvarchar(14), "
		+ "itemname\t\ttext(24), "
		+ "pgm   \t\tvarchar(20), "
		+ "status  \t\tvarchar(20), "
		+ "entry \t\tvarchar(21), "
		+ "quantity\t\tvarchar(21), "
		+ "amount \t\tvarchar(21), "
		+ "price   \t\tvarchar(21), "
		+ "prcsft  \t\tinteger, "
		+ "discount\t\tvarchar(21), "
		+ "rate\t\t\tvarchar(21), "
		+ "linkfunc \tinteger,"
		+ "linkrandom  \tvarchar(14), "
		+ "training\t\tinteger(1), "
		+ "rctcounter\tinteger, "
		+ "rctnumber \tvarchar(8),"
		+ "itemlvl   \tinteger,"
		+ "deptlink\t\ttext(24),"
		+ "grouplink\ttext(24),"
		+ "sublink\t\ttext(24),"
		+ "bonpos\t\tinteger"		
		+ ");";

	// Tabelleninhalt anlegen, ab hier Speicher für das Berechnen
	public final String DATABASE_CREATE_CALCDTL         = "create table if not exists " + DATABASE_TABLE_CALCDTL +
		" (_id integer primary key, "			
		+ "check_id \t\tinteger,"
		+ "check_no \t\tvarchar(12),"
		+ "funccode \t\tinteger,"
		+ "dtltype  \t\tinteger,"
		+ "randomcode  \t\tvarchar(14), "
		+ "itemname\t\t\ttext(24), "
		+ "deptlink\t\t\ttext(16), "
		+ "grouplink\t\ttext(16), "		
		+ "pgm   \t\t\tvarchar(20), "
		+ "status  \t\t\tvarchar(20), "
		+ "entry \t\t\tvarchar(21), "
		+ "quantity\t\t\tvarchar(21), "
		+ "amount \t\t\tvarchar(21), "
		+ "price   \t\t\tvarchar(21), "
		+ "rate   \t\t\tvarchar(21), "		
		+ "discount\t\t\tvarchar(21), "
		+ "linkitem  \t\tinteger,"		
		+ "itemlevel  \t\tinteger(1),"		
		+ "pricelevel  \t\tinteger(1),"		
		+ "linkfunc \t\tinteger,"
		+ "linkrandom  \t\tvarchar(14), "
		+ "textcolor \t\tvarchar(8), "
		+ "backcolor \t\tvarchar(8), "	
		+ "subdeptlink \t\ttext(16)"
		+ ");";

	/**
	 * Same column list as calcdtl. SQLite does not enforce the sizes in varchar(n) or text(n);
	 * those columns get TEXT affinity, so amounts, prices and quantities are stored as text.
	 */
	public final String DATABASE_CREATE_CALCDISC        = "create table if not exists " + DATABASE_TABLE_CALCDISC +
		" (_id integer primary key, "			
		+ "check_id \t\tinteger,"
		+ "check_no \t\tvarchar(12),"
		+ "funccode \t\tinteger,"
		+ "dtltype  \t\tinteger,"
		+ "randomcode  \t\tvarchar(14), "
		+ "itemname\t\t\ttext(24), "
		+ "deptlink\t\t\ttext(16), "
		+ "grouplink\t\ttext(16), "		
		+ "pgm   \t\t\tvarchar(20), "
		+ "status  \t\t\tvarchar(20), "
		+ "entry \t\t\tvarchar(21), "
		+ "quantity\t\t\tvarchar(21), "
		+ "amount \t\t\tvarchar(21), "
		+ "price   \t\t\tvarchar(21), "
		+ "rate   \t\t\tvarchar(21), "		
		+ "discount\t\t\tvarchar(21), "
		+ "linkitem  \t\tinteger,"		
		+ "itemlevel  \t\tinteger(1),"		
		+ "pricelevel  \t\tinteger(1),"		
		+ "linkfunc \t\tinteger,"
		+ "linkrandom  \t\tvarchar(14), "
		+ "textcolor \t\tvarchar(8), "
		+ "backcolor \t\tvarchar(8), "	
		+ "subdeptlink \t\ttext(16)"
		+ ");";
	
	/// Tabelle für Daten zur TSE
	public final String DATABASE_CREATE_TSE_QR         = "create table if not exists " + DATABASE_TABLE_TSE_QR +
		" (_id integer primary key, "
		
		+ "check_id \t\tinteger,"
		+ "openct \t\t\tinteger,"			
		+ "ecr_serial_no \ttext,"
		+ "process_type \ttext,"
		+ "process_data \ttext,"
		+ "trans_num \t\tinteger,"
		+ "start_sig_num\tinteger,"
		+ "start_time\t\tinteger,"
		+ "end_sig_num\t\tinteger,"
		+ "end_time\t\t\tinteger,"
		+ "start_signatur\ttext,"
		+ "end_signatur\t\ttext,"
		
		+ "first_time\t\tinteger,"		
		+ "conseqno\t\t\tinteger "		
		
		+ ");";

	/// Tabelle für TSE-Daten zum Ausdrucken
	public final String DATABASE_CREATE_TSE_COPY         = "create table if not exists " + DATABASE_TABLE_TSE_COPY +
		" (_id integer primary key, "
		
		+ "check_id \t\tinteger,"
		+ "openct \t\t\tinteger,"			
		+ "ecr_serial_no \ttext,"
		+ "process_type \ttext,"
		+ "process_data \ttext,"
		+ "trans_num \t\tinteger,"
		+ "start_sig_num\tinteger,"
		+ "start_time\t\tinteger,"
		+ "end_sig_num\t\tinteger,"
		+ "end_time\t\t\tinteger,"
		+ "start_signatur\ttext,"
		+ "end_signatur\t\ttext,"
		
		+ "first_time\t\tinteger,"		
		+ "conseqno\t\t\tinteger "		
		
		+ ");";	
	
	// gemeinsamer Tabelleninhalt der Tabellen jmemcopy2 bis jmemcopy11
	private final String ContentJMemCopy    = " (_id integer primary key, "
		+ "jmemo_id \tinteger,"
		+ "check_id \tinteger,"
		+ "check_type \tinteger,"			
		+ "check_no \tvarchar(12),"
		+ "mc_id \t\ttext(16),"
		+ "conseqno \tvarchar(6),"
		+ "weekday \t\tinteger,"
		+ "date \t\tvarchar(5),"
		+ "time \t\tvarchar(10),"
		+ "cur_clerk \tvarchar(8),"
		+ "funccode \tinteger,"
		+ "dtltype  \tinteger,"
		+ "randomcode  \tvarchar(14), "
		+ "itemname\t\ttext(24), "
		+ "pgm   \t\tvarchar(20), "
		+ "status  \t\tvarchar(20), "
		+ "entry \t\tvarchar(21), "
		+ "quantity\t\tvarchar(21), "
		+ "amount \t\tvarchar(21), "
		+ "price   \t\tvarchar(21), "
		+ "prcsft  \t\tinteger, "
		+ "discount\t\tvarchar(21), "
		+ "rate\t\t\tvarchar(21), "
		+ "linkfunc \tinteger,"
		+ "linkrandom  \tvarchar(14), "
		+ "training\t\tinteger(1), "
		+ "rctcounter\tinteger, "
		+ "rctnumber \tvarchar(8),"
		+ "itemlvl   \tinteger,"
		+ "deptlink\t\ttext(24),"
		+ "grouplink\ttext(24),"
		+ "sublink\t\ttext(24),"
		+ "bonpos\t\tinteger"		
		+ ");";

	
	/**
	 * The _id column is declared "integer primary key", which in SQLite is an alias for the rowid
	 * and is filled in automatically when an insert leaves it null.
	 */
	public final String DATABASE_CREATE_LOSTDATA		= "create table if not exists " + DATABASE_TABLE_CLOUDDATA + 
		" (_id integer primary key, "
		
		+ "check_id \tinteger,"
		+ "conseqno \tvarchar(6),"
		+ "path\t\t    text, "
		+ "pgmno   \t\tvarchar(20), "
		+ "future1 \t\ttext, "
		+ "future2 \t\ttext, "
		+ "future3 \t\tvarchar(20), "
		+ "future4 \t\tvarchar(20), "
		+ "future5 \t\tinteger, "
		+ "future6\t\tinteger"		
		+ ");";
	
	
	/**
	 * Tables jmemcopy2 to jmemcopy11 share ContentJMemCopy, whose columns match jmemdata and
	 * jmemcopy exactly. Those two tables spell the same list out separately, so a column change
	 * must be made in all three places.
	 */
	public final String DATABASE_CREATE_JCOPY2			= "create table if not exists " + DATABASE_TABLE_JCOPY2 + ContentJMemCopy;
	public final String DATABASE_CREATE_JCOPY3			= "create table if not exists " + DATABASE_TABLE_JCOPY3 + ContentJMemCopy;
	public final String DATABASE_CREATE_JCOPY4			= "create table if not exists " + DATABASE_TABLE_JCOPY4 + ContentJMemCopy;
	public final String DATABASE_CREATE_JCOPY5			= "create table if not exists " + DATABASE_TABLE_JCOPY5 + ContentJMemCopy;
	public final String DATABASE_CREATE_JCOPY6			= "create table if not exists " + DATABASE_TABLE_JCOPY6 + ContentJMemCopy;
	public final String DATABASE_CREATE_JCOPY7			= "create table if not exists " + DATABASE_TABLE_JCOPY7 + ContentJMemCopy;
	public final String DATABASE_CREATE_JCOPY8			= "create table if not exists " + DATABASE_TABLE_JCOPY8 + ContentJMemCopy;
	public final String DATABASE_CREATE_JCOPY9			= "create table if not exists " + DATABASE_TABLE_JCOPY9 + ContentJMemCopy;
	public final String DATABASE_CREATE_JCOPY10		= "create table if not exists " + DATABASE_TABLE_JCOPY10 + ContentJMemCopy;
	public final String DATABASE_CREATE_JCOPY11		= "create table if not exists " + DATABASE_TABLE_JCOPY11 + ContentJMemCopy;
	
	/**
	 * The null factory gives default cursors. The database file is not opened here;
	 * SQLiteOpenHelper opens it on the first getReadableDatabase or getWritableDatabase call.
	 */
	public JMemProviderDB(Context ctx) {
		super(ctx, "JournalData", null, 1);	
	}

	/**
	 * SQLiteOpenHelper calls this only when the file has no schema version yet. onUpgrade also
	 * calls it at its end, which is why every statement uses "if not exists".
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
			
		// None of these statements refers to another table, so the order of the creates does not
		// matter.
		db.execSQL(DATABASE_CREATE_JMEMO);
		db.execSQL(DATABASE_CREATE_JCOPY);
		db.execSQL(DATABASE_CREATE_JCOPY2);
		db.execSQL(DATABASE_CREATE_JCOPY3);
		db.execSQL(DATABASE_CREATE_JCOPY4);
		db.execSQL(DATABASE_CREATE_JCOPY5);
		db.execSQL(DATABASE_CREATE_JCOPY6);
		db.execSQL(DATABASE_CREATE_JCOPY7);
		db.execSQL(DATABASE_CREATE_JCOPY8);
		db.execSQL(DATABASE_CREATE_JCOPY9);
		db.execSQL(DATABASE_CREATE_JCOPY10);
		db.execSQL(DATABASE_CREATE_JCOPY11);
		
		// The calculation tables have their own columns (linkitem, itemlevel, pricelevel, colours,
		// subdeptlink) and none of the journal's date, clerk or receipt fields.
		db.execSQL(DATABASE_CREATE_CALCDTL);
		db.execSQL(DATABASE_CREATE_CALCDISC);
		
		// tse_qr and tse_copy have identical columns; the signature numbers and the start and end
		// times are integers, while serial number, process data and signatures are text.
		db.execSQL(DATABASE_CREATE_TSE_QR);
		db.execSQL(DATABASE_CREATE_TSE_COPY);
		
		// Created last in both a fresh install and after an upgrade, because onUpgrade ends by
		// calling this method.
		db.execSQL(DATABASE_CREATE_LOSTDATA);
		
		// Runs only after every create statement succeeded; a failing execSQL throws before
		// reaching it.
		LogCat.LogError(" Create JMemProviderDB ");
	}

	
	
	/**
	 * Exactly one branch runs for a given (oldVersion, newVersion) pair. Any pair not listed below
	 * falls into the final else, which drops seven tables. The targeted branches keep existing
	 * rows in the tables they only alter.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// SQLite rejects ADD COLUMN with NOT NULL unless a non-null default is given; with default
		// ' ' existing rows read a single space. ADD COLUMN throws if the column already exists,
		// so this branch expects jmemdata without grouplink and sublink.
		if  (newVersion == 101 && oldVersion == 0) {
			db.execSQL(	"ALTER TABLE " + DATABASE_TABLE_JMEMO + 
						" ADD COLUMN grouplink TEXT not null default ' '");
			
			db.execSQL(	"ALTER TABLE " + DATABASE_TABLE_JMEMO + 
						" ADD COLUMN sublink TEXT not null default ' '");
		}	
		else if  (newVersion == 101 && oldVersion == 1) {
			// Going from 1 to 101 adds only bonpos. Existing journal rows read 0 in it, and new
			// rows get 0 unless the insert sets it.
			db.execSQL(	"ALTER TABLE " + DATABASE_TABLE_JMEMO + 
						" ADD COLUMN bonpos INTEGER DEFAULT 0");
		}		
		else if  (newVersion == 201 && oldVersion == 0) {
			// Going from 0 to 201 alters jmemcopy in place, keeping its rows, while the ten
			// numbered copy tables are discarded below.
			db.execSQL(	"ALTER TABLE " + DATABASE_TABLE_JCOPY + 
						" ADD COLUMN grouplink TEXT not null default ' '");
			
			db.execSQL(	"ALTER TABLE " + DATABASE_TABLE_JCOPY + 
						" ADD COLUMN sublink TEXT not null default ' '");
			
			// The dropped tables are recreated empty, with the bonpos column, by the onCreate call
			// at the end of the method.
			db.execSQL("DROP TABLE IF EXISTS " 	+ DATABASE_TABLE_JCOPY2);
			db.execSQL("DROP TABLE IF EXISTS " 	+ DATABASE_TABLE_JCOPY3);
			db.execSQL("DROP TABLE IF EXISTS " 	+ DATABASE_TABLE_JCOPY4);
			db.execSQL("DROP TABLE IF EXISTS " 	+ DATABASE_TABLE_JCOPY5);
			db.execSQL("DROP TABLE IF EXISTS " 	+ DATABASE_TABLE_JCOPY6);
			db.execSQL("DROP TABLE IF EXISTS " 	+ DATABASE_TABLE_JCOPY7);
			db.execSQL("DROP TABLE IF EXISTS " 	+ DATABASE_TABLE_JCOPY8);
			db.execSQL("DROP TABLE IF EXISTS " 	+ DATABASE_TABLE_JCOPY9);
			db.execSQL("DROP TABLE IF EXISTS " 	+ DATABASE_TABLE_JCOPY10);
			db.execSQL("DROP TABLE IF EXISTS " 	+ DATABASE_TABLE_JCOPY11);
		}
		else if  (newVersion == 201 && oldVersion == 1) {
			// Going from 1 to 201 keeps the data in all ten numbered copy tables and adds bonpos
			// to each. jmemcopy and jmemdata are not touched in this branch.
			db.execSQL(	"ALTER TABLE " + DATABASE_TABLE_JCOPY2 + 
						" ADD COLUMN bonpos INTEGER DEFAULT 0");
			
			db.execSQL(	"ALTER TABLE " + DATABASE_TABLE_JCOPY3 + 
						" ADD COLUMN bonpos INTEGER DEFAULT 0");
			
			db.execSQL(	"ALTER TABLE " + DATABASE_TABLE_JCOPY4 + 
						" ADD COLUMN bonpos INTEGER DEFAULT 0");
			
			db.execSQL(	"ALTER TABLE " + DATABASE_TABLE_JCOPY5 + 
						" ADD COLUMN bonpos INTEGER DEFAULT 0");
			
			db.execSQL(	"ALTER TABLE " + DATABASE_TABLE_JCOPY6 + 
						" ADD COLUMN bonpos INTEGER DEFAULT 0");
			
			db.execSQL(	"ALTER TABLE " + DATABASE_TABLE_JCOPY7 + 
						" ADD COLUMN bonpos INTEGER DEFAULT 0");
			
			db.execSQL(	"ALTER TABLE " + DATABASE_TABLE_JCOPY8 + 
						" ADD COLUMN bonpos INTEGER DEFAULT 0");
			
			db.execSQL(	"ALTER TABLE " + DATABASE_TABLE_JCOPY9 + 
						" ADD COLUMN bonpos INTEGER DEFAULT 0");
			
			db.execSQL(	"ALTER TABLE " + DATABASE_TABLE_JCOPY10 + 
						" ADD COLUMN bonpos INTEGER DEFAULT 0");
			
			db.execSQL(	"ALTER TABLE " + DATABASE_TABLE_JCOPY11 + 
						" ADD COLUMN bonpos INTEGER DEFAULT 0");

		}
		else if  (newVersion == 201 && oldVersion == 2) {
			// Going from 2 to 201 discards jmemcopy and all ten numbered copies; onCreate rebuilds
			// all eleven empty, while jmemdata keeps its rows.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_JCOPY);
			
			db.execSQL("DROP TABLE IF EXISTS " 	+ DATABASE_TABLE_JCOPY2);
			db.execSQL("DROP TABLE IF EXISTS " 	+ DATABASE_TABLE_JCOPY3);
			db.execSQL("DROP TABLE IF EXISTS " 	+ DATABASE_TABLE_JCOPY4);
			db.execSQL("DROP TABLE IF EXISTS " 	+ DATABASE_TABLE_JCOPY5);
			db.execSQL("DROP TABLE IF EXISTS " 	+ DATABASE_TABLE_JCOPY6);
			db.execSQL("DROP TABLE IF EXISTS " 	+ DATABASE_TABLE_JCOPY7);
			db.execSQL("DROP TABLE IF EXISTS " 	+ DATABASE_TABLE_JCOPY8);
			db.execSQL("DROP TABLE IF EXISTS " 	+ DATABASE_TABLE_JCOPY9);
			db.execSQL("DROP TABLE IF EXISTS " 	+ DATABASE_TABLE_JCOPY10);
			db.execSQL("DROP TABLE IF EXISTS " 	+ DATABASE_TABLE_JCOPY11);
		}
		else if  (newVersion == 301 && oldVersion == 0) {
			// Going from 0 to 301 empties only the two calculation tables. Both are rebuilt by
			// onCreate, so their column lists are refreshed as well.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_CALCDTL);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_CALCDISC);
		}
		
		else if  (newVersion == 601 && oldVersion == 0) {
			// Same drops as the tail of the 0-to-201 branch, but jmemcopy keeps its columns
			// unchanged.
			db.execSQL("DROP TABLE IF EXISTS " 	+ DATABASE_TABLE_JCOPY2);
			db.execSQL("DROP TABLE IF EXISTS " 	+ DATABASE_TABLE_JCOPY3);
			db.execSQL("DROP TABLE IF EXISTS " 	+ DATABASE_TABLE_JCOPY4);
			db.execSQL("DROP TABLE IF EXISTS " 	+ DATABASE_TABLE_JCOPY5);
			db.execSQL("DROP TABLE IF EXISTS " 	+ DATABASE_TABLE_JCOPY6);
			db.execSQL("DROP TABLE IF EXISTS " 	+ DATABASE_TABLE_JCOPY7);
			db.execSQL("DROP TABLE IF EXISTS " 	+ DATABASE_TABLE_JCOPY8);
			db.execSQL("DROP TABLE IF EXISTS " 	+ DATABASE_TABLE_JCOPY9);
			db.execSQL("DROP TABLE IF EXISTS " 	+ DATABASE_TABLE_JCOPY10);
			db.execSQL("DROP TABLE IF EXISTS " 	+ DATABASE_TABLE_JCOPY11);
		}
		
		else if  (newVersion == 801 && oldVersion == 0) {
			// Going from 0 to 801 rebuilds only tse_qr; tse_copy and its rows stay as they are.
			db.execSQL("DROP TABLE IF EXISTS " 	+ DATABASE_TABLE_TSE_QR);
		}
		
		else if  (newVersion == 803 && oldVersion == 0) {
			// Going from 0 to 803 rebuilds only tse_copy.
			db.execSQL("DROP TABLE IF EXISTS " 	+ DATABASE_TABLE_TSE_COPY);
		}
		
		else if  (newVersion == 901 && oldVersion == 0) {
			// Going from 0 to 901 rebuilds only lostclouddata.
			db.execSQL("DROP TABLE IF EXISTS " 	+ DATABASE_TABLE_CLOUDDATA);
		}
			
		// alle anderen Upgrades: Tabellen verwerfen und neu anlegen
		else {
			// Example: oldVersion 1 with newVersion 301 misses the 301 branch, which needs
			// oldVersion 0, and lands here. Seven tables are dropped and recreated empty.
			// jmemcopy2 to jmemcopy11 are not dropped here, so they keep their rows and whatever
			// columns they had.
			db.execSQL("DROP TABLE IF EXISTS " 	+ DATABASE_TABLE_JMEMO);
			db.execSQL("DROP TABLE IF EXISTS " 	+ DATABASE_TABLE_JCOPY);
			db.execSQL("DROP TABLE IF EXISTS " 	+ DATABASE_TABLE_CALCDTL);
			db.execSQL("DROP TABLE IF EXISTS " 	+ DATABASE_TABLE_CALCDISC);
			db.execSQL("DROP TABLE IF EXISTS " 	+ DATABASE_TABLE_TSE_QR);
			db.execSQL("DROP TABLE IF EXISTS " 	+ DATABASE_TABLE_TSE_COPY);	
			db.execSQL("DROP TABLE IF EXISTS " 	+ DATABASE_TABLE_CLOUDDATA);
		}
		
		// Recreates whatever the branch above dropped. Tables that still exist are skipped by "if
		// not exists", so altered tables keep their data.
		onCreate(db);
		
		// Reached only if every statement succeeded; SQLiteOpenHelper runs the upgrade in a
		// transaction, so a thrown exception rolls back all the steps above.
		LogCat.LogInfo("onUpgrade JMemProviderDB ");
	}

}
