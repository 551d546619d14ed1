/*
 * Accumulates clerk sales lines for the period sales table during one calculation run and writes
 * them in bulk. Call StartCalculation, then InsertCalculation for each line, then EndCalculation.
 * Lines matching an existing record are summed in CalcDataArray and become updates, and the others
 * are summed in OldCalcDataArray and become inserts. Both maps are static, so every instance adds
 * to the same run.
 */
package de.gartemex.android.cashreg.calfiles.salesdata;

import android.content.ContentValues;
import android.util.SparseArray;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.ClerkSalesDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriClerkSalesDB;

public class ClerkPeriSalesCalc {

    public static SparseArray<ClerkSalesDB.ClerkSalesData> CalcDataArray = new SparseArray<ClerkSalesDB.ClerkSalesData>();
    public static SparseArray<ClerkSalesDB.ClerkSalesData> OldCalcDataArray = new SparseArray<ClerkSalesDB.ClerkSalesData>();
    PeriClerkSalesDB ClerkDB = new PeriClerkSalesDB();

    public static void StartCalculation() {
        CalcDataArray.clear();
        OldCalcDataArray.clear();
    }

    public void InsertCalculation(ClerkSalesDB.ClerkSalesData CalcData) {

        ClerkSalesDB.ClerkSalesData OldCalcData;

        // When this digit field reads 49 or 4, the lookup also matches the item link; otherwise
        // clerk code and trimmed text alone select the record.
        if ( CalcData.PGM.GetDigitData(1,3) == 49 )
            OldCalcData = ClerkDB.GetSalesRecData(CalcData.ClerkCode, CalcData.ItemText.trim(), CalcData.ItemLink.trim() );
        else if ( CalcData.PGM.GetDigitData(1,3) == 4  )
            OldCalcData = ClerkDB.GetSalesRecData(CalcData.ClerkCode, CalcData.ItemText.trim(), CalcData.ItemLink.trim() );
        else OldCalcData = ClerkDB.GetSalesRecData(CalcData.ClerkCode, CalcData.ItemText.trim());

        ClerkSalesDB.ClerkSalesData NewCalcData = null;
        // A record already pending from an earlier line in this run is reused, so its earlier
        // totals are not replaced by the freshly looked-up record.
        if ( OldCalcData.DBRecNo > 0 ) NewCalcData = CalcDataArray.get( OldCalcData.DBRecNo );
        if ( NewCalcData == null ) NewCalcData = OldCalcData;

        if ( NewCalcData.DBRecNo == 0 ) {
            // A line with no record is keyed by a hash of text, clerk code and link, and that key
            // is stored as DBRecNo. For a text hash of 1, clerk code 5 and link hash 2, the key is
            // 31*(31*1+5)+2 = 1118; int arithmetic wraps on overflow.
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

            // Amount, quantity and discount are summed separately; the discount is not added into
            // the amount here.
            NewCalcData.Amount.Add(CalcData.Amount);
            NewCalcData.Quantity.Add(CalcData.Quantity);
            NewCalcData.Discount.Add(CalcData.Discount);

            OldCalcDataArray.put(NewCalcData.DBRecNo, NewCalcData);
        } else {

        NewCalcData.Amount.Add(CalcData.Amount);
        NewCalcData.Quantity.Add(CalcData.Quantity);
        NewCalcData.Discount.Add(CalcData.Discount);

        CalcDataArray.put(NewCalcData.DBRecNo, NewCalcData);

        }

    }

    /**
     * The maps are not cleared here, so StartCalculation is needed before the next run. Each bulk
     * call runs only if its map holds entries.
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
