/*
 * Sends print-buffer text to Epson printers through the ePOS-Print Builder and Print classes, and
 * pulses cash drawers. StartPrint and StartTMU220Print each open the printer over the network or
 * USB and load the buffered lines for a print ID. They turn each line's ESC sequences into Builder
 * calls, send the result in batches, optionally cut and pulse the drawer, and post the job ID and
 * a result code to PrintQueueResult: 0 done, -1 nothing to print, 1 open or setup failed, 55 send
 * or status error. StartPrint hands each line to ConvertDataString, which reports a slip form feed
 * back through the shared IsSlipFormFeed field, while StartTMU220Print parses lines inline with
 * TM-U220 specific ESC commands.
 */
package de.gartemex.android.cashreg.print;

import static de.gartemex.android.cashreg.print.PrintQueue.PrintQueueResult;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.epson.eposprint.Builder;
import com.epson.eposprint.EposException;
import com.epson.eposprint.Print;
import com.google.zxing.WriterException;

import de.gartemex.android.cashreg.EKaBS.eReceipt;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.RctLogoDB;
import de.gartemex.android.cashreg.device.LoxBox;
import de.gartemex.android.cashreg.library.AddOrderPGM;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.USBLib;
import de.gartemex.android.cashreg.library.WormAPI;
import de.gartemex.android.cashreg.main.ClerkLocation;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.key.QRCodePrint;
import de.gartemex.android.cashreg.main.key.ReceiptOnOffKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//This Class is for Printing with a EPOS TM Printer
public class EPSONPrinter {
	
	/**
	 * Timeout passed to every sendData call; StartPrint multiplies it by 50 for slip jobs, so
	 * 10000 becomes 500000.
	 */
	final int SEND_TIMEOUT = 10000;
	/**
	 * Set by ConvertDataString when a TM-H6000 line holds a form feed and cleared by StartPrint
	 * right after it flushes the batch; while set, ConvertDataString leaves the newline off that
	 * line.
	 */
	private boolean IsSlipFormFeed = false;
	
	public EPSONPrinter(){
	}
	
