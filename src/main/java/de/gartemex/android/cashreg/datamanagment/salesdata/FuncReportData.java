/*
 * Exports free-function totals as semicolon-separated lines appended to a log file.
 * SaveSumRegister(File, boolean) reads records from the period or the daily free-function table.
 * The list overload writes the header from GetFileCommand, one line per record with the X and Z
 * counters of report 2, and an optional end marker. GetReportDataByRecNo formats a single record
 * the same way. GetRepBackupItems supplies record numbers from the matching table.
 */
package de.gartemex.android.cashreg.datamanagment.salesdata;

import de.gartemex.android.cashreg.database.sales.FreeFuncDB;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriFreeFuncDB;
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

public class FuncReportData extends FileOperation {



	/**
	 * Picks one of four fixed command tags by the shared NetworkReport.isNetwork flag and the
	 * period flag, then appends the current online time after a CRLF.
	 */
	@Override
	public String GetFileCommand(boolean IsPeriode){
		if(NetworkReport.isNetwork){
			if(IsPeriode) return "-<#9011002>\r\n" + new ClockLib().GetOnlineTime();
			else return "-<#9010002>\r\n" + new ClockLib().GetOnlineTime();

		} else{
			if(IsPeriode) return "-<#9001002>\r\n" + new ClockLib().GetOnlineTime();
			else return "-<#9000002>\r\n" + new ClockLib().GetOnlineTime();
		}
	}

	@Override
	public int SaveSumRegister(File LogFile, boolean IsPeriod) {
		List<FreeFuncDB.FreeFuncData> SalesData;
		// The period flag chooses the table here and is passed on, so the header tag and counters
		// match it.
		if(IsPeriod ) {
			PeriFreeFuncDB salesDB = new PeriFreeFuncDB();
			SalesData = salesDB.GetFreeReport();
		} else {
			FreeFuncDB salesDB = new FreeFuncDB();
			SalesData = salesDB.GetFreeReport();
		}
		return SaveSumRegister(SalesData, LogFile, IsPeriod);
	}

	/**
	 * Returns 0 on success, ERR_SD_CARD when the file cannot be opened in append mode, or the
	 * first non-zero WriteBackup code.
	 */
	public int SaveSumRegister( List<FreeFuncDB.FreeFuncData> SalesData, File LogFile, boolean IsPeriod)  {
		int ErrNo = 0;
		Iterator<FreeFuncDB.FreeFuncData> ite = SalesData.iterator();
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

		// Both counters are read once and repeated at the start of every line written in this
		// call.
		EBCD XCounter = Counter.GetXCounter(2, IsPeriod);
		EBCD ZCounter = Counter.GetZCounter(2, IsPeriod);

		while(ite.hasNext()) {
			FreeFuncDB.FreeFuncData CurSalesData = ite.next();
			StringBuffer BackupString = new StringBuffer();

			// Precision is set before the FunctionCode check, so records that are then skipped are
			// changed too.
			CurSalesData.Quantity.SetDpCt(4);
			CurSalesData.Amount.SetDpCt(EBCD.GetAmtDpCt());

			// records without a function code are skipped
			if(CurSalesData.FunctionCode <= 0) {
				continue;
			}

			BackupString.append ( String.format ( "%6s;", XCounter.toString(6) ));
			BackupString.append ( String.format ( "%6s;", ZCounter.toString(6) ));
			
			// Line layout: counters; FunctionID right-aligned to 3; FunctionCode zero-padded to 3,
			// so 7 becomes 007; text left-aligned to 24; quantity and amount right-aligned to 20,
			// ending with CRLF.
			BackupString.append ( String.format ( "%3s;", CurSalesData.FunctionID));
			BackupString.append ( String.format ( "%03d;", CurSalesData.FunctionCode));
			BackupString.append ( String.format ( Locale.GERMAN, "%-24s;", CurSalesData.ItemText.trim()) );
		
			BackupString.append ( String.format ( "%20s;", CurSalesData.Quantity.toFormatedDpString(4, false)));
			BackupString.append ( String.format ( "%20s\r\n", CurSalesData.Amount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
		
			ErrNo = WriteBackup ( LogStream, BackupString.toString() );
			
			// On the first failed write the loop stops; later records and the end marker are not
			// written, but the stream is still closed.
			if (ErrNo != 0)	{
				break;
			}
		}
		try {
			// PrintEnd is a static flag of DailyReportData, so its value at call time decides
			// whether the end marker is written.
			if( ErrNo == 0 && DailyReportData.PrintEnd) {
				WriteBackup ( LogStream, "-<#end>\r\n" );
			}
			// Closing the buffered stream flushes it, so a failure to write buffered lines
			// surfaces here.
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
		FreeFuncDB.FreeFuncData CurSalesData;
		if(IsPeriod) {
			PeriFreeFuncDB salesDB = new PeriFreeFuncDB();
			CurSalesData = salesDB.GetRecData( RecNo );
		} else {
			FreeFuncDB salesDB = new FreeFuncDB();
			CurSalesData = salesDB.GetRecData( RecNo );
		}
		RepCounterDB Counter = new RepCounterDB();

		EBCD XCounter = Counter.GetXCounter(2, IsPeriod);
		EBCD ZCounter = Counter.GetZCounter(2, IsPeriod);
		
		if(CurSalesData.DBRecNo > 0){
			CurSalesData.Quantity.SetDpCt(4);
			CurSalesData.Amount.SetDpCt(EBCD.GetAmtDpCt());
			StringBuffer BackupString = new StringBuffer();

			BackupString.append ( String.format ( "%6s;", XCounter.toString(6) ) );
			BackupString.append ( String.format ( "%6s;", ZCounter.toString(6) ) );
			
			BackupString.append ( String.format ( "%3s;", CurSalesData.FunctionID));
			BackupString.append ( String.format ( "%03d;", CurSalesData.FunctionCode));
			BackupString.append ( String.format ( Locale.GERMAN, "%-24s;", CurSalesData.ItemText.trim()) );
		
			BackupString.append ( String.format ( "%20s;", CurSalesData.Quantity.toFormatedDpString(4, false)));
			BackupString.append ( String.format ( "%20s\r\n", CurSalesData.Amount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));

			return BackupString.toString();
		}
		return null;
	}

	@Override
	public List<Integer> GetRepBackupItems( boolean IsPeriod){
		if(IsPeriod) {
			PeriFreeFuncDB FreeData= new PeriFreeFuncDB();
			return FreeData.GetBackupItems();
			
		} else {
			FreeFuncDB FreeData= new FreeFuncDB();
			return FreeData.GetBackupItems();
		}
		
	}

}
