/*
 * Static and instance helpers convert between raw bytes, packed BCD and hexadecimal ASCII in byte,
 * char and String form. They also pack integers little-endian, pad strings to a fixed width with
 * spaces, join byte arrays, handle Base64 and produce hex dumps. Most methods write into
 * caller-supplied arrays at given offsets and return nothing or that same array, so callers must
 * size those arrays. Hex digits are always emitted in uppercase. The class has no fields, so any
 * Library instance serves equally.
 */
package de.gartemex.android.cashreg.library;

import android.util.Base64;

import java.util.Arrays;
import java.util.Locale;

public class Library {

	/**
	 * Writes the low 16 bits of Value as four hex ASCII digits into asc[0..3], most significant
	 * nibble first; adding 0x37 maps 10..15 to 'A'..'F'. Example: 0x1A2F gives '1','A','2','F'.
	 */
	public void Short2Char(int Value, byte[] asc) {
		byte h;
		int i;

		i = Value & 0xFFFF;
		h = (byte) (i >> 12);
		if (h > 9)
			asc[0] = (byte) (h + (byte) 0x37);
		else
			asc[0] = (byte) (h + (byte) 0x30);
		h = (byte) (i >> 8 & 0x0F);
		if (h > 9)
			asc[1] = (byte) (h + (byte) 0x37);
		else
			asc[1] = (byte) (h + (byte) 0x30);
		h = (byte) (i >> 4 & 0x0F);
		if (h > 9)
			asc[2] = (byte) (h + (byte) 0x37);
		else
			asc[2] = (byte) (h + (byte) 0x30);
		h = (byte) (i & 0x0F);
		if (h > 9)
			asc[3] = (byte) (h + (byte) 0x37);
		else
			asc[3] = (byte) (h + (byte) 0x30);
	}

	/**
	 * Expands hexlen bytes into 2*hexlen hex digit chars starting at asc[0], high nibble first.
	 * With DoFinSign a 0 char is stored at asc[2*hexlen], so asc then needs one extra slot.
	 * Example: {0x3C} gives '3','C'.
	 */
	public static void hex2char(char asc[], byte hex[], int hexlen,
			boolean DoFinSign) {
		int ascct, hexct;
		byte h;

		ascct = hexct = 0;
		while (hexlen > 0) {
			// Masking after the shift discards sign extension, so a byte such as 0xE4 yields
			// nibble 14 rather than a negative value.
			h = (byte) (hex[hexct] >> 4 & 0x0F);
			if (h > 9)
				asc[ascct++] = (char) (h - 10 + 'A');
			else
				asc[ascct++] = (char) (h + '0');
			h = (byte) (hex[hexct] & 0x0F);
			if (h > 9)
				asc[ascct++] = (char) (h - 10 + 'A');
			else
				asc[ascct++] = (char) (h + '0');
			hexct++;
			hexlen--;
		}
		if (DoFinSign)
			asc[ascct] = 0;
	}

	/**
	 * Builds the same two-digits-per-byte text for the whole array; an empty array yields an empty
	 * string. Example: {0x0F, 0xA0} gives "0FA0".
	 */
	public String ByteArray2String(byte[] hex) {
		int hexct;
		int hexlen;
		byte h;
		String Result = new String();

		hexct = 0;
		hexlen = hex.length;
		while (hexlen > 0) {
			h = (byte) (hex[hexct] >> 4 & 0x0F);
			if (h > 9)
				Result = Result + (char) (h - 10 + 'A');
			else
				Result = Result + (char) (h + '0');
			h = (byte) (hex[hexct] & 0x0F);
			if (h > 9)
				Result = Result + (char) (h - 10 + 'A');
			else
				Result = Result + (char) (h + '0');
			hexct++;
			hexlen--;
		}
		return Result;
	}

