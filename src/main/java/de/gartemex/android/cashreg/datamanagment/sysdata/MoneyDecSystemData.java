/*
 * Exports money-declaration entries from MoneyDecDB to a semicolon-separated text backup and
 * applies restored lines back to the table. BackupFile does not take an id list: it reads record
 * numbers 1, 2, 3 and so on, stops at the first missing one, and writes the header only when
 * record 1 exists. Each line carries its record number, so RestoreFile updates, inserts or deletes
 * that exact record instead of buffering rows. The static IsFirst flag, reset by GetBackupItems,
 * decides when GetPGMDataByRecNo prepends the header.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.sales.MoneyDecDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.USBMemory;
import de.gartemex.android.cashreg.main.define.FileOperation;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

public class MoneyDecSystemData extends FileOperation {
    /* ===================================================================
       Klasse zum Verwalten der MoneyDec SystemData Datenbank- und Dateidaten
    ==================================================================== */

    protected static boolean IsFirst = true;


    @Override
    public String GetFilePGMCommand() {
        IsFirst = false;
        return "-<#8000034>\r\n" + new ClockLib().GetOnlineTime();
    }

    @Override
    public List<Integer> GetBackupItems() {
        // all items must Backupd in right order
        IsFirst = true;
        // IsFirst is set before the ids are returned, so the next GetPGMDataByRecNo call starts
        // with the header.
        return new MoneyDecDB().GetBackupItems();
    }

    @Override
    public void DoClearDatabase() {
        // Unlike the bulk-restoring types, clearing here turns on no buffering; restore always
        // works per record.
        new MoneyDecDB().DoClearDatabase();
    }

    @Override
    public String GetPGMDataByRecNo(int RecNo) {
        // A record with DBRecNo 0 or less produces null instead of a line.
        MoneyDecDB.MynDecData Data = new MoneyDecDB().GetMnyDecDataByRecNo(RecNo);

        // nur vorhandene Datensätze werden gespeichert
        if (Data.DBRecNo > 0) {
            // Datei Name und Code erzeugen
            StringBuffer BackupString = new StringBuffer();
            if (IsFirst) {
                IsFirst = false;
                BackupString.append(GetFilePGMCommand());
                BackupString.append("-<#clearAll>\r\n");
            }
            // Dateiinhalt String Aufbauen
            BackupString.append("-u;");
            // The record number is padded to three columns, e.g. 7 becomes "  7"; larger numbers
            // widen the field.
            BackupString.append(String.format("%3d;", Data.DBRecNo));
            BackupString.append(String.format(Locale.GERMAN, "%-24s;", Data.Name.trim()));
            BackupString.append(String.format("%20s;", Data.PGM.toString(20)));
            BackupString.append(String.format("%10s\r\n", Data.Price.toFormatedDpString(EBCD.GetAmtDpCt(),false)));
            return BackupString.toString();
        }
        return null;
    }


    @Override
    public int BackupFile(File LogFile, boolean DoEnd) {
        MoneyDecDB.MynDecData Data;
        int DBCounter = 1;
        BufferedOutputStream LogStream = null;
        int ret = 0;
        boolean isInternal = true;
        // check for USB memory and open backup file
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (new USBMemory().isConnected()) {
                    LogStream = new USBMemory().BufferOutputStream(LogFile);
                    isInternal = false;
                }
            }
            if(isInternal) {
                LogStream = new BufferedOutputStream(new FileOutputStream(LogFile, true));
            }
         } catch (FileNotFoundException LogError) {
            return 0x57; // Parameter Error - file could not be opened
        }
        // DBCounter starts at 1 and goes up by one each pass; a gap ends the export, so with
        // records 1, 2 and 4 only 1 and 2 are written.
        while (DBCounter > 0) {
            Data = new MoneyDecDB().GetMnyDecDataByRecNo(DBCounter);
            if (Data.DBRecNo <= 0) {
                break; // kein weiterer Eintrag
            }

            // The header is written only once record 1 has been found, so an empty table gives a
            // file without header.
            if (DBCounter == 1) { // Datei Name und Code erzeugen
                StringBuffer FileName = new StringBuffer();
                FileName.append(GetFilePGMCommand());
                FileName.append("-<#clearAll>\r\n");
                WriteBackup(LogStream, FileName.toString());
            }
            // Datei schreiben
            StringBuffer BackupString = new StringBuffer();
            BackupString.append("-u;");
            BackupString.append(String.format("%3d;", Data.DBRecNo));
            BackupString.append(String.format(Locale.GERMAN, "%-24s;", Data.Name.trim()));
            BackupString.append(String.format("%20s;", Data.PGM.toFormatedString(20)));
            BackupString.append(String.format("%10s\r\n", Data.Price.toFormatedDpString(EBCD.GetAmtDpCt(),false)));
            ret = WriteBackup(LogStream, BackupString.toString());
            // A failed write stops the loop and clears DoEnd, so the file gets no end marker.
            if (ret != 0) {
                DoEnd = false;
                break;
            }
            DBCounter++;
        }
        // close backup file
        try {
            if (DoEnd) {
                WriteBackup(LogStream, "-<#end>\r\n");
            }
            LogStream.close();
            if(!isInternal) {
                new USBMemory().close();
            }
        } catch (IOException LogError) {
            LogError.printStackTrace();
            // A close error only replaces a successful result.
            if (ret == 0) ret = 0x57;
        }
        return (ret);
    }

    @Override
    public int RestoreFile(Scanner KeyScanner, boolean IsToDelete) {
        // keine Massenwirkung
        MoneyDecDB RestoreFile = new MoneyDecDB();
        ContentValues Values = new ContentValues();

        // The first field is parsed into an EBCD value from its bytes; its integer value selects
        // the record.
        EBCD DBRecNo = new EBCD();
        DBRecNo.fromFormatedString(KeyScanner.next().getBytes()); // es folgt Text, es sollten nur Ziffern enthalten sein

        // The next three fields are stored as text in the order the backup line writes them: name,
        // pgm, price.
        Values.put("name", KeyScanner.next());
        Values.put("pgm", KeyScanner.next());
        Values.put("price", KeyScanner.next());
        // Record number 0 is skipped, and 0 is still returned.
        if (DBRecNo.GetInt() != 0) {  // Datensatznummer 0 wird nicht verarbeitet
            // With IsToDelete the record is removed; otherwise an update is tried first, and an
            // insert follows only when UpdateRecData returns 0.
            if (IsToDelete) {
                RestoreFile.DeleteRecMsg(DBRecNo.GetInt());
            } else if (RestoreFile.UpdateRecData(DBRecNo.GetInt(), Values) == 0) {
                RestoreFile.InsertRecData(DBRecNo.GetInt(), Values);
            }
        }
        return (0x00); // no wrong Parameter
    }
}
