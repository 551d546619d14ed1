/*
 * Reads and writes the rows of the mixmatch provider table, each holding a name, a quantity and an
 * amount, as ItemSalesDB.ItemSalesData records. getContentData turns a record into ContentValues,
 * formatting both numbers as EBCD strings of width 21. GetCursorData rebuilds a record from a
 * full-row cursor by fixed column position, reading the numbers back from their stored blobs.
 * CheckAndCreateDB probes the table and has the provider create it when the probe throws
 * SQLException. DBContext, set by either constructor, supplies the content resolver for each
 * direct insert, update and delete.
 */
package de.gartemex.android.cashreg.database.sales;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.contentprovider.SalesDataProvider;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class MixMatchSalesDB extends MyDBHelper
{
    /**
     * These names must match the provider's mixmatch columns. The _IDNO values are the positions
     * of the same columns in a full-row cursor, where position 0 holds the row id.
     */
    private final String KEY_NAME = "name";
    private final String KEY_QTY = "qty";
    private final String KEY_AMT = "amt";
    private final int KEY_NAME_IDNO = 1;
    private final int KEY_QTY_IDNO = 2;
    private final int KEY_AMT_IDNO = 3;

    final Uri MIXMATCH_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salesdataprovider"), "mixmatch");

    public MixMatchSalesDB()                                    // constructor
    {
        DBContext = MainActivity.getMainContext();
    }

    public MixMatchSalesDB(Context NewContext)                  // constructor
    {
        DBContext = NewContext;
    }

    public void CheckAndCreateDB()
    {
        String[] ONLY_PGM = {KEY_NAME};

        Cursor DataCursor = null;

        try
        {
            // The query only serves as a probe: when it throws, the provider builds the table, and
            // when it succeeds the cursor is closed unused below.
            DataCursor = this.GetSortetString(MIXMATCH_URI, ONLY_PGM, KEY_NAME, null, true);
        }
        catch (SQLException e)
        {
            // table missing: let the provider create it
            ContentProviderClient client = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.salesdataprovider");
            // getLocalContentProvider hands back the provider object only when it runs in this
            // process and returns null otherwise, so the cast and the CreateNewDatabase call rely
            // on the provider being local.
            SalesDataProvider provider = (SalesDataProvider) client.getLocalContentProvider();
            provider.CreateNewDatabase(1801);
            client.release();
        }

        if (DataCursor != null)
            DataCursor.close();

    }

    public List<ItemSalesDB.ItemSalesData> GetSalesReport()
    {
        List<ItemSalesDB.ItemSalesData> SalesData = new ArrayList<ItemSalesDB.ItemSalesData>();

        Cursor DataCursor = this.getAllTitles(MIXMATCH_URI);

        // An empty table gives an empty list, not null.
        if (DataCursor.moveToFirst())
        {
            do
            {
                ItemSalesDB.ItemSalesData ReportData = new ItemSalesDB.ItemSalesData();
                SalesData.add(this.GetCursorData(DataCursor, ReportData));
            }
            while (DataCursor.moveToNext());
        }

        if (DataCursor != null || !DataCursor.isClosed())
            DataCursor.close();

        return SalesData;
    }

    public ItemSalesDB.ItemSalesData GetSalesRecDataByName(String Name)
    {
        ItemSalesDB.ItemSalesData SalesData = new ItemSalesDB.ItemSalesData();

        // The search is given the trimmed name, but the loop compares against the untrimmed
        // argument exactly and case-sensitively. For example, with "Tea " the search gets "Tea"
        // while the loop compares against "Tea ", so a row stored as "Tea" is not taken.
        Cursor DataCursor = this.SearchStringTitle(MIXMATCH_URI, Name.trim(), KEY_NAME, null, false);
        // Init runs before the loop, so a name with no exactly matching row returns the Init state
        // of the record.
        SalesData.Init();

        if (DataCursor.moveToFirst())
        {

            do
            {
                if (Name.equals(DataCursor.getString(1)))
                {
                    // Only the first exact match is taken; later rows with the same name are
                    // ignored.
                    SalesData = this.GetCursorData(DataCursor, SalesData);
                    break;
                }
            }
            while (DataCursor.moveToNext());

        }

        if (DataCursor != null || !DataCursor.isClosed())
            DataCursor.close();

        return SalesData;
    }

    public ItemSalesDB.ItemSalesData GetRecData(int RecordNo)
    {
        ItemSalesDB.ItemSalesData SalesData = new ItemSalesDB.ItemSalesData();

        Cursor DataCursor = this.getTitleByRecID(MIXMATCH_URI, RecordNo, KEY_ROWID);

        // A row id with no row leaves the record in its Init state.
        if (DataCursor.moveToFirst())
            SalesData = this.GetCursorData(DataCursor, SalesData);
        else
            SalesData.Init();

        if (DataCursor != null || !DataCursor.isClosed())
            DataCursor.close();

        return SalesData;
    }

    public void UpdateSalesRecData(ItemSalesDB.ItemSalesData SalesData)
    {
        // A positive DBRecNo means the record came from the table, and that row is updated in
        // place; zero or a negative value inserts a new row. For example, DBRecNo 5 updates the
        // row whose row id equals 5, while DBRecNo 0 adds a row whose id the provider assigns.
        if (SalesData.DBRecNo > 0)
            DBContext.getContentResolver().update(MIXMATCH_URI, getContentData(SalesData), KEY_ROWID + "=" + SalesData.DBRecNo, null);
        else
            DBContext.getContentResolver().insert(MIXMATCH_URI, getContentData(SalesData));
    }

    public void ClearSumRegister()
    {
        deleteTitleNotEqual(MIXMATCH_URI, 0, KEY_NAME);
    }

    public void ClearDataBase()                             // clears the whole database
    {
        DBContext.getContentResolver().delete(MIXMATCH_URI, null, null);
    }

    public List<Integer> GetBackupItems()
    {
        List<Integer> AllData = new ArrayList<Integer>();

        String SortTitle[] = {KEY_ROWID};
        // Only the row id is selected, but the order is by the name column, so the ids come back
        // in name order rather than id order.
        Cursor DataCursor = this.GetSortetTitle(MIXMATCH_URI, SortTitle, KEY_NAME, null, true);

        if (DataCursor.moveToFirst())
        {
            do
            {
                AllData.add(DataCursor.getInt(0));
            }
            while (DataCursor.moveToNext());
        }

        if (DataCursor != null || !DataCursor.isClosed())
            DataCursor.close();
        return AllData;
    }

    public int DoBulkUpdate(UpdateContent[] ContentData)
    {
        return (this.BulkUpdate(MIXMATCH_URI, ContentData));
    }

    public int DoBulkInsert(ContentValues[] ContentData)
    {
        return (this.BulkInsert(MIXMATCH_URI, ContentData));
    }

    /**
     * DBRecNo is not written, because the row id belongs to the provider. The qty and amt values
     * go in as formatted EBCD strings that GetCursorData later reads back as blobs.
     */
    public ContentValues getContentData(ItemSalesDB.ItemSalesData SalesData)
    {
        ContentValues Values = new ContentValues();

        Values.put(KEY_NAME, SalesData.ItemText);                       // Item Name
        Values.put(KEY_QTY, SalesData.Quantity.toFormatedString(21));                    // Quantity
        Values.put(KEY_AMT, SalesData.Amount.toFormatedString(21));                      // Amount

        return (Values);
    }

    /**
     * Fills the caller's object, including DBRecNo from column 0, and returns that same object.
     * The cursor must therefore hold the full row in table column order.
     */
    private ItemSalesDB.ItemSalesData GetCursorData(Cursor DBCursor, ItemSalesDB.ItemSalesData SalesData)
    {
        SalesData.DBRecNo = DBCursor.getInt(0);
        SalesData.ItemText = DBCursor.getString(KEY_NAME_IDNO);                    // Item Name
        SalesData.Quantity.fromFormatedString(DBCursor.getBlob(KEY_QTY_IDNO));         // Quantity
        SalesData.Amount.fromFormatedString(DBCursor.getBlob(KEY_AMT_IDNO));           // Amount

        return SalesData;
    }

    /**
     * Unlike the private overload, this one does not read column 0 or set DBRecNo.
     * UpdateSalesRecData therefore chooses between update and insert from whatever DBRecNo a new
     * ItemSalesData holds.
     */
    public ItemSalesDB.ItemSalesData GetCursorData(Cursor DBCursor)
    {
        ItemSalesDB.ItemSalesData SalesData = new ItemSalesDB.ItemSalesData();

        SalesData.ItemText = DBCursor.getString(KEY_NAME_IDNO);                    // Item Name
        SalesData.Quantity.fromFormatedString(DBCursor.getBlob(KEY_QTY_IDNO));         // Quantity
        SalesData.Amount.fromFormatedString(DBCursor.getBlob(KEY_AMT_IDNO));           // Amount

        return SalesData;
    }

}
