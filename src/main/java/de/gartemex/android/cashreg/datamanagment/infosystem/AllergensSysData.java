/*
 * Exports the allergen table as semicolon-separated backup lines and imports such lines back. For
 * backup, GetBackupItems lists the record numbers and resets IsFirst, CreateBackupString turns
 * each record into a "-u;" line, and BackupFile writes the header, the lines and an end marker to
 * USB memory or a file. For restore, DoClearDatabase empties the table and turns on batching,
 * RestoreFile queues the rows, and EndOfRestore must follow to insert the rest. The static fields
 * are shared by all instances of this class.
 */
package de.gartemex.android.cashreg.datamanagment.infosystem;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.info.AllergensDB;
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

public class AllergensSysData extends FileOperation{
    /**
     * Parsed rows waiting for a bulk insert while batching is on.
     */
    protected static List<ContentValues> MultiValue = new ArrayList<>();
    /**
     * Rows queued since the last flush; reaching 400 triggers a bulk insert.
     */
    protected static int Counter = 0;
    /**
     * True from DoClearDatabase until EndOfRestore; chooses batching over one insert per line.
     */
    protected static boolean IsAllAdd = false;
    /**
     * While set, the next record line starts with the header and the clear command, then the flag
     * drops so they appear only once.
     */
    protected static boolean IsFirst = true;

    AllergensDB DataDB = new AllergensDB();

    @Override
    public String GetFilePGMCommand() {
        return "-<#8000760>\r\n"+new ClockLib().GetOnlineTime();
    }

    /**
     * Returns null when the lookup gives a DBRecNo of zero or less, that is, no stored row.
     */
    @Override
    public String GetPGMDataByRecNo(int RecNo){
        AllergensDB.AllergenData FuncData = DataDB.GetAllergenByRecNo(RecNo);
        if(FuncData.DBRecNo > 0) {
            return CreateBackupString(FuncData);
        }
        return null;

    }

    /**
     * Semicolons in the text fields become spaces because ';' separates the fields; this also
     * changes the passed FuncData.
     */
    private String CreateBackupString(AllergensDB.AllergenData FuncData) {
        StringBuffer BackupString = new StringBuffer();
        FuncData.Substance = FuncData.Substance.replaceAll(";", " ");
        FuncData.Name = FuncData.Name.replaceAll(";", " ");
        FuncData.ENumber = FuncData.ENumber.replaceAll(";", " ");
        FuncData.InfoText = FuncData.InfoText.replaceAll(";", " ");
        if (IsFirst) {
            IsFirst = false;
            BackupString.append(GetFilePGMCommand());
            BackupString.append("-<#clearAll>\r\n");
        }
        BackupString.append("-u;");
        // The widths are minimums: shorter text is padded on the right, so "Milk" in a %-40s field
        // becomes "Milk" plus 36 spaces, while longer text is kept whole.
        BackupString.append(String.format("%6s;", FuncData.AllergenID.toFormatedString(6)));
        BackupString.append(String.format(Locale.GERMAN, "%-40s;", FuncData.Substance.trim()));
        BackupString.append(String.format(Locale.GERMAN, "%-40s;", FuncData.Name.trim()));
        BackupString.append(String.format(Locale.GERMAN, "%-24s;", FuncData.ENumber.trim()));
        BackupString.append(String.format(Locale.GERMAN, "%-100s\r\n", FuncData.InfoText.trim()));
        return BackupString.toString();
    }

    @Override
    public void DoClearDatabase() {
        Counter = 0;
        IsAllAdd = true;
        DataDB.DoClearDatabase();
    }

    /**
     * In batch mode every 400th call inserts the queue, so 950 lines give two bulk inserts and
     * leave 150 for EndOfRestore; otherwise each line is inserted at once. Returns 0 in every
     * case.
     */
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
     * Inserts the queued rows left over; until this runs, the last partial batch sits only in the
     * queue.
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
        AllergensDB.AllergenData FuncData = new AllergensDB.AllergenData();
        BufferedOutputStream LogStream  = null;
        int ret = 0;
        boolean isInternal = true;        // if isInternal is True write to internal Data
        try {
            // On Android 13 and later a connected USB memory receives the output; otherwise
            // LogFile is opened for appending and keeps its earlier content.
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

        // GetBackupItems resets IsFirst, so the header is written here and IsFirst is cleared to
        // keep CreateBackupString from repeating it.
        List<Integer> SortData = GetBackupItems();
        Iterator<Integer> ite = SortData.iterator();

        if (SortData.size() > 0) {
            StringBuffer FileName = new StringBuffer();
            FileName.append(GetFilePGMCommand());
            FileName.append("-<#clearAll>\r\n");
            ret = WriteBackup(LogStream, FileName.toString());
            IsFirst = false;
            while (ite.hasNext()) {
                FuncData = DataDB.GetAllergenByRecNo(ite.next());
                ret = WriteBackup(LogStream, CreateBackupString(FuncData));
                // A failed write stops the loop and suppresses the end marker.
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
        } catch (IOException e) {
            e.printStackTrace();
            if (ret == 0) ret = ErrorNo.ERR_SD_CARD;
        }
        return ret;
    }
}
