/*
 * Serves one set of SQLite tables through a single content authority: an order buffer, seven
 * preorder tables, preorder keys, production days and order advice. Each method passes the URI
 * through the shared static matcher to pick a table name, and item URIs (codes ending in 0) also
 * tie the call to the row whose _id is the last path segment. Every read and write goes through
 * the one OrderEntryProviderDB helper made in onCreate, which CreateNewDatabase replaces. Writes
 * that change rows notify the URI they were given, and query registers its cursor on its own URI,
 * so open cursors are told to refresh. Insert and bulkInsert act only on table URIs; an item URI
 * inserts nothing.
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

import de.gartemex.android.cashreg.database.OrderEntry.OrderEntryProviderDB;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;

/**
 * Delete, insert, bulkInsert and query all pick the table with the same fall-through switch, so a
 * new table needs a case in each of them, in update and in getType, plus an addURI pair in the
 * static block.
 */
public class OrderEntryProvider extends ContentProvider {

	/**
	 * Every URI added to the matcher begins with this authority, so a URI with any other authority
	 * matches nothing and each method throws.
	 */
	public static final String AUTHORITY = "de.gartemex.android.cashreg.orderentryprovider";

	/**
	 * All six data methods use this helper, and CreateNewDatabase swaps in a new instance, so
	 * later calls use the new one.
	 */
	private OrderEntryProviderDB OrderBuffer;
	/**
	 * Only this match code is public; its item form is ORDERADVICE_ID, 920.
	 */
	public static final int ORDERADVICE = 921;
	
    /**
     * Table codes end in 1 and item codes end in 0; update finds item URIs only through code % 10
     * == 0, so any new code must keep this pattern or its update scope will be wrong.
     */
    private static final int ORDERBUFFER      = 101;
	private static final int ORDERBUFFER_ID   = 100;
    private static final int PREORDERSUN      = 201;
	private static final int PREORDERSUN_ID   = 200;
    private static final int PREORDERMON      = 301;
	private static final int PREORDERMON_ID   = 300;
    private static final int PREORDERTUE      = 401;
	private static final int PREORDERTUE_ID   = 400;
    private static final int PREORDERWED      = 501;
	private static final int PREORDERWED_ID   = 500;
    private static final int PREORDERTHU      = 601;
	private static final int PREORDERTHU_ID   = 600;
    private static final int PREORDERFRI      = 701;
	private static final int PREORDERFRI_ID   = 700;
    private static final int PREORDERSAT      = 801;
	private static final int PREORDERSAT_ID   = 800;
    private static final int PREORDERKEYS     = 901;
	private static final int PREORDERKEYS_ID  = 900;
    private static final int PRODUKTDAYS      = 911;
	private static final int PRODUKTDAYS_ID   = 910;
	private static final int ORDERADVICE_ID = 920;

