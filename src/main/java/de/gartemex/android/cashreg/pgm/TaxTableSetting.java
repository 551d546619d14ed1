/*
 * Shows a full-screen editor for one tax table record. onCreate loads the record named by the
 * "TaxTableID" extra, or keeps a fresh TaxData, then builds a headline, a scroll area of labelled
 * rows and a key line with Cancel and Save. Each text field copies its trimmed text into the
 * shared PGMTaxData when it loses focus or gets Done, and each spinner writes its position on
 * selection. IsChanged is set when a field gains focus or the user picks a spinner item, and
 * Cancel uses it to warn once before leaving. Save journals the record, updates or inserts it,
 * calls SaveSettings and returns RESULT_FIRST_USER.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.system.TaxPgmDB;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.library.TaxCalc;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.pgm.journal.TaxTableJournal;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

/**
 * Apart from the screen, the RspFunc callbacks at the end reject scanner, Dallas and NFC input
 * with ERR_WRONGMODE.
 */
public class TaxTableSetting extends PGMDisplay implements View.OnClickListener, RspFunc
{  

    /**
     * Set true when a text field gains focus or the user picks a spinner item. Cancel clears it
     * after showing its warning, so a second Cancel press closes the screen.
     */
    private boolean IsChanged = false;
    /**
     * Number of buttons sharing the key line; each gets (DispWidth-30)/MAXKEYNO pixels of width.
     */
    private final int MAXKEYNO = 2;

    /**
     * Built in onCreate on MainLayout, so it exists before the Cancel listener can use it.
     */
    private ErrorGuide                 PGMErrorGuide;
    
    /**
     * Replaced by the database record when a positive ID is passed. Otherwise this fresh object is
     * edited, and Save inserts it if its RecNo is not positive.
     */
    TaxCalc.TaxData PGMTaxData = new TaxCalc.TaxData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
          

        setContentView(R.layout.main);

