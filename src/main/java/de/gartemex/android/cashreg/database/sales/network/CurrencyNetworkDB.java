/*
 * Keeps sales totals per currency and function code in either the work or the collect "currency"
 * table, chosen by the constructor flag. CalcSalesData finds the row for a currency id and
 * function code with GetFreeRecData, adds the incoming amount and quantity to it, and saves it
 * through UpdateSalesRecData. That method updates by row id or inserts when the record has no id.
 * The other methods read all rows, read one row by id, bulk-insert, insert or clear the table,
 * converting through MainDB.
 */
package de.gartemex.android.cashreg.database.sales.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.CurrencySalesDB;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.FuncCode;

import java.util.ArrayList;
import java.util.List;

public class CurrencyNetworkDB extends MyDBHelper {
    final Uri WORK_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salesworkprovider"),"currency");
    final Uri COLLECT_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salescollectprovider"),"currency");
    CurrencySalesDB     MainDB = new CurrencySalesDB();

    /**
     * Fixed by the constructor; true for IsCollect selects the collect table.
     */
    Uri     CONTENT_URI;        //jenach Jannus_ oder Sammelshift


    public CurrencyNetworkDB(Context NewContext,boolean IsCollect) {
        DBContext = NewContext;
        if (IsCollect)
            CONTENT_URI = COLLECT_URI;
        else
            CONTENT_URI = WORK_URI;
    }
    public CurrencyNetworkDB(boolean IsCollect) {
        DBContext = MainActivity.getMainContext();
        if (IsCollect)
            CONTENT_URI = COLLECT_URI;
        else
            CONTENT_URI = WORK_URI;
    }
    //<<<Abfragen der List>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    public List<CurrencySalesDB.CurrencySaleData> GetSalesReport() {
        List<CurrencySalesDB.CurrencySaleData>   AllReportData = new ArrayList<>();

        // The order of the rows is left to GetSortetString, which is given the currency and
        // funccode columns.
        Cursor DataCursor = GetSortetString(CONTENT_URI,"currency","funccode",true);
        if (DataCursor.moveToFirst()) {
            do {
                CurrencySalesDB.CurrencySaleData ReportData = new CurrencySalesDB.CurrencySaleData();
                AllReportData.add(MainDB.GetCursorData(DataCursor,ReportData));
            } while(DataCursor.moveToNext());
        }
        if (DataCursor!=null || !DataCursor.isClosed())
            DataCursor.close();

