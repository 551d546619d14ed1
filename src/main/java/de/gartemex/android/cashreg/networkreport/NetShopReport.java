/*
 * Reads network report lines into the shop store opened with false, with text, quantity, amount,
 * PGM and item link per row. AddNetReport merges every row whose quantity or amount is non-zero
 * into the store opened with true. ClearWorkReport empties the false-flagged store. The counters
 * from the first data line go to NetworkReportKey.SetConnectData, and each method returns 0.
 */
package de.gartemex.android.cashreg.networkreport;

import de.gartemex.android.cashreg.database.sales.ShopSalesDB;
import de.gartemex.android.cashreg.database.sales.network.ShopNetworkDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.key.NetworkReportKey;

import java.util.List;
import java.util.Scanner;

public class NetShopReport {
    public int AddWorkNetReport(List<String> RepData,boolean IsFirst){
        ShopNetworkDB WorkDB = new ShopNetworkDB(false);
        for (String FinData : RepData) {
            EBCD XCounter = new EBCD();
            EBCD ZCounter = new EBCD();
            if (FinData.startsWith("-<#9")) {
                continue;
            }
            // Tested before the general "-<" skip because the end marker shares that prefix.
            // Without a prior data line, SetConnectData receives newly constructed counters.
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
            // Seven fields are expected, split at ';' or '\n': counters x and z, then text,
            // quantity, amount, PGM and item link, as in "x;z;t;q;a;p;l". Too few fields make
            // next() throw NoSuchElementException.
            KeyScanner.useDelimiter("[;\n]");

            // the first record carries the X and Z counters
            if (IsFirst) {
                XCounter.fromFormatedString(KeyScanner.next().getBytes());
                ZCounter.fromFormatedString(KeyScanner.next().getBytes());
                NetworkReportKey NRK = new NetworkReportKey();
                NRK.SetConnectData(XCounter, ZCounter, true);
                // Only the first data line of this call sets the counters. The flag is a local
                // copy and does not change the caller's value.
                IsFirst = false;
            } else {
                // Discards the repeated counter fields so the text is read from the third field.
                KeyScanner.next();
                KeyScanner.next();
            }

            ShopSalesDB.ShopSalesData RecData = new ShopSalesDB.ShopSalesData();
            RecData.ItemText = KeyScanner.next().toString();
            RecData.Quantity.fromFormatedString(KeyScanner.next().getBytes());
            RecData.Amount.fromFormatedString(KeyScanner.next().getBytes());
            RecData.PGM.fromFormatedString(KeyScanner.next().getBytes());
            RecData.ItemLink = KeyScanner.next();
            // Rows are stored through InsertData, where the other work stores in this package use
            // InsertSalesRecData.
            WorkDB.InsertData(RecData);

            KeyScanner.close();
        }
        return 0;
    }
    public int AddNetReport(){
        ShopNetworkDB CollectDB = new ShopNetworkDB(true);
        ShopNetworkDB WorkDB = new ShopNetworkDB(false);
        List<ShopSalesDB.ShopSalesData> SalesData = WorkDB.GetSalesReport();
        for (ShopSalesDB.ShopSalesData RecData : SalesData) {
            // A row is dropped only when both quantity and amount are zero. A non-zero PGM alone
            // does not keep it.
            if(!RecData.Quantity.IsZero() || !RecData.Amount.IsZero())
                CollectDB.CalcSalesData(RecData);
        }
        return 0;
    }

    public int ClearWorkReport(){
        new ShopNetworkDB(false).ClearDataBase();
        return 0;
    }
}
