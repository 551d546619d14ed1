/*
 * Reads and writes the period department sales rows held by a content provider, mapping each row
 * to an ItemSalesData. The four record readers query through the inherited MyDBHelper helpers,
 * pass each row to GetCursorData and close the cursor before returning. Writes build ContentValues
 * with getContentData and then choose update or insert by the record's DBRecNo, so a record read
 * here keeps its row id for a later save. Numbers are written as formatted values and read back
 * from blobs, so getContentData and GetCursorData must change together.
 */
package de.gartemex.android.cashreg.database.sales.periode;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class PeriDeptSalesDB extends MyDBHelper {
    /**
     * Every query, write and delete in this class goes to this one URI, with "peridept" as the
     * path segment the provider receives.
     */
    final Uri PERIDEPTSALE_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salesdataprovider"), "peridept");

// Column names
    private final String KEY_RNDCODE = "rndcode";
    private final String KEY_NAME = "name";
    private final String KEY_QTY = "qty";
    private final String KEY_AMT = "amt";
    private final String KEY_DISCOUNT = "discount";

// Column numbers
    private final int KEY_RNDCODE_IDNO = 1;
    private final int KEY_NAME_IDNO = 2;
    private final int KEY_QTY_IDNO = 3;
    private final int KEY_AMT_IDNO = 4;
    private final int KEY_DISCOUNT_IDNO = 5;


    /**
     * Falls back to the main activity's context; DBContext is the inherited field behind every
     * ContentResolver call in this class.
     */
    public PeriDeptSalesDB()
    {
        DBContext = MainActivity.getMainContext();
    }

    public PeriDeptSalesDB(Context NewContext)
    {
        DBContext = NewContext;
    }

    /**
     * Each row gets its own new ItemSalesData, so list entries never share an object; an empty
     * table yields an empty list.
     */
    public List<ItemSalesData> GetSalesReport()
    {
        List<ItemSalesData> SalesData = new ArrayList<ItemSalesData>();

        // Rows come from the helper sorted on the rndcode column.
        Cursor DataCursor = GetSortetTitle(PERIDEPTSALE_URI, KEY_RNDCODE, null, true);

        if (DataCursor.moveToFirst()) {
            do {
                ItemSalesData ReportData = new ItemSalesData();

                SalesData.add(GetCursorData(DataCursor, ReportData));
            } while (DataCursor.moveToNext());
        }

        if (DataCursor != null || !DataCursor.isClosed())
            DataCursor.close();

        return SalesData;
    }

//---get a title by Record Number----
    public ItemSalesData GetRecData(int RecordNo)
    {
        // Looks up the row whose row id equals RecordNo; when none exists the fresh object is
        // reset with Init instead of being filled.
        ItemSalesData SalesData  = new ItemSalesData();

        Cursor DataCursor = getTitleByRecID(PERIDEPTSALE_URI, RecordNo, KEY_ROWID);

        if (DataCursor.moveToFirst()) {
            SalesData = GetCursorData(DataCursor, SalesData);
        }
        else {
            SalesData.Init();
        }

        if (DataCursor != null || !DataCursor.isClosed())
            DataCursor.close();

        return SalesData;
    }

//---get a title by RndCode----
    public ItemSalesData GetSalesRecDataByRndCode(String RndCode)
    {
        ItemSalesData SalesData  = new ItemSalesData();

        // The search runs on the trimmed code, but the loop keeps only the first row whose stored
        // rndcode equals RndCode exactly; with no match the object stays as Init left it. RndCode
        // must not be null, since trim is called on it.
        Cursor DataCursor = SearchStringTitle(PERIDEPTSALE_URI, RndCode.trim(), KEY_RNDCODE, null, false);

        SalesData.Init();

        if (DataCursor.moveToFirst()) {
            do {
                if (RndCode.equals(DataCursor.getString(KEY_RNDCODE_IDNO))) {
                    SalesData = GetCursorData(DataCursor, SalesData);
                    break;
                }
            } while (DataCursor.moveToNext());
        }
        else {
            SalesData.Init();
        }

        if (DataCursor != null || !DataCursor.isClosed())
            DataCursor.close();

        return SalesData;
    }

//---get a title by Name----
    public ItemSalesData GetSalesRecDataByName(String Name)
    {
        ItemSalesData SalesData  = new ItemSalesData();

        // Same pattern as the code lookup: a trimmed search, then an exact match of the untrimmed
        // Name against the stored name, first match wins.
        Cursor DataCursor = SearchStringTitle(PERIDEPTSALE_URI, Name.trim(), KEY_NAME, null, false);

        SalesData.Init();

        if (DataCursor.moveToFirst()) {
            do {
                if (Name.equals(DataCursor.getString(KEY_NAME_IDNO))) {
                    SalesData = GetCursorData(DataCursor, SalesData);
                    break;
                }
            } while (DataCursor.moveToNext());
        }
        else {
            SalesData.Init();
        }

        if (DataCursor != null || !DataCursor.isClosed())
            DataCursor.close();

        return SalesData;
    }

    //---updates a Sales entry---
    public void UpdateSalesRecData(ItemSalesData SalesData)
    {
        // A positive DBRecNo rewrites that row, e.g. DBRecNo 12 updates the row with row id 12;
        // zero or below inserts a new row, and the new id is not written back into SalesData.
        if (SalesData.DBRecNo > 0)
            DBContext.getContentResolver().update(PERIDEPTSALE_URI, getContentData(SalesData), KEY_ROWID + "=" + SalesData.DBRecNo, null);
        else
            DBContext.getContentResolver().insert(PERIDEPTSALE_URI, getContentData(SalesData));
    }

    /**
     * A null selection sends the delete for the whole URI with no filter.
     */
    public void ClearDataBase() {DBContext.getContentResolver().delete(PERIDEPTSALE_URI, null, null);}

//Delete entries by condition
    public void ClearSumRegister()
    {
        // Passes the value 0 and the row id column to the inherited conditional delete helper.
        deleteTitleNotEqual(PERIDEPTSALE_URI, 0, KEY_ROWID);
    }

    public List<Integer> GetBackupItems()
    {
        List<Integer> AllData = new ArrayList<Integer>();
        String[] SortTitle = {KEY_ROWID};

        // The projection holds only the row id, so getInt(0) reads the id; the result is the list
        // of row ids, ordered by the helper on rndcode.
        Cursor DataCursor = GetSortetTitle(PERIDEPTSALE_URI, SortTitle, KEY_RNDCODE, null, true);

        if (DataCursor.moveToFirst()) {
            do {
                AllData.add(DataCursor.getInt(0));
            } while (DataCursor.moveToNext());
        }

        if (DataCursor != null || !DataCursor.isClosed())
            DataCursor.close();

        return AllData;
    }

//Updates multiple entries at one time
    public int DoBulkUpdate(UpdateContent[] ContentData)
    {
        // Returns the count reported by the inherited batch helper.
        return BulkUpdate(PERIDEPTSALE_URI, ContentData);
    }

//Inserts multiple entries at one time
    public int DoBulkInsert(ContentValues[] ContentData)
    {
        return BulkInsert(PERIDEPTSALE_URI, ContentData);
    }

//---Functions to save the data in the DB---
//Create an array with the data to be stored in the DB
    public ContentValues getContentData(ItemSalesData SalesData)
    {
        // RandomCode and the three numeric fields must be non-null; the code is stored trimmed, so
        // code lookups should pass trimmed values to find it.
        ContentValues Values = new ContentValues();

// The column name must be set here
        Values.put(KEY_RNDCODE, SalesData.RandomCode.trim());
        Values.put(KEY_NAME, SalesData.ItemText);
        // Each number is stored as toFormatedString(21) produces it and read back as a blob in
        // GetCursorData, so both sides must stay in step.
        Values.put(KEY_QTY, SalesData.Quantity.toFormatedString(21));
        Values.put(KEY_AMT, SalesData.Amount.toFormatedString(21));
        Values.put(KEY_DISCOUNT, SalesData.Discount.toFormatedString(21));

        return Values;
    }

//get the data from the DB (column 0 holds the row id)
    private ItemSalesData GetCursorData(Cursor DBCursor, ItemSalesData SalesData)
    {
        // Fills and returns the object passed in, including the row id that UpdateSalesRecData
        // later uses to choose update over insert.
        SalesData.DBRecNo = DBCursor.getInt(0);
        SalesData.RandomCode   = DBCursor.getString(KEY_RNDCODE_IDNO);
        SalesData.ItemText     = DBCursor.getString(KEY_NAME_IDNO);
        SalesData.Quantity.fromFormatedString(DBCursor.getBlob(KEY_QTY_IDNO));
        SalesData.Amount.fromFormatedString(DBCursor.getBlob(KEY_AMT_IDNO));
        SalesData.Discount.fromFormatedString(DBCursor.getBlob(KEY_DISCOUNT_IDNO));

        return SalesData;
    }
}
