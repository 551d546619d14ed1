/*
 * Keeps named e-mail addresses in the system provider's maildata table and exposes lookups by
 * record number and by name, deletes, updates, and single or bulk inserts. EMAILData holds one
 * entry. SetContentValues and GetCursorData convert it to and from rows using fixed column
 * positions. CheckExistingDB probes the table and asks the provider to rebuild the database if the
 * query fails; unlike LoginDataDB, no data is carried over. Backup support lists row ids, and
 * getContentValues turns scanned text into insertable values.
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
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class MailAddressDB extends MyDBHelper {

    final Uri  EMAIL_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.systemdatabase"), "maildata");
    public final String KEY_NAME = "mailname";
    public final String KEY_MAIL = "mailaddress";
    /**
     * Cursor column positions: 0 is the row id, 1 the name and 2 the address. GetCursorData
     * depends on them.
     */
    private final int  KEY_NAME_IDNO = 1;
    private final int KEY_MAIL_IDNO = 2;

    // The Constructor
    public MailAddressDB() {
        DBContext = MainActivity.getMainContext();
    }

    public MailAddressDB(Context context) {
        DBContext = context;
    }


    // =========================================================================
    // The public functions for the object
    // =========================================================================
    public void CheckExistingDB() {
        String[] ONLY_PGM = {KEY_NAME};
        Cursor DataCursor = null;

        try {
            DataCursor = GetSortetString(EMAIL_URI, ONLY_PGM, KEY_NAME, null, true);
        }
        catch (SQLException e ) {
            ContentProviderClient cs = DBContext.getContentResolver()
                    .acquireContentProviderClient("de.gartemex.android.cashreg.systemdatabase");
            SystemProvider SysProvider = (SystemProvider) cs.getLocalContentProvider();
            SysProvider.CreateNewDatabase(3701);
            cs.release();
        }

        if( DataCursor != null )
            DataCursor.close();
    }

    // ---
    // The get all mail addresses in an List
    // ---
    public List<EMAILData> GetAllMailData() {
        List<EMAILData> AllItems = new ArrayList<>();
        Cursor DataCursor = getAllTitles(EMAIL_URI);

        // Converts every row into an EMAILData in cursor order. An empty table gives an empty
        // list.
        if( DataCursor.moveToFirst() ) {
            do {
                AllItems.add(GetCursorData(DataCursor));
            } while (DataCursor.moveToNext());
        }
        if( DataCursor != null||!DataCursor.isClosed() )
            DataCursor.close();

        return AllItems;
    }

    // ---
    // Get the information based on the Reccord ID from the database
    // ---
    public EMAILData GetMailDataByRecNo( int DBRecNo ) {
        EMAILData NewData = new EMAILData();

        Cursor DataCursor = getTitle(EMAIL_URI,DBRecNo);
        if( DataCursor.moveToFirst() ) {
            NewData = GetCursorData(DataCursor);
        }
        if( DataCursor != null||!DataCursor.isClosed() )
            DataCursor.close();

        return NewData;
    }

    // ---
    // Get the information based on the mail name, if not fined, the Rec No = 0
    // ---
    public EMAILData GetMailDataByName( String MailName ) {
        EMAILData FuncData = new EMAILData();

        Cursor DataCursor = SearchStringTitle(EMAIL_URI,MailName,KEY_NAME,null,true);
        if (DataCursor.moveToFirst()) {
            do {
                FuncData = GetCursorData(DataCursor);
                if (FuncData.MailName.trim().equals(MailName)) {
                    if( DataCursor != null ) DataCursor.close();
                    return FuncData;
                }
            } while (DataCursor.moveToNext());
        }

        // --- Close The Cursor
        if( DataCursor != null||!DataCursor.isClosed() )
            DataCursor.close();

        // If the loop found no match, FuncData may still hold the last row scanned. Only DBRecNo
        // is reset, so callers must test DBRecNo for 0 rather than the other fields.
        FuncData.DBRecNo = 0;

        return FuncData;
    }

    // ---
    // Delete the information based on the reccord number in the database
    // ---
    public void DeleteData( int DBRecNo ) {
        deleteTitle(EMAIL_URI,DBRecNo);
    }

    // ---
    // Delete the information based on the reccord number in the database
    // ---
    public void DeleteData(EMAILData PGMData) {
        deleteTitle(EMAIL_URI,PGMData.DBRecNo);
    }

    // ---
    // Insert the new mail data into the database
    // ---
    public void InsertData(EMAILData PGMData) {
        insertTitle(EMAIL_URI,SetContentValues(PGMData));
    }

    // ---
    // Update the information direct in the database
    // ---
    public void UpDateData( int DBRecNo, ContentValues ContentData ) {
        updateTitle(EMAIL_URI,DBRecNo,ContentData);
    }

    // ---
    // Do a lot of update in to the database for improving the performance
    // ---
    public int  DoBulkUpdate(UpdateContent[] ContentData) {
    // -- Now update the records
        return BulkUpdate( EMAIL_URI, ContentData );
    }

    public void InsertData(ContentValues ContentData) {
        insertTitle( EMAIL_URI,ContentData);
    }

    public int  DoBulkInsert(ContentValues[] ContentData) {
    // -- Now insert the records
        return BulkInsert( EMAIL_URI, ContentData );
    }

    public int  DoBulkInsert(List<ContentValues> ContentData) {
        return BulkInsert(EMAIL_URI, ContentData);
    }

    public void DoClearDatabase() {
        // Clears the table through the helper, using row id 0 as the comparison value.
        deleteTitleNotEqual(EMAIL_URI,0,KEY_ROWID);
    }

    // =========================================================================
    // The data object for a mail address
    // =========================================================================
    public static final class EMAILData {
        public int DBRecNo = 0;
        public String MailName = "";
        public String MailAdress = "";

        /**
         * Fills both fields with blank strings of fixed width. GetCursorData trims stored values,
         * so the padding does not come back on read.
         */
        public void Init() {
            MailName  = "                              ";
            MailAdress= "                              ";
        }
    }

    public List<Integer> GetBackupItems() {
        List<Integer> AllData = new ArrayList<>();

        // The row id column is passed as the sort key, unlike the unsorted backup list in
        // LoginDataDB.
        String[] SortTitle = new String[1];
        SortTitle[0]=KEY_ROWID;

        Cursor DataCursor = getAllTitles( EMAIL_URI,SortTitle );

        if( DataCursor.moveToFirst() ) {
            do {
                AllData.add( DataCursor.getInt(0) );
            }while (DataCursor.moveToNext());
        }

        // --- Close The Cursor
        if( DataCursor != null||!DataCursor.isClosed() )
            DataCursor.close();

        return AllData;
    }

    /**
     * Reads only a name token and then an address token, with no row id, so rows restored this way
     * do not carry their old id. If input runs short, a partial set of values is returned after
     * logging.
     */
    public ContentValues getContentValues(Scanner s) {
        ContentValues Values = new ContentValues();

        try {
            Values.put(KEY_NAME, s.next());
            Values.put(KEY_MAIL, s.next());
        } catch (NoSuchElementException ne) {
            LogCat.LogError("Scanner EMailDB");
        }

        return Values;
    }

    /**
     * Contains no row id, so the same values can be used both for inserts and for updates.
     */
    public ContentValues SetContentValues( EMAILData PGMData ) {
        ContentValues FileValues = new ContentValues();

        FileValues.put(KEY_NAME, PGMData.MailName);
        FileValues.put(KEY_MAIL, PGMData.MailAdress);

        return FileValues;
    }

    /**
     * Values are trimmed on read, so padded or spaced input comes back without its outer
     * whitespace.
     */
    private EMAILData GetCursorData(Cursor DBCursor) {
        EMAILData PGMData = new EMAILData();

        PGMData.DBRecNo = DBCursor.getInt(0);
        PGMData.MailName = DBCursor.getString(KEY_NAME_IDNO).trim();
        PGMData.MailAdress = DBCursor.getString(KEY_MAIL_IDNO).trim();

        return PGMData;
    }

}
