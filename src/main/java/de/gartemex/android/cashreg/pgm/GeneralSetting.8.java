package de.gartemex.android.cashreg.pgm;

import android.content.Context;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

/**
 * Settings screen for the general system options. Each control takes its initial value from
 * GeneralSysPGM and writes back as soon as it is clicked or loses focus, so nothing waits for a
 * separate save step.
 */
public class GeneralSetting extends PGMDisplay implements RspFunc {
	/**
	 * Next view id to hand out. Each control takes the current value and increments it, so ids
	 * follow the order in which the controls are created.
	 */
	private int ItemPGMID;
	/**
	 * Set to true by any interaction with a control on this screen.
	 */
	private boolean IsChanged = false;

	/**
	 * Builds the main display rows: the clear timer with its trailing label, the display and
	 * receipt options, the four layout choices and the gesture option. Each row starts with
	 * AddNextLine; only the first row passes a heading.
	 */
	private void CreateGeneralDisplayTimer() {
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_MAINDISPLAY));
		final EditText TimerInput = new EditText(this);
		// Reordering controls changes the ids they receive.
		TimerInput.setId(ItemPGMID++);
		TimerInput.setMaxLines(1);
		TimerInput.setMaxWidth(ScreenPos.EditViewSize);
		TimerInput.setWidth(ScreenPos.EditViewSize);
		TimerInput.setMaxEms(2);
		TimerInput.setTypeface(Typeface.MONOSPACE);
		TimerInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		// The timer field shows the currently stored clear time.
		TimerInput.setText(String.valueOf(GeneralSysPGM.getInstance().GetDispTimeClear()));
		// Full-HD landscape screens get a 30sp font; other models keep the default size.
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true) {
			TimerInput.setTextSize(30.0f);
		}
		TimerInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		TimerInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		// Selecting all on focus lets a new entry replace the old value instead of being appended
		// to it.
		TimerInput.setSelectAllOnFocus(true);
		GuideLayout.addView(TimerInput, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		TimerInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// The length filter is installed on each focus gain and limits the entry to two
				// digits, so the stored timer is at most 99. IsChanged is set on focus alone, even
				// if the text is never edited.
				if (hasFocus == true) {
					//Limit accepted text size
					InputFilter[] FilterArray = new InputFilter[1];
					int maxLength = 2;
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					TimerInput.setFilters(FilterArray);
					IsChanged = true;
				} else {
					//Hide keyboard
					InputMethodManager inputMan = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMan.hideSoftInputFromWindow(TimerInput.getWindowToken(), 0);
					// On focus loss the text is converted through EBCD and stored as an int. This
					// is the only point where the timer value is written back.
					EBCD Value = new EBCD();
					Value.fromFormatedString(TimerInput.getText().toString().getBytes());
					GeneralSysPGM.getInstance().SetDispTimeClear(Value.GetInt());
					// Focus is handed to FocusLayout after the value has been stored.
					FocusLayout.requestFocus();
				}
			}
		});

		// The wrapper layout gives the trailing label its own margins: 15 on the left and 10 on
		// top, next to the input.
		RelativeLayout RelDummyView = new RelativeLayout(this);
		GuideLayout.addView(RelDummyView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

		TextView TimerInputText = new TextView(this);
		RelativeLayout.LayoutParams TextViewLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		TextViewLayout.setMargins(15, 10, 0, 0);
		TimerInputText.setText(SysMsg.GetPGMText(SysMsg.PGM_AFTER_X_SEC));
		TimerInputText.setTextColor(Color.BLACK);
		TimerInputText.setTextSize(ScreenPos.AddTextSize);
		RelDummyView.addView(TimerInputText, TextViewLayout);

		// ### Line ###
		GuideLayout = AddNextLine(null);
		final CheckBox UseDispClear = new ExtCheckBox(this);
		UseDispClear.setChecked(GeneralSysPGM.getInstance().IsDispClear());
		UseDispClear.setText(SysMsg.GetPGMText(SysMsg.PGM_CLEAR_MAINDISP));
		UseDispClear.setTextColor(Color.BLACK);
		UseDispClear.setId(ItemPGMID++);
		GuideLayout.addView(UseDispClear, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		UseDispClear.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetDispClear(UseDispClear.isChecked());
				IsChanged = true;
			}
		});

		// ### Line ###
		GuideLayout = AddNextLine(null);
		final CheckBox UseScreenLogo = new ExtCheckBox(this);
		UseScreenLogo.setChecked(GeneralSysPGM.getInstance().IsScreenAfterSignOff());
		UseScreenLogo.setText(SysMsg.GetPGMText(SysMsg.PGM_SIGN_OFF_LOGO));
		UseScreenLogo.setTextColor(Color.BLACK);
		UseScreenLogo.setId(ItemPGMID++);
		GuideLayout.addView(UseScreenLogo, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		UseScreenLogo.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetScreenAfterSignOff(UseScreenLogo.isChecked());
				IsChanged = true;
			}
		});

		// ### Line ###
		GuideLayout = AddNextLine(null);
		final CheckBox DeleteClosedItemsBox = new ExtCheckBox(this);
		DeleteClosedItemsBox.setChecked(GeneralSysPGM.getInstance().IsDeleteClosedItems());
		DeleteClosedItemsBox.setText(SysMsg.GetPGMText(SysMsg.PGM_DELETE_CLOSED_ITEM));
		DeleteClosedItemsBox.setTextColor(Color.BLACK);
		DeleteClosedItemsBox.setId(ItemPGMID++);
		GuideLayout.addView(DeleteClosedItemsBox, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		DeleteClosedItemsBox.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetDeleteClosedItems(DeleteClosedItemsBox.isChecked());
				IsChanged = true;
			}
		});

		// ### Line ###
		GuideLayout = AddNextLine(null);
		final CheckBox AutoSubtotalBox = new ExtCheckBox(this);
		AutoSubtotalBox.setChecked(GeneralSysPGM.getInstance().DoAutoSubtotal());
		AutoSubtotalBox.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_AUTOSUBTOTAL));
		AutoSubtotalBox.setTextColor(Color.BLACK);
		AutoSubtotalBox.setId(ItemPGMID++);
		GuideLayout.addView(AutoSubtotalBox, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		AutoSubtotalBox.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetAutoSubtotal(AutoSubtotalBox.isChecked());
				IsChanged = true;
			}
		});

		// ### Line ###
		GuideLayout = AddNextLine(null);
		final CheckBox SinglePriceBox = new ExtCheckBox(this);
		SinglePriceBox.setChecked(GeneralSysPGM.getInstance().DoShowSinglePrice());
		SinglePriceBox.setText(SysMsg.GetPGMText(SysMsg.PGM_MAINDISPLAY_SINGLEPRICE));
		SinglePriceBox.setTextColor(Color.BLACK);
		SinglePriceBox.setId(ItemPGMID++);
		GuideLayout.addView(SinglePriceBox, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		SinglePriceBox.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetShowSinglePrice(SinglePriceBox.isChecked());
				IsChanged = true;
			}
		});

		// ### Line ###
		GuideLayout = AddNextLine(null);
		final CheckBox NoItemAccumulationBox = new ExtCheckBox(this);
		NoItemAccumulationBox.setChecked(GeneralSysPGM.getInstance().DoNoItemAccumulation());
		NoItemAccumulationBox.setText(SysMsg.GetPGMText(SysMsg.PGM_NOITEMACCUMULATION));
		NoItemAccumulationBox.setTextColor(Color.BLACK);
		NoItemAccumulationBox.setId(ItemPGMID++);
		GuideLayout.addView(NoItemAccumulationBox, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		NoItemAccumulationBox.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetNoItemAccumulation(NoItemAccumulationBox.isChecked());
				IsChanged = true;
			}
		});

		// ### Line ###
		GuideLayout = AddNextLine(null);
		final CheckBox PrintItemNo = new ExtCheckBox(this);
		PrintItemNo.setChecked(GeneralSysPGM.getInstance().IsDisplayItemNo());
		PrintItemNo.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_PLUNO));
		PrintItemNo.setTextColor(Color.BLACK);
		PrintItemNo.setId(ItemPGMID++);
		GuideLayout.addView(PrintItemNo, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		PrintItemNo.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetDisplayItemNo(PrintItemNo.isChecked());
				IsChanged = true;
			}
		});

		// Each layout box refreshes the other layout boxes after a change
		final CheckBox UseLayout1Box = new ExtCheckBox(MyContext);
		final CheckBox UseLayout2Box = new ExtCheckBox(MyContext);
		final CheckBox UseLayout3Box = new ExtCheckBox(MyContext);
		final CheckBox UseLayout4Box = new ExtCheckBox(MyContext);
		new ExtCheckBox(MyContext);

		// ### Line ###
		GuideLayout = AddNextLine(null);
		UseLayout1Box.setChecked(GeneralSysPGM.getInstance().Use_Layout_1());
		UseLayout1Box.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_LAYOUT_1));
		UseLayout1Box.setTextColor(Color.BLACK);
		UseLayout1Box.setId(ItemPGMID++);
		GuideLayout.addView(UseLayout1Box, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// These locals are captured by the anonymous listeners, so they must stay effectively
		// final and never be reassigned.
		CheckBox UseLayout3BoxAlias = UseLayout3Box;
		CheckBox UseLayout4BoxAlias = UseLayout4Box;
		// A click listener is used, not a checked-change listener. The setChecked calls inside it
		// do not fire the other boxes' click listeners, so refreshing the siblings cannot cascade
		// from box to box.
		UseLayout1Box.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetUse_Layout_1(UseLayout1Box.isChecked());
				UseLayout2Box.setChecked(GeneralSysPGM.getInstance().Use_Layout_2());
				UseLayout3BoxAlias.setChecked(GeneralSysPGM.getInstance().Use_Layout_3());
				UseLayout4BoxAlias.setChecked(GeneralSysPGM.getInstance().Use_Layout_4());
				// The calculator display is cleared after every layout change, whichever box was
				// clicked.
				MainActivity.ClearCalcDisp();
				IsChanged = true;
			}
		});
		// ### Line ###
		GuideLayout = AddNextLine(null);
		UseLayout2Box.setChecked(GeneralSysPGM.getInstance().Use_Layout_2());
		UseLayout2Box.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_LAYOUT_2));
		UseLayout2Box.setTextColor(Color.BLACK);
		UseLayout2Box.setId(ItemPGMID++);
		GuideLayout.addView(UseLayout2Box, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		UseLayout2Box.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetUse_Layout_2(UseLayout2Box.isChecked());
				UseLayout1Box.setChecked(GeneralSysPGM.getInstance().Use_Layout_1());
				UseLayout3BoxAlias.setChecked(GeneralSysPGM.getInstance().Use_Layout_3());
				UseLayout4BoxAlias.setChecked(GeneralSysPGM.getInstance().Use_Layout_4());
				MainActivity.ClearCalcDisp();
				IsChanged = true;
			}
		});
		// ### Line ###
		GuideLayout = AddNextLine(null);
		UseLayout3Box.setChecked(GeneralSysPGM.getInstance().Use_Layout_3());
		UseLayout3Box.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_LAYOUT_3));
		UseLayout3Box.setTextColor(Color.BLACK);
		UseLayout3Box.setId(ItemPGMID++);
		GuideLayout.addView(UseLayout3Box, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		CheckBox UseLayout3BoxListener = UseLayout3Box;
		CheckBox UseLayout4BoxRef = UseLayout4Box;
		UseLayout3BoxListener.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetUse_Layout_3(UseLayout3Box.isChecked());
				UseLayout1Box.setChecked(GeneralSysPGM.getInstance().Use_Layout_1());
				UseLayout2Box.setChecked(GeneralSysPGM.getInstance().Use_Layout_2());
				UseLayout4BoxRef.setChecked(GeneralSysPGM.getInstance().Use_Layout_4());
				MainActivity.ClearCalcDisp();
				IsChanged = true;
			}
		});
		// ### Line ###
		GuideLayout = AddNextLine(null);
		UseLayout4Box.setChecked(GeneralSysPGM.getInstance().Use_Layout_4());
		UseLayout4Box.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_LAYOUT_4));
		UseLayout4Box.setTextColor(Color.BLACK);
		GuideLayout.addView(UseLayout4Box, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		CheckBox UseLayout4BoxListener = UseLayout4Box;
		UseLayout4BoxListener.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetUse_Layout_4(UseLayout4Box.isChecked());
				UseLayout1Box.setChecked(GeneralSysPGM.getInstance().Use_Layout_1());
				UseLayout2Box.setChecked(GeneralSysPGM.getInstance().Use_Layout_2());
				UseLayout3BoxListener.setChecked(GeneralSysPGM.getInstance().Use_Layout_3());
				MainActivity.ClearCalcDisp();
				IsChanged = true;
			}
		});
		// ### Line ###
		GuideLayout = AddNextLine(null);
		final CheckBox UseNoGesture = new ExtCheckBox(this);
		UseNoGesture.setChecked(GeneralSysPGM.getInstance().NoGestureControl());
		UseNoGesture.setText(SysMsg.GetPGMText(SysMsg.PGM_DONT_USE_GESTURE));
		UseNoGesture.setTextColor(Color.BLACK);
		UseNoGesture.setId(ItemPGMID++);
		GuideLayout.addView(UseNoGesture, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		UseNoGesture.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetNoGestureControl(UseNoGesture.isChecked());
				IsChanged = true;
			}
		});
	}

	/**
	 * Builds the logging rows. The key logger row is added only when DevDefine.IsInDebugMode is
	 * true.
	 */
	private void CreateDebugSetting() {
		// ### Line ###
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEY_DEBUGGER));
		final CheckBox AutoStoreLogCatBox = new ExtCheckBox(this);
		AutoStoreLogCatBox.setChecked(GeneralSysPGM.getInstance().StartAutoStoreLogCat());
		AutoStoreLogCatBox.setText(SysMsg.GetPGMText(SysMsg.PGM_WRITE_AUTO_LOGFILE));
		AutoStoreLogCatBox.setTextColor(Color.BLACK);
		AutoStoreLogCatBox.setId(ItemPGMID++);
		GuideLayout.addView(AutoStoreLogCatBox, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		AutoStoreLogCatBox.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetStartAutoStoreLogCat(AutoStoreLogCatBox.isChecked());
				IsChanged = true;
			}
		});

		// ### Line ###
		GuideLayout = AddNextLine(null);
		final CheckBox LogCatAsFileBox = new ExtCheckBox(this);
		LogCatAsFileBox.setChecked(GeneralSysPGM.getInstance().DoLogCatAsFile());
		LogCatAsFileBox.setText(SysMsg.GetPGMText(SysMsg.PGM_STORE_LOGCAT_ENTRIES));
		LogCatAsFileBox.setTextColor(Color.BLACK);
		LogCatAsFileBox.setId(ItemPGMID++);
		GuideLayout.addView(LogCatAsFileBox, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		LogCatAsFileBox.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetLogCatAsFile(LogCatAsFileBox.isChecked());
				IsChanged = true;
			}
		});

		// The key logger box exists only in debug mode. When this branch is skipped, ItemPGMID
		// advances by one less for every control created after it.
		if (DevDefine.IsInDebugMode == true) {
			// ### Line ###
			GuideLayout = AddNextLine(null);
			final CheckBox UseKeyDebugger = new ExtCheckBox(this);
			UseKeyDebugger.setChecked(GeneralSysPGM.getInstance().UseKeyLogger());
			UseKeyDebugger.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_DEBUGGER));
			UseKeyDebugger.setTextColor(Color.BLACK);
			UseKeyDebugger.setId(ItemPGMID++);
			GuideLayout.addView(UseKeyDebugger, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			UseKeyDebugger.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					GeneralSysPGM.getInstance().SetKeyLogger(UseKeyDebugger.isChecked());
					IsChanged = true;
				}
			});
		}
	}

	/**
	 * Builds the VMP number field with its label and the option to use VMP. The number is stored
	 * both on the DONE action and on focus loss.
	 */
	private void CreateVMPEntry() {
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_VMP));
		final EditText NumberInput = new EditText(this);
		NumberInput.setId(ItemPGMID++);
		NumberInput.setMaxLines(1);
		NumberInput.setMaxWidth(ScreenPos.EditViewSize);
		NumberInput.setWidth(ScreenPos.EditViewSize);
		NumberInput.setMaxEms(10);
		NumberInput.setTypeface(Typeface.MONOSPACE);
		NumberInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		NumberInput.setText(String.valueOf(GeneralSysPGM.getInstance().GetVMP_EHNumber()));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true) {
			NumberInput.setTextSize(30.0f);
		}
		NumberInput.setTextColor(Color.BLACK);
		NumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		NumberInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		NumberInput.setSelectAllOnFocus(true);
		GuideLayout.addView(NumberInput, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

		NumberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == true) {
					//Limit accepted text size
					InputFilter[] FilterArray = new InputFilter[1];
					// Ten digits, matching setMaxEms(10) above.
					int maxLength = 10;
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					NumberInput.setFilters(FilterArray);
					IsChanged = true;
				} else {
					//Hide keyboard
					InputMethodManager inputMan = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMan.hideSoftInputFromWindow(NumberInput.getWindowToken(), 0);
					// The VMP number is stored as the raw text, with no numeric conversion, unlike
					// the display timer.
					GeneralSysPGM.getInstance().SetVMP_EHNumber(NumberInput.getText().toString());
					NumberInput.clearFocus();
				}
			}
		});
		// On DONE the number is stored here, and clearFocus then also runs the focus-loss branch
		// above, which stores the same text again.
		NumberInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					//Hide keyboard
					InputMethodManager inputMan = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMan.hideSoftInputFromWindow(NumberInput.getWindowToken(), 0);
					GeneralSysPGM.getInstance().SetVMP_EHNumber(NumberInput.getText().toString());
					NumberInput.clearFocus();
				}
				// Returning false leaves the action to the editor's default handling as well.
				return false;
			}
		});

		RelativeLayout RelDummyView = new RelativeLayout(this);
		GuideLayout.addView(RelDummyView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

		TextView CheckNoText = new TextView(this);
		RelativeLayout.LayoutParams TextViewLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		TextViewLayout.setMargins(15, 10, 0, 0);
		CheckNoText.setText(SysMsg.GetPGMText(SysMsg.PGM_EHNUMBER));
		CheckNoText.setTextColor(Color.BLACK);
		CheckNoText.setTextSize(ScreenPos.AddTextSize);
		RelDummyView.addView(CheckNoText, TextViewLayout);

		// ### Line ###
		GuideLayout = AddNextLine(null);
		final CheckBox UseVMPFile = new ExtCheckBox(this);
		UseVMPFile.setChecked(GeneralSysPGM.getInstance().IsUseVMP());
		UseVMPFile.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_VMP));
		UseVMPFile.setTextColor(Color.BLACK);
		UseVMPFile.setId(ItemPGMID++);
		GuideLayout.addView(UseVMPFile, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		UseVMPFile.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetUseVMP(UseVMPFile.isChecked());
				IsChanged = true;
			}
		});
	}
}
