/*
 * Writes shop info texts from ShopInfoDB to a backup file and reloads such lines into the table.
 * Each record becomes a "-u;" line with a personal number, a program value and the info text. The
 * header block appears once, before the first line formatted after GetBackupItems resets the
 * static IsFirst flag. Restores are batched only between DoClearDatabase and EndOfRestore, with a
 * bulk insert every 400 rows. Outside that window, rows are inserted one by one. All of this state
 * is static and shared between instances.
 */
package de.gartemex.android.cashreg.datamanagment.infosystem;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.info.ShopInfoDB;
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

public class ShopInfoSysData extends FileOperation
{
    /**
     * Buffered rows of the running full restore.
     */
    protected static List<ContentValues> MultiValue = new ArrayList<>();
    protected static int Counter = 0;
    protected static boolean IsAllAdd = false;
    /**
     * Shared header flag: true makes the next formatted line start with the header and clear-all
     * lines.
     */
    protected static boolean IsFirst = true;

    ShopInfoDB DataDB = new ShopInfoDB();

    @Override
    public String GetFilePGMCommand()
    {
        // Generating the header also clears IsFirst, so a header written directly is not repeated
        // by CreateBackupString.
        IsFirst = false;
        return "-<#8000975>\r\n"+
                            new ClockLib().GetOnlineTime();
    }

    @Override
    public String GetPGMDataByRecNo(int RecNo)
    {
        // Only records with a DBRecNo above 0 are formatted; any other result gives null.
        ShopInfoDB.ShopInfoData FuncData = DataDB.GetInfoDataByRecNo(RecNo);
        if (FuncData.DBRecNo > 0)
        {
            return CreateBackupString(FuncData, RecNo);
        }
        return null;
    }

    private String CreateBackupString(ShopInfoDB.ShopInfoData FuncData, int RecNo)
    {
        StringBuffer BackupString = new StringBuffer();

        // Semicolons in the info text are replaced with spaces so that the line keeps its field
        // count; the record object is updated too.
        FuncData.InfoText = FuncData.InfoText.replaceAll(";", " ");

        if (IsFirst)
        {
            IsFirst = false;
            BackupString.append(GetFilePGMCommand());
            BackupString.append("-<#clearAll>\r\n");
        }

        BackupString.append("-u;");
        // The personal number is formatted to 8 characters and then right-aligned in 14 columns;
        // an 8-character value gets 6 leading spaces.
        BackupString.append(String.format("%14s;", FuncData.PersonalNo.toFormatedString(8)));
        // The program value is converted with a width of 20 and right-aligned in 20 columns.
        BackupString.append(String.format("%20s;", FuncData.PGM.toString(20)));
        // The info text is left-aligned and padded to 40 characters, then the line ends with CRLF.
        BackupString.append(String.format(Locale.GERMAN, "%-40s\r\n", FuncData.InfoText.trim()));

        return BackupString.toString();
    }


    @Override
    public void DoClearDatabase()
    {
        // Clears the table and switches RestoreFile to buffering until EndOfRestore.
        Counter = 0;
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
            // At 400 buffered rows, one bulk insert runs, and the list and counter start over.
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
            // Immediate insert when the restore did not begin with DoClearDatabase.
            ContentValues Values = DataDB.getContentValues(KeyScanner);
            DataDB.InsertData(Values);
        }
        return 0;
    }

    @Override
    public void EndOfRestore()
    {
        Counter = 0;
        // Flushes the rows left below 400, e.g. 12 after a 412-row restore, and turns batching
        // off.
        DataDB.DoBulkInsert(MultiValue);
        Counter = 0;
        IsAllAdd = false;
        MultiValue.clear();
    }

    @Override
    public List<Integer> GetBackupItems()
    {
        // Fetching the record list always rearms the header for the next export.
        IsFirst = true;
        return DataDB.GetBackupItems();
    }

    @Override
    public int BackupFile(File LogFile, boolean DoEnd)
    {
        ShopInfoDB.ShopInfoData FuncData = new ShopInfoDB.ShopInfoData();
        int ret = 0;
        BufferedOutputStream LogStream = null;
        boolean isInternal = true;

        try {
            // On SDK 33 or newer with USB memory connected, output goes there; otherwise LogFile
            // is opened for appending.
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
        // With an empty list, no header is written, only the end marker if requested.
        if (SortData.size() > 0)
        {
            StringBuffer FileName = new StringBuffer();
            FileName.append(GetFilePGMCommand());
            FileName.append("-<#clearAll>\r\n");
            ret = WriteBackup(LogStream, FileName.toString());

            while (ite.hasNext())
            {
                int RecNo = ite.next();
                FuncData = DataDB.GetInfoDataByRecNo(RecNo);
                ret = WriteBackup(LogStream, CreateBackupString(FuncData, 0));
                // A failed record write stops the backup, cancels the end marker and leaves its
                // code in ret.
                if (ret != 0)
                {
                    DoEnd = false;
                    break;
                }
            }
        }
        try {
            // The end marker is written only when requested and after every record write
            // succeeded.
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
