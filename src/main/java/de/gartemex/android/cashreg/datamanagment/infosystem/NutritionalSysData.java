/*
 * Writes nutrition value texts from NutritionalDB to a backup file as "-u;" lines behind a header,
 * and reads such lines back into the database. Backup and single-record export both format their
 * records with CreateBackupString. A static IsFirst flag decides which line carries the header and
 * the clear-all command. A restore that follows DoClearDatabase buffers rows and inserts them in
 * bulk: 400 at a time, then the remainder in EndOfRestore. Without that call, RestoreFile inserts
 * each row on its own. The buffer, counter and flags are static and shared by every instance.
 */
package de.gartemex.android.cashreg.datamanagment.infosystem;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.info.NutritionalDB;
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

public class NutritionalSysData extends FileOperation
{
    /**
     * Pending rows of a batched restore; cleared after each bulk insert.
     */
    protected static List<ContentValues> MultiValue = new ArrayList<>();
    protected static int Counter = 0;
    /**
     * Set by DoClearDatabase and reset by EndOfRestore; while true, RestoreFile buffers rows
     * instead of inserting them at once.
     */
    protected static boolean IsAllAdd = false;
    protected static boolean IsFirst = true;

    NutritionalDB DataDB = new NutritionalDB();

    @Override
    public String GetFilePGMCommand()
    {
        return "-<#8000764>\r\n"+
                            new ClockLib().GetOnlineTime();
    }

    @Override
    public String GetPGMDataByRecNo(int RecNo)
    {
        // Fetches one entry and formats it only if a real record came back (DBRecNo above 0);
        // otherwise null is returned.
        NutritionalDB.NutritValueData FuncData = DataDB.GetAllergenByRecNo(RecNo);
        if (FuncData.DBRecNo > 0)
        {
            return CreateBackupString(FuncData, RecNo);
        }
        return null;
    }

    private String CreateBackupString(NutritionalDB.NutritValueData FuncData, int RecNo)
    {
        StringBuffer BackupString = new StringBuffer();

        // Turns semicolons in the text into spaces so that a line always splits into exactly the
        // expected fields; the record object is modified in place.
        FuncData.Text = FuncData.Text.replaceAll(";", " ");

        // After a GetBackupItems reset, the first string built here starts with the header and
        // clear-all lines.
        if (IsFirst)
        {
            IsFirst = false;
            BackupString.append(GetFilePGMCommand());
            BackupString.append("-<#clearAll>\r\n");
        }

        BackupString.append("-u;");
        // The identifier is formatted to six characters and right-aligned in a six-column field.
        BackupString.append(String.format("%6s;", FuncData.NutritID.toFormatedString(6)));
        // %-40s pads on the right, so "Fat" is followed by 37 spaces; longer texts are not
        // truncated.
        BackupString.append(String.format(Locale.GERMAN, "%-40s\r\n", FuncData.Text.trim()));

        return BackupString.toString();
    }


    @Override
    public void DoClearDatabase()
    {
        Counter = 0;
        // Empties the table and arms batch mode before the restored lines arrive.
        IsAllAdd = true;
        DataDB.DoClearDatabase();
    }

    @Override
    public int RestoreFile(Scanner KeyScanner, boolean IsToDelete)
    {
        if (IsAllAdd)
        {
            MultiValue.add(DataDB.getContentValues(KeyScanner));
            Counter++;
            // With 400 buffered rows, one bulk insert writes them, and the counter and list start
            // over.
            if (Counter >= 400)
            {
                Counter = 0;
                DataDB.DoBulkInsert(MultiValue);
                Counter = 0;
                MultiValue.clear();
            }
        }
        else
        {
            // Single-row path, used when no DoClearDatabase came before the restore.
            ContentValues Values = DataDB.getContentValues(KeyScanner);
            DataDB.InsertData(Values);
        }
        return 0;
    }

    @Override
    public void EndOfRestore()
    {
        Counter = 0;
        // Flushes the remaining buffered rows, e.g. 30 after a 430-row restore, and returns to
        // direct inserts.
        DataDB.DoBulkInsert(MultiValue);
        Counter = 0;
        IsAllAdd = false;
        MultiValue.clear();
    }

    @Override
    public List<Integer> GetBackupItems()
    {
        // Rearms the header so that the next formatted line or backup begins with it.
        IsFirst = true;
        return DataDB.GetBackupItems();
    }

    @Override
    public int BackupFile(File LogFile, boolean DoEnd)
    {
        NutritionalDB.NutritValueData FuncData = new NutritionalDB.NutritValueData();
        int ret = 0;
        BufferedOutputStream LogStream = null;
        boolean isInternal = true;

        try {
            // Chooses USB memory on SDK 33 or newer when a device is connected; otherwise it
            // appends to LogFile.
            if (Build.VERSION.SDK_INT >= 33 && new USBMemory().isConnected())
            {
                LogStream = new USBMemory().BufferOutputStream(LogFile);
                isInternal = false;
            }
            if (isInternal) LogStream = new BufferedOutputStream(new FileOutputStream(LogFile, true));
        } catch (FileNotFoundException e) {
            return ErrorNo.ERR_SD_CARD;
        }

        List<Integer> SortData = GetBackupItems();
        Iterator<Integer> ite = SortData.iterator();

        // The header and records are written only when there is at least one record number.
        if (SortData.size() > 0)
        {
            StringBuffer FileName = new StringBuffer();
            FileName.append(GetFilePGMCommand());
            FileName.append("-<#clearAll>\r\n");
            ret = WriteBackup(LogStream, FileName.toString());
            // Clears IsFirst after the explicit header write so that CreateBackupString adds no
            // second header.
            IsFirst = false;

            while (ite.hasNext())
            {
                int RecNo = ite.next().intValue();
                FuncData = DataDB.GetAllergenByRecNo(RecNo);
                ret = WriteBackup(LogStream, CreateBackupString(FuncData, 0));
                // A non-zero write result ends the loop and cancels the end marker.
                if (ret != 0)
                {
                    DoEnd = false;
                    break;
                }
            }
        }

        try {
            // The end marker is written only if the caller asked for it and no record write
            // failed.
            if (DoEnd) WriteBackup(LogStream, "-<#end>\r\n");
            LogStream.close();
            if (!isInternal) {
                USBMemory usbdisk = new USBMemory();
                usbdisk.close();
            }
        } catch (IOException e) {
            // A close error after good writes is reported as 87.
            e.printStackTrace();
            if (ret == 0) ret = ErrorNo.ERR_SD_CARD;
        }
        return ret;
    }

}
