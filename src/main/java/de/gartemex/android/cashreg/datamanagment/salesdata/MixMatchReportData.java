/*
 * Writes mix-and-match sales as semicolon-separated backup text, either one line per record number
 * or a whole report appended to a log file. IsPeriod chooses between the period table
 * (PeriMixMatchSalesDB) and the current one (MixMatchSalesDB), and also decides which X and Z
 * counters are read. Each line holds the counters, the item text, the quantity at four decimals
 * and the amount at the system amount precision. A full save writes the GetFileCommand header,
 * then the rows, then a -<#end> marker if no row write failed.
 */
package de.gartemex.android.cashreg.datamanagment.salesdata;

import de.gartemex.android.cashreg.database.sales.ItemSalesDB;
import de.gartemex.android.cashreg.database.sales.MixMatchSalesDB;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.database.sales.VoidSalesDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriMixMatchSalesDB;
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

public class MixMatchReportData extends FileOperation {

	@Override
	public String GetFileCommand(boolean IsPeriode) {
		// The header depends only on IsPeriode; both branches of the network flag return the same
		// text.
		if (NetworkReport.isNetwork) {
			if (IsPeriode) {
				return "-<#9001041>\r\n" + new ClockLib().GetOnlineTime();
			} else {
				return "-<#9000041>\r\n" + new ClockLib().GetOnlineTime();
			}
		} else {
			if (IsPeriode) {
				return "-<#9001041>\r\n" + new ClockLib().GetOnlineTime();
			} else {
				return "-<#9000041>\r\n" + new ClockLib().GetOnlineTime();
			}
		}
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
		ItemSalesDB.ItemSalesData CurSalesData;
		RepCounterDB Counter = new RepCounterDB();
		
		EBCD XCounter = Counter.GetXCounter(82, IsPeriod);
		EBCD ZCounter = Counter.GetZCounter(82, IsPeriod);
		if(IsPeriod){
			PeriMixMatchSalesDB MixMatchSales = new PeriMixMatchSalesDB();
			CurSalesData = MixMatchSales.GetRecData(RecNo);
		}else{
			MixMatchSalesDB MixMatchSales = new MixMatchSalesDB();
			CurSalesData = MixMatchSales.GetRecData(RecNo);
		}
		// DBRecNo above zero marks an existing record; any other value yields null. This line ends
		// with ';' and no line break, and with no field overflowing it is 81 characters:
		// 7+7+25+21+21.
		if(CurSalesData.DBRecNo>0){
			StringBuffer BackupString;
			BackupString = new StringBuffer();
			CurSalesData.Quantity.SetDpCt(4);
			CurSalesData.Amount.SetDpCt(EBCD.GetAmtDpCt());
			BackupString.append(String.format("%6s;", XCounter.toString(6)));
			BackupString.append(String.format("%6s;", ZCounter.toString(6)));
			// %-24s pads the trimmed text on the right to 24 columns and does not cut longer text,
			// so a long name widens the line.
			BackupString.append(String.format(Locale.GERMAN, "%-24s;", CurSalesData.ItemText.trim()));
			BackupString.append(String.format("%20s;", CurSalesData.Quantity.toFormatedDpString(4, false)));
			BackupString.append(String.format("%20s;", CurSalesData.Amount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
			return BackupString.toString();
		}
		return null;
	}

	@Override
	public int SaveSumRegister(File LogFile, boolean IsPeriod) {
		List<ItemSalesDB.ItemSalesData> SalesData;
		if(IsPeriod){ 
			PeriMixMatchSalesDB MixMatchSales = new PeriMixMatchSalesDB();
			SalesData = MixMatchSales.GetSalesReport();			
		}else{
			MixMatchSalesDB MixMatchSales = new MixMatchSalesDB();
			SalesData = MixMatchSales.GetSalesReport();
		}
		return SaveSumRegister(SalesData, LogFile, IsPeriod);
	}

	/**
	 * Save a list of item sales data on the sales data backup file
	 */
	public int SaveSumRegister(List<ItemSalesDB.ItemSalesData> SalesData, File LogFile, boolean IsPeriod) {
		String CurBackupText;
		int ErrNo = 0;
		Iterator<ItemSalesDB.ItemSalesData> ite = SalesData.iterator();

		BufferedOutputStream LogStream;
		try {
			// Append mode adds to the end of an existing file instead of replacing it; if opening
			// fails nothing is written.
			LogStream = new BufferedOutputStream(new FileOutputStream(LogFile, true));
		} catch (FileNotFoundException e) {
			return ErrorNo.ERR_SD_CARD;
		}
		CurBackupText = GetFileCommand(IsPeriod);				
		// The result of the header write is not kept, so ErrNo reflects only the rows and the
		// close.
		WriteBackup(LogStream, CurBackupText);
		RepCounterDB Counter = new RepCounterDB();
		// Counters are read once, so every row of one save carries the same X and Z values.
		EBCD XCounter = Counter.GetXCounter(82, IsPeriod);
		EBCD ZCounter = Counter.GetZCounter(82, IsPeriod);
		while (ite.hasNext()) {
			ItemSalesDB.ItemSalesData CurSalesData;
			CurSalesData = ite.next();
			StringBuffer BackupString;
			BackupString = new StringBuffer();
			CurSalesData.Quantity.SetDpCt(4);
			CurSalesData.Amount.SetDpCt(EBCD.GetAmtDpCt());
			CurSalesData.Discount.SetDpCt(EBCD.GetAmtDpCt());
			BackupString.append(String.format("%6s;", XCounter.toString(6)));
			BackupString.append(String.format("%6s;", ZCounter.toString(6)));
			BackupString.append(String.format(Locale.GERMAN, "%-24s;", CurSalesData.ItemText.trim()));
			BackupString.append(String.format("%20s;", CurSalesData.Quantity.toFormatedDpString(4, false)));
			// The amount field ends the row with CRLF; a row with no overflowing field is 82
			// characters: 7+7+25+21+22.
			BackupString.append(String.format("%20s\r\n", CurSalesData.Amount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
			ErrNo = WriteBackup(LogStream, BackupString.toString());
			// Stops at the first failed row, which also leaves out the end marker.
			if (ErrNo != 0)
				break;
		}
		try {
			// The end marker follows only an error-free loop, so a file lacking it marks an
			// interrupted save.
			if (ErrNo == 0) {
				String FileEnd;
				FileEnd = "-<#end>\r\n";
				WriteBackup(LogStream, FileEnd);
			}
			// Close runs on both paths; an IOException here becomes ERR_SD_CARD only if no row
			// error is set, so the first error is the one returned.
			LogStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			if (ErrNo == 0) ErrNo = ErrorNo.ERR_SD_CARD;
		}
		return ErrNo;
	}

	@Override
	public List<Integer> GetRepBackupItems(boolean IsPeriod) {
		if(IsPeriod){
			PeriMixMatchSalesDB PeriVatElsts = new PeriMixMatchSalesDB();
			return PeriVatElsts.GetBackupItems();
		}else{
			MixMatchSalesDB VatElsts = new MixMatchSalesDB();
			return VatElsts.GetBackupItems();
		}
	}


}
