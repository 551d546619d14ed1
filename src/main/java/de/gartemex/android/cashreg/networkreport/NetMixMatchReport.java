/*
 * Loads a network report, received as text lines, into the mix-match store opened with false, then
 * merges that store into the one opened with true. AddWorkNetReport parses and inserts the rows.
 * AddNetReport reads them back and passes each row that has a non-zero quantity to CalcSalesData.
 * ClearWorkReport empties the false-flagged store. The X and Z counters from the first data line
 * go to NetworkReportKey.SetConnectData.
 */
package de.gartemex.android.cashreg.networkreport;

import de.gartemex.android.cashreg.database.sales.ItemSalesDB;
import de.gartemex.android.cashreg.database.sales.network.MixMatchNetworkDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.key.NetworkReportKey;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.List;
import java.util.Scanner;

public class NetMixMatchReport {
    /**
     * Returns 0 in every case. IsFirst is a copy of the caller's value, so setting it to false
     * below only affects later lines of this same call.
     */
    public int AddWorkNetReport(List<String> RepData,boolean IsFirst){
        MixMatchNetworkDB WorkDB = new MixMatchNetworkDB(false);
        for (String FinData : RepData) {
            EBCD XCounter = new EBCD();
            EBCD ZCounter = new EBCD();
            // The end marker is matched before the generic "-<" skip. It also starts with "-<", so
            // testing it later would mean it never reaches SetConnectData.
            if (FinData.startsWith("-<#9")) {
                continue;
            }
            if (FinData.compareTo("-<#end>\r\n") == 0) {
                // If no data line came before the end marker, SetConnectData still runs, using the
                // two counters constructed in this iteration.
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
            // Fields split at ';' or '\n'. A line "x;z;Name;q;a" gives counters x and z, text
            // Name, quantity q and amount a. If a line has too few fields, next() throws
            // NoSuchElementException, and rows from earlier lines stay inserted.
            KeyScanner.useDelimiter("[;\n]");

            // the first record carries the X and Z counters
            if (IsFirst) {
                XCounter.fromFormatedString(KeyScanner.next().getBytes());
                ZCounter.fromFormatedString(KeyScanner.next().getBytes());
                NetworkReportKey NRK = new NetworkReportKey();
                NRK.SetConnectData(XCounter, ZCounter, true);
                IsFirst = false;
            } else {
                // Each later line still carries both counter fields, so they are read and dropped
                // to keep the item fields at their positions.
                KeyScanner.next();
                KeyScanner.next();
            }

            ItemSalesDB.ItemSalesData RecData = new ItemSalesDB.ItemSalesData();
            RecData.ItemText = KeyScanner.next();
            RecData.Quantity.fromFormatedString(KeyScanner.next().getBytes());
            RecData.Amount.fromFormatedString(KeyScanner.next().getBytes());
            LogCat.LogDebug("MixMatch " + RecData.ItemText);
            WorkDB.InsertSalesRecData(RecData);

            KeyScanner.close();
        }
        return 0;
    }

    public int AddNetReport(){
        MixMatchNetworkDB CollectDB = new MixMatchNetworkDB(true);
        MixMatchNetworkDB WorkDB = new MixMatchNetworkDB(false);
        List<ItemSalesDB.ItemSalesData> SalesData = WorkDB.GetSalesReport();
        for (ItemSalesDB.ItemSalesData RecData : SalesData) {
            // A row with zero quantity is not merged, even if its amount is not zero.
            if (!RecData.Quantity.IsZero())
                CollectDB.CalcSalesData(RecData);
        }
        return 0;
    }

    public int ClearWorkReport(){
        new MixMatchNetworkDB(false).ClearDataBase();
        return 0;
    }
}
