/*
 * Backs up and restores item stock records (random code, item text, quantity, department link)
 * between ItemStockDB and the text backup format. It uses the same shared static state and restore
 * order as the group data: DoClearDatabase enables bulk mode, RestoreFile queues rows and flushes
 * every 400, and EndOfRestore inserts the rest. In a restore without the clear, a record whose
 * random code already exists gets the incoming quantity added to its stored quantity rather than
 * replacing it. Backup writes a header with a clear command, one "-u;" line per record and an
 * optional end marker.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.sales.ItemStockDB;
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
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

public class ItemStockSystemData extends FileOperation {
    /**
     * Static, so the batch and flags are shared by every instance.
     */
    protected static List<ContentValues> MultiValue = new ArrayList<>();
    protected static int Counter = 0;
    protected static boolean IsAllAdd = false;
    protected static boolean IsFirst = true;
    ItemStockDB DataDB = new ItemStockDB();

    public ItemStockSystemData() {
        super();
    }

    @Override
    public String GetFilePGMCommand() {
        // Fetching the header marks it as emitted for CreateBackupString.
        IsFirst = false;
        return "-<#8000064>\r\n" + new ClockLib().GetOnlineTime();
    }

    @Override
    public String GetPGMDataByRecNo(int RecNo) {

        ItemStockDB.StockData FuncData = DataDB.GetRecData(RecNo);

        // A DBRecNo of 0 or less means no stock row exists, so null is returned.
        if (FuncData.DBRecNo > 0) {
            return CreateBackupString(FuncData, RecNo);
        }

        return null;
    }

    private String CreateBackupString(ItemStockDB.StockData FuncData, int RecNo) {

        StringBuffer BackupString = new StringBuffer();

        // The first record built after GetBackupItems carries the header and "-<#clearAll>".
        if (IsFirst) {
            IsFirst = false;
            BackupString.append(GetFilePGMCommand());
            BackupString.append("-<#clearAll>\r\n");
        }

        BackupString.append("-u;");
        BackupString.append(String.format("%14s;", FuncData.RandomCode));
        // Semicolons in the text become commas so they cannot split fields; the stored object
        // keeps its text.
        BackupString.append(String.format(Locale.GERMAN, "%-24s;", FuncData.ItemText.trim().replace(';', ',')));
        // The quantity is shown with 4 decimals, right-aligned in 8 characters; the department
        // link is the last field and has no trailing semicolon.
        BackupString.append(String.format("%8s;", FuncData.Quantity.toFormatedDpString(4, false)));
        BackupString.append(String.format(Locale.GERMAN, "%-24s", FuncData.DeptLink.trim()));
        BackupString.append("\r\n");

        return BackupString.toString();
    }

    @Override
    public void DoClearDatabase() {
        Counter = 0;
        // Enters bulk mode and empties the table before the rows of a full restore arrive.
        IsAllAdd = true;
        DataDB.ClearDataBase();
    }

    @Override
    public List<Integer> GetBackupItems() {
        // Resets the flag so the next built record gets the header.
        IsFirst = true;
        return DataDB.GetBackupItems();
    }

    @Override
    public int RestoreFile(Scanner KeyScanner, boolean IsToDelete) {

        // Example: 850 rows flush at 400 and 800, and EndOfRestore inserts the last 50.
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
            String RndCode = Values.getAsString("rndcode");
            ItemStockDB.StockData PGMData = DataDB.GetSalesRecData(RndCode);
            // A DBRecNo of 0 means the random code is not stored yet, so a delete does nothing.
            if (PGMData.DBRecNo != 0) {
                if (IsToDelete) {
                    DataDB.DeleteData(PGMData);
                } else {
                    // Quantity
                    EBCD Qty = new EBCD();
                    // After SetDpCt(4) the stored quantity is added: incoming 2.5 with 10 stored
                    // becomes 12.5, so restoring the same line twice counts it twice.
                    Qty.fromFormatedString(Values.getAsString("qty").getBytes());
                    Qty.SetDpCt(4);
                    Qty.Add(PGMData.Quantity);
                    Values.put("qty", Qty.toFormatedString(21));

                    DataDB.UpDateData(PGMData.DBRecNo, Values);
                }
            } else {
                if (!IsToDelete) {
                    // A new random code is inserted with its quantity as read.
                    DataDB.InsertData(Values);
                }
            }
        }

        return 0;
    }

    @Override
    public void EndOfRestore() {
        Counter = 0;
        // Inserts any queued rows and ends bulk mode, so later restores match by random code
        // again.
        DataDB.DoBulkInsert(MultiValue);
        Counter = 0;
        IsAllAdd = false;
        MultiValue.clear();
    }

    @Override
    public int BackupFile(File LogFile, boolean DoEnd) {

        ItemStockDB.StockData FuncData = new ItemStockDB.StockData();
        int ret = 0;
        BufferedOutputStream LogStream = null;
        boolean isInternal = true;

        try {

            // On Android 13 or later a connected USB memory receives the output; otherwise the
            // file is appended on internal storage.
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

        if (SortData.size() > 0) {
            StringBuffer FileName = new StringBuffer();
            // The header clears IsFirst, which GetBackupItems had just set, so records do not
            // repeat it.
            FileName.append(GetFilePGMCommand());
            FileName.append("-<#clearAll>\r\n");
            WriteBackup(LogStream, FileName.toString());

            while (ite.hasNext()) {
                int RecNo = ite.next();
                FuncData = DataDB.GetRecData(RecNo);

                String Diese = CreateBackupString(FuncData, 0);
                ret = WriteBackup(LogStream, Diese);
                // A failed write stops the loop and suppresses "-<#end>", returning the write
                // error.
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
            // A close failure becomes ERR_SD_CARD only when no earlier error was recorded.
            if (ret == 0) ret = ErrorNo.ERR_SD_CARD;
        }

        return ret;
    }

}
