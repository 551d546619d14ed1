/*
 * Writes time attendance records as semicolon-separated lines for a report backup, either all at
 * once into a log file or one record at a time. SaveSumRegister reads every record from
 * TimeAttendanceDB and passes the list to its overload. That overload appends the header from
 * GetFileCommand, one line per record and an end marker. GetReportHeader, GetRepBackupItems and
 * GetReportDataByRecNo give the same header and line layout per record number. The period flag
 * only selects which X and Z counters of slot 13 are printed; the data source and header are the
 * same for both.
 */
package de.gartemex.android.cashreg.datamanagment.salesdata;

import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.database.sales.TimeAttendanceDB;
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
import java.util.Locale;


public class TimeAttendanceData extends FileOperation {
    @Override
    public String GetFileCommand(boolean IsPeriode) {
        // The header code is fixed; IsPeriode is ignored and only the appended current time
        // varies.
        return "-<#9000013>\r\n" + new ClockLib().GetOnlineTime();
    }



    @Override
    public String GetReportHeader(boolean IsPeriod) {
        return GetFileCommand(IsPeriod);
    }

    @Override
    public String GetReportDataByRecNo(int RecNo, boolean IsPeriod) {
        RepCounterDB Counter = new RepCounterDB();
        ClockLib ClLib = new ClockLib();
        EBCD XCounter = Counter.GetXCounter(13, IsPeriod);
        EBCD ZCounter = Counter.GetZCounter(13, IsPeriod);
        TimeAttendanceDB.TimeAttendData CurSalesData = new TimeAttendanceDB().GetRecData(RecNo);

        if (CurSalesData.DBRecNo > 0) {
            StringBuffer BackupString = new StringBuffer();
            BackupString.append(String.format("%6s;", XCounter.toString(6)));
            BackupString.append(String.format("%6s;", ZCounter.toString(6)));
            // The staff number goes right-aligned into a field at least 8 characters wide.
            BackupString.append(String.format("%8s;", CurSalesData.PersNo.toFormatedString(8)));
            BackupString.append(String.format(Locale.GERMAN, "%-24s;", CurSalesData.Name.trim()));
            BackupString.append(String.format("%16s;", ClLib.GetAttendanceTime(CurSalesData.Time_In)));

            // A Time_Out of 0 marks an entry without a clock-out time. It is written as a blank
            // 16-character field so the following columns stay aligned.
            if (CurSalesData.Time_Out != 0) {
                BackupString.append(String.format("%16s;", ClLib.GetAttendanceTime(CurSalesData.Time_Out)));
            } else {
                BackupString.append(String.format("%16s;", "  "));
            }

            BackupString.append(String.format("%20s;", CurSalesData.PGM.toString(20)));
            // Remark is the last field, padded on the right to 40 characters and followed by CRLF
            // with no semicolon.
            BackupString.append(String.format(Locale.GERMAN, "%-40s", CurSalesData.Remark.trim()));
            BackupString.append("\r\n");
            return BackupString.toString();
        }
        return null;
    }


    @Override
    public int SaveSumRegister(File LogFile, boolean IsPeriod) {
        // IsPeriod does not pick the data source here; it is only passed on for the counters.
        List<TimeAttendanceDB.TimeAttendData> SalesData = new TimeAttendanceDB().GetSalesReport();
        return SaveSumRegister(SalesData, LogFile, IsPeriod);
    }

    /**
     * Returns 0, ERR_SD_CARD when the file cannot be opened for appending, or the code of the
     * first failed line write, which also ends the loop.
     */
    public int SaveSumRegister(List<TimeAttendanceDB.TimeAttendData> SalesData, File LogFile, boolean IsPeriod) {
        int ErrNo = 0;
        Iterator<TimeAttendanceDB.TimeAttendData> ite = SalesData.iterator();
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
        ClockLib ClLib = new ClockLib();
        // The counters are read once, so every line of the run shows the same counter values.
        EBCD XCounter = Counter.GetXCounter(13, IsPeriod);
        EBCD ZCounter = Counter.GetZCounter(13, IsPeriod);
        // Unlike the subdepartment report, no record is skipped; an empty list yields only the
        // header and end marker.
        while (ite.hasNext()) {
            TimeAttendanceDB.TimeAttendData CurSalesData = ite.next();

            StringBuffer BackupString = new StringBuffer();
            BackupString.append(String.format("%6s;", XCounter.toString(6)));
            BackupString.append(String.format("%6s;", ZCounter.toString(6)));
            BackupString.append(String.format("%8s;", CurSalesData.PersNo.toFormatedString(8)));
            BackupString.append(String.format(Locale.GERMAN, "%-24s;", CurSalesData.Name.trim()));
            BackupString.append(String.format("%16s;", ClLib.GetAttendanceTime(CurSalesData.Time_In)));

            if (CurSalesData.Time_Out != 0) {
                BackupString.append(String.format("%16s;", ClLib.GetAttendanceTime(CurSalesData.Time_Out)));
            } else {
                BackupString.append(String.format("%16s;", "  "));
            }

            BackupString.append(String.format("%20s;", CurSalesData.PGM.toString(20)));
            BackupString.append(String.format(Locale.GERMAN, "%-40s", CurSalesData.Remark.trim()));
            BackupString.append("\r\n");

            ErrNo = WriteBackup(LogStream, BackupString.toString());
            if (ErrNo != 0) {
                break;
            }
        }

        try {
            if (ErrNo == 0) {
                // The end marker is added whenever all lines succeeded, without any PrintEnd
                // check, and its write result is not checked.
                WriteBackup(LogStream, "-<#end>\r\n");
            }
            // A close failure after good writes is returned as 87.
            LogStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Only replaces a zero ErrNo, so an earlier write error stays the returned code.
            if (ErrNo == 0) ErrNo = ErrorNo.ERR_SD_CARD;
        }

        return ErrNo;
    }

    @Override
    public List<Integer> GetRepBackupItems(boolean IsPeriod) {
        return new TimeAttendanceDB().GetBackupItems();
    }
}
