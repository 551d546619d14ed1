/*
 * Exports pledge sales records as semicolon lines holding the slot-78 counters, random code, item
 * text, and quantity and amount in and out. GetFileCommand picks one of four marker lines from the
 * static NetworkReport.isNetwork flag and the period flag, then appends the online time.
 * GetReportDataByRecNo formats a single record from the period or current store.
 * SaveSumRegister(File, boolean) loads the whole report from the chosen store and hands it to the
 * list overload. That overload appends the header, one line per entry and an end marker to the
 * file. Both paths produce the same line layout.
 */
package de.gartemex.android.cashreg.datamanagment.salesdata;

import de.gartemex.android.cashreg.database.sales.PledgeSalesDB;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriPledgeSalesDB;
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

public class PledgeReportData extends FileOperation {
    @Override
    public String GetFileCommand(boolean IsPeriode) {
        // Network and period flags together choose among four marker lines; the online time that
        // follows is built the same way in every case.
        if (NetworkReport.isNetwork) {
            if (IsPeriode) {
                return "-<#9011078>\r\n" + new ClockLib().GetOnlineTime();
            } else {
                return "-<#9010078>\r\n" + new ClockLib().GetOnlineTime();
            }
        } else {
            if (IsPeriode) {
                return "-<#9001078>\r\n" + new ClockLib().GetOnlineTime();
            } else {
                return "-<#9000078>\r\n" + new ClockLib().GetOnlineTime();
            }
        }
    }

    @Override
    public String GetReportHeader(boolean IsPeriod) {
        return GetFileCommand(IsPeriod);
    }

