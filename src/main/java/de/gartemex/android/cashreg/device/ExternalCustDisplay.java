/*
 * Builds text commands for an external customer display and for kitchen and journal receivers, and
 * sends each batch as one network message whose text starts with an IPv4 address built from four
 * configured octets. Display commands (B0 clear, B1 header line, B2 item insert/delete/line, B3
 * keypad text) collect in the shared DataBuffer of the single instance. MainInsertExternalDisplay,
 * MainRemoveExternalDisplay, MainDispExternalDisplay and CheckNoExternalDisplay only queue into
 * it, while SendExternalDisplay, ImmediatelyExternalDisplay, SendAllItems, ClearExternalDisplay
 * and the keypad method transmit and empty it. An active HDMI customer screen gets the same events
 * directly through HDMIDisplay. Journal (B8) and kitchen (B9) messages are built in local buffers
 * and sent at once, and nothing reaches the network while the first address octet is 0.
 */
package de.gartemex.android.cashreg.device;

import android.graphics.Bitmap;
import android.os.Message;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.customer.CustIndexDB;
import de.gartemex.android.cashreg.database.system.AddItemDB;
import de.gartemex.android.cashreg.database.system.AddOrderDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.MainHandler;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.FuncKeyTable;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.FreeOrderEntryKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.network.MessageService;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

public class ExternalCustDisplay
{
	
	/**
	 * Record-kind codes written as the second field of each B9 kitchen record. The final-order
	 * sender writes the literals 1 and 0 for void and non-void items, which equal VoidID and
	 * OrderID.
	 */
	public final static int OrderID = 0;
	public final static int VoidID = 1;
	public final static int SplittID = 2;
	public final static int FinalID = 3;
	public final static int TblTransID = 4;
	public final static int ReOpenID = 5;

	/**
	 * Lazily created by getInstance, so every caller shares one instance and therefore one
	 * DataBuffer of queued display commands.
	 */
	private static ExternalCustDisplay DispInstance = null;
	/**
	 * Pending display commands between a queueing call and the next flush. Several methods
	 * reassign it with the buffer they were passed, which is the same object, so the reassignment
	 * keeps the reference unchanged.
	 */
	private SendDataBuffer DataBuffer = new SendDataBuffer();


	/**
	 * Synchronized so that two threads asking at the same moment cannot each create an instance
	 * and end up queueing into different buffers.
	 */
	public static synchronized ExternalCustDisplay getInstance()
	{
		if (DispInstance == null) DispInstance = new ExternalCustDisplay();
		return DispInstance;
	}

	
	/**
	 * Pairs the command text with a separately kept count. The Set, Insert and Remove builders add
	 * each appended piece to Length, and the flush paths compare that count, not the text length,
	 * against the 950 threshold.
	 */
	public static class SendDataBuffer
	{
		/**
		 * Running total kept by hand. SetClearCMD, for example, adds 9 for the nine characters of
		 * "B0:CLEAR;".
		 */
		int Length = 0;
		StringBuffer SendString = new StringBuffer();
		
		/**
		 * Replaces the StringBuffer rather than emptying it, and resets the count, so text and
		 * count start again together.
		 */
		public void Clear()
		{
			SendString = new StringBuffer();
			Length = 0;
		}
		
	}
	
	/**
	 * Queues a full-screen clear command and, when an HDMI customer screen is active, clears it at
	 * once with the flag true. SendAllItems clears it with false instead.
	 */
	public SendDataBuffer SetClearCMD(SendDataBuffer MyDataBuffer)
	{
		MyDataBuffer.SendString.append("B0:CLEAR;");
		MyDataBuffer.Length += 9;
		
		if (HDMIDisplay.IsHDMICustActive) HDMIDisplay.Clear(true);

		return(MyDataBuffer);
	}

	
	/**
	 * Builds the B1 header row in a fixed-width template: mode at column 0, date at 4, time at 15,
	 * clerk at 21 and a six-digit sequence number at 32. The row is then quoted and appended to
	 * the buffer with its length counted.
	 */
	public SendDataBuffer SetRegLine(SendDataBuffer MyDataBuffer)
	{
		final int MODE_POS = 0;
		final int DATE_POS = 4;
		final int TIME_POS = 15;
		final int CLERK_POS = 21;
		final int SEQNO_POS = 32;
		
		ClockLib ClockLibary = new ClockLib();
		
		StringBuilder Line = new StringBuilder();
		// Start from 36 spaces so each field can be overwritten in place. The sequence number
		// replaces columns 32 to 35 with six characters, so the finished row is 38 long.
		Line.append("                                    ");
		
		StringBuilder ModeBuffer = new StringBuilder();
		StringBuilder LineBuffer = new StringBuilder();
		String ModeString = RegMode.GetCurModeString();
		
		// Copies every character of the mode string except the last, leaving out underscores. For
		// a mode string "A_BC", the loop sees "A_B" and keeps "AB".
		for (int n = 0;n < (ModeString.length()-1);n++)
		{
			if (ModeString.charAt(n) != '_') ModeBuffer.append(ModeString.charAt(n));
		}
		// Only overwrite when something is left, so an all-underscore mode leaves columns 0 onward
		// blank.
		if (!ModeBuffer.toString().isEmpty()) Line.replace(MODE_POS, MODE_POS+ModeBuffer.toString().length(),ModeBuffer.toString());

		// The date is taken to fill 10 columns and the time 5. A result of any other length shifts
		// every later field along the row, because replace inserts the whole string.
		Line.replace(DATE_POS,DATE_POS+10,ClockLibary.GetCurrentDate());
		Line.replace(TIME_POS,TIME_POS+5, ClockLibary.GetCurrentTime());
		
		// The clerk field is filled only while a clerk is signed on, and is cut to at most 10
		// characters so it ends before column 32.
		if (ClerkKey.getClerkPGM().IsSignedOn)
		{
			int Len = ClerkKey.getClerkPGM().ClerkName.trim().length();
			if (Len > 10) Len = 10;
			
			// The cut length comes from the trimmed name but the cut is taken from the untrimmed
			// name starting at index 0.
			String ClerkName = ClerkKey.getClerkPGM().ClerkName.substring(0,Len);
			Line.replace(CLERK_POS,CLERK_POS+Len,ClerkName);
		}
		
		// Zero-padded to six digits by toFormatedZeroString(6), so a sequence number of 42 shows
		// as 000042.
		Line.replace(SEQNO_POS,SEQNO_POS+6,new SysPGM().GetSeqNo().toFormatedZeroString(6));

		// The row is wrapped in double quotes and closed with a semicolon, the same framing as the
		// other B1, B2 and B3 commands.
		LineBuffer.append("B1:\"");
		LineBuffer.append(Line);
		LineBuffer.append("\";");

		MyDataBuffer.SendString.append(LineBuffer);
		MyDataBuffer.Length += LineBuffer.length();

		return(MyDataBuffer);
	}
	

