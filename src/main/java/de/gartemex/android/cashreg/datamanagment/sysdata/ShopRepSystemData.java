/*
 * Writes shop report definitions to a semicolon-separated backup and reads them back into the
 * database. BackupFile picks USB memory or an appending file, writes a header and a clear-all
 * line, then one "-u;" line per record number from GetBackupItems, and stops at the first failed
 * write. For restoring, DoClearDatabase switches on bulk mode, RestoreFile buffers rows and
 * inserts them 400 at a time, and EndOfRestore inserts the remainder and switches bulk mode off.
 * The rows are held as ClerkRepDefDB.ClerkRepData objects. The static fields are shared by every
 * instance of this class.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.system.ClerkRepDefDB;
import de.gartemex.android.cashreg.database.system.ShopRepDefDB;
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

public class ShopRepSystemData extends FileOperation{

	protected static List<ContentValues> MultiValue = new ArrayList<>();
	protected static int Counter = 0;
	/**
	 * Bulk mode flag, on from DoClearDatabase until EndOfRestore.
	 */
	protected static boolean IsAllAdd = false;
	/**
	 * True after GetBackupItems; the first CreateBackupString call then puts the header in front
	 * of its line and clears the flag.
	 */
	protected static boolean IsFirst = true;

	ShopRepDefDB DataDB = new ShopRepDefDB();

	@Override
	public String GetFilePGMCommand() {
		// Clearing the flag here keeps CreateBackupString from adding the header again after
		// BackupFile has written it.
		IsFirst = false;
		return "-<#8000018>\r\n" + new ClockLib().GetOnlineTime();
	}

	@Override
	public void DoClearDatabase() {
		Counter = 0;
		IsAllAdd = true;
		DataDB.DoClearDatabase();
	}

	@Override
	public int RestoreFile(Scanner KeyScanner, boolean IsToDelete) {

		if(IsAllAdd) {
			MultiValue.add(DataDB.getContentValues(KeyScanner));

			// When the 400th buffered row arrives, all 400 are inserted and both the list and the
			// counter are reset; IsToDelete is not read here.
			if(++Counter >= 400) {
				Counter = 0;
				DataDB.DoBulkInsert(MultiValue);
				Counter = 0;
				MultiValue.clear();
			}
		}
		else {
			ContentValues Values = DataDB.getContentValues(KeyScanner);
			// Outside bulk mode each row is inserted as it comes, whatever IsToDelete says.
			DataDB.InsertData(Values);
		}

		return 0;
	}

	@Override
	public void EndOfRestore() {
		Counter = 0;
		// Inserts rows from the last group of fewer than 400, then returns to row-by-row mode.
		DataDB.DoBulkInsert(MultiValue);
		Counter = 0;
		IsAllAdd = false;
		MultiValue.clear();
	}

	@Override
	public List<Integer> GetBackupItems() {
		IsFirst = true;
		return DataDB.GetBackupItems();
	}

	@Override
	public int BackupFile(File LogFile, boolean DoEnd) {
		int ret = 0;
		ClerkRepDefDB.ClerkRepData FuncData = new ClerkRepDefDB.ClerkRepData();

		boolean isInternal = true;
		BufferedOutputStream LogStream = null;

		try {
			// API level 33 or higher with USB memory connected sends output to USB; otherwise it
			// is appended to LogFile.
			if (Build.VERSION.SDK_INT >= 33) {
				if (new USBMemory().isConnected()) {
					LogStream = new USBMemory().BufferOutputStream(LogFile);
					isInternal = false;
				}
			}
			if(isInternal) {
				LogStream =  new BufferedOutputStream( new FileOutputStream(LogFile, true));
			}

		} catch (FileNotFoundException e) {
			return ErrorNo.ERR_SD_CARD;
		}

		List<Integer> SortData = GetBackupItems();
		Iterator<Integer> ite = SortData.iterator();

		// No records means no header; only the end marker is written, if DoEnd is set.
		if(SortData.size() > 0) {

			StringBuffer FileName = new StringBuffer();

			FileName.append(GetFilePGMCommand());
			FileName.append("-<#clearAll>\r\n");

			WriteBackup(LogStream, FileName.toString());
			while(ite.hasNext()) {

				int RecNo	= ite.next();
				FuncData 	= DataDB.GetShopRepData(RecNo);
				ret = WriteBackup(LogStream, CreateBackupString(FuncData, 0));
				if(ret != 0) {
					// no end marker after a failed write
					DoEnd = false;
					break;
				}

			}
		}

		try {
			if (DoEnd)
				WriteBackup(LogStream, "-<#end>\r\n");

			LogStream.close();

			if(!isInternal) {
				new USBMemory().close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A close error becomes the result only if no write had failed.
			if (ret == 0) ret = ErrorNo.ERR_SD_CARD;
		}

		return ret;
	}


	@Override
	public String GetPGMDataByRecNo(int RecNo) {
		ClerkRepDefDB.ClerkRepData FuncData = DataDB.GetShopRepData(RecNo);
		// Only a positive record number counts as found; otherwise null is returned.
		if( FuncData.DBRecNo > 0 ) {
			return CreateBackupString(FuncData, RecNo);
		}
		return null;
	}

	private String CreateBackupString(ClerkRepDefDB.ClerkRepData FuncData, int RecNo) {
		StringBuffer BackupString = new StringBuffer();

		if( IsFirst ) {
			BackupString.append(GetFilePGMCommand());
			BackupString.append("-<#clearAll>\r\n");
			IsFirst = false;
		}

		BackupString.append("-u;");
		// The numeric codes are zero-padded to three digits, so 5 becomes "005"; the text fields
		// are only padded, never cut.
		BackupString.append(String.format("%3s;", FuncData.FunctionID.trim()));
		BackupString.append(String.format("%03d;", FuncData.FunctionCode));
		BackupString.append(String.format("%03d;", FuncData.DtlType));
		BackupString.append(String.format("%03d;", FuncData.ReportNo));
		BackupString.append(String.format("%03d;", FuncData.RecordNo));

		// Semicolons in the text are turned into spaces because ';' ends each field.
		FuncData.Text = FuncData.Text.replaceAll(";"," ");
		BackupString.append(String.format(Locale.GERMAN,"%-24s;", FuncData.Text.trim()));
		BackupString.append(String.format("%14s\r\n", FuncData.RandomCode.trim()));

		return BackupString.toString();
	}

}
