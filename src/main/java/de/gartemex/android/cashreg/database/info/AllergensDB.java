/*
 * Reads and writes allergen rows through the info-system content provider at ALLERGENS_URI, using
 * the query, insert, update, delete and bulk helpers inherited from MyDBHelper. Rows leave a
 * cursor through GetCursorData, which turns them into AllergenData objects. They go back as
 * ContentValues built by SetContentValues from an AllergenData, or by getContentValues from
 * scanner tokens. CheckExistingDB probes the table with a query and, if that throws, has the
 * provider rebuild it with code 301. DBContext, set by either constructor, is what CheckExistingDB
 * uses to reach the provider.
 */
package de.gartemex.android.cashreg.database.info;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.util.SparseArray;

import de.gartemex.android.cashreg.contentprovider.InfoSystemProvider;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class AllergensDB extends MyDBHelper
{
    /**
     * Static, so one instance is shared by every AllergensDB and by any code that reads it;
     * nothing in this class assigns or reads it.
     */
    public static AllergenData AllergenPGMData   = new AllergenData();
    /**
     * Every query, insert, update, delete and bulk call in this class goes to this one provider
     * path, so changing it moves all of them together.
     */
    final         Uri          ALLERGENS_URI     = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.infosystemprovider"), "allergens");
    public final String        KEY_ALLERGEN      = "allergenid";
    public final String        KEY_SUBSTANCE     = "substance";
    public final String        KEY_TEXT          = "name";
    public final String        KEY_NUMBER        = "number";
    public final String        KEY_INFO          = "infotext";
    /**
     * Cursor column indices that GetCursorData reads by position; they follow the column order of
     * the allergens create statement in InfoSystemDB (_id at 0, allergenid at 1, up to infotext at
     * 5), so a reordered schema breaks them silently.
     */
    private final int          KEY_ALLERGEN_ID   = 1;
    private final int          KEY_SUBSTANCE_ID  = 2;
    private final int          KEY_TEXT_ID       = 3;
    private final int          KEY_NUMBER_ID     = 4;
    private final int          KEY_INFO_ID       = 5;

    /**
     * Takes its context from MainActivity.getMainContext, so it can only be used once that returns
     * a usable context.
     */
    public AllergensDB ()
    {
        DBContext = MainActivity.getMainContext ();
    }

    public AllergensDB (Context context)
    {
        DBContext = context;
    }

    /**
     * A sorted query on the allergenid column serves only as an existence test; the cursor is
     * closed at once and no data is used.
     */
    public void CheckExistingDB ()
    {
        final String[] ONLY_PGM          = { KEY_ALLERGEN };
        Cursor DataCursor = null;
        try
        {
            DataCursor = GetSortetString (ALLERGENS_URI, ONLY_PGM, KEY_ALLERGEN, null, true);
        }
        catch (SQLException ex)
        {
            // Reached only when the probe query throws SQLException. 301 is the newVersion for
            // which InfoSystemDB.onUpgrade, with oldVersion 0, drops only the allergens table.
            ContentProviderClient cpClient = DBContext.getContentResolver ().acquireContentProviderClient ("de.gartemex.android.cashreg.infosystemprovider");
            InfoSystemProvider cpProvider = (InfoSystemProvider) cpClient.getLocalContentProvider ();
            cpProvider.CreateNewDatabase (301);
            cpClient.release ();
        }
        if (DataCursor != null)
           DataCursor.close ();
    }

    /**
     * Walks every row once and keys each AllergenData by its allergen ID as an int, not by its row
     * number. On an empty table it returns an empty SparseArray.
     */
    public SparseArray<AllergenData> GetAllAllergens ()
    {
        SparseArray<AllergenData> AllData = new SparseArray<AllergenData> ();
        Cursor       DataCursor = getAllTitles (ALLERGENS_URI);
        if (DataCursor.moveToFirst ())
        {
            do
            {
                AllergenData NewData = GetCursorData (DataCursor);
                // SparseArray.append replaces the value when the key already exists, so if two
                // rows share an allergen ID, only the one read last is kept.
                AllData.append (NewData.AllergenID.GetInt (), NewData) ;
            } while (DataCursor.moveToNext ()) ;
        }
        if ((DataCursor != null) || (!DataCursor.isClosed ()))
            DataCursor.close () ;
        return AllData;
    }

    /**
     * Returns a fresh AllergenData when no row has this record number. In that case DBRecNo stays
     * 0 and every text field is empty.
     */
    public AllergenData GetAllergenByRecNo (int DBRecNo)
    {
        AllergenData NewData = new AllergenData ();
        Cursor DataCursor = getTitle (ALLERGENS_URI, DBRecNo);
        if (DataCursor.moveToFirst ())
          NewData = GetCursorData (DataCursor);
        if ((DataCursor != null) || (!DataCursor.isClosed ()))
            DataCursor.close () ;
        return NewData;
    }

    public void  DeleteData (int DBRecNo)
    {
        deleteTitle (ALLERGENS_URI, DBRecNo);
    }

    public void  DeleteData (AllergenData PGMData)
    {
        deleteTitle (ALLERGENS_URI, PGMData.DBRecNo);
    }

    public void  UpDateData (int DBRecNo, ContentValues ContentData)
    {
        updateTitle (ALLERGENS_URI, DBRecNo, ContentData);
    }

    public void InsertData (ContentValues ContentData)
    {
        insertTitle (ALLERGENS_URI, ContentData);
    }

    public void InsertData (AllergenData PGMData)
    {
        insertTitle (ALLERGENS_URI, SetContentValues (PGMData));
    }

    public int DoBulkUpdate (UpdateContent[] ContentData)
    {
        return BulkUpdate (ALLERGENS_URI, ContentData);
    }

    public int DoBulkInsert (ContentValues[] ContentData)
    {
        return BulkInsert (ALLERGENS_URI, ContentData);
    }

    public int DoBulkInsert (List<ContentValues> ContentData)
    {
        return BulkInsert (ALLERGENS_URI, ContentData);
    }

    public void DoClearDatabase ()
    {
        deleteTitleNotEqual (ALLERGENS_URI, 0, KEY_ROWID);
    }

    /**
     * Collects the row-id column of every row in cursor order. Unlike IngredientsDB, it returns an
     * empty list for an empty table.
     */
    public List<Integer> GetBackupItems ()
    {
        List<Integer> AllData = new ArrayList<Integer> ();
        String[] SortTitle = {KEY_ROWID };
        Cursor DataCursor = getAllTitles (ALLERGENS_URI, SortTitle);

        if (DataCursor.moveToFirst ())
        {
            do
            {
                AllData.add (DataCursor.getInt (0));
            } while (DataCursor.moveToNext ()) ;
        }
        if ((DataCursor != null) || (!DataCursor.isClosed ()))
            DataCursor.close () ;

        return AllData;
    }

    /**
     * Takes up to five tokens, in the order allergenid, substance, name, number, infotext. When
     * the scanner runs out, Scanner.next throws NoSuchElementException and the tokens read so far
     * are kept. For example, a line with three tokens yields only allergenid, substance and name.
     */
    public ContentValues getContentValues (Scanner s)
    {
        ContentValues Values = new ContentValues ();
        try
        {
            Values.put (KEY_ALLERGEN, s.next ());
            Values.put (KEY_SUBSTANCE, s.next ());
            Values.put (KEY_TEXT, s.next ());
            Values.put (KEY_NUMBER, s.next ());
            Values.put (KEY_INFO, s.next ());
        }
        catch (NoSuchElementException ex)
        {
            // nicht alle Felder müssen gefüllt sein.
        }

        return Values;
    }

    /**
     * Builds the insert values from an AllergenData. DBRecNo is left out, so the row number comes
     * from the database on insert.
     */
    public ContentValues SetContentValues (AllergenData PGMData)
    {
        ContentValues FileValues = new ContentValues ();

        // The width 6 matches the varchar(6) allergenid column.
        FileValues.put (KEY_ALLERGEN, PGMData.AllergenID.toFormatedString (6));
        FileValues.put (KEY_SUBSTANCE, PGMData.Substance);
        FileValues.put (KEY_TEXT, PGMData.Name);
        FileValues.put (KEY_NUMBER, PGMData.ENumber);
        FileValues.put (KEY_INFO, PGMData.InfoText);

        return FileValues;
    }

    /**
     * Maps the current cursor row to a new AllergenData. It needs all six columns in table order
     * and leaves the cursor position unchanged.
     */
    private AllergenData GetCursorData (Cursor DBCursor)
    {
        AllergenData  PGMData = new AllergenData () ;

        PGMData.DBRecNo           = DBCursor.getInt (0);
        PGMData.AllergenID.fromFormatedString (DBCursor.getBlob (1));
        // Every text column is trimmed; a NULL column (short import line) reads as empty.
        PGMData.Substance         = DBCursor.isNull (KEY_SUBSTANCE_ID) ? "" : DBCursor.getString (KEY_SUBSTANCE_ID).trim ();
        PGMData.Name              = DBCursor.isNull (3) ? "" : DBCursor.getString (3).trim () ;
        PGMData.ENumber           = DBCursor.isNull (KEY_NUMBER_ID) ? "" : DBCursor.getString (KEY_NUMBER_ID).trim ();
        PGMData.InfoText          = DBCursor.isNull (KEY_INFO_ID) ? "" : DBCursor.getString (KEY_INFO_ID).trim ();

        return PGMData;
    }

    /**
     * In-memory form of one allergens row. DBRecNo holds _id and is 0 when the object did not come
     * from the database.
     */
    public static final class AllergenData
    {
        public              int     DBRecNo     = 0;
        public              EBCD    AllergenID  = new EBCD ();
        public              String  Substance   = new String ();
        public              String  Name        = new String ();
        public              String  ENumber     = new String ();
        public              String  InfoText    = new String ();

        /**
         * After Init the text fields hold a single space, not the empty strings of a new instance
         * or of GetCursorData. Code that tests for emptiness sees these two states differently.
         */
        public void Init ()
        {
            AllergenID.Clear ();
            Substance   = " " ;
            Name        = " " ;
            ENumber     = " " ;
            InfoText    = " " ;
        }
    }
}
