/*
 * Exposes the cash register's sales SQLite database as a content provider. Each request URI is
 * matched to a numeric code, that code picks one table name, and the call then runs on that table
 * through the single SalesDataDB helper held in a field. The five data methods (delete,
 * bulkInsert, insert, query, update) each repeat the same code-to-table switch, and getType has a
 * parallel switch for MIME types, so adding a table needs a constant pair, two addURI lines and a
 * case in all six switches. A bare path addresses a whole table and a path plus a numeric segment
 * addresses one row by its _id. Changes that touch rows are announced through the ContentResolver
 * so cursors handed out by query can refresh, and CreateNewDatabase swaps in a fresh helper that
 * every later call reads from the field.
 */
package de.gartemex.android.cashreg.contentprovider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import de.gartemex.android.cashreg.database.sales.SalesDataDB;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;

/**
 * As a ContentProvider it is created by the framework, gets onCreate once, and receives resolver
 * calls for AUTHORITY on the overridden methods, which may arrive from several binder threads at
 * once.
 */
public class SalesDataProvider extends ContentProvider {
	// // constants ////////////////////////////////////////////////////////////
	public static final String AUTHORITY = "de.gartemex.android.cashreg.salesdataprovider";
	// uri paths, int values
	public static final int FINSALE = 301;
	/**
	 * Codes come in pairs per path: the table code ends in 1 and the row code for "path/#" is the
	 * same number minus one, ending in 0, as with FINSALE 301 and FINSALE_ID 300. update tells row
	 * URIs apart by testing code % 10 == 0, so any new pair must keep both endings.
	 */
	private static final int FINSALE_ID = 300;
	private static final int GTSALE = 311;
	private static final int GTSALE_ID = 310;
	
	/**
	 * Table codes marked public can be referenced from other classes; all row codes and the
	 * remaining table codes are private to this provider.
	 */
	public static final int CLERKSALE = 101;
	private static final int CLERKSALE_ID = 100;
	public static final int PERICLERK = 111;
	private static final int PERICLERK_ID = 110;	
	
	public static final int SHOPSALE = 131;
	private static final int SHOPSALE_ID = 130;
	public static final int PERISHOP = 141;
	private static final int PERISHOP_ID = 140;	
	
	private static final int DEPTSALE = 201;
	private static final int DEPTSALE_ID = 200;
	private static final int PERIDEPT = 211;
	private static final int PERIDEPT_ID = 210;
	
	public static final int SUBDEPTSALE = 221;
	private static final int SUBDEPTSALE_ID = 220;
	private static final int SUBPERIDEPT = 231;
	private static final int SUBPERIDEPT_ID = 230;
	
	private static final int FUNCSALE = 401;
	private static final int FUNCSALE_ID = 400;
	private static final int PERIFUNC = 411;
	private static final int PERIFUNC_ID = 410;	
	
	private static final int GROUPSALE = 501;
	private static final int GROUPSALE_ID = 500;
	private static final int PERIGROUP = 511;
	private static final int PERIGROUP_ID = 510;	
	
	public static final int ITEMSALE = 601;
	private static final int ITEMSALE_ID = 600;
	private static final int PERIITEM = 611;
	private static final int PERIITEM_ID = 610;	
	
	private static final int PLDEGESALE = 701;
	private static final int PLDEGESALE_ID = 700;
	private static final int PERIPLDEGE = 711;
	private static final int PERIPLDEGE_ID = 710;	
	
	private static final int NFPLU = 801;
	private static final int NFPLU_ID = 800;
	
	private static final int VMPSALES = 901;
	private static final int VMPSALES_ID = 900;
	
	// counter 1001, 1000
	public static final int COUNTER = 1001;
	/**
	 * The codes run in hundreds per area, and related paths take the next tens inside that
	 * hundred, for example 1401, 1411 and 1421 for the order, retoure and inventory entries; each
	 * still follows the 1 and 0 ending rule.
	 */
	private static final int COUNTER_ID = 1000;
	
	// currency 1101, 1100
	public static final int CURRENCY = 1101;
	private static final int CURRENCY_ID = 1100;
	
	// currency periods 1111, 1110
	private static final int PERICURRENCY = 1111;
	private static final int PERICURRENCY_ID = 1110;
	
	// money declaration 1201, 1200
	public static final int MONEYDEC = 1201;
	private static final int MONEYDEC_ID = 1200;	
	
	// stock control 1301, 1300
	public static final int STOCKCONTROL = 1301;
	private static final int STOCKCONTROL_ID = 1300;
	
	// order entry 1401, 1400
	public static final int ORDERENTRY = 1401;
	private static final int ORDERENTRY_ID = 1400;
	
	// retoure entry 1411, 1410
	public static final int RETOURENTRY = 1411;
	private static final int RETOURENTRY_ID = 1410;
	
	// inventory entry 1421, 1420
	public static final int INVENTORY = 1421;
	private static final int INVENTORY_ID = 1420;		
	
	// customer 1501, 1500
	public static final int CUSTOMER = 1501;
	private static final int CUSTOMER_ID = 1500;
	
	// customer group 1511, 1510
	public static final int CUSTGROUP = 1511;
	private static final int CUSTGROUP_ID = 1510;
	
	// void reason 1601, 1600
	public static final int VOIDREASON = 1601;
	private static final int VOIDREASON_ID = 1600;

	// void sales 1611, 1610
	private static final int PERIVOID = 1611;
	private static final int PERIVOID_ID = 1610;
	
	// time and attendance 1701, 1700
	public static final int TIMEATTEND = 1701;
	private static final int TIMEATTEND_ID = 1700;	
	
	// mix and match 1801, 1800
	public static final int MIXMATCH = 1801;
	private static final int MIXMATCH_ID = 1800;
	
	// mix and match periods 1811, 1810
	private static final int PERIMIXMATCH = 1811;
	private static final int PERIMIXMATCH_ID = 1810;		
	
