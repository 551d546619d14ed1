/*
 * Decimal arithmetic on packed BCD numbers held in byte arrays: two digits per byte, with the most
 * significant byte at index 0. Each arithmetic method takes every operand as an array plus its
 * byte length and writes the result into the first array, except b_mod_main, which returns a new
 * remainder buffer. Signs are stripped with b_sign_exe and b_abs_exe. Magnitudes are then combined
 * by b_add_exe, b_sub_exe, b_mul_exe or b_div_exe, and b_rev_exe puts the sign back. The second
 * operand can be changed as well as the first, and b_cmp_exe comparisons assume both operands have
 * the same length.
 */
package de.gartemex.android.cashreg.library;

/*
 * Packed BCD arithmetic. A high nibble of 0xF in the first byte marks a negative value.
 */
public class EBCDLIB
{
	/**
	 * Size of the scratch buffers in b_mul_exe, b_div_exe and b_div; 20 bytes hold 40 digits,
	 * leaving room for a divisor shifted left beyond its own length.
	 */
	protected static final int AreaBytes = 20;
 
    /**
     * Results of b_sign_exe: PLUS for a nonzero positive value, MINUS for a nonzero negative
     * value, NULL for zero.
     */
    public static final int PLUS	     =  1;
    public static final int MINUS     = -1;
    public static final int NULL      =  0;
	/**
	 * OFF and ON are the values taken by the signflg and overflow flags in b_mul_exe.
	 */
	public static final int OFF       =  0;
	public static final int ON        =  1;
	public static final int XOR       =  2;

 
    /**
     * Multiplies dat1 by dat2 into dat1 and returns null when the product needs more than datlen1
     * bytes.
     */
    protected byte[] b_mul_main(byte[] dat1, int datlen1, byte[] dat2, int datlen2)
    {
        return b_mul_exe(dat1, datlen1, dat2, datlen2);
    }

 
    /**
     * Divides dat1 by dat2 into dat1 and keeps no remainder; a zero dividend comes back unchanged
     * and a zero divisor yields null.
     */
    protected byte[] b_div_main(byte[] dat1, int datlen1, byte[] dat2, int datlen2)
     
    {
        return b_div_exe(dat1, datlen1, dat2, datlen2, null, 0);
    }
 
    /**
     * Subtracts by adding the negated subtrahend; dat2's sign stays flipped after the call, and
     * b_rev_exe leaves a zero dat2 as it is.
     */
    protected byte[] b_sub_main(byte[] dat1 , int datlen1 , byte[] dat2 , int datlen2)

    {
        b_rev_exe(dat2, datlen2);
        return b_add_main(dat1, datlen1, dat2, datlen2);
    }
 

    /**
     * Returns the remainder of dat1 / dat2 after shifting each left by dp1 and dp2 digits. dat2 is
     * copied into dec2 so the caller's divisor is not shifted, while dat1 is shifted in place and
     * then receives the quotient from b_div. The remainder carries the dividend's sign.
     */
    protected byte[] b_mod_main(byte[] dat1, int datlen1, int dp1, byte[] dat2, int datlen2, int dp2)
     
    {
        byte[] mod = new byte[10];
        byte[] dec2 = new byte[10];

 
        b_copy_all(dec2, dat2, datlen2);
        b_lshiftn(dat1, datlen1, dp1);
        b_lshiftn(dec2, datlen2, dp2);
        b_div(dat1, datlen1, dec2, datlen2, mod, datlen2);

        return mod;
    }


 
    /**
     * Signed addition over the four sign combinations: magnitudes are either added or the smaller
     * is subtracted from the larger, so b_sub_exe ends with no borrow. Example: dat1 = -5 (0xF0
     * 0x05), dat2 = +8 (0x00 0x08); dat1 loses its sign, 5 < 8, so dat2 becomes 8 - 5 = 3 and is
     * copied into dat1, giving +3.
     */
    protected byte[] b_add_main(byte[] dat1, int datlen1, byte[] dat2, int datlen2)
     
