/*
 * Builds display frames byte by byte and writes them through a native serial port handle. Each
 * public write sets the shared static encoding to PC858, then calls open, Clear, setText and close
 * in that order. setText and Clear send nothing unless open obtained a handle above 0. The column
 * width Length, either 20 or 24, is fixed in the constructor and caps both lines in setText.
 */
package de.gartemex.android.cashreg.device.FEC;

import de.gartemex.android.cashreg.device.SeriellPort;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.tools.LogCat;

import ixnono.com.firichsdk.SerialPort;

import java.util.Arrays;

import jp.co.casio.vx.framework.device.lineprintertools.Encoding;

/**
 * Customer display on a Ixnono serial port at 9600 baud. Every public write opens the port, clears
 * it, sends both lines and closes it again, so nothing holds the port between calls.
 */
public class InternalFecDisplay {

    static final Encoding encoding = new Encoding("ISO-8859-1");

    private SerialPort Serial;
    private boolean IsPortOpen = false;
    /**
     * Handle from Serial.open; only values above 0 count as an open port.
     */
    int intSerialPortHandle = -1;
    int Length = 20;

    public InternalFecDisplay() {
        // Uses 24 columns only on old hardware that does not use the UseEPSONCustDisplay option;
        // every other setup keeps 20.
        if((ModelSupport.getInstance().IsFECOldHardware() && !GeneralSysPGM.getInstance().UseEPSONCustDisplay())){
            Length = 24;
        }
    }

    /**
     * Display Name on Line 1 and the formatted Amount on Line 2
     *
     * @param Name
     * @param Amount
     */
    public void Write(String Name, EBCD Amount) {
        MakeFMT CustDispFMT = new MakeFMT();

        // Set on every call because encoding is static and shared by all instances.
        encoding.setPC858(true);

        open();
        Clear();

        setText(encoding.getBytes(Name), encoding.getBytes(
                CustDispFMT.EntryAmount(Amount, Length).toString()));

        close();
    }

    public void WriteCE(String Name, EBCD Amount, String CESign) {
        MakeFMT CustDispFMT = new MakeFMT();

        encoding.setPC858(true);

        open();
        Clear();

        setText(encoding.getBytes(Name), encoding.getBytes(CustDispFMT.EntryCEAmount(Amount, CESign, Length).toString()));

        close();
    }

    public void WriteQTY(String Name, EBCD Quantity) {
        MakeFMT CustDispFMT = new MakeFMT();

        encoding.setPC858(true);

        open();
        Clear();

        setText(encoding.getBytes(Name), encoding.getBytes(CustDispFMT.EntryValue(Quantity, Length, Quantity.GetDpCt()).toString()));

        close();
    }

    /**
     * Display Line 1, Line 2
     *
     * @param Line1
     * @param Line2
     */
    public void Write(String Line1, String Line2) {

        encoding.setPC858(true);

        open();
        Clear();

        setText(encoding.getBytes(Line1), encoding.getBytes(Line2));

        close();
    }

    /**
     * Display Line 1
     *
     * @param Line1
     */
    public void Write(String Line1) {
        String EmptyString = " ";

        encoding.setPC858(true);

        open();
        Clear();
        setText(encoding.getBytes(Line1), encoding.getBytes(EmptyString));

        close();
    }

    public void Write(OutString DispString) {
        // Nothing is sent, not even a clear, when the OutString has no used lines.
        if (DispString.GetUsedLines() > 0) {
            encoding.setPC858(true);

            open();
            Clear();
            setText(encoding.getBytes(DispString.GetString(1)),
                    encoding.getBytes(DispString.GetString(2)));

            close();
        }
    }

    public void WriteWithClerkNo(String Name, EBCD ClerkNo) {

        encoding.setPC858(true);

        EBCD ClerkNumber = new EBCD(ClerkNo);
        ClerkNumber.ChangeSign();

        open();
        Clear();

        setText(encoding.getBytes(Name), encoding.getBytes(new ClerkKey().GetClerkName(ClerkNumber).trim()));

        close();
    }

    public void Close() {
        // Builds Length spaces for both lines. Plain getBytes is used here instead of the
        // encoding, which gives the same bytes for spaces.
        StringBuilder EmptyLine = new StringBuilder();

        for (int loop = 0; loop < Length; loop++) {
            EmptyLine.append(" ");
        }

        open();
        Clear();
        setText(EmptyLine.toString().getBytes(), EmptyLine.toString().getBytes());
        close();
    }

