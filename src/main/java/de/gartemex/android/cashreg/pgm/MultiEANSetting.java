/*
 * Edits the list of extra EAN codes linked to one main item code, which arrives as the "RndCode"
 * intent extra. onCreate loads the linked rows from MultiEANDB into AllData and builds a list with
 * a header row for the item, then one selectable code label and one quantity field per row. New
 * codes come either from the entry popup opened by the edit button or from the scanner, and both
 * go through UpdateMultiItems. Every change rebuilds the list from AllData. Save journals AllData
 * and writes it to the database, while deleting a stored row writes to the database at once.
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
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import de.gartemex.android.cashreg.main.define.EditView;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.pgm.journal.MultiEANJournal;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class MultiEANSetting extends PGMDisplay implements View.OnClickListener, RspFunc {

	/**
	 * Code entry field inside the popup; it is replaced each time CreateEANNumberEntry runs.
	 */
	EditView RandomCodeInput;
	/**
	 * Popup container holding the entry prompt and RandomCodeInput; it is removed from MainLayout
	 * once the entry is finished.
	 */
	RelativeLayout BackGroundView;
	/**
	 * Divisor for the width of each bottom key; there are four keys: cancel, save, edit and
	 * delete.
	 */
	final int NumOfButton = 4; 
	/**
	 * Set when UpdateMultiItems adds a code; the cancel key uses it to warn once before leaving.
	 */
	private boolean IsChanged = false;
	/**
	 * Not changed anywhere in this class, so save finishes with RESULT_FIRST_USER.
	 */
	boolean IsNewItem = true;
	/**
	 * Working copy of the linked codes. A row with DBRecNo 0 has not been stored yet, and the list
	 * index of each row becomes the SepDtl of its label.
	 */
	List<MultiEANCode> AllData = new ArrayList<MultiEANCode>();
	/**
	 * Main item code from the intent; new rows take it as MainEAN.
	 */
	String EANCode = new String();
	/**
	 * View id of the highlighted code label; 0 means nothing is selected.
	 */
	int LastTouchPos = 0;
	private ErrorGuide PGMErrorGuide;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		MainLayout = (RelativeLayout) findViewById(R.id.MainScreen);
		MainLayout.setBackgroundColor(0xffd3d3d3);
		PGMErrorGuide = new ErrorGuide (this, MainLayout); 
		MyContext = this;
		NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen)); 		
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{ 
			// The code passed in selects both the linked rows loaded here and the header item
			// looked up in CreateMultiItems.
			EANCode = extras.getString("RndCode");  
			AllData = new MultiEANDB().GetAllDepenceEAN(EANCode);
		}
		else
		{
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            finish();
		}
		CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_MULTI_EANTABLE));
		// Each list row gets a twelfth of the screen height below the headline; for example, with
		// a height of 800 and a headline of 80, each row is 60.
		GuideLineSize = (ScreenPos.MAXSCREEN_HEIGTH - HeadLineSize) / 12;
		CreateHorizontalScrollArea(DispWidth, DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);
		CreateKeyButtonArea(); 
		CreateMultiItems();
		// Registers this screen as the receiver of the RspFunc callbacks, such as ExecuteScanner
		// and ExecuteDelButton.
		DevicePGMTable.SetResponce(this);
		View decorView =getWindow().getDecorView();
		// Hides the navigation bar again whenever the system shows it, so the screen stays full
		// screen.
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				if((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)==0){
					NavigationBar.DoHideSysBar(MyContext, getWindow().getDecorView());			              
				}
			}
		});
		
		// Only on SDK levels above 30, the window pans rather than resizes when the keyboard
		// opens.
		if ( Build.VERSION.SDK_INT > 30 ) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}		
	}

	private void CreateKeyButtonArea( )
	{
		KeyButtonLayout = new RelativeLayout (this);
		LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(DispWidth,ScreenPos.KeyLineSize);
		ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
		ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);
		Button CancelButton = new ExtButton(this);
		// Each key is a quarter of the display width less 24 pixels; for example, a width of 1024
		// gives keys 250 wide, each placed right of the previous one with an 8 pixel margin.
		LayoutParams ButtonLayout = new RelativeLayout.LayoutParams ((DispWidth - 24)/NumOfButton, ScreenPos.KeySizeHeigth);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		ButtonLayout.setMargins(8, 5, 0, 0);
		CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
		CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		KeyButtonLayout.addView(CancelButton, ButtonLayout);		
		CancelButton.setOnClickListener(new View.OnClickListener ()
		{
			@Override
			public void onClick(View v)
			{
				new KeyButton(MyContext).DoKeyClick();
				PGMErrorGuide.ClearError();
				// The first cancel with unsaved additions only shows the change warning and clears
				// the flag, so a second cancel leaves without saving.
				if ( IsChanged )
				{
					IsChanged = false;
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE); 
				}
				else
				{				
			        Intent intent = new Intent();
			        setResult(RESULT_CANCELED, intent);         
			        finish();
				}
			}
		});
		Button SaveButton = new ExtButton(this);
		LayoutParams SaveLayout = new RelativeLayout.LayoutParams ((DispWidth - 24)/NumOfButton, ScreenPos.KeySizeHeigth);
		SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		SaveLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		SaveLayout.setMargins(8, 5, 0, 0);
		SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
		SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
		KeyButtonLayout.addView(SaveButton, SaveLayout);		
		SaveButton.setOnClickListener(new View.OnClickListener ()
		{
			@Override
			public void onClick(View v)
			{
				new KeyButton(MyContext).DoKeyClick();
				PGMErrorGuide.ClearError();
				IsChanged = false;
				// The whole list goes to the journal first; then each row is inserted when its
				// DBRecNo is 0 and updated otherwise.
				Iterator<MultiEANCode> ite = AllData.iterator();
				new MultiEANJournal ().StoreChanges(AllData);
				while (ite.hasNext()) {
					MultiEANCode NextCode = new MultiEANCode();
					NextCode = ite.next();
					if ( NextCode.DBRecNo == 0 )
					{
						new MultiEANDB().InsertData(NextCode); 
					}
					else
					{
						new MultiEANDB().UpDateData(NextCode);
					}
				}				
		        Intent intent = new Intent();
				if ( IsNewItem )
				{
					setResult(RESULT_FIRST_USER, intent); 
				}
				else
				{
					setResult(RESULT_CANCELED, intent);   				 
				}
		        finish();
			}
		});
		Button ItemEdit = new ExtButton(this);
		LayoutParams EditLayout = new RelativeLayout.LayoutParams ((DispWidth - 24)/NumOfButton, ScreenPos.KeySizeHeigth);
		EditLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		EditLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
		EditLayout.setMargins(8, 5, 0, 0);
		ItemEdit.setText(SysMsg.GetPGMText(SysMsg.PGM_EDIT));
		ItemEdit.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_EDIT_ID));
		KeyButtonLayout.addView(ItemEdit, EditLayout);
		ItemEdit.setOnClickListener(new View.OnClickListener ()
		{
			@Override
			public void onClick(View v)
			{ 
				new KeyButton(MyContext).DoKeyClick();
				// Builds a new popup each time and moves focus to its field, which opens the soft
				// keyboard through the focus listener.
				CreateEANNumberEntry();
				RandomCodeInput.requestFocus();
			}
		});
		Button ClearButton = new ExtButton(this);
		LayoutParams ClearLayout = new RelativeLayout.LayoutParams ((DispWidth - 24)/NumOfButton, ScreenPos.KeySizeHeigth);
		ClearLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		ClearLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_EDIT_ID));
		ClearLayout.setMargins(8, 5, 0, 0);
		ClearButton.setText(SysMsg.GetPGMText(SysMsg.PGM_DEL));
		ClearButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
		KeyButtonLayout.addView(ClearButton, ClearLayout);
		ClearButton.setOnClickListener(new View.OnClickListener ()
		{
			@Override
			public void onClick(View v)
			{ 
				new KeyButton(MyContext).DoKeyClick();
				// With no linked codes, the delete key reports an error; otherwise it asks for a
				// confirmation.
				if ( AllData.size() == 0 )
				{
					PGMErrorGuide.CreateError(ErrorNo.ERR_MULTI_MAIN_DELETE);    
				}
				else
				{
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_DEL_CONFIRM);
				}
			}
		});			 
	}

	/**
	 * Fills ScrollViewLayout from AllData. Callers must empty the layout first, because label ids
	 * start again at EndID+1, and SetTouchSelect and ExecuteDelButton look rows up by those ids.
	 */
	private void CreateMultiItems()
	{
		int i = 0;
		ItemPGMData PluData = new ItemDB().GetItemByRandomCode(EANCode);
		int LastID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID)+1;
		// The header row shows the main item's text and code and takes no clicks.
		LinearLayout GuideLayout = AddNextLine(PluData.ItemText);
		final RegView NewEntry = new RegView(this);  
		if ( ModelSupport.getInstance().IsVerticalPGM() )
		{
			NewEntry.setTextSize(ScreenPos.ListTextSize);		
		}
		else
		{
			NewEntry.setTextSize(ScreenPos.ITEMPGMSIZE);
		}    		 
		NewEntry.setText(CreateStringEntry("#"+PluData.RandomCode.trim())); 
		NewEntry.setGravity(Gravity.CENTER);		    		 

		GuideLayout.addView(NewEntry, new LayoutParams(LayoutParams.WRAP_CONTENT,GuideLineSize));

		Iterator<MultiEANCode> ite = AllData.iterator();
		while (ite.hasNext()) {
			final RegView ItemView = new RegView(this);  
			final MultiEANCode MultiData = ite.next();
			ItemView.setOnClickListener(this);
			if ( ModelSupport.getInstance().IsVerticalPGM() )
			{
				ItemView.setTextSize(ScreenPos.ListTextSize);		
			}
			else
			{
				ItemView.setTextSize(ScreenPos.ITEMPGMSIZE);
			}    		 
			ItemView.setText(CreateStringEntry("#"+MultiData.DepenceEAN.trim())); 
			// DispDtl carries the database record number (0 for unsaved rows), and SepDtl carries
			// the index into AllData, which ExecuteDelButton uses to remove the row.
			ItemView.DispDtl = MultiData.DBRecNo;
			ItemView.SepDtl = i++; 
			ItemView.DetailItem.RndCode = MultiData.DepenceEAN;
			ItemView.setId(LastID++);
			GuideLayout = AddNextLine(null);
			GuideLayout.addView(ItemView, new LayoutParams(LayoutParams.WRAP_CONTENT,GuideLineSize));
			// Quantity field for this row. Its value is written back into the row's UnitStock only
			// when the field loses focus or Done is pressed.
			final EditText ItemPriceInput = new ExtEditText(this);  
			ItemPriceInput.setMaxLines(1);
			ItemPriceInput.setMaxWidth(ScreenPos.EditViewSize);
			ItemPriceInput.setWidth(ScreenPos.EditViewSize);		    		 
			ItemPriceInput.setMaxEms(8);
			ItemPriceInput.setTypeface(Typeface.MONOSPACE);
			ItemPriceInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			// SetDpCt(4) is applied before UnitStock is formatted into the field.
			MultiData.UnitStock.SetDpCt(4);
			ItemPriceInput.setText(MultiData.UnitStock.toFormatedQuantityString());
			ItemPriceInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			ItemPriceInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
			ItemPriceInput.setSelectAllOnFocus(true);
			GuideLayout.addView(ItemPriceInput, new LayoutParams(LayoutParams.WRAP_CONTENT,GuideLineSize));
			ItemPriceInput.setOnFocusChangeListener( new View.OnFocusChangeListener() { 
				public void onFocusChange(View v, boolean hasFocus)
				{  
					// While editing, input is limited to 7 characters; after the commit the limit
					// goes back to 8, so the formatted value fits.
					if ( hasFocus )
					{
						final InputFilter[] FilterArray = new InputFilter[1];
						FilterArray[0] = new InputFilter.LengthFilter(7);
						ItemPriceInput.setFilters(FilterArray);
					}
					else
					{ 
						// The typed text is parsed into UnitStock and shown again in formatted
						// form, then focus moves to FocusLayout.
						MultiData.UnitStock.fromFormatedString(ItemPriceInput.getText().toString().getBytes());
						final InputFilter[] FilterArray = new InputFilter[1];
						FilterArray[0] = new InputFilter.LengthFilter(8);
						ItemPriceInput.setFilters(FilterArray);			 
						ItemPriceInput.setText(MultiData.UnitStock.toFormatedQuantityString());
						ItemPriceInput.clearFocus();
						FocusLayout.requestFocus();
					}
				}			
			} );
			ItemPriceInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Done commits the value like losing focus does, but it hides the keyboard
					// first and shows the value with toFormatedString(8).
					if(actionId == EditorInfo.IME_ACTION_DONE){ 
						InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(ItemPriceInput.getWindowToken(), 0);
						MultiData.UnitStock.fromFormatedString(ItemPriceInput.getText().toString().getBytes());
						final InputFilter[] FilterArray = new InputFilter[1];
						FilterArray[0] = new InputFilter.LengthFilter(8);
						ItemPriceInput.setFilters(FilterArray);			 
						ItemPriceInput.setText(MultiData.UnitStock.toFormatedString(8));
						ItemPriceInput.clearFocus();
						FocusLayout.requestFocus();
						return true; 
					}
					return false;
				}
			});			
		}		 
	}
	
	/**
	 * Adds a code to AllData and returns 0 or an error number. A code already in this list is
	 * silently ignored. A code found by IsMultiCodeExist returns ERR_MULTI_CODE_EXIST. The list
	 * check runs first, so a row loaded for this item is not reported as existing. A new row gets
	 * DBRecNo 0, is stored only on save, and causes the list to be rebuilt.
	 */
	private int UpdateMultiItems(String RndCode)
	{ 
		MultiEANCode NewCode = new MultiEANCode();
		boolean CodeExist = false;
		Iterator<MultiEANCode> ite = AllData.iterator();
		while (ite.hasNext()) {
			if ( ite.next().DepenceEAN.equals(RndCode))
			{
				CodeExist = true;
				break;
			}
		}
		if ( CodeExist )
		{
			return 0;     
		}
		if ( new MultiEANDB().IsMultiCodeExist(RndCode) )
		{
			return ErrorNo.ERR_MULTI_CODE_EXIST;
		}
		ScrollViewLayout.removeAllViews();
		NewCode.DBRecNo = 0;
		NewCode.MainEAN = EANCode;
		NewCode.DepenceEAN = RndCode;		 
		AllData.add(NewCode);
		CreateMultiItems(); 
		IsChanged = true;
		return 0;
	}
	/**
	 * Right-aligns the code in the first 16 places of a 32-space string. For example, "#12345"
	 * gives 10 spaces, the code, then 16 spaces. A code longer than 16 keeps its first 15
	 * characters at positions 1 to 15.
	 */
	private String CreateStringEntry (String RndCode)
	{
		final char []Empty = {' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' '};
		StringBuffer EntryText = new StringBuffer();
		if ( RndCode.length() > 16 )
		{
			RndCode = RndCode.substring(0, 15);
		}
		EntryText.append(Empty);
		EntryText.replace(16-RndCode.length(), 16, RndCode);
		return EntryText.toString();
	}

	/**
	 * Shows the code entry popup, centred horizontally and placed 50 pixels above the vertical
	 * centre; its id is derived from the current child count of the list.
	 */
	private void CreateEANNumberEntry()
	{
		int MyViewID;
		int ErrorWinPosX = ScreenPos.MAXSCREEN_WIDTH/2 - ScreenPos.ERROR_WIDTH/2;
		int ErrorWinPosY = ScreenPos.MAXSCREEN_HEIGTH/2 - ScreenPos.SINGLEERROR_HEIGTH/2 - 50; 
		MyViewID = ScrollViewLayout.getChildCount() + PGMScreenIds.GetScreenID(PGMScreenIds.EndID)+3;  
		BackGroundView = new RelativeLayout (this);
		LayoutParams MainViewLayout = new RelativeLayout.LayoutParams (ScreenPos.ERROR_WIDTH,ScreenPos.ERRORMAIN_HEIGTH);
		MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		MainViewLayout.setMargins(ErrorWinPosX, ErrorWinPosY, 0 ,0);
		BackGroundView.setId(MyViewID);
		BackGroundView.setBackgroundColor(0xffd3d3d3);
		MainLayout.addView(BackGroundView, MainViewLayout);
		TextView EANTextEntry = new TextView (this);
		LayoutParams EANTextLayout = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT,ScreenPos.KeySizeHeigth);
		EANTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		EANTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		EANTextLayout.setMargins(0, 10, 0 ,0);
		EANTextEntry.setText(SysMsg.GetPGMText(SysMsg.PGM_EAN_CODE_ENTRY));
		EANTextEntry.setTextSize(ScreenPos.ITEMPGMSIZE);
		EANTextEntry.setTextColor(Color.BLACK);
		BackGroundView.addView(EANTextEntry,EANTextLayout);
		RandomCodeInput = new EditView (this);  
		LayoutParams EditTextLayout = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT,ScreenPos.KeySizeHeigth);
		EditTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		EditTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		EditTextLayout.setMargins(10, 60, 0 ,0);
		RandomCodeInput.setId(ScrollViewLayout.getChildCount() + PGMScreenIds.GetScreenID(PGMScreenIds.EndID)+3);
		RandomCodeInput.setMaxLines(1);
		RandomCodeInput.setWidth(400);
		RandomCodeInput.setMaxEms(14);
		RandomCodeInput.setTypeface(Typeface.MONOSPACE);
		RandomCodeInput.setInputType(InputType.TYPE_CLASS_TEXT);
		RandomCodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		BackGroundView.addView(RandomCodeInput,EditTextLayout);
		RandomCodeInput.setOnFocusChangeListener( new View.OnFocusChangeListener() { 
			public void onFocusChange(View v, boolean hasFocus)
			{ 
				// On focus, input is limited to 14 characters, the old text is selected and the
				// keyboard is opened.
				if ( hasFocus )
				{
					int maxLength = 14;						
					final InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					RandomCodeInput.setFilters(FilterArray); 
					RandomCodeInput.selectAll();
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					imm.showSoftInput(RandomCodeInput, 0);        
				} 
				else
				{ 
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(RandomCodeInput.getWindowToken(), 0);  
			        NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView()); 
			        // IsUpDated is true when the Done handler has already taken the input, because
			        // its clearFocus brings control here. Otherwise, leaving the field takes the
			        // trimmed text, closes the popup and adds the code. Empty text only closes the
			        // popup.
			        if ( !RandomCodeInput.IsUpDated )
					{
						int ReturnValue;
						String RndCode = new String();
						RndCode = RandomCodeInput.getText().toString().trim();
						RandomCodeInput.clearFocus();							
						MainLayout.removeView(BackGroundView);
						if (( RndCode.trim().length() > 0 ) &&
							((ReturnValue = UpdateMultiItems(RndCode)) != 0 )) 
						{
							PGMErrorGuide.CreateError(ReturnValue);
						}
					}
					// The flag is reset in both cases, so the next popup starts out unhandled.
					RandomCodeInput.IsUpDated = false;
				}
			}			
		} );
		RandomCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE){
					int ReturnValue;
					String RndCode = new String();
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(RandomCodeInput.getWindowToken(), 0);
			        NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());
					// Set before clearFocus, because clearFocus calls the focus listener, which
					// must not add the same code a second time.
					RandomCodeInput.IsUpDated = true;
					RndCode = RandomCodeInput.getText().toString().trim();
					RandomCodeInput.clearFocus();							
					MainLayout.removeView(BackGroundView);
					if (( RndCode.trim().length() > 0 ) &&
						((ReturnValue = UpdateMultiItems(RndCode)) != 0 )) 
					{
						PGMErrorGuide.CreateError(ReturnValue);
					}
					return true;
				}
				return false;
			}
		});			 
	}
	/**
	 * Returns the previously highlighted label to grey on black and shows the tapped one white on
	 * black. Ids that no longer match a view leave nothing selected.
	 */
	private void SetTouchSelect( int ID )
	{  
		if ( LastTouchPos != 0 )
		{
			RegView LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos); 
			if ( LastView != null )
			{			   
				LastView.setBackgroundColor(0xffd3d3d3);
				LastView.setTextColor(Color.BLACK);         
			}
			LastTouchPos = 0 ;
		}
		RegView TouchView = (RegView) ScrollViewLayout.findViewById(ID); 
		if ( TouchView != null )
		{			   
			TouchView.setBackgroundColor(Color.BLACK);
			TouchView.setTextColor(Color.WHITE);
			LastTouchPos = ID;
		}  
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key presses pass to ScannerDriver before normal handling, so a scanner that sends key
		// events can be read as a code.
		ScannerDriver.StartKeyToScanCode(keyCode, event);
		return super.onKeyDown(keyCode, event); 
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		ScannerDriver.AddKeyToScanCode(keyCode, event);
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public int ExecuteScanner(String EANCode) {
		return UpdateMultiItems(EANCode.trim());
	}
	@Override
	public int ExecuteDallasKey(String DallasID) {
		// Dallas keys and NFC tags are not accepted on this screen.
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
	/**
	 * Removes the selected row. A stored row (DispDtl not 0) is journalled and deleted from the
	 * database at once rather than at save, and an unsaved row only leaves AllData. The list is
	 * rebuilt and the selection cleared, because indices and ids shift.
	 */
	@Override
	public int ExecuteDelButton() {
		PGMErrorGuide.ClearError();  
		RegView LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos); 
		if ( LastView != null )
		{		
			if ( LastView.DispDtl != 0 )
			{
				new MultiEANJournal ().StoreDelete(LastView.DispDtl);
				new MultiEANDB ().DeleteData(LastView.DispDtl);
			}
			AllData.remove(LastView.SepDtl);
			LastTouchPos = 0;
			ScrollViewLayout.removeAllViews();
			CreateMultiItems();			
		}
		return 0;   
	}
	@Override
	public int ExecuteBreakButton() {
		PGMErrorGuide.ClearError(); 
		return 0;
	}
	@Override
	public void onClick(View v) {
		SetTouchSelect(v.getId());
		
	}
	
}
