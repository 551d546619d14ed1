/*
 * Builds fixed-width text lines for display and print by placing labels, quantities, amounts and
 * numbers at fixed columns inside space-filled buffers. Most methods format EBCD values to text
 * and write them with StringBuffer.replace into a blank line from ClearString, right-aligning
 * numbers so they end at a column such as AmtPos. When the parts of a line would collide, the
 * finished part is passed to an OutString through SetStringBuffer and the rest goes into a fresh
 * blank buffer. MakeDBLString marks characters as double width with a leading '_', and
 * ExpandString and ReduceString turn those markers into Android text spans. One shared instance
 * from getInstance holds the column settings and the reused ItemString and ConvCharSeq results, so
 * calls must not interleave on those.
 */
package de.gartemex.android.cashreg.library;

import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.customer.CustIndexDB;
import de.gartemex.android.cashreg.database.system.RctMsgDB;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.gui.KeyPad;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;

public class MakeFMT {
  /**
   * Lazily created shared instance returned by getInstance; the public constructor can still
   * create separate instances with their own column settings.
   */
  private static MakeFMT MakeFMTInstance = null;

  /**
   * Column settings are public and mutable on the shared instance, so any caller that changes them
   * shifts the layout for every later caller. QtyPos is the reference column for right-aligning
   * quantities and the start column of the RoundCharAmount label.
   */
  public int QtyPos  = 3;
  /**
   * Start column of item and label text; item methods add LevelNo to it, so each sub-level is
   * indented by one column.
   */
  public int CharPos = 5;
  public int AmtPos  = 30;          // Maximale Stelle des Betrages ( mit Währungszeichen, mit Kommazahlen )
  public int MaxDisplayLen = 30;    // Maximale Stellen Anzahl/Buchstaben die auf eine Druckzeile oder ein Display passen

  /**
   * Shared result object for the keypad methods: each of them calls Init and returns this same
   * instance, so a result that a caller still holds is overwritten by the next keypad call.
   */
  OutString ItemString = new OutString();
  /**
   * Last result of EntryValue, EntryString, EntryAmount, EntryCEAmount, ExpandString, MakeRate and
   * MakeAmount; each of these calls overwrites it.
   */
  private CharSequence ConvCharSeq;

  public MakeFMT() {
    // On mobile devices the amount column ends one position earlier (29 instead of 30), while
    // MaxDisplayLen stays 30.
    if (MainActivity.IsMobile) {
      AmtPos--;
    }
  }

  /**
   * Synchronized so that two threads calling at the same time cannot both see null and create two
   * instances.
   */
  public static synchronized MakeFMT getInstance() {
    if (MakeFMTInstance == null) MakeFMTInstance = new MakeFMT();
    return MakeFMTInstance;
  }

  public CharSequence EntryArea(EBCD Entry, int AreaLength) {

    // A decimal count of 0 falls back to the global amount decimal count from EBCD.GetAmtDpCt, so
    // an entry with no explicit decimals is shown with amount decimals.
    int DpCt = Entry.GetDpCt();
    if (DpCt == 0) {
      DpCt = EBCD.GetAmtDpCt();
    }
    return EntryValue(Entry, AreaLength, DpCt);
  }

  /**
   * Same fallback to EBCD.GetAmtDpCt as the EBCD overload, here reading the decimal count from the
   * ten-key register of the keypad entry.
   */
  public CharSequence EntryArea(KeyPad.TenKeyData Entry, int AreaLength) {
    int DpCt = Entry.TenKey.GetDpCt();

    if (DpCt == 0) {
      DpCt = EBCD.GetAmtDpCt();
    }
    return EntryValue(Entry, AreaLength, DpCt);
  }

  public CharSequence EntryValue(KeyPad.TenKeyData Entry, int Length, int DpCt) {
    StringBuffer DispString = new StringBuffer(Length);
    String TnkDisp = new String();

    // Pre-fills Length spaces so that replace can overwrite a range at the right end;
    // StringBuffer.replace rejects a start beyond the current length.
    for (int i = 1; i <= Length; i++) {
      DispString.append(' ');
    }
    // A non-blank ExtendNumber is written directly in front of the formatted digits, and both are
    // right-aligned together.
    if (!Entry.ExtendNumber.trim().isEmpty()) {
      TnkDisp = Entry.ExtendNumber + Entry.TenKey.toFormatedDpString(DpCt, Entry.KeyCount, false);
    } else {
      TnkDisp = Entry.TenKey.toFormatedDpString(DpCt, Entry.KeyCount, false);
    }
    // Right-aligns the text. Example: Length 10 and TnkDisp "12.50" give len 5, so the text fills
    // columns 5 to 9. A text longer than Length makes len negative, and StringBuffer.replace then
    // throws StringIndexOutOfBoundsException.
    int len = Length - TnkDisp.length();
    DispString.replace(len, len + TnkDisp.length(), TnkDisp.toString());
    ConvCharSeq = DispString.subSequence(0, Length);
    return ConvCharSeq;
  }

  /**
   * Uses the entry's own decimal count without the fallback of EntryArea, places the value
   * right-aligned with no offset (ValuePos 0) and then turns '_' markers in the label into
   * double-width spans.
   */
  public CharSequence EntryAreaQTY(String EntryString, EBCD Entry, int AreaLength) {

    int DpCt = Entry.GetDpCt();
    return ExpandString(EntryString(EntryString, Entry, AreaLength, 0, DpCt).toString());
  }

  public String AmtForCheckKey(EBCD Amount) {
    StringBuffer DispString = new StringBuffer(ScreenPos.MAX_CHECKKEY_LEN);
    String AmtDisp = new String();
    EBCD AMT = new EBCD(Amount);
    char[] Sign = new char[3];
    SpecialChar CharPGM = new SpecialChar();

    for (int i = 1; i <= ScreenPos.MAX_CHECKKEY_LEN; i++) {
      DispString.append(' ');
    }
    ItemString.Init();
    // Forces two decimals on AMT, which is built from Amount, so the Amount object passed in is
    // not the one whose decimal count is changed here.
    AMT.SetDpCt(2);
    AmtDisp = AMT.toFormatedAmountString(CharPGM.GetCurrencySign(Sign));
    // Centers the amount in the check-key field; for an odd leftover space the extra blank ends up
    // on the right. A text wider than the field is clamped to start at 0 and then lengthens the
    // buffer past MAX_CHECKKEY_LEN.
    int StartPos = (ScreenPos.MAX_CHECKKEY_LEN - AmtDisp.length()) / 2;
    if (StartPos < 0) {
      StartPos = 0;
    }
    DispString.replace(StartPos, StartPos + AmtDisp.length(), AmtDisp.toString());
    return DispString.toString();
  }

  public OutString StringForKeyPad(String Identyfier) {
    StringBuffer DispString = new StringBuffer(ScreenPos.MAX_KEYPAD_LEN);

    for (int i = 1; i <= ScreenPos.MAX_KEYPAD_LEN; i++) {
      DispString.append(' ');
    }
    // The label is stored as a span-expanded string, and the blank MAX_KEYPAD_LEN buffer is stored
    // separately as the value part, here left empty.
    ItemString.Init();
    ItemString.SetString(ExpandString(Identyfier).toString());
    ItemString.SetStringBuffer(DispString);
    return (ItemString);
  }

  public OutString StringAmtForKeyPad(String Identyfier, EBCD Amount) {
    StringBuffer DispString = new StringBuffer(ScreenPos.MAX_KEYPAD_LEN);
    String AmtDisp = new String();
    EBCD AMT = new EBCD(Amount);
    char[] Sign = new char[3];
    SpecialChar CharPGM = new SpecialChar();

    for (int i = 1; i <= ScreenPos.MAX_KEYPAD_LEN; i++) {
      DispString.append(' ');
    }
    ItemString.Init();
    // Unlike AmtForCheckKey, the keypad amount uses the global amount decimal count rather than a
    // fixed 2.
    AMT.SetDpCt(EBCD.GetAmtDpCt());
    AmtDisp = AMT.toFormatedAmountString(CharPGM.GetCurrencySign(Sign));
    ItemString.SetString(ExpandString(Identyfier).toString());
    // Right-aligns the amount so that it ends just before column AMT_KEYPAD_POS; this requires the
    // formatted text to be no longer than AMT_KEYPAD_POS.
    DispString.replace(ScreenPos.AMT_KEYPAD_POS - AmtDisp.length(), ScreenPos.AMT_KEYPAD_POS, AmtDisp.toString());
    ItemString.SetStringBuffer(DispString);
    return (ItemString);
  }

  public OutString StringCEAmtForKeyPad(String Identyfier, EBCD Amount, String CESign) {
    StringBuffer DispString = new StringBuffer(ScreenPos.MAX_KEYPAD_LEN);
    String AmtDisp = new String();
    EBCD AMT = new EBCD(Amount);
    char[] Sign = new char[3];
    StringBuffer ReadString = new StringBuffer("   ");
    // Normalizes CESign to exactly three characters: a shorter sign is padded with spaces from the
    // "   " buffer, an empty sign becomes three spaces, and only the first three characters of a
    // longer sign are copied into Sign.
    ReadString.replace(0, CESign.length(), CESign);
    ReadString.getChars(0, 3, Sign, 0);

    for (int i = 1; i <= ScreenPos.MAX_KEYPAD_LEN; i++) {
      DispString.append(' ');
    }
    ItemString.Init();
    AMT.SetDpCt(2);
    // Two decimals are forced here, as in AmtForCheckKey, and the value is formatted with
    // toFormatedCEAmountString and the given sign instead of the currency sign.
    AmtDisp = AMT.toFormatedCEAmountString(Sign);
    ItemString.SetString(ExpandString(Identyfier).toString());
    DispString.replace(ScreenPos.AMT_KEYPAD_POS - AmtDisp.length(), ScreenPos.AMT_KEYPAD_POS, AmtDisp.toString());
    ItemString.SetStringBuffer(DispString);
    return (ItemString);
  }

