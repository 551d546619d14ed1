/*
 * Sends buffered receipt text to an ESC/POS printer and opens its cash drawer, both on AsyncTask
 * background threads. StartPrint packs its arguments into a PrintOptions and runs PrintExecute.
 * PrintExecute finds the job's printer, connects over USB or the network port, loads the buffered
 * records for the print ID and checks printer status. It then renders each record through
 * ConvertDataString, feeds and cuts, and posts a result code for the job to
 * PrintQueue.PrintQueueResult. ConvertDataString maps plain text to single-byte printer codes in
 * an 80-char buffer and turns ESC-led sequences into logos, QR codes and barcodes. OpenDrawer runs
 * OpenDrawerExecute against the current clerk's receipt printer, and the connection fields are
 * shared by both tasks and by every job on this instance.
 */
package de.gartemex.android.cashreg.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;

import com.google.zxing.WriterException;
import com.dravalor.jpos.printer.ESCPOSPrinter;
import com.dravalor.port.android.DeviceConnection;
import com.dravalor.port.android.USBPort;
import com.dravalor.port.android.USBPortConnection;
import com.dravalor.port.android.WiFiPort;
import com.dravalor.port.android.WiFiPortConnection;

import de.gartemex.android.cashreg.EKaBS.eReceipt;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.RctLogoDB;
import de.gartemex.android.cashreg.device.LoxBox;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.WormAPI;
import de.gartemex.android.cashreg.main.ClerkLocation;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.key.QRCodePrint;
import de.gartemex.android.cashreg.main.key.ReceiptOnOffKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives a Dravalor ESC/POS receipt printer over USB or a network port, taking receipt text from the
 * print buffer.
 */
public class DravalorPrinter {

    /**
     * Marks the start of a control sequence in the buffered text; ConvertDataString switches from
     * plain text to sequence parsing when it meets this character.
     */
    final char	 ESC 		= 0x1b;
    final char LF = 0x0a;

    /**
     * Network connection last opened by either background task; each open attempt overwrites it,
     * and it is only handed to the printer when isConnected reports true.
     */
    private WiFiPortConnection EthernetConnection = null;

    /**
     * USB connection kept across jobs: PrintExecute calls connect_device only while this is null,
     * and no shown code sets it back to null, so later USB jobs hand the same connection object to
     * the printer again.
     */
    private USBPortConnection USBConnection;
    /**
     * USB manager and port are reassigned at the start of every USB job.
     */
    private UsbManager mUsbManager ;
    private USBPort port;

    public DravalorPrinter() {

    }

    /**
     * Only queues the job and returns at once; the outcome arrives later as a message on
     * PrintQueue.PrintQueueResult keyed by JobID.
     */
    public void StartPrint(int PrintID,
                                    int JobID,
                                    String NetAdress,
                                    boolean IsPartPrint,
                                    String PrinterName,
                                    boolean IsNetPrint,
                                    String PrintJobName ) {

        PrintOptions Option = new DravalorPrinter.PrintOptions();

        Option.PrintID 			= PrintID;
        Option.JobID 			= JobID;
        Option.NetAdress 		= NetAdress;
        Option.IsPartPrint 		= IsPartPrint;
        Option.PrinterName 		= PrinterName;
        Option.IsNetPrint 		= IsNetPrint;
        Option.PrintJobName 	= PrintJobName;

        // PrintExecute reads only the first element of its varargs, so exactly one options object
        // is passed.
        new PrintExecute().execute(Option);
    }

