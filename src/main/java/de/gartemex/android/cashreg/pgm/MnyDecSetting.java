/*
 * Shows an Android screen that edits one money-declaration record. It loads the record by number
 * from the intent extras, or starts a blank one, and unpacks its program bytes into PGMData. It
 * then builds a name field, an amount field and two spinners; focus-loss handlers copy typed text
 * into RepData, and the spinners write into PGMData. Save packs PGMData back into RepData,
 * journals the record, then updates or inserts it. Cancel with pending changes shows a warning
 * once instead of closing, and scanner, Dallas key and NFC input are refused with a wrong-mode
 * error.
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
import android.view.View;
import android.view.ViewGroup;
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
import de.gartemex.android.cashreg.database.sales.MoneyDecDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.pgm.MnyDcPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.pgm.journal.MnyDecJournal;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class MnyDecSetting extends PGMDisplay implements View.OnClickListener, RspFunc {

	/**
	 * Shows the unsaved-changes warning when Cancel is pressed while IsChanged is set.
	 */
	private ErrorGuide FuncErrorGuide;
	
    /**
     * Set when a text field gains focus, even if nothing is then typed, or when the user picks a
     * spinner entry; Cancel clears it after warning, so a second Cancel closes the screen.
     */
    private boolean IsChanged = false;

    private final int MAXKEYNO = 2;

    /**
     * Record being edited; replaced by the database copy when a record number above zero is
     * passed, otherwise reset through Init.
     */
    MoneyDecDB.MynDecData RepData = new MoneyDecDB.MynDecData();
    
    /**
     * Decoded program settings of RepData.PGM; the spinners read and write it, and Save encodes it
     * back.
     */
    MnyDcPGM PGMData = new MnyDcPGM();
        
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // Ohne Title !!!
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);
        MainLayout = (RelativeLayout)findViewById(R.id.MainScreen);
        MainLayout.setBackgroundColor(-2894893);
        
        NavigationBar.DoHideSysBar(this,  findViewById(R.id.MainScreen));
        
       FuncErrorGuide = new ErrorGuide(this, MainLayout);

        MyContext = this;
        
        Bundle extras = getIntent().getExtras();
        if ( extras != null){
        	// Bundle.getInt returns 0 for a missing key, so an absent or zero number starts a
        	// blank record instead of a database read.
        	int DBRecNo = extras.getInt("MnyDecRec");
        	if ( DBRecNo > 0 ){
        		RepData = new MoneyDecDB().GetMnyDecDataByRecNo(DBRecNo);
        	}
        	else {
            	RepData.Init();
        	}
        }
        else {
            this.finish(); // FATAL ERROR !
        }
                
        // Must run before the spinners are built, because their initial selections come from
        // PGMData.
        PGMData.ReadPGM(RepData.PGM);
        
        
        CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_MONEY_DECLARATION));
        // The scroll area gets the display height minus the headline and the key line, leaving
        // exactly the key line for the button row placed below it.
        CreateHorizontalScrollArea(DispWidth, DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize );
        CreateKeyButtonArea();
        CreateMnyDecEntry();
                
        // Hide Navigationsbar, if shown !
        View decorView = getWindow().getDecorView();
        // Whenever the system clears the hide-navigation flag, the bar is hidden again.
        decorView.setOnSystemUiVisibilityChangeListener
                (new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                            NavigationBar.DoHideSysBar(MyContext, getWindow().getDecorView());
                            }
                        }
                    });

        // Only on SDK versions above 30 is the window panned, not resized, when the soft keyboard
        // opens.
        if ( Build.VERSION.SDK_INT > 30) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}

    }

    private void CreateKeyButtonArea(){
        KeyButtonLayout = new RelativeLayout(this);
      
        // Each button takes half of this width; for example, DispWidth 1280 gives Width 1250 and
        // two buttons of 625, each with an 8-pixel left margin.
        int Width = DispWidth - 30;
        
	    RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(DispWidth,  ScreenPos.KeyLineSize);
        // Anchors the button row below the scroll area by its id, so CreateHorizontalScrollArea
        // must have run first, as onCreate ensures.
        ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);
                
        Button CancelButton = new ExtButton(this);
        RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams( Width / 2, ScreenPos.KeySizeHeigth);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        ButtonLayout.setMargins(8, 5, 0, 0);
        CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
        CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        KeyButtonLayout.addView(CancelButton, ButtonLayout);
        CancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
            public void onClick(View arg0) {
                KeyButton Key = new KeyButton(MyContext);
                Key.DoKeyClick();
                // The first Cancel after a change clears the flag and shows ERR_PGMCHANGE;
                // pressing Cancel again with no new change closes without saving.
                if ( IsChanged){
                     IsChanged = false;
                     FuncErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
                 }
                 else {
                    finish();
                 }
			}
		});
        

        Button SaveButton = new ExtButton(this);
        RelativeLayout.LayoutParams SaveLayout = new RelativeLayout.LayoutParams(Width / 2, ScreenPos.KeySizeHeigth);
        SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        // Positioned right of Cancel by id, so Cancel's id has to be set before this rule is used.
        SaveLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));

        SaveLayout.setMargins(8, 5, 0, 0);
        SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
        SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
        KeyButtonLayout.addView(SaveButton, SaveLayout);
        SaveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
            public void onClick(View arg0) {
                KeyButton Key = new KeyButton(MyContext);
                Key.DoKeyClick();
                // A field that still has focus loses it here, so its focus-loss handler copies the
                // typed name or value into RepData; the name is then just trimmed again.
                CLearFocus();
                RepData.Name = RepData.Name.trim();
                
                // Writes the spinner choices held in PGMData back into the record's program bytes
                // before it is stored.
                RepData.PGM.SetEBCD(PGMData.GetPGMData());
                // The changes are journaled before the database write.
                new MnyDecJournal().StoreChanges(RepData);
                // DBRecNo decides between updating the existing row and inserting a new one.
                if ( RepData.DBRecNo > 0) {
                	new MoneyDecDB().UpdateData(RepData);
                }
        		else {
                	new MoneyDecDB().InsertData(RepData);        			
        		}

                Intent intent = new Intent();
                // RESULT_FIRST_USER tells the calling activity that the record was saved; Cancel
                // finishes without setting a result.
                setResult(RESULT_FIRST_USER, intent);
                finish();
           }
		});

        
        
    }

    private void CreateMnyDecEntry() {
        // Each helper adds its own labelled row through AddNextLine, in this call order.
        CreateNameInputArea();
        CreateItemPrice();
        CreateFinalizeRecLink();        
        CreateTypeOfEntry();
    }
 
    /**
     * Builds the single-line item-name field, shown trimmed, in a monospace font.
     */
    private void CreateNameInputArea() {
    	LinearLayout GuideLayout = AddNextLine (  SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME), Color.BLACK);
        EditText ItemNameInput = new ExtEditText(this);
        ItemNameInput.setMaxLines(1);
        ItemNameInput.setMaxWidth(ScreenPos.DblEditViewSize);
        ItemNameInput.setWidth(ScreenPos.DblEditViewSize);
        ItemNameInput.setMaxEms(24);
        ItemNameInput.setTypeface(Typeface.MONOSPACE);
        ItemNameInput.setText(RepData.Name.trim());
        ItemNameInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        ItemNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        ItemNameInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        GuideLayout.addView(ItemNameInput, ButtonLayout);

        ItemNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The 24-character limit is installed only once the field gains focus, and gaining
				// focus alone marks the screen as changed.
				if ( hasFocus ) {
					int maxLength = 24;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					ItemNameInput.setFilters(FilterArray);
					IsChanged = true;				
				}
				else {
		            // On focus loss the keyboard is hidden, the trimmed text is stored in
		            // RepData.Name and focus moves to FocusLayout, which Save relies on through
		            // CLearFocus.
		            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		            imm.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);
					RepData.Name = ItemNameInput.getText().toString().trim();
					ItemNameInput.clearFocus();
					FocusLayout.requestFocus();
				}		
			}
		});

    }

     /**
      * Builds the right-aligned numeric field for the declared value, shown as a 10-wide formatted
      * string.
      */
     private void CreateItemPrice() {
    	LinearLayout GuideLayout = AddNextLine( SysMsg.GetPGMText(SysMsg.PGM_MNYDEC_VALUE), Color.BLACK);
        EditText ItemPriceInput = new ExtEditText(this);
        ItemPriceInput.setMaxLines(1);
        ItemPriceInput.setMaxWidth(ScreenPos.EditViewSize);
        ItemPriceInput.setWidth(ScreenPos.EditViewSize);
        ItemPriceInput.setMaxEms(10);
        ItemPriceInput.setTypeface(Typeface.MONOSPACE);
        ItemPriceInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        // A stored decimal count of 0 is replaced by 2 before the value is first formatted for
        // display.
        if( RepData.Price.GetDpCt() == 0 ){
        	RepData.Price.SetDpCt(2);
        }
        ItemPriceInput.setText(RepData.Price.toFormatedString(10));
        ItemPriceInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        ItemPriceInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        GuideLayout.addView(ItemPriceInput, ButtonLayout);

        ItemPriceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
			public void onFocusChange(View v, boolean hasFocus) {
				if ( hasFocus ) {
					InputFilter[] FilterArray = new InputFilter[1];
					// While editing, input is limited to 7 characters.
					FilterArray[0] = new InputFilter.LengthFilter(7);
					ItemPriceInput.setFilters(FilterArray);
					IsChanged = true;				
				}
				else {

		            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		            imm.hideSoftInputFromWindow(ItemPriceInput.getWindowToken(), 0);

					// The typed text is parsed into Price and its decimal count is then forced to
					// EBCD.GetAmtDpCt(), so the shown value uses the amount decimal setting rather
					// than the default of 2 set above.
					RepData.Price.fromFormatedString(ItemPriceInput.getText().toString().getBytes());
					RepData.Price.SetDpCt(EBCD.GetAmtDpCt());
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(8);
					ItemPriceInput.setFilters(FilterArray);
					// Redisplays the parsed value in its formatted form after editing ends.
					ItemPriceInput.setText(RepData.Price.toFormatedString(10));
				}		
			}
		});

        
    }
     
     /**
      * Builds the spinner that links the declaration to a finalize record, with one entry meaning
      * no link.
      */
     private void CreateFinalizeRecLink() {
    	LinearLayout GuideLayout = AddNextLine( SysMsg.GetPGMText(SysMsg.PGM_MNYDEC_FIN_REC), Color.BLACK);

        SpecialChar SpecChar = new SpecialChar();
    	
        Spinner GroupLinkSpinner = new Spinner(this);
        RelativeLayout.LayoutParams SpinnerLayout = new RelativeLayout.LayoutParams( ScreenPos.SPINNERWIDTHSIZE, ViewGroup.LayoutParams.MATCH_PARENT);
        GuideLayout.addView(GroupLinkSpinner, SpinnerLayout);

        // Position 0 means no link and positions 1 to 4 are payment strings 1 to 4; ArrayAdapter
        // item ids equal positions, so the stored link value is the list index.
        List<String> Layout = new ArrayList<String>();
       	Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
       	Layout.add(1, SpecChar.GetPaymentString(1));
       	Layout.add(2, SpecChar.GetPaymentString(2));
       	Layout.add(3, SpecChar.GetPaymentString(3));
       	Layout.add(4, SpecChar.GetPaymentString(4));

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		GroupLinkSpinner.setAdapter(dataAdapter);
		// Spinner selection triggers onItemSelected once without user action, which the
		// IsAutoSelect flag below absorbs.
		GroupLinkSpinner.setSelection(PGMData.GetFinRecLink());
		GroupLinkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            /**
             * Autoselect will cause an initial set on FinRecLink. Ensure, nothing is
             * done for the autoselect
             */
            boolean IsAutoSelect = true;
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
				// On a landscape full-HD display the selected item's text is enlarged to 25.
				if ( ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) {
			        ((TextView) view).setTextSize(25.0F); // Landscape       
				}

				// The first, automatic callback neither writes the link nor marks a change; later
				// selections do both.
				if ( IsAutoSelect == false ) {
					PGMData.SetFinRecLink((int)id);
				}
                if ( IsAutoSelect == false ) {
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
      * Builds the spinner for how the declaration is entered: index 0 is quantity and index 1 is
      * amount.
      */
     private void CreateTypeOfEntry() {
    	LinearLayout GuideLayout = AddNextLine( SysMsg.GetPGMText(SysMsg.PGM_MNYDEC_ENTRY), Color.BLACK);
        Spinner GroupLinkSpinner = new Spinner(this);
        RelativeLayout.LayoutParams SpinnerLayout = new RelativeLayout.LayoutParams( ScreenPos.SPINNERWIDTHSIZE, ViewGroup.LayoutParams.MATCH_PARENT);
        GuideLayout.addView(GroupLinkSpinner, SpinnerLayout);

        List<String> Layout = new ArrayList<String>();
       	Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_MNYDEC_QUANTITY));
       	Layout.add(1, SysMsg.GetPGMText(SysMsg.PGM_MNYDEC_AMOUNT));

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		GroupLinkSpinner.setAdapter(dataAdapter);
		GroupLinkSpinner.setSelection(PGMData.GetTypeOfEntry());
		GroupLinkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            /**
             * The initial automatic selection does not mark the data as changed.
             */
            boolean IsAutoSelect = true;

            @Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
				if ( ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) {
			        ((TextView) view).setTextSize(25.0F); // Landscape       
				}

				// Unlike the link spinner, the type is written even on the automatic first
				// callback, which stores back the value just read from PGMData; only user
				// selections set IsChanged.
				PGMData.SetTypeOfEntry((int)id);
                if ( IsAutoSelect == false ) {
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
     * Button clicks go to their own anonymous listeners, so nothing is done here.
     */
    @Override
    public void onClick(View v) {
    	
    }
    
    /**
     * GetMainContext and GetMainLayout give RspFunc callers this activity and its root layout.
     */
    @Override
    public Context GetMainContext() {
    	return this;
    }
    
    @Override
    public RelativeLayout GetMainLayout() {
    	return MainLayout;
    }
    
    /**
     * The break and delete keys trigger no action here and return 0.
     */
    @Override
    public int ExecuteBreakButton() {
    	return 0;
    }
    
    @Override
    public int ExecuteDelButton() {
    	return 0;
    }

    /**
     * Scanner, Dallas key and NFC input are not accepted on this screen and return ERR_WRONGMODE.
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
	public int ExecuteNFCKey(String NFCID) {
		return ErrorNo.ERR_WRONGMODE;
	}
    
}
