/*
 * Moves mix-and-match records between MixAndMatchDB and a semicolon-separated text backup.
 * BackupFile opens USB memory (on Android 13 and later, when connected) or appends to the local
 * file. It then writes a command header and a clear-all line, one "-u;" line per record id from
 * GetBackupItems, and optionally an end marker. Restoring runs the other way: DoClearDatabase
 * empties the table and turns on bulk mode, RestoreFile buffers parsed rows and flushes them in
 * groups of 400, and EndOfRestore flushes the rest. MultiValue, Counter, IsAllAdd and IsFirst are
 * static and shared by every instance, so this call order matters.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.system.MixAndMatchDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.USBMemory;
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

public class MixMatchSystemData extends FileOperation {
    /* ===================================================================
        Klasse zum Verwalten der Mix & Match SystemData Datenbank- und Dateidaten
    ==================================================================== */

    protected static List<ContentValues> MultiValue = new ArrayList<>();
    /**
     * Rows added since the last flush; when it reaches 400 the buffer is written to the database.
     */
    protected static int Counter = 0;
    /**
     * Set by DoClearDatabase and cleared by EndOfRestore; while true, RestoreFile buffers rows
     * instead of inserting each one.
     */
    protected static boolean IsAllAdd = false;
    /**
     * While true, the next record string built by CreateBackupString starts with the header;
     * GetBackupItems sets it back to true.
     */
    protected static boolean IsFirst = true;

    MixAndMatchDB DataDB = new MixAndMatchDB();

    @Override
    public String GetFilePGMCommand() {
        // BackupFile relies on this reset: GetBackupItems sets IsFirst to true, the header is then
        // written here directly, and CreateBackupString no longer adds a second one.
        IsFirst = false;
        return "-<#8000041>\r\n" + new ClockLib().GetOnlineTime();
    }


    @Override
    public void DoClearDatabase() {
        // Starts a full restore: the counter restarts, bulk mode is switched on and the table is
        // emptied, so the following RestoreFile calls collect rows until EndOfRestore.
        Counter = 0;
        IsAllAdd = true;
        DataDB.ClearDatabase();
    }

    @Override
    public String GetPGMDataByRecNo(int RecNo) {
        MixAndMatchDB.MixAndMatchData FuncData = DataDB.GetDataByRecNo(RecNo);
        // Only records with a positive DBRecNo are exported; for any other record null is
        // returned.
        if (FuncData.DBRecNo > 0) {
            return CreateBackupString(FuncData, RecNo);
        }
        return null;
    }

    /**
     * Builds one backup line for the given record and, on the first call after GetBackupItems,
     * puts the header and clear-all line in front of it.
     */
    private String CreateBackupString(MixAndMatchDB.MixAndMatchData FuncData, int RecNo) {

        StringBuffer BackupString = new StringBuffer();

        if (IsFirst) {
            IsFirst = false;
            BackupString.append(GetFilePGMCommand());
            BackupString.append("-<#clearAll>\r\n");
        }
        // Trennzeichen aus Daten entfernen, da dies das Dateiformat stören würde
        FuncData.Name = FuncData.Name.replaceAll(";"," ");
        // Semicolons are the field separator, so every text field has them replaced by spaces; the
        // passed record object itself is changed.
        FuncData.CouponCode = FuncData.CouponCode.replaceAll(";"," ");
        FuncData.TargetCode = FuncData.TargetCode.replaceAll(";"," ");
        FuncData.TargetName = FuncData.TargetName.replaceAll(";"," ");
        FuncData.CombiCode_1 = FuncData.CombiCode_1.replaceAll(";"," ");
        FuncData.CombiName_1 = FuncData.CombiName_1.replaceAll(";"," ");
        FuncData.CombiCode_2 = FuncData.CombiCode_2.replaceAll(";"," ");
        FuncData.CombiName_2 = FuncData.CombiName_2.replaceAll(";"," ");
        FuncData.CombiCode_3 = FuncData.CombiCode_3.replaceAll(";"," ");
        FuncData.CombiName_3 = FuncData.CombiName_3.replaceAll(";"," ");
        FuncData.CombiCode_4 = FuncData.CombiCode_4.replaceAll(";"," ");
        FuncData.CombiName_4 = FuncData.CombiName_4.replaceAll(";"," ");
        FuncData.CombiCode_5 = FuncData.CombiCode_5.replaceAll(";"," ");
        FuncData.CombiName_5 = FuncData.CombiName_5.replaceAll(";"," ");

        // Dateiinhalt String Aufbauen
        BackupString.append("-u;");
        // Names are trimmed and left-aligned in 24 columns, codes right-aligned in 16 and numbers
        // in 10. For example, "Kaffee " becomes "Kaffee" plus 18 spaces and ";". Widths are
        // minimums, so a longer value widens its field instead of being cut.
        BackupString.append(String.format(Locale.GERMAN, "%-24s;", FuncData.Name.trim()));
        BackupString.append(String.format("%16s;", FuncData.CouponCode));
        // Rates and amounts use EBCD.GetAmtDpCt() decimal places, while the quantities below
        // always use 4.
        BackupString.append(String.format("%10s;", FuncData.Rate.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
        BackupString.append(String.format("%20s;", FuncData.PGM.toString(20)));
        BackupString.append(String.format("%16s;", FuncData.TargetCode));
        BackupString.append(String.format(Locale.GERMAN, "%-24s;", FuncData.TargetName.trim()));
        BackupString.append(String.format("%10s;", FuncData.TargetQTY.toFormatedDpString(4, false)));
        BackupString.append(String.format("%16s;", FuncData.CombiCode_1));
        BackupString.append(String.format(Locale.GERMAN, "%-24s;", FuncData.CombiName_1.trim()));
        BackupString.append(String.format("%10s;", FuncData.CombiQTY_1.toFormatedDpString(4, false)));
        BackupString.append(String.format("%16s;", FuncData.CombiCode_2));
        BackupString.append(String.format(Locale.GERMAN, "%-24s;", FuncData.CombiName_2.trim()));
        BackupString.append(String.format("%10s;", FuncData.CombiQTY_2.toFormatedDpString(4, false)));
        BackupString.append(String.format("%16s;", FuncData.CombiCode_3));
        BackupString.append(String.format(Locale.GERMAN, "%-24s;", FuncData.CombiName_3.trim()));
        BackupString.append(String.format("%10s;", FuncData.CombiQTY_3.toFormatedDpString(4, false)));
        BackupString.append(String.format("%16s;", FuncData.CombiCode_4));
        BackupString.append(String.format(Locale.GERMAN, "%-24s;", FuncData.CombiName_4.trim()));
        BackupString.append(String.format("%10s;", FuncData.CombiQTY_4.toFormatedDpString(4, false)));
        BackupString.append(String.format("%16s;", FuncData.CombiCode_5));
        BackupString.append(String.format(Locale.GERMAN, "%-24s;", FuncData.CombiName_5.trim()));
        BackupString.append(String.format("%10s;", FuncData.CombiQTY_5.toFormatedDpString(4, false)));
        BackupString.append(String.format("%10s;", FuncData.TargetAMT.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
        BackupString.append(String.format("%10s;", FuncData.CombiAMT_1.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
        BackupString.append(String.format("%10s;", FuncData.CombiAMT_2.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
        BackupString.append(String.format("%10s;", FuncData.CombiAMT_3.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
        BackupString.append(String.format("%10s;", FuncData.CombiAMT_4.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
        // The last field has no trailing separator; the line ends with CR LF.
        BackupString.append(String.format("%10s",  FuncData.CombiAMT_5.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
        BackupString.append("\r\n");
        return BackupString.toString();
    }

    @Override
    public List<Integer> GetBackupItems() {
        // Each new export starts with IsFirst set, so its first record string carries the header.
        IsFirst = true;
        return DataDB.GetBackupItems();
    }


    @Override
    public int BackupFile(File LogFile, boolean DoEnd){
        MixAndMatchDB.MixAndMatchData FuncData = new MixAndMatchDB.MixAndMatchData();
        BufferedOutputStream LogStream = null;
        int ret = 0;
        boolean isInternal = true;
        // check for USB memory and open backup file
        try {
            // USB memory is used only on Android 13 (TIRAMISU) and later when it is connected;
            // otherwise the local file is opened in append mode, keeping existing content.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (new USBMemory().isConnected()) {
                    LogStream = new USBMemory().BufferOutputStream(LogFile);
                    isInternal = false;
                }
            }
            if(isInternal) {
                LogStream = new BufferedOutputStream(new FileOutputStream(LogFile, true));
            }
        } catch (FileNotFoundException LogError) {
            // If the file cannot be opened, 0x57 is returned before anything is written.
            return 0x57; // Parameter Error - file could not be opened
        }
        List<Integer> SortData = GetBackupItems();
        Iterator<Integer> ite = SortData.iterator();
        // An empty id list writes no header, only the end marker when DoEnd is set.
        if (SortData.size() > 0) {
            StringBuffer FileName = new StringBuffer();
            FileName.append(GetFilePGMCommand());
            FileName.append("-<#clearAll>\r\n");
            WriteBackup(LogStream, FileName.toString());
            while (ite.hasNext()) {
                FuncData = DataDB.GetDataByRecNo(ite.next());
                // IsFirst is already false here, so no second header is added. The first non-zero
                // WriteBackup result ends the loop and clears DoEnd, so an incomplete file gets no
                // end marker.
                ret = WriteBackup(LogStream, CreateBackupString(FuncData, 0));
                if (ret != 0) {
                    DoEnd = false;
                    break;
                }
            }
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
            // Close errors are printed and, if the record writes succeeded, reported as a file error.
            LogError.printStackTrace();
            // A close failure only replaces a successful result; an earlier write error code is
            // kept.
            if (ret == 0) {
                ret = 0x57;
            }
        }
        return (ret);
    }


    @Override
    public int RestoreFile(Scanner KeyScanner, boolean IsToDelete) {
        // In bulk mode rows are only collected. For example, 1000 rows trigger flushes at 400 and
        // 800, and the remaining 200 are written by EndOfRestore.
        if (IsAllAdd) {
            MultiValue.add(DataDB.getContentValues(KeyScanner));
            Counter++;
            if (Counter >= 400) {
                Counter = 0;
                DataDB.DoBulkInsert(MultiValue);
                Counter = 0;
                MultiValue.clear();
            }
        } else {
            // Outside a full restore each row is inserted immediately.
            ContentValues Values = DataDB.getContentValues(KeyScanner);
            DataDB.InsertData(Values);
        }
        // The result is always 0, whatever the parsed row contained.
        return (0x00); // no wrong Parameter
    }

    @Override
    public void EndOfRestore() {
        // Writes the rows still buffered and leaves bulk mode, so later RestoreFile calls insert
        // row by row again.
        Counter = 0;
        DataDB.DoBulkInsert(MultiValue);
        Counter = 0;
        IsAllAdd = false;
        MultiValue.clear();
    }
}
