/*
 * Keeps group sales totals in the "groupsale" table of either the work provider or the collect
 * provider, keyed by a random code string. Reports come back as ItemSalesDB.ItemSalesData, sorted
 * by that code. GroupSalesDB converts between cursor rows, records and ContentValues.
 * CalcSalesData looks up the stored row by code, adds amount, quantity and discount, and then
 * updates it or inserts a new one.
 */
package de.gartemex.android.cashreg.database.sales.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.GroupSalesDB;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

public class GroupNetworkDB extends MyDBHelper
{
    final Uri WORK_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salesworkprovider"), "groupsale");
    final Uri COLLECT_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salescollectprovider"), "groupsale");
    GroupSalesDB MainDB = new GroupSalesDB();
    private final String KEY_RNDCODE = "rndcode";
    /**
     * The cursor column index at which GetSalesRecData reads rndcode; it depends on that column
     * being second in the rows the search returns.
     */
    private final int KEY_RNDCODE_IDNO = 1;
    Uri CONTENT_URI;

    public GroupNetworkDB (Context NewContext, boolean IsCollect)
    {
        DBContext = NewContext;
        if( IsCollect ) {
            CONTENT_URI = COLLECT_URI;
        } else {
            CONTENT_URI = WORK_URI;
        }

    }

    public GroupNetworkDB (boolean IsCollect)
    {
        DBContext = MainActivity.getMainContext();
        if( IsCollect ) {
            CONTENT_URI = COLLECT_URI;
        } else {
            CONTENT_URI = WORK_URI;
        }
    }

    public List<ItemSalesDB.ItemSalesData> GetSalesReport()
    {
        List<ItemSalesDB.ItemSalesData> SalesData = new ArrayList();
        // Sorted on rndcode, with true as the inherited helper's flag.
        Cursor DataCursor = GetSortetTitle(CONTENT_URI, KEY_RNDCODE, null, true);
        if( DataCursor.moveToFirst() ) {
            do {
                SalesData.add( MainDB.GetCursorData(DataCursor) );
            } while (DataCursor.moveToNext());
        }
        if( DataCursor != null || !DataCursor.isClosed() ) {
            DataCursor.close();
        }

        return SalesData;
    }

    public ItemSalesDB.ItemSalesData GetSalesRecData( String RndCode )
    {
        ItemSalesDB.ItemSalesData SalesData = new ItemSalesDB.ItemSalesData();
        // The search uses the trimmed code, but the loop below compares the code exactly as given.
        // A code of " G1" is searched as "G1" and then fails the exact equals, so the method
        // returns the Init record.
        Cursor DataCursor = SearchStringTitle(CONTENT_URI, RndCode.trim(), KEY_RNDCODE, null, false);
        SalesData.Init();

        // set the cursor to right position
        if( DataCursor.moveToFirst() ) {
            do {
                // The comparison is case-sensitive, and the first matching row wins.
                if( RndCode.equals(DataCursor.getString(KEY_RNDCODE_IDNO)) ) {
                    SalesData = MainDB.GetCursorData(DataCursor);
                    break;
                }
            } while (DataCursor.moveToNext());
        }

        if( DataCursor != null || !DataCursor.isClosed() ) {
            DataCursor.close();
        }

        return SalesData;
    }

    public void ClearDataBase()
    {
        DBContext.getContentResolver().delete(CONTENT_URI, null, null);
    }

    public void ClearSumRegister()
    {
        // Delegates to deleteTitleNotEqual with the value 0 on the rndcode column.
        deleteTitleNotEqual(CONTENT_URI, 0, KEY_RNDCODE);
    }


    public int DoBulkInsert(List<ItemSalesDB.ItemSalesData> SalesData)
    {
        List<ContentValues> AllContentData = new ArrayList();
        ContentValues ContentData;

        for (ItemSalesDB.ItemSalesData RecData : SalesData) {
            ContentData = new ContentValues();
            ContentData = MainDB.getContentData(RecData);
            AllContentData.add(ContentData);
        }

        return BulkInsert(CONTENT_URI, AllContentData);
    }

    public void InsertSalesRecData( ItemSalesDB.ItemSalesData SalesData )
    {
        DBContext.getContentResolver().insert(CONTENT_URI, MainDB.getContentData(SalesData));
    }

    public void UpdateSalesRecData(ItemSalesDB.ItemSalesData SalesData)
    {
        // A positive DBRecNo updates that row; zero or a negative value inserts a new one.
        if( SalesData.DBRecNo > 0 ) {
            DBContext.getContentResolver().update(CONTENT_URI, MainDB.getContentData(SalesData),
                KEY_ROWID + "=" + SalesData.DBRecNo, null);
        } else {
            DBContext.getContentResolver().insert(CONTENT_URI, MainDB.getContentData(SalesData) );
        }
    }

    /**
     * Read-add-write keyed by RandomCode; an unknown code gives an Init record with DBRecNo 0,
     * which leads to an insert.
     */
    public void CalcSalesData( ItemSalesDB.ItemSalesData CalcData )
    {
        ItemSalesDB.ItemSalesData NewCalcData = GetSalesRecData(CalcData.RandomCode);

		LogCat.LogCalc("CalcSalesData "+NewCalcData.RandomCode+" "+ NewCalcData.DBRecNo);

        // Code and text are copied only for a new record.
        if( NewCalcData.DBRecNo == 0 ) {
            NewCalcData.RandomCode = CalcData.RandomCode;
            NewCalcData.ItemText = CalcData.ItemText;
        }

        // Amount, quantity and discount are each added onto the stored values; a stored quantity
        // of 4 plus an incoming 2 is written as 6.
        NewCalcData.Amount.Add( CalcData.Amount );
        NewCalcData.Quantity.Add( CalcData.Quantity );
        NewCalcData.Discount.Add( CalcData.Discount );
        UpdateSalesRecData(NewCalcData);
    }
}
