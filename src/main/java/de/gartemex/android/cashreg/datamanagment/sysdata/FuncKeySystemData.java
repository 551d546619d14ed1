/*
 * Backs up and restores function key definitions as semicolon-separated text lines through
 * FunctionDB. Static fields shared by all instances keep state between calls. IsFirst controls
 * when the header is emitted, IsAllAdd with MultiValue batches inserts after a full clear, and
 * UpdateValue batches updates of stored keys in update mode. A restore runs SetUpdateMode or
 * DoClearDatabase first, then RestoreFile per line, then EndOfRestore, which flushes the queues
 * and resets both modes. In update mode, a stored key matched by function id, code and name keeps
 * its stored size and height fields; the line replaces everything else.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.library.USBMemory;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FileOperation;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.tools.LogCat;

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

public class FuncKeySystemData extends FileOperation {
    /**
     * Parsed rows waiting for a bulk insert during a restore after DoClearDatabase.
     */
    protected static List<ContentValues> MultiValue    = new ArrayList<>();
    /**
     * Updates of already stored keys, waiting for a bulk update while update mode is on.
     */
    protected static List<MyDBHelper.UpdateContent> UpdateValue     = new ArrayList<>();
    /**
     * Shared by both queues: it counts lines handled since the last flush, and SetUpdateMode and
     * DoClearDatabase reset it.
     */
    protected static int        Counter  = 0;
    /**
     * True from DoClearDatabase until EndOfRestore; RestoreFile then queues rows instead of
     * looking each one up.
     */
    protected static boolean    IsAllAdd = false;
    /**
     * When true, the next CreateBackupString call prefixes the header; GetBackupItems sets it and
     * GetFilePGMCommand clears it.
     */
    protected static boolean    IsFirst = true;
    FunctionDB                  DataDB = new FunctionDB();

    // ***************************************************************************************
    @Override
    public String GetFilePGMCommand()
    {
        // Command Eprommanage
        IsFirst = false;
        // Clearing IsFirst here keeps CreateBackupString from adding a second header after a
        // caller has written this one.
        return "-<#8000002>\r\n" + new ClockLib().GetOnlineTime();
    }

    // ***************************************************************************************
    public String GetHeader()
    {
        // Command Eprommanage
        IsFirst = false;
        StringBuffer BackupString;
        BackupString = new StringBuffer();
        // Produces the header followed by clear-all, the same start CreateBackupString writes when
        // update mode is off.
        BackupString.append(GetFilePGMCommand());

        BackupString.append("-<#clearAll>\r\n");
        return BackupString.toString();
    }

    @Override
    public void SetUpdateMode(boolean IsUpdate)
    {
        // IsUpdateMode is inherited from FileOperation. It selects updateAll or clearAll in the
        // header, and whether RestoreFile updates a matching stored key or inserts a new row.
        IsUpdateMode = IsUpdate;
        Counter = 0;
        LogCat.LogInfo("SetUpdateMode = " + IsUpdateMode);
    }

    // ***************************************************************************************
    @Override
    public String GetPGMDataByRecNo(int RecNo)
    {
        FunctionDB.FuncPGMData  FuncData;

        // A record number with no stored key gives DBRecNo of zero or less, and null is returned.
        FuncData = DataDB.GetFuncCodeByRecNo(RecNo);
        if( FuncData.DBRecNo > 0 )
        {
            return CreateBackupString(FuncData, RecNo);
        }
        return null;
    }

    // ***************************************************************************************
    @Override
    public List<Integer> GetBackupItems()
    {
        // Resetting IsFirst makes the next formatted line start a new backup with its header.
        IsFirst = true;
        return DataDB.GetBackupItems();
    }

    // ***************************************************************************************
    @Override
    public void DoClearDatabase()
    {
        // Clears the table and enters batch insert mode until EndOfRestore.
        Counter = 0;
        IsAllAdd = true;
        DataDB.DoClearDatabase();
    }

    // ***************************************************************************************
    public String CreateBackupString(FunctionDB.FuncPGMData FuncData, int RecNo)
    {
        StringBuffer    BackupString;
        char[]          CharBaseColor = new char[8];
        StringBuffer    StringBaseColor;

        // FunctionCode is zero-padded to three digits, so 7 becomes "007". The price is formatted
        // by EBCD with the amount decimal places from GetAmtDpCt and right-aligned in ten
        // characters.
        BackupString = new StringBuffer();
        if( IsFirst )
        {
            LogCat.LogInfo("IsUpdateMode = " + IsUpdateMode);
            IsFirst = false;
            BackupString.append(GetFilePGMCommand());
            // The header's second line depends on update mode: updateAll when it is on, clearAll
            // otherwise.
            if( IsUpdateMode ) BackupString.append("-<#updateAll>\r\n");
            else BackupString.append("-<#clearAll>\r\n");
        }
        // Semicolons in the five free-text fields become spaces so they cannot split a field. The
        // passed object keeps the changed text.
        FuncData.ItemText = FuncData.ItemText.replaceAll(";", " ");
        FuncData.KeyName = FuncData.KeyName.replaceAll(";", " ");
        FuncData.KeyMain = FuncData.KeyMain.replaceAll(";", " ");
        FuncData.KeyLink = FuncData.KeyLink.replaceAll(";", " ");
        FuncData.PGMLink = FuncData.PGMLink.replaceAll(";", " ");

        // Command
        BackupString.append("-u;");
        // Function ID
        BackupString.append(String.format("%3s;", FuncData.FunctionID));
        // Function Code
        BackupString.append(String.format("%03d;", FuncData.FunctionCode));
        // Item Text
        BackupString.append(String.format(Locale.GERMAN, "%-24s;", FuncData.ItemText.trim()));
        // Item Price
        BackupString.append(String.format("%10s;", FuncData.Price.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
        // ItemPGM
        BackupString.append(String.format("%20s;", FuncData.ItemPGM.toString(20)));
        // Base Color
        StringBaseColor = new StringBuffer(10);
        // Hex2Ascii fills the eight-character buffer from each color. StringBaseColor is emptied
        // in between so the back color is not appended to the text color.
        Library.Hex2Ascii(FuncData.TextColor, CharBaseColor);
        StringBaseColor.append(CharBaseColor);
        BackupString.append(String.format("%8s;", StringBaseColor.toString()));
        StringBaseColor.delete(0, StringBaseColor.length());
        Library.Hex2Ascii(FuncData.BackColor, CharBaseColor);
        StringBaseColor.append(CharBaseColor);
        BackupString.append(String.format("%8s;", StringBaseColor.toString()));
        // BMP Filename
        BackupString.append(String.format(Locale.GERMAN, "%-24s;", FuncData.BMPLink.trim()));
        // Key Size
        BackupString.append(String.format("%1d;", FuncData.KeySize));
        // Key Board Pos
        BackupString.append(String.format("%1d;", FuncData.KeyBoardPos));
        // Key Pos
        BackupString.append(String.format("%1d;", FuncData.KeyPos));
        // Key Name
        BackupString.append(String.format(Locale.GERMAN, "%-24s;", FuncData.KeyName.trim()));
        // Main Key
        BackupString.append(String.format(Locale.GERMAN, "%-24s;", FuncData.KeyMain.trim()));
        // Key Link
        BackupString.append(String.format(Locale.GERMAN, "%-24s;", FuncData.KeyLink.trim()));
        // Key hight
        BackupString.append(String.format("%1d;", FuncData.KeyHigth));
        // Key width
        BackupString.append(String.format("%1d;", FuncData.KeyWidth));
        // Key PGMLink
        if( (FuncData.FunctionCode == FuncCode.FC_WEBBROUSER) && (FuncData.PGMLink.trim().length() > 24) )
        {
            // For browser and external-app keys, a trimmed link longer than 24 characters is
            // appended as is with its separator, so a 40-character link takes 40 characters.
            BackupString.append(FuncData.PGMLink.trim() + ";");
        }
        else if( (FuncData.FunctionCode == FuncCode.FC_EXTERNAL_APP) && (FuncData.PGMLink.trim().length() > 24) )
        {
            BackupString.append(FuncData.PGMLink.trim() + ";");
        }
        else
        {
            // Other links are left-aligned in 24 characters. %-24s pads shorter text and leaves
            // longer text whole.
            BackupString.append(String.format(Locale.GERMAN, "%-24s;", FuncData.PGMLink.trim()));
        }
        // MainKey hight
        BackupString.append(String.format("%1d;", FuncData.MainKeyHigth));
        // AddFuncPGM
        BackupString.append(String.format("%20s\r\n", FuncData.AddFuncPGM.toString(20)));
        return BackupString.toString();
    }

    // ***************************************************************************************
    @Override
    public int BackupFile(File LogFile, boolean DoEnd)
    {
        FunctionDB.FuncPGMData  FuncData = new FunctionDB.FuncPGMData();
        int                     ret = 0;
        List<Integer>           SortData;
        Iterator<Integer>       ite;
        BufferedOutputStream    LogStream = null;
        boolean                 IsInternal = true;

        try {
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ) {
                if (new USBMemory().isConnected()) {
                    LogStream = new USBMemory().BufferOutputStream(LogFile);
                    IsInternal = false;
                }
            }
            if( IsInternal ) LogStream = new BufferedOutputStream(new FileOutputStream(LogFile, true));
        } catch (FileNotFoundException e)
        {
            return ErrorNo.ERR_SD_CARD;
        }

        // GetBackupItems sets IsFirst and GetFilePGMCommand clears it, so record lines come
        // without a header. The header written here always carries clearAll, whatever the update
        // mode.
        SortData    = GetBackupItems();
        ite = SortData.iterator();
        // An empty table writes no header; only the end marker can follow, if DoEnd is set.
        if( SortData.size() > 0 ) {
            StringBuffer FileName = new StringBuffer();
            FileName.append(GetFilePGMCommand());
            FileName.append("-<#clearAll>\r\n");
            WriteBackup(LogStream, FileName.toString());
            while (ite.hasNext()) {
                FuncData = DataDB.GetFuncCodeByRecNo(ite.next());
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
            // A close failure becomes the result only when no write error came first.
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
            Values = DataDB.getContentValues(KeyScanner);
            // Lines with function code 0 are parsed but not queued, yet they still raise Counter.
            // The flush therefore comes every 400 lines read, not every 400 rows queued.
            if( Values.getAsInteger("funccode") != 0 ) MultiValue.add(Values);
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
            Values = DataDB.getContentValues(KeyScanner);
            int KeyCode = Values.getAsInteger("funccode");
            String ItemName = Values.getAsString("name");
            String RndCode = Values.getAsString("funcid");

            // The line's function id, code and name are used to look up a stored key; the DBRecNo
            // test below treats a value above zero as found.
            FunctionDB.FuncPGMData PGMData = DataDB.GetFunctionKeyByName(RndCode, KeyCode, ItemName);
            // Deletion passes whatever record number the lookup returned.
            if( IsToDelete ) DataDB.DeleteData(PGMData.DBRecNo);
            else
            {
                if (IsUpdateMode)
                {
                    // A found key is queued for a bulk update with the line's values, except the
                    // four layout fields copied from the stored record; every 400 queued updates
                    // are flushed. A key not found is inserted at once.
                    if (PGMData.DBRecNo > 0) {
                        // keep the existing key layout when updating
                        Values.put("keysize", PGMData.KeySize);
                        Values.put("keyhigth", PGMData.KeyHigth);
                        Values.put("keywidth", PGMData.KeyWidth);
                        Values.put("mainkeyhigh", PGMData.MainKeyHigth);
                        MyDBHelper.UpdateContent UpdateData = new MyDBHelper.UpdateContent();
                        UpdateData.RecNo = PGMData.DBRecNo;
                        UpdateData.ContentData = Values;
                        UpdateValue.add(UpdateData);
                        if( ++Counter >= 400 )
                        {
                            Counter = 0;
                            DataDB.DoBulkUpdate(UpdateValue);
                            UpdateValue.clear();
                        }
                    } else DataDB.InsertData(Values);
                }
                else if( Values.getAsInteger("funccode") != 0 )
                    DataDB.InsertData(Values);
            }
        }

        return 0;
    }

    // ***************************************************************************************
    @Override
    public void EndOfRestore()
    {
        // Counter restarts so the next restore counts from zero.
        Counter = 0;
        // The update queue is flushed in update mode; the insert queue is always flushed.
        if( IsUpdateMode )
        {
            // Leaving update mode here makes a following backup header carry clearAll again,
            // unless SetUpdateMode is called.
            IsUpdateMode = false;
            DataDB.DoBulkUpdate(UpdateValue);
            UpdateValue.clear();
        }
        DataDB.DoBulkInsert(MultiValue);
        // Leaving batch mode makes later RestoreFile calls look up and write each line
        // individually.
        IsAllAdd = false;
        MultiValue.clear();
    }
}
