/*
 * Drives receipt printers through the Bixolon library over Bluetooth, USB or a network socket,
 * turning buffered receipt text with embedded escape sequences into text, logos, QR codes and
 * barcodes. StartPrint picks a connection slot, starts connecting, waits for the connected flag
 * that the response handlers set, and renders each buffered record through ConvertDataString. It
 * then feeds, cuts, requests status and reports a result code to PrintQueue. The slots, ConnectID
 * and mErrorMsg are static and shared by the print thread and the handlers, so ConnectID must be
 * set before the printer's replies arrive, because CheckResult applies them to whichever slot it
 * names.
 */
package de.gartemex.android.cashreg.print;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Message;

import com.bixolon.printer.BixolonPrinter;
import com.google.zxing.WriterException;

import de.gartemex.android.cashreg.EKaBS.eReceipt;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.RctLogoDB;
import de.gartemex.android.cashreg.device.LoxBox;
import de.gartemex.android.cashreg.library.Library;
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
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BIXOLONPrinter {

    /**
     * Slot 0 is the Bluetooth mobile printer, 1 is USB and 2 is the network printer. The slots are
     * not created here and must hold objects with a printer before StartPrint, OpenDrawer or
     * DisconnectPrinter runs, because those methods dereference them directly.
     */
    public static BixoPrinterClass[] BixoPrinter = new BixoPrinterClass[3];
	/**
	 * Job result code: StartPrint presets it to 55, a status reply with arg1 2 stores its arg2
	 * here, and message 8 clears it to 0.
	 */
	static int mErrorMsg = 0;
	/**
	 * Index of the slot in use for the current job; ConvertDataString prints to it and CheckResult
	 * updates it.
	 */
	public static int ConnectID = 0;

	public static final class BixoPrinterClass
	{
		public BixolonPrinter printer = null;
		public boolean mIsConnected = false;
		public String Address = new String();
		public int ConnectedType = 0;
	}

	/**
	 * Calling run() instead of start() executes the body on the calling thread, so this returns
	 * only after the job has been reported.
	 */
	public void StartPrint(final int PrintID, final int JobID, final String NetAdress, final boolean IsPartPrint,
						   final String PrinterName, final boolean IsNetPrint, final String PrintJobName) {

		Thread T01 = new Thread(new Runnable() {
			@Override
			public void run() {

				PrintBuffer PrintBuffer1 = new PrintBuffer();
				List<PrintBufferDB.PrintData> DtlPrintData;
				int loop;
				mErrorMsg = 55;
				// The mobile printer name selects Bluetooth; otherwise IsNetPrint chooses the
				// network slot over USB. Only a disconnected slot starts a search or connect, and
				// the handler connects to the device it finds.
				if (IsMobilePrinter(PrinterName.trim())) {
					if (!BixoPrinter[0].mIsConnected)
						BixoPrinter[0].printer.findBluetoothPrinters();
					ConnectID = 0;
				} else {
					if (IsNetPrint) {
						if (!BixoPrinter[2].mIsConnected) {
							BixoPrinter[2].printer.connect(NetAdress, 9100, 3000);
						}
						ConnectID = 2;
					} else {
						if (!BixoPrinter[1].mIsConnected) {
							// USB
							BixoPrinter[1].printer.findUsbPrinters();
						}
						ConnectID = 1;
					} // USB
				}
				LogCat.LogInfo("BIXOLONPrinter " + BixoPrinter[ConnectID].mIsConnected + " " + ConnectID);

				List<PrintBufferDB.PrintData> AllPrintData = new ArrayList<PrintBufferDB.PrintData>();
				DtlPrintData = PrintBuffer1.GetAllPrintData(PrintID);
				// An empty buffer is reported with arg1 -1 before any waiting on the connection.
				if (DtlPrintData.isEmpty()) {
					// No printing
					PrintQueue.PrintQueueResult.sendMessage(PrintQueue.PrintQueueResult.obtainMessage(JobID, -1, 0));
					return;
				}

				// Wait for Connection
				loop = 0;
				// Polls every 500 ms; on the eleventh wait, about 5.5 s, the job is reported with
				// code 55.
				while (!BixoPrinter[ConnectID].mIsConnected) {
					try {
						Thread.sleep(500);
						loop++;
						if (loop > 10) {
							PrintQueue.PrintQueueResult.sendMessage(PrintQueue.PrintQueueResult.obtainMessage(JobID, 55, 0));
							// Timeout
							LogCat.LogHandler("TimeOut " + ConnectID);
							return;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				for (PrintBufferDB.PrintData StringPrintData : DtlPrintData) {

					// The font is reset before each record because a record's escapes may change
					// size and attributes.
					BixoPrinter[ConnectID].printer.setSingleByteFont(19);
					ConvertDataString(StringPrintData.Data2Print, PrinterName);
				}

				// Feed paper
				BixoPrinter[ConnectID].printer.lineFeed(5, true);
				BixoPrinter[ConnectID].printer.cutPaper(true);
				// The status request is answered through CheckResult, which changes mErrorMsg from
				// the preset 55.
				BixoPrinter[ConnectID].printer.getStatus();

				// Wait until the status reply clears the error
				loop = 0;
				while (true) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
					loop++;
					if (loop > 10) {
						break;
					}
					if (mErrorMsg == 0) {
						break;
					}
				}

				// A code still at 55 means no status reply came, so the slot is dropped and the
				// next job reconnects from scratch.
				if (mErrorMsg == 55) {
					BixoPrinter[ConnectID].printer.disconnect();
					BixoPrinter[ConnectID].mIsConnected = false;
				}

				PrintQueue.PrintQueueResult.sendMessage(PrintQueue.PrintQueueResult.obtainMessage(JobID, mErrorMsg, 0));

			}
		});
		T01.run();
	}

	/**
	 * Returns false for any drawer number; no state is queried.
	 */
	public boolean IsDrawerOpen(int DrawerNo) {
		return false;
	} // IsDrawerOpen

	public void OpenDrawer(final int DrawerNo) {

		Thread T01 = new Thread(new Runnable() {
			@Override
			public void run() {

				int loop = 0;
				PrinterDB CurPrinter = new PrinterDB();

				PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
				// The drawer is driven by the clerk's current receipt printer, using USB if its
				// connection text matches the USB string and the network slot otherwise.
				PrinterTypeData = CurPrinter.GetPrinterByName(ClerkLocation.getInstance().GetCurReceiptPrinter(), PrinterTypeData);
				if (PrinterTypeData.Connection.equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.USB))) {
					if (!BixoPrinter[1].mIsConnected)
						BixoPrinter[1].printer.findUsbPrinters();
					ConnectID = 1;
				} else {
					if (!BixoPrinter[2].mIsConnected)
						BixoPrinter[2].printer.connect(PrinterTypeData.IPAdress.trim(), 9100, 3000);
					ConnectID = 2;
				}

				// Gives the connection a single 500 ms pause before kicking; the loop counter is
				// never above 1 here.
				loop = 0;
				try {
					Thread.sleep(500);
					loop++;
					if (loop > 10) {
						return;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Open Drawer
				if (DrawerNo == 1)
					BixoPrinter[ConnectID].printer.kickOutDrawer(0);
				else
					BixoPrinter[ConnectID].printer.kickOutDrawer(1);

			}
		});
		T01.run();
	} // OpenDrawer

	public static void DisconnectPrinter() {
		// The flags are cleared before each disconnect so the next job starts a fresh search or
		// connect for every slot.
		BixoPrinter[0].mIsConnected = false;
		BixoPrinter[1].mIsConnected = false;
		BixoPrinter[2].mIsConnected = false;
		BixoPrinter[0].printer.disconnect();
		BixoPrinter[1].printer.disconnect();
		BixoPrinter[2].printer.disconnect();
	}

	/**
	 * Plain characters collect in an 80-slot buffer that is flushed with the current Attribute and
	 * Size when a new line or size change arrives, and at the end. An ESC starts a command: digits
	 * before its first letter or '#' are added into Number, and that letter picks the action. For
	 * example, ESC 2 C flushes pending text, then sets Size to 16.
	 */
	public int ConvertDataString(StringBuffer PrintData, String PrinterName) {

		int Text2PrintPos = 0;
		char[] Text2Print = new char[80];
		int loop;
		int Data;
		int Language;
		int Attribute = 0;
		int Size = 0;

		for (loop = 0; loop < PrintData.length(); loop++) {
			if (PrintData.charAt(loop) == '\u001b') {
				int Number = 0;

				// The scan starts at the ESC itself, which matches no branch, and ends at the
				// first letter or '#'; the outer loop's increment then moves past it.
				for (; loop < PrintData.length(); loop++) {

					if (PrintData.charAt(loop) >= '0' && PrintData.charAt(loop) <= '9') {
						Number = Number + PrintData.charAt(loop) - '0';
					}

					if (PrintData.charAt(loop) >= 'A' && PrintData.charAt(loop) <= 'Z' ||
							PrintData.charAt(loop) >= 'a' && PrintData.charAt(loop) <= 'z' ||
							PrintData.charAt(loop) == '#') {
						// -----------------------------------------------------
						if (PrintData.charAt(loop) == 'N') {
							//  New Line
							if (Text2PrintPos > 0) {
								BixoPrinter[ConnectID].printer.printText(String.valueOf(Text2Print), 0, Attribute, Size, false);
								Text2Print = new char[80];
								Text2PrintPos = 0;
							}
							Attribute = 0;
							Size = 0;
							break;
						}
						// -----------------------------------------------------
						if (PrintData.charAt(loop) == 'C') {
							// New Font Size

							if (Text2PrintPos > 0) {
								BixoPrinter[ConnectID].printer.printText(String.valueOf(Text2Print), 0, Attribute, Size, false);
								Text2Print = new char[80];
								Text2PrintPos = 0; // Begin new
							}
							// Number 1 resets Size to 0, 2 sets 16, 3 ORs in 1 on the current
							// size, and 4 sets 17.
							if (Number == 1) {
								//Normal
								Size = 0;
							}
							if (Number == 2) {
								Size = 16;
							}
							if (Number == 3) {
								Size = Size | 1;
							}
							if (Number == 4) {
								Size = 16;
								Size = Size | 1;
							}
						}
						// -----------------------------------------------------
						if (PrintData.charAt(loop) == 'B') {
							// Logo
							RctLogoDB LogoDB = new RctLogoDB();
							Bitmap PrintLogo = null;

							// Numbers 1 to 4 choose the top, bottom, third or fourth stored logo;
							// any other number or a missing image prints nothing.
							if (Number == 1)
								PrintLogo = LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.TOPLOGO));
							if (Number == 2)
								PrintLogo = LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.BOTTOMLOGO));
							if (Number == 3)
								PrintLogo = LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.LOGO_3));
							if (Number == 4)
								PrintLogo = LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.LOGO_4));
							if (PrintLogo != null)
								BixoPrinter[ConnectID].printer.printBitmap(PrintLogo, 1, 0, 13, false, false, true);
						}
						// -----------------------------------------------------
						if (PrintData.charAt(loop) == '#') {
							// Advances past the '#' so one hash followed by QR means a URL code
							// and a second hash introduces the TSE form.
							loop++;
							if (PrintData.charAt(loop) == 'Q' && PrintData.charAt(loop + 1) == 'R') {
								// #QR<url>%
								StringBuffer URL = new StringBuffer();
								Bitmap img = null;

								loop += 2;
								// Collects at most 255 characters; the closing '%' leaves loop
								// just after it.
								for (int z = 0; z < 255; z++) {
									if (PrintData.charAt(z + loop) == '%')
									{
										loop = loop + z + 1;
										break;
									}
									URL.append(PrintData.charAt(z + loop));
								}
								try {
									// In eReceipt mode the code is built locally from the text and
									// only the QRCodePrint flag is cleared; otherwise the text is
									// opened as a URL and the downloaded image is decoded.
									if (ReceiptOnOffKey.isEKaBSPrinting || QRCodePrint.isEKaBSPrinting) {
										// EKaBS
										img = eReceipt.CreateTargetBitmap(URL.toString());
										QRCodePrint.isEKaBSPrinting = false;
									} else {
										InputStream srt = new URL(URL.toString()).openStream();
										img = BitmapFactory.decodeStream(srt);
									}
									BixoPrinter[ConnectID].printer.printBitmap(img, 1, 0, 13, false, false, true);

								} catch (IOException e) {
									e.printStackTrace();
								}
								break;
							}
							if (PrintData.charAt(loop) == '#' &&
									PrintData.charAt(loop + 1) == 'Q' &&
									PrintData.charAt(loop + 2) == 'R') {

								// ##QR<TransNum>;<TransTime>%
								// ##QR0;0% prints the TSE information QR code
								StringBuffer TransNum = new StringBuffer();
								StringBuffer TransTime = new StringBuffer();
								boolean IsFirst = true;
								loop += 3;

								// A ';' switches collection from TransNum to TransTime, e.g.
								// "12;345%" yields TransNum "12" and TransTime "345".
								for (int z = 0; z < 255; z++) {
									if (PrintData.charAt(z + loop) == ';')
									{
										IsFirst = false;
										continue;
									}

									if (PrintData.charAt(z + loop) == '%')
									{
										loop = loop + z + 1;
										break;
									}

									if (IsFirst) {
										TransNum.append(PrintData.charAt(z + loop));
									} else {
										TransTime.append(PrintData.charAt(z + loop));
									}
								}

								try {
									Bitmap img = null;

									// Both fields zero prints the TSE information code; otherwise
									// the signature is printed as a QR code when the setting is
									// on, with a TSE error text if no image is produced, or else
									// as text.
									if ((Integer.valueOf(TransNum.toString()) == 0) && (Integer.valueOf(TransTime.toString()) == 0)) {
										img = GenerateTSEInfo.GenerateQRCode();
										if (img != null)
											if (img != null)
												BixoPrinter[ConnectID].printer.printBitmap(img, 1, 0, 13, false, false, true);
									} else if (GeneralSysPGM.getInstance().PrintSignatureAsQRCode()) {
										img = WormAPI.GenerateQRCode(Integer.valueOf(TransNum.toString()), TransTime.toString());
										if (img != null) {
											BixoPrinter[ConnectID].printer.printBitmap(img, 1, 0, 13, false, false, true);
										} else {
											BixoPrinter[ConnectID].printer.printText(WormAPI.GenerateTSEErrorString(PrinterName).GetAllString(), 0, Attribute, Size, false);
										}
									} else {
										LogCat.LogInfo("QRCode Printing :" + TransNum + " " + PrinterName);
										// Create String
										OutString WormString1;
										WormString1 = WormAPI.GenerateTSEValueString(Integer.valueOf(TransNum.toString()), TransTime.toString(), PrinterName);
										BixoPrinter[ConnectID].printer.printText(WormString1.GetAllString(), 0, Attribute, Size, false);
									}
								} catch (NumberFormatException e1) {
									e1.printStackTrace();
								} catch (WriterException e1) {
									e1.printStackTrace();
								}
								break;
							}
						}
						// -----------------------------------------------------
						if (PrintData.charAt(loop) == 'Q' && PrintData.charAt(loop + 1) == 'R') {
							// The character after QR is passed to LoxBox as its numeric char
							// value, and the resulting image is scaled to 192 by 192 dots.
							int lineno = Integer.valueOf(PrintData.charAt(loop + 2));
							LoxBox.getInstance().GetOriginalBitMap(lineno);
							Bitmap img;
							if (LoxBox.getInstance().QRCode != null) {
								img = Bitmap.createScaledBitmap(LoxBox.getInstance().QRCode, 192, 192, false);
								BixoPrinter[ConnectID].printer.printBitmap(img, 1, 0, 13, false, false, true);
							}
							loop += 2;
						}

						if ((PrintData.charAt(loop) == 'R' && PrintData.charAt(loop + 1) == 's'))
						{
							// Rs<nnn>: 3-digit barcode type, then the barcode data up to 'e'
							loop += 2;
							// Three digits form the code, e.g. "104" gives 1, 10, then 104; the
							// next 16 characters are skipped and the barcode data runs up to 'e'.
							Data = PrintData.charAt(loop++) - '0';
							Data = Data * 10 + PrintData.charAt(loop++) - '0';
							Data = Data * 10 + PrintData.charAt(loop++) - '0';

							StringBuffer BarCode = new StringBuffer();
							loop += 16;

							for (; PrintData.charAt(loop) != 'e'; loop++) {
								BarCode.append(PrintData.charAt(loop));
							}
							loop++;
							// BarCode
							int BarCodeType = 67;
							switch (Data) {
								case 101:
									BarCodeType = 65;
									break;
								case 102:
									BarCodeType = 66;
									break;
								case 103:
									BarCodeType = 68;
									break;
								case 104:
									BarCodeType = 67;
									break;
								case 106:
									BarCodeType = 70;
									break;
								case 107:
									BarCodeType = 71;
									break;
								case 108:
									BarCodeType = 69;
									break;
								case 109:
									BarCodeType = 72;
									break;
								case 110:
									BarCodeType = 73;
									break;
							}
							BixoPrinter[ConnectID].printer.print1dBarcode(BarCode.toString(), BarCodeType, 1, 3, 100, 2, true);
							break;
						}
						// --------------------------------------------------
						if (PrintData.charAt(loop) == 'r' && PrintData.charAt(loop + 1) == 'v') {
							// rv: reverse printing
							if (loop > 0) {
								// A '!' just before rv advances without setting reverse, so "!rv"
								// leaves the attribute unchanged.
								if (PrintData.charAt(loop - 1) == '!')
									loop++;
								else Attribute = Attribute | 0x20;
							} else Attribute = Attribute | 0x20;
							loop += 2;
							break;
						}
						// --------------------------------------------------
						if (PrintData.charAt(loop) == 'l' && PrintData.charAt(loop + 1) == 'F') {
							// lF == LineFeed Lines [1]
							BixoPrinter[ConnectID].printer.lineFeed(Number, false);
							loop++;
						}
						// --------------------------------------------------
						if (PrintData.charAt(loop) == 'u' && PrintData.charAt(loop + 1) == 'C') {
							// uC: underline
							Attribute = Attribute | 4;
							loop++;
						}

						// Any other letter ends the escape without action.
						break;
					}

				}
			} else if (Text2PrintPos < Text2Print.length) {
				Language = Integer.valueOf(PrintData.charAt(loop));

				// Char codes above 9000 are encoded as GB18030 and copied into the buffer through
				// Library.CopyByte2Char at the encoded length; a character whose bytes would pass
				// the 80 slots is left out.
				if (Language > 9000) {
					try {
						byte[] CharBytes = PrintData.substring(loop, loop + 1).getBytes("GB18030");
						// GB18030 is the charset
						Library MyLib = new Library();
						if (Text2PrintPos + CharBytes.length <= Text2Print.length) {
							MyLib.CopyByte2Char(CharBytes, 0, Text2Print, Text2PrintPos, CharBytes.length);
							Text2PrintPos = Text2PrintPos + CharBytes.length;
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					Text2Print[Text2PrintPos++] = PrintData.charAt(loop);
				}
			}
		}
		if (Text2PrintPos > 0) {
			BixoPrinter[ConnectID].printer.printText(String.valueOf(Text2Print), 0, Attribute, Size, false);
		}
		return 0;
	} // ConvertDataString

	private boolean IsMobilePrinter(String PrintType) {

		// Only the printer name matching the SPP_R200 string, ignoring case, counts as the
		// Bluetooth mobile printer.
		if (PrintType.equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SPP_R200))) {
			return true;
		}
		return false;
	}

	// Handles the messages the printer objects send back (connection state, status, found devices)
	private static boolean CheckResult(Message msg) {
		// Replies are applied to the slot ConnectID names when the message is handled, not to the
		// slot whose handler received it.
		int ID = ConnectID;
		switch (msg.what) {
			case 1: {
				// Connection state changed
				switch (msg.arg1) {
					// arg1 2 marks the slot connected, which ends StartPrint's wait; arg1 0 marks
					// it disconnected, and other states change nothing.
					case 2:
						BixoPrinter[ID].mIsConnected = true;
						break;
					case 0:
						BixoPrinter[ID].mIsConnected = false;
						break;
				}
				return true;
			}

			case 2: {
				// Only status replies with arg1 2 store arg2 as the job result code.
				if (msg.arg1 == 2) {
					mErrorMsg = msg.arg2;
				}
				return true;
			}

			case 3:
				return true;

			case 4: {
				String toast = msg.getData().getString("device_name");
				LogCat.LogHandler("Bixolon " + "DEVICE_NAME " + toast);
				return true;
			}

			case 5: {
				String toast = msg.getData().getString("toast");
				LogCat.LogHandler("Bixolon " + "MESSAGE_TOAST " + toast);
				return true;
			}

			case 7: {
				// Bluetooth devices found
				if (msg.obj == null) {
					break;
				}
				// Connects to the first device in the set only; the break leaves the loop after
				// one connect call. A null set breaks out of the switch and returns false.
				Set<BluetoothDevice> pairedDevices = (Set<BluetoothDevice>) msg.obj;
				for (Iterator<BluetoothDevice> iterator = pairedDevices.iterator(); iterator.hasNext(); ) {
					BluetoothDevice bluetoothDevice = iterator.next();
					LogCat.LogHandler("Device name: " + bluetoothDevice.getName() + ", Product ID: " + bluetoothDevice.getAddress());
					BixoPrinter[ID].printer.connect(bluetoothDevice.getAddress());
					break;
				}
				return true;
			}

			case 8:
				// Clearing the code here ends StartPrint's status wait as a success.
				mErrorMsg = 0;
				return true;

			case 9:
				return true;

			case 10: {
				// USB devices found
				if (msg.obj == null) {
					break;
				}
				Set<UsbDevice> usbDeviceList = (Set<UsbDevice>) msg.obj;
				// Like the Bluetooth case, only the first USB device found is connected.
				for (Iterator<UsbDevice> iterator = usbDeviceList.iterator(); iterator.hasNext(); ) {
					UsbDevice usbDevice = iterator.next();
					LogCat.LogHandler("Device name: " + usbDevice.getDeviceName() + ", Product ID: " + usbDevice.getProductId() + ", Device ID: " + usbDevice.getDeviceId());
					BixoPrinter[ID].printer.connect(usbDevice);
					break;
				}
				return true;
			}

            case 11:
                return true;
            case 12:
                return true;
            case 13:
                return true;
            case 14:
                return true;
            case 15:
                return true;

		}
		// Codes not handled above, and found-device messages without a set, return false to the
		// Handler.
		return false;
	}

	// Response handlers for the Bluetooth, USB and network printers
	public static final Handler RespBTHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			LogCat.LogHandler("Bixolon " + "RespHandlerBT " + msg.what + " " + msg.arg1 + " " + msg.arg2);
			return CheckResult(msg);
		}
	});
	public static final Handler RespUSBHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			LogCat.LogHandler("Bixolon " + "RespHandlerUSB " + msg.what + " " + msg.arg1 + " " + msg.arg2);
			return CheckResult(msg);
		}
	});
	public static final Handler RespLANHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			LogCat.LogHandler("Bixolon " + "RespHandlerLan " + msg.what + " " + msg.arg1 + " " + msg.arg2);
			return CheckResult(msg);
		}
	});

}
