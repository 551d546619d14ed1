package de.gartemex.android.cashreg.calfiles.salesdata;

import android.content.ContentValues;
import android.util.SparseArray;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.FreeFuncDB;

/**
 * Collects one bill's free-function sales, keyed by function ID, code and item text. Entries that
 * already exist in the database go to CalcDataArray for a bulk update. New ones go to
 * OldCalcDataArray for a bulk insert.
 */
public class FuncSalesCalc {

    // Fields for the Bulk Insert/Update
    public static SparseArray<FreeFuncDB.FreeFuncData> CalcDataArray = new SparseArray<>();
    /**
     * Static and shared by all instances. Entries stay until StartCalculation runs.
     */
    public static SparseArray<FreeFuncDB.FreeFuncData> OldCalcDataArray = new SparseArray<>();

    // Create an instance of the Database class
    FreeFuncDB CalcFile = new FreeFuncDB();

    /**
     * Initialize the Free Function  sales data calculation for a new bill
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
        // get the database record with the same Function ID, Function code and item text
        FreeFuncDB.FreeFuncData OldCalcData = CalcFile.GetFreeRecData(CalcData.FunctionID, CalcData.FunctionCode, CalcData.ItemText);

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
            // Compute a HashValue from Function ID, Function code and item text and use this as a Record number
            int HashValue = CalcData.FunctionID.hashCode() + CalcData.FunctionCode + CalcData.ItemText.hashCode();
            // get the old record from the bill array and use this instead of the database record, if you find it
            NewCalcData = OldCalcDataArray.get(HashValue);
            // if the key is taken by a record with another ID, code or text, move on to the next key
            while (NewCalcData != null && !(NewCalcData.FunctionID.equals(CalcData.FunctionID)
                    && NewCalcData.FunctionCode == CalcData.FunctionCode
                    && NewCalcData.ItemText.equals(CalcData.ItemText)))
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
                // Item text is part of both the lookup and the key, so the same ID and code with a
                // different text become separate records.
                NewCalcData.FunctionCode = CalcData.FunctionCode;
            }
            // Store the values for the amount and the quantity from the calculation array ...
            NewCalcData.Amount.Add(CalcData.Amount);
            // Runs for new and cached entries alike. The key is the ID hash plus the code plus the
            // text hash; 1000 + 3 + 200 gives 1203, moved on by one while that key holds another
            // entry. The int sum wraps on overflow.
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
