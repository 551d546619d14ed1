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

import de.gartemex.android.cashreg.database.coupon.CouponProviderDB;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;

/**
 * Content provider under AUTHORITY for the couponsales table. Only couponsales and
 * couponsales/<number> are handled; every other URI, including couponreedem and usedcoupon, makes
 * each operation throw IllegalArgumentException.
 */
public class CouponProvider extends ContentProvider {

    public static final String AUTHORITY = "de.gartemex.android.cashreg.couponprovider";

    private static final int COUPONSALE_ID = 100;
    private static final int COUPONSALE = 101;
    private static final int COUPONREEDEM_ID = 200;
    private static final int COUPONREEDEM = 201;
    private static final int USECOUPON_ID = 300;
    public static final int USEDCOUPON = 301;

    private CouponProviderDB CouponDB;


    /**
     * # matches only a numeric segment. couponsales/abc therefore gives NO_MATCH and reaches the
     * default branch of each switch.
     */
    private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        sUriMatcher.addURI(AUTHORITY, "couponsales", COUPONSALE);
        sUriMatcher.addURI(AUTHORITY, "couponsales/#", COUPONSALE_ID);
        sUriMatcher.addURI(AUTHORITY, "couponreedem", COUPONREEDEM);
        sUriMatcher.addURI(AUTHORITY, "couponreedem/#", COUPONREEDEM_ID);
        sUriMatcher.addURI(AUTHORITY, "usedcoupon", USEDCOUPON);
        sUriMatcher.addURI(AUTHORITY, "usedcoupon/#", USECOUPON_ID);
    }

    @Override
    public boolean onCreate() {
        CouponDB = new CouponProviderDB(getContext());
        return true;
    }

    /**
     * Calls onUpgrade directly with versions 0 and 0, so it runs whatever version is stored.
     */
    public void resetDatabase() {

        CouponProviderDB db = CouponDB;

        // DB Tabellen erzeugen bzw. sicherstellen das diese vorhanden sind
        db.onUpgrade(db.getReadableDatabase(), 0, 0);
    }

    /**
     * After onUpgrade, the connection and the helper are closed and replaced. Later calls open a
     * fresh connection through the new helper.
     */
    public void CreateNewDatabase(int DBType)
    {
        CouponProviderDB db = CouponDB;

        // DB Tabellen erzeugen bzw. sicherstellen das diese vorhanden sind
        db.onUpgrade(db.getReadableDatabase(), 0, DBType);
        CouponDB.getReadableDatabase().close();
        CouponDB.close();
        CouponDB = new CouponProviderDB(getContext());
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        // der zu verwendende Table
        String DB_Table;
        // prueft ob ein bestimmter Datensazt bearbeitet werden soll
        boolean IsFromID=false;

        // gucken ob eine ID gesetzt ist
        // und die richtige Tabelle setzten
        switch (sUriMatcher.match(uri)) {
            // The missing break is needed: the ID case sets the flag and then falls through to
            // pick the table. A break here would leave DB_Table unassigned, and the code would not
            // compile.
            case COUPONSALE_ID:
                IsFromID = true;
            case COUPONSALE:
                DB_Table="couponsales";
                break;

            default:
                throw new IllegalArgumentException(
                        "Unsupported URI for delete: " + uri);
        }

        int delCount;

        // wenn nur ein bestimmten Datensazt bearbeitet werden soll
        if (IsFromID) {
            String idStr = uri.getLastPathSegment();
            // The id comes from a segment that matched #, so it holds only digits. For example,
            // couponsales/7 with selection "used = 1" deletes where "_id = 7 AND (used = 1)".
            // selectionArgs fill only the placeholders in selection.
            String where = "_id = " + idStr;
            if (!TextUtils.isEmpty(selection)) {
                where += " AND (" + selection + ")";
            }
            delCount = CouponDB.getReadableDatabase().delete(
                    DB_Table,  where, selectionArgs);
        } else {
            delCount = CouponDB.getReadableDatabase().delete(
                    DB_Table, selection, selectionArgs);
        }

        // Zurueckmelden alles Super gelaufen ist
        if (delCount > 0) {
            // Observers are woken only when rows were removed. A delete of zero rows sends
            // nothing.
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return delCount;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) throws IllegalArgumentException {

        // Anzahl der Datensaetze welche eingetragen worden sind
        int insertCount = 0;

        // der zu verwendende Table
        String DB_Table;
        // prueft ob ein bestimmter Datensazt bearbeitet werden soll
        boolean IsFromID=false;

        // gucken ob eine ID gesetzt ist
        // und die richtige Tabelle setzten
        switch (sUriMatcher.match(uri)) {
            case COUPONSALE_ID:
                IsFromID = true;
            case COUPONSALE:
                DB_Table="couponsales";
                break;

            default:
                throw new IllegalArgumentException(
                        "Unsupported URI for bulkInsert: " + uri);
        }

        // bei Problemen beim einfuegen wird dies hier mitgeteilt
        long newRowId = 0;

        // nur einfuegen, wenn kein bestimmter Datensatz angegeben ist
        if (!IsFromID) {

            SQLiteDatabase sqlDB =  CouponDB.getReadableDatabase();

            // All rows are inserted in one transaction. insert returns -1 for a row that fails,
            // and such a row is not counted. If an exception is thrown, setTransactionSuccessful
            // is skipped and endTransaction rolls back every row of this call.
            try {
                sqlDB.beginTransaction();
                for (ContentValues value : values) {
                    newRowId = sqlDB.insert(DB_Table, null, value);
                    if (newRowId > 0) {
                        insertCount++;
                    }
                }
                sqlDB.setTransactionSuccessful();
            } catch(Exception e) {
                // the batch is rolled back, so no row was stored
                insertCount = 0;
            } finally {
                sqlDB.endTransaction();
            }
        }

        // This is 0 for an ID URI. Observers are notified only when rows were inserted.
        if (insertCount > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return insertCount;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        // der zu verwendete Table
        String DB_Table;
        // prueft ob ein bestimmter Datensazt bearbeitet werden soll
        boolean IsFromID = false;

        // gucken ob eine ID gesetzt ist
        // und die richtige Tabelle setzten
        switch (sUriMatcher.match(uri)) {
            case COUPONSALE_ID:
                IsFromID = true;
            case COUPONSALE:
                DB_Table="couponsales";
                break;

            default:
                throw new IllegalArgumentException(
                        "Unsupported URI for insertion: " + uri);
        }

        // bei Problemen beim einfuegen wird dies hier mitgeteilt
        long newRowId = 0;

        // nur einfuegen, wenn kein bestimmter Datensatz angegeben ist
        if (!IsFromID) {
            // An ID URI never inserts, so newRowId stays 0. A failed insert gives -1. Both cases
            // end in the SQLException below.
            newRowId = CouponDB.getReadableDatabase().insert(DB_Table,
                    null, values);
        }

        Uri entryURI;

        // Zurueckmelden das alles funktioniert hat
        if (newRowId > 0) {
            // For example, new row 12 gives couponsales/12. Cursors registered on couponsales are
            // notified too, because setNotificationUri listens for descendant URIs.
            entryURI = ContentUris.withAppendedId(uri, newRowId);
            getContext().getContentResolver().notifyChange(entryURI, null);
        } else {
            // Ansonsten melden das etwas schief gelaeuft ist
            throw new SQLException("Problem while inserting into "
                    + DB_Table + ", uri: " + uri);
        }

        return entryURI;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        // der zu verwendete Table
        String DB_Table;
        // prueft ob ein bestimmter Datensazt bearbeitet werden soll
        boolean IsFromID = false;
        // fuer Datenbanken normal mit SQL arbeitet
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // Wenn jemand unbedingt nach einer ID fragt ...
        Cursor cursor;

        // der zu verwendende Table
        switch (sUriMatcher.match(uri)) {
            case COUPONSALE_ID:
                IsFromID = true;
            case COUPONSALE:
                DB_Table="couponsales";
                break;

            default:
                throw new IllegalArgumentException(
                        "Unsupported URI for query: " + uri);
        }

        // gucken ob ein bestimmter Datensatz gebraucht wird

        // an ID URI is limited to that row
        if (IsFromID) qb.appendWhere("_id = " + uri.getLastPathSegment());
        {

            // in welchem Table gesucht werden soll
            qb.setTables(DB_Table);

            cursor = qb.query(CouponDB.getReadableDatabase(), projection,
                    selection, selectionArgs, null, null, sortOrder);


            // den Context registrieren
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,

                      String[] selectionArgs) {

        // der zu verwendende Table
        String DB_Table;
        // Anzahl der Datensaetze welche bearbeitet worden sind
        int updateCount;

        // der zu verwendende Table
        switch (sUriMatcher.match(uri)) {
            case COUPONSALE_ID:
                String where = "_id = " + uri.getLastPathSegment();
                if (!TextUtils.isEmpty(selection)) {
                    where += " AND (" + selection + ")";
                }
                selection = where;
            case COUPONSALE:
                DB_Table="couponsales";
                break;

            default:
                throw new IllegalArgumentException(
                        "Unsupported URI for update: " + uri);
        }

        // Datensatzt updaten
        updateCount = CouponDB.getReadableDatabase().update(
                DB_Table,  values, selection,
                selectionArgs);

        // Zurueckmelden das alles funktioniert hat
        if (updateCount > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return updateCount;
    }


    @Override

    public String getType(Uri uri) {
        // ID and collection URIs report the same dir type.
        switch (sUriMatcher.match(uri)) {
            case COUPONSALE_ID:
            case COUPONSALE:
                return "vnd.android.cursor.dir/COUPONSALE";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }


    @Override
    public ContentProviderResult[] applyBatch(

            ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // The base implementation runs the operations one at a time through this provider's own
        // methods, without a surrounding transaction.
        LogCat.LogError("GuideProvider applyBatch");
        return super.applyBatch(operations);
    }


}
