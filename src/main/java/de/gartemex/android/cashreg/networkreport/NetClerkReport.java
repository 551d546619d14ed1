/*
 * Turns clerk sales lines received as text into records in a work store, then folds that store
 * into a collecting store. AddWorkNetReport parses the data lines and inserts them into a
 * ClerkNetworkDB built with false. Both AddNetReport overloads read that store back, for one clerk
 * code or for all, and pass each row with a non-zero quantity or amount to CalcSalesData of a
 * ClerkNetworkDB built with true. ClearWorkReport empties the false-flagged store, and every
 * method returns 0 when it finishes.
 */
package de.gartemex.android.cashreg.networkreport;

import de.gartemex.android.cashreg.database.sales.ClerkSalesDB;
import de.gartemex.android.cashreg.database.sales.network.ClerkNetworkDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.key.NetworkReportKey;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.List;
import java.util.Scanner;

public class NetClerkReport
    {
////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////
    public int AddWorkNetReport(List<String> RepData, boolean IsFirst)
        {
        // IsFirst is passed by value, so clearing it below changes only this call's copy; a caller
        // feeding several lists has to track on its own whether the connect counters were already
        // sent.
        ClerkNetworkDB WorkDB = new ClerkNetworkDB(false);

        for(String FinData : RepData)
            {
            // Both counters are built anew on each pass, so at the end marker they hold only
            // freshly constructed values, never counters parsed from an earlier line.
            EBCD XCounter = new EBCD();
            EBCD ZCounter = new EBCD();

            if(FinData.startsWith("-<#9"))
                {
                }
            else if(FinData.compareTo("-<#end>\r\n") == 0)
                {
                // This runs only if no data line came before the end marker, so SetConnectData is
                // still called once, with the unparsed counters.
                if(IsFirst )
                    { new NetworkReportKey().SetConnectData(XCounter, ZCounter, true); }
                }

            else if(FinData.startsWith("-<"))
                {
                }

            else
                {
                Scanner KeyScanner = new Scanner(FinData);
                // Field order is X counter, Z counter, clerk code, item text, quantity, amount,
                // PGM, item link, discount. A short line makes next() throw
                // NoSuchElementException, which ends the loop after earlier lines were already
                // inserted.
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
                    // On later lines the two counter fields are read and dropped so that the
                    // record fields stay aligned.
                    KeyScanner.next();
                    KeyScanner.next();
                    }

                ClerkSalesDB.ClerkSalesData RecData = new ClerkSalesDB.ClerkSalesData();
                RecData.ClerkCode.fromFormatedString(KeyScanner.next().getBytes());
                RecData.ItemText = KeyScanner.next();
                RecData.Quantity.fromFormatedString(KeyScanner.next().getBytes());
                RecData.Amount.fromFormatedString(KeyScanner.next().getBytes());
                RecData.PGM.fromFormatedString(KeyScanner.next().getBytes());
                RecData.ItemLink = KeyScanner.next();
                RecData.Discount.fromFormatedString(KeyScanner.next().getBytes());

                LogCat.LogDebug("ClerkData "
                        + RecData.ClerkCode.toString(10) + " "
                        + RecData.ItemText + " "
                        + RecData.ItemLink + " "
                        + RecData.Discount );

                WorkDB.InsertData(RecData);
                KeyScanner.close();
                }
            }

        return (0);
        }

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////
    public int AddNetReport(EBCD ClerkNo)
        {
        ClerkNetworkDB CollectDB = new ClerkNetworkDB(true);
        ClerkNetworkDB WorkDB = new ClerkNetworkDB(false);

        List<ClerkSalesDB.ClerkSalesData> SalesData = WorkDB.GetSalesReport(ClerkNo);
        for(ClerkSalesDB.ClerkSalesData RecData : SalesData)
            {
            // A row is dropped only when quantity and amount are both zero; quantity 0 with amount
            // 300 is still merged.
            if(RecData.Quantity.IsZero() && RecData.Amount.IsZero())
                { continue; }

            CollectDB.CalcSalesData(RecData);
            }

        return (0);
        }

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////
    public int AddNetReport()
        {
        ClerkNetworkDB CollectDB = new ClerkNetworkDB(true);
        ClerkNetworkDB WorkDB = new ClerkNetworkDB(false);

        // This is the same merge without the clerk filter, over every row that GetSalesReport
        // returns.
        List<ClerkSalesDB.ClerkSalesData> SalesData = WorkDB.GetSalesReport();
        for(ClerkSalesDB.ClerkSalesData RecData : SalesData)
            {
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
        ClerkNetworkDB WorkDB = new ClerkNetworkDB(false);
        // Only the false-flagged store is cleared; the true-flagged one is not touched here.
        WorkDB.ClearDataBase();
        return(0);
        }
    }
