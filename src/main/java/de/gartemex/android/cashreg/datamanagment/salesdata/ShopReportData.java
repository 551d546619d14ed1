/*
 * Exports shop sales as semicolon lines of slot-18 counters, item text, quantity, amount, PGM
 * value and item link. GetFileCommand picks one of four marker lines from NetworkReport.isNetwork
 * and the period flag, then appends the online time. SaveSumRegister walks every shop report
 * definition from ShopRepDefDB and looks up sales by the definition's trimmed text in a store
 * chosen by TypeOfDB and the period flag. It writes a line only for records that exist and have a
 * nonzero amount or quantity, followed by an end marker. GetReportDataByRecNo instead formats one
 * record fetched by number from the current or period store.
 */
package de.gartemex.android.cashreg.datamanagment.salesdata;

import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.database.sales.ShopSalesDB;
import de.gartemex.android.cashreg.database.sales.network.ShopNetworkDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriShopSalesDB;
import de.gartemex.android.cashreg.database.system.ClerkRepDefDB;
import de.gartemex.android.cashreg.database.system.ShopRepDefDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FileOperation;
import de.gartemex.android.cashreg.networkreport.NetworkReport;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ShopReportData extends FileOperation {
    @Override
    public String GetFileCommand(boolean IsPeriode) {
        if (NetworkReport.isNetwork) {
            if (IsPeriode) {
                return "-<#9011018>\r\n" + new ClockLib().GetOnlineTime();
            } else {
                return "-<#9010018>\r\n" + new ClockLib().GetOnlineTime();
            }
        } else {
            if (IsPeriode) {
                return "-<#9001018>\r\n" + new ClockLib().GetOnlineTime();
            } else {
                return "-<#9000018>\r\n" + new ClockLib().GetOnlineTime();
            }
        }
    }

    @Override
    public int SaveSumRegister(File LogFile, boolean IsPeriode) {
        // TypeOfDB 0 selects the local current or period store according to IsPeriode.
        return(SaveSumRegister(LogFile, IsPeriode, 0));
    }

    /**
     * A TypeOfDB of 0 or less uses the local stores; 1 uses ShopNetworkDB(true); any other
     * positive value, such as 2, uses ShopNetworkDB(false).
     */
    public int SaveSumRegister(File LogFile, boolean IsPeriode, int TypeOfDB)
    {
        List<ClerkRepDefDB.ClerkRepData>				RepData;
        Iterator<ClerkRepDefDB.ClerkRepData>		ite;
        ClerkRepDefDB.ClerkRepData 						CurData;
        ShopSalesDB.ShopSalesData 						SalesData;
        StringBuffer			                    	BackupString;
        EBCD													XCounter, ZCounter;
        RepCounterDB											Counter;

        int ErrNo = 0;
        BufferedOutputStream            LogStream;
    	StringBuffer        FileName;
        try {
            // Append mode keeps earlier blocks; an open failure returns ERR_SD_CARD before
            // anything is written.
            LogStream = new BufferedOutputStream(new FileOutputStream(LogFile, true));
        } catch (FileNotFoundException e) {
            return(ErrorNo.ERR_SD_CARD);
        }

        	FileName = new StringBuffer();
        	FileName.append(GetFileCommand(IsPeriode));
        	// The header precedes all lookups, so an empty definition list gives a header followed
        	// directly by the end marker.
        	WriteBackup(LogStream, FileName.toString());

        // The report definitions, not the sales records, drive the loop, and each sales record is
        // found through a definition's name.
        RepData = new ShopRepDefDB().GetAllShopRepData();
    	ite = RepData.iterator();
        Counter = new RepCounterDB();

        // Counters are read once from slot 18 of the set selected by IsPeriode, so all rows share
        // them.
        XCounter = Counter.GetXCounter(18, IsPeriode);
        ZCounter = Counter.GetZCounter(18, IsPeriode);

        // Checking ErrNo in the condition ends the loop on an error, as the break inside does.
        while (ite.hasNext() && ErrNo == 0)
    	{
        	CurData = ite.next();

        	// For the network stores the period flag does not pick the store, although the
        	// counters above still follow it.
        	if (TypeOfDB > 0)
            {
                if (TypeOfDB == 1)
                {
                    ShopNetworkDB SalesDB = new ShopNetworkDB(true);
                    // The lookup key is the definition's Text with surrounding blanks removed.
                    SalesData = SalesDB.GetSalesRecData(CurData.Text.trim());
                }
                else
                {
                    ShopNetworkDB SalesDB = new ShopNetworkDB(false);
                    SalesData = SalesDB.GetSalesRecData(CurData.Text.trim());
                }
            }
        	else
            {
                if (IsPeriode)
                {
                    PeriShopSalesDB SalesDB = new PeriShopSalesDB();
                    SalesData = SalesDB.GetSalesRecData(CurData.Text.trim());
                }
                else
                {
                    ShopSalesDB SalesDB = new ShopSalesDB();
                    SalesData = SalesDB.GetSalesRecData(CurData.Text.trim());
                }
            }

        	// Definitions without a stored sales record, shown by a DBRecNo of zero or less,
        	// produce no line.
        	if (SalesData.DBRecNo > 0)
            {
                // A record is written if either value is nonzero: quantity 0 with amount 5 is
                // written, while both 0 is skipped.
                if (SalesData.Amount.IsZero() == false || SalesData.Quantity.IsZero() == false)
                {
                    BackupString = new StringBuffer();
                    SalesData.Quantity.SetDpCt(4);
                    SalesData.Amount.SetDpCt(EBCD.GetAmtDpCt());

                    BackupString.append(String.format("%6s;", XCounter.toString(6)));
                    BackupString.append(String.format("%6s;", ZCounter.toString(6)));
                    BackupString.append(String.format(Locale.GERMAN, "%-24s;", SalesData.ItemText.trim()));
                    BackupString.append(String.format("%20s;", SalesData.Quantity.toFormatedDpString(4, false)));
                    BackupString.append(String.format("%20s;", SalesData.Amount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
                    // This path formats PGM with toString(20), while GetReportDataByRecNo uses
                    // toFormatedString(20), so the column can differ between the two exports.
                    BackupString.append(String.format("%20s;", SalesData.PGM.toString(20 /* Amount Column Size 20 */)));
                    // The item link is the last column and ends the line with CRLF.
                    BackupString.append(String.format(Locale.GERMAN, "%-24s\r\n", SalesData.ItemLink.trim()));

                    ErrNo = WriteBackup(LogStream, BackupString.toString());
                    if (ErrNo != 0)
                        break;
                }
            }
    	}

        try {
            // The end marker is written only when every row succeeded. A failure on close after
            // good writes is returned as 87.
            if (ErrNo == 0) {
                WriteBackup(LogStream, "-<#end>\r\n");
            }
            LogStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            if (ErrNo == 0) ErrNo = ErrorNo.ERR_SD_CARD;
        }

        return(ErrNo);
    }

    @Override
    public String GetReportHeader(boolean IsPeriod) {
        return GetFileCommand(IsPeriod);
    }

    @Override
    public String GetReportDataByRecNo(int RecNo, boolean IsPerideData) {
        StringBuffer BackupString;
        EBCD XCounter, ZCounter;
        ShopSalesDB.ShopSalesData SalesData;
        RepCounterDB Counter = new RepCounterDB();

        // Counters come from slot 18 of the set chosen by the period flag, as in the bulk export.
        XCounter = Counter.GetXCounter(18, IsPerideData);
        ZCounter = Counter.GetZCounter(18, IsPerideData);

        if (IsPerideData) {
            PeriShopSalesDB SalesDB = new PeriShopSalesDB();
            SalesData = SalesDB.GetRecData(RecNo);
        } else {
            ShopSalesDB SalesDB = new ShopSalesDB();
            SalesData = SalesDB.GetRecData(RecNo);
        }

        // Unlike the bulk export, a record is returned even when its amount and quantity are zero;
        // only a non-positive DBRecNo yields null.
        if (SalesData.DBRecNo > 0) {
            BackupString = new StringBuffer();
            SalesData.Quantity.SetDpCt(4);
            SalesData.Amount.SetDpCt(EBCD.GetAmtDpCt());

            BackupString.append(String.format("%6s;", XCounter.toString(6)));
            BackupString.append(String.format("%6s;", ZCounter.toString(6)));
            BackupString.append(String.format(Locale.GERMAN, "%-24s;", SalesData.ItemText.trim()));
            BackupString.append(String.format("%20s;", SalesData.Quantity.toFormatedDpString(4, false)));
            BackupString.append(String.format("%20s;", SalesData.Amount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
            BackupString.append(String.format("%20s;", SalesData.PGM.toFormatedString(20 /* Amount Column Size 20 */)));
            BackupString.append(String.format(Locale.GERMAN, "%-24s\r\n", SalesData.ItemLink.trim()));

            return BackupString.toString();
        } else
            return null;
    }

    @Override
    public List<Integer> GetRepBackupItems(boolean IsPeriod) {
        // The period flag chooses whose backup items are returned; network stores are never
        // consulted here.
        if (IsPeriod) {
            PeriShopSalesDB SalesDB = new PeriShopSalesDB();
            return SalesDB.GetBackupItems();
        } else {
            ShopSalesDB SalesDB = new ShopSalesDB();
            return SalesDB.GetBackupItems();
        }
    }
}
