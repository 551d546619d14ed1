/*
 * Adds up pledge sales records per RandomCode and ItemText and writes the totals to the pledge
 * sales table in one batch. Callers run StartCalculation, then InsertCalculation for each record,
 * then EndCalculation. Rows the table already holds are gathered by record number and written back
 * as a bulk update. Rows it lacks are gathered under a hash key and written as a bulk insert. The
 * two maps are static, so every instance of the class shares the same batch.
 */
package de.gartemex.android.cashreg.calfiles.salesdata;

import android.content.ContentValues;
import android.util.SparseArray;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.PledgeSalesDB;

public class PledgeSalesCalc {
    /**
     * Values start as the row read from the table, so the totals written back include the stored
     * amounts plus this run's sales.
     */
    public static SparseArray<PledgeSalesDB.PledgeSalesData> CalcDataArray = new SparseArray<>();
    /**
     * Holds the new rows, keyed by the probed hash of code and text.
     */
    public static SparseArray<PledgeSalesDB.PledgeSalesData> OldCalcDataArray = new SparseArray<>();

    PledgeSalesDB CalcFile = new PledgeSalesDB();

    /**
     * Clears the shared state; without this call the next EndCalculation would write the previous
     * batch again.
     */
    public static void StartCalculation() {
        CalcDataArray.clear();
        OldCalcDataArray.clear();
    }

    public void InsertCalculation(PledgeSalesDB.PledgeSalesData CalcData) {

        // The table is searched by RandomCode only, while new rows are keyed by code and text
        // together; the returned object is used without a null check.
        PledgeSalesDB.PledgeSalesData OldCalcData = CalcFile.GetSalesRecData(CalcData.RandomCode);
        // A cached entry takes priority so the stored totals are not added twice: stored QTY_IN 4,
        // then sales of 1 and 2, give 5 and then 7.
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
                // The next key is tried while the slot holds a different code or text; a slot with
                // the same pair is reused and its totals grow.
                HashValue++;
                NewCalcData = OldCalcDataArray.get(HashValue);
            }

            if (NewCalcData == null) {
                NewCalcData = new PledgeSalesDB.PledgeSalesData();
                // The key itself is kept as DBRecNo so later calls find the record under the same
                // key.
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

            // Stores the object under its record number so the next sale of the same code finds it
            // and adds to it.
            CalcDataArray.put(NewCalcData.DBRecNo, NewCalcData);
        }
    }

    /**
     * Writes updates first, then inserts, each in ascending key order as SparseArray keeps its
     * keys sorted.
     */
    public void EndCalculation() {
        if (CalcDataArray.size() > 0) {
            MyDBHelper.UpdateContent[] UpdateData = new MyDBHelper.UpdateContent[CalcDataArray.size()];

            for (int i = 0; i < CalcDataArray.size(); i++) {
                int Key = CalcDataArray.keyAt(i);
                PledgeSalesDB.PledgeSalesData DetailData = CalcDataArray.get(Key);
                UpdateData[i] = new MyDBHelper.UpdateContent();
                // The record number for the update is the map key taken from the table row.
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