	/**
	 * asc is written twice as fast as hex is read, so a shared buffer would overwrite input bytes
	 * before they are converted.
	 */
	public static void hex2byte(byte asc[], byte hex[], int hexlen,
			boolean DoFinSign) {
		// ***
		// *** Wandelt hexlen-Byte Hex in hexlen*2 Byte Ascii
		// Puffer hex und asc dürfen nicht identisch sein
		// ***
		int ascct, hexct; // Pufferzähler
		byte h;

		ascct = hexct = 0;
		while (hexlen > 0) {
			h = (byte) (hex[hexct] >> 4 & 0x0F);
			if (h > 9)
				asc[ascct++] = (byte) (h - 10 + (byte) 'A');
			else
				asc[ascct++] = (byte) (h + (byte) '0');
			h = (byte) (hex[hexct] & 0x0F);
			if (h > 9)
				asc[ascct++] = (byte) (h - 10 + (byte) 'A');
			else
				asc[ascct++] = (byte) (h + (byte) '0');
			hexct++;
			hexlen--;
		}
		if (DoFinSign)
			asc[ascct] = 0;
	}

	/**
	 * Stores the low 32 bits of val little-endian in membyte[pos..pos+3] through two int2Membyte
	 * calls. Example: 0x12345678 gives 78 56 34 12. Because int2Membyte masks each byte, the
	 * sign-extended 0xffff0000 mask does not change the stored bytes.
	 */
	public void long2Membyte(long val, byte[] membyte, int pos) {
		int2Membyte((int) (val & (long) 0x0000ffff), membyte, pos);
		int2Membyte((int) (val & ((long) 0xffff0000)) >> 16,
				membyte, pos + 2);
	}

	/**
	 * membyte[pos] gets bits 0-7 and membyte[pos+1] bits 8-15; higher bits of val are ignored.
	 */
	public void int2Membyte(int val, byte[] membyte, int pos) {
		membyte[pos] = (byte) (val & 0x000000ff);
		membyte[pos + 1] = (byte) ((val & 0x0000ff00) >> 8);
	}

	/**
	 * Fills bcd[pos..pos+bcdlen-1] from the last byte backwards, two decimal digits per byte with
	 * the tens digit in the high nibble. Digits beyond 2*bcdlen are dropped, and unused leading
	 * bytes become 0x00. Example: 1234 with bcdlen 3 gives 00 12 34.
	 */
	public void long2BCD(int val, byte[] bcd, int pos, int bcdlen) {
		// ***
		// *** Wandelt long val in einen BCD-String mit BYTELänge length
		// ***
		byte save;

		while (bcdlen > 0) {
			save = (byte) (val % 10 & 0x0F);
			val = val / 10; // Val ist erstes BCD-Nibble = 10
			bcd[pos + bcdlen - 1] = (byte) (val % 10 << 4 & 0xF0);
			bcd[pos + bcdlen - 1] += save;
			val = val / 10; // Val ist zweites BCD-Nibble = 100
			bcdlen--;
		}
	}

	/**
	 * Reads length packed-BCD bytes from asc[0], most significant first, appending two decimal
	 * digits per byte. Example: {0x12, 0x34} gives 1234. Ten or more bytes can exceed the range of
	 * a long.
	 */
	public long Byte2Long(byte asc[], int length) {
		long ret = 0;
		int ascct;

		ascct = 0;
		while (length > 0) {
			ret = ret * 100 + ((asc[ascct] >> 4) & 0x0f) * 10 + (asc[ascct] & 0x0f);
			ascct++;
			length--;
		}
		return ret;
	}

	/**
	 * Same decoding, starting at asc[StartPos] instead of index 0.
	 */
	public long Byte2Long(byte asc[], int StartPos, int length) {
		long ret = 0;
		int ascct;

		ascct = StartPos;
		while (length > 0) {
			ret = ret * 100 + ((asc[ascct] >> 4) & 0x0f) * 10 + (asc[ascct] & 0x0f);
			ascct++;
			length--;
		}
		return ret;
	}

