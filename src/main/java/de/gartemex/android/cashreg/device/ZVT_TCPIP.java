/*
 * Talks to the EFT payment terminal at the configured IP address and port. Each Start method
 * builds one request in a SerialData buffer, made of a class byte, an instruction byte, a length
 * byte and then the data, and hands it to StartCommunication. StartCommunication runs the socket
 * exchange on an AsyncTask and blocks until it ends. The background task sends the request and
 * then reads terminal messages in a loop: it acknowledges most of them with AckAnswer, shows
 * guidance or error text, passes print data, print job ids and tip amounts to UI handlers, and
 * stops on a finish, abort or negative reply. Static state links the calls: IsSignedOn makes
 * commands sign on first, LastAmount and LastRctNumber carry values between commands, and
 * NackErrorCode becomes the returned result.
 */
package de.gartemex.android.cashreg.device;

import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.main.ClerkLocation;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.key.EFTKey;
import de.gartemex.android.cashreg.main.key.FinalizeKey;
import de.gartemex.android.cashreg.main.key.TipKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutionException;

/**
 * All state is static, so every instance shares the same sign-on flag, stored amount, receipt
 * number and socket fields.
 */
public class ZVT_TCPIP {

    /**
     * Instruction bytes written at CommandPos; every request built in this class pairs one of them
     * with the class byte ExecClass.
     */
    public static final int SignOnCmd = 0x00;
    public static final int SignOffCmd = 0x02;
    public static final int AuthorizeCmd = 0x01;
    public static final int EFTStsCmd = 0x0F;
    /**
     * Same values as the first header bytes CheckAnswer tests for a positive (0x80) and a negative
     * (0x84) reply.
     */
    public static final int QuittOK = 0x80;
    public static final int QuittNG = 0x84;
    public static final int TurnOverCmd = 0x12;
    public static final int RctReport = 0x11;
    public static final int RctAgainCmd = 0x20;
    public static final int SumReport = 0x10;
    public static final int VoidCmd = 0x30;
    public static final int VoucherCmd = 0x31;
    public static final int TaxFreeCmd = 0x0A;
    public static final int ShortRptCmd = 0x50;
    public static final int DiagnoticCmd = 0x70;
    public static final int BreakCmd = 0xB0;

    /**
     * Result codes; StartCommunication returns ERR_EFTCOM or ERR_TIMEOUT when the exchange fails,
     * and otherwise the value left in NackErrorCode.
     */
    public static final int ERR_NONE = 0x0000;
    public static final int ERR_MODE = 0x0001;
    public static final int ERR_TRG = 0x0002;
    public static final int ERR_TIMEOUT = 3001;
    public static final int ERR_COMINIT = 200;
    public static final int ERR_COM_SEND = 199;
    public static final int ERR_EFTCOM = 198;
    public static final int ERR_PROTOKOL = 190;
    public static final int ERR_USERBREAK = 201;

    /**
     * Tag bytes that mark fields inside message data; each tag is followed by a value whose width
     * zvtProzocol.GetIDLen reports, as used below for BMP_AMT and BMP_WKZ.
     */
    public static final char BMP_TRACE = 0x0B;
    public static final char BMP_AMT = 0x04;
    public static final char BMP_TIME = 0x0C;
    public static final char BMP_DATE = 0x0D;
    public static final char BMP_EC_OLD = '7';
    public static final char BMP_EC_ADD = 0x92;
    public static final char BMP_CARD = 0x8A;
    public static final char BMP_ACCOUNT = '"';
    public static final char BMP_SUM = '`';
    public static final char BMP_BELEG = (char) 0x88;
    public static final char BMP_TID = ')';
    public static final char BMP_AID = ';';
    public static final char BMP_EF_INFO = (char) 0xAF;
    public static final char BMP_MOP = (char) 0x8B;
    public static final char BMP_NEXT_NUM = 0x17;
    public static final char BMP_WKZ = 'I';
    public static final char BMP_PARA = (char) 0xBA;
    public static final char BMP_TEXT = '<';
    public static final char BMP_BON = (char) 0x87;
    public static final char BMP_VOID_ID = (char) 0xBE;
    public static final char BMP_RCAS = (char) 0xA0;
    public static final char BMP_CC = 0x19;
    public static final char BMP_ERROR = 0x27;
    public static final char BMP_CARD_NUM = (char) 0xBF;
    public static final char BMP_VU_NUM = 0x2A;
    public static final char BMP_EC_PARA = (char) 0xBD;
    public static final char BMP_LLVAR = '-';
    public static final char BMP_SUM_GK = 0x9A;
    public static final char BMP_TLV = 0x06;
    public static final char BMP_END_DATE = 0x0E;

    public static final char BMP_REC2 = '#';
    public static final char BMP_REC3 = '$';

    /**
     * Header offsets in a request buffer; data starts at DataPos, so a request with n data bytes
     * has Length DataPos + n and carries n in the LengthPos byte.
     */
    public static final int xDLE = 0x10;
    public static final int ClassCmdPos = 0;
    public static final int CommandPos = 1;
    public static final int LengthPos = 2;
    public static final int DataPos = 3;

    /**
     * Class bytes; every request built in this class uses ExecClass.
     */
    public static final int DiagClass = 0x00;
    public static final int WrteClass = 0x04;
    public static final int ReadClass = 0x05;
    public static final int ExecClass = 0x06;
    public static final int PrivateClass = 0x0F;

    /**
     * Instruction values of messages the terminal sends; CheckAnswer compares received bytes with
     * EFTInterSTSCmd and with literals equal to the others.
     */
    public static final int EFTSubCmd = 0x40;
    public static final int EFTBreakCmd = 0x1E;
    public static final int EFTPrnCmd = 0xD1;
    public static final int EFTFastPrnCmd = 0xD3;
    public static final int EFTInterSTSCmd = 0xFF;

    /**
     * Internal codes returned by CheckAnswer to steer the receive loop; 0 means unrecognised, and
     * the loop then reads on without answering.
     */
    private static final int ACK_RESPONCE = 1;
    private static final int NAK_RESPONCE = 2;
    private static final int ACK_CONFIRM = 3;
    private static final int NAK_CONFIRM = 4;
    private static final int INTERIM_STATUS = 10;
    private static final int SUB_STATUS = 11;
    private static final int BREAK_STATUS = 20;
    private static final int FIN_STATUS = 21;
    private static final int PRINT_STATUS = 22;
    private static final int BLOCKPRT_STATUS = 23;

    /**
     * Positive acknowledgement with an empty data block, sent after each terminal message the loop
     * answers.
     */
    static byte[] AckAnswer = {(byte) 0x80, 0x00, 0x00};

