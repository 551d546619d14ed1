/*
 * Exposes an SQLite-backed information database through a ContentProvider under one authority,
 * with ten tables that each have a collection path and a path ending in a numeric row id. Every
 * CRUD method first runs the URI through the shared static UriMatcher to choose a table name.
 * Where the method supports it, a row-id URI adds an "_id = n" restriction. All access goes
 * through the InfoSystemDB helper created in onCreate, and CreateNewDatabase swaps it for a fresh
 * instance. Writes that change at least one row call notifyChange, and query registers its cursor
 * on the request URI so it can see those notifications.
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

import de.gartemex.android.cashreg.database.info.InfoSystemDB;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;

public class InfoSystemProvider extends ContentProvider {
	public static final String AUTHORITY = "de.gartemex.android.cashreg.infosystemprovider";
    /**
     * Match codes come in pairs per table: the code ending in 0 is the private row-id form and the
     * code ending in 1 is the public collection form.
     */
    private static final int SHOPINFO_ID     = 100;
    public static final int SHOPINFO       = 101;
    private static final int ITEMINFO_ID     = 200;
    public static final int ITEMINFO       = 201;
    private static final int ALLERGENS_ID    = 300; 
    public static final int ALLERGENS      = 301;
    private static final int ITEMALLERGENS_ID= 400;
    public static final int ITEMALLERGENS    = 401;
    private static final int INGREDIENTS_ID   = 500;
    public static final int INGREDIENTS       = 501;
    private static final int ITEMINGREDIENTS_ID  = 600;
    public static final int ITEMINGREDIENTS      = 601;
    private static final int NUTRITIONAL_ID   = 700;
    public static final int NUTRITIONAL       = 701;
    private static final int ITEMNUTRITIONAL_ID     = 800;
    public static final int ITEMNUTRITIONAL         = 801;
    private static final int PRODUCER_ID     = 900;
    public static final int PRODUCER         = 901;
    private static final int PRODINFO_ID     = 1000;
    public static final int PRODINFO         = 1001;
    
	/**
	 * Not final, because CreateNewDatabase replaces it with a new helper; every method reads the
	 * current instance on each call.
	 */
	private InfoSystemDB InfoSysDB;
	/**
	 * With NO_MATCH as the root code, any URI outside the registered paths makes match return -1,
	 * which lands in each method's default branch.
	 */
	private static UriMatcher sUriMatcher= new UriMatcher(UriMatcher.NO_MATCH);
	static {
		// Shop information table
		sUriMatcher.addURI(InfoSystemProvider.AUTHORITY, "shopinfo", InfoSystemProvider.SHOPINFO);
		// "#" matches only a run of digits, so the last path segment that the methods below
		// concatenate into "_id = n" is always numeric.
		sUriMatcher.addURI(InfoSystemProvider.AUTHORITY, "shopinfo/#", InfoSystemProvider.SHOPINFO_ID);
		// Product information table
		sUriMatcher.addURI(InfoSystemProvider.AUTHORITY, "iteminfo", InfoSystemProvider.ITEMINFO);
		sUriMatcher.addURI(InfoSystemProvider.AUTHORITY, "iteminfo/#", InfoSystemProvider.ITEMINFO_ID);
		// Allergens information table
		sUriMatcher.addURI(InfoSystemProvider.AUTHORITY, "allergens", InfoSystemProvider.ALLERGENS);
		sUriMatcher.addURI(InfoSystemProvider.AUTHORITY, "allergens/#", InfoSystemProvider.ALLERGENS_ID);
		// ItemInfo - Allergens link information table
		sUriMatcher.addURI(InfoSystemProvider.AUTHORITY, "itemallergens", InfoSystemProvider.ITEMALLERGENS);
		sUriMatcher.addURI(InfoSystemProvider.AUTHORITY, "itemallergens/#", InfoSystemProvider.ITEMALLERGENS_ID);
		// Ingredients information table
		sUriMatcher.addURI(InfoSystemProvider.AUTHORITY, "ingredients", InfoSystemProvider.INGREDIENTS);
		sUriMatcher.addURI(InfoSystemProvider.AUTHORITY, "ingredients/#", InfoSystemProvider.INGREDIENTS_ID);
		// ItemInfo - Ingredients link information table
		sUriMatcher.addURI(InfoSystemProvider.AUTHORITY, "itemingredients", InfoSystemProvider.ITEMINGREDIENTS);
		sUriMatcher.addURI(InfoSystemProvider.AUTHORITY, "itemingredients/#", InfoSystemProvider.ITEMINGREDIENTS_ID);
		// Nutritional information table
		sUriMatcher.addURI(InfoSystemProvider.AUTHORITY, "nutritional", InfoSystemProvider.NUTRITIONAL);
		sUriMatcher.addURI(InfoSystemProvider.AUTHORITY, "nutritional/#", InfoSystemProvider.NUTRITIONAL_ID);
		// ItemInfo - Nutritional link information table
		sUriMatcher.addURI(InfoSystemProvider.AUTHORITY, "itemnutritional", InfoSystemProvider.ITEMNUTRITIONAL);
		sUriMatcher.addURI(InfoSystemProvider.AUTHORITY, "itemnutritional/#", InfoSystemProvider.ITEMNUTRITIONAL_ID);
		// Producer information table
		sUriMatcher.addURI(InfoSystemProvider.AUTHORITY, "producer", InfoSystemProvider.PRODUCER);
		sUriMatcher.addURI(InfoSystemProvider.AUTHORITY, "producer/#", InfoSystemProvider.PRODUCER_ID);
		// Producer info table
		sUriMatcher.addURI(InfoSystemProvider.AUTHORITY, "prodinfo", InfoSystemProvider.PRODINFO);
		sUriMatcher.addURI(InfoSystemProvider.AUTHORITY, "prodinfo/#", InfoSystemProvider.PRODINFO_ID);
	}
	@Override
	public boolean onCreate() {
		// Returning true reports a successful start; the database itself is opened later, when the
		// first getReadableDatabase call is made.
		InfoSysDB = new InfoSystemDB(getContext());
		return true;
	}
	
	/**
	 * Runs the helper's onUpgrade on the open database with 0 as the old version and DBType as the
	 * new one, then closes it.
	 */
	public void CreateNewDatabase(int DBType){
		InfoSysDB.onUpgrade(InfoSysDB.getReadableDatabase(),0, DBType);  
		InfoSysDB.getReadableDatabase().close();
		InfoSysDB.close();
		// A new helper means the next getReadableDatabase call opens a fresh connection instead of
		// reusing the one just closed.
		InfoSysDB = new InfoSystemDB(getContext());
	}

	/**
	 * Unlike CreateNewDatabase, this calls onUpgrade with 0 for both versions and keeps the same
	 * helper and connection open afterwards.
	 */
	public void resetDatabase() {
		InfoSysDB.onUpgrade(InfoSysDB.getReadableDatabase(),0, 0);  
	}
	

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs){
		boolean IsFromID=false;
		String DB_Table = null;
		// Check incoming Uri type.
		switch (sUriMatcher.match(uri)) {
		// Each row-id case sets the flag and, having no break, falls through into its collection
		// case so both forms share one table name.
		case SHOPINFO_ID:
			IsFromID=true;
		case SHOPINFO:
			DB_Table="shopinfo";
			break;
		case ITEMINFO_ID:
			IsFromID=true;
		case ITEMINFO:
			DB_Table="iteminfo";
			break;
		case ALLERGENS_ID:
			IsFromID=true;
		case ALLERGENS:
			DB_Table="alergens";
			break;
		case ITEMALLERGENS_ID:
			IsFromID=true;
		case ITEMALLERGENS:
			 DB_Table="itemalergens";
			break;
		case INGREDIENTS_ID:
			IsFromID=true;
		case INGREDIENTS:
			DB_Table="ingredients";
			break;
		case ITEMINGREDIENTS_ID:
			IsFromID=true;
		case ITEMINGREDIENTS:
			DB_Table="itemingredients";
			break;
		case NUTRITIONAL_ID:
			IsFromID=true;
		case NUTRITIONAL:
			DB_Table="nutritional";
			break;
		case ITEMNUTRITIONAL_ID:
			IsFromID=true;
		case ITEMNUTRITIONAL:
			 DB_Table="itemnutritional";
			break;
		case PRODUCER_ID:
			IsFromID=true;
		case PRODUCER:
			DB_Table="producer";
			break;
		case PRODINFO_ID:
			IsFromID=true;
		case PRODINFO:
			 DB_Table="prodinfo";
			break;
		default:
			// Reached for any URI the matcher did not recognise, so no database call is made.
			throw new IllegalArgumentException("Unsupported URI for delete: " + uri);
		}
		int rowsDeleted;
		if (IsFromID) {
			// For ".../producer/7" this gives "7", and the clause becomes "_id = 7"; a caller
			// selection is ANDed on in parentheses so its own OR terms cannot widen the match.
			String id = uri.getLastPathSegment();
			String where = "_id = "+ id;
			if (!TextUtils.isEmpty(selection)) {
				where = where + " AND (" + selection + ")";
			}
			// The id clause has no placeholders, so selectionArgs bind only to the caller's
			// selection.
			rowsDeleted = InfoSysDB.getReadableDatabase().delete(DB_Table, where,
					selectionArgs);
		} else {
			// On a collection URI a null selection deletes every row of the table.
			rowsDeleted = InfoSysDB.getReadableDatabase().delete(DB_Table, selection,
					selectionArgs);
		}
		// Notify all clients of the delete
		if (rowsDeleted > 0) {
			// Nothing is notified when no row was removed, so observers are not woken for no-op
			// deletes.
			getContext().getContentResolver().notifyChange(uri, null);
		} 
		return rowsDeleted;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) throws IllegalArgumentException {
		boolean IsFromID=false;
		String DB_Table = null;
		int Inserted=0;
		// Check incoming Uri type.
		switch (sUriMatcher.match(uri)) {
		case SHOPINFO_ID:
			IsFromID=true;
		case SHOPINFO:
			DB_Table="shopinfo";
			break;
		case ITEMINFO_ID:
			IsFromID=true;
		case ITEMINFO:
			DB_Table="iteminfo";
			break;
		case ALLERGENS_ID:
			IsFromID=true;
		case ALLERGENS:
			DB_Table="alergens";
			break;
		case ITEMALLERGENS_ID:
			IsFromID=true;
		case ITEMALLERGENS:
			 DB_Table="itemalergens";
			break;
		case INGREDIENTS_ID:
			IsFromID=true;
		case INGREDIENTS:
			DB_Table="ingredients";
			break;
		case ITEMINGREDIENTS_ID:
			IsFromID=true;
		case ITEMINGREDIENTS:
			DB_Table="itemingredients";
			break;
		case NUTRITIONAL_ID:
			IsFromID=true;
		case NUTRITIONAL:
			DB_Table="nutritional";
			break;
		case ITEMNUTRITIONAL_ID:
			IsFromID=true;
		case ITEMNUTRITIONAL:
			 DB_Table="itemnutritional";
			break;
		case PRODUCER_ID:
			IsFromID=true;
		case PRODUCER:
			DB_Table="producer";
			break;
		case PRODINFO_ID:
			IsFromID=true;
		case PRODINFO:
			 DB_Table="prodinfo";
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI for bulkInsert: " + uri);
		}
		if (IsFromID) {
		} else {
			long id;
		    final SQLiteDatabase sqlDB = InfoSysDB.getReadableDatabase();
		    try {
		    	// One transaction wraps the whole array, so the rows are committed together rather
		    	// than one commit per insert.
		    	sqlDB.beginTransaction();
		        for (ContentValues value : values) {
		        	// SQLiteDatabase.insert returns -1 on a failed row instead of throwing. That
		        	// row is simply not counted, and the remaining rows still commit.
		        	id = sqlDB.insert(DB_Table, null, value);
		        	// Example: five values with one rejected row give four ids above zero, so 4 is
		        	// returned and the four rows are committed.
		        	if(id>0) Inserted++;
		        }
		        sqlDB.setTransactionSuccessful();
		    } catch(Exception ex) {
		        // Any exception, including iterating a null array, reports 0. Because
		        // setTransactionSuccessful was skipped, endTransaction rolls back every row
		        // inserted so far.
		        Inserted = 0;
		    } finally  {
		        // endTransaction sits in finally so the transaction is always closed, whether it
		        // was committed or rolled back.
		        sqlDB.endTransaction();
		    }
		}
		// Notifies the collection URI once for the whole batch rather than once per row.
		if (Inserted > 0) getContext().getContentResolver().notifyChange(uri, null);
		return(Inserted);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id=0;
		boolean IsFromID=false;
		String DB_Table = null;
		// Check incoming Uri type.
		switch (sUriMatcher.match(uri)) {
		case SHOPINFO_ID:
			IsFromID=true;
		case SHOPINFO:
			DB_Table="shopinfo";
			break;
		case ITEMINFO_ID:
			IsFromID=true;
		case ITEMINFO:
			DB_Table="iteminfo";
			break;
		case ALLERGENS_ID:
			IsFromID=true;
		case ALLERGENS:
			DB_Table="alergens";
			break;
		case ITEMALLERGENS_ID:
			IsFromID=true;
		case ITEMALLERGENS:
			 DB_Table="itemalergens";
			break;
		case INGREDIENTS_ID:
			IsFromID=true;
		case INGREDIENTS:
			DB_Table="ingredients";
			break;
		case ITEMINGREDIENTS_ID:
			IsFromID=true;
		case ITEMINGREDIENTS:
			DB_Table="itemingredients";
			break;
		case NUTRITIONAL_ID:
			IsFromID=true;
		case NUTRITIONAL:
			DB_Table="nutritional";
			break;
		case ITEMNUTRITIONAL_ID:
			IsFromID=true;
		case ITEMNUTRITIONAL:
			 DB_Table="itemnutritional";
			break;
		case PRODUCER_ID:
			IsFromID=true;
		case PRODUCER:
			DB_Table="producer";
			break;
		case PRODINFO_ID:
			IsFromID=true;
		case PRODINFO:
			 DB_Table="prodinfo";
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI for insertion: " + uri);
		}
		if (IsFromID) {
		} else {
			id = InfoSysDB.getReadableDatabase().insert(DB_Table, null, values);
		}
		if (id > 0) {
			// Example: inserting into ".../iteminfo" with new row id 42 returns ".../iteminfo/42",
			// and observers of that row URI are notified.
			Uri newUri = ContentUris.withAppendedId(uri, id);
			getContext().getContentResolver().notifyChange(newUri, null);
			return newUri;
		}
		// An id of 0 or less is treated as failure and reported as an exception rather than a null
		// Uri.
		throw new SQLException("Problem while inserting into "+DB_Table+", uri: " + uri);

	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		boolean IsFromID=false;
		String DB_Table = null;
		// Check incoming Uri type.
		switch (sUriMatcher.match(uri)) {
		case SHOPINFO_ID:
			IsFromID=true;
		case SHOPINFO:
			DB_Table="shopinfo";
			break;
		case ITEMINFO_ID:
			IsFromID=true;
		case ITEMINFO:
			DB_Table="iteminfo";
			break;
		case ALLERGENS_ID:
			IsFromID=true;
		case ALLERGENS:
			DB_Table="alergens";
			break;
		case ITEMALLERGENS_ID:
			IsFromID=true;
		case ITEMALLERGENS:
			 DB_Table="itemalergens";
			break;
		case INGREDIENTS_ID:
			IsFromID=true;
		case INGREDIENTS:
			DB_Table="ingredients";
			break;
		case ITEMINGREDIENTS_ID:
			IsFromID=true;
		case ITEMINGREDIENTS:
			DB_Table="itemingredients";
			break;
		case NUTRITIONAL_ID:
			IsFromID=true;
		case NUTRITIONAL:
			DB_Table="nutritional";
			break;
		case ITEMNUTRITIONAL_ID:
			IsFromID=true;
		case ITEMNUTRITIONAL:
			 DB_Table="itemnutritional";
			break;
		case PRODUCER_ID:
			IsFromID=true;
		case PRODUCER:
			DB_Table="producer";
			break;
		case PRODINFO_ID:
			IsFromID=true;
		case PRODINFO:
			 DB_Table="prodinfo";
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI for query: " + uri);
		}
		if (IsFromID) {
			// Single-row queries are limited to that row
			qb.appendWhere("_id = " + uri.getLastPathSegment());
		}
		// When appendWhere was used, SQLiteQueryBuilder ANDs that clause with the caller's
		// selection, so selectionArgs still bind only to the caller's placeholders.
		qb.setTables(DB_Table);
		// The two nulls mean no GROUP BY and no HAVING. Rows come back in sortOrder, or in table
		// order when it is null.
		Cursor cursor = qb.query(InfoSysDB.getReadableDatabase(), projection, selection,
				selectionArgs, null, null, sortOrder);
		// Ties the cursor to the request URI so notifyChange calls from delete, insert, bulkInsert
		// and update can tell its observers to requery.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs){
		String DB_Table = null;
		// Check incoming Uri type.
		switch (sUriMatcher.match(uri)) {
		// Row-id and collection cases share a table with no flag, because the row restriction
		// below is decided from the path length instead.
		case SHOPINFO_ID:
		case SHOPINFO:
			DB_Table="shopinfo";
			break;
		case ITEMINFO_ID:
		case ITEMINFO:
			DB_Table="iteminfo";
			break;
		case ALLERGENS_ID:
		case ALLERGENS:
			DB_Table="alergens";
			break;
		case ITEMALLERGENS_ID:
		case ITEMALLERGENS:
			 DB_Table="itemalergens";
			break;
		case INGREDIENTS_ID:
		case INGREDIENTS:
			DB_Table="ingredients";
			break;
		case ITEMINGREDIENTS_ID:
		case ITEMINGREDIENTS:
			DB_Table="itemingredients";
			break;
		case NUTRITIONAL_ID:
		case NUTRITIONAL:
			DB_Table="nutritional";
			break;
		case ITEMNUTRITIONAL_ID:
		case ITEMNUTRITIONAL:
			 DB_Table="itemnutritional";
			break;
		case PRODUCER_ID:
		case PRODUCER:
			DB_Table="producer";
			break;
		case PRODINFO_ID:
		case PRODINFO:
			 DB_Table="prodinfo";
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI for update: " + uri);
		}
		// A single-row URI limits the update to that row, ANDed with any selection; otherwise a
		// null selection updates every row of the table.
		if (uri.getPathSegments().size() > 1) {
			// Example: ".../iteminfo/42" has two path segments, and with selection "price > ?"
			// this becomes "_id = 42 AND (price > ?)".
			selection = "_id = " + uri.getLastPathSegment() + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
		}
		// Returns the number of rows changed; zero leaves observers unnotified below.
		int rowsUpdated = InfoSysDB.getReadableDatabase().update(DB_Table, values, selection,
				selectionArgs);
		if (rowsUpdated > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return rowsUpdated;
	}

	@Override
	public String getType(Uri uri) {
	    // Use the Uri Matcher to determine what kind of URI this is.
		switch (sUriMatcher.match(uri)) {
		// Both URI forms of a table return the same type string, and any URI the switch does not
		// match falls through to the exception.
		case SHOPINFO_ID:
		case SHOPINFO:
			return "vnd.android.cursor.dir/shopinfo";
		case ITEMINFO_ID:
		case ITEMINFO:
			return "vnd.android.cursor.dir/iteminfo";
		case ALLERGENS_ID:
		case ALLERGENS:
			return "vnd.android.cursor.dir/allergens";
		case ITEMALLERGENS_ID:
		case ITEMALLERGENS:
			return "vnd.android.cursor.dir/itemallergens";
		case INGREDIENTS_ID:
		case INGREDIENTS:
			return "vnd.android.cursor.dir/ingredients";
		case ITEMINGREDIENTS_ID:
		case ITEMINGREDIENTS:
			return "vnd.android.cursor.dir/itemingredients";
		case NUTRITIONAL_ID:
		case NUTRITIONAL:
			return "vnd.android.cursor.dir/nutritional";
		case ITEMNUTRITIONAL_ID:
		case ITEMNUTRITIONAL:
			return "vnd.android.cursor.dir/itemnutritional";
		case PRODUCER_ID:
		case PRODUCER:
			return "vnd.android.cursor.dir/producer";
		case PRODINFO_ID:
		case PRODINFO:
			return "vnd.android.cursor.dir/prodinfo";
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}
	
    /**
     * Adds an error-level log line for every batch and leaves execution to the inherited
     * implementation. That implementation applies each operation in turn through this provider's
     * insert, update and delete.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        LogCat.LogError("InfoSystemProvider applyBatch");
        return super.applyBatch(operations);
    }
}
