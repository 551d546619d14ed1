/*
 * Copies the additional-item table between AddItemDB and a semicolon-separated text format used
 * for backup and restore. A backup writes a header block (command line plus "-<#clearAll>"), then
 * one "-u;" line per record from CreateBackupString, then an optional "-<#end>" line. Restore has
 * two modes. After DoClearDatabase, RestoreFile buffers parsed rows and bulk-inserts them in
 * batches of 400 until EndOfRestore writes the rest. Otherwise each row is matched by random code
 * and price level, then updated, deleted or inserted. The static fields hold this state between
 * calls and are shared by every instance of the class.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.content.Context;
import android.os.Build;

import de.gartemex.android.cashreg.database.system.AddItemDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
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

public class AddItemSystemData extends FileOperation {

    /**
     * Rows waiting for a bulk insert; filled only while IsAllAdd is true and emptied after each
     * batch is written.
     */
    protected static List<ContentValues> MultiValue = new ArrayList<ContentValues>();
    /**
     * Rows added to MultiValue since the last bulk insert; a batch is written when this reaches
     * 400.
     */
    protected static int     Counter  = 0;
    /**
     * Set by DoClearDatabase and cleared by EndOfRestore; while true, RestoreFile buffers rows
     * instead of matching them against existing records.
     */
    protected static boolean IsAllAdd = false;
    /**
     * True when the next CreateBackupString call must first emit the header block; GetBackupItems
     * sets it and GetFilePGMCommand clears it.
     */
    protected static boolean IsFirst  = true;

    AddItemDB DataDB    = null;
    Context   DBContext = null;

    /**
     * Takes the context from MainActivity; the other constructor uses the caller's context for
     * both the database and DBContext.
     */
    public AddItemSystemData() {
        DataDB = new AddItemDB();
        DBContext = MainActivity.getMainContext();
    }

    public AddItemSystemData(Context MyContext) {
        DataDB = new AddItemDB(MyContext);
        DBContext = MyContext;
    }

    @Override
    public String GetFilePGMCommand() {
        // Clearing the flag here means any path that writes this header keeps CreateBackupString
        // from writing it a second time.
        IsFirst = false;
        // A fixed command line followed by the text returned by ClockLib.GetOnlineTime().
        return "-<#8000804>\r\n" + new ClockLib().GetOnlineTime();
    }

    @Override
    public String GetPGMDataByRecNo(int RecNo) {
        String BackupString;

        AddItemDB.AddItemData FuncData = DataDB.GetItemByRecNo(RecNo);

        // A missing record shows as DBRecNo not above zero; the caller then gets null instead of a
        // line.
        if (FuncData.DBRecNo > 0) {
            BackupString = CreateBackupString(FuncData, RecNo);
        } else {
            return null;
        }

        return BackupString;
    }

    @SuppressWarnings("unused")
    public String GetHeader() {
        StringBuffer BackupString = new StringBuffer();

        // Builds the same header block that BackupFile writes before the first record.
        IsFirst = false;
        BackupString.append(GetFilePGMCommand());
        BackupString.append("-<#clearAll>\r\n");

        return BackupString.toString();
    }

    @Override
    public List<Integer> GetBackupItems() {
        // Re-arms the header, so the first record string built after this call starts with the
        // header block.
        IsFirst = true;
        return DataDB.GetBackupItems();
    }

    @Override
    public int BackupFile(File LogFile, boolean DoEnd) {
        AddItemDB.AddItemData FuncData     = new AddItemDB.AddItemData();
        BufferedOutputStream  LogStream    = null;
        int                   ret          = 0;
        boolean               isInternal   = true;

        try {
            // On Android 13 (TIRAMISU) or later with USB memory connected, output goes to the USB
            // stream. Otherwise LogFile is opened in append mode and its earlier content is kept.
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
            // Returns before any record is read, so nothing is written.
            return ErrorNo.ERR_SD_CARD;
        }

        // This call sets IsFirst, and the header written just below clears it again, so the
        // records follow without a repeated header.
        List<Integer> SortData = GetBackupItems();

        Iterator<Integer> ite = SortData.iterator();

        // With no records, neither header nor record lines are written; only the end marker can
        // appear.
        if (SortData.size() > 0) {
            StringBuffer FileName = new StringBuffer();
            FileName.append(GetFilePGMCommand());
            FileName.append("-<#clearAll>\r\n");
            WriteBackup(LogStream, FileName.toString());
        }

        while (ite.hasNext()) {
            int RecNo = ite.next().intValue();

            FuncData = DataDB.GetItemByRecNo(RecNo);

            // The first failed write stops the loop and suppresses the end marker, so a cut-off
            // backup has no "-<#end>" line.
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
            // USB memory is closed only when it was used for this backup.
            if (!isInternal) {
                new USBMemory().close();
            }

        } catch (IOException e) {
            e.printStackTrace();
            // A close failure is reported only when every record write succeeded, so an earlier
            // write error code is kept.
            if (ret == 0) ret = ErrorNo.ERR_SD_CARD;
        }

        return ret;
    }

    @Override
    public void DoClearDatabase() {
        // Enters bulk mode before the table is emptied, so the rows that follow are buffered and
        // inserted together.
        Counter = 0;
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

            // Example: 950 restored rows give bulk inserts of 400 and 400 here, and the last 150
            // are written in EndOfRestore.
            if (Counter >= 400)  {
                Counter = 0;
                DataDB.DoBulkInsert(MultiValue);
                Counter = 0;
                MultiValue.clear();
            }

        } else {

            String OrderText;

            ContentValues  Values = new ContentValues();
            AddItemDB.AddItemData PGMData;
            Values = DataDB.getContentValues(KeyScanner);

            String RandomCode  = Values.getAsString("randomcode");
            // Random code and price level together pick the existing row to update or delete.
            int    PriceLevel  = Values.getAsInteger("prcsft");

            OrderText = Values.getAsString("name");

            // A name beginning with "Artikel" or "Article" is stored as 24 spaces instead.
            if (OrderText.startsWith("Artikel") || OrderText.startsWith("Article")) {
                Values.remove("name");
                Values.put("name", "                        ");
            }
            PGMData = DataDB.GetItemByRandomCode(RandomCode, PriceLevel);
            // An existing row is deleted or overwritten with the new values. With no existing row
            // the values are inserted, unless the line asks for deletion, and then nothing
            // changes.
            if (PGMData.DBRecNo != 0) {
                if (IsToDelete) {
                    DataDB.DeleteData(PGMData.DBRecNo);
                } else {
                    DataDB.UpDateData(PGMData.DBRecNo, Values);
                }
            } else {
                if (!IsToDelete) {
                    DataDB.InsertData(Values);
                }
            }
        }

        // The result is 0 on every path.
        return 0;
    }

    @Override
    public void EndOfRestore() {
        Counter = 0;
        // Writes the last partial batch, then leaves bulk mode so later restores match rows one by
        // one.
        DataDB.DoBulkInsert(MultiValue);
        Counter = 0;
        IsAllAdd = false;
        MultiValue.clear();
    }

    /**
     * Builds one "-u;" line of 19 fields separated by ';' and ending in CRLF. The header block
     * goes in front when IsFirst is set.
     */
    private String CreateBackupString(AddItemDB.AddItemData FuncData, int RecNo) {
        StringBuffer BackupString = new StringBuffer();

        if (IsFirst) {
            BackupString.append(GetFilePGMCommand());
            BackupString.append("-<#clearAll>\r\n");
            IsFirst = false;
        }

        // Die ; koennen nicht im Text stehen
        FuncData.OrderText   = FuncData.OrderText.replaceAll(";", " ");
        // These replacements change the passed FuncData object itself.
        FuncData.SubdeptLink = FuncData.SubdeptLink.replaceAll(";", " ");
        FuncData.ItemLink_1  = FuncData.ItemLink_1.replaceAll(";", " ");
        FuncData.ItemLink_2  = FuncData.ItemLink_2.replaceAll(";", " ");
        FuncData.ItemLink_3  = FuncData.ItemLink_3.replaceAll(";", " ");

        BackupString.append("-u;");
        // Widths are minimums: %14s right-aligns, so random code "4001" becomes ten spaces plus
        // "4001", and longer values are written in full.
        BackupString.append(String.format("%14s;", FuncData.RandomCode));
        // Text fields are trimmed, then left-aligned and padded to 24 characters.
        BackupString.append(String.format(Locale.GERMAN, "%-24s;", FuncData.OrderText.trim()));
        // Amounts use the decimal count from EBCD.GetAmtDpCt(); lot size and weight below use 3
        // decimals.
        BackupString.append(String.format("%10s;", FuncData.Price.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
        BackupString.append(String.format("%1d;", FuncData.PriceLevel));
        BackupString.append(String.format("%10s;", FuncData.LotSize.toFormatedDpString(3, false)));
        BackupString.append(String.format("%10s;", FuncData.Weigth.toFormatedDpString(3, false)));
        BackupString.append(String.format("%20s;", FuncData.ItemPGM.toString(20)));
        BackupString.append(String.format("%20s;", FuncData.MinEntry.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
        BackupString.append(String.format("%20s;", FuncData.ItemPGM_2.toString(20)));
        BackupString.append(String.format("%20s;", FuncData.ItemPGM_3.toString(20)));
        BackupString.append(String.format(Locale.GERMAN, "%-24s;", FuncData.SubdeptLink.trim()));
        BackupString.append(String.format(Locale.GERMAN, "%-24s;", FuncData.ItemLink_1.trim()));
        BackupString.append(String.format(Locale.GERMAN, "%-24s;", FuncData.ItemLink_2.trim()));
        BackupString.append(String.format(Locale.GERMAN, "%-24s;", FuncData.ItemLink_3.trim()));
        BackupString.append(String.format("%1d;", FuncData.Item_ID_1));
        BackupString.append(String.format("%1d;", FuncData.Item_ID_2));
        BackupString.append(String.format("%1d;", FuncData.Item_ID_3));
        BackupString.append(String.format("%1d;", FuncData.Item_ID_4));
        // The last field ends the line with CRLF instead of a separator.
        BackupString.append(String.format("%1d\r\n", FuncData.Item_ID_5));

        return BackupString.toString();
    }
}