	/**
	 * Writes Num as exactly eight hex digits into Ascii[0..7], zero-padded and filled from index 7
	 * leftwards. Example: 0x1F gives "0000001F", and 0 leaves all '0'.
	 */
	public static void Hex2Ascii(int Num, char[] Ascii) {
		byte Value;
		int count, count1;

		StringBuffer PlusHex = new StringBuffer("0123456789ABCDEF");

		for (count = 0; count < 8; count++) {
			Ascii[count] = '0';
		}
		count = 7;
		while (Num != 0) {
			Value = (byte) (Num & 0xF);
			// The mask clears the sign bits an arithmetic shift copies in, so a negative Num still
			// reaches 0 after eight steps.
			Num = (Num >> 4) & 0x0FFFFFFF;
			count1 = count;
			count--;
			Ascii[count1] = PlusHex.charAt(Value);
		}
		return;
	}

	/**
	 * Casts each of the first len bytes straight to char. Bytes 0x00..0x7F become their ASCII
	 * characters, while bytes with the top bit set become chars from U+FF80 upwards through sign
	 * extension; CopyByte2Char masks with 0xFF instead.
	 */
	public String Byte2String(byte[] Value, int len) {
		StringBuffer StringValue = new StringBuffer();
		for (int count = 0; count < len; count++) {
			StringValue.append(String.valueOf((char) Value[count]));
		}
		return StringValue.toString();
	}

	/**
	 * Same conversion for Value[offset..offset+len-1].
	 */
	public String Byte2String(byte[] Value, int offset, int len) {
		StringBuffer StringValue = new StringBuffer();
		for (int count = offset; count < len + offset; count++) {
			StringValue.append(String.valueOf((char) Value[count]));
		}
		return StringValue.toString();
	}

	/**
	 * Parses exactly eight hex digits from Ascii[0..7], most significant first. Codes at or above
	 * 'A' count as uppercase letters and all others as decimal digits. Example: "0000001F" gives
	 * 31 and "FFFFFFFF" gives -1.
	 */
	public static int Ascii2Hex(byte[] Ascii) {
		int Num;
		byte Value;
		int count;

		Num = 0;
		count = 0;
		while (count < 8) {
			Num = (Num << 4) & 0xFFFFFFF0;
			if (Ascii[count] >= 'A') {
				Value = (byte) (Ascii[count++] + 10 - 'A');
			} else
				Value = (byte) (Ascii[count++] - '0');
			Num = Num | Value;
		}
		return Num;
	}

	/**
	 * Char-array form of the byte version, with the same eight-digit requirement.
	 */
	public static int Ascii2Hex(char[] Ascii) {
		int Num;
		byte Value;
		int count;

		// **** umwandeln const char Ascii Array in int Wert führende 0 vorgegeben
		// ***
		Num = 0;
		count = 0;
		while (count < 8) {
			Num = (Num << 4) & 0xFFFFFFF0;
			if (Ascii[count] >= 'A') {
				Value = (byte) (Ascii[count++] + 10 - 'A');
			} else
				Value = (byte) (Ascii[count++] - '0');
			Num = Num | Value;
		}
		return Num;
	}

	/**
	 * Returns true when the first length chars are all spaces, so length 0 returns true.
	 */
	public boolean IsEmptyString(char[] CmpChar, int length) {
		for (int loop = 0; loop < length; loop++) {
			if (CmpChar[loop] != ' ') {
				return false;
			}
		}
		return true;
	}

	/**
	 * Recombining the nibbles with weight 16 gives the unsigned byte value: 0x25 gives 37 and 0xFF
	 * gives 255.
	 */
	public int hex_to_int(byte c) {
		// ***
		// *** Wandelt ein Byte mit BCD-Inhalt in int
		// ***
		return (((c >> 4) & 0x0f) * 16 + (c & 0x0f));
	}

	/**
	 * Packs a number 0..99 into one BCD char with the tens digit in the high nibble: 47 gives
	 * 0x47. From 100 upwards the tens digit exceeds 9, and only its low four bits survive the 0xF0
	 * mask.
	 */
	public char ConvToHex(char Source) {
		char HiNible, LowNible;

		LowNible = (char) (Source % 10);
		HiNible = (char) ((char) ((Source / 10) << 4) & (char) 0xF0);
		return ((char) (HiNible + LowNible));

	}