  public OutString StringSubTotalForKeyPad(String Identyfier, EBCD SubAmount, EBCD TotalAmount) {
    StringBuffer DispString = new StringBuffer(ScreenPos.MAX_KEYPAD_LEN);
    String TotalDisp = new String();
    String SubDisp = new String();
    EBCD TotalAMT = new EBCD(TotalAmount);
    EBCD SubAMT = new EBCD(SubAmount);
    char[] Sign = new char[3];
    SpecialChar CharPGM = new SpecialChar();
    // Adjust shifts the subtotal start by one column, or by two when either value is negative;
    // this appears to leave room for a minus sign.
    int Adjust = 1;

    if (SubAmount.IsMinus() || TotalAmount.IsMinus()) {
      Adjust++;
    }
    for (int i = 1; i <= ScreenPos.MAX_KEYPAD_LEN; i++) {
      DispString.append(' ');
    }
    ItemString.Init();

    TotalAMT.SetDpCt(EBCD.GetAmtDpCt());
    TotalDisp = TotalAMT.toFormatedAmountString(CharPGM.GetCurrencySign(Sign));
    // SubDisp is formatted with the same Sign array that was just passed to GetCurrencySign,
    // without changing the decimal count of SubAMT.
    SubDisp = SubAMT.toFormatedAmountString(Sign);

    ItemString.SetString(ExpandString(Identyfier).toString());
    // SubLen counts the integer digits, with at least one for a zero integer part (such as 0.50)
    // and one more for a negative value. Example: -12.30 gives 2 + 1 = 3, so with Adjust 2 the
    // text starts at QTY_KEYPAD_POS - 1.
    int SubLen = SubAMT.GetIntDigit();
    if (SubLen == 0) {
      SubLen++;
    }
    if (SubAMT.IsMinus()) {
      SubLen++;
    }
    // The subtotal is written only when Compare returns false for the two amounts and the subtotal
    // is not zero; otherwise the keypad shows only the total.
    if (!SubAmount.Compare(TotalAmount)) {      // Hat nur Betrag, keine Mengenangabe  und nicht Nullbondruck
      if (!SubAmount.IsZero()) {
        DispString.replace(ScreenPos.QTY_KEYPAD_POS - SubLen + Adjust, ScreenPos.QTY_KEYPAD_POS + SubDisp.length(), SubDisp.toString());
      }
    }
    // If the total text is longer than AMT_KEYPAD_POS, the start is negative and replace throws;
    // the exception is printed and the line keeps only the subtotal part.
    try {
      int StartPos = ScreenPos.AMT_KEYPAD_POS - TotalDisp.length();
      int EndPos = ScreenPos.AMT_KEYPAD_POS;
      DispString.replace(StartPos, EndPos, TotalDisp.toString());
    } catch (StringIndexOutOfBoundsException e) {
      e.printStackTrace();
    }
    ItemString.SetStringBuffer(DispString);
    return (ItemString);
  }

  public OutString StringQtyAmtForKeyPad(String Identyfier, EBCD Quantity, EBCD Amount) {

    StringBuffer DispString = new StringBuffer(ScreenPos.MAX_KEYPAD_LEN);
    String AmtDisp = new String();
    String QtyDisp = new String();
    char[] Sign = new char[3];
    SpecialChar CharPGM = new SpecialChar();
    EBCD AMT = new EBCD(Amount);
    // Adjust starts at 1, gains one for a negative quantity and loses one for a zero amount,
    // giving a start offset between 0 and 2 for the quantity column.
    int Adjust = 1;

    if (Quantity.IsMinus()) {
      Adjust++;
    }
    if (AMT.IsZero()) {
      Adjust--;
    }
    for (int i = 1; i <= ScreenPos.MAX_KEYPAD_LEN; i++) {
      DispString.append(' ');
    }
    ItemString.Init();

    ItemString.SetString(ExpandString(Identyfier).toString());
    if (Quantity != null) {
      if (!Quantity.IsZero()) {
        QtyDisp = Quantity.toFormatedQuantityString(false);
        // The quantity starts left of QTY_KEYPAD_POS by its integer digit count, corrected by
        // Adjust, so quantities with different integer widths line up at the same column. Example:
        // quantity 12, Adjust 1 gives a start of QTY_KEYPAD_POS - 1.
        DispString.replace(ScreenPos.QTY_KEYPAD_POS - Quantity.GetIntDigit() + Adjust, ScreenPos.QTY_KEYPAD_POS + QtyDisp.length(), QtyDisp.toString());
      }
    }
    AMT.SetDpCt(EBCD.GetAmtDpCt());
    AmtDisp = AMT.toFormatedAmountString(CharPGM.GetCurrencySign(Sign));
    DispString.replace(ScreenPos.AMT_KEYPAD_POS - AmtDisp.length(), ScreenPos.AMT_KEYPAD_POS, AmtDisp.toString());
    ItemString.SetStringBuffer(DispString);
    return (ItemString);
  }

  public OutString StringQtyForKeyPad(String Identyfier, EBCD Quantity) {
    StringBuffer DispString = new StringBuffer(ScreenPos.MAX_KEYPAD_LEN);
    String QtyDisp = new String();

    for (int i = 1; i <= ScreenPos.MAX_KEYPAD_LEN; i++) {
      DispString.append(' ');
    }
    ItemString.Init();
    ItemString.SetString(ExpandString(Identyfier).toString());
    // Uses the quantity's own decimal count and right-aligns it against the full keypad width
    // MAX_KEYPAD_LEN, not against AMT_KEYPAD_POS.
    QtyDisp = Quantity.toFormatedDpString(Quantity.GetDpCt(), false);
    int Len = ScreenPos.MAX_KEYPAD_LEN - QtyDisp.length();
    DispString.replace(Len, Len + QtyDisp.length(), QtyDisp.toString());
    ItemString.SetStringBuffer(DispString);
    return ItemString;
  }

  public OutString CharClerkForKeyPad(String Identyfier, EBCD ClerkNo) {
    StringBuffer DispString = new StringBuffer(ScreenPos.MAX_KEYPAD_LEN);
    String ClerkString = new String();
    EBCD ClerkNumber = new EBCD(ClerkNo);

    for (int i = 1; i <= ScreenPos.MAX_KEYPAD_LEN; i++) {
      DispString.append(' ');
    }
    ItemString.Init();
    ItemString.SetString(ExpandString(Identyfier).toString());
    // The sign of the clerk number copy is flipped before the name lookup, so GetClerkName
    // receives the negated number; ClerkNo itself is not the object flipped.
    ClerkNumber.ChangeSign();
    ClerkKey ClerkData = new ClerkKey();

    ClerkString = ClerkData.GetClerkName(ClerkNumber).trim();
    int Len = ScreenPos.MAX_KEYPAD_LEN - ClerkString.length();
    // A trimmed clerk name longer than MAX_KEYPAD_LEN gives a negative start, which replace
    // rejects.
    DispString.replace(Len, Len + ClerkString.length(), ClerkString.toString());
    ItemString.SetStringBuffer(DispString);
    return (ItemString);
  }

  public CharSequence EntryValue(EBCD Value, int Length, int DpCt) {
    StringBuffer DispString = new StringBuffer(Length);
    String TnkDisp = new String();

    for (int i = 1; i <= Length; i++) {
      DispString.append(' ');
    }
    TnkDisp = Value.toFormatedDpString(DpCt, false);
    // Right-aligns the value in Length columns, like the keypad-entry overload, but without an
    // ExtendNumber prefix; the value text must not be longer than Length.
    int Len = Length - TnkDisp.length();
    DispString.replace(Len, Len + TnkDisp.length(), TnkDisp.toString());
    ConvCharSeq = DispString.subSequence(0, Length);
    return ConvCharSeq;
  }

  public CharSequence EntryString(String ConvString, EBCD Value, int Length, int ValuePos, int DpCt) {
    StringBuffer DispString = new StringBuffer(Length);
    String TnkDisp = new String();

    for (int i = 1; i <= Length; i++) {
      DispString.append(' ');
    }
    TnkDisp = Value.toFormatedDpString(DpCt, false);
    int Len = Length - TnkDisp.length();
    // ValuePos moves the right-aligned value that many columns to the right; a positive ValuePos
    // pushes the value past Length, and the final subSequence cuts it back to Length characters.
    Len += ValuePos;

    // The label is written from column 0 before the value, so a value long enough to reach back
    // into the label overwrites its tail.
    DispString.replace(0, ConvString.length(), ConvString.toString());
    DispString.replace(Len, Len + TnkDisp.length(), TnkDisp.toString());
    ConvCharSeq = DispString.subSequence(0, Length);
    return ConvCharSeq;
  }

  public CharSequence EntryAmount(EBCD Value, int Length) {
    StringBuffer DispString = new StringBuffer(Length);
    String TnkDisp = new String();
    char[] Sign = new char[3];
    SpecialChar CharPGM = new SpecialChar();

    for (int i = 1; i <= Length; i++) {
      DispString.append(' ');
    }
    TnkDisp = Value.toFormatedAmountString(CharPGM.GetCurrencySign(Sign));
    int Len = Length - TnkDisp.length();
    // An amount wider than Length is not written at all, so the caller gets Length blanks instead
    // of an exception.
    if (Len >= 0) {
      DispString.replace(Len, Len + TnkDisp.length(), TnkDisp.toString());
    }
    ConvCharSeq = DispString.subSequence(0, Length);
    return ConvCharSeq;
  }

