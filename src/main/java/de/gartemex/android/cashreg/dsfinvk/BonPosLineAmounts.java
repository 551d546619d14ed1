/*
 * Appends one row to the DSFinV-K item amounts file itemamounts.tmp for each qualifying detail
 * with a base-price or reduced-price status, creating the file with its header row on first use.
 * Create_BonPos_Amounts labels the row as base price, discount or surcharge, adjusts the detail's
 * Discount value and writes the row through DSFinVK.WriteRecordData.
 */
package de.gartemex.android.cashreg.dsfinvk;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class BonPosLineAmounts {

    /**
     * Stückpreis, Rabattpreis, Preisänderung
     * @param MyIndex EIndexReg
     * @param DtlItem detaileintrag
     * @return  Fehlercode
     */
    public int Create_BonPos_Amounts(EIndexReg MyIndex, EDetailReg DtlItem) {
        File DSFinFile;
        boolean RetOK;

        File StoreDirectory = DSFinVK.GetStoreDirectory();

        if (StoreDirectory == null) {
            return ErrorNo.ERR_SD_CARD;
        }

        DSFinFile = new File(StoreDirectory, "itemamounts.tmp");

        if (!DSFinFile.exists()) {
            try {
                if (DSFinFile.createNewFile()) {
                    WriteLinesDescription(DSFinFile);
                }
            } catch (IOException e) {
                return ErrorNo.ERR_SD_CARD;
            }
        }

        //  Kein Basispreis und kein Rabattpreis und keine Preisänderung
        if (!DtlItem.Status.IsHouseBonSTS() && !DtlItem.Status.IsRedPriceSTS()) {
            // Only house-bon or reduced-price details get a row, and house-change details are
            // excluded even then.
            return 0;
        }

        //  Hausverkehr
        if (DtlItem.Status.IsHouseChangeSTS()) {
            return 0;
        }

        StringBuilder WriteString = new StringBuilder();

        WriteString.append(String.format("%s;", "0"));
        WriteString.append(String.format("%s;", "0"));
        WriteString.append(String.format("%s;", "0"));
        WriteString.append(String.format(Locale.GERMAN,"%d;", MyIndex.CheckID));
        WriteString.append(String.format(Locale.GERMAN,"%d;", DtlItem.BonPos));

        //  Aktion
        if (DtlItem.Status.IsDiscountSTS()) {
            // Discount details are labelled Rabatt when the price is negative and Zuschlag
            // otherwise. All other details are labelled Basispreis.
            WriteString.append(String.format("%s;", DtlItem.Price.IsMinus() ? "Rabatt" : "Zuschlag"));
        }else {
            WriteString.append(String.format("%s;", "Basispreis"));
        }

        ItemDataPGM ItemPGM = new ItemDataPGM();
        ItemPGM.ReadPGM(DtlItem);

        // UST_SCHLUESSEL is read from the detail's PGM value through GetDigitData.
        int TaxStatus = DtlItem.PGM.GetDigitData(3, 1);
        EBCD NetAMT = new EBCD();
        EBCD UstAMT = new EBCD();

        WriteString.append(String.format(Locale.GERMAN,"%d;", TaxStatus));

        // PF_BRUTTO comes from Discount, which is changed on the caller's detail. Reduced-price
        // items add the amount to it, and the others flip its sign.
        if (DtlItem.Status.IsRedPriceSTS()) {
            DtlItem.Discount.Add(DtlItem.Amount);
        } else {
            DtlItem.Discount.ChangeSign();
        }

        WriteString.append(String.format("%s;", DtlItem.Discount.toFormatedAmountString(',', false)));
        // PF_NETTO and PF_UST are formatted from EBCD objects created above and not set in this
        // method.
        WriteString.append(String.format("%s;", NetAMT.toFormatedAmountString(',', false)));
        WriteString.append(String.format("%s", UstAMT.toFormatedAmountString(',', false)));

        RetOK = DSFinVK.WriteRecordData(WriteString.toString(), DSFinFile);
		
        // Returns 0 on success or skip, ErrorNo.ERR_SD_CARD for directory or file creation
        // problems, and 87 when the write fails.
        return RetOK ? 0 : 87;
    }
    /**
     * Erste Zeile der BonPosAmount Datei
     * @param DSFinFile Name der Datei
     */
    private void WriteLinesDescription(File DSFinFile){
        String FirstLine = "Z_KASSE_ID;Z_ERSTELLUNG;Z_NR;BON_ID;POS_ZEILE;TYP;UST_SCHLUESSEL;PF_BRUTTO;PF_NETTO;PF_UST";
        DSFinVK.WriteRecordData(FirstLine, DSFinFile);
    }
}
