/*
 * Exports the records of one pre-order table to a backup file as semicolon-separated text lines,
 * and restores records read from a scanner in batches. The static database number set by
 * SetDataBaseNo picks both the table that PreOrderEntryDB opens and the header command written
 * ahead of the data. The static IsFirst flag is shared by every instance: GetBackupItems sets it,
 * and the next CreateBackupString call puts the header and a clear-all command in front of its
 * line, then clears the flag. Restoring buffers rows in a static list that is flushed every 400
 * rows, so EndOfRestore must be called to insert the rest.
 */
package de.gartemex.android.cashreg.datamanagment.orderdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.OrderEntry.PreOrderEntryDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.Library;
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

public class PurposalOrderOnlineData extends FileOperation {
    /**
     * Rows collected by RestoreFile until 400 have built up or EndOfRestore flushes them. The list
     * is static, so all instances share it.
     */
    protected static List<ContentValues> MultiValue = new ArrayList<>();
    /**
     * Number of rows buffered in MultiValue since the last bulk insert.
     */
    protected static int Counter = 0;
    protected static boolean IsAllAdd = false;
    /**
     * While true, the next record string built by CreateBackupString starts with the header and
     * clear-all lines.
     */
    protected static boolean IsFirst = true;
    /**
     * Static, so the last SetDataBaseNo call on any instance decides the header that every
     * instance writes.
     */
    protected static int PreOrderDBNo = 1;
    /**
     * Each new instance opens table 1 until SetDataBaseNo is called on that instance.
     */
    PreOrderEntryDB DataDB = new PreOrderEntryDB(1);

    @Override
    public void SetDataBaseNo(int DBNo) {
        // The static number is set first so that GetFilePGMCommand sees it, and then this
        // instance's table is rebound.
        PreOrderDBNo = DBNo;
        DataDB = new PreOrderEntryDB(PreOrderDBNo);
    }

    @Override
    public String GetFilePGMCommand() {
        String Result;

        // Clearing IsFirst here means that a caller who writes the header itself, as BackupFile
        // does, stops CreateBackupString from writing it a second time.
        IsFirst = false;
        // Numbers 1 to 7 each select their own command, and any other value falls back to the
        // command for 1. The command line is followed by the current time from ClockLib.
        switch (PreOrderDBNo) {
            case 1:
                Result = "-<#8000870>\r\n" + new ClockLib().GetOnlineTime();
                break;
            case 2:
                Result = "-<#8000871>\r\n" + new ClockLib().GetOnlineTime();
                break;
            case 3:
                Result = "-<#8000872>\r\n" + new ClockLib().GetOnlineTime();
                break;
            case 4:
                Result = "-<#8000873>\r\n" + new ClockLib().GetOnlineTime();
                break;
            case 5:
                Result = "-<#8000874>\r\n" + new ClockLib().GetOnlineTime();
                break;
            case 6:
                Result = "-<#8000875>\r\n" + new ClockLib().GetOnlineTime();
                break;
            case 7:
                Result = "-<#8000876>\r\n" + new ClockLib().GetOnlineTime();
                break;
            default:
                Result = "-<#8000870>\r\n" + new ClockLib().GetOnlineTime();
                break;
        }
        return Result;
    }


    @Override
    public String GetPGMDataByRecNo(int RecNo) {
        PreOrderEntryDB.PreOrderData FuncData;

        FuncData = DataDB.GetOrderItemByRecNo(RecNo);
        // A record with DBRecNo <= 0 ends the listing with null. The exception is right after
        // GetBackupItems, while IsFirst is still true, so the first call always returns output
        // that carries the header.
        if (FuncData.DBRecNo <= 0 && !IsFirst) {
            return null;
        }
        return CreateBackupString(FuncData);
    }

    @Override
    public List<Integer> GetBackupItems() {
        // Arms the header prefix for the next CreateBackupString call, then returns the record
        // numbers to export.
        IsFirst = true;
        return DataDB.GetAllItems();

    }

    @Override
    public int BackupFile(File LogFile, boolean DoEnd) {

        PreOrderEntryDB.PreOrderData FuncData;
        List<Integer> SortData;
        BufferedOutputStream LogStream = null;
        Iterator<Integer> ite;
        int ret = 0;
        boolean isInternal = true;

        try {
            // On API level 33 and above, a connected USB memory takes the place of the given file.
            // Otherwise the file is opened in append mode.
            if (Build.VERSION.SDK_INT >= 33) {
                if ((new USBMemory()).isConnected()) {
                    LogStream = (new USBMemory()).BufferOutputStream(LogFile);
                    isInternal = false;
                }
            }
            if (isInternal) {
                LogStream = new BufferedOutputStream(new FileOutputStream(LogFile, true));
            }
        } catch (FileNotFoundException e) {
            return ErrorNo.ERR_SD_CARD;
        }
        // GetBackupItems sets IsFirst, but GetFilePGMCommand on the next lines clears it again, so
        // the records below are written without a second header.
        SortData = GetBackupItems();
        ite = SortData.iterator();
        // With no records, neither the header nor the clear-all line is written, but the end
        // marker still follows when DoEnd is true.
        if (SortData.size() > 0) {
            String FileName = GetFilePGMCommand() + "-<#clearAll>\r\n";
            WriteBackup(LogStream, FileName);
            while (ite.hasNext()) {
                FuncData = DataDB.GetOrderItemByRecNo(ite.next());
                ret = WriteBackup(LogStream, CreateBackupString(FuncData));
                if (ret != 0) {
                    DoEnd = false;      //keine Endekennung schreiben wenn Fehler
                    break;
                }
            }

        }
        try {
            if (DoEnd) {
                WriteBackup(LogStream, "-<#end>\r\n");
            }
            LogStream.close();
            // The USB memory is released only when it was used for the stream.
            if (!isInternal) (new USBMemory()).close();
        } catch (IOException e) {
            e.printStackTrace();
            // A close failure becomes an SD card error only when no earlier write error is already
            // being returned.
            if (ret == 0) ret = ErrorNo.ERR_SD_CARD;
        }
        return ret;
    }

