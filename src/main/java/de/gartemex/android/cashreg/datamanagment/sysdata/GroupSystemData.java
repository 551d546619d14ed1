/*
 * Backs up and restores product group records, matched by random code, between GroupDB and the
 * text backup format. Static state shared by all instances records whether the header was emitted
 * (IsFirst) and, during a full restore, gathers rows for bulk insert (MultiValue, Counter). A full
 * restore needs this order: DoClearDatabase turns on IsAllAdd, each RestoreFile call queues a row
 * and flushes every 400, and EndOfRestore inserts the rest and turns bulk mode off. Without the
 * prior clear, RestoreFile updates, inserts or deletes single rows looked up by random code.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.system.GroupDB;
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

public class GroupSystemData extends FileOperation {

    /**
     * Static, so every instance adds to the same pending batch and reads the same flags.
     */
    protected static List<ContentValues> MultiValue = new ArrayList<>();
    protected static int Counter = 0;
    protected static boolean IsAllAdd = false;
    protected static boolean IsFirst = true;
    GroupDB DataDB = new GroupDB();

    public GroupSystemData() {
        super();
    }

    @Override
    public String GetFilePGMCommand() {
        // Fetching the header also marks it as emitted, so CreateBackupString will not add it a
        // second time.
        IsFirst = false;
        return "-<#8000006>\r\n" + new ClockLib().GetOnlineTime();
    }

    @Override
    public String GetPGMDataByRecNo(int RecNo) {

        GroupDB.GroupPGMData FuncData = DataDB.GetGroupByRecNo(RecNo);

        // A DBRecNo of 0 or less means no row was found, and the caller gets null instead of text.
        if (FuncData.DBRecNo > 0) {
            return CreateBackupString(FuncData, RecNo);
        }

        return null;
    }

    private String CreateBackupString(GroupDB.GroupPGMData FuncData, int RecNo) {

        StringBuffer BackupString = new StringBuffer();

        // The first record built after GetBackupItems reset the flag gets the header and
        // "-<#clearAll>" in front of it.
        if (IsFirst) {
            IsFirst = false;
            BackupString.append(GetFilePGMCommand());
            BackupString.append("-<#clearAll>\r\n");
        }
        // Semicolons separate fields, so any in the text become spaces; this also changes the
        // object passed in.
        FuncData.ItemText = FuncData.ItemText.replaceAll(";", " ");
        BackupString.append("-u;");
        // Example: random code "123" becomes eleven spaces plus "123;", then the text left-aligned
        // in 24 characters and CRLF.
        BackupString.append(String.format("%14s;", FuncData.RandomCode));
        BackupString.append(String.format(Locale.GERMAN, "%-24s\r\n", FuncData.ItemText.trim()));

        return BackupString.toString();
    }

    public String GetHeader() {
        // Marks the header as emitted so that following records built by CreateBackupString do not
        // repeat it.
        IsFirst = false;

        StringBuffer BackupString = new StringBuffer();
        BackupString.append(GetFilePGMCommand());
        BackupString.append("-<#clearAll>\r\n");

        return BackupString.toString();
    }

    @Override
    public void DoClearDatabase() {
        // Enters bulk mode and empties the table, so the rows restored afterwards are inserted
        // without any lookup.
        Counter = 0;
        IsAllAdd = true;
        DataDB.DoClearDatabase();

    }

    @Override
    public List<Integer> GetBackupItems() {
        // Resetting the flag makes the next built record carry the header.
        IsFirst = true;
        return DataDB.GetBackupItems();
    }

    @Override
    public int RestoreFile(Scanner KeyScanner, boolean IsToDelete) {

        // Example: 1000 rows flush at 400 and 800, leaving 200 queued until EndOfRestore inserts
        // them.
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
            ContentValues Values = DataDB.getContentValues(KeyScanner);
            String RndCode = Values.getAsString("randomcode");
            GroupDB.GroupPGMData PGMData = DataDB.GetGroupByRandomCode(RndCode);
            // A DBRecNo of 0 means the code is unknown; deleting an unknown code does nothing.
            if (PGMData.DBRecNo != 0) {
                if (IsToDelete) {
                    DataDB.DeleteData(PGMData);
                } else {
                    DataDB.UpDateData(PGMData.DBRecNo, Values);
                }
            } else {
                if (!IsToDelete) {
                    DataDB.InsertData(Values);
                }
            }
        }

        return 0;
    }

    @Override
    public void EndOfRestore() {
        Counter = 0;
        // Inserts whatever is still queued, even an empty batch, and leaves bulk mode so later
        // restores go row by row.
        DataDB.DoBulkInsert(MultiValue);
        Counter = 0;
        IsAllAdd = false;
        MultiValue.clear();
    }

    @Override
    public int BackupFile(File LogFile, boolean DoEnd) {

        GroupDB.GroupPGMData FuncData = new GroupDB.GroupPGMData();
        int ret = 0;
        BufferedOutputStream LogStream = null;
        boolean isInternal = true;

        try {

            // On Android 13 or later output goes to a connected USB memory; otherwise the file is
            // opened in append mode.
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

        // GetBackupItems sets IsFirst, but GetFilePGMCommand below clears it again, so the loop
        // writes no second header.
        List<Integer> SortData = GetBackupItems();
        Iterator<Integer> ite = SortData.iterator();

        if (SortData.size() > 0) {
            StringBuffer FileName = new StringBuffer();
            FileName.append(GetFilePGMCommand());
            FileName.append("-<#clearAll>\r\n");
            WriteBackup(LogStream, FileName.toString());

            while (ite.hasNext()) {
                int RecNo = ite.next();
                FuncData = DataDB.GetGroupByRecNo(RecNo);

                String Diese = CreateBackupString(FuncData, 0);
                ret = WriteBackup(LogStream, Diese);
                // The first failed write stops the loop and suppresses the end marker; ret holds
                // the error.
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
            // Close failures report ERR_SD_CARD only if no write error happened first.
            if (ret == 0) ret = ErrorNo.ERR_SD_CARD;
        }

        return ret;
    }

}