	/**
	 * An unregistered URI matches as UriMatcher.NO_MATCH (-1), which falls to the default case in
	 * every switch and raises IllegalArgumentException.
	 */
	private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sUriMatcher.addURI(AUTHORITY, "orderbuf", ORDERBUFFER);
		// The # wildcard accepts only a numeric segment, so orderbuf/abc does not match and is
		// rejected rather than passed into SQL.
		sUriMatcher.addURI(AUTHORITY, "orderbuf/#", ORDERBUFFER_ID);
		sUriMatcher.addURI(AUTHORITY, "preorder_sun", PREORDERSUN);
		sUriMatcher.addURI(AUTHORITY, "preorder_sun/#", PREORDERSUN_ID);
		sUriMatcher.addURI(AUTHORITY, "preorder_mon", PREORDERMON);
		sUriMatcher.addURI(AUTHORITY, "preorder_mon/#", PREORDERMON_ID);
		sUriMatcher.addURI(AUTHORITY, "preorder_tue", PREORDERTUE);
		sUriMatcher.addURI(AUTHORITY, "preorder_tue/#", PREORDERTUE_ID);
		sUriMatcher.addURI(AUTHORITY, "preorder_wed", PREORDERWED);
		sUriMatcher.addURI(AUTHORITY, "preorder_wed/#", PREORDERWED_ID);
		sUriMatcher.addURI(AUTHORITY, "preorder_thu", PREORDERTHU);
		sUriMatcher.addURI(AUTHORITY, "preorder_thu/#", PREORDERTHU_ID);
		sUriMatcher.addURI(AUTHORITY, "preorder_fri", PREORDERFRI);
		sUriMatcher.addURI(AUTHORITY, "preorder_fri/#", PREORDERFRI_ID);
		sUriMatcher.addURI(AUTHORITY, "preorder_sat", PREORDERSAT);
		sUriMatcher.addURI(AUTHORITY, "preorder_sat/#", PREORDERSAT_ID);
		sUriMatcher.addURI(AUTHORITY, "preorderkeys", PREORDERKEYS);
		sUriMatcher.addURI(AUTHORITY, "preorderkeys/#", PREORDERKEYS_ID);
		sUriMatcher.addURI(AUTHORITY, "productday", PRODUKTDAYS);
		sUriMatcher.addURI(AUTHORITY, "productday/#", PRODUKTDAYS_ID);
		sUriMatcher.addURI(AUTHORITY, "orderadvice", ORDERADVICE);
		sUriMatcher.addURI(AUTHORITY, "orderadvice/#", ORDERADVICE_ID);
		
	}

	@Override
	public boolean onCreate() {
		// Returning true reports a successful start; the helper is built from the provider's
		// context.
		OrderBuffer = new OrderEntryProviderDB(getContext());
		return true;
	}
	
	/**
	 * Runs the helper's onUpgrade on the open database with old version 0 and new version DBType.
	 * It then closes the database and the helper and builds a fresh helper, so the next call to
	 * any data method opens a new connection.
	 */
	public void CreateNewDatabase(int DBType) {
		OrderBuffer.onUpgrade(OrderBuffer.getReadableDatabase(), 0, DBType);
		OrderBuffer.getReadableDatabase().close();
		OrderBuffer.close();
		// Needs the same context as onCreate; replacing the field is what keeps later calls from
		// using the closed helper.
		OrderBuffer = new OrderEntryProviderDB(getContext());		
	}
	
	/**
	 * Runs onUpgrade from version 0 to 0 on the open database; unlike CreateNewDatabase it keeps
	 * the current helper and connection open.
	 */
	public void resetDatabase() {
		OrderBuffer.onUpgrade(OrderBuffer.getReadableDatabase(), 0, 0);		
	}
		
	/**
	 * Returns the number of rows removed, and notifies observers of the URI only when that number
	 * is above zero.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

       int countdel = 0;
	   String DB_Table = "";
       boolean IsFromID = false;

      	switch (sUriMatcher.match(uri)) {
	    // Each item case sets the flag and then falls through, with no break, to its table case,
	    // which sets the shared table name.
	    case PREORDERSUN_ID:
	    	IsFromID = true;
	    case PREORDERSUN:
	    	DB_Table = "preorder_sun";
            break;
	    case PREORDERMON_ID:
	    	IsFromID = true;
	    case PREORDERMON:
	    	DB_Table = "preorder_mon";
	        break;
	    case PREORDERTUE_ID:
	    	IsFromID = true;
	    case PREORDERTUE:
	    	DB_Table = "preorder_tue";
            break;
	    case PREORDERWED_ID:
	    	IsFromID = true;
	    case PREORDERWED:
	    	DB_Table = "preorder_wed";
	        break;
	    case PREORDERTHU_ID:
	    	IsFromID = true;
	    case PREORDERTHU:
	    	DB_Table = "preorder_thu";
            break;
	    case PREORDERFRI_ID:
	    	IsFromID = true;
	    case PREORDERFRI:
	    	DB_Table = "preorder_fri";
	        break;
	    case PREORDERSAT_ID:
	    	IsFromID = true;
	    case PREORDERSAT:
	    	DB_Table = "preorder_sat";
            break;
	    case PREORDERKEYS_ID:
	    	IsFromID = true;
	    case PREORDERKEYS:
	    	DB_Table = "preorderkeys";
            break;
	    case PRODUKTDAYS_ID:
	    	IsFromID = true;
	    case PRODUKTDAYS:
	    	DB_Table = "productday";
            break;
	    case ORDERBUFFER_ID:
	    	IsFromID = true;
	    case ORDERBUFFER:
	    	DB_Table = "orderbuffer";
            break;
	    case ORDERADVICE_ID:
	    	IsFromID = true;
	    case ORDERADVICE:
	    	DB_Table = "orderadvice";
            break;
	    default:
	      throw new IllegalArgumentException("Unsupported URI for delete: " + uri);
	    }
		// The # pattern in the matcher only matches digits, so the last path segment is numeric
		// here. For example, orderbuf/7 with selection "qty = ?" deletes where "_id = 7 AND (qty
		// = ?)".
		if (IsFromID) {
		      String id = uri.getLastPathSegment();
		      String where = "_id = " + id;
		      if (!TextUtils.isEmpty(selection)) {
		    	  where += " AND (" + selection + ")";
		      }
		      countdel = OrderBuffer.getReadableDatabase().delete(DB_Table, where, selectionArgs);
	    } else {
		      // For a table URI the caller's selection is used as is; a null selection makes
		      // SQLiteDatabase.delete remove every row of the table and return their count.
		      countdel = OrderBuffer.getReadableDatabase().delete(DB_Table, selection, selectionArgs);
	    }
	    if (countdel > 0) {
	      getContext().getContentResolver().notifyChange(uri, null);
	    }
	    return countdel;
	}

	/**
	 * Item URIs get the same directory type as their table; the seven preorder tables map in order
	 * to orderbuffer1 through orderbuffer7.
	 */
	@Override
	public String getType(Uri uri) {
	    switch (sUriMatcher.match(uri)) {
	    case ORDERBUFFER:
	    case ORDERBUFFER_ID:
	    	return	"vnd.android.cursor.dir/orderbuffer";
	    case PREORDERSUN:
	    case PREORDERSUN_ID:
	    	return	"vnd.android.cursor.dir/orderbuffer1";
	    case PREORDERMON:
	    case PREORDERMON_ID:
	    	return	"vnd.android.cursor.dir/orderbuffer2";
	    case PREORDERTUE:
	    case PREORDERTUE_ID:
	    	return	"vnd.android.cursor.dir/orderbuffer3";
	    case PREORDERWED:
	    case PREORDERWED_ID:
	    	return	"vnd.android.cursor.dir/orderbuffer4";
	    case PREORDERTHU:
	    case PREORDERTHU_ID:
	    	return	"vnd.android.cursor.dir/orderbuffer5";
	    case PREORDERFRI:
	    case PREORDERFRI_ID:
	    	return	"vnd.android.cursor.dir/orderbuffer6";
	    case PREORDERSAT:
	    case PREORDERSAT_ID:
	    	return	"vnd.android.cursor.dir/orderbuffer7";
	    case PREORDERKEYS:
	    case PREORDERKEYS_ID:
	    	return	"vnd.android.cursor.dir/preorderkeys";
	    case PRODUKTDAYS:
	    case PRODUKTDAYS_ID:
	    	return	"vnd.android.cursor.dir/productionday";
	    case ORDERADVICE:
	    case ORDERADVICE_ID:
	    	return	"vnd.android.cursor.dir/orderadvice";
	      default:
	        throw new IllegalArgumentException("Unknown URI " + uri);
	      }
	}

	/**
	 * Inserts every ContentValues in one transaction and returns how many rows got a positive row
	 * id.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) throws IllegalArgumentException {
		SQLiteDatabase sqlDB;
		int countins = 0;
		String DB_Table = "";
	    boolean IsFromID = false;

      	switch (sUriMatcher.match(uri)) {
	    case PREORDERSUN_ID:
	    	IsFromID = true;
	    case PREORDERSUN:
	    	DB_Table = "preorder_sun";
            break;
	    case PREORDERMON_ID:
	    	IsFromID = true;
	    case PREORDERMON:
	    	DB_Table = "preorder_mon";
	        break;
	    case PREORDERTUE_ID:
	    	IsFromID = true;
	    case PREORDERTUE:
	    	DB_Table = "preorder_tue";
            break;
	    case PREORDERWED_ID:
	    	IsFromID = true;
	    case PREORDERWED:
	    	DB_Table = "preorder_wed";
	        break;
	    case PREORDERTHU_ID:
	    	IsFromID = true;
	    case PREORDERTHU:
	    	DB_Table = "preorder_thu";
            break;
	    case PREORDERFRI_ID:
	    	IsFromID = true;
	    case PREORDERFRI:
	    	DB_Table = "preorder_fri";
	        break;
	    case PREORDERSAT_ID:
	    	IsFromID = true;
	    case PREORDERSAT:
	    	DB_Table = "preorder_sat";
            break;
	    case PREORDERKEYS_ID:
	    	IsFromID = true;
	    case PREORDERKEYS:
	    	DB_Table = "preorderkeys";
            break;
	    case PRODUKTDAYS_ID:
	    	IsFromID = true;
	    case PRODUKTDAYS:
	    	DB_Table = "productday";
            break;
	    case ORDERBUFFER_ID:
	    	IsFromID = true;
	    case ORDERBUFFER:
	    	DB_Table = "orderbuffer";
            break;
	    case ORDERADVICE_ID:
	    	IsFromID = true;
	    case ORDERADVICE:
	    	DB_Table = "orderadvice";
            break;
	    default:
	      throw new IllegalArgumentException("Unsupported URI for bulkInsert: " + uri);
	    }
		// An item URI skips the insert entirely, so the method returns 0 and sends no
		// notification.
		if (!IsFromID) {
			sqlDB = OrderBuffer.getReadableDatabase();
			try {
				sqlDB.beginTransaction();
				for (ContentValues value : values) {
					// SQLiteDatabase.insert returns -1 on failure without throwing, so a failing
					// row is left out of the count while the others still commit: three values
					// with one rejected row give countins 2, and two rows stay stored.
					long newID = sqlDB.insert(DB_Table, null, value);
					if (newID > 0) {
						countins++;
					}
				}
				// Reached only when the loop did not throw; endTransaction then commits, and
				// without this mark it rolls back every insert of the batch.
				sqlDB.setTransactionSuccessful();
			} catch (Exception e) {
				// Any exception rolls the whole batch back, so the count is reset to 0; a null
				// values array also ends here, because the loop over it throws.
				countins = 0;
			} finally {
				sqlDB.endTransaction();
			}
		}
		if (countins > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return 	countins;
	}
	
	/**
	 * Returns the URI of the new row; every failure ends in a thrown SQLException, never a null
	 * return.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
      long id = 0;
	  String DB_Table = "";
      boolean IsFromID = false;

      	switch (sUriMatcher.match(uri)) {
	    case PREORDERSUN_ID:
	    	IsFromID = true;
	    case PREORDERSUN:
	    	DB_Table = "preorder_sun";
            break;
	    case PREORDERMON_ID:
	    	IsFromID = true;
	    case PREORDERMON:
	    	DB_Table = "preorder_mon";
	        break;
	    case PREORDERTUE_ID:
	    	IsFromID = true;
	    case PREORDERTUE:
	    	DB_Table = "preorder_tue";
            break;
	    case PREORDERWED_ID:
	    	IsFromID = true;
	    case PREORDERWED:
	    	DB_Table = "preorder_wed";
	        break;
	    case PREORDERTHU_ID:
	    	IsFromID = true;
	    case PREORDERTHU:
	    	DB_Table = "preorder_thu";
            break;
	    case PREORDERFRI_ID:
	    	IsFromID = true;
	    case PREORDERFRI:
	    	DB_Table = "preorder_fri";
	        break;
	    case PREORDERSAT_ID:
	    	IsFromID = true;
	    case PREORDERSAT:
	    	DB_Table = "preorder_sat";
            break;
	    case PREORDERKEYS_ID:
	    	IsFromID = true;
	    case PREORDERKEYS:
	    	DB_Table = "preorderkeys";
            break;
	    case PRODUKTDAYS_ID:
	    	IsFromID = true;
	    case PRODUKTDAYS:
	    	DB_Table = "productday";
            break;
	    case ORDERBUFFER_ID:
	    	IsFromID = true;
	    case ORDERBUFFER:
	    	DB_Table = "orderbuffer";
            break;
	    case ORDERADVICE_ID:
	    	IsFromID = true;
	    case ORDERADVICE:
	    	DB_Table = "orderadvice";
            break;
	    	
            
          default:
	      throw new IllegalArgumentException("Unsupported URI for insertion: " + uri);
	    }
		// For an item URI id stays 0, so control reaches the SQLException below.
		if (!IsFromID) {
		      id = OrderBuffer.getReadableDatabase().insert(DB_Table, null, values);
	    }
	    if (id > 0) {
	      // The new row id is appended to the request URI: a row with id 12 inserted through
	      // orderbuf comes back as orderbuf/12, and observers are notified of that item URI, not
	      // of the table URI.
	      Uri itemUri = ContentUris.withAppendedId(uri, id);
	      getContext().getContentResolver().notifyChange(itemUri, null);
	      return itemUri;
	    }
	    // Reached when the URI was an item URI or when insert returned -1 for a rejected row.
	    throw new SQLException("Problem while inserting into " + DB_Table + ", uri: " + uri);
	}

	/**
	 * Returns a cursor over the chosen table, limited to one row for item URIs, with the caller's
	 * projection, selection and sort order.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs
			              , String sortOrder) {
	    SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		String DB_Table = "";
	    boolean IsFromID = false;

      	switch (sUriMatcher.match(uri)) {
	    case PREORDERSUN_ID:
	    	IsFromID = true;
	    case PREORDERSUN:
	    	DB_Table = "preorder_sun";
            break;
	    case PREORDERMON_ID:
	    	IsFromID = true;
	    case PREORDERMON:
	    	DB_Table = "preorder_mon";
	        break;
	    case PREORDERTUE_ID:
	    	IsFromID = true;
	    case PREORDERTUE:
	    	DB_Table = "preorder_tue";
            break;
	    case PREORDERWED_ID:
	    	IsFromID = true;
	    case PREORDERWED:
	    	DB_Table = "preorder_wed";
	        break;
	    case PREORDERTHU_ID:
	    	IsFromID = true;
	    case PREORDERTHU:
	    	DB_Table = "preorder_thu";
            break;
	    case PREORDERFRI_ID:
	    	IsFromID = true;
	    case PREORDERFRI:
	    	DB_Table = "preorder_fri";
	        break;
	    case PREORDERSAT_ID:
	    	IsFromID = true;
	    case PREORDERSAT:
	    	DB_Table = "preorder_sat";
            break;
	    case PREORDERKEYS_ID:
	    	IsFromID = true;
	    case PREORDERKEYS:
	    	DB_Table = "preorderkeys";
            break;
	    case PRODUKTDAYS_ID:
	    	IsFromID = true;
	    case PRODUKTDAYS:
	    	DB_Table = "productday";
            break;
	    case ORDERBUFFER_ID:
	    	IsFromID = true;
	    case ORDERBUFFER:
	    	DB_Table = "orderbuffer";
            break;
	    case ORDERADVICE_ID:
	    	IsFromID = true;
	    case ORDERADVICE:
	    	DB_Table = "orderadvice";
            break;
	    default:
		      throw new IllegalArgumentException("Unsupported URI for query: " + uri);
		    }
		// Item URIs are limited to their row.
		if (IsFromID) queryBuilder.appendWhere("_id = " + uri.getLastPathSegment());
		{
			// The appended _id condition and the caller's selection are both applied by the
			// builder, so a row is returned only if it meets both.
			queryBuilder.setTables(DB_Table);
	
		    Cursor cursor = queryBuilder.query(OrderBuffer.getReadableDatabase(),
		                projection, selection, selectionArgs, null, null, sortOrder);
		    // The cursor is registered on the request URI, so notifications that insert, update
		    // and delete post for that URI tell it to refresh.
		    cursor.setNotificationUri(getContext().getContentResolver(), uri);
		    return cursor;
		}
	}

	/**
	 * Returns the number of rows changed; item URIs share their table's case here, and the item
	 * test is made after the switch.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

 		String DB_Table = "";
		int countupd = 0;

	      	switch (sUriMatcher.match(uri)) {
		    case PREORDERSUN_ID:
		    case PREORDERSUN:
		    	DB_Table = "preorder_sun";
	            break;
		    case PREORDERMON_ID:
		    case PREORDERMON:
		    	DB_Table = "preorder_mon";
		        break;
		    case PREORDERTUE_ID:
		    case PREORDERTUE:
		    	DB_Table = "preorder_tue";
	            break;
		    case PREORDERWED_ID:
		    case PREORDERWED:
		    	DB_Table = "preorder_wed";
		        break;
		    case PREORDERTHU_ID:
		    case PREORDERTHU:
		    	DB_Table = "preorder_thu";
	            break;
		    case PREORDERFRI_ID:
		    case PREORDERFRI:
		    	DB_Table = "preorder_fri";
		        break;
		    case PREORDERSAT_ID:
		    case PREORDERSAT:
		    	DB_Table = "preorder_sat";
	            break;
		    case PREORDERKEYS_ID:
		    case PREORDERKEYS:
		    	DB_Table = "preorderkeys";
	            break;
		    case PRODUKTDAYS_ID:
		    case PRODUKTDAYS:
		    	DB_Table = "productday";
	            break;
		    case ORDERBUFFER_ID:
		    case ORDERBUFFER:
		    	DB_Table = "orderbuffer";
	            break;
		    case ORDERADVICE_ID:
		    case ORDERADVICE:
		    	DB_Table = "orderadvice";
	            break;
		    default:
			      throw new IllegalArgumentException("Unsupported URI for update: " + uri);
			    }
		      // For a table URI the caller's selection is used unchanged, so a null selection
		      // updates every row in the table.
		      String where = selection;
		      // Item codes end in 0, so the row id from the URI limits the update to that row.
		      if (sUriMatcher.match(uri) % 10 == 0) {
		    	  where = "_id = " + uri.getLastPathSegment();
		    	  // For example, preorder_fri/4 with selection "qty = ?" updates where "_id = 4
		    	  // AND (qty = ?)"; with no selection it is just "_id = 4".
		    	  if (!TextUtils.isEmpty(selection)) {
		    		  where += " AND (" + selection + ")";
		    	  }
		      }
		      countupd = OrderBuffer.getReadableDatabase().update(DB_Table, values, where, selectionArgs);

		      // Observers are notified only when at least one row changed, so an update that
		      // matches nothing stays silent.
		      if (countupd > 0) {
		      getContext().getContentResolver().notifyChange(uri, null);
		    }
		    return countupd;

	
	}	

  @Override
  public ContentProviderResult[] applyBatch(
    ArrayList<ContentProviderOperation> operations)
    throws OperationApplicationException
  {
	 // Logs through LogCat.LogError on every call, before any operation is run.
	 LogCat.LogError("OrderEntryProvider applyBatch");
     // The base ContentProvider version applies each operation in order through this provider's
     // insert, update and delete; no transaction is opened here, so operations applied before a
     // failing one stay in place.
     return super.applyBatch(operations);
  }

}
