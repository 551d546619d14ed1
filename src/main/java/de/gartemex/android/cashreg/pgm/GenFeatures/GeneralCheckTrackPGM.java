/*
 * Builds a settings screen of checkboxes, numeric fields and a spinner for check tracking,
 * automatic check numbers and separate checks, then lets the user leave it with Cancel or Save.
 * StartDispSetting must run first: it creates the root layout, the scroll area and the button row,
 * then fills the form through SetGeneralPGM. Each control reads its start value from the
 * GeneralSysPGM singleton and writes edits straight back to it. Checkboxes write on every click,
 * text fields when they lose focus, and the spinner on every selection. The shared IsChanged flag
 * records edits so that Cancel can ask for a second press. Save journals and stores the settings,
 * while Cancel calls ReadPGM.
 */
package de.gartemex.android.cashreg.pgm.GenFeatures;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EIndexReg;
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

import java.util.ArrayList;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

/**
 * Serves as the settings screen and also as the RspFunc receiver that StartDispSetting registers
 * with DevicePGMTable. The scanner, key, NFC, delete and break callbacks below all ignore their
 * input and return 0, so device input has no effect while this screen is open.
 */
public class GeneralCheckTrackPGM extends PGMDisplay implements View.OnClickListener, RspFunc{




	private 	int				LastTouchPos = 0;
	/**
	 * Set by every control listener, including a text field merely gaining focus. The Cancel
	 * button reads it and clears it.
	 */
	private 	boolean 		IsChanged = false;
	/**
	 * Created in StartDispSetting before any button exists, because both button handlers call
	 * ClearError on it first.
	 */
	private		ErrorGuide 		PGMErrorGuide;
	/**
	 * Must be final before SetGeneralPGM runs, because the controls copy it when they are built.
	 * Some checkboxes in the first section use Color.BLACK instead.
	 */
	private 	int				TextColor = Color.BLACK;


