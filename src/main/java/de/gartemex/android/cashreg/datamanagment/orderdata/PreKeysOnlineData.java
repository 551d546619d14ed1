/*
 * Exports and imports preorder function keys between PreorderKeysDB and the semicolon-separated
 * program file format. CreateBackupString turns one FunctionDB.FuncPGMData into a -u line; on its
 * first call after GetBackupItems it also puts the header and a clear-all or update-all marker in
 * front. BackupFile and GetPGMDataByRecNo both build on it. On import, DoClearDatabase switches
 * RestoreFile into buffered insert mode and update mode queues updates of existing keys.
 * EndOfRestore must come last to flush the buffers and leave insert mode; all this state is static
 * and shared by every instance.
 */
package de.gartemex.android.cashreg.datamanagment.orderdata;

import android.content.ContentValues;

import de.gartemex.android.cashreg.database.OrderEntry.PreorderKeysDB;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.library.USBMemory;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FileOperation;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.tools.LogCat;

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

public class PreKeysOnlineData extends FileOperation {
	PreorderKeysDB DataDB = new PreorderKeysDB();
	/**
	 * Rows waiting for a bulk insert in clear-and-add mode; flushed every 400 records and by
	 * EndOfRestore.
	 */
	protected static List<ContentValues> MultiValue = new ArrayList<ContentValues>();
	/**
	 * Updates of keys already in the table, queued in update mode and flushed the same way as
	 * MultiValue.
	 */
	protected static List<MyDBHelper.UpdateContent> UpdateValue = new ArrayList<MyDBHelper.UpdateContent>();
	/**
	 * Counts records since the last flush, for whichever buffer is in use.
	 */
	protected static int Counter = 0;
	/**
	 * Set by DoClearDatabase: the table was just emptied, so records are inserted in bulk without
	 * looking up existing keys.
	 */
	protected static boolean IsAllAdd = false;
	protected static boolean IsFirst = true;

	@Override
	public String GetFilePGMCommand() {
		IsFirst = false;
		return "-<#8000802>\r\n" + new ClockLib().GetOnlineTime(); //$NON-NLS-1$
	}

	@Override
	public String GetPGMDataByRecNo(int RecNo) {
		FunctionDB.FuncPGMData FuncData = DataDB.GetFuncCodeByRecNo(RecNo);
		// A record with no database number produces null instead of a line.
		if (FuncData.DBRecNo > 0)
			return CreateBackupString(FuncData, RecNo);
		else
			return null;
	}

	@Override
	public List<Integer> GetBackupItems() {
		IsFirst = true;
		return DataDB.GetBackupItems();
	}

	@Override
	public void DoClearDatabase() {
		Counter = 0;
		IsAllAdd = true;
		DataDB.DoClearDatabase();
	}

