/*
 * Finds a card reader among the attached USB devices, opens it, and exchanges raw bytes with it
 * over bulk endpoints. The manager, device, connection, endpoints and TWN4 flag are static, so
 * every instance shares them. OpenComportByDefault selects the device. OpenUSBPort then opens it
 * and records the endpoints, either directly or from the permission receiver. SendBytes and
 * GetBytes depend on that having happened and return ERR_COM_TIMEOUT otherwise. On API 21 and
 * later, devices are matched by a substring of the product name; below that, by fixed vendor and
 * product ID pairs.
 */
package de.gartemex.android.cashreg.device;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

public class USBPort {

    /**
     * The same string is used for the intent filter and for the pending intent, so the registered
     * receiver gets the permission result.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    private static UsbManager mUsbManager;
    private static UsbDevice mDevice;
    private static UsbDeviceConnection mConnection = null;
    private static UsbInterface usbInterface;
    private static UsbEndpoint mWriteEndpoint;
    private static UsbEndpoint mReadEndpoint;
    private static final int USB_WRITE_TIMEOUT_MILLIS = 5000;
    private static final int DEFAULT_WRITE_BUFFER_SIZE = 1024 * 4;
    /**
     * Set only when the selected device's product name lacks the requested name but contains
     * "TWN4". It is reset at the start of each OpenComportByDefault.
     */
    private static boolean IsTWN4Reader = false;
    /**
     * Instance lock held around each bulk write. It serialises SendBytes calls on the same object
     * only, since the connection itself is static.
     */
    protected final Object mWriteBufferLock = new Object();

    private boolean IsOpen = false;

    /**
     * The only result codes used here; every failure of SendBytes or GetBytes is reported as
     * ERR_COM_TIMEOUT.
     */
    public static final int ERR_COM_SUCCESS = 1;
    public static final int ERR_COM_TIMEOUT = -6;