    @Override
    public String GetReportDataByRecNo(int RecNo, boolean IsPerideData) {
        StringBuffer BackupString;
        PledgeSalesDB.PledgeSalesData CurSalesData;
        EBCD XCounter, ZCounter;
        RepCounterDB Counter = new RepCounterDB();

        // Both stores return PledgeSalesData, so the formatting below is shared by period and
        // current records.
        if (IsPerideData) {
            PeriPledgeSalesDB PSalesDB = new PeriPledgeSalesDB();
            CurSalesData = PSalesDB.GetRecData(RecNo);
        } else {
            PledgeSalesDB PSalesDB = new PledgeSalesDB();
            CurSalesData = PSalesDB.GetRecData(RecNo);
        }

        // Counters are read from slot 78 of the set matching the flag, so a period record carries
        // period counters.
        XCounter = Counter.GetXCounter(78, IsPerideData);
        ZCounter = Counter.GetZCounter(78, IsPerideData);

        // A non-positive DBRecNo marks a missing record, and null is returned.
        if (CurSalesData.DBRecNo > 0) {
            BackupString = new StringBuffer();
            // Decimal counts are set on the record's own EBCD values before formatting: quantities
            // use 4, and amounts use the count from EBCD.GetAmtDpCt().
            CurSalesData.QTY_IN.SetDpCt(4);
            CurSalesData.AMT_IN.SetDpCt(EBCD.GetAmtDpCt());
            CurSalesData.QTY_OUT.SetDpCt(4);
            CurSalesData.AMT_OUT.SetDpCt(EBCD.GetAmtDpCt());

            BackupString.append(String.format("%6s;", XCounter.toString(6)));
            BackupString.append(String.format("%6s;", ZCounter.toString(6)));
            // %14s right-justifies the random code to at least 14 characters without cutting
            // longer codes.
            BackupString.append(String.format("%14s;", CurSalesData.RandomCode));
            // The item text is trimmed first, then left-justified to 24 characters, so surrounding
            // blanks in the stored text do not shift the column.
            BackupString.append(String.format(Locale.GERMAN, "%-24s;", CurSalesData.ItemText.trim()));
            BackupString.append(String.format("%20s;", CurSalesData.QTY_IN.toFormatedDpString(4, false)));
            BackupString.append(String.format("%20s;", CurSalesData.AMT_IN.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
            BackupString.append(String.format("%20s;", CurSalesData.QTY_OUT.toFormatedDpString(4, false)));
            // The last column ends with CRLF instead of ';', closing the record line.
            BackupString.append(String.format("%20s\r\n", CurSalesData.AMT_OUT.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
            return BackupString.toString();
        } else
            return null;
    }

    /**
     * Loads the complete report list from the store picked by the flag and returns the overload's
     * result code unchanged.
     */
    @Override
    public int SaveSumRegister(File LogFile, boolean IsPeriode)
    {
        List<PledgeSalesDB.PledgeSalesData>				SalesData;

        int ErrNo;

        if (IsPeriode) {
            PeriPledgeSalesDB PSalesDB = new PeriPledgeSalesDB();
            SalesData = PSalesDB.GetSalesReport();
        } else {
            PledgeSalesDB PSalesDB = new PledgeSalesDB();
            SalesData = PSalesDB.GetSalesReport();
        }

        ErrNo = SaveSumRegister(SalesData, LogFile, IsPeriode);

        return(ErrNo);
    }

    /**
     * Formats the given sales data and appends it to the file
     * @param SalesData is sales data
     * @param BackupFile points to the file to store the data
     * @param IsPeriode selects the period counters
     * @return okay or error code
     */
    public int SaveSumRegister(List<PledgeSalesDB.PledgeSalesData> SalesData, File BackupFile, boolean IsPeriode)
    {
        int ErrNo = 0;
        Iterator<PledgeSalesDB.PledgeSalesData> 	ite;
        PledgeSalesDB.PledgeSalesData 					CurSalesData;
        StringBuffer					                BackupString;
        EBCD													XCounter, ZCounter;
        RepCounterDB											Counter;
        BufferedOutputStream 			LogStream;

        // A null list throws here, before the file is opened.
        ite = SalesData.iterator();

        try {
            // The file is opened in append mode, so each call adds a new block after existing
            // content. If it cannot be opened, ERR_SD_CARD is returned and nothing is written.
            LogStream = new BufferedOutputStream(new FileOutputStream(BackupFile, true));
        } catch (FileNotFoundException e) {
            return(ErrorNo.ERR_SD_CARD);
        }

        StringBuffer        FileName = new StringBuffer();
        FileName.append(GetFileCommand(IsPeriode));
        // The header is written before any row, so an empty list still yields a header directly
        // followed by the end marker.
        WriteBackup(LogStream, FileName.toString());

        Counter = new RepCounterDB();
        // Counters are read once and shared by every line in the block.
        XCounter = Counter.GetXCounter(78, IsPeriode);
        ZCounter = Counter.GetZCounter(78, IsPeriode);

        while (ite.hasNext()) {
            CurSalesData = ite.next();
            BackupString = new StringBuffer();
            // Decimal counts are set exactly as in GetReportDataByRecNo, so single-record and bulk
            // export give identical lines.
            CurSalesData.QTY_IN.SetDpCt(4);
            CurSalesData.AMT_IN.SetDpCt(EBCD.GetAmtDpCt());
            CurSalesData.QTY_OUT.SetDpCt(4);
            CurSalesData.AMT_OUT.SetDpCt(EBCD.GetAmtDpCt());

            BackupString.append(String.format("%6s;", XCounter.toString(6)));
            BackupString.append(String.format("%6s;", ZCounter.toString(6)));
            BackupString.append(String.format("%14s;", CurSalesData.RandomCode));
            BackupString.append(String.format(Locale.GERMAN, "%-24s;", CurSalesData.ItemText.trim()));
            BackupString.append(String.format("%20s;", CurSalesData.QTY_IN.toFormatedDpString(4, false)));
            BackupString.append(String.format("%20s;", CurSalesData.AMT_IN.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
            BackupString.append(String.format("%20s;", CurSalesData.QTY_OUT.toFormatedDpString(4, false)));
            BackupString.append(String.format("%20s\r\n", CurSalesData.AMT_OUT.toFormatedDpString(EBCD.GetAmtDpCt(), false)));

            // The first nonzero code from WriteBackup stops the loop; later entries are not
            // written and that code is returned.
            ErrNo = WriteBackup(LogStream, BackupString.toString());
            if (ErrNo != 0)
                break;
        }

        try {
            // The end marker is written only when every row succeeded, so a block without it was
            // cut short. A failure on close after good writes is returned as 87.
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
    public List<Integer> GetRepBackupItems(boolean IsPeriod) {
        // The period flag chooses which store's backup items are returned.
        if (IsPeriod) {
            PeriPledgeSalesDB   SalesDB = new PeriPledgeSalesDB();
            return SalesDB.GetBackupItems();
        } else {
            PledgeSalesDB       SalesDB = new PledgeSalesDB();
            return SalesDB.GetBackupItems();
        }
    }
}
