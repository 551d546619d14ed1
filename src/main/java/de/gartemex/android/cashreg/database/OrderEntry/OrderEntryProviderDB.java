/*
 * Defines and creates the SQLite schema for the order-entry database "OrderEntry.DB" through
 * Android's SQLiteOpenHelper. It has eleven tables: an order buffer, a product-day list, an advice
 * list, a table of preorder key settings, and seven per-weekday preorder tables that share one
 * column layout. The framework calls onCreate when the database file is first opened and does not
 * yet exist. It calls onUpgrade when DATABASE_VERSION is higher than the version stored in the
 * file. onUpgrade drops some or all tables and then runs onCreate again, so dropped tables come
 * back empty.
 */
package de.gartemex.android.cashreg.database.OrderEntry;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.gartemex.android.cashreg.tools.LogCat;

/**
 * One helper per Context. The constructor opens nothing; the file is opened or created on the
 * first getReadableDatabase or getWritableDatabase call, and onCreate or onUpgrade run at that
 * moment.
 */
public class OrderEntryProviderDB extends SQLiteOpenHelper {
	
	/**
	 * Table names are public instance fields, not static, so callers need a helper instance to
	 * read them. The create and drop statements below write the same names as literals rather than
	 * using these fields, so renaming a table means editing both places.
	 */
	public final String DATABASE_TABLE_ORDERBUFFER = "orderbuffer";
	public final String DATABASE_TABLE_PRODUKTDAYS = "productday";
	public final String DATABASE_TABLE_PREORDERKEYS = "preorderkeys";
	public final String DATABASE_TABLE_ORDERADVICE = "orderadvice";

	/**
	 * One preorder table per weekday, all with the same 30 columns. A caller picks the table by
	 * weekday name.
	 */
	public final String DATABASE_TABLE_PREORDER_SUN = "preorder_sun";
	public final String DATABASE_TABLE_PREORDER_MON = "preorder_mon";
	public final String DATABASE_TABLE_PREORDER_TUE = "preorder_tue";
	public final String DATABASE_TABLE_PREORDER_WED = "preorder_wed";
	public final String DATABASE_TABLE_PREORDER_THU = "preorder_thu";
	public final String DATABASE_TABLE_PREORDER_FRI = "preorder_fri";
	public final String DATABASE_TABLE_PREORDER_SAT = "preorder_sat";
	
	/**
	 * Android compares this with the version stored in the file. Raising it makes onUpgrade run
	 * once on existing installations.
	 */
	public final static int DATABASE_VERSION = 1;

	/**
	 * File name handed to SQLiteOpenHelper. The file lives in the app's private database
	 * directory.
	 */
	public final static String DATABASE_NAME = "OrderEntry.DB";

	/**
	 * The trailing numbers give each column's position, which matches the index used with Cursor
	 * getters when selecting all columns. In SQLite a varchar(n) column has TEXT affinity and its
	 * length is not enforced. Price, amount and quantity are therefore stored and compared as
	 * text, so ORDER BY price puts "10" before "9".
	 */
	private final String DATABASE_CREATE_ORDERBUFFER = "create table IF NOT EXISTS orderbuffer "
			+ "(_id integer primary key, " + // 0
			"level        int, " + // 1
			"randomcode  	varchar(14), " + // 2
			"name 		text(24), " + // 3
			"price   		varchar(9), " + // 4
			"lotsize 		varchar(10), " + // 5
			"amount  		varchar(20), " + // 6
			"quantity		varchar(20), " + // 7
			"entry  		varchar(20), " + // 8
			"pgm    		varchar(20), " + // 9
			"dbrecno     	int " + // 10
			"); ";

	/**
	 * Two columns beside the key: a position number and a name.
	 */
	private final String DATABASE_CREATE_PRODUKTDAYS = "create table IF NOT EXISTS productday (_id integer primary key, "
			+ "pos          int, " + "name 		text(24)" + "); ";

	/**
	 * Same shape as productday, but the name is declared with up to 30 characters.
	 */
	private final String DATABASE_CREATE_ORDERADVICE = "create table IF NOT EXISTS orderadvice (_id integer primary key, "
			+ "pos          int, " + "name 		text(30)" + "); ";

