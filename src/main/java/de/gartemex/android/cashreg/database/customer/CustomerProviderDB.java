/*
 * Defines and manages the SQLite database file Customer.DB, which holds three tables: customers, a
 * temporary customer table with a smaller column set, and customer groups. Android calls onCreate
 * on first open to run the three create statements. It calls onUpgrade when the stored version
 * differs from DATABASE_VERSION, and onUpgrade drops tables and then reruns onCreate. Every create
 * statement uses IF NOT EXISTS, so onCreate can run after a partial drop and rebuild only the
 * tables that are missing.
 */
package de.gartemex.android.cashreg.database.customer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.gartemex.android.cashreg.tools.LogCat;

public class CustomerProviderDB extends SQLiteOpenHelper {

	/**
	 * Raising this value makes the helper call onUpgrade on existing installs, which drops tables
	 * and so discards their rows.
	 */
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "Customer.DB";
	public final String DATABASE_TABLE_CUSTOMER = "customer";
	public final String DATABASE_TABLE_TEMPCUSTOMER = "tempcustomer";
	public final String DATABASE_TABLE_CUSTOMERGROUP = "groupcustomer";

	/**
	 * All non-key columns, amounts and rates included, are declared as text or varchar, so numeric
	 * values are stored as strings. SQLite treats the length suffixes as type names only and does
	 * not enforce them.
	 */
	private final String DATABASE_CREATE_CUSTOMER = "create table IF NOT EXISTS "
			+ DATABASE_TABLE_CUSTOMER
			+ " ("
			+ "_id"
			+ " integer primary key, "
			+ "cust_no"
			+ " \t\tvarchar(12),"
			+ "title"
			+ "\t\ttext(24),"
			+ "name"
			+ "\t\t\ttext(24),"
			+ "adress1"
			+ "\t\ttext(24),"
			+ "adress2"
			+ "\t\ttext(24),"
			+ "adress3"
			+ "\t\ttext(24),"
			+ "adress4"
			+ "\t\ttext(24),"
			+ "adress5"
			+ "\t\ttext(24),"
			+ "adress6"
			+ "\t\ttext(24),"
			+ "tel_no"
			+ " \t\tvarchar(20),"
			+ "grouplink"
			+ " \tvarchar(12),"
			+ "pgm"
			+ " \t\t\tvarchar(20),"
			+ "amount"
			+ "\t\tvarchar(20),"
			+ "discount"
			+ "\t\tvarchar(20),"
			+ "quantity"
			+ "\t\tvarchar(20),"
			+ "future_1"
			+ "\t\tvarchar(20),"
			+ "future_2"
			+ "\t\tvarchar(20),"
			+ "future_3"
			+ "\t\ttext(24),"
			+ "future_4"
			+ "\t\ttext(24),"
			+ "future_5"
			+ " \ttext(24));";

	/**
	 * Column order matters here: _id, cust_no, title, name, adress1 to adress6, tel_no, future_1
	 * and future_2 sit at positions 0 to 12, and TempCustomerDB reads them by those positions.
	 */
	private final String DATABASE_CREATE_TEMPCUSTOMER = "create table IF NOT EXISTS "
			+ DATABASE_TABLE_TEMPCUSTOMER
			+ " ("
			+ "_id"
			+ " integer primary key, "
			+ "cust_no"
			+ " \t\tvarchar(12),"
			+ "title"
			+ "\t\ttext(24),"
			+ "name"
			+ "\t\t\ttext(24),"
			+ "adress1"
			+ "\t\ttext(24),"
			+ "adress2"
			+ "\t\ttext(24),"
			+ "adress3"
			+ "\t\ttext(24),"
			+ "adress4"
			+ "\t\ttext(24),"
			+ "adress5"
			+ "\t\ttext(24),"
			+ "adress6"
			+ "\t\ttext(24),"
			+ "tel_no"
			+ " \t\tvarchar(20),"
			+ "future_1"
			+ "\t\tvarchar(20),"
			+ "future_2" + " \ttext(24));";

	private final String DATABASE_CREATE_CUSTOMERGROUP = "create table IF NOT EXISTS "
			+ DATABASE_TABLE_CUSTOMERGROUP
			+ " ("
			+ "_id"
			+ " integer primary key, "
			+ "name"
			+ "\t\t\ttext(24),"
			+ "type"
			+ " \t\tvarchar(12),"
			+ "pgm"
			+ " \t\t\tvarchar(20),"
			+ "rate_1"
			+ "\t\tvarchar(20),"
			+ "rate_2"
			+ "\t\tvarchar(20),"
			+ "rate_3"
			+ "\t\tvarchar(20),"
			+ "rate_4"
			+ "\t\tvarchar(20),"
			+ "rate_5"
			+ "\t\tvarchar(20),"
			+ "rate_6"
			+ "\t\tvarchar(20),"
			+ "rate_7"
			+ "\t\tvarchar(20),"
			+ "rate_8"
			+ "\t\tvarchar(20),"
			+ "rate_9"
			+ "\t\tvarchar(20),"
			+ "amount"
			+ "\t\tvarchar(20),"
			+ "discount"
			+ "\t\tvarchar(20),"
			+ "quantity"
			+ "\t\tvarchar(20),"
			+ "future_1"
			+ "\t\tvarchar(20),"
			+ "future_2"
			+ "\t\tvarchar(20),"
			+ "future_3"
			+ "\t\ttext(24),"
			+ "future_4"
			+ "\t\ttext(24),"
			+ "future_5"
			+ "\t\ttext(24),"
			+ "id" + " \t        int );";

	public CustomerProviderDB(Context ctx) {
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE_CUSTOMER);
		db.execSQL(DATABASE_CREATE_TEMPCUSTOMER);
		db.execSQL(DATABASE_CREATE_CUSTOMERGROUP);
		LogCat.LogError("Create CustomerProviderDB ");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// For an upgrade from 0 to 301 only the group table is dropped. The following onCreate
		// recreates it empty, and IF NOT EXISTS leaves the customer and temp tables and their rows
		// in place. Any other version change drops all three tables.
		if ((newVersion == 301) && (oldVersion == 0))
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_CUSTOMERGROUP);
		else {
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_CUSTOMER);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_TEMPCUSTOMER);
			db.execSQL("DROP TABLE IF EXISTS "
					+ DATABASE_TABLE_CUSTOMERGROUP);
		}
		// Runs after either branch, so every dropped table exists again before the database is
		// handed back.
		onCreate(db);

	}
}
