/*
 * Sends the stored records of a print job to the driver service one at a time and then sends a
 * command that closes the job. For each record, StartPrint asks GetBitmap2Print whether an escape
 * sequence in it yields a logo image, a scaled QR bitmap or QR/TSE text. If it does not, the
 * record's characters are sent as bytes. GetBitmap2Print reports what it produced through the
 * three flags, which StartPrint resets before each call and reads right after it to choose the
 * message codes.
 */
package de.gartemex.android.cashreg.device.Sumni;

import android.graphics.Bitmap;
import android.os.Bundle;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.RctLogoDB;
import de.gartemex.android.cashreg.device.LoxBox;
import de.gartemex.android.cashreg.library.WormAPI;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.print.GenerateTSEInfo;
import de.gartemex.android.cashreg.print.PrintBuffer;

import java.io.ByteArrayOutputStream;
import java.util.List;

/*
 * Bitmap Data Interface
 * 
 * Analyse Data for \033 && after Bitmap Data is found
 * 
 */

public class InternalSumniPrinter
{
	/**
	 * These flags describe only the current record: a stored logo, QR text, and a QR bitmap, in
	 * that order.
	 */
	private boolean IsGraphic2Print = false;
	private boolean IsQRCode2Print = false;
	private boolean IsQRBitmap2Print = false;

	public void StartPrint(int PrintID, int JobID, boolean IsPartPrint)
	{
		PrintBuffer PrintBuffer1 = new PrintBuffer();

		List<PrintBufferDB.PrintData> DtlPrintData = PrintBuffer1.GetAllPrintData(PrintID);

		for (PrintBufferDB.PrintData PData : DtlPrintData)
		{
			IsQRBitmap2Print = false;
			IsQRCode2Print = false;
			IsGraphic2Print = false;

			Bundle Request = new Bundle();

			byte[] BMPRawData = GetBitmap2Print(PData.Data2Print);

			if (BMPRawData != null)
			{
				Request.putByteArray("PrintData", BMPRawData);
			}
			else
			{
				Request.putByteArray("PrintData", PData.Data2Print.toString().getBytes());
			}

			// Gives arg1 for the record: 0 for plain text or a logo, 2 for QR text, 3 for a QR
			// bitmap. arg2 is 1 only for a logo. GetBitmap2Print returns right after setting a QR
			// flag, so at most one of them is set.
			int QRCodeID = 0;

			if (IsQRCode2Print)
			{
				QRCodeID = 2;
			}

			if (IsQRBitmap2Print)
			{
				QRCodeID = 3;
			}

			// When the driver is not bound, the record is dropped rather than queued. The closing
			// command below still goes through sendMessage, which starts a reconnect instead of
			// sending.
			if (SumniDeviceService.isBound)
			{
				if(QRCodeID > 0)
				{
					Request.putBoolean("80mmPrinter", GeneralSysPGM.getInstance().Is80mmInternalPrinter());
				}

				new SumniDeviceService().sendMessage(SumniDeviceService.PrinterHandling, QRCodeID,
						IsGraphic2Print ? 1 : 0, Request);
			}
		}

		// After the records, arg1 1 closes a whole job and arg1 4 closes a partial one. The job ID
		// goes in arg2, and sendMessage supplies an empty bundle.
		if (IsPartPrint == false)
		{
			new SumniDeviceService().sendMessage(SumniDeviceService.PrinterHandling, 1, JobID, null);
		}
		else
		{
			new SumniDeviceService().sendMessage(SumniDeviceService.PrinterHandling, 4, JobID, null);
		}
	}

