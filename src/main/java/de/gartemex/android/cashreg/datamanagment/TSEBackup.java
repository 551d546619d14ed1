/*
 * Exports the TSE signature records held in TSE_QRCodeDB to a semicolon-separated text file on the
 * path from SDCardLib, then empties that table. SaveTSEReport checks the path and free space,
 * creates the per-model TSE directory and the file, and writes the header synchronously. A
 * background thread then writes the records, and it clears the table and reconnects the worm
 * service only if no write failed. The static LastFilePath, IsRunning and isClearing fields, plus
 * NetServer.IsBusy, let other code follow the export across threads.
 */
package de.gartemex.android.cashreg.datamanagment;

import android.os.Build;

import de.gartemex.android.cashreg.database.journal.TSE_QRCodeDB;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.DataECRHeader;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.WormAPI;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.network.NetServer;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class TSEBackup {
    JMemoBackup JBackup;
    public static String LastFilePath = new String();
    public static boolean IsRunning = false;
    /**
     * Set to true by ClearTSEJournal; nothing in this class sets it back.
     */
    public static boolean isClearing = false;

    public  TSEBackup(){
        this.JBackup = new JMemoBackup();

    }

    /**
     * Wipes the table before reconnecting the worm service; the export calls this only after a
     * successful write.
     */
    public void ClearTSEJournal(){
        isClearing = true;
        TSE_QRCodeDB Signs = new TSE_QRCodeDB();
        Signs.ClearDataBase();
        WormAPI.getInstance().ConnectWormService();
    }



    /**
     * Returns 0 without creating a file when there are no records. It also returns 0 once the
     * header is written and the record thread has started, so record write errors are not part of
     * this result. The 10 is in the units SDHasEnoughFreeMem computes, about 10 MiB.
     */
    public int SaveTSEReport( boolean IsFromJournal){
        int ErrNo = 0;
        File InsikaDirectory;
        File TSEFile;


        TSE_QRCodeDB TSE_QRCodeCache = new TSE_QRCodeDB();
        if(TSE_QRCodeCache.IsEmpty()){
            return ErrNo;
        }



        String SDCardPath = new SDCardLib().GetSDCardPath();
        if(SDCardPath == null){
            return ErrorNo.ERR_SD_CARD;
        }
        if(!new SDCardLib().SDHasEnoughFreeMem(SDCardPath,10)){
            return ErrorNo.ERR_JOURNAL_SDMEM;
        }

        // Builds <path>/KlarCash/<device model>/TSE; java.io.File collapses the doubled
        // separators.
        InsikaDirectory = new File(SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//TSE");

        if(InsikaDirectory.exists() == false){
            if(InsikaDirectory.mkdirs() == false){
                return ErrorNo.ERR_SD_CARD;
            }
        }
        // neue Datei im Files Verzeichniss anlegen
        TSEFile = new File(InsikaDirectory,new ClockLib().GetJournalDate() + ".TSE");
        // One file per GetJournalDate() value: an existing file for the same value stops the
        // export with ERR_BACKUP_FILEEXIST instead of being overwritten.
        if(TSEFile.exists() == true){
            return ErrorNo.ERR_BACKUP_FILEEXIST;
        }
        try {
            TSEFile.createNewFile();
        }  catch (IOException e) {
            return ErrorNo.ERR_SD_CARD;
        }

        // If the header write fails, the created file stays without records and 0 is still
        // returned.
        if(CreateTSEHeader(TSEFile) == true){
            CreateTSEData(TSEFile, IsFromJournal);
        }

        LastFilePath = TSEFile.getPath();
        return ErrNo;
    }



    private boolean CreateTSEHeader(File TSEFile){
        // Datei Header schreiben
        DataECRHeader ECRHead = new DataECRHeader();
        return this.JBackup.WriteRecordData(ECRHead.GetHeader(0).toString(), TSEFile);
    }

    private void CreateTSEData(final File InsikaFile, final boolean IsFromJournal){
        Thread SaveThread = new Thread(new Runnable(){
            public void run() {
                // NetServer.IsBusy covers only the write, while IsRunning also covers clearing the
                // table.
                NetServer.IsBusy = true;
                IsRunning = true;
                int CurRegTable = RegTable.getInstance().GetCurrentRegTbl();
                boolean SaveRegTable = false;
                if(CurRegTable == 606 || CurRegTable == 555){
                    SaveRegTable = true;
                }
                ErrorNo.getInstance().ClearError();

                int SaveErr = StartSaveData(InsikaFile);
                NetServer.IsBusy = false;
                // A failed write keeps the records in the table for a later export.
                if(SaveErr == 0){
                    ClearTSEJournal();
                }
                IsRunning = false;
           }});

       SaveThread.start();
    }


    /**
     * Writes one CRLF-terminated line per record id from GetBackupItems. It stops at a record
     * whose DBRecNo is 0, at the first failed write (ERR_JOURNAL_SDMEM), or when the ids run out.
     * The first record is read before the loop; SaveTSEReport starts this only when the table is
     * not empty.
     */
    private int StartSaveData(File JMemFile)
    {
        TSE_QRCodeDB SignDB = new TSE_QRCodeDB();
        int ErrNo = 0;
        TSE_QRCodeDB.SignaturData SignData = new TSE_QRCodeDB.SignaturData();
        StringBuffer WriteString = new StringBuffer();
        ClockLib ClLib = new ClockLib();


        List<Integer> AllItems;
        int ItemNo = 0;
        AllItems = SignDB.GetBackupItems();
        SignData = SignDB.GetTSEDataRec(AllItems.get(ItemNo++));


        RepCounterDB Counter = new RepCounterDB();
        // Both counters are read once with argument 22, so every line carries the same X and Z
        // values.
        EBCD XCounter = Counter.GetXCounter(22,false);
        EBCD ZCounter = Counter.GetZCounter(22,false);



        while(SignData.DBRecNo != 0)
        {
            WriteString.setLength(0);

            // Width specifiers right-align and pad but never truncate. For example, a CheckID of
            // 42 becomes eight spaces followed by 42.
            WriteString.append(String.format("%6s;", XCounter.toString(6)));     // 6
            WriteString.append(String.format("%6s;", ZCounter.toString(6)));     // 6
            WriteString.append(String.format("%10d;", SignData.CheckID));       // 10
            WriteString.append(String.format("%01d;", SignData.OpenCt));        // 1

            WriteString.append(String.format("%6d;", SignData.ConSeqNo));       // 6

            WriteString.append(String.format(Locale.GERMAN, "%-14s;", SignData.ECR_SerialNo));  // 14

            WriteString.append(String.format("%10d;", SignData.TransNum));  // 10

            WriteString.append(String.format("%10d;", SignData.StartSignNum));  // 10
            WriteString.append(String.format("%10d;", SignData.EndSignNum));  // 10


            // ClockLib's UTC text is padded to 24 characters; the raw times are appended again as
            // plain numbers at the end of the line.
            WriteString.append(String.format("%24s;", ClLib.GetTSEUTCFormat(SignData.StartTime)));  // 24
            WriteString.append(String.format("%24s;", ClLib.GetTSEUTCFormat(SignData.EndTime)));  // 24


            WriteString.append(String.format(Locale.GERMAN, "%s;", SignData.TSE_Type.trim()));
            WriteString.append(String.format(Locale.GERMAN, "%s;", SignData.TSE_Data.trim()));


            WriteString.append(String.format(Locale.GERMAN, "%s;", SignData.StartSignatur));
            WriteString.append(String.format(Locale.GERMAN, "%s;", SignData.EndSignatur));


            WriteString.append(String.format(Locale.GERMAN, "%d;", SignData.StartTime));
            WriteString.append(String.format(Locale.GERMAN, "%d", SignData.EndTime));

            WriteString.append("\r\n");  // 2

            if(this.JBackup.WriteRecordData(WriteString.toString(), JMemFile) == false)
            {
                ErrNo = ErrorNo.ERR_JOURNAL_SDMEM;
                break;
            }

            // ItemNo already points past the record just written, so this fetches the next id or
            // ends the loop.
            if(ItemNo < AllItems.size()) {
                SignData = SignDB.GetTSEDataRec(AllItems.get(ItemNo++));
            }
            else{
                break;
            }
        }
        LastFilePath = JMemFile.getPath();
        return ErrNo;
    }
}
