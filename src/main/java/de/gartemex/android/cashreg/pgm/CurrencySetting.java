/*
 * Edits the register's currency table as a scrolling list of rows, one per record, with a
 * line-number label, name, sign, rate, coin value and a round-up checkbox. All records are loaded
 * once into CurData, and every edit is written into that list when a field loses focus or the
 * keyboard's Done or Enter is pressed. Insert and delete change CurData, or move a record to
 * DelData, and then rebuild every row so the indices each row captured match the list again. Save
 * journals and writes all of CurData, then journals and deletes the DelData records, while Cancel
 * with pending changes warns once before closing. A line is selected by tapping its label, and
 * Delete and Insert both work on that selection.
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
import de.gartemex.android.cashreg.database.system.CurrencyDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.pgm.journal.CurrencyJournal;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class CurrencySetting extends PGMDisplay implements View.OnClickListener, RspFunc {
    /**
     * Shows error and confirmation messages inside MainLayout; every button handler clears it
     * first so only the newest message is visible.
     */
    private ErrorGuide PGMErrorGuide ;
    /**
     * Set when any field gains focus, a row is inserted or deleted, or the checkbox is clicked.
     * Save writes to the database only when it is set, and Cancel uses it to decide whether to
     * warn first.
     */
    private boolean IsChanged = false;
    private final int MAXKEYNO = 4;
    /**
     * View id of the highlighted line-number label, with 0 meaning no line is selected. The
     * label's DispDtl gives the 1-based line, so the record index is DispDtl - 1.
     */
    private int LastTouchPos = 0;
    /**
     * Next id handed to a line-number label. It is incremented for every label and is not reset
     * when the rows are rebuilt, so each rebuild gives out fresh ids.
     */
    private int MsgPGMID = 0;
    /**
     * Working copy of the currency records in display order; position i is shown as line i + 1.
     */
    private List<CurrencyDB.CurrencyData> CurData = new ArrayList<>();
    /**
     * Records removed from the list; they are journaled and deleted from the database only when
     * Save is pressed.
     */
    private List<CurrencyDB.CurrencyData> DelData = new ArrayList<>();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);

        MainLayout = (RelativeLayout) findViewById(R.id.MainScreen);
        // The same color value restores an unselected label in onClick, so deselected labels blend
        // into this background.
        MainLayout.setBackgroundColor(-2894893);
        NavigationBar.DoHideSysBar(this,findViewById(R.id.MainScreen));
        PGMErrorGuide = new ErrorGuide(this, MainLayout);
        MyContext = this;
        MsgPGMID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID);
        // The records must be loaded before CreateCurrencyEntry, which builds one row for each
        // entry in CurData.
        CurData = new CurrencyDB().GetAllCurrencyData();

        CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_CURRENCY));
        // The VR100 model gets a fixed narrow guide area; other models take the shared screen
        // width setting.
        if (ModelSupport.getInstance().IsVR100ModelType())
            GuideAreaWidth = 20 ;
        else
            GuideAreaWidth =ScreenPos.GuideAreaWidth ;
        // The scroll area takes the full height minus the headline and key rows. It must exist
        // before the key area, whose layout is placed BELOW the scroll area's id.
        CreateVerticalScrollArea(DispWidth, DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);
        CreateKeyButtonArea();
        CreateCurrencyEntry ();
        DelData.clear();

        // Registers this screen as the response handler with DevicePGMTable, through the RspFunc
        // methods at the end of the class.
        DevicePGMTable.SetResponce(this);

