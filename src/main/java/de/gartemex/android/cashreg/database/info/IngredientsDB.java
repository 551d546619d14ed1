/*
 * Reads and writes ingredient rows through the info-system content provider at INCREDIENTS_URI,
 * using the query, insert, update, delete and bulk helpers inherited from MyDBHelper.
 * GetCursorData turns cursor rows into IngredientData objects. SetContentValues and
 * getContentValues build ContentValues for inserts from an IngredientData or from scanner tokens.
 * CheckExistingDB probes the table and, on SQLException, has the provider rebuild it with code
 * 501. GetBackupItems returns the row ids and never returns an empty list.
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

public class IngredientsDB extends MyDBHelper
{
    /**
     * Static, so one instance is shared by every IngredientsDB and by any code that reads it; this
     * class never assigns or reads it.
     */
    public static IngredientData IngredientPGMData = new IngredientData() ;
    /**
     * Single provider path for every data call in this class.
     */
    final         Uri            INCREDIENTS_URI   = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.infosystemprovider"), "ingredients");
    public final  String         KEY_INGREDIENTS   = "ingredientsid" ;
    public final  String         KEY_SEQUENCE      = "sequence" ;
    public final  String         KEY_TEXT          = "name" ;
    public final  String         KEY_NORMNAME      = "normname" ;
    public final  String         KEY_INFO          = "infotext" ;
    /**
     * Positions GetCursorData reads from; they follow the column order of the ingredients create
     * statement in InfoSystemDB, from _id at 0 to infotext at 5.
     */
    private final int            KEY_INGREDIENTS_ID= 1;
    private final int            KEY_SEQUENCE_ID   = 2;
    private final int            KEY_TEXT_ID       = 3;
    private final int            KEY_NORMNAME_ID   = 4;
    private final int            KEY_INFO_ID       = 5;

    /**
     * Depends on MainActivity.getMainContext returning a usable context when the object is built.
     */
    public IngredientsDB ()
    {
        DBContext = MainActivity.getMainContext ();
    }

    public IngredientsDB (Context context)
    {
        DBContext = context;
    }

    /**
     * The sorted query on ingredientsid only tests whether the table can be read; the resulting
     * cursor is closed without being used.
     */
    public void CheckExistingDB ()
    {
        final String[] ONLY_PGM          = { KEY_INGREDIENTS };
        Cursor DataCursor = null;
        try
        {
            DataCursor = GetSortetString (INCREDIENTS_URI, ONLY_PGM, KEY_INGREDIENTS, null, true);
        }
        catch (SQLException ex)
        {
            // Reached only on SQLException. 501 is the newVersion for which
            // InfoSystemDB.onUpgrade, with oldVersion 0, drops only the ingredients table, and its
            // onCreate then re-creates that table.
            ContentProviderClient cpClient = DBContext.getContentResolver ().acquireContentProviderClient ("de.gartemex.android.cashreg.infosystemprovider");
            InfoSystemProvider cpProvider = (InfoSystemProvider) cpClient.getLocalContentProvider ();
            cpProvider.CreateNewDatabase (501);
            cpClient.release ();
        }
        if (DataCursor != null)
           DataCursor.close ();
    }

    /**
     * Keys each IngredientData by its ingredient ID as an int. If two rows share an ID,
     * SparseArray.append replaces the earlier value, so the row read last wins.
     */
    public SparseArray<IngredientData> GetAllIngredients ()
    {
        SparseArray<IngredientData> AllData = new SparseArray<IngredientData> ();
        Cursor       DataCursor = getAllTitles (INCREDIENTS_URI);
        if (DataCursor.moveToFirst ())
        {
            do
            {
                IngredientData NewData = GetCursorData (DataCursor);
                AllData.append (NewData.IngredientID.GetInt (), NewData) ;
            } while (DataCursor.moveToNext ()) ;
        }
        if ((DataCursor != null) || (!DataCursor.isClosed ()))
            DataCursor.close () ;
        return AllData;
    }

    /**
     * When no row has this record number, it returns a new IngredientData with DBRecNo 0, Sequence
     * 0 and empty strings.
     */
    public IngredientData GetIngredientsByRecNo (int DBRecNo)
    {
        IngredientData NewData = new IngredientData();
        Cursor DataCursor = getTitle (INCREDIENTS_URI, DBRecNo);
        if (DataCursor.moveToFirst ())
          NewData = GetCursorData (DataCursor);
        if ((DataCursor != null) || (!DataCursor.isClosed ()))
            DataCursor.close () ;
        return NewData;
    }

    public void  DeleteData (int DBRecNo)
    {
        deleteTitle (INCREDIENTS_URI, DBRecNo);
    }

    public void  DeleteData (IngredientData PGMData)
    {
        deleteTitle (INCREDIENTS_URI, PGMData.DBRecNo);
    }

    public void  UpDateData (int DBRecNo, ContentValues ContentData)
    {
        updateTitle (INCREDIENTS_URI, DBRecNo, ContentData);
    }

    public void InsertData (ContentValues ContentData)
    {
        insertTitle (INCREDIENTS_URI, ContentData);
    }

    public void InsertData (IngredientData PGMData)
    {
        insertTitle (INCREDIENTS_URI, SetContentValues (PGMData));
    }

    public int DoBulkUpdate (UpdateContent[] ContentData)
    {
        return BulkUpdate (INCREDIENTS_URI, ContentData);
    }

    public int DoBulkInsert (ContentValues[] ContentData)
    {
        return BulkInsert (INCREDIENTS_URI, ContentData);
    }

    public int DoBulkInsert (List<ContentValues> ContentData)
    {
        return BulkInsert (INCREDIENTS_URI, ContentData);
    }

    public void DoClearDatabase ()
    {
        deleteTitleNotEqual (INCREDIENTS_URI, 0, KEY_ROWID);
    }

    /**
     * Collects the row-id column of every row. If the table is empty, it returns a list holding
     * only 1 rather than an empty list, so callers always get at least one entry.
     */
    public List<Integer> GetBackupItems ()
    {
        List<Integer> AllData = new ArrayList<Integer> ();
        String[] SortTitle = {KEY_ROWID };
        Cursor DataCursor = getAllTitles (INCREDIENTS_URI, SortTitle);

        if (DataCursor.moveToFirst ())
        {
            do
            {
                AllData.add (DataCursor.getInt (0));
            } while (DataCursor.moveToNext ()) ;
        }
        if ((DataCursor != null) || (!DataCursor.isClosed ()))
            DataCursor.close () ;

        if (AllData.isEmpty ())
            AllData.add (Integer.valueOf (1)) ;
        return AllData;
    }

    /**
     * Takes up to five tokens, in the order ingredientsid, sequence, name, normname, infotext, and
     * keeps those read before the scanner runs out. sequence is stored as a string here; SQLite's
     * integer column affinity converts a numeric token such as "3" to the integer 3.
     */
    public ContentValues getContentValues (Scanner s)
    {
        ContentValues Values = new ContentValues ();
        try
        {
            Values.put (KEY_INGREDIENTS, s.next ());
            Values.put (KEY_SEQUENCE, s.next ());
            Values.put (KEY_TEXT, s.next ());
            Values.put (KEY_NORMNAME, s.next ());
            Values.put (KEY_INFO, s.next ());
        }
        catch (NoSuchElementException ex)
        {
            // nicht alle Felder müssen gefüllt sein.
        }

        return Values;
    }

    /**
     * Sequence goes in as an int, while getContentValues supplies it as text. DBRecNo is not
     * included, so the database assigns the row number on insert.
     */
    public ContentValues SetContentValues (IngredientData PGMData)
    {
        ContentValues FileValues = new ContentValues ();

        // Width 6 matches the varchar(6) ingredientsid column.
        FileValues.put (KEY_INGREDIENTS, PGMData.IngredientID.toFormatedString (6));
        FileValues.put (KEY_SEQUENCE, PGMData.Sequence);
        FileValues.put (KEY_TEXT, PGMData.Name);
        FileValues.put (KEY_NORMNAME, PGMData.NormName);
        FileValues.put (KEY_INFO, PGMData.InfoText);

        return FileValues;
    }

    /**
     * Builds an IngredientData from the current row. It needs all six columns in table order.
     */
    private IngredientData GetCursorData (Cursor DBCursor)
    {
        IngredientData  PGMData = new IngredientData () ;

        PGMData.DBRecNo           = DBCursor.getInt (0);
        PGMData.IngredientID.fromFormatedString (DBCursor.getBlob (KEY_INGREDIENTS_ID));
        // Unlike the text columns, sequence has no isNull check, so it is read directly as an int.
        PGMData.Sequence          = DBCursor.getInt (KEY_SEQUENCE_ID);
        PGMData.Name              = DBCursor.isNull (KEY_TEXT_ID) ? "" : DBCursor.getString (KEY_TEXT_ID).trim () ;
        PGMData.NormName          = DBCursor.isNull (KEY_NORMNAME_ID) ? "" : DBCursor.getString (KEY_NORMNAME_ID).trim ();
        PGMData.InfoText          = DBCursor.isNull (KEY_INFO_ID) ? "" : DBCursor.getString (KEY_INFO_ID).trim () ;

        return PGMData ;
    }

    /**
     * In-memory form of one ingredients row. DBRecNo holds _id and is 0 for an object not loaded
     * from the database.
     */
    public static final class IngredientData
    {
        public                      int     DBRecNo         = 0 ;
        public                      EBCD    IngredientID    = new EBCD () ;
        public                      int     Sequence        = 0;
        public                      String  Name            = new String () ;
        public                      String  NormName        = new String () ;
        public                      String  InfoText        = new String () ;

        /**
         * After Init the text fields hold a single space, while a new instance or one from
         * GetCursorData holds empty strings. Sequence is reset to 0.
         */
        public void Init ()
        {
            IngredientID.Clear ();
            Sequence = 0;
            Name        = " " ;
            NormName    = " " ;
            InfoText    = " " ;
        }
    }
}
