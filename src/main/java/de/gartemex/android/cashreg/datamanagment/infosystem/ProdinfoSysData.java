/*
 * Exports product information records from ProdinfoDB as "-u;" lines after a header and restores
 * such lines back into the table. GetBackupItems supplies the record numbers and resets the static
 * IsFirst flag. The first line formatted afterwards then gets the header, whether it comes from
 * BackupFile or from GetPGMDataByRecNo. A restore run is DoClearDatabase, then RestoreFile per
 * line, then EndOfRestore. Between the first and last of these, rows are gathered in a static list
 * and bulk-inserted 400 at a time. Here, building the header itself clears IsFirst.
 */
package de.gartemex.android.cashreg.datamanagment.infosystem;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.info.ProdinfoDB;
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

public class ProdinfoSysData extends FileOperation
{
    /**
     * Rows waiting for a bulk insert during a full restore.
     */
    protected static List<ContentValues> MultiValue = new ArrayList<>();
    protected static int Counter = 0;
    protected static boolean IsAllAdd = false;
    /**
     * Shared across instances; while true, the next CreateBackupString call puts the header in
     * front of its line.
     */
    protected static boolean IsFirst = true;

    ProdinfoDB DataDB = new ProdinfoDB();

    @Override
    public String GetFilePGMCommand()
    {
        // Building the header clears IsFirst, so any caller that writes it directly, as BackupFile
        // does, prevents a repeat from CreateBackupString.
        IsFirst = false;
        return "-<#8000977>\r\n"+
                            new ClockLib().GetOnlineTime();
    }

    @Override
    public String GetPGMDataByRecNo(int RecNo)
    {
        // A DBRecNo of 0 or less means no record was found, and null is returned.
        ProdinfoDB.ProductInfoData FuncData = DataDB.GetProdInfoByRecNo(RecNo);
        if (FuncData.DBRecNo > 0)
        {
            return CreateBackupString(FuncData, RecNo);
        }
        return null;
    }

    private String CreateBackupString(ProdinfoDB.ProductInfoData FuncData, int RecNo)
    {
        StringBuffer BackupString = new StringBuffer();

        // Semicolons would be read as field breaks on restore, so both text fields have them
        // replaced by spaces, in the record object itself.
        FuncData.Description = FuncData.Description.replaceAll(";", " ");
        FuncData.Picture = FuncData.Picture.replaceAll(";", " ");

        if (IsFirst)
        {
            IsFirst = false;
            BackupString.append(GetFilePGMCommand());
            BackupString.append("-<#clearAll>\r\n");
        }

        BackupString.append("-u;");
        // The code is right-aligned in 14 columns; a longer value is kept whole.
        BackupString.append(String.format("%14s;", FuncData.RandomCode.toFormatedString(14)));
        BackupString.append(String.format("%6s;", FuncData.ProducerID.toFormatedString(6)));
        // The picture name is left-aligned in 16 columns, e.g. "a.png" plus 11 spaces.
        BackupString.append(String.format(Locale.GERMAN, "%-16s;", FuncData.Picture.trim()));
        // The description is padded on the right to 200 characters and ends the line with CRLF.
        BackupString.append(String.format(Locale.GERMAN, "%-200s\r\n", FuncData.Description.trim()));

        return BackupString.toString();
    }

    @Override
    public void DoClearDatabase()
    {
        Counter = 0;
        // Arms batched inserting; the flag stays set until EndOfRestore.
        IsAllAdd = true;
        DataDB.DoClearDatabase();
    }

    @Override
    public int RestoreFile(Scanner KeyScanner, boolean IsToDelete)
    {
        if (IsAllAdd)
        {
            MultiValue.add(DataDB.getContentValues(KeyScanner));
            // Counts buffered rows; the 400th triggers a bulk insert, and the counter and list are
            // reset.
            Counter++;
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
            // Outside a full restore, each row is written straight away.
            ContentValues Values = DataDB.getContentValues(KeyScanner);
            DataDB.InsertData(Values);
        }
        return 0;
    }

    @Override
    public void EndOfRestore()
    {
        Counter = 0;
        // Inserts the last partial batch, e.g. 5 rows after a 405-row restore, then disables
        // batching.
        DataDB.DoBulkInsert(MultiValue);
        Counter = 0;
        IsAllAdd = false;
        MultiValue.clear();
    }

    @Override
    public List<Integer> GetBackupItems()
    {
        // Every fetch of the backup list rearms the header flag.
        IsFirst = true;
        return DataDB.GetBackupItems();
    }

    @Override
    public int BackupFile(File LogFile, boolean DoEnd)
    {
        ProdinfoDB.ProductInfoData FuncData;
        int ret = 0;
        BufferedOutputStream LogStream = null;
        boolean isInternal = true;

        try {
            // USB memory is used only on SDK 33 or newer with a connected device; otherwise the
            // local file is opened for appending.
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
        // With no records, nothing but the optional end marker is written.
        if (SortData.size() > 0)
        {
            StringBuffer FileName = new StringBuffer();
            // The header is written directly; GetFilePGMCommand has already cleared IsFirst.
            FileName.append(GetFilePGMCommand());
            FileName.append("-<#clearAll>\r\n");
            ret = WriteBackup(LogStream, FileName.toString());

            while (ite.hasNext())
            {
                int RecNo = ite.next();
                FuncData = DataDB.GetProdInfoByRecNo(RecNo);
                ret = WriteBackup(LogStream, CreateBackupString(FuncData, 0));
                // Stops at the first failed write and skips the end marker, returning that write's
                // code.
                if (ret != 0)
                {
                    DoEnd = false;
                    break;
                }
            }
        }
        try {
            // The end marker follows only a complete run that the caller wants terminated.
            if (DoEnd) WriteBackup(LogStream, "-<#end>\r\n");
            LogStream.close();
            if (!isInternal) {
                USBMemory usbdisk = new USBMemory();
                usbdisk.close();
            }
        } catch (IOException e) {
            // A close error after otherwise successful writes means data may be missing, so it is
            // reported with the file error code.
            e.printStackTrace();
            if (ret == 0) ret = ErrorNo.ERR_SD_CARD;
        }
        return ret;
    }

}
