/*
 * Backs up and restores rows pairing a random code with an allergen ID as "-u;" lines in a
 * semicolon-separated text. BackupFile writes a header with "-<#clearAll>", one line per record
 * number from GetBackupItems and, on request, "-<#end>". Restore is DoClearDatabase, then
 * RestoreFile for each line, then EndOfRestore. The static batch and header fields are shared by
 * every instance and keep their values between calls.
 */
package de.gartemex.android.cashreg.datamanagment.infosystem;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.info.ItemAllergensDB;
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

public class ItemAllergenSysData extends FileOperation{
    /**
     * Queue of parsed rows for bulk insertion.
     */
    protected static List<ContentValues> MultiValue = new ArrayList<>();
    /**
     * Rows queued since the last flush.
     */
    protected static int Counter = 0;
    /**
     * Batch mode flag: true after DoClearDatabase, false after EndOfRestore.
     */
    protected static boolean IsAllAdd = false;
    /**
     * Header-pending flag read by CreateBackupString.
     */
    protected static boolean IsFirst = true;

    ItemAllergensDB DataDB = new ItemAllergensDB();

    @Override
    public String GetFilePGMCommand() {
        return "-<#8000761>\r\n"+new ClockLib().GetOnlineTime();
    }

    @Override
    public String GetPGMDataByRecNo(int RecNo){
        // Returns null for record numbers with no stored row, that is, a DBRecNo not above zero.
        ItemAllergensDB.ItemAllergenData FuncData = DataDB.GetAllergenByRecNo(RecNo);
        if(FuncData.DBRecNo > 0) {
            return CreateBackupString(FuncData, RecNo);
        }
        return null;

    }

    /**
     * Each line holds only the code and the allergen ID, each formatted by its own
     * toFormatedString and then right-aligned in at least 14 and 6 characters.
     */
    private String CreateBackupString(ItemAllergensDB.ItemAllergenData FuncData, int RecNo) {
        StringBuffer BackupString = new StringBuffer();
        // The header is added only to the first line built after GetBackupItems.
        if (IsFirst) {
            IsFirst = false;
            BackupString.append(GetFilePGMCommand());
            BackupString.append("-<#clearAll>\r\n");
        }
        BackupString.append("-u;");
        BackupString.append(String.format("%14s;", FuncData.RandomCode.toFormatedString(14)));
        BackupString.append(String.format("%6s\r\n", FuncData.AllergenID.toFormatedString(6)));
        return BackupString.toString();
    }

    @Override
    public void DoClearDatabase() {
        Counter = 0;
        IsAllAdd = true;
        DataDB.DoClearDatabase();
    }

    /**
     * Batch mode queues rows and bulk-inserts on every 400th call; for example, 401 lines give one
     * insert of 400 and leave one row waiting for EndOfRestore.
     */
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
     * Inserts whatever is still queued and ends batch mode; until this runs, up to 399 rows stay
     * only in the queue.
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
        ItemAllergensDB.ItemAllergenData FuncData = new ItemAllergensDB.ItemAllergenData();
        BufferedOutputStream LogStream  = null;
        int ret = 0;
        boolean isInternal = true;        // if isInternal is True write to internal Data
        try {
            // Output goes to USB memory from Android 13 on when one is connected; otherwise the
            // file is appended to.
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

        // An empty table writes no header, so the output is at most the end marker.
        if (SortData.size() > 0) {
            StringBuffer FileName = new StringBuffer();
            FileName.append(GetFilePGMCommand());
            FileName.append("-<#clearAll>\r\n");
            // Cleared before any record line so the header written here is not repeated.
            IsFirst = false;
            ret = WriteBackup(LogStream, FileName.toString());
            while (ite.hasNext()) {
                FuncData = DataDB.GetAllergenByRecNo(ite.next());
                ret = WriteBackup(LogStream, CreateBackupString(FuncData, 0));
                // The first failing write ends the loop and withholds the end marker.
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
            // Only a USB target is closed through USBMemory.
            if (!isInternal) {
                new USBMemory().close();
            }
        } catch (IOException e) {
            // Keeps an earlier write error code; otherwise it reports ERR_SD_CARD.
            e.printStackTrace();
            if (ret == 0) ret = ErrorNo.ERR_SD_CARD;
        }
        return ret;
    }
}
