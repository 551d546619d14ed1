/*
 * Turns void sales records, daily or period, into semicolon-separated lines with item text,
 * quantity and amount for a report backup. GetFileCommand chooses one of four header codes by
 * NetworkReport.isNetwork and the period flag. SaveSumRegister and GetReportDataByRecNo both use
 * the X and Z counters of slot 82 with the same five-field line layout. SaveSumRegister loads the
 * daily or period store, and its list overload appends the header, lines and end marker to a log
 * file. GetReportHeader, GetRepBackupItems and GetReportDataByRecNo let a caller do the same
 * record by record.
 */
package de.gartemex.android.cashreg.datamanagment.salesdata;

import de.gartemex.android.cashreg.database.sales.ItemSalesDB;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.database.sales.VoidSalesDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriVoidSalesDB;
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

public class VoidReportData extends FileOperation {
    @Override
    public String GetFileCommand(boolean IsPeriode) {
        // Network mode is tested first, so the period flag only picks between the two codes within
        // the network pair or the local pair.
        if (NetworkReport.isNetwork) {
            if (IsPeriode) {
                return "-<#9011082>\r\n" + new ClockLib().GetOnlineTime();
            } else {
                return "-<#9010082>\r\n" + new ClockLib().GetOnlineTime();
            }
        }

        if (IsPeriode) {
            return "-<#9001082>\r\n" + new ClockLib().GetOnlineTime();
        } else {
            return "-<#9000082>\r\n" + new ClockLib().GetOnlineTime();
        }
    }



    @Override
    public String GetReportHeader(boolean IsPeriod) {
        return GetFileCommand(IsPeriod);
    }

    @Override
    public String GetReportDataByRecNo(int RecNo, boolean IsPeriod) {
        RepCounterDB Counter = new RepCounterDB();
        EBCD XCounter = Counter.GetXCounter(82, IsPeriod);
        EBCD ZCounter = Counter.GetZCounter(82, IsPeriod);

        ItemSalesDB.ItemSalesData CurSalesData;
        if (IsPeriod) {
            CurSalesData = new PeriVoidSalesDB().GetRecData(RecNo);
        } else {
            CurSalesData = new VoidSalesDB().GetRecData(RecNo);
        }

        if (CurSalesData.DBRecNo > 0) {
            StringBuffer BackupString = new StringBuffer();
            // Only Quantity and Amount get decimal counts here, since Discount is not part of the
            // line.
            CurSalesData.Quantity.SetDpCt(4);
            CurSalesData.Amount.SetDpCt(EBCD.GetAmtDpCt());

            BackupString.append(String.format("%6s;", XCounter.toString(6)));
            BackupString.append(String.format("%6s;", ZCounter.toString(6)));
            // Unlike the subdepartment line, there is no RandomCode field. The text is padded on
            // the right to 24 characters; for example, Water becomes Water plus 19 spaces.
            BackupString.append(String.format(Locale.GERMAN, "%-24s;", CurSalesData.ItemText.trim()));
            BackupString.append(String.format("%20s;", CurSalesData.Quantity.toFormatedDpString(4, false)));
            // Amount ends the line with CRLF.
            BackupString.append(String.format("%20s\r\n", CurSalesData.Amount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));

            return BackupString.toString();
        }
        return null;
    }



    @Override
    public int SaveSumRegister(File LogFile, boolean IsPeriod) {
        List<ItemSalesDB.ItemSalesData> SalesData;
        if (IsPeriod) {
            SalesData = new PeriVoidSalesDB().GetSalesReport();
        } else {
            SalesData = new VoidSalesDB().GetSalesReport();
        }
        return SaveSumRegister(SalesData, LogFile, IsPeriod);
    }

    /**
     * Returns 0, ERR_SD_CARD if the file cannot be opened for appending, or the code of the first
     * failing line write.
     */
    public int SaveSumRegister(List<ItemSalesDB.ItemSalesData> SalesData, File LogFile, boolean IsPeriod) {
        int ErrNo = 0;
        Iterator<ItemSalesDB.ItemSalesData> ite = SalesData.iterator();
        BufferedOutputStream LogStream;

        try {
            // Opened in append mode, so new output goes after the file's existing content.
            LogStream = new BufferedOutputStream(new FileOutputStream(LogFile, true));
        } catch (FileNotFoundException e) {
            return ErrorNo.ERR_SD_CARD;
        }

        StringBuffer FileName = new StringBuffer();
        FileName.append(GetFileCommand(IsPeriod));
        WriteBackup(LogStream, FileName.toString());

        RepCounterDB Counter = new RepCounterDB();
        // The counters are read once, so all lines of the run share them.
        EBCD XCounter = Counter.GetXCounter(82, IsPeriod);
        EBCD ZCounter = Counter.GetZCounter(82, IsPeriod);

        while (ite.hasNext()) {
            ItemSalesDB.ItemSalesData CurSalesData = ite.next();

            StringBuffer BackupString = new StringBuffer();
            CurSalesData.Quantity.SetDpCt(4);
            CurSalesData.Amount.SetDpCt(EBCD.GetAmtDpCt());
            // Discount precision is set on the record object even though the line written below
            // does not include it.
            CurSalesData.Discount.SetDpCt(EBCD.GetAmtDpCt());

            BackupString.append(String.format("%6s;", XCounter.toString(6)));
            BackupString.append(String.format("%6s;", ZCounter.toString(6)));
            BackupString.append(String.format(Locale.GERMAN, "%-24s;", CurSalesData.ItemText.trim()));
            BackupString.append(String.format("%20s;", CurSalesData.Quantity.toFormatedDpString(4, false)));
            BackupString.append(String.format("%20s\r\n", CurSalesData.Amount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));

            // A failed write ends the loop and keeps its code; an empty list writes only the
            // header and end marker.
            ErrNo = WriteBackup(LogStream, BackupString.toString());
            if (ErrNo != 0) {
                break;
            }
        }

        try {
            if (ErrNo == 0) {
                // Unlike the subdepartment writer, this ignores DailyReportData.PrintEnd and adds
                // the marker whenever all lines succeeded.
                WriteBackup(LogStream, "-<#end>\r\n");
            }

            // A close error after good writes is returned as 87.
            LogStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Earlier write errors take precedence over the close error.
            if (ErrNo == 0) ErrNo = ErrorNo.ERR_SD_CARD;
        }

        return ErrNo;
    }

    @Override
    public List<Integer> GetRepBackupItems(boolean IsPeriod) {
        if (IsPeriod) {
            return new PeriVoidSalesDB().GetBackupItems();
        } else {
            return new VoidSalesDB().GetBackupItems();
        }
    }
}
