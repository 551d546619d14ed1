/*
 * Exports the customer table as lines of semicolon-separated fields and imports such lines back
 * into it. BackupFile writes one header, one record line per customer and, when asked, an end
 * marker. It writes to USB memory on Android 13 and later when USB memory is connected, and
 * otherwise appends to the given file. RestoreFile takes one parsed line per call. After
 * DoClearDatabase, rows are buffered and bulk-inserted in batches of 400, and EndOfRestore flushes
 * the rest. Without that clear, each row is merged by customer number. The static flags and buffer
 * are shared by every instance.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.USBMemory;
import de.gartemex.android.cashreg.main.define.DevDefine;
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

public class CustomerSystemData extends FileOperation {

	CustomerDB DataDB = new CustomerDB();

	/**
	 * True means the next CreateBackupString call prefixes the header. GetBackupItems sets it, and
	 * both GetFilePGMCommand and CreateBackupString clear it.
	 */
	protected static boolean IsFirst = true;
	/**
	 * Rows waiting for a bulk insert, with Counter as their count since the last flush. IsAllAdd
	 * is true from DoClearDatabase until EndOfRestore.
	 */
	protected static List<ContentValues> MultiValue = new ArrayList<ContentValues>();
	protected static int Counter = 0;
	protected static boolean IsAllAdd = false;

	public CustomerSystemData() {
	}

	@Override
	public String GetFilePGMCommand() {
			// Clears IsFirst on every call, so a caller that writes the header itself keeps
			// CreateBackupString from writing a second one.
			IsFirst = false;
		
		return "-<#8000037>\r\n" + new ClockLib().GetOnlineTime();
	}

	@Override
	public String GetPGMDataByRecNo(int RecNo) {
		CustomerDB.CustomerData FuncData = DataDB.GetCustomerByRecNo(RecNo);		
		// A DBRecNo above 0 marks a found record; otherwise null is returned and no line is
		// produced.
		if (FuncData.DBRecNo > 0) {
			return CreateBackupString(FuncData, RecNo);
		}
		return null;
	}

	/**
	 * Builds one "-u;" record line. Widths are minimums, so longer values are not cut: "%-24s"
	 * pads "Bar" with 21 trailing spaces, "%14s" right-aligns the number, and a 30-character name
	 * stays 30 characters long. RecNo is not read.
	 */
	private String CreateBackupString(CustomerDB.CustomerData FuncData, int RecNo) {
		StringBuffer BackupString = new StringBuffer();

		if (IsFirst) {
			IsFirst = false;
			BackupString.append(GetFilePGMCommand());
			BackupString.append("-<#clearAll>\r\n");
		}

		// ';' is the field separator, so it becomes a space in these seven text fields to keep the
		// field count of the line fixed.
		FuncData.Name = FuncData.Name.replaceAll(";", " ");
		FuncData.Address_1 = FuncData.Address_1.replaceAll(";", " ");
		FuncData.Address_2 = FuncData.Address_2.replaceAll(";", " ");
		FuncData.Address_3 = FuncData.Address_3.replaceAll(";", " ");
		FuncData.Address_4 = FuncData.Address_4.replaceAll(";", " ");
		FuncData.Address_5 = FuncData.Address_5.replaceAll(";", " ");
		FuncData.Address_6 = FuncData.Address_6.replaceAll(";", " ");

		// Command
		BackupString.append("-u;");
		// Customer number
		BackupString.append(String.format("%14s;", FuncData.CustNumber));
		//Line 2
		BackupString.append(String.format(Locale.GERMAN, "%-12s;", FuncData.Title.trim())); 
		//Line 3
		BackupString.append(String.format(Locale.GERMAN, "%-24s;", FuncData.Name.trim()));
		//Line 4
		BackupString.append(String.format(Locale.GERMAN, "%-24s;", FuncData.Address_1.trim()));
		//Line 5
		BackupString.append(String.format(Locale.GERMAN, "%-24s;", FuncData.Address_2.trim()));
		//Line 6
		BackupString.append(String.format(Locale.GERMAN, "%-24s;", FuncData.Address_3.trim()));
		//Line 7
		BackupString.append(String.format(Locale.GERMAN, "%-24s;", FuncData.Address_4.trim()));
		//Line 8
		BackupString.append(String.format(Locale.GERMAN, "%-24s;", FuncData.Address_5.trim()));
		//Line 9
		BackupString.append(String.format(Locale.GERMAN, "%-24s;", FuncData.Address_6.trim()));
		//Line 10
		BackupString.append(String.format("%15s;", FuncData.Telephon.trim()));
		//Line 11
		BackupString.append(String.format(Locale.GERMAN, "%-24s;", FuncData.GroupLink.trim()));
		//Line 12
		// PGM 10 byte
		BackupString.append(String.format("%20s;", FuncData.PGM.toString(20)));
		//Line 13
		// Amount
		BackupString.append(String.format("%10s;",
				FuncData.Amount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
		//Line 14
		// Discount
		BackupString.append(String.format("%10s;",
				FuncData.Discount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));		
		//Line 15
		// Quantity
		BackupString.append(String.format("%8s;",
				FuncData.Quantity.toFormatedDpString(4, false)));

		// The e-mail field is appended only under this flag and has no trailing ';', so the line's
		// field count depends on the flag.
		if (DevDefine.UseNewReporterApp) {
			// EMail Address
			BackupString.append(String.format(Locale.GERMAN, "%-30s", FuncData.EMail.trim()));
		}
		// End
		BackupString.append("\r\n");
		return BackupString.toString();
	}

	@Override
	public void DoClearDatabase() {
		Counter = 0;
		// Switches RestoreFile to buffered bulk insert, since the table is now empty and there is
		// nothing to look up.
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
		if (IsAllAdd) {
			MultiValue.add(DataDB.getContentValues(KeyScanner));
			// With 1000 rows, two batches of 400 are inserted here and the last 200 wait for
			// EndOfRestore.
			if (++Counter >= 400) {
				Counter = 0;
				DataDB.DoBulkInsert(MultiValue);
				Counter = 0;
				MultiValue.clear();
			}
		} else {
			ContentValues Values = DataDB.getContentValues(KeyScanner);
			// The customer number is the matching key. An existing row is deleted or updated, a
			// missing row is inserted unless IsToDelete is set, and a missing row to delete is
			// ignored. The result is always 0.
			String RndCode = Values.getAsString("cust_no");

			CustomerDB.CustomerData PGMData = DataDB.GetCustomerByNumber(RndCode);		
			if (PGMData.DBRecNo != 0) {
				if (IsToDelete) {
					DataDB.DeleteData(PGMData);	
				} else {
					DataDB.UpDateData(PGMData.DBRecNo, Values);
				}				
			}
			else
				if (!IsToDelete) {
					DataDB.InsertData(Values);
				}
		}
		return 0;
	}

	@Override
	public void EndOfRestore() {
		Counter = 0;
		// Writes the rows left below 400 and ends bulk mode, so a later restore without
		// DoClearDatabase merges row by row.
		DataDB.DoBulkInsert(MultiValue);
		Counter = 0;
		IsAllAdd = false;
		MultiValue.clear();
	}

	@Override
	public int BackupFile(File LogFile, boolean DoEnd) {

		CustomerDB.CustomerData FuncData = new  CustomerDB.CustomerData();
        BufferedOutputStream LogStream = null;
        int ret = 0;

        boolean isInternal = true;

        try {
            // USB memory is used only on API level 33 (TIRAMISU) or later and only when it reports
            // itself connected.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (new USBMemory().isConnected()) {
                    LogStream = new USBMemory().BufferOutputStream(LogFile);
                    isInternal = false;
                }
            }
            if (isInternal) {
            	// Opened in append mode, so several exports can be written one after another into
            	// the same file.
            	LogStream = new BufferedOutputStream(new FileOutputStream(LogFile, true));
            }
        } //try
        catch (FileNotFoundException e) {
        	// backup file could not be opened
        	return ErrorNo.ERR_SD_CARD;
        } //catch

        // GetBackupItems resets IsFirst, and the GetFilePGMCommand call just below clears it
        // again. The header is therefore written once here and not inside each record line.
        List <Integer> SortData = GetBackupItems();
        Iterator <Integer>ite = SortData.iterator();
        if (SortData.size() > 0) {
			StringBuffer FileName = new StringBuffer();
			FileName.append(GetFilePGMCommand());
			FileName.append("-<#clearAll>\r\n");		
			WriteBackup(LogStream, FileName.toString());

			while (ite.hasNext()) {
				FuncData = DataDB.GetCustomerByRecNo(ite.next());
				ret = WriteBackup(LogStream, CreateBackupString(FuncData, 0));
				// The first failed write stops the loop and suppresses the end marker, and that
				// write's result is returned.
				if (ret != 0) {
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
			// A close failure changes the result only if every write succeeded.
			if (ret == 0) ret = ErrorNo.ERR_SD_CARD;
		}
        
		return ret;
	}
}
