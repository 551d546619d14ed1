/*
 * Turns network report lines into pledge rows in the store opened with false, then merges them
 * into the store opened with true. Each data line carries an incoming and an outgoing quantity and
 * amount. AddNetReport skips rows whose four values are all zero. ClearWorkReport empties the
 * false-flagged store. The first data line's X and Z counters are handed to
 * NetworkReportKey.SetConnectData, and the method returns 0 in every case.
 */
package de.gartemex.android.cashreg.networkreport;

import de.gartemex.android.cashreg.database.sales.PledgeSalesDB;
import de.gartemex.android.cashreg.database.sales.network.PledgeNetworkDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.key.NetworkReportKey;

import java.util.List;
import java.util.Scanner;

public class NetPledgeReport {
    public int AddWorkNetReport(List<String> RepData,boolean IsFirst){

        PledgeNetworkDB WorkDB = new PledgeNetworkDB(false);


        for (String FinData : RepData) {
            EBCD XCounter = new EBCD();
            EBCD ZCounter = new EBCD();
            if (FinData.startsWith("-<#9")) {
                continue;
            }
            // The end marker also begins with "-<", so it has to be recognised here, before the
            // general skip. If no data line preceded it, SetConnectData gets the counters just
            // constructed.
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
            // A line needs eight fields split at ';' or '\n': counters x and z, code, text,
            // QTY_IN, AMT_IN, QTY_OUT, AMT_OUT. For example "x;z;c;t;1;2;3;4" fills them in that
            // order. A shorter line makes next() throw NoSuchElementException.
            KeyScanner.useDelimiter("[;\n]");

            // the first record carries the X and Z counters
            if (IsFirst) {
                XCounter.fromFormatedString(KeyScanner.next().getBytes());
                ZCounter.fromFormatedString(KeyScanner.next().getBytes());
                NetworkReportKey NRK = new NetworkReportKey();
                NRK.SetConnectData(XCounter, ZCounter, true);
                // Clearing the local flag means only the first data line of this call feeds
                // SetConnectData.
                IsFirst = false;
            } else {
                // Later lines repeat the counters, so they are consumed and discarded to keep the
                // remaining fields aligned.
                KeyScanner.next();
                KeyScanner.next();
            }

            PledgeSalesDB.PledgeSalesData RecData = new PledgeSalesDB.PledgeSalesData();
            RecData.RandomCode = KeyScanner.next();
            RecData.ItemText = KeyScanner.next();
            RecData.QTY_IN.fromFormatedString(KeyScanner.next().getBytes());
            RecData.AMT_IN.fromFormatedString(KeyScanner.next().getBytes());
            RecData.QTY_OUT.fromFormatedString(KeyScanner.next().getBytes());
            RecData.AMT_OUT.fromFormatedString(KeyScanner.next().getBytes());
            WorkDB.InsertSalesRecData(RecData);

            KeyScanner.close();
        }

        return 0;

    }

    public int AddNetReport(){
        PledgeNetworkDB CollectDB = new PledgeNetworkDB(true);
        PledgeNetworkDB WorkDB = new PledgeNetworkDB(false);
        List<PledgeSalesDB.PledgeSalesData> SalesData = WorkDB.GetSalesReport();
        for (PledgeSalesDB.PledgeSalesData RecData : SalesData) {
            // A row is merged when any one of the four values is non-zero. Only rows that are zero
            // in all four are dropped.
            if(!RecData.QTY_IN.IsZero() || !RecData.AMT_IN.IsZero() || !RecData.QTY_OUT.IsZero() || !RecData.AMT_OUT.IsZero())
                CollectDB.CalcSalesData(RecData);
        }

        return 0;

    }

    public int ClearWorkReport(){
        new PledgeNetworkDB(false).ClearDataBase();
        return 0;
    }
}
