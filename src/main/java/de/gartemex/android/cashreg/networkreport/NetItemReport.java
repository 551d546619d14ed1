/*
 * Parses item lines received as text into ItemSalesData records in an ItemNetworkDB built with
 * false, then merges them into one built with true. Each data line carries a price level and a
 * Housebon value next to the sales fields. AddNetReport logs every stored row and then passes each
 * one with a non-zero quantity or amount to CalcSalesData of the true-flagged store.
 * ClearWorkReport empties the false-flagged store.
 */
package de.gartemex.android.cashreg.networkreport;

import de.gartemex.android.cashreg.database.sales.ItemSalesDB;
import de.gartemex.android.cashreg.database.sales.network.ItemNetworkDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.key.NetworkReportKey;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.List;
import java.util.Scanner;

public class NetItemReport
    {
////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////
    public int AddWorkNetReport(List<String> RepData, boolean IsFirst)
        {
        // IsFirst is a value parameter, so the caller's value is unchanged; connect counters go
        // out once per call, from the first data line.
        ItemNetworkDB WorkDB = new ItemNetworkDB(false);

        for(String FinData : RepData)
            {
            // The counters are rebuilt per line, so the end-marker branch sends constructed
            // counters, and only when no data line came first.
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
                // Field order is X counter, Z counter, random code, price level, item text,
                // quantity, amount, Housebon, discount. A short line throws NoSuchElementException
                // from next().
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
                    // On later lines the counter fields are skipped so the fields line up.
                    KeyScanner.next();
                    KeyScanner.next();
                    }

                ItemSalesDB.ItemSalesData RecData = new ItemSalesDB.ItemSalesData();
                RecData.RandomCode = KeyScanner.next();
                // A non-numeric price level throws NumberFormatException and ends the loop with
                // earlier lines already inserted.
                RecData.PriceLevel = Integer.valueOf(KeyScanner.next());
                RecData.ItemText = KeyScanner.next();
                RecData.Quantity.fromFormatedString(KeyScanner.next().getBytes());
                RecData.Amount.fromFormatedString(KeyScanner.next().getBytes());
                RecData.Housebon.fromFormatedString(KeyScanner.next().getBytes());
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
        ItemNetworkDB CollectDB = new ItemNetworkDB(true);
        ItemNetworkDB WorkDB = new ItemNetworkDB(false);

        List<ItemSalesDB.ItemSalesData> SalesData = WorkDB.GetSalesReport();
        for(ItemSalesDB.ItemSalesData RecData : SalesData)
            {
            // The log runs before the zero check, so rows that are skipped are logged too.
            LogCat.LogDebug("ItemNetworkDB " + RecData.ItemText +
                    " " + RecData.Amount.toFormatedAmountString(null) +
                    " " + RecData.Quantity.toFormatedQuantityString()
                    );

            // A row is dropped only when quantity and amount are both zero.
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
        ItemNetworkDB WorkDB = new ItemNetworkDB(false);
        // Only the false-flagged store is cleared.
        WorkDB.ClearDataBase();
        return(0);
        }
    }
