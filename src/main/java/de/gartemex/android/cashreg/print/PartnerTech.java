/*
 * Drives receipt and order printing for three supported printer types over USB or a network
 * socket, and opens cash drawers through the receipt printer. StartPrint hands a job to a
 * background task. That task looks up the printer record, opens the connection, wraps it in the
 * shared static RPPrinter and feeds each buffered line of the job to ConvertDataString.
 * ConvertDataString walks one line, collecting plain characters into a byte buffer and turning
 * escape sequences into font, size, feed, logo, barcode and QR code calls on RPPrinter, and it
 * flushes pending text before any size change. Results go back to PrintQueue.PrintQueueResult as
 * messages keyed by job ID, and RPPrinter is set to null once the connection closes, so
 * ConvertDataString can only be called while a task holds it.
 */
package de.gartemex.android.cashreg.print;

import POSAPI.POSInterfaceAPI;
import POSAPI.POSUSBAPI;
import POSAPI.POSWIFIAPI;

import JALDAZA.JALDAZA_2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.google.zxing.WriterException;

import de.gartemex.android.cashreg.EKaBS.eReceipt;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.RctLogoDB;
import de.gartemex.android.cashreg.device.LoxBox;
import de.gartemex.android.cashreg.library.AddOrderPGM;
import de.gartemex.android.cashreg.library.Library;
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PartnerTech {
	/**
	 * Shared by the print task, the drawer task and ConvertDataString, which reads it directly;
	 * each task sets it after opening the connection and clears it to null after closing.
	 */
	public static JALDAZA_2 RPPrinter = null;
	/**
	 * Network printers are opened on this port at the IP address from the printer record; the USB
	 * path does not use it.
	 */
	private final int POSPORT = 9100;
	/**
	 * Open calls are compared for equality with this value, while print-mode and per-line results
	 * count only values above it as errors.
	 */
	private final int POS_SUCCESS = 1000;
	private final int PRINT_MODE_STANDARD = 0;
	/**
	 * FontType, Alignment and LineHeight keep their value 0 in this class and are passed to every
	 * text setup call.
	 */
	private int FontType = 0;
	private int Alignment = 0;
	private int LineHeight = 0;
	/**
	 * These bits match the literals ConvertDataString ORs into FontStyle: 1024 for reverse, 8 for
	 * bold, 128 for underline.
	 */
	private final int REVERSE = 1024;
	private final int BOLD = 8;
	private final int UNDERLINE = 128;

	// Barcode type
	public static final int BarcodeUPC_A = 0x41; // 'A'
	public static final int BarcodeUPC_E = 0x42;// 'B'
	public static final int BarcodeJAN13orEAN13 = 0x43;// 'C'
	public static final int BarcodeJAN8orEAN8 = 0x44;// 'D'
	public static final int BarcodeCODE39 = 0x45;// 'E'
	public static final int BarcodeITF = 0x46;// 'F'
	public static final int BarcodeCODABAR = 0x47;// 'G'
	public static final int BarcodeCODE93 = 0x48;// 'H'
	public static final int BarcodeCODE128 = 0x49;// 'I'
	/**
	 * Parameters of one job, filled by StartPrint and read by the background task as its only
	 * argument.
	 */
	public class PrintOptions {
		int PrintID = 0;
		int JobID = 0;
		String NetAdress = "";
		boolean IsPartPrint = false;
		boolean IsNetPrint = false;
		String PrintJobName = "";
		String PrinterName = "";
		
	}
	// Start printing thread
	public void StartPrint(int PrintID, int JobID, String NetAdress,
			boolean IsPartPrint, String PrinterName,
			boolean IsNetPrint, String PrintJobName) {
		// Returns as soon as the task is queued; the job's outcome arrives later as a
		// PrintQueue.PrintQueueResult message whose what is the job ID.
		PrintOptions Option = new PrintOptions();
		Option.PrintID = PrintID;
		Option.JobID = JobID;
		Option.NetAdress = NetAdress;
		Option.IsPartPrint = IsPartPrint;
		Option.PrinterName = PrinterName;
		Option.IsNetPrint = IsNetPrint;
		Option.PrintJobName = PrintJobName;
		new PrintExecute().execute(Option);
	}

	// main printing class
	private class PrintExecute extends AsyncTask<PrintOptions, Void, Void> {

		@Override
		protected Void doInBackground(PrintOptions... Options) {
			int error_code = POS_SUCCESS;
			POSInterfaceAPI Interface;
			Context context = MainActivity.getMainContext();
			PrinterDB CurPrinter = new PrinterDB();
			PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
			// The printer record is looked up by the job name, not by PrinterName; PrinterName is
			// only passed on to ConvertDataString for the TSE text.
			PrinterTypeData = CurPrinter.GetPrinterByName(
					Options[0].PrintJobName, PrinterTypeData);
			PrintBuffer PrintBuffer = new PrintBuffer();
			// Don't continue if not a valid printer type
			if (!PrinterTypeData.PrinterType.equalsIgnoreCase(context
					.getString(R.string.RP_600))
					&& !PrinterTypeData.PrinterType.trim().equalsIgnoreCase(context
							.getString(R.string.TP_100))
					&& !PrinterTypeData.PrinterType.equalsIgnoreCase(context
							.getString(R.string.BTP_R880))) {
				// An unsupported type reports (1, 1) and stops before any connection is opened;
				// failed opens report the same pair.
				PrintQueue.PrintQueueResult.sendMessage(PrintQueue.PrintQueueResult
						.obtainMessage(Options[0].JobID, 1, 1));
				return null;
			}

			// check if main receipt printer or Order Printer
			boolean IsUseAsOrderPrinter = true;
			
			// Jobs for the clerk's receipt printer, the report printer or the post printer are not
			// order jobs; any other job name counts as an order printer and may fire the order
			// signal after printing.
			if (Options[0].PrintJobName.trim().equalsIgnoreCase(
					ClerkLocation.getInstance().GetCurReceiptPrinter())) {
				IsUseAsOrderPrinter = false;
			}

			if (Options[0].PrintJobName.trim().equalsIgnoreCase(
					MainActivity.getMainContext().getString(R.string.REPORTPRINTER))) {
				IsUseAsOrderPrinter = false;
			}

			if (Options[0].PrintJobName.trim().equalsIgnoreCase(
					MainActivity.getMainContext().getString(R.string.POSTPRINTER))) {
				IsUseAsOrderPrinter = false;
			}

			// start printer communication
			if (PrinterTypeData.Connection.equalsIgnoreCase(context
					.getString(R.string.USB))) {
				Interface = new POSUSBAPI(context);
				// Up to three open attempts (loop 0, 1, 2), with a 600 ms pause after each of the
				// first two failures; a third failure logs the code, reports (1, 1) and ends the
				// task.
				for (int loop = 0; loop <= 2; loop++) {

					error_code = Interface.OpenDevice();
					if (error_code != POS_SUCCESS && loop >= 2) {
						LogCat.LogDebug("USB Open " + error_code);
						PrintQueue.PrintQueueResult
								.sendMessage(PrintQueue.PrintQueueResult
										.obtainMessage(Options[0].JobID, 1, 1));
						return null;
					} else if (error_code == POS_SUCCESS) {
						break;
					} else {
						try {
							Thread.sleep(600);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}

				RPPrinter = new JALDAZA_2(Interface);
			} else {
				// The network connection gets a single attempt with no retry.
				Interface = new POSWIFIAPI();
				error_code = Interface.OpenDevice(PrinterTypeData.IPAdress.trim(),
						POSPORT);
				if (error_code != POS_SUCCESS) {
					PrintQueue.PrintQueueResult
							.sendMessage(PrintQueue.PrintQueueResult
									.obtainMessage(Options[0].JobID, 1, 1));
					return null;
				}
				RPPrinter = new JALDAZA_2(Interface);
			} 
			
			// Print data from print data table
			List<PrintBufferDB.PrintData> PrintData = new ArrayList<>();
			// Lines are fetched only after the connection is open, so an empty job still opens and
			// closes the printer; it reports (-1, 0).
			PrintData = PrintBuffer.GetAllPrintData(Options[0].PrintID);
			if (PrintData.isEmpty()) {
				PrintQueue.PrintQueueResult
						.sendMessage(PrintQueue.PrintQueueResult
								.obtainMessage(Options[0].JobID, -1, 0));
				Interface.CloseDevice();
				RPPrinter = null;
				return null;
			} else {
				// A print-mode result above 1000 reports 55 for the job and aborts before any line
				// is sent.
				error_code = RPPrinter.systemSelectPrintMode(PRINT_MODE_STANDARD);
				if(error_code > 1000) {
					LogCat.LogDebug("error_code = " + error_code );
		            PrintQueue.PrintQueueResult.sendMessage(PrintQueue.PrintQueueResult.obtainMessage(Options[0].JobID, 55, 0));
		            Interface.CloseDevice();
					RPPrinter = null;
					return null;
				}
				// Alignment, motion unit and character set are set once per job, before the first
				// line.
				RPPrinter.textStandardModeAlignment(Alignment);
				error_code = RPPrinter.systemSetMotionUnit(100, 100);
				error_code = RPPrinter.textSelectCharSetAndCodePage(0, 19);
				// ConvertDataString resets size and style on every call, so a line holding only
				// ESC "|3C" (shorter than 6 characters) would change nothing by itself; this flag
				// carries it forward, and the next line is printed with the command prefixed.
				boolean IsDoubleCommand = false;
				for (Iterator<PrintBufferDB.PrintData> iterator = PrintData.iterator(); iterator
						.hasNext();) {
					PrintBufferDB.PrintData PrintString = iterator.next();
					
					if(PrintString.Data2Print.toString().startsWith((char) 27 + "|3C") && PrintString.Data2Print.toString().length() < 6) {
						IsDoubleCommand = true;
						
					} else {
						if(IsDoubleCommand == true) {
							IsDoubleCommand = false;
							StringBuffer Buffer = new StringBuffer();
							Buffer.append((char) 27 + "|3C");
							Buffer.append(PrintString.Data2Print);
							error_code = ConvertDataString(Buffer,
									Options[0].PrinterName);							
						} else {
							error_code = ConvertDataString(PrintString.Data2Print,
									Options[0].PrinterName);
						}
						// A failing line reports 55 but the loop goes on, so the same job can
						// still receive the final (0, 0) message.
						if(error_code > 1000) {
							LogCat.LogDebug("error_code = " + error_code );
				            PrintQueue.PrintQueueResult.sendMessage(PrintQueue.PrintQueueResult.obtainMessage(Options[0].JobID, 55, 0));
						}
					}
				}
				// Partial prints skip the closing line feed and paper cut.
				if (Options[0].IsPartPrint == false) {
					error_code = RPPrinter.systemFeedLine(1);
					error_code = RPPrinter.systemCutPaper(66, 0);
				}
				
		// activates Order Printer signal
				if (IsUseAsOrderPrinter) {
					// The order program stored in the printer record decides whether drawer output
					// 0 is pulsed as an order signal once the job is printed.
					AddOrderPGM NewOrderPGM = new AddOrderPGM();
					NewOrderPGM.KeyPGM.SetEBCD(PrinterTypeData.OrderPGM);
					if (NewOrderPGM.IsSendOrderSignal()) {
						error_code = RPPrinter.cashdrawerOpen(0, 200, 200);
					}
				}
				// Success is reported as (0, 0) after the cut and the order signal.
				PrintQueue.PrintQueueResult.sendMessage(PrintQueue.PrintQueueResult.obtainMessage(Options[0].JobID, 0, 0));			
			}
			Interface.CloseDevice();
			RPPrinter = null;
			return null;
		}
	}
	// processes the print strings and identifies and implements control commands
	
	public int ConvertDataString(StringBuffer PrintData, String PrinterName) {
		// Pending text collects in this 80-byte buffer and is sent only when a size command
		// arrives or the line ends; the text between flushes, plus the appended newline, has to
		// fit. FontStyle and the magnification are local, so every call starts with normal,
		// single-size text.
		byte PrintText[] = new byte[80];
		int error_code = POS_SUCCESS;
		int n = 0;
		int FontStyle = 0;
		int DoubleWitdh = 1;
		int DoubleHigth = 1;
		// This loop never visits the last character; at the end a newline byte is appended to
		// whatever text is still pending.
		for (int i = 0; i < (PrintData.length() - 1); i++) {
			if (PrintData.charAt(i) == (char) 27) {				
				// count sums the digits seen in the sequence, so ESC "|3C" gives 3 and ESC "|12C"
				// gives 3 as well.
				int count = 0;
				for (; i < PrintData.length(); i++) {		
					// An uppercase letter or '#' ends the sequence; the lowercase pairs handled
					// further down break out before reaching one.
					if ((PrintData.charAt(i) >= 'A' && PrintData.charAt(i) <= 'Z')
							|| PrintData.charAt(i) == '#') {
						if (PrintData.charAt(i) == 'C') {
							// Text gathered so far is printed at the old size first, so a size
							// change applies only to what follows it.
							if (n > 0) {
								error_code = RPPrinter
										.textSetLineHeight(LineHeight);
								error_code = RPPrinter.textSelectFont(FontType,
										FontStyle);
								error_code = RPPrinter
										.textSelectFontMagnifyTimes(
												DoubleWitdh, DoubleHigth);
								error_code = RPPrinter.textPrint(PrintText, n);
								n = 0;
							}
							// ESC "|4C" doubles both width and height, "|3C" the height only,
							// "|2C" the width only, and "|1C" returns to single size; any other
							// count keeps the current size.
							switch (count) {
							case 4:
								DoubleWitdh = 2;
								DoubleHigth = 2;
								break;
							case 3:
								DoubleHigth = 2;
								break;
							case 2:
								DoubleWitdh = 2;
								break;
							case 1:
								DoubleWitdh = 1;
								DoubleHigth = 1;
								break;
							default:
								break;
							}
						}

						if (PrintData.charAt(i) == '#') {
							i++;
							if (PrintData.charAt(i) == 'Q'
									&& PrintData.charAt(i + 1) == 'R') {
								// The characters after "#QR" up to the next '%' (at most 255) form
								// the QR source, and i then points past the '%'.
								StringBuffer URL = new StringBuffer();
								i = i + 2;
								Bitmap bitmap;
								for (int z = 0; z < 255; z++) {
									if (PrintData.charAt(z + i) == '%') {
										i = i + z + 1;		
										break;
									}
									URL.append(PrintData.charAt(z + i));
								}
								try {
									// With either eKaBS flag set, the text is rendered locally by
									// eReceipt and printed from offset 16, and QRCodePrint's flag
									// is cleared; otherwise the text is opened as a URL and the
									// downloaded image is printed from offset 88 after one line
									// feed.
									if (ReceiptOnOffKey.isEKaBSPrinting ||
											QRCodePrint.isEKaBSPrinting) {
										bitmap = eReceipt.CreateTargetBitmap(URL.toString());								
										RPPrinter.standardModeSetStartingPosition(16);
										QRCodePrint.isEKaBSPrinting = false;
									} else {
										InputStream srt = new java.net.URL(URL.toString()).openStream();
										bitmap = BitmapFactory.decodeStream(srt);
										RPPrinter.systemFeedLine(1);
										RPPrinter.standardModeSetStartingPosition(88);
									}
									// Both image paths go through RAM slot 2 and reset the start
									// position to 0 afterwards; an IOException only prints its
									// stack trace and the line carries on.
									error_code = RPPrinter
											.imageDownloadToPrinterRAM(2, bitmap,
													0);
									error_code = RPPrinter.imageRAMPrint(2, 0);
									RPPrinter.standardModeSetStartingPosition(0);
								} catch (IOException e) {
									e.printStackTrace();
								}

								break;
							}
							// A second '#' starts "##QR": the transaction number and time are
							// separated by ';' and ended by '%', so "##QR42;315%" gives TransNum
							// "42" and TransTime "315".
							if (PrintData.charAt(i) == '#'
									&& PrintData.charAt(i + 1) == 'Q'
									&& PrintData.charAt(i + 2) == 'R') {
								StringBuffer TransNum = new StringBuffer();
								StringBuffer TransTime = new StringBuffer();
								boolean IsFirst = true;
								i = i + 3;
								for (int z = 0; z < 255; z++) {
									if (PrintData.charAt(z + i) == ';') {
										IsFirst = false;
										continue;
									}
									if (PrintData.charAt(z + i) == '%') {
										i = i + z + 1;
										
										break;
									}
									if (IsFirst) {
										TransNum.append(PrintData.charAt(z + i));
									} else {
										TransTime.append(PrintData
												.charAt(z + i));
									}
								}
								try {
									// transaction number and time both 0: print the TSE info QR code
									if (Integer.valueOf(TransNum.toString()) == 0
											&& Integer.valueOf(TransTime
													.toString()) == 0) {
										Bitmap Image = null;
										Image = GenerateTSEInfo.GenerateQRCode();
										if (Image != null) {
											RPPrinter
													.standardModeSetStartingPosition(27);
											Image = Bitmap.createScaledBitmap(
													Image, 400, 400, false);
											
											error_code = RPPrinter
													.imageDownloadToPrinterRAM(2,
															Image, 0);
											error_code = RPPrinter.imageRAMPrint(
													2, 0);
											RPPrinter.standardModeSetStartingPosition(0);
										}
	
										// Print signature and QR Code
									} else {
										// The GeneralSysPGM setting chooses between the signature
										// as a 400x400 QR image from offset 27 and the signature
										// as plain text; when WormAPI returns no image, the TSE
										// error text is printed instead.
										if (GeneralSysPGM.getInstance()
												.PrintSignatureAsQRCode()) {
											Bitmap Image = null;
											Image = WormAPI.GenerateQRCode(Integer
													.valueOf(TransNum.toString()),
													TransTime.toString());
											if (Image != null) {
												RPPrinter
														.standardModeSetStartingPosition(27);
												Image = Bitmap.createScaledBitmap(
														Image, 400, 400, false);
												error_code = RPPrinter
														.imageDownloadToPrinterRAM(
																2, Image, 0);
												error_code = RPPrinter
														.imageRAMPrint(2, 0);
												RPPrinter.standardModeSetStartingPosition(0);
	
											} else {
												PrintText = WormAPI
														.GenerateTSEErrorString(PrinterName)
														.GetAllString().getBytes();
												error_code = RPPrinter
														.textSetLineHeight(LineHeight);
												error_code = RPPrinter.textSelectFont(
														FontType, FontStyle);
												error_code = RPPrinter
														.textSelectFontMagnifyTimes(
																DoubleWitdh,
																DoubleHigth);
												error_code = RPPrinter.textPrint(
														PrintText,
														PrintText.length);
											}
										} else {
											// print signature as text
											PrintText = WormAPI.GenerateTSEValueString(Integer.valueOf(TransNum.toString()),TransTime.toString(),PrinterName).GetAllString().getBytes();
											error_code = RPPrinter.textSetLineHeight(LineHeight);
										    error_code = RPPrinter.textSelectFont(FontType,FontStyle);
										    error_code = RPPrinter.textSelectFontMagnifyTimes(DoubleWitdh,DoubleHigth);
											error_code = RPPrinter.textPrint(PrintText,PrintText.length);
											
										}
									}
								} catch (NumberFormatException | WriterException e) {
									e.printStackTrace();
								}
								break;
							}

						}
						// "QR" followed by one character makes LoxBox load its QR bitmap, which is
						// printed at 256x256 from offset 60 after a line feed; i then moves on to
						// that character so the outer loop steps past it.
						if (PrintData.charAt(i) == 'Q'
								&& PrintData.charAt(i + 1) == 'R') {
							int lineno = Integer.valueOf(PrintData.charAt(i + 2));
							Bitmap Image = null;
							// printing the QR Code
							LoxBox.getInstance().GetOriginalBitMap(lineno);
							Image = LoxBox.getInstance().QRCode;
							if (Image != null) {
								RPPrinter.systemFeedLine(1);
								RPPrinter
										.standardModeSetStartingPosition(60);
								Image = Bitmap.createScaledBitmap(Image, 256,
										256, false);
								RPPrinter.imageDownloadToPrinterRAM(
										2, Image, 0);
								error_code = RPPrinter.imageRAMPrint(2, 0);
								RPPrinter.standardModeSetStartingPosition(0);
							}
							i += 2;
						}
						// Special command to print Logo
						if (PrintData.charAt(i) == 'B') {
							// count picks the logo: 1 the top logo, 2 the bottom logo, 3 and 4 the
							// extra logos; any other count prints nothing. The image is scaled to
							// 500x168 and sent through RAM slot 3.
							RctLogoDB LogoDB = new RctLogoDB();
							Bitmap Image = null;
							if (count == 1) {
								Image = LogoDB.GetBitmapImage(MainActivity.
										getMainContext().getString(
										R.string.TOPLOGO));
							}
							if (count == 2) {
								Image = LogoDB.GetBitmapImage(MainActivity.
										getMainContext().getString(
										R.string.BOTTOMLOGO));
							}
							if (count == 3) {
								Image = LogoDB.GetBitmapImage(MainActivity.
										getMainContext().getString(
										R.string.LOGO_3));
							}
							if (count == 4) {
								Image = LogoDB.GetBitmapImage(MainActivity.
										getMainContext().getString(
										R.string.LOGO_4));
							}
							if (Image != null) {
								Image = Bitmap.createScaledBitmap(Image, 500, 168,
										true);
								RPPrinter.imageDownloadToPrinterRAM(
										3, Image, 640);
								error_code = RPPrinter.imageRAMPrint(3,0);					
							}
						}

						// special command to print barcode
						if (PrintData.charAt(i) == 'R'
								&& PrintData.charAt(i + 1) == 's') {
							// The three digits after "Rs" give the code type: for "104", 49
							// becomes 10, plus 48 is 58, becomes 100, plus 52 is 152, minus 48 is
							// 104, which selects EAN-13.
							i += 2;
							int CodeType = Integer
									.valueOf(PrintData.charAt(i));
							i += 1;
							CodeType = (CodeType - 48) * 10;
							CodeType += Integer
									.valueOf(PrintData.charAt(i));
							CodeType = (CodeType - 48) * 10;
							i += 1;
							CodeType += Integer
									.valueOf(PrintData.charAt(i));
							CodeType = CodeType - 48;
							// Seventeen characters after the type digits are skipped; collection
							// then stops as soon as the next character is a newline, so the
							// character just before the newline is not added.
							i += 17;
							StringBuffer BarCode = new StringBuffer();
							while (PrintData.charAt(i + 1) != '\n') {
								BarCode.append(PrintData.charAt(i));
								i++;
							}
							i += 1;
							// Unlisted codes, 105 among them, fall back to EAN-13; 108 and 109
							// both print CODE39.
							int BarCodeType = BarcodeJAN13orEAN13;
							switch (CodeType) {
							case 101:
								BarCodeType = BarcodeUPC_A;
								break;
							case 102:
								BarCodeType = BarcodeUPC_E;
								break;
							case 103:
								BarCodeType = BarcodeJAN8orEAN8;
								break;
							case 104:
								BarCodeType = BarcodeJAN13orEAN13;
								break;
							case 106:
								BarCodeType = BarcodeITF;
								break;
							case 107:
								BarCodeType = BarcodeCODABAR;
								break;
							case 108:
								BarCodeType = BarcodeCODE39;
								break;
							case 109:
								BarCodeType = BarcodeCODE39;
								break;
							case 110:
								BarCodeType = BarcodeCODE128;
								break;
							default:
								break;
							}
														
							// CODE128 text needs at least two characters; it is prefixed with "{B"
							// and started at 30 + (16 - length) * 5.5, so 10 characters start at
							// 63.
							if (BarCodeType == BarcodeCODE128) {
								int Pos = 0;
								if (BarCode.length() > 1) {
									StringBuffer Code128 = new StringBuffer();
									Pos = (int) ((double) 30 + ((16 - BarCode
											.length()) * 5.5));
									Code128.append("{B");
									Code128.append(BarCode.toString());
									RPPrinter
											.standardModeSetStartingPosition(Pos);
									error_code = RPPrinter.barcodePrint1Dimension(
											Code128.toString(),
											Code128.length(), BarCodeType, 2,
											100, 0, 2);
									RPPrinter
											.standardModeSetStartingPosition(0);
	
								}
							} else {
								error_code = RPPrinter.barcodePrint1Dimension(
										BarCode.toString(), BarCode.length(),
										BarCodeType, 3, 100, 0, 2);
							}
							
						}
						// Every uppercase or '#' command ends the escape sequence here, whether or
						// not it matched a branch above.
						break;
					}
					// digits add up to the numeric argument of the command
					if (PrintData.charAt(i) >= (char) 48
							&& PrintData.charAt(i) <= (char) 57) {
						count += PrintData.charAt(i) - 48;
					}
					// check for reverse print mode
					if (PrintData.charAt(i) == 'r'
							&& PrintData.charAt(i + 1) == 'v') {
						if (i > 0) {
							if (PrintData.charAt(i - 1) == '!') {
								i = i + 1;
							} else {
								FontStyle |= 1024;
							}
						} else {
							FontStyle |= 1024;
						}
						i += 2;
						break;
					}

					// "lF" feeds count lines at once; the loop then reaches 'F', which as an
					// uppercase letter ends the sequence.
					if (PrintData.charAt(i) == 'l'
							&& PrintData.charAt(i + 1) == 'F') {

						error_code = RPPrinter.systemFeedLine(count);
					}

					// check for underline control command, underline is a font setting in POS SDK
					if (PrintData.charAt(i) == 'u'
							&& PrintData.charAt(i + 1) == 'C') {
						// i lands on 'C' and the break keeps it from being read as a size command;
						// the outer loop steps past it.
						FontStyle |= 128;
						i = i + 1;
						break;
					}
					// check for bold font control command, bold is a font setting in POS SDK
					if (PrintData.charAt(i) == 'b'
							&& PrintData.charAt(i + 1) == 'C') {
						FontStyle |= 8;
						i = i + 1;
						break;
					}
				}
			} else {
				// normal character
				int CharValue = PrintData.charAt(i);
				
 				// Characters above 9000 are encoded as GB18030 and may add several bytes; the Euro
 				// sign (8364) stays below that limit and goes through the table.
 				if(CharValue > 9000) {
 					try {
						byte[] CharBytes = PrintData.substring(i, i+1).getBytes("GB18030");
						new Library().CopyByte2Byte(CharBytes, 0 , PrintText, n);
						n +=  CharBytes.length;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}	 							
 				} else {
					// Any other character becomes exactly one byte: the listed Latin letters and
					// signs get a fixed printer byte, and everything else is cast to its low byte.
					switch(CharValue) {
	 				case 64:   // commercial at
						PrintText[n] = (byte)0x40;
	 					break;
	 				case 192: // A with seprate ` 
						PrintText[n] = (byte)0xB7;
	 					break;
	 				case 194: // A with seprate ^
						PrintText[n] = (byte)0xB6;
	 					break;
	 				case 196: // A seprate Umlaut
						PrintText[n] = (byte)0x8E;
	 					break;
	 				case 199: // C with seprate ,
						PrintText[n] = (byte)0x80;
	 					break;
	 				case 200: // E seprate `
						PrintText[n] = (byte)0x8A;
	 					break;
	 				case 201: // E seprate '
						PrintText[n] = (byte)0x90;
	 					break;
	 				case 203: // E seprate Umlaut
						PrintText[n] = (byte)0xD3;
	 					break;
	 				case 212: // O seprate ^
						PrintText[n] = (byte)0xE2;
	 					break;
	 				case 214: // O seprate Umlaut
						PrintText[n] = (byte)0x99;
	 					break;
	 				case 219: // U seprate ^
						PrintText[n] = (byte)0x96;
	 					break;
	 				case 220: // U with seprate Umlaut
						PrintText[n] = (byte)0x9A;
	 					break;
	 				case 223: // Eszett
						PrintText[n] = (byte)0xE1;
	 					break;
	 				case 224: // a with seperate `
						PrintText[n] = (byte)0x85;
	 					break;
	 				case 226: // a with seperate ^
						PrintText[n] = (byte)0x83;
	 					break;
	 				case 228: // a with seperate umlaut
						PrintText[n] = (byte)0x84;	
	 					break;	 				 					
	 				case 231: // c with seprate ,
						PrintText[n] = (byte)0x87;
	 					break;
	 				case 232: // e with seprate `
						PrintText[n] = (byte)0x8A;
	 					break;
	 				case 233: // e with seprate '
						PrintText[n] = (byte)0x82;
	 					break;	 					
	 				case 235: // e seprate Umlaut
						PrintText[n] = (byte)0x89;
	 					break;
	 				case 244: // o seprate ^
						PrintText[n] = (byte)0x93;
	 					break;
	 				case 246: // o seprate Umlaut
						PrintText[n] = (byte)0x94;
	 					break;
	 				case 251: // u seprate ^
						PrintText[n] = (byte)0xEA;
	 					break;
	 				case 252: // u with seprate Umlaut
						PrintText[n] = (byte)0x81;
	 					break;
	 				case 163: // Pound
						PrintText[n] = (byte)0x9C;
	 					break;	 					
	 				case 167: // paragraph
						PrintText[n] = (byte)0xF5;
	 					break;	 					
	 				case 8364: // Euro Sign
						PrintText[n] = (byte)0xD5;
	 					break;	 					
	 				default:
		 				PrintText[n] = (byte)PrintData.charAt(i);
	 				}
	 				n++;
 				}
			}
		}
		// Pending text is printed with the style and size in force at the end of the line.
		if (n>0) {
			PrintText[n] = (byte)'\n';
			n++;
			error_code = RPPrinter.textSetLineHeight(LineHeight);
			error_code = RPPrinter.textSelectFont(FontType,FontStyle);
			error_code = RPPrinter.textSelectFontMagnifyTimes(DoubleWitdh,DoubleHigth);
			error_code = RPPrinter.textPrint(PrintText,n);			
		}
		// Returns the result of the last printer call made for the line, or 1000 when nothing was
		// sent.
		return error_code;
	}
	// drawer status is not available, always reports closed
	public boolean IsDrawerOpen(int DrawerNo) {
		return false;
	}
	// open drawer with line action
	public void OpenDrawer(int DrawerNo) {
		// The drawer task runs in the background and sends no result message back.
		new OpenDrawerExecute().execute(DrawerNo);
		return;
	}
	// private class for opening drawer
	private class OpenDrawerExecute extends AsyncTask<Integer, Void, Void> {

		@Override
		protected Void doInBackground(Integer... DrawerNo) {
			POSInterfaceAPI Interface;
			int error_code = POS_SUCCESS;
			Context context = MainActivity.getMainContext();
			PrinterDB CurPrinter = new PrinterDB();
			PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
			// The drawer is always driven through the clerk's current receipt printer and only for
			// the three supported types; any other type does nothing.
			PrinterTypeData = CurPrinter.GetPrinterByName(
					ClerkLocation.getInstance()
							.GetCurReceiptPrinter(),
					PrinterTypeData);

			if (PrinterTypeData.PrinterType.equalsIgnoreCase(context
					.getString(R.string.RP_600))
					|| PrinterTypeData.PrinterType.trim().equalsIgnoreCase(context
							.getString(R.string.TP_100))
					|| PrinterTypeData.PrinterType.equalsIgnoreCase(context
							.getString(R.string.BTP_R880))) {
				if (PrinterTypeData.Connection.equalsIgnoreCase(context
						.getString(R.string.USB))) {
					Interface = new POSUSBAPI(context);

					// A single open attempt on USB or network; a failure ends the task without a
					// message.
					error_code = Interface.OpenDevice();
					if (error_code != POS_SUCCESS) {
						return null;
					}
				} else {
					Interface = new POSWIFIAPI();

					error_code = Interface.OpenDevice(PrinterTypeData.IPAdress.trim(),
							POSPORT);
					if (error_code != POS_SUCCESS) {
						return null;
					}
				}

				RPPrinter = new JALDAZA_2(Interface);
				// Callers number drawers from 1 while the printer counts from 0, so drawer 1 opens
				// output 0; the result only reaches the debug log.
				error_code = RPPrinter.cashdrawerOpen(
						DrawerNo[0] - 1, 200, 200);
				LogCat.LogDebug("Drawer ErrorCode = " + error_code);
				Interface.CloseDevice();
				RPPrinter = null;
			}
			return null;

		}
	}

}
