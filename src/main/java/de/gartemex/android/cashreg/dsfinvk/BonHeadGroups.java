/*
 * Appends one five-column row per receipt to allocation_groups.tmp in the DSFinVK store directory,
 * creating the file with its header on first use. Nothing happens when the device has no DSFinVK
 * spec. Otherwise 0 means success or a skipped row, and ErrorNo.ERR_SD_CARD means the directory is
 * missing or file creation or writing failed.
 */
package de.gartemex.android.cashreg.dsfinvk;

import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class BonHeadGroups {
    public int Create_BonHead_Groups(EIndexReg MyIndex, boolean IsReopen){   // Create File and writing data group
        if(!DevDefine.HasDSFinVKSpec()){
            return 0;
        }

        File StoreDirectory = DSFinVK.GetStoreDirectory();
        if(StoreDirectory == null){
            return ErrorNo.ERR_SD_CARD;
        }

        File DSFinFile = new File(StoreDirectory,"allocation_groups.tmp");
        if (!DSFinFile.exists()) {
            try {
                // The header is written only when this call actually created the file, so an
                // existing file never gets a second header.
                if(DSFinFile.createNewFile()){
                    WriteLinesDescription(DSFinFile);
                }
            }catch (IOException e){
                return ErrorNo.ERR_SD_CARD;
            }
        }

        // The file is ensured before this check, so receipts with CheckType above 1 leave a headed
        // file behind but add no row.
        if(MyIndex.CheckType > 1){
            return 0;
        }

            StringBuilder WriteString1 = new StringBuilder();

            WriteString1.append(String.format("%s;", "0"));
            WriteString1.append(String.format("%s;", "0"));
            WriteString1.append(String.format("%s;", "0"));

            // BON_ID example for CheckID 57: "57-R" on reopen, "57-3" when cancelling and
            // DSFinVK.CancelID gives 3 (2 is passed as its second argument), otherwise "57"; the
            // reopen flag is tested first.
            if(IsReopen){
                WriteString1.append(String.format(Locale.GERMAN, "%d-R;", MyIndex.CheckID));
            }else if(DSFinVK.isCancelCurrent){
                int CancelLoop = DSFinVK.CancelID.get(MyIndex.CheckID,2);
                WriteString1.append(String.format(Locale.GERMAN, "%d-%d;", MyIndex.CheckID,CancelLoop));
            }else{
                WriteString1.append(String.format(Locale.GERMAN, "%d;", MyIndex.CheckID));
            }

            WriteString1.append(String.format("%s-%d", MyIndex.CheckNo.toString(EIndexReg.CheckNoLen()),MyIndex.CheckID));

            if(!DSFinVK.WriteRecordData(WriteString1.toString(),DSFinFile)) {
                return ErrorNo.ERR_SD_CARD;
            }

        return 0;
    }

    private void WriteLinesDescription(File DSFinFile){
        String FirstLine;

        FirstLine = "Z_KASSE_ID;Z_ERSTELLUNG;Z_NR;BON_ID;ABRECHNUNGSKREIS";
        DSFinVK.WriteRecordData(FirstLine,DSFinFile);
    }
}
