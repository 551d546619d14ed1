/*
 * Exposes sixteen SQLite sales tables through a content provider, each reachable under one
 * authority as a collection URI and as a numeric row URI. Each of query, insert, bulkInsert,
 * update and delete first runs the URI through the shared static matcher. A switch then maps the
 * match code to a table name, throwing IllegalArgumentException for anything unmatched, before
 * calling the SalesCollectDB helper held in a field. Successful writes notify the content resolver
 * so that cursors returned by query, which register their request URI, can refresh. onCreate must
 * run before any operation because it builds the helper, and CreateNewDatabase swaps that helper
 * for a new instance.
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

import de.gartemex.android.cashreg.database.sales.network.SalesCollectDB;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;

public class SalesCollectProvider extends ContentProvider {
	public static final String AUTHORITY = "de.gartemex.android.cashreg.salescollectprovider";
	
	/**
	 * Shared by every data operation. It is assigned in onCreate and replaced by
	 * CreateNewDatabase, and all reads and writes, inserts included, go through its
	 * getReadableDatabase().
	 */
	private SalesCollectDB SalesCollectBase; 
	
	/**
	 * Created with NO_MATCH, so an unregistered URI yields -1 and lands in the default branch of
	 * each switch; the codes registered on it must therefore be unique.
	 */
	private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	/**
	 * Each table gets a pair of codes: the base value matches the row path "<table>/#" and base+1
	 * matches the collection path. For example, CLERKSALE_ID 100 matches "clerksale/5" and
	 * CLERKSALE 101 matches "clerksale".
	 */
	private static final int CLERKSALE_ID = 100; 
	public static final int CLERKSALE = CLERKSALE_ID+1;
	
	private static final int DEPTSALE_ID = 200; 
	private static final int DEPTSALE = DEPTSALE_ID+1;

	/**
	 * Derived the other way round: SUBDEPTSALE is 200+21 = 221 and its row code is 220, clear of
	 * the 200/201 department pair.
	 */
	public static final int SUBDEPTSALE = DEPTSALE_ID+21;
	private static final int SUBDEPTSALE_ID = SUBDEPTSALE-1;

	/**
	 * Built from the clerk base, giving 100+31 = 131 for the collection and 130 for the row, both
	 * distinct from every other code here.
	 */
	public static final int SHOPSALE  = CLERKSALE_ID+31;
	private static final int SHOPSALE_ID = SHOPSALE - 1;

	private static final int FINSALE_ID = 300; 
	private static final int FINSALE = FINSALE_ID+1; 

	private static final int GTSALE_ID = 310; 
	private static final int GTSALE = GTSALE_ID+1; 

	private static final int FUNCSALE_ID = 400; 
	private static final int FUNCSALE = FUNCSALE_ID+1; 

	private static final int GROUPSALE_ID = 500; 
	private static final int GROUPSALE = GROUPSALE_ID+1; 

	private static final int ITEMSALE_ID = 600; 
	private static final int ITEMSALE = ITEMSALE_ID+1; 

	private static final int PLDEGESALE_ID = 700; 
	private static final int PLDEGESALE = PLDEGESALE_ID+1; 

	private static final int NFPLU_ID = 800; 
	private static final int NFPLU = NFPLU_ID+1; 

	private static final int CURRENCY_ID = 1100; 
	private static final int CURRENCY = CURRENCY_ID+1; 

	private static final int MONEYDEC_ID = 1200; 
	private static final int MONEYDEC = MONEYDEC_ID+1; 

	private static final int STOCKCONTROL_ID = 1300; 
	public static final int STOCKCONTROL = STOCKCONTROL_ID+1; 

	private static final int VOIDREASON_ID = 1600; 
	public static final int VOIDREASON = VOIDREASON_ID+1; 

	private static final int MIXMATCH_ID = 1700; 
	public static final int MIXMATCH = MIXMATCH_ID+1;
	
	// Uri Matching
	static {
		// Registers the collection and row form of each table. Because "#" matches only a numeric
		// segment, "clerksale/abc" gets no match. Some paths differ from the table names used
		// below, e.g. "itemsale" selects plusales and "mnydec" selects moneydeclaration.
		sUriMatcher.addURI(AUTHORITY, "finsale", FINSALE); 
		sUriMatcher.addURI(AUTHORITY, "finsale/#", FINSALE_ID); 
		sUriMatcher.addURI(AUTHORITY, "gtsale", GTSALE); 
		sUriMatcher.addURI(AUTHORITY, "gtsale/#", GTSALE_ID); 
		sUriMatcher.addURI(AUTHORITY, "clerksale", CLERKSALE); 
		sUriMatcher.addURI(AUTHORITY, "clerksale/#", CLERKSALE_ID); 
		sUriMatcher.addURI(AUTHORITY, "shopsale", SHOPSALE); 
		sUriMatcher.addURI(AUTHORITY, "shopsale/#", SHOPSALE_ID); 
		sUriMatcher.addURI(AUTHORITY, "deptsale", DEPTSALE); 
		sUriMatcher.addURI(AUTHORITY, "deptsale/#", DEPTSALE_ID); 
		sUriMatcher.addURI(AUTHORITY, "subdeptsale", SUBDEPTSALE); 
		sUriMatcher.addURI(AUTHORITY, "subdeptsale/#", SUBDEPTSALE_ID); 
		sUriMatcher.addURI(AUTHORITY, "funcsale", FUNCSALE); 
		sUriMatcher.addURI(AUTHORITY, "funcsale/#", FUNCSALE_ID); 
		sUriMatcher.addURI(AUTHORITY, "groupsale", GROUPSALE); 
		sUriMatcher.addURI(AUTHORITY, "groupsale/#", GROUPSALE_ID); 
		sUriMatcher.addURI(AUTHORITY, "itemsale", ITEMSALE); 
		sUriMatcher.addURI(AUTHORITY, "itemsale/#", ITEMSALE_ID); 
		sUriMatcher.addURI(AUTHORITY, "pledgesale", PLDEGESALE); 
		sUriMatcher.addURI(AUTHORITY, "pledgesale/#", PLDEGESALE_ID); 
		sUriMatcher.addURI(AUTHORITY, "nfplu", NFPLU); 
		sUriMatcher.addURI(AUTHORITY, "nfplu/#", NFPLU_ID); 
		sUriMatcher.addURI(AUTHORITY, "currency", CURRENCY); 
		sUriMatcher.addURI(AUTHORITY, "currency/#", CURRENCY_ID); 
		sUriMatcher.addURI(AUTHORITY, "mnydec", MONEYDEC); 
		sUriMatcher.addURI(AUTHORITY, "mnydec/#", MONEYDEC_ID); 
		sUriMatcher.addURI(AUTHORITY, "itemstock", STOCKCONTROL); 
		sUriMatcher.addURI(AUTHORITY, "itemstock/#", STOCKCONTROL_ID); 
		sUriMatcher.addURI(AUTHORITY, "voidreason", VOIDREASON); 
		sUriMatcher.addURI(AUTHORITY, "voidreason/#", VOIDREASON_ID); 
		sUriMatcher.addURI(AUTHORITY, "mixmatch", MIXMATCH); 
		sUriMatcher.addURI(AUTHORITY, "mixmatch/#", MIXMATCH_ID); 
		
	}

	@Override
	public boolean onCreate() {
		// Returning true reports the provider as loaded; the helper built here is the one every
		// later operation uses.
		SalesCollectBase = new SalesCollectDB(getContext());
		return true;
	}
	
	public void resetDatabase() {
		// Calls the helper's onUpgrade directly, passing 0 as both old and new version, on the
		// current connection without closing or recreating the helper.
		SalesCollectBase.onUpgrade(SalesCollectBase.getReadableDatabase(), 0,0);
	}
	
	public void CreateNewDatabase(int DBType) {
		// Passes DBType as the new-version argument to onUpgrade, then closes the connection and
		// the helper. A fresh helper is built so that later operations open a new connection
		// instead of reusing the closed one.
		SalesCollectBase.onUpgrade(SalesCollectBase.getReadableDatabase(), 0, DBType);
		SalesCollectBase.getReadableDatabase().close();
		SalesCollectBase.close();
		SalesCollectBase = new SalesCollectDB(getContext());
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String DB_Table;
		
		boolean IsFromID = false;
		// Set the table
		
		switch (sUriMatcher.match(uri)) {
		// Each row code sets IsFromID and falls through to the collection case that picks the
		// table, so both URI forms resolve to one table name.
		case FINSALE_ID: IsFromID = true;
		case FINSALE:	DB_Table = "financial";
						break;
		case GTSALE_ID: IsFromID = true;
		case GTSALE:	DB_Table = "grandtotal";
						break;
		case CLERKSALE_ID: IsFromID = true;
		case CLERKSALE:	DB_Table = "clerksales";
						break;
		case SHOPSALE_ID: IsFromID = true;
		case SHOPSALE:	DB_Table = "shopsales";
						break;
		case DEPTSALE_ID: IsFromID = true;
		case DEPTSALE:	DB_Table = "deptsales";
						break;
		case SUBDEPTSALE_ID: IsFromID = true;
		case SUBDEPTSALE:	DB_Table = "subdeptsales";
						break;
		case FUNCSALE_ID: IsFromID = true;
		case FUNCSALE:	DB_Table = "funcsales";
						break;
		case GROUPSALE_ID: IsFromID = true;
		case GROUPSALE:	DB_Table = "groupsales";
						break;
		case ITEMSALE_ID: IsFromID = true;
		case ITEMSALE:	DB_Table = "plusales";
						break;
		case PLDEGESALE_ID: IsFromID = true;
		case PLDEGESALE:	DB_Table = "pledgesales";
						break;
		case NFPLU_ID: IsFromID = true;
		case NFPLU:	DB_Table = "nfptbl";
						break;
		case CURRENCY_ID: IsFromID = true;
		case CURRENCY:	DB_Table = "currency";
						break;
		case MONEYDEC_ID: IsFromID = true;
		case MONEYDEC:	DB_Table = "moneydeclaration";
						break;
		case STOCKCONTROL_ID: IsFromID = true;
		case STOCKCONTROL:	DB_Table = "stockcontrol";
						break;
		case VOIDREASON_ID: IsFromID = true;
		case VOIDREASON:	DB_Table = "voidsales";
						break;
		case MIXMATCH_ID: IsFromID = true;
		case MIXMATCH:	DB_Table = "mixmatchsales";
						break;
						default:
		throw new IllegalArgumentException("Unsupported URI for delete: " + uri);
		}
		
		int delCount;
		// A row URI limits the delete to that _id, ANDed with any caller selection. For
		// "clerksale/5" with selection "x=?", the where clause is "_id = 5 AND (x=?)".
		if(IsFromID) {
			// This last segment is always numeric, because the row pattern only matches digits.
			String id = uri.getLastPathSegment();
			String where = "_id = " + id;
			
			if (!TextUtils.isEmpty(selection)) {
				where += " AND (" + selection + ")";
			}
			
			// The caller's selectionArgs bind only to placeholders inside selection; the id itself
			// is concatenated into the clause.
			delCount = SalesCollectBase.getReadableDatabase().delete(DB_Table, where,
					selectionArgs);
			
		}
		else {
		    // For a collection URI the selection passes straight through, and a null selection
		    // deletes every row in the table, as SQLiteDatabase.delete does.
		    delCount = SalesCollectBase.getReadableDatabase().delete(DB_Table, selection,
		        selectionArgs);
		}
		
		// Make sure this change will be notified 
		if(delCount > 0) 
			getContext().getContentResolver().notifyChange(uri, null);
		
		// Number of rows removed; when it is 0, no change notification was sent.
		return delCount;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) throws IllegalArgumentException {
	
		String DB_Table;
		
		boolean IsFromID = false;
		
		switch (sUriMatcher.match(uri)) {
		// Row URIs are accepted here, but they only set IsFromID, which makes the method skip
		// inserting and return 0.
		case FINSALE_ID: IsFromID = true;
		case FINSALE:	DB_Table = "financial";
						break;
		case GTSALE_ID: IsFromID = true;
		case GTSALE:	DB_Table = "grandtotal";
						break;
		case CLERKSALE_ID: IsFromID = true;
		case CLERKSALE:	DB_Table = "clerksales";
						break;
		case SHOPSALE_ID: IsFromID = true;
		case SHOPSALE:	DB_Table = "shopsales";
						break;
		case DEPTSALE_ID: IsFromID = true;
		case DEPTSALE:	DB_Table = "deptsales";
						break;
		case SUBDEPTSALE_ID: IsFromID = true;
		case SUBDEPTSALE:	DB_Table = "subdeptsales";
						break;
		case FUNCSALE_ID: IsFromID = true;
		case FUNCSALE:	DB_Table = "funcsales";
						break;
		case GROUPSALE_ID: IsFromID = true;
		case GROUPSALE:	DB_Table = "groupsales";
						break;
		case ITEMSALE_ID: IsFromID = true;
		case ITEMSALE:	DB_Table = "plusales";
						break;
		case PLDEGESALE_ID: IsFromID = true;
		case PLDEGESALE:	DB_Table = "pledgesales";
						break;
		case NFPLU_ID: IsFromID = true;
		case NFPLU:	DB_Table = "nfptbl";
						break;
		case CURRENCY_ID: IsFromID = true;
		case CURRENCY:	DB_Table = "currency";
						break;
		case MONEYDEC_ID: IsFromID = true;
		case MONEYDEC:	DB_Table = "moneydeclaration";
						break;
		case STOCKCONTROL_ID: IsFromID = true;
		case STOCKCONTROL:	DB_Table = "stockcontrol";
						break;
		case VOIDREASON_ID: IsFromID = true;
		case VOIDREASON:	DB_Table = "voidsales";
						break;
		case MIXMATCH_ID: IsFromID = true;
		case MIXMATCH:	DB_Table = "mixmatchsales";
						break;
		default:
			throw new IllegalArgumentException("Unsupported URI for bulkInsert: " + uri);
		}
		
		int insertCount = 0;
		if(!IsFromID) {
			// All values go into one transaction, and only positive row ids are counted.
			// SQLiteDatabase.insert reports a rejected row as -1 instead of throwing, so with five
			// values and one constraint failure the count is 4 and the other four commit.
			SQLiteDatabase sqlDB = SalesCollectBase.getReadableDatabase();
			
			try {
				sqlDB.beginTransaction();
				for(ContentValues value : values) { 
					long id = sqlDB.insert(DB_Table, null, value);
					if(id> 0) insertCount++;
				}
				// Marks the batch for commit; this is reached only if the loop finished without an
				// exception escaping.
				sqlDB.setTransactionSuccessful();
			} catch (Exception e) {
				// the batch is rolled back, so no row was stored
				insertCount = 0;
			} finally {
				// Commits if setTransactionSuccessful was reached and rolls back otherwise;
				// running in finally keeps the transaction from staying open on either path.
				sqlDB.endTransaction();
			}
		}

		// A single notification on the collection URI covers the whole batch rather than one
		// notification per row.
		if(insertCount > 0)
			getContext().getContentResolver().notifyChange(uri, null);

		return insertCount;
	}
	
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String DB_Table;
		
		boolean IsFromID = false;
		
		switch (sUriMatcher.match(uri)) {
		// As in bulkInsert, a row URI only sets IsFromID, which leaves id at 0 so the call ends in
		// the SQLException below.
		case FINSALE_ID: IsFromID = true;
		case FINSALE:	DB_Table = "financial";
						break;
		case GTSALE_ID: IsFromID = true;
		case GTSALE:	DB_Table = "grandtotal";
						break;
		case CLERKSALE_ID: IsFromID = true;
		case CLERKSALE:	DB_Table = "clerksales";
						break;
		case SHOPSALE_ID: IsFromID = true;
		case SHOPSALE:	DB_Table = "shopsales";
						break;
		case DEPTSALE_ID: IsFromID = true;
		case DEPTSALE:	DB_Table = "deptsales";
						break;
		case SUBDEPTSALE_ID: IsFromID = true;
		case SUBDEPTSALE:	DB_Table = "subdeptsales";
						break;
		case FUNCSALE_ID: IsFromID = true;
		case FUNCSALE:	DB_Table = "funcsales";
						break;
		case GROUPSALE_ID: IsFromID = true;
		case GROUPSALE:	DB_Table = "groupsales";
						break;
		case ITEMSALE_ID: IsFromID = true;
		case ITEMSALE:	DB_Table = "plusales";
						break;
		case PLDEGESALE_ID: IsFromID = true;
		case PLDEGESALE:	DB_Table = "pledgesales";
						break;
		case NFPLU_ID: IsFromID = true;
		case NFPLU:	DB_Table = "nfptbl";
						break;
		case CURRENCY_ID: IsFromID = true;
		case CURRENCY:	DB_Table = "currency";
						break;
		case MONEYDEC_ID: IsFromID = true;
		case MONEYDEC:	DB_Table = "moneydeclaration";
						break;
		case STOCKCONTROL_ID: IsFromID = true;
		case STOCKCONTROL:	DB_Table = "stockcontrol";
						break;
		case VOIDREASON_ID: IsFromID = true;
		case VOIDREASON:	DB_Table = "voidsales";
						break;
		case MIXMATCH_ID: IsFromID = true;
		case MIXMATCH:	DB_Table = "mixmatchsales";
						break;
		default:
			throw new IllegalArgumentException("Unsupported URI for insertion: " + uri);
		}
		long id = 0;
		
		// insert returns the new rowid or -1 on failure, and both -1 and the skipped row-URI case
		// fail the id > 0 test.
		if(!IsFromID)
			id = SalesCollectBase.getReadableDatabase().insert(DB_Table, null, values);
		
		if(id > 0) {
		// Example: inserting into .../clerksale with new rowid 7 returns .../clerksale/7, and that
		// row URI, not the collection URI, is the one notified.
		Uri nUri = ContentUris.withAppendedId(uri, id);
		getContext().getContentResolver().notifyChange(nUri, null);
		return (nUri);
		}
		// The method never returns null: every failure is raised as an SQLException naming the
		// table and URI.
		throw new SQLException("Problem while inserting into " + DB_Table + ", uri: " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		String DB_Table;
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		
		boolean IsFromID = false;
		// Set the table
		
	
		switch (sUriMatcher.match(uri)) {
		case FINSALE_ID: IsFromID = true;
		case FINSALE:	DB_Table = "financial";
						break;
		case GTSALE_ID: IsFromID = true;
		case GTSALE:	DB_Table = "grandtotal";
						break;
		case CLERKSALE_ID: IsFromID = true;
		case CLERKSALE:	DB_Table = "clerksales";
						break;
		case SHOPSALE_ID: IsFromID = true;
		case SHOPSALE:	DB_Table = "shopsales";
						break;
		case DEPTSALE_ID: IsFromID = true;
		case DEPTSALE:	DB_Table = "deptsales";
						break;
		case SUBDEPTSALE_ID: IsFromID = true;
		case SUBDEPTSALE:	DB_Table = "subdeptsales";
						break;
		case FUNCSALE_ID: IsFromID = true;
		case FUNCSALE:	DB_Table = "funcsales";
						break;
		case GROUPSALE_ID: IsFromID = true;
		case GROUPSALE:	DB_Table = "groupsales";
						break;
		case ITEMSALE_ID: IsFromID = true;
		case ITEMSALE:	DB_Table = "plusales";
						break;
		case PLDEGESALE_ID: IsFromID = true;
		case PLDEGESALE:	DB_Table = "pledgesales";
						break;
		case NFPLU_ID: IsFromID = true;
		case NFPLU:	DB_Table = "nfptbl";
						break;
		case CURRENCY_ID: IsFromID = true;
		case CURRENCY:	DB_Table = "currency";
						break;
		case MONEYDEC_ID: IsFromID = true;
		case MONEYDEC:	DB_Table = "moneydeclaration";
						break;
		case STOCKCONTROL_ID: IsFromID = true;
		case STOCKCONTROL:	DB_Table = "stockcontrol";
						break;
		case VOIDREASON_ID: IsFromID = true;
		case VOIDREASON:	DB_Table = "voidsales";
						break;
		case MIXMATCH_ID: IsFromID = true;
		case MIXMATCH:	DB_Table = "mixmatchsales";
						break;
						default:
		throw new IllegalArgumentException("Unsupported URI for query: " + uri);
		}
		
		
		// Only appendWhere is conditional; setTables and the query run for both URI forms. The
		// builder ANDs the id clause with the caller's selection, so "deptsale/3" with selection
		// "x=?" reads only rows where _id = 3 and x=?.
		if(IsFromID)
			qb.appendWhere("_id = " + uri.getLastPathSegment());
			qb.setTables(DB_Table);
			// No grouping or having clause is applied, and a null projection returns all columns.
			// The cursor's notification URI is the request URI, so notifyChange from the write
			// methods on that same URI marks it changed.
			Cursor c = qb.query(SalesCollectBase.getReadableDatabase(), projection, selection, selectionArgs, null, null,
					sortOrder);
		    // make sure that potential listeners are getting notified
			c.setNotificationUri(getContext().getContentResolver(), uri);
	
		    // The caller owns the returned cursor and must close it.
		    return c;

	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
	    String[] selectionArgs) {

	  String DB_Table;
	  
	  int ucCunt = 0;
	  
	  switch (sUriMatcher.match(uri)) {
	  // Unlike the other methods, the row and collection codes here only share the table. Whether
	  // to restrict by id is decided from the path segments below.
	  case FINSALE_ID:
	  case FINSALE:	DB_Table = "financial";
					break;
	  case GTSALE_ID:
	  case GTSALE:	DB_Table = "grandtotal";
					break;
	  case CLERKSALE_ID:
	  case CLERKSALE:	DB_Table = "clerksales";
					break;
	  case SHOPSALE_ID:
	  case SHOPSALE:	DB_Table = "shopsales";
					break;
	  case DEPTSALE_ID:
	  case DEPTSALE:	DB_Table = "deptsales";
					break;
	  case SUBDEPTSALE_ID:
	  case SUBDEPTSALE:	DB_Table = "subdeptsales";
					break;
	  case FUNCSALE_ID:
	  case FUNCSALE:	DB_Table = "funcsales";
					break;
	  case GROUPSALE_ID:
	  case GROUPSALE:	DB_Table = "groupsales";
					break;
	  case ITEMSALE_ID:
	  case ITEMSALE:	DB_Table = "plusales";
					break;
	  case PLDEGESALE_ID:
	  case PLDEGESALE:	DB_Table = "pledgesales";
					break;
	  case NFPLU_ID:
	  case NFPLU:	DB_Table = "nfptbl";
					break;
	  case CURRENCY_ID:
	  case CURRENCY:	DB_Table = "currency";
					break;
	  case MONEYDEC_ID:
	  case MONEYDEC:	DB_Table = "moneydeclaration";
					break;
	  case STOCKCONTROL_ID:
	  case STOCKCONTROL:	DB_Table = "stockcontrol";
					break;
	  case VOIDREASON_ID:
	  case VOIDREASON:	DB_Table = "voidsales";
					break;
	  case MIXMATCH_ID:
	  case MIXMATCH:	DB_Table = "mixmatchsales";
					break;
	  default:
	    throw new IllegalArgumentException("Unsupported URI for update: " + uri);
	  }
	  
	  
	  // A row URI ("<table>/#") limits the update to that _id, ANDed with any caller selection.
	  if(uri.getPathSegments().size() > 1) {
		  // Example: "groupsale/12" has two path segments, so selection "x=?" becomes "_id = 12
		  // AND (x=?)". Plain "groupsale" has one segment and keeps the caller's selection
		  // unchanged.
		  String where = "_id = " + uri.getLastPathSegment();
		  if (!TextUtils.isEmpty(selection)) {
			  where += " AND (" + selection + ")";
		  }
		  selection = where;
	  }
	    // Returns the number of rows changed. With a null selection on a collection URI, every row
	    // in the table is updated, per SQLiteDatabase.update.
	    ucCunt = SalesCollectBase.getReadableDatabase().update(DB_Table, values, selection, selectionArgs);
	  // Notifies only when at least one row changed, and on the exact URI given.
	  if(ucCunt > 0) {
		  getContext().getContentResolver().notifyChange(uri, null);
	  }
	  
	  return(ucCunt);
}

	@Override
	public String getType(Uri uri) {
		// Row and collection codes return the same directory-style type, vnd.android.cursor.dir/
		// followed by a per-table name such as clerksale.
		switch (sUriMatcher.match(uri)) {
	    case CLERKSALE_ID:
	    case CLERKSALE:
	        return "vnd.android.cursor.dir/clerksale";
	    case SHOPSALE_ID:
	    case SHOPSALE:
	        return "vnd.android.cursor.dir/shopsale";
	    case DEPTSALE_ID:
	    case DEPTSALE:
	        return "vnd.android.cursor.dir/deptsale";
	    case SUBDEPTSALE_ID:
	    case SUBDEPTSALE:
	        return "vnd.android.cursor.dir/deptsale";
		case FUNCSALE_ID:
		case FUNCSALE:
	        return "vnd.android.cursor.dir/funcsale";
		case GROUPSALE_ID:
		case GROUPSALE:
	        return "vnd.android.cursor.dir/groupsale";
		case ITEMSALE_ID:
		case ITEMSALE:
	        return "vnd.android.cursor.dir/itemsale";
		case PLDEGESALE_ID:
		case PLDEGESALE:
	        return "vnd.android.cursor.dir/pledgesale";
		case NFPLU_ID:
		case NFPLU:
	        return "vnd.android.cursor.dir/nfplu";
	    case CURRENCY_ID:
	    case CURRENCY:
	        return "vnd.android.cursor.dir/currency";
	    case MONEYDEC_ID:
	    case MONEYDEC:
	        return "vnd.android.cursor.dir/mnydec";
	    case STOCKCONTROL_ID:
	    case STOCKCONTROL:
	        return "vnd.android.cursor.dir/itemstock";
	    case VOIDREASON_ID:
	    case VOIDREASON:
	        return "vnd.android.cursor.dir/voidreason";
	    case MIXMATCH_ID:
	    case MIXMATCH:
	        return "vnd.android.cursor.dir/mixmatch";
	    case FINSALE_ID:
	    case FINSALE:
	        return "vnd.android.cursor.dir/finsale";
	    case GTSALE_ID:
	    case GTSALE:
	        return "vnd.android.cursor.dir/gtsale";
		default:
		      throw new IllegalArgumentException("Unknown URI " + uri);
		  }
	}
	
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
		// Logs through LogCat's error method, then delegates to the base ContentProvider, which
		// applies the operations in order through this provider's own insert, update and delete.
		LogCat.LogError("SalesWorkProvider applyBatch");
		return(super.applyBatch(operations));
		
	}

}
