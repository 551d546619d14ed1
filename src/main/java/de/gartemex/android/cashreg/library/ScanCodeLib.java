/*
 * Builds and decodes in-store EAN-13 style barcodes that carry a price or a weight. GetPriceEAN
 * assembles a code from an item code, a flag prefix and a price, then fills in the optional price
 * check digit and the final check digit. GetNonPluData works the other way: it matches a scanned
 * code against the flag definitions loaded from NonPluDB and fills in price, weight and the
 * internal item code. Its result is the shared static LastNonPLU, which is reset and reused on
 * every call, so a later scan overwrites what an earlier caller received.
 */
package de.gartemex.android.cashreg.library;

import de.gartemex.android.cashreg.database.system.NonPluDB;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.List;

public class ScanCodeLib {

    public static final int CODE_LEN = 5 ;
    public static final int PRICE_LEN = 5 ;

    public static final int PRICE_POS = 1 ;
    public static final int PRICEDIGIT_POS = 7 ;

    /**
     * These code kinds are stored in NonPLUItem.KindOfCode and compared against the EANTyp of each
     * definition. NORMAL_EAN is the value Init leaves when nothing matches.
     */
    public static final int NORMAL_EAN = -1 ;
    public static final int WEIGHT_EAN = 1 ;
    public static final int PRICE_EAN = 0 ;
    public static final int COUPON_EAN = 4 ;
    public static final int CUSTOMER_EAN = 2 ;
    public static final int BOTTLE_EAN = 3 ;
    public static final int PREORDER_EAN = 5 ;
    public static final int CHECKNO_EAN = 6 ;
    public static final int VOUCHER_EAN = 7 ;

    /**
     * Holds the result of decoding one scan. Digit positions throughout this class count from 1 at
     * the rightmost digit, where the check digit sits.
     */
    public static final class NonPLUItem {
        public int KindOfCode ;
        public String OrgCode ;
        public String Code ;
        public int Error ;
        public EBCD Price ;
        public EBCD Weigth ;
        public boolean IsAddOnCompulsory ;

        public NonPLUItem() {
            super() ;
            OrgCode = "" ;
            Code = "" ;
            Price = new EBCD() ;
            Weigth = new EBCD() ;
        }

        /**
         * Called before every decode so that no field from the previous scan survives on the
         * shared instance.
         */
        public void Init() {
            KindOfCode = -1 ;
            OrgCode = "" ;
            Code = "" ;
            Price.Clear() ;
            Weigth.Clear() ;
            Error = 0 ;
            IsAddOnCompulsory = false ;
        }
    }

    public static  NonPLUItem LastNonPLU = new NonPLUItem() ;

    public ScanCodeLib() {
        super() ;
    }