    {
        int sign1, sign2;

 
        sign1 = b_sign_exe(dat1, datlen1);
        sign2 = b_sign_exe(dat2, datlen2);

        // Adding zero returns dat1 unchanged.
        if (sign2 == NULL)
            return dat1;


        if (sign1 == MINUS) {
            dat1[0] = b_abs_exe(dat1[0]);
            // Both negative: the sum of the magnitudes, negated.
            if (sign2 == MINUS) {
                dat2[0] = b_abs_exe(dat2[0]);
                b_add_exe(dat1, datlen1, dat2, datlen2);
                return b_rev_exe(dat1, datlen1);
            }

 
            // |dat1| >= |dat2| gives -(|dat1| - |dat2|); when the two are equal the difference is
            // zero and b_rev_exe leaves it unsigned.
            if (b_cmp_exe(dat1, datlen1, dat2, datlen2) > -1) {
                b_sub_exe(dat1, datlen1, dat2, datlen2);
                return b_rev_exe(dat1, datlen1);
            }

 
            // |dat2| > |dat1|: the positive difference is built in dat2, which is overwritten, and
            // then copied into dat1.
            b_sub_exe(dat2, datlen2, dat1, datlen1);
            return b_copy_exe(dat1, datlen1, dat2, datlen2);
        }

 
        if (sign2 == MINUS) {
            dat2[0] = b_abs_exe(dat2[0]);

 
            // With dat1 non-negative and dat2's sign stripped, a larger or equal dat1 gives the
            // non-negative difference directly.
            if (b_cmp_exe(dat1, datlen1, dat2, datlen2) > -1)
                return b_sub_exe(dat1, datlen1, dat2, datlen2);

 
            // Otherwise the result is -(|dat2| - dat1), again computed in dat2 first.
            b_sub_exe(dat2, datlen2, dat1, datlen1);
            b_rev_exe(dat2, datlen2);
            return b_copy_exe(dat1, datlen1, dat2, datlen2);
        }

        return b_add_exe(dat1, datlen1, dat2, datlen2);
    }
 

    /**
     * Zeroes the first size bytes, which also removes any sign nibble.
     */
    protected byte[] b_clear_exe(byte[] data, int size)

    {
        int i;

 
        for (i = 0; i < size; i++)
            data[i] = 0x00;

 
        return data;
    }
 

    /**
     * Raw copy of the first size bytes, sign nibble included and with no alignment, unlike
     * b_copy_exe.
     */
    protected byte[] b_copy_all(byte[] dst, byte[] src, int size)

    {
        int i;

 
        for (i = 0; i < size; i++)
            dst[i] = src[i];

 
        return dst;
    }

 
    /**
     * Adds the magnitude dst into src in place, walking both from their last byte with a decimal
     * carry between nibbles. Extra high bytes of src only absorb the carry, extra high bytes of
     * dst are ignored, and a carry out of src[0] is not kept. Example: 0x58 + 0x67: low 8+7 = 15
     * gives 5 carry 1, high 5+6+1 = 12 gives 2 carry 1, so the byte is 0x25 with a carry onward
     * (58 + 67 = 125).
     */
    private byte[] b_add_exe(byte[] src, int srclen, byte[] dst, int dstlen)

