/*
 * Creates and versions the Coupon.DB SQLite file, which holds one couponsales table, through
 * Android's SQLiteOpenHelper.
 */
package de.gartemex.android.cashreg.database.coupon;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.gartemex.android.cashreg.tools.LogCat;

public class CouponProviderDB extends SQLiteOpenHelper {
	public static final String DATABASE_NAME            = "Coupon.DB";
	public static final int DATABASE_VERSION            = 1;

	public final String DATABASE_TABLE_COUPONSALES = "couponsales";
	/**
	 * Every column except _id is text, including amount and the isredeemed flag. Dates are stored
	 * as strings of up to 10 characters.
	 */
	private final String DATABASE_CREATE_COUPONSALES = 
			"create table IF NOT EXISTS couponsales (_id integer primary key, " + 
					"name \t    varchar(16)," + "coupon_no \tvarchar(16)," + "pgm \t\t\tvarchar(20)," + "amount\t\tvarchar(20)," +
					"startdate    varchar(10)," + "enddate      varchar(10)," + "isredeemed\tvarchar(1)," + "redeemdate   varchar(10));";

	public CouponProviderDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE_COUPONSALES);
		LogCat.LogError("Create CouponProviderDB ");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and rebuilds it empty, so all stored coupons are
		// lost. Raise DATABASE_VERSION only if that loss is acceptable.
		db.execSQL("DROP TABLE IF EXISTS couponsales");
		onCreate(db);
	}
}
