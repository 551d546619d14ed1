/*
 * Moves producer records between ProducerDB and a text backup made of a header block and one "-u;"
 * line per producer. BackupFile writes the header, formats each record number returned by
 * GetBackupItems with CreateBackupString and stops at the first failed write. Restoring relies on
 * the call order DoClearDatabase, RestoreFile for each line, EndOfRestore. Rows are then collected
 * and bulk-inserted in groups of 400. The buffer, counter and both flags are static, so all
 * instances see the same restore and header state.
 */
package de.gartemex.android.cashreg.datamanagment.infosystem;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.info.ProducerDB;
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

public class ProducerSysData extends FileOperation
{
    /**
     * Collected rows for the next bulk insert; emptied after each flush.
     */
    protected static List<ContentValues> MultiValue = new ArrayList<>();
    protected static int Counter = 0;
    /**
     * While true, RestoreFile buffers rows; DoClearDatabase sets it and EndOfRestore clears it.
     */
    protected static boolean IsAllAdd = false;
    protected static boolean IsFirst = true;

    ProducerDB DataDB = new ProducerDB();

    @Override
    public String GetFilePGMCommand()
    {
        // The header is the fixed command line followed by the time text from ClockLib; callers
        // add the clear-all line.
        return "-<#8000766>\r\n"+
                            new ClockLib().GetOnlineTime();
    }

    @Override
    public String GetPGMDataByRecNo(int RecNo)
    {
        // Null is returned when the lookup gives no valid record number (DBRecNo not above 0).
        ProducerDB.ProducerData FuncData = DataDB.GetProducerByRecNo(RecNo);
        if (FuncData.DBRecNo > 0)
        {
            return CreateBackupString(FuncData, RecNo);
        }
        return null;
    }

    private String CreateBackupString(ProducerDB.ProducerData FuncData, int RecNo)
    {
        StringBuffer BackupString = new StringBuffer();
        // Removes field separators from the name by turning them into spaces; the record object
        // passed in is changed.
        FuncData.Name = FuncData.Name.replaceAll(";", " ");

        // The first line formatted after a reset carries the header and clear-all lines in front
        // of it.
        if (IsFirst)
        {
            IsFirst = false;
            BackupString.append(GetFilePGMCommand());
            BackupString.append("-<#clearAll>\r\n");
        }

        BackupString.append("-u;");
        BackupString.append(String.format("%6s;", FuncData.ProducerID.toFormatedString(6)));
        // The name is trimmed and left-aligned in 24 columns, e.g. "Acme" plus 20 spaces; longer
        // names are not cut.
        BackupString.append(String.format(Locale.GERMAN, "%-24s\r\n", FuncData.Name.trim()));

        return BackupString.toString();
    }

    @Override
    public void DoClearDatabase()
    {
        Counter = 0;
        // Starts a full restore: the table is emptied and the following rows are batched.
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
            // Bulk-inserts every 400th row together with the 399 before it, then starts a new
            // batch.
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
            // Direct insert for restores that did not begin with DoClearDatabase.
            ContentValues Values = DataDB.getContentValues(KeyScanner);
            DataDB.InsertData(Values);
        }
        return 0;
    }

    @Override
    public void EndOfRestore()
    {
        Counter = 0;
        // Writes what is left in the buffer, fewer than 400 rows, and ends batch mode.
        DataDB.DoBulkInsert(MultiValue);
        Counter = 0;
        IsAllAdd = false;
        MultiValue.clear();
    }

    @Override
    public List<Integer> GetBackupItems()
    {
        // Rearms the header flag each time the list of record numbers is fetched.
        IsFirst = true;
        return DataDB.GetBackupItems();
    }

    @Override
    public int BackupFile(File LogFile, boolean DoEnd)
    {
        ProducerDB.ProducerData FuncData = new ProducerDB.ProducerData();
        int ret = 0;
        BufferedOutputStream LogStream = null;
        boolean isInternal = true;

        try {
            // Prefers USB memory on SDK 33 or newer when a device is connected; otherwise it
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

        // The header and records are only written when at least one record exists.
        if (SortData.size() > 0)
        {
            StringBuffer FileName = new StringBuffer();
            FileName.append(GetFilePGMCommand());
            FileName.append("-<#clearAll>\r\n");
            ret = WriteBackup(LogStream, FileName.toString());
            // The header was just written, so clearing IsFirst stops CreateBackupString from
            // adding another.
            IsFirst = false;

            while (ite.hasNext()) {
                int RecNo = ite.next();
                FuncData = DataDB.GetProducerByRecNo(RecNo);
                ret = WriteBackup(LogStream, CreateBackupString(FuncData, 0));
                // The first failed write ends the loop and cancels the end marker.
                if (ret != 0) {
                    DoEnd = false;
                    break;
                }
            }
        }
        try {
            // The end marker is written only on request and when every record write succeeded; its
            // own result does not change ret.
            if (DoEnd) WriteBackup(LogStream, "-<#end>\r\n");
            LogStream.close();
            if (!isInternal) {
                USBMemory usbdisk = new USBMemory();
                usbdisk.close();
            }
        } catch (IOException e) {
            // Close failures are printed and, if no earlier error occurred, reported as 87.
            e.printStackTrace();
            if (ret == 0) ret = ErrorNo.ERR_SD_CARD;
        }
        return ret;
    }

}
