/*
 * Parses financial lines received as text into FinancialData records in a FinNetworkDB built with
 * false, then merges them into one built with true. A '-<#9' header decides whether each later
 * data line's value pair fills the plain or the period counters. AddNetReport passes on every
 * stored row that has any non-zero counter, and ClearWorkReport empties the false-flagged store.
 */
package de.gartemex.android.cashreg.networkreport;

import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.sales.network.FinNetworkDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.key.NetworkReportKey;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.List;
import java.util.Scanner;

public class NetFinReport
    {
////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////
    public int AddWorkNetReport(List<String> RepData, boolean IsFirst)
        {
        FinNetworkDB WorkDB = new FinNetworkDB(false);
        // Once a header sets IsPeriode, it stays true for the rest of this list; a later header
        // with a small number does not switch it back.
        boolean IsPeriode = false;

        for(String FinData : RepData)
            {
            // The counters are fresh per line, and the end marker sends nothing here, so a list
            // without data lines never calls SetConnectData.
            EBCD XCounter = new EBCD();
            EBCD ZCounter = new EBCD();

            // substring(4, 10) takes the six characters after '-<#9'. For example, '-<#9001234'
            // gives 1234 and sets IsPeriode, while '-<#9000500' gives 500 and changes nothing. A
            // header shorter than ten characters throws StringIndexOutOfBoundsException.
            if(FinData.startsWith("-<#9"))
                {
                // report numbers above 1000 carry period totals
                if(Integer.valueOf(FinData.substring(4, 10)) > 1000)
                    { IsPeriode = true; }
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
                // Field order is X counter, Z counter, record number, record name, then a quantity
                // and an amount that go to the period fields when IsPeriode is set and to the
                // plain fields otherwise.
                KeyScanner.useDelimiter("[;\n]");

                if(IsFirst)
                    {
                    XCounter.fromFormatedString(KeyScanner.next().getBytes());
                    ZCounter.fromFormatedString(KeyScanner.next().getBytes());

                    LogCat.LogDebug("AddWorkNetReport Fin " + XCounter.toFormatedString(10) + " " + ZCounter.toFormatedString(10));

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
                // A non-numeric record number throws NumberFormatException and stops the loop,
                // with earlier lines already inserted.
                RecData.DBRecNo = Integer.valueOf(KeyScanner.next());
                RecData.RecName = KeyScanner.next();

                if(IsPeriode)
                    {
                    RecData.Peri_Quantity.fromFormatedString(KeyScanner.next().getBytes());
                    RecData.Peri_Amount.fromFormatedString(KeyScanner.next().getBytes());
                    }
                else
                    {
                    RecData.Quantity.fromFormatedString(KeyScanner.next().getBytes());
                    RecData.Amount.fromFormatedString(KeyScanner.next().getBytes());
                    }

                WorkDB.InsertFinRecData(RecData);
                KeyScanner.close();
                }
            }

        return (0);
        }

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////
    public int AddNetReport()
        {
        FinNetworkDB CollectDB = new FinNetworkDB(true);
        FinNetworkDB WorkDB = new FinNetworkDB(false);

        List<FinancialDB.FinancialData> FinReportData = WorkDB.GetFinReport();
        for(FinancialDB.FinancialData FinData : FinReportData)
            {
            // A row is skipped only when all four counters are zero; plain totals of 0 with a
            // period amount of 150 are still merged.
            if(FinData.Quantity.IsZero() && FinData.Amount.IsZero())
                {
                if(FinData.Peri_Amount.IsZero() && FinData.Peri_Quantity.IsZero())
                    { continue; }
                }

            CollectDB.CalcFinRecData(FinData);
            }

        return (0);
        }

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////
    public int ClearWorkReport()
        {
        FinNetworkDB WorkDB = new FinNetworkDB(false);
        // Only the false-flagged store is cleared.
        WorkDB.ClearDataBase();
        return(0);
        }
    }
