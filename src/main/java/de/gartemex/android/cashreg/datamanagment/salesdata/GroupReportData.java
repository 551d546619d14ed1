/*
 * Writes group sales to a backup report, reading either the period store (PeriGroupSalesDB) or the
 * current store (GroupSalesDB) as IsPeriod selects. GetFileCommand picks one of four command lines
 * from NetworkReport.isNetwork and IsPeriod, and GetReportHeader reuses it. GetReportDataByRecNo
 * formats a single record by number. SaveSumRegister appends the header, one line per group with a
 * nonblank RandomCode, and an end marker to a file; both paths use the same field layout.
 * GetRepBackupItems supplies the record numbers for the single-record path.
 */
package de.gartemex.android.cashreg.datamanagment.salesdata;

import de.gartemex.android.cashreg.database.sales.GroupSalesDB;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriGroupSalesDB;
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

/********************************************************************//**
 * Backup Klasse für die Warengruppen. <BR>
 ***********************************************************************/
public class GroupReportData extends FileOperation {
	/************************************************//**
	 * Gibt den Kommandostring für das Reportfile aus. <BR>
	 ****************************************************/
	@Override
	public String GetFileCommand(boolean IsPeriod) {
		StringBuffer FileCmd  = new StringBuffer();

		// isNetwork is read on each call, so the chosen command follows the flag's value at that
		// moment; IsPeriod then picks the period or current variant inside each branch.
		if (NetworkReport.isNetwork) {
			if (IsPeriod) {
				FileCmd.append("-<#9011006>\r\n");
			}else {
				FileCmd.append("-<#9010006>\r\n");
			}
		}else {
			if (IsPeriod) {
				FileCmd.append("-<#9001006>\r\n");
			}else {
				FileCmd.append("-<#9000006>\r\n");
			}
		}
		// The text from ClockLib.GetOnlineTime follows the command line's CRLF directly, with no
		// separator added here.
		FileCmd.append(new ClockLib().GetOnlineTime());
		return FileCmd.toString();
	}
	/************************************************//**
	 * Gibt den Dateikopf aus. <BR>
	 ****************************************************/
	@Override
	public String GetReportHeader(boolean IsPeriod) {
		return GetFileCommand(IsPeriod);
	}
	
