/*
 * Sends a print job's stored lines to a serial line printer and uploads logo bitmaps to it.
 * StartPrint finds the COM port and baud rate and reads the job's lines from the print buffer in
 * order. Lines with one of three escape prefixes become inline raster QR graphics or TSE value
 * blocks; all other lines collect as text and go out in chunks through LinePrinter.printNormal.
 * CreateQRCodePacket turns a monochrome buffer of 61 rows by 8 bytes into a raster packet three
 * times its size, using the mTriple table it builds on first use. The outcome goes to
 * PrintQueue.PrintQueueResult, and the static PrintError carries printer results from one call to
 * the next.
 */
package de.gartemex.android.cashreg.print;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import de.gartemex.android.cashreg.EKaBS.eReceipt;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.RctLogoDB;
import de.gartemex.android.cashreg.device.LoxBox;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.QRCodeLib;
import de.gartemex.android.cashreg.library.WormAPI;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.key.ReceiptOnOffKey;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.casio.vx.framework.device.LinePrinter;
import jp.co.casio.vx.framework.device.lineprintertools.LinePrinterDeviceBase;
import jp.co.casio.vx.framework.device.lineprintertools.SerialUp400;

@SuppressWarnings("deprecation")
public class VRSeriellPrinter
{
	/**
	 * The ASCII group-separator control character (0x1D), which CreateQRCodePacket puts before
	 * each of its raster commands.
	 */
	final protected static String GS = "\u001d";
	// ! Constants
	// esc
	final protected String ESC = "\u001b";

	/**
	 * Static, so every instance shares it. It holds the last result of LinePrinter.open or
	 * printNormal, and any value above zero is treated as a failure.
	 */
	private static int PrintError = 0;

