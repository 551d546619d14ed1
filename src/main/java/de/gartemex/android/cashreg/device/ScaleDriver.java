/*
 * Weighs an item on a serial scale. It chooses a port, sends the item's price, tare and text, asks
 * for the weighing, and decodes the reply into weight, price and amount. StartScaleConnection
 * drives the flow. On Lollipop and later it prefers a PL2303 adapter with default scale settings;
 * otherwise it uses the port stored for the scale device. It then opens the port, tries
 * GetScaleWeigth up to three times and, if every try fails, turns the scale's status code into an
 * error number. The result lives in one static WeigthPacket that is cleared, refilled and returned
 * by reference, so the next weighing overwrites what callers hold.
 */
package de.gartemex.android.cashreg.device;

import android.os.Build;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.system.IOParameterDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.tools.LogCat;

public class ScaleDriver {

    /**
     * init does not reset Status, which keeps its last value until StartScaleConnection assigns it
     * again.
     */
    public static class WeigthPacket {
        public int Error = 0;
        public int Status = 0;
        public EBCD Weigth = new EBCD();
        public EBCD Price = new EBCD();
        public EBCD Amount = new EBCD();

        public void init() {
            Error = 0;
            Weigth.Clear();
            Price.Clear();
            Amount.Clear();
        }
    }

    private static WeigthPacket WeigthResult = new WeigthPacket();

    private final byte xSTX = 0x02;
    private final byte xETX = 0x03;
    private final byte xEOT = 0x04;
    private final byte xENQ = 0x05;
    private final byte xACK = 0x06;
    private final byte xNAK = 0x15;
    private final byte xESC = 0x1b;
    private SeriellPort ComPort = new SeriellPort();
    /**
     * Assigned only on Lollipop and later. When true, GetScaleWeigth pauses 200 ms before sending.
     */
    boolean connected = false;

    public WeigthPacket StartScaleConnection(ItemDB.ItemPGMData ItemData) {


        // Stops before init, so apart from Error the packet keeps the contents of the previous
        // weighing.
        if (GeneralSysPGM.getInstance().GetScaleConnection() == 0) {
            WeigthResult.Error = ErrorNo.ERR_NOSCALERESPONCE;
            return WeigthResult;
        }

        /* clear key pad buffer */
        MainActivity.KeyPad.MulKeyData.Init();
        WeigthResult.init();

        IOParameterDB.SerielValues ComValues = new IOParameterDB.SerielValues();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            connected = ComPort.SearchPL2303Connected();
            if (connected) {
                ComValues = new HWDefaultSetting(MainActivity.getMainContext()).getDefaultScale(ComValues);
            }
        }
        if (!connected) {
            IOParameterDB IO = new IOParameterDB();
            ComValues = IO.GetComPortByDevice(MainActivity.getMainContext().getString(R.string.init_scale));

            // A ComPortNo of 0 means no port is stored for the scale device.
            if (ComValues.ComPortNo == 0) {
                WeigthResult.Error = ErrorNo.ERR_NOSCALERESPONCE;
                return WeigthResult;
            }
        }

