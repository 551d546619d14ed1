/*
 * Copies stock rows from network report lines into the stock store opened with false, then merges
 * those with a non-zero quantity into the store opened with true. Each data line gives a code, an
 * item text and a quantity after the two counter fields. ClearWorkReport empties the false-flagged
 * store. The first data line's X and Z counters are passed to NetworkReportKey.SetConnectData, and
 * the method returns 0 regardless of input.
 */
package de.gartemex.android.cashreg.networkreport;

import de.gartemex.android.cashreg.database.sales.ItemStockDB;
import de.gartemex.android.cashreg.database.sales.network.StockNetworkDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.key.NetworkReportKey;

import java.util.List;
import java.util.Scanner;

public class NetStockReport {
    public int AddWorkNetReport(List<String> RepData,boolean IsFirst){
        StockNetworkDB WorkDB = new StockNetworkDB(false);
        for (String FinData : RepData) {
            EBCD XCounter = new EBCD();
            EBCD ZCounter = new EBCD();
            if (FinData.startsWith("-<#9")) {
                continue;
            }
            // The end marker starts with "-<", so it must be matched before the skip below. If it
            // comes before any data line, SetConnectData gets this iteration's freshly built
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
            // A line "x;z;c;t;q" splits at ';' or '\n' into counters x and z, code c, text t and
            // quantity q. Fewer than five fields make next() throw NoSuchElementException, and
            // rows from earlier lines remain inserted.
            KeyScanner.useDelimiter("[;\n]");

            // the first record carries the X and Z counters
            if (IsFirst) {
                XCounter.fromFormatedString(KeyScanner.next().getBytes());
                ZCounter.fromFormatedString(KeyScanner.next().getBytes());
                NetworkReportKey NRK = new NetworkReportKey();
                NRK.SetConnectData(XCounter, ZCounter, true);
                // Setting the local flag to false stops later lines from resending the counters.
                IsFirst = false;
            } else {
                // Reads and drops the counter fields that later lines still carry, keeping the
                // code at the third field.
                KeyScanner.next();
                KeyScanner.next();
            }

            ItemStockDB.StockData RecData = new ItemStockDB.StockData();
            RecData.RandomCode = KeyScanner.next();
            RecData.ItemText = KeyScanner.next();
            RecData.Quantity.fromFormatedString(KeyScanner.next().getBytes());
            WorkDB.InsertSalesRecData(RecData);

            KeyScanner.close();
        }

        return 0;
    }

    public int AddNetReport(){
        StockNetworkDB CollectDB = new StockNetworkDB(true);
        StockNetworkDB WorkDB = new StockNetworkDB(false);
        // Rows come from GetStockReport, and a row with zero quantity is not merged.
        List<ItemStockDB.StockData> SalesData = WorkDB.GetStockReport();
        for (ItemStockDB.StockData RecData : SalesData) {
            if(!RecData.Quantity.IsZero())
                CollectDB.CalcSalesData(RecData);
        }

        return 0;

    }

    public int ClearWorkReport(){
        new StockNetworkDB(false).ClearDataBase();
        return 0;
    }
}
