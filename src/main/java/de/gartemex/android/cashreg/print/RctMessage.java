/*
 * Turns receipt message rows for one message type, read from RctMsgDB, into an ordered list of
 * PrintData entries tagged with the caller's PrintID. Each row becomes one of two kinds of entry.
 * A graphic row becomes a bitmap command. A text row becomes a line prefixed with escape sequences
 * for size, underline and inverse, and is optionally centred within a width that GetPrintLen picks
 * from the printer type or the detected hardware. Line feeds are added as separate entries, and a
 * reset entry closes any non-empty list. Two getters return just the PrintString of the first row
 * for a message type.
 */
package de.gartemex.android.cashreg.print;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB.PrintData;
import de.gartemex.android.cashreg.database.system.RctMsgDB;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class RctMessage {
	
	//	******************************************************************************************
	//
	//			Set Point Receipt Message
	//
	//	******************************************************************************************
	
	@SuppressWarnings("null")
	public List<PrintData> CreatePointRctMessageData(int PrintID,String Message,String PrinterType,int Point){
		
		RctMsgDB rctMsgDb = new RctMsgDB();
		List<PrintData> ListPrintData = null;
		StringBuffer PrintString = new StringBuffer(80);
		
		// Receipt MSG Data from DB
		List<RctMsgDB.RctMSGData> RctData =  rctMsgDb.GetMsgByRctType(Message);
		
		// The list is created even when the query returns no rows, so the caller always gets a
		// list, possibly empty.
		ListPrintData = new ArrayList<PrintBufferDB.PrintData>();
		
		for(RctMsgDB.RctMSGData rctMsgData: RctData){
			
			// A row with blank text and no graphic produces no print entry, but its LineFeed is
			// still honoured below, so it can act as a spacer.
			if((rctMsgData.PrintString.trim().length() > 0) || (rctMsgData.GraphNo > 0))
			{
				
				int PrintLength = 48;
				boolean IsDoubleWidth = false;
				
				// Width is looked up per row, and the local is recreated each iteration, so
				// halving it for centring never carries over to the next row.
				PrintLength = GetPrintLen(PrinterType);
							
				// Trims and truncates the row object's own PrintString in place, so the DB row
				// instance is changed, not a copy.
				rctMsgData.PrintString = rctMsgData.PrintString.trim();
				if(rctMsgData.PrintString.length() > PrintLength)
					rctMsgData.PrintString = rctMsgData.PrintString.substring(0,PrintLength);
				
				PrintString.setLength(0); // Clear print string
				
				// A graphic number takes precedence over text. The continue skips the LineFeed
				// block at the end of the loop, so a graphic row adds no feed in this method.
				if(rctMsgData.GraphNo > 0)
				{
					PrintData printData = new PrintData();
				    printData.Data2Print.setLength(0); // Clear print string					
				    printData.PrintID = PrintID;
				    printData.Data2Print.append(PrintFMT.PRINTBITMAP(rctMsgData.GraphNo));
				    ListPrintData.add(printData);
				    continue;
				}
				else
				{				
										
					//Set DeFault
					PrintString.append("\u001b|N");
					
					// Set Height and Width
					if((rctMsgData.Heihth == 1) && (rctMsgData.Width ==1))
					{
						// Double height and width together set IsDoubleWidth for centring, but
						// only the width-only branch below cuts the text to half a line.
						IsDoubleWidth = true;
						PrintString.append("\u001b|4C");
					}
					else if(rctMsgData.Heihth == 1)
					{
						PrintString.append("\u001b|3C");
					}
					else if(rctMsgData.Width == 1)
					{
						PrintString.append("\u001b|2C");
						// Double width halves the characters per line, e.g. 48 becomes 24, so
						// longer text is cut to fit.
						if(rctMsgData.PrintString.length() > PrintLength/2)
							rctMsgData.PrintString = rctMsgData.PrintString.substring(0,PrintLength/2);
						IsDoubleWidth = true;
					}
					
							
					// SetUnderline
					if(rctMsgData.Underline == 1)
					{
						PrintString.append(PrintFMT.UNDERLINE(2));
					}
					
					// SetInverse
					if(rctMsgData.Invers == 1)
					{
						PrintString.append("\u001b|rvC");
					}
				
					// SetCenter
					if(rctMsgData.Center == 1)
					{
						StringBuffer CenterString = new StringBuffer();
						// Centring fills a line of spaces and inserts the text at half the width
						// minus half the text length. With width 48 and "THANK YOU" (9 chars),
						// CenterLen is 4 and the text starts at column 20. With double width the
						// width is 24 and the text starts at column 8.
						int CenterLen = rctMsgData.PrintString.trim().length()/2;
						if(IsDoubleWidth)
							PrintLength = PrintLength/2;
						
						for(int i=0;i<PrintLength;i++)
							CenterString.append(' ');
						
						// Clamping CenterLen keeps the insert offset at zero or above when half
						// the text exceeds half the line. This can happen after the width was
						// halved for text not shortened to half, e.g. a 30-char text at width 24
						// inserts at 0.
						if( (rctMsgData.PrintString.trim().length()/2) > (PrintLength/2))
							CenterLen = PrintLength/2;
						
						CenterString.insert((PrintLength/2 - CenterLen), rctMsgData.PrintString.trim());
						// Cuts the padded buffer to one less than the width. This drops the
						// trailing spaces and any text that spilled past the line.
						CenterString.setLength(PrintLength - 1); 
						
						
						// Formatting happens after centring, so the substituted value shifts the
						// padding by its length difference from the specifier. Any % in the stored
						// text must form a valid specifier or String.format throws.
						PrintString.append(String.format(CenterString.toString(),Point));
					}
					else
					{
						PrintString.append(String.format(rctMsgData.PrintString.toString().trim(),Point));	
					}
					
					
								    
				    PrintData printData = new PrintData();
				    printData.PrintID = PrintID;
				    printData.Data2Print.append(PrintString);
				    
				    ListPrintData.add(printData);
					    				    
				}
					
			} //Print String Length > 0 or Graphic
			
			// Outside the text/graphic branch so every row, including blank ones, can add feeds.
			if(rctMsgData.LineFeed > 0)
			{
				PrintData printData = new PrintData();
				printData.Data2Print.setLength(0); // Clear print string				
				printData.PrintID = PrintID;
				printData.Data2Print.append(PrintFMT.LINEFEED(rctMsgData.LineFeed));
				ListPrintData.add(printData);
			}
				
		}
		
		//** RESET
		if(!RctData.isEmpty())
		{
			PrintData printData = new PrintData();
		    printData.PrintID = PrintID;
		    printData.Data2Print.setLength(0); // Clear print string
		    printData.Data2Print.append("\u001b|N");
		    
		    ListPrintData.add(printData);
		}
		
		return ListPrintData;
	}
	
	//	******************************************************************************************
	//
	//			Set Receipt Message
	//
	//	******************************************************************************************

	
	@SuppressWarnings("null")
	public List<PrintData> CreateRctMessageData(int PrintID,String Message,String PrinterType){
		
		// Builds the same entries as CreatePointRctMessageData but appends the text literally,
		// with no format substitution. Unlike that method, it also emits a graphic row's line
		// feed.
		RctMsgDB rctMsgDb = new RctMsgDB();
		List<PrintData> ListPrintData = null;
		StringBuffer PrintString = new StringBuffer(80);
		
		// Receipt MSG Data from DB
		List<RctMsgDB.RctMSGData> RctData =  rctMsgDb.GetMsgByRctType(Message);
		
		ListPrintData = new ArrayList<PrintBufferDB.PrintData>();
		
		for(RctMsgDB.RctMSGData rctMsgData: RctData){
			
			if((rctMsgData.PrintString.trim().length() > 0) || (rctMsgData.GraphNo > 0)){
				
				int PrintLength = 48;
				boolean IsDoubleWidth = false;
				
				PrintLength = GetPrintLen(PrinterType);
							
				rctMsgData.PrintString = rctMsgData.PrintString.trim();
				if(rctMsgData.PrintString.length() > PrintLength)
					rctMsgData.PrintString = rctMsgData.PrintString.substring(0,PrintLength);
				
				PrintString.setLength(0); // Clear print string
				
				if(rctMsgData.GraphNo > 0)
				{
					PrintData printData = new PrintData();
				    printData.Data2Print.setLength(0); // Clear print string					
				    printData.PrintID = PrintID;
				    printData.Data2Print.append(PrintFMT.PRINTBITMAP(rctMsgData.GraphNo));
				    ListPrintData.add(printData);
				    
				    //** Set LINEFEED
				    if(rctMsgData.LineFeed > 0){
						PrintData FeedData = new PrintData();
						FeedData.Data2Print.setLength(0); // Clear print string				
						FeedData.PrintID = PrintID;
						FeedData.Data2Print.append(PrintFMT.LINEFEED(rctMsgData.LineFeed));
						ListPrintData.add(FeedData);
					}
				    continue;
				}
				
				PrintString.append("\u001b|N");
				// Set Height and Width
				if((rctMsgData.Heihth == 1) && (rctMsgData.Width ==1))
				{
					IsDoubleWidth = true;
					PrintString.append("\u001b|4C");
				}
				else if(rctMsgData.Heihth == 1)
				{
					PrintString.append("\u001b|3C");
				}
				else if(rctMsgData.Width == 1)
				{
					PrintString.append("\u001b|2C");
					if(rctMsgData.PrintString.length() > PrintLength/2)
						rctMsgData.PrintString = rctMsgData.PrintString.substring(0,PrintLength/2);
					IsDoubleWidth = true;
				}
				
				// SetUnderline
				if(rctMsgData.Underline == 1)
				{
					PrintString.append(PrintFMT.UNDERLINE(2));
				}
				
				// SetInverse
				if(rctMsgData.Invers == 1)
				{
					PrintString.append("\u001b|rvC");
				}
			
				// SetCenter
				if(rctMsgData.Center == 1)
				{
					StringBuffer CenterString = new StringBuffer();
					int CenterLen = rctMsgData.PrintString.trim().length()/2;
					if(IsDoubleWidth)
						PrintLength = PrintLength/2;
					
					for(int i=0;i<PrintLength;i++)
						CenterString.append(' ');
					
					if( (rctMsgData.PrintString.trim().length()/2) > (PrintLength/2))
						CenterLen = PrintLength/2;
					
					CenterString.insert((PrintLength/2 - CenterLen), rctMsgData.PrintString.trim());
					CenterString.setLength(PrintLength - 1); 
					
					
					// Appended as is, so a % in the stored text is printed unchanged.
					PrintString.append(CenterString.toString());
				}
				else	
					PrintString.append(rctMsgData.PrintString.toString().trim());						
					
							    
			    PrintData printData = new PrintData();
			    printData.PrintID = PrintID;
			    printData.Data2Print.append(PrintString);    
			    ListPrintData.add(printData);
					    				    
			} //Print String Length > 0 or Graphic
			
			if(rctMsgData.LineFeed > 0){
				PrintData printData = new PrintData();
				printData.Data2Print.setLength(0); // Clear print string				
				printData.PrintID = PrintID;
				printData.Data2Print.append(PrintFMT.LINEFEED(rctMsgData.LineFeed));
				ListPrintData.add(printData);
			}
		}
		
		//** RESET
		if(!RctData.isEmpty())
		{
			PrintData printData = new PrintData();
		    printData.PrintID = PrintID;
		    printData.Data2Print.setLength(0); // Clear print string
		    printData.Data2Print.append("\u001b|N");
		    
		    ListPrintData.add(printData);
		}
		
		return ListPrintData;
	}
	
	//	******************************************************************************************
	//
	//			Get Served MSG
	//
	//	******************************************************************************************

	
	public String GetServedMsg(){
		
		// The message type is the SERVEDMSG string resource from the main context.
		RctMsgDB rctMsgDb = new RctMsgDB();
		List<PrintData> ListPrintData = null;
		RctMsgDB.RctMSGData rctMsgData = new RctMsgDB.RctMSGData();
		
		// Receipt MSG Data from DB
		List<RctMsgDB.RctMSGData> RctData =  rctMsgDb.GetMsgByRctType(MainActivity.getMainContext().getString(R.string.SERVEDMSG));
		
		ListPrintData = new ArrayList<PrintBufferDB.PrintData>();
		
		// Only the first row is used. With no rows, the PrintString of a freshly constructed
		// RctMSGData is returned instead.
		for(RctMsgDB.RctMSGData tRctMsgData: RctData){
			rctMsgData = tRctMsgData;
			break;
		}
		
		return rctMsgData.PrintString;
	}
	
	//	******************************************************************************************
	//
	//			Get Print Msg by ID
	//
	//	******************************************************************************************

	
	public String  GetPrintMsg(String MsgID){
		
		// Same lookup as GetServedMsg, but with the caller's message id as the type.
		RctMsgDB rctMsgDb = new RctMsgDB();
		
		RctMsgDB.RctMSGData rctMsgData = new RctMsgDB.RctMSGData();
		
		// Receipt MSG Data from DB
		List<RctMsgDB.RctMSGData> RctData =  rctMsgDb.GetMsgByRctType(MsgID);
		
		// Only the first matching row is read, and the loop breaks at once.
		for(RctMsgDB.RctMSGData tRctMsgData: RctData){
			rctMsgData = tRctMsgData;
			break;
		}
		
		return rctMsgData.PrintString;
	}
	
	
	/**
	 * Maps a printer type name, trimmed and compared without case, to characters per line. The
	 * first matching branch wins, so the order of the checks matters.
	 */
	private int GetPrintLen(String PrinterType){
		int PrintLength = 48;
		
		if(PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.UP_370)))
		{
			// Several named printers share a width of 43 characters.
			PrintLength = 43;
		}
		else if (PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_T88)))
		{
			PrintLength = 43;
		}
		else if(PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_H6000)))
		{
			PrintLength = 43;
		}
		else if(PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SRP_350PLUS)))
		{
			PrintLength = 43;
		}
		else if(PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.RP_600)))
		{
			PrintLength = 43;
		}
		else if(PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TP_100)))
		{
			PrintLength = 43;
		}
		else if(PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.BTP_R880)))
		{
			PrintLength = 43;
		}
		else if(PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SLK_T20)))
		{
			PrintLength = 43;
		}
		else if(PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_P60)))
		{
			PrintLength = 33;
		}
		else if(PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SM_S230I)))
		{
			PrintLength = 32;
		}
		else if(PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SPP_R200)))
		{
			PrintLength = 32;
		}
		else if(PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_P80)))
		{
			PrintLength = 44;
		}
		else if(PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.UP_400)))
		{
			PrintLength = 44;
		}
		else if(PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_U220)))
		{
			PrintLength = 33;
		}
		else if(ModelSupport.getInstance().IsPaxHardware())
		{
			// The ModelSupport hardware checks run only when the printer name matched none of the
			// names above, so a configured printer name overrides the detected device.
			PrintLength = 33;
		}
		else if(ModelSupport.getInstance().IsSumniT2miniHardware())
		{
			PrintLength = 44;
		}
		else if(ModelSupport.getInstance().IsSunmiSmallPrinterHardware())
		{
			PrintLength = 30;
		}
		else if(ModelSupport.getInstance().IsSumniD3mini80mmPrinter())
		{
			PrintLength = 44;
		}
		else if(ModelSupport.getInstance().isiMinFalcon_Hardware())
		{
			PrintLength = 41;
		}
		else
		{
			// Any unmatched printer and hardware falls back to 48 characters, the same value the
			// callers use before the lookup.
			PrintLength = 48;
		}
		
		// The returned width bounds truncation and centring in both builder methods.
		return PrintLength;
	}
	
}
