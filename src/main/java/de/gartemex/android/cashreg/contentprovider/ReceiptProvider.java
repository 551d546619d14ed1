/*
 * Serves two SQLite tables, "print" and "receipt", from one authority, each with a collection URI
 * and an item URI ending in digits. Every operation maps the match code to its table name in a
 * switch, throwing IllegalArgumentException for unregistered URIs, and then works on a database
 * opened through the BufferData helper. That helper is created in onCreate and can be swapped by
 * CreateNewDatabase, after which all methods use the new instance. Item URIs narrow delete and
 * query to one row, insert and bulkInsert write only through collection URIs, and changes that
 * touched rows are announced to the content resolver.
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

import de.gartemex.android.cashreg.database.buffer.ReceiptProviderDB;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;

public class ReceiptProvider extends ContentProvider
{
   public static final String AUTHORITY = "de.gartemex.android.cashreg.receiptprovider";
   /**
    * Base URI with no path; it matches no registered pattern itself, only the table paths appended
    * to it do.
    */
   public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

   // UriMatcher
   private static final int PRINT = 101;
   private static final int PRINT_ID = 100;
   public static final int RECEIPT = 201;
   /**
    * Match codes for sUriMatcher; each table has a collection code and an item code, and only
    * RECEIPT is public.
    */
   private static final int RECEIPT_ID = 200;

   /**
    * URIs outside the four registered patterns return NO_MATCH and reach each method's default
    * branch; "#" accepts digits only, so "receipt/x" is rejected.
    */
   private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
   static
   {
      sUriMatcher.addURI(AUTHORITY, "print", PRINT);
      sUriMatcher.addURI(AUTHORITY, "print/#", PRINT_ID);
      sUriMatcher.addURI(AUTHORITY, "receipt", RECEIPT);
      sUriMatcher.addURI(AUTHORITY, "receipt/#", RECEIPT_ID);
   }

   /**
    * Helper through which every method opens the database; null until onCreate and replaced by
    * CreateNewDatabase.
    */
   private ReceiptProviderDB BufferData;

   @Override
   public boolean onCreate()
   {
      BufferData = new ReceiptProviderDB(getContext());
      return true;
   }

   public void resetDatabase()
   {
      // Invokes the helper's onUpgrade with versions 0 and 0 on an open database; the result
      // depends on the helper's implementation.
      BufferData.onUpgrade(BufferData.getReadableDatabase(), 0, 0);
   } // resetDatabase

   public void CreateNewDatabase(int DBName)
   {
      // DBName goes to onUpgrade as the new-version argument; afterwards the database and helper
      // are closed and a new helper is built, so later calls open a fresh connection instead of
      // the closed one.
      BufferData.onUpgrade(BufferData.getReadableDatabase(), 0, DBName);
      BufferData.getReadableDatabase().close();
      BufferData.close();

      BufferData = new ReceiptProviderDB(getContext());
   } // CreateNewDatabase

   @Override
   public int delete(Uri uri, String selection, String[] selectionArgs)
   {
      boolean IsFromID = false;
      String DB_Table;
      int delCount;
      String idStr;
      String where;

      // Each case sets both the table and whether the URI names a single row; for example,
      // RECEIPT_ID gives "receipt" with IsFromID true.
      switch (sUriMatcher.match(uri))
      {
         case PRINT:
            DB_Table = "print";
            break;
         case PRINT_ID:
            IsFromID = true;
            DB_Table = "print";
            break;
         case RECEIPT:
            DB_Table = "receipt";
            break;
         case RECEIPT_ID:
            IsFromID = true;
            DB_Table = "receipt";
            break;
         default:
            throw new IllegalArgumentException("Unsupported URI for delete: " + uri);
      }

      if (IsFromID)
      {
         // The "#" pattern guarantees a numeric segment. For example, "receipt/12" with selection
         // "y = ?" deletes where "_id = 12 AND (y = ?)" in the receipt table.
         idStr = uri.getLastPathSegment();
         where = "_id = " + idStr;
         if (!TextUtils.isEmpty(selection))
         {
            where += " AND (" + selection + ")";
         }
         delCount = BufferData.getReadableDatabase().delete(DB_Table, where, selectionArgs);
      }
      else
      {
         delCount = BufferData.getReadableDatabase().delete(DB_Table, selection, selectionArgs);
      }

      // Notification goes to the URI as given, item or collection, and only when at least one row
      // was deleted.
      if (delCount > 0)
      {
         getContext().getContentResolver().notifyChange(uri, null);
      }

      return delCount;
   }

   @Override
   public int bulkInsert(Uri uri, ContentValues[] values) throws IllegalArgumentException
   {
      int insertCount = 0;
      boolean IsFromID = false;
      String DB_Table;

      switch (sUriMatcher.match(uri))
      {
         case PRINT:
            DB_Table = "print";
            break;
         case PRINT_ID:
            IsFromID = true;
            DB_Table = "print";
            break;
         case RECEIPT:
            DB_Table = "receipt";
            break;
         case RECEIPT_ID:
            IsFromID = true;
            DB_Table = "receipt";
            break;
         default:
            throw new IllegalArgumentException("Unsupported URI for bulkInsert: " + uri);
      }

      // For an item URI nothing is inserted, and 0 is returned without notifying.
      if (!IsFromID)
      {
         long rowId;

         SQLiteDatabase sqlDB = BufferData.getReadableDatabase();

         // All values go in one transaction; a row whose insert returns -1 is not counted. On an
         // exception the error is logged, setTransactionSuccessful is skipped, endTransaction
         // rolls back the entire batch, and 0 rows are reported.
         try
         {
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
            LogCat.LogError("Problem while bulk inserting into " + DB_Table + ", uri: " + uri);
            insertCount = 0;
         }
         finally
         {
            sqlDB.endTransaction();
         }
         // The notification sits inside the collection branch and follows endTransaction, so
         // observers are only told after a committed batch with a nonzero count.
         if (insertCount > 0)
         {
            getContext().getContentResolver().notifyChange(uri, null);
         }
      }
      return insertCount;
   }

   @Override
   public Uri insert(Uri uri, ContentValues values)
   {
      boolean IsFromID = false;
      long rowId = 0;
      String DB_Table;

      switch (sUriMatcher.match(uri))
      {
         case PRINT:
            DB_Table = "print";
            break;
         case PRINT_ID:
            IsFromID = true;
            DB_Table = "print";
            break;
         case RECEIPT:
            DB_Table = "receipt";
            break;
         case RECEIPT_ID:
            IsFromID = true;
            DB_Table = "receipt";
            break;
         default:
            throw new IllegalArgumentException("Unsupported URI for insertion: " + uri);
      }

      if (!IsFromID)
      {
         // Item URIs skip this insert, leaving rowId at 0, so they end in the SQLException.
         rowId = BufferData.getReadableDatabase().insert(DB_Table, null, values);
      }

      if (rowId > 0)
      {
         // A new row 12 in "print" yields and notifies ".../print/12".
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
      String DB_Table;

      switch (sUriMatcher.match(uri))
      {
         case PRINT:
            DB_Table = "print";
            break;
         case PRINT_ID:
            IsFromID = true;
            DB_Table = "print";
            break;
         case RECEIPT:
            DB_Table = "receipt";
            break;
         case RECEIPT_ID:
            IsFromID = true;
            DB_Table = "receipt";
            break;
         default:
            throw new IllegalArgumentException("Unsupported URI for query: " + uri);
      }

      // Item URIs are limited to their row. A collection cursor is registered on its own URI, so changes
      // reported on child item URIs also invalidate it.
      if (IsFromID) qb.appendWhere("_id = " + uri.getLastPathSegment());
      {
         qb.setTables(DB_Table);

         // The builder joins the appendWhere restriction to the caller's selection with AND; for
         // "print/3" with "z = ?" the query filters on "_id = 3 AND (z = ?)".
         Cursor c = qb.query(BufferData.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
         c.setNotificationUri(getContext().getContentResolver(), uri);
         return c;
      }
   }

   @Override
   public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
   {
      String DB_Table;

      // Item codes share a case with their collection code, so both resolve to the same table and
      // the selection passes to SQLite as given.
      switch (sUriMatcher.match(uri))
      {
         case PRINT:
         case PRINT_ID:
            DB_Table = "print";
            break;
         case RECEIPT:
         case RECEIPT_ID:
            DB_Table = "receipt";
            break;
         default:
            throw new IllegalArgumentException("Unsupported URI for update: " + uri);
      }

      int updateCount = BufferData.getReadableDatabase().update(DB_Table, values, selection, selectionArgs);
      if (updateCount > 0)
      {
         // As in delete, observers on the given URI are notified only when some row changed.
         getContext().getContentResolver().notifyChange(uri, null);
      }
      return updateCount;
   }

   @Override
   public String getType(Uri uri)
   {
      // Each table answers with one MIME string for both its collection and item URIs.
      switch (sUriMatcher.match(uri))
      {
         case PRINT:
         case PRINT_ID:
            return "vnd.android.cursor.dir/print/#";
         case RECEIPT:
         case RECEIPT_ID:
            return "vnd.android.cursor.dir/receipt";
         default:
            throw new IllegalArgumentException("Unknown URI " + uri);
      }
   }

   @Override
   public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException
   {
      // Logs the call, then defers to the default applyBatch, which runs each operation in order
      // through this provider's own insert, update and delete against whichever table its URI
      // selects.
      LogCat.LogError("ReceiptProvider applyBatch");
      return super.applyBatch(operations);
   }
}
