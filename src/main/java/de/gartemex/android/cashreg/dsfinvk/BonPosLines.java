/*
 * Turns one receipt detail item into a semicolon-separated position row appended to lines.tmp, and
 * at the same time fills a GVTypDB.GVTyp business-case record. The file is created on first use,
 * and its header row is written only when createNewFile succeeds. Fields 0–20 are then appended in
 * header order. The row depends on static flags shared through DSFinVK: cancel, reopen,
 * connection, payment change and training. The record's type, gross, net and tax key go to
 * Z_BusinessCases unless the line is voided, has zero gross, or comes from training or
 * preparation. The result is 0 on success, ERR_SD_CARD when there is no store, and 87 when the row
 * write reports failure.
 */
package de.gartemex.android.cashreg.dsfinvk;

import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.MultiEANDB;
import de.gartemex.android.cashreg.dsfinvk.database.GVTypDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.key.TipKey;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class BonPosLines
    {

    /**
     * Business-case names, looked up by position through the ID literals in Create_BonPos_Lines (0
     * Umsatz … 20 Geldtransit, 22 Einzahlung, 23 Auszahlung, 24 DifferenzSollIst), so reordering
     * or inserting entries silently changes every mapping.
     */
    private String[] GV_TYP = { "Umsatz", "Pfand", "PfandRueckzahlung", "Rabatt", "Aufschlag",
            "ZuschussEcht", "ZuschussUnecht", "TrinkgeldAG", "TrinkgeldAN",
                                "EinzweckgutscheinKauf", "EinzweckgutscheinEinloesung",
                                "MehrzweckgutscheinKauf", "MehrzweckgutscheinEinloesung",
                                "Forderungsentstehung", "Forderungsaufloesung",
                                "Anzahlungseinstellung", "Anzahlungsaufloesung", "Anfangsbestand",
            "Privatentnahme", "Privateinlage",
                                "Geldtransit", "Lohnzahlung",
                                "Einzahlung", "Auszahlung", "DifferenzSollIst" };


    /**
     * Returns 0 without writing anything for suppressed lines and taxable tips. Those checks run
     * against CpyItem's status, while every later read and change goes through DtlItem.
     */
    public int Create_BonPos_Lines(EIndexReg MyIndex, EDetailReg CpyItem)
        {

        // Later steps change DtlItem (status reset, in-place price shift for petrol), so they act
        // on this new object rather than on the caller's CpyItem.
        EDetailReg DtlItem = new EDetailReg(CpyItem);

        GVTypDB.GVTyp gvTyp = new GVTypDB.GVTyp();

        // A discount end item has all three flags set: reporter calc, reduced price change and
        // house change. Such an item is written even when marked do-not-print, and its petrol
        // price is not shifted.
        boolean IsDiscountEndItem = (CpyItem.Status.IsReporterCalcSTS() && (CpyItem.Status
            .IsRedPriceChangeSTS() && CpyItem.Status.IsHouseChangeSTS()));
        // Do-not-print lines are dropped unless they are discount end items or carry the
        // reduced-price-change flag.
        if((!IsDiscountEndItem) && CpyItem.Status.IsDontPrintSTS())
            {
            if(!CpyItem.Status.IsRedPriceChangeSTS())
                return 0;
            }

        File StoreDirectory = DSFinVK.GetStoreDirectory();
        // The missing store is detected before the file is touched, so nothing is created.
        if(StoreDirectory == null)
            return ErrorNo.ERR_SD_CARD;
        File StoreFile = new File(StoreDirectory, "lines.tmp");
        // The header is written only when this call actually created the file, so rows appended to
        // an existing file never get a second header.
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

        // Trinkgeld
        if(DtlItem.DtlType == DTLTYPE.TIP_TYPE)
            {
            // Taxable tips are skipped only after lines.tmp exists, so the file can end up holding
            // just its header.
            if(TipKey.IsTaxableTip(DtlItem.PGM))
                return 0;
            }

        // Einträge in BonPos
        StringBuilder WriteString = new StringBuilder();
        // Stays empty unless a hash status flag is found in the article branch below.
        String AgenturID = "";

        // 0 Z_KASSE_ID, 1 Z_ERSTELLUNG, 2 Z_NR
        WriteString.append(String.format("%s;", "0"));
        // Fields 0 to 2 are written as fixed "0" placeholders.
        WriteString.append(String.format("%s;", "0"));
        WriteString.append(String.format("%s;", "0"));

        // 3 BON_ID
        if(DSFinVK.isCancelCurrent)
            {
            // A cancelled receipt gets a composite id, e.g. CheckID 1234 with lookup result 3
            // gives "1234-3;".
            int cancelID = DSFinVK.CancelID.get(MyIndex.CheckID, 2);
            WriteString.append(String.format(Locale.GERMAN, "%d-%d;", MyIndex.CheckID, cancelID));
            }
        else if(DSFinVK.IsReOpen)
            {
            // A reopened receipt is marked with an R suffix, e.g. "1234-R;".
            WriteString.append(String.format(Locale.GERMAN, "%d-R;", MyIndex.CheckID));
            }
        else
            {
            // Items split onto a separate check carry that check's number in LinkFuncCode, which
            // then replaces the index's CheckID.
            if(DtlItem.Status.IsSepChkItem())
                WriteString.append(String.format(Locale.GERMAN, "%d;", DtlItem.LinkFuncCode));
            else
                WriteString.append(String.format(Locale.GERMAN, "%d;", MyIndex.CheckID));
            }

        // 4 POS_ZEILE (Positionszeile im Beleg (1-fortlaufend))
        WriteString.append(String.format(Locale.GERMAN, "%d;", DtlItem.BonPos));

        // 5 GUTSCHEIN_NR
        if((DtlItem.DtlType == DTLTYPE.CUSTADJUSTPREPAID_TYPE) ||
            (DtlItem.DtlType == DTLTYPE.COUPONSALE_TYPE) ||
            (DtlItem.DtlType == DTLTYPE.ONECOUPONFINTYPE_TYPE) ||
            (DtlItem.DtlType == DTLTYPE.MORECOUPONFINTYPE_TYPE))
            {
            // Only the four voucher and prepaid types carry a voucher number; every other line
            // writes an empty field.
            WriteString.append(String.format(Locale.GERMAN, "%s;", DtlItem.LinkRndCode));
            }
        else
            {
            WriteString.append(String.format(Locale.GERMAN, "%s;", ""));
            }
        // 6 ARTIKELTEXT
        WriteString.append(String.format("%s;", DtlItem.ItemName.trim()));

        // 7 POS_TERMINAL_ID
        if(!DSFinVK.IsConnected)
            WriteString.append(";");
        else
            WriteString.append(String.format("%s;", MyIndex.MCID));

        // 8 GV_TYP (Index in GV_TYP)
        int ID = 0;

        // A payment change starts at Geldtransit, but any matching case in the switch, or the
        // discount digit check after it, replaces this value.
        if(DSFinVK.IsPaymentChange)
            ID = 20;
        // Types without a case keep 0 (Umsatz), or 20 when this is a payment change.
        switch(DtlItem.DtlType)
            {
            case DTLTYPE.RC_TYPE:
            case DTLTYPE.NOTENDERAMT_TYPE:
                ID = 22; // Einzahlung
                break;

            case DTLTYPE.PO_TYPE:
                ID = 23; // Auszahlung
                break;

            case DTLTYPE.COUPONSALE_TYPE:
                // PGM digit 19 picks the voucher kind: 1 gives single-purpose purchase (9), 2
                // gives multi-purpose purchase (11), and any other value leaves ID unchanged.
                if(DtlItem.PGM.GetDigitData(19, 1) == 1)
                    ID = 9;
                if(DtlItem.PGM.GetDigitData(19, 1) == 2)
                    ID = 11;
                // Clears the full-hash flag on DtlItem, so the full-hash checks further down see
                // it unset for coupon sales.
                DtlItem.Status.ResetFullHashItemSTS();
                gvTyp.GV_Name = DtlItem.DepartmenLink;
                break;

            case DTLTYPE.LOAN_TYPE:
            case DTLTYPE.ABSORPTION_TYPE:
                ID = 20; // Geldtransit
                break;

            case DTLTYPE.TIP_TYPE:
                ID = 8; // TrinkgeldAN
                break;

            case DTLTYPE.DEPOSIT_TYPE:
                // PGM digit 1 equal to 1 reverses the direction. With it, a refund becomes
                // Einzahlung and a normal deposit Auszahlung; without it, a refund becomes
                // Auszahlung and a normal deposit Einzahlung.
                if(DtlItem.PGM.GetDigitData(1, 1) == 1)
                    {
                    if(DtlItem.Status.IsRefundSTS())
                        ID = 22;
                    else
                        ID = 23;
                    }
                else
                    {
                    if(DtlItem.Status.IsRefundSTS())
                        ID = 23;
                    else
                        ID = 22;
                    }
                break;

            case DTLTYPE.CUSTADJUSTPREPAID_TYPE:
                // For prepaid top-ups, the reporter-calc flag selects single-purpose voucher
                // purchase (9); otherwise the line counts as multi-purpose (11).
                if(DtlItem.Status.IsReporterCalcSTS())
                    ID = 9;
                else
                    ID = 11;
                break;

            case DTLTYPE.BOTTLELINK_TYPE:
            case DTLTYPE.BOTTLEITEM_TYPE: // Pfand
                ID = 1;
                // A pledge (returned bottle) turns Pfand into PfandRueckzahlung.
                if(DtlItem.Status.IsPledgeSTS())
                    ID = 2;
                break;

            case DTLTYPE.MNYDEC_TYPE:
                ID = 24; // DifferenzSollIst
                break;

            case DTLTYPE.TAXTIP_TYPE:
                ID = 7; // TrinkgeldAG
                break;

            case DTLTYPE.PREPAID_PO_TYPE:
            case DTLTYPE.ONECOUPONTYPE_TYPE:
            case DTLTYPE.ONECOUPONFINTYPE_TYPE:
                ID = 10; // EinzweckgutscheinEinloesung
                break;

            case DTLTYPE.PREPAID_BONUS_TYPE:
                gvTyp.GV_Name = DtlItem.ItemName;
                ID = 22;
                break;

            case DTLTYPE.MORECOUPONFINTYPE_TYPE:
                ID = 12; // MehrzweckgutscheinEinloesung
                break;
            }

        // Status digit 8 equal to 7 overrides every earlier choice, and the price sign decides
        // between the two. For example, a price of -1,00 gives Rabatt and +1,00 gives Aufschlag.
        if(DtlItem.Status.GetStatus().IsDigitData(8, 7))
            {
            if(DtlItem.Price.IsMinus())
                ID = 3; // Rabatt
            else
                ID = 4; // Aufschlag
            }

        // The same name goes into the text row and into the business-case record, so both always
        // agree.
        WriteString.append(String.format("%s;", GV_TYP[ID]));
        gvTyp.GV_Type = GV_TYP[ID];

        // 9 GV_NAME

        if(!DSFinVK.IsSinglePaymentType(DtlItem.DtlType) &&
            DtlItem.DtlType != DTLTYPE.ONECOUPONFINTYPE_TYPE &&
            DtlItem.DtlType != DTLTYPE.COUPONSALE_TYPE &&
            DtlItem.DtlType != DTLTYPE.MORECOUPONFINTYPE_TYPE &&
            !DSFinVK.IsPaymentChange)
            {
            // This branch handles article-like lines: not a single-payment type, coupon finance or
            // coupon sale, and not a payment change. They get full fields 9–20, while the else
            // branch fills only 9 and 11 and leaves 12–20 empty. GV_NAME repeats the item name
            // only when Future2 is non-empty.
            if(!DtlItem.Future2.isEmpty())
                WriteString.append(String.format("%s;", DtlItem.ItemName.trim()));
            else
                WriteString.append(String.format("%s;", ""));

            // 10 INHAUS
            WriteString.append(String.format(Locale.GERMAN, "%d;", !DtlItem.Status
                .IsTaxChangeSTS() ? 1 : 0));

            // 11 P_STORNO (Flag, ob die Position storniert ist (1-ja, 0-nein))
            WriteString.append(String.format(Locale.GERMAN, "%d;", DtlItem.Status
                .IsVoidSTS() ? 1 : 0));

            // 12 AGENTUR_ID
            if(DtlItem.Status.IsHashItemSTS())
                AgenturID = "99998";
            else if(DtlItem.Status.IsFullHashItemSTS())
                AgenturID = "99999";

            // The hash flag is tested first, so an item with both flags gets 99998. Without either
            // flag the field stays empty.
            WriteString.append(AgenturID + ";");

            // The agency id is mirrored into the business-case record.
            gvTyp.Agentur = AgenturID;
            // 13 ART_NR
            WriteString.append(String.format("%s;", DtlItem.RndCode.trim()));

            // 14 GTIN
            if(new MultiEANDB().IsMainCodeExist(DtlItem.RndCode))
                WriteString.append(String.format(Locale.GERMAN, "%d;", 0));
            else
                WriteString.append(String.format(Locale.GERMAN, "%d;", 0));

            // 15 WARENGR_ID
            WriteString.append(String.format("%s;", new DepartmentDB().GetDeptByName(DtlItem
                .DepartmenLink).RandomCode.trim()));

            // 16 WARENGR
            WriteString.append(String.format("%s;", DtlItem.DepartmenLink));

            // 17 MENGE (3 Nachkommastellen)
            if(DtlItem.Status.IsPledgeSTS())
                {
                // A pledge quantity is written with its sign reversed. The original
                // DtlItem.Quantity is left untouched because the change is made on a new EBCD.
                EBCD Qty = new EBCD(DtlItem.Quantity);
                Qty.ChangeSign();
                WriteString.append(String.format("%s;", Qty.ShiftRigth(1)
                    .toFormatedQuantityString(',', 3)));
                }
            else
                WriteString.append(String.format("%s;", DtlItem.Quantity.ShiftRigth(1)
                    .toFormatedQuantityString(',', 3)));

            // 18 FAKTOR
            WriteString.append(String.format(Locale.GERMAN, "%s;", "1,000"));

            // 19 EINHEIT
            if(DtlItem.DtlType == DTLTYPE.PETROL_TYPE)
                WriteString.append(String.format("%s;", "Liter"));
            else
                WriteString.append(String.format("%s;", "Stück"));

            // 20 STK_BR
            if(DtlItem.DtlType == DTLTYPE.PETROL_TYPE && !IsDiscountEndItem)
                DtlItem.Price.ShiftRigth(1);

            // For petrol lines that are not discount end items, the shift above changes
            // DtlItem.Price in place. Money declarations put Amount rather than Price into STK_BR,
            // the last field, which is why no semicolon follows it.
            if(DtlItem.DtlType == DTLTYPE.MNYDEC_TYPE)
                WriteString.append(String
                    .format("%s", DtlItem.Amount.toFormatedAmountString(',', false)));
            else
                WriteString.append(String
                    .format("%s", DtlItem.Price.toFormatedAmountString(',', false)));

            // Bruttowert für Z_BusinessCases
            EBCD Value = new EBCD(DtlItem.Amount);

            // The business-case gross takes the opposite sign for cancelled, DSFin-voided and
            // pledge lines, and is then read as a long after SetDpCt(0).
            if(DtlItem.Status.IsCancelSTS() || DtlItem.Status.IsDSFinVoid() ||
                DtlItem.Status.IsPledgeSTS())
                Value.ChangeSign();
            Value.SetDpCt(0);
            gvTyp.Brutto = Value.GetLong();
            }
        else
            {
            // Payment changes use the fixed name "ZAHLARTWECHSEL" instead of the item text, in
            // both the row and the record.
            if(DSFinVK.IsPaymentChange)
                {
                WriteString.append(String.format("%s;", "ZAHLARTWECHSEL"));
                gvTyp.GV_Name = "ZAHLARTWECHSEL";
                }
            else
                {
                WriteString.append(String.format("%s;", DtlItem.ItemName.trim()));
                gvTyp.GV_Name = DtlItem.ItemName.trim();
                }

            // 10 INHAUS
            WriteString.append("0;");
            // 11 P_STORNO (Flag, ob die Position storniert ist (1-ja, 0-nein))
            WriteString.append(String.format(Locale.GERMAN, "%d;", DtlItem.Status
                .IsVoidSTS() ? 1 : 0));
            // 12 AGENTUR_ID
            WriteString.append(";");
            // 13 ART_NR
            WriteString.append(";");
            // 14 GTIN
            WriteString.append(";");
            // 15 WARENGR_ID
            WriteString.append(";");
            // 16 WARENGR
            WriteString.append(";");
            // 17 MENGE
            WriteString.append(";");
            // 18 FAKTOR
            WriteString.append(";");
            // 19 EINHEIT
            WriteString.append(";");
            // 20 STK_BR
            WriteString.append(";");

            // Taxable tips report their Discount value rather than Amount.
            EBCD Value = new EBCD(DtlItem.Amount);

            if(DtlItem.DtlType == DTLTYPE.TAXTIP_TYPE)
                Value.SetEBCD(DtlItem.Discount);

            if(DtlItem.Status.IsCancelSTS())
                Value.ChangeSign();
            Value.SetDpCt(0);
            // Brutto takes its sign only from the cancel flag: the absolute value is negated when
            // the line is cancelled. For example, an Amount of either +500 or -500 on a cancelled
            // line gives -500.
            gvTyp.Brutto = DtlItem.Status.IsCancelSTS() ? -Value.GetAbsLong() : Value.GetAbsLong();

            // These lines have net equal to gross, as no tax is split off.
            gvTyp.Netto = gvTyp.Brutto;
            }

        boolean isWrite = true;

        // stornierte Zeilen vom Typ 63 werden nicht geschrieben
        if(DtlItem.DtlType != DTLTYPE.DEPOSIT_TYPE || !DtlItem.Status.IsCancelSTS())
            {
            // Cancelled deposit lines skip the row write but stay true for isWrite, so they still
            // reach the business-case step below.
            isWrite = DSFinVK.WriteRecordData(WriteString.toString(), StoreFile);
            }

        // Single-payment types use tax key 5, except taxable tips, which take PGM digit 3.
        if(DSFinVK.IsSinglePaymentType(DtlItem.DtlType))
            {
            if(DtlItem.DtlType == DTLTYPE.TAXTIP_TYPE)
                gvTyp.UST_ID = DtlItem.PGM.GetDigitData(3, 1);
            else
                gvTyp.UST_ID = 5;
            }
        else
            {
            // Later checks override the PGM digit in order, and the last match wins. A main-set
            // item with key 0 becomes 6 with its gross zeroed, which keeps it out of
            // Z_BusinessCases. A full-hash item becomes 6. A remaining 0 becomes 7. A money
            // declaration always ends at 5.
            gvTyp.UST_ID = DtlItem.PGM.GetDigitData(3, 1);

            // Taste aus dem Hauptsatz
            if(DtlItem.Status.IsMainSetItemSTS() && gvTyp.UST_ID == 0)
                {
                gvTyp.UST_ID = 6;

                gvTyp.Brutto = 0;
                }
            if(DtlItem.Status.IsFullHashItemSTS())
                {
                gvTyp.UST_ID = 6;
                gvTyp.Netto = gvTyp.Brutto;
                }
            // Steuerdatenbank Mwst-Statusbyte fehlerhaft
            if(gvTyp.UST_ID == 0)
                {
                gvTyp.UST_ID = 7;
                gvTyp.Netto = gvTyp.Brutto;
                }

            if(DtlItem.DtlType == DTLTYPE.MNYDEC_TYPE)
                {
                gvTyp.UST_ID = 5;
                gvTyp.Netto = gvTyp.Brutto;
                }
            }

        // In training mode the row is still written, but no business case is recorded.
        if(DSFinVK.IsTraining)
            return isWrite ? 0 : 87;

        if(DtlItem.DtlType == DTLTYPE.PREPARATION_TYPE)
            return isWrite ? 0 : 87;

        // Stornozeilen und Nullbeträge nicht erfassen
        if(!DtlItem.Status.IsVoidSTS() && gvTyp.Brutto != 0)
            {
            Z_BusinessCases bCases = new Z_BusinessCases();
            bCases.AddBusinessCases(gvTyp, MyIndex);
            }

        // Only the row write decides the result. Any outcome of AddBusinessCases is not reflected.
        return isWrite ? 0 : 87;
        }

    /**
     * Writes the 21 column names in the same order Create_BonPos_Lines appends fields. Any failure
     * reported by the write is ignored here.
     */
    private void WriteLinesDescription(File DSFinFile)
        {

        String FirstLine =
        "Z_KASSE_ID;Z_ERSTELLUNG;Z_NR;BON_ID;POS_ZEILE;" +
            "GUTSCHEIN_NR;ARTIKELTEXT;POS_TERMINAL_ID;GV_TYP;GV_NAME;" +
            "INHAUS;P_STORNO;AGENTUR_ID;ART_NR;GTIN;" +
          "WARENGR_ID;WARENGR;MENGE;FAKTOR;EINHEIT;STK_BR";

        DSFinVK.WriteRecordData(FirstLine, DSFinFile);

        }
    }