        return AllReportData;
    }
    //<<<Lesen einer freien Datensatzes>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    public CurrencySalesDB.CurrencySaleData GetFreeRecData(String KeyID,int FuncCode) {
        CurrencySalesDB.CurrencySaleData FreeData = new  CurrencySalesDB.CurrencySaleData();
        // The provider search narrows rows by currency id and function code, and the loop keeps
        // only an exact match.
        Cursor  DataCursor =
                SearchStringIntTitle(CONTENT_URI,KeyID.trim(),"currency",FuncCode,"funccode",null);
        // Initialised first, so when no row matches, the caller gets an initialised record and
        // treats it as a new one.
        FreeData.Init();
        if (DataCursor.moveToFirst()) {
            do {
                CurrencySalesDB.CurrencySaleData NewData = new CurrencySalesDB.CurrencySaleData();
                NewData = MainDB.GetCursorData(DataCursor,NewData);
                // The match ignores case and surrounding blanks in the currency id, so " usd "
                // finds a stored "USD", but the function code must be equal.
                if (KeyID.trim().equalsIgnoreCase(NewData.CurrencyID.trim()) && (FuncCode == NewData.FunctionCode)) {
                    FreeData = MainDB.GetCursorData(DataCursor,NewData);
                    break;
                }
            }
            while(DataCursor.moveToNext());
        }
        if (DataCursor!=null || !DataCursor.isClosed())
            DataCursor.close();

        return FreeData;
    }


    //<<<Lesen eines SaleRecordDaten>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    public CurrencySalesDB.CurrencySaleData GetSalesRecData(int RecordNo) {
        CurrencySalesDB.CurrencySaleData FinData = new CurrencySalesDB.CurrencySaleData();
        // Looks up one row by row id; an unknown id returns an initialised record.
        Cursor  DataCursor = getTitleByRecID(CONTENT_URI,RecordNo,KEY_ROWID);
        if (DataCursor.moveToFirst()) {
            FinData = MainDB.GetCursorData(DataCursor,FinData);
        }
        else
            FinData.Init();

        if (DataCursor!=null || !DataCursor.isClosed())
            DataCursor.close();
        return FinData;
    }
    //<<<Löschen des Datensatzes>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    public void ClearDataBase ()
    {
        // Empties the whole selected table.
        DBContext.getContentResolver().delete(CONTENT_URI,null,null);
    }
    //<<<Wechseldatenübergabe>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    public int DoBulkInsert(List<CurrencySalesDB.CurrencySaleData> SalesData) {
        List<ContentValues> AllContentData = new ArrayList<>();
        ContentValues ContentData;

        for(CurrencySalesDB.CurrencySaleData RecData : SalesData) {
            ContentData = new ContentValues();
            ContentData = MainDB.getContentData(RecData);
            AllContentData.add(ContentData);
        }
        // Converts every record and passes them to BulkInsert in one call, returning its result.
        return this.BulkInsert(CONTENT_URI,AllContentData);
    }

    //<<<Wechseldatenübergabe>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    //EInfügen in DB
    public void InsertSalesRecData(CurrencySalesDB.CurrencySaleData SalesData) {
        // Always adds a new row, even if a row for this currency and function code exists.
        DBContext.getContentResolver().insert(CONTENT_URI, MainDB.getContentData(SalesData));
    }


    //<<<Update-Daten>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    //Updaten des Datensatzes mit neuen Werte (der Selektion muss richtige Session sein)
    public void UpdateSalesRecData(CurrencySalesDB.CurrencySaleData SalesData) {
        // A positive DBRecNo updates that row; otherwise a new row is inserted.
        if (SalesData.DBRecNo > 0)
            DBContext.getContentResolver().update(CONTENT_URI,MainDB.getContentData(SalesData), KEY_ROWID + "=" + SalesData.DBRecNo, null);
        else
            DBContext.getContentResolver().insert(CONTENT_URI, MainDB.getContentData(SalesData));
    }

    public void CalcSalesData(CurrencySalesDB.CurrencySaleData CalcData) {
        CurrencySalesDB.CurrencySaleData NewCalcData;

        NewCalcData = GetFreeRecData(CalcData.CurrencyID,CalcData.FunctionCode);
        // A DBRecNo of 0 means no stored row; the record is given the incoming text, currency id
        // and function code.
        if (NewCalcData.DBRecNo==0){
            switch (CalcData.FunctionCode) {
                case FuncCode.FC_CHEQUE:
                        NewCalcData.ItemText = new FinancialDB().GetStringRecData(7);
                        break;
                case FuncCode.FC_CREDIT:
                        NewCalcData.ItemText = new FinancialDB().GetStringRecData(5);
                        break;
                case FuncCode.FC_CARD:
                        NewCalcData.ItemText = new FinancialDB().GetStringRecData(9);
                        break;
                default:
                        NewCalcData.ItemText = new FinancialDB().GetStringRecData(3);
                        break;
            }
            NewCalcData.ItemText = CalcData.ItemText;
            NewCalcData.CurrencyID = CalcData.CurrencyID;
            NewCalcData.FunctionCode = CalcData.FunctionCode;
        }

        // Adds the incoming amount and quantity onto the stored totals before saving, for example
        // a stored quantity of 2 plus 1 gives 3.
        NewCalcData.Amount.Add(CalcData.Amount);
        NewCalcData.Quantity.Add(CalcData.Quantity);
        UpdateSalesRecData(NewCalcData);
    }






}