	/**
	 * Order matters here. MainLayout has to be attached before the headline and scroll area are
	 * added to it. The scroll area has to exist before CreateKeyButtonArea, whose row is placed
	 * BELOW the scroll area's id. The form content comes last, into the scroll area. MsgNo only
	 * selects the headline text.
	 */
	public void StartDispSetting(int MsgNo){
		//Vertical PGM on a Terminal
		if (MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM())
			MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		Guidance.getInstance().ClearGuidanceMSGBox();
		MyContext = MainActivity.getMainContext();
		
		PGMErrorGuide = new ErrorGuide();
		MainLayout = new RelativeLayout(MyContext);
		RelativeLayout.LayoutParams ImageLayout = new RelativeLayout.LayoutParams(ScreenPos.MAXSCREEN_WIDTH, ScreenPos.HeigthWoMenubar);
		ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,  -1); 
		ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		MainActivity.getMainLayout().addView(MainLayout, ImageLayout);
		MainLayout.setBackgroundColor(0xFFD3D3D3);
		MyContext = MainActivity.getMainContext();
		CreateHeadLine(SysMsg.GetPGMText(MsgNo));
		CreateVerticalScrollArea(DispWidth, DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);
		CreateKeyButtonArea(2);
		// Switches the shared text colour to gray for the lite app variant before any control is
		// created.
		if (MainActivity.IsKlaRCashLiteApp)
			TextColor = Color.GRAY;
		SetGeneralPGM();
		// Registers this screen as the device-response handler, so the Execute callbacks at the
		// end of the class receive device input until another handler is set.
		DevicePGMTable.SetResponce(this);
	}

	/**
	 * Builds the three form sections top to bottom. Each AddNextLine call appends a row below the
	 * previous one, so the call order is the on-screen order.
	 */
	private void SetGeneralPGM(){
		CreateGeneralCheckTracking();
		CreateAutoCheckTracking();
		CreateGeneralSepCheckPGM();
	}

	//-----------------------------------------------------------------------------
	
	private void CreateGeneralCheckTracking(){
		// A non-null text passed to AddNextLine starts a section with a heading. Later calls with
		// null add plain rows beneath it.
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CHECKTRACKING));
		CheckBox CheckConsolidation = new ExtCheckBox (MyContext);
		CheckConsolidation.setChecked(GeneralSysPGM.getInstance().IsCheckItemConsolidation()); 
		CheckConsolidation.setText(SysMsg.GetPGMText(SysMsg.PGM_CHECKITEMCONS) + " " + SysMsg.GetPGMText(SysMsg.PGM_CHECKCONOLIDATION));
		CheckConsolidation.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckConsolidation, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		// The new state goes into GeneralSysPGM at once, not at Save. IsChanged is set so Cancel
		// warns before leaving.
		CheckConsolidation.setOnClickListener(new View.OnClickListener() { public void onClick(View arg0) 				{ IsChanged = true; GeneralSysPGM.getInstance().SetCheckItemConsolidation(CheckConsolidation.isChecked()); } });  
		GuideLayout = AddNextLine(null);
		final CheckBox CheckDepenceCons = new ExtCheckBox (MyContext);
		CheckDepenceCons.setChecked(GeneralSysPGM.getInstance().IsCheckDepenceConsolidation()); 
		CheckDepenceCons.setText(SysMsg.GetPGMText(SysMsg.PGM_CHECKDEPENCECONS) + " " + 
		SysMsg.GetPGMText(SysMsg.PGM_CHECKCONOLIDATION));
		CheckDepenceCons.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckDepenceCons, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		CheckDepenceCons.setOnClickListener(new View.OnClickListener() { public void onClick(View arg0) 	{ 	GeneralSysPGM.getInstance().SetCheckDepenceConsolidation(CheckDepenceCons.isChecked()); IsChanged = true; } });

		//TextView Input for Start checkno to Reopen an check
		GuideLayout = AddNextLine(null);

		// Field for the check number used to reopen a check. It is limited to 4 digits both when
		// shown and when typed.
		final EditText 		StartCheckNoInput = new EditText(MyContext);  
		StartCheckNoInput.setMaxLines(1);
		StartCheckNoInput.setMaxWidth(ScreenPos.EditViewSize);
		StartCheckNoInput.setWidth(ScreenPos.EditViewSize);
		StartCheckNoInput.setMaxEms(4);
		StartCheckNoInput.setTypeface(Typeface.MONOSPACE);
		StartCheckNoInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);		
		// The stored value is formatted to a width of 4 characters, matching the 4-character
		// LengthFilter installed on focus.
		StartCheckNoInput.setText(GeneralSysPGM.getInstance().GetReOpenCheck().toFormatedString(4));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) 
			StartCheckNoInput.setTextSize(30);
		StartCheckNoInput.setTextColor(TextColor);
		StartCheckNoInput.setBackgroundColor(Color.WHITE);
		StartCheckNoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		StartCheckNoInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		StartCheckNoInput.setSelectAllOnFocus(true);
		GuideLayout.addView(StartCheckNoInput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		StartCheckNoInput.setOnFocusChangeListener(new View.OnFocusChangeListener() { //Set length filter for the input
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The length filter is installed only on focus gain, so it does not limit the
				// initial setText. Focusing alone marks the form as changed, even if nothing is
				// typed.
				if (hasFocus){
					int maxLength = 4;    
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					StartCheckNoInput.setFilters(FilterArray); 
					IsChanged = true;
				} 	else { //Focus lost store the value
					((InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(StartCheckNoInput.getWindowToken(), 0);  		//force remove Keyborad
					// The typed text reaches GeneralSysPGM only here, on focus loss, as a char
					// array. An empty field passes an empty array.
					GeneralSysPGM.getInstance().SetReOpenCheck( StartCheckNoInput.getText().toString().toCharArray());
				}	
			}
		});	
		
		// The label sits in its own RelativeLayout so that RelativeLayout margins can move it 15
		// px right and 10 px down, next to the field in the same row.
		RelativeLayout RelDummyView = new RelativeLayout (MyContext);				GuideLayout.addView(RelDummyView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		TextView CheckNoText = new TextView (MyContext);
		RelativeLayout.LayoutParams 	TextViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		TextViewLayout.setMargins(15, 10, 0, 0);
		CheckNoText.setText(SysMsg.GetPGMText(SysMsg.PGM_REOPEN_CHECKNO));
		CheckNoText.setTextColor(TextColor);
		CheckNoText.setTextSize(ScreenPos.AddTextSize);
		RelDummyView.addView(CheckNoText, TextViewLayout);
	
		
	}

	//-----------------------------------------------------------------------------
	
	private void CreateAutoCheckTracking(){
		// Heading and controls in this section use TextColor, so they turn gray in the lite app
		// variant.
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_AUTO_CHECK_PGM), TextColor);
		CheckBox CheckConsolidation = new ExtCheckBox (MyContext);
		CheckConsolidation.setChecked(GeneralSysPGM.getInstance().UseAutoCheck()); 
		CheckConsolidation.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_AUTO_CHECKNO));
		CheckConsolidation.setTextColor(TextColor);
		GuideLayout.addView(CheckConsolidation, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		CheckConsolidation.setOnClickListener(new View.OnClickListener() { public void onClick(View arg0) 				{ IsChanged = true; GeneralSysPGM.getInstance().SetAutoCheck(CheckConsolidation.isChecked()); } });  
		GuideLayout = AddNextLine(null);
		final CheckBox CheckDepenceCons = new ExtCheckBox (MyContext);
		CheckDepenceCons.setChecked(GeneralSysPGM.getInstance().UseAutoCheckFromStart()); 
		CheckDepenceCons.setText(SysMsg.GetPGMText(SysMsg.PGM_START_AUTO_CHECKNO));
		CheckDepenceCons.setTextColor(TextColor);
		GuideLayout.addView(CheckDepenceCons, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		CheckDepenceCons.setOnClickListener(new View.OnClickListener() { public void onClick(View arg0) 	
			{ 	GeneralSysPGM.getInstance().SetAutoCheckFromStart(CheckDepenceCons.isChecked()); IsChanged = true; } });
		
		GuideLayout = AddNextLine(null);
		final CheckBox CheckBox = new ExtCheckBox (MyContext);
		// The third checkbox is named CheckBox, the same as its type. Inside this method that name
		// refers to the local variable.
		CheckBox.setChecked(GeneralSysPGM.getInstance().ResetAutoCheck()); 
		CheckBox.setText(SysMsg.GetPGMText(SysMsg.PGM_RESET_AUTOCHECKNO));
		CheckBox.setTextColor(TextColor);
		GuideLayout.addView(CheckBox, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		CheckBox.setOnClickListener(new View.OnClickListener() { public void onClick(View arg0) 	
			{ 	GeneralSysPGM.getInstance().SetResetAutoCheck(CheckBox.isChecked()); IsChanged = true; } });

		//TextView Input for the start number of the auto check numbers
		GuideLayout = AddNextLine(null);

		final EditText 		StartCheckNoInput = new EditText(MyContext);  
		StartCheckNoInput.setMaxLines(1);
		StartCheckNoInput.setMaxWidth(ScreenPos.EditViewSize);
		StartCheckNoInput.setWidth(ScreenPos.EditViewSize);
		StartCheckNoInput.setMaxEms(4);
		StartCheckNoInput.setTypeface(Typeface.MONOSPACE);
		StartCheckNoInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);		
		// The start and end auto check numbers use EIndexReg.CheckNoLen() for both display width
		// and typed length, not the fixed 4 of the reopen field.
		StartCheckNoInput.setText(GeneralSysPGM.getInstance().GetStartAutoCheckNo().toFormatedString(EIndexReg.CheckNoLen()));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) 
			StartCheckNoInput.setTextSize(30);
		StartCheckNoInput.setTextColor(TextColor);
		StartCheckNoInput.setBackgroundColor(Color.WHITE);
		StartCheckNoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		StartCheckNoInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		StartCheckNoInput.setSelectAllOnFocus(true);
		GuideLayout.addView(StartCheckNoInput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		StartCheckNoInput.setOnFocusChangeListener(new View.OnFocusChangeListener() { //Set length filter for the input
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus){
					// The length is read each time focus arrives. For example, if CheckNoLen()
					// returns 6, a seventh typed digit is rejected.
					int maxLength = EIndexReg.CheckNoLen();    
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					StartCheckNoInput.setFilters(FilterArray); 
					IsChanged = true;
				} 	else { //Focus lost store the value
					((InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(StartCheckNoInput.getWindowToken(), 0);  		//force remove Keyborad
					GeneralSysPGM.getInstance().SetStartAutoCheckNo( StartCheckNoInput.getText().toString().toCharArray());
				}	
			}
		});	
		
		RelativeLayout RelDummyView = new RelativeLayout (MyContext);				GuideLayout.addView(RelDummyView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		TextView CheckNoText = new TextView (MyContext);
		RelativeLayout.LayoutParams 	TextViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		TextViewLayout.setMargins(15, 10, 0, 0);
		CheckNoText.setText(SysMsg.GetPGMText(SysMsg.PGM_AUTO_CHECK_START));
		CheckNoText.setTextColor(TextColor);
		CheckNoText.setTextSize(ScreenPos.AddTextSize);
		RelDummyView.addView(CheckNoText, TextViewLayout);

		//TextView Input for the end number of the auto check numbers
		GuideLayout = AddNextLine(null);

		// Field for the end of the automatic check number range. It is built the same way as the
		// start field above.
		final EditText 		EndCheckNoInput = new EditText(MyContext);  
		EndCheckNoInput.setMaxLines(1);
		EndCheckNoInput.setMaxWidth(ScreenPos.EditViewSize);
		EndCheckNoInput.setWidth(ScreenPos.EditViewSize);
		EndCheckNoInput.setMaxEms(4);
		EndCheckNoInput.setTypeface(Typeface.MONOSPACE);
		EndCheckNoInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);		
		EndCheckNoInput.setText(GeneralSysPGM.getInstance().GetEndAutoCheckNo().toFormatedString(EIndexReg.CheckNoLen()));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) 
			EndCheckNoInput.setTextSize(30);
		EndCheckNoInput.setTextColor(TextColor);
		EndCheckNoInput.setBackgroundColor(Color.WHITE);
		EndCheckNoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		EndCheckNoInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		EndCheckNoInput.setSelectAllOnFocus(true);
		GuideLayout.addView(EndCheckNoInput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		EndCheckNoInput.setOnFocusChangeListener(new View.OnFocusChangeListener() { //Set length filter for the input
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus){
					int maxLength = EIndexReg.CheckNoLen();    
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					EndCheckNoInput.setFilters(FilterArray); 
					IsChanged = true;
				} 	else { //Focus lost store the value
					((InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(EndCheckNoInput.getWindowToken(), 0);  		//force remove Keyborad
					// As with the start field, the end value is stored only when focus leaves.
					// Nothing here checks it against the start value.
					GeneralSysPGM.getInstance().SetEndAutoCheckNo( EndCheckNoInput.getText().toString().toCharArray());
				}	
			}
		});	
		
		// This row uses its own variable names (the V prefix) only to keep them apart from the
		// start row's label variables in the same method.
		RelativeLayout VRelDummyView = new RelativeLayout (MyContext);				GuideLayout.addView(VRelDummyView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		TextView VCheckNoText = new TextView (MyContext);
		RelativeLayout.LayoutParams 	VTextViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		VTextViewLayout.setMargins(15, 10, 0, 0);
		VCheckNoText.setText(SysMsg.GetPGMText(SysMsg.PGM_AUTO_CHECK_END));
		VCheckNoText.setTextColor(TextColor);
		VCheckNoText.setTextSize(ScreenPos.AddTextSize);
		VRelDummyView.addView(VCheckNoText, VTextViewLayout);


	}
	
	
	//-----------------------------------------------------------------------------
	
	
	private void CreateGeneralSepCheckPGM(){
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_SEPCHK), TextColor);
		CheckBox ManagerSepChk = new ExtCheckBox (MyContext);
		ManagerSepChk.setChecked(GeneralSysPGM.getInstance().IsManagerSepCheck()); 
		// The label joins two consecutive message texts, PGM_MANAGERSEP and the number after it,
		// with a space. The clerk checkbox below does the same with PGM_CLERKSEP.
		ManagerSepChk.setText(SysMsg.GetPGMText(SysMsg.PGM_MANAGERSEP) + " " + SysMsg.GetPGMText(SysMsg.PGM_MANAGERSEP + 1));
		ManagerSepChk.setTextColor(TextColor);
		GuideLayout.addView(ManagerSepChk, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		ManagerSepChk.setOnClickListener(new View.OnClickListener() { public void onClick(View arg0) 				{ GeneralSysPGM.getInstance().SetManagerSepCheck(ManagerSepChk.isChecked()); IsChanged = true; } });  
		GuideLayout = AddNextLine(null);
		CheckBox ClerkSepChk = new ExtCheckBox (MyContext);
		ClerkSepChk.setChecked(GeneralSysPGM.getInstance().IsClerkSepCheck()); 
		ClerkSepChk.setText(SysMsg.GetPGMText(SysMsg.PGM_CLERKSEP) + " " + SysMsg.GetPGMText(SysMsg.PGM_CLERKSEP + 1));
		ClerkSepChk.setTextColor(TextColor);
		GuideLayout.addView(ClerkSepChk, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		ClerkSepChk.setOnClickListener(new View.OnClickListener() { public void onClick(View arg0) 				{ GeneralSysPGM.getInstance().SetClerkSepCheck(ClerkSepChk.isChecked()); IsChanged = true; } });  
		GuideLayout = AddNextLine(null);
		CheckBox UsedSepChk = new ExtCheckBox (MyContext);
		UsedSepChk.setChecked(GeneralSysPGM.getInstance().DoSepUsedSubCheck()); 
		UsedSepChk.setText(SysMsg.GetPGMText(SysMsg.PGM_SPLITT_USED_CHECK));
		UsedSepChk.setTextColor(TextColor);
		GuideLayout.addView(UsedSepChk, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		UsedSepChk.setOnClickListener(new View.OnClickListener() { public void onClick(View arg0) 				{ GeneralSysPGM.getInstance().SetSepUsedSubCheck(UsedSepChk.isChecked()); IsChanged = true; } });  
		GuideLayout = AddNextLine(null);
		// Controls whether separate checks select all finalisation keys. Its state is written to
		// GeneralSysPGM on each click, like the other checkboxes.
		CheckBox Box_1 = new ExtCheckBox (MyContext);
		Box_1.setChecked(GeneralSysPGM.getInstance().DoSelectAllFinKeys()); 
		Box_1.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_SEPCHECK_FINKEYS));
		Box_1.setTextColor(TextColor);
		GuideLayout.addView(Box_1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		Box_1.setOnClickListener(new View.OnClickListener() { public void onClick(View arg0) 				{ GeneralSysPGM.getInstance().SetSelectAllFinKeys(Box_1.isChecked()); IsChanged = true; } });  
		
		GuideLayout = AddNextLine(null, TextColor, ScreenPos.COLORHEIGTHSIZE);
	
		//TextView Input for the automatic sep check on clerk interrupt
		final EditText 		StartCheckNoInput = new EditText(MyContext);  
		// Numeric field for the automatic separate check on clerk interrupt. It uses the same
		// 4-digit display width and input limit as the reopen field.
		StartCheckNoInput.setMaxLines(1);
		StartCheckNoInput.setMaxWidth(ScreenPos.EditViewSize);
		StartCheckNoInput.setWidth(ScreenPos.EditViewSize);
		StartCheckNoInput.setMaxEms(4);
		StartCheckNoInput.setTypeface(Typeface.MONOSPACE);
		StartCheckNoInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);		
		StartCheckNoInput.setText(GeneralSysPGM.getInstance().GetClerkInterruptSepCheck().toFormatedString(4));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) 
			StartCheckNoInput.setTextSize(30);
		StartCheckNoInput.setTextColor(TextColor);
		StartCheckNoInput.setBackgroundColor(Color.WHITE);
		StartCheckNoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		StartCheckNoInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		StartCheckNoInput.setSelectAllOnFocus(true);
		GuideLayout.addView(StartCheckNoInput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		StartCheckNoInput.setOnFocusChangeListener(new View.OnFocusChangeListener() { //Set length filter for the input
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus){
					int maxLength = 4;    
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					StartCheckNoInput.setFilters(FilterArray); 
					IsChanged = true;
				} 	else { //Focus lost store the value
					((InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(StartCheckNoInput.getWindowToken(), 0);  		//force remove Keyborad
					// The value is stored on focus loss, like the other numeric fields.
					GeneralSysPGM.getInstance().SetClerkInterruptSepCheck( StartCheckNoInput.getText().toString().toCharArray());
				}	
			}
		});	
		
		RelativeLayout RelDummyView = new RelativeLayout (MyContext);				GuideLayout.addView(RelDummyView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		TextView CheckNoText = new TextView (MyContext);
		RelativeLayout.LayoutParams 	TextViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		TextViewLayout.setMargins(15, 10, 0, 0);
		CheckNoText.setText(SysMsg.GetPGMText(SysMsg.PGM_AUTOSEPCHECK) + SysMsg.GetPGMText(SysMsg.PGM_FORCLERKINTERRUPT));
		CheckNoText.setTextColor(TextColor);
		CheckNoText.setTextSize(ScreenPos.AddTextSize);
		RelDummyView.addView(CheckNoText, TextViewLayout);
		
		// Adds a row with the argument 10 to separate the spinner from the fields above.
		AddNextLine(10);
		GuideLayout = AddNextLine(null);
		// Spinner that picks the number of sub checks. It stays named KeyWidthSpinner, but it
		// chooses a count from 1 to 9.
		Spinner KeyWidthSpinner = new Spinner(MyContext);
		GuideLayout.addView(KeyWidthSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.FILL_PARENT));

		// Position p holds the text of p+1, so list position and sub-check count differ by exactly
		// one.
		List<String> Layout = new ArrayList<String>();
		Layout.add("1");
		Layout.add("2");
		Layout.add("3");
		Layout.add("4");
		Layout.add("5");
		Layout.add("6");
		Layout.add("7");
		Layout.add("8");
		Layout.add("9");
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MyContext, android.R.layout.simple_spinner_item, Layout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		KeyWidthSpinner.setAdapter(dataAdapter);
		
		KeyWidthSpinner.setBackground(MainActivity.GetDrawableForSpinner());
		// Converts the stored count to a list position. For example, a stored 3 selects position
		// 2. The stored count must be from 1 to 9 for the position to exist in the list.
		KeyWidthSpinner.setSelection(GeneralSysPGM.getInstance().GetNumberOfSubChecks() - 1);
		KeyWidthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 	
			boolean IsAutoSelect = true;		//first selection comes from setSelection, not from the user
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) { 	
				// The view passed in is the spinner's shown item, a TextView from
				// simple_spinner_item, so the cast holds for this adapter.
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) 		//Font size in Spinner for Lanscape Mode
					((TextView) view).setTextSize(25);
				// ArrayAdapter item ids equal positions, so id + 1 gives the count back. For
				// example, position 2 stores 3.
				GeneralSysPGM.getInstance().SetNumberOfSubChecks((int) (KeyWidthSpinner.getSelectedItemId() + 1)); 
				// The callback triggered by setSelection before any user action stores the same
				// value again without marking the form as changed. Only later selections set
				// IsChanged.
				if (!IsAutoSelect)
					IsChanged = true; 
				IsAutoSelect = false;	
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) 	{	} 
		});
		
		TextView SpinnerText = new TextView (MyContext);
		SpinnerText.setText(SysMsg.GetPGMText(SysMsg.PGM_SEP_SUBCHECKS));
		SpinnerText.setTextColor(TextColor);
		SpinnerText.setTextSize(ScreenPos.AddTextSize);
		RelativeLayout.LayoutParams 	SpinnerViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		SpinnerViewLayout.setMargins(15, 10, 0, 0);
		// Wraps the label in a RelativeLayout so its 15/10 margins apply, the same way the text
		// field rows do.
		RelativeLayout SpinnerDummyView = new RelativeLayout (MyContext);				GuideLayout.addView(SpinnerDummyView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

		SpinnerDummyView.addView(SpinnerText, SpinnerViewLayout);
	

	}

	
	
	/**
	 * Both getters return null. The screen works through the MyContext and MainLayout fields it
	 * inherits instead.
	 */
	public Context GetMainContext(){ 	return null; }
	public RelativeLayout GetMainLayout(){ 	return null; }
	/**
	 * Empty because every button gets its own anonymous listener. This View.OnClickListener is
	 * never attached.
	 */
	public void onClick(View v) {	}

	//**************************************************************************************************************************************
	
	private void CreateKeyButtonArea(int MAXKEYNO){
		// Builds the bottom row with MAXKEYNO buttons, here Cancel and Save. It is anchored below
		// the scroll area's screen id and to the left edge.
		KeyButtonLayout = new RelativeLayout (MyContext);
		// The row is 30 px narrower than the display. The button width below also subtracts 24 px
		// for the 8 px left margins.
		int Width =  DispWidth - 30;
		RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(Width, ScreenPos.KeyLineSize);
		ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID)); 
		ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);

		//*************Cancel Button********************************
		Button CancelButton = new ExtButton(MyContext);
		// For example, DispWidth 1280 and MAXKEYNO 2 give Width 1250 and buttons of (1250-24)/2 =
		// 613 px. With their two 8 px margins, 8+613+8+613 = 1242 px fits in the row.
		RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams((Width - 24) / MAXKEYNO, ScreenPos.KeySizeHeigth);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,  -1); 
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1); 
		ButtonLayout.setMargins(8, 5, 0, 0);
		CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
		// The id is set before Save is laid out, because Save is positioned RIGHT_OF this id.
		CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		KeyButtonLayout.addView(CancelButton, ButtonLayout);
		
		// Cancel works in two steps. With unsaved edits, the first press only shows ERR_PGMCHANGE
		// and clears IsChanged. A second press then leaves the screen.
		CancelButton.setOnClickListener(new View.OnClickListener() {			//Set the onKlick Function
			public void onClick(View v) {
				PGMErrorGuide.ClearError();
				if (IsChanged){
					IsChanged = false;
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
				}	else {
					// Calls ReadPGM instead of SaveSettings, so this path leaves without saving.
					// The listeners have already written edits into the singleton.
					GeneralSysPGM.getInstance().ReadPGM();
					if (MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM())		//Vertical PGM on a Terminal
						MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					// Empties the root layout and detaches it from the main activity layout.
					// Nothing from this screen stays on display.
					MainLayout.removeAllViews();
					MainActivity.getMainLayout().removeView(MainLayout);
					// Returns the register to the clerk-interrupt state, and the file list is
					// reset to its default size. The Save path ends the same way.
					RegTable.SetNextRegStatus(RegTable.CLERKINTERRUPTBL);
					//Set Filelist Back to default size
					MainActivity.FileListDisp.RestoreDefaultValue();
				}	
			}	
		});	
		
		//*************Save Button********************************
		Button SaveButton = new ExtButton(MyContext);
		RelativeLayout.LayoutParams SaveLayout = new RelativeLayout.LayoutParams((Width - 24) / MAXKEYNO, ScreenPos.KeySizeHeigth);
		SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,  -1); 
		// Placing Save RIGHT_OF the Cancel id puts the two buttons side by side in the order they
		// were added.
		SaveLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID)); 
		SaveLayout.setMargins(8, 5, 0, 0);
		SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) 		//Font size in Button for Lanscape Mode
			SaveButton.setTextSize(25);
		SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
		KeyButtonLayout.addView(SaveButton, SaveLayout);
		// Save does not check IsChanged, so it always journals and stores, even with no edits.
		SaveButton.setOnClickListener(new View.OnClickListener() { public void onClick(View arg0) {
			PGMErrorGuide.ClearError();
			// Journals the changes before SaveSettings stores them. MainActivity.SysPGMData is
			// then replaced with data from a fresh SysPGM, so other code reading it sees the new
			// settings.
			new GeneralJournal().StoreChanges();
			GeneralSysPGM.getInstance().SaveSettings();
			MainActivity.SysPGMData = new SysPGM().GetSysPGMData();
			if (MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM())		//Vertical PGM on a Terminal
				MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			MainLayout.removeAllViews();
			MainActivity.getMainLayout().removeView(MainLayout);
			RegTable.SetNextRegStatus(RegTable.CLERKINTERRUPTBL);
			//Set Filelist Back to default size
			MainActivity.FileListDisp.RestoreDefaultValue();

		}});
	}


	/**
	 * Device callbacks from the RspFunc registration all do nothing and return 0 while this screen
	 * is active.
	 */
	@Override
	public int ExecuteScanner(String EANCode) {
		return 0;
	}
	
	@Override
	public int ExecuteDallasKey(String DallasID) {
		return 0;
	}
	@Override
	public int ExecuteNFCKey(String NFCID) {
		return 0;
	}

	@Override
	public int ExecuteDelButton() {
		return 0;
	}

	@Override
	public int ExecuteBreakButton() {
		return 0;
	}
	
}
