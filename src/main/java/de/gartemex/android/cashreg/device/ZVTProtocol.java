/*
 * Drives a card payment terminal over a serial port. Each public Start…Cmd method builds one
 * frame: DLE STX, class, command, length, data, DLE ETX and two checksum bytes. It doubles any DLE
 * inside the frame and hands it to StartCommunication, which sends it, waits for the
 * acknowledgement and then answers the terminal's interim, sub-status, print and final frames
 * until the exchange ends. AnalyzePacket removes the doubled DLEs from received frames, checks the
 * checksum and classifies each frame, while GetIDLen supplies field lengths from the table the
 * constructor fills. Sign-on state, the last amount and the last receipt number are static, and
 * text, errors, tips and finished print jobs go to MainActivity, EFTKey and FinalizeKey handlers.
 */
package de.gartemex.android.cashreg.device;

import android.os.Message;
import android.util.Log;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.system.IOParameterDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.ClerkLocation;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.EFTKey;
import de.gartemex.android.cashreg.main.key.FinalizeKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.print.PrintQueue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ZVTProtocol {

	/**
	 * Framing control bytes. The char casts widen back to int, so comparing them with signed
	 * buffer bytes works because all five are below 0x80.
	 */
	public final int xDLE             = (char)0x10;
	public final int xSTX             = (char)0x02;
	public final int xETX             = (char)0x03;
	public final int xACK             = (char)0x06;
	public final int xNAK             = (char)0x15;

	/**
	 * Fixed offsets in an unstuffed frame: DLE at 0, STX at 1, class at 2, command at 3, length at
	 * 4, data from 5. Received frames match them after AnalyzePacket has rewritten the buffer.
	 */
	public final int StartDLEPos      = 0;
	public final int StartSTXPos      = 1;
	public final int ClassCmdPos      = 2;
	public final int CommandPos       = 3;
	public final int LengthPos        = 4;
	public final int DataPos          = 5;

	/**
	 * Class byte values; every request builder in this class uses ExecClass.
	 */
	public final int DiagClass        = 0;
	public final int WrteClass        = 4;
	public final int ReadClass        = 5;
	public final int ExecClass        = 6;
	public final int PrivateClass     = 15;

	/**
	 * Command bytes written at CommandPos. GetECRInfo maps them to guidance texts, so a new
	 * command also needs an entry in SetECRCommand to show a message.
	 */
	public final int SignOnCmd        = 0;	 //Login
	public final int AuthorizeCmd     = 1;   //Autorisation
	public final int SignOffCmd       = 2;	 //Logoff

	public final int SumReport        = 16;  // Send Totals
	public final int RctReport        = 17;  // ECR receipt
	public final int TurnOverCmd      = 18;  // Turnover receipt
	public final int TaxFreeCmd       = 10; //Tax Free

	public final int RctAgainCmd      = 32;  //Receipt again
	public final int VoidCmd          = 48;  //Storno
	public final int VoucherCmd       = 49;  //Refund
	public final int ShortRptCmd      = 80;  //End of day
	public final int DiagnoticCmd     = 112; //Diagnostic
	public final int BreakCmd         = 176; //Abort

	/**
	 * Bitmap IDs that tag each data field. GetIDLen looks up their payload size in
	 * TransaktionData, and a BMP missing there is treated as having no payload.
	 */
	public final char BMP_AMT         = (char)0x04;//Amount
	public final char BMP_TRACE       = (char)0x0B;
	public final char BMP_TIME        = (char)0x0C;
	public final char BMP_DATE        = (char)0x0D;
	public final char BMP_END_DATE    = (char)0x0E;
	public final char BMP_NEXT_NUM    = (char)0x17;
	public final char BMP_CC          = (char)0x19;// Payment type
	public final char BMP_ACCOUNT     = (char)0x22;//Account
	public final char BMP_REC2        = (char)0x23;
	public final char BMP_REC3        = (char)0x24;
	public final char BMP_ERROR       = (char)0x27;//Error response
	public final char BMP_TID         = (char)0x29;//Terminal-ID
	public final char BMP_VU_NUM      = (char)0x2A;// VU-Number
	public final char BMP_LLVAR       = (char)0x2D;// LL-Var
	public final char BMP_EC_OLD      = (char)0x37;// Old trace No.
	public final char BMP_AID         = (char)0x3B;// AID
	public final char BMP_TEXT        = (char)0x3C;
	public final char BMP_WKZ         = (char)0x49; // Currency code

	public final char BMP_SUM         = (char)0x60; //Totals

	public final char BMP_BON         = (char)0x87; // Receipt No.
	public final char BMP_BELEG       = (char)0x88; // Eft receipt No.
	public final char BMP_CARD        = (char)0x8A; // Payment method
	public final char BMP_EC_ADD      = (char)0x92;
	public final char BMP_SUM_GK      = (char)0x9A; // Sum GeldKarte
	public final char BMP_PARA        = (char)0xBA;
	public final char BMP_EC_PARA     = (char)0xBD;
	public final char BMP_VOID_ID     = (char)0xBE;// Void ID
	public final char BMP_CARD_NUM    = (char)0xBF;// Card No.
	public final char BMP_RCAS        = (char)0xA0;
	public final char BMP_EF_INFO     = (char)0xAF;
	public final char BMP_MOP         = (char)0x8B; //Method of Payment

	//Structured BMP
	public final char BMP_TLV         = (char)0x06;//TLV Container
	/**
	 * BMP_ADDTAG is a prefix byte before an additional tag ID; GetTAGfromPacket and
	 * GetAddBMPfromPacket step over it before comparing the following ID.
	 */
	public final char BMP_ADDTAG      = (char)0x1F; //Additional receipt tag
	public final char BMP_TIPTAG      = (char)0x36; //Tip

	/**
	 * Tags searched inside the TLV container by ConvertPrintData and DisplayTLVMessage, which test
	 * the line and info tags as literals 0x07 and 0x09.
	 */
	public final int TAG_PRTLINE      = 0x07; //One printline
	public final int TAG_PRTINFO      = 0x09;
	public final int TAG_RCTTYPE      = 0x1F; //Receipt type
	public final int TAG_DSPTEXT      = 0x24; //Display message
	public final int TAG_PRTTEXT      = 0x25; //Print message

	//end structured BMP

	public final int QuittOK          = 0x80;
	/**
	 * Class bytes of completion frames. AnalyzePacket treats 0x80 as positive and 0x84 as negative
	 * unless its error byte is zero, and SendQuittOK sends the 0x80 form back for each terminal
	 * frame.
	 */
	public final int QuittNG          = 0x84;

	/**
	 * Internal result codes from GetAckResponce and AnalyzePacket, dispatched in
	 * StartCommunication. UNKNOWN_RESPONCE shares -1 with the empty-read result of GetAckResponce,
	 * so both are retried like a missing answer.
	 */
	private final int UNKNOWN_RESPONCE = -1;
	private final int ACK_RESPONCE = 1;
	private final int NAK_RESPONCE = 2;
	private final int ACK_CONFIRM      = 3;
	private final int NAK_CONFIRM      = 4;
	private final int INTERIM_STATUS   = 10;
	private final int SUB_STATUS       = 11;
	private final int BREAK_STATUS       = 20;
	private final int FIN_STATUS       = 21;
	private final int PRINT_STATUS       = 22;
	private final int BLOCKPRT_STATUS    = 23;
	private final int WRONG_CRC          = 98;
	private final int ERROR_END          = 99;

	/**
	 * Command bytes seen in terminal frames; AnalyzePacket matches EFTStsCmd and EFTBreakCmd by
	 * name and the print commands as byte literals.
	 */
	public final int EFTStsCmd        = 15;

	public final int EFTInterSTSCmd   = 255;
	public final int EFTSubCmd        = 64;
	public final int EFTBreakCmd      = 30;

	public final int EFTPrnCmd        = 209;
	public final int EFTFastPrnCmd    = 211;

	public final int EFTFUNCNOTPOSSIBLE = 131; //  Funktion nicht möglich
	public final int EFTFUNCDEACTIVATED = 107; //  Funktion deaktiviert

	/**
	 * Result codes returned by the Start methods and turned into text by EFTError. The same
	 * methods can also return ErrorNo values, -11 or 117.
	 */
	public final int ERR_NONE         = 0;
	public final int ERR_MODE         = 1;
	public final int ERR_TRG          = 2;
	public final int ERR_PROTOKOL     = 190;
	public final int ERR_EFTCOM       = 198;
	public final int ERR_COM_SEND     = 199;
	public final int ERR_COMINIT      = 200;
	public final int ERR_USERBREAK    = 201;
	public final int ERR_TIMEOUT      = 3001;


	/**
	 * Print job numbers queued by DoReceiptPrint during one exchange. StartCommunication clears
	 * the list when it starts and posts each entry to MainActivity on a final or break status.
	 */
	public List<Integer> PrintID = new ArrayList<Integer>();

	/**
	 * One row of the BMP length table. Length is the fixed payload size, or, when IsVariable is 1,
	 * the number of length-prefix bytes that GetBMPfromPacket reads as decimal digits.
	 */
	private class TRANSDATA
	{
		char     BMP;
		int      Length;
		int      IsVariable;
		String   Info = new String();


		/**
		 * Returns a new row built from the arguments and leaves the receiver untouched, so one
		 * scratch instance can build every row of the table.
		 */
		public TRANSDATA add(char NewBMP, int len, int IsVar, String NewString)
		{
			TRANSDATA Data = new TRANSDATA();
			Data.BMP = NewBMP;
			Data.Length = len;
			Data.IsVariable = IsVar;
			Data.Info = NewString;
			NewString.trim();

			return Data;
		}
	}

	/**
	 * Pairs a numeric code with a text; backs the command, error, card, payment and interim-status
	 * tables.
	 */
	private final class STSINFO
	{
		int      ID;
		String   Info = new String();

		/**
		 * Works like TRANSDATA.add: each call yields a separate object, so list entries never
		 * share state.
		 */
		public STSINFO add(int NewID, String NewString)
		{
			STSINFO Data = new STSINFO();
			Data.ID = NewID;
			Data.Info = NewString;

			return Data;
		}
	}

	/**
	 * Result of GetIDLen. For an ID not in the table both fields keep their defaults, 0 and false,
	 * which makes the BMP walks step one byte past it.
	 */
	public class BMPIDINFO
	{
		int    Lenght;
		boolean IsVarLen;
	}

	/**
	 * Text table for the ERR_* codes, consulted by GetErrorInfo when a code has no entry in the
	 * terminal error table.
	 */
	public class EFTError
	{
		List<EFTErrorNo> ErrroNo = new ArrayList<EFTErrorNo>();


		public EFTError()
		{
			// Scratch instance whose add method builds each entry. Index 0 must stay the ERR_NONE
			// entry because GetEFTError falls back to it.
			EFTErrorNo mErrInfo = new EFTErrorNo();

			ErrroNo.clear();
			ErrroNo.add(mErrInfo.add(ERR_NONE, "Fehlerfrei!"));
			ErrroNo.add(mErrInfo.add(ERR_MODE, "E001 Falscher Modus!"));
			ErrroNo.add(mErrInfo.add(ERR_TRG, "E002 Trainingsbediener!"));
			ErrroNo.add(mErrInfo.add(ERR_PROTOKOL, "E190 EFT Error!"));
			ErrroNo.add(mErrInfo.add(ERR_EFTCOM, "E198 Kommunikationsfehler!"));
			ErrroNo.add(mErrInfo.add(ERR_COM_SEND, "E199 Sendefehler!"));
			ErrroNo.add(mErrInfo.add(ERR_COMINIT, "E200 Initialisierungsfehler!"));
			ErrroNo.add(mErrInfo.add(ERR_USERBREAK, "E201 Abbruch durch Bediener!"));
			ErrroNo.add(mErrInfo.add(ERR_TIMEOUT, "E300 TimeOut:\nAnschluss prüfen!"));
		}

		public String GetEFTError(int ErrNo)
		{
			// Linear search by code; an unknown code, for example 3002, returns the first entry's
			// text.
			for(int count=0;count < ErrroNo.size();count++)
				if(ErrroNo.get(count).ErrNo == ErrNo)
					return ErrroNo.get(count).ErrString;

			return ErrroNo.get(0).ErrString;
		}

		private class EFTErrorNo
		{
			int       ErrNo;
			String    ErrString = new String();

			public EFTErrorNo add(int NewID, String NewString)
			{
				EFTErrorNo EftErr = new EFTErrorNo();
				EftErr.ErrNo = NewID;
				EftErr.ErrString = NewString;

				return EftErr;
			}
		}
	}


	/**
	 * Lookup tables filled once by the constructor and searched linearly; the first entry with a
	 * matching code wins.
	 */
	List<STSINFO> ECRCommand = new ArrayList<STSINFO>();
	List<STSINFO> ErrorInfo = new ArrayList<STSINFO>();
	List<STSINFO> CardId = new ArrayList<STSINFO>();
	List<STSINFO> PaymentID = new ArrayList<STSINFO>();
	List<STSINFO> InterimSTS = new ArrayList<STSINFO>();
	List<TRANSDATA> TransaktionData = new ArrayList<TRANSDATA>();

	/**
	 * Static, so the last amount and receipt number survive across instances. LastAmount comes
	 * from the last authorize, voucher or tax-free request and LastRctNumber from the last
	 * sub-status, and StartVoidCmd sends both back.
	 */
	private static byte[] LastAmount = new byte[6];
	private static byte[] LastRctNumber = new byte[2];
	/**
	 * Set by a successful StartSignOnCmd and cleared by a successful sign-off. The command methods
	 * test it to decide whether to sign on first.
	 */
	private static boolean IsSignedOn = false;
	/**
	 * Error byte of the last negative completion or break frame. AnalyzePacket sets it and each
	 * StartCommunication resets it to 0.
	 */
	private char           NackErrorCode = 0;

	/**
	 * One port object per instance, opened at the start of each StartCommunication and closed
	 * before it returns.
	 */
	SeriellPort    EFTPort = new SeriellPort();
	Library	       LibClass = new Library();



	/**
	 * Counts automatic sign-ons repeated within an exchange. The command methods reset it but
	 * StartSignOnCmd does not, so one sign-on is retried and the second refusal stops the retries.
	 */
	private int SignOnCounter;

	/*---------------------------------------------------------------------------*/
	public ZVTProtocol()
	{
		// Fills the lookup tables. SetTransData must run before any frame is built or parsed,
		// because GetIDLen gives both their field lengths.
		SetECRCommand();
		SetErrorInfo();
		SetCardID();
		SetPaymentID();
		SetTransData();
		SetInterimStatus();
	}


	/*---------------------------------------------------------------------------*/
	public int StartAuthorize(EBCD Amount)
	{
		// Sends an authorization for Amount. It signs on if needed, refuses when RegStatus reports
		// status 4 or the clerk is in training, then frames the amount and currency fields. It
		// returns the StartCommunication result.
		int ErrNo;
		SeriellPort.SerialData DataPacket = new SeriellPort.SerialData();

		// Sign-on runs before the mode and clerk checks, so a refused request can still leave the
		// terminal signed on. The 500 ms sleep separates the sign-on exchange from this request.
		if(!IsSignedOn)
		{
			ErrNo = StartSignOnCmd();
			if(ErrNo != ERR_NONE)
				return ErrNo;
			try
			{
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Clears the retry count so StartCommunication may repeat the sign-on once for this
		// request.
		SignOnCounter = 0;

		RegStatus instance = RegStatus.getInstance();
		if(instance.IsStatus(4))
			return ErrorNo.ERR_WRONGMODE;
		if(CurrentClerk.getInstance().IsClerkTraining())
				return ErrorNo.ERR_CLOSEDFUNCTION;

		Log.i("EFT_DATA","StartAuthorize " + Amount.toString(13));

		// Changes the caller's Amount before conversion. ConvFromDblAscii then writes its
		// 12-character string into the six LastAmount bytes that this frame and a later void both
		// use.
		Amount.SetDpCt(0);
		LibClass.ConvFromDblAscii(Amount.toString(12).getBytes(), LastAmount, 0, 12);

		DataPacket.Buffer[StartDLEPos] = xDLE;
		DataPacket.Buffer[StartSTXPos] = xSTX;
		DataPacket.Buffer[ClassCmdPos] = ExecClass;
		DataPacket.Buffer[CommandPos]  = AuthorizeCmd;
		DataPacket.Buffer[LengthPos]   = (byte)DataPacket.Length;
		// Data starts at offset 5. Each field is a BMP byte followed by its payload, and Length
		// advances by the GetIDLen size: 6 for the amount, 2 for the currency.
		DataPacket.Length = 5;

		DataPacket.Buffer[DataPacket.Length++] = BMP_AMT;
		LibClass.CopyByte2Byte(LastAmount,0 , DataPacket.Buffer, DataPacket.Length, LastAmount.length);
		DataPacket.Length += GetIDLen(BMP_AMT).Lenght;
		
		DataPacket.Buffer[DataPacket.Length++] = BMP_WKZ;
		// The four-digit string from GetCurrencySign becomes the two currency bytes.
		LibClass.ConvFromDblAscii(GetCurrencySign().getBytes(), DataPacket.Buffer, (byte)DataPacket.Length, GetCurrencySign().getBytes().length);
		DataPacket.Length += GetIDLen(BMP_WKZ).Lenght;

		// The length byte counts only data bytes before stuffing: 1 + 6 + 1 + 2 gives 10 here.
		DataPacket.Buffer[LengthPos] = (byte)(DataPacket.Length - DataPos);
		// Stuffing comes before the checksum. CalcEFTCheckSum receives the unstuffed length and
		// skips doubled DLE bytes itself, and only then is Length raised by the number of inserted
		// bytes.
		byte AddLength = AddDLE2Packet(DataPacket.Buffer, (byte)DataPacket.Length);
		int CRC = CalcEFTCheckSum(DataPacket.Buffer, (byte)DataPacket.Length);
		DataPacket.Length += AddLength;

		// The trailer DLE ETX and the checksum, low byte first, are appended after stuffing, so
		// the closing DLE is not doubled.
		DataPacket.Buffer[DataPacket.Length++] = xDLE;
		DataPacket.Buffer[DataPacket.Length++] = xETX;
		DataPacket.Buffer[DataPacket.Length++] = (byte)(CRC & 0x00FF);	//CRC L
		DataPacket.Buffer[DataPacket.Length++] = (byte)(CRC >> 8 & 0x00FF);	//CRC H

		Log.i("EFT_DATA","AuthorizeCmd = " + LibClass.GetStringOfPacket(DataPacket.Buffer, DataPacket.Length));
		// The guidance box shows the command's text before the blocking exchange starts.
		CreateExternalGuidanceMSGBox(GetECRInfo(AuthorizeCmd));
		return StartCommunication(DataPacket);
	}

	/*---------------------------------------------------------------------------*/
	public int StartSignOnCmd()
	{
		// Registers the register with the terminal by sending password, config byte, currency and
		// a TLV block. Success sets the static IsSignedOn flag that the other commands test.
		int ErrNo;
		SeriellPort.SerialData DataPacket = new SeriellPort.SerialData();

		EBCD PassWord = new EBCD();
		PassWord.SetInt(GeneralSysPGM.getInstance().GetEFTPassword());

		DataPacket.Buffer[StartDLEPos] = xDLE;
		DataPacket.Buffer[StartSTXPos] = xSTX;
		DataPacket.Buffer[ClassCmdPos] = ExecClass;
		DataPacket.Buffer[CommandPos]  = SignOnCmd;
		DataPacket.Buffer[LengthPos]   = 0x06;

		LibClass.ConvFromDblAscii(PassWord.toString(6).getBytes(), DataPacket.Buffer, DataPos , PassWord.toString(6).getBytes().length);
		// Length 8 leaves three data bytes for the converted password. The starting length byte of
		// 6 counts these plus the config byte and the two currency bytes.
		DataPacket.Length = 8;

		char ConfigByte = 0;
		// Bit 0x08 is always set here. The options below add bits, and 0x82 and 0x84 share bit
		// 0x80, so either EFT option sets it.
		ConfigByte =(char) (ConfigByte | 0x08);	//Config Byte


		if(GeneralSysPGM.getInstance().UseEFT_ECRPaymentFunction())		//Use Payment from ECR
			ConfigByte =(char) (ConfigByte | 0x10);
		if(GeneralSysPGM.getInstance().UseEFT_ECRAdminFunction())			//Use Zshift from ECR
			ConfigByte =(char) (ConfigByte | 0x20);
		if(GeneralSysPGM.getInstance().UseEFTPaymentFunction())			//Use Payment from EFT
			ConfigByte =(char) (ConfigByte | 0x82);
		if(GeneralSysPGM.getInstance().UseEFTAdminFunction())			//Use Zshift from EFT
			ConfigByte =(char) (ConfigByte | 0x84);

		DataPacket.Buffer[DataPacket.Length++] = (byte)ConfigByte;


		// The currency follows the config byte at a fixed position, without a BMP byte in front.
		LibClass.ConvFromDblAscii(GetCurrencySign().getBytes(), DataPacket.Buffer, DataPacket.Length, GetCurrencySign().getBytes().length);
		DataPacket.Length += GetIDLen(BMP_WKZ).Lenght;

		// The TLV container is 11 bytes in all: its tag, length 9 and nine content bytes ending
		// with the width byte chosen below. The later += 11 accounts for exactly these.
		DataPacket.Buffer[DataPacket.Length++] = 0x06;	//TLV Container
		DataPacket.Buffer[DataPacket.Length++] = 0x09;	//Len

		DataPacket.Buffer[DataPacket.Length++] = 0x26;

		DataPacket.Buffer[DataPacket.Length++] = 0x04;
		DataPacket.Buffer[DataPacket.Length++] = 0x0A;
		DataPacket.Buffer[DataPacket.Length++] = 0x02;
		DataPacket.Buffer[DataPacket.Length++] = 0x06;
		DataPacket.Buffer[DataPacket.Length++] = (byte)0xD3;
		DataPacket.Buffer[DataPacket.Length++] = 0x12;
		DataPacket.Buffer[DataPacket.Length++] = 0x01;

		// Reads the current receipt printer's format so the last TLV byte depends on its line
		// width: 32 characters or fewer selects 0x32, anything wider selects 0x40.
		PrinterDB CurPrinter = new PrinterDB();
		PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
		PrinterTypeData = CurPrinter.GetPrinterByName(ClerkLocation.getInstance().GetCurReceiptPrinter(), PrinterTypeData);
		PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);
		if(PrintFormat.MaxReceiptLen <= 32)
			DataPacket.Buffer[DataPacket.Length++] = 0x32;
		else
			DataPacket.Buffer[DataPacket.Length++] = 0x40;

		// 6 + 11 gives 17 data bytes: password, config, currency and TLV container.
		DataPacket.Buffer[LengthPos] += 11;
		byte AddLength = AddDLE2Packet(DataPacket.Buffer, (byte)DataPacket.Length);
		int CRC = CalcEFTCheckSum(DataPacket.Buffer, (byte)DataPacket.Length);
		DataPacket.Length += AddLength;

		DataPacket.Buffer[DataPacket.Length++] = xDLE;
		DataPacket.Buffer[DataPacket.Length++] = xETX;
		DataPacket.Buffer[DataPacket.Length++] = (byte)(CRC & 0x00FF);	//CRC L
		DataPacket.Buffer[DataPacket.Length++] = (byte)(CRC >> 8 & 0x00FF);	//CRC H

		// only the header is logged, the data holds the password
		Log.i("EFT_DATA","SignOnCmd = " + LibClass.GetStringOfPacket(DataPacket.Buffer, DataPos));
		CreateExternalGuidanceMSGBox(GetECRInfo(SignOnCmd));
		// IsSignedOn is set only on ERR_NONE; any other result leaves the flag as it was.
		ErrNo = StartCommunication(DataPacket);
		if(ErrNo == ERR_NONE)
			IsSignedOn = true;

		return ErrNo;
	}
	/*---------------------------------------------------------------------------*/
	public int StartTerminalFreeCmd()
	{
		// Sends the same sign-on command with a differently built config byte and a fixed last TLV
		// byte. IsSignedOn and SignOnCounter stay untouched whatever the result.
		int ErrNo;
		SeriellPort.SerialData DataPacket = new SeriellPort.SerialData();

		EBCD PassWord = new EBCD();
		PassWord.SetInt(GeneralSysPGM.getInstance().GetEFTPassword());

		DataPacket.Buffer[StartDLEPos] = xDLE;
		DataPacket.Buffer[StartSTXPos] = xSTX;
		DataPacket.Buffer[ClassCmdPos] = ExecClass;
		DataPacket.Buffer[CommandPos]  = SignOnCmd;			//SignOn Command
		DataPacket.Buffer[LengthPos]   = 0x06;

		LibClass.ConvFromDblAscii(PassWord.toString(6).getBytes(), DataPacket.Buffer, DataPos , PassWord.toString(6).getBytes().length);
		DataPacket.Length = 8;

		char ConfigByte = 0;
		// The config byte is 0, or 0x08 when the sub-information option is on; none of the payment
		// or admin bits of StartSignOnCmd are set.
		if(GeneralSysPGM.getInstance().UseEFTSubInformation())		//Use SubInformation from EFT
			ConfigByte =(char) (ConfigByte | 0x08);
		DataPacket.Buffer[DataPacket.Length++] = (byte)ConfigByte;


		LibClass.ConvFromDblAscii(GetCurrencySign().getBytes(), DataPacket.Buffer, DataPacket.Length, GetCurrencySign().getBytes().length);
		DataPacket.Length += GetIDLen(BMP_WKZ).Lenght;

		DataPacket.Buffer[DataPacket.Length++] = 0x06;	//TLV Container
		DataPacket.Buffer[DataPacket.Length++] = 0x09;	//Len

		DataPacket.Buffer[DataPacket.Length++] = 0x26;

		DataPacket.Buffer[DataPacket.Length++] = 0x04;
		DataPacket.Buffer[DataPacket.Length++] = 0x0A;
		DataPacket.Buffer[DataPacket.Length++] = 0x02;
		DataPacket.Buffer[DataPacket.Length++] = 0x06;
		DataPacket.Buffer[DataPacket.Length++] = (byte)0xD3;
		DataPacket.Buffer[DataPacket.Length++] = 0x12;
		DataPacket.Buffer[DataPacket.Length++] = 0x01;
		// Fixed value where StartSignOnCmd picks the byte from the printer width.
		DataPacket.Buffer[DataPacket.Length++] = 0x40;

		DataPacket.Buffer[LengthPos] += 11;
		byte AddLength = AddDLE2Packet(DataPacket.Buffer, (byte)DataPacket.Length);
		int CRC = CalcEFTCheckSum(DataPacket.Buffer, (byte)DataPacket.Length);
		DataPacket.Length += AddLength;

		DataPacket.Buffer[DataPacket.Length++] = xDLE;
		DataPacket.Buffer[DataPacket.Length++] = xETX;
		DataPacket.Buffer[DataPacket.Length++] = (byte)(CRC & 0x00FF);	//CRC L
		DataPacket.Buffer[DataPacket.Length++] = (byte)(CRC >> 8 & 0x00FF);	//CRC H

		// only the header is logged, the data holds the password
		Log.i("EFT_DATA","StartTerminalFreeCmd = " + LibClass.GetStringOfPacket(DataPacket.Buffer, DataPos));
		CreateExternalGuidanceMSGBox(GetECRInfo(SignOnCmd));
		ErrNo = StartCommunication(DataPacket);

		return ErrNo;
	}

	/*---------------------------------------------------------------------------*/
	public int StartSignOffCmd()
	{
		// Sends a sign-off with no data. StartCommunication returns ERR_NONE as soon as the
		// terminal confirms it, without entering the status loop.
		int ErrNo;
		SeriellPort.SerialData DataPacket = new SeriellPort.SerialData();

		// Resets the retry count for this exchange.
		SignOnCounter = 0;

		DataPacket.Buffer[StartDLEPos] = xDLE;
		DataPacket.Buffer[StartSTXPos] = xSTX;
		DataPacket.Buffer[ClassCmdPos] = ExecClass;
		DataPacket.Buffer[CommandPos]  = SignOffCmd;
		DataPacket.Buffer[LengthPos]   = 0x00;

		// Only the five header bytes go out, with length byte 0.
		DataPacket.Length = 5;
		byte AddLength = AddDLE2Packet(DataPacket.Buffer, (byte)DataPacket.Length);
		int CRC = CalcEFTCheckSum(DataPacket.Buffer, (byte)DataPacket.Length);
		DataPacket.Length += AddLength;

		DataPacket.Buffer[DataPacket.Length++] = xDLE;
		DataPacket.Buffer[DataPacket.Length++] = xETX;
		DataPacket.Buffer[DataPacket.Length++] = (byte)(CRC & 0x00FF);	//CRC L
		DataPacket.Buffer[DataPacket.Length++] = (byte)(CRC >> 8 & 0x00FF);	//CRC H

		Log.i("EFT_DATA","SignOffCmd = " + LibClass.GetStringOfPacket(DataPacket.Buffer, DataPacket.Length));
		CreateExternalGuidanceMSGBox(GetECRInfo(SignOffCmd));
		ErrNo = StartCommunication(DataPacket);
		// Clearing the flag makes the next command sign on again first.
		if(ErrNo == ERR_NONE)
			IsSignedOn = false;

		return ErrNo;
	}
	/*---------------------------------------------------------------------------*/
	public int StartRctAgainCmd(int ReceiptNo)
	{
		// Requests a receipt reprint with the password and, for a positive ReceiptNo, a TLV
		// container carrying that number. Unlike the other commands it does not sleep after an
		// automatic sign-on.
		int ErrNo;
		SeriellPort.SerialData DataPacket = new SeriellPort.SerialData();

		if(!IsSignedOn)
		{
			ErrNo = StartSignOnCmd();
			if(ErrNo != ERR_NONE)
				return ErrNo;
		}
		SignOnCounter = 0;

		DataPacket.Buffer[StartDLEPos] = xDLE;
		DataPacket.Buffer[StartSTXPos] = xSTX;
		DataPacket.Buffer[ClassCmdPos] = ExecClass;
		DataPacket.Buffer[CommandPos]  = RctAgainCmd;
		DataPacket.Buffer[LengthPos]   = 0x03;

		EBCD PassWord = new EBCD();
		PassWord.SetInt(GeneralSysPGM.getInstance().GetEFTPassword());
		LibClass.ConvFromDblAscii(PassWord.toString(6).getBytes(), DataPacket.Buffer, DataPos , PassWord.toString(6).getBytes().length);
		DataPacket.Length = 8;


		// Zero or a negative number sends no container. (byte)ReceiptNo keeps only the low eight
		// bits, so 300 would go out as 44.
		if(ReceiptNo > 0)
		{
			DataPacket.Buffer[DataPacket.Length++] = 0x06;	//TLV Container
			DataPacket.Buffer[DataPacket.Length++] = 0x04;	//Len
			DataPacket.Buffer[DataPacket.Length++] = 0x1F;	//Receipt Type
			DataPacket.Buffer[DataPacket.Length++] = 0x01;	//Len
			DataPacket.Buffer[DataPacket.Length++] = 0x01;	//ReceiptNo
			DataPacket.Buffer[DataPacket.Length++] = (byte)ReceiptNo;

			// With the container the data grows from 3 to 9 bytes.
			DataPacket.Buffer[LengthPos] += 6;
		}
		byte AddLength = AddDLE2Packet(DataPacket.Buffer, (byte)DataPacket.Length);
		int CRC = CalcEFTCheckSum(DataPacket.Buffer, (byte)DataPacket.Length);
		DataPacket.Length += AddLength;
		
		DataPacket.Buffer[DataPacket.Length++] = xDLE;
		DataPacket.Buffer[DataPacket.Length++] = xETX;
		DataPacket.Buffer[DataPacket.Length++] = (byte)(CRC & 0x00FF);	//CRC L
		DataPacket.Buffer[DataPacket.Length++] = (byte)(CRC >> 8 & 0x00FF);	//CRC H

		// only the header is logged, the data holds the password
		Log.i("EFT_DATA","RctAgainCmd = " + LibClass.GetStringOfPacket(DataPacket.Buffer, DataPos));
		CreateExternalGuidanceMSGBox(GetECRInfo(RctAgainCmd));
		return StartCommunication(DataPacket);
	}

	/*---------------------------------------------------------------------------*/
	public int StartVoidCmd()
	{
		// Reverses a transaction by sending back the static LastRctNumber and LastAmount. Within
		// this class those come from the most recent sub-status and from the most recent
		// authorize, voucher or tax-free request.
		int ErrNo;
		SeriellPort.SerialData DataPacket = new SeriellPort.SerialData();

		if(!IsSignedOn)
		{
			ErrNo = StartSignOnCmd();
			if(ErrNo != ERR_NONE)
				return ErrNo;
			try
			{
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		SignOnCounter = 0;

		DataPacket.Buffer[StartDLEPos] = xDLE;
		DataPacket.Buffer[StartSTXPos] = xSTX;
		DataPacket.Buffer[ClassCmdPos] = ExecClass;
		DataPacket.Buffer[CommandPos]  = VoidCmd;
		DataPacket.Buffer[LengthPos]   = 0x00;

		EBCD PassWord = new EBCD();
		PassWord.SetInt(GeneralSysPGM.getInstance().GetEFTPassword());
		LibClass.ConvFromDblAscii(PassWord.toString(6).getBytes(), DataPacket.Buffer, DataPos , PassWord.toString(6).getBytes().length);
		// Length restarts at 8 after the three password bytes. The length byte set to 0 above is
		// overwritten from the final size.
		DataPacket.Length = 8;

		//Receipt Number
		DataPacket.Buffer[DataPacket.Length++] = (byte)0x87;
		// 0x87 is the BMP_BON value; its two bytes were copied from the last sub-status frame.
		LibClass.CopyByte2Byte(LastRctNumber,0 , DataPacket.Buffer, DataPacket.Length, 2);
		DataPacket.Length += 2;


		DataPacket.Buffer[DataPacket.Length++] = BMP_AMT;
		LibClass.CopyByte2Byte(LastAmount,0 , DataPacket.Buffer, DataPacket.Length, LastAmount.length);
		DataPacket.Length += GetIDLen(BMP_AMT).Lenght;

		DataPacket.Buffer[DataPacket.Length++] = BMP_WKZ;
		LibClass.ConvFromDblAscii(GetCurrencySign().getBytes(), DataPacket.Buffer, (byte)DataPacket.Length, GetCurrencySign().getBytes().length);
		DataPacket.Length += GetIDLen(BMP_WKZ).Lenght;

		// BMP_CC (0x19) followed by one payment-type byte.
		DataPacket.Buffer[DataPacket.Length++] = 0x19;
		DataPacket.Buffer[DataPacket.Length++] = 0x40;		//EC Card

		// The data length is 3 + 3 + 7 + 3 + 2 = 18: password, receipt number, amount, currency
		// and payment type.
		DataPacket.Buffer[LengthPos] = (byte)(DataPacket.Length - DataPos);
		byte AddLength = AddDLE2Packet(DataPacket.Buffer, (byte)DataPacket.Length);
		int CRC = CalcEFTCheckSum(DataPacket.Buffer, (byte)DataPacket.Length);
		DataPacket.Length += AddLength;

		DataPacket.Buffer[DataPacket.Length++] = xDLE;
		DataPacket.Buffer[DataPacket.Length++] = xETX;
		DataPacket.Buffer[DataPacket.Length++] = (byte)(CRC & 0x00FF);	//CRC L
		DataPacket.Buffer[DataPacket.Length++] = (byte)(CRC >> 8 & 0x00FF);	//CRC H

		// only the header is logged, the data holds the password
		Log.i("EFT_DATA","VoidCmd = " + LibClass.GetStringOfPacket(DataPacket.Buffer, DataPos));
		CreateExternalGuidanceMSGBox(GetECRInfo(VoidCmd));
		return StartCommunication(DataPacket);
	}

	/*---------------------------------------------------------------------------*/
	public int StartVoucherCmd(EBCD VoucherAmt)
	{
		// Sends a refund for VoucherAmt with the void's field layout minus the receipt number,
		// giving 15 data bytes.
		int ErrNo;
		SeriellPort.SerialData DataPacket = new SeriellPort.SerialData();

		Log.i("EFT_DATA","StartVoucherCmd " + VoucherAmt.toString(12));

		if(!IsSignedOn)
		{
			ErrNo = StartSignOnCmd();
			if(ErrNo != ERR_NONE)
				return ErrNo;
			try
			{
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		SignOnCounter = 0;

		DataPacket.Buffer[StartDLEPos] = xDLE;
		DataPacket.Buffer[StartSTXPos] = xSTX;
		DataPacket.Buffer[ClassCmdPos] = ExecClass;
		DataPacket.Buffer[CommandPos]  = VoucherCmd;
		DataPacket.Buffer[LengthPos]   = 0x00;

		EBCD PassWord = new EBCD();
		PassWord.SetInt(GeneralSysPGM.getInstance().GetEFTPassword());
		LibClass.ConvFromDblAscii(PassWord.toString(6).getBytes(), DataPacket.Buffer, DataPos , PassWord.toString(6).getBytes().length);
		DataPacket.Length = 8;

		// Overwrites the shared LastAmount first, so the frame copies from it and a following void
		// sends this amount.
		LibClass.ConvFromDblAscii(VoucherAmt.toString(12).getBytes(), LastAmount, 0, 12);
		DataPacket.Buffer[DataPacket.Length++] = BMP_AMT;
		LibClass.CopyByte2Byte(LastAmount,0 , DataPacket.Buffer, DataPacket.Length, LastAmount.length);
		DataPacket.Length += GetIDLen(BMP_AMT).Lenght;

		DataPacket.Buffer[DataPacket.Length++] = BMP_WKZ;
		LibClass.ConvFromDblAscii(GetCurrencySign().getBytes(), DataPacket.Buffer, (byte)DataPacket.Length, GetCurrencySign().getBytes().length);
		DataPacket.Length += GetIDLen(BMP_WKZ).Lenght;

		DataPacket.Buffer[DataPacket.Length++] = 0x19;
		DataPacket.Buffer[DataPacket.Length++] = 0x40;		//EC Card

		DataPacket.Buffer[LengthPos] = (byte)(DataPacket.Length - DataPos);
		byte AddLength = AddDLE2Packet(DataPacket.Buffer, (byte)DataPacket.Length);
		int CRC = CalcEFTCheckSum(DataPacket.Buffer, (byte)DataPacket.Length);
		DataPacket.Length += AddLength;

		DataPacket.Buffer[DataPacket.Length++] = xDLE;
		DataPacket.Buffer[DataPacket.Length++] = xETX;
		DataPacket.Buffer[DataPacket.Length++] = (byte)(CRC & 0x00FF);	//CRC L
		DataPacket.Buffer[DataPacket.Length++] = (byte)(CRC >> 8 & 0x00FF);	//CRC H

		// only the header is logged, the data holds the password
		Log.i("EFT_DATA","VoucherCmd = " + LibClass.GetStringOfPacket(DataPacket.Buffer, DataPos));
		CreateExternalGuidanceMSGBox(GetECRInfo(VoucherCmd));
		return StartCommunication(DataPacket);
	}

	/*---------------------------------------------------------------------------*/
	public int StartShortRptCmd()
	{
		// Starts the end-of-day report. The frame carries only the password, matching the starting
		// length byte of 3.
		int ErrNo;
		SeriellPort.SerialData DataPacket = new SeriellPort.SerialData();

		if(!IsSignedOn)
		{
			ErrNo = StartSignOnCmd();
			if(ErrNo != ERR_NONE)
				return ErrNo;
			try
			{
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		SignOnCounter = 0;

		DataPacket.Buffer[StartDLEPos] = xDLE;
		DataPacket.Buffer[StartSTXPos] = xSTX;
		DataPacket.Buffer[ClassCmdPos] = ExecClass;
		DataPacket.Buffer[CommandPos]  = ShortRptCmd;
		// No further fields are added, so this initial length byte is final.
		DataPacket.Buffer[LengthPos]   = 0x03;

		EBCD PassWord = new EBCD();
		PassWord.SetInt(GeneralSysPGM.getInstance().GetEFTPassword());
		LibClass.ConvFromDblAscii(PassWord.toString(6).getBytes(), DataPacket.Buffer, DataPos , PassWord.toString(6).getBytes().length);
		DataPacket.Length = 8;


		// Stuffing and the checksum cover the header and the three password bytes.
		byte AddLength = AddDLE2Packet(DataPacket.Buffer, (byte)DataPacket.Length);
		int CRC = CalcEFTCheckSum(DataPacket.Buffer, (byte)DataPacket.Length);
		DataPacket.Length += AddLength;

		DataPacket.Buffer[DataPacket.Length++] = xDLE;
		DataPacket.Buffer[DataPacket.Length++] = xETX;
		DataPacket.Buffer[DataPacket.Length++] = (byte)(CRC & 0x00FF);	//CRC L
		DataPacket.Buffer[DataPacket.Length++] = (byte)(CRC >> 8 & 0x00FF);	//CRC H

		// only the header is logged, the data holds the password
		Log.i("EFT_DATA","ShortRptCmd = " + LibClass.GetStringOfPacket(DataPacket.Buffer, DataPos));
		CreateExternalGuidanceMSGBox(GetECRInfo(ShortRptCmd));
		return StartCommunication(DataPacket);
	}

	/*---------------------------------------------------------------------------*/
	public int StartDiagnosticCmd()
	{
		// Sends a diagnosis request without checking sign-on. Its data is a fixed five-byte TLV
		// container, hence length byte 5.
		SeriellPort.SerialData DataPacket = new SeriellPort.SerialData();

		SignOnCounter = 0;

		DataPacket.Buffer[StartDLEPos] = xDLE;
		DataPacket.Buffer[StartSTXPos] = xSTX;
		DataPacket.Buffer[ClassCmdPos] = ExecClass;
		DataPacket.Buffer[CommandPos]  = DiagnoticCmd;
		DataPacket.Buffer[LengthPos]   = 0x05;

		DataPacket.Length = 5;

		// Container tag 0x06 and length 3, then three content bytes.
		DataPacket.Buffer[DataPacket.Length++] = 0x06;
		DataPacket.Buffer[DataPacket.Length++] = 0x03;
		DataPacket.Buffer[DataPacket.Length++] = 0x13;
		DataPacket.Buffer[DataPacket.Length++] = 0x01;
		DataPacket.Buffer[DataPacket.Length++] = 0x02;

		byte AddLength = AddDLE2Packet(DataPacket.Buffer, (byte)DataPacket.Length);
		int CRC = CalcEFTCheckSum(DataPacket.Buffer, (byte)DataPacket.Length);
		DataPacket.Length += AddLength;

		DataPacket.Buffer[DataPacket.Length++] = xDLE;
		DataPacket.Buffer[DataPacket.Length++] = xETX;
		DataPacket.Buffer[DataPacket.Length++] = (byte)(CRC & 0x00FF);	//CRC L
		DataPacket.Buffer[DataPacket.Length++] = (byte)(CRC >> 8 & 0x00FF);	//CRC H

		Log.i("EFT_DATA","DiagnoticCmd = " + LibClass.GetStringOfPacket(DataPacket.Buffer, DataPacket.Length));
		CreateExternalGuidanceMSGBox(GetECRInfo(DiagnoticCmd));
		return StartCommunication(DataPacket);
	}

	/*---------------------------------------------------------------------------*/
	public int StartTaxFreeCmd(EBCD Amount)
	{
		// Frames only the amount field and skips the sign-on, mode and clerk checks. It still
		// replaces the shared LastAmount that a later void sends.
		SeriellPort.SerialData DataPacket = new SeriellPort.SerialData();

		Log.i("EFT_DATA","StartTaxFreeCmd " + Amount.toString(12));

		DataPacket.Buffer[StartDLEPos] = xDLE;
		DataPacket.Buffer[StartSTXPos] = xSTX;
		DataPacket.Buffer[ClassCmdPos] = ExecClass;
		DataPacket.Buffer[CommandPos]  = TaxFreeCmd;
		DataPacket.Buffer[LengthPos]   = 0x00;

		DataPacket.Length = 5;
		LibClass.ConvFromDblAscii(Amount.toString(12).getBytes(), LastAmount, 0, 12);
		DataPacket.Buffer[DataPacket.Length++] = BMP_AMT;
		LibClass.CopyByte2Byte(LastAmount,0 , DataPacket.Buffer, DataPacket.Length, LastAmount.length);
		DataPacket.Length += GetIDLen(BMP_AMT).Lenght;

		// 1 + 6 gives 7 data bytes.
		DataPacket.Buffer[LengthPos] = (byte)(DataPacket.Length - DataPos);
		byte AddLength = AddDLE2Packet(DataPacket.Buffer, (byte)DataPacket.Length);
		int CRC = CalcEFTCheckSum(DataPacket.Buffer, (byte)DataPacket.Length);
		DataPacket.Length += AddLength;

		DataPacket.Buffer[DataPacket.Length++] = xDLE;
		DataPacket.Buffer[DataPacket.Length++] = xETX;
		DataPacket.Buffer[DataPacket.Length++] = (byte)(CRC & 0x00FF);	//CRC L
		DataPacket.Buffer[DataPacket.Length++] = (byte)(CRC >> 8 & 0x00FF);	//CRC H

		Log.i("EFT_DATA","TaxFreeCmd = " + LibClass.GetStringOfPacket(DataPacket.Buffer, DataPacket.Length));
		CreateExternalGuidanceMSGBox(GetECRInfo(TaxFreeCmd));
		return StartCommunication(DataPacket);
	}

	/*---------------------------------------------------------------------------*/
	private int StartCommunication(SeriellPort.SerialData SndPacket)
	{
		// Runs one exchange: send the frame with up to four attempts until it is acknowledged,
		// then read status frames until a final, break or negative frame or an empty read. Each
		// handled terminal frame is answered with a single ACK byte and, for the status frames, a
		// QuittOK frame. Every return after the port was opened closes it first.
		int Rsp = 0;
		int TimeOut;
		int TryCounter;
		SeriellPort.SerialData DataPacket;
		boolean EFTWaitLoop = true;
		int ret = ERR_PROTOKOL;

		// Resets the state for this exchange. A nested exchange started by the automatic sign-on
		// below also clears PrintID and NackErrorCode.
		PrintID.clear();
		NackErrorCode = 0;
		if(!OpenEFTComport())
			return ERR_COMINIT;

		// count runs from 0 to 3 inclusive, so the frame is sent at most four times.
		TryCounter = 3;
		for(int count=0; count <= TryCounter; count++)
		{
			if(EFTPort.SendBytes(SndPacket) != ERR_NONE)
			{
				EFTPort.CloseComPort();
				return ERR_COM_SEND;
			}

			// GetAckResponce returns -1 for no data or a single unknown byte. When a whole frame
			// arrives at once it returns the AnalyzePacket result.
			Rsp = GetAckResponce();
			if(Rsp <= -1)
				continue;

			// A NAK byte resends the same frame.
			if(Rsp == NAK_RESPONCE)
				continue;

			// The terminal answered at once with a negative completion frame. It gets ACK and
			// QuittOK before the code decides whether to sign on again.
			if(Rsp == NAK_CONFIRM)
			{
				Log.i("EFT_DATA","NackErrorCode = " + NackErrorCode);
				SendByte(xACK);
				SendQuittOK();
				// 'k' has the value 107, the same as EFTFUNCDEACTIVATED; any other error code just
				// resends the frame.
				if(NackErrorCode == 'k')				//Function deactivated
				{
					// The first refusal closes the port, runs a nested sign-on exchange that opens
					// and closes it itself, and reopens it for the resend. The second refusal
					// shows the error text, skips the status loop and returns ERR_PROTOKOL.
					SignOnCounter++;
					if(SignOnCounter >= 2)
					{
						CreateExternalErrorMsg(GetErrorInfo(NackErrorCode));
						EFTWaitLoop = false;
						break;
					}
					EFTPort.CloseComPort();
					StartSignOnCmd();
					OpenEFTComport();
				}
				continue;
			}

			// A direct positive confirmation ends the send phase; for a sign-off it also ends the
			// exchange with ERR_NONE.
			if(Rsp == ACK_CONFIRM)						//OK
			{
				SendByte(xACK);
				if(SndPacket.Buffer[CommandPos] == SignOffCmd)
				{
					EFTPort.CloseComPort();
					return ERR_NONE;
				}
				break;
			}

			// After an ACK byte the completion frame is read with a short wait of 20 and handled
			// like the direct cases. Here the repeated sign-on is triggered by EFTFUNCNOTPOSSIBLE,
			// other negative codes go to the next attempt, and an empty read sets Rsp to -1.
			if(Rsp == ACK_RESPONCE)
			{
				//Ack received, read the answer
				SeriellPort.SerialData DataPacket2 = new SeriellPort.SerialData();

				Log.i("EFT_DATA","Ack Recieved ");
				DataPacket2 = EFTPort.GetBytes(DataPacket2, 20);
				if(DataPacket2.Length > 0)
				{
					Rsp = AnalyzePacket(DataPacket2);
					Log.i("EFT_DATA","Analyze = " + Rsp);
					if(Rsp == ACK_CONFIRM)						//OK
					{
						SendByte(xACK);
						if(SndPacket.Buffer[CommandPos] == SignOffCmd)
						{
							EFTPort.CloseComPort();
							return ERR_NONE;
						}
						break;
					}
					if(Rsp == NAK_CONFIRM)						//Error
					{
						SendByte(xACK);
						SendQuittOK();
						Log.i("EFT_DATA","NackErrorCode = " + NackErrorCode);
						if(NackErrorCode == EFTFUNCNOTPOSSIBLE)
						{
							SignOnCounter++;
							if(SignOnCounter >= 2)
							{
								CreateExternalErrorMsg(GetErrorInfo(NackErrorCode));
								EFTWaitLoop = false;
								break;
							}
							EFTPort.CloseComPort();
							StartSignOnCmd();
							OpenEFTComport();
						}
					}
				}
				else
					Rsp = -1;
			}

		}
		Log.i("EFT_DATA","Rsp = " + Rsp);
		// Only a last result of -1 ends here with ERR_EFT_TIMEOUT; any other last result goes on
		// to the status loop.
		if(Rsp == -1)
		{
			EFTPort.CloseComPort();
			return ErrorNo.ERR_EFT_TIMEOUT;
		}
		// The first status read waits up to 3000. A sub-status shortens this wait and an interim
		// status can replace it.
		TimeOut = 3000;

		//read return
		while(EFTWaitLoop)
		{
			DataPacket = new SeriellPort.SerialData();
			DataPacket = EFTPort.GetBytes(DataPacket, TimeOut);

			Log.i("EFT_DATA","GetBytes " + DataPacket.Length);
			// No data within the wait ends the exchange with 117.
			if(DataPacket.Length <= 0)
			{
				ret = 117;
				EFTWaitLoop = false;
				Log.i("EFT_DATA","TimeOut " + DataPacket.Error);
				break;
			}

			// Results with no branch below, such as PRINT_STATUS, WRONG_CRC or ERROR_END, get no
			// reply, and the loop reads again with the same wait.
			Rsp = AnalyzePacket(DataPacket);
			Log.i("EFT_DATA","AnalyzeCMD = " + Rsp);
			/* Final status */
			if(Rsp == FIN_STATUS)
			{
				// Final status: the ACK byte goes out first, then the collected print jobs are
				// released, then QuittOK, so print jobs are handed over only when the exchange
				// ends.
				SendByte(xACK);
				for (int count : PrintID)
					MainActivity.CreateExternalJob.sendMessage(MainActivity.CreateExternalJob.obtainMessage(0, count, 0));
				SendQuittOK();
				// Any display text in the final frame is shown; ret becomes ERR_NONE with or
				// without text.
				DisplayTLVMessage(DataPacket, 0);
				ret = ERR_NONE;
				EFTWaitLoop = false;
				continue;
			}
			/* Break status */
			if(Rsp == BREAK_STATUS)
			{
				// Break status: AnalyzePacket already stored the frame's error byte. Its error
				// text is shown only when the frame has no display text, and only then does ret
				// become -11; otherwise ret stays ERR_PROTOKOL.
				SendByte(xACK);
				SendQuittOK();
				if(DisplayTLVMessage(DataPacket, 0) == false)
				{
					CreateExternalErrorMsg(GetErrorInfo(NackErrorCode));
					ret = -11;
				}
				EFTWaitLoop = false;
				// Print jobs collected before the break are still released.
				for (int count : PrintID)
					MainActivity.CreateExternalJob.sendMessage(MainActivity.CreateExternalJob.obtainMessage(0, count, 0));
				continue;
			}
			if(Rsp == SUB_STATUS)
			{
				// A sub-status carries transaction details. The receipt number is kept for a later
				// void, and a tip, if present, is reported and added to the payment amount.
				SendByte(xACK);
				SendQuittOK();
				int BMPPos = GetBMPfromPacket(DataPacket, BMP_BON, 0);
				if(BMPPos > 0)
				{ //BMP_BON
					// Copies the two bytes after the BMP_BON ID into the static LastRctNumber.
					LibClass.CopyByte2Byte(DataPacket.Buffer, BMPPos+1, LastRctNumber, 0, LastRctNumber.length);
					Log.i("EFT_DATA","BMP_BON = " + LibClass.GetStringOfPacket(LastRctNumber, LastRctNumber.length));
				}
				//Get Tip
				BMPPos = GetAddBMPfromPacket(DataPacket, BMP_TIPTAG, 0);
				if(BMPPos > 0)
				{
					// The byte at the returned position is read as the tip length, and the BCD
					// bytes that follow hold the amount.
					byte length = DataPacket.Buffer[BMPPos];
					if(length > 0)
					{
						EBCD TipAMT = new EBCD();
						TipAMT.SetBCDData(DataPacket.Buffer, ++BMPPos, length);
						Message msg = new Message();
						// Message code 34 sends the tip as an EBCD object to EFTKey's handler; the
						// same object is also passed to FinalizeKey.EFTAmount.Add.
						msg.what = 34;
						msg.obj = TipAMT;
						EFTKey.ResponceFromZVTThread.sendMessage(msg);

						FinalizeKey.EFTAmount.Add(TipAMT);
					}

				}
		        // After a sub-status the next read waits only 100, and no data within that wait
		        // ends the exchange with 117.
		        TimeOut = 100;
				continue;
			}
			/* Interim status */
			if(Rsp == INTERIM_STATUS)
			{
				SendByte(xACK);
				SendQuittOK();
				// First data byte 0x06 or 0x10 keeps the current wait. Any other value sets it to
				// that byte times 600, with a floor of 600: 0x0A gives 6000, and a byte of 0x80 or
				// more is negative as a Java byte, so -2 gives -1200, which the floor raises to
				// 600.
				if(DataPacket.Buffer[5] == 0x06 || DataPacket.Buffer[5] == 0x10)
					;
				else
				{					  	//Timeout sent by the terminal
					TimeOut = DataPacket.Buffer[5] * 600;
					if(TimeOut < 600)
						TimeOut = 600;
					Log.i("EFT_DATA","SetTimeOut " + TimeOut);
				}
				// The display text search skips the first two data bytes. Without text, the first
				// data byte picks an InterimSTS message.
				if(DisplayTLVMessage(DataPacket, 2) == false)
					DisplayInternMessage(DataPacket.Buffer[DataPos]);
				continue;
			}
			/* Print Status */
			if(Rsp == BLOCKPRT_STATUS)
			{
				// Block print: ACK first, then ConvertPrintData queues the lines before QuittOK.
				// The job number is therefore in PrintID before a final status releases it.
				SendByte(xACK);
				ConvertPrintData(DataPacket);
				SendQuittOK();
				continue;
			}
			/* Nack Status */
			if(Rsp == NAK_CONFIRM)
			{
				// A negative completion frame during the status loop shows the error text for
				// NackErrorCode and ends the exchange with -11.
				SendByte(xACK);
				CreateExternalErrorMsg(GetErrorInfo(NackErrorCode));
				ret = -11;
				SendQuittOK();
				EFTWaitLoop = false;
				continue;
			}
		}
		// Every path out of the status loop closes the port here.
		EFTPort.CloseComPort();

		return ret;

	}

	/*---------------------------------------------------------------------------*/
	private boolean OpenEFTComport()
	{
		// Opens the port configured for the device named by the init_eft string resource. A port
		// number of 0 or less returns false without touching EFTPort.
		boolean Result;

		IOParameterDB.SerielValues ComValues;
		IOParameterDB DB_IO = new IOParameterDB();
		ComValues = DB_IO.GetComPortByDevice(MainActivity.getMainContext().getString(R.string.init_eft));
		if(ComValues.ComPortNo > 0)
		{
			Result = EFTPort.OpenComport(ComValues);
			try
			{
				// The 500 ms sleep follows every open attempt, whether it succeeded or not.
				Thread.sleep(500);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i("EFT_DATA","OpenEFTComport " + Result);
		}
		else
		{
			Result = false;
			Log.i("EFT_DATA","OpenEFTComport " + Result);
		}
		return Result;
	}

	/*---------------------------------------------------------------------------*/
	private int GetAckResponce()
	{
		// Reads whatever follows a sent frame, waiting 10, and classifies it.
		int Rsp;

		SeriellPort.SerialData DataPacket = new SeriellPort.SerialData();

		DataPacket = EFTPort.GetBytes(DataPacket, 10);
		if(DataPacket.Length > 0)
		{
			// More than one byte means a frame, possibly after a leading ACK byte, so
			// AnalyzePacket decides the result.
			if(DataPacket.Length != 1)
			{
				Rsp = AnalyzePacket(DataPacket);
				Log.i("EFT_DATA","AdditionalAnalyze = " + Rsp);
				return Rsp;
			}
			if(DataPacket.Buffer[0] == xACK)
				return ACK_RESPONCE;
			if(DataPacket.Buffer[0] == xNAK)
				return NAK_RESPONCE;
		}
		// An empty read or a lone byte other than ACK or NAK.
		return -1;
	}

	/*---------------------------------------------------------------------------*/
	private int AnalyzePacket(SeriellPort.SerialData DataPacket)
	{
		// Removes doubled DLEs from the frame in place, checks its checksum and maps class and
		// command bytes to an internal result, recording error bytes in NackErrorCode. After a
		// valid frame the buffer starts one byte before STX, so the fixed offsets apply.
		int RespID;
		int RcvCRC = 0;
		int CalcCRC;
		int StartPos = 0;
		int EndPos = 0;
		byte Buffer[] = new byte[4096];

		// A lone ACK byte counts as a positive confirmation.
		if(DataPacket.Length == 1 && DataPacket.Buffer[0] == xACK)
			return ACK_CONFIRM;

		// Finds the first STX. With STX at index 0, StartPos moves to 1 so the copy below still
		// starts at index 0.
		while(StartPos <= DataPacket.Length)
		{
			if(DataPacket.Buffer[StartPos] == xSTX)
				break;
			StartPos++;
		}

		if(StartPos==0)
			StartPos=1;

		Log.i("EFT_DATA","ToCopyPacket = " + LibClass.GetStringOfPacket(DataPacket.Buffer, DataPacket.Length));
		//Copy and remove xDLE
		for(int count=StartPos-1; count <= DataPacket.Length; count++, EndPos++)
		{
			Buffer[EndPos] = DataPacket.Buffer[count];

			// A doubled DLE is copied once: the second is skipped and the write position does not
			// advance past the first. For example, 10 10 41 becomes 10 41.
			if(Buffer[EndPos] == xDLE && DataPacket.Buffer[count+1] == xDLE)
			{
				count++;
				continue;
			}
			// DLE ETX ends the frame. ETX and the two checksum bytes are copied, the cleaned frame
			// replaces the start of DataPacket.Buffer, and Length shrinks to match.
			if(Buffer[EndPos] == xDLE && DataPacket.Buffer[count+1] == xETX)
			{
				Buffer[++EndPos] = DataPacket.Buffer[++count];
				Buffer[++EndPos] = DataPacket.Buffer[++count];
				Buffer[++EndPos] = DataPacket.Buffer[++count];
				System.arraycopy(Buffer, 0, DataPacket.Buffer, 0, EndPos+1);
				DataPacket.Length = EndPos+1;
				// The received checksum is read low byte first: bytes 0x34 then 0x12 give 0x1234.
				RcvCRC = ((char)Buffer[EndPos] & 0x00FF) * 256 + ((char)Buffer[EndPos-1] & 0x00FF);
				break;
			}

			// Reaching the received length without DLE ETX returns ERROR_END before any checksum
			// check.
			if(count == DataPacket.Length) //No end found
			{
				Log.i("EFT_DATA","ErrorEnd");
				return ERROR_END;
			}
		}
		// Length-4 leaves out DLE, ETX and both checksum bytes; CalcEFTRcvCheckSum adds ETX
		// itself.
		CalcCRC = CalcEFTRcvCheckSum(DataPacket.Buffer, DataPacket.Length-4);

		if(CalcCRC != RcvCRC)
		{
			Log.i("EFT_DATA","AnalyzePacket = " + LibClass.GetStringOfPacket(DataPacket.Buffer, DataPacket.Length));
			Log.i("EFT_DATA","WrongCRC = " + Integer.toHexString(CalcCRC) + "=" + Integer.toHexString(RcvCRC));
			return WRONG_CRC;
		}

		RespID = UNKNOWN_RESPONCE;
		// The class byte decides the result; anything not matched below stays UNKNOWN_RESPONCE.
		switch(DataPacket.Buffer[ClassCmdPos])
		{
			case (byte)0x80: RespID = ACK_CONFIRM;
							 break;
			// Negative completion: the command byte holds the error code, and a code of 0 still
			// counts as confirmation.
			case (byte)0x84: NackErrorCode = (char)(DataPacket.Buffer[CommandPos] & 0x00FF);
							 if(NackErrorCode == 0)
								 RespID = ACK_CONFIRM;
							 else
								 RespID = NAK_CONFIRM;
							 break;
			// Class 6 frames: command 30 is a break whose error code is the first data byte
			// (CommandPos + 2 = 5), 15 is the final status, and 0xD1 and 0xD3 are print frames.
			case 0x06:		 if(DataPacket.Buffer[CommandPos] == EFTBreakCmd)
				             {
							   NackErrorCode = (char)(DataPacket.Buffer[CommandPos+2] & 0x00FF);
							   RespID = BREAK_STATUS;
				             }
				             else if(DataPacket.Buffer[CommandPos] == EFTStsCmd)
								 RespID = FIN_STATUS;
				             else if(DataPacket.Buffer[CommandPos] == (byte)0xD1)
								 RespID = PRINT_STATUS;
							 else if(DataPacket.Buffer[CommandPos] == (byte)0xD3)
								 RespID = BLOCKPRT_STATUS;
							 break;
			// Class 4 frames: 0xFF is an interim status and 15 is a sub-status carrying
			// transaction data.
			case 0x04:		 if(DataPacket.Buffer[CommandPos] == (byte)0xFF)
								 RespID = INTERIM_STATUS;
							 else if(DataPacket.Buffer[CommandPos] == EFTStsCmd)
								 RespID = SUB_STATUS;
							 break;

		}
		return RespID;
	}

	/*---------------------------------------------------------------------------*/
	private int SendQuittOK()
	{
		// Sends the fixed positive completion frame, header bytes 80 00 00 followed by DLE ETX and
		// the checksum; none of the header bytes needs stuffing.
		int CRC;

		SeriellPort.SerialData DataPacket = new SeriellPort.SerialData();

		DataPacket.Buffer[StartDLEPos] = xDLE;
		DataPacket.Buffer[StartSTXPos] = xSTX;
		DataPacket.Buffer[ClassCmdPos] = (byte)QuittOK;
		DataPacket.Buffer[CommandPos] = 0x00;
		DataPacket.Buffer[LengthPos] = 0x00;

		// The checksum covers class, command and length (indices 2 to 4) plus ETX.
		CRC = CalcEFTCheckSum(DataPacket.Buffer, 5);

		DataPacket.Buffer[5] = (byte)xDLE;
		DataPacket.Buffer[6] = (byte)xETX;
		DataPacket.Buffer[7] = (byte)(CRC & 0x00FF);	//CRC L
		DataPacket.Buffer[8] = (byte)(CRC >> 8 & 0x00FF);	//CRC H
		DataPacket.Length = 9;

		Log.i("EFT_DATA","AckPacket = " + LibClass.GetStringOfPacket(DataPacket.Buffer, DataPacket.Length));
		return EFTPort.SendBytes(DataPacket);

	}
	/*---------------------------------------------------------------------------*/
	private int SendByte(int SndByte)
	{
		// Sends one raw byte; StartCommunication uses it for the ACK that comes before each reply
		// frame.
		SeriellPort.SerialData DataPacket = new SeriellPort.SerialData();

		DataPacket.Buffer[0] = (byte)SndByte;
		DataPacket.Length = 1;

		return EFTPort.SendBytes(DataPacket);
	}
	/*---------------------------------------------------------------------------*/
	public void ConvertPrintData(SeriellPort.SerialData DataPacket)
	{
		// Extracts the text lines from the print-text tag of a block print frame and queues them
		// as one print job through DoReceiptPrint. A receipt-type tag decides the journal flag.
		int TLVPos;
		int EndPos;
		int TextLen;
		int AddLen = 0;
		int TagPos;
		int n;
		char PrtBuffer[] = new char[60];
		char NextRctType = 0;
		List<String> messageTbl = new ArrayList<>();

		// Position of the TLV BMP, or 0 when the frame has none, in which case nothing is printed.
		TLVPos = GetBMPfromPacket(DataPacket, BMP_TLV, 0);
		if(TLVPos > 0)
		{
			// EndPos is the container's value length. After the next line TLVPos points at the
			// last length byte, where the tag scan starts.
			EndPos = GetTLVLength(DataPacket, TLVPos);
			TLVPos = TLVPos + AddTLVLength(DataPacket, TLVPos);
			// Looks for the receipt-type tag. If the byte after it is 0x07, the first value byte
			// of that element becomes NextRctType.
			TagPos = GetTAGfromPacket(DataPacket, TLVPos, EndPos, (char)TAG_RCTTYPE);
			if(TagPos > 0)
			{
				TagPos++;
				if(DataPacket.Buffer[TagPos] == 0x07)
				{
					TagPos = TagPos + AddTLVLength(DataPacket, TagPos)+1;
					NextRctType = (char)(DataPacket.Buffer[TagPos] & 0x00FF);
				}
			}

			// The print-text search starts at TagPos, which is 0 when no receipt-type tag was
			// found; EndPos still bounds the scan.
			TagPos = GetTAGfromPacket(DataPacket, TagPos, EndPos, (char)TAG_PRTTEXT);
			if(TagPos > 0)
			{
				// EndPos now becomes the print-text value length, and AddLen the index of its
				// first value byte.
				EndPos = GetTLVLength(DataPacket, TagPos);
				AddLen = AddTLVLength(DataPacket, TagPos) + 1;
				AddLen += TagPos;

				Arrays.fill(PrtBuffer, ' ');
				// n is an offset into the print-text value; the +3 bound keeps a tag and up to two
				// length bytes inside the buffer.
				for(n=0; n <= EndPos && AddLen + n + 3 < DataPacket.Buffer.length; n++)
				{
					// An info element (0x09) moves n past its tag and length bytes before the line
					// test below.
					if(DataPacket.Buffer[AddLen + n] == 0x09)	//Skip info tag
						n = n + AddTLVLength(DataPacket, AddLen + n)+1;

					if(AddLen + n + 3 >= DataPacket.Buffer.length)
						break;

					if(DataPacket.Buffer[AddLen + n] == 0x07)	//Print line
					{
						// A line element: TextLen comes from its length field and n moves to its
						// first text byte. A length reaching past the buffer end stops the scan.
						TextLen = GetTLVLength(DataPacket, AddLen + n);
						n = n + AddTLVLength(DataPacket, AddLen + n)+1;
						if(TextLen > DataPacket.Buffer.length - (n + AddLen))
							break;
						// A line longer than 60 gets a larger buffer that later lines keep using.
						// Shorter lines keep trailing spaces up to the buffer width, which
						// DoReceiptPrint cuts to the printer width.
						if(TextLen > PrtBuffer.length)
						{
							PrtBuffer = new char[TextLen];
							Arrays.fill(PrtBuffer, ' ');
						}
						LibClass.CopyByte2Char(DataPacket.Buffer, n + AddLen, PrtBuffer, 0, TextLen);
						StringBuffer PrintString = new StringBuffer();
						PrintString.append(PrtBuffer);
						messageTbl.add(PrintString.toString());
						Arrays.fill(PrtBuffer, ' ');
						// n moves to the last text byte so the loop increment lands on the next
						// element.
						n = n + (TextLen-1);
					}
				}
			}
		}
		// All lines form one job; the journal flag is false only when NextRctType is 0x02.
		if(messageTbl.size() > 0)
			DoReceiptPrint(messageTbl, (NextRctType == 0x02) ? false : true);
	}

	/*---------------------------------------------------------------------------*/
	private int AddTLVLength(SeriellPort.SerialData DataPacket, int Length)
	{
		// Returns the size of the length field at Length + 1, where the parameter is a tag
		// position. A plain length byte gives 1; with the high bit set it gives 1 plus the low two
		// bits, so 0x81 gives 2 and 0x82 gives 3.
		int AddLen = 1;
		if((DataPacket.Buffer[Length + 1] & 0x80) == 0x80)		//3 byte ?
		{
			AddLen = AddLen + (DataPacket.Buffer[Length + 1] & 0x03);
		}
		return AddLen;
	}
	/*---------------------------------------------------------------------------*/
	private int GetTLVLength(SeriellPort.SerialData DataPacket, int Length)
	{
		// Decodes the length field after the tag at Length. A byte below 0x80 is the length
		// itself; with the high bit set the next byte is the length, and if bit 0x02 is also set
		// two bytes form it, high byte first. So 82 01 2C gives 300 and 81 C8 gives 200.
		int TLVLen = (char)DataPacket.Buffer[Length + 1] & 0x00FF;
		if(((char)DataPacket.Buffer[Length + 1] & 0x80) == 0x80)		//3 byte ?
		{
			TLVLen = (char)DataPacket.Buffer[Length+2] & 0x00FF;
			if((DataPacket.Buffer[Length + 1] & 0x02) == 0x02)		//2 byte ?
			{
				TLVLen = TLVLen * 256;
				TLVLen += ((char)DataPacket.Buffer[Length+3] & 0x00FF);
			}
		}
		return TLVLen;
	}
	/*---------------------------------------------------------------------------*/
	private int GetTAGfromPacket(SeriellPort.SerialData DataPacket, int StartPos, int EndLength, char TAGId)
	{
		// Scans from StartPos up to EndLength for a byte equal to TAGId and returns its index;
		// callers treat 0 as not found.
		int pos;
		int Length;

		pos = StartPos;
		while(pos <= EndLength)
		{
			if(DataPacket.Buffer[pos] == TAGId)
				return pos;
			// A BMP_ADDTAG byte moves one further. Each step adds AddTLVLength at the current
			// position, which is one byte unless the next byte has its high bit set, so the walk
			// advances nearly byte by byte.
			if(DataPacket.Buffer[pos] == BMP_ADDTAG)
				pos++;

			Length = AddTLVLength(DataPacket, pos);
			pos = pos + Length;
		}
		return 0;
	}


	/*---------------------------------------------------------------------------*/
	public int GetBMPfromPacket(SeriellPort.SerialData DataPacket, char ID, int StartPos)
	{
		// Walks the BMP fields of a received frame, starting StartPos data bytes in, and returns
		// the index of the first field whose ID matches, or 0. Unknown IDs are stepped over one
		// byte at a time.
		int pos;
		int EndLength;
		int StartDataPos;
		int VarLen;
		BMPIDINFO BMPInfo = new BMPIDINFO();

		StartDataPos = StartPos + DataPos;
		EndLength = DataPacket.Buffer[LengthPos] & 0x00FF;
		// A length byte of 0xFF means a two-byte length follows, low byte first, and the fields
		// start two bytes later.
		if(EndLength == 0xFF)						//2 byte length
		{
			EndLength = ((char)DataPacket.Buffer[DataPos+1]&0x00FF) * 256 + ((char)DataPacket.Buffer[DataPos]&0x00FF);
			StartDataPos = StartDataPos + 2;
		}

		pos = StartDataPos;
		while(pos <= EndLength)
		{
			if(ID == ((char)DataPacket.Buffer[pos]&0x00FF))
				return pos;
			BMPInfo = GetIDLen((char)(DataPacket.Buffer[pos]&0x00FF));
			VarLen = 0;
			// Variable-length fields carry Lenght prefix bytes whose low nibbles are decimal
			// digits. BMP_LLVAR (Lenght 2) with prefix F1 F5 gives VarLen 15, so the walk moves 1
			// + 2 + 15 = 18 bytes.
			if(BMPInfo.IsVarLen)
				for(int n=1; n <= BMPInfo.Lenght; n++)
				{
					VarLen = VarLen * 10;
					VarLen += (DataPacket.Buffer[pos+n]&0x0F);
				}
			pos = pos + (BMPInfo.Lenght + VarLen) + 1;
		}
		return 0;
	}

	/*---------------------------------------------------------------------------*/
	public int GetAddBMPfromPacket(SeriellPort.SerialData DataPacket, char ID, int StartPos)
	{
		// Works like GetBMPfromPacket but looks for an additional tag ID after a BMP_ADDTAG byte,
		// both inside TLV containers with a one-byte length and at the top level.
		int pos;
		int EndLength;
		int StartDataPos;
		int VarLen;
		BMPIDINFO BMPInfo = new BMPIDINFO();

		StartDataPos = StartPos + DataPos;
		EndLength = DataPacket.Buffer[LengthPos] & 0x00FF;
		if(EndLength == 0xFF)						//2 byte length
		{
			EndLength = ((char)DataPacket.Buffer[DataPos+1]&0x00FF) * 256 + ((char)DataPacket.Buffer[DataPos]&0x00FF);
			StartDataPos = StartDataPos + 2;
		}

		pos = StartDataPos;
		while(pos <= EndLength)
		{
			// Inside a container, bytes are compared with BMP_ADDTAG. On a match the next byte is
			// compared with ID, and the index returned is the byte after ID, which
			// StartCommunication reads as the tip length.
			if(BMP_TLV == ((char)DataPacket.Buffer[pos]&0x00FF))
			{
				int len = DataPacket.Buffer[pos+1] & 0x00FF;
				for(int loop=pos+2;loop < pos+len;loop++)
				{
					int n = (byte)(DataPacket.Buffer[loop++] & 0x00FF);
					if(n == BMP_ADDTAG)
					{
						if(ID == ((char)DataPacket.Buffer[loop++]&0x00FF))
							return loop;
						loop = loop + ((DataPacket.Buffer[loop+1]&0x00FF)+1);
					}
				}
			}
			// A top-level BMP_ADDTAG whose next byte is not ID moves the walk onto that byte,
			// which is then stepped over using GetIDLen.
			if(BMP_ADDTAG == ((char)DataPacket.Buffer[pos]&0x00FF))
			{
				if(ID == ((char)DataPacket.Buffer[pos+1]&0x00FF))
					return ++pos;
				pos++;
			}

			BMPInfo = GetIDLen((char)(DataPacket.Buffer[pos]&0x00FF));
			VarLen = 0;
			if(BMPInfo.IsVarLen)
				for(int n=1; n <= BMPInfo.Lenght; n++)
				{
					VarLen = VarLen * 10;
					VarLen += (DataPacket.Buffer[pos+n]&0x0F);
				}
			pos = pos + (BMPInfo.Lenght + VarLen) + 1;
		}
		return 0;
	}

	/*---------------------------------------------------------------------------*/
	public String GetECRInfo(int ID)
	{
		// Returns the guidance text for a command byte, or an empty string when the table has no
		// entry.
		String Status = new String();

		for(int count=0;count < ECRCommand.size();count++)
				if(ECRCommand.get(count).ID == ID)
				{
					Status = ECRCommand.get(count).Info;
					break;
				}
		return Status;
	}

	/*---------------------------------------------------------------------------*/
	public String GetInterimInfo(int ID)
	{
		// Same lookup for interim status codes, logging whether the code was found; an unknown
		// code yields an empty guidance text.
		int count;
		String Status = new String();

		for(count=0;count < InterimSTS.size();count++)
			if(InterimSTS.get(count).ID == ID)
			{
				Status = InterimSTS.get(count).Info;
				break;
			}
		if(count >= InterimSTS.size())
			Log.i("EFT_DATA","InterimSTS not found = " + ID);
		else
			Log.i("EFT_DATA","InterimSTS = " +  InterimSTS.get(count).Info.toString() );
		return Status;
	}

	/*---------------------------------------------------------------------------*/
	public String GetErrorInfo(int ID)
	{
		// Terminal error codes are looked up first, and only a miss falls back to a newly built
		// EFTError. So 1 finds "Systemfehler" rather than ERR_MODE's text, while 3001 reaches
		// EFTError's timeout text.
		for(int count=0;count < ErrorInfo.size();count++)
			if(ErrorInfo.get(count).ID == ID)
			{
				Log.i("EFT_DATA","ErrorInfo = " + ErrorInfo.get(count).Info.toString() );
				return ErrorInfo.get(count).Info;
			}

		EFTError EFTErr = new EFTError();
		return EFTErr.GetEFTError(ID);
	}

	/*---------------------------------------------------------------------------*/
	private int CalcEFTCheckSum(byte[] Buffer, int len)
	{
		// Computes the send checksum over class, command, length and data of a stuffed buffer,
		// then a final ETX, by feeding each byte to CRCEFTCalc starting from 0.
		char Data;
		int CRC=0;

		for(int i=ClassCmdPos; i <len;i++)
		{
			// len is the unstuffed end. Each doubled DLE is counted once and raises len by one, so
			// with one doubled DLE and len 10 the loop still reaches index 10 of the stuffed
			// buffer.
			if(Buffer[i] == xDLE && Buffer[i+1] == xDLE)
			{
				i++;
				len++;
			}
			Data = (char)(Buffer[i]&0x00FF);
			CRC = CRCEFTCalc(Data, CRC);
		}
		// ETX is included in the checksum even though the frame gets it only afterwards.
		Data = (char)(xETX&0x00FF);
		CRC = CRCEFTCalc(Data, CRC);
		Log.i("EFT_DATA","CRC = " + Integer.toHexString(CRC) + "," + len);
		return CRC;
	}

	/*---------------------------------------------------------------------------*/
	private int CalcEFTRcvCheckSum(byte[] Buffer, int len)
	{
		// Receive checksum over a frame whose doubled DLEs are already removed, so no DLE
		// handling. It starts at ClassCmdPos, one later when the first byte is ACK, and ends with
		// ETX like the send side.
		char Data;
		int CRC=0;
		int Start;

		Start = ClassCmdPos;
		if(Buffer[0] == xACK)
			Start++;

		for(int i=Start; i <len;i++)
		{
			Data = (char)(Buffer[i]&0x00FF);
			CRC = CRCEFTCalc(Data, CRC);
		}

		Data = (char)(xETX&0x00FF);
		CRC = CRCEFTCalc(Data, CRC);
		Log.i("EFT_DATA","CRC Calc = " + Integer.toHexString(CRC) + "," + len);

		return CRC;
	}
	/*---------------------------------------------------------------------------*/
	private int CRCEFTCalc(char data, int CRC)
	{
		// Folds one byte into a 16-bit value with shifts and XORs, no table. From 0 with byte
		// 0x01: CRC becomes 1, t = 0x10 ^ 0x01 = 0x11, and the result is 0x1100 ^ 0x0088 ^ 0x0001
		// ^ 0 = 0x1189.
		short t;

		CRC = CRC  ^ (data&0xFF);
		t = (short)((CRC << 4 & 0xF0 ^ CRC) & 0xFF);

		return ((t << 8 & 0xFFF0) ^ (t << 3 & 0xFFF8) ^ (t >> 4 & 0x0FFF) ^ (CRC >> 8 & 0x0FFF))&0xFFFF;
	}

	/*---------------------------------------------------------------------------*/
	public byte AddDLE2Packet(byte[]Buffer, byte Length)
	{
		// Doubles every DLE after the first two bytes so a DLE inside the frame cannot be read as
		// the DLE ETX end, and returns the number of inserted bytes. DLE STX 06 00 01 10 with
		// Length 6 becomes DLE STX 06 00 01 10 10 and returns 1.
		byte i, n;
		byte[] CmpBuffer = new byte[512];

		i=0;
		n=0;
		while(i < Length)
		{
			CmpBuffer[n]=Buffer[i];

			// i > 1 leaves the leading DLE single. The counters are bytes, so frames up to 127
			// bytes are handled.
			if(i > 1 && CmpBuffer[n] == xDLE)
			{
				n++;
				CmpBuffer[n] = xDLE;	//Add 2. xDLE
			}
			i++;
			n++;
		}

		System.arraycopy(CmpBuffer, 0, Buffer, 0, n);
		return (byte)(n-i);
	}

	/*---------------------------------------------------------------------------*/
	public BMPIDINFO GetIDLen(char ID)
	{
		// Returns the table length for a BMP ID; IsVarLen is set only when IsVariable is exactly
		// 1.
		BMPIDINFO BMPInfo = new BMPIDINFO();

		for(int count=0;count < TransaktionData.size();count++)
			if(TransaktionData.get(count).BMP == ID)
			{
				BMPInfo.Lenght = TransaktionData.get(count).Length;
				if(TransaktionData.get(count).IsVariable == 1)
					BMPInfo.IsVarLen = true;
				break;
			}
		return BMPInfo;
	}



	/*---------------------------------------------------------------------------*/
	private void SetECRCommand()
	{
		// Guidance text for each command byte, taken from SysMsg's program texts.
		STSINFO mECRCommand = new STSINFO();

		ECRCommand.clear();
		ECRCommand.add(mECRCommand.add(SignOnCmd, SysMsg.GetPGMText(SysMsg.PGM_EFT_LOGIN)));
		ECRCommand.add(mECRCommand.add(AuthorizeCmd, SysMsg.GetPGMText(SysMsg.PGM_EFT_AUTHORISATION)));
		ECRCommand.add(mECRCommand.add(SignOffCmd, SysMsg.GetPGMText(SysMsg.PGM_LOG_OFF)));
		ECRCommand.add(mECRCommand.add(SumReport, SysMsg.GetPGMText(SysMsg.PGM_SEND_TOTALS)));
		ECRCommand.add(mECRCommand.add(RctReport, SysMsg.GetPGMText(SysMsg.PGM_ECR_RECEIPT)));
		ECRCommand.add(mECRCommand.add(TurnOverCmd, SysMsg.GetPGMText(SysMsg.PGM_EFT_TURNOVER_RCT)));
		ECRCommand.add(mECRCommand.add(TaxFreeCmd, SysMsg.GetPGMText(SysMsg.PGM_EFT_TAX_FREE)));
		ECRCommand.add(mECRCommand.add(RctAgainCmd, SysMsg.GetPGMText(SysMsg.PGM_EFT_RECEIPT)));
		ECRCommand.add(mECRCommand.add(VoidCmd, SysMsg.GetPGMText(SysMsg.PGM_EFT_REVERSAL)));
		ECRCommand.add(mECRCommand.add(VoucherCmd, SysMsg.GetPGMText(SysMsg.PGM_EFT_REFUND)));
		ECRCommand.add(mECRCommand.add(ShortRptCmd, SysMsg.GetPGMText(SysMsg.PGM_EFT_END_OF_DAY)));
		ECRCommand.add(mECRCommand.add(DiagnoticCmd, SysMsg.GetPGMText(SysMsg.PGM_EFT_DIAGNOSIS)));
		ECRCommand.add(mECRCommand.add(BreakCmd, SysMsg.GetPGMText(SysMsg.PGM_EFT_ABORT)));
	}
	/*---------------------------------------------------------------------------*/
	private void SetInterimStatus()
	{
		// Texts for interim status codes, shown through DisplayInternMessage when a status frame
		// has no display text.
		STSINFO mInterimSTS = new STSINFO();

		InterimSTS.clear();
		InterimSTS.add(mInterimSTS.add(0x00, "BZT wartet auf Betragbestätigung"));
		InterimSTS.add(mInterimSTS.add(0x01, "Bitte Anzeigen auf dem PIN-Pad beachten"));
		InterimSTS.add(mInterimSTS.add(0x02, "Bitte Anzeigen auf dem PIN-Pad beachten"));
		InterimSTS.add(mInterimSTS.add(0x03, "Vorgang nicht möglich"));
		InterimSTS.add(mInterimSTS.add(0x04, "BZT wartet auf Antwort vom FEP"));
		InterimSTS.add(mInterimSTS.add(0x05, "BZT sendet Autostorno"));
		InterimSTS.add(mInterimSTS.add(0x06, "BZT sendet Nachbuchungen"));
		InterimSTS.add(mInterimSTS.add(0x07, "Karte nicht zugelassen"));
		InterimSTS.add(mInterimSTS.add(0x08, "Karte unbekannt / undefiniert"));
		InterimSTS.add(mInterimSTS.add(0x09, "Karte verfallen"));
		InterimSTS.add(mInterimSTS.add(0x0a, "Karte einstecken"));
		InterimSTS.add(mInterimSTS.add(0x0b, "Bitte Karte entnehmen !"));
		InterimSTS.add(mInterimSTS.add(0x0c, "Karte nicht lesbar"));
		InterimSTS.add(mInterimSTS.add(0x0d, "Vorgang abgebrochen"));
		InterimSTS.add(mInterimSTS.add(0x0e, "Vorgang wird bearbeitet bitte warten..."));
		InterimSTS.add(mInterimSTS.add(0x0F, "BZT leitet einen automatischen Kassenabschluß ein"));

		InterimSTS.add(mInterimSTS.add(0x10, "Karte ungültig"));
		InterimSTS.add(mInterimSTS.add(0x11, "Guthabenanzeige"));
		InterimSTS.add(mInterimSTS.add(0x12, "Systemfehler"));
		InterimSTS.add(mInterimSTS.add(0x13, "Zahlung nicht möglich"));
		InterimSTS.add(mInterimSTS.add(0x14, "Guthaben nicht ausreichend"));
		InterimSTS.add(mInterimSTS.add(0x15, "Geheimzahl falsch"));
		InterimSTS.add(mInterimSTS.add(0x16, "Limit nicht ausreichend"));
		InterimSTS.add(mInterimSTS.add(0x17, "Bitte warten..."));
		InterimSTS.add(mInterimSTS.add(0x18, "Geheimzahl zu oft falsch"));
		InterimSTS.add(mInterimSTS.add(0x19, "Kartendaten falsch"));
		InterimSTS.add(mInterimSTS.add(0x1A, "Servicemodus"));
		InterimSTS.add(mInterimSTS.add(0x1B, "Zahlung erfolgt. Bitte tanken"));
		InterimSTS.add(mInterimSTS.add(0x1C, "Zahlung erfolgt. Bitte Ware entnehmen"));
		InterimSTS.add(mInterimSTS.add(0x1D, "Autorisierung nicht möglich"));
		InterimSTS.add(mInterimSTS.add(0x23, "Gutschrift Verarbeitung OK"));

		InterimSTS.add(mInterimSTS.add(0x26, "BZT wartet auf Eingabe der Mobilfunknummer"));
		InterimSTS.add(mInterimSTS.add(0x27, "BZT wartet auf Wiederholung der Mobilfunknummer"));

		// Codes 0x41 to 0x67 mostly repeat the texts of the codes 0x40 lower, with the
		// card-removal request appended.
		InterimSTS.add(mInterimSTS.add(0x41, "Bitte Anzeigen auf dem PIN-Pad beachten Bitte Karte entnehmen !"));
		InterimSTS.add(mInterimSTS.add(0x42, "Bitte Anzeigen auf dem PIN-Pad beachten Bitte Karte entnehmen !"));
		InterimSTS.add(mInterimSTS.add(0x43, "Vorgang nicht möglich Bitte Karte entnehmen !"));
		InterimSTS.add(mInterimSTS.add(0x44, "BZT wartet auf Antwort vom FEP Bitte Karte entnehmen !"));
		InterimSTS.add(mInterimSTS.add(0x45, "BZT sendet Autostorno Bitte Karte entnehmen !"));
		InterimSTS.add(mInterimSTS.add(0x46, "BZT sendet Nachbuchungen Bitte Karte entnehmen !"));
		InterimSTS.add(mInterimSTS.add(0x47, "Karte nicht zugelassen Bitte Karte entnehmen !"));
		InterimSTS.add(mInterimSTS.add(0x48, "Karte unbekannt / undefiniert Bitte Karte entnehmen !"));
		InterimSTS.add(mInterimSTS.add(0x49, "Karte verfallen Bitte Karte entnehmen !"));
		InterimSTS.add(mInterimSTS.add(0x4a, "Karte einstecken Bitte Karte entnehmen !"));
		InterimSTS.add(mInterimSTS.add(0x4b, "Bitte Karte entnehmen !"));
		InterimSTS.add(mInterimSTS.add(0x4c, "Karte nicht lesbar Bitte Karte entnehmen !"));
		InterimSTS.add(mInterimSTS.add(0x4d, "Vorgang abgebrochen Bitte Karte entnehmen !"));
		InterimSTS.add(mInterimSTS.add(0x4e, "Vorgang wird bearbeitet bitte warten... Bitte Karte entnehmen !"));
		InterimSTS.add(mInterimSTS.add(0x4F, "BZT leitet einen automatischen Kassenabschluß ein Bitte Karte entnehmen!"));

		InterimSTS.add(mInterimSTS.add(0x50, "Karte ungültig Bitte Karte entnehmen !"));
		InterimSTS.add(mInterimSTS.add(0x51, "Guthabenanzeige Bitte Karte entnehmen !"));
		InterimSTS.add(mInterimSTS.add(0x52, "Systemfehler Bitte Karte entnehmen !"));
		InterimSTS.add(mInterimSTS.add(0x53, "Zahlung nicht möglich Bitte Karte entnehmen !"));
		InterimSTS.add(mInterimSTS.add(0x54, "Guthaben nicht ausreichend Bitte Karte entnehmen !"));
		InterimSTS.add(mInterimSTS.add(0x55, "Geheimzahl falsch Bitte Karte entnehmen !"));
		InterimSTS.add(mInterimSTS.add(0x56, "Limit nicht ausreichend Bitte Karte entnehmen !"));
		InterimSTS.add(mInterimSTS.add(0x57, "Bitte warten... Bitte Karte entnehmen !"));
		InterimSTS.add(mInterimSTS.add(0x58, "Geheimzahl zu oft falsch Bitte Karte entnehmen !"));
		InterimSTS.add(mInterimSTS.add(0x59, "Kartendaten falsch Bitte Karte entnehmen !"));
		InterimSTS.add(mInterimSTS.add(0x5A, "Servicemodus Bitte Karte entnehmen !"));
		InterimSTS.add(mInterimSTS.add(0x5B, "Zahlung erfolgt. Bitte tanken Bitte Karte entnehmen !"));
		InterimSTS.add(mInterimSTS.add(0x5C, "Zahlung erfolgt. Bitte Ware entnehmen Bitte Karte entnehmen !"));
		InterimSTS.add(mInterimSTS.add(0x5D, "Autorisierung nicht möglich Bitte Karte entnehmen !"));

		InterimSTS.add(mInterimSTS.add(0x66, "BZT wartet auf Eingabe der Mobilfunknummer Bitte Karte entnehmen !"));
		InterimSTS.add(mInterimSTS.add(0x67, "BZT wartet auf Wiederholung der Mobilfunknummer Bitte Karte entnehmen!"));

		InterimSTS.add(mInterimSTS.add(0xC7, "BZT wartet auf Eingabe des Kilometerstands"));
		InterimSTS.add(mInterimSTS.add(0xC8, "BZT wartet auf Kassierer"));
		InterimSTS.add(mInterimSTS.add(0xC9, "BZT leitet eine automatische Diagnose ein"));
		InterimSTS.add(mInterimSTS.add(0xCA, "BZT leitet eine automatische Initialisierung ein"));
		InterimSTS.add(mInterimSTS.add(0xD2, "DFÜ Verbindung wird hergestellt"));
		InterimSTS.add(mInterimSTS.add(0xD3, "DFÜ Verbindung besteht"));
		InterimSTS.add(mInterimSTS.add(0xE0, "BZT wartet auf Anwendungsauswahl"));
		InterimSTS.add(mInterimSTS.add(0xE1, "BZT wartet auf Sprachauswahl"));
		InterimSTS.add(mInterimSTS.add(0xF1, "offline"));
		InterimSTS.add(mInterimSTS.add(0xF2, "offline"));
		InterimSTS.add(mInterimSTS.add(0xF3, "offline Transaktion"));

	}
	/*---------------------------------------------------------------------------*/
	private void SetErrorInfo()
	{
		// Texts for the error bytes of negative completion and break frames; codes missing here
		// fall back to EFTError.
		STSINFO mErrorInfo = new STSINFO();

		ErrorInfo.clear();
		ErrorInfo.add(mErrorInfo.add(0x01, "Systemfehler"));
		ErrorInfo.add(mErrorInfo.add(0x02, "Kartenherausgeber anrufen"));
		ErrorInfo.add(mErrorInfo.add(0x03, "VU-Nummer unbekannt"));
		ErrorInfo.add(mErrorInfo.add(0x04, "Karte nicht zugelassen"));
		ErrorInfo.add(mErrorInfo.add(0x05, "Bankleitzahl gesperrt"));
		ErrorInfo.add(mErrorInfo.add(0x0c, "ungueltige Transaktion"));
		ErrorInfo.add(mErrorInfo.add(0x0d, "Betrag ueberschritten"));
		ErrorInfo.add(mErrorInfo.add(0x0e, "Karte ungueltig"));
		ErrorInfo.add(mErrorInfo.add(0x15, "Autorisierung nicht gefunden"));
		ErrorInfo.add(mErrorInfo.add(0x19, "Keine Umsaetze vorhanden"));
		ErrorInfo.add(mErrorInfo.add(0x1e, "Anfrage formal falsch"));
		ErrorInfo.add(mErrorInfo.add(0x1f, "Karte nicht zugelassen"));
		ErrorInfo.add(mErrorInfo.add(0x21, "Karte verfallen"));
		ErrorInfo.add(mErrorInfo.add(0x22, "Manipulationsverdacht"));
		ErrorInfo.add(mErrorInfo.add(0x28, "Funktion ungueltig"));
		ErrorInfo.add(mErrorInfo.add(0x2B, "Karte gestohlen"));
		ErrorInfo.add(mErrorInfo.add(0x32, "Autorisierung doppelt"));
		ErrorInfo.add(mErrorInfo.add(0x33, "Keine Deckung"));
		ErrorInfo.add(mErrorInfo.add(0x36, "Karte verfallen"));
		ErrorInfo.add(mErrorInfo.add(0x37, "Geheimzahl falsch"));
		ErrorInfo.add(mErrorInfo.add(0x38, "Karte ungueltig"));
		ErrorInfo.add(mErrorInfo.add(0x39, "Falsche Karte fuer Storno"));
		ErrorInfo.add(mErrorInfo.add(0x3a, "Terminal nicht initialisiert"));
		ErrorInfo.add(mErrorInfo.add(0x3b, "Manipulationsverdacht bei Chip"));
		ErrorInfo.add(mErrorInfo.add(0x3d, "Limit ueberschritten"));
		ErrorInfo.add(mErrorInfo.add(0x3e, "Karte gesperrt"));
		ErrorInfo.add(mErrorInfo.add(0x3f, "Sicherheitsverletzung"));
		ErrorInfo.add(mErrorInfo.add(0x40, "Stornobetrag falsch"));
		ErrorInfo.add(mErrorInfo.add(0x41, "Max. Anzahl Auszahl. erreicht"));
		ErrorInfo.add(mErrorInfo.add(0x44, "System antwortet nicht"));
		ErrorInfo.add(mErrorInfo.add(0x4b, "Geheimzahl zu oft falsch"));
		ErrorInfo.add(mErrorInfo.add(0x4c, "Falscher Schluesselindex"));
		ErrorInfo.add(mErrorInfo.add(0x4d, "PIN Eingabe noetig"));
		ErrorInfo.add(mErrorInfo.add(0x4e, "Sequenzfehler"));
		ErrorInfo.add(mErrorInfo.add(0x51, "Initialisierungfehler"));
		ErrorInfo.add(mErrorInfo.add(0x52, "Terminal gesperrt"));
		ErrorInfo.add(mErrorInfo.add(0x53, "Falscher Terminalwechsel"));
		ErrorInfo.add(mErrorInfo.add(0x54, "Terminalanschluss falsch"));
		ErrorInfo.add(mErrorInfo.add(0x55, "Karte abgelehnt"));
		ErrorInfo.add(mErrorInfo.add(0x56, "Stammdaten falsch"));
		ErrorInfo.add(mErrorInfo.add(0x57, "Terminal unbekannt"));
		ErrorInfo.add(mErrorInfo.add(0x59, "CRC-Summe falsch"));
		ErrorInfo.add(mErrorInfo.add(0x5b, "Netz nicht verfuegbar"));
		ErrorInfo.add(mErrorInfo.add(0x5c, "Falsches AS Routing"));
		ErrorInfo.add(mErrorInfo.add(0x60, "Bearbeitung z.Z. nicht möglich"));
		ErrorInfo.add(mErrorInfo.add(0x61, "MAC falsch"));
		ErrorInfo.add(mErrorInfo.add(0x62, "Datum/Uhrzeit falsch"));
		ErrorInfo.add(mErrorInfo.add(0x63, "PAC falsch"));
		ErrorInfo.add(mErrorInfo.add(0x64, "Lesefehler"));
		ErrorInfo.add(mErrorInfo.add(0x65, "Kartendaten nicht vorhanden"));
		ErrorInfo.add(mErrorInfo.add(0x66, "Verarbeitungsfehler"));
		ErrorInfo.add(mErrorInfo.add(0x67, "Funktion nicht für ec- und Maestro-Karten zugelassen"));
		ErrorInfo.add(mErrorInfo.add(0x68, "Funktion nicht für Kredit- und Tank-Karten"));
		ErrorInfo.add(mErrorInfo.add(0x69, "Passwort falsch"));
		ErrorInfo.add(mErrorInfo.add(0x6a, "Umsatzdatei voll"));
		ErrorInfo.add(mErrorInfo.add(0x6b, "Funktion deaktiviert"));
		ErrorInfo.add(mErrorInfo.add(0x6c, "Abbruch durch Timeout oder Abbruchtaste"));
		ErrorInfo.add(mErrorInfo.add(0x6d, "Lesefehler oder Kartenlage"));
		ErrorInfo.add(mErrorInfo.add(0x6e, "Karte in Sperrliste"));
		ErrorInfo.add(mErrorInfo.add(0x6f, "Falsche Währung"));
		ErrorInfo.add(mErrorInfo.add(0x70, "Power-off Storno in Berabeitung"));
		ErrorInfo.add(mErrorInfo.add(0x71, "Guthaben nicht ausreichend (Chipkarte)"));
		ErrorInfo.add(mErrorInfo.add(0x72, "Chipfehler, nicht lesbar"));
		ErrorInfo.add(mErrorInfo.add(0x73, "Kartendaten falsch"));
		ErrorInfo.add(mErrorInfo.add(0x74, "Returncode falsch"));
		ErrorInfo.add(mErrorInfo.add(0x77, "Kassenschnitt nicht möglich"));
		ErrorInfo.add(mErrorInfo.add(0x78, "Karte abgelaufen"));
		ErrorInfo.add(mErrorInfo.add(0x79, "Karte noch nicht gültig"));
		ErrorInfo.add(mErrorInfo.add(0x7a, "Karte unbekannt"));
		ErrorInfo.add(mErrorInfo.add(0x7d, "Kommunikationsfehler"));
		ErrorInfo.add(mErrorInfo.add(0x83, "Funktion nicht möglich"));
		ErrorInfo.add(mErrorInfo.add(0x85, "Schlüssel fehlt"));
		ErrorInfo.add(mErrorInfo.add(0x89, "PIN-Pad defekt"));
		ErrorInfo.add(mErrorInfo.add(0x9a, "Protokollfehler"));
		ErrorInfo.add(mErrorInfo.add(0x9b, "Kommunikationsstoerung"));
		ErrorInfo.add(mErrorInfo.add(0x9c, "Bitte Warten"));
		ErrorInfo.add(mErrorInfo.add(0x9d, "vorl. Transaktionsabschluss"));
		ErrorInfo.add(mErrorInfo.add(0xa0, "Empfaenger nicht bereit"));
		ErrorInfo.add(mErrorInfo.add(0xa1, "Fehler im Verbindungsaufbau"));
		ErrorInfo.add(mErrorInfo.add(0xa2, "Fehler Datex-P"));
		ErrorInfo.add(mErrorInfo.add(0xa3, "Keine Verbindung"));
		ErrorInfo.add(mErrorInfo.add(0xa4, "Einreichung GeldKarte nicht möglich"));
		ErrorInfo.add(mErrorInfo.add(0xb1, "Speicher voll"));
		ErrorInfo.add(mErrorInfo.add(0xb2, "Händlerjournal voll"));
		ErrorInfo.add(mErrorInfo.add(0xb3, "interner Chipfehler"));
		ErrorInfo.add(mErrorInfo.add(0xb4, "Vorgang bereits storniert"));
		ErrorInfo.add(mErrorInfo.add(0xb5, "Storno nicht moeglich"));
		ErrorInfo.add(mErrorInfo.add(0xb6, "Storno nicht moeglich"));
		ErrorInfo.add(mErrorInfo.add(0xb7, "Vorautorisierungbetrag falsch"));
		ErrorInfo.add(mErrorInfo.add(0xb8, "Fehler Vorautorisierung"));
		ErrorInfo.add(mErrorInfo.add(0xbf, "Spannung zu niedrig"));
		ErrorInfo.add(mErrorInfo.add(0xC0, "Kartenverriegelung defekt"));
		ErrorInfo.add(mErrorInfo.add(0xC1, "HK-Sperre"));
		ErrorInfo.add(mErrorInfo.add(0xC2, "Diagnose erforderlich"));
		ErrorInfo.add(mErrorInfo.add(0xC3, "Maximalbetrag überschritten"));
		ErrorInfo.add(mErrorInfo.add(0xC4, "Kartenprofile ungültig. Es müssen neue Kartenprofile geladen werden."));
		ErrorInfo.add(mErrorInfo.add(0xC5, "Zahlungsverfahren wird nicht unterstützt"));
		ErrorInfo.add(mErrorInfo.add(0xC6, "Währung nicht verwendbar"));
		ErrorInfo.add(mErrorInfo.add(0xC8, "Betrag zu gering"));
		ErrorInfo.add(mErrorInfo.add(0xC9, "Max. Transaktionsbetrag zu gering"));
		ErrorInfo.add(mErrorInfo.add(0xCb, "Funktion nur in EURO erlaubt"));
		ErrorInfo.add(mErrorInfo.add(0xCc, "Drucker nicht bereit"));
		ErrorInfo.add(mErrorInfo.add(0xD2, "Funktion für Servicekarten/Bankkundenkarten nicht zugelassen"));
		ErrorInfo.add(mErrorInfo.add(0xDC, "Karte gesteckt"));
		ErrorInfo.add(mErrorInfo.add(0xDD, "Fehler beim Karte auswerfen"));
		ErrorInfo.add(mErrorInfo.add(0xDE, "Fehler beim Karte einziehen"));
		ErrorInfo.add(mErrorInfo.add(0xE2, "Kartenleser antwortet nicht / Kartenleser defekt"));
		ErrorInfo.add(mErrorInfo.add(0xE3, "Shutter geschlossen"));
		ErrorInfo.add(mErrorInfo.add(0xE7, "min. eine Warengruppe nicht gefunden"));
		ErrorInfo.add(mErrorInfo.add(0xE8, "keine Warengruppentabelle geladen"));
		ErrorInfo.add(mErrorInfo.add(0xE9, "Restriktionscode nicht zugelassen"));
		ErrorInfo.add(mErrorInfo.add(0xEA, "Prepaid Karten ID unbekannt"));
		ErrorInfo.add(mErrorInfo.add(0xEB, "Kartencode nicht zugelassen"));
		ErrorInfo.add(mErrorInfo.add(0xEC, "PIN-Verarbeitung nicht möglich"));
		ErrorInfo.add(mErrorInfo.add(0xED, "PIN-Pad defekt"));
		ErrorInfo.add(mErrorInfo.add(0xF0, "Offener Kassenschnitt vorhanden"));
		ErrorInfo.add(mErrorInfo.add(0xF1, "ec-cash/Maestro offline Fehler"));
		ErrorInfo.add(mErrorInfo.add(0xF3, "OPT-Fehler"));
		ErrorInfo.add(mErrorInfo.add(0xF6, "OPT-Daten nicht vorhanden"));
		ErrorInfo.add(mErrorInfo.add(0xFa, "Fehler beim Übertragen der Offline-Transaktionen"));
		ErrorInfo.add(mErrorInfo.add(0xFb, "Umsatzdatensatz defekt"));
		ErrorInfo.add(mErrorInfo.add(0xFc, "Benötigtes Gerät nicht vorhanden oder defekt"));
		ErrorInfo.add(mErrorInfo.add(0xFd, "Baud-Rate nicht unterstützt"));
		ErrorInfo.add(mErrorInfo.add(0xFE, "Register unbekannt"));
		ErrorInfo.add(mErrorInfo.add(0xFF, "Systemfehler"));
	}
	/*---------------------------------------------------------------------------*/
	private void SetCardID()
	{
		// Card-type codes with display names.
		STSINFO mCardId = new STSINFO();

		CardId.clear();
		CardId.add(mCardId.add(0x02, "ec-Karte"));
		CardId.add(mCardId.add(0x05, "girocard"));
		CardId.add(mCardId.add(0x06, "Mastercard"));
		CardId.add(mCardId.add(0x07, "EAPS"));
		CardId.add(mCardId.add(0x08, "American Express"));
		CardId.add(mCardId.add(0x09, "girocard Lastschrift"));
		CardId.add(mCardId.add(0x0a, "Visa"));
		CardId.add(mCardId.add(0x0b, "Visa electron"));
		CardId.add(mCardId.add(0x0c, "Diners"));
		CardId.add(mCardId.add(0x0d, "V PAY"));
		CardId.add(mCardId.add(0x0e, "JCB"));
		CardId.add(mCardId.add(0x1E, "ZKA-Chipkarte"));
		CardId.add(mCardId.add(0x28, "BSW"));
		CardId.add(mCardId.add(0x2a, "Comfort Card"));
		CardId.add(mCardId.add(0x2E, "Maestro"));
		CardId.add(mCardId.add(0xff, "Sonstige Karten"));
	}

	/*---------------------------------------------------------------------------*/
	private void SetPaymentID()
	{
		// Payment-type codes with display names.
		STSINFO mPaymentID = new STSINFO();

		PaymentID.clear();

		PaymentID.add(mPaymentID.add(0x01, "ec-Lastschrift"));
		PaymentID.add(mPaymentID.add(0x02, "POZ"));
		PaymentID.add(mPaymentID.add(0x03, "electronic cash"));
		PaymentID.add(mPaymentID.add(0x04, "Kartenzahlung"));
		
	}
	/*---------------------------------------------------------------------------*/
	private void SetTransData()
	{
		// Field sizes for every BMP the walks may need to step over. A BMP missing here, such as
		// BMP_TLV, counts as zero-length.
		TRANSDATA mTransData = new TRANSDATA();

		TransaktionData.clear();

		TransaktionData.add(mTransData.add(BMP_AMT, 6, 0, " "));
		TransaktionData.add(mTransData.add(BMP_TRACE, 3, 0, "Trace-Nr: "));
		TransaktionData.add(mTransData.add(BMP_TIME, 3, 0, " "));
		TransaktionData.add(mTransData.add(BMP_DATE, 2, 0, "Datum/Zeit "));
		TransaktionData.add(mTransData.add(BMP_END_DATE, 2, 0, "gueltig bis "));
		TransaktionData.add(mTransData.add(BMP_NEXT_NUM, 2, 0, "Karte "));
		TransaktionData.add(mTransData.add(BMP_CC, 1, 0, " "));
		// Rows with IsVariable 1 give the number of length-prefix bytes, not the payload size.
		TransaktionData.add(mTransData.add(BMP_ACCOUNT, 2, 1, "Blz/Kto. "));
		TransaktionData.add(mTransData.add(BMP_REC2, 2, 1, " "));
		TransaktionData.add(mTransData.add(BMP_REC3, 3, 1, " "));
		TransaktionData.add(mTransData.add(BMP_ERROR, 1, 0, " "));

		TransaktionData.add(mTransData.add(BMP_TID, 4, 0, "Terminal-ID "));
		TransaktionData.add(mTransData.add(BMP_VU_NUM, 15, 0, "VU-Nr "));
		TransaktionData.add(mTransData.add(BMP_LLVAR, 2, 1, " "));
		TransaktionData.add(mTransData.add(BMP_EC_OLD, 3, 0, "Trace-Nr. alt "));
		TransaktionData.add(mTransData.add(BMP_AID, 8, 0, "AID-M "));
		TransaktionData.add(mTransData.add(BMP_TEXT, 3, 1, " "));
		TransaktionData.add(mTransData.add(BMP_WKZ, 2, 0, "EUR "));
		TransaktionData.add(mTransData.add(BMP_BON, 2, 0, "Bon-Nr "));
		TransaktionData.add(mTransData.add(BMP_BELEG, 3, 0, "Beleg-Nr "));
		TransaktionData.add(mTransData.add(BMP_CARD, 1, 0, " "));
		TransaktionData.add(mTransData.add(BMP_EC_ADD, 3, 0, " "));
		TransaktionData.add(mTransData.add(BMP_SUM_GK, 3, 1, " "));
		TransaktionData.add(mTransData.add(BMP_RCAS, 1, 0, "Ergebnis : "));
		TransaktionData.add(mTransData.add(BMP_EF_INFO, 3, 1, " "));
		TransaktionData.add(mTransData.add(BMP_PARA, 5, 0, "AID-P "));
		TransaktionData.add(mTransData.add(BMP_EC_PARA, 2, 1, "AID-P "));
		TransaktionData.add(mTransData.add(BMP_VOID_ID, 2, 1, "StornoID "));
		TransaktionData.add(mTransData.add(BMP_CARD_NUM, 2, 1, "Kartennr. "));
		TransaktionData.add(mTransData.add(BMP_SUM, 3, 1, "Tagessumme:"));
		TransaktionData.add(mTransData.add(BMP_MOP, 2, 1, "Kartenzahlung "));

	}

	/*---------------------------------------------------------------------------*/
	public String GetCurrencySign()
	{
		// Returns one of two four-digit codes, the second only when the configured EFT currency is
		// 1; callers pack it into the two currency bytes.
		if(GeneralSysPGM.getInstance().GetEFTCurrency() != 1)
			return("0978");
		else
			return("0756");
	}

	/*---------------------------------------------------------------------------*/
	public boolean DisplayTLVMessage(SeriellPort.SerialData DataPacket, int StartPos)
	{
		// Collects the text lines of the display-text tag in the frame's TLV container, centers
		// each in a 60-character line, joins them with newlines and shows them as guidance. It
		// returns false when no line was found, so callers can fall back to other messages.
		int TLVPos;
		int EndPos;
		int TextLen;
		int TextBufLen = 60;
		int AddLen = 0;
		int TagPos;
		int AllTextLen;
		int n;
		boolean IsNotEmpty = false;
		char PrtBuffer[] = new char[TextBufLen];

		StringBuffer DispString = new StringBuffer();

		// StartPos skips that many data bytes before the BMP walk.
		TLVPos = GetBMPfromPacket(DataPacket, BMP_TLV, StartPos);
		EndPos = GetTLVLength(DataPacket, TLVPos);
		TLVPos = TLVPos + AddTLVLength(DataPacket, TLVPos);
		TagPos = GetTAGfromPacket(DataPacket, TLVPos, EndPos, (char)TAG_DSPTEXT);
		if(TagPos > 0)
		{
			AllTextLen = GetTLVLength(DataPacket, TagPos);
			AddLen = AddTLVLength(DataPacket, TagPos) + 1;
			AddLen += TagPos;

			Arrays.fill(PrtBuffer, ' ');
			for(n=0; n <= AllTextLen && AddLen + n + 3 < DataPacket.Buffer.length; n++)
			{
				if(DataPacket.Buffer[AddLen + n] == 0x07)	//Text line
				{
					TextLen = GetTLVLength(DataPacket, AddLen + n);
					n = n + AddTLVLength(DataPacket, AddLen + n)+1;
					if(TextLen > DataPacket.Buffer.length - (n + AddLen))
						break;
					if(IsNotEmpty)
						DispString.append("\n");
					// A line over 60 widens the buffer for the rest of this call and gets no
					// centering offset.
					if(TextLen > TextBufLen)
					{
						TextBufLen = TextLen;
						PrtBuffer = new char[TextBufLen];
					}
					// The centering offset is (buffer width - line length) / 2, so a 20-character
					// line starts at index 20 of 60.
					LibClass.CopyByte2Char(DataPacket.Buffer, n + AddLen, PrtBuffer, (TextBufLen-TextLen)/2, TextLen);
					// A fixed set of character values is rewritten before display; '@' maps to its
					// own value.
					for(int i=0; i < PrtBuffer.length;i++)
					{
						switch(PrtBuffer[i])
						{
							case '@':	PrtBuffer[i] = (char)0x40;
										break;
							case (char)0x81:	PrtBuffer[i] = (char)0xFC;
										break;
							case (char)0x99:	PrtBuffer[i] = (char)0xd6;
										break;
							case (char)0x8e:	PrtBuffer[i] = (char)0xc4;
										break;
							case (char)0x94:	PrtBuffer[i] = (char)0xF6;
										break;
							case (char)0x9A:	PrtBuffer[i] = (char)0xdc;
										break;
							case (char)0xE1:	PrtBuffer[i] = (char)0xDF;
										break;
							case (char)0xA4:	PrtBuffer[i] = (char)0xE4;
										break;
						}
					}
					// The whole buffer, padding included, is appended, so each displayed line is
					// as wide as the buffer.
					DispString.append(PrtBuffer);
					Arrays.fill(PrtBuffer, ' ');
					n = n + (TextLen-1);
					IsNotEmpty = true;
				}
			}
			// The guidance box appears only when at least one line was found; otherwise the false
			// result lets the caller choose another message.
			if(IsNotEmpty)
			{
				Log.i("EFT_DATA","DispString = " + DispString);
				CreateExternalGuidanceMSGBox(DispString.toString());
			}
		}
		return IsNotEmpty;
	}

	/*---------------------------------------------------------------------------*/
	private void DisplayInternMessage(byte ID)
	{
		// status codes are unsigned
		CreateExternalGuidanceMSGBox(GetInterimInfo(ID & 0xFF));
	}
	/*---------------------------------------------------------------------------*/
	private void DoReceiptPrint(List<String> messageTbl, boolean IsJournalPrint)
	{
		// Queues the lines as one print job on the current receipt printer and records its job
		// number in PrintID. StartCommunication later posts that number to MainActivity.
		PrintFMT Format;
		PrinterDB CurPrinter = new PrinterDB();
		PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();

		// With the LoxBox connected the journal flag is cleared whatever the receipt type.
		if(GeneralSysPGM.getInstance().IsLoxBoxConnected())
			IsJournalPrint = false;

		PrinterTypeData = CurPrinter.GetPrinterByName(ClerkLocation.getInstance().GetCurReceiptPrinter(), PrinterTypeData);
		// Without a printer record for the current receipt printer the lines are dropped and no
		// job number is taken.
		if(PrinterTypeData.DBRecNo == 0)
			return;

		int PrinterID = PrintQueue.GetNextJobNo();

		Format = new PrintFMT(PrinterTypeData.PrinterType);
		for (String PrintString: messageTbl)
		{
			// Lines wider than the printer are cut; with 42 columns a padded 60-character line
			// from ConvertPrintData is sent as 42 characters.
			if(Format.MaxReceiptLen < PrintString.length())
				PrintString= PrintString.substring(0, Format.MaxReceiptLen);

			PrintLibrary.getInstance().Put2PrintBuffer(PrinterID, PrintString, IsJournalPrint, false);
		}
		// The job number is only recorded here; printing starts when StartCommunication posts it
		// after a final or break status.
		PrintID.add(PrinterID);
		Log.i("EFT_DATA","DoReceiptPrint " + PrinterID + " " + PrintID.size());
	}
	/*----------------------------------------------------------------------------*/
	private void CreateExternalGuidanceMSGBox(String Msg)
	{
		// Posts the text to MainActivity's guidance handler; it is shown wherever that handler
		// runs, not in this call.
		MainActivity.CreateExternalMSGGuide.sendMessage(MainActivity.CreateExternalMSGGuide.obtainMessage(0, Msg));
	}
	/*----------------------------------------------------------------------------*/
	private void CreateExternalErrorMsg(String Msg)
	{
		// Posts the text with code ERR_EFT_ERROR to MainActivity's error handler.
		MainActivity.CreateExternalErrorGuide.sendMessage(MainActivity.CreateExternalErrorGuide.obtainMessage(ErrorNo.ERR_EFT_ERROR, Msg));
	}

}
