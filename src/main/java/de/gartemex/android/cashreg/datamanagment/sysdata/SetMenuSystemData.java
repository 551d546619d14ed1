/*
 * Converts set-menu records into semicolon-separated backup lines and puts such lines back into
 * the database. BackupFile opens USB memory or an appending file, writes a header and clear-all
 * line, then one "-u;" line per record number, and ends with an optional end marker. For
 * restoring, DoClearDatabase turns on bulk mode, in which RestoreFile collects rows and inserts
 * them in groups of 400, and EndOfRestore inserts the rest. Outside bulk mode each row is simply
 * inserted. The static state is shared by every instance of this class.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.system.SetMenuDB;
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

public class SetMenuSystemData extends FileOperation {



	protected static List<ContentValues> MultiValue = new ArrayList<>();
	protected static int Counter = 0;
	protected static boolean IsAllAdd = false;
	/**
	 * True after GetBackupItems, cleared when a header is produced; CreateBackupString puts the
	 * header first only while it is true.
	 */
	protected static boolean IsFirst = true;

	SetMenuDB DataDB = new SetMenuDB();

	@Override
	public String GetFilePGMCommand() {
		// Clearing the flag here prevents a duplicate header when BackupFile writes the header
		// itself.
		IsFirst = false;
		return "-<#8000050>\r\n" + new ClockLib().GetOnlineTime();
	}

	@Override
	public void DoClearDatabase() {
		Counter = 0;
		IsAllAdd = true;
		DataDB.DoClearDatabase();

	}

	@Override
	public List<Integer> GetBackupItems() {
		IsFirst = true;
		return DataDB.GetBackupItems();
	}

	@Override
	public int BackupFile(File LogFile, boolean DoEnd) {
		int ret = 0;
		SetMenuDB.SetMenuData FuncData = new SetMenuDB.SetMenuData();

		boolean isInternal = true;
		BufferedOutputStream LogStream = null;

		try {
			// On API level 33 or higher with USB memory connected the backup is written to USB;
			// otherwise it is appended to LogFile.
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

		// With no records, no header is written; only the end marker appears when DoEnd is set.
		if(SortData.size() > 0) {

			StringBuffer FileName = new StringBuffer();

			FileName.append(GetFilePGMCommand());
			FileName.append("-<#clearAll>\r\n");

			WriteBackup(LogStream, FileName.toString());
			while(ite.hasNext()) {

				int RecNo	= ite.next();
				FuncData 	= DataDB.GetSetMenuByRecNo(RecNo);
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
			// The first failure wins: a close error is reported only if all writes succeeded.
			if (ret == 0) ret = ErrorNo.ERR_SD_CARD;
		}

		return ret;
	}



	@Override
	public String GetPGMDataByRecNo(int RecNo) {

		SetMenuDB.SetMenuData FuncData = DataDB.GetSetMenuByRecNo(RecNo);
		// Zero or a negative record number means not found, and null is returned.
		if( FuncData.DBRecNo > 0 ) {
			return CreateBackupString(FuncData, RecNo);
		}
		return null;
	}

	private String CreateBackupString(SetMenuDB.SetMenuData FuncData, int RecNo) {

		StringBuffer BackupString = new StringBuffer();

		if( IsFirst ) {
			IsFirst = false;
			BackupString.append(GetFilePGMCommand());
			BackupString.append("-<#clearAll>\r\n");
		}

		// Semicolons would split a field, so they become spaces before writing.
		FuncData.Name 		= FuncData.Name.replaceAll(";"," ");
		FuncData.ItemText 	= FuncData.ItemText.replaceAll(";"," ");

		BackupString.append("-u;");
		BackupString.append(String.format(Locale.GERMAN,"%-24s;", FuncData.Name.trim()));
		BackupString.append(String.format("%1d;", FuncData.Type));
		BackupString.append(String.format("%16s;", FuncData.RandomCode));
		BackupString.append(String.format(Locale.GERMAN,"%-24s;", FuncData.ItemText.trim()));
		// The price uses the number of decimal places returned by EBCD.GetAmtDpCt() and is
		// right-aligned to at least 10 characters.
		BackupString.append(String.format("%10s;", FuncData.Price.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
		BackupString.append(String.format("%8s\r\n", FuncData.MaxQTY.toFormatedDpString(4, false)));

		return BackupString.toString();
	}

	@Override
	public int RestoreFile(Scanner KeyScanner, boolean IsToDelete) {

		if(IsAllAdd) {
			MultiValue.add(DataDB.getContentValues(KeyScanner));
			// The 400th buffered row triggers an insert of all 400, after which the list is
			// emptied.
			if(++Counter >= 400) {
				DataDB.DoBulkInsert(MultiValue);
				Counter = 0;
				MultiValue.clear();
			}
		}
		else {
			ContentValues Values = DataDB.getContentValues(KeyScanner);
			// Outside bulk mode IsToDelete is not read, and every row is inserted without looking
			// for an existing one.
			DataDB.InsertData(Values);
		}

		return 0;
	}

	@Override
	public void EndOfRestore() {
		// Inserts the rows left from the last group of fewer than 400, then leaves bulk mode.
		DataDB.DoBulkInsert(MultiValue);
		Counter = 0;
		IsAllAdd = false;
		MultiValue.clear();

	}
}
