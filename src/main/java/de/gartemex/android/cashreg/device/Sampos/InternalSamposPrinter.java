/*
 * Turns stored print-buffer lines into byte arrays for the Sampos device service and sends one
 * message per line. StartPrint loads every line for a print ID and runs each through ConvertPrint.
 * ConvertPrint also sets the two flag fields, which StartPrint reads right after the call to
 * choose the message arguments. Escape sequences in a line either become printer control bytes or
 * replace the whole line with a QR or TSE text or a stored logo. A closing message carrying the
 * job ID follows the last line.
 */
package de.gartemex.android.cashreg.device.Sampos;

import android.os.Bundle;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.RctLogoDB;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.WormAPI;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.print.GenerateTSEInfo;
import de.gartemex.android.cashreg.print.PrintBuffer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InternalSamposPrinter {

    /**
     * Set by ConvertPrint when the line resolved to a stored logo; StartPrint clears it before
     * each line so the flag never carries over to the next one.
     */
    private boolean IsGraphic2Print = false;
    /**
     * Set by ConvertPrint when a non-empty QR string was produced; cleared per line like the
     * graphic flag.
     */
    private boolean IsQRCode2Print = false;

    public void StartPrint(int PrintID, int JobID,boolean IsPartPrint) {
        PrintBuffer PrintBuffer1 = new PrintBuffer();
        List<PrintBufferDB.PrintData> PrintList = new ArrayList<PrintBufferDB.PrintData>();
        PrintList = PrintBuffer1.GetAllPrintData(PrintID);
        byte[] Data2Print;
        Bundle Request;
        for (PrintBufferDB.PrintData PData : PrintList) {
            IsGraphic2Print = false;
            IsQRCode2Print = false;
            Request = new Bundle();
            Data2Print = ConvertPrint(PData.Data2Print);
            // Null only comes from a logo command with no stored image; a line of only control
            // sequences yields an empty array and is still sent.
            if (Data2Print==null) {
                // Nothing to print for this line
                continue;
            }
            Request.putByteArray("PrintData", Data2Print);
            SamposDeviceService deviceService = new SamposDeviceService();
            // arg1 is 2 for a QR payload and 0 otherwise, and arg2 is 1 for logo bytes and 0 for
            // text, so a logo line sends (PrinterHandling, 0, 1). While the service is not bound,
            // sendMessage only starts the connection and this line is not delivered.
            deviceService.sendMessage(SamposDeviceService.PrinterHandling, (IsQRCode2Print) ? 2 : 0, (IsGraphic2Print)? 1 : 0, Request);
        }
        // Finished printing
        SamposDeviceService deviceService = new SamposDeviceService();
        // SubCode 1 marks the end of the job and the job ID travels in arg2; sendMessage replaces
        // the null bundle with an empty one.
        deviceService.sendMessage(SamposDeviceService.PrinterHandling, 1, JobID,null);
    }

    /**
     * Special routine to convert the print buffer to POS output
     * @param Data2Print Printout to convert
     * @return Bytearray with converted instructions
     */
    public byte[] ConvertPrint(StringBuffer Data2Print) {
        // Carriage-return byte, written once per count of a line-feed command.
        byte b = 0x0d;
        // Write position in PrintText; at the end it equals the number of valid bytes.
        int n=0;
        // Sized for the longest possible output: no input character yields more than nine bytes
        // (one count digit of an lF command). Only the bytes written are returned.
        byte[] PrintText = new byte[Data2Print.length() * 9];
        for (int i=0; i<Data2Print.length(); i++) {
            // ESC introduces a command: an optional digit, then a command letter or '#'. The inner
            // loop consumes the command, and its break hands control back to the outer loop, which
            // steps past the last consumed character.
            if (Data2Print.charAt(i)==0x1b) {
                // Special command found so move to next sign
                int Number = 0;
                // Skip the ESC character itself.
                i++;
                for (; i<Data2Print.length(); i++) {
                    // Check numeric
                    if (Data2Print.charAt(i)>='0' && Data2Print.charAt(i)<='9') {
                        // The digit is added to Number, so ESC '3' gives Number 3; a command
                        // without a digit leaves it at 0.
                        Number+=(Data2Print.charAt(i)-'0');
                        i++;
                    }
                    // Characters that are neither letters nor '#' are passed over without output
                    // until a command character is reached.
                    if ((Data2Print.charAt(i)>='A' && Data2Print.charAt(i)<='Z') || (Data2Print.charAt(i)>='a' && Data2Print.charAt(i)<='z') || (Data2Print.charAt(i)=='#') ) {
                        if (Data2Print.charAt(i)=='#') {
                            // The expected sequence is ESC, '#', '#', 'Q', 'R', then the two
                            // values; anything else leaves the command loop without output.
                            i++;
                            // This is for printing the TSE Information
                            if (Data2Print.charAt(i) != '#' || Data2Print.charAt(i + 1) != 'Q' || Data2Print.charAt(i + 2) != 'R') {
                                // This is not for us
                                break;
                            }
                            StringBuffer ReadBuf1 = new StringBuffer();
                            StringBuffer ReadBuf2 = new StringBuffer();
                            boolean IsFirst = true;
                            // Step over "#QR" so that i points at the first character of the first
                            // value.
                            i += 3;
                            // Transaction number and time are separated by ';' and terminated by '%'
                            for (int z = 0; z < 255; z++) {
                                if (Data2Print.charAt(i + z) == ';') {
                                    IsFirst = false;
                                    continue;
                                }
                                if (Data2Print.charAt(i + z) == '%') {
                                    break;
                                }
                                if (IsFirst) {
                                    ReadBuf1.append(Data2Print.charAt(i + z));
                                } else {
                                    ReadBuf2.append(Data2Print.charAt(i + z));
                                }
                            }
                            // When both values are zero, the general TSE info QR code is used;
                            // otherwise the system setting decides between a signature QR code and
                            // signature text.
                            if (Integer.valueOf(ReadBuf1.toString())==0 && Integer.valueOf(ReadBuf2.toString())==0) {
                                // This replaces the bytes already converted for this line, so the
                                // whole line becomes the QR string.
                                PrintText = GenerateTSEInfo.GenerateQRString().getBytes();
                                if (PrintText.length>0) {
                                    IsQRCode2Print = true;
                                }
                            } else {
                                if (GeneralSysPGM.getInstance().PrintSignatureAsQRCode()) {
                                    PrintText = WormAPI.GenerateQRString(Integer.valueOf(ReadBuf1.toString()), ReadBuf2.toString()).getBytes();
                                    if (PrintText.length > 0) {
                                        IsQRCode2Print = true;
                                    } else {
                                        // An empty QR string falls back to the error text, which
                                        // prints as plain text because the QR flag stays false.
                                        PrintText = WormAPI.GenerateTSEErrorString("Intern").GetAllString().getBytes();
                                    }
                                } else {
                                    PrintText = WormAPI.GenerateTSEValueString(Integer.valueOf(ReadBuf1.toString()), ReadBuf2.toString(), "Intern").GetAllString().getBytes();
                                }
                            }
                            // Returning here ends conversion, so characters after the '%' in this
                            // line are not printed.
                            return PrintText;
                        }
                        if (Data2Print.charAt(i)=='B') {
                            RctLogoDB LogoDB = new RctLogoDB();
                            // Default to the top image
                            byte[] PrintLogo = LogoDB.GetImageByName(MainActivity.getMainContext().getString(R.string.TOPLOGO));
                            // Number 2 selects the bottom logo and 3 or 4 the extra logos; 1 and
                            // any other value keep the top logo. For example, ESC '2' 'B' loads
                            // BOTTOMLOGO.
                            if (Number==1) {
                                PrintLogo = LogoDB.GetImageByName(MainActivity.getMainContext().getString(R.string.TOPLOGO));
                            }
                            if (Number==2) {
                                PrintLogo = LogoDB.GetImageByName(MainActivity.getMainContext().getString(R.string.BOTTOMLOGO));
                            }
                            if (Number==3) {
                                PrintLogo = LogoDB.GetImageByName(MainActivity.getMainContext().getString(R.string.LOGO_3));
                            }
                            if (Number==4) {
                                PrintLogo = LogoDB.GetImageByName(MainActivity.getMainContext().getString(R.string.LOGO_4));
                            }
                            if (PrintLogo != null) IsGraphic2Print = true;
                            // Returns only the logo bytes, or null (line skipped) when no logo is stored.
                            return PrintLogo;
                        }
                        // Normal print mode
                        if (Data2Print.charAt(i)=='N') {
                            // ESC ! 0 is the ESC/POS select-print-mode command with every mode bit
                            // cleared.
                            PrintText[n++] = 0x1b;
                            PrintText[n++] = 0x21;
                            PrintText[n++] = 0;
                            break;
                        }
                        if (Data2Print.charAt(i)=='C') {
                            PrintText[n++] = 0x1b;
                            PrintText[n++] = 0x21;
                            // Number picks the mode byte: 1 gives 0, 2 gives 0x20, 3 gives 0x10
                            // and 4 gives 0x30. In ESC/POS, 0x20 is double width, 0x10 is double
                            // height and 0x30 is both.
                            switch (Number) {
                                case 1:PrintText[n++] = 0;
                                    break;
                                case 2:PrintText[n++] = 0x20;
                                    break;
                                case 3:PrintText[n++] = 0x10;
                                    break;
                                case 4:PrintText[n++] = 0x30;
                                    break;
                                default:break;
                            }
                            break;
                        }
                        // Reverse drawing
                        if ((Data2Print.charAt(i) == 'r') && (Data2Print.charAt(i+1) == 'v')) {
                            // We are done so just get the next sign
                            if (Data2Print.charAt(i) == '!')
                                i++;
                            // Skip both command letters; reverse mode emits no bytes.
                            i+=2;
                            break;
                        }
                        // Line Feed
                        if ((Data2Print.charAt(i) == 'l') && (Data2Print.charAt(i+1) == 'F')) {
                            // Number carriage returns are written, so ESC '3' 'l' 'F' yields three
                            // 0x0d bytes; without a digit none are written.
                            for (int z=0;z<Number;z++) {
                                PrintText[n++]=b;
                            }
                            // Step onto 'F' so the outer loop resumes after the command.
                            i++;
                            break;
                        }
                        // Underline
                        if ((Data2Print.charAt(i) == 'u') && (Data2Print.charAt(i+1) == 'C')) {
                            // Underline emits nothing; the index only moves onto 'C' so the
                            // command letters are not printed.
                            i++;
                            break;
                        }
                    }
                }
            } else {
                // On P2 Lite hardware the listed characters are mapped to single printer bytes;
                // other models receive each character cast straight to a byte.
                if (ModelSupport.getInstance().IsP2LiteHardware()) {
                    switch ((int) Data2Print.charAt(i)) {
                        // Conversion of signs to avoid wrong output
                        case 0x40: PrintText[n] = (byte)'@';
                            break;
                        case 0xC4: PrintText[n] = (byte)0x8e;
                            break;
                        case 0xD6: PrintText[n] = (byte)0x99;
                            break;
                        case 0xDC: PrintText[n] = (byte)0x9a;
                            break;
                        case 0xDF: PrintText[n] = (byte)0xe1;
                            break;
                        case 0xE4: PrintText[n] = (byte)0x84;
                            break;
                        case 0xF6: PrintText[n] = (byte)0x94;
                            break;
                        case 0xFC: PrintText[n] = (byte)0x81;
                            break;
                        case 0x20ac: PrintText[n] = (byte)0xd5;
                            break;
                        // Special latin sign
                       case 0xA7: PrintText[n] = (byte)0xf5;
                            break;
                        // The byte cast keeps only the low 8 bits, so an unlisted character above
                        // 0xFF is sent as its low byte; 0x20AC, for example, would become 0xAC
                        // without its own case.
                        default:PrintText[n] = (byte) Data2Print.charAt(i);
                            break;
                    }
                } else {
                    PrintText[n] = (byte) Data2Print.charAt(i);
                }
                n++;
            }
        }
        // Trim the buffer to the n bytes written; a line of only commands returns an empty array.
        return Arrays.copyOf(PrintText, n);
    }

}
