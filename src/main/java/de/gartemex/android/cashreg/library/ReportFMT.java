/*
 * Builds the fixed-width text lines of printed register reports. The constructor picks column
 * positions once, from the printer type or the detected hardware. The formatters then place
 * labels, quantities, amounts, counters and status text into a cleared line at those columns. Most
 * return an OutString: when a value would collide with the text before it, the line built so far
 * is handed to the OutString first and the value starts a fresh line, so one call can yield two or
 * three lines. Header, date and clerk lines read the clock, report counters, clerk names and
 * system settings from database helpers. The two date-line builders advance the shared MCIDPos
 * field, and the moved value stays for later calls on the same instance.
 */
package de.gartemex.android.cashreg.library;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.guide.ReportDB;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.NetworkReportKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.print.LostReportPrint;

/**
 * Uses the geometry fields of PrintFMT (MaxReceiptLen, MCIDPos, SEQNOPos, TypeOfPrinter, PricePos,
 * CharPos) together with the three report columns declared below.
 */
public class ReportFMT extends PrintFMT
	{

		/**
		 * Start column of the label text on report lines; 1 leaves column 0 blank, and the A4
		 * layout uses 3.
		 */
		public  int		RepCharPos	=	1;
		/**
		 * Right edge for right-aligned values: a value of length n starts at RepAMTPos - n, so its
		 * last character sits at RepAMTPos - 1. With 42 columns RepAMTPos is 40, so "12,50" fills
		 * columns 35 to 39.
		 */
		public  int		RepAMTPos 	=	44; 
		/**
		 * Quantity column, and also the limit for amounts: an amount that would start left of it
		 * is moved onto its own line.
		 */
		public  int		RepQTYPos 	=	25;
		/**
		 * Default 47-column layout with no printer lookup; the Rep fields keep their initial
		 * values 1, 44 and 25, and HalfReceiptLen becomes 47/2 = 23 by integer division.
		 */
		public		ReportFMT()
			{
				MaxReceiptLen	=	47;
				HalfReceiptLen	=	MaxReceiptLen/2;
				MCIDPos			=	30;
				SEQNOPos		=	40;
			}
		
		public		ReportFMT(String PrinterType)
			{
				// Runs before the chain so the branches below override the geometry SetPrintFMT
				// sets. The branches are tested in order and the first match wins. Several
				// branches test the device rather than PrinterType, so on iMin Falcon hardware any
				// type not matched earlier (RP_600, TP_100, SLK_T20 and the rest) gets the
				// 41-column layout.
				SetPrintFMT(PrinterType);
				if(PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.UP_370)))
					{
						// The common 42-column layout: machine ID from 26, sequence number at 36,
						// amounts ending at column 39, quantities at 21.
						MaxReceiptLen	=	42;	
						MCIDPos			=	26;
						SEQNOPos		=	36;
						RepCharPos	=	1;
						RepAMTPos		=	42 - 2;
						RepQTYPos		=	21;
					}
				else if(PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_T88)) || PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_H6000)))
					{
						MaxReceiptLen	=	42;	
						MCIDPos			=	26;
						SEQNOPos		=	36;
						RepCharPos	=	1;
						RepAMTPos		=	42 - 2;
						RepQTYPos		=	21;
					}
				else if(PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SRP_350PLUS)))
					{
						MaxReceiptLen	=	42;	
						MCIDPos			=	26;
						SEQNOPos		=	36;
						RepCharPos	=	1;
						RepAMTPos		=	42 - 2;
						RepQTYPos		=	21;
					}
				else if( ModelSupport.getInstance().isiMinFalcon_Hardware() )
					{
						// Chosen by device detection, independent of PrinterType; one column
						// narrower than the 42-column layout, with every position shifted left by
						// one.
						MaxReceiptLen	=	41;
						MCIDPos			=	25;
						SEQNOPos		=	35;
						RepCharPos	=	1;
						RepAMTPos		=	41 - 2;
						RepQTYPos		=	20;
					}
				else if(PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.RP_600)))
					{
						MaxReceiptLen	=	42;	
						MCIDPos			=	26;
						SEQNOPos		=	36;
						RepCharPos	=	1;
						RepAMTPos		=	42 - 2;
						RepQTYPos		=	21;
					}
				else if(PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TP_100))||
						PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.BTP_R880)))
					{
						MaxReceiptLen	=	42;	
						MCIDPos			=	26;
						SEQNOPos		=	36;
						RepCharPos	=	1;
						RepAMTPos		=	42 - 2;
						RepQTYPos		=	21;
					}
				else if(PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SLK_T20)))
					{
						MaxReceiptLen	=	42;	
						MCIDPos			=	26;
						SEQNOPos		=	36;
						RepCharPos	=	1;
						RepAMTPos		=	42 - 2;
						RepQTYPos		=	21;
					}
				else if(PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_P80)))
					{
						MaxReceiptLen	=	42;	
						MCIDPos			=	26;
						SEQNOPos		=	36;
						RepCharPos	=	1;
						RepAMTPos		=	42 - 2;
						RepQTYPos		=	21;
					}
				else if(PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_P60)))
					{
						// 32-column layout: RepAMTPos equals the width, so amounts end in the last
						// column, 31.
						MaxReceiptLen	=	32;	
						MCIDPos			=	18;
						SEQNOPos		=	26;
						RepCharPos	=	1;
						RepAMTPos		=	32 ;
						RepQTYPos		=	18;
					}
				else if(PrinterType.trim().equalsIgnoreCase("A4Printer"))
					{
						// The A4 type is matched by a literal name rather than a resource string.
						// Labels start at column 3 and amounts end at column 80. MCIDPos and
						// SEQNOPos are not set here, so they keep the values from SetPrintFMT or
						// the superclass.
						MaxReceiptLen	=	84;	
						TypeOfPrinter	=	ID_A4Printer;
						RepCharPos	=	3;
						RepAMTPos		=	84 - 3;
						RepQTYPos		=	56;
					}
				else if(PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SM_S230I))
					|| PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SPP_R200)))
					{
						MaxReceiptLen	=	32;	
						MCIDPos			=	18;
						SEQNOPos		=	26;
						RepCharPos	=	1;
						RepAMTPos		=	32 ;
						RepQTYPos		=	18;
					}
				else if(PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_U220))||  ModelSupport.getInstance().IsPaxHardware())
					{
						// Reached for a TM_U220 type or on any PAX hardware, whatever PrinterType
						// says.
						MaxReceiptLen	=	32;
						MCIDPos			=	18;
						SEQNOPos		=	26;
						RepCharPos	=	1;
						RepAMTPos		=	32 ;
						RepQTYPos		=	18;
					}
				else if(PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.UP_400)))
					{
						// 43 columns, with amounts ending at column 40 and the sequence number at
						// 38.
						MaxReceiptLen	=	43;	
						MCIDPos			=	28;
						SEQNOPos		=	38;
						RepCharPos	=	1;
						RepAMTPos		=	41;
						RepQTYPos		=	21;
					}
				else if( ModelSupport.getInstance().IsSunmiSmallPrinterHardware())
					{
						// 29-column layout for the small Sunmi printer; CreateJMemoDateLine
						// recognises this layout by that width.
						MaxReceiptLen = 29;
						MCIDPos = 15;
						SEQNOPos =  23;
						RepCharPos	=	1;
						RepAMTPos		=	29;
						RepQTYPos		=	15;
					}
				else if( ModelSupport.getInstance().IsSumniT2miniHardware()
						||
						ModelSupport.getInstance().IsSumniD3mini80mmPrinter()
						)
					{
						// TypeOfPrinter is forced to ID_TMT88 and PricePos to 29. RepCharPos and
						// RepQTYPos are not set, so they keep their initial values 1 and 25.
						MaxReceiptLen	=	42;
						TypeOfPrinter	=	ID_TMT88;
						PricePos		=	29;
						RepAMTPos		=	42 - 2;
						MCIDPos			=	28;
						SEQNOPos		=	35;
					}
				else
					{
						// Fallback for unmatched types: 47 columns; RepCharPos and RepQTYPos keep
						// 1 and 25.
						MaxReceiptLen	=	47;	
						MCIDPos			=	30;
						SEQNOPos		=	40;
						RepAMTPos		=	47 - 2;
					}
				// Computed after the chain so it follows the chosen width: 42 gives 21, 29 gives
				// 14, 47 gives 23.
				HalfReceiptLen	=	MaxReceiptLen/2;
			}
		


		/**
		 * Returns the clerk's name with an escape prefix ahead of it as one buffered line. The
		 * ESC|N sequence follows as a separate string, so the caller receives both.
		 */
		public	OutString	CreateClerkName(EBCD	ClerkNo)
			{
				OutString				StringBuf	=	new OutString();
				ClerkKey				ClerkData	=	new ClerkKey();
				StringBuffer			PrintString	=	new StringBuffer();
				PrintString.setLength(0);
				PrintString.append("\u001B|3C");
				PrintString.append(ClerkData.GetClerkName(ClerkNo).trim());
				StringBuf.SetStringBuffer(PrintString);
				StringBuf.SetString("\u001B|N");
				return	StringBuf;
			}


		/**
		 * Same shape as CreateClerkName, but prints the clerk number formatted to six digits and
		 * trimmed instead of the stored name.
		 */
		public	OutString	CreateClerkCode(EBCD	ClerkNo)
			{
				OutString				StringBuf	=	new OutString();

				StringBuffer			PrintString	=	new StringBuffer();
				PrintString.setLength(0);
				PrintString.append("\u001B|3C");
				PrintString.append(ClerkNo.toFormatedString(6).trim());
				StringBuf.SetStringBuffer(PrintString);
				StringBuf.SetString("\u001B|N");
				return	StringBuf;
			}




		/**
		 * Builds the report date line from the live clock: date and time from column 0, the
		 * machine name or number after them, and the current sequence number at SEQNOPos. On
		 * narrow printers this can become two lines.
		 */
		public	OutString	CreateReportDateLine()
			{
				SpecialChar			SpcChar		=	new SpecialChar();
				StringBuffer		DispString	=	new StringBuffer(MaxReceiptLen);
				StringBuffer		RctString	=	new StringBuffer(MaxReceiptLen);	
				ClockLib			ClockLib1	=	new ClockLib();
				OutString			AllString	=	new OutString();
				RctString	    	=	ClearString(RctString);	
				DispString.setLength(0);
				// The narrow 32-column types skip the day-of-week text so that date, time and
				// machine name fit together.
				if(TypeOfPrinter != ID_TMP60 && TypeOfPrinter != ID_SM_S230I && TypeOfPrinter != ID_TMU220)
					{
						DispString.append(SpcChar.GetDayOfWeekString(ClockLib1.GetDayOfTheWeek()));
					}
				DispString.append(ClockLib1.GetCurrentDate());
				DispString.append(" ");
				DispString.append(ClockLib1.GetCurrentTime());
				RctString.replace(0,(0 + DispString.toString().trim().length()),DispString.toString().trim());

				// Move the machine ID position behind the date and time text
				while(RctString.charAt(MCIDPos) != ' ')
					{
						MCIDPos	+=	1;
						// Worked trace: if the date text fills columns 0 to 31 and MCIDPos starts
						// at 30, the loop steps to 31, then to 32, which is blank, so it adds one
						// more and stops at 33. That leaves one blank column before the machine
						// ID. The moved MCIDPos is kept in the field.
						if(RctString.charAt(MCIDPos) == ' ')
							{
								MCIDPos	+=	1;
							}
					}

				// Austrian printer
				if(GeneralSysPGM.getInstance().IsAustrianLoxBox())
					{
						// Austrian mode prints the register number as four digits instead of the
						// register name.
						RctString.replace(MCIDPos,(MCIDPos + MainActivity.SysPGMData.EcrNumber.toString(4).length()),MainActivity.SysPGMData.EcrNumber.toString(4)); 
					}
				else
					{
						RctString.replace(MCIDPos,(MCIDPos + MainActivity.SysPGMData.EcrName.trim().length()),MainActivity.SysPGMData.EcrName.trim()); 
						// Name runs into the sequence number: send this line and start a new one
						if((TypeOfPrinter == ID_TMP60 || TypeOfPrinter == ID_SM_S230I || TypeOfPrinter == ID_TMU220) && (MCIDPos + MainActivity.SysPGMData.EcrName.trim().length() > SEQNOPos-1))
							{
								// Example on a 32-column type: SEQNOPos is 26, so a name starting
								// at 20 with 8 characters ends past column 25. The date-and-name
								// line goes out alone, and a new line of MaxReceiptLen blanks
								// receives only the sequence number.
								AllString.SetStringBuffer(RctString);
								RctString.setLength(0);
								// The new line is filled with blanks explicitly so that the
								// replace calls at SEQNOPos fall inside its length.
								for(int i = 1; i <= MaxReceiptLen; i++)
									{
										RctString.append(' ');
									}
							}
					}


				EBCD			SeqNo	=	new EBCD();
				// Reads the current sequence number without changing it; only CreateReportHeadLine
				// and CreateFactoryReset increment it.
				SeqNo.SetEBCD(new SysPGM().GetSeqNo());
				// Forces a blank just before the number, overwriting any name character that
				// reached that column, then writes the six-digit sequence number.
				RctString.replace(SEQNOPos-1,SEQNOPos," ");
				RctString.replace(SEQNOPos,(SEQNOPos + SeqNo.toString(6).length()),SeqNo.toString(6));
				AllString.SetStringBuffer(RctString);
				return	AllString;
			}


		/**
		 * Rebuilds a date line from a stored EIndexReg record, using its day, date, time and
		 * sequence number instead of the clock, and returns it as one buffer. No machine
		 * identification is written, yet MCIDPos is still advanced and kept, as in
		 * CreateReportDateLine.
		 */
		public	StringBuffer	CreateJMemoDateLine(EIndexReg Index)
			{
				SpecialChar			SpcChar		=	new SpecialChar();
				StringBuffer		DispString	=	new StringBuffer(MaxReceiptLen);
				StringBuffer		RctString	=	new StringBuffer(MaxReceiptLen);	

				RctString	    	=	ClearString(RctString);	

				DispString.setLength(0);
				// A width of 29 only occurs in the small Sunmi layout, which omits the weekday.
				if(MaxReceiptLen != 29) // Non Sunmi Printer
					{
						DispString.append(SpcChar.GetDayOfWeekString(Index.DayOfWeek));
					}
				DispString.append(Index.Date);
				DispString.append(" ");
				DispString.append(Index.Time);
				RctString.replace(0,(0 + DispString.toString().trim().length()),DispString.toString().trim());
				while(RctString.charAt(MCIDPos) != ' ')
					{
						MCIDPos	+=	1;
						if(RctString.charAt(MCIDPos) == ' ')
							{
								MCIDPos	+=	1;
							}
					}
				EBCD			SeqNo	=	new EBCD(Index.SeqNo);
				RctString.replace(SEQNOPos-1,SEQNOPos," ");
				RctString.replace(SEQNOPos,(SEQNOPos + SeqNo.toString(6).length()),SeqNo.toString(6));

				return	RctString;
			}


		/**
		 * Puts the clerk name at column 0 of a cleared line. On the TM-P60 type outside Austrian
		 * mode, the current sequence number is also written at SEQNOPos on the same line.
		 */
		public	StringBuffer	CreateReportClerkLine(EBCD	ClerkNo)
			{
				StringBuffer		DispString	=	new StringBuffer(MaxReceiptLen);	
				DispString.setLength(0);
				String				ClerkString; 
				ClerkKey			ClerkData	=	new ClerkKey();

				DispString	    =	ClearString(DispString);
				ClerkString	 	=	new String();
				ClerkString  	=	ClerkData.GetClerkName(ClerkNo).trim();
				DispString.replace(0,(0 + ClerkString.length()),ClerkString);

				if(TypeOfPrinter == ID_TMP60  && !GeneralSysPGM.getInstance().IsAustrianLoxBox())
					{
						EBCD			SeqNo	=	new EBCD();
						SeqNo.SetEBCD(new SysPGM().GetSeqNo());
						DispString.replace(SEQNOPos,(SEQNOPos + SeqNo.toString(6).length()),SeqNo.toString(6));
					}

				return	DispString;
			}



		/**
		 * Label at RepCharPos, quantity around RepQTYPos and amount right-aligned to RepAMTPos.
		 * The label or the quantity part can each be sent early, so the result holds one to three
		 * lines.
		 */
		public	OutString	ReportCharQuantityAmount(String	CharString,EBCD	Quantity,EBCD	Amount)
			{
				StringBuffer		DispString	=	new StringBuffer(MaxReceiptLen);
				String				AmtDisp		=	new String();
				String				QtyDisp		=	new String();

				char[]				Sign		=	new char[3];
				OutString			StringBuf	=	new OutString();
				SpecialChar			CharPGM		=	new SpecialChar();
				AmtDisp	=	Amount.toFormatedAmountString(CharPGM.GetCurrencySign(Sign));
				QtyDisp	=	Quantity.toFormatedQuantityString(false);

				DispString	=	ClearString(DispString);


				int	CharLen		=	CharString.length();
				int CharStart = RepCharPos;
				DispString.replace(CharStart,(CharStart + CharLen),CharString.toString());
				// Where the quantity text would begin. Example: RepQTYPos 21, a six-character
				// quantity with 3 decimal and 2 integer digits gives 21-3-6-2+1 = 11. A label of
				// 11 or more characters then goes out alone, and the numbers start a new line.
				int	QtyStart	=	RepQTYPos -	Quantity.GetDecimalDigit() - QtyDisp.length() - Quantity.GetIntDigit() + 1;

				if(QtyStart	<=	CharLen)
					{
						// Send the string short after the charstring 
						StringBuf.SetStringBuffer(DispString);
						DispString	=	ClearString(DispString);
					}

				// A zero quantity leaves the quantity column blank, but the amount is still
				// printed.
				if(!Quantity.IsZero())
					{
						// Moves left by the integer digit count so the integer part lines up. With
						// RepQTYPos 21 and 2 integer digits the text starts at 20; values below
						// one start one column further left.
						int	QTYPos		=	RepQTYPos - Quantity.GetIntDigit();
						QTYPos			+=	1;
						if(Quantity.IsLessThan(1))
							{
								QTYPos			-=	1;
							}
						DispString.replace(QTYPos,(QTYPos + QtyDisp.length()),QtyDisp.toString());
					}
				// Example at 42 columns: RepAMTPos 40 and RepQTYPos 21. A 10-character amount
				// starts at 30 on the same line. A 20-character amount would start at 20, left of
				// 21, so the line so far is sent and the amount goes alone on a new line.
				int	AmtStart	=	RepAMTPos - AmtDisp.length();
				if(AmtStart	<	RepQTYPos)
					{
						// Send first line then 
						StringBuf.SetStringBuffer(DispString);
						DispString	=	ClearString(DispString);
					}
				DispString.replace(AmtStart,(AmtStart + AmtDisp.length()),AmtDisp.toString());
				StringBuf.SetStringBuffer(DispString);
				return	StringBuf;
			}


		/**
		 * Like ReportCharQuantityAmount, but the currency sign comes from the caller and the label
		 * is trimmed. The quantity start and its position also subtract the decimal digits.
		 */
		public	OutString	ReportCurrencyCharQuantityAmount(String	CharString,EBCD	Quantity,EBCD	Amount,String Sign)
			{
				StringBuffer		DispString	=	new StringBuffer(MaxReceiptLen);
				String				AmtDisp		=	new String();
				String				QtyDisp		=	new String();

				OutString			StringBuf	=	new OutString();
				char[] AmtSign = null;
				// The caller's sign is used only when it has one to three characters; otherwise
				// AmtSign stays null for the amount formatter.
				if(Sign.length()>0 && Sign.length()<=3)
					{
						AmtSign = Sign.toCharArray();
					}
				AmtDisp	=	Amount.toFormatedAmountString(AmtSign);
				QtyDisp	=	Quantity.toFormatedQuantityString(false);

				DispString	=	ClearString(DispString);


				int	CharLen		=	CharString.trim().length();
				int CharStart = RepCharPos;
				DispString.replace(CharStart,(CharStart + CharLen),CharString.trim());
				// Unlike the other quantity formatters, this start leaves out the integer digits,
				// and the label is sent alone only when this start is strictly less than the label
				// length.
				int	QtyStart	=	RepQTYPos -	Quantity.GetDecimalDigit() - QtyDisp.length();

				if(QtyStart	<	CharLen)
					{
						// Send the string short after the charstring 
						StringBuf.SetStringBuffer(DispString);
						DispString	=	ClearString(DispString);
					}

				if(!Quantity.IsZero())
					{
						// Example: RepQTYPos 21 with 3 decimal and 2 integer digits puts the
						// quantity at 21-3-2+1 = 17; a value below one moves to 16.
						int	QTYPos		=	RepQTYPos - Quantity.GetDecimalDigit() - Quantity.GetIntDigit() + 1;
						if(Quantity.IsLessThan(1))
							{
								QTYPos			-=	1;
							}
						DispString.replace(QTYPos,(QTYPos + QtyDisp.length()),QtyDisp.toString());
					}
				int	AmtStart	=	RepAMTPos - AmtDisp.length();
				if(AmtStart	<	RepQTYPos)
					{
						// Send first line then 
						StringBuf.SetStringBuffer(DispString);
						DispString	=	ClearString(DispString);
					}
				DispString.replace(AmtStart,(AmtStart + AmtDisp.length()),AmtDisp.toString());
				StringBuf.SetStringBuffer(DispString);
				return	StringBuf;
			}






		/**
		 * Label and quantity only, with the same placement and wrap rules as
		 * ReportCharQuantityAmount but no amount column.
		 */
		public	OutString	ReportCharQuantity(String	CharString,EBCD	Quantity)
			{
				StringBuffer		DispString	=	new StringBuffer(MaxReceiptLen);
				String				QtyDisp		=	new String();

				OutString			StringBuf	=	new OutString();
				QtyDisp	=	Quantity.toFormatedQuantityString(false);
				DispString	=	ClearString(DispString);

				int	CharLen		=	CharString.length();
				int CharStart = RepCharPos;
				DispString.replace(CharStart,(CharStart + CharLen),CharString.toString());
				int	QtyStart	=	RepQTYPos -	Quantity.GetDecimalDigit() - QtyDisp.length() - Quantity.GetIntDigit() + 1;

				// Send first line then 
				if(QtyStart	< CharLen)
					{
						StringBuf.SetStringBuffer(DispString);
						DispString	=	ClearString(DispString);
					}
				if(!Quantity.IsZero())
					{
						int	QTYPos		=	RepQTYPos - Quantity.GetIntDigit();
						QTYPos			+=	1;
						if(Quantity.IsLessThan(1))
							{
								QTYPos			-=	1;
							}
						DispString.replace(QTYPos,(QTYPos + QtyDisp.length()),QtyDisp.toString());
					}
				StringBuf.SetStringBuffer(DispString);
				return	StringBuf;
			}


		/**
		 * Label plus a rate right-aligned to RepAMTPos. The rate uses the formatter's no-argument
		 * quantity form, and the label is sent alone when the rate would start left of the label
		 * length.
		 */
		public	OutString	ReportCharRate(String	CharString,EBCD	Rate)
			{
				StringBuffer		DispString	=	new StringBuffer(MaxReceiptLen);
				String				QtyDisp		=	new String();

				OutString			StringBuf	=	new OutString();
				QtyDisp	=	Rate.toFormatedQuantityString();
				DispString	=	ClearString(DispString);


				int	CharLen		=	CharString.length();
				int CharStart = RepCharPos;
				DispString.replace(CharStart,(CharStart + CharLen),CharString.toString());
				int	QtyStart	=	RepAMTPos -	QtyDisp.length();
				// Send first line then 
				if(QtyStart	< CharLen)
					{
						StringBuf.SetStringBuffer(DispString);
						DispString	=	ClearString(DispString);
					}
				DispString.replace(QtyStart,(QtyStart + QtyDisp.length()),QtyDisp.toString());
				StringBuf.SetStringBuffer(DispString);
				return	StringBuf;
			}


		/**
		 * Same layout as ReportCharRate, but the number is formatted with
		 * toFormatedQuantityString(false).
		 */
		public	OutString	ReportCharNumber(String	CharString,EBCD	Number)
			{
				StringBuffer		DispString	=	new StringBuffer(MaxReceiptLen);
				String				QtyDisp		=	new String();

				OutString			StringBuf	=	new OutString();
				QtyDisp	=	Number.toFormatedQuantityString(false);
				DispString	=	ClearString(DispString);


				int	CharLen		=	CharString.length();
				int CharStart = RepCharPos;
				DispString.replace(CharStart,(CharStart + CharLen),CharString.toString());
				int	QtyStart	=	RepAMTPos -	QtyDisp.length();
				// Send first line then
				if(QtyStart	< CharLen)
					{
						StringBuf.SetStringBuffer(DispString);
						DispString	=	ClearString(DispString);
					}
				DispString.replace(QtyStart,(QtyStart + QtyDisp.length()),QtyDisp.toString());
				StringBuf.SetStringBuffer(DispString);
				return	StringBuf;
			}


		/**
		 * Two trimmed texts: the first at RepCharPos, the second right-aligned to RepAMTPos. The
		 * first is sent alone when the second would start before the first's length.
		 */
		public	OutString	ReportCharChar(String	CharString,String SecString)
			{
				StringBuffer		DispString	=	new StringBuffer(MaxReceiptLen);
				OutString			StringBuf	=	new OutString();
				String				SecTrim		=	SecString.trim();
				String				CharTrim	=	CharString.trim();

				DispString	=	ClearString(DispString);

				int	CharLen		=	CharTrim.length();
				int CharStart = RepCharPos;
				DispString.replace(CharStart,(CharStart + CharLen),CharTrim.toString());
				int	QtyStart	=	RepAMTPos -	SecTrim.length();
				// Send first line then 
				if(QtyStart	< CharLen)
					{
						StringBuf.SetStringBuffer(DispString);
						DispString	=	ClearString(DispString);
					}
				DispString.replace(QtyStart,(QtyStart + SecTrim.length()),SecTrim);
				StringBuf.SetStringBuffer(DispString);
				return	StringBuf;
			}



		/**
		 * Prints "#" plus the trimmed code, one blank, then the second text, all on one line with
		 * no wrap check. Example: code "7" with RepCharPos 1 gives "#7" in columns 1 and 2, and
		 * the text starts at 4.
		 */
		public	OutString	ReportRndCodeChar(String	CharString,String SecString)
			{
				StringBuffer		DispString	=	new StringBuffer(MaxReceiptLen);
				OutString			StringBuf	=	new OutString();
				String				SecTrim		=	SecString.trim();
				String				CharTrim	=	"#" + CharString.trim();

				DispString	=	ClearString(DispString);

				int	CharLen		=	CharTrim.length();
				int	QtyStart	=	RepCharPos + CharLen  + 1;
				DispString.replace(RepCharPos,(RepCharPos + CharLen),CharTrim.toString());
				DispString.replace(QtyStart,(QtyStart + SecTrim.length()),SecTrim);
				StringBuf.SetStringBuffer(DispString);
				return	StringBuf;
			}



		/**
		 * Trimmed label and a right-aligned amount with the currency sign. Whether the amount
		 * moves to a new line depends only on its width against RepQTYPos, not on the label
		 * length.
		 */
		public	OutString	ReportCharAmount(String	CharString,EBCD	Amount)
			{
				StringBuffer		DispString	=	new StringBuffer(MaxReceiptLen);
				String				AmtDisp		=	new String();

				OutString			StringBuf	=	new OutString();
				char[]				Sign		=	new char[3];
				SpecialChar			CharPGM		=	new SpecialChar();
				AmtDisp	=	Amount.toFormatedAmountString(CharPGM.GetCurrencySign(Sign));
				DispString	=	ClearString(DispString);



				int	CharLen		=	CharString.trim().length();
				int CharStart = RepCharPos;
				DispString.replace(CharStart,(CharStart + CharLen),CharString.trim());
				int	AmtStart	=	RepAMTPos - AmtDisp.length();
				if(AmtStart	<	RepQTYPos)
					{
						// Send first line then 
						StringBuf.SetStringBuffer(DispString);
						DispString	=	ClearString(DispString);
					}
				AmtStart	=	(RepAMTPos - AmtDisp.length()); 
				DispString.replace(AmtStart,(AmtStart + AmtDisp.length()),AmtDisp.toString());
				StringBuf.SetStringBuffer(DispString);
				return	StringBuf;
			}


		/**
		 * First line: a row of equals signs above the amount column. Then the label and the amount
		 * follow, with the same rules as ReportCharAmount, so the result holds two or three lines.
		 */
		public	OutString	ReportCharAmountWithLine(String	CharString,EBCD	Amount)
			{
				StringBuffer		DispString	=	new StringBuffer(MaxReceiptLen);
				String				AmtDisp		=	new String();

				OutString			StringBuf	=	new OutString();
				char[]				Sign		=	new char[3];
				SpecialChar			CharPGM		=	new SpecialChar();

				// Separator line above the amount
				DispString	=	ClearString(DispString);
				// Eleven characters covering RepAMTPos-10 to RepAMTPos; with RepAMTPos 40 that is
				// columns 30 to 40, one column past the amount's last character.
				DispString.replace(RepAMTPos - 10,RepAMTPos + 1,"===========");
				StringBuf.SetStringBuffer(DispString);

				// Real Amount Value
				AmtDisp	=	Amount.toFormatedAmountString(CharPGM.GetCurrencySign(Sign));
				DispString	=	ClearString(DispString);


				int	CharLen		=	CharString.trim().length();
				int CharStart = RepCharPos;
				DispString.replace(CharStart,(CharStart + CharLen),CharString.trim());
				int	AmtStart	=	RepAMTPos - AmtDisp.length();
				if(AmtStart	<	RepQTYPos)
					{
						// Send first line then 
						StringBuf.SetStringBuffer(DispString);
						DispString	=	ClearString(DispString);
					}
				AmtStart	=	(RepAMTPos - AmtDisp.length()); 
				DispString.replace(AmtStart,(AmtStart + AmtDisp.length()),AmtDisp.toString());
				StringBuf.SetStringBuffer(DispString);
				return	StringBuf;
			}



		/**
		 * Same as ReportCharAmount, except the label is not trimmed, so its leading and trailing
		 * blanks keep their columns.
		 */
		public	OutString	ReportOrgCharAmount(String	CharString,EBCD	Amount)
			{
				StringBuffer		DispString	=	new StringBuffer(MaxReceiptLen);
				String				AmtDisp		=	new String();

				OutString			StringBuf	=	new OutString();
				char[]				Sign		=	new char[3];
				SpecialChar			CharPGM		=	new SpecialChar();
				AmtDisp	=	Amount.toFormatedAmountString(CharPGM.GetCurrencySign(Sign));
				DispString	=	ClearString(DispString);

				int	CharLen		=	CharString.length();
				int	CharStart	=	RepCharPos;
				DispString.replace(CharStart,(CharStart + CharLen),CharString.toString());

				int	AmtStart	=	RepAMTPos - AmtDisp.length();
				if(AmtStart	< RepQTYPos)
					{
						// Send first line then 
						StringBuf.SetStringBuffer(DispString);
						DispString	=	ClearString(DispString);
					}
				AmtStart	=	(RepAMTPos - AmtDisp.length()); 
				DispString.replace(AmtStart,(AmtStart + AmtDisp.length()),AmtDisp.toString());
				StringBuf.SetStringBuffer(DispString);
				return	StringBuf;
			}



		/**
		 * A single line with just the trimmed label at RepCharPos.
		 */
		public	OutString	ReportChar(String	CharString)
			{
				StringBuffer		DispString	=	new StringBuffer(MaxReceiptLen);

				OutString			StringBuf	=	new OutString();
				DispString	=	ClearString(DispString);

				int	CharLen		=	CharString.trim().length();
				int	CharStart	=	RepCharPos;
				DispString.replace(CharStart,(CharStart + CharLen),CharString.trim());
				StringBuf.SetStringBuffer(DispString);
				return	StringBuf;
			}



		/**
		 * Quantity and amount without a label. A non-zero quantity is placed as in
		 * ReportCharQuantityAmount; a zero quantity leaves only the amount on the line.
		 */
		public	OutString	ReportQuantityAmount(EBCD	Quantity,EBCD	Amount)
			{
				StringBuffer		DispString	=	new StringBuffer(MaxReceiptLen);
				String				AmtDisp		=	new String();
				String				QtyDisp		=	new String();
				OutString			StringBuf	=	new OutString();
				QtyDisp	=	Quantity.toFormatedQuantityString(false);
				AmtDisp	=	Amount.toFormatedAmountString(new SpecialChar().GetCurrencySign(new char[3]));
				DispString	=	ClearString(DispString);

				int	QtyStart	=	RepQTYPos -	Quantity.GetDecimalDigit() - QtyDisp.length();
				if(!Quantity.IsZero())
					{
						int	QTYPos		=	RepQTYPos - Quantity.GetIntDigit();
						QTYPos			+=	1;
						if(Quantity.IsLessThan(1))
							{
								QTYPos			-=	1;
							}
						DispString.replace(QTYPos,(QTYPos + QtyDisp.length()),QtyDisp.toString());

						// Same amount wrap test as elsewhere: an amount starting left of RepQTYPos
						// is moved below the quantity.
						int	AmtStart	=	RepAMTPos - AmtDisp.length();
						if(AmtStart	<	RepQTYPos)
							{
								// Send first line then 
								StringBuf.SetStringBuffer(DispString);
								DispString	=	ClearString(DispString);
							}

						AmtStart	=	(RepAMTPos - AmtDisp.length()); 
						DispString.replace(AmtStart,(AmtStart + AmtDisp.length()),AmtDisp.toString());
						StringBuf.SetStringBuffer(DispString);
					}
				else
					{
						// Quantity is Zero therefore no need for an extra line
						// There is only one line to send that is the Amount
						int	AmtStart	=	RepAMTPos - AmtDisp.length();
						if(AmtStart	<	RepQTYPos)
							{
								// Send first line then 
								StringBuf.SetStringBuffer(DispString);
								DispString	=	ClearString(DispString);
							}

						AmtStart	=	(RepAMTPos - AmtDisp.length()); 
						DispString.replace(AmtStart,(AmtStart + AmtDisp.length()),AmtDisp.toString());
						StringBuf.SetStringBuffer(DispString);
					}
				return	StringBuf;
			}


		/**
		 * Formats the amount with no currency sign, appends "%", and right-aligns the result to
		 * end just before PricePos. Example: "7,00%" with PricePos 29 starts at column 24.
		 */
		public	OutString	ReportPercentAmount(EBCD	Amount)
			{
				StringBuffer		DispString	=	new StringBuffer(MaxReceiptLen);

				OutString			StringBuf	=	new OutString();
				DispString	=	ClearString(DispString);

				String				AmtDisp		=	Amount.toFormatedAmountString(null) + "%";

				int	CharStart = PricePos-AmtDisp.length();
				DispString.replace(CharStart,(CharStart + AmtDisp.length()),AmtDisp.toString());
				StringBuf.SetStringBuffer(DispString);		
				return	StringBuf;
			}


		/**
		 * Returns the report's stored name as a double-size centred line, or an empty buffer when
		 * the name is blank.
		 */
		public	StringBuffer	CreateReportHeadLine(int	ReportNo,boolean WithIncSeqNo)
			{
				StringBuffer		ReportString	=	new StringBuffer();
				ReportDB			ReportDB1		=	new ReportDB();
				// The increment happens before the name lookup, so it takes effect even when the
				// name turns out empty and nothing is centred.
				if(WithIncSeqNo == true)
					{
						new SysPGM().IncSeqNo();
					}
				ReportString.append(ReportDB1.GetReportName(ReportNo).trim());

				if(ReportString.length()>0)
					{
						return	DblCenterCharLine(ReportString.toString());
					}
				return	ReportString;
			}


		/**
		 * Same as CreateReportHeadLine, but centres the caller's text instead of a stored report
		 * name; the optional increment also comes first.
		 */
		public	StringBuffer	CreateFactoryReset(String	PrintString,boolean WithIncSeqNo)
			{
				StringBuffer		ReportString	=	new StringBuffer();

				if(WithIncSeqNo == true)
					{
						new SysPGM().IncSeqNo();
					}
				ReportString.append(PrintString.trim());

				if(ReportString.length()>0)
					{
						return	DblCenterCharLine(ReportString.toString());
					}
				return	ReportString;
			}


		/**
		 * Journal header: the report head text for Mode at column 0 and the six-digit journal
		 * counter at SEQNOPos. The line is preceded by the ESC|1C escape sequence in the returned
		 * string.
		 */
		public	String	CreateJournalHeader(int	ReportNo,int	Mode)
			{
				SpecialChar				SpcChar				=	new SpecialChar();
				StringBuffer			HeadString			=	new StringBuffer(MaxReceiptLen);	
				StringBuilder			AllString			=	new StringBuilder(80);

				String					FMTString			=	SpcChar.GetReportHead(Mode,false);
				HeadString	    	=	ClearString(HeadString);	
				EBCD					Counter				=	new EBCD(new RepCounterDB().GetJournalCounter(ReportNo,Mode));

				HeadString.replace(0,(0 + FMTString.length()),FMTString);
				HeadString.replace(SEQNOPos,(SEQNOPos + Counter.toString(6).length()),Counter.toString(6));
				AllString.append("\u001B|1C");
				AllString.append(HeadString);
				return	AllString.toString();
			}


		/**
		 * Report header built like the journal header, but from the report counter for Mode and
		 * IsPeriod, with no escape prefix.
		 */
		public	String	CreateReportHeader(int	ReportNo,int	Mode,boolean IsPeriod)
			{
				SpecialChar				SpcChar				=	new SpecialChar();
				StringBuffer			HeadString			=	new StringBuffer(MaxReceiptLen);	
				String					FMTString			=	new String();
				HeadString	    	=	ClearString(HeadString);	
				FMTString			=	SpcChar.GetReportHead(Mode,IsPeriod);
				EBCD					Counter				=	new EBCD(new RepCounterDB().GetRepCounter(ReportNo,Mode,IsPeriod));
				HeadString.replace(0,(0 + FMTString.length()),FMTString);
				HeadString.replace(SEQNOPos,(SEQNOPos + Counter.toString(6).length()),Counter.toString(6));
				return	HeadString.toString();
			}


		/**
		 * Header for a lost report: the head text is always taken for mode 1, and the counter
		 * comes from the static LostReportPrint.ZNum rather than from the database.
		 */
		public	String	CreateLostReportHeader(int	ReportNo)
			{
				SpecialChar				SpcChar				=	new SpecialChar();
				StringBuffer			HeadString			=	new StringBuffer(MaxReceiptLen);	
				String					FMTString			=	new String();
				HeadString	    	=	ClearString(HeadString);	
				FMTString			=	SpcChar.GetReportHead(1,false);
				EBCD					Counter				=	new EBCD(LostReportPrint.ZNum);
				HeadString.replace(0,(0 + FMTString.length()),FMTString);
				HeadString.replace(SEQNOPos,(SEQNOPos + Counter.toString(6).length()),Counter.toString(6));
				return	HeadString.toString();
			}


		/**
		 * The range label followed by the time of the last report, trimmed at both ends; it is not
		 * padded to the line width.
		 */
		public	String	CreateReportRange(int	ReportNo,boolean IsPeriod)
			{
				SpecialChar				SpcChar				=	new SpecialChar();
				StringBuffer			HeadString			=	new StringBuffer(MaxReceiptLen);	
				RepCounterDB 			RepCounterDBObj		=	new RepCounterDB();
				HeadString.append(SpcChar.GetRangeString());
				HeadString.append(RepCounterDBObj.GetLastReportTime(ReportNo,IsPeriod));
				return	HeadString.toString().trim();
			}



		/**
		 * One A4 line per networked register: machine name from column 3, a blank at 18, the MAC
		 * address from 19, and a six-column status at SEQNOPos+5.
		 */
		public	String	CreateConnectA4Data(NetworkReportKey.ReportContent	ConnectResult,int	Mode,boolean IsConnected)
			{
				StringBuffer	HeadString			=	new StringBuffer(MaxReceiptLen);	
				EBCD				Counter				=	new EBCD();
				int DBRecNo = ConnectResult.DBRecNo;
				// A record number of 0 is mapped to 1, so the lookup falls back to the first
				// record.
				if(DBRecNo==0)
					{
						DBRecNo = 1;
					}
				ConnectionTblDB.ConnectData NewECRData = new ConnectionTblDB().GetConnectDataByRecNo(DBRecNo);


				int ECRNameLen = ConnectResult.MachineNo.trim().length();
				int DotSticker = 20;
				int MacAdrLen = DotSticker+NewECRData.MacAdress.trim().length();
				int Pos = SEQNOPos+5;	
				HeadString	    	=	ClearString(HeadString);	
				HeadString.replace(3,3 + ECRNameLen,ConnectResult.MachineNo.trim());
				HeadString.replace(18,19," ");
				HeadString.replace(19,MacAdrLen,NewECRData.MacAdress.trim());

				Counter.Dec();
				// ConnectResult.Mode selects the counter here: 0 takes the X counter, any other
				// value the Z counter.
				if(ConnectResult.Mode == 0)
					{
						Counter.SetEBCD(ConnectResult.XCounter);
					}
				else
					{
						Counter.SetEBCD(ConnectResult.ZCounter);
					}
				// Status text: "OK" when the report succeeded, "n.A." when the register is not
				// connected, and dashes when it is connected but the report failed.
				if(ConnectResult.ReportOK)
					{
						HeadString.replace(Pos,Pos + 6,"  OK  ");
					}
				else
					{
						if(!IsConnected)
							{
								HeadString.replace(Pos,Pos + 6,"  n.A.");
							}
						else
							{
								HeadString.replace(Pos,Pos + 6,"------");
							}
					}
				return	HeadString.toString();
			}




		/**
		 * Receipt-width version of the connection line: name from column 0, a blank at 15 and the
		 * MAC address from 16, with the result at SEQNOPos.
		 */
		public	String	CreateConnectData(NetworkReportKey.ReportContent	ConnectResult,int	Mode,boolean IsConnected)
			{
				StringBuffer	HeadString			=	new StringBuffer(MaxReceiptLen);	
				EBCD				Counter				=	new EBCD();
				int DBRecNo = ConnectResult.DBRecNo;
				if(DBRecNo==0)
					{
						DBRecNo = 1;
					}
				ConnectionTblDB.ConnectData NewECRData = new ConnectionTblDB().GetConnectDataByRecNo(DBRecNo);

				int ECRNameLen = ConnectResult.MachineNo.trim().length();
				int DotSticker = 18;
				int MacAdrLen = DotSticker+NewECRData.MacAdress.trim().length();

				HeadString	    	=	ClearString(HeadString);	
				HeadString.replace(0,0 + ECRNameLen,ConnectResult.MachineNo.trim());
				HeadString.replace(15,16," ");
				HeadString.replace(16,MacAdrLen,NewECRData.MacAdress.trim());

				Counter.Dec();
				// Here the Mode parameter, not ConnectResult.Mode, chooses between the X counter
				// (0) and the Z counter.
				if(Mode == 0)
					{
						Counter.SetEBCD(ConnectResult.XCounter);
					}
				else
					{
						Counter.SetEBCD(ConnectResult.ZCounter);
					}
				if(ConnectResult.ReportOK)
					{
						// On success, Mode 3 shows "OK" right-aligned in six columns; other modes
						// show the six-digit counter instead.
						if(Mode == 3)
							{
								HeadString.replace(SEQNOPos,SEQNOPos + 6,"    OK");	
							}
						else
							{
								HeadString.replace(SEQNOPos,(SEQNOPos + Counter.toString(6).length()),Counter.toString(6));
							}
					}
				else
					{
						if(!IsConnected)
							{
								HeadString.replace(SEQNOPos,SEQNOPos + 6,"  n.A.");
							}
						else
							{
								HeadString.replace(SEQNOPos,SEQNOPos + 6,"------");
							}
					}
				return	HeadString.toString();
			}


		/**
		 * Name and MAC columns only, with no status. A record number of 0 returns an empty string
		 * rather than a blank line.
		 */
		public	String	CreateConnectData(ConnectionTblDB.ConnectData ConnectResult, boolean IsConnected)
			{
				StringBuffer	HeadString			=	new StringBuffer(MaxReceiptLen);	

				int DBRecNo = ConnectResult.DBRecNo;
				if(DBRecNo==0)
					{
						return	HeadString.toString();
					}
				int ECRNameLen = ConnectResult.ECRName.trim().length();
				int DotSticker = 18;
				int MacAdrLen = DotSticker+ConnectResult.MacAdress.trim().length();

				HeadString	    	=	ClearString(HeadString);	
				HeadString.replace(0,0 + ECRNameLen,ConnectResult.ECRName.trim());
				HeadString.replace(15,16," ");
				HeadString.replace(16,MacAdrLen,ConnectResult.MacAdress.trim());
				return	HeadString.toString();
			}




		/**
		 * Label and amount both converted by MakeDBLString, so every length and column below
		 * refers to the converted strings. The label line is sent separately when the amount
		 * cannot fit after it.
		 */
		public	OutString	ReportDBLCharDBLAmount(String	CharString,EBCD	Amount,boolean IsDoubleHigh)
			{
				StringBuffer		DispString	=	new StringBuffer(MaxReceiptLen);
				String				AmtDisp		=	new String();

				char[]				Sign		=	new char[3];
				OutString			StringBuf	=	new OutString();
				SpecialChar			CharPGM		=	new SpecialChar();
				AmtDisp	=	MakeFMT.getInstance().MakeDBLString(Amount.toFormatedAmountString(CharPGM.GetCurrencySign(Sign)).trim());
				String CharDBL = MakeFMT.getInstance().MakeDBLString(CharString.trim());
				DispString	=	ClearString(DispString);
				int CharStart = RepCharPos;
				DispString.replace(CharStart,(CharStart + CharDBL.length()),CharDBL.toString());
				int	DBLAmtStart	=	RepAMTPos - AmtDisp.length();
				int CharLen = RepCharPos + CharDBL.length();
				// On the SM_S230I and TMU220 types the amount starts three columns further left.
				if(TypeOfPrinter == ID_SM_S230I || TypeOfPrinter == ID_TMU220)
					{
						DBLAmtStart-=3;
					}
				// CharLen here is the label's end column including RepCharPos, and <= sends the
				// label alone even when the amount would only touch it.
				if(DBLAmtStart	<= CharLen)
					{
						// Send first line then 
						StringBuf.SetStringBuffer(ConvertDBLString(DispString));
						DispString		=	new StringBuffer(MaxReceiptLen);
						DispString	=	ClearString(DispString);
					}

				// A negative start means the amount is wider than RepAMTPos, and then it is not
				// written at all.
				if(DBLAmtStart>=0)
					{
						DispString.replace(DBLAmtStart,(DBLAmtStart + AmtDisp.length()),AmtDisp.toString());
					}
				// These two types get the text through ClearDBLString, wrapped between ESC|2C with
				// two leading blanks and ESC|1C. IsDoubleHigh only affects the other printer
				// types.
				if(TypeOfPrinter == ID_SM_S230I || TypeOfPrinter == ID_TMU220)
					{
						StringBuffer ClearedText	=	new StringBuffer();
						ClearedText.append(ClearDBLString(DispString));
						StringBuf.SetString("\u001B|2C  " + ClearedText + "\u001B|1C");
					}
				else
					{
						StringBuf.SetStringBuffer(ConvertDBLString(DispString,IsDoubleHigh));
					}

				return	StringBuf;		
			}


		/**
		 * Two lines per stock item. The first holds the trimmed name at column 0, the entry
		 * right-aligned to end before RepQTYPos and the quantity right-aligned to RepAMTPos. The
		 * second holds "#" at CharPos and the trimmed number two columns later.
		 */
		public	OutString	StockReport(String	Name, String	Number, EBCD Entry, EBCD Quantity)
			{
				StringBuffer		DispString	=	new StringBuffer(MaxReceiptLen);	
				OutString				StringBuf	=	new OutString();
				DispString	    		=	ClearString(DispString);	
				String						EntryDisp;
				String						QtyDisp;
				StringBuf.Init();
				DispString	    		=	ClearString(DispString);	
				EntryDisp							=	Entry.toFormatedQuantityString(false);
				QtyDisp								=	Quantity.toFormatedQuantityString(false);
				DispString.replace(0,(0 + Name.trim().length()),Name.trim());
				// The entry ends one column before RepQTYPos; with RepQTYPos 21, "5" sits in
				// column 20.
				int EntryStart							=	RepQTYPos - EntryDisp.length();
				DispString.replace(EntryStart,(EntryStart + EntryDisp.length()),EntryDisp.toString());

				int	QtyStart							=	RepAMTPos - QtyDisp.length();
				DispString.replace(QtyStart,(QtyStart + QtyDisp.length()),QtyDisp.toString());
				StringBuf.SetStringBuffer(DispString);
					
				
				DispString	    		=	ClearString(DispString);	
				String		MyNumber	=	new String();
				MyNumber							=	Number.trim();
				// "#" at CharPos, then one blank, and the number from CharPos+2.
				DispString.replace(CharPos,(CharPos + 1),"#");		
				DispString.replace((CharPos + 2),((CharPos + 2) + MyNumber.length()),MyNumber.toString());			
				StringBuf.SetStringBuffer(DispString);
				return	StringBuf;
			}



		/**
		 * One line: the order number from column 0, the trimmed name one column after it, and the
		 * order-formatted quantity right-aligned to RepAMTPos. The number is not trimmed, so any
		 * padding in it shifts the name.
		 */
		public	OutString	PreOrderReport(String	Number, String	Name, EBCD	Quantity)
			{
				StringBuffer		DispString	=	new StringBuffer(MaxReceiptLen);	
				OutString				StringBuf	=	new OutString();
				DispString	    		=	ClearString(DispString);	
				String						QtyDisp;
				StringBuf.Init();

				DispString	    		=	ClearString(DispString);	
				QtyDisp								=	Quantity.toFormatedOrderString(false);
				DispString.replace(0,(0 + Number.length()),Number);
				int	PosName						=	Number.length() + 1;
				DispString.replace(PosName,(PosName + Name.trim().length()),Name.trim());


				int QtyStart							=	RepAMTPos - QtyDisp.length();
				DispString.replace(QtyStart,(QtyStart + QtyDisp.length()),QtyDisp.toString());
				StringBuf.SetStringBuffer(DispString);

				return	StringBuf;
			}




		/**
		 * Same two-line layout as StockReport, but with a single quantity column, formatted with
		 * toFormatedDpString after the decimal setting is changed.
		 */
		public	OutString	OrderReport(String	Name, String	Number, EBCD	Quantity)
			{
				StringBuffer		DispString	=	new StringBuffer(MaxReceiptLen);	
				OutString				StringBuf	=	new OutString();
				DispString	    		=	ClearString(DispString);	
				String						QtyDisp;
				StringBuf.Init();

				DispString	    		=	ClearString(DispString);	
				// SetDpCt(0) changes the caller's Quantity object itself before formatting, so the
				// caller sees that change after the call.
				Quantity.SetDpCt(0);
				QtyDisp											=	Quantity.toFormatedDpString(3,true);
				DispString.replace(0,(0 + Name.trim().length()),Name.trim());
				int QtyStart							=	RepAMTPos - QtyDisp.length();
				DispString.replace(QtyStart,(QtyStart + QtyDisp.length()),QtyDisp.toString());
				StringBuf.SetStringBuffer(DispString);
				DispString	    		=	ClearString(DispString);	
				String		MyNumber	=	new String();
				MyNumber							=	Number.trim();
				DispString.replace(CharPos,(CharPos + 1),"#");		
				DispString.replace((CharPos + 2),((CharPos + 2) + MyNumber.length()),MyNumber.toString());			
				StringBuf.SetStringBuffer(DispString);
				return	StringBuf;
			}





		/**
		 * A4 item line: a rounding code column, the label from RepCharPos+15 (column 18 on A4),
		 * the quantity and the amount. The label is never sent alone here, but the amount can
		 * wrap.
		 */
		public	OutString	ReportA4CharQuantityAmount(String	CharString,EBCD	Quantity,EBCD	Amount,String RndCode)
			{
				StringBuffer		DispString	=	new StringBuffer(MaxReceiptLen);
				String				AmtDisp		=	new String();
				String				QtyDisp		=	new String();

				char[]				Sign		=	new char[3];
				OutString			StringBuf	=	new OutString();
				SpecialChar			CharPGM		=	new SpecialChar();
				AmtDisp	=	Amount.toFormatedAmountString(CharPGM.GetCurrencySign(Sign));
				QtyDisp	=	Quantity.toFormatedQuantityString(false);

				DispString	=	ClearString(DispString);

				if(RndCode != null)
					{
						// Right-align the rounding code in front of the text column
						int RCPos = 14;
						// The code ends at column 13; "12" fills columns 12 and 13, and a null
						// code leaves the column blank.
						DispString.replace(RCPos - RndCode.length(),RCPos,RndCode.toString());
					}


				int CharStart = RepCharPos + 15;
				DispString.replace(CharStart,(CharStart + CharString.length()),CharString.toString());
				int	QtyStart	=	RepQTYPos -	Quantity.GetDecimalDigit() - QtyDisp.length() - Quantity.GetIntDigit() + 1;
				if(!Quantity.IsZero())
					{
						int	QTYPos		=	RepQTYPos - Quantity.GetIntDigit();
						QTYPos			+=	1;
						if(Quantity.IsLessThan(1))
							{
								QTYPos			-=	1;
							}
						DispString.replace(QTYPos,(QTYPos + QtyDisp.length()),QtyDisp.toString());
					}
				int	AmtStart	=	RepAMTPos - AmtDisp.length();
				// With A4 positions RepQTYPos 56 and RepAMTPos 81, an amount longer than 25
				// characters goes onto its own line.
				if(AmtStart	<	RepQTYPos)
					{
						// Send first line then 
						StringBuf.SetStringBuffer(DispString);
						DispString	=	ClearString(DispString);
					}
				DispString.replace(AmtStart,(AmtStart + AmtDisp.length()),AmtDisp.toString());
				StringBuf.SetStringBuffer(DispString);
				return	StringBuf;
			}


		/**
		 * A4 clerk line: the ESC|4C prefix, three blanks of indent and the trimmed clerk name, as
		 * one buffered line.
		 */
		public	OutString	CreateA4ClerkName(EBCD	ClerkNo)
			{
				OutString				StringBuf	=	new OutString();
				ClerkKey				ClerkData	=	new ClerkKey();
				StringBuffer			PrintString	=	new StringBuffer();
				PrintString.setLength(0);
				PrintString.append("\u001B|4C");
				PrintString.append("   " + ClerkData.GetClerkName(ClerkNo).trim());
				StringBuf.SetStringBuffer(PrintString);
				return	StringBuf;
			}


		/**
		 * A4 counterpart of CreateClerkCode: the ESC|4C prefix and three blanks before the clerk
		 * number formatted to six digits.
		 */
		public	OutString	CreateA4ClerkCode(EBCD	ClerkNo)
			{
				OutString				StringBuf	=	new OutString();

				StringBuffer			PrintString	=	new StringBuffer();
				PrintString.setLength(0);
				PrintString.append("\u001B|4C");
				PrintString.append("   " + ClerkNo.toFormatedString(6).trim());
				StringBuf.SetStringBuffer(PrintString);
				return	StringBuf;
			}

	}
