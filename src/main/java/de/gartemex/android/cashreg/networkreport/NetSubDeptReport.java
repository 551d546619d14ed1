/*
 * Moves sub-department sales from network report lines into the store opened with false, then
 * merges them into the store opened with true. Each data line holds code, text, quantity, amount
 * and discount after the counter fields. AddNetReport merges a row only when its quantity or
 * amount is non-zero. ClearWorkReport empties the false-flagged store. The X and Z counters come
 * from the first data line and are passed to NetworkReportKey.SetConnectData.
 */
package de.gartemex.android.cashreg.networkreport;

import de.gartemex.android.cashreg.database.sales.ItemSalesDB;
import de.gartemex.android.cashreg.database.sales.network.SubDeptNetworkDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.key.NetworkReportKey;

import java.util.List;
import java.util.Scanner;

public class NetSubDeptReport {
    public int AddWorkNetReport(List<String> RepData,boolean IsFirst){
        SubDeptNetworkDB WorkDB = new SubDeptNetworkDB(false);
        for (String FinData : RepData) {
            EBCD XCounter = new EBCD();
            EBCD ZCounter = new EBCD();
            if (FinData.startsWith("-<#9")) {
                continue;
            }
            // This test must run before the generic "-<" skip, which would otherwise also catch
            // the end marker. With no prior data line, SetConnectData receives just-constructed
            // counters.
            if (FinData.compareTo("-<#end>\r\n") == 0) {
                if (IsFirst) {
                    NetworkReportKey NRK = new NetworkReportKey();
                    NRK.SetConnectData(XCounter, ZCounter, true);
                }
                continue;
            }
            if (FinData.startsWith("-<")) {
                continue;
            }

            Scanner KeyScanner = new Scanner(FinData);
            // Seven fields are read, split at ';' or '\n': "x;z;c;t;q;a;d" gives counters x and z,
            // code, text, quantity, amount and discount. A shorter line makes next() throw
            // NoSuchElementException.
            KeyScanner.useDelimiter("[;\n]");

            // the first record carries the X and Z counters
            if (IsFirst) {
                XCounter.fromFormatedString(KeyScanner.next().getBytes());
                ZCounter.fromFormatedString(KeyScanner.next().getBytes());
                NetworkReportKey NRK = new NetworkReportKey();
                NRK.SetConnectData(XCounter, ZCounter, true);
                // Only the first data line of this call supplies the counters. The caller's own
                // flag is unaffected.
                IsFirst = false;
            } else {
                // Later lines repeat the counters, so both are consumed and ignored to keep the
                // code at the third field.
                KeyScanner.next();
                KeyScanner.next();
            }

            ItemSalesDB.ItemSalesData RecData = new ItemSalesDB.ItemSalesData();
            RecData.RandomCode = KeyScanner.next();
            RecData.ItemText = KeyScanner.next();
            RecData.Quantity.fromFormatedString(KeyScanner.next().getBytes());
            RecData.Amount.fromFormatedString(KeyScanner.next().getBytes());
            RecData.Discount.fromFormatedString(KeyScanner.next().getBytes());
            WorkDB.InsertSalesRecData(RecData);

            KeyScanner.close();
        }

        return 0;

    }

    public int AddNetReport(){
        SubDeptNetworkDB CollectDB = new SubDeptNetworkDB(true);
        SubDeptNetworkDB WorkDB = new SubDeptNetworkDB(false);
        List<ItemSalesDB.ItemSalesData> SalesData = WorkDB.GetSalesReport();
        for (ItemSalesDB.ItemSalesData RecData : SalesData) {
            // A row whose quantity and amount are both zero is dropped, even if its discount is
            // non-zero.
            if(!RecData.Quantity.IsZero() || !RecData.Amount.IsZero())
                CollectDB.CalcSalesData(RecData);
        }

        return 0;

    }

    public int ClearWorkReport(){
        new SubDeptNetworkDB(false).ClearDataBase();
        return 0;
    }


}
