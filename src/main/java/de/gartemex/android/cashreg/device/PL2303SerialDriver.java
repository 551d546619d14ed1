/*
 * Drives a USB serial adapter through the PL2303GDriver library. It finds the attached adapter by
 * vendor ID, obtains USB permission, and creates and initialises the driver. It then applies port
 * settings mapped from stored strings and moves raw bytes with polling reads. All instances share
 * the one static driver in mSerial, so a connect made through any instance is seen by all.
 * GetSerialPortInfo must return true before ConnectUSBSerialPort is useful, which can take two
 * calls because permission is granted asynchronously; OpenComportByDefault then configures the
 * port before SendBytes and GetBytes are used.
 */
package de.gartemex.android.cashreg.device;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;
import android.widget.Toast;

import de.gartemex.android.cashreg.database.system.IOParameterDB;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import tw.com.prolific.driver.pl2303g.PL2303GDriver;

public class PL2303SerialDriver {

    static String TAG = "PL2303HXD";
    /**
     * Shared by every instance. It is null until ConnectUSBSerialPort runs, and is set back to
     * null when the device lacks USB host support.
     */
    private static PL2303GDriver mSerial;
    /**
     * One action string serves the permission PendingIntent, the receiver's filter and the driver
     * constructor.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

    /**
     * Returns true only when the driver already reports connected. With no driver and a permitted
     * device present, it connects first and the check below sees the new driver. With a driver
     * that is disconnected, it attempts a reconnect but still returns false, so only the next call
     * sees that reconnect.
     */
    public boolean IsPL2303Connected() {

        if ((mSerial == null) && (GetSerialPortInfo())) {
            ConnectUSBSerialPort(MainActivity.getMainContext());
        }
        if (mSerial != null) {
            if (mSerial.isConnected()) {
                return true;
            } else {
                if (GetSerialPortInfo()) {
                    ConnectUSBSerialPort(MainActivity.getMainContext());
                }
            }
        }
        return false;
    }