    public EBCD GetPriceEAN(final String RndCode, final int FlagCode, EBCD Price, final boolean IsPriceProof) {

        EBCD EANCode = new EBCD() ;

        // The number of digits in the flag decides the layout: a three-digit flag takes one digit
        // from the five-digit code field.
        int FLen = String.valueOf(FlagCode).trim().length() ;
        int StartPoint = 6 ;
        int CodeLen = 5 ;
        if (FLen == 3) --CodeLen ;

        int CodeFlag = FlagCode ;
        // With a price check digit, a three-digit flag is cut to two (234 → 23), a two-digit flag
        // leaves one digit fewer for the code, and everything above the price moves up one position.
        if (IsPriceProof) {
            if( FLen == 3) {
                CodeFlag = CodeFlag / 10 ;
                FLen = 2 ;
            }
            else if (FLen == 2) --CodeLen ;
            ++StartPoint ;
        }

        EBCD Code = new EBCD() ;
        Code.fromFormatedString(RndCode.getBytes());
        // Dropping the low-order digits keeps the leading CodeLen digits of the given code, so
        // 1234567 with CodeLen 5 becomes 12345.
        Code.ShiftRigth(RndCode.trim().length()-CodeLen );

        // The caller's Price object is changed in place: it is made positive and then stripped of
        // its decimal places before its five formatted digits are written.
        if (Price.IsMinus()) {
            Price.ChangeSign() ;
        }

        Price.SetDpCt(0);
        // Each field is written one position below its final place: price at 1 to 5, code from
        // StartPoint, and flag ending at 12. The left shift then moves them all up so position 1
        // is free for the check digit. With a two-digit flag and no price check, the result holds
        // the flag at 12 to 13, the code at 7 to 11, the price at 2 to 6 and the check digit at 1.
        EANCode.SetDigitData(StartPoint, CodeLen, Code.GetInt());
        EANCode.SetDigitData(13-FLen, FLen, CodeFlag);
        EANCode.SetDigitData(1, PRICE_LEN, Integer.parseInt(Price.toFormatedString(PRICE_LEN))) ;
        EANCode.ShiftLeft(1);

        if (IsPriceProof) {
            // The price check digit is computed from the shifted price digits at 2 to 6 and goes
            // into position 7, which the extra StartPoint step left free. It must be set before
            // the overall check digit, whose sum includes it.
            EANCode.SetDigitData(PRICEDIGIT_POS, 1, GetPriceProofDigit(EANCode));
        }

        int Prof = GetProofDigit( EANCode ) ;
        EANCode.SetDigitData(1, 1, Prof);

        return EANCode;
    }

    /**
     * Maps each price digit at positions 2 to 6 through the lookup table for its place and takes
     * the tens complement of the sum. It then returns the index 1 to 9 whose entry in the last
     * table equals that complement, or 0 if none does.
     */
    public int GetPriceProofDigit(EBCD EANCode) {

        int Proof = 0 ;
        byte[] Weight_2Minus = { 0, 2, 4, 6, 8, 9, 1, 3, 5, 7 } ;
        byte[] Weight_5Plus  = { 0, 5, 1, 6, 2, 7, 3, 8, 4, 9 } ;
        byte[] Weight_5Minus = { 0, 5, 9, 4, 8, 3, 7, 2, 6, 1 } ;

        Proof += Weight_2Minus[EANCode.GetDigitData(2, 1)] ;
        Proof += Weight_5Plus[EANCode.GetDigitData(3, 1)] ;
        Proof += Weight_5Minus[EANCode.GetDigitData(4, 1)] ;
        Proof += Weight_2Minus[EANCode.GetDigitData(5, 1)] ;
        Proof += Weight_5Plus[EANCode.GetDigitData(6, 1)] ;

        int Digit = Proof % 10 ;
        if (Digit != 0) Digit = 10 - Digit ;

        // Prüfziffer ist die Ziffer, deren 5-Minus-Gewichtung den Rest ergibt
        Proof = 0 ;
        for( int lx = 1 ; lx <= 9 ; ++lx ) {
            if (Weight_5Minus[lx] == Digit ) {
                Proof = lx ;
            }
        }

        return Proof ;
    }

    /**
     * Repeats the calculation from GetPriceProofDigit and compares the result with position 7. The
     * callers in GetNonPluData treat a true result as an error.
     */
    public boolean CheckPriceProofDigit(EBCD EANCode) {
        int Proof = 0 ;
        byte[] Weight_2Minus = { 0, 2, 4, 6, 8, 9, 1, 3, 5, 7 } ;
        byte[] Weight_5Plus  = { 0, 5, 1, 6, 2, 7, 3, 8, 4, 9 } ;
        byte[] Weight_5Minus = { 0, 5, 9, 4, 8, 3, 7, 2, 6, 1 } ;

        Proof += Weight_2Minus[EANCode.GetDigitData(2, 1)] ;
        Proof += Weight_5Plus[EANCode.GetDigitData(3, 1)] ;
        Proof += Weight_5Minus[EANCode.GetDigitData(4, 1)] ;
        Proof += Weight_2Minus[EANCode.GetDigitData(5, 1)] ;
        Proof += Weight_5Plus[EANCode.GetDigitData(6, 1)] ;

        int Digit = Proof % 10 ;
        if (Digit != 0) Digit = 10 - Digit ;

        Proof = 0 ;
        for( int lx = 1 ; lx <= 9 ; ++lx ) {
            if (Weight_5Minus[lx] == Digit ) {
                Proof = lx ;
            }
        }

        LogCat.LogDebug( "PriceProofDigit "+Proof+" "+EANCode.GetDigitData(7, 1));

        // true bedeutet: Prüfziffer falsch
        if( Proof == EANCode.GetDigitData(7, 1) ) return false ;
        return true ;
    }

