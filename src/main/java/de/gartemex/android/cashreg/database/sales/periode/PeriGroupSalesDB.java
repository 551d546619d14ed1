/*
 * Reads and writes the period group sales rows held by a content provider, mapping each row to an
 * ItemSalesData. Record reads query through the inherited MyDBHelper helpers, decode rows in
 * GetCursorData and close the cursor before returning; saves build ContentValues with
 * getContentData and update or insert by DBRecNo. Unlike the sorted reports, the full report here
 * takes rows as getAllTitles returns them, and the code lookup trims both sides before comparing.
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

public class PeriGroupSalesDB extends MyDBHelper {
    /**
     * Every operation in this class uses this URI, whose path segment is "perigroup".
     */
    final Uri GROUPPERI_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salesdataprovider"), "perigroup");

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

    public PeriGroupSalesDB()
    {
        // DBContext is the inherited field behind every ContentResolver call here.
        DBContext = MainActivity.getMainContext();
    }

    public PeriGroupSalesDB(Context NewContext)
    {
        DBContext = NewContext;
    }

    public List<ItemSalesData> GetSalesReport()
    {
        List<ItemSalesData> SalesData = new ArrayList<ItemSalesData>();

        // No sort column is given, so the list keeps whatever order getAllTitles returns; each row
        // gets its own new object and an empty table gives an empty list.
        Cursor DataCursor = getAllTitles(GROUPPERI_URI);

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

    //---get a title by Code----
    public ItemSalesData GetSalesRecDataByRndCode(String RndCode)
    {
        ItemSalesData SalesData  = new ItemSalesData();

        // RndCode is trimmed before the search, as stored codes are.
        Cursor DataCursor = SearchStringTitle(GROUPPERI_URI, RndCode.trim(), KEY_RNDCODE, null, false);

        SalesData.Init();

        if (DataCursor.moveToFirst()) {
            do {
                // Both sides are trimmed before the exact comparison, so "G1 " matches a stored
                // "G1"; the first matching row wins and with none the object stays as Init left
                // it.
                if (RndCode.trim().equals(DataCursor.getString(KEY_RNDCODE_IDNO).trim())) {
                    SalesData = GetCursorData(DataCursor, SalesData);
                    break;
                }
            } while (DataCursor.moveToNext());
        }

        if (DataCursor != null || !DataCursor.isClosed())
            DataCursor.close();

        return SalesData;
    }

    //---get a title by Name----
    public ItemSalesData GetSalesRecDataByName(String Name)
    {
        ItemSalesData SalesData  = new ItemSalesData();

        // The search uses the trimmed name, while the loop below needs the stored name to equal
        // Name exactly; the first match wins.
        Cursor DataCursor = SearchStringTitle(GROUPPERI_URI, Name.trim(), KEY_NAME, null, false);

        SalesData.Init();

        if (DataCursor.moveToFirst()) {
            do {
                if (Name.equals(DataCursor.getString(KEY_NAME_IDNO))) {
                    SalesData = GetCursorData(DataCursor, SalesData);
                    break;
                }
            } while (DataCursor.moveToNext());
        }

        if (DataCursor != null || !DataCursor.isClosed())
            DataCursor.close();

        return SalesData;
    }

    //---get a title by Recort Number----
    public ItemSalesData GetRecData(int RecordNo)
    {
        ItemSalesData SalesData  = new ItemSalesData();

        // Looks up the row with row id RecordNo; without one the fresh object is reset with Init.
        Cursor DataCursor = getTitleByRecID(GROUPPERI_URI, RecordNo, KEY_ROWID);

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

    //---updates a title---
    public void UpdateSalesRecData(ItemSalesData SalesData)
    {
        // A positive DBRecNo updates the row with that id, e.g. 5 rewrites row 5; zero or below
        // inserts a new row, and its id is not written back.
        if (SalesData.DBRecNo > 0)
            DBContext.getContentResolver().update(GROUPPERI_URI, getContentData(SalesData), KEY_ROWID + "=" + SalesData.DBRecNo, null);
        else
            DBContext.getContentResolver().insert(GROUPPERI_URI, getContentData(SalesData));
    }

    public void ClearSumRegister()
    {
        // Passes the value 0 and the rndcode column to the inherited conditional delete helper.
        deleteTitleNotEqual(GROUPPERI_URI, 0, KEY_RNDCODE);
    }

    /**
     * A null selection sends the delete for the whole URI with no filter.
     */
    public void ClearDataBase() {DBContext.getContentResolver().delete(GROUPPERI_URI, null, null);}

    public List<Integer> GetBackupItems()
    {
        List<Integer> AllData = new ArrayList<Integer>();
        String[] SortTitle = {KEY_ROWID};

        // Only the row id is projected, so getInt(0) reads it; the list holds row ids ordered by
        // the helper on rndcode.
        Cursor DataCursor = GetSortetTitle(GROUPPERI_URI, SortTitle, KEY_RNDCODE, null, true);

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
        return BulkUpdate(GROUPPERI_URI, ContentData);
    }

    //Inserts multiple entries at one time
    public int DoBulkInsert(ContentValues[] ContentData)
    {
        return BulkInsert(GROUPPERI_URI, ContentData);
    }

    public ContentValues getContentData(ItemSalesData SalesData)
    {
        ContentValues Values = new ContentValues();

        // RandomCode must be non-null and is stored trimmed, which the trimmed comparison in
        // GetSalesRecDataByRndCode matches.
        Values.put(KEY_RNDCODE, SalesData.RandomCode.trim());
        Values.put(KEY_NAME, SalesData.ItemText);
        // Numbers are stored as toFormatedString(21) produces them and decoded from blobs in
        // GetCursorData, so both methods must change together.
        Values.put(KEY_QTY, SalesData.Quantity.toFormatedString(21));
        Values.put(KEY_AMT, SalesData.Amount.toFormatedString(21));
        Values.put(KEY_DISCOUNT, SalesData.Discount.toFormatedString(21));
        return Values;
    }

    // column 0 holds the row id
    private ItemSalesData GetCursorData(Cursor DBCursor, ItemSalesData SalesData)
    {
        // Fills and returns the object passed in, including the row id that UpdateSalesRecData
        // uses to choose update over insert.
        SalesData.DBRecNo = DBCursor.getInt(0);
        SalesData.RandomCode   = DBCursor.getString(KEY_RNDCODE_IDNO);
        SalesData.ItemText     = DBCursor.getString(KEY_NAME_IDNO);
        SalesData.Quantity.fromFormatedString(DBCursor.getBlob(KEY_QTY_IDNO));
        SalesData.Amount.fromFormatedString(DBCursor.getBlob(KEY_AMT_IDNO));
        SalesData.Discount.fromFormatedString(DBCursor.getBlob(KEY_DISCOUNT_IDNO));

        return SalesData;
    }
}
