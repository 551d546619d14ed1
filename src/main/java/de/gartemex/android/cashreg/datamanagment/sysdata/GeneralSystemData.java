/*
 * Moves general program records between the database and a line-based text backup, in both
 * directions. A backup writes a header (a command tag plus the current time from ClockLib), then
 * one "-u;" line per record number from the database, then an optional "-<#end>" marker. A restore
 * reads a record number and a value from a Scanner and stores the value. Record numbers 101, 102
 * and 103 are not database rows: their values live in fields of MainActivity.SysPGMData and are
 * set through SysPGM, so both directions branch on them.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.system.GeneralDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.USBMemory;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FileOperation;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class GeneralSystemData extends FileOperation {

    /**
     * Database access for the general records; each instance creates its own.
     */
    GeneralDB DataDB = new GeneralDB();

    public GeneralSystemData() {
        super();
    }

    @Override
    public String GetFilePGMCommand() {
        // The header is the command tag line followed by the current time, and it starts every
        // backup section of this kind.
        return "-<#8000022>\r\n" + new ClockLib().GetOnlineTime();
    }

    @Override
    public String GetPGMDataByRecNo(int RecNo) {
        // Read for every record number, including 101 to 103, although only the last branch uses
        // it.
        EBCD FuncData = DataDB.GetGPgmByRecNo(RecNo);

        StringBuffer BackupString = new StringBuffer();
        // Only record 1 gets the header in front, so a caller that walks records from 1 upward
        // gets text that opens with the header.
        if (RecNo == 1) {
            BackupString.append(GetFilePGMCommand());
        }

        BackupString.append("-u;");
        // Example: record 101 with StartDeptList "12" yields "-u;101;" then "12" left-aligned and
        // padded to 24 characters, then CRLF.
        if (RecNo == 101) {
            BackupString.append(String.format("%3d;", RecNo));
            BackupString.append(String.format("%-24s\r\n", MainActivity.SysPGMData.StartDeptList));
        } else if (RecNo == 102) {
            BackupString.append(String.format("%3d;", RecNo));
            BackupString.append(String.format("%-24s\r\n", MainActivity.SysPGMData.StartFuncList));
        } else if (RecNo == 103) {
            BackupString.append(String.format("%3d;", RecNo));
            BackupString.append(String.format("%-24s\r\n", MainActivity.SysPGMData.StartLocation));
        } else {
            BackupString.append(String.format("%3d;", RecNo));
            // Other records render the stored EBCD value with toString(20), right-aligned in 20
            // characters; record 5 starts "-u;  5;".
            BackupString.append(String.format("%20s\r\n", FuncData.toString(20)));
        }

        return BackupString.toString();
    }

    @Override
    public int RestoreFile(Scanner KeyScanner, boolean IsToDelete) {
        // Delete requests change nothing and still return 0.
        if (!IsToDelete) {

            EBCD DBRecNo = new EBCD();

            ContentValues Values = new ContentValues();
            // The first token is the record number, parsed as a formatted EBCD value.
            DBRecNo.fromFormatedString(KeyScanner.next().getBytes());

            try {

                // Special values which are stored inside the system data, not in the database
                if (DBRecNo.GetInt() == 101) {
                    // The value is trimmed because backup pads it to 24 characters; the
                    // MainActivity field is updated too, since backup reads these values from
                    // there.
                    SysPGM ECRSystem = new SysPGM();
                    String StartDepartment = KeyScanner.next().trim();
                    ECRSystem.SetStartDepartment(StartDepartment);
                    MainActivity.SysPGMData.StartDeptList = StartDepartment;
                    return 0;
                } else if (DBRecNo.GetInt() == 102) {
                    SysPGM ECRSystem = new SysPGM();
                    String StartFuncList = KeyScanner.next().trim();
                    ECRSystem.SetStartFuncList(StartFuncList);
                    MainActivity.SysPGMData.StartFuncList = StartFuncList;
                    return 0;
                } else if (DBRecNo.GetInt() == 103) {
                    SysPGM ECRSystem = new SysPGM();
                    String StartLocation = KeyScanner.next().trim();
                    ECRSystem.SetStartLocation(StartLocation);
                    MainActivity.SysPGMData.StartLocation = StartLocation;
                    return 0;
                }

                // Ordinary records store the next token untrimmed under "pgm".
                Values.put("pgm", KeyScanner.next());
            } catch (NoSuchElementException ex) {
                // A missing token ends this record without a database update, still reporting 0.
                LogCat.LogError("Scanner GeneralDB");
                return 0;
            }
            // Only an update keyed by record number is issued; there is no insert path here.
            DataDB.UpDateData(DBRecNo.GetInt(), Values);
        }
        return 0;
    }

    @Override
    public List<Integer> GetBackupItems() {
        return DataDB.GetBackupItems();
    }

    @Override
    public int BackupFile(File LogFile, boolean DoEnd) {

        int ret = 0;
        int RecNo;
        BufferedOutputStream LogStream = null;
        boolean isInternal = true;

        try {

            // On Android 13 or later a connected USB memory receives the output; otherwise the
            // file on internal storage is opened in append mode, keeping what earlier sections
            // wrote.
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
            // If the file cannot be opened, ERR_SD_CARD is returned before anything is written.
            return ErrorNo.ERR_SD_CARD;
        }

        List<Integer> SortData = GetBackupItems();
        Iterator<Integer> ite = SortData.iterator();

        // With no records, no header is written and the file gets at most the end marker.
        if (SortData.size() > 0) {
            StringBuffer FileName = new StringBuffer();
            FileName.append(GetFilePGMCommand());
            WriteBackup(LogStream, FileName.toString());

            while (ite.hasNext()) {
                StringBuffer BackupString = new StringBuffer();

                RecNo = ite.next();
                BackupString.append("-u;");
                // Same line format as GetPGMDataByRecNo, but the header was already written above,
                // so no record prefixes it.
                if (RecNo == 101) {
                    BackupString.append(String.format("%3d;", RecNo));
                    BackupString.append(String.format("%-24s\r\n", MainActivity.SysPGMData.StartDeptList));
                } else if (RecNo == 102) {
                    BackupString.append(String.format("%3d;", RecNo));
                    BackupString.append(String.format("%-24s\r\n", MainActivity.SysPGMData.StartFuncList));
                } else if (RecNo == 103) {
                    BackupString.append(String.format("%3d;", RecNo));
                    BackupString.append(String.format("%-24s\r\n", MainActivity.SysPGMData.StartLocation));
                } else {
                    EBCD GPGM = DataDB.GetGPgmByRecNo(RecNo);
                    BackupString.append(String.format("%3d;", RecNo));
                    BackupString.append(String.format("%20s\r\n", GPGM.toString(20)));
                }

                ret = WriteBackup(LogStream, BackupString.toString());
                // The first failed write stops the loop and drops the end marker, leaving a
                // section without "-<#end>"; ret carries the error.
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
                // A USB target also needs its USBMemory session closed after the stream.
                new USBMemory().close();
            }

        } catch (IOException e) {
            e.printStackTrace();
            // A close failure becomes ERR_SD_CARD only if no write error came first, so the
            // earliest error is the one returned.
            if (ret == 0) ret = ErrorNo.ERR_SD_CARD;
        }

        return ret;
    }

}