	/**
	 * Queues the check number as a B1 line in place of the register header, and also pushes it to
	 * an active HDMI screen immediately, before any flush.
	 */
	public SendDataBuffer SetCheckNo(SendDataBuffer MyDataBuffer,String CheckString)
	{
		StringBuffer Line = new StringBuffer();

		Line.append("B1:\"");
		// Dashes become spaces for both targets, so "12-3" is shown as "12 3".
		String s = CheckString.replace("-"," ");
		Line.append(s);
		if (HDMIDisplay.IsHDMICustActive) HDMIDisplay.UpdateCheckNo(s);
		Line.append("\";");

		MyDataBuffer.SendString.append(Line);
		MyDataBuffer.Length += Line.length();

		return(MyDataBuffer);
	}
	

	/**
	 * Queues a B2 INSERT for the row RegItem.DispDtl, keyed by the detail's random code. The
	 * quoted text is the receipt rendering of the detail's function key with the "CustDisplay"
	 * tag, and the row is also added to an active HDMI screen.
	 */
	public SendDataBuffer InsertExternalDisplay(SendDataBuffer MyDataBuffer,RegView RegItem)
	{
		StringBuffer Line = new StringBuffer();

        // The command is left open after the opening quote. The rendered lines and the closing
        // quote are appended below.
        Line.append("B2:INSERT " + String.valueOf(RegItem.DispDtl) + ":NUM " + RegItem.DetailItem.RndCode + ":\"");

        OutString PrintString = new OutString();

        // Text is produced only when the detail type maps to a key-table entry, that entry's key
        // class yields an instance, and DoPostPrint is set. Otherwise the command goes out with an
        // empty quoted text.
        FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(RegItem.DetailItem.DtlType);
        if (DtlKey != null)
        {
            FuncKey PostPrintItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
            if ((PostPrintItem != null) && (DtlKey.DoPostPrint))
            {
                PrintString.SetOutStringBuffer(PostPrintItem.WriteReceipt(RegItem.DetailItem, "CustDisplay"));
            }
        }

        // Output lines are numbered from 1 and joined with a bare newline. A two-line rendering
        // "Cola" / "2 x 1.50" gives the text "Cola\n2 x 1.50".
        for (int LineNo=1; LineNo<=PrintString.GetUsedLines(); LineNo++)
        {
            if (LineNo>1) Line.append("\n");
            Line.append(PrintString.GetString(LineNo));
        }

        Line.append("\";");

		MyDataBuffer.SendString.append(Line);
		MyDataBuffer.Length += Line.length();

		// The HDMI screen receives the whole RegView, not the rendered text, so it does its own
		// formatting.
		if (HDMIDisplay.IsHDMICustActive)
		{
			HDMIDisplay.AddMainView(RegItem);
		}

		return(MyDataBuffer);
}

	/**
	 * Same framing and text rendering as the insert, but as a B2 DELETE. Nothing is sent to the
	 * HDMI screen.
	 */
	public SendDataBuffer RemoveExternalDisplay(SendDataBuffer MyDataBuffer,RegView RegItem)
	{
		StringBuffer Line = new StringBuffer();

		Line.append("B2:DELETE " + String.valueOf(RegItem.DispDtl) + ":NUM " + RegItem.DetailItem.RndCode + ":\"");

		OutString PrintString = new OutString();

		FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(RegItem.DetailItem.DtlType);
		if (DtlKey != null)
		{
			FuncKey PostPrintItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
			if ((PostPrintItem != null) && (DtlKey.DoPostPrint))
			{
				PrintString.SetOutStringBuffer(PostPrintItem.WriteReceipt(RegItem.DetailItem, "CustDisplay"));
			}
		}

		for (int LineNo=1; LineNo<=PrintString.GetUsedLines(); LineNo++)
		{
			// Lines are joined with a space before each newline here, unlike the insert and line
			// commands, which use a bare newline.
			if (LineNo>1) Line.append(" \n");
			Line.append(PrintString.GetString(LineNo));
		}

		Line.append("\";");

		MyDataBuffer.SendString.append(Line);
		MyDataBuffer.Length += Line.length();

		return(MyDataBuffer);
	}