    /**
     * Scans PrintData once from start to end. Plain characters go into an 80-char text buffer; an
     * ESC starts a sequence whose digits and other non-capitals are collected until the first
     * capital letter or '#', which picks the action. Buffered text is sent by printNormal only
     * when an ESC...C sequence arrives or the scan ends. Text between two flushes, copied sequence
     * characters included, must fit 80 chars, or the array write throws
     * ArrayIndexOutOfBoundsException. Every path that returns gives 0; IOExceptions from bitmap
     * printing are caught and logged.
     */
    public int ConvertDataString(StringBuffer PrintData, ESCPOSPrinter posPtr, String PrinterName) throws UnsupportedEncodingException {

        char[]	PrintText		= new char[80];
        int		TextCount = 0;
        // Holds the current sequence starting with the ESC itself; it has ten slots, so a sequence
        // longer than ten characters throws.
        char[]  EscSequence		= new char[10];
        int		EscCounter;
        // Sum of the digit characters in the sequence, not a decimal number: ESC "12B" gives 1 + 2
        // = 3. It selects the logo.
        int     Repeat	= 0;
        int pos	= 0;

        for(pos = 0;pos < PrintData.length();pos++) {

            if (PrintData.charAt(pos) == ESC) {

                Repeat     = 0;
                EscCounter = 0;

                // Collecting a parameter advances pos here, while reaching the command character
                // leaves pos on it and ends the loop through the break at the bottom.
                while (pos < PrintData.length()) {
                    // Digits are added to Repeat and then also fall into the parameter branch
                    // below, because they lie outside A–Z.
                    if ( 	(((PrintData.charAt(pos)) >= (byte) '0')) &&
                            (PrintData.charAt(pos)	<= (byte) '9'))
                    {
                        Repeat += PrintData.charAt(pos) - (byte) '0';
                    }

                    // The ESC itself and every character other than a capital letter or '#' count
                    // as parameters, lowercase letters included.
                    if ((((PrintData.charAt(pos)) < (byte) 'A') ||
                            ((PrintData.charAt(pos)) > (byte) 'Z')) &&
                            ((PrintData.charAt(pos)) != (byte) '#'))
                    {
                        /* Parameter der Escape Sequence sammeln */
                        EscSequence[EscCounter] = PrintData.charAt(pos);
                        EscCounter++;
                        pos++;
                    }
                    else     /* Escape Sequence erkannt */
                    {
                        // The command character is stored too, so unless a handler zeroes
                        // EscCounter the whole sequence is copied into the text buffer after the
                        // loop and reaches the printer inside printNormal.
                        EscSequence[EscCounter] = PrintData.charAt(pos);
                        EscCounter++;

                        // ESC...C flushes the text gathered so far; the C sequence itself is then
                        // copied into the fresh buffer and sent with the next flush.
                        if ((PrintData.charAt(pos) == 'C') && (TextCount > 0))
                        {
                            /* Bisherigen Text ausgeben */
                            posPtr.printNormal(String.valueOf(PrintText));
                            // A new array is needed because printNormal receives all 80 slots, not
                            // just the first TextCount, so old characters would otherwise be sent
                            // again.
                            PrintText 	= new char[80];
                            TextCount = 0;
                        }

                        // Logo command: Repeat 1 to 4 selects the top, bottom, third or fourth
                        // logo stored in RctLogoDB; any other sum prints nothing.
                        if (PrintData.charAt(pos)  == 'B')
                        {
                            RctLogoDB LogoDB = new RctLogoDB();
                            Bitmap PrintLogo = null;

                            if (Repeat == 1)
                                PrintLogo = LogoDB.GetBitmapImage( MainActivity.getMainContext().getString(R.string.TOPLOGO));

                            if (Repeat == 2)
                                PrintLogo = LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.BOTTOMLOGO));

                            if (Repeat == 3)
                                PrintLogo = LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.LOGO_3));

                            if (Repeat == 4)
                                PrintLogo = LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.LOGO_4));