    {
        int i, SrcCT, DstCT;
        byte c1, c2;
        char hi, low;
        byte carry;
        byte[] retp = src;

 
        SrcCT = srclen - 1;
        DstCT = dstlen - 1;
        carry = 0;
        while (srclen > 0 && dstlen > 0) {
            c1 = src[SrcCT];
            c2 = dst[DstCT];
            low = (char) ((c1 & 0x0F) + (c2 & 0x0F) + (char) carry);

 
            carry = 0;
            if (low > 9) {
                carry = 1;
                low -= 10;
            }

 
            hi = (char) (((c1 >> 4) & 0x0F) + ((c2 >> 4) & 0x0F) + (char) carry);


            carry = 0;
            if (hi > 9) {
                carry = 1;
                hi -= 10;
            }
            // Rebuilds the byte from the two digits, each 0-9 after the carry adjustment.
            c1 = (byte) ((hi << 4) & 0xF0);
            c1 += low;
            src[SrcCT] = c1;

            srclen--;
            dstlen--;

            SrcCT--;
            DstCT--;
        }

 
        // src is longer than dst, so the carry runs on through src's remaining high bytes.
        if (srclen > 0) {
            for (i = srclen; i > 0; i--) {
                c1 = src[SrcCT];
                c2 = 0x00;
                low = (char) ((c1 & 0x0F) + (c2 & 0x0F) + (char) carry);

 
                carry = 0;
                if (low > 9) {
                    carry = 1;
                    low = (char) (low - 10);
                }
                hi = (char) (((c1 >> 4) & 0x0F) + ((c2 >> 4) & 0x0F) + (char) carry);


                carry = 0;
                if (hi > 9) {
                    carry = 1;
                    hi = (char) (hi - 10);
                }
                c1 = (byte) ((hi << 4) & 0xF0);
                c1 += low;
                src[SrcCT] = c1;

 
                SrcCT--;
            }
        }

 

        return retp;
    }

 
    /**
     * Subtracts the magnitude dst from src in place, right-aligned, with a borrow between nibbles;
     * callers compare magnitudes first so that src >= dst. Example: 0x30 - 0x05: low 0-5 = -5
     * gives 5 borrow 1, high 3-0-1 = 2, giving 0x25.
     */
    private byte[] b_sub_exe(byte[] src, int srclen, byte[] dst, int dstlen)
    {
        int i, srcct, dstct;
        byte c1, c2, hi, low, carry;

 
        srcct = srclen - 1;
        dstct = dstlen - 1;
        carry = 0;
        while (srclen > 0 && dstlen > 0) {
            c1 = src[srcct];
            c2 = dst[dstct];

 
            low = (byte) ((c1 & 0x0F) - (c2 & 0x0F) - carry);


            carry = 0;
            if (low < 0) {
                low += 10;
                carry = 1;
            }

 
            hi = (byte) (((c1 >> 4) & 0x0F) - ((c2 >> 4) & 0x0F) - carry);


            carry = 0;
            if (hi < 0) {
                hi += 10;
                carry = 1;
            }
            c1 = (byte) ((hi << 4) & 0xF0);
            c1 += low;
            src[srcct] = c1;

 
            srclen--;
            dstlen--;

 
            srcct--;
            dstct--;
        }

 
        // The remaining high bytes of src only take the borrow.
        if (srclen > 0) {
            for (i = srclen; i > 0; i--) {
                c1 = src[srcct];
                c2 = 0x00;
                low = (byte) ((c1 & 0x0F) - (c2 & 0x0F) - carry);

 
                carry = 0;
                if (low < 0) {
                    carry = 1;
                    low += 10;
                }
                hi = (byte) (((c1 >> 4) & 0x0F) - ((c2 >> 4) & 0x0F) - carry);


                carry = 0;
                if (hi < 0) {
                    carry = 1;
                    hi += 10;
                }
                c1 = (byte) ((hi << 4) & 0xF0);
                c1 += low;
                src[srcct] = c1;

                srcct--;
            }
        }

 
        // a remaining borrow means the result went negative
        if (carry > 0) {
            src[0] |= 0xF0;
        }

 

        return src;
    }

 
    /**
     * Treats each byte as a base-100 digit (0-99 via bcd_to_int) and accumulates the partial
     * products into bufdat, whose datlen1 bytes set the result length. The product is marked
     * negative when one operand's byte 0 has high nibble 0xF and the other's has 0. Otherwise both
     * sign nibbles are cleared and the product stays positive.
     */
    private byte[] b_mul_exe(byte[] dat1, int datlen1, byte[] dat2, int datlen2)

