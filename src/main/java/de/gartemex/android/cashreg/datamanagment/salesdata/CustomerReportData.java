/*
 * Exports per-customer sales totals, including points, as semicolon-separated lines for a backup
 * file or one record at a time. SaveSumRegister reads the customer sales list and appends a header
 * from GetFileCommand. It then writes one row per entry with a non-blank customer number, and
 * finally an end marker when rows wrote cleanly and the shared DailyReportData.PrintEnd flag is
 * set. IsPeriod selects only the X and Z counters; the table and header tag stay the same.
 */
package de.gartemex.android.cashreg.datamanagment.salesdata;

import de.gartemex.android.cashreg.database.sales.CustomerSalesDB;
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

public class CustomerReportData extends FileOperation {

	/**
	 * get the file name for the report
	 * report unique identifier
	 *
	 * @param IsPeriode     = Double Column report
	 * @return Filename
	 */
	@Override
    public String GetFileCommand(boolean IsPeriode) {
		// The tag does not depend on IsPeriode; it ends in CRLF and is followed directly by the
		// ClockLib time text.
		return "-<#9000037>\r\n"+new ClockLib().GetOnlineTime();
	}

	/**
	 * Save the sum regs to an file
	 *
	 *  @param  LogFile     -  Backup file
	 *  @param  IsPeriod    -  Periode report = true
	 *  @return <b>int</b>  -  Error
	 */

	@Override
    public int SaveSumRegister(File LogFile, boolean IsPeriod) {

        int ErrNo;
        ErrNo = 0;
		List<CustomerSalesDB.CustomerSaleData> SalesData;
        // The list is loaded before the file is opened, so a failed open still costs a full read.
        SalesData= new CustomerSalesDB().GetCustomerReport();
		Iterator<CustomerSalesDB.CustomerSaleData> ite = SalesData.iterator();

		BufferedOutputStream LogStream;
		try {
			// Append mode keeps earlier sections. If opening fails, ERR_SD_CARD is returned and
			// nothing is written.
			LogStream = new BufferedOutputStream(new FileOutputStream(LogFile,true));
		} catch (FileNotFoundException e) { return ErrorNo.ERR_SD_CARD;	}

        StringBuffer FileName = new StringBuffer();
        FileName.append(GetFileCommand(IsPeriod));
		WriteBackup(LogStream,FileName.toString());

        RepCounterDB Counter= new RepCounterDB();
	    // Counters are read once, so every row shares the same X and Z values.
	    EBCD XCounter = Counter.GetXCounter(37,IsPeriod);
	    EBCD ZCounter = Counter.GetZCounter(37,IsPeriod);

        while (ite.hasNext()) {
            CustomerSalesDB.CustomerSaleData CurSalesData = ite.next();
            StringBuffer BackupString = new StringBuffer();
            // don't save dummy record
            if (CurSalesData.CustomerNo.trim().isEmpty()) continue;
			BackupString.append(String.format("%6s;",XCounter.toString(6)));
			BackupString.append(String.format("%6s;",ZCounter.toString(6)));
            // Row layout is X;Z;customer number right-aligned to at least 14;quantity at 4
            // decimals;amount and discount at 2;points at 0, then CRLF.
            BackupString.append(String.format("%14s;", CurSalesData.CustomerNo));
            BackupString.append(String.format("%20s;",CurSalesData.Quantity.toFormatedDpString(4,false)));
            BackupString.append(String.format("%20s;",CurSalesData.Amount.toFormatedDpString(2,false)));
            BackupString.append(String.format("%20s;",CurSalesData.Discount.toFormatedDpString(2,false)));
            BackupString.append(String.format("%20s\r\n",CurSalesData.Points.toFormatedDpString(0,false)));

			ErrNo = WriteBackup(LogStream, BackupString.toString());
			// The first failed row write ends the loop, and its code is returned.
			if (ErrNo != 0) break;
		}
        try {
            // The marker needs an error-free loop and PrintEnd; close still runs on any path after
            // a successful open.
            if (ErrNo == 0 && DailyReportData.PrintEnd) WriteBackup(LogStream, "-<#end>\r\n");     // write end command to file
			LogStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			// A close failure becomes ERR_SD_CARD only if nothing failed earlier, so the first
			// error wins.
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
        CustomerSalesDB.CustomerSaleData CurSalesData;
        CurSalesData =(new CustomerSalesDB()).GetRecData(RecNo);
        RepCounterDB Counter= new RepCounterDB();
        EBCD XCounter = Counter.GetXCounter(37,IsPeriod);
        EBCD ZCounter = Counter.GetZCounter(37,IsPeriod);

        // A DBRecNo that is not positive means no record, and the result is null. Otherwise the
        // row matches the bulk layout field for field.
        if (CurSalesData.DBRecNo > 0) {
            StringBuffer BackupString = new StringBuffer();
	        BackupString.append(String.format("%6s;", XCounter.toString(6)));
	        BackupString.append(String.format("%6s;",ZCounter.toString(6)));
            BackupString.append(String.format("%14s;", CurSalesData.CustomerNo));
            BackupString.append(String.format("%20s;",CurSalesData.Quantity.toFormatedDpString(4,false)));
            BackupString.append(String.format("%20s;",CurSalesData.Amount.toFormatedDpString(2,false)));
            BackupString.append(String.format("%20s;",CurSalesData.Discount.toFormatedDpString(2,false)));
            BackupString.append(String.format("%20s\r\n",CurSalesData.Points.toFormatedDpString(0,false)));
            return(BackupString.toString());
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
        // Record numbers come from the same customer sales table that GetReportDataByRecNo reads.
        return (new CustomerSalesDB()).GetBackupItems();
    }
}
