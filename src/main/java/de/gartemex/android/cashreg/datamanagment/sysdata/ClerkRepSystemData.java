/*
 * Copies clerk report definitions between ClerkRepDefDB and the semicolon-separated backup format.
 * A backup writes the header and "-<#clearAll>", then one "-u;" line per record read with
 * GetClerkRepData, then an optional "-<#end>" line. A restore after DoClearDatabase buffers rows
 * and bulk-inserts them every 400 until EndOfRestore; otherwise each row is inserted at once.
 * Shared static flags control bulk mode and when the header goes before the first record.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.system.ClerkRepDefDB;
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

public class ClerkRepSystemData extends FileOperation {
    /**
     * Buffered rows for bulk insert while IsAllAdd is true.
     */
    protected static List<ContentValues> MultiValue = new ArrayList<ContentValues>();
    protected static int                 Counter    = 0;
    protected static boolean             IsAllAdd  = false;
    /**
     * Set by GetBackupItems and cleared by GetFilePGMCommand; decides whether CreateBackupString
     * writes the header.
     */
    protected static boolean             IsFirst  = true;

    ClerkRepDefDB DataDB  = null;

    public ClerkRepSystemData() {
        // The database object is created here with no context argument.
        DataDB = new ClerkRepDefDB();
    }

    @Override
    public String GetFilePGMCommand() {
        IsFirst = false;
        // Clearing IsFirst stops the header from being written again in front of the first record.
        return "-<#8000017>\r\n" + new ClockLib().GetOnlineTime();
    }

    @Override
    public void DoClearDatabase() {
        Counter = 0;
        IsAllAdd = true;
        // Bulk mode is switched on before the table is cleared.
        DataDB.DoClearDatabase();
    }

    @Override
    public int RestoreFile(Scanner KeyScanner, boolean IsToDelete) {

        if (IsAllAdd) {

            ContentValues Values = DataDB.getContentValues(KeyScanner);
            MultiValue.add(Values);
            Counter++;

            // Example: 401 rows give one insert of 400 here and the single remaining row is
            // written in EndOfRestore.
            if (Counter >= 400)  {
                Counter = 0;
                DataDB.DoBulkInsert(MultiValue);
                Counter = 0;
                MultiValue.clear();
            }

        } else {

            // Outside bulk mode each row is inserted directly and IsToDelete does not change this.
            ContentValues  Values = DataDB.getContentValues(KeyScanner);
            DataDB.InsertData(Values);
        }

        return 0;
    }

    @Override
    public void EndOfRestore() {
        Counter = 0;
        // Writes the leftover rows, then leaves bulk mode.
        DataDB.DoBulkInsert(MultiValue);
        Counter = 0;
        IsAllAdd = false;
        MultiValue.clear();
    }


    @Override
    public List<Integer> GetBackupItems() {
        // Re-arms the header for the next record string.
        IsFirst = true;
        return DataDB.GetBackupItems();
    }

    @Override
    public int BackupFile(File LogFile, boolean DoEnd) {
        ClerkRepDefDB.ClerkRepData FuncData     = new ClerkRepDefDB.ClerkRepData();
        BufferedOutputStream       LogStream    = null;
        int                        ret          = 0;
        boolean                    isInternal   = true;

        try {
            // On Android 13 or later with USB memory connected, output goes to USB; otherwise the
            // file is opened for appending.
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
            return ErrorNo.ERR_SD_CARD;
        }

        List<Integer> SortData = GetBackupItems();

        Iterator<Integer> ite = SortData.iterator();

        // The header appears only when there are records to write.
        if (SortData.size() > 0) {
            StringBuffer FileName = new StringBuffer();
            FileName.append(GetFilePGMCommand());
            FileName.append("-<#clearAll>\r\n");
            WriteBackup(LogStream, FileName.toString());
        }

        while (ite.hasNext()) {
            int RecNo = ite.next().intValue();

            FuncData = DataDB.GetClerkRepData(RecNo);

            // A failed write stops the loop and suppresses the end marker.
            ret = WriteBackup(LogStream, CreateBackupString(FuncData, 0));
            if (ret != 0) {
                DoEnd = false;
                break;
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
            // An earlier write error code is kept in place of the close error.
            if (ret == 0) ret = ErrorNo.ERR_SD_CARD;
        }

        return ret;
    }

    @Override
    public String GetPGMDataByRecNo(int RecNo) {
        String BackupString;

        ClerkRepDefDB.ClerkRepData FuncData = DataDB.GetClerkRepData(RecNo);

        // Returns null when no record exists for this number.
        if (FuncData.DBRecNo > 0) {
            BackupString = CreateBackupString(FuncData, RecNo);
        } else {
            return null;
        }

        return BackupString;
    }

    /**
     * Builds a line of 7 fields: function ID, four three-digit numbers, text and random code. The
     * header block goes in front when IsFirst is set.
     */
    private String CreateBackupString(ClerkRepDefDB.ClerkRepData FuncData, int RecNo) {
        StringBuffer BackupString = new StringBuffer();

        if (IsFirst) {
            BackupString.append(GetFilePGMCommand());
            BackupString.append("-<#clearAll>\r\n");
            IsFirst = false;
        }

        BackupString.append("-u;");
        // The ID is trimmed and right-aligned to at least 3 characters, so "A" becomes "  A".
        BackupString.append(String.format("%3s;", FuncData.FunctionID.trim()));
        // %03d pads with zeros: 7 becomes "007", while 1234 stays "1234".
        BackupString.append(String.format("%03d;", FuncData.FunctionCode));
        BackupString.append(String.format("%03d;", FuncData.DtlType));
        BackupString.append(String.format("%03d;", FuncData.ReportNo));
        BackupString.append(String.format("%03d;", FuncData.RecordNo));
        // Die ; koennen nicht im Text stehen
        FuncData.Text = FuncData.Text.replaceAll(";", " ");
        // Text is trimmed, then left-aligned and padded to 24 characters.
        BackupString.append(String.format(Locale.GERMAN, "%-24s;", FuncData.Text.trim()));
        // The random code is trimmed, right-aligned to at least 14 characters, and ends the line
        // with CRLF.
        BackupString.append(String.format("%14s\r\n", FuncData.RandomCode.trim()));

        return BackupString.toString();
    }
}