  public CharSequence EntryCEAmount(EBCD Value, String CESign, int Length) {
    StringBuffer DispString = new StringBuffer(Length);
    String TnkDisp = new String();
    char[] Sign = new char[3];

    for (int i = 1; i <= Length; i++) {
      DispString.append(' ');
    }
    // Same three-character sign normalization as in StringCEAmtForKeyPad; the result goes to
    // toFormatedAmountString, not to the CE formatter.
    StringBuffer ReadString = new StringBuffer("   ");
    ReadString.replace(0, CESign.length(), CESign);
    ReadString.getChars(0, 3, Sign, 0);

    TnkDisp = Value.toFormatedAmountString(Sign);
    int Len = Length - TnkDisp.length();
    if (Len >= 0) {
      DispString.replace(Len, Len + TnkDisp.length(), TnkDisp.toString());
    }
    ConvCharSeq = DispString.subSequence(0, Length);
    return ConvCharSeq;
  }


  /**
   * Hausbons
   */
  public OutString QuantityCharHouseBon(EBCD Quantity, String CharString, int LevelNo) {
    StringBuffer DispString = new StringBuffer(MaxDisplayLen);
    String AmtDisp = new String();
    String QtyDisp = new String();
    OutString StringBuf = new OutString();
    // Item text column: CharPos plus LevelNo, so level 0 starts at 5 and level 2 at 7.
    int CharPosLen = CharPos + LevelNo;
    SpecialChar CharPGM = new SpecialChar();
    // In the amount column this line carries the fixed text from GetHouseBonString instead of a
    // money value.
    AmtDisp = CharPGM.GetHouseBonString();
    QtyDisp = Quantity.toFormatedQuantityString(false);

    DispString = ClearString(DispString);

    // The quantity is printed for top-level items, and for sub-level items only when
    // GetAbsoluteInt is not 1.
    if ((LevelNo == 0) || (Quantity.GetAbsoluteInt() != 1)) {
      // Right-aligns the quantity so that its integer part ends just before QtyPos minus the
      // decimals. Example: "2" with no decimals gives 3 - 0 - 1 = 2, and "123" gives 0.
      int Len = QtyPos - Quantity.GetDecimalDigit() - QtyDisp.length();
      if (Len >= 0) {
        DispString.replace(Len, Len + QtyDisp.length(), QtyDisp.toString());
      } else {
        // Quantities too wide for the space before the text column are placed with a larger
        // reserve and sent to a line of their own. Example: "1.500" with 3 decimals first gives 3
        // - 3 - 5 = -5, then 3 + 1 + 3 - 5 = 2; it fills columns 2 to 6 and the item text moves to
        // the next line.
        Len = QtyPos + 1 + Quantity.GetDecimalDigit() - QtyDisp.length();
        if (Len < 0) {
          Len = 0;
        }
        DispString.replace(Len, Len + QtyDisp.length(), QtyDisp.toString());
        StringBuf.SetStringBuffer(DispString);
        DispString = new StringBuffer(MaxDisplayLen);
        DispString = ClearString(DispString);
      }
    }
    // StringBuffer.replace extends the buffer when the end passes its length, so a long name makes
    // this line longer than MaxDisplayLen instead of being cut.
    DispString.replace(CharPosLen, CharPosLen + CharString.length(), CharString.toString());
    int Len = AmtPos - AmtDisp.length();
    // If the right-aligned amount would start at or before the end of the trimmed text, the text
    // line is sent on its own and the amount gets a fresh line. Example: AmtPos 30 and an
    // 8-character amount give Len 22; text starting at 5 with 17 characters ends at 22 and so
    // wraps, while 16 characters fit.
    if (Len <= CharPosLen + CharString.trim().length()) {
      StringBuf.SetStringBuffer(DispString);
      DispString = new StringBuffer(MaxDisplayLen);
      DispString = ClearString(DispString);
    }
    // An amount wider than AmtPos is left out, and the line is then stored without it.
    if (Len >= 0) {
      DispString.replace(Len, Len + AmtDisp.length(), AmtDisp.toString());
    }
    StringBuf.SetStringBuffer(DispString);
    return (StringBuf);
  }

  /**
   * BonusCard
   */
  public OutString QuantityCharBonusCard(EBCD Quantity, String CharString, int LevelNo) {
    StringBuffer DispString = new StringBuffer(MaxDisplayLen);
    String AmtDisp = new String();
    String QtyDisp = new String();
    OutString StringBuf = new OutString();
    int CharPosLen = CharPos + LevelNo;
    SpecialChar CharPGM = new SpecialChar();
    // Same layout as QuantityCharHouseBon, with the fixed text from GetBonusCardString in the
    // amount column.
    AmtDisp = CharPGM.GetBonusCardString();
    QtyDisp = Quantity.toFormatedQuantityString(false);

    DispString = ClearString(DispString);

    if ((LevelNo == 0) || (Quantity.GetAbsoluteInt() != 1)) {
      int Len = QtyPos - Quantity.GetDecimalDigit() - QtyDisp.length();
      if (Len >= 0) {
        DispString.replace(Len, Len + QtyDisp.length(), QtyDisp.toString());
      } else {
        Len = QtyPos + 1 + Quantity.GetDecimalDigit() - QtyDisp.length();
        if (Len < 0) {
          Len = 0;
        }
        DispString.replace(Len, Len + QtyDisp.length(), QtyDisp.toString());
        StringBuf.SetStringBuffer(DispString);
        DispString = new StringBuffer(MaxDisplayLen);
        DispString = ClearString(DispString);
      }
    }
    DispString.replace(CharPosLen, CharPosLen + CharString.length(), CharString.toString());
    int Len = AmtPos - AmtDisp.length();
    if (Len <= CharPosLen + CharString.trim().length()) {
      StringBuf.SetStringBuffer(DispString);
      DispString = new StringBuffer(MaxDisplayLen);
      DispString = ClearString(DispString);
    }
    if (Len >= 0) {
      DispString.replace(Len, Len + AmtDisp.length(), AmtDisp.toString());
    }
    StringBuf.SetStringBuffer(DispString);
    return (StringBuf);
  }

  public OutString QuantityCharAmount(EBCD Quantity, String CharString, EBCD Amount, int LevelNo) {
    StringBuffer DispString = new StringBuffer(MaxDisplayLen);
    String AmtDisp = new String();
    String QtyDisp = new String();
    char[] Sign = new char[3];
    OutString StringBuf = new OutString();
    int CharPosLen = CharPos + LevelNo;
    SpecialChar CharPGM = new SpecialChar();
    // Same layout as the hotel-bon variant, but the amount column holds a formatted money value
    // and a zero amount is not printed.
    AmtDisp = Amount.toFormatedAmountString(CharPGM.GetCurrencySign(Sign));
    QtyDisp = Quantity.toFormatedQuantityString(false);

    DispString = ClearString(DispString);

    if ((LevelNo == 0) || (Quantity.GetAbsoluteInt() != 1)) {
      int Len = QtyPos - Quantity.GetDecimalDigit() - QtyDisp.length();
      if (Len >= 0) {
        DispString.replace(Len, Len + QtyDisp.length(), QtyDisp.toString());
      } else {
        Len = QtyPos + 1 + Quantity.GetDecimalDigit() - QtyDisp.length();
        if (Len < 0) {
          Len = 0;
        }
        DispString.replace(Len, Len + QtyDisp.length(), QtyDisp.toString());
        StringBuf.SetStringBuffer(DispString);
        DispString = new StringBuffer(MaxDisplayLen);
        DispString = ClearString(DispString);
      }
    }
    DispString.replace(CharPosLen, CharPosLen + CharString.length(), CharString.toString());
    int Len = AmtPos - AmtDisp.length();
    if (Len <= CharPosLen + CharString.trim().length()) {
      StringBuf.SetStringBuffer(DispString);
      DispString = new StringBuffer(MaxDisplayLen);
      DispString = ClearString(DispString);
      // A zero amount after a wrap returns at once, so no trailing blank line is added; without
      // the wrap, a zero amount still ends with the text line.
      if (Amount.IsZero()) {
        return (StringBuf);
      }
    }
    if (!Amount.IsZero()) {
      if (Len >= 0) {
        DispString.replace(Len, Len + AmtDisp.length(), AmtDisp.toString());
      }
    }
    StringBuf.SetStringBuffer(DispString);
    return (StringBuf);
  }

  public OutString QuantityCharAmount(EBCD Quantity, String ItemName, EBCD Amount, EBCD Price, int LevelNo) {
    StringBuffer DispString = new StringBuffer(MaxDisplayLen);
    String AmtDisp = new String();
    String QtyDisp = new String();
    char[] Sign = new char[3];
    OutString StringBuf = new OutString();
    int CharPosLen = CharPos + LevelNo;
    SpecialChar CharPGM = new SpecialChar();

    AmtDisp = Amount.toFormatedAmountString(CharPGM.GetCurrencySign(Sign));

    QtyDisp = Quantity.toFormatedQuantityString(false);

    DispString = ClearString(DispString);

    // In single-price mode for top-level items, a quantity other than 1 is placed together with
    // the unit price on a line of its own, and the item name goes on the next line; a quantity of
    // exactly 1 adds nothing before the name.
    if ((LevelNo == 0) && (GeneralSysPGM.getInstance().DoShowSinglePrice())) {
      if (Quantity.GetCompareResult(1) != 0) {
        int Len = QtyPos + 1 + Quantity.GetDecimalDigit() - QtyDisp.length();
        if (Len < 0) {
          Len = 0;
        }
        DispString.replace(Len, Len + QtyDisp.length(), QtyDisp.toString());
        String PriceDisp = new String();
        // The unit price is formatted with the sign from GetAddSign, trimmed, and written
        // left-aligned from column 12.
        PriceDisp = Price.toFormatedAmountString(CharPGM.GetAddSign(Sign)).trim();
        DispString.replace(12, 12 + PriceDisp.length(), PriceDisp);
        StringBuf.SetStringBuffer(DispString);
        DispString = new StringBuffer(MaxDisplayLen);
        DispString = ClearString(DispString);
      }
    } else if ((LevelNo == 0) || (Quantity.GetAbsoluteInt() != 1)) {
      int Len = QtyPos - Quantity.GetDecimalDigit() - QtyDisp.length();
      if (Len >= 0) {
        DispString.replace(Len, Len + QtyDisp.length(), QtyDisp.toString());
      } else {
        Len = QtyPos + 1 + Quantity.GetDecimalDigit() - QtyDisp.length();
        if (Len < 0) {
          Len = 0;
        }
        DispString.replace(Len, Len + QtyDisp.length(), QtyDisp.toString());
        StringBuf.SetStringBuffer(DispString);
        DispString = new StringBuffer(MaxDisplayLen);
        DispString = ClearString(DispString);
      }
    }
    DispString.replace(CharPosLen, CharPosLen + ItemName.length(), ItemName.toString());
    int Len = AmtPos - AmtDisp.length();
    if (Len <= CharPosLen + ItemName.trim().length()) {
      StringBuf.SetStringBuffer(DispString);
      DispString = new StringBuffer(MaxDisplayLen);
      DispString = ClearString(DispString);
      if (Amount.IsZero()) {
        return (StringBuf);
      }
    }
    if (!Amount.IsZero()) {
      if (Len >= 0) {
        DispString.replace(Len, Len + AmtDisp.length(), AmtDisp.toString());
      }
    }
    StringBuf.SetStringBuffer(DispString);
    return (StringBuf);
  }

