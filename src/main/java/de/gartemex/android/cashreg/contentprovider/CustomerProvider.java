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

import de.gartemex.android.cashreg.database.customer.CustomerProviderDB;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;

/**
 * Content provider under AUTHORITY for three tables. The path customer maps to table customer,
 * tempcust to tempcustomer and custgroup to groupcustomer. Path names and table names differ, so a
 * new path needs its table named in every switch.
 */
public class CustomerProvider extends ContentProvider {

    public static final String AUTHORITY = "de.gartemex.android.cashreg.customerprovider";

    private static final int CUSTOMER_ID = 100;
    private static final int CUSTOMER = 101;
    private static final int TEMPCUST_ID = 200;
    private static final int TEMPCUST = 201;
    private static final int CUSTGROUP_ID = 300;

    public static final int CUSTGROUP = 301;

    private CustomerProviderDB Customer;


    /**
     * The matcher is static and shared by all instances. # accepts only a numeric last segment, so
     * a non-numeric id falls to the default branch and throws.
     */
    private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        sUriMatcher.addURI(AUTHORITY, "customer", CUSTOMER);
        sUriMatcher.addURI(AUTHORITY, "customer/#", CUSTOMER_ID);
        sUriMatcher.addURI(AUTHORITY, "tempcust", TEMPCUST);
        sUriMatcher.addURI(AUTHORITY, "tempcust/#", TEMPCUST_ID);
        sUriMatcher.addURI(AUTHORITY, "custgroup", CUSTGROUP);
        sUriMatcher.addURI(AUTHORITY, "custgroup/#", CUSTGROUP_ID);

    }

    @Override
    public boolean onCreate() {
        Customer = new CustomerProviderDB(getContext());
        return true;
    }

    /**
     * onUpgrade is called directly with old and new version 0, so it runs regardless of the stored
     * version.
     */
    public void resetDatabase() {

        CustomerProviderDB db = Customer;

        // DB Tabellen erzeugen bzw. sicherstellen das diese vorhanden sind
        db.onUpgrade(db.getReadableDatabase(), 0, 0);
    }

    /**
     * The old connection and helper are closed after onUpgrade, and a new helper takes their place
     * for all later calls.
     */
    public void CreateNewDatabase(int DBType)
    {
        CustomerProviderDB db = Customer;

        // DB Tabellen erzeugen bzw. sicherstellen das diese vorhanden sind
        db.onUpgrade(db.getReadableDatabase(), 0, DBType);
        Customer.getReadableDatabase().close();
        Customer.close();
        Customer = new CustomerProviderDB(getContext());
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
            // Each ID case sets the flag and falls through to its table on purpose. Adding a break
            // would leave DB_Table unassigned, and the code would not compile.
            case CUSTOMER_ID:
                IsFromID = true;
            case CUSTOMER:
                DB_Table="customer";
                break;
            case TEMPCUST_ID:
                IsFromID = true;
            case TEMPCUST:
                DB_Table="tempcustomer";
                break;
            case CUSTGROUP_ID:
                IsFromID = true;
            case CUSTGROUP:
                DB_Table="groupcustomer";
                break;

            default:
                throw new IllegalArgumentException(
                        "Unsupported URI for delete: " + uri);
        }

        int delCount;

        // wenn nur ein bestimmten Datensazt bearbeitet werden soll
        if (IsFromID) {
            String idStr = uri.getLastPathSegment();
            // The id segment matched #, so it is digits only. For example, tempcust/3 with
            // selection "name = ?" and args {"X"} deletes from tempcustomer where "_id = 3 AND
            // (name = ?)".
            String where = "_id = " + idStr;
            if (!TextUtils.isEmpty(selection)) {
                where += " AND (" + selection + ")";
            }
            delCount = Customer.getReadableDatabase().delete(
                    DB_Table,  where, selectionArgs);
        } else {
            delCount = Customer.getReadableDatabase().delete(
                    DB_Table, selection, selectionArgs);
        }

        // Zurueckmelden alles Super gelaufen ist
        if (delCount > 0) {
            // Notification only follows a delete that removed at least one row.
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
            case CUSTOMER_ID:
                IsFromID = true;
            case CUSTOMER:
                DB_Table="customer";
                break;
            case TEMPCUST_ID:
                IsFromID = true;
            case TEMPCUST:
                DB_Table="tempcustomer";
                break;
            case CUSTGROUP_ID:
                IsFromID = true;
            case CUSTGROUP:
                DB_Table="groupcustomer";
                break;

            default:
                throw new IllegalArgumentException(
                        "Unsupported URI for bulkInsert: " + uri);
        }

        // bei Problemen beim einfuegen wird dies hier mitgeteilt
        long newRowId = 0;

        // nur einfuegen, wenn kein bestimmter Datensatz angegeben ist
        if (!IsFromID) {

            SQLiteDatabase sqlDB =  Customer.getReadableDatabase();

            // One transaction covers the whole array. Rows for which insert returns -1 are skipped
            // in the count. If an exception is thrown, setTransactionSuccessful is never reached,
            // so endTransaction rolls back all rows of this call.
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
            case CUSTOMER_ID:
                IsFromID = true;
            case CUSTOMER:
                DB_Table="customer";
                break;
            case TEMPCUST_ID:
                IsFromID = true;
            case TEMPCUST:
                DB_Table="tempcustomer";
                break;
            case CUSTGROUP_ID:
                IsFromID = true;
            case CUSTGROUP:
                DB_Table="groupcustomer";
                break;

            default:
                throw new IllegalArgumentException(
                        "Unsupported URI for insertion: " + uri);
        }

        // bei Problemen beim einfuegen wird dies hier mitgeteilt
        long newRowId = 0;

        // nur einfuegen, wenn kein bestimmter Datensatz angegeben ist
        if (!IsFromID) {
            // ID URIs skip the insert and leave newRowId at 0. A failed insert returns -1. Either
            // way the SQLException below is thrown.
            newRowId =  Customer.getReadableDatabase().insert(DB_Table,
                    null, values);
        }

        Uri entryURI;

        // Zurueckmelden das alles funktioniert hat
        if (newRowId > 0) {
            // For example, row 5 in groupcustomer gives custgroup/5. Cursors on custgroup see the
            // change, because their notification URI covers descendants.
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
            case CUSTOMER_ID:
                IsFromID = true;
            case CUSTOMER:
                DB_Table="customer";
                break;
            case TEMPCUST_ID:
                IsFromID = true;
            case TEMPCUST:
                DB_Table="tempcustomer";
                break;
            case CUSTGROUP_ID:
                IsFromID = true;
            case CUSTGROUP:
                DB_Table="groupcustomer";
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

            cursor = qb.query( Customer.getReadableDatabase(), projection,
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
        // prueft ob ein bestimmter Datensazt bearbeitet werden soll
        boolean IsFromID = false;

        // der zu verwendende Table
        switch (sUriMatcher.match(uri)) {
            case CUSTOMER_ID:
                IsFromID = true;
            case CUSTOMER:
                DB_Table="customer";
                break;
            case TEMPCUST_ID:
                IsFromID = true;
            case TEMPCUST:
                DB_Table="tempcustomer";
            break;
            case CUSTGROUP_ID:
                IsFromID = true;
            case CUSTGROUP:
                DB_Table="groupcustomer";
                break;

            default:
                throw new IllegalArgumentException(
                        "Unsupported URI for update: " + uri);
        }

        String where = selection;
        // wenn nur ein bestimmten Datensazt bearbeitet werden soll
        if (IsFromID) {
            where = "_id = " + uri.getLastPathSegment();
            if (!TextUtils.isEmpty(selection)) {
                where += " AND (" + selection + ")";
            }
        }

        // Datensatzt updaten
        updateCount =  Customer.getReadableDatabase().update(
                DB_Table,  values, where,
                selectionArgs);

        // Zurueckmelden das alles funktioniert hat
        if (updateCount > 0) {
            // Observers are woken only when at least one row changed.
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return updateCount;
    }



    @Override

    public String getType(Uri uri) {
        // Each table has its own type string. The ID form of a path returns the same type as its
        // collection.
        switch (sUriMatcher.match(uri)) {

            case CUSTOMER_ID:
            case CUSTOMER:
                return "vnd.android.cursor.dir/customer";

            case TEMPCUST_ID:
            case TEMPCUST:
                return "vnd.android.cursor.dir/tempcust";

            case CUSTGROUP_ID:
            case CUSTGROUP:
                return "vnd.android.cursor.dir/custgroup";

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }



    @Override
    public ContentProviderResult[] applyBatch(

            ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // The operations are applied by the base class one by one through this provider's methods,
        // with no transaction around them.
        LogCat.LogError("GuideProvider applyBatch");
        return super.applyBatch(operations);
    }


}
