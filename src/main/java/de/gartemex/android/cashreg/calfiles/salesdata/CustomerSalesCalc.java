package de.gartemex.android.cashreg.calfiles.salesdata;

import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.database.sales.CustGroupSalesDB;
import de.gartemex.android.cashreg.database.sales.CustomerSalesDB;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the customer booked on the current bill. At the end of the bill its sums go to the
 * customer totals, then to the group totals, then to the customer sales file.
 */
public class CustomerSalesCalc {

    /**
     * Static and shared by all instances.
     */
    public static List<CustomerSalesDB.CustomerSaleData> CalcDataArray = new ArrayList<CustomerSalesDB.CustomerSaleData>();
    CustomerSalesDB CalcFile = new CustomerSalesDB();

    // Initialize the Customer Sales data calculation for a new bill
    public static void StartCalculation()
    {
        // Must run before each bill, since InsertCalculation only appends.
        CalcDataArray.clear();
    }

    // fill a new table Record into the Calculation array for the Calculation
    // The customer, if used in the bill, is only supplied as single value
    public void InsertCalculation(CustomerSalesDB.CustomerSaleData CalcData)
    {
        // If it is the Lite app, ignore the procedure.
        if (MainActivity.IsKlaRCashLiteApp)
            return;


        // create a new Customer calculation record
        CustomerSalesDB.CustomerSaleData NewCalcData =  new CustomerSalesDB.CustomerSaleData();

        // copy the value for the Customer No. from the Calculation data
           NewCalcData.CustomerNo = CalcData.CustomerNo;
        // Store the values for the amount, the quantity and the discount from the calculation data ...
           NewCalcData.Amount.SetEBCD(CalcData.Amount);
           NewCalcData.Quantity.SetEBCD(CalcData.Quantity);
           NewCalcData.Discount.SetEBCD(CalcData.Discount);

        // Each call appends an entry, but EndCalculation books only the first one. In the Lite app
        // nothing is appended, so EndCalculation does nothing.
        CalcDataArray.add(NewCalcData);
    }

    // Send the Update with the filled calculation record to the database at the end of a bill
    public void EndCalculation() {
        // If any records are stored in the calculation array, send them to the update functions at the end of the bill
        if (!CalcDataArray.isEmpty()) {
            // Get the customer for that we store the calculated data
            CustomerDB CustDB = new CustomerDB();
            // Only the first entry is used, matching the single customer supplied per bill.
            CustomerDB.CustomerData CustData = CustDB.GetCustomerByNumber(CalcDataArray.get(0).CustomerNo);

            // if the customer exists in the customer file, add the bill data to the totals and update the customer record
            if (CustData.DBRecNo > 0)
            {
                // Add the calculated data to the totals and update the customer record
                CustData.Amount.Add(CalcDataArray.get(0).Amount);
                CustData.Quantity.Add(CalcDataArray.get(0).Quantity);
                CustData.Discount.Add(CalcDataArray.get(0).Discount);
                // Only a customer found in the file (DBRecNo above 0) gets its totals and group
                // totals updated. The customer sales record below is written in either case.
                CustDB.UpDateData(CustData);

                // if the customer has a group link, update the groups totals, too
                if (!CustData.GroupLink.trim().isEmpty())
                {
                    // open the customer Group database file
                    CustGroupSalesDB CustGroupDB = new CustGroupSalesDB();

                    // Get the Group Sales calculation data for the group of this customer
                    CustGroupSalesDB.CustGroupSaleData GroupData = CustGroupDB.GetCustGroupData(CustData.GroupLink);

                    // Set the group data to the Group Link of this Customer.
                    GroupData.GroupName = CustData.GroupLink;

                    // Add the calculated data to the totals and update the group record
                    GroupData.Amount.Add(CalcDataArray.get(0).Amount);
                    GroupData.Quantity.Add(CalcDataArray.get(0).Quantity);
                    GroupData.Discount.Add(CalcDataArray.get(0).Discount);
                    // GroupName was set from the link above, so the written record carries this
                    // group's name whatever the lookup returned.
                    CustGroupDB.UpdateData(GroupData);
                }
            }
            // Send the CustomerSales Update to the Databank functions
            CalcFile.UpdateRecData(CalcDataArray.get(0));

            // clear the Array for the Calculation data
            CalcDataArray.clear();
        }
    }
}
