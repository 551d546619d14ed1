/*
 * Exports the ingredient table as semicolon-separated backup lines and imports such lines back.
 * BackupFile opens USB memory or the file, takes the record numbers from GetBackupItems, writes
 * one header and then one "-u;" line per record from CreateBackupString, and ends with an optional
 * end marker. Restore runs DoClearDatabase, then RestoreFile for each line, then EndOfRestore,
 * which inserts the rows still queued. The batching and header flags are static, so all instances
 * share them.
 */
package de.gartemex.android.cashreg.datamanagment.infosystem;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.info.IngredientsDB;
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

public class IngredientsSysData extends FileOperation {
    /**
     * Rows parsed during a full restore, held until a bulk insert.
     */
    protected static List<ContentValues> MultiValue = new ArrayList<>();
    /**
     * Count of queued rows; at 400 the queue is inserted and cleared.
     */
    protected static int Counter = 0;
    /**
     * Set by DoClearDatabase and cleared by EndOfRestore; while set, rows are queued instead of
     * inserted one by one.
     */
    protected static boolean IsAllAdd = false;
    /**
     * Makes the next CreateBackupString output start with the header and "-<#clearAll>";
     * GetBackupItems sets it back to true.
     */
    protected static boolean IsFirst = true;

    IngredientsDB DataDB = new IngredientsDB();

    @Override
    public String GetFilePGMCommand() {
        return "-<#8000762>\r\n"+new ClockLib().GetOnlineTime();
    }

    @Override
    public String GetPGMDataByRecNo(int RecNo){
        // Returns null when no row with a DBRecNo above zero exists for RecNo.
        IngredientsDB.IngredientData FuncData = DataDB.GetIngredientsByRecNo(RecNo);
        if(FuncData.DBRecNo > 0) {
            return CreateBackupString(FuncData, RecNo);
        }
        return null;

    }

    /**
     * Line layout is "-u;" then ID, sequence, name, norm name and info text, with ';' inside the
     * texts replaced by spaces so the separator stays unambiguous.
     */
    private String CreateBackupString(IngredientsDB.IngredientData FuncData, int RecNo) {
        StringBuffer BackupString = new StringBuffer();
        FuncData.Name = FuncData.Name.replaceAll(";", " ");
        FuncData.NormName = FuncData.NormName.replaceAll(";", " ");
        FuncData.InfoText = FuncData.InfoText.replaceAll(";", " ");
        if (IsFirst) {
            IsFirst = false;
            BackupString.append(GetFilePGMCommand());
            BackupString.append("-<#clearAll>\r\n");
        }
        BackupString.append("-u;");
        BackupString.append(String.format("%6s;", FuncData.IngredientID.toFormatedString(6)));
        // %1d has a width of one, so sequence 7 writes "7;" and 12 writes "12;".
        BackupString.append(String.format(Locale.GERMAN,"%1d;", FuncData.Sequence));
        BackupString.append(String.format(Locale.GERMAN,"%-40s;", FuncData.Name.trim()));
        BackupString.append(String.format(Locale.GERMAN,"%-40s;", FuncData.NormName.trim()));
        // Info text fills at least 200 characters, right-padded with spaces, and the line ends
        // with CR LF.
        BackupString.append(String.format(Locale.GERMAN,"%-200s\r\n", FuncData.InfoText.trim()));
        return BackupString.toString();
    }

    @Override
    public void DoClearDatabase() {
        Counter = 0;
        IsAllAdd = true;
        DataDB.DoClearDatabase();
    }

    public int RestoreFile(Scanner KeyScanner, boolean IsToDelete){
        if (IsAllAdd){
            MultiValue.add(DataDB.getContentValues(KeyScanner));
            if(++Counter >= 400){
                Counter = 0;
                DataDB.DoBulkInsert(MultiValue);
                Counter = 0;
                MultiValue.clear();
            }
        }else{
            ContentValues Values = DataDB.getContentValues(KeyScanner);
            DataDB.InsertData(Values);
        }
        return 0;
    }


    /**
     * Flushes the partial batch and switches back to single inserts; it must come after the last
     * RestoreFile of a full restore.
     */
    @Override
    public void EndOfRestore() {
        Counter = 0;
        DataDB.DoBulkInsert(MultiValue);
        Counter = 0;
        IsAllAdd = false;
        MultiValue.clear();
    }

    @Override
    public List<Integer> GetBackupItems(){
        IsFirst = true;
        return DataDB.GetBackupItems();
    }

    @Override
    public int BackupFile(File LogFile, boolean DoEnd) {
        IngredientsDB.IngredientData FuncData = new IngredientsDB.IngredientData();
        BufferedOutputStream LogStream  = null;
        int ret = 0;
        boolean isInternal = true;        // if isInternal is True write to internal Data
        try {
            // USB memory is used only from Android 13 on and only when connected; otherwise
            // appending to LogFile keeps what it already holds.
            if (android.os.Build.VERSION.SDK_INT  >= Build.VERSION_CODES.TIRAMISU) {
                if (new USBMemory().isConnected()) {
                    LogStream = new USBMemory().BufferOutputStream(LogFile);
                    isInternal = false;
                }
            }
            if (isInternal) {
                LogStream = new BufferedOutputStream(new FileOutputStream(LogFile, true));  // Append Data
            }
        } catch (FileNotFoundException e) {
            return ErrorNo.ERR_SD_CARD;
        }

        List<Integer> SortData = GetBackupItems();
        Iterator<Integer> ite = SortData.iterator();

        if (SortData.size() > 0) {
            StringBuffer FileName = new StringBuffer();
            FileName.append(GetFilePGMCommand());
            FileName.append("-<#clearAll>\r\n");
            // The header is written here once, so IsFirst is cleared to stop CreateBackupString
            // adding it before the first record.
            IsFirst = false;
            ret = WriteBackup(LogStream, FileName.toString());
            while (ite.hasNext()) {
                FuncData = DataDB.GetIngredientsByRecNo(ite.next());
                ret = WriteBackup(LogStream, CreateBackupString(FuncData, 0));
                // On the first failed write the loop stops and no end marker is written; ret keeps
                // that code.
                if (ret != 0) {
                    DoEnd = false;
                    break;
                }
            }
        }
        try {
            if(DoEnd) {
                WriteBackup(LogStream, "-<#end>\r\n");
            }
            LogStream.close();
            // The USB memory is closed only when it was the target.
            if (!isInternal) {
                new USBMemory().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (ret == 0) ret = ErrorNo.ERR_SD_CARD;
        }
        return ret;
    }
}
