/*
 * Copies prepared VMP text rows from VMPFileDB into a report backup, prefixing each with the X and
 * Z counters of slot 80. SaveSumRegister appends the header, every row and an end marker to a log
 * file. GetReportHeader, GetRepBackupItems and GetReportDataByRecNo produce the same header and
 * rows one record number at a time. Rows are written as stored, with no field formatting.
 */
package de.gartemex.android.cashreg.datamanagment.salesdata;

import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.database.sales.VMPFileDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FileOperation;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class VMPReportData extends FileOperation {
    @Override
    public String GetFileCommand(boolean IsPeriode) {
        return "-<#9000080>\r\n" + new ClockLib().GetOnlineTime();
    }


    @Override
    public String GetReportHeader(boolean IsPeriod) {
        return GetFileCommand(IsPeriod);
    }

    @Override
    public String GetReportDataByRecNo(int RecNo, boolean IsPeriod) {
        RepCounterDB Counter = new RepCounterDB();
        EBCD XCounter = Counter.GetXCounter(80, IsPeriod);
        EBCD ZCounter = Counter.GetZCounter(80, IsPeriod);
        String VMPString = new VMPFileDB().GetRecData(RecNo);
        if (VMPString.length() > 0) {
            StringBuffer BackupString = new StringBuffer();
            BackupString.append(String.format("%6s;", XCounter.toString(6)));
            BackupString.append(String.format("%6s;", ZCounter.toString(6)));
            BackupString.append(VMPString);
            BackupString.append("\r\n");
            return BackupString.toString();
        }
        return null;
    }


    @Override
    public int SaveSumRegister(File LogFile, boolean IsPeriod) {
        int ErrNo = 0;
        // IsPeriod does not change which rows are read; it only picks the counters below.
        List<String> SalesData = new VMPFileDB().GetVMPReport();

        Iterator<String> ite = SalesData.iterator();
        BufferedOutputStream LogStream;
        try {
            LogStream = new BufferedOutputStream(new FileOutputStream(LogFile, true));
        } catch (FileNotFoundException e) {
            return ErrorNo.ERR_SD_CARD;
        }
        StringBuffer FileName = new StringBuffer();
        FileName.append(GetFileCommand(IsPeriod));
        WriteBackup(LogStream, FileName.toString());
        RepCounterDB Counter = new RepCounterDB();
        EBCD XCounter = Counter.GetXCounter(80, IsPeriod);
        EBCD ZCounter = Counter.GetZCounter(80, IsPeriod);
        // There is no empty-row check here, so an empty stored row still produces a line holding
        // just the two counters.
        while (ite.hasNext()) {
            String CurSalesData = ite.next();
            StringBuffer BackupString = new StringBuffer();
            BackupString.append(String.format("%6s;", XCounter.toString(6)));
            BackupString.append(String.format("%6s;", ZCounter.toString(6)));
            BackupString.append(CurSalesData);
            BackupString.append("\r\n");
            // The first failing write sets ErrNo and ends the loop; the header write above is not
            // checked.
            ErrNo = WriteBackup(LogStream, BackupString.toString());
            if (ErrNo != 0) {
                break;
            }
        }
        try {
            // The end marker is written only after all rows wrote successfully.
            if (ErrNo == 0) {
                WriteBackup(LogStream, "-<#end>\r\n");
            }

            LogStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Keeps an earlier write error rather than overwriting it with the close error.
            if (ErrNo == 0) ErrNo = ErrorNo.ERR_SD_CARD;
        }
        return ErrNo;
    }

    @Override
    public List<Integer> GetRepBackupItems(boolean IsPeriod) {
        return new VMPFileDB().GetBackupItems();
    }
}
