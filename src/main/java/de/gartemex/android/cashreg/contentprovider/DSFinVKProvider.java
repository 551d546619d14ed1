/*
 * Exposes three tables of a local database (z_gv_typ, z_zahlart and z_waehrungen) through a
 * ContentProvider. Each table is reachable as a collection URI, or as that URI with a numeric row
 * id added. Every CRUD method first maps the URI through the shared static UriMatcher to a table
 * name and, for item URIs, an id flag. It then runs the operation on the single CloseModulDB
 * helper and notifies the content resolver when rows changed. resetDatabase and CreateNewDatabase
 * leave the rebuilding to the helper's onUpgrade; CreateNewDatabase also swaps in a new helper.
 */
package de.gartemex.android.cashreg.contentprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import de.gartemex.android.cashreg.dsfinvk.database.CloseModulDB;

public class DSFinVKProvider extends ContentProvider {

	/* Variables
	* ===========================
	*/
	private CloseModulDB CloseDB;
	public static final String AUTHORITY = "de.gartemex.android.cashreg.dsfinvkprovider";

	/**
	 * Collection codes end in 1 and their item codes end in 0; update relies on this by testing
	 * code % 10 == 0 to spot an item URI.
	 */
	public static final int GV_Typ = 101;
	private static final int GV_Typ_ID = 100;
	public static final int Zahlart = 201;
	private static final int Zahlart_ID = 200;
	public static final int Waehrungen = 301;
	private static final int Waehrungen_ID = 300;

	/**
	 * Shared by all instances and filled once by the static block; a URI not added there matches
	 * NO_MATCH (-1), which each switch sends to its default branch.
	 */
	private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static
	{
		// The "#" wildcard accepts only a segment of digits, so "gvtyp/12" matches GV_Typ_ID while
		// "gvtyp/abc" matches nothing.
		sUriMatcher.addURI(AUTHORITY, "gvtyp", GV_Typ);
		sUriMatcher.addURI(AUTHORITY, "gvtyp/#", GV_Typ_ID);
		sUriMatcher.addURI(AUTHORITY, "zahlart", Zahlart);
		sUriMatcher.addURI(AUTHORITY, "zahlart/#", Zahlart_ID);
		sUriMatcher.addURI(AUTHORITY, "waehrung", Waehrungen);
		sUriMatcher.addURI(AUTHORITY, "waehrung/#", Waehrungen_ID);
	}

	@Override
	public boolean onCreate() {
		// Only constructs the helper here; every operation later asks it for the database through
		// getReadableDatabase.
		CloseDB = new CloseModulDB(this.getContext());

		return false;
	}

	/**
	 * Setze alle Daten zurück
	 */
	public void resetDatabase(){
		// Passes 0 as both version arguments to the helper's onUpgrade on the open database; which
		// tables are dropped or refilled is decided inside CloseModulDB.
		CloseDB.onUpgrade(CloseDB.getReadableDatabase(),0,0);
	}

	/**
	 * Neue Datenbank anlegen
	 */
	public void CreateNewDatabase(int DBType,int Version){
		// Version and DBType go in as onUpgrade's second and third arguments. The database is then
		// closed and the helper replaced, so the next getReadableDatabase call goes through the
		// new helper instead of the old connection.
		CloseDB.onUpgrade(CloseDB.getReadableDatabase(), Version, DBType);
		CloseDB.getReadableDatabase().close();
		CloseDB.close();
		CloseDB = new CloseModulDB(this.getContext());
	}

