/*
 * Exports financial register totals and grand totals as semicolon-separated lines appended to a
 * log file. SaveSumRegister(File, boolean) reads both lists from FinancialDB and GrandTotalDB. The
 * list overload writes the header, one line per financial record, then a fixed grand-total tag
 * with one amount-only line per grand total, then an optional end marker. The period flag does not
 * pick a table: each record carries daily and Peri_ fields, and the flag picks which pair is
 * printed. GetReportDataByRecNo formats one financial record, replacing record 13 with live
 * open-check totals on the check master.
 */
package de.gartemex.android.cashreg.datamanagment.salesdata;

import de.gartemex.android.cashreg.NetCheckTrack.DoNetCheckTrack;
import de.gartemex.android.cashreg.NetCheckTrack.NetCheckTrack;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.sales.GrandTotalDB;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.define.EIndexReg;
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

public class FinReportData extends FileOperation {


	/**
	 * Picks one of four fixed command tags by the shared NetworkReport.isNetwork flag and the
	 * period flag, then appends the current online time after a CRLF.
	 */
	@Override
	public String GetFileCommand(boolean IsPeriode){
		if(NetworkReport.isNetwork){
			if(IsPeriode) return "-<#9011001>\r\n" + new ClockLib().GetOnlineTime();
			else return "-<#9010001>\r\n" + new ClockLib().GetOnlineTime();

		} else  {
			if(IsPeriode) return "-<#9001001>\r\n" + new ClockLib().GetOnlineTime();
			else return "-<#9000001>\r\n" + new ClockLib().GetOnlineTime();
		}
	}

	@Override
	public String GetReportHeader( boolean IsPeriod) {
		return GetFileCommand(IsPeriod);
	}

