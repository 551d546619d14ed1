/*
 * Adds up sub-department sales records per RandomCode and writes the totals to the sub-department
 * sales table in one batch. Callers run StartCalculation, then InsertCalculation for each record,
 * then EndCalculation. Codes found in the table are gathered by record number and written back as
 * a bulk update. Unknown codes are gathered under their hash and written as a bulk insert. The
 * maps are static, so every instance shares one batch.
 */
package de.gartemex.android.cashreg.calfiles.salesdata;

import android.content.ContentValues;
import android.util.SparseArray;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB;
import de.gartemex.android.cashreg.database.sales.SubDeptSalesDB;
import de.gartemex.android.cashreg.main.MainActivity;

public class SubDeptSalesCalc {
    /**
     * Values begin as the stored row, so each total written back is the stored value plus this
     * run's sales.
     */
    public static SparseArray<ItemSalesDB.ItemSalesData> CalcDataArray = new SparseArray<>();
    /**
     * Holds the new rows, keyed by the RandomCode hash.
     */
    public static SparseArray<ItemSalesDB.ItemSalesData> OldCalcDataArray = new SparseArray<>();

    SubDeptSalesDB CalcDB = new SubDeptSalesDB();

    /**
     * Clears the shared maps; EndCalculation leaves them filled, so this must run before the next
     * batch.
     */
    public static void StartCalculation() {
        CalcDataArray.clear();
        OldCalcDataArray.clear();
    }

    public void InsertCalculation(ItemSalesDB.ItemSalesData CalcData) {
        // With MainActivity.IsKlaRCashLiteApp set, nothing is collected.
        if (MainActivity.IsKlaRCashLiteApp)
            return;

        // The table is searched by the trimmed code, and the returned object is used without a
        // null check.
        ItemSalesDB.ItemSalesData OldCalcData = CalcDB.GetSalesRecDataByRndCode(CalcData.RandomCode.trim());
        // The cached entry takes priority so stored totals are counted once: stored Quantity 4,
        // then sales of 1 and 2, give 5 and then 7.
        ItemSalesDB.ItemSalesData NewCalcData = CalcDataArray.get(OldCalcData.DBRecNo);

        if (NewCalcData == null) {
            NewCalcData = OldCalcData;
        }

        if (NewCalcData.DBRecNo == 0) {
            // records not yet in the database are collected under a hash key and inserted later
            int HashValue = CalcData.RandomCode.hashCode();
            // The key is built from the untrimmed code, while the lookup trims it; an entry
            // already under the key is reused as it is.
            NewCalcData = OldCalcDataArray.get(HashValue);

            if (NewCalcData == null) {
                NewCalcData = new ItemSalesDB.ItemSalesData();

                NewCalcData.DBRecNo = HashValue;
                NewCalcData.RandomCode = CalcData.RandomCode;
                // PriceLevel and ItemText come from the first record seen for the code.
                NewCalcData.PriceLevel = CalcData.PriceLevel;
                NewCalcData.ItemText = CalcData.ItemText;

            }

            NewCalcData.Amount.Add(CalcData.Amount);
            NewCalcData.Quantity.Add(CalcData.Quantity);

            NewCalcData.Discount.Add(CalcData.Discount);

            OldCalcDataArray.put(NewCalcData.DBRecNo, NewCalcData);
            return;
        } else {
            NewCalcData.Amount.Add(CalcData.Amount);
            NewCalcData.Quantity.Add(CalcData.Quantity);

            NewCalcData.Discount.Add(CalcData.Discount);

            // Keeps the object under its record number so the next sale of this code adds to the
            // same totals.
            CalcDataArray.put(NewCalcData.DBRecNo, NewCalcData);
        }
    }

    /**
     * Updates are written before inserts, each in ascending key order because SparseArray keeps
     * its keys sorted.
     */
    public void EndCalculation() {
        if (CalcDataArray.size() > 0) {
            MyDBHelper.UpdateContent[] UpdateData = new MyDBHelper.UpdateContent[CalcDataArray.size()];

            for (int i = 0; i < CalcDataArray.size(); i++) {
                int Key = CalcDataArray.keyAt(i);
                ItemSalesDB.ItemSalesData DetailData = CalcDataArray.get(Key);
                UpdateData[i] = new MyDBHelper.UpdateContent();
                UpdateData[i].RecNo = DetailData.DBRecNo;
                // Each update is sent with the stored record number, which is also its map key.
                UpdateData[i].ContentData = CalcDB.getContentData(DetailData);
            }

            CalcDB.DoBulkUpdate(UpdateData);

        }

        if (OldCalcDataArray.size() > 0) {
            ContentValues[] InsertData = new ContentValues[OldCalcDataArray.size()];

            for (int i = 0; i < OldCalcDataArray.size(); i++) {
                int Key = OldCalcDataArray.keyAt(i);
                ItemSalesDB.ItemSalesData DetailData = OldCalcDataArray.get(Key);
                // Each pending row becomes one ContentValues entry in the single bulk insert.
                InsertData[i] = CalcDB.getContentData(DetailData);
            }
            CalcDB.DoBulkInsert(InsertData);

        }
    }

}