	/**
	 * Returns "" for a null array; otherwise it gives two hex digits per byte for length bytes
	 * from startIdx. Example: {0x0A, 0xFF} gives "0AFF".
	 */
	public String toHexString(byte[] bytes, int startIdx, int length) {
		// returns a hex string of the byte array. Works similar to pythons binascii.hexlify()
		if (bytes == null){
			return "";
		}else{
			StringBuffer strBuf = new StringBuffer(bytes.length*2);
			int tmp;
			for (int i = startIdx; i < startIdx + length; i++) {
				// mask byte to int to prevent sign extension of toHexString
				// result
				tmp = bytes[i] & 0x00ff;
				// Integer.toHexString drops leading zeros, so values below 0x10 get an explicit
				// '0' to keep two digits per byte.
				if (tmp < 0x10){
					strBuf.append("0");
				}
				strBuf.append(Integer.toHexString(tmp).toUpperCase(Locale.GERMAN));
			}
			return strBuf.toString();
		}
	}

	/**
	 * Writes the low byte of HexCode as two hex ASCII bytes into Dest[0] and Dest[1] and returns
	 * Dest itself; bits above 0xFF are ignored. Example: 0x3F gives '3','F'.
	 */
	public byte[] ConvToSingleAscii(byte[] Dest, char HexCode) {
		char HiNible, LowNible;

		HiNible = (char) ((HexCode & 0xF0) >> 4);
		LowNible = (char) (HexCode & 0x0F);
		if (HiNible >= 0 && HiNible <= 9) {
			Dest[0] = (byte) (HiNible + 0x30);
		} else {
			Dest[0] = (byte) (HiNible - 10 + 0x41);
		}
		if (LowNible >= 0 && LowNible <= 9) {
			Dest[1] = (byte) (LowNible + 0x30);
		} else {
			Dest[1] = (byte) (LowNible - 10 + 0x41);
		}

		return (Dest);
	}

	/**
	 * Value2DblAscii uses this offset form to fill consecutive digit pairs.
	 */
	public byte[] ConvToSingleAscii(byte[] Dest, char HexCode, int StartPos) {
		char HiNible, LowNible;

		HiNible = (char) ((HexCode & 0xF0) >> 4);
		LowNible = (char) (HexCode & 0x0F);
		if (HiNible >= 0 && HiNible <= 9) {
			Dest[StartPos + 0] = (byte) (HiNible + 0x30);
		} else {
			Dest[StartPos + 0] = (byte) (HiNible - 10 + 0x41);
		}
		if (LowNible >= 0 && LowNible <= 9) {
			Dest[StartPos + 1] = (byte) (LowNible + 0x30);
		} else {
			Dest[StartPos + 1] = (byte) (LowNible - 10 + 0x41);
		}

		return (Dest);
	}

	/**
	 * Parses len hex ASCII bytes from Source[StartPos] into an int, four bits per digit, reading
	 * any code above '9' as an uppercase letter. Example: "1A" gives 26. Digits beyond eight shift
	 * the earliest ones out.
	 */
	public int ConvFromDblAscii(byte[] Source, int StartPos, int len) {
		int Value;
		int count;

		Value = 0;
		for (count = StartPos; count < StartPos + len; count++) {
			Value = Value << 4;
			if (Source[count] > 0x39) {
				Value = Value + Source[count] + 10 - 0x41;
			} else {
				Value = Value + Source[count] - 0x30;
			}
		}
		return (Value);
	}

	/**
	 * Packs pairs of hex chars into one char each, from Dest[0] onward; count advances twice per
	 * pair. Spaces are rewritten to '0' in Source itself. With an odd len the final digit fills
	 * only the high nibble, so "1A3" gives 0x1A, 0x30.
	 */
	public char[] ConvFromDblAscii(char[] Source, char[] Dest, int len) {
		int count, loop;

		loop = 0;
		for (count = 0; count < len; count++) {
			if (Source[count] == ' ')
				Source[count] = '0';
			if (Source[count] > 0x39) {
				Dest[loop] = (char) ((Source[count] + 10 - 0x41) << 4);
			} else {
				Dest[loop] = (char) ((Source[count] - 0x30) << 4);
			}
			count++;
			if (count >= len)
				break;
			if (Source[count] == ' ')
				Source[count] = '0';
			if (Source[count] > 0x39) {
				Dest[loop] = (char) (Dest[loop] + (Source[count] + 10 - 0x41));
			} else {
				Dest[loop] = (char) (Dest[loop] + (Source[count] - 0x30));
			}
			loop++;
		}

		return (Dest);
	}

