/*
 * Converts customer-group records between their table and backup file lines. Each line holds the
 * group name, type and program values, nine rates, amount, discount, quantity, limit, department
 * link, two reserved texts and an ID. BackupFile writes a header, the records and an end marker.
 * Records can also be fetched one at a time through GetPGMDataByRecNo after GetBackupItems has
 * armed the header. RestoreFile bulk-loads after DoClearDatabase until EndOfRestore flushes the
 * rest; otherwise it matches rows by their "name" value. Buffer, counter and flags are static and
 * therefore shared by every instance of this class.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.customer.CustomerGroupDB;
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

public class CustGroupSystemData extends FileOperation
{
	/**
	 * Rows awaiting bulk insertion during a full restore, flushed at 400 entries and at
	 * EndOfRestore.
	 */
	protected static List<ContentValues>  MultiValue = new ArrayList<ContentValues>();
	protected static int                  Counter = 0;
	/**
	 * True from DoClearDatabase until EndOfRestore. It means the table was emptied, so rows are
	 * appended without a lookup.
	 */
	protected static boolean              IsAllAdd  	= false;
	/**
	 * Header flag for backup output: set by GetBackupItems, cleared as soon as the header has been
	 * produced.
	 */
	protected static boolean              IsFirst  	= true;
	CustomerGroupDB                       DataDB = new CustomerGroupDB();
	
	public CustGroupSystemData()
	{
		super();
	}
	
	@Override
	public String GetFilePGMCommand()
	{
		IsFirst = false;
		// The header is the command line followed by the current time; calling it also clears the
		// pending-header flag.
		return "-<#8000042>\r\n"+new ClockLib().GetOnlineTime();
	}

	@Override
	public String GetPGMDataByRecNo(int RecNo)
	{
		CustomerGroupDB.CustGroupData FuncData = DataDB.GetGroupByRecNo(RecNo);
		
		// Records with a DBRecNo of 0 or less are treated as missing, and null is returned.
		if (FuncData.DBRecNo > 0)
			return CreateBackupString(FuncData,RecNo);
		else
			return null;
	}
	
	private String CreateBackupString(CustomerGroupDB.CustGroupData FuncData,int RecNo)
	{
		StringBuffer BackupString = new StringBuffer();
		
		// Only the first record line built after GetBackupItems gets the header and clearAll
		// command in front.
		if (IsFirst == true)
		{
			IsFirst = false;
			BackupString.append(GetFilePGMCommand());
			BackupString.append("-<#clearAll>\r\n");
		}
		
		// The name is the only text field cleaned of semicolons before writing; the department
		// link and reserved texts are only trimmed.
		FuncData.Name = FuncData.Name.replaceAll(";", " ");

		//Customer group record line
		BackupString.append("-u;");
		BackupString.append(String.format(Locale.GERMAN,"%-24s;",FuncData.Name.trim()));
		BackupString.append(String.format("%10s;",FuncData.TYPE.toString(20)));
		BackupString.append(String.format("%20s;",FuncData.PGM.toString(20)));
		// The overall rate is written with no decimals, while the nine rates use the system amount
		// decimal count.
		BackupString.append(String.format("%10s;",FuncData.AllRate.toFormatedDpString(0,false)));
		BackupString.append(String.format("%10s;",FuncData.RATE_1.toFormatedDpString(EBCD.GetAmtDpCt(),false)));
		BackupString.append(String.format("%10s;",FuncData.RATE_2.toFormatedDpString(EBCD.GetAmtDpCt(),false)));
		BackupString.append(String.format("%10s;",FuncData.RATE_3.toFormatedDpString(EBCD.GetAmtDpCt(),false)));
		BackupString.append(String.format("%10s;",FuncData.RATE_4.toFormatedDpString(EBCD.GetAmtDpCt(),false)));
		BackupString.append(String.format("%10s;",FuncData.RATE_5.toFormatedDpString(EBCD.GetAmtDpCt(),false)));
		BackupString.append(String.format("%10s;",FuncData.RATE_6.toFormatedDpString(EBCD.GetAmtDpCt(),false)));
		BackupString.append(String.format("%10s;",FuncData.RATE_7.toFormatedDpString(EBCD.GetAmtDpCt(),false)));
		BackupString.append(String.format("%10s;",FuncData.RATE_8.toFormatedDpString(EBCD.GetAmtDpCt(),false)));
		BackupString.append(String.format("%10s;",FuncData.RATE_9.toFormatedDpString(EBCD.GetAmtDpCt(),false)));
		BackupString.append(String.format("%10s;",FuncData.Amount.toFormatedDpString(EBCD.GetAmtDpCt(),false)));
		BackupString.append(String.format("%10s;",FuncData.Discount.toFormatedDpString(EBCD.GetAmtDpCt(),false)));
		// Quantity uses 4 fixed decimals, right-aligned in 8 characters.
		BackupString.append(String.format("%8s;",FuncData.Quantity.toFormatedDpString(4,false)));
		BackupString.append(String.format("%10s;",FuncData.Limit.toFormatedDpString(EBCD.GetAmtDpCt(),false)));
		BackupString.append(String.format(Locale.GERMAN,"%-24s;",FuncData.DeptLink.trim()));
		BackupString.append(String.format(Locale.GERMAN,"%-24s;",FuncData.FutureUse_4.trim()));
		BackupString.append(String.format(Locale.GERMAN,"%-24s;",FuncData.FutureUse_5.trim()));
		// The ID closes the line with no trailing semicolon, as a right-aligned 2-digit number.
		BackupString.append(String.format("%2d",FuncData.ID));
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
			// The counter rises before the row is buffered, so the 400th row triggers the bulk
			// insert that includes it.
			++Counter;
			ContentValues Values = DataDB.getContentValues(KeyScanner);

			MultiValue.add(Values);
			if (Counter >= 400)
			{
				Counter = 0;
				// Sends the full batch of 400; the remaining rows of the file are inserted by
				// EndOfRestore.
				DataDB.DoBulkInsert(MultiValue);
				Counter = 0;
				MultiValue.clear();
			}
		}
		else
		{
			ContentValues Values = DataDB.getContentValues(KeyScanner);
			// The "name" value identifies the group to replace, so a row whose name matches an
			// existing group updates or deletes it.
			String        RndCode      = Values.getAsString("name");
			CustomerGroupDB.CustGroupData    PGMData      = DataDB.GetGroupByName(RndCode);
			// A DBRecNo other than 0 means a group with this name exists; deletion here goes by
			// its record number.
			if (PGMData.DBRecNo != 0)
			{
					if (IsToDelete == true)
						DataDB.DeleteData(PGMData.DBRecNo);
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
		// Flushes whatever is left in the buffer and ends bulk mode, so later RestoreFile calls go
		// back to name matching.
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
		CustomerGroupDB.CustGroupData FuncData    = new  CustomerGroupDB.CustGroupData();
		BufferedOutputStream LogStream;
		LogStream     = null;
		
		try
		{ 
			// On API 33 or later with USB memory connected, output goes to USB; otherwise the
			// backup is appended to LogFile on internal storage.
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
			// Opening failure aborts before anything is written.
			return(ErrorNo.ERR_SD_CARD);
		}			
		
		SortData = GetBackupItems();
		Iterator<Integer> ite = SortData.iterator();
		// A table with no backup items produces neither the header nor clearAll, leaving any
		// earlier file content untouched.
		if (SortData.size() >0)
		{
			StringBuffer FileName = new StringBuffer();
			
			FileName.append(GetFilePGMCommand());
			FileName.append("-<#clearAll>\r\n");
			WriteBackup(LogStream,FileName.toString());

			while(ite.hasNext())
			{
				int RecNo = ite.next();
				FuncData = DataDB.GetGroupByRecNo(RecNo);
				ret = WriteBackup(LogStream,CreateBackupString(FuncData,0));
				// The first non-zero write result is returned, and clearing DoEnd keeps the end
				// marker out of a partial file.
				if (ret != 0)
				{
					DoEnd = false;
					break;				
				}
			}				
		}
		try
		{
			// The end marker is written only when the caller asked for it and every record write
			// succeeded.
			if (DoEnd == true)
				WriteBackup(LogStream,"-<#end>\r\n");
			LogStream.close();
			if (isInternal == false)
				new USBMemory().close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// A close failure is reported as a storage error unless a write error is already being
			// returned.
			if (ret == 0) ret = ErrorNo.ERR_SD_CARD;
		}
		
		return(ret);
	}
	
	
}
