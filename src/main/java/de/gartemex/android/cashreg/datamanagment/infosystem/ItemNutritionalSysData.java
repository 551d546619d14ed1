/*
 * Backs up nutrition value records for items into a text file and restores such records into
 * ItemNutritionalDB. A backup opens the target and takes its record numbers from GetBackupItems.
 * It then writes one header block, one semicolon-separated "-u;" line per record and, if asked, an
 * end marker. The caller drives a restore in this order: DoClearDatabase, then RestoreFile once
 * per line, then EndOfRestore. All restore and header state is held in static fields, so every
 * instance of the class shares it.
 */
package de.gartemex.android.cashreg.datamanagment.infosystem;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.info.ItemNutritionalDB;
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

public class ItemNutritionalSysData extends FileOperation
{
    /**
     * Rows parsed during a full restore, held until 400 have collected or EndOfRestore flushes
     * them.
     */
    protected static List<ContentValues> MultiValue = new ArrayList<>();
    protected static int Counter = 0;
    protected static boolean IsAllAdd = false;
    /**
     * True until a header block has been emitted; GetBackupItems sets it back to true, so the next
     * export starts with a header again.
     */
    protected static boolean IsFirst = true;

    ItemNutritionalDB DataDB = new ItemNutritionalDB();

    @Override
    public String GetFilePGMCommand()
    {
        return "-<#8000765>\r\n"+
                            new ClockLib().GetOnlineTime();
    }

    @Override
    public String GetPGMDataByRecNo(int RecNo)
    {
        ItemNutritionalDB.ItemNutritValueData FuncData = DataDB.GetNutritInfoByRecNo(RecNo);
        // A record whose DBRecNo is 0 or less counts as absent and yields null instead of a line.
        if (FuncData.DBRecNo > 0)
        {
            return CreateBackupString(FuncData, RecNo);
        }
        return null;
    }

    private String CreateBackupString(ItemNutritionalDB.ItemNutritValueData FuncData, int RecNo)
    {
        StringBuffer BackupString = new StringBuffer();

        // Semicolons separate the fields of a backup line, so any inside the text fields become
        // spaces; this changes the passed object itself.
        FuncData.Volume = FuncData.Volume.replaceAll(";", " ");
        FuncData.Quantity = FuncData.Quantity.replaceAll(";", " ");
        FuncData.GDA = FuncData.GDA.replaceAll(";", " ");

        // Only the first line built after IsFirst was reset gets the header and the clear-all
        // command in front of it.
        if (IsFirst)
        {
            IsFirst = false;
            BackupString.append(GetFilePGMCommand());
            BackupString.append("-<#clearAll>\r\n");
        }

        BackupString.append("-u;");
        // %14s pads on the left without cutting, so a 10-character code gets four leading spaces
        // and a 16-character one stays whole.
        BackupString.append(String.format("%14s;", FuncData.RandomCode.toFormatedString(14)));
        BackupString.append(String.format("%6s;", FuncData.NutritID.toFormatedString(6)));
        // Each text is trimmed and then right-aligned in 24 columns, e.g. "100 g" becomes 19
        // spaces followed by "100 g".
        BackupString.append(String.format(Locale.GERMAN, "%24s;", FuncData.Volume.trim()));
        BackupString.append(String.format(Locale.GERMAN, "%24s;", FuncData.Quantity.trim()));
        BackupString.append(String.format(Locale.GERMAN, "%24s\r\n", FuncData.GDA.trim()));

        return BackupString.toString();
    }

    @Override
    public void DoClearDatabase()
    {
        Counter = 0;
        // Switches RestoreFile into batch mode; the static flag stays set until EndOfRestore.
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
            // Flushes every 400 rows, so 950 restored rows are inserted as 400, then 400, then the
            // last 150 at EndOfRestore.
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
            // Without a preceding DoClearDatabase, each row is inserted as soon as it is parsed.
            ContentValues Values = DataDB.getContentValues(KeyScanner);
            DataDB.InsertData(Values);
        }
        return 0;
    }

    @Override
    public void EndOfRestore()
    {
        Counter = 0;
        // Inserts the rows still buffered below the 400 mark and leaves batch mode, so later
        // RestoreFile calls insert directly again.
        DataDB.DoBulkInsert(MultiValue);
        Counter = 0;
        IsAllAdd = false;
        MultiValue.clear();
    }

    @Override
    public List<Integer> GetBackupItems()
    {
        IsFirst = true;
        return DataDB.GetBackupItems();
    }

    @Override
    public int BackupFile(File LogFile, boolean DoEnd)
    {
        ItemNutritionalDB.ItemNutritValueData FuncData = new ItemNutritionalDB.ItemNutritValueData();
        int ret = 0;
        BufferedOutputStream LogStream = null;
        boolean isInternal = true;

        try {
            // USB memory is used only on SDK 33 or newer with a device connected; otherwise the
            // file is opened in append mode and earlier content is kept.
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
        // An empty list writes no header, so the output gets at most the end marker.
        if (SortData.size() > 0)
        {
            StringBuffer FileName = new StringBuffer();
            FileName.append(GetFilePGMCommand());
            FileName.append("-<#clearAll>\r\n");
            ret = WriteBackup(LogStream, FileName.toString());
            // The header was just written directly, so clearing IsFirst keeps CreateBackupString
            // from writing it a second time.
            IsFirst = false;

            while (ite.hasNext())
            {
                int RecNo = ite.next();
                FuncData = DataDB.GetNutritInfoByRecNo(RecNo);
                ret = WriteBackup(LogStream, CreateBackupString(FuncData, 0));
                // The first failed write stops the loop, drops the end marker and leaves its code
                // in ret.
                if (ret != 0)
                {
                    DoEnd = false;
                    break;
                }
            }
        }
        try {
            // The result of writing the end marker does not change ret.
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