// This snippet hides the system bars.
        final View decorView = getWindow().getDecorView();
        // Whenever the navigation bar reappears, for example after a swipe, the listener hides the
        // system bars again.
        decorView.setOnSystemUiVisibilityChangeListener
                (new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // Hide the bars again once the navigation bar has become visible
                        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                            NavigationBar.DoHideSysBar(MyContext, getWindow().getDecorView());
                        }
                    }
                });

        // On API levels above 30, the window pans instead of resizing, so the soft keyboard does
        // not push the layout around the focused field.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R)
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Builds the key row under the scroll area with Cancel, Save, Delete and Insert from left to
     * right. Each button after the first is placed RIGHT_OF the previous button's id, so the ids
     * must stay unique.
     */
    private void CreateKeyButtonArea() {
        int Width;

        KeyButtonLayout = new RelativeLayout(this);
        // Cancel and Save are (DispWidth - 30) / 4 wide, while Delete and Insert use (DispWidth -
        // 24) / 4. For example, a width of 1024 gives 248 and 250.
        Width = DispWidth - 30;
        RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(DispWidth, ScreenPos.KeyLineSize);
        ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);

        Button CancelButton = new ExtButton(this);
        RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams(Width / 4, ScreenPos.KeySizeHeigth);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        ButtonLayout.setMargins(8, 5, 0, 0);
        CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
        CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        KeyButtonLayout.addView(CancelButton, ButtonLayout);
        CancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyButton HelpButton = new KeyButton(MyContext);
                HelpButton.DoKeyClick();
                // The first Cancel after changes only shows the warning and clears IsChanged, so a
                // second Cancel closes the screen without saving.
                if (IsChanged) {
                    IsChanged = false;
                    PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
                } else {
                    PGMErrorGuide.ClearError();
                    finish();
                }
            }
        });

        Button SaveButton = new ExtButton(this);
        RelativeLayout.LayoutParams SaveLayout = new RelativeLayout.LayoutParams(Width / 4, ScreenPos.KeySizeHeigth);
        SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        SaveLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        SaveLayout.setMargins(5, 5, 0, 0);
        SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
        SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
        KeyButtonLayout.addView(SaveButton, SaveLayout);
        SaveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyButton HelpButton = new KeyButton(MyContext);
                HelpButton.DoKeyClick();
                PGMErrorGuide.ClearError();
                // Clearing focus first fires the edited field's focus-loss listener, which copies
                // its text into CurData before the records are written.
                if (getCurrentFocus() != null) getCurrentFocus().clearFocus();
                if (IsChanged) {
                    CurrencyDB CurDB = new CurrencyDB ();
                    // Every record is journaled and written, not only the edited ones. Records
                    // with a positive DBRecNo are updated, and new records, whose DBRecNo is 0 or
                    // less, are inserted.
                    Iterator <CurrencyDB.CurrencyData> ite = CurData.iterator();
                    while (ite.hasNext ()) {
                        CurrencyDB.CurrencyData NewData = ite.next();
                        new CurrencyJournal().StoreChanges (NewData);
                        if (NewData.DBRecNo > 0)
                            CurDB.UpDateData(NewData);
                        else
                            CurDB.InsertData(NewData);
                    }
                    // Deletions run after the inserts and updates, and each one is journaled by
                    // its record number before it is removed.
                    for (CurrencyDB.CurrencyData SingleData : DelData) {
                        new CurrencyJournal().StoreDelete(SingleData.DBRecNo);
                        CurDB.DeleteData(SingleData);
                    }
                }
                // The screen closes after Save whether or not anything was written.
                finish();
            }
        });
        Button DeleteButton = new ExtButton(this);
        RelativeLayout.LayoutParams DeleteLayout = new RelativeLayout.LayoutParams((DispWidth - 24) / 4, ScreenPos.KeySizeHeigth);
        DeleteLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        DeleteLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
        DeleteLayout.setMargins(5, 5, 0, 0);
        DeleteButton.setText(SysMsg.GetPGMText(SysMsg.PGM_DEL));
        DeleteButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
        KeyButtonLayout.addView(DeleteButton, DeleteLayout);
        DeleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyButton HelpButton = new KeyButton(MyContext);
                HelpButton.DoKeyClick();
                PGMErrorGuide.ClearError();
                // Delete only shows a prompt here, either asking for a line to be selected or
                // asking for confirmation. The removal itself happens in ExecuteDelButton.
                if (LastTouchPos == 0)
                    PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_NOLINESELECT);
                else
                    PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_DEL_CONFIRM);
            }
        });
        Button NewButton = new ExtButton(this);
        RelativeLayout.LayoutParams NewLayout = new RelativeLayout.LayoutParams((DispWidth - 24) / 4, ScreenPos.KeySizeHeigth);
        NewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        NewLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
        NewLayout.setMargins(5, 5, 0, 0);
        NewButton.setText(SysMsg.GetPGMText(SysMsg.PGM_INSERT));
        NewButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
        KeyButtonLayout.addView(NewButton, NewLayout);
        NewButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyButton HelpButton = new KeyButton(MyContext);
                HelpButton.DoKeyClick();
                PGMErrorGuide.ClearError();
                // Commits any pending field edit into CurData before the list is changed and the
                // rows are rebuilt.
                if (getCurrentFocus() != null) getCurrentFocus().clearFocus();
                CurrencyDB.CurrencyData NewData = new CurrencyDB.CurrencyData();
                if (LastTouchPos == 0)
                    CurData.add (NewData);
                else {
                    RegView LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
                    if (LastView != null)
                        CurData.add (LastView.DispDtl-1, NewData);
                }
                // All rows are rebuilt because each row's listeners captured their list index when
                // created, and an insert shifts the indices of every later row.
                ScrollViewLayout.removeAllViews();
                CreateCurrencyEntry ();
                IsChanged = true ;
                // The selection is dropped because the rebuilt labels get new ids, so the old id
                // no longer points to a shown label.
                LastTouchPos = 0;
            }
        });
    }

    /**
     * Passes each record its 0-based position, which becomes the row's line number and the index
     * its listeners write back to.
     */
    private void CreateCurrencyEntry() {
        Iterator <CurrencyDB.CurrencyData> ite = CurData.iterator();
        int counter = 0 ;
        while (ite.hasNext ()) {
            CurrencyDB.CurrencyData data = ite.next();
            CreateInputArea (data, counter++);
        }

    }

    /**
     * Adds a 20-pixel spacer and a clickable label such as "  3. ". Numbers below 10 get two
     * leading spaces and larger ones one, so the dots line up for up to two digits.
     */
    private void CreateLineNoEntry(LinearLayout GuideLayout, int LineNo) {
        TextView DummyView = new TextView(this);
        GuideLayout.addView(DummyView, new RelativeLayout.LayoutParams(20, ScreenPos.GuideLineSize));

        RegView TextGuide = new RegView(this);
        TextGuide.setTextSize(ScreenPos.ITEMPGMSIZE);
        TextGuide.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        int i = LineNo + 1;
        if (i < 10)
            TextGuide.setText("  " + String.valueOf(i) + ". ");
        else
            TextGuide.setText(" " + String.valueOf(i) + ". ");

        // The id identifies the selected label in LastTouchPos. DispDtl stores the 1-based line
        // number that Insert and Delete turn back into a list index.
        TextGuide.setId(MsgPGMID++);
        TextGuide.DispDtl = i;
        TextGuide.setOnClickListener(this);
        GuideLayout.addView(TextGuide, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
    }

    /**
     * Every field commits the same way: Done, Enter or focus loss hides the keyboard, stores the
     * text into CurData.get(CharLocation) and moves focus to FocusLayout. Gaining focus installs
     * the field's length limit and marks the screen as changed.
     */
    private void CreateInputArea(final CurrencyDB.CurrencyData   PGMData, final int CharLocation){
        LinearLayout GuideLayout ;

        GuideLayout = AddNextLine (null);
        CreateLineNoEntry (GuideLayout, CharLocation);
        final EditText ItemNameInput = new ExtEditText(this);
        ItemNameInput.setMaxLines(1);
        ItemNameInput.setMaxWidth(ScreenPos.DblEditViewSize);
        ItemNameInput.setWidth(ScreenPos.DblEditViewSize);
        ItemNameInput.setMaxEms(24);
        ItemNameInput.setTypeface(Typeface.MONOSPACE);
        // The stored text is trimmed for display, and the edited text is stored back untrimmed.
        ItemNameInput.setText(PGMData.ItemText.trim());
        ItemNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        ItemNameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        GuideLayout.addView(ItemNameInput, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        ItemNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is included so a hardware Enter key commits the field just like the
                // soft keyboard's Done.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);
                    CurData.get(CharLocation).ItemText = ItemNameInput.getText().toString();
                    ItemNameInput.clearFocus();
                    // Moving focus away also fires the focus-loss branch below, which stores the
                    // same text a second time with the same result.
                    FocusLayout.requestFocus();
                    return true;
                }
                return false;
            }
        });
        ItemNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The 24-character limit is applied only once the field is focused, so it
                    // limits what can be typed, not the text loaded into the field.
                    int maxLength = 24;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);

                    ItemNameInput.setFilters(FilterArray);
                    IsChanged = true ;
                } else  {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);
                    CurData.get(CharLocation).ItemText = ItemNameInput.getText().toString();
                    ItemNameInput.clearFocus();
                    FocusLayout.requestFocus();
                }
            }
        });
        final EditText SignInput = new ExtEditText(this);
        SignInput.setMaxLines(1);
        SignInput.setMaxWidth(ScreenPos.EditViewSize / 2);
        SignInput.setWidth(ScreenPos.EditViewSize / 2);
        SignInput.setMaxEms(3);
        SignInput.setTypeface(Typeface.MONOSPACE);
        SignInput.setText(PGMData.Sign.trim());
        SignInput.setInputType(InputType.TYPE_CLASS_TEXT);
        SignInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        GuideLayout.addView(SignInput, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        SignInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(SignInput.getWindowToken(), 0);
                    CurData.get(CharLocation).Sign = SignInput.getText().toString();
                    SignInput.clearFocus();
                    FocusLayout.requestFocus();
                    return true;
                }
                return false;
            }
        });
        SignInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Limits the currency sign to 3 characters while editing.
                    int maxLength = 3;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);

                    SignInput.setFilters(FilterArray);
                    IsChanged = true ;
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(SignInput.getWindowToken(), 0);
                    CurData.get(CharLocation).Sign = SignInput.getText().toString();
                    SignInput.clearFocus();
                    FocusLayout.requestFocus();
                }
            }
        });
        // The rate is always kept with 5 decimal places, both for display and when stored back.
        CurData.get(CharLocation).Rate.SetDpCt(5);
        final EditText RateInput = new ExtEditText(this);
        RateInput.setMaxLines(1);
        RateInput.setMaxWidth(ScreenPos.EditViewSize);
        RateInput.setWidth(ScreenPos.EditViewSize);
        RateInput.setMaxEms(15);
        RateInput.setTypeface(Typeface.MONOSPACE);
        RateInput.setText(PGMData.Rate.toFormatedDpString(5, false));
        RateInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        RateInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        GuideLayout.addView(RateInput, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        RateInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(RateInput.getWindowToken(), 0);
                    // The typed text is parsed as bytes, forced to 5 decimals and then shown
                    // again, so the field always shows the value as it is actually stored.
                    CurData.get(CharLocation).Rate.fromFormatedString(RateInput.getText().toString().getBytes());
                    CurData.get(CharLocation).Rate.SetDpCt(5);
                    RateInput.setText(CurData.get(CharLocation).Rate.toFormatedDpString(5, false));
                    RateInput.clearFocus();
                    FocusLayout.requestFocus();
                    return true;
                }
                return false;
            }
        });
        RateInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Limits the rate entry to 15 characters, including any separator.
                    int maxLength = 15;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    RateInput.setFilters(FilterArray);
                    IsChanged = true ;
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(RateInput.getWindowToken(), 0);
                    CurData.get(CharLocation).Rate.fromFormatedString(RateInput.getText().toString().getBytes());
                    CurData.get(CharLocation).Rate.SetDpCt(5);
                    RateInput.setText(CurData.get(CharLocation).Rate.toFormatedDpString(5, false));
                    RateInput.clearFocus();
                    FocusLayout.requestFocus();
                }
            }
        });
        CurData.get(CharLocation).Rate.SetDpCt(5);
        final EditText CoinInput = new ExtEditText(this);
        CoinInput.setMaxLines(1);
        CoinInput.setMaxWidth(ScreenPos.EditViewSize);
        CoinInput.setWidth(ScreenPos.EditViewSize);
        CoinInput.setMaxEms(7);
        CoinInput.setTypeface(Typeface.MONOSPACE);
        // The coin value uses the system's amount decimal count from EBCD rather than the rate's
        // fixed 5 decimals.
        CoinInput.setText(PGMData.COIN.toFormatedDpString(EBCD.GetAmtDpCt(), false));
        CoinInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        CoinInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        GuideLayout.addView(CoinInput, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        CoinInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(CoinInput.getWindowToken(), 0);
                    // Parses the coin entry, applies the amount decimal count and rewrites the
                    // field with the stored value.
                    CurData.get(CharLocation).COIN.fromFormatedString(CoinInput.getText().toString().getBytes());
                    CurData.get(CharLocation).COIN.SetDpCt(EBCD.GetAmtDpCt());
                    CoinInput.setText(CurData.get(CharLocation).COIN.toFormatedDpString(EBCD.GetAmtDpCt(), false));
                    CoinInput.clearFocus();
                    FocusLayout.requestFocus();
                    return true;
                }
                return false;
            }
        });
        CoinInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Limits the coin entry to 7 characters.
                    int maxLength = 7;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    CoinInput.setFilters(FilterArray);
                    IsChanged = true ;
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(CoinInput.getWindowToken(), 0);
                    CurData.get(CharLocation).COIN.fromFormatedString(CoinInput.getText().toString().getBytes());
                    CurData.get(CharLocation).COIN.SetDpCt(EBCD.GetAmtDpCt());
                    CoinInput.setText(CurData.get(CharLocation).COIN.toFormatedDpString(EBCD.GetAmtDpCt(), false));
                    CoinInput.clearFocus();
                    FocusLayout.requestFocus();
                }
            }
        });
        boolean IsCheck = false;
        // Bit (1, 1) of the record's PGM flags holds the round-up-only option. The checkbox shows
        // it here and writes it back on every click.
        if (CurData.get(CharLocation).PGM.GetBitData(1, 1))
            IsCheck = true;
        final CheckBox RoundBox = new ExtCheckBox(this);
        RoundBox.setChecked(IsCheck);
        RoundBox.setText(SysMsg.GetPGMText(SysMsg.PGM_ONLY_ROUNDUP));
        RoundBox.setTextColor(Color.BLACK);
        GuideLayout.addView(RoundBox, new RelativeLayout.LayoutParams(ScreenPos.MSGSELECTWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
        RoundBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CurData.get(CharLocation).PGM.ChangeBitData(RoundBox.isChecked(), 1, 1);
                IsChanged = true ;
            }
        });
    }

    /**
     * Handles taps on the line-number labels, the only views with this listener. It restores the
     * previous label's colors, then highlights the tapped label and stores its id. Tapping the
     * selected label again leaves it selected.
     */
    public void onClick(View v) {
        PGMErrorGuide.ClearError ();
        TextView LastView;

        if (LastTouchPos != 0) {
            LastView = (TextView)ScrollViewLayout.findViewById(LastTouchPos);
            if (LastView != null) {
                LastView.setBackgroundColor (-2894893);
                LastView.setTextColor(Color.BLACK);
            }
            LastTouchPos = 0;
        }
        LastView = (TextView)ScrollViewLayout.findViewById(v.getId());
        if (LastView != null) {
            // Selected labels show white text on the dark background, while deselected labels go
            // back to black on the screen background color.
            LastView.setBackgroundColor (-16777216);
            LastView.setTextColor(Color.WHITE);
            LastTouchPos = v.getId ();
        }
    }
    /**
     * Scanner, key and NFC input are refused on this screen with a wrong-mode error.
     */
    public int ExecuteScanner(String EANCode) {return ErrorNo.ERR_WRONGMODE;}   //Not allowed
    public int ExecuteDallasKey(String DallasID) {return ErrorNo.ERR_WRONGMODE;}   //Not allowed
    public int ExecuteNFCKey(String NFCID) {return ErrorNo.ERR_WRONGMODE;}   //Not allowed
    public Context GetMainContext (){return this;}
    public RelativeLayout GetMainLayout () {return MainLayout ;}
    /**
     * Removes the selected record: it is moved from CurData into DelData by the index DispDtl - 1,
     * and the rows are rebuilt so later lines move up. Nothing changes when no shown label matches
     * LastTouchPos, and the method returns 0 in both cases.
     */
    public int ExecuteDelButton (){
        PGMErrorGuide.ClearError();
        if (getCurrentFocus() != null) getCurrentFocus().clearFocus();
        RegView LastView = (RegView)ScrollViewLayout.findViewById(LastTouchPos);
        if (LastView != null) {
            DelData.add (CurData.get(LastView.DispDtl-1));
            CurData.remove(LastView.DispDtl-1);
            ScrollViewLayout.removeAllViews();
            CreateCurrencyEntry ();
            IsChanged = true;
            LastTouchPos = 0;
        }
        return 0;
    }
    /**
     * Only clears the message, leaving the selection and all data unchanged.
     */
    public int ExecuteBreakButton () {
        PGMErrorGuide.ClearError();
        return 0 ;
    }

}
