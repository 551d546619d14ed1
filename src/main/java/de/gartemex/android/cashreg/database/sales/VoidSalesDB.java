/*
 * Keeps void reasons with a quantity and an amount in the voidreason table and reuses the item
 * sales record type to carry them. Records are written through getContentData and read back
 * through one of two GetCursorData variants. The private variant fills a given record, including
 * its row id, while the public one returns a new record without setting DBRecNo from the cursor.
 * Saving follows the same rule as the other sales tables: a positive DBRecNo updates that row, and
 * anything else inserts a new one.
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

public class VoidSalesDB extends MyDBHelper {

    /**
     * Content URI of the voidreason table used by every call in this class.
     */
    final Uri VOIDREASON_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salesdataprovider"), "voidreason");
    
    private final String KEY_NAME = "name";
    private final String KEY_QTY = "qty";
    private final String KEY_AMT = "amt";

    /**
     * Cursor column positions; column 0 is the row id, followed by name, quantity and amount.
     */
    private final int KEY_NAME_IDNO = 1;
    private final int KEY_QTY_IDNO = 2;
    private final int KEY_AMT_IDNO = 3;

    public VoidSalesDB() {
        DBContext = MainActivity.getMainContext();
    }

    public VoidSalesDB(Context NewContext) {
        DBContext = NewContext;
    }
    /**
     * Tests the table with a query for the name column only; a SQLException makes the provider
     * create the table, and the client is released afterwards.
     */
    public void CheckAndCreateDB() {
    	Cursor DataCursor = null;
    	String[] ONLY_PGM = new String[] {KEY_NAME};
    	
    	try {
            DataCursor = GetSortetString(VOIDREASON_URI, ONLY_PGM, KEY_NAME, null, true);
        }catch( SQLException e ) {
            // table is missing: let the provider create it
            ContentProviderClient mProvider = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.salesdataprovider");
            SalesDataProvider DataProviderClient = (SalesDataProvider)mProvider.getLocalContentProvider();

            DataProviderClient. CreateNewDatabase(1601);

            mProvider.release();
        }
        if( DataCursor != null ) {
            DataCursor.close();
        }
    }

    /**
     * Returns every row, each read into a fresh record through the private GetCursorData so that
     * the row id is kept.
     */
    public List<ItemSalesDB.ItemSalesData> GetSalesReport() {
        List<ItemSalesDB.ItemSalesData> SalesData = new ArrayList<ItemSalesDB.ItemSalesData>();
        Cursor DataCursor = getAllTitles(VOIDREASON_URI);
        
        if( DataCursor.moveToFirst() ) {
            do {
                ItemSalesDB.ItemSalesData ReportData = new ItemSalesDB.ItemSalesData();
                SalesData.add(GetCursorData(DataCursor, ReportData));
            }
            while( DataCursor.moveToNext() );
        }
        if( DataCursor != null || !DataCursor.isClosed() ) {
            DataCursor.close();
        }
        return SalesData;
    }

    /**
     * Searches with the trimmed name but accepts only a row whose stored name equals Name as
     * given, so a Name with leading or trailing spaces matches only a row stored with the same
     * spaces; with no match, the Init-ed record is returned.
     */
    public ItemSalesDB.ItemSalesData GetSalesRecDataByName(String Name) {
        ItemSalesDB.ItemSalesData SalesData = new ItemSalesDB.ItemSalesData();
        Cursor DataCursor = SearchStringTitle(VOIDREASON_URI, Name.trim(), KEY_NAME, null, false);
        
        SalesData.Init();

        if( DataCursor.moveToFirst() ) {
            do {
                if( Name .equals(DataCursor.getString(KEY_NAME_IDNO)) ) {
                    SalesData = GetCursorData(DataCursor, SalesData);
                    break;
                }
            }while( DataCursor.moveToNext() );
        }
        if( DataCursor != null || !DataCursor.isClosed() ) {
            DataCursor.close();
        }
        return SalesData;
    }
    
    /**
     * Returns the row with the given row id, or an Init-ed record when no such row exists.
     */
    public ItemSalesDB.ItemSalesData GetRecData(int RecordNo) {
        ItemSalesDB.ItemSalesData SalesData = new ItemSalesDB.ItemSalesData();

        Cursor DataCursor = getTitleByRecID(VOIDREASON_URI, RecordNo, KEY_ROWID);

        if( DataCursor.moveToFirst() ) {
            SalesData = GetCursorData(DataCursor, SalesData);
        }else {
            SalesData.Init();
        }
        if( DataCursor != null || !DataCursor.isClosed() ) {
            DataCursor.close();
        }
        return SalesData;
    }

    /**
     * A positive DBRecNo updates that row by row id; zero or a negative value inserts a new row.
     */
    public void UpdateSalesRecData(ItemSalesDB.ItemSalesData SalesData) {
        if( SalesData.DBRecNo > 0 ) {
            DBContext.getContentResolver().update(VOIDREASON_URI, getContentData(SalesData), KEY_ROWID + "=" + SalesData.DBRecNo, null);
        }else {
            DBContext.getContentResolver().insert(VOIDREASON_URI, getContentData(SalesData));
        }
    }

    public void ClearSumRegister() {
    	deleteTitleNotEqual(VOIDREASON_URI, 0, KEY_NAME);
    }

    public void ClearDataBase() {
        DBContext.getContentResolver().delete(VOIDREASON_URI, null, null);
    }

    /**
     * Collects the row id of each row returned by GetSortetTitle with KEY_NAME, reading it from
     * column 0.
     */
    public List<Integer> GetBackupItems() {
        List<Integer> AllData = new ArrayList<Integer>();
        String[] SortTitle = new String[] {KEY_ROWID};

        Cursor DataCursor = GetSortetTitle(VOIDREASON_URI, SortTitle, KEY_NAME, null, true);

        if( DataCursor.moveToFirst() ) {
            do {
                AllData.add(DataCursor.getInt(0));
            }while( DataCursor.moveToNext() );
        }
        if( DataCursor != null || !DataCursor.isClosed() ) {
            DataCursor.close();
        }
        return AllData;
    }

    public int DoBulkUpdate(MyDBHelper.UpdateContent[] ContentData) {
        return BulkUpdate(VOIDREASON_URI, ContentData);
    }

    public int DoBulkInsert(ContentValues[] ContentData) {
        return  BulkInsert(VOIDREASON_URI, ContentData);
    }
    /**
     * Quantity and amount are stored as 21-wide formatted strings and are read back as blobs from
     * the same columns.
     */
    public ContentValues getContentData(ItemSalesDB.ItemSalesData SalesData) {
        ContentValues Values = new ContentValues();

        Values.put(KEY_NAME, SalesData.ItemText);
        Values.put(KEY_QTY, SalesData.Quantity.toFormatedString(21));
        Values.put(KEY_AMT, SalesData.Amount.toFormatedString(21));

        return Values;
    }

    private ItemSalesDB.ItemSalesData GetCursorData(Cursor DBCursor, ItemSalesDB.ItemSalesData SalesData) {
        SalesData.DBRecNo = DBCursor.getInt(0);
        SalesData.ItemText = DBCursor.getString(KEY_NAME_IDNO);
        SalesData.Quantity.fromFormatedString(DBCursor.getBlob(KEY_QTY_IDNO));
        SalesData.Amount.fromFormatedString(DBCursor.getBlob(KEY_AMT_IDNO));

        return  SalesData;
    }

    /**
     * Unlike the private overload, this one does not set DBRecNo, so the returned record carries
     * no row id from the cursor.
     */
    public ItemSalesDB.ItemSalesData GetCursorData(Cursor DBCursor) {
        ItemSalesDB.ItemSalesData SalesData = new ItemSalesDB.ItemSalesData();

        SalesData.ItemText = DBCursor.getString(KEY_NAME_IDNO);
        SalesData.Quantity.fromFormatedString(DBCursor.getBlob(KEY_QTY_IDNO));
        SalesData.Amount.fromFormatedString(DBCursor.getBlob(KEY_AMT_IDNO));

        return  SalesData;
    }
}
