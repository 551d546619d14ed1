/*
 * Converts currency records between the currency table and the text lines of a backup file. Backup
 * takes the record numbers from GetBackupItems and writes one header, one "-u;" line per record
 * and an optional end marker. Restore takes one parsed line per RestoreFile call. After
 * DoClearDatabase those rows are buffered and bulk-inserted, and EndOfRestore must follow to flush
 * the remainder. Otherwise each row is inserted on its own. The buffer, counter and both flags are
 * static, so every instance of this class shares them.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.system.CurrencyDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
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

public class CurrencySystemData extends FileOperation
{
	/**
	 * Rows held for bulk insert during a full restore; emptied after each batch of 400 and by
	 * EndOfRestore.
	 */
	protected static List<ContentValues>  MultiValue = new ArrayList<ContentValues>();
	protected static int                  Counter = 0;
	/**
	 * True only between DoClearDatabase and EndOfRestore; it selects the buffered bulk path in
	 * RestoreFile.
	 */
	protected static boolean              IsAllAdd  	= false;
	/**
	 * True means the next CreateBackupString call must prepend the header. GetBackupItems sets it,
	 * and GetFilePGMCommand clears it, so the header is emitted once per backup pass.
	 */
	protected static boolean              IsFirst  	= true;
	CurrencyDB                            DataDB = new CurrencyDB();
	
	public CurrencySystemData()
	{
		super();
	}

	@Override
	public String GetFilePGMCommand()
	{
		IsFirst = false;
		
		// Header is the fixed command line followed by the current time from ClockLib.
		return "-<#8000061>\r\n"+new ClockLib().GetOnlineTime();
	}

	@Override
	public String GetPGMDataByRecNo(int RecNo)
	{
		CurrencyDB.CurrencyData FuncData = DataDB.GetCurrencyByRecNo(RecNo);
		
		// A DBRecNo of 0 or less means no record was found, and the caller gets null instead of a
		// line.
		if (FuncData.DBRecNo > 0)
			return CreateBackupString(FuncData,RecNo);
		else
			return null;
	}
	
	private String CreateBackupString(CurrencyDB.CurrencyData FuncData,int RecNo)
	{
		StringBuffer BackupString = new StringBuffer();
		
		// Reached when records are fetched one by one through GetPGMDataByRecNo, so the first line
		// of that pass carries the header and clearAll command.
		if (IsFirst == true)
		{
			BackupString.append(GetFilePGMCommand());
			BackupString.append("-<#clearAll>\r\n");
			IsFirst = false;
		}
		
		// Semicolons separate the fields, so any semicolon in the text becomes a space;
		// "Euro;Cent" is written as "Euro Cent".
		FuncData.ItemText = FuncData.ItemText.replaceAll(";", " ");
		FuncData.Sign =  FuncData.Sign.replaceAll(";", " ");
		
		//Currency record line
		BackupString.append("-u;");
		BackupString.append(String.format(Locale.GERMAN,"%-24s;",FuncData.ItemText.trim()));
		BackupString.append(String.format(Locale.GERMAN,"%3s;",FuncData.Sign.trim()));
		// Rate is written with 5 decimals, right-aligned in 16 characters; the coin amount uses
		// the system amount decimal count.
		BackupString.append(String.format("%16s;",FuncData.Rate.toFormatedDpString(5,false)));
		BackupString.append(String.format("%10s;",FuncData.COIN.toFormatedDpString(EBCD.GetAmtDpCt(),false)));
		BackupString.append(String.format("%20s\r\n",FuncData.PGM.toString(20)));
		
		return BackupString.toString();
	}

	@Override
	public void DoClearDatabase()
	{
		CurrencySystemData.Counter = 0;
		CurrencySystemData.IsAllAdd = true;
		DataDB.DoClearDatabase();
	}
	
	@Override
	public int RestoreFile(Scanner KeyScanner,boolean IsToDelete)
	{
		if (CurrencySystemData.IsAllAdd == true)
		{
			MultiValue.add(DataDB.getContentValues(KeyScanner));
			
			// With 401 rows restored, the first 400 are inserted here on the 400th call, and the
			// last one waits for EndOfRestore.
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
			ContentValues Values = DataDB.getContentValues(KeyScanner);
			
			DataDB.InsertData(Values);
		}
		return(0);
	}

	@Override
	public void EndOfRestore()
	{
		Counter = 0;
		// Flushes the partial last batch and returns RestoreFile to single-row inserts.
		DataDB.DoBulkInsert(MultiValue);
		Counter = 0;
		IsAllAdd = false;
		MultiValue.clear();
	}

	@Override
	public List<Integer> GetBackupItems()
	{
		IsFirst = true;
		return DataDB.GetBackupItems();
	}

	@Override
	public int BackupFile(File LogFile,boolean DoEnd)
	{
		int            ret           = 0;
		boolean        isInternal    = true;
		List<Integer> SortData      = null;
		BufferedOutputStream LogStream;
		LogStream     = null;
		CurrencyDB.CurrencyData FuncData       = new CurrencyDB.CurrencyData();
		
		try
		{ 
			// On API 33 and later, an attached USB memory takes the output. Otherwise, or on older
			// systems, the file is opened in append mode.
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
			return(ErrorNo.ERR_SD_CARD);
		}			
		
		SortData = GetBackupItems();
		Iterator<Integer> ite = SortData.iterator();
		// An empty table produces no header and no record lines; only the end marker can still be
		// written.
		if (SortData.size() >0)
		{
			StringBuffer FileName = new StringBuffer();
			
			FileName.append(GetFilePGMCommand());
			FileName.append("-<#clearAll>\r\n");
			WriteBackup(LogStream,FileName.toString());

			while(ite.hasNext())
			{
				int RecNo = ite.next();
				FuncData = DataDB.GetCurrencyByRecNo(RecNo);
				ret = WriteBackup(LogStream,CreateBackupString(FuncData,0));
				// The first failed write stops the loop and suppresses the end marker, so the file
				// is left without "-<#end>".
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
			// A close failure only becomes the result when no earlier write error is already being
			// returned.
			if (ret == 0) ret = ErrorNo.ERR_SD_CARD;
		}
		
		return(ret);
	}
}
