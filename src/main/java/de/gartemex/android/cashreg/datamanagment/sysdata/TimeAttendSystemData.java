/*
 * Backs up time-and-attendance reason records to a line-based text and restores them into the
 * database, using the same order of calls as the other system data classes. BackupFile writes no
 * header itself: GetBackupItems sets IsFirst, so the first CreateBackupString call prefixes the
 * header command and clear-all line. An empty table therefore produces no header at all. Restore
 * batching shares the static MultiValue, Counter and IsAllAdd across DoClearDatabase, RestoreFile
 * and EndOfRestore.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.system.TimeAttendReasonDB;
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

public class TimeAttendSystemData extends FileOperation {

	protected static List<ContentValues> MultiValue = new ArrayList<ContentValues>() ;
	protected static int Counter = 0 ;
	protected static boolean IsAllAdd = false ;

	protected static boolean IsFirst = true ;
	
	TimeAttendReasonDB DataDB = new TimeAttendReasonDB() ;
	
	public TimeAttendSystemData()
	{
		super() ;
	}

	@Override
	public String GetFilePGMCommand()
	{
		IsFirst = false ;
		return "-<#8000944>\r\n" + new ClockLib().GetOnlineTime() ;
	}

	@Override
	public String GetPGMDataByRecNo(int RecNo_Param)
	{
		TimeAttendReasonDB.TimeReasonData FuncData = DataDB.GetReasonDataByRecNo(RecNo_Param) ;
		// Record 1 is formatted even when the lookup finds no stored row; any other missing record
		// yields null.
		if (FuncData.DBRecNo <= 0 && RecNo_Param != 1) {
			return null ;
		}

		return CreateBackupString(FuncData, RecNo_Param) ;
	}

	private String CreateBackupString(TimeAttendReasonDB.TimeReasonData FuncData, int RecNo_Param)
	{
		StringBuffer BuildBackup = new StringBuffer() ;
		// Only the first record after GetBackupItems gets the header; GetFilePGMCommand already
		// clears the flag, and the assignment below repeats that.
		if(IsFirst) {
			BuildBackup.append(GetFilePGMCommand()) ;
			BuildBackup.append("-<#clearAll>\r\n") ;        // clear all Time&Attend
			IsFirst = false ;
		}

		FuncData.Reason = FuncData.Reason.replaceAll(";", " ") ;
		BuildBackup.append("-u;");						// update command
		// The reason is padded left-justified to 40 columns, then PGM is right-justified to 20,
		// with no semicolon between it and the line break.
		BuildBackup.append(String.format(Locale.GERMAN, "%-40s;", FuncData.Reason.trim())) ;
		BuildBackup.append(String.format("%20s", FuncData.PGM.toString(20))) ;
		BuildBackup.append("\r\n") ;

		return (BuildBackup.toString()) ;
	}

	@Override
	public void DoClearDatabase()
	{
		Counter = 0 ;
		IsAllAdd = true ;
		DataDB.DoClearDatabase() ;
	}

	@Override
	public int RestoreFile(Scanner KeyScanner, boolean IsToDelete)
	{

		if (IsAllAdd==true) {
			MultiValue.add(DataDB.getContentValues(KeyScanner)) ;
			// Every 400 buffered rows go in as one bulk insert; a restore of exactly 400 lines
			// flushes here and leaves EndOfRestore an empty list.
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
		TimeAttendReasonDB.TimeReasonData FuncData = new TimeAttendReasonDB.TimeReasonData() ;

		BufferedOutputStream LogStream = null ;
		boolean isInternal = true ;
		int ret = 0 ;
		try {
			// USB memory is used only from API level 33 and only when connected; otherwise LogFile
			// is opened for appending, and a missing file returns ERR_SD_CARD.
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
			while (ite.hasNext()) {
				FuncData = DataDB.GetReasonDataByRecNo(ite.next().intValue()) ;
				ret = WriteBackup(LogStream, CreateBackupString(FuncData, 0)) ;

				// On a write error the loop stops and the end marker is left out.
				if (ret != 0) {
					DoEnd = false ;
					break ;
				}
			}
		}

		try {
			if(DoEnd) {
				WriteBackup(LogStream, "-<#end>\r\n") ;			// Program End
			}
			LogStream.close() ;
			if(!isInternal) {
				new USBMemory().close() ;
			}
		}
		catch (IOException e) {
			e.printStackTrace() ;
			// Code 87 is reported for a close failure only if no write error came first.
			if (ret == 0) {
				ret = 87 ;
			}
		}

		return ret ;
	}

}
