/*
 * Keeps department sales totals keyed by a random code in either the work or the collect
 * "deptsale" table, chosen by the constructor flag. CalcSalesData reads the row for a code, adds
 * the incoming amount, quantity and discount, and writes it back through UpdateSalesRecData. That
 * method updates by row id, or inserts when there is none. Rows are handled as ItemSalesData,
 * converted through MainDB in both directions.
 */
package de.gartemex.android.cashreg.database.sales.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.DeptSalesDB;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

public class DeptNetworkDB extends MyDBHelper {
    final Uri WORK_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salesworkprovider"),"deptsale");
    final Uri COLLECT_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salescollectprovider"),"deptsale");
    DeptSalesDB     MainDB = new DeptSalesDB();

    /**
     * The rndcode column identifies a department row; its column index is kept in
     * KEY_RNDCODE_IDNO.
     */
    private final String KEY_RNDCODE = "rndcode";         //das Feld (Name) im Datensatz zur Identifizierung
    private final int KEY_RNDCODE_IDNO = 1;         //Spaltenindex des Feldes im Datensatz

    /**
     * Fixed by the constructor and used by every method.
     */
    Uri     CONTENT_URI;                   //jenach Jannus_ oder Sammelshift


    public DeptNetworkDB(Context NewContext,boolean IsCollect) {
        DBContext = NewContext;
        if (IsCollect)
            CONTENT_URI = COLLECT_URI;
        else
            CONTENT_URI = WORK_URI;
    }
    public DeptNetworkDB(boolean IsCollect) {
        DBContext = MainActivity.getMainContext();
        if (IsCollect)
            CONTENT_URI = COLLECT_URI;
        else
            CONTENT_URI = WORK_URI;
    }
    //<<<Abfragen der List>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    public List<ItemSalesDB.ItemSalesData> GetSalesReport() {
        List<ItemSalesDB.ItemSalesData>   SalesData = new ArrayList<>();

        // Reads all rows, passing rndcode as the column for GetSortetTitle.
        Cursor  DataCursor = GetSortetTitle(CONTENT_URI,KEY_RNDCODE,null,true);
        if (DataCursor.moveToFirst()) {
            do {
                SalesData.add(MainDB.GetCursorData(DataCursor));
            } while(DataCursor.moveToNext());
        }
        if (DataCursor!=null || !DataCursor.isClosed())
            DataCursor.close();

        return SalesData;
    }
    //Lesen eines SaleRecordDaten
    public ItemSalesDB.ItemSalesData GetSalesRecData(String RndCode) {
        ItemSalesDB.ItemSalesData SalesData = new ItemSalesDB.ItemSalesData();
        // The search uses the trimmed code, but the check below compares the untrimmed code
        // exactly and case-sensitively with column 1.
        Cursor  DataCursor = SearchStringTitle(CONTENT_URI,RndCode.trim(),KEY_RNDCODE,null,false);
        // Initialised before searching, so a code with no exact match returns an initialised
        // record.
        SalesData.Init();
        if (DataCursor.moveToFirst()) {
            do {
                if (RndCode.equals(DataCursor.getString(1))) {
                    SalesData = MainDB.GetCursorData(DataCursor);
                    break;
                }
            }
            while(DataCursor.moveToNext());
        }

        if (DataCursor!=null || !DataCursor.isClosed())
            DataCursor.close();

        return SalesData;
    }

    //<<<Löschen des Datensatzes>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    public void ClearDataBase ()
    {
        DBContext.getContentResolver().delete(CONTENT_URI,null,null);
    }
    public void ClearSumRegister ()
    {
        // Removes rows through deleteTitleNotEqual, with 0 as the value compared against the
        // rndcode column.
        deleteTitleNotEqual(CONTENT_URI,0,KEY_RNDCODE);
    }

    //<<<Wechseldatenübergabe>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    public int DoBulkInsert(List<ItemSalesDB.ItemSalesData> SalesData) {
        List<ContentValues> AllContentData = new ArrayList<>();
        ContentValues ContentData;

        for(ItemSalesDB.ItemSalesData RecData : SalesData) {
            ContentData = new ContentValues();
            ContentData = MainDB.getContentData(RecData);
            AllContentData.add(ContentData);
        }
        // All records go to BulkInsert in one call, whose result is returned.
        return this.BulkInsert(CONTENT_URI,AllContentData);
    }

    //<<<Wechseldatenübergabe>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    //EInfügen in DB
    public void InsertSalesRecData(ItemSalesDB.ItemSalesData SalesData) {
        DBContext.getContentResolver().insert(CONTENT_URI, MainDB.getContentData(SalesData));
    }



    //<<<Update-Daten>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    //Updaten des Datensatzes mit neuen Werte (der Selektion muss richtige Session sein)
    public void UpdateSalesRecData(ItemSalesDB.ItemSalesData SalesData) {
        // A positive DBRecNo updates that row by row id; otherwise a new row is inserted.
        if (SalesData.DBRecNo > 0)
            DBContext.getContentResolver().update(CONTENT_URI,MainDB.getContentData(SalesData), KEY_ROWID + "=" + SalesData.DBRecNo, null);
        else
            DBContext.getContentResolver().insert(CONTENT_URI, MainDB.getContentData(SalesData));
    }

    //<<<Rechnen des Datensatzes>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    public void CalcSalesData(ItemSalesDB.ItemSalesData CalcData) {
        ItemSalesDB.ItemSalesData NewCalcData;

        // The lookup's code and row id are logged, which shows whether the entry will be updated
        // or newly created.
        NewCalcData = GetSalesRecData(CalcData.RandomCode);
        LogCat.LogCalc("CalcSalesData " +  NewCalcData.RandomCode + " " + NewCalcData.DBRecNo);
        // No stored row: the code and text come from the incoming data.
        if (NewCalcData.DBRecNo==0) {
            NewCalcData.RandomCode = CalcData.RandomCode;
            NewCalcData.ItemText = CalcData.ItemText;
        }
        // Totals accumulate; for example, a stored discount of 3 plus an incoming 2 is saved as 5.
        NewCalcData.Amount.Add(CalcData.Amount);
        NewCalcData.Quantity.Add(CalcData.Quantity);
        NewCalcData.Discount.Add(CalcData.Discount);

        UpdateSalesRecData(NewCalcData);
    }

}
