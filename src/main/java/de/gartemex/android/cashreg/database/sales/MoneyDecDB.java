/*
 * Stores rows of the mnydec provider table, each with a name, a PGM number, a price, two pairs of
 * quantity and amount totals, and two further columns, and maps them to MynDecData records.
 * getContentData turns a record into ContentValues with its EBCD values formatted at fixed widths.
 * GetCursorData rebuilds a record from a full-row cursor by column position. getContentValues
 * builds a row from three text tokens of a Scanner. CheckExistingMnyDecDB probes the table and has
 * the provider create it when the probe throws. The other methods pass values to the provider,
 * keyed by row id, through DBContext's content resolver or the inherited helpers.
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
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class MoneyDecDB extends MyDBHelper
{
    /**
     * These names must match the provider's mnydec columns. The _ID constants give each column's
     * position in a full-row cursor, with the row id at 0 and FUTUTE_2 last at 9.
     */
    public final String KEY_NAME = "name";
    public final String KEY_PGM = "pgm";
    public final String KEY_PRICE = "price";
    private final String KEY_QTY = "qty";
    private final String KEY_AMT = "amt";
    private final String KEY_ALL_QTY = "all_qty";
    private final String KEY_ALL_AMT = "all_amt";
    private final String KEY_FUTUTE_1 = "future_1";
    private final String KEY_FUTUTE_2 = "future_2";

    private final int KEY_NAME_ID = 1;
    private final int KEY_PGM_ID = 2;
    private final int KEY_PRICE_ID = 3;
    private final int KEY_QTY_ID = 4;
    private final int KEY_AMT_ID = 5;
    private final int KEY_ALL_QTY_ID = 6;
    private final int KEY_ALL_AMT_ID = 7;
    private final int KEY_FUTUTE_1_ID = 8;
    private final int KEY_FUTUTE_2_ID = 9;

    final Uri MNYDEC_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salesdataprovider"), "mnydec");

    public static class MynDecData                              // Single MynDecData record
    {
        public int DBRecNo;                             // The record Number of the database
        public String Name = new String();              // Raw String Data of the Item Name
        public EBCD PGM = new EBCD();                   // PGM Number
        public EBCD Price = new EBCD();                 // Price
        public EBCD Quantity = new EBCD();              // Quantity (Sum Data)
        public EBCD Amount = new EBCD();                // Amount (Sum Data)
        /**
         * Init clears Entry, but neither getContentData nor GetCursorData touches it, so it is
         * never stored in or read from the table.
         */
        public EBCD Entry = new EBCD();                 // Entry Price
        public EBCD AllQuantity = new EBCD();           // All Quantity (Sum Data)
        public EBCD AllAmount = new EBCD();             // All Amount (Sum Data)
        public EBCD FUTUTE_1 = new EBCD();              // FUTURE
        public String FUTUTE_2 = new String();          // FUTURE


        /**
         * Resets every field, Entry included, so a reused object carries nothing over from an
         * earlier row. DBRecNo 0 marks a record that was not read from a row.
         */
        public void Init()                              // initialize the data
        {
            DBRecNo = 0;
            Name = "";
            PGM.Clear();
            Price.Clear();
            Quantity.Clear();
            Amount.Clear();
            Entry.Clear();
            AllQuantity.Clear();
            AllAmount.Clear();
            FUTUTE_1.Clear();
            FUTUTE_2 = "";
        }
    }

    public MoneyDecDB()
    {
        DBContext = MainActivity.getMainContext();
    }

    public MoneyDecDB(Context NewContext)
    {
        DBContext = NewContext;
    }


    public void CheckExistingMnyDecDB()
    {
        String[] ONLY_PGM = {KEY_FUTUTE_2};

        Cursor DataCursor = null;

        try
        {
            // The probe selects FUTUTE_2, the column GetCursorData reads at the last position, 9.
            // A cursor from a successful probe is only closed afterwards.
            DataCursor = this.GetSortetString(MNYDEC_URI, ONLY_PGM, KEY_FUTUTE_2, null, true);
        }
        catch (SQLException e)
        {
            // table or column missing: let the provider create it
            ContentProviderClient client = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.salesdataprovider");
            // getLocalContentProvider gives the provider object only when it runs in this process.
            // CreateNewDatabase is then called on it, and the client is released afterwards.
            SalesDataProvider provider = (SalesDataProvider) client.getLocalContentProvider();
            provider.CreateNewDatabase(1201);
            client.release();
        }

        if (DataCursor != null)
            DataCursor.close();
    }

    public List<MynDecData> GetMnyDecReport()
    {
        List<MynDecData> Data = new ArrayList<MynDecData>();

        // Each row becomes a separate MynDecData through GetCursorData, so the list keeps cursor
        // order. An empty table gives an empty list.
        Cursor DataCursor = this.getAllTitles(MNYDEC_URI);

        if (DataCursor.moveToFirst())
        {

            do
            {
                MynDecData ReportData = new MynDecData();
                ReportData = this.GetCursorData(DataCursor);
                Data.add(ReportData);
            }
            while (DataCursor.moveToNext());

        }

        if (DataCursor != null || !DataCursor.isClosed())
            DataCursor.close();

        return Data;
    }

    public MynDecData GetMnyDecDataByRecNo(int RecordNo)
    {

        MynDecData Data = new MynDecData();

        Cursor DataCursor = this.getTitle(MNYDEC_URI, RecordNo);

        // Init runs before the cursor is checked, so a null cursor and a cursor without rows both
        // return a record with DBRecNo 0 and empty fields.
        Data.Init();

        // Returning here keeps moveToFirst from being called on a null cursor.
        if (DataCursor == null)
        {
            return Data;
        }

        if (DataCursor.moveToFirst())
            Data = this.GetCursorData(DataCursor);

        if (DataCursor != null || !DataCursor.isClosed())
            DataCursor.close();

        return Data;
    }

    public void ClearSumRegister()
    {

        ContentValues Values = new ContentValues();
        EBCD Zero = new EBCD();
        // count holds the number of rows changed by the last update.
        int count = 1;
        int DBRecNo = 1;

        // Only the four total columns change; name, PGM, price and both future columns keep their
        // values. Each total gets the width-21 form of a newly constructed EBCD, the same width
        // getContentData uses for these columns.
        Values.put(KEY_QTY, Zero.toFormatedString(21));
        Values.put(KEY_AMT, Zero.toFormatedString(21));
        Values.put(KEY_ALL_QTY, Zero.toFormatedString(21));
        Values.put(KEY_ALL_AMT, Zero.toFormatedString(21));

        // zero the records one by one, taking every existing row id so gaps in the ids are skipped
        for (Integer RowId : GetBackupItems())
        {
            // Each update is limited by its row id selection. With no rows in the table the loop
            // does nothing and no update is sent.
            count = DBContext.getContentResolver().update(MNYDEC_URI, Values, KEY_ROWID + "=" + RowId, null);
        }
    }

    public void ClearDataBase()                             // clears the whole database
    {
        // The null selection adds no where clause, so no row is excluded from the delete.
        DBContext.getContentResolver().delete(MNYDEC_URI, null, null);
    }

    public void DoClearDatabase()
    {
        deleteTitleNotEqual(MNYDEC_URI, 0, KEY_ROWID);
    }

    public List<Integer> GetBackupItems()
    {
        List<Integer> AllData = new ArrayList<Integer>();

        String SortTitle[] = {KEY_ROWID};
        // Both the selection and the order use the row id column, so the list follows id order,
        // unlike a sort on name.
        Cursor DataCursor = this.GetSortetTitle(MNYDEC_URI, SortTitle, KEY_ROWID, null, true);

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

    public void UpdateData(MynDecData MsgData)
    {
        ContentValues Values;

        Values = getContentData(MsgData);

        // The row is chosen by MsgData.DBRecNo, so the record must have been read from the table.
        // A record fresh from Init carries DBRecNo 0.
        updateTitle(MNYDEC_URI, MsgData.DBRecNo, Values);
    }

    public void UpdateData(int DBRecNo, ContentValues ContentData)
    {
        updateTitle(MNYDEC_URI, DBRecNo, ContentData);
    }

    public void InsertData(MynDecData MsgData)
    {
        insertTitle(MNYDEC_URI, getContentData(MsgData));
    }

    public void InsertData(ContentValues ContentData)
    {
        insertTitle(MNYDEC_URI, ContentData);
    }

    public void DeleteData(int DBRecNo)
    {
        deleteTitle(MNYDEC_URI, DBRecNo);
    }

    public int UpdateRecData(int DBRecNo, ContentValues Values)
    {
        // Returns the resolver's count of rows whose row id equals DBRecNo; 0 means no such row
        // exists.
        return DBContext.getContentResolver().update(MNYDEC_URI, Values, KEY_ROWID + "=" + DBRecNo, null);
    }

    public void DeleteRecMsg(int DBRecNo)
    {

        DBContext.getContentResolver().delete(MNYDEC_URI, KEY_ROWID + "=" + DBRecNo, null);
    }

    public void InsertRecData(int DBRecNo, ContentValues Values)
    {
        DBContext.getContentResolver().insert(MNYDEC_URI, Values);
    }

    public int DoBulkUpdate(UpdateContent[] ContentData)
    {
        return (this.BulkUpdate(MNYDEC_URI, ContentData));
    }

    public int DoBulkInsert(ContentValues[] ContentData)
    {
        return (this.BulkInsert(MNYDEC_URI, ContentData));
    }

    /**
     * Reads three whitespace-separated tokens in order (name, PGM and price) and stores them as
     * raw token text, not EBCD-formatted as getContentData does. For the input "Coffee 12 2.50"
     * the row gets name Coffee, pgm 12 and price 2.50. The totals come from newly constructed EBCD
     * values in quantity and two-decimal form, FUTUTE_1 uses the width-20 form and FUTUTE_2 a
     * single space. Scanner.next throws NoSuchElementException when fewer than three tokens
     * remain.
     */
    public ContentValues getContentValues(Scanner s)
    {
        ContentValues Values = new ContentValues();

        EBCD QTY = new EBCD();
        EBCD AMT = new EBCD();


        Values.put(KEY_NAME, s.next());                       // Item Name
        Values.put(KEY_PGM, s.next());                        // PGM
        Values.put(KEY_PRICE, s.next());                      // Price
        Values.put(KEY_QTY, QTY.toFormatedQuantityString(false));                   // Quantity
        Values.put(KEY_AMT, AMT.toFormatedDpString(2, false));                      // Amount
        Values.put(KEY_ALL_QTY, QTY.toFormatedQuantityString(false));               // Quantity
        Values.put(KEY_ALL_AMT, AMT.toFormatedDpString(2, false));                  // Amount
        Values.put(KEY_FUTUTE_1, QTY.toFormatedString(20));                         // FUTUTE_1
        Values.put(KEY_FUTUTE_2, " ");                                              // FUTUTE_2

        return (Values);
    }

    public ContentValues getContentData(MynDecData Data)
    {
        // PGM, price and FUTUTE_1 are formatted at width 20 and the four totals at width 21.
        // GetCursorData reads each of them back as a blob. DBRecNo is left to the provider.
        ContentValues Values = new ContentValues();

        Values.put(KEY_NAME, Data.Name);                                            // Item Name
        Values.put(KEY_PGM, Data.PGM.toFormatedString(20));                         // PGM
        Values.put(KEY_PRICE, Data.Price.toFormatedString(20));                     // Price
        Values.put(KEY_QTY, Data.Quantity.toFormatedString(21));                    // Quantity
        Values.put(KEY_AMT, Data.Amount.toFormatedString(21));                      // Amount
        Values.put(KEY_ALL_QTY, Data.AllQuantity.toFormatedString(21));             // Quantity
        Values.put(KEY_ALL_AMT, Data.AllAmount.toFormatedString(21));               // Amount
        Values.put(KEY_FUTUTE_1, Data.FUTUTE_1.toFormatedString(20));               // FUTUTE_1
        Values.put(KEY_FUTUTE_2, Data.FUTUTE_2);                                    // FUTUTE_2

        return (Values);
    }

    public MynDecData GetCursorData(Cursor DBCursor)
    {
        MynDecData Data = new MynDecData();

        // Positions 0 to 9 must follow the table's column order exactly. A cursor that selected
        // fewer or reordered columns would put values into the wrong fields or fail on a missing
        // index.
        Data.DBRecNo = DBCursor.getInt(0);
        Data.Name = DBCursor.getString(KEY_NAME_ID);                    // Item Name
        Data.PGM.fromFormatedString(DBCursor.getBlob(KEY_PGM_ID));           // PGM
        Data.Price.fromFormatedString(DBCursor.getBlob(KEY_PRICE_ID));       // Price
        Data.Quantity.fromFormatedString(DBCursor.getBlob(KEY_QTY_ID));      // Quantity
        Data.Amount.fromFormatedString(DBCursor.getBlob(KEY_AMT_ID));        // Amount
        Data.AllQuantity.fromFormatedString(DBCursor.getBlob(KEY_ALL_QTY_ID));
        Data.AllAmount.fromFormatedString(DBCursor.getBlob(KEY_ALL_AMT_ID));
        Data.FUTUTE_1.fromFormatedString(DBCursor.getBlob(KEY_FUTUTE_1_ID));
        Data.FUTUTE_2 = DBCursor.getString(KEY_FUTUTE_2_ID);

        return Data;
    }
}
