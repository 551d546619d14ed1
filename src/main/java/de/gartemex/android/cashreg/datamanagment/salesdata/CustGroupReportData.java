/*
 * Exports customer group sales totals as semicolon-separated lines, either appended in bulk to a
 * backup file or produced one record at a time. The data always comes from the single customer
 * group table. IsPeriod only changes which X and Z counters are read; GetFileCommand ignores it.
 * SaveSumRegister writes a header, one row per group with a non-blank name, and an end marker. The
 * end marker needs both error-free row writes and the shared static DailyReportData.PrintEnd flag,
 * so while that flag is false the section ends without a marker.
 */
package de.gartemex.android.cashreg.datamanagment.salesdata;

import de.gartemex.android.cashreg.database.sales.CustGroupSalesDB;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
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

public class CustGroupReportData extends FileOperation {

    /**
     * get the file name for the report
     * report unique identifier
     *
     * @param IsPeriode = Double Column report
     * @return Filename
     */
    @Override
    public String GetFileCommand(boolean IsPeriode) {
        // One tag serves both period and current reports; it ends in CRLF and is followed directly
        // by the ClockLib time text.
        return "-<#9000042>\r\n" + new ClockLib().GetOnlineTime();
    }

    /**
     * Save the sum regs to an file
     *
     * @param LogFile  - Backup file
     * @param IsPeriod - Periode report = true
     * @return <b>int</b>  -  Error
     */

    @Override
    public int SaveSumRegister(File LogFile, boolean IsPeriod) {

        int ErrNo;
        ErrNo = 0;
        List<CustGroupSalesDB.CustGroupSaleData> SalesData;
        // The list is read before the file is opened, so the database is queried even when the
        // open then fails.
        SalesData = new CustGroupSalesDB().GetGustGroupReport();
        Iterator<CustGroupSalesDB.CustGroupSaleData> ite = SalesData.iterator();

        BufferedOutputStream LogStream;
        try {
            // Append mode keeps earlier sections in the file. An open failure returns ERR_SD_CARD
            // with nothing written.
            LogStream = new BufferedOutputStream(new FileOutputStream(LogFile, true));
        } catch (FileNotFoundException e) {
            return ErrorNo.ERR_SD_CARD;
        }
        StringBuffer FileName = new StringBuffer();
        FileName.append(GetFileCommand(IsPeriod));
        WriteBackup(LogStream, FileName.toString());

        RepCounterDB Counter = new RepCounterDB();
        // Counters are read once, so every row carries the same X and Z values.
        EBCD XCounter = Counter.GetXCounter(42, IsPeriod);
        EBCD ZCounter = Counter.GetZCounter(42, IsPeriod);

        while (ite.hasNext()) {
            CustGroupSalesDB.CustGroupSaleData CurSalesData = ite.next();
            StringBuffer BackupString = new StringBuffer();
            // Quantity and amount decimals are set before the blank-name test, so skipped records
            // are changed too.
            CurSalesData.Quantity.SetDpCt(4);
            CurSalesData.Amount.SetDpCt(EBCD.GetAmtDpCt());
            // don't save dummy record
            if (CurSalesData.GroupName.trim().isEmpty()) continue;
            BackupString.append(String.format("%6s;", XCounter.toString(6)));
            BackupString.append(String.format("%6s;", ZCounter.toString(6)));
            // The group name is right-aligned to at least 24 columns. Amount and discount are
            // printed at exactly 2 decimals whatever count SetDpCt gave them, and the quantity at
            // 4.
            BackupString.append(String.format("%24s;", CurSalesData.GroupName));
            BackupString.append(String.format("%20s;", CurSalesData.Quantity.toFormatedDpString(4, false)));
            BackupString.append(String.format("%20s;", CurSalesData.Amount.toFormatedDpString(2, false)));
            BackupString.append(String.format("%20s\r\n", CurSalesData.Discount.toFormatedDpString(2, false)));

            ErrNo = WriteBackup(LogStream, BackupString.toString());
            if (ErrNo != 0) {
                break;
            }
        }
        try {
            // The marker needs both conditions; close still runs on any path after a successful
            // open.
            if (ErrNo == 0 && DailyReportData.PrintEnd) {
                WriteBackup(LogStream, "-<#end>\r\n");     // write end command to file
            }
            LogStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Only the first error is kept; a close failure becomes ERR_SD_CARD only after clean
            // writes.
            if (ErrNo == 0) ErrNo = ErrorNo.ERR_SD_CARD;
        }
        return ErrNo;
    }

    /**
     * get the file header for the report
     *
     * @param IsPeriod - Periode
     * @return Filename
     */
    @Override
    public String GetReportHeader(boolean IsPeriod) {
        return GetFileCommand(IsPeriod);
    }

    /**
     * convert data to writable string
     *
     * @param RecNo    - Record number
     * @param IsPeriod - Periode
     * @return - data string
     */
    @Override
    public String GetReportDataByRecNo(int RecNo, boolean IsPeriod) {
        CustGroupSalesDB.CustGroupSaleData CurSalesData;
        CurSalesData =(new CustGroupSalesDB()).GetRecData(RecNo);
        RepCounterDB Counter= new RepCounterDB();
        EBCD XCounter = Counter.GetXCounter(42,IsPeriod);
        EBCD ZCounter = Counter.GetZCounter(42,IsPeriod);

        // A DBRecNo that is not positive means no record, and null is returned. Otherwise the name
        // is right-aligned to at least 14 columns and the numbers use the same decimal counts as
        // the bulk export.
        if (CurSalesData.DBRecNo > 0) {
            CurSalesData.Quantity.SetDpCt(4);
            CurSalesData.Amount.SetDpCt(EBCD.GetAmtDpCt());
            StringBuffer BackupString = new StringBuffer();
            BackupString.append(String.format("%6s;", XCounter.toString(6)));
            BackupString.append(String.format("%6s;",ZCounter.toString(6)));
            BackupString.append(String.format("%14s;", CurSalesData.GroupName));
            BackupString.append(String.format("%20s;",CurSalesData.Quantity.toFormatedDpString(4,false)));
            BackupString.append(String.format("%20s;",CurSalesData.Amount.toFormatedDpString(2,false)));
            BackupString.append(String.format("%20s\r\n",CurSalesData.Discount.toFormatedDpString(2,false)));
            return (BackupString.toString());
        }
        return null; // there is no data
    }

    /**
     * Get backup data
     *
     * @param IsPeriod - Periode = true
     * @return array of records
     */
    @Override
    public List<Integer> GetRepBackupItems(boolean IsPeriod) {
        // The list comes from the same table whatever IsPeriod is.
        return (new CustGroupSalesDB()).GetBackupItems();
    }
}
