/*
 * An edit screen for a fixed list of special-character strings. It loads the list from
 * SpecialCharDB, shows one numbered text field per entry, and writes the edited list back on Save.
 * Every field writes its text into the shared SpcCharData list at its own index, either when Done
 * is pressed or when the field loses focus. IsChanged decides two things: whether Cancel first
 * shows a warning, and whether Save writes to the journal and the database.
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
import de.gartemex.android.cashreg.database.system.SpecialCharDB;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.pgm.journal.SpecCharJournal;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class SpecialCharSetting extends PGMDisplay implements View.OnClickListener, RspFunc {

	/**
	 * Bound to MainLayout in onCreate; it shows the unsaved-change warning on Cancel and is
	 * cleared before closing or saving.
	 */
	private ErrorGuide PGMErrorGuide;
	/**
	 * Set to true as soon as any entry field gains focus, even if its text is never altered, so
	 * merely tapping a field counts as a change.
	 */
	private boolean IsChanged = false;
	private final int MAXKEYNO = 2;
	/**
	 * One string per displayed line, in display order; each field's listeners write back through
	 * set(CharLocation, …), so the list size must stay fixed while the screen is open.
	 */
	private List<String> SpcCharData = new ArrayList<>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The no-title feature has to be requested before setContentView, because Android rejects
		// window features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		MainLayout = (RelativeLayout) findViewById(R.id.MainScreen);
		MainLayout.setBackgroundColor(0xFFD3D3D3);
		NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));  // Hide Android Bar
		PGMErrorGuide = new ErrorGuide(this, MainLayout);
		MyContext = this;
		DispWidth = ScreenPos.MAXSCREEN_WIDTH;
		DispHeight = ScreenPos.MAXSCREEN_HEIGTH;
		// On a calculated display the usable height shrinks to the PGM screen height, and the
		// scroll area below is sized from it.
		if (ScreenPos.IsCalcDisplay) {
			DispHeight = ScreenPos.PGMScreenHeigth;
		}
		GuideAreaWidth = DispWidth / 3;
		
		SpcCharData = new SpecialCharDB().GetAllSpecialCharData();
		
		CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_SPECIALCHAR));
		// The scroll area takes whatever height is left after the headline and the key line, so
		// the key bar fits underneath it.
		CreateHorizontalScrollArea(DispWidth, DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);
		// The key bar is anchored BELOW the scroll area's id, so it must be created after
		// CreateHorizontalScrollArea.
		CreateKeyButtonArea();
		CreateSpecialCharEntry();
		
		View decorView = getWindow().getDecorView();
		// Whenever the system navigation bar becomes visible again, it is hidden once more to keep
		// the screen fullscreen.
		decorView.setOnSystemUiVisibilityChangeListener (
		      new View.OnSystemUiVisibilityChangeListener() {
		        @Override
		        public void onSystemUiVisibilityChange(int visibility) {
		          if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
		            NavigationBar.DoHideSysBar(MyContext, getWindow().getDecorView());
		          }
		        }
		      });
		// On API levels above 30 the window pans to keep the focused field visible instead of
		// resizing the layout.
		if(Build.VERSION.SDK_INT > 30) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
	}
	
	
	@Override
	public void onClick(View arg0) {
		
	}


	/**
	 * Scanner, Dallas key and NFC input are refused on this screen with ERR_WRONGMODE.
	 */
	@Override
	public int ExecuteScanner(String EANCode) {
		
		return (ErrorNo.ERR_WRONGMODE);
	}


	@Override
	public int ExecuteDallasKey(String DallasID) {		
		return ErrorNo.ERR_WRONGMODE;
	}
	
	/**
	 * Two buttons share the width minus 30 px; for example, a width of 1200 gives 1170, so each
	 * button is 585 px wide plus an 8 px left margin.
	 */
	private void CreateKeyButtonArea() {
		
		KeyButtonLayout = new RelativeLayout(this);
		int Width = DispWidth - 30;
		RelativeLayout.LayoutParams ScrollAreaLayout = 
				new RelativeLayout.LayoutParams(DispWidth,	ScreenPos.KeyLineSize);
		ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
		ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);
		
		Button CancelButton = new ExtButton(this);
		RelativeLayout.LayoutParams ButtonLayout = 
				new RelativeLayout.LayoutParams(Width/2, ScreenPos.KeySizeHeigth);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		ButtonLayout.setMargins(8, 5, 0, 0);
		CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
		CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		KeyButtonLayout.addView(CancelButton, ButtonLayout);
		CancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new KeyButton(MyContext).DoKeyClick();
				// The first Cancel after a change only warns and resets the flag, so a second
				// Cancel closes the screen without saving.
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
		RelativeLayout.LayoutParams SaveLayout = 
				new RelativeLayout.LayoutParams(Width/2, ScreenPos.KeySizeHeigth);
		SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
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
				// Clearing focus fires the field's focus-loss listener, which copies its text into
				// SpcCharData; without this, text typed without pressing Done would not be saved.
				View focused = getCurrentFocus();
				if (focused instanceof EditText) {
					focused.clearFocus();
				}
				// The journal entry is written before the database update, and both happen only if
				// a field was focused.
				if (IsChanged) {
					new SpecCharJournal().StoreChanges(SpcCharData);
					new SpecialCharDB().UpdateRecallMsg(SpcCharData);
				}
				finish();
			}
		});
		
	}


	@Override
	public int ExecuteNFCKey(String NFCID) {

		return ErrorNo.ERR_WRONGMODE;
	}

	/**
	 * The list index becomes CharLocation for each line; only the first line carries the item-name
	 * heading. An empty list produces no lines.
	 */
	private void CreateSpecialCharEntry() { 

		
		int counter = 0;
		Iterator<String> iterator = SpcCharData.iterator(); 
        while(iterator.hasNext()){ 
        	if(counter==0) {
        		String title = SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME);
        	    String charValue = iterator.next();
        	    CreateItemNameInputArea(title, charValue, counter);
        	}
        	else {
        		String charValue = iterator.next();
        	    CreateItemNameInputArea(null, charValue, counter);
        	}
        	counter = counter + 1;
        }
	}
	
	
	/**
	 * Adds a 20 px spacer and then a 1-based line number; single-digit numbers get an extra space
	 * for alignment, so index 4 shows "  5. " and index 11 shows " 12. ".
	 */
	private void CreateLineNoEntry(LinearLayout GuideLayout, int LineNo) {
		
		TextView DummyView = new TextView(this);
		GuideLayout.addView(DummyView, 
				new RelativeLayout.LayoutParams(20, GuideLineSize));

		RegView TextGuide = new RegView(this);
		TextGuide.setTextSize(ScreenPos.ITEMPGMSIZE);
		TextGuide.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		LineNo = LineNo+1;
		if(LineNo<10) {
			TextGuide.setText("  " + String.valueOf(LineNo) + ". ");
		}
		else {
			TextGuide.setText(" " + String.valueOf(LineNo) + ". ");
		}
		GuideLayout.addView(TextGuide, 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
	}

	/**
	 * Title is handed to AddNextLine and is null for every line except the first; CharLocation is
	 * the index into SpcCharData that this field writes to.
	 */
	private void CreateItemNameInputArea(String Title, String SpezChar, int CharLocation ) { 

		LinearLayout GuideLayout = AddNextLine(Title);
		CreateLineNoEntry(GuideLayout, CharLocation);
		EditText ItemNameInput = new ExtEditText(this);
		ItemNameInput.setMaxLines(1);
		ItemNameInput.setMaxWidth(ScreenPos.DblEditViewSize);
		ItemNameInput.setWidth(ScreenPos.DblEditViewSize);
		ItemNameInput.setMaxEms(20);
		ItemNameInput.setTypeface(Typeface.MONOSPACE);
		ItemNameInput.setText(SpezChar);
		ItemNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
		ItemNameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		GuideLayout.addView(ItemNameInput, 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		ItemNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
				
				// Done hides the keyboard, stores the text and moves focus to FocusLayout;
				// returning true consumes the action, while any other action falls through to
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);
					SpcCharData.set(CharLocation, ItemNameInput.getText().toString());
					ItemNameInput.clearFocus();
					FocusLayout.requestFocus();
					return true;
				}
				return false;
			}
			
			});
		ItemNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if ( hasFocus ) {
					// The 20-character filter is installed only when the field gains focus, and it
					// limits new input only, so a longer stored value stays as it is until it is
					// edited.
					int maxLength = 20;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter( maxLength );
					ItemNameInput.setFilters( FilterArray );
					IsChanged = true;
				} else {
				    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);
				    SpcCharData.set(CharLocation, ItemNameInput.getText().toString());
				    ItemNameInput.clearFocus();
				    FocusLayout.requestFocus();
				}
			}
		});
	}     

	/**
	 * The delete and break buttons have no effect here and return 0.
	 */
	@Override
	public int ExecuteDelButton() {
		return 0;
	}


	@Override
	public int ExecuteBreakButton() {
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

}