	/**
	 * StartPos offsets only Dest, while Source is always read from index 0. Example: "1A2B" with
	 * StartPos 1 stores 0x1A and 0x2B at Dest[1] and Dest[2].
	 */
	public byte[] ConvFromDblAscii(byte[] Source, byte[] Dest, int StartPos,
			int len) {
		int count, loop;

		loop = StartPos;
		for (count = 0; count < len; count++) {
			if (Source[count] == ' ')
				Source[count] = '0';
			if (Source[count] > 0x39) {
				Dest[loop] = (byte) ((Source[count] + 10 - 0x41) << 4 & (byte)0xF0);
			} else {
				Dest[loop] = (byte) ((Source[count] - 0x30) << 4 & (byte)0xF0);
			}
			count++;
			if (count >= len)
				break;
			if (Source[count] == ' ')
				Source[count] = '0';
			if (Source[count] > 0x39) {
				Dest[loop] = (byte) (Dest[loop] + (Source[count] + 10 - 0x41));
			} else {
				Dest[loop] = (byte) (Dest[loop] + (Source[count] - 0x30));
			}
			loop++;
		}

		return (Dest);
	}

	/**
	 * Works like the byte-to-char ConvFromDblAscii below but without its zero-to-space step. Each
	 * pair becomes one char masked to 0..255, so "00" stays 0.
	 */
	public char[] ConvFromDblAsciiWoZero(byte[] Source, char[] Dest,
			int StartPos, int len) {
		/*
		 * if Source contains a single ASCII cipher, this cipher becomes a zero if Source contains a spun cipher the shift and loop in Dest is the
		 * same like ConvFromDblAscii if Source or Dest contains a zero this character is cancel out
		 */
		int count, loop;

		loop = StartPos;
		for (count = 0; count < len; count++) {
			if (Source[count] == ' ') {
				Source[count] = '0';
			}
			if (Source[count] > 0x39) {
				Dest[loop] = (char) ((Source[count] + 10 - 0x41) << 4 & (char)0xF0);
			} else {
				Dest[loop] = (char) ((Source[count] - 0x30) << 4 & (char)0xF0);
			}
			Dest[loop] = (char) (Dest[loop] & (char)0xFF);
			count++;
			if (count >= len) {
				break;
			}
			if (Source[count] == ' ') {
				Source[count] = '0';
			}
			if (Source[count] > 0x39) {
				Dest[loop] = (char) (Dest[loop] + (Source[count] + 10 - 0x41));
			} else {
				Dest[loop] = (char) (Dest[loop] + (Source[count] - 0x30));
			}
			Dest[loop] = (char) (Dest[loop] & (char)0xFF);
			loop++;
		}

		return (Dest);
	}

	/**
	 * Packs hex pairs from Source[0] into chars from Dest[StartPos] onward. A zero high nibble is
	 * replaced by a space before the low nibble is added, so "00" gives 0x20 and "05" gives 0x25.
	 */
	public char[] ConvFromDblAscii(byte[] Source, char[] Dest, int StartPos,
			int len) {
		int count, loop;

		loop = StartPos;
		for (count = 0; count < len; count++) {
			if (Source[count] == ' ')
				Source[count] = '0';
			if (Source[count] > 0x39) {
				Dest[loop] = (char) ((Source[count] + 10 - 0x41) << 4 & (char)0xF0);
			} else {
				Dest[loop] = (char) ((Source[count] - 0x30) << 4 & (char)0xF0);
			}
			Dest[loop] = (char) (Dest[loop] & (char)0xFF);
			if (Dest[loop] == 0)
				Dest[loop] = ' ';
			count++;
			if (count >= len)
				break;
			if (Source[count] == ' ')
				Source[count] = '0';
			if (Source[count] > 0x39) {
				Dest[loop] = (char) (Dest[loop] + (Source[count] + 10 - 0x41));
			} else {
				Dest[loop] = (char) (Dest[loop] + (Source[count] - 0x30));
			}
			Dest[loop] = (char) (Dest[loop] & (char)0xFF);
			loop++;
		}

		return (Dest);
	}

