/*
 * Shows a selectable list of multi-EAN main codes and routes each choice to the MultiEANSetting
 * screen. onCreate builds the headline, a scroll area, three key buttons and the list. The list
 * has a "new entry" row with the ID EndID, followed by one row per MultiEANDB record with IDs
 * counting up from EndID+1. LastTouchPos holds the highlighted row's ID and is the state shared by
 * the buttons, row clicks and delete. A code can be typed into a pop-up dialog or scanned; either
 * way it is checked against ItemDB before the setting screen opens. When that screen returns
 * RESULT_FIRST_USER, the list is rebuilt.
 */
package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.ItemDB.ItemPGMData;
import de.gartemex.android.cashreg.database.system.MultiEANDB;
import de.gartemex.android.cashreg.database.system.MultiEANDB.MultiEANCode;
import de.gartemex.android.cashreg.device.ScannerDriver;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class MultiEANTbl extends PGMDisplay implements OnClickListener, RspFunc{

	final int	NumOfButton = 3;
	/**
	 * Code field of the entry dialog. It is recreated each time the dialog opens, so the listeners
	 * and the Edit button always work on the newest one.
	 */
	EditText	RandomCodeInput;

	/**
	 * Panel of the entry dialog, added on top of MainLayout and removed once the typed code has
	 * been processed.
	 */
	RelativeLayout BackGroundView;
	private ErrorGuide	PGMErrorGuide;
	/**
	 * When true, the first Cancel press shows ERR_PGMCHANGE and clears the flag, so a second press
	 * closes the screen.
	 */
	private boolean		IsChanged = false;
	
	/**
	 * View ID of the highlighted row, or 0 when nothing is selected. EndID means the "new entry"
	 * row is selected.
	 */
	private int LastTouchPos = 0;
	/**
	 * Stops the EAN lookup from running twice. The DONE action calls clearFocus(), which fires the
	 * focus-loss branch again. Cleared in onActivityResult and when the entry dialog is opened.
	 */
	private boolean IsAlreadyExecute = false;
	
	/**
	 * Replaced with a fresh list from the database on every table build.
	 */
	List<MultiEANCode> AllData = new ArrayList<MultiEANDB.MultiEANCode>();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, which follows.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.main);

		MainLayout = (RelativeLayout) findViewById(R.id.MainScreen);
		MainLayout.setBackgroundColor(0xFFD3D3D3);
		PGMErrorGuide = new ErrorGuide(this, MainLayout);
		MyContext = this;

		NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));

		CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_MULTI_EANTABLE));
		// The scroll area gets the display height minus the headline and the key line, so the key
		// buttons fit below it.
		CreateHorizontalScrollArea(DispWidth, DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);
		CreateKeyButtonArea();
		// The table is built last: its first row is highlighted through SetTouchSelect, which
		// needs the scroll area to exist.
		CreateMultiEANTable();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The setting screen signals changed data this way. Old rows are removed first so their
		// IDs can be reused, and the selection is reset so the rebuild does not open the setting
		// screen again.
		if (resultCode == RESULT_FIRST_USER) {			// Rebuild the table
			LastTouchPos = 0;
			ScrollViewLayout.removeAllViews();
			CreateMultiEANTable();
		}
		// Reset in every case so the next typed code can be looked up.
		IsAlreadyExecute = false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back Key not allow for Mobile
		if (keyCode == KeyEvent.KEYCODE_BACK && (MainActivity.IsMobile == true || ModelSupport.getInstance().HasSensorBackKey())) {
			return true;
		}
		// Each key press is passed to ScannerDriver before the normal key handling.
		ScannerDriver.StartKeyToScanCode(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key releases are passed to ScannerDriver as well.
		ScannerDriver.AddKeyToScanCode(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}

	private void CreateKeyButtonArea() {
		KeyButtonLayout = new RelativeLayout(this);
		LayoutParams	ScrollAreaLayout = new RelativeLayout.LayoutParams(DispWidth,ScreenPos.KeyLineSize);

		ScrollAreaLayout.addRule(RelativeLayout.BELOW,PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
		ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);

		// Button Cancel
		Button CancelButton = new ExtButton(this);
		// Each of the three buttons takes a third of the width less 24 pixels and has an 8-pixel
		// left margin. For example, DispWidth 1024 gives (1024-24)/3 = 333 per button, and
		// 3×(333+8) = 1023 fits.
		LayoutParams ButtonLayout = new RelativeLayout.LayoutParams((DispWidth - 24) / 3, ScreenPos.KeySizeHeigth);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		ButtonLayout.setMargins(8, 5, 0, 0);
		CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
		CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		KeyButtonLayout.addView(CancelButton, ButtonLayout);
		CancelButton.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				new KeyButton(MyContext).DoKeyClick();
				PGMErrorGuide.ClearError();
				if (IsChanged == true) {
					IsChanged = false;
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
				} else
					finish();
			}
		});

		// Item Data
		Button ItemEdit = new ExtButton(this);
		LayoutParams SaveLayout = new RelativeLayout.LayoutParams((DispWidth - 24) / 3, ScreenPos.KeySizeHeigth);
		SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		// Edit is placed right of Cancel and Delete right of Edit, so each ID must be set before
		// the next button's rule refers to it.
		SaveLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		SaveLayout.setMargins(8, 5, 0, 0);
		ItemEdit.setText(SysMsg.GetPGMText(SysMsg.PGM_EDIT));
		ItemEdit.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_EDIT_ID));
		KeyButtonLayout.addView(ItemEdit, SaveLayout);
		ItemEdit.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				new KeyButton(MyContext).DoKeyClick();
				
				// The "new entry" row opens the code dialog. Any other selected row opens its
				// settings. With no selection, ERR_PGMSELECT is shown.
				if(LastTouchPos != 0) {
					if(LastTouchPos == PGMScreenIds.GetScreenID(PGMScreenIds.EndID)) {
						CreateEANNumberEntry();
						RandomCodeInput.requestFocus();
					}
					else {
						StartProgramming();
					}
				}
				else {
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGMSELECT);
				}
			}
		});

		// Button Delete
		Button ClearButton = new ExtButton(this);
		LayoutParams NewLayout = new RelativeLayout.LayoutParams((DispWidth - 24) / 3, ScreenPos.KeySizeHeigth);
		NewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		NewLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_EDIT_ID));
		NewLayout.setMargins(8, 5, 0, 0);
		ClearButton.setText(SysMsg.GetPGMText(SysMsg.PGM_DEL));
		ClearButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
		KeyButtonLayout.addView(ClearButton, NewLayout);
		ClearButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				new KeyButton(MyContext).DoKeyClick();
				// Only a confirmation message is shown here; the records are removed in
				// ExecuteDelButton.
				PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_DEL_CONFIRM);
			}
		});

	}

	/**
	 * Create EAN Number Entry Dialog
	 */
	private void CreateEANNumberEntry() {
		// Cleared so the lookup can run once for this new dialog.
		IsAlreadyExecute = false;
		// Centres the dialog horizontally: half the screen width minus half the dialog width.
		int		ErrorWinPosX = ScreenPos.MAXSCREEN_WIDTH / 2 - ScreenPos.ERROR_WIDTH / 2;
		// Centres the dialog vertically, then raises it by 50 pixels.
		int		ErrorWinPosY = ScreenPos.MAXSCREEN_HEIGTH / 2 - ScreenPos.SINGLEERROR_HEIGTH / 2 - 50;
		// Picks an ID beyond all row IDs. With n records there are n+1 children and rows use
		// EndID..EndID+n, so for n=2 the dialog gets EndID+6.
		int		MyViewID = ScrollViewLayout.getChildCount() + PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 3;

		BackGroundView = new RelativeLayout(this);
		LayoutParams	MainViewLayout = new RelativeLayout.LayoutParams(ScreenPos.ERROR_WIDTH, ScreenPos.ERRORMAIN_HEIGTH);
		MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		MainViewLayout.setMargins(ErrorWinPosX, ErrorWinPosY, 0, 0);
		BackGroundView.setId(MyViewID);
		BackGroundView.setBackgroundColor(0xFFD3D3D3);
		MainLayout.addView(BackGroundView, MainViewLayout);

		// Line 1
		TextView EANTextEntry = new TextView(this);
		LayoutParams	EANTextLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.KeySizeHeigth);
		EANTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		EANTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		EANTextLayout.setMargins(0, 10, 0, 0);
		EANTextEntry.setText(SysMsg.GetPGMText(SysMsg.PGM_EAN_CODE_ENTRY));
		EANTextEntry.setTextSize(ScreenPos.ITEMPGMSIZE);
		EANTextEntry.setTextColor(Color.BLACK);
		BackGroundView.addView(EANTextEntry, EANTextLayout);

		// Line 2
		RandomCodeInput = new ExtEditText(this);
		LayoutParams	EditTextLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.KeySizeHeigth);
		EditTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		EditTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		EditTextLayout.setMargins(10, 60, 0, 0);
		RandomCodeInput.setId(ScrollViewLayout.getChildCount() + PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 3);
		RandomCodeInput.setMaxLines(1);
		RandomCodeInput.setWidth(ScreenPos.EditViewSize);
		RandomCodeInput.setMaxEms(14);

		RandomCodeInput.setTypeface(Typeface.MONOSPACE);

		RandomCodeInput.setInputType(InputType.TYPE_CLASS_TEXT);
		RandomCodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);	
		
		BackGroundView.addView(RandomCodeInput, EditTextLayout);

		RandomCodeInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus, the field is limited to 14 characters, its text is selected so typing
				// replaces it, and the soft keyboard is shown.
				if (hasFocus) {
					int maxLength = 14;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					RandomCodeInput.setFilters(FilterArray);
					RandomCodeInput.selectAll();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
					imm.showSoftInput(RandomCodeInput, 0);
				} else {
					// On focus loss, the code is trimmed and looked up in ItemDB, where 0 means no
					// item has it. The dialog and keyboard are removed first. An unknown code
					// shows ERR_MULTI_MAIN_NOTEXIST; a known one opens MultiEANSetting with
					// DBRecNo 0 and the typed code.
					if(IsAlreadyExecute == false) {
						IsAlreadyExecute = true;
						
						int	DBRecNo;
						
						String RndCode = new String();
						RndCode = RandomCodeInput.getText().toString().trim();
	
						DBRecNo = new ItemDB().IsItemCodeExists(RndCode);
						RandomCodeInput.clearFocus();
						// The dialog is taken off the screen before any error is shown or the
						// setting screen starts.
						MainLayout.removeView(BackGroundView);
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(RandomCodeInput.getWindowToken(), 0);
						// The system bar is hidden again, because showing the soft keyboard may
						// have brought it back.
						NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());

						if(DBRecNo == 0) {
							PGMErrorGuide.CreateError(ErrorNo.ERR_MULTI_MAIN_NOTEXIST);
						}
						else {
							Intent intent = new Intent(MainActivity.getMainContext(), MultiEANSetting.class);
							intent.putExtra("DBRecNo", 0);
							intent.putExtra("RndCode", RndCode);
							startActivityForResult(intent, 1);
						}
					}
				}
			}
		});

		RandomCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,	KeyEvent event) {
				// DONE runs the same lookup as focus loss and returns true to consume the action.
				// If the lookup already ran, it returns false and the action goes on to default
				// handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if(IsAlreadyExecute == false) {
						IsAlreadyExecute = true;
				
						int	DBRecNo;
						
						String RndCode = new String();
						RndCode = RandomCodeInput.getText().toString().trim();
	
						DBRecNo = new ItemDB().IsItemCodeExists(RndCode);
						RandomCodeInput.clearFocus();
						MainLayout.removeView(BackGroundView);
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(RandomCodeInput.getWindowToken(), 0);
						NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());

						if(DBRecNo == 0) {
							PGMErrorGuide.CreateError(ErrorNo.ERR_MULTI_MAIN_NOTEXIST);
						}
						else {
							Intent intent = new Intent(MainActivity.getMainContext(), MultiEANSetting.class);
							intent.putExtra("DBRecNo", 0);
							intent.putExtra("RndCode", RndCode);
							startActivityForResult(intent, 1);
						}
						return true;
					}
				}
				return false;
			}
		});
	}

	private void CreateMultiEANTable() {
		int	LastID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 1;		// First position after the new entry line
		
		// Rows are built from this fresh list, in the order MultiEANDB returns them.
		AllData = new MultiEANDB().GetAllEANCodes();
		Iterator<MultiEANCode> ite = AllData.iterator();
		
		// The "new entry" row must be added first so it takes EndID and sits above the records.
		SetNewRecordInfo();
		
		while (ite.hasNext()) {
			RegView	ItemView = new RegView(this);
			ItemPGMData		ItemData = new ItemPGMData();
			MultiEANCode	MultiData = ite.next();
			
			// The item text for the row's second column comes from the item whose code equals the
			// main EAN.
			ItemData = new ItemDB().GetItemByRandomCode(MultiData.MainEAN);

			ItemView.setOnClickListener(this);
			if(ModelSupport.getInstance().IsVerticalPGM())
				ItemView.setTextSize(ScreenPos.ListTextSize);
			else
				ItemView.setTextSize(ScreenPos.SelectTextHigth);
			ItemView.setText(CreateStringEntry(MultiData.MainEAN.trim(), ItemData.ItemText.trim(), 0));
			// A non-zero record number marks a real record; onClick uses 0 to recognise the "new
			// entry" row.
			ItemView.DispDtl = MultiData.DBRecNo;	
			// StartProgramming and ExecuteDelButton read the main code from here.
			ItemView.DetailItem.RndCode = MultiData.MainEAN;
			ItemView.setId(LastID++);						// Create Next Position

			ScrollViewLayout.addView(ItemView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		}
	}
	
	private void SetNewRecordInfo() {
		RegView	ItemView = new RegView(this);
		StringBuffer NewEntry = new StringBuffer(24);
		
		NewEntry.append(SysMsg.GetPGMText(SysMsg.PGM_NEWENTRY));
		
		ItemView.setOnClickListener(this);
		if(ModelSupport.getInstance().IsVerticalPGM())
			ItemView.setTextSize(ScreenPos.ListTextSize);
		else
			ItemView.setTextSize(ScreenPos.SelectTextHigth);
		
		// "---" fills the code column, since this row has no code yet.
		ItemView.setText(CreateStringEntry("---", NewEntry.toString().trim(), 0));
		ItemView.DispDtl = 0;
 		ItemView.setId(PGMScreenIds.GetScreenID(PGMScreenIds.EndID));
		ScrollViewLayout.addView(ItemView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		
		// Callers set LastTouchPos to 0 beforehand, so this only highlights the row; if EndID were
		// already selected, it would open the settings instead.
		SetTouchSelect(ItemView.getId());
	}

	private void StartProgramming() {
		// The row's record number and main code are passed to MultiEANSetting; request code 1
		// leads back to onActivityResult.
		RegView TouchView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
		
		Intent intent = new Intent(MainActivity.getMainContext(), MultiEANSetting.class);
		intent.putExtra("DBRecNo", TouchView.DispDtl);
		intent.putExtra("RndCode", TouchView.DetailItem.RndCode);
		startActivityForResult(intent, 1);
	}
	
	private void SetTouchSelect(int ID) {
		// A second tap on the row that is already highlighted opens its settings.
		if(LastTouchPos == ID) {
			StartProgramming();
		}
		else {
			// Restores the previous row to grey-on-black before the new one is highlighted.
			if(LastTouchPos != 0) {
				RegView LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
				if(LastView != null) {		// Prohibit Crash
					LastView.setBackgroundColor(0xFFD3D3D3);
					LastView.setTextColor(Color.BLACK);
				}
				// Cleared even when the old row is gone, so a missing new row leaves nothing
				// selected.
				LastTouchPos = 0;
			}
			RegView TouchView = (RegView) ScrollViewLayout.findViewById(ID);
			if(TouchView != null) {		// Prohibit Crash
				TouchView.setBackgroundColor(Color.BLACK);
				TouchView.setTextColor(Color.WHITE);
				LastTouchPos = ID;
			}
		}
	}
	
	/**
	 * Builds a fixed-column line on a blank template. The code is right-aligned to end at column
	 * 14, the text starts at column 16, and a price level above 1 is written at column 42. For
	 * example, "123" fills columns 11 to 13. A code longer than 14 characters makes the start
	 * index negative.
	 */
	private String CreateStringEntry(String RndCode, String ItemText, int PriceLevel) {
		StringBuffer EntryText = new StringBuffer();

		char[] BlankText = {' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',
												' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',};

		EntryText.append(BlankText);
		EntryText.replace(14 - RndCode.length(), 14, RndCode);
		EntryText.replace(16, ItemText.length() + 16, ItemText);
		if(PriceLevel > 1) {
			new String();
			String PriceSft = Integer.toString(PriceLevel);
			EntryText.replace(42, PriceSft.length() + 42, PriceSft);
		}
		return(EntryText.toString());
	}
	
	public void onResume() {
		super.onResume();
		// Registers this screen with DevicePGMTable as the target of its callbacks, such as
		// scanned codes and the button handlers below, each time it comes to the front.
		DevicePGMTable.SetResponce(this);
		Guidance.getInstance().ClearGuidanceMSGBox();
	}

	@Override
	public int ExecuteScanner(String EANCode) {
		// A scanned code that already exists as a multi code is rejected; then it must be an
		// existing item code. Only then does the setting screen open, here with the item's record
		// number, and 0 is returned.
		if(new MultiEANDB().IsMultiCodeExist(EANCode) == true) {
			return(ErrorNo.ERR_MULTI_CODE_EXIST);
		}
		int DBRecNo = new ItemDB().IsItemCodeExists(EANCode);
		if(DBRecNo == 0) {
			return(ErrorNo.ERR_MULTI_MAIN_NOTEXIST);
		}
		
		Intent intent = new Intent(MainActivity.getMainContext(), MultiEANSetting.class);
		intent.putExtra("DBRecNo", DBRecNo);
		intent.putExtra("RndCode", EANCode);
		startActivityForResult(intent, 1);
		
		return(0);
	}
	
	@Override
	public int ExecuteDallasKey(String DallasID) {
		// Dallas keys are refused on this screen.
		return(ErrorNo.ERR_WRONGMODE);
	}

	@Override
	public int ExecuteNFCKey(String NFCID) {
		// NFC keys are refused on this screen.
		return(ErrorNo.ERR_WRONGMODE);
	}

	@Override
	public Context GetMainContext() {
		return this;
	}
	
	@Override
	public RelativeLayout GetMainLayout() {
		return MainLayout;
	}

	@Override
	public int ExecuteDelButton() {
		// Clears the confirmation message before anything else.
		PGMErrorGuide.ClearError();
		// With nothing selected, or the selected row gone, nothing is deleted and 0 is still
		// returned.
		if(LastTouchPos != 0) {
			RegView LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
			if(LastView != null) {		// Prohibit Crash
				MultiEANDB		MultiDB = new MultiEANDB();
				List<MultiEANCode>	DelMulti = new ArrayList<MultiEANDB.MultiEANCode>();
				// Every record returned for the selected main code is deleted one by one by record
				// number. The list is then rebuilt with the selection cleared.
				DelMulti = MultiDB.GetAllDepenceEAN(LastView.DetailItem.RndCode);
				Iterator<MultiEANCode> ite = DelMulti.iterator();
				while (ite.hasNext()) {
					MultiEANCode	MultiData = ite.next();
					MultiDB.DeleteData(MultiData.DBRecNo);
				}
				LastTouchPos = 0;
				ScrollViewLayout.removeAllViews();
				CreateMultiEANTable();
			}
		}

		return(0);
	}

	@Override
	public int ExecuteBreakButton() {
		PGMErrorGuide.ClearError();
		// Only the confirmation message is removed; no data changes.
		return(0);
	}

	@Override
	public void onClick(View v) {
		RegView ItemView = (RegView) ScrollViewLayout.findViewById(v.getId());
		if (ItemView != null) {
			// The "new entry" row opens the code dialog at once. Other rows are selected, or
			// opened when already selected.
			if(ItemView.DispDtl == 0) {
				CreateEANNumberEntry();
				RandomCodeInput.requestFocus();
			}
			else {
				SetTouchSelect(v.getId());
			}
		}
	}

}