    /**
     * Amount of the last authorize or voucher request, as 6 packed BCD bytes holding 12 digits.
     */
    private static byte[] LastAmount = new byte[6];
    /**
     * Two BCD bytes of a receipt number, taken from the BMP_BON field of terminal status messages
     * and reused by StartVoidCmd when it gets no receipt number.
     */
    private static byte[] LastRctNumber = new byte[2];
    /**
     * Set after a successful sign-on and cleared after a successful sign-off; authorize, void,
     * voucher, receipt repeat and short report sign on first while it is false.
     */
    private static boolean IsSignedOn = false;
    /**
     * Error code of the running exchange; StartCommunication resets it to 0, negative replies and
     * aborts set it, and it is passed to processFinish, widened from char to int, as the result.
     */
    private static char NackErrorCode = (char) 0x00;
    private static final int UNKNOWN_RESPONCE = -1;

    /**
     * Connection of the running exchange, opened and closed inside doInBackground; because these
     * fields are static, only one exchange may run at a time.
     */
    static Socket SendSocket = null;
    static DataOutputStream MsgOut = null;
    static DataInputStream MsgIn = null;

    /**
     * Protocol helper that holds the PrintID list and does field lookup, text lookup and print
     * conversion.
     */
    static ZVTProtocol zvtProzocol = new ZVTProtocol();
    static Library LibClass = new Library();

    /**
     * True when the last StartAuthorize sent a tip from TipKey; while it is true, the receive loop
     * does not add a tip the terminal reports back.
     */
    private static boolean tipIncluded = false;

    byte[] TestBuffer = {
            (byte) 0x04,
            (byte) 0x0F,
            (byte) 0x9B,
            (byte) 0x27,
            (byte) 0x00,
            (byte) 0xA0, (byte) 0xA6, (byte) 0x04, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x01, (byte) 0x92,
            (byte) 0x49, (byte) 0x09, (byte) 0x78, (byte) 0x0B, (byte) 0x00, (byte) 0x01,
            (byte) 0x15, (byte) 0x0c, (byte) 0x14, (byte) 0x20, (byte) 0x11, (byte) 0x0D,
            (byte) 0x02, (byte) 0x22, (byte) 0x29, (byte) 0x80, (byte) 0x00, (byte) 0x15,
            (byte) 0x69, (byte) 0x17, (byte) 0x00, (byte) 0x01, (byte) 0x87, (byte) 0x00,
            (byte) 0x01, (byte) 0x3B, (byte) 0x31, (byte) 0x30,
            (byte) 0x35, (byte) 0x31, (byte) 0x30, (byte) 0x35,
            (byte) 0x00, (byte) 0x00, (byte) 0xBA, (byte) 0x24,
            (byte) 0x22, (byte) 0x22, (byte) 0x00, (byte) 0x00,
            (byte) 0x19, (byte) 0x60, (byte) 0x8A, (byte) 0x0A,
            (byte) 0x8B, (byte) 0xF0, (byte) 0xF4, (byte) 0x56,
            (byte) 0x49, (byte) 0x53, (byte) 0x41, (byte) 0x3C,
            (byte) 0xF0, (byte) 0xF1, (byte) 0xF5, (byte) 0x5A,
            (byte) 0x61, (byte) 0x68, (byte) 0x6C, (byte) 0x75,
            (byte) 0x6E, (byte) 0x67, (byte) 0x20, (byte) 0x65,
            (byte) 0x72, (byte) 0x66, (byte) 0x6F, (byte) 0x6C,
            (byte) 0x67, (byte) 0x74, (byte) 0x88, (byte) 0x00,
            (byte) 0x00, (byte) 0x01, (byte) 0x06, (byte) 0x44,
            (byte) 0x61, (byte) 0x0F, (byte) 0x60, (byte) 0x0D,
            (byte) 0x42, (byte) 0x0B, (byte) 0x56, (byte) 0x49,
            (byte) 0x53, (byte) 0x41, (byte) 0x20, (byte) 0x43,
            (byte) 0x52, (byte) 0x45, (byte) 0x44, (byte) 0x49,
            (byte) 0x54, (byte) 0x45, (byte) 0x04, (byte) 0x22,
            (byte) 0x02, (byte) 0x00, (byte) 0x00, (byte) 0x2F,
            (byte) 0x1E, (byte) 0x1F, (byte) 0x12, (byte) 0x01,
            (byte) 0x02, (byte) 0x1F, (byte) 0x7F, (byte) 0x04,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x01,
            (byte) 0x1F, (byte) 0x11, (byte) 0x01, (byte) 0x01,
            (byte) 0x1F, (byte) 0x10, (byte) 0x01, (byte) 0x00,
            (byte) 0x1F, (byte) 0x7C, (byte) 0x03, (byte) 0x14,
            (byte) 0x20, (byte) 0x11, (byte) 0x1F, (byte) 0x7D,
            (byte) 0x02, (byte) 0x02, (byte) 0x22, (byte) 0x1F,
            (byte) 0x36, (byte) 0x06, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x12,
            (byte) 0x1F, (byte) 0x13, (byte) 0x01, (byte) 0x05
    };