  public OutString SepQuantityCharAmount(EBCD Quantity, String ItemName, EBCD Amount, EBCD Price, int LevelNo) {
    StringBuffer DispString = new StringBuffer(MaxDisplayLen);
    String AmtDisp = new String();
    String QtyDisp = new String();
    char[] Sign = new char[3];
    OutString StringBuf = new OutString();
    int CharPosLen = CharPos + LevelNo;
    SpecialChar CharPGM = new SpecialChar();

    AmtDisp = Amount.toFormatedAmountString(CharPGM.GetCurrencySign(Sign));
    QtyDisp = Quantity.toFormatedQuantityString(false);

    DispString = ClearString(DispString);

    // Same single-price handling as QuantityCharAmount, but the fallback branch prints the
    // quantity on sub-levels only when GetInt is greater than 1, so a quantity of -2 is not shown
    // there.
    if ((LevelNo == 0) && (GeneralSysPGM.getInstance().DoShowSinglePrice())) {
      if (Quantity.GetCompareResult(1) != 0) {
        int Len = QtyPos + 1 + Quantity.GetDecimalDigit() - QtyDisp.length();
        if (Len < 0) {
          Len = 0;
        }
        DispString.replace(Len, Len + QtyDisp.length(), QtyDisp.toString());
        String PriceDisp = new String();
        PriceDisp = Price.toFormatedAmountString(CharPGM.GetAddSign(Sign)).trim();
        DispString.replace(12, 12 + PriceDisp.length(), PriceDisp);
        StringBuf.SetStringBuffer(DispString);
        DispString = new StringBuffer(MaxDisplayLen);
        DispString = ClearString(DispString);
      }
    } else if ((LevelNo == 0) || (Quantity.GetInt() > 1)) {
      int Len = QtyPos - Quantity.GetDecimalDigit() - QtyDisp.length();
      if (Len >= 0) {
        DispString.replace(Len, Len + QtyDisp.length(), QtyDisp.toString());
      } else {
        Len = QtyPos + 1 + Quantity.GetDecimalDigit() - QtyDisp.length();
        if (Len < 0) {
          Len = 0;
        }
        DispString.replace(Len, Len + QtyDisp.length(), QtyDisp.toString());
        StringBuf.SetStringBuffer(DispString);
        DispString = new StringBuffer(MaxDisplayLen);
        DispString = ClearString(DispString);
      }
    }
    DispString.replace(CharPosLen, CharPosLen + ItemName.length(), ItemName.toString());
    int Len = AmtPos - AmtDisp.length();
    // Always closes the name line here, so a non-zero amount always stands on a separate line,
    // even when it would fit beside the name.
    StringBuf.SetStringBuffer(DispString);
    DispString = new StringBuffer(MaxDisplayLen);
    DispString = ClearString(DispString);
    // With a zero amount only the name line is stored; the fresh blank buffer is dropped.
    if (!Amount.IsZero()) {
      if (Len >= 0) {
        DispString.replace(Len, Len + AmtDisp.length(), AmtDisp.toString());
      }
      StringBuf.SetStringBuffer(DispString);
    }
    return (StringBuf);
  }

  public OutString QuantityCharAmountForCheckView(EBCD Quantity, String ItemName, EBCD Amount, EBCD Price, int LevelNo) {
    StringBuffer DispString = new StringBuffer(MaxDisplayLen);
    String AmtDisp = new String();
    String QtyDisp = new String();
    OutString StringBuf = new OutString();
    int CharPosLen = CharPos + LevelNo;

    // Amounts and unit prices are formatted with null instead of a currency sign; apart from that
    // and the GetInt > 1 test, the layout matches the five-argument QuantityCharAmount.
    AmtDisp = Amount.toFormatedAmountString(null);
    QtyDisp = Quantity.toFormatedQuantityString(false);

    DispString = ClearString(DispString);

    if ((LevelNo == 0) && (GeneralSysPGM.getInstance().DoShowSinglePrice())) {
      if (Quantity.GetCompareResult(1) != 0) {
        int Len = QtyPos + 1 + Quantity.GetDecimalDigit() - QtyDisp.length();
        if (Len < 0) {
          Len = 0;
        }
        DispString.replace(Len, Len + QtyDisp.length(), QtyDisp.toString());
        String PriceDisp = new String();
        PriceDisp = Price.toFormatedAmountString(null).trim();
        DispString.replace(12, 12 + PriceDisp.length(), PriceDisp);
        StringBuf.SetStringBuffer(DispString);
        DispString = new StringBuffer(MaxDisplayLen);
        DispString = ClearString(DispString);
      }
    } else if ((LevelNo == 0) || (Quantity.GetInt() > 1)) {
      int Len = QtyPos - Quantity.GetDecimalDigit() - QtyDisp.length();
      if (Len >= 0) {
        DispString.replace(Len, Len + QtyDisp.length(), QtyDisp.toString());
      } else {
        Len = QtyPos + 1 + Quantity.GetDecimalDigit() - QtyDisp.length();
        if (Len < 0) {
          Len = 0;
        }
        DispString.replace(Len, Len + QtyDisp.length(), QtyDisp.toString());
        StringBuf.SetStringBuffer(DispString);
        DispString = new StringBuffer(MaxDisplayLen);
        DispString = ClearString(DispString);
      }
    }

    DispString.replace(CharPosLen, CharPosLen + ItemName.length(), ItemName.toString());
    int Len = AmtPos - AmtDisp.length();
    if (Len <= CharPosLen + ItemName.trim().length()) {
      StringBuf.SetStringBuffer(DispString);
      DispString = new StringBuffer(MaxDisplayLen);
      DispString = ClearString(DispString);
      if (Amount.IsZero()) {
        return (StringBuf);
      }
    }
    if (!Amount.IsZero()) {
      if (Len >= 0) {
        DispString.replace(Len, Len + AmtDisp.length(), AmtDisp.toString());
      }
    }
    StringBuf.SetStringBuffer(DispString);
    return (StringBuf);
  }

  public OutString LaterCharAmount(EBCD Quantity, String CharString, int LevelNo) {
    StringBuffer DispString = new StringBuffer(MaxDisplayLen);
    String AmtDisp = new String();
    String QtyDisp = new String();
    OutString StringBuf = new OutString();
    int CharPosLen = CharPos + LevelNo;

    // A fixed placeholder stands in the amount column, so this works with no amount at hand; it is
    // four characters long and right-aligned like a real amount.
    AmtDisp = "?.??";
    QtyDisp = Quantity.toFormatedQuantityString(false);

    DispString = ClearString(DispString);

    if ((LevelNo == 0) || (Quantity.GetInt() > 1)) {
      int Len = QtyPos - Quantity.GetDecimalDigit() - QtyDisp.length();
      if (Len >= 0) {
        DispString.replace(Len, Len + QtyDisp.length(), QtyDisp.toString());
      } else {
        Len = QtyPos + 1 + Quantity.GetDecimalDigit() - QtyDisp.length();
        if (Len < 0) {
          Len = 0;
        }
        DispString.replace(Len, Len + QtyDisp.length(), QtyDisp.toString());
        StringBuf.SetStringBuffer(DispString);
        DispString = new StringBuffer(MaxDisplayLen);
        DispString = ClearString(DispString);
      }
    }
    DispString.replace(CharPosLen, CharPosLen + CharString.length(), CharString.toString());
    int Len = AmtPos - AmtDisp.length();
    if (Len <= CharPosLen + CharString.trim().length()) {
      StringBuf.SetStringBuffer(DispString);
      DispString = new StringBuffer(MaxDisplayLen);
      DispString = ClearString(DispString);
    }
    if (Len >= 0) {
      DispString.replace(Len, Len + AmtDisp.length(), AmtDisp.toString());
    }
    StringBuf.SetStringBuffer(DispString);
    return (StringBuf);
  }

