/*
 * Builds and maintains one monospace status line at the top of the register screen. Mode, date,
 * time, clerk, balance label and amount are each written at a fixed column of a shared
 * blank-filled text buffer, and the whole line is redrawn after each change. One of the two Create
 * methods must run first: they allocate the buffer and the view that every Update method and the
 * static clock handler write into, and they set the column offsets used afterwards. A short-lived
 * location label can sit beside the line. Tapping the line sends an info-bar key press, unless the
 * ten-key entry holds a numeric service code, which runs a maintenance action instead.
 */
package de.gartemex.android.cashreg.main.gui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.bakery.orderentry.PreOrderEntry;
import de.gartemex.android.cashreg.database.ClearCalcDataBase;
import de.gartemex.android.cashreg.database.journal.JMemCopy;
import de.gartemex.android.cashreg.database.journal.PGMJournal;
import de.gartemex.android.cashreg.database.journal.TSE_QRCodeDB;
import de.gartemex.android.cashreg.database.sales.TimeAttendanceDB;
import de.gartemex.android.cashreg.database.system.BackGroundDB;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.database.system.KeyLogoDB;
import de.gartemex.android.cashreg.database.system.KeyPadDB;
import de.gartemex.android.cashreg.device.HDMIDisplay;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.WormAPI;
import de.gartemex.android.cashreg.main.CalcDisplayFile;
import de.gartemex.android.cashreg.main.ClerkLocation;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.floorplan.FloorPlan;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.FreeOrderEntryKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.tools.JMemImport;
import de.gartemex.android.cashreg.tools.LogCat;

/**
 * Acts as its own click listener so the info line behaves as a key. DATE_POS and TIME_POS are
 * static because the static UpdateDateTime handler also writes those columns; the other offsets
 * belong to the instance.
 */
public class InfoDisplay implements View.OnClickListener {

	/**
	 * Static so the nested handlers can redraw it; null until a Create method has run.
	 */
	protected static TextView InfoMain;
	/**
	 * Fixed-width line image. Every field is written with replace at its column, so a string whose
	 * length differs from the field width shifts every later column.
	 */
	private static StringBuffer InfoText;
	private static int DATE_POS = 9;
	private static int TIME_POS = 20;
	private final int MODE_POS = 0;
	private int CLERK_POS = 29;
	private int BALANCE_POS = 53;
	private int AMOUNT_POS = 65;
	/**
	 * Right-hand limit for the amount; UpdateBalance and UpdateChange move the amount left so it
	 * ends before this column.
	 */
	private int INFODISPLEN = 76;
	/**
	 * Starting size, replaced by the saved size in the Create methods and stepped by CalcTextSize.
	 */
	protected int TextSize = ScreenPos.INFOMAIN_TEXTSIZE;
	
	/**
	 * Set once CalcTextSize has seen the line fit on one row; only then can a later wrap end the
	 * search.
	 */
	private boolean CorrectTextSize = false;
	private boolean IsCalcTextSize = false;
	/**
	 * Lets DeleteLocationArea skip the view lookup when no label is shown.
	 */
	protected static boolean LocationDisplayed = false;
	
	protected static TextView LocationArea;
	
	/**
	 * Full-width variant for mobile or calc-display screens, with narrower column offsets. On
	 * these screens the clerk field (24 columns from 24) runs past BALANCE_POS 36, which is why
	 * UpdateClerk rewrites the balance label there.
	 */
	public void CreateMobileInfoArea() {
		
		ColoredTextView InfoView = new ColoredTextView(MainActivity.getMainInflator());
		ClockLib ClockLibary = new ClockLib();

		if ((ModelSupport.getInstance().IsMobile()) || (ScreenPos.IsCalcDisplay)) {
			DATE_POS = 7;
			TIME_POS = 18;
			CLERK_POS = 24;
			BALANCE_POS = 36;
			INFODISPLEN = 65;
			AMOUNT_POS = 46;
			
			if (ModelSupport.getInstance().IsHD720Display()) {
				BALANCE_POS = 35;
				AMOUNT_POS = 45;
			}
		}
		
		// A stored size of 0 means none was saved, so the default is kept.
		TextSize = (int) new CalcDisplayFile(MainActivity.getMainContext()).GetTextSizeValue(0);
		if (TextSize == 0) {
			TextSize = ScreenPos.INFOMAIN_TEXTSIZE;
		}
		
		InfoText = new StringBuffer(100);
		// Replaced by GetKeyPadData's return value, which is the same view after styling.
		InfoMain = InfoView.GetColoredTextView(0xFF0000CD);
		RelativeLayout.LayoutParams TextViewLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, ScreenPos.INFOMAIN_HEIGTH);
		
		TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		TextViewLayout.setMargins(3, 5, 3, 0);
		InfoMain.setIncludeFontPadding(false);
		InfoMain.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		InfoMain.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
		InfoMain.setId(ScreenID.GetScreenID(ScreenID.InfoViewID));
		InfoMain.setTextSize(TextSize);

		// Applies the keypad-database styling stored under function code 528; its KeySize
		// overrides the size set just above. Width and height size any plain colour bitmap.
		InfoMain = GetKeyPadData(InfoMain, 528, ScreenPos.MAXSCREEN_WIDTH, ScreenPos.INFOMAIN_HEIGTH);
		
		InfoMain.setOnClickListener(this);

		MainActivity.getMainLayout().addView(InfoMain, TextViewLayout);

		// Fills the buffer with blanks before any field is written, so every column offset already
		// exists and fields land at fixed positions.
		InfoText
				.append("                                                                                                     ");
		// Five-character time here, against eight with seconds in CreateInfoArea.
		InfoText.replace(TIME_POS, TIME_POS+5, ClockLibary.GetCurrentTime());
		InfoText.replace(DATE_POS, DATE_POS+10, ClockLibary.GetCurrentDate());

		// A zero amount makes the balance show only the register total.
		EBCD Amount = new EBCD();
		UpdateBalance(Amount);
		// Run last: it redraws the whole line and may add the location label.
		UpdateMode();
	}  

	
	/**
	 * Shows the clerk's location in a green label next to the info line. Any earlier label is
	 * removed first, because both would use the same id. Nothing is added while the floor plan is
	 * active. The label removes itself after 12.5 seconds.
	 */
	public void CreateLocationArea(String Location) {
		
		
		LocationArea =  new TextView(MainActivity.getMainContext());
		// Two extra characters cover the leading space added to the text; for example a 3-letter
		// location asks GetTextSpace for 5 characters at the current TextSize.
		int TextLength = ScreenPos.GetTextSpace((Location.length()+2), TextSize);
		
		if (ModelSupport.getInstance().IsITGHardware()) {
			TextLength = TextLength * 2;
		}
		
		DeleteLocationArea();
		
		if (FloorPlan.DoFloorPlanActive) {
			return;
		}
		
		RelativeLayout.LayoutParams TextViewLayout = new RelativeLayout.LayoutParams(
				TextLength, ScreenPos.INFOMAIN_HEIGTH);
		
	    // Desktop layouts other than layout 3 put the label at the top, at the left for layout 4,
	    // otherwise right of the display view; mobile and layout 3 only align it to the left.
	    if ((!MainActivity.IsMobile) && (!GeneralSysPGM.getInstance().Use_Layout_3())) {
	    	TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
	    	if (GeneralSysPGM.getInstance().Use_Layout_4()) {
	    		TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
	    		TextViewLayout.setMargins(0, 5, 5, 0);
	    	}
	    	else {
	    		TextViewLayout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.DisplayViewID));
	    		TextViewLayout.setMargins(5, 5, 0, 0);
	    	}
		}
	    else {
	    	TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
	    }

		LocationArea.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		LocationArea.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
		LocationArea.setTextColor(Color.WHITE);
		LocationArea.setBackgroundColor(0xFF53933F);
		LocationArea.setTextSize(TextSize);
		LocationArea.setText(" " + Location);
		// This id is the info line's id plus 5000, the value DeleteLocationArea looks up.
		LocationArea.setId(ScreenID.GetScreenID(ScreenID.InfoViewID) + 5000);
		
		MainActivity.getMainLayout().addView(LocationArea, TextViewLayout);
		LocationDisplayed = true;
		
		// Hide the location label again after a while
	    Handler handler=new Handler();  
	    // Handler bound to the calling thread's looper; if the label is already gone,
	    // LocationDisplayed is false and the call does nothing.
	    handler.postDelayed(new Runnable()   {  
	      public void run(){  
	    	  DeleteLocationArea();
	    	}  
	    }, 12500);  		
	}   
	
	
	public void DeleteLocationArea() {
		
		if (LocationDisplayed) {
			// Cleared before the lookup, so the label counts as gone even if the view can't be
			// found.
			LocationDisplayed = false;
			TextView myView = (TextView) MainActivity
					.getMainLayout().findViewById(
							ScreenID.GetScreenID(ScreenID.InfoViewID) + 5000);
			
			if (myView != null) {
				MainActivity.getMainLayout().removeView(myView);
			}
		}
	}
	

	/**
	 * Desktop variant placed beside the display view, right of it, or left of it under layout 4.
	 * Two hardware checks widen the balance and amount columns; if both match, the second set
	 * wins. Its background bitmap is the screen width minus the keypad width.
	 */
	public void CreateInfoArea() {
		
		int ALIGN_KEY = RelativeLayout.RIGHT_OF;
		ColoredTextView InfoView = new ColoredTextView(MainActivity.getMainInflator());
		ClockLib ClockLibary = new ClockLib();
		
		if (ModelSupport.getInstance().IsVR7000Hardware() && (!ScreenPos.IsCalcDisplay)) {
			BALANCE_POS = 60;
			INFODISPLEN = 90;
			AMOUNT_POS = 76;
		}
		
		if (ModelSupport.getInstance().IsGalaxiTabHardware() && (!ScreenPos.IsCalcDisplay)) {
			BALANCE_POS = 70;
			INFODISPLEN = 100;
			AMOUNT_POS = 86;
		}				

		if (GeneralSysPGM.getInstance().Use_Layout_4()) {
			ALIGN_KEY = RelativeLayout.LEFT_OF;
		}
		
		TextSize = (int) new CalcDisplayFile(MainActivity.getMainContext()).GetTextSizeValue(0);
		if (TextSize == 0) {
			TextSize = ScreenPos.INFOMAIN_TEXTSIZE;
		}
		InfoText = new StringBuffer(100);
		InfoMain = InfoView.GetColoredTextView(0xFF0000CD);
		
		RelativeLayout.LayoutParams TextViewLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, ScreenPos.INFOMAIN_HEIGTH);

		TextViewLayout.addRule(ALIGN_KEY,
				ScreenID.GetScreenID(ScreenID.DisplayViewID));
		TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		TextViewLayout.setMargins(3, 5, 3, 0);
		InfoMain.setIncludeFontPadding(false);
		InfoMain.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		InfoMain.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
		InfoMain.setId(ScreenID.GetScreenID(ScreenID.InfoViewID));
		// Unlike the mobile variant, the text size is set after the keypad styling, so the saved
		// TextSize overrides any KeySize from the keypad database.
		InfoMain = GetKeyPadData(InfoMain, 528, ScreenPos.MAXSCREEN_WIDTH-ScreenPos.KEYPAD_WIDTH, ScreenPos.INFOMAIN_HEIGTH);

		InfoMain.setTextSize(TextSize);
		InfoMain.setOnClickListener(this);

		MainActivity.getMainLayout().addView(InfoMain, TextViewLayout);

		InfoText
				.append("                                                                                                     ");
		// Eight-character time with seconds; UpdateTime and the desktop branch of UpdateDateTime
		// write the same width.
		InfoText.replace(TIME_POS, TIME_POS+8, ClockLibary.GetCurrentTimewWithSecond());
		InfoText.replace(DATE_POS, DATE_POS+10, ClockLibary.GetCurrentDate());

		EBCD Amount = new EBCD();
		UpdateBalance(Amount);
		UpdateMode();
	}

	/**
	 * Writes the eight-column mode field. The location label is dropped and, when the clerk has a
	 * location, created again through the shared MainActivity.InfoDisp instance.
	 */
	public void UpdateMode() {

		DeleteLocationArea();
		InfoText.replace(MODE_POS, MODE_POS+8, RegMode.GetCurModeString());
		UpdateInfoArea();
		
		if (ClerkLocation.getInstance().ClerkHasLocation()) {
			MainActivity.InfoDisp.CreateLocationArea(ClerkLocation.getInstance().GetLocationName());
		}
	}

	/**
	 * The caller must pass exactly eight characters, matching the time field written by
	 * CreateInfoArea.
	 */
	public void UpdateTime(String TimeString) {

 		InfoText.replace(TIME_POS, TIME_POS+8, TimeString);
		UpdateInfoArea();
	}

	public void UpdateDate(String DateString) {

 		InfoText.replace(DATE_POS, DATE_POS+10, DateString);
		UpdateInfoArea();
	}

	/**
	 * The clerk text passes through ExpandString before it fills 24 columns. On mobile the balance
	 * label is then written one column left, with a leading space and two trailing spaces. For
	 * example, a 5-character label gives an 8-character string at columns 35 to 43 when
	 * BALANCE_POS is 36.
	 */
	public void UpdateClerk(String ClerkString) {
		
		String TempStr = MakeFMT.getInstance().ExpandString(ClerkString).toString();
		InfoText.replace(CLERK_POS, CLERK_POS+24, TempStr);
		
		if (MainActivity.IsMobile) {
			SpecialChar CharPGM = new SpecialChar();
			String InfoBalance = new String();
			
			InfoBalance = " " + CharPGM.GetInfoBalanceString() + "  ";

			InfoText.replace(BALANCE_POS-1, BALANCE_POS + InfoBalance.length()-1,
							InfoBalance);
		}
		
		UpdateInfoArea();
	}

	/**
	 * Writes 24 blanks, the same width UpdateClerk uses, and also removes the location label.
	 */
	public void ClearClerk() {

		StringBuffer ClerkString = new StringBuffer(24);

		for (int index = 0; index < 24; index++) {
			ClerkString.append(' ');
		}
		InfoText.replace(CLERK_POS, CLERK_POS+24, ClerkString.toString());

		UpdateInfoArea();
		DeleteLocationArea();
	}

	/**
	 * Shows the register total (CurrentReg.GlobalIndex.TLAmount) plus Amount, where a null Amount
	 * adds nothing. The amount field is at least 10 wide and grows to the integer digits plus 4.
	 * Longer strings start further left so the right edge stays at AMOUNT_POS+10. For example,
	 * with AMOUNT_POS 65 a 12-character amount starts at 63 and ends at 75, below INFODISPLEN 76.
	 */
	public void UpdateBalance(EBCD Amount) {

		SpecialChar CharPGM = new SpecialChar();
		String InfoBalance = new String();
		EBCD TotalAMT = new EBCD(CurrentReg.GlobalIndex.TLAmount);
		// Gives the copy the configured number of amount decimal places before Amount is added.
		TotalAMT.SetDpCt(EBCD.GetAmtDpCt());

		if (Amount != null) {
			TotalAMT.Add(Amount);
		}
		InfoBalance = CharPGM.GetInfoBalanceString() + "  ";
		InfoText.replace(BALANCE_POS, BALANCE_POS + InfoBalance.length(),
				InfoBalance);
		
		int AMTLen = 10;
		if ((TotalAMT.GetDispIntDigit() + 4) > 10) {
			AMTLen = TotalAMT.GetDispIntDigit() + 4;
		}
		CharSequence AmountString = MakeFMT.getInstance().EntryAmount(TotalAMT, AMTLen);
		
		int AMTPOS = AMOUNT_POS;
		
		if (AmountString.length() > 10) {
			AMTPOS = AMTPOS - (AmountString.length()-10);
		}
		// Keeps the end inside the line when AMOUNT_POS+10 would reach INFODISPLEN.
		if ((AmountString.length() + AMTPOS) >= INFODISPLEN) {
			AMTPOS = INFODISPLEN - AmountString.length();
		}
		
		InfoText.replace(AMTPOS,
				AMTPOS + AmountString.length(),
				AmountString.toString());

		UpdateInfoArea();
	}

	
	/**
	 * Still shows the register total, since UpdateBalance always adds it.
	 */
	public void ClearBalance() {

		EBCD Amount = new EBCD();
		
		UpdateBalance(Amount);
	}

	
	/**
	 * Replaces the balance label with the change label and shows Amount using the same width and
	 * right-edge placement as UpdateBalance.
	 */
	public void UpdateChange(EBCD Amount, String Sign) {

		SpecialChar CharPGM = new SpecialChar();
		String InfoBalance = new String();
		String InfoChange = new String();
		InfoChange = CharPGM.GetChangeString();
		InfoBalance = CharPGM.GetInfoBalanceString();

		int AMTLen = 10;
		if ((Amount.GetDispIntDigit() + 4) > 10) {
			AMTLen = Amount.GetDispIntDigit() + 4;
		}


		// A longer balance label is blanked first; otherwise its tail would remain after the
		// shorter change label.
		if (InfoBalance.length() > InfoChange.length()) {
			StringBuffer ClearString = new StringBuffer();
			for (int index = 0; index<InfoBalance.length(); index++) {
				ClearString.append(' ');
			}
			InfoText.replace(BALANCE_POS, BALANCE_POS + InfoBalance.length(),
					ClearString.toString());
		}

		InfoText.replace(BALANCE_POS, BALANCE_POS + InfoChange.length(),
				InfoChange);
		
		CharSequence AmountString = null;
		// While status bit 131072 is set, the amount is formatted with Sign through EntryCEAmount.
		if (RegStatus.getInstance().IsStatus(131072)) {
			AmountString = MakeFMT.getInstance().EntryCEAmount(Amount, Sign, AMTLen);
		}
		else {
			AmountString = MakeFMT.getInstance().EntryAmount(Amount, AMTLen);
		}
		
		int AMTPOS = AMOUNT_POS;
		
		if (AmountString.length() > 10) {
			AMTPOS = AMTPOS - (AmountString.length()-10);
		}
		if ((AmountString.length() + AMTPOS) >= INFODISPLEN) {
			AMTPOS =  INFODISPLEN - AmountString.length();
		}
		
		InfoText.replace(AMTPOS, AMTPOS + AmountString.length(), AmountString.toString());

		UpdateInfoArea();
	}


	/**
	 * Every update repaints the whole buffer, after ExpandString.
	 */
	private void UpdateInfoArea() {

		InfoMain.setText(MakeFMT.getInstance().ExpandString(InfoText.toString()));
	}

	/**
	 * Ignored during pre-order display, free order entry, a pending response error, or while the
	 * customer-number table is active. Otherwise the key found under the tapped view's id is set
	 * to the info-bar function with program 0, then the ten-key entry is checked for service
	 * codes.
	 */
	@Override
	public void onClick(View v) {

		if (PreOrderEntry.IsPreOrderDisplay) {
			return;
		}
		
		if (FreeOrderEntryKey.IsDuringOrder) {
			return;
		}
	
		if (MainActivity.ErrorGuide.IsResponceError) {
			return;
		}
		
		if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.CUSTNOSELECTTBL) {
			return;
		}
		
		KeyClick KeyPadClick = new KeyClick();
		KeyButton PressedKey = (KeyButton) InfoMain.findViewById(v.getId());
		
		MainActivity.ErrorGuide.ClearError();
		Guidance.getInstance().ClearGuidanceMSGBox();
		
		PressedKey.SetFunctionCode(FuncCode.FC_INFOBAR);
		PressedKey.SetFuncPGM(0);
	
		if (MainActivity.IsMobile) {
			MainActivity.KeyPad.ClearMobileKeypad();
		}
	
		// Service codes entered on the ten-key before touching the info line
		boolean ManagerClerk = CurrentClerk.getInstance().IsClerkServiceOrManager();
		// Each known code runs its action and returns without a normal key press. Most actions
		// need a service or manager clerk, and usually a signed-on clerk, but the ten-key entry is
		// cleared even when those checks fail.
		if (MainActivity.KeyPad.GetEntry().GetInt() == 1212312312) {
			
			if (ManagerClerk) {
				NavigationBar.DoShowSysBar(MainActivity.getMainContext(),
						MainActivity.getMainLayout().findViewById(R.id.MainScreen));
			}
			MainActivity.KeyPad.ClearTenkeyData(true);
			
			return;
		}
	
		if (MainActivity.KeyPad.GetEntry().GetInt() == 2132132121) {
			if (ManagerClerk) {
				NavigationBar.DoShowSysBar(MainActivity.getMainContext(),
						MainActivity.getMainLayout().findViewById(R.id.MainScreen));
			}
			MainActivity.KeyPad.ClearTenkeyData(true);
			
			return;
		}
		// This code turns the press into FC_REORG, with a bit set in the function program, for a
		// signed-on manager clerk. For anyone else, the unchanged info-bar key is sent.
		if (MainActivity.KeyPad.GetEntry().GetLong() == 1313513513) {
	
			if (ManagerClerk) {
				if (ClerkKey.getClerkPGM().IsSignedOn) {
					EBCD FunkPGM = new EBCD();
					FunkPGM.ChangeBitData(true, 2, 1);
					PressedKey.SetFuncPGM(FunkPGM);
					PressedKey.SetFunctionCode(FuncCode.FC_REORG);
				}
			}
			KeyPadClick.ManualClick(PressedKey);
			
			return;
		}
		
		// Deletes the QR-code database. When the spec and a connection apply, the service is
		// reconnected one second later on this thread's looper.
		if (MainActivity.KeyPad.GetEntry().GetLong() == 1515715715) {
			
			if (ManagerClerk) {
				if (ClerkKey.getClerkPGM().IsSignedOn) {
					new TSE_QRCodeDB().DeleteDataBase();
					if (DevDefine.UseTSESpec() && GeneralSysPGM.getInstance().IsTSEConnected()) {
						Handler handler = new Handler();
					    handler.postDelayed(new Runnable()   {  
					      public void run(){  
					    	  WormAPI.getInstance().ConnectWormService();
					      }  
					    }, 1000);  		
					}
				}
			}
			
			MainActivity.KeyPad.ClearTenkeyData(true);
			
			return;
		}
		
		// Writes the log file for any signed-on clerk, with no manager check.
		if (MainActivity.KeyPad.GetEntry().GetLong() == 1919191919) {
			
			if (ClerkKey.getClerkPGM().IsSignedOn) {
				LogCat.DoLogFile(MainActivity.getMainContext());
			}
			MainActivity.KeyPad.ClearTenkeyData(true);
			
			return;
		}
		
		if (MainActivity.KeyPad.GetEntry().GetLong() == 1212121212) {
			if (ManagerClerk) {
				if (ClerkKey.getClerkPGM().IsSignedOn) {
					new TimeAttendanceDB(MainActivity.getMainContext()).CreateDummyData();
				}
			}
			MainActivity.KeyPad.ClearTenkeyData(true);
			
			return;
		}
		
		// These two database wipes are reachable only in debug mode.
		if (DevDefine.IsInDebugMode) {
			if (MainActivity.KeyPad.GetEntry().GetLong() == 1818181818) {
				if (ManagerClerk) {
					if (ClerkKey.getClerkPGM().IsSignedOn) {
						PGMJournal.getInstance().ClearDataBase();
					}				
				}
				MainActivity.KeyPad.ClearTenkeyData(true);
				
				return;
			}
			
			if (MainActivity.KeyPad.GetEntry().GetLong() == 1313613613) {
				if (ManagerClerk) {
					if (ClerkKey.getClerkPGM().IsSignedOn) {
						new ConnectionTblDB().DeleteAllData();
					}				
				}
				MainActivity.KeyPad.ClearTenkeyData(true);
				
				return;
			}
		}
		
		// Shows a wait message, clears the default JMemCopy database and copies 2 to 11, then
		// starts the import. The message is cleared afterwards even when the clerk lacked rights.
		if (MainActivity.KeyPad.GetEntry().GetLong() == 1414714714) {
	
			if (ManagerClerk) {
				if (ClerkKey.getClerkPGM().IsSignedOn) {
					MainActivity.CreateExternalMSGGuide
						.sendMessage(MainActivity.CreateExternalMSGGuide.obtainMessage(0,
								Guidance.REC_WAITMESSAGE, 0));
					new JMemCopy().ClearDataBase();
					new JMemCopy(2).ClearDataBase();
					new JMemCopy(3).ClearDataBase();
					new JMemCopy(4).ClearDataBase();
					new JMemCopy(5).ClearDataBase();
					new JMemCopy(6).ClearDataBase();
					new JMemCopy(7).ClearDataBase();
					new JMemCopy(8).ClearDataBase();
					new JMemCopy(9).ClearDataBase();
					new JMemCopy(10).ClearDataBase();
					new JMemCopy(11).ClearDataBase();
					new JMemImport().StartReporterImoprt();
				}
			}
			
			MainActivity.ClearMSGGuide.sendEmptyMessage(0);
			MainActivity.KeyPad.ClearTenkeyData(true);
			return;
		}
		
	// For these three codes the manager check is part of the condition, so for other clerks the
	// entry falls through to the digit checks and a normal key press.
	if (MainActivity.KeyPad.GetEntry().GetLong() == 1414614614 & ManagerClerk) {
			
			if (ManagerClerk) {
				new JMemCopy().ForceCreateDB();
			}
			
			MainActivity.KeyPad.ClearTenkeyData(true);
			
			return;
		}
	
	if (MainActivity.KeyPad.GetEntry().GetLong() == 1414914914 & ManagerClerk) {
		CalcDisplayFile mCalFile = new CalcDisplayFile(MainActivity.getMainContext());
		mCalFile.DeleteFile(MainActivity.getMainContext());
		
		MainActivity.KeyPad.ClearTenkeyData(true);
		
		return;
	}
	
	if (MainActivity.KeyPad.GetEntry().GetLong() == 1414814814 & ManagerClerk) {
	
			if (ManagerClerk) {
				new ClearCalcDataBase().StartClearAllDB();
			}
			
			MainActivity.KeyPad.ClearTenkeyData(true);
			
			return;
		}
	
		// When the digit group read by GetDigitData(4, 4) is 5000 or 5003, the function code comes
		// from GetDigitData(1, 3). A value of 5002 clears the entry and opens the key logger when
		// it is enabled, without pressing a key.
		if (MainActivity.KeyPad.GetEntry().GetDigitData(4, 4) == 5000) {
			PressedKey.SetFunctionCode(MainActivity.KeyPad.GetEntry().GetDigitData(1, 3));
		}
		if (MainActivity.KeyPad.GetEntry().GetDigitData(4, 4) == 5002) {
			MainActivity.KeyPad.ClearTenkeyData(true);
			
			if (GeneralSysPGM.getInstance().UseKeyLogger()) {
				MainActivity.KeyLog.DisplayKeyLogger();
			}
			return;
		}
		if (MainActivity.KeyPad.GetEntry().GetDigitData(4, 4) == 5003) {
			
			PressedKey.SetFunctionCode(MainActivity.KeyPad.GetEntry().GetDigitData(1, 3));
		}
	
		// Normal path: the info-bar key, or the function chosen above, is pressed and recorded in
		// the key log with 7.
		KeyPadClick.ManualClick(PressedKey);
		MainActivity.KeyLog.StoreKeyDtl(PressedKey, 7);	
	}
	
	/**
	 * Styles MainView from the keypad record stored under FuncCode; a DBRecNo of 0 means no
	 * record, and the view is returned unchanged. Zero fields mean "not set". A background colour
	 * first tries a stored bitmap named by ColorAdapter and otherwise fills a Width by Heigth
	 * bitmap with the colour. Returns the same view.
	 */
	protected TextView GetKeyPadData(TextView MainView, int FuncCode, int Width, int Heigth) {
		
		KeyPadDB.KeyPadData KeyData = new KeyPadDB.KeyPadData();
		
		KeyPadDB KeyDataDB = new KeyPadDB();
		KeyData = KeyDataDB.GetKeyPadDataByFuncCode(FuncCode);
		
		if (KeyData.DBRecNo > 0) {
			if (KeyData.KeySize != 0) {  // Text Size
				MainView.setTextSize(KeyData.KeySize);
			}
			if (KeyData.TextColor != 0) {  // Text Color
				MainView.setTextColor(KeyData.TextColor);
			}
			if (KeyData.BackColor != 0) {  // Background Color
				String BackBitmap = new ColorAdapter(MainActivity.getMainContext()).GetColorBMPbyColor(KeyData.BackColor);
				if (BackBitmap != null) {
					BackGroundDB KeyImage = new BackGroundDB(MainActivity.getMainContext());
					Bitmap KeyBitmap = KeyImage.GetBitmapImage(BackBitmap);
					if (KeyBitmap != null) {
						Drawable mDrawable = new BitmapDrawable(MainActivity.getMainContext().getResources(), KeyBitmap);
						MainView.setBackground(mDrawable);
					}
					else {
						Bitmap FuncKeyBitmap = Bitmap.createBitmap(Width, Heigth, Bitmap.Config.ARGB_8888);
						FuncKeyBitmap.eraseColor(KeyData.BackColor);
						Drawable mDrawable = new BitmapDrawable(MainActivity.getMainContext().getResources(), FuncKeyBitmap);
						MainView.setBackground(mDrawable);
					}
				}
				else {
					Bitmap FuncKeyBitmap = Bitmap.createBitmap(Width, Heigth, Bitmap.Config.ARGB_8888);
					FuncKeyBitmap.eraseColor(KeyData.BackColor);
					Drawable mDrawable = new BitmapDrawable(MainActivity.getMainContext().getResources(), FuncKeyBitmap);
					MainView.setBackground(mDrawable);
				}

			}
			// Applied after the colour, so a loaded image replaces the colour background; a failed
			// load keeps the colour.
			if (!KeyData.BMPLink.trim().isEmpty()) {  // Background IMAGE
				KeyLogoDB KeyImage = new KeyLogoDB(MainActivity.getMainContext());
				Bitmap KeyBitmap = KeyImage.GetBitmapImage(KeyData.BMPLink);
				if (KeyBitmap != null) {
					Drawable mDrawable = new BitmapDrawable(MainActivity.getMainContext().getResources(), KeyBitmap);
					MainView.setBackground(mDrawable);
				}
			}
		}
		return MainView;
	}
	

	
	/**
	 * Searches for the largest text size that keeps the line on one row, one step per call. It
	 * returns 0 while still searching and the final size after that. A single row grows the size
	 * by one; a wrap shrinks it by one, and if a fit was seen before, that size is latched. With
	 * MainActivity.HasSimplexAppLicence set, the current size is returned and no search runs.
	 */
	public int CalcTextSize() {

		if (MainActivity.HasSimplexAppLicence) {
			IsCalcTextSize = true;
		}
		
		if (IsCalcTextSize) {
			return TextSize;
		}
		
		if (InfoMain.getLineCount() == 1) {
			InfoMain.setTextSize(++TextSize);
			InfoMain.setText(MakeFMT.getInstance().ExpandString(InfoText.toString()));
			CorrectTextSize = true;
		}
		if (InfoMain.getLineCount() > 1) {
			InfoMain.setTextSize(--TextSize);
			InfoMain.setText(MakeFMT.getInstance().ExpandString(InfoText.toString()));
			if (CorrectTextSize) {
				LogCat.LogInfo("InfoText " + TextSize);
				IsCalcTextSize = true;
				return TextSize;
			}
		}
		return 0;
	}

	
	/**
	 * Clock tick handler. It rewrites the date and the time (five characters on mobile, eight
	 * otherwise) straight into the shared buffer and view, so a Create method must have run before
	 * the first message. It also forwards the time to the HDMI customer display when that is
	 * active.
	 */
	public static class UpdateDateTime extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			ClockLib ClockLibary = new ClockLib();
	 		InfoText.replace(DATE_POS, DATE_POS+10, ClockLibary.GetCurrentDate());
	 		if (MainActivity.IsMobile) {
	 			InfoText.replace(TIME_POS, TIME_POS+5, ClockLibary.GetCurrentTime());
	 		}
	 		else {
	 			InfoText.replace(TIME_POS, TIME_POS+8, ClockLibary.GetNowTimewWithSecond());
	 		}
			InfoMain.setText(MakeFMT.getInstance().ExpandString(InfoText.toString()));
			if (HDMIDisplay.IsHDMICustActive){
				HDMIDisplay.UpdateTime(ClockLibary.GetCurrentDate() + " " + ClockLibary.GetNowTimewWithSecond());
			}
		}
	}
	
	/**
	 * Bound to the main looper, so messages are handled on the UI thread; msg.what carries the
	 * view id.
	 */
	public static Handler ExecuteKeyByViewID = new ExecuteKeyByViewID(Looper.getMainLooper());
	
	private static class ExecuteKeyByViewID extends Handler {
		
		public ExecuteKeyByViewID(Looper Main) {
			super(Main);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// A bare View carrying that id is passed to onClick as if the info line had been
			// tapped, so all of onClick's checks and service codes apply.
			View KeyView = new View(MainActivity.getMainContext());
			KeyView.setId(msg.what);
			MainActivity.InfoDisp.onClick(KeyView);
		}
	}
	
}