	/**
	 * Each of the first len chars yields two hex ASCII bytes from its low eight bits, so Dest
	 * needs 2*len slots. Example: 0x1A gives '1','A'.
	 */
	public byte[] ConvToDblAscii(char[] Source, byte[] Dest, int len) {
		int count, loop;
		char HiNible, LowNible;

		loop = 0;
		for (count = 0; count < len; count++) {
			HiNible = (char) ((Source[count] & 0xF0) >> 4 & 0x0F);
			LowNible = (char) (Source[count] & 0x0F);
			if (HiNible >= 0 && HiNible <= 9) {
				Dest[loop] = (byte) (HiNible + 0x30);
			} else {
				Dest[loop] = (byte) (HiNible - 10 + 0x41);
			}
			Dest[loop] = (byte) (Dest[loop] & (byte)0xFF);
			loop++;
			if (LowNible >= 0 && LowNible <= 9) {
				Dest[loop] = (byte) (LowNible + 0x30);
			} else {
				Dest[loop] = (byte) (LowNible - 10 + 0x41);
			}
			Dest[loop] = (byte) (Dest[loop] & (byte)0xFF);
			loop++;
		}

		return (Dest);
	}

	/**
	 * SetDpCt(0) is called on the passed object before GetInt, so the caller's Value is changed.
	 * The low len bytes of that int are then written most significant first, two hex digits each,
	 * from Dest[StartPos]. Example: 500 with len 2 gives "01F4".
	 */
	public byte[] Value2DblAscii(EBCD Value, byte[] Dest, int len, int StartPos) {
		int count;
		char CharValue;
		int IntValue;

		Value.SetDpCt(0);
		IntValue = Value.GetInt();
		for (count = len - 1; count >= 0; count--) {
			CharValue = (char) (IntValue >> (count * 8));
			ConvToSingleAscii(Dest, CharValue, StartPos);
			StartPos = StartPos + 2;
		}

		return (Dest);
	}

	/**
	 * The narrowing cast keeps only the low eight bits of each char.
	 */
	public byte[] CopyChar2Byte(char[] Src, int StartSrc, byte[] Dst,
			int StartDst, int Length) {
		int n;

		for (n = 0; n < Length; n++) {
			Dst[StartDst + n] = (byte) Src[StartSrc + n];
		}

		return Dst;
	}

	/**
	 * Masking with 0xFF turns each byte into an unsigned 0..255 char, so 0xE4 becomes U+00E4.
	 */
	public char[] CopyByte2Char(byte[] Src, int StartSrc, char[] Dst,
			int StartDst, int Length) {
		int n;

		for (n = 0; n < Length; n++) {
			Dst[StartDst + n] = (char) (Src[StartSrc + n] & 0xFF);
		}

		return Dst;
	}

	public byte[] CopyByte2Byte(byte[] Src, int StartSrc, byte[] Dst,
			int StartDst, int Length) {
		int n;

		for (n = 0; n < Length; n++) {
			Dst[StartDst + n] = Src[StartSrc + n];
		}

		return Dst;
	}

	/**
	 * Copies from Src[StartSrc] to the end of Src, so Dst needs room for Src.length - StartSrc
	 * elements from StartDst.
	 */
	public byte[] CopyByte2Byte(byte[] Src, int StartSrc, byte[] Dst,
			int StartDst) {
		int n;

		for (n = 0; n < Src.length - StartSrc; n++) {
			Dst[StartDst + n] = Src[StartSrc + n];
		}

		return Dst;
	}

