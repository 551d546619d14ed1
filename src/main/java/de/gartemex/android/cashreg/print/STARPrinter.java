/*
 * Builds one print job from the buffered lines of a print ID and sends it to a Star Micronics
 * printer over Bluetooth through the StarIO library. StartPrint turns each line into a byte chunk:
 * text as Windows-1252, logo markers as logo bitmaps, and three escape prefixes as QR images or
 * TSE text. It then joins the chunks into one command array, writes it inside a checked block, and
 * reads the printer status before and after writing. Results go to PrintQueue.PrintQueueResult as
 * messages holding the job ID and a code: -1 for no data, 55 on failures, 0 once the port is
 * released.
 */
package de.gartemex.android.cashreg.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.WriterException;
import com.starmicronics.stario.PortInfo;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;
import com.starmicronics.stario.StarPrinterStatus;

import de.gartemex.android.cashreg.EKaBS.eReceipt;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.RctLogoDB;
import de.gartemex.android.cashreg.device.LoxBox;
import de.gartemex.android.cashreg.library.StarBitmap;
import de.gartemex.android.cashreg.library.WormAPI;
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

public class STARPrinter {
	 /**
	  * Prefixes that mark a buffered line as a QR item instead of text; StartPrint tests "#QR"
	  * first, then "##QR", then the plain "QR" form, so each line takes at most one of these
	  * branches.
	  */
	 String QRESCCode = "\u001b|QR";
	 String QRStringCode	= "\u001b|#QR"; 
	 String QRTSECode	= "\u001b|##QR";
 
	/**
	 * Searches with an empty target string and only logs each port's name, MAC address and model;
	 * a StarIOPortException is swallowed, so a failed search leaves no trace.
	 */
	public void SearchPrinter(Context MyContext)
	{
		List<PortInfo> portlist;
		
		try
		{
			portlist = StarIOPort.searchPrinter("", MyContext);
			for (PortInfo port : portlist) {
				LogCat.LogDebug("PortName " + port.getPortName());
				LogCat.LogDebug("Mac Adress "+ port.getMacAddress());
				LogCat.LogDebug("Model Name "+ port.getModelName());
			}
		} 
		catch (StarIOPortException e) 
		{
		}

	}
	
