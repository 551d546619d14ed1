/*
 * Stores and reads login records (user name, password, shop id, a formatted PGM value and a
 * currency) through the system content provider's logdata table. LoginData carries one record in
 * memory; SetContentValues and GetCursorData convert it to and from database rows. UpgradeDB
 * probes for the currency column and, if the query fails, rebuilds the database and writes the
 * first record back. Reads go through the inherited helper calls. Writes go either through the
 * content resolver directly or through the helper, and a failed update falls back to an insert.
 */
package de.gartemex.android.cashreg.database.system;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.contentprovider.SystemProvider;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class LoginDataDB extends MyDBHelper {

    /**
     * Every query, insert and delete in this class targets this single URI.
     */
    final Uri  LOGDATA_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.systemdatabase"), "logdata");
    private final String KEY_USERNAME = "username";
    private final String KEY_PASSWORD = "password";
    private final String KEY_SHOPID   = "shopid";
    private final String KEY_PGM      = "pgm";
    private final String KEY_CURRENCY = "currency";

    // Constructor
    public LoginDataDB() {
        // Uses the application's main context, so MainActivity must have provided it before this
        // constructor runs.
        DBContext = MainActivity.getMainContext();
    }

    public LoginDataDB(Context NewContext) {
        DBContext = NewContext;
    }

    /**
     * Call before other access so that an older table without the currency column is rebuilt
     * first.
     */
    public void UpgradeDB() {
        String[] ONLY_PGM = {KEY_CURRENCY};
        Cursor DataCursor = null;
        LoginData SysPGMData;

        // Querying only the currency column throws SQLException when that column is missing, and
        // this is how the old layout is detected.
        try {
            DataCursor = GetSortetString(LOGDATA_URI, ONLY_PGM, KEY_CURRENCY,null,true);
        }
        catch (SQLException e ) {
            // Old table layout without currency column: recreate it and keep the first record
            SysPGMData = GetLoginData(1);

            ContentProviderClient cs = DBContext.getContentResolver()
                    .acquireContentProviderClient("de.gartemex.android.cashreg.systemdatabase");
            SystemProvider SysProvider = (SystemProvider) cs.getLocalContentProvider();
            SysProvider.CreateNewDatabase(1501);
            cs.release();

            insertTitle(LOGDATA_URI, SetContentValues(SysPGMData));
        }

        // On the rebuild path no cursor was opened, so DataCursor is still null here.
        if (DataCursor != null) {
            DataCursor.close();
        }
    }

    /**
     * Returns a blank LoginData (DBRecNo 0, empty strings) when no cursor or no row exists, so
     * callers can test DBRecNo or IsEmpty instead of null.
     */
    public LoginData GetLoginData(int RecNo) {
        Cursor DataCursor = getTitle(LOGDATA_URI, RecNo);
        LoginData PGMData = new LoginData();

        if (DataCursor == null )
            return PGMData;

        if (DataCursor.moveToFirst())
            PGMData = GetCursorData(DataCursor);

        if( !DataCursor.isClosed() )
            DataCursor.close();

        return PGMData;
    }

    public void UpdateData(LoginData PGMData, int RecNo) {
        // Matches on the row id only. If no row has id RecNo, a new row is inserted.
        // SetContentValues carries no row id, so that row is not given RecNo explicitly.
        final int RowCnt   = DBContext.getContentResolver().update(LOGDATA_URI, SetContentValues(PGMData), KEY_ROWID + "=" + RecNo, null);
        if (RowCnt <= 0)
            InsertData(PGMData);
    }

    public void InsertData(LoginData PGMData) {
        DBContext.getContentResolver().insert(LOGDATA_URI, SetContentValues(PGMData));
    }

    public void DoClearDatabase() {
        // Clears the login table through the helper, using row id 0 as the comparison value.
        deleteTitleNotEqual(LOGDATA_URI,0,KEY_ROWID);
    }

    public int  DoBulkInsert(List<ContentValues> ContentData) {
        return BulkInsert(LOGDATA_URI, ContentData);
    }

    // =========================================================================
    // The class to save all the Login data
    // =========================================================================
    public static final class LoginData {
        public int     DBRecNo   = 0;
        public String  UserName = "";
        public String  Password = "";
        public String  ShopID   = "";
        public EBCD    PGM      = new EBCD();
        public String  Currency = "";
        /**
         * Reset to false whenever a record is loaded from the database.
         */
        public boolean IsChanged = false;

        // ---
        // Returns true if user name, password or shop id is empty
        // ---
        public boolean IsEmpty() {
            if (UserName.trim().isEmpty())
                return true;
            if (Password.trim().isEmpty())
                return true;
            if (ShopID.trim().isEmpty())
                return true;

            return false;
        }
    }


    public void InsertData(ContentValues ContentData) {
        insertTitle(LOGDATA_URI, ContentData);
    }


    // =========================================================================
    // The private functions
    // =========================================================================

    // ---
    // Set the login data into content values for the database
    // ---
    private ContentValues SetContentValues(LoginData PGMData) {
        ContentValues ItemValues = new ContentValues();

        ItemValues.put(KEY_USERNAME, PGMData.UserName);
        ItemValues.put(KEY_PASSWORD, PGMData.Password);
        ItemValues.put(KEY_SHOPID, PGMData.ShopID);
        ItemValues.put(KEY_PGM, PGMData.PGM.toFormatedString( 20 ));
        ItemValues.put(KEY_CURRENCY, PGMData.Currency);

        return ItemValues;
    }

    // ---
    // Get the login data from the DB Cursor
    // ---
    private LoginData GetCursorData(Cursor DBCursor) {
        LoginData PGMData = new LoginData();
        // Fixed column positions: 0 is the row id, then user name, password, shop id, currency and
        // PGM. This is the same order that getContentValues reads its tokens in.
        final int KEY_USERNAME_IDNO = 1;
        final int KEY_PASSWORD_IDNO = 2;
        final int KEY_SHOPID_IDNO   = 3;
        final int KEY_CURRENCY_IDNO = 4;
        final int KEY_PGM_IDNO      = 5;

        PGMData.DBRecNo   = DBCursor.getInt(0);
        PGMData.UserName = DBCursor.getString(KEY_USERNAME_IDNO).trim();
        PGMData.Password = DBCursor.getString(KEY_PASSWORD_IDNO).trim();
        PGMData.ShopID   = DBCursor.getString(KEY_SHOPID_IDNO).trim();

        // PGM is parsed before the currency is read, so a failure on either one clears PGM and
        // sets the currency to EUR, even if PGM had parsed successfully.
        try {
            PGMData.PGM.fromFormatedString( DBCursor.getBlob(KEY_PGM_IDNO));
            PGMData.Currency = DBCursor.getString(KEY_CURRENCY_IDNO).trim();
        }
        catch  (Exception E) {
            PGMData.PGM.Clear();
            PGMData.Currency = "EUR";
            LogCat.LogError(  " Login Data DB Access");
        }
        PGMData.IsChanged = false;

        return PGMData;
    }

    public List<Integer> GetBackupItems() {
        List<Integer> AllData = new ArrayList<>();

        Cursor DataCursor = getAllTitles( LOGDATA_URI );
        // Collects column 0 (the row id) of every row. An empty table yields an empty list.
        if (DataCursor.moveToFirst()) {
            do {
                AllData.add( DataCursor.getInt(0) );
            }while (DataCursor.moveToNext());
        }

        if( !DataCursor.isClosed() )
            DataCursor.close();

        return AllData;
    }

    /**
     * Reads six whitespace-separated tokens in column order, for example "3 user secret 12 EUR x".
     * Each value must be one token. If input runs out, the error is logged and the values read so
     * far are returned.
     */
    public ContentValues getContentValues(Scanner s) {
        ContentValues DeptValues = new ContentValues();

        try {
            DeptValues.put(KEY_ROWID, s.next());
            DeptValues.put(KEY_USERNAME, s.next());
            DeptValues.put(KEY_PASSWORD, s.next());
            DeptValues.put(KEY_SHOPID, s.next());
            DeptValues.put(KEY_CURRENCY, s.next());
            DeptValues.put(KEY_PGM, s.next());
        } catch (NoSuchElementException ne) {
            LogCat.LogError("Scanner LoginData");
        }

        return DeptValues;
    }



}
