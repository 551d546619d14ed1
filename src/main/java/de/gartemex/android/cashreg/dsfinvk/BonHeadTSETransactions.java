/*
 * Looks up the TSE signature record for a receipt in TSE_QRCodeDB, retrying briefly, and appends
 * one thirteen-column row to transactions_tse.tmp. The IsCurrentCancel argument picks which record
 * is read, while the static DSFinVK flags isCancelCurrent and IsReOpen pick the BON_ID suffix. A
 * found record fills the signature columns; otherwise they stay empty and TSE_TA_FEHLER carries a
 * message. Nothing happens without a DSFinVK spec; otherwise returns 0, or ErrorNo.ERR_SD_CARD on
 * file failure.
 */
package de.gartemex.android.cashreg.dsfinvk;

import de.gartemex.android.cashreg.database.journal.TSE_QRCodeDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class BonHeadTSETransactions {

    public int Create_BonHead_TSETransactions(EIndexReg MyIndex, boolean IsCurrentCancel){   // Create File and writing data group
        if(!DevDefine.HasDSFinVKSpec()){
            return 0;
        }

        File StoreDirectory = DSFinVK.GetStoreDirectory();
        if(StoreDirectory == null){
            return ErrorNo.ERR_SD_CARD;
        }

        File DSFinFile = new File(StoreDirectory,"transactions_tse.tmp");
        if (!DSFinFile.exists()) {
            try {
                if(DSFinFile.createNewFile()){
                    WriteLinesDescription(DSFinFile);
                }
            }catch (IOException e){
                return ErrorNo.ERR_SD_CARD;
            }
        }

        StringBuilder WriteString1 =  new StringBuilder();
        ClockLib CLib = new ClockLib();
        TSE_QRCodeDB.SignaturData TSEData = new TSE_QRCodeDB.SignaturData();

        // Retry reading the TSE data; when reading from the journal only one attempt is made
        int     sLoop = 0;

        if(DSFinVK.IsFromJournal){
            sLoop = 9;
        }

        // Live reads make up to ten attempts, each failure sleeping 100 ms and logging, so a
        // missing record delays the caller about one second; the sleep and log also follow the
        // last failed attempt.
        for(int i = sLoop; i < 10 ; i++) {

            // Cancel data is read by check ID; otherwise a check with OpenCt above 0 uses the
            // with-OpenCt end lookup and others the plain end lookup with 0 as second argument.
            // Each attempt opens a new TSE_QRCodeDB for the journal or live source.
            if (IsCurrentCancel) {
                TSEData = (new TSE_QRCodeDB(DSFinVK.IsFromJournal)).GetTSECancelDataByID(MyIndex.CheckID);
            }else {
                if(MyIndex.OpenCt > 0) {
                    TSEData = (new TSE_QRCodeDB(DSFinVK.IsFromJournal)).GetTSEEndDataByIDwithOpenCt(MyIndex.CheckID);
                }else{
                    TSEData = (new TSE_QRCodeDB(DSFinVK.IsFromJournal)).GetTSEEndDataByID(MyIndex.CheckID, 0);
                }
            }
            // A DBRecNo above 0 marks a found record; after the loop TSEData holds the last
            // attempt's result, which is tested again below.
            if (TSEData.DBRecNo > 0) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            LogCat.LogDebug("TSE Read Failed: " + MyIndex.CheckID + " " + IsCurrentCancel);
        }

            WriteString1.append(String.format("%s;","0"));
            WriteString1.append(String.format("%s;","0"));
            WriteString1.append(String.format("%s;","0"));

        // Here cancel wins over reopen, the reverse of the payment writer's order.
        if(DSFinVK.isCancelCurrent){
            int CancelLoop = DSFinVK.CancelID.get(MyIndex.CheckID,2);
            WriteString1.append(String.format(Locale.GERMAN, "%d-%d;", MyIndex.CheckID, CancelLoop));
        }else if(DSFinVK.IsReOpen){
            WriteString1.append(String.format(Locale.GERMAN, "%d-R;", MyIndex.CheckID));
        }else{
            WriteString1.append(String.format(Locale.GERMAN, "%d;", MyIndex.CheckID));
        }

        // TSE_ID is fixed at 1 and TSE_TA_FEHLER at 0; both times go through GetLocalFromUTCTime,
        // and the data field closes the row without a semicolon.
        if(TSEData.DBRecNo > 0){
            WriteString1.append(String.format(Locale.GERMAN, "%d;", 1));       // Always 1
            WriteString1.append(String.format(Locale.GERMAN, "%d;", TSEData.TransNum));
            WriteString1.append(String.format("%s;",       CLib.GetLocalFromUTCTime(TSEData.StartTime)));
            WriteString1.append(String.format("%s;",       CLib.GetLocalFromUTCTime(TSEData.EndTime)));
            WriteString1.append(String.format("%s;",TSEData.TSE_Type));
            WriteString1.append(String.format(Locale.GERMAN, "%d;", TSEData.EndSignNum));
            WriteString1.append(String.format("%s;",TSEData.EndSignatur));
            WriteString1.append(String.format(Locale.GERMAN, "%d;", 0));    // Fill on error
            WriteString1.append(String.format("%s", TSEData.TSE_Data));
        }else{
            // Seven empty fields cover TSE_ID through TSE_TA_SIG, so the message lands in
            // TSE_TA_FEHLER and the row keeps all thirteen columns.
            WriteString1.append(String.format("%s;",""));		// No Signature Datas, Transfer Error Code
            WriteString1.append(String.format("%s;",""));
            WriteString1.append(String.format("%s;",""));
            WriteString1.append(String.format("%s;",""));
            WriteString1.append(String.format("%s;",""));
            WriteString1.append(String.format("%s;",""));
            WriteString1.append(String.format("%s;",""));
            WriteString1.append(String.format(Locale.GERMAN, "%s;", "Keine TSE Daten für diese Transaktion gefunden"));
            WriteString1.append(String.format("%s", ""));
        }

        if(!DSFinVK.WriteRecordData(WriteString1.toString(),DSFinFile)) {
            return ErrorNo.ERR_SD_CARD;
        }

        return 0;
    }

    private void WriteLinesDescription(File DSFinFile){
        String FirstLine;

        FirstLine = "Z_KASSE_ID;Z_ERSTELLUNG;Z_NR;BON_ID;TSE_ID;TSE_TANR;TSE_TA_START;TSE_TA_ENDE;TSE_TA_VORGANGSART;TSE_TA_SIGZ;TSE_TA_SIG;TSE_TA_FEHLER;TSE_VORGANGSDATEN";
        DSFinVK.WriteRecordData(FirstLine,DSFinFile);
    }
}
