/*
 * Parses free-function lines received as text into FreeFuncData records in a FreeNetworkDB built
 * with false, then merges them into one built with true. AddWorkNetReport fills the false-flagged
 * store. AddNetReport passes each stored row with a non-zero quantity or amount to CalcFreeRecData
 * of the true-flagged store. ClearWorkReport empties the false-flagged store, and each method
 * returns 0.
 */
package de.gartemex.android.cashreg.networkreport;

import de.gartemex.android.cashreg.database.sales.FreeFuncDB;
import de.gartemex.android.cashreg.database.sales.network.FreeNetworkDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.key.NetworkReportKey;

import java.util.List;
import java.util.Scanner;

public class NetFreeReport
    {
////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////
    public int AddWorkNetReport(List<String> RepData, boolean IsFirst)
        {
        // IsFirst is a value parameter; clearing it after the first data line does not change the
        // caller's value.
        FreeNetworkDB WorkDB = new FreeNetworkDB(false);

        for(String FreeData : RepData)
            {
            // The counters are rebuilt per line, so the end-marker branch sends constructed
            // counters, and only when no data line came first.
            EBCD XCounter = new EBCD();
            EBCD ZCounter = new EBCD();

            if(FreeData.startsWith("-<#9"))
                {
                }

            else if(FreeData.compareTo("-<#end>\r\n") == 0)
                {
                if(IsFirst )
                    { new NetworkReportKey().SetConnectData(XCounter, ZCounter, true); }
                }

            else if(FreeData.startsWith("-<"))
                {
                }

            else
                {
                Scanner KeyScanner = new Scanner(FreeData);
                // Field order is X counter, Z counter, function ID, function code, item text,
                // quantity, amount. A short line throws NoSuchElementException from next(),
                // leaving earlier lines inserted.
                KeyScanner.useDelimiter("[;\n]");

                if(IsFirst)
                    {
                    XCounter.fromFormatedString(KeyScanner.next().getBytes());
                    ZCounter.fromFormatedString(KeyScanner.next().getBytes());
                    new NetworkReportKey().SetConnectData(XCounter, ZCounter, true);
                    IsFirst = false;
                    }
                else
                    {
                    // On later lines the two counter fields are read and dropped so the remaining
                    // fields line up.
                    KeyScanner.next();
                    KeyScanner.next();
                    }

                FreeFuncDB.FreeFuncData RecData = new FreeFuncDB.FreeFuncData();
                RecData.FunctionID = KeyScanner.next();
                // A non-numeric function code throws NumberFormatException and ends the loop.
                RecData.FunctionCode = Integer.valueOf(KeyScanner.next());
                RecData.ItemText = KeyScanner.next();
                RecData.Quantity.fromFormatedString(KeyScanner.next().getBytes());
                RecData.Amount.fromFormatedString(KeyScanner.next().getBytes());

                WorkDB.InsertFreeRecData(RecData);
                KeyScanner.close();
                }
            }

        return (0);
        }

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////
    public int AddNetReport()
        {
        FreeNetworkDB CollectDB = new FreeNetworkDB(true);
        FreeNetworkDB WorkDB = new FreeNetworkDB(false);

        List<FreeFuncDB.FreeFuncData> FreeReportData = WorkDB.GetFreeReport();
        for(FreeFuncDB.FreeFuncData FreeData : FreeReportData)
            {
            // Rows whose quantity and amount are both zero are skipped; one non-zero value keeps
            // the row.
            if(FreeData.Quantity.IsZero() && FreeData.Amount.IsZero())
                { continue; }

            CollectDB.CalcFreeRecData(FreeData);
            }

        return (0);
        }

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////
    public int ClearWorkReport()
        {
        FreeNetworkDB WorkDB = new FreeNetworkDB(false);
        // Only the false-flagged store is cleared.
        WorkDB.ClearDataBase();
        return(0);
        }
    }