	/**
	 * Start the print process to STAR
	 * @param PrintID : ID order to print
	 * @param JobID : ID of Job for report to QueueService
	 * @param PrinterName : Name of Printer on Service offer
	 */
	public void StartPrint(final int PrintID, final int JobID, final String NetAdress,final boolean IsPartPrint,final String PrinterName,final boolean IsNetPrint)
	{
		// The Runnable holds the whole job: it builds PrintList, then opens the port, writes and
		// reports.
		Thread PrinterThread = new Thread( 
		new Runnable() {
			
			public void run() {
				ArrayList<byte[]> PrintList = new ArrayList<byte[]>();
				PrintBuffer PrintBuffer = new PrintBuffer();
				
				List<PrintBufferDB.PrintData> DtlPrintData = new ArrayList<PrintBufferDB.PrintData>();
				
				DtlPrintData = PrintBuffer.GetAllPrintData(PrintID);
				
				// With no buffered lines the job is reported with code -1 and no port is opened.
				if(DtlPrintData.isEmpty())
				{
					PrintQueue.PrintQueueResult.sendMessage(
							PrintQueue.PrintQueueResult.obtainMessage(JobID, -1, 0));
					return;
				}
				
				// Empty arrays add zero bytes when PrintList is concatenated, so they do not
				// change the command stream.
				PrintList.add(new byte[] {});
				PrintList.add( new byte[] {});
				PrintList.add( new byte[] {});

				
				for (PrintBufferDB.PrintData StringPrintData : DtlPrintData) {
					boolean IsImagePrint = false;
					 Bitmap PrintLogo = null;
					RctLogoDB LogoDB = new RctLogoDB();
					
					// The logo markers are checked in order and a later match overwrites
					// PrintLogo, so a line holding both "1B" and "3B" prints LOGO_3.
					if(StringPrintData.Data2Print.toString().contains("\u001b|1B"))
					{
					PrintLogo = 
								LogoDB.GetBitmapImage((MainActivity.getMainContext().getString(R.string.TOPLOGO)));
						IsImagePrint = true;
					}
					if(StringPrintData.Data2Print.toString().contains("\u001b|2B"))
					{
						PrintLogo = 
							LogoDB.GetBitmapImage((MainActivity.getMainContext().getString(R.string.BOTTOMLOGO)));
						IsImagePrint = true;
					}
					if(StringPrintData.Data2Print.toString().contains("\u001b|3B"))
					{
						PrintLogo = 
							LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.LOGO_3));
						IsImagePrint = true;
					}
					if(StringPrintData.Data2Print.toString().contains("\u001b|4B"))
					{
						PrintLogo = 
							LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.LOGO_4));
						IsImagePrint = true;
					}
					if(StringPrintData.Data2Print.toString().startsWith(QRStringCode,0))
					{
						//Analyze Url, terminated by '%'
						StringBuffer URL = new StringBuffer();
						for (int i = 5; i < 255; i++) {
							if('%' == StringPrintData.Data2Print.charAt(i))
							{
								break;
							}
							URL.append(StringPrintData.Data2Print.charAt(i));
						}
						//Create Bitmap scale 
						try {
							URL url = null;
							
							Bitmap BigBMP = null;

							// With neither EKaBS flag set, the image is downloaded from the URL;
							// otherwise eReceipt renders it from the text, and QRCodePrint's flag
							// is cleared so it applies to one QR line only.
							if(!ReceiptOnOffKey.isEKaBSPrinting && ! QRCodePrint.isEKaBSPrinting)
							{
								url	= new URL(URL.toString());
								InputStream starRequest = url.openStream();
								BigBMP= BitmapFactory.decodeStream(starRequest);
							}else{
								BigBMP = eReceipt.CreateTargetBitmap(URL.toString());
								QRCodePrint.isEKaBSPrinting = false;
							}
							// A null bitmap becomes an IOException, which the catch below logs, so
							// the line adds no bytes and the job goes on.
							if(BigBMP == null)
								throw new IOException("No image decoded");
							
							StarBitmap 	starbitmap = 
									new StarBitmap(BigBMP,true,BigBMP.getWidth());

							//Add QRCode Bitmap
							PrintList.add(starbitmap.getImageEscPosDataForPrinting(true,false));
							// ESC/POS settings after the image: GS W sets the print area width,
							// ESC t picks a character code table, and ESC a 0 sets left
							// justification for the following text.
							PrintList.add(new byte[] { 0x1D, 0x57, (byte) 0x80, (byte) 0x31 });
							PrintList.add(new byte[] { 0x1B, 0x74, (byte) 0x11 });
							PrintList.add(new byte[] { 0x1B, 0x61, (byte) 0x00 });
							
						} catch (StarIOPortException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Skips the text and logo handling at the end of the loop, which would
						// otherwise print the marker line as text.
						continue;
					}else if(StringPrintData.Data2Print.toString().startsWith(QRTSECode,0)){
						StringBuffer TransNum = new StringBuffer();
						StringBuffer TransTime = new StringBuffer();
						boolean IsFirst = true; 
						for (int i = 5 + 1; i < 255; i++) {
							if( ';' == StringPrintData.Data2Print.charAt(i))
							{
								IsFirst =  false; 
							}else if( '%' == StringPrintData.Data2Print.charAt(i))
							{
								break;
							}
							else {
								if(IsFirst)
								{
									TransNum.append(StringPrintData.Data2Print.charAt(i));
								}else {
									TransTime.append(StringPrintData.Data2Print.charAt(i));
								}
							}
						}
						LogCat.LogInfo("QRCode Printing :" + TransNum + " " + TransTime);
						
						try {
							// Both fields must parse as integers; an empty or non-numeric field
							// throws NumberFormatException, which is caught, so nothing is added
							// for this line. The pair 0 and 0 selects the generic TSE info QR
							// code.
							if(Integer.valueOf(TransNum.toString()) == 0 && Integer.valueOf(TransTime.toString()) == 0 )
							{
								Bitmap GenBMP;
								if((GenBMP = GenerateTSEInfo.GenerateQRCode()) != null)
								{
									StarBitmap starbitmap = 
											new StarBitmap(GenBMP,true,192);
									PrintList.add(starbitmap.getImageEscPosDataForPrinting(true,false));
									PrintList.add( new byte[] {});
									PrintList.add( new byte[] {});
									PrintList.add( new byte[] {});
								}
							}else
							{
								// The system setting decides between a signature QR code and plain
								// TSE value text; the text results are encoded with the platform
								// default charset, not createCp1252.
								if(GeneralSysPGM.getInstance().PrintSignatureAsQRCode())
								{
									//Generate QRCode
									Bitmap GenBMP ;
									if((GenBMP = WormAPI.GenerateQRCode(Integer.valueOf(TransNum.toString()),
											TransTime.toString())) != null)
									{
										StarBitmap starbitmap = 
												new StarBitmap(GenBMP,true,192);
										PrintList.add(starbitmap.getImageEscPosDataForPrinting(true,false));
										PrintList.add( new byte[] {});
										PrintList.add( new byte[] {});
										PrintList.add( new byte[] {});
									}else {
										PrintList.add(WormAPI.GenerateTSEErrorString(PrinterName).GetAllString().getBytes());
									}

								}else {
									PrintList.add(WormAPI.GenerateTSEValueString(Integer.valueOf(TransNum.toString()), 
											TransTime.toString(),PrinterName).GetAllString().getBytes());
								}
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (WriterException e) {
							e.printStackTrace();
						} catch (StarIOPortException e) {
							e.printStackTrace();
						}
						continue;
					}else if(StringPrintData.Data2Print.toString().startsWith(QRESCCode,0))
					{
						// Integer.valueOf on a char widens it to its character code, so a '3'
						// right after the 4-character prefix gives lineno 51, not 3.
						int lineno = Integer.valueOf(StringPrintData.Data2Print.charAt(QRESCCode.length()));
						LogCat.LogLoxBox("Start LineNo = " + StringPrintData.Data2Print.toString()+ " " + lineno);
						LoxBox.getInstance().GetOriginalBitMap(lineno);
						
						// GetOriginalBitMap is expected to fill LoxBox's QRCode field, which is
						// read right after; the image is scaled to 192 by 192 dots without
						// filtering.
						if(LoxBox.getInstance().QRCode != null)
						{
							try {
								StarBitmap 	starbitmap = 
										new StarBitmap(Bitmap.createScaledBitmap(LoxBox.getInstance().QRCode,192, 192, false),true,192);
								PrintList.add(starbitmap.getImageEscPosDataForPrinting(true,false));
								PrintList.add( new byte[] {});
								PrintList.add( new byte[] {});
								PrintList.add( new byte[] {});
							} catch (StarIOPortException e) {
								e.printStackTrace();
								PrintQueue.PrintQueueResult.sendMessage(
										PrintQueue.PrintQueueResult.obtainMessage(JobID,55, 0));
							}
							// The continue runs only when a LoxBox image exists; otherwise the
							// line falls through to the text and logo step.
							continue;
						}
						// Without a LoxBox QR code the line is printed as text or logo
					}
					// A logo line whose bitmap could not be loaded adds nothing, so its marker
					// text is never printed.
					if(!IsImagePrint) {
						PrintList.add(createCp1252(StringPrintData.Data2Print.toString()));	
					}else if(PrintLogo != null){
						Bitmap.createScaledBitmap(PrintLogo,400, 168, true);
						// The logo is converted with the second flag false and a width of 384,
						// where the QR images use true and 192.
						StarBitmap 	starbitmap = 
								new StarBitmap(PrintLogo,false,384);
						try {
							PrintList.add(starbitmap.getImageEscPosDataForPrinting(true,false));	
							PrintList.add( new byte[] { 0x1D, 0x57, (byte) 0x80, (byte) 0x31 });
							PrintList.add( new byte[] { 0x1B, 0x74, (byte) 0x11 });
							PrintList.add( new byte[] {});
						} catch (StarIOPortException e) {
							e.printStackTrace();
							PrintQueue.PrintQueueResult.sendMessage(
									PrintQueue.PrintQueueResult.obtainMessage(JobID,55, 0));
						}
					}
				}
				 // Trailing line feeds and carriage returns feed the last printed line out of the
				 // printer.
				 PrintList.add("\n\r\n\r".getBytes());
				
				 StarIOPort Port = null;
					try {
						// Create Port instance
						Port = StarIOPort.getPort("BT:Star Micronics",
								"portable;escpos", 20000,MainActivity.getMainContext());		
						// The 500 ms pause comes before the first status read; an interruption
						// reports 55 but printing still goes on.
						try {    Thread.sleep(500); }  catch (InterruptedException e) {
							PrintQueue.PrintQueueResult.sendMessage(
									PrintQueue.PrintQueueResult.obtainMessage(JobID,55, 0));
								 }
						// An offline printer stops the job before any bytes are written; the throw
						// also passes through the catch below, which sends code 55 again.
						StarPrinterStatus status = Port.beginCheckedBlock();
						
						if (true == status.offline) {
							PrintQueue.PrintQueueResult.sendMessage(
									PrintQueue.PrintQueueResult.obtainMessage(JobID,55, 0));

							throw new StarIOPortException("A printer is offline");
						}
						
						byte[] commands = convertFromListByteArrayTobyteArray(PrintList);
						
						Port.writePort(commands, 0, commands.length);
						//Set End Timeout and flush print Data
						Port.setEndCheckedBlockTimeoutMillis(30000);// 30000mS!!!
						
						status = Port.endCheckedBlock();
										
						// Only the first failing condition, checked as cover, then paper, then
						// offline, is reported and thrown.
						if (true == status.coverOpen) {
							PrintQueue.PrintQueueResult.sendMessage(
									PrintQueue.PrintQueueResult.obtainMessage(JobID,55, 0));
							throw new StarIOPortException("Printer cover is open");
						} else if (true == status.receiptPaperEmpty) {
							PrintQueue.PrintQueueResult.sendMessage(
									PrintQueue.PrintQueueResult.obtainMessage(JobID,55, 0));
							throw new StarIOPortException("Receipt paper is empty");
						} else if (true == status.offline) {
							PrintQueue.PrintQueueResult.sendMessage(
									PrintQueue.PrintQueueResult.obtainMessage(JobID,55, 0));
							throw new StarIOPortException("Printer is offline");
						}		
					} 
					catch (StarIOPortException e) 
					{

						PrintQueue.PrintQueueResult.sendMessage(
								PrintQueue.PrintQueueResult.obtainMessage(JobID,55, 0));
					} 
					finally 
					{
						// Port stays null when getPort fails, so then only the catch's code 55 is
						// sent; otherwise code 0 follows the release.
						if (Port != null) 
						{
							try 
							{
								StarIOPort.releasePort(Port);
								PrintQueue.PrintQueueResult.sendMessage(
										PrintQueue.PrintQueueResult.obtainMessage(JobID,0, 0));

							} 
							catch (StarIOPortException e) 
							{
								PrintQueue.PrintQueueResult.sendMessage(
										PrintQueue.PrintQueueResult.obtainMessage(JobID,55, 0));
							}
						}
					}
			}
		});
	