	/**
	 * The "// 0" after the opening "+" belongs to _id. Size and position columns are declared
	 * varchar(1); with TEXT affinity a value such as 12 is still stored in full, since SQLite does
	 * not truncate.
	 */
	private final String DATABASE_CREATE_PREORDERKEYS = "create table if not exists preorderkeys (_id integer primary key , "
			+ // 0
			"funcid  	    varchar(14), " + // 1
			"funccode		int, " + // 2
			"name 		text(24), " + // 3
			"price   		varchar(9), " + // 4
			"pgm   		varchar(20), " + // 5
			"textcolor 	varchar(8), " + // 6
			"backcolor 	varchar(8), " + // 7
			"bmplink 		text(12), " + // 8
			"keysize 		varchar(1), " + // 9
			"keyboardpos 	varchar(1), " + // 10
			"keypos 		varchar(1), " + // 11
			"keyname 		text(24), " + // 12
			"main 		text(24), " + // 13
			"link  	    text(24), " + // 14
			"keyhigth	    varchar(1), " + // 15
			"keywidth	    varchar(1), " + // 16
			"pgmlink      text(24), " + // 17
			"mainkeyhigh  varchar(1), " + // 18
			"pgm_2   		varchar(20), " + // 19
			"pgm_3   		varchar(20), " + // 20
			"name_2 		text(24), " + // 21
			"name_3 		text(24)" + // 22
			"); ";

	/**
	 * Column list with four groups of date, order and return fields: the unsuffixed set plus sets
	 * 1 to 3. The seven weekday statements below each spell out this same list in full rather than
	 * building on this string.
	 */
	private final String PreOrderDBData = " (_id integer primary key, " + // 0
			"cust_no 			varchar(12)," + // 1
			"orderdate 		varchar(5)," + // 2
			"randomcode  		varchar(14), " + // 3
			"name 			text(24), " + // 4
			"norm_price		varchar(9), " + // 5
			"spec_price 		varchar(9), " + // 6
			"adviceqty		varchar(10), " + // 7
			"deliverytime		int, " + // 8
			"custqty			varchar(10), " + // 9
			"minqty			varchar(10), " + // 10
			"maxqty			varchar(10), " + // 11
			"unitqty			varchar(10), " + // 12
			"orderlogik		int, " + // 13
			"extension		varchar(2), " + // 14
			"colorlink		varchar(8), " + // 15
			"pgm    			varchar(20), " + // 16
			"lastdate 		varchar(5)," + // 17
			"lastorder 		varchar(10), " + // 18
			"lastreturn  		varchar(10), " + // 19
			"lastdate1 		varchar(5)," + // 20
			"lastorder1 		varchar(10), " + // 21
			"lastreturn1 		varchar(10), " + // 22
			"lastdate2 		varchar(5)," + // 23
			"lastorder2 		varchar(10), " + // 24
			"lastreturn2 		varchar(10), " + // 25
			"lastdate3 		varchar(5)," + // 26
			"lastorder3 		varchar(10), " + // 27
			"lastreturn3 		varchar(10), " + // 28
			"lastqty			varchar(10)" + // 29
			"); ";

	/**
	 * Sunday table. Callers that read by column index, such as 29 for lastqty, rely on all seven
	 * weekday tables keeping this exact order. Changing one statement without the other six breaks
	 * that.
	 */
	private final String DATABASE_CREATE_PREORDER_SUN = "create table IF NOT EXISTS preorder_sun"
			+ " (_id integer primary key, " + // 0
			"cust_no 			varchar(12)," + // 1
			"orderdate 		varchar(5)," + // 2
			"randomcode  		varchar(14), " + // 3
			"name 			text(24), " + // 4
			"norm_price		varchar(9), " + // 5
			"spec_price 		varchar(9), " + // 6
			"adviceqty		varchar(10), " + // 7
			"deliverytime		int, " + // 8
			"custqty			varchar(10), " + // 9
			"minqty			varchar(10), " + // 10
			"maxqty			varchar(10), " + // 11
			"unitqty			varchar(10), " + // 12
			"orderlogik		int, " + // 13
			"extension		varchar(2), " + // 14
			"colorlink		varchar(8), " + // 15
			"pgm    			varchar(20), " + // 16
			"lastdate 		varchar(5)," + // 17
			"lastorder 		varchar(10), " + // 18
			"lastreturn  		varchar(10), " + // 19
			"lastdate1 		varchar(5)," + // 20
			"lastorder1 		varchar(10), " + // 21
			"lastreturn1 		varchar(10), " + // 22
			"lastdate2 		varchar(5)," + // 23
			"lastorder2 		varchar(10), " + // 24
			"lastreturn2 		varchar(10), " + // 25
			"lastdate3 		varchar(5)," + // 26
			"lastorder3 		varchar(10), " + // 27
			"lastreturn3 		varchar(10), " + // 28
			"lastqty			varchar(10)" + // 29
			"); ";

