/*
 * Parses currency lines received as text into CurrencySaleData records in a CurrencyNetworkDB
 * built with false, then merges them into one built with true. AddWorkNetReport fills the
 * false-flagged store. AddNetReport passes each stored row with a non-zero quantity or amount to
 * CalcSalesData of the true-flagged store. ClearWorkReport empties the false-flagged store, and
 * each method returns 0.
 */
package de.gartemex.android.cashreg.networkreport;

import de.gartemex.android.cashreg.database.sales.CurrencySalesDB;
import de.gartemex.android.cashreg.database.sales.network.CurrencyNetworkDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.key.NetworkReportKey;

import java.util.List;
import java.util.Scanner;

public class NetCurrencyReport
    {
////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////
    public int AddWorkNetReport(List<String> RepData, boolean IsFirst)
        {
        // IsFirst is a value parameter, so the caller's value is unchanged after the first data
        // line clears it here; the connect counters are sent once per call.
        CurrencyNetworkDB WorkDB = new CurrencyNetworkDB(false);

        for(String FinData : RepData)
            {
            // The counters are fresh on each line, so the end-marker branch passes constructed
            // counters, not parsed ones, and only when no data line came first.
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
                // Field order is X counter, Z counter, currency ID, function code, item text,
                // quantity, amount. A short line makes next() throw NoSuchElementException, and
                // earlier lines stay inserted.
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
                    // Later lines have their counter fields skipped so the remaining fields line
                    // up.
                    KeyScanner.next();
                    KeyScanner.next();
                    }

                CurrencySalesDB.CurrencySaleData RecData = new CurrencySalesDB.CurrencySaleData();
                RecData.CurrencyID = KeyScanner.next();
                // A non-numeric function code makes Integer.valueOf throw NumberFormatException
                // and stops the loop.
                RecData.FunctionCode = Integer.valueOf(KeyScanner.next());
                RecData.ItemText = KeyScanner.next();
                RecData.Quantity.fromFormatedString(KeyScanner.next().getBytes());
                RecData.Amount.fromFormatedString(KeyScanner.next().getBytes());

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
        CurrencyNetworkDB CollectDB = new CurrencyNetworkDB(true);
        CurrencyNetworkDB WorkDB = new CurrencyNetworkDB(false);

        List<CurrencySalesDB.CurrencySaleData> SalesData = WorkDB.GetSalesReport();
        for(CurrencySalesDB.CurrencySaleData RecData : SalesData)
            {
            // Rows with zero quantity and zero amount are not merged; one non-zero value is enough
            // to keep a row.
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
        CurrencyNetworkDB WorkDB = new CurrencyNetworkDB(false);
        // Only the false-flagged store is cleared.
        WorkDB.ClearDataBase();
        return(0);
        }
    }
