/*
 * Sums currency sales lines for the period currency table over one calculation run and writes the
 * totals in bulk. Between StartCalculation and EndCalculation, each line is matched by currency ID
 * and function code. Totals for records the table already holds collect in CalcDataArray and end
 * as updates, and new ones collect in OldCalcDataArray and end as inserts. Both maps are static
 * and shared by all instances.
 */
package de.gartemex.android.cashreg.calfiles.salesdata;

import android.content.ContentValues;
import android.util.SparseArray;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.CurrencySalesDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriCurrencySalesDB;

public class CurrencyPeriSalesCalc {

    public static SparseArray<CurrencySalesDB.CurrencySaleData> CalcDataArray = new SparseArray<CurrencySalesDB.CurrencySaleData>();
    public static SparseArray<CurrencySalesDB.CurrencySaleData> OldCalcDataArray = new SparseArray<CurrencySalesDB.CurrencySaleData>();
    PeriCurrencySalesDB CalcFile = new PeriCurrencySalesDB();


    public static void StartCalculation() {
        CalcDataArray.clear();
        OldCalcDataArray.clear();
    }

    public void InsertCalculation(CurrencySalesDB.CurrencySaleData CalcData) {

        CurrencySalesDB.CurrencySaleData OldCalcData = CalcFile.GetFreeRecData(CalcData.CurrencyID, CalcData.FunctionCode);


        // A line without a table record looks up key 0 here. Only records with a DBRecNo other
        // than 0 are put into CalcDataArray, so that lookup finds nothing and the looked-up record
        // is used instead.
        CurrencySalesDB.CurrencySaleData NewCalcData = CalcDataArray.get(OldCalcData.DBRecNo);
        if ( NewCalcData == null ) NewCalcData = OldCalcData;

        if ( NewCalcData.DBRecNo == 0 ) {
            // New lines start at the currency ID hash plus the function code: hash 100 with code 2
            // starts at key 102. If 102 holds another currency or code, the loop below tries 103,
            // then 104.
            int HashValue = CalcData.CurrencyID.hashCode() + CalcData.FunctionCode;
            NewCalcData = OldCalcDataArray.get(HashValue);
            // a key taken by another currency ID or code moves on to the next key
            while (NewCalcData != null && !(NewCalcData.CurrencyID.equals(CalcData.CurrencyID) && NewCalcData.FunctionCode == CalcData.FunctionCode)) {
                HashValue++;
                NewCalcData = OldCalcDataArray.get(HashValue);
            }
            if (NewCalcData == null) {

                NewCalcData = new CurrencySalesDB.CurrencySaleData();
                NewCalcData.DBRecNo = HashValue;
                NewCalcData.ItemText = CalcData.ItemText;
                NewCalcData.CurrencyID = CalcData.CurrencyID;
                NewCalcData.FunctionCode = CalcData.FunctionCode;

            }

            NewCalcData.Amount.Add(CalcData.Amount);
            NewCalcData.Quantity.Add(CalcData.Quantity);

            OldCalcDataArray.put(NewCalcData.DBRecNo, NewCalcData);
        } else {

            NewCalcData.Amount.Add(CalcData.Amount);
            NewCalcData.Quantity.Add(CalcData.Quantity);

            CalcDataArray.put(NewCalcData.DBRecNo, NewCalcData);

        }

    }

    /**
     * Updates are written before inserts, and either step is skipped when its map is empty. The
     * maps themselves are cleared only by StartCalculation.
     */
    public void EndCalculation() {
        int i = 0;
        if ( CalcDataArray.size() > 0  ) {
            MyDBHelper.UpdateContent[] UpdateData = new MyDBHelper.UpdateContent[ CalcDataArray.size() ];
            for (i = 0; i < CalcDataArray.size(); i++) {
                int Key = CalcDataArray.keyAt(i);
                CurrencySalesDB.CurrencySaleData DetailData = CalcDataArray.get(Key);
                UpdateData[i] = new MyDBHelper.UpdateContent();
                UpdateData[i].RecNo = DetailData.DBRecNo;
                UpdateData[i].ContentData = CalcFile.getContentData( DetailData );
            }
            CalcFile.DoBulkUpdate( UpdateData );
        }
        if ( OldCalcDataArray.size() > 0 ) {
            ContentValues[] InsertData = new ContentValues[ OldCalcDataArray.size() ];
            for (i = 0; i < OldCalcDataArray.size(); i++) {
                int Key = OldCalcDataArray.keyAt(i);
                CurrencySalesDB.CurrencySaleData DetailData = OldCalcDataArray.get(Key);
                InsertData[i] = CalcFile.getContentData( DetailData );
            }
            CalcFile.DoBulkInsert( InsertData );
        }

}

}
