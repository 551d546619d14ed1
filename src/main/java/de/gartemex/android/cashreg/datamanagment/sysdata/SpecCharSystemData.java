/*
 * Writes the special-character table to a text backup and reads it back. BackupFile opens a USB
 * stream or the given file in append mode, writes a header from GetFilePGMCommand, then one "-u;"
 * line per table entry numbered from 1, and writes an end marker when asked. GetPGMDataByRecNo
 * builds the same kind of line for a single record. RestoreFile reads a record number and a text
 * token from the scanner and overwrites that record. Every text field passes through GetSpecChar,
 * which makes it exactly 20 characters wide and removes semicolons, the field separator.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.system.SpecialCharDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.USBMemory;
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

public class SpecCharSystemData extends FileOperation
{
    SpecialCharDB DataDB = new SpecialCharDB();

    public SpecCharSystemData()
    {
        super();
    }

    @Override
    public String GetFilePGMCommand()
    {
        // The header is the fixed command line followed by whatever ClockLib.GetOnlineTime
        // returns, so its content differs from call to call.
        StringBuilder BackupString = new StringBuilder();
        BackupString.append("-<#8000023>\r\n");
        BackupString.append(new ClockLib().GetOnlineTime());
        return BackupString.toString();
    }

    @Override
    public List<Integer> GetBackupItems()
    {
        return DataDB.GetBackupItems();
    }

   @Override
    public String GetPGMDataByRecNo(int RecNo)
    {
        StringBuffer BackupString = new StringBuffer();

        // Only record 1 carries the header, so a caller that walks records from 1 upward gets one
        // header at the top.
        if (RecNo == 1)
        {
            BackupString.append(GetFilePGMCommand());
        }

        BackupString.append("-u;");
        // Example: RecNo 5 gives "-u;  5;", because %3d right-aligns the number in three columns.
        // GetSpecChar already returns exactly 20 characters, so the %20s width changes nothing.
        BackupString.append(String.format("%3d;", RecNo));
        BackupString.append(String.format("%20s\r\n", GetSpecChar(DataDB.GetCharDataFromDB(RecNo))));
        return BackupString.toString();
    }

    @Override
    public int BackupFile(File LogFile, boolean DoEnd)
	{
		List<String> SortData;

        BufferedOutputStream LogStream = null;

        int ret = 0;
        boolean isInternal = true;

        try
        {
            // Below API 33 (TIRAMISU) the USB stream is never tried. From API 33 on it is used
            // only while USBMemory reports a connection; otherwise the file is opened for
            // appending.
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
            // 0x57 is returned when the output cannot be opened, and nothing is written.
            return 0x57;
        }

        SortData = DataDB.GetAllSpecialCharData();

        ListIterator<String> ite = SortData.listIterator();

        // An empty table writes no header and no lines, but the end marker below is still written
        // when DoEnd is set.
        if (SortData.size() > 0)
        {
            StringBuffer FileName = new StringBuffer();

            FileName.append(GetFilePGMCommand());
            WriteBackup(LogStream, FileName.toString());

            while (ite.hasNext())
            {
                StringBuffer BackupString = new StringBuffer();

                BackupString.append("-u;");
                // The number comes from the list position, read with nextIndex()+1 before next(),
                // so the first entry is numbered 1. RestoreFile skips numbers of 0 or less.
                BackupString.append(String.format("%3d;", (ite.nextIndex() + 1)));
                BackupString.append(String.format("%-20s\r\n", GetSpecChar(ite.next())));

                ret = WriteBackup(LogStream, BackupString.toString());
                // A failed write stops the loop and suppresses the end marker, so a partial file
                // is not marked as complete.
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
            // A failure on close turns success into 0x57 but never overwrites an earlier write
            // error code.
            if (ret == 0) ret = 0x57;
        }

        return ret;
	}

    /**
     * The loop appends spaces until the length reaches 21, and setLength(20) then cuts to exactly
     * 20. Example: "abc" gets 18 spaces (i = 3..20) and is cut to "abc" plus 17 spaces; a
     * 25-character value keeps its first 20. Semicolons become spaces so the field cannot split
     * the line.
     */
    private String GetSpecChar(String OldSpecChar)
    {
        StringBuffer SpecChar = new StringBuffer();
        SpecChar.append(OldSpecChar);

        for (int i = SpecChar.length(); i <= 20; i++)
        {
            SpecChar.append(" ");
        }

        SpecChar.setLength(20);

        return SpecChar.toString().replaceAll(";", " ").toString();
    }

	@Override
	public int RestoreFile(Scanner KeyScanner, boolean IsToDelete)
	{
		// Delete requests are ignored, and the method returns 0 in every case.
		if (!IsToDelete)
		{
			EBCD DBRecNo = new EBCD();
			ContentValues Values = new ContentValues();

			// The first token is the record number. A value of 0 or less skips the line without
			// reading the text token.
			DBRecNo.fromFormatedString(KeyScanner.next().getBytes());
			if (DBRecNo.GetInt() > 0)
			{
				try
				{
					Values.put("string", KeyScanner.next());
					DataDB.UpdateData(DBRecNo.GetInt(), Values);
				}
				catch (NoSuchElementException NSE)
				{
				    LogCat.LogError("Scanner SpecCharDB Restore");
				}
			}
		}
		return 0;
	}
}
