/*
 * Backs up and restores the single company record, made up of address, contact, tax, branch and
 * bank fields plus a PGM setting. Both BackupFile and GetPGMDataByRecNo fetch that record with
 * GetShopData and format it through CreateBackupString. CreateBackupString always prepends the
 * command header and clearAll marker, because this class keeps no first-call flag. RestoreFile
 * replaces record 1 with the scanned row. BackupFile opens the same USB-or-file append stream as
 * the other data types and closes it within a single try block.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.system.CompanyDataDB;
import de.gartemex.android.cashreg.library.ClockLib;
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

public class CompanySystemData extends FileOperation {

    CompanyDataDB DataDB = new CompanyDataDB();

    public String GetFilePGMCommand(){

        ClockLib Clock = new ClockLib();

        return "-<#8000031>\r\n" + Clock.GetOnlineTime();
    }

    public List<Integer> GetBackupItems(){
        return DataDB.GetBackupItems();
    }

    /**
     * RecNo plays no part: the one shop record is returned every time, with the header in front.
     */
    public String GetPGMDataByRecNo(int RecNo){

        CompanyDataDB.ShopMsgData FuncData = DataDB.GetShopData();

        return CreateBackupString(FuncData);
    }

    /**
     * Writes the header and the one company line, and no end marker. Returns 87 if the file cannot
     * be opened or closed.
     */
    public int BackupFile(File LogFile, boolean DoEnd){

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

            // Built inside the try block, so a FileNotFoundException skips writing entirely.
            // FileNotFoundException is caught before IOException because it is the more specific
            // type.
            CompanyDataDB.ShopMsgData FuncData = DataDB.GetShopData();

            String BackupString =  CreateBackupString(FuncData);

            // WriteBackup's result is not stored, so a failed write still leaves ret at 0 unless
            // close throws.
            WriteBackup(LogStream, BackupString);

            LogStream.close();

            if (!isInternal) {
                new USBMemory().close();
            }

        } catch (FileNotFoundException e) {
            ret = ErrorNo.ERR_SD_CARD;
        }catch (IOException e) {
            e.printStackTrace();
            ret = ErrorNo.ERR_SD_CARD;
        }
        return ret;
    }

    private String CreateBackupString(CompanyDataDB.ShopMsgData FuncData){

        StringBuffer BackupString = new StringBuffer();

        BackupString.append(GetFilePGMCommand());
        BackupString.append("-<#clearAll>\r\n");


        // Semicolons separate fields in the backup line, so every text field has them replaced by
        // spaces before formatting.
        FuncData.Company = FuncData.Company.replaceAll(";", " ");
        FuncData.Street = FuncData.Street.replaceAll(";", " ");
        FuncData.Town = FuncData.Town.replaceAll(";", " ");
        FuncData.Phone = FuncData.Phone.replaceAll(";", " ");
        FuncData.Mail = FuncData.Mail.replaceAll(";", " ");
        FuncData.TaxNo = FuncData.TaxNo.replaceAll(";", " ");
        FuncData.Branch = FuncData.Branch.replaceAll(";", " ");
        FuncData.BranchStreet = FuncData.BranchStreet.replaceAll(";", " ");
        FuncData.BranchTown = FuncData.BranchTown.replaceAll(";", " ");
        FuncData.Account = FuncData.Account.replaceAll(";", " ");
        FuncData.IBAN = FuncData.IBAN.replaceAll(";", " ");

        BackupString.append("-u;");

        // Each text field is left-justified to 30 columns; for example "Berlin" gets 24 trailing
        // spaces.
        BackupString.append(String.format(Locale.GERMAN,"%-30s;", FuncData.Company.trim()));
        BackupString.append(String.format(Locale.GERMAN,"%-30s;", FuncData.Street.trim()));
        BackupString.append(String.format(Locale.GERMAN,"%-30s;", FuncData.Town.trim()));
        BackupString.append(String.format(Locale.GERMAN,"%-30s;", FuncData.Phone.trim()));
        BackupString.append(String.format(Locale.GERMAN,"%-30s;", FuncData.Mail.trim()));
        BackupString.append(String.format(Locale.GERMAN,"%-30s;", FuncData.TaxNo.trim()));
        BackupString.append(String.format(Locale.GERMAN,"%-30s;", FuncData.Branch.trim()));
        BackupString.append(String.format(Locale.GERMAN,"%-30s;", FuncData.BranchStreet.trim()));
        BackupString.append(String.format(Locale.GERMAN,"%-30s;", FuncData.BranchTown.trim()));
        // PGM is rendered through its own toString(20) and right-justified to 20 columns.
        BackupString.append(String.format("%20s;", FuncData.PGM.toString(20)));
        BackupString.append(String.format(Locale.GERMAN,"%-30s;", FuncData.Account.trim()));
        BackupString.append(String.format(Locale.GERMAN,"%-30s\r\n", FuncData.IBAN.trim()));


        return BackupString.toString();
    }

    /**
     * IsToDelete has no effect here, and every call returns 0.
     */
    public int RestoreFile(Scanner KeyScanner, boolean IsToDelete) {

        ContentValues Values = DataDB.getContentValues(KeyScanner);

        // Deleting record number 1 before inserting makes the restore replace the company row
        // rather than add a second one.
        DataDB.DeleteData(1);
        DataDB.InsertData((Values));
        return 0;
    }
}