    /**
     * Returns true at the first device whose product name contains DeviceName. Below API 21 no
     * match is possible, so every device is only logged and the result is false. Devices with a
     * null product name are skipped without logging, and exceptions while reading a device's
     * properties are ignored so the scan continues.
     */
    public static boolean isUSBDeviceExist(String DeviceName, Context myContext) {
        UsbManager mUsbManager = (UsbManager) myContext.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> devices = mUsbManager.getDeviceList();
        Iterator<Entry<String, UsbDevice>> iterator = devices.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, UsbDevice> entry = iterator.next();
            UsbDevice mDevice = entry.getValue();
            try {
                if (Build.VERSION.SDK_INT >= 21)
                {
                    if (mDevice.getProductName() == null) continue;

                    if (mDevice.getProductName().contains(DeviceName))
                        return true;
                }
                Log.i("DeviceDriver", "Connected usb devices are " + mDevice.getDeviceName() + "," + mDevice.getProductId() + "," + mDevice.getDeviceClass());
                Log.i("DeviceDriver", "Connected usb devices are " + mDevice.getDeviceId() + "," + mDevice.getVendorId() + "," + mDevice.getManufacturerName() + "," + mDevice.getProductName());

            } catch (Exception e) {
            }


        }
        return false;
    }

    /**
     * Unlike isUSBDeviceExist, this uses the main activity's context and also accepts any product
     * name containing "TWN4". Below Lollipop it accepts either of two fixed vendor and product ID
     * pairs.
     */
    public static boolean USBReaderExist(String DeviceName) {
        final UsbManager mUsbManager = (UsbManager) MainActivity.getMainContext().getSystemService(Context.USB_SERVICE);

        HashMap<String, UsbDevice> devices = mUsbManager.getDeviceList();
        Iterator<Entry<String, UsbDevice>> iterator = devices.entrySet().iterator();

        while (iterator.hasNext()) {
            Entry<String, UsbDevice> entry = iterator.next();
            UsbDevice mDevice = entry.getValue();

            try {
                LogCat.LogDebug("Connected usb devices are: " + mDevice.getDeviceName() + ", " + mDevice.getProductId() + ", " + mDevice.getDeviceClass() + "," + mDevice.getDeviceId() + ", " + mDevice.getVendorId());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    LogCat.LogDebug("Connected usb name are " + mDevice.getManufacturerName() + "," + mDevice.getProductName());
                    if (mDevice.getProductName() == null) continue;

                    if (mDevice.getProductName().contains(DeviceName))
                        return true;

                    if (mDevice.getProductName().contains("TWN4")) {
                        return true;
                    }
                } else {
                    if ((mDevice.getVendorId() == 2520) && (mDevice.getProductId() == 800))
                        return true;
                    if ((mDevice.getVendorId() == 2520) && (mDevice.getProductId() == 1056))
                        return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    public boolean OpenComportByDefault(String DeviceName) {
        mUsbManager = (UsbManager) MainActivity.getMainContext().getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> devices = mUsbManager.getDeviceList();
        Iterator<Entry<String, UsbDevice>> iterator = devices.entrySet().iterator();
        boolean found = false;

        IsTWN4Reader = false;
        while (iterator.hasNext()) {
            Entry<String, UsbDevice> entry = iterator.next();
            // The static mDevice is overwritten on each pass; the break below leaves it holding
            // the match.
            mDevice = entry.getValue();

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (mDevice.getProductName() == null) continue;

                    // Example with DeviceName "XYZ": a product named "TWN4 Reader" lacks "XYZ" but
                    // contains "TWN4", so it is selected and IsTWN4Reader becomes true. A product
                    // named "XYZ TWN4" is selected with the flag left false.
                    if (!mDevice.getProductName().contains(DeviceName)) {
                        if (!mDevice.getProductName().contains("TWN4")) {
                            continue;
                        } else IsTWN4Reader = true;
                    }
                    found = true;
                    break;
                } else {
                    if (mDevice.getVendorId() != 2520) {
                        continue;
                    } else {
                        if ((mDevice.getProductId() == 800) || (mDevice.getProductId() == 1056)) {
                            found = true;
                            break;
                        } else {
                            continue;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        // no matching device: do not keep the last iterated or a stale device
        if (!found) mDevice = null;

        if (mDevice == null) {
            LogCat.LogDebug("mDevice == null");
            return false;
        } else {
            // Without permission, opening happens later in mUsbPermissionActionReceiver, so
            // returning true means only that a device was selected. Sends attempted before the
            // grant find a null connection and get ERR_COM_TIMEOUT.
            if (!mUsbManager.hasPermission(mDevice)) {
                LogCat.LogDebug("Permission Failed USBPort");
                IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
                MainActivity.getMainContext().registerReceiver(mUsbPermissionActionReceiver, filter);
                PendingIntent mPermissionIntent = PendingIntent.getBroadcast(MainActivity.getMainContext(), 0, new Intent(ACTION_USB_PERMISSION), 0);
                mUsbManager.requestPermission(mDevice, mPermissionIntent);
            } else {
                OpenUSBPort();
            }
        }
        return true;
    }

    /**
     * Always returns true, and close errors are ignored. Only the connection is cleared; the
     * device and endpoints stay set, and later transfers fail fast on the null connection.
     */
    public boolean CloseComPort() {
        try {
            if (mConnection != null) mConnection.close();
        } catch (Exception e) {
        } finally {
            mConnection = null;
        }
        return true;
    }


    /**
     * Forcibly claims every interface. The last bulk OUT and last bulk IN endpoints found across
     * all interfaces are kept. An exception is only printed, so fields assigned before it keep
     * their new values and the rest keep their old ones.
     */
    public void OpenUSBPort() {
        try {
            mConnection = mUsbManager.openDevice(mDevice);
            for (int i = 0; i < mDevice.getInterfaceCount(); i++) {
                usbInterface = mDevice.getInterface(i);
                mConnection.claimInterface(usbInterface, true);
                for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                    UsbEndpoint ep = usbInterface.getEndpoint(j);
                    if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                        if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                            mWriteEndpoint = ep;
                        } else if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                            mReadEndpoint = ep;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final BroadcastReceiver mUsbPermissionActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (device != null) {
                            OpenUSBPort();
                        }
                    } else {
                        Toast.makeText(context, "Permission denied for device" + device, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    };


    /**
     * Writes in chunks of at most 4096 bytes, because bulkTransfer is given a buffer that starts
     * at index 0. The first chunk is sent straight from the caller's buffer; later chunks are
     * copied to the front of a scratch buffer. Example: with Length 5000, the first call sends
     * 4096 bytes. If all 4096 are written, iStart becomes 4096 and the remaining 904 bytes are
     * copied and sent.
     */
    public int SendBytes(SeriellPort.SerialData SendData) {
        int iStart = 0;
        byte[] mWriteBuffer = new byte[DEFAULT_WRITE_BUFFER_SIZE];
        if (mConnection == null) {
            LogCat.LogDebug("mConnection == null");
            return ERR_COM_TIMEOUT;
        }
        if (mWriteEndpoint == null) {
            LogCat.LogDebug("mWriteEndpoint == null");
            return ERR_COM_TIMEOUT;
        }

        // TWN4 readers expect a trailing carriage return
        if (IsTWN4Reader) {
            // The caller's buffer must have room for one extra byte. Length is incremented in
            // place, so the caller sees the carriage return included.
            SendData.Buffer[SendData.Length++] = '\r';
        }

        while (iStart < SendData.Length) {
            int writeLength;
            int amtWritten;

            synchronized (mWriteBufferLock) {
                byte[] writeBuffer;

                writeLength = Math.min(SendData.Length - iStart, mWriteBuffer.length);
                if (iStart == 0) {
                    writeBuffer = SendData.Buffer;
                } else {
                    System.arraycopy(SendData.Buffer, iStart, mWriteBuffer, 0, writeLength);
                    writeBuffer = mWriteBuffer;
                }
                amtWritten = mConnection.bulkTransfer(mWriteEndpoint, writeBuffer, writeLength, USB_WRITE_TIMEOUT_MILLIS);
            }
            // A non-positive count means the 5 second write failed. The method returns at once,
            // and chunks already written stay sent.
            if (amtWritten <= 0) {
                SendData.Error = ERR_COM_TIMEOUT;
                LogCat.LogDebug("bulkTransfer Error " + writeLength + " bytes at offset " + iStart + " length=" + SendData.Length);
                return SendData.Error;
            }
            LogCat.LogDebug("Send = " + Library.GetStringOfPacket(SendData.Buffer, SendData.Length));
            iStart += amtWritten;
            // Success is reported as 0, not ERR_COM_SUCCESS. If Length is 0 and no carriage return
            // was added, the loop does not run and the previous Error value is returned unchanged.
            SendData.Error = 0;
        }
        return SendData.Error;
    }

    /**
     * ThreadTimeOut counts empty 100 ms polls; for example, 30 waits roughly 3 seconds for the
     * first bytes. Once data arrives, reading continues until a poll returns nothing, and then the
     * call succeeds. ReadData.Buffer must hold everything received plus one byte for TWN4 readers.
     */
    public SeriellPort.SerialData GetBytes(SeriellPort.SerialData ReadData, int ThreadTimeOut) {
        if (mConnection == null) {
            LogCat.LogDebug("mConnection == null");
            ReadData.Error = ERR_COM_TIMEOUT;
            return ReadData;
        }
        if (mReadEndpoint == null) {
            LogCat.LogDebug("mWriteEndpoint == null");
            ReadData.Error = ERR_COM_TIMEOUT;
            return ReadData;
        }
        byte[] Buffer = new byte[1024];
        ReadData.Length = 0;
        LogCat.LogTime("USB Rcv Start " + ThreadTimeOut);
        int CountTimeOut = 0;

        while (CountTimeOut < ThreadTimeOut) {
            try {
                int ReadBytes = mConnection.bulkTransfer(mReadEndpoint, Buffer, 1024, 100);
                if (ReadBytes > 0) {
                    System.arraycopy(Buffer, 0, ReadData.Buffer, ReadData.Length, ReadBytes);
                    // Length was reset to 0 above, so this assignment equals appending the first
                    // block.
                    ReadData.Length = ReadBytes;
                    // keep reading until the device has no more data
                    while (ReadBytes > 0) {
                        ReadBytes = mConnection.bulkTransfer(mReadEndpoint, Buffer, 1024, 100);
                        if (ReadBytes > 0) {
                            System.arraycopy(Buffer, 0, ReadData.Buffer, ReadData.Length, ReadBytes);
                            ReadData.Length += ReadBytes;
                        }
                    }
                    ReadData.Error = ERR_COM_SUCCESS;
                    break;
                } else {
                    CountTimeOut++;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An exception ends polling; the length check below then marks the read as failed
                // if nothing arrived.
                break;
            }
        }
        LogCat.LogTime("USB Rcv End " + ThreadTimeOut);
        // When polling ends without data, Error is set here, because the loop sets it only on
        // success.
        if (ReadData.Length <= 0) ReadData.Error = ERR_COM_TIMEOUT;

        // terminate TWN4 responses with a line feed
        if (IsTWN4Reader && (ReadData.Error == ERR_COM_SUCCESS)) {
            // The line feed is added only after a successful read, and it needs one spare byte in
            // ReadData.Buffer.
            ReadData.Buffer[ReadData.Length++] = (byte) 0x0A;
        }

        LogCat.LogDebug("Rcv = " + Library.GetStringOfPacket(ReadData.Buffer, ReadData.Length) + " " + ThreadTimeOut);
        return ReadData;
    }
}