	/**
	 * Prints buffer PrintID by parsing each line's escape codes inline and reports to
	 * PrintQueueResult under JobID. The Runnable is invoked with run(), not start(), so all work,
	 * including network I/O, happens on the caller's thread and the method returns only when
	 * printing is over. With IsPartPrint the closing cut and drawer pulse are left out.
	 */
	public void StartTMU220Print(final int PrintID, final int JobID, final String NetAdress, boolean IsPartPrint, final String PrinterName, final boolean IsNetwork, final String PrintJobName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Print printer = new Print(MainActivity.getMainContext());
				PrintBuffer PrintBuffer1 = new PrintBuffer();

				PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
				// The order program settings of the printer named by PrintJobName decide later
				// whether a drawer pulse follows the cut.
				PrinterTypeData = new PrinterDB().GetPrinterByName(PrintJobName, PrinterTypeData);
				
				AddOrderPGM NewOrderPGM = new AddOrderPGM();
				NewOrderPGM.KeyPGM.SetEBCD(PrinterTypeData.OrderPGM);
				
				boolean IsTMU220 = false;

				// Only the model name TM-U220 (case and surrounding spaces ignored) enables the
				// reverse feed, the ESC ! size bytes and the ESC r reverse command below.
				if (PrinterName.trim().equalsIgnoreCase("TM-U220")){
					IsTMU220 = true;
				}

				try {
					// Network printers open with the trimmed address, TM-U220 with an extra 8000
					// argument; USB printers use the device USBLib finds. Any failure reports
					// result 1 and ends the job without printing.
					if (IsNetwork) {
						if(IsTMU220){
							printer.openPrinter(0, NetAdress.trim(), 0, 1000,
								8000);
						}else{
							printer.openPrinter(0, NetAdress.trim(), 0, 1000);
						}
					} else {
						printer.openPrinter(2, USBLib.FindEPSONUSBPrinter(), 0, 1000);
					}
				} catch (Exception e) {
					LogCat.LogDebug("EPSONPrinter " + NetAdress + " " + ((EposException) e).getErrorStatus()); 
					e.printStackTrace();
					PrintQueueResult.sendMessage(PrintQueueResult.obtainMessage(JobID, 1, 1));
					return;
				}

				Builder builder;
				try {
					builder = new Builder(PrinterName.trim(), 0,
							MainActivity.getMainContext());
				} catch (EposException e) {
					PrintQueueResult.sendMessage(PrintQueueResult.obtainMessage(JobID, 1, 1));
					e.printStackTrace();
					return;
				}
				// The loop below handles each element one pass after fetching it, so the element
				// fetched last is never printed; a trailing ##QR line therefore gets an ESC|N
				// filler line after it so that the QR line itself goes out.
				List<PrintBufferDB.PrintData> DtlPrintData = PrintBuffer1.GetAllPrintData(PrintID);
				if(!DtlPrintData.isEmpty() && DtlPrintData.get(DtlPrintData.size() - 1).Data2Print.toString().contains("##QR")){
					PrintBufferDB.PrintData pdata = new PrintBufferDB.PrintData();
					pdata.Data2Print.append("\u001B|N");
					DtlPrintData.add(pdata);
				}
				
				Iterator<PrintBufferDB.PrintData> PrintDtlData = DtlPrintData.iterator();

				// An empty buffer reports -1 and ends the job.
				if (DtlPrintData.isEmpty()){
					PrintQueueResult.sendMessage(PrintQueueResult.obtainMessage(JobID, -1, 0));
					return;
				}
				
				int status1[] = new int[1];
				int battery1[] = new int[1];

				// Starts as an empty placeholder: the first pass finds nothing in it and only then
				// fetches the first real line.
				PrintBufferDB.PrintData CurPrintData = new PrintBufferDB.PrintData();
				
				
				// Queues the 0x1B 0x65 0x02 command twice, or three times when a dry-cleaning
				// talon is configured, and sends it before any text; send errors here are only
				// logged and printing goes on.
				if(IsTMU220 && !GeneralSysPGM.getInstance().IsNoReverseLineFeed()){
					byte Command[] = {
						0x1b,0x65,0x02
					};
					try {
						builder.addCommand(Command);
						builder.addCommand(Command);
						if(AddOrderPGM.getInstance().CreateDryCleaningTalon())
							builder.addCommand(Command);
						printer.sendData(builder, SEND_TIMEOUT, status1, battery1);
						builder.clearCommandBuffer();
					} catch (EposException e) {
						e.printStackTrace();
					}
				}
				
				
				// Each pass resets font, alignment and language, copies plain characters into
				// PrintText, interprets ESC sequences and sends the line at once; an EposException
				// reports 55 and leaves the loop, but the cut step below still runs.
				while(PrintDtlData.hasNext()){
					boolean IsDoubleWidth = false;
					boolean IsLineFeed = false;
					boolean IsReverse = false;
					
					try {
						builder.addTextFont(0);
						
						builder.addTextAlign(0);
						builder.addTextLang(0);
						int Number;
						StringBuffer PrintText = new StringBuffer();

						// The scan stops before the last character, which is never copied; a
						// newline is appended when the text is sent.
						for(int i=0;i<CurPrintData.Data2Print.length() - 1;i++){
							if (CurPrintData.Data2Print.charAt(i) == 0x1b){
								// After ESC the digits are summed, not read as a decimal, until an
								// uppercase letter or '#' ends the sequence: ESC|4C gives Number 4
								// (double width and height), while ESC|12C gives 1+2 = 3.
								Number = 0;
								
								for(;i<CurPrintData.Data2Print.length();i++){
									if ((CurPrintData.Data2Print.charAt(i) >='A' && CurPrintData.Data2Print.charAt(i) <= 'Z') 
											|| CurPrintData.Data2Print.charAt(i) == '#'){
										if (CurPrintData.Data2Print.charAt(i) == 'C'){
											byte CommandFont[] = new byte[3];
											
											// Number 1 asks for a line feed instead of text unless
											// double width is already on; 2, 3 and 4 select double
											// width, double height or both, mirrored on TM-U220 by
											// an ESC ! byte of 0x20, 0x10 or 0x30.
											switch(Number){
												case 1:{
													if(!IsDoubleWidth){
														IsLineFeed = true;
													}
													break;
												}
												case 2:{
													builder.addTextDouble(1, 0);
													
													CommandFont[2] = 0x20;
													IsDoubleWidth = true;
													break;
												}
												case 3:{
													builder.addTextDouble(0, 1);
													CommandFont[2] = 0x10;
													break;
												}
												case 4:{
													builder.addTextDouble(1, 1);
													CommandFont[2] = 0x30;
													IsDoubleWidth = true;
													break;
												}
											}
											
											if(IsTMU220 && Number > 1){
												CommandFont[0] = 0x1b;
												CommandFont[1] = 33;
												builder.addCommand(CommandFont);
											}
										}

										break;
									}
									if(CurPrintData.Data2Print.charAt(i) >= '0' && CurPrintData.Data2Print.charAt(i) <= '9'){
										Number += (int)CurPrintData.Data2Print.charAt(i) - 48; 
									}
									// 'rv' inside the sequence marks reverse printing, which only
									// the TM-U220 path turns into ESC r 1.
									if (CurPrintData.Data2Print.charAt(i) == 'r' && CurPrintData.Data2Print.charAt(i+1) == 'v'){ 
										if(IsTMU220){
											IsReverse = true;
										}
									}
									
									// 'lF' feeds Number lines at once; ESC|3lF feeds three.
									if (CurPrintData.Data2Print.charAt(i) == 'l' && CurPrintData.Data2Print.charAt(i+1) == 'F'){
										builder.addFeedLine(Number);
									}
								}
								
								//Check for TSE
								if (CurPrintData.Data2Print.charAt(i) == '#'){
									// A '#' ending the sequence is checked for the
									// ##QR<transaction>;<time>% form: the text before the ';' is
									// the transaction number and the text up to the '%' is the
									// time, both passed to WormAPI, and the TSE text is sent
									// together with the text collected so far.
									i++;
									if (CurPrintData.Data2Print.charAt(i) == '#'){
										if (CurPrintData.Data2Print.charAt(i+1) == 'Q' && CurPrintData.Data2Print.charAt(i+2) == 'R'){
											StringBuffer TransNum = new StringBuffer();
											StringBuffer TransTime = new StringBuffer();
											
											boolean IsFirst = true;
											
											i = i+3;
											
											// At most 255 characters are scanned; without a '%' in
											// that range, i stays where it was and the gathered
											// fields are still used.
											for(int z=0;z < 255;z++){
												if (CurPrintData.Data2Print.charAt(z+i) == ';'){
													IsFirst = false;
												}else if (CurPrintData.Data2Print.charAt(z+i) == '%'){
													i = i+z+1;
													break;
												}else{
													if(IsFirst){
														TransNum.append(CurPrintData.Data2Print.charAt(z+i));
													}else{
														TransTime.append(CurPrintData.Data2Print.charAt(z+i));
													}									
												}
											}
											
											//Print TSE Data as Text
											builder.addText(WormAPI.GenerateTSEValueString(new Integer(TransNum.toString()), TransTime.toString(), PrinterName).GetAllString());
											PrintText.append("\n");
											builder.addText(PrintText.toString());
											builder.addTextPosition(0);
											printer.sendData(builder, SEND_TIMEOUT, status1, battery1);
											builder.clearCommandBuffer();
										}
									}
								}
								
							}else{
								PrintText.append(CurPrintData.Data2Print.charAt(i));
							}
						}
						
						//Do nothing if we have an Empty Line
						if (CurPrintData.Data2Print.length() == 3){
							builder.clearCommandBuffer();
							CurPrintData = PrintDtlData.next();
							continue;
						}

						int Length = PrintText.toString().length();
						
						// Reverse and line-feed commands are queued before the text so they apply
						// to this batch.
						if (IsReverse){
							if(IsTMU220){
								byte CommandReverse[] = new byte[3];

								CommandReverse[0] = 0x1b;
								CommandReverse[1] = 'r';
								CommandReverse[2] = 0x01;

								builder.addCommand(CommandReverse);
							}else{
								builder.addTextStyle(1, 0,
										0, 1);
							}
						}

						// A line-feed request prints no text; it sets line spacing 8 and feeds two
						// lines.
						if (IsLineFeed){
							if(IsTMU220){
								byte Command[] = new byte[3];
	
								Command[0] = 0x1b;
								Command[1] = 33;
								Command[1] = 0x00;
								
								builder.addCommand(Command);
							}
							builder.addTextLineSpace(8);
							builder.addFeedLine(2);
	
							printer.sendData(builder, SEND_TIMEOUT, status1, battery1);
							builder.clearCommandBuffer();
						}else{
							// Text is cut to PrintFMT's MaxReceiptLen for the model, halved for
							// double width; with a width of 42, a double-width line keeps 21
							// characters.
							if (Length > 0) {
								PrintFMT Format1 = new PrintFMT(PrinterName);

								int PrintLen = Format1.MaxReceiptLen;
								if(IsDoubleWidth)
									PrintLen = PrintLen /2;
								if (Length > PrintLen){
									PrintText.setLength(PrintLen);
								}

								if(IsTMU220){
									byte Command[] = new byte[3];
	
									Command[0] = 0x1b;
									Command[1] = 33;
									Command[1] = 0x00;
									
									builder.addCommand(Command);
								}
								
								PrintText.append("\n");
								builder.addText(PrintText.toString());
								builder.addTextPosition(0);
								printer.sendData(builder, SEND_TIMEOUT, status1, battery1);
								builder.clearCommandBuffer();
							}
						}
					} catch (EposException e) {
						e.printStackTrace();
						PrintQueueResult.sendMessage(PrintQueueResult.obtainMessage(
								JobID, 55, 0));
						break;
					}
					CurPrintData = PrintDtlData.next();
				}

				// Full prints end with a cut, preceded on TM-U220 by one more reverse-feed command
				// when a talon is configured, plus a drawer pulse if the printer's order program
				// asks for it.
				if (!IsPartPrint){
					try {
						if(IsTMU220){
							if(AddOrderPGM.getInstance().CreateDryCleaningTalon()){
								byte Command[] = {
									0x1b,0x65,0x02
								};
								builder.addCommand(Command);
							}
						}
						
						builder.addCut(1);
						if(NewOrderPGM.IsSendOrderSignal()){
							builder.addPulse(0, 3);
						}
						
						printer.sendData(builder, SEND_TIMEOUT, status1, battery1);

					} catch (EposException e) {
						e.printStackTrace();
						PrintQueueResult.sendMessage(PrintQueueResult.obtainMessage(JobID, 55, 0));
					}
					// Bit 0x2 of the returned status is taken as a completed print; without it a
					// full print reports 55.
					if ((status1[0] & 0x2) != 0x2) {
						PrintQueueResult.sendMessage(PrintQueueResult.obtainMessage(JobID, 55,0));
					}
				}
				
				// Reports 0 whenever the last status has bit 0x2, partial prints included.
				if ((status1[0] & 0x2) == 0x2) {
					PrintQueueResult.sendMessage(PrintQueueResult.obtainMessage(JobID, 0, 0));
				}
				
				// Close errors are ignored because the result has already been posted.
				try {
					printer.closePrinter();
				} catch (Exception e) {
				}
			
			}
		}).run();
	}

	/**
	 * Prints buffer PrintID through ConvertDataString, sending up to 300 converted lines per
	 * sendData, and reports to PrintQueueResult under JobID; like StartTMU220Print, the Runnable
	 * runs on the caller's thread. PrintJobName selects slip mode and whether the drawer-pulse
	 * setting is checked, and PrinterName selects the Builder model and the connection type.
	 */
	public void StartPrint(final int PrintID, final int JobID, final String NetAdress, boolean IsPartPrint, final String PrinterName, final boolean IsNetPrint, final String PrintJobName){
		// Records the buffer id in the static QueuePrintID, shared by all instances.
		QueuePrintID = PrintID;
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				Print printer = new Print(MainActivity.getMainContext());
				PrintBuffer PrintBuffer1 = new PrintBuffer();
				boolean IsTMH6000 = false;
				boolean IsSlipPrinting = false;
				
				if (PrinterName.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_H6000))){
					IsTMH6000 = true;
				}
				
				if(PrintJobName.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SLIPPRINTER))){
					IsSlipPrinting = true;
				}
				
				// Jobs sent to the clerk's current receipt printer, the report printer or the post
				// printer are not order printers; only order printers consult the order program
				// for a drawer pulse after the cut.
				boolean IsUseAsOrderPrinter = true;
				if(PrintJobName.trim().equalsIgnoreCase(ClerkLocation.getInstance().GetCurReceiptPrinter())){
					IsUseAsOrderPrinter = false;
				}else if(PrintJobName.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.REPORTPRINTER))){
					IsUseAsOrderPrinter = false;
				}else if(PrintJobName.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.POSTPRINTER))){
					IsUseAsOrderPrinter = false;
				}				
								
				
				try {
					// TM-P60 and TM-P80 open with device type 1 and the untrimmed address; other
					// network printers use type 0 with the extra 8000 argument, and USB printers
					// use the device found by USBLib.
					if(IsMobilePrinter(PrinterName.trim())){
						printer.openPrinter(1, NetAdress, 0, 1000);
					}else if (IsNetPrint) {
						printer.openPrinter(0, NetAdress, 0, 1000, 8000);
					} else {
						printer.openPrinter(2, USBLib.FindEPSONUSBPrinter(), 0, 1000);
					}
				} catch (EposException e) {
					e.printStackTrace();
					PrintQueueResult.sendMessage(PrintQueueResult.obtainMessage(
							JobID, 1, 1));
					return;
				}

				Builder builder;
				try {

					// A TM-H6000 is driven with a TM-T88V Builder; other models use their own
					// name.
					if (IsTMH6000){
						builder = new Builder("TM-T88V", 0,
								MainActivity.getMainContext());
					}else{
						builder = new Builder(PrinterName.trim(), 0,
								MainActivity.getMainContext());
					}
					
				} catch (EposException e) {
					PrintQueueResult.sendMessage(PrintQueueResult.obtainMessage(JobID, 1, 1));
					e.printStackTrace();
					try {
						printer.closePrinter();
					} catch (Exception e2) {
					}
					return;
				}

				ArrayList<Object> FinalBuffer = new ArrayList<Object>();
				
				List<PrintBufferDB.PrintData> DtlPrintData = PrintBuffer1.GetAllPrintData(PrintID);
				if (DtlPrintData.isEmpty()){
					PrintQueueResult.sendMessage(PrintQueueResult.obtainMessage(JobID, -1, 0));
					try {
						printer.closePrinter();
					} catch (Exception e) {
					}
					return;
				}

				int status1[] = new int[1];
				int battery1[] = new int[1];
				// counter1 counts lines queued since the last send; reaching MaxLines1 (300) or a
				// slip form feed triggers a send, and whatever remains goes out after the loop.
				int counter1 = 0;
				int MaxLines1 = 300;
				int NewTimeOut = SEND_TIMEOUT;
				
				// Slip jobs get fifty times the normal timeout: 500000 instead of 10000.
				if(IsSlipPrinting){
					NewTimeOut = NewTimeOut * 50;
				}
				
				for (PrintBufferDB.PrintData StringPrintData : DtlPrintData) {
					// In slip mode every line is preceded by the 0x1B 0x63 0x30 0x04 command.
					if(IsSlipPrinting){
						//Init Command if we are Slip Printing
						byte CommandFont[] = {
							0x1b,0x63,0x30,0x04
						};
						try {
							builder.addCommand(CommandFont);
						} catch (EposException e) {
							e.printStackTrace();
						}
					}
					
					// ConvertDataString appends to and returns the same Builder, and may set
					// IsSlipFormFeed, which is read right after.
					builder = ConvertDataString(builder, StringPrintData.Data2Print, IsTMH6000, PrinterName, IsSlipPrinting);
					counter1++;

					if (counter1 >= MaxLines1 || IsSlipFormFeed) {
						counter1 = 0;
						IsSlipFormFeed = false;
						
						try {
							printer.sendData(builder, NewTimeOut, status1,battery1);
							builder.clearCommandBuffer();
							// A 10 ms pause follows each slip batch.
							if(IsSlipPrinting){
								try {
									Thread.sleep(10);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								
							}
						} catch (EposException e) {
							// On a TM-H6000, a failed send whose status has bit 0x80000 (logged
							// below as ST_RECEIPT_END) is not treated as an error: the batch is
							// discarded and the loop goes on with the next line, after a 500 ms
							// pause for slip jobs.
							if (IsTMH6000){
								if ((status1[0] & 0x80000) == 0x80000){
									builder.clearCommandBuffer();
									if(IsSlipPrinting){
										try {
											Thread.sleep(500);
										} catch (InterruptedException e2) {
											e2.printStackTrace();
										}
										
									}
									continue;
								}
							}
							e.printStackTrace();
							// Any other failure logs the exception status and the returned status
							// bit by bit, reports 55, closes the port and ends the job.
							LogCat.LogDebug("ErrorMsg " + status1[0] + e.getErrorStatus() + " " + IsTMH6000); 
							if ((e.getErrorStatus() & 0x1) == 0x1)LogCat.LogDebug("ErrorMsg ST_NO_RESPONSE");
							if ((e.getErrorStatus() & 0x4) == 0x4)LogCat.LogDebug("ErrorMsg ST_BATTERY_OFFLINE");
							if ((e.getErrorStatus() & 0x8) == 0x8)LogCat.LogDebug("ErrorMsg ST_OFF_LINE");
							if ((e.getErrorStatus() & 0x20) == 0x20)LogCat.LogDebug("ErrorMsg ST_COVER_OPEN");
							if ((e.getErrorStatus() & 0x40) == 0x40)LogCat.LogDebug("ErrorMsg ST_PAPER_FEED");
							if ((e.getErrorStatus() & 0x100) == 0x100)LogCat.LogDebug("ErrorMsg ST_WAIT_ON_LINE");
							if ((e.getErrorStatus() & 0x200) == 0x200)LogCat.LogDebug("ErrorMsg ST_PANEL_SWITCH");
							if ((e.getErrorStatus() & 0x400) == 0x400)LogCat.LogDebug("ErrorMsg ST_MECHANICAL_ERR");
							if ((e.getErrorStatus() & 0x800) == 0x800)LogCat.LogDebug("ErrorMsg ST_AUTOCUTTER_ERR");
							if ((e.getErrorStatus() & 0x2000) == 0x2000)LogCat.LogDebug("ErrorMsg ST_UNRECOVER_ERR");
							if ((e.getErrorStatus() & 0x4000) == 0x4000)LogCat.LogDebug("ErrorMsg ST_AUTORECOVER_ERR");
							if ((e.getErrorStatus() & 0x20000) == 0x20000)LogCat.LogDebug("ErrorMsg ST_RECEIPT_NEAR_END");
							if ((e.getErrorStatus() & 0x80000) == 0x80000)LogCat.LogDebug("ErrorMsg ST_RECEIPT_END");
							if ((e.getErrorStatus() & 0x1000000) == 0x1000000)LogCat.LogDebug("ErrorMsg ST_BUZZER");
							if ((e.getErrorStatus() & 0x10000000) == 0x10000000)LogCat.LogDebug("ErrorMsg ST_HEAD_OVERHEAT");
							if ((e.getErrorStatus() & 0x20000000) == 0x20000000)LogCat.LogDebug("ErrorMsg ST_MOTOR_OVERHEAT");
							if ((e.getErrorStatus() & 0x40000000) == 0x40000000)LogCat.LogDebug("ErrorMsg ST_BATTERY_OVERHEAT");
							if ((e.getErrorStatus() & 0x1000) == 0x1000)LogCat.LogDebug("ErrorMsg ST_WRONG_PAPER");
							

							if ((status1[0] & 0x1) == 0x1)LogCat.LogDebug("ErrorMsg2 ST_NO_RESPONSE");
							if ((status1[0] & 0x4) == 0x4)LogCat.LogDebug("ErrorMsg2 ST_BATTERY_OFFLINE");
							if ((status1[0] & 0x8) == 0x8)LogCat.LogDebug("ErrorMsg2 ST_OFF_LINE");
							if ((status1[0] & 0x20) == 0x20)LogCat.LogDebug("ErrorMsg2 ST_COVER_OPEN");
							if ((status1[0] & 0x40) == 0x40)LogCat.LogDebug("ErrorMsg2 ST_PAPER_FEED");
							if ((status1[0] & 0x100) == 0x100)LogCat.LogDebug("ErrorMsg2 ST_WAIT_ON_LINE");
							if ((status1[0] & 0x200) == 0x200)LogCat.LogDebug("ErrorMsg2 ST_PANEL_SWITCH");
							if ((status1[0] & 0x400) == 0x400)LogCat.LogDebug("ErrorMsg2 ST_MECHANICAL_ERR");
							if ((status1[0] & 0x800) == 0x800)LogCat.LogDebug("ErrorMsg2 ST_AUTOCUTTER_ERR");
							if ((status1[0] & 0x2000) == 0x2000)LogCat.LogDebug("ErrorMsg2 ST_UNRECOVER_ERR");
							if ((status1[0] & 0x4000) == 0x4000)LogCat.LogDebug("ErrorMsg2 ST_AUTORECOVER_ERR");
							if ((status1[0] & 0x20000) == 0x20000)LogCat.LogDebug("ErrorMsg2 ST_RECEIPT_NEAR_END");
							if ((status1[0] & 0x80000) == 0x80000)LogCat.LogDebug("ErrorMsg2 ST_RECEIPT_END");
							if ((status1[0] & 0x1000000) == 0x1000000)LogCat.LogDebug("ErrorMsg2 ST_BUZZER");
							if ((status1[0] & 0x10000000) == 0x10000000)LogCat.LogDebug("ErrorMsg2 ST_HEAD_OVERHEAT");
							if ((status1[0] & 0x20000000) == 0x20000000)LogCat.LogDebug("ErrorMsg2 ST_MOTOR_OVERHEAT");
							if ((status1[0] & 0x40000000) == 0x40000000)LogCat.LogDebug("ErrorMsg2 ST_BATTERY_OVERHEAT");
							if ((status1[0] & 0x1000) == 0x1000)LogCat.LogDebug("ErrorMsg2 ST_WRONG_PAPER");
							
							PrintQueueResult.sendMessage(PrintQueueResult.obtainMessage(JobID, 55,0));
							try {
								// Close Port
								printer.closePrinter();
							} catch (Exception e2) {
							}
							return;
						}
					}
				}

				// Sends whatever is still queued after the last full batch.
				try {
					printer.sendData(builder, NewTimeOut, status1,battery1);
					builder.clearCommandBuffer();
				} catch (EposException e1) {
					e1.printStackTrace();
					LogCat.LogDebug("ErrorMsg " + status1[0] + e1.getErrorStatus() + " " + IsTMH6000); 
					e1.printStackTrace();
					PrintQueueResult.sendMessage(PrintQueueResult.obtainMessage(JobID, 55, 0));

					try {
						// Close Port
						printer.closePrinter();
					} catch (Exception e) {
					}
					return;
				}

				// Full non-slip prints get a cut and, for order printers whose signal is set, a
				// drawer pulse, sent with the normal timeout. On failure this reports 55, closes
				// the port and drops the printer reference, so the final close raises an exception
				// that is swallowed.
				if (!IsPartPrint) {
					if(!IsSlipPrinting){
						try {
							builder.addCut(1);
							if(IsUseAsOrderPrinter){
								PrinterDB.PrinterData TempPrinterTypeData = new PrinterDB.PrinterData();
								
								TempPrinterTypeData = new PrinterDB().GetPrinterByName(PrintJobName, TempPrinterTypeData);
								
								AddOrderPGM NewOrderPGM = new AddOrderPGM();
								NewOrderPGM.KeyPGM.SetEBCD(TempPrinterTypeData.OrderPGM);
								
								if(NewOrderPGM.IsSendOrderSignal()){
									builder.addPulse(0, 3);
								}
							}
							printer.sendData(builder, SEND_TIMEOUT, status1,battery1);
							
						} catch (EposException e) {
							e.printStackTrace();
							PrintQueueResult.sendMessage(PrintQueueResult.obtainMessage(JobID, 55,0));
							try {
								printer.closePrinter();
							} catch (Exception e2) {
							}
							printer = null;
						}
					}
					// Slip jobs report 0 here whatever the status; full non-slip prints without
					// bit 0x2 report 55.
					if(IsSlipPrinting){
						PrintQueueResult.sendMessage(PrintQueueResult.obtainMessage(JobID, 0, 0));

					}else if ((status1[0] & 0x2) != 0x2) {
						PrintQueueResult.sendMessage(PrintQueueResult.obtainMessage(JobID, 55, 0));
					}
				}
				// With bit 0x2 set this reports 0 for partial prints too, so a slip job with that
				// bit reports 0 twice.
				if ((status1[0] & 0x2) == 0x2) {
					PrintQueueResult.sendMessage(PrintQueueResult.obtainMessage(JobID, 0, 0));
				}

				try {
					// Close Port
					printer.closePrinter();
				} catch (Exception e) {
				}
				
			}
		}).run();
	}

	/**
	 * Always answers false; the drawer state is not queried.
	 */
	public boolean IsDrawerOpen(int DrawerNo) {
		return false;
	}
	
	/**
	 * Pulses a drawer on the clerk's current receipt printer on a separate thread, so the caller
	 * does not wait. Only printers of type TM-T88 are handled; others return silently. DrawerNo 1
	 * pulses connector 0 and any other number connector 1, and failures are only logged.
	 */
	public void OpenDrawer(final int DrawerNo) {
		new Thread(new Runnable() {
			@Override
			//TODO Check if Printer is open
			public void run() {
				PrinterDB CurPrinter = new PrinterDB();

				PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
				PrinterTypeData = CurPrinter.GetPrinterByName(ClerkLocation.getInstance().GetCurReceiptPrinter(), PrinterTypeData);
				
				
				if(!PrinterTypeData.PrinterType.equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_T88))){
					return;
				}
				
				Print printer = new Print(MainActivity.getMainContext());
				try {
					// A USB connection uses the device USBLib finds; otherwise the stored IP
					// address is used.
					if(PrinterTypeData.Connection.equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.USB))){
						printer.openPrinter(2, USBLib.FindEPSONUSBPrinter(), 0, 1000);
					}else{
						printer.openPrinter(0, PrinterTypeData.IPAdress.trim(), 0, 1000);
					}
				} catch (EposException e) {
					e.printStackTrace();
					return;
				}

				Builder builder;
				try {
					LogCat.LogDebug("EposPrintDriver " + PrinterTypeData.PrinterType + ","); 
					builder = new Builder(PrinterTypeData.PrinterType, 0,MainActivity.getMainContext());
					
				} catch (EposException e) {
					e.printStackTrace();
					return;
				}

				int status1[] = new int[1];
				int battery1[] = new int[1];
				
				try {
					if (DrawerNo == 1){
						builder.addPulse(0, 0);	
					}else{
						builder.addPulse(1, 0);		
					}
					
					printer.sendData(builder, SEND_TIMEOUT, status1,battery1);
				} catch (EposException e) {
					e.printStackTrace();
				}
				
				try {
					// Close Port
					printer.closePrinter();
				} catch (Exception e) {
				}
				
			}
		}).start();
	}

	/**
	 * Turns one buffer line into Builder calls: plain characters collect in PrintText, and ESC
	 * sequences set size, style and feeds or add images and barcodes. The remaining text is cut to
	 * the line width and added with a newline. The same Builder is returned, also after errors,
	 * which are only logged, and size and style are reset at the end so the next line starts
	 * plain.
	 */
	private Builder ConvertDataString(Builder builder, StringBuffer PrintData, boolean IsTMH6000, final String PrinterName, boolean IsSlipPrinting){
		boolean IsDoubleWidth = false;
		boolean IsLineFeed = false;
		boolean IsReverse = false;
		boolean IsUnderline = false;
		boolean isTextAdded = false;
		StringBuffer PrintText;
		
		try {
			builder.addTextFont(0);
			builder.addTextLang(0);
			builder.addTextAlign(0);
			builder.addTextPosition(0);
			PrintText = new StringBuffer();
			
			// Slip lines start with a three-space indent.
			if(IsSlipPrinting){
				PrintText.append("   ");
			}
		} catch (EposException e) {
			e.printStackTrace();
			return builder;
		}
		
		//Print Text with Special Characters
		try {
			// The scan stops before the last character of the line, so that character never
			// reaches the text.
			for(int i=0;i<PrintData.length()-1;i++){
				if (PrintData.charAt(i) == 0x1b){
					// Number sums the digits met in the sequence: ESC|2C gives 2 and ESC|13B gives
					// 1+3 = 4.
					int Number = 0;
					//Determine Font
					byte CommandFont[] = new byte[5];
					
					for(;i<PrintData.length();i++){
						if ((PrintData.charAt(i) >='A' && PrintData.charAt(i) <= 'Z')|| PrintData.charAt(i) == '#'){
							// Before a size change, the text gathered so far is added under the
							// old size (reversed if set); isTextAdded then makes sure the line
							// still gets its newline even if no text follows.
							if (PrintData.charAt(i) == 'C'){
								
								if(IsReverse){
									builder.addTextStyle(1, 0, 0, 1);
								}
								
								builder.addText(PrintText.toString());
								PrintText.setLength(0);
								isTextAdded = true;
								
								// 1 returns to normal size, 2 is double width, 3 double height and
								// 4 both, and double width halves the allowed length later.
								// CommandFont is also sent as a five-byte array starting ESC ! and
								// the matching size byte, which is 0 for other Numbers.
								switch(Number){
									case 1:{
										builder.addTextDouble(0, 0);
										IsDoubleWidth = false;
										break;
									}
									case 2:{
										builder.addTextDouble(1, 0);
										CommandFont[2] = 0x20;
										IsDoubleWidth = true;
										break;
									}
									case 3:{
										builder.addTextDouble(0, 1);
										CommandFont[2] = 0x10;
										break;
									}
									case 4:{
										builder.addTextDouble(1, 1);
										CommandFont[2] = 0x30;
										IsDoubleWidth = true;
										break;
									}
								}
								
								CommandFont[0] = 0x1b;
								CommandFont[1] = 33;

								builder.addCommand(CommandFont);
							}
							
							// '#QR<url>%' prints a QR image and '##QR<transaction>;<time>%' prints
							// TSE data; both read at most 255 characters up to the '%'.
							if (PrintData.charAt(i) == '#'){
								i++;
								if (PrintData.charAt(i) == 'Q' && PrintData.charAt(i+1) == 'R'){
									StringBuffer URL = new StringBuffer();
									Bitmap QRCodeImage;
									
									i = i+2;
									
									for(int z=0;z < 255;z++){
										if (PrintData.charAt(z+i) == '%'){
											i = i+z+1;
											break;
										}else{
											URL.append(PrintData.charAt(z+i));
										}
									}
									try {
										// While an electronic-receipt print is flagged, eReceipt
										// builds the bitmap from the text and the QRCodePrint flag
										// is cleared; otherwise the text is opened as a URL and
										// its stream decoded. A null bitmap or an IOException
										// skips the image.
										if(ReceiptOnOffKey.isEKaBSPrinting || QRCodePrint.isEKaBSPrinting){
											QRCodeImage = eReceipt.CreateTargetBitmap(URL.toString());
											QRCodePrint.isEKaBSPrinting = false;
										}else{
											InputStream in = new URL(URL.toString()).openStream();
											QRCodeImage = BitmapFactory.decodeStream(in);
										}
										if (QRCodeImage == null){
											throw new IOException("QR image could not be decoded");
										}
																				
										// The image is indented 109 dots on TM-P60 and 156 on
										// other models, and the position is reset to 0 afterwards.
										if (PrinterName.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_P60))){
											builder.addTextPosition(109);
										}else{
											builder.addTextPosition(156);
										}
										
										builder.addImage(QRCodeImage, 0, 0,
												QRCodeImage.getHeight(),
												QRCodeImage.getWidth(),
												-2);
										builder.addTextPosition(0);
									} catch (IOException e) {
										e.printStackTrace();
									}
									
									break;
								}else if (PrintData.charAt(i) == '#' && PrintData.charAt(i+1) == 'Q' && PrintData.charAt(i+2) == 'R'){
									
									StringBuffer TransNum = new StringBuffer();
									StringBuffer TransTime = new StringBuffer();
									
									boolean IsFirst = true;
									
									i = i+3;
									for(int z=0;z < 255;z++){
										if (PrintData.charAt(z+i) == ';'){
											IsFirst = false;
										}else if (PrintData.charAt(z+i) == '%'){
											i = i+z+1;
											break;
										}else{
											if(IsFirst){
												TransNum.append(PrintData.charAt(z+i));
											}else{
												TransTime.append(PrintData.charAt(z+i));
											}									
										}
									}
									
									try {
										// Transaction and time both 0 select a placeholder QR from
										// GenerateTSEInfo. Otherwise, if the system prints
										// signatures as QR and this is not a slip, WormAPI builds
										// the code, with TSE error text when it returns null; in
										// all other cases the TSE values print as text. Images are
										// scaled to 250 by 250 and placed at 89 dots on TM-P60 or
										// 100 otherwise, and a non-numeric field only logs
										// NumberFormatException.
										if (new Integer(TransNum.toString()).intValue() == 0 && new Integer(TransTime.toString()).intValue() == 0){
											Bitmap EmptyImg = GenerateTSEInfo.GenerateQRCode();
											if (EmptyImg != null){
												if (PrinterName.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_P60))){
													builder.addTextPosition(89);
												}else{
													builder.addTextPosition(100);
												}
												
												EmptyImg = Bitmap.createScaledBitmap(EmptyImg, 250, 250, false);
												builder.addImage(EmptyImg, 0, 0,
														EmptyImg.getHeight(),
														EmptyImg.getWidth(),
														-2);
												builder.addTextPosition(0);
											}
										}else if (GeneralSysPGM.getInstance().PrintSignatureAsQRCode() && !IsSlipPrinting){
											Bitmap QRCode = WormAPI.GenerateQRCode(new Integer(TransNum.toString()), TransTime.toString());
											if (QRCode != null){
												if (PrinterName.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_P60))){
													builder.addTextPosition(89);
												}else{
													builder.addTextPosition(100);
												}
												
												QRCode = Bitmap.createScaledBitmap(QRCode, 250, 250, false);
												builder.addImage(QRCode, 0, 0,
														QRCode.getHeight(),
														QRCode.getWidth(),
														-2);
												builder.addTextPosition(0);
											}else{
												//Print TSE Error as Text
												builder.addText(WormAPI.GenerateTSEErrorString(PrinterName).GetAllString());
											}
										}else{
											//Print TSE Data as Text
											builder.addText(WormAPI.GenerateTSEValueString(new Integer(TransNum.toString()), TransTime.toString(), PrinterName).GetAllString());
										}
									} catch (NumberFormatException | WriterException e) {
										e.printStackTrace();
									}
									break;
								}
							}

							// For QR without a leading '#', the character after QR is passed to
							// LoxBox as its character code ('5' gives 53). The stored bitmap is
							// then printed at 256 by 256, indented 55 dots on TM-P60 or 120
							// otherwise.
							if (PrintData.charAt(i) == 'Q' && PrintData.charAt(i+1) == 'R'){
								int lineno = new Integer(PrintData.charAt(i+2));
								LoxBox.getInstance().GetOriginalBitMap(lineno);
								
								if (LoxBox.getInstance().QRCode != null){
									Bitmap NewQRCode = Bitmap.createScaledBitmap(LoxBox.getInstance().QRCode, 256, 256, false);
									
									if (PrinterName.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_P60))){
										builder.addTextPosition(55);
									}else{
										builder.addTextPosition(120);
									}
									
									builder.addImage(NewQRCode, 0, 0,
											256,
											256,
											-2);
									builder.addTextPosition(0);
									
								}
								i = i+2;
							}
							
							//Check if we have to Print a Logo
							if (PrintData.charAt(i) == 'B'){
								// 'B' prints a stored logo chosen by Number: 1 top, 2 bottom, 3
								// and 4 the extra logos. Other values or a missing image print
								// nothing, and logos are stretched to 400 by 168 on TM-P60 and 500
								// by 168 otherwise.
								RctLogoDB LogoDB = new RctLogoDB();
								Bitmap PrintLogo = null;
								
								if (Number == 1){
									PrintLogo = LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.TOPLOGO));
								}
								if (Number == 2){
									PrintLogo = LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.BOTTOMLOGO));
								}	
								if (Number == 3){
									PrintLogo = LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.LOGO_3));
								}
								if (Number == 4){
									PrintLogo = LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.LOGO_4));
								}	
								
								if (PrintLogo != null){
									if (PrinterName.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_P60))){
										builder.addImage(Bitmap.createScaledBitmap(PrintLogo, 400, 168, true),
										0, 0, 400, 168,
										-2);
									}else{
										builder.addImage(Bitmap.createScaledBitmap(PrintLogo, 500, 168, true),
										0, 0, 500, 168,
										-2);
									}
								}
							}
							
							//Print Barcode
							if (PrintData.charAt(i) == 'R' && PrintData.charAt(i+1) == 's'){
								// 'Rs' is followed by a three-digit type code built as
								// ((d1*10)+d2)*10+d3, so "107" gives 107. Sixteen further
								// characters are skipped, then characters are collected while the
								// one after them is not a newline.
								int CodeType = 0; 
								StringBuffer BarCode = new StringBuffer();
								//skip Rs
								i = i+2; 
								CodeType = (PrintData.charAt(i)-48)*10;
								CodeType += PrintData.charAt(i+1)-48;
								CodeType = CodeType*10+(PrintData.charAt(i+2)-48);
								//Skip Code Digits and Text BarCodeType
								i = i+3+16;
								
								while(PrintData.charAt(i+1) != '\n'){
									BarCode.append(PrintData.charAt(i));
									i++;
								}
								//Skip Linefeed
								i = i+1;
								int BarCodeType = 2;
								// Codes map to Builder barcode types: 101 to 0, 102 to 1, 103 to
								// 4, 104 to 2, 106 to 3, 107 to 8, 108 to 6, 109 to 9 and 110 to
								// 10; any other code, 105 included, stays 2.
								switch(CodeType)
								{
									case 106: {
										BarCodeType = 3;
										break;
									}
									case 107: {
										BarCodeType = 8;
										break;
									}
									case 108: {
										BarCodeType = 6;
										break;
									}
									case 109: {
										BarCodeType = 9;
										break;
									}
									case 110: {
										BarCodeType = 10;
										break;
									}	
									case 102:{
										BarCodeType = 1;
										break;
									}
									case 103:{
										BarCodeType = 4;
										break;
									}
									case 104:{
										BarCodeType = 2;
										break;
									}
									case 101:{
										BarCodeType = 0;
										break;
									}
								}
								// Type 10 prints only data longer than one character, prefixed
								// with {B, at an x offset of 60 plus 10 for each character short
								// of 16, so 12 characters start at 100. Other types sit at 110
								// with width, height and text settings left at -1.
								if (BarCodeType == 10){
									if(BarCode.length()>1){
										int Pos = 60;
										StringBuffer Code128 = new StringBuffer();
										Pos = Pos+(16-BarCode.length())*10;  // = 60 Standard
										
										Code128.append("{B");
										Code128.append(BarCode.toString());
										
										builder.addPagePosition(Pos, 100);
										builder.addBarcode(Code128.toString(), BarCodeType, 2, 0, 2, 100);
										builder.addPageEnd();
									}
								}else{
								
									builder.addPagePosition(110, 50);
									builder.addBarcode(BarCode.toString(), BarCodeType, 2, -1, -1, -1);
									builder.addPageEnd();
								}
							}
							break;
						}

						// Digits add to Number, as in StartTMU220Print.
						if(PrintData.charAt(i) >= '0' && PrintData.charAt(i) <= '9'){
							Number += (int)PrintData.charAt(i) - 48; 
						}
						
						//Reverse 
						if (PrintData.charAt(i) == 'r' && PrintData.charAt(i+1) == 'v'){ 
							//Excluding Invert Sign
							if(i > 0 && PrintData.charAt(i - 1) == '!'){
								// A '!' before rv only skips the sequence; otherwise reverse is
								// turned on for the line's remaining text. Either way the sequence
								// scan ends here.
								i++;
							}else{
								IsReverse = true;
							}
							
							i = i+2;
							break;
						}

						//Line feed
						if (PrintData.charAt(i) == 'l' && PrintData.charAt(i+1) == 'F'){
							// 'lF' feeds Number lines at once without ending the sequence scan.
							builder.addFeedLine(Number);
						}

						//Underline
						if (PrintData.charAt(i) == 'u' && PrintData.charAt(i+1) == 'C'){
							// 'uC' underlines the line's text and ends the sequence scan.
							IsUnderline = true;
							i++;
							break;
						}
					}
				}else{
					// On a TM-H6000, a euro sign, a section sign or character code 200 first
					// flushes the pending text and switches code page with 0x1B 0x74 0x13. A form
					// feed sets IsSlipFormFeed, so StartPrint sends the batch.
					if(IsTMH6000){
						//Check for Euro Character
						if (PrintData.charAt(i) == '\u20ac' ||  PrintData.charAt(i) == '\u00a7' || new Integer(PrintData.charAt(i)) == 200){
							//Push Stuff and Set Code Page
							builder.addText(PrintText.toString());
							PrintText.setLength(0);
							
							byte EuroInit[] = {
								0x1b,0x74,0x13
							};
							// Set Euro Charset
							builder.addCommand(EuroInit);
							
						}
						//Check for FF on H6000
						if (PrintData.charAt(i) == '\f'){
							IsSlipFormFeed = true;
						}
					}
					
					PrintText.append(PrintData.charAt(i));
				}
			}
			//Skip All with less than 5 Characters
			if(PrintData.length() <= 4)
				return builder;
			
			// Lines of four characters or fewer have already returned above, keeping any commands
			// queued for them but dropping their text.
			int Length = PrintText.toString().length();
			// Reverse and underline are applied once, to all text added below.
			if (IsReverse || IsUnderline){
				int Reverse = 0;
				int Underline = 0;

				if (IsReverse){
					Reverse = 1;
				}
				
				if (IsUnderline){
					Underline = 1;
				}
				
				builder.addTextStyle(Reverse, Underline, 0, 1);
			}
			
			if (IsLineFeed){
				builder.addTextLineSpace(8);
				builder.addFeedLine(2);
			}

			// Text is cut to PrintFMT's MaxReceiptLen, or to 45 for slips, and halved for double
			// width: a double-width slip line keeps 22 characters.
			if (Length > 0) {
				
				PrintFMT Format = new PrintFMT(PrinterName);

				int PrintLen = Format.MaxReceiptLen;
				
				if (IsSlipPrinting)
					PrintLen = 45;
				if(IsDoubleWidth){
					PrintLen = PrintLen / 2;
				}
				
				if (Length > PrintLen){
					PrintText.setLength(PrintLen);
				}				

				//No line feed after a slip form feed
				if(!IsSlipFormFeed){
					PrintText.append("\n");
				}

				builder.addText(PrintText.toString());
			}else{
				// With no text, a reverse-only line adds nothing more; otherwise a newline
				// finishes a line whose text was already flushed by a size change.
				if (Length == 0 && IsReverse){
					return builder;
				}
				//Finish the line if text was already added
				if(isTextAdded){
					if(!IsSlipFormFeed){
						PrintText.append("\n");
					}
					builder.addText(PrintText.toString());
				}
			}
			// Resets size and style so the next line starts plain.
			builder.addTextDouble(0, 0);
			builder.addTextStyle(0, 0,
					0, 1);
			
		} catch (EposException e) {
			e.printStackTrace();
		}
		return builder;
	}

	/**
	 * True for the TM-P60 and TM-P80 names from the string resources, which StartPrint opens with
	 * device type 1.
	 */
	private boolean IsMobilePrinter(String PrintType){
		if(PrintType.equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_P60))){
			return true;
		}
		if(PrintType.equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_P80))){
			return true;
		}
		
		return false;
	}

	/**
	 * Last buffer id passed to StartPrint, kept statically across all instances.
	 */
	static int QueuePrintID;
}
