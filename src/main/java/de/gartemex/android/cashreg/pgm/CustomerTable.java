/*
 * Shows customer records from CustomerDB as a selectable, scrolling list and hands the chosen
 * record to CustomerSetting for editing. The list starts with a new-entry row, then adds the first
 * 14 customers at once and the rest from a background task. ListGen is a generation counter: each
 * rebuild raises it, so work queued for an older list stops or is dropped. LastTouchPos holds the
 * view ID of the highlighted row, with 0 meaning nothing is selected. Number and name searches,
 * scanner codes, NFC IDs, the delete key and the five bottom buttons all act on that selection or
 * open the editor directly.
 */
package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.device.ScannerDriver;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.library.ScanCodeLib;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.pgm.journal.CustomerJournal;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

/**
 * Receives device input through RspFunc once onCreate and onResume register it with
 * DevicePGMTable, and acts as the click listener for every list row.
 */
public class CustomerTable extends PGMDisplay implements
		View.OnClickListener, RspFunc {

	/**
	 * Number of bottom buttons; the button width is the usable width divided by this.
	 */
	private final int MAXKEYNO = 5;

	private RelativeLayout KeyButtonLayout;
	private EditText RandomCodeInput;
	private EditText ItemNameSearchEntry;
	private RelativeLayout BackGroundView;
	/**
	 * View ID of the highlighted row, or 0 when none is highlighted; SetTouchSelect, the searches,
	 * Edit, delete and the rebuild paths all read or reset it.
	 */
	private int LastTouchPos = 0;
	/**
	 * Customer count plus one for the new-entry row; the search loops use it as the number of view
	 * IDs to probe and the scroll code uses it as the row count.
	 */
	private int MaxRecords = 0;
	/**
	 * Row offset of the last search hit, read later by the delayed scroll runnable.
	 */
	private int NewPos = 0;
	/**
	 * Pixel height of one row, measured from the previously highlighted row; falls back to 10 when
	 * it measures 0.
	 */
	private int NewItemHeight = 0;
	private ErrorGuide FuncErrorGuide;

	/**
	 * Cleared by Cancel so the background loader stops adding rows after the screen is finished.
	 */
	private boolean DoRunning = false;
	/**
	 * Volatile because the background loader thread compares it with its own captured generation.
	 */
	private volatile int ListGen = 0;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The no-title feature must be requested before setContentView, or the framework rejects
		// the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.main);

		MainLayout = (RelativeLayout) findViewById(R.id.MainScreen);
		MainLayout.setBackgroundColor(-2894893);
		NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));
        MyContext = this;

		FuncErrorGuide = new ErrorGuide(this, MainLayout);

		CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DATA));
		CreateHorizontalScrollArea(DispWidth, (DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize));
		CreateKeyButtonArea(DispWidth, ScreenPos.KeyLineSize);

		// Set before building the list so the background loader started by CreateCustomerList is
		// allowed to run.
		DoRunning = true;
		CreateCustomerList();

        // Registers this screen as the receiver for scanner, NFC, Dallas, delete and break input.
        DevicePGMTable.SetResponce(this);

        View decorView = getWindow().getDecorView();
        // Hides the navigation bar again whenever the system makes it visible.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    NavigationBar.DoHideSysBar(MyContext, CustomerTable.this.getWindow().getDecorView());
                }
            }
        });

    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_FIRST_USER from CustomerSetting means data changed, so the selection is dropped
		// and the list is rebuilt; any other result keeps the current list.
		if (resultCode == RESULT_FIRST_USER) {
			LastTouchPos = 0;
			ScrollViewLayout.removeAllViews();
			CreateCustomerList();
		}

		NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogCat.LogInfo("dispatchKeyEvent "+event.getKeyCode());
        // Enter ends a scanned code, so it starts scan-code processing and is consumed instead of
        // reaching the focused view.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            ScannerDriver.StartUSBScanCode();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each key press and release is passed to ScannerDriver, which builds up the scanned code
        // until Enter arrives.
        ScannerDriver.StartKeyToScanCode(keyCode, event);

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        ScannerDriver.AddKeyToScanCode(keyCode,event);

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the row of five equal buttons below the scroll area: Cancel, number search, name
     * search, Edit and Insert. Each button is placed RIGHT_OF the previous one by its ID, so the
     * IDs set here must stay unique. For example, a width of 800 gives each button (800 - 24) / 5
     * = 155 pixels.
     */
    private void CreateKeyButtonArea(int Width, int Height) {
		KeyButtonLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(Width, Height);
		ScrollAreaLayout.addRule(RelativeLayout.BELOW,
				PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
		ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);

		MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);

		Button CancelButton = new ExtButton(this);
		RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams(
				(Width - 24) / MAXKEYNO, ScreenPos.KeySizeHeigth);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		ButtonLayout.setMargins(8, 5, 0, 0);
		CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
		CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		KeyButtonLayout.addView(CancelButton, ButtonLayout);
		CancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Restores the current register table, then clears DoRunning so the background
				// loader stops before the activity finishes.
				new KeyButton(MyContext).DoKeyClick();
				RegTable.RestoreCurrentRegTable();
				DoRunning = false;
				finish();
			}
		});

		Button ItemNoSearch = new ExtButton(this);
		RelativeLayout.LayoutParams SaveLayout = new RelativeLayout.LayoutParams(
				(Width - 24) / 5, ScreenPos.KeySizeHeigth);
		SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		SaveLayout.addRule(RelativeLayout.RIGHT_OF,
				PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		SaveLayout.setMargins(8, 5, 0, 0);
		ItemNoSearch.setText(SysMsg.GetPGMText(SysMsg.PGM_NOSEARCH));
		// The save and new IDs serve only as layout anchors for the search buttons placed to their
		// right.
		ItemNoSearch.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
        if (ModelSupport.getInstance().IsFECSTHardware() == true) {
            ItemNoSearch.setTextSize(20);
        }
		KeyButtonLayout.addView(ItemNoSearch, SaveLayout);
		ItemNoSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new KeyButton(MyContext).DoKeyClick();
				// Opens the number-search overlay; RandomCodeInput exists only after this call, so
				// the focus request must follow it.
				CreateItemNoSearch();
				RandomCodeInput.requestFocus();
			}
		});

		Button ItemNameSearch = new ExtButton(this);
		RelativeLayout.LayoutParams NameLayout = new RelativeLayout.LayoutParams(
				(Width - 24) / 5, ScreenPos.KeySizeHeigth);
		NameLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		NameLayout.addRule(RelativeLayout.RIGHT_OF,
				PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
		NameLayout.setMargins(8, 5, 0, 0);
		ItemNameSearch.setText(SysMsg.GetPGMText(SysMsg.PGM_NAMESEARCH));
		ItemNameSearch.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
        if (ModelSupport.getInstance().IsFECSTHardware() == true) {
            ItemNameSearch.setTextSize(20);
        }
		KeyButtonLayout.addView(ItemNameSearch, NameLayout);
		ItemNameSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new KeyButton(MyContext).DoKeyClick();
				CreateItemNameSearch();
				ItemNameSearchEntry.requestFocus();
			}
		});

		Button ItemEdit = new ExtButton(this);
		RelativeLayout.LayoutParams EditLayout = new RelativeLayout.LayoutParams(
				(Width - 24) / 5, ScreenPos.KeySizeHeigth);
		EditLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		EditLayout.addRule(RelativeLayout.RIGHT_OF,
				PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
		EditLayout.setMargins(8, 5, 0, 0);
		ItemEdit.setText(SysMsg.GetPGMText(SysMsg.PGM_EDIT));
		ItemEdit.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_EDIT_ID));
		KeyButtonLayout.addView(ItemEdit, EditLayout);
		ItemEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new KeyButton(MyContext).DoKeyClick();
				// Edit needs a highlighted row; with none, an error is shown instead of opening
				// the editor.
				if (LastTouchPos != 0) {
					StartProgramming();
				} else {
					// no entry selected
					FuncErrorGuide.CreateError(ErrorNo.ERR_PGMSELECT);
				}
			}
		});

		Button NewButton = new ExtButton(this);
		RelativeLayout.LayoutParams NewLayout = new RelativeLayout.LayoutParams(
				(Width - 24) / 5, ScreenPos.KeySizeHeigth);
		NewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		NewLayout.addRule(RelativeLayout.RIGHT_OF,
				PGMScreenIds.GetScreenID(PGMScreenIds.KEY_EDIT_ID));
		NewLayout.setMargins(8, 5, 0, 0);
		NewButton.setText(SysMsg.GetPGMText(SysMsg.PGM_INSERT));
		KeyButtonLayout.addView(NewButton, NewLayout);
		NewButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Insert always uses the new-entry row at EndID, whose DispDtl is 0, so
				// CustomerSetting receives record number 0 whatever row is highlighted.
				RegView TouchView = (RegView) ScrollViewLayout
						.findViewById(PGMScreenIds.GetScreenID(PGMScreenIds.EndID));
				Intent intent = new Intent(MainActivity.getMainContext(), CustomerSetting.class);
				intent.putExtra("RandomCode", TouchView.DetailItem.RndCode);
				intent.putExtra("DBRecNo", TouchView.DispDtl);
				startActivityForResult(intent, 1);
				// Shows a wait message while CustomerSetting starts.
				Guidance.getInstance().CreateGuidanceMSGBox(
						Guidance.REC_WAITMESSAGE, MyContext, MainLayout);
			}
		});
	}

	/**
	 * Builds one fixed-column list line in a 44-space buffer. The code is right-aligned so that it
	 * ends at column 14, the name starts at column 16, and a price level above 1 is written at
	 * column 42. For example, code "123" fills columns 11 to 13 and name "Miller" fills 16 to 21.
	 * Codes longer than 14 characters make the start index negative, and replace then throws
	 * StringIndexOutOfBoundsException.
	 */
	private String CreateStringEntry(String RndCode, String ItemText, int PriceLevel) {
		StringBuffer EntryText = new StringBuffer();
		char[] Nibbels = { ' ', ' ', ' ', ' ', ' ', ' ', ' ',
				' ', ' ', ' ', ' ', ' ', ' ', ' ',
				' ', ' ', ' ', ' ', ' ', ' ', ' ',
				' ', ' ', ' ', ' ', ' ', ' ', ' ',
				' ', ' ', ' ', ' ', ' ', ' ', ' ',
				' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ' };

		EntryText.append(Nibbels);

		EntryText.replace(14-RndCode.length(), 14, RndCode);

		// A name longer than 28 characters writes past column 44, and the buffer grows to fit it.
		EntryText.replace(16, 16
				+ ItemText.length(), ItemText);

		// Every caller here passes 0, so no price-level column is written for customer rows.
		if (PriceLevel > 1) {
			String PriceSft = new String();
			PriceSft = Integer.toString(PriceLevel);

			EntryText.replace(42, 42
					+ PriceSft.length(), PriceSft);
		}
		return EntryText.toString();
	}

    /**
     * Adds the rows after the first 14 on the UI thread, one every 10 ms, so the list becomes
     * usable before every record has been read.
     */
    private class ShowInBackGround extends AsyncTask<ItemTable.ItemList, Integer, Void> {
        /**
         * Captures the list generation when the task is created; if a rebuild raises ListGen, the
         * loop stops and pending updates are ignored.
         */
        private final int Gen = ListGen;
        @Override
        protected Void doInBackground(ItemTable.ItemList... params) {
            int count = 1;

            // Walks the whole record list again; the count test below skips the 14 rows
            // CreateCustomerList already added.
            for (Integer ItemRec : params[0].AllItems) {
                if (DoRunning == false || Gen != ListGen) {
                    break;
                }
                // the first 14 entries are already shown
                if (count <= 14) {
                    count++;
                    continue;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // SortID starts at 14 and is incremented on the shared ItemList, so background
                // rows continue the numbering of the rows shown first.
                publishProgress(ItemRec, params[0].SortID++);
                count++;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Runs on the UI thread; updates published before a rebuild are dropped here so old
            // rows are not added to the new list.
            if (Gen == ListGen) ShowCustomerDetail(values[0], values[1]);
        }
    }

    /**
     * Rebuilds the list: raises ListGen, adds the new-entry row, then shows customers until 14 are
     * on screen. When a 14th row is added, the loop stops and a start for the background loader is
     * queued 500 ms later. With fewer than 14 customers, all of them are shown here and no loader
     * runs. Callers must empty ScrollViewLayout first, or rows with the same IDs pile up.
     */
    private void CreateCustomerList() {

		CustomerDB DBCustomer = new CustomerDB();
		int SortID = 0;
		// MyGen marks this rebuild; the delayed start below does nothing if another rebuild has
		// happened in the meantime.
		final int MyGen = ++ListGen;

		List<Integer> AllItems = DBCustomer.GetBackupItems();

		SetNewRecordInfo();
		for (final Integer ItemRec : AllItems) {
            ShowCustomerDetail(ItemRec, SortID++);
            // show the first 14 entries directly, the rest in the background
            if (SortID == 14) {
                    // Runs on the UI thread after 500 ms, letting the first rows draw before the
                    // loader starts.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (MyGen != ListGen) return;
                            ItemTable.ItemList ItemsRec = new ItemTable.ItemList();

                            ItemsRec.AllItems = AllItems;
                            ItemsRec.SortID = 14;
                            new ShowInBackGround().execute(ItemsRec);
                        }
                    }, 500);
                break;
            }
		}
		// Counts every record, including ones the loader has not shown yet, plus one for the
		// new-entry row.
		MaxRecords = AllItems.size() + 1;
	}

	/**
	 * Reads one customer by record number and appends it as a clickable row. It stores the record
	 * number in DispDtl, the sort position in SepDtl and the customer number in DetailItem. The
	 * view ID is EndID + 2 + SortID, so the customer at position 0 gets EndID + 2, and the search
	 * loops find it at offset 2.
	 */
	private void ShowCustomerDetail(int RecNo, int SortID) {
		RegView ItemView = new RegView(this);

		CustomerDB DBCustomer = new CustomerDB();
		CustomerDB.CustomerData CustData;

		CustData = DBCustomer.GetCustomerByRecNo(RecNo);

		ItemView.setOnClickListener((View.OnClickListener) this);

		if (ModelSupport.getInstance().IsVerticalPGM() == true) {
			ItemView.setTextSize(ScreenPos.ListTextSize);
		} else {
			ItemView.setTextSize(ScreenPos.SelectTextHigth);
		}

		// Missing number or name fields are caught and logged, and the row then keeps no text.
		try {
			ItemView.setText(CreateStringEntry(CustData.CustNumber.trim(),
					CustData.Name.trim(), 0));
		} catch (NullPointerException e){
			LogCat.LogError("CustData "+CustData.CustNumber+" "+CustData.Name);
		}

		ItemView.DispDtl = CustData.DBRecNo;
		// Post-increment stores the original position in SepDtl, while the view ID below uses the
		// incremented value.
		ItemView.SepDtl = SortID++;
		ItemView.DetailItem.RndCode = CustData.CustNumber;
		ItemView.setId(PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 1 + SortID);

		ScrollViewLayout.addView(ItemView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Adds the "---" new-entry row at view ID EndID with record number 0 and highlights it, so a
	 * fresh list starts with this row selected.
	 */
	private void SetNewRecordInfo() {
		RegView ItemView = new RegView(this);

		StringBuffer NewEntry = new StringBuffer(24);

		NewEntry.append(SysMsg.GetPGMText(SysMsg.PGM_NEWENTRY));

		ItemView.setOnClickListener((View.OnClickListener) this);

		if (ModelSupport.getInstance().IsVerticalPGM() == true) {
			ItemView.setTextSize(ScreenPos.ListTextSize);
		} else {
			ItemView.setTextSize(ScreenPos.SelectTextHigth);
		}

		ItemView.setText(CreateStringEntry("---",
                NewEntry.toString().trim(), 0));
		ItemView.DispDtl = 0;
		ItemView.setId(PGMScreenIds.GetScreenID(PGMScreenIds.EndID));

		ScrollViewLayout.addView(ItemView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

		// If LastTouchPos already equals EndID at this point, SetTouchSelect treats the call as a
		// second tap and opens CustomerSetting.
		SetTouchSelect(ItemView.getId());
	}

	/**
	 * Shows a centered overlay with an input field; entering a customer number there finds and
	 * highlights its row and scrolls to it.
	 */
	private void CreateItemNoSearch() {

		int ErrorWinPosX = ((ScreenPos.MAXSCREEN_WIDTH / 2) - (ScreenPos.ERROR_WIDTH / 2));
		int ErrorWinPosY = ((ScreenPos.MAXSCREEN_HEIGTH / 2) - (ScreenPos.SINGLEERROR_HEIGTH / 2));

		// The overlay ID is taken from the current row count above EndID + 3, so it lies past the
		// IDs given to rows so far.
		int MyViewID = ScrollViewLayout.getChildCount();

		MyViewID += (PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 3);

		BackGroundView = new RelativeLayout(this);

		RelativeLayout.LayoutParams MainViewLayout = new RelativeLayout.LayoutParams(
				ScreenPos.ERROR_WIDTH, ScreenPos.ERRORMAIN_HEIGTH);
		MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);

		MainViewLayout.setMargins(ErrorWinPosX, ErrorWinPosY, 0, 0);

		BackGroundView.setId(MyViewID);

		BackGroundView.setBackgroundColor(-2894893);

		MainLayout.addView(BackGroundView, MainViewLayout);

		TextView EANTextEntry = new TextView(this);

		RelativeLayout.LayoutParams EANTextLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.KeySizeHeigth);
		EANTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		EANTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		EANTextLayout.setMargins(0, 10, 0, 0);

		EANTextEntry.setText(SysMsg.GetPGMText(SysMsg.PGM_EAN_CODE_ENTRY));
		EANTextEntry.setTextSize(ScreenPos.ITEMPGMSIZE);
		EANTextEntry.setTextColor(Color.BLACK);

		BackGroundView.addView(EANTextEntry, EANTextLayout);

		RandomCodeInput = new ExtEditText(this);

		RelativeLayout.LayoutParams EditTextLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.KeySizeHeigth);
		EditTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		EditTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		EditTextLayout.setMargins(10, 60, 0, 0);

		RandomCodeInput.setId(ScrollViewLayout.getChildCount()
				+ PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 3);
		RandomCodeInput.setMaxLines(1);
		RandomCodeInput.setWidth(ScreenPos.DblEditViewSize);
		RandomCodeInput.setMaxEms(14);
		RandomCodeInput.setTypeface(Typeface.MONOSPACE);
		RandomCodeInput.setInputType(InputType.TYPE_CLASS_TEXT);
		RandomCodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		BackGroundView.addView(RandomCodeInput, EditTextLayout);

		RandomCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == true) {
					InputFilter[] FilterArray = new InputFilter[1];

					// The 16-character limit is applied each time the field gains focus, together
					// with select-all and the soft keyboard.
					int maxLength = 16;
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);

					RandomCodeInput.setFilters(FilterArray);

					RandomCodeInput.selectAll();
					getWindow()
							.setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);

					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.showSoftInput(RandomCodeInput, 0);
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(RandomCodeInput.getWindowToken(), 0);
				}
			}
		});

		RandomCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done, Next and a hardware Enter (IME_NULL) all start the search; other actions
				// are not consumed.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_NULL
						|| actionId == EditorInfo.IME_ACTION_NEXT) {
					final String RandomCode = RandomCodeInput.getText().toString().trim();

					NewPos = 0;

					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(RandomCodeInput.getWindowToken(), 0);
                    NavigationBar.DoHideSysBar(MainActivity.getMainContext(),
                            MainActivity.GetActivity().getWindow().getDecorView());

					// Probes view IDs from EndID upward, MaxRecords in total, matching on record
					// number. A hit leaves LastID at that row and its offset in NewPos. With no
					// hit, LastID ends at EndID + MaxRecords, no row is highlighted and NewPos
					// stays 0. A lookup that returns record number 0 matches the new-entry row.
					// Rows the background loader has not added yet cannot be found.
					int LastID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID);

					CustomerDB.CustomerData CustData = new CustomerDB.CustomerData();
					CustomerDB DBCustomer = new CustomerDB();
					CustData = DBCustomer.GetCustomerByNumber(RandomCode);

					LogCat.LogDebug("SearchItem " + CustData.DBRecNo + " " + RandomCode);

					int index = 0;
					RegView TouchView = null;

					for (index = 0; index < MaxRecords; index++) {
						TouchView = (RegView) ScrollViewLayout.findViewById(LastID);
						if (TouchView != null && CustData.DBRecNo == TouchView.DispDtl) {
							NewPos = index;

							break;
						}
						LastID++;
					}

					// With no previous selection, the ID after the new-entry row is used as the
					// row to clear.
					if (LastTouchPos == 0) {
						LastTouchPos = PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 1;
					}

					RegView LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
					if (LastView != null) {
						LastView.setBackgroundColor(-2894893);
						LastView.setTextColor(Color.BLACK);
					}

					// Selection is reset before SetTouchSelect, so highlighting the found row
					// never counts as a second tap and never opens the editor.
					LastTouchPos = 0;

					SetTouchSelect(LastID);
					if (LastView != null) {
						// Row height is measured on the previously highlighted row, not on the
						// found one.
						NewItemHeight = LastView.getLayout().getHeight();
					}

					LogCat.LogDebug("ItemHeigth " + NewItemHeight);

					if (NewItemHeight == 0) {
						NewItemHeight = 10;
					}

					final int ItemHeight = NewItemHeight;

					RandomCodeInput.clearFocus();

					BackGroundView.removeAllViews();
					MainLayout.removeView(BackGroundView);
					// The scroll is delayed by 100 ms, after the overlay is removed and the
					// keyboard hidden.
					Handler postpone = new Handler();
					postpone.postDelayed(new Runnable() {
						public void run() {
							// Scrolls only when the list has more than 15 rows. Example: with
							// height 40 and 30 rows, hit 10 scrolls to 400, while hit 20 gives
							// 800, which is more than (30 - 15) * 40 = 600, so Y becomes 40 * 30 =
							// 1200.
							if (MaxRecords - 15 > 0) {

								int Y = ItemHeight * NewPos;
								if (Y > (MaxRecords - 15) * ItemHeight) {
									Y = ItemHeight * MaxRecords;
								}
								ScrollArea.scrollTo(ScrollArea.getScrollX(), Y);
							}
						}
					}, 100);

					return true;
				}

				// the event was not consumed, return false
				return false;
			}
		});
	}

	/**
	 * Same overlay, search, highlight and scroll flow as the number search, except that the input
	 * is matched with GetCustomerByWildCardName and the field width is 16 ems.
	 */
	private void CreateItemNameSearch() {

		int ErrorWinPosX = ((ScreenPos.MAXSCREEN_WIDTH / 2) - (ScreenPos.ERROR_WIDTH / 2));
		int ErrorWinPosY = ((ScreenPos.MAXSCREEN_HEIGTH / 2) - (ScreenPos.SINGLEERROR_HEIGTH / 2));

		int MyViewID = ScrollViewLayout.getChildCount();

		MyViewID += (PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 3);

		BackGroundView = new RelativeLayout(this);

		RelativeLayout.LayoutParams MainViewLayout = new RelativeLayout.LayoutParams(
				ScreenPos.ERROR_WIDTH, ScreenPos.ERRORMAIN_HEIGTH);
		MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);

		MainViewLayout.setMargins(ErrorWinPosX, ErrorWinPosY, 0, 0);

		BackGroundView.setId(MyViewID);

		BackGroundView.setBackgroundColor(-2894893);

		MainLayout.addView(BackGroundView, MainViewLayout);

		TextView EANTextEntry = new TextView(this);

		RelativeLayout.LayoutParams EANTextLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.KeySizeHeigth);
		EANTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		EANTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		EANTextLayout.setMargins(0, 10, 0, 0);

		EANTextEntry.setText(SysMsg.GetPGMText(SysMsg.PGM_EAN_NAME_ENTRY));
		EANTextEntry.setTextSize(ScreenPos.ITEMPGMSIZE);
		EANTextEntry.setTextColor(Color.BLACK);

		BackGroundView.addView(EANTextEntry, EANTextLayout);

		ItemNameSearchEntry = new ExtEditText(this);

		RelativeLayout.LayoutParams EditTextLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.KeySizeHeigth);
		EditTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		EditTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		EditTextLayout.setMargins(10, 60, 0, 0);

		ItemNameSearchEntry.setId(ScrollViewLayout.getChildCount()
				+ PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 3);
		ItemNameSearchEntry.setMaxLines(1);
		ItemNameSearchEntry.setWidth(ScreenPos.DblEditViewSize);
		ItemNameSearchEntry.setMaxEms(16);
		ItemNameSearchEntry.setTypeface(Typeface.MONOSPACE);
		ItemNameSearchEntry.setInputType(InputType.TYPE_CLASS_TEXT);
		ItemNameSearchEntry.setImeOptions(EditorInfo.IME_ACTION_DONE);
		BackGroundView.addView(ItemNameSearchEntry, EditTextLayout);

		ItemNameSearchEntry.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == true) {
					InputFilter[] FilterArray = new InputFilter[1];

					int maxLength = 16;
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);

					ItemNameSearchEntry.setFilters(FilterArray);

					ItemNameSearchEntry.selectAll();
					getWindow()
							.setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);

					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.showSoftInput(ItemNameSearchEntry, 0);
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ItemNameSearchEntry.getWindowToken(), 0);
				}
			}
		});

		ItemNameSearchEntry.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				NewPos = 0;
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_NULL
						|| actionId == EditorInfo.IME_ACTION_NEXT) {
					final String ItemName = ItemNameSearchEntry.getText().toString().trim();

					NewPos = 0;

					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ItemNameSearchEntry.getWindowToken(), 0);
                    NavigationBar.DoHideSysBar(MainActivity.getMainContext(),
                            MainActivity.GetActivity().getWindow().getDecorView());

                    int LastID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID);

					CustomerDB.CustomerData CustData = new CustomerDB.CustomerData();
					CustomerDB DBCustomer = new CustomerDB();
					// Only the single record returned by the wildcard lookup is located; the loop
					// below matches on its record number just as the number search does.
					CustData = DBCustomer.GetCustomerByWildCardName(ItemName);
					int index = 0;

					RegView TouchView = null;

					for (index = 0; index < MaxRecords; index++) {
						TouchView = (RegView) ScrollViewLayout.findViewById(LastID);
						if (TouchView != null && CustData.DBRecNo == TouchView.DispDtl) {
							NewPos = index;

							break;
						}
						LastID++;
					}

					if (LastTouchPos == 0) {
						LastTouchPos = PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 1;
					}

					RegView LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
					if (LastView != null) {
						LastView.setBackgroundColor(-2894893);
						LastView.setTextColor(Color.BLACK);
					}

					LastTouchPos = 0;

					SetTouchSelect(LastID);
					if (LastView != null) {
						NewItemHeight = LastView.getLayout().getHeight();
					}

					LogCat.LogDebug("ItemHeigth " + NewItemHeight);

					if (NewItemHeight == 0) {
						NewItemHeight = 10;
					}

					final int ItemHeight = NewItemHeight;

					ItemNameSearchEntry.clearFocus();

					BackGroundView.removeAllViews();
					MainLayout.removeView(BackGroundView);

					Handler postpone = new Handler();
					postpone.postDelayed(new Runnable() {
						public void run() {
							if (MaxRecords - 15 > 0) {

								int Y = ItemHeight * NewPos;
								if (Y > (MaxRecords - 15) * ItemHeight) {
									Y = ItemHeight * MaxRecords;
								}
								ScrollArea.scrollTo(ScrollArea.getScrollX(), Y);
							}
						}
					}, 100);

					return true;
				}

				// the event was not consumed, return false
				return false;
			}
		});
	}

	/**
	 * Opens CustomerSetting for the highlighted row with its customer number and record number;
	 * request code 1 brings the result back to onActivityResult. Callers must make sure
	 * LastTouchPos names an existing row.
	 */
	private void StartProgramming() {
		RegView TouchView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
		Intent intent = new Intent(MainActivity.getMainContext(), CustomerSetting.class);
		intent.putExtra("RandomCode", TouchView.DetailItem.RndCode);
		intent.putExtra("DBRecNo", TouchView.DispDtl);
		startActivityForResult(intent, 1);
	}

	/**
	 * Tapping the highlighted row again opens the editor. Any other ID clears the old highlight
	 * and colors the new row, if it exists, white on black. An ID with no matching view leaves
	 * nothing selected and LastTouchPos at 0.
	 */
	private void SetTouchSelect(int ID) {
		if (LastTouchPos == ID) {
			StartProgramming();
		} else {
			if (LastTouchPos != 0) {
				RegView LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
				if (LastView != null) {
					LastView.setBackgroundColor(-2894893);
					LastView.setTextColor(Color.BLACK);
				}
				LastTouchPos = 0;
			}
			RegView TouchView = (RegView) ScrollViewLayout.findViewById(ID);
			if (TouchView != null) {
				TouchView.setBackgroundColor(Color.BLACK);
				TouchView.setTextColor(Color.WHITE);
				LastTouchPos = ID;
			}
		}
	}

	/**
	 * Registers again for device input each time this screen comes back to the front.
	 */
	@Override
	public void onResume() {
		super.onResume();
		DevicePGMTable.SetResponce(this);

	}

	/**
	 * Every list row uses this listener, so the view ID alone decides which row is selected.
	 */
	@Override
	public void onClick(View v) {
		new KeyButton(MyContext).DoKeyClick();
		SetTouchSelect(v.getId());
	}

	/**
	 * Decodes the scan with ScanCodeLib and rejects any code whose KindOfCode is not 2. For a
	 * matching customer it stores the row's SepDtl in NewPos. For an unknown number it fills in
	 * the scanned code, so CustomerSetting opens with it and record number DBRecNo <= 0. The
	 * editor is opened in both cases, and 0 is returned.
	 */
	@Override
	public int ExecuteScanner(String EANCode) {

		int RC = 0;

		ScanCodeLib.NonPLUItem NPItem = new ScanCodeLib().GetNonPluData(EANCode);

		// only customer codes are accepted here
		if (NPItem.KindOfCode != 2) {
            return ErrorNo.ERR_WRONGMODE;
        }

		CustomerDB.CustomerData CustData = new CustomerDB.CustomerData();
		CustomerDB DBCustomer = new CustomerDB();
		Intent intent;

		CustData = DBCustomer.GetCustomerByNumber(NPItem.Code);
		if (CustData.DBRecNo <= 0) {
			CustData.CustNumber = NPItem.Code;
		}

		intent = new Intent(MainActivity.getMainContext(), CustomerSetting.class);

		intent.putExtra("RandomCode", CustData.CustNumber);
		intent.putExtra("DBRecNo", CustData.DBRecNo);

		int LastID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID);

		// The row search runs only for existing records, so a new code never matches the new-entry
		// row.
		if (CustData.DBRecNo > 0) {
			NewPos = 0;
			int index = 0;
			RegView TouchView = null;

			for (index = 0; index < MaxRecords; index++) {
				TouchView = (RegView) ScrollViewLayout.findViewById(LastID);
				if (TouchView != null && CustData.DBRecNo == TouchView.DispDtl) {
					NewPos = TouchView.SepDtl;

					break;
				}
				LastID++;
			}
		}

		startActivityForResult(intent, 1);

		return RC;
	}

	/**
	 * Dallas keys are not accepted on this screen.
	 */
	@Override
	public int ExecuteDallasKey(String DallasID) {
		return ErrorNo.ERR_WRONGMODE;
	}

	/**
	 * Looks up the NFC ID as a customer number and opens CustomerSetting with whatever number and
	 * record number the lookup returns; a blank ID does nothing and returns 0.
	 */
	@Override
	public int ExecuteNFCKey(String NFCID) {
        if (NFCID.trim().length() == 0) return 0;
		CustomerDB.CustomerData CustData = new CustomerDB.CustomerData();
		CustomerDB DBCustomer = new CustomerDB();
		Intent intent;

		CustData = DBCustomer.GetCustomerByNumber(NFCID);

		intent = new Intent(MainActivity.getMainContext(), CustomerSetting.class);
		intent.putExtra("RandomCode", CustData.CustNumber);
		intent.putExtra("DBRecNo", CustData.DBRecNo);

		startActivityForResult(intent, 1);

		return 0;
	}

	@Override
	public Context GetMainContext() {
		return this;
	}

	@Override
	public RelativeLayout GetMainLayout() {
		return MainLayout;
	}

	/**
	 * Deletes the highlighted customer and rebuilds the list. The deletion is written to the
	 * journal before DeleteData, while the record can still be read. The new-entry row (DispDtl 0)
	 * is never deleted, but the list is rebuilt anyway. Nothing happens if no highlighted row
	 * exists.
	 */
	@Override
	public int ExecuteDelButton() {
		FuncErrorGuide.ClearError();
		RegView LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
		if (LastView != null) {
			if (LastView.DispDtl != 0) {
				new CustomerJournal().StoreCustomerDelete(new CustomerDB().GetCustomerByRecNo(LastView.DispDtl), MyContext);
				new CustomerDB().DeleteData(LastView.DispDtl);
			}
			ScrollViewLayout.removeAllViews();
			CreateCustomerList();

			LastTouchPos = 0;
		}
		
		return 0;
	}

	/**
	 * The break key only clears a shown error message here.
	 */
	@Override
	public int ExecuteBreakButton() {
		FuncErrorGuide.ClearError();
		return 0;
	}
	
};
