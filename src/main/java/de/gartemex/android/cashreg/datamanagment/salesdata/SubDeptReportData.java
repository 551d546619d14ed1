/*
 * Turns subdepartment sales records, daily or period, into semicolon-separated text lines for a
 * report backup. GetFileCommand builds the header: it picks one of four command codes by
 * NetworkReport.isNetwork and the period flag, then appends the current time. Both the bulk writer
 * and the single-record formatter use that header and the same seven-field line layout.
 * SaveSumRegister appends the header, one line per record and an end marker to a log file.
 * GetReportHeader, GetRepBackupItems and GetReportDataByRecNo let a caller fetch the header and
 * then format records one by one by record number. Both paths stamp every line with the X and Z
 * counters of report slot 3.
 */
package de.gartemex.android.cashreg.datamanagment.salesdata;

import de.gartemex.android.cashreg.database.sales.ItemSalesDB;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.database.sales.SubDeptSalesDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriSubDeptSalesDB;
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

public class SubDeptReportData extends FileOperation {
    @Override
    public String GetFileCommand(boolean IsPeriode) {
        // The network check comes first, so when isNetwork is set the period flag only chooses
        // between the two network codes and the two local codes are never reached.
        if (NetworkReport.isNetwork) {
            if (IsPeriode) {
                return "-<#9011003>\r\n" + new ClockLib().GetOnlineTime();
            } else {
                return "-<#9010003>\r\n" + new ClockLib().GetOnlineTime();
            }
        }

        if (IsPeriode) {
            return "-<#9001003>\r\n" + new ClockLib().GetOnlineTime();
        } else {
            return "-<#9000003>\r\n" + new ClockLib().GetOnlineTime();
        }
    }

    @Override
    public int SaveSumRegister(File LogFile, boolean IsPeriod) {
        List<ItemSalesDB.ItemSalesData> SalesData;
        if (IsPeriod) {
            SalesData = new PeriSubDeptSalesDB().GetSalesReport();
        } else {
            SalesData = new SubDeptSalesDB().GetSalesReport();
        }
        return SaveSumRegister(SalesData, LogFile, IsPeriod);
    }

    /**
     * Returns 0 on success or an error number. An opening failure returns ERR_SD_CARD before
     * anything is written, and the first failing line write stops the loop with its code kept.
     */
    public int SaveSumRegister(List<ItemSalesDB.ItemSalesData> SalesData, File LogFile, boolean IsPeriod) {
        int ErrNo = 0;
        Iterator<ItemSalesDB.ItemSalesData> ite = SalesData.iterator();
        BufferedOutputStream LogStream;

        try {
            // The second argument opens the file for appending, so the header, lines and end
            // marker are added after whatever the file already holds.
            LogStream = new BufferedOutputStream(new FileOutputStream(LogFile, true));
        } catch (FileNotFoundException e) {
            return ErrorNo.ERR_SD_CARD;
        }

        StringBuffer FileName = new StringBuffer();
        FileName.append(GetFileCommand(IsPeriod));
        // The result of this header write is not stored, so ErrNo only reflects writes from the
        // first record line on.
        WriteBackup(LogStream, FileName.toString());

        RepCounterDB Counter = new RepCounterDB();
        // Counters are read once before the loop, so every line of this run carries the same X and
        // Z values.
        EBCD XCounter = Counter.GetXCounter(3, IsPeriod);
        EBCD ZCounter = Counter.GetZCounter(3, IsPeriod);
        while (ite.hasNext()) {
            ItemSalesDB.ItemSalesData CurSalesData = ite.next();

            StringBuffer BackupString = new StringBuffer();
            // Decimal counts are set on the record objects themselves, before the blank-code
            // check. Even skipped records leave this call with Quantity at 4 places and Amount and
            // Discount at the amount precision.
            CurSalesData.Quantity.SetDpCt(4);
            CurSalesData.Amount.SetDpCt(EBCD.GetAmtDpCt());
            CurSalesData.Discount.SetDpCt(EBCD.GetAmtDpCt());

            // Records whose RandomCode is empty or only whitespace get no line; with an empty list
            // only the header and possibly the end marker are written.
            if (CurSalesData.RandomCode.trim().length() <= 0) {
                continue;
            }

            BackupString.append(String.format("%6s;", XCounter.toString(6)));
            BackupString.append(String.format("%6s;", ZCounter.toString(6)));
            BackupString.append(String.format("%14s;", CurSalesData.RandomCode));
            // The minus flag pads the trimmed text on the right to at least 24 characters without
            // cutting longer text; for example, Milk becomes Milk plus 20 spaces before the
            // semicolon.
            BackupString.append(String.format(Locale.GERMAN, "%-24s;", CurSalesData.ItemText.trim()));
            BackupString.append(String.format("%20s;", CurSalesData.Quantity.toFormatedDpString(4, false)));
            BackupString.append(String.format("%20s;", CurSalesData.Amount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
            // Discount is the last field and ends the line with CRLF instead of a semicolon.
            BackupString.append(String.format("%20s\r\n", CurSalesData.Discount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));

            ErrNo = WriteBackup(LogStream, BackupString.toString());
            if (ErrNo != 0) {
                break;
            }
        }

        try {
            // The end marker is written only when every record line succeeded and the shared
            // DailyReportData.PrintEnd flag is set; its own write result is not checked.
            if ((ErrNo == 0) && DailyReportData.PrintEnd) {
                WriteBackup(LogStream, "-<#end>\r\n");
            }

            LogStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A close failure only replaces a zero ErrNo, so an earlier write error code is what
            // the caller sees.
            if (ErrNo == 0) ErrNo = ErrorNo.ERR_SD_CARD;
        }

        return ErrNo;
    }

    @Override
    public String GetReportHeader(boolean IsPeriod) {
        return GetFileCommand(IsPeriod);
    }

    @Override
    public String GetReportDataByRecNo(int RecNo, boolean IsPeriod) {
        ItemSalesDB.ItemSalesData CurSalesData;
        if (IsPeriod) {
            CurSalesData = new PeriSubDeptSalesDB().GetRecData(RecNo);
        } else {
            CurSalesData = new SubDeptSalesDB().GetRecData(RecNo);
        }
        RepCounterDB Counter = new RepCounterDB();
        EBCD XCounter = Counter.GetXCounter(3, IsPeriod);
        EBCD ZCounter = Counter.GetZCounter(3, IsPeriod);
        if (CurSalesData.DBRecNo > 0) {
            StringBuffer BackupString = new StringBuffer();
            CurSalesData.Quantity.SetDpCt(4);
            CurSalesData.Amount.SetDpCt(EBCD.GetAmtDpCt());
            CurSalesData.Discount.SetDpCt(EBCD.GetAmtDpCt());

            BackupString.append(String.format("%6s;", XCounter.toString(6)));
            BackupString.append(String.format("%6s;", ZCounter.toString(6)));
            BackupString.append(String.format("%14s;", CurSalesData.RandomCode));
            BackupString.append(String.format(Locale.GERMAN, "%-24s;", CurSalesData.ItemText.trim()));
            BackupString.append(String.format("%20s;", CurSalesData.Quantity.toFormatedDpString(4, false)));
            BackupString.append(String.format("%20s;", CurSalesData.Amount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
            BackupString.append(String.format("%20s\r\n", CurSalesData.Discount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
            return BackupString.toString();
        }
        return null;
    }

    @Override
    public List<Integer> GetRepBackupItems(boolean IsPeriod) {
        if (IsPeriod) {
            return new PeriSubDeptSalesDB().GetBackupItems();
        } else {
            return new SubDeptSalesDB().GetBackupItems();
        }
    }
}
