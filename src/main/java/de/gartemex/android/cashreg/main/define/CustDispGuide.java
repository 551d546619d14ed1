/*
 * Writes guide texts to the customer display and can scroll either line in a background thread.
 * WriteGuide prefers two lines configured as receipt messages of the customer-display type and
 * hands them to WriteRunningGuide. That method centers or pads each line and starts
 * StartRunningGuide when a line should scroll. Without such messages, WriteGuide shows the fixed
 * text stored for the guide number. The static IsRunning flag is shared by every instance. The
 * scroll thread loops while it is true, WriteRunningGuide writes nothing while it is true, and
 * SetSignOnGuide clears it to stop the scroll before writing.
 */
package de.gartemex.android.cashreg.main.define;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.guide.CustDispDB;
import de.gartemex.android.cashreg.database.system.RctMsgDB;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.Pax.PaxInternalDisplay;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.List;

public class CustDispGuide {

	/**
	 * Guide numbers passed to CustDispDB.GetCustDispMsg.
	 */
	public static int CUSTDISP_SIGNOFF = 1;
	
	public static int CUSTDISP_FINALIZE = 2;
	
	public static int CUSTDISP_SIGNON = 3;
	
	/**
	 * Static, so starting or stopping the scroll through one instance affects all instances.
	 */
	private static boolean IsRunning = false;
	
	CustDispDB GuideDB = new CustDispDB();

	/**
	 * The display is created with the main context when each instance is built.
	 */
	CustomerDisplay CustDisplay = new CustomerDisplay(MainActivity.getMainContext());
	
	public void WriteGuide(int GuideNo) {
	
		// On this hardware only the logo is written, and GuideNo is ignored.
		if(ModelSupport.getInstance().IsPaxHardware()) {
			
			PaxInternalDisplay DisplayWriter = new PaxInternalDisplay();
			
			DisplayWriter.WriteCustLogo();
			
		} else {
			
			boolean FirstRunning = false;
			boolean SecondRunning = false;
			OutString DispMsg = new OutString();
			
			List<RctMsgDB.RctMSGData> RctData = new RctMsgDB().GetMsgByRctType(MainActivity.getMainContext().getText(R.string.CUSTDISPLAY).toString());
			
			if(!RctData.isEmpty()) {
				
				DispMsg.SetString(RctData.get(0).PrintString.trim());
				
				// With only one configured message, an empty record is appended so that get(1)
				// below stays valid, and the second line shows twelve blanks.
				if(RctData.size() > 1) DispMsg.SetString(RctData.get(1).PrintString.trim());
				else {

					RctMsgDB.RctMSGData Empty = new RctMsgDB.RctMSGData();
					
					RctData.add(Empty);
					
					DispMsg.SetString("            ");
				}

				// A positive Center value on a record marks its line as scrolling.
				FirstRunning = RctData.get(0).Center > 0 ? true : false;
				SecondRunning = RctData.get(1).Center > 0 ? true : false;
				
				WriteRunningGuide(DispMsg, FirstRunning, SecondRunning);
			
			} else {
				
				// No customer-display messages are configured, so the fixed text for this guide
				// number is shown without scrolling.
				DispMsg = GuideDB.GetCustDispMsg(GuideNo);
				
				CustDisplay.Write(DispMsg);
				
			}
			
		}
		
	}
	
	/**
	 * Static lines are fitted to a 20-character field. Shorter text is centered: 8 characters
	 * start at (20-8)/2 = 6. Text of 20 or more characters is cut to its first 20. Scrolling lines
	 * keep their text and gain two trailing spaces as a gap between repeats.
	 */
	public void WriteRunningGuide(OutString DispMsg, boolean IsFirstRunning, boolean IsSecondRunning) {
		
		StringBuffer DispString = new StringBuffer(20);
		
		DispString.append("                    ");
		
		if(!IsFirstRunning) {
			
			int Len = DispMsg.GetString(1).length();
			
			if(Len < 20) {
				int Pos = (20 - Len) / 2;
				DispString.replace(Pos, Pos + Len, DispMsg.GetString(1));
			} else {
				DispString.setLength(0);
				DispString.append(DispMsg.GetString(1));
				DispString.setLength(20);
			}
			
			DispMsg.SetString(DispString.toString(), 1);
			
		} else {

			DispMsg.SetString(DispMsg.GetString(1) + "  ", 1);
		}
		
		if(!IsSecondRunning) {
			
			int Len = DispMsg.GetString(2).length();
			
			if(Len < 20) {
				int Pos = (20 - Len) / 2;
				DispString.setLength(0);
				DispString.append("                    ");
				DispString.replace(Pos, Pos + Len, DispMsg.GetString(2));
			} else {
				DispString.setLength(0);
				DispString.append(DispMsg.GetString(2));
				DispString.setLength(20);
			}
			
			DispMsg.SetString(DispString.toString(), 2);
			
		} else {

			DispMsg.SetString(DispMsg.GetString(2) + "  ", 2);
		}
		
		// While a scroll thread is active nothing is written here, and that thread keeps showing
		// the lines it was started with.
		if(!IsRunning) {
			
			CustDisplay.Write(DispMsg);
			
			if(IsFirstRunning || IsSecondRunning) StartRunningGuide(DispMsg, IsFirstRunning, IsSecondRunning);
			
		}
		
	}
	
	public void StartRunningGuide(final OutString DispMsg, final boolean IsFirstRunning, final boolean IsSecondRunning) {
		
		new Thread(new Runnable() {
			
			public void run() {
				
				IsRunning = true;
				
				while(IsRunning) {
				
					try {
						
						// Waits about 700 ms in 10 ms steps, checking the flag at each step so
						// that clearing it stops the thread within one step.
						for(int n = 0; n < 70; ++n) {
							
							if(IsRunning) Thread.sleep(10);
							else break;
						
						}
						
					} catch (Exception e) {
					}
				
					StringBuffer MoveString = new StringBuffer();
					
					if(IsRunning) { 
						
						int Len;
						
						if(IsFirstRunning) {
							
							Len = DispMsg.GetString(1).length();
							
							// Rotates the line left by one character: "AB  " becomes "B  A".
							MoveString.append(DispMsg.GetString(1).subSequence(1, Len));
							MoveString.append(DispMsg.GetString(1).subSequence(0, 1));
							
							DispMsg.SetString(MoveString.toString(), 1);
							
						}
						
						if(IsSecondRunning) {
							
							Len = DispMsg.GetString(2).length();
							
							MoveString.setLength(0);
							MoveString.append(DispMsg.GetString(2).subSequence(1, Len));
							MoveString.append(DispMsg.GetString(2).subSequence(0, 1));
							
							DispMsg.SetString(MoveString.toString(), 2);
							
						}
				
						CustDisplay.Write(DispMsg);
						
					}
					
				}

				IsRunning = false;
				
			}
			
		}).start();
	
	}
	
	public void SetSignOnGuide(String ClerkName) {

		OutString DispMsg = new OutString();
		
		// Stops any scrolling thread before the sign-on text replaces the display.
		IsRunning = false;
		
		DispMsg = GuideDB.GetCustDispMsg(CUSTDISP_SIGNON);

		CustDisplay.Write(DispMsg.GetString(1), ClerkName);
	}
	
}
