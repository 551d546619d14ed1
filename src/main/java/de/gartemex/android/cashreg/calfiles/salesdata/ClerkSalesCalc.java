/*
 * Gathers clerk sales lines of one calculation run in two static maps and writes them to the clerk
 * sales table in bulk. StartCalculation empties both maps, and InsertCalculation adds each line to
 * the record it belongs to. EndCalculation then sends existing records as updates and new ones as
 * inserts.
 */
package de.gartemex.android.cashreg.calfiles.salesdata;

import android.content.ContentValues;
import android.util.SparseArray;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.ClerkSalesDB;

public class ClerkSalesCalc {

    public static SparseArray<ClerkSalesDB.ClerkSalesData> CalcDataArray = new SparseArray<ClerkSalesDB.ClerkSalesData>();
    public static SparseArray<ClerkSalesDB.ClerkSalesData> OldCalcDataArray = new SparseArray<ClerkSalesDB.ClerkSalesData>();
    ClerkSalesDB ClerkDB = new ClerkSalesDB();


    public static void StartCalculation() {
        CalcDataArray.clear();
        OldCalcDataArray.clear();
    }

    public void InsertCalculation(ClerkSalesDB.ClerkSalesData CalcData) {

        ClerkSalesDB.ClerkSalesData OldCalcData;

        // For a digit field value of 49 or 4, the record is looked up by clerk code, trimmed text
        // and trimmed link; for any other value the link is ignored.
        if ( CalcData.PGM.GetDigitData(1,3) == 49 )
            OldCalcData = ClerkDB.GetSalesRecData(CalcData.ClerkCode, CalcData.ItemText.trim(), CalcData.ItemLink.trim() );
        else if ( CalcData.PGM.GetDigitData(1,3) == 4  )
            OldCalcData = ClerkDB.GetSalesRecData(CalcData.ClerkCode, CalcData.ItemText.trim(), CalcData.ItemLink.trim() );
        else OldCalcData = ClerkDB.GetSalesRecData(CalcData.ClerkCode, CalcData.ItemText.trim());

        ClerkSalesDB.ClerkSalesData NewCalcData = null;
        // A DBRecNo above 0 means the table already has the record. The copy pending in
        // CalcDataArray is preferred, so totals from earlier lines of this run carry on.
        if ( OldCalcData.DBRecNo > 0 ) NewCalcData = CalcDataArray.get( OldCalcData.DBRecNo );
        if ( NewCalcData == null ) NewCalcData = OldCalcData;

        if ( NewCalcData.DBRecNo == 0 ) {
            // The key for a new line combines text hash, clerk code and link hash: with 3, 2 and 7
            // it is 31*(31*3+2)+7 = 2952. A later line with the same three values finds this entry
            // again and adds to it.
            int HashValue = 31 * (31 * CalcData.ItemText.hashCode() + CalcData.ClerkCode.GetInt()) + CalcData.ItemLink.hashCode();
            NewCalcData = OldCalcDataArray.get(HashValue);
            if (NewCalcData == null) {

                NewCalcData = new ClerkSalesDB.ClerkSalesData();
                NewCalcData.DBRecNo = HashValue;
                NewCalcData.ItemText = CalcData.ItemText;
                NewCalcData.ClerkCode.SetEBCD(CalcData.ClerkCode);
                NewCalcData.ItemLink = CalcData.ItemLink;
                NewCalcData.PGM.SetEBCD(CalcData.PGM);

            }

            NewCalcData.Amount.Add(CalcData.Amount);
            NewCalcData.Quantity.Add(CalcData.Quantity);
            NewCalcData.Discount.Add(CalcData.Discount);
            // Only this call's discount is added to the amount, not the accumulated discount.
            // Amount 10 with discount 2, plus a sale of 5 with discount 1, gives discount 3 and
            // amount 10+5+1 = 16.
            if ( CalcData.Discount.IsZero() == false ) NewCalcData.Amount.Add( CalcData.Discount );

            OldCalcDataArray.put(NewCalcData.DBRecNo, NewCalcData);
        } else {

            NewCalcData.Amount.Add(CalcData.Amount);
            NewCalcData.Quantity.Add(CalcData.Quantity);
            NewCalcData.Discount.Add(CalcData.Discount);
            // Same rule as above: only this call's discount is added to the amount.
            if ( CalcData.Discount.IsZero() == false ) NewCalcData.Amount.Add( CalcData.Discount );

            CalcDataArray.put(NewCalcData.DBRecNo, NewCalcData);

        }

    }

    /**
     * The update and insert arrays are sized to their maps and filled in ascending key order, and
     * each bulk call is skipped when its map is empty. The maps keep their contents until the next
     * StartCalculation.
     */
    public void EndCalculation() {
        if ( CalcDataArray.size() > 0 || OldCalcDataArray.size() > 0  ) {
            MyDBHelper.UpdateContent[] UpdateData = new MyDBHelper.UpdateContent[ CalcDataArray.size() ];
            int i = 0;
            for (i = 0; i < CalcDataArray.size(); i++) {
                int Key = CalcDataArray.keyAt(i);
                ClerkSalesDB.ClerkSalesData DetailData = CalcDataArray.get(Key);
                UpdateData[i] = new MyDBHelper.UpdateContent();
                UpdateData[i].RecNo = DetailData.DBRecNo;
                UpdateData[i].ContentData = ClerkDB.getContentData( DetailData );
            }

            ContentValues[] InsertData = new ContentValues[ OldCalcDataArray.size() ];
            for (i = 0; i < OldCalcDataArray.size(); i++) {
                int Key = OldCalcDataArray.keyAt(i);
                ClerkSalesDB.ClerkSalesData DetailData = OldCalcDataArray.get(Key);
                InsertData[i] = ClerkDB.getContentData( DetailData );
            }
            if ( CalcDataArray.size() > 0 ) ClerkDB.DoBulkUpdate( UpdateData );
            if ( OldCalcDataArray.size() > 0 ) ClerkDB.DoBulkInsert( InsertData );
        }
    }

}
