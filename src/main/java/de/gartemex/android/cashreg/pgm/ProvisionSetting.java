/*
 * Shows an editable list of provision rates loaded from ProvisionDB, with one numeric input line
 * per rate in a scroll area and Cancel and Save keys below it. Each input writes its parsed value
 * back into the shared ProvisionData list when it loses focus or when the keyboard Done action
 * fires. Gaining focus marks the screen as changed. Save writes the list to the provision journal
 * and then to the database only when IsChanged or CancelWarned is set, and Cancel needs a second
 * press after a change. Scanner, Dallas and NFC input are refused with a wrong-mode error.
 */
package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.system.ProvisionDB;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.pgm.journal.ProvisionJournal;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class ProvisionSetting extends PGMDisplay 
	implements View.OnClickListener, RspFunc {

	/**
	 * Set when any rate input gains focus, even if its text is then left unchanged; a warned
	 * Cancel clears it again.
	 */
	private boolean IsChanged = false;
	/**
	 * Stays true after the first warned Cancel, so a later Save still writes even though IsChanged
	 * was cleared.
	 */
	private boolean CancelWarned = false;
	private ErrorGuide PGMErrorGuide;
	private final int MAXKEYNO = 2;
	/**
	 * Working copy of all rate records; the input listeners index into it by record number minus
	 * one, and Save writes the whole list, not only the edited entries.
	 */
	private List<ProvisionDB.ProvRateData> ProvisionData = new ArrayList<ProvisionDB.ProvRateData>();

	    	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Call Main Create
		super.onCreate(savedInstanceState);

    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    	setContentView(R.layout.main);

    	// MainLayout must be looked up before the ErrorGuide is built, because the guide is given
    	// this layout.
    	MainLayout = (RelativeLayout) findViewById(R.id.MainScreen);
    	MainLayout.setBackgroundColor(0xffd3d3d3);
    	NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));
    	
		// Create Main Error GUIDE
    	PGMErrorGuide = new ErrorGuide(this, MainLayout);

    	MyContext = this;
    	
    	// create data list of all provision rates
		ProvisionData = new ProvisionDB().GetAllProvisionData();

    	// ProvisionData must be loaded before CreateSpecialCharEntry runs, since that builds one
    	// line per record; the scroll area is created before the key area, which is anchored below
    	// the scroll area's id.
    	CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_PROVISION));

    	// create scroll area for input lines
    	CreateHorizontalScrollArea(DispWidth, DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);
    	
    	CreateKeyButtonArea();
    	
    	// create layout for all rate lines
    	CreateSpecialCharEntry();
    	
		// Register the listener which listens for system UI visibility changes
		View decorView = getWindow().getDecorView();
		// Whenever the hide-navigation flag is cleared and the navigation bar shows again, it is
		// hidden again at once.
		decorView
				.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						// Detect when the navigation bar is hidden
						if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
							NavigationBar.DoHideSysBar(MyContext, ProvisionSetting.this.getWindow().getDecorView());
						}
					}
				});

		// for Build.VERSION.SDK_INT > 30
		if (Build.VERSION.SDK_INT > 30) {
			// On SDK levels above 30 the window pans instead of resizing when the soft keyboard
			// opens.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}

	}
	    
	/**********************************************************************
	 *  FUNCTION
	 *      CreateKeyButtonArea
	 *  DESCRIPTION
	 *         Create the Key Button Area.
	 *   
	 *  INPUT
	 *      none.
	 *  OUTPUT
	 *      none.
	 *  RETURN
	 *      none.
	 *      
	 */
	private void CreateKeyButtonArea() {
		
		KeyButtonLayout = new RelativeLayout(this);
		
		// Set the button with to a even devision
		int Width = DispWidth - 24;

		// Set ScrollAreaLayout Layout
		RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(DispWidth, ScreenPos.KeyLineSize);
		// The key row sits directly under the scroll area, so the scroll area must already carry
		// its screen id.
		ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
		ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);

		Button CancelButton = new ExtButton(this);
		RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams(Width / 2, ScreenPos.KeySizeHeigth);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		ButtonLayout.setMargins(8, 5, 0, 0);
		CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
		CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		KeyButtonLayout.addView(CancelButton, ButtonLayout);
		CancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new KeyButton(MyContext).DoKeyClick();
				// First Cancel after a change only shows error 100 and clears the flag. A second
				// Cancel closes without saving, and the edited values in ProvisionData are
				// dropped. CancelWarned keeps the changes known to Save.
				if(IsChanged) {
					IsChanged = false;
					CancelWarned = true;
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
				} else {
					PGMErrorGuide.ClearError();
					finish();
				}
			}
		});

		
		Button SaveButton = new ExtButton(this);
		RelativeLayout.LayoutParams SaveLayout = new RelativeLayout.LayoutParams(Width / 2, ScreenPos.KeySizeHeigth);
		SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		SaveLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		SaveLayout.setMargins(8, 5, 0, 0);
		SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
		SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
		KeyButtonLayout.addView(SaveButton, SaveLayout);
		SaveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new KeyButton(MyContext).DoKeyClick();
				PGMErrorGuide.ClearError();
				// Called before the change check and the database write, so any work it triggers
				// on the inputs happens first.
				CLearFocus();

				// If changes are happened, store in DB
				if(IsChanged || CancelWarned) {
					// store entry data in journal
					new ProvisionJournal().StoreChanges(ProvisionData);
					new ProvisionDB().UpdateProvData(ProvisionData);
				}

				finish();
			}
		});

	} // end CreateKeyButtonArea

	 /**********************************************************************
	 *  FUNCTION
	 *      CreateSpecialCharEntry
	 *  DESCRIPTION
	 *         Create entries for all provision rates.
	 *   
	 *  INPUT
	 *      none.
	 *  OUTPUT
	 *      none.
	 *  RETURN
	 *      none.
	 *      
	 */
	private void CreateSpecialCharEntry() {
		
		for ( ProvisionDB.ProvRateData RateData : ProvisionData) {
			CreateRateEntry(RateData);
		} // end for
		
	} // end CreateSpecialCharEntry

	/**********************************************************************
	 *  FUNCTION
	 *      CreateRateEntry
	 *  DESCRIPTION
	 *         Create GUI for one input line
	 *   
	 *  INPUT
	 *      RateData  Amount of one rate.
	 *  OUTPUT
	 *      None
	 *  RETURN
	 *      none.
	 *      
	 */
	private void CreateRateEntry(	ProvisionDB.ProvRateData RateData ) {

		// The listeners look up the record by this index, so the record with DBRecNo n must sit at
		// list position n - 1; for example, DBRecNo 3 reads and writes ProvisionData.get(2).
		final int DBRecNo = RateData.DBRecNo - 1;
		LinearLayout GuideLayout = AddNextLine(RateData.ItemText);
		
    	RateData.Rate.SetDpCt(2);

    	final EditText ItemPriceInput = new ExtEditText(this);
    	ItemPriceInput.setMaxLines(1);
    	ItemPriceInput.setMaxWidth(ScreenPos.EditViewSize);
        ItemPriceInput.setWidth(ScreenPos.EditViewSize);
        ItemPriceInput.setMaxEms(5);
        ItemPriceInput.setTypeface(Typeface.MONOSPACE);
		ItemPriceInput.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
    	// The text is formatted to width 10 after the SetDpCt(2) call just above.
    	ItemPriceInput.setText(RateData.Rate.toFormatedString(10));
    	// The plain number class with no decimal flag gives a digits-only keyboard.
    	ItemPriceInput.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
		
    	GuideLayout.addView(ItemPriceInput, new RelativeLayout.LayoutParams(
                      LinearLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        
		ItemPriceInput.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				
				// On gaining focus, a five-character length filter is installed and the screen is
				// marked changed, whether or not the text is then edited.
				if(hasFocus) {
					// limit the input length
		            int maxLength = 5;
		            InputFilter[] FilterArray = new InputFilter[1];
		            FilterArray[0] = new InputFilter.LengthFilter(maxLength);
		            ItemPriceInput.setFilters(FilterArray);
					IsChanged = true;
				} else {
		            int maxLength = 5;
		            InputFilter[] FilterArray = new InputFilter[1];
		            FilterArray[0] = new InputFilter.LengthFilter(maxLength);
		            InputMethodManager imm = (InputMethodManager)getSystemService(
		            Context.INPUT_METHOD_SERVICE);
			    	imm.hideSoftInputFromWindow(ItemPriceInput.getWindowToken(), 0);
			    	
		        	// Leaving the field parses its text back into the record, applies
		        	// SetDigitData(5, 1, 0) and SetDpCt(2), and then rewrites the field in the
		        	// normalised format, so the screen shows the stored value.
		        	ProvisionData.get(DBRecNo).Rate.fromFormatedString(ItemPriceInput.getText().toString().getBytes());
		        	// Limit Input to 5 Digits
		        	ProvisionData.get(DBRecNo).Rate.SetDigitData(5, 1, 0);
		        	ProvisionData.get(DBRecNo).Rate.SetDpCt(2);
		        	ItemPriceInput.setText(ProvisionData.get(DBRecNo).Rate.toFormatedString(10));
			}
			}
		});
		
		ItemPriceInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				if(actionId == EditorInfo.IME_ACTION_DONE) {

		            int maxLength = 5;
		            InputFilter[] FilterArray = new InputFilter[1];
		            FilterArray[0] = new InputFilter.LengthFilter(maxLength);

		            InputMethodManager imm = (InputMethodManager)getSystemService(
		               Context.INPUT_METHOD_SERVICE);
			    	imm.hideSoftInputFromWindow(ItemPriceInput.getWindowToken(), 0);
			    	
		        	// Done runs the same parse and reformat as losing focus; returning false
		        	// leaves the action unconsumed, so the editor's default Done handling still
		        	// runs.
		        	ProvisionData.get(DBRecNo).Rate.fromFormatedString(ItemPriceInput.getText().toString().getBytes());
		        	// Limit Input to 5 Digits
		        	ProvisionData.get(DBRecNo).Rate.SetDigitData(5, 1, 0);
		        	ProvisionData.get(DBRecNo).Rate.SetDpCt(2);
		        	ItemPriceInput.setText(ProvisionData.get(DBRecNo).Rate.toFormatedString(10));
		        	
		        }
				return false;
			}
		});


	} // end CreateRateEntry
	
	

    // CLICKED BUTTON CALLBACK
    public void onClick(View v) {
    	   	
    } // end onClick

	@Override
	public int ExecuteScanner(String EANCode) {
		// Scanner, Dallas key and NFC input are not accepted on this screen and report a
		// wrong-mode error.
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
		// The delete and break key responses do nothing here and report 0.
		return 0;
	}

	@Override
	public int ExecuteBreakButton() {
		return 0;
	}

} // end Class ProvisionSetting