  public OutString WeigthCharAmount(EBCD Quantity, String CharString, EBCD Amount, int LevelNo) {
    StringBuffer DispString = new StringBuffer(MaxDisplayLen);
    String AmtDisp = new String();
    String QtyDisp = new String();
    char[] Sign = new char[3];
    OutString StringBuf = new OutString();
    int CharPosLen = CharPos + LevelNo;
    SpecialChar CharPGM = new SpecialChar();
    AmtDisp = Amount.toFormatedAmountString(CharPGM.GetCurrencySign(Sign));
    QtyDisp = Quantity.toFormatedWeigthString(false);

    DispString = ClearString(DispString);

    // The weight sign is appended before the position is computed, so its length counts toward the
    // right alignment.
    QtyDisp = QtyDisp.concat(CharPGM.GetWeigthSign());
    if ((LevelNo == 0) || (Quantity.GetInt() > 1)) {
      int Len = QtyPos - Quantity.GetDecimalDigit() - QtyDisp.length();
      if (Len >= 0) {
        DispString.replace(Len, Len + QtyDisp.length(), QtyDisp.toString());
      } else {
        Len = QtyPos + 1 + Quantity.GetDecimalDigit() - QtyDisp.length();
        if (Len < 0) {
          Len = 0;
        }
        DispString.replace(Len, Len + QtyDisp.length(), QtyDisp.toString());
        StringBuf.SetStringBuffer(DispString);
        DispString = new StringBuffer(MaxDisplayLen);
        DispString = ClearString(DispString);
      }
    }
    DispString.replace(CharPosLen, CharPosLen + CharString.length(), CharString.toString());
    int Len = AmtPos - AmtDisp.length();
    if (Len <= CharPosLen + CharString.trim().length()) {
      StringBuf.SetStringBuffer(DispString);
      DispString = new StringBuffer(MaxDisplayLen);
      DispString = ClearString(DispString);
      if (Amount.IsZero()) {
        return (StringBuf);
      }
    }
    if (!Amount.IsZero()) {
      if (Len >= 0) {
        DispString.replace(Len, Len + AmtDisp.length(), AmtDisp.toString());
      }
    }

    StringBuf.SetStringBuffer(DispString);
    return (StringBuf);
  }

  public OutString CharAmount(String CharString, EBCD Amount, boolean IsFromStart) {
    StringBuffer DispString = new StringBuffer(MaxDisplayLen);
    String AmtDisp = new String();
    char[] Sign = new char[3];
    OutString StringBuf = new OutString();
    SpecialChar CharPGM = new SpecialChar();

    // IsFromStart puts the text at column 0 instead of CharPos.
    int StartPos = CharPos;
    if (IsFromStart) {
      StartPos = 0;
    }
    AmtDisp = Amount.toFormatedAmountString(CharPGM.GetCurrencySign(Sign));

    for (int i = 1; i <= MaxDisplayLen; i++) {
      DispString.append(' ');
    }
    DispString.replace(StartPos, CharString.length() + StartPos, CharString.toString());
    int Len = AmtPos - AmtDisp.length();
    // The wrap test always measures from CharPos, whatever IsFromStart is, so text placed at
    // column 0 is treated as ending CharPos columns further right.
    if (Len <= CharPos + CharString.trim().length()) {
      StringBuf.SetStringBuffer(DispString);
      DispString = new StringBuffer(MaxDisplayLen);
      for (int i = 1; i <= MaxDisplayLen; i++) {
        DispString.append(' ');
      }
    }
    if (Len >= 0) {
      DispString.replace(Len, Len + AmtDisp.length(), AmtDisp.toString());
    }
    StringBuf.SetStringBuffer(DispString);
    return (StringBuf);
  }

  public String AddChar(String CharString, int LevelNo) {
    StringBuffer DispString = new StringBuffer(MaxDisplayLen);
    int CharPosLen = CharPos + LevelNo;
    DispString = ClearString(DispString);

    // Returns a plain String of at least MaxDisplayLen characters with the text at the
    // level-indented column and nothing else.
    DispString.replace(CharPosLen, CharPosLen + CharString.length(), CharString.toString());
    return (DispString.toString());
  }

  public OutString CeCharAmount(String CharString, EBCD Amount, boolean IsFromStart) {
    StringBuffer DispString = new StringBuffer(MaxDisplayLen);
    String AmtDisp = new String();
    char[] Sign = new char[3];
    OutString StringBuf = new OutString();
    SpecialChar CharPGM = new SpecialChar();

    int StartPos = CharPos;
    if (IsFromStart) {
      StartPos = 0;
    }
    // Same layout as CharAmount, formatting the amount through toFormatedCurrencyAmountString.
    AmtDisp = Amount.toFormatedCurrencyAmountString(CharPGM.GetCurrencySign(Sign));

    for (int i = 1; i <= MaxDisplayLen; i++) {
      DispString.append(' ');
    }
    DispString.replace(StartPos, CharString.length() + StartPos, CharString.toString());
    int Len = AmtPos - AmtDisp.length();
    if (Len <= CharPos + CharString.trim().length()) {
      StringBuf.SetStringBuffer(DispString);
      DispString = new StringBuffer(MaxDisplayLen);
      for (int i = 1; i <= MaxDisplayLen; i++) {
        DispString.append(' ');
      }
    }
    if (Len >= 0) {
      DispString.replace(Len, Len + AmtDisp.length(), AmtDisp.toString());
    }
    StringBuf.SetStringBuffer(DispString);
    return (StringBuf);
  }

  public OutString EFTCurrencyCharAmount(EDetailReg DtlData, boolean IsShort) {
    String TmpString;

    StringBuffer DispString = new StringBuffer(MaxDisplayLen);
    OutString StringBuf = new OutString();

    for (int i = 1; i <= MaxDisplayLen; i++) {
      DispString.append(' ');
    }

    // The trimmed item name starts at CharPos, and the rate text is right-aligned to end just
    // before AmtPos on the same line with no wrap, so the two can overlap.
    DispString.replace(CharPos, CharPos + DtlData.ItemName.trim().length(), DtlData.ItemName.trim());
    if (IsShort) {
      // The short form is the department link and the rate; the long form puts the rounding-code
      // link and " 1.00 = " in front. A rate text longer than AmtPos makes the start negative,
      // which replace rejects.
      TmpString = DtlData.DepartmenLink.trim() + " " + DtlData.Rate.toFormatedDpString(DtlData.Rate.GetDpCt(), false);
    } else {
      TmpString = DtlData.LinkRndCode.trim() + " 1.00 = " + DtlData.DepartmenLink.trim() + " " + DtlData.Rate.toFormatedDpString(DtlData.Rate.GetDpCt(), false);
    }
    DispString.replace(AmtPos - TmpString.trim().length(), AmtPos, TmpString.trim());

    StringBuf.SetStringBuffer(DispString);

    return (StringBuf);
  }

  public OutString CurrencyCharAmount(String CharString, EBCD Amount, String CESign, boolean InclClinch) {
    StringBuffer DispString = new StringBuffer(MaxDisplayLen);
    String AmtDisp = new String();
    OutString StringBuf = new OutString();
    char[] Sign = new char[3];

    StringBuffer ReadString = new StringBuffer("   ");
    ReadString.replace(0, CESign.length(), CESign);
    ReadString.getChars(0, 3, Sign, 0);

    // InclClinch picks the currency formatter, which is also used by CeCharAmount; otherwise the
    // CE formatter is used, as in the keypad CE amount.
    if (InclClinch) {
      AmtDisp = Amount.toFormatedCurrencyAmountString(Sign);
    } else {
      AmtDisp = Amount.toFormatedCEAmountString(Sign);
    }

    for (int i = 1; i <= MaxDisplayLen; i++) {
      DispString.append(' ');
    }

    DispString.replace(CharPos, CharString.length() + CharPos, CharString.toString());
    int Len = AmtPos - AmtDisp.length();
    if (Len <= CharPos + CharString.trim().length()) {
      StringBuf.SetStringBuffer(DispString);
      DispString = new StringBuffer(MaxDisplayLen);
      for (int i = 1; i <= MaxDisplayLen; i++) {
        DispString.append(' ');
      }
    }
    if (Len >= 0) {
      DispString.replace(Len, Len + AmtDisp.length(), AmtDisp.toString());
    }
    StringBuf.SetStringBuffer(DispString);
    return (StringBuf);
  }

  public OutString QuantityChar(EBCD Quantity, String CharString, int LevelNo) {
    StringBuffer DispString = new StringBuffer(MaxDisplayLen);
    String QtyDisp = new String();
    OutString StringBuf = new OutString();
    int CharPosLen = CharPos + LevelNo;

    QtyDisp = Quantity.toFormatedQuantityString(false);
    DispString = ClearString(DispString);

    // The quantity is shown only when GetInt is greater than 1, so a quantity of 1, 0 or any
    // negative value leaves the quantity columns blank.
    if (Quantity.GetInt() > 1) {
      int Len = QtyPos - Quantity.GetDecimalDigit() - QtyDisp.length();
      if (Len >= 0) {
        DispString.replace(Len, Len + QtyDisp.length(), QtyDisp.toString());
      } else {
        Len = QtyPos + 1 + Quantity.GetDecimalDigit() - QtyDisp.length();
        if (Len < 0) {
          Len = 0;
        }
        DispString.replace(Len, Len + QtyDisp.length(), QtyDisp.toString());
        StringBuf.SetStringBuffer(DispString);
        DispString = new StringBuffer(MaxDisplayLen);
        DispString = ClearString(DispString);
      }
    }

    DispString.replace(CharPosLen, CharPosLen + CharString.length(), CharString.toString());
    StringBuf.SetStringBuffer(DispString);
    return (StringBuf);
  }

  public OutString NumberChar(EBCD Number, String CharString, int LevelNo) {
    StringBuffer DispString = new StringBuffer(MaxDisplayLen);
    String ValueDisp = new String();
    OutString StringBuf = new OutString();
    int CharPosLen = CharPos + LevelNo;

    DispString = ClearString(DispString);
    DispString.replace(CharPosLen, CharPosLen + CharString.length(), CharString.toString());
    // Formats the number with no decimals and writes it over the columns that end just before
    // AmtPos; replace(Len, AmtPos) covers exactly the text length.
    ValueDisp = Number.toFormatedDpString(0, false);

    int Len = AmtPos - ValueDisp.length();
    DispString.replace(Len, AmtPos, ValueDisp.toString());
    StringBuf.SetStringBuffer(DispString);
    return (StringBuf);
  }

  public OutString CharChar(String CharNumber, String CharString, int LevelNo) {
    StringBuffer DispString = new StringBuffer(MaxDisplayLen);
    OutString StringBuf = new OutString();
    int CharPosLen = CharPos + LevelNo;

    DispString = ClearString(DispString);
    DispString.replace(CharPosLen, CharPosLen + CharString.length(), CharString.toString());

    // Same as NumberChar but with a string that is already formatted; a string longer than AmtPos
    // gives a negative start.
    int Len = AmtPos - CharNumber.length();
    DispString.replace(Len, AmtPos, CharNumber.toString());
    StringBuf.SetStringBuffer(DispString);
    return (StringBuf);
  }

