/*
 * Converts customer-display advertisement records between their table and backup file lines.
 * Backup writes a header, one "-u;" line per record number from GetBackupItems and an optional end
 * marker. Restore either bulk-loads into a table emptied by DoClearDatabase, or, without that
 * call, matches each incoming row by its "name" value and updates, deletes or inserts it. Static
 * buffer and flag state is shared by all instances, so DoClearDatabase, the RestoreFile calls and
 * EndOfRestore must run in that order for one restore.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.system.CustDisplayDB;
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

public class CustDispSystemData extends FileOperation
{
	/**
	 * Buffer of parsed rows waiting for a bulk insert; it holds at most 400 before being flushed.
	 */
	protected static List<ContentValues>		MultiValue = new ArrayList<ContentValues>();
	protected static int 					    Counter = 0;
	/**
	 * Set by DoClearDatabase and reset by EndOfRestore; while true, RestoreFile skips the name
	 * lookup because the table starts empty.
	 */
	protected static boolean				    IsAllAdd  	= false;
	/**
	 * Controls whether CreateBackupString adds the header. GetBackupItems arms it, and writing the
	 * header disarms it.
	 */
	protected static boolean				    IsFirst  	= true;
	CustDisplayDB                               DataDB       = new CustDisplayDB();
	
	public CustDispSystemData()
	{
		super();
	}

	@Override
	public String GetFilePGMCommand()
	{
		IsFirst = false;
		
		return "-<#8000890>\r\n"+new ClockLib().GetOnlineTime();
	}

	@Override
	public String GetPGMDataByRecNo(int RecNo)
	{
		CustDisplayDB.CustDispContents FuncData = DataDB.GetByRecNo(RecNo);
		
		// Only a positive DBRecNo counts as an existing record; anything else yields null.
		if (FuncData.DBRecNo > 0)
			return CreateBackupString(FuncData,RecNo);
		else
			return null;
	}
	
	private String CreateBackupString(CustDisplayDB.CustDispContents FuncData,int RecNo)
	{
		StringBuffer BackupString = new StringBuffer();
		
		if (IsFirst == true)
		{
			// Cleared before the header is built. GetFilePGMCommand clears it too, so later
			// records of the same pass never repeat the header.
			IsFirst = false;
			BackupString.append(GetFilePGMCommand());
			BackupString.append("-<#clearAll>\r\n");
		}
		
		// Semicolons are field separators in the line, so they are replaced in the name before
		// writing.
		FuncData.AdvertismentName = FuncData.AdvertismentName.replaceAll(";", " ");
		
		//Customer display record line
		BackupString.append("-u;");
		// Unlike the other fields, the record number itself is stored as the first field,
		// right-aligned in 3 digits.
		BackupString.append(String.format("%3d;",FuncData.DBRecNo));
		BackupString.append(String.format(Locale.GERMAN,"%-24s;",FuncData.AdvertismentName.trim()));
		BackupString.append(String.format("%14s;",FuncData.RandomCode));
		BackupString.append(String.format("%3d;",FuncData.Sequence));
		BackupString.append(String.format("%4d;",FuncData.IntervalTime));
		// The active flag is stored as a single digit, 1 for true and 0 for false.
		BackupString.append(String.format("%1d;",FuncData.IsActive==true?1:0));
		BackupString.append(String.format("%20s",FuncData.PGM.toString(20)));

		
		BackupString.append("\r\n");
		return BackupString.toString();
	}
	
	@Override
	public void DoClearDatabase()
	{
		Counter  = 0;
		IsAllAdd = true;
		DataDB.DoClearDatabase();
	}
	
	@Override
	public List<Integer> GetBackupItems()
	{
		IsFirst = true;
		return DataDB.GetBackupItems();
	}

	@Override
	public int RestoreFile(Scanner KeyScanner,boolean IsToDelete)
	{		
		if (IsAllAdd == true)
		{
			MultiValue.add(DataDB.getContentValues(KeyScanner));
			
			// Batches of 400 keep the buffer bounded. For example, 850 rows give two inserts here
			// and a final 50 in EndOfRestore.
			if (++Counter >= 400)
			{
				Counter = 0;
				DataDB.DoBulkInsert(MultiValue);
				Counter = 0;
				MultiValue.clear();
			}
		}
		else
		{
			ContentValues Values      = DataDB.getContentValues(KeyScanner);
			// The "name" value identifies the existing advertisement to replace, so a matching
			// name updates or deletes that record rather than adding a duplicate.
			String        PictureName = Values.getAsString("name");
			CustDisplayDB.CustDispContents        PGMData     = DataDB.GetAdvertismentByName(PictureName);

			// A DBRecNo of 0 means no advertisement with that name exists.
			if (PGMData.DBRecNo != 0)
			{
					if (IsToDelete == true)
						DataDB.DeleteData(PGMData);
					else
						DataDB.UpDateData(PGMData.DBRecNo,Values);
			}
			else if (IsToDelete == false)
				DataDB.InsertData(Values);
		}
		return(0);
	}

	@Override
	public void EndOfRestore()
	{
		Counter = 0;
		// Must run after the last RestoreFile of a full restore, or up to 399 buffered rows are
		// never inserted.
		DataDB.DoBulkInsert(MultiValue);
		Counter = 0;
		IsAllAdd = false;
		MultiValue.clear();
	}

	@Override
	public int BackupFile(File LogFile,boolean DoEnd)
	{
		int            ret           = 0;
		boolean        isInternal    = true;
		List<Integer> SortData      = null;
		BufferedOutputStream LogStream;
		LogStream     = null;
		CustDisplayDB.CustDispContents FuncData       = new CustDisplayDB.CustDispContents();
		
		try
		{ 
			// USB output is used only on API 33 or later with memory attached; otherwise the
			// backup is appended to LogFile.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			{
				USBMemory usbmemory = new USBMemory();
				if (usbmemory.isConnected() == true)
				{
					LogStream = new USBMemory().BufferOutputStream(LogFile);
					isInternal = false;
				}					
			}
			if (isInternal == true)
			{
				LogStream     = new BufferedOutputStream(new FileOutputStream(LogFile,true));
			}
		}
		catch (FileNotFoundException e)
		{
			// If the target cannot be opened, nothing is written and the storage error code is
			// returned at once.
			return(ErrorNo.ERR_SD_CARD);
		}			
		
		// Calling GetBackupItems arms IsFirst, but GetFilePGMCommand below clears it, so the
		// loop's record lines carry no second header.
		SortData = GetBackupItems();
		Iterator<Integer> ite = SortData.iterator();
		if (SortData.size() >0)
		{
			StringBuffer FileName = new StringBuffer();
			
			FileName.append(GetFilePGMCommand());
			FileName.append("-<#clearAll>\r\n");
			WriteBackup(LogStream,FileName.toString());

			while(ite.hasNext())
			{
				int RecNo = ite.next();
				FuncData = DataDB.GetByRecNo(RecNo);
				ret = WriteBackup(LogStream,CreateBackupString(FuncData,0));
				// The loop ends at the first failed write; the end marker is then skipped so the
				// file shows it is incomplete.
				if (ret != 0)
				{
					DoEnd = false;
					break;				
				}
			}				
		}
		try
		{
			if (DoEnd == true)
				WriteBackup(LogStream,"-<#end>\r\n");
			LogStream.close();
			if (isInternal == false)
				new USBMemory().close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// A close error is reported only if the record writes themselves succeeded.
			if (ret == 0) ret = ErrorNo.ERR_SD_CARD;
		}
		
		return(ret);
	}}