	/**
	 * StartPrint
	 *
	 * @param PrintID
	 * @param JobID
	 * @param ComPort
	 * @param Speed
	 * @param IsPartPrint
	 */
	@SuppressWarnings("deprecation")
	public void StartPrint(final int PrintID, final int JobID, final String ComPort, final String Speed, final boolean IsPartPrint)
	{
		// Created outside the runnable and captured by it. It is opened and closed inside run.
		final LinePrinter LinePrinter = new LinePrinter();
		Thread thread = new Thread(new Runnable()
		{

			public void run( )
			{
				// The prefixes are 4, 5 and 6 characters long, so the payload parsing below starts
				// at index 5 for QRStringCode and at index 6 for QRTSECode. No prefix is a prefix
				// of another, so the order of the checks does not change which branch matches.
				final String QRESCCode = ESC + "|QR";
				final String QRStringCode = ESC + "|#" + "QR";
				final String QRTSECode = ESC + "|##QR";
				SerialUp400.Port SeriellPort;
				StringBuilder receiptData = new StringBuilder();
				int linecount = 0;

				// Without a usable port the job reports arg1 0 and arg2 1, and the buffer is never
				// read.
				SeriellPort = SetComPort(ComPort);
				if (SeriellPort == null)
				{
					// no printer defined
					PrintQueue.PrintQueueResult.sendMessage(PrintQueue.PrintQueueResult.obtainMessage(JobID, 0, 1));
					return;
				}

				// The port is set to 8 data bits, no parity, one stop bit and no flow control.
				// Only the baud rate comes from the caller.
				LinePrinterDeviceBase DevCodePrinter = new SerialUp400(SeriellPort, SetBaudRate(Speed), SerialUp400.BitLen.BITLEN_8,
						SerialUp400.ParityBit.PARITYBIT_NON, SerialUp400.StopBit.STOPBIT_1, SerialUp400.FlowCntl.FLOWCNTL_NON);
				DevCodePrinter.setMulticharMode(0);

				// read detail table
				PrintBuffer PrintBuffer = new PrintBuffer();
				List<PrintBufferDB.PrintData> DtlPrintData = new ArrayList<PrintBufferDB.PrintData>();
				DtlPrintData = PrintBuffer.GetAllPrintData(PrintID);
				Iterator<PrintBufferDB.PrintData> PrintDtlData = DtlPrintData.iterator();
				// An empty job reports -1 before the printer is opened, so no close is needed on
				// this path.
				if (DtlPrintData.isEmpty())
				{
					PrintQueue.PrintQueueResult.sendMessage(PrintQueue.PrintQueueResult.obtainMessage(JobID, -1, 0));
					return;
				}

				PrintError = LinePrinter.open(DevCodePrinter);

				while (PrintDtlData.hasNext())
				{
					// The check runs before each line, so a failure from open or from a mid-job
					// flush stops the job at the next line. Any text still in receiptData is then
					// dropped, and the error code is reported.
					if (PrintError > 0)
					{
						LinePrinter.close();
						PrintQueue.PrintQueueResult.sendMessage(PrintQueue.PrintQueueResult.obtainMessage(JobID, PrintError, 0));
						return;
					}

					PrintBufferDB.PrintData CurPrintData = PrintDtlData.next();

					if (CurPrintData.Data2Print.toString().startsWith(QRStringCode, 0))
					{
						// check if ekabs printing
						StringBuffer URL = new StringBuffer();
						// Copies the payload after the prefix until a '%' marker, reading at most
						// up to index 254.
						for (int z = 5; z < 255 && CurPrintData.Data2Print.charAt(z) != '%'; ++z)
						{
							URL.append(CurPrintData.Data2Print.charAt(z));
						}
						try
						{

							Bitmap bm;

							// With EKaBS printing the QR bitmap is generated from the payload
							// text. Otherwise the payload is treated as a URL and the image is
							// downloaded and decoded.
							if (ReceiptOnOffKey.isEKaBSPrinting)
							{
								bm = eReceipt.CreateTargetBitmap(URL.toString());
							}
							else
							{
								bm = BitmapFactory.decodeStream(new URL(URL.toString()).openStream());
								if (bm == null)
								{
									throw new IOException("image could not be decoded");
								}
							}

							// Scaled to 61×61 without filtering. CreateQRCodePacket reads 488
							// bytes (61 rows of 8) from the converted buffer.
							bm = Bitmap.createScaledBitmap(bm, 61, 61, false);
							QRCodeLib QRLib = new QRCodeLib();
							byte[] QRCodeBuffer = new byte[488];

							QRCodeBuffer = QRLib.ConvertBMP2Monochrome(bm);
							String QRCode = CreateQRCodePacket(QRCodeBuffer);
							receiptData.append(QRCode);
							++linecount;

						}
						catch (IOException e)
						{
							// A failed download or decode skips only this QR line, and the rest of
							// the job still prints.
							e.printStackTrace();
						}
					}
					else if (CurPrintData.Data2Print.toString().startsWith(QRESCCode, 0))
					{
						// es gibt eine oder mehrere Graphicen
						int lineno = Integer.valueOf(CurPrintData.Data2Print.charAt(QRESCCode.length()));
						byte[] QRBuffer = new byte[488];
						// lineno is the character right after the prefix, widened to its char code
						// (for example '2' gives 50), and it is passed as the index to LoxBox. A
						// null result prints nothing for this line.
						QRBuffer = LoxBox.getInstance().GetOriginalBitMap(lineno, QRBuffer);
						if (QRBuffer != null)
						{
							String QRCode = CreateQRCodePacket(QRBuffer);
							receiptData.append(QRCode);
							++linecount;
						}
					}
					else if (CurPrintData.Data2Print.toString().startsWith(QRTSECode, 0))
					{
						// QRCode with the TSE values

						StringBuffer TransNum = new StringBuffer();
						StringBuffer TransTime = new StringBuffer();

						// get now the Transactionsnumber from the string for later
						boolean IsFirst = true;
						// Splits the payload at the first ';' into transaction number and time,
						// stopping at '%'. Any later ';' is dropped, not copied. For example
						// "12;0830%" gives TransNum "12" and TransTime "0830".
						for (int z = 6; z < 255; ++z)
						{
							if (CurPrintData.Data2Print.charAt(z) == ';')
							{
								IsFirst = false;
							}
							else if (CurPrintData.Data2Print.charAt(z) == '%')
							{
								break;
							}
							else if (IsFirst)
							{
								TransNum.append(CurPrintData.Data2Print.charAt(z));
							}
							else
							{
								TransTime.append(CurPrintData.Data2Print.charAt(z));
							}
						}

						PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
						// The TSE block is formatted for the type of the printer named by the
						// RECEIPTPRINTER resource, not for the port used here.
						PrinterTypeData = new PrinterDB().GetPrinterByName(MainActivity.getMainContext().getString(R.string.RECEIPTPRINTER),PrinterTypeData);

						LogCat.LogInfo("QRCode Printing :" +TransNum + " " + PrinterTypeData.PrinterType);

						OutString WormString = WormAPI.GenerateTSEValueString(Integer.valueOf(TransNum.toString()), TransTime.toString(),PrinterTypeData.PrinterType);

						receiptData.append(WormString.GetAllString());
						// A TSE block can span several printer lines, so the count grows by the
						// number of lines it reports.
						linecount += WormString.GetUsedLines();
					}
					else
					{
						++linecount;
						receiptData.append(CurPrintData.Data2Print.toString());

						// Only plain text lines trigger a flush, once more than 300 lines have
						// built up. The result lands in PrintError and is checked at the top of
						// the next loop pass.
						if (linecount > 300)
						{
							PrintError = LinePrinter.printNormal(receiptData.toString());
							receiptData = new StringBuilder();
							linecount = 0;
						}
					}

				} // end while

				// The closing sequence is added only for a complete job. It is counted as a line
				// so that it gets sent even when nothing else is pending.
				if (!IsPartPrint)
				{
					receiptData.append(ESC + "|fP");
					++linecount;
				}

				if (linecount > 0)
				{
					// restliche Bons drucken
					PrintError = LinePrinter.printNormal(receiptData.toString());
				}

				// sleep for some ms to close the com port
				try
				{

					Thread.sleep(200);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}

				// Close the printer
				LinePrinter.close();
				// Reports the result of the last printNormal, or of open if nothing was printed.
				PrintQueue.PrintQueueResult.sendMessage(PrintQueue.PrintQueueResult.obtainMessage(JobID, PrintError, 0));
			} // end run

		}); // end Thread

		// run() executes the runnable on the calling thread, so StartPrint blocks until the job is
		// printed and reported.
		thread.run();

	} // End Start print

