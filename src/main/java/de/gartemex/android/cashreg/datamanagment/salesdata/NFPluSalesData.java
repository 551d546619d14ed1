/*
 * Exports product codes held in NFPSalesDB, each with the matching item's text and price from
 * ItemDB, either one record or a whole list at a time. Each code is resolved through
 * ItemDB.GetItemByRandomCode. The line carries the X and Z counters, the code right-aligned in 14
 * columns, the item text and the price at the system amount precision. NetworkReport.isNetwork
 * picks the header variant, while IsPeriod changes neither the header, the counters nor the data
 * source. A full save appends the header, the rows and, after an error-free loop, a -<#end>
 * marker.
 */
package de.gartemex.android.cashreg.datamanagment.salesdata;

import de.gartemex.android.cashreg.database.sales.NFPSalesDB;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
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

public class NFPluSalesData extends FileOperation {

	@Override
	public String GetFileCommand(boolean IsPeriode) {
		// The network flag alone picks between the two header commands; IsPeriode is ignored.
		if (NetworkReport.isNetwork) {
			return "-<#9010076>\r\n" + new ClockLib().GetOnlineTime();
		} else {
			return "-<#9000076>\r\n" + new ClockLib().GetOnlineTime();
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
		RepCounterDB Counter = new RepCounterDB();
		EBCD XCounter = Counter.GetXCounter(76, false);
		EBCD ZCounter = Counter.GetZCounter(76, false);
		NFPSalesDB PLUSales = new NFPSalesDB();
		String NFPString = PLUSales.GetRecData(RecNo);
		// An empty code string is treated as no record and yields null.
		if(NFPString.length()>0){
			StringBuffer BackupString= new StringBuffer();
			ItemDB PLUDB = new ItemDB();
			ItemDB.ItemPGMData ItemData = new ItemDB.ItemPGMData();
			// The lookup result replaces the freshly built ItemPGMData, so ItemText and Price come
			// from the returned object.
			ItemData = PLUDB.GetItemByRandomCode(NFPString);
			BackupString.append(String.format("%6s;", XCounter.toString(6)));
			BackupString.append(String.format("%6s;", ZCounter.toString(6)));
			// %14s right-aligns codes shorter than 14 characters and keeps longer ones whole; with
			// no field overflowing the line is 76 characters: 7+7+15+25+22.
			BackupString.append(String.format("%14s;", NFPString));
			BackupString.append(String.format(Locale.GERMAN, "%-24s;", ItemData.ItemText.trim()));
			BackupString.append(String.format("%20s\r\n", ItemData.Price.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
			return BackupString.toString();
		}
		return null;
	}

	@Override
	public List<Integer> GetRepBackupItems(boolean IsPeriod) {
		NFPSalesDB NFPSales = new NFPSalesDB();
		return NFPSales.GetBackupItems();
	}

	@Override
	public int SaveSumRegister(File LogFile, boolean IsPeriod) {
		NFPSalesDB NFPSales = new NFPSalesDB();
		List<String> SalesData = NFPSales.GetAllNFP();
		return SaveSumRegister(SalesData, LogFile, IsPeriod);
	}
	
	/**
	 * Each string in SalesData is a code looked up in ItemDB; the list must not be null, and an
	 * empty one yields only the header and end marker. Returns 0, ERR_SD_CARD on an open failure
	 * or on a close failure after clean writes, or the first nonzero WriteBackup code.
	 */
	public int SaveSumRegister(List<String> SalesData, File LogFile, boolean IsPeriod) {
		String CurBackupText;
		int ErrNo = 0;

		Iterator<String> ite = SalesData.iterator();
		BufferedOutputStream LogStream;
		try {
			LogStream = new BufferedOutputStream(new FileOutputStream(LogFile, true));
		} catch (FileNotFoundException e) {
			return ErrorNo.ERR_SD_CARD;
		}
		CurBackupText = GetFileCommand(IsPeriod);				
		WriteBackup(LogStream, CurBackupText); 
		RepCounterDB Counter = new RepCounterDB();
		// Always the non-period counters, read once for all rows.
		EBCD XCounter = Counter.GetXCounter(76, false);
		EBCD ZCounter = Counter.GetZCounter(76, false);
		ItemDB PLUDB = new ItemDB();
		// This initial object is overwritten by the lookup on each pass before any field is read.
		ItemDB.ItemPGMData ItemData = new ItemDB.ItemPGMData();
		while (ite.hasNext()) {
			String CurSalesData;
			CurSalesData = ite.next();
			StringBuffer BackupString= new StringBuffer();
			ItemData = PLUDB.GetItemByRandomCode(CurSalesData);
			BackupString.append(String.format("%6s;", XCounter.toString(6)));
			BackupString.append(String.format("%6s;", ZCounter.toString(6)));
			BackupString.append(String.format("%14s;", CurSalesData));
			BackupString.append(String.format(Locale.GERMAN, "%-24s;", ItemData.ItemText.trim()));
			BackupString.append(String.format("%20s\r\n", ItemData.Price.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
			ErrNo = WriteBackup(LogStream, BackupString.toString());
			// Stops at the first failed row, which also leaves out the end marker.
			if (ErrNo != 0)
				break;
		}
		try {
			if (ErrNo == 0) {
				String FileEnd;
				FileEnd = "-<#end>\r\n";
				WriteBackup(LogStream, FileEnd);
			}
			// Close always runs; its IOException counts only if no row failed.
			LogStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			if (ErrNo == 0) ErrNo = ErrorNo.ERR_SD_CARD;
		}
		return ErrNo;
	}				


}
