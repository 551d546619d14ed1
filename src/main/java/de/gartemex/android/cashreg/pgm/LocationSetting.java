/*
 * Screen for editing one clerk location record: its name, a from/to check-number range, a starting
 * floor-plan number, a price level from 1 to 9, one printer stored in OrderPrinter16 and fourteen
 * order printers. onCreate loads the record named by the "LocationID" extra, or keeps a blank one
 * when that ID is not positive, then builds a head line, a scrolling area of input rows and a
 * Cancel/Save key row through the PGMDisplay helpers. Each input writes straight into the shared
 * LocData object from its focus, editor or selection listener, and each of them can set IsChanged,
 * which Cancel and Save read. Save journals LocData, then updates or inserts it through
 * ClerkLocationDB and picks the activity result from IsNewItem and IsChanged. Scanner, Dallas key
 * and NFC input is refused with ERR_WRONGMODE while this screen is open.
 */
package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.system.ClerkLocationDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ExtRadioButton;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.pgm.journal.LocationJournal;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class LocationSetting extends PGMDisplay implements View.OnClickListener, RspFunc{
	/**
	 * Record being edited. All listeners on this screen write into this object directly, and Save
	 * hands the same object to LocationJournal and ClerkLocationDB, so what the fields show and
	 * what gets stored are both this one instance.
	 */
	ClerkLocationDB.LocationData LocData;
	/**
	 * Set by edits and, for most text fields, by merely gaining focus. Cancel reads it to show
	 * ERR_PGMCHANGE instead of closing, and Save reads it to choose between RESULT_FIRST_USER and
	 * RESULT_CANCELED.
	 */
	private boolean IsChanged = false;
	/**
	 * True until onCreate loads an existing record. Any price-level pick sets it again, and Save
	 * clears it when the name is empty; together with IsChanged it decides the result Save
	 * returns.
	 */
	private boolean IsNewItem = true;
    private final int MAXKEYNO = 2;

    /**
     * View id of the row currently highlighted by onClick, or 0 when no row is highlighted, so 0
     * can never serve as a row id here.
     */
    private int LastTouchPos = 0;
    /**
     * Error display placed on MainLayout. Cancel raises ERR_PGMCHANGE through it, while onClick,
     * Del and Break clear whatever error it shows.
     */
    private ErrorGuide PGMErrorGuide;

	/**
	 * Starts with an empty LocationData so the row builders always have an object to read, even
	 * when onCreate loads no record.
	 */
	public LocationSetting() {
		super();
		LocData = new ClerkLocationDB.LocationData();
	}


	/**
	 * Builds the whole screen. Order matters: LocData must be loaded before the Create... row
	 * builders, which read it for their initial values, and CreateVerticalScrollArea must run
	 * before CreateKeyButtonArea, whose row is anchored below the scroll area's id.
	 */
	@SuppressWarnings("ConstantConditions")
	@Override
    public void onCreate( Bundle savedInstanceState ){
        super.onCreate(savedInstanceState);
        // Title removal has to be requested before setContentView, which follows; requesting a
        // window feature after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.main);
        MainLayout = (RelativeLayout) findViewById(R.id.MainScreen);
		// Background color as a raw color int; onClick restores un-highlighted rows to this same
		// value so they blend back into the screen.
		MainLayout.setBackgroundColor(-2894893);

        NavigationBar.DoHideSysBar( this ,  findViewById( R.id.MainScreen ) );  // Hide Sys buttons
        // install response functions
        DevicePGMTable.SetResponce(this);

        // Created before any row builder so the Cancel button and later handlers can report
        // through it.
        PGMErrorGuide = new ErrorGuide( this , MainLayout);  // Create Error definition


		MyContext = this;
		// Size comes from the shared ScreenPos values; when ScreenPos.IsCalcDisplay is set, only
		// the height is replaced, by PGMScreenHeigth.
		DispWidth = ScreenPos.MAXSCREEN_WIDTH;
		DispHeight = ScreenPos.MAXSCREEN_HEIGTH;
		if (ScreenPos.IsCalcDisplay){
			DispHeight = ScreenPos.PGMScreenHeigth;
		}

		// A quarter of the display width, for example 1024 pixels gives 256.
		GuideAreaWidth = DispWidth / 4;

		// With no extras at all the screen closes. An extras bundle without a positive
		// "LocationID" (Bundle.getInt returns 0 for a missing key) keeps the blank record from the
		// constructor and leaves IsNewItem true, so Save will insert.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
            int DBRecNo = extras.getInt("LocationID");
			if (DBRecNo > 0) {
				ClerkLocationDB LocDB = new ClerkLocationDB();
				LocData = LocDB.GetLocationByRecNo(DBRecNo);
				IsNewItem = false;
			}
		} else {
            // finish() only schedules the close, so onCreate still goes on to build every row
            // below.
            finish();
        }
        // create headline
        CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_LOCATION));
        // create scroll layout
        CreateVerticalScrollArea(DispWidth, DispHeight -  ScreenPos.HeadLineSize - ScreenPos.KeyLineSize );
        // create key layout
        CreateKeyButtonArea();

        // Rows are appended top to bottom through AddNextLine, so the order of these calls is the
        // order of the rows on screen.
        CreateNameInputArea();
        CreateTableRangeEntry();
        CreateClerkFloorPlanNumber();
        CreateItemPriceLevel();
        CreateRctPrinter();
        CreateOrderPrinter();


		// Whenever the system shows the navigation bar again, seen as the HIDE_NAVIGATION flag
		// being clear, the bar is hidden once more so the screen stays full screen during editing.
		View decorView = getWindow().getDecorView();
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
		  		if ((visibility&View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
					NavigationBar.DoHideSysBar( MyContext ,  getWindow().getDecorView() );  // Hide Sys buttons
		  	   	}
			}
		});

		// On API levels above 30 the window pans instead of resizing when the soft keyboard opens,
		// so the focused field stays visible without relaying out the rows.
		if (Build.VERSION.SDK_INT > 30) {
			getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}

    }


    /**
     * Builds the bottom row with Cancel and Save side by side. Each button is (DispWidth - 8 * 3)
     * / 2 wide, leaving room for the 8 and 5 pixel left margins; for a 1024-pixel width that is
     * (1024 - 24) / 2 = 500 pixels per button.
     */
    private void CreateKeyButtonArea(){
        KeyButtonLayout = new RelativeLayout(this);
        // Row height is KeyLineSize, the same value onCreate subtracts from the scroll area
        // height, so the head line, scroll area and key row together fill DispHeight.
        RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(DispWidth, ScreenPos.KeyLineSize);
        ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,ListView.LayoutParams.FILL_PARENT);
        MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);

		Button CancelButton;
		CancelButton  = new ExtButton(this);
        RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams(((DispWidth - 8 * 3) / 2) , ScreenPos.KeySizeHeigth );
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,ListView.LayoutParams.FILL_PARENT);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,ListView.LayoutParams.FILL_PARENT);
        ButtonLayout.setMargins(8,5,0,0);
        CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
		// Save's layout rule RIGHT_OF refers to this id, so this id must stay set for Save to sit
		// beside Cancel.
		CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        KeyButtonLayout.addView( CancelButton, ButtonLayout );
        CancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new KeyButton( MyContext ).DoKeyClick();
				// With unsaved edits the first press shows ERR_PGMCHANGE and clears IsChanged, so
				// a second press closes without saving; with no edits the first press closes at
				// once. No result is set, so the caller receives the default RESULT_CANCELED.
				if (IsChanged) {
					IsChanged = false;
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
				} else {
					finish();
				}
            }
        });

		Button SaveButton;
		SaveButton  = new ExtButton(this);
        RelativeLayout.LayoutParams SaveLayout = new RelativeLayout.LayoutParams(((DispWidth - 8 * 3) / 2) , ScreenPos.KeySizeHeigth );
        SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,ListView.LayoutParams.FILL_PARENT);
        SaveLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        SaveLayout.setMargins( 5,5,0,0 );
        SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
        SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
        KeyButtonLayout.addView( SaveButton, SaveLayout );
        SaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing focus first makes the focused text field's focus-loss listener copy its
                // text into LocData before anything is journaled or stored; without it, text still
                // being typed would be lost.
                CLearFocus();
                ClerkLocationDB LocDB = new ClerkLocationDB();
                // A blank or all-space name stores nothing: both the journal call and the database
                // write happen only for a non-empty trimmed name.
                if (LocData.LocationName.trim().length() > 0) {
                    // Journaling runs before the update or insert and receives the record number
                    // LocData holds at that moment, which is not positive for a new record.
                    new LocationJournal().StoreLocationChanges(LocData.DBRecNo, LocData, MyContext);
                    // A positive DBRecNo means a record loaded in onCreate, which is updated in
                    // place; otherwise a new row is inserted.
                    if (LocData.DBRecNo > 0){
                        LocDB.UpdateData(LocData);
                    } else {
                        LocDB.InsertData(LocData);
                    }
                } else {
                	// With no name, IsNewItem is cleared so the result below depends on IsChanged
                	// alone; for example a new screen saved untouched with an empty name returns
                	// RESULT_CANCELED.
                	IsNewItem = false;
                }

                Intent intent = new Intent();
                // Non-short-circuit OR of two booleans, same outcome as ||. Either flag set gives
                // RESULT_FIRST_USER; both clear give RESULT_CANCELED.
                if (IsNewItem | IsChanged){
                    setResult(RESULT_FIRST_USER, intent);
                } else {
                    setResult(RESULT_CANCELED, intent);
                }
                finish();

            }
        });
    }

	/**
	 * Name row. LocData.LocationName is updated only on Done or when the field loses focus; Save
	 * clears the focus first, so text typed there reaches LocData.
	 */
	private void CreateNameInputArea(){
		// The row label comes from SysMsg, like every other row label on this screen.
		LinearLayout GuideLayout;
		GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME));
		// create Input
		final EditText ItemNameInput = new ExtEditText(this);
		ItemNameInput.setMaxLines(1);
		ItemNameInput.setMaxWidth(ScreenPos.DblEditViewSize);
		ItemNameInput.setWidth(ScreenPos.DblEditViewSize);
		// MaxEms only limits the width; the 24-character limit on typing comes from the
		// InputFilter installed when the field first gains focus.
		ItemNameInput.setMaxEms(24);
		ItemNameInput.setTypeface(Typeface.MONOSPACE);
		// LocationName must not be null here or in Save, since both call trim on it.
		ItemNameInput.setText(LocData.LocationName.trim());
		ItemNameInput.setInputType( InputType.TYPE_CLASS_TEXT);
		ItemNameInput.setImeOptions( EditorInfo.IME_ACTION_DONE );
		GuideLayout.addView(ItemNameInput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT , ScreenPos.AddTextHigth));
		ItemNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done hides the keyboard, stores the trimmed text and drops focus; returning true
				// consumes the action so the keyboard does nothing further with it.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ItemNameInput.getWindowToken(),0);
					LocData.LocationName = ItemNameInput.getText().toString().trim();
					ItemNameInput.clearFocus();
					return true;
				}
				return false;
			}
		});
		ItemNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus alone sets IsChanged, so Cancel warns even if the text is left as
                // it was.
                if (hasFocus){
					final int maxLength = 24;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] =  new InputFilter.LengthFilter(maxLength);
					ItemNameInput.setFilters(FilterArray);
					IsChanged = true;
                } else {
                    // Runs on every focus loss, including the one caused by Save clearing focus,
                    // and stores the trimmed text in LocData.
                    InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ItemNameInput.getWindowToken(),0);
                    LocData.LocationName = ItemNameInput.getText().toString().trim() ;
					ItemNameInput.clearFocus();
                }
			}
		});
	}

	/**
	 * Builds the check-number range row with a "from" and a "to" field. Both start with their
	 * LocData value formatted using EIndexReg.CheckNoLen() as length, and on Done or focus loss
	 * feed the typed text back as bytes into LocData.FromCheckNo or ToCheckNo through
	 * fromFormatedString.
	 */
	private void CreateTableRangeEntry(){
		LinearLayout GuideLayout;
		GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_TABLERANGE), Color.BLACK ,ScreenPos.COLORHEIGTHSIZE);
		// create Input
		final EditText FromIntput = new ExtEditText(this);
		FromIntput.setMaxLines(1);
		FromIntput.setMaxWidth(ScreenPos.EditViewSize );
		FromIntput.setWidth(ScreenPos.EditViewSize );
		// MaxEms and the filter added on focus both use CheckNoLen, so display width and typing
		// limit change together if that length changes.
		FromIntput.setMaxEms(EIndexReg.CheckNoLen());
		FromIntput.setTypeface(Typeface.MONOSPACE);
		FromIntput.setText(LocData.FromCheckNo.toFormatedString(EIndexReg.CheckNoLen()));
		FromIntput.setInputType( InputType.TYPE_CLASS_NUMBER );
		FromIntput.setImeOptions( EditorInfo.IME_ACTION_DONE);
		// Right-aligned, monospaced digits keep the two range values visually aligned.
		FromIntput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		GuideLayout.addView(FromIntput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT , ScreenPos.AddTextHigth));
		FromIntput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(FromIntput.getWindowToken(),0);
					// String.getBytes() encodes with the platform default charset before
					// fromFormatedString parses it.
					LocData.FromCheckNo.fromFormatedString(FromIntput.getText().toString().getBytes());
					FromIntput.clearFocus();
                    // Done marks the screen changed even when the value typed equals the stored
                    // one.
                    IsChanged = true;
					return true;
				}
				return false;
			}
		});
		FromIntput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus){
					final int maxLength = EIndexReg.CheckNoLen();
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] =  new InputFilter.LengthFilter(maxLength);
					FromIntput.setFilters(FilterArray);
					// Focus alone marks this screen changed, so Cancel warns while the field
					// still has focus.
					IsChanged = true;
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(FromIntput.getWindowToken(),0);
					// Same store as the Done path, so a value reaches LocData whichever way the
					// field is left, including Save's focus clearing.
					LocData.FromCheckNo.fromFormatedString (FromIntput.getText().toString().getBytes());
					FromIntput.clearFocus();
                    IsChanged = true;
				}
			}
		});

		// create to string
		TextView OrderString;
		OrderString = new TextView(this);
		OrderString.setTextSize(18);
		OrderString.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// Separator between the two fields, in a fixed 50-pixel-wide view.
		OrderString.setText("   .... ");
		OrderString.setTextColor(Color.BLACK);
		GuideLayout.addView(OrderString, new RelativeLayout.LayoutParams(50, GuideLineSize));
		final EditText ToIntput = new ExtEditText(this);
		ToIntput.setMaxLines(1);
		ToIntput.setMaxWidth(ScreenPos.EditViewSize );
		ToIntput.setWidth(ScreenPos.EditViewSize );
		ToIntput.setMaxEms(EIndexReg.CheckNoLen());
		ToIntput.setTypeface(Typeface.MONOSPACE);
		// The "to" field mirrors the "from" field exactly but reads and writes LocData.ToCheckNo.
		ToIntput.setText(LocData.ToCheckNo.toFormatedString(EIndexReg.CheckNoLen()));
		ToIntput.setInputType( InputType.TYPE_CLASS_NUMBER );
		ToIntput.setImeOptions( EditorInfo.IME_ACTION_DONE );
		ToIntput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		GuideLayout.addView(ToIntput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT , ScreenPos.AddTextHigth));
		ToIntput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ToIntput.getWindowToken(),0);
					// Stores into ToCheckNo; as with the "from" field, Done sets IsChanged
					// regardless of the value.
					LocData.ToCheckNo.fromFormatedString(ToIntput.getText().toString().getBytes());
					ToIntput.clearFocus();
                    IsChanged = true;
					return true;
				}
				return false;
			}
		});
		ToIntput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus){
					final int maxLength = EIndexReg.CheckNoLen();
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] =  new InputFilter.LengthFilter(maxLength);
					ToIntput.setFilters(FilterArray);
					// Same as the "from" field: focus marks this screen changed.
					IsChanged = true;
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ToIntput.getWindowToken(),0);
					// Focus loss stores ToCheckNo and sets IsChanged, the same as Done.
					LocData.ToCheckNo.fromFormatedString (ToIntput.getText().toString().getBytes());
					ToIntput.clearFocus();
                    IsChanged = true;
				}
			}
		});


	}

	/**
	 * Builds nine price-level radio buttons with ids 1 to 9, three per RadioGroup on three rows,
	 * and makes them act as one choice. LocData.PcrSft holds the level, except that level 1 is
	 * stored as 0: picking button 1 stores 0, picking button 5 stores 5, and a stored 0 or 1 both
	 * check button 1.
	 */
	private void CreateItemPriceLevel(){
 		LinearLayout GuideLayout;
		// The value read before normalising is kept for choosing the checked button, because the
		// next line may rewrite PcrSft.
		int PriceLevel = LocData.PcrSft;

		// A stored 1 is rewritten to 0 in LocData at once, before any user action, so Save writes
		// 0 even if the level is never touched.
		if (LocData.PcrSft == 1) {LocData.PcrSft = 0;}

		GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CLERKPRCLVL), Color.BLACK );
		final RadioGroup PriceLevelGroup = new RadioGroup(this);

		PriceLevelGroup.setOrientation(LinearLayout.HORIZONTAL);
		PriceLevelGroup.setGravity(Gravity.CENTER_VERTICAL  );
		GuideLayout.addView(PriceLevelGroup, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenPos.GuideLineSize));

		RadioButton ItemLevel_1 = new ExtRadioButton(this);
		// Radio ids equal the price levels, and the listeners store checkedId directly; because
		// ids start at 1, the checkedId > 0 tests below skip the -1 a RadioGroup reports when its
		// check is cleared.
		ItemLevel_1.setId(1);
		ItemLevel_1.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_1));
		ItemLevel_1.setTextColor(Color.BLACK );
		ItemLevel_1.setChecked(false);
		// Button 1 is checked for a stored 0 or 1; a stored value outside 0 to 9 leaves all nine
		// buttons unchecked.
		if (PriceLevel == 0 || PriceLevel == 1 ) {ItemLevel_1.setChecked(true);}
		PriceLevelGroup.addView(ItemLevel_1 ,0,new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE,RelativeLayout.LayoutParams.WRAP_CONTENT));

		RadioButton ItemLevel_2 = new ExtRadioButton(this);
		ItemLevel_2.setId(2);
		ItemLevel_2.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_2));
		ItemLevel_2.setTextColor(Color.BLACK );
		ItemLevel_2.setChecked(false);
		if (PriceLevel == 2) {ItemLevel_2.setChecked(true);}
		PriceLevelGroup.addView(ItemLevel_2,1,new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE,RelativeLayout.LayoutParams.WRAP_CONTENT));

		RadioButton ItemLevel_3 = new ExtRadioButton(this);
		ItemLevel_3.setId(3);
		ItemLevel_3.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_3));
		ItemLevel_3.setTextColor(Color.BLACK );
		ItemLevel_3.setChecked(false);
		if (PriceLevel == 3) {ItemLevel_3.setChecked(true);}
		PriceLevelGroup.addView(ItemLevel_3,2,new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE,RelativeLayout.LayoutParams.WRAP_CONTENT));

		// Unlabeled row for levels 4 to 6, built the same way as the first group.
		GuideLayout = AddNextLine(null, Color.BLACK );
		final RadioGroup PriceLevelGroup_2 = new RadioGroup(this);
		PriceLevelGroup_2.setOrientation(LinearLayout.HORIZONTAL);
		PriceLevelGroup_2.setGravity(Gravity.CENTER_VERTICAL);
		GuideLayout.addView(PriceLevelGroup_2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenPos.GuideLineSize));

		RadioButton ItemLevel_4 = new ExtRadioButton(this);
		ItemLevel_4.setId(4);
		ItemLevel_4.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_4));
		ItemLevel_4.setTextColor(Color.BLACK );
		ItemLevel_4.setChecked(false);
		if (PriceLevel == 4) {ItemLevel_4.setChecked(true);}
		PriceLevelGroup_2.addView(ItemLevel_4,0,new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE,RelativeLayout.LayoutParams.WRAP_CONTENT));

		RadioButton ItemLevel_5 = new ExtRadioButton(this);
		ItemLevel_5.setId(5);
		ItemLevel_5.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_5));
		ItemLevel_5.setTextColor(Color.BLACK );
		ItemLevel_5.setChecked(false);
		if (PriceLevel == 5) {ItemLevel_5.setChecked(true);}
		PriceLevelGroup_2.addView(ItemLevel_5,1, new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE,RelativeLayout.LayoutParams.WRAP_CONTENT));

		RadioButton ItemLevel_6 = new ExtRadioButton(this);
		ItemLevel_6.setId(6);
		ItemLevel_6.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_6));
		ItemLevel_6.setTextColor(Color.BLACK );
		ItemLevel_6.setChecked(false);
		if (PriceLevel == 6) {ItemLevel_6.setChecked(true);}
		PriceLevelGroup_2.addView(ItemLevel_6,2, new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE,RelativeLayout.LayoutParams.WRAP_CONTENT));

		// Unlabeled row for levels 7 to 9.
		GuideLayout = AddNextLine(null, Color.BLACK );
		final RadioGroup PriceLevelGroup_3 = new RadioGroup(this);
		PriceLevelGroup_3.setOrientation(LinearLayout.HORIZONTAL);
		PriceLevelGroup_3.setGravity(Gravity.CENTER_VERTICAL);
		GuideLayout.addView(PriceLevelGroup_3, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenPos.GuideLineSize));

		RadioButton ItemLevel_7 = new ExtRadioButton(this);
		ItemLevel_7.setId(7);
		ItemLevel_7.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_7));
		ItemLevel_7.setTextColor(Color.BLACK);
		ItemLevel_7.setChecked(false);
		if (PriceLevel == 7) {
			ItemLevel_7.setChecked(true);
		}
		PriceLevelGroup_3.addView(ItemLevel_7, 0, new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));

		RadioButton ItemLevel_8 = new ExtRadioButton(this);
		ItemLevel_8.setId(8);
		ItemLevel_8.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_8));
		ItemLevel_8.setTextColor(Color.BLACK);
		ItemLevel_8.setChecked(false);
		if (PriceLevel == 8) {
			ItemLevel_8.setChecked(true);
		}
		PriceLevelGroup_3.addView(ItemLevel_8, 1, new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));

		RadioButton ItemLevel_9 = new ExtRadioButton(this);
		ItemLevel_9.setId(9);
		ItemLevel_9.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_9));
		ItemLevel_9.setTextColor(Color.BLACK);
		ItemLevel_9.setChecked(false);
		if (PriceLevel == 9) {
			ItemLevel_9.setChecked(true);
		}
		PriceLevelGroup_3.addView(ItemLevel_9, 2, new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));

		// a selection in one group clears the other two groups
		PriceLevelGroup.setOnCheckedChangeListener( PriceGroup_1 = new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each listener detaches the other two groups' listeners around clearCheck so the
				// clearing does not call back into them, then reattaches them from the PriceGroup_
				// fields; this keeps only one button checked across all three groups.
				if (checkedId > 0) {
					PriceLevelGroup_2.setOnCheckedChangeListener(null);
					PriceLevelGroup_2.clearCheck();
					PriceLevelGroup_2.setOnCheckedChangeListener(PriceGroup_2);

					PriceLevelGroup_3.setOnCheckedChangeListener( null );
					PriceLevelGroup_3.clearCheck();
					PriceLevelGroup_3.setOnCheckedChangeListener(PriceGroup_3);

					// Only this first group maps id 1 to 0; the other groups hold ids 4 to 9,
					// which are stored unchanged.
					LocData.PcrSft = checkedId;
					if (LocData.PcrSft == 1) {LocData.PcrSft = 0;}
					// confirm changes
					IsChanged = true;
					// IsNewItem is set as well, so Save returns RESULT_FIRST_USER after a price
					// pick even on a loaded record.
					IsNewItem = true;
				}
			}
		});

		PriceLevelGroup_2.setOnCheckedChangeListener( PriceGroup_2 = new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId > 0) {
					PriceLevelGroup.setOnCheckedChangeListener(null);
					PriceLevelGroup.clearCheck();
					PriceLevelGroup.setOnCheckedChangeListener(PriceGroup_1);

					PriceLevelGroup_3.setOnCheckedChangeListener( null );
					PriceLevelGroup_3.clearCheck();
					PriceLevelGroup_3.setOnCheckedChangeListener(PriceGroup_3);

					// Ids 4 to 6 from the second group go straight into PcrSft.
					LocData.PcrSft = checkedId;
					IsNewItem = true;
					IsChanged = true;
				}
			}
		});

		PriceLevelGroup_3.setOnCheckedChangeListener(PriceGroup_3 = new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId > 0) {
					PriceLevelGroup.setOnCheckedChangeListener(null);
					PriceLevelGroup.clearCheck();
					PriceLevelGroup.setOnCheckedChangeListener(PriceGroup_1);

					PriceLevelGroup_2.setOnCheckedChangeListener(null);
					PriceLevelGroup_2.clearCheck();
					PriceLevelGroup_2.setOnCheckedChangeListener(PriceGroup_2);

					// Ids 7 to 9 from the third group go straight into PcrSft.
					LocData.PcrSft = checkedId;
					// confirm changes
					IsChanged = true;
					IsNewItem = true;
				}
			}
		});

	}

    /**
     * Listener references kept as fields so each group's listener can reattach the others after
     * clearing them; all three are assigned in CreateItemPriceLevel before the user can pick a
     * button.
     */
    RadioGroup.OnCheckedChangeListener PriceGroup_1;
    RadioGroup.OnCheckedChangeListener PriceGroup_2;
    RadioGroup.OnCheckedChangeListener PriceGroup_3;

    /**
     * Builds the starting floor-plan number field, two digits at most, so values 0 to 99. On focus
     * loss or Done the text is parsed with Integer.valueOf, an empty field becomes 0, and the
     * field is rewritten from the stored number; for example typing "07" stores 7 and shows "7".
     */
    private void CreateClerkFloorPlanNumber(){
		LinearLayout GuideLayout;
		GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_START_FLOORPLAN));
		// create Input
		final EditText FloorNoInput = new ExtEditText(this){
				@Override
				public boolean onKeyDown(int keyCode, KeyEvent event) {
					// Enter moves focus to FocusLayout, taking it from this field so its
					// focus-loss handler stores the value; the key is still passed on to the
					// default handling.
					if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						FocusLayout.requestFocus();
					}
					return super.onKeyDown(keyCode, event);
				}
			};
		FloorNoInput.setMaxLines(1);
		FloorNoInput.setMaxWidth(ScreenPos.DblEditViewSize);
		FloorNoInput.setWidth(ScreenPos.DblEditViewSize);
		FloorNoInput.setMaxEms(2);
		FloorNoInput.setTypeface(Typeface.MONOSPACE);
		// The stored int is shown as plain decimal text, without padding.
		FloorNoInput.setText(String.valueOf(LocData.FloorPlanNo));
		FloorNoInput.setInputType( InputType.TYPE_CLASS_NUMBER );
		FloorNoInput.setImeOptions( EditorInfo.IME_ACTION_DONE );
		FloorNoInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		GuideLayout.addView(FloorNoInput, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT , ScreenPos.AddTextHigth));
		FloorNoInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus){
					final int maxLength = 2;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] =  new InputFilter.LengthFilter(maxLength);
					FloorNoInput.setFilters(FilterArray);
					// Focus alone sets IsChanged here; the Done and focus-loss paths below store
					// the value but do not set it.
					IsChanged = true;
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(FloorNoInput.getWindowToken(),0);
					String Value = FloorNoInput.getText().toString();
					// An empty field is read as 0 rather than passed to Integer.valueOf, which
					// would throw on an empty string.
					if (Value.isEmpty()){
						Value = "0";
					}

					LocData.FloorPlanNo = Integer.valueOf(Value);
					FloorNoInput.clearFocus();
					// Rewriting the text from the parsed number drops leading zeros, so the field
					// always shows what LocData holds.
					FloorNoInput.setText(String.valueOf(LocData.FloorPlanNo));
				}
			}
		});

		FloorNoInput.setOnEditorActionListener(
			new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(FloorNoInput.getWindowToken(), 0);
							String Value = FloorNoInput.getText().toString();
							if (Value.isEmpty()) {
								Value = "0";
							}
							LocData.FloorPlanNo = Integer.valueOf(Value);
							FloorNoInput.clearFocus();
							FloorNoInput.setText(String.valueOf( LocData.FloorPlanNo));
						}
				   // Returning false leaves the Done action to the default handling too, even
				   // after the value has been stored.
				   return false;
				}
			}
		);

	}


