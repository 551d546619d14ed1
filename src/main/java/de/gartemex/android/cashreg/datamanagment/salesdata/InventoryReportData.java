/*
 * Writes stock levels from InventorySalesDB to a backup report. There is one command line and no
 * period variant: IsPeriod is ignored throughout, and the counters are always read with false.
 * GetReportDataByRecNo formats one record by number. SaveSumRegister appends the command header,
 * one line per entry with a nonblank RandomCode, and an end marker to a file. GetRepBackupItems
 * supplies the record numbers for the single-record path.
 */
package de.gartemex.android.cashreg.datamanagment.salesdata;

import de.gartemex.android.cashreg.database.sales.InventorySalesDB;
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

/********************************************************************//**
 * Backup Klasse für den Lagerbestand. <BR>
 ***********************************************************************/
public class InventoryReportData extends FileOperation {
	/************************************************//**
	 * Gibt den Kommandostring für das Reportfile aus. <BR>
	 ****************************************************/
	@Override
	public String GetFileCommand(boolean IsPeriod) {
		StringBuffer FileCmd  = new StringBuffer();		
		FileCmd.append("-<#9000054>\r\n");
		FileCmd.append(new ClockLib().GetOnlineTime());
		return FileCmd.toString();
	}
	/************************************************//**
	 * Gibt den Dateikopf aus. <BR>
	 ****************************************************/
	@Override
	public String GetReportHeader(boolean IsPeriod) {
		// False is passed whatever IsPeriod is; GetFileCommand ignores the flag anyway, so the
		// header is the same either way.
		return GetFileCommand(false);
	}
	
	//------------------------------------------------------------------------
	// Name		: GetReportDataByRecNo(int RecNo, boolean IsPeriod)
	// Aufgabe	: Gibt die Sicherungsinformationen für die übergebene
	// 		  	  Satznummer zurück.
	//------------------------------------------------------------------------
	@Override
	public String GetReportDataByRecNo(int RecNo, boolean IsPeriod)	{
		RepCounterDB Counter  = new RepCounterDB();
		OrderEntrySalesDB.OrderEntryData CurSalesData= new InventorySalesDB().GetRecData(RecNo); 
		//Die Counter holen
		EBCD XCounter = Counter.GetXCounter(54, false);
		EBCD ZCounter = Counter.GetZCounter(54, false);
		
		// A DBRecNo of zero or less means there is no stock record for RecNo, and null is
		// returned.
		if (CurSalesData.DBRecNo > 0) {
			StringBuffer BackupString = new StringBuffer();
			
			CurSalesData.Quantity.SetDpCt(4);

			BackupString.append(String.format("%6s;", XCounter.toString(6)));
			BackupString.append(String.format("%6s;", ZCounter.toString(6)));
			// Level is right-aligned in two characters, so 3 becomes ' 3'. A value of 100 widens
			// the field to three characters.
			BackupString.append(String.format("%2d;", CurSalesData.Level));
			BackupString.append(String.format("%14s;", CurSalesData.RandomCode));
			BackupString.append(String.format(Locale.GERMAN,"%-24s;", CurSalesData.ItemText.trim()));
			// The DpCt of 4 set above is replaced by 3 here. The quantity is then formatted with 3
			// decimals and true as the second toFormatedDpString argument, where the sales reports
			// pass false.
			CurSalesData.Quantity.SetDpCt(3);
			BackupString.append(String.format("%20s\r\n", CurSalesData.Quantity.toFormatedDpString(3, true)));
			return BackupString.toString();
		}
		return null;		
	}
	/************************************************//**
	 *  Speichert das Sumregister auf dem Speichermedium. <BR>
	 *  LogFile: Record File
	 ****************************************************/
	@Override
	public int SaveSumRegister(File LogFile, boolean IsPeriod) {
		int ErrNo = 0;
		List<OrderEntrySalesDB.OrderEntryData> StockData  = new InventorySalesDB().GetReport();
		Iterator<OrderEntrySalesDB.OrderEntryData> ite = StockData.iterator();

		BufferedOutputStream LogStream;
		try {
			// In append mode the report is added after existing content; a failed open returns
			// ERR_SD_CARD before the header is written.
			LogStream = new BufferedOutputStream(new FileOutputStream(LogFile, true));
		} catch (FileNotFoundException e) {
			return ErrorNo.ERR_SD_CARD;
		}	

		StringBuffer FileName = new StringBuffer();
		FileName.append(GetFileCommand(IsPeriod));
		WriteBackup(LogStream, FileName.toString());
		
		RepCounterDB Counter = new RepCounterDB();
		//Die Counter holen
		EBCD XCounter = Counter.GetXCounter(54, false);
		EBCD ZCounter = Counter.GetZCounter(54, false);

		while (ite.hasNext()) {
	 		OrderEntrySalesDB.OrderEntryData CurSalesData = ite.next();
	 		StringBuffer BackupString = new StringBuffer();
			CurSalesData.Quantity.SetDpCt(4);

			// Entries with a blank RandomCode write nothing, although their Quantity DpCt has
			// already been set.
			if (CurSalesData.RandomCode.trim().length() > 0){
				BackupString.append(String.format("%6s;", XCounter.toString(6)));
				BackupString.append(String.format("%6s;", ZCounter.toString(6)));
				BackupString.append(String.format("%2d;", CurSalesData.Level));
				BackupString.append(String.format("%14s;", CurSalesData.RandomCode));
				BackupString.append(String.format(Locale.GERMAN,"%-24s;", CurSalesData.ItemText.trim()));
				CurSalesData.Quantity.SetDpCt(3);
				BackupString.append(String.format("%20s\r\n", CurSalesData.Quantity.toFormatedDpString(3, true)));
				ErrNo = WriteBackup(LogStream, BackupString.toString());
				// The first nonzero WriteBackup result stops the loop and suppresses the -<#end>
				// marker below, so the returned code marks an incomplete report.
				if (ErrNo != 0) {
					break;
				}
			}
	 	}
		
		try {
			if (ErrNo == 0) {
				WriteBackup(LogStream, "-<#end>\r\n");
			}
			// The stream is closed on both paths; an error from close after good writes gives 87.
			LogStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			if (ErrNo == 0) ErrNo = ErrorNo.ERR_SD_CARD;
		}
		return ErrNo;

	}

	/********************************************************************//**
	 * Gibt die Liste der Sicherungselemten zurück
	 ***********************************************************************/
	@Override
	public List<Integer> GetRepBackupItems(boolean IsPeriod) {
		// The list does not depend on IsPeriod, matching the single stock store used by
		// GetReportDataByRecNo.
		return new InventorySalesDB().GetBackupItems();
	}

	

}