    {
        int len1, len2, i, i1, tmp, wk;
        byte[] p1, p2, bufdat;
        int p1Ct, p2Ct, signflg;
        int buflen, overflow;

 
        i = datlen1 - 1;
        i1 = datlen2 - 1;


        bufdat = new byte[ AreaBytes ];

 
        signflg = OFF;
        if ((dat1[0] & 0xf0) == 0xf0 && (dat2[0] & 0xf0) == 0x00) {
            signflg = ON;
            dat1[0] = (byte) (dat1[0] & 0x0f);
        } else if ((dat1[0] & 0xf0) == 0x00 && (dat2[0] & 0xf0) == 0xf0) {
            signflg = ON;
            dat2[0] = (byte) (dat2[0] & 0x0f);
        } else {
            dat1[0] = (byte) (dat1[0] & 0x0F);
            dat2[0] = (byte) (dat2[0] & 0x0F);
        }


        buflen = datlen1;
        b_clear_exe(bufdat, buflen);



        p2Ct = datlen2 - 1;
        p2 = dat2;
        overflow = OFF;

        // The outer loop takes dat2's bytes from the least significant; the inner loop runs over
        // every dat1 byte for each of them.
        for (len2 = datlen2 - 1; len2 >= 0; len2--) {
            int over = 0;
            p1 = dat1;
            p1Ct = datlen1 - 1;
            len1 = datlen1 - 1;
            i1 = 0;


            while (len1 > -1) {

                // bufdat index len2 - i1 has the weight of dat2 byte len2 times the i1-th dat1
                // byte from the right only when datlen1 equals datlen2. Nonzero products that land
                // left of index 0 mark an overflow.
                if ((len2 - i1) >= 0) {
                    tmp = bcd_to_int(bufdat[len2 - i1]);
                } else {
                    tmp = 0;
                }

                // Base-100 step: the byte product, plus what bufdat already holds at that
                // position, plus the carry. Example: 45 * 23 = 1035 with nothing stored gives over
                // = 10 and stores 35 as 0x35.
                wk = bcd_to_int(p1[p1Ct]) * bcd_to_int(p2[p2Ct]) + tmp + over;
                if (wk >= 100) {
                    over = wk / 100;
                    wk = wk % 100;
                } else {
                    over = 0;
                }

                if ((len2 - i1) >= 0)
                    bufdat[len2 - i1] = int_to_bcd(wk);
                else if (wk > 0)
                    overflow = ON;

                p1Ct--;
                len1--;
                i1++;

            }


 
            // A carry still left after the last dat1 byte counts as overflow.
            if (over > 0)
                overflow = ON;

 
            p2Ct--;

        }

 
        // dat1 receives the low datlen1 bytes of the product even when null is returned for
        // overflow.
        b_copy_exe(dat1, datlen1, bufdat, buflen);



        if (overflow == ON)
            return null;


        // The sign goes into byte 0's high nibble and replaces whatever digit was there.
        if (signflg == ON)
            dat1[0] = (byte) (dat1[0] | 0xF0);

        return dat1;
    }

 
    /**
     * Long division of magnitudes by shifting and repeated subtraction; the quotient goes to dat1
     * and, when mod is given, the remainder goes to mod with the dividend's sign. dat2 is shifted
     * and loses its sign, and dat1 holds the remainder until the quotient is copied over it.
     * Example with two-byte values, 725 / 25: k1 = 3 and k2 = 2, so dat2 becomes 250; subtracting
     * it twice leaves 225 (digit 2), then dat2 returns to 25 and nine subtractions leave 0 (digit
     * 9), giving 29 with remainder 0.
     */
    private byte[] b_div_exe(byte[] dat1, int datlen1, byte[] dat2, int datlen2, byte[] mod, int modlen)
     
