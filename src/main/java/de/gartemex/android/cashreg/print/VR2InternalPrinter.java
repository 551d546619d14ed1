/*
 * Prints buffered receipt records on the built-in printer and stores logo bitmaps in it.
 * StartPrint starts a background thread that reads every record for a print ID and turns each one
 * into printer text: a TSE value string, a QR image fetched or rendered from a URL, a stored QR
 * bitmap, or plain text. The text is sent in batches through one open LinePrinter, and the device
 * status is then posted to PrintQueue.PrintQueueResult, keyed by the job ID. CreateQRCodePacket
 * wraps a 488-byte monochrome bitmap into escape blocks for that text stream, and LoadGraphicLogo
 * opens the printer on its own to store six logo images.
 */
package de.gartemex.android.cashreg.print;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import de.gartemex.android.cashreg.EKaBS.eReceipt;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.RctLogoDB;
import de.gartemex.android.cashreg.device.LoxBox;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.QRCodeLib;
import de.gartemex.android.cashreg.library.WormAPI;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.key.ReceiptOnOffKey;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.casio.vx.framework.device.LinePrinter;
import jp.co.casio.vx.framework.device.lineprintertools.LinePrinterDeviceBase;
import jp.co.casio.vx.framework.device.lineprintertools.PrinterDeviceBuiltin;

