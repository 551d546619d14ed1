/*
 * Writes receipt message lines to a text backup log and rebuilds them from parsed log lines. Each
 * record becomes one "-u;" line holding the receipt type, line number, print text and single-digit
 * print attributes, after a header and clearAll marker. BackupFile uses USB memory on API 33 or
 * later when a device is connected and appends to the local file otherwise. A restore runs
 * DoClearDatabase, then RestoreFile for each line, then EndOfRestore. The static buffer, counter
 * and flags are shared by every instance, so that order must hold.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.system.RctMsgDB;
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

public class RctMsgSystemData extends FileOperation {
    /**
     * Rows waiting for a bulk insert while IsAllAdd is set; shared by all instances.
     */
    protected static List<ContentValues> MultiValue = new ArrayList<ContentValues>();
    protected static int Counter = 0;
    protected static boolean IsAllAdd = false;
    /**
     * Set by GetBackupItems and cleared by GetFilePGMCommand; while true, CreateBackupString puts
     * the header in front of its line.
     */
    protected static boolean IsFirst = true;

    RctMsgDB DataDB = new RctMsgDB();

    @Override
    public String GetFilePGMCommand() {
        IsFirst = false;
        return "-<#8000032>\r\n" + new ClockLib().GetOnlineTime();
    }


    @Override
    public List<Integer> GetBackupItems() {
        IsFirst = true;
        return DataDB.GetBackupItems();
    }

    @Override
    public void DoClearDatabase() {
        Counter = 0;
        IsAllAdd = true;
        DataDB.DoClearDatabase();
    }

    @Override
    public String GetPGMDataByRecNo(int RecNo) {
        RctMsgDB.RctMSGData FuncData = DataDB.GetMsgByRecNo(RecNo);
        // A DBRecNo of zero or less counts as no record and yields null.
        if (FuncData.DBRecNo > 0) {
            return CreateBackupString(FuncData, RecNo);
        }
        return null;
    }

    private String CreateBackupString(RctMsgDB.RctMSGData FuncData, int RecNo) {
        StringBuffer BackupString = new StringBuffer();

        // Only the first line after GetBackupItems gets the header, unless GetFilePGMCommand has
        // already cleared the flag.
        if (IsFirst) {
            IsFirst = false;
            BackupString.append(GetFilePGMCommand());
            BackupString.append("-<#clearAll>\r\n");
        }

        // Semicolons would split a field, so they become spaces; the passed object is changed too.
        FuncData.RctType = FuncData.RctType.replaceAll(";", " ");
        FuncData.PrintString = FuncData.PrintString.replaceAll(";", " ");

        BackupString.append("-u;");
        // Widths are minimums: a type longer than 16 characters or a line number above 99 widens
        // its field instead of being cut.
        BackupString.append(String.format(Locale.GERMAN, "%-16s;", FuncData.RctType.trim()));
        BackupString.append(String.format("%2d;", FuncData.LineNo));
        // TEXT1
        BackupString.append(String.format(Locale.GERMAN, "%-48s;", FuncData.PrintString.trim()));
        // GRAPHNO
        BackupString.append(String.format("%1d;", FuncData.GraphNo));
        // ITALIC
        BackupString.append(String.format("%1d;", FuncData.Italic));
        // CENTER
        BackupString.append(String.format("%1d;", FuncData.Center));
        // HEIGHT
        BackupString.append(String.format("%1d;", FuncData.Heihth));
        // WIDTH
        BackupString.append(String.format("%1d;", FuncData.Width));
        // UNDERLINE
        BackupString.append(String.format("%1d;", FuncData.Underline));
        // INVERS
        BackupString.append(String.format("%1d;", FuncData.Invers));
        // BOLD
        BackupString.append(String.format("%1d;", FuncData.Bold));
        // LINEFEED
        BackupString.append(String.format("%1d\r\n", FuncData.LineFeed));
        return BackupString.toString();
    }
    @Override
    public int RestoreFile(final Scanner KeyScanner, boolean IsToDelete) {
       // After DoClearDatabase rows are buffered; otherwise each one is parsed and inserted at
       // once.
       if (IsAllAdd) {
            MultiValue.add(DataDB.getContentValues(KeyScanner));
            Counter ++;
            // Flushes every 400 rows; 1000 rows give flushes at 400 and 800 and leave 200 for
            // EndOfRestore.
            if (Counter >= 400) {
                Counter = 0;
                DataDB.DoBulkInsert(MultiValue);
                Counter = 0;
                MultiValue.clear();
            }
        } else {
            ContentValues Values = DataDB.getContentValues(KeyScanner);
            DataDB.InsertData(Values);
        }
        return 0;
    }


    @Override
    public void EndOfRestore() {

        Counter = 0;
        // Flushes the remainder and stops buffering, so the next restore inserts row by row unless
        // DoClearDatabase comes first.
        DataDB.DoBulkInsert(MultiValue);
        Counter = 0;
        IsAllAdd = false;
        MultiValue.clear();
    }

    @Override
    public int BackupFile(File LogFile, boolean DoEnd) {
        RctMsgDB.RctMSGData FuncData = new RctMsgDB.RctMSGData();

        BufferedOutputStream LogStream = null;
        int ret = 0;
        boolean isInternal = true;

        try {
            // USB memory is used only on API 33 or later with a device connected; otherwise the
            // local log file is appended.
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

        // GetBackupItems sets IsFirst and the GetFilePGMCommand call below clears it, so the
        // records carry no repeated header.
        List<Integer> SortData = GetBackupItems();
        Iterator<Integer> ite = SortData.iterator();

        // An empty list writes no header, though the end marker still follows when DoEnd is set.
        if (SortData.size() > 0) {
            int RecNo;
            StringBuffer FileName = new StringBuffer();

            FileName.append(GetFilePGMCommand());
            FileName.append("-<#clearAll>\r\n");
            WriteBackup(LogStream, FileName.toString());
            while (ite.hasNext()) {
                RecNo = ite.next();
                FuncData = DataDB.GetMsgByRecNo(RecNo);
                ret = WriteBackup(LogStream, CreateBackupString(FuncData, 0));
                // The first failed write stops the loop, drops the end marker and becomes the
                // return value.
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
            // A close failure becomes ERR_SD_CARD only when no write error came first.
            if (ret == 0) ret = ErrorNo.ERR_SD_CARD;
        }
        return ret;
    }

}
