/*
 * Appends one eleven-column reference row per detail item to references.tmp, creating the file
 * with its header on first use. Three cases set BON_ID, the reference type and name, and
 * REF_BON_ID differently: REOPEN_TYPE, TBLTRS_TYPE and every other type. StartTime becomes
 * REF_DATUM in every case. Returns 0 on success or skip and ErrorNo.ERR_SD_CARD on any file
 * failure.
 */
package de.gartemex.android.cashreg.dsfinvk;

import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class BonHeadReference {
    public int Create_BonHead_Reference(EIndexReg MyIndex, EDetailReg DtlItem, long StartTime){   // Create File and writing header files
        File StoreDirectory = DSFinVK.GetStoreDirectory();
        if(StoreDirectory == null){
            return ErrorNo.ERR_SD_CARD;
        }

        File DSFinFile = new File(StoreDirectory,"references.tmp");
        if (!DSFinFile.exists()) {
            // Creates the file if it can. If the file exists or an i/o error occurs then it lets us know in the output as true or false.
            try {
                if(DSFinFile.createNewFile()){
                    WriteLinesDescription(DSFinFile);
                }
            }catch (IOException e){
                return ErrorNo.ERR_SD_CARD;
            }
        }

        // The file is created before this check, so even a NULL_TYPE call leaves a headed file
        // behind while writing no row.
        if(DtlItem.DtlType == DTLTYPE.NULL_TYPE){
            return 0;
        }

        StringBuilder WriteString =  new StringBuilder();
// Distinction between Start transaction and Storno (Transfer data)

        WriteString.append(String.format("%s;","0"));
        WriteString.append(String.format("%s;","0"));
        WriteString.append(String.format("%s;","0"));

        // Example for CheckID 57: "0;0;0;57-R;;Transaktion;;<date>;0;0;57", linking the reopened
        // receipt back to plain ID 57.
        if(DtlItem.DtlType == DTLTYPE.REOPEN_TYPE){

            WriteString.append(String.format(Locale.GERMAN, "%d-R;", MyIndex.CheckID));

            WriteString.append(String.format(Locale.GERMAN, "%s;", ""));
            WriteString.append("Transaktion;");
            WriteString.append(String.format(Locale.GERMAN, "%s;", ""));

            WriteString.append(String.format(Locale.GERMAN, "%s;", new ClockLib().GetDsFinLocalFromUTCTime(StartTime)));
            WriteString.append(String.format(Locale.GERMAN, "%s;", "0"));
            WriteString.append(String.format(Locale.GERMAN, "%s;", "0"));

            WriteString.append(String.format(Locale.GERMAN, "%d", MyIndex.CheckID));
        }else {

            // For TBLTRS_TYPE, BonPos fills BON_ID and the current CheckID appears both in
            // REF_NAME, as "Transfer nach BonID: 57;", and in REF_BON_ID.
            if(DtlItem.DtlType == DTLTYPE.TBLTRS_TYPE){
                WriteString.append(String.format(Locale.GERMAN, "%d;", DtlItem.BonPos));
                WriteString.append(String.format(Locale.GERMAN, "%s;", ""));
                WriteString.append("ExternerLieferschein;");
                WriteString.append("Transfer nach BonID: " + String.format(Locale.GERMAN, "%d;", MyIndex.CheckID));
            }
            else{   // Return to old Transaction
                // Other types reverse the reopen case: BON_ID is the CheckID and REF_BON_ID is
                // BonPos with "-R", e.g. BonPos 42 gives "42-R".
                WriteString.append(String.format(Locale.GERMAN, "%d;", MyIndex.CheckID));
                WriteString.append(String.format(Locale.GERMAN, "%s;", ""));
                WriteString.append("Transaktion;");
                WriteString.append(String.format(Locale.GERMAN, "%s;", ""));
            }

            // REF_DATUM uses ClockLib.GetDsFinLocalFromUTCTime, a different converter from the
            // GetLocalFromUTCTime used for TSE times; REF_Z_KASSE_ID and REF_Z_NR are fixed at 0.
            WriteString.append(String.format(Locale.GERMAN, "%s;", new ClockLib().GetDsFinLocalFromUTCTime(StartTime)));
            WriteString.append(String.format(Locale.GERMAN, "%s;", "0"));
            WriteString.append(String.format(Locale.GERMAN, "%s;", "0"));

            if(DtlItem.DtlType == DTLTYPE.TBLTRS_TYPE){
                WriteString.append(String.format(Locale.GERMAN, "%d", MyIndex.CheckID));
            }
            else {
                // The last field has no trailing semicolon, matching the header's eleven names.
                WriteString.append(String.format(Locale.GERMAN, "%d-R", DtlItem.BonPos));
            }
        }

        if(!DSFinVK.WriteRecordData(WriteString.toString(),DSFinFile)) {
            return ErrorNo.ERR_SD_CARD;
        }

        return 0;
    }

    private void WriteLinesDescription(File DSFinFile){
        String FirstLine;

        FirstLine = "Z_KASSE_ID;Z_ERSTELLUNG;Z_NR;BON_ID;POS_ZEILE;REF_TYP;REF_NAME;REF_DATUM;REF_Z_KASSE_ID;REF_Z_NR;REF_BON_ID";
        DSFinVK.WriteRecordData(FirstLine,DSFinFile);
    }
}
