/*
 * Backs up and restores rows of a random code, an ingredient ID and a percent value, using
 * semicolon-separated "-u;" lines. BackupFile writes the header with "-<#clearAll>", then a line
 * per record number from GetBackupItems, then "-<#end>" if asked. Restore calls DoClearDatabase,
 * RestoreFile for each line and finally EndOfRestore. Batch and header state sit in static fields
 * shared by every instance.
 */
package de.gartemex.android.cashreg.datamanagment.infosystem;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.info.ItemIngredientsDB;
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
import java.util.Scanner;

public class ItemIngredientsSysData extends FileOperation {
    /**
     * Parsed rows waiting for a bulk insert.
     */
    protected static List<ContentValues> MultiValue = new ArrayList<>();
    /**
     * Queue length since the last flush; a flush happens at 400.
     */
    protected static int Counter = 0;
    /**
     * Batch mode, on from DoClearDatabase until EndOfRestore.
     */
    protected static boolean IsAllAdd = false;
    /**
     * Makes the next record line carry the header; GetBackupItems sets it again.
     */
    protected static boolean IsFirst = true;

    ItemIngredientsDB DataDB = new ItemIngredientsDB();

    @Override
    public String GetFilePGMCommand() {
        return "-<#8000763>\r\n"+new ClockLib().GetOnlineTime();
    }

    @Override
    public String GetPGMDataByRecNo(int RecNo){
        // Returns null when the record number has no stored row.
        ItemIngredientsDB.ItemIngredientsData FuncData = DataDB.GetIncredientsByRecNo(RecNo);
        if(FuncData.DBRecNo > 0) {
            return CreateBackupString(FuncData, RecNo);
        }
        return null;

    }

    /**
     * All three values come from their toFormatedString and are right-aligned in at least 14, 6
     * and 10 characters; the percent ends the line with CR LF.
     */
    private String CreateBackupString(ItemIngredientsDB.ItemIngredientsData FuncData, int RecNo) {
        StringBuffer BackupString = new StringBuffer();
        if (IsFirst) {
            IsFirst = false;
            BackupString.append(GetFilePGMCommand());
            BackupString.append("-<#clearAll>\r\n");
        }
        BackupString.append("-u;");
        BackupString.append(String.format("%14s;", FuncData.RandomCode.toFormatedString(14)));
        BackupString.append(String.format("%6s;", FuncData.IngredientsID.toFormatedString(6)));
        BackupString.append(String.format("%10s\r\n", FuncData.Percent.toFormatedString(10)));
        return BackupString.toString();
    }

    /**
     * Empties the table and switches RestoreFile to queued bulk inserts; EndOfRestore must follow.
     */
    @Override
    public void DoClearDatabase() {
        Counter = 0;
        IsAllAdd = true;
        DataDB.DoClearDatabase();
    }

    public int RestoreFile(Scanner KeyScanner, boolean IsToDelete){
        if (IsAllAdd){
            MultiValue.add(DataDB.getContentValues(KeyScanner));
            if(++Counter >= 400){
                Counter = 0;
                DataDB.DoBulkInsert(MultiValue);
                Counter = 0;
                MultiValue.clear();
            }
        }else{
            ContentValues Values = DataDB.getContentValues(KeyScanner);
            DataDB.InsertData(Values);
        }
        return 0;
    }


    /**
     * Passes whatever is still queued to DoBulkInsert, empties the queue and turns batching off.
     */
    @Override
    public void EndOfRestore() {
        Counter = 0;
        DataDB.DoBulkInsert(MultiValue);
        Counter = 0;
        IsAllAdd = false;
        MultiValue.clear();
    }

    @Override
    public List<Integer> GetBackupItems(){
        IsFirst = true;
        return DataDB.GetBackupItems();
    }

    @Override
    public int BackupFile(File LogFile, boolean DoEnd) {
        ItemIngredientsDB.ItemIngredientsData FuncData = new ItemIngredientsDB.ItemIngredientsData();
        BufferedOutputStream LogStream  = null;
        int ret = 0;
        boolean isInternal = true;        // if isInternal is True write to internal Data
        try {
            // Output goes to USB memory only on Android 13 or later with a memory connected;
            // otherwise it is appended to LogFile.
            if (android.os.Build.VERSION.SDK_INT  >= Build.VERSION_CODES.TIRAMISU) {
                if (new USBMemory().isConnected()) {
                    LogStream = new USBMemory().BufferOutputStream(LogFile);
                    isInternal = false;
                }
            }
            if (isInternal) {
                LogStream = new BufferedOutputStream(new FileOutputStream(LogFile, true));  // Append Data
            }
        } catch (FileNotFoundException e) {
            return ErrorNo.ERR_SD_CARD;
        }

        List<Integer> SortData = GetBackupItems();
        Iterator<Integer> ite = SortData.iterator();

        // Without records neither the header nor any record line is written.
        if (SortData.size() > 0) {
            StringBuffer FileName = new StringBuffer();
            FileName.append(GetFilePGMCommand());
            FileName.append("-<#clearAll>\r\n");
            // The header is written explicitly, so IsFirst is cleared first to keep
            // CreateBackupString from adding it again.
            IsFirst = false;
            ret = WriteBackup(LogStream, FileName.toString());
            while (ite.hasNext()) {
                FuncData = DataDB.GetIncredientsByRecNo(ite.next());
                ret = WriteBackup(LogStream, CreateBackupString(FuncData, 0));
                // On a failed write the loop stops and the end marker is skipped.
                if (ret != 0) {
                    DoEnd = false;
                    break;
                }
            }
        }
        try {
            if(DoEnd) {
                WriteBackup(LogStream, "-<#end>\r\n");
            }
            LogStream.close();
            // USBMemory is closed only when it was the output target.
            if (!isInternal) {
                new USBMemory().close();
            }
        } catch (IOException e) {
            // An IOException while finishing gives ERR_SD_CARD unless a write error is already
            // set.
            e.printStackTrace();
            if (ret == 0) ret = ErrorNo.ERR_SD_CARD;
        }
        return ret;
    }
}
