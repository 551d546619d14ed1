package de.gartemex.android.cashreg.pgm.GenFeatures;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DevDefine;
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

/******************************************************************************
 *   Description: display PGM menu for General features, e.g. the storage
 *   location, rounding, stock control, time attendance, drawer timer and
 *   debug settings.
 *******************************************************************************/
public class AdditionalFeatures extends PGMDisplay implements OnClickListener, RspFunc {
	private int       LastTouchPos = 0;
	private boolean   IsChanged   = false;
	private int TextColor=Color.BLACK;
	private ErrorGuide PGMErrorGuide;

	/****************************************************************************/
	/* Empty standard constructor                                               */
	/****************************************************************************/
	public AdditionalFeatures() {
		// nothing to do here
	}
	
	/***************************/
	/***  Constructor        ***/
	/***************************/
	public AdditionalFeatures(Context Ctx, LinearLayout ScrollLayout) {
		MyContext=Ctx;
		ScrollViewLayout=ScrollLayout;
		DispWidth=ScreenPos.MAXSCREEN_WIDTH;
		DispHeight=ScreenPos.MAXSCREEN_HEIGTH-ScreenPos.GetStatusBarHeight();
		// The guide text column takes a third of the width, for example 400 of 1200 pixels.
		GuideAreaWidth=DispWidth/3;
		// A calculator-style display replaces the computed height with its own PGM screen height.
		if (ScreenPos.IsCalcDisplay) {
			DispHeight=ScreenPos.PGMScreenHeigth;
		}
		HeadLineSize=ScreenPos.HeadLineSize;
		GuideLineSize=ScreenPos.GuideLineSize;
	} // Constructor

	/**************************************************************************
	 **   Main Menu: Here all parts will be included                           
	 **************************************************************************/
	public void StartDispSetting(int MsgNo) {
		if (MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM()) {
			// Landscape is requested both when the screen opens and when it is left through Cancel
			// or Save.
			MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		Guidance.getInstance().ClearGuidanceMSGBox();
		MyContext=MainActivity.getMainContext();
		PGMErrorGuide = new ErrorGuide();
		MainLayout = new RelativeLayout(MyContext); // create an empty main layout
		RelativeLayout.LayoutParams ImageLayout;
		// define width and height
		ImageLayout=new RelativeLayout.LayoutParams(ScreenPos.MAXSCREEN_WIDTH,ScreenPos.HeigthWoMenubar);
		// -1 is RelativeLayout.TRUE for these boolean rules.
		ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1); 
		ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
		MainActivity.getMainLayout().addView(MainLayout,ImageLayout); // load into main layout
		MainLayout.setBackgroundColor(-2894893);
		MyContext=MainActivity.getMainContext();
		CreateHeadLine(SysMsg.GetPGMText(MsgNo)); // Create headline first
		// The scroll area gets whatever height is left after the headline and the key line, so the
		// three areas together fill DispHeight.
		CreateVerticalScrollArea(DispWidth,DispHeight-ScreenPos.HeadLineSize-ScreenPos.KeyLineSize); // Create vertical Scroll Area
		// This must follow CreateVerticalScrollArea, because the key line is placed BELOW the
		// scroll area's view id.
		CreateKeyButtonArea(2);
        // Check if some variables shall be disabled
        if (MainActivity.IsKlaRCashLiteApp) {
            TextColor=Color.GRAY;
        }

		//  General System Parameters start here
		CreateAdditionalSystemSetting();
		// Force all sub routines to return here
		DevicePGMTable.SetResponce(this);
	} // StartDispSetting

	/*************************************************************************
	 * Create General system GUI interface.
	 *************************************************************************/
	private void CreateAdditionalSystemSetting() {
		// The storage location choice is only offered below API level 33; on newer systems the row
		// is not created at all.
		if (android.os.Build.VERSION.SDK_INT<33) {
			CreateStorageSelection(); // external SDCARD or internal
		}
		CreateGeneralRounding(); // Rounding procedure
		CreateGeneralStockControl(); // Stock control
		CreateTimeAttendPGM(); // Time attendance configuration
		CreateGeneralDrawerTimer(); // Timer to open cash drawer automatically
		CreateDebugSetting(); // create key debugger button
	}