	//------------------------------------------------------------------------
	// Name		: GetReportDataByRecNo(int RecNo, boolean IsPeriod)
	// Aufgabe	: Gibt die Sicherungsinformationen für die übergebene
	// 		  	  Satznummer zurück.
	//------------------------------------------------------------------------
	@Override
	public String GetReportDataByRecNo(int RecNo, boolean IsPeriod) {
		RepCounterDB Counter  = new RepCounterDB();
		//Die Counter holen
		EBCD XCounter = Counter.GetXCounter(6, IsPeriod);
		EBCD ZCounter = Counter.GetZCounter(6, IsPeriod);
		ItemSalesDB.ItemSalesData CurSalesData;
		// IsPeriod selects the source table for the record as well as for the counters above.
		if (IsPeriod){
			 CurSalesData = new PeriGroupSalesDB().GetRecData(RecNo);
		}else {
			 CurSalesData = new GroupSalesDB().GetRecData(RecNo);
		}
		// A DBRecNo at or below zero means the number matched no record, and null is returned
		// instead of a line.
		if (CurSalesData.DBRecNo > 0) {
			StringBuffer BackupString = new StringBuffer();
			CurSalesData.Quantity.SetDpCt(4);
			CurSalesData.Amount.SetDpCt(EBCD.GetAmtDpCt());
			CurSalesData.Discount.SetDpCt(EBCD.GetAmtDpCt());

			BackupString.append(String.format("%6s;", XCounter.toString(6)));
			BackupString.append(String.format("%6s;",ZCounter.toString(6)));
			// The layout is X and Z counters right-aligned in 6, RandomCode right-aligned in 14,
			// and the text trimmed and left-justified to 24. Then come quantity with 4 decimals
			// and amount and discount with the amount decimal count, each right-aligned in 20.
			// Fields end with ';' and the line ends with CRLF.
			BackupString.append(String.format("%14s;", CurSalesData.RandomCode));
			BackupString.append(String.format(Locale.GERMAN,"%-24s;", CurSalesData.ItemText.trim()));
			BackupString.append(String.format("%20s;", CurSalesData.Quantity.toFormatedDpString(4, false)));
			BackupString.append(String.format("%20s;", CurSalesData.Amount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
			BackupString.append(String.format("%20s\r\n", CurSalesData.Discount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
	        return  BackupString.toString();
		}

		return null;		
	}
	/************************************************//**
	 *  Speichert das Sumregister auf dem Speichermedium. <BR>
	 *  LogFile: Record File
	 ****************************************************/
	@Override
	public int SaveSumRegister(File LogFile, boolean IsPeriod) {
		List<ItemSalesDB.ItemSalesData> SalesData;
		if (IsPeriod){
			SalesData = new PeriGroupSalesDB().GetSalesReport();
		}else {
			SalesData = new GroupSalesDB().GetSalesReport();
		}
		// The fetched list goes to the overload below, which can also be called directly with a
		// list prepared elsewhere.
		return SaveSumRegister(SalesData,LogFile, IsPeriod);
	}
	/************************************************//**
	 *  Speichert das Sumregister auf dem Speichermedium. <BR>
	 *  LogFile: Record File
	 *****************************************************/
	public int SaveSumRegister(List<ItemSalesDB.ItemSalesData> SalesData,
			File LogFile, boolean IsPeriod) {

		int ErrNo = 0;
		Iterator<ItemSalesDB.ItemSalesData> ite = SalesData.iterator();

		BufferedOutputStream LogStream;
		try {
			// The file is opened in append mode, so the report is added after any content already
			// in LogFile. If it cannot be opened, the method returns ERR_SD_CARD without writing
			// anything.
			LogStream = new BufferedOutputStream(new FileOutputStream(LogFile, true));
		} catch (FileNotFoundException e) {
			return ErrorNo.ERR_SD_CARD;
		}	

		StringBuffer FileName = new StringBuffer();
		FileName.append(GetFileCommand(IsPeriod));
		WriteBackup(LogStream, FileName.toString());
		
		RepCounterDB Counter = new RepCounterDB();
		//Die Counter holen
		EBCD XCounter = Counter.GetXCounter(6, IsPeriod);
		EBCD ZCounter = Counter.GetZCounter(6, IsPeriod);
		
		while (ite.hasNext()) {
	 		ItemSalesDB.ItemSalesData CurSalesData = ite.next();
	 		StringBuffer BackupString = new StringBuffer();
			// DpCt is set on every entry, including ones skipped below, so this call changes the
			// objects in the passed list.
			CurSalesData.Quantity.SetDpCt(4);
			CurSalesData.Amount.SetDpCt(EBCD.GetAmtDpCt());
			CurSalesData.Discount.SetDpCt(EBCD.GetAmtDpCt());
			// Entries whose RandomCode is empty or only spaces produce no line.
			if (CurSalesData.RandomCode.trim().length() > 0){
				BackupString.append(String.format("%6s;", XCounter.toString(6)));
				BackupString.append(String.format("%6s;", ZCounter.toString(6)));
				BackupString.append(String.format("%14s;", CurSalesData.RandomCode));
				BackupString.append(String.format(Locale.GERMAN,"%-24s;", CurSalesData.ItemText.trim()));
				BackupString.append(String.format("%20s;", CurSalesData.Quantity.toFormatedDpString(4, false)));
				BackupString.append(String.format("%20s;", CurSalesData.Amount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
				BackupString.append(String.format("%20s\r\n", CurSalesData.Discount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
				ErrNo = WriteBackup(LogStream, BackupString.toString());
				// The first failed row write ends the loop. Its code is returned and the end
				// marker is left out, so a cut-short report has no -<#end>.
				if (ErrNo != 0) {
					break;
				}
			}
	 	}
		
		try {
			if (ErrNo == 0) {
				WriteBackup(LogStream, "-<#end>\r\n");
			}
			// The stream is closed on both paths. An IOException from close after good writes is
			// returned as 87.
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
		// Item numbers come from the same store that GetReportDataByRecNo reads for the same
		// IsPeriod value.
		if (IsPeriod) {
			return new PeriGroupSalesDB().GetBackupItems();
		}
		return new GroupSalesDB().GetBackupItems();
	}

	

}
