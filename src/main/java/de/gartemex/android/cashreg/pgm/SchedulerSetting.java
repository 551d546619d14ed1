/*
 * Lets the user edit one scheduler record. On start it loads the record named in the launching
 * intent, or keeps a blank one, and unpacks its packed PGM block into a SchedulerPGM helper. It
 * then builds a scrolling form of name, start time, validity, interval and action fields. Widget
 * listeners write edits into either PGMData or SchedulPGM and set IsChanged. Choosing another
 * interval or action rebuilds the form through DoUpdate, because the follow-up rows depend on
 * those two values. Save packs the helper's data back into PGMData.PGM, journals it, and inserts
 * or updates the record; Cancel warns once while IsChanged is set.
 */
package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.system.ClerkLocationDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.FunctionDB.FuncPGMData;
import de.gartemex.android.cashreg.database.system.SchedulerDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ExtRadioButton;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.pgm.journal.SchedulerJournal;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;
import de.gartemex.android.cashreg.scheduler.SchedulerPGM;

import java.util.ArrayList;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

/**
 * Programming screen for a single scheduler entry; it also answers the RspFunc callbacks after
 * registering itself with DevicePGMTable in onCreate.
 */
public class SchedulerSetting extends PGMDisplay implements OnClickListener , RspFunc
{
	/**
	 * View id of the row currently highlighted by onClick; 0 means no row is highlighted.
	 */
	private int 			LastTouchPos = 0;
	private final int		MAXKEYNO = 2;
	/**
	 * Shows and clears error messages on MainLayout; every button handler clears it first so an
	 * old message never stays next to a new action.
	 */
	private ErrorGuide		PGMErrorGuide;
	/**
	 * The three price-level group listeners are kept in fields so each listener can detach and
	 * reattach the other groups' listeners while clearing them.
	 */
	private RadioGroup.OnCheckedChangeListener PriceGroup_1;
	private RadioGroup.OnCheckedChangeListener PriceGroup_2;
	private RadioGroup.OnCheckedChangeListener PriceGroup_3;
	/**
	 * Record being edited; starts as an empty record, so a blank or missing name leads to an
	 * insert on save rather than an update.
	 */
	private SchedulerDB.SchedulerData	PGMData = new SchedulerDB.SchedulerData();
	// handle change
	private boolean IsChanged = false;
	// PGM Data Saver
	private SchedulerPGM SchedulPGM = new SchedulerPGM();
	/**
	 * Colour for the price-level, display-option and network-report rows; switched to grey in
	 * onCreate when IsKlaRCashLiteApp is set.
	 */
	int TextColor = Color.BLACK;
	/**
	 * Builds the full-screen layout, loads the record and creates the form; the record must be
	 * loaded and unpacked before CreatePGMEntry, because every row reads its start value from
	 * PGMData or SchedulPGM.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The base PGMDisplay must be set up first, since later steps use its DispWidth,
		// DispHeight and layout helpers.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		MainLayout = (RelativeLayout)findViewById(R.id.MainScreen);
		// Same background value that onClick restores on a row when it is un-highlighted.
		MainLayout.setBackgroundColor(-2894893);
		// hide status bar
		NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));
		// create error guide
		PGMErrorGuide = new ErrorGuide(this, MainLayout);
		// set responce
		DevicePGMTable.SetResponce(this);
		// The caller passes the record name under the key "SchedulerName"; a blank name leaves the
		// empty default record for a new entry.
		Bundle extras = getIntent().getExtras();
		if(extras != null)
		{
			// get Scheduller name
			String SchedulerName = extras.getString("SchedulerName");
			// Only a non-blank name triggers a database lookup; the result of GetSchedulerByName
			// replaces the empty default record.
			if(SchedulerName.trim().isEmpty() == false)
			{
				// get data from DB
				PGMData = new SchedulerDB().GetSchedulerByName(SchedulerName);
			}
		}
		else
		// no extra - goodby 
			finish();
		// Unpacks the record's PGM block into the helper; all interval, day, action and
		// price-level getters used below read from this helper, not from PGMData.
		SchedulPGM.ReadPGM(PGMData.PGM);
		// klaRCash Lite
		if(MainActivity.IsKlaRCashLiteApp) TextColor=Color.GRAY;
		// create head
		CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_SCHEDULER));
		// create outer horizontal scroll area
		CreateHorizontalScrollArea(DispWidth,DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);
		// Sizes: the scroll area gets the display height minus head line and key line, and the key
		// area takes the remaining KeyLineSize rows below it.
		CreateKeyButtonArea(DispWidth,ScreenPos.KeyLineSize);
		// create PGM Screen
		CreatePGMEntry();
		// update system ui
		final View decorView = getWindow().getDecorView();
		// Whenever the system bars come back, the navigation flag is cleared in visibility, and
		// the listener hides the bars again.
		decorView.setOnSystemUiVisibilityChangeListener
		(
		        new View.OnSystemUiVisibilityChangeListener()
		    	{
		            @Override
				public void onSystemUiVisibilityChange(int visibility)
		            {
		                // Bit test: a zero result means SYSTEM_UI_FLAG_HIDE_NAVIGATION is no
		                // longer set.
		                if((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0)
		                	NavigationBar.DoHideSysBar(MyContext, getWindow().getDecorView());
		            }
		        }
		 );
		// Build.VERSION_CODES.R is API 30, so pan mode is only set on API 31 and newer.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.R)
			// check adjust platform
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}
	/**
	 * Builds the Cancel and Save row under the scroll area. Save is placed RIGHT_OF the Cancel id,
	 * so Cancel must be added with its id before Save is laid out.
	 */
	private void CreateKeyButtonArea(int width,int height)
	{
		KeyButtonLayout = new RelativeLayout(this);
		LayoutParams ScrollAreaLayout = new LayoutParams(width,height);
		ScrollAreaLayout.addRule(RelativeLayout.BELOW,PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
		ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		MainLayout.addView(KeyButtonLayout,ScrollAreaLayout);
		Button CancelButton = new ExtButton(this);
		// Each button gets half the width minus 24 pixels for the margins; for a width of 1280
		// each is 628 wide, and with the two 8-pixel left margins 1272 pixels are used.
		LayoutParams ButtonLayout = new LayoutParams((width - 24) / 2,ScreenPos.KeySizeHeigth);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		ButtonLayout.setMargins(8,5,0,0);
		CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
		CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		KeyButtonLayout.addView(CancelButton,ButtonLayout);
		CancelButton.setOnClickListener(new OnClickListener()
		{
			// First press with unsaved edits shows ERR_PGMCHANGE and clears IsChanged, so a second
			// press closes without saving; with no edits it closes at once and sets no result.
			@Override
			public void onClick(View v)
			{
				// acknowledge error message
				PGMErrorGuide.ClearError();
				// was data changed
				if(IsChanged == true)
				{
					// data has changed - alert
					IsChanged = false;
					// create error message
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
				}
				else
				// do shut down
					finish();
			}
		});
		// create save button
		Button SaveButton = new ExtButton(this);
		LayoutParams SaveLayout = new LayoutParams((width - 24) / 2,ScreenPos.KeySizeHeigth);
		SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		SaveLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		SaveLayout.setMargins(8,5,0,0);
		SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
		SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
		KeyButtonLayout.addView(SaveButton,SaveLayout);
		SaveButton.setOnClickListener(new OnClickListener()
		{
			// Clearing focus first makes the focused field's focus-loss listener commit its text
			// before the helper is packed into PGMData.PGM. A blank name skips journal and
			// database. RESULT_FIRST_USER is still set and the screen still closes. The journal
			// entry is written before the database write. DBRecNo above 0 marks a stored record,
			// which is updated; otherwise a new one is inserted.
			@Override
			public void onClick(View v)
			{
				// set close answer 
				Intent intent = new Intent();
				// acknowledge error messages
				PGMErrorGuide.ClearError();
				// take over input of a focused field
				getWindow().getDecorView().clearFocus();
				// update PGM data
				PGMData.PGM.SetEBCD(SchedulPGM.GetPGMData());
				// check for data
				if(PGMData.Name.trim().isEmpty() == false)
				{
					// store data changes
					new SchedulerJournal().StoreChanges(PGMData);
					// Store PGM Data - check if update or write
					if(PGMData.DBRecNo > 0)
					// update PGM to DB
						new SchedulerDB().UpDateData(PGMData);
					else
					// insert PGM to DB
						new SchedulerDB().InsertData(PGMData);
				}
				// set program state to ok
				setResult(RESULT_FIRST_USER,intent);
				// do shut down
				finish();
			}
		});
	}

	/**
	 * Removes every row and builds the form again from the current PGMData and SchedulPGM state;
	 * values already committed survive because they live in those objects, not in the views.
	 */
	private void DoUpdate()
	{
		// remove all elements
		ScrollViewLayout.removeAllViews();
		// create PGM Screen
		CreatePGMEntry();
	}
	/**
	 * Order of rows is fixed: name, start time, validity, interval, then the interval extra (1
	 * weekly day, 2 monthly day, 0 none) and the action spinner. After it come the rows for the
	 * chosen action index, which matches the position in CreateActionSetting's list. Actions
	 * without an extra row, such as 1, 3 or 6, show nothing more.
	 */
	private void CreatePGMEntry()
	{
		// create Scheduler Name
		CreateSchedulerNameInputArea();
		// create Scheduler Starttime
		CreateSchedulerStarttime();
		// create validtime
		CreateSchedulerValidtime();
		// create scheduler intervall
		CreateIntervallSetting();
		// is weekly setting T
		if(SchedulPGM.GetIntervallType() == 1)
		// create weekly setting
			CreateWeeklySetting();
		// is monthly setting T
		if(SchedulPGM.GetIntervallType() == 2)
			CreateMonthlySetting();
		// create action setting
		CreateActionSetting();
		// is price level setting T
		if(SchedulPGM.GetScheduleAction() == 0)
		{
			// create item price level
			CreateItemPriceLevel();
			// create item display input group
			CreateItemDisplayInput();
		}
		// is backup setting
		if(SchedulPGM.GetScheduleAction() == 2)
			// create backup setting
			CreateBackupName(SysMsg.GetPGMText(SysMsg.PGM_BACKUP_NAME));
		// Action 5 reuses the backup-name row with the restore label; both store their text in
		// LINK_1.
		if(SchedulPGM.GetScheduleAction() == 5)
		// create restore setting
			CreateBackupName(SysMsg.GetPGMText(SysMsg.PGM_RESTORE_NAME));
		// Actions 4, 7 and 11 each offer a picker of function-key names whose choice is stored in
		// LINK_1; action 8 does the same with location names.
		if(SchedulPGM.GetScheduleAction() == 4)
			// create report setting
			CreateReportSetting();
		if(SchedulPGM.GetScheduleAction() == 7)
			// create network report setting
			CreateNetReportSetting();
		if(SchedulPGM.GetScheduleAction() == 8)
			// location setting
			CreateLocationSetting();
		if(SchedulPGM.GetScheduleAction() == 11)
			// order entry system
			CreateOrderEntrySetting();
	}
	/**
	 * Name input row; the text is committed to PGMData.Name only when the field loses focus.
	 */
	private void CreateSchedulerNameInputArea()
	{
		// AddNextLine from PGMDisplay returns the horizontal row the caption is placed in; the
		// input is appended after it.
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME),Color.BLACK);
		EditText ItemNameInput = new ExtEditText(this);
		ItemNameInput.setMaxLines(1);
		ItemNameInput.setMaxWidth(ScreenPos.DblEditViewSize);
		ItemNameInput.setWidth(ScreenPos.DblEditViewSize);
		ItemNameInput.setMaxEms(24);
		ItemNameInput.setTypeface(Typeface.MONOSPACE);
		// Shows the name trimmed, so padded names from the database display without trailing
		// blanks.
		ItemNameInput.setText(PGMData.Name.trim());
		ItemNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
		ItemNameInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		GuideLayout.addView(ItemNameInput,new LayoutParams(LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
		// modify field
		ItemNameInput.setOnFocusChangeListener
		(
			new OnFocusChangeListener()
			{

				// Gaining focus installs a 24-character length filter and marks the record changed
				// even if nothing is typed. Losing focus hides the keyboard, stores the trimmed
				// text and moves focus to FocusLayout.
				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{
					// is focus T
					if(hasFocus == true)
					{
						// set filter like 24 characters
						int SizeOfFilter = 24;
						// The filter is set on focus rather than at creation, so a longer stored
						// name is shown in full until the user enters the field.
						InputFilter[] FilterArray = {new InputFilter.LengthFilter(SizeOfFilter)};
						ItemNameInput.setFilters(FilterArray);
						// handle changed
						IsChanged = true;
					}
					else
					{
						// hide key board
						InputMethodManager MethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						// The window token of the field is needed for hideSoftInputFromWindow;
						// flag 0 hides the keyboard unconditionally.
						MethodManager.hideSoftInputFromWindow(ItemNameInput.getWindowToken(),0);
						// store input to record
						PGMData.Name = ItemNameInput.getText().toString().trim();
						// clear focus
						ItemNameInput.clearFocus();
						// set focus to layout element
						FocusLayout.requestFocus();
						// handle changed
						IsChanged = true;
					}
				}
			}
		 );
	}
	/**
	 * Start time row; the text is converted by ClockLib into PGMData.StartTime when focus leaves
	 * the field.
	 */
	private void CreateSchedulerStarttime()
	{
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_START_TIME),Color.BLACK);
		EditText StarttimeInput = new ExtEditText(this);

