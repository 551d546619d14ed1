/*
 * Formats coupon records either as backup lines or as report lines, and restores them from backup
 * text. Backup lines start with "-u;", and the first one can carry the command header through the
 * static IsFirst flag. Report lines instead start with the current X and Z counters from
 * RepCounterDB. BackupFile opens the same USB-or-file append stream as the other data types,
 * writes a header, one line per coupon and an optional end marker. RestoreFile either buffers rows
 * for 400-row bulk inserts after DoClearDatabase, or matches each row by coupon number to update,
 * delete or insert it.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.coupon.CouponSalesDB;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

public class CouponSystemData extends FileOperation {

    CouponSalesDB DataDB = new CouponSalesDB();

    protected static List<ContentValues> MultiValue = new ArrayList<ContentValues>();
    protected static int Counter = 0;
    protected static boolean IsAllAdd = false;
    /**
     * Set by GetBackupItems and cleared by the header writers, so only the first backup line gets
     * the header.
     */
    protected static boolean IsFirst = true;

    public String GetFilePGMCommand(){

        IsFirst = false;

        ClockLib Clock = new ClockLib();

        String PGM = "-<#8000070>\r\n" + Clock.GetOnlineTime();

        return PGM;
    }

    /**
     * IsPeriod does not change the result: the report header is always this fixed line plus the
     * current time.
     */
    public String GetReportHeader(boolean IsPeriod){

        ClockLib Clock = new ClockLib();

        String PGM = "-<#9000027>\r\n" + Clock.GetOnlineTime();

        return PGM;
    }

    public String GetPGMDataByRecNo(int RecNo){

        CouponSalesDB.CouponData FuncData = DataDB.GetCouponByRecNo(RecNo);

        if (FuncData.DBRecNo > 0 ) {

            return CreateBackupString(FuncData,  false);
        }
        return null;
    }

    /**
     * IsPeriod is not passed on; only the report format chosen by the true flag differs from
     * GetPGMDataByRecNo.
     */
    public String GetReportDataByRecNo(int RecNo, boolean IsPeriod){

        CouponSalesDB.CouponData FuncData = DataDB.GetCouponByRecNo(RecNo);

        if (FuncData.DBRecNo > 0 ) {

            return CreateBackupString(FuncData,  true);
        }
        return null;
    }

    private String CreateBackupString(CouponSalesDB.CouponData FuncData,  boolean isReport){

        StringBuffer BackupString = new StringBuffer();

        // Report lines start with the X and Z counters for index 1, each right-justified to 6
        // columns, and have no header or "-u;" prefix.
        if (isReport) {
            // This local Counter shadows the static batch Counter, which this method leaves
            // untouched.
            RepCounterDB Counter = new RepCounterDB();

            EBCD XCounter = Counter.GetXCounter(1, false);
            EBCD ZCounter = Counter.GetZCounter(1, false);

            BackupString.append(String.format("%6s;", XCounter.toString(6)));
            BackupString.append(String.format("%6s;", ZCounter.toString(6)));

        }else {

            // For backup lines the header is added only on the first call after GetBackupItems.
            if (IsFirst){

                IsFirst = false;
                BackupString.append(GetFilePGMCommand());
                BackupString.append("-<#clearAll>\r\n");
            }

            BackupString.append("-u;");
        }

        // Only the coupon number has semicolons replaced by spaces before it is formatted.
        FuncData.CouponNumber = FuncData.CouponNumber.replaceAll(";", " ");

        BackupString.append(String.format("%16s;", FuncData.CouponName));
        BackupString.append(String.format("%16s;", FuncData.CouponNumber));
        BackupString.append(String.format("%20s;", FuncData.PGM.toString(20)));

        // The amount is formatted with the number of decimal places that EBCD.GetAmtDpCt()
        // returns, then right-justified to 10 columns.
        BackupString.append(String.format("%10s;", FuncData.Amount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));

        BackupString.append(String.format("%10s;", FuncData.StartDate));
        BackupString.append(String.format("%10s;", FuncData.Enddate));

        // The redeemed flag is printed as an integer with minimum width 1.
        BackupString.append(String.format(Locale.GERMANY,"%01d;", FuncData.IsRedeemed));
        // RedeemDate is the last field, so it has no trailing semicolon and the line ends with
        // CRLF.
        BackupString.append(String.format("%10s", FuncData.RedeemDate));

        BackupString.append("\r\n");

        return BackupString.toString();
    }


    public void DoClearDatabase() {

        Counter = 0;
        IsAllAdd = true;
        DataDB.DoClearDatabase();
    }

    public List<Integer> GetBackupItems() {

        IsFirst = true;
        return DataDB.GetBackupItems();
    }

    /**
     * Returns the same list as GetBackupItems but leaves IsFirst alone, so a report run does not
     * re-arm the backup header.
     */
    public List<Integer> GetRepBackupItems(boolean IsPeriod) {

        return DataDB.GetBackupItems();
    }

    public int RestoreFile(Scanner KeyScanner, boolean IsToDelete) {

        if (IsAllAdd) {

            MultiValue.add(DataDB.getContentValues(KeyScanner));
            Counter++;

            // Rows are flushed in bulk at every 400th row; EndOfRestore inserts whatever remains.
            if (Counter >= 400) {

                Counter = 0;
                DataDB.DoBulkInsert(MultiValue);
                Counter = 0;
                MultiValue.clear();
            }

        }else{

            ContentValues Values = DataDB.getContentValues(KeyScanner);

            // Existing coupons are matched by the coupon_no value; a DBRecNo of 0 means no match.
            String RndCode = Values.getAsString("coupon_no");

            CouponSalesDB.CouponData PGMData = DataDB.GetCouponByNumber(RndCode);

            if (PGMData.DBRecNo != 0){

                if (IsToDelete){

                    // Deletion is passed the whole record rather than its record number.
                    DataDB.DeleteData(PGMData);
                }else {
                    DataDB.UpDateData(PGMData.DBRecNo, Values);
                }
            }else {

                if (!IsToDelete) {

                    DataDB.InsertData(Values);
                }
            }
        }
        return 0;
    }

    public void EndOfRestore() {

        Counter = 0;
        DataDB.DoBulkInsert(MultiValue);
        Counter = 0;
        IsAllAdd = false;

        MultiValue.clear();
    }

    public int BackupFile(File LogFile, boolean DoEnd) {

        CouponSalesDB.CouponData FuncData = new CouponSalesDB.CouponData();

        BufferedOutputStream LogStream = null;
        int ret = 0;
        boolean isInternal = true;

        try {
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
            ret = ErrorNo.ERR_SD_CARD;
            return ret;
        }

        // GetBackupItems sets IsFirst, and GetFilePGMCommand below clears it, so the record lines
        // carry no second header.
        List<Integer> SortData = GetBackupItems();

        Iterator<Integer> ite = SortData.iterator();

        if (SortData.size() > 0) {

            StringBuffer FileName = new StringBuffer();
            FileName.append(GetFilePGMCommand());
            FileName.append("-<#clearAll>\r\n");

            WriteBackup(LogStream, FileName.toString());

            while (ite.hasNext()) {

                FuncData = DataDB.GetCouponByRecNo(ite.next());

                ret = WriteBackup(LogStream, CreateBackupString(FuncData, false));

                // The first failed write stops the loop, suppresses the end marker and becomes the
                // return value.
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

                new USBMemory().close();
            }

        } catch (IOException e) {

            e.printStackTrace();
            // A close failure is reported only when no write error was recorded first.
            if (ret == 0) ret = ErrorNo.ERR_SD_CARD;
        }

        return ret;
    }
}