        if (ComPort.OpenComport(ComValues)) {

            int loop = 0;
            int ret = 99;

            // loop++ < 3 allows at most three tries (loop 0, 1 and 2) and stops at the first one
            // that returns 0.
            while (loop++ < 3) {
                if ((ret = GetScaleWeigth(ItemData)) == 0) {
                    WeigthResult.Status = 0;
                    break;
                }
            }
            // A status with no case below, such as 0, leaves Error at the 0 set by init in
            // GetScaleWeigth.
            if (ret != 0) {
                WeigthResult.Status = GetScaleStatus();
                LogCat.LogDebug("GetScaleStatus =  " + WeigthResult.Status);

                switch (WeigthResult.Status) {
                    case 1:
                        WeigthResult.Error = ErrorNo.ERR_SCALE_GENERALERROR;
                        break;
                    case 2:
                        WeigthResult.Error = ErrorNo.ERR_SCALE_PARITYERROR;
                        break;
                    case 99:
                        WeigthResult.Error = ErrorNo.ERR_NOSCALERESPONCE;
                        break;
                    case 10:
                        WeigthResult.Error = ErrorNo.ERR_SCALE_SETTINGERROR;
                        break;
                    case 11:
                        WeigthResult.Error = ErrorNo.ERR_SCALE_PRICEERROR;
                        break;
                    case 12:
                        WeigthResult.Error = ErrorNo.ERR_SCALE_TAREERROR;
                        break;
                    case 13:
                        WeigthResult.Error = ErrorNo.ERR_SCALE_TEXTERROR;
                        break;
                    case 20:
                        WeigthResult.Error = ErrorNo.ERR_SCALE_MOVEERROR;
                        break;
                    case 21:
                        WeigthResult.Error = ErrorNo.ERR_SCALE_MOTIONERROR;
                        break;
                    case 22:
                        WeigthResult.Error = ErrorNo.ERR_SCALE_CALCERROR;
                        break;
                    case 30:
                        WeigthResult.Error = ErrorNo.ERR_SCALE_WEIGHTERROR;
                        break;
                    case 31:
                        WeigthResult.Error = ErrorNo.ERR_SCALE_ZEROERROR;
                        break;
                    case 32:
                        WeigthResult.Error = ErrorNo.ERR_SCALE_OVERERROR;
                        break;
                    default:
                        break;
                }
            }
        } else {
            WeigthResult.Error = ErrorNo.ERR_NOSCALERESPONCE;
        }
        return WeigthResult;
    }

    /**
     * Sends the status request EOT STX '0' '8' ETX and reads the reply with a timeout argument of
     * 10. The status is the two ASCII digits at offsets 4 and 5, so '2' and '1' there give 21,
     * which maps to the motion error. A reply of one byte or none gives 99.
     */
    private int GetScaleStatus() {
        SeriellPort.SerialData StatusData = new SeriellPort.SerialData();
        SeriellPort.SerialData ReadData = new SeriellPort.SerialData();

        // send start status
        StatusData.Buffer[0] = xEOT;//4
        StatusData.Buffer[1] = xSTX;//2

        StatusData.Buffer[2] = 0x30;
        StatusData.Buffer[3] = 0x38;
        StatusData.Buffer[4] = xETX;
        StatusData.Length = 5;
        ComPort.SendBytes(StatusData);

        // read ACK
        ReadData = ComPort.GetBytes(ReadData, 10);
        // Setting Length to 1 resends only the EOT in Buffer[0], closing the exchange.
        StatusData.Length = 1;
        ComPort.SendBytes(StatusData);
        int Result = 0;

        if (ReadData.Length > 1) {
            Result = ReadData.Buffer[4] - 0x30;
            Result *= 10;
            Result += ReadData.Buffer[5] - 0x30;
        } else {
            return 99;
        }
        return Result;
    }

    /**
     * Returns 0 on success and 99 on a NAK or a missing reply. The request is EOT STX '0' '5',
     * then ESC and a 6-character price, ESC and a 4-character tare, ESC and 13 characters of text,
     * and ETX. That adds up to 5 + 6 + 1 + 4 + 1 + 13 + 1 = 31 bytes.
     */
    private int GetScaleWeigth(ItemDB.ItemPGMData ItemData) {
        SeriellPort.SerialData StatusData = new SeriellPort.SerialData();
        SeriellPort.SerialData ReadData = new SeriellPort.SerialData();

        EBCD ItemTara = new EBCD(ItemData.ItemTara);
        EBCD ItemPrice = new EBCD(ItemData.Price);
        int pos;

        // Clears weight, price and amount so that a failed try leaves no values from the previous
        // one.
        WeigthResult.init();
        // set PLU / Price / Tara

        ItemTara.SetDpCt(3);
        ItemTara.ShiftRigth(1);

        // send start status
        StatusData.Buffer[0] = xEOT;//4
        StatusData.Buffer[1] = xSTX;//2

        StatusData.Buffer[2] = 0x30;
        StatusData.Buffer[3] = 0x35;
        StatusData.Buffer[4] = xESC;
        pos = 5;


        ItemTara.SetDpCt(0);
        ItemPrice.SetDpCt(0);

        new Library().CopyByte2Byte(ItemPrice.toString(6).getBytes(), 0, StatusData.Buffer, pos, 6);
        pos += 6;
        StatusData.Buffer[pos++] = xESC;

        new Library().CopyByte2Byte(ItemTara.toString(4).getBytes(), 0, StatusData.Buffer, pos, 4);
        pos += 4;
        StatusData.Buffer[pos++] = xESC;

        StringBuilder ItemText = new StringBuilder();

        ItemText.append(ItemData.ItemText);
        // setLength truncates longer text and pads shorter text with NUL characters, so the text
        // field always holds 13 characters.
        ItemText.setLength(13);
        new Library().CopyByte2Byte(ItemText.toString().getBytes(), 0, StatusData.Buffer, pos, 13);

        pos += 13;
        StatusData.Buffer[pos++] = xETX;

        StatusData.Length = pos;

        if (connected) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // send price
        ComPort.SendBytes(StatusData);

        // read ACK
        ReadData = ComPort.GetBytes(ReadData, 10);
        // A lone EOT follows each reply. The same StatusData with Length 1 is sent again after the
        // second read.
        StatusData.Length = 1;
        ComPort.SendBytes(StatusData);

        // A first reply longer than one byte, or a single byte that is neither NAK nor ACK, falls
        // through to return 0 with the fields still cleared. Only Error -6 counts as no answer.
        if (ReadData.Length == 1) {
            if (ReadData.Buffer[0] == xNAK) {
                return 99;
            } else if (ReadData.Buffer[0] == xACK) {
                SeriellPort.SerialData RequestData = new SeriellPort.SerialData();

                // put ENQ on send buffer
                RequestData.Buffer[0] = xEOT;
                RequestData.Buffer[1] = xENQ;
                RequestData.Length = 2;
                ComPort.SendBytes(RequestData);

                ReadData = ComPort.GetBytes(ReadData, 10);
                ComPort.SendBytes(StatusData);

                // A single byte means failure: a NAK, or the ACK kept when this read times out. A
                // reply starting with STX has the weight at offset 6 (5 digits). If it is longer
                // than 14 bytes, price is at offset 12 and amount at offset 19.
                if (ReadData.Length == 1) {
                    return 99;
                } else if (ReadData.Buffer[0] == xSTX) {
                    WeigthResult.Weigth.fromFormatedString(ReadData.Buffer, 6, 5);
                    WeigthResult.Weigth.ShiftLeft(1);
                    WeigthResult.Weigth.SetDpCt(4);
                    if (ReadData.Length > 14) {
                        WeigthResult.Price.fromFormatedString(ReadData.Buffer, 12, 6);
                        WeigthResult.Amount.fromFormatedString(ReadData.Buffer, 19, 6);
                        WeigthResult.Amount.SetDpCt(2);
                    } else {
                        // A short reply carries only the weight, so the amount is derived here
                        // from the item's price and the measured weight.
                        WeigthResult.Amount.SetEBCD(ItemData.Price);
                        WeigthResult.Amount.ShiftLeft(1);
                        WeigthResult.Amount.Mul(WeigthResult.Weigth);
                        WeigthResult.Amount.Add(5);
                        WeigthResult.Amount.ShiftRigth(1);
                    }
                } else {
                    return 99;
                }
            }
        } else {
            if (ReadData.Error == -6)
                return 99;
        }
        return 0;
    }
}
