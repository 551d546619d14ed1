/*
 * Parses grand-total lines received as text into FinancialData records in a GTNetworkDB built with
 * false, then merges them into one built with true. After the two counter fields, each data line
 * carries a type, a name and an amount. AddNetReport passes every stored row to CalcSalesData with
 * no zero filter, and ClearWorkReport empties the false-flagged store.
 */
package de.gartemex.android.cashreg.networkreport;

import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.sales.network.GTNetworkDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.key.NetworkReportKey;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.List;
import java.util.Scanner;

public class NetGTReport
    {
////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////
    public int AddWorkNetReport(List<String> RepData, boolean IsFirst)
        {
        // IsFirst is a value parameter, and the end marker sends nothing here, so SetConnectData
        // runs only for the first data line of this call, or not at all if there is none.
        GTNetworkDB WorkDB = new GTNetworkDB(false);

        for(String FinData : RepData)
            {
            EBCD XCounter = new EBCD();
            EBCD ZCounter = new EBCD();

            if(FinData.startsWith("-<#9"))
                {
                }
            else if(FinData.compareTo("-<#end>\r\n") == 0)
                {
                }

            else if(FinData.startsWith("-<"))
                {
                }

            else
                {
                Scanner KeyScanner = new Scanner(FinData);
                // Field order is X counter, Z counter, type, record name, amount; no quantity is
                // read. A short line throws NoSuchElementException from next().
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
                    // On later lines the counter fields are skipped to keep the fields aligned.
                    KeyScanner.next();
                    KeyScanner.next();
                    }

                FinancialDB.FinancialData RecData = new FinancialDB.FinancialData();
                // A non-numeric type throws NumberFormatException, ending the loop with earlier
                // lines already inserted.
                RecData.Type = Integer.valueOf(KeyScanner.next());
                RecData.RecName = KeyScanner.next();
                RecData.Amount.fromFormatedString(KeyScanner.next().getBytes());

                LogCat.LogCalc("GT AddWorkNetReport " + RecData.DBRecNo + " " + RecData.RecName
                    + " " + RecData.Amount.toFormatedAmountString(null));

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
        GTNetworkDB CollectDB = new GTNetworkDB(true);
        GTNetworkDB WorkDB = new GTNetworkDB(false);

        List<FinancialDB.FinancialData> FinReportData = WorkDB.GetSalesReport();
        // There is no zero check here: rows whose amount is zero are passed on as well.
        for(FinancialDB.FinancialData FinData : FinReportData)
            { CollectDB.CalcSalesData(FinData); }

        return (0);
        }

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////
    public int ClearWorkReport()
        {
        GTNetworkDB WorkDB = new GTNetworkDB(false);
        // Only the false-flagged store is cleared.
        WorkDB.ClearDataBase();
        return(0);
        }
    }
