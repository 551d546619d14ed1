/*
 * Shows and removes the register's error popup, drawn as a stack of views on a RelativeLayout.
 * CreateError looks up the message lines for an error number, or CreateRoomInfo builds them in
 * memory, and picks a red or green background. If any line has KeyNo > 0 the popup gets Cancel/OK
 * buttons; otherwise it is text only. The error paths then play a sound, vibrate for network
 * errors and clear the pending error number and one-time register status. Button taps become
 * synthetic key presses through KeyClick, and ClearError removes the popup and resets the shared
 * key-pad data.
 */
package de.gartemex.android.cashreg.main.gui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.guide.ErrorGuideDB;
import de.gartemex.android.cashreg.database.guide.ErrorGuideDB.ErrorMsg;
import de.gartemex.android.cashreg.library.ECRSound;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.NetworkLib;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.ScreenLogo;
import de.gartemex.android.cashreg.main.define.ColoredButton;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.ErrTableDef;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.pgm.PGMScreenIds;
import de.gartemex.android.cashreg.sepcheck.SepChkActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ErrorGuide {
	private Context ErrContext;
	/**
	 * Container of the popup currently on screen; each CreateSingleError/CreateResponceError
	 * replaces it, and ClearError detaches it from ActivityLayout.
	 */
	private RelativeLayout MainLayout;
	/**
	 * Parent view the popup container is attached to; it comes from MainActivity or from the
	 * second constructor.
	 */
	private RelativeLayout ActivityLayout;
	/**
	 * Sound codes compared against ErrorMsg.SoundID in PlayErrorSound; any other value plays
	 * nothing.
	 */
	private final int NOSOUND 			 = 0;
	private final int NORMALSOUND	 = 1;
	private final int PIPISOUND		 = 2;
	/**
	 * Guards against stacking popups: each Create method calls ClearError while this is true, and
	 * ClearError does nothing while it is false.
	 */
	private boolean IsErrorShown 	 = false;
	/**
	 * Set only by CreateResponceError and cleared by ClearError; CreateError decides the popup
	 * type with a local variable of the same name, so it does not change this field.
	 */
	public 	boolean IsResponceError = false;
	/**
	 * Read while the views are built, including by CreateCancelButton/CreateOKButton, so it must
	 * be set before they run; the Create methods reset it on every call because it keeps the
	 * previous popup's color.
	 */
	private int BackColor					= Color.RED;
	/**
	 * Consumed by the next CreateResponceError, which resets it to false, so callers must set it
	 * right before each popup that needs it; on HD720 displays it also shrinks the main text by 10
	 * instead of 4.
	 */
	public  boolean IsAddOnInfo		= false; // If set, AddInfo is placed after the message lines instead of before them
	
	
	/**
	 * Lets any thread trigger a key function: post a Message whose what is a function code, and
	 * handleMessage runs it on the main looper as if a key with that code had been pressed.
	 */
	public static final Handler ExecuteKeyByViewID = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			// A throwaway button is built only to carry the function code into
			// KeyClick.ManualClick; it is never added to a layout.
			ColoredButton ButtonView = new ColoredButton(MainActivity.getMainInflator());
			KeyClick PressedKey = new KeyClick();
			KeyButton FileKey = ButtonView.GetColoredButtom(-4198401);
			FileKey.SetFunctionCode(msg.what); 
			PressedKey.ManualClick(FileKey);

		}
	};
	
	/**
	 * Attaches the popup to the main activity's context and layout.
	 */
	public ErrorGuide(){
		ErrContext	  	 = MainActivity.getMainContext();
		ActivityLayout = MainActivity.getMainLayout();
	}
	
	/**
	 * Lets another screen host the popup in its own layout.
	 */
	public ErrorGuide(Context NewContext, RelativeLayout NewLayout){
		ErrContext	  	= NewContext;
		ActivityLayout = NewLayout;
	}
	
	/**
	 * Shows the popup for an error number read from ErrorGuideDB, then does sound, vibration,
	 * status reset and optional key logging. The key-logger entry is written only by this
	 * overload.
	 */
	public void CreateError(int ErrNo){
		ErrorGuideDB ErrorDB	 = new ErrorGuideDB();
		List<ErrorMsg> ErrorList = new ArrayList<>();
		
		LogCat.LogError("CreateError " + ErrNo);
		
		// remove an existing error pop up
		if (IsErrorShown) 
			this.ClearError();
		
		ScreenLogo.getInstance().CloseScreenLogo();
		
		ErrorList = ErrorDB.GetErrorMsg(ErrNo);
		// No message lines for this number: the method returns before anything is drawn, so there
		// is no sound, the error number is not cleared, and any popup that was shown has already
		// been removed.
		if (ErrorList.size() < 1)
			return;
		
		Iterator<ErrorMsg> iterator = ErrorList.iterator();
		
		// Reset to red before the check because the field may still hold green from the previous
		// popup.
		BackColor = Color.RED;
		if (ErrorNo.getInstance().IsInfoError(ErrNo))
			BackColor  = Color.GREEN; 
		
		boolean IsResponceError = false;
		// One line with KeyNo > 0 is enough to select the button popup. For example, lines [header
		// 0, text 0, "OK" 2] stop at the third line and give a popup with only an OK button.
		while ( iterator.hasNext() ) {
			ErrorMsg ErrLine = new ErrorMsg();
			
			ErrLine	=	iterator.next();
			if (ErrLine.KeyNo > 0){
				IsResponceError = true;
				break; 
			}
		}
		
		if (IsResponceError){
			this.CreateResponceError(ErrorList, null);
			
			// When ErrorNo names a response table class, a new instance saves the current table;
			// reflection failures are only printed, and the popup stays up.
			Class<? extends ErrTableDef> RspTable = ErrorNo.getInstance().IsResponceTblChangeError();
			if (RspTable !=  null){
				try {
					RspTable.newInstance().SaveCurTable();
				} catch (IllegalAccessException e1) {
					e1.printStackTrace();
				} catch (InstantiationException e1) {
					e1.printStackTrace();
				}
			}
			
		}
		else
				this.CreateSingleError(ErrorList, null);
		
		// Set after the views are attached so that a later ClearError finds a MainLayout to
		// remove.
		IsErrorShown = true;
		
		
		// play sound
		this.PlayErrorSound(ErrorList.get(0).SoundID);
		
		//do vibration on Mobile
		this.DoMobilVibration(ErrNo);
		
		// do clear internal entries
		RegStatus.getInstance().ClearOneTimeStatus();
		
		// reset the error
		ErrorNo.getInstance().ClearError();
		
		// log the error in the key logger
		if ( GeneralSysPGM.getInstance().UseKeyLogger()){
			// Logs the error as a pseudo key: its text is the first message line, its function
			// code is the error number, and its id is 0.
			KeyButton PressedKey = new KeyButton(ErrContext);
			
			PressedKey.SetKeyString(ErrorList.get(0).Text);
			PressedKey.setId(0);
			PressedKey.SetFunctionCode(ErrNo);
			MainActivity.KeyLog.StoreKeyDtl(PressedKey, 19);
		}
		
	}
	
	/**
	 * Same flow as CreateError(int) with AddInfo added to the message text. The database is opened
	 * with the stored context, no key-logger entry is written, and the error number is cleared
	 * before the one-time status, the reverse of the other overload.
	 */
	public void CreateError(int ErrNo, String AddInfo){
		ErrorGuideDB ErrorDB	 = new ErrorGuideDB(ErrContext);
		List<ErrorMsg> ErrorList = new ArrayList<>();
		
		LogCat.LogError("CreateError " + ErrNo);
		
		// remove an existing error pop up
		if (IsErrorShown) 
			this.ClearError();
		
		ScreenLogo.getInstance().CloseScreenLogo();
		
		ErrorList = ErrorDB.GetErrorMsg(ErrNo);
		// An empty lookup returns early exactly as in the one-argument overload.
		if (ErrorList.size() < 1)
			return;
		
		// do backgroundcolor
		BackColor = Color.RED;
		if (ErrorNo.getInstance().IsInfoError(ErrNo))
			BackColor  = Color.GREEN; 
		
		// do create
		Iterator<ErrorMsg> iterator = ErrorList.iterator();
		
		boolean IsResponceError = false;
		// Same KeyNo scan as CreateError(int): the first line with KeyNo > 0 selects the button
		// popup.
		while ( iterator.hasNext() ) {
			ErrorMsg ErrLine = new ErrorMsg();
			
			ErrLine	=	iterator.next();
			if (ErrLine.KeyNo > 0){
				IsResponceError = true;
				break; 
			}
		}
		
		if (IsResponceError){
			this.CreateResponceError(ErrorList, AddInfo);
			
			Class<? extends ErrTableDef> RspTable = ErrorNo.getInstance().IsResponceTblChangeError();
			if (RspTable !=  null){
				try {
					RspTable.newInstance().SaveCurTable();
				} catch (IllegalAccessException e1) {
					e1.printStackTrace();
				} catch (InstantiationException e1) {
					e1.printStackTrace();
				}
			}
			
		}
		else
				this.CreateSingleError(ErrorList, AddInfo);
		
		IsErrorShown = true;
		
		
		// play sound
		this.PlayErrorSound(ErrorList.get(0).SoundID);
		
		//do vibration on Mobile
		this.DoMobilVibration(ErrNo);
		
		// reset the error
		ErrorNo.getInstance().ClearError();
		
		// do clear internal entries
		RegStatus.getInstance().ClearOneTimeStatus();
	}
	
	/**
	 * Builds a green popup with Cancel and OK from in-memory lines instead of the database; no
	 * sound or vibration is produced. For Information ["A","B"] the list is header(14), A(18),
	 * B(18), Cancel(10, KeyNo 1), OK(10, KeyNo 2).
	 */
	public void CreateRoomInfo(String Header, List<String> Information){
		List<ErrorMsg> ErrorList = new ArrayList<>();
		
		// remove an existing error pop up
		if (IsErrorShown) 
			this.ClearError();
		
		// header
		ErrorMsg First = new ErrorMsg();
		First.Text			= Header;
		First.MainTextSize = 14;
		ErrorList.add(First);
		
		// The main text size is taken from list index 1, so the first info line sets it; with an
		// empty Information, index 1 is the Cancel line and the main text uses size 10.
		for (String Info : Information){
			ErrorMsg AddInfo = new ErrorMsg();
			AddInfo.Text 			= Info;
			AddInfo.MainTextSize = 18; 
			ErrorList.add(AddInfo);
			
		}
		
		// first line (Cancel)
		ErrorMsg Cancel = new ErrorMsg();
		Cancel.Text       = SysMsg.GetPGMText(SysMsg.PGM_ABORT);
		Cancel.MainTextSize = 10;
		// KeyNo 1 and 2 are the values CreateResponceError maps to the Cancel and OK buttons.
		Cancel.KeyNo			= 1;
		ErrorList.add(Cancel);
		
		// second line (OK)
		ErrorMsg OK = new ErrorMsg();
		OK.Text				= SysMsg.GetPGMText(SysMsg.PGM_FINALIZE);
		OK.MainTextSize = 10; 
		OK.KeyNo				= 2;
		ErrorList.add(OK);
		
		// do backgroundcolor
		BackColor  = Color.GREEN; 
		
		// This path always has KeyNo > 0 lines, so it goes straight to the button layout without
		// scanning.
		this.CreateResponceError(ErrorList, null);
		
		// save the response table if one is set
		Class<? extends ErrTableDef> RspTable = ErrorNo.getInstance().IsResponceTblChangeError();
		if (RspTable !=  null){
			try {
				RspTable.newInstance().SaveCurTable();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			} catch (InstantiationException e1) {
				e1.printStackTrace();
			}
		}
		IsErrorShown = true;
		
		// reset the error entry
		ErrorNo.getInstance().ClearError();
		
		// do clear internal entries
		RegStatus.getInstance().ClearOneTimeStatus();

	}
	
	
	/**
	 * Draws a text-only popup; tapping the header or the main text closes it through ClearError.
	 * It reads indexes 0 and 1, so ErrorList needs at least two entries.
	 */
	public void CreateSingleError(List<ErrorMsg> ErrorList, String AddInfo){
		// Child views get consecutive ids PGM_ERROR_WINDOW+1 to +4 under a container that has the
		// base id.
		int ErrorViewID 			= R.id.PGM_ERROR_WINDOW;
		int MarginBorder 		 	= ScreenPos.ERROR_MarginBorder;
		int MarginHead					= ScreenPos.ERROR_MarginHead;
		int TextReSize				  = ScreenPos.ERROR_TextReSize;
		
		ColoredTextView ErrorView = new ColoredTextView(MainActivity.getMainInflator());

		// Centers the popup: with a screen width of 1280 and ERROR_WIDTH of 600, X = 640 - 300 =
		// 340.
		int ErrorWinPosX = (ScreenPos.MAXSCREEN_WIDTH / 2) - (ScreenPos.ERROR_WIDTH / 2);
		int ErrorWinPosY = (ScreenPos.MAXSCREEN_HEIGTH / 2) - (ScreenPos.SINGLEERROR_HEIGTH / 2); 
		if (MainActivity.IsMobile){
			// In portrait the screen constants are used crosswise: the width constant feeds Y and
			// the height constant feeds X. Y subtracts the full popup height rather than half, so
			// the popup sits above center.
			if (ErrContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				ErrorWinPosY = (ScreenPos.MAXSCREEN_WIDTH / 2) - (ScreenPos.SINGLEERROR_HEIGTH);
				ErrorWinPosX = (ScreenPos.MAXSCREEN_HEIGTH / 2) - (ScreenPos.ERROR_WIDTH / 2); 
			}
			//
			// adjust for HD720 Display
			// 
			if (ModelSupport.getInstance().IsHD720Display()){
				MarginBorder 		  = 6;
				MarginHead			  = 9;
			  TextReSize			  = 4;
			}else 
				if (!ScreenPos.IsCalcDisplay){
					MarginBorder = 16;
					MarginHead	 = 22;
					TextReSize	 = 5;
				}
			
		}
		
			// A fresh container each time; the Create methods have already removed the previous
			// one through ClearError.
			MainLayout = new RelativeLayout(ErrContext);
			
			//--------  add the background Layout
			RelativeLayout.LayoutParams MainViewLayout = new RelativeLayout.LayoutParams(ScreenPos.ERROR_WIDTH, ScreenPos.SINGLEERROR_HEIGTH);
			MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			MainViewLayout.setMargins(ErrorWinPosX, ErrorWinPosY, 0, 0); 
			MainLayout.setId(ErrorViewID);
			ActivityLayout.addView(MainLayout, MainViewLayout);
			
			//--------  add the background
			TextView ErrorArea = ErrorView.GetErrorTextView(BackColor);
			RelativeLayout.LayoutParams ErrorViewLayout = new RelativeLayout.LayoutParams(ScreenPos.ERROR_WIDTH, ScreenPos.SINGLEERROR_HEIGTH);
			ErrorViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			ErrorViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			ErrorViewLayout.setMargins(0, 0, 0, 0);
			ErrorArea.setId(ErrorViewID + 1);
			// Views are added back to front: background, white border, then header and text.
			// Because the border is inset by MarginBorder and the text views by the larger
			// MarginHead (e.g. 16 vs 22), a white frame shows between them.
			MainLayout.addView(ErrorArea, ErrorViewLayout);
			//--------- add the border
			TextView ErrorBorder = ErrorView.GetColoredTextView(Color.WHITE);
			RelativeLayout.LayoutParams ErrorBorderLayout = new RelativeLayout.LayoutParams(ScreenPos.ERRORBORDER_WIDTH, ScreenPos.ERRORSINGLEBORDER_HEIGTH);
			ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			ErrorBorderLayout.setMargins(MarginBorder, MarginBorder, 0, 0);
			ErrorBorder.setId(ErrorViewID + 2);
			MainLayout.addView(ErrorBorder, ErrorBorderLayout);
			//--------- add the header
			TextView ErrorHead = ErrorView.GetErrorTextView(BackColor);
			RelativeLayout.LayoutParams ErrorHeadLayout = new RelativeLayout.LayoutParams(ScreenPos.ERRORHEAD_WIDTH, ScreenPos.ERRORHEAD_HEIGTH);
			ErrorHeadLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			ErrorHeadLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			ErrorHeadLayout.setMargins(MarginHead, MarginHead, 0, 0);
			ErrorHead.setId(ErrorViewID + 3);
			// Text size is the line's size minus the display reduction, e.g. 18 - 5 = 13 on a
			// mobile display that is not a calculator display.
			ErrorHead.setTextSize(ErrorList.get(0).MainTextSize-TextReSize);
			ErrorHead.setText(ErrorList.get(0).Text.trim());
			MainLayout.addView(ErrorHead, ErrorHeadLayout);
			ErrorHead.setOnClickListener( new View.OnClickListener(){
	  			@Override
	  			public void onClick(View arg0) {
	  				ClearError();
	  			}
	  		});

			
			// ----------add the main message text
			TextView ErrorMain = ErrorView.GetErrorTextView(BackColor);
			RelativeLayout.LayoutParams ErrorMainLayout = new RelativeLayout.LayoutParams(ScreenPos.ERRORHEAD_WIDTH, ScreenPos.ERRORSINGLEMAIN_HEIGTH);
			ErrorMainLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			ErrorMainLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			ErrorMainLayout.setMargins(MarginHead, ScreenPos.ERRORHEAD_TOP, 0, 0);
			ErrorMain.setId(ErrorViewID + 4);
			ErrorMain.setTextSize(ErrorList.get(1).MainTextSize-TextReSize);
			
			// AddInfo, when given, becomes the first line of the main text, before the database
			// lines.
			OutString MainString = new OutString();
			if (AddInfo != null)
				MainString.SetString(AddInfo);
			
			//---------prepare dynamic text formating
			Iterator<ErrorMsg> ite = ErrorList.iterator();
			
			// skip the header line
			ite.next();
			// Only KeyNo 0 lines are added to the text; button lines are ignored in this layout.
			while (ite.hasNext()){
				//Insert new text
			  ErrorMsg ErrMsg = ite.next();
				
				if (ErrMsg.KeyNo == 0)
					MainString.SetString(ErrMsg.Text.trim());
			}

			// The collected lines are joined by OutString into the single main text view.
			ErrorMain.setText(MainString.GetAllTrimString(1));
			
			MainLayout.addView(ErrorMain, ErrorMainLayout);
			ErrorMain.setOnClickListener( new View.OnClickListener(){
  			@Override
  			public void onClick(View arg0) {
  				ClearError();
  			}
  		});

	}
	
	public void CreateResponceError(List<ErrorMsg> ErrorList, String AddInfo){
		int ErrorViewID = R.id.PGM_ERROR_WINDOW_BUTTON;
		int ErrorWinPosX = (ScreenPos.MAXSCREEN_WIDTH / 2) - (ScreenPos.ERROR_WIDTH / 2);
		int ErrorWinPosY = (ScreenPos.MAXSCREEN_HEIGTH / 2) - (ScreenPos.ERROR_HEIGTH / 2); 
		int MarginBorder 		 	= ScreenPos.ERROR_MarginBorder;
		int MarginHead					= ScreenPos.ERROR_MarginHead;
		int TextReSize				  = ScreenPos.ERROR_TextReSize;
		
		ColoredTextView ErrorView = new ColoredTextView(MainActivity.getMainInflator());
		boolean IsCancelButton		= false;
		boolean IsOKButton				= false;
		String OKButton						= new String();
		String CancelButton				= new String();
		
		
		//----- correct screen position for mobil
		if (MainActivity.IsMobile){
			if (ErrContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				ErrorWinPosY = (ScreenPos.MAXSCREEN_WIDTH / 2) - (ScreenPos.ERROR_HEIGTH / 2);
				ErrorWinPosX = (ScreenPos.MAXSCREEN_HEIGTH / 2) - (ScreenPos.ERROR_WIDTH / 2); 
				// On models with a SAM slot, portrait popups are raised a further 100 pixels.
				if ( ModelSupport.getInstance().HasSamSlot())
					ErrorWinPosY-=100;
			}
			else
				if (SepChkActivity.IsSepCheckRunning){
					ErrorWinPosY = (ScreenPos.MAXSCREEN_WIDTH / 2) - (ScreenPos.ERROR_HEIGTH / 2);
					ErrorWinPosX = (ScreenPos.MAXSCREEN_HEIGTH / 2) - (ScreenPos.ERROR_WIDTH / 2);
				}
			//
			// adjust for HD720 Display
			// 
			if (ModelSupport.getInstance().IsHD720Display()){
				MarginBorder 		  = 6;
				MarginHead			  = 9;
			  TextReSize			  = 4;
			}else
				if (!ScreenPos.IsCalcDisplay){
					MarginBorder 		  = 16;
					MarginHead			  = 22;
				  TextReSize			  = 4;
				}
		}
		
		
		//--------  add the background LaYout
		MainLayout = new RelativeLayout(ErrContext);
		RelativeLayout.LayoutParams MainViewLayout = new RelativeLayout.LayoutParams(ScreenPos.ERROR_WIDTH, ScreenPos.ERROR_HEIGTH);
		MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		MainViewLayout.setMargins(ErrorWinPosX, ErrorWinPosY, 0, 0); 
		MainLayout.setId(ErrorViewID);
		ActivityLayout.addView(MainLayout, MainViewLayout);
		
		//--------  add the background
		TextView ErrorArea = ErrorView.GetErrorTextView(BackColor);
		RelativeLayout.LayoutParams ErrorViewLayout = new RelativeLayout.LayoutParams(ScreenPos.ERROR_WIDTH, ScreenPos.ERROR_HEIGTH);
		ErrorViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		ErrorViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		ErrorViewLayout.setMargins(0, 0, 0, 0);
		ErrorArea.setId(ErrorViewID + 1);
		MainLayout.addView(ErrorArea, ErrorViewLayout);
		
		//---------- add the border
		TextView ErrorBorder = ErrorView.GetColoredTextView(Color.WHITE);
		RelativeLayout.LayoutParams ErrorBorderLayout = new RelativeLayout.LayoutParams(ScreenPos.ERRORBORDER_WIDTH, ScreenPos.ERRORBORDER_HEIGTH);
		ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		ErrorBorderLayout.setMargins(MarginBorder, MarginBorder, 0, 0);
		ErrorBorder.setId(ErrorViewID + 2);
		MainLayout.addView(ErrorBorder, ErrorBorderLayout);
		
		//---------- add the header
		TextView ErrorHead = ErrorView.GetErrorTextView(BackColor);
		RelativeLayout.LayoutParams ErrorHeadLayout = new RelativeLayout.LayoutParams(ScreenPos.ERRORHEAD_WIDTH, ScreenPos.ERRORHEAD_HEIGTH);
		ErrorHeadLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		ErrorHeadLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		ErrorHeadLayout.setMargins(MarginHead, MarginHead, 0, 0);
		ErrorHead.setId(ErrorViewID + 3);
		ErrorHead.setTextSize(ErrorList.get(0).MainTextSize-TextReSize);
		ErrorHead.setText(ErrorList.get(0).Text.trim());
		MainLayout.addView(ErrorHead, ErrorHeadLayout);
		

		
		// ---------- add the main message text
		TextView ErrorMain = ErrorView.GetErrorTextView(BackColor);
		RelativeLayout.LayoutParams ErrorMainLayout = new RelativeLayout.LayoutParams(ScreenPos.ERRORHEAD_WIDTH, ScreenPos.ERRORMAIN_HEIGTH);
		ErrorMainLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		ErrorMainLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		ErrorMainLayout.setMargins(MarginHead, ScreenPos.ERRORHEAD_TOP, 0, 0);
		ErrorMain.setId(ErrorViewID + 4);
		// The override applies after the margins are set, so only the main text shrinks. With
		// IsAddOnInfo on HD720 a size 18 line becomes 18 - 10 = 8.
		if (ModelSupport.getInstance().IsHD720Display()){
			if ( IsAddOnInfo)
				TextReSize = 10;
		}
		
		
		ErrorMain.setTextSize(ErrorList.get(1).MainTextSize-TextReSize);
		
		OutString MainString = new OutString();
		// AddInfo is placed here only when it should precede the lines; the check further down
		// appends it after them when IsAddOnInfo is set.
		if ((AddInfo != null) && !IsAddOnInfo)
			MainString.SetString(AddInfo);
		
		// ---------- prepare dynamic text formating
		for (int LinePos = 1; LinePos < ErrorList.size(); LinePos++){
			//Insert new text
			int KeyNo = ErrorList.get(LinePos).KeyNo;
			
			if (KeyNo == 0)
				MainString.SetString(ErrorList.get(LinePos).Text.trim());
			
			if (KeyNo == 1){
				IsCancelButton 	= true;
				CancelButton   	= ErrorList.get(LinePos).Text.trim();
			}
			
			if (KeyNo == 2){
				IsOKButton 	= true;
				OKButton   	= ErrorList.get(LinePos).Text.trim();
			}
		}
		
		if ((AddInfo != null) && (IsAddOnInfo))
			MainString.SetString(AddInfo);
		
		ErrorMain.setText(MainString.GetAllTrimString(1));
		MainLayout.addView(ErrorMain, ErrorMainLayout);

		
		//--------- add Cancel Button if needed
		if (IsCancelButton)
			this.CreateCancelButton(ScreenPos.ERROR_HEIGTH, ScreenPos.ERROR_WIDTH, CancelButton, IsOKButton);
		
		//--------- add OK Button if needed
		if (IsOKButton)
			this.CreateOKButton(ScreenPos.ERROR_HEIGTH, ScreenPos.ERROR_WIDTH, OKButton, IsOKButton);
		
		// Each button call receives IsOKButton as its half-size flag, so Cancel is full width when
		// alone and half width next to OK. OK is only drawn when that flag is true, so it is
		// always half width.
		IsResponceError = true;
		// Cleared so the next response popup places AddInfo before the lines unless the caller
		// sets it again.
		IsAddOnInfo = false;
	}
	
	/**
	 * Adds a white border view and the Cancel button on top of it at the popup's left edge, sized
	 * for one of four display kinds. MainLayout must already hold the popup container.
	 */
	public void CreateCancelButton(int ErrorHeigth, int ErrorWidth, String Text, boolean IsHalfSize){
		
		 ColoredButton ColorButton = new ColoredButton(MainActivity.getMainInflator());
		 KeyButton CancelButton 		 	 = ColorButton.GetErrorButton(BackColor);
		 
		 ColoredTextView ErrorView = new ColoredTextView(MainActivity.getMainInflator());
		 
		// Divisor for the button width: 2 when an OK button shares the row, 1 otherwise.
		int HalfSize	= 2;
		
		if (IsHalfSize == false)
			HalfSize	= 1;
		
		//--------
		// Button Border and Background
		TextView ErrorBorder = ErrorView.GetColoredTextView(Color.WHITE);
				
		if (ModelSupport.getInstance().IsHD720Display()){
			// Every size here is half the mobile branch's size (e.g. 63 vs 126 high, 8 vs 16
			// margin).
			RelativeLayout.LayoutParams ErrorBorderLayout = new RelativeLayout.LayoutParams(((ErrorWidth-24) / HalfSize)+2, 63);
			ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,  RelativeLayout.TRUE);
			ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			ErrorBorderLayout.setMargins(8, ErrorHeigth-68, 0, 0);
			MainLayout.addView(ErrorBorder, ErrorBorderLayout);
		  
			// Cancel Exit Button
			RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams((ErrorWidth-24) / HalfSize-4, 57);
			ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			ButtonLayout.setMargins(11, ErrorHeigth-65, 0, 0);
			CancelButton.setText(Text);
			CancelButton.setTextSize(9);
			
			CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
			MainLayout.addView(CancelButton, ButtonLayout);
	
		}else
		{	
		
			//--------
			if (ScreenPos.IsCalcDisplay){
				// On calculator displays the button row is anchored to the popup bottom. Its width
				// is reduced by twice the gap between head and border margins, and the button is
				// inset by half a dot on every side, so the border shows around it.
				int CorrectValue = (ScreenPos.ERROR_MarginHead - ScreenPos.ERROR_MarginBorder) * 2;
				int Border 			 = ScreenPos.DOT_4_SIZE / 2; 
				
				RelativeLayout.LayoutParams ErrorBorderLayout = new RelativeLayout.LayoutParams((ScreenPos.ERROR_ButtonWidth / HalfSize)-CorrectValue, ScreenPos.ERROR_ButtonHeight);
				ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,	  RelativeLayout.TRUE);
				ErrorBorderLayout.setMargins(ScreenPos.ERROR_MarginBorder, 0, 0, ScreenPos.ERROR_MarginBorder);
				MainLayout.addView(ErrorBorder, ErrorBorderLayout);
			  
				// Cancel Exit Button
				RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams(((ScreenPos.ERROR_ButtonWidth / HalfSize)-CorrectValue-(Border*2)), ScreenPos.ERROR_ButtonHeight-(Border*2));
				ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				ButtonLayout.setMargins(ScreenPos.ERROR_MarginBorder+Border, Border, Border, ScreenPos.ERROR_MarginBorder+Border);
				CancelButton.setText(Text);
				// Text size is derived from the button width; with two buttons the base value 40
				// becomes 40/2 = 20 against half the button width.
				CancelButton.setTextSize((int) ScreenPos.GetTextPixelSize(40/HalfSize, ScreenPos.ERROR_ButtonWidth / HalfSize));
				CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
				MainLayout.addView(CancelButton, ButtonLayout);
				
			}
			else
				//
				// Mobile
				//
				if (MainActivity.IsMobile){
					// Mobile sizes are exactly twice the HD720 ones: 48 vs 24 inset, 126 vs 63
					// height, a margin of 16 vs 8.
					RelativeLayout.LayoutParams ErrorBorderLayout = new RelativeLayout.LayoutParams(((ErrorWidth-48) / HalfSize)+4, 126);
					ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,  RelativeLayout.TRUE);
					ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
					ErrorBorderLayout.setMargins(16, ErrorHeigth-136, 0, 0);
					MainLayout.addView(ErrorBorder, ErrorBorderLayout);
				  
					// Cancel Exit Button
					RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams((ErrorWidth-48) / HalfSize-8, 114);
					ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
					ButtonLayout.setMargins(22, ErrorHeigth-130, 0, 0);
					CancelButton.setText(Text);
					if (ScreenPos.IsCalcDisplay){
						CancelButton.IsAutoResize = GeneralSysPGM.getInstance().IsAutoKeyTextSize();
						CancelButton.setMinTextSize(9);
						CancelButton.resizeText();
					}
					else
						CancelButton.setTextSize(9);
          
					CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
					MainLayout.addView(CancelButton, ButtonLayout);
			
				}
				else{ 
					// Default sizing with ErrorWidth 600 and two buttons: border (576/2)+2 = 290
					// wide, 49 high, at left 8; button 288-2 = 286 wide, 45 high, at left 10. That
					// leaves a 2-pixel white frame on each side.
					RelativeLayout.LayoutParams ErrorBorderLayout = new RelativeLayout.LayoutParams(((ErrorWidth-24) / HalfSize)+2, 49);
					ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,  RelativeLayout.TRUE);
					ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
					ErrorBorderLayout.setMargins(8, ErrorHeigth-55, 0, 0);
					MainLayout.addView(ErrorBorder, ErrorBorderLayout);
				  
					// Cancel Exit Button
					RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams((ErrorWidth-24) / HalfSize-2, 45);
					ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
					ButtonLayout.setMargins(10, ErrorHeigth-53, 0, 0);
					CancelButton.setText(Text);
					CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
					MainLayout.addView(CancelButton, ButtonLayout);
					}
		}
		
		// A tap becomes an FC_ERRORCANCEL key press through KeyClick and is logged with detail
		// code 4; this listener does not call ClearError itself.
		CancelButton.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				
				KeyButton ClickedKey	= new KeyButton(ErrContext);
				KeyClick PressedKey   = new KeyClick();
				
				ClickedKey.DoKeyClick();
				ClickedKey.SetFunctionCode(FuncCode.FC_ERRORCANCEL);
				PressedKey.ManualClick(ClickedKey);
				MainActivity.KeyLog.StoreKeyDtl(ClickedKey, 4);
			}
		});
}
	
	/**
	 * Mirror of CreateCancelButton aligned to the popup's right edge, with the same four size
	 * branches and a right margin in place of the left one.
	 */
	public void CreateOKButton(int ErrorHeigth, int ErrorWidth, String Text, boolean IsHalfSize){
		
		 ColoredButton ColorButton = new ColoredButton(MainActivity.getMainInflator());
		 KeyButton OKButton 		 	 	 = ColorButton.GetErrorButton(BackColor);
		 
		 ColoredTextView ErrorView = new ColoredTextView(MainActivity.getMainInflator());
		 
		// 2 halves the button width to share the row with Cancel; as called from
		// CreateResponceError it is always 2.
		int HalfSize	= 2;
		
		if (IsHalfSize == false)
			HalfSize	= 1;
		
		//--------
		// OK Button Border and Background
		TextView ErrorBorder = ErrorView.GetColoredTextView(Color.WHITE);
			 
		if (ModelSupport.getInstance().IsHD720Display()){
			
			RelativeLayout.LayoutParams ErrorBorderLayout = new RelativeLayout.LayoutParams(((ErrorWidth-24) / HalfSize)+2, 63);
			ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,  RelativeLayout.TRUE);
			ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			ErrorBorderLayout.setMargins(0, ErrorHeigth-68, 8, 0);
			MainLayout.addView(ErrorBorder, ErrorBorderLayout);
		  
			// OK Exit Button
			RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams((ErrorWidth-24) / HalfSize-4, 57);
			ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			ButtonLayout.setMargins(0, ErrorHeigth-65, 11, 0);
			OKButton.setText(Text);
			OKButton.setTextSize(9);
			OKButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_OK_ID));
			MainLayout.addView(OKButton, ButtonLayout);
	
		}else
		{
		//--------
		if (ScreenPos.IsCalcDisplay){
			// Same bottom-anchored calculator sizing as Cancel, measured from the right border.
			int CorrectValue = (ScreenPos.ERROR_MarginHead - ScreenPos.ERROR_MarginBorder) * 2;
			int Border 			= ScreenPos.DOT_4_SIZE / 2; 
			
			RelativeLayout.LayoutParams ErrorBorderLayout = new RelativeLayout.LayoutParams((ScreenPos.ERROR_ButtonWidth / HalfSize)-CorrectValue, ScreenPos.ERROR_ButtonHeight);
			ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,	RelativeLayout.TRUE);
			ErrorBorderLayout.setMargins(0, 0, ScreenPos.ERROR_MarginBorder, ScreenPos.ERROR_MarginBorder);
			MainLayout.addView(ErrorBorder, ErrorBorderLayout);
		  
			// OK Exit Button
			RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams(((ScreenPos.ERROR_ButtonWidth / HalfSize)-CorrectValue-(Border*2)), ScreenPos.ERROR_ButtonHeight-(Border*2));
			ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			ButtonLayout.setMargins(0, 0, ScreenPos.ERROR_MarginBorder+Border, ScreenPos.ERROR_MarginBorder+Border);
			OKButton.setText(Text);
			OKButton.setTextSize(18-ScreenPos.ERROR_TextReSize);
			OKButton.setTextSize((int) ScreenPos.GetTextPixelSize(40/HalfSize, ScreenPos.ERROR_ButtonWidth / HalfSize));
			MainLayout.addView(OKButton, ButtonLayout);
			
		}
		else
			//
			// Mobile
			//
			if (MainActivity.IsMobile){
				// Mobile sizes are again double the HD720 values, right-aligned with a 16-pixel
				// border margin and 22 for the button.
				RelativeLayout.LayoutParams ErrorBorderLayout = new RelativeLayout.LayoutParams(((ErrorWidth-48) / HalfSize)+4, 126);
				ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,  RelativeLayout.TRUE);
				ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				ErrorBorderLayout.setMargins(0, ErrorHeigth-136, 16, 0);
				MainLayout.addView(ErrorBorder, ErrorBorderLayout);
				
				RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams((ErrorWidth-48) / HalfSize-8, 114);
				ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				ButtonLayout.setMargins(0, ErrorHeigth-130, 22, 0);
				if (ScreenPos.IsCalcDisplay){
					OKButton.IsAutoResize = GeneralSysPGM.getInstance().IsAutoKeyTextSize();
					OKButton.setMinTextSize(9);
					OKButton.resizeText();
				}
				else
					OKButton.setTextSize(9);
				
				OKButton.setText(Text);
				OKButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_OK_ID));
				MainLayout.addView(OKButton, ButtonLayout);
			}
			else{
				// Default sizing matches Cancel: border 2 pixels larger than the button on each
				// side, 8 and 10 pixels from the right edge.
				RelativeLayout.LayoutParams ErrorBorderLayout = new RelativeLayout.LayoutParams(((ErrorWidth-24) / HalfSize)+2, 49);
				ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,  RelativeLayout.TRUE);
				ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				ErrorBorderLayout.setMargins(0, ErrorHeigth-55, 8, 0);
				MainLayout.addView(ErrorBorder, ErrorBorderLayout);
			  
				// OK Exit Button
				RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams((ErrorWidth-24) / HalfSize-2, 45);
				ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				ButtonLayout.setMargins(0, ErrorHeigth-53, 10, 0);
				OKButton.setText(Text);
				OKButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_OK_ID));
				MainLayout.addView(OKButton, ButtonLayout);
			}
		}
		// A tap becomes an FC_ERROROK key press through KeyClick, logged with detail code 4.
		OKButton.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				
				KeyButton ClickedKey	= new KeyButton(ErrContext);
				KeyClick PressedKey   = new KeyClick();
				
				ClickedKey.DoKeyClick();
				ClickedKey.SetFunctionCode(FuncCode.FC_ERROROK);
				PressedKey.ManualClick(ClickedKey);
				MainActivity.KeyLog.StoreKeyDtl(ClickedKey, 4);
			}
		});
	}
	
	/**
	 * Removes the popup and resets the error state; calling it when no popup is shown does
	 * nothing. The price-change ten-key data is cleared only when the current register table is
	 * price change or free order entry, while multiply and price key data are always
	 * re-initialised.
	 */
	public void ClearError(){
		if (IsErrorShown){
	    // Children are removed before the container is detached, so none of the popup's views stay
	    // attached.
	    MainLayout.removeAllViews();
	    ActivityLayout.removeView(MainLayout);
	    
	    // do clear internal entries
			ErrorNo.getInstance().ClearError();
			IsResponceError = false;
			IsErrorShown		= false;
			
			if ( (RegTable.getInstance().GetCurrentRegTbl() == RegTable.PRICECHANGETBL) || (RegTable.getInstance().GetCurrentRegTbl() == RegTable.FREEORDERENTRYTBL) )
				MainActivity.KeyPad.ClearPriceChgTenkeyData();
			MainActivity.KeyPad.MulKeyData.Init();
			MainActivity.KeyPad.PriceKeyData.Init();
		}
	}
	
	public boolean isErrorShown(){
		return IsErrorShown;
	}
	
	/**
	 * Maps the first message line's SoundID to a sound; values other than 0, 1 and 2 stay silent.
	 */
	private void PlayErrorSound(int SoundID){
		ECRSound Play = new ECRSound();
		switch ( SoundID ){
			case NOSOUND:
				//-- do nothing
				break;
			case NORMALSOUND:
				Play.ErrorSound();
				break;
			case PIPISOUND:
				Play.PiPiSound();
				break;
		}
	}
	
	/**
	 * Vibrates only for the five network error numbers and never on VR hardware. The pattern waits
	 * 0 ms, then vibrates 500, pauses 200, vibrates 500 and pauses 200, and -1 means it does not
	 * repeat. The error number is then passed to NetworkLib.
	 */
	private void DoMobilVibration ( int ErrNo ){
		if (ModelSupport.getInstance().IsVRHardware())
			return;
		
		if ( (ErrNo == ErrorNo.ERR_NETWORK_LEVEL) || 
			   (ErrNo == ErrorNo.ERR_NETWORK_MASTER) ||
			   (ErrNo == ErrorNo.ERR_NETWORK_RESPONCE) ||
			   (ErrNo == ErrorNo.ERR_NO_NETWORK_RESPONCE) ||
			   (ErrNo == ErrorNo.ERR_NO_NETWORK) ){
			
			Vibrator v = (Vibrator) MainActivity.GetActivity().getSystemService(Context.VIBRATOR_SERVICE);
			// Set the pattern for vibration
			long pattern[] = {0, 500, 200, 500, 200 };
			// Start the vibration
			v.vibrate(pattern, -1);
			NetworkLib JLib = new NetworkLib();
			JLib.JMemWLanStatus(ErrNo);
			}
		}
	
	}