public class VR2InternalPrinter 
{
	/**
	 * Holds the last open, print or status result. Being static, it is shared by all instances and
	 * every print thread, and any value above zero stops the record loop.
	 */
	private static int PrintError = 0;
	
	
	public void StartPrint(final int PrintID, final int JobID, final boolean IsPartPrint)
	{
	
		new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				// Collects the text for the next printNormal call, while Zaehler counts the lines
				// in it and decides when to flush.
				StringBuilder receiptData = new StringBuilder();
			    LinePrinterDeviceBase linePrinterDevice = new PrinterDeviceBuiltin();
			    linePrinterDevice.setMulticharMode(0);
			    LinePrinter linePrinter = new LinePrinter();
			    int QRCodeNo = 0;
			    byte[] b;
			    int x;
			    int Zaehler = 0;
			    String QRESCCode = "\u001b|QR";
			    String QRStringCode = "\u001b|#QR";
			    String QRTSECode = "\u001b|##QR";
			    StringBuffer QRCodePrefix;

				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				
				PrintBuffer PrintBuffer1 = new PrintBuffer();
				List<PrintBufferDB.PrintData> DataList2Print = new ArrayList<PrintBufferDB.PrintData>();
			    Iterator<PrintBufferDB.PrintData> PrintDtlData;
				PrintBufferDB.PrintData CurPrintData;
				List<PrintBufferDB.PrintData> DtlPrintData = PrintBuffer1.GetAllPrintData(PrintID);
				PrintDtlData = DtlPrintData.iterator(); 
				// An empty job is reported with arg1 -1, and the printer is never opened.
				if (DtlPrintData.isEmpty())
				{
					PrintQueue.PrintQueueResult.sendMessage(PrintQueue.PrintQueueResult.obtainMessage(JobID, -1, 0));						    			    			
					linePrinter.close();
					return;
				}
			    // The printer stays open for the whole loop; a failed open (a result above zero)
			    // is caught by the check at the top of the first iteration.
			    PrintError = linePrinter.open(linePrinterDevice);
			    
			    while (PrintDtlData.hasNext())
			    {
			    	// An error from the open or from an intermediate flush ends the job at once:
			    	// the printer is closed, the code is sent as arg1, and the unsent buffer and
			    	// remaining records are dropped.
			    	if(PrintError > 0)
			    	{
			    		linePrinter.close();
			    		PrintQueue.PrintQueueResult.sendMessage(PrintQueue.PrintQueueResult.obtainMessage(JobID, PrintError, 0));						    			    			
			    		return;
			    	}
			    	CurPrintData = PrintDtlData.next();
			    	// The three prefixes already differ at their third character, so at most one
			    	// branch matches. A TSE record holds a transaction number and a time, split by
			    	// ';' and ended by '%'; e.g. the tail "42;1700%" gives TransNum "42" and
			    	// TransTime "1700". TransNum must parse as a decimal int.
			    	if(CurPrintData.Data2Print.toString().startsWith(QRTSECode, 0))
			    	{
			    		// TSE Data
			    		OutString WormString;
			    		StringBuffer TransNum = new StringBuffer();
			    		StringBuffer TransTime = new StringBuffer(); 
			    		boolean IsFirst = true;			    		
			    		for(x = QRTSECode.length() ;x < 255 ;x++)
			    		{
			    			if(CurPrintData.Data2Print.charAt(x) == ';')
			    				IsFirst = false;
			    			else
			    			{ 
			    				if(CurPrintData.Data2Print.charAt(x) == '%')
			    					break;
			    			
			    				if(IsFirst)
			    					TransNum.append(CurPrintData.Data2Print.charAt(x));
			    				else
			    					TransTime.append(CurPrintData.Data2Print.charAt(x));
			    			}
			    		}
			    		LogCat.LogInfo("QRCode Printing :" + TransNum);
			    		WormString = WormAPI.GenerateTSEValueString(Integer.valueOf(TransNum.toString()), TransTime.toString(),"Internal");
			    		receiptData.append(WormString.GetAllString());
			    		// TSE lines count toward the final flush but never trigger the 300-line
			    		// flush, which only the plain-text branch checks.
			    		Zaehler = Zaehler + WormString.GetUsedLines();
			    	}
			    	else
			    	{
		    			if(CurPrintData.Data2Print.toString().startsWith(QRStringCode, 0))
			    		{
			    			// no QR-Code input => extract url
		    				QRCodePrefix = new StringBuffer();			    			
			    			for(x = QRStringCode.length(); x < 255; x++)
			    			{
			    				if(CurPrintData.Data2Print.charAt(x) == '%')
			    					break;
			    				else
			    					QRCodePrefix.append(CurPrintData.Data2Print.charAt(x));
			    			}
			    			
			    			try
			    			{
			    				Bitmap BMPPointer;
			    				// In eKaBS mode the text after ESC|#QR, up to '%', goes to
			    				// eReceipt.CreateTargetBitmap instead of being fetched as a URL.
			    				if(ReceiptOnOffKey.isEKaBSPrinting) {
			    					BMPPointer = eReceipt.CreateTargetBitmap(QRCodePrefix.toString());
			    				} else {
				    				URL url = new URL(QRCodePrefix.toString());
									InputStream srt = url.openStream();
									BMPPointer = BitmapFactory.decodeStream(srt);
			    				}
			    				// A null decode is turned into an IOException, so the catch below
			    				// skips the record with no output; malformed URLs and stream
			    				// failures end the same way.
			    				if(BMPPointer == null)
			    					throw new IOException("No image decoded");
			    				// A 61-pixel row fits in 8 bytes, giving the 61 × 8 = 488 bytes
			    				// that CreateQRCodePacket reads.
			    				BMPPointer = Bitmap.createScaledBitmap(BMPPointer, 61, 61, false);
			    				QRCodeLib Qrcode = new QRCodeLib();
			    				b = Qrcode.ConvertBMP2Monochrome(BMPPointer);
			    				String QRCode = CreateQRCodePacket(b);    				
			    				receiptData.append(QRCode);
			    				Zaehler++;
			    			} catch (IOException e)
			    			{
			    				e.printStackTrace();
			    			}
			    		}
		    			else
		    			{
			    			// The character after ESC|QR is used by its char code as the LoxBox
			    			// slot, and LoxBox fills the 488-byte buffer.
			    			if(CurPrintData.Data2Print.toString().startsWith(QRESCCode, 0))
				    		{
			    				// QR-Code input => extract QR-Code
			    				QRCodeNo = CurPrintData.Data2Print.charAt(QRESCCode.length());
			    				b = new byte[488];			    			
			    				LoxBox.getInstance().GetOriginalBitMap(QRCodeNo,b);
			    				String QRCode = CreateQRCodePacket(b);
			    				receiptData.append(QRCode);
			    				Zaehler++;
				    		} else
				    		{
				    			Zaehler ++;
						    	receiptData.append(CurPrintData.Data2Print.toString());
			    		        // Plain text is flushed once more than 300 lines are pending; the
			    		        // flush result is checked at the top of the next iteration.
			    		        if(Zaehler > 300)
			    		        {
			    		           PrintError = linePrinter.printNormal(receiptData.toString());
			    		           receiptData = new StringBuilder();
			                       Zaehler = 0;
			    		        }
				    		}
			    			
		    			}		    		
			    	}
			    }
			    
			    
			    // append end-of-receipt sequence
			    if(!IsPartPrint)
			    {
			    	receiptData.append("\u001b|fP");
			    	Zaehler ++;
			    }
			    
			    // A full job always reaches this print, because the end sequence counts as one
			    // line; a partial job whose buffer was just flushed sends nothing.
			    if(Zaehler > 0)
			    {
			    	PrintError = linePrinter.printNormal(receiptData.toString());
			    }

			    // Closing and reopening gives a fresh status query, and getStatus replaces the
			    // printNormal result, so the reported arg1 is the device status.
			    linePrinter.close();			    
			    linePrinter.open(linePrinterDevice);
			    PrintError = linePrinter.getStatus();
				linePrinter.close();
				PrintQueue.PrintQueueResult.sendMessage(PrintQueue.PrintQueueResult.obtainMessage(JobID, PrintError, 0));
			}		
		}).start();		
		
	}
	
	/**
	 * Builds two blocks, each led by ESC|<n>E, where n is the block length in chars. The first
	 * block (8 header chars plus 488 bitmap bytes) becomes ESC|496E, and the 10-char print request
	 * becomes ESC|10E. Rows are read from 60 down to 0, so the buffer needs at least 488 bytes
	 * (index 60 × 8 + 7 = 487).
	 */
	private String CreateQRCodePacket( byte[] QRCode)
	{
		String ESC = "\u001B";
		String GS = "\u001D";
		
		StringBuilder seq = new StringBuilder();
		StringBuilder packet = new StringBuilder();
		// symbol data
		packet.append(GS);
		packet.append('(');
		packet.append('k');
		packet.append((char)0x0);
		packet.append((char)0x0);
		packet.append('1');
		packet.append('T');
		packet.append('4');
		for(int y = 60; y >= 0 ;y--)
			for( int x = 0; x < 8; x++)
				packet.append((char)(QRCode[y*8+x] & 0xff));			
		seq.append(ESC + String.format("|%dE", packet.length()) + packet.toString());
		// printing seq 
		packet = new StringBuilder();
		packet.append(GS);
		packet.append('(');
		packet.append('k');
		packet.append((char)0x0);
		packet.append((char)0x0);
		packet.append('1');
		packet.append('U');
		packet.append('4');
		packet.append((char)0x16);
		packet.append((char)0x4);

		seq.append(ESC + String.format("|%dE", packet.length()) + packet.toString());
		
		return seq.toString();
	}
	
	/**
	 * Reads up to six logos by resource name. Logo5 and Logo6 use the TOPLOGO name, so they hold
	 * the same stored image as TopLogo.
	 */
	public void LoadGraphicLogo()
	{
		RctLogoDB LogoDB = new RctLogoDB();
		Bitmap TopLogo = LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.TOPLOGO));  
		Bitmap BottomLogo = LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.BOTTOMLOGO)); 
		Bitmap Logo3 = LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.LOGO_3));
		Bitmap Logo4 = LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.LOGO_4));
		Bitmap Logo5 = LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.TOPLOGO));
		Bitmap Logo6 = LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.TOPLOGO));

		// TopLogo falls back to the first stored of BottomLogo, Logo3 and Logo4, and every other
		// empty slot then copies TopLogo; e.g. if only Logo3 exists, all six slots hold Logo3. The
		// return below therefore happens only when none of the four names has an image, so
		// createScaledBitmap never receives null.
		if(TopLogo == null)
			TopLogo = BottomLogo != null ? BottomLogo : (Logo3 != null ? Logo3 : Logo4);
		if(BottomLogo == null)
			BottomLogo = TopLogo;
		if(Logo3 == null)
			Logo3 = TopLogo;
		if(Logo4 == null)
			Logo4 = TopLogo;
		if(Logo5 == null)
			Logo5 = TopLogo;
		if(Logo6 == null)
			Logo6 = TopLogo;
		if(TopLogo == null && BottomLogo == null && Logo3 == null && Logo4 == null)
			return;
		
	    LinePrinterDeviceBase linePrinterDevice = new PrinterDeviceBuiltin();
		LinePrinter linePrinter = new LinePrinter();
		linePrinter.open(linePrinterDevice);
		Bitmap[] bitmap = new Bitmap[6];
        // Each image is scaled to 576 × 168 with filtering and handed to setBitmap in a
        // six-element array, in slot order.
        bitmap[0] = Bitmap.createScaledBitmap(TopLogo, 576, 168, true);
        bitmap[1] = Bitmap.createScaledBitmap(BottomLogo, 576, 168, true);
        bitmap[2] = Bitmap.createScaledBitmap(Logo3, 576, 168, true);
        bitmap[3] = Bitmap.createScaledBitmap(Logo4, 576, 168, true);
        bitmap[4] = Bitmap.createScaledBitmap(Logo5, 576, 168, true);
        bitmap[5] = Bitmap.createScaledBitmap(Logo6, 576, 168, true);
        
        linePrinter.setBitmap(bitmap);
        linePrinter.close();

	}
}
