package de.gartemex.android.cashreg.calfiles.salesdata;

import android.util.SparseArray;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.FinancialDB;

/**
 * Collects one bill's financial totals, keyed by the financial index, which is also the record
 * number. There is no insert path: every entry is written as an update.
 */
public class FinSalesCalc {

    // Fields for the Bulk Update
    public static SparseArray<FinancialDB.FinancialData> CalcDataArray = new SparseArray<>();

    // Create an instance of the Database class
    FinancialDB CalcFile = new FinancialDB();

    /**
     * Initialize the Financial data calculation for a new bill
     */

    public static void StartCalculation()
    {
        // Must run before each bill. Otherwise the last bill's sums are added again and booked
        // twice.
        CalcDataArray.clear();
    }
    /**
     * fill a new table record into the Calculation array for the Bulk Insert/Update
     *
     * Receives the original calculation record for the Financial data record
     *
     * @param CalcData  financial data to calculate
     */
    public void InsertCalculation(FinancialDB.FinancialData CalcData)
    {
        // get the database record with the same financial index
        FinancialDB.FinancialData NewCalcData = CalcDataArray.get(CalcData.DBRecNo);
        // The record is read from the database only the first time its index appears in the bill.
        // Later calls add to the cached copy, which already holds this bill's earlier sums.
        if (NewCalcData == null) {
            NewCalcData = CalcFile.GetFinRecByRecNo(CalcData.DBRecNo);
        }

        // The Financial data key corresponds to the RecordNo. Write the key to the record data, too.
        NewCalcData.Type = CalcData.DBRecNo;
        // add the sales data to the record from the calculation array
        NewCalcData.Amount.Add(CalcData.Amount);
        NewCalcData.Quantity.Add(CalcData.Quantity);

        // Add data from specially bookkeeped entries only to the totals, not to the periode values
        if (!((CalcData.DBRecNo == 4) || (CalcData.DBRecNo == 10) || (CalcData.DBRecNo == 8) || (CalcData.DBRecNo == 6)))
        {
            // Add the sales data to the Periodevalues
            NewCalcData.Peri_Amount.Add(CalcData.Amount);
            // Indexes 4, 6, 8 and 10 are added to the totals only; their period amount and
            // quantity stay unchanged.
            NewCalcData.Peri_Quantity.Add(CalcData.Quantity);
        }

        // store this updated database record in the calculation array
        CalcDataArray.put(CalcData.DBRecNo, NewCalcData);
    }

    // Send the BulkUpdate with the filled calculation array to the database at the end of a bill
    public void EndCalculation() {
        // If any update record is stored in the calculation array, send them to the update functions at the end of the bill
        if (CalcDataArray.size() > 0) {
            // dimension the Update record array
            MyDBHelper.UpdateContent[] ContentData = new MyDBHelper.UpdateContent[CalcDataArray.size()];
            // copy the update records to the Update data array, prepared for the Bulkupdate
            for (int i = 0; i < CalcDataArray.size(); i++) {
                // read the Recordnumber of the database record from the calculation array
                int Key = CalcDataArray.keyAt(i);
                // Get the record for this key out of the calculation array
                FinancialDB.FinancialData DetailData = CalcDataArray.get(Key);

                // put the Record number and the update data in the array for the BulkUpdate records
                ContentData[i] = new MyDBHelper.UpdateContent();
                // RecNo equals the array key, since entries are stored under their index. The
                // array is not cleared here.
                ContentData[i].RecNo = DetailData.DBRecNo;
                ContentData[i].ContentData = CalcFile.getContentData(DetailData);
            }

            // Send the Bulkupdate to the Databank functions
            CalcFile.DoBulkUpdate(ContentData);
        }
    }
}
