/*
 * Exposes the guide database held by GuideDB through a content provider, mapping each path under
 * AUTHORITY to one SQLite table. Every operation first runs the URI through the shared static
 * sUriMatcher to pick the table and to tell a collection URI from an item URI ending in a numeric
 * row id. Item URIs narrow delete, query and update to that row, while insert and bulkInsert act
 * only on collection URIs. After any change that touches rows, listeners on the URI are notified,
 * and query cursors watch their request URI so they see those notifications.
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

import de.gartemex.android.cashreg.database.guide.GuideDB;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;

public class GuideProvider extends ContentProvider {

	/**
	 * Authority that every URI in sUriMatcher must carry; it is used as it stands, so client URIs
	 * have to spell it the same way.
	 */
	public static final String AUTHORITY = "de.gartemex.android.cashreg.giudedatabase";
	/**
	 * Each table has a pair of match codes: the collection code and an item code one lower, which
	 * the switches below tell apart.
	 */
	private static final int PGMGUIDE = 101;
	private static final int PGMGUIDE_ID = 100;

	private static final int REGGUIDE = 201;
	private static final int REGGUIDE_ID = 200;

	private static final int ERRORGUIDE = 301;
	private static final int ERRORGUIDE_ID = 300;

	private static final int CUSTDISP = 401;
	private static final int CUSTDISP_ID = 400;

	private static final int REPORT = 501;
	private static final int REPORT_ID = 500;

	private static final int DTLTYPEDATA = 901;
	private static final int DTLTYPEDATA_ID = 900;

	private static final int FUNCKEYS = 1001;
	private static final int FUNCKEYS_ID = 1000;

	private static final int PGMCODES = 1801;
	private static final int PGMCODES_ID = 1800;

	private static final int REPCODE = 2601;
	private static final int REPCODE_ID = 2600;

	/**
	 * Created in onCreate and used by every operation to open the database, so no operation can
	 * run before the framework has called onCreate.
	 */
	private GuideDB Guide;
	/**
	 * Returns UriMatcher.NO_MATCH for any path not added below, which sends the switches to their
	 * default branch.
	 */
	private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		sUriMatcher.addURI(AUTHORITY, "pgmguide", PGMGUIDE);
		// The "#" segment matches digits only, so "pgmguide/abc" matches nothing and is rejected.
		sUriMatcher.addURI(AUTHORITY, "pgmguide/#", PGMGUIDE_ID);

		sUriMatcher.addURI(AUTHORITY, "regguide", REGGUIDE);
		sUriMatcher.addURI(AUTHORITY, "regguide/#", REGGUIDE_ID);

		sUriMatcher.addURI(AUTHORITY, "errguide", ERRORGUIDE);
		sUriMatcher.addURI(AUTHORITY, "errguide/#", ERRORGUIDE_ID);

		sUriMatcher.addURI(AUTHORITY, "custguide", CUSTDISP);
		sUriMatcher.addURI(AUTHORITY, "custguide/#", CUSTDISP_ID);

		sUriMatcher.addURI(AUTHORITY, "report", REPORT);
		sUriMatcher.addURI(AUTHORITY, "report/#", REPORT_ID);

		sUriMatcher.addURI(AUTHORITY, "dtltype", DTLTYPEDATA);
		sUriMatcher.addURI(AUTHORITY, "dtltype/#", DTLTYPEDATA_ID);

		sUriMatcher.addURI(AUTHORITY, "funckeys", FUNCKEYS);
		sUriMatcher.addURI(AUTHORITY, "funckeys/#", FUNCKEYS_ID);

		sUriMatcher.addURI(AUTHORITY, "pgmcodes", PGMCODES);
		sUriMatcher.addURI(AUTHORITY, "pgmcodes/#", PGMCODES_ID);

		sUriMatcher.addURI(AUTHORITY, "repcode", REPCODE);
		sUriMatcher.addURI(AUTHORITY, "repcode/#", REPCODE_ID);
	}

	@Override
	public boolean onCreate() {

		// GuideDB is only constructed here; the database itself is opened when an operation first
		// asks for it.
		Guide = new GuideDB(getContext());

		return true;
	}

	public void resetDatabase() {
		// Passes the open database to GuideDB.onUpgrade with old and new version both 0; the
		// effect depends entirely on GuideDB.
		Guide.onUpgrade(Guide.getReadableDatabase(), 0, 0);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		String DB_Table;
		boolean IsFromID = false;

		// Item cases set IsFromID and fall through into their collection case so both share the
		// table name; for example "report/7" matches REPORT_ID, sets the flag and picks table
		// "report".
		switch (sUriMatcher.match(uri)) {
		case REGGUIDE_ID:
			IsFromID = true;
		case REGGUIDE:
			DB_Table = "regguide";
			break;

		case ERRORGUIDE_ID:
			IsFromID = true;
		case ERRORGUIDE:
			DB_Table = "errguide";
			break;

		case CUSTDISP_ID:
			IsFromID = true;
		case CUSTDISP:
			DB_Table = "custguide";
			break;

		case PGMGUIDE_ID:
			IsFromID = true;
		case PGMGUIDE:
			DB_Table = "pgmguide";
			break;

		case REPORT_ID:
			IsFromID = true;
		case REPORT:
			DB_Table = "report";
			break;

		case DTLTYPEDATA_ID:
			IsFromID = true;
		case DTLTYPEDATA:
			DB_Table = "alldtltypes";
			break;

		case FUNCKEYS_ID:
			IsFromID = true;
		case FUNCKEYS:
			DB_Table = "allfunckeys";
			break;

		case PGMCODES_ID:
			IsFromID = true;
		case PGMCODES:
			DB_Table = "pgmcodes";
			break;

		case REPCODE_ID:
			IsFromID = true;
		case REPCODE:
			DB_Table = "repcodes";
			break;

		default:
			throw new IllegalArgumentException("Unsupported URI for delete: " + uri);
		}

		int rowsDeleted = 0;

		if (IsFromID) {
			// The matcher already ensured this segment is digits, so the where clause is a plain
			// numeric comparison; "report/7" with selection "code=?" becomes "_id = 7 AND
			// (code=?)".
			String id = uri.getLastPathSegment();
			String where = "_id = " + id;

			if (!TextUtils.isEmpty(selection)) {
				where = where + " AND (" + selection + ")";
			}

			SQLiteDatabase sqlDB = Guide.getReadableDatabase();
			rowsDeleted = sqlDB.delete(DB_Table, where, selectionArgs);
		}
		else {
			SQLiteDatabase sqlDB = Guide.getReadableDatabase();
			// For a collection URI the caller's selection is used as is; a null selection deletes
			// every row of the table.
			rowsDeleted = sqlDB.delete(DB_Table, selection, selectionArgs);
		}

		// Listeners are notified only when at least one row went away, so a delete that matches
		// nothing stays silent.
		if (rowsDeleted > 0)
			getContext().getContentResolver().notifyChange(uri, null);

		return rowsDeleted;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) throws IllegalArgumentException {

		int rowsCreated = 0;
		String DB_Table;
		boolean IsFromID = false;

		// Same table lookup as delete; here the item flag only decides that nothing is inserted.
		switch (sUriMatcher.match(uri)) {
		case REGGUIDE_ID:
			IsFromID = true;
		case REGGUIDE:
			DB_Table = "regguide";
			break;

		case ERRORGUIDE_ID:
			IsFromID = true;
		case ERRORGUIDE:
			DB_Table = "errguide";
			break;

		case CUSTDISP_ID:
			IsFromID = true;
		case CUSTDISP:
			DB_Table = "custguide";
			break;

		case PGMGUIDE_ID:
			IsFromID = true;
		case PGMGUIDE:
			DB_Table = "pgmguide";
			break;

		case REPORT_ID:
			IsFromID = true;
		case REPORT:
			DB_Table = "report";
			break;

		case DTLTYPEDATA_ID:
			IsFromID = true;
		case DTLTYPEDATA:
			DB_Table = "alldtltypes";
			break;

		case FUNCKEYS_ID:
			IsFromID = true;
		case FUNCKEYS:
			DB_Table = "allfunckeys";
			break;

		case PGMCODES_ID:
			IsFromID = true;
		case PGMCODES:
			DB_Table = "pgmcodes";
			break;

		case REPCODE_ID:
			IsFromID = true;
		case REPCODE:
			DB_Table = "repcodes";
			break;

		default:
			throw new IllegalArgumentException("Unsupported URI for bulkInsert: " + uri);
		}

		// An item URI skips the loop, so the method returns 0 without touching the database.
		if (!IsFromID) {
			SQLiteDatabase sqlDB = Guide.getReadableDatabase();

			try {
				// One transaction wraps all rows, so they are committed together when
				// setTransactionSuccessful is reached.
				sqlDB.beginTransaction();
				for (ContentValues value : values) {
					// SQLiteDatabase.insert returns -1 for a row it could not insert, so such rows
					// are not counted; three values with one rejected gives 2.
					if (sqlDB.insert(DB_Table, null, value) > 0) {
						rowsCreated++;
					}
				}
				sqlDB.setTransactionSuccessful();
			} catch (Exception e) {
				// Any exception aborts the loop before setTransactionSuccessful, so endTransaction
				// rolls back every row and the count is reported as 0.
				rowsCreated = 0;
			} finally {
				sqlDB.endTransaction();
			}
		}
		if (rowsCreated > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return rowsCreated;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		// Starts at 0 so that an item URI, which skips the insert, ends in the exception below.
		long id = 0;
		String DB_Table;
		boolean IsFromID = false;

		switch (sUriMatcher.match(uri)) {
		case REGGUIDE_ID:
			IsFromID = true;
		case REGGUIDE:
			DB_Table = "regguide";
			break;

		case ERRORGUIDE_ID:
			IsFromID = true;
		case ERRORGUIDE:
			DB_Table = "errguide";
			break;

		case CUSTDISP_ID:
			IsFromID = true;
		case CUSTDISP:
			DB_Table = "custguide";
			break;

		case PGMGUIDE_ID:
			IsFromID = true;
		case PGMGUIDE:
			DB_Table = "pgmguide";
			break;

		case REPORT_ID:
			IsFromID = true;
		case REPORT:
			DB_Table = "report";
			break;

		case DTLTYPEDATA_ID:
			IsFromID = true;
		case DTLTYPEDATA:
			DB_Table = "alldtltypes";
			break;

		case FUNCKEYS_ID:
			IsFromID = true;
		case FUNCKEYS:
			DB_Table = "allfunckeys";
			break;

		case PGMCODES_ID:
			IsFromID = true;
		case PGMCODES:
			DB_Table = "pgmcodes";
			break;

		case REPCODE_ID:
			IsFromID = true;
		case REPCODE:
			DB_Table = "repcodes";
			break;

		default:
			throw new IllegalArgumentException("Unsupported URI for insertion: " + uri);
		}

		if (!IsFromID) {
			SQLiteDatabase sqlDB = Guide.getReadableDatabase();
			// Returns the new row id, or -1 if the row could not be inserted; both -1 and the
			// untouched 0 fall to the exception.
			id = sqlDB.insert(DB_Table, null, values);
		}

		if (id > 0) {
			// The returned URI is the request URI plus the new id, for example "pgmcodes" with row
			// 12 gives "pgmcodes/12", and that item URI is what gets notified.
			Uri _uri = ContentUris.withAppendedId(uri, id);
			getContext().getContentResolver().notifyChange(_uri, null);
			return _uri;

		} else {
			throw new SQLException("Problem while inserting into " + DB_Table + ", uri: " + uri);
		}

	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		// The builder carries the table and any item restriction, and combines them with the
		// caller's selection when the query is built.
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		String DB_Table;
		boolean IsFromID = false;

		switch (sUriMatcher.match(uri)) {
		case REGGUIDE_ID:
			IsFromID = true;
		case REGGUIDE:
			DB_Table = "regguide";
			break;

		case ERRORGUIDE_ID:
			IsFromID = true;
		case ERRORGUIDE:
			DB_Table = "errguide";
			break;

		case CUSTDISP_ID:
			IsFromID = true;
		case CUSTDISP:
			DB_Table = "custguide";
			break;

		case PGMGUIDE_ID:
			IsFromID = true;
		case PGMGUIDE:
			DB_Table = "pgmguide";
			break;

		case REPORT_ID:
			IsFromID = true;
		case REPORT:
			DB_Table = "report";
			break;

		case DTLTYPEDATA_ID:
			IsFromID = true;
		case DTLTYPEDATA:
			DB_Table = "alldtltypes";
			break;

		case FUNCKEYS_ID:
			IsFromID = true;
		case FUNCKEYS:
			DB_Table = "allfunckeys";
			break;

		case PGMCODES_ID:
			IsFromID = true;
		case PGMCODES:
			DB_Table = "pgmcodes";
			break;

		case REPCODE_ID:
			IsFromID = true;
		case REPCODE:
			DB_Table = "repcodes";
			break;

		default:
			throw new IllegalArgumentException("Unsupported URI for query: " + uri);
		}

		// Item URIs are limited to their row.
		if (IsFromID) qb.appendWhere("_id = " + uri.getLastPathSegment());
		{

			// The braces below are a plain block, not part of the if, so these steps run for
			// collection and item URIs alike.
			qb.setTables(DB_Table);
			// Grouping and having are not used, so only projection, selection and sortOrder come
			// from the caller.
			Cursor c = qb.query(Guide.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
			// Registering the request URI lets the cursor see the notifyChange calls made by
			// delete, insert and update on it.
			c.setNotificationUri(getContext().getContentResolver(), uri);
			return c;
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

		String DB_Table;

		// Item and collection codes share a case with no flag; whether the update targets one row
		// is decided below from the last path segment.
		switch (sUriMatcher.match(uri)) {
		case REGGUIDE_ID:
		case REGGUIDE:
			DB_Table = "regguide";
			break;

		case ERRORGUIDE_ID:
		case ERRORGUIDE:
			DB_Table = "errguide";
			break;

		case CUSTDISP_ID:
		case CUSTDISP:
			DB_Table = "custguide";
			break;

		case PGMGUIDE_ID:
		case PGMGUIDE:
			DB_Table = "pgmguide";
			break;

		case REPORT_ID:
		case REPORT:
			DB_Table = "report";
			break;

		case DTLTYPEDATA_ID:
		case DTLTYPEDATA:
			DB_Table = "alldtltypes";
			break;

		case FUNCKEYS_ID:
		case FUNCKEYS:
			DB_Table = "allfunckeys";
			break;

		case PGMCODES_ID:
		case PGMCODES:
			DB_Table = "pgmcodes";
			break;

		case REPCODE_ID:
		case REPCODE:
			DB_Table = "repcodes";
			break;

		default:
			throw new IllegalArgumentException("Unsupported URI for update: " + uri);
		}

        // An item URI limits the update to its row, together with the caller's selection if any.
        // A collection URI is limited only by the caller's selection.
        String where = selection;
        String id = uri.getLastPathSegment();
        // For a collection URI the last segment is the table path, for example "regguide", which
        // is not all digits, so where stays the selection; a null selection then updates every
        // row.
        if (TextUtils.isDigitsOnly(id)) {
            where = "_id = " + id;
            if (!TextUtils.isEmpty(selection)) {
                where = where + " AND (" + selection + ")";
            }
        }
        SQLiteDatabase sqlDB = Guide.getReadableDatabase();
        int rowsUpdated = sqlDB.update(DB_Table, values, where, selectionArgs);

        if (rowsUpdated > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

		return rowsUpdated;
	}

	@Override
	public String getType(Uri uri) {
		// Both item and collection URIs yield a "vnd.android.cursor.dir/" type named after the
		// path, so callers cannot tell them apart from this value.
		switch (sUriMatcher.match(uri)) {

		case REGGUIDE_ID:
		case REGGUIDE:
			return "vnd.android.cursor.dir/regguide";

		case ERRORGUIDE_ID:
		case ERRORGUIDE:
			return "vnd.android.cursor.dir/errguide";

		case CUSTDISP_ID:
		case CUSTDISP:
			return "vnd.android.cursor.dir/custguide";

		case PGMGUIDE_ID:
		case PGMGUIDE:
			return "vnd.android.cursor.dir/pgmguide";

		case REPORT_ID:
		case REPORT:
			return "vnd.android.cursor.dir/report";

		case DTLTYPEDATA_ID:
		case DTLTYPEDATA:
			return "vnd.android.cursor.dir/dtltype";

		case FUNCKEYS_ID:
		case FUNCKEYS:
			return "vnd.android.cursor.dir/funckeys";

		case PGMCODES_ID:
		case PGMCODES:
			return "vnd.android.cursor.dir/pgmcodes";

		case REPCODE_ID:
		case REPCODE:
			return "vnd.android.cursor.dir/repcode";


			default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {

		// Logs every batch through LogCat at error level before applying it.
		LogCat.LogError("GuideProvider applyBatch");

		// The inherited implementation applies each operation in turn through this provider's own
		// insert, update and delete.
		return super.applyBatch(operations);
	}
}
