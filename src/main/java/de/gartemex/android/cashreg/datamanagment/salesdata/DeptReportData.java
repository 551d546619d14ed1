/*
 * Exports department sales totals as semicolon-separated text lines appended to a log file.
 * SaveSumRegister(File, boolean) loads records from the period or the daily department table and
 * hands them to the list overload. That overload writes the header from GetFileCommand, then one
 * line per record carrying the X and Z counters of report 5, then an optional end marker.
 * GetReportDataByRecNo builds the same line for a single record. GetRepBackupItems lists record
 * numbers from the same table choice.
 */
package de.gartemex.android.cashreg.datamanagment.salesdata;

import de.gartemex.android.cashreg.database.sales.DeptSalesDB;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriDeptSalesDB;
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

public class DeptReportData extends FileOperation {




	/**
	 * Picks one of four fixed command tags by the shared NetworkReport.isNetwork flag and the
	 * period flag, then appends the current online time after a CRLF; GetReportHeader returns
	 * exactly this string.
	 */
	@Override
	public String GetFileCommand(boolean IsPeriode){
		if(NetworkReport.isNetwork){
			if(IsPeriode) return "-<#9011005>\r\n" + new ClockLib().GetOnlineTime();
			else return "-<#9010005>\r\n" + new ClockLib().GetOnlineTime();

		} else{
			if(IsPeriode) return "-<#9001005>\r\n" + new ClockLib().GetOnlineTime();
			else return "-<#9000005>\r\n" + new ClockLib().GetOnlineTime();
		}
	}

	@Override
	public int SaveSumRegister(File LogFile, boolean IsPeriod) {
		List<ItemSalesDB.ItemSalesData> SalesData;
		// The period flag chooses the table here and is passed on, so the header tag and the
		// counters read below match that table.
		if(IsPeriod ) {
			PeriDeptSalesDB salesDB = new PeriDeptSalesDB();
			SalesData = salesDB.GetSalesReport();
		} else {
			DeptSalesDB salesDB = new DeptSalesDB();
			SalesData = salesDB.GetSalesReport();
		}
		return SaveSumRegister(SalesData, LogFile, IsPeriod);
	}

	/**
	 * Returns 0 on success, ERR_SD_CARD when the file cannot be opened, or the first non-zero
	 * WriteBackup code; the file is opened in append mode, so existing content stays and this
	 * block is added after it.
	 */
	public int SaveSumRegister( List<ItemSalesDB.ItemSalesData> SalesData, File LogFile, boolean IsPeriod)  {
		int ErrNo = 0;
		Iterator<ItemSalesDB.ItemSalesData> ite = SalesData.iterator();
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

		// Both counters are read once and repeated at the start of every line, so all lines
		// written in one call carry the same pair.
		EBCD XCounter = Counter.GetXCounter(5, IsPeriod);
		EBCD ZCounter = Counter.GetZCounter(5, IsPeriod);

		while(ite.hasNext()) {
			ItemSalesDB.ItemSalesData CurSalesData = ite.next();
			StringBuffer BackupString = new StringBuffer();

			// Decimal counts are set before formatting: four places for quantity, the global
			// amount precision for amount and discount. This also runs for records that the check
			// below then skips.
			CurSalesData.Quantity.SetDpCt(4);
			CurSalesData.Amount.SetDpCt(EBCD.GetAmtDpCt());
			CurSalesData.Discount.SetDpCt(EBCD.GetAmtDpCt());

			// records without a code are skipped
			if(CurSalesData.RandomCode.trim().length() <= 0) {
				continue;
			}

			// Line layout: X counter; Z counter; code right-aligned to 14; text left-aligned to
			// 24; then quantity, amount and discount each right-aligned to 20, with CRLF closing
			// the line; String.format only pads, so a longer value widens its field.
			BackupString.append ( String.format ( "%6s;", XCounter.toString(6) )); 			
			BackupString.append ( String.format ( "%6s;", ZCounter.toString(6) )); 			
			BackupString.append ( String.format ( "%14s;", CurSalesData.RandomCode) );
			BackupString.append ( String.format ( Locale.GERMAN, "%-24s;", CurSalesData.ItemText.trim() ) );
		
			BackupString.append ( String.format ( "%20s;", CurSalesData.Quantity.toFormatedDpString( 4, false ))); 
			BackupString.append ( String.format ( "%20s;", CurSalesData.Amount.toFormatedDpString( EBCD.GetAmtDpCt(), false) ));
			BackupString.append ( String.format ( "%20s\r\n", CurSalesData.Discount.toFormatedDpString( EBCD.GetAmtDpCt(), false) ));
			
			ErrNo = WriteBackup ( LogStream, BackupString.toString() );
			// On the first failed write the loop stops; the remaining records and the end marker
			// are not written, but the stream is still closed below.
			if (ErrNo != 0)	{
				break;
			}
		}
		try {
			// PrintEnd is a static flag of DailyReportData, so its value at the moment of this
			// call decides whether the end marker follows the data.
			if( ErrNo == 0 && DailyReportData.PrintEnd) {
				WriteBackup ( LogStream, "-<#end>\r\n" );
			}
			// Closing the buffered stream flushes it, so a failure to write buffered lines to the
			// file surfaces as the IOException caught here.
			LogStream.close();
		} catch (IOException e) {
			// A failed close after good writes is returned as 87.
			e.printStackTrace();
			if (ErrNo == 0) ErrNo = ErrorNo.ERR_SD_CARD;
		}

		return ErrNo;
	}

