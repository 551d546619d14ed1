/*
 * Builds the fixed-width text lines of receipts, kitchen orders, slips and program printouts, with
 * column layouts chosen per printer. SetPrintFMT, which the String constructor calls, sets the
 * line width and the column fields. The line builders then take a blank buffer from ClearString,
 * drop text into those columns, and hand finished lines to an OutString; when two fields would
 * touch, they start a fresh line. Characters meant for double width are preceded by '_', which
 * ConvertDBLString turns into escape codes and ClearDBLString strips. Some builders change shared
 * fields as they run: the date lines move MCIDPos, the order item builders can set QtyPos to 6,
 * and the header builders reuse the PrintString buffer, so results depend on earlier calls on the
 * same instance.
 */
package de.gartemex.android.cashreg.library;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.customer.CustIndexDB;
import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.database.system.RctMsgDB;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.ManagerKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.print.RctMessage;

import java.util.Arrays;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * The instance methods read the width and column fields, so an instance is configured for one
 * printer and then used to build that printer's lines. The static methods only concatenate escape
 * sequences and need no configuration.
 */
public class PrintFMT {
	/**
	 * Printer type codes held in TypeOfPrinter. Several printer names in SetPrintFMT map to the
	 * same code, so the code alone does not identify the device, only which layout branches the
	 * builders take.
	 */
	public static final int ID_INTERNAL = 0;
	public static final int ID_UP400 = 1;
	public static final int ID_TMT88  = 2;
	public static final int ID_TMU220  = 3;
	public static final int ID_TMP80 = 4;
	public static final int ID_TMP60 = 5;
    public static final int ID_CUSTDISP = 6;
	public static final int ID_SM_S230I = 7;
	public static final int ID_RP600 = 8;
	public static final int ID_SRP_350PLUS = 10;
	public static final int ID_A4Printer = 11;  // A4 Printer
	public  static final int ID_SLK_T20 = 12; // SLK T20 Printer

	/**
	 * Escape sequences in the ESC '|' form that the builders put into lines. ConvertDBLString
	 * writes the same character patterns as DOUBLEWIDTH, HEIGTHANDWIDTH and NORMALSIZE one
	 * character at a time, so these constants and the '_' conversion produce interchangeable
	 * codes.
	 */
	public static final String PRINTNORMAL = "\u001b|N";

	public static final String PRINTREVERSE = "\u001b|rvC";

	public static final String RESETREVERSE = "\u001b|!rvC";

	public static final String PRINTBOLD = "\u001b|bC";

	public static final String NORMALSIZE = "\u001b|1C";

	public static final String DOUBLEWIDTH = "\u001b|2C";

	public static final String HEIGTHANDWIDTH = "\u001b|4C";

	public static final String DOUBLEHEIGTH = "\u001b|3C";

	/**
	 * Barcode type numbers meant for the CodeType argument of PRINTBARCODE, which writes the
	 * number straight into the sequence.
	 */
	public static final int UPC_A = 101;
	public static final int UPC_E = 102;
	public static final int EAN8 = 103;
	public static final int EAN13 = 104;
	public static final int ITF = 106;
	public static final int CODABAR = 107;
	public static final int CODE_39 = 108;
	public static final int CODE_93 = 109;
	public static final int CODE_128 = 110;

	public static final String FEEDFULLCUT = "\u001b|fP";

    /**
     * Shared work buffer for the single-line header builders (clerk, pick-up, check, pre-order,
     * order check, customer and voucher headers). Each of them clears it with setLength(0) at the
     * start, so a header built earlier on this instance is overwritten by the next one built into
     * the same buffer.
     */
    private StringBuffer PrintString = new StringBuffer();
	/**
	 * Column positions, counted from 0. A whole quantity ends just before QtyPos, item text starts
	 * at CharPos, prices end before PricePos and amounts before AmtPos, and MCIDPos and SEQNOPos
	 * are where the machine ID and sequence number start on date lines. These defaults match the
	 * 47-column internal layout; SetPrintFMT overwrites them.
	 */
	public int QtyPos = 3;
	public int CharPos = 5;
	public int PricePos = 33;
	public int AmtPos = 45;
	public int MCIDPos = 30;
	public int SEQNOPos = 40;
	/**
	 * Line widths in characters for each printer family. SetPrintFMT copies one of them into
	 * MaxReceiptLen; the slip and info display layouts reuse TM_H6000_LEN.
	 */
	public final int INTERNAL_LEN = 47;
	public final int UP400_LEN = 43;
	public final int TMT88_LEN = 42;
	public final int TMU220_LEN = 33;
	public final int TMP80_LEN = 42;
	public final int TMP60_LEN = 32;
	public final int SM_S230I_LEN = 32;
	public final int CUSTDISP_LEN = 38;
	public final int TM_H6000_LEN = 45;
	public final int A4Printer_LEN = 84;
	public final int SUNMI_MINI_LEN = 29;

	/**
	 * Current line width. Every blank buffer from ClearString has this length. HalfReceiptLen is
	 * half of it, rounded down, and is used to size double-width text, where each character fills
	 * two columns. The initializer gives 47 / 2 = 23, and SetPrintFMT recomputes it as its last
	 * step.
	 */
	public int MaxReceiptLen = INTERNAL_LEN;
	public int HalfReceiptLen = MaxReceiptLen / 2;

	/**
	 * Selects printer-specific branches in the builders, for example the two-line date layout for
	 * the narrow types and the marker-free double-width amounts for ID_SM_S230I and ID_TMU220.
	 */
	public int TypeOfPrinter = ID_INTERNAL;

	public static String PRINTBITMAP(int BitmapNo) {
		StringBuilder FmtGetter = new StringBuilder();
		FmtGetter.append("\u001b|");
		FmtGetter.append(BitmapNo);
		FmtGetter.append("B");

		return FmtGetter.toString();
	}
	// Line feed escape sequence, issued in steps of at most 9 lines
	public static String LINEFEED(int LineFeedNo){
		StringBuilder FeedString = new StringBuilder();
		// One feed fewer than requested is emitted. For 25, i starts at 24; the loop writes 9lF
		// twice, leaving i at 6, because it stops once n is no longer below i - 9. The tail then
		// writes 6lF, 24 lines in all.
		int i = LineFeedNo - 1;
		FeedString.append(NORMALSIZE);
		// A request of 1 or less produces no lF code, only PRINTNORMAL and a single space after
		// the size reset.
		if (i <= 0) {
			FeedString.append(PRINTNORMAL);
			FeedString.append(" ");
		} else if (i > 9) {
			int n = 1;
			while (n < i - 9) {
				FeedString.append("\u001b|");
				FeedString.append("9lF");
				i = i - 9;
				n++;
			}
		}
		// The remainder code. For requests of 2 to 11 this is the only code written, for example
		// 3lF for LINEFEED(4) and 10lF for LINEFEED(11).
		if (i > 0) {
			FeedString.append("\u001b|");
	    	FeedString.append(i);
			FeedString.append("lF");
		}
		return FeedString.toString();
	}

    /**
     * Default layout for the built-in printer, the same values as the field initializers. No
     * printer name is looked up, so this constructor does not need the MainActivity context that
     * SetPrintFMT uses.
     */
    public PrintFMT(){
        MaxReceiptLen = INTERNAL_LEN;
        TypeOfPrinter = ID_INTERNAL;
        HalfReceiptLen = INTERNAL_LEN / 2;
        QtyPos = 3;
        CharPos = 5;
        PricePos = 33;
        AmtPos = 45;
        MCIDPos = 30;
        SEQNOPos = 40;
    }

    /**
     * Runs after the field initializers, so any position that the matched branch does not set
     * keeps its default, for example QtyPos 3 and CharPos 5.
     */
    public PrintFMT(String PrinterType){
        SetPrintFMT(PrinterType);
    }

