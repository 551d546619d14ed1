/*
 * Converts item info texts, keyed by a random code and a PGM value, to and from
 * semicolon-separated "-u;" backup lines. Backup uses GetBackupItems for the record numbers,
 * writes one header and then one line per record, and adds "-<#end>" on request. Here
 * GetFilePGMCommand itself clears IsFirst, so asking for the header counts as having written it.
 * Restore is DoClearDatabase, RestoreFile for each line, then EndOfRestore to insert the rest. The
 * static fields are shared across instances.
 */
package de.gartemex.android.cashreg.datamanagment.infosystem;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.info.ItemInfoDB;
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

public class ItemInfoSysData extends FileOperation {
    /**
     * Rows queued while a full restore runs.
     */
    protected static List<ContentValues> MultiValue = new ArrayList<>();
    /**
     * Rows queued since the last bulk insert.
     */
    protected static int Counter = 0;
    /**
     * True only between DoClearDatabase and EndOfRestore.
     */
    protected static boolean IsAllAdd = false;
    /**
     * Set by GetBackupItems; cleared by the next header or record line.
     */
    protected static boolean IsFirst = true;
    ItemInfoDB DataDB = new ItemInfoDB();

    /**
     * Clearing IsFirst here means the header written by BackupFile also stops CreateBackupString
     * from adding a second one.
     */
    @Override
    public String GetFilePGMCommand() {
        IsFirst = false;
        return "-<#8000976>\r\n"+new ClockLib().GetOnlineTime();
    }

    @Override
    public String GetPGMDataByRecNo(int RecNo){
        ItemInfoDB.ItemInfoData FuncData = DataDB.GetInfoDataByRecNo(RecNo);
        // Record number 1 is formatted even when its DBRecNo is not above zero; other missing
        // records return null.
        if((FuncData.DBRecNo > 0) || (RecNo == 1)){
            return CreateBackupString(FuncData, RecNo);
        }
        return null;

    }

    /**
     * Only the info text is cleaned of semicolons; the code is trimmed and right-aligned in at
     * least 14 characters.
     */
    private String CreateBackupString(ItemInfoDB.ItemInfoData FuncData, int RecNo) {
        StringBuffer BackupString = new StringBuffer();
        FuncData.InfoText = FuncData.InfoText.replaceAll(";", " ");
        if (IsFirst) {
            IsFirst = false;
            BackupString.append(GetFilePGMCommand());
            BackupString.append("-<#clearAll>\r\n");
        }
        BackupString.append("-u;");
        BackupString.append(String.format("%14s;", FuncData.RndCode.trim()));
        // PGM is rendered by its own toString(20) and right-aligned in at least 20 characters.
        BackupString.append(String.format("%20s;", FuncData.PGM.toString(20)));
        // Info text is left-aligned and padded to at least 40 characters, so "Vegan" becomes
        // "Vegan" plus 35 spaces.
        BackupString.append(String.format(Locale.GERMAN, "%-40s\r\n", FuncData.InfoText.trim()));
        return BackupString.toString();
    }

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
     * Needed after the last line of a full restore to insert the rows below the 400 threshold and
     * to return to single inserts.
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
        ItemInfoDB.ItemInfoData FuncData = new ItemInfoDB.ItemInfoData();
        BufferedOutputStream LogStream  = null;
        int ret = 0;
        boolean isInternal = true;        // if isInternal is True write to internal Data
        try {
            // On Android 13 or later with USB memory connected the output goes there; otherwise
            // LogFile is appended to.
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

        if (SortData.size() > 0) {
            StringBuffer FileName = new StringBuffer();
            // This call also clears IsFirst, so the record lines carry no header.
            FileName.append(GetFilePGMCommand());
            FileName.append("-<#clearAll>\r\n");
            ret = WriteBackup(LogStream, FileName.toString());
            while (ite.hasNext()) {
                FuncData = DataDB.GetInfoDataByRecNo(ite.next());
                ret = WriteBackup(LogStream, CreateBackupString(FuncData, 0));
                // A failed write ends the loop, and no end marker follows.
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
            // USBMemory is closed only if it received the output.
            if (!isInternal) {
                new USBMemory().close();
            }
        } catch (IOException e) {
            // An earlier write error takes priority over ERR_SD_CARD.
            e.printStackTrace();
            if (ret == 0) {
                ret = ErrorNo.ERR_SD_CARD;
            }
        }
        return ret;
    }
}
