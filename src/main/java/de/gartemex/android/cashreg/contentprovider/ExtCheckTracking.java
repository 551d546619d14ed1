/*
 * Exposes two tables, checkindex and checkdetail, of an ExtCheckTrackDB database as a
 * ContentProvider. Each table is addressable as a collection URI or with a numeric row id added.
 * The helper is created only when SDCardLib reports an external card path, so TrackDB may stay
 * null. In that case every CRUD method calls onCreate again and, if TrackDB is still null, returns
 * 0, null or the unchanged URI without touching the database. Otherwise each method maps the URI
 * to a table through the static UriMatcher, runs the SQL and notifies the content resolver of
 * changes.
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
import android.os.Build;
import android.text.TextUtils;

import de.gartemex.android.cashreg.database.buffer.ExtCheckTrackDB;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.File;
import java.util.ArrayList;

public class ExtCheckTracking extends ContentProvider {

	/** The authority is the symbolic name for your provider. */	
	public static final String AUTHORITY = "de.gartemex.android.cashreg.extchecktrack";	
	/* Types of URIs
	* =================== */
	private static final int INDEX = 101;
	/**
	 * Collection codes end in 1 and their item codes in 0; update checks the item codes by name.
	 */
	private static final int INDEX_ID = 100;
	public static final int DETAIL = 201;
	private static final int DETAIL_ID = 200;

	private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// The "#" wildcard matches only a segment of digits, so "detail/8" maps to DETAIL_ID and
		// "detail/x" to NO_MATCH.
		sUriMatcher.addURI(AUTHORITY, "index", INDEX);
		sUriMatcher.addURI(AUTHORITY, "index/#", INDEX_ID);
		sUriMatcher.addURI(AUTHORITY, "detail", DETAIL);
		sUriMatcher.addURI(AUTHORITY, "detail/#", DETAIL_ID);
	}

	/* Variables
	* ===========================
	*/
	private ExtCheckTrackDB TrackDB;

	@Override
	public boolean onCreate() {
		try
		{
			SDCardLib sdcard;
			sdcard = new SDCardLib(getContext());
			// The log directory is built from this card path, the fixed folders and the trimmed
			// device model, as card path + "//KlarCash//" + model + "//CheckTrack".
			String ExtPath = sdcard.GetExternalSDCardPath();

			if (ExtPath != null){
				LogCat.LogError("ExtCheckTracking onCreate " + ExtPath);
				// Wenn Verzeichnis nicht existiert, dann anlegen
				File LogDirectory = new File(ExtPath + "//KlarCash//" + Build.MODEL.trim() + "//CheckTrack");
				// mkdirs also creates missing parent folders; its result is only logged, so the
				// helper is created even when the folder could not be made.
				if (!LogDirectory.exists()){
					boolean IsMade = LogDirectory.mkdirs();
					LogCat.LogDebug("MakeDir " + IsMade);
				}
			
				TrackDB = new ExtCheckTrackDB(this.getContext());
			}
			else{
				// With no card path TrackDB stays null, and each later operation retries this
				// method.
				LogCat.LogError("ExtCheckTracking onCreate failed" + ExtPath);
			}
		}
		catch(SQLException sqlError){}
		// Returns true even when no helper was made or an SQLException was swallowed, so each
		// operation has to check TrackDB itself.
		return true;
	}

	/**
	 * Setze alle Daten zurück
	 */
	public void resetDatabase(){
		// A null helper makes this a no-op; otherwise onUpgrade runs with 0 as both versions and
		// decides what is reset.
		if (TrackDB == null) return;
		TrackDB.onUpgrade(TrackDB.getReadableDatabase(), 0, 0);
	}

	public void CloseDatabase()
	{
		if (TrackDB == null) return;
		// Closes the helper but keeps the field set, so later calls skip the onCreate retry and go
		// to this same helper.
		TrackDB.close();
	}

	/**
	 * Erstelle ein Neue Index/Detaildatenbank
	 * @param DBType Daten ab sofort in diese DB
	 */
	public void CreateNewDatabase(int DBType){
		try{
			// 0 and DBType go in as onUpgrade's version arguments; closing and replacing the
			// helper afterwards makes later calls use a new one. Any exception, including one
			// raised when TrackDB is null, is caught and the method simply returns.
			TrackDB.onUpgrade(TrackDB.getReadableDatabase(), 0, DBType);
			TrackDB.getReadableDatabase().close();
			TrackDB.close();
			TrackDB = new ExtCheckTrackDB(this.getContext());
		}
		catch(Exception e){
			// ignore
		}
	}

	// queries
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Retries setup in case the card was unavailable at start; if the helper still cannot be
		// built, nothing is deleted and 0 is returned.
		if (TrackDB == null) this.onCreate();
		if (TrackDB == null) return 0;
		// 1. Check the URI and set the TableName
		boolean IsFromID = false;
		String DB_Table = null;
		// Item cases set the flag and then fall through for the table, e.g. "index/3" gives
		// checkindex with IsFromID true.
		switch(sUriMatcher.match(uri)){
			case INDEX_ID:
				IsFromID = true;
			case INDEX:
				DB_Table = "checkindex";
				break;
			case DETAIL_ID:
				IsFromID = true;
			case DETAIL:
				DB_Table = "checkdetail";
				break;
			default:
				throw new IllegalArgumentException("Unsupported URI for delete: " + uri);
		}
		// 2. Delete
		int delCount = 0;
		if (IsFromID)
		{
			String idStr = uri.getLastPathSegment();
			// The id is digits only because of "#". The caller's selection is ANDed on, e.g.
			// "index/3" with "a=?" gives "_id = 3 AND (a=?)".
			String where = "_id = " + idStr;
			if (!TextUtils.isEmpty(selection))
			{
				where += " AND (" + selection + ")";
			}
			delCount = TrackDB.getReadableDatabase().delete(DB_Table, where, selectionArgs);
		}
		else
		{
			// With no id the selection alone decides; a null selection removes every row of the
			// table.
			delCount = TrackDB.getReadableDatabase().delete(DB_Table, selection, selectionArgs);
		}
		if (delCount > 0) getContext().getContentResolver().notifyChange(uri, null);
		return delCount;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) throws IllegalArgumentException {
		int insertCount = 0;
		String tableType = null;
		if (TrackDB == null) this.onCreate();
		if (TrackDB == null) return 0;
		boolean IsFromID = false;
		switch(sUriMatcher.match(uri)){
			case INDEX_ID:
				IsFromID = true;
			case INDEX:
				tableType = "checkindex";
				break;
			case DETAIL_ID:
				IsFromID = true;
			case DETAIL:
				tableType = "checkdetail";
				break;
			default:
				throw new IllegalArgumentException("Unsupported URI for bulkInsert: " + uri);
		}

		// An item URI skips the inserts and returns 0. For a collection URI all rows go in one
		// transaction: rows rejected by insert come back as -1 and are not counted, while any
		// exception rolls back the whole batch and resets the count to 0.
		if (!IsFromID) {
			SQLiteDatabase sqlDB = TrackDB.getReadableDatabase();
			try {
				sqlDB.beginTransaction();
				for (ContentValues cv : values)
				{
					long newID = sqlDB.insert(tableType, null, cv);
					if (newID > 0){
						insertCount++;
					}
				}
				sqlDB.setTransactionSuccessful();
			} catch (Exception e) {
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

		if (TrackDB == null) this.onCreate();
		// Without a database the request URI comes back unchanged, with no id appended and no
		// notification.
		if (TrackDB == null) return uri;
		try
		{
			switch(sUriMatcher.match(uri)){
				case INDEX_ID:
					IsFromID = true;
				case INDEX:
					DB_Table = "checkindex";
					break;
				case DETAIL_ID:
					IsFromID = true;
				case DETAIL:
					DB_Table = "checkdetail";
					break;
				default:
					// This IllegalArgumentException is not an SQLException, so it passes the catch
					// below and leaves the method.
					throw new IllegalArgumentException("Unsupported URI for insertion: " + uri);
			}
			// 2. Insert
			if (!IsFromID) id = TrackDB.getReadableDatabase().insert(DB_Table, null, values);
			//3. Return new Uri
			if (id > 0)
			{
				// Reached only for a collection URI whose insert returned a positive id; e.g.
				// "detail" with new id 12 becomes "detail/12", which is notified and returned.
				Uri _uri = ContentUris.withAppendedId(uri, id);
				getContext().getContentResolver().notifyChange(_uri, null);
				return _uri;
			}
		}
		catch(SQLException mSQLException)
		{
			// An SQLException inside the try rebuilds the database with type 0, and the
			// SQLException below is then still thrown to the caller.
			mSQLException.printStackTrace();
			this.CreateNewDatabase(0);
		}
		// Item URIs, an insert that returned -1 and a caught SQLException all end here.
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
		if (TrackDB == null) this.onCreate();
		// When no helper can be built, a null cursor is returned instead of an exception.
		if (TrackDB == null) return null;
		switch(sUriMatcher.match(uri)){
			case INDEX_ID:
				IsFromID = true;
			case INDEX:
				DB_Table = "checkindex";
				break;
			case DETAIL_ID:
				IsFromID = true;
			case DETAIL:
				DB_Table = "checkdetail";
				break;
			default:
				throw new IllegalArgumentException(
						"Unsupported URI for query: " + uri);
		}
		// 2. Query the Database
		Cursor c = null;
		// The builder keeps this condition until query runs, so placing it before setTables
		// changes nothing; it is ANDed with the caller's selection.
		if (IsFromID) qb.appendWhere("_id = " + uri.getLastPathSegment());
		{
			qb.setTables(DB_Table);
			c = qb.query(TrackDB.getReadableDatabase(),
					projection, selection, selectionArgs, null, null, sortOrder);
			// Registers the cursor on the request URI, so changes notified by the write methods
			// reach observers of it.
			c.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String DB_Table = null;
		if (TrackDB == null) this.onCreate();
		if (TrackDB == null) return 0;
		switch(sUriMatcher.match(uri)){
			case INDEX_ID:
			case INDEX:
				DB_Table = "checkindex";
				break;
			case DETAIL_ID:
			case DETAIL:
				DB_Table = "checkdetail";
				break;
			default:
				throw new IllegalArgumentException("Unsupported URI for update: " + uri);
		}
		// Rows are chosen by the selection; for an item URI its id is ANDed on, as in delete.
		String where = selection;
		int match = sUriMatcher.match(uri);
		// Example: "detail/5" with selection "a=?" becomes "_id = 5 AND (a=?)"; a collection URI
		// keeps the selection, and a null selection updates every row.
		if (match == INDEX_ID || match == DETAIL_ID) {
			where = "_id = " + uri.getLastPathSegment() + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
		}
		int updateCount = TrackDB.getReadableDatabase().update(DB_Table, values, where, selectionArgs);
		if (updateCount > 0) getContext().getContentResolver().notifyChange(uri, null);
		return updateCount;
	}

	@Override
	public String getType(Uri uri) {
		// Item and collection URIs share one dir MIME type per table.
		switch(sUriMatcher.match(uri)){
			case DETAIL_ID:
			case DETAIL:
				return "vnd.android.cursor.dir/detail";
			case INDEX_ID:
			case INDEX:
				return "vnd.android.cursor.dir/index";
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException{
		ContentProviderResult[] Result = null;
		LogCat.LogError("CheckTrackProvider applyBatch");
		// The base ContentProvider.applyBatch applies the operations in order through this
		// provider's own insert, update and delete; no transaction is added around them here.
		Result = super.applyBatch(operations);
		return Result;
	}
}