    @Override
    public void DoClearDatabase() {
        Counter = 0;
        IsAllAdd = true;
        DataDB.DoClearDatabase();
    }

    @Override
    public int RestoreFile(Scanner KeyScanner, boolean IsToDelete) {
        // Each call parses and buffers one row. At the 400th buffered row all of them are inserted
        // in one bulk call and the buffer is emptied. For example, 1000 rows give inserts at 400
        // and 800 and leave 200 rows for EndOfRestore.
        ContentValues Values = DataDB.getContentValues(KeyScanner);
        MultiValue.add(Values);
        Counter++;
        if (Counter >= 400) {
            Counter = 0;
            DataDB.DoBulkInsert(MultiValue);
            Counter = 0;
            MultiValue.clear();
        }
        return 0;
    }

    @Override
    public void EndOfRestore() {
        Counter = 0;
        // Inserts the rows left over after the last full batch of 400. When restoring ended on an
        // exact multiple, this list is empty.
        DataDB.DoBulkInsert(MultiValue);
        Counter = 0;
        IsAllAdd = false;
        MultiValue.clear();
    }


    /**
     * Builds one CRLF-terminated line: "-u;" followed by fixed-width fields, each ending in a
     * semicolon except the last.
     */
    private String CreateBackupString(PreOrderEntryDB.PreOrderData FuncData) {
        StringBuilder BackupString = new StringBuilder();
        StringBuilder StringBaseColor;
        char[] CharBaseColor = new char [8];

        if (PurposalOrderOnlineData.IsFirst) {
            BackupString.append(GetFilePGMCommand());
            BackupString.append("-<#clearAll>\r\n");
            PurposalOrderOnlineData.IsFirst = false;
        }
        // Semicolons and apostrophes in the text are turned into spaces so the text cannot split a
        // field. This also changes the record object that was passed in.
        FuncData.ItemText = FuncData.ItemText.replaceAll(";", " ");
        FuncData.ItemText = FuncData.ItemText.replaceAll("'", " ");
        BackupString.append("-u;");
        BackupString.append(String.format("%14s;", FuncData.CustNumber));
        BackupString.append(String.format("%10s;", FuncData.OrderDate));
        BackupString.append(String.format("%14s;", FuncData.RandomCode));
        // Pads the text to at least 24 characters, left-aligned. Longer text is not cut, because
        // the width is only a minimum.
        BackupString.append(String.format(Locale.GERMAN, "%-24s;", FuncData.ItemText.trim()));
        BackupString.append(String.format("%10s;", FuncData.Normal_Price.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
        BackupString.append(String.format("%10s;", FuncData.Special_Price.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
        BackupString.append(String.format("%10s;", FuncData.Advice_QTY.toFormatedWeigthString()));
        BackupString.append(String.format(Locale.GERMAN, "%1d;", FuncData.DeliveryWeekDay));
        BackupString.append(String.format("%10s;", FuncData.Customer_QTY.toFormatedWeigthString()));
        BackupString.append(String.format("%10s;", FuncData.Max_QTY.toFormatedWeigthString()));
        BackupString.append(String.format("%10s;", FuncData.Min_QTY.toFormatedWeigthString()));
        BackupString.append(String.format("%10s;", FuncData.Unit_QTY.toFormatedWeigthString()));
        BackupString.append(String.format(Locale.GERMAN, "%2d;", FuncData.OrderLogic));
        BackupString.append(String.format("%2s;", FuncData.Extension));
        StringBaseColor = new StringBuilder(10);
        // Library.Hex2Ascii turns ColorLink into 8 characters, which then fill a field at least 8
        // wide.
        Library.Hex2Ascii(FuncData.ColorLink, CharBaseColor);
        StringBaseColor.append(CharBaseColor);
        BackupString.append(String.format("%8s;", StringBaseColor.toString()));
        BackupString.append(String.format("%20s;", FuncData.OrderPGM.toString(20)));

        // Four groups follow, each holding a last date, an order quantity and a return quantity.
        BackupString.append(String.format("%10s;", FuncData.LastDate));
        BackupString.append(String.format("%10s;", FuncData.LastOrder.toFormatedWeigthString()));
        BackupString.append(String.format("%10s;", FuncData.LastReturn.toFormatedWeigthString()));

        BackupString.append(String.format("%10s;", FuncData.LastDate1));
        BackupString.append(String.format("%10s;", FuncData.LastOrder1.toFormatedWeigthString()));
        BackupString.append(String.format("%10s;", FuncData.LastReturn1.toFormatedWeigthString()));

        BackupString.append(String.format("%10s;", FuncData.LastDate2));
        BackupString.append(String.format("%10s;", FuncData.LastOrder2.toFormatedWeigthString()));
        BackupString.append(String.format("%10s;", FuncData.LastReturn2.toFormatedWeigthString()));

        BackupString.append(String.format("%10s;", FuncData.LastDate3));
        BackupString.append(String.format("%10s;", FuncData.LastOrder3.toFormatedWeigthString()));
        BackupString.append(String.format("%10s", FuncData.LastReturn3.toFormatedWeigthString()));

        BackupString.append("\r\n");
        return BackupString.toString();
    }

}
