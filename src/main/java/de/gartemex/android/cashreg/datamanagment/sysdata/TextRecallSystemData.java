/*
 * Exports text recall records to a line-based backup text and reads such lines back into the
 * database. A backup begins with GetBackupItems, which re-arms the shared IsFirst flag so the
 * header and clear-all command are written once before the first record. BackupFile then streams
 * each record through CreateBackupString. A restore runs DoClearDatabase, then RestoreFile for
 * each line, then EndOfRestore, with the static MultiValue, Counter and IsAllAdd carrying state
 * across those calls.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.system.TextRecallDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.USBMemory;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FileOperation;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

public class TextRecallSystemData extends FileOperation {

	/**
	 * Static, so the batch buffer, counter and flags are shared by every instance of this class;
	 * restore rows collect here until 400 are held or EndOfRestore runs.
	 */
	protected static List<ContentValues> MultiValue = new ArrayList<ContentValues>() ;
	protected static int Counter = 0 ;
	protected static boolean IsAllAdd = false ;

	/**
	 * True means the next CreateBackupString call must prefix the header command and clear-all
	 * line; GetBackupItems sets it, while GetFilePGMCommand and CreateBackupString clear it.
	 */
	protected static boolean IsFirst = true ;
	
	TextRecallDB DataDB = new TextRecallDB() ;
	
	public TextRecallSystemData()
	{
		super() ;
	}

	@Override
	public String GetFilePGMCommand()
	{
		// Clearing the flag here keeps CreateBackupString from writing the header a second time
		// after BackupFile has already written it itself.
		IsFirst = false ;
		return "-<#8000033>\r\n" + new ClockLib().GetOnlineTime() ;
	}

	@Override
	public void DoClearDatabase()
	{
		Counter = 0 ;
		// Switches RestoreFile to batched inserts, which goes together with the table having just
		// been emptied.
		IsAllAdd = true ;
		DataDB.DoClearDatabase() ;
	}

	@Override
	public List<Integer> GetBackupItems()
	{
		IsFirst = true ;
		return DataDB.GetBackupItems() ;
	}

	@Override
	public String GetPGMDataByRecNo(int RecNo_Param)
	{
		TextRecallDB.RecallMSGData FuncData = DataDB.GetRecallMsg(RecNo_Param) ;
		// A DBRecNo of 0 or less means there is no stored record, which is reported as null.
		if (FuncData.DBRecNo > 0) {
			return CreateBackupString(FuncData, RecNo_Param) ;
		}
		return null ;
	}

	private String CreateBackupString(TextRecallDB.RecallMSGData FuncData, int RecNo_Param)
	{
		StringBuffer BackupString = new StringBuffer() ;
		if(IsFirst)
		{
			IsFirst = false ;
			BackupString.append(GetFilePGMCommand()) ;
			BackupString.append("-<#clearAll>\r\n") ;		// clear all text recall entries
		}

		// Semicolons separate the fields, so any inside the text become spaces to keep the column
		// count fixed.
		FuncData.Message = FuncData.Message.replaceAll(";", " ") ;
		BackupString.append("-u;");						    // update command
		// The text is left-justified and padded, not truncated: a trimmed "Cola" becomes "Cola"
		// plus 26 spaces before the semicolon, while text over 30 characters keeps its full
		// length.
		BackupString.append(String.format(Locale.GERMAN, "%-30s;", FuncData.Message.trim())) ; // Text
		BackupString.append(String.format(Locale.GERMAN, "%-16s;", FuncData.OrderPrinter.trim())) ; // order printer

		BackupString.append(String.format("%20s;", FuncData.PGM.toString(20))) ;
		BackupString.append(String.format(Locale.GERMAN, "%-16s;", FuncData.Printer_2.trim())) ;
		BackupString.append(String.format(Locale.GERMAN, "%-16s;", FuncData.Printer_3.trim())) ;
		BackupString.append(String.format(Locale.GERMAN, "%-16s;", FuncData.Printer_4.trim())) ;
		BackupString.append(String.format(Locale.GERMAN, "%-16s;", FuncData.Printer_5.trim())) ;
		BackupString.append(String.format(Locale.GERMAN, "%-16s;", FuncData.Printer_6.trim())) ;
		BackupString.append(String.format(Locale.GERMAN, "%-16s;", FuncData.Printer_7.trim())) ;
		BackupString.append(String.format(Locale.GERMAN, "%-16s\r\n", FuncData.Printer_8.trim())) ;
		return BackupString.toString() ;
	}

	@Override
	public int RestoreFile(Scanner KeyScanner, boolean IsToDelete)
	{

		if(IsAllAdd==true)
		{
			MultiValue.add(DataDB.getContentValues(KeyScanner));
			// Rows go in as batches of 400: restoring 950 lines flushes at the 400th and 800th,
			// and EndOfRestore inserts the remaining 150.
			if (++Counter >= 400) {
				Counter = 0 ;
				DataDB.DoBulkInsert(MultiValue) ;
				Counter = 0 ;
				MultiValue.clear() ;
			}
		}
		else {
			ContentValues Values = DataDB.getContentValues(KeyScanner) ;
			DataDB.InsertData(Values) ;
		}

		return (0) ;
	}

	@Override
	public void EndOfRestore()
	{
		Counter = 0 ;
		// Inserts whatever the last partial batch holds and returns RestoreFile to single-row
		// inserts.
		DataDB.DoBulkInsert(MultiValue) ;
		Counter = 0 ;
		IsAllAdd = false ;
		MultiValue.clear() ;
	}

	@Override
	public int BackupFile(File LogFile, boolean DoEnd)
	{
		TextRecallDB.RecallMSGData FuncData = new TextRecallDB.RecallMSGData() ;

		BufferedOutputStream LogStream = null ;
		boolean isInternal = true ;
		int ret = 0 ;
		try {
			// On API level 33 and above a connected USB memory receives the backup; otherwise
			// LogFile is opened in append mode.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				if (new USBMemory().isConnected()) {
					LogStream = new USBMemory().BufferOutputStream(LogFile) ;
					isInternal = false ;
				}
			}

			if (isInternal) {
				LogStream = new BufferedOutputStream(
						  new FileOutputStream(LogFile, true)) ;
			}

		}
		catch (FileNotFoundException e) {
			return (ErrorNo.ERR_SD_CARD) ;
		}

		List<Integer> SortData = GetBackupItems() ;
		Iterator<Integer> ite = SortData.iterator() ;
		if (SortData.size() > 0) {
			StringBuffer FileName = new StringBuffer() ;
			// The header goes out explicitly here; GetFilePGMCommand clears IsFirst, so the
			// per-record strings carry no second header.
			FileName.append(GetFilePGMCommand()) ;
			FileName.append("-<#clearAll>\r\n") ;
			WriteBackup(LogStream, FileName.toString()) ;
			while (ite.hasNext()) {
				FuncData = DataDB.GetRecallMsg(ite.next().intValue()) ;
				ret = WriteBackup(LogStream, CreateBackupString(FuncData, 0)) ;
				// A failed write stops the loop and suppresses the end marker, leaving the file
				// without its closing line.
				if (ret != 0) {
					DoEnd = false ;
					break ;
				}
			}
		}

		try {
			if (DoEnd) {
				WriteBackup(LogStream, "-<#end>\r\n") ;			// Program End
			}
			LogStream.close() ;
			if(!isInternal) {
				new USBMemory().close() ;
			}
		}
		catch (IOException e) {
			e.printStackTrace() ;
			// A close failure reports code 87 only when no earlier write error is already being
			// returned.
			if (ret == 0) {
				ret = 87 ;
			}
		}

		return ret ;
	}

}
