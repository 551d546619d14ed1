/*
 * Exports currency sales totals as semicolon-separated text lines, either all at once into a
 * backup file or one record at a time. SaveSumRegister(File, boolean) loads the period or current
 * currency table and passes the list to the list overload. That overload appends a header from
 * GetFileCommand, then one fixed-width row per record, then an end marker if every row write
 * succeeded. GetRepBackupItems and GetReportDataByRecNo give the per-record path, which uses the
 * same row layout. IsPeriod picks both the table and the counters.
 */
package de.gartemex.android.cashreg.datamanagment.salesdata;

import de.gartemex.android.cashreg.database.sales.CurrencySalesDB;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriCurrencySalesDB;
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

@SuppressWarnings("ResultOfMethodCallIgnored")
public class CurrencyReportData extends FileOperation {

	/**
	 * get the file name for the report
	 * report unique identifier
	 *
	 * @param IsPeriode     = Double Column report
	 * @return Filename
	 */
	public String GetFileCommand(boolean IsPeriode) {
        // The network-report flag and IsPeriode together pick one of four tags. Each tag ends in
        // CRLF and is followed directly by the ClockLib time text, with no line break after it in
        // the returned string.
        if (NetworkReport.isNetwork) {
            if (IsPeriode)
                return "-<#9011049>\r\n"+new ClockLib().GetOnlineTime();
            return "-<#9010049>\r\n"+new ClockLib().GetOnlineTime();
        }
        else {
            if (IsPeriode)
                return "-<#9001049>\r\n"+new ClockLib().GetOnlineTime();
            return "-<#9000049>\r\n"+new ClockLib().GetOnlineTime();
        }
	}

	/**
	 * Save the sum regs to an file
	 *
	 *  @param  LogFile     -  Backup file
	 *  @param  IsPeriod    -  Periode report = true
	 *  @return <b>int</b>  -  Error
	 */
	public int SaveSumRegister(File LogFile, boolean IsPeriod) {

        List<CurrencySalesDB.CurrencySaleData> SalesData;

        if (IsPeriod) {
            SalesData= new PeriCurrencySalesDB().GetCurrencyReport();
        }
        else {
            SalesData= new CurrencySalesDB().GetCurrencyReport();
        }
		return SaveSumRegister(SalesData,LogFile,IsPeriod);
	}

    /**
     * Save the sum regs to an file
     *
     * @param   SalesData - Sales support data
     * @param   LogFile   - Backup file
     * @param   IsPeriod  - Periode report = true
     * @return <b>int</b> - Error
     */

    public int SaveSumRegister(List<CurrencySalesDB.CurrencySaleData> SalesData, File LogFile, boolean IsPeriod) {
        int ErrNo = 0;

        // If the file cannot be opened, ERR_SD_CARD is returned before anything is written.
        Iterator<CurrencySalesDB.CurrencySaleData> ite = SalesData.iterator();
        BufferedOutputStream LogStream;
        try {
            // Append mode keeps whatever earlier reports already wrote to this file.
            LogStream = new BufferedOutputStream(new FileOutputStream(LogFile,true));
        } catch (FileNotFoundException e) { return ErrorNo.ERR_SD_CARD; }

        StringBuffer FileName = new StringBuffer();
        FileName.append(GetFileCommand(IsPeriod));
        // The header write's result is not kept, so ErrNo stays 0 unless a row write below changes
        // it.
        WriteBackup(LogStream,FileName.toString());

        RepCounterDB Counter= new RepCounterDB();
	    // Both counters are read once, so every row of this report carries the same X and Z
	    // values.
	    EBCD XCounter = Counter.GetXCounter(49,IsPeriod);
	    EBCD ZCounter = Counter.GetZCounter(49,IsPeriod);

        while (ite.hasNext()) {
            CurrencySalesDB.CurrencySaleData CurSalesData = ite.next();
            StringBuffer BackupString = new StringBuffer();
            // Decimal counts are set before the dummy test, so skipped records are changed too:
            // quantity to 4 places, amount to the shared amount decimal count.
            CurSalesData.Quantity.SetDpCt(4);
            CurSalesData.Amount.SetDpCt(EBCD.GetAmtDpCt());
            // don't save dummy record
            if (CurSalesData.FunctionCode <= 0) continue;
            // Row layout is X;Z;currency ID;function code;text;quantity;amount, then CRLF. The
            // code is zero-padded to three digits, so 7 becomes 007. Both texts are trimmed and
            // padded on the right to 24 columns; longer text is not cut, so the later columns
            // shift.
            BackupString.append(String.format("%6s;", XCounter.toString(6)));
            BackupString.append(String.format("%6s;",ZCounter.toString(6)));
            BackupString.append(String.format(Locale.GERMAN,"%-24s;", CurSalesData.CurrencyID.trim()));
            BackupString.append(String.format("%03d;", CurSalesData.FunctionCode));
            BackupString.append(String.format(Locale.GERMAN,"%-24s;", CurSalesData.ItemText.trim()));
            BackupString.append(String.format("%20s;",CurSalesData.Quantity.toFormatedDpString(4,false)));
            BackupString.append(String.format("%20s\r\n",CurSalesData.Amount.toFormatedDpString(EBCD.GetAmtDpCt(),false)));
            ErrNo = WriteBackup(LogStream, BackupString.toString());
            // The first failed row write stops the loop, and its code becomes the result.
            if (ErrNo != 0) break;
        }
        try {
            // The end marker is written only after an error-free loop, and close is attempted
            // either way.
            if (ErrNo == 0) WriteBackup(LogStream, "-<#end>\r\n");
            // An error on close after good writes is returned as 87.
            LogStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // ERR_SD_CARD replaces ErrNo only when no earlier error exists, so the first error is
            // the one returned.
            if (ErrNo == 0) ErrNo = ErrorNo.ERR_SD_CARD;
        }
        return ErrNo;
    }