	/**
	 * Monday table, identical in layout to Sunday.
	 */
	private final String DATABASE_CREATE_PREORDER_MON = "create table IF NOT EXISTS preorder_mon"
			+ " (_id integer primary key, " + // 0
			"cust_no 			varchar(12)," + // 1
			"orderdate 		varchar(5)," + // 2
			"randomcode  		varchar(14), " + // 3
			"name 			text(24), " + // 4
			"norm_price		varchar(9), " + // 5
			"spec_price 		varchar(9), " + // 6
			"adviceqty		varchar(10), " + // 7
			"deliverytime		int, " + // 8
			"custqty			varchar(10), " + // 9
			"minqty			varchar(10), " + // 10
			"maxqty			varchar(10), " + // 11
			"unitqty			varchar(10), " + // 12
			"orderlogik		int, " + // 13
			"extension		varchar(2), " + // 14
			"colorlink		varchar(8), " + // 15
			"pgm    			varchar(20), " + // 16
			"lastdate 		varchar(5)," + // 17
			"lastorder 		varchar(10), " + // 18
			"lastreturn  		varchar(10), " + // 19
			"lastdate1 		varchar(5)," + // 20
			"lastorder1 		varchar(10), " + // 21
			"lastreturn1 		varchar(10), " + // 22
			"lastdate2 		varchar(5)," + // 23
			"lastorder2 		varchar(10), " + // 24
			"lastreturn2 		varchar(10), " + // 25
			"lastdate3 		varchar(5)," + // 26
			"lastorder3 		varchar(10), " + // 27
			"lastreturn3 		varchar(10), " + // 28
			"lastqty			varchar(10)" + // 29
			"); ";

	/**
	 * Tuesday table, identical in layout to Sunday.
	 */
	private final String DATABASE_CREATE_PREORDER_TUE = "create table IF NOT EXISTS preorder_tue"
			+ " (_id integer primary key, " + // 0
			"cust_no 			varchar(12)," + // 1
			"orderdate 		varchar(5)," + // 2
			"randomcode  		varchar(14), " + // 3
			"name 			text(24), " + // 4
			"norm_price		varchar(9), " + // 5
			"spec_price 		varchar(9), " + // 6
			"adviceqty		varchar(10), " + // 7
			"deliverytime		int, " + // 8
			"custqty			varchar(10), " + // 9
			"minqty			varchar(10), " + // 10
			"maxqty			varchar(10), " + // 11
			"unitqty			varchar(10), " + // 12
			"orderlogik		int, " + // 13
			"extension		varchar(2), " + // 14
			"colorlink		varchar(8), " + // 15
			"pgm    			varchar(20), " + // 16
			"lastdate 		varchar(5)," + // 17
			"lastorder 		varchar(10), " + // 18
			"lastreturn  		varchar(10), " + // 19
			"lastdate1 		varchar(5)," + // 20
			"lastorder1 		varchar(10), " + // 21
			"lastreturn1 		varchar(10), " + // 22
			"lastdate2 		varchar(5)," + // 23
			"lastorder2 		varchar(10), " + // 24
			"lastreturn2 		varchar(10), " + // 25
			"lastdate3 		varchar(5)," + // 26
			"lastorder3 		varchar(10), " + // 27
			"lastreturn3 		varchar(10), " + // 28
			"lastqty			varchar(10)" + // 29
			"); ";

