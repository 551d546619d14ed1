/*
 * Defines the SQLite schema of the receipt buffer file, with a print table and a receipt table,
 * and lets Android's SQLiteOpenHelper create or upgrade it. The helper opens ReceiptBuffer.DB at
 * version 2. SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the stored version
 * is lower. Both create statements use IF NOT EXISTS, so onUpgrade can end with onCreate whether
 * it altered, dropped or left the tables alone.
 */
package de.gartemex.android.cashreg.database.buffer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.gartemex.android.cashreg.tools.LogCat;

public class ReceiptProviderDB extends SQLiteOpenHelper {
	public static final String DATABASE_NAME            = "ReceiptBuffer.DB";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, with the stored
	 * version as oldVersion and this value as newVersion.
	 */
	public static final int DATABASE_VERSION            = 2;

	/**
	 * These names must match the table names written literally in the create and drop statements
	 * below. Renaming one without the others leaves them pointing at different tables.
	 */
	public final String DATABASE_TABLE_RECEIPT = "receipt";
	public final String DATABASE_TABLE_PRINT = "print";
	private final String DATABASE_CREATE_PRINT = 
			"create table IF NOT EXISTS print (_id integer primary key, " + 
					"printid integer," + "printno integer," + "printdata varchar(80));";
	/**
	 * The tab characters are only whitespace to SQLite. Quantities, amounts, prices and rates are
	 * stored as varchar text, not numbers. bonpos stays last, so the ALTER TABLE in onUpgrade,
	 * which appends it, gives upgraded tables the same column order as fresh ones.
	 */
	public final String    DATABASE_CREATE_RECEIPT  =
			"create table IF NOT EXISTS receipt (_id integer primary key, " + 
					"jmemo_id \tinteger," + "index_id \tinteger," + "check_id \tinteger," + "check_type \tinteger," + "check_no \tvarchar(12)," + 
					"mc_id \t\ttext(16)," + "conseqno \tvarchar(6)," + "weekday \t\tinteger," + "date \t\tvarchar(5)," + "time \t\tvarchar(10)," + 
					"cur_clerk \tvarchar(8)," + "funccode \tinteger," + "dtltype  \tinteger," + "randomcode  \tvarchar(14), " +
					"itemname\t\ttext(24), " + "pgm   \t\tvarchar(20), " + "status  \t\tvarchar(20), " + "entry \t\tvarchar(21), " +
					"quantity\t\tvarchar(21), " + "amount \t\tvarchar(21), " + "price   \t\tvarchar(21), " + "prcsft  \t\tinteger, " + "discount\t\tvarchar(21), " +
					"rate\t\t\tvarchar(21), " + "linkfunc \tinteger," +	"linkrandom  \tvarchar(14), " + "training\t\tinteger, " +
					"rctcounter\tinteger, " + "rctnumber \tvarchar(8)," + "itemlvl   \tinteger," + "deptlink\t\ttext(24)," +
					"receiptpgm\tvarchar(20)," + "custnumber\tvarchar(20)," + "future_1\t\ttext(24)," + "future_2\t\tvarchar(20)," + "signatur\t\ttext ," +
					"bonpos\t\tinteger);";

	public ReceiptProviderDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE_PRINT);
		db.execSQL(DATABASE_CREATE_RECEIPT);
		LogCat.LogError("Create ReceiptProviderDB ");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// ReceiptProvider.CreateNewDatabase(1) (newVersion 1) adds the bonpos column. An upgrade
		// from version 1 keeps both tables; ReceiptDB.UpgradeDB adds bonpos there when it is
		// missing. Any other call drops both tables and discards every buffered row.
		if (newVersion == 1) {
			db.execSQL("ALTER TABLE receipt ADD COLUMN bonpos INTEGER DEFAULT 0");
		}
		else if (oldVersion != 1) {
			db.execSQL("DROP TABLE IF EXISTS print");
			db.execSQL("DROP TABLE IF EXISTS receipt");
		}
		// Recreates the tables after the drop branch. After the ALTER branch, or an upgrade from
		// version 1 to 2 where neither branch runs, IF NOT EXISTS makes this call a no-op for the
		// existing tables.
		onCreate(db);
	}
}
