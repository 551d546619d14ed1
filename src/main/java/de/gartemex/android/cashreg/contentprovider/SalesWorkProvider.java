/*
 * Exposes the sales tables of the SalesWorkDB SQLite database as a content provider under one
 * authority. A static UriMatcher turns each path, bare or followed by a numeric row id, into a
 * code, and each data method switches on that code to pick the table, then runs its operation on a
 * database fetched from the shared helper field. Writes notify the content resolver when rows
 * changed, and query registers its cursor for those notifications. Collection URIs act on whole
 * tables, while single-row URIs narrow delete, query and update to that '_id' but are refused by
 * insert and skipped by bulkInsert.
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

import de.gartemex.android.cashreg.database.sales.network.SalesWorkDB;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;

public class SalesWorkProvider extends ContentProvider {
	public static final String AUTHORITY = "de.gartemex.android.cashreg.salesworkprovider";

	/**
	 * Match codes come in pairs per resource: the *_ID code for 'path/#' and the next number for
	 * the bare path. Codes must stay distinct, because the switch statements tell resources apart
	 * only by them.
	 */
	private static final int FINSALE_ID = 300;
	private static final int FINSALE = 301;

	private static final int GTSALE_ID = 310;
	private static final int GTSALE = 311;

	private static final int CLERKSALE_ID = 100;
	public static final int CLERKSALE = 101;

	private static final int SHOPSALE_ID = 130;
	public static final int SHOPSALE = 131;

	private static final int DEPTSALE_ID = 200;
	private static final int DEPTSALE = 201;

	private static final int SUBDEPTSALE_ID = 220;
	public static final int SUBDEPTSALE = 221;

	private static final int FUNCSALE_ID = 400;
	private static final int FUNCSALE = 401;

	private static final int GROUPSALE_ID = 500;
	private static final int GROUPSALE = 501;

	private static final int ITEMSALE_ID = 600;
	private static final int ITEMSALE = 601;

	private static final int PLDEGESALE_ID = 700;
	private static final int PLDEGESALE = 701;

	private static final int NFPLU_ID = 800;
	private static final int NFPLU = 801;

	private static final int CURRENCY_ID = 1100;
	private static final int CURRENCY = 1101;

	private static final int MONEYDEC_ID = 1200;
	private static final int MONEYDEC = 1201;

	private static final int STOCKCONTROL_ID = 1300;
	public static final int STOCKCONTROL = 1301;

	private static final int VOIDREASON_ID =1600;
	public static final int VOIDREASON=1601;

	private static final int MIXMATCH_ID =1700;
	public static final int MIXMATCH=1701;

	/**
	 * Helper that every operation asks for its SQLiteDatabase on each call. It is created in
	 * onCreate and replaced by CreateNewDatabase, which is why no method keeps the database in a
	 * field.
	 */
	private SalesWorkDB SalesWorkBase;

	/**
	 * Unmatched URIs yield NO_MATCH, which falls to the default branch of each switch and throws
	 * IllegalArgumentException. '#' matches only digit segments, so 'clerksale/abc' is unmatched
	 * too.
	 */
	private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// These path names are the public URI names. Several differ from the table names picked in
		// the switches: itemsale uses plusales, itemstock uses stockcontrol, mnydec uses
		// moneydeclaration, nfplu uses nfptbl.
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
		// Only builds the helper; each operation asks it for the database when it runs. Returning
		// true reports a successful start.
		SalesWorkBase = new SalesWorkDB(getContext());
		return true;
	}

	/**
	 * Calls the helper's onUpgrade directly with versions 0 and 0 on the open database, so
	 * whatever onUpgrade does runs without a real version change, and the same helper stays in use
	 * afterwards.
	 */
	public void resetDatabase() {
		SQLiteDatabase db = SalesWorkBase.getReadableDatabase();
		SalesWorkBase.onUpgrade(db, 0, 0);
	}

	/**
	 * Runs the helper's onUpgrade with DBType passed as the new version. It then closes the
	 * database and the helper and installs a fresh SalesWorkDB, so later operations open the
	 * database again through the new helper. Any SQLiteDatabase obtained earlier from the old
	 * helper is closed by these calls.
	 */
	public void CreateNewDatabase(int DBType){
		SQLiteDatabase sqlDB = SalesWorkBase.getReadableDatabase();
		SalesWorkBase.onUpgrade(sqlDB, 0, DBType);
		// getReadableDatabase returns the helper's current database, so this closes the one
		// onUpgrade just used before the helper itself is closed.
		SalesWorkBase.getReadableDatabase().close();
		SalesWorkBase.close();
		SalesWorkBase = new SalesWorkDB(getContext());
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase sqlDB;

		String DB_Table = "";
		boolean IsFromID = false;

		// Each *_ID case sets IsFromID and falls through, without break, into its collection case,
		// which picks the table. The same path-to-table mapping is repeated in bulkInsert, insert,
		// query and update, so a new or renamed resource must be changed in all of them together.
		switch (sUriMatcher.match(uri)) {
		case CLERKSALE_ID:
			IsFromID = true;
		case CLERKSALE:
			DB_Table = "clerksales";
			break;

		case SHOPSALE_ID:
			IsFromID = true;
		case SHOPSALE:
			DB_Table = "shopsales";
			break;

		case DEPTSALE_ID:
			IsFromID = true;
		case DEPTSALE:
			DB_Table = "deptsales";
			break;

		case SUBDEPTSALE_ID:
			IsFromID = true;
		case SUBDEPTSALE:
			DB_Table = "subdeptsales";
			break;

		case FINSALE_ID:
			IsFromID = true;
		case FINSALE:
			DB_Table = "financial";
			break;

		case GTSALE_ID:
			IsFromID = true;
		case GTSALE:
			DB_Table = "grandtotal";
			break;

		case FUNCSALE_ID:
			IsFromID = true;
		case FUNCSALE:
			DB_Table = "funcsales";
			break;

		case GROUPSALE_ID:
			IsFromID = true;
		case GROUPSALE:
			DB_Table = "groupsales";
			break;

		case ITEMSALE_ID:
			IsFromID = true;
		case ITEMSALE:
			DB_Table = "plusales";
			break;

		case PLDEGESALE_ID:
			IsFromID = true;
		case PLDEGESALE:
			DB_Table = "pledgesales";
			break;
			
		case NFPLU_ID:
			IsFromID = true;
		case NFPLU:
			DB_Table = "nfptbl";
			break;
			
		case CURRENCY_ID:
			IsFromID = true;
		case CURRENCY:
			DB_Table = "currency";
			break;
			
		case MONEYDEC_ID:
			IsFromID = true;
		case MONEYDEC:
			DB_Table = "moneydeclaration";
			break;

		case STOCKCONTROL_ID:
			IsFromID = true;
		case STOCKCONTROL:
			DB_Table = "stockcontrol";
			break;

		case VOIDREASON_ID:
			IsFromID = true;
		case VOIDREASON:
			DB_Table = "voidsales";
			break;
			
		case MIXMATCH_ID:
			IsFromID = true;
		case MIXMATCH:
			DB_Table = "mixmatchsales";
			break;
		
		default:
			throw new IllegalArgumentException("Unsupported URI for delete: "
					+ uri);
		}

		int rowsDeleted = 0;

		// The "#" pattern only matches digits, so the last segment is numeric here. For
		// "clerksale/5" with selection "zno = ?" the clause becomes "_id = 5 AND (zno = ?)". The
		// selectionArgs only bind placeholders inside the caller's selection.
		if (IsFromID) {
			String id = uri.getLastPathSegment();
			String SQLWheres = "_id = " + id;
			if (!TextUtils.isEmpty(selection)) {
				SQLWheres += " AND (" + selection + ")";
			}
			sqlDB = SalesWorkBase.getReadableDatabase();
			
			rowsDeleted = sqlDB.delete(DB_Table, SQLWheres, selectionArgs);
		} else {
			// Without a row id the caller's selection is passed as is; a null selection deletes
			// every row of the table.
			sqlDB = SalesWorkBase.getReadableDatabase();
			rowsDeleted = sqlDB.delete(DB_Table, selection, selectionArgs);

		}

		// Observers are only told of a change when at least one row went; deleting zero rows stays
		// silent.
		if (rowsDeleted > 0)
			getContext().getContentResolver().notifyChange(uri, null);
		return rowsDeleted;
	}
	
	/**
	 * Inserts all values in one transaction and returns how many got a row id above 0.
	 * SQLiteDatabase.insert reports a rejected row as -1 rather than throwing, so that row is just
	 * not counted and the rest still commit. For example, three values where the second breaks a
	 * constraint commit two rows and return 2.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) throws IllegalArgumentException {
		
		int recordsinserted = 0;
		SQLiteDatabase sqlDB;

		String DB_Table = "";
		boolean IsFromID = false;

		switch (sUriMatcher.match(uri)) {
		case CLERKSALE_ID:
			IsFromID = true;
		case CLERKSALE:
			DB_Table = "clerksales";
			break;

		case SHOPSALE_ID:
			IsFromID = true;
		case SHOPSALE:
			DB_Table = "shopsales";
			break;

		case DEPTSALE_ID:
			IsFromID = true;
		case DEPTSALE:
			DB_Table = "deptsales";
			break;

		case SUBDEPTSALE_ID:
			IsFromID = true;
		case SUBDEPTSALE:
			DB_Table = "subdeptsales";
			break;

		case FINSALE_ID:
			IsFromID = true;
		case FINSALE:
			DB_Table = "financial";
			break;

		case GTSALE_ID:
			IsFromID = true;
		case GTSALE:
			DB_Table = "grandtotal";
			break;

		case FUNCSALE_ID:
			IsFromID = true;
		case FUNCSALE:
			DB_Table = "funcsales";
			break;

		case GROUPSALE_ID:
			IsFromID = true;
		case GROUPSALE:
			DB_Table = "groupsales";
			break;

		case ITEMSALE_ID:
			IsFromID = true;
		case ITEMSALE:
			DB_Table = "plusales";
			break;

		case PLDEGESALE_ID:
			IsFromID = true;
		case PLDEGESALE:
			DB_Table = "pledgesales";
			break;
			
		case NFPLU_ID:
			IsFromID = true;
		case NFPLU:
			DB_Table = "nfptbl";
			break;

		case CURRENCY_ID:
			IsFromID = true;
			case CURRENCY:
				DB_Table = "currency";
				break;
				
			case MONEYDEC_ID:
				IsFromID = true;
			case MONEYDEC:
				DB_Table = "moneydeclaration";
				break;

		case STOCKCONTROL_ID:
			IsFromID = true;
		case STOCKCONTROL:
			DB_Table = "stockcontrol";
			break;

		case VOIDREASON_ID:
			IsFromID = true;
		case VOIDREASON:
			DB_Table = "voidsales";
			break;
			
		case MIXMATCH_ID:
			IsFromID = true;
		case MIXMATCH:
			DB_Table = "mixmatchsales";
			break;

		default:
			throw new IllegalArgumentException("Unsupported URI for bulkInsert: "
					+ uri);
		}
		
		// Single-row URIs skip this block, so they insert nothing, return 0 and raise no error.
		if (!IsFromID) {
			
			sqlDB = SalesWorkBase.getReadableDatabase();
			long newID = 0;
			try {
				sqlDB.beginTransaction();
				for (ContentValues value : values) {
					
					newID = sqlDB.insert(DB_Table, null, value);
					if (newID > 0) {
						recordsinserted++;
					}
					
				}
				
				// Marking success only after the loop is what commits the rows; an exception skips
				// this line, so endTransaction rolls back every row inserted so far.
				sqlDB.setTransactionSuccessful();
			} catch (Exception e) {
				// Reset because the rollback undid the rows already counted.
				recordsinserted = 0;
			} finally {
				sqlDB.endTransaction();
			}
		}
		// An empty values array commits an empty transaction and returns 0 with no notification.
		if (recordsinserted > 0) getContext().getContentResolver().notifyChange(uri, null);
		return recordsinserted;
	}

	/**
	 * Adds one row through a collection URI and returns that URI with the new row id appended;
	 * 'currency' with new id 7 gives 'currency/7', which is also the URI whose observers are
	 * notified. A single-row URI leaves id at 0, and a failed insert returns -1, so both fail the
	 * id > 0 test and end in SQLException rather than a null return.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase sqlDB;

		long id = 0;
		String DB_Table = "";
		boolean IsFromID = false;

		switch (sUriMatcher.match(uri)) {
		case CLERKSALE_ID:
			IsFromID = true;
		case CLERKSALE:
			DB_Table = "clerksales";
			break;

		case SHOPSALE_ID:
			IsFromID = true;
		case SHOPSALE:
			DB_Table = "shopsales";
			break;

		case DEPTSALE_ID:
			IsFromID = true;
		case DEPTSALE:
			DB_Table = "deptsales";
			break;

		case SUBDEPTSALE_ID:
			IsFromID = true;
		case SUBDEPTSALE:
			DB_Table = "subdeptsales";
			break;

		case FINSALE_ID:
			IsFromID = true;
		case FINSALE:
			DB_Table = "financial";
			break;

		case GTSALE_ID:
			IsFromID = true;
		case GTSALE:
			DB_Table = "grandtotal";
			break;

		case FUNCSALE_ID:
			IsFromID = true;
		case FUNCSALE:
			DB_Table = "funcsales";
			break;

		case GROUPSALE_ID:
			IsFromID = true;
		case GROUPSALE:
			DB_Table = "groupsales";
			break;

		case ITEMSALE_ID:
			IsFromID = true;
		case ITEMSALE:
			DB_Table = "plusales";
			break;

		case PLDEGESALE_ID:
			IsFromID = true;
		case PLDEGESALE:
			DB_Table = "pledgesales";
			break;
			
		case NFPLU_ID:
			IsFromID = true;
		case NFPLU:
			DB_Table = "nfptbl";
			break;
 
		case CURRENCY_ID:
			IsFromID = true;
		case CURRENCY:
			DB_Table = "currency";
			break;

		case MONEYDEC_ID:
			IsFromID = true;
		case MONEYDEC:
			DB_Table = "moneydeclaration";
			break;

		case STOCKCONTROL_ID:
			IsFromID = true;
		case STOCKCONTROL:
			DB_Table = "stockcontrol";
			break;

		case VOIDREASON_ID:
			IsFromID = true;
		case VOIDREASON:
			DB_Table ="voidsales";
			break;
		case MIXMATCH_ID:
			IsFromID = true;
		case MIXMATCH:
			DB_Table ="mixmatchsales";
			break;
			
			
		default:
			throw new IllegalArgumentException("Unsupported URI for insertion: "
					+ uri);
		}
		if (!IsFromID) {

			sqlDB = SalesWorkBase.getReadableDatabase();
			id = sqlDB.insert(DB_Table, null, values);

		}

		if (id > 0) {
			Uri _uri = ContentUris.withAppendedId(uri, id);
			getContext().getContentResolver().notifyChange(_uri, null);

			return _uri;
		} else
			throw new SQLException("Problem while inserting into " + DB_Table
					+ ", uri: " + uri);
	}

	/**
	 * For a single-row URI the '_id' condition given to appendWhere is ANDed by SQLiteQueryBuilder
	 * with the caller's SQLWhere, so 'itemsale/12' with 'zno = ?' returns row 12 only if it also
	 * matches. Grouping and having are passed as null. The returned cursor stays open; the caller
	 * must close it.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String SQLWhere,
			String[] SQLWhereArgs, String sortOrder) {
		SQLiteDatabase sqlDB;
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		String DB_Table = "";
		boolean IsFromID = false;

		switch (sUriMatcher.match(uri)) {
		case CLERKSALE_ID:
			IsFromID = true;
		case CLERKSALE:
			DB_Table = "clerksales";
			break;

		case SHOPSALE_ID:
			IsFromID = true;
		case SHOPSALE:
			DB_Table = "shopsales";
			break;

		case DEPTSALE_ID:
			IsFromID = true;
		case DEPTSALE:
			DB_Table = "deptsales";
			break;

		case SUBDEPTSALE_ID:
			IsFromID = true;
		case SUBDEPTSALE:
			DB_Table = "subdeptsales";
			break;

		case FINSALE_ID:
			IsFromID = true;
		case FINSALE:
			DB_Table = "financial";
			break;

		case GTSALE_ID:
			IsFromID = true;
		case GTSALE:
			DB_Table = "grandtotal";
			break;

		case FUNCSALE_ID:
			IsFromID = true;
		case FUNCSALE:
			DB_Table = "funcsales";
			break;

		case GROUPSALE_ID:
			IsFromID = true;
		case GROUPSALE:
			DB_Table = "groupsales";
			break;

		case ITEMSALE_ID:
			IsFromID = true;
		case ITEMSALE:
			DB_Table = "plusales";
			break;

		case PLDEGESALE_ID:
			IsFromID = true;
		case PLDEGESALE:
			DB_Table = "pledgesales";
			break;
			
		case NFPLU_ID:
			IsFromID = true;
		case NFPLU:
			DB_Table = "nfptbl";
			break;
 
		case CURRENCY_ID:
			IsFromID = true;
		case CURRENCY:
			DB_Table = "currency";
			break;

		case MONEYDEC_ID:
			IsFromID = true;
		case MONEYDEC:
			DB_Table = "moneydeclaration";
			break;

		case STOCKCONTROL_ID:
			IsFromID = true;
		case STOCKCONTROL:
			DB_Table = "stockcontrol";
			break;

		case VOIDREASON_ID:
			IsFromID = true;
		case VOIDREASON:
			DB_Table = "voidsales";
			break;
			
		case MIXMATCH_ID:
			IsFromID = true;
		case MIXMATCH:
			DB_Table ="mixmatchsales";
			break;
			
		default:
			throw new IllegalArgumentException("Unsupported URI for query: "
					+ uri);
		}

		// A single-row URI is limited to that row.
		if (IsFromID) queryBuilder.appendWhere("_id = " + uri.getLastPathSegment());
		{

			queryBuilder.setTables(DB_Table);
			sqlDB = SalesWorkBase.getReadableDatabase();
			Cursor cursor = queryBuilder.query(sqlDB, projection, SQLWhere,
					SQLWhereArgs, null, null, sortOrder);

			// make sure that potential listeners are getting notified
			cursor.setNotificationUri(getContext().getContentResolver(), uri);

			return cursor;
		}

	}

	/**
	 * Unlike the other methods, update keeps no IsFromID flag: both cases of each pair only pick
	 * the table, and the row limit is decided afterwards from the URI's path. A null SQLWhere on a
	 * collection URI updates every row, and observers are notified only when at least one row
	 * changed.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String SQLWhere,
			String[] SQLWhereArgs) {
		SQLiteDatabase sqlDB;

		String DB_Table = "";

		switch (sUriMatcher.match(uri)) {
		case CLERKSALE_ID:
		case CLERKSALE:
			DB_Table = "clerksales";
			break;

		case SHOPSALE_ID:

		case SHOPSALE:
			DB_Table = "shopsales";
			break;

		case DEPTSALE_ID:

		case DEPTSALE:

			DB_Table = "deptsales";
			break;

		case SUBDEPTSALE_ID:

		case SUBDEPTSALE:

			DB_Table = "subdeptsales";
			break;

		case FINSALE_ID:
		case FINSALE:
			DB_Table = "financial";
			break;

		case GTSALE_ID:
		case GTSALE:
			DB_Table = "grandtotal";
			break;

		case FUNCSALE_ID:
		case FUNCSALE:
			DB_Table = "funcsales";
			break;

		case GROUPSALE_ID:
		case GROUPSALE:
			DB_Table = "groupsales";
			break;

		case ITEMSALE_ID:
		case ITEMSALE:
			DB_Table = "plusales";
			break;

		case PLDEGESALE_ID:
		case PLDEGESALE:
			DB_Table = "pledgesales";
			break;
			
		case NFPLU_ID:
		case NFPLU:
			DB_Table = "nfptbl";
			break;
 
		case CURRENCY_ID:
		case CURRENCY:
			DB_Table = "currency";
			break;

		case MONEYDEC_ID:
		case MONEYDEC:
			DB_Table = "moneydeclaration";
			break;
			
		case STOCKCONTROL_ID:
		case STOCKCONTROL:
			DB_Table = "stockcontrol";
			break;

		case VOIDREASON_ID:
			
		case VOIDREASON:
			DB_Table = "voidsales";
			break;
			
		case MIXMATCH_ID:
		case MIXMATCH:
			DB_Table ="mixmatchsales";
			break;
			
		default:
			throw new IllegalArgumentException("Unsupported URI for update: "
					+ uri);
		}

		sqlDB = SalesWorkBase.getReadableDatabase();

		// Single-row URIs carry a second, numeric path segment; limit the update to that row.
		if (uri.getPathSegments().size() > 1) {
			// For 'deptsale/9' the segments are 'deptsale' and '9', so with SQLWhere 'zno = ?' the
			// clause becomes '_id = 9 AND (zno = ?)', while SQLWhereArgs still fill only the
			// caller's placeholders.
			String SQLWheres = "_id = " + uri.getLastPathSegment();
			if (!TextUtils.isEmpty(SQLWhere)) {
				SQLWheres += " AND (" + SQLWhere + ")";
			}
			SQLWhere = SQLWheres;
		}

		int rowsUpdated = sqlDB.update(DB_Table, // Table
				values, // Values
				SQLWhere, // WhereClause
				SQLWhereArgs); // WhereArgs

		if (rowsUpdated > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}

		return rowsUpdated;

	}

	/**
	 * Returns "vnd.android.cursor.dir/" plus a resource name for both bare and single-row URIs;
	 * 'currency/4' gives "vnd.android.cursor.dir/currency". Unmatched URIs throw rather than
	 * return null.
	 */
	@Override
	public String getType(Uri uri) {

		String DBDir = "";
		switch (sUriMatcher.match(uri)) {
		case CLERKSALE_ID:
		case CLERKSALE:
			DBDir = "clerksale";
			break;

		case SHOPSALE_ID:
		case SHOPSALE:
			DBDir = "shopsale";
			break;

		case DEPTSALE_ID:
		case DEPTSALE:
			DBDir = "deptsale";
			break;

		case SUBDEPTSALE_ID:
		case SUBDEPTSALE:
			DBDir = "deptsale";
			break;

		case FINSALE_ID:
		case FINSALE:
			DBDir = "finsale";
			break;

		case GTSALE_ID:
		case GTSALE:
			DBDir = "gtsale";
			break;

		case FUNCSALE_ID:
		case FUNCSALE:
			DBDir = "funcsale";
			break;

		case GROUPSALE_ID:
		case GROUPSALE:
			DBDir = "groupsale";
			break;

		case ITEMSALE_ID:
		case ITEMSALE:
			DBDir = "itemsale";
			break;

		case PLDEGESALE_ID:
		case PLDEGESALE:
			DBDir = "pledgesale";
			break;
			
		case NFPLU_ID:
		case NFPLU:
			DBDir = "nfplu";
			break;
			
		case CURRENCY_ID:
		case CURRENCY:
			DBDir = "currency";
			break;

		case MONEYDEC_ID:
		case MONEYDEC:
			DBDir = "mnydec";
			break;

		case STOCKCONTROL_ID:
		case STOCKCONTROL:
			DBDir = "itemstock";
			break;

		case VOIDREASON_ID:
		case VOIDREASON:
			DBDir = "voidreason";
			break;
			
		case MIXMATCH_ID:
		case MIXMATCH:
			DBDir = "mixmatch";
			break;
			
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return "vnd.android.cursor.dir/" + DBDir;
	}

	/**
	 * Logs each batch, then hands it to ContentProvider's default applyBatch, which applies the
	 * operations one after another through this provider's insert, update, delete and query
	 * methods. No transaction is opened here, so if an operation fails partway, the earlier ones
	 * stay applied.
	 */
	@Override
	public ContentProviderResult[] applyBatch(
			ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		
		LogCat.LogError("SalesWorkProvider applyBatch");
		return super.applyBatch(operations);
	}
	

}
