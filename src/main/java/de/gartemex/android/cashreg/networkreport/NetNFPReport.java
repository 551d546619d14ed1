/*
 * Parses network report lines into the NFP store opened with false, one row per data line with EAN
 * code, name and price. It then copies all of those rows into the store opened with true and can
 * empty the false-flagged store. AddWorkNetReport must run before AddNetReport for there to be
 * anything to merge. The first data line also supplies the X and Z counters passed to
 * NetworkReportKey.SetConnectData.
 */
package de.gartemex.android.cashreg.networkreport;

import de.gartemex.android.cashreg.database.sales.network.NFPNetworkDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.key.NetworkReportKey;

import java.util.List;
import java.util.Scanner;

public class NetNFPReport {
    public int AddWorkNetReport(List<String> RepData,boolean IsFirst){
        NFPNetworkDB WorkDB = new NFPNetworkDB(false);
        for (String FinData : RepData) {
            EBCD XCounter = new EBCD();
            EBCD ZCounter = new EBCD();
            if (FinData.startsWith("-<#9")) {
                continue;
            }
            // This exact-match test has to precede the "-<" skip below, which would otherwise
            // swallow the end marker.
            if (FinData.compareTo("-<#end>\r\n") == 0) {
                // With no earlier data line, SetConnectData receives the counters freshly built in
                // this iteration.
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
            // A line "x;z;ean;name;price" splits at ';' or '\n' into the counters x and z, then
            // EAN, name and price. Missing fields make next() throw NoSuchElementException.
            KeyScanner.useDelimiter("[;\n]");

            // the first record carries the X and Z counters
            if (IsFirst) {
                XCounter.fromFormatedString(KeyScanner.next().getBytes());
                ZCounter.fromFormatedString(KeyScanner.next().getBytes());
                NetworkReportKey NRK = new NetworkReportKey();
                NRK.SetConnectData(XCounter, ZCounter, true);
                IsFirst = false;
            } else {
                // Skips the counter fields on later lines, so the EAN is always read from the
                // third field.
                KeyScanner.next();
                KeyScanner.next();
            }

            NFPNetworkDB.NFPRecordData AddData = new NFPNetworkDB.NFPRecordData();
            AddData.EANCode = KeyScanner.next();
            AddData.ItemName = KeyScanner.next();
            AddData.ItemPrice.fromFormatedString(KeyScanner.next().getBytes());
            WorkDB.InsertSalesRecData(AddData);

            KeyScanner.close();
        }
        return 0;
    }

    public int AddNetReport(){
        NFPNetworkDB CollectDB = new NFPNetworkDB(true);
        NFPNetworkDB WorkDB = new NFPNetworkDB(false);

        // No row is filtered here. Each record from GetAllNFP goes to CalcSalesData as it is.
        List<NFPNetworkDB.NFPRecordData> SalesData = WorkDB.GetAllNFP();
        for (NFPNetworkDB.NFPRecordData RecData : SalesData) {
            CollectDB.CalcSalesData(RecData);
        }
        return 0;
    }

    public int ClearWorkReport(){
        new NFPNetworkDB(false).ClearDataBase();
        return 0;
    }
}
