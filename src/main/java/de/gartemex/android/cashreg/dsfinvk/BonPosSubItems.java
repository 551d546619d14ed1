/*
 * Turns one receipt detail line into a semicolon-separated record appended to subitems.tmp in the
 * DSFinVK store directory, writing the column header first when the file is created.
 * Create_BonPos_SubItems filters the detail by its status flags and looks up the department code
 * through DepartmentDB. It formats quantity and gross price with comma decimals and hands the line
 * to DSFinVK.WriteRecordData. It returns 0 when a line is written or skipped, and
 * ErrorNo.ERR_SD_CARD when the directory, file creation or write fails.
 */
package de.gartemex.android.cashreg.dsfinvk;

import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class BonPosSubItems {

    public BonPosSubItems() {
        // Nothing to do here
    }
    /**
     * MyIndex supplies only the receipt ID for the BON_ID column; every other value comes from
     * DtlItem or is fixed.
     */
    public int Create_BonPos_SubItems(EIndexReg MyIndex, EDetailReg DtlItem) {
        String ZI_Position_Number;
        String ZI_EAN;
        String ZI_Item_Number;
        String ZI_Item_Name;
        String ZI_Department_ID;
        String ZI_Department;
        String ZI_Quantity;
        String ZI_Base_Quantity;
        String ZI_EH;
        String ZI_Brutto_Price;
        String ZI_Netto_Price;
        String ZI_VAT;
        int TaxCode;
        EBCD AmountBrutto;
        EBCD AmountNet;
        EBCD AmountVAT;
        boolean IsDiscountEndItem;

        File StoreDirectory = DSFinVK.GetStoreDirectory();

        if (StoreDirectory == null)
            return(ErrorNo.ERR_SD_CARD);

        // The file is prepared before any filtering, so it exists with its header even when this
        // detail is skipped below.
        File StoreFile = new File(StoreDirectory, "subitems.tmp");
        if (!StoreFile.exists()) {
            try {
                // The header goes in only when this call created the file; createNewFile returns
                // false if the file already appeared, and then no header is written.
                if (StoreFile.createNewFile())
                    WriteLinesDescription(StoreFile);
                } catch (IOException e) {
                    return(ErrorNo.ERR_SD_CARD);
                }
            }

        // Skip positions with No VAT.
        if (DtlItem.NoVatStatus)
            return(0);

        // Only details flagged as main set item or dependent set item go on; any other detail
        // returns 0 without writing.
        if ((!DtlItem.Status.IsMainSetItemSTS()) &&
            (!DtlItem.Status.IsDepenceSetItem()))
            return(0);

        if (DtlItem.Status.IsDontPrintSTS())
            return(0);

        // True only when all three flags are set; it decides below whether a petrol price is
        // shifted.
        IsDiscountEndItem = DtlItem.Status.IsReporterCalcSTS() &&
                DtlItem.Status.IsRedPriceChangeSTS() &&
                DtlItem.Status.IsHouseChangeSTS();

        StringBuilder WriteString = new StringBuilder();

        // These three fill the Z_KASSE_ID, Z_ERSTELLUNG and Z_NR columns of the header with "0".
        ZI_Position_Number = "0";
        ZI_EAN = "0";
        ZI_Item_Number = "0";

        WriteString.append(String.format("%s;", ZI_Position_Number));
        WriteString.append(String.format("%s;", ZI_EAN));
        WriteString.append(String.format("%s;", ZI_Item_Number));
        WriteString.append(String.format(Locale.GERMAN, "%d;", MyIndex.CheckID));
        WriteString.append(String.format(Locale.GERMAN, "%d;", DtlItem.BonPos));
        WriteString.append(String.format("%s;", DtlItem.RndCode.trim()));
        // ZI_GTIN is written as 0 for every line.
        WriteString.append(String.format(Locale.GERMAN, "%d;", 0));

        ZI_Item_Name = DtlItem.ItemName;
        WriteString.append(String.format("%s;", ZI_Item_Name));

        ZI_Department = DtlItem.DepartmenLink;
        ItemDB.ItemPGMData DeptData = new DepartmentDB().GetDeptByName(ZI_Department);

        // ZI_WARENGR_ID is the department's RandomCode, found by the department name stored on the
        // detail.
        ZI_Department_ID = DeptData.RandomCode.trim();
        WriteString.append(String.format("%s;", ZI_Department_ID));

        WriteString.append(String.format("%s;", ZI_Department));

        ZI_Quantity = DtlItem.Quantity.ShiftRigth(1).toFormatedQuantityString(',', 3);
        WriteString.append(String.format("%s;", ZI_Quantity));
        ZI_Base_Quantity = "1,000";
        WriteString.append(String.format(Locale.GERMAN, "%s;", ZI_Base_Quantity));
        ZI_EH = "St\u00fcck";
        WriteString.append(String.format("%s;", ZI_EH));
        TaxCode = DtlItem.PGM.GetDigitData(3, 1);
        WriteString.append(String.format(Locale.GERMAN, "%d;", TaxCode));

        AmountBrutto = new EBCD();
        AmountNet = new EBCD();
        AmountVAT = new EBCD();

        AmountBrutto.SetEBCD(DtlItem.Price);
        // Petrol prices are shifted one place right unless the line is a discount-end item, so
        // both kinds then go through the same ShiftLeft(3) and five-place formatting.
        if ((DtlItem.DtlType == DTLTYPE.PETROL_TYPE) && !IsDiscountEndItem)
            AmountBrutto.ShiftRigth(1);

        ZI_Brutto_Price = AmountBrutto.ShiftLeft(3).toFormatedQuantityString(',', 5);
        WriteString.append(String.format("%s;", ZI_Brutto_Price));

        // A zero net amount still writes the separator, leaving ZI_BASISPREIS_NETTO empty; a zero
        // VAT amount writes nothing, so the line then ends right after that separator.
        if (!AmountNet.IsZero()) {
            ZI_Netto_Price = AmountNet.ShiftLeft(3).toFormatedQuantityString(',', 5);
            WriteString.append(String.format("%s;", ZI_Netto_Price));
        }
        else
            WriteString.append(String.format("%s", ";"));

        if (!AmountVAT.IsZero()) {
            ZI_VAT = AmountVAT.ShiftLeft(3).toFormatedQuantityString(',', 5);
            WriteString.append(String.format("%s", ZI_VAT));
        }

        if (DSFinVK.WriteRecordData(WriteString.toString(), StoreFile))
            return(0);

        return(ErrorNo.ERR_SD_CARD);

    }

    private void WriteLinesDescription(File DSFinFile) {
        String FirstLine;

        // Seventeen columns, in the same order as Create_BonPos_SubItems appends its fields.
        FirstLine = "Z_KASSE_ID;Z_ERSTELLUNG;Z_NR;BON_ID;POS_ZEILE;ZI_ART_NR;ZI_GTIN;ZI_NAME;" +
                "ZI_WARENGR_ID;ZI_WARENGR;ZI_MENGE;ZI_FAKTOR;ZI_EINHEIT;ZI_UST_SCHLUESSEL;" +
                "ZI_BASISPREIS_BRUTTO;ZI_BASISPREIS_NETTO;ZI_BASISPREIS_UST";

        DSFinVK.WriteRecordData(FirstLine, DSFinFile);
    }

}
