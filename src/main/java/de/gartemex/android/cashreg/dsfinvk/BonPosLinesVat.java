/*
 * Writes one VAT row per receipt detail item to lines_vat.tmp: receipt id, line number, tax key
 * and gross amount. It adds the same gross into per-check totals held in DSFinVK's TaxAmount maps,
 * plus the DEPOSIT total. The file and its header are created first. The skip rules come next, so
 * skipped items still leave the file created. The tax key and gross are derived from PGM digits,
 * status flags and the shared training and cancel flags. NetAMT and UstAMT stay zero here, so
 * POS_NETTO is written empty and POS_UST is left out.
 */
package de.gartemex.android.cashreg.dsfinvk;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.key.TipKey;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

// Z_KASSE_ID;Z_ERSTELLUNG;Z_NR;BON_ID;POS_ZEILE;UST_SCHLUESSEL;POS_BRUTTO;POS_NETTO;POS_UST
public class BonPosLinesVat
    {

    /**
     * Unlike BonPosLines, this works directly on the caller's DtlItem, so the price sign change
     * below stays visible to the caller.
     */
    public int Create_BonPos_LinesVat(EIndexReg MyIndex, EDetailReg DtlItem)
        {
        File StoreDirectory = DSFinVK.GetStoreDirectory();
        if(StoreDirectory == null)
            return ErrorNo.ERR_SD_CARD;
        File StoreFile = new File(StoreDirectory, "lines_vat.tmp");
        if(!StoreFile.exists())
            {
            try
                {
                if(StoreFile.createNewFile())
                    WriteLinesDescription(StoreFile);
                }
            catch(IOException ioException)
                {
                return ErrorNo.ERR_SD_CARD;
                }
            }


        // Abschaltung
        if(DtlItem.NoVatStatus)
            return 0;

        // Trinkgeld
        if(DtlItem.DtlType == DTLTYPE.TIP_TYPE)
            {
            // Taxable tips are skipped after the file already exists.
            if(TipKey.IsTaxableTip(DtlItem.PGM))
                return 0;
            }

        // The price of a cancelled deposit is negated before the skip checks, so the change
        // applies even when the item is skipped later.
        if(DtlItem.DtlType == DTLTYPE.DEPOSIT_TYPE && DtlItem.Status.IsCancelSTS())
            DtlItem.Price.ChangeSign();

        boolean IsDiscountEndItem = (DtlItem.Status.IsReporterCalcSTS() &&
            (DtlItem.Status.IsRedPriceChangeSTS() && DtlItem.Status.IsHouseChangeSTS()));
        // Items that are not discount end items are skipped in two cases: when marked do-not-print
        // without the reduced-price-change flag, or when they carry the discount flag.
        if(!IsDiscountEndItem)
            {
            if(DtlItem.Status.IsDontPrintSTS())
                if(!DtlItem.Status.IsRedPriceChangeSTS())
                    return 0;

            if(DtlItem.Status.IsDiscountSTS())
                return 0;
            }

        StringBuilder WriteString = new StringBuilder();

        // 0 Z_KASSE_ID, 1 Z_ERSTELLUNG, 2 Z_NR
        WriteString.append(String.format("%s;", "0"));
        WriteString.append(String.format("%s;", "0"));
        WriteString.append(String.format("%s;", "0"));

        // 3 BON_ID
        if(DSFinVK.isCancelCurrent)
            {
            // Built like BON_ID in BonPosLines: for example, "1234-3;" for a cancel and "1234-R;"
            // for a reopen.
            int cancelID = DSFinVK.CancelID.get(MyIndex.CheckID, 2);
            WriteString.append(String.format(Locale.GERMAN, "%d-%d;", MyIndex.CheckID, cancelID));
            }
        else if(DSFinVK.IsReOpen)
            {
            WriteString.append(String.format(Locale.GERMAN, "%d-R;", MyIndex.CheckID));
            }
        else
            {
            if(DtlItem.Status.IsSepChkItem())
                WriteString.append(String.format(Locale.GERMAN, "%d;", DtlItem.LinkFuncCode));
            else
                WriteString.append(String.format(Locale.GERMAN, "%d;", MyIndex.CheckID));
            }

        // 4 POS_ZEILE (Positionszeile im Beleg (1-fortlaufend))
        WriteString.append(String.format(Locale.GERMAN, "%d;", DtlItem.BonPos));

        EBCD NetAMT = new EBCD();
        EBCD UstAMT = new EBCD();

        // Steuerschlüssel
        int TaxStatus = DtlItem.PGM.GetDigitData(3, 1);

        // Each later rule overrides the earlier ones. Single payments other than taxable tips get
        // 5, full-hash and main-set items get 6, a remaining 0 gets 7, money declarations get 5,
        // and training forces 7 last. Unlike BonPosLines, a main-set item becomes 6 whatever its
        // PGM digit.
        if(DSFinVK.IsSinglePaymentType(DtlItem.DtlType) &&
            DtlItem.DtlType != DTLTYPE.TAXTIP_TYPE)
            TaxStatus = 5;

        if(DtlItem.Status.IsFullHashItemSTS())
            TaxStatus = 6;

        // Taste aus dem Hauptsatz
        if(DtlItem.Status.IsMainSetItemSTS())
            TaxStatus = 6;

        // Steuerdatenbank Mwst-Statusbyte fehlerhaft
        if(TaxStatus == 0)
            TaxStatus = 7;

        if(DtlItem.DtlType == DTLTYPE.MNYDEC_TYPE)
            TaxStatus = 5;

        if(DSFinVK.IsTraining)
            TaxStatus = 7;

        // 5 UST_SCHLUESSEL (Verweis auf USt.-ID)
        WriteString.append(String.format(Locale.GERMAN, "%d;", TaxStatus));

        // Gross starts as Price, or Discount for taxable tips. For non-single-payment lines it is
        // multiplied by Quantity, after the one-place shift for petrol that is not a discount end
        // item.
        EBCD Value = new EBCD(DtlItem.Price);

        if(DtlItem.DtlType == DTLTYPE.TAXTIP_TYPE)
            Value.SetEBCD(DtlItem.Discount);

        if(!(DSFinVK.IsSinglePaymentType(DtlItem.DtlType)))
            {
            if(DtlItem.DtlType == DTLTYPE.PETROL_TYPE && !IsDiscountEndItem)
                {
                Value.ShiftRigth(1);
                }
            Value.Mul(DtlItem.Quantity);
            }

        // Money declarations replace the computed value with Amount, and pledges then reverse its
        // sign.
        if(DtlItem.DtlType == DTLTYPE.MNYDEC_TYPE)
            Value.SetEBCD(DtlItem.Amount);

        // Pfand
        if(DtlItem.Status.IsPledgeSTS())
            Value.ChangeSign();

        // 6 POS_BRUTTO
        WriteString.append(String.format("%s;", Value.toFormatedQuantityString(',', 2)));

        // 7 POS_NETTO
        if(!NetAMT.IsZero())
            WriteString.append(String.format("%s;", NetAMT.toFormatedQuantityString(',', 2)));
        else
            WriteString.append(";");


        // 8 POS_UST
        if(!UstAMT.IsZero())
            WriteString.append(String.format("%s ", UstAMT.toFormatedQuantityString(',', 2)));

        // The totals are keyed by the plain check number, using LinkFuncCode for separate checks,
        // without the cancel or reopen suffix used in BON_ID.
        int CheckID = MyIndex.CheckID;

        if(DtlItem.Status.IsSepChkItem())
            CheckID = DtlItem.LinkFuncCode;


        if(DtlItem.DtlType == DTLTYPE.DEPOSIT_TYPE && !DSFinVK.isCancelCurrent)
            DSFinVK.DEPOSIT.Add(Value);

        // Only keys 1, 2, 3, 6 and 7 are summed, so key 5 lines are written but never totalled.
        // Each total is read or started at zero, copied, added to and stored back under CheckID.
        if(TaxStatus == 1)
            {
            // Summe für die Steuerdatei
            EBCD Amount = new EBCD(DSFinVK.TaxAmount_1.get(CheckID, new EBCD()));
            Amount.Add(Value);
            DSFinVK.TaxAmount_1.put(CheckID, Amount);
            }
        if(TaxStatus == 2)
            {
            // Summe für die Steuerdatei
            EBCD Amount = new EBCD(DSFinVK.TaxAmount_2.get(CheckID, new EBCD()));
            Amount.Add(Value);
            DSFinVK.TaxAmount_2.put(CheckID, Amount);
            }
        if(TaxStatus == 3)
            {
            // Summe für die Steuerdatei
            EBCD Amount = new EBCD(DSFinVK.TaxAmount_3.get(CheckID, new EBCD()));
            Amount.Add(Value);
            DSFinVK.TaxAmount_3.put(CheckID, Amount);
            }
        if(TaxStatus == 6)
            {
            // Summe für die Steuerdatei
            EBCD Amount = new EBCD(DSFinVK.TaxAmount_6.get(CheckID, new EBCD()));
            Amount.Add(Value);
            DSFinVK.TaxAmount_6.put(CheckID, Amount);
            }
        if(TaxStatus == 7)
            {
            // Summe für die Steuerdatei
            EBCD Amount = new EBCD(DSFinVK.TaxAmount_7.get(CheckID, new EBCD()));
            Amount.Add(Value);
            DSFinVK.TaxAmount_7.put(CheckID, Amount);
            }


        // The row is written after the totals are updated, so a failed write returns 87 with the
        // sums already changed.
        boolean isWrite = DSFinVK.WriteRecordData(WriteString.toString(), StoreFile);

        return isWrite ? 0 : 87;
        }


    /**
     * Header for lines_vat.tmp, listing the nine columns in the order the row is assembled. It is
     * written only when the file was just created.
     */
    private void WriteLinesDescription(File DSFinFile)
        {

        String FirstLine =
            "Z_KASSE_ID;Z_ERSTELLUNG;Z_NR;BON_ID;POS_ZEILE;UST_SCHLUESSEL;" +
                "POS_BRUTTO;POS_NETTO;POS_UST";

        DSFinVK.WriteRecordData(FirstLine, DSFinFile);

        }

    }