    /**
     * Signs on with the configured password, the enabled function flags, the currency and a block
     * of settings whose last byte gives a receipt width taken from the current receipt printer. On
     * ERR_NONE it sets IsSignedOn, so later commands skip their own sign-on.
     */
    public int StartSignOnCmd() {
        SeriellPort.SerialData DataPacket = new SeriellPort.SerialData();
        char ConfigByte = 0x00;
        EBCD PassWord = new EBCD();
        PrinterDB CurPrinter = new PrinterDB();
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();

        PassWord.SetInt(GeneralSysPGM.getInstance().GetEFTPassword());

        DataPacket.Buffer[ClassCmdPos] = ExecClass;

        DataPacket.Buffer[CommandPos] = SignOnCmd;
        DataPacket.Buffer[LengthPos] = 6;
        // toString(6) gives the password as six digit characters, which ConvFromDblAscii packs at
        // DataPos.
        LibClass.ConvFromDblAscii(PassWord.toString(6).getBytes(), DataPacket.Buffer, DataPos, PassWord.toString(6).getBytes().length);
        DataPacket.Length = DataPos + 3; // password packed into 3 BCD bytes
        // The flags are ORed together, so the options combine: with only the payment function
        // enabled the byte is 0x08 | 0x82 = 0x8A, and with all four it is 0xBE.
        ConfigByte |= 0x08;
        if (GeneralSysPGM.getInstance().UseEFT_ECRPaymentFunction()) ConfigByte |= 0x10;
        if (GeneralSysPGM.getInstance().UseEFT_ECRAdminFunction()) ConfigByte |= 0x20;
        if (GeneralSysPGM.getInstance().UseEFTPaymentFunction()) ConfigByte |= 0x82;
        if (GeneralSysPGM.getInstance().UseEFTAdminFunction()) ConfigByte |= 0x84;

        DataPacket.Buffer[DataPacket.Length++] = (byte) ConfigByte;

        // The currency goes right after the config byte with no tag byte of its own; Length then
        // steps over the width GetIDLen reports for BMP_WKZ.
        LibClass.ConvFromDblAscii(zvtProzocol.GetCurrencySign().getBytes(), DataPacket.Buffer, DataPacket.Length, zvtProzocol.GetCurrencySign().getBytes().length);

        DataPacket.Length += zvtProzocol.GetIDLen(BMP_WKZ).Lenght;

        // A tagged block follows: 0x06, then the length byte 0x09 for the nine bytes after it, the
        // last of which is the receipt width.
        DataPacket.Buffer[DataPacket.Length++] = 0x06;

        DataPacket.Buffer[DataPacket.Length++] = 0x09;
        DataPacket.Buffer[DataPacket.Length++] = 0x26;
        DataPacket.Buffer[DataPacket.Length++] = 0x04;
        DataPacket.Buffer[DataPacket.Length++] = 0x0A;
        DataPacket.Buffer[DataPacket.Length++] = 0x02;
        DataPacket.Buffer[DataPacket.Length++] = 0x06;
        DataPacket.Buffer[DataPacket.Length++] = (byte) (0xD3);
        DataPacket.Buffer[DataPacket.Length++] = (byte) 0x12;
        DataPacket.Buffer[DataPacket.Length++] = 0x01;
        // Printers on the current clerk location with MaxReceiptLen of 32 or less get width byte
        // 0x32; wider printers get 0x40.
        PrinterTypeData = CurPrinter.GetPrinterByName(ClerkLocation.getInstance().GetCurReceiptPrinter(), PrinterTypeData);
        PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);
        if (PrintFormat.MaxReceiptLen <= 32)
            DataPacket.Buffer[DataPacket.Length++] = 0x32;
        else
            DataPacket.Buffer[DataPacket.Length++] = 0x40;

        // The header length starts at a fixed 6 for password, config byte and currency; adding 11
        // for the block (0x06, its length byte and nine bytes) gives 17. It is not derived from
        // Length, so any change to the fields above must adjust these constants.
        DataPacket.Buffer[LengthPos] += 11;
        // Shows the sign-on guidance text before the blocking exchange starts.
        CreateExternalGuidanceMSGBox(zvtProzocol.GetECRInfo(SignOnCmd));

        int ErrNo = StartCommunication(DataPacket);
        if (ErrNo == ERR_NONE) {
            IsSignedOn = true;
        }

