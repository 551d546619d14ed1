package de.gartemex.android.cashreg.calfiles.salesdata;

import android.content.ContentValues;
import android.util.SparseArray;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.FreeFuncDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriFreeFuncDB;

/**
 * Collects one bill's period free-function sales, keyed by function ID and code. Entries that
 * already exist in the database go to CalcDataArray for a bulk update. New ones go to
 * OldCalcDataArray for a bulk insert.
 */
public class FuncPeriSalesCalc {

    // Fields for the Bulk Insert/Update
    public static SparseArray<FreeFuncDB.FreeFuncData> CalcDataArray = new SparseArray<>();
    /**
     * Static and shared by all instances. Entries stay until StartCalculation runs.
     */
    public static SparseArray<FreeFuncDB.FreeFuncData> OldCalcDataArray = new SparseArray<>();

    // Create an instance of the Database class
    PeriFreeFuncDB CalcFile = new PeriFreeFuncDB();

    /**
     * Initialize the Free Function sales data calculation for a new bill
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
     * Receives the original calculation record for the Freefunction sales
     *
     * @param CalcData data to calculate
     */
    public void InsertCalculation(FreeFuncDB.FreeFuncData CalcData)
    {
        // get the database record with the same Function ID and Function code
        FreeFuncDB.FreeFuncData OldCalcData = CalcFile.GetFreeRecData(CalcData.FunctionID, CalcData.FunctionCode);

        // if the database record was already updated in the meantime, use this record instead of reading the record again. To reduce time
        FreeFuncDB.FreeFuncData NewCalcData = CalcDataArray.get(OldCalcData.DBRecNo);
        // The database is written only in EndCalculation, so a fresh read lacks this bill's
        // earlier sales. Reusing the cached record keeps the sums cumulative.
        if (NewCalcData == null) {
            // A record missing from the database has DBRecNo 0. Key 0 is never stored in
            // CalcDataArray, so this leads to the insert branch below.
            NewCalcData = OldCalcData;
        }

        // if a DB record was found, store the record in the update array
        if (NewCalcData.DBRecNo != 0)
        {
            // add the sales data to the record from the calculation array
            NewCalcData.Amount.Add(CalcData.Amount);
            NewCalcData.Quantity.Add(CalcData.Quantity);

            // store this updated database record in the calculation array
            CalcDataArray.put(NewCalcData.DBRecNo, NewCalcData);
        }
        else // if the record was not in the database already, check, if this record was already used ib the current bill
        {
            // Compute a HashValue from Function ID and Function code and use this as a Record number
            int HashValue = CalcData.FunctionID.hashCode() + CalcData.FunctionCode;
            // get the old record from the bill array and use this instead of the database record, if you find it
            NewCalcData = OldCalcDataArray.get(HashValue);
            // if the key is taken by another Function ID or code, move on to the next free or matching key
            while (NewCalcData != null && !(CalcData.FunctionID.equals(NewCalcData.FunctionID) && NewCalcData.FunctionCode == CalcData.FunctionCode))
            {
                HashValue++;
                NewCalcData = OldCalcDataArray.get(HashValue);
            }
            // if neither a database record and a bill record was found, store a new record, now
            if (NewCalcData == null)
            {
                // create a new record
                NewCalcData = new FreeFuncDB.FreeFuncData();

                // set the record number to the hash value
                NewCalcData.DBRecNo = HashValue;
                // copy the values for the item text, the ID and the function code from the calculation record
                NewCalcData.ItemText = CalcData.ItemText;
                NewCalcData.FunctionID = CalcData.FunctionID;
                // The new entry keeps the item text of the first sale with this ID and code in the
                // bill.
                NewCalcData.FunctionCode = CalcData.FunctionCode;
            }
            // Store the values for the amount and the quantity from the calculation array ...
            NewCalcData.Amount.Add(CalcData.Amount);
            // Runs for new and cached entries alike, so repeated sales with one ID and code add up
            // in one insert record. The key starts as the ID hash plus the code; an ID hash of 1000 with
            // code 3 gives 1003. The int sum wraps on overflow.
            NewCalcData.Quantity.Add(CalcData.Quantity);

            // ... and store the record in the bill calculation array
            OldCalcDataArray.put(NewCalcData.DBRecNo, NewCalcData);
        }
    }
    // Send the Bulkupdate with the filled calculation array to the database at the end of a bill
    public void EndCalculation() {

        // If any insert/update records are stored in the calculation array, send them to the update functions at the end of the bill
        if (!(CalcDataArray.size() <= 0)) {
            // dimension the Update record array
            MyDBHelper.UpdateContent[] UpdateData = new MyDBHelper.UpdateContent[CalcDataArray.size()];

            // copy the update records to the Update data array, prepared for the Bulkupdate
            for (int i = 0; i < CalcDataArray.size(); i++) {
                // read the Recordnumber of the database record from the calculation array
                int Key = CalcDataArray.keyAt(i);
                // Get the record for this key out of the calculation array
                FreeFuncDB.FreeFuncData DetailData = CalcDataArray.get(Key);

                // put the Record number and the update data in the array for the Bulkupdate records
                UpdateData[i] = new MyDBHelper.UpdateContent();
                // RecNo equals the array key, since entries are stored under their own DBRecNo.
                // The arrays are not cleared here; StartCalculation resets them.
                UpdateData[i].RecNo = DetailData.DBRecNo;
                UpdateData[i].ContentData = CalcFile.getContentData(DetailData);
            }

            // Send the Bulkupdate to the Databank functions
            CalcFile.DoBulkUpdate(UpdateData);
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
                FreeFuncDB.FreeFuncData DetailData = OldCalcDataArray.get(Key);

                // put the Insert records in the array for the Bulkinsert records
                InsertData[i] = CalcFile.getContentData(DetailData);
            }

            // Send the Bulkinsert to the Databank functions
            CalcFile.DoBulkInsert(InsertData);
        }
    }
}