  public OutString Char(String CharString) {
    StringBuffer DispString = new StringBuffer(MaxDisplayLen);
    OutString StringBuf = new OutString();
    String CharDisp = CharString;
    int Pos = CharPos;
    int Len = CharDisp.length();

    DispString = ClearString(DispString);
    // Pos ends up as 0 in every case, so the untrimmed text always starts at column 0 and a text
    // longer than MaxDisplayLen lengthens the line.
    Pos = 0;
    DispString.replace(Pos, Pos + CharDisp.length(), CharDisp.toString());
    StringBuf.SetStringBuffer(DispString);
    return (StringBuf);
  }

  public OutString Char(String CharString, boolean IsCenter, boolean IsDBL, int ItemLevel, boolean IsFromStart) {
    StringBuffer DispString = new StringBuffer(MaxDisplayLen);
    OutString StringBuf = new OutString();
    String CharDisp = CharString.trim();
    int Pos = CharPos;
    int Len = CharDisp.length();

    for (int i = 1; i <= MaxDisplayLen; i++) {
      DispString.append(' ');
    }
    if (IsFromStart) {
      Pos = 0;
    }

    // Doppelte Breite nur, wenn der Text dann noch in die Zeile passt
    if (IsDBL) {
      // Each character becomes marker plus character, so the doubled length is twice the trimmed
      // length. Double width is dropped when a centered text would exceed MaxDisplayLen, or when
      // the text would run past the line end from its start column plus level.
      Len = CharDisp.length() * 2;
      if (IsCenter && Len > MaxDisplayLen) {
        IsDBL = false;
      } else if (MaxDisplayLen < Len + Pos + ItemLevel) {
        IsDBL = false;
      }
    }
    if (IsDBL) {
      CharDisp = MakeDBLString(CharDisp);
    }
    if (IsCenter) {
      // Centering uses the length after doubling, counting the markers. Example: "TOTAL" doubled
      // to "_T_O_T_A_L" (10 characters) starts at (30 - 10) / 2 = 10.
      Pos = (MaxDisplayLen - CharDisp.length()) / 2;
    } else {
      Pos += ItemLevel;
    }
    Len = CharDisp.length();
    // Cuts the text to the space left from Pos; a cut can separate a marker from its character,
    // and ExpandString leaves a '_' in the last position without spans.
    if (Len >= MaxDisplayLen - Pos) {
      Len = (MaxDisplayLen - Pos);
      CharDisp = CharDisp.substring(0, Len);
    }
    try {
      // A centered plain text longer than MaxDisplayLen gives a negative Pos (for 35 characters
      // (30 - 35) / 2 = -2); replace then throws, and the fallback line is the untrimmed
      // CharString alone.
      DispString.replace(Pos, Pos + Len, CharDisp.toString());
    } catch (Exception e) {
      e.printStackTrace();
      DispString.setLength(0);
      DispString.append(CharString);
    }
    // The result is stored with SetString rather than SetStringBuffer, as in CharDBLAmount and
    // PrintCharValue.
    StringBuf.SetString(DispString.toString());
    return (StringBuf);
  }

  public OutString CharDBLAmount(String CharString, EBCD Amount) {
    StringBuffer DispString = new StringBuffer(MaxDisplayLen);
    String AmtDisp = new String();
    char[] Sign = new char[3];
    OutString StringBuf = new OutString();
    SpecialChar CharPGM = new SpecialChar();

    AmtDisp = Amount.toFormatedAmountString(CharPGM.GetCurrencySign(Sign));
    // Doubling the amount text before measuring it means the wrap test and the right alignment use
    // the marker-inclusive length.
    AmtDisp = MakeDBLString(AmtDisp);

    for (int i = 1; i <= MaxDisplayLen; i++) {
      DispString.append(' ');
    }
    DispString.replace(CharPos, CharPos + CharString.length(), CharString.toString());
    int Len = AmtPos - AmtDisp.length();
    if (Len <= CharPos + CharString.trim().length()) {
      StringBuf.SetStringBuffer(DispString);
      DispString = new StringBuffer(MaxDisplayLen);
      for (int i = 1; i <= MaxDisplayLen; i++) {
        DispString.append(' ');
      }
    }
    if (Len >= 0) {
      DispString.replace(Len, Len + AmtDisp.length(), AmtDisp.toString());
    }
    StringBuf.SetString(DispString.toString());
    return (StringBuf);
  }

  public OutString CharClerkNo(String Identyfier, EBCD ClerkNo) {
    StringBuffer DispString = new StringBuffer(MaxDisplayLen);
    String ClerkString = new String();
    EBCD ClerkNumber = new EBCD(ClerkNo);
    OutString StringBuf = new OutString();

    DispString = ClearString(DispString);
    StringBuf.Init();

    DispString.replace(CharPos, CharPos + Identyfier.trim().length(), Identyfier.trim());
    ClerkNumber.ChangeSign();
    ClerkKey ClerkData = new ClerkKey();
    ClerkString = ClerkData.GetClerkName(ClerkNumber).trim();

    int Len = AmtPos - ClerkString.length();
    // If the label reaches the start of the right-aligned clerk name, the label line is stored
    // first and the name goes on a new line; ClearString returns a new buffer, so the stored line
    // is not overwritten.
    if (CharPos + Identyfier.trim().length() >= Len) {
      StringBuf.SetStringBuffer(DispString);
      DispString = ClearString(DispString);
    }
    DispString.replace(Len, Len + ClerkString.length(), ClerkString.toString());
    StringBuf.SetStringBuffer(DispString);

    return (StringBuf);
  }

  public OutString CharFreeOrderEntry(String Name, EBCD Quantity, EBCD Price, EBCD LotSize, String KindOfOrder) {
    StringBuffer DispString = new StringBuffer(MaxDisplayLen);
    OutString StringBuf = new OutString();

    DispString = ClearString(DispString);
    String QtyDisp = new String();
    String LotSizeDisp = new String();
    String AmtDisp = new String();

    StringBuf.Init();

    DispString = ClearString(DispString);

    // Quantity and lot size are always shown with three decimals. MakeAmount returns a whole
    // MaxDisplayLen line with the price starting at column CharPos - 2.
    QtyDisp = Quantity.toFormatedDpString(3, false);
    LotSizeDisp = LotSize.toFormatedDpString(3, false);
    AmtDisp = MakeAmount(Price);

    DispString.replace(0, Name.trim().length(), Name.trim());
    // First line: trimmed name at column 0 and the quantity right-aligned to end just before
    // AmtPos.
    int Len = AmtPos - QtyDisp.length();
    DispString.replace(Len, Len + QtyDisp.length(), QtyDisp.toString());
    StringBuf.SetStringBuffer(DispString);

    DispString = ClearString(DispString);
    // A second line is added only when the price or the lot size is non-zero; with both zero the
    // result has the name line only.
    if (!Price.IsZero() || !LotSize.IsZero()) {
      if (!Price.IsZero()) {
        Len = 0;
        // Because AmtDisp is already a full-width line, writing it at 0 replaces the entire second
        // line, and the lot size and order kind are written over it afterwards.
        DispString.replace(Len, Len + AmtDisp.length(), AmtDisp.toString());
      }
      if (!LotSize.IsZero()) {
        // The lot size is right-aligned to end before column 20, and the order kind to end before
        // AmtPos.
        Len = 20 - LotSizeDisp.length();
        DispString.replace(Len, Len + LotSizeDisp.length(), LotSizeDisp.toString());
        Len = AmtPos - KindOfOrder.length();
        DispString.replace(Len, Len + KindOfOrder.length(), KindOfOrder.toString());
      }

      StringBuf.SetStringBuffer(DispString);
    }

    return (StringBuf);
  }

  public OutString CharStockEntry(String Name, EBCD Entry, EBCD Quantity) {
    StringBuffer DispString = new StringBuffer(MaxDisplayLen);
    OutString StringBuf = new OutString();

    DispString = ClearString(DispString);
    String EntryDisp = new String();
    String QtyDisp = new String();

    StringBuf.Init();

    DispString = ClearString(DispString);

    EntryDisp = Entry.toFormatedQuantityString(false);
    QtyDisp = Quantity.toFormatedQuantityString(false);

    DispString.replace(0, Name.trim().length(), Name.trim());
    // First line: the name and the entered value, right-aligned; second line: the quantity alone
    // in the same column.
    int Len = AmtPos - EntryDisp.length();
    DispString.replace(Len, Len + EntryDisp.length(), EntryDisp.toString());
    StringBuf.SetStringBuffer(DispString);

    DispString = ClearString(DispString);
    Len = AmtPos - QtyDisp.length();
    DispString.replace(Len, Len + QtyDisp.length(), QtyDisp.toString());
    StringBuf.SetStringBuffer(DispString);

    return (StringBuf);
  }

  public String MakeRate(EBCD Value) {
    StringBuffer DispString = new StringBuffer(MaxDisplayLen);

    String TnkDisp = new String();

    DispString = ClearString(DispString);

    TnkDisp = Value.toFormatedDpString(Value.GetDpCt(), false);
    DispString.replace(CharPos, CharPos + TnkDisp.length(), TnkDisp.toString());
    // The percent sign goes one blank column after the value. Example: "7.00" fills columns 5 to 8
    // and "%" lands at column 10.
    DispString.replace(CharPos + TnkDisp.length() + 1, CharPos + TnkDisp.length() + 2, "%");
    ConvCharSeq = DispString.subSequence(0, MaxDisplayLen);
    return (ConvCharSeq.toString());
  }