        return ErrNo;

    }

    /**
     * Sends a sign-off with no data (header length 0, Length 3). The receive loop ends on the
     * terminal's positive reply to this command, and IsSignedOn is cleared only when the result is
     * ERR_NONE.
     */
    public int StartSignOffCmd() {
        SeriellPort.SerialData DataPacket = new SeriellPort.SerialData();

        DataPacket.Buffer[ClassCmdPos] = ExecClass;
        DataPacket.Buffer[CommandPos] = SignOffCmd;
        DataPacket.Buffer[LengthPos] = 0;
        DataPacket.Length = DataPos;

        Log.i("EFT_DATA", "SignOffCmd = " + Library.GetStringOfPacket(DataPacket.Buffer, DataPacket.Length));
        CreateExternalGuidanceMSGBox(zvtProzocol.GetECRInfo(SignOffCmd));

        int ErrNo = StartCommunication(DataPacket);
        if (ErrNo == ERR_NONE) {
            IsSignedOn = false;
        }

        return ErrNo;
    }

    /**
     * Requests payment of Amount, signing on first if needed, and returns the exchange result.
     * Nothing is sent when register status 4 is set (returns 0x2F) or the clerk is in training
     * (returns 0x44).
     */
    public int StartAuthorize(EBCD Amount) {
        SeriellPort.SerialData DataPacket = new SeriellPort.SerialData();

        //anmelden
        if (!IsSignedOn) {
            int ErrNo = StartSignOnCmd();

            if (ErrNo != ERR_NONE) {
                return ErrNo;
            }
            try {
                // Half-second pause between the sign-on exchange and the next request; void,
                // voucher and short report use the same pause after signing on.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (RegStatus.getInstance().IsStatus(4)) {
            return 0x2F;
        }
        if (CurrentClerk.getInstance().IsClerkTraining()) {
            //schulungsbediener
            return 0x44;
        }
        Log.i("EFT_DATA", "StartAuthorize " + Amount.toString(13));
        // Reset before the tip check below, so a tip flag from an earlier payment does not carry
        // over.
        tipIncluded = false;
        // After SetDpCt(0), toString(12) has to give 12 digit characters, because exactly 12 are
        // packed into the six LastAmount bytes.
        Amount.SetDpCt(0);
        LibClass.ConvFromDblAscii(Amount.toString(12).getBytes(), LastAmount, 0, 12);
        DataPacket.Buffer[ClassCmdPos] = ExecClass;
        DataPacket.Buffer[CommandPos] = AuthorizeCmd;
        // This value is only a placeholder; the real data length is written at DataPos - 1 once
        // all fields are appended.
        DataPacket.Buffer[LengthPos] = (byte) DataPacket.Length;
        DataPacket.Length = DataPos;
        DataPacket.Buffer[DataPacket.Length++] = BMP_AMT;

        LibClass.CopyByte2Byte(LastAmount, 0, DataPacket.Buffer, DataPacket.Length, LastAmount.length);

        DataPacket.Length += zvtProzocol.GetIDLen(BMP_AMT).Lenght;
        // The currency is tagged here, unlike in the sign-on request where it follows the config
        // byte untagged.
        DataPacket.Buffer[DataPacket.Length++] = BMP_WKZ;
        LibClass.ConvFromDblAscii(zvtProzocol.GetCurrencySign().getBytes(), DataPacket.Buffer, (byte) DataPacket.Length, zvtProzocol.GetCurrencySign().getBytes().length);
        DataPacket.Length += zvtProzocol.GetIDLen(BMP_WKZ).Lenght;

        // A non-zero tip from TipKey goes in an extra block: 0x06, length 0x09, tag bytes 0x1F
        // 0x36, value length 0x06 and six BCD tip bytes, so 2 + 1 + 6 = 9 bytes follow the length
        // byte.
        if (!TipKey.TipAmount.IsZero()) {
            byte[] TipAmt = new byte[6];

            tipIncluded = true;
            LibClass.ConvFromDblAscii(TipKey.TipAmount.toString(12).getBytes(), TipAmt, 0, 12);

            DataPacket.Buffer[DataPacket.Length++] = 0x06;
            DataPacket.Buffer[DataPacket.Length++] = 0x09;
            DataPacket.Buffer[DataPacket.Length++] = 0x1F;
            DataPacket.Buffer[DataPacket.Length++] = 0x36;
            DataPacket.Buffer[DataPacket.Length++] = 0x06;

            LibClass.CopyByte2Byte(TipAmt, 0, DataPacket.Buffer, DataPacket.Length, TipAmt.length);
            DataPacket.Length += zvtProzocol.GetIDLen(BMP_AMT).Lenght;

        }

        // The data length is Length minus the three header bytes, so Length 20 stores 17. Only
        // this one-byte form is written, so the data must stay below 0xFF, the value the receive
        // loop treats as the extended-length marker.
        DataPacket.Buffer[DataPos - 1] = (byte) (DataPacket.Length - DataPos);

        Log.i("EFT_DATA", "AuthorizeCmd = " + Library.GetStringOfPacket(DataPacket.Buffer, DataPacket.Length));
        CreateExternalGuidanceMSGBox(zvtProzocol.GetECRInfo(CommandPos));

        return StartCommunication(DataPacket);
    }

    /**
     * Builds the same layout as StartSignOnCmd, but the config byte is 0x08 only when sub
     * information is enabled (otherwise 0x00), and the width byte is always 0x40. IsSignedOn is
     * left unchanged whatever the result.
     */
    public int StartTerminalFreeCmd() {
        SeriellPort.SerialData DataPacket = new SeriellPort.SerialData();
        char ConfigByte = 0x00;
        EBCD PassWord = new EBCD();

        PassWord.SetInt(GeneralSysPGM.getInstance().GetEFTPassword());

        DataPacket.Buffer[ClassCmdPos] = ExecClass;

        DataPacket.Buffer[CommandPos] = SignOnCmd;
        DataPacket.Buffer[LengthPos] = 6;
        LibClass.ConvFromDblAscii(PassWord.toString(6).getBytes(), DataPacket.Buffer, DataPos, PassWord.toString(6).getBytes().length);
        DataPacket.Length = DataPos + 3; // password packed into 3 BCD bytes
        if (GeneralSysPGM.getInstance().UseEFTSubInformation()) ConfigByte |= 0x08;

        DataPacket.Buffer[DataPacket.Length++] = (byte) ConfigByte;

        LibClass.ConvFromDblAscii(zvtProzocol.GetCurrencySign().getBytes(), DataPacket.Buffer, DataPacket.Length, zvtProzocol.GetCurrencySign().getBytes().length);

        DataPacket.Length += zvtProzocol.GetIDLen(BMP_WKZ).Lenght;

        DataPacket.Buffer[DataPacket.Length++] = 0x06;

        DataPacket.Buffer[DataPacket.Length++] = 0x09;
        DataPacket.Buffer[DataPacket.Length++] = 0x26;
        DataPacket.Buffer[DataPacket.Length++] = 0x04;
        DataPacket.Buffer[DataPacket.Length++] = 0x0A;
        DataPacket.Buffer[DataPacket.Length++] = 0x02;
        DataPacket.Buffer[DataPacket.Length++] = 0x06;
        DataPacket.Buffer[DataPacket.Length++] = (byte) (0xD3);
        DataPacket.Buffer[DataPacket.Length++] = (byte) 0x12;
        DataPacket.Buffer[DataPacket.Length++] = 0x01;
        DataPacket.Buffer[DataPacket.Length++] = 0x40;

        // Same fixed 6 + 11 = 17 header length as in StartSignOnCmd, with the same tie to the
        // field layout.
        DataPacket.Buffer[LengthPos] += 11;

        Log.i("EFT_DATA", "StartTerminalFreeCmd = " + Library.GetStringOfPacket(DataPacket.Buffer, DataPacket.Length));
        CreateExternalGuidanceMSGBox(zvtProzocol.GetECRInfo(SignOnCmd));

        return StartCommunication(DataPacket);
    }

    /**
     * Asks the terminal to repeat a receipt, signing on first if needed, with no pause after the
     * sign-on. With ReceiptNo of 0 or less only the password is sent; otherwise a tagged block
     * selects the receipt.
     */
    public int StartRctAgainCmd(int ReceiptNo) {
        SeriellPort.SerialData DataPacket = new SeriellPort.SerialData();

        if (!IsSignedOn) {
            int ErrNo = StartSignOnCmd();

            if (ErrNo != ERR_NONE)
                return ErrNo;
        }

        DataPacket.Buffer[ClassCmdPos] = ExecClass;
        DataPacket.Buffer[CommandPos] = RctAgainCmd;
        DataPacket.Buffer[LengthPos] = 3;
        EBCD PassWord = new EBCD();

        //PassWord

        PassWord.SetInt(GeneralSysPGM.getInstance().GetEFTPassword());

        LibClass.ConvFromDblAscii(PassWord.toString(6).getBytes(), DataPacket.Buffer, DataPos, PassWord.toString(6).getBytes().length);
        DataPacket.Length = DataPos + 3; // password packed into 3 BCD bytes

        // Block 0x06, length 0x04, tag bytes 0x1F 0x01, value length 0x01 and the receipt number,
        // which adds six bytes to the header length (3 + 6 = 9). The cast keeps only the low eight
        // bits, so 300 is sent as 44.
        if (ReceiptNo > 0) {
            DataPacket.Buffer[DataPacket.Length++] = 0x06;
            DataPacket.Buffer[DataPacket.Length++] = (byte) 0x04;

            DataPacket.Buffer[DataPacket.Length++] = 0x1F;
            DataPacket.Buffer[DataPacket.Length++] = 0x01;
            DataPacket.Buffer[DataPacket.Length++] = 0x01;
            DataPacket.Buffer[DataPacket.Length++] = (byte) ReceiptNo;

            DataPacket.Buffer[LengthPos] += 6;
        }

        Log.i("EFT_DATA", "RctAgainCmd = " + Library.GetStringOfPacket(DataPacket.Buffer, DataPacket.Length));
        CreateExternalGuidanceMSGBox(zvtProzocol.GetECRInfo(RctAgainCmd));

        return StartCommunication(DataPacket);
    }

    /**
     * Requests reversal of the receipt given by BonID, or of the receipt number last stored when
     * BonID is 0 or less; signs on first if needed.
     */
    public int StartVoidCmd(EBCD BonID) {
        SeriellPort.SerialData DataPacket = new SeriellPort.SerialData();
        //anmelden
        if (!IsSignedOn) {
            int ErrNo = StartSignOnCmd();

            if (ErrNo != ERR_NONE)
                return ErrNo;

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        DataPacket.Buffer[ClassCmdPos] = ExecClass;
        DataPacket.Buffer[CommandPos] = VoidCmd;
        DataPacket.Buffer[LengthPos] = 0;

        //PassWort
        EBCD PassWord = new EBCD();
        PassWord.SetInt(GeneralSysPGM.getInstance().GetEFTPassword());

        LibClass.ConvFromDblAscii(PassWord.toString(6).getBytes(), DataPacket.Buffer, DataPos, PassWord.toString(6).getBytes().length);
        DataPacket.Length = DataPos + 3; // password packed into 3 BCD bytes


        DataPacket.Buffer[DataPacket.Length++] = (byte) BMP_BON;
        // Four digits from BonID are packed into the two LastRctNumber bytes, so "0042" becomes
        // 0x00 0x42, and that number stays stored for later calls.
        if (BonID.GetInt() > 0) {
            LibClass.ConvFromDblAscii(BonID.toString(4).getBytes(), LastRctNumber, 0, 4);
        }
        // When BonID is not positive, this copies whatever LastRctNumber holds; it stays all zero
        // until a status message or an earlier void fills it.
        LibClass.CopyByte2Byte(LastRctNumber, 0, DataPacket.Buffer, DataPacket.Length, 2);

        DataPacket.Length += 2;

        DataPacket.Buffer[DataPacket.Length++] = BMP_WKZ;
        LibClass.ConvFromDblAscii(zvtProzocol.GetCurrencySign().getBytes(), DataPacket.Buffer, (byte) DataPacket.Length, zvtProzocol.GetCurrencySign().getBytes().length);
        DataPacket.Length += zvtProzocol.GetIDLen(BMP_WKZ).Lenght;

        // Fixed field: the BMP_CC tag followed by the byte 0x40, the same as in the voucher
        // request.
        DataPacket.Buffer[DataPacket.Length++] = (byte) BMP_CC;
        DataPacket.Buffer[DataPacket.Length++] = (byte) 0x40;

        // Same data length calculation as in StartAuthorize, with the same one-byte limit.
        DataPacket.Buffer[DataPos - 1] = (byte) (DataPacket.Length - DataPos);

        Log.i("EFT_DATA", "VoidCmd = " + Library.GetStringOfPacket(DataPacket.Buffer, DataPacket.Length));
        CreateExternalGuidanceMSGBox(zvtProzocol.GetECRInfo(VoidCmd));

        return StartCommunication(DataPacket);
    }

    /**
     * Sends the password, then VoucherAmt, the currency and the same fixed BMP_CC field as a void,
     * signing on first if needed. It overwrites LastAmount the same way StartAuthorize does.
     */
    public int StartVoucherCmd(EBCD VoucherAmt) {
        SeriellPort.SerialData DataPacket = new SeriellPort.SerialData();

        Log.i("EFT_DATA", "StartVoucherCmd " + VoucherAmt.toString(12));
        //anmelden
        if (!IsSignedOn) {
            int ErrNo = StartSignOnCmd();

            if (ErrNo != ERR_NONE)
                return ErrNo;

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        DataPacket.Buffer[ClassCmdPos] = ExecClass;
        DataPacket.Buffer[CommandPos] = VoucherCmd;
        DataPacket.Buffer[LengthPos] = 0;

        //PassWort
        EBCD PassWord = new EBCD();

        PassWord.SetInt(GeneralSysPGM.getInstance().GetEFTPassword());

        LibClass.ConvFromDblAscii(PassWord.toString(6).getBytes(), DataPacket.Buffer, DataPos, PassWord.toString(6).getBytes().length);
        DataPacket.Length = DataPos + 3; // password packed into 3 BCD bytes

        // VoucherAmt.toString(12) has to give 12 digit characters to fill the six-byte amount
        // field.
        LibClass.ConvFromDblAscii(VoucherAmt.toString(12).getBytes(), LastAmount, 0, 12);
        DataPacket.Buffer[DataPacket.Length++] = (byte) BMP_AMT;

        LibClass.CopyByte2Byte(LastAmount, 0, DataPacket.Buffer, DataPacket.Length, LastAmount.length);

        DataPacket.Length += zvtProzocol.GetIDLen(BMP_AMT).Lenght;
        DataPacket.Buffer[DataPacket.Length++] = BMP_WKZ;
        LibClass.ConvFromDblAscii(zvtProzocol.GetCurrencySign().getBytes(), DataPacket.Buffer, (byte) DataPacket.Length, zvtProzocol.GetCurrencySign().getBytes().length);
        DataPacket.Length += zvtProzocol.GetIDLen(BMP_WKZ).Lenght;

        DataPacket.Buffer[DataPacket.Length++] = (byte) BMP_CC;
        DataPacket.Buffer[DataPacket.Length++] = (byte) 0x40;

        DataPacket.Buffer[DataPos - 1] = (byte) (DataPacket.Length - DataPos);

        Log.i("EFT_DATA", "VoucherCmd = " + Library.GetStringOfPacket(DataPacket.Buffer, DataPacket.Length));
        CreateExternalGuidanceMSGBox(zvtProzocol.GetECRInfo(VoucherCmd));

        return StartCommunication(DataPacket);
    }

    /**
     * Requests a short report with only the password as data, so the header length is 3 and Length
     * is 6; signs on first if needed.
     */
    public int StartShortRptCmd() {
        SeriellPort.SerialData DataPacket = new SeriellPort.SerialData();
        //anmelden
        if (!IsSignedOn) {
            int ErrNo = StartSignOnCmd();

            if (ErrNo != ERR_NONE)
                return ErrNo;

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        DataPacket.Buffer[ClassCmdPos] = ExecClass;
        DataPacket.Buffer[CommandPos] = ShortRptCmd;
        DataPacket.Buffer[LengthPos] = 3;
        //PassWort

        EBCD PassWord = new EBCD();

        PassWord.SetInt(GeneralSysPGM.getInstance().GetEFTPassword());

        LibClass.ConvFromDblAscii(PassWord.toString(6).getBytes(), DataPacket.Buffer, DataPos, PassWord.toString(6).getBytes().length);
        DataPacket.Length = DataPos + 3; // password packed into 3 BCD bytes

        Log.i("EFT_DATA", "ShortRptCmd = " + Library.GetStringOfPacket(DataPacket.Buffer, DataPacket.Length));
        CreateExternalGuidanceMSGBox(zvtProzocol.GetECRInfo(ShortRptCmd));

        return StartCommunication(DataPacket);
    }

    /**
     * Sends a diagnosis request with no password and no sign-on check. Its five data bytes are a
     * 0x06 block of length 3 holding 0x1B 0x01 0x02, which matches the header length 5.
     */
    public int StartDiagnosticCmd() {
        SeriellPort.SerialData DataPacket = new SeriellPort.SerialData();

        DataPacket.Buffer[ClassCmdPos] = ExecClass;
        DataPacket.Buffer[CommandPos] = DiagnoticCmd;
        DataPacket.Buffer[LengthPos] = 5;

        DataPacket.Length = DataPos;
        DataPacket.Buffer[DataPacket.Length++] = 0x06;
        DataPacket.Buffer[DataPacket.Length++] = 0x03;
        DataPacket.Buffer[DataPacket.Length++] = 0x1B;
        DataPacket.Buffer[DataPacket.Length++] = 0x01;
        DataPacket.Buffer[DataPacket.Length++] = 0x02;
        Log.i("EFT_DATA", "DiagnoticCmd = " + Library.GetStringOfPacket(DataPacket.Buffer, DataPacket.Length));
        CreateExternalGuidanceMSGBox(zvtProzocol.GetECRInfo(DiagnoticCmd));

        return StartCommunication(DataPacket);
    }

    /**
     * Runs one exchange on the AsyncTask thread pool and blocks the calling thread in get() until
     * it ends. It returns what the task passes to processFinish: 0 after a normal finish, 0xFFF5
     * (65525) after a negative reply or an abort without text, the terminal's own code when an
     * abort carries display text, or ERR_TIMEOUT or ERR_EFTCOM on connection errors.
     */
    public int StartCommunication(SeriellPort.SerialData SndPacket) {
        // One-element array, so the anonymous callback can store the result; it stays 0 if the
        // task ends without calling processFinish.
        final int[] _Result = {0};

        // Clears the print job ids and error code left by the previous exchange before this one
        // can add to them.
        zvtProzocol.PrintID.clear();
        NackErrorCode = (char) 0x00;

        try {
            AsyncTask<SeriellPort.SerialData, Void, Void> Comm = new _StartCommunication(new _StartCommunication.AsyncResponse() {
                @Override
                public void processFinish(int Result) throws IOException {
                    _Result[0] = Result;
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, SndPacket);

            Comm.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            _Result[0] = ERR_EFTCOM;
        } catch (InterruptedException e) {
            e.printStackTrace();
            _Result[0] = ERR_EFTCOM;
        }

        return _Result[0];
    }

    /**
     * Background task that owns one TCP connection for a single request. It sends the packet,
     * loops over terminal messages until one ends the exchange, reports the result through
     * delegate, and closes the connection.
     */
    public static class _StartCommunication extends AsyncTask<SeriellPort.SerialData, Void, Void> {
        public AsyncResponse delegate = null;

        public interface AsyncResponse {
            void processFinish(int Result) throws IOException;
        }

        public _StartCommunication(_StartCommunication.AsyncResponse delegate) {
            this.delegate = delegate;
        }

        @Override
        protected Void doInBackground(SeriellPort.SerialData... serialData) {

            try {
                SeriellPort.SerialData SndPacket = serialData[0];
                int ExtLen = 0;

                boolean IsRunning = true;

                SendSocket = new Socket();
                // The connect timeout is 1 s. The first reply must arrive within 10 s; later
                // messages may take 180 s unless an interim status sets another limit.
                SendSocket.connect(new InetSocketAddress(GeneralSysPGM.getInstance().GetEFTIPAddress(), GeneralSysPGM.getInstance().GetEFTPort()), 1000);

                Log.i("EFT_DATA", "Send = " + Library.GetStringOfPacket(SndPacket.Buffer, SndPacket.Length));
                SendSocket.setSoTimeout(10000);
                MsgOut = new DataOutputStream(SendSocket.getOutputStream());
                MsgOut.write(SndPacket.Buffer, 0, SndPacket.Length);
                MsgOut.flush();

                MsgIn = new DataInputStream(SendSocket.getInputStream());

                // ReqCommand holds the 3-byte header or the 5-byte extended header; for each
                // message with data, Data is replaced by an array of exactly the announced size.
                byte[] ReqCommand = new byte[5];
                byte[] Data = new byte[2];
                int RcvLen = 0;

                while (IsRunning) {
                    // Each message starts with class, instruction and length bytes; a length of 0
                    // leaves Data and RcvLen as they were for the previous message.
                    ReqCommand[0] = MsgIn.readByte();
                    ReqCommand[1] = MsgIn.readByte();
                    ReqCommand[2] = MsgIn.readByte();

                    int Len = (ReqCommand[2] & 0xFF);
                    if (ReqCommand[2] != 0) {
                        // Length 0xFF marks an extended length in the next two bytes, low byte
                        // first: bytes 0x2C 0x01 give 0x2C + 0x01 * 256 = 300.
                        if (Len == 0xFF) {
                            ReqCommand[3] = MsgIn.readByte();
                            ReqCommand[4] = MsgIn.readByte();

                            ExtLen = ((ReqCommand[3] & 0xFF) + (ReqCommand[4] & 0xFF) * 256);
                            Log.i("EFT_DATA", "ExtLen0 = " + ExtLen + " " + LibClass.Byte2Long(ReqCommand, 3, 2));
                        } else {
                            ExtLen = (ReqCommand[2] & 0xFF);
                        }

                        Log.i("EFT_DATA", "ExtLen =  " + Len + " " + ExtLen + " " + ReqCommand[2] + " " + ReqCommand[3] + " " + ReqCommand[4]);

                        Data = new byte[ExtLen];

                        // readFully blocks until all ExtLen bytes arrive or the read timeout
                        // throws; a timeout ends the exchange with ERR_TIMEOUT.
                        MsgIn.readFully(Data, 0, ExtLen);
                        RcvLen = ExtLen;
                    }

                    SendSocket.setSoTimeout(180000);
                    if (Len == 0xFF)
                        Log.i("EFT_DATA", "Answer = " + (RcvLen + 5) + "   " + ExtLen + "   " + Library.GetStringOfPacket(ReqCommand, 5) + Library.GetStringOfPacket(Data, RcvLen));
                    else
                        Log.i("EFT_DATA", "Answer = " + (RcvLen + 3) + "   " + ExtLen + "   " + Library.GetStringOfPacket(ReqCommand, 3) + Library.GetStringOfPacket(Data, RcvLen));

                    // PRINT_STATUS and unrecognised messages match no case here, so they get no
                    // acknowledgement and the loop reads the next message.
                    switch (CheckAnswer(ReqCommand, Data)) {
                        case INTERIM_STATUS:

                            // Data[1] sets the next read timeout in units of 60 s: 5 gives 5 * 600
                            // * 100 = 300000 ms, and 0 or a negative byte is raised to 600, giving
                            // 60000 ms. The values 0x06 and 0x10 keep the current timeout.
                            if (Data.length > 1) {
                                if (!((Data[1] == 0x06) || (Data[1] == 0x10))) {
                                    int TimeOut = Data[1] * 600;
                                    if (TimeOut < 600)
                                        TimeOut = 600;
                                    TimeOut *= 100;
                                    Log.i("EFT_DATA", "SetTimeOut " + TimeOut);
                                    SendSocket.setSoTimeout(TimeOut);
                                }
                            }

                            // TLV display text takes precedence; without it, the first data byte
                            // selects a stock interim message.
                            if (!DisplayTLVMessage(Data, 0)) {
                                DisplayInternMessage(Data[0]);
                            }

                            Log.i("EFT_DATA", "Send = " + Library.GetStringOfPacket(AckAnswer, AckAnswer.length));
                            MsgOut.write(AckAnswer, 0, AckAnswer.length);
                            MsgOut.flush();
                            break;
                        case BREAK_STATUS:
                            // Without TLV text, the error text for the code CheckAnswer took from
                            // Data[0] is shown and the result becomes 0xFFF5; with TLV text, that
                            // Data[0] code stays the result.
                            if (!DisplayTLVMessage(Data, 0)) {
                                CreateExternalErrorMsg(zvtProzocol.GetErrorInfo(NackErrorCode));
                                NackErrorCode = 0xFFF5;
                            }
                            IsRunning = false;

                            // Print job ids collected in PrintID during the exchange are posted to
                            // the main activity's handler, one message with what 0 and the id as
                            // arg1 for each.
                            for (int count : zvtProzocol.PrintID)
                                MainActivity.CreateExternalJob.sendMessage(MainActivity.CreateExternalJob.obtainMessage(0, count, 0));

                            Log.i("EFT_DATA", "Send = " + Library.GetStringOfPacket(AckAnswer, AckAnswer.length));
                            MsgOut.write(AckAnswer, 0, AckAnswer.length);
                            MsgOut.flush();
                            break;
                        // NackErrorCode is still 0 here, because every path that makes it non-zero
                        // also ends the loop, so a finished transaction returns ERR_NONE.
                        case FIN_STATUS:
                            //EFT hat den Vorgegang beendet
                            Log.i("EFT_DATA", "Send = " + Library.GetStringOfPacket(AckAnswer, AckAnswer.length));
                            MsgOut.write(AckAnswer, 0, AckAnswer.length);
                            MsgOut.flush();

                            for (int count : zvtProzocol.PrintID)
                                MainActivity.CreateExternalJob.sendMessage(MainActivity.CreateExternalJob.obtainMessage(0, count, 0));

                            IsRunning = false;

                            break;
                        case SUB_STATUS:
                            Log.i("EFT_DATA", "Send = " + Library.GetStringOfPacket(AckAnswer, AckAnswer.length));
                            MsgOut.write(AckAnswer, 0, AckAnswer.length);
                            MsgOut.flush();

                            // Rebuilds the message with its header at index DataPos - 1 = 2 and
                            // the data right after it (index 5, or 7 after an extended header),
                            // the layout passed to GetBMPfromPacket and GetAddBMPfromPacket.
                            // RcvLen above 255 is taken to mean the 5-byte header was used.
                            SeriellPort.SerialData DataPacket = new SeriellPort.SerialData();
                            if (RcvLen > 255) {
                                LibClass.CopyByte2Byte(ReqCommand, 0, DataPacket.Buffer, DataPos - 1, 5);
                                LibClass.CopyByte2Byte(Data, 0, DataPacket.Buffer, DataPos + 4, RcvLen);
                                DataPacket.Length = RcvLen + 5 + DataPos - 1;
                            } else {
                                LibClass.CopyByte2Byte(ReqCommand, 0, DataPacket.Buffer, DataPos - 1, 3);
                                LibClass.CopyByte2Byte(Data, 0, DataPacket.Buffer, DataPos + 2, RcvLen);
                                DataPacket.Length = RcvLen + 3 + DataPos - 1;
                            }

                            int BMPPos = 0;
                            // The two bytes after a BMP_BON tag replace LastRctNumber, so a later
                            // StartVoidCmd without a receipt number targets this receipt.
                            if ((BMPPos = GetBMPfromPacket(DataPacket, BMP_BON, 0)) > 0) {
                                LibClass.CopyByte2Byte(DataPacket.Buffer, (BMPPos + 1), LastRctNumber, 0, LastRctNumber.length);
                                Log.i("EFT_DATA", "BMP_BON = " + Library.GetStringOfPacket(LastRctNumber, LastRctNumber.length));
                            }

                            // tip amount reported by the terminal
                            if ((BMPPos = GetAddBMPfromPacket(DataPacket, '6', 0)) > 0) {
                                // The position found for '6' (0x36) is read as a length byte
                                // followed by that many BCD bytes; the signed > 0 test skips a
                                // length of 0 or above 127.
                                byte DataLen = DataPacket.Buffer[BMPPos];
                                if ((DataLen > 0) && (!tipIncluded)) {
                                    EBCD TipAMT;
                                    TipAMT = new EBCD();

                                    TipAMT.SetBCDData(DataPacket.Buffer, BMPPos + 1, DataLen);
                                    // Message 34 carries the EBCD tip object to EFTKey's handler,
                                    // and the same object is added into FinalizeKey.EFTAmount so
                                    // the EFT total includes the tip.
                                    if (!TipAMT.IsZero()) {
                                        Message msg = new Message();

                                        msg.what = 34;
                                        msg.obj = TipAMT;

                                        EFTKey.ResponceFromZVTThread.sendMessage(msg);
                                        FinalizeKey.EFTAmount.Add(TipAMT);
                                    }
                                }
                            }

                            break;
                        case BLOCKPRT_STATUS:
                            // Print data is passed to zvtProzocol.ConvertPrintData in the same
                            // rebuilt layout used for status messages before the acknowledgement
                            // is sent.
                            ConvertPrintData(ReqCommand, Data, RcvLen);

                            Log.i("EFT_DATA", "Send = " + Library.GetStringOfPacket(AckAnswer, AckAnswer.length));
                            MsgOut.write(AckAnswer, 0, AckAnswer.length);
                            MsgOut.flush();
                            break;
                        case ACK_CONFIRM:
                            // A plain positive reply ends only a sign-off; after other requests
                            // the terminal still sends more messages, so the loop keeps reading.
                            if (SndPacket.Buffer[CommandPos] == SignOffCmd)
                                IsRunning = false;
                            break;
                        case NAK_CONFIRM:
                            // The error text uses the code CheckAnswer took from the reply's
                            // second byte; the result is then forced to 0xFFF5.
                            CreateExternalErrorMsg(zvtProzocol.GetErrorInfo(NackErrorCode));

                            Log.i("EFT_DATA", "Send = " + Library.GetStringOfPacket(AckAnswer, AckAnswer.length));
                            MsgOut.write(AckAnswer, 0, AckAnswer.length);
                            MsgOut.flush();
                            IsRunning = false;
                            NackErrorCode = 0xFFF5;
                            break;
                    }

                    // The result is reported through the delegate before the streams and socket
                    // are closed below.
                    if (!IsRunning) {
                        Log.i("EFT_DATA", "End");
                        delegate.processFinish(NackErrorCode);
                        break;
                    }
                }
            } catch (UnknownHostException e) {
                // An unresolvable address reports ERR_EFTCOM; other socket and stream failures,
                // including read timeouts and a stream that ends mid-message, report ERR_TIMEOUT.
                try {
                    delegate.processFinish(ERR_EFTCOM);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                e.printStackTrace();
            } catch (SocketException e) {
                try {
                    delegate.processFinish(ERR_TIMEOUT);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    delegate.processFinish(ERR_TIMEOUT);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

            try {
                // Cleanup runs on every path; the static fields keep pointing at closed objects
                // until the next exchange replaces them.
                if (MsgOut != null)
                    MsgOut.close();

                if (MsgIn != null)
                    MsgIn.close();

                if (SendSocket != null)
                    SendSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Classifies a received header by its class and instruction bytes and, for negative replies
     * and aborts, stores the error code in NackErrorCode as a side effect. A 0x84 reply with code
     * 0x00 counts as positive.
     */
    private static int CheckAnswer(byte[] Cmd, byte[] Data) {

        switch (Cmd[0]) {
            case (byte) 0x80:
                return ACK_CONFIRM;
            case (byte) 0x84:
                NackErrorCode = (char) (Cmd[1] & 0xFF);
                if (NackErrorCode == 0x00)
                    return ACK_CONFIRM;
                else
                    return NAK_CONFIRM;
            case (byte) 0x04:
                if (Cmd[1] == (byte) EFTInterSTSCmd) return INTERIM_STATUS;
                if (Cmd[1] == (byte) 0x0F) return SUB_STATUS;
                break;
            case (byte) 0x06:
                if (Cmd[1] == (byte) 0x0f) //Transaction ist beendet
                    return FIN_STATUS;
                if (Cmd[1] == (byte) 0x1e) {  //Die Transaktion wurde abgebrochen
                    // An abort takes its error code from the first data byte of the abort message.
                    NackErrorCode = (char) (Data[0] & 0xFF);
                    return BREAK_STATUS;
                }
                if (Cmd[1] == (byte) 0xD1) //der ZVT-Treiber soll dateneinen Druckauftrag uebergeben
                    return PRINT_STATUS;
                if (Cmd[1] == (byte) 0xD3)
                    return BLOCKPRT_STATUS;
        }

        // 0 matches no case in the receive loop.
        return 0;
    }

    /**
     * Both helpers post text to MainActivity handlers, so they can be called from the request
     * builders and from the background task.
     */
    private static void CreateExternalGuidanceMSGBox(String Msg) {
        MainActivity.CreateExternalMSGGuide.sendMessage(MainActivity.CreateExternalMSGGuide.obtainMessage(0, Msg));
    }

    private static void CreateExternalErrorMsg(String Msg) {
        MainActivity.CreateExternalErrorGuide.sendMessage(MainActivity.CreateExternalErrorGuide.obtainMessage(ErrorNo.ERR_EFT_ERROR, Msg));
    }

    /**
     * Copies Data to index 0 of a fresh buffer, with no header in front, unlike the status and
     * print paths; zvtProzocol.DisplayTLVMessage reports whether it found text to show.
     */
    private static boolean DisplayTLVMessage(byte[] Data, int StartPos) {
        SeriellPort.SerialData DataPacket = new SeriellPort.SerialData();

        LibClass.CopyByte2Byte(Data, 0, DataPacket.Buffer, 0, Data.length);
        DataPacket.Length = Data.length;

        return zvtProzocol.DisplayTLVMessage(DataPacket, StartPos);
    }

    /**
     * Same rebuilt layout as for status messages, with the header at index 2; Len above 0xFF
     * selects the 5-byte header.
     */
    private static void ConvertPrintData(byte[] Cmd, byte[] Data, int Len) {
        SeriellPort.SerialData DataPacket = new SeriellPort.SerialData();

        if (Len > 0xff) {
            LibClass.CopyByte2Byte(Cmd, 0, DataPacket.Buffer, DataPos - 1, 5);
            LibClass.CopyByte2Byte(Data, 0, DataPacket.Buffer, DataPos + 4, Len);
            DataPacket.Length = Len + 5 + DataPos - 1;
        } else {
            LibClass.CopyByte2Byte(Cmd, 0, DataPacket.Buffer, DataPos - 1, 3);
            LibClass.CopyByte2Byte(Data, 0, DataPacket.Buffer, DataPos + 2, Len);
            DataPacket.Length = Len + 3 + DataPos - 1;
        }

        zvtProzocol.ConvertPrintData(DataPacket);
    }

    /**
     * Shows the stock interim text that zvtProzocol maps to the given status byte.
     */
    private static void DisplayInternMessage(byte ID) {

        CreateExternalGuidanceMSGBox(zvtProzocol.GetInterimInfo(ID));
    }

    /**
     * Public wrappers that search a rebuilt packet through the shared protocol helper; callers
     * here treat a result above 0 as found.
     */
    public static int GetBMPfromPacket(SeriellPort.SerialData DataPacket, char ID, int StartPos) {
        return zvtProzocol.GetBMPfromPacket(DataPacket, ID, StartPos);
    }

    public static int GetAddBMPfromPacket(SeriellPort.SerialData DataPacket, char ID, int StartPos) {
        return zvtProzocol.GetAddBMPfromPacket(DataPacket, ID, StartPos);
    }
}