	/**
	 * Wednesday table, identical in layout to Sunday.
	 */
	private final String DATABASE_CREATE_PREORDER_WED = "create table IF NOT EXISTS preorder_wed"
			+ " (_id integer primary key, " + // 0
			"cust_no 			varchar(12)," + // 1
			"orderdate 		varchar(5)," + // 2
			"randomcode  		varchar(14), " + // 3
			"name 			text(24), " + // 4
			"norm_price		varchar(9), " + // 5
			"spec_price 		varchar(9), " + // 6
			"adviceqty		varchar(10), " + // 7
			"deliverytime		int, " + // 8
			"custqty			varchar(10), " + // 9
			"minqty			varchar(10), " + // 10
			"maxqty			varchar(10), " + // 11
			"unitqty			varchar(10), " + // 12
			"orderlogik		int, " + // 13
			"extension		varchar(2), " + // 14
			"colorlink		varchar(8), " + // 15
			"pgm    			varchar(20), " + // 16
			"lastdate 		varchar(5)," + // 17
			"lastorder 		varchar(10), " + // 18
			"lastreturn  		varchar(10), " + // 19
			"lastdate1 		varchar(5)," + // 20
			"lastorder1 		varchar(10), " + // 21
			"lastreturn1 		varchar(10), " + // 22
			"lastdate2 		varchar(5)," + // 23
			"lastorder2 		varchar(10), " + // 24
			"lastreturn2 		varchar(10), " + // 25
			"lastdate3 		varchar(5)," + // 26
			"lastorder3 		varchar(10), " + // 27
			"lastreturn3 		varchar(10), " + // 28
			"lastqty			varchar(10)" + // 29
			"); ";

	/**
	 * Thursday table, identical in layout to Sunday.
	 */
	private final String DATABASE_CREATE_PREORDER_THU = "create table IF NOT EXISTS preorder_thu"
			+ " (_id integer primary key, " + // 0
			"cust_no 			varchar(12)," + // 1
			"orderdate 		varchar(5)," + // 2
			"randomcode  		varchar(14), " + // 3
			"name 			text(24), " + // 4
			"norm_price		varchar(9), " + // 5
			"spec_price 		varchar(9), " + // 6
			"adviceqty		varchar(10), " + // 7
			"deliverytime		int, " + // 8
			"custqty			varchar(10), " + // 9
			"minqty			varchar(10), " + // 10
			"maxqty			varchar(10), " + // 11
			"unitqty			varchar(10), " + // 12
			"orderlogik		int, " + // 13
			"extension		varchar(2), " + // 14
			"colorlink		varchar(8), " + // 15
			"pgm    			varchar(20), " + // 16
			"lastdate 		varchar(5)," + // 17
			"lastorder 		varchar(10), " + // 18
			"lastreturn  		varchar(10), " + // 19
			"lastdate1 		varchar(5)," + // 20
			"lastorder1 		varchar(10), " + // 21
			"lastreturn1 		varchar(10), " + // 22
			"lastdate2 		varchar(5)," + // 23
			"lastorder2 		varchar(10), " + // 24
			"lastreturn2 		varchar(10), " + // 25
			"lastdate3 		varchar(5)," + // 26
			"lastorder3 		varchar(10), " + // 27
			"lastreturn3 		varchar(10), " + // 28
			"lastqty			varchar(10)" + // 29
			"); ";

	/**
	 * Friday table, identical in layout to Sunday.
	 */
	private final String DATABASE_CREATE_PREORDER_FRI = "create table IF NOT EXISTS preorder_fri"
			+ " (_id integer primary key, " + // 0
			"cust_no 			varchar(12)," + // 1
			"orderdate 		varchar(5)," + // 2
			"randomcode  		varchar(14), " + // 3
			"name 			text(24), " + // 4
			"norm_price		varchar(9), " + // 5
			"spec_price 		varchar(9), " + // 6
			"adviceqty		varchar(10), " + // 7
			"deliverytime		int, " + // 8
			"custqty			varchar(10), " + // 9
			"minqty			varchar(10), " + // 10
			"maxqty			varchar(10), " + // 11
			"unitqty			varchar(10), " + // 12
			"orderlogik		int, " + // 13
			"extension		varchar(2), " + // 14
			"colorlink		varchar(8), " + // 15
			"pgm    			varchar(20), " + // 16
			"lastdate 		varchar(5)," + // 17
			"lastorder 		varchar(10), " + // 18
			"lastreturn  		varchar(10), " + // 19
			"lastdate1 		varchar(5)," + // 20
			"lastorder1 		varchar(10), " + // 21
			"lastreturn1 		varchar(10), " + // 22
			"lastdate2 		varchar(5)," + // 23
			"lastorder2 		varchar(10), " + // 24
			"lastreturn2 		varchar(10), " + // 25
			"lastdate3 		varchar(5)," + // 26
			"lastorder3 		varchar(10), " + // 27
			"lastreturn3 		varchar(10), " + // 28
			"lastqty			varchar(10)" + // 29
			"); ";