	/******************************************************************************
	 *  Create Storage location spinner
	 *******************************************************************************/
	private void CreateStorageSelection() {
		// first create view
		LinearLayout GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_STORAGE_LOCATION),TextColor);
		// create spinner view
		final Spinner MainGroup = new Spinner(MyContext);
		GuideLayout.addView(MainGroup,new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,RelativeLayout.LayoutParams.MATCH_PARENT));
		List<String> MainSpinnerLayout = new ArrayList<>();
		MainSpinnerLayout.add(0, SysMsg.GetPGMText(SysMsg.PGM_STORAGE_INTERNAL));
		MainSpinnerLayout.add(1,SysMsg.GetPGMText(SysMsg.PGM_STORAGE_EXTERNAL));
		ArrayAdapter<String> HeigthAdapter = new ArrayAdapter<String>(MyContext, android.R.layout.simple_spinner_item, MainSpinnerLayout);
		HeigthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		MainGroup.setAdapter(HeigthAdapter);
		MainGroup.setBackground(MainActivity.GetDrawableForSpinner());
		// The stored location is used as a list position, so 0 must mean internal and 1 external,
		// matching the order of the entries added above.
		MainGroup.setSelection(GeneralSysPGM.getInstance().GetStorageLocation());
		MainGroup.setOnItemSelectedListener(new OnItemSelectedListener() {
			// The spinner reports the preselected entry once without any user action. That first
			// callback still stores the same position but leaves IsChanged alone, so opening the
			// screen alone does not trigger the unsaved-changes warning on Cancel.
			boolean IsAutoSelect=true;
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,long arg3) {
				// test for Full HD display
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
					((TextView) arg1).setTextSize(25);
				}
				// save storage location to PGM
				GeneralSysPGM.getInstance().SetStorageLocation(pos);
				if (!IsAutoSelect) { IsChanged=true; }
				IsAutoSelect=false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});		
	}

	/*************************************************************************
	 * Create general Rounding flag
	 *************************************************************************/
	private void CreateGeneralRounding() {
		// create entry for rounding
		LinearLayout GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_GENERALROUNDING));
		// The rounding rows always use black text, unlike the rows that follow TextColor and turn
		// grey in the lite app.
		final CheckBox Box1 = new ExtCheckBox(MyContext); // only Swiss rounding for first time
		Box1.setChecked(GeneralSysPGM.getInstance().IsSwissRounding());
		Box1.setText(SysMsg.GetPGMText(SysMsg.PGM_SWISSROUNDING));
		Box1.setTextColor(Color.BLACK);
		GuideLayout.addView(Box1,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
		Box1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetSwissRounding(Box1.isChecked());
				IsChanged=true;
			}
		});
		
		// read rounding coins value
		GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_USE_UNIT_COINS));
		// Now create the Spinner for rounding
		final Spinner KeyWidthSpinner = new Spinner(MyContext);
		GuideLayout.addView(KeyWidthSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
		List<String> Layout = new ArrayList<String>();
		
		Layout.add("5");
		Layout.add("10");
		Layout.add("20");
		Layout.add(""+"25");
		Layout.add("50");
		
	// Creating a ArrayAdapter Object
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MyContext,  android.R.layout.simple_spinner_item, Layout);

		// Drop down layout
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Assigning the Adapter Object to the Spinner
		KeyWidthSpinner.setAdapter(dataAdapter);
		KeyWidthSpinner.setBackground(MainActivity.GetDrawableForSpinner());
		// GetRoundingCoinsValue must return a position within the five entries below, because it
		// is used directly as the selection index.
		KeyWidthSpinner.setSelection(GeneralSysPGM.getInstance().GetRoundingCoinsValue()); // select active option
		// finally add listener to store the selected rounding coins value
		KeyWidthSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			// Same first-callback guard as the storage spinner: the initial report from
			// setSelection is not counted as a user change.
			boolean IsAutoSelect=true;
			public void onItemSelected(AdapterView<?> arg0,View view, int arg2, long arg3) {
				// handling for full HD display
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
					((TextView) view).setTextSize(25);
				}
				// get current selection value
				GeneralSysPGM.getInstance().SetRoundingCoinsValue((int)KeyWidthSpinner.getSelectedItemId());
				if (!IsAutoSelect) { IsChanged=true; }
				IsAutoSelect=false;
				}
			public void onNothingSelected(AdapterView<?> arg0) {
				// nothing happens here
			}
		});
		// Now add new entry for swiss rounding to entry
		GuideLayout=AddNextLine(null);
		final CheckBox Box2 = new ExtCheckBox(MyContext);
		Box2.setChecked(GeneralSysPGM.getInstance().IsPriceSwissRounding());
		Box2.setText(SysMsg.GetPGMText(SysMsg.PGM_ENTRY_ROUNDING));
		Box2.setTextColor(Color.BLACK);
		GuideLayout.addView(Box2,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
		Box2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetPriceSwissRounding(Box2.isChecked());
				IsChanged=true;
			}
		});
	}

	/*************************************************************************
	 * Create the setting for general stock control
	 *************************************************************************/
	private void CreateGeneralStockControl() {
		LinearLayout GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ITEMSTOCK_ENTRY),TextColor);
		final CheckBox Box1 = new ExtCheckBox(MyContext); 
		Box1.setChecked(GeneralSysPGM.getInstance().IsErrorMsgStockMinus());
		// Each option text is built from two message numbers in a row, the given one and the next,
		// joined with a space.
		Box1.setText(SysMsg.GetPGMText(SysMsg.PGM_ERR_STOCK_MINUS)+" "+SysMsg.GetPGMText(SysMsg.PGM_ERR_STOCK_MINUS+1));
		Box1.setTextColor(TextColor);
		GuideLayout.addView(Box1,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
		Box1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetErrorMsgStockMinus(Box1.isChecked());
				IsChanged=true;
			}
		});
		// Passing null adds a row with no guide text, so this option sits under the heading of the
		// row above.
		GuideLayout=AddNextLine(null);
		final CheckBox Box2 = new ExtCheckBox(MyContext); 
		Box2.setChecked(GeneralSysPGM.getInstance().IsErrorMsgStockMinimum());
		Box2.setText(SysMsg.GetPGMText(SysMsg.PGM_ERR_STOCK_MINIMUM)+ " "+SysMsg.GetPGMText(SysMsg.PGM_ERR_STOCK_MINIMUM+1));
		Box2.setTextColor(TextColor);
		GuideLayout.addView(Box2,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
		Box2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetErrorMsgStockMinimum(Box2.isChecked());
				IsChanged=true;
			}
		});
		// now add option whether RF input increases the stock level (active)
		// or not (inactive)
		GuideLayout=AddNextLine(null);
		final CheckBox Box3 = new ExtCheckBox(MyContext); 
		Box3.setChecked(GeneralSysPGM.getInstance().IsIncreaseStockRFMode());
		Box3.setText(SysMsg.GetPGMText(SysMsg.PGM_INCREASE_STOCK_RF)+ " "+SysMsg.GetPGMText(SysMsg.PGM_INCREASE_STOCK_RF+1));
		Box3.setTextColor(TextColor);
		GuideLayout.addView(Box3,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
		Box3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetIncreaseStockRFMode(Box3.isChecked());
				IsChanged=true;
			}
		});
	}

	/*************************************************************************
	 * Create PGM for time attendance
	 *************************************************************************/
	public void CreateTimeAttendPGM() {
		// first define general time attend compulsarity
		LinearLayout GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_TIMEATTENDANCE),TextColor);
		final CheckBox Box2 = new ExtCheckBox(MyContext); 
		Box2.setChecked(GeneralSysPGM.getInstance().IsTimeAttendCompulsory());
		Box2.setText(SysMsg.GetPGMText(SysMsg.PGM_TIMEATTEND_COMPULSARY));
		Box2.setTextColor(TextColor);
		GuideLayout.addView(Box2,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
		// Each click writes the new state straight to the settings; it is only stored permanently
		// by Save.
		Box2.setOnClickListener(arg0 -> {
            GeneralSysPGM.getInstance().SetTimeAttendCompulsory(Box2.isChecked());
            IsChanged=true;
        }
		);
		// Now for time attendance entry a note is possible or not
		GuideLayout=AddNextLine(null);
		final CheckBox Box3 = new ExtCheckBox(MyContext); 
		Box3.setChecked(GeneralSysPGM.getInstance().IsTimeAttendNote());
		Box3.setText(SysMsg.GetPGMText(SysMsg.PGM_TIMEATTENDANCE_NOTE));
		Box3.setTextColor(TextColor);
		GuideLayout.addView(Box3,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
		Box3.setOnClickListener(arg0 -> {
            GeneralSysPGM.getInstance().SetTimeAttendNote(Box3.isChecked());
            IsChanged=true;
        }
		);
		// entry for the automatic sign off time
		GuideLayout=AddNextLine(null);
		final EditText SignOffTimerInput = new EditText(MyContext); 
		// The number field is kept to a single line and a fixed width, so the label added after it
		// stays on the same row.
		SignOffTimerInput.setMaxLines(1); // only one line
		SignOffTimerInput.setMaxWidth(ScreenPos.EditViewSize);
		SignOffTimerInput.setWidth(ScreenPos.EditViewSize);
		SignOffTimerInput.setMaxEms(2);
		SignOffTimerInput.setTypeface(Typeface.MONOSPACE);
		// Right-aligned monospace digits keep values of different lengths lined up with the other
		// numeric fields.
		SignOffTimerInput.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		SignOffTimerInput.setText(String.valueOf(GeneralSysPGM.getInstance().GetAutoSignOffTime()));
		// test for Full HD display
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			SignOffTimerInput.setTextSize(30);
		}
		// now we will have to set the EditText Type
		SignOffTimerInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		SignOffTimerInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		SignOffTimerInput.setSelectAllOnFocus(true);
		SignOffTimerInput.setBackgroundColor(Color.WHITE);
		GuideLayout.addView(SignOffTimerInput,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		// and here we wait what will happen on change.
		// this includes focus change and hitting the ENTER button
		SignOffTimerInput.setOnFocusChangeListener((v, hasFocus) -> {
            // The length limit is applied only when the field gains focus, so the value first
            // shown from the settings is not cut by it. Two digits allow 0 to 99.
            if (hasFocus) {
                // limit Field Length
                int maxLength=2;
                InputFilter[] FilterArray = new InputFilter[] {new InputFilter.LengthFilter(maxLength)};
                SignOffTimerInput.setFilters(FilterArray);
                // IsChanged is set as soon as the field gains focus, even if the text is never
                // edited, so Cancel will warn once afterwards.
                IsChanged=true; // something had focus
            } else {
                InputMethodManager imm = (InputMethodManager)MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(SignOffTimerInput.getWindowToken(), 0);
                // save values to expected format.
                EBCD Value=new EBCD();
                // The text is parsed through EBCD rather than Integer.parseInt. The result of
                // GetInt is stored whatever the field contains.
                Value.fromFormatedString(SignOffTimerInput.getText().toString().getBytes());
                GeneralSysPGM.getInstance().SetAutoSignOffTime(Value.GetInt());
                // Dropping focus after saving keeps this field from saving again and from holding
                // the keyboard.
                SignOffTimerInput.clearFocus();
            }
        });
		// setup the action configuration
		SignOffTimerInput.setOnEditorActionListener((v, actionId, event) -> {
            // The sign-off field saves on the Done action as well as on focus loss, so the value
            // may be stored twice with the same content.
            if (actionId==EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager)MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(SignOffTimerInput.getWindowToken(), 0);
                // save values to expected format.
                EBCD Value=new EBCD();
                Value.fromFormatedString(SignOffTimerInput.getText().toString().getBytes());
                GeneralSysPGM.getInstance().SetAutoSignOffTime(Value.GetInt());
                SignOffTimerInput.clearFocus();
            }
            // Returning false leaves the Done action to the default editor handling as well.
            return false;
        });
		// Now add some text which explains the entry
		RelativeLayout RelDummyView=new RelativeLayout(MyContext);
		GuideLayout.addView(RelDummyView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
		TextView TimerInputText = new TextView(MyContext);
		RelativeLayout.LayoutParams TextViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		TextViewLayout.setMargins(15, 10, 0, 0);
		TimerInputText.setText(SysMsg.GetPGMText(SysMsg.PGM_TIMEATTENDANCE_SIGNOFF));
		TimerInputText.setTextColor(Color.BLACK);
		TimerInputText.setTextSize(ScreenPos.AddTextSize);
		RelDummyView.addView(TimerInputText, TextViewLayout);
		}
	/*************************************************************************
	 * Create the setting for open cash drawer timer and the timer
	 * to clear the open drawer state
	 *************************************************************************/
	private void CreateGeneralDrawerTimer() {
		// now we need to call the GUI for the entry
		LinearLayout GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FINDRAWER));
		final EditText TimerInput = new EditText(MyContext); 
		TimerInput.setMaxLines(1); // only one line
		TimerInput.setMaxWidth(ScreenPos.EditViewSize);
		TimerInput.setWidth(ScreenPos.EditViewSize);
		TimerInput.setMaxEms(4);
		TimerInput.setTypeface(Typeface.MONOSPACE);
		TimerInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		TimerInput.setText(String.valueOf(GeneralSysPGM.getInstance().GetOpenDrawerTimer()));
		// test for Full HD display
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			TimerInput.setTextSize(30);
		}
		// now we will have to set the EditText Type
		TimerInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		TimerInput.setTextColor(Color.BLACK);
		TimerInput.setBackgroundColor(Color.WHITE);
		// Unlike the sign-off field, the drawer timers do not listen for editor actions, so their
		// values are stored only when focus moves away.
		TimerInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		TimerInput.setSelectAllOnFocus(true);
		GuideLayout.addView(TimerInput,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
		// define the corresponding listener
		// If the user wants to change, he has to get out of focus to do so..
		TimerInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // limit Field Length
                    int maxLength = 4;
                    InputFilter[] FilterArray = new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
                    TimerInput.setFilters(FilterArray);
                    IsChanged = true; // something had focus
                } else {
                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(TimerInput.getWindowToken(), 0);
                    // save values to expected format.
                    EBCD Value = new EBCD();
                    Value.fromFormatedString(TimerInput.getText().toString().getBytes());
                    // The drawer timer is saved only on focus loss. Save clears the focus first,
                    // so the typed text reaches GeneralSysPGM before it is stored.
                    GeneralSysPGM.getInstance().SetOpenDrawerTimer(Value.GetInt());
                }
            }
        });
		// Now add some text which explains the entry
		RelativeLayout RelDummyView=new RelativeLayout(MyContext);
		GuideLayout.addView(RelDummyView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
		TextView TimerInputText = new TextView(MyContext);
		RelativeLayout.LayoutParams TextViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		TextViewLayout.setMargins(15, 10, 0, 0);
		TimerInputText.setText(SysMsg.GetPGMText(SysMsg.PGM_OPENDW_TIMER));
		TimerInputText.setTextColor(Color.BLACK);
		TimerInputText.setTextSize(ScreenPos.AddTextSize);
		RelDummyView.addView(TimerInputText, TextViewLayout);
		// Now the entry for the end timer
		GuideLayout=AddNextLine(null);
		final EditText EndTimerInput = new EditText(MyContext); 
		EndTimerInput.setMaxLines(1); // only one line
		EndTimerInput.setMaxWidth(ScreenPos.EditViewSize);
		EndTimerInput.setWidth(ScreenPos.EditViewSize);
		EndTimerInput.setMaxEms(4);
		EndTimerInput.setTypeface(Typeface.MONOSPACE);
		EndTimerInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		EndTimerInput.setText(String.valueOf(GeneralSysPGM.getInstance().GetClearOpenDrawerTimer()));
		// test for Full HD display
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			EndTimerInput.setTextSize(30);
		}
		// now we will have to set the EditText Type
		EndTimerInput.setTextColor(Color.BLACK);
		EndTimerInput.setBackgroundColor(Color.WHITE);
		EndTimerInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		EndTimerInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		EndTimerInput.setSelectAllOnFocus(true);
		GuideLayout.addView(EndTimerInput,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
		// define the corresponding listener
		// If the user wants to change, he has to get out of focus to do so..
		EndTimerInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // limit Field Length
                    int maxLength = 4;
                    InputFilter[] FilterArray = new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
                    EndTimerInput.setFilters(FilterArray);
                    IsChanged = true; // something had focus
                } else {
                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(EndTimerInput.getWindowToken(), 0);
                    // save values to expected format.
                    EBCD Value = new EBCD();
                    Value.fromFormatedString(EndTimerInput.getText().toString().getBytes());
                    // The same rule applies here: the clear timer reaches the settings only when
                    // the field loses focus.
                    GeneralSysPGM.getInstance().SetClearOpenDrawerTimer(Value.GetInt());
                }
            }
        });
		// Now add some text which explains the entry
		RelativeLayout RelDummyView1=new RelativeLayout(MyContext);
		GuideLayout.addView(RelDummyView1,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
		TextView EndTimerText = new TextView(MyContext);
		RelativeLayout.LayoutParams EndTimerView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		EndTimerView.setMargins(15, 10, 0, 0);
		EndTimerText.setText(SysMsg.GetPGMText(SysMsg.PGM_OPENDW_TIMEREND));
		EndTimerText.setTextColor(Color.BLACK);
		EndTimerText.setTextSize(ScreenPos.AddTextSize);
		RelDummyView1.addView(EndTimerText,EndTimerView);
	}

	/*************************************************************************
	 * Create logfile and key debugger settings.
	 *************************************************************************/
	private void CreateDebugSetting() {
		LinearLayout GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEY_DEBUGGER));
		final CheckBox Box1 = new ExtCheckBox(MyContext); 
		Box1.setChecked(GeneralSysPGM.getInstance().StartAutoStoreLogCat());
		Box1.setText(SysMsg.GetPGMText(SysMsg.PGM_WRITE_AUTO_LOGFILE));
		Box1.setTextColor(Color.BLACK);
		GuideLayout.addView(Box1,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
		Box1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetStartAutoStoreLogCat(Box1.isChecked());
				IsChanged=true;
			}
		});
		GuideLayout=AddNextLine(null);
		final CheckBox Box2 = new ExtCheckBox(MyContext);
		Box2.setChecked(GeneralSysPGM.getInstance().DoLogCatAsFile());
		Box2.setText(SysMsg.GetPGMText(SysMsg.PGM_STORE_LOGCAT_ENTRIES));
		Box2.setTextColor(Color.BLACK);
		GuideLayout.addView(Box2,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
		Box2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetLogCatAsFile(Box2.isChecked());
				IsChanged=true;
			}
		});
		// Another possibility is to use the key debugger
		if (DevDefine.IsInDebugMode) {
			GuideLayout=AddNextLine(null);
			final CheckBox UseKeyDebugger = new ExtCheckBox(MyContext); 
			UseKeyDebugger.setChecked(GeneralSysPGM.getInstance().UseKeyLogger());
			UseKeyDebugger.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_DEBUGGER));
			UseKeyDebugger.setTextColor(Color.BLACK);
			GuideLayout.addView(UseKeyDebugger,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
			UseKeyDebugger.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					GeneralSysPGM.getInstance().SetKeyLogger(UseKeyDebugger.isChecked());
					IsChanged=true;
				}
			});
		}
		
	}
	
	/**************************************************************************************
	 *  Create the Key button area for the screen                                         *
	 **************************************************************************************/
	private void CreateKeyButtonArea(int MAXKEYNO) {
		KeyButtonLayout = new RelativeLayout(MyContext);
		// define the button layout
		int Width=DispWidth-30;
		RelativeLayout.LayoutParams ScrollAreaLayout=new RelativeLayout.LayoutParams(Width,ScreenPos.KeyLineSize);
		ScrollAreaLayout.addRule(RelativeLayout.BELOW,PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
		ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1); // align only to main layout
		// add to main layout
		MainLayout.addView(KeyButtonLayout,ScrollAreaLayout);

		// now create the buttons

		Button CancelButton = new ExtButton(MyContext);
		// define Display Layout
		RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams((Width-24)/MAXKEYNO,ScreenPos.KeySizeHeigth);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
		ButtonLayout.setMargins(4*2, 5, 0, 0);
		CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
		// The Save button is placed RIGHT_OF this id, so the id must be set before the Save layout
		// is resolved.
		CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		KeyButtonLayout.addView(CancelButton,ButtonLayout);
		CancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PGMErrorGuide.ClearError();
				// Settings are written to GeneralSysPGM as soon as each control changes. The first
				// Cancel after a change only clears the flag and shows error 100. A second Cancel
				// rereads the configuration, which discards the edits held in memory.
				if (IsChanged) {
					IsChanged=false;
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
				} else {
					// Reread configuration
					GeneralSysPGM.getInstance().ReadPGM();
					// remove from view and go back to main menu
					if (MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM()) {
						MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
					MainLayout.removeAllViews();
					MainActivity.getMainLayout().removeView(MainLayout);
					RegTable.SetNextRegStatus(RegTable.CLERKINTERRUPTBL); // set basic menu for PGM
					MainActivity.FileListDisp.RestoreDefaultValue();
				}
			}
		});
		// Now add an "OK" button
		Button SaveButton = new ExtButton(MyContext); 
		RelativeLayout.LayoutParams SaveLayout = new RelativeLayout.LayoutParams((Width-24)/MAXKEYNO,ScreenPos.KeySizeHeigth);
		SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		SaveLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		SaveLayout.setMargins(4*2, 5, 0, 0);
		SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
		// test for Full HD display
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			SaveButton.setTextSize(25);
		}
		SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
		KeyButtonLayout.addView(SaveButton,SaveLayout);
		SaveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PGMErrorGuide.ClearError();
				CLearFocus();
				// first save journal data
				GeneralJournal Jrl = new GeneralJournal(); 
				// Change logs are written before SaveSettings, keeping the existing order of
				// journal first, then settings.
				Jrl.StoreChanges(); // create logs for changed settings
				GeneralSysPGM.getInstance().SaveSettings();
				// The main activity's copy of the system data is reloaded after saving, so later
				// code that reads MainActivity.SysPGMData sees the new values.
				MainActivity.SysPGMData=new SysPGM().GetSysPGMData(); // save settings to mainactivity
				// Remove GUI from view
				if (MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM()) {
					MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				// The screen removes its own views and then detaches itself from the main layout.
				// This is the same teardown as in Cancel.
				MainLayout.removeAllViews();
				MainActivity.getMainLayout().removeView(MainLayout);
				// Now show main menu
				RegTable.SetNextRegStatus(RegTable.CLERKINTERRUPTBL); // set basic menu for PGM
				MainActivity.FileListDisp.RestoreDefaultValue();
			}
		});

	}

	@Override
	public void onClick(View v) {
		// nothing happens here
	}

	@Override
	public Context GetMainContext() {
		return null;
	}

	@Override
	public RelativeLayout GetMainLayout() {
		return null;
	}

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