	public String CreateBackupString(FunctionDB.FuncPGMData FuncData,int RecNo) {
		StringBuffer BackupString = new StringBuffer();
		
		if (IsFirst) {
			LogCat.LogInfo("IsUpdateMode = " + IsUpdateMode); //$NON-NLS-1$
			IsFirst = false;
			BackupString.append(GetFilePGMCommand());
			// IsUpdateMode, inherited from FileOperation, selects the update-all marker instead of
			// clear-all.
			if (IsUpdateMode) {
				BackupString.append("-<#updateAll>\r\n"); //$NON-NLS-1$
			}
			else {
				BackupString.append("-<#clearAll>\r\n"); //$NON-NLS-1$
			}

		}

		// The semicolon is the field separator, so each free-text field has it replaced by a
		// space; this changes the passed FuncData in place.
		FuncData.ItemText = FuncData.ItemText.replaceAll(";", " "); //$NON-NLS-1$ //$NON-NLS-2$
		FuncData.KeyName = FuncData.KeyName.replaceAll(";", " "); //$NON-NLS-1$ //$NON-NLS-2$
		FuncData.KeyMain = FuncData.KeyMain.replaceAll(";", " "); //$NON-NLS-1$ //$NON-NLS-2$
		FuncData.KeyLink = FuncData.KeyLink.replaceAll(";", " "); //$NON-NLS-1$ //$NON-NLS-2$
		FuncData.PGMLink = FuncData.PGMLink.replaceAll(";", " "); //$NON-NLS-1$ //$NON-NLS-2$

		BackupString.append("-u;"); //$NON-NLS-1$
		BackupString.append(String.format("%3s;", FuncData.FunctionID)); //$NON-NLS-1$
		// Example: FunctionCode 5 is written as 005, while a code above 999 keeps all its digits.
		BackupString.append(String.format("%03d;", FuncData.FunctionCode)); //$NON-NLS-1$
		BackupString.append(String.format(Locale.GERMAN,"%-24s;", FuncData.ItemText.trim())); //$NON-NLS-1$
		// The price uses the amount decimal count from EBCD and is right-aligned in ten columns.
		BackupString.append(String.format("%10s;", FuncData.Price.toFormatedDpString(EBCD.GetAmtDpCt(), false))); //$NON-NLS-1$
		BackupString.append(String.format("%20s;", FuncData.ItemPGM.toString(20))); //$NON-NLS-1$
		
		char CharBaseColor[] = new char[8];
		StringBuffer StringBaseColor = new StringBuffer(10);
		// Each colour is converted by Library.Hex2Ascii into the eight-character buffer, then
		// right-aligned in eight columns.
		Library.Hex2Ascii(FuncData.TextColor, CharBaseColor); 

		StringBaseColor.append(CharBaseColor);
		BackupString.append(String.format("%8s;", StringBaseColor.toString())); //$NON-NLS-1$

		// The buffer is emptied before the background colour so the text colour is not written in
		// front of it.
		StringBaseColor.delete(0, StringBaseColor.length());
		Library.Hex2Ascii(FuncData.BackColor, CharBaseColor);
		StringBaseColor.append(CharBaseColor);
		BackupString.append(String.format("%8s;", StringBaseColor.toString())); //$NON-NLS-1$
		
		BackupString.append(String.format(Locale.GERMAN,"%-24s;", FuncData.BMPLink.trim())); //$NON-NLS-1$
		// %1d is only a minimum width; a value of 10 or more still prints all its digits.
		BackupString.append(String.format("%1d;", FuncData.KeySize)); //$NON-NLS-1$
		BackupString.append(String.format("%1d;", FuncData.KeyBoardPos)); //$NON-NLS-1$
		BackupString.append(String.format("%1d;", FuncData.KeyPos)); //$NON-NLS-1$
		BackupString.append(String.format(Locale.GERMAN,"%-24s;", FuncData.KeyName.trim())); //$NON-NLS-1$
		BackupString.append(String.format(Locale.GERMAN,"%-24s;", FuncData.KeyMain.trim())); //$NON-NLS-1$
		BackupString.append(String.format(Locale.GERMAN,"%-24s;", FuncData.KeyLink.trim())); //$NON-NLS-1$
		
		BackupString.append(String.format("%1d;", FuncData.KeyHigth)); //$NON-NLS-1$
		BackupString.append(String.format("%1d;", FuncData.KeyWidth)); //$NON-NLS-1$
		
		// Long program links of function codes 421 and 422 are written unpadded and untruncated
		if (FuncData.FunctionCode == FuncCode.FC_WEBBROUSER && FuncData.PGMLink.trim().length() > 24) //$NON-NLS-1$
			BackupString.append(FuncData.PGMLink.trim() + ";"); //$NON-NLS-1$
		else if (FuncData.FunctionCode == FuncCode.FC_EXTERNAL_APP && FuncData.PGMLink.trim().length() > 24)
			BackupString.append(FuncData.PGMLink.trim() + ";");
		else
			BackupString.append(String.format(Locale.GERMAN,"%-24s;", FuncData.PGMLink.trim())); //$NON-NLS-1$
		
		BackupString.append(String.format("%1d;", FuncData.MainKeyHigth)); //$NON-NLS-1$
		BackupString.append(String.format("%20s\r\n", FuncData.AddFuncPGM.toString(20))); //$NON-NLS-1$

		return BackupString.toString();

	}
	