    {
        int k1, k2, scnt, sign1, sign2, j;

 
        byte[] resdat = new byte[AreaBytes];
        byte[] incbuf = new byte[AreaBytes];
        int reslen = 10;
        int inclen = 10;

 
        // k1 and k2 count significant digits; their difference sets how far dat2 is shifted so the
        // leading digits line up.
        if ((k1 = b_zero_ck_exe(dat1, datlen1)) == 0) {
            return dat1;
        }

 
        if ((k2 = b_zero_ck_exe(dat2, datlen2)) == 0)
            return null;


        // A nibble outside 0-9, other than the sign nibble, ends the division with dat1 unchanged.
        if (b_norm_exe(dat1, datlen1) == false || b_norm_exe(dat2, datlen2) == false)
            return dat1;

 
        b_clear_exe( resdat , reslen );
        b_clear_exe( incbuf , inclen );

 
        sign1 = b_sign_exe(dat1, datlen1);
        if (sign1 == -1)

            dat1[0] = b_abs_exe(dat1[0]);

        sign2 = b_sign_exe(dat2, datlen2);
        if (sign2 == -1)
            dat2[0] = b_abs_exe(dat2[0]);


        // When |dat1| < |dat2| the quotient stays 0 and dat1 is the whole remainder.
        if (b_cmp_exe(dat1, datlen1, dat2, datlen2) > -1) {
            scnt = k1 - k2;
            b_lshiftn(dat2, datlen2, scnt);

 
            // long division by repeated subtraction, one digit per shift
            while (true) {
                j = 0;
                while (b_cmp_exe(dat1, datlen1, dat2, datlen2) > -1) {
                    b_sub_exe( dat1 , datlen1 , dat2 , datlen2 );
                    j++;
                }

                // dat2 is aligned to the remainder's leading digit, so j is 0-9 and its plain
                // value is already a valid BCD byte.
                incbuf[inclen-1] = (byte) j;
                b_add_exe( resdat , reslen , incbuf , inclen);

                if (scnt <= 0)
                    break;


                // Moves the quotient up one digit and dat2 down one digit for the next quotient
                // digit.
                b_lshift_exe( resdat , reslen );
                b_rshift_exe( dat2 , datlen2 );
                scnt--;
            }
        }

 
        // mod receives the rightmost modlen bytes of the remainder.
        if (mod != null) {
            b_copy_exe( mod , modlen , dat1 , datlen1 );

 
            if (sign1 == MINUS) {
                b_rev_exe( mod , modlen );
            }
        }

 
        // The quotient is negative when the operand signs differ; a zero quotient stays unsigned.
        if (sign1 != sign2) {
            b_rev_exe( resdat , reslen );
        }

 
        return b_copy_exe( dat1 , datlen1 , resdat , reslen );
    }
 

    /**
     * Runs b_div_exe on AreaBytes-sized copies so the divisor can be shifted left beyond its own
     * length, and copies only the quotient back into dat1. b_copy_exe sets back the sign nibble it
     * clears on dat2, so dat2 keeps its value.
     */
    private byte[] b_div( byte[] dat1 , int datlen1,
						  byte[] dat2 , int datlen2,
						  byte[] mod , int modlen )
     
    {
        int buflen1 = AreaBytes;
        int buflen2 = AreaBytes;
        byte[] buf1 = new byte[ AreaBytes ];
        byte[] buf2 = new byte[ AreaBytes ];

 
        b_copy_exe( buf1 , buflen1 , dat1 , datlen1 );
        b_copy_exe( buf2 , buflen2 , dat2 , datlen2 );

 
        b_div_exe( buf1 , buflen1 , buf2 , buflen2 , mod , modlen );

        b_copy_exe( dat1 , datlen1 , buf1 , buflen1 );
        return dat1;
    }
 

    /**
     * Checks that the data is packed BCD: every nibble must be 0-9, except that byte 0's high
     * nibble may also be 15, the sign.
     */
    private boolean b_norm_exe(byte[] data, int datalen)

    {
        int i;
        byte[] p;
        int pCt;


        pCt = 0;
        p = data;
        for (i = datalen; i > 0; i--) {
            if (HI_DIGIT(p[pCt]) > 9) {
                // i < datalen means a byte after byte 0, where no sign is allowed.
                if (i < datalen) return false;
                if (HI_DIGIT(p[pCt]) < 15) return false;
            }

 
            if (LO_DIGIT(p[pCt]) > 9) return false;


            pCt++;
        }

 
        return true;
    }
 

    /**
     * The sign nibble is cleared first so that a lone 0xF0 byte does not count as a nonzero digit.
     * It is put back only when a nonzero byte is found, so a negative zero such as 0xF0 0x00
     * returns NULL and is left as 0x00 0x00.
     */
    private int b_sign_exe(byte[] data, int size)

