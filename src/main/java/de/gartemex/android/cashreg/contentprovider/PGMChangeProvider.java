/*
 * Serves the single SQLite table "pgmdata" through a ContentProvider, addressed by a collection
 * URI "pgmchange" and an item URI "pgmchange/<digits>". Every operation first matches the URI,
 * throwing IllegalArgumentException for anything unregistered, then works on a database obtained
 * from the helper that onCreate builds, so onCreate has to run before any other call. Item URIs
 * narrow delete, update and query to "_id = n", while insert and bulkInsert write only through the
 * collection URI. After rows actually change, the content resolver is notified, which lets cursors
 * registered by query re-query.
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

import de.gartemex.android.cashreg.database.journal.PGMJournalProviderDB;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;

public class PGMChangeProvider extends ContentProvider
{
   /**
    * Authority that both URI patterns are registered under; a URI with any other authority gets
    * NO_MATCH.
    */
   public static final String AUTHORITY = "de.gartemex.android.cashreg.pgmchangeprovider";

   // UriMatcher
   private static final int PGM_CHANGE = 101;
   /**
    * Match codes returned by sUriMatcher and tested in every switch; only their being distinct
    * matters.
    */
   private static final int PGM_CHANGE_ID = 100;

   /**
    * Unregistered URIs yield NO_MATCH, which each method routes to its default branch.
    */
   private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
   static
   {
      sUriMatcher.addURI(AUTHORITY, "pgmchange", PGM_CHANGE);
      // "#" accepts only a numeric segment, so "pgmchange/abc" does not match and is rejected.
      sUriMatcher.addURI(AUTHORITY, "pgmchange/#", PGM_CHANGE_ID);
   }

   /**
    * Database helper shared by all methods; it stays null until onCreate, so an earlier call would
    * throw a NullPointerException.
    */
   private PGMJournalProviderDB PJmemDB;

   @Override
   public boolean onCreate()
   {
      PJmemDB = new PGMJournalProviderDB(getContext());
      return true;
   }

   public void resetDatabase()
   {
      // Calls the helper's onUpgrade directly with old and new version 0 on an open database; its
      // effect is whatever that helper defines.
      PJmemDB.onUpgrade(PJmemDB.getReadableDatabase(), 0, 0);
   } // resetDatabase

   @Override
   public int delete(Uri uri, String selection, String[] selectionArgs)
   {
      boolean IsFromID = false;

      switch (sUriMatcher.match(uri))
      {
         case PGM_CHANGE:
            break;
         case PGM_CHANGE_ID:
            IsFromID = true;
            break;
         default:
            throw new IllegalArgumentException("Unsupported URI for delete: " + uri);
      }

      String DB_Table = "pgmdata";
      int delCount;
      String idStr;
      String where;
      if (IsFromID)
      {
         // The "#" pattern guarantees the last segment is digits. A caller selection is appended
         // with AND; for example, "pgmchange/7" with "x = ?" deletes where "_id = 7 AND (x = ?)".
         idStr = uri.getLastPathSegment();
         where = "_id = " + idStr;
         if (!TextUtils.isEmpty(selection))
         {
            where += " AND (" + selection + ")";
         }
         delCount = PJmemDB.getReadableDatabase().delete(DB_Table, where, selectionArgs);
      }
      else
      {
         delCount = PJmemDB.getReadableDatabase().delete(DB_Table, selection, selectionArgs);
      }

      // Observers are told only when rows were removed, so a delete matching nothing triggers no
      // re-query.
      if (delCount > 0)
      {
         getContext().getContentResolver().notifyChange(uri, null);
      }

      return delCount;
   }

   @Override
   public int bulkInsert(Uri uri, ContentValues[] values) throws IllegalArgumentException
   {
      // Stays 0 for an item URI because the insert block is skipped, and 0 also suppresses the
      // notification.
      int insertCount = 0;
      boolean IsFromID = false;

      switch (sUriMatcher.match(uri))
      {
         case PGM_CHANGE:
            break;
         case PGM_CHANGE_ID:
            IsFromID = true;
            break;
         default:
            throw new IllegalArgumentException("Unsupported URI for bulkInsert: " + uri);
      }

      String DB_Table = "pgmdata";

      if (!IsFromID)
      {
         long rowId;

         SQLiteDatabase sqlDB = PJmemDB.getReadableDatabase();

         try
         {
            // All rows go into one transaction: with three values where one insert returns -1, two
            // are committed and 2 is returned; an exception skips setTransactionSuccessful, so
            // endTransaction rolls everything back and 0 is reported.
            sqlDB.beginTransaction();
            for (ContentValues value : values)
            {
               rowId = sqlDB.insert(DB_Table, null, value);
               if (rowId > 0)
               {
                  insertCount++;
               }
            }
            sqlDB.setTransactionSuccessful();
         }
         catch (Exception e)
         {
            insertCount = 0;
         }
         finally
         {
            sqlDB.endTransaction();
         }
      }
      if (insertCount > 0)
      {
         getContext().getContentResolver().notifyChange(uri, null);
      }
      return insertCount;
   }

   @Override
   public Uri insert(Uri uri, ContentValues values)
   {
      boolean IsFromID = false;
      long rowId = 0;
      switch (sUriMatcher.match(uri))
      {
         case PGM_CHANGE:
            break;
         case PGM_CHANGE_ID:
            IsFromID = true;
            break;
         default:
            throw new IllegalArgumentException("Unsupported URI for insertion: " + uri);
      }

      String DB_Table = "pgmdata";

      // An item URI leaves rowId at 0, so the method ends in the SQLException.
      if (!IsFromID)
      {
         rowId = PJmemDB.getReadableDatabase().insert(DB_Table, null, values);
      }

      if (rowId > 0)
      {
         // For a new row 42 the returned and notified URI is ".../pgmchange/42".
         Uri _uri = ContentUris.withAppendedId(uri, rowId);
         getContext().getContentResolver().notifyChange(_uri, null);
         return _uri;
      }

      throw new SQLException("Problem while inserting into " + DB_Table + ", uri: " + uri);
   }

   @Override
   public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
   {
      SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
      boolean IsFromID = false;

      switch (sUriMatcher.match(uri))
      {
         case PGM_CHANGE:
            break;
         case PGM_CHANGE_ID:
            IsFromID = true;
            break;
         default:
            throw new IllegalArgumentException("Unsupported URI for query: " + uri);
      }

      String DB_Table = "pgmdata";

      // An item URI is limited to its row. The cursor watches the collection
      // URI, so the notification on ".../pgmchange/42" after an insert also reaches it.
      if (IsFromID) qb.appendWhere("_id = " + uri.getLastPathSegment());
      {
         qb.setTables(DB_Table);

         // The builder joins the appendWhere restriction to the caller's selection with AND, so an
         // item query stays limited to its row whatever selection is passed.
         Cursor c = qb.query(PJmemDB.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
         c.setNotificationUri(getContext().getContentResolver(), uri);
         return c;
      }
   }

   @Override
   public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
   {
      switch (sUriMatcher.match(uri))
      {
         case PGM_CHANGE:
            break;
         case PGM_CHANGE_ID:
            // For "pgmchange/5" with selection "x = ?" the update runs with "_id = 5 AND (x = ?)";
            // with no selection it runs with only "_id = 5".
            selection = "_id = " + uri.getLastPathSegment() + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
            break;
         default:
            throw new IllegalArgumentException("Unsupported URI for update: " + uri);
      }

      String DB_Table = "pgmdata";

      int updateCount = PJmemDB.getReadableDatabase().update(DB_Table, values, selection, selectionArgs);
      if (updateCount > 0)
      {
         getContext().getContentResolver().notifyChange(uri, null);
      }
      return updateCount;
   }

   @Override
   public String getType(Uri uri)
   {
      switch (sUriMatcher.match(uri))
      {
         case PGM_CHANGE:
         case PGM_CHANGE_ID:
            // Both URI kinds report the same directory-style MIME type.
            return "vnd.android.cursor.dir/jmemo";
         default:
            throw new IllegalArgumentException("Unknown URI " + uri);
      }
   }

   @Override
   public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException
   {
      // Logs the call and hands off to the default applyBatch, which applies each operation in
      // order through this provider's insert, update and delete.
      LogCat.LogError("JMemProvider applyBatch");
      return super.applyBatch(operations);
   }

}
