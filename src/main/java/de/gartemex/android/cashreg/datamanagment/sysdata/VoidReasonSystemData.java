/*
 * Writes void reason records as update lines to a backup text and restores such lines into the
 * database. GetBackupItems sets the shared IsFirst flag, and the first CreateBackupString call
 * then prefixes the header command and a clear-all line. BackupFile adds no header of its own, so
 * an empty table writes none. Restoring runs DoClearDatabase, then RestoreFile for each line, then
 * EndOfRestore, with static buffers batching inserts in groups of 400.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.system.VoidReasonDB;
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

public class VoidReasonSystemData extends FileOperation {

	protected static List<ContentValues> MultiValue = new ArrayList<ContentValues>() ;
	protected static int Counter = 0 ;
	protected static boolean IsAllAdd = false ;

	/**
	 * Unlike the other system data classes, GetFilePGMCommand leaves this flag alone here, so only
	 * CreateBackupString clears it.
	 */
	protected static boolean IsFirst = true ;
	
	VoidReasonDB DataDB = new VoidReasonDB() ;
	
	public VoidReasonSystemData()
	{
		super() ;
	}

	@Override
	public String GetFilePGMCommand()
	{
		return "-<#8000822>\r\n" + new ClockLib().GetOnlineTime() ;
	}

	@Override
	public String GetPGMDataByRecNo(int RecNo_Param)
	{
		VoidReasonDB.VoidReasonData FuncData = DataDB.GetReasonDataByRecNo(RecNo_Param) ;
		// Returns null when the lookup gives a DBRecNo of 0 or less.
		if (FuncData.DBRecNo > 0) {
			return CreateBackupString(FuncData, RecNo_Param) ;
		}
		return null ;
	}

	private String CreateBackupString(VoidReasonDB.VoidReasonData FuncData, int RecNo_Param)
	{

		StringBuffer BuildBackup = new StringBuffer() ;
		if (IsFirst) {
			BuildBackup.append(GetFilePGMCommand()) ;
			BuildBackup.append("-<#clearAll>\r\n") ;        // clear all Void_Reason
			IsFirst = false ;
		}

		// Both text fields lose their semicolons because the semicolon separates the columns.
		FuncData.Future_1 = FuncData.Future_1.replaceAll(";", " ") ;
		FuncData.Reason = FuncData.Reason.replaceAll(";", " ") ;
		BuildBackup.append("-u;") ;                        // update command
		// Each line has four columns: Reason and Future_1 are left-justified to 24, and PGM and
		// Future_2 are right-justified to 20; "Error" becomes "Error" plus 19 spaces.
		BuildBackup.append(String.format(Locale.GERMAN, "%-24s;", FuncData.Reason.trim())) ;
		BuildBackup.append(String.format("%20s;", FuncData.PGM.toString(20))) ;
		BuildBackup.append(String.format(Locale.GERMAN, "%-24s;", FuncData.Future_1.trim())) ;
		BuildBackup.append(String.format("%20s\r\n", FuncData.Future_2.toString(20))) ;

		return (BuildBackup.toString()) ;
	}

	@Override
	public void DoClearDatabase()
	{
		Counter = 0 ;
		// DoClearDatabase must come first: it empties the table and enables batching for the
		// following RestoreFile calls.
		IsAllAdd = true ;
		DataDB.DoClearDatabase() ;
	}

	@Override
	public int RestoreFile(Scanner KeyScanner, boolean IsToDelete)
	{

		// Without a preceding clear, each row is inserted at once.
		if(IsAllAdd==true)
		{
			MultiValue.add(DataDB.getContentValues(KeyScanner)) ;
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
		// Flushes the final partial batch, for example 120 rows after 520 lines, and turns
		// batching off again.
		DataDB.DoBulkInsert(MultiValue) ;
		Counter = 0 ;
		IsAllAdd = false ;
		MultiValue.clear() ;
	}

	@Override
	public List<Integer> GetBackupItems()
	{
		IsFirst = true ;
		return DataDB.GetBackupItems() ;
	}

	@Override
	public int BackupFile(File LogFile, boolean DoEnd)
	{
		VoidReasonDB.VoidReasonData FuncData = new VoidReasonDB.VoidReasonData() ;

		BufferedOutputStream LogStream = null ;
		boolean isInternal = true ;
		int ret = 0 ;
		try {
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
		// The first record's string carries the header because GetBackupItems has just set
		// IsFirst.
		if (SortData.size() > 0) {
			while (ite.hasNext()) {
				FuncData = DataDB.GetReasonDataByRecNo(ite.next().intValue()) ;
				ret = WriteBackup(LogStream, CreateBackupString(FuncData, 0)) ;

				if (ret != 0) {
					DoEnd = false ;
					break ;
				}
			}
		}

		try {
			// The end marker is written only if the caller asked for it and every record write
			// returned 0.
			if (DoEnd) {
				WriteBackup(LogStream, "-<#end>\r\n") ;            // Program End
			}
			LogStream.close() ;
			if(!isInternal) {
				new USBMemory().close() ;
			}
		}
		catch (IOException e) {
			e.printStackTrace() ;
			// Code 87 marks a close failure unless a write error is already being returned.
			if (ret == 0) {
				ret = 87 ;
			}
		}

		return ret ;
	}

}
