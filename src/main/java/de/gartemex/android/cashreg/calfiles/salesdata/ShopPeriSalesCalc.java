/*
 * Adds up shop sales records into per-period totals for the period shop sales table and writes
 * them in one batch. StartCalculation clears both static maps, InsertCalculation adds each
 * record's amount, quantity and discount, and EndCalculation sends one bulk update and one bulk
 * insert. Records are matched by trimmed item text, and by text plus item link when the PGM digits
 * read as 49 or 4. Rows found in the table are kept by record number; rows not found are kept
 * under a hash key until the insert.
 */
package de.gartemex.android.cashreg.calfiles.salesdata;

import android.content.ContentValues;
import android.util.SparseArray;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.ShopSalesDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriShopSalesDB;
import de.gartemex.android.cashreg.main.MainActivity;

public class ShopPeriSalesCalc {
    /**
     * Keyed by stored record number; each value begins as the table row, so the totals written
     * back include what was already stored.
     */
    public static SparseArray<ShopSalesDB.ShopSalesData> CalcDataArray = new SparseArray<>();
    /**
     * Keyed by the text or text-plus-link hash; holds the rows EndCalculation inserts.
     */
    public static SparseArray<ShopSalesDB.ShopSalesData> OldCalcDataArray = new SparseArray<>();

    PeriShopSalesDB CalcDB = new PeriShopSalesDB();

    /**
     * Must run before each batch, since EndCalculation leaves both maps filled.
     */
    public static void StartCalculation() {
        CalcDataArray.clear();
        OldCalcDataArray.clear();
    }

    public void InsertCalculation(ShopSalesDB.ShopSalesData CalcData) {
        // When MainActivity.IsKlaRCashLiteApp is set, every record is ignored and the maps stay as
        // they are.
        if (MainActivity.IsKlaRCashLiteApp)
            return;

        ShopSalesDB.ShopSalesData OldCalcData;

        // The two PGM values 49 and 4 take the same lookup by trimmed text and link; every other
        // value looks up by trimmed text only.
        if (CalcData.PGM.GetDigitData(1, 3) == 49) {
            OldCalcData = CalcDB.GetSalesRecData(CalcData.ItemText.trim(), CalcData.ItemLink.trim());
        } else if (CalcData.PGM.GetDigitData(1, 3) == 4) {
            OldCalcData = CalcDB.GetSalesRecData(CalcData.ItemText.trim(), CalcData.ItemLink.trim());
        } else {
            OldCalcData = CalcDB.GetSalesRecData(CalcData.ItemText.trim());
        }

       ShopSalesDB.ShopSalesData NewCalcData = null;

        // Only positive record numbers are looked up in the cache, so an unmatched row with
        // DBRecNo 0 never picks up a cached entry.
        if (OldCalcData.DBRecNo > 0) {
            // Using the cached total keeps stored values from being counted twice: stored Amount
            // 10 plus sales of 2 and 3 gives 15.
            NewCalcData = CalcDataArray.get(OldCalcData.DBRecNo);
        }

        if (NewCalcData == null) {
            NewCalcData = OldCalcData;
        }

        if (NewCalcData.DBRecNo == 0) {
            // records not yet in the database are collected under a hash key and inserted later
            int HashValue = CalcData.ItemText.trim().hashCode();
            if (CalcData.PGM.GetDigitData(1, 3) == 49 || CalcData.PGM.GetDigitData(1, 3) == 4) {
                HashValue += CalcData.ItemLink.trim().hashCode();
            }
            // Like the lookup, the key uses the trimmed text, plus the trimmed link for PGM values
            // 49 and 4. Example: hashes 97 and 98 give key 195.
            NewCalcData = OldCalcDataArray.get(HashValue);

            // An entry already under the key is reused as it is, with no comparison of its text or
            // link.
            if (NewCalcData == null) {
                NewCalcData = new ShopSalesDB.ShopSalesData();

                NewCalcData.DBRecNo = HashValue;
                // Text and link are stored untrimmed, although the key and the lookup use the
                // trimmed forms.
                NewCalcData.ItemText = CalcData.ItemText;
                NewCalcData.ItemLink = CalcData.ItemLink;
                // PGM is set from the input's PGM through SetEBCD.
                NewCalcData.PGM.SetEBCD(CalcData.PGM);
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

            // Putting the object under its record number lets the next sale of the same item find
            // it and add to it.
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
                ShopSalesDB.ShopSalesData DetailData = CalcDataArray.get(Key);
                UpdateData[i] = new MyDBHelper.UpdateContent();
                UpdateData[i].RecNo = DetailData.DBRecNo;
                // The record number sent with each update is the map key taken from the table row.
                UpdateData[i].ContentData = CalcDB.getContentData(DetailData);
            }

            CalcDB.DoBulkUpdate(UpdateData);

        }

        if (OldCalcDataArray.size() > 0) {
            ContentValues[] InsertData = new ContentValues[OldCalcDataArray.size()];

            for (int i = 0; i < OldCalcDataArray.size(); i++) {
                int Key = OldCalcDataArray.keyAt(i);
                ShopSalesDB.ShopSalesData DetailData = OldCalcDataArray.get(Key);
                // Each pending row becomes one ContentValues entry in the single bulk insert.
                InsertData[i] = CalcDB.getContentData(DetailData);
            }
            CalcDB.DoBulkInsert(InsertData);

        }
    }
}
