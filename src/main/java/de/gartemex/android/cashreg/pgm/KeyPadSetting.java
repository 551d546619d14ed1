/*
 * Builds a full-screen editor for the key pad entries. Each record that KeyPadDB loads into
 * KeyData gets one row with a name field, text and background colour spinners, a key-logo image
 * spinner and a text-size field. Those widgets write straight into the shared KeyPadData objects
 * as focus leaves or a selection changes, and they set IsChanged. Save writes the whole list back
 * through KeyPadDB; Cancel warns once through ErrorGuide and then closes without writing. Scanner,
 * Dallas and NFC input is refused with ERR_WRONGMODE.
 */
package de.gartemex.android.cashreg.pgm;

import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.system.KeyLogoDB;
import de.gartemex.android.cashreg.database.system.KeyPadDB;
import de.gartemex.android.cashreg.database.system.KeyPadDB.KeyPadData;
import de.gartemex.android.cashreg.library.BMPAdapter;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class KeyPadSetting extends PGMDisplay  implements View.OnClickListener, RspFunc {
	
	
	/**
	 * Set by the row widgets whenever an entry may have been edited. Cancel reads it and then
	 * clears it, and Save reads it.
	 */
	private boolean IsChanged = false;
	/**
	 * Set by the first Cancel after edits. Save still writes once this is set, even though that
	 * Cancel has already cleared IsChanged.
	 */
	private boolean CancelWarned = false;
	private ErrorGuide PGMErrorGuide;
	
	private final int MAXKEYNO = 2;
	
	/**
	 * Holds one KeyPadData per key record. The row widgets edit these objects in place, and Save
	 * writes the same list back, so no separate copy of the edits exists.
	 */
	private List<KeyPadData> KeyData = new ArrayList<KeyPadData>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // this statement remove the title bar of the screen
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 // Set the statement to make the screen full sized
		 getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 
		 setContentView(R.layout.main);
		 MainLayout = (RelativeLayout) findViewById(R.id.MainScreen);
		 MainLayout.setBackgroundColor(0xffd3d3d3);
		 
		 NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));
		 
		 PGMErrorGuide  = new ErrorGuide(this, MainLayout);
		 
		 MyContext = this;
		 
		 // Loaded before any rows are built, because CreateKeyPadDataEntry creates one row per
		 // element of this list.
		 KeyData =  new KeyPadDB().GetAllFunction();
		 
		 
		 CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_KEYBOARD), (DispWidth / 5));
		 // On landscape Full HD models the guide column is widened to a fifth of the display,
		 // matching the width passed to the headline.
		 if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			 GuideAreaWidth = (DispWidth / 5);
		 }
		 
		 // The scroll area gets the display height minus the headline and the bottom key line. It
		 // must exist before CreateKeyButtonArea, which places the button bar below it by its
		 // screen id.
		 CreateVerticalScrollArea(DispWidth, DispHeight  - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);
		 
		 CreateKeyButtonArea();
		 
		 
		 CreateKeyPadDataEntry();
		 
		 // Create Listener for System Bar
		 final View decorView = getWindow().getDecorView();
		 decorView
		          .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener(){

				public void onSystemUiVisibilityChange(int vis)
				{
					// The flag is zero when the navigation bar has come back, for example after a
					// swipe, so the bars are hidden again.
					if((vis&View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) ==0)
					{
						NavigationBar.DoHideSysBar(MyContext, getWindow().getDecorView());
					}
				}
		          });		 
		 
		 // From API level 31 up, the window pans when the soft keyboard opens instead of resizing,
		 // so a focused edit field stays in view.
		 if (Build.VERSION.SDK_INT > 30)
		 {
			 getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		 }

	} // End onCreate()	
	
	private void CreateKeyButtonArea()
	{
		
		KeyButtonLayout = new RelativeLayout(this);
		Button  NewButton;
		RelativeLayout.LayoutParams ItemParams;		
		
		
		// Each of the two buttons is (DispWidth - 24) / 2 wide. With DispWidth 1920 each is 948,
		// and with the 8-pixel left margins the pair spans 8 + 948 + 8 + 948 = 1912.
		int Width = DispWidth - 24;
		
		RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(DispWidth, ScreenPos.KeyLineSize);
		ScrollAreaLayout.addRule(RelativeLayout.BELOW,PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
		ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
		MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);

		NewButton = new ExtButton(this);
		ItemParams = new RelativeLayout.LayoutParams(Width / 2 , ScreenPos.KeySizeHeigth);
		ItemParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		ItemParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
		ItemParams.setMargins(8, 5, 0, 0);		
		NewButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));		
		NewButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID)); 
		KeyButtonLayout.addView(NewButton, ItemParams);
		NewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new KeyButton(MyContext).DoKeyClick();
				// A first Cancel after changes only shows error 100 and resets the flag. A second
				// Cancel then closes the screen without saving. CancelWarned keeps the changes
				// known to Save.
				if (IsChanged == true) 
				{					
					IsChanged = false;
					CancelWarned = true;
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
				}
				else
				{
					PGMErrorGuide.ClearError();
					finish();
				}
			}
		});
		
		NewButton = new ExtButton(this);
		ItemParams = new RelativeLayout.LayoutParams(Width / 2, ScreenPos.KeySizeHeigth);
		ItemParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		ItemParams.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		ItemParams.setMargins(8, 5, 0, 0);			
		NewButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));		
		NewButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
		KeyButtonLayout.addView(NewButton, ItemParams);
		NewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new KeyButton(MyContext).DoKeyClick();
				PGMErrorGuide.ClearError();
				CLearFocus();
				// Writes the whole list, not only the edited entries. The write happens if
				// anything was marked changed or if an earlier Cancel warned about changes;
				// otherwise the screen closes without touching the database.
				if (IsChanged == true || CancelWarned) 
				{					
					new KeyPadDB().UpdateKeyPadData(KeyData);
				}
				finish();
			}
		});				
	}
	
	private void CreateKeyPadDataEntry()
	{
		for (KeyPadData  SingleKey: KeyData)
		{
			CreateSingleKeyEntry(SingleKey);
		}	
	}
	/**
	 * Builds one row for a record. Every listener captures SingleData, so its edits land in the
	 * matching element of KeyData.
	 */
	private void CreateSingleKeyEntry(final KeyPadData SingleData)
	{
		LinearLayout GuideLayout;
		Spinner TextColorSpinner;
		Spinner BackColorSpinner;
		Spinner BitMapSpinner;
		EditText KeyTextSize;
		
		ColorAdapter TextColorAdapter;
		ColorAdapter BackColorAdapter;
			
		RelativeLayout.LayoutParams ItemParams;
		
		String MainString = new String();
		// Labels come from consecutive PGM text numbers starting at PGM_KEY_1, offset by the
		// 1-based record number.
		MainString = SysMsg.GetPGMText(SysMsg.PGM_KEY_1 + SingleData.DBRecNo - 1);

		// A record whose computed text number passes PGM_KEY_MAIN gets no label. The next test can
		// still give it one.
		if ( (SysMsg.PGM_KEY_1 + SingleData.DBRecNo - 1) > SysMsg.PGM_KEY_MAIN)
		{
			MainString = null;
		}
		// From record 18 on, the label is the extended-pad name plus the base key text counted
		// again from PGM_KEY_1. For example, record 18 uses PGM_KEY_1 and record 20 uses PGM_KEY_1
		// + 2.
		if (SingleData.DBRecNo >= 18)
		{
			MainString = SysMsg.GetPGMText(SysMsg.PGM_KEYPAD_EXTEND_NAME) + " " + SysMsg.GetPGMText(SysMsg.PGM_KEY_1 + SingleData.DBRecNo - 18);
		}
		
		GuideLayout = AddNextLine(MainString);
		
		//
		// Add Key Name as Edit-Box
		//
		final EditText ItemNameInput2 = new ExtEditText(this);
		ItemNameInput2.setMaxLines(1);
		ItemNameInput2.setMaxWidth(ScreenPos.EditViewSize);
		ItemNameInput2.setWidth(ScreenPos.EditViewSize);
		ItemNameInput2.setMaxEms(20);
		ItemNameInput2.setTypeface(Typeface.MONOSPACE);
		ItemNameInput2.setText(SingleData.ItemText.trim());
		ItemNameInput2.setInputType(InputType.TYPE_CLASS_TEXT);
		ItemNameInput2.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		ItemParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT , ScreenPos.AddTextHigth);
		GuideLayout.addView(ItemNameInput2, ItemParams);
		ItemNameInput2.setOnFocusChangeListener(new View.OnFocusChangeListener() 
		{
	        public void onFocusChange(View v, boolean hasFocus) 
	        {
	           // Focus alone marks the entry as changed, even if no text is edited. The
	           // 20-character filter is installed only on focus, so the initial setText is not cut
	           // short by it.
	           if(hasFocus)
	           {
	        	   InputFilter[] FilterArray = new InputFilter[1];
	        	   FilterArray[0] = new InputFilter.LengthFilter(20);
	        	   ItemNameInput2.setFilters(FilterArray);
	        	   IsChanged = true;
	           }
	           else
	           {
	        	   ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(ItemNameInput2.getWindowToken(), 0);
	        	   // The trimmed name is stored only when focus leaves. Focus then moves to
	        	   // FocusLayout so no edit field keeps the keyboard.
	        	   SingleData.ItemText = ItemNameInput2.getText().toString().trim();
	        	   ItemNameInput2.clearFocus();
	        	   FocusLayout.requestFocus();	        	   
	           } 
	        }
	    });
        
        //
        // Add Color selection for Textcolor
        //
		TextColorSpinner = new Spinner(this);
		ItemParams = new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ViewGroup.LayoutParams.FILL_PARENT);
		GuideLayout.addView(TextColorSpinner, ItemParams);
		
		List<String> Layout = new ArrayList<String>();
		
		TextColorSpinner.setAdapter(TextColorAdapter = new ColorAdapter(this, R.layout.color_spinner,	Layout));
		// Selects the spinner entry whose colour equals the stored text colour. If none matches,
		// the spinner stays on its default entry.
		for (int r=0; r < TextColorAdapter.getCount(); r++)
		{
			if (TextColorAdapter.GetColor(r) == SingleData.TextColor)
			{
				TextColorSpinner.setSelection(r);
				break;
			}
		}
		TextColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
				// The stored colour is compared before assigning. The selection callback for the
				// preselected entry reports the same colour, so it does not mark the entry as
				// changed.
				if (SingleData.TextColor != TextColorAdapter.GetColor(TextColorSpinner.getSelectedItemPosition()))
				{
					IsChanged = true;
					SingleData.TextColor = TextColorAdapter.GetColor(TextColorSpinner.getSelectedItemPosition());
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		//
		// Add Color selection for Backcolor
		//
		BackColorSpinner = new Spinner(this);
		ItemParams = new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ViewGroup.LayoutParams.FILL_PARENT);
		GuideLayout.addView(BackColorSpinner, ItemParams);
		
		List<String> BackLayout = new ArrayList<String>();
		
		BackColorSpinner.setAdapter(BackColorAdapter = new ColorAdapter(this, R.layout.color_spinner,	BackLayout));
		for (int b=0; b < BackColorSpinner.getCount(); b++)
		{
			if (BackColorAdapter.GetColor(b) == SingleData.BackColor)
			{
				BackColorSpinner.setSelection(b);
				break;
			}
		}
		BackColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
				// Same compare-then-assign rule as the text colour, applied to the background
				// colour.
				if (SingleData.BackColor != BackColorAdapter.GetColor(BackColorSpinner.getSelectedItemPosition()))
				{
					IsChanged = true;
					SingleData.BackColor = BackColorAdapter.GetColor(BackColorSpinner.getSelectedItemPosition());
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		// Add Reference to BMP-Image
		BitMapSpinner = new Spinner(this);		
		ItemParams = new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ViewGroup.LayoutParams.FILL_PARENT);
		GuideLayout.addView(BitMapSpinner, ItemParams);		
		KeyLogoDB KeyLogo = new KeyLogoDB();
		List<String> ImageList = KeyLogo.GetImageList();
		// Position 0 is the "no link" entry. The search below therefore starts at 1, and the
		// spinner stays on 0 when no image name matches.
		ImageList.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
		BitMapSpinner.setAdapter(new BMPAdapter(this, R.layout.bmp_spinner, ImageList));
		
		SingleData.BMPLink = SingleData.BMPLink.trim();
		
		for (int b=1; b < ImageList.size(); b++)
		{
			// Image names are compared trimmed and without regard to case against the stored link,
			// which has been trimmed just above.
			if (ImageList.get(b).trim().equalsIgnoreCase(SingleData.BMPLink))
			{
				BitMapSpinner.setSelection(b);
				break;
			}
		}
		BitMapSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			//
			// use this to prevent IsChanged events on start only
			//
			boolean IsFirst = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) 
			{
				// The spinner reports its initial selection once, without any user action.
				// Skipping IsChanged on that first call keeps an unchanged screen from asking for
				// a save.
				if (IsFirst == false)
				{
					IsChanged = true;
				}
				IsFirst = false;
				// An item id above zero is taken as a real image, and its trimmed name is stored.
				// Otherwise the link is stored as a single space.
				if (BitMapSpinner.getSelectedItemId() > 0)
				{
					SingleData.BMPLink = BitMapSpinner.getSelectedItem().toString().trim();
				}
				else
				{
					SingleData.BMPLink = " ";
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		
		//
		// Add Key Text-Size as Edit-Box
		//
		KeyTextSize = new ExtEditText(this);
		KeyTextSize.setMaxLines(1);
		KeyTextSize.setMaxWidth(ScreenPos.EditViewSize);
		KeyTextSize.setWidth(ScreenPos.EditViewSize);
		KeyTextSize.setMaxEms(2);
		KeyTextSize.setTypeface(Typeface.MONOSPACE);
		KeyTextSize.setText(Integer.toString(SingleData.KeySize));
		KeyTextSize.setInputType(InputType.TYPE_CLASS_NUMBER);
		KeyTextSize.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		KeyTextSize.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		ItemParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT , ScreenPos.AddTextHigth);
		GuideLayout.addView(KeyTextSize, ItemParams);
		KeyTextSize.setOnFocusChangeListener(new View.OnFocusChangeListener() 
		{
	        public void onFocusChange(View v, boolean hasFocus) 
	        {
	           // As with the name field, gaining focus marks the entry as changed. The filter then
	           // limits the entry to two digits, so at most 99.
	           if(hasFocus)
	           {
	        	   InputFilter[] FilterArray = new InputFilter[1];
	        	   FilterArray[0] = new InputFilter.LengthFilter(2);
	        	   KeyTextSize.setFilters(FilterArray);
	        	   IsChanged = true;
	           }
	           else
	           {
	        	   ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(KeyTextSize.getWindowToken(), 0);
	        	   // The size is stored when focus leaves. The typed text's bytes are converted to
	        	   // an int through EBCD.
	        	   SingleData.KeySize = new EBCD(KeyTextSize.getText().toString().getBytes()).GetInt(); 
	           } 
	        }
	    });
		KeyTextSize.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
            {
                // The Done key stores the size the same way as losing focus does, then clears
                // focus. Returning true consumes the action; any other action is left to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) 
                {
                	((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(KeyTextSize.getWindowToken(), 0);
                	SingleData.KeySize = new EBCD(KeyTextSize.getText().toString().getBytes()).GetInt(); 
                	KeyTextSize.clearFocus();                	
                    return true;
                }
                return false;
            }
		});
	}
	
	
	/**
	 * Registered through View.OnClickListener, but the buttons use their own listeners, so this
	 * handler does nothing.
	 */
	@Override
	public void onClick(View v) 
	{
		
	}

	@Override
	public int ExecuteScanner(String EANCode) {
		// This screen takes no scanner input and answers with ERR_WRONGMODE. The Dallas and NFC
		// handlers below do the same.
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
		return this.MainLayout;
	}

	@Override
	public int ExecuteDelButton() {
		// The delete and break buttons are answered with 0 here, and no action is taken.
		return 0;
	}

	@Override
	public int ExecuteBreakButton() {
		return 0;
	}		
}
