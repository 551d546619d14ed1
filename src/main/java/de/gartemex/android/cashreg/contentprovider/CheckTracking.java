/*
 * Content provider that exposes five SQLite tables of CheckTrackDB (checkindex, checkdetail,
 * savedetail, custindex and custdetail) through URIs under one authority. Each operation maps the
 * URI to a table with the same switch, where the "/#" variants fall through and set IsFromID.
 * Delete, update and query then restrict to the row whose _id is the last path segment. Insert and
 * bulkInsert write only for URIs without an id. Every successful change notifies observers of the
 * URI.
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

import de.gartemex.android.cashreg.database.buffer.CheckTrackDB;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;

public class CheckTracking extends ContentProvider 
{

	/**
	 * Prefix matched by sUriMatcher; each table has a plain path and a path with a numeric id.
	 */
	public static final String AUTHORITY = "de.gartemex.android.cashreg.checktracking";
	public static final int INDEX = 101;
	private static final int INDEX_ID = 100;
	
	public static final int DETAIL = 201;
	private static final int DETAIL_ID = 200;

	public static final int CUSTDTL = 501;
	private static final int CUSTDTL_ID = 500;

	private static final int SAVEDTL_ID = 300;
	private static final int SAVEDTL = 301;

	private static final int CUSTINDEX_ID = 400;
	private static final int CUSTINDEX = 401;

	/**
	 * NO_MATCH makes match() return -1 for unknown URIs, which falls into each switch's default
	 * and throws IllegalArgumentException.
	 */
	private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	private CheckTrackDB TrackDB;
	

	  static {
		    // "#" matches only digits, so for the id variants the last path segment is numeric
		    // before it is concatenated into a where clause.
		    sUriMatcher.addURI(AUTHORITY, "index", INDEX);
		    sUriMatcher.addURI(AUTHORITY, "index/#", INDEX_ID);
		    sUriMatcher.addURI(AUTHORITY, "detail", DETAIL);
		    sUriMatcher.addURI(AUTHORITY, "detail/#", DETAIL_ID);
		    sUriMatcher.addURI(AUTHORITY, "savedtl", SAVEDTL);
		    sUriMatcher.addURI(AUTHORITY, "savedtl/#", SAVEDTL_ID);
		    sUriMatcher.addURI(AUTHORITY, "custindex", CUSTINDEX);
		    sUriMatcher.addURI(AUTHORITY, "custindex/#", CUSTINDEX_ID);
		    sUriMatcher.addURI(AUTHORITY, "custdetail", CUSTDTL);
		    sUriMatcher.addURI(AUTHORITY, "custdetail/#", CUSTDTL_ID);
		  }
		  
	@Override
	public boolean onCreate() {
    // Opened once per provider; every operation below goes through this helper.
    TrackDB = new CheckTrackDB(getContext());
	  return true;
	}

	/**
	 * Hands both version arguments as 0 to the helper's onUpgrade on the current database.
	 */
	public void resetDatabase()
	  {
	    // innerhalb des Providers ist die entsprechende Logik bereits vorhanden
	    // also nutzen wir sie einfach
	    TrackDB.onUpgrade(TrackDB.getReadableDatabase(), 0, 0);
	  }
	
  /**
   * Passes Version and DBType to the helper's onUpgrade, then closes the database and the helper
   * and builds a new one, so later calls open a fresh connection.
   */
  public void CreateNewDatabase(int DBType, int Version)
  {
    TrackDB.onUpgrade(TrackDB.getReadableDatabase(), Version, DBType);
    TrackDB.getReadableDatabase().close();
    TrackDB.close();
    TrackDB = new CheckTrackDB(getContext());
    
  }

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) 
	{

	    String DB_Table;
	    boolean IsFromID=false;
	    // Example: path "detail/42" matches DETAIL_ID, sets IsFromID, falls through to DETAIL and
	    // selects checkdetail.
	    switch (sUriMatcher.match(uri))
	    {
	      case INDEX_ID:
	        IsFromID=true;
	      case INDEX:
	        DB_Table = "checkindex";
	        break;
	      case DETAIL_ID:
	        IsFromID=true;
	      case DETAIL:
	        DB_Table = "checkdetail";
	          break;
	      case SAVEDTL_ID:
	        IsFromID=true;
	      case SAVEDTL:
	        DB_Table = "savedetail";
	          break;
	      case CUSTINDEX_ID:
	        IsFromID=true;
	      case CUSTINDEX:
	        DB_Table = "custindex";
	          break;
         case CUSTDTL_ID:
              IsFromID=true;
         case CUSTDTL:
              DB_Table = "custdetail";
              break;
	      default:
	        throw new IllegalArgumentException(
	            "Unsupported URI for delete: " + uri);
	    }

	    int delCount;
	    // For "detail/42" the clause becomes "_id = 42", with any caller selection ANDed after it
	    // in parentheses and selectionArgs still bound to that part.
	    if (IsFromID) 
	    {
	      String idStr = uri.getLastPathSegment();
	      String where = "_id = " + idStr;
	      if (!TextUtils.isEmpty(selection)) 
	      {
	        where += " AND (" + selection + ")";
	      }
	      delCount = TrackDB.getReadableDatabase().delete(DB_Table, where,
	          selectionArgs);
	    } else {
	      delCount = TrackDB.getReadableDatabase().delete(DB_Table, selection,
	          selectionArgs);
	    }
	    // Observers are only told when at least one row went away.
	    if (delCount > 0) {
	      getContext().getContentResolver().notifyChange(uri, null);
	    }
	    return delCount;

	  }

  @Override
  public int bulkInsert(Uri uri, ContentValues[] values) throws IllegalArgumentException {
    SQLiteDatabase sqlDB;

    String DB_Table;
    boolean IsFromID=false;
    // Same URI-to-table mapping as delete; the id variants are accepted here but write nothing.
    switch (sUriMatcher.match(uri))
    {
      case INDEX_ID:
        IsFromID=true;
      case INDEX:
        DB_Table = "checkindex";
        break;
      case DETAIL_ID:
        IsFromID=true;
      case DETAIL:
        DB_Table = "checkdetail";
          break;
      case SAVEDTL_ID:
        IsFromID=true;
      case SAVEDTL:
        DB_Table = "savedetail";
          break;
      case CUSTINDEX_ID:
        IsFromID=true;
      case CUSTINDEX:
        DB_Table = "custindex";
          break;
      case CUSTDTL_ID:
        IsFromID=true;
      case CUSTDTL:
        DB_Table = "custdetail";
        break;
      default:
        throw new IllegalArgumentException(
            "Unsupported URI for bulkInsert: " + uri);
    }

    int insertCount = 0;
    // An id URI leaves insertCount at 0, so no notification is sent and 0 is returned.
    if (IsFromID) 
    {

    } 
    else 
    {
      sqlDB = TrackDB.getReadableDatabase();
      // All rows go into one transaction; any exception sets the count to 0 and endTransaction
      // without setTransactionSuccessful rolls the whole batch back.
      try
      {
        sqlDB.beginTransaction();
        for (ContentValues value : values) 
        {
          long rowID = sqlDB.insert(DB_Table, null, value);
          // SQLiteDatabase.insert returns -1 for a row it could not insert; such rows are not
          // counted, but the others still commit.
          if (rowID > 0) 
          {
            insertCount++;
          }
        }
        sqlDB.setTransactionSuccessful();
      }
      catch(Exception e)
      {
        // evtl Exception anzeigen
        insertCount = 0;
      }
      finally 
      {
        sqlDB.endTransaction();
      }

    }
    // One notification for the whole batch rather than one per row.
    if (insertCount > 0) getContext().getContentResolver().notifyChange(uri, null);
	  return insertCount;
  }


	@Override
	public Uri insert(Uri uri, ContentValues values) 
	{

	    long id = 0;
	    String DB_Table;
	    boolean IsFromID=false;
	    switch (sUriMatcher.match(uri))
	    {
	      case INDEX_ID:
	        IsFromID=true;
	      case INDEX:
	        DB_Table = "checkindex";
	        break;
	      case DETAIL_ID:
	        IsFromID=true;
	      case DETAIL:
	        DB_Table = "checkdetail";
	          break;
	      case SAVEDTL_ID:
	        IsFromID=true;
	      case SAVEDTL:
	        DB_Table = "savedetail";
	          break;
	      case CUSTINDEX_ID:
	        IsFromID=true;
	      case CUSTINDEX:
	        DB_Table = "custindex";
	          break;
         case CUSTDTL_ID:
             IsFromID=true;
         case CUSTDTL:
             DB_Table = "custdetail";
             break;
	      default:
	        throw new IllegalArgumentException("Unsupported URI for insertion: " + uri);
	    }

	    // For id URIs id stays 0, so control reaches the SQLException below.
	    if (IsFromID) 
	    {

	    } 
	    else 
	    {
	      id = TrackDB.getReadableDatabase().insert(DB_Table, null, values);
	    }
	    // The new row's URI is the request URI with the row id appended, and observers of that row
	    // URI are notified.
	    if (id > 0) 
	    {
	      Uri itemUri = ContentUris.withAppendedId(uri, id);
	      getContext().getContentResolver().notifyChange(itemUri, null);
	      return itemUri;
	    }
	    // Reached when insert returned -1 or when the URI carried an id.
	    throw new SQLException("Problem while inserting into "
	        + DB_Table + ", uri: " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) 
	{
	    SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
	    Cursor cursor;
	    String DB_Table;
	    boolean IsFromID=false;
	    switch (sUriMatcher.match(uri))
	    {
	      case INDEX_ID:
	        IsFromID=true;
	      case INDEX:
	        DB_Table = "checkindex";
	        break;
	      case DETAIL_ID:
	        IsFromID=true;
	      case DETAIL:
	        DB_Table = "checkdetail";
	          break;
	      case SAVEDTL_ID:
	        IsFromID=true;
	      case SAVEDTL:
	        DB_Table = "savedetail";
	          break;
	      case CUSTINDEX_ID:
	        IsFromID=true;
	      case CUSTINDEX:
	        DB_Table = "custindex";
	          break;
         case CUSTDTL_ID:
             IsFromID=true;
         case CUSTDTL:
             DB_Table = "custdetail";
             break;
	      default:
	        throw new IllegalArgumentException("Unsupported URI for query: " + uri);
	    }

	    // Queries on _ID URIs are limited to that row.
	    if(IsFromID)
	    {
	      // The id clause is ANDed by the query builder with the caller's selection.
	      qb.appendWhere("_id = " + uri.getLastPathSegment());
	    }
	    qb.setTables(DB_Table);
	    // No grouping or having; projection, selection and sortOrder pass straight through.
	    cursor = qb.query(TrackDB.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
	    // Cursor an id hängen für mögliche Updates
	    cursor.setNotificationUri(getContext().getContentResolver(), uri);
	    // The cursor is registered on the request URI, so notifyChange from delete or update on
	    // that URI lets observers refresh it.
	    return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) 
	{

	    String DB_Table;
	    boolean IsFromID=false;
	    // The _ID cases add _id to the where clause; a caller's selection is ANDed on.
	    switch (sUriMatcher.match(uri))
	    {
	      case INDEX_ID:
	        IsFromID=true;
	      case INDEX:
	        DB_Table = "checkindex";
	        break;
	      case DETAIL_ID:
	        IsFromID=true;
	      case DETAIL:
	        DB_Table = "checkdetail";
	          break;
	      case SAVEDTL_ID:
	        IsFromID=true;
	      case SAVEDTL:
	        DB_Table = "savedetail";
	          break;
	      case CUSTINDEX_ID:
	        IsFromID=true;
	      case CUSTINDEX:
	        DB_Table = "custindex";
	          break;
          case CUSTDTL_ID:
              IsFromID=true;
          case CUSTDTL:
              DB_Table = "custdetail";
              break;
	      default:
	        throw new IllegalArgumentException("Unsupported URI for update: " + uri);
	    }

	    // For table URIs the caller's selection is used unchanged, and null updates every row.
	    String where = selection;
	    if (IsFromID)
	    {
	      where = "_id = " + uri.getLastPathSegment();
	      if (!TextUtils.isEmpty(selection))
	      {
	        where += " AND (" + selection + ")";
	      }
	    }
	    // The count of changed rows drives both the notification and the return value.
	    int updateCount = TrackDB.getReadableDatabase().update(DB_Table, values, where, selectionArgs);
	    if (updateCount > 0) 
	    {
	      getContext().getContentResolver().notifyChange(uri, null);
	    }
	    return updateCount;

	}

	@Override
	public String getType(Uri uri) 
	{
	    // All ten codes report the "dir" MIME type, including the single-row id variants.
	    switch (sUriMatcher.match(uri)) 
	    {
	      case INDEX:
	      case INDEX_ID:
	        return "vnd.android.cursor.dir/index";
	      case DETAIL:
	      case DETAIL_ID:
	        return "vnd.android.cursor.dir/detail";
	      case SAVEDTL:
	      case SAVEDTL_ID:
	        return "vnd.android.cursor.dir/save";
	      case CUSTINDEX:
	      case CUSTINDEX_ID:
	        return "vnd.android.cursor.dir/custindex";
          case CUSTDTL:
          case CUSTDTL_ID:
              return "vnd.android.cursor.dir/custdetail";
	      default:
	        throw new IllegalArgumentException("Unknown URI " + uri);
	    }
	}
	
	/**
	 * Logs each batch and then leaves the execution to the base ContentProvider implementation,
	 * which applies the operations one by one through this provider's methods.
	 */
	@Override
	  public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
              throws OperationApplicationException 
	  {
	    LogCat.LogError("CheckTrackProvider applyBatch");

	    return super.applyBatch(operations);
	  }



}
