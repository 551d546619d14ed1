package de.gartemex.android.cashreg.calfiles.salesdata;

import android.content.ContentValues;
import android.util.SparseArray;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.CurrencySalesDB;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.main.define.FuncCode;

/**
 * Collects one bill's currency sales. Entries that already exist in the database go to
 * CalcDataArray for a bulk update. New ones go to OldCalcDataArray for a bulk insert. Nothing is
 * written before EndCalculation.
 */
public class CurrencySalesCalc {

    // Fields for the Bulk Insert/Update
    public static SparseArray<CurrencySalesDB.CurrencySaleData> CalcDataArray = new SparseArray<CurrencySalesDB.CurrencySaleData>();
    /**
     * Both arrays are static, so all instances share them. Entries stay in them until
     * StartCalculation runs again.
     */
    public static SparseArray<CurrencySalesDB.CurrencySaleData> OldCalcDataArray = new SparseArray<CurrencySalesDB.CurrencySaleData>();
    /**
     * The database helper belongs to each instance, while the arrays are shared by all of them.
     */
    CurrencySalesDB CalcFile = new CurrencySalesDB();

    // Initialize the Sales data calculation for a new bill
    public static void StartCalculation()
    {
        // Must run before each bill. Otherwise the amounts of the last bill are added again and
        // booked twice.
        CalcDataArray.clear();
        OldCalcDataArray.clear();
    }

    // fill a new table Record into the Calculation array for the Bulk Insert/Update
    // Receives the original calculation record for the Currency Sales
    public void InsertCalculation(CurrencySalesDB.CurrencySaleData CalcData)
    {
        // get the database Record with the same Currency and Function code
        CurrencySalesDB.CurrencySaleData OldCalcData = CalcFile.GetFreeRecData(CalcData.CurrencyID, CalcData.FunctionCode);

        // if the database record was already updated in the meantime, use this record instead of reading the record again. To reduce time
        CurrencySalesDB.CurrencySaleData NewCalcData = CalcDataArray.get(OldCalcData.DBRecNo);
        // The database is written only in EndCalculation, so a fresh read lacks the sales already
        // added in this bill. Reusing the cached record keeps the sums cumulative instead of
        // starting again from the stored value.
        if (NewCalcData == null) {
            // A record missing from the database has DBRecNo 0. Key 0 is never stored in
            // CalcDataArray, so such a record always reaches the insert branch below.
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
            // Compute a HashValue from Currency ID and Function Code and use this as a Record number
            int HashValue = CalcData.CurrencyID.hashCode() + CalcData.FunctionCode;
            // get the old record from the bill array and use this instead of the database record, if you find it
            NewCalcData = OldCalcDataArray.get(HashValue);
            // if the key is taken by another currency ID or code, move on to the next key
            while (NewCalcData != null && !(NewCalcData.CurrencyID.equals(CalcData.CurrencyID) && NewCalcData.FunctionCode == CalcData.FunctionCode))
            {
                HashValue++;
                NewCalcData = OldCalcDataArray.get(HashValue);
            }
            // if neither a database record and a bill record was found, store a new record, now
            if (NewCalcData == null)
            {
                // create a new record
                NewCalcData = new CurrencySalesDB.CurrencySaleData();

            // compute the item text according to the function code
            FinancialDB Finan = new FinancialDB();
            // Runs only when the entry is created, so the text is fetched once per new entry in a
            // bill. Any function code not listed falls back to financial record 3.
            switch (CalcData.FunctionCode) {
                case FuncCode.FC_CHEQUE: {
                    NewCalcData.ItemText = Finan.GetStringRecData(7);
                    break;
                }
                case FuncCode.FC_CREDIT: {
                    NewCalcData.ItemText = Finan.GetStringRecData(5);
                    break;
                }
                case FuncCode.FC_CARD: {
                    NewCalcData.ItemText = Finan.GetStringRecData(9);
                    break;
                }

                case FuncCode.FC_PO: {
                    NewCalcData.ItemText = Finan.GetStringRecData(16);
                    break;
                }

                default: {
                    NewCalcData.ItemText = Finan.GetStringRecData(3);
                    break;
                }
            }

                // set the record number to the hash value
                NewCalcData.DBRecNo = HashValue;
                // copy the values for the ID and the function code from the calculation record
                NewCalcData.CurrencyID = CalcData.CurrencyID;
                NewCalcData.FunctionCode = CalcData.FunctionCode;
            }
            // Store the values for the amount and the quantity from the calculation array ...
            NewCalcData.Amount.Add(CalcData.Amount);
            // Runs for new and cached entries alike, so repeated sales with the same currency and
            // code in one bill add up in one insert record. The key is the ID hash plus the code;
            // an ID hash of 1000 with code 3 gives key 1003. The int sum wraps on overflow.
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
                CurrencySalesDB.CurrencySaleData DetailData = CalcDataArray.get(Key);

                // put the Record number and the update data in the array for the Bulkupdate records
                UpdateData[i] = new MyDBHelper.UpdateContent();
                // RecNo equals the array key, since entries are stored under their own DBRecNo.
                // The arrays are not cleared here; StartCalculation resets them for the next bill.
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
                CurrencySalesDB.CurrencySaleData DetailData = OldCalcDataArray.get(Key);

                // put the Insert records in the array for the Bulkinsert records
                InsertData[i] = CalcFile.getContentData(DetailData);
            }

            // Send the Bulkinsert to the Databank functions
            CalcFile.DoBulkInsert(InsertData);
        }
    }
}