	@Override
	public String GetReportDataByRecNo( int RecNo, boolean IsPeriod ) {
		RepCounterDB Counter = new RepCounterDB();
		EBCD XCounter;
		EBCD ZCounter;
		XCounter = Counter.GetXCounter(1, IsPeriod);
		ZCounter = Counter.GetZCounter(1, IsPeriod);

		FinancialDB FinDB = new FinancialDB();
		FinancialDB.FinancialData FinData = FinDB.GetFinRecData( RecNo);

		if(FinData.DBRecNo > 0) {
			FinData.Quantity.SetDpCt(4);
			FinData.Amount.SetDpCt(EBCD.GetAmtDpCt());
			FinData.Peri_Quantity.SetDpCt(4);
			FinData.Peri_Amount.SetDpCt(EBCD.GetAmtDpCt());

			StringBuffer BackupString = new StringBuffer();

			// Semicolons in the name become spaces so the name cannot split the line into extra
			// fields; the bulk export below does not do this.
			FinData.RecName = FinData.RecName.replaceAll(";", " ");

			BackupString.append ( String.format ( "%6s;", XCounter.toString(6) ));
			BackupString.append ( String.format ( "%6s;", ZCounter.toString(6) ));
			// The third field here is the record number, while the bulk export writes the record's
			// Type in that place.
			BackupString.append ( String.format ( "%03d;", FinData.DBRecNo));
			BackupString.append ( String.format ( Locale.GERMAN, "%-24s;", FinData.RecName.trim() ) );
	
			if(IsPeriod){
				BackupString.append ( String.format ( "%20s;", FinData.Peri_Quantity.toFormatedDpString(4, false) ));
				BackupString.append ( String.format ( "%20s\r\n", FinData.Peri_Amount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
			} else{
				// record 13 holds the open checks when this register is the check master
				if ( RecNo == 13 && DoNetCheckTrack.IamCheckMaster ){
					// Open-check totals come from NetCheckTrack instead of the stored record: the
					// TLAmount of every open check is added to OpenAmt, which starts as a new
					// EBCD.
					EBCD OpenAmt = new EBCD();
					EBCD OpenQTY = new EBCD();

					NetCheckTrack CheckTracks = new NetCheckTrack();
					List<EIndexReg> OpenChkData = CheckTracks.GetOpenChecks();
					Iterator<EIndexReg> OpenDtlData = OpenChkData.iterator();
					while(OpenDtlData.hasNext()) {
						EIndexReg CurCheckData = OpenDtlData.next();
						OpenAmt.Add( CurCheckData.TLAmount );
					}
					// The count is multiplied by 10000 before it gets four decimal places, the
					// same scale given to stored quantities; for example, 3 open checks become
					// 30000 raw.
					OpenQTY.SetInt(OpenChkData.size());
					OpenQTY.Mul(10000);

					OpenQTY.SetDpCt(4);
					OpenAmt.SetDpCt(EBCD.GetAmtDpCt());

					BackupString.append ( String.format ( "%20s;", OpenQTY.toFormatedDpString(4, false) ));
					BackupString.append ( String.format ( "%20s\r\n", OpenAmt.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
				} else{
					BackupString.append ( String.format ( "%20s;", FinData.Quantity.toFormatedDpString(4, false) ));
					BackupString.append ( String.format ( "%20s\r\n", FinData.Amount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
				}
			}

			return BackupString.toString();
		}
		return null;
	}

	@Override
	public int SaveSumRegister( File LogFile, boolean IsPeriod) {
		FinancialDB FinDB = new FinancialDB();
		List<FinancialDB.FinancialData> SalesData = FinDB.GetFinReport();
		GrandTotalDB GTDB = new GrandTotalDB();
		List<FinancialDB.FinancialData> GTData = GTDB.GetReport();

		return SaveSumRegister( SalesData, GTData, LogFile, IsPeriod );
	}

	/**
	 * Returns 0, ERR_SD_CARD if the file cannot be opened in append mode, or the first non-zero
	 * WriteBackup code from either section.
	 */
	public int SaveSumRegister( List<FinancialDB.FinancialData> SalesData, List<FinancialDB.FinancialData> GTData, File LogFile, boolean IsPeriod ) {
		int ErrNo = 0;
		Iterator<FinancialDB.FinancialData> ite = SalesData.iterator();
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

		// Counters are read once and repeated on every line of both sections, grand totals
		// included.
		EBCD XCounter = Counter.GetXCounter(1, IsPeriod);
		EBCD ZCounter = Counter.GetZCounter(1, IsPeriod);

		while(ite.hasNext()) {
			FinancialDB.FinancialData CurSalesData = ite.next();
			StringBuilder BackupString = new StringBuilder();

			CurSalesData.Quantity.SetDpCt(4);
			CurSalesData.Amount.SetDpCt(EBCD.GetAmtDpCt());
			CurSalesData.Peri_Quantity.SetDpCt(4);
			CurSalesData.Peri_Amount.SetDpCt(EBCD.GetAmtDpCt());
			
			BackupString.append ( String.format ( "%6s;", XCounter.toString(6) ));
			BackupString.append ( String.format ( "%6s;", ZCounter.toString(6) ));
			
			// Type, zero-padded to three digits, identifies the record in this line and also
			// triggers the open-check case below when it is 13.
			BackupString.append ( String.format ( Locale.GERMAN, "%03d;", CurSalesData.Type ));
			BackupString.append ( String.format ( Locale.GERMAN, "%-24s;", CurSalesData.RecName.trim() ) );
	
			// Period runs print the Peri_ quantity and amount; daily runs print Quantity and
			// Amount unless the open-check case applies.
			if(IsPeriod){
				BackupString.append ( String.format ( "%20s;", CurSalesData.Peri_Quantity.toFormatedDpString(4, false) ));
				BackupString.append ( String.format ( "%20s\r\n", CurSalesData.Peri_Amount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
			} else{
				// type 13 holds the open checks when this register is the check master
				if ( CurSalesData.Type == 13 && DoNetCheckTrack.IamCheckMaster ){
					EBCD OpenAmt = new EBCD();
					EBCD OpenQTY = new EBCD();

					NetCheckTrack CheckTracks = new NetCheckTrack();
					List<EIndexReg> OpenChkData = CheckTracks.GetOpenChecks();
					Iterator<EIndexReg> OpenDtlData = OpenChkData.iterator();
					while(OpenDtlData.hasNext()) {
						EIndexReg CurCheckData = OpenDtlData.next();
						OpenAmt.Add( CurCheckData.TLAmount );
					}
					OpenQTY.SetInt(OpenChkData.size());
					OpenQTY.Mul(10000);

					OpenQTY.SetDpCt(4);
					OpenAmt.SetDpCt(EBCD.GetAmtDpCt());

					BackupString.append ( String.format ( "%20s;", OpenQTY.toFormatedDpString(4, false) ));
					BackupString.append ( String.format ( "%20s\r\n", OpenAmt.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
				} else{
					BackupString.append ( String.format ( "%20s;", CurSalesData.Quantity.toFormatedDpString(4, false) ));
					BackupString.append ( String.format ( "%20s\r\n", CurSalesData.Amount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
				}
			}

			ErrNo = WriteBackup ( LogStream, BackupString.toString() );
			
			if (ErrNo != 0)	{
				break;
			}
		}
		// The grand-total section runs only if every financial line was written; its tag is fixed
		// and does not depend on the network or period flags.
		if( ErrNo == 0 ) {
			FileName.setLength ( 0 );
			FileName.append("-<#9000800>\r\n");
			WriteBackup ( LogStream, FileName.toString() );
			// grand total registers
			ite = GTData.iterator ();
			while (ite.hasNext ()) {
				FinancialDB.FinancialData CurSalesData = ite.next ();
				CurSalesData.Quantity.SetDpCt ( 4);
				CurSalesData.Amount.SetDpCt ( EBCD.GetAmtDpCt ());

				// Grand-total lines have no quantity column: counters, Type, name left-aligned to
				// 24, and the amount right-aligned to 20. Quantity still gets four decimals set
				// but is not printed.
				ErrNo = WriteBackup ( LogStream, String.format ( "%6s;", XCounter.toString(6) ) + String.format ( "%6s;", ZCounter.toString(6) )
						+ String.format ( Locale.GERMAN, "%03d;", CurSalesData.Type )
						+ String.format ( Locale.GERMAN, "%-24s;", CurSalesData.RecName.trim () )
						+ String.format ( "%20s\r\n", CurSalesData.Amount.toFormatedDpString ( EBCD.GetAmtDpCt (), false ) ) );
				// A failed grand-total write stops this loop and also suppresses the end marker,
				// since ErrNo is then non-zero.
				if (ErrNo != 0)	{
					break;
				}
			}
		}
		try {
			// The end marker is written only when both sections succeeded and PrintEnd is set; a
			// failed close after good writes is returned as 87.
			if( ErrNo == 0 && DailyReportData.PrintEnd) {
				WriteBackup ( LogStream, "-<#end>\r\n" );
			}
			// Closing the buffered stream flushes it, so buffered lines that fail to reach the
			// file show up as the IOException here.
			LogStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			if (ErrNo == 0) ErrNo = ErrorNo.ERR_SD_CARD;
		}

		return ErrNo;
	}

	
	@Override
	public List<Integer> GetRepBackupItems( boolean IsPeriod){
		FinancialDB FinanData= new FinancialDB();
		return FinanData.GetBackupItems();
	}
	
}
