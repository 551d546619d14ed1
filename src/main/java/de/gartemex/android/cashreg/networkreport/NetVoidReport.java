/*
 * Loads void-reason rows from network report lines into the void store opened with false, then
 * merges the rows with a non-zero quantity into the store opened with true. Each data line gives a
 * text, quantity and amount after the two counter fields, and every parsed text is written to the
 * debug log. ClearWorkReport empties the false-flagged store. The counters from the first data
 * line go to NetworkReportKey.SetConnectData.
 */
package de.gartemex.android.cashreg.networkreport;

import de.gartemex.android.cashreg.database.sales.ItemSalesDB;
import de.gartemex.android.cashreg.database.sales.network.VoidNetworkDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.key.NetworkReportKey;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.List;
import java.util.Scanner;

public class NetVoidReport {
    /**
     * Returns 0 whatever the input. IsFirst is a local copy, so clearing it only affects later
     * lines in this call.
     */
    public int AddWorkNetReport(List<String> RepData, boolean IsFirst) {
        VoidNetworkDB WorkDB = new VoidNetworkDB(false);
        for (String FinData : RepData) {
            EBCD XCounter = new EBCD();
            EBCD ZCounter = new EBCD();
            if (FinData.startsWith("-<#9")) {
                continue;
            }
            // The end marker shares the "-<" prefix and must be caught before the skip below. If
            // no data line came first, SetConnectData gets freshly built counters.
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
            // A line "x;z;Reason;q;a" splits at ';' or '\n' into counters x and z, text Reason,
            // quantity q and amount a. Missing fields make next() throw NoSuchElementException.
            KeyScanner.useDelimiter("[;\n]");

            // the first record carries the X and Z counters
            if (IsFirst) {
                XCounter.fromFormatedString(KeyScanner.next().getBytes());
                ZCounter.fromFormatedString(KeyScanner.next().getBytes());
                NetworkReportKey NRK = new NetworkReportKey();
                NRK.SetConnectData(XCounter, ZCounter, true);
                IsFirst = false;
            } else {
                // Discards the counter fields that later lines repeat, so the text stays at the
                // third field.
                KeyScanner.next();
                KeyScanner.next();
            }

            ItemSalesDB.ItemSalesData RecData = new ItemSalesDB.ItemSalesData();
            RecData.ItemText = KeyScanner.next();
            RecData.Quantity.fromFormatedString(KeyScanner.next().getBytes());
            RecData.Amount.fromFormatedString(KeyScanner.next().getBytes());
            LogCat.LogDebug("VoidReason " + RecData.ItemText);
            WorkDB.InsertSalesRecData(RecData);

            KeyScanner.close();
        }
        return 0;
    }

    public int AddNetReport(){
        VoidNetworkDB CollectDB = new VoidNetworkDB(true);
        VoidNetworkDB WorkDB = new VoidNetworkDB(false);
        List<ItemSalesDB.ItemSalesData> SalesData = WorkDB.GetSalesReport();
        for (ItemSalesDB.ItemSalesData RecData : SalesData) {
            // A row with zero quantity is not merged, whatever its amount.
            if (!RecData.Quantity.IsZero())
                CollectDB.CalcSalesData(RecData);
        }
        return 0;
    }

    public int ClearWorkReport() {


        new VoidNetworkDB(false).ClearDataBase();
        return 0;
    }
}
