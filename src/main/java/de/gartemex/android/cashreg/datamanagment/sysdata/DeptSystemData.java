/*
 * Exports the department table as lines of semicolon-separated fields and imports them back. It
 * follows the same pattern as the other system-data classes, adding an update mode and key-size
 * handling. BackupFile writes a header, one line per department and an optional end marker, to USB
 * memory on Android 13 or later when it is connected, or else appended to the given file.
 * RestoreFile takes one parsed line per call and works in one of three modes. After
 * DoClearDatabase it bulk-inserts in batches of 400. After SetUpdateMode(true) it bulk-updates
 * existing rows in batches of 400. Otherwise it merges row by row. EndOfRestore flushes both
 * batches and leaves both modes.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.library.USBMemory;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FileOperation;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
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

public class DeptSystemData extends FileOperation {
	
	DepartmentDB DataDB = new DepartmentDB();
	/**
	 * Pending bulk inserts (MultiValue) and bulk updates (UpdateValue) share the single Counter.
	 * These are static, so every instance shares them.
	 */
	protected static List<ContentValues> MultiValue = new ArrayList<ContentValues>();
	protected static List<MyDBHelper.UpdateContent> UpdateValue = new ArrayList<MyDBHelper.UpdateContent>();
	protected static int Counter = 0;
	protected static boolean IsAllAdd = false;
	protected static boolean IsFirst = true;
	
    public DeptSystemData() {
	}	

	@Override
	public String GetFilePGMCommand() {
			// Clears IsFirst on every call, so a header written by the caller is not repeated by
			// CreateBackupString.
			IsFirst = false;
		
		return "-<#8000005>\r\n" + new ClockLib().GetOnlineTime();
	}

	/**
	 * Always writes the clearAll header, whatever the update mode.
	 */
	public String GetHeader() {
		IsFirst = false;
		StringBuffer BackupString = new StringBuffer();
		BackupString.append(GetFilePGMCommand());
		BackupString.append("-<#clearAll>\r\n");
		return BackupString.toString();
	}

	@Override
	public void SetUpdateMode(boolean IsUpdate) {
		IsUpdateMode = IsUpdate;
		// Resets the batch counter so a new update batch starts counting at 0.
		Counter = 0;
		LogCat.LogInfo("SetUpdateMode = " + IsUpdateMode);
	}

	@Override
	public void DoClearDatabase() {
		Counter = 0;
		IsAllAdd = true;
		DataDB.DoClearDatabase();
	}

	@Override
	public String  GetPGMDataByRecNo(int  RecNo) {
		ItemDB.ItemPGMData FuncData = DataDB.GetDeptByRecNo(RecNo);
		// A DBRecNo above 0 means the department exists; otherwise null is returned.
		if (FuncData.DBRecNo > 0) {
			return CreateBackupString(FuncData, RecNo);
		}
		return null;
	}

	/**
	 * Builds one "-u;" line with 46 fields after the command. Widths are minimums and never
	 * truncate: "%-16s" pads "Bar" with 13 spaces, and "%1d" writes a key position of 12 as "12".
	 * RecNo is not read.
	 */
	private String CreateBackupString(ItemDB.ItemPGMData FuncData, int RecNo) {
		StringBuffer BackupString = new StringBuffer();
		char [] CharBaseColor = new char[8];

		if (IsFirst) {
			LogCat.LogInfo("IsUpdateMode = " + IsUpdateMode);
			IsFirst = false;
			BackupString.append(GetFilePGMCommand());
			// Only this path reports update mode in the header. BackupFile writes its own header
			// and has already cleared IsFirst, so its output always says clearAll.
			if(IsUpdateMode) {
				BackupString.append("-<#updateAll>\r\n");
			}
			else {
				BackupString.append("-<#clearAll>\r\n");
			}
		}
		
		// ';' separates fields, so it is replaced in these three text fields to keep the column
		// count fixed.
		FuncData.ItemText = FuncData.ItemText.replaceAll(";", " ");
		FuncData.KeyName = FuncData.KeyName.replaceAll(";", " ");
		FuncData.OrderGroup = FuncData.OrderGroup.replaceAll(";", " ");
			
		// Command
		BackupString.append("-u;");
		// RandomCode
		BackupString.append(String.format("%14s;", FuncData.RandomCode));
		//Line 2
		BackupString.append(String.format(Locale.GERMAN, "%-24s;", FuncData.ItemText.trim()));
		//Line 3
		BackupString.append(String.format("%10s;", FuncData.Price.toFormatedDpString((EBCD.GetAmtDpCt()), false)));
		//Line 4
		// PGM 10 byte
		BackupString.append(String.format("%20s;", FuncData.ItemPGM.toString(20)));
		//Line 5
		//Link department
		BackupString.append(String.format(Locale.GERMAN, "%-24s;", FuncData.GroupLink.trim())); // link department column
		//Line 6
		//Stock
		BackupString.append(String.format("%8s;", FuncData.UnitStock.toFormatedAmountString(null)));
		//Line 7
		// Min Stock
		BackupString.append(String.format("%8s;", FuncData.MinStock.toFormatedAmountString(null)));
		//Line 8
		// Set menu
		BackupString.append(String.format(Locale.GERMAN, "%-24s;", FuncData.SetMenu.trim()));
		//Line 9
		BackupString.append(String.format(Locale.GERMAN, "%-24s;", FuncData.PullDownLink1.trim()));
		//Line 10
		BackupString.append(String.format(Locale.GERMAN, "%-24s;", FuncData.PullDownLink2.trim()));
		//Line 11
		BackupString.append(String.format(Locale.GERMAN, "%-24s;", FuncData.PullDownLink3.trim()));
		//Line 12
		BackupString.append(String.format(Locale.GERMAN, "%-24s;", FuncData.PullDownLink4.trim()));
		//Line 13
		BackupString.append(String.format("%10s;", FuncData.MaxEntry.toFormatedAmountString(null)));
		//Line 14
		BackupString.append(String.format("%2s;", FuncData.NumOfSingleBon.toFormatedString(2)));
		//Line 15
		BackupString.append(String.format(Locale.GERMAN, "%-16s;", FuncData.OrderGroup.trim()));
		//Line 16
		BackupString.append(String.format(Locale.GERMAN, "%-16s;", FuncData.OrderPrinter1.trim()));
		//Line 17
		BackupString.append(String.format(Locale.GERMAN, "%-16s;", FuncData.OrderPrinter2.trim()));
		//Line 18
		BackupString.append(String.format(Locale.GERMAN, "%-16s;", FuncData.OrderPrinter3.trim()));
		//Line 19
		BackupString.append(String.format(Locale.GERMAN, "%-16s;", FuncData.OrderPrinter4.trim()));
		//Line 20
		BackupString.append(String.format(Locale.GERMAN, "%-16s;", FuncData.OrderPrinter5.trim()));
		//Line 21
		BackupString.append(String.format(Locale.GERMAN, "%-16s;", FuncData.OrderPrinter6.trim()));
		//Line 22
		BackupString.append(String.format(Locale.GERMAN, "%-16s;", FuncData.OrderPrinter7.trim()));
		//Line 23
		BackupString.append(String.format(Locale.GERMAN, "%-16s;", FuncData.OrderPrinter8.trim()));
		//Line 24
		BackupString.append(String.format(Locale.GERMAN, "%-16s;", FuncData.OrderPrinter9.trim()));
		//Line 25
		BackupString.append(String.format(Locale.GERMAN, "%-16s;", FuncData.OrderPrinter10.trim()));
		//Line 26
		BackupString.append(String.format(Locale.GERMAN, "%-16s;", FuncData.OrderPrinter11.trim()));
		//Line 27
		BackupString.append(String.format(Locale.GERMAN, "%-16s;", FuncData.OrderPrinter12.trim()));
		//Line 28
		BackupString.append(String.format(Locale.GERMAN, "%-16s;", FuncData.OrderPrinter13.trim()));
		//Line 29
		BackupString.append(String.format(Locale.GERMAN, "%-16s;", FuncData.OrderPrinter14.trim()));
		//Line 30
		BackupString.append(String.format(Locale.GERMAN, "%-16s;", FuncData.OrderPrinter15.trim()));
		//Line 31
		BackupString.append(String.format(Locale.GERMAN, "%-16s;", FuncData.OrderPrinter16.trim()));
		//Line 32
		BackupString.append(String.format(Locale.GERMAN, "%-16s;", FuncData.PrepItemLink.trim()));
		//Line 33
		BackupString.append(String.format(Locale.GERMAN, "%-16s;", FuncData.CondimentLink.trim()));
		//Line 34
		BackupString.append(String.format("%1d;", FuncData.CondimentLevel));
		// ItemTara 35
		BackupString.append(String.format("%8s;", FuncData.ItemTara.toFormatedDpString(4, false)));
		// Text Color 36
		StringBuffer StringBaseColor = new StringBuffer(10);
		// Hex2Ascii fills the 8-character buffer from the colour value, and "%8s" then fixes the
		// field at 8 characters.
		Library.Hex2Ascii(FuncData.TextColor, CharBaseColor);
		StringBaseColor.append(CharBaseColor);
		BackupString.append(String.format("%8s;", StringBaseColor.toString()));
		// Back Color 37
		StringBaseColor.delete(0, StringBaseColor.length());
		Library.Hex2Ascii(FuncData.BackColor, CharBaseColor);
		StringBaseColor.append(CharBaseColor);
		BackupString.append(String.format("%8s;", StringBaseColor.toString()));
		// Button Picture 38
        BackupString.append(String.format(Locale.GERMAN, "%-12s;", FuncData.BMPLink.trim())); // button picture
        // KeySize 39
        BackupString.append(String.format("%1d;", FuncData.KeySize));
        // KeyBoard 40
        BackupString.append(String.format("%1d;", FuncData.KeyBoardPos));
        // Key Position 41
        BackupString.append(String.format("%2d;", FuncData.KeyPos));
        // KeyName 42
        BackupString.append(String.format(Locale.GERMAN, "%-24s;", FuncData.KeyName.trim())); // Keyname column
		// Preparation Product: 43
		if (FuncData.IsPreparationDept)
			BackupString.append(String.valueOf(1) + ";");		
		else
			BackupString.append(String.valueOf(0) + ";");		
		// Condiment Product:  44
		if (FuncData.IsCondimentDept)
			BackupString.append(String.valueOf(1) + ";");		
		else
			BackupString.append(String.valueOf(0) + ";");		
		// KeyHigth 45
		BackupString.append(String.format("%1d;", FuncData.KeyHigth));
		// KeyWidth 46
		BackupString.append(String.format("%1d\r\n", FuncData.KeyWidth));

		return BackupString.toString();
	}

	@Override
	public List<Integer> GetBackupItems() {
		// Re-arms the header for the next CreateBackupString call.
		IsFirst = true;
		return DataDB.GetBackupItems();
	}

	@Override
	public int BackupFile(File LogFile, boolean DoEnd) {
		ItemDB.ItemPGMData FuncData = new ItemDB.ItemPGMData();
		BufferedOutputStream LogStream = null;
		int ret = 0;
		boolean isInternal = true;

		try {
			// USB memory is used only on API level 33 (TIRAMISU) or later when it is connected;
			// otherwise the file is opened for appending.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				if (new USBMemory().isConnected()) {
					LogStream = new USBMemory().BufferOutputStream(LogFile);
					isInternal = false;
				}
			}
			if (isInternal) {
				LogStream = new BufferedOutputStream(new FileOutputStream(LogFile, true));
			}
		} //try
		catch (FileNotFoundException e) {
			// backup file could not be opened
			return ErrorNo.ERR_SD_CARD;
		} //catch

		// GetBackupItems sets IsFirst and GetFilePGMCommand clears it, so the header is written
		// exactly once. An empty table writes no header and no records, but still writes the end
		// marker when DoEnd is set.
		List <Integer> SortData = GetBackupItems();
		Iterator <Integer> ite = SortData.iterator();
		if (SortData.size() > 0) {
			StringBuffer FileName = new StringBuffer();
			FileName.append(GetFilePGMCommand());
			FileName.append("-<#clearAll>\r\n");
			WriteBackup(LogStream, FileName.toString());

			while (ite.hasNext()) {
				FuncData = DataDB.GetDeptByRecNo(ite.next());
				ret = WriteBackup(LogStream, CreateBackupString(FuncData, 0));
				// The first failed write stops the export, and its result is returned without the
				// end marker.
				if (ret != 0)
				{
					DoEnd = false;
					break;
				}
			}
		}
		try {
			if (DoEnd) {
				WriteBackup(LogStream, "-<#end>\r\n");
			}
			LogStream.close();
                        if (!isInternal) {
                                new USBMemory().close();
                        }
		} catch (IOException e) {
			e.printStackTrace();
			if (ret == 0) {
				ret = ErrorNo.ERR_SD_CARD;
			}
			// Closing USB memory again inside its own try keeps a second failure from replacing
			// the error code already chosen.
			if (!isInternal) {
				try {
					new USBMemory().close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		// Returns 87 when the file cannot be opened or closed, otherwise the last write result, or 0 when
		// there are no departments.
		return ret;

	}

	@Override
	public int RestoreFile(Scanner KeyScanner, boolean IsToDelete) {
		// Bulk mode after a cleared table: nothing is looked up, and rows go into the insert
		// batch.
		if (IsAllAdd) {
			ContentValues Values = new ContentValues();
			Values = DataDB.getContentValues(KeyScanner);
			// When the line carries a key size, the configured text key size replaces it if that
			// size is above 0. With 0 the value from the file stays.
			if (Values.containsKey("keysize")) {
				int KeySize = GeneralSysPGM.getInstance().GetTextKeySize();
				if (KeySize > 0)
					Values.put("keysize", KeySize);
			}
			MultiValue.add(Values);
			// With 950 rows, 800 are inserted here in two batches and 150 in EndOfRestore.
			if (++Counter >= 400) {
				Counter = 0;
				DataDB.DoBulkInsert(MultiValue);
				MultiValue.clear();
			}
		} else {
			ContentValues Values = DataDB.getContentValues(KeyScanner);
			// The random code is the key for finding an existing department.
			String RndCode = Values.getAsString("randomcode");
			ItemDB.ItemPGMData PGMData = DataDB.GetDeptByRandomCode(RndCode);
			if (PGMData.DBRecNo != 0) {
				if (IsToDelete) {
					DataDB.DeleteData(PGMData.DBRecNo);
				} else {
					if (IsUpdateMode) {
						// keep the existing key layout of the department
						Values.put("keysize", PGMData.KeySize);
						// As with the key size, the height and width from the file are replaced by
						// the stored values before the row is queued for a bulk update.
						Values.put("keyhigth", PGMData.KeyHigth);
						Values.put("keywidth", PGMData.KeyWidth);
						MyDBHelper.UpdateContent UpdateData = new MyDBHelper.UpdateContent();
						UpdateData.RecNo = PGMData.DBRecNo;
						UpdateData.ContentData = Values;
						UpdateValue.add(UpdateData);
						// Update batches also flush at 400. Any remainder is written by
						// EndOfRestore only while IsUpdateMode is still true.
						if (++Counter >= 400) {
							Counter = 0;
							DataDB.DoBulkUpdate(UpdateValue);
							UpdateValue.clear();
						}
					} else {
						if (Values.containsKey("keysize")) {
							// In a plain merge only the key size stays as stored, while key height
							// and width from the file overwrite the row.
							Values.remove("keysize");
						}
						DataDB.UpDateData(PGMData.DBRecNo, Values);
					}
				}
			} else {
				// A missing department is inserted, with the same key-size override as in bulk
				// mode. A delete request for a missing department does nothing.
				if (!IsToDelete) {
					if (Values.containsKey("keysize")) {
						int KeySize = GeneralSysPGM.getInstance().GetTextKeySize();
						if (KeySize > 0)
							Values.put("keysize", KeySize);
					}
					DataDB.InsertData(Values);
				}
			}
		}

		// The result is always 0, whatever the database calls did.
		return 0;
	}

	@Override
	public void EndOfRestore() {
		Counter = 0;
		// The update batch is written in update mode; the insert batch is always written.
		if (IsUpdateMode) {
			// Update mode ends here, so each later update restore needs SetUpdateMode(true) again.
			IsUpdateMode = false;
			DataDB.DoBulkUpdate(UpdateValue);
			UpdateValue.clear();
		}
		DataDB.DoBulkInsert(MultiValue);
		// Leaves bulk-insert mode, so a later restore merges row by row unless DoClearDatabase is
		// called again.
		IsAllAdd = false;
		MultiValue.clear();
	}
}
