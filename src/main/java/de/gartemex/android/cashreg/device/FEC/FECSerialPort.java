/*
 * Drives one port of a USB-to-UART bridge through Android's USB host API. It finds the bridge by
 * product name, claims the interface chosen by the configured port number, sets it up with vendor
 * control requests and moves data with bulk transfers. OpenComportByValue is the entry point: it
 * stores the settings, then either opens the port at once or registers
 * mUsbPermissionActionReceiver, which opens it after the user grants USB access. OpenComport fills
 * mConnection and the two bulk endpoints that SendBytes and GetBytes rely on; both return
 * ERR_COM_TIMEOUT while these are null. CloseComPort disables the UART and drops the connection so
 * a later open starts fresh.
 */
package de.gartemex.android.cashreg.device.FEC;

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
import android.widget.Toast;

import de.gartemex.android.cashreg.database.system.IOParameterDB;
import de.gartemex.android.cashreg.device.SeriellPort;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public class FECSerialPort {

	/**
	 * Settings saved by OpenComportByValue and read later by OpenComport, which may run from the
	 * permission receiver after that call has returned.
	 */
	private IOParameterDB.SerielValues mComValues = null;

	/**
	 * Holds the device-list key of the matched device; OpenComportByValue overwrites it on each
	 * search. Being static, it is shared by all instances.
	 */
	private static String CP2108_INTERNAL = "/dev/bus/usb/001/010";

	private UsbDevice mDevice;
	private UsbManager mUsbManager;
	private UsbEndpoint mReadEndpoint;
	private UsbEndpoint mWriteEndpoint;
	/**
	 * Null whenever the port is closed; SendBytes, GetBytes and CloseComPort test it before any
	 * transfer.
	 */
	private UsbDeviceConnection mConnection = null;
	/**
	 * Zero-based interface index (ComPortNo minus one). It is also sent as the index field of
	 * every control request, so each setting reaches this port.
	 */
	private int mPortNumber = 0;

	public final int BPS_1200 = 1200;
	public final int BPS_2400 = 2400;
	public final int BPS_4800 = 4800;
	public final int BPS_9600 = 9600;
	public final int BPS_19200 = 19200;
	public final int BPS_38400 = 38400;
	public final int BPS_115000 = 115000;

	public static final int ERR_COM_NONE = 0;
	public static final int ERR_COM_SUCCESS = 1;
	public static final int ERR_COM_TIMEOUT = -6;

	public static final int DATABITS_7 = 7;
	public static final int DATABITS_8 = 8;
	public static final int PARITY_NONE = 0;
	public static final int PARITY_ODD = 1;
	public static final int PARITY_EVEN = 2;
	public static final int STOPBITS_1 = 1;
	public static final int STOPBITS_2 = 2;
	public static final int FLOWCONTROL_NONE = 0;
	public static final int FLOWCONTROL_RTSCTS_IN = 1;
	public static final int FLOWCONTROL_RTSCTS_OUT = 2;
	public static final int FLOWCONTROL_XONXOFF_IN = 4;
	public static final int FLOWCONTROL_XONXOFF_OUT = 8;
	private static final int TIMEOUT = 500;
	private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
	/**
	 * Set only after OpenComport has claimed the interface and configured the line; while it is
	 * true, OpenComportByValue returns 1 at once.
	 */
	private boolean IsOpen = false;

	private static final int REQTYPE_HOST_TO_DEVICE = 0x41;

	private static final int SILABSER_IFC_ENABLE_REQUEST_CODE = 0x00;
	private static final int SILABSER_SET_BAUDDIV_REQUEST_CODE = 0x01;
	private static final int SILABSER_SET_LINE_CTL_REQUEST_CODE = 0x03;
	private static final int SILABSER_SET_MHS_REQUEST_CODE = 0x07;

	private static final int SILABSER_FLUSH_REQUEST_CODE = 0x12;

	private static final int UART_ENABLE = 0x0001;
	private static final int UART_DISABLE = 0x0000;

	private static final int FLUSH_READ_CODE = 0x000a;
	private static final int FLUSH_WRITE_CODE = 0x0005;

	/**
	 * Serializes each chunk's copy and bulk write in SendBytes across threads.
	 */
	protected final Object mWriteBufferLock = new Object();
	private static final int MAX_READ_SIZE = 16 * 1024;
	// bulkTransfer - Area
	protected final Object mReadBufferLock = new Object();
	private static final int USB_WRITE_TIMEOUT_MILLIS = 5000;

	private static final int SILABSER_SET_BAUDRATE = 30;
	private static final int CONTROL_WRITE_DTR = 0x100;
	private static final int CONTROL_WRITE_RTS = 0x200;
	private static final int BAUD_RATE_GEN_FREQ = 3686400;
	private static final int DEFAULT_WRITE_BUFFER_SIZE = 16 * 1024;
	private static final int MCR_DTR = 0x01;
	private static final int MCR_RTS = 0x02;
	private static final int MCR_ALL = 0x03;

	/**
	 * Returns 1 when the port is already open or no matching device is found, and 0 once opening
	 * has started or permission has been requested. A 0 does not confirm the open: OpenComport's
	 * result is discarded here, and on the permission path the port opens later from the receiver.
	 */
	public int OpenComportByValue(IOParameterDB.SerielValues ComValues) throws IOException {
		if (IsOpen) {
			return 1;
		}

		mUsbManager = (UsbManager) MainActivity.getMainContext().getSystemService(Context.USB_SERVICE);
		mComValues = ComValues;

		Map<String, UsbDevice> devices = mUsbManager.getDeviceList();
		// Search for the CP2108 USB-to-UART bridge
		Iterator<Map.Entry<String, UsbDevice>> deviceIterator = devices.entrySet().iterator();
		// Each pass stores the key first, so a break leaves the matching key behind. A
		// non-matching name, or any exception while reading it (such as a null product name),
		// resets the key to null.
		while (deviceIterator.hasNext()) {
			Map.Entry<String, UsbDevice> e = deviceIterator.next();
			CP2108_INTERNAL = e.getKey();
			mDevice = e.getValue();
			try {
				if (mDevice.getProductName().contains("CP2108")) {
					break;
				} else {
					CP2108_INTERNAL = null;
				}
			} catch (Exception e1) {
				CP2108_INTERNAL = null;
			}
		}

		if (CP2108_INTERNAL == null) {
			LogCat.LogDebug("mDevice == null");
			return 1;
		}

		mDevice = devices.get(CP2108_INTERNAL);

		if (mDevice == null) {
			LogCat.LogDebug("mDevice == null");
			return 1;
		}

		if (!mUsbManager.hasPermission(mDevice)) {
			LogCat.LogDebug("Permission Failed");

			// the port is opened by the receiver once permission is granted
			mPortNumber = ComValues.ComPortNo - 1;

			// The receiver is registered before the request so that it catches the broadcast with
			// the user's answer; mPortNumber is already set for it to use.
			IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
			MainActivity.getMainContext().registerReceiver(mUsbPermissionActionReceiver, filter);

			PendingIntent mPermissionIntent = PendingIntent.getBroadcast(MainActivity.getMainContext(), 0, new Intent(ACTION_USB_PERMISSION), 0);

			mUsbManager.requestPermission(mDevice, mPermissionIntent);

		} else {
			mPortNumber = ComValues.ComPortNo - 1;
			OpenComport(mPortNumber);
		}

		return 0;
	}

	/**
	 * Disables the UART before closing. The finally clears mConnection even if that step throws,
	 * and IsOpen is reset every time, which is why OpenComport also uses this as cleanup after a
	 * failed open.
	 */
	public boolean CloseComPort() throws IOException {
		try {
			if (mConnection != null) {
				setConfigSingle(SILABSER_IFC_ENABLE_REQUEST_CODE, UART_DISABLE);
				mConnection.close();
			}
		} finally {
			mConnection = null;
		}

		IsOpen = false;

		return true;
	}

	/**
	 * Opens the device and claims interface ComNo with force set, so a kernel driver is detached.
	 * It takes the bulk IN endpoint for reading and any other bulk endpoint for writing; if
	 * several match, the last one found wins. IsOpen becomes true only when both the UART enable
	 * and the line setup finish, and otherwise the finally closes everything.
	 */
	private boolean OpenComport(int ComNo) throws IOException {
		//Device to open
		mConnection = mUsbManager.openDevice(mDevice);

		try {
			LogCat.LogDebug("mDevice.getInterface" + ComNo);
			UsbInterface commInterface = mDevice.getInterface(ComNo);
			boolean IsSucceeded = mConnection.claimInterface(commInterface, true);
			if (IsSucceeded == true) {
				LogCat.LogDebug(commInterface.getName() + " SUCCESS");
				LogCat.LogDebug("EndPoint " + commInterface.getEndpointCount());
				for (int i = 0; i < commInterface.getEndpointCount(); i++) {
					UsbEndpoint Ep = commInterface.getEndpoint(i);
					if (Ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
						if (Ep.getDirection() == UsbConstants.USB_DIR_IN) {
							mReadEndpoint = Ep;
							LogCat.LogDebug(mReadEndpoint.toString() + i + " Read");
						} else {
							mWriteEndpoint = Ep;
							LogCat.LogDebug(mWriteEndpoint.toString() + i + " Write");
						}
					}
				}
			} else {
				LogCat.LogDebug("claimInterface FAIL");
			}
			//Enable UART
			setConfigSingle(SILABSER_IFC_ENABLE_REQUEST_CODE, UART_ENABLE);
			//Baudrate, Databits, Stopbits, Parity
			setParameters(GetIOBaudRate(mComValues.Speed), GetDataBits(mComValues.BitLen), GetStopBit(mComValues.StopBit), GetParity(mComValues.Parity));
			IsOpen = true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		} finally {
			if (!IsOpen)
				try {
					CloseComPort();
				} catch (IOException e) {
				}
		}
		return IsOpen;
	}

	/**
	 * Send the data
	 *
	 * @param SendData SendData
	 */
	public int SendBytes(SeriellPort.SerialData SendData) throws IOException {
		// Writes in chunks of at most 16384 bytes. The first chunk goes straight from
		// SendData.Buffer; later ones are copied into mWriteBuffer first, because this
		// bulkTransfer overload always starts at index 0. For 20000 bytes fully accepted, that is
		// 16384 bytes from the caller's buffer, then 3616 bytes copied from offset 16384. With
		// Length 0 the loop is skipped and SendData.Error is returned unchanged.
		int offset = 0;
		final byte[] mWriteBuffer = new byte[DEFAULT_WRITE_BUFFER_SIZE];
		if (mConnection == null) {
			LogCat.LogDebug("mConnection == null");
			return ERR_COM_TIMEOUT;
		}
		if (mWriteEndpoint == null) {
			LogCat.LogDebug("mWriteEndpoint == null");
			return ERR_COM_TIMEOUT;
		}
		while (offset < SendData.Length) {
			int writeLength;
			int amtWritten;
			//Accessing the write buffer
			synchronized (mWriteBufferLock) {
				byte[] writeBuffer;
				writeLength = Math.min(SendData.Length - offset, mWriteBuffer.length);
				if (offset == 0) {
					writeBuffer = SendData.Buffer;
				} else {
					System.arraycopy(SendData.Buffer, offset, mWriteBuffer, 0, writeLength);
					writeBuffer = mWriteBuffer;
				}
				amtWritten = mConnection.bulkTransfer(mWriteEndpoint, writeBuffer, writeLength, USB_WRITE_TIMEOUT_MILLIS);
			}
			// A zero or negative count ends the write with an IOException; chunks already sent
			// stay sent.
			if (amtWritten <= 0) {
				SendData.Error = ERR_COM_SUCCESS;
				throw new IOException("Error writing " + writeLength + " bytes at offset " + offset + " length="
						+ SendData.Length);
			}
			//drucken hex
			LogCat.LogDebug("Send = " + Library.GetStringOfPacket(SendData.Buffer, SendData.Length));
			// Advancing by the count actually accepted means that after a short write, the rest
			// goes out in the next chunk.
			offset += amtWritten;
			SendData.Error = ERR_COM_NONE;
		}
		return SendData.Error;
	}

	/**
	 * Receive the data
	 */
	public SeriellPort.SerialData GetBytes(SeriellPort.SerialData ReadData, int ThreadTimeOut) {

		// ThreadTimeOut counts empty polls of at most 100 ms each, so a value of 30 waits at most
		// about three seconds for the first bytes. Once bytes arrive, further polls append until
		// one returns nothing, and the result is marked ERR_COM_SUCCESS.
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

		int ReadBytes = 0;
		int CountTimeOut = 0;

		byte Buffer[] = new byte[1024];
		// Reset so that each call fills ReadData.Buffer from index 0 and Length ends as the total
		// received.
		ReadData.Length = 0;

		LogCat.LogTime("EFT Rcv Start " + ThreadTimeOut);

		while (CountTimeOut < ThreadTimeOut) {
			try {
				ReadBytes = mConnection.bulkTransfer(mReadEndpoint, Buffer, 1024, 100);
				if (ReadBytes > 0) {
					System.arraycopy(Buffer, 0, ReadData.Buffer, ReadData.Length, ReadBytes);
					ReadData.Length += ReadBytes;
					while (ReadBytes > 0) {
						///Read all additional Data
						ReadBytes = mConnection.bulkTransfer(mReadEndpoint, Buffer, 1024, 100);
						if (ReadBytes > 0) {
							System.arraycopy(Buffer, 0, ReadData.Buffer, ReadData.Length, ReadBytes);
							ReadData.Length += ReadBytes;
						}
					}
					//all data read
					ReadData.Error = ERR_COM_SUCCESS;
					break;
				} else {
					CountTimeOut++;
				}

			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
		//nothing read
		LogCat.LogTime("EFT Rcv End " + ThreadTimeOut);

		// Zero bytes read is reported as ERR_COM_TIMEOUT, whether the polls ran out or an
		// exception came before the first data.
		if (ReadData.Length <= 0) {
			ReadData.Error = ERR_COM_TIMEOUT;
		}

		LogCat.LogDebug("Rcv = " + Library.GetStringOfPacket(ReadData.Buffer, ReadData.Length) + " " + ThreadTimeOut);

		return ReadData;
	}

	/**
	 * Sends a vendor request with no data stage. Request type 0x41 means host to device, vendor
	 * type, interface recipient; the setting goes in the value field and mPortNumber in the index
	 * field. Returns the controlTransfer result, which is negative on failure.
	 */
	private int setConfigSingle(int request, int value) {

		return mConnection.controlTransfer(0x41, request, value, mPortNumber, null, 0, 5000);
	}

	/**
	 * Sends the rate as four little-endian bytes in the data stage; for example, 9600 (0x2580)
	 * goes as 0x80, 0x25, 0x00, 0x00. A negative result raises an IOException.
	 */
	private void setBaudRate(int baudRate) throws IOException {
		//TODO -Check if Combination of Baudrate is valid!
		byte data[] = new byte[]{
				(byte) (baudRate & 0xff),
				(byte) ((baudRate >> 8) & 0xff),
				(byte) ((baudRate >> 16) & 0xff),
				(byte) ((baudRate >> 24) & 0xff)};

		int ret = mConnection.controlTransfer(0x41, SILABSER_SET_BAUDRATE, 0, mPortNumber, data, 4, 5000);

		if (ret < 0)
			throw new IOException("Error setting baud rate.");
	}

	/**
	 * Set the baud rate, data, stop and parity mode
	 */
	public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
		// Sets the rate first, then one line-control word: data bits in the high byte, parity in
		// bits 4-5 and stop bits in bit 1. For 8 data bits, even parity and 2 stop bits, this
		// gives 0x0800 | 0x0020 | 2 = 0x0822. Unknown data bits fall back to 8; unknown parity or
		// stop values add nothing, leaving no parity and 1 stop bit.
		setBaudRate(baudRate);

		int configDataBits = 0;

		switch (dataBits) {
			case DATABITS_7:
				configDataBits |= 0x0700;
				break;
			case DATABITS_8:
				configDataBits |= 0x0800;
				break;
			default:
				configDataBits |= 0x0800;
				break;
		}

		switch (parity) {
			case PARITY_NONE:
				configDataBits |= 0x000;
				break;
			case PARITY_ODD:
				configDataBits |= 0x0010;
				break;
			case PARITY_EVEN:
				configDataBits |= 0x0020;
				break;
		}

		switch (stopBits) {
			case STOPBITS_1:
				configDataBits |= 0;
				break;
			case STOPBITS_2:
				configDataBits |= 2;
				break;
		}

		setConfigSingle(SILABSER_SET_LINE_CTL_REQUEST_CODE, configDataBits);

	}

	/**
	 * Matches the exact text. Anything not listed, such as "57600", returns 0, which setParameters
	 * then passes on to setBaudRate.
	 */
	private int GetIOBaudRate(String Baudrate) {
		if (Baudrate.equals("115200"))
			return BPS_115000;
		else if (Baudrate.equals("38400"))
			return BPS_38400;
		else if (Baudrate.equals("19200"))
			return BPS_19200;
		else if (Baudrate.equals("9600"))
			return BPS_9600;
		else if (Baudrate.equals("4800"))
			return BPS_4800;
		else if (Baudrate.equals("2400"))
			return BPS_2400;
		else if (Baudrate.equals("1200"))
			return BPS_1200;

		return 0;
	}

	/**
	 * Only "7" selects 7 data bits; any other text gives 8.
	 */
	private int GetDataBits(String DataBits) {
		if (DataBits.equals("7"))
			return DATABITS_7;
		else
			return DATABITS_8;
	}

	/**
	 * The comparison is case-sensitive, so "odd" falls through to PARITY_NONE.
	 */
	private int GetParity(String Parity) {
		if (Parity.equals("Odd"))
			return PARITY_ODD;
		else if (Parity.equals("Even"))
			return PARITY_EVEN;
		else
			return PARITY_NONE;
	}

	/**
	 * Only "2" gives two stop bits; any other text gives one.
	 */
	private int GetStopBit(String StopBit) {
		if (StopBit.equals("2"))
			return STOPBITS_2;
		else
			return STOPBITS_1;
	}

	private int GetFlowControl(String FlowControl) {
		if (FlowControl.equals("RTS/CTS"))
			return FLOWCONTROL_NONE;
		else if (FlowControl.equals("XON/XOFF"))
			return FLOWCONTROL_NONE;

		else
			return FLOWCONTROL_NONE;

	}

	/**
	 * Runs on the broadcast sent after requestPermission. When access is granted and the intent
	 * carries a device, it opens mPortNumber as stored by OpenComportByValue, using the settings
	 * in mComValues. A denial only shows a toast, and the port stays closed.
	 */
	private final BroadcastReceiver mUsbPermissionActionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_USB_PERMISSION.equals(action)) {
				synchronized (this) {
					UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
						if (device != null) {

							try {
								LogCat.LogDebug("mUsbPermissionActionReceiver " + mPortNumber);
								OpenComport(mPortNumber);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					} else {
						Toast.makeText(context, "Permission denied for device" + device,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	};

}