    /**
     * get the file header for the report
     *  @param IsPeriod - Periode
     * @return Filename
     */
    @Override
    public String GetReportHeader(boolean IsPeriod) {
        return GetFileCommand(IsPeriod);
    }

    /**
     * convert data to writable string
     * @param RecNo - Record number
     * @param IsPeriod - Periode
     * @return - data string
     */

    @Override
    public String GetReportDataByRecNo(int RecNo, boolean IsPeriod) {

        CurrencySalesDB.CurrencySaleData CurSalesData;

        if (IsPeriod) {
            CurSalesData = (new PeriCurrencySalesDB()).GetRecData(RecNo);
        } else {
            CurSalesData =(new CurrencySalesDB()).GetRecData(RecNo);
        }

        RepCounterDB Counter = new RepCounterDB();
        EBCD XCounter = Counter.GetXCounter(49, IsPeriod);
        EBCD ZCounter = Counter.GetZCounter(49, IsPeriod);

        // A fetched record with a DBRecNo that is not positive counts as absent, and the method
        // returns null. A present record gets the same layout and decimal counts as a row in
        // SaveSumRegister.
        if (CurSalesData.DBRecNo > 0) {
            CurSalesData.Quantity.SetDpCt(4);
            CurSalesData.Amount.SetDpCt(EBCD.GetAmtDpCt());
            StringBuffer BackupString = new StringBuffer();
            BackupString.append(String.format("%6s;", XCounter.toString(6)));
            BackupString.append(String.format("%6s;", ZCounter.toString(6)));
            BackupString.append(String.format(Locale.GERMAN,"%-24s;", CurSalesData.CurrencyID.trim()));
            BackupString.append(String.format("%03d;", CurSalesData.FunctionCode));
            BackupString.append(String.format(Locale.GERMAN,"%-24s;", CurSalesData.ItemText.trim()));
            BackupString.append(String.format("%20s;",CurSalesData.Quantity.toFormatedDpString(4,false)));
            BackupString.append(String.format("%20s\r\n",CurSalesData.Amount.toFormatedDpString(EBCD.GetAmtDpCt(),false)));
            return BackupString.toString();
        }
        return null; // there is no data
    }

    /**
     * Get backup data
     * @param IsPeriod - Periode = true
     * @return array of records
     */
    @Override
    public List<Integer> GetRepBackupItems(boolean IsPeriod) {
        // Record numbers come from the period or current table, the same table
        // GetReportDataByRecNo reads for that flag.
        if (IsPeriod){
            return (new PeriCurrencySalesDB()).GetBackupItems();
        } else {
            return (new CurrencySalesDB()).GetBackupItems();
        }
    }
}