    public void WriteDirect(String Line1, String Line2) {

        encoding.setPC858(true);

        open();
        Clear();
        setText(encoding.getBytes(Line1), encoding.getBytes(Line2));

        close();
    }

    /*
     * Display data on display
     * Line1 - encoded bytes
     * Line2 - encoded bytes
     */
    private void setText(byte Line1[], byte Line2[]) {

        SeriellPort.SerialData SendData = new SeriellPort.SerialData();

        int Len1 = Line1.length;
        int Len2 = Line2.length;

        if (IsPortOpen) {
            if (Len1 > Length)
                Len1 = Length;

            if (Len2 > Length)
                Len2 = Length;

            // ASCII-CODE of PC858= 213
            for (int n = 0; n < Len2; n++) {
                if (Line2[n] == -43)
                    Line2[n] = -7;
            }

            // Befehl fuer Display
            SendData.Buffer[SendData.Length++] = 0x0B;

            if(Len1 < Length && ModelSupport.getInstance().IsFECOldHardware()){
                byte[] newLine = new byte[Length];
                Arrays.fill( newLine, (byte)0x20 );
                System.arraycopy( Line1, 0, newLine, 0, Len1 );
                System.arraycopy( newLine, 0, SendData.Buffer, 1, Length);
                Len1 = Length;
            }
            else{
            System.arraycopy(Line1, 0, SendData.Buffer, 1, Len1);
            }

            SendData.Length += Len1;

            // Newer hardware gets this separator sequence between the lines instead of padding.
            if(!ModelSupport.getInstance().IsFECOldHardware()) {
                SendData.Buffer[SendData.Length++] = 0x0B;
                SendData.Buffer[SendData.Length++] = 0x1F;
                SendData.Buffer[SendData.Length++] = 0x0A;
            }

            System.arraycopy(Line2, 0, SendData.Buffer, SendData.Length, Len2);

            SendData.Length += Len2;

            SendDispData(SendData);
        }
    }

    private void open() {

        if (IsPortOpen) {
            return;
        }

        Serial = new SerialPort();

        // ORA hardware uses /dev/ttyS9 and gets the init sequence right after opening; all other
        // hardware uses /dev/ttyS1.
        if (ModelSupport.getInstance().IsFECPosHardwareWithORA()) {
            intSerialPortHandle = Serial.open("/dev/ttyS9", 9600);
            SendInitCommand();
        } else {
            intSerialPortHandle = Serial.open("/dev/ttyS1", 9600);
        }
        if (intSerialPortHandle > 0)
            IsPortOpen = true;
    }

    /**
     * The flag is cleared even when nothing was open, so the next open creates a new SerialPort.
     */
    private void close() {
        if (IsPortOpen) {
            Serial.close(intSerialPortHandle);
        }

        IsPortOpen = false;
    }

    /**
     * Although public, this sends only while a write method has the port open; called on its own
     * between writes, it sends nothing.
     */
    public void Clear() {

        SeriellPort.SerialData SendData = new SeriellPort.SerialData();

        // Befehl fuer Display loeschen
        if (IsPortOpen) {
            SendData.Buffer[SendData.Length++] = 0x0C;
            SendData.Buffer[SendData.Length++] = 0x1F;
            SendData.Buffer[SendData.Length++] = 0x43;
            SendData.Buffer[SendData.Length++] = 0x00;
            SendDispData(SendData);
        }
    }

    /**
     * Copies the used Length bytes into an exact-size array because write takes the whole array;
     * the return value is only logged.
     */
    private void SendDispData(SeriellPort.SerialData SendData) {
        byte[] DispData = new byte[SendData.Length];

        System.arraycopy(SendData.Buffer, 0, DispData, 0, SendData.Length);

        int ret = Serial.write(intSerialPortHandle, DispData);

        LogCat.LogDebug(" " + ret);
    }

    /**
     * Sends two separate writes: the reset pair, then 0x0C alone. Length is set back to 0 in
     * between so the same buffer is reused from the start.
     */
    private void SendInitCommand() {

        SeriellPort.SerialData SendData = new SeriellPort.SerialData();

        // Befehl fuer "Initiale Grundstellung"
        SendData.Buffer[SendData.Length++] = 0x1B;
        SendData.Buffer[SendData.Length++] = 0x40;

        // Befehlsausfuehrung
        SendDispData(SendData);

        SendData.Length = 0;
        SendData.Buffer[SendData.Length++] = 0x0C;
        // Befehlsausfuehrung
        SendDispData(SendData);
    }
}