    /**
     * Uses standard EAN weighting from position 2 upward, with digits alternating weights 3 and 1.
     * The result is the tens complement of the sum mod 10, so a sum of 87 gives 3 and a sum of 90
     * gives 0. Because digits are read in pairs, a 12-digit value also reads position 13.
     */
    public int GetProofDigit(EBCD EANCode) {
        int Proof = 0 ;
        int lx = 2 ;

        while (lx <= EANCode.GetIntDigit()) {
            Proof += EANCode.GetDigitData(lx, 1)*3 ;
            ++lx ;
            Proof += EANCode.GetDigitData(lx, 1) ;
            ++lx ;
        }

        Proof = Proof % 10 ;
        if (Proof != 0) Proof = 10 - Proof ;

        return Proof ;
    }

    /**
     * Computes the same sum as GetProofDigit and compares it with position 1. Unlike
     * CheckPriceProofDigit, true here means the check digit matches.
     */
    public boolean CheckProofDigit(EBCD EANCode) {
        int Proof = 0 ;
        int lx = 2 ;
        while (lx <= EANCode.GetIntDigit()) {
            Proof += EANCode.GetDigitData(lx, 1)*3 ;
            ++lx ;
            Proof += EANCode.GetDigitData(lx, 1) ;
            ++lx ;
        }

        Proof = Proof % 10 ;
        if (Proof != 0) Proof = 10 - Proof ;

        LogCat.LogDebug( "CheckProofDigit "+Proof);

        if( Proof != EANCode.GetDigitData(1, 1) ) return false ;
        return true ;
    }

    public NonPLUItem GetNonPluData(final String ScanCode) {
        EBCD EANCode = new EBCD() ;
        EANCode.fromFormatedString( ScanCode.getBytes() );
        return GetNonPluData( EANCode ) ;
    }

