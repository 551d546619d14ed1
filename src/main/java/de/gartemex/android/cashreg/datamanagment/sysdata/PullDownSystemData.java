/*
 * Writes pull-down records to a text backup log and rebuilds them from parsed log lines.
 * BackupFile appends to the log, using USB memory on API 33 or later when a device is connected
 * and the local file otherwise. It writes a header from GetFilePGMCommand and a clearAll marker,
 * then one "-u;" line per record from CreateBackupString, then an end marker when asked. A restore
 * runs DoClearDatabase, then RestoreFile for each line, then EndOfRestore. The static fields are
 * shared by every instance, so that order must hold for the whole restore.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.system.PullDownDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.library.USBMemory;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FileOperation;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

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

public class PullDownSystemData extends FileOperation {
    /**
     * Rows waiting for a bulk insert while IsAllAdd is set; being static, all instances fill and
     * flush the same list.
     */
    protected static List<ContentValues> MultiValue = new ArrayList<ContentValues>();
    protected static int Counter = 0;
    /**
     * Set by DoClearDatabase and cleared by EndOfRestore; while true, RestoreFile buffers rows
     * instead of inserting each one.
     */
    protected static boolean IsAllAdd = false;
    /**
     * When true, the next CreateBackupString call puts the header and clearAll marker in front of
     * its line; GetBackupItems sets it and GetFilePGMCommand clears it.
     */
    protected static boolean IsFirst = true;


    PullDownDB DataDB = new PullDownDB();

    @Override
    public String GetFilePGMCommand() {
        // Clearing the flag here stops CreateBackupString from adding a second header after a
        // caller has already written one.
        IsFirst = false;
        return "-<#8000051>\r\n" + new ClockLib().GetOnlineTime();
    }

    @Override
    public  void DoClearDatabase() {
        Counter = 0;
        IsAllAdd = true;
        DataDB.DoClearDatabase();
    }

    @Override
    public List<Integer> GetBackupItems() {
        IsFirst = true;
        return DataDB.GetBackupItems();
    }

    @Override
    public String GetPGMDataByRecNo(int RecNo) {
        PullDownDB.PullDownData FuncData = DataDB.GetPullDownByRecNo(RecNo);
        // A DBRecNo of zero or less counts as no record and yields null.
        if (FuncData.DBRecNo > 0) {
            return CreateBackupString(FuncData, RecNo);
        }
        return null;
    }

    private String CreateBackupString(PullDownDB.PullDownData PGMData, int RecNo) {
        StringBuffer BackupString = new StringBuffer();
        StringBuffer StringBaseColor;
        char[] CharBaseColor = new char[8];

        if (IsFirst) {
            IsFirst = false;
            BackupString.append(GetFilePGMCommand());
            BackupString.append("-<#clearAll>\r\n");
        }

        BackupString.append("-u;");
        // Semicolons separate the fields, so any inside the texts become spaces; this also changes
        // the passed object.
        PGMData.Name = PGMData.Name.replaceAll(";", " ");
        PGMData.ItemText = PGMData.ItemText.replaceAll(";", " ");

        // Widths are minimums: the name is padded to 24 characters, but a longer name is written
        // whole, so fields must be found by the separators, not by position.
        BackupString.append(String.format(Locale.GERMAN, "%-24s;", PGMData.Name.trim()));
        BackupString.append(String.format("%8s;", PGMData.MinQTY.toFormatedDpString(4, false)));
        BackupString.append(String.format("%8s;", PGMData.MaxQTY.toFormatedDpString(4, false)));
        BackupString.append(String.format("%1d;", PGMData.Type));
        BackupString.append(String.format("%16s;", PGMData.RandomCode));
        BackupString.append(String.format(Locale.GERMAN, "%-24s;", PGMData.ItemText.trim()));
        // Text color
        StringBaseColor = new StringBuffer(10);
        // Hex2Ascii fills the eight-character buffer, which is appended whole; the same buffer is
        // reused for the background colour below.
        Library.Hex2Ascii(PGMData.TextColor, CharBaseColor);
        StringBaseColor.append(CharBaseColor);
        BackupString.append(String.format("%8s;", StringBaseColor.toString()));
        // Background color
        StringBaseColor.delete(0, StringBaseColor.length());
        Library.Hex2Ascii(PGMData.BackColor, CharBaseColor);
        StringBaseColor.append(CharBaseColor);
        BackupString.append(String.format("%8s;", StringBaseColor.toString()));
        BackupString.append(String.format(Locale.GERMAN, "%-12s;", PGMData.BitMapLink.trim()));
        BackupString.append(String.format("%1d\r\n", PGMData.KeySize));
        return BackupString.toString();
    }

    @Override
    public int RestoreFile(final Scanner KeyScanner, boolean IsToDelete) {
        int KeySize;

        ContentValues Values = DataDB.getContentValues(KeyScanner);
        // Update the saved key size
        KeySize = GeneralSysPGM.getInstance().GetTextKeySize();
        if (KeySize > 0) {
            Values.put("keysize", KeySize);
        }
        if (IsAllAdd) {
            MultiValue.add(Values);
            Counter++;

            // Flushes every 400 buffered rows and leaves the rest for EndOfRestore; with 950 rows,
            // flushes happen at rows 400 and 800 and the last 150 wait.
            if (Counter >= 400) {
                Counter = 0;
                DataDB.DoBulkInsert(MultiValue);
                Counter = 0;
                MultiValue.clear();
            }
        } else {
            // Without a preceding DoClearDatabase, each row is inserted on its own.
            DataDB.InsertData(Values);
        }
        return 0;
    }


    @Override
    public void EndOfRestore() {
        // Flushes the rows left in the buffer and turns buffering off, so a later restore without
        // DoClearDatabase inserts row by row.
        DataDB.DoBulkInsert(MultiValue);
        Counter = 0;
        IsAllAdd = false;
        MultiValue.clear();
    }

    @Override
    public int BackupFile(File LogFile, boolean DoEnd) {
        PullDownDB.PullDownData FuncData = new PullDownDB.PullDownData();

        BufferedOutputStream LogStream = null;
        int ret = 0;
        boolean isInternal = true;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && new USBMemory().isConnected()) {
                LogStream = new USBMemory().BufferOutputStream(LogFile);
                isInternal = false;
            }
            if (isInternal) {
                LogStream = new BufferedOutputStream(new FileOutputStream(LogFile, true));
            }
        } catch (FileNotFoundException e) {
            return ErrorNo.ERR_SD_CARD;
        }

        // GetBackupItems sets IsFirst and the GetFilePGMCommand call below clears it again, so the
        // record lines carry no repeated header.
        List<Integer> SortData = GetBackupItems();
        Iterator<Integer> ite = SortData.iterator();

        // An empty list writes no header, but the end marker is still written when DoEnd is set.
        if (SortData.size() > 0) {
            int RecNo;
            StringBuffer FileName = new StringBuffer();

            FileName.append(GetFilePGMCommand());
            FileName.append("-<#clearAll>\r\n");
            WriteBackup(LogStream, FileName.toString());

            while (ite.hasNext()) {
                RecNo = ite.next();
                PullDownDB.PullDownData PGMData = DataDB.GetPullDownByRecNo(RecNo);
                // The first failed record write stops the loop, drops the end marker and becomes
                // the return value; the header write's result is not checked.
                ret = WriteBackup(LogStream, CreateBackupString(PGMData, 0));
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
            // A close failure is reported as ERR_SD_CARD only when no write error came first.
            if (ret == 0) ret = ErrorNo.ERR_SD_CARD;
        }
        return ret;
    }

}