	/**
	 * Builds one escape packet: a raster command header, then 61 source rows from last to first.
	 * Each source byte becomes three bytes through mTriple, and each expanded 24-byte row is
	 * written three times, giving 183 rows. A closing GS "L" command follows.
	 */
	private String CreateQRCodePacket(byte[] QRCode)
	{
		StringBuilder seq = new StringBuilder();
		StringBuilder packet = new StringBuilder();

		if (mTriple == null)
		{
			createWide();
		}

		packet.append(GS + "L" + (char) 0xD0 + (char) 0x00);
		packet.append(GS + "v" + 0x00 + (char) 0x00 + (char) 0x18 + (char) 0x00 + (char) 0xB7 + (char) 0x00);

		for (int izeile = 60; izeile >= 0; --izeile)
		{
			StringBuilder zeile = new StringBuilder();
			for (int ispalte = 0; ispalte < 8; ++ispalte)
			{
				// The & 0xFF makes negative Java bytes usable as indexes 0 to 255.
				int hex = mTriple[QRCode[(izeile * 8) + ispalte] & 0xFF];
				zeile.append((char) ((hex >> 16) & 0xFF));
				zeile.append((char) ((hex >> 8) & 0xFF));
				zeile.append((char) (hex & 0xFF));
			}
			packet.append(zeile.toString());
			packet.append(zeile.toString());
			packet.append(zeile.toString());
		}
		packet.append(GS + "L" + (char) 0x00 + (char) 0x00);

		// Wraps the packet as ESC "|<n>E", where n is the packet's length in chars. For example, a
		// 4000-char packet gets the prefix "|4000E".
		seq.append(ESC + String.format("|%dE", packet.length()) + packet.toString());

		return seq.toString();
	}