    {
        int i, pos, sign;

 
        sign = 0;
        pos = 0;

        if (((char) data[pos] & 0x00F0) == 0x00F0) {
            sign = MINUS;
            data[pos] &= 0x0F;
        }

 
        for (i = 0; i < size; i++, pos++) {
            if (data[pos] != 0x00) {
                if (sign == MINUS) {
                    data[0] |= 0xF0;
                    return -1;
                }

 
                return 1;
            }
        }

 
        return 0;
    }



    /**
     * Clears the sign nibble of one byte; any other high digit is kept.
     */
    private byte b_abs_exe(byte data)

    {
        if (((char) data & 0x00F0) == 0x00F0)
            data &= 0x0F;

        return data;
    }
 

    /**
     * Negates by toggling the sign nibble of byte 0; zero stays unsigned because b_zero_ck_exe
     * clears its sign and returns 0.
     */
    private byte[] b_rev_exe(byte[] data, int size)

    {
        byte[] ret = data;

 
        if (b_zero_ck_exe(data, size) != 0) {
            if (((char) (data[0] & 0x00F0) == (char) 0x00F0))
                data[0] &= 0x000F;
            else
                data[0] |= 0x00F0;
        }

 
        return ret;
    }
 

    // returns the number of significant digits; a zero value loses its sign
    private int b_zero_ck_exe(byte[] data, int size)

    {
        byte[] p;
        int k, k1, i;
        int pCt;

 
        // k counts the leading zero digits, with a sign nibble counted as zero. Example: 0x07 0x25
        // gives k = 1 (it stops at digit 7), so 4 - 1 = 3 significant digits; 0x00 0x25 gives k =
        // 2 and 2 digits.
        k = 0;
        pCt = 0;
        p = data;
        for (i = size; i > 0; i--, pCt++) {
            if (HI_DIGIT(p[pCt]) == 15) {
                k++;
                if (LO_DIGIT(p[pCt]) != 0)
                    break;
                k++;
            } else if (HI_DIGIT(p[pCt]) == 0) {
                k++;
                if (LO_DIGIT(p[pCt]) != 0)
                    break;
                k++;
            } else
                break;
        }

 
        k1 = size * 2 - k;

        if (k1 == 0) data[0] = (byte) (0x0F & data[0]);

        return k1;
    }
 

    /**
     * Compares bytes from index 0 over size1 bytes, so a numeric result needs both values to have
     * the same length and no sign nibble. The char cast keeps unsigned order: 0x95 is negative as
     * a Java byte but becomes 0xFF95 and still compares above 0x45.
     */
    public int b_cmp_exe(byte[] dat1 , int size1 , byte[] dat2 , int size2)


    {
        byte[] p1, p2;
        int i;
        int cnt1, cnt2;


        p1 = dat1;
        p2 = dat2;
        cnt1 = 0;
        cnt2 = 0;

        for (i = size1; i > 0; i--, cnt1++, cnt2++) {
            if ((char) p1[cnt1] < (char) p2[cnt2])
                return -1;
            if ((char) p1[cnt1] > (char) p2[cnt2])
                return 1;
        }
        return 0;
    }
 

    /**
     * Copies sbuf into dbuf right-aligned: a shorter source lands in the rightmost ssize bytes,
     * and a longer one keeps only its rightmost dsize bytes. The sign nibble is taken off sbuf
     * during the copy so the top digit moves without it, then set again on both sbuf and dbuf[0].
     * Example: 0xF0 0x05 (-5) copied into four bytes gives 0xF0 0x00 0x00 0x05.
     */
    private byte[] b_copy_exe(byte[] dbuf , int dsize , byte[] sbuf , int ssize)
    {
        int sign;

        if (dsize == 0)
            return dbuf;

        if (ssize == 0)
            return b_clear_exe( dbuf , dsize );

 
        if ((sbuf[0] & 0xf0) == 0xf0) {
            sign = MINUS;
            sbuf[0] &= 0x0f;
        }
        else {
            sign = PLUS;
        }

 
        if (ssize < dsize) {
            b_clear_exe( dbuf , ssize );
            b_memcpy( dbuf , dsize - ssize , sbuf , 0 , ssize );

        }
        else {
            b_memcpy( dbuf , 0 , sbuf , ssize - dsize , dsize );
        }

 
        if (sign == MINUS) {
            sbuf[0] |= 0xf0;
            dbuf[0] |= 0xf0;
        }

 
        return dbuf;
    }

 
    /**
     * Thin wrapper over System.arraycopy that takes the destination first and returns dst.
     */
    protected byte[] b_memcpy (byte[] dst , int dststart , byte[] src , int srcstart, int size)