	@Override
	public int BackupFile(File LogFile, boolean DoEnd) {
		FunctionDB.FuncPGMData FuncData = new FunctionDB.FuncPGMData();
		BufferedOutputStream LogStream = null;
		boolean isInternal = true;
		int ret = 0;
		
		try {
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
			  return ErrorNo.ERR_SD_CARD;
		 }

		// GetBackupItems sets IsFirst and GetFilePGMCommand below clears it again, so
		// CreateBackupString adds no second header inside the loop.
		List<Integer> SortData = GetBackupItems();
		Iterator<Integer> ite = SortData.iterator();

		if (SortData.size() > 0) {
			StringBuffer FileName = new StringBuffer();
			FileName.append(this.GetFilePGMCommand());
			// BackupFile always writes the clear-all marker, whatever IsUpdateMode holds.
			FileName.append("-<#clearAll>\r\n");
			WriteBackup(LogStream, FileName.toString());

			while (ite.hasNext()) {
				Integer RecNo = ite.next();

				FuncData = DataDB.GetFuncCodeByRecNo(RecNo.intValue()); 

				ret = WriteBackup(LogStream,CreateBackupString(FuncData,0));

				// A failed write ends the loop and drops the end marker; its code is returned.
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
			// A close error replaces the result only when every write succeeded.
			if (ret == 0) ret = ErrorNo.ERR_SD_CARD;
		}

		return ret;
	}
	
	@Override
	public int RestoreFile(Scanner KeyScanner,boolean IsToDelete) {
		FunctionDB.FuncPGMData PGMData;

		// While the table is freshly cleared, records are collected without any lookup, and those
		// with function code 0 are skipped.
		if (IsAllAdd) { // Fast add Data
			ContentValues Values = DataDB.getContentValues(KeyScanner);

			if (Values.getAsInteger("funccode") != 0) //$NON-NLS-1$
				MultiValue.add(Values);						
			
			// Counter counts every record, skipped ones included, so a flush can hold fewer than
			// 400 rows: 400 records of which 3 have code 0 flush 397.
			Counter++;
			if (Counter >= 400) {
				Counter = 0;

				DataDB.DoBulkInsert(MultiValue);
				Counter = 0;
				MultiValue.clear();
			}

			
		} else {
			ContentValues Values = DataDB.getContentValues(KeyScanner);
			int KeyCode = Values.getAsInteger("funccode"); //$NON-NLS-1$
			String ItemName = Values.getAsString("name"); //$NON-NLS-1$
			String RndCode = Values.getAsString("funcid"); //$NON-NLS-1$
			
			// The existing key is found by the function id, function code and name from the
			// scanned line.
			PGMData = DataDB.GetFunctionKeyByName(RndCode,KeyCode, ItemName); 

			if (IsToDelete) {
				DataDB.DeleteData(PGMData.DBRecNo);
			}
			else if (IsUpdateMode) {
				// For an existing key, the stored size, height, width and main-key height replace
				// the values from the file, so an update keeps the key's current layout.
				if (PGMData.DBRecNo > 0) {
					Values.put("keysize", PGMData.KeySize); //$NON-NLS-1$
					Values.put("keyhigth", PGMData.KeyHigth); //$NON-NLS-1$
					Values.put("keywidth", PGMData.KeyWidth); //$NON-NLS-1$
					Values.put("mainkeyhigh", PGMData.MainKeyHigth); //$NON-NLS-1$
					
					MyDBHelper.UpdateContent UpdateData = new MyDBHelper.UpdateContent();
					UpdateData.RecNo = PGMData.DBRecNo;
					UpdateData.ContentData = Values;

					UpdateValue.add(UpdateData);
					Counter++;
					// Each batch of 400 queued updates is written in one bulk update; the rest
					// wait for EndOfRestore.
					if (Counter >= 400) {
						Counter = 0;

						DataDB.DoBulkUpdate(UpdateValue);
						UpdateValue.clear();
					}
				}
				else {
					// A key not yet in the table is inserted at once, not queued.
					DataDB.InsertData(Values);
				}
			}
			else {
				// Outside delete and update mode, each record with a nonzero function code is
				// inserted directly.
				if (Values.getAsInteger("funccode") != 0) //$NON-NLS-1$
					DataDB.InsertData(Values);						
			}
			
		}
		return 0;
	}

	@Override
	public void EndOfRestore() {
		// Flushes the remaining bulk inserts, leaves clear-and-add mode and applies the queued
		// updates. Without this call, up to 399 buffered rows in each list are not written by this
		// class.
		Counter = 0;
		DataDB.DoBulkInsert(MultiValue);
		IsAllAdd = false;
		MultiValue.clear();
		if (!UpdateValue.isEmpty())
			DataDB.DoBulkUpdate(UpdateValue);
		UpdateValue.clear();
	}

	
}