		// run() executes the Runnable on the calling thread, so StartPrint returns only after
		// printing and reporting are done.
		PrinterThread.run();
		
	}
	
	 public void LoadGraphicLogo(String NetAdress)
	 {
	 }
	 
	 /**
	  * Adds up the chunk lengths, then copies each chunk in list order at the running offset;
	  * chunks of 3, 0 and 4 bytes give a 7-byte array, and an empty list gives a zero-length
	  * array.
	  */
	 private byte[] convertFromListByteArrayTobyteArray(List<byte[]> ByteArray) {
	    	int dataLength = 0;
	    	
	    	for (int i = 0; i < ByteArray.size(); i++) {
	    		dataLength += ByteArray.get(i).length;
			}
	        int distPosition = 0;
	 
	        byte[] byteArray = new byte[dataLength];
	 
	        for (int i = 0; i < ByteArray.size(); i++) {
	            System.arraycopy(ByteArray.get(i), 0, byteArray, distPosition, ByteArray.get(i).length);
	            distPosition += ByteArray.get(i).length;
	        }
	 
	        return byteArray;
	    }
	 

	 /**
	  * Windows-1252 gives one byte per character; if the runtime lacks that charset, the platform
	  * default encoding is used instead.
	  */
	 private byte[] createCp1252(String inputText) 
		 {
			byte[] byteBuffer;
			try { byteBuffer = inputText.getBytes("Windows-1252"); }
			catch (UnsupportedEncodingException e) { byteBuffer = inputText.getBytes(); }
			
			
		     return byteBuffer;
		 }
}
