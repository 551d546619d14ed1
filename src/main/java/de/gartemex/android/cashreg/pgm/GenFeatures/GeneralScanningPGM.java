/*
 * Builds and runs a settings screen for EAN scanning and VMP options. StartDispSetting builds the
 * layout: a headline, a scrolling area of option rows and a bottom row with Cancel and Save. Each
 * checkbox and input writes its value straight into the GeneralSysPGM singleton as soon as it is
 * clicked or committed, and the shared IsChanged flag records that the user touched something.
 * Save journals and persists those values and refreshes MainActivity.SysPGMData. Cancel warns once
 * if IsChanged is set and otherwise calls ReadPGM; either button then removes the screen and
 * returns the register to CLERKINTERRUPTBL.
 */
package de.gartemex.android.cashreg.pgm.GenFeatures;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EditView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.pgm.PGMScreenIds;
import de.gartemex.android.cashreg.pgm.journal.GeneralJournal;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class GeneralScanningPGM extends PGMDisplay implements View.OnClickListener, RspFunc {
			
	/**
	 * Created anew in StartDispSetting and used by both bottom buttons to clear or show an error,
	 * so the buttons only work after StartDispSetting has run.
	 */
	private ErrorGuide PGMErrorGuide = null;
	private  int LastTouchPos = 0;
	@SuppressWarnings("unused")
	private CheckBox PrintOneLine;
	
	/**
	 * Set to true by any checkbox click or by any input field gaining focus, so merely focusing a
	 * field counts as a change; only the Cancel handler reads and resets it.
	 */
	private boolean IsChanged = false;	
	
	private int TextColor = Color.BLACK;
	
	public GeneralScanningPGM() {
		
	}
	
	/**
	 * Builds the whole screen for the given message number and must run before any listener below
	 * can fire, since they use MyContext, MainLayout and PGMErrorGuide.
	 */
	public void StartDispSetting(int MsgNo) {
		
		if ((MainActivity.IsMobile) || (ModelSupport.getInstance().IsVerticalPGM())) {
			MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		Guidance.getInstance().ClearGuidanceMSGBox();
		MyContext = MainActivity.getMainContext();
		//.. Fehleranzeige auf dem Button
		PGMErrorGuide = new ErrorGuide();
		// This layout owns every view of the screen; both bottom buttons remove it from the main
		// layout again when they leave.
		MainLayout = new RelativeLayout(MyContext);
	    
		RelativeLayout.LayoutParams ImageLayout =
				 new RelativeLayout.LayoutParams(ScreenPos.MAXSCREEN_WIDTH,
						   ScreenPos.HeigthWoMenubar);
		ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);				
		MainActivity.getMainLayout().addView(MainLayout,ImageLayout);
		MainLayout.setBackgroundColor(-2894893);
		
		MyContext = MainActivity.getMainContext();
		CreateHeadLine(SysMsg.GetPGMText(MsgNo));
		
		// The scroll area gets the display height minus the headline and the key line, so the
		// button row created next fits directly beneath it.
		CreateVerticalScrollArea(DispWidth,DispHeight - (ScreenPos.HeadLineSize + ScreenPos.KeyLineSize));

		// Called after CreateVerticalScrollArea because the button row is placed with a BELOW rule
		// on the scroll area's screen id; two keys are requested, Cancel and Save.
		CreateKeyButtonArea(2);
		if (MainActivity.IsKlaRCashLiteApp) {
			TextColor = Color.GRAY;
		}
				
		// Fills the scroll area with the option rows; this reads the current values from
		// GeneralSysPGM, which must already hold the settings.
		SetGeneralPGM();
		// Passes this screen to DevicePGMTable as its RspFunc; the five callbacks below ignore
		// their argument and return 0.
		DevicePGMTable.SetResponce(this);		
	}
	
	@Override
	public int ExecuteScanner(String EANCode) { return 0; }
	
	@Override
	public int ExecuteDallasKey(String DallasID) { return 0; }
	
	@Override
	public int ExecuteNFCKey(String NFCID) { return 0; }
	
	@Override
	public int ExecuteDelButton() { return 0; }
	
	@Override
	public int ExecuteBreakButton() { return 0; }

	//----------------------- allgemirte System PGM --------------------------------------
	
	private void SetGeneralPGM() {
		
		// EAN rows come first, then the VMP rows, each group starting with its own headed line
		// from AddNextLine.
		CreateEANPrintPGM();
		CreateVMPEntry();
		
	}
	
	//---------------------------------------------------------------------------------------------------------	
	
	private void CreateEANPrintPGM() {
		
		// AddNextLine with a text starts a new headed row; later calls with null add plain rows
		// below it.
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_EAN_SETTING));
				
		final CheckBox PriceProofBox = new ExtCheckBox(MyContext);
		PriceProofBox.setChecked(GeneralSysPGM.getInstance().IsPriceProofDigit());
		PriceProofBox.setText(SysMsg.GetPGMText(SysMsg.PGM_INCL_CHECKDIGIT));
		PriceProofBox.setTextColor(Color.BLACK);
				
		GuideLayout.addView(PriceProofBox,new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		
		PriceProofBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
			  // The new checkbox state goes into the singleton at once; it is only persisted when
			  // Save calls SaveSettings.
			  GeneralSysPGM.getInstance().SetPriceProofDigit(PriceProofBox.isChecked());	
			  IsChanged = true;
		}});
		
		GuideLayout = AddNextLine(null);
		
		final EditView FlagCodeInput = new EditView(MyContext);
		FlagCodeInput.setMaxLines(1);
		FlagCodeInput.setMaxWidth(ScreenPos.EditViewSize);
		FlagCodeInput.setWidth(ScreenPos.EditViewSize);
		FlagCodeInput.setMaxEms(3);
		
		FlagCodeInput.setTypeface(Typeface.MONOSPACE);
		// Gravity constants are bit flags that do not overlap, so adding them gives the same value
		// as OR-ing them: right-aligned and vertically centred.
		FlagCodeInput.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);		
		// The stored flag code is shown as a decimal string taken from the singleton.
		FlagCodeInput.setText(String.valueOf(GeneralSysPGM.getInstance().GetEANFlagCode()));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			FlagCodeInput.setTextSize(30f);
		}
		FlagCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		FlagCodeInput.setBackgroundColor(Color.WHITE);
		FlagCodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		GuideLayout.addView(FlagCodeInput,new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		// IsUpDated marks that the editor action has already stored the value
		FlagCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			  public void onFocusChange(View v, boolean hasFocus){
				   if (hasFocus) {
					    // The length limit is installed only on focus, so the initial setText
					    // value is never cut; from then on typing is capped at three characters.
					    int maxLength = 3;
						InputFilter[] FilterArray = new InputFilter[1];
						FilterArray[0] = new InputFilter.LengthFilter(maxLength);
						FlagCodeInput.setFilters(FilterArray);
						// This sets the IsChanged the Cancel button checks.
						IsChanged = true;
				   } else {
				     //... dont't use IME \n		   
				     InputMethodManager imm = (InputMethodManager)MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				     imm.hideSoftInputFromWindow(FlagCodeInput.getWindowToken(), 0);		   
				     // Skips the store when the Done action already saved the value: Done sets
				     // IsUpDated, calls clearFocus, this branch then sees true and does nothing,
				     // and the flag is reset below so the next plain focus loss stores again.
				     if (!FlagCodeInput.IsUpDated) {
				    	 EBCD Value = new EBCD();
				    	 // The field's text bytes are handed to EBCD and its integer result
				    	 // becomes the new flag code; the number input type limits what the user
				    	 // can type to digits.
				    	 Value.fromFormatedString(FlagCodeInput.getText().toString().getBytes());
				    	 GeneralSysPGM.getInstance().SetEANFlagCode(Value.GetInt());
				     }
				     FlagCodeInput.IsUpDated = false;
		       }
		      }
		});	
		
		FlagCodeInput.setOnEditorActionListener(new OnEditorActionListener() {		
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
						//... dont't use IME \n		   
						InputMethodManager imm = (InputMethodManager)MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(FlagCodeInput.getWindowToken(), 0);		   
						// Set before clearFocus so the focus-loss listener triggered by it does
						// not store the value a second time.
						FlagCodeInput.IsUpDated = true;
						EBCD Value = new EBCD();
						Value.fromFormatedString(FlagCodeInput.getText().toString().getBytes());
						GeneralSysPGM.getInstance().SetEANFlagCode(Value.GetInt());
				      	FlagCodeInput.clearFocus();
				}
				// Returning false leaves the action unconsumed, so the platform's default Done
				// handling still runs after the value is stored.
				return false;
		}});	
		

		TextView FlagCodeText = new TextView(MyContext);
		FlagCodeText.setText(SysMsg.GetPGMText(SysMsg.PGM_FLAGCODE));
		FlagCodeText.setTextColor(Color.BLACK);
		FlagCodeText.setTextSize(ScreenPos.AddTextSize);
		
		RelativeLayout.LayoutParams FlagCodeTextLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
				
		FlagCodeTextLayout.setMargins(15, 10, 0, 0);
		
		// A wrapper RelativeLayout holds the label so its left and top margins of 15 and 10 take
		// effect beside the input.
		RelativeLayout KeyOKView = new RelativeLayout(MyContext);
		GuideLayout.addView(KeyOKView,new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		KeyOKView.addView(FlagCodeText, FlagCodeTextLayout);
		
		GuideLayout = AddNextLine(null);
		
		// Same pattern as the flag code field, but the limit is five characters and the value goes
		// to SetEANItemCode.
		final EditView ItemCodeInput = new EditView(MyContext);
		ItemCodeInput.setMaxLines(1);
		ItemCodeInput.setMaxWidth(ScreenPos.EditViewSize);
		ItemCodeInput.setWidth(ScreenPos.EditViewSize);
		ItemCodeInput.setMaxEms(5);
		
		ItemCodeInput.setTypeface(Typeface.MONOSPACE);
		ItemCodeInput.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);		
		ItemCodeInput.setText(String.valueOf(GeneralSysPGM.getInstance().GetEANItemCode()));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			ItemCodeInput.setTextSize(30f);
		}
		ItemCodeInput.setBackgroundColor(Color.WHITE);
		ItemCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);		
		ItemCodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		GuideLayout.addView(ItemCodeInput,new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));		
		ItemCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			  public void onFocusChange(View v, boolean hasFocus){
				   if (hasFocus) {
					    int maxLength = 5;
						InputFilter[] FilterArray = new InputFilter[1];
						FilterArray[0] = new InputFilter.LengthFilter(maxLength);
						ItemCodeInput.setFilters(FilterArray);			   
						// As with the flag code, this sets this screen's IsChanged.
						IsChanged = true;						   
				   } else {
					   //... dont't use IME \n		   
					   InputMethodManager imm = (InputMethodManager)MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					   imm.hideSoftInputFromWindow(ItemCodeInput.getWindowToken(), 0);	
					   if (!ItemCodeInput.IsUpDated) {
						   EBCD Value = new EBCD();
						   Value.fromFormatedString(ItemCodeInput.getText().toString().getBytes());
						   GeneralSysPGM.getInstance().SetEANItemCode(Value.GetInt());
						   // Unlike the flag code field, clearFocus is called here inside the
						   // store branch, while the view is already losing focus.
						   ItemCodeInput.clearFocus();
					   }
					    ItemCodeInput.IsUpDated = false;
		       }
		      }
		});		
			
		ItemCodeInput.setOnEditorActionListener(new OnEditorActionListener() {		
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
						//... dont't use IME \n		   
						InputMethodManager imm = (InputMethodManager)MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(ItemCodeInput.getWindowToken(), 0);		   
						// Marks the value as stored so the focus-loss listener fired by clearFocus
						// below skips its own EBCD parse and store.
						ItemCodeInput.IsUpDated = true;
				    	EBCD Value = new EBCD();
				    	Value.fromFormatedString(ItemCodeInput.getText().toString().getBytes());
				    	GeneralSysPGM.getInstance().SetEANItemCode(Value.GetInt());
					    ItemCodeInput.clearFocus();						
				}
				return false;
		}});		
				
		
		TextView ItemCodeText = new TextView(MyContext);
		ItemCodeText.setText(SysMsg.GetPGMText(SysMsg.PGM_PLEDGE_ITEM));
		ItemCodeText.setTextColor(Color.BLACK);
		ItemCodeText.setTextSize(ScreenPos.AddTextSize);
		
		RelativeLayout.LayoutParams ItemCodeLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
				
		ItemCodeLayout.setMargins(15, 10, 0, 0);
		
		RelativeLayout ItemCodeView = new RelativeLayout(MyContext);
		GuideLayout.addView(ItemCodeView,new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		ItemCodeView.addView(ItemCodeText,ItemCodeLayout);		 
	}
	
	private void CreateVMPEntry() {
				
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_VMP));
		
		// A plain EditText, without the IsUpDated flag the EAN fields use, so both listeners below
		// store the value unconditionally.
		final EditText NumberInput = new EditText(MyContext);
		NumberInput.setMaxLines(1);
		NumberInput.setMaxWidth(ScreenPos.EditViewSize);
		NumberInput.setWidth(ScreenPos.EditViewSize);
		NumberInput.setMaxEms(10);
		
		NumberInput.setTypeface(Typeface.MONOSPACE);
		NumberInput.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);		
		NumberInput.setText(String.valueOf(GeneralSysPGM.getInstance().GetVMP_EHNumber()));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			NumberInput.setTextSize(30f);
		}
		NumberInput.setTextColor(Color.BLACK);
		NumberInput.setBackgroundColor(Color.WHITE);
		NumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);		
		NumberInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Selecting all text on focus lets the user replace the whole number by typing.
		NumberInput.setSelectAllOnFocus(true);
			
		GuideLayout.addView(NumberInput,new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		
		NumberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			  public void onFocusChange(View v, boolean hasFocus){
				   if (hasFocus) {
					    // As with the EAN fields, the ten-character limit is installed on first
					    // focus only.
					    int maxLength = 10;
						InputFilter[] FilterArray = new InputFilter[1];
						FilterArray[0] = new InputFilter.LengthFilter(maxLength);
						NumberInput.setFilters(FilterArray);
						IsChanged = true;			   
				   } else {
					   //... dont't use IME \n		   
					   InputMethodManager imm = (InputMethodManager)MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					   imm.hideSoftInputFromWindow(NumberInput.getWindowToken(), 0);
					   // The number is stored as the raw text string, with no EBCD conversion as
					   // the EAN codes get.
					   GeneralSysPGM.getInstance().SetVMP_EHNumber(NumberInput.getText().toString());
					   NumberInput.clearFocus();
		       }
		      }
		});	
		
		NumberInput.setOnEditorActionListener(new OnEditorActionListener() {		
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
						//... dont't use IME \n		   
						InputMethodManager imm = (InputMethodManager)MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(NumberInput.getWindowToken(), 0);		   
					    GeneralSysPGM.getInstance().SetVMP_EHNumber(NumberInput.getText().toString());						
					    // clearFocus fires the focus-loss listener above, which stores the same
					    // text again through SetVMP_EHNumber.
					    NumberInput.clearFocus();						
				}
				return false;
		}});		
	
		// Wrapper so the label's 15 and 10 pixel margins apply inside the row, as with the EAN
		// labels.
		RelativeLayout RelDummyView = new RelativeLayout(MyContext);
		GuideLayout.addView(RelDummyView,new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		
		TextView CheckNoText = new TextView(MyContext);
		RelativeLayout.LayoutParams TextViewLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		TextViewLayout.setMargins(15, 10, 0, 0);
		CheckNoText.setText(SysMsg.GetPGMText(SysMsg.PGM_EHNUMBER));
		CheckNoText.setTextColor(Color.BLACK);
		CheckNoText.setTextSize(ScreenPos.AddTextSize);	
		RelDummyView.addView(CheckNoText,TextViewLayout);
		
		GuideLayout = AddNextLine(null);
		
		final CheckBox UseVMPFile = new ExtCheckBox(MyContext);
		UseVMPFile.setChecked(GeneralSysPGM.getInstance().IsUseVMP());
		UseVMPFile.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_VMP));
		UseVMPFile.setTextColor(Color.BLACK);
		
		GuideLayout.addView(UseVMPFile,new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
				
		UseVMPFile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Like the other checkbox, the change is written to the singleton immediately and
				// marks the screen as changed.
				GeneralSysPGM.getInstance().SetUseVMP(UseVMPFile.isChecked());
				IsChanged = true;
		    }});

		
	}
	//----------------------- Button Bereich -------------------------------------------------
	
	private void CreateKeyButtonArea(int MAXKEYNO) {
		KeyButtonLayout = new RelativeLayout(MyContext);
		// The button row is 30 pixels narrower than the display; each button then gets (Width -
		// 24) / MAXKEYNO, e.g. a display width of 1280 gives Width 1250 and (1250 - 24) / 2 = 613
		// pixels per button.
		int Width = DispWidth - 30;
        RelativeLayout.LayoutParams ScrollAreaLayout =
				       new RelativeLayout.LayoutParams(Width, ScreenPos.KeyLineSize);
		// Places the row under the scroll area, which therefore has to exist in MainLayout with
		// that screen id first.
		ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);

		MainLayout.addView(KeyButtonLayout,ScrollAreaLayout); 
	    Button CancelButton = new ExtButton(MyContext);	    	    
		RelativeLayout.LayoutParams ButtonLayout =
		    new RelativeLayout.LayoutParams((Width - 24) / MAXKEYNO, ScreenPos.KeySizeHeigth);
		
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		
		ButtonLayout.setMargins(8, 5, 0, 0);
		CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));		
		// The id is set before Save is laid out, since Save's RIGHT_OF rule refers to it.
		CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));		
		KeyButtonLayout.addView(CancelButton,ButtonLayout);
		CancelButton.setOnClickListener(new OnClickListener() {
		   @Override
			public void onClick(View view) {
			 PGMErrorGuide.ClearError();	
			 // Cancel works in two steps: with changes pending the first press only clears
			 // IsChanged and shows ERR_PGMCHANGE, and a second press with nothing touched in
			 // between takes the else branch and leaves.
			 if (IsChanged) {
			      IsChanged = false;
	              PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);		    		   
			 } else {
			      // The edits above wrote straight into the singleton, so ReadPGM is called on it
			      // before the screen closes without saving.
			      GeneralSysPGM.getInstance().ReadPGM();
    			  if ((MainActivity.IsMobile) || (ModelSupport.getInstance().IsVerticalPGM())) {
    				  MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);				  
    			   }		
    			  // Removes the children and then the screen layout itself from the main layout,
    			  // so nothing of this screen stays on display.
    			  MainLayout.removeAllViews();			      
    			  MainActivity.getMainLayout().removeView(MainLayout);			      
    		      // Hands control back to the register in the CLERKINTERRUPTBL state and restores
    		      // the file list display defaults, the same exit the Save path takes.
    		      RegTable.SetNextRegStatus(RegTable.CLERKINTERRUPTBL);
    		      MainActivity.FileListDisp.RestoreDefaultValue();
		   }	      
		 }});
		Button SaveButton = new ExtButton(MyContext);
		
		RelativeLayout.LayoutParams SaveLayout = 
		      new RelativeLayout.LayoutParams((Width - 24) / MAXKEYNO, ScreenPos.KeySizeHeigth);
		
		SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		// Save sits directly right of Cancel with the same size and margins, filling the second of
		// the two key slots.
		SaveLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));	
		SaveLayout.setMargins(8, 5, 0, 0);
		SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
      	if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
    	       SaveButton.setTextSize(25f);
	    }
		SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));

		KeyButtonLayout.addView(SaveButton,SaveLayout);
		SaveButton.setOnClickListener(new OnClickListener() {
		    @Override
			public void onClick(View view) {
			  PGMErrorGuide.ClearError();	
			  //... Journal speichern			  
			  GeneralJournal Journal = new GeneralJournal();		  
			  // A journal of the changes is stored before the settings themselves are saved.
			  Journal.StoreChanges();
			  //... Flags in die lokale Instanze und in der Datenbank zurückspeichern.
			  GeneralSysPGM.getInstance().SaveSettings();
			  // MainActivity's cached SysPGMData is replaced with a fresh read after SaveSettings,
			  // so the rest of the app sees the new values.
			  MainActivity.SysPGMData = new SysPGM().GetSysPGMData();
	    	  if ((MainActivity.IsMobile) || (ModelSupport.getInstance().IsVerticalPGM())) {
	    			  MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    		} 			  
	  	 		  
		      // Same teardown as Cancel; Save never reads or resets IsChanged, because the screen
		      // is closed anyway.
		      MainLayout.removeAllViews();			      
			  MainActivity.getMainLayout().removeView(MainLayout);			      
		      RegTable.SetNextRegStatus(RegTable.CLERKINTERRUPTBL);
		      MainActivity.FileListDisp.RestoreDefaultValue();
		    }});	
	}
	
	//----------------------------------------------------  View Events----------------------------------------------	
	@Override
	public void onClick(View view) {
	}
	@Override
	public Context GetMainContext() {
		return null;
	}
	@Override
	public RelativeLayout GetMainLayout() {
		return null;
	}
}
