/*
 * Writes scheduler entries from the database to a semicolon-separated backup text and loads such
 * text back into it. BackupFile opens a USB stream or an appending file stream, asks
 * GetBackupItems for the record numbers, writes one header with a clear-all line, then one "-u;"
 * line per record, and finally an optional end marker. Restoring is driven from outside:
 * DoClearDatabase switches on bulk mode, each RestoreFile call handles one parsed line, and
 * EndOfRestore flushes whatever is still buffered. The static fields carry this state between
 * calls and are shared by every instance of this class.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.system.SchedulerDB;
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

public class SchedulerSystemData extends FileOperation {
	/**
	 * Rows waiting for a bulk insert while IsAllAdd is set.
	 */
	protected static List<ContentValues> MultiValue = new ArrayList<>();
	protected static int Counter = 0;
	/**
	 * Bulk mode flag: set by DoClearDatabase, cleared by EndOfRestore; while set, RestoreFile only
	 * buffers rows.
	 */
	protected static boolean IsAllAdd = false;
	/**
	 * True right after GetBackupItems and false once a header has been produced, so
	 * CreateBackupString knows whether to put the header first.
	 */
	protected static boolean IsFirst = true;
	
	SchedulerDB DataDB = new SchedulerDB();

	@Override
	public String GetFilePGMCommand() {
		// Clearing the flag here keeps CreateBackupString from writing a second header after
		// BackupFile has already written one.
		IsFirst = false;
		return "-<#8000062>\r\n" + new ClockLib().GetOnlineTime();
	}

	@Override
	public String GetPGMDataByRecNo(int RecNo) {
		SchedulerDB.SchedulerData FuncData = DataDB.GetSchedulerByRecNo(RecNo);
		// Only a positive record number counts as found; otherwise the caller gets null.
		if( FuncData.DBRecNo > 0 ) {
			return CreateBackupString(FuncData, RecNo);
		}
		return null;
	}


	private String CreateBackupString(SchedulerDB.SchedulerData FuncData, int RecNo) {
		StringBuffer BackupString = new StringBuffer();

		// After GetBackupItems followed by GetPGMDataByRecNo for each record, only the first
		// returned string starts with the header and the clear-all line.
		if( IsFirst ) {
			IsFirst = false;
			BackupString.append(GetFilePGMCommand());
			BackupString.append("-<#clearAll>\r\n");
		}

		// ';' separates the fields, so any semicolon inside the text is turned into a space; "A;B"
		// is written as "A B".
		FuncData.Name = FuncData.Name.replaceAll(";"," ");
		FuncData.LINK_1 = FuncData.LINK_1.replaceAll(";"," ");
		FuncData.LINK_2 = FuncData.LINK_2.replaceAll(";"," ");
		FuncData.LINK_3 = FuncData.LINK_3.replaceAll(";"," ");
		FuncData.MAIL_1 = FuncData.MAIL_1.replaceAll(";"," ");
		FuncData.MAIL_2 = FuncData.MAIL_2.replaceAll(";"," ");
		FuncData.MAIL_3 = FuncData.MAIL_3.replaceAll(";"," ");

		BackupString.append("-u;");
		// %-24s pads on the right to at least 24 characters and does not cut longer text; "Lunch"
		// gets 19 trailing spaces.
		BackupString.append(String.format(Locale.GERMAN,"%-24s;", FuncData.Name.trim()));
		BackupString.append(String.format("%4s;", FuncData.StartTime.toFormatedString(4)));
		BackupString.append(String.format("%4s;", FuncData.EndTime.toFormatedString(4)));
		BackupString.append(String.format("%4s;", FuncData.Validity.toFormatedString(4)));
		BackupString.append(String.format("%20s;", FuncData.PGM.toString(20)));
		BackupString.append(String.format("%20s;", FuncData.Action.toString(20)));
		BackupString.append(String.format(Locale.GERMAN,"%-24s;", FuncData.LINK_1.trim()));
		BackupString.append(String.format(Locale.GERMAN,"%-24s;", FuncData.LINK_2.trim()));
		BackupString.append(String.format(Locale.GERMAN,"%-24s;", FuncData.LINK_3.trim()));
		BackupString.append(String.format(Locale.GERMAN,"%-50s;", FuncData.MAIL_1.trim()));
		BackupString.append(String.format(Locale.GERMAN,"%-50s;", FuncData.MAIL_2.trim()));
		BackupString.append(String.format(Locale.GERMAN,"%-50s\r\n", FuncData.MAIL_3.trim()));

		return BackupString.toString();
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
	public int RestoreFile(Scanner KeyScanner, boolean IsToDelete) {

		// In bulk mode IsToDelete is not read; every 400th buffered row triggers an insert of all
		// 400 and the buffer starts again from empty.
		if(IsAllAdd) {
			MultiValue.add(DataDB.getContentValues(KeyScanner));
			if(++Counter >= 400) {
				Counter = 0;
				DataDB.DoBulkInsert(MultiValue);
				Counter = 0;
				MultiValue.clear();
			}
		}
		else {
			ContentValues Values = DataDB.getContentValues(KeyScanner);
			String Name = Values.getAsString("name");


			// Outside bulk mode the row is matched by name: a match is deleted or updated, and an
			// unmatched row is inserted unless deleting.
			SchedulerDB.SchedulerData PGMData = DataDB.GetSchedulerByName(Name);
			if(PGMData.DBRecNo != 0) {

				if(IsToDelete == true) {
					DataDB.DeleteData(PGMData);
				}
				else {
					DataDB.UpDateData(PGMData.DBRecNo, Values);
				}
			}
			else {
				// Nur in restore Datei nicht in Database
				if(IsToDelete == false) {
					DataDB.InsertData(Values);
				}
			}

		}

		return 0;
	}

	@Override
	public void EndOfRestore() {
		Counter = 0;
		DataDB.DoBulkInsert(MultiValue);
		Counter = 0;
		IsAllAdd = false;
		MultiValue.clear();
	}

	@Override
	public int BackupFile(File LogFile, boolean DoEnd) {
		int ret =0;
		SchedulerDB.SchedulerData FuncData = new SchedulerDB.SchedulerData();

		boolean isInternal = true;
		BufferedOutputStream LogStream = null;

		try {
			// On API level 33 or higher with USB memory connected, the backup goes to USB;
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
			// Fails before any data is read if the file cannot be opened.
			return ErrorNo.ERR_SD_CARD;
		}

		List<Integer> SortData = GetBackupItems();
		Iterator<Integer> ite = SortData.iterator();

		// With no records neither the header nor the clear-all line is written; only the end
		// marker is, if DoEnd is set.
		if(SortData.size() > 0) {

			StringBuffer FileName = new StringBuffer();

			FileName.append(GetFilePGMCommand());
			FileName.append("-<#clearAll>\r\n");

			WriteBackup(LogStream, FileName.toString());
			while(ite.hasNext()) {

				int RecNo	= ite.next();
				FuncData 	= DataDB.GetSchedulerByRecNo(RecNo);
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
			// A close failure is reported only when no earlier write failed, so the first error is
			// kept.
			if (ret == 0) ret = ErrorNo.ERR_SD_CARD;
		}

		// 0, or the first non-zero WriteBackup result, or 87 when closing fails.
		return ret;
	}

}
