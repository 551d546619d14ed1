/*
 * Exports and imports production days, each a position number and a name, between ProductionDaysDB
 * and the program file text format. GetBackupItems resets the static IsFirst flag, so the next
 * GetPGMDataByRecNo puts the header command and the clear-all marker in front of its record.
 * BackupFile writes the header and every record to a USB or file stream in one pass, and
 * RestoreFile inserts one record per scanned pair of tokens.
 */
package de.gartemex.android.cashreg.datamanagment.orderdata;

import android.content.ContentValues;

import de.gartemex.android.cashreg.database.OrderEntry.ProductionDaysDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.USBMemory;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FileOperation;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class ProductDaysOnlineData extends FileOperation {
	/**
	 * Shared by all instances; GetBackupItems sets it, and GetFilePGMCommand and the first record
	 * string clear it.
	 */
	protected static boolean IsFirst = true;
	ProductionDaysDB DataDB = new ProductionDaysDB();

	@Override
	public String GetFilePGMCommand() {
		IsFirst = false;
		return "-<#8000924>\r\n" + new ClockLib().GetOnlineTime(); //$NON-NLS-1$
	}

	@Override
	public List<Integer> GetBackupItems() {
		IsFirst = true;
		return DataDB.GetBackupItems();
	}

	@Override
	public void DoClearDatabase() {
		DataDB.DoClearDatabase();
		
	}

	@Override
	public String GetPGMDataByRecNo(int RecNo) {
		StringBuffer BackupString = new StringBuffer();
		
		// Only the first record after GetBackupItems carries the header and the clear-all marker;
		// later records are bare -u lines.
		if (IsFirst) {
			BackupString.append(GetFilePGMCommand());
			
			BackupString.append("-<#clearAll>\r\n"); //$NON-NLS-1$

			IsFirst = false;
		}

		ProductionDaysDB.ProdDaysData Data = DataDB.GetDataByRecNo(RecNo);
		BackupString.append("-u;"); //$NON-NLS-1$
		BackupString.append(String.format("%3d;", Data.Pos));  //$NON-NLS-1$
		// Here the untrimmed name is right-aligned in at least 20 columns: Pos 3 and name Tue give
		// "-u;  3;", then 17 spaces, Tue and CRLF.
		BackupString.append(String.format("%20s\r\n", Data.ProdDayName)); //$NON-NLS-1$

		return BackupString.toString();
	}
	
	@Override
	public int BackupFile(File LogFile, boolean DoEnd) {
		BufferedOutputStream LogStream = null;
		boolean isInternal = true;
		int ret = 0;
		
		try {
			// From API 33 on, a connected USB memory takes the output; otherwise the file is
			// opened for appending.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
				if (new USBMemory().isConnected()) {
					LogStream = new USBMemory().BufferOutputStream(LogFile);
					isInternal = false;
				}
			}

			if (isInternal) {
				LogStream = new BufferedOutputStream(new FileOutputStream(LogFile, true));
			}
		}
		catch (FileNotFoundException e) {
			  // A file that cannot be opened ends the backup before anything is written.
			  return ErrorNo.ERR_SD_CARD;
		 }

		List<ProductionDaysDB.ProdDaysData> SortData = DataDB.GetAllItems();
		ListIterator<ProductionDaysDB.ProdDaysData> ite = SortData.listIterator();

		// An empty table writes no header, but the end marker still follows when DoEnd is set.
		if (SortData.size() > 0) {
			StringBuffer FileName = new StringBuffer();
			FileName.append(GetFilePGMCommand());
			FileName.append("-<#clearAll>\r\n");
			WriteBackup(LogStream, FileName.toString());
				
			while (ite.hasNext()) {
				ProductionDaysDB.ProdDaysData Data = ite.next();
				StringBuffer BackupString = new StringBuffer();
				BackupString.append("-u;"); //$NON-NLS-1$
				BackupString.append(String.format("%3d;", Data.Pos)); //$NON-NLS-1$
				// In the file backup the name is left-aligned instead, with the padding after it;
				// longer names are not cut.
				BackupString.append(String.format("%-20s\r\n", Data.ProdDayName)); //$NON-NLS-1$

				ret = WriteBackup(LogStream, BackupString.toString());
				
				// The first failed write stops the loop and suppresses the end marker, and its
				// code is returned.
				if (ret != 0) {
					DoEnd = false;
					break;
				}
			}
		}
		
		try {
			if (DoEnd) {
				WriteBackup(LogStream,"-<#end>\r\n"); //$NON-NLS-1$
			}
			LogStream.close();
			if (!isInternal) {
				new USBMemory().close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A close error is reported only when no write error came first.
			if (ret == 0) ret = ErrorNo.ERR_SD_CARD;
		}

		return ret;
		
	}

	@Override
	public int RestoreFile(Scanner KeyScanner,boolean IsToDelete) {
		ContentValues Values = new ContentValues();
		try {
			// Position and name are read as two tokens; a missing token is logged, nothing is
			// inserted, and 0 is still returned.
			Values.put("pos", KeyScanner.next()); //$NON-NLS-1$
			Values.put("name", KeyScanner.next()); //$NON-NLS-1$
			DataDB.InsertData(Values);
		}
		catch (NoSuchElementException e) {
			LogCat.LogError("Scanner ProductDaysOnlineData Restore"); //$NON-NLS-1$
		}
		return 0;
	}
}