                            // Logos are scaled to a fixed 500 by 168 pixels regardless of their
                            // stored size.
                            if (Repeat != 0) {
                                if (PrintLogo != null) {
                                    try {
                                        Bitmap newImage = Bitmap.createScaledBitmap(PrintLogo, 500,
                                                168, true);

                                        posPtr.printBitmap(newImage, 1);

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // Zeroed so the logo sequence is not copied into the text buffer.
                            EscCounter = 0;


                        }
                        // '#' introduces a data block: "#QR" followed by text up to '%', or "##QR"
                        // followed by a transaction number, ';', a timestamp and '%'.
                        if ((PrintData.charAt(pos)  == '#'))
                        {
                            // Steps past the '#' so the following characters can be compared.
                            pos++; // Next Sequence

                            if ((PrintData.charAt(pos)  == 'Q') &&
                                    (PrintData.charAt(pos+1)  == 'R'))
                            {
                                /* ############### URL QR Code ################ */
                                InputStream srt = null;
                                StringBuffer url = new StringBuffer();

                                // Copies at most 255 characters after "QR" up to the '%'
                                // terminator and leaves pos just past the '%'; the data must hold
                                // a '%' or 255 more characters, or charAt throws.
                                pos += 2;
                                for (int i = 0; i < 255; i++)
                                {
                                    if ( PrintData.charAt(i+pos)  != (byte) '%')
                                    {
                                        url.append(PrintData.charAt(i + pos));
                                    } else {
                                        pos += i + 1;
                                        break;
                                    }
                                }

                                try {
                                    Bitmap Bitmap 	= null;

                                    // For an electronic receipt the text becomes a QR image built
                                    // locally and only the QRCodePrint flag is cleared, the
                                    // ReceiptOnOffKey flag staying as is; otherwise the text is
                                    // opened as a URL and the image downloaded and decoded.
                                    if (ReceiptOnOffKey.isEKaBSPrinting || QRCodePrint.isEKaBSPrinting ){
                                        Bitmap = eReceipt.CreateTargetBitmap(url.toString());
                                        QRCodePrint.isEKaBSPrinting=false;

                                    } else {
                                        srt = new URL(url.toString()).openStream();
                                        Bitmap = BitmapFactory.decodeStream(srt);
                                    }


                                    /* Print Out QRCode on POS Printer */

                                    posPtr.lineFeed(1);

                                    try {
                                        posPtr.printBitmap(Bitmap, 1);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                } catch (IOException e) {

                                    e.printStackTrace();
                                }

                                // Ends sequence parsing; EscCounter still counts the ESC...# part,
                                // so those characters are copied into the text buffer below.
                                break;
                            }
                            else if  (
                                    (PrintData.charAt(pos)  == '#')  	&&
                                            (PrintData.charAt(pos + 1) == 'Q') &&
                                            (PrintData.charAt(pos + 2) == 'R') )
                            {
                                // Characters before ';' form the transaction number and those
                                // after it the timestamp, both ending at '%'; any further ';' is
                                // dropped.
                                StringBuffer TransNum 	= new StringBuffer();
                                StringBuffer TimeStamp 	= new StringBuffer();
                                boolean 	IsFirst 	= true;

                                pos += 3;

                                for(int i = 0;i < 255;i++)
                                {
                                    if (PrintData.charAt(i+pos)  == ';')
                                    {
                                        IsFirst = false;
                                    }
                                    else
                                    {
                                        if (PrintData.charAt(i+pos)  != (byte) '%')
                                        {
                                            if (IsFirst)
                                            {
                                                TransNum.append(PrintData.charAt(i+pos));
                                            }
                                            else
                                            {
                                                TimeStamp.append(PrintData.charAt(i+pos));
                                            }
                                        } else {
                                            pos = pos + i + 1;
                                            break;
                                        }
                                    }
                                }

                                try {

                                    Bitmap Bitmap = null;
                                    // Transaction number and timestamp both zero, as in
                                    // "##QR0;0%", request the general TSE info QR code; otherwise
                                    // the signature prints as a QR code or, per the system
                                    // setting, as text. Empty or non-numeric values throw
                                    // NumberFormatException, which is caught and logged, and the
                                    // scan goes on.
                                    if ((Integer.valueOf(TransNum.toString()) == 0) && (Integer.valueOf(TimeStamp.toString()) == 0)) {
                                        Bitmap = GenerateTSEInfo.GenerateQRCode();
                                        if (Bitmap != null) {
                                            posPtr.printBitmap(Bitmap, 1);
                                        }
                                    } else {
                                        if (GeneralSysPGM.getInstance().PrintSignatureAsQRCode()) {
                                            Bitmap = WormAPI.GenerateQRCode(Integer.valueOf(TransNum.toString()), TimeStamp.toString());

                                            if (Bitmap != null) {
                                                posPtr.printBitmap(Bitmap, 1);
                                            } else {
                                                // When no QR image is produced the TSE error text is
                                                // printed instead.
                                                posPtr.printNormal(WormAPI.GenerateTSEErrorString(PrinterName).GetAllString());
                                            }

                                        } else {
                                            // The printer type comes from the printer registered
                                            // under the receipt-printer name, not from the printer
                                            // running this job.
                                            PrinterDB.PrinterData PrinterTypeData 	 = new PrinterDB.PrinterData();
                                            PrinterDB CurPrinter 	 = new PrinterDB();

                                            PrinterTypeData =  CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.RECEIPTPRINTER),PrinterTypeData);

                                            LogCat.LogInfo("QRCode Printing :" + TransNum + " " + PrinterTypeData.PrinterType);
                                            OutString WormString =  WormAPI.GenerateTSEValueString(Integer.valueOf(TransNum.toString()),TimeStamp.toString(),PrinterTypeData.PrinterType);

                                            posPtr.printNormal(WormString.GetAllString());
                                        }
                                    }

                                    // Returning here ends this record at the TSE block: later
                                    // characters in PrintData and text still in the buffer are not
                                    // passed to printNormal.
                                    return 0;

                                } catch (IOException | NumberFormatException | WriterException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                        // Local QR code: ESC...QR followed by one selector character for LoxBox.
                        if (  (PrintData.charAt(pos)  == 'Q') &&
                                (PrintData.charAt(pos + 1)  == 'R'))
                        {
                            // A char passed to Integer.valueOf widens to its character code, so a
                            // '1' after QR yields 49, and that value goes to GetOriginalBitMap.
                            int lineno 	= Integer.valueOf(PrintData.charAt(pos + 2));

                            // The image is read from LoxBox's shared QRCode field after
                            // GetOriginalBitMap; when that field is null nothing is printed.
                            LoxBox.getInstance().GetOriginalBitMap(lineno);
                            if(LoxBox.getInstance().QRCode != null ) {

                                Bitmap newImage = Bitmap.createScaledBitmap(LoxBox.getInstance().QRCode, 192,
                                        192, false);

                                posPtr.lineFeed(1);

                                try {
                                    posPtr.printBitmap(newImage, 1);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            EscCounter	= 0;
                            // Moves pos onto the selector character so the for loop's increment
                            // continues after it.
                            pos += 2;
                        }

                        // Barcode: ESC...Rs, a three-digit type code, 16 skipped characters, then
                        // the barcode data up to the newline.
                        if ((PrintData.charAt(pos)  == 'R') &&
                                (PrintData.charAt(pos + 1)  == 's'))
                        {
                            int BarCodeSelect	= 0;
                            StringBuffer BarCode 	= new StringBuffer();
                            pos += 2;
                            int BarCodeType = 0;

                            // The three digits are read as a decimal number, "106" giving 106;
                            // anything outside the listed cases falls to the default.
                            BarCodeSelect = (PrintData.charAt(pos + 0)  - (byte) '0');
                            BarCodeSelect = (BarCodeSelect * 10) + (PrintData.charAt(pos + 1) - (byte) '0');
                            BarCodeSelect = (BarCodeSelect * 10) + (PrintData.charAt(pos + 2) - (byte) '0');
                            pos += 3;

                            pos += 16;

                            // Stops when the next character is the newline, so the character
                            // directly before '\n' is not appended.
                            while(PrintData.charAt(pos + 1)  != '\n')
                            {
                                BarCode.append((PrintData.charAt(pos)));
                                pos++;
                            }

                            // Maps the buffer's type code to the one passed to printBarCode:
                            // 101–104 unchanged, 106→107, 107→108, 108 and 109→109, 110→111, and
                            // any other code, 105 included, →104.
                            switch(BarCodeSelect)
                            {
                                case 101:
                                    BarCodeType = 101;
                                    break;
                                case 102:
                                    BarCodeType = 102;
                                    break;
                                case 103:
                                    BarCodeType = 103;
                                    break;
                                case 104:
                                    BarCodeType = 104;
                                    break;
                                case 106:
                                    BarCodeType = 107;
                                    break;
                                case 107:
                                    BarCodeType = 108;
                                    break;
                                case 108:
                                    BarCodeType = 109;
                                    break;
                                case 109:
                                    BarCodeType = 109;
                                    break;
                                case 110:
                                    BarCodeType = 111;
                                    break;
                                default: /* 104 */
                                    BarCodeType = 104;
                                    break;
                            }

                            // Moves pos onto the newline so the for loop's increment steps past
                            // it.
                            pos++;

                            // Type 111 data gets a "{B" prefix and prints only with at least two
                            // characters; shorter data prints nothing.
                            if (BarCodeType == 111)
                            {
                                if (BarCode.length() > 1)
                                {
                                    StringBuffer Code128 = new StringBuffer();
                                    Code128.append("{B");
                                    Code128.append(BarCode.toString());
                                    posPtr.printBarCode(Code128.toString(),BarCodeType, 100,2,
                                            1,2);
                                }
                            }
                            else
                            {
                                posPtr.printBarCode(BarCode.toString(),BarCodeType, 100,2,
                                        1,2);
                            }
                            // Zeroed so the barcode sequence is not copied into the text buffer.
                            EscCounter	= 0;
                        }

                        // Only one command is handled per ESC; the first command character ends
                        // the sequence.
                        break;
                    }

                }

                // Characters not consumed by a handler are copied into the text buffer so the
                // printer gets them inside the next printNormal.
                if (EscCounter > 0)
                {
                    System.arraycopy( EscSequence, 0, PrintText, TextCount, EscCounter);
                }
                TextCount += EscCounter;
            }
            else
            {
                // Unicode values of German letters, '§' and '€' become single-byte printer codes;
                // every other character is copied unchanged.
                int CharValue = Integer.valueOf(PrintData.charAt(pos));

                switch (CharValue)
                {
                    case 246: 					// 'ö'
                        PrintText[TextCount] 	= (char) 0x94; //{'ö'}
                        break;
                    case 220: 					// 'Ü'
                        PrintText[TextCount] 	= (char) 0x9a; //{'Ü'}
                        break;
                    case 228: 					//'ä'
                        PrintText[TextCount] 	= (char) 0x84; //{'ä'}
                        break;
                    case 196: 					// 'Ä'
                        PrintText[TextCount] 	= (char) 0x8e; //{'Ä'}
                        break;
                    case 252: 					// 'ü'
                        PrintText[TextCount] 	= (char) 0x81; //{'ü'}
                        break;
                    case 167: 					// '§'
                        PrintText[TextCount] 	= (char) 0xf5; //{'§'}
                        break;
                    case 214: 					// 'Ö'
                        PrintText[TextCount] 	= (char) 0x99; //{'Ö'}
                        break;
                    case 223: 					// 'ß'
                        PrintText[TextCount] 	= (char) 0xe1; //{'ß'}
                        break;
                    case   64:
                        // '@' keeps its value 64.
                        PrintText[TextCount]     = (byte) 0x40;
                        break;
                    case 8364: 					// '€'
                        PrintText[TextCount] 	= (char) 0xd5; //{'€'}
                        break;
                    default:
                        PrintText[TextCount] = PrintData.charAt(pos);
                        break;
                }
                TextCount++;
            }
        } /* for */

        // Final flush of text left after the last sequence.
        if (TextCount > 0)
        {
            posPtr.printNormal(String.valueOf(PrintText));
        }

        return 0;
    }

    /**
     * Reports a closed drawer for every drawer number without querying any device.
     */
    public boolean IsDrawerOpen(int DrawerNo) {

        return false;

    }

    /**
     * Runs on a background thread and returns at once; no result is reported back to the caller.
     */
    public void  OpenDrawer(int DrawerNo) {

        new OpenDrawerExecute().execute(DrawerNo);
    }

    /**
     * Closing is null-tolerant, and close errors are logged and swallowed so the task can still
     * post its result.
     */
    private void closeConnection(DeviceConnection dev) {
        if (dev == null) {
            return;
        }
        try {
            dev.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner non-static class, so each instance needs an enclosing DravalorPrinter; fields default
     * to zero, false and empty strings.
     */
    public class PrintOptions {

        int     	PrintID = 0;
        int 		JobID = 0;
        String  NetAdress = "";
        boolean IsPartPrint = false;
        boolean  IsNetPrint = false;
        String 	PrintJobName = "";
        String PrinterName = "";
    }

    /**
     * Result codes posted for the job: -1 when the buffer holds no records, 55 for a nonzero
     * status before printing, 1 for a missing connection or an exception, otherwise the status
     * read after the cut. If the network printer never reports connected, the task returns without
     * posting any result.
     */
    private class PrintExecute  extends AsyncTask<PrintOptions, Void,Void> {

        @Override
        protected Void doInBackground(PrintOptions... Options) {

            LogCat.LogTracking("PrintJobName " + Options[0].PrintJobName);
            Context context 		 	= MainActivity.getMainContext();
            PrinterDB.PrinterData PrinterTypeData 	 = new PrinterDB.PrinterData();
            PrinterDB.PrinterData jobPrinterData;
            PrinterDB CurPrinter 	 = new PrinterDB();
            PrintBuffer printBuffer = new PrintBuffer();
            DeviceConnection WOSADev = null;
            int error_code = 0;
            boolean IsUSBDevice = false;

            // The printer is looked up by the job name; its Connection value decides between USB
            // and network.
            jobPrinterData 	= CurPrinter.GetPrinterByName(Options[0].PrintJobName, PrinterTypeData);


            // Case-insensitive compare against the USB resource string; any other value takes the
            // network path.
            if(jobPrinterData.Connection.equalsIgnoreCase(context.getString(R.string.USB)))
            {
                mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
                port = new USBPort(mUsbManager, context);

                // Up to ten connect attempts on device 0, ending early once a connection exists; a
                // connection left from an earlier job ends the loop at once.
                for (int j = 0; j < 10; j++) {


                    if (USBConnection == null) {
                        USBConnection = port.connect_device(0);
                    } else {
                        break;
                    }
                }

                if (USBConnection != null)
                {
                    WOSADev=USBConnection;
                    IsUSBDevice = true;
                }

            }
            else {

                try {
                    // Up to eleven open attempts on the configured IP address, trimmed of spaces,
                    // stopping at the first connected one.
                    for (int i = 0; i <= 10; i++) {

                        EthernetConnection = WiFiPort.getInstance().open(jobPrinterData.IPAdress.trim());

                        if(EthernetConnection.isConnected()) {

                            break; // No need to continue polling
                        }
                    }

                    if(EthernetConnection.isConnected()) {
                        WOSADev=EthernetConnection;
                    }
                    else {
                        // No result message is posted on this path.
                        return null;
                    }
                } catch (IOException e) {
                    // An IOException leaves WOSADev null, which is reported as code 1 after the
                    // buffer check.
                    e.printStackTrace();
                }
            }

            List<PrintBufferDB.PrintData> DtlPrintData = new ArrayList<>();

            DtlPrintData = printBuffer.GetAllPrintData(Options[0].PrintID);


            // An empty buffer is reported as -1 before any printer access, and the connection
            // opened above is closed here.
            if(DtlPrintData.isEmpty() ) {
                PrintQueue.PrintQueueResult.sendMessage(PrintQueue.PrintQueueResult.obtainMessage(Options[0].JobID, -1 ,0));
                closeConnection(WOSADev);

                return null; // No print data for this job
            }

            if(WOSADev != null) {
                try {

                    ESCPOSPrinter posPtr = new ESCPOSPrinter(WOSADev);

                    // Check the status of the printer

                    error_code = posPtr.status();

                    // A nonzero status before printing aborts the job with code 55 and nothing
                    // printed.
                    if (error_code != 0) {
                        LogCat.LogDebug("error_code = " + error_code);
                        PrintQueue.PrintQueueResult.sendMessage(PrintQueue.PrintQueueResult.obtainMessage(Options[0].JobID, 55, 0));
                        closeConnection(WOSADev);
                        return null;
                    }

                    // Alignment and code page are set once per job, before any record is rendered.
                    posPtr.setAlignment(0);
                    posPtr.setCodepage(19);

                    // Records are rendered in the order GetAllPrintData returns them, all through
                    // the same printer object and with the job printer's name.
                    for (PrintBufferDB.PrintData StringPrintData : DtlPrintData) {
                        ConvertDataString(StringPrintData.Data2Print, posPtr, jobPrinterData.PrinterName);
                    }
                    // Five line feeds and a cut end every job that reaches this point.
                    posPtr.lineFeed(5);
                    posPtr.cutPaper();

                    if(IsUSBDevice == true)
                    {
                        // Only USB jobs wait half a second before the final status read.
                        Thread.sleep(500);
                    }

                    // This status becomes the job's result code, so a nonzero value here is
                    // reported even though printing finished.
                    error_code = posPtr.status();
                    LogCat.LogDebug("error_code = " + error_code);
                    WOSADev.close();

                } catch (UnsupportedEncodingException e) {
                    // Each failure sets code 1 and closes the connection; the result is still
                    // posted below.
                    error_code = 1;
                    e.printStackTrace();
                    closeConnection(WOSADev);
                } catch (InterruptedException e) {
                    error_code = 1;
                    e.printStackTrace();
                    closeConnection(WOSADev);
                } catch (IOException e) {
                    error_code = 1;
                    e.printStackTrace();
                    closeConnection(WOSADev);
                }
            }
            else {
                error_code = 1;
            }

            // The handler message carries the job ID as what and the result code as arg1.
            PrintQueue.PrintQueueResult.sendMessage(PrintQueue.PrintQueueResult.obtainMessage(Options[0].JobID, error_code ,0));

            return null;
        }
    }

    private class OpenDrawerExecute extends AsyncTask<Integer, Void, Void> {


        @Override
        protected Void doInBackground(Integer... DrawerNo) {

            Context context = MainActivity.getMainContext();
            PrinterDB CurPrinter 	 = new PrinterDB();
            PrinterDB.PrinterData PrinterTypeData 	 = new PrinterDB.PrinterData();
            DeviceConnection WOSADev = null;

            // The drawer is opened through the current clerk location's receipt printer, not
            // through a print job's printer.
            PrinterTypeData 	= CurPrinter.GetPrinterByName((ClerkLocation.getInstance().GetCurReceiptPrinter()), PrinterTypeData);

            // Only network printers are connected here; for a USB printer WOSADev stays null and
            // no drawer command is sent.
            if(!PrinterTypeData.Connection.equalsIgnoreCase( context.getString(R.string.USB))) {

                try {
                    // Same eleven-attempt open as in PrintExecute, writing the shared
                    // EthernetConnection field.
                    for (int i = 0; i <= 10; i++) {
                        EthernetConnection = WiFiPort.getInstance().open(PrinterTypeData.IPAdress.trim());

                        if(EthernetConnection.isConnected()) {
                            break;
                        }

                    }

                    if(EthernetConnection.isConnected()) {
                        WOSADev=EthernetConnection;
                    }
                    else {
                        return null;
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if(WOSADev != null)
            {
                try {
                    ESCPOSPrinter posPtr = new ESCPOSPrinter(WOSADev);

                    // Drawer number 1 passes 0 as the first openDrawer argument and every other
                    // number passes 1; both use 200 for the other two.
                    if(DrawerNo[0] == 1) {
                        posPtr.openDrawer(0,200,200);
                    }
                    else {
                        posPtr.openDrawer(1,200,200);
                    }
                    WOSADev.close();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }
    }
}
