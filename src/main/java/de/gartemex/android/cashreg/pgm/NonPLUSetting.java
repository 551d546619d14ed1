/*
 * Edits one non-PLU code record in a full-screen settings activity: the record is picked by the
 * DBRecNo extra and shown as a name field, a code type spinner, a flag code field, two digit-count
 * spinners and four option check boxes. Each widget writes its value straight into the shared
 * NonPluItem. The shared IsChanged flag decides whether Cancel warns first and which result Save
 * returns. Save writes a journal entry and then updates or inserts the record. The delete button
 * only raises a confirmation, and the real delete runs in ExecuteDelButton, which this activity
 * offers as the RspFunc it registers with DevicePGMTable in onCreate.
 */
package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.system.NonPluDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.pgm.journal.NonePLUJournal;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class NonPLUSetting extends PGMDisplay implements RspFunc
{
	/**
	 * Shows warnings and confirmations on MainLayout; every button handler clears it first so an
	 * old message does not stay on screen.
	 */
	private ErrorGuide PGMErrorGuide;

	/**
	 * Used to split the display width evenly across the key row.
	 */
	final int		   NumOfButton     = 3;
	/**
	 * Set when a text field gains focus or when the user changes a spinner or check box. Cancel
	 * resets it after warning once, so a second Cancel leaves.
	 */
	private boolean	   IsChanged       = false;

	/**
	 * The record all widgets read from and write into. It stays a default NonPLUData when the
	 * activity starts without extras.
	 */
	NonPluDB.NonPLUData NonPluItem	   = new NonPluDB.NonPLUData();
	/**
	 * Stays true unless a DBRecNo above zero came in, so Save reports RESULT_FIRST_USER for a new
	 * item even when nothing was touched.
	 */
	boolean			   IsNewItem       = true;

	public NonPLUSetting()
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.main);

		MainLayout = (RelativeLayout)findViewById(R.id.MainScreen);
		MainLayout.setBackgroundColor(-2894893);
		PGMErrorGuide = new ErrorGuide(this,MainLayout);

		MyContext = this;
		NavigationBar.DoHideSysBar(this,findViewById(R.id.MainScreen));

		// get data if available / transfer data, if available
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			// Bundle.getInt gives 0 when the key is absent, so a missing DBRecNo keeps the screen
			// in new-item mode.
			int DBRecNo = extras.getInt("DBRecNo");
			if (DBRecNo > 0)
			{
				IsNewItem 	= false;
			}
			// The record is fetched even when DBRecNo is 0. What comes back in that case is up to
			// NonPluDB.
			NonPluItem = new NonPluDB().GetNonPluCode(DBRecNo);
		}
		
		CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_NONPLUTBL));
		// The scroll area fills the display height left after the head line and the key row.
		CreateHorizontalScrollArea(DispWidth,DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);
		CreateKeyButtonArea();
		CreateNonPluDataArea();
		// Hands this activity to DevicePGMTable as its RspFunc, so confirmation and device events
		// reach the Execute methods at the end of this class.
		DevicePGMTable.SetResponce(this);
		
		// hide the system bars again as soon as the navigation bar becomes visible
		View decorView = getWindow().getDecorView();
		decorView.setOnSystemUiVisibilityChangeListener(visibility ->
		{
			// The navigation flag is clear once the bars reappear, so they are hidden again at
			// once to keep the screen full.
			if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0)
			{
				NavigationBar.DoHideSysBar(MyContext,getWindow().getDecorView());
			}
		});

		// Only on API levels above 30 is the window panned rather than resized when the keyboard
		// opens.
		if (Build.VERSION.SDK_INT > 30)
		{
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
	}

	private void CreateKeyButtonArea()
	{
		//-----------------------------------------------------------------------
		// Create Button Screen
		// Create Cancel Button
		KeyButtonLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(DispWidth,ScreenPos.KeyLineSize);
		// The key row sits below the scroll area by its screen id and spans the full display
		// width.
		ScrollAreaLayout.addRule(RelativeLayout.BELOW,PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
		ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		MainLayout.addView(KeyButtonLayout,ScrollAreaLayout);

		Button CancelButton = new ExtButton(this);
		// Each button gets (DispWidth - 8*NumOfButton)/NumOfButton pixels, plus an 8-pixel left
		// margin. For example, a width of 1280 gives (1280-24)/3 = 418.
		RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams((DispWidth-(8*NumOfButton))/NumOfButton,ScreenPos.KeySizeHeigth);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		ButtonLayout.setMargins(8,5,0,0);
		CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
		CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		KeyButtonLayout.addView(CancelButton,ButtonLayout);
		//
		CancelButton.setOnClickListener(view ->
		{
			new KeyButton(MyContext).DoKeyClick();
			PGMErrorGuide.ClearError();

			// The first Cancel after a change only warns and clears the flag; the next Cancel
			// closes the screen with RESULT_CANCELED and writes nothing.
			if (IsChanged)
			{
				IsChanged = false;
				PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
			}
			else
			{
				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});

		// Save Setting
		Button SaveButton = new ExtButton(this);
		ButtonLayout = new RelativeLayout.LayoutParams((DispWidth-(8*NumOfButton))/NumOfButton,ScreenPos.KeySizeHeigth);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		ButtonLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		ButtonLayout.setMargins(8,5,0,0);
		SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
		SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
		KeyButtonLayout.addView(SaveButton,ButtonLayout);
		//
		SaveButton.setOnClickListener(view ->
		{
			new KeyButton(MyContext).DoKeyClick();
			PGMErrorGuide.ClearError();
			// The journal gets the record before the database write. On insert it therefore still
			// sees a DBRecNo that is not above zero.
			new NonePLUJournal().StoreChanges(NonPluItem);
			// store data
			if (NonPluItem.DBRecNo > 0)
			{
				new NonPluDB().UpDateData(NonPluItem);
			}
			else
			{
				new NonPluDB().InsertData(NonPluItem);
			}
			Intent intent = new Intent();
			// RESULT_FIRST_USER tells the caller that data was stored; an existing record saved
			// without changes returns RESULT_CANCELED.
			if (IsNewItem || IsChanged)	setResult(RESULT_FIRST_USER, intent);
			else							setResult(RESULT_CANCELED, intent);
			finish();
		});

		// Delete Code
		Button ClearButton = new ExtButton(this);
		ButtonLayout = new RelativeLayout.LayoutParams((DispWidth-(8*NumOfButton))/NumOfButton,ScreenPos.KeySizeHeigth);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		ButtonLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
		ButtonLayout.setMargins(8,5,0,0);
		ClearButton.setText(SysMsg.GetPGMText(SysMsg.PGM_DEL));
		ClearButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
		KeyButtonLayout.addView(ClearButton,ButtonLayout);
		//
		ClearButton.setOnClickListener(view ->
		{
			new KeyButton(MyContext).DoKeyClick();
			// Nothing is deleted here. The confirmation error leads on to ExecuteDelButton or
			// ExecuteBreakButton.
			PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_DEL_CONFIRM);
		});
	}

	/**
	 * Rows are added top to bottom in call order, so this order is the order on screen.
	 */
	private void CreateNonPluDataArea()
	{
		CreateNameEntry();
		CreateEANTypeEntry();
		CreateFlagCodeEntry();
		CreateCodeDigitEntry();
		CreatePriceDigitEntry();

		CreateNonPluOptions();
	}
	
	private void CreateNameEntry()
	{
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_NP_DESCRIPTION));
		//
		final EditText ItemNameInput = new ExtEditText(this);
		ItemNameInput.setMaxLines(1);
		ItemNameInput.setMaxWidth(ScreenPos.DblEditViewSize);
		ItemNameInput.setWidth(ScreenPos.DblEditViewSize);
		// The 24 here matches the length filter set when the field gains focus.
		ItemNameInput.setMaxEms(24);
		ItemNameInput.setTypeface(Typeface.MONOSPACE);
		ItemNameInput.setText(NonPluItem.Name);
		ItemNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
		ItemNameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		GuideLayout.addView(ItemNameInput,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
		// permanent action, if user press the "enter" Image on keyboard
		ItemNameInput.setOnEditorActionListener((v, actionId, event) ->
		{
			if (actionId == EditorInfo.IME_ACTION_DONE)
			{
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);
				// check name
				NonPluItem.Name = ItemNameInput.getText().toString().trim();
				ItemNameInput.clearFocus();
				return true;
			}
			return false;
		});
		//
		ItemNameInput.setOnFocusChangeListener((v, hasFocus) ->
		{
			if(hasFocus)
			{
				int maxLength = 24;
				InputFilter[] FilterArray = new InputFilter[1];
				FilterArray[0] = new InputFilter.LengthFilter(maxLength);
				// The filter limits further input to 24 characters.
				ItemNameInput.setFilters(FilterArray);
				
				// Merely focusing the field counts as a change, even if the text is left as it
				// was.
				IsChanged = true;
			}
			else
			{
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);
				// check name
				NonPluItem.Name = ItemNameInput.getText().toString().trim();
				ItemNameInput.clearFocus();
			}
		});
	}

	private void CreateEANTypeEntry()
	{
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_EANTYPE));
		//
		final Spinner EANTypeSpinner = new Spinner(this);
		GuideLayout.addView(EANTypeSpinner,new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,RelativeLayout.LayoutParams.MATCH_PARENT));
		//
		List<String> Layout = new ArrayList<>();
		// The list position is stored as EANTyp, so this order fixes the stored values 0 to 6 and
		// must not be changed.
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_PRICEEAN));			// Price Code
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_WEIGHTEAN));		// Weight Code
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMERCARD));		// Customer ID Card
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_BOTTLERETURNRCT));	// Bottle Return Receipt
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_COUPONEAN));		// Discount Coupon
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_PRE_ORDER));		// Pre-Order
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_CHECKNO));			// Check Number
		//
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, Layout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		EANTypeSpinner.setAdapter(dataAdapter);
		// EANTyp is used directly as a list index, so it has to lie between 0 and 6.
		EANTypeSpinner.setSelection(NonPluItem.EANTyp);
		//
		EANTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			// The first onItemSelected call follows the programmatic setSelection. This flag keeps
			// that call from counting as a user change.
			boolean IsAutoSelect = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
			{
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
				{
					((TextView) view).setTextSize(25f);
				}
				// Written on every callback, including the first automatic one.
				NonPluItem.EANTyp = EANTypeSpinner.getSelectedItemPosition();
				if (!IsAutoSelect)
				{
					IsChanged = true;
				}
				IsAutoSelect = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
	}

	private void CreateFlagCodeEntry()
	{
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FLAGCODE));
		//
		final EditText FlagCodeInput = new ExtEditText(this);
		FlagCodeInput.setMaxLines(1);
		FlagCodeInput.setMaxWidth(ScreenPos.EditViewSize);
		FlagCodeInput.setWidth(ScreenPos.EditViewSize);
		FlagCodeInput.setMaxEms(3);
		FlagCodeInput.setTypeface(Typeface.MONOSPACE);
		FlagCodeInput.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

		String FlagCode = String.valueOf(NonPluItem.FlagCode);
		// A leading zero is kept as the separate PLU_W_ZERO flag, because the int FlagCode cannot
		// hold it. For example, FlagCode 2 with the flag set is shown as "02".
		if (NonPluItem.PLU_W_ZERO) FlagCode = "0" + FlagCode;
		FlagCodeInput.setText(FlagCode);
		FlagCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		FlagCodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		GuideLayout.addView(FlagCodeInput,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
		// permanent action, if user press the "enter" Image on keyboard
		FlagCodeInput.setOnEditorActionListener((v, actionId, event) ->
		{
			if (actionId == EditorInfo.IME_ACTION_DONE)
			{
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(FlagCodeInput.getWindowToken(), 0);
				// take flag code
				EBCD Value = new EBCD();
				// The typed digits are parsed through EBCD into an int. The zero prefix is read
				// back on the next line.
				Value.fromFormatedString(FlagCodeInput.getText().toString().getBytes());
				NonPluItem.FlagCode = Value.GetInt();
				// The flag follows whether the entered text begins with "0", so "02" sets it and
				// "2" clears it.
				NonPluItem.PLU_W_ZERO = FlagCodeInput.getText().toString().startsWith("0");
				FlagCodeInput.clearFocus();
				return true;
			}
			return false;
		});
		//
		FlagCodeInput.setOnFocusChangeListener((v, hasFocus) ->
		{
			if(hasFocus)
			{
				// The three-character limit includes any leading zero.
				int maxLength = 3;
				InputFilter[] FilterArray = new InputFilter[1];
				FilterArray[0] = new InputFilter.LengthFilter(maxLength);
				FlagCodeInput.setFilters(FilterArray);
				
				IsChanged = true;
			}
			else
			{
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(FlagCodeInput.getWindowToken(), 0);
				// take flag code
				EBCD Value = new EBCD();
				Value.fromFormatedString(FlagCodeInput.getText().toString().getBytes());
				NonPluItem.FlagCode = Value.GetInt();
				NonPluItem.PLU_W_ZERO = FlagCodeInput.getText().toString().startsWith("0");
				FlagCodeInput.clearFocus();
			}
		});
	}

	private void CreateCodeDigitEntry()
	{
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_DIGIT_PLUNO),0xff000000);
		//
		final Spinner CodeDigitSpinner = new Spinner(this);
		GuideLayout.addView(CodeDigitSpinner,new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,RelativeLayout.LayoutParams.MATCH_PARENT));
		//
		List<String> Layout = new ArrayList<>();
		Layout.add( " 0 ");
		Layout.add( " 4 ");
		Layout.add( " 5 ");
		//
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, Layout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		CodeDigitSpinner.setAdapter(dataAdapter);
		// Stored digit counts map to positions as 4→1 and 5→2; any other value shows position 0.
		switch(NonPluItem.CodeDigits)
		{
		    case 4 : CodeDigitSpinner.setSelection(1);
		    		 break;
		    		 
		    case 5 : CodeDigitSpinner.setSelection(2);
		    		 break;
		    		 
		    default: CodeDigitSpinner.setSelection(0);
		}
		//
		CodeDigitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			boolean IsAutoSelect = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
			{
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
				{
					((TextView) view).setTextSize(25f);
				}
				// Maps the position back to 0, 4 or 5. A stored value other than 4 or 5 is
				// therefore rewritten as 0 by the first automatic callback, without setting
				// IsChanged.
				switch (CodeDigitSpinner.getSelectedItemPosition())
				{
					case 1:
						NonPluItem.CodeDigits = 4;
						break;

					case 2:
						NonPluItem.CodeDigits = 5;
						break;

					default:
						NonPluItem.CodeDigits = 0;
				}
				if (!IsAutoSelect)
				{
					IsChanged = true;
				}
				IsAutoSelect = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
	}

	private void CreatePriceDigitEntry()
	{
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_DIGIT_PRICE),0xff000000);
		//
		final Spinner CodeDigitSpinner = new Spinner(this);
		GuideLayout.addView(CodeDigitSpinner,new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,RelativeLayout.LayoutParams.MATCH_PARENT));
		//
		List<String> Layout = new ArrayList<>();
		Layout.add( " 4 ");
		Layout.add( " 5 ");
		//
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, Layout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		CodeDigitSpinner.setAdapter(dataAdapter);
		// Only 5 selects position 1; every other stored value shows 4.
		switch(NonPluItem.PriceDigits)
		{
		    case 5 : CodeDigitSpinner.setSelection(1);
		    		 break;
		    		 
		    default: CodeDigitSpinner.setSelection(0);
		}
		//
		CodeDigitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			boolean IsAutoSelect = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
			{
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
				{
					((TextView) view).setTextSize(25f);
				}
				// Any stored value other than 5 becomes 4 on the first automatic callback.
				switch (CodeDigitSpinner.getSelectedItemPosition())
				{
					case 1:
						NonPluItem.PriceDigits = 5;
						break;

					default:
						NonPluItem.PriceDigits = 4;
				}
				if (!IsAutoSelect)
				{
					IsChanged = true;
				}
				IsAutoSelect = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
	}

	private void CreateNonPluOptions()
	{
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADD_OPTION));
		//
		final CheckBox InclPriceProof = new ExtCheckBox(this);
		// Check boxes set IsChanged on click, since they have no automatic first event to filter
		// out.
		InclPriceProof.setChecked(NonPluItem.InclPriceDigit);
		InclPriceProof.setText(SysMsg.GetPGMText(SysMsg.PGM_INCL_CHECKDIGIT));
		InclPriceProof.setTextColor(0xff000000);
		GuideLayout.addView(InclPriceProof,new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,RelativeLayout.LayoutParams.WRAP_CONTENT));
		//
		InclPriceProof.setOnClickListener(view ->
		{
			NonPluItem.InclPriceDigit = InclPriceProof.isChecked();
			IsChanged = true;
		});

		// On mobile or small displays each option gets its own line; otherwise the first three
		// share one line.
		if (MainActivity.IsMobile || ModelSupport.getInstance().IsSmallDisplayHardware())
		{
			GuideLayout = AddNextLine(null);
		}
		final CheckBox AddOnComp = new ExtCheckBox(this);
		AddOnComp.setChecked(NonPluItem.AddOnComp);
		AddOnComp.setText(SysMsg.GetPGMText(SysMsg.PGM_ADD_ON_COMP));
		AddOnComp.setTextColor(0xff000000);
		GuideLayout.addView(AddOnComp,new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,RelativeLayout.LayoutParams.WRAP_CONTENT));
		//
		AddOnComp.setOnClickListener(view ->
		{
			NonPluItem.AddOnComp = AddOnComp.isChecked();
			IsChanged = true;
		});

		if (MainActivity.IsMobile || ModelSupport.getInstance().IsSmallDisplayHardware())
		{
			GuideLayout = AddNextLine(null);
		}
		final CheckBox PriceExtends = new ExtCheckBox(this);
		PriceExtends.setChecked(NonPluItem.ExtendPrice);
		PriceExtends.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_X_10));
		PriceExtends.setTextColor(0xff000000);
		GuideLayout.addView(PriceExtends,new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,RelativeLayout.LayoutParams.WRAP_CONTENT));
		//
		PriceExtends.setOnClickListener(view ->
		{
			NonPluItem.ExtendPrice = PriceExtends.isChecked();
			IsChanged = true;
		});

		// next line
		GuideLayout = AddNextLine(null);
		final CheckBox Box2 = new ExtCheckBox(this);
		Box2.setChecked(NonPluItem.PLU_W_FLAG);
		Box2.setText(SysMsg.GetPGMText(SysMsg.PGM_NONPLU_W_FLAGCODE));
		Box2.setTextColor(0xff000000);
		GuideLayout.addView(Box2,new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,RelativeLayout.LayoutParams.WRAP_CONTENT));
		//
		Box2.setOnClickListener(view ->
		{
			NonPluItem.PLU_W_FLAG = Box2.isChecked();
			IsChanged = true;
		});
	}

	// interface stuff -----------------------------------------------
	@Override
	public int ExecuteScanner(String EANCode)
	{
		// Scanner, Dallas key and NFC input are refused on this screen with ERR_WRONGMODE.
		return ErrorNo.ERR_WRONGMODE;
	}
	@Override
	public int ExecuteDallasKey(String DallasID)
	{
		return ErrorNo.ERR_WRONGMODE;
	}
	@Override
	public int ExecuteNFCKey(String NFCID)
	{
		return ErrorNo.ERR_WRONGMODE;
	}
	@Override
	public Context GetMainContext()
	{
		return this;
	}
	@Override
	public RelativeLayout GetMainLayout()
	{
		return MainLayout;
	}

	// button commands
	@Override
	public int ExecuteDelButton()
	{
		PGMErrorGuide.ClearError();
		// The journal entry is written before the row is removed from NonPluDB.
		new NonePLUJournal().StoreDelete(NonPluItem.DBRecNo);
		new NonPluDB().DeleteData(NonPluItem);
		Intent intent = new Intent();
		// RESULT_FIRST_USER tells the caller that stored data changed.
		setResult(RESULT_FIRST_USER, intent);
		finish();
		return 0;
	}
	@Override
	public int ExecuteBreakButton()
	{
		// Declining the delete confirmation only clears the message; the record and IsChanged stay
		// as they were.
		PGMErrorGuide.ClearError();
		return 0;
	}
}
