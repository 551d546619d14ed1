/*
 * Exports order entry records as semicolon-separated backup lines, either one record by number or
 * a full report appended to a log file. Each line holds the X and Z counters, a two-column level,
 * a 14-column code, the item text, the quantity at three decimals, a one-digit info value and a
 * date, ending in CRLF. Data and counters always come from the non-period tables; IsPeriod reaches
 * only GetFileCommand, which ignores it. A full save stops at the first failed write and adds a
 * -<#end> marker only after an error-free loop.
 */
package de.gartemex.android.cashreg.datamanagment.salesdata;

import de.gartemex.android.cashreg.database.sales.OrderEntrySalesDB;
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

public class OrderItemData extends FileOperation {
	@Override
	public String GetFileCommand(boolean IsPeriode) {
		return "-<#9000052>\r\n" + new ClockLib().GetOnlineTime();		
	}
	
	/**
	 * Get report header
	 */
	@Override
	public String GetReportHeader(boolean IsPeriod) {
		// Passes false; the header text is the same for either value.
		return GetFileCommand(false);
	}

	@Override
	public String GetReportDataByRecNo(int RecNo, boolean IsPeriod) {
		RepCounterDB Counter = new RepCounterDB();
		
		OrderEntrySalesDB OESales = new OrderEntrySalesDB();
		OrderEntrySalesDB.OrderEntryData CurSalesData = OESales.GetRecData(RecNo);		

		EBCD XCounter = Counter.GetXCounter(52, false);
		EBCD ZCounter = Counter.GetZCounter(52, false);

		// DBRecNo above zero marks a found record; otherwise null is returned.
		if(CurSalesData.DBRecNo>0){
			CurSalesData.Quantity.SetDpCt(4);
			String XCounterText = String.format("%6s;", XCounter.toString(6));
			String ZCounterText = String.format("%6s;", ZCounter.toString(6));
			// %2d right-aligns the level: a level of 3 gives " 3;", while 100 takes three columns
			// and shifts the following fields.
			String LevelText = String.format(Locale.GERMANY, "%2d;", CurSalesData.Level);
			String RandomCodeText = String.format("%14s;", CurSalesData.RandomCode);
			String ItemNameText = String.format(Locale.GERMAN, "%-24s;", CurSalesData.ItemText.trim());
			// This later setting is the one in force when the quantity is formatted, so it prints
			// with three decimals.
			CurSalesData.Quantity.SetDpCt(3);
			// With no field overflowing the line is 92 characters: 7+7+3+15+25+21+2+12.
			String ItemText = XCounterText + ZCounterText + LevelText + RandomCodeText + ItemNameText +
					String.format("%20s;", CurSalesData.Quantity.toFormatedDpString(3, true)) +
					String.format(Locale.GERMANY, "%1d;", CurSalesData.Info) + 
					String.format(Locale.GERMAN,  "%-10s\r\n", CurSalesData.Date.trim());					
			return ItemText; 
		}
		return null;
	}

	@Override
	public List<Integer> GetRepBackupItems(boolean IsPeriod) {
		OrderEntrySalesDB OESales = new OrderEntrySalesDB();
		return OESales.GetBackupItems();
	}
	
	@Override
	public int SaveSumRegister(File LogFile, boolean IsPeriod) {
		String CurBackupText;
		int ErrNo = 0;
		OrderEntrySalesDB OESales = new OrderEntrySalesDB();
		List<OrderEntrySalesDB.OrderEntryData> StockData = OESales.GetReport();
		Iterator<OrderEntrySalesDB.OrderEntryData> ite = StockData.iterator();		

		BufferedOutputStream LogStream;
		try {
			LogStream = new BufferedOutputStream(new FileOutputStream(LogFile, true));
		} catch (FileNotFoundException e) {
			return ErrorNo.ERR_SD_CARD;
		}
		CurBackupText = GetFileCommand(IsPeriod);				
		WriteBackup(LogStream, CurBackupText);
		RepCounterDB Counter = new RepCounterDB();
		// Non-period counters, read once and shared by every row.
		EBCD XCounter = Counter.GetXCounter(52, false);
		EBCD ZCounter = Counter.GetZCounter(52, false);
		while (ite.hasNext()) {
			StringBuilder BackupString;
			OrderEntrySalesDB.OrderEntryData CurSalesData;
			CurSalesData = ite.next();
			BackupString = new StringBuilder();
			CurSalesData.Quantity.SetDpCt(4);
			// entries without a random code are skipped
			if(CurSalesData.RandomCode.trim().length()<=0){
			}else{
				// Same field layout and widths as the single-record line, 92 characters when no
				// field overflows.
				BackupString.append(String.format("%6s;", XCounter.toString(6)));
				BackupString.append(String.format("%6s;", ZCounter.toString(6)));
				BackupString.append(String.format(Locale.GERMANY, "%2d;", CurSalesData.Level));
				BackupString.append(String.format("%14s;", CurSalesData.RandomCode));
				BackupString.append(String.format(Locale.GERMAN, "%-24s;", CurSalesData.ItemText.trim()));
				CurSalesData.Quantity.SetDpCt(3);
				BackupString.append(String.format("%20s;", CurSalesData.Quantity.toFormatedDpString(3, true)));
				BackupString.append(String.format(Locale.GERMANY, "%1d;", CurSalesData.Info));
				BackupString.append(String.format(Locale.GERMAN, "%-10s\r\n", CurSalesData.Date.trim()));
				ErrNo = WriteBackup(LogStream, BackupString.toString());
				// A failed write stops the loop; skipped entries leave ErrNo unchanged.
				if (ErrNo != 0)
					break;
			}
		}
		try {
			// The end marker is written only when no row failed, so its absence marks an
			// interrupted save.
			if (ErrNo == 0) {
				String FileEnd;
				FileEnd = "-<#end>\r\n";
				WriteBackup(LogStream, FileEnd);
			}
			// Close runs on both paths; its IOException becomes ERR_SD_CARD only if no earlier
			// error is set.
			LogStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			if (ErrNo == 0) ErrNo = ErrorNo.ERR_SD_CARD;
		}
		return ErrNo;
	}


 
 

}