	/**
	 * Uploads four logo bitmaps to the printer. Each is scaled to 576×168 with filtering and
	 * passed in slot order: top, bottom, LOGO_3 and LOGO_4.
	 */
	public void LoadGraphicLogo(String ComPort, String Speed)
	{
		RctLogoDB LogoDB = new RctLogoDB();
		SerialUp400.Port SeriellPort;

		SeriellPort = SetComPort(ComPort);
		if (SeriellPort == null)
		{
			return;
		}

		// Das Toplogo ist verpflichtend !
		Bitmap Logo = LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.TOPLOGO));
		Bitmap toplogo = LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.BOTTOMLOGO)); // Bodenlogo.
		Bitmap Logo3 = LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.LOGO_3));
		Bitmap Logo4 = LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.LOGO_4));

		// Missing optional logos reuse the top logo. If the top logo itself is missing, nothing is
		// sent and the port is never opened.
		if (toplogo == null) toplogo = Logo;
		if (Logo3 == null) Logo3 = Logo;
		if (Logo4 == null) Logo4 = Logo;

		if (Logo == null)
		{
			return;
		}

		LinePrinter LinePrinter = new LinePrinter();

		LinePrinterDeviceBase DevCodePrinter = new SerialUp400(SeriellPort, SetBaudRate(Speed), SerialUp400.BitLen.BITLEN_8,
				SerialUp400.ParityBit.PARITYBIT_NON, SerialUp400.StopBit.STOPBIT_1, SerialUp400.FlowCntl.FLOWCNTL_NON);
		// If open fails the method returns without calling close.
		if (LinePrinter.open(DevCodePrinter) > 0)
		{
			return;
		}

		Bitmap[] bitmap = new Bitmap[] { Bitmap.createScaledBitmap(Logo, 576, 168, true), Bitmap.createScaledBitmap(toplogo, 576, 168, true),
				Bitmap.createScaledBitmap(Logo3, 576, 168, true), Bitmap.createScaledBitmap(Logo4, 576, 168, true) };

		LinePrinter.setBitmap(bitmap);
		LinePrinter.close();

	}

	// special print QRCode
	public void LoadGraphicLogo(String ComPort, String Speed, Bitmap QRCode)
	{
		RctLogoDB LogoDB = new RctLogoDB();
		SerialUp400.Port SeriellPort;

		SeriellPort = SetComPort(ComPort);
		if (SeriellPort == null)
		{
			return;
		}

		Bitmap Logo = LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.TOPLOGO));
		Bitmap toplogo = LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.BOTTOMLOGO)); // Bodenlogo.
		Bitmap Logo4 = LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.LOGO_4));
		// QRCode always fills the third slot, and a missing top logo falls back to QRCode. So this
		// overload never stops for a missing logo, and it reads no LOGO_3 image.
		if (Logo == null) Logo = QRCode;
		if (toplogo == null) toplogo = Logo;
		if (Logo4 == null) Logo4 = Logo;

		LinePrinter LinePrinter = new LinePrinter();
		LinePrinterDeviceBase DevCodePrinter = new SerialUp400(SeriellPort, SetBaudRate(Speed), SerialUp400.BitLen.BITLEN_8,
				SerialUp400.ParityBit.PARITYBIT_NON, SerialUp400.StopBit.STOPBIT_1, SerialUp400.FlowCntl.FLOWCNTL_NON);
		if (LinePrinter.open(DevCodePrinter) > 0)
		{
			return;
		}

		Bitmap[] bitmap = new Bitmap[] { Bitmap.createScaledBitmap(Logo, 576, 168, true), Bitmap.createScaledBitmap(toplogo, 576, 168, true),
				Bitmap.createScaledBitmap(QRCode, 576, 168, true), Bitmap.createScaledBitmap(Logo4, 576, 168, true) };
		LinePrinter.setBitmap(bitmap);
		LinePrinter.close();
	}

	/**
	 * Maps a port name to a serial port, comparing case-insensitively against resource strings. A
	 * known port name returns its port only when the system setting for that port equals
	 * COM_PRINTER; otherwise the result is null. Any unknown name falls back to COM1 without
	 * checking the settings.
	 */
	private SerialUp400.Port SetComPort(String ComPort)
	{
		if (ComPort.equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.PGM_PORT_1))) // Com 1
		{
			if (MainActivity.SysPGMData.ComPort_1.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.COM_PRINTER)))
			{
				return SerialUp400.Port.PORT_COM1;
			}
		}
		else if (ComPort.equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.PGM_PORT_2))) // Com 2
		{
			if (MainActivity.SysPGMData.ComPort_2.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.COM_PRINTER)))
			{
				return SerialUp400.Port.PORT_COM2;
			}
		}
		else if (ComPort.equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.PGM_PORT_3))) // Com 3
		{
			if (MainActivity.SysPGMData.ComPort_3.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.COM_PRINTER)))
			{
				return SerialUp400.Port.PORT_COM3;
			}
		}
		else
		{
			return SerialUp400.Port.PORT_COM1;
		}

		return null;
	}

	/**
	 * "9600" selects 9600 baud. "19200" and any other text, such as "38400" or "", select 19200.
	 */
	private SerialUp400.BaudRate SetBaudRate(String Speed)
	{
		if (Speed.equalsIgnoreCase("9600"))
		{
			return SerialUp400.BaudRate.BAUDRATE_9600;
		}
		else if (Speed.equalsIgnoreCase("19200"))
		{
			return SerialUp400.BaudRate.BAUDRATE_19200;
		}
		else
		{
			return SerialUp400.BaudRate.BAUDRATE_19200;
		}
	}

	/**
	 * A static lookup table built once by createWide and then shared by all instances. It maps a
	 * byte to the 24-bit value in which each of its bits is repeated three times.
	 */
	private static int[] mTriple = null;

	/**
	 * Bit k of i sets bits 3k to 3k+2 of the entry. For example, i = 0x05 (bits 0 and 2) gives
	 * 0x000007 | 0x0001C0 = 0x0001C7, and i = 0xFF gives 0xFFFFFF.
	 */
	private void createWide( )
	{
		mTriple = new int[256];
		for (int i = 0; i < 256; i++)
		{
			int cur = 0x000000;
			if ((i & 0x01) != 0)
			{
				cur |= 0x000007;
			}
			if ((i & 0x02) != 0)
			{
				cur |= 0x000038;
			}
			if ((i & 0x04) != 0)
			{
				cur |= 0x0001C0;
			}
			if ((i & 0x08) != 0)
			{
				cur |= 0x000E00;
			}
			if ((i & 0x10) != 0)
			{
				cur |= 0x007000;
			}
			if ((i & 0x20) != 0)
			{
				cur |= 0x038000;
			}
			if ((i & 0x40) != 0)
			{
				cur |= 0x1C0000;
			}
			if ((i & 0x80) != 0)
			{
				cur |= 0xE00000;
			}
			mTriple[i] = cur;
		}
	}

} // end class VRSeriellPrinter