	// queries
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		boolean IsFromID = false;
		String DB_Table = null;
		// Each item case sets the flag and falls through into its collection case for the table
		// name, so "zahlart/7" yields z_zahlart with IsFromID true.
		switch(sUriMatcher.match(uri)){
			case GV_Typ_ID:
				IsFromID = true;
			case GV_Typ:
				DB_Table = "z_gv_typ";
				break;
			case Zahlart_ID:
				IsFromID = true;
			case Zahlart:
				DB_Table = "z_zahlart";
				break;
			case Waehrungen_ID:
				IsFromID = true;
			case Waehrungen:
				DB_Table = "z_waehrungen";
				break;
			default:
				throw new IllegalArgumentException("Unsupported URI for delete: " + uri);
		}
		// 2. Delete
		int delCount = 0;
		if (IsFromID)
		{
			// The last segment is digits only, because of the "#" pattern. The caller's selection
			// is ANDed on, e.g. "zahlart/7" with "x=?" gives "_id = 7 AND (x=?)".
			String idStr = uri.getLastPathSegment();
			String where = "_id = " + idStr;
			if (!TextUtils.isEmpty(selection))
			{
				where += " AND (" + selection + ")";
			}
			delCount = CloseDB.getReadableDatabase().delete(DB_Table, where, selectionArgs);
		}
		else
		{
			// Without an item id the caller's selection alone picks the rows; a null selection
			// deletes every row of the table.
			delCount = CloseDB.getReadableDatabase().delete(DB_Table, selection, selectionArgs);
		}
		if (delCount > 0) getContext().getContentResolver().notifyChange(uri, null);
		return delCount;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) throws IllegalArgumentException {
		int insertCount = 0;
		String tableType = null;
		boolean IsFromID = false;
		// Same fall-through mapping as in delete; an item URI only sets the flag, which skips the
		// inserts below, so 0 is returned.
		switch(sUriMatcher.match(uri)){
			case GV_Typ_ID:
				IsFromID = true;
			case GV_Typ:
				tableType = "z_gv_typ";
				break;
			case Zahlart_ID:
				IsFromID = true;
			case Zahlart:
				tableType = "z_zahlart";
				break;
			case Waehrungen_ID:
				IsFromID = true;
			case Waehrungen:
				tableType = "z_waehrungen";
				break;
			default:
				throw new IllegalArgumentException("Unsupported URI for bulkInsert: " + uri);
		}

		if (!IsFromID) {
			SQLiteDatabase sqlDB = CloseDB.getReadableDatabase();
			try {
				sqlDB.beginTransaction();
				// SQLiteDatabase.insert reports a rejected row as -1 instead of throwing, so only
				// positive ids are counted and the batch goes on; e.g. three values with one
				// rejected give 2.
				for (ContentValues cv : values)
				{
					long newID = sqlDB.insert(tableType, null, cv);
					if (newID > 0){
						insertCount++;
					}
				}
				sqlDB.setTransactionSuccessful();
			} catch (Exception e) {
				// Any exception skips setTransactionSuccessful, so endTransaction rolls back every
				// row of this call and the count is reset to match.
				insertCount = 0;
			} finally {
				sqlDB.endTransaction();
			}
		}
		if (insertCount > 0) getContext().getContentResolver().notifyChange(uri, null);
		return insertCount;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = 0;
		String DB_Table = null;
		// 1. Check Uri
		boolean IsFromID = false;
		switch(sUriMatcher.match(uri)){
			case GV_Typ_ID:
				IsFromID = true;
			case GV_Typ:
				DB_Table = "z_gv_typ";
				break;
			case Zahlart_ID:
				IsFromID = true;
			case Zahlart:
				DB_Table = "z_zahlart";
				break;
			case Waehrungen_ID:
				IsFromID = true;
			case Waehrungen:
				DB_Table = "z_waehrungen";
				break;
			default:
				throw new IllegalArgumentException("Unsupported URI for insertion: " + uri);
		}
		// An item URI never inserts, which leaves id at 0, so the method ends in the SQLException
		// below.
		if (!IsFromID) id = CloseDB.getReadableDatabase().insert(DB_Table, null, values);
		// 3. Return new Uri
		if (id > 0)
		{
			// The new row id is appended to the collection URI, e.g. "waehrung" with id 5 gives
			// "waehrung/5"; that item URI is notified and returned.
			Uri _uri = ContentUris.withAppendedId(uri, id);
			getContext().getContentResolver().notifyChange(_uri, null);
			return _uri;
		}
		throw new SQLException("Problem while inserting into " + DB_Table + ", uri: " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
						String[] selectionArgs, String sortOrder) {
		// 0. Build the query
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		// 1. Check Uri
		String DB_Table = null;
		boolean IsFromID = false;
		switch(sUriMatcher.match(uri)){
			case GV_Typ_ID:
				IsFromID = true;
			case GV_Typ:
				DB_Table = "z_gv_typ";
				break;
			case Zahlart_ID:
				IsFromID = true;
			case Zahlart:
				DB_Table = "z_zahlart";
				break;
			case Waehrungen_ID:
				IsFromID = true;
			case Waehrungen:
				DB_Table = "z_waehrungen";
				break;
			default:
				throw new IllegalArgumentException(
						"Unsupported URI for query: " + uri);
		}

		// 2. Query the Database
		Cursor c = null;
		{
			qb.setTables(DB_Table);
			// SQLiteQueryBuilder ANDs this appended condition with the caller's selection, so an
			// item URI narrows whatever selection was passed.
			if (IsFromID) qb.appendWhere("_id = " + uri.getLastPathSegment());
			c = qb.query(CloseDB.getReadableDatabase(),
					projection, selection, selectionArgs, null, null, sortOrder);
			// Registers the cursor on this URI, so notifyChange calls from the write methods reach
			// clients observing it.
			c.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return c;
	}

	@Override
	public String getType(Uri uri) {
		switch(sUriMatcher.match(uri)){
			case GV_Typ_ID:
			case GV_Typ:
				return "vnd.android.cursor.dir/gv_typ";
			case Zahlart_ID:
			case Zahlart:
				return "vnd.android.cursor.dir/zahlart";
			case Waehrungen_ID:
			case Waehrungen:
				return "vnd.android.cursor.dir/waehrung";
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String DB_Table = null;
		// Unlike the other switches this one sets no id flag; the item check is made below from
		// the match code.
		switch(sUriMatcher.match(uri)){
			case GV_Typ_ID:
			case GV_Typ:
				DB_Table = "z_gv_typ";
				break;
			case Zahlart_ID:
			case Zahlart:
				DB_Table = "z_zahlart";
				break;
			case Waehrungen_ID:
			case Waehrungen:
				DB_Table = "z_waehrungen";
				break;
			default:
				throw new IllegalArgumentException("Unsupported URI for update: " + uri);
		}
		// For an item URI (code ending in 0) the row id is ANDed with the caller's selection.
		String where = selection;
		// Example: "waehrung/4" matches 300 and 300 % 10 is 0, so the where clause becomes "_id =
		// 4"; collection code 301 keeps the caller's selection, and a null selection updates every
		// row.
		if (sUriMatcher.match(uri) % 10 == 0)
		{
			where = "_id = " + uri.getLastPathSegment();
			if (!TextUtils.isEmpty(selection)) where += " AND (" + selection + ")";
		}
		int updateCount = CloseDB.getReadableDatabase().update(DB_Table, values, where, selectionArgs);
		if (updateCount > 0) getContext().getContentResolver().notifyChange(uri, null);
		return updateCount;
	}

}