/**
 * Builds one printer spinner bound to LocData.OrderPrinter16. Its entries are the names from
 * PrinterDB with the no-link text inserted at index 0, so position 0 means no printer and position
 * i shows the name at Layout.get(i).
 */
private void CreateRctPrinter(){
		LinearLayout GuideLayout;
		GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_RCTPRINTER));

		// create table from DB
		List<String> Layout = new PrinterDB().GetAllPrinterName();
		// Index 0 is reserved for the no-link entry, which shifts every printer name one position
		// down.
		Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, Layout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		Spinner OrderPrinterSpinner = null;
		OrderPrinterSpinner = new Spinner(this);
		GuideLayout.addView(OrderPrinterSpinner, new RelativeLayout.LayoutParams( ScreenPos.SPINNERWIDTHSIZE, LayoutParams.MATCH_PARENT));
		final Spinner OrderPrinterSpinner_16 = OrderPrinterSpinner;
		OrderPrinterSpinner.setAdapter(dataAdapter);

		// The stored name is trimmed, then matched against each trimmed printer name from index 1;
		// with no match the spinner keeps its default first entry, the no-link one. A stored " "
		// trims to empty and selects index 0 directly.
		LocData.OrderPrinter16 = LocData.OrderPrinter16.trim();
		if (LocData.OrderPrinter16.length() > 0) {
			for (int i = 1; i < Layout.size(); i++) {
				if (Layout.get(i).trim().compareTo(LocData.OrderPrinter16) == 0) {
					OrderPrinterSpinner_16.setSelection(i);
					break;
				}
			}
		} else {
		  OrderPrinterSpinner_16.setSelection(0);
		}

		// by selection update location data
		OrderPrinterSpinner_16.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		// The first onItemSelected call comes from the spinner reporting its initial selection,
		// not from the user, so it must not set IsChanged; this flag lets only later calls mark
		// the screen changed.
		boolean IsAutoSelect = true;

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			// On landscape Full HD displays the shown item text is enlarged to size 25.
			if ( ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) {
				((TextView) view).setTextSize(25);
			}
			if ( ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) {
				((TextView) view).setTextSize(25);
			}
			// With an ArrayAdapter the item id equals the position, so an id above 0 is a real
			// printer name; the no-link entry is stored as a single space rather than an empty
			// string.
			if (OrderPrinterSpinner_16.getSelectedItemId() > 0) {
				LocData.OrderPrinter16 = OrderPrinterSpinner_16.getSelectedItem().toString();
			} else {
				LocData.OrderPrinter16 = " ";
			}
			if (!IsAutoSelect){
				IsChanged = true;
			}
			IsAutoSelect = false;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			// allow no selection
		}
	});


}

    /**
     * Builds fourteen spinners bound to LocData.OrderPrinter1 to OrderPrinter14, two per row with
     * the PGM_LOCATION_ORDER text between them and an empty spacer after the second. On SVGA
     * displays each pair is split over two rows. Each spinner follows the receipt-printer pattern:
     * trimmed name lookup from index 1, a single space for no link, and IsChanged set only after
     * the first selection callback.
     */
    private void CreateOrderPrinter(){
		LinearLayout GuideLayout;
		GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER));
	Spinner OrderPrinterSpinner_1 = null;
	OrderPrinterSpinner_1 = new Spinner(this);
	GuideLayout.addView(OrderPrinterSpinner_1, new RelativeLayout.LayoutParams( ScreenPos.SPINNERWIDTHSIZE, LayoutParams.MATCH_PARENT));

	// create table from DB
	List<String> Layout = new PrinterDB().GetAllPrinterName();
	Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
	ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, Layout);
	dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	final Spinner OrderPrinterSpinner_K1 = OrderPrinterSpinner_1;
	OrderPrinterSpinner_1.setAdapter(dataAdapter);

	// The lookup reads the same list the adapter shows, so loop index i is the spinner position i.
	LocData.OrderPrinter1 = LocData.OrderPrinter1.trim();
	if (LocData.OrderPrinter1.length() > 0) {
		for (int i = 1; i < Layout.size(); i++) {
			if (Layout.get(i).trim().compareTo(LocData.OrderPrinter1) == 0) {
				OrderPrinterSpinner_K1.setSelection(i);
				break;
			}
		}
	} else {
	  OrderPrinterSpinner_K1.setSelection(0);
	}

	// by selection update location data
	OrderPrinterSpinner_K1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		boolean IsAutoSelect = true;
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			if ( ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) {
				((TextView) view).setTextSize(25);
			}
			// Selecting any position above 0 stores that printer name in OrderPrinter1; position 0
			// stores a single space.
			if (OrderPrinterSpinner_K1.getSelectedItemId() > 0) {
				LocData.OrderPrinter1 = OrderPrinterSpinner_K1.getSelectedItem().toString();
			} else {
				LocData.OrderPrinter1 = " ";
			}
			if (!IsAutoSelect){ IsChanged = true;}
			IsAutoSelect = false;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			// allow no selection
		}
	});

	TextView OrderString;
	OrderString = new TextView(this);
	OrderString.setTextSize(18);
	OrderString.setGravity(Gravity.CENTER);
	OrderString.setText(SysMsg.GetPGMText(SysMsg.PGM_LOCATION_ORDER));
	OrderString.setTextColor(Color.BLACK);
	// Label between the first and second spinner of the pair.
	GuideLayout.addView(OrderString, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, GuideLineSize));

	// On SVGA displays the second spinner of each pair starts its own row; otherwise it joins the
	// first on the same row.
	if ( ModelSupport.getInstance().IsSVGADisplay() ){
			GuideLayout = AddNextLine(null);
	}

	Spinner OrderPrinterSpinner_2 = null;
	OrderPrinterSpinner_2 = new Spinner(this);
	GuideLayout.addView(OrderPrinterSpinner_2, new RelativeLayout.LayoutParams( ScreenPos.SPINNERWIDTHSIZE, LayoutParams.MATCH_PARENT));
	final Spinner OrderPrinterSpinner_K2 = OrderPrinterSpinner_2;
	OrderPrinterSpinner_2.setAdapter(dataAdapter);

	// Second spinner of the first pair, bound to OrderPrinter2 and sharing the first adapter.
	LocData.OrderPrinter2 = LocData.OrderPrinter2.trim();
	if (LocData.OrderPrinter2.length() > 0) {
		for (int i = 1; i < Layout.size(); i++) {
			if (Layout.get(i).trim().compareTo(LocData.OrderPrinter2) == 0) {
				OrderPrinterSpinner_K2.setSelection(i);
				break;
			}
		}
	} else {
		OrderPrinterSpinner_K2.setSelection(0);
	}

	// by selection update location data
	OrderPrinterSpinner_K2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		boolean IsAutoSelect = true;
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			if ( ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) {
				((TextView) view).setTextSize(25);
			}
			// Same rule as the first spinner: positions above 0 store the printer name, position 0
			// stores a space.
			if (OrderPrinterSpinner_K2.getSelectedItemId() > 0) {
				LocData.OrderPrinter2 = OrderPrinterSpinner_K2.getSelectedItem().toString();
			} else {
				LocData.OrderPrinter2 = " ";
			}
			if (!IsAutoSelect){ IsChanged = true;}
			IsAutoSelect = false;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			// allow no selection
		}
	});

	TextView OrderString1;
	OrderString1 = new TextView(this);
	OrderString1.setTextSize(18);
	OrderString1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	OrderString1.setTextColor(Color.BLACK);
	// Empty text view of width KeyLineSize that only pads the end of the pair's row.
	GuideLayout.addView(OrderString1, new RelativeLayout.LayoutParams(ScreenPos.KeyLineSize, GuideLineSize));


	// The next pair, OrderPrinter3 and OrderPrinter4, always starts on a fresh row.
	GuideLayout = AddNextLine(null);

	Spinner OrderPrinterSpinner_3 = null;
	OrderPrinterSpinner_3 = new Spinner(this);
	GuideLayout.addView(OrderPrinterSpinner_3, new RelativeLayout.LayoutParams( ScreenPos.SPINNERWIDTHSIZE, LayoutParams.MATCH_PARENT));
	final Spinner OrderPrinterSpinner_K3 = OrderPrinterSpinner_3;
	OrderPrinterSpinner_3.setAdapter(dataAdapter);

	// Lookup for OrderPrinter3 against the first list; an unknown name leaves the no-link entry
	// selected.
	LocData.OrderPrinter3 = LocData.OrderPrinter3.trim();
	if (LocData.OrderPrinter3.length() > 0) {
		for (int i = 1; i < Layout.size(); i++) {
			if (Layout.get(i).trim().compareTo(LocData.OrderPrinter3) == 0) {
				OrderPrinterSpinner_K3.setSelection(i);
				break;
			}
		}
	}else {
	  OrderPrinterSpinner_K3.setSelection(0);
	}

	// by selection update location data
	OrderPrinterSpinner_K3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		boolean IsAutoSelect = true;
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			if ( ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) {
				((TextView) view).setTextSize(25);
			}
			if (OrderPrinterSpinner_K3.getSelectedItemId() > 0) {
				LocData.OrderPrinter3 = OrderPrinterSpinner_K3.getSelectedItem().toString();
			} else {
				LocData.OrderPrinter3 = " ";
			}
			if (!IsAutoSelect){ IsChanged = true;}
			IsAutoSelect = false;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			// allow no selection
		}
	});

	TextView OrderString2;
	OrderString2 = new TextView(this);
	OrderString2.setTextSize(18);
	OrderString2.setGravity(Gravity.CENTER);
	OrderString2.setText(SysMsg.GetPGMText(SysMsg.PGM_LOCATION_ORDER));
	OrderString2.setTextColor(Color.BLACK);
	GuideLayout.addView(OrderString2, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, GuideLineSize));

	if ( ModelSupport.getInstance().IsSVGADisplay() ){
		GuideLayout = AddNextLine(null);
	}

	Spinner OrderPrinterSpinner_4 = null;
	OrderPrinterSpinner_4 = new Spinner(this);
	GuideLayout.addView(OrderPrinterSpinner_4, new RelativeLayout.LayoutParams( ScreenPos.SPINNERWIDTHSIZE, LayoutParams.MATCH_PARENT));
	final Spinner OrderPrinterSpinner_K4 = OrderPrinterSpinner_4;
	OrderPrinterSpinner_4.setAdapter(dataAdapter);

	// OrderPrinter4 is the second spinner of the second pair.
	LocData.OrderPrinter4 = LocData.OrderPrinter4.trim();
	if (LocData.OrderPrinter4.length() > 0) {
		for (int i = 1; i < Layout.size(); i++) {
			if (Layout.get(i).trim().compareTo(LocData.OrderPrinter4) == 0) {
				OrderPrinterSpinner_K4.setSelection(i);
				break;
			}
		}
	} else {
		OrderPrinterSpinner_K4.setSelection(0);
	}

	// by selection update location data
	OrderPrinterSpinner_K4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		boolean IsAutoSelect = true;
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			if ( ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) {
				((TextView) view).setTextSize(25);
			}
			if (OrderPrinterSpinner_K4.getSelectedItemId() > 0) {
				LocData.OrderPrinter4 = OrderPrinterSpinner_K4.getSelectedItem().toString();
			} else {
				LocData.OrderPrinter4 = " ";
			}
			if (!IsAutoSelect){ IsChanged = true;}
			IsAutoSelect = false;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			// allow no selection
		}
	});

	TextView OrderString3;
	OrderString3 = new TextView(this);
	OrderString3.setTextSize(18);
	OrderString3.setTextColor(Color.BLACK);
	OrderString3.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	GuideLayout.addView(OrderString3, new RelativeLayout.LayoutParams(ScreenPos.KeyLineSize, GuideLineSize));

	// Third pair, OrderPrinter5 and OrderPrinter6, on a fresh row.
	GuideLayout = AddNextLine(null);

	Spinner OrderPrinterSpinner_5 = null;
	OrderPrinterSpinner_5 = new Spinner(this);
	GuideLayout.addView(OrderPrinterSpinner_5, new RelativeLayout.LayoutParams( ScreenPos.SPINNERWIDTHSIZE, LayoutParams.MATCH_PARENT));
	final Spinner OrderPrinterSpinner_K5 = OrderPrinterSpinner_5;
	OrderPrinterSpinner_5.setAdapter(dataAdapter);

	// OrderPrinter5 is the last spinner using the first adapter.
	LocData.OrderPrinter5 = LocData.OrderPrinter5.trim();
	if (LocData.OrderPrinter5.length() > 0) {
		for (int i = 1; i < Layout.size(); i++) {
			if (Layout.get(i).trim().compareTo(LocData.OrderPrinter5) == 0) {
				OrderPrinterSpinner_K5.setSelection(i);
				break;
			}
		}
	} else {
	  OrderPrinterSpinner_K5.setSelection(0);
	}

	// by selection update location data
	OrderPrinterSpinner_K5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		boolean IsAutoSelect = true;
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			if ( ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) {
				((TextView) view).setTextSize(25);
			}
			if (OrderPrinterSpinner_K5.getSelectedItemId() > 0) {
				LocData.OrderPrinter5 = OrderPrinterSpinner_K5.getSelectedItem().toString();
			} else {
				LocData.OrderPrinter5 = " ";
			}
			if (!IsAutoSelect){ IsChanged = true;}
			IsAutoSelect = false;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			// allow no selection
		}
	});

	TextView OrderString4;
	OrderString4 = new TextView(this);
	OrderString4.setTextSize(18);
	OrderString4.setGravity(Gravity.CENTER);
	OrderString4.setText(SysMsg.GetPGMText(SysMsg.PGM_LOCATION_ORDER));
	OrderString4.setTextColor(Color.BLACK);
	GuideLayout.addView(OrderString4, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, GuideLineSize));

	if ( ModelSupport.getInstance().IsSVGADisplay() ){
		GuideLayout = AddNextLine(null);
	}

	Spinner OrderPrinterSpinner_6 = null;
	OrderPrinterSpinner_6 = new Spinner(this);
	GuideLayout.addView(OrderPrinterSpinner_6, new RelativeLayout.LayoutParams( ScreenPos.SPINNERWIDTHSIZE, LayoutParams.MATCH_PARENT));
	final Spinner OrderPrinterSpinner_K6 = OrderPrinterSpinner_6;

	// create table from DB
	Layout = new PrinterDB().GetAllPrinterName();
	Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
	dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, Layout);
	dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	OrderPrinterSpinner_6.setAdapter(dataAdapter);

	// OrderPrinter6 is the first spinner backed by the reloaded list.
	LocData.OrderPrinter6 = LocData.OrderPrinter6.trim();
	if (LocData.OrderPrinter6.length() > 0) {
		for (int i = 1; i < Layout.size(); i++) {
			if (Layout.get(i).trim().compareTo(LocData.OrderPrinter6) == 0) {
				OrderPrinterSpinner_K6.setSelection(i);
				break;
			}
		}
	} else {
	  OrderPrinterSpinner_K6.setSelection(0);
	}

	// by selection update location data
	OrderPrinterSpinner_K6.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		boolean IsAutoSelect = true;
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			if ( ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) {
				((TextView) view).setTextSize(25);
			}			
			if (OrderPrinterSpinner_K6.getSelectedItemId() > 0) {
				LocData.OrderPrinter6 = OrderPrinterSpinner_K6.getSelectedItem().toString();
			} else {
				LocData.OrderPrinter6 = " ";
			}
			if (!IsAutoSelect){ IsChanged = true;}
			IsAutoSelect = false;
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			// allow no selection
		}
	});

	TextView OrderString5;
	OrderString5 = new TextView(this);
	OrderString5.setTextSize(18);
	OrderString5.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	OrderString5.setTextColor(Color.BLACK);
	GuideLayout.addView(OrderString5, new RelativeLayout.LayoutParams(ScreenPos.KeyLineSize, GuideLineSize));

	GuideLayout = AddNextLine(null);

	Spinner OrderPrinterSpinner_7 = null;
	OrderPrinterSpinner_7 = new Spinner(this);
	GuideLayout.addView(OrderPrinterSpinner_7, new RelativeLayout.LayoutParams( ScreenPos.SPINNERWIDTHSIZE, LayoutParams.MATCH_PARENT));
	final Spinner OrderPrinterSpinner_K7 = OrderPrinterSpinner_7;
	OrderPrinterSpinner_7.setAdapter(dataAdapter);

	// OrderPrinter7 opens the fourth pair and uses the reloaded list.
	LocData.OrderPrinter7 = LocData.OrderPrinter7.trim();
	if (LocData.OrderPrinter7.length() > 0) {
		for (int i = 1; i < Layout.size(); i++) {
			if (Layout.get(i).trim().compareTo(LocData.OrderPrinter7) == 0) {
				OrderPrinterSpinner_K7.setSelection(i);
				break;
			}
		}
	} else {
	  OrderPrinterSpinner_K7.setSelection(0);
	}

	// by selection update location data
	OrderPrinterSpinner_K7.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		boolean IsAutoSelect = true;
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			if ( ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) {
				((TextView) view).setTextSize(25);
			}
			if (OrderPrinterSpinner_K7.getSelectedItemId() > 0) {
				LocData.OrderPrinter7 = OrderPrinterSpinner_K7.getSelectedItem().toString();
			} else {
				LocData.OrderPrinter7 = " ";
			}
			if (!IsAutoSelect){ IsChanged = true;}
			IsAutoSelect = false;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			// allow no selection
		}
	});

	TextView OrderString6;
	OrderString6 = new TextView(this);
	OrderString6.setTextSize(18);
	OrderString6.setGravity(Gravity.CENTER);
	OrderString6.setText(SysMsg.GetPGMText(SysMsg.PGM_LOCATION_ORDER));
	OrderString6.setTextColor(Color.BLACK);
	GuideLayout.addView(OrderString6, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, GuideLineSize));


	if ( ModelSupport.getInstance().IsSVGADisplay() ){
		GuideLayout = AddNextLine(null);
	}

	Spinner OrderPrinterSpinner_8 = null;
	OrderPrinterSpinner_8 = new Spinner(this);
	GuideLayout.addView(OrderPrinterSpinner_8, new RelativeLayout.LayoutParams( ScreenPos.SPINNERWIDTHSIZE, LayoutParams.MATCH_PARENT));
	final Spinner OrderPrinterSpinner_K8 = OrderPrinterSpinner_8;
	OrderPrinterSpinner_8.setAdapter(dataAdapter);

	// OrderPrinter8 closes the fourth pair.
	LocData.OrderPrinter8 = LocData.OrderPrinter8.trim();
	if (LocData.OrderPrinter8.length() > 0) {
		for (int i = 1; i < Layout.size(); i++) {
			if (Layout.get(i).trim().compareTo(LocData.OrderPrinter8) == 0) {
				OrderPrinterSpinner_K8.setSelection(i);
				break;
			}
		}
	} else {
	  OrderPrinterSpinner_K8.setSelection(0);
	}

	// by selection update location data
	OrderPrinterSpinner_K8.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		boolean IsAutoSelect = true;
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			if ( ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) {
				((TextView) view).setTextSize(25);
			}			
			if (OrderPrinterSpinner_K8.getSelectedItemId() > 0) {
				LocData.OrderPrinter8 = OrderPrinterSpinner_K8.getSelectedItem().toString();
			} else {
				LocData.OrderPrinter8 = " ";
			}
			if (!IsAutoSelect){ IsChanged = true;}
			IsAutoSelect = false;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			// allow no selection
		}
	});

	TextView OrderString7;
	OrderString7 = new TextView(this);
	OrderString7.setTextSize(18);
	OrderString7.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	OrderString7.setTextColor(Color.BLACK);
	GuideLayout.addView(OrderString7, new RelativeLayout.LayoutParams(ScreenPos.KeyLineSize, GuideLineSize));

	// Fifth pair, OrderPrinter9 and OrderPrinter10.
	GuideLayout = AddNextLine(null);

	Spinner OrderPrinterSpinner_9 = null;
	OrderPrinterSpinner_9 = new Spinner(this);
	GuideLayout.addView(OrderPrinterSpinner_9, new RelativeLayout.LayoutParams( ScreenPos.SPINNERWIDTHSIZE, LayoutParams.MATCH_PARENT));
	final Spinner OrderPrinterSpinner_K9 = OrderPrinterSpinner_9;
	OrderPrinterSpinner_9.setAdapter(dataAdapter);

	LocData.OrderPrinter9 = LocData.OrderPrinter9.trim();
	if (LocData.OrderPrinter9.length() > 0) {
		for (int i = 1; i < Layout.size(); i++) {
			if (Layout.get(i).trim().compareTo(LocData.OrderPrinter9) == 0) {
				OrderPrinterSpinner_K9.setSelection(i);
				break;
			}
		}
	} else {
	  OrderPrinterSpinner_K9.setSelection(0);
	}

	// by selection update location data
	OrderPrinterSpinner_K9.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		boolean IsAutoSelect = true;
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			if ( ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) {
				((TextView) view).setTextSize(25);
			}			
			if (OrderPrinterSpinner_K9.getSelectedItemId() > 0) {
				LocData.OrderPrinter9 = OrderPrinterSpinner_K9.getSelectedItem().toString();
			} else {
				LocData.OrderPrinter9 = " ";
			}
			if (!IsAutoSelect){ IsChanged = true;}
			IsAutoSelect = false;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			// allow no selection
		}
	});

	TextView OrderString8;
	OrderString8 = new TextView(this);
	OrderString8.setTextSize(18);
	OrderString8.setGravity(Gravity.CENTER);
	OrderString8.setText(SysMsg.GetPGMText(SysMsg.PGM_LOCATION_ORDER));
	OrderString8.setTextColor(Color.BLACK);
	GuideLayout.addView(OrderString8, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, GuideLineSize));

	if ( ModelSupport.getInstance().IsSVGADisplay() ){
		GuideLayout = AddNextLine(null);
	}

	Spinner OrderPrinterSpinner_10 = null;
	OrderPrinterSpinner_10 = new Spinner(this);
	GuideLayout.addView(OrderPrinterSpinner_10, new RelativeLayout.LayoutParams( ScreenPos.SPINNERWIDTHSIZE, LayoutParams.MATCH_PARENT));
	final Spinner OrderPrinterSpinner_K10 = OrderPrinterSpinner_10;
	OrderPrinterSpinner_10.setAdapter(dataAdapter);

	// OrderPrinter10 closes the fifth pair.
	LocData.OrderPrinter10 = LocData.OrderPrinter10.trim();
	if (LocData.OrderPrinter10.length() > 0) {
		for (int i = 1; i < Layout.size(); i++) {
			if (Layout.get(i).trim().compareTo(LocData.OrderPrinter10) == 0) {
				OrderPrinterSpinner_K10.setSelection(i);
				break;
			}
		}
	} else {
	  OrderPrinterSpinner_K10.setSelection(0);
	}

	// by selection update location data
	OrderPrinterSpinner_K10.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		boolean IsAutoSelect = true;
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			if ( ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) {
				((TextView) view).setTextSize(25);
			}			
			if (OrderPrinterSpinner_K10.getSelectedItemId() > 0) {
				LocData.OrderPrinter10 = OrderPrinterSpinner_K10.getSelectedItem().toString();
			} else {
				LocData.OrderPrinter10 = " ";
			}
			if (!IsAutoSelect){ IsChanged = true;}
			IsAutoSelect = false;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			// allow no selection
		}
	});

	TextView OrderString9;
	OrderString9 = new TextView(this);
	OrderString9.setTextSize(18);
	OrderString9.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	OrderString9.setTextColor(Color.BLACK);
	GuideLayout.addView(OrderString9, new RelativeLayout.LayoutParams(ScreenPos.KeyLineSize, GuideLineSize));

	// Sixth pair, OrderPrinter11 and OrderPrinter12.
	GuideLayout = AddNextLine(null);


	Spinner OrderPrinterSpinner_11 = null;
	OrderPrinterSpinner_11 = new Spinner(this);
	GuideLayout.addView(OrderPrinterSpinner_11, new RelativeLayout.LayoutParams( ScreenPos.SPINNERWIDTHSIZE, LayoutParams.MATCH_PARENT));
	final Spinner OrderPrinterSpinner_K11 = OrderPrinterSpinner_11;
	OrderPrinterSpinner_11.setAdapter(dataAdapter);

	LocData.OrderPrinter11 = LocData.OrderPrinter11.trim();
	if (LocData.OrderPrinter11.length() > 0) {
		for (int i = 1; i < Layout.size(); i++) {
			if (Layout.get(i).trim().compareTo(LocData.OrderPrinter11) == 0) {
				OrderPrinterSpinner_K11.setSelection(i);
				break;
			}
		}
	} else {
	  OrderPrinterSpinner_K11.setSelection(0);
	}

	// by selection update location data
	OrderPrinterSpinner_K11.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		boolean IsAutoSelect = true;
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			if ( ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) {
				((TextView) view).setTextSize(25);
			}			
			if (OrderPrinterSpinner_K11.getSelectedItemId() > 0) {
				LocData.OrderPrinter11 = OrderPrinterSpinner_K11.getSelectedItem().toString();
			} else {
				LocData.OrderPrinter11 = " ";
			}
			if (!IsAutoSelect){ IsChanged = true;}
			IsAutoSelect = false;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			// allow no selection
		}
	});

	TextView OrderString10;
	OrderString10 = new TextView(this);
	OrderString10.setTextSize(18);
	OrderString10.setGravity(Gravity.CENTER);
	OrderString10.setText(SysMsg.GetPGMText(SysMsg.PGM_LOCATION_ORDER));
	OrderString10.setTextColor(Color.BLACK);
	GuideLayout.addView(OrderString10, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, GuideLineSize));

	if ( ModelSupport.getInstance().IsSVGADisplay() ){
		GuideLayout = AddNextLine(null);
	}

	Spinner OrderPrinterSpinner_12 = null;
	OrderPrinterSpinner_12 = new Spinner(this);
	GuideLayout.addView(OrderPrinterSpinner_12, new RelativeLayout.LayoutParams( ScreenPos.SPINNERWIDTHSIZE, LayoutParams.MATCH_PARENT));
	final Spinner OrderPrinterSpinner_K12 = OrderPrinterSpinner_12;
	OrderPrinterSpinner_12.setAdapter(dataAdapter);

	// OrderPrinter12 closes the sixth pair.
	LocData.OrderPrinter12 = LocData.OrderPrinter12.trim();
	if (LocData.OrderPrinter12.length() > 0) {
		for (int i = 1; i < Layout.size(); i++) {
			if (Layout.get(i).trim().compareTo(LocData.OrderPrinter12) == 0) {
				OrderPrinterSpinner_K12.setSelection(i);
				break;
			}
		}
	} else {
	  OrderPrinterSpinner_K12.setSelection(0);
	}

	// by selection update location data
	OrderPrinterSpinner_K12.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		boolean IsAutoSelect = true;
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			if ( ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) {
				((TextView) view).setTextSize(25);
			}			
			if (OrderPrinterSpinner_K12.getSelectedItemId() > 0) {
				LocData.OrderPrinter12 = OrderPrinterSpinner_K12.getSelectedItem().toString();
			} else {
				LocData.OrderPrinter12 = " ";
			}
			if (!IsAutoSelect){ IsChanged = true;}
			IsAutoSelect = false;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			// allow no selection
		}
	});

	TextView OrderString11;
	OrderString11 = new TextView(this);
	OrderString11.setTextSize(18);
	OrderString11.setGravity(Gravity.CENTER);
	OrderString11.setTextColor(Color.BLACK);
	// Spacer after the sixth pair, centered instead of left-aligned, still without text.
	GuideLayout.addView(OrderString11, new RelativeLayout.LayoutParams(ScreenPos.KeyLineSize, GuideLineSize));


	// Seventh and last pair, OrderPrinter13 and OrderPrinter14.
	GuideLayout = AddNextLine(null);

	Spinner OrderPrinterSpinner_13 = null;
	OrderPrinterSpinner_13 = new Spinner(this);
	GuideLayout.addView(OrderPrinterSpinner_13, new RelativeLayout.LayoutParams( ScreenPos.SPINNERWIDTHSIZE, LayoutParams.MATCH_PARENT));
	final Spinner OrderPrinterSpinner_K13 = OrderPrinterSpinner_13;
	OrderPrinterSpinner_13.setAdapter(dataAdapter);

	LocData.OrderPrinter13 = LocData.OrderPrinter13.trim();
	if (LocData.OrderPrinter13.length() > 0) {
		for (int i = 1; i < Layout.size(); i++) {
			if (Layout.get(i).trim().compareTo(LocData.OrderPrinter13) == 0) {
				OrderPrinterSpinner_K13.setSelection(i);
				break;
			}
		}
	} else {
	  OrderPrinterSpinner_K13.setSelection(0);
	}

	// by selection update location data
	OrderPrinterSpinner_K13.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		boolean IsAutoSelect = true;
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			if ( ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) {
				((TextView) view).setTextSize(25);
			}			
			if (OrderPrinterSpinner_K13.getSelectedItemId() > 0) {
				LocData.OrderPrinter13 = OrderPrinterSpinner_K13.getSelectedItem().toString();
			} else {
				LocData.OrderPrinter13 = " ";
			}
			if (!IsAutoSelect){ IsChanged = true;}
			IsAutoSelect = false;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			// allow no selection
		}
	});

	TextView OrderString12;
	OrderString12 = new TextView(this);
	OrderString12.setTextSize(18);
	OrderString12.setGravity(Gravity.CENTER);
	OrderString12.setText(SysMsg.GetPGMText(SysMsg.PGM_LOCATION_ORDER));
	OrderString12.setTextColor(Color.BLACK);
	GuideLayout.addView(OrderString12, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, GuideLineSize));

	if ( ModelSupport.getInstance().IsSVGADisplay() ){
		GuideLayout = AddNextLine(null);
	}

	Spinner OrderPrinterSpinner_14 = null;
	OrderPrinterSpinner_14 = new Spinner(this);
	GuideLayout.addView(OrderPrinterSpinner_14, new RelativeLayout.LayoutParams( ScreenPos.SPINNERWIDTHSIZE, LayoutParams.MATCH_PARENT));
	final Spinner OrderPrinterSpinner_K14 = OrderPrinterSpinner_14;
	OrderPrinterSpinner_14.setAdapter(dataAdapter);

	// OrderPrinter14 is the last spinner; its spacer ends the scroll area content.
	LocData.OrderPrinter14 = LocData.OrderPrinter14.trim();
	if (LocData.OrderPrinter14.length() > 0) {
		for (int i = 1; i < Layout.size(); i++) {
			if (Layout.get(i).trim().compareTo(LocData.OrderPrinter14) == 0) {
				OrderPrinterSpinner_K14.setSelection(i);
				break;
			}
		}
	} else {
	  OrderPrinterSpinner_K14.setSelection(0);
	}

	// by selection update location data
	OrderPrinterSpinner_K14.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		boolean IsAutoSelect = true;
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			if ( ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) {
				((TextView) view).setTextSize(25);
			}			
			if (OrderPrinterSpinner_K14.getSelectedItemId() > 0) {
				LocData.OrderPrinter14 = OrderPrinterSpinner_K14.getSelectedItem().toString();
			} else {
				LocData.OrderPrinter14 = " ";
			}
			if (!IsAutoSelect){ IsChanged = true;}
			IsAutoSelect = false;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			// allow no selection
		}
	});

	TextView OrderString13;
	OrderString13 = new TextView(this);
	OrderString13.setTextSize(18);
	OrderString13.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	OrderString13.setTextColor(Color.BLACK);
	GuideLayout.addView(OrderString13, new RelativeLayout.LayoutParams(ScreenPos.KeyLineSize, GuideLineSize));


	}

	/**
	 * Toggles a black highlight on a tapped view inside the scroll area. A tap on the highlighted
	 * view removes the highlight and leaves nothing selected; a tap on another view restores the
	 * previous one to the background color and black text, then highlights the new one. Any shown
	 * error is cleared first.
	 */
	@Override
		public void onClick(View v) {
				PGMErrorGuide.ClearError();
		// check if last selection exists
		 if  (LastTouchPos != 0){
			 // The cast expects the view with that id to be a TextView; a missing view is skipped,
			 // but LastTouchPos is still reset.
			 TextView LastView = (TextView) ScrollViewLayout.findViewById(LastTouchPos);
			 if (LastView != null) {
				 LastView.setBackgroundColor(-2894893);
				 LastView.setTextColor(Color.BLACK);
			 }
			// Returning here makes a second tap on the same view a pure un-highlight.
			if (LastTouchPos == v.getId() ) {
				LastTouchPos = 0;
				return;
				}
		   LastTouchPos = 0;
		   }
		// Only views found inside ScrollViewLayout get highlighted; other ids leave LastTouchPos
		// at 0.
		TextView TouchView = (TextView) ScrollViewLayout.findViewById(v.getId());
		// check if touch exists
		if (TouchView != null ) {
			TouchView.setBackgroundColor(Color.BLACK);
			TouchView.setTextColor(Color.WHITE);
			LastTouchPos = v.getId();
		}
		}

	  /**
	   * Scanner input is refused on this screen; ERR_WRONGMODE is returned to the caller.
	   */
	  @Override
    public int ExecuteScanner( String EANCode ) {
	 	return ErrorNo.ERR_WRONGMODE;
	 }
  
	/**
	 * Dallas key input is refused on this screen in the same way.
	 */
	@Override
		public int ExecuteDallasKey( String DallasID ){
		return ErrorNo.ERR_WRONGMODE;
		}

	/**
	 * NFC input is refused on this screen in the same way.
	 */
	@Override
		public int ExecuteNFCKey(String NFCID) {
		return (ErrorNo.ERR_WRONGMODE);
		}
  
	/**
	 * Hands this activity out as the context for the response table registered in onCreate.
	 */
	@Override
    public Context GetMainContext( ) {
    return this;
  }
  
  /**
   * Hands out the root layout built in onCreate, the same one the error guide draws on.
   */
  @Override
    public RelativeLayout GetMainLayout( ){
    return MainLayout;
  }
  
  /**
   * Del only clears a shown error and returns 0; no field or LocData value changes.
   */
  @Override
    public int ExecuteDelButton( ) {
			PGMErrorGuide.ClearError();
		   return ( 0 );
  }
  
  
  /**
   * Break behaves like Del here: it clears a shown error and returns 0.
   */
  @Override
    public int ExecuteBreakButton( ) {
			PGMErrorGuide.ClearError();
		   return ( 0 );
  }

  		
}
