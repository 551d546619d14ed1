/*
 * Appends one nine-column payment row per receipt detail item to datapayment.tmp, creating the
 * file with its header on first use. The detail type decides whether a row is written at all,
 * which PaymentType name it gets, and which of the item's Amount, Discount or Price fields, or a
 * fixed zero, fills the base-currency amount. BON_ID is built from the check ID plus reopen and
 * cancel flags, some of them held statically in DSFinVK. Returns 0 on success or skip and
 * ErrorNo.ERR_SD_CARD on any file failure.
 */
package de.gartemex.android.cashreg.dsfinvk;

import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class BonHeadPayment {
    /**
     * Indexes into PaymentType; each value must stay equal to its entry's position, e.g.
     * Dienstleister 5 selects "ElZahlungsdienstleister".
     */
    public final int Bar = 0;
    public final int Unbar = 1;
    public final int Keine = 2;
    public final int ECKarte = 3;
    public final int Kreditkarte = 4;
    public final int Dienstleister = 5;
    public final int Guthabenkarte = 6;

    private  final   String[]   PaymentType = { "Bar", "Unbar", "Keine", "ECKarte", "Kreditkarte", "ElZahlungsdienstleister", "Guthabenkarte"};

    /**
     * Unlike the group and TSE writers, this method does not check DevDefine.HasDSFinVKSpec, so it
     * creates the file whenever called.
     */
    public int Create_BonHead_Payment(EIndexReg MyIndex, EDetailReg DtlItem, boolean IsReopen){   // Create File and writing header files
        int PType = 0;

        File StoreDirectory = DSFinVK.GetStoreDirectory();
        if(StoreDirectory == null){
            return ErrorNo.ERR_SD_CARD;
        }

        File DSFinFile = new File(StoreDirectory,"datapayment.tmp");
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

        // Change and no-tender lines return 0 without a row, but only after the file and header
        // exist.
        switch(DtlItem.DtlType){
            case DTLTYPE.CHANGE_TYPE:
            case DTLTYPE.NOTENDERAMT_TYPE:

                return 0;
            default:
                break;
        }

        StringBuilder WriteString = new StringBuilder();

        WriteString.append(String.format("%s;", "0"));
        WriteString.append(String.format("%s;", "0"));
        WriteString.append(String.format("%s;", "0"));

        // Reopen takes priority: either the IsReopen argument or DSFinVK.IsReOpen yields
        // "<CheckID>-R" even while a cancel is active; only otherwise does DSFinVK.CancelID give
        // "<CheckID>-<n>".
        if(IsReopen){
            WriteString.append(String.format(Locale.GERMAN, "%d-R;", MyIndex.CheckID));
        }else if(DSFinVK.IsReOpen){
            WriteString.append(String.format(Locale.GERMAN, "%d-R;", MyIndex.CheckID));
        }else if(DSFinVK.isCancelCurrent){
            int CancelLoop = DSFinVK.CancelID.get(MyIndex.CheckID,2);
            WriteString.append(String.format(Locale.GERMAN, "%d-%d;", MyIndex.CheckID, CancelLoop));
        }else{
            WriteString.append(String.format(Locale.GERMAN, "%d;", MyIndex.CheckID));
        }

        switch (DtlItem.DtlType) {
            case DTLTYPE.CASH_TYPE:         // Handling a Cash press
                PType = Bar;
                break;
            case DTLTYPE.CARD_TYPE:         // Handling an EC card press
                PType = ECKarte;
                break;
            case DTLTYPE.RC_TYPE:
            case DTLTYPE.PO_TYPE:        // Special article, payment kind from program digit
                PType = Bar;
                // The digit read by GetDigitData(3, 1) picks the kind: 0 gives Bar, 1 or 2 give
                // Unbar, 3 gives ECKarte, and any other value keeps the Bar set just above.
                switch(DtlItem.PGM.GetDigitData(3, 1)) {
                    case 0:
                        PType = Bar;
                        break;
                    case 1:
                        PType = Unbar;
                        break;
                    case 2:
                        PType = Unbar;
                        break;
                    case 3:
                        PType = ECKarte;
                        break;
                    default:
                        break;
                }
                break;
            case DTLTYPE.ONECOUPONFINTYPE_TYPE:
            case DTLTYPE.MORECOUPONFINTYPE_TYPE:   // Seperate subtotals
                PType = Keine;
                break;
            case DTLTYPE.MNYDEC_TYPE:   // Discount
                PType = Bar;
                break;
            case DTLTYPE.PREPAID_BONUS_TYPE:   // Coupons
                PType = Bar;
                break;
            case DTLTYPE.TAXTIP_TYPE:   // Voids
                PType = Bar;

                // PriceSft 1 or 2 maps to Unbar, 3 to ECKarte and everything else to Bar.
                switch (DtlItem.PriceSft) {
                    case 1:
                    case 2:
                        PType = Unbar;
                        break;
                    case 3:
                        PType = ECKarte;
                        break;
                    default:
                        PType = Bar;
                        break;
                }
                break;
            case DTLTYPE.ABSORPTION_TYPE:
            case DTLTYPE.TIP_TYPE:
            case DTLTYPE.DEPOSIT_TYPE:
            case DTLTYPE.LOAN_TYPE: // Special Articles Because of undefined state
                PType = Bar;
                break;
            case DTLTYPE.CANCEL_TYPE:
                PType = Keine;
                break;
            // Any type not listed, COUPON_FIN_TYPE included, is booked as Unbar.
            default:
                PType = Unbar;
                break;
        }

        // Every branch assigns one of the constants 0 to 6, so the index stays inside PaymentType.
        WriteString.append(String.format("%s;", PaymentType[PType]));

        // In training mode the payment name is replaced by "Training" instead of the trimmed item
        // name.
        if(DSFinVK.IsTraining) {
            WriteString.append(String.format("%s;", "Training"));
        }
        else{
            WriteString.append(String.format("%s;",      DtlItem.ItemName.trim()));
        }
        // ZAHLWAEH_CODE is always EUR and ZAHLWAEH_BETRAG is left empty; the amount below fills
        // BASISWAEH_BETRAG without a trailing semicolon.
        WriteString.append(String.format("%s;",         "EUR"));
        WriteString.append(String.format("%s;",         ""));

        // Cancel, separate subtotals and old type 54 items are written as 0,00
        if(DtlItem.DtlType == DTLTYPE.COUPON_FIN_TYPE){
            WriteString.append(String.format("%s", DtlItem.Amount.toFormatedAmountString(',', false))); // Germany is only ','
        }
        else if(DSFinVK.isCancelCurrent
                || (DtlItem.DtlType == DTLTYPE.ONECOUPONFINTYPE_TYPE)
                || (DtlItem.DtlType == DTLTYPE.MORECOUPONFINTYPE_TYPE)
                || ((DtlItem.DtlType == DTLTYPE.CANCEL_TYPE) && DtlItem.Status.IsOldDtlSTS())){
            WriteString.append(String.format("%s", "0,00"));   // string.format has no Locale.German
        }
        else if(DtlItem.DtlType == DTLTYPE.TAXTIP_TYPE || DtlItem.DtlType == DTLTYPE.MNYDEC_TYPE){    // Void & Discount
            // Void and discount rows use Discount rather than Price; all remaining types use
            // Price.
            WriteString.append(String.format("%s", DtlItem.Discount.toFormatedAmountString(',', false))); // Germany is only ','
        }
        else{
            WriteString.append(String.format("%s", DtlItem.Price.toFormatedAmountString(',', false))); // Germany is only ','
        }

        if(!DSFinVK.WriteRecordData(WriteString.toString(),DSFinFile)) {
            return ErrorNo.ERR_SD_CARD;
        }

        return 0;
    }

    /**
     * Column names in the order the row fields are appended.
     */
    private void WriteLinesDescription(File DSFinFile){
        String FirstLine;

        FirstLine = "Z_KASSE_ID;Z_ERSTELLUNG;Z_NR;BON_ID;ZAHLART_TYP;ZAHLART_NAME;ZAHLWAEH_CODE;ZAHLWAEH_BETRAG;BASISWAEH_BETRAG";
        DSFinVK.WriteRecordData(FirstLine,DSFinFile);
    }
}
