/*
 * Adds up pledge sales records into per-period totals and writes them to the period pledge table
 * in one batch. StartCalculation empties both static maps, InsertCalculation is called once per
 * sale record, and EndCalculation turns the maps into one bulk update and one bulk insert. One
 * map, keyed by stored record number, holds totals for rows the table already has. The other,
 * keyed by a hash of code and text, holds totals for rows still to be created. Both maps are
 * static, so every instance shares them.
 */
package de.gartemex.android.cashreg.calfiles.salesdata;

import android.content.ContentValues;
import android.util.SparseArray;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.PledgeSalesDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriPledgeSalesDB;

public class PledgePeriSalesCalc {
    /**
     * Keyed by the DBRecNo of rows found in the table; each value starts as the stored row, so it
     * holds the stored totals plus every sale added this run.
     */
    public static SparseArray<PledgeSalesDB.PledgeSalesData> CalcDataArray = new SparseArray<>();
    /**
     * Keyed by the hash key built in InsertCalculation; holds the rows that EndCalculation
     * inserts.
     */
    public static SparseArray<PledgeSalesDB.PledgeSalesData> OldCalcDataArray = new SparseArray<>();

    PeriPledgeSalesDB CalcFile = new PeriPledgeSalesDB();

    /**
     * Must run before each batch, because EndCalculation leaves both maps filled and a later batch
     * would write the earlier totals again.
     */
    public static void StartCalculation() {
        CalcDataArray.clear();
        OldCalcDataArray.clear();
    }

    public void InsertCalculation(PledgeSalesDB.PledgeSalesData CalcData) {

        // Finds the stored row by RandomCode alone; the result is read without a null check, so
        // the lookup must always return an object.
        PledgeSalesDB.PledgeSalesData OldCalcData = CalcFile.GetSalesRecData(CalcData.RandomCode);
        // Reuses the cached total so the stored values are counted only once: stored AMT_IN 10
        // plus a sale of 2 gives 12, and a second sale of 3 then gives 15, not 13.
        PledgeSalesDB.PledgeSalesData NewCalcData = CalcDataArray.get(OldCalcData.DBRecNo);

        if (NewCalcData == null) {
            NewCalcData = OldCalcData;
        }

        if (NewCalcData.DBRecNo == 0) {
            // records not yet in the database are collected under a hash key and inserted later
            int HashValue = CalcData.RandomCode.hashCode() + CalcData.ItemText.hashCode();
            NewCalcData = OldCalcDataArray.get(HashValue);
            // a key taken by another code or text moves on to the next key
            while (NewCalcData != null && !(NewCalcData.RandomCode.equals(CalcData.RandomCode) && NewCalcData.ItemText.equals(CalcData.ItemText))) {
                // Linear probing: if key 500 holds a different code or text, 501 is tried, then
                // 502, until a matching entry or a free key is found.
                HashValue++;
                NewCalcData = OldCalcDataArray.get(HashValue);
            }

            if (NewCalcData == null) {
                NewCalcData = new PledgeSalesDB.PledgeSalesData();
                // The probed key becomes the record's DBRecNo so later calls find it under the
                // same key.
                NewCalcData.DBRecNo = HashValue;
                NewCalcData.RandomCode = CalcData.RandomCode;
                NewCalcData.ItemText = CalcData.ItemText;
            }

            NewCalcData.AMT_IN.Add(CalcData.AMT_IN);
            NewCalcData.QTY_IN.Add(CalcData.QTY_IN);

            NewCalcData.AMT_OUT.Add(CalcData.AMT_OUT);
            NewCalcData.QTY_OUT.Add(CalcData.QTY_OUT);

            OldCalcDataArray.put(NewCalcData.DBRecNo, NewCalcData);
            return;
        } else {
            NewCalcData.AMT_IN.Add(CalcData.AMT_IN);
            NewCalcData.QTY_IN.Add(CalcData.QTY_IN);

            NewCalcData.AMT_OUT.Add(CalcData.AMT_OUT);
            NewCalcData.QTY_OUT.Add(CalcData.QTY_OUT);

            // The first time, this stores the object read from the table; after that it puts back
            // the same object under the same key.
            CalcDataArray.put(NewCalcData.DBRecNo, NewCalcData);
        }
    }

    /**
     * Updates run before inserts, and each map is walked in ascending key order because
     * SparseArray keeps its keys sorted.
     */
    public void EndCalculation() {
        if (CalcDataArray.size() > 0) {
            MyDBHelper.UpdateContent[] UpdateData = new MyDBHelper.UpdateContent[CalcDataArray.size()];

            for (int i = 0; i < CalcDataArray.size(); i++) {
                int Key = CalcDataArray.keyAt(i);
                PledgeSalesDB.PledgeSalesData DetailData = CalcDataArray.get(Key);
                UpdateData[i] = new MyDBHelper.UpdateContent();
                // The update targets the stored record number, which is also this entry's map key.
                UpdateData[i].RecNo = DetailData.DBRecNo;
                UpdateData[i].ContentData = CalcFile.getContentData(DetailData);
            }

            CalcFile.DoBulkUpdate(UpdateData);

        }

        if (OldCalcDataArray.size() > 0) {
            ContentValues[] InsertData = new ContentValues[OldCalcDataArray.size()];

            for (int i = 0; i < OldCalcDataArray.size(); i++) {
                int Key = OldCalcDataArray.keyAt(i);
                PledgeSalesDB.PledgeSalesData DetailData = OldCalcDataArray.get(Key);
                // Each pending row becomes one ContentValues entry in the single bulk insert.
                InsertData[i] = CalcFile.getContentData(DetailData);
            }
            CalcFile.DoBulkInsert(InsertData);

        }
    }

}
