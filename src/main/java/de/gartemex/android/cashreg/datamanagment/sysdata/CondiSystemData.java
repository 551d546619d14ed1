/*
 * Backs up and restores condiment link records as six-field "-u;" lines. BackupFile writes a
 * header and clearAll marker, skips records with a blank name, stops at the first failed write,
 * and adds an end marker when DoEnd is set. RestoreFile reads the six fields straight from the
 * Scanner in the order CreateBackupString writes them. After DoClearDatabase, the static IsAllAdd
 * flag makes RestoreFile buffer rows and bulk-insert them in groups of 400, and EndOfRestore
 * flushes the remainder. The static fields are shared by every instance of this class.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.system.CondimentLinkDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.USBMemory;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FileOperation;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class CondiSystemData extends FileOperation {

    CondimentLinkDB DataDB = new CondimentLinkDB();

    /**
     * Pending restore rows kept between RestoreFile calls until 400 have collected or EndOfRestore
     * runs.
     */
    protected static List<ContentValues> MultiValue = new ArrayList<ContentValues>();
    protected static int Counter = 0;
    protected static boolean IsAllAdd = false;
    /**
     * Set by GetBackupItems so that the first CreateBackupString call adds the header; every
     * header writer clears it.
     */
    protected static boolean IsFirst = true;

    public String GetFilePGMCommand(){

        IsFirst = false;
        ClockLib Clock = new ClockLib();

        return "-<#8000052>\r\n" + Clock.GetOnlineTime();
    }

    public String GetPGMDataByRecNo(int RecNo){

        CondimentLinkDB.CondiPrepLinkData FuncData = DataDB.GetCondimentsByRecNo(RecNo);

        // A DBRecNo of 0 or less means no record was found, and null is returned.
        if (FuncData.DBRecNo > 0 ) {

            return CreateBackupString(FuncData,RecNo);
        }
        return null;
    }

    private String CreateBackupString(CondimentLinkDB.CondiPrepLinkData PGMData, int RecNo){

        StringBuffer BackupString = new StringBuffer();

        if (IsFirst){

            IsFirst = false;
            BackupString.append(GetFilePGMCommand());
            BackupString.append("-<#clearAll>\r\n");

            // On the first call, a blank name yields only the header, so a caller building text
            // record by record still gets a valid file start.
            if (PGMData.Name.trim().length() <= 0) {
                return BackupString.toString();
            }
        }

        // Semicolons in the name and item text become spaces so the Scanner splits fields
        // correctly on restore.
        PGMData.Name = PGMData.Name.replaceAll(";", " ");
        PGMData.ItemText = PGMData.ItemText.replaceAll(";", " ");

        BackupString.append("-u;");

        BackupString.append(String.format(Locale.GERMAN,"%-16s;", PGMData.Name.trim()));
        // RandomCode is right-justified to 16 columns and, unlike Name, is not trimmed or
        // sanitized.
        BackupString.append(String.format("%16s;", PGMData.RandomCode));
        // %1d only sets a minimum width, so a value such as 12 prints in full as "12".
        BackupString.append(String.format("%1d;", PGMData.PrcSft));
        BackupString.append(String.format(Locale.GERMAN,"%-24s;", PGMData.ItemText));
        BackupString.append(String.format("%1d;", PGMData.KeyWidth));
        BackupString.append(String.format("%1d\r\n", PGMData.KeyHigth));

        return BackupString.toString();
    }

    public List<Integer> GetBackupItems() {

        IsFirst = true;
        return DataDB.GetBackupItems();
    }

    public int BackupFile(File LogFile, boolean DoEnd) {

        BufferedOutputStream LogStream = null;
        int ret = 0;
        boolean isInternal = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (new USBMemory().isConnected()) {
                    LogStream = new USBMemory().BufferOutputStream(LogFile);
                    isInternal = false;
                }
            }
            if (isInternal) {
                LogStream = new BufferedOutputStream(new FileOutputStream(LogFile, true));
            }

        } catch (FileNotFoundException e) {
            ret = ErrorNo.ERR_SD_CARD;
            return ret;
        }

        // GetBackupItems sets IsFirst, and GetFilePGMCommand below clears it before any record
        // line is built.
        List<Integer> SortData = GetBackupItems();

        Iterator<Integer> ite = SortData.iterator();

        if (SortData.size() > 0) {

            StringBuffer FileName = new StringBuffer();
            FileName.append(GetFilePGMCommand());
            FileName.append("-<#clearAll>\r\n");

            WriteBackup(LogStream, FileName.toString());

            while (ite.hasNext()) {

                CondimentLinkDB.CondiPrepLinkData PGMData = DataDB.GetCondimentsByRecNo(ite.next());
                // Records with a blank name are left out of the backup.
                if (PGMData.Name.trim().length() <= 0) continue;

                ret = WriteBackup(LogStream, CreateBackupString(PGMData, 0));
                // A nonzero write code stops the loop, suppresses the end marker and is returned.
                if (ret != 0){
                    DoEnd = false;
                    break;
                }
            }
        }

        try {

            if (DoEnd) {
                WriteBackup(LogStream, "-<#end>\r\n");
            }

            LogStream.close();

            if (!isInternal) {
                new USBMemory().close();
            }

        } catch (IOException e) {
            e.printStackTrace();
            // A close failure is reported only if no write error was already recorded.
            if (ret == 0) ret = ErrorNo.ERR_SD_CARD;
        }

        return ret;
    }

    /**
     * Enters batch mode on an emptied table; EndOfRestore must follow so the last partial batch is
     * inserted.
     */
    public void DoClearDatabase() {

        Counter = 0;
        IsAllAdd = true;

        DataDB.DoClearDatabase();
    }

    /**
     * IsToDelete is not used: outside batch mode every row is inserted, with no lookup of existing
     * records.
     */
    public int RestoreFile(Scanner KeyScanner, boolean IsToDelete) {

        ContentValues Values = new ContentValues();

        // same field order as written by CreateBackupString
        try {
            Values.put("name", KeyScanner.next());
            Values.put("randomcode", KeyScanner.next());
            Values.put("prcsft", KeyScanner.next());
            Values.put("itemname", KeyScanner.next());
            Values.put("keywidth", KeyScanner.next());
            Values.put("keyhigth", KeyScanner.next());
        } catch (NoSuchElementException e) {
            LogCat.LogError("Scanner CondimentDB");
            return 0;
        }

        if (IsAllAdd) {

            MultiValue.add(Values);
            Counter++;

            // For example, 950 rows give bulk inserts at 400 and 800, and the last 150 wait for
            // EndOfRestore.
            if (Counter >= 400) {

                Counter = 0;
                DataDB.DoBulkInsert(MultiValue);
                Counter = 0;
                MultiValue.clear();
            }
        }else{
            DataDB.InsertData((Values));
        }
        return 0;
    }

    public void EndOfRestore() {

        Counter = 0;
        DataDB.DoBulkInsert(MultiValue);
        Counter= 0;
        IsAllAdd = false;

        MultiValue.clear();
    }
}
