/*
 * Collects payment totals for a day closing in static EBCD fields and writes them, with the shop's
 * identity and tax data, as one line of cashpointclosing.csv in the final DSFinVK directory.
 * AddValues adds amounts by record number, and Create_MainCashClosing sums them into the
 * all-payments and cash-payments columns and then resets every total. StartID and EndID are public
 * statics that this class only reads, so callers fill them and the totals before the closing line
 * is created.
 */
package de.gartemex.android.cashreg.dsfinvk;

import de.gartemex.android.cashreg.database.system.CompanyDataDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class MainClosing {
    /**
     * Static, so every MainClosing instance shares these IDs and totals; Create_MainCashClosing
     * clears the totals but leaves StartID and EndID as they are.
     */
    public static long   StartID = 0;
    public static long   EndID = 0;
    public static EBCD   CASH_REC = new EBCD();
    public static EBCD   CREDIT_REC = new EBCD();
    public static EBCD   CHEQUE_REC = new EBCD();
    public static EBCD   CARD_REC = new EBCD();
    public static EBCD   MNYDEC_REC = new EBCD();

    public MainClosing() {
        // Nothing to do here
    }

    /**
     * Record numbers 3, 4, 5, 7 and 9 go to the cash, MNYDEC, credit, cheque and card totals; any
     * other number is ignored.
     */
    public void AddValues(int RecNo, EBCD Value) {

        switch (RecNo) {
            case 3:
                CASH_REC.Add(Value);
                break;

            case 4:
                MNYDEC_REC.Add(Value);
                break;

            case 5:
                CREDIT_REC.Add(Value);
                break;

            case 7:
                CHEQUE_REC.Add(Value);
                break;

            case 9:
                CARD_REC.Add(Value);
                break;
        }
    }

    public int Create_MainCashClosing(String Z_Erstellung, String Z_Number) {

        File StoreDirectory = DSFinVK.GetFinalStoreDirectory();

        if (StoreDirectory == null)
            return(ErrorNo.ERR_SD_CARD);

        File StoreFile = new File(StoreDirectory, "cashpointclosing.csv");
        if (!StoreFile.exists()) {
            try {
                if (StoreFile.createNewFile())
                    WriteLinesDescription(StoreFile);
                } catch (IOException e) {
                    return(ErrorNo.ERR_SD_CARD);
                }
            }

        StringBuilder WriteString = new StringBuilder();

        CompanyDataDB.ShopMsgData RepData;
        ClockLib CLib  = new ClockLib();

        RepData = new CompanyDataDB().GetShopData();

        WriteString.append(String.format("%s;", MainActivity.SysPGMData.EcrNumber.toFormatedString(3) ));
        WriteString.append(String.format("%s;", Z_Erstellung));
        WriteString.append(String.format("%s;", Z_Number));
        WriteString.append(String.format("%s;", CLib.GetDSFinDateFormat()));
        WriteString.append(String.format("%s;", "2.3.0"));
        WriteString.append(String.format(Locale.GERMAN, "%d;", StartID));
        WriteString.append(String.format(Locale.GERMAN, "%d;", EndID));
        WriteString.append(String.format("%s;", RepData.Company));
        WriteString.append(String.format("%s;", RepData.Street));

        // split always yields at least one element; a town without a space puts the whole string
        // in PLZ and a blank in ORT.
        String[] ShopTown = RepData.Town.split(" ", 2);
        if (ShopTown.length > 0)
            WriteString.append(String.format("%s;", ShopTown[0]));
        else
            WriteString.append(String.format("%s;", " "));

        if (ShopTown.length > 1)
            WriteString.append(String.format("%s;", ShopTown[1].trim()));
        else
            WriteString.append(String.format("%s;", " "));

        WriteString.append(String.format("%s;", "DEU"));

        // A TaxNo that is not blank and does not start with DE (in any case) counts as a tax
        // number and has its slashes removed, so "12/345/67890" gives "1234567890"; a DE number or
        // a blank one makes STNR the system tax number instead.
        if (!RepData.TaxNo.toUpperCase().startsWith("DE") && !RepData.TaxNo.trim().isEmpty()) { // Using Tax Number normal
            WriteString.append(String.format("%s;", RepData.TaxNo.trim().replace("/", "")));
        }
        else // Using Tax Number from system settings
            WriteString.append(String.format("%s;", GeneralSysPGM.getInstance().GetTaxNumber()));

        // USTID gets the TaxNo, without slashes, only when it starts with DE, as in "DE123456789";
        // otherwise the column is empty.
        if (RepData.TaxNo.toUpperCase().startsWith("DE")) {
            WriteString.append(String.format("%s;", RepData.TaxNo.trim().replace("/", "")));
        }
        else
            WriteString.append(String.format("%s;", ""));

        // Z_SE_ZAHLUNGEN adds all five totals and Z_SE_BARZAHLUNGEN only cash and MNYDEC; cash
        // 10,00, card 5,00 and MNYDEC 0 give 15,00 and 10,00.
        EBCD NoneCash = new EBCD(CREDIT_REC);
        EBCD Cash = new EBCD(CASH_REC);

        Cash.Add(MNYDEC_REC);

        NoneCash.Add(CHEQUE_REC);
        NoneCash.Add(CARD_REC);
        NoneCash.Add(CASH_REC);
        NoneCash.Add(MNYDEC_REC);

        WriteString.append(String.format("%s;", NoneCash.toFormatedAmountString(',', false)));

        WriteString.append(String.format("%s", Cash.toFormatedAmountString(',', false)));

        // The totals are reset before the write, so the next closing starts from zero whatever
        // WriteRecordData returns.
        CASH_REC.Clear();
        CARD_REC.Clear();
        CHEQUE_REC.Clear();
        CREDIT_REC.Clear();
        MNYDEC_REC.Clear();

        if (DSFinVK.WriteRecordData(WriteString.toString(), StoreFile))
            return(0);

        return(ErrorNo.ERR_SD_CARD);

    }

    private void WriteLinesDescription(File DSFinFile) {
        String FirstLine;
        
        // File mit ; Trennzeichen
        FirstLine = "Z_KASSE_ID;Z_ERSTELLUNG;Z_NR;Z_BUCHUNGSTAG;TAXONOMIE_VERSION;Z_START_ID;" +
        "Z_ENDE_ID;NAME;STRASSE;PLZ;ORT;LAND;STNR;USTID;Z_SE_ZAHLUNGEN;Z_SE_BARZAHLUNGEN";

        DSFinVK.WriteRecordData(FirstLine, DSFinFile);
        
    }

}
