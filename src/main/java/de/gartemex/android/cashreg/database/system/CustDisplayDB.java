/*
 * Stores and reads customer-display advertisement records through the content provider at
 * CUSTDISP_URI, converting between table rows and CustDispContents objects. Reads go through
 * GetCursorData, which picks columns by fixed zero-based positions. Writes go through
 * SetContentValues, so both must agree with the table layout. The lookup methods return an empty
 * CustDispContents instead of null when no row matches. CheckAndCreateDB probes the table and asks
 * the SystemProvider to build a new database if that query throws, and InsertAllCustDispData
 * replaces the whole table with a given list.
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

public class CustDisplayDB extends MyDBHelper
{
    /**
     * Every query, insert, update and delete in this class goes to this one URI. Its authority
     * matches the one CheckAndCreateDB uses to reach the provider.
     */
    final Uri CUSTDISP_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.systemdatabase"), "custdisp");
    public final String KEY_STRING = "name";
    private final String KEY_RANDOMCODE = "randomcode";
    private final String KEY_INTERVALL = "intervall";
    private final String KEY_ISAKTIVE = "active";
    private final String KEY_SEQUENCE = "sequence";
    private final String KEY_PGM = "pgm";
    private final String KEY_FUTURE_1 = "future_1";
    private final String KEY_FUTURE_2 = "future_2";
    // Number of field (zero based)
    private final int KEY_STRING_IDNO = 1;
    private final int KEY_RANDOMCODE_IDNO = 2;
    private final int KEY_INTERVALL_IDNO = 3;
    private final int KEY_ISAKTIVE_IDNO = 4;
    private final int KEY_SEQUENCE_IDNO = 5;
    private final int KEY_PGM_IDNO = 6;
    private final int KEY_FUTURE_1_IDNO = 7;
    private final int KEY_FUTURE_2_IDNO = 8;

    /**
     * A fresh instance has DBRecNo 0, null strings and IsActive false, and the lookup methods
     * return one unchanged when nothing matches. PGM and FUTURE_2 are created here because
     * GetCursorData fills them in place.
     */
    public static final class CustDispContents
    {
        public int DBRecNo;
        public String AdvertismentName;
        public String RandomCode;
        public int Sequence;
        public int IntervalTime;
        public boolean IsActive;
        public EBCD PGM = new EBCD();

        public String FUTURE_1;

        public EBCD FUTURE_2 = new EBCD();
    }

    public CustDisplayDB()
    {
        // DBContext is needed for every content resolver call, so this constructor takes it from
        // MainActivity.
        DBContext = MainActivity.getMainContext();
    }

    public CustDisplayDB(Context Context)
    {
        DBContext = Context;
    }

    public void CheckAndCreateDB()
    {
        String[] ONLY_PGM = {KEY_STRING};
        Cursor DataCursor = null;
        try
        {
            // This query only tests whether the table can be read, and its cursor is closed
            // straight after. An SQLException is taken as the cue to create a fresh database.
            DataCursor = GetSortetString(CUSTDISP_URI, ONLY_PGM, KEY_STRING, null, true);
        } catch (SQLException Ex)
        {
            // Create fresh database
            ContentProviderClient ProviderClient = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.systemdatabase");
            // getLocalContentProvider yields the provider object itself only when it runs in this
            // process, and the cast relies on it being a SystemProvider.
            SystemProvider Provider = (SystemProvider) ProviderClient.getLocalContentProvider();
            Provider.CreateNewDatabase(3901);
            // The client is released once the database is created, so it is not held after this
            // call.
            ProviderClient.release();
        }
        if (DataCursor != null)
        {
            DataCursor.close();
        }
    }

    public CustDispContents GetByRecNo(int DBRecNo)
    {
        CustDispContents NewData = new CustDispContents();
        Cursor DataCursor = getTitle(CUSTDISP_URI, DBRecNo);
        // If no row has this id, the empty CustDispContents made above is returned.
        if (DataCursor.moveToFirst()) // DB not empty ?
        {
            NewData = GetCursorData(DataCursor);
        }
        if ((DataCursor != null) || (DataCursor.isClosed() == false))
        {
            DataCursor.close();
        }
        return NewData;
    }

    public CustDispContents GetAdvertismentByName(String ItemName)
    {
        CustDispContents PGMData = new CustDispContents();
        // The search may return rows that are not exact matches, so the loop below checks each row
        // again.
        Cursor DataCursor = SearchStringTitle(CUSTDISP_URI, ItemName.trim(), KEY_STRING, null, true);
        if (DataCursor.moveToFirst()) // DB not empty ?
        {
            ItemName = ItemName.trim();
            do
            {
                String ItemString = DataCursor.getString(KEY_STRING_IDNO);
                // Both sides are trimmed and case is ignored, so " Sale " finds a stored "SALE ",
                // but "Sal" does not match "Sale". The first matching row wins and the loop stops.
                if (ItemString.trim().compareToIgnoreCase(ItemName) == 0)
                {
                    PGMData = GetCursorData(DataCursor);
                    break;
                }
            }
            while (DataCursor.moveToNext());
        }
        if ((DataCursor != null) || (DataCursor.isClosed() == false))
        {
            DataCursor.close();
        }
        return PGMData;
    }

    public CustDispContents GetByRandomCode(String RandomCode)
    {
        CustDispContents NewData = new CustDispContents();
        Cursor DataCursor = SearchRandom(CUSTDISP_URI, RandomCode.trim(), KEY_RANDOMCODE, null, true);
        if (DataCursor.moveToFirst()) // DB not empty ?
        {
            RandomCode = RandomCode.trim();
            do
            {
                String RndString = DataCursor.getString(KEY_RANDOMCODE_IDNO);
                // The same trimmed, case-insensitive exact test as the name lookup, applied to the
                // random code column.
                if (RndString.trim().compareToIgnoreCase(RandomCode) == 0)
                {
                    NewData = GetCursorData(DataCursor);
                    break;
                }
            }
            while (DataCursor.moveToNext());
        }
        if ((DataCursor != null) || (DataCursor.isClosed() == false))
        {
            DataCursor.close();
        }
        return NewData;
    }

    public List<CustDispContents> GetAllAdvertisment()
    {
        List<CustDispContents> ListString = new ArrayList<CustDispContents>();
        // Rows are ordered by the sequence column, so the list follows Sequence and not the row
        // id.
        Cursor DataCursor = GetSortetTitle(CUSTDISP_URI, KEY_SEQUENCE, null, true);
        if (DataCursor.moveToFirst()) // DB not empty ?
        {
            do
            {
                ListString.add(GetCursorData(DataCursor));
            }
            while (DataCursor.moveToNext());
        }
        if ((DataCursor != null) || (DataCursor.isClosed() == false))
        {
            DataCursor.close();
        }
        return ListString;
    }

    public CustDispContents GetBySequenceNo(int Number)
    {
        CustDispContents NewData = new CustDispContents();
        // Only the first row returned is used, so if several rows share a sequence number, the
        // rest are ignored.
        Cursor DataCursor = SearchIntegerTitle(CUSTDISP_URI, Number, KEY_SEQUENCE, null, true);
        if (DataCursor.moveToFirst()) // DB not empty ?
        {
            NewData = GetCursorData(DataCursor);
        }
        if ((DataCursor != null) || (DataCursor.isClosed() == false))
        {
            DataCursor.close();
        }
        return NewData;
    }

    public void InsertAllCustDispData(List<CustDispContents> AllData)
    {
        // This replaces the stored rows instead of merging with them. Every existing row is
        // deleted before the insert, so an empty list leaves the table empty.
        DoClearDatabase();
        ContentValues[] ContentData = new ContentValues[AllData.size()];
        int count = 0;
        for (CustDispContents Advertisment : AllData)
        {
            ContentData[count] = new ContentValues();
            // count rises once per item, so array slot i holds the i-th entry of AllData.
            ContentData[count++] = SetContentValues(Advertisment);
        }
        DoBulkInsert(ContentData);
    }

    public void DeleteData(int DBRecNo)
    {
        deleteTitle(CUSTDISP_URI, DBRecNo);
    }

    public void DeleteData(CustDispContents PGMData)
    {
        // Only DBRecNo of the object decides which row is deleted, and its other fields are
        // ignored.
        deleteTitle(CUSTDISP_URI, PGMData.DBRecNo);
    }

    public void UpDateData(int DBRecNo, ContentValues ContentData)
    {
        updateTitle(CUSTDISP_URI, DBRecNo, ContentData);
    }

    public void UpDateData(CustDispContents NewData)
    {
        // Every column that SetContentValues writes is overwritten, including the FUTURE fields,
        // so they must be set on NewData or they are stored as null or empty.
        updateTitle(CUSTDISP_URI, NewData.DBRecNo, SetContentValues(NewData));
    }

    public void InsertData(ContentValues ContentData)
    {
        insertTitle(CUSTDISP_URI, ContentData);
    }

    public void InsertData(CustDispContents PGMData)
    {
        insertTitle(CUSTDISP_URI, SetContentValues(PGMData));
    }

    public int DoBulkUpdate(UpdateContent[] ContentData)
    {
        return BulkUpdate(CUSTDISP_URI, ContentData);
    }

    public int DoBulkInsert(ContentValues[] ContentData)
    {
        return BulkInsert(CUSTDISP_URI, ContentData);
    }

    public int DoBulkInsert(List<ContentValues> ContentData)
    {
        return BulkInsert(CUSTDISP_URI, ContentData);
    }

    public void DoClearDatabase()
    {
        // A null selection deletes every row at this URI.
        DBContext.getContentResolver().delete(CUSTDISP_URI, null, null);
    }

    public List<Integer> GetBackupItems()
    {
        List<Integer> AllData = new ArrayList<>();
        String[] SortTitle = {KEY_ROWID};
        // The projection holds only the row id, so getInt(0) below reads the id. The rows come
        // back ordered by random code.
        Cursor DataCursor = GetSortetTitle(CUSTDISP_URI, SortTitle, KEY_RANDOMCODE, null, true);
        if (DataCursor.moveToFirst()) // DB not empty ?
        {
            do
            {
                AllData.add(DataCursor.getInt(0));
            }
            while (DataCursor.moveToNext());
        }
        if ((DataCursor != null) || (DataCursor.isClosed() == false))
        {
            DataCursor.close();
        }
        return AllData;
    }

    public boolean isEmpty()
    {
        boolean IsEmpty = true;
        String[] SortTitle = {KEY_ROWID};
        Cursor DataCursor = GetSortetTitle(CUSTDISP_URI, SortTitle, KEY_RANDOMCODE, null, true);
        if (DataCursor.moveToFirst()) // DB not empty ?
        {
            IsEmpty = false;
        }
        if ((DataCursor != null) || (DataCursor.isClosed() == false))
        {
            DataCursor.close();
        }
        return IsEmpty;
    }

    public int GetMaxItems()
    {
        int max = 0;
        String[] SortTitle = {KEY_ROWID};
        // Rows are counted by walking the cursor one step per row, so an empty table gives 0.
        Cursor DataCursor = GetSortetTitle(CUSTDISP_URI, SortTitle, KEY_RANDOMCODE, null, true);
        if (DataCursor.moveToFirst()) // DB not empty ?
        {
            do
            {
                max+=1;
            }
            while (DataCursor.moveToNext());
        }
        if ((DataCursor != null) || (DataCursor.isClosed() == false))
        {
            DataCursor.close();
        }
        return max;
    }

    public ContentValues getContentValues (Scanner s)
    {
        ContentValues GroupValues = new ContentValues();
        try
        {
            // The first token is skipped. Then six tokens are read in this order: name, random
            // code, sequence, interval, active flag, pgm. Sequence comes before interval here,
            // unlike in the column numbering above. Every value is stored as a string, and the
            // FUTURE columns are not set.
            s.next();
            GroupValues.put(KEY_STRING, s.next());
            GroupValues.put(KEY_RANDOMCODE, s.next());
            GroupValues.put(KEY_SEQUENCE, s.next());
            GroupValues.put(KEY_INTERVALL, s.next());
            GroupValues.put(KEY_ISAKTIVE, s.next());
            GroupValues.put(KEY_PGM, s.next());
        }
        catch (NoSuchElementException se)
        {
            // If the input runs out early, the values read so far are kept, and a partly filled
            // set is returned.
            LogCat.LogError("Scanner CustDispDB");
        }
        return GroupValues;
    }

    private ContentValues SetContentValues(CustDispContents PGMData) {
        ContentValues ItemValues = new ContentValues();
        ItemValues.put(KEY_STRING, PGMData.AdvertismentName);
        ItemValues.put(KEY_RANDOMCODE, PGMData.RandomCode);
        ItemValues.put(KEY_INTERVALL, PGMData.IntervalTime);
        ItemValues.put(KEY_SEQUENCE, PGMData.Sequence);
        // IsActive is stored as 1 or 0, which matches the == 1 test in GetCursorData.
        ItemValues.put(KEY_ISAKTIVE, PGMData.IsActive ? 1 : 0);
        // PGM is written with toFormatedString(20) and read back from a blob column by
        // fromFormatedString in GetCursorData. FUTURE_2 takes the same path.
        ItemValues.put(KEY_PGM, PGMData.PGM.toFormatedString(20));

        ItemValues.put(KEY_FUTURE_1, PGMData.FUTURE_1);
        ItemValues.put(KEY_FUTURE_2, PGMData.FUTURE_2.toFormatedString(20));
        return ItemValues;
    }

    public CustDispContents GetCursorData(Cursor DBCursor)
    {
        CustDispContents PGMData = new CustDispContents();
        // Column 0 is taken as the record number. The fixed positions expect a cursor that holds
        // all columns in table order, not a narrowed projection.
        PGMData.DBRecNo = DBCursor.getInt(0);
        PGMData.RandomCode = DBCursor.getString(KEY_RANDOMCODE_IDNO);
        PGMData.AdvertismentName = DBCursor.getString(KEY_STRING_IDNO);
        PGMData.IntervalTime = DBCursor.getInt(KEY_INTERVALL_IDNO);
        PGMData.Sequence = DBCursor.getInt(KEY_SEQUENCE_IDNO);
        // Any stored value other than 1 reads as inactive.
        PGMData.IsActive = (DBCursor.getInt(KEY_ISAKTIVE_IDNO)) == 1;
        PGMData.PGM.fromFormatedString(DBCursor.getBlob(KEY_PGM_IDNO));

        PGMData.FUTURE_1 = DBCursor.getString(KEY_FUTURE_1_IDNO);
        PGMData.FUTURE_2.fromFormatedString(DBCursor.getBlob(KEY_FUTURE_2_IDNO));
        return (PGMData);
    }
}