	/**
	 * Returns exactly Length chars, truncating or right-padding with spaces. With Length 5, "ab"
	 * becomes "ab   " and "abcdefg" becomes "abcde".
	 */
	public String FillStringToLength(int Length, String RetText) {
		int TextLen;
		char CharArray[];

		TextLen = RetText.length();
		if (TextLen > Length) {
			// *** String ist zu lang
			StringBuilder CutString = new StringBuilder();
			CutString.append(RetText);
			CutString.setLength(Length);
			RetText = CutString.toString();
		} else if (TextLen < Length) {
			// *** String ist zu kurz
			StringBuilder AddString = new StringBuilder();
			AddString.append(RetText);
			CharArray = new char[Length - TextLen];
			Arrays.fill(CharArray, ' ');
			AddString.append(CharArray);
			RetText = AddString.toString();
		}
		return RetText;
	}

	/**
	 * The first pass sums the lengths to size the result, and the second copies each input in
	 * order. No arguments give an empty array, and a null element throws NullPointerException.
	 */
	public byte[] concatByteArrays(byte[]... inputs) {
		byte[] r;
		int i = 0;
		for (byte[] b1 : inputs) {
			i += b1.length;
		}
		r = new byte[i];

		i = 0;
		for (byte[] b1 : inputs) {
			System.arraycopy(b1, 0, r, i, b1.length);
			i += b1.length;
		}
		return r;
	}

	/**
	 * A null array yields "". Each byte is masked to 0..255 before being formatted as two
	 * uppercase digits.
	 */
	public String byte2HexString(byte[] bytes) {
		StringBuilder ret = new StringBuilder();

		if (bytes != null) {
			for (Byte b1 : bytes) {
				ret.append(String.format("%02X", b1.intValue() & 0xFF));
			}
		}
		return ret.toString();
	}

	/**
	 * NO_WRAP keeps the encoded text on one line with no line breaks.
	 */
	public static String EncodeWithBase64(byte[] Request) {

		String base64 = Base64.encodeToString(Request, Base64.NO_WRAP);
		return (base64);
	}

	/**
	 * getBytes uses the default charset, which is enough here because Base64 text is plain ASCII.
	 */
	public static byte[] DecodeWithBase64(String Request) {

		byte[] base64 = Base64.decode(Request.getBytes(), Base64.NO_WRAP);
		return (base64);
	}
	
	/**
	 * Produces a hex dump with '|' after each byte: {0x0A, 0xFF} gives "0A|FF|". Adding 7 moves
	 * codes ':'..'?' past the punctuation onto 'A'..'F'.
	 */
	public static String GetStringOfPacket(byte[] Buffer, int Length) {
		/* Netzwerkdebugging */
		int i;
		char AddChar;
		StringBuffer PackString = new StringBuffer();

		for (i = 0; i < Length; i++) {
			AddChar = (char) ((Buffer[i] >> 4 & 0x0F) + (byte) '0');
			if (AddChar > (byte) '9') {
				AddChar = (char) (AddChar + (byte) 7);
			}
			PackString.append(AddChar);
			AddChar = (char) ((Buffer[i] & 0x0F) + (byte) '0');
			if (AddChar > (byte) '9') {
				AddChar = (char) (AddChar + (byte) 7);
			}
			PackString.append(AddChar);
			PackString.append('|');
		}
		return (PackString.toString());
	}

	/**
	 * Same dump for Buffer[offset..offset+Length-1].
	 */
	public static String GetStringOfPacket(byte[] Buffer, int offset, int Length) {
		/* Netzwerkdebugging */
		int i;
		char AddChar;
		StringBuffer PackString = new StringBuffer();

		for (i = 0; i < Length; i++) {
			AddChar = (char) ((Buffer[i + offset] >> 4 & 0x0F) + (byte) '0');
			if (AddChar > (byte) '9') {
				AddChar = (char) (AddChar + (byte) 7);
			}
			PackString.append(AddChar);
			AddChar = (char) ((Buffer[i + offset] & 0x0F) + (byte) '0');
			if (AddChar > (byte) '9') {
				AddChar = (char) (AddChar + (byte) 7);
			}
			PackString.append(AddChar);
			PackString.append('|');
		}
		return (PackString.toString());
	}
}
