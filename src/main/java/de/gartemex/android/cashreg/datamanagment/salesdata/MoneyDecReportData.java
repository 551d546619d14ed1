/*
 * Exports money declaration records as semicolon-separated backup lines, either one record by
 * number or a full report appended to a log file. The records always come from MoneyDecDB. In the
 * full save, IsPeriod changes only which X and Z counters are read, and the header never depends
 * on it. Each line holds the counters, the name left-aligned in 24 columns, the quantity at four
 * decimals and the amount at the system amount precision, ending in CRLF. A full save frames its
 * rows with the GetFileCommand header and, after an error-free loop, a -<#end> marker.
 */
package de.gartemex.android.cashreg.datamanagment.salesdata;

import de.gartemex.android.cashreg.database.sales.MoneyDecDB;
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
import java.util.Locale;

public class MoneyDecReportData extends FileOperation {


	@Override
	public String GetFileCommand(boolean IsPeriode) {
		return "-<#9000034>\r\n" + new ClockLib().GetOnlineTime();		
	}

	/**
	 * Get report header
	 */
	@Override
	public String GetReportHeader(boolean IsPeriod) {
		return GetFileCommand(IsPeriod);
	}

	@Override
	public String GetReportDataByRecNo(int RecNo, boolean IsPeriod) {
		RepCounterDB Counter = new RepCounterDB();
		
		// This single-record path reads the non-period counters whatever IsPeriod is.
		EBCD XCounter = Counter.GetXCounter(34, false);
		EBCD ZCounter = Counter.GetZCounter(34, false);

		MoneyDecDB MoneyDec = new MoneyDecDB();
		MoneyDecDB.MynDecData CurSalesData = MoneyDec.GetMnyDecDataByRecNo(RecNo);
		// A DBRecNo above zero marks a found record; otherwise null is returned.
		if(CurSalesData.DBRecNo>0){
			StringBuffer BackupString = new StringBuffer();
			CurSalesData.Quantity.SetDpCt(4);
			CurSalesData.Amount.SetDpCt(EBCD.GetAmtDpCt());
			// Semicolons in the name become spaces so the name cannot split the ';'-separated
			// fields; the result is stored back on the record object.
			CurSalesData.Name = CurSalesData.Name.replaceAll(";", " ");
			BackupString.append(String.format("%6s;", XCounter.toString(6)));
			BackupString.append(String.format("%6s;", ZCounter.toString(6)));
			BackupString.append(String.format(Locale.GERMAN, "%-24s;", CurSalesData.Name.trim()));
			BackupString.append(String.format("%20s;", CurSalesData.Quantity.toFormatedDpString(4, false)));
			BackupString.append(String.format("%20s\r\n", CurSalesData.Amount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
			return BackupString.toString();
		}
		return null;
	}


	@Override
	public int SaveSumRegister(File LogFile, boolean IsPeriod) {
		String CurBackupText;
		int ErrNo = 0;
		MoneyDecDB MoneyDec = new MoneyDecDB();
		List<MoneyDecDB.MynDecData> SalesData = MoneyDec.GetMnyDecReport();
		
		Iterator<MoneyDecDB.MynDecData> ite = SalesData.iterator();

		BufferedOutputStream LogStream;
		try {
			// Append mode keeps earlier content of the log file; an open failure returns before
			// anything is written.
			LogStream = new BufferedOutputStream(new FileOutputStream(LogFile, true));
		} catch (FileNotFoundException e) {
			return ErrorNo.ERR_SD_CARD;
		}
		CurBackupText = GetFileCommand(IsPeriod);				
		WriteBackup(LogStream, CurBackupText);
		RepCounterDB Counter = new RepCounterDB();
		// Unlike the single-record path, these counters follow IsPeriod; they are read once and
		// shared by all rows.
		EBCD XCounter = Counter.GetXCounter(34, IsPeriod);
		EBCD ZCounter = Counter.GetZCounter(34, IsPeriod);
		while (ite.hasNext()) {
			MoneyDecDB.MynDecData CurSalesData;
			CurSalesData = ite.next();
			StringBuffer BackupString;
			BackupString = new StringBuffer();
			CurSalesData.Quantity.SetDpCt(4);
			CurSalesData.Amount.SetDpCt(EBCD.GetAmtDpCt());
			BackupString.append(String.format("%6s;", XCounter.toString(6)));
			BackupString.append(String.format("%6s;", ZCounter.toString(6)));
			// Here the name is trimmed and padded to 24 columns as stored; a row with no
			// overflowing field is 82 characters: 7+7+25+21+22.
			BackupString.append(String.format(Locale.GERMAN, "%-24s;", CurSalesData.Name.trim()));
			BackupString.append(String.format("%20s;", CurSalesData.Quantity.toFormatedDpString(4, false)));
			BackupString.append(String.format("%20s\r\n", CurSalesData.Amount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
			ErrNo = WriteBackup(LogStream, BackupString.toString());
			// Breaking here skips the end marker below.
			if (ErrNo != 0)
				break;
		}
		try {
			if (ErrNo == 0) {
				String FileEnd;
				FileEnd = "-<#end>\r\n";
				WriteBackup(LogStream, FileEnd);
			}
			// A close error after good writes is returned as 87.
			LogStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			if (ErrNo == 0) ErrNo = ErrorNo.ERR_SD_CARD;
		}
		return ErrNo;
	}

	@Override
	public List<Integer> GetRepBackupItems(boolean IsPeriod) {
		MoneyDecDB MoneyDec = new MoneyDecDB();		
		return MoneyDec.GetBackupItems();
	}

}
