/*
 * Backs up and restores the links between a main EAN code and additional scan codes held in
 * MultiEANDB. BackupFile opens USB memory or the local file and writes the header and clear-all
 * line. It then writes one line per id from GetBackupItems with main code, scan code and unit
 * quantity, and optionally an end marker. Restoring follows the bulk pattern: DoClearDatabase
 * empties the table and enables buffering, RestoreFile reads three fields per line and collects
 * them, flushing every 400 rows, and EndOfRestore writes the rest. All buffer state and flags are
 * static and shared by every instance.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.system.MultiEANDB;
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
import java.util.NoSuchElementException;
import java.util.Scanner;

/* ===================================================================
   Klasse zum Verwalten der Multi EAN Code SystemData Datenbank- und Dateidaten
==================================================================== */
public class MultiEANSystemData extends FileOperation {

    /* ===================================================================
       Puffer für Bulk-Insert beim Wiederherstellen
    ==================================================================== */
    protected static List<ContentValues> MultiValue = new ArrayList<>();
    /**
     * Rows added since the last bulk insert; reaching 400 triggers a flush.
     */
    protected static int Counter = 0;
    /**
     * True from DoClearDatabase until EndOfRestore; while set, rows are buffered rather than
     * inserted one by one.
     */
    protected static boolean IsAllAdd = false;
    /**
     * Makes the next GetPGMDataByRecNo call prepend the header; GetBackupItems sets it to true and
     * GetFilePGMCommand clears it.
     */
    protected static boolean IsFirst = true;

    MultiEANDB DataDB = new MultiEANDB();

    @Override
    public String GetFilePGMCommand() {
        // Because this clears IsFirst, BackupFile can write the header itself without
        // GetPGMDataByRecNo adding it again.
        IsFirst = false;
        return "-<#8000078>\r\n" + new ClockLib().GetOnlineTime();
    }

    @Override
    public String GetPGMDataByRecNo(int RecNo) {

        MultiEANDB.MultiEANCode OrgEANCode = new MultiEANDB.MultiEANCode();
        StringBuffer BackupString = new StringBuffer();

        OrgEANCode = DataDB.GetMultiEANByRecNo(RecNo);
        // Only the first call after GetBackupItems carries the header and clear-all line.
        if (IsFirst) {
            IsFirst = false;
            BackupString.append(GetFilePGMCommand());
            BackupString.append("-<#clearAll>\r\n");
        }
        // Dateiinhalt String Aufbauen
        BackupString.append("-u;");
        // Both codes are right-aligned in 16 columns and the quantity in 8; longer values widen
        // their field.
        BackupString.append(String.format("%16s;", OrgEANCode.MainEAN));
        BackupString.append(String.format("%16s;", OrgEANCode.DepenceEAN));
        BackupString.append(String.format("%8s\r\n", OrgEANCode.UnitStock.toFormatedQuantityString()));
        return (BackupString.toString());
    }


    @Override
    public void DoClearDatabase() {
        // A full restore begins here: the table is emptied and the following RestoreFile calls
        // collect rows for bulk inserts.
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

        // All three fields are read before anything is stored. If the line runs out of tokens, the
        // row is logged and skipped with result 0, so a partial row never reaches the database.
        try {
            // Parameter wird hier gleich aufgebaut
            Values.put("maincode", KeyScanner.next());
            Values.put("scancode", KeyScanner.next());
            Values.put("quantity", KeyScanner.next());
        } catch (NoSuchElementException e) {
            LogCat.LogError("Scanner MultiEANDB");
            return 0; // Fehlerhaften Datensatz übergehen - sollte nicht sein
        }

        // Datensatz in die Kasse einfügen

        if (IsAllAdd) {
            // Rows are collected and written in groups of 400. For example, 950 rows flush at 400
            // and 800, and EndOfRestore writes the last 150.
            MultiValue.add(Values);
            Counter++;
            if (Counter >= 400) {
                Counter = 0;
                DataDB.DoBulkInsert(MultiValue);
                Counter = 0;
                MultiValue.clear();
            }
        } else {
            // Outside a full restore each row is inserted at once.
            DataDB.InsertData(Values);
        }
        return (0x00); // no wrong Parameter
    }

    @Override
    public void EndOfRestore() {

        // Writes whatever is still buffered, then turns bulk mode off so later restores insert row
        // by row.
        Counter = 0;
        DataDB.DoBulkInsert(MultiValue);
        Counter = 0;
        IsAllAdd = false;
        MultiValue.clear();

    }

    @Override
    public int BackupFile(File LogFile, boolean DoEnd) {
        MultiEANDB.MultiEANCode OrgEANCode = new MultiEANDB.MultiEANCode();
        BufferedOutputStream LogStream = null;
        int ret = 0;
        boolean isInternal = true;
        // check for USB memory and open backup file
        try {
            // USB memory is chosen only on Android 13 and later when connected; otherwise the
            // local file is opened for appending.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (new USBMemory().isConnected()) {
                    LogStream = new USBMemory().BufferOutputStream(LogFile);
                    isInternal = false;
                }
            }
            if (isInternal) {
                LogStream = new BufferedOutputStream(new FileOutputStream(LogFile, true));
            }
         } catch (FileNotFoundException LogError) {
            // An open failure returns 0x57 before any output.
            return 0x57; // Parameter Error - file could not be opened
        }
        List<Integer> SortData = GetBackupItems();
        Iterator<Integer> ite = SortData.iterator();
        // Without ids no header is written; only the end marker may follow.
        if (SortData.size() > 0) {
            StringBuffer FileName = new StringBuffer();
            FileName.append(GetFilePGMCommand());
            FileName.append("-<#clearAll>\r\n");
            WriteBackup(LogStream, FileName.toString());
            // The loop also ends on the first non-zero WriteBackup result, which is returned;
            // DoEnd alone decides whether the end marker follows.
            while (ite.hasNext() && ret == 0) {
                OrgEANCode = DataDB.GetMultiEANByRecNo(ite.next());
                StringBuffer BackupString = new StringBuffer();
                // Dateiinhalt String Aufbauen
                BackupString.append("-u;");
                BackupString.append(String.format("%16s;", OrgEANCode.MainEAN));
                BackupString.append(String.format("%16s;", OrgEANCode.DepenceEAN));
                BackupString.append(String.format("%8s\r\n", OrgEANCode.UnitStock.toFormatedQuantityString()));
                ret = WriteBackup(LogStream, BackupString.toString());
            }
        }
        // close backup file
        try {
            if (DoEnd) {
                WriteBackup(LogStream, "-<#end>\r\n");
            }
            LogStream.close();
            if (!isInternal) {
                new USBMemory().close();
            }
        } catch (IOException LogError) {
            LogError.printStackTrace();
            // A close error is reported only if every write succeeded.
            if (ret == 0) ret = 0x57;
        }
        return (ret);
    }
}
