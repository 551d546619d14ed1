/*
 * Converts clerk records between the clerk database and a semicolon-separated text backup.
 * BackupFile opens an append stream (USB memory on Android 13 or later when it is connected,
 * otherwise the given file) and writes a header, a clearAll marker, one "-u;" line per record and,
 * optionally, an end marker. Restore has two modes, chosen by the static IsAllAdd flag. After
 * DoClearDatabase, rows are buffered and bulk-inserted 400 at a time, and EndOfRestore flushes the
 * rest. Otherwise each row is matched by secret number and then updated, deleted or inserted.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.USBMemory;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FileOperation;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

public class ClerkSystemData extends FileOperation {

    ClerkDB ClerkDataDB = new ClerkDB();

    /**
     * Static, so every instance shares it: it holds parsed rows between RestoreFile calls until
     * 400 collect or EndOfRestore flushes them.
     */
    protected static List<ContentValues> MultiValue = new ArrayList<ContentValues>();
    protected static int Counter = 0;
    /**
     * True from DoClearDatabase until EndOfRestore; while set, RestoreFile only buffers rows and
     * never looks up existing clerks.
     */
    protected static boolean IsAllAdd = false;
    /**
     * Makes CreateBackupString prepend the header on its first call; GetBackupItems sets it, and
     * every header writer clears it so the header appears once.
     */
    protected static boolean IsFirst = true;

    public String GetFilePGMCommand(){

        // Clearing the flag here matters because BackupFile writes its own header through this
        // method, which stops CreateBackupString from adding a second one.
        IsFirst = false;
        ClockLib Clock = new ClockLib();

        return "-<#8000007>\r\n" + Clock.GetOnlineTime();
    }

    @Override
    public void DoClearDatabase() {

        // Switches RestoreFile into batch mode on an emptied table; EndOfRestore must follow, or
        // up to 399 buffered rows are never inserted.
        Counter = 0;
        IsAllAdd = true;
        ClerkDataDB.DoClearDatabase();
    }

    public String GetHeader(){

        IsFirst = false;

        StringBuffer BackupString = new StringBuffer();

        BackupString.append(GetFilePGMCommand());
        BackupString.append("-<#clearAll>\r\n");

        return BackupString.toString();
    }

    public int RestoreFile(Scanner KeyScanner, boolean IsToDelete) {

        if (IsAllAdd){

            // collect rows and insert them in batches of 400
            MultiValue.add(ClerkDataDB.getContentValues(KeyScanner));
            Counter++;

            // With 1000 rows, bulk inserts happen at rows 400 and 800, and the final 200 wait for
            // EndOfRestore.
            if (Counter >= 400){

                Counter = 0;
                ClerkDataDB.DoBulkInsert(MultiValue);
                Counter = 0;
                MultiValue.clear();
            }
        }else{
            ContentValues Values = ClerkDataDB.getContentValues(KeyScanner);

            // The clerkno text is parsed into an EBCD secret number for the lookup; a DBRecNo of 0
            // means no clerk has that number.
            EBCD SecretNo = new EBCD();
            String ClerkNo = Values.getAsString("clerkno");

            ClerkDB.ClerkPGMData PGMData = new ClerkDB.ClerkPGMData();
            SecretNo.fromFormatedString(ClerkNo.getBytes());
            PGMData = ClerkDataDB.GetClerkBySecretNo(SecretNo,PGMData);

            // Found and deleting removes the row, found otherwise updates it, and not found
            // inserts unless deleting, in which case nothing happens.
            if (PGMData.DBRecNo != 0){

                if (IsToDelete){
                    ClerkDataDB.DeleteData(PGMData.DBRecNo);
                }else {
                    ClerkDataDB.UpDateData(PGMData.DBRecNo, Values);
                }
            }else {

                if (!IsToDelete) {
                    ClerkDataDB.InsertData(Values);
                }
            }
        }
        // Every path returns 0, so lookup or insert results are not reported to the caller.
        return 0;
    }

    public void EndOfRestore() {

        Counter = 0;
        ClerkDataDB.DoBulkInsert(MultiValue);
        Counter = 0;
        IsAllAdd = false;

        MultiValue.clear();
    }

    public List<Integer> GetBackupItems() {

        IsFirst = true;
        return ClerkDataDB.GetBackupItems();
    }

    public int BackupFile(File LogFile, boolean DoEnd) {

        ClerkDB.ClerkPGMData FuncData = new ClerkDB.ClerkPGMData();

        BufferedOutputStream LogStream = null;
        int ret = 0;
        boolean isInternal = true;

        try {
            // USB output is tried only on API level 33 (TIRAMISU) or newer. The file path opens in
            // append mode, so several backups can follow each other in one file.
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
            // Returns before anything is written, so no header or end marker reaches the file.
            ret = ErrorNo.ERR_SD_CARD;
            return ret;
        }

        // GetBackupItems sets IsFirst, and GetFilePGMCommand in the header below clears it again
        // before any record line is built.
        List<Integer> SortData = GetBackupItems();

        // With no records the header is skipped, but the end marker below is still written when
        // DoEnd is set.
        if (SortData.size() > 0) {

            StringBuffer FileName = new StringBuffer();
            FileName.append(GetFilePGMCommand());
            FileName.append("-<#clearAll>\r\n");

            WriteBackup(LogStream, FileName.toString());

            for (Integer DBRecNo : SortData) {

                FuncData = ClerkDataDB.GetClerkByRecNo(DBRecNo,FuncData);
                ret = WriteBackup(LogStream, CreateBackupString(FuncData, 0));
                // A nonzero WriteBackup code stops the loop and suppresses the end marker, and
                // that code becomes the return value.
                if (ret != 0) {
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
            // A close failure is reported only when no earlier write error is already held in ret.
            if (ret == 0) ret = ErrorNo.ERR_SD_CARD;
        }
        return ret;
    }

    public String GetPGMDataByRecNo(int RecNo){

        ClerkDB.ClerkPGMData FuncData = new ClerkDB.ClerkPGMData();

        FuncData  = ClerkDataDB.GetClerkByRecNo(RecNo,FuncData);

        if (FuncData.DBRecNo > 0 ) {

            return CreateBackupString(FuncData,RecNo);
        }
        return null;
    }

    /**
     * Builds one record line in which each field is padded to a fixed minimum width and followed
     * by a semicolon. Longer values are not cut, because a format width is only a minimum.
     */
    private String CreateBackupString(ClerkDB.ClerkPGMData FuncData, int RecNo){

        StringBuffer BackupString = new StringBuffer();

        if (IsFirst){

            BackupString.append(GetFilePGMCommand());
            BackupString.append("-<#clearAll>\r\n");
            IsFirst = false;
        }

        BackupString.append("-u;");

        // Semicolons would split the field when read back, so they become spaces; for example
        // "Max;Muster" is stored as "Max Muster".
        FuncData.ClerkName = FuncData.ClerkName.replaceAll(";", " ");

        // Left-justified to 24 columns: "Anna" is followed by 20 spaces.
        BackupString.append(String.format(Locale.GERMAN,"%-24s;", FuncData.ClerkName.trim()));
        BackupString.append(String.format(Locale.GERMAN,"%-8s;", FuncData.Title.trim()));
        // Numeric-style fields are right-justified, so a 3-character secret number gets 3 leading
        // spaces.
        BackupString.append(String.format("%6s;", FuncData.SecretNo.toFormatedString(6)));
        BackupString.append(String.format("%14s;", FuncData.DallasID.trim()));
        BackupString.append(String.format("%14s;", FuncData.KeyCardNo.trim()));
        BackupString.append(String.format("%8s;", FuncData.PersonalNo.toFormatedString(8)));
        BackupString.append(String.format("%20s;", FuncData.ClerkPGM.toString(20)));
        BackupString.append(String.format("%20s;", FuncData.Function.toString(20)));
        BackupString.append(String.format(Locale.GERMAN,"%-24s;", FuncData.KeyLink.trim()));
        BackupString.append(String.format(Locale.GERMAN,"%-16s;", FuncData.Location.trim()));
        BackupString.append(String.format("%4s;", FuncData.BufferNo.toFormatedString(4)));
        BackupString.append(String.format(Locale.GERMAN,"%-24s;", FuncData.StartDept.trim()));
        BackupString.append(String.format("%20s\r\n", FuncData.Function2.toString(20)));

        return BackupString.toString();
    }
}