  public String MakeStringRate(String String2Print, EBCD Value) {
    StringBuffer DispString = new StringBuffer(MaxDisplayLen);

    String TnkDisp = new String();

    DispString = ClearString(DispString);

    // The percent sign is part of the right-aligned text, so it ends just before AmtPos, with the
    // label at CharPos.
    TnkDisp = Value.toFormatedDpString(Value.GetDpCt(), false) + "%";
    DispString.replace(CharPos, CharPos + String2Print.trim().length(), String2Print.trim());
    DispString.replace(AmtPos - TnkDisp.length(), AmtPos, TnkDisp);
    CharSequence ConvCharSeq = DispString.subSequence(0, MaxDisplayLen);
    return (ConvCharSeq.toString());
  }

  public String MakeAmount(EBCD Amount) {
    StringBuffer DispString = new StringBuffer(MaxDisplayLen);
    DispString = ClearString(DispString);
    String AmtDisp = new String();
    char[] Sign = new char[3];
    SpecialChar CharPGM = new SpecialChar();

    AmtDisp = Amount.toFormatedAmountString(CharPGM.GetCurrencySign(Sign));
    // The amount starts two columns left of CharPos (column 3 with the defaults); the rest of the
    // MaxDisplayLen line stays blank.
    DispString.replace(CharPos - 2, CharPos + AmtDisp.length() - 2, AmtDisp.toString());
    ConvCharSeq = DispString.subSequence(0, MaxDisplayLen);
    return (ConvCharSeq.toString());
  }

  public String CreateCheckName(EIndexReg Index, boolean IsReceipt) {
    SpecialChar CharPGM = new SpecialChar();
    ClerkKey ClerkData = new ClerkKey();
    StringBuffer DispString = new StringBuffer(MaxDisplayLen);

    // A negative check number marks a direct register entry, which is labeled with clerk and check
    // names instead of a check number.
    if (Index.CheckNo.IsMinus()) {
      // Kasseneintrag, Name des Clerk oder der Check?
      if (IsReceipt) {
        // On receipts the clerk name is left out when DontPrintClerkNameOnRCT is set, and the line
        // can then hold only the appended check name or nothing.
        if (!GeneralSysPGM.getInstance().DontPrintClerkNameOnRCT()) {
          DispString.append(ClerkData.GetClerkName(Index.CurrentClerkNo).trim());
        }
      } else {
        // Outside receipts a non-blank check name is used only when PrintCheckNameOnRct is set;
        // otherwise the clerk name is used.
        if ((!Index.CheckName.trim().isEmpty()) && (GeneralSysPGM.getInstance().PrintCheckNameOnRct())) {
          DispString.append(Index.CheckName.trim());
        } else {
          DispString.append(ClerkData.GetClerkName(Index.CurrentClerkNo).trim());
        }
      }

      if (IsReceipt) {
        if (GeneralSysPGM.getInstance().PrintIncludeCheckNameOnRct()) {
          if (!Index.CheckName.trim().isEmpty()) {
            DispString.append("  " + Index.CheckName.trim());
          }
        }
      }
    } else {
      // Customer indexes always show the customer-number label and the padded number; pre-orders
      // show their name if they have one.
      if (Index.CustCheckType == CustIndexDB.CUSTOMER_INDEX) {
        DispString.append(CharPGM.GetCustNoString() + " " + Index.CheckNo.toFormatedString(EIndexReg.CheckNoLen()));
      } else if (!Index.CheckName.trim().isEmpty() && (Index.CustCheckType == CustIndexDB.PREORDER_INDEX)) {
        DispString.append(Index.CheckName.trim());
      } else if (!Index.CheckName.trim().isEmpty() && (Index.CheckNo.IsZero())) {
        DispString.setLength(0);
        DispString.append(Index.CheckName.trim());
      } else {
        DispString.append(CharPGM.GetCheckNoString() + " " + Index.CheckNo.toFormatedString(EIndexReg.CheckNoLen()));
      }
    }
    // The whole label is made double width, so at most 40 source characters survive MakeDBLString.
    return MakeDBLString(DispString.toString());
  }

  public String CreateJMemoCheckName(EIndexReg Index, boolean IsReceipt) {
    SpecialChar CharPGM = new SpecialChar();
    ClerkKey ClerkData = new ClerkKey();
    StringBuffer DispString = new StringBuffer(MaxDisplayLen);


    // Journal form: clerk name for register entries, check-number label otherwise, with any
    // non-blank check name always appended after two spaces, regardless of the settings used in
    // CreateCheckName.
    if (Index.CheckNo.IsMinus()) {
      // Kasseneintrag, Name des Clerk oder der Check?
      DispString.append(ClerkData.GetClerkName(Index.CurrentClerkNo).trim());
    } else {
      DispString.append(CharPGM.GetCheckNoString() + " " + Index.CheckNo.toFormatedString(EIndexReg.CheckNoLen()));
    }

    if (!Index.CheckName.trim().isEmpty()) {
      DispString.append("  " + Index.CheckName.trim());
    }
    return MakeDBLString(DispString.toString());
  }

  /**
   * Returns MaxDisplayLen dashes; PrintDoubleDashLine does the same with '=' but returns the
   * buffer itself.
   */
  public String PrintDashLine() {
    StringBuffer PrintString = new StringBuffer(MaxDisplayLen);

    for (int i = 1; i <= MaxDisplayLen; i++) {
      PrintString.append('-');
    }
    return (PrintString.toString());
  }

  public StringBuffer PrintDoubleDashLine() {
    StringBuffer PrintString = new StringBuffer(MaxDisplayLen);

    for (int i = 1; i <= MaxDisplayLen; i++) {
      PrintString.append('=');
    }
    return (PrintString);
  }

  public OutString CreateJMemoDateLine(EIndexReg Index) {
    SpecialChar SpcChar = new SpecialChar();
    StringBuffer DispString = new StringBuffer(MaxDisplayLen);
    StringBuffer RctString = new StringBuffer(MaxDisplayLen);
    OutString StringBuf = new OutString();

    RctString = ClearString(RctString);

    DispString.setLength(0);
    // The date line is built without padding, so its length depends on the day string, date and
    // time, and is not MaxDisplayLen.
    DispString.append(SpcChar.GetDayOfWeekString(Index.DayOfWeek));
    DispString.append(Index.Date);
    DispString.append(" ");
    DispString.append(Index.Time);

    StringBuf.SetStringBuffer(DispString);

    // The second line starts with the register number as toString(4) when IsAustrianLoxBox is set,
    // else with the trimmed MCID.
    if (GeneralSysPGM.getInstance().IsAustrianLoxBox()) {
      RctString.replace(0, MainActivity.SysPGMData.EcrNumber.toString(4).length(), MainActivity.SysPGMData.EcrNumber.toString(4));
    } else {
      RctString.replace(0, Index.MCID.trim().length(), Index.MCID.trim());
    }
    EBCD SeqNo = new EBCD(Index.SeqNo);
    // The sequence number as toString(6) always starts at column 24 (3 * 8), whatever the length
    // of the text before it.
    RctString.replace(3 * 8, (3 * 8) + SeqNo.toString(6).length(), SeqNo.toString(6));
    StringBuf.SetStringBuffer(RctString);
    return (StringBuf);
  }

  public StringBuffer CreateRctNoLine(EIndexReg Index, boolean IsCopy) {
    StringBuffer RctString = new StringBuffer(MaxDisplayLen);
    String DispString = new String();
    RctMsgDB RctMsg = new RctMsgDB();
    // The label text comes from the message store, using the GUESTRCTNO resource string as the
    // key.
    DispString = RctMsg.GetStringByRctType(MainActivity.getMainContext().getText(R.string.GUESTRCTNO).toString()).trim();
    // Without a label the method returns an empty buffer of length 0 rather than a blank line, so
    // callers can tell that no line is wanted.
    if (DispString.trim().length() <= 0) {
      return (RctString);
    }
    EBCD RctNo = new EBCD(Index.RctNumber);
    int Len = RctNo.GetIntDigit();
    // The number starts one column after the label, leaving one gap column, which holds "*" for a
    // copy. Example: a label of 8 characters fills columns 0 to 7, "*" goes to column 8 and the
    // number starts at column 9.
    int RctPos = DispString.length() + 1;

    RctString = ClearString(RctString);

    RctString.replace(0, DispString.length(), DispString);
    if (IsCopy) {
      RctString.replace(RctPos - 1, RctPos, "*");
    }
    RctString.replace(RctPos, RctPos + RctNo.toString(Len).length(), RctNo.toString(Len));
    return (RctString);
  }

  public StringBuffer CreateReportClerkLine(EBCD ClerkNo) {
    StringBuffer DispString = new StringBuffer(MaxDisplayLen);
    DispString.setLength(0);
    ClerkKey ClerkData = new ClerkKey();
    DispString = ClearString(DispString);
    String ClerkString = new String();
    ClerkString = ClerkData.GetClerkName(ClerkNo).trim();
    // Left-aligns the trimmed clerk name at column 0 in a blank MaxDisplayLen line.
    DispString.replace(0, ClerkString.length(), ClerkString);
    return (DispString);
  }

  public OutString PrintCharValue(String String2Print, EBCD Value, boolean IsFromStart) {
    StringBuffer DispString = new StringBuffer(MaxDisplayLen);
    OutString StringBuf = new OutString();
    String CharDisp = String2Print.trim();
    String ValueDisp = new String();
    int Pos = CharPos;
    // The value is left-aligned from fixed column 24, not right-aligned, and keeps its own decimal
    // count.
    int ValPos = 24;

    if (IsFromStart) {
      Pos = 0;
    }

    DispString = ClearString(DispString);
    ValueDisp = Value.toFormatedDpString(Value.GetDpCt(), false);
    DispString.replace(Pos, Pos + CharDisp.length(), CharDisp.toString());
    DispString.replace(ValPos, ValPos + ValueDisp.length(), ValueDisp.toString());
    StringBuf.SetString(DispString.toString());
    return (StringBuf);
  }

