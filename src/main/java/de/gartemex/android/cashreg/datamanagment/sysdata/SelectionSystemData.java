/*
 * Backs up selection keys into semicolon-separated text and restores them from it. BackupFile
 * picks USB memory or an appending file, writes a header with a clear-all line, then one "-u;"
 * line per record number from GetBackupItems, stopping at the first failed write. Restoring starts
 * with DoClearDatabase, which switches on bulk mode, so that RestoreFile buffers rows and inserts
 * them 400 at a time until EndOfRestore inserts the rest. Without that call, RestoreFile looks up
 * each row and updates, deletes or inserts it one by one. The static fields are shared by every
 * instance of this class.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.system.SelectionDB;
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

public class SelectionSystemData extends FileOperation {

	/**
	 * Rows waiting for a bulk insert; Counter counts how many have been added since the last
	 * flush.
	 */
	protected static List<ContentValues> MultiValue = new ArrayList<>();
	protected static int Counter = 0;
	protected static boolean IsAllAdd = false;
	/**
	 * Set by GetBackupItems and cleared once a header has been produced, so that only the first
	 * record string carries the header.
	 */
	protected static boolean IsFirst = true;

	SelectionDB DataDB = new SelectionDB();


	@Override
	public String GetFilePGMCommand() {
		// Clearing the flag here stops CreateBackupString from adding a header again after
		// BackupFile has written its own.
		IsFirst = false;
		return "-<#8000054>\r\n" + new ClockLib().GetOnlineTime();
	}

	@Override
	public String GetPGMDataByRecNo(int RecNo) {
		SelectionDB.SelectionData FuncData = DataDB.GetKeyByRecNo(RecNo);
		// A record number of zero or less means no row was found, and null is returned.
		if( FuncData.DBRecNo > 0 ) {
			return CreateBackupString(FuncData, RecNo);
		}
		return null;
	}


	private String CreateBackupString(SelectionDB.SelectionData FuncData, int RecNo) {
		StringBuffer BackupString = new StringBuffer();

		if( IsFirst ) {
			IsFirst = false;
			BackupString.append(GetFilePGMCommand());
			BackupString.append("-<#clearAll>\r\n");
		}

		BackupString.append("-u;");
		// The code fields are zero-padded to three digits (7 becomes "007") and the identifiers
		// are right-aligned to at least 14 characters.
		BackupString.append(String.format("%14s;", FuncData.MainFuncID));
		BackupString.append(String.format("%03d;", FuncData.MainFuncCode));
		BackupString.append(String.format(Locale.GERMAN,"%-24s;", FuncData.MainItemName.trim()));
		BackupString.append(String.format("%14s;", FuncData.FuncID));
		BackupString.append(String.format("%03d;", FuncData.FuncCode));
		BackupString.append(String.format(Locale.GERMAN,"%-24s;", FuncData.ItemName.trim()));

		// %1d and %2d only set minimum widths, so larger values widen the field instead of being
		// cut.
		BackupString.append(String.format("%1d;", FuncData.KindOfID));
		BackupString.append(String.format("%2d;", FuncData.KeyPos));
		BackupString.append(String.format("%1d;", FuncData.KeyBoardPos));

		BackupString.append(String.format("%20s;", FuncData.PGM.toString(20)));
		BackupString.append(String.format("%20s;", FuncData.Future_1.toString(20)));

		BackupString.append(String.format("%20s;", FuncData.Future_2.toString(20)));
		BackupString.append(String.format("%20s;", FuncData.Future_3.toString(20)));

		// Empty padding stands in for missing text; after trim it is written as 24 spaces instead
		// of the word "null".
		if(FuncData.Future_4 == null ) {
			FuncData.Future_4 = "                     ";
		}
		if(FuncData.Future_5 == null ) {
			FuncData.Future_5 = "                     ";
		}

		BackupString.append(String.format(Locale.GERMAN,"%-24s;", FuncData.Future_4.trim()));
		BackupString.append(String.format(Locale.GERMAN,"%-24s\r\n", FuncData.Future_5.trim()));

		return BackupString.toString();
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

			// When the 400th row arrives, all 400 are inserted and the buffer and the counter
			// start again at zero; IsToDelete is not read in this mode.
			if(++Counter >= 400) {
				Counter = 0;
				DataDB.DoBulkInsert(MultiValue);
				Counter = 0;
				MultiValue.clear();
			}
		}
		else {
			ContentValues Values = DataDB.getContentValues(KeyScanner);
			// Outside bulk mode a row is found by its main key and its kind, the number the
			// selection programming gives each key under that main key. A match is deleted or
			// updated; a row without a match is inserted unless deleting.
			SelectionDB.SelectionData PGMData = new SelectionDB.SelectionData();
			// If several rows share the kind, the last one in the list is kept.
			for (SelectionDB.SelectionData OldData : DataDB.GetAllKeyData(Values.getAsString("mainid").trim(), Values.getAsInteger("mainfunccode")))
				if (OldData.KindOfID == Values.getAsInteger("id")) PGMData = OldData;
			if (PGMData.DBRecNo != 0) {
				if (IsToDelete) DataDB.DeleteData(PGMData.DBRecNo);
				else DataDB.UpDateData(PGMData.DBRecNo, Values);
			}
			else if (!IsToDelete) DataDB.InsertData(Values);
		}

		return 0;
	}

	@Override
	public void EndOfRestore() {
		Counter = 0;
		// Inserts the rows left over from the last incomplete group of 400, then ends bulk mode so
		// that later restores go row by row.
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
		SelectionDB.SelectionData FuncData = new SelectionDB.SelectionData();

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
			// Returns before anything is read if the file cannot be opened.
			return ErrorNo.ERR_SD_CARD;
		}

		List<Integer> SortData = GetBackupItems();
		Iterator<Integer> ite = SortData.iterator();

		// An empty item list writes no header, only the end marker when DoEnd is set.
		if(SortData.size() > 0) {

			StringBuffer FileName = new StringBuffer();

			FileName.append(GetFilePGMCommand());
			FileName.append("-<#clearAll>\r\n");

			WriteBackup(LogStream, FileName.toString());
			while(ite.hasNext()) {

				int RecNo	= ite.next();
				FuncData 	= DataDB.GetKeyByRecNo(RecNo);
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
			// A close failure replaces the result only if every write succeeded.
			if (ret == 0) ret = ErrorNo.ERR_SD_CARD;
		}

		return ret;
	}

}
