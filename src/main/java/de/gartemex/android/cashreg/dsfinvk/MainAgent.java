/*
 * Appends agency records to pa.csv in the final DSFinVK directory, writing a column header when
 * the file is first created. Each call of Create_MainAgent writes two fixed agency lines, numbers
 * 99998 and 99999, built by AppendAgent from CompanyDataDB shop data, the Z counter from
 * RepCounterDB and the system tax number. A third line made of the register number and blanks is
 * written only when ECR_Has_Agent is true.
 */
package de.gartemex.android.cashreg.dsfinvk;

import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.database.system.CompanyDataDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class MainAgent {
    /**
     * Only read in Create_MainAgent; while it is false the method returns 0 right after the two
     * fixed records.
     */
    private boolean ECR_Has_Agent = false;

    /**
     * Z_Number is used only in the optional third record; the fixed records take Z_NR from the Z
     * counter instead.
     */
    public int Create_MainAgent(String Z_Erstellung, String Z_Number) {

        File StoreDirectory = DSFinVK.GetFinalStoreDirectory();

        if (StoreDirectory == null)
            return(ErrorNo.ERR_SD_CARD);

        File StoreFile = new File(StoreDirectory, "pa.csv");
        if (!StoreFile.exists()) {
            try {
                if (StoreFile.createNewFile())
                    WriteLinesDescription(StoreFile);
                } catch (IOException e) {
                    return(ErrorNo.ERR_SD_CARD);
                }
            }

        // The results of these two writes are not checked, so the return value depends only on the
        // optional third record and is 0 while ECR_Has_Agent is false.
        DSFinVK.WriteRecordData(AppendAgent("99998", "DurchlaufendePostenBrutto", Z_Erstellung),
                StoreFile);

        DSFinVK.WriteRecordData(AppendAgent("99999", "DurchlaufendePostenNetto", Z_Erstellung),
                StoreFile);

        if (ECR_Has_Agent) { // Never
            StringBuilder WriteString = new StringBuilder();
            WriteString.append(String.format("%s;", MainActivity.SysPGMData.EcrNumber.toFormatedString(3)));
            WriteString.append(String.format("%s;", Z_Erstellung));
            WriteString.append(String.format("%s;", Z_Number));

            WriteString.append(String.format(Locale.GERMAN, "% ;", 0));
            WriteString.append(String.format("%s;", " "));
            WriteString.append(String.format("%s;", " "));
            WriteString.append(String.format("%s;", " "));
            WriteString.append(String.format("%s;", " "));
            WriteString.append(String.format("%s;", " "));
            WriteString.append(String.format("%s;", " "));
            WriteString.append(String.format("%s", " "));

           if (DSFinVK.WriteRecordData(WriteString.toString(), StoreFile))
                return(0);

           return(ErrorNo.ERR_SD_CARD);
        }
        else
            return(0);

    }

    /**
     * Builds one eleven-column record in header order, with no separator after the last column.
     */
    private String AppendAgent(String AgentNo, String AgentName, String Z_Erstellung) {
        String[] Town;

        StringBuilder WriteString = new StringBuilder();

        CompanyDataDB.ShopMsgData RepData;

        RepData = new CompanyDataDB().GetShopData();
        // GetZCounter(1, false) supplies the Z_NR column, formatted to six places.
        EBCD ZCounter = new RepCounterDB().GetZCounter(1, false);

        WriteString.append(String.format("%s;", MainActivity.SysPGMData.EcrNumber.toFormatedString(3)));
        WriteString.append(String.format("%s;", Z_Erstellung));
        WriteString.append(String.format("%s;", ZCounter.toFormatedString(6)));

        WriteString.append(String.format(Locale.GERMAN, "%s;", AgentNo));
        WriteString.append(String.format(Locale.GERMAN, "%s;", AgentName));

        WriteString.append(String.format("%s;", RepData.Street));

        // Town is split at its first space: the postal code goes to AGENTUR_PLZ, the rest to
        // AGENTUR_ORT. "12345 Bad Homburg" gives "12345;Bad Homburg;".
        Town = RepData.Town.split(" ", 2);
        // split always returns at least one element, so Town[0] exists; a town without a space,
        // such as "Berlin", puts the whole string in AGENTUR_PLZ and a blank in AGENTUR_ORT.
        if (Town.length > 0)
            WriteString.append(String.format("%s;", Town[0]));
        else
            WriteString.append(String.format("%s;", " "));

        if (Town.length > 1)
            WriteString.append(String.format("%s;", Town[1].trim()));
        else
            WriteString.append(String.format("%s;", " "));
        WriteString.append(String.format("%s;", "DEU"));

        // AGENTUR_STNR comes from the system settings, and AGENTUR_USTID is the shop's TaxNo as
        // stored, with no DE prefix check or slash removal.
        WriteString.append(String.format("%s;", GeneralSysPGM.getInstance().GetTaxNumber()));
        WriteString.append(String.format("%s", RepData.TaxNo));
        return (WriteString.toString());
    }

    private void WriteLinesDescription(File DSFinFile) {
        String FirstLine;

        // Agent File mit ; Trennzeichen
        FirstLine = "Z_KASSE_ID;Z_ERSTELLUNG;Z_NR;AGENTUR_ID;AGENTUR_NAME;AGENTUR_STRASSE;" +
                "AGENTUR_PLZ;AGENTUR_ORT;AGENTUR_LAND;AGENTUR_STNR;AGENTUR_USTID";

        DSFinVK.WriteRecordData(FirstLine, DSFinFile);
    }

}
