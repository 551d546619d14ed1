package de.gartemex.android.cashreg.calfiles.salesdata;

import android.content.ContentValues;
import android.util.SparseArray;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriDeptSalesDB;

/**
 * Collects one bill's period department sales, keyed by RandomCode. Entries that already exist in
 * the database go to CalcDataArray for a bulk update. New ones go to OldCalcDataArray for a bulk
 * insert. Amount, quantity and discount are summed.
 */
public class DeptPeriSalesCalc {

    // Fields for the Bulk Insert/Update
    public static SparseArray<ItemSalesDB.ItemSalesData> CalcDataArray = new SparseArray<ItemSalesDB.ItemSalesData>();
    /**
     * Static and shared by all instances. Entries stay until StartCalculation runs.
     */
    public static SparseArray<ItemSalesDB.ItemSalesData> OldCalcDataArray = new SparseArray<ItemSalesDB.ItemSalesData>();

    // Create an instance of the Database class
    PeriDeptSalesDB CalcDB = new PeriDeptSalesDB();

    /**
     * Initialize the Department Sales data calculation for a new bill
     */
    public static void StartCalculation()
    {
        // Must run before each bill. Otherwise the last bill's sums are added again and booked
        // twice.
        CalcDataArray.clear();
        OldCalcDataArray.clear();
    }

    /**
     * fill a new table record into the Calculation array for the Bulk Insert/Update
     *
     * Receives the original calculation record for the Department Sales
     *
     * @param CalcData data to calculate
     */
    public void InsertCalculation(ItemSalesDB.ItemSalesData CalcData)
    {

        // get the database record with the same RandomCode text
        ItemSalesDB.ItemSalesData OldCalcData = CalcDB.GetSalesRecDataByRndCode(CalcData.RandomCode.trim());

        // if the database record was already updated in the meantime, use this record instead of reading the record again. To reduce time
        ItemSalesDB.ItemSalesData NewCalcData = CalcDataArray.get(OldCalcData.DBRecNo);
        // The database is written only in EndCalculation, so a fresh read lacks this bill's
        // earlier sales. Reusing the cached record keeps the sums cumulative.
        if (NewCalcData == null) {
            // A code not in the database gives DBRecNo 0. Key 0 is never stored in CalcDataArray,
            // so this leads to the insert branch below.
            NewCalcData = OldCalcData;
        }

        // if a database record was found, store the record in the update array
        if (NewCalcData.DBRecNo != 0)
        {
            // add the sales data to the record from the calculation array
            NewCalcData.Amount.Add(CalcData.Amount);
            NewCalcData.Quantity.Add(CalcData.Quantity);
            NewCalcData.Discount.Add(CalcData.Discount);

            // store this updated database record in the calculation array
            CalcDataArray.put(NewCalcData.DBRecNo, NewCalcData);
        }
        else // if the record was not in the database already, check, if this record was already used ib the current bill
        {
            // Compute a HashValue from the randomCode text and use this as a Record number
            int HashValue = CalcData.RandomCode.hashCode();
            // get the old record from the bill array and use this instead of the database record, if you find it
            NewCalcData = OldCalcDataArray.get(HashValue);
            // if neither a database record and a bill record was found, store a new record, now
            if (NewCalcData == null)
            {
                // create a new record
                NewCalcData = new ItemSalesDB.ItemSalesData();

                // set the record number to the hash value
                NewCalcData.DBRecNo = HashValue;
                // copy the values for the randomCode, the price level and the itemtext from the calculation record
                NewCalcData.RandomCode = CalcData.RandomCode;
                // The new entry keeps the price level and text of the first sale of this code in
                // the bill.
                NewCalcData.PriceLevel = CalcData.PriceLevel;
                NewCalcData.ItemText = CalcData.ItemText;
            }
            // Store the values for the amount, and the quantity from the calculation array ...
            NewCalcData.Amount.Add(CalcData.Amount);
            // Runs for new and cached entries alike, so repeated sales of one code in a bill add
            // up in one insert record, keyed by RandomCode.hashCode().
            NewCalcData.Quantity.Add(CalcData.Quantity);
            NewCalcData.Discount.Add(CalcData.Discount);

            // ... and store the record in the bill calculation array
            OldCalcDataArray.put(NewCalcData.DBRecNo, NewCalcData);
        }

    }

    // Send the BulkUpdate with the filled calculation array to the database at the end of a bill
    public void EndCalculation() {
        // If any update record is stored in the calculation array, send them to the update functions at the end of the bill
        if (!(CalcDataArray.size() <= 0)) {
            // dimension the Update record array
            MyDBHelper.UpdateContent[] UpdateData = new MyDBHelper.UpdateContent[CalcDataArray.size()];
            // copy the update records to the Update data array, prepared for the Bulkupdate
            for (int i = 0; i < CalcDataArray.size(); i++) {
                // read the Recordnumber of the database record from the calculation array
                int Key = CalcDataArray.keyAt(i);
                // Get the record for this key out of the calculation array
                ItemSalesDB.ItemSalesData DetailData = CalcDataArray.get(Key);

                // put the Record number and the update data in the array for the BulkUpdate records
                UpdateData[i] = new MyDBHelper.UpdateContent();
                // RecNo equals the array key, since entries are stored under their own DBRecNo.
                // The arrays are not cleared here; StartCalculation resets them.
                UpdateData[i].RecNo = DetailData.DBRecNo;
                UpdateData[i].ContentData = CalcDB.getContentData(DetailData);
            }

            // Send the Bulkupdate to the Databank functions
            CalcDB.DoBulkUpdate(UpdateData);
        }

        // If any Add records are stored in the calculation array, send them to the insert functions at the end of the bill
        if (!(OldCalcDataArray.size() <= 0)) {
            // dimension the Insert record array
            ContentValues[] InsertData = new ContentValues[OldCalcDataArray.size()];
            // copy the Insert records to the Insert data array, prepared for the BulkInsert
            for (int i = 0; i < OldCalcDataArray.size(); i++) {
                // read the Recordnumber of the database record from the calculation array
                int Key = OldCalcDataArray.keyAt(i);
                // Get the record for this key out of the calculation array
                ItemSalesDB.ItemSalesData DetailData = OldCalcDataArray.get(Key);

                // put the Insert records in the array for the Bulkinsert records
                InsertData[i] = CalcDB.getContentData(DetailData);
            }

            // Send the Bulkinsert to the Databank functions
            CalcDB.DoBulkInsert(InsertData);
        }
    }


}
