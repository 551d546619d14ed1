/*
 * Holds a signed fixed-point decimal as 20 packed BCD digits in a 10-byte area, plus a count of
 * how many of the lowest digits are fractional. Arithmetic passes the raw digit bytes to the
 * inherited b_* helpers, and only Mul and Div look at the decimal count. Parsing
 * (fromFormatedString) fills the area from text, and the many toFormated* renderers walk it digit
 * by digit through GetDigitData. Many renderers and readers also write shared state: they
 * overwrite DotPoint or clear the sign nibble in place. The order of calls therefore matters. Set
 * the decimal count before SetInt if the integer should be scaled, and don't assume a value is
 * unchanged after formatting it.
 */
package de.gartemex.android.cashreg.library;

import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

import java.io.Serializable;

/**
 * The serialized state is the digit area, the decimal count and the rounding mode, so a
 * deserialized value keeps all three.
 */
public class EBCD extends EBCDLIB implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Byte k holds digit position 20-2k in its high nibble and 19-2k in its low nibble, so byte 9
     * holds positions 2 and 1. For example, 1234 is stored as byte 8 = 0x12 and byte 9 = 0x34. The
     * high nibble of byte 0 (position 20) doubles as the sign: 0xF there means negative.
     */
    private byte[] EBCDArea = new byte[10];
    /**
     * Number of lowest digit positions read as fraction; raw 150 with DotPoint 2 reads as 1.50.
     * Add, Sub, Mod and the EBCD comparisons use raw digits only, so their operands must already
     * share the same count.
     */
    private int DotPoint = 0;
    /**
     * Only Div reads this. ROUNDUP adds half of the dropped guard digit before truncating, and any
     * other value simply truncates. Neither the copy constructor nor SetEBCD copies it, so a copy
     * starts at NOROUND.
     */
    private int RoundMode = 0;

    /**
     * Decimal counts that renderers write into DotPoint; for example, the quantity renderers use
     * QtyDpCt and so show 4 fractional positions.
     */
    public static final int NoneDpCt = 0;
    public static final int AmtDpCt = 2;
    public static final int RateDpCt = 2;
    public static final int WeigthDpCt = 3;
    public static final int QtyDpCt = 4;
    public static final int CurDpCt = 5;

    /**
     * Values for SetRounding; Div only distinguishes ROUNDUP from everything else.
     */
    public static final int NOROUND = 0;
    public static final int ROUNDUP = 1;
    public static final int ROUNDCUT = 2;

    /**
     * PLUS is only compared against byte 0's low nibble in IsZero; the sign tests elsewhere use
     * the literal 0xf0.
     */
    private static final int PLUS = 0xf;
    private static final int MINUS = 0xf0;

    /**
     * Each constant equals its number, 1 to 20, the range of digit positions that GetDigitData and
     * SetDigitData index.
     */
    public static final int Digit1 = 1;
    public static final int Digit2 = 2;
    public static final int Digit3 = 3;
    public static final int Digit4 = 4;
    public static final int Digit5 = 5;
    public static final int Digit6 = 6;
    public static final int Digit7 = 7;
    public static final int Digit8 = 8;
    public static final int Digit9 = 9;
    public static final int Digit10 = 10;
    public static final int Digit11 = 11;
    public static final int Digit12 = 12;
    public static final int Digit13 = 13;
    public static final int Digit14 = 14;
    public static final int Digit15 = 15;
    public static final int Digit16 = 16;
    public static final int Digit17 = 17;
    public static final int Digit18 = 18;
    public static final int Digit19 = 19;
    public static final int Digit20 = 20;


    /**
     * Bit selectors within one digit's nibble for the bit methods: BIT1, BIT2 and BIT3 shift the
     * nibble's base mask by 1, 2 or 3, and any other value, BIT0 included, uses the base mask.
     */
    public static final int BIT0 = 0x1;
    public static final int BIT1 = 0x2;
    public static final int BIT2 = 0x4;
    public static final int BIT3 = 0x8;

    /**
     * The predicates compare GetCompareResult, i.e. b_cmp_exe's return, against these three
     * values.
     */
    public static final int GREAT = 1;
    public static final int LESS = -1;
    public static final int EQUAL = 0;

    /**
     * Starts as zero with no decimals; RoundMode keeps its initial NOROUND.
     */
    public EBCD() {
        b_clear_exe(EBCDArea, EBCDArea.length);
        DotPoint = 0;
    }

    /**
     * SetInt runs while DotPoint is still 0, so the digits are not shifted and the value is a
     * whole number.
     */
    public EBCD(int Value) {
        b_clear_exe(EBCDArea, EBCDArea.length);
        SetInt(Value);
        DotPoint = 0;
    }

    /**
     * Dp is set only after SetInt, so the digits stay where SetInt put them: new EBCD(150, 2)
     * holds 1.50, not 150.00.
     */
    public EBCD(int Value, int Dp) {
        b_clear_exe(EBCDArea, EBCDArea.length);
        SetInt(Value);
        DotPoint = Dp;
    }

    /**
     * Same as the int constructor, but goes through SetLong, so values beyond int range fit.
     */
    public EBCD(long Value) {
        b_clear_exe(EBCDArea, EBCDArea.length);
        SetLong(Value);
        DotPoint = 0;
    }

    /**
     * Copies the 10 digit bytes and the decimal count, but not RoundMode.
     */
    public EBCD(EBCD CpyEBCD) {
        b_memcpy(EBCDArea, 0, CpyEBCD.EBCDArea, 0, EBCDArea.length);
        DotPoint = CpyEBCD.GetDpCt();
    }

    /**
     * A null array leaves the field-initialized zero area and DotPoint 0.
     */
    public EBCD(byte[] data) {
        fromFormatedString(data);
    }

    /**
     * The amount decimal count depends on the global setting: 0 when DoZeroPriceDigit() is true,
     * otherwise 2. Every amount renderer except the currency one calls this, so it decides where
     * they put the point.
     */
    public static int GetAmtDpCt() {
        return GeneralSysPGM.getInstance().DoZeroPriceDigit() ? 0 : AmtDpCt;
    }

    public static int GetPetrolDpCt() {
        return WeigthDpCt;
    }

    public void SetRounding(int Rounding) {
        RoundMode = Rounding;
    }

    /**
     * Only relabels the digits: raw 150 becomes 1.50 with 2, nothing moves. ChangeDpCt moves
     * digits instead.
     */
    public void SetDpCt(int DpCt) {
        DotPoint = DpCt;
    }

    public int GetDpCt() {
        return DotPoint;
    }

    /**
     * Zeroes the digits and the decimal count but leaves RoundMode as it was.
     */
    public EBCD Clear() {
        b_clear_exe(EBCDArea, EBCDArea.length);
        DotPoint = 0;
        return this;
    }

    /**
     * A zero value always ends positive, so this never yields a negative zero. Clearing with & 0xf
     * wipes the whole high nibble of byte 0, which is the sign position.
     */
    public EBCD ChangeSign() {
        if (IsZero()) {
            EBCDArea[0] = (byte) (EBCDArea[0] & 0xf);
            return this;
        }
        if ((EBCDArea[0] & 0xf0) == 0xf0) {
            EBCDArea[0] = (byte) (EBCDArea[0] & 0xf);
        } else {
            EBCDArea[0] = (byte) (EBCDArea[0] | 0xf0);
        }
        return this;
    }

    /**
     * Sets the sign even when the value is zero, giving a negative zero: IsMinus then says true,
     * and IsZero, which ignores the sign nibble, still says true.
     */
    public EBCD ChangeSignToMinus() {
        EBCDArea[0] = (byte) (EBCDArea[0] | 0xf0);
        return this;
    }

    public EBCD ChangeSignToMinus(boolean IsMinus) {
        int Sign = 0xf;
        if (IsMinus) {
            Sign = 0xf0;
        }
        if ((EBCDArea[0] & Sign) != Sign) {
            EBCDArea[0] = (byte) (EBCDArea[0] & Sign);
        }
        return this;
    }

    /**
     * Renders the shortest form. For -12.34 (raw 1234, DotPoint 2), GetIntDigit returns 3 because
     * it counts the '-'; after the sign it is 2, the loop prints positions 4..3 as "12", and
     * GetDecimalDigit gives 2, so the result is "-12.34". For 1.50 the trailing zero is dropped:
     * "1.5".
     */
    @Override
    public String toString() {
        int i = 0, intdgt, dotdigit = 0;
        StringBuffer EBCDString = new StringBuffer();
        dotdigit = DotPoint;
        intdgt = GetIntDigit();
        // GetIntDigit counted the minus sign as a digit, so it is taken back out here.
        if ((EBCDArea[0] & 0xf0) == 0xf0) {
            EBCDString.append('-');
            intdgt--;
        }
        // A pure fraction such as 0.05 has no integer digits, so one position is forced to print
        // "0" before the point.
        if (intdgt == 0) {
            intdgt++;
        }
        intdgt += dotdigit;
        for (i = intdgt; i > dotdigit; i--) {
            EBCDString.append(GetDigitData(i, 1));
        }
        // Trailing fractional zeros are not printed, and an all-zero fraction prints no point:
        // 2.00 gives "2".
        dotdigit = GetDecimalDigit();
        if (dotdigit > 0) {
            EBCDString.append('.');
            for (i = DotPoint; i > DotPoint - dotdigit; i--) {
                EBCDString.append(GetDigitData(i, 1));
            }
        }
        return EBCDString.toString();
    }

    /**
     * val is the full output width, counting the point and the sign. Leading zeros are kept: 1.50
     * with val 8 walks positions 7..3 and gives "00001.50", exactly 8 characters.
     */
    public String toString(int val) {
        int i = 0, intdgt, dotdigit = 0;
        StringBuffer EBCDString = new StringBuffer();
        dotdigit = DotPoint;
        intdgt = val;
        if (DotPoint > 0) {
            intdgt--;
        }
        if ((EBCDArea[0] & 0xf0) == 0xf0) {
            EBCDString.append('-');
            intdgt--;
        }
        for (i = intdgt; i > dotdigit; i--) {
            // append(byte) writes the digit's decimal value, so this prints the same as appending
            // the int.
            byte[] n = new byte[1];
            n[0] = (byte) GetDigitData(i, 1);
            EBCDString.append(n[0]);
        }
        if (dotdigit > 0) {
            EBCDString.append('.');
            for (i = dotdigit; i > 0; i--) {
                EBCDString.append(GetDigitData(i, 1));
            }
        }
        return EBCDString.toString();
    }

    /**
     * val is the highest digit position scanned, counting fractional positions but not the point;
     * a minus sign takes one of them. Leading zeros are suppressed, and digits above val are
     * dropped. For 12345.00, val 6 gives "2345.00", and for 1.50, val 8 gives "1.50". A val above
     * 21 returns "0".
     */
    public String toFormatedString(int val) {
        int i = 0, intdgt, dotdigit = 0, n;
        StringBuffer EBCDString = new StringBuffer();
        boolean IsCounted = false;
        dotdigit = DotPoint;
        intdgt = val;
        if (intdgt > 21)
            return "0";
        if ((EBCDArea[0] & 0xf0) == 0xf0) {
            EBCDString.append('-');
            intdgt--;
        }
        for (i = intdgt; i > dotdigit; i--) {
            n = GetDigitData(i, 1);
            // Zeros are skipped only before the first printed digit and only above the units
            // position, so the units digit prints even when zero (0.05 gives "0.05"), provided val
            // reaches above the decimals.
            if (n == 0 && i > (dotdigit + 1) && !IsCounted) {
                continue;
            }
            EBCDString.append(n);
            IsCounted = true;
        }
        if (dotdigit > 0) {
            EBCDString.append('.');
            for (i = dotdigit; i > 0; i--) {
                EBCDString.append(GetDigitData(i, 1));
            }
        }
        return EBCDString.toString();
    }

    /**
     * Same scan as toFormatedString(int), but NewDP replaces '.' as the decimal separator, for
     * example ',' gives "1,50".
     */
    public String toFormatedString(int val, char NewDP) {
        int i = 0, intdgt, dotdigit = 0, n;
        StringBuffer EBCDString = new StringBuffer();
        boolean IsCounted = false;
        dotdigit = DotPoint;
        intdgt = val;
        if (intdgt > 21)
            return "0";
        if ((EBCDArea[0] & 0xf0) == 0xf0) {
            EBCDString.append('-');
            intdgt--;
        }
        for (i = intdgt; i > dotdigit; i--) {
            n = GetDigitData(i, 1);
            if (n == 0 && i > (dotdigit + 1) && !IsCounted) {
                continue;
            }
            EBCDString.append(n);
            IsCounted = true;
        }
        if (dotdigit > 0) {
            EBCDString.append(NewDP);
            for (i = dotdigit; i > 0; i--) {
                EBCDString.append(GetDigitData(i, 1));
            }
        }
        return EBCDString.toString();
    }

    /**
     * Keeps every leading zero. The integer part covers positions Digit - DotPoint down to
     * DotPoint + 1, so with DotPoint 0, 42 and Digit 6 give "000042". With DotPoint 2, 1.50 and
     * Digit 8 give "0001.50".
     */
    public String toFormatedZeroString(int Digit) {
        int i = 0, intdgt, dotdigit = 0, n;
        StringBuffer EBCDString = new StringBuffer();
        boolean IsCounted = true;
        dotdigit = DotPoint;
        intdgt = Digit - dotdigit;
        if (Digit > 21)
            return "0";
        if ((EBCDArea[0] & 0xf0) == 0xf0) {
            EBCDString.append('-');
            intdgt--;
        }
        for (i = intdgt; i > dotdigit; i--) {
            n = GetDigitData(i, 1);
            if (n == 0 && i > (dotdigit + 1) && !IsCounted) {
                continue;
            }
            EBCDString.append(n);
            IsCounted = true;
        }
        if (dotdigit > 0) {
            EBCDString.append('.');
            for (i = dotdigit; i > 0; i--) {
                EBCDString.append(GetDigitData(i, 1));
            }
        }
        return EBCDString.toString();
    }

    /**
     * Scans all 20 positions with leading-zero suppression. NewDp is used only when DotPoint is 0,
     * and then reinterprets the raw digits without storing anything: raw 150, DotPoint 0, NewDp 2
     * gives "1.50". DoExtend prefixes two spaces. All fractional positions are printed.
     */
    public String toFormatedDpString(int NewDp, boolean DoExtend) {
        int i = 0, intdgt, dotdigit = 0, n;
        StringBuffer EBCDString = new StringBuffer();
        boolean IsCounted = false;
        dotdigit = NewDp;
        if (DotPoint > 0) {
            dotdigit = DotPoint;
        }
        intdgt = 20 - dotdigit;
        if (DoExtend) {
            EBCDString.append(' ');
            EBCDString.append(' ');
        }
        if ((EBCDArea[0] & 0xf0) == 0xf0) {
            EBCDString.append('-');
            intdgt--;
        }
        for (i = intdgt; i > dotdigit; i--) {
            n = GetDigitData(i, 1);
            if (n == 0 && i > (dotdigit + 1) && !IsCounted) {
                continue;
            }
            EBCDString.append(n);
            IsCounted = true;
        }
        if (dotdigit > 0) {
            if (!IsCounted) {
                EBCDString.append('0');
            }
            EBCDString.append('.');
            for (i = dotdigit; i > 0; i--) {
                EBCDString.append(GetDigitData(i, 1));
            }
        }
        return EBCDString.toString();
    }

    /**
     * Unlike toFormatedDpString, this always writes NewDp into DotPoint, so the value itself is
     * relabelled: raw 150 rendered with 2 becomes 1.50 for every later call.
     */
    public String toFormatedNewDpString(int NewDp, boolean DoExtend) {
        int i = 0, intdgt, dotdigit = 0, n;
        StringBuffer EBCDString = new StringBuffer();
        boolean IsCounted = false;
        dotdigit = NewDp;
        DotPoint = dotdigit;
        intdgt = 20 - dotdigit;
        if (DoExtend) {
            EBCDString.append(' ');
            EBCDString.append(' ');
        }
        if ((EBCDArea[0] & 0xf0) == 0xf0) {
            EBCDString.append('-');
            intdgt--;
        }
        for (i = intdgt; i > dotdigit; i--) {
            n = GetDigitData(i, 1);
            if (n == 0 && i > (dotdigit + 1) && !IsCounted) {
                continue;
            }
            EBCDString.append(n);
            IsCounted = true;
        }
        if (dotdigit > 0) {
            if (!IsCounted) {
                EBCDString.append('0');
            }
            EBCDString.append('.');
            for (i = dotdigit; i > 0; i--) {
                EBCDString.append(GetDigitData(i, 1));
            }
        }
        return EBCDString.toString();
    }

    /**
     * From position Digit downward, leading zeros are printed instead of skipped. For 0.05 (raw 5,
     * DotPoint 2) and Digit 4, positions 4 and 3 give "00", so the result is "00.05".
     */
    public String toFormatedDpString(int NewDp, int Digit, boolean DoExtend) {
        int i = 0, intdgt, dotdigit = 0, n;
        StringBuffer EBCDString = new StringBuffer();
        boolean IsCounted = false;
        dotdigit = NewDp;
        if (DotPoint > 0) {
            dotdigit = DotPoint;
        }
        intdgt = 20 - dotdigit;
        if (DoExtend) {
            EBCDString.append(' ');
            EBCDString.append(' ');
        }
        if ((EBCDArea[0] & 0xf0) == 0xf0) {
            EBCDString.append('-');
            intdgt--;
        }
        for (i = intdgt; i > dotdigit; i--) {
            // The flag is set before the skip test, so a zero at position Digit itself is printed.
            if (i == Digit) {
                IsCounted = true;
            }
            n = GetDigitData(i, 1);
            if (n == 0 && i > (dotdigit + 1) && !IsCounted) {
                continue;
            }
            EBCDString.append(n);
            IsCounted = true;
        }
        if (dotdigit > 0) {
            if (!IsCounted) {
                EBCDString.append('0');
            }
            EBCDString.append('.');
            for (i = dotdigit; i > 0; i--) {
                EBCDString.append(GetDigitData(i, 1));
            }
        }
        return EBCDString.toString();
    }

    /**
     * Fixes DotPoint at 4 and trims the fraction to its significant digits: raw 12500 gives
     * "1.25", and raw 20000 gives "2" with no point.
     */
    public String toFormatedQuantityString(boolean DoExtend) {
        int i = 0, intdgt, dotdigit = 0, n;
        StringBuffer EBCDString = new StringBuffer();
        boolean IsCounted = false;
        dotdigit = QtyDpCt;
        DotPoint = dotdigit;
        intdgt = 20 - dotdigit;
        if (DoExtend) {
            EBCDString.append(' ');
            EBCDString.append(' ');
        }
        if ((EBCDArea[0] & 0xf0) == 0xf0) {
            EBCDString.append('-');
            intdgt--;
        }
        for (i = intdgt; i > dotdigit; i--) {
            n = GetDigitData(i, 1);
            if (n == 0 && i > (dotdigit + 1) && !IsCounted) {
                continue;
            }
            EBCDString.append(n);
            IsCounted = true;
        }
        if (dotdigit > 0) {
            // GetDecimalDigit sees the DotPoint just written; the fraction is printed from
            // position 4 down, one significant digit per turn.
            if ((i = GetDecimalDigit()) <= 0) {
                return EBCDString.toString();
            }
            EBCDString.append('.');
            for (; i > 0; i--) {
                EBCDString.append(GetDigitData(dotdigit--, 1));
            }
        }
        return EBCDString.toString();
    }

    /**
     * Writes Dp into DotPoint and prints all Dp fractional digits after the given separator, with
     * no leading padding.
     */
    public String toFormatedQuantityString(char dotpoint, int Dp) {
        int i = 0, intdgt, dotdigit = 0, n;
        StringBuffer EBCDString = new StringBuffer();
        boolean IsCounted = false;
        dotdigit = Dp;
        DotPoint = dotdigit;
        intdgt = 20 - dotdigit;
        if ((EBCDArea[0] & 0xf0) == 0xf0) {
            EBCDString.append('-');
            intdgt--;
        }
        for (i = intdgt; i > dotdigit; i--) {
            n = GetDigitData(i, 1);
            if (n == 0 && i > (dotdigit + 1) && !IsCounted) {
                continue;
            }
            EBCDString.append(n);
            IsCounted = true;
        }
        if (dotdigit > 0) {
            EBCDString.append(dotpoint);
            for (i = dotdigit; i > 0; i--) {
                EBCDString.append(GetDigitData(i, 1));
            }
        }
        return EBCDString.toString();
    }

    /**
     * Fixes DotPoint at 4 and always prints all four fractional digits: raw 12500 gives "1.2500".
     */
    public String toFormatedQuantityString() {
        int i = 0, intdgt, dotdigit = 0, n;
        StringBuffer EBCDString = new StringBuffer();
        boolean IsCounted = false;
        dotdigit = QtyDpCt;
        DotPoint = dotdigit;
        intdgt = 20 - dotdigit;
        if ((EBCDArea[0] & 0xf0) == 0xf0) {
            EBCDString.append('-');
            intdgt--;
        }
        for (i = intdgt; i > dotdigit; i--) {
            n = GetDigitData(i, 1);
            if (n == 0 && i > (dotdigit + 1) && !IsCounted) {
                continue;
            }
            EBCDString.append(n);
            IsCounted = true;
        }
        if (dotdigit > 0) {
            i = dotdigit;
            EBCDString.append('.');
            for (; i > 0; i--) {
                EBCDString.append(GetDigitData(dotdigit--, 1));
            }
        }
        return EBCDString.toString();
    }

    /**
     * Uses QtyDpCt, so DotPoint becomes 4, yet prints only three fractional digits, positions 4, 3
     * and 2. Raw 12345 gives "1.234", and the lowest digit never appears.
     */
    public String toFormatedWeigthString(boolean DoExtend) {
        int i = 0, intdgt, dotdigit = 0, n;
        StringBuffer EBCDString = new StringBuffer();
        boolean IsCounted = false;
        dotdigit = QtyDpCt;
        DotPoint = dotdigit;
        intdgt = 20 - dotdigit;
        if (DoExtend) {
            EBCDString.append(' ');
            EBCDString.append(' ');
        }
        if ((EBCDArea[0] & 0xf0) == 0xf0) {
            EBCDString.append('-');
            intdgt--;
        }
        for (i = intdgt; i > dotdigit; i--) {
            n = GetDigitData(i, 1);
            if (n == 0 && i > (dotdigit + 1) && !IsCounted) {
                continue;
            }
            EBCDString.append(n);
            IsCounted = true;
        }
        if (dotdigit > 0) {
            // i counts the three printed digits, while dotdigit walks down from position 4.
            i = 3;
            EBCDString.append('.');
            for (; i > 0; i--) {
                EBCDString.append(GetDigitData(dotdigit--, 1));
            }
        }
        return EBCDString.toString();
    }

    /**
     * Fixes DotPoint at 3 and prints all three fractional digits: raw 1234 gives "1.234".
     */
    public String toFormatedWeigthString() {
        int i = 0, intdgt, dotdigit = 0, n;
        StringBuffer EBCDString = new StringBuffer();
        boolean IsCounted = false;
        dotdigit = WeigthDpCt;
        DotPoint = dotdigit;
        intdgt = 20 - dotdigit;
        if ((EBCDArea[0] & 0xf0) == 0xf0) {
            EBCDString.append('-');
            intdgt--;
        }
        for (i = intdgt; i > dotdigit; i--) {
            n = GetDigitData(i, 1);
            if (n == 0 && i > (dotdigit + 1) && !IsCounted) {
                continue;
            }
            EBCDString.append(n);
            IsCounted = true;
        }
        if (dotdigit > 0) {
            i = 3;
            EBCDString.append('.');
            for (; i > 0; i--) {
                EBCDString.append(GetDigitData(dotdigit--, 1));
            }
        }
        return EBCDString.toString();
    }

    /**
     * Fixes DotPoint at 3 and trims trailing fractional zeros like the quantity renderer: raw 1500
     * gives "1.5", raw 2000 gives "2".
     */
    public String toFormatedOrderString(boolean DoExtend) {
        int i = 0, intdgt, dotdigit = 0, n;
        StringBuffer EBCDString = new StringBuffer();
        boolean IsCounted = false;
        dotdigit = WeigthDpCt;
        DotPoint = dotdigit;
        intdgt = 20 - dotdigit;
        if (DoExtend) {
            EBCDString.append(' ');
            EBCDString.append(' ');
        }
        if ((EBCDArea[0] & 0xf0) == 0xf0) {
            EBCDString.append('-');
            intdgt--;
        }
        for (i = intdgt; i > dotdigit; i--) {
            n = GetDigitData(i, 1);
            if (n == 0 && i > (dotdigit + 1) && !IsCounted) {
                continue;
            }
            EBCDString.append(n);
            IsCounted = true;
        }
        if (dotdigit > 0) {
            if ((i = GetDecimalDigit()) <= 0) {
                return EBCDString.toString();
            }
            EBCDString.append('.');
            for (; i > 0; i--) {
                EBCDString.append(GetDigitData(dotdigit--, 1));
            }
        }
        return EBCDString.toString();
    }

    /**
     * The decimal count comes from GetAmtDpCt() and is written into DotPoint. The output is a
     * space, an optional '-', the non-blank characters of AmountSign, then the digits; with 2
     * decimals, raw 123456 gives " 1,234.56".
     */
    public String toFormatedAmountString(char[] AmountSign) {
        int i = 0, intdgt, dotdigit = 0, n;
        StringBuffer EBCDString = new StringBuffer();
        boolean IsCounted = false;
        dotdigit = GetAmtDpCt();
        DotPoint = dotdigit;
        intdgt = 20 - dotdigit;
        EBCDString.append(' ');
        if ((EBCDArea[0] & 0xf0) == 0xf0) {
            EBCDString.append('-');
            intdgt--;
        }
        // Blank padding inside AmountSign is dropped, so a symbol stored in a space-filled array
        // prints without gaps; null prints no symbol.
        if (AmountSign != null) {
            for (n = 0; n < AmountSign.length; n++) {
                if (AmountSign[n] != ' ') {
                    EBCDString.append(AmountSign[n]);
                }
            }
        }
        for (i = intdgt; i > dotdigit; i--) {
            n = GetDigitData(i, 1);
            if (n == 0 && i > (dotdigit + 1) && !IsCounted) {
                continue;
            }
            EBCDString.append(n);
            // A ',' follows positions 6, 9 and 12, the thousands, millions and billions digits
            // when two decimals are in use. Nothing is written above position 12, and with 0
            // decimals no separators appear.
            if ((dotdigit == 2) && ((i == 6) || (i == 9) || (i == 12))) {
                EBCDString.append(",");
            }
            IsCounted = true;
        }
        if (dotdigit > 0) {
            EBCDString.append('.');
            for (i = dotdigit; i > 0; i--) {
                EBCDString.append(GetDigitData(i, 1));
            }
        }
        return EBCDString.toString();
    }

    /**
     * Layout is the same as toFormatedAmountString(char[]), but with the petrol decimal count of
     * 3, which is written into DotPoint. Because that count is not 2, the separator test never
     * holds and no thousands commas are written.
     */
    public String toFormatedPetrolAmountString(char[] AmountSign) {
        int i = 0, intdgt, dotdigit = 0, n;
        StringBuffer EBCDString = new StringBuffer();
        boolean IsCounted = false;
        dotdigit = GetPetrolDpCt();
        DotPoint = dotdigit;
        intdgt = 20 - dotdigit;
        EBCDString.append(' ');
        if ((EBCDArea[0] & 0xf0) == 0xf0) {
            EBCDString.append('-');
            intdgt--;
        }
        if (AmountSign != null) {
            for (n = 0; n < AmountSign.length; n++) {
                if (AmountSign[n] != ' ') {
                    EBCDString.append(AmountSign[n]);
                }
            }
        }
        for (i = intdgt; i > dotdigit; i--) {
            n = GetDigitData(i, 1);
            if (n == 0 && i > (dotdigit + 1) && !IsCounted) {
                continue;
            }
            EBCDString.append(n);
            if ((dotdigit == 2) && ((i == 6) || (i == 9) || (i == 12))) {
                EBCDString.append(",");
            }
            IsCounted = true;
        }
        if (dotdigit > 0) {
            EBCDString.append('.');
            for (i = dotdigit; i > 0; i--) {
                EBCDString.append(GetDigitData(i, 1));
            }
        }
        return EBCDString.toString();
    }

    /**
     * An existing positive DotPoint wins over the global amount count; thousands commas appear
     * only when the resulting count is 2.
     */
    public String toFormatedCEAmountString(char[] AmountSign) {
        int i = 0, intdgt, dotdigit = 0, n;
        StringBuffer EBCDString = new StringBuffer();
        boolean IsCounted = false;
        dotdigit = GetAmtDpCt();
        if (DotPoint > 0) {
            dotdigit = DotPoint;
        }
        DotPoint = dotdigit;
        intdgt = 20 - dotdigit;
        EBCDString.append(' ');
        if ((EBCDArea[0] & 0xf0) == 0xf0) {
            EBCDString.append('-');
            intdgt--;
        }
        if (AmountSign != null) {
            for (n = 0; n < AmountSign.length; n++) {
                if (AmountSign[n] != ' ') {
                    EBCDString.append(AmountSign[n]);
                }
            }
        }
        for (i = intdgt; i > dotdigit; i--) {
            n = GetDigitData(i, 1);
            if (n == 0 && i > (dotdigit + 1) && !IsCounted) {
                continue;
            }
            EBCDString.append(n);
            if ((dotdigit == 2) && ((i == 6) || (i == 9) || (i == 12))) {
                EBCDString.append(",");
            }
            IsCounted = true;
        }
        if (dotdigit > 0) {
            EBCDString.append('.');
            for (i = dotdigit; i > 0; i--) {
                EBCDString.append(GetDigitData(i, 1));
            }
        }
        return EBCDString.toString();
    }

    /**
     * Always uses 2 decimals, whatever DoZeroPriceDigit says, and wraps the sign, symbol and
     * digits in parentheses: " (1,234.56)".
     */
    public String toFormatedCurrencyAmountString(char[] AmountSign) {
        int i = 0, intdgt, dotdigit = 0, n;
        StringBuffer EBCDString = new StringBuffer();
        boolean IsCounted = false;
        dotdigit = AmtDpCt;
        DotPoint = dotdigit;
        intdgt = 20 - dotdigit;
        EBCDString.append(' ');
        EBCDString.append('(');
        if ((EBCDArea[0] & 0xf0) == 0xf0) {
            EBCDString.append('-');
            intdgt--;
        }
        if (AmountSign != null) {
            for (n = 0; n < AmountSign.length; n++) {
                if (AmountSign[n] != ' ') {
                    EBCDString.append(AmountSign[n]);
                }
            }
        }
        for (i = intdgt; i > dotdigit; i--) {
            n = GetDigitData(i, 1);
            if (n == 0 && i > (dotdigit + 1) && !IsCounted) {
                continue;
            }
            EBCDString.append(n);
            if ((dotdigit == 2) && ((i == 6) || (i == 9) || (i == 12))) {
                EBCDString.append(",");
            }
            IsCounted = true;
        }
        if (dotdigit > 0) {
            EBCDString.append('.');
            for (i = dotdigit; i > 0; i--) {
                EBCDString.append(GetDigitData(i, 1));
            }
        }
        EBCDString.append(')');
        return EBCDString.toString();
    }

    /**
     * Defaults to CurDpCt (5) decimals when DotPoint is 0 but does not store it. Exactly the first
     * three AmountSign elements are read, so a non-null array needs at least three. No thousands
     * separators are written.
     */
    public String toFormatedRateString(char[] AmountSign) {
        int i = 0, intdgt, dotdigit = 0, n;
        StringBuffer EBCDString = new StringBuffer();
        boolean IsCounted = false;
        dotdigit = CurDpCt;
        if (DotPoint > 0) {
            dotdigit = DotPoint;
        }
        intdgt = 20 - dotdigit;
        EBCDString.append(' ');
        EBCDString.append(' ');
        if ((EBCDArea[0] & 0xf0) == 0xf0) {
            EBCDString.append('-');
            intdgt--;
        }
        if (AmountSign != null) {
            for (n = 0; n < 3; n++) {
                if (AmountSign[n] != ' ') {
                    EBCDString.append(AmountSign[n]);
                }
            }
        }
        for (i = intdgt; i > dotdigit; i--) {
            n = GetDigitData(i, 1);
            if (n == 0 && i > (dotdigit + 1) && !IsCounted) {
                continue;
            }
            EBCDString.append(n);
            IsCounted = true;
        }
        if (dotdigit > 0) {
            EBCDString.append('.');
            for (i = dotdigit; i > 0; i--) {
                EBCDString.append(GetDigitData(i, 1));
            }
        }
        return EBCDString.toString();
    }

    /**
     * The lowest six digits, read as a decimal int by GetDigitData(1, 6), go to Library.Hex2Ascii.
     * The whole 21-char buffer is then appended after the "00" prefix, whatever part of it was
     * filled.
     */
    public String toFormatedHexString(int hexlen) {
        StringBuffer EBCDString = new StringBuffer();
        char[] HexBytes = new char[21];
        EBCDString.append("00");
        Library.Hex2Ascii(GetDigitData(1, 6), HexBytes);
        EBCDString.append(HexBytes);
        return EBCDString.toString();
    }

    /**
     * Parses right to left, numbering digits from position 1, so the rightmost digit lands lowest.
     * "-12.34" yields raw 1234, DotPoint 2, negative. Non-digit printable bytes other than '-',
     * '.' and space are ignored. Null changes nothing. An empty array resets DotPoint but keeps
     * the old digits.
     */
    public void fromFormatedString(byte[] Area) {
        int i = 0, dotdigit = 0, intdgt;
        if (Area == null)
            return;
        intdgt = Area.length - 1;
        dotdigit = 1;
        DotPoint = 0;
        if (Area.length > 0) {
            b_clear_exe(EBCDArea, EBCDArea.length);
            // A single trailing NUL, as from a C-style buffer, is skipped; earlier NULs are
            // dropped by the printable check below.
            if (Area[intdgt] == 0)
                intdgt--;
            for (i = intdgt; i >= 0; i--) {
                // Bytes below 0x20 are ignored, so control characters never become digits.
                if (Area[i] >= 0x20) {
                    switch (Area[i]) {
                        case '-':
                            // This replaces all of byte 0, so position 19 is cleared as well. A
                            // leading '-' is read last, after every digit.
                            EBCDArea[0] = (byte) 0xf0;
                            break;
                        case '.':
                            // The point's place is the number of digits already read to its right,
                            // e.g. 2 for "12.34".
                            DotPoint = dotdigit - 1;
                            break;
                        case ' ':
                            break;
                        default:
                            if (Area[i] >= '0' && Area[i] <= '9') {
                                SetDigitData(dotdigit, 1, Area[i] - 0x30);
                                dotdigit++;
                            }
                    }
                }
            }
        }
    }

    /**
     * Same parsing as fromFormatedString(byte[]) over Area[offset .. offset+len-1]; offset + len
     * must not exceed Area.length.
     */
    public void fromFormatedString(byte[] Area, int offset, int len) {
        int i = 0, dotdigit = 0, intdgt;
        if (Area == null)
            return;
        intdgt = len - 1;
        dotdigit = 1;
        DotPoint = 0;
        // The emptiness check looks at the whole array, not at len.
        if (Area.length > 0) {
            b_clear_exe(EBCDArea, EBCDArea.length);
            if (Area[intdgt + offset] == 0)
                intdgt--;
            for (i = intdgt; i >= 0; i--) {
                if (Area[i + offset] >= 0x20) {
                    switch (Area[i + offset]) {
                        case '-':
                            EBCDArea[0] = (byte) 0xf0;
                            break;
                        case '.':
                            DotPoint = dotdigit - 1;
                            break;
                        case ' ':
                            break;
                        default:
                            if (Area[i + offset] >= '0' && Area[i + offset] <= '9') {
                                SetDigitData(dotdigit, 1, Area[i + offset] - 0x30);
                                dotdigit++;
                            }
                    }
                }
            }
        }
    }

    /**
     * Uses and stores the global amount decimal count, with a caller-chosen separator. DoExtend
     * adds one leading space. No currency symbol or thousands commas are written.
     */
    public String toFormatedAmountString(char dotpoint, boolean DoExtend) {
        int i = 0, intdgt, dotdigit = 0, n;
        StringBuffer EBCDString = new StringBuffer();
        boolean IsCounted = false;
        dotdigit = GetAmtDpCt();
        DotPoint = dotdigit;
        intdgt = 20 - dotdigit;
        if (DoExtend) {
            EBCDString.append(' ');
        }
        if ((EBCDArea[0] & 0xf0) == 0xf0) {
            EBCDString.append('-');
            intdgt--;
        }
        for (i = intdgt; i > dotdigit; i--) {
            n = GetDigitData(i, 1);
            if (n == 0 && i > (dotdigit + 1) && !IsCounted) {
                continue;
            }
            EBCDString.append(n);
            IsCounted = true;
        }
        if (dotdigit > 0) {
            EBCDString.append(dotpoint);
            for (i = dotdigit; i > 0; i--) {
                EBCDString.append(GetDigitData(i, 1));
            }
        }
        return EBCDString.toString();
    }

    /**
     * Same as the previous renderer but with the petrol count of 3 written into DotPoint: raw 1234
     * with '.' gives "1.234".
     */
    public String toFormatedPetrolString(char dotpoint, boolean DoExtend) {
        int i = 0, intdgt, dotdigit = 0, n;
        StringBuffer EBCDString = new StringBuffer();
        boolean IsCounted = false;
        dotdigit = GetPetrolDpCt();
        DotPoint = dotdigit;
        intdgt = 20 - dotdigit;
        if (DoExtend) {
            EBCDString.append(' ');
        }
        if ((EBCDArea[0] & 0xf0) == 0xf0) {
            EBCDString.append('-');
            intdgt--;
        }
        for (i = intdgt; i > dotdigit; i--) {
            n = GetDigitData(i, 1);
            if (n == 0 && i > (dotdigit + 1) && !IsCounted) {
                continue;
            }
            EBCDString.append(n);
            IsCounted = true;
        }
        if (dotdigit > 0) {
            EBCDString.append(dotpoint);
            for (i = dotdigit; i > 0; i--) {
                EBCDString.append(GetDigitData(i, 1));
            }
        }
        return EBCDString.toString();
    }

    /**
     * The plainest amount form: global decimal count stored into DotPoint, no padding, no symbol,
     * no commas, e.g. "-1.50".
     */
    public String toFormatedAmountString() {
        int i = 0, intdgt, dotdigit = 0, n;
        StringBuffer EBCDString = new StringBuffer();
        boolean IsCounted = false;
        dotdigit = GetAmtDpCt();
        DotPoint = dotdigit;
        intdgt = 20 - dotdigit;
        if ((EBCDArea[0] & 0xf0) == 0xf0) {
            EBCDString.append('-');
            intdgt--;
        }
        for (i = intdgt; i > dotdigit; i--) {
            n = GetDigitData(i, 1);
            if (n == 0 && i > (dotdigit + 1) && !IsCounted) {
                continue;
            }
            EBCDString.append(n);
            IsCounted = true;
        }
        if (dotdigit > 0) {
            EBCDString.append(".");
            for (i = dotdigit; i > 0; i--) {
                EBCDString.append(GetDigitData(i, 1));
            }
        }
        return EBCDString.toString();
    }

    /**
     * Like fromFormatedString(byte[]), with the decimal separator chosen by the caller. Every
     * other printable byte that is not '-' or a space is stored as byte - '0' without a range
     * check, so the input must hold only digits besides those.
     */
    public void fromFormatedString(byte[] Area, char dotpoint) {
        int i = 0, dotdigit = 0, intdgt;
        if (Area == null)
            return;
        intdgt = Area.length - 1;
        dotdigit = 1;
        DotPoint = 0;
        if (Area.length > 0) {
            b_clear_exe(EBCDArea, EBCDArea.length);
            if (Area[intdgt] == 0)
                intdgt--;
            for (i = intdgt; i >= 0; i--) {
                if (Area[i] >= 0x20) {
                    if (Area[i] == '-') {
                        EBCDArea[0] = (byte) 0xf0;
                    } else if (Area[i] == dotpoint) {
                        DotPoint = dotdigit - 1;
                    } else if (Area[i] == ' ') {
                    } else {
                        SetDigitData(dotdigit, 1, Area[i] - 0x30);
                        dotdigit++;
                    }
                }
            }
        }
    }

    /**
     * Like fromFormatedString(byte[]) but for chars. It has no control-character filter, so any
     * char other than '-', '.' or space, apart from one trailing NUL, is stored as char - '0'.
     */
    public void fromFormatedString(char[] Area) {
        int i = 0, dotdigit = 0, intdgt;
        if (Area == null)
            return;
        intdgt = Area.length - 1;
        dotdigit = 1;
        DotPoint = 0;
        if (Area.length > 0) {
            b_clear_exe(EBCDArea, EBCDArea.length);
            if (Area[intdgt] == 0)
                intdgt--;
            for (i = intdgt; i >= 0; i--) {
                if (Area[i] == '-') {
                    EBCDArea[0] = (byte) 0xf0;
                } else if (Area[i] == '.') {
                    DotPoint = dotdigit - 1;
                } else if (Area[i] == ' ') {
                } else {
                    SetDigitData(dotdigit, 1, Area[i] - 0x30);
                    dotdigit++;
                }
            }
        }
    }

    /**
     * Copies raw packed bytes right-aligned: a two-byte array {0x12, 0x34} lands in bytes 8 and 9.
     * Bytes in front are left untouched, DotPoint is not changed, and an array longer than 10
     * bytes is ignored.
     */
    public void SetDirect2EBCDArea(byte[] Area) {
        int pos = EBCDArea.length - Area.length;
        if (pos >= 0) {
            System.arraycopy(Area, 0, EBCDArea, pos, Area.length);
        }
    }

    /**
     * Packs the absolute value two digits per byte from byte 9 backwards, then shifts by DotPoint
     * so the integer is scaled to the current decimal count, then sets the sign.
     */
    public void SetInt(int IntData) {
        byte Counter = 9;
        char Save;
        boolean IsMinus = false;
        b_clear_exe(EBCDArea, EBCDArea.length);
        if (IntData < 0) {
            IsMinus = true;
            IntData *= -1;
        }
        while (IntData > 0) {
            Save = (char) (IntData % 10);
            IntData /= 10;
            // The low digit goes to the low nibble and the next digit to the high nibble: 1234
            // gives byte 9 = 0x34, then byte 8 = 0x12.
            EBCDArea[Counter--] = (byte) ((((IntData % 10) << 4) & 0xf0) | (Save));
            IntData /= 10;
        }
        // With DotPoint 2, SetInt(3) becomes raw 300, i.e. 3.00; with DotPoint 0 nothing moves.
        b_lshiftn(EBCDArea, EBCDArea.length, DotPoint);
        // The sign is applied after the shift so the shift cannot move it into a digit.
        if (IsMinus) {
            EBCDArea[0] |= 0xf0;
        }
    }

    /**
     * Same packing and scaling as SetInt for a long; up to 19 digits fill bytes 9 down to 0. The
     * boxed parameter is unboxed at the first comparison, so null throws NullPointerException.
     */
    public void SetLong(Long IntData) {
        byte Counter = 9;
        char Save;
        boolean IsMinus = false;
        b_clear_exe(EBCDArea, EBCDArea.length);
        if (IntData < 0) {
            IsMinus = true;
            IntData *= -1;
        }
        while (IntData > 0) {
            Save = (char) (IntData % 10);
            IntData /= 10;
            EBCDArea[Counter--] = (byte) ((((IntData % 10) << 4) & 0xf0) | (Save));
            IntData /= 10;
        }
        b_lshiftn(EBCDArea, EBCDArea.length, DotPoint);
        if (IsMinus) {
            EBCDArea[0] |= 0xf0;
        }
    }

    /**
     * Reads all 20 positions as an integer, two per byte, then drops DotPoint digits by integer
     * division, so 1.99 gives 1 and -1.99 gives -1.
     */
    public int GetInt() {
        int count = 0;
        int BCDInt = 0;
        int MinusSign = 1;
        boolean IsMinus = false;
        if ((EBCDArea[0] & 0xf0) == 0xf0) {
            IsMinus = true;
        }
        if (IsMinus) {
            MinusSign = -1;
            // The sign nibble is cleared in the area itself and not put back, so afterwards the
            // object holds the positive magnitude. GetTrueInt is the variant that restores it.
            EBCDArea[0] = (byte) (EBCDArea[0] & 0xf);
        }
        for (count = 0; count <= 9; count++) {
            // A 0xF high nibble in any byte is also taken as a minus marker and cleared before
            // that byte's digits are added.
            if ((EBCDArea[count] & 0xf0) == 0xf0) {
                MinusSign = -1;
                EBCDArea[count] = (byte) (EBCDArea[count] & 0xf);
            }
            BCDInt *= 100;
            BCDInt += (EBCDArea[count] & 0xf);
            BCDInt += (((EBCDArea[count] >> 4) & 0xf) * 10);
        }
        if (DotPoint > 0) {
            for (count = 0; count < DotPoint; count++) {
                BCDInt /= 10;
            }
        }
        return (BCDInt * MinusSign);
    }

    /**
     * Same result as GetInt, but the sign nibble of byte 0 is set again afterwards, so a negative
     * value stays negative.
     */
    public int GetTrueInt() {
        int count = 0;
        int BCDInt = 0;
        int MinusSign = 1;
        boolean IsMinus = false;
        if ((EBCDArea[0] & 0xf0) == 0xf0) {
            IsMinus = true;
        }
        if (IsMinus) {
            MinusSign = -1;
            EBCDArea[0] = (byte) (EBCDArea[0] & 0xf);
        }
        for (count = 0; count <= 9; count++) {
            if ((EBCDArea[count] & 0xf0) == 0xf0) {
                MinusSign = -1;
                EBCDArea[count] = (byte) (EBCDArea[count] & 0xf);
            }
            BCDInt *= 100;
            BCDInt += (EBCDArea[count] & 0xf);
            BCDInt += (((EBCDArea[count] >> 4) & 0xf) * 10);
        }
        if (DotPoint > 0) {
            for (count = 0; count < DotPoint; count++) {
                BCDInt /= 10;
            }
        }
        if (IsMinus) {
            EBCDArea[0] = (byte) (0xf0 | EBCDArea[0]);
        }
        return (BCDInt * MinusSign);
    }

    /**
     * Long version of GetInt, with the same in-place clearing of the sign nibble and the same
     * truncation by DotPoint.
     */
    public long GetLong() {
        int count = 0;
        long BCDInt = 0;
        int MinusSign = 1;
        boolean IsMinus = false;
        if ((EBCDArea[0] & 0xf0) == 0xf0) {
            IsMinus = true;
        }
        if (IsMinus) {
            MinusSign = -1;
            EBCDArea[0] = (byte) (EBCDArea[0] & 0xf);
        }
        for (count = 0; count <= 9; count++) {
            if ((EBCDArea[count] & 0xf0) == 0xf0) {
                MinusSign = -1;
                EBCDArea[count] = (byte) (EBCDArea[count] & 0xf);
            }
            BCDInt *= 100;
            BCDInt += (EBCDArea[count] & 0xf);
            BCDInt += (((EBCDArea[count] >> 4) & 0xf) * 10);
        }
        if (DotPoint > 0) {
            for (count = 0; count < DotPoint; count++) {
                BCDInt /= 10;
            }
        }
        return (BCDInt * MinusSign);
    }

    /**
     * Despite the name, the result keeps the sign. DotPoint is set to 0 first, so no digits are
     * divided away: raw 150 with DotPoint 2 returns 150, and the value afterwards reads as 150.
     */
    public long GetAbsLong() {
        int count = 0;
        long BCDInt = 0;
        int MinusSign = 1;
        boolean IsMinus = false;
        DotPoint = 0;
        if ((EBCDArea[0] & 0xf0) == 0xf0) {
            IsMinus = true;
        }
        if (IsMinus) {
            MinusSign = -1;
            EBCDArea[0] = (byte) (EBCDArea[0] & 0xf);
        }
        for (count = 0; count <= 9; count++) {
            if ((EBCDArea[count] & 0xf0) == 0xf0) {
                MinusSign = -1;
                EBCDArea[count] = (byte) (EBCDArea[count] & 0xf);
            }
            BCDInt *= 100;
            BCDInt += (EBCDArea[count] & 0xf);
            BCDInt += (((EBCDArea[count] >> 4) & 0xf) * 10);
        }
        return (MinusSign * BCDInt);
    }

    /**
     * Returns the magnitude truncated by DotPoint; any sign nibbles are cleared in place and not
     * restored.
     */
    public int GetAbsInt() {
        int count = 0;
        int BCDInt = 0;
        boolean IsMinus = false;
        if ((EBCDArea[0] & 0xf0) == 0xf0) {
            IsMinus = true;
        }
        if (IsMinus) {
            EBCDArea[0] = (byte) (EBCDArea[0] & 0xf);
        }
        for (count = 0; count <= 9; count++) {
            if ((EBCDArea[count] & 0xf0) == 0xf0) {
                EBCDArea[count] = (byte) (EBCDArea[count] & 0xf);
            }
            BCDInt *= 100;
            BCDInt += (EBCDArea[count] & 0xf);
            BCDInt += (((EBCDArea[count] >> 4) & 0xf) * 10);
        }
        if (DotPoint > 0) {
            for (count = 0; count < DotPoint; count++) {
                BCDInt /= 10;
            }
        }
        return (BCDInt);
    }

    /**
     * Returns the magnitude rounded up, away from zero, over the DotPoint dropped digits. For
     * 1.23, raw 123: the lowest digit is non-zero, so drop it and increment to 13, then again to
     * 2. For 1.00 the result is 1.
     */
    public int GetAbsoluteInt() {
        int count = 0;
        int BCDInt = 0;
        boolean IsMinus = false;
        if ((EBCDArea[0] & 0xf0) == 0xf0) {
            IsMinus = true;
        }
        if (IsMinus) {
            EBCDArea[0] = (byte) (EBCDArea[0] & 0xf);
        }
        for (count = 0; count <= 9; count++) {
            if ((EBCDArea[count] & 0xf0) == 0xf0) {
                EBCDArea[count] = (byte) (EBCDArea[count] & 0xf);
            }
            BCDInt *= 100;
            BCDInt += (EBCDArea[count] & 0xf);
            BCDInt += (((EBCDArea[count] >> 4) & 0xf) * 10);
        }
        if (DotPoint > 0) {
            // The new EBCD has DotPoint 0, so Inc adds 1 to the lowest remaining digit after each
            // shift.
            EBCD Value = new EBCD(BCDInt);
            for (count = 1; count <= DotPoint; count++) {
                if (Value.GetDigitData((char) 1, 1) > 0) {
                    Value.ShiftRigth(1);
                    Value.Inc();
                } else {
                    Value.ShiftRigth(1);
                }
            }
            BCDInt = Value.GetInt();
        }
        return (BCDInt);
    }

    /**
     * Copies the digits and DotPoint, but not RoundMode; null leaves this value unchanged.
     */
    public EBCD SetEBCD(EBCD Val) {
        if (Val != null) {
            b_memcpy(EBCDArea, 0, Val.EBCDArea, 0, EBCDArea.length);
            DotPoint = Val.GetDpCt();
        }
        return this;
    }

    /**
     * The int is packed with DotPoint 0 and added to the raw digits, so with DotPoint 2, Add(1)
     * turns 1.50 into 1.51, not 2.50.
     */
    public EBCD Add(int Val1) {
        EBCD CalcBCD = new EBCD(Val1);
        EBCDArea = b_add_main(EBCDArea, EBCDArea.length, CalcBCD.EBCDArea, EBCDArea.length);
        return this;
    }

    /**
     * The operand is copied first, so the argument's own array is never handed to b_add_main. The
     * decimal counts are not aligned.
     */
    public EBCD Add(EBCD CalcBCD) {
        EBCD CalcVal = new EBCD(CalcBCD);
        EBCDArea = b_add_main(EBCDArea, EBCDArea.length, CalcVal.EBCDArea, EBCDArea.length);
        return this;
    }

    /**
     * Like Add(int): subtracts from the raw lowest digit, whatever the DotPoint.
     */
    public EBCD Sub(int Val1) {
        EBCD CalcBCD = new EBCD(Val1);
        EBCDArea = b_sub_main(EBCDArea, EBCDArea.length, CalcBCD.EBCDArea, EBCDArea.length);
        return this;
    }

    /**
     * Raw subtraction on a copy of the argument; both values must already share a DotPoint.
     */
    public EBCD Sub(EBCD CalcBCD) {
        EBCD CalcVal = new EBCD(CalcBCD);
        EBCDArea = b_sub_main(EBCDArea, EBCDArea.length, CalcVal.EBCDArea, EBCDArea.length);
        return this;
    }

    public EBCD Mul(int Val1) {
        EBCD CalcBCD = new EBCD(Val1);
        return (Mul(CalcBCD));
    }

    /**
     * Aligns the raw integers so the product can be scaled back by DotPoint + CalcArea.DotPoint.
     * The result keeps this value's DotPoint.
     */
    public EBCD Mul(EBCD CalcBCD) {
        EBCD CalcArea = new EBCD(CalcBCD);
        // The operand has fewer decimals: it is widened to this value's count and its count is
        // zeroed. Example: 1.50 * 3 gives 150 * 300 = 45000, shifted right 2 to 450, i.e. 4.50.
        if (DotPoint > CalcArea.DotPoint) {
            b_lshiftn(CalcArea.EBCDArea, CalcArea.EBCDArea.length, DotPoint - CalcArea.DotPoint);
            if (CalcArea.DotPoint > 0) {
                CalcArea.DotPoint -= CalcArea.DotPoint;
            }
        } else if (CalcArea.DotPoint > DotPoint) {
            b_lshiftn(EBCDArea, EBCDArea.length, CalcArea.DotPoint - DotPoint);
        } else {
            b_lshiftn(EBCDArea, EBCDArea.length, CalcArea.DotPoint);
        }
        EBCDArea = b_mul_main(EBCDArea, EBCDArea.length, CalcArea.EBCDArea, CalcArea.EBCDArea.length);
        b_rshiftn(EBCDArea, EBCDArea.length, DotPoint + CalcArea.DotPoint);
        return this;
    }

    public EBCD Div(int Val1) {
        EBCD CalcBCD = new EBCD(Val1);
        return (Div(CalcBCD));
    }

    /**
     * Divides the raw digits after widening this value by DotPoint + 1. The extra position is a
     * guard digit for rounding and is shifted away at the end. The result keeps this value's
     * DotPoint.
     */
    public EBCD Div(EBCD CalcBCD) {
        EBCD CalcArea = new EBCD(CalcBCD);
        boolean IsMinus = false;
        // A zero divisor leaves the value unchanged instead of dividing.
        if (CalcBCD.IsZero())
            return this;
        b_lshiftn(EBCDArea, EBCDArea.length, DotPoint + 1);
        EBCDArea = b_div_main(EBCDArea, EBCDArea.length, CalcArea.EBCDArea, CalcArea.EBCDArea.length);
        EBCD RoundVal = new EBCD();
        // The sign is removed so the rounding addition works on the magnitude, then put back, so
        // ties round away from zero.
        if (IsMinus()) {
            IsMinus = true;
            ChangeSign();
        }
        // With ROUNDUP, 10 / 4 (DotPoint 0) gives 100 / 4 = 25, plus 5 = 30, then 3. Without
        // ROUNDUP the guard digit is just dropped, giving 2.
        if (RoundMode == ROUNDUP) {
            RoundVal.SetInt(5);
            b_add_main(EBCDArea, EBCDArea.length, RoundVal.EBCDArea, RoundVal.EBCDArea.length);
        }
        b_rshiftn(EBCDArea, EBCDArea.length, 1);
        if (IsMinus) {
            ChangeSign();
        }
        return this;
    }

    /**
     * Passes this value's DotPoint and 0 for the operand's, so the operand's own decimal count is
     * not used.
     */
    public EBCD Mod(EBCD Val1) {
        EBCD CalcBCD = new EBCD(Val1);
        EBCDArea = b_mod_main(EBCDArea, EBCDArea.length, DotPoint, CalcBCD.EBCDArea, CalcBCD.EBCDArea.length, 0);
        return this;
    }

    public EBCD Mod(int Val2) {
        EBCD CalcBCD = new EBCD(Val2);
        EBCDArea = b_mod_main(EBCDArea, EBCDArea.length, DotPoint,
                CalcBCD.EBCDArea, CalcBCD.EBCDArea.length, 0);
        return this;
    }

    /**
     * Replaces this value with Val1 mod Val2, working on copies of both areas so neither argument
     * changes. This value's DotPoint is left as it was.
     */
    public EBCD Mod(EBCD Val1, EBCD Val2) {
        byte[] CalcArea = new byte[EBCDArea.length];
        byte[] CalcArea2 = new byte[EBCDArea.length];
        b_copy_all(CalcArea, Val1.EBCDArea, EBCDArea.length);
        b_copy_all(CalcArea2, Val2.EBCDArea, EBCDArea.length);
        EBCDArea = b_mod_main(CalcArea, EBCDArea.length, Val1.DotPoint, CalcArea2, EBCDArea.length, Val2.DotPoint);
        return this;
    }

    /**
     * As above, with an int divisor whose decimal count is passed as 0.
     */
    public EBCD Mod(EBCD Val1, int Val2) {
        byte[] CalcArea = new byte[EBCDArea.length];
        EBCD CalcBCD = new EBCD(Val2);
        b_copy_all(CalcArea, Val1.EBCDArea, EBCDArea.length);
        EBCDArea = b_mod_main(CalcArea, EBCDArea.length, Val1.DotPoint, CalcBCD.EBCDArea, CalcBCD.EBCDArea.length, 0);
        return this;
    }

    /**
     * Adds 1 to the lowest raw digit, so with DotPoint 2 it adds 0.01.
     */
    public EBCD Inc() {
        Add(1);
        return this;
    }

    public EBCD Dec() {
        Sub(1);
        return this;
    }

    /**
     * Byte-wise equality of the raw areas; DotPoint is not compared, so raw 150 as 1.50 equals raw
     * 150 as 150.
     */
    public boolean Compare(EBCD CmpValue) {
        if (b_cmp_exe(EBCDArea, EBCDArea.length, CmpValue.EBCDArea, EBCDArea.length) == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fails unless this value's DotPoint equals DpCt; the argument's DotPoint is not checked.
     */
    public boolean Compare(EBCD CmpValue, int DpCt) {
        if (DotPoint != DpCt) {
            return false;
        }
        if (b_cmp_exe(EBCDArea, EBCDArea.length, CmpValue.EBCDArea, EBCDArea.length) == 0) {
            return true;
        } else {
            return false;
        }
    }

    public EBCD Abs() {
        if (IsMinus()) {
            ChangeSign();
        }
        return this;
    }

    /**
     * The int is widened to this value's decimal count before comparing, so 1.50 against 1
     * compares 150 with 100 and returns true.
     */
    public boolean IsGreaterAs(int IntValue) {
        EBCD CmpValue = new EBCD(IntValue);

        CmpValue.ShiftLeft(DotPoint);
        CmpValue.SetDpCt(DotPoint);

        if (GetCompareResult(CmpValue) == GREAT) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * No alignment here: both values must already share a DotPoint.
     */
    public boolean IsGreaterAs(EBCD CmpValue) {
        if (GetCompareResult(CmpValue) == GREAT) {
            return true;
        } else {
            return false;
        }
    }

    public boolean IsGreaterOrSame(EBCD CmpValue) {
        if (GetCompareResult(CmpValue) >= EQUAL) {
            return true;
        } else {
            return false;
        }
    }

    public boolean IsLessThan(EBCD CmpValue) {
        if (GetCompareResult(CmpValue) == LESS) {
            return true;
        } else {
            return false;
        }
    }

    public boolean IsLessThan(int IntValue) {
        EBCD CmpValue = new EBCD(IntValue);

        CmpValue.ShiftLeft(DotPoint);
        CmpValue.SetDpCt(DotPoint);

        if (GetCompareResult(CmpValue) == LESS) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Aligns the int like IsGreaterAs(int), then defers to the EBCD overload.
     */
    public boolean IsLessOrSame(int IntValue) {
        EBCD CmpValue = new EBCD(IntValue);
        CmpValue.ShiftLeft(DotPoint);
        CmpValue.SetDpCt(DotPoint);
        return (IsLessOrSame(CmpValue));
    }

    /**
     * Equivalent to a result of LESS or EQUAL; the comparison runs twice when the first result is
     * not LESS.
     */
    public boolean IsLessOrSame(EBCD CmpValue) {
        if (GetCompareResult(CmpValue) == LESS) {
            return true;
        } else if (GetCompareResult(CmpValue) == EQUAL) {
            return true;
        } else {
            return false;
        }
    }

    public boolean IsSame(int IntValue) {
        EBCD CmpValue = new EBCD(IntValue);
        CmpValue.ShiftLeft(DotPoint);
        CmpValue.SetDpCt(DotPoint);

        if (GetCompareResult(CmpValue) == EQUAL) {
            return true;
        } else {
            return false;
        }
    }

    public boolean IsSame(EBCD CmpValue) {
        if (GetCompareResult(CmpValue) == EQUAL) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * DotPoint is set before SetInt, so SetInt scales the int to this value's decimals: 2 against
     * 1.50 compares 200 with 150.
     */
    public int GetCompareResult(int Value) {
        EBCD CmpValue = new EBCD();
        CmpValue.SetDpCt(DotPoint);
        CmpValue.SetInt(Value);
        return (b_cmp_exe(EBCDArea, EBCDArea.length, CmpValue.EBCDArea, EBCDArea.length));
    }

    public int GetCompareResult(EBCD CmpValue) {
        return (b_cmp_exe(EBCDArea, EBCDArea.length, CmpValue.EBCDArea, EBCDArea.length));
    }

    public EBCD ShiftLeft(int count) {
        EBCDArea = b_lshiftn(EBCDArea, EBCDArea.length, count);
        return this;
    }

    public EBCD ShiftRigth(int count) {
        EBCDArea = b_rshiftn(EBCDArea, EBCDArea.length, count);
        return this;
    }

    /**
     * Bytes 1 to 9 must all be zero. Byte 0 is non-zero only when its low nibble is 0xF, so the
     * sign nibble is ignored and a negative zero counts as zero.
     */
    public boolean IsZero() {
        byte i;
        for (i = 0; i < EBCDArea.length; i++) {
            if (i == 0) {
                if ((EBCDArea[0] & 0xf) == PLUS) {
                    return false;
                }
            } else if (EBCDArea[i] != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only byte 0's high nibble is tested, so a negative zero reports true.
     */
    public boolean IsMinus() {

        if ((EBCDArea[0] & 0xf0) == 0xf0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Counts integer digits from the highest non-zero position above the decimals: 1234.5 (raw
     * 12345, DotPoint 1) gives 4, and -12.34 gives 3 because the sign adds one. An integer part of
     * zero gives 0. The sign is flipped off and back on around the scan, so a negative zero comes
     * back positive.
     */
    public int GetIntDigit() {
        int digit = 20, Length = 0;
        boolean Minus = IsMinus();
        int dgt;
        if (Minus) {
            ChangeSign();
        }
        for (dgt = 1; dgt <= (20 - DotPoint); dgt++) {
            if (digit == 20) {
                if ((EBCDArea[0] & 0xf0) == 0xf0) {
                    if ((EBCDArea[0] & 0xf0) != 0) {
                        Length = (digit - DotPoint);
                        break;
                    }
                }
            } else {
                if (GetDigitData(digit, 1) != 0) {
                    Length = (digit - DotPoint);
                    break;
                }
            }
            digit--;
        }
        if (Minus) {
            ChangeSign();
            Length++;
        }
        return Length;
    }

    /**
     * Adds the integer digits, a quarter and a third of them, plus one for zero and one for minus,
     * with a minimum of 1. For 1234: 4 + 1 + 1 = 6; for zero: 0 + 1 = 1.
     */
    public int GetDispIntDigit() {
        int Digit = GetIntDigit();
        int DpCt = Digit / 4;
        int Len = Digit + DpCt;

        if (IsZero()) {
            ++Len;
        }
        if (IsMinus()) {
            ++Len;
        }
        if (Len == 0) {
            ++Len;
        }
        Len += Digit / 3;
        return Len;
    }

    /**
     * Number of fractional digits up to the lowest non-zero one: with DotPoint 2, 1.50 gives 1,
     * 1.05 gives 2, and 2.00 gives 0.
     */
    public int GetDecimalDigit() {
        int dgt;
        for (dgt = 1; dgt <= DotPoint; dgt++) {
            if (GetDigitData(dgt, 1) != 0) {
                return (DotPoint - dgt + 1);
            }
        }
        return 0;
    }

    /**
     * Reads Width digits as a decimal int, from position Digit + Width - 1 down to Digit. An odd
     * position is a low nibble and an even one a high nibble of byte (20 - position) / 2. Example:
     * with bytes 8 = 0x45, GetDigitData(3, 2) starts at position 4, the high nibble, then position
     * 3, the low nibble, and returns 45.
     */
    public int GetDigitData(int Digit, int Width) {
        int Digit1 = Digit + Width - 1;
        int Ptr = (20 - Digit1) / 2;
        boolean ODDfg = false;
        int iret = 0;
        if (Digit1 % 2 > 0) {
            ODDfg = true;
        }
        for (int iCnt = 0; iCnt < Width; iCnt++) {
            iret *= 10;
            if (ODDfg) {
                iret += EBCDArea[Ptr] & 0xf;
                ODDfg = false;
                Ptr++;
            } else {
                iret += ((EBCDArea[Ptr] & 0xf0) >> 4) & 0xf;
                ODDfg = true;
            }
        }
        return iret;
    }

    /**
     * Writes the lowest Width decimal digits of Value upward from position Digit: SetDigitData(3,
     * 2, 45) puts 5 in byte 8's low nibble and 4 in its high nibble. The other nibble of each byte
     * is kept. It returns Value, or 0 when the start position is outside the area.
     */
    public int SetDigitData(int Digit, int Width, int Value) {
        int Ptr = (20 - Digit) / 2;
        boolean ODDfg = false;
        int iret = Value;
        int ExtendValue = 1;

        int iCnt, i;
        char Temp;
        for (iCnt = 0; iCnt < Width; iCnt++) {
            ExtendValue *= 10;
        }
        // Rejects start positions whose byte index falls outside 0 to 10.
        if (Ptr < 0 || Ptr > 10)
            return 0;
        i = Value % ExtendValue;
        if (Digit % 2 > 0) {
            ODDfg = true;
        }
        for (iCnt = 0; iCnt < Width; iCnt++) {
            if (ODDfg) {
                Temp = (char) (i % 10);
                EBCDArea[Ptr] = (byte) (EBCDArea[Ptr] & 0xf0);
                EBCDArea[Ptr] = (byte) (EBCDArea[Ptr] | Temp);
                ODDfg = false;
            } else {
                Temp = (char) (((i % 10) << 4) & 0xf0);
                EBCDArea[Ptr] = (byte) (EBCDArea[Ptr] & 0xf);
                EBCDArea[Ptr] = (byte) (EBCDArea[Ptr] | Temp);
                ODDfg = true;
                Ptr--;
            }
            i /= 10;
        }
        return iret;
    }

    /**
     * Long overload with the same nibble walk; only the lowest Width digits of Value are written.
     */
    public long SetDigitData(int Digit, int Width, long Value) {
        int Ptr = (20 - Digit) / 2;
        boolean ODDfg = false;
        long iret = Value;
        int ExtendValue = 1;
        long i;
        int iCnt;
        char Temp;
        for (iCnt = 0; iCnt < Width; iCnt++) {
            ExtendValue *= 10;
        }
        if (Ptr < 0 || Ptr > 10)
            return 0;
        i = Value % ExtendValue;
        if (Digit % 2 > 0) {
            ODDfg = true;
        }
        for (iCnt = 0; iCnt < Width; iCnt++) {
            if (ODDfg) {
                Temp = (char) (i % 10);
                EBCDArea[Ptr] = (byte) (EBCDArea[Ptr] & 0xf0);
                EBCDArea[Ptr] = (byte) (EBCDArea[Ptr] | Temp);
                ODDfg = false;
            } else {
                Temp = (char) (((i % 10) << 4) & 0xf0);
                EBCDArea[Ptr] = (byte) (EBCDArea[Ptr] & 0xf);
                EBCDArea[Ptr] = (byte) (EBCDArea[Ptr] | Temp);
                ODDfg = true;
                Ptr--;
            }
            i /= 10;
        }
        return iret;
    }

    /**
     * Clears one bit of one digit's nibble: the base mask is 0x10 for an even position (high
     * nibble) and 0x01 for an odd one (low nibble), then shifted by the BIT selector. For example,
     * ResetBitData(1, BIT2) clears 0x04 in byte 9.
     */
    public void ResetBitData(int Digit, int Bit) {
        int Ptr = (20 - Digit) / 2;
        char BitMask = 0x10, BitMaskResult;
        if (Digit % 2 > 0) {
            BitMask = 0x01;
        }
        switch (Bit) {
            case BIT1:
                BitMask = (char) (BitMask << 1);
                break;
            case BIT2:
                BitMask = (char) (BitMask << 2);
                break;
            case BIT3:
                BitMask = (char) (BitMask << 3);
                break;
        }
        // XOR with 0xff inverts the mask so the AND keeps every other bit of the byte.
        BitMaskResult = (char) (BitMask ^ 0xff);
        EBCDArea[Ptr] = (byte) (EBCDArea[Ptr] & BitMaskResult);
    }

    /**
     * True only when the selected bit of the digit's nibble is set; the mask is built as in
     * ResetBitData.
     */
    public boolean GetBitData(int Digit, int Bit) {
        int Ptr = (20 - Digit) / 2;
        char BitMask = 0x10;
        if (Digit % 2 > 0) {
            BitMask = 0x01;
        }
        switch (Bit) {
            case BIT1:
                BitMask = (char) (BitMask << 1);
                break;
            case BIT2:
                BitMask = (char) (BitMask << 2);
                break;
            case BIT3:
                BitMask = (char) (BitMask << 3);
                break;
        }
        if ((EBCDArea[Ptr] & BitMask) == BitMask) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets the selected bit of the digit's nibble, leaving the rest of the byte as it was.
     */
    public void SetBitData(int Digit, int Bit) {
        int Ptr = (20 - Digit) / 2;
        char BitMask = 0x10;
        if (Digit % 2 > 0) {
            BitMask = 0x01;
        }
        switch (Bit) {
            case BIT1:
                BitMask = (char) (BitMask << 1);
                break;
            case BIT2:
                BitMask = (char) (BitMask << 2);
                break;
            case BIT3:
                BitMask = (char) (BitMask << 3);
                break;
        }
        EBCDArea[Ptr] = (byte) (EBCDArea[Ptr] | BitMask);
    }

    /**
     * Copies Length/2 bytes starting at byte FieldNo of a snapshot to the start of this area. The
     * snapshot is needed because source and destination overlap. For an odd Length, digit position
     * Length is then zeroed. Returns this value, not the copy.
     */
    public EBCD GetEBCDAreaData(int FieldNo, int Length) {
        EBCD CpyEBCD = new EBCD(this);
        b_memcpy(EBCDArea, 0, CpyEBCD.EBCDArea, FieldNo, Length / 2);
        if (Length % 2 > 0) {
            SetDigitData(Length, 1, 0);
        }
        return this;
    }

    /**
     * Moves the digits by the difference between Dp and DotPoint: raw 15 with DotPoint 1 and Dp 2
     * becomes raw 150. DotPoint itself is not changed here.
     */
    public EBCD ChangeDpCt(int Dp) {
        if (Dp > DotPoint) {
            b_lshiftn(EBCDArea, EBCDArea.length, Dp - DotPoint);
        }
        if (Dp < DotPoint) {
            b_rshiftn(EBCDArea, EBCDArea.length, DotPoint - Dp);
        }
        return this;
    }

    public void ChangeBitData(boolean IsSet, int Digit, int Bit) {
        if (IsSet) {
            SetBitData(Digit, Bit);
        } else {
            ResetBitData(Digit, Bit);
        }
    }

    /**
     * Stores 1 or 0 as the digit at that position, keeping the other nibble of its byte.
     */
    public void ChangeDigitData(boolean IsSet, int Digit) {
        if (IsSet) {
            SetDigitData(Digit, 1, 0x01);
        } else {
            SetDigitData(Digit, 1, 0x00);
        }
    }

    /**
     * Compares one digit position with Value.
     */
    public boolean IsDigitData(int Digit, int Value) {
        if (GetDigitData(Digit, 1) == Value)
            return true;
        return false;
    }

    /**
     * Copies the lowest FieldNo area bytes, right-aligned, into bcd ending at StartPos + FieldNo -
     * 1. With FieldNo 3 and StartPos 0, bcd[0..2] gets bytes 7..9. FieldNo above 10 runs past the
     * area.
     */
    public void GetBCDData(byte[] bcd, int StartPos, int FieldNo) {
        int num = 9, count = StartPos + FieldNo - 1;

        for (int n = FieldNo; n > 0; n--) {
            bcd[count--] = EBCDArea[num--];
        }
    }

    /**
     * Reverse of GetBCDData: the bcd bytes are copied into the lowest FieldNo area bytes; bytes in
     * front are kept.
     */
    public void SetBCDData(byte[] bcd, int StartPos, int FieldNo) {
        int num = 9, count = StartPos + FieldNo - 1;

        for (int n = FieldNo; n > 0; n--) {
            EBCDArea[num--] = bcd[count--];
        }
    }

    /**
     * Returns a copy of the digits shifted left to 20 places, each shift filling the lowest nibble with 0xE.
     **/
    public byte[] GetCheckNo() {
        // The shift count is 20 minus GetIntDigit(), so 1234 with DotPoint 0 is shifted 16 times.
        // This value is left unchanged and the copy's array is returned.
        EBCD CopyBCD = new EBCD(this);
        int n;

        for (n = GetIntDigit(); n < 20; n++) {
            CopyBCD.ShiftLeft(1);
            CopyBCD.EBCDArea[9] |= (byte) 0x0E;
        }
        return (CopyBCD.EBCDArea);
    }
}