    {
        System.arraycopy(src,srcstart,dst,dststart,size);

        return dst;
    }

 
    /**
     * Shifts left by i digits, multiplying the magnitude by 10 each time; i <= 0 leaves the data
     * unchanged.
     */
    protected byte[] b_lshiftn( byte[] data , int datalen , int i )

    {
        while( i > 0 )
        {
            b_lshift_exe( data , datalen );
            i--;
        }

 
        return data;
    }
 

    /**
     * Shifts right by i digits, dividing by 10 and dropping the lowest digit each time.
     */
    protected byte[] b_rshiftn( byte[] data , int datalen , int i )

    {
        while( i > 0 )
        {
            b_rshift_exe( data , datalen );
            i--;
        }

 
        return data;
    }
 

    /**
     * Moves every digit one nibble left, multiplying by 10; the high nibble of byte 0 falls out
     * and the last low nibble becomes 0. Example: 0x01 0x23 becomes 0x12 0x30.
     */
    protected byte[] b_lshift_exe( byte[] data , int datalen )

    {
        int i;
        int sign = 0;



        sign = b_sign_exe( data , datalen );


        for( i = 0 ; i < datalen - 1 ; i++ )
        {
            data[ i ] <<= 4;
            data[ i ] &= 0xf0;
            // The & 0x0f is needed because >> on a byte with its top bit set extends the sign into
            // the high bits.
            data[ i ] |= (((int)data[i+1]>>4)&0x0f);
        }

 
        data[ i ] <<= 4;
        data[ i ] &= 0xf0;


        // For a negative value the sign nibble went out with the shift; the new high nibble is a
        // digit, never 0xF, so b_rev_exe sets the sign again.
        if( sign == MINUS )
            b_rev_exe( data , datalen );


        return data;
    }
 

    /**
     * Moves every digit one nibble right, dividing by 10 and dropping the lowest digit; byte 0's
     * high nibble becomes 0. Example: 0x12 0x35 becomes 0x01 0x23.
     */
    protected byte[] b_rshift_exe( byte[] data , int datalen )

    {
        int i;
        int sign;


        // b_sign_exe sets the sign nibble back on a nonzero negative, so it is cleared again here
        // before shifting.
        if( ( sign = b_sign_exe( data , datalen ) ) == MINUS )
            data[0] = b_abs_exe( data[0] );


        for( i = datalen - 1 ; i > 0 ; i-- )
        {
            // >>= on a byte from 0x80 upward extends the sign, so the mask keeps only the shifted
            // digit before the neighbour's low digit is moved in.
            data[i] >>= 4;
            data[i] &= 0x0f;
            data[i] |= (((int)data[i-1]<<4)&0xf0);
        }

 
        data[0] >>= 4;
        data[0] &= 0x0f;


        // The sign comes back unless the shift made the value zero.
        if( sign == MINUS )
            b_rev_exe( data , datalen );

 
        return data;
    }

    /**
     * High nibble as 0-15; in byte 0 the value 15 is the sign.
     */
    private byte HI_DIGIT(byte c)
    {
        return (byte) (((c&0xF0)>>4) & 0x0F);
    }

    private byte LO_DIGIT(byte c)
    {
        return (byte) (c&0x0F);
    }

    /**
     * One byte read as a number 0-99; for example, 0x47 becomes 47.
     */
    private int bcd_to_int(byte c)
    {
        return ((c>>4)&0xf)*10+(c&0xf);
    }

    /**
     * Inverse of bcd_to_int for 0-99; for example, 47 becomes 0x47.
     */
    private byte int_to_bcd(int i)
    {
        return (byte) (((i/10<<4)&0xf0)|(i%10));
    }
}
