/*
 * Exports and imports the order-advice list as text lines in the program file format; each record
 * is a position number and a name, read through ProductionDaysDB.ProdDaysData. GetBackupItems
 * resets the static IsFirst flag, so the next GetPGMDataByRecNo call puts the header command and a
 * clear-all marker in front of its record, once. BackupFile writes the header and every record to
 * a file or USB stream in one pass, and RestoreFile inserts one record per call. IsFirst is
 * static, so all instances share one header state.
 */
package de.gartemex.android.cashreg.datamanagment.orderdata;

import android.content.ContentValues;

import de.gartemex.android.cashreg.database.OrderEntry.OrderAdviceDB;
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

public class OrderAdviceOnlineData extends FileOperation {
	/**
	 * Shared by every instance; true means the next record string must carry the file header.
	 * GetFilePGMCommand clears it and GetBackupItems sets it.
	 */
	protected static boolean IsFirst = true;
	OrderAdviceDB DataDB = new OrderAdviceDB();

	@Override
	public String GetFilePGMCommand() {
		// Clearing the flag here means a caller that writes the header itself, as BackupFile does,
		// keeps GetPGMDataByRecNo from adding it a second time.
		IsFirst = false;
		return "-<#8000750>\r\n" + new ClockLib().GetOnlineTime(); //$NON-NLS-1$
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
		
		// Only the first record after GetBackupItems gets the header and the clear-all marker;
		// later records are bare -u lines.
		if (IsFirst) {
			BackupString.append(GetFilePGMCommand());
			
			BackupString.append("-<#clearAll>\r\n"); //$NON-NLS-1$

			IsFirst = false;
		}

		ProductionDaysDB.ProdDaysData Data = DataDB.GetDataByRecNo(RecNo);
		BackupString.append("-u;"); //$NON-NLS-1$
		// Example: Pos 7 and name " Mon " give "-u;  7;Mon", then 21 spaces and CRLF. The widths
		// are minimums, so a position over 999 or a name over 24 characters is written in full.
		BackupString.append(String.format("%3d;", Data.Pos)); //$NON-NLS-1$
		BackupString.append(String.format("%-24s\r\n", Data.ProdDayName.trim())); //$NON-NLS-1$

		return BackupString.toString();
	}
	
	@Override
	public int BackupFile(File LogFile, boolean DoEnd) {
		BufferedOutputStream LogStream = null;
		boolean isInternal = true;
		int ret = 0;
		
		try {
			// From API 33 on, a connected USB memory takes the output; otherwise, or on older
			// versions, the file is opened in append mode.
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

		// With no records neither the header nor the clear-all marker is written, but the end
		// marker still follows when DoEnd is set.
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
				BackupString.append(String.format("%-24s\r\n", Data.ProdDayName.trim())); //$NON-NLS-1$

				ret = WriteBackup(LogStream, BackupString.toString());
				
				// The first failed write stops the loop and suppresses the end marker, so an
				// incomplete file is not closed with -<#end>; that write's error code is returned.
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
			// A close failure is reported only when no write error was recorded, so the earlier
			// code wins.
			if (ret == 0) ret = ErrorNo.ERR_SD_CARD;
		}

		return ret;
		
	}

	@Override
	public int RestoreFile(Scanner KeyScanner,boolean IsToDelete) {
		ContentValues Values = new ContentValues();
		try {
			// Each call takes two tokens, position then name, split by whatever delimiter the
			// caller set on the scanner. If either is missing, the record is logged and skipped,
			// and 0 is returned anyway.
			Values.put("pos", KeyScanner.next()); //$NON-NLS-1$
			Values.put("name", KeyScanner.next()); //$NON-NLS-1$
			DataDB.InsertData(Values);
		}
		catch (NoSuchElementException e) {
			LogCat.LogError("Scanner OrderAdviceOnlineData Restore"); //$NON-NLS-1$
		}
		return 0;
	}

}