	/**
	 * Queues a B2 LINE command that sets the text of display row CurLineNo for the given detail.
	 * The text is rendered the same way as for the insert, and nothing is sent to HDMI.
	 */
	public SendDataBuffer SetMainDisp(SendDataBuffer MyDataBuffer,EDetailReg Detail,int CurLineNo)
	{
		StringBuffer Line = new StringBuffer();

        String s = String.valueOf(CurLineNo);

        // The row number comes from the caller, not from the detail. SendAllItems passes the
        // RegView's DispDtl, so its INSERT and LINE commands point at the same row.
        Line.append("B2:LINE " + s + ":NUM " + Detail.RndCode + ":\"");

        OutString PrintString = new OutString();

        FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(Detail.DtlType);
        if (DtlKey != null)
        {
            FuncKey PostPrintItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
            if ((PostPrintItem != null) && (DtlKey.DoPostPrint))
            {
                PrintString.SetOutStringBuffer(PostPrintItem.WriteReceipt(Detail, "CustDisplay"));
            }
        }

        for (int LineNo=1; LineNo<=PrintString.GetUsedLines(); LineNo++)
        {
            if (LineNo>1) Line.append("\n");
            Line.append(PrintString.GetString(LineNo));
        }

        Line.append("\";");

		MyDataBuffer.SendString.append(Line);
		MyDataBuffer.Length += Line.length();
		
		return(MyDataBuffer);
	}
	
	
	/**
	 * Rebuilds the whole item list on the display. It sends a B2 CLEAR, then an INSERT and a LINE
	 * for each RegView held by the main display, flushing in pieces once the text grows past 950
	 * characters.
	 */
	public void SendAllItems()
	{
		// Returns before touching the buffer, so queued commands are kept for a later flush.
		if (FreeOrderEntryKey.IsDuringOrder) return;
		
		if (GeneralSysPGM.getInstance().UseExternalCustDisplay())
		{
			String IPAdress = String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_0()) + "." +  
							  String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_1()) + "." +
							  String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_2()) + "." +
							  String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_3());

			// Appended straight to the text without adding to Length, which is why the threshold
			// below checks the text length.
			DataBuffer.SendString.append("B2:CLEAR;");

			if (HDMIDisplay.IsHDMICustActive) HDMIDisplay.Clear(false);

			// Any commands already waiting in DataBuffer go out ahead of the clear in the first
			// message.
			List<RegView> AllData = MainActivity.MainDisp.GetRegViewData();
			for (RegView SingleData : AllData)
			{
				DataBuffer = InsertExternalDisplay(DataBuffer,SingleData);
				DataBuffer = SetMainDisp(DataBuffer,SingleData.DetailItem,SingleData.DispDtl);
        		LogCat.LogDebug("SendAllItem " + String.valueOf(DataBuffer.SendString.length()));
				// A piece is sent as soon as it passes 950 characters after a whole item pair.
				// Each message therefore ends on a complete INSERT/LINE pair and can exceed 950 by
				// up to one pair.
				if (DataBuffer.SendString.length() > 950)
				{
					if (GeneralSysPGM.getInstance().GetCustIPAddress_0() != 0) new MessageService().SendDisplayMessage(IPAdress + ";" + DataBuffer.SendString.toString());
					DataBuffer.Clear();
				}
			}
			// Sends the remainder only if it has non-blank text. Here, unlike the mid-loop flush,
			// the buffer is not cleared afterwards, so the remainder also stays queued for the
			// next flush.
			if (!DataBuffer.SendString.toString().trim().isEmpty() && (GeneralSysPGM.getInstance().GetCustIPAddress_0() != 0)) new MessageService().SendDisplayMessage(IPAdress + ";" + DataBuffer.SendString.toString());
		}
	}
	
	/**
	 * Sends a clear followed by a fresh header row, together with anything already queued, and
	 * then always empties the buffer. It is not held back during free order entry.
	 */
	public void ClearExternalDisplay()
	{
		if (GeneralSysPGM.getInstance().UseExternalCustDisplay())
		{
			String IPAdress = String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_0()) + "." +  
							  String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_1()) + "." +
							  String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_2()) + "." +
							  String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_3());
			
			StringBuffer StringLen = new StringBuffer();

			// The clear is appended after any pending commands, so earlier queued rows still reach
			// the display before the wipe.
			DataBuffer = SetClearCMD(DataBuffer);

			DataBuffer = SetRegLine(DataBuffer);
									
			if (DataBuffer.Length < 10) StringLen.append("00"); else if (DataBuffer.Length < 100) StringLen.append("0");
			StringLen.append(DataBuffer.Length);
			
			// With the first octet at 0 the message is not sent, but the buffer is still cleared
			// below, so the queued commands are dropped.
			if (!DataBuffer.SendString.toString().trim().isEmpty() &&
				(GeneralSysPGM.getInstance().GetCustIPAddress_0() != 0))
			{
				new MessageService().SendDisplayMessage(IPAdress + ";" + DataBuffer.SendString.toString());
			}
			
			// Emptied whether or not anything was sent, so the next batch starts after this clear.
			DataBuffer.Clear();
		}
	}

	/**
	 * Goes only to the HDMI screen. The network display has no QR command here.
	 */
	public void CreateQRCode(Bitmap QRCode)
	{
		if (HDMIDisplay.IsHDMICustActive) HDMIDisplay.CreateQRCode(QRCode);
	}

	/**
	 * Only queues the check-number line. It reaches the network display with the next flush.
	 */
	public void CheckNoExternalDisplay(String CheckString)
	{
		if (GeneralSysPGM.getInstance().UseExternalCustDisplay())
		{
			DataBuffer = SetCheckNo(DataBuffer,CheckString);
		}
	}

	
	/**
	 * Queues a B2 LINE for one detail and flushes automatically once the counted length passes
	 * 950. Tax details never reach the display.
	 */
	public void MainDispExternalDisplay(EDetailReg Item,int LineNo)
	{
		if (GeneralSysPGM.getInstance().UseExternalCustDisplay())
		{
			if (DTLTYPE.IsTaxType(Item.DtlType)) return;
			
			DataBuffer = SetMainDisp(DataBuffer, Item, LineNo);
			
			// Uses the hand-kept Length, so only pieces added through the builders count toward
			// this threshold.
			if (DataBuffer.Length > 950)
			{
				SendExternalDisplay();
				DataBuffer.Clear();
			}
			
		}
	}

	
	/**
	 * Queues an insert for a non-tax row. Nothing is sent until a flushing method runs, but an
	 * active HDMI screen is updated at once inside InsertExternalDisplay.
	 */
	public void MainInsertExternalDisplay(RegView RegItem)
	{
		if (GeneralSysPGM.getInstance().UseExternalCustDisplay())
		{
			if (DTLTYPE.IsTaxType(RegItem.DetailItem.DtlType)) return;
			
			DataBuffer = InsertExternalDisplay(DataBuffer,RegItem);
		}
				
	}
	
	/**
	 * Queues a delete for a non-tax row without sending or touching the HDMI screen.
	 */
	public void MainRemoveExternalDisplay(RegView RegItem)
	{
		if (GeneralSysPGM.getInstance().UseExternalCustDisplay())
		{
			if (DTLTYPE.IsTaxType(RegItem.DetailItem.DtlType)) return;
			
			DataBuffer = RemoveExternalDisplay(DataBuffer,RegItem);
		}
				
	}

	/**
	 * Flushes every queued display command in one message and empties the buffer. During free
	 * order entry it returns early and the commands stay queued.
	 */
	public void SendExternalDisplay()
	{
		if (FreeOrderEntryKey.IsDuringOrder) return;

		if (GeneralSysPGM.getInstance().UseExternalCustDisplay())
		{
			String IPAdress = String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_0()) + "." +
							  String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_1()) + "." +
							  String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_2()) + "." +
							  String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_3());
			
			StringBuffer StringLen = new StringBuffer();
			
        	if (DataBuffer.Length < 10) StringLen.append("00"); else if (DataBuffer.Length < 100) StringLen.append("0");
        	StringLen.append(DataBuffer.Length);
			
			// Blank-only text counts as nothing to send. If the first octet is 0 the buffer is
			// emptied anyway, discarding the batch.
			if (!DataBuffer.SendString.toString().trim().isEmpty() &&
				(GeneralSysPGM.getInstance().GetCustIPAddress_0() != 0))
			{
				new MessageService().SendDisplayMessage(IPAdress + ";" + DataBuffer.SendString.toString());
			}
			DataBuffer.Clear();
		}
				
	}


	/**
	 * Flushes the queued commands right after showing one detail on the HDMI screen. Tax details
	 * and free order entry skip both.
	 */
	public void ImmediatelyExternalDisplay(EDetailReg Item)
	{
		if (FreeOrderEntryKey.IsDuringOrder) return;
		if (GeneralSysPGM.getInstance().UseExternalCustDisplay())
		{
			if (DTLTYPE.IsTaxType(Item.DtlType)) return;

			// The HDMI update comes before the address check, so it happens even when no network
			// display is configured.
			if (HDMIDisplay.IsHDMICustActive) HDMIDisplay.AddLinkDetail(Item);

			// Returning here skips the Clear below, so with no network address the queued commands
			// are kept rather than dropped.
			if (GeneralSysPGM.getInstance().GetCustIPAddress_0() == 0) return;

			String IPAdress = String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_0()) + "." +
					          String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_1()) + "." +
					          String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_2()) + "." +
					          String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_3());

			StringBuffer StringLen = new StringBuffer();

        	if (DataBuffer.Length < 10) StringLen.append("00"); else if (DataBuffer.Length < 100) StringLen.append("0");

			StringLen.append(DataBuffer.Length);

			// Unlike the other flushes, the first octet was already checked above, so only blank
			// text stops the send.
			if (!DataBuffer.SendString.toString().trim().isEmpty())
			{
				new MessageService().SendDisplayMessage(IPAdress + ";" + DataBuffer.SendString.toString());
			}

			DataBuffer.Clear();
		}

	}

	/**
	 * Updates only the HDMI screen, and only when the customer-display licence flag is set. The
	 * keypad text and detail type go to the main handler, which handles them 300 ms later.
	 */
	public void KeyPadExternalDisplay(OutString DispString,int DTLType)
	{
		if (FreeOrderEntryKey.IsDuringOrder) return;

		if (HDMIDisplay.IsHDMICustActive && MainActivity.HasCustomerDisplayLicence)
		{
			Message msg = new Message();
			msg.obj = DispString;
			msg.arg1 = DTLType;
			// msg.arg1 carries the detail type to the handler. The one-argument overload leaves
			// arg1 at the Message default of 0.
			MainHandler.UpdateHDMIDsiplay.sendMessageDelayed(msg,300);
		}
	}
	
	/**
	 * Sends the keypad text as a B3 command together with everything queued in DataBuffer, then
	 * empties the buffer. An active and licensed HDMI screen gets the same text through the
	 * delayed handler message.
	 */
	public void KeyPadExternalDisplay(OutString DispString)
	{
		if (FreeOrderEntryKey.IsDuringOrder) return;

		StringBuffer Line = new StringBuffer();


		
		// The opening of the B3 command is built before the enable check, but it is only used when
		// the external display is enabled.
		Line.append("B3:\"");
		
		if (GeneralSysPGM.getInstance().UseExternalCustDisplay())
		{
			String IPAdress = String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_0()) + "." +  
							  String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_1()) + "." +
							  String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_2()) + "." +
							  String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_3());
			
			StringBuffer StringLen = new StringBuffer();
				
			for (int LineNo=1; LineNo<=DispString.GetUsedLines(); LineNo++)
			{
				if (LineNo>1) Line.append("\n");
				String CheckString = DispString.GetString(LineNo).replace('_','\u00ff');
				Line.append(CheckString);
			}
			Line.append("\";");
				
			DataBuffer.SendString.append(Line);
			// The count grows by the command length plus 6, more than the characters actually
			// appended.
			DataBuffer.Length += Line.length()+6;
			
        	if (DataBuffer.Length < 10) StringLen.append("00"); else if (DataBuffer.Length < 100) StringLen.append("0");
        	StringLen.append(DataBuffer.Length);
				
			if (!DataBuffer.SendString.toString().trim().isEmpty() &&
				(GeneralSysPGM.getInstance().GetCustIPAddress_0() != 0))
			{
				new MessageService().SendDisplayMessage(IPAdress + ";" + DataBuffer.SendString.toString());
			}
				
			// The HDMI update is posted only inside the enabled branch, so with the external
			// display switched off the HDMI screen does not see this keypad text.
			if (HDMIDisplay.IsHDMICustActive && MainActivity.HasCustomerDisplayLicence)
			{
				Message msg = new Message();
				msg.obj = DispString;
				MainHandler.UpdateHDMIDsiplay.sendMessageDelayed(msg,300);
			}

			DataBuffer.Clear();
		}
		
	}
	
	/**
	 * Sends a journal header for a check as a B8 message: the check name line, the date lines from
	 * the receipt format and a dash line. It runs only while sending journal data is enabled and
	 * no free order entry is in progress.
	 */
	public void SendVideoData(EIndexReg Index)
	{
		if (FreeOrderEntryKey.IsDuringOrder) return;

		if (GeneralSysPGM.getInstance().SendJournalData())
		{
			PrintFMT PrintFormat = new PrintFMT(MainActivity.getMainContext().getString(R.string.TM_T88));
			StringBuffer Line = new StringBuffer();
			
			// Placed after the format object is created, so that object is built even when the
			// address check then ends the call.
			if (GeneralSysPGM.getInstance().GetCustIPAddress_0() == 0) return;

			// The ";B8:" marker is glued to the address, so the message is address, semicolon,
			// then B8 with its text.
			String IPAdress = String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_0()) + "." +  
							  String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_1()) + "." +
							  String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_2()) + "." +
							  String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_3()) + ";B8:";
			
			// Each part ends with a space and newline, so the receiver gets the name, the date
			// lines and the dash line as separate lines.
			Line.append(MakeFMT.getInstance().CreateJMemoCheckName(Index,false));
			Line.append(" \n");
			
			OutString DateString = PrintFormat.CreateDateLine(Index);
			for (int LineNo=1; LineNo<=DateString.GetUsedLines(); LineNo++)
			{
				if (LineNo>1) Line.append(" \n");
				Line.append(DateString.GetString(LineNo));
			}
			Line.append(" \n");
			
			Line.append(MakeFMT.getInstance().PrintDashLine());
				
			new MessageService().SendDisplayMessage(IPAdress + Line.toString());
		}
	}

	/**
	 * Sends one journal line block per non-tax detail as a B8 message, rendered by the detail's
	 * function key with the "CustDisplay" tag, without using DataBuffer.
	 */
	public void SendVideoData(EDetailReg DetailData)
	{
		if (FreeOrderEntryKey.IsDuringOrder) return;

		if (GeneralSysPGM.getInstance().SendJournalData())
		{
			if (DTLTYPE.IsTaxType(DetailData.DtlType)) return;
			
			if (GeneralSysPGM.getInstance().GetCustIPAddress_0() == 0) return;
			
			FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(DetailData.DtlType);
			if (DtlKey != null)
			{
				FuncKey PostPrintItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
				// The journal path checks DoJounal, not DoPostPrint, so a detail can appear in the
				// journal but not on the customer display, or the other way round.
				if ((PostPrintItem != null) && DtlKey.DoJounal)
				{
					StringBuffer Line = new StringBuffer();
					
					String IPAdress = String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_0()) + "." +  
									  String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_1()) + "." +
									  String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_2()) + "." +
									  String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_3()) + ";B8:";
					
					OutString HeadString = PostPrintItem.WriteReceipt(DetailData,"CustDisplay");
					
					// A null rendering sends nothing at all, not even the B8 marker.
					if (HeadString != null)
					{
						for (int LineNo=1; LineNo<=HeadString.GetUsedLines(); LineNo++)
						{
							if (LineNo>1) Line.append(" \n");
							Line.append(HeadString.GetString(LineNo));
						}
						Line.append(" \n");

						new MessageService().SendDisplayMessage(IPAdress + Line.toString());
					}
				}
			}
		}
	}


	
	/**
	 * Sends one message of B9 kitchen records for a finished order. Each order-print detail yields
	 * one record per printer slot it names, and each finalize-only detail yields one short FinalID
	 * record. Nothing is sent if no record was built.
	 */
	public void SendFinKitchenItemData(List<EDetailReg> DetailData,EIndexReg Index)
	{
		if (GeneralSysPGM.getInstance().SendKitchenData())
		{
			if (GeneralSysPGM.getInstance().GetCustIPAddress_0() == 0) return;

			StringBuffer Line = new StringBuffer();
			String IPAdress = String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_0()) + "." +  
							  String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_1()) + "." +
							  String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_2()) + "." +
							  String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_3()) + ";";

			for (EDetailReg ItemDtl : DetailData)
			{
				// The printer names come from the detail itself. The split, reopen and
				// table-transfer senders read them from the item programming instead.
				if (DTLTYPE.IsOrderPrintType(ItemDtl.DtlType))
				{
					// The 16 slots are walked in order, and every non-blank slot adds its own full
					// record. A detail naming printers in slots 1 and 3 produces two records that
					// differ only in the printer field.
					for (int count = 1;count <= 16;count++)
					{
						String OrderPrinter = new String();
						switch (count)
						{
							case 1: OrderPrinter = ItemDtl.OrderPrinter1.trim(); break;
							case 2: OrderPrinter = ItemDtl.OrderPrinter2.trim(); break;
							case 3: OrderPrinter = ItemDtl.OrderPrinter3.trim(); break;
							case 4: OrderPrinter = ItemDtl.OrderPrinter4.trim(); break;
							case 5: OrderPrinter = ItemDtl.OrderPrinter5.trim(); break;
							case 6: OrderPrinter = ItemDtl.OrderPrinter6.trim(); break;
							case 7: OrderPrinter = ItemDtl.OrderPrinter7.trim(); break;
							case 8: OrderPrinter = ItemDtl.OrderPrinter8.trim(); break;
							case 9: OrderPrinter = ItemDtl.OrderPrinter9.trim(); break;
							case 10: OrderPrinter = ItemDtl.OrderPrinter10.trim(); break;
							case 11: OrderPrinter = ItemDtl.OrderPrinter11.trim(); break;
							case 12: OrderPrinter = ItemDtl.OrderPrinter12.trim(); break;
							case 13: OrderPrinter = ItemDtl.OrderPrinter13.trim(); break;
							case 14: OrderPrinter = ItemDtl.OrderPrinter14.trim(); break;
							case 15: OrderPrinter = ItemDtl.OrderPrinter15.trim(); break;
							case 16: OrderPrinter = ItemDtl.OrderPrinter16.trim(); break;
						}
						if (!OrderPrinter.isEmpty())
						{
							Line.append("B9;");
							// The second field is 1 for a voided item and 0 otherwise, the same
							// values as VoidID and OrderID.
							if (ItemDtl.Status.IsVoidSTS()) Line.append(String.valueOf(1) + ";"); else Line.append(String.valueOf(0) + ";");
							Line.append(Index.CheckNo.toString(EIndexReg.CheckNoLen()) + ";");
							Line.append(OrderPrinter + ";");
							Line.append(ItemDtl.RndCode + ";");
							AddItemDB.AddItemData AddData = new AddItemDB().GetItemByRandomCode(ItemDtl.RndCode,ItemDtl.PriceSft);
							// Only drink details may show the add-item order text. It is used when
							// an add-item record exists (DBRecNo not 0) and its text is non-blank;
							// every other case uses the detail's item name.
							if (DTLTYPE.IsDrinkDtlType(ItemDtl.DtlType))
							{
								if (AddData.DBRecNo != 0)
								{
									if (!AddData.OrderText.trim().isEmpty())
										Line.append(AddData.OrderText.trim() + ";");
									else
										Line.append(ItemDtl.ItemName.trim() + ";");
								}
								else
									Line.append(ItemDtl.ItemName.trim() + ";");
							}
							else Line.append(ItemDtl.ItemName.trim() + ";");
							Line.append(ItemDtl.Quantity.toFormatedQuantityString() + ";");
							Line.append(ItemDtl.OrderGroup.trim() + ";");
							Line.append(String.valueOf(ItemDtl.DtlType) + ";");
							Line.append(Index.CurrentClerkNo.toFormatedString(6) + ";");
							Line.append(ItemDtl.Price.toFormatedAmountString(null).trim() + ";");

							// Each add-order text becomes one more field, unless bit (1,1) of its
							// item programming is set. The number of fields per record therefore
							// varies, and a record ends only where the next "B9;" begins.
							List<AddOrderDB.AddOrderData> AddText = new AddOrderDB().GetAddOrderDataForDisplay(ItemDtl.RndCode,ItemDtl.PriceSft);
							if (!AddText.isEmpty())
							{
								for (AddOrderDB.AddOrderData DispData : AddText)
								{
									if (DispData.ItemPGM.GetBitData(1,1)) continue;
									Line.append(DispData.OrderText.trim() + ";");
								}
							}
							Line.append(ClerkKey.getClerkPGM().ClerkName.trim() + ";");
							// Pre-order checks add three trailing fields: check name, open date
							// and open time.
							if (Index.CheckType == CustIndexDB.PREORDER_INDEX)
							{
								Line.append(Index.CheckName + ";");
								Line.append(Index.OpenDate + ";");
								Line.append(Index.OpenTime + ";");
							}
						}
					}
				}
				
				// Checked for every detail, independent of the order-print branch, so a detail
				// type passing both tests adds both kinds of record.
				if (DTLTYPE.IsOnlyFinalizeType(ItemDtl.DtlType))
				{
					Line.append("B9;");
					Line.append(String.valueOf(FinalID) + ";");
					Line.append(Index.CheckNo.toString(EIndexReg.CheckNoLen()) + ";");
					Line.append(String.valueOf(ItemDtl.DtlType) + ";");
					Line.append(Index.CurrentClerkNo.toFormatedString(6) + ";");
				}
			}
			// All records for the order go out together in a single message, even when they are
			// meant for different printers.
			if (Line.length() > 0) new MessageService().SendDisplayMessage(IPAdress + Line.toString());
		}
	}


	
	
	/**
	 * Sends B9 records tagged SplittID for items moved by a check split. Each carries the original
	 * and the new check number, and printer slots and order group come from the item programming
	 * looked up by random code and price shift.
	 */
	public void SendSplittKitchenItemData(EBCD OrgCheckNo,List<EDetailReg> DetailData,EIndexReg Index)
	{
		if (GeneralSysPGM.getInstance().SendKitchenData())
		{
			if (GeneralSysPGM.getInstance().GetCustIPAddress_0() == 0) return;
			
			StringBuilder Line = new StringBuilder();
			String IPAdress = String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_0()) + "." +  
							  String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_1()) + "." +
							  String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_2()) + "." +
							  String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_3()) + ";";

			for (EDetailReg ItemDtl : DetailData)
			{
				if (DTLTYPE.IsOrderPrintType(ItemDtl.DtlType))
				{
					// One item-programming lookup per detail, shared by all 16 slot checks and by
					// the order-group field.
					ItemDB.ItemPGMData PGMData = new ItemDB().GetItemByRandomCode(ItemDtl.RndCode,ItemDtl.PriceSft);
					for (int count = 1;count <= 16;count++)
					{
						String OrderPrinter = "";
						switch (count)
						{
							case 1: OrderPrinter = PGMData.OrderPrinter1.trim(); break;
							case 2: OrderPrinter = PGMData.OrderPrinter2.trim(); break;
							case 3: OrderPrinter = PGMData.OrderPrinter3.trim(); break;
							case 4: OrderPrinter = PGMData.OrderPrinter4.trim(); break;
							case 5: OrderPrinter = PGMData.OrderPrinter5.trim(); break;
							case 6: OrderPrinter = PGMData.OrderPrinter6.trim(); break;
							case 7: OrderPrinter = PGMData.OrderPrinter7.trim(); break;
							case 8: OrderPrinter = PGMData.OrderPrinter8.trim(); break;
							case 9: OrderPrinter = PGMData.OrderPrinter9.trim(); break;
							case 10: OrderPrinter = PGMData.OrderPrinter10.trim(); break;
							case 11: OrderPrinter = PGMData.OrderPrinter11.trim(); break;
							case 12: OrderPrinter = PGMData.OrderPrinter12.trim(); break;
							case 13: OrderPrinter = PGMData.OrderPrinter13.trim(); break;
							case 14: OrderPrinter = PGMData.OrderPrinter14.trim(); break;
							case 15: OrderPrinter = PGMData.OrderPrinter15.trim(); break;
							case 16: OrderPrinter = PGMData.OrderPrinter16.trim(); break;
						}
						if (!OrderPrinter.isEmpty())
						{
							Line.append("B9;");
							Line.append(String.valueOf(SplittID) + ";");
							// The original check number comes before the new one, both formatted
							// to the common check-number length.
							Line.append(OrgCheckNo.toString(EIndexReg.CheckNoLen()) + ";");
							Line.append(Index.CheckNo.toString(EIndexReg.CheckNoLen()) + ";");
							Line.append(OrderPrinter + ";");
							Line.append(ItemDtl.RndCode + ";");
							AddItemDB.AddItemData AddData = new AddItemDB().GetItemByRandomCode(ItemDtl.RndCode,ItemDtl.PriceSft);
							// Unlike the final-order sender, the add-item order text is preferred
							// here for every detail type, not only for drinks.
							if (AddData.DBRecNo != 0)
							{
								if (!AddData.OrderText.trim().isEmpty())
									Line.append(AddData.OrderText.trim() + ";");
								else
									Line.append(ItemDtl.ItemName.trim() + ";");
							}
							else Line.append(ItemDtl.ItemName.trim() + ";");
							Line.append(ItemDtl.Quantity.toFormatedQuantityString() + ";");
							Line.append(PGMData.OrderGroup.trim() + ";");
							Line.append(String.valueOf(ItemDtl.DtlType) + ";");
							Line.append(Index.CurrentClerkNo.toFormatedString(6) + ";");
							Line.append(ItemDtl.Price.toFormatedAmountString(null).trim() + ";");
							List<AddOrderDB.AddOrderData> AddText = new AddOrderDB().GetAddOrderDataForDisplay(ItemDtl.RndCode,ItemDtl.PriceSft);
							if (!AddText.isEmpty())
							{
								for (AddOrderDB.AddOrderData DispData : AddText)
								{
									if (DispData.ItemPGM.GetBitData(1, 1)) continue;
									Line.append(DispData.OrderText.trim() + ";");
								}
							}
							Line.append(ClerkKey.getClerkPGM().ClerkName.trim() + ";");
						}
					}
				}
				
				if (DTLTYPE.IsOnlyFinalizeType(ItemDtl.DtlType))
				{
					Line.append("B9;");
					Line.append(String.valueOf(FinalID) + ";");
					Line.append(Index.CheckNo.toString(EIndexReg.CheckNoLen()) + ";");
					Line.append(String.valueOf(ItemDtl.DtlType) + ";");
					Line.append(Index.CurrentClerkNo.toFormatedString(6) + ";");
				}
			}
			if (Line.length() > 0) new MessageService().SendDisplayMessage(IPAdress + Line.toString());
		}
	}

	
	
	
	
	/**
	 * Sends B9 records tagged ReOpenID for the items of a reopened check, using the programmed
	 * printers and order group. Finalize-only details add no record here.
	 */
	public void SendReopenKitchenItemData(List<EDetailReg> DetailData,EIndexReg Index)
	{
		if (GeneralSysPGM.getInstance().SendKitchenData())
		{
			StringBuilder Line = new StringBuilder();
			if (GeneralSysPGM.getInstance().GetCustIPAddress_0() == 0) return;

			String IPAdress = String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_0()) + "." +  
							  String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_1()) + "." +
							  String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_2()) + "." +
							  String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_3()) + ";";
			
			for (EDetailReg ItemDtl : DetailData)
			{
				// The record layout matches the final-order record without its void flag and
				// pre-order fields, and with the order group taken from the item programming.
				if (DTLTYPE.IsOrderPrintType(ItemDtl.DtlType))
				{
					ItemDB.ItemPGMData PGMData = new ItemDB().GetItemByRandomCode(ItemDtl.RndCode,ItemDtl.PriceSft);
					for (int count = 1;count <= 16;count++)
					{
						String OrderPrinter = "";
						switch (count)
						{
							case 1: OrderPrinter = PGMData.OrderPrinter1.trim(); break;
							case 2: OrderPrinter = PGMData.OrderPrinter2.trim(); break;
							case 3: OrderPrinter = PGMData.OrderPrinter3.trim(); break;
							case 4: OrderPrinter = PGMData.OrderPrinter4.trim(); break;
							case 5: OrderPrinter = PGMData.OrderPrinter5.trim(); break;
							case 6: OrderPrinter = PGMData.OrderPrinter6.trim(); break;
							case 7: OrderPrinter = PGMData.OrderPrinter7.trim(); break;
							case 8: OrderPrinter = PGMData.OrderPrinter8.trim(); break;
							case 9: OrderPrinter = PGMData.OrderPrinter9.trim(); break;
							case 10: OrderPrinter = PGMData.OrderPrinter10.trim(); break;
							case 11: OrderPrinter = PGMData.OrderPrinter11.trim(); break;
							case 12: OrderPrinter = PGMData.OrderPrinter12.trim(); break;
							case 13: OrderPrinter = PGMData.OrderPrinter13.trim(); break;
							case 14: OrderPrinter = PGMData.OrderPrinter14.trim(); break;
							case 15: OrderPrinter = PGMData.OrderPrinter15.trim(); break;
							case 16: OrderPrinter = PGMData.OrderPrinter16.trim(); break;
						}
						if (!OrderPrinter.isEmpty())
						{
							Line.append("B9;");
							Line.append(String.valueOf(ReOpenID) + ";");
							Line.append(Index.CheckNo.toString(EIndexReg.CheckNoLen()) + ";");
							Line.append(OrderPrinter + ";");
							Line.append(ItemDtl.RndCode + ";");
							AddItemDB.AddItemData AddData = new AddItemDB().GetItemByRandomCode(ItemDtl.RndCode,ItemDtl.PriceSft);
							if (AddData.DBRecNo != 0)
							{
								if (!AddData.OrderText.trim().isEmpty())
									Line.append(AddData.OrderText.trim() + ";");
								else
									Line.append(ItemDtl.ItemName.trim() + ";");
							}
							else Line.append(ItemDtl.ItemName.trim() + ";");
							Line.append(ItemDtl.Quantity.toFormatedQuantityString() + ";");
							Line.append(PGMData.OrderGroup.trim() + ";");
							Line.append(String.valueOf(ItemDtl.DtlType) + ";");
							Line.append(Index.CurrentClerkNo.toFormatedString(6) + ";");
							Line.append(ItemDtl.Price.toFormatedAmountString(null).trim() + ";");
							List<AddOrderDB.AddOrderData> AddText = new AddOrderDB().GetAddOrderDataForDisplay(ItemDtl.RndCode,ItemDtl.PriceSft);
							if (!AddText.isEmpty())
							{
								for (AddOrderDB.AddOrderData DispData : AddText)
								{
									if (DispData.ItemPGM.GetBitData(1, 1)) continue;
									Line.append(DispData.OrderText.trim() + ";");
								}
							}
							Line.append(ClerkKey.getClerkPGM().ClerkName.trim() + ";");
						}
					}
				}
			}
			if (Line.length() > 0) new MessageService().SendDisplayMessage(IPAdress + Line.toString());
		}
	}

	
	
	/**
	 * Sends B9 records tagged TblTransID for a table transfer, covering the main display's details
	 * up to the transfer detail and carrying the old and new check numbers.
	 */
	public void SendTblTransKitchenItemData(EBCD OldCheckNo,EIndexReg Index)
	{
		if (GeneralSysPGM.getInstance().SendKitchenData())
		{
			if (GeneralSysPGM.getInstance().GetCustIPAddress_0() == 0) return;

			StringBuilder Line = new StringBuilder();
			String IPAdress = String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_0()) + "." +  
							  String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_1()) + "." +
							  String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_2()) + "." +
							  String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_3()) + ";";
			
			// Copies details in display order up to and including the first TBLTRS_TYPE detail. If
			// none exists, every detail is taken.
			List<EDetailReg> DetailData = new ArrayList<EDetailReg>();
			List<EDetailReg> AllData = MainActivity.MainDisp.GetDetailData();
			for (EDetailReg ItemDtl : AllData)
			{
				DetailData.add(ItemDtl);
				// Breaking after the add keeps the transfer detail itself in the list. It produces
				// a record only if it also passes the order-print test below.
				if (ItemDtl.DtlType == DTLTYPE.TBLTRS_TYPE) break;
			}

			for (EDetailReg ItemDtl : DetailData)
			{
				if (DTLTYPE.IsOrderPrintType(ItemDtl.DtlType))
				{
					ItemDB.ItemPGMData PGMData = new ItemDB().GetItemByRandomCode(ItemDtl.RndCode,ItemDtl.PriceSft);
					for (int count = 1;count <= 16;count++)
					{
						String OrderPrinter = "";
						switch (count)
						{
							// A slot is used only where the detail's own printer field is blank,
							// and then the printer comes from the item programming. If the detail
							// names "K1" in slot 1, that slot is skipped; if its slot 2 is blank
							// and the programming names "K2", a record for "K2" is built.
							case 1: if (ItemDtl.OrderPrinter1.trim().isEmpty()) OrderPrinter = PGMData.OrderPrinter1.trim(); break;
							case 2: if (ItemDtl.OrderPrinter2.trim().isEmpty()) OrderPrinter = PGMData.OrderPrinter2.trim(); break;
							case 3: if (ItemDtl.OrderPrinter3.trim().isEmpty()) OrderPrinter = PGMData.OrderPrinter3.trim(); break;
							case 4: if (ItemDtl.OrderPrinter4.trim().isEmpty()) OrderPrinter = PGMData.OrderPrinter4.trim(); break;
							case 5: if (ItemDtl.OrderPrinter5.trim().isEmpty()) OrderPrinter = PGMData.OrderPrinter5.trim(); break;
							case 6: if (ItemDtl.OrderPrinter6.trim().isEmpty()) OrderPrinter = PGMData.OrderPrinter6.trim(); break;
							case 7: if (ItemDtl.OrderPrinter7.trim().isEmpty()) OrderPrinter = PGMData.OrderPrinter7.trim(); break;
							case 8: if (ItemDtl.OrderPrinter8.trim().isEmpty()) OrderPrinter = PGMData.OrderPrinter8.trim(); break;
							case 9: if (ItemDtl.OrderPrinter9.trim().isEmpty()) OrderPrinter = PGMData.OrderPrinter9.trim(); break;
							case 10: if (ItemDtl.OrderPrinter10.trim().isEmpty()) OrderPrinter = PGMData.OrderPrinter10.trim(); break;
							case 11: if (ItemDtl.OrderPrinter11.trim().isEmpty()) OrderPrinter = PGMData.OrderPrinter11.trim(); break;
							case 12: if (ItemDtl.OrderPrinter12.trim().isEmpty()) OrderPrinter = PGMData.OrderPrinter12.trim(); break;
							case 13: if (ItemDtl.OrderPrinter13.trim().isEmpty()) OrderPrinter = PGMData.OrderPrinter13.trim(); break;
							case 14: if (ItemDtl.OrderPrinter14.trim().isEmpty()) OrderPrinter = PGMData.OrderPrinter14.trim(); break;
							case 15: if (ItemDtl.OrderPrinter15.trim().isEmpty()) OrderPrinter = PGMData.OrderPrinter15.trim(); break;
							case 16: if (ItemDtl.OrderPrinter16.trim().isEmpty()) OrderPrinter = PGMData.OrderPrinter16.trim(); break;
						}
						if (!OrderPrinter.isEmpty())
						{
							Line.append("B9;");
							// Appending the int directly gives the same decimal text as
							// String.valueOf in the other senders, so the record format matches
							// theirs.
							Line.append(TblTransID);
							Line.append(";");
							Line.append(OldCheckNo.toString(EIndexReg.CheckNoLen()));
							Line.append(";");
							Line.append(Index.CheckNo.toString(EIndexReg.CheckNoLen()));
							Line.append(";");
							Line.append(OrderPrinter);
							Line.append(";");
							Line.append(ItemDtl.RndCode);
							Line.append(";");
							AddItemDB.AddItemData AddData = new AddItemDB().GetItemByRandomCode(ItemDtl.RndCode,ItemDtl.PriceSft);
							if (AddData.DBRecNo != 0)
							{
								if (!AddData.OrderText.trim().isEmpty())
								{
									Line.append(AddData.OrderText.trim());
									Line.append(";");
								}
								else
								{
									Line.append(ItemDtl.ItemName.trim());
									Line.append(";");
								}
							}
							else
							{
								Line.append(ItemDtl.ItemName.trim());
								Line.append(";");
							}
							Line.append(ItemDtl.Quantity.toFormatedQuantityString());
							Line.append(";");
							Line.append(PGMData.OrderGroup.trim());
							Line.append(";");
							Line.append(ItemDtl.DtlType);
							Line.append(";");
							Line.append(Index.CurrentClerkNo.toFormatedString(6));
							Line.append(";");
							Line.append(ItemDtl.Price.toFormatedAmountString(null).trim());
							Line.append(";");
							List<AddOrderDB.AddOrderData> AddText = new AddOrderDB().GetAddOrderDataForDisplay(ItemDtl.RndCode,ItemDtl.PriceSft);
							if (!AddText.isEmpty())
							{
								for (AddOrderDB.AddOrderData DispData : AddText)
								{
									if (DispData.ItemPGM.GetBitData(1,1)) continue;
									Line.append(DispData.OrderText.trim());
									Line.append(";");
								}
							}
							Line.append(ClerkKey.getClerkPGM().ClerkName.trim());
							Line.append(";");
						}
					}
				}
			}
			
			// Only an empty builder suppresses the send. Records are not checked for blank text,
			// unlike the display flushes.
			if (Line.length() > 0) new MessageService().SendDisplayMessage(IPAdress + Line.toString());
			
		}
	}



}