    public NonPLUItem GetNonPluData(EBCD EANCode) {

        NonPLUItem retItem = LastNonPLU ;
        retItem.Init() ;

        // Only 12- or 13-digit scans are decoded; any other length returns the freshly reset item
        // with KindOfCode -1 and an empty OrgCode.
        int ScanNum = EANCode.GetIntDigit() ;
        if (ScanNum < 12 || ScanNum > 13) return retItem ;

        NonPluDB database = new NonPluDB() ;
        List<NonPluDB.NonPLUData> PluData = database.GetAllNonPluCodes();

        // A value of 299 in the top three digits is reported as KindOfCode 7, the VOUCHER_EAN
        // value, with no further decoding; the loaded definitions are not consulted for it.
        if (EANCode.GetDigitData(11, 3 ) == 299) {
            // Das ist ein Bon-Code
            retItem.KindOfCode = 7 ;
            retItem.OrgCode = EANCode.toFormatedString(EANCode.GetIntDigit());
            return retItem ;
        }

        // Every definition is checked and the loop does not stop at a match, so when several flags
        // match, the last one in the list decides the result.
        for ( NonPluDB.NonPLUData Item : PluData) {

            // A flag of 100 or less is compared as two digits at 12 to 13, and a larger flag as
            // three digits at 11 to 13. PLU_W_ZERO forces the start to 11, so a two-digit flag is
            // then read from 11 to 12.
            int IsKey = 2 ;
            int IsStart = 12 ;

            if (Item.FlagCode > 100) {
                ++IsKey ;
                IsStart = 11 ;
            }

            if (Item.PLU_W_ZERO) IsStart = 11 ;

            if (Item.FlagCode == EANCode.GetDigitData(IsStart, IsKey)) {

                // CodeLen ends up as the highest position of the item code. It is 11 for a
                // two-digit flag, or 10 with PLU_W_ZERO; for a three-digit flag it is 10, or 9
                // with PLU_W_ZERO.
                int CodeLen = 10 ;
                if (Item.PLU_W_ZERO) CodeLen = 9 ;
                retItem.KindOfCode = Item.EANTyp ;

                if (Item.FlagCode < 100) ++CodeLen ;

                int PriceStart = 2 ;

                if (Item.EANTyp == PRICE_EAN || Item.EANTyp == COUPON_EAN) {
                    if (Item.InclPriceDigit && CheckPriceProofDigit(EANCode)) {
                        retItem.Error = ErrorNo.ERR_PRICEPROOF_ENTRY ;
                    }
                    // Price digits start at position 2 and are read as cents. PriceDigits 5 with
                    // digits 01299 gives 12.99, and ExtendPrice turns that into 129.90.
                    retItem.Price.SetInt(EANCode.GetDigitData(PriceStart, Item.PriceDigits));
                    retItem.Price.SetDpCt(2);
                    if (Item.ExtendPrice) retItem.Price.Mul(10);
                    retItem.IsAddOnCompulsory = Item.AddOnComp ;
                }
                else if (Item.EANTyp == WEIGHT_EAN) {
                    if (Item.InclPriceDigit && CheckPriceProofDigit(EANCode)){
                        retItem.Error = ErrorNo.ERR_PRICEPROOF_ENTRY ;
                    }
                    // Weight is read the same way, then shifted one place left and given four
                    // decimals, so digits 01234 become 12340, which is 1.2340.
                    retItem.Weigth.SetInt(EANCode.GetDigitData(PriceStart, Item.PriceDigits));
                    retItem.Weigth.ShiftLeft(1);
                    retItem.Weigth.SetDpCt(4);
                }

                EBCD IntCode = new EBCD();
                if (Item.EANTyp == CUSTOMER_EAN) {

                    // For customer codes the whole scan is kept, with the flag digits zeroed and
                    // the check digit dropped by the right shift.
                    IntCode.SetEBCD(EANCode);
                    IntCode.SetDigitData(IsStart, IsKey, 0);
                    IntCode.ShiftRigth(1);
                }
                else if (Item.CodeDigits == 0) {
                    // With no code digits defined, the item code is the flag itself, placed at
                    // positions 11 to 13.
                    IntCode.SetDigitData(11, 3, Item.FlagCode) ;
                }
                else {
                    // This turns the highest code position into the lowest one. With a two-digit
                    // flag and five code digits, 11 becomes 7, so the code is read from 7 to 11.
                    CodeLen -= Item.CodeDigits - 1 ;
                    IntCode.SetInt(EANCode.GetDigitData(CodeLen, Item.CodeDigits));
                    if (Item.PLU_W_FLAG) {
                        // PLU_W_FLAG places the flag above the code digits, so flag 23 and code
                        // 12345 give 2312345.
                        EBCD FlagCode = new EBCD(Item.FlagCode);

                        FlagCode.ShiftLeft(Item.CodeDigits);
                        IntCode.Add(FlagCode);
                    }
                }

                retItem.Code = IntCode.toFormatedString(13);
            }
        }

        // OrgCode is set here whether or not any definition matched. A KindOfCode of -1 with a
        // filled OrgCode therefore means a scan of valid length whose flag is not known.
        retItem.OrgCode = EANCode.toFormatedString(EANCode.GetIntDigit());
        return retItem ;
    }


}