	/**
	 * Saturday table, identical in layout to Sunday.
	 */
	private final String DATABASE_CREATE_PREORDER_SAT = "create table IF NOT EXISTS preorder_sat"
			+ " (_id integer primary key, " + // 0
			"cust_no 			varchar(12)," + // 1
			"orderdate 		varchar(5)," + // 2
			"randomcode  		varchar(14), " + // 3
			"name 			text(24), " + // 4
			"norm_price		varchar(9), " + // 5
			"spec_price 		varchar(9), " + // 6
			"adviceqty		varchar(10), " + // 7
			"deliverytime		int, " + // 8
			"custqty			varchar(10), " + // 9
			"minqty			varchar(10), " + // 10
			"maxqty			varchar(10), " + // 11
			"unitqty			varchar(10), " + // 12
			"orderlogik		int, " + // 13
			"extension		varchar(2), " + // 14
			"colorlink		varchar(8), " + // 15
			"pgm    			varchar(20), " + // 16
			"lastdate 		varchar(5)," + // 17
			"lastorder 		varchar(10), " + // 18
			"lastreturn  		varchar(10), " + // 19
			"lastdate1 		varchar(5)," + // 20
			"lastorder1 		varchar(10), " + // 21
			"lastreturn1 		varchar(10), " + // 22
			"lastdate2 		varchar(5)," + // 23
			"lastorder2 		varchar(10), " + // 24
			"lastreturn2 		varchar(10), " + // 25
			"lastdate3 		varchar(5)," + // 26
			"lastorder3 		varchar(10), " + // 27
			"lastreturn3 		varchar(10), " + // 28
			"lastqty			varchar(10)" + // 29
			"); ";

	/**
	 * A null cursor factory makes queries return the default SQLiteCursor.
	 */
	public OrderEntryProviderDB(Context ctx) {
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Creates all eleven tables. No statement references another table, so the order does not
	 * matter. Every statement uses IF NOT EXISTS, so calling this again from onUpgrade recreates
	 * only tables that were dropped and leaves surviving tables and their rows untouched.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE_ORDERBUFFER);
		db.execSQL(DATABASE_CREATE_PRODUKTDAYS);
		db.execSQL(DATABASE_CREATE_PREORDERKEYS);

		db.execSQL(DATABASE_CREATE_PREORDER_SUN);
		db.execSQL(DATABASE_CREATE_PREORDER_MON);
		db.execSQL(DATABASE_CREATE_PREORDER_TUE);
		db.execSQL(DATABASE_CREATE_PREORDER_WED);
		db.execSQL(DATABASE_CREATE_PREORDER_THU);
		db.execSQL(DATABASE_CREATE_PREORDER_FRI);
		db.execSQL(DATABASE_CREATE_PREORDER_SAT);
		db.execSQL(DATABASE_CREATE_ORDERADVICE);
		// Logged through the error level, so the creation shows up even when lower log levels are
		// filtered.
		LogCat.LogError("Create OrderEntryProviderDB ");
	}

	/**
	 * The framework runs this inside a transaction when the stored version is below
	 * DATABASE_VERSION. If a statement throws, the transaction is rolled back and the stored
	 * version is not raised.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// From version 0 to 921 only the orderadvice table is recreated,
		// otherwise all tables are dropped and recreated
		if (newVersion == 921 && oldVersion == 0) {
			// Only orderadvice is removed. When onCreate runs next, its IF NOT EXISTS leaves the
			// other ten tables in place, so only orderadvice returns empty.
			db.execSQL("DROP TABLE IF EXISTS orderadvice");
		} else {
			// Any other version pair drops all eleven tables, so every stored order, key and
			// preorder row is lost. For example, going from 1 to 2 takes this branch.
			db.execSQL("DROP TABLE IF EXISTS orderbuffer");
			db.execSQL("DROP TABLE IF EXISTS productday");
			db.execSQL("DROP TABLE IF EXISTS preorderkeys");
			db.execSQL("DROP TABLE IF EXISTS orderadvice");
			db.execSQL("DROP TABLE IF EXISTS preorder_sun");
			db.execSQL("DROP TABLE IF EXISTS preorder_mon");
			db.execSQL("DROP TABLE IF EXISTS preorder_tue");
			db.execSQL("DROP TABLE IF EXISTS preorder_wed");
			db.execSQL("DROP TABLE IF EXISTS preorder_thu");
			db.execSQL("DROP TABLE IF EXISTS preorder_fri");
			db.execSQL("DROP TABLE IF EXISTS preorder_sat");
		}
		// Shared by both branches: rebuilds whatever was dropped above, using the current create
		// statements.
		onCreate(db);
	}
}
