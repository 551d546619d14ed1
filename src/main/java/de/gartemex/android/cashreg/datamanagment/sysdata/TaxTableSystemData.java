/*
 * Backs up and restores tax-table rows as semicolon-separated text lines. GetBackupItems sets the
 * static IsFirst flag, so the first line from GetPGMDataByRecNo carries the header and a clear-all
 * command. BackupFile writes that header itself and then one line per record, stopping on the
 * first failed write. For restore, DoClearDatabase starts bulk mode, RestoreFile buffers rows and
 * inserts them in batches of 400, and EndOfRestore flushes the rest; outside bulk mode each line
 * is inserted directly.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.system.TaxPgmDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.TaxCalc;
import de.gartemex.android.cashreg.library.USBMemory;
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

public class TaxTableSystemData extends FileOperation
{
	/**
	 * These fields are static and shared by every instance. They carry restore state from
	 * DoClearDatabase through RestoreFile to EndOfRestore, and IsFirst carries the header state
	 * across backup calls.
	 */
	protected static List<ContentValues> MultiValue = new ArrayList<ContentValues>();
	protected static int Counter = 0;
	protected static boolean IsAllAdd = false;
    protected static boolean IsFirst = true;

    TaxPgmDB DataDB = new TaxPgmDB();

	public TaxTableSystemData()
	{
        super();
    }

    @Override
    public String GetFilePGMCommand()
    {
        // Clearing IsFirst here keeps CreateBackupString from repeating a header that has already
        // been written.
        IsFirst = false;
        StringBuilder BackupString = new StringBuilder();
        BackupString.append("-<#8000040>\r\n");
        BackupString.append(new ClockLib().GetOnlineTime());
        return BackupString.toString();
    }

    @Override
    public void DoClearDatabase()
    {
        Counter = 0;
        // Enables bulk mode on an empty table, so each later RestoreFile call buffers its row
        // instead of inserting it at once.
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
    public String GetPGMDataByRecNo(int RecNo)
    {
        TaxCalc.TaxData FuncData = DataDB.GetDBTaxData(RecNo);

        // A RecNo of 0 or less means no row was found, so null is returned.
        if (FuncData.RecNo > 0)
        {
            return CreateBackupString(FuncData, RecNo);
        }
        return null;
    }

    private String CreateBackupString(TaxCalc.TaxData FuncData, int RecNo)
    {
        StringBuffer BackupString = new StringBuffer();

        if (IsFirst)
        {
            IsFirst = false;
            BackupString.append(GetFilePGMCommand());
            BackupString.append("-<#clearAll>\r\n");
        }

        // Semicolons separate the fields, so they become spaces in both texts. This changes the
        // object passed in.
        FuncData.TAXString = FuncData.TAXString.replaceAll(";", " ");
        FuncData.TAString = FuncData.TAString.replaceAll(";", " ");

        BackupString.append("-u;");
        BackupString.append(String.format(Locale.GERMAN,"%-24s;", FuncData.TAXString.trim()));
        BackupString.append(String.format(Locale.GERMAN,"%-24s;", FuncData.TAString.trim()));
        // The rate is written with 4 decimals, right-aligned in 9 columns, and the round and
        // calculation type as 2-column integers. Example: a round of 1 becomes " 1".
        BackupString.append(String.format("%9s;", (FuncData.RATE.toFormatedDpString(4, false))));
        BackupString.append(String.format("%2d;", FuncData.Round));
        BackupString.append(String.format("%2d\r\n", FuncData.CalType));

        return BackupString.toString();

    }

    @Override
    public int BackupFile(File LogFile, boolean DoEnd)
    {
        List<Integer> SortData;

        BufferedOutputStream LogStream = null;

        int ret = 0;
        boolean isInternal = true;

        try
        {
            // The USB stream is used only on API 33 or later with a device connected; otherwise
            // the file is opened for appending, and 0x57 is returned if it cannot be opened.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
                if (new USBMemory().isConnected())
                {
                    LogStream = new USBMemory().BufferOutputStream(LogFile);
                    isInternal = false;
                }
            }
            if (isInternal)
            {
                LogStream = new BufferedOutputStream(new FileOutputStream(LogFile, true));
            }
        }
        catch (FileNotFoundException FNE)
        {
            return 0x57;
        }

        // GetBackupItems sets IsFirst, but GetFilePGMCommand below clears it, so the header
        // appears only once in the file.
        SortData = GetBackupItems();

        Iterator<Integer> ite = SortData.iterator();

        if (SortData.size() > 0)
        {
            StringBuffer FileName = new StringBuffer();

            FileName.append(GetFilePGMCommand());
            FileName.append("-<#clearAll>\r\n");
            WriteBackup(LogStream, FileName.toString());

            while (ite.hasNext())
            {
                TaxCalc.TaxData FuncData = DataDB.GetDBTaxData((ite.next()));

                ret = WriteBackup(LogStream, CreateBackupString(FuncData, 0));
                // A failed write ends the loop and suppresses the end marker.
                if (ret != 0)
                {
                    DoEnd = false;
                    break;
                }
            }
        }

        try
        {
            if(DoEnd)
            {
                WriteBackup(LogStream, "-<#end>\r\n");
            }
            LogStream.close();
            if (!isInternal)
            {
                new USBMemory().close();
            }
        }
        catch (IOException IOE)
        {
            IOE.printStackTrace();
            // A failure on close becomes 0x57 only if no write error was recorded earlier.
            if (ret == 0)
            {
                ret = 0x57;
            }
        }

        return ret;
    }

	@Override
	public int RestoreFile(Scanner KeyScanner, boolean IsToDelete)
	{
		if (IsAllAdd)
		{
			MultiValue.add(DataDB.getContentValues(KeyScanner));
			Counter++;

			// Every 400 buffered rows go into one bulk insert, and the buffer is emptied; the rest
			// waits for EndOfRestore.
			if (Counter >= 400)
			{
				DataDB.DoBulkInsert(MultiValue);
				Counter = 0;
				MultiValue.clear();
			}
		}
		else
		{
			// Outside bulk mode, IsToDelete is not read and no existing row is looked up; each
			// line is inserted as a new row.
			ContentValues Values = DataDB.getContentValues(KeyScanner);
			DataDB.InsertData(Values);
		}

		return 0;
	}

    @Override
    public void EndOfRestore()
    {
        Counter = 0;
        // Inserts the rows still buffered and leaves bulk mode, so later restores insert row by
        // row.
        DataDB.DoBulkInsert(MultiValue);
        Counter = 0;
        IsAllAdd = false;
        MultiValue.clear();
    }
}
