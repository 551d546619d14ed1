/*
 * Writes financial records to a backup file and reads them back as semicolon-separated text lines.
 * Each record becomes one line: "-u;", then the record number, name and account number. A header
 * line with a command code and the current time comes before the first record. BackupFile walks
 * record numbers upward from 1 and stops at the first number that has no record. RestoreFile
 * applies one parsed line through FinancialDB as an update or a delete.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.sales.FinancialDB;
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
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

public class FinSystemData extends FileOperation {
    // ***************************************************************************************
    @Override
    public String GetFilePGMCommand()
    {
        // Command Eprommanage
        return "-<#8000011>\r\n" + new ClockLib().GetOnlineTime();
    }

    // ***************************************************************************************
    @Override
    public List<Integer> GetBackupItems()
    {
        return new FinancialDB().GetBackupItems();
    }

    // ***************************************************************************************
    @Override
    public String GetPGMDataByRecNo(int RecNo)
    {
        FinancialDB.FinancialData    FinData;
        StringBuffer                BackupString;
        FinData = new FinancialDB().GetFinRecData(RecNo);
        // A record number with no stored record gives DBRecNo of zero or less, and the method then
        // returns null instead of a line.
        if( FinData.DBRecNo > 0 )
        {
            BackupString = new StringBuffer();
            // The header is prepended only to record 1, so a caller that asks for records in
            // ascending order gets it once, at the top.
            if( RecNo == 1 ) BackupString.append(GetFilePGMCommand());

            // Command
            BackupString.append("-u;");
            // RecNo
            BackupString.append(String.format("%3d;", FinData.DBRecNo));
            // RecName
            BackupString.append(String.format(Locale.GERMAN, "%-24s;", FinData.RecName.trim()));
            // AccountNo
            try
            {
                // %4d right-aligns the account in four characters, so 12 becomes "  12". If
                // formatting throws, the catch writes a zero in the same width so the line keeps
                // its layout.
                BackupString.append(String.format("%4d\r\n", FinData.AccountNo));
            } catch (Exception e)
            {
                BackupString.append("   0" + "\r\n");
            }
            return BackupString.toString();
        }
        return null;
    }

    // ***************************************************************************************
    @Override
    public int BackupFile(File LogFile, boolean DoEnd)
    {
        int                        i;
        BufferedOutputStream    LogStream = null;
        int                        ret = 0;
        FinancialDB.FinancialData    FinData;
        boolean                     IsInternal = true;

        try {
            // On Android 13 (TIRAMISU) and later, a connected USB memory takes the output.
            // Otherwise the file is opened in append mode, so content already in it is kept.
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ) {
                if (new USBMemory().isConnected()) {
                    LogStream = new USBMemory().BufferOutputStream(LogFile);
                    IsInternal = false;
                }
            }
            if( IsInternal ) LogStream = new BufferedOutputStream(new FileOutputStream(LogFile, true));
        } catch (FileNotFoundException e)
        {
            // Nothing has been opened or written yet, so the SD card error is returned directly.
            return ErrorNo.ERR_SD_CARD;
        }

        // Check for Update
        for(i=1; i>0; i++)
        {
            // The loop condition i>0 alone would only end on int overflow. The else-break ends it
            // at the first record number whose DBRecNo is not positive, so records after a gap are
            // not written.
            FinData = new FinancialDB().GetFinRecByRecNo(i);
            if( FinData.DBRecNo > 0 )
            {
                // The header goes out only when record 1 exists, immediately before its line.
                if( i == 1 )
                {
                    StringBuffer FileName = new StringBuffer();
                    FileName.append(GetFilePGMCommand());
                    WriteBackup(LogStream, FileName.toString());
                }

                StringBuffer BackupString = new StringBuffer();
                BackupString.append("-u;");
                // RecNo
                BackupString.append(String.format("%3d;", FinData.DBRecNo));
                // RecName
                BackupString.append(String.format(Locale.GERMAN, "%-24s;", FinData.RecName.trim()));
                // AccountNo
                try
                {
                    BackupString.append(String.format("%4d\r\n", FinData.AccountNo));
                } catch (Exception e)
                {
                    BackupString.append("   0" + "\r\n");
                }
                ret = WriteBackup(LogStream, BackupString.toString());
                // A failed write clears DoEnd, so no end marker follows an incomplete section, and
                // ret carries the error code back to the caller.
                if( ret != 0 )
                {
                    DoEnd = false;
                    break;
                }
            } else break;
        }

        try
        {
            if( DoEnd )
            {
                WriteBackup(LogStream, "-<#end>\r\n");
            }
            LogStream.close();
            if( ! IsInternal ) new USBMemory().close();
        } catch (IOException e) {
            e.printStackTrace();
            // A close failure becomes the result only if no write error is already in ret, so the
            // first failure is the one reported.
            if (ret == 0) ret = ErrorNo.ERR_SD_CARD;
        }
        return ret;
    }

    // ***************************************************************************************
    @Override
    public int RestoreFile(Scanner KeyScanner, boolean IsToDelete)
    {
        FinancialDB         RestoreFile = new FinancialDB();
        ContentValues       Values = new ContentValues();
        // The next tokens are read as record number, record name and, if the scanner has another
        // token, account number. The record number is parsed by EBCD from the bytes of its
        // formatted text.
        EBCD                DBRecNo = new EBCD();

        // DBRecNo
        DBRecNo.fromFormatedString(KeyScanner.next().getBytes());

        // RecName
        Values.put("name", KeyScanner.next());
        // AccountNo
        if( KeyScanner.hasNext() )
            Values.put("accounts", KeyScanner.next());

        // Record number zero is skipped. Otherwise the record is deleted, or updated with the name
        // and, when present, the account value. The method returns 0 in every case.
        if( DBRecNo.GetInt() != 0 )
        {
            if( IsToDelete ) RestoreFile.DeleteFinRecMsg(DBRecNo.GetInt());
            else RestoreFile.UpdateFinRecData(DBRecNo.GetInt(), Values);
        }
        return 0;
    }

}
