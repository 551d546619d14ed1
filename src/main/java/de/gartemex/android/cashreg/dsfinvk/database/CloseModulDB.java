/*
 * Creates and upgrades the SQLite file ZModulDB.DB, which holds three summary tables: transaction
 * types with gross, net and tax integer totals, payment types with an amount, and currencies with
 * an amount. onCreate runs each create statement. onUpgrade drops tables according to the old and
 * new version and then calls onCreate again, so dropped tables come back empty while kept tables
 * keep their rows.
 */
package de.gartemex.android.cashreg.dsfinvk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.gartemex.android.cashreg.tools.LogCat;

public class CloseModulDB extends SQLiteOpenHelper
{
    public static final String DATABASE_NAME = "ZModulDB.DB";
    /**
     * Version passed to SQLiteOpenHelper; raising it above the stored version makes the framework
     * call onUpgrade with both numbers.
     */
    public static final int DATABASE_VERSION = 1;
    
    public final String DATABASE_TABLE_GV_Typ = "z_gv_typ";
    public final String DATABASE_TABLE_Zahlart = "z_zahlart";
    public final String DATABASE_TABLE_Waehrungen = "z_waehrungen";

	/**
	 * Column order here fixes the cursor positions GVTypDB reads: _id at 0, then GV_Typ at 1
	 * through Z_UST at 7.
	 */
	public final String DATABASE_CREATE_GV_Typ = 
            "create table if not exists " 
           + DATABASE_TABLE_GV_Typ
           + " (_id integer primary key, "
           + "GV_Typ text," 
           + "GV_NAME text," 
           + "AGENTUR_ID text," 
           + "UST_SCHLUESSEL integer,"
           + "Z_UMS_BRUTTO integer,"
           + "Z_UMS_NETTO integer,"
           + "Z_UST " + "\t\tinteger );";

	public final String DATABASE_CREATE_Zahlart = 
	        "create table if not exists " 
	           + DATABASE_TABLE_Zahlart
	           + " (_id integer primary key, "
	           + "ZAHLART_TYP text," 
	           + "ZAHLART_NAME text," 
	           + "BETRAG " + "\t\tinteger );";

    public final String DATABASE_CREATE_Waehrungen = 
      "create table if not exists " 
         + DATABASE_TABLE_Waehrungen
         + " (_id integer primary key, "
         + "ZAHLART text,"
         + "BETRAG " + "\t\tinteger );";

    public CloseModulDB(Context ctx) {
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
 	}

	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		// Because every statement says if not exists, onUpgrade can call this after dropping only
		// one table without failing on the two that remain.
		db.execSQL(DATABASE_CREATE_GV_Typ);
		db.execSQL(DATABASE_CREATE_Zahlart);
		db.execSQL(DATABASE_CREATE_Waehrungen);

		LogCat.LogError(" Create CloseModulDB ");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// versions 101/201/301 from 0 recreate a single table only
	    if ((newVersion == 101) && (oldVersion == 0)) {
	        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_GV_Typ);
        }else if ((newVersion == 201) && (oldVersion == 0)) {
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_Zahlart);
        }else if ((newVersion == 301) && (oldVersion == 0)) {
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_Waehrungen);
	    }else{
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_GV_Typ);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_Zahlart);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_Waehrungen);
        }

		onCreate(db);
	}
}
