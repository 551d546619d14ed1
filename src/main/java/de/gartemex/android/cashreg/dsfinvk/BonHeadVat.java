/*
 * Appends one row per detail entry to the DSFinV-K VAT file transactions_vat.tmp, creating it with
 * its header row on first use. Create_BonHead_VAT first drops details that produce no tax row. It
 * then chooses the BON_ID and a tax key derived from the detail's PGM value. Finally it writes
 * gross, net and VAT columns in an order that depends on the detail type and status flags. Shared
 * DSFinVK state (reopen, current cancel, one-voucher mode, the cancel ID map) steers these
 * choices, and each written row goes through DSFinVK.WriteRecordData.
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

public class BonHeadVat {

    /**
     * Returns 0 when a row is written or skipped, ErrorNo.ERR_SD_CARD on a missing directory or
     * failed file creation, and 87 on a failed write. IsReopen adds the "-R" BON_ID suffix just as
     * the shared DSFinVK.IsReOpen flag does.
     */
    public int Create_BonHead_VAT(EIndexReg MyIndex, EDetailReg DtlItem,
                                                 boolean IsReopen) {
        File DSFinFile;
        boolean RetOK;

        File StoreDirectory = DSFinVK.GetStoreDirectory();

        if (StoreDirectory == null) {
            return ErrorNo.ERR_SD_CARD;
        }

        DSFinFile = new File(StoreDirectory, "transactions_vat.tmp");

        if (!DSFinFile.exists()) {
            try {
                if (DSFinFile.createNewFile()) {
                    WriteLinesDescription(DSFinFile);
                }
            } catch (IOException e) {
                return ErrorNo.ERR_SD_CARD;
            }
        }

        //  Kein Wert auszugeben
        if (DtlItem.DtlType == DTLTYPE.DEPOSIT_TYPE && DtlItem.Status.IsCancelSTS()) {
            return 0;
        }

        //  Beleg Nr.
        int TransNo = MyIndex.CheckID;
        // Deposits booked on a separate check are reported under their linked function code
        // instead of the check ID.
        if (DtlItem.DtlType == DTLTYPE.DEPOSIT_TYPE && DtlItem.Status.IsSepChkItem()) {
                TransNo = DtlItem.LinkFuncCode;
        }

        //  Keine Transaktion
        if (!DSFinVK.IsSinglePaymentType(DtlItem.DtlType) && DtlItem.DtlType != DTLTYPE.DSFINTAXTYPE_TYPE) {
            // A detail with a zero entry, a PGM value up to 4 and no one-voucher mode is skipped,
            // unless it is a single payment type or the DSFin tax type.
            if (DtlItem.Entry.IsZero()) {
                if (DtlItem.PGM.GetInt() <= 4) {
                    if (!DSFinVK.IsOneVoucher) {
                        return 0;
                    }
                }
            }
        }

        //  Kein Wert auszugeben
        if (DtlItem.DtlType == DTLTYPE.TIP_TYPE) {
            if (TipKey.IsTaxableTip(DtlItem.PGM)) {
                return 0;
            }
        }

        StringBuilder WriteString = new StringBuilder();

        //  Mehrwertsteuer Tabelle
        int PGM = DtlItem.PGM.GetInt();
         // For the tax key, single payments, cancels and money declarations use 5, and a PGM of 0
         // becomes 7. For example, a sale with PGM 2 keeps 2, while a cancel with PGM 2 gets 5.
         if (DSFinVK.IsSinglePaymentType(DtlItem.DtlType)) {
            PGM = 5;
        }
        if (DtlItem.DtlType == DTLTYPE.CANCEL_TYPE || DtlItem.DtlType == DTLTYPE.MNYDEC_TYPE) {
            PGM = 5;
        }
        if (PGM == 0) {
            PGM = 7;
        }

        WriteString.append(String.format("%s;", "0"));
        WriteString.append(String.format("%s;", "0"));
        WriteString.append(String.format("%s;", "0"));

        // Either reopen flag wins over the cancel branch, so detail number 567 under reopen gives
        // "567-R".
        if (IsReopen || DSFinVK.IsReOpen) {
            WriteString.append(String.format(Locale.GERMAN,"%d-R;", TransNo));
        }else {
            if (DSFinVK.IsReOpen) {
                WriteString.append(String.format(Locale.GERMAN,"%d-R;", MyIndex.CheckID));
            }else
            if (DSFinVK.isCancelCurrent) {
                // The cancel suffix is built on the check ID even when TransNo was replaced by a
                // linked function code.
                int CancelID = DSFinVK.CancelID.get(MyIndex.CheckID, 2);
                WriteString.append(String.format(Locale.GERMAN,"%d-%d;", MyIndex.CheckID, CancelID));
            }else {
                WriteString.append(String.format(Locale.GERMAN,"%d;", TransNo));
            }
        }

        //  Mehrwertsteuer schlüssel
        WriteString.append(String.format(Locale.GERMAN,"%d;", PGM));

        EBCD Qty = new EBCD(DtlItem.Amount);
        EBCD Eintrag = new EBCD(DtlItem.Entry);
        EBCD Price = new EBCD(DtlItem.Price);

        //  Daten Ausgeben
        if (DtlItem.DtlType == DTLTYPE.CANCEL_TYPE || DtlItem.DtlType == DTLTYPE.DSFINTAXTYPE_TYPE) {
            // Cancel and DSFin tax details write 0,00 in all three amount columns and stop here.
            WriteString.append(String.format("%s;", "0,00"));
            WriteString.append(String.format("%s;", "0,00"));
            WriteString.append(String.format("%s", "0,00"));

            RetOK = DSFinVK.WriteRecordData(WriteString.toString(), DSFinFile);

            return RetOK ? 0 : 87;
        }

        //  Wenn keine Einzahlung, Auszahlung oder Paid out
        if (!DSFinVK.IsSinglePaymentType(DtlItem.DtlType)) {
            //  Wenn keine Folgezeile, werden Menge, Preis nicht ausgegeben
            if (!DtlItem.Status.IsFullHashItemSTS()) {
                //  Steuerzeile bei Einzelbeleg
                if (DTLTYPE.IsTaxType(DtlItem.DtlType) && DSFinVK.IsOneVoucher) {
                    // Tax lines in one-voucher mode put Price before Amount in the last two
                    // columns.
                    WriteString.append(String.format("%s;", Eintrag.toFormatedQuantityString(',', 2)));
                    WriteString.append(String.format("%s;", Price.toFormatedQuantityString(',', 2)));
                    WriteString.append(String.format("%s", Qty.toFormatedQuantityString(',', 2)));

                    RetOK = DSFinVK.WriteRecordData(WriteString.toString(), DSFinFile);

                    return RetOK ? 0 : 87;
                }else {
                    // Other lines without the full-hash status put Amount before Price.
                    WriteString.append(String.format("%s;", Eintrag.toFormatedQuantityString(',', 2)));
                    WriteString.append(String.format("%s;", Qty.toFormatedQuantityString(',', 2)));
                    WriteString.append(String.format("%s", Price.toFormatedQuantityString(',', 2)));

                    RetOK = DSFinVK.WriteRecordData(WriteString.toString(), DSFinFile);

                    return RetOK ? 0 : 87;
                }
            }
        }

        // Single payments and full-hash items reach this point. Eintrag is set to the amount, so
        // gross and net both show it and VAT is 0,00; an amount of 10,00 gives "10,00;10,00;0,00".
        Eintrag.SetEBCD(Qty);
        WriteString.append(String.format("%s;", Qty.toFormatedQuantityString(',', 2)));
        WriteString.append(String.format("%s;", Eintrag.toFormatedQuantityString(',', 2)));
        WriteString.append(String.format("%s", "0,00"));

        RetOK = DSFinVK.WriteRecordData(WriteString.toString(), DSFinFile);

        return RetOK ? 0 : 87;

    }

    /**
     * Erste Zeile der TRANSACTIONS_VAT Datei mit der Beschreibung der Felder
     * @param DSFinFile Name der Datei
     */
    private void WriteLinesDescription(File DSFinFile){
        String FirstLine = "Z_KASSE_ID;Z_ERSTELLUNG;Z_NR;BON_ID;UST_SCHLUESSEL;BON_BRUTTO;BON_NETTO;BON_UST";
        DSFinVK.WriteRecordData(FirstLine, DSFinFile);
    }
}