	// Extract Bitmap from Char Data
	byte[] GetBitmap2Print(StringBuffer Data2Print)
	{
		// Returns null when no escape sequence yields special content, and StartPrint then prints
		// the record as text. The first sequence that matches decides the result.
		for (int i = 0; i < Data2Print.length(); i++)
		{
			if (Data2Print.charAt(i) == '\u001b')
			{
				int Number = 0;
				i++;

				do
				{
					if (i >= Data2Print.length())
					{
						break;
					}

					// Adds the digit's value to Number, which later selects the logo.
					if (Data2Print.charAt(i) >= '0' && Data2Print.charAt(i) <= '9')
					{
						Number = Number + (Data2Print.charAt(i)) - 48;
						i++;
					}

					if ((Data2Print.charAt(i) >= 'A' && Data2Print.charAt(i) <= 'Z')
							|| Data2Print.charAt(i) >= 'a' && Data2Print.charAt(i) <= 'z' || Data2Print.charAt(i) == '#')
					{
						if (Data2Print.charAt(i) == '#')
						{
							i++;

							// The "##QR" marker is followed by a transaction number, ';', a time
							// value and a closing '%', read over at most 255 characters. A '#'
							// that does not start this marker ends the scan of this escape and the
							// outer search goes on.
							if ((Data2Print.charAt(i) == '#') && (Data2Print.charAt(i + 1) == 'Q')
									&& (Data2Print.charAt(i + 2) == 'R'))
							{
								// GENERATE QR Code
								StringBuilder TransNum = new StringBuilder();
								StringBuilder TransTime = new StringBuilder();
								boolean IsFirst = true;

								i = i + 3;

								for (int z = 0; z < 255; z++)
								{
									if (Data2Print.charAt(z + i) == ';')
									{
										IsFirst = false;
									}
									else if (Data2Print.charAt(z + i) == '%')
									{
										// Signature End found
										i = i + (z + 1);
										break;
									}
									else
									{
										if (IsFirst)
										{
											TransNum.append(Data2Print.charAt(z + i));
										}
										else
										{
											TransTime.append(Data2Print.charAt(z + i));
										}
									}
								}

								byte[] PrintText;
								// When both fields are zero there is no signature, and the generic
								// QR string from GenerateTSEInfo is used. Otherwise the system
								// setting chooses between a QR string and a text block of TSE
								// values. An empty QR string is replaced by a TSE error text.
								if ((Integer.parseInt(TransNum.toString()) == 0) && (Integer.parseInt(TransTime.toString()) == 0))
								{
									// empty Signature
									PrintText = GenerateTSEInfo.GenerateQRString().getBytes();
									if (PrintText.length > 0)
									{
										IsQRCode2Print = true;
									}
								}
								else
								{
									if (GeneralSysPGM.getInstance().PrintSignatureAsQRCode() == true)
									{
										PrintText = WormAPI
												.GenerateQRString(Integer.parseInt(TransNum.toString()), TransTime.toString())
												.getBytes();
										if (PrintText.length > 0)
										{
											IsQRCode2Print = true;
										}
										else
										{
											// Print Error Message if QRCode is blank
											PrintText = WormAPI.GenerateTSEErrorString("Intern").GetAllString().getBytes();
										}
									}
									else
									{
										PrintText = WormAPI
												.GenerateTSEValueString(Integer.parseInt(TransNum.toString()), TransTime.toString(),
														"Intern")
												.GetAllString().getBytes();
									}
								}

								return PrintText;
							}
							break;
						}
						else
						{
							if (Data2Print.charAt(i) == 'Q' && Data2Print.charAt(i + 1) == 'R')
							{
								// Process Bitmap Data
								int lineno = (Data2Print.charAt(i + 2));

								// The character after "QR" is passed to LoxBox by its character
								// code as the line number.
								LoxBox.getInstance().GetOriginalBitMap(lineno);

								if (LoxBox.getInstance().QRCode != null)
								{
									// Scale Bitmap to Printer size
									Bitmap scaledBitmap = Bitmap.createScaledBitmap(LoxBox.getInstance().QRCode, 192, 192, false);
									ByteArrayOutputStream stream = new ByteArrayOutputStream();
									scaledBitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
									IsQRBitmap2Print = true;

									return stream.toByteArray();
								}
								else
								{
									// ESC without QR bitmap
									i = i + 2;
								}
							}
						}

						// A 'B' two characters after a '|' loads a stored logo. Number 1 to 4
						// selects the top, bottom, third or fourth logo by its resource name.
						if (Data2Print.charAt(i) == 'B' && Data2Print.charAt(i - 2) == '|')
						{
							// Load Bitmap Data from Database
							RctLogoDB LogoDB = new RctLogoDB();
							byte[] PrintLogo = null;

							if (Number == 1)
							{
								PrintLogo = LogoDB.GetImageByName(
										MainActivity.getMainContext().getString(R.string.TOPLOGO));
							}

							if (Number == 2)
							{
								PrintLogo = LogoDB.GetImageByName(
										MainActivity.getMainContext().getString(R.string.BOTTOMLOGO));
							}

							if (Number == 3)
							{
								PrintLogo = LogoDB.GetImageByName(
										MainActivity.getMainContext().getString(R.string.LOGO_3));
							}

							if (Number == 4)
							{
								PrintLogo = LogoDB.GetImageByName(
										MainActivity.getMainContext().getString(R.string.LOGO_4));
							}

							if (PrintLogo != null)
							{
								IsGraphic2Print = true;
							}

							// Any other Number, or a name with no stored image, returns null, and
							// the record is then printed as text.
							return PrintLogo;
						}
					}
				}
				while (++i <= 4);
			}
		}

		return null;
	}

}
