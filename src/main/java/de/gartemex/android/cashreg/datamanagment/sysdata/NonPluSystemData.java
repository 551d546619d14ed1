/*
 * Backs up and restores freely programmable key entries held in NonPluDB, each a name and a
 * 20-character program field. BackupFile opens USB memory or the local file, writes the header and
 * clear-all line, and then one line per id from GetBackupItems, plus an end marker when DoEnd is
 * set and no write failed. DoClearDatabase empties the table and enables buffering. RestoreFile
 * then parses two fields per line and collects them, flushing every 400 rows, and EndOfRestore
 * writes the rest. The static fields are shared by every instance and tie these calls together.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.system.NonPluDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.USBMemory;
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

/* ===================================================================
   Klasse zum Verwalten der Frei Programmierbaren Tasten SystemData Datenbank- und Dateidaten
==================================================================== */

public class NonPluSystemData extends FileOperation {

    /**
     * Restored rows waiting for the next bulk insert.
     */
    protected static List<ContentValues> MultiValue = new ArrayList<>();
    /**
     * Rows collected since the last flush; 400 triggers a bulk insert.
     */
    protected static int Counter = 0;
    /**
     * Set during a full restore, between DoClearDatabase and EndOfRestore.
     */
    protected static boolean IsAllAdd = false;
    /**
     * Controls whether GetPGMDataByRecNo prepends the header; GetBackupItems resets it to true.
     */
    protected static boolean IsFirst = true;

    NonPluDB DataDB = new NonPluDB();


    @Override
    public String GetFilePGMCommand() {
        // Clearing IsFirst stops the header from being added twice when BackupFile writes it
        // directly.
        IsFirst = false;
        return "-<#8000077>\r\n" + new ClockLib().GetOnlineTime();
    }

    @Override
    public String GetPGMDataByRecNo(int RecNo) {
        NonPluDB.NonPLUData NonPluList = new NonPluDB.NonPLUData();
        StringBuffer BackupString = new StringBuffer();

        NonPluList = DataDB.GetNonPluCode(RecNo);
        // The header and clear-all line go only in front of the first record string after
        // GetBackupItems.
        if (IsFirst) {
            IsFirst = false;
            BackupString.append(GetFilePGMCommand());
            BackupString.append("-<#clearAll>\r\n");
        }
        // Trennzeichen aus Daten entfernen, da dies das Dateiformat stören würde
        NonPluList.Name = NonPluList.Name.replaceAll(";"," ");
        // Dateiinhalt String Aufbauen
        BackupString.append("-u;");
        // Semicolons in the name have been replaced by spaces above. The name is then left-aligned
        // in 24 columns without trimming, and the program field is right-aligned in 20.
        BackupString.append(String.format(Locale.GERMAN, "%-24s;", NonPluList.Name));
        BackupString.append(String.format("%20s\r\n", NonPluList.PGM.toString(20)));
        return BackupString.toString();
    }


    @Override
    public void DoClearDatabase() {
        // Starts a full restore: the counter restarts, buffering is switched on and the table is
        // emptied.
        Counter = 0;
        IsAllAdd = true;
        DataDB.DoClearDatabase();
    }

    @Override
    public List<Integer> GetBackupItems() {
        // DataDB Items in richtiger Reihenfolge
        IsFirst = true;
        return DataDB.GetBackupItems();
    }

    @Override
    public int RestoreFile(Scanner KeyScanner, boolean IsToDelete) {

        ContentValues Values = new ContentValues();

        // Both fields are read before storing; a short line is logged and skipped with result 0,
        // so no half-filled row is inserted.
        try {
            // Parameter wird hier gleich aufgebaut
            Values.put("name",KeyScanner.next());
            Values.put("pgm",KeyScanner.next());
        } catch (NoSuchElementException e) {
            LogCat.LogError("Scanner NonPLUDB");
            return 0; // Fehlerhaften Datensatz übergehen - sollte nicht sein
        }

        // Datensatz in die Kasse einfügen

        if (IsAllAdd) {
            // Rows are buffered and flushed every 400. For example, 401 rows give one flush of
            // 400, and EndOfRestore writes the last one.
            MultiValue.add(Values);
            Counter++;
            if (Counter >= 400) {
                Counter = 0;
                DataDB.DoBulkInsert(MultiValue);
                Counter = 0;
                MultiValue.clear();
            }
        } else {
            // Outside a full restore every row is inserted immediately.
            DataDB.InsertData(Values);
        }
        return (0x00); // no wrong Parameter
    }

    @Override
    public void EndOfRestore() {

        // Writes the rows still buffered and ends bulk mode.
        Counter = 0;
        DataDB.DoBulkInsert(MultiValue);
        Counter = 0;
        IsAllAdd = false;
        MultiValue.clear();

    }

    @Override
    public int BackupFile(File LogFile, boolean DoEnd){
        NonPluDB.NonPLUData NonPluList = new NonPluDB.NonPLUData();
        BufferedOutputStream LogStream = null;
        int ret = 0;
        boolean isInternal = true;
        // check for USB memory and open backup file
        try {
            // USB memory is used only on Android 13 and later when connected; otherwise the local
            // file is appended to.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (new USBMemory().isConnected()) {
                    LogStream = new USBMemory().BufferOutputStream(LogFile);
                    isInternal=false;
                }
            }
            if(isInternal) {
                LogStream = new BufferedOutputStream(new FileOutputStream(LogFile, true));
            }
        } catch (FileNotFoundException LogError) {
            // If the file cannot be opened, 0x57 is returned and nothing is written.
            return 0x57; // Parameter Error - file could not be opened
        }
        List<Integer> SortData = GetBackupItems();
        Iterator<Integer> ite = SortData.iterator();
        if (SortData.size() > 0) {
            StringBuffer FileName = new StringBuffer();
            FileName.append(GetFilePGMCommand());
            FileName.append("-<#clearAll>\r\n");
            WriteBackup(LogStream, FileName.toString());
            // Writing stops at the first non-zero WriteBackup result.
            while (ite.hasNext() && ret == 0) {
                StringBuffer BackupString = new StringBuffer();
                NonPluList = DataDB.GetNonPluCode(ite.next());
                // Datei schreiben
                BackupString.append("-u;");
                BackupString.append(String.format(Locale.GERMAN, "%-24s;", NonPluList.Name));
                BackupString.append(String.format("%20s\r\n", NonPluList.PGM.toString(20)));
                ret = WriteBackup(LogStream, BackupString.toString());
            }
            // After a failed write the end marker is left out, so the file is not closed as
            // complete.
            if (ret != 0) DoEnd = false;
        }
        // close backup file
        try {
            if (DoEnd) {
                WriteBackup(LogStream, "-<#end>\r\n");
            }
            LogStream.close();
            if(!isInternal) {
                new USBMemory().close();
            }
        } catch (IOException LogError) {
            LogError.printStackTrace();
            // A close failure only changes a successful result to 0x57.
            if (ret == 0) ret = 0x57;
        }
        return (ret);
    }
}
