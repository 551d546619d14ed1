/*
 * Copies the additional-order table between AddOrderDB and the same semicolon-separated backup
 * format, with its own command header. A backup writes the header and "-<#clearAll>", then one
 * "-u;" line per record, then an optional "-<#end>" line. After DoClearDatabase, RestoreFile
 * buffers rows and bulk-inserts them every 400, and EndOfRestore writes the rest. Outside that
 * mode each row is inserted at once. The static fields hold this state and are shared by all
 * instances of this class.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.content.Context;
import android.os.Build;

import de.gartemex.android.cashreg.database.system.AddOrderDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.USBMemory;
import de.gartemex.android.cashreg.main.MainActivity;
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

public class AddOrderSystemData extends FileOperation {

    /**
     * Buffered restore rows, held only while IsAllAdd is true and cleared after each bulk insert.
     */
    protected static List<ContentValues> MultiValue = new ArrayList<ContentValues>();
    protected static int                 Counter    = 0;
    /**
     * Switches RestoreFile between buffered bulk insert and direct insert.
     */
    protected static boolean             IsAllAdd  = false;
    /**
     * True when CreateBackupString must put the header block before its line.
     */
    protected static boolean             IsFirst  = true;

    AddOrderDB DataDB  = null;
    Context    DBContext = null;

    public AddOrderSystemData() {
        DataDB = new AddOrderDB();
        DBContext = MainActivity.getMainContext();
    }

    public AddOrderSystemData(Context MyContext) {
        DataDB = new AddOrderDB(MyContext);
        DBContext = MyContext;
    }

    @Override
    public String GetFilePGMCommand() {
        // Clearing IsFirst keeps CreateBackupString from repeating a header that has already been
        // written.
        IsFirst = false;
        return "-<#8000941>\r\n" + new ClockLib().GetOnlineTime();
    }

    @Override
    public String GetPGMDataByRecNo(int RecNo) {
        String BackupString;

        AddOrderDB.AddOrderData FuncData = DataDB.GetItemByRecNo(RecNo);

        // Returns null when no record exists for this number.
        if (FuncData.DBRecNo > 0) {
            BackupString = CreateBackupString(FuncData, RecNo);
        } else {
            return null;
        }

        return BackupString;
    }


    @Override
    public List<Integer> GetBackupItems() {
        // Re-arms the header for the next record string built.
        IsFirst = true;
        return DataDB.GetBackupItems();
    }

    @Override
    public int BackupFile(File LogFile, boolean DoEnd) {
        AddOrderDB.AddOrderData FuncData     = new AddOrderDB.AddOrderData();
        BufferedOutputStream    LogStream    = null;
        int                     ret          = 0;
        boolean                 isInternal   = true;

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
            // No output is written when the file cannot be opened.
            return ErrorNo.ERR_SD_CARD;
        }

        List<Integer> SortData = GetBackupItems();

        Iterator<Integer> ite = SortData.iterator();

        // The header is written only when there is at least one record.
        if (SortData.size() > 0) {
            StringBuffer FileName = new StringBuffer();
            FileName.append(GetFilePGMCommand());
            FileName.append("-<#clearAll>\r\n");
            WriteBackup(LogStream, FileName.toString());
        }

        while (ite.hasNext()) {
            int RecNo = ite.next().intValue();

            FuncData = DataDB.GetItemByRecNo(RecNo);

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
            // Keeps an earlier write error code in place of the close error.
            if (ret == 0) ret = ErrorNo.ERR_SD_CARD;
        }

        return ret;
    }

    @Override
    public void DoClearDatabase() {
        Counter = 0;
        // Bulk mode starts before the table is emptied, so restored rows are collected for batch
        // inserts.
        IsAllAdd = true;
        DataDB.ClearDataBase();
    }

    @Override
    public int RestoreFile(Scanner KeyScanner, boolean IsToDelete) {

        if (IsAllAdd) {

            ContentValues Values = new ContentValues();

            Values = DataDB.getContentValues(KeyScanner);
            MultiValue.add(Values);
            Counter++;

            // Example: 820 rows give two inserts of 400 here and 20 rows in EndOfRestore.
            if (Counter >= 400)  {
                Counter = 0;
                DataDB.DoBulkInsert(MultiValue);
                Counter = 0;
                MultiValue.clear();
            }

        } else {

            // Outside bulk mode every line is inserted as a new row; no existing row is looked up
            // and IsToDelete does not change this.
            ContentValues  Values = new ContentValues();
            Values = DataDB.getContentValues(KeyScanner);
            DataDB.InsertData(Values);
        }

        return 0;
    }

    @Override
    public void EndOfRestore() {
        Counter = 0;
        // Writes the leftover partial batch, then ends bulk mode.
        DataDB.DoBulkInsert(MultiValue);
        Counter = 0;
        IsAllAdd = false;
        MultiValue.clear();
    }

    /**
     * Builds a line of 9 fields: random code, text, price level, ItemPGM, the three display,
     * receipt and order values, and two item IDs. It is prefixed by the header block when IsFirst
     * is set.
     */
    private String CreateBackupString(AddOrderDB.AddOrderData FuncData, int RecNo) {
        StringBuffer BackupString = new StringBuffer();

        if (IsFirst) {
            BackupString.append(GetFilePGMCommand());
            BackupString.append("-<#clearAll>\r\n");
            IsFirst = false;
        }

        // Die ; koennen nicht im Text stehen
        FuncData.OrderText   = FuncData.OrderText.replaceAll(";", " ");

        BackupString.append("-u;");
        // Right-aligned to at least 16 characters, so "123" gets 13 leading spaces; longer codes
        // are not cut.
        BackupString.append(String.format("%16s;", FuncData.RandomCode));
        // Text is trimmed, then left-aligned and padded to 24 characters.
        BackupString.append(String.format(Locale.GERMAN, "%-24s;", FuncData.OrderText.trim()));
        BackupString.append(String.format("%1d;", FuncData.PriceLevel));
        BackupString.append(String.format("%20s;", FuncData.ItemPGM.toString(20)));
        BackupString.append(String.format("%1d;", FuncData.DoDisplay));
        BackupString.append(String.format("%1d;", FuncData.DoReceipt));
        BackupString.append(String.format("%1d;", FuncData.DoOrder));
        BackupString.append(String.format("%1d;", FuncData.Item_ID_4));
        // The last field ends the line with CRLF.
        BackupString.append(String.format("%1d\r\n", FuncData.Item_ID_5));

        return BackupString.toString();
    }

}
