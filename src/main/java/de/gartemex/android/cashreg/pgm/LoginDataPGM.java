/*
 * Lets the user edit six stored login records, numbered 1 to 6 and loaded from LoginDataDB, on one
 * full-screen page. onCreate loads or inserts each record, then builds a headline, a scroll area
 * of labeled entry rows grouped into sections, and a Cancel/Save key row below it. Each entry row
 * holds a final reference to its section's record and copies its text into that record on focus
 * loss or on the IME Done action, raising both the record's IsChanged flag and the page-wide
 * IsChanged flag. Save journals and updates every flagged record by its number and closes the
 * screen; Cancel warns once when the page flag is set. Scanner, Dallas key and NFC input are
 * refused with ERR_WRONGMODE.
 */
package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.system.LoginDataDB;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.pgm.journal.LoginDataJournal;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;
import de.gartemex.android.cashreg.main.define.ErrorNo;

/**
 * Acts both as the activity, through PGMDisplay, and as the RspFunc object handed to
 * DevicePGMTable in onCreate; the RspFunc overrides at the end refuse device input and leave the
 * Del and Break buttons doing nothing.
 */
public class LoginDataPGM extends PGMDisplay implements RspFunc {

	/**
	 * Record number 1, edited by the CreateGuradoEntry section. Each of the six record fields is
	 * shared by every row of its section, and those rows write straight into it, so Save reads the
	 * edits from these objects without going back to the views. The number used to load a record
	 * in onCreate must match the number passed with it to StoreChanges and UpdateData on Save.
	 */
	private LoginDataDB.LoginData LogData;
	/**
	 * Record 2; besides its text fields it carries the Currency string and the PGM bits toggled by
	 * the test-system checkbox.
	 */
	private LoginDataDB.LoginData BlueCodeData;
	/**
	 * Record 3; its Password holds the API key text, and its ShopID and UserName both receive the
	 * offering ID text.
	 */
	private LoginDataDB.LoginData PoinzData;
	/**
	 * Record 4; UserName holds the URL row's text, Password the API key and ShopID the installer
	 * row.
	 */
	private LoginDataDB.LoginData DojoData;
	/**
	 * Records 5 and 6 share one layout: the URL text goes into UserName, the password into
	 * Password and the public ID into ShopID.
	 */
	private LoginDataDB.LoginData ProposData;
	private LoginDataDB.LoginData eReceiptData;
	private final int KeyNum  =2;
	private ErrorGuide PGMErrorGuide;
	/**
	 * Page-wide flag, raised as soon as any field gains focus or the checkbox is clicked, even if
	 * no text changes; only the Cancel button reads it and resets it.
	 */
	private boolean IsChanged = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		MainLayout = (RelativeLayout)findViewById(R.id.MainScreen);
		MainLayout.setBackgroundColor(-2894893);
		// Error display attached to the main layout; both key buttons clear it before acting, and
		// Cancel uses it for the unsaved-changes warning.
		PGMErrorGuide = new ErrorGuide(this,MainLayout);
		NavigationBar.DoHideSysBar(this,findViewById(R.id.MainScreen));
		
		//Initialize LoginData
		LoginDataDB LoginDB = new LoginDataDB();
		// A DBRecNo of 0 is treated as "not yet in the database", so such a record is inserted at
		// once. Save later calls only UpdateData and never InsertData, which makes this the only
		// place a row for numbers 1 to 6 is created.
		LogData = LoginDB.GetLoginData(1);
		if (LogData.DBRecNo == 0) LoginDB.InsertData(LogData);
		BlueCodeData = LoginDB.GetLoginData(2);
		if (BlueCodeData.DBRecNo == 0) LoginDB.InsertData(BlueCodeData);
		PoinzData = LoginDB.GetLoginData(3);
		if (PoinzData.DBRecNo == 0) LoginDB.InsertData(PoinzData);
		DojoData = LoginDB.GetLoginData(4);
		if (DojoData.DBRecNo == 0) LoginDB.InsertData(DojoData);
		ProposData = LoginDB.GetLoginData(5);
		if (ProposData.DBRecNo ==0) LoginDB.InsertData(ProposData);
		eReceiptData = LoginDB.GetLoginData(6);
		if (eReceiptData.DBRecNo ==0) LoginDB.InsertData(eReceiptData);

		CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_LOGIN_DATA));
		// The scroll area takes the display height minus the headline and the key line. With a
		// height of 800, a headline of 60 and a key line of 80, for example, it gets 800 − 60 − 80
		// = 660.
		CreateHorizontalScrollArea(DispWidth,DispHeight-ScreenPos.HeadLineSize-ScreenPos.KeyLineSize);
		// Must come after CreateHorizontalScrollArea, because the key row is placed BELOW the
		// scroll area's screen ID.
		CreateKeyButtonArea(DispWidth,ScreenPos.KeyLineSize);
		// Each section builder adds its rows through AddNextLine in sequence and ends with
		// CreateLine, so the order of these calls decides which records the rows belong to and how
		// they are grouped.
		CreateGuradoEntry();
		CreateBlueCodeEntry();
		CreatePoinzEntry();
		CreateDojoEntry();
		CreateProposEntry();
		CreateeReceiptEntry();

		// Hands this object to DevicePGMTable as its RspFunc; the ExecuteScanner, ExecuteDallasKey
		// and ExecuteNFCKey overrides below are the methods that object provides.
		DevicePGMTable.SetResponce(this);

		final View decorView = getWindow().getDecorView();
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			public void onSystemUiVisibilityChange(int visibility) {
				// A cleared HIDE_NAVIGATION bit means the navigation bar has become visible again,
				// so it is hidden once more to keep the page full screen.
				if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
					NavigationBar.DoHideSysBar(MyContext,getWindow().getDecorView());
				}
			}
		});
		// Only on API level 31 and above (SDK_INT > 30) does the window pan instead of resizing
		// when the soft keyboard opens, keeping the focused row in view.
		if (Build.VERSION.SDK_INT > 30) getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

	}
	
    /**
     * Builds the key row under the scroll area with Cancel on the left and Save to its right.
     */
    private void CreateKeyButtonArea(int Width,int Height) {
    	KeyButtonLayout = new RelativeLayout(this);
    	RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(Width,Height);
    	ScrollAreaLayout.addRule(RelativeLayout.BELOW,PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        MainLayout.addView(KeyButtonLayout,ScrollAreaLayout);

        Button CancelButton = new ExtButton(this);
        // Each button is (Width − 24) / 2 wide with an 8 px left margin. For a width of 1280, each
        // button is 628 wide, and 8 + 628 + 8 + 628 = 1272 leaves 8 on the right.
        RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams((Width-24)/2,ScreenPos.KeySizeHeigth);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        ButtonLayout.setMargins(8,5,0,0);
        CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
        CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        KeyButtonLayout.addView(CancelButton,ButtonLayout);
    	CancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
                PGMErrorGuide.ClearError();
                // Cancel works in two steps. The first press with edits pending resets the page
                // flag and shows ERR_PGMCHANGE. The next press finds the flag false and closes the
                // screen without calling UpdateData, so the in-memory edits are not written.
                if (IsChanged) {
					IsChanged = false;
                    PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
                } else {
                    finish();
                }
            }
		});
    	
        Button SaveButton = new ExtButton(this);
        RelativeLayout.LayoutParams SaveLayout = new RelativeLayout.LayoutParams((Width-24)/2,ScreenPos.KeySizeHeigth);
        SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        // Placed RIGHT_OF the Cancel button, which only works because the Cancel button's ID was
        // set when it was created above.
        SaveLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        SaveLayout.setMargins(8,5,0,0);
        SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
        SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
        KeyButtonLayout.addView(SaveButton,SaveLayout);
    	SaveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			    PGMErrorGuide.ClearError();
			    // Runs before the flag checks. The rows copy their text into the records only on
			    // focus loss or IME Done. The record flags are raised when a row gains focus, when
			    // the checkbox is clicked, or, for the API key row, when that row loses focus.
			    CLearFocus();
			    // For each record whose flag is set, a journal entry is stored first and then the
			    // database row is updated, both with the record's number from 1 to 6. Records left
			    // untouched get neither call. A record whose row was only focused, without typing,
			    // is still flagged and is rewritten.
			    if (LogData.IsChanged) {
					new LoginDataJournal().StoreChanges(LogData,1);
			    	new LoginDataDB().UpdateData(LogData,1);
			    }
			    if (BlueCodeData.IsChanged) {
					new LoginDataJournal().StoreChanges(BlueCodeData,2);
			    	new LoginDataDB().UpdateData(BlueCodeData,2);
			    }
				if (PoinzData.IsChanged) {
					new LoginDataJournal().StoreChanges(PoinzData,3);
					new LoginDataDB().UpdateData(PoinzData,3);
				}
				if (DojoData.IsChanged) {
					new LoginDataJournal().StoreChanges(DojoData,4);
					new LoginDataDB().UpdateData(DojoData,4);
				}
				if (ProposData.IsChanged) {
					new LoginDataJournal().StoreChanges(ProposData,5);
					new LoginDataDB().UpdateData(ProposData,5);
				}
				if (eReceiptData.IsChanged) {
					new LoginDataJournal().StoreChanges(eReceiptData,6);
					new LoginDataDB().UpdateData(eReceiptData,6);
				}

			    // Closes the screen after the writes, whether or not any record was flagged.
			    finish();
			}
		});
    }

    /**
     * Section for record 1. It adds a title row with an empty TextView that only reserves
     * AddTextHigth of height, then user name, password and shop number rows, and ends with a
     * separator line.
     */
    private void CreateGuradoEntry() {
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_GURADOSYSTEM));
        TextView TextName = new TextView(this);
        GuideLayout.addView(TextName, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        CreateUserNameEntry(LogData);
		CreatePasswordEntry(LogData);
		CreateShopNoEntry(LogData);
		CreateLine();
    }

	/**
	 * Section for record 2: merchant ID into UserName, merchant key into Password, branch into
	 * ShopID, then the Currency row and the test-system checkbox.
	 */
	private void CreateBlueCodeEntry() {
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_BLUECODESYSTEM));
		TextView TextName = new TextView(this);
		GuideLayout.addView(TextName, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		CreateMerchantIDEntry(BlueCodeData);
		CreateMerchantKeyEntry(BlueCodeData);
		// CreateBranchEntry is shared by four sections. The message ID only chooses the label; the
		// text always goes into ShopID.
		CreateBranchEntry(BlueCodeData, SysMsg.PGM_BLUECODE_BRANCH);
		CreateCurrencyEntry();
		CreateBlueCodeTestEntry(BlueCodeData);
		CreateLine();
	}

	/**
	 * Section for record 3: API key into Password, and an offering ID row that, unlike the shared
	 * builders, is bound to PoinzData directly.
	 */
	private void CreatePoinzEntry() {
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_POINZSYSTEM));
		TextView TextName = new TextView(this);
		GuideLayout.addView(TextName, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		CreateAPIKeyEntry(PoinzData);
		CreateOfferingIDEntry();
		CreateLine();
	}

	private void CreateDojoEntry() {
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_DOJO_EFT));
		TextView TextName = new TextView(this);
		GuideLayout.addView(TextName, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		// CreateURLEntry and CreateAPIKeyEntry are the same builders used by the record 5, record
		// 6 and record 3 sections, so any change to them affects those sections as well.
		CreateURLEntry(DojoData);
		CreateAPIKeyEntry(DojoData);
		CreateBranchEntry(DojoData, SysMsg.PGM_DOJO_INSTALLER);
		CreateLine();
	}

	private void CreateProposEntry() {
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_PROPOS));
		TextView TextName = new TextView(this);
		GuideLayout.addView(TextName, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		CreateURLEntry(ProposData);
		CreatePasswordEntry(ProposData);
		CreateBranchEntry(ProposData,SysMsg.PGM_PUBLIC_ID);
		CreateLine();
	}

	private void CreateeReceiptEntry() {
		// Same rows as the record 5 section, but the title text is passed literally instead of
		// being looked up through SysMsg.
		LinearLayout GuideLayout = AddNextLine("EKaBS");
		TextView TextName = new TextView(this);
		GuideLayout.addView(TextName, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		CreateURLEntry(eReceiptData);
		CreatePasswordEntry(eReceiptData);
		CreateBranchEntry(eReceiptData,SysMsg.PGM_PUBLIC_ID);
		CreateLine();
	}

	private void CreateLine() {
		// AddNextLine with null gives a row without a label, which this separator then fills.
		LinearLayout GuideLayout = AddNextLine(null);
		TextView Line = new TextView(this);
		Line.setTypeface(Typeface.MONOSPACE);
		Line.setGravity(Gravity.CENTER);
		Line.setText("-------------------------------------------------");
		Line.setTextColor(Color.BLACK);
		// Only landscape full-HD models get text size 30 for the dash string; all others keep the
		// default size.
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) Line.setTextSize(30);
		GuideLayout.addView(Line, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
	}

	/**
	 * Edits LData.Password as a key of at most 50 typed characters. Unlike the other text rows,
	 * focus gain here raises only the page flag, and LData.IsChanged is set on focus loss, at the
	 * moment the text is copied into the record.
	 */
	private void CreateAPIKeyEntry(final LoginDataDB.LoginData LData) {
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_APIKEY));
		final EditText Password = new ExtEditText(this);
		Password.setMaxLines(1);
		Password.setMaxWidth(ScreenPos.DblEditViewSize);
		Password.setWidth(ScreenPos.DblEditViewSize);
		Password.setMaxEms(50);
		Password.setTypeface(Typeface.MONOSPACE);
		Password.setGravity(Gravity.END);
		Password.setText(LData.Password);
		Password.setInputType(InputType.TYPE_CLASS_TEXT);
		Password.setImeOptions(EditorInfo.IME_ACTION_DONE);
		GuideLayout.addView(Password, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		Password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// The length filter is installed on each focus gain. A LengthFilter limits new
				// input only; it does not shorten text that was already loaded from the record.
				if(hasFocus){
					int maxLength = 50;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					Password.setFilters(FilterArray);
					IsChanged = true;
				}
				else {
					// On focus loss the keyboard is hidden and the text is stored. Focus then
					// moves to FocusLayout, so no edit row is left focused.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(Password.getWindowToken(), 0);
					LData.Password = Password.getText().toString();
					LData.IsChanged = true;
					FocusLayout.requestFocus();
				}
			}
		});
		Password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// On Done the text is stored and focus is cleared. Clearing focus runs the
				// focus-loss branch above, which stores the same text again and raises the record
				// flag.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(Password.getWindowToken(), 0);
					LData.Password = Password.getText().toString();
					Password.clearFocus();
				}
				// Returning false leaves the IME's default handling of the action in place after
				// the text has been stored.
				return false;
			}
		});
	}

	/**
	 * Offering ID row bound to record 3 directly rather than through a parameter. The record flag
	 * is raised on focus gain, and focus loss does not move focus to FocusLayout.
	 */
	private void CreateOfferingIDEntry() {
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_OFFERING_ID));
		final EditText ShopNo = new ExtEditText(this);
		ShopNo.setMaxLines(1);
		ShopNo.setMaxWidth(ScreenPos.EditViewSize);
		ShopNo.setWidth(ScreenPos.EditViewSize);
		ShopNo.setMaxEms(50);
		ShopNo.setTypeface(Typeface.MONOSPACE);
		ShopNo.setGravity(Gravity.END);
		ShopNo.setText(PoinzData.ShopID);
		ShopNo.setInputType(InputType.TYPE_CLASS_TEXT);
		ShopNo.setImeOptions(EditorInfo.IME_ACTION_DONE);
		GuideLayout.addView(ShopNo, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		ShopNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					int maxLength = 50;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					ShopNo.setFilters(FilterArray);
					IsChanged = true;
					PoinzData.IsChanged = true;
				}
				else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ShopNo.getWindowToken(), 0);
					PoinzData.ShopID = ShopNo.getText().toString();
					// UserName receives the same text as ShopID, so after any edit the two fields
					// of record 3 are equal.
					PoinzData.UserName = ShopNo.getText().toString();
				}
			}
		});
		ShopNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ShopNo.getWindowToken(), 0);
					PoinzData.ShopID = ShopNo.getText().toString();
					PoinzData.UserName = ShopNo.getText().toString();
					ShopNo.clearFocus();
				}
				return false;
			}
		});
	}

	/**
	 * Edits CodeData.UserName, at most 50 typed characters. Both flags are raised when the row
	 * gains focus, so Save writes the record even if the text stays the same.
	 */
	private void CreateMerchantIDEntry(final LoginDataDB.LoginData CodeData) {
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_BLUECODE_ID));
		final EditText UserName = new ExtEditText(this);
		UserName.setMaxLines(1);
		UserName.setMaxWidth(ScreenPos.DblEditViewSize);
		UserName.setWidth(ScreenPos.DblEditViewSize);
		UserName.setMaxEms(50);
		UserName.setTypeface(Typeface.MONOSPACE);
		UserName.setGravity(Gravity.RIGHT);
		UserName.setText(CodeData.UserName);
		UserName.setInputType(InputType.TYPE_CLASS_TEXT);
		UserName.setImeOptions(EditorInfo.IME_ACTION_DONE);
		GuideLayout.addView(UserName, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		UserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					int maxLength = 50;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					UserName.setFilters(FilterArray);
					IsChanged = true;
					CodeData.IsChanged = true;
				}
				else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(UserName.getWindowToken(), 0);
					CodeData.UserName = UserName.getText().toString();
					FocusLayout.requestFocus();
				}
			}
		});
		UserName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(UserName.getWindowToken(), 0);
					CodeData.UserName = UserName.getText().toString();
					UserName.clearFocus();
				}
				return false;
			}
		});
	}

	/**
	 * Edits CodeData.Password in the same way, limited to 50 typed characters, with both flags
	 * raised on focus gain.
	 */
	private void CreateMerchantKeyEntry(final LoginDataDB.LoginData CodeData) {
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_BLUECODE_KEY));
		final EditText Password = new ExtEditText(this);
		Password.setMaxLines(1);
		Password.setMaxWidth(ScreenPos.DblEditViewSize);
		Password.setWidth(ScreenPos.DblEditViewSize);
		Password.setMaxEms(50);
		Password.setTypeface(Typeface.MONOSPACE);
		Password.setGravity(Gravity.RIGHT);
		Password.setText(CodeData.Password);
		Password.setInputType(InputType.TYPE_CLASS_TEXT);
		Password.setImeOptions(EditorInfo.IME_ACTION_DONE);
		GuideLayout.addView(Password, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		Password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					int maxLength = 50;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					Password.setFilters(FilterArray);
					IsChanged = true;
					CodeData.IsChanged = true;
				}
				else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(Password.getWindowToken(), 0);
					CodeData.Password = Password.getText().toString();
					FocusLayout.requestFocus();
				}
			}
		});
		Password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(Password.getWindowToken(), 0);
					CodeData.Password = Password.getText().toString();
					Password.clearFocus();
				}
				return false;
			}
		});
	}

	/**
	 * Edits CodeData.ShopID, at most 50 typed characters, under the label chosen by SysMsgID. On
	 * focus loss the text is stored but focus is not moved to FocusLayout.
	 */
	private void CreateBranchEntry(final LoginDataDB.LoginData CodeData, int SysMsgID) {
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsgID));
		final EditText ShopNo = new ExtEditText(this);
		ShopNo.setMaxLines(1);
		ShopNo.setMaxWidth(ScreenPos.EditViewSize);
		ShopNo.setWidth(ScreenPos.EditViewSize);
		ShopNo.setMaxEms(50);
		ShopNo.setTypeface(Typeface.MONOSPACE);
		ShopNo.setGravity(Gravity.RIGHT);
		ShopNo.setText(CodeData.ShopID);
		ShopNo.setInputType(InputType.TYPE_CLASS_TEXT);
		ShopNo.setImeOptions(EditorInfo.IME_ACTION_DONE);
		GuideLayout.addView(ShopNo, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		ShopNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					int maxLength = 50;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					ShopNo.setFilters(FilterArray);
					IsChanged = true;
					CodeData.IsChanged = true;
				}
				else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ShopNo.getWindowToken(), 0);
					CodeData.ShopID = ShopNo.getText().toString();
				}
			}
		});
		ShopNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ShopNo.getWindowToken(), 0);
					CodeData.ShopID = ShopNo.getText().toString();
					ShopNo.clearFocus();
				}
				return false;
			}
		});
	}

	/**
	 * Edits BlueCodeData.Currency. Here the em width and the length filter are both 3, so a fourth
	 * typed letter is rejected by the filter.
	 */
	private void CreateCurrencyEntry() {
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_BLUECODE_CURRENCY));
		final EditText ShopNo = new ExtEditText(this);
		ShopNo.setMaxLines(1);
		ShopNo.setMaxWidth(ScreenPos.EditViewSize);
		ShopNo.setWidth(ScreenPos.EditViewSize);
		// setMaxEms sets the view's width in ems, not the text length; the length limit comes from
		// the filter installed on focus gain.
		ShopNo.setMaxEms(3);
		ShopNo.setTypeface(Typeface.MONOSPACE);
		ShopNo.setGravity(Gravity.RIGHT);
		ShopNo.setText(BlueCodeData.Currency);
		ShopNo.setInputType(InputType.TYPE_CLASS_TEXT);
		ShopNo.setImeOptions(EditorInfo.IME_ACTION_DONE);
		GuideLayout.addView(ShopNo, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		ShopNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					int maxLength = 3;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					ShopNo.setFilters(FilterArray);
					IsChanged = true;
					BlueCodeData.IsChanged = true;
				}
				else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ShopNo.getWindowToken(), 0);
					BlueCodeData.Currency = ShopNo.getText().toString();
				}
			}
		});
		ShopNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ShopNo.getWindowToken(), 0);
					BlueCodeData.Currency = ShopNo.getText().toString();
					ShopNo.clearFocus();
				}
				return false;
			}
		});
	}

    /**
     * Checkbox that mirrors bit (1, 1) of LData.PGM, read with GetBitData and written with
     * ChangeBitData using the same two arguments.
     */
    private void CreateBlueCodeTestEntry(final LoginDataDB.LoginData LData) {
		// Uses the AddNextLine overload that also takes the label color, here black.
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ITEMPGM),Color.BLACK);
		final CheckBox UseTestSystem = new ExtCheckBox(this);
		UseTestSystem.setChecked(LData.PGM.GetBitData(1,1));
		UseTestSystem.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_BLUECODE_TESTSYSTEM));
		UseTestSystem.setTextColor(Color.BLACK);
		GuideLayout.addView(UseTestSystem, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
		UseTestSystem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A CheckBox toggles before its click listener runs, so isChecked() already
				// returns the new state that is written into the bit. Both flags are raised so
				// that Save persists it.
				LData.PGM.ChangeBitData(UseTestSystem.isChecked(),1,1);
				IsChanged = true;
				LData.IsChanged = true;
			}
		});
	}

    /**
     * Edits LData.UserName, limited to 32 typed characters by the filter installed on focus gain,
     * with a matching width of 32 ems.
     */
    private void CreateUserNameEntry(final LoginDataDB.LoginData LData) {
    	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_USERNAME));
		final EditText UserName = new ExtEditText(this);
		UserName.setMaxLines(1);
		UserName.setMaxWidth(ScreenPos.DblEditViewSize);
		UserName.setWidth(ScreenPos.DblEditViewSize);
		UserName.setMaxEms(32);
		UserName.setTypeface(Typeface.MONOSPACE);
		UserName.setGravity(Gravity.RIGHT);
		UserName.setText(LData.UserName);
	    UserName.setInputType(InputType.TYPE_CLASS_TEXT);
	    UserName.setImeOptions(EditorInfo.IME_ACTION_DONE);
	    GuideLayout.addView(UserName, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
	    UserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    int maxLength = 32;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    UserName.setFilters(FilterArray);
					IsChanged = true;
					LData.IsChanged = true;
                }
                else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(UserName.getWindowToken(), 0);
					LData.UserName = UserName.getText().toString();
					FocusLayout.requestFocus();
				}
            }
        });
        UserName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(UserName.getWindowToken(), 0);
                    LData.UserName = UserName.getText().toString();
					UserName.clearFocus();
				}
                return false;
            }
        });
    }

    /**
     * Edits LData.Password, limited to 40 typed characters, with the record flag raised on focus
     * gain. Used by the record 1, record 5 and record 6 sections.
     */
    private void CreatePasswordEntry(final LoginDataDB.LoginData LData) {
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_PASSWORD));
		final EditText Password = new ExtEditText(this);
		Password.setMaxLines(1);
		Password.setMaxWidth(ScreenPos.DblEditViewSize);
		Password.setWidth(ScreenPos.DblEditViewSize);
		Password.setMaxEms(40);
		Password.setTypeface(Typeface.MONOSPACE);
		Password.setGravity(Gravity.RIGHT);
		Password.setText(LData.Password);
		Password.setInputType(InputType.TYPE_CLASS_TEXT);
		Password.setImeOptions(EditorInfo.IME_ACTION_DONE);
		GuideLayout.addView(Password, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		Password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    int maxLength = 40;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    Password.setFilters(FilterArray);
					IsChanged = true;
					LData.IsChanged = true;
                }
                else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(Password.getWindowToken(), 0);
					LData.Password = Password.getText().toString();
					FocusLayout.requestFocus();
				}
            }
        });
        Password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(Password.getWindowToken(), 0);
                    LData.Password = Password.getText().toString();
					Password.clearFocus();
				}
                return false;
            }
        });
	}

    /**
     * Edits LData.ShopID, limited to 50 typed characters. Like the branch row, focus loss stores
     * the text without moving focus to FocusLayout.
     */
    private void CreateShopNoEntry(final LoginDataDB.LoginData LData) {
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_SHOP_NO));
		final EditText ShopNo = new ExtEditText(this);
		ShopNo.setMaxLines(1);
		ShopNo.setMaxWidth(ScreenPos.EditViewSize);
		ShopNo.setWidth(ScreenPos.EditViewSize);
		ShopNo.setMaxEms(50);
		ShopNo.setTypeface(Typeface.MONOSPACE);
		ShopNo.setGravity(Gravity.RIGHT);
		ShopNo.setText(LData.ShopID);
	    ShopNo.setInputType(InputType.TYPE_CLASS_TEXT);
	    ShopNo.setImeOptions(EditorInfo.IME_ACTION_DONE);
	    GuideLayout.addView(ShopNo, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
	    ShopNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    int maxLength = 50;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    ShopNo.setFilters(FilterArray);
					IsChanged = true;
					LData.IsChanged = true;
                }
                else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ShopNo.getWindowToken(), 0);
                    LData.ShopID = ShopNo.getText().toString();
                }
            }
        });
        ShopNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ShopNo.getWindowToken(), 0);
                    LData.ShopID = ShopNo.getText().toString();
					ShopNo.clearFocus();
				}
                return false;
            }
        });
	}

	/**
	 * Edits LData.UserName as a URL of at most 50 typed characters. The label is always the
	 * PGM_DOJO_URL text, for each of the three sections that use this row.
	 */
	private void CreateURLEntry(final LoginDataDB.LoginData LData) {
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_DOJO_URL));
		final EditText URLEntry = new ExtEditText(this);
		URLEntry.setMaxLines(1);
		URLEntry.setMaxWidth(ScreenPos.DblEditViewSize);
		URLEntry.setWidth(ScreenPos.DblEditViewSize);
		URLEntry.setMaxEms(50);
		URLEntry.setTypeface(Typeface.MONOSPACE);
		URLEntry.setGravity(Gravity.RIGHT);
		URLEntry.setText(LData.UserName);
		URLEntry.setInputType(InputType.TYPE_CLASS_TEXT);
		URLEntry.setImeOptions(EditorInfo.IME_ACTION_DONE);
		GuideLayout.addView(URLEntry, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		URLEntry.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					int maxLength = 50;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					URLEntry.setFilters(FilterArray);
					IsChanged = true;
					LData.IsChanged = true;
				}
				else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(URLEntry.getWindowToken(), 0);
					LData.UserName = URLEntry.getText().toString();
					FocusLayout.requestFocus();
				}
			}
		});
		URLEntry.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(URLEntry.getWindowToken(), 0);
					LData.UserName = URLEntry.getText().toString();
					URLEntry.clearFocus();
				}
				return false;
			}
		});
	}

	/**
	 * Scanned codes are not accepted on this screen; ERR_WRONGMODE is returned to the caller, and
	 * the same applies to the Dallas key and NFC handlers below.
	 */
	@Override
	public int ExecuteScanner(String EANCode) {
		return ErrorNo.ERR_WRONGMODE;
	}

	@Override
	public int ExecuteDallasKey(String DallasID) {
		return ErrorNo.ERR_WRONGMODE;
	}

	@Override
	public int ExecuteNFCKey(String NFCID) { return ErrorNo.ERR_WRONGMODE; }

	/**
	 * The context is this activity itself.
	 */
	@Override
	public Context GetMainContext() {
		return this;
	}

	@Override
	public RelativeLayout GetMainLayout() { return MainLayout; }

	/**
	 * The Del and Break buttons have no action here, and both handlers return 0.
	 */
	@Override
	public int ExecuteDelButton() { return 0; }

	@Override
	public int ExecuteBreakButton() { return 0; }

}
