/*
 * Sends buffered receipt records to a network printer on port 9100 and stores logo bitmaps in it.
 * StartPrint resolves the host and opens one LinePrinter over LanUp400. It turns each record (a QR
 * image from a URL, a stored QR bitmap, a TSE value string or plain text) into text in a buffer,
 * flushes every few lines with retries on error, and posts the result to
 * PrintQueue.PrintQueueResult, keyed by the job ID. Its Runnable is invoked with run(), so the job
 * executes on the calling thread, and StartPrint returns only after the result is posted. QR
 * bitmaps are widened threefold through the table built by createWide before CreateQRCodePacket
 * embeds them.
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
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.casio.vx.framework.device.LinePrinter;
import jp.co.casio.vx.framework.device.lineprintertools.LanUp400;
import jp.co.casio.vx.framework.device.lineprintertools.LinePrinterDeviceBase;

public class VRNetworkPrinter 
{
	
	protected final static String GS = "\u001D";
	protected final String ESC = "\u001B";
	
	/**
	 * Static, so it is shared by every instance. StartPrint stores open, retry and print results
	 * in it, and both LoadGraphicLogo overloads log it and store their setBitmap result in it.
	 */
	private static int PrintError = 0;
	/**
	 * Maps each byte value to its 24-bit tripled form. It is built once, on the first
	 * CreateQRCodePacket call, and shared by all instances.
	 */
	private static int[] mTriple = null;
	
	
	public void StartPrint(final int PrintID, final int JobID, final String NetAdress, final boolean IsPartPrint)
	{
		new Thread(new Runnable() 
		{	
			// A new LinePrinter is created for each StartPrint call and used for the open, every
			// flush and the final close.
			private LinePrinter linePrinter = new LinePrinter();
			
			@Override
			public void run() 
			{
				
				
				StringBuilder receiptData = new StringBuilder();
			    
			    LinePrinterDeviceBase linePrinterDevice;
			    int QRCodeNo = 0;
			    int x;
			    int Zaehler = 0;
			    int Loop = 0;
			    String QRESCCode = "\u001b|QR";
			    String QRStringCode = "\u001b|#QR";
			    String QRTSECode = "\u001b|##QR";
			    StringBuffer QRCodePrefix;
			    byte[] b = new byte[488];
			    String QRCode;
			    
			    
				PrintBuffer PrintBuffer1 = new PrintBuffer();
				InetAddress host;
				try
				{
					// Lookup failures are reported with arg1 0 and arg2 1, the only path here that
					// sets arg2, and the printer is never opened.
					host = InetAddress.getByName(NetAdress);
					if(host == null)
					{
						PrintQueue.PrintQueueResult.sendMessage(PrintQueue.PrintQueueResult.obtainMessage(JobID, 0, 1));	
						return;
					}
				} catch (NullPointerException e) 
				{
					e.printStackTrace();
					PrintQueue.PrintQueueResult.sendMessage(PrintQueue.PrintQueueResult.obtainMessage(JobID, 0, 1));
					return;
				} catch (UnknownHostException e) 
				{
					PrintQueue.PrintQueueResult.sendMessage(PrintQueue.PrintQueueResult.obtainMessage(JobID, 0, 1));
					e.printStackTrace();
					return;
				}
				linePrinterDevice = new LanUp400(host ,9100);
				linePrinterDevice.setMulticharMode(0);
				List<PrintBufferDB.PrintData> DataList2Print = new ArrayList<PrintBufferDB.PrintData>();
			    Iterator<PrintBufferDB.PrintData> PrintDtlData;
				PrintBufferDB.PrintData CurPrintData = new PrintBufferDB.PrintData();
				List<PrintBufferDB.PrintData> DtlPrintData = PrintBuffer1.GetAllPrintData(PrintID);
				PrintDtlData = DtlPrintData.iterator();
				// An empty job is reported with arg1 -1 before any connection is opened.
				if (DtlPrintData.isEmpty())
				{
					// nothing 2 print
					PrintQueue.PrintQueueResult.sendMessage(PrintQueue.PrintQueueResult.obtainMessage(JobID, -1, 0));						    			    			
					return;
				}
			    PrintError = linePrinter.open(linePrinterDevice);
			    
			    
			    while (PrintDtlData.hasNext())
			    {
			    	// An error from the open or from an earlier flush causes one retry of the
			    	// pending buffer per record, and Loop counts consecutive failing iterations.
			    	// E.g. if every attempt fails, iterations 1 to 5 retry and iteration 6 closes
			    	// the printer and reports the error. A success clears the buffer, and the next
			    	// clean iteration resets Loop. The current record is still appended after a
			    	// failed retry, and if the records run out first, the final printNormal makes
			    	// one more attempt.
			    	if(PrintError > 0)
			    	{
			    		Loop++;
			    		LogCat.Log(0,"Network" + PrintError);
			    		if(Loop > 5)
			    		{
			    			linePrinter.close();
			    			PrintQueue.PrintQueueResult.sendMessage(PrintQueue.PrintQueueResult.obtainMessage(JobID, PrintError, 0));						    			    			
			    			return;
			    		}
				    	PrintError = linePrinter.printNormal(receiptData.toString()); 
				    	if(PrintError == 0)
				    	{
				    		receiptData = new StringBuilder();
				    		Zaehler = 0;
				    	}
			    	}
			    	else
			    		Loop = 0;
			    	CurPrintData = PrintDtlData.next();
		    		// The three prefixes already differ at their third character, so at most one
		    		// branch matches. Each special branch ends with continue, so only plain text
		    		// reaches the flush check.
		    		if(CurPrintData.Data2Print.toString().startsWith(QRStringCode, 0))
		    		{
		    			// no QR-Code input => extract url
		    			QRCodePrefix = new StringBuffer();			    			
		    			// The URL runs from just after ESC|#QR up to '%'.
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
		    				if(ReceiptOnOffKey.isEKaBSPrinting) {
		    					BMPPointer = eReceipt.CreateTargetBitmap(QRCodePrefix.toString());
		    				} else {
			    				URL url = new URL(QRCodePrefix.toString());
								InputStream srt = url.openStream();
								BMPPointer = BitmapFactory.decodeStream(srt);
		    				}	
		    				// A null bitmap is skipped quietly, while an IOException from a bad
		    				// URL or stream is caught below; either way the record adds nothing.
		    				if(BMPPointer != null)
		    				{
		    				// A 61-pixel row fits in 8 bytes, giving the 488 bytes that
		    				// CreateQRCodePacket reads.
		    				BMPPointer = Bitmap.createScaledBitmap(BMPPointer, 61, 61, false);
		    				QRCodeLib Qrcode = new QRCodeLib();
		    				b = Qrcode.ConvertBMP2Monochrome(BMPPointer);
		    				QRCode = CreateQRCodePacket(b);    				
		    				receiptData.append(QRCode);
		    				Zaehler++;
		    				}
		    			} catch (IOException e)
		    			{
		    				e.printStackTrace();
		    			}
		    			continue;
		    		}
			    	
			    	// The character right after ESC|QR is widened to its char code and used as the
			    	// LoxBox slot; a null buffer from LoxBox drops the record.
			    	if(CurPrintData.Data2Print.toString().startsWith(QRESCCode, 0))
			    	{
			    		// QR-Code input => extract QR-Code
			    		QRCodeNo = Integer.valueOf(CurPrintData.Data2Print.charAt(QRESCCode.length()));			    			
			    		
			    		b = new byte[488];
			    		b = LoxBox.getInstance().GetOriginalBitMap(QRCodeNo,b);
		    			if(b != null)
		    			{
		    				QRCode = CreateQRCodePacket(b);
		    				receiptData.append(QRCode);
		    				Zaehler++;
		    			}
		    			continue;
			    	}
			    	else
			    	{
			    		// Transaction number before ';' and time after it, both ending at '%';
			    		// e.g. the tail "42;1700%" gives 42 and "1700". TransNum must parse as a
			    		// decimal int.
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
			    			// The printer type stored under the receipt-printer name is read again
			    			// for each TSE record and passed to WormAPI.GenerateTSEValueString
			    			// with the parsed values.
			    			PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
			    			PrinterTypeData = new PrinterDB().GetPrinterByName(MainActivity.getMainContext().getString(R.string.RECEIPTPRINTER), PrinterTypeData);
			    			LogCat.LogInfo("QRCode Printing :" + TransNum + " " + PrinterTypeData.PrinterType);
			    			WormString = WormAPI.GenerateTSEValueString(Integer.valueOf(TransNum.toString()), TransTime.toString(), PrinterTypeData.PrinterType);
			    			receiptData.append(WormString.GetAllString());
			    			Zaehler = Zaehler + WormString.GetUsedLines();
			    			continue;
			    		}
			    	}
	    			// Plain text is flushed after more than 10 pending lines. The buffer is
	    			// cleared only on success, so after a failure the same text is resent by the
	    			// retry at the top of the loop.
	    			Zaehler ++;
	    			receiptData.append(CurPrintData.Data2Print.toString());		    		
		    		if(Zaehler > 10)
		    		{
		    		   PrintError = linePrinter.printNormal(receiptData.toString());
		    		   if(PrintError == 0)
		    		   {
		    		   receiptData = new StringBuilder();
		               Zaehler = 0;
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

			    // The reported arg1 is whichever open, retry or printNormal result was stored
			    // last.
			    linePrinter.close();			    
			    PrintQueue.PrintQueueResult.sendMessage(PrintQueue.PrintQueueResult.obtainMessage(JobID, PrintError,0));
			}		
		}).run();		
		
			
	}
	
	/**
	 * Wraps a 488-byte bitmap (61 rows of 8 bytes) in one ESC|<n>E block. The block sets left
	 * margin 208, then sends GS v 0 with 24 bytes per row (8 × 3) and 183 rows (61 × 3), then the
	 * widened data, then resets the margin to 0. Its length is 12 header chars + 183 × 24 = 4392
	 * data chars + 4 trailer chars = 4408, so it starts with ESC|4408E.
	 */
	private String CreateQRCodePacket( byte[] QRCode)
	{
		StringBuilder seq = new StringBuilder();
		StringBuilder packet = new StringBuilder();
		if(mTriple == null)
			createWide();
		
		packet.append(GS);
		packet.append('L');
		packet.append((char)208);
		packet.append((char)0x0);
		packet.append(GS);
		packet.append('v');
		packet.append('0');		
		packet.append((char)0x0);
		packet.append((char)0x18);
		packet.append((char)0x0);
		packet.append((char)183);
		packet.append((char)0x0);
		// each dot is tripled in width and each row is sent three times
		for(int y = 60; y >= 0 ;y--)
		{
			StringBuilder Line = new StringBuilder();
			for( int x = 0; x < 8; x++)
			{
				// Rows are read from index 60 down to 0. Each byte becomes three bytes, high byte
				// first, which keeps the bit order; e.g. 0x81 maps to 0xE00007, sent as E0 00 07.
				int	triple = mTriple[QRCode[y*8+x] & 0xff];
				Line.append((char)((triple>>16)&0xff));
				Line.append((char)((triple>>8)&0xff));
				Line.append((char)((triple)&0xff));
			}
			packet.append(Line.toString());			
			packet.append(Line.toString());			
			packet.append(Line.toString());			
		}
		packet.append(GS);
		packet.append('L');
		packet.append((char)0x0);
		packet.append((char)0x0);
		
		seq.append(ESC + String.format("|%dE", packet.length()) + packet.toString());
		
		return seq.toString();
	}
	
	/**
	 * Loads four logos and fills empty slots: TopLogo comes from the first stored of BottomLogo,
	 * Logo3 and Logo4, and the other slots copy TopLogo. It returns silently if no logo exists, if
	 * the address cannot be resolved, or if the open fails; a failed open also skips close.
	 */
	public void LoadGraphicLogo(final String NetAdress)
	{
		RctLogoDB LogoDB = new RctLogoDB();
		Bitmap TopLogo = LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.TOPLOGO));  
		Bitmap BottomLogo = LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.BOTTOMLOGO)); 
		Bitmap Logo3 = LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.LOGO_3));
		Bitmap Logo4 = LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.LOGO_4));
		if(TopLogo == null)
			TopLogo = BottomLogo != null ? BottomLogo : (Logo3 != null ? Logo3 : Logo4);

		if(BottomLogo == null)
			BottomLogo = TopLogo;
		if(Logo3 == null)
			Logo3 = TopLogo;
		if(Logo4 == null)
			Logo4 = TopLogo;
		if(TopLogo == null && BottomLogo == null && Logo3 == null && Logo4 == null)
			return;
		
		InetAddress host = null;
		try {
			host = InetAddress.getByName(NetAdress);
		} catch (NullPointerException e) {
			e.printStackTrace();
			return;
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return;
		}
		if(host == null)
			return;
		
	    LinePrinterDeviceBase linePrinterDevice = new LanUp400(host,9100);
		LinePrinter linePrinter = new LinePrinter();
		if(linePrinter.open(linePrinterDevice) > 0)
			return;
		LogCat.Log(0, "LoadGraphicLogo Open " + PrintError);
		// Each logo is scaled to 576 × 168 with filtering and sent as a four-element array in slot
		// order.
		Bitmap[] bitmap = new Bitmap[4];
        bitmap[0] = Bitmap.createScaledBitmap(TopLogo, 576, 168, true);
        bitmap[1] = Bitmap.createScaledBitmap(BottomLogo, 576, 168, true);
        bitmap[2] = Bitmap.createScaledBitmap(Logo3, 576, 168, true);
        bitmap[3] = Bitmap.createScaledBitmap(Logo4, 576, 168, true);
        
        PrintError = linePrinter.setBitmap(bitmap);
        LogCat.Log(0, "LoadGraphicLogo Send " + PrintError);
        linePrinter.close();
	}
	/**
	 * Works like the other overload, except the given bitmap fills the third slot in place of the
	 * LOGO_3 record. If it is null, that slot copies TopLogo; if TopLogo and BottomLogo are both
	 * missing, the given bitmap becomes TopLogo.
	 */
	public void LoadGraphicLogo(final String NetAdress, Bitmap QRCode)
	{
		RctLogoDB LogoDB = new RctLogoDB();
		Bitmap TopLogo = LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.TOPLOGO));  
		Bitmap BottomLogo = LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.BOTTOMLOGO)); 
		Bitmap Logo3 = QRCode;
		Bitmap Logo4 = LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.LOGO_4));
		if(TopLogo == null)
			TopLogo = BottomLogo != null ? BottomLogo : (Logo3 != null ? Logo3 : Logo4);

		if(BottomLogo == null)
			BottomLogo = TopLogo;
		if(Logo3 == null)
			Logo3 = TopLogo;
		if(Logo4 == null)
			Logo4 = TopLogo;
		if(TopLogo == null && BottomLogo == null && Logo3 == null && Logo4 == null)
			return;
		
		InetAddress host = null;
		try {
			host = InetAddress.getByName(NetAdress);
		} catch (NullPointerException e) {
			e.printStackTrace();
			return;
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return;
		}
		if(host == null)
			return;
		
	    LinePrinterDeviceBase linePrinterDevice = new LanUp400(host,9100);
		LinePrinter linePrinter = new LinePrinter();
		if(linePrinter.open(linePrinterDevice) > 0)
			return;
		LogCat.Log(0, "LoadGraphicLogo Open " + PrintError);
		Bitmap[] bitmap = new Bitmap[4];
        bitmap[0] = Bitmap.createScaledBitmap(TopLogo, 576, 168, true);
        bitmap[1] = Bitmap.createScaledBitmap(BottomLogo, 576, 168, true);
        bitmap[2] = Bitmap.createScaledBitmap(Logo3, 576, 168, true);
        bitmap[3] = Bitmap.createScaledBitmap(Logo4, 576, 168, true);
        
        PrintError = linePrinter.setBitmap(bitmap);
        LogCat.Log(0, "LoadGraphicLogo Send " + PrintError);
        linePrinter.close();
	}
	
	/**
	 * Expands bit i of a byte into bits 3i to 3i+2 of a 24-bit value, using octal masks in which
	 * each 7 is three set bits; e.g. 0x03 gives 077 (0x3F), and 0xFF gives 0xFFFFFF.
	 */
	private void createWide() {
        mTriple = new int[256];

        for (int i = 0; i < 256; ++i) {
            int quad = 0;
            if ((i&0x1) != 0) {
                quad |= 007;
            }
            if ((i&0x2) != 0) {
                quad |= 070;
            }
            if ((i&0x4) != 0) {
                quad |= 0700;
            }
            if ((i&0x8) != 0) {
                quad |= 07000;
            }
            if ((i&0x10) != 0) {
                quad |= 070000;
            }
            if ((i&0x20) != 0) {
                quad |= 0700000;
            }
            if ((i&0x40) != 0) {
                quad |= 07000000;
            }
            if ((i&0x80) != 0) {
                quad |= 070000000;
            }
            mTriple[i] = quad;
        }
    }

}