	// match URIs for tables and single rows
    private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);	
    static {
    	// Each path is registered twice, bare for the table and with "/#" for one row. UriMatcher
    	// matches "#" only for a segment of digits, so "finsale/12" gives 300, while "finsale/abc"
    	// gives NO_MATCH and every method below throws IllegalArgumentException for it.
    	sUriMatcher.addURI(AUTHORITY, "finsale", FINSALE);
    	sUriMatcher.addURI(AUTHORITY, "finsale/#", FINSALE_ID);
    	sUriMatcher.addURI(AUTHORITY, "gtsale", GTSALE);
    	sUriMatcher.addURI(AUTHORITY, "gtsale/#", GTSALE_ID);
    	
    	sUriMatcher.addURI(AUTHORITY, "clerksale", CLERKSALE);
    	sUriMatcher.addURI(AUTHORITY, "clerksale/#", CLERKSALE_ID);
    	sUriMatcher.addURI(AUTHORITY, "periclerk", PERICLERK);
    	sUriMatcher.addURI(AUTHORITY, "periclerk/#", PERICLERK_ID);
    	
    	sUriMatcher.addURI(AUTHORITY, "shopsale", SHOPSALE);
    	sUriMatcher.addURI(AUTHORITY, "shopsale/#", SHOPSALE_ID);
    	sUriMatcher.addURI(AUTHORITY, "perishop", PERISHOP);
    	sUriMatcher.addURI(AUTHORITY, "perishop/#", PERISHOP_ID);
    	
    	sUriMatcher.addURI(AUTHORITY, "deptsale", DEPTSALE);
    	sUriMatcher.addURI(AUTHORITY, "deptsale/#", DEPTSALE_ID);
    	sUriMatcher.addURI(AUTHORITY, "peridept", PERIDEPT);
    	sUriMatcher.addURI(AUTHORITY, "peridept/#", PERIDEPT_ID);
    	
    	sUriMatcher.addURI(AUTHORITY, "subdeptsale", SUBDEPTSALE);
    	sUriMatcher.addURI(AUTHORITY, "subdeptsale/#", SUBDEPTSALE_ID);
    	sUriMatcher.addURI(AUTHORITY, "subperidept", SUBPERIDEPT);
    	sUriMatcher.addURI(AUTHORITY, "subperidept/#", SUBPERIDEPT_ID);
    	
    	sUriMatcher.addURI(AUTHORITY, "funcsale", FUNCSALE);
    	sUriMatcher.addURI(AUTHORITY, "funcsale/#", FUNCSALE_ID);
    	sUriMatcher.addURI(AUTHORITY, "perifunc", PERIFUNC);
    	sUriMatcher.addURI(AUTHORITY, "perifunc/#", PERIFUNC_ID);
    	
    	sUriMatcher.addURI(AUTHORITY, "groupsale", GROUPSALE);
    	sUriMatcher.addURI(AUTHORITY, "groupsale/#", GROUPSALE_ID);
    	sUriMatcher.addURI(AUTHORITY, "perigroup", PERIGROUP);
    	sUriMatcher.addURI(AUTHORITY, "perigroup/#", PERIGROUP_ID);
    	
    	sUriMatcher.addURI(AUTHORITY, "itemsale", ITEMSALE);
    	sUriMatcher.addURI(AUTHORITY, "itemsale/#", ITEMSALE_ID);
    	sUriMatcher.addURI(AUTHORITY, "periitem", PERIITEM);
    	sUriMatcher.addURI(AUTHORITY, "periitem/#", PERIITEM_ID);    	
    	
    	// The path strings read "pledge" while the constants read PLDEGE; only the path string
    	// takes part in matching, so callers must build URIs with "pledgesale" and "peripledge".
    	sUriMatcher.addURI(AUTHORITY, "pledgesale", PLDEGESALE);
    	sUriMatcher.addURI(AUTHORITY, "pledgesale/#", PLDEGESALE_ID);
    	sUriMatcher.addURI(AUTHORITY, "peripledge", PERIPLDEGE);
    	sUriMatcher.addURI(AUTHORITY, "peripledge/#", PERIPLDEGE_ID);
    	    	    	    	
    	sUriMatcher.addURI(AUTHORITY, "nfplu", NFPLU);
    	sUriMatcher.addURI(AUTHORITY, "nfplu/#", NFPLU_ID);
    	
    	sUriMatcher.addURI(AUTHORITY, "vmpsales", VMPSALES);
    	sUriMatcher.addURI(AUTHORITY, "vmpsales/#", VMPSALES_ID);
    	
    	sUriMatcher.addURI(AUTHORITY, "counter", COUNTER);
    	sUriMatcher.addURI(AUTHORITY, "counter/#", COUNTER_ID);
    	
    	sUriMatcher.addURI(AUTHORITY, "currency", CURRENCY);
    	sUriMatcher.addURI(AUTHORITY, "currency/#", CURRENCY_ID);    	    	
    	sUriMatcher.addURI(AUTHORITY, "pericurrency", PERICURRENCY);
    	sUriMatcher.addURI(AUTHORITY, "pericurrency/#", PERICURRENCY_ID);
    	    	
    	sUriMatcher.addURI(AUTHORITY, "mnydec", MONEYDEC);
    	sUriMatcher.addURI(AUTHORITY, "mnydec/#", MONEYDEC_ID);
    	    	
    	// Stock control is registered under the path "itemstock" and money declaration under
    	// "mnydec", so URIs must be built from these strings and not from the constant names.
    	sUriMatcher.addURI(AUTHORITY, "itemstock", STOCKCONTROL);
    	sUriMatcher.addURI(AUTHORITY, "itemstock/#", STOCKCONTROL_ID);
    	    	
    	sUriMatcher.addURI(AUTHORITY, "orderentry", ORDERENTRY);
    	sUriMatcher.addURI(AUTHORITY, "orderentry/#", ORDERENTRY_ID);
    	
    	sUriMatcher.addURI(AUTHORITY, "retoureentry", RETOURENTRY);
    	sUriMatcher.addURI(AUTHORITY, "retoureentry/#", RETOURENTRY_ID);
    	
    	sUriMatcher.addURI(AUTHORITY, "inventory", INVENTORY);
    	sUriMatcher.addURI(AUTHORITY, "inventory/#", INVENTORY_ID);    	   	
    	
    	sUriMatcher.addURI(AUTHORITY, "customer", CUSTOMER);
    	sUriMatcher.addURI(AUTHORITY, "customer/#", CUSTOMER_ID);

    	sUriMatcher.addURI(AUTHORITY, "custgroup", CUSTGROUP);
    	sUriMatcher.addURI(AUTHORITY, "custgroup/#", CUSTGROUP_ID);
    	
    	sUriMatcher.addURI(AUTHORITY, "voidreason", VOIDREASON);
    	sUriMatcher.addURI(AUTHORITY, "voidreason/#", VOIDREASON_ID);

    	sUriMatcher.addURI(AUTHORITY, "perivoid", PERIVOID);
    	sUriMatcher.addURI(AUTHORITY, "perivoid/#", PERIVOID_ID);
 
    	sUriMatcher.addURI(AUTHORITY, "timeattend", TIMEATTEND);
    	sUriMatcher.addURI(AUTHORITY, "timeattend/#", TIMEATTEND_ID);  
    	
    	sUriMatcher.addURI(AUTHORITY, "mixmatch", MIXMATCH);
    	sUriMatcher.addURI(AUTHORITY, "mixmatch/#", MIXMATCH_ID); 
    	
    	sUriMatcher.addURI(AUTHORITY, "perimixmatch", PERIMIXMATCH);
    	sUriMatcher.addURI(AUTHORITY, "perimixmatch/#", PERIMIXMATCH_ID);     	    	    	    	    	    	    	
    }
    // // instance variables ///////////////////////////////////////////////////
    // database
    private SalesDataDB SalesDataBase;
    
	@Override
	public boolean onCreate() {
		// The helper built here is the only one the data methods use, and CreateNewDatabase
		// replaces it. For that reason every method fetches the database from this field on each
		// call instead of keeping a handle; returning true reports a successful start to the
		// framework.
		SalesDataBase = new SalesDataDB(getContext());
		return true;
	}

	// reset sales data database
	public void resetDatabase() {
	  // Delegates to SalesDataDB.onUpgrade with the handle from getReadableDatabase and 0 as both
	  // the old and the new version. Unlike CreateNewDatabase it leaves the helper and its
	  // connection open afterwards.
	  SalesDataBase.onUpgrade(SalesDataBase.getReadableDatabase(), 0, 0);		
	}		
	
	// delete old and create new saved database
	public void CreateNewDatabase(int DBType) {
	  // DBType is passed as the new-version argument of onUpgrade, with 0 as the old one; what
	  // that does to the tables is decided inside SalesDataDB.
	  SalesDataBase.onUpgrade(SalesDataBase.getReadableDatabase(), 0, DBType);
	  // The database is closed and then the helper, so the current connection is released before
	  // the field is reassigned below; skipping this would leave the old helper's connection open
	  // with nothing referring to it.
	  SalesDataBase.getReadableDatabase().close();
	  SalesDataBase.close();
	  // A fresh helper for the same context takes the field. Its first getReadableDatabase call
	  // opens the database again, and all data methods pick it up because they read this field
	  // each time.
	  SalesDataBase = new SalesDataDB(getContext());
	}			
	
	/**
	 * Deletes from the table picked by the URI and returns the number of rows removed. A row URI
	 * limits the delete to its _id; a table URI passes selection and arguments through unchanged,
	 * so a table URI with a null selection removes every row of that table, as
	 * SQLiteDatabase.delete does for a null where clause.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// initialize joker
		boolean IsFromID = false;
		// initialize TABLE
		String DB_Table = "";
		// set TABLE by uri
		switch (sUriMatcher.match(uri)) {
			// Each row case sets the flag and has no break, so it falls into the table case below
			// it and gets the same table name. bulkInsert, insert and query use the same pattern;
			// update lists the pairs without a flag.
			case CLERKSALE_ID : IsFromID = true;
			case CLERKSALE : DB_Table = "clerksales";
			break;
			case FINSALE_ID : IsFromID = true;
			case FINSALE : DB_Table = "financial";
			break;
			case GTSALE_ID : IsFromID = true;
			case GTSALE : DB_Table = "grandtotal";
			break;
			case PERICLERK_ID : IsFromID = true;
			case PERICLERK : DB_Table = "periclerksales";
			break;
			case SHOPSALE_ID : IsFromID = true;
			case SHOPSALE : DB_Table = "shopsales";
			break;
			case PERISHOP_ID : IsFromID = true;
			case PERISHOP : DB_Table = "perishopsales";
			break;
			case DEPTSALE_ID : IsFromID = true;
			case DEPTSALE : DB_Table = "deptsales";
			break;
			case PERIDEPT_ID : IsFromID = true;
			case PERIDEPT : DB_Table = "perideptsales";
			break;
			case SUBDEPTSALE_ID : IsFromID = true;
			case SUBDEPTSALE : DB_Table = "subdeptsales";
			break;
			case SUBPERIDEPT_ID : IsFromID = true;
			case SUBPERIDEPT : DB_Table = "perisubdeptsales";
			break;
			case FUNCSALE_ID : IsFromID = true;
			case FUNCSALE : DB_Table = "funcsales";
			break;
			case PERIFUNC_ID : IsFromID = true;
			case PERIFUNC : DB_Table = "perifuncsales";
			break;
			case GROUPSALE_ID : IsFromID = true;
			case GROUPSALE : DB_Table = "groupsales";
			break;
			case PERIGROUP_ID : IsFromID = true;
			case PERIGROUP : DB_Table = "perigroupsales";
			break;
			case ITEMSALE_ID : IsFromID = true;
			case ITEMSALE : DB_Table = "plusales";
			break;
			case PERIITEM_ID : IsFromID = true;
			case PERIITEM : DB_Table = "periplusales";
			break;
			case PLDEGESALE_ID : IsFromID = true;
			case PLDEGESALE : DB_Table = "pledgesales";
			break;
			case PERIPLDEGE_ID : IsFromID = true;
			case PERIPLDEGE : DB_Table = "peripledgesales";			
			break;
			// In several cases the table name differs from the path: nfplu goes to nfptbl,
			// itemsale to plusales, voidreason to voidsales and customer to customersales. The
			// switches, not the paths, decide the table, so all of them must agree.
			case NFPLU_ID : IsFromID = true;
			case NFPLU : DB_Table = "nfptbl";
			break;
			case VMPSALES_ID : IsFromID = true;
			case VMPSALES : DB_Table = "vmpsales";
			break;			
			case COUNTER_ID : IsFromID = true;
			case COUNTER : DB_Table = "counter";
			break;	
			case CURRENCY_ID : IsFromID = true;
			case CURRENCY : DB_Table = "currency";
			break;
			case PERICURRENCY_ID : IsFromID = true;
			case PERICURRENCY : DB_Table = "pericurrency";
			break;
			case MONEYDEC_ID : IsFromID = true;
			case MONEYDEC : DB_Table = "moneydeclaration";
			break;
			case STOCKCONTROL_ID : IsFromID = true;
			case STOCKCONTROL : DB_Table = "stockcontrol";
			break;
			case ORDERENTRY_ID : IsFromID = true;
			case ORDERENTRY : DB_Table = "orderentry";
			break;	
			case RETOURENTRY_ID : IsFromID = true;
			case RETOURENTRY : DB_Table = "retoureentry";
			break;				
			case INVENTORY_ID : IsFromID = true;
			case INVENTORY : DB_Table = "inventoryentry";
			break;	
			case CUSTOMER_ID : IsFromID = true;
			case CUSTOMER : DB_Table = "customersales";		
			break;
			case CUSTGROUP_ID : IsFromID = true;
			case CUSTGROUP : DB_Table = "custgroupsales";		
			break;					
			case VOIDREASON_ID : IsFromID = true;
			case VOIDREASON : DB_Table = "voidsales";		
			break;	
			case PERIVOID_ID : IsFromID = true;
			case PERIVOID : DB_Table = "perivoidsales";		
			break;	
			case TIMEATTEND_ID : IsFromID = true;
			case TIMEATTEND : DB_Table = "timeattendance";
			break;					
			case MIXMATCH_ID : IsFromID = true;
			case MIXMATCH : DB_Table = "mixandmatch";
			break;			
			case PERIMIXMATCH_ID : IsFromID = true;
			case PERIMIXMATCH : DB_Table = "perimixandmatch";
			break;			
			// Any URI not registered in sUriMatcher ends here before the database is touched,
			// including one with another authority or a non-numeric id segment.
			default : throw new IllegalArgumentException("Unsupported URI for delete: " + uri);			
		}
		// set row count to zero
		int delCount = 0;
		if (IsFromID) {
			String idStr = uri.getLastPathSegment();
			// The last segment is the digits matched by "#". For example, "clerksale/5" with
			// selection "shop = ?" gives "_id = 5 AND (shop = ?)" on "clerksales".
			String where = "_id = " + idStr;
			// The caller's selection is wrapped in parentheses so that an OR inside it cannot
			// widen the match past the row: "a = 1 OR b = 2" becomes "_id = 5 AND (a = 1 OR b =
			// 2)". The id is written into the text, so selectionArgs bind only to placeholders in
			// the selection.
			if (!TextUtils.isEmpty(selection)) {
				where += " AND (" + selection + ")";				
			}
			delCount = SalesDataBase.getReadableDatabase().delete(DB_Table, where, selectionArgs);	
		}
		else {
			// With a table URI, a null or empty selection reaches SQLiteDatabase.delete as is and
			// clears the table; the returned count still tells how many rows went.
			delCount = SalesDataBase.getReadableDatabase().delete(DB_Table, selection, selectionArgs);
		}
		// notify changes by row count
		if (delCount > 0) {
			// Observers are told only when at least one row was removed. The notification uses the
			// URI exactly as given, so a row delete announces the row URI and not the table URI.
			getContext().getContentResolver().notifyChange(uri, null);
		}		
		// return row count
		return delCount;
	}

	/**
	 * Inserts all values into one table inside a single transaction and returns how many inserts
	 * produced a positive row id; a rolled-back batch returns 0. A row URI ("path/#") skips the
	 * insert and returns 0. An empty array commits an empty transaction and returns 0. Observers
	 * are notified only when rows were inserted.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) throws IllegalArgumentException {
		// initialize joker
		boolean IsFromID = false;
		// initialize TABLE
		String DB_Table = "";
		// set TABLE by uri
		switch (sUriMatcher.match(uri)) {
			case CLERKSALE_ID : IsFromID = true;
			case CLERKSALE : DB_Table = "clerksales";
			break;
			case FINSALE_ID : IsFromID = true;
			case FINSALE : DB_Table = "financial";
			break;
			case GTSALE_ID : IsFromID = true;
			case GTSALE : DB_Table = "grandtotal";
			break;
			case PERICLERK_ID : IsFromID = true;
			case PERICLERK : DB_Table = "periclerksales";
			break;
			case SHOPSALE_ID : IsFromID = true;
			case SHOPSALE : DB_Table = "shopsales";
			break;
			case PERISHOP_ID : IsFromID = true;
			case PERISHOP : DB_Table = "perishopsales";
			break;
			case DEPTSALE_ID : IsFromID = true;
			case DEPTSALE : DB_Table = "deptsales";
			break;
			case PERIDEPT_ID : IsFromID = true;
			case PERIDEPT : DB_Table = "perideptsales";
			break;
			case SUBDEPTSALE_ID : IsFromID = true;
			case SUBDEPTSALE : DB_Table = "subdeptsales";
			break;
			case SUBPERIDEPT_ID : IsFromID = true;
			case SUBPERIDEPT : DB_Table = "perisubdeptsales";
			break;
			case FUNCSALE_ID : IsFromID = true;
			case FUNCSALE : DB_Table = "funcsales";
			break;
			case PERIFUNC_ID : IsFromID = true;
			case PERIFUNC : DB_Table = "perifuncsales";
			break;
			case GROUPSALE_ID : IsFromID = true;
			case GROUPSALE : DB_Table = "groupsales";
			break;
			case PERIGROUP_ID : IsFromID = true;
			case PERIGROUP : DB_Table = "perigroupsales";
			break;
			case ITEMSALE_ID : IsFromID = true;
			case ITEMSALE : DB_Table = "plusales";
			break;
			case PERIITEM_ID : IsFromID = true;
			case PERIITEM : DB_Table = "periplusales";
			break;
			case PLDEGESALE_ID : IsFromID = true;
			case PLDEGESALE : DB_Table = "pledgesales";
			break;
			case PERIPLDEGE_ID : IsFromID = true;
			case PERIPLDEGE : DB_Table = "peripledgesales";			
			break;
			case NFPLU_ID : IsFromID = true;
			case NFPLU : DB_Table = "nfptbl";
			break;
			case VMPSALES_ID : IsFromID = true;
			case VMPSALES : DB_Table = "vmpsales";
			break;
			case COUNTER_ID : IsFromID = true;
			case COUNTER : DB_Table = "counter";
			break;	
			case CURRENCY_ID : IsFromID = true;
			case CURRENCY : DB_Table = "currency";
			break;
			case PERICURRENCY_ID : IsFromID = true;
			case PERICURRENCY : DB_Table = "pericurrency";
			break;
			case MONEYDEC_ID : IsFromID = true;
			case MONEYDEC : DB_Table = "moneydeclaration";
			break;
			case STOCKCONTROL_ID : IsFromID = true;
			case STOCKCONTROL : DB_Table = "stockcontrol";
			break;
			case ORDERENTRY_ID : IsFromID = true;
			case ORDERENTRY : DB_Table = "orderentry";
			break;	
			case RETOURENTRY_ID : IsFromID = true;
			case RETOURENTRY : DB_Table = "retoureentry";
			break;			
			case INVENTORY_ID : IsFromID = true;
			case INVENTORY : DB_Table = "inventoryentry";
			break;		
			case CUSTOMER_ID : IsFromID = true;
			case CUSTOMER : DB_Table = "customersales";		
			break;
			case CUSTGROUP_ID : IsFromID = true;
			case CUSTGROUP : DB_Table = "custgroupsales";		
			break;			
			case VOIDREASON_ID : IsFromID = true;
			case VOIDREASON : DB_Table = "voidsales";		
			break;	
			case PERIVOID_ID : IsFromID = true;
			case PERIVOID : DB_Table = "perivoidsales";		
			break;				
			case TIMEATTEND_ID : IsFromID = true;
			case TIMEATTEND : DB_Table = "timeattendance";
			break;				
			case MIXMATCH_ID : IsFromID = true;
			case MIXMATCH : DB_Table = "mixandmatch";
			break;			
			case PERIMIXMATCH_ID : IsFromID = true;
			case PERIMIXMATCH : DB_Table = "perimixandmatch";
			break;						
			// An unmatched URI throws here, before any transaction is opened, so there is nothing
			// to roll back.
			default : throw new IllegalArgumentException("Unsupported URI for bulkInsert: " + uri);
		}		
		// set row count to zero
		int rowsInsert = 0;		
		// Only table URIs insert; for a row URI this block is skipped, rowsInsert stays 0 and no
		// notification is sent. Inside, SQLiteDatabase.insert reports a rejected row by returning
		// -1 instead of throwing, so that row is simply not counted while the others still commit:
		// three values with one rejected row commit two rows and return 2.
		if (!IsFromID) {
			// initialize database
			SQLiteDatabase sqlDB = SalesDataBase.getReadableDatabase();		
			// bulk insert by single inserts
			try {
				// set transaction to sqlDB
				sqlDB.beginTransaction();
			    // insert values to sqlDB
				for (ContentValues value : values) {
					// set rowID
					long rowID = sqlDB.insert(DB_Table, null, value);
					// compare by rowID
					if (rowID > 0) {
						// increment row counter
						rowsInsert++;	
					}
				}
				// set transaction successful
				sqlDB.setTransactionSuccessful();
			}
			catch (Exception e) {	
				// An exception anywhere in the loop skips setTransactionSuccessful, so
				// endTransaction in the finally block rolls back every insert already made in this
				// call. A null values array ends up here too, by failing in the for loop. The
				// count is cleared to match that nothing was kept.
				rowsInsert = 0;
			}
			finally {
				// finalize transaction
	 		    sqlDB.endTransaction();
			}
		}
		// One notification for the table URI covers the whole batch instead of one per row, and
		// none is sent when the count is 0.
		if (rowsInsert > 0) getContext().getContentResolver().notifyChange(uri, null);
		// return row counter
		return rowsInsert;
	}	
	
	/**
	 * Inserts one row into the table picked by a table URI and returns that URI with the new row
	 * id appended: for example clerksale with new id 7 gives clerksale/7, and that row URI, not
	 * the table URI, is what goes to notifyChange. It never returns null; a row URI or a failed
	 * insert ends in SQLException.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// initialize joker
		boolean IsFromID = false;
		// initialize TABLE
		String DB_Table = "";		
		// set TABLE by uri
		switch (sUriMatcher.match(uri)) {
			case CLERKSALE_ID : IsFromID = true;
			case CLERKSALE : DB_Table = "clerksales";
			break;
			case FINSALE_ID : IsFromID = true;
			case FINSALE : DB_Table = "financial";
			break;
			case GTSALE_ID : IsFromID = true;
			case GTSALE : DB_Table = "grandtotal";
			break;
			case PERICLERK_ID : IsFromID = true;
			case PERICLERK : DB_Table = "periclerksales";
			break;
			case SHOPSALE_ID : IsFromID = true;
			case SHOPSALE : DB_Table = "shopsales";
			break;
			case PERISHOP_ID : IsFromID = true;
			case PERISHOP : DB_Table = "perishopsales";
			break;
			case DEPTSALE_ID : IsFromID = true;
			case DEPTSALE : DB_Table = "deptsales";
			break;
			case PERIDEPT_ID : IsFromID = true;
			case PERIDEPT : DB_Table = "perideptsales";
			break;
			case SUBDEPTSALE_ID : IsFromID = true;
			case SUBDEPTSALE : DB_Table = "subdeptsales";
			break;
			case SUBPERIDEPT_ID : IsFromID = true;
			case SUBPERIDEPT : DB_Table = "perisubdeptsales";
			break;
			case FUNCSALE_ID : IsFromID = true;
			case FUNCSALE : DB_Table = "funcsales";
			break;
			case PERIFUNC_ID : IsFromID = true;
			case PERIFUNC : DB_Table = "perifuncsales";
			break;
			case GROUPSALE_ID : IsFromID = true;
			case GROUPSALE : DB_Table = "groupsales";
			break;
			case PERIGROUP_ID : IsFromID = true;
			case PERIGROUP : DB_Table = "perigroupsales";
			break;
			case ITEMSALE_ID : IsFromID = true;
			case ITEMSALE : DB_Table = "plusales";
			break;
			case PERIITEM_ID : IsFromID = true;
			case PERIITEM : DB_Table = "periplusales";
			break;
			case PLDEGESALE_ID : IsFromID = true;
			case PLDEGESALE : DB_Table = "pledgesales";
			break;
			case PERIPLDEGE_ID : IsFromID = true;
			case PERIPLDEGE : DB_Table = "peripledgesales";			
			break;
			case NFPLU_ID : IsFromID = true;
			case NFPLU : DB_Table = "nfptbl";
			break;
			case VMPSALES_ID : IsFromID = true;
			case VMPSALES : DB_Table = "vmpsales";
			break;	
			case COUNTER_ID : IsFromID = true;
			case COUNTER : DB_Table = "counter";
			break;
			case CURRENCY_ID : IsFromID = true;
			case CURRENCY : DB_Table = "currency";
			break;
			case PERICURRENCY_ID : IsFromID = true;
			case PERICURRENCY : DB_Table = "pericurrency";
			break;							
			case MONEYDEC_ID : IsFromID = true;
			case MONEYDEC : DB_Table = "moneydeclaration";
			break;						
			case STOCKCONTROL_ID : IsFromID = true;
			case STOCKCONTROL : DB_Table = "stockcontrol";
			break;
			case ORDERENTRY_ID : IsFromID = true;
			case ORDERENTRY : DB_Table = "orderentry";
			break;
			case RETOURENTRY_ID : IsFromID = true;
			case RETOURENTRY : DB_Table = "retoureentry";
			break;			
			case INVENTORY_ID : IsFromID = true;
			case INVENTORY : DB_Table = "inventoryentry";
			break;			
			case CUSTOMER_ID : IsFromID = true;
			case CUSTOMER : DB_Table = "customersales";
			break;	
			case CUSTGROUP_ID : IsFromID = true;
			case CUSTGROUP : DB_Table = "custgroupsales";
			break;				
			case VOIDREASON_ID : IsFromID = true;
			case VOIDREASON : DB_Table = "voidsales";
			break;	
			case PERIVOID_ID : IsFromID = true;
			case PERIVOID : DB_Table = "perivoidsales";
			break;				
			case TIMEATTEND_ID : IsFromID = true;
			case TIMEATTEND : DB_Table = "timeattendance";
			break;				
			case MIXMATCH_ID : IsFromID = true;
			case MIXMATCH : DB_Table = "mixandmatch";
			break;			
			case PERIMIXMATCH_ID : IsFromID = true;
			case PERIMIXMATCH : DB_Table = "perimixandmatch";
			break;			
			// An unregistered URI throws IllegalArgumentException here, while a registered row URI
			// gets past the switch and fails later with SQLException instead.
			default : throw new IllegalArgumentException("Unsupported URI for insertion: " + uri);
		}
		// set rowID to zero
		long rowID = 0;
		// A row URI skips the insert, leaving rowID at 0, so it reaches the SQLException below.
		// SQLiteDatabase.insert returns -1 for a rejected row, which also fails the positive test
		// and throws.
		if (!IsFromID) {
			// insert data to database
			rowID = SalesDataBase.getReadableDatabase().insert(DB_Table, null, values);
		}
		// compare by rowID
		if (rowID > 0) {
			// set new row reference to uri
			Uri newRow = ContentUris.withAppendedId(uri, rowID);
			// notify changes by new row reference
			getContext().getContentResolver().notifyChange(newRow, null);
			// return new row reference
			return newRow;
		}
		// else throw exception
		throw new SQLException("Problem while inserting into " + DB_Table + ", uri: " + uri);
	}

	/**
	 * Queries the one table picked by the URI through a SQLiteQueryBuilder and returns its cursor,
	 * passing projection, selection, arguments and sort order straight through. For a row URI the
	 * builder's own where clause pins _id, and the builder joins it with the caller's selection by
	 * AND, so both apply.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {		   
		// initialize querybuilder
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// initialize joker
		boolean IsFromID = false;
		// initialize TABLE
		String DB_Table = "";				
		// set TABLE by uri
		switch (sUriMatcher.match(uri)) {
			case CLERKSALE_ID : IsFromID = true;
			case CLERKSALE : DB_Table = "clerksales";
			break;
			case FINSALE_ID : IsFromID = true;
			case FINSALE : DB_Table = "financial";
			break;
			case GTSALE_ID : IsFromID = true;
			case GTSALE : DB_Table = "grandtotal";
			break;
			case PERICLERK_ID : IsFromID = true;
			case PERICLERK : DB_Table = "periclerksales";
			break;
			case SHOPSALE_ID : IsFromID = true;
			case SHOPSALE : DB_Table = "shopsales";
			break;
			case PERISHOP_ID : IsFromID = true;
			case PERISHOP : DB_Table = "perishopsales";
			break;
			case DEPTSALE_ID : IsFromID = true;
			case DEPTSALE : DB_Table = "deptsales";
			break;
			case PERIDEPT_ID : IsFromID = true;
			case PERIDEPT : DB_Table = "perideptsales";
			break;
			case SUBDEPTSALE_ID : IsFromID = true;
			case SUBDEPTSALE : DB_Table = "subdeptsales";
			break;
			case SUBPERIDEPT_ID : IsFromID = true;
			case SUBPERIDEPT : DB_Table = "perisubdeptsales";
			break;
			case FUNCSALE_ID : IsFromID = true;
			case FUNCSALE : DB_Table = "funcsales";
			break;
			case PERIFUNC_ID : IsFromID = true;
			case PERIFUNC : DB_Table = "perifuncsales";
			break;
			case GROUPSALE_ID : IsFromID = true;
			case GROUPSALE : DB_Table = "groupsales";
			break;
			case PERIGROUP_ID : IsFromID = true;
			case PERIGROUP : DB_Table = "perigroupsales";
			break;
			case ITEMSALE_ID : IsFromID = true;
			case ITEMSALE : DB_Table = "plusales";
			break;
			case PERIITEM_ID : IsFromID = true;
			case PERIITEM : DB_Table = "periplusales";
			break;
			case PLDEGESALE_ID : IsFromID = true;
			case PLDEGESALE : DB_Table = "pledgesales";
			break;
			case PERIPLDEGE_ID : IsFromID = true;
			case PERIPLDEGE : DB_Table = "peripledgesales";			
			break;
			case NFPLU_ID : IsFromID = true;
			case NFPLU : DB_Table = "nfptbl";
			break;
			case VMPSALES_ID : IsFromID = true;
			case VMPSALES : DB_Table = "vmpsales";
			break;		
			case COUNTER_ID : IsFromID = true;
			case COUNTER : DB_Table = "counter";
			break;			
			case CURRENCY_ID : IsFromID = true;
			case CURRENCY : DB_Table = "currency";
			break;
			case PERICURRENCY_ID : IsFromID = true;
			case PERICURRENCY : DB_Table = "pericurrency";
			break;							
			case MONEYDEC_ID : IsFromID = true;
			case MONEYDEC : DB_Table = "moneydeclaration";
			break;		
			case STOCKCONTROL_ID : IsFromID = true;
			case STOCKCONTROL : DB_Table = "stockcontrol";
			break;		
			case ORDERENTRY_ID : IsFromID = true;
			case ORDERENTRY : DB_Table = "orderentry";
			break;
			case RETOURENTRY_ID : IsFromID = true;
			case RETOURENTRY : DB_Table = "retoureentry";
			break;			
			case INVENTORY_ID : IsFromID = true;
			case INVENTORY : DB_Table = "inventoryentry";
			break;					
			case CUSTOMER_ID : IsFromID = true;
			case CUSTOMER : DB_Table = "customersales";
			break;	
			case CUSTGROUP_ID : IsFromID = true;
			case CUSTGROUP : DB_Table = "custgroupsales";
			break;						
			case VOIDREASON_ID : IsFromID = true;
			case VOIDREASON : DB_Table = "voidsales";
			break;
			case PERIVOID_ID : IsFromID = true;
			case PERIVOID : DB_Table = "perivoidsales";
			break;
			case TIMEATTEND_ID : IsFromID = true;
			case TIMEATTEND : DB_Table = "timeattendance";
			break;		
			case MIXMATCH_ID : IsFromID = true;
			case MIXMATCH : DB_Table = "mixandmatch";
			break;		
			case PERIMIXMATCH_ID : IsFromID = true;
			case PERIMIXMATCH : DB_Table = "perimixandmatch";
			break;						
			// Unregistered URIs throw before the builder is given a table.
			default : throw new IllegalArgumentException("Unsupported URI for query: " + uri);
		}	
		// set Cursor to null
		Cursor cursor = null;
		// A row URI ("path/#") is limited to that _id.
		if (IsFromID) qb.appendWhere("_id = " + uri.getLastPathSegment());
		{
			// set singular table querobuilder
		    qb.setTables(DB_Table);
		    // set querobuilder to database and set result to cursor
		    cursor = qb.query(SalesDataBase.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
		    // set query notification		
		    cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}
		// The braces above form a plain block, not the body of the if, so the table is set and the
		// query runs for table and row URIs alike. The cursor carries the request URI as its
		// notification URI, so notifyChange calls from the other methods on that URI mark it
		// changed.
		return cursor;
	}

	/**
	 * Updates rows of the table picked by the URI and returns how many changed. Unlike the other
	 * methods it keeps no flag and detects a row URI from the match code itself; with a table URI
	 * and a null selection every row of the table is updated.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// initialize TABLE
		String DB_Table = ""; 
		// set TABLE by uri
		switch (sUriMatcher.match(uri)) {
			// These cases have no flag. The table URI and the row URI both go to the same table;
			// for a row URI the id in the path is added to the where clause below.
			case CLERKSALE_ID :
			case CLERKSALE : DB_Table = "clerksales";
			break;
			case FINSALE_ID :
			case FINSALE : DB_Table = "financial";
			break;
			case GTSALE_ID :
			case GTSALE : DB_Table = "grandtotal";
			break;
			case PERICLERK_ID :
			case PERICLERK : DB_Table = "periclerksales";
			break;
			case SHOPSALE_ID :
			case SHOPSALE : DB_Table = "shopsales";
			break;
			case PERISHOP_ID :
			case PERISHOP : DB_Table = "perishopsales";
			break;
			case DEPTSALE_ID :
			case DEPTSALE : DB_Table = "deptsales";
			break;
			case PERIDEPT_ID :
			case PERIDEPT : DB_Table = "perideptsales";
			break;
			case SUBDEPTSALE_ID :
			case SUBDEPTSALE : DB_Table = "subdeptsales";
			break;
			case SUBPERIDEPT_ID : 
			case SUBPERIDEPT : DB_Table = "perisubdeptsales";
			break;
			case FUNCSALE_ID :
			case FUNCSALE : DB_Table = "funcsales";
			break;
			case PERIFUNC_ID :
			case PERIFUNC : DB_Table = "perifuncsales";
			break;
			case GROUPSALE_ID :
			case GROUPSALE : DB_Table = "groupsales";
			break;
			case PERIGROUP_ID :
			case PERIGROUP : DB_Table = "perigroupsales";
			break;
			case ITEMSALE_ID :
			case ITEMSALE : DB_Table = "plusales";
			break;
			case PERIITEM_ID :
			case PERIITEM : DB_Table = "periplusales";
			break;	
			case PLDEGESALE_ID :
			case PLDEGESALE : DB_Table = "pledgesales";
			break;
			case PERIPLDEGE_ID :
			case PERIPLDEGE : DB_Table = "peripledgesales";			
			break;	
			case NFPLU_ID :
			case NFPLU : DB_Table = "nfptbl";
			break;		
			case VMPSALES_ID :
			case VMPSALES : DB_Table = "vmpsales";
			break;		
			case COUNTER_ID :
			case COUNTER : DB_Table = "counter";
			break;	
			case CURRENCY_ID :
			case CURRENCY : DB_Table = "currency";
			break;
			case PERICURRENCY_ID :
			case PERICURRENCY : DB_Table = "pericurrency";
			break;							
			case MONEYDEC_ID :
			case MONEYDEC : DB_Table = "moneydeclaration";
			break;	
			case STOCKCONTROL_ID :
			case STOCKCONTROL : DB_Table = "stockcontrol";
			break;
			case ORDERENTRY_ID :
			case ORDERENTRY : DB_Table = "orderentry";
			break;	
			case RETOURENTRY_ID :
			case RETOURENTRY : DB_Table = "retoureentry";
			break;			
			case INVENTORY_ID :
			case INVENTORY : DB_Table = "inventoryentry";
			break;	
			case CUSTOMER_ID :
			case CUSTOMER : DB_Table = "customersales";
			break;
			case CUSTGROUP_ID :
			case CUSTGROUP : DB_Table = "custgroupsales";
			break;		
			case VOIDREASON_ID :
			case VOIDREASON : DB_Table = "voidsales";
			break;	
			case PERIVOID_ID :
			case PERIVOID : DB_Table = "perivoidsales";
			break;
			case TIMEATTEND_ID :
			case TIMEATTEND : DB_Table = "timeattendance";
			break;					
			case MIXMATCH_ID :
			case MIXMATCH : DB_Table = "mixandmatch";
			break;	
			case PERIMIXMATCH_ID :
			case PERIMIXMATCH : DB_Table = "perimixandmatch";
			break;			
			default : throw new IllegalArgumentException("Unsupported URI for update: " + uri);
		}	
		// set row count to zero
		int updateCount = 0;
		// A row URI (match code ending in 0) limits the update to that _id and ANDs any selection onto it.
		String where = selection;
		// Row codes all end in 0 and table codes in 1, so code % 10 == 0 picks out exactly the
		// "path/#" matches: CLERKSALE_ID 100 % 10 is 0 while CLERKSALE 101 % 10 is 1. The URI is
		// matched a second time here, after the switch has already thrown for unknown ones.
		if (sUriMatcher.match(uri) % 10 == 0) {
			where = "_id = " + uri.getLastPathSegment();
			// As in delete, the parentheses keep an OR in the caller's selection inside the row
			// restriction, and selectionArgs bind only to the selection's placeholders.
			if (!TextUtils.isEmpty(selection)) {
				where += " AND (" + selection + ")";
			}
		}
		// update database and set update count
		updateCount = SalesDataBase.getReadableDatabase().update(DB_Table, values, where, selectionArgs);
		// notify changes by update count
		if (updateCount > 0) {
			// The URI is notified exactly as given, and only when at least one row changed.
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return updateCount;	
	}
	
	/**
	 * Maps every registered code to a MIME type string. A row code shares its table code's case,
	 * so "clerksale/5" and "clerksale" return the same vnd.android.cursor.dir type, and an unknown
	 * URI throws instead of returning null.
	 */
	@Override
	public String getType(Uri uri) {
		switch (sUriMatcher.match(uri)) {
			case CLERKSALE_ID :
			case CLERKSALE : return "vnd.android.cursor.dir/clerksale";
			case FINSALE_ID :
			case FINSALE : return "vnd.android.cursor.dir/finsale";
			case GTSALE_ID :
			case GTSALE : return "vnd.android.cursor.dir/gtsale";
			case PERICLERK_ID :
			case PERICLERK : return "vnd.android.cursor.dir/periclerk";
			case SHOPSALE_ID :
			case SHOPSALE : return "vnd.android.cursor.dir/shopsale";
			case PERISHOP_ID :
			case PERISHOP : return "vnd.android.cursor.dir/perishop";
			case DEPTSALE_ID :
			case DEPTSALE : return "vnd.android.cursor.dir/deptsale";
			case PERIDEPT_ID :
			case PERIDEPT : return "vnd.android.cursor.dir/peridept";
			case SUBDEPTSALE_ID :
			case SUBDEPTSALE : return "vnd.android.cursor.dir/subdeptsale";
			case SUBPERIDEPT_ID :
			// The subtype for this pair is "perisubdept", which differs from its path
			// "subperidept"; anything comparing returned types must use this string.
			case SUBPERIDEPT : return "vnd.android.cursor.dir/perisubdept";
			case FUNCSALE_ID :
			case FUNCSALE : return "vnd.android.cursor.dir/funcsale";
			case PERIFUNC_ID :
			case PERIFUNC : return "vnd.android.cursor.dir/perifunc";
			case GROUPSALE_ID :
			case GROUPSALE : return "vnd.android.cursor.dir/groupsale";
			case PERIGROUP_ID :
			case PERIGROUP : return "vnd.android.cursor.dir/perigroup";
			case ITEMSALE_ID :
			case ITEMSALE : return "vnd.android.cursor.dir/itemsale";
			case PERIITEM_ID :
			case PERIITEM : return "vnd.android.cursor.dir/periitem";
			case PLDEGESALE_ID :
			case PLDEGESALE : return "vnd.android.cursor.dir/pledgesale";
			case PERIPLDEGE_ID :
			case PERIPLDEGE : return "vnd.android.cursor.dir/peripledge";			
			case NFPLU_ID :
			case NFPLU : return "vnd.android.cursor.dir/nfplu";
			case VMPSALES_ID :
			case VMPSALES : return "vnd.android.cursor.dir/vmpsales";		
			case COUNTER_ID :
			case COUNTER : return "vnd.android.cursor.dir/counter";		
			case CURRENCY_ID :
			case CURRENCY : return "vnd.android.cursor.dir/currency";
			case PERICURRENCY_ID :
			case PERICURRENCY : return "vnd.android.cursor.dir/pericurrency";			
			case MONEYDEC_ID :
			case MONEYDEC : return "vnd.android.cursor.dir/mnydec";		
			case STOCKCONTROL_ID :
			// Stock control reports "itemstock" and money declaration above reports "mnydec",
			// following their paths rather than their constant names.
			case STOCKCONTROL : return "vnd.android.cursor.dir/itemstock";	
			case ORDERENTRY_ID :
			case ORDERENTRY : return "vnd.android.cursor.dir/orderentry";
			case RETOURENTRY_ID :
			case RETOURENTRY : return "vnd.android.cursor.dir/retoureentry";			
			case INVENTORY_ID :
			case INVENTORY : return "vnd.android.cursor.dir/inventory";			
		    case CUSTOMER_ID :
			case CUSTOMER : return "vnd.android.cursor.dir/customer";			
		    case CUSTGROUP_ID :
			case CUSTGROUP : return "vnd.android.cursor.dir/custgroup";			
		    case VOIDREASON_ID :
			case VOIDREASON : return "vnd.android.cursor.dir/voidreason";		
		    case PERIVOID_ID :
			case PERIVOID : return "vnd.android.cursor.dir/perivoid";			
		    case TIMEATTEND_ID :
			case TIMEATTEND : return "vnd.android.cursor.dir/timeattendance";				
		    case MIXMATCH_ID :
			case MIXMATCH : return "vnd.android.cursor.dir/mixmatch";				
		    case PERIMIXMATCH_ID :
			case PERIMIXMATCH : return "vnd.android.cursor.dir/perimixmatch";									
		    default : throw new IllegalArgumentException("Unknown URI "+ uri);
		}
	}
	
	// overridden for logging applyBatch error messages
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
	        // A fixed message goes to LogCat.LogError on every batch before any operation runs,
	        // whether the batch later succeeds or not.
	        LogCat.LogError("SalesDataProvider applyBatch");
	        // The base implementation applies the operations one after another through this
	        // provider's insert, update and delete, so each is matched, committed and notified on
	        // its own. No transaction spanning the batch is opened here, so a failure part-way
	        // leaves earlier operations applied.
	        return super.applyBatch(operations);
	}		
}
