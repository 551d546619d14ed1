/*
 * Builds and runs the settings screen for keyboard and key-layout options of the register, placed
 * over the main activity's layout. StartDispSetting builds a headline, a scrolling list of check
 * boxes, spinners and number fields, and a Cancel/Save row. Each control writes its value straight
 * into the shared GeneralSysPGM instance as soon as it changes, and sets IsChanged for user edits.
 * Save journals the changes, persists the settings and reloads MainActivity.SysPGMData before
 * tearing the screen down. Cancel warns once if anything changed and otherwise calls ReadPGM and
 * leaves. While open, the screen is registered with DevicePGMTable as its RspFunc receiver.
 */
package de.gartemex.android.cashreg.pgm.GenFeatures;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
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
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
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
 * The screen is a PGMDisplay, which supplies the context, layouts, display size and line helpers
 * used below. It is also the RspFunc that DevicePGMTable reports device events to.
 */
public class GeneralKeyPGM extends PGMDisplay implements OnClickListener, RspFunc {
	/**
	 * Created anew in each StartDispSetting call and used by both bottom buttons to clear or raise
	 * an error, so those buttons depend on StartDispSetting having run first.
	 */
	private ErrorGuide	PGMErrorGuide;
	private int LastTouchPos=0;
	/**
	 * Set by every control's listener when the user edits something, and left unset by the
	 * automatic first spinner callbacks. Cancel reads it and clears it after showing its warning,
	 * so a second Cancel press leaves the screen.
	 */
	private boolean	IsChanged = false;
	/**
	 * Colour for the sub-department and selection-key check boxes and for the second line's label.
	 * StartDispSetting switches it to grey for the Lite app before the controls are built.
	 */
	private int			TextColor =0xFF000000;
	
	
	// **************************************************************************************************************************
	/**
	 * Callback from DevicePGMTable
	 */
	// **************************************************************************************************************************
	@Override
	public Context GetMainContext() {
		// None of these device callbacks act. They return null or 0, so scanner, delete, break,
		// Dallas and NFC events routed here through DevicePGMTable have no effect on this screen.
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
	public int ExecuteDelButton() {
		return 0;
	}

	@Override
	public int ExecuteBreakButton() {
		return 0;
	}

	// **************************************************************************************************************************
	/**
	 * Called from DevicePGMTable
	 */
	// **************************************************************************************************************************
	@Override
	public int ExecuteDallasKey(String DallasID) {
		return 0;
	}

	@Override
	public int ExecuteNFCKey(String NFCID) {
		return 0;
	}

	// **************************************************************************************************************************	
	// Start selected Display
	public void StartDispSetting(int MsgNo) {
		// Force to Landscape
		if ((MainActivity.IsMobile) || 
			(ModelSupport.getInstance().IsVerticalPGM())){
			// Force Landscape
			MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		// Initialize Guidance Message
		Guidance.getInstance().ClearGuidanceMSGBox();
		// MyContext must be set before any view is constructed, because every widget below,
		// including MainLayout on the next lines, is built from it.
		MyContext=MainActivity.getMainContext();
		PGMErrorGuide = new ErrorGuide();
		MainLayout = new RelativeLayout(MyContext);
		
		// Add Image as root
		RelativeLayout.LayoutParams ImageLayout = new RelativeLayout.LayoutParams(ScreenPos.MAXSCREEN_WIDTH, ScreenPos.HeigthWoMenubar);
		// -1 is RelativeLayout.TRUE, so the screen is pinned to the top-left corner of the main
		// layout, sized to the full width and the height without the menu bar.
		ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		MainActivity.getMainLayout().addView(MainLayout, ImageLayout);
		MainLayout.setBackgroundColor(0xffd3d3d3);
		MyContext=MainActivity.getMainContext();
		
		// The order of these calls matters. The key row is placed BELOW the scroll area's screen
		// ID, so the scroll area must exist first. Its height leaves room for the headline and the
		// key line, e.g. 800 - 60 - 80 = 660 pixels for a display 800 high with those sizes.
		CreateHeadLine(SysMsg.GetPGMText(MsgNo));
		CreateVerticalScrollArea(DispWidth, DispHeight - ScreenPos.HeadLineSize-ScreenPos.KeyLineSize);
		CreateKeyButtonArea(2);	// Cancel and Save
		// TextColor has to be final before CreateGeneralKeySetting runs, because that method reads
		// it while building the rows.
		if (MainActivity.IsKlaRCashLiteApp)	{
			TextColor=0xFF888888;
		}
		// The controls read their initial state from GeneralSysPGM here. Any edit after this point
		// changes that same instance in place.
		CreateGeneralKeySetting();
		// Registering last ensures device events only arrive once the screen and PGMErrorGuide
		// exist.
		DevicePGMTable.SetResponce(this);
	}
	
	// **************************************************************************************************************************
	/**
	 * Create general key settings
	 */
	// **************************************************************************************************************************
	private void CreateGeneralKeySetting() {
		////////////////////////////////////////////////////////////////////////////////////////////////////
		// Header Key PGM
		////////////////////////////////////////////////////////////////////////////////////////////////////
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEY_PGM));
		
		// Each check box follows the same pattern. It is initialised from the stored flag, and a
		// click writes isChecked() back to GeneralSysPGM at once and marks the screen changed.
		// Nothing is persisted until Save.
		final CheckBox UseKeyTone = new ExtCheckBox(MyContext);
		UseKeyTone.setChecked(GeneralSysPGM.getInstance().UseKeytone());
		UseKeyTone.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_KEYTONE));
		UseKeyTone.setTextColor(0xFF000000);
		GuideLayout.addView(UseKeyTone, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		UseKeyTone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetUseKeytone(UseKeyTone.isChecked());
				IsChanged=true;
			}
		});
		// AddNextLine returns the row to fill next. Passing null adds a row without a caption, and
		// this row uses TextColor for its text.
		GuideLayout = AddNextLine(null, TextColor);
		final CheckBox Box2 = new ExtCheckBox(MyContext);
		Box2.setChecked(GeneralSysPGM.getInstance().ExtendNumKeyboard());
		Box2.setText(SysMsg.GetPGMText(SysMsg.PGM_EXTEND_NUMPAD));
		Box2.setTextColor(0xFF000000);
		GuideLayout.addView(Box2, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		Box2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetExtendNumKeyboard(Box2.isChecked());
				IsChanged=true;
			}
		});
		
		
		// The hold-numpad option is only offered on mobile devices. Elsewhere the stored flag is
		// shown nowhere and left untouched.
		if (MainActivity.IsMobile) {
			GuideLayout = AddNextLine(null);
			final CheckBox Box3 = new ExtCheckBox(MyContext);
			Box3.setChecked(GeneralSysPGM.getInstance().HoldNumKeyboard());
			Box3.setText(SysMsg.GetPGMText(SysMsg.PGM_HOLD_NUMPAD));
			Box3.setTextColor(0xFF000000);
			GuideLayout.addView(Box3, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			Box3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					GeneralSysPGM.getInstance().SetHoldNumKeyboard(Box3.isChecked());
					IsChanged=true;
				}
			});
		}

		GuideLayout = AddNextLine(null);
		// The OK-key choice is stored as four separate booleans. Spinner index 0 means all four
		// are false, and indexes 1 to 4 each set exactly one of them.
		final Spinner KeyOKSpinner = new Spinner(MyContext);
		GuideLayout.addView(KeyOKSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LayoutParams.MATCH_PARENT));
		List<String> OKLayout = new ArrayList<String>();
		OKLayout.add(SysMsg.GetPGMText(SysMsg.PGM_OK_IS_CASH));
		OKLayout.add(SysMsg.GetPGMText(SysMsg.PGM_NB_OnlyCheck));
		OKLayout.add(SysMsg.GetPGMText(SysMsg.PGM_OK_IS_PLU));
		OKLayout.add(SysMsg.GetPGMText(SysMsg.PGM_WITHOUT_FUNCTION));
		OKLayout.add(SysMsg.GetPGMText(SysMsg.PGM_OK_IS_NB));
		ArrayAdapter<String> OKdataAdapter = new ArrayAdapter<String>(MyContext, android.R.layout.simple_spinner_item, OKLayout);
		OKdataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		KeyOKSpinner.setAdapter(OKdataAdapter);
		KeyOKSpinner.setBackground(MainActivity.GetDrawableForSpinner());
		// The stored flags are tested in a fixed order, so if more than one is true the first
		// match wins. For example, new-balance plus PLU selects index 1. The first automatic
		// callback then rewrites the flags to that single choice.
		if (GeneralSysPGM.getInstance().IsOKKeyNewBalance()) {
			KeyOKSpinner.setSelection(1);
		} else if (GeneralSysPGM.getInstance().IsOKKeyPLU()) {
			KeyOKSpinner.setSelection(2);
		}else if (GeneralSysPGM.getInstance().IsOKWithoutFunction()){
			KeyOKSpinner.setSelection(3);
		}else if (GeneralSysPGM.getInstance().IsOKGeneralNewBalance()){
			KeyOKSpinner.setSelection(4);
		} else {
			KeyOKSpinner.setSelection(0);
		}
		KeyOKSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			// Android delivers one onItemSelected call for the initial setSelection once the
			// spinner is laid out. This flag swallows that call so merely opening the screen does
			// not set IsChanged. The settings are still rewritten with the same choice on that
			// call.
			boolean IsAutoSelect=true;
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
					((TextView)view).setTextSize(25);
				}
				// For an ArrayAdapter the item ID equals the position, so the selected ID is the
				// list index 0 to 4 matching the five texts added above.
				switch ((int)KeyOKSpinner.getSelectedItemId()) {
				case 0:
					GeneralSysPGM.getInstance().SetOKKeyNewBalance(false);
					GeneralSysPGM.getInstance().SetOKKeyAsPLU(false);
					GeneralSysPGM.getInstance().SetOKWithoutFunction(false);
					GeneralSysPGM.getInstance().SetOKGeneralNewBalance(false);
					break;
				case 1:
					GeneralSysPGM.getInstance().SetOKKeyNewBalance(true);
					GeneralSysPGM.getInstance().SetOKKeyAsPLU(false);
					GeneralSysPGM.getInstance().SetOKWithoutFunction(false);
					GeneralSysPGM.getInstance().SetOKGeneralNewBalance(false);
					break;
				case 2:
					GeneralSysPGM.getInstance().SetOKKeyNewBalance(false);
					GeneralSysPGM.getInstance().SetOKKeyAsPLU(true);
					GeneralSysPGM.getInstance().SetOKWithoutFunction(false);
					GeneralSysPGM.getInstance().SetOKGeneralNewBalance(false);
					break;
				case 3:
					GeneralSysPGM.getInstance().SetOKKeyNewBalance(false);
					GeneralSysPGM.getInstance().SetOKKeyAsPLU(false);
					GeneralSysPGM.getInstance().SetOKWithoutFunction(true);
					GeneralSysPGM.getInstance().SetOKGeneralNewBalance(false);
					break;
				case 4:
					GeneralSysPGM.getInstance().SetOKKeyNewBalance(false);
					GeneralSysPGM.getInstance().SetOKKeyAsPLU(false);
					GeneralSysPGM.getInstance().SetOKWithoutFunction(false);
					GeneralSysPGM.getInstance().SetOKGeneralNewBalance(true);
					break;
				default:
					break;
				}
				if (IsAutoSelect==false) {
					IsChanged=true;
				}
				IsAutoSelect=false;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// The caption is placed in its own RelativeLayout to the right of the spinner. This lets
		// it carry a top and left margin inside the fixed-height row.
		final TextView KeyOKText = new TextView(MyContext);
		KeyOKText.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_OKKEY_AS));
		KeyOKText.setTextColor(0xff000000);
		KeyOKText.setTextSize(ScreenPos.AddTextSize);
		RelativeLayout.LayoutParams KeyOKLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		KeyOKLayout.setMargins(15, 10, 0, 0);
		RelativeLayout KeyOKView = new RelativeLayout(MyContext);
		GuideLayout.addView(KeyOKView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		KeyOKView.addView(KeyOKText, KeyOKLayout);

		
		GuideLayout = AddNextLine(null);
		final CheckBox Box7_1 = new ExtCheckBox(MyContext);
		Box7_1.setChecked(GeneralSysPGM.getInstance().IsShownWODeptDisplay());
		Box7_1.setText(SysMsg.GetPGMText(SysMsg.PGM_WO_DEPTDISPLAY));
		Box7_1.setTextColor(0xFF000000);
		GuideLayout.addView(Box7_1, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		Box7_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetShownWODeptDisplay(Box7_1.isChecked());
				IsChanged=true;
			}
		});
		
		
		GuideLayout = AddNextLine(null);
		// The department-key count runs from 4 to 10, stored as the number itself, while the
		// spinner index is the count minus 4.
		final Spinner KeyWidthSpinner = new Spinner(MyContext);
		GuideLayout.addView(KeyWidthSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LayoutParams.MATCH_PARENT));
		List<String> Layout = new ArrayList<String>();
		Layout.add("4");
		Layout.add("5");
		Layout.add("6");
		Layout.add("7");
		Layout.add("8");
		Layout.add("9");
		Layout.add("10");
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MyContext, android.R.layout.simple_spinner_item, Layout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		KeyWidthSpinner.setAdapter(dataAdapter);
		KeyWidthSpinner.setBackground(MainActivity.GetDrawableForSpinner());
		// For example, 7 departments selects index 3. A stored value outside 4 to 10 falls to
		// index 0, and the automatic first callback then writes 4 back into the settings.
		switch (GeneralSysPGM.getInstance().GetNumberOfDepartments()) {
		case 4:
			KeyWidthSpinner.setSelection(0);
			break;
		case 5:
			KeyWidthSpinner.setSelection(1);
			break;
		case 6:
			KeyWidthSpinner.setSelection(2);
			break;
		case 7:
			KeyWidthSpinner.setSelection(3);
			break;
		case 8:
			KeyWidthSpinner.setSelection(4);
			break;
		case 9:
			KeyWidthSpinner.setSelection(5);
			break;
		case 10:
			KeyWidthSpinner.setSelection(6);
			break;
		default:
			KeyWidthSpinner.setSelection(0);
			break;
		}

		KeyWidthSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			boolean IsAutoSelect=true;
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
					((TextView)view).setTextSize(25);
				}
				// The reverse mapping: index 6 stores 10, index 0 stores 4. Any other ID changes
				// nothing.
				switch ((int)KeyWidthSpinner.getSelectedItemId()) {
				case 0:
					GeneralSysPGM.getInstance().SetNumberOfDepartments(4);
					break;
				case 1:
					GeneralSysPGM.getInstance().SetNumberOfDepartments(5);
					break;
				case 2:
					GeneralSysPGM.getInstance().SetNumberOfDepartments(6);
					break;
				case 3:
					GeneralSysPGM.getInstance().SetNumberOfDepartments(7);
					break;
				case 4:
					GeneralSysPGM.getInstance().SetNumberOfDepartments(8);
					break;
				case 5:
					GeneralSysPGM.getInstance().SetNumberOfDepartments(9);
					break;
				case 6:
					GeneralSysPGM.getInstance().SetNumberOfDepartments(10);
					break;
				default:
					break;
				}
				if (IsAutoSelect==false) {
					IsChanged=true;
				}
				IsAutoSelect=false;
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		final TextView KeyWidthText = new TextView(MyContext);
		KeyWidthText.setText(SysMsg.GetPGMText(SysMsg.PGM_DEPTKEYS));
		KeyWidthText.setTextColor(0xff000000);
		KeyWidthText.setTextSize(ScreenPos.AddTextSize);
		RelativeLayout.LayoutParams KeyWidthLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		KeyWidthLayout.setMargins(15, 10, 0, 0);
		RelativeLayout KeyWidthView = new RelativeLayout(MyContext);
		GuideLayout.addView(KeyWidthView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		KeyWidthView.addView(KeyWidthText, KeyWidthLayout);

		
		
		GuideLayout = AddNextLine(null);
		// This number field holds the maximum items per department. Its text is the current
		// setting, and input is limited to digits.
		final EditText MaxItemsDept = new EditText(MyContext);
		MaxItemsDept.setMaxLines(1);
		MaxItemsDept.setMaxWidth(ScreenPos.EditViewSize);
		MaxItemsDept.setWidth(ScreenPos.EditViewSize);
		MaxItemsDept.setMaxEms(3);
		MaxItemsDept.setTypeface(Typeface.MONOSPACE);
		MaxItemsDept.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		MaxItemsDept.setText(String.valueOf(GeneralSysPGM.getInstance().GetMaxItemsPerDepartment()));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			MaxItemsDept.setTextSize(30);
		}
		MaxItemsDept.setTextColor(0xff000000);
		MaxItemsDept.setBackgroundColor(0xffffffff);
		MaxItemsDept.setInputType(InputType.TYPE_CLASS_NUMBER);
		MaxItemsDept.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		MaxItemsDept.setSelectAllOnFocus(true);
		MaxItemsDept.setSelectAllOnFocus(true);
		GuideLayout.addView(MaxItemsDept, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		// The typed value is only taken over when the field loses focus. Gaining focus just
		// installs the length limit and marks the screen as changed.
		MaxItemsDept.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus==true) {
					// A LengthFilter of 3 caps the entry at three digits, so the largest value
					// that can be typed is 999.
					int maxLength = 3;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					MaxItemsDept.setFilters(FilterArray);
					IsChanged=true;
				} else {
					// On leaving the field the soft keyboard is hidden first. Then the trimmed
					// text is parsed; an empty field stores 0 rather than keeping the old value.
					InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(MaxItemsDept.getWindowToken(), 0);
					String Entry = MaxItemsDept.getText().toString().trim();
					if (Entry.isEmpty()) {
						GeneralSysPGM.getInstance().SetMaxItemsPerDepartment(0);
					} else {
						GeneralSysPGM.getInstance().SetMaxItemsPerDepartment(Integer.valueOf(Entry));
					}
				}
			}	
		});
		
		RelativeLayout RelDummyView2 = new RelativeLayout(MyContext);
		GuideLayout.addView(RelDummyView2, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		final TextView PGM_MAXItems = new TextView(MyContext);
		RelativeLayout.LayoutParams MaxItemsViewLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		MaxItemsViewLayout.setMargins(15, 10, 0, 0);
		// The caption joins two consecutive message texts, the message number and the one after
		// it, with a space. The same pattern is used for the dot-digit and key-size captions
		// below.
		PGM_MAXItems.setText(SysMsg.GetPGMText(SysMsg.PGM_MAX_ITEMS_PER_DEPT) +" "+SysMsg.GetPGMText(SysMsg.PGM_MAX_ITEMS_PER_DEPT+1));
		PGM_MAXItems.setTextColor(0xff000000);
		PGM_MAXItems.setTextSize(ScreenPos.AddTextSize);
		RelDummyView2.addView(PGM_MAXItems, MaxItemsViewLayout);
		
		
		
		GuideLayout = AddNextLine(null);
		// The list holds "0" to "4", so spinner index and stored digit count are the same number.
		// The stored count is used directly as the selection index.
		final Spinner MaxEntrySpinner = new Spinner(MyContext);
		GuideLayout.addView(MaxEntrySpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LayoutParams.MATCH_PARENT));
		List<String> MaxEntryList = new ArrayList<String>();
		MaxEntryList.add("0");
		MaxEntryList.add("1");
		MaxEntryList.add("2");
		MaxEntryList.add("3");
		MaxEntryList.add("4");
		ArrayAdapter<String> MaxEntryAdapter = new ArrayAdapter<String>(MyContext, android.R.layout.simple_spinner_item, MaxEntryList);
		MaxEntryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		MaxEntrySpinner.setAdapter(MaxEntryAdapter);
		MaxEntrySpinner.setBackground(MainActivity.GetDrawableForSpinner());
		MaxEntrySpinner.setSelection(GeneralSysPGM.getInstance().GetNumberOf_X_DotDigit());
		MaxEntrySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			boolean IsAutoSelect=true;
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
					((TextView)view).setTextSize(25);
				}
				// The selected ID is written back unchanged, e.g. picking "3" stores 3. Unlike the
				// other spinners there is no mapping table.
				GeneralSysPGM.getInstance().SetNumberOf_X_DotDigit((int)MaxEntrySpinner.getSelectedItemId());
				if (IsAutoSelect==false) {
					IsChanged=true;
				}
				IsAutoSelect=false;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		final TextView MaxEntryText = new TextView(MyContext);
		MaxEntryText.setText(SysMsg.GetPGMText(SysMsg.PGM_MAX_DOTDIGIT_X) +" "+SysMsg.GetPGMText(SysMsg.PGM_MAX_DOTDIGIT_X+1));
		MaxEntryText.setTextColor(0xff000000);
		MaxEntryText.setTextSize(ScreenPos.AddTextSize);
		RelativeLayout.LayoutParams MaxEntryLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		MaxEntryLayout.setMargins(15, 10, 0, 0);
		RelativeLayout MaxEntryView = new RelativeLayout(MyContext);
		GuideLayout.addView(MaxEntryView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		MaxEntryView.addView(MaxEntryText, MaxEntryLayout);

		
			
		
		GuideLayout = AddNextLine(null);
		// Uses TextColor, so in the Lite app this and the next check box are shown in grey while
		// still being editable.
		final CheckBox Box22 = new ExtCheckBox(MyContext);
		Box22.setChecked(GeneralSysPGM.getInstance().IsUseSubDeptKeys());
		Box22.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_SUBDEPT));
		Box22.setTextColor(TextColor);
		GuideLayout.addView(Box22, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		Box22.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetUseSubDeptKeys(Box22.isChecked());
				IsChanged=true;
			}
		});
		
		
		GuideLayout = AddNextLine(null);
		final CheckBox Box232 = new ExtCheckBox(MyContext);
		Box232.setChecked(GeneralSysPGM.getInstance().IsUseSelectionKeys());
		Box232.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_SELECT_KEY));
		Box232.setTextColor(TextColor);
		GuideLayout.addView(Box232, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		Box232.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetUseSelectionKeys(Box232.isChecked());
				IsChanged=true;
			}
		});
		

		GuideLayout = AddNextLine(null);
		// Fixed text size for key buttons, limited to two digits by the filter installed on focus,
		// so 1 to 99 can be typed.
		final EditText KeyTextSize = new EditText(MyContext);
		KeyTextSize.setMaxLines(1);
		KeyTextSize.setMaxWidth(ScreenPos.EditViewSize);
		KeyTextSize.setWidth(ScreenPos.EditViewSize);
		KeyTextSize.setMaxEms(2);
		KeyTextSize.setTypeface(Typeface.MONOSPACE);
		KeyTextSize.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		KeyTextSize.setText(String.valueOf(GeneralSysPGM.getInstance().GetTextKeySize()));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			KeyTextSize.setTextSize(30);
		}
		KeyTextSize.setTextColor(0xff000000);
		KeyTextSize.setBackgroundColor(0xffffffff);
		KeyTextSize.setInputType(InputType.TYPE_CLASS_NUMBER);
		KeyTextSize.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		KeyTextSize.setSelectAllOnFocus(true);
		GuideLayout.addView(KeyTextSize, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		KeyTextSize.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus==true) {
					int maxLength = 2;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					KeyTextSize.setFilters(FilterArray);
					IsChanged=true;
				} else {
					InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(KeyTextSize.getWindowToken(), 0);
					String Entry = KeyTextSize.getText().toString().trim();
					// An empty entry keeps the current key text size, but a current size of 0 is
					// replaced by 10. For example, clearing the field while the setting is 0
					// stores 10, while clearing it at 14 stores 14 again.
					if (Entry.isEmpty()) {
						int Size = GeneralSysPGM.getInstance().GetTextKeySize();
						if (Size == 0) {
							Size=10;
						}
						GeneralSysPGM.getInstance().SetKeyTextSize(Size);
					} else {
						GeneralSysPGM.getInstance().SetKeyTextSize(Integer.valueOf(Entry));
					}
				}
			}
		});
		
		RelativeLayout RelDummyViewTextSize = new RelativeLayout(MyContext);
		GuideLayout.addView(RelDummyViewTextSize, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		TextView PGM_KEYTEXTSIZE = new TextView(MyContext);
		RelativeLayout.LayoutParams TextSizeayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		TextSizeayout.setMargins(15, 10, 0, 0);
		PGM_KEYTEXTSIZE.setText(SysMsg.GetPGMText(SysMsg.PGM_FIXED_KEYSIZE) +" "+SysMsg.GetPGMText(SysMsg.PGM_FIXED_KEYSIZE+1));
		PGM_KEYTEXTSIZE.setTextColor(0xff000000);
		PGM_KEYTEXTSIZE.setTextSize(ScreenPos.AddTextSize);
		RelDummyViewTextSize.addView(PGM_KEYTEXTSIZE, TextSizeayout);
		
		
		GuideLayout = AddNextLine(null);
		// This Box3 is local to this method scope and separate from the mobile-only Box3 inside
		// the if block above. It controls automatic resizing of key text.
		final CheckBox Box3 = new ExtCheckBox(MyContext);
		Box3.setChecked(GeneralSysPGM.getInstance().IsAutoKeyTextSize());
		Box3.setText(SysMsg.GetPGMText(SysMsg.PGM_KEYBOTTON_RESIZETEXT));
		Box3.setTextColor(0xFF000000);
		GuideLayout.addView(Box3, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		Box3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetAutoKeyTextSize(Box3.isChecked());
				IsChanged=true;
			}
		});
	}
	
	
	/**
	 * Builds the bottom row with MAXKEYNO equal-width buttons, of which only Cancel and Save are
	 * created. It relies on MainLayout and the scroll area's screen ID already existing.
	 */
	private void CreateKeyButtonArea(int MAXKEYNO) {
		KeyButtonLayout = new RelativeLayout(MyContext);
		// The row is 30 pixels narrower than the display. Each button gets (Width-24)/MAXKEYNO,
		// e.g. a 1280-wide display gives Width 1250 and (1250-24)/2 = 613 pixels per button, plus
		// an 8-pixel left margin each.
		int Width =  DispWidth-30;
		LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(Width,ScreenPos.KeyLineSize);
		// Anchoring BELOW the scroll area's ID keeps the buttons directly under the list, whatever
		// height the list was given.
		ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));			
		ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);			
		MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);
		
		// 0. Cancel Button
		Button CancelButton = new ExtButton(MyContext);
		LayoutParams ButtonLayout = new RelativeLayout.LayoutParams((Width-24)/MAXKEYNO, ScreenPos.KeySizeHeigth);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);			
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		ButtonLayout.setMargins(8, 5, 0, 0);
		CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
		// The Save button is positioned RIGHT_OF this ID, so the Cancel button's ID must be set
		// before the Save button is laid out.
		CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		KeyButtonLayout.addView(CancelButton, ButtonLayout);
		CancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PGMErrorGuide.ClearError();
				// The first Cancel after any edit only shows the ERR_PGMCHANGE warning and resets
				// IsChanged. Pressing Cancel again, with no edit in between, takes the leave path.
				if (IsChanged==true) {
					IsChanged=false;
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
				} else {
					// ReadPGM is called on the settings instance that the controls have been
					// writing into, before the screen is removed.
					GeneralSysPGM.getInstance().ReadPGM();
					if ((MainActivity.IsMobile) || 
						(ModelSupport.getInstance().IsVerticalPGM())){
						// Force Landscape
						MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
					// The views are removed from MainLayout and MainLayout is detached from the
					// main activity layout. The register status is then set to CLERKINTERRUPTBL,
					// and the file list display is restored to its defaults. Save leaves the
					// screen the same way.
					MainLayout.removeAllViews();
					MainActivity.getMainLayout().removeView(MainLayout);
					RegTable.SetNextRegStatus(RegTable.CLERKINTERRUPTBL);
					MainActivity.FileListDisp.RestoreDefaultValue();
				}
			}
		});
		
		// 1. Save Button
		Button SaveButton = new ExtButton(MyContext);
		LayoutParams SaveLayout = new RelativeLayout.LayoutParams((Width-24)/MAXKEYNO, ScreenPos.KeySizeHeigth);
		SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);			
		SaveLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		SaveLayout.setMargins(8, 5, 0, 0);
		SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			SaveButton.setTextSize(25);
		}
		SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
		KeyButtonLayout.addView(SaveButton, SaveLayout);
		SaveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PGMErrorGuide.ClearError();
				// The two number fields only hand their text to the settings in their focus-loss
				// listeners. That is why CLearFocus is called before the journal and the settings
				// are stored.
				CLearFocus();
				// The order is: journal the changes, persist GeneralSysPGM, then rebuild
				// MainActivity.SysPGMData from a fresh SysPGM, so the rest of the app sees the
				// saved values.
				GeneralJournal GeneralJournal = new GeneralJournal();
				GeneralJournal.StoreChanges();
				GeneralSysPGM.getInstance().SaveSettings();
				MainActivity.SysPGMData = new SysPGM().GetSysPGMData();
				// Landscape is requested again on mobile or vertical-PGM models before the screen
				// is removed, matching the request made on entry.
				if ((MainActivity.IsMobile) || 
					(ModelSupport.getInstance().IsVerticalPGM())){
					// Force Landscape
					MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				MainLayout.removeAllViews();
				MainActivity.getMainLayout().removeView(MainLayout);
				RegTable.SetNextRegStatus(RegTable.CLERKINTERRUPTBL);
				MainActivity.FileListDisp.RestoreDefaultValue();
			}
		});
		
	}
	
	
	
	// **************************************************************************************************************************
	/**
	 * Handle Touch Event
	 */
	// **************************************************************************************************************************
	@Override
	public void onClick(View v) {
		
	}
}
