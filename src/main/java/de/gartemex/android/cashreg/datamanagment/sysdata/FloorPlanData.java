/*
 * Backs up and restores floor plan entries as semicolon-separated text lines, one per entry, with
 * FloorPlanDB as storage. Static fields keep state across calls and instances. IsFirst decides
 * whether the next formatted line is preceded by the header and a clear-all command. IsAllAdd,
 * Counter and MultiValue batch restored rows. A full restore runs DoClearDatabase, then
 * RestoreFile once per line, then EndOfRestore to insert what remains in the batch.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.system.FloorPlanDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.library.USBMemory;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FileOperation;
import de.gartemex.android.cashreg.main.floorplan.FloorPlanContent;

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

public class FloorPlanData extends FileOperation {
    /**
     * Rows waiting for a bulk insert. Because the list is static, it keeps its rows between
     * RestoreFile calls until a flush clears it.
     */
    protected static List<ContentValues> MultiValue = new ArrayList<>();
    /**
     * Rows queued since the last flush; reaching 400 triggers a bulk insert.
     */
    protected static int        Counter  = 0;
    /**
     * True from DoClearDatabase until EndOfRestore. While it is set, RestoreFile queues rows
     * instead of inserting each one.
     */
    protected static boolean    IsAllAdd = false;
    /**
     * When true, the next CreateBackupString call emits the header. GetBackupItems sets it;
     * GetFilePGMCommand and CreateBackupString clear it.
     */
    protected static boolean    IsFirst = true;

    FloorPlanDB     DataDB = new FloorPlanDB();

    // ***************************************************************************************
    @Override
    public String GetFilePGMCommand()
    {
        // Command Eprommanage
        IsFirst = false;
        // Clearing IsFirst here means a caller that writes the header itself stops
        // CreateBackupString from writing it a second time.
        return "-<#8000085>\r\n" + new ClockLib().GetOnlineTime();
    }

    // ***************************************************************************************
    @Override
    public void DoClearDatabase()
    {
        // Batch mode starts here, so lines restored after the clear are inserted in blocks; it
        // stays on until EndOfRestore.
        Counter = 0;
        IsAllAdd = true;
        DataDB.ClearDatabase();
    }

    // ***************************************************************************************
    @Override
    public String GetPGMDataByRecNo(int RecNo)
    {
        FloorPlanContent     FuncData;

        FuncData = DataDB.GetDataByRecNo(RecNo);
        if( FuncData.DBRecNo > 0 )
        {
            return CreateBackupString(FuncData, RecNo);
        }
        return null;
    }

    // ***************************************************************************************
    private String CreateBackupString(FloorPlanContent FuncData, int RecNo)
    {
        StringBuffer		BackupString;
        char[]				CharBaseColor = new char[8];
        StringBuffer        StringBaseColor;

        BackupString = new StringBuffer();
        // The first line after GetBackupItems is preceded by the header and "-<#clearAll>", so a
        // single-record backup sequence starts with both.
        if( IsFirst )
        {
            IsFirst = false;
            BackupString.append(GetFilePGMCommand());
            BackupString.append("-<#clearAll>\r\n");
        }
        // Semicolons in the name become spaces because the semicolon separates fields; "Bar;1" is
        // written as "Bar 1". The passed object is changed as well.
        FuncData.KeyName = FuncData.KeyName.replaceAll(";", " ");
        // Command
        BackupString.append("-u;");
        // Floor ID
        BackupString.append(String.format("%1s;", FuncData.FloorID));
        // Type ID
        BackupString.append(String.format("%1s;", FuncData.TypeID));
        // Key Type
        BackupString.append(String.format("%1s;", FuncData.KeyType));
        // Key Code
        BackupString.append(String.format("%3s;", FuncData.KeyCode));
        // Key Name
        BackupString.append(String.format(Locale.GERMAN, "%-24s;", FuncData.KeyName.trim()));
        // KeyPGM
        BackupString.append(String.format("%20s;", FuncData.KeyPGM.toString(20)));
        // TextSize
        BackupString.append(String.format("%2s;", FuncData.KeyTextSize));
        // Base Color
        StringBaseColor = new StringBuffer(10);
        // Hex2Ascii fills the eight-character buffer from the color value. StringBaseColor is
        // emptied between the two colors so the back color is not appended to the text color; %8s
        // pads to eight characters but does not cut longer text.
        Library.Hex2Ascii(FuncData.TextColor, CharBaseColor);
        StringBaseColor.append(CharBaseColor);
        BackupString.append(String.format("%8s;", StringBaseColor.toString()));
        StringBaseColor.delete(0, StringBaseColor.length());
        Library.Hex2Ascii(FuncData.BackColor, CharBaseColor);
        StringBaseColor.append(CharBaseColor);
        BackupString.append(String.format("%8s;", StringBaseColor.toString()));
        // Image
        BackupString.append(String.format(Locale.GERMAN, "%-12s;", FuncData.Image.trim()));
        // PosX
        BackupString.append(String.format("%4s;", FuncData.PosX));
        // PosY
        BackupString.append(String.format("%4s;", FuncData.PosY));
        // Hight
        BackupString.append(String.format("%4s;", FuncData.Heigth));
        // Width
        BackupString.append(String.format("%4s;", FuncData.Width));
        // Location
        BackupString.append(String.format(Locale.GERMAN, "%-24s\r\n", FuncData.Location.trim()));
        return BackupString.toString();
    }

    // ***************************************************************************************
    @Override
    public List<Integer> GetBackupItems()
    {
        // Resetting IsFirst makes the next formatted line open a new backup with its header.
        IsFirst = true;
        return DataDB.GetBackupItems();
    }

    // ***************************************************************************************
    @Override
    public int BackupFile(File LogFile, boolean DoEnd)
    {
        FloorPlanContent    FuncData = new FloorPlanContent();
        BufferedOutputStream LogStream = null;
        int                 ret = 0;
        List<Integer>       SortData;
        Iterator<Integer>   ite;
        boolean             IsInternal = true;

        try {
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ) {
                if (new USBMemory().isConnected()) {
                    LogStream = new USBMemory().BufferOutputStream(LogFile);
                    IsInternal = false;
                }
            }
            // Append mode keeps what is already in the file, so this section is added after it.
            if( IsInternal ) LogStream = new BufferedOutputStream(new FileOutputStream(LogFile, true));
        } catch (FileNotFoundException e)
        {
            return ErrorNo.ERR_SD_CARD;
        }

        // GetBackupItems sets IsFirst and GetFilePGMCommand below clears it. As a result, the
        // header and clear-all are written once here and not repeated inside any record line.
        SortData    = GetBackupItems();
        ite = SortData.iterator();
        // An empty table writes no header; only the end marker can follow, if DoEnd is set.
        if( SortData.size() > 0 ) {
            StringBuffer FileName = new StringBuffer();
            FileName.append(GetFilePGMCommand());
            FileName.append("-<#clearAll>\r\n");
            WriteBackup(LogStream, FileName.toString());
            while (ite.hasNext()) {
                FuncData = DataDB.GetDataByRecNo(ite.next());
                ret = WriteBackup(LogStream, CreateBackupString(FuncData,0));
                // A failed write stops the loop and suppresses the end marker, and ret returns the
                // error code.
                if (ret != 0) {
                    DoEnd = false;
                    break;
                }
            }
        }

        try
        {
            if( DoEnd )
            WriteBackup(LogStream, "-<#end>\r\n");
            LogStream.close();
            if( ! IsInternal ) new USBMemory().close();
        } catch (IOException e) {
            e.printStackTrace();
            // A close failure is reported only when no write error came first.
            if (ret == 0) ret = ErrorNo.ERR_SD_CARD;
        }
        return ret;
    }

    // ***************************************************************************************
    @Override
    public int RestoreFile(Scanner KeyScanner, boolean IsToDelete)
    {
        ContentValues   Values;

        if( IsAllAdd )
        {
            // In batch mode each line is parsed and queued, and at 400 queued rows the batch is
            // inserted and emptied. For example, 950 lines give two inserts of 400 here, and
            // EndOfRestore inserts the last 150.
            MultiValue.add(DataDB.getContentValues(KeyScanner));
            if( ++Counter >= 400 )
            {
                Counter = 0;
                DataDB.DoBulkInsert(MultiValue);
                Counter = 0;
                MultiValue.clear();
            }
        }
        else
        {
            // Outside batch mode each line is inserted at once, and IsToDelete has no effect.
            Values = DataDB.getContentValues(KeyScanner);
            DataDB.InsertData(Values);
        }

        return 0;
    }

    // ***************************************************************************************
    @Override
    public void EndOfRestore()
    {
        Counter = 0;
        // Inserts the rows still queued and leaves batch mode. Without this call, fewer than 400
        // rows stay in the static list until some later flush.
        DataDB.DoBulkInsert(MultiValue);
        Counter = 0;
        IsAllAdd = false;
        MultiValue.clear();
    }
}