		StarttimeInput.setMaxLines(1);
		StarttimeInput.setMaxWidth(ScreenPos.EditViewSize);
		StarttimeInput.setWidth(ScreenPos.EditViewSize);
		StarttimeInput.setMaxEms(5);
		StarttimeInput.setTypeface(Typeface.MONOSPACE);
		StarttimeInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		// Initial text is the stored start time formatted by ClockLib.GetTimeString.
		StarttimeInput.setText(new ClockLib().GetTimeString(PGMData.StartTime));
		StarttimeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		StarttimeInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		GuideLayout.addView(StarttimeInput,new LayoutParams(LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
		// modify field
		StarttimeInput.setOnFocusChangeListener
		(
			new OnFocusChangeListener()
			{

				// Focus gain limits input to 5 characters and sets IsChanged; focus loss converts
				// the text and writes it back. Losing focus does not set IsChanged itself; the
				// earlier focus gain already did.
				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{
					// is focus T
					if(hasFocus == true)
					{
						// define field length
						InputFilter[] FilterArray = {new InputFilter.LengthFilter(5)};
						// Numeric input with a 5-character cap; the conversion to the stored value
						// is left to ClockLib on focus loss.
						StarttimeInput.setFilters(FilterArray);
						// handle changed
						IsChanged = true;
					}
					else
					{
						// hide key board
						InputMethodManager MethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						// Hides the keyboard before converting, since the keyboard belongs to the
						// field that just lost focus.
						MethodManager.hideSoftInputFromWindow(StarttimeInput.getWindowToken(),0);
						// set time
						PGMData.StartTime.SetInt(new ClockLib().SetTimeEBCDValue(StarttimeInput.getText().toString()));
						// Re-displays the stored value, so the field always shows what was kept
						// rather than what was typed.
						StarttimeInput.setText(new ClockLib().GetTimeString(PGMData.StartTime));
					}
				}
			}
		 );
	}
	/**
	 * Validity row, shown under the interval-time label; it works like the start time row but
	 * writes PGMData.Validity.
	 */
	private void CreateSchedulerValidtime()
	{
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_INTERVAL_TIME),Color.BLACK);
		EditText ValidtimeInput = new ExtEditText(this);
		ValidtimeInput.setMaxLines(1);
		ValidtimeInput.setMaxWidth(ScreenPos.EditViewSize);
		ValidtimeInput.setWidth(ScreenPos.EditViewSize);
		ValidtimeInput.setMaxEms(5);
		ValidtimeInput.setTypeface(Typeface.MONOSPACE);
		ValidtimeInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		// Initial text is PGMData.Validity formatted by ClockLib.
		ValidtimeInput.setText(new ClockLib().GetTimeString(PGMData.Validity));
		ValidtimeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		ValidtimeInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		GuideLayout.addView(ValidtimeInput,new LayoutParams(LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
		// modify field
		ValidtimeInput.setOnFocusChangeListener
		(
				new OnFocusChangeListener()
				{

					// Same commit rule as the start time: 5-character filter on focus gain,
					// conversion and re-display on focus loss.
					@Override
					public void onFocusChange(View v, boolean hasFocus)
					{
						// is focus T
						if(hasFocus == true)
						{
							// define field length
							InputFilter[] FilterArray = {new InputFilter.LengthFilter(5)};
							ValidtimeInput.setFilters(FilterArray);
							// handle changed
							IsChanged = true;
						}
						else
						{
							// hide key board
							InputMethodManager MethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
							MethodManager.hideSoftInputFromWindow(ValidtimeInput.getWindowToken(),0);
							// set time
							PGMData.Validity.SetInt(new ClockLib().SetTimeEBCDValue(ValidtimeInput.getText().toString()));
							// Echoes the converted Validity value back into the field.
							ValidtimeInput.setText(new ClockLib().GetTimeString(PGMData.Validity));
						}
					}
				}
		 );
	}
	/**
	 * Interval spinner whose position is the interval type: 0 daily, 1 weekly, 2 monthly. A change
	 * rebuilds the form so the matching day row appears or disappears.
	 */
	private void CreateIntervallSetting()
	{
		// create new line
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_INTERVAL));
		// Spinner entries must stay in the order added below, because the selected position is
		// stored as the interval type.
		Spinner IntervallSpinner = new Spinner(this);
		// create layout
		GuideLayout.addView(IntervallSpinner,new LayoutParams(ScreenPos.SPINNERWIDTHSIZE,LayoutParams.MATCH_PARENT));
		// create Function List
		List<String> Layout = new ArrayList<String>();
		// create function list 
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_DAILY));
		// Position 1 is weekly and position 2 monthly, the values CreatePGMEntry tests for.
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_WEEKLY));
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_MONTHLY));
		// simple_spinner_item is a TextView layout, which lets onItemSelected cast the passed view
		// to TextView.
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// set spinners
		IntervallSpinner.setAdapter(dataAdapter);
		// select stored entry
		IntervallSpinner.setSelection(SchedulPGM.GetIntervallType());
		// create listener
		IntervallSpinner.setOnItemSelectedListener
		(
				new OnItemSelectedListener()
				{
					// Android reports a selection once when the spinner is first laid out; this
					// flag makes the listener ignore that first call so loading the screen does
					// not count as an edit.
					boolean IsAutoSelect = true;
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
					{
						// check if large format
						if(ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true)
							// increase size of font
							((TextView)view).setTextSize(25);
						// Only a real user choice stores the type and marks the record changed.
						if(IsAutoSelect == false)
						{
							// set setting
							SchedulPGM.SetIntervallType(pos);
							// do update
							Handler handler = new Handler();
							// The rebuild is posted 50 ms later so it runs after this callback
							// returns, instead of removing the spinner from inside its own
							// handler.
							handler.postDelayed(new Runnable()
							{
								public void run()
								{
									DoUpdate();
								}
							}, 50);
							// changes made
							if(IsAutoSelect == false)
								IsChanged = true;
							}
						// Cleared after every call, so only the very first callback is treated as
						// the automatic one.
						IsAutoSelect = false;
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent)
					{
					}
				}
		);
	}
	/**
	 * Day-of-week spinner, built only for weekly intervals; the position is stored as the day, 0
	 * Sunday through 6 Saturday.
	 */
	private void CreateWeeklySetting()
	{
		// create new line
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText((SysMsg.PGM_DAY_OF_WEEK)));
		Spinner WeeklySpinner = new Spinner(this);
		// create layout
		GuideLayout.addView(WeeklySpinner,new LayoutParams(ScreenPos.SPINNERWIDTHSIZE,LayoutParams.MATCH_PARENT));
		// create valid days
		List<String> Layout = new ArrayList<String>();
		// create day list
		Layout.add(SysMsg.GetPGMText((SysMsg.PGM_SUNDAY)));
		// Entries follow Sunday-first order; reordering them would change which day a stored
		// number means.
		Layout.add(SysMsg.GetPGMText((SysMsg.PGM_MONDAY)));
		Layout.add(SysMsg.GetPGMText((SysMsg.PGM_TUESDAY)));
		Layout.add(SysMsg.GetPGMText((SysMsg.PGM_WEDNESDAY)));
		Layout.add(SysMsg.GetPGMText((SysMsg.PGM_THURSDAY)));
		Layout.add(SysMsg.GetPGMText((SysMsg.PGM_FRIDAY)));
		Layout.add(SysMsg.GetPGMText((SysMsg.PGM_SATURDAY)));
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// set spinners
		WeeklySpinner.setAdapter(dataAdapter);
		// select stored entry
		WeeklySpinner.setSelection(SchedulPGM.GetDayOfWeek());
		// create listener
		WeeklySpinner.setOnItemSelectedListener
		(
				new OnItemSelectedListener()
				{
					// Skips the automatic first selection, as in the interval spinner; no rebuild
					// is needed since the layout does not depend on the day.
					boolean IsAutoSelect = true;
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
					{
						// check if large format
						if(ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true)
							// increase size of font
							((TextView)view).setTextSize(25);
						// User choice: the position goes straight into SchedulPGM and the record
						// is marked changed.
						if(IsAutoSelect == false)
						{
							// set setting
							SchedulPGM.SetDayOfWeek(pos);
							// changes made
							if(IsAutoSelect == false)
								IsChanged = true;
						}
						IsAutoSelect = false;
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent)
					{
					}
				}
		);
	}
	/**
	 * Day-of-month spinner for monthly intervals. Position 0 is the end-of-month entry and
	 * positions 1 to 31 are the day numbers, so the stored value equals the day; choosing "15."
	 * stores 15.
	 */
	private void CreateMonthlySetting()
	{
		// create new line
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText((SysMsg.PGM_DAY_OF_MONTH)));
		Spinner WeeklySpinner = new Spinner(this);
		// create layout
		GuideLayout.addView(WeeklySpinner,new LayoutParams(ScreenPos.SPINNERWIDTHSIZE,LayoutParams.MATCH_PARENT));
		// create valid days
		List<String> Layout = new ArrayList<String>();
		// create monthly list
		Layout.add(SysMsg.GetPGMText((SysMsg.PGM_END_OF_MONTH)));
		// Entries "1." to "31." sit at positions 1 to 31 behind the end-of-month entry.
		Layout.add("1.");
		Layout.add("2.");
		Layout.add("3.");
		Layout.add("4.");
		Layout.add("5.");
		Layout.add("6.");
		Layout.add("7.");
		Layout.add("8.");
		Layout.add("9.");
		Layout.add("10.");
		Layout.add("11.");
		Layout.add("12.");
		Layout.add("13.");
		Layout.add("14.");
		Layout.add("15.");
		Layout.add("16.");
		Layout.add("17.");
		Layout.add("18.");
		Layout.add("19.");
		Layout.add("20.");
		Layout.add("21.");
		Layout.add("22.");
		Layout.add("23.");
		Layout.add("24.");
		Layout.add("25.");
		Layout.add("26.");
		Layout.add("27.");
		Layout.add("28.");
		Layout.add("29.");
		Layout.add("30.");
		Layout.add("31.");
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// set spinners
		WeeklySpinner.setAdapter(dataAdapter);
		// select stored entry
		WeeklySpinner.setSelection(SchedulPGM.GetDayOfMonth());
		// create listener
		WeeklySpinner.setOnItemSelectedListener
		(
				new OnItemSelectedListener()
				{
					boolean IsAutoSelect = true;
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
					{
						// check if large format
						if(ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true)
							// increase size of font
							((TextView)view).setTextSize(25);
						// User choice stores the position as the day of month and marks the record
						// changed.
						if(IsAutoSelect == false)
						{
							// set setting
							SchedulPGM.SetDayOfMonth(pos);
							// changes made
							if(IsAutoSelect == false)
								IsChanged = true;
						}
						IsAutoSelect = false;
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent)
					{
					}
				}
		);
	}
	/**
	 * Action spinner with 17 entries; the position is stored as the schedule action and selects
	 * the extra rows built in CreatePGMEntry.
	 */
	private void CreateActionSetting()
	{
		// create new line
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText((SysMsg.PGM_ACTION)));
		Spinner WeeklySpinner = new Spinner(this);
		// create layout
		GuideLayout.addView(WeeklySpinner,new LayoutParams(ScreenPos.SPINNERWIDTHSIZE,LayoutParams.MATCH_PARENT));
		// create action list
		List<String> Layout = new ArrayList<String>();
		// Position order is binding: 0 price level change, 2 backup, 4 report, 5 restore, 7
		// network report, 8 location, 11 order entry system are tested by number in
		// CreatePGMEntry.
		Layout.add(SysMsg.GetPGMText((SysMsg.PGM_PRICE_LVL_CHANGE)));
		Layout.add(SysMsg.GetPGMText((SysMsg.PGM_CLEAR_JOURNAL)));
		Layout.add(SysMsg.GetPGMText((SysMsg.PGM_BACKUP_NAME)));
		Layout.add(SysMsg.GetPGMText((SysMsg.PGM_SYSTEM_REBOOT)));
		Layout.add(SysMsg.GetPGMText((SysMsg.PGM_REPORT)));
		Layout.add(SysMsg.GetPGMText((SysMsg.PGM_RESTORE_NAME)));
		Layout.add(SysMsg.GetPGMText((SysMsg.PGM_SCHEDULER_REORG)));
		Layout.add(SysMsg.GetPGMText((SysMsg.PGM_SCHEDULER_NETREPORT)));
		Layout.add(SysMsg.GetPGMText((SysMsg.PGM_SCHEDULER_LOCATION)));
		Layout.add(SysMsg.GetPGMText((SysMsg.PGM_CREATE_LOGFILE)));
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_CREATE_REPORTS));
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_ORDERENTRY_SYSTEM));
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_JMEM_COPY));
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_SCHEDULER_REPORTS));
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_MANAGER_DSFINVK));
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_SCHEDULE_CSV_REPORT));
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_EXECUTE_DSFINVK));
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// set spinners
		WeeklySpinner.setAdapter(dataAdapter);
		// select stored entry
		WeeklySpinner.setSelection(SchedulPGM.GetScheduleAction());
		// create listener
		WeeklySpinner.setOnItemSelectedListener
		(
				new OnItemSelectedListener()
				{
					// Ignores the automatic first selection so opening the screen does not mark
					// the record changed or rebuild the form.
					boolean IsAutoSelect = true;
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
					{
						// check if large format
						if(ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true)
							// increase size of font
							((TextView)view).setTextSize(25);
						// A user choice stores the new action and schedules a rebuild, because the
						// follow-up rows differ per action.
						if(IsAutoSelect == false)
						{
							// set setting
							SchedulPGM.SetScheduleAction(pos);
							// do refresh of panel
							Handler handler = new Handler();
							// Delayed rebuild, as in the interval spinner, so the spinner is not
							// removed while its callback is still running.
							handler.postDelayed(new Runnable()
							{
								public void run()
								{
									DoUpdate();
								}
							}, 50);
							// changes made
							if(IsAutoSelect == false)
								IsChanged = true;
								}
						IsAutoSelect = false;
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent)
					{
					}
				}
		);
	}
	/**
	 * Report picker for action 4. It lists the key names returned for code 411 behind a no-link
	 * entry at position 0, and stores the chosen name in LINK_1.
	 */
	private void CreateReportSetting()
	{
		// create new line
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_REPORT));
		Spinner ReportSpinner = new Spinner(this);
		// create layout
		GuideLayout.addView(ReportSpinner,new LayoutParams(ScreenPos.SPINNERWIDTHSIZE,LayoutParams.MATCH_PARENT));
		// create function list
		List<String> Layout = new ArrayList<String>();
		// selection entry
		int Select = 0;
		// n starts at 1 because position 0 holds the no-link entry; FuncData element k appears at
		// spinner position k + 1.
		int n = 1;
		// get list of Key Function Codes
		List<FuncPGMData> FuncData = new FunctionDB().GetKeyBoardFuncCodes(411);
		// create empty entry
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
		// Matches names case-insensitively after trimming; if several match, the last one wins,
		// and with no match the no-link entry stays selected.
		for(FuncPGMData KeyData : FuncData)
		{
			// add entry
			Layout.add(KeyData.KeyName);
			// is selected T
			if(KeyData.KeyName.trim().compareToIgnoreCase(PGMData.LINK_1.trim()) == 0)
				Select = n;
			// increase counter
			n++;
		}
		// The adapter holds the plain strings; the selected text, not an index, is what gets
		// stored.
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// set spinners
		ReportSpinner.setAdapter(dataAdapter);
		// select stored entry
		ReportSpinner.setSelection(Select);
		// create listener
		ReportSpinner.setOnItemSelectedListener
		(
				new OnItemSelectedListener()
				{
					// Skips the automatic first selection so the preselected entry is not
					// rewritten on load.
					boolean IsAutoSelect = true;
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
					{
						// check if large format
						if(ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true)
							// increase size of font
							((TextView)view).setTextSize(25);
						// Stores the chosen entry's trimmed text, which is the no-link caption
						// itself when position 0 is picked.
						if(IsAutoSelect == false)
						{
							// set setting
							PGMData.LINK_1 = ReportSpinner.getSelectedItem().toString().trim();
							// changes made
							if(IsAutoSelect == false)
								IsChanged = true;
								}
						IsAutoSelect = false;
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent)
					{
					}
				}
		);
	}
	/**
	 * Network report picker for action 7; built like CreateReportSetting but from the code 413
	 * list, with the caption in TextColor.
	 */
	private void CreateNetReportSetting()
	{
		// create new line
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_REPORT),TextColor);
		Spinner ReportSpinner = new Spinner(this);
		// create layout
		GuideLayout.addView(ReportSpinner,new LayoutParams(ScreenPos.SPINNERWIDTHSIZE,LayoutParams.MATCH_PARENT));
		// create function list
		List<String> Layout = new ArrayList<String>();
		// selection entry
		int Select = 0;
		// Counter starts at 1 to skip the no-link entry at position 0.
		int n = 1;
		// get list of Key Function Codes
		List<FuncPGMData> FuncData = new FunctionDB().GetKeyBoardFuncCodes(413);
		// create empty entry
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
		// Adds each key name and remembers the position whose name matches LINK_1
		// case-insensitively.
		for(FuncPGMData KeyData : FuncData)
		{
			// add entry
			Layout.add(KeyData.KeyName);
			// is selected T
			if(KeyData.KeyName.trim().compareToIgnoreCase(PGMData.LINK_1) == 0)
				Select = n;
			// increase counter
			n++;
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// set spinners
		ReportSpinner.setAdapter(dataAdapter);
		// select stored entry
		ReportSpinner.setSelection(Select);
		// create listener
		ReportSpinner.setOnItemSelectedListener
		(
				new OnItemSelectedListener()
				{
					boolean IsAutoSelect = true;
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
					{
						// check if large format
						if(ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true)
							// increase size of font
							((TextView)view).setTextSize(25);
						if(IsAutoSelect == false)
						{
							// set setting
							PGMData.LINK_1 = ReportSpinner.getSelectedItem().toString().trim();
							// changes made
							if(IsAutoSelect == false)
								IsChanged = true;
								}
						IsAutoSelect = false;
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent)
					{
					}
				}
		);
	}
	/**
	 * Nine price-level radio buttons spread over three RadioGroups of three. Since a RadioGroup
	 * only keeps its own buttons exclusive, each group's listener clears the other two. Level 1 is
	 * stored as 0.
	 */
	private void CreateItemPriceLevel()
	{
		// The raw level is read before normalising, so a stored 0 or 1 both check the level 1
		// button below.
		int PriceLevel = SchedulPGM.GetPriceLevel();
		int pos = 0;
		// is price level 1 T
		if(SchedulPGM.GetPriceLevel() == 1)
			// no level selected (default)
			SchedulPGM.SetPriceLevel(0);
		// create new line with key line size
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_SHFTPRICE),TextColor);
		// First row group holds levels 1 to 3; the second and third rows are separate groups
		// holding 4 to 6 and 7 to 9.
		RadioGroup PriceLevelGroup =new RadioGroup(this);
		PriceLevelGroup.setOrientation(LinearLayout.HORIZONTAL);
		PriceLevelGroup.setGravity(Gravity.CENTER_VERTICAL);
		GuideLayout.addView(PriceLevelGroup,new LayoutParams(LayoutParams.MATCH_PARENT, GuideLineSize));

		// create radio button
		RadioButton ItemLevel_1 = new ExtRadioButton(this);
		// pos is 0, so button ids are 1 to 9 and a group's checkedId equals the price level
		// chosen.
		ItemLevel_1.setId(pos + 1);
		ItemLevel_1.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_1));
		ItemLevel_1.setTextColor(TextColor);
		// default false
		ItemLevel_1.setChecked(false);
		// select level
		if(PriceLevel == 0 || PriceLevel == 1)
			ItemLevel_1.setChecked(true);
		// Buttons are checked before any listener is attached, so setting the start state does not
		// mark the record changed.
		PriceLevelGroup.addView(ItemLevel_1,0,new LayoutParams(ScreenPos.RADIOWIDTHSIZE,LayoutParams.WRAP_CONTENT));
		RadioButton ItemLevel_2 = new ExtRadioButton(this);
		ItemLevel_2.setId(pos + 2);
		ItemLevel_2.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_2));
		ItemLevel_2.setTextColor(TextColor);
		// default false
		ItemLevel_2.setChecked(false);
		// select level
		if(PriceLevel == 2)
			ItemLevel_2.setChecked(true);
		PriceLevelGroup.addView(ItemLevel_2,1,new LayoutParams(ScreenPos.RADIOWIDTHSIZE,LayoutParams.WRAP_CONTENT));
		RadioButton ItemLevel_3 = new ExtRadioButton(this);
		ItemLevel_3.setId(pos + 3);
		ItemLevel_3.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_3));
		ItemLevel_3.setTextColor(TextColor);
		// default false
		ItemLevel_3.setChecked(false);
		// select level
		if(PriceLevel == 3)
			ItemLevel_3.setChecked(true);
		PriceLevelGroup.addView(ItemLevel_3,2,new LayoutParams(ScreenPos.RADIOWIDTHSIZE,LayoutParams.WRAP_CONTENT));
		// create next line
		GuideLayout = AddNextLine(null,TextColor);
		// Rows two and three get a caption-less line from AddNextLine(null, ...) so their buttons
		// align under the first row.
		RadioGroup PriceLevelGroup_2 =new RadioGroup(this);
		PriceLevelGroup_2.setOrientation(LinearLayout.HORIZONTAL);
		PriceLevelGroup_2.setGravity(Gravity.CENTER_VERTICAL);
		GuideLayout.addView(PriceLevelGroup_2,new LayoutParams(LayoutParams.MATCH_PARENT, GuideLineSize));
		RadioButton ItemLevel_4 = new ExtRadioButton(this);
		ItemLevel_4.setId(pos + 4);
		ItemLevel_4.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_4));
		ItemLevel_4.setTextColor(TextColor);
		// default false
		ItemLevel_4.setChecked(false);
		// select level
		if(PriceLevel == 4)
			ItemLevel_4.setChecked(true);
		PriceLevelGroup_2.addView(ItemLevel_4,0,new LayoutParams(ScreenPos.RADIOWIDTHSIZE,LayoutParams.WRAP_CONTENT));
		RadioButton ItemLevel_5 = new ExtRadioButton(this);
		ItemLevel_5.setId(pos + 5);
		ItemLevel_5.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_5));
		ItemLevel_5.setTextColor(TextColor);
		// default false
		ItemLevel_5.setChecked(false);
		// select level
		if(PriceLevel == 5)
			ItemLevel_5.setChecked(true);
		PriceLevelGroup_2.addView(ItemLevel_5,1,new LayoutParams(ScreenPos.RADIOWIDTHSIZE,LayoutParams.WRAP_CONTENT));
		RadioButton ItemLevel_6 = new ExtRadioButton(this);
		ItemLevel_6.setId(pos + 6);
		ItemLevel_6.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_6));
		ItemLevel_6.setTextColor(TextColor);
		// default false
		ItemLevel_6.setChecked(false);
		// select level
		if(PriceLevel == 6)
			ItemLevel_6.setChecked(true);
		PriceLevelGroup_2.addView(ItemLevel_6,2,new LayoutParams(ScreenPos.RADIOWIDTHSIZE,LayoutParams.WRAP_CONTENT));
		// create next line
		GuideLayout = AddNextLine(null,TextColor);
		RadioGroup PriceLevelGroup_3 =new RadioGroup(this);
		PriceLevelGroup_3.setOrientation(LinearLayout.HORIZONTAL);
		PriceLevelGroup_3.setGravity(Gravity.CENTER_VERTICAL);
		GuideLayout.addView(PriceLevelGroup_3,new LayoutParams(LayoutParams.MATCH_PARENT, GuideLineSize));
		RadioButton ItemLevel_7 = new ExtRadioButton(this);
		ItemLevel_7.setId(pos + 7);
		ItemLevel_7.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_7));
		ItemLevel_7.setTextColor(TextColor);
		// default false
		ItemLevel_7.setChecked(false);
		// select level
		if(PriceLevel == 7)
			ItemLevel_7.setChecked(true);
		PriceLevelGroup_3.addView(ItemLevel_7,0,new LayoutParams(ScreenPos.RADIOWIDTHSIZE,LayoutParams.WRAP_CONTENT));
		RadioButton ItemLevel_8 = new ExtRadioButton(this);
		ItemLevel_8.setId(pos + 8);
		ItemLevel_8.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_8));
		ItemLevel_8.setTextColor(TextColor);
		// default false
		ItemLevel_8.setChecked(false);
		// select level
		if(PriceLevel == 8)
			ItemLevel_8.setChecked(true);
		PriceLevelGroup_3.addView(ItemLevel_8,1,new LayoutParams(ScreenPos.RADIOWIDTHSIZE,LayoutParams.WRAP_CONTENT));
		RadioButton ItemLevel_9 = new ExtRadioButton(this);
		ItemLevel_9.setId(pos + 9);
		ItemLevel_9.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_9));
		ItemLevel_9.setTextColor(TextColor);
		// default false
		ItemLevel_9.setChecked(false);
		// select level
		if(PriceLevel == 9)
			ItemLevel_9.setChecked(true);
		PriceLevelGroup_3.addView(ItemLevel_9,2,new LayoutParams(ScreenPos.RADIOWIDTHSIZE,LayoutParams.WRAP_CONTENT));
		// Listener for levels 1 to 3. It detaches each other group's listener, clears that group,
		// then reattaches the listener, so the clearing does not run the other listener.
		// clearCheck reports -1, which the checkedId > 0 test also ignores. PriceGroup_2 and
		// PriceGroup_3 are assigned further down, but all three are set before the user can tap.
		PriceLevelGroup.setOnCheckedChangeListener(PriceGroup_1 = new RadioGroup.OnCheckedChangeListener()
		{

			// Example: checking level 1 calls SetPriceLevel(1), which is then turned into 0,
			// matching the normalising at the top of the method.
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// is checked id > 0 T
				if(checkedId > 0)
				{
					// clear the other groups
					PriceLevelGroup_2.setOnCheckedChangeListener(null);
					PriceLevelGroup_2.clearCheck();
					PriceLevelGroup_2.setOnCheckedChangeListener(PriceGroup_2);
					PriceLevelGroup_3.setOnCheckedChangeListener(null);
					PriceLevelGroup_3.clearCheck();
					PriceLevelGroup_3.setOnCheckedChangeListener(PriceGroup_3);
					// store selection
					SchedulPGM.SetPriceLevel(checkedId);
					// check for equal 1
					if(SchedulPGM.GetPriceLevel() == 1)
						SchedulPGM.SetPriceLevel(0);
					// set state to changed
					IsChanged = true;
				}
			}
		});
		// Listener for levels 4 to 6; clears groups one and three the same way. Checking level 5
		// leaves SchedulPGM's level at 5 and marks the record changed.
		PriceLevelGroup_2.setOnCheckedChangeListener(PriceGroup_2 = new RadioGroup.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// is checked id > 0 T
				if(checkedId > 0)
				{
					// clear the other groups
					PriceLevelGroup.setOnCheckedChangeListener(null);
					PriceLevelGroup.clearCheck();
					PriceLevelGroup.setOnCheckedChangeListener(PriceGroup_1);
					PriceLevelGroup_3.setOnCheckedChangeListener(null);
					PriceLevelGroup_3.clearCheck();
					PriceLevelGroup_3.setOnCheckedChangeListener(PriceGroup_3);
					// store selection
					SchedulPGM.SetPriceLevel(checkedId);
					// check for equal 1
					if(SchedulPGM.GetPriceLevel() == 1)
						SchedulPGM.SetPriceLevel(0);
					// set state to changed
					IsChanged = true;
				}
			}
		});
		// Listener for levels 7 to 9; clears groups one and two, then stores the checked id as the
		// level.
		PriceLevelGroup_3.setOnCheckedChangeListener(PriceGroup_3 = new RadioGroup.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// is checked id > 0 T
				if(checkedId > 0)
				{
					// clear the other groups
					PriceLevelGroup.setOnCheckedChangeListener(null);
					PriceLevelGroup.clearCheck();
					PriceLevelGroup.setOnCheckedChangeListener(PriceGroup_1);
					PriceLevelGroup_2.setOnCheckedChangeListener(null);
					PriceLevelGroup_2.clearCheck();
					PriceLevelGroup_2.setOnCheckedChangeListener(PriceGroup_2);
					// store selection
					SchedulPGM.SetPriceLevel(checkedId);
					// check for equal 1
					if(SchedulPGM.GetPriceLevel() == 1)
						SchedulPGM.SetPriceLevel(0);
					// set state to changed
					IsChanged = true;
				}
			}
		});
	}
	/**
	 * Single checkbox row under the price levels; its state is kept in SchedulPGM.
	 */
	private void CreateItemDisplayInput()
	{
		// create new line
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM),TextColor,ScreenPos.COLORHEIGTHSIZE);
		CheckBox CheckBox1 = new ExtCheckBox(this);
		// The box starts in the state SchedulPGM reports for IsOnlyPriceSftItems.
		CheckBox1.setChecked(SchedulPGM.IsOnlyPriceSftItems());
		CheckBox1.setText(SysMsg.GetPGMText(SysMsg.PGM_SCHOWALLITEMS));
		CheckBox1.setTextColor(TextColor);
		GuideLayout.addView(CheckBox1,new LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,LayoutParams.WRAP_CONTENT));
		CheckBox1.setOnClickListener(new OnClickListener()
		{

			// A click has already toggled the box, so isChecked gives the new state that is
			// stored.
			@Override
			public void onClick(View v)
			{
				// set button setting
				SchedulPGM.SetOnlyPriceSftItems(CheckBox1.isChecked());
				// changes made
				IsChanged = true;
			}
		});
	}
	/**
	 * Text row for backup (action 2) and restore (action 5); the label is passed in and the text
	 * goes to LINK_1.
	 */
	private void CreateBackupName(String Name)
	{
		LinearLayout GuideLayout = AddNextLine(Name,Color.BLACK);
		EditText ItemNameInput = new ExtEditText(this);
		ItemNameInput.setMaxLines(1);
		ItemNameInput.setMaxWidth(ScreenPos.DblEditViewSize);
		ItemNameInput.setWidth(ScreenPos.DblEditViewSize);
		ItemNameInput.setMaxEms(24);
		ItemNameInput.setTypeface(Typeface.MONOSPACE);
		// Starts with the trimmed LINK_1 of the record.
		ItemNameInput.setText(PGMData.LINK_1.trim());
		ItemNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
		ItemNameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		GuideLayout.addView(ItemNameInput,new LayoutParams(LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
		// modify field
		ItemNameInput.setOnFocusChangeListener
		(
				new OnFocusChangeListener()
				{

					// Gaining focus sets the 24-character filter and IsChanged; losing focus only
					// hides the keyboard and stores nothing.
					@Override
					public void onFocusChange(View v, boolean hasFocus)
					{
						// is focus T
						if(hasFocus == true)
						{
							// set filter like 24 characters
							int SizeOfFilter = 24;
							InputFilter[] FilterArray = {new InputFilter.LengthFilter(SizeOfFilter)};
							ItemNameInput.setFilters(FilterArray);
							// handle changed
							IsChanged = true;
						}
						else
						{
							// hide key board
							InputMethodManager MethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
							// Focus loss stops here; the typed text reaches LINK_1 only through
							// the Done action handled below.
							MethodManager.hideSoftInputFromWindow(ItemNameInput.getWindowToken(),0);
						}
					}
				}
		);
		// modify field
		ItemNameInput.setOnEditorActionListener
		(
				new OnEditorActionListener()
				{

					// Done hides the keyboard, stores the trimmed text in LINK_1, drops focus and
					// consumes the event by returning true; any other action returns false so
					// default handling runs.
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
					{
						// is done action T
							if(actionId == EditorInfo.IME_ACTION_DONE)
							{
								// hide key board
								InputMethodManager MethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
								MethodManager.hideSoftInputFromWindow(ItemNameInput.getWindowToken(),0);
								// store input to record
								PGMData.LINK_1 = ItemNameInput.getText().toString().trim();
								// clear focus
								ItemNameInput.clearFocus();
								// handle changed
								IsChanged = true;
								// accept T
								return true;
								}
							// reject
							return false;
						}
					});
	}
	/**
	 * Location picker for action 8: a no-link entry followed by every location name from
	 * ClerkLocationDB, with the chosen name kept in LINK_1.
	 */
	private void CreateLocationSetting()
	{
		// create new line with key line size
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_GENERAL_LOCATION));
		Spinner MainGroup = new Spinner(this);
		GuideLayout.addView(MainGroup,new LayoutParams(ScreenPos.SPINNERWIDTHSIZE,LayoutParams.MATCH_PARENT));
		List<String> MainSpinnerLayout = new ArrayList<String>();
		// The no-link entry is inserted at index 0 before the locations are appended, so location
		// k lands at position k + 1.
		MainSpinnerLayout.add(0,SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
		MainSpinnerLayout.addAll(new ClerkLocationDB().GetStringAllLocation());
		ArrayAdapter<String> HeigthAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, MainSpinnerLayout);
		HeigthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		MainGroup.setAdapter(HeigthAdapter);
		// Defaults to the no-link entry; the search below moves the selection when LINK_1 matches
		// a name.
		MainGroup.setSelection(0);
		// select active one
		int i = 0;
		// The loop scans all entries, including the no-link entry at 0, and the first
		// case-insensitive match wins through break.
		if(PGMData.LINK_1 != null)
		{
			// Selection name
			for(String Dept:MainSpinnerLayout)
			{
				// Entries and LINK_1 are both trimmed before comparing, so padding on either side
				// does not prevent a match.
				if(Dept.trim().equalsIgnoreCase(PGMData.LINK_1.trim()) == true)
				{
						MainGroup.setSelection(i);
						break;
				}
				// increase counter
				i ++;
			}
		}
		// Unlike the other pickers, this listener writes LINK_1 on every call, the automatic first
		// one included. On load LINK_1 is therefore replaced by the displayed entry, which is the
		// no-link caption when nothing matched.
		MainGroup.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			// Here the flag only stops the first, automatic call from setting IsChanged.
			boolean IsAutoSelect = true;

			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int arg2, long arg3)
			{
				// check if large format
				if(ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true)
					// increase size of font
					((TextView)view).setTextSize(25);
				// store selection
				PGMData.LINK_1 = MainGroup.getSelectedItem().toString().trim();
				// Only selections after the first one mark the record changed.
				if(IsAutoSelect == false)
					// set change state
					IsChanged = true;
				IsAutoSelect = false;
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}
		});
	}
	/**
	 * Order entry picker for action 11: key names from the code 238 list, then the code 270 list,
	 * behind a no-link entry, with the choice stored in LINK_1.
	 */
	private void CreateOrderEntrySetting()
	{
		// create new line
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ORDERENTRY_SYSTEM));
		Spinner ReportSpinner = new Spinner(this);
		// Both function lists are merged into this one list, so positions run across the two lists
		// in the order they are added.
		List<FuncPGMData> FuncData  = new ArrayList<FuncPGMData>();
		// create layout
		GuideLayout.addView(ReportSpinner,new LayoutParams(ScreenPos.SPINNERWIDTHSIZE,LayoutParams.MATCH_PARENT));
		// create function list
		List<String> Layout = new ArrayList<String>();
		// selection entry
		int Select = 0;
		int n = 1;
		// get list of Key Function Codes
		FuncData.addAll(new FunctionDB().GetKeyBoardFuncCodes(238));
		// Codes 270 come after codes 238; with duplicate names across the lists the later position
		// is the one preselected.
		FuncData.addAll(new FunctionDB().GetKeyBoardFuncCodes(270));
		// create empty entry
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
		// n tracks the spinner position of each name (FuncData index + 1) to find the entry
		// matching LINK_1.
		for(FuncPGMData KeyData : FuncData)
		{
			// add entry
			Layout.add(KeyData.KeyName);
			// is selected T
			if(KeyData.KeyName.trim().compareToIgnoreCase(PGMData.LINK_1.trim()) == 0)
				Select = n;
			// increase counter
			n++;
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// set spinners
		ReportSpinner.setAdapter(dataAdapter);
		// select stored entry
		ReportSpinner.setSelection(Select);
		// create listener
		ReportSpinner.setOnItemSelectedListener
		(
				new OnItemSelectedListener()
				{
					// Ignores the automatic first selection, so LINK_1 keeps its stored value
					// until the user picks an entry.
					boolean IsAutoSelect = true;
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
					{
						// check if large format
						if(ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true)
							// increase size of font
							((TextView)view).setTextSize(25);
						if(IsAutoSelect == false)
						{
							// set setting
							PGMData.LINK_1 = ReportSpinner.getSelectedItem().toString().trim();
							// changes made
							if(IsAutoSelect == false)
								IsChanged = true;
							}
						IsAutoSelect = false;
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent)
					{
					}
				}
		);
	}
	/**
	 * RspFunc callbacks: this activity serves as the context and its MainLayout as the layout for
	 * callers that hold this response object.
	 */
	@Override
	public Context GetMainContext()
	{
		return(this);
	}

	@Override
	public RelativeLayout GetMainLayout()
	{
		return(MainLayout);
	}

	/**
	 * Scanner, key and button events are not used on this screen; these handlers do nothing and
	 * return 0.
	 */
	@Override
	public int ExecuteScanner(String EANCode)
	{
		// no operation
		return(0);
	}

	@Override
	public int ExecuteDallasKey(String DallasID)
	{
		// no operation
		return(0);
	}

	/**
	 * An NFC key is answered with ERR_WRONGMODE instead of being ignored.
	 */
	@Override
	public int ExecuteNFCKey(String NFCID)
	{
		return(ErrorNo.ERR_WRONGMODE);
	}

	@Override
	public int ExecuteDelButton()
	{
		// no operation
		return(0);
	}

	@Override
	public int ExecuteBreakButton()
	{
		// no operation
		return(0);
	}

	/**
	 * Highlight handling: resets the previously highlighted row to the default background and
	 * black text, then shows the tapped view in white on black and remembers its id. Only views
	 * found inside ScrollViewLayout are changed.
	 */
	@Override
	public void onClick(View v)
	{
		// acknowledge errors
		PGMErrorGuide.ClearError();
		// is a last key active
		if(LastTouchPos != 0)
		{
			// activate last key
			TextView LastView = (TextView)ScrollViewLayout.findViewById(LastTouchPos);
			// set colors of last view
			if(LastView != null)
			{
				// Restores the same background set on MainLayout in onCreate.
				LastView.setBackgroundColor(-2894893);
				LastView.setTextColor(Color.BLACK);
			}
			// no Last one
			LastTouchPos = 0;
		}
		// set colors of touched view
		TextView TouchView = (TextView)ScrollViewLayout.findViewById(v.getId());
		// A view outside ScrollViewLayout is not found, so nothing is highlighted and LastTouchPos
		// stays 0.
		if(TouchView != null)
		{
			// set touched 
			TouchView.setBackgroundColor(Color.BLACK);
			// Clearing focus afterwards lets any focused input field commit its value through its
			// focus-loss listener.
			TouchView.setTextColor(Color.WHITE);
			// set last pos
			LastTouchPos = v.getId();
			// clear possible focus
			getWindow().getDecorView().clearFocus();
		}
	}
}