    /**
     * Reconnects first when needed, then applies the settings. Returns false when no permitted
     * device is found, the port is still not connected, or setup throws.
     */
    public boolean OpenComportByDefault(IOParameterDB.SerielValues ComValues) {
        // A missing driver and a disconnected one both lead to a fresh permission check and a new
        // connect; without permission nothing is created.
        if ((mSerial == null) ||  !(mSerial.isConnected())) {
            if (!GetSerialPortInfo())
                return false;
            ConnectUSBSerialPort(MainActivity.getMainContext());
        }
        if (mSerial.isConnected()) {
            try {
                mSerial.setup(
                        GetIOBaudRate(ComValues.Speed),
                        GetDataBits(ComValues.BitLen),
                        GetStopBit(ComValues.StopBit),
                        GetParity(ComValues.Parity),
                        GetFlowControl(ComValues.FlowCtrl)
                );
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
        return true;
    }


    /**
     * Leaves mSerial set, so later calls reuse or replace that driver depending on whether it
     * still reports connected. It returns true even when no driver exists.
     */
    public boolean CloseComPort() {
        if (mSerial != null)
            mSerial.end();
        return true;
    }


    /**
     * Writes the first Length bytes and returns the count the driver reports. It uses mSerial
     * directly, so a driver must already exist.
     */
    public int SendBytes(SeriellPort.SerialData SendData) {
        int ret = mSerial.write(SendData.Buffer, SendData.Length);
        LogCat.LogDebug("Send = " + ret + ":" + Library.GetStringOfPacket(SendData.Buffer, SendData.Length));
        return ret;
    }

    /**
     * Polls every 100 ms, up to ThreadTimeOut times. Once a read returns data, it keeps reading
     * every 200 ms and appends each chunk until a read returns nothing. For example, a reply split
     * into 8 and 4 bytes ends with Length 12 and Error 1. Receiving nothing gives Length 0 and
     * Error -6, and an exception ends the wait with whatever was collected.
     */
    public SeriellPort.SerialData GetBytes(SeriellPort.SerialData ReadData, int ThreadTimeOut) {
        int ReadBytes = 0;
        int TimeOutCounter = 0;
        byte[] Buffer = new byte[1024];

        ReadData.Length = 0;

        while (TimeOutCounter < ThreadTimeOut) {
            try {
                ReadBytes = mSerial.read(Buffer);
                if (ReadBytes > 0) {
                    System.arraycopy(Buffer, 0, ReadData.Buffer, ReadData.Length, ReadBytes);
                    // Length is still 0 here, so this assignment is the same as appending the
                    // first chunk.
                    ReadData.Length = ReadBytes;
                    // keep reading until the device stops sending
                    do {
                        Thread.sleep(200);
                        ReadBytes = mSerial.read(Buffer);
                        if (ReadBytes > 0) {
                            System.arraycopy(Buffer, 0, ReadData.Buffer, ReadData.Length, ReadBytes);
                            ReadData.Length += ReadBytes;
                        }
                    } while (ReadBytes > 0);

                    ReadData.Error = 1;
                    break;
                } else {
                    Thread.sleep(100);
                    TimeOutCounter++;
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        if (ReadData.Length == 0)
            ReadData.Error = -6;
        LogCat.LogDebug("Rcv = " + ReadData.Length + ":" + Library.GetStringOfPacket(ReadData.Buffer, ReadData.Length));
        return ReadData;
    }

    /**
     * Returns true only when a device with the vendor ID tested below is attached and permission
     * is already held. Without permission it registers the receiver, asks UsbManager for
     * permission and returns false. The answer arrives later by broadcast, so the caller must call
     * again once the user has granted it.
     */
    public boolean GetSerialPortInfo() {
        boolean Return = true;
        String USB2Com = "";
        UsbManager mUsbManager = (UsbManager) MainActivity.GetActivity().getSystemService(Context.USB_SERVICE);

        Map<String, UsbDevice> devices = mUsbManager.getDeviceList();
        Iterator<Map.Entry<String, UsbDevice>> iterator = devices.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, UsbDevice> entry = iterator.next();
            UsbDevice mDevice = entry.getValue();
            LogCat.LogDebug("Device = " + mDevice.getProductName() + " " + mDevice.getVendorId() + " " + mDevice.getProductId());
            // If several devices match, the last one in the map's iteration order wins.
            if (mDevice.getVendorId() == 0x067B) {
                USB2Com = entry.getKey();
            }
        }

        UsbDevice mDevice = devices.get(USB2Com);
        if (mDevice != null) {
            if (!mUsbManager.hasPermission(mDevice)) {
                IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
                MainActivity.GetActivity().registerReceiver(mUsbPermissionActionReceiver, filter);
                PendingIntent mPermissionIntent =
                        PendingIntent.getBroadcast(MainActivity.GetActivity(), 0, new Intent(ACTION_USB_PERMISSION), 0);
                mUsbManager.requestPermission(mDevice, mPermissionIntent);
                Return = false;
            } else {
                Return = true;
            }
        } else {
            Return = false;
        }
        return Return;
    }

    /**
     * Shows a toast only when permission is denied. A grant needs no handling here, because the
     * next GetSerialPortInfo call sees it through hasPermission.
     */
    private final BroadcastReceiver mUsbPermissionActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    UsbDevice device = (UsbDevice) intent.getParcelableExtra(
                            UsbManager.EXTRA_DEVICE);

                    if (!intent.getBooleanExtra(
                            UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        Toast.makeText(context,
                                "Permission denied for device" + device,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    };

    /**
     * Builds a new driver that replaces any earlier one. The steps run in a fixed order:
     * enumerate, a one-second pause, InitByDefualtValue, then the permission, chip and connection
     * checks. Those checks only log, and do/while(false) lets a failed check skip the rest.
     */
    private void ConnectUSBSerialPort(Context mContext) {

        mSerial = new PL2303GDriver((UsbManager) mContext.getSystemService(Context.USB_SERVICE), mContext, ACTION_USB_PERMISSION);

        if (!mSerial.PL2303USBFeatureSupported()) {
            Log.d(TAG, "No Support USB host API");
            mSerial = null;
            return;
        }

        if (!mSerial.enumerate()) {
            Log.d(TAG, "no more devices found");
        }

        try {
            // An interrupted pause is only logged, and initialisation continues.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        mSerial.InitByDefualtValue();
        try {
            do {
                if (!mSerial.PL2303Device_IsHasPermission()) {
                    Log.d(TAG, "cannot open, maybe no permission");
                    break;
                }

                if (!mSerial.PL2303Device_IsSupportChip()) {
                    Log.d(TAG, "cannot open, maybe this chip has no support, please use PL2303HXD / RA / EA chip.");
                    break;
                }

                if (mSerial.isConnected()) {
                    Log.d(TAG, "Comport connected!");
                } else Log.d(TAG, "Comport is not connected!");
            } while (false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the text exactly, and any other rate falls back to 115200. A null argument throws
     * NullPointerException here and in the other mapping methods.
     */
    private PL2303GDriver.BaudRate GetIOBaudRate(String Baudrate) {
        if (Baudrate.equals("115200"))
            return PL2303GDriver.BaudRate.B115200;

        if (Baudrate.equals("38400"))
            return PL2303GDriver.BaudRate.B38400;

        if (Baudrate.equals("19200"))
            return PL2303GDriver.BaudRate.B19200;

        if (Baudrate.equals("9600"))
            return PL2303GDriver.BaudRate.B9600;

        if (Baudrate.equals("4800"))
            return PL2303GDriver.BaudRate.B4800;

        if (Baudrate.equals("2400"))
            return PL2303GDriver.BaudRate.B2400;

        if (Baudrate.equals("1200"))
            return PL2303GDriver.BaudRate.B1200;

        return PL2303GDriver.BaudRate.B115200;
    }

    /**
     * Only "7" selects 7 data bits; every other value gives 8.
     */
    private PL2303GDriver.DataBits GetDataBits(String DataBits) {

        if (DataBits.equals("7"))
            return PL2303GDriver.DataBits.D7;
        return PL2303GDriver.DataBits.D8;
    }

    /**
     * The match is case-sensitive, so "odd" in lower case gives no parity.
     */
    private PL2303GDriver.Parity GetParity(String Parity) {
        if (Parity.equals("Odd"))
            return PL2303GDriver.Parity.ODD;

        if (Parity.equals("Even"))
            return PL2303GDriver.Parity.EVEN;

        return PL2303GDriver.Parity.NONE;

    }

    /**
     * Only "2" selects two stop bits; every other value gives one.
     */
    private PL2303GDriver.StopBits GetStopBit(String StopBit) {
        if (StopBit.equals("2"))
            return PL2303GDriver.StopBits.S2;

        return PL2303GDriver.StopBits.S1;
    }

    private PL2303GDriver.FlowControl GetFlowControl(String FlowControl) {
        if (FlowControl.equals("RTS/CTS"))
            return PL2303GDriver.FlowControl.RTSCTS;

        if (FlowControl.equals("XON/XOFF"))
            return PL2303GDriver.FlowControl.XONXOFF;

        return PL2303GDriver.FlowControl.OFF;
    }

}
