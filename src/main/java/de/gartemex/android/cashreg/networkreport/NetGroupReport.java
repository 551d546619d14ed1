/*
 * Parses group lines received as text into ItemSalesData records in a GroupNetworkDB built with
 * false, then merges them into one built with true. AddWorkNetReport fills the false-flagged
 * store. AddNetReport hands each stored row with a non-zero quantity or amount to CalcSalesData of
 * the true-flagged store. ClearWorkReport empties the false-flagged store, and each method returns
 * 0.
 */
package de.gartemex.android.cashreg.networkreport;

import de.gartemex.android.cashreg.database.sales.ItemSalesDB;
import de.gartemex.android.cashreg.database.sales.network.GroupNetworkDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.key.NetworkReportKey;

import java.util.List;
import java.util.Scanner;

public class NetGroupReport
    {
////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////
    public int AddWorkNetReport(List<String> RepData, boolean IsFirst)
        {
        // IsFirst is passed by value; it turns false only inside this call, after the first data
        // line has sent its counters.
        GroupNetworkDB WorkDB = new GroupNetworkDB(false);

        for(String FinData : RepData)
            {
            // The counters are fresh on each line, so the end-marker branch sends constructed
            // counters, and only when no data line preceded it.
            EBCD XCounter = new EBCD();
            EBCD ZCounter = new EBCD();

            if(FinData.startsWith("-<#9"))
                {
                }
            else if(FinData.compareTo("-<#end>\r\n") == 0)
                {
                if(IsFirst )
                    { new NetworkReportKey().SetConnectData(XCounter, ZCounter, true); }
                }

            else if(FinData.startsWith("-<"))
                {
                }

            else
                {
                Scanner KeyScanner = new Scanner(FinData);
                // Field order is X counter, Z counter, random code, item text, quantity, amount,
                // discount. A line with fewer fields makes next() throw NoSuchElementException,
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
                    // On later lines the counter fields are read and discarded to keep the fields
                    // aligned.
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
            }

        return (0);
        }

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////
    public int AddNetReport()
        {
        GroupNetworkDB CollectDB = new GroupNetworkDB(true);
        GroupNetworkDB WorkDB = new GroupNetworkDB(false);

        List<ItemSalesDB.ItemSalesData> SalesData = WorkDB.GetSalesReport();
        for(ItemSalesDB.ItemSalesData RecData : SalesData)
            {
            // A row is skipped only when both quantity and amount are zero; quantity 0 with amount
            // 50 is still merged.
            if(RecData.Quantity.IsZero() && RecData.Amount.IsZero())
                { continue; }

            CollectDB.CalcSalesData(RecData);
            }

        return (0);
        }

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////
    public int ClearWorkReport()
        {
        GroupNetworkDB WorkDB = new GroupNetworkDB(false);
        // Only the false-flagged store is cleared.
        WorkDB.ClearDataBase();
        return(0);
        }
    }
