/*
 * Runs a TCP server that takes XML device requests, carries out their text output and answers each
 * with a success response. StartDeviceServer serves one connection at a time on its own thread;
 * each connection carries one length-prefixed message. That message goes to ExecuteXMLResult along
 * with the static Command mode, and then to CreateAnswerString. ExecuteXMLResult sends text lines,
 * by output target, to the cashier display handler, the main display list, the shared
 * CCVPayment.PrintDetail buffer and print queue, or the journal memo. EndServer stops the server
 * thread by clearing DoRunning and closing the sockets it shares.
 */
package de.gartemex.android.cashreg.payment.CCV;

import android.util.Log;

import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.ClerkLocation;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class CCV_DeviceInterface {

	/**
	 * Socket, connection and streams are written by the server thread and closed by EndServer, so
	 * they are fields rather than locals.
	 */
	ServerSocket providerSocket;
	Socket connection;
	DataInputStream MsgInStream;
	DataOutputStream MsgOutStream;
	/**
	 * Checked once per accept cycle; clearing it alone does not wake a blocked accept, which is
	 * why EndServer also closes the sockets.
	 */
	private boolean DoRunning =true;
	/**
	 * Holds the job number reserved from PrintQueue.GetNextJobNo for the current receipt, not a
	 * printer database id; it tags PrintDetail data and the queued job.
	 */
	public int PrinterID=0;
	public String PrinterType="";

	/**
	 * Read by the server thread for each message and passed to ExecuteXMLResult, where 1, 10 and
	 * 20 select the display and print paths.
	 */
	public static int Command=0;
		
	public CCV_DeviceInterface() {
	}
	
	/**
	 * Closing the server socket makes a blocked accept throw, so the loop in StartDeviceServer
	 * wakes, sees DoRunning false and exits.
	 */
	public void EndServer() {
		DoRunning=false;
		try {
			if(MsgInStream!=null) MsgInStream.close();
			if(MsgOutStream!=null) MsgOutStream.close();
			if(connection!=null) connection.close();
			if(providerSocket!=null) providerSocket.close();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
	}


	
	/**
	 * Returns at once; all socket work happens on the new thread until EndServer is called.
	 */
	public void StartDeviceServer() {
		LogCat.LogTracking("StartDeviceServer ");
		Thread s = new Thread(new Runnable() {
			public void run() {
		    	try {
					// Listens two ports above the configured EFT port, with a backlog of 10
					// pending connections.
					providerSocket = new ServerSocket(2+ GeneralSysPGM.getInstance().GetEFTPort(),10);
				} catch (IOException e1) {
					LogCat.LogTracking("StartPrintServer IOException");
					e1.printStackTrace();
				}
		    	
		        while (DoRunning) {
		            try {
					// Zero means accept waits without limit for the next connection.
					providerSocket.setSoTimeout(0);
					LogCat.LogTracking("Waiting for connection");
		            // Only one connection is served at a time: the previous one is closed before
		            // the next accept.
		            if(connection!=null) connection.close();
		            connection = providerSocket.accept();
		            LogCat.LogTracking("Connection received from " + connection.getInetAddress() +" "+RegTable.getInstance().GetCurrentRegTbl());
                    // A read that blocks for 50 seconds throws a timeout IOException, which is
                    // logged and leads back to accept.
                    connection.setSoTimeout(50000);
		            MsgOutStream = new DataOutputStream(connection.getOutputStream()); 
		            MsgOutStream.flush();
		            MsgInStream = new DataInputStream(connection.getInputStream());
		  	        // Four-byte length header: the first three bytes each add 256 times their
		  	        // value and the fourth adds its value, so 00 00 01 2C gives 256 + 44 = 300.
		  	        int len = (MsgInStream.readByte() & 0xFF)*256;
			        len+=(MsgInStream.readByte() & 0xFF)*256;
			        len+=(MsgInStream.readByte() & 0xFF)*256;
			        len+=(MsgInStream.readByte() & 0xFF);
		            LogCat.LogDebug("CCV_DeviceInterface Len "+len);
		            if(len>0) {
		              byte[] Buffer= new byte[len];
		              int pos=0;
			          // read may return fewer bytes than asked, so it repeats until the whole
			          // message is in; a closed stream ends the cycle with EOFException.
			          while (len>0) {
				            int rlen= MsgInStream.read(Buffer, pos, len);
				            if (rlen < 0) throw new EOFException();
				            len-=rlen;
				            pos+=rlen;
				            LogCat.LogDebug("MsgInStream Read = "+rlen);
				           }
					
		              // Decoded with the platform default charset.
		              String ReceivedXML=new String(Buffer);
		           	  Log.i("CCV_DeviceInterface"," Get Msg "+ReceivedXML);
		           	  
		           	  // Side effects run before the answer is built, so the terminal receives its
		           	  // response only after the lines are shown, printed or stored.
		           	  ExecuteXMLResult(ReceivedXML , Command);
		             
		           	  String XMLAnswer=CreateAnswerString(ReceivedXML);
		           	  LogCat.LogDebug(XMLAnswer);
		           	  
    // The answer header is 0, 0, high byte, low byte: a 300-byte answer is sent as 0, 0, 1, 44,
    // followed by the bytes.
    byte[] Answer=XMLAnswer.getBytes();
    int Len=Answer.length;
    MsgOutStream.write(0);
    MsgOutStream.write(0);
    MsgOutStream.write(Len/256);
    MsgOutStream.write(Len%256);
    MsgOutStream.write(Answer, 0, Len);
    MsgOutStream.flush();
		           	  
               } 
				} 
		        catch (IOException e) {
		        	LogCat.LogTracking("CCV_DeviceInterface IOException");
				}			
			}
		        			        
		    // Reached only after DoRunning is false; the resources are closed again here in case
		    // EndServer ran before they were opened.
		    LogCat.LogTracking("CCV_DeviceInterface Ende");
		   	try {
				if(MsgInStream!=null) MsgInStream.close();
				if(MsgOutStream!=null) MsgOutStream.close();
				if(providerSocket!=null) providerSocket.close();
				if(connection!=null) connection.close();
			} 
			catch (IOException e) {
				e.printStackTrace();
				
			}
		}
		        
		});
		    
		s.start();
		
	}
	
	/**
	 * Works on the request line by line: a DeviceRequest line sets up the printer and request
	 * type, then later lines are scanned for the element of that type (which sets the output
	 * target) and for TextLine entries (which are routed to that target). Command is a parameter
	 * here, so setting it to 20 changes only this call, not the static field.
	 */
	public void ExecuteXMLResult(String XMLRequest , int Command) {
			String[] XMLCmd;
			// loop always holds the index one past the current outer line, so the inner scan
			// starts on the line after DeviceRequest.
			XMLCmd=XMLRequest.split("\n");
	        int loop=0;
	        PrintFMT PrintFormat=null;
	        	
	       	for (String xmlcmd : XMLCmd) {
	       		loop++;
	       		
	   			// The closing </DeviceRequest> line also matches, but by then the inner scan has
	   			// usually consumed the remaining lines.
	   			if (xmlcmd.contains("DeviceRequest")) {
                    if (XMLRequest.contains("Printer")) {
                        if (Command == 20) {
                            PrinterDB CurPrinter = new PrinterDB();
                            PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
                            PrinterTypeData = CurPrinter.GetPrinterByName(
                                    ClerkLocation.getInstance().GetCurReceiptPrinter(),
                                    PrinterTypeData);
                            // With no receipt printer record the whole request is dropped, nothing
                            // is displayed or printed.
                            if (PrinterTypeData.DBRecNo == 0)
                                return;
                            PrinterID = PrintQueue.GetNextJobNo();
                            PrinterType = PrinterTypeData.PrinterType;
                        }
                        // Built for any request mentioning Printer, using the last stored
                        // PrinterType when Command is not 20.
                        PrintFormat = new PrintFMT(PrinterType);
                    }
	   				String OutDeviceTarget = "";
	    			String RequestType="";
	    			String s=" ";
	   				String[] line = xmlcmd.split(" ");
	   				// Takes the text between the first quote and the last character:
	   				// RequestType="Output" gives Output.
	   				for (String cmd : line) { 
	                 if (cmd.contains("RequestType")) {
	                	 RequestType=cmd.substring(cmd.indexOf("\"") + 1, cmd.length() - 1); 
	                	 break;
	                 }
	   				}
	                   // Shares loop with the outer count, so once this scan reaches the end,
	                   // later DeviceRequest lines find nothing left to scan.
	                   for(;loop < XMLCmd.length; loop++) {
	                	  if (XMLCmd[loop].contains(RequestType)) {
	                		  if (Command == 20) {
		                		  // The closing tag of the request element ends a receipt in mode
		                		  // 20: buffered PrintDetail lines are queued as one job and the
		                		  // buffer is cleared for the next receipt.
		                		  if (XMLCmd[loop].trim().startsWith("</") && (CCVPayment.PrintDetail.size()>0)) {
      								PrintBuffer printbuffer = new PrintBuffer();
      								printbuffer.PutDetailData(CCVPayment.PrintDetail);
      	              		        PrintQueue.AddJob(PrinterID, ClerkLocation.getInstance().GetCurReceiptPrinter(), false, 0,false,null);
      								CCVPayment.PrintDetail.clear();
		                		  	}
	                		  	}
	                		  String[] cmdline = XMLCmd[loop].split(s);
	                		  // Skips the = and opening quote and drops the last two characters:
	                		  // <Output OutDeviceTarget="Printer"> gives Printer. A matching token
	                		  // below overrides it.
	                		  OutDeviceTarget=XMLCmd[loop].substring(XMLCmd[loop].indexOf("=")+2,XMLCmd[loop].length()-2);
	                		  for (String cline : cmdline) { 
	      	                 if (cline.contains("OutDeviceTarget")) {
	      	                	OutDeviceTarget=cline.substring(cline.indexOf("=")+2,cline.length()-1);
	      	                 }
	                		  
	      	                 // A signature request switches this call into receipt mode 20 and
	      	                 // reserves a new job number, so following Printer lines are buffered
	      	                 // instead of shown.
	      	                 if (cline.contains("RequestSignature")) {
	      	                	String t=cline.substring(cline.indexOf("=")+2,cline.length()-1);
	      	                	if (t.contains("true")) {
                                   Command = 20;
	                               PrinterDB CurPrinter = new PrinterDB();
	                               PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
	                                PrinterTypeData = CurPrinter.GetPrinterByName(
	                                		ClerkLocation.getInstance().GetCurReceiptPrinter(),
	                                                PrinterTypeData);
	                                if (PrinterTypeData.DBRecNo == 0) return;
	                                PrinterID = PrintQueue.GetNextJobNo();
	                                PrinterType = PrinterTypeData.PrinterType;
	                                PrintFormat = new PrintFMT(PrinterType);
	      	                	}
	      	                 }
	      	                 
	                		  }
	                	  } else {
	                		  // Lines that neither name the request type nor hold a TextLine are
	                		  // ignored.
	                		  if (XMLCmd[loop].contains("TextLine")) {
	                		      String textline="";
	                			  // A closing tag alone carries no text.
	                			  if (XMLCmd[loop].trim().startsWith("</")) continue;
	                			  textline=XMLCmd[loop];
	                			  int Start=XMLCmd[loop].indexOf(">")+1;
	                			  int End=XMLCmd[loop].indexOf("</")-1;
	                			  
                                  // Start is 0 when there is no >, End is -2 when there is no </.
                                  // <TextLine>Sum 12,50</TextLine> yields Sum 12,50; a line with
                                  // no </ yields everything after >.
                                  if (Start>0 && End>0) {
                                      textline = XMLCmd[loop].substring(XMLCmd[loop].indexOf(">") + 1, XMLCmd[loop].indexOf("</"));
	                                  } else {
	                                      // A </ without a preceding > gives no usable text, so
	                                      // the line is skipped.
	                                      if (End>0) continue;
                                      textline = XMLCmd[loop].substring(XMLCmd[loop].indexOf(">") + 1);
                                  }
	                			  
                                  if (OutDeviceTarget.contains("CashierDisplay")) {
                                	   // The cashier display takes two lines: a following TextLine
                                	   // is appended after a line break. This reads the next array
                                	   // element, so it expects one to exist.
                                	   if (XMLCmd[loop+1].contains("TextLine")) {
                                    	   Start=XMLCmd[loop+1].indexOf(">")+1;
                                    	   End=XMLCmd[loop+1].indexOf("</")-1;
                                    	   if (Start>0 && End>0) {
                                               textline = textline + "\n" + XMLCmd[loop + 1].substring(XMLCmd[loop + 1].indexOf(">") + 1, XMLCmd[loop + 1].indexOf("</"));
                                    	   } else {
                                    		   if (End <=0) {
                                               textline = textline + "\n" + XMLCmd[loop + 1].substring(XMLCmd[loop + 1].indexOf(">") + 1);
                                    		   }
                                    	   }
                                       }
                                	  // Mode 10 suppresses the display message; the text is sent
                                	  // as the message object with what 0.
                                	  if (Command!=10)
                                	  MainActivity.CreateExternalMSGGuide.sendMessage(
                                			  MainActivity.CreateExternalMSGGuide.obtainMessage(0, textline));
                                	  // Leaves the scan after the first display text, so later
                                	  // lines of this request are not processed by this call.
                                	  break;
                                  }
                                 // startsWith keeps JournalPrinter lines out of this branch.
                                 if (OutDeviceTarget.startsWith("Printer")) {
                                    String Height = "";
                                    String Width = "";
                                    String[] textcmd = XMLCmd[loop].trim().split(s);
                                    for (String cmd : textcmd) {
                                        if (cmd.contains("Height")) {
                                            Height = cmd.substring(cmd.indexOf("\"") + 1, cmd.length() - 1);
                                        }
                                        if (cmd.contains("Width")) {
                                            Width = cmd.substring(cmd.indexOf("\"") + 1, cmd.length() - 1);
                                        }
                                    }
                                    // Outside modes 1 and 20 the line becomes an EFT print item at
                                    // the end of the main display list; in those modes it is
                                    // formatted into PrintDetail for the receipt job queued at the
                                    // closing tag.
                                    if ((Command != 1) && (Command != 20)) {
                                        EDetailReg EFTDtl = new EDetailReg();
                                        EFTDtl.ItemName = textline;
                                        // Bit 1 marks double height and bit 2 double width, taken
                                        // from attributes such as Height="Double".
                                        EFTDtl.PGM.ChangeBitData(Height.contains("Double"), 1, 1);
                                        EFTDtl.PGM.ChangeBitData(Width.contains("Double"), 2, 1);
                                        EFTDtl.DtlType = DTLTYPE.EFTPRINT_TYPE;
                                        MainActivity.MainDisp.AddEndItem(EFTDtl);

                                    } else
										CCVPayment.PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.EFTChar(textline,false,Height.contains("Double"),Width.contains("Double")),false,false));
                                }
                                // Journal lines are formatted like printer lines and saved to the
                                // journal memo under the current register index, with no printing.
                                if (OutDeviceTarget.startsWith("JournalPrinter")) {
                                    String Height = "";
                                    String Width = "";
                                    String[] textcmd = XMLCmd[loop].trim().split(s);
                                    for (String cmd : textcmd) {
                                        if (cmd.contains("Height")) {
                                            Height = cmd.substring(cmd.indexOf("\"") + 1, cmd.length() - 1);
                                        }
                                        if (cmd.contains("Width")) {
                                            Width = cmd.substring(cmd.indexOf("\"") + 1, cmd.length() - 1);
                                        }
                                    }
                                    String JPrintString = PrintFormat.EFTChar(textline, false,Height.contains("Double"),Width.contains("Double")).GetAllString();
                                    JMemo.getInstance().SaveJMemoTextData(JPrintString, CurrentReg.getInstance().GetCurrentIndex());
                                }
                            	 if (OutDeviceTarget.startsWith("E-Journal")) {
                            		 // E-Journal lines are not processed
                                }
	                		  }
	                	  	}
	                   }
	   			}	
	       		}
	       	}

	/**
	 * Answers only the first DeviceRequest line: echoes its RequestType and RequestID, substitutes
	 * this register's name as WorkstationID, and always reports Success.
	 */
	private String CreateAnswerString(String XMLRequest) {
		OutString XMLResponce=new OutString();
		XMLResponce.SetString("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		String[] XMLCmd;
		XMLCmd=XMLRequest.split("\n");
        int loop=0;
			
       	for (String xmlcmd : XMLCmd) {
       		loop++;
       		
   			if (xmlcmd.contains("DeviceRequest")) {
   				String RequestType="";
   				String WorkstationID="";
   				String RequestID="";
   				String OutDeviceTarget="";
   				String[] line = xmlcmd.split(" ");
   				
   				// The else-if order matters: a token containing RequestType is never read as a
   				// RequestID.
   				for (String cmd : line) { 
                 if (cmd.contains("RequestType")) {
                	 RequestType=cmd.substring(cmd.indexOf("=")+2,cmd.length()-1).trim();
                 }
                	 else if (cmd.contains("WorkstationID")) {
                	 // The terminal's own value is replaced by the register name, quoted to fit
                	 // the attribute.
                	 WorkstationID="\""+ MainActivity.SysPGMData.EcrName+"\"";
                 }
                 else if (cmd.contains("RequestID")) {
                	 // Keeps the quotes of the original value, so RequestID="7" is echoed as "7".
                	 RequestID=cmd.substring(cmd.indexOf("=")+1 ,cmd.length()).trim();
                 }
   				  
   			};
                XMLResponce.SetString("<DeviceResponse WorkstationID=" +WorkstationID+" RequestID="+RequestID+" RequestType=\""+ RequestType+
                        "\" OverallResult=\"Success\" xmlns=\"http://www.nrf-arts.org/IXRetail/namespace\">");
           
                // Finds the request element the same way ExecuteXMLResult does; with no match
                // OutDeviceTarget stays empty.
                for(;loop < XMLCmd.length; loop++) {
          		  if (XMLCmd[loop].contains(RequestType)) {
                      OutDeviceTarget=XMLCmd[loop].substring(XMLCmd[loop].indexOf("=")+2,XMLCmd[loop].length()-2);
                    break;
          		  	}
                };
                // The response element is opened and closed at once, carrying only the target and
                // a success result.
                XMLResponce.SetString("<"+RequestType+" OutDeviceTarget=\""+OutDeviceTarget+"\" OutResult=\"Success\">");
                XMLResponce.SetString("</"+RequestType+">");
                XMLResponce.SetString("</DeviceResponse>");
                return XMLResponce.GetAllAddedString();
   			
       		}
       	}
        // A single space is sent when the request has no DeviceRequest line.
        return " ";
	}
 
}