        MainLayout = (RelativeLayout) findViewById(R.id.MainScreen);
        MainLayout.setBackgroundColor(-2894893);
        //Navigationsbar entfernen
        NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));
        
        // Needs MainLayout, so it must come after the findViewById above.
        PGMErrorGuide = new ErrorGuide(this,MainLayout); 

        // Listeners below use MyContext for key clicks and for hiding the navigation bar.
        MyContext=this; 
        
        //read the tax table record to edit
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	// Bundle.getInt returns 0 for a missing key, so a missing or zero ID keeps the fresh
        	// record, which Save will insert.
        	int DBRecNo = extras.getInt("TaxTableID");
        	if (DBRecNo>0){
        	    PGMTaxData =  new TaxPgmDB().GetDBTaxData(DBRecNo);
        	}
        }else {
            // finish() only asks for the activity to close, so the rest of onCreate still builds
            // the screen around the default record.
            finish();
        }

        // Order matters: the key area is placed BELOW the scroll area's ID, and the entry rows are
        // added into the scroll area, so both must exist first.
        CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_TAXTABLE)); 

        //Create Main Text Entry Scroll Area
        CreateHorizontalScrollArea(DispWidth,DispHeight-ScreenPos.HeadLineSize-ScreenPos.KeyLineSize);

        //Create Key Scroll Area
        CreateKeyButtonArea();       

        CreateTaxEntry();
        
        // Re-hides the navigation bar whenever the system shows it again, for example after a
        // swipe or when the keyboard appears.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // hide the navigation bar again as soon as it becomes visible
                        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                            NavigationBar.DoHideSysBar(MyContext, getWindow().getDecorView());
                        }
                    }
                });
        // On SDK levels above 30 the window pans instead of resizing, so the focused field stays
        // visible above the keyboard.
        if(Build.VERSION.SDK_INT>30){
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }         

    }


    //################################################################################
    //Create Key Line with Key Button's
    //################################################################################   
    private void CreateKeyButtonArea(){        
        KeyButtonLayout = new RelativeLayout(this); 
        // Example: with DispWidth 1280, Width is 1250 and each of the two buttons is 625 pixels
        // wide, plus an 8-pixel left margin.
        int Width = DispWidth-30;
        RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(DispWidth,ScreenPos.KeyLineSize);
        ScrollAreaLayout.addRule(RelativeLayout.BELOW,PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);

        //place the key area below the scroll area
        MainLayout.addView(KeyButtonLayout,ScrollAreaLayout);
        
        Button CancelButton = new ExtButton(this);    
        RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams((Width)/MAXKEYNO,ScreenPos.KeySizeHeigth);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        ButtonLayout.setMargins(8,5,0,0);        
        CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
        // This ID is the anchor for the Save button's RIGHT_OF rule.
        CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        KeyButtonLayout.addView(CancelButton,ButtonLayout);
        
        //start all further action for this button
        CancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) { 
                new KeyButton(MyContext).DoKeyClick();
                // First press after a change shows ERR_PGMCHANGE and resets the flag without
                // saving. A press with no change, or the next press, closes without setResult, so
                // the caller gets the default RESULT_CANCELED.
                if (IsChanged == true)
                {
                    IsChanged = false;
                    PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE); 
                } else {
                    finish();
                }
            }
        });

        Button SaveButton = new ExtButton(this);    
        RelativeLayout.LayoutParams SaveLayout = new RelativeLayout.LayoutParams((Width)/MAXKEYNO,ScreenPos.KeySizeHeigth);
        SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        SaveLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        SaveLayout.setMargins(8,5,0,0);        
        SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));  
        SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
        KeyButtonLayout.addView(SaveButton,SaveLayout);

        //start all further action for this button
        SaveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) { 
                new KeyButton(MyContext).DoKeyClick();
                // Moving focus away from a field still being edited fires its focus-loss listener,
                // which copies its text into PGMTaxData before the record is journaled and stored.
                FocusLayout.requestFocus();
                // Create History for this change
                new TaxTableJournal().StoreChanges(PGMTaxData);
                // Journal End
                if (PGMTaxData.RecNo>0) {
                    new TaxPgmDB().UpdateData(PGMTaxData);
                }
                else {
                    new TaxPgmDB().InsertData(PGMTaxData);
                }
                // Also runs after a changed TSE link, whose value is already set on the
                // GeneralSysPGM instance.
                GeneralSysPGM.getInstance().SaveSettings();
                Intent intent = new Intent();
                // RESULT_FIRST_USER tells the calling screen that the table was saved.
                setResult(RESULT_FIRST_USER, intent);
                finish();
            }
        });

    }


    /**
     * Rows appear in call order through AddNextLine. The TSE link row needs a stored record,
     * because the link is keyed by RecNo.
     */
    private void CreateTaxEntry(){
        CreateTAXTextEntry();
        CreateTATextEntry();
        CreateRateInputArea();
        CreateRoundEntry();
        CreateCalculationEntry();
        if (DevDefine.UseTSESpec() == true && PGMTaxData.RecNo>0) {
        	CreateTSETaxLink();
        }
    }
    
    private void CreateTAXTextEntry(){
        
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_TAX_NAME));
        
        final EditText ItemNameInput = new ExtEditText(this);
        ItemNameInput.setMaxLines(1);
        ItemNameInput.setMaxWidth(ScreenPos.DblEditViewSize);
        ItemNameInput.setWidth(ScreenPos.DblEditViewSize);
        ItemNameInput.setMaxEms(24);
        ItemNameInput.setTypeface(Typeface.MONOSPACE);
        // Shown trimmed, and stored trimmed again when editing ends.
        ItemNameInput.setText(PGMTaxData.TAXString.trim());
        ItemNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        ItemNameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        GuideLayout.addView(ItemNameInput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        ItemNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus installs a 24-character length filter and marks the record as
                // changed, even if nothing is typed.
                if(hasFocus) {
                    int maxLength = 24;    
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    ItemNameInput.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    // Losing focus hides the keyboard, commits the trimmed text to TAXString and
                    // moves focus to FocusLayout.
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);
                    PGMTaxData.TAXString = ItemNameInput.getText().toString().trim();
                    ItemNameInput.clearFocus();
                    FocusLayout.requestFocus();
                }
            }
         });

        // Done commits the same way as losing focus. Returning true consumes the action so the
        // keyboard does not handle it again.
        ItemNameInput.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);
                    PGMTaxData.TAXString = ItemNameInput.getText().toString().trim();
                    ItemNameInput.clearFocus();
                    FocusLayout.requestFocus();
                    return true;
                }
                return false;
            }
        });   
    }
    
    /**
     * Works like the tax name row, but reads and writes TAString.
     */
    private void CreateTATextEntry(){
        
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_TA_NAME));
        
        final EditText ItemNameInput = new ExtEditText(this);
        ItemNameInput.setMaxLines(1);
        ItemNameInput.setMaxWidth(ScreenPos.DblEditViewSize);
        ItemNameInput.setWidth(ScreenPos.DblEditViewSize);
        ItemNameInput.setMaxEms(24);
        ItemNameInput.setTypeface(Typeface.MONOSPACE);
        // Shown trimmed, and stored trimmed again when editing ends.
        ItemNameInput.setText(PGMTaxData.TAString.trim());
        ItemNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        ItemNameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        GuideLayout.addView(ItemNameInput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        ItemNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Same 24-character limit and change marking as the tax name field.
                if(hasFocus) {
                    int maxLength = 24;    
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    ItemNameInput.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);
                    PGMTaxData.TAString = ItemNameInput.getText().toString().trim();
                    ItemNameInput.clearFocus();
                    FocusLayout.requestFocus();
                }
            }
         });

        ItemNameInput.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);
                    PGMTaxData.TAString = ItemNameInput.getText().toString().trim();
                    ItemNameInput.clearFocus();
                    FocusLayout.requestFocus();
                    return true;
                }
                return false;
            }
        });   
    }

    private void CreateRateInputArea(){
        
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_TAX_RATE));
        
        // Fixes the rate at four decimal places before it is formatted for display.
        PGMTaxData.RATE.SetDpCt(4);
        final EditText RateInput = new ExtEditText(this);
        RateInput.setMaxLines(1);
        RateInput.setMaxWidth(ScreenPos.EditViewSize);
        RateInput.setWidth(ScreenPos.EditViewSize);
        RateInput.setMaxEms(12);
        RateInput.setTypeface(Typeface.MONOSPACE);
        RateInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        RateInput.setText(PGMTaxData.RATE.toFormatedDpString(4,false));
        // The number keyboard offers digits only. The text is parsed by fromFormatedString, and
        // the decimal count is reset to 4 after each parse.
        RateInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        RateInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        GuideLayout.addView(RateInput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        RateInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    int maxLength = 12;    
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    RateInput.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(RateInput.getWindowToken(), 0);
                    // Parsing works on the string's bytes in the platform default charset, which
                    // covers digit-only text.
                    PGMTaxData.RATE.fromFormatedString(RateInput.getText().toString().getBytes());
                    PGMTaxData.RATE.SetDpCt(4);
                    RateInput.clearFocus();
                    FocusLayout.requestFocus();
                }
            }
         });

        RateInput.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is also accepted, so the Enter key of a hardware keyboard commits the
                // rate as Done does.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(RateInput.getWindowToken(), 0);
                    PGMTaxData.RATE.fromFormatedString(RateInput.getText().toString().getBytes());
                    PGMTaxData.RATE.SetDpCt(4);
                    RateInput.clearFocus();
                    FocusLayout.requestFocus();
                    return true;
                }
                return false;
            }
        });   
    }
    /**
     * Stores the spinner position itself as Round, so the list order (no link, round up, cut) must
     * match the stored codes. setSelection needs Round in 0..2.
     */
    private void CreateRoundEntry(){
        
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_TAX_ROUND));
        
        List<String> Layout = new ArrayList<String>();
        Spinner RoundSpinner = new Spinner(this);

        GuideLayout.addView(RoundSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

        Layout.add(SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
        Layout.add(SysMsg.GetPGMText(SysMsg.PGM_TAX_ROUND_UP));
        Layout.add(SysMsg.GetPGMText(SysMsg.PGM_TAX_ROUND_CUT));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>
        (this,android.R.layout.simple_spinner_item,Layout);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);     

        RoundSpinner.setAdapter(dataAdapter);   
        // Spinner reports an initial onItemSelected for this preset position once it is laid out.
        RoundSpinner.setSelection(PGMTaxData.Round);

        //start all further action for this spinner
        RoundSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Skips the change flag for that first automatic callback. It still writes pos, which
            // equals the loaded value.
            boolean IsAutoSelect = true;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
                // Larger spinner text on landscape full-HD models. This casts the selected view to
                // TextView, which holds for simple_spinner_item.
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()){ 
                    ((TextView) view).setTextSize(25.0F);          
                }

                PGMTaxData.Round=pos;
                if (IsAutoSelect !=true) {
                    IsChanged = true;
                }
                IsAutoSelect = false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    
    /**
     * Same pattern as the rounding row. The entries (no link, exclusive, sales) map to CalType
     * 0..2.
     */
    private void CreateCalculationEntry(){
        
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_TAX_CALCULATION));
        
        List<String> Layout = new ArrayList<String>();
        Spinner Calculation = new Spinner(this);

        GuideLayout.addView(Calculation, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

        Layout.add(SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
        Layout.add(SysMsg.GetPGMText(SysMsg.PGM_TAX_EXLUSIVE));
        Layout.add(SysMsg.GetPGMText(SysMsg.PGM_TAX_SALES));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>
        (this,android.R.layout.simple_spinner_item,Layout);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);     

        Calculation.setAdapter(dataAdapter);   
        Calculation.setSelection(PGMTaxData.CalType);

        //start all further action for this spinner
        Calculation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()){ 
                    ((TextView) view).setTextSize(25.0F);          
                }
                // ArrayAdapter item IDs equal positions, so this stores the same value as pos.
                PGMTaxData.CalType = (int) Calculation.getSelectedItemId();
                if (IsAutoSelect !=true) {
                    IsChanged = true;
                }
                IsAutoSelect = false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    
    /**
     * Links the stored tax record to a TSE tax register. The choices are "Auto" and 1 to 5, and
     * the list index is what GetTSETaxLink and SetTSETaxLink exchange.
     */
    private void CreateTSETaxLink(){
        
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_TSE_TAX_REGISTER));
        
        final Spinner MaxEntrySpinner = new Spinner(this);

        GuideLayout.addView(MaxEntrySpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ScreenPos.GuideLineSize));
        
        List<String> MaxEntryList = new ArrayList<String>();
        MaxEntryList.add("Auto");
        MaxEntryList.add(" 1  ");
        MaxEntryList.add(" 2  ");
        MaxEntryList.add(" 3  ");
        MaxEntryList.add(" 4  ");
        MaxEntryList.add(" 5  ");
        ArrayAdapter<String> MaxEntryAdapter =   
                new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,MaxEntryList);  
        MaxEntryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
        MaxEntrySpinner.setAdapter(MaxEntryAdapter);   
        // The stored link index must be in 0..5 to select a valid entry.
        MaxEntrySpinner.setSelection(GeneralSysPGM.getInstance().GetTSETaxLink(PGMTaxData.RecNo));

        MaxEntrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()){ 
                    ((TextView) view).setTextSize(25.0F);
            }
            // Only a user selection writes the link. The first, automatic callback only clears
            // IsAutoSelect, so opening the screen does not rewrite the stored link.
            if (IsAutoSelect !=true) {
                // The GeneralSysPGM value changes at once, before Save; Cancel does not reset it.
                GeneralSysPGM.getInstance().SetTSETaxLink(PGMTaxData.RecNo,(int) MaxEntrySpinner.getSelectedItemId());
                IsChanged = true;
            }
            IsAutoSelect = false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        
    }

    //###############################################################
    // callback interface
    //###############################################################
    public void onClick(View arg0) { }
    /**
     * Barcode input does not apply on this screen and is reported as the wrong mode.
     */
    public int ExecuteScanner(String EANCode) {return ErrorNo.ERR_WRONGMODE;}
    public int ExecuteDallasKey(String DallasID){return ErrorNo.ERR_WRONGMODE;}
    public int ExecuteNFCKey(String NFCID){ return ErrorNo.ERR_WRONGMODE;}
    /**
     * Delete and break keys are accepted with 0 and have no effect here.
     */
    public int ExecuteDelButton(){return 0;}
    public int ExecuteBreakButton(){return 0;}
    /**
     * Gives the shared key handling code this activity and its root layout.
     */
    public Context GetMainContext(){return this;}
    public RelativeLayout GetMainLayout(){return MainLayout;}
 }