    /**
     * Compares the trimmed name, ignoring case, with string resources in a fixed order; the first
     * match wins. The later branches test hardware through ModelSupport instead of the name, so on
     * such hardware an unmatched name still gets a hardware layout. Most branches leave QtyPos and
     * CharPos alone. Because fields a branch skips keep their current values, calling this again
     * on a used instance can mix two layouts. PrinterType must not be null, and the MainActivity
     * context must be available.
     */
    public void SetPrintFMT(String PrinterType){
        if (PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.UP_370))){
            MaxReceiptLen = TMT88_LEN;
            TypeOfPrinter = ID_TMT88;
            PricePos = 29;
            AmtPos = 40;
            MCIDPos = 28;
            SEQNOPos = 35;
        }else if (PrinterType.trim().equalsIgnoreCase("A4Printer")){
            MaxReceiptLen = A4Printer_LEN;
            TypeOfPrinter = ID_A4Printer;
            QtyPos = 5;
            CharPos = 18;
            PricePos = 58;
            AmtPos = 80;
        }else if (PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_U220))){
            MaxReceiptLen = TMU220_LEN;
            TypeOfPrinter = ID_TMU220;
            // The 33-column layout also moves quantity and text left, with QtyPos 2 and CharPos 3,
            // so the narrow-type branches elsewhere line up with it.
            SEQNOPos = 27;
            CharPos = 3;
            PricePos = 22;
            AmtPos = 32;
            MCIDPos = 17;
            QtyPos = 2;
        }else if (PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_P60))){
            MaxReceiptLen = TMP60_LEN;
            TypeOfPrinter = ID_TMP60;
            PricePos = 23;
            AmtPos = 32;
            MCIDPos = 18;
            SEQNOPos = 26;
        }else if (PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SM_S230I))){
            MaxReceiptLen = SM_S230I_LEN;
            TypeOfPrinter = ID_SM_S230I;
            PricePos = 23;
            AmtPos = 32;
            MCIDPos = 18;
            SEQNOPos = 26;
        }
		else if (PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SPP_R200))){
			MaxReceiptLen = SM_S230I_LEN;
			TypeOfPrinter = ID_SM_S230I;
			PricePos = 23;
			AmtPos = 32;
			MCIDPos = 18;
			SEQNOPos = 26;
		}
		else if (PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_P80))){
            MaxReceiptLen = TMP80_LEN;
            TypeOfPrinter = ID_TMP80;
            PricePos = 29;
            AmtPos = 40;
            MCIDPos = 26;
            SEQNOPos = 36;
        }else if (PrinterType.trim().equalsIgnoreCase("CustDisplay")){
            MaxReceiptLen = CUSTDISP_LEN;
            TypeOfPrinter = ID_CUSTDISP;
            PricePos = 27;
            AmtPos = 37;
            QtyPos = 2;
            CharPos = 4;
            MCIDPos = 26;
            SEQNOPos = 28;
        }else if (PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_T88))||
				PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_H6000))){
            MaxReceiptLen = TMT88_LEN;
            TypeOfPrinter = ID_TMT88;
            PricePos = 29;
            AmtPos = 40;
            MCIDPos = 26;
            SEQNOPos = 36;
        }else if (PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SRP_350PLUS))||
                        ModelSupport.getInstance().isiMinFalcon_Hardware()){
                    MaxReceiptLen = 41;
                    if(ModelSupport.getInstance().isiMinFalcon_Hardware()){
                            TypeOfPrinter = ID_INTERNAL;
                            SEQNOPos = 35;
                            AmtPos = 39;
                    }else{
                            TypeOfPrinter = ID_SRP_350PLUS;
                            SEQNOPos = 36;
                            AmtPos = 40;
                    }

                    PricePos = 29;
                    MCIDPos = 26;
		}else if (PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.RP_600))||
				PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TP_100))||
                PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.BTP_R880))){
            MaxReceiptLen = TMT88_LEN;
            TypeOfPrinter = ID_RP600;
            PricePos = 29;
            AmtPos = 40;
            MCIDPos = 26;
            SEQNOPos = 36;
        }else if (PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SLK_T20))){
            MaxReceiptLen = TMT88_LEN;
            TypeOfPrinter = ID_SLK_T20;
            PricePos = 29;
            AmtPos = 40;
            MCIDPos = 26;
            SEQNOPos = 36;
        }
		else if (PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.UP_400))){
			MaxReceiptLen = UP400_LEN;
			TypeOfPrinter = ID_UP400;
			PricePos = 29;
			AmtPos = 41;
			MCIDPos = 28;
			SEQNOPos = 38;
		}else if (PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SLIPPRINTER))){
            // Slip printer layout: 45 columns with the ID_TMT88 code, so the builders treat it
            // like the 42-column printers in type checks while placing prices and amounts at the
            // wide positions.
            MaxReceiptLen = TM_H6000_LEN;
            TypeOfPrinter = ID_TMT88;
            PricePos = 33;
            AmtPos = 45;
            MCIDPos = 26;
            SEQNOPos = 39;
        }else if(PrinterType.trim().equalsIgnoreCase("InfoDisplay")){
			// Only the width changes, to 46; type and columns stay at whatever values they already
			// had.
			MaxReceiptLen = TM_H6000_LEN+1;
		} else if (ModelSupport.getInstance().IsPaxHardware()){
            MaxReceiptLen = TMU220_LEN;
            TypeOfPrinter = ID_TMU220;
            SEQNOPos = 27;
            CharPos = 3;
            PricePos = 22;
            AmtPos = 32;
            MCIDPos = 17;
            QtyPos = 2;
        } else if (ModelSupport.getInstance().IsP2LiteHardware()){
            MaxReceiptLen = TMP60_LEN;
            TypeOfPrinter = ID_TMP60;
            PricePos = 23;
            AmtPos = 32;
            MCIDPos = 18;
            SEQNOPos = 26;
            // With tax signs enabled, these small layouts lose two columns here and one more
            // below, so an AmtPos of 32 ends at 29.
            if(GeneralSysPGM.getInstance().IsRctPrintTaxSign()){
            	AmtPos -= 2;
            }
        }else if (ModelSupport.getInstance().IsSunmiSmallPrinterHardware()){
            MaxReceiptLen = SUNMI_MINI_LEN;
            TypeOfPrinter = ID_TMP60;
            PricePos = 20;
            AmtPos = 29;
            MCIDPos = 15;
            SEQNOPos = 23;
            if(GeneralSysPGM.getInstance().IsRctPrintTaxSign()){
                AmtPos -= 2;
            }
        }else if(ModelSupport.getInstance().IsSumniT2miniHardware() || ModelSupport.getInstance().IsSumniD3mini80mmPrinter()){
            // These two hardware checks select the 42-column layout with the ID_TMT88 code and the
            // same ID column as the first named branch.
            MaxReceiptLen = TMT88_LEN;
            TypeOfPrinter = ID_TMT88;
            PricePos = 29;
            AmtPos = 40;
            MCIDPos = 28;
            SEQNOPos = 35;
        }else{
        	MaxReceiptLen = INTERNAL_LEN;
        	TypeOfPrinter = ID_INTERNAL;
        	PricePos = 33;
        	AmtPos = 45;
        	MCIDPos = 30;
        	SEQNOPos = 40;
        }
        // Leaves room for the tax sign that the item builders write from AmtPos + 1; in the
        // default layout AmtPos 45 becomes 44.
        if(GeneralSysPGM.getInstance().IsRctPrintTaxSign()){
        	--AmtPos;
        }
        // Half width for double-width text, rounded down: 33 columns give 16.
        HalfReceiptLen = MaxReceiptLen / 2;
    }

	public static String PRINTBARCODE(int CodeType, String BARCode) {
		StringBuilder FmtGetter = new StringBuilder();
		FmtGetter.append("\u001b|");	// HEADER
		FmtGetter.append("34Rs");
		FmtGetter.append(CodeType);
		FmtGetter.append("h100");
		FmtGetter.append("w200");
		FmtGetter.append("a-2t-13d");
		FmtGetter.append(BARCode.trim());
		FmtGetter.append("e");  // CODE END
		return  FmtGetter.toString();
	}
	
	public static String UNDERLINE(int LineType) {
		StringBuilder FmtGetter = new StringBuilder();
		FmtGetter.append("\u001b|");
		FmtGetter.append(LineType);
		FmtGetter.append("uC");
		return FmtGetter.toString();
	}

	public static String PrintSignedQRCode(int line){
		return "\u001b|" + "QR" + line;
	}
	public static String PrintQRCodeFromURL(String URL){
		return "\u001b|" + "#QR" + URL + "%";
	}
	public static String PrintQRCodeFromTSE(long TransActionNumber, String SerialNo){
		return "\u001b|" + "##QR" + TransActionNumber + ";" + SerialNo + "%";
	}

	/**
	 * Double-height name of the last clerk, followed by a separate PRINTNORMAL entry that ends the
	 * size change.
	 */
	public OutString CreateClerkName(EIndexReg Index) {
		OutString StringBuf = new OutString();
		ClerkKey ClerkData = new ClerkKey();
        PrintString.setLength(0);
        PrintString.append("\u001b|3C"); // DBL Height
        PrintString.append(ClerkData.GetClerkName(Index.LastClerkNo).trim());
        StringBuf.SetStringBuffer(PrintString);
        StringBuf.SetString(PRINTNORMAL);
        return StringBuf;
    }

	public OutString CreatePickUpName(EIndexReg Index, boolean wDate) {
		OutString StringBuf = new OutString();
        PrintString.setLength(0);
		PrintString.append("\u001b|3C"); // DBL Height
		
		// A check name starting with the pre-order marker is replaced by the marker alone, so only
		// the marker and the number are printed.
		if (!Index.CheckName.trim().startsWith(new SpecialChar().GetPreOrderNoString())) {
			PrintString.append(Index.CheckName.trim());
		}else{
			PrintString.append(new SpecialChar().GetPreOrderNoString());
		}
		PrintString.append(" ");
		PrintString.append(Index.CheckNo.toFormatedString(EIndexReg.CheckNoLen()));
        // Pads with 12 spaces and then cuts anything past MaxReceiptLen - 12 characters, the
        // 4-character escape included, keeping at least 12 columns for date or time. A short line
        // is not padded up to that column, so the date then starts earlier.
        PrintString.append("            ");
        if(PrintString.length()> MaxReceiptLen -12){
        	PrintString.setLength(MaxReceiptLen -12);
        }
        // Without the date, 11 spaces precede the time instead.
        if(wDate){
        	PrintString.append(Index.OpenDate);
	        PrintString.append(" "); 
	        PrintString.append(Index.OpenTime);
        }else{
        	PrintString.append("           ").append(Index.OpenTime);
        }
		StringBuf.SetStringBuffer(PrintString);
		StringBuf.SetString(PRINTNORMAL);
		return StringBuf;
	}

	/**
	 * Picks the header text in priority order. A negative check number gives the current clerk's
	 * name. Otherwise the check name is used when the receipt option is set or the check is a
	 * pre-order; failing both, the label and the number are printed, with an optional name suffix.
	 */
	public OutString CreateCheckName(EIndexReg Index, boolean IsReceipt) {
		SpecialChar CharPGM = new SpecialChar();
		OutString StringBuf = new OutString();
		ClerkKey ClerkData = new ClerkKey();
		String CheckNoString = CharPGM.GetCheckNoString();
		// Separate-order printing labels the number with the order-number text instead of the
		// check-number text.
		if (Index.Status.IsSepOrderPrtSTS()){
			CheckNoString = CharPGM.GetOrderNoString();
		}
        PrintString.setLength(0);
        PrintString.append("\u001b|3C");
		// A negative check number selects the current clerk's name. On receipts this can be turned
		// off, which leaves only the escape code in the buffer.
		if (Index.CheckNo.IsMinus()) {
			EBCD ClerkCheckNo = new EBCD(Index.CurrentClerkNo);
			if (IsReceipt){
				if (!GeneralSysPGM.getInstance().DontPrintClerkNameOnRCT()){
					PrintString.append(ClerkData.GetClerkName(ClerkCheckNo).trim());
				}
			}else{
				PrintString.append(ClerkData.GetClerkName(ClerkCheckNo).trim());
			}
		}else {
			if (!Index.CheckName.trim().isEmpty() && GeneralSysPGM.getInstance().PrintCheckNameOnRct()) {
				PrintString.append(Index.CheckName.trim());
			}else if(!Index.CheckName.trim().isEmpty() && Index.CheckType == CustIndexDB.PREORDER_INDEX){
				PrintString.append(Index.CheckName.trim());
			}else{
				PrintString.append(CheckNoString).append(" ").
						append(Index.CheckNo.toFormatedString(EIndexReg.CheckNoLen()));

				// Receipts add the check name after two spaces when the include option is set.
				// Other prints add any non-empty name after " / ".
				if (IsReceipt && GeneralSysPGM.getInstance().PrintIncludeCheckNameOnRct() &&
						!Index.CheckName.trim().isEmpty()) {
					PrintString.append("  ").append(Index.CheckName.trim());
				} else if (!IsReceipt && !Index.CheckName.trim().isEmpty()) {
					PrintString.append(" / ").append(Index.CheckName.trim());
				}
			}

		}
		// For these three types the line is padded to MaxReceiptLen + 1 characters, because the
		// loop runs up to and including MaxReceiptLen.
		if (TypeOfPrinter == ID_TMP60 || TypeOfPrinter == ID_TMP80 ||TypeOfPrinter ==ID_SM_S230I){
			for (int i = PrintString.length(); i <= MaxReceiptLen;i++){
				PrintString.append(' ');
			}
		}
		// The customer count (sign, space, count) is written from SEQNOPos, counted from the
		// buffer start including the 4-character escape, and overwrites padding. The padding loop
		// before it makes sure that column exists.
		if (Index.Status.IsCustNoOnRct() && Index.CustCt > 0){
			StringBuilder CustString = new StringBuilder();
			for (int i = PrintString.length(); i <= MaxReceiptLen;i++){
				PrintString.append(' ');
			}			
			StringBuf.SetString(PRINTNORMAL);
			CustString.append(CharPGM.GetCustNoSign());
			CustString.append(" ");
			CustString.append(Index.CustCt);
			int CustEnd = CustString.toString().trim().length();
			PrintString.replace(SEQNOPos, SEQNOPos + CustEnd, CustString.toString().trim());
		} 
        StringBuf.SetStringBuffer(PrintString);
		StringBuf.SetString(PRINTNORMAL);
		return StringBuf;
    }

    /**
     * Lays out date, time, machine ID and sequence number on one line, or on two for the narrow
     * types, where the second line carries only the sequence number.
     */
    public OutString CreateDateLine(EIndexReg Index) {
		SpecialChar SpcChar = new SpecialChar();
		StringBuilder DispString = new StringBuilder(MaxReceiptLen);
		StringBuffer RctString = new StringBuffer(MaxReceiptLen);
		OutString AllString = new OutString();

		RctString.setLength(0);	
		for (int i = 1; i <= MaxReceiptLen; i++) {
			RctString.append(' ');
		}
		DispString.setLength(0);
		// With the date off, 18 spaces stand in for it, but they are trimmed away below, so the
		// time moves to column 0.
		if (GeneralSysPGM.getInstance().IsPrintNoDateOnReceipt()) {
			DispString.append("                  ");
		}else{
			// Narrow printers get the first two characters of the weekday name followed by ".";
			// GetDayOfWeekString must return at least two characters here.
			if (TypeOfPrinter == ID_TMU220 || TypeOfPrinter == ID_TMP60 ||TypeOfPrinter ==ID_SM_S230I){
				DispString.append(SpcChar.GetDayOfWeekString(Index.DayOfWeek).substring(0, 2));
				DispString.append(".");
			}else{
				DispString.append(SpcChar.GetDayOfWeekString(Index.DayOfWeek));
				}
			DispString.append(Index.Date);
		}
		DispString.append(" ");
		if (GeneralSysPGM.getInstance().IsPrintNoTimeOnReceipt()) {
			;
		}else{
	        // Only the first five characters of Time are printed, and Time must have at least that
	        // many.
	        DispString.append(Index.Time.substring(0, 5));
		}
		// The trimmed text overwrites the start of the blank line, so the line keeps its length of
		// MaxReceiptLen.
		RctString.replace(0, DispString.toString().trim().length(), DispString.toString().trim());
		// move the MCID position behind the date/time text
		while (RctString.charAt(MCIDPos) != ' '){
			// MCIDPos is the field itself, so the shift carries into later calls. Trace: with text
			// in columns 0 to 31 and MCIDPos 30, it steps to 31, then finds the space at 32 and
			// skips to 33, one blank after the text. The search needs a space before the end of
			// the line.
			if (RctString.charAt(++MCIDPos )== ' '){
				++MCIDPos;
			}
		}
		// With this GeneralSysPGM option set, the 4-digit ECR number from the system data takes
		// the place of the MCID.
		if (GeneralSysPGM.getInstance().IsAustrianLoxBox()){
			RctString.replace(MCIDPos, MCIDPos + MainActivity.SysPGMData.EcrNumber.toString(4).length(),MainActivity.SysPGMData.EcrNumber.toString(4));
		}else{
			// For dry-cleaning talons, neither the MCID nor the narrow-printer split is done, so
			// the sequence number stays on the date line.
			if(!AddOrderPGM.getInstance().CreateDryCleaningTalon()){
			RctString.replace(MCIDPos, MCIDPos + Index.MCID.trim().length(), Index.MCID.trim());
			// On narrow printers the date line is emitted as it stands, and a fresh blank line
			// receives the sequence number.
			if (TypeOfPrinter == ID_TMP60 || TypeOfPrinter ==ID_SM_S230I || TypeOfPrinter == ID_TMU220){
				AllString.SetStringBuffer(RctString);
				RctString.setLength(0);	
				for (int i = 1; i <= MaxReceiptLen; i++) {
					RctString.append(' ');
				}
			}
			}
		}
		// Blanks the column before the sequence number so it stays apart from text reaching that
		// far, then writes the 6-digit SeqNo from SEQNOPos.
		RctString.replace(SEQNOPos - 1, SEQNOPos, " ");
		RctString.replace(SEQNOPos, SEQNOPos + Index.SeqNo.toString(6).length(), Index.SeqNo.toString(6));
		AllString.SetStringBuffer(RctString);
		return AllString;
	}

	/**
	 * Large check number on the left and the two quantities at the end, spanning HalfReceiptLen -
	 * 1 characters of double-size text.
	 */
	public StringBuffer CreateCleanNo(EIndexReg Index) {	
		StringBuffer RctString = new StringBuffer(MaxReceiptLen);
		StringBuilder SignMsg = new StringBuilder();
		String Line = Index.STQuantity.toFormatedQuantityString(false) + "/" + Index.TLQuantity.toFormatedQuantityString(false);
		RctString.append(HEIGTHANDWIDTH);
		SignMsg.append("#").append(Index.CheckNo.toFormatedString(6));
		RctString.append(SignMsg);
		// Adds (HalfReceiptLen - line - sign part) - 1 spaces. With HalfReceiptLen 21, a
		// 7-character "#" part and "2/5", that is 10 spaces, 20 characters in all.
		for(int n = 1;n < HalfReceiptLen - Line.length() - SignMsg.length();n++){
			RctString.append(" ");
		}
		RctString.append(Line);
		return RctString;
	}


	/**
	 * Receipt-number line built from the GUESTRCTNO message record and then styled by
	 * ConvertRctData with that record's flags.
	 */
	public StringBuffer CreateRctNoLine(EIndexReg Index, boolean IsCopy) {
		StringBuffer RctString = new StringBuffer(MaxReceiptLen);
		RctMsgDB.RctMSGData RctData = new RctMsgDB().GetRctDataByRctType(MainActivity.getMainContext().getText(R.string.GUESTRCTNO).toString());
		String DispString = RctData.PrintString.trim();
		// Returns null when the message text is blank, so callers must expect no line.
		if(DispString.trim().length() <= 0){
			return null;
		}
		StringBuilder ReceiptNo = new StringBuilder();
		EBCD RctNo = new EBCD(Index.RctNumber);
		int Len = RctNo.GetIntDigit();
		// The number starts one column after the message text, and on copies that column holds
		// '*'. With the text "Bon" the line reads "Bon 12/345", or "Bon*12/345" on a copy.
		int RctPos = DispString.length() + 1;
		EBCD RctID = new EBCD(Index.CheckID);
		RctString = ClearString(RctString);
		RctString.replace(0, DispString.length(), DispString);
		if (IsCopy){
			RctString.replace(RctPos-1, RctPos,"*");
		}
		// With a Swiss licence only the check ID is printed, without the receipt number and the
		// slash.
		if (!MainActivity.HasSwissLicence){
			ReceiptNo.append(RctNo.toString(Len)).append("/");
		}
		ReceiptNo.append(RctID.toString(RctID.GetIntDigit()));
		RctString.replace(RctPos, RctPos + ReceiptNo.length() , ReceiptNo.toString());
		// Trailing blanks are trimmed before ConvertRctData applies the record's size, underline,
		// reverse, centring and line-feed settings.
		return ConvertRctData(RctString.toString().trim(), RctData);
	}

	/**
	 * Same layout as CreateDateLine, but using the check's open date and time, unless the
	 * current-time option redirects to CreateDateLine.
	 */
	public OutString CreateOpenDateLine(EIndexReg Index) {
		if (GeneralSysPGM.getInstance().IsPrintCurrentTimeOnRct()){
			return CreateDateLine(Index);
		}
		
		SpecialChar SpcChar = new SpecialChar();
		StringBuilder DispString = new StringBuilder(MaxReceiptLen);
		StringBuffer RctString = new StringBuffer(MaxReceiptLen);
		OutString AllString = new OutString();
		DispString.setLength(0);
		if (GeneralSysPGM.getInstance().IsPrintNoDateOnReceipt()) {
			DispString.append("                  ");
		}else{
			// Narrow printers leave out the weekday completely here, instead of printing its
			// two-letter form.
			if (TypeOfPrinter == ID_TMP60 || TypeOfPrinter ==ID_SM_S230I || TypeOfPrinter == ID_TMU220){
			}else{
				DispString.append(SpcChar.GetDayOfWeekString(Index.OpenDayOfWeek));
				}
			DispString.append(Index.OpenDate);
		}
		DispString.append(" ");
		if (GeneralSysPGM.getInstance().IsPrintNoTimeOnReceipt()) {
			;
		}else{
			// An OpenTime shorter than five characters just leaves the time out, since the
			// exception is caught and ignored.
			try {
		        DispString.append(Index.OpenTime.substring(0, 5));
			} catch (Exception e) {
			}
		}
		RctString = ClearString(RctString);
		RctString.replace(0, DispString.toString().trim().length(), DispString.toString().trim());
		// Moves MCIDPos persistently, in the same way as CreateDateLine.
		while (RctString.charAt(MCIDPos) != ' '){
			if (RctString.charAt(++MCIDPos )== ' '){
				++MCIDPos;
			}
		}
		if (GeneralSysPGM.getInstance().IsAustrianLoxBox()){
			RctString.replace(MCIDPos, MCIDPos + MainActivity.SysPGMData.EcrNumber.toString(4).length(),MainActivity.SysPGMData.EcrNumber.toString(4));
		}else{
			RctString.replace(MCIDPos, MCIDPos + Index.MCID.trim().length(), Index.MCID.trim());
		}
		if (TypeOfPrinter == ID_TMP60 || TypeOfPrinter ==ID_SM_S230I || TypeOfPrinter == ID_TMU220){
			AllString.SetStringBuffer(RctString);
			RctString.setLength(0);	
			for (int i = 1; i <= MaxReceiptLen; i++) {
				RctString.append(' ');
			}
		}
		RctString.replace(SEQNOPos - 1, SEQNOPos, " ");
		RctString.replace(SEQNOPos, SEQNOPos + Index.SeqNo.toString(6).length(), Index.SeqNo.toString(6));
		AllString.SetStringBuffer(RctString);
		return AllString;
	}


	/**
	 * Variant for initialisation prints. It always prints the open date and the full OpenTime,
	 * ignoring the no-date and no-time options, and puts the 4-digit ECR number from EcrNo in the
	 * sequence-number column.
	 */
	public OutString CreateInitDateLine(EIndexReg Index, EBCD EcrNo) {
		if (GeneralSysPGM.getInstance().IsPrintCurrentTimeOnRct()){
			return CreateDateLine(Index);
		}
		SpecialChar SpcChar = new SpecialChar();
		StringBuilder DispString = new StringBuilder(MaxReceiptLen);
		StringBuffer RctString = new StringBuffer(MaxReceiptLen);
		OutString AllString = new OutString();
		DispString.setLength(0);
		if (TypeOfPrinter == ID_TMP60 || TypeOfPrinter ==ID_SM_S230I ||TypeOfPrinter == ID_TMU220){
		}else{
			DispString.append(SpcChar.GetDayOfWeekString(Index.OpenDayOfWeek));
			}
		DispString.append(Index.OpenDate);
		DispString.append(" ");
        // The whole OpenTime is appended, not just its first five characters.
        DispString.append(Index.OpenTime);
		RctString = ClearString(RctString);
		RctString.replace(0, DispString.toString().trim().length(), DispString.toString().trim());
		while (RctString.charAt(MCIDPos) != ' '){
			if (RctString.charAt(++MCIDPos )== ' '){
				++MCIDPos;
			}
		}
		RctString.replace(MCIDPos, MCIDPos + Index.MCID.trim().length(), Index.MCID.trim());
		if (TypeOfPrinter == ID_TMP60 || TypeOfPrinter ==ID_SM_S230I ||TypeOfPrinter == ID_TMU220){
			AllString.SetStringBuffer(RctString);
			RctString.setLength(0);	
			for (int i = 1; i <= MaxReceiptLen; i++) {
				RctString.append(' ');
			}
		}
		RctString.replace(SEQNOPos - 1, SEQNOPos, " ");
		RctString.replace(SEQNOPos, SEQNOPos + EcrNo.toString(4).length(), EcrNo.toString(4));
		AllString.SetStringBuffer(RctString);
		return AllString;
	}

	/**
	 * A full-width line with the last clerk's name at column 0.
	 */
	public StringBuffer CreateClerkLine(EIndexReg Index) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		DispString.setLength(0);
		ClerkKey ClerkData = new ClerkKey();
		for (int i = 1; i <= MaxReceiptLen; i++) {
			DispString.append(' ');
		}
		// For negative check numbers the line stays blank; CreateCheckName already prints a clerk
		// name in that case.
		if(!Index.CheckNo.IsMinus()){
			String ClerkString = ClerkData.GetClerkName(Index.LastClerkNo).trim();
			DispString.replace(0, ClerkString.length(), ClerkString);
		}
		return DispString;
	}

	/**
	 * Slip version: the name is printed whatever the check number is.
	 */
	public StringBuffer CreateSlipClerkLine(EIndexReg Index) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		DispString.setLength(0);
		ClerkKey ClerkData = new ClerkKey();

		for (int i = 1; i <= MaxReceiptLen; i++) {
			DispString.append(' ');
		}
		String ClerkString = ClerkData.GetClerkName(Index.LastClerkNo).trim();

		DispString.replace(0, ClerkString.length(), ClerkString);

		return DispString;
	}

	/**
	 * Right-aligns the page label so that it ends one column before MaxReceiptLen.
	 */
	public StringBuffer CreateSlipPageLine(int PageNo) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		DispString.setLength(0);
		int MaxLen = 0;
		SpecialChar special = new SpecialChar();
		String PageStr = special.GetSlipPageString() + " -" + PageNo + "-";
		// With 84 columns and an 11-character label, 84 - 11 - 1 = 72 spaces come before it.
		MaxLen = MaxReceiptLen - PageStr.length() - 1;

		for (int i = 1; i <= MaxLen; i++) {
			DispString.append(' ');
		}

		DispString.append(PageStr);

		return DispString;
	}


	/**
	 * Served-by line made of the configured message and the current clerk's name.
	 */
	public OutString CreateServedClerkLine(EIndexReg Index) {
		ClerkKey ClerkData = new ClerkKey();
		OutString DispString = new OutString();
		RctMessage RctMessage = new RctMessage();
		String ServedString = RctMessage.GetServedMsg();

		// Returns an empty OutString when no served message is configured.
		if (ServedString.trim().length()<=0){return DispString;}

		String ClerkString = ClerkData.GetClerkName(Index.CurrentClerkNo).trim();
		// When message and name together are shorter than the line width, they share one entry
		// separated by a space. Otherwise PRINTNORMAL, the untrimmed message and the name are
		// added as three separate entries.
		if(ServedString.trim().length() + ClerkString.trim().length() < MaxReceiptLen){
			String LineString = PRINTNORMAL + ServedString.trim() + " "+ ClerkString.trim();
			DispString.SetString(LineString);
		}else{
			DispString.SetString(PRINTNORMAL);
			DispString.SetString(ServedString);
			DispString.SetString(ClerkString);
		}
		// LINEFEED(1) adds a size reset, PRINTNORMAL and a single space rather than an lF code.
		DispString.SetString(LINEFEED(1));
		return DispString;
	}
	
	/**
	 * Identifier at CharPos, and a clerk name right-aligned to end before AmtPos, looked up with
	 * the sign of the given number changed.
	 */
	public OutString CharClerkForReceipt(String Identyfier, EBCD ClerkNo) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		EBCD ClerkNumber = new EBCD(ClerkNo);
		OutString StringBuf = new OutString();
		DispString = ClearString(DispString);
		StringBuf.Init();
		DispString.replace(CharPos, CharPos + Identyfier.trim().length(), Identyfier.trim());
		ClerkNumber.ChangeSign();
		ClerkKey ClerkData = new ClerkKey();
		String ClerkString = ClerkData.GetClerkName(ClerkNumber).trim();
		// The name's start column; with AmtPos 44 and a 10-character name it is 34.
		int len = AmtPos - ClerkString.length();
		
		// When the identifier's length reaches that start column, the identifier line is emitted
		// alone and the name goes on a fresh line.
		if (Identyfier.trim().length() >= len){
			StringBuf.SetStringBuffer(DispString);
			DispString = ClearString(DispString);
		}
		DispString.replace(len, len + ClerkString.length(),ClerkString);
		StringBuf.SetStringBuffer(DispString);
		return StringBuf;
	}

	/**
	 * Item line with the quantity ending before QtyPos, the text at CharPos, the unit price ending
	 * before PricePos and the amount ending before AmtPos, followed by an optional tax sign. A
	 * field that would start at or before the end of the field to its left pushes the current line
	 * into the OutString and continues on a blank one, so one item can take several lines.
	 */
	public OutString QuantityCharPriceAmount(EBCD Quantity, String CharString, EBCD Price, EBCD Amount, int TaxNo) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		char[] Sign = new char[3];
		OutString StringBuf = new OutString();
		SpecialChar CharPGM = new SpecialChar();
		DispString = ClearString(DispString);
		// Sign is filled by GetCurrencySign and reused for both the amount and the price.
		String AmtDisp = Amount.toFormatedAmountString(CharPGM.GetCurrencySign(Sign));
		String PriceDisp = Price.toFormatedAmountString(CharPGM.GetCurrencySign(Sign));
		String QtyDisp = Quantity.toFormatedQuantityString(false);

		int len;
		int CharPos = this.CharPos;
		// Appends " x" to the quantity. The + 2 below keeps the digits in the same column, because
		// the two added characters now extend to the right: for QtyPos 3 and quantity "2", both
		// forms start at column 2. The text start moves one column right so there is a gap after
		// the x.
		if(GeneralSysPGM.getInstance().IsMultiSignAfterQty()){
			StringBuilder ItemString = new StringBuilder();
			ItemString.append(QtyDisp.trim()).append(" x");
			QtyDisp = ItemString.toString();
			// CharPos is a local copy here, so this shift applies only to the line built by this
			// call.
			CharPos = CharPos + 1;
			len = QtyPos - Quantity.GetDecimalDigit() - QtyDisp.length() + 2;
		}else{
			// Decimal digits are subtracted as well. A quantity "1234" without decimals gives 3 -
			// 0 - 4 = -1, which is handled below.
			len = QtyPos - Quantity.GetDecimalDigit() - QtyDisp.length();
		}
		
		if (len >= 0){
			DispString.replace(len, len + QtyDisp.length(), QtyDisp);
		}else{
			len = QtyPos + 1 + Quantity.GetDecimalDigit() - QtyDisp.length();
			if (len < 0){ len = 0;}
			DispString.replace(len, len + QtyDisp.length(), QtyDisp);
			StringBuf.SetStringBuffer(DispString);
			DispString = new StringBuffer(MaxReceiptLen);
			DispString = ClearString(DispString);
		}
		DispString.replace(CharPos, CharPos + CharString.trim().length(), CharString.trim());
		// The price appears only when the quantity is not 1 and the price is not zero; otherwise
		// only the amount is placed.
		if (Quantity.GetCompareResult(1) != 0 && !Price.IsZero()){
			len = PricePos - PriceDisp.length();
			// Compares the price's start with the end of the trimmed text. On a collision the text
			// line is emitted and the price starts the next line.
			if (len <= CharPos + CharString.trim().length()){
				StringBuf.SetStringBuffer(DispString);
				DispString = new StringBuffer(MaxReceiptLen);
				DispString = ClearString(DispString);
			}
			// A negative start means the price is wider than PricePos, and it is left out.
			if (len >= 0)
				DispString.replace(len, len + PriceDisp.length(), PriceDisp);
			// The amount breaks to a new line when it would start at or before the price's start
			// column. With PricePos 33, a 6-character price starts at 27; a 6-character amount
			// ending before 44 starts at 38, so both stay on one line.
			len = AmtPos - AmtDisp.length();
			if (len <= PricePos - PriceDisp.length()){
				StringBuf.SetStringBuffer(DispString);
                DispString = new StringBuffer(MaxReceiptLen);
				DispString = ClearString(DispString);
			}
		}else{
			len = AmtPos - AmtDisp.length();
			if (len <= CharPos + CharString.trim().length()){
				StringBuf.SetStringBuffer(DispString);
                DispString = new StringBuffer(MaxReceiptLen);
				DispString = ClearString(DispString);				
			}
		}
		if (len >= 0)
			DispString.replace(len, len + AmtDisp.length(), AmtDisp);
		// The tax sign overwrites the two columns after AmtPos, which SetPrintFMT moved left to
		// make room.
		if (GeneralSysPGM.getInstance().IsRctPrintTaxSign()){
			if (TaxNo > 0){
				String TaxSign = CharPGM.GetTaxSignString(TaxNo);
				DispString.replace(AmtPos + 1, AmtPos + 3, TaxSign);
			}
		}

		StringBuf.SetStringBuffer(DispString);
		return StringBuf;
	}

	/**
	 * Like QuantityCharPriceAmount, but the price uses the petrol format and sits one column
	 * further right, the text is placed untrimmed, and the price is shown for any quantity other
	 * than 1 even when it is zero.
	 */
	public OutString PetrolQuantityCharPriceAmount(EBCD Quantity, String CharString, EBCD Price, EBCD Amount, int TaxNo) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		char[] Sign = new char[3];
		OutString StringBuf = new OutString();
		SpecialChar CharPGM = new SpecialChar();
		DispString = ClearString(DispString);
		String AmtDisp = Amount.toFormatedAmountString(CharPGM.GetCurrencySign(Sign));
		String PriceDisp = Price.toFormatedPetrolAmountString(CharPGM.GetCurrencySign(Sign));
		String QtyDisp = Quantity.toFormatedQuantityString(false);
		int len;
		int CharPos = this.CharPos;
		if(GeneralSysPGM.getInstance().IsMultiSignAfterQty()){
			StringBuilder ItemString = new StringBuilder();
			ItemString.append(QtyDisp.trim()).append(" x");
			QtyDisp = ItemString.toString();
			CharPos = CharPos + 1;
			len = QtyPos - Quantity.GetDecimalDigit() - QtyDisp.length() + 2;
		}else{
			len = QtyPos - Quantity.GetDecimalDigit() - QtyDisp.length();
		}
		if (len >= 0){
			DispString.replace(len, len + QtyDisp.length(), QtyDisp);
		}else{
			len = QtyPos + 1 + Quantity.GetDecimalDigit() - QtyDisp.length();
			if (len < 0){ len = 0;}
			DispString.replace(len, len + QtyDisp.length(), QtyDisp);
			StringBuf.SetStringBuffer(DispString);
			DispString = new StringBuffer(MaxReceiptLen);
			DispString = ClearString(DispString);
		}
		DispString.replace(CharPos, CharPos + CharString.length(), CharString);
		if (Quantity.GetCompareResult(1) != 0 ){
			// The + 1 moves the price's right edge onto PricePos itself; the collision test for
			// the amount still uses the unshifted start.
			len = PricePos - PriceDisp.length() + 1;
			if (len <= CharPos + CharString.trim().length()){
				StringBuf.SetStringBuffer(DispString);
				DispString = new StringBuffer(MaxReceiptLen);
				DispString = ClearString(DispString);
			}
			if (len >= 0)
				DispString.replace(len, len + PriceDisp.length(), PriceDisp);
			len = AmtPos - AmtDisp.length();
			if (len <= PricePos - PriceDisp.length()){
				StringBuf.SetStringBuffer(DispString);
				DispString = new StringBuffer(MaxReceiptLen);
				DispString = ClearString(DispString);
			}
		}else{
			len = AmtPos - AmtDisp.length();
			if (len <= CharPos + CharString.trim().length()){
				StringBuf.SetStringBuffer(DispString);
				DispString = new StringBuffer(MaxReceiptLen);
				DispString = ClearString(DispString);				
			}
		}
		if (len >= 0)
			DispString.replace(len, len + AmtDisp.length(), AmtDisp);
		if (GeneralSysPGM.getInstance().IsRctPrintTaxSign()){
			if (TaxNo > 0){
				String TaxSign = CharPGM.GetTaxSignString(TaxNo);
				DispString.replace(AmtPos + 1, AmtPos + 3, TaxSign);
			}
		}

		StringBuf.SetStringBuffer(DispString);
		return StringBuf;
	}	
	/**
	 * Weight version: the quantity is the weight string with the weight sign appended. As in the
	 * petrol variant, the price is printed whenever the quantity is not 1, a zero price included.
	 */
	public OutString WeigthCharPriceAmount(EBCD Quantity, String CharString, EBCD Price, EBCD Amount, int TaxNo) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		char[] Sign = new char[3];
		OutString StringBuf = new OutString();
		SpecialChar CharPGM = new SpecialChar();
		DispString = ClearString(DispString);
		String AmtDisp = Amount.toFormatedAmountString(CharPGM.GetCurrencySign(Sign));
		String PriceDisp = Price.toFormatedAmountString(CharPGM.GetCurrencySign(Sign));
		// The weight sign lengthens QtyDisp, so the start computed below moves left by the sign's
		// length.
		String QtyDisp = Quantity.toFormatedWeigthString(false);
		QtyDisp = QtyDisp.concat(CharPGM.GetWeigthSign());
		int len;
		int CharPos = this.CharPos;
		if(GeneralSysPGM.getInstance().IsMultiSignAfterQty()){
			StringBuilder ItemString = new StringBuilder();
			ItemString.append(QtyDisp.trim()).append(" x");
			QtyDisp = ItemString.toString();
			CharPos = CharPos + 1;
			len = QtyPos - Quantity.GetDecimalDigit() - QtyDisp.length() + 2;
		}else{
			len = QtyPos - Quantity.GetDecimalDigit() - QtyDisp.length();
		}
		if (len >= 0){
			DispString.replace(len, len + QtyDisp.length(), QtyDisp);
		}else{
			len = QtyPos + 1 + Quantity.GetDecimalDigit() - QtyDisp.length();
			if (len < 0){ len = 0;}
			DispString.replace(len, len + QtyDisp.length(), QtyDisp);
			StringBuf.SetStringBuffer(DispString);
			DispString = new StringBuffer(MaxReceiptLen);
			DispString = ClearString(DispString);
		}
		DispString.replace(CharPos, CharPos + CharString.length(), CharString);
		if (Quantity.GetCompareResult(1) != 0){
			len = PricePos - PriceDisp.length();
			if (len <= CharPos + CharString.trim().length()){
				StringBuf.SetStringBuffer(DispString);
				DispString = new StringBuffer(MaxReceiptLen);
				DispString = ClearString(DispString);
			}
			if (len >= 0)
				DispString.replace(len, len + PriceDisp.length(), PriceDisp);
			len = AmtPos - AmtDisp.length();
			if (len <= PricePos - PriceDisp.length()){
				StringBuf.SetStringBuffer(DispString);
				DispString = new StringBuffer(MaxReceiptLen);
				DispString = ClearString(DispString);
			}
		}else{
			len = AmtPos - AmtDisp.length();
			if (len <= CharPos + CharString.trim().length()){
				StringBuf.SetStringBuffer(DispString);
				DispString = new StringBuffer(MaxReceiptLen);
				DispString = ClearString(DispString);				
			}
		}
		if (len >= 0)
			DispString.replace(len, len + AmtDisp.length(), AmtDisp);
		if (GeneralSysPGM.getInstance().IsRctPrintTaxSign()){
			if (TaxNo > 0){
				String TaxSign = CharPGM.GetTaxSignString(TaxNo);
				DispString.replace(AmtPos + 1, AmtPos + 3, TaxSign);
			}
		}

		StringBuf.SetStringBuffer(DispString);
		return StringBuf;
	}	

	/**
	 * No quantity column. The price is shown only when it is not zero, with the same line-break
	 * rules as the item builders.
	 */
	public OutString CharPriceAmount(String CharString, EBCD Price, EBCD Amount) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		char[] Sign = new char[3];
		OutString StringBuf = new OutString();
		SpecialChar CharPGM = new SpecialChar();
		String AmtDisp = Amount.toFormatedAmountString(CharPGM.GetCurrencySign(Sign));
		String PriceDisp = Price.toFormatedAmountString(CharPGM.GetCurrencySign(Sign));
		
		DispString = ClearString(DispString);
		DispString.replace(CharPos, CharPos + CharString.length(), CharString);
		int len;
		// With a zero price the amount is tested against the text end instead of the price start.
		if (!Price.IsZero()){
			len = PricePos - PriceDisp.length();
			if (len <= CharPos + CharString.trim().length()){
				StringBuf.SetStringBuffer(DispString);
				DispString = new StringBuffer(MaxReceiptLen);
				DispString = ClearString(DispString);
			}
			if (len >= 0)
			DispString.replace(len, len + PriceDisp.length(), PriceDisp);
			len = AmtPos - AmtDisp.length();
			if (len <= PricePos - PriceDisp.length()){
				StringBuf.SetStringBuffer(DispString);
                DispString = new StringBuffer(MaxReceiptLen);
				DispString = ClearString(DispString);
			}
		}else{
			len = AmtPos - AmtDisp.length();
			if (len <= CharPos + CharString.trim().length()){
				StringBuf.SetStringBuffer(DispString);
                DispString = new StringBuffer(MaxReceiptLen);
				DispString = ClearString(DispString);				
			}
		}
		if (len >= 0)
			DispString.replace(len, len + AmtDisp.length(), AmtDisp);
	
		StringBuf.SetStringBuffer(DispString);
		return StringBuf;
	}
	
	/**
	 * The house-bon text takes the amount column, always right-aligned before AmtPos.
	 */
	public OutString QuantityCharHouseBon(EBCD Quantity, String CharString, int ItemLevel) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		OutString StringBuf = new OutString();
		SpecialChar CharPGM = new SpecialChar();
		String AmtDisp = CharPGM.GetHouseBonString();
		String QtyDisp = Quantity.toFormatedQuantityString(false);
		DispString = ClearString(DispString);
		int len;
		int CharPos = this.CharPos;
		if(GeneralSysPGM.getInstance().IsMultiSignAfterQty()){
			StringBuilder ItemString = new StringBuilder();
			ItemString.append(QtyDisp.trim()).append(" x");
			QtyDisp = ItemString.toString();
			CharPos = CharPos + 1;
			len = QtyPos - Quantity.GetDecimalDigit() - QtyDisp.length() + 2;
		}else{
			len = QtyPos - Quantity.GetDecimalDigit() - QtyDisp.length();
		}
		// The quantity is printed for top-level items (ItemLevel 0) or when GetAbsInt exceeds 1,
		// so sub-items with a quantity of 1 show only their indented text.
		if (ItemLevel == 0 || Quantity.GetAbsInt() > 1){
			if (len >= 0){
				DispString.replace(len, len + QtyDisp.length(), QtyDisp);
			}else{
				len = QtyPos + 1 + Quantity.GetDecimalDigit() - QtyDisp.length();
				DispString.replace(len, len + QtyDisp.length(), QtyDisp);
				StringBuf.SetStringBuffer(DispString);
				DispString = new StringBuffer(MaxReceiptLen);
				DispString = ClearString(DispString);
			}
		}
		// ItemLevel indents the text by that many columns.
		DispString.replace(CharPos + ItemLevel, CharPos + ItemLevel +CharString.length(), CharString);
		len = AmtPos - AmtDisp.length();
		// The label breaks to a new line only when it would start at or before the end of the
		// text.
		if (len <= CharPos + ItemLevel + CharString.trim().length()){
			StringBuf.SetStringBuffer(DispString);
            DispString = new StringBuffer(MaxReceiptLen);
			DispString = ClearString(DispString);
		}
		DispString.replace(len, len + AmtDisp.length(), AmtDisp);
		StringBuf.SetStringBuffer(DispString);
		return StringBuf;
	}

	/**
	 * Builds the same layout as QuantityCharHouseBon, including the same GetHouseBonString text in
	 * the amount column.
	 */
	public OutString QuantityCharBonusCard(EBCD Quantity, String CharString, int ItemLevel) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		OutString StringBuf = new OutString();
		SpecialChar CharPGM = new SpecialChar();
		String AmtDisp = CharPGM.GetHouseBonString();
		String QtyDisp = Quantity.toFormatedQuantityString(false);

		DispString = ClearString(DispString);
		int len;
		int CharPos = this.CharPos;
		if(GeneralSysPGM.getInstance().IsMultiSignAfterQty()){
			StringBuilder ItemString = new StringBuilder();
			ItemString.append(QtyDisp.trim()).append(" x");
			QtyDisp = ItemString.toString();
			CharPos = CharPos + 1;
			len = QtyPos - Quantity.GetDecimalDigit() - QtyDisp.length() + 2;
		}else{
			len = QtyPos - Quantity.GetDecimalDigit() - QtyDisp.length();
		}
		if (ItemLevel == 0 || Quantity.GetAbsInt() > 1){
			if (len >= 0){
				DispString.replace(len, len + QtyDisp.length(), QtyDisp);
			}else{
				len = QtyPos + 1 + Quantity.GetDecimalDigit() - QtyDisp.length();
				DispString.replace(len, len + QtyDisp.length(), QtyDisp);
				StringBuf.SetStringBuffer(DispString);
				DispString = new StringBuffer(MaxReceiptLen);
				DispString = ClearString(DispString);
			}
		}
		DispString.replace(CharPos + ItemLevel, CharPos + ItemLevel +CharString.length(), CharString);
		len = AmtPos - AmtDisp.length();
		if (len <= CharPos + ItemLevel + CharString.trim().length()){
			StringBuf.SetStringBuffer(DispString);
            DispString = new StringBuffer(MaxReceiptLen);
			DispString = ClearString(DispString);
		}
		DispString.replace(len, len + AmtDisp.length(), AmtDisp);
		StringBuf.SetStringBuffer(DispString);
		return StringBuf;
	}	
	
	/**
	 * Quantity, indented text and amount without a price, with an optional tax sign.
	 */
	public OutString QuantityCharAmount(EBCD Quantity, String CharString, EBCD Amount, int ItemLevel, int TaxNo,boolean ForceTaxPrint) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		char[] Sign = new char[3];
		OutString StringBuf = new OutString();
		SpecialChar CharPGM = new SpecialChar();
		
		String AmtDisp = Amount.toFormatedAmountString(CharPGM.GetCurrencySign(Sign));
		String QtyDisp = Quantity.toFormatedQuantityString(false);
		int len;
		DispString = ClearString(DispString);
		int CharPos = this.CharPos;
		if(GeneralSysPGM.getInstance().IsMultiSignAfterQty()){
			StringBuilder ItemString = new StringBuilder();
			ItemString.append(QtyDisp.trim()).append(" x");
			QtyDisp = ItemString.toString();
			CharPos = CharPos + 1;
			len = QtyPos - Quantity.GetDecimalDigit() - QtyDisp.length() + 2;
		}else{
			len = QtyPos - Quantity.GetDecimalDigit() - QtyDisp.length();
		}
		// The quantity is left out for sub-items whose quantity is 1.
		if (ItemLevel == 0 || Quantity.GetCompareResult(1) != 0){
			if (len >= 0){
				DispString.replace(len, len + QtyDisp.length(), QtyDisp);
			}else{
				len = QtyPos + 1 + Quantity.GetDecimalDigit() - QtyDisp.length();
				if (len < 0){ len = 0;}
				DispString.replace(len, len + QtyDisp.length(), QtyDisp);
				StringBuf.SetStringBuffer(DispString);
				DispString = new StringBuffer(MaxReceiptLen);
				DispString = ClearString(DispString);
			}
		}

		// Text is trimmed and indented by ItemLevel columns.
		DispString.replace(CharPos + ItemLevel, CharPos + ItemLevel + CharString.trim().length(), CharString.trim());
				
		len = AmtPos - AmtDisp.length();
		if (len <= CharPos + ItemLevel + CharString.trim().length()){
			StringBuf.SetStringBuffer(DispString);
            DispString = new StringBuffer(MaxReceiptLen);
			DispString = ClearString(DispString);
		}
		// ForceTaxPrint writes the tax sign even for a zero amount, leaving the amount column
		// blank. The other path prints amount and sign only for a non-zero amount whose start is
		// not negative.
		if (ForceTaxPrint){
			if (!Amount.IsZero()){
				DispString.replace(len, len + AmtDisp.length(), AmtDisp);
			}
			if (GeneralSysPGM.getInstance().IsRctPrintTaxSign()){
				if (TaxNo > 0){
					String TaxSign = CharPGM.GetTaxSignString(TaxNo);
					DispString.replace(AmtPos + 1, AmtPos + 3, TaxSign);
				}
			}
		}else{
			if (!Amount.IsZero() && len >= 0){
				DispString.replace(len, len + AmtDisp.length(), AmtDisp);
				if (GeneralSysPGM.getInstance().IsRctPrintTaxSign()){
					if (TaxNo > 0){
						String TaxSign = CharPGM.GetTaxSignString(TaxNo);
						DispString.replace(AmtPos + 1, AmtPos + 3, TaxSign);
					}
				}
			}
		}
		StringBuf.SetStringBuffer(DispString);
		return StringBuf;
	}

	/**
	 * Short form without indentation, multiply sign or tax sign; the text is placed untrimmed.
	 */
	public OutString QuantityCharAmount(EBCD Quantity, String CharString, EBCD Amount) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		char[] Sign = new char[3];
		OutString StringBuf = new OutString();
		SpecialChar CharPGM = new SpecialChar();
		
		String AmtDisp = Amount.toFormatedAmountString(CharPGM.GetCurrencySign(Sign));
		String QtyDisp = Quantity.toFormatedQuantityString(false);
		DispString = ClearString(DispString);
		int len = QtyPos - Quantity.GetDecimalDigit() - QtyDisp.length();
		if (len >= 0){
			DispString.replace(len, len + QtyDisp.length(), QtyDisp);
		}else{
			len = QtyPos + 1 + Quantity.GetDecimalDigit() - QtyDisp.length();
			if (len < 0){ len = 0;}
			DispString.replace(len, len + QtyDisp.length(), QtyDisp);
			StringBuf.SetStringBuffer(DispString);
            DispString = new StringBuffer(MaxReceiptLen);
			DispString = ClearString(DispString);
		}
		DispString.replace(CharPos, CharPos + CharString.length(), CharString);
		
		len = AmtPos - AmtDisp.length();
		if (len <= CharPos + CharString.trim().length()){
			StringBuf.SetStringBuffer(DispString);
            DispString = new StringBuffer(MaxReceiptLen);
			DispString = ClearString(DispString);
		}
		DispString.replace(len, len + AmtDisp.length(), AmtDisp);
		StringBuf.SetStringBuffer(DispString);
		return StringBuf;
	}
	
	/**
	 * Text indented by LevelNo. The number, formatted with its own decimal count, ends just before
	 * AmtPos.
	 */
	public OutString NumberChar(EBCD Number, String CharString, int LevelNo){
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		OutString StringBuf = new OutString();
		
		int CharPosLen = CharPos + LevelNo;
		DispString = ClearString(DispString);
		DispString.replace(CharPosLen, CharPosLen + CharString.length(),CharString);

		String ValueDisp = Number.toFormatedDpString(Number.GetDpCt(), false);

		int len = AmtPos -ValueDisp.length();
		// The replaced range is exactly as long as the inserted text, so the line keeps
		// MaxReceiptLen characters.
		DispString.replace(len, AmtPos, ValueDisp);
		StringBuf.SetStringBuffer(DispString);
		return StringBuf;
	}
	
	/**
	 * String version of NumberChar: CharNumber is placed as given, ending before AmtPos.
	 */
	public OutString CharChar(String CharNumber, String CharString, int LevelNo){
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		OutString StringBuf = new OutString();
		
		int CharPosLen = CharPos + LevelNo;
		DispString = ClearString(DispString);
		DispString.replace(CharPosLen, CharPosLen + CharString.length(),CharString);

		int len = AmtPos -CharNumber.length();
		DispString.replace(len, AmtPos, CharNumber);
		StringBuf.SetStringBuffer(DispString);
		return StringBuf;
	}	
	
	/**
	 * Text at column 0, with any '_' markers turned into double-width codes.
	 */
	public OutString Char(String CharString){
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		OutString StringBuf = new OutString();

		DispString = ClearString(DispString);
		int Pos = 0;
		DispString.replace(Pos, Pos + CharString.length(),CharString);

		StringBuf.SetStringBuffer(ConvertDBLString(DispString));
		return StringBuf;
	}
	
	/**
	 * Places trimmed text at CharPos, at column 0 when IsFromStart is set, or centred, optionally
	 * in double width.
	 */
	public OutString Char(String CharString, boolean IsCenter, boolean IsDBL, int ItemLevel, boolean IsFromStart){
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		OutString StringBuf = new OutString();
		String CharDisp = CharString.trim();
		int Pos = CharPos;
		DispString = ClearString(DispString);

		if (IsFromStart){
			Pos = 0;
		}
		
		// Double width is dropped when the doubled text, counted as twice the plain length, would
		// not fit. Centred text must fit MaxReceiptLen; other text must fit from Pos + ItemLevel.
		// With 42 columns, 18 characters from CharPos 5 need 41 and stay double, while 25 centred
		// characters need 50 and print normal.
		if (IsDBL){
			int Len = CharDisp.length() * 2;
			if (IsCenter && Len > MaxReceiptLen){
				IsDBL = false;
			}else if (MaxReceiptLen < Len + Pos + ItemLevel){
				IsDBL = false;
			}
		}
		if (IsDBL){
			CharDisp = MakeFMT.getInstance().MakeDBLString(CharDisp);
		}
		if (IsCenter){
			// Centring uses the length of the marked string, which is what fills the buffer before
			// conversion.
			Pos = (MaxReceiptLen - CharDisp.length()) / 2;
		}else{
			Pos = Pos + ItemLevel;
		}
		DispString.replace(Pos, Pos + CharDisp.length(),CharDisp);
		// A4 output is passed on without marker conversion.
		if (TypeOfPrinter == ID_A4Printer) {
			StringBuf.SetStringBuffer(DispString);
		} else {
			StringBuf.SetStringBuffer(ConvertDBLString(DispString));
		}
		return StringBuf;
	}
	
	/**
	 * Like CreateClerkLine, but for the current clerk and whatever the check number is.
	 */
	public StringBuffer PrintClerkLine(EIndexReg Index) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		DispString.setLength(0);
		ClerkKey ClerkData = new ClerkKey();

		for (int i = 1; i <= MaxReceiptLen; i++) {
			DispString.append(' ');
		}
		String ClerkString = ClerkData.GetClerkName(Index.CurrentClerkNo).trim();

		DispString.replace(0, ClerkString.length(), ClerkString);

		return DispString;
	}

	/**
	 * Record number as two digits and a dot (7 gives "07.") at column 0, and the label from column
	 * 4.
	 */
	public OutString PrintPGMString(int RecNo, String Label) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		OutString StringBuf = new OutString();

		DispString = ClearString(DispString);
		
		String IntString = String.format(Locale.getDefault(),"%02d.", RecNo);
		DispString.replace(0, IntString.trim().length(), IntString.trim());
		int StartPos = 4;
		DispString.replace(StartPos, StartPos + Label.trim().length(),Label.trim());
		
		StringBuf.SetStringBuffer(ConvertDBLString(DispString));
		
		return StringBuf;
	}
	
	/**
	 * Two-column program line: label at 0, value from the middle column MaxReceiptLen / 2.
	 */
	public OutString PrintPGMString(String Label, EBCD Value) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		OutString StringBuf = new OutString();
		
		DispString = ClearString(DispString);
		
		String s = Label.trim();
		DispString.replace(0, s.length(), s);
		// A label longer than half the width gets its own line, and the value goes on the next.
		// With 42 columns a 22-character label splits and a 21-character one does not.
		if (s.length() > (MaxReceiptLen/ 2)){
			StringBuf.SetStringBuffer(ConvertDBLString(DispString));
			DispString = ClearString(DispString);
		}
		int StartPos = (MaxReceiptLen / 2);
		// The value is formatted to 20 digits and trimmed before it is placed.
		String ValueString = Value.toFormatedString(20).trim();
		DispString.replace(StartPos, StartPos + ValueString.length(), ValueString);
		StringBuf.SetStringBuffer(ConvertDBLString(DispString));
		
		return StringBuf;
	}

	/**
	 * A null Label leaves the left half blank; Description must not be null.
	 */
	public OutString PrintPGMString(String Label, String Description) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		OutString StringBuf = new OutString();
		
		DispString = ClearString(DispString);			
		
		if (Label != null){
			String s = Label.trim();
			DispString.replace(0, s.length(), s);
			if (s.length() > (MaxReceiptLen / 2)){
				StringBuf.SetStringBuffer(ConvertDBLString(DispString));
				DispString = ClearString(DispString);			
			}
		}
		int StartPos = (MaxReceiptLen / 2);
		DispString.replace(StartPos, StartPos + Description.trim().length(), Description.trim());
		StringBuf.SetStringBuffer(ConvertDBLString(DispString));
		
		return StringBuf;
	}
	
	/**
	 * Label from column 4, after the record number.
	 */
	public OutString PrintPGMString(String Label, String Description, int RecNo) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		OutString StringBuf = new OutString();
		
		DispString = ClearString(DispString);
		String s = Label.trim();
		String IntString = String.format(Locale.getDefault(), "%02d.", RecNo).trim();
		DispString.replace(0, IntString.length(), IntString);
		
		int StartPos = 4;
		DispString.replace(StartPos, StartPos + s.length(), s);
		// The + 4 makes the split test include the label's offset.
		if (s.length() + 4 > (MaxReceiptLen / 2)){
			StringBuf.SetStringBuffer(ConvertDBLString(DispString));
			DispString = ClearString(DispString);
		}
		StartPos = (MaxReceiptLen / 2);
		DispString.replace(StartPos, StartPos + Description.trim().length(), Description.trim());
		StringBuf.SetStringBuffer(ConvertDBLString(DispString));
		
		return StringBuf;
	}
	
	/**
	 * Shows the localized YES or NO resource text in the value column.
	 */
	public OutString PrintPGMString(String Label, boolean IsSet) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		OutString StringBuf = new OutString();
		
		int StartPos = (MaxReceiptLen / 2);
		DispString = ClearString(DispString);		
		
		String SetValue;
		if (IsSet){
			SetValue = MainActivity.getMainContext().getString(R.string.YES).trim();
		}else{
			SetValue = MainActivity.getMainContext().getString(R.string.NO).trim();
		}
		String s = Label.trim();
		DispString.replace(0, s.length(), s);
		if (s.length() > (MaxReceiptLen / 2)){
			StringBuf.SetStringBuffer(ConvertDBLString(DispString));
			DispString = ClearString(DispString);
		}
		DispString.replace(StartPos, StartPos + SetValue.length(), SetValue);
		StringBuf.SetStringBuffer(ConvertDBLString(DispString));
		
		return StringBuf;
	}

	/**
	 * The setting is printed as a plain decimal integer in the value column.
	 */
	public OutString PrintPGMString(String Label, int Setting) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		OutString StringBuf = new OutString();
		
		DispString = ClearString(DispString);
		
		String s = Label.trim();
		DispString.replace(0, s.length(), s);
		if (s.length() > (MaxReceiptLen / 2)){
			StringBuf.SetStringBuffer(ConvertDBLString(DispString));
			DispString = ClearString(DispString);
		}		
		String IntString = String.format(Locale.getDefault(),"%d", Setting).trim();
		int StartPos = (MaxReceiptLen / 2);
		DispString.replace(StartPos, StartPos + IntString.length(), IntString);
		StringBuf.SetStringBuffer(ConvertDBLString(DispString));
		
		return StringBuf;
	}

	/**
	 * The number is written as "#" and three digits (5 gives "#005") in columns 0 to 3, and the
	 * label starts at column 5.
	 */
	public OutString PrintPGMString(int Number, String Label, String Description) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		OutString StringBuf = new OutString();
		
		DispString = ClearString(DispString);
		
		String s = Label.trim();
		DispString.replace(0, 4, String.format(Locale.getDefault(),"#%03d", Number));
		DispString.replace(5, s.length()+5, s);
		// A long label splits only when a description follows, so an empty description does not
		// add a separate blank line.
		if (s.length() + 5 > (MaxReceiptLen / 2) && !Description.trim().isEmpty()){
			StringBuf.SetStringBuffer(ConvertDBLString(DispString));
			DispString = ClearString(DispString);
		}		
		int StartPos = MaxReceiptLen / 2;
		DispString.replace(StartPos, StartPos + Description.trim().length(), Description.trim());
		StringBuf.SetStringBuffer(ConvertDBLString(DispString));
		
		return StringBuf;
	}
	
	/**
	 * Value left-aligned from SEQNOPos - 1 rather than right-aligned to AmtPos.
	 */
	public OutString PrintCharValue(String String2Print, EBCD Value, boolean IsFromStart){
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		OutString StringBuf = new OutString();

		String CharDisp = String2Print.trim();		
		int Pos =  CharPos;
		// With SEQNOPos 40 the value starts at 39 regardless of its length.
		int ValPos = SEQNOPos -1;
				
		if (IsFromStart){
			Pos = 0;
		}
		DispString = ClearString(DispString);
		String ValueDisp = Value.toFormatedDpString(Value.GetDpCt(), false);
		DispString.replace(Pos, Pos + CharDisp.length(),CharDisp);
		DispString.replace(ValPos, ValPos + ValueDisp.length(), ValueDisp);
		StringBuf.SetStringBuffer(ConvertDBLString(DispString));
		
		return StringBuf;
	}
	
	/**
	 * Text at CharPos and the amount right-aligned before AmtPos, on a second line when the two
	 * would meet.
	 */
	public OutString CharAmount(String CharString, EBCD Amount) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		char[] Sign = new char[3];
		OutString StringBuf = new OutString();
		SpecialChar CharPGM = new SpecialChar();
		
		String AmtDisp = Amount.toFormatedAmountString(CharPGM.GetCurrencySign(Sign));
		DispString = ClearString(DispString);
	
		DispString.replace(CharPos, CharPos + CharString.length(), CharString);
		
		int len = AmtPos - AmtDisp.length();
		if (len <= CharPos + CharString.trim().length()){
			StringBuf.SetStringBuffer(DispString);
            DispString = new StringBuffer(MaxReceiptLen);
			DispString = ClearString(DispString);
		}
		if (len >= 0)
			DispString.replace(len, len + AmtDisp.length(), AmtDisp);
		StringBuf.SetStringBuffer(DispString);
		return StringBuf;
	}
	
	/**
	 * Text starts at column 0; the collision test below still measures from CharPos.
	 */
	public OutString CharAmountLvl(String CharString, EBCD Amount, int Level) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		char[] Sign = new char[3];
		OutString StringBuf = new OutString();
		SpecialChar CharPGM = new SpecialChar();
		
		String AmtDisp = Amount.toFormatedAmountString(CharPGM.GetCurrencySign(Sign));
		DispString = ClearString(DispString);
	
		DispString.replace(0, CharString.length(), CharString);
		if (Level > 1){
			// For levels above 1, "@" and the level go in columns 27 and 28, for example "@3".
			DispString.replace(27, 29, "@"+Level);
		}
		int len = AmtPos - AmtDisp.length();
		if (len <= CharPos + CharString.trim().length()){
			StringBuf.SetStringBuffer(DispString);
            DispString = new StringBuffer(MaxReceiptLen);
			DispString = ClearString(DispString);
		}
		if (len >= 0)
			DispString.replace(len, len + AmtDisp.length(), AmtDisp);
		StringBuf.SetStringBuffer(DispString);
		return StringBuf;
	}

	/**
	 * Same layout as CharAmount.
	 */
	public OutString RoundCharAmount(String CharString, EBCD Amount) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		char[] Sign = new char[3];
		OutString StringBuf = new OutString();
		SpecialChar CharPGM = new SpecialChar();
		
		String AmtDisp = Amount.toFormatedAmountString(CharPGM.GetCurrencySign(Sign));
		DispString = ClearString(DispString);
	
		DispString.replace(CharPos, CharPos + CharString.length(), CharString);
		
		int len = AmtPos - AmtDisp.length();
		if (len <= CharPos + CharString.trim().length()){
			StringBuf.SetStringBuffer(DispString);
            DispString = new StringBuffer(MaxReceiptLen);
			DispString = ClearString(DispString);
		}
		if (len >= 0)
			DispString.replace(len, len + AmtDisp.length(), AmtDisp);
		StringBuf.SetStringBuffer(DispString);
		return StringBuf;
	}
	
	/**
	 * Formats the amount with a sign supplied by the caller instead of the configured currency
	 * sign.
	 */
	public OutString CurrencyCharAmount(String CharString, EBCD Amount,String CESign, boolean InclClinch) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		OutString StringBuf = new OutString();
		String AmtDisp;
		char[] Sign = new char[3];
		
		if(CESign == null){
			Sign = null;
		}else{
			// Pads the sign to three characters ("EU" becomes "EU ") and copies them into Sign;
			// only the first three of a longer sign are copied. A null CESign passes a null sign
			// to the formatter.
			StringBuilder ReadString = new StringBuilder("   ");
			ReadString.replace(0, CESign.length(), CESign);
			ReadString.getChars(0, 3, Sign, 0);
		}
		// InclClinch picks toFormatedCurrencyAmountString; otherwise toFormatedCEAmountString is
		// used.
		if(InclClinch){
			AmtDisp = Amount.toFormatedCurrencyAmountString(Sign);
		}else{
			AmtDisp = Amount.toFormatedCEAmountString(Sign);
		}
		
		// Builds the blank line by appending spaces, which gives the same result as ClearString
		// for the widths set in this class.
		for (int i = 1; i <= MaxReceiptLen; i++) {
			DispString.append(' ');
		}
		
		DispString.replace(CharPos, CharPos + CharString.length(), CharString);
		
		int len = AmtPos - AmtDisp.length();
		if (len <= CharPos + CharString.trim().length()){
			StringBuf.SetStringBuffer(DispString);
            DispString = new StringBuffer(MaxReceiptLen);
			for (int i = 1; i <= MaxReceiptLen; i++) {
				DispString.append(' ');
			}
		}
		if (len >= 0)
			DispString.replace(len, len + AmtDisp.length(), AmtDisp);
		StringBuf.SetStringBuffer(DispString);
		return StringBuf;
	}

	/**
	 * Currency-format amount with the configured sign, otherwise laid out like CharAmount.
	 */
	public OutString CeCharAmount(String CharString, EBCD Amount) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		char[] Sign = new char[3];
		OutString StringBuf = new OutString();
		SpecialChar CharPGM = new SpecialChar();
		
		int StartPos = CharPos;
		String AmtDisp = Amount.toFormatedCurrencyAmountString(CharPGM.GetCurrencySign(Sign));
		for (int i = 1; i <= MaxReceiptLen; i++) {
			DispString.append(' ');
		}
		
		DispString.replace(StartPos, StartPos + CharString.length(),CharString);
		int len = AmtPos - AmtDisp.length();
		if (len <= CharPos + CharString.trim().length()){
			StringBuf.SetStringBuffer(DispString);
            DispString = new StringBuffer(MaxReceiptLen);
			for (int i = 1; i <= MaxReceiptLen; i++) {
				DispString.append(' ');
			}
		}
		if (len >= 0)
			DispString.replace(len, len + AmtDisp.length(), AmtDisp);
		StringBuf.SetStringBuffer(DispString);
		return StringBuf;
	}
	
	/**
	 * Item name at CharPos and an exchange-rate text ending before AmtPos.
	 */
	public OutString EFTCurrencyCharAmount(EDetailReg DtlData) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		OutString StringBuf = new OutString();
		DispString = ClearString(DispString);
	
		DispString.replace(CharPos, CharPos + DtlData.ItemName.trim().length(), DtlData.ItemName.trim());
		
		// The text reads "<LinkRndCode> 1.00 = <DepartmenLink> <Rate>", with the rate using its
		// own decimal count.
		String ExRate = DtlData.LinkRndCode.trim() + " 1.00" + " = " + DtlData.DepartmenLink.trim() + " " +DtlData.Rate.toFormatedDpString(DtlData.Rate.GetDpCt(), false);
		int len = AmtPos - ExRate.trim().length();
		DispString.replace(len, AmtPos, ExRate.trim());
		StringBuf.SetStringBuffer(DispString);
		return StringBuf;
	}

	/**
	 * Line with a fixed value formatted as a local amount, the separator " <=> ", and the rate
	 * formatted with the given sign, then centred as a whole.
	 */
	public OutString CurrencyRate(EBCD Rate,String CESign) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		OutString StringBuf = new OutString();
		// The fixed EBCD value 100 is shown in the local currency format on the left side of the
		// comparison.
		EBCD Value = new EBCD(100);
		char[] ValueSign = new char[3];
		SpecialChar CharPGM = new SpecialChar();
		
		char[] Sign = new char[3];
		
		StringBuilder ReadString = new StringBuilder("   ");
		ReadString.replace(0, CESign.length(), CESign);
		ReadString.getChars(0, 3, Sign, 0);
		
		String AmtDisp = Rate.toFormatedRateString(Sign);
		String ValueDisp = Value.toFormatedAmountString(CharPGM.GetCurrencySign(ValueSign));
		DispString = ClearString(DispString);
		// The separator starts three columns after the value and the rate two columns after the
		// separator; the gaps are spaces left from ClearString.
		int len = CharPos + ValueDisp.length();
        DispString.replace(CharPos, len, ValueDisp);

		int Pos = len + 3;
		String SepString = " <=> ";
        DispString.replace(Pos, Pos + SepString.length(),SepString);
        Pos = Pos + SepString.length() + 2;
        DispString.replace(Pos, Pos + AmtDisp.length() ,AmtDisp);

        // CenterCharLine trims the padded line, so only the block of text is centred.
        StringBuf.SetStringBuffer(CenterCharLine(DispString.toString()));
		return StringBuf;
	}	
	
	/**
	 * Quantity and indented text, with no amount.
	 */
	public OutString CharQuantity(EBCD Quantity, String CharString, int ItemLevel) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		OutString StringBuf = new OutString();

		DispString = ClearString(DispString);
		String QtyDisp = Quantity.toFormatedQuantityString(false);

		int len = QtyPos - Quantity.GetDecimalDigit() - QtyDisp.length();
		if (len >= 0){
			DispString.replace(len, len + QtyDisp.length(), QtyDisp);
		}else{
			len = QtyPos + 1 + Quantity.GetDecimalDigit() - QtyDisp.length();
			DispString.replace(len, len + QtyDisp.length(), QtyDisp);
			StringBuf.SetStringBuffer(DispString);
            DispString = new StringBuffer(MaxReceiptLen);
			DispString = ClearString(DispString);
		}
		DispString.replace(CharPos + ItemLevel, CharPos + ItemLevel +CharString.trim().length(), CharString.trim());
		
		StringBuf.SetStringBuffer(DispString);
		return StringBuf;
	}

	/**
	 * '#' and the number end before AmtPos, or at the line end if they would go past it.
	 */
	public OutString CharNumber(EBCD Number, String CharString, int ItemLevel) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		StringBuilder QtyDisp = new StringBuilder();
		OutString StringBuf = new OutString();

		DispString = ClearString(DispString);

		QtyDisp.append("#");
		QtyDisp.append(Number.toFormatedString(Number.GetIntDigit()));
		
		int len = AmtPos - QtyDisp.length();
		// The clamp keeps the number inside the line whenever AmtPos lies beyond what fits.
		if (len + QtyDisp.length() > MaxReceiptLen){
			len = MaxReceiptLen - QtyDisp.length();
		}
		
		// The text is written after the number, so a long text overwrites it where they overlap.
		DispString.replace(len, len + QtyDisp.length(),QtyDisp.toString());
		
		DispString.replace(CharPos + ItemLevel, CharPos + ItemLevel +CharString.length(), CharString);
		
		StringBuf.SetStringBuffer(DispString);
		return StringBuf;
	}

	/**
	 * Here the number is written after the text, so the number wins where they overlap.
	 */
	public OutString CharNumber(String CharString, String Number, int ItemLevel) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		OutString StringBuf = new OutString();

		DispString = ClearString(DispString);

		int len = AmtPos - Number.length();
		if (len + Number.length() > MaxReceiptLen){
			len = MaxReceiptLen - Number.length();
		}
		
		DispString.replace(CharPos + ItemLevel, CharPos + ItemLevel +CharString.length(), CharString);
		DispString.replace(len, len + Number.length(),Number);
		
		StringBuf.SetStringBuffer(DispString);
		return StringBuf;
	}

	/**
	 * Total-style line with label and amount in double width. The label is cut before marking, the
	 * amount position gets model-specific corrections, and the output is either converted markers
	 * or, for some printers, unmarked text wrapped in explicit size codes.
	 */
	public OutString DBLCharDBLAmount(String CharString, EBCD Amount, boolean IsDoubleHigh, boolean woSign){
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		char[] Sign = new char[3];
		OutString StringBuf = new OutString();
        boolean IsOnlyAmount = false;
		SpecialChar CharPGM = new SpecialChar();
		String AmtDisp;

		if(woSign){
			AmtDisp = MakeFMT.getInstance().MakeDBLString(Amount.toFormatedAmountString(null));
		}else{
			AmtDisp = MakeFMT.getInstance().MakeDBLString(Amount.toFormatedAmountString(CharPGM.GetCurrencySign(Sign)).trim());
		}
        // Cuts the label to HalfReceiptLen - 2 characters, so with 21 a 25-character label keeps
        // 19.
        if (CharString.length() > (HalfReceiptLen-2)){
            CharString = CharString.substring(0, HalfReceiptLen -2);
        }
		CharString = MakeFMT.getInstance().MakeDBLString(CharString.trim());
		DispString = ClearString(DispString);
        if(ModelSupport.getInstance().isSenraise_MobilPrinter());
		// On the hardware tested here, with the internal type, the label starts two columns right
		// of CharPos.
		if(ModelSupport.getInstance().isiMinFalcon_Hardware() && TypeOfPrinter==ID_INTERNAL){
			DispString.replace(CharPos+2, CharPos+2 + CharString.length(),CharString);
		}else {
			DispString.replace(CharPos, CharPos + CharString.length(), CharString);
		}
        int len = AmtPos - AmtDisp.length();
        int CharLen = CharPos + CharString.length();
        // Moves the amount left by 4 minus its integer digits, then one right for a two-character
        // currency sign or one left for none. With 2 integer digits and a one-character sign, the
        // shift is 2 left.
        if (TypeOfPrinter == ID_SM_S230I){
            String TT = String.valueOf(CharPGM.GetCurrencySign(Sign)).trim();
            len = len - (4 - Amount.GetIntDigit());
            if (TT.length() == 2){len = len + 1;}
            if (TT.length() == 0){len = len - 1;}
        }
        // Moves the amount left by 5 minus its integer digits, so a 3-digit amount moves 2
        // columns.
        if (TypeOfPrinter == ID_TMU220){
            len = len - (5 - Amount.GetIntDigit());
        }
       
		// When the amount would meet the label, the label line is emitted and the amount goes
		// alone on the next line; for three printer kinds it is then centred.
		if (len <= CharLen){
			StringBuf.SetStringBuffer(ConvertDBLString(DispString));
            DispString = new StringBuffer(MaxReceiptLen);
			DispString = ClearString(DispString);
            if (TypeOfPrinter == ID_SM_S230I || TypeOfPrinter == ID_TMU220 || ModelSupport.getInstance().isTelpo_MobilPrinter()){
                IsOnlyAmount = true;
            }
		}
		// On this hardware with the internal type, the amount moves three columns right.
		if (ModelSupport.getInstance().IsMiniPos115Hardware() && TypeOfPrinter == ID_INTERNAL){
        	len = len + 3;
		}
		// On this hardware with the ID_TMP60 type there is no double height, and the amount moves
		// three columns right, or to column 19 when it is on its own line.
		if (ModelSupport.getInstance().isTelpo_MobilPrinter() && TypeOfPrinter == ID_TMP60){
			IsDoubleHigh = false;
			len = len + 3;
			if (IsOnlyAmount){len= 19;}
		}
		// Fixed formula for this hardware: an 8-character marked amount with 2 integer digits
		// starts at 37 - 8 + 2 = 31.
		if(ModelSupport.getInstance().isiMinFalcon_Hardware() && TypeOfPrinter==ID_INTERNAL){
            len = 37 - AmtDisp.length() + Amount.GetIntDigit() + ((Amount.GetIntDigit() > 3)? 1:0);
		}
		if (len >= 0){
			DispString.replace(len, len + AmtDisp.length() , AmtDisp);
		}

		// Removes the markers and wraps the line in double-width codes with three leading spaces.
		if(ModelSupport.getInstance().isiMinFalcon_Hardware() && TypeOfPrinter==ID_INTERNAL){
			StringBuf.SetString("\u001b|2C   " + ClearDBLString(DispString) + "\u001b|1C");
        }else if (TypeOfPrinter != ID_SM_S230I && TypeOfPrinter != ID_TMU220 ){
			StringBuf.SetStringBuffer(ConvertDBLString(DispString, IsDoubleHigh));
		}else{
            // For ID_SM_S230I and ID_TMU220 the markers are removed and the whole line is printed
            // in double width.
            StringBuilder ClearedText = new StringBuilder();
            ClearedText.append(ClearDBLString(DispString));
            if (IsOnlyAmount){
                StringBuilder Space = new StringBuilder();
                // Centres a lone amount with half of the columns left before AmtPos, minus 4. For
                // AmtPos 32 and 8 characters of text this gives (24 / 2) - 4 = 8 spaces;
                // ID_SM_S230I adds one for an odd length, and negative amounts with more than
                // three integer digits lose one.
                int Amtlen = ((AmtPos - ClearedText.length()) / 2) - 4;
                if (TypeOfPrinter == ID_SM_S230I){
                    Amtlen =  Amtlen + (ClearedText.length() % 2);
                }
                if (Amount.GetIntDigit() > 3 && Amount.IsMinus()){Amtlen = Amtlen - 1;}
                for (int n = 0;n < Amtlen;n++){
                    Space.append(" ");
                }
                StringBuf.SetString ("\u001b|2C" + Space.toString()+ ClearedText + "\u001b|1C");
            }else{
                if (TypeOfPrinter == ID_TMU220){
                    StringBuf.SetString ("\u001b|2C " + ClearedText + "\u001b|1C");
                }else{
                    StringBuf.SetString ("\u001b|2C  " + ClearedText + "\u001b|1C");
                }

            }
        }
		return StringBuf;
	}

	/**
	 * Label in normal size at CharPos and a double-width amount ending before AmtPos; every
	 * emitted line goes through ConvertDBLString.
	 */
	public OutString CharDBLAmount(String CharString, EBCD Amount){
			StringBuffer DispString = new StringBuffer(MaxReceiptLen);
			char[] Sign = new char[3];
			OutString StringBuf = new OutString();
			String TrimString = CharString.trim();
			
			SpecialChar CharPGM = new SpecialChar();
			String AmtDisp = MakeFMT.getInstance().MakeDBLString(Amount.toFormatedAmountString(CharPGM.GetCurrencySign(Sign)).trim());
			
			DispString = ClearString(DispString);

			DispString.replace(CharPos, CharPos + TrimString.length(), TrimString);

			int len = AmtPos - AmtDisp.length();
			int CharLen = CharPos + TrimString.length();
			if (len <= CharLen){
				StringBuf.SetStringBuffer(ConvertDBLString(DispString));
				DispString = new StringBuffer(MaxReceiptLen);
				DispString = ClearString(DispString);
			}
			if (len >= 0)
				DispString.replace(len, len + AmtDisp.length(), AmtDisp);
			StringBuf.SetStringBuffer(ConvertDBLString(DispString));
			return StringBuf;
		}

    /**
     * Header with the untrimmed check name in double height, or in double height and width when
     * DoubleSize is set, followed by PRINTNORMAL.
     */
    public OutString CreatePreOrderHead(EIndexReg Index, boolean DoubleSize ) {
        OutString StringBuf = new OutString();
        PrintString.setLength(0);
        if (DoubleSize){
            PrintString.append("\u001b|4C"); // DBL Height and Width
        }else{
            PrintString.append("\u001b|3C"); // DBL Height
        }
        PrintString.append(Index.CheckName);
        StringBuf.SetStringBuffer(PrintString);
        StringBuf.SetString(PRINTNORMAL);
        return StringBuf;
    }

    /**
     * Order-ticket header. It follows CreateCheckName, but a negative check number shows the
     * signed-in manager's name for manager clerks, and the include-name option appends the check
     * name after whatever was printed first.
     */
    public OutString CreateOrderCheckName(EIndexReg Index, boolean DoubleSize ) { 
        SpecialChar CharPGM = new SpecialChar();
        OutString StringBuf = new OutString();
        ClerkKey ClerkData = new ClerkKey();
        String CheckNoString = CharPGM.GetCheckNoString();
        if (Index.Status.IsSepOrderPrtSTS()){
        	CheckNoString = CharPGM.GetOrderNoString();
        }
        PrintString.setLength(0);
        if (DoubleSize){
        	PrintString.append("\u001b|4C"); // DBL Height and Width
        }else{
        	PrintString.append("\u001b|3C"); // DBL Height
        }
        // A negative check number prints a clerk name instead of a number.
        if (Index.CheckNo.IsMinus()) {
        	String ClerkName;
        	if (Index.IsManagerClerk){
        		ClerkName = ManagerKey.GetSignedAsClerkName().trim();
            }else{
            	ClerkName = ClerkData.GetClerkName(Index.CurrentClerkNo).trim();
            }
            PrintString.append(ClerkName);
        }else {
           	if (!Index.CheckName.trim().isEmpty() && GeneralSysPGM.getInstance().PrintCheckNameOnOrder()){
    			PrintString.append(Index.CheckName.trim());
                }else{
               	PrintString.append(CheckNoString).append(" ").
    					append(Index.CheckNo.toFormatedString(EIndexReg.CheckNoLen()));
                }
        }
       	// Runs after both branches, so with the option set a non-empty check name also follows a
       	// clerk name or a check name already printed.
       	if (GeneralSysPGM.getInstance().PrintIncludeCheckNameOnOrder() && !Index.CheckName.trim().isEmpty()){
       		PrintString.append("  ").append(Index.CheckName.trim());
        } 
 		if (Index.Status.IsCustNoOnOrder() && Index.CustCt > 0){
 			StringBuilder CustString = new StringBuilder();
 			// With DoubleSize each character takes two columns, so the count is right-aligned to
 			// end at HalfReceiptLen. Both this and SEQNOPos count the 4-character escape at the
 			// start of the buffer.
 			if (DoubleSize){
 	 			for (int i = PrintString.length(); i <= HalfReceiptLen;i++){
 	 				PrintString.append(' ');
 	 			}			
  	 			CustString.append(CharPGM.GetCustNoSign());
 	 			CustString.append(" ");
 	 			CustString.append(Index.CustCt);
 	 			int CustEnd = CustString.toString().trim().length();
 	 			PrintString.replace(HalfReceiptLen - CustEnd, HalfReceiptLen, CustString.toString().trim());  	 				
 			}else{
 	 			// Pads to MaxReceiptLen + 1 characters so that SEQNOPos exists, then writes the
 	 			// count from there.
 	 			for (int i = PrintString.length(); i <= MaxReceiptLen;i++){
 	 				PrintString.append(' ');
 	 			}			
 	 			StringBuf.SetString(PRINTNORMAL);
 	 			CustString.append(CharPGM.GetCustNoSign());
 	 			CustString.append(" ");
 	 			CustString.append(Index.CustCt);
 	 			int CustEnd = CustString.toString().trim().length();
 	 			PrintString.replace(SEQNOPos, SEQNOPos + CustEnd, CustString.toString().trim());
 			}
 		}
 		StringBuf.SetStringBuffer(PrintString);
        StringBuf.SetString(PRINTNORMAL);
        return StringBuf;
    }
   
	/**
	 * Order clerk line; for manager clerks it shows the signed-in manager's name.
	 */
	public StringBuffer CreateOrderClerkLine(EIndexReg Index) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		DispString.setLength(0);
		ClerkKey ClerkData = new ClerkKey();
		
		for (int i = 1; i <= MaxReceiptLen; i++) {
			DispString.append(' ');
		}
		
		if(!Index.CheckNo.IsMinus()){
			String ClerkString;
			if(Index.IsManagerClerk){
				ClerkString = ManagerKey.GetSignedAsClerkName().trim();
			}else{
				ClerkString = ClerkData.GetClerkName(Index.LastClerkNo).trim();
			}
			DispString.replace(0, ClerkString.length(), ClerkString);
		}
		return DispString;
	}
 
    /**
     * Returns text at CharPos + LevelNo, preceded by a size code: HEIGTHANDWIDTH for big-letter
     * orders, DOUBLEWIDTH otherwise.
     */
    public String OrderChar(String CharString,  int LevelNo) {
        StringBuffer DispString = new StringBuffer(MaxReceiptLen + HEIGTHANDWIDTH.length());
        int CharPosLen = CharPos + LevelNo;
        DispString = ClearString(DispString);
        if(AddOrderPGM.getInstance().IsOrderInBigLetter()){
        	DispString.replace(CharPosLen, CharPosLen + HEIGTHANDWIDTH.length(), HEIGTHANDWIDTH);
        }else{
        	DispString.replace(CharPosLen, CharPosLen + DOUBLEWIDTH.length(), DOUBLEWIDTH);
        }
        // Both codes are four characters long, so advancing by HEIGTHANDWIDTH.length() puts the
        // text directly after either of them.
        CharPosLen = CharPosLen + HEIGTHANDWIDTH.length();
        DispString.replace(CharPosLen, CharPosLen + CharString.length(),CharString);
        return (DispString.toString());
    }
    
    /**
     * Kitchen-order item: double-width quantity and name, wrapped over two or more lines when too
     * long, plus an optional line with unit price, amount and item number.
     */
    public OutString OrderQuantityCharAmount(EBCD Quantity, String CharString, EBCD Price, EBCD Amount, int ItemLevel, String RndCode, boolean IsInvers, boolean IsNormalSize) {
        StringBuffer DispString = new StringBuffer(MaxReceiptLen);
        char[] Sign = new char[3];
        OutString StringBuf = new OutString();
        SpecialChar CharPGM = new SpecialChar();
        String QtyDisp = Quantity.toFormatedQuantityString(false);
        // ItemLevel is doubled so the indentation keeps pace with double-width text.
        int ItemLevel1 = ItemLevel *2;
        int CharPos = this.CharPos;
        if(GeneralSysPGM.getInstance().IsMultiSignAfterQty() && !IsNormalSize){
			StringBuilder ItemString = new StringBuilder();
			ItemString.append(QtyDisp.trim());
			// On ID_TMU220 the space comes after the x.
			if (TypeOfPrinter != ID_TMU220){
				ItemString.append(" x");
			}else{
				ItemString.append("x ");
			}
			QtyDisp = ItemString.toString();
			// CharPos is a local copy here, so its change applies only to this call. The QtyPos
			// change stays in the field for later calls on this instance.
			CharPos = CharPos + 3;
			QtyPos = 6;
        }
        
        // From here the quantity is in marked form, so its length includes the markers.
        QtyDisp = MakeFMT.getInstance().MakeDBLString(QtyDisp);
 
        String DblString = MakeFMT.getInstance().MakeDBLString(CharString.trim());
        // IsNormalSize prints the name unmarked and switches reverse printing off.
        if (IsNormalSize){
        	DblString = CharString.trim();
        	IsInvers = false;
        }
                
        DispString = ClearString(DispString);
        int len = QtyPos - Quantity.GetDecimalDigit() - QtyDisp.length();       
        // Sub-items with a quantity of 1 get no quantity.
        if (ItemLevel1 == 0 || Quantity.GetCompareResult(1) != 0 ){
            if (len >= 0) {
                DispString.replace(len, len + QtyDisp.length(), QtyDisp);
            } else {
                // The fallback start is QtyPos + integer digits + decimal digits - length, clamped
                // to 0; the quantity is then emitted on its own line, converted with the
                // big-letter flag.
                len = QtyPos + Quantity.GetIntDigit() + Quantity.GetDecimalDigit() - QtyDisp.length();
                if (len < 0) {
                    len = 0;
                }
                DispString.replace(len, len + QtyDisp.length(), QtyDisp);
                StringBuf.SetStringBuffer(ConvertDBLString(DispString, AddOrderPGM.getInstance().IsOrderInBigLetter()));
                DispString = new StringBuffer(MaxReceiptLen);
                DispString = ClearString(DispString);
            }
        }
        
        
        // Length of the marked name, which is compared with the columns left on the line.
        int CharLen = DblString.trim().length();
        int OrderCharPos = CharPos + ItemLevel1;
        // ID_TMU220 sub-items start at column 3, or at 4 with the multiply-sign option, or at 6
        // when that option is on and the quantity is not 1.
        if (TypeOfPrinter == ID_TMU220 && ItemLevel1 > 0){
        	OrderCharPos = 3;
        	if (GeneralSysPGM.getInstance().IsMultiSignAfterQty()){
        		OrderCharPos = 4;
			}
			if(GeneralSysPGM.getInstance().IsMultiSignAfterQty() && Quantity.GetCompareResult(1) != 0){
				OrderCharPos = 6;
			}
		}
        // item name does not fit in one line: split it into two lines
        if (OrderCharPos + CharLen > MaxReceiptLen){
     		StringBuilder FirstString = new StringBuilder();
     		StringBuilder SecString = new StringBuilder();
            int OrderLen = 0;
    		// Splits at spaces, or at dots or dashes when a name has no spaces; the chosen
    		// separator is put back between tokens in marked form.
    		String MyAddString = "_ ";
    		StringTokenizer SplittString = new StringTokenizer(CharString, " ");
			if (SplittString.countTokens() == 1) {
				MyAddString = "_.";
				SplittString = new StringTokenizer(CharString, ".");
			}
			if (SplittString.countTokens() == 1) {
				MyAddString = "_-";
				SplittString = new StringTokenizer(CharString, "-");
			}
     		
     		// Tokens fill the first line while the running length, with two more per separator,
     		// stays within OrderLen. The first token always goes there, cut at OrderLen, with its
     		// rest starting the second line. Once a token misses, StringLen exceeds OrderLen, so
     		// all later tokens also go to the second line and the word order is kept.
     		if (SplittString.countTokens() > 1){
     			int StringLen = 0;
     			OrderLen = MaxReceiptLen - OrderCharPos;
                boolean IsFirst = true;
     			while(SplittString.hasMoreTokens()){
     				String NewToken = MakeFMT.getInstance().MakeDBLString(SplittString.nextToken());
     				if (NewToken.length() + StringLen <= OrderLen || IsFirst) {
                        if (NewToken.length() + StringLen > OrderLen){
                            FirstString.append(NewToken.substring(0, OrderLen));
                            SecString.append(NewToken.substring(OrderLen));
                            SecString.append(MyAddString);
                        }else{
                            FirstString.append(NewToken);
                        }
     					if (SplittString.hasMoreTokens()){
     						FirstString.append(MyAddString);
     					}
                        IsFirst = false;
     				} else{
     					SecString.append(NewToken);
     					if (SplittString.hasMoreTokens()){
     						SecString.append(MyAddString);
						}
     				}
     				// Two characters are added for the marked separator after each token.
     				StringLen = StringLen + NewToken.length() + 2;
     			}
     		}else{
     			// A single word that cannot be split is halved by character count, each half
     			// marked separately; a 9-character word puts its first 4 characters on line one.
     			int Len = CharString.trim().length();
     			FirstString.append(MakeFMT.getInstance().MakeDBLString(CharString.substring(0, Len / 2)));
     			SecString.append(MakeFMT.getInstance().MakeDBLString(CharString.substring(Len / 2, Len)));
     		}
     		// Negative top-level quantities on ID_TMU220 with the multiply-sign option start the
     		// name at column 3.
     		if (TypeOfPrinter == ID_TMU220 && Quantity.IsMinus() && ItemLevel1 == 0 && GeneralSysPGM.getInstance().IsMultiSignAfterQty()){OrderCharPos = 3;}
     		DispString.replace(OrderCharPos, OrderCharPos + FirstString.length(),FirstString.toString());
     		StringBuf.SetStringBuffer(ConvertDBLString(DispString, AddOrderPGM.getInstance().IsOrderInBigLetter()));
     		DispString = ClearString(DispString);
            // On ID_TMU220 a second part over 26 characters is split again: 26 characters on one
            // line and the remainder on a further line.
            if (TypeOfPrinter == ID_TMU220 ){
                String AddString = SecString.toString().trim();
                if(AddString.length() > 26){
                    if (GeneralSysPGM.getInstance().IsMultiSignAfterQty()){
                        if (ItemLevel1 == 0){
                            OrderCharPos = 3;
                        }else{
                            OrderCharPos = 4;
                        }
                    }
                    DispString.replace(OrderCharPos, OrderCharPos + 26, AddString.substring(0,26));
                    StringBuf.SetStringBuffer(ConvertDBLString(DispString, AddOrderPGM.getInstance().IsOrderInBigLetter()));
                    DispString = ClearString(DispString);
                    if (GeneralSysPGM.getInstance().IsMultiSignAfterQty()){
                        OrderCharPos = 4;
                    }
                    DispString.replace(OrderCharPos, OrderCharPos + AddString.substring(27).length(), AddString.substring(27));
                    if (IsInvers) {
                        StringBuf.SetString(PRINTREVERSE);
                    }
                }else{
                    if (IsInvers) {
                        StringBuf.SetString(PRINTREVERSE);
                    }
                    if (GeneralSysPGM.getInstance().IsMultiSignAfterQty()){
                        if (ItemLevel1 == 0){
                            OrderCharPos = 3;
                        }else{
                            OrderCharPos = 4;
                        }
                    }
                    DispString.replace(OrderCharPos, OrderCharPos + SecString.length(), SecString.toString());
                }
            }else{
                // Reverse printing is requested just before the last name line is added.
                if (IsInvers) {
                    StringBuf.SetString(PRINTREVERSE);
                }
                DispString.replace(OrderCharPos, OrderCharPos + SecString.length(), SecString.toString());
            }
     		StringBuf.SetStringBuffer(ConvertDBLString(DispString, AddOrderPGM.getInstance().IsOrderInBigLetter()));
     		DispString = ClearString(DispString);
        } else {        	
        	if (IsInvers) {
        		StringBuf.SetString(PRINTREVERSE);
        	}
        	DispString.replace(OrderCharPos, OrderCharPos + CharLen, DblString.trim());
        	StringBuf.SetStringBuffer(ConvertDBLString(DispString, AddOrderPGM.getInstance().IsOrderInBigLetter()));
        }
        
        // Extra line, added when single prices are enabled or an item number is given with that
        // option on.
        if(AddOrderPGM.getInstance().IsOrderSinglePrice() || (AddOrderPGM.getInstance().IsOrderItemNo() && RndCode != null)){
    		DispString = new StringBuffer(MaxReceiptLen);
			DispString = ClearString(DispString);
			if (AddOrderPGM.getInstance().IsOrderSinglePrice() && !Amount.IsZero()){
				// The unit price ending before PricePos is shown only when it is non-zero and
				// differs from the amount, so single quantities show just the amount.
				if (!Price.IsZero() && !Price.Compare(Amount)){
					String PriceDisp = Price.toFormatedAmountString(CharPGM.GetCurrencySign(Sign));
					len = PricePos - PriceDisp.length();
					DispString.replace(len, len + PriceDisp.length(), PriceDisp);
				}
				String AmtDisp = Amount.toFormatedAmountString(CharPGM.GetCurrencySign(Sign));
				len = AmtPos - AmtDisp.length();
				DispString.replace(len, len + AmtDisp.length(), AmtDisp);
			}
			// '#' goes at the item's indentation and the number two columns later.
			if (AddOrderPGM.getInstance().IsOrderItemNo() && RndCode != null){
				String MyNumber = RndCode.trim(); 
				int RndCodePos = CharPos + ItemLevel1;
				DispString.replace(RndCodePos , RndCodePos + 1, "#"); 
				DispString.replace(RndCodePos + 2, RndCodePos + 2 + MyNumber.length(),MyNumber);
			}
			if (IsInvers) {
				StringBuf.SetString(PRINTREVERSE);
			}
	    	if(AddOrderPGM.getInstance().IsOrderInBigLetter()){
	    		StringBuffer PrintString = new StringBuffer();
	    		PrintString.append("\u001b|3C");
	    		PrintString.append(DispString);
	    		StringBuf.SetStringBuffer(PrintString);
	    	}else{
	    		if(!DispString.toString().trim().isEmpty()){
	    			StringBuf.SetStringBuffer(DispString);
	    		}
	    	}
    	}
        return StringBuf;
    }
    
    /**
     * Order item without the price line. A zero quantity prints no quantity.
     */
    public OutString OrderQuantityChar(EBCD Quantity, String CharString, int ItemLevel, boolean IsInvers, boolean NormalSize) {
        StringBuffer DispString = new StringBuffer(MaxReceiptLen);
        OutString StringBuf = new OutString();
        String QtyDisp = Quantity.toFormatedQuantityString(false);
        int ItemLevel1 = ItemLevel * 2;
        int CharPos = this.CharPos;
        // Like OrderQuantityCharAmount, this sets the QtyPos field to 6 for the rest of the
        // instance's use.
        if(GeneralSysPGM.getInstance().IsMultiSignAfterQty() && !NormalSize){
			StringBuilder ItemString = new StringBuilder();
			ItemString.append(QtyDisp);
			if (TypeOfPrinter != ID_TMU220){
				ItemString.append(" x");
			}else{
				ItemString.append("x ");
			}
			QtyDisp = ItemString.toString();
			CharPos = CharPos + 3;
			QtyPos = 6;
        }       
        QtyDisp = MakeFMT.getInstance().MakeDBLString(QtyDisp);
        String DblString = MakeFMT.getInstance().MakeDBLString(CharString.trim());
        if (NormalSize){
        	DblString = CharString.trim();
        	IsInvers = false;
        }
                
        DispString = ClearString(DispString);
        int len = QtyPos - Quantity.GetDecimalDigit() - QtyDisp.length();       
        if ((ItemLevel1 == 0 || Quantity.GetCompareResult(1) != 0)&&  !Quantity.IsZero()){
            if (len >= 0) {
                DispString.replace(len, len + QtyDisp.length(), QtyDisp);
            } else {
                len = QtyPos + Quantity.GetIntDigit() + Quantity.GetDecimalDigit() - QtyDisp.length();
                if (len < 0) {
                    len = 0;
                }
                DispString.replace(len, len + QtyDisp.length(), QtyDisp);
                StringBuf.SetStringBuffer(ConvertDBLString(DispString, AddOrderPGM.getInstance().IsOrderInBigLetter()));
                DispString = new StringBuffer(MaxReceiptLen);
                DispString = ClearString(DispString);
            }
        }
        // The marked name is used untrimmed for the fit test.
        int CharLen = DblString.length();
        int OrderCharPos = CharPos + ItemLevel1;
        if (TypeOfPrinter == ID_TMU220 && ItemLevel1 > 0){
        	OrderCharPos = 3;
			if (GeneralSysPGM.getInstance().IsMultiSignAfterQty()) {
				OrderCharPos = 4;
			}
			// Here the start of 6 needs a quantity above 1, where the amount variant tests any
			// quantity other than 1.
			if (GeneralSysPGM.getInstance().IsMultiSignAfterQty() && Quantity.GetCompareResult(1) > 0){
				OrderCharPos = 6;
			}
        }
        if (OrderCharPos + CharLen > MaxReceiptLen){       	
     		StringBuilder FirstString = new StringBuilder();
     		StringBuilder SecString = new StringBuilder();
     		// Negative quantities on ID_TMU220 move the name to column 3 before splitting.
     		if (TypeOfPrinter == ID_TMU220 && Quantity.IsMinus()){OrderCharPos = 3;}
        	StringTokenizer SplittString = new StringTokenizer(CharString, " ");
     		String MyAddString = "_ ";
 			if (SplittString.countTokens() == 1) {
 				SplittString = new StringTokenizer(CharString, ".");
				MyAddString = "_.";
			}
			if (SplittString.countTokens() == 1) {
				SplittString = new StringTokenizer(CharString, "-");
				MyAddString = "_-";
			}
     		// First-line filling stops at the first token that does not fit, with no forced first
     		// token, so a first token longer than the space moves the whole name to the second
     		// line.
     		if (SplittString.countTokens() > 1){
     			int StringLen = 0;
     			int OrderLen = MaxReceiptLen - OrderCharPos;
     			while(SplittString.hasMoreTokens()){
     				String NewToken = MakeFMT.getInstance().MakeDBLString(SplittString.nextToken());
     				// Same running-length rule as the amount variant: once one token misses, every
     				// later one misses too.
     				if (NewToken.length() + StringLen <= OrderLen )
     				{
     					FirstString.append(NewToken);
     					if (SplittString.hasMoreTokens()){
     						FirstString.append(MyAddString);
                        	}
     				} else{
     					SecString.append(NewToken);
     					if (SplittString.hasMoreTokens()){
     						SecString.append(MyAddString);
     					}
     				}
     				StringLen = StringLen + NewToken.length() + 2;
     			}
     		}else{
     			int Len = CharString.trim().length();
     			FirstString.append(MakeFMT.getInstance().MakeDBLString(CharString.substring(0, Len / 2))); 
     			SecString.append(MakeFMT.getInstance().MakeDBLString(CharString.substring(Len / 2, Len)));
     		}
     		DispString.replace(OrderCharPos, OrderCharPos + FirstString.length(),FirstString.toString());
     		StringBuf.SetStringBuffer(ConvertDBLString(DispString, AddOrderPGM.getInstance().IsOrderInBigLetter()));
     		DispString = ClearString(DispString);
            if (TypeOfPrinter == ID_TMU220 ){
                String AddString = SecString.toString().trim();
                if(AddString.length() > 26){
                    DispString.replace(OrderCharPos, OrderCharPos + 24, AddString.substring(0,26));
                    StringBuf.SetStringBuffer(ConvertDBLString(DispString, AddOrderPGM.getInstance().IsOrderInBigLetter()));
                    DispString = ClearString(DispString);
                    if (GeneralSysPGM.getInstance().IsMultiSignAfterQty()){
                        if (ItemLevel1 == 0){
                            OrderCharPos = 3;
                        }else{
                            OrderCharPos = 4;
                        }
                    }
                    DispString.replace(OrderCharPos, OrderCharPos + AddString.substring(25).length(), AddString.substring(27));
                    if (IsInvers) {
                        StringBuf.SetString(PRINTREVERSE);
                    }
                }else{
                    if (IsInvers) {
                        StringBuf.SetString(PRINTREVERSE);
                    }
                    if (GeneralSysPGM.getInstance().IsMultiSignAfterQty()){
                        if (ItemLevel1 == 0){
                            OrderCharPos = 3;
                        }else{
                            OrderCharPos = 4;
                        }
                    }
                    DispString.replace(OrderCharPos, OrderCharPos + SecString.length(), SecString.toString());
                }
            }else{
                if (IsInvers) {
                    StringBuf.SetString(PRINTREVERSE);
                }
                DispString.replace(OrderCharPos, OrderCharPos + SecString.length(), SecString.toString());
            }
     		StringBuf.SetStringBuffer(ConvertDBLString(DispString, AddOrderPGM.getInstance().IsOrderInBigLetter()));
     		DispString = ClearString(DispString);
        } else {
        	DispString.replace(OrderCharPos, OrderCharPos + CharLen, DblString);
        	StringBuf.SetStringBuffer(ConvertDBLString(DispString, AddOrderPGM.getInstance().IsOrderInBigLetter()));
        }
        return StringBuf;
    }

    /**
     * Marked label and marked number in one double-width line.
     */
    public OutString OrderNumberChar(EBCD Number, String CharString) {
        StringBuffer DispString = new StringBuffer(MaxReceiptLen);
        OutString StringBuf = new OutString();

        // The label starts two columns before QtyPos, and the number follows directly after it.
        int CharPosLen = QtyPos - 2;
        DispString = ClearString(DispString);
        String s = MakeFMT.getInstance().MakeDBLString(CharString.trim());
        String ValueDisp = MakeFMT.getInstance().MakeDBLString(Number.toFormatedDpString(Number.GetDpCt(), false));
        DispString.replace(CharPosLen, CharPosLen + s.length(), s);
        CharPosLen = CharPosLen + s.length();
        DispString.replace(CharPosLen, CharPosLen + ValueDisp.length(), ValueDisp);
        StringBuf.SetStringBuffer(ConvertDBLString(DispString));
        return StringBuf;
    }


	/**
	 * Two lines: the name at 0 with the entry quantity ending before AmtPos, then '#' and the
	 * number at CharPos with the quantity ending before AmtPos.
	 */
	public OutString PrintCharStockEntry(String Name, String Number, EBCD Entry, EBCD Quantity) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		OutString StringBuf = new OutString();

		DispString = ClearString(DispString);
		StringBuf.Init();
		DispString = ClearString(DispString);

		String EntryDisp = Entry.toFormatedQuantityString(false);
		String QtyDisp = Quantity.toFormatedQuantityString(false);
		DispString.replace(0, Name.trim().length(), Name.trim());
		// Both quantities are right-aligned to the same column so that they line up across the two
		// lines.
		int len = AmtPos - EntryDisp.length();
		DispString.replace(len, len + EntryDisp.length(), EntryDisp);
		StringBuf.SetStringBuffer(DispString);
		DispString = ClearString(DispString);
		String MyNumber = Number.trim();
		DispString.replace(CharPos , CharPos + 1, "#");
		DispString.replace(CharPos + 2, CharPos + 2 + MyNumber.length(),MyNumber);
		len = AmtPos - QtyDisp.length();
		DispString.replace(len, len + QtyDisp.length(), QtyDisp);
		StringBuf.SetStringBuffer(DispString);
		return StringBuf;
	}

	/**
	 * '#' at 0, the number from column 2, the name one column after the number, and the function
	 * ID ending before AmtPos. For 12 the name starts at column 5.
	 */
	public OutString PrintFuncKey(int Number, String Name, int FuncID) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		OutString StringBuf = new OutString();

		DispString = ClearString(DispString);
		StringBuf.Init();
		DispString = ClearString(DispString);
		int Len;

		String MyNumber = String.valueOf(Number);
		Len = MyNumber.length() + 2;
		DispString.replace(0, 1, "#");
		DispString.replace(2, Len,MyNumber);
		Len = Len + 1;

		StringBuilder KeyName = new StringBuilder();
		KeyName.append(Name.trim());
		// The key name is cut to 24 characters.
		if (KeyName.length() > 24){
			KeyName.setLength(24);
		}
		DispString.replace(Len, Len + KeyName.length(), KeyName.toString());

		String MyFuncID = String.valueOf(FuncID);
		int len = AmtPos - MyFuncID.length();
		DispString.replace(len, len + MyFuncID.length(), MyFuncID);
		StringBuf.SetStringBuffer(DispString);
		return StringBuf;
	}

	/**
	 * Item code after '#' at column 2, and the name 13 columns after the code ends; with code
	 * "1234" the name starts at 19.
	 */
	public OutString PrintItemKey(String RndCode, String Name, int SftLvl) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		OutString StringBuf = new OutString();

		DispString = ClearString(DispString);
		StringBuf.Init();
		DispString = ClearString(DispString);
		int Len;
		Len = RndCode.trim().length() + 2;
		DispString.replace(0, 1, "#");
		DispString.replace(2, Len,RndCode.trim());
		Len = Len + 13;
		// If the name's start lies past the buffer, replace throws, and the method returns only an
		// "Out of Range" notice for that code.
		try{
			DispString.replace(Len, Len + Name.trim().length(),Name.trim());
		}catch (Exception e){
			StringBuf.SetString(RndCode.trim() + "= Out of Range!!!");
			return StringBuf;
		}

		String MyFuncID = String.valueOf(SftLvl);
		int len = AmtPos - MyFuncID.length();
		DispString.replace(len, len + MyFuncID.length(), MyFuncID);
		StringBuf.SetStringBuffer(DispString);
		return StringBuf;
	}
	
	/**
	 * Code at 0, name three columns after it, and the level number ending before AmtPos.
	 */
	public OutString PrintMacCodeName(String RndCode, String Name, int SftLvl) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		OutString StringBuf = new OutString();

		DispString = ClearString(DispString);
		StringBuf.Init();
		DispString = ClearString(DispString);
		int Len;
		Len = RndCode.trim().length();
		DispString.replace(0, Len,RndCode.trim());
		
		Len = Len + 3;
		DispString.replace(Len, Len + Name.trim().length(),Name.trim());
		String MyFuncID = String.valueOf(SftLvl);
		int len = AmtPos - MyFuncID.length();
		DispString.replace(len, len + MyFuncID.length(), MyFuncID);
		StringBuf.SetStringBuffer(DispString);
		return StringBuf;
	}	

	/**
	 * '#' at 0 and the code right after it, with the name three columns after the code: "#12" puts
	 * the name at 6.
	 */
	public OutString PrintNumberName(String RndCode, String Name) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		OutString StringBuf = new OutString();

		DispString = ClearString(DispString);
		StringBuf.Init();
		DispString = ClearString(DispString);
		int Len;
		Len = RndCode.trim().length() + 1;
		DispString.replace(0, 1, "#");
		DispString.replace(1, Len,RndCode.trim());
		Len = Len + 3;
		DispString.replace(Len, Len + Name.trim().length(),Name.trim());
		StringBuf.SetStringBuffer(DispString);
		return StringBuf;
	}		

	/**
	 * '#' and the number at columns 0 and 2, and the name 13 columns after the number's slot.
	 */
	public OutString PrintNameNumber(EBCD ClerkNo, String Name) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		OutString StringBuf = new OutString();

		DispString = ClearString(DispString);
		StringBuf.Init();
		DispString = ClearString(DispString);
		int Len;
		Len = ClerkNo.GetIntDigit() + 2;
		// With 3 digits the name starts at 18; a zero number leaves the front blank and starts the
		// name at 16.
		if (!ClerkNo.IsZero()){
			DispString.replace(0, 1, "#");
			DispString.replace(2, Len,ClerkNo.toFormatedString(Len - 2));
		}else{
			Len = 3;
		}		
		Len = Len + 13;
		DispString.replace(Len, Len + Name.trim().length(),Name.trim());
		StringBuf.SetStringBuffer(DispString);
		return StringBuf;
	}	
	
	/**
	 * The number with a dot goes at the start, and the name starts two columns after that text's
	 * length.
	 */
	public OutString PrintNameIntNumber(int Number, String Name) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		OutString StringBuf = new OutString();

		DispString = ClearString(DispString);
		StringBuf.Init();
		DispString = ClearString(DispString);
		StringBuilder StrNum = new StringBuilder();
		StrNum.append(Number);
		StrNum.append(".");
		int Len;
		Len = StrNum.length() + 2;
		// Numbers of 0 or less are left out, and the name starts at column 3.
		if (Number > 0){
			DispString.replace(0, Len, StrNum.toString());
		}else{
			Len = 3;
		}		
		DispString.replace(Len, Len + Name.trim().length(),Name.trim());
		StringBuf.SetStringBuffer(DispString);
		return StringBuf;
	}	
	
	/**
	 * Centred double-size text; PRINTNORMAL is added as a separate entry.
	 */
	public OutString PrintDBLCenterCharInvers(String String2Print) {
		OutString StringBuf = new OutString();

        // At the 47-column internal width the reverse code is left out; other widths print the
        // text reversed.
        if (MaxReceiptLen == INTERNAL_LEN){
            StringBuf.SetStringBuffer(DblCenterCharLine(String2Print));
        }else{
            StringBuffer PrintBuffer = new StringBuffer();
            PrintBuffer.append(PRINTREVERSE);
            PrintBuffer.append(DblCenterCharLine(String2Print));
            StringBuf.SetStringBuffer(PrintBuffer);
        }
		StringBuf.SetString(PRINTNORMAL);
		return StringBuf;
	}
	
	/**
	 * Text over a quarter of the line width gets double width only, shorter text double height and
	 * width; the text is cut to HalfReceiptLen and centred in a half-width field.
	 */
	public StringBuffer DblCenterCharLine(String String2Print) {
		StringBuffer PrintBuffer = new StringBuffer();

		// With HalfReceiptLen 21, a 12-character text exceeds 10, so DOUBLEWIDTH is used, and it
		// is inserted at 10 - 6 = 4.
		if (String2Print.trim().length() > (HalfReceiptLen / 2)){
			PrintBuffer.append(DOUBLEWIDTH);
		}else{
			PrintBuffer.append(HEIGTHANDWIDTH);
		}
		if (String2Print.trim().length() > (HalfReceiptLen)){
			String2Print = String2Print.trim().substring(0, HalfReceiptLen);
		}
        StringBuilder CenterString = new StringBuilder();
        for (int i = 0; i < HalfReceiptLen;i++) {
        	CenterString.append(' ');
        }
        CenterString.insert(HalfReceiptLen / 2 - String2Print.trim().length() / 2, String2Print.trim());

        // Except on the hardware tested here, the field is cut to HalfReceiptLen - 1 characters,
        // 20 for 21.
        if (!ModelSupport.getInstance().IsPaxHardware()){
            CenterString.setLength(HalfReceiptLen - 1);
        }
        
        PrintBuffer.append(CenterString.toString());
		PrintBuffer.append(PRINTNORMAL);
		
		return PrintBuffer;
    }
	
	/**
	 * Double-size line that is cut to HalfReceiptLen - 1 characters on every printer.
	 */
	public StringBuffer DblCharLine(String String2Print) {
		StringBuffer PrintBuffer = new StringBuffer();
		
		// Text longer than half the width falls back to single-width CenterCharLine.
		if (String2Print.trim().length() > HalfReceiptLen){
			return CenterCharLine(String2Print);
		}		
		
		if (String2Print.trim().length() > (HalfReceiptLen / 2)){
			PrintBuffer.append(DOUBLEWIDTH);
		}else{
			PrintBuffer.append(HEIGTHANDWIDTH);
		}
        StringBuilder CenterString = new StringBuilder();
        for (int i = 0; i < HalfReceiptLen;i++) {
        	CenterString.append(' ');
        }
        CenterString.insert(HalfReceiptLen / 2 - String2Print.trim().length() / 2, String2Print.trim());		
		CenterString.setLength(HalfReceiptLen - 1);
		PrintBuffer.append(CenterString.toString());
		PrintBuffer.append(PRINTNORMAL);
		
		return PrintBuffer;
    }	

	
	/**
	 * Centres trimmed text in MaxReceiptLen spaces and cuts the result to MaxReceiptLen - 1; with
	 * 42 columns a 10-character text starts at 16.
	 */
	public StringBuffer CenterCharLine(String String2Print) {
		StringBuffer PrintBuffer = new StringBuffer();
		
		StringBuilder CenterString = new StringBuilder();
		for (int i = 0; i < MaxReceiptLen;i++) {
			CenterString.append(' ');
		}
		// Overlong text keeps its first MaxReceiptLen characters, of which the cut then leaves one
		// fewer.
		if (String2Print.trim().length() > MaxReceiptLen){
			CenterString.insert(0, String2Print.substring(0, MaxReceiptLen));	
		}else{
			CenterString.insert(MaxReceiptLen / 2 - String2Print.trim().length() / 2, String2Print.trim());
		}
		
		CenterString.setLength(MaxReceiptLen - 1);
		PrintBuffer.append(CenterString.toString());
		
		return PrintBuffer;
    }	
	
	/**
	 * Text at CharPos and the value plus '%' ending before AmtPos.
	 */
	public String PrintStringRate(String String2Print, EBCD Value) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		DispString = ClearString(DispString);
		String TnkDisp = Value.toFormatedDpString(Value.GetDpCt(), false) + "%";
		DispString.replace(CharPos, CharPos + String2Print.trim().length(), String2Print.trim());
		DispString.replace(AmtPos - TnkDisp.length(), AmtPos, TnkDisp);
		
		// The result is exactly MaxReceiptLen characters long.
		CharSequence ConvCharSeq = DispString.subSequence(0, MaxReceiptLen);
		
		return ConvCharSeq.toString();
    }		

	/**
	 * Counter at PricePos followed directly by 'T', for example "12T".
	 */
	public String PrintSoldItemCounter(int Number) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		DispString = ClearString(DispString);
		String TnkDisp = String.valueOf(Number);
		DispString.replace(PricePos, PricePos + TnkDisp.length(), TnkDisp);
		DispString.replace(PricePos + TnkDisp.length(), PricePos + TnkDisp.length() + 1, "T");
		
		CharSequence ConvCharSeq = DispString.subSequence(0, MaxReceiptLen);
		
		return ConvCharSeq.toString();
    }	
	
	/**
	 * '#' at CharPos and the number two columns later.
	 */
	public String PrintStringNumber(String Number) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		String MyNumber = Number.trim();
		DispString = ClearString(DispString);
		DispString.replace(CharPos , CharPos + 1, "#");
		DispString.replace(CharPos + 2, CharPos + 2 + MyNumber.length(),MyNumber);
		
		CharSequence ConvCharSeq = DispString.subSequence(0, MaxReceiptLen);
				
		return ConvCharSeq.toString();
    }	
	
	/**
	 * '#' at 0 and the number from column 2; any '_' markers in the number become double-width
	 * codes.
	 */
	public String PrintDoubleNumber(String Number) {
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		String MyNumber = Number.trim();
		DispString = ClearString(DispString);
		DispString.replace(0, 1, "#");
		DispString.replace(2, MyNumber.length() + 2, MyNumber);
		
		CharSequence ConvCharSeq = DispString.subSequence(0, MaxReceiptLen);
		DispString.setLength(0);
		DispString.append(ConvCharSeq.toString());
		
		return ConvertDBLString(DispString).toString();
    }	
	
	/**
	 * Separator of MaxReceiptLen dashes; PrintDoubleDashLine below does the same with '='.
	 */
	public StringBuffer PrintDashLine(){
		StringBuffer PrintString = new StringBuffer(MaxReceiptLen);
		for (int i = 1; i <= MaxReceiptLen; i++) {
			PrintString.append('-');
		}
		return PrintString;
	}
	
	public StringBuffer PrintDoubleDashLine(){
		StringBuffer PrintString = new StringBuffer(MaxReceiptLen);
		for (int i = 1; i <= MaxReceiptLen; i++) {
			PrintString.append('=');
		}
		return PrintString;
	}

	/**
	 * Net, gross and total labels right-aligned to end before columns 19, 29 and MaxReceiptLen -
	 * 1.
	 */
	public StringBuffer CreateTaxHeadLine(){
		StringBuffer PrintString = new StringBuffer(MaxReceiptLen);
		SpecialChar SpcChar = new SpecialChar();

		int StartPos = 19;
		int EndPos = 29;
		int TotalPos = MaxReceiptLen - 1;
		// Narrow types move the labels left by amounts based on QtyPos; for ID_TMU220 with QtyPos
		// 2 they end before 16, 24 and 33. QtyPos is read as it stands, including a 6 set by the
		// order builders.
		if (TypeOfPrinter == ID_TMU220 ||TypeOfPrinter == ID_TMP60 || TypeOfPrinter ==ID_SM_S230I ){
			StartPos = StartPos - (QtyPos + 1);
			EndPos = EndPos - (QtyPos + 3);
			TotalPos = MaxReceiptLen;
		}
		String Net = SpcChar.GetTaxNetString();
		String Gross = SpcChar.GetTaxGrossString();
		String Total = SpcChar.GetTaxTotalString();	
		PrintString = ClearString(PrintString);
		PrintString.replace(StartPos - Net.length(), StartPos, Net);
		PrintString.replace(EndPos - Gross.length(), EndPos, Gross);
		PrintString.replace(TotalPos - Total.length(), TotalPos, Total);
		return PrintString;
	}

	/**
	 * Tax label at 0 and three amounts under the heading columns, with the total ending before
	 * AmtPos.
	 */
	public StringBuffer PrintTaxLine(String TaxStr, EBCD TA, EBCD TAX, EBCD ALL){
		StringBuffer PrintString = new StringBuffer(MaxReceiptLen);
		SpecialChar CharPGM = new SpecialChar();
		char[] Sign = new char[3];

		int NetPos = 19;
		int GrossPos = 29;
		int TotalPos = AmtPos;
		PrintString = ClearString(PrintString);
		int start = 0;
		int end = TaxStr.length();
		if (TypeOfPrinter == ID_TMU220 ||TypeOfPrinter == ID_TMP60 || TypeOfPrinter ==ID_SM_S230I ){
			NetPos = NetPos - (QtyPos + 1);
			GrossPos = GrossPos - (QtyPos + 3);
			TotalPos = AmtPos;
		}
		
		// The tax label is written at the start, overwriting as many blanks as it has characters.
		PrintString.replace(start, end,TaxStr);
		String TADisp = TA.toFormatedAmountString(CharPGM.GetCurrencySign(Sign));
		String TAXDisp = TAX.toFormatedAmountString(CharPGM.GetCurrencySign(Sign));
		String ALLDisp = ALL.toFormatedAmountString(CharPGM.GetCurrencySign(Sign));

		// Amounts are placed right to left, so a net amount that overlaps the tax amount
		// overwrites the left end of the tax amount.
		start = TotalPos - ALLDisp.length();
		end = TotalPos;
		PrintString.replace(start, end, ALLDisp);
		start = GrossPos - TAXDisp.length();
		end = GrossPos;
		PrintString.replace(start, end, TAXDisp);
		start = NetPos - TADisp.length();
		end = NetPos;
		PrintString.replace(start, end, TADisp);

		return PrintString;
    }	
	
	/**
	 * '_+' marks a double-width plus at column 5, which is converted straight away.
	 */
	public StringBuffer PrintAddLine(){
		StringBuffer PrintString = new StringBuffer(MaxReceiptLen);

		PrintString = ClearString(PrintString);
		PrintString.replace(5, 7, "_+");
		return ConvertDBLString(PrintString);
    }
	
	// removes the '_' double width markers
	public StringBuffer ClearDBLString(StringBuffer PrintString){
		// Customer displays get the input buffer itself back. For other types a new, trimmed
		// buffer without any '_' is returned, which also drops underscores that were meant as
		// text.
		StringBuffer ConvString = new StringBuffer(80);
		if (TypeOfPrinter == ID_CUSTDISP){return PrintString;}
		int i;
		int len;
		char[] PrintChar = PrintString.toString().trim().toCharArray();

		len = PrintString.toString().trim().length();
		for (i = 0;i < len;i++){
			if (PrintChar[i] == '_'){
				;
			}else{
				ConvString.append(PrintChar[i]);
			}
		}
		return ConvString;
    }	
	
	/**
	 * String version; it removes markers for every printer type.
	 */
	public StringBuffer ClearDBLString(String PrintString){
		StringBuffer ConvString = new StringBuffer(80);
		int i;
		int len;
		char[] PrintChar = PrintString.trim().toCharArray();

		len = PrintString.trim().length();
		for (i = 0;i < len;i++){
			if (PrintChar[i] == '_'){
				;
			}else{
				ConvString.append(PrintChar[i]);
			}
		}
		return ConvString;
    }
	// a '_' marks the next character as double width; converts the markers into escape sequences
	public StringBuffer ConvertDBLString(StringBuffer PrintString){
		if (TypeOfPrinter == ID_CUSTDISP){return PrintString;} 
		if (TypeOfPrinter == ID_A4Printer){return PrintString;}
		char[] ConvChar = new char[80];
		StringBuffer ConvString = new StringBuffer(80);		
		int i;
		int n = 0;		
		boolean IsDouble = false;
		char[] PrintChar = PrintString.toString().toCharArray();
		if (PrintString.length() > 80){
			PrintString.setLength(ConvString.length());
		}

		for (i = 0;i< PrintString.length();i++){
			if (PrintChar[i] == '_'){
				if (IsDouble){
					ConvChar[n++] = PrintChar[++i];
				}else{
					IsDouble = true;
					ConvChar[n++] = '\033';
					ConvChar[n++] = '|';
					ConvChar[n++] = '2';
					ConvChar[n++] = 'C';
					ConvChar[n++] = PrintChar[++i];
				}
			}else{
				if (IsDouble){
					ConvChar[n++] = '\033';
					ConvChar[n++] = '|';
					ConvChar[n++] = '1';
					ConvChar[n++] = 'C';
					IsDouble = false;
					}
				ConvChar[n++] = PrintChar[i];
			}
		}
		// Closes a run that reaches the end of the text, so the converted line does not end in
		// double width.
		if (IsDouble){
			ConvChar[n++] = '\033';
			ConvChar[n++] = '|';
			ConvChar[n++] = '1';
			ConvChar[n++] = 'C';
		}
		
		ConvString.append(ConvChar, 0, n);
		return ConvString;
    }

    public StringBuffer ConvertDBLString(StringBuffer PrintString, boolean IsDoubleHigh){
    	if (TypeOfPrinter == ID_CUSTDISP){return PrintString;} 
    	char[] ConvChar = new char[120];
    	StringBuffer ConvString = new StringBuffer(120);
    	int i;
    	int n = 0;
    	boolean IsDouble = false;
    	char[] PrintChar = PrintString.toString().toCharArray();

    	for (i = 0;i< PrintString.length();i++){
    		if (PrintChar[i] == '_'){
    			if (IsDouble){
    				ConvChar[n++] = PrintChar[++i];
    			}else{
    				IsDouble = true;
    				ConvChar[n++] = '\033';
    				ConvChar[n++] = '|';
    				// IsDoubleHigh chooses the combined height-and-width code for the opening of
    				// each run.
    				if (IsDoubleHigh) {
    					ConvChar[n++] = '4';
    				} else {
    					ConvChar[n++] = '2';
    				}
    				ConvChar[n++] = 'C';
    				ConvChar[n++] = PrintChar[++i];
    			}
    		}else{
    			if (IsDouble){
    				ConvChar[n++] = '\033';
    				ConvChar[n++] = '|';
    				ConvChar[n++] = '1';
    				ConvChar[n++] = 'C';
    				IsDouble = false;
    			}
    			ConvChar[n++] = PrintChar[i];
    		}
    	}
    	if (IsDouble){
    		ConvChar[n++] = '\033';
    		ConvChar[n++] = '|';
    		ConvChar[n++] = '1';
    		ConvChar[n++] = 'C';
    	}

    	ConvString.append(ConvChar, 0, n);
    	return ConvString;
    } 
	
	/**
	 * Wraps a message text in PRINTNORMAL and the codes its flags ask for, then adds the text
	 * (centred or trimmed), optional line feeds and a closing PRINTNORMAL.
	 */
	public StringBuffer ConvertRctData(String RctString, RctMsgDB.RctMSGData RctData) {
		StringBuffer PrintString = new StringBuffer(80);
		boolean IsDoubleWidth = false;
		int PrintLength = MaxReceiptLen;
		
		// Text is first cut to MaxReceiptLen.
		if (RctString.length() > PrintLength){
			RctString = RctString.substring(0, PrintLength);
		}
		PrintString.setLength(0);
		PrintString.append(PRINTNORMAL);
		// With height and width both set, the combined code is written only when the text fits in
		// half the width, but the text is still treated as double width for centring.
		if (RctData.Heihth == 1 && RctData.Width == 1) {
			IsDoubleWidth = true;
			if (RctString.length() <= (PrintLength / 2)){
				PrintString.append(HEIGTHANDWIDTH);
			}
		}else{
			if (RctData.Heihth == 1) {
				PrintString.append(DOUBLEHEIGTH);
			}
			// Width alone writes DOUBLEWIDTH once, and a second time when the text fits in half
			// the width.
			if (RctData.Width == 1) {// DoubleWidth
				PrintString.append(DOUBLEWIDTH);
				if (RctString.length() <= (PrintLength / 2)){
					PrintString.append(DOUBLEWIDTH);
				}
				IsDoubleWidth = true;
			}
		}
		// Underline type 2 and reverse printing are added after the size codes.
		if(RctData.Underline == 1){
			PrintString.append(UNDERLINE(2));
		}
		if(RctData.Invers == 1){
			PrintString.append(PRINTREVERSE);
		}
		// Centring halves the field for double width. With 42 columns and a 10-character
		// double-width text, PrintLength becomes 21, the text goes in at 10 - 5 = 5, and the field
		// is cut to 20.
		if (RctData.Center == 1) {
			StringBuilder CenterString = new StringBuilder();
			int CenterLen = RctString.trim().length() / 2;
			if (IsDoubleWidth) {
				PrintLength = PrintLength / 2;
			}
			for (int i = 0; i < PrintLength; i++) {
				CenterString.append(' ');
			}
			if (RctString.trim().length() / 2 > PrintLength / 2){
				CenterLen = PrintLength / 2;
			}
			CenterString.insert(PrintLength / 2 - CenterLen, RctString.trim());
			CenterString.setLength(PrintLength - 1);
			PrintString.append(CenterString.toString());
		} else {
			PrintString.append(RctString.trim());
		}
		// LineFeed is a line count, and LINEFEED emits one feed fewer than it is given.
		if(RctData.LineFeed > 0) {
			PrintString.append(LINEFEED(RctData.LineFeed));
		}
		PrintString.append(PRINTNORMAL);
		return PrintString;
	}
   
	/**
	 * Resets the given buffer in place and returns it as MaxReceiptLen spaces. The 100-character
	 * fill covers every width set in this class, of which 84 is the largest.
	 */
	protected StringBuffer ClearString(StringBuffer DispString) {
			char[] Buffer = new char[100];
			Arrays.fill(Buffer, ' ');
			DispString.setLength(0);
			DispString.append(Buffer);
			DispString.setLength(MaxReceiptLen);
			return DispString;
		}

	/**
	 * MaxReceiptLen + 1 dashes, because the loop runs from 0 up to and including MaxReceiptLen.
	 */
	public StringBuffer PrintA4DashLine(){
		StringBuffer PrintString = new StringBuffer(MaxReceiptLen);
		for (int i = 0; i <= MaxReceiptLen; i++) {
			PrintString.append('-');
		}
		return PrintString;
	}
	
	/**
	 * Double height and width code, three spaces, then the raw item name.
	 */
	public StringBuffer PrintA4Char(String ItemName){
		StringBuffer PrintString = new StringBuffer();
		PrintString.append(HEIGTHANDWIDTH);
  		PrintString.append("   ");
  		PrintString.append(ItemName);  		

		return PrintString;
	}
	
	/**
	 * Name at column 2 and the quantity placed near AmtPos.
	 */
	public OutString DeliveryItem(String Name, EBCD Quantity){
		StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		OutString StringBuf = new OutString();
		String s;
		DispString = ClearString(DispString);
		StringBuf.Init();
		DispString = ClearString(DispString);

		// SetDpCt(0) is called on the caller's own Quantity before formatting.
		Quantity.SetDpCt(0);
		String QtyDisp = Quantity.toFormatedQuantityString(false);

		s = Name.trim();
		DispString.replace(2, s.length()+2, Name.trim());
		// The start is AmtPos + 3 minus the length of the 4-decimal rendering, not of the
		// displayed text.
		int len = AmtPos + 3  - Quantity.toFormatedDpString(4, true).length();
		DispString.replace(len, len + QtyDisp.length(), QtyDisp);
		StringBuf.SetStringBuffer(DispString);
		return StringBuf;	
	}

	/**
	 * Customer header in double height: label, then '#', then either a clerk's 8-digit personal
	 * number and name or a customer's number and name.
	 */
	public OutString CreateCustomerName(EIndexReg Index, boolean IsPersonalNo) {
		SpecialChar CharPGM = new SpecialChar();
		OutString StringBuf = new OutString();
		ClerkDB.ClerkPGMData ClerkData;
		CustomerDB.CustomerData CustData;
        PrintString.setLength(0);
		PrintString.append("\u001b|3C"); // DBL Height
		PrintString.append(CharPGM.GetCustNoString());
		PrintString.append(" ");
		if (IsPersonalNo){
			ClerkData = new ClerkDB.ClerkPGMData();
			// With IsPersonalNo, the clerk is looked up by the check number.
			ClerkData = new ClerkDB().GetClerkByPersonalNo(Index.CheckNo, ClerkData);
			PrintString.append(" #");
			PrintString.append(ClerkData.PersonalNo.toFormatedString(8));
	        PrintString.append("  ");			
	        // A name that would overflow goes on a second line: the first line is emitted, then
	        // the cleared buffer is cut so the name ends exactly at MaxReceiptLen. A 12-character
	        // name on 42 columns starts at 30.
	        if(PrintString.length() + ClerkData.ClerkName.trim().length() > MaxReceiptLen){
	        	StringBuf.SetStringBuffer(PrintString);
	        	PrintString = ClearString(PrintString);
				PrintString.setLength(MaxReceiptLen -  ClerkData.ClerkName.trim().length());
	        }
	        PrintString.append(ClerkData.ClerkName.trim());
		}else{
			// Otherwise the customer is found by the check number formatted to 12 digits.
			CustData = new CustomerDB().GetCustomerByNumber(Index.CheckNo.toFormatedString(12));
			PrintString.append(" #");
			PrintString.append(CustData.CustNumber.trim());
	        PrintString.append("  ");			
	        if(PrintString.length() + CustData.Name.trim().length() > MaxReceiptLen){
	        	StringBuf.SetStringBuffer(PrintString);
	        	PrintString = ClearString(PrintString);
				PrintString.setLength(MaxReceiptLen -  CustData.Name.trim().length());
	        }
	        PrintString.append(CustData.Name.trim());
		}
		StringBuf.SetStringBuffer(PrintString);
		StringBuf.SetString(PRINTNORMAL);
		return StringBuf;
	}	

	/**
	 * Coupon header in double height: label, a space, then " #" and the link code.
	 */
	public OutString CreateVoucher(EDetailReg Voucher) {
		OutString StringBuf = new OutString();
	
		PrintString.setLength(0);
		PrintString.append("\u001b|3C"); // DBL Height
		PrintString.append(new SpecialChar().GetCouponNoString());
		PrintString.append(" ");
		PrintString.append(" #");
		PrintString.append(Voucher.LinkRndCode.trim());
		PrintString.append("  ");
		StringBuf.SetStringBuffer(PrintString);
		StringBuf.SetString(PRINTNORMAL);
		return StringBuf;
	}
	
	 /**
	  * '#' and code at 0, the name three columns after the code, and the amount ending before
	  * AmtPos.
	  */
	 public OutString NumberNameAmount(String RndCode, String Name, EBCD Amount) {
		    StringBuffer DispString = new StringBuffer(MaxReceiptLen);
		    OutString StringBuf = new OutString();
		    
		    DispString = ClearString(DispString);
			char[] Sign = new char[3];
			SpecialChar CharPGM = new SpecialChar();
			String AmtDisp = Amount.toFormatedAmountString(CharPGM.GetCurrencySign(Sign));
			StringBuf.Init();
			DispString = ClearString(DispString);
			int Len;
			Len = RndCode.trim().length() + 1;
			DispString.replace(0, 1, "#");
			DispString.replace(1, Len,RndCode.trim());
			Len = Len + 3;
			DispString.replace(Len, Len + Name.trim().length(),Name.trim());
			
			int len = AmtPos - AmtDisp.length();
			// Len is where the name starts, so this compares the amount's start with the name's
			// end.
			if (len <= Name.trim().length() + Len){
				StringBuf.SetStringBuffer(DispString);
	            DispString = new StringBuffer(MaxReceiptLen);
				DispString = ClearString(DispString);
			}
			if (len >= 0)
				DispString.replace(len, len + AmtDisp.length(), AmtDisp);
		    
		    StringBuf.SetStringBuffer(DispString);
		    return StringBuf;
		  }
	 
	 /**
	  * Text with a leading size code chosen from the two flags, without '_' conversion.
	  */
	 public OutString EFTChar(String CharString, boolean IsCenter, boolean isDBLHeight, boolean isDBLWidth) {
			StringBuffer DispString = new StringBuffer(MaxReceiptLen);
			OutString StringBuf = new OutString();
			String CharDisp = CharString;
			int Pos = 0;
			DispString = ClearString(DispString);

			// The centring start is computed from the text before the code is prepended.
			if (IsCenter){
				Pos = (MaxReceiptLen - CharDisp.length()) / 2;
			}

			if(isDBLHeight && isDBLWidth){
				CharDisp = "\u001b|4C" + CharDisp;
			}else if(isDBLHeight){
				CharDisp = "\u001b|3C" + CharDisp;
			}else if(isDBLWidth){
				CharDisp = "\u001b|2C" + CharDisp;
			}else{
				CharDisp = "\u001b|1C" + CharDisp;
			}
			DispString.replace(Pos, Pos + CharDisp.length(),CharDisp);
			StringBuf.SetStringBuffer(DispString);
			return StringBuf;
		}
}