	@Override
	public String GetReportHeader( boolean IsPeriod) {
		return GetFileCommand(IsPeriod);
	}

	@Override
	public String GetReportDataByRecNo( int RecNo, boolean IsPeriod ) {
		ItemSalesDB.ItemSalesData CurSalesData;
		if(IsPeriod) {
			PeriDeptSalesDB salesDB = new PeriDeptSalesDB();
			CurSalesData = salesDB.GetRecData( RecNo );
		} else {
			DeptSalesDB salesDB = new DeptSalesDB();
			CurSalesData = salesDB.GetRecData( RecNo );
		}
		RepCounterDB Counter = new RepCounterDB();

		EBCD XCounter = Counter.GetXCounter(5, IsPeriod);
		EBCD ZCounter = Counter.GetZCounter(5, IsPeriod);

		if(	CurSalesData.DBRecNo > 0) {
			StringBuffer BackupString = new StringBuffer();
			
			CurSalesData.Quantity.SetDpCt(4);
			CurSalesData.Amount.SetDpCt(EBCD.GetAmtDpCt());
			CurSalesData.Discount.SetDpCt(EBCD.GetAmtDpCt());
			
			BackupString.append ( String.format ( "%6s;", XCounter.toString(6) )); 			
			BackupString.append ( String.format ( "%6s;", ZCounter.toString(6) )); 			
			BackupString.append ( String.format ( "%14s;", CurSalesData.RandomCode) );
			BackupString.append ( String.format ( Locale.GERMAN, "%-24s;", CurSalesData.ItemText.trim()) );
		
			BackupString.append ( String.format ( "%20s;", CurSalesData.Quantity.toFormatedDpString( 4, false ) )); 
			BackupString.append ( String.format ( "%20s;", CurSalesData.Amount.toFormatedDpString( EBCD.GetAmtDpCt(), false) ));
			BackupString.append ( String.format ( "%20s\r\n", CurSalesData.Discount.toFormatedDpString( EBCD.GetAmtDpCt(), false) ));
			
			return BackupString.toString();
		}
		return null;
	}

	@Override
	public List<Integer> GetRepBackupItems( boolean IsPeriod){
		if(IsPeriod) {
			PeriDeptSalesDB salesDB = new PeriDeptSalesDB();
			return salesDB.GetBackupItems();
		} else {
			DeptSalesDB salesDB = new DeptSalesDB();
			return salesDB.GetBackupItems();
		}
	}
}