  public OutString RoundCharAmount(String CharString, EBCD Amount) {
    StringBuffer DispString = new StringBuffer(MaxDisplayLen);
    String AmtDisp = new String();
    char[] Sign = new char[3];
    OutString StringBuf = new OutString();
    SpecialChar CharPGM = new SpecialChar();

    AmtDisp = Amount.toFormatedAmountString(CharPGM.GetCurrencySign(Sign));

    DispString = ClearString(DispString);

    // The label starts at QtyPos, but the wrap test measures from CharPos, so a label is treated
    // as ending two columns further right than it does with the defaults.
    DispString.replace(QtyPos, QtyPos + CharString.length(), CharString.toString());
    int Len = AmtPos - AmtDisp.length();
    if (Len <= CharPos + CharString.trim().length()) {
      StringBuf.SetStringBuffer(DispString);
      DispString = new StringBuffer(MaxDisplayLen);
      DispString = ClearString(DispString);
    }
    if (Len >= 0) {
      DispString.replace(Len, Len + AmtDisp.length(), AmtDisp.toString());
    }
    StringBuf.SetStringBuffer(DispString);
    return (StringBuf);
  }

  public OutString CurrencyRate(EBCD Rate, String CESign) {
    StringBuffer DispString = new StringBuffer(MaxDisplayLen);
    String AmtDisp = new String();
    OutString StringBuf = new OutString();
    // Left side of the line: the amount 100 with the local currency sign; right side: the rate
    // formatted with the normalized CE sign.
    EBCD Value = new EBCD(100);
    String ValueDisp = new String();
    char[] ValueSign = new char[3];
    SpecialChar CharPGM = new SpecialChar();

    String SepString = new String();

    char[] Sign = new char[3];

    StringBuffer ReadString = new StringBuffer("   ");
    ReadString.replace(0, CESign.length(), CESign);
    ReadString.getChars(0, 3, Sign, 0);

    AmtDisp = Rate.toFormatedRateString(Sign);
    ValueDisp = Value.toFormatedAmountString(CharPGM.GetCurrencySign(ValueSign));

    DispString = ClearString(DispString);

    // Len marks the end of the left value; the next steps leave a gap of three blanks before " <=>
    // " and two more after it. Example: a 6-character value fills columns 5 to 10, the separator
    // starts at 14 and the rate at 21.
    int Len = CharPos + ValueDisp.length();
    DispString.replace(CharPos, Len, ValueDisp.toString());

    SepString = " <=> ";
    Len += 3;

    DispString.replace(Len, Len + SepString.length(), SepString.toString());
    Len += SepString.length() + 2;

    DispString.replace(Len, Len + AmtDisp.length(), AmtDisp.toString());
    // The line is trimmed and centered afterwards, so the CharPos offset only sets the spacing
    // between the parts, not their final position.
    StringBuf.SetStringBuffer(CenterCharLine(DispString.toString()));
    return (StringBuf);
  }

  public StringBuffer CenterCharLine(String String2Print) {
    StringBuffer PrintBuffer = new StringBuffer();
    StringBuffer CenterString = new StringBuffer();

    for (int i = 0; i < MaxDisplayLen; i++) {
      CenterString.append(' ');
    }
    // Inserts, rather than replaces, the trimmed text at half the width minus half the text
    // length, then cuts the result to MaxDisplayLen - 1 characters. Example: 10 characters go in
    // at 15 - 5 = 10. A text of 32 or more characters gives a negative offset, which insert
    // rejects.
    CenterString.insert((MaxDisplayLen / 2) - (String2Print.trim().length() / 2), String2Print.trim());
    CenterString.setLength(MaxDisplayLen - 1);
    PrintBuffer.append(CenterString.toString());
    return (PrintBuffer);
  }

  public String StringNumber(String Number, int StartPos) {
    StringBuffer DispString = new StringBuffer(MaxDisplayLen);
    String MyNumber = Number.trim();

    DispString = ClearString(DispString);

    // Writes "#" at StartPos and the trimmed number two columns later, leaving one blank between
    // them.
    DispString.replace(StartPos, StartPos + 1, "#");
    DispString.replace(StartPos + 2, StartPos + 2 + MyNumber.length(), MyNumber.toString());

    CharSequence ConvCharSeq = DispString.subSequence(0, MaxDisplayLen);
    return (ConvCharSeq.toString());
  }


  public OutString CharNumber(EBCD Number, String CharString, int ItemLevel) {
    StringBuffer DispString = new StringBuffer(MaxDisplayLen);
    StringBuffer QtyDisp = new StringBuffer();
    OutString StringBuf = new OutString();

    DispString = ClearString(DispString);

    QtyDisp.append("#");
    // The number is written with exactly its integer digit count after "#", and the whole text is
    // right-aligned to end before AmtPos.
    QtyDisp.append(Number.toFormatedString(Number.GetIntDigit()));
    int Len = AmtPos - QtyDisp.length();
    // This clamp only takes effect when AmtPos is set above MaxDisplayLen, which is possible
    // because both are public fields.
    if (Len + QtyDisp.length() > MaxDisplayLen) {
      Len = MaxDisplayLen - QtyDisp.length();
    }

    DispString.replace(CharPos + ItemLevel, CharPos + ItemLevel + CharString.length(), CharString.toString());
    DispString.replace(Len, Len + QtyDisp.length(), QtyDisp.toString());
    StringBuf.SetStringBuffer(DispString);
    return (StringBuf);
  }

  public OutString CharNumber(String CharString, String Number, int ItemLevel) {
    StringBuffer DispString = new StringBuffer(MaxDisplayLen);
    OutString StringBuf = new OutString();

    DispString = ClearString(DispString);

    // Same placement as the EBCD overload, but the number string is used as given, without "#".
    int Len = AmtPos - Number.length();
    if (Len + Number.length() > MaxDisplayLen) {
      Len = MaxDisplayLen - Number.length();
    }

    DispString.replace(CharPos + ItemLevel, CharPos + ItemLevel + CharString.length(), CharString.toString());
    DispString.replace(Len, Len + Number.length(), Number.toString());
    StringBuf.SetStringBuffer(DispString);
    return (StringBuf);
  }

  // '_' markiert das folgende Zeichen als doppelt breit; der Marker selbst wird unsichtbar
  public CharSequence ExpandString(String ConvString) {
    SpannableString toSpanString = new SpannableString(ConvString);
    int length = toSpanString.length();
    char[] cs = new char[length];
    char CompString[] = ConvString.toCharArray();
    int count;

    // The loop condition stops before the last character, so a '_' at the end of the string gets
    // no spans and stays visible.
    for (count = 0; (count < length) && (count + 2 <= length); count++) {
      if (CompString[count] == '_') {
        // The marker is scaled almost to nothing, and the character after it is stretched
        // horizontally by ScreenPos.DoubleSize. Example: "_A_B" spans positions 0 and 2 as markers
        // and stretches positions 1 and 3.
        toSpanString.setSpan(new RelativeSizeSpan(0.000001f), count, count + 1, 0);
        toSpanString.setSpan(new ScaleXSpan(ScreenPos.DoubleSize), count + 1, count + 2, 0);
      }
    }
    // Spans are set with flags 0, and the returned SpannableString is also stored in the shared
    // ConvCharSeq field.
    ConvCharSeq = toSpanString;
    return (toSpanString);
  }

  public SpannableString ReduceString(String ConvString) {
    SpannableString toSpanString = new SpannableString(ConvString);
    int length = toSpanString.length();
    char[] cs = new char[length];
    char CompString[] = ConvString.toCharArray();
    int count;

    // Uses the same marker scan as ExpandString, but the marked character is squeezed to 1 %
    // width, so both the marker and the character almost vanish.
    for (count = 0; (count < length) && (count + 2 <= length); count++) {
      if (CompString[count] == '_') {
        toSpanString.setSpan(new RelativeSizeSpan(0.000001f), count, count + 1, 0);
        toSpanString.setSpan(new ScaleXSpan(0.01f), count + 1, count + 2, 0);
      }
    }
    return toSpanString;
  }

  // Setzt vor jedes Zeichen den Marker '_' fuer doppelte Breite
  public String MakeDBLString(String DblString) {
    // Each pass adds two characters, so the DblLen < 80 limit stops after 40 source characters and
    // the result has at most 80 characters. The i <= 78 condition is reached only after that
    // limit. Example: "AB" becomes "_A_B".
    char[] Dbl = new char[80];
    int DblLen = 0;
    char[] Norm = DblString.toCharArray();

    for (int i = 0; (i < DblString.length()) && (i <= 78) && (DblLen < 80); i++) {
      Dbl[DblLen++] = '_';
      Dbl[DblLen++] = Norm[i];
    }
    StringBuffer DBLString = new StringBuffer();
    DBLString.append(Dbl, 0, DblLen);
    return (DBLString.toString());
  }

  /**
   * Ignores its argument and always returns a new buffer of MaxDisplayLen spaces, so callers must
   * use the return value. A buffer handed to an OutString before the call is left unchanged.
   */
  protected StringBuffer ClearString(StringBuffer DispString) {
    StringBuffer buffer = new StringBuffer(MaxDisplayLen);
    buffer.setLength(0);
    for (int i = 1; i <= MaxDisplayLen; i++) {
      buffer.append(' ');
    }
    return (buffer);
  }


  public String DisplayStringNumber(String Number) {
    StringBuffer DispString = new StringBuffer(MaxDisplayLen);
    String MyNumber = Number.trim();

    DispString = ClearString(DispString);

    // Same as StringNumber, with "#" fixed at CharPos and the number starting at CharPos + 2.
    DispString.replace(CharPos, CharPos + 1, "#");
    DispString.replace(CharPos + 2, CharPos + 2 + MyNumber.length(), MyNumber.toString());

    CharSequence ConvCharSeq = DispString.subSequence(0, MaxDisplayLen);
    return (ConvCharSeq.toString());
  }
}
