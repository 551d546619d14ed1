/*
 * Lets the user edit the list of void reasons. Every stored row is loaded from VoidReasonDB into
 * ReasonData, and each entry becomes one screen row with a numbered label, a text field and three
 * check boxes. All edits write into that list, and Save rewrites the database from it. A row is
 * selected by tapping its number label, and LastTouchPos holds that label's id. The label's
 * DispDtl gives the 1-based list position that Insert and Delete act on. Any change to the list's
 * length is followed by clearing ScrollViewLayout and rebuilding every row.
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
import android.view.ViewGroup.LayoutParams;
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
import de.gartemex.android.cashreg.database.system.VoidReasonDB;
import de.gartemex.android.cashreg.database.system.VoidReasonDB.VoidReasonData;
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
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class VoidReasonSetting extends PGMDisplay implements View.OnClickListener, RspFunc
{
	/**
	 * Set by any edit, focus on a text field, check box click, insert or delete; Save rewrites the
	 * database only if this or CancelWarned is true.
	 */
	private boolean IsChanged = false;
	/**
	 * Once set, it is never cleared, so a Save after a Cancel warning still writes the list.
	 */
	private boolean CancelWarned = false;
	private ErrorGuide PGMErrorGuide;
	/**
	 * Number of key buttons across the bottom line; each button width is a share of the display
	 * divided by it, e.g. DispWidth 1280 gives (1280-30)/4 = 312 for Cancel and Save and
	 * (1280-24)/4 = 314 for Delete and Insert.
	 */
	private final int MAXKEYNO = 4;
    /**
     * View id of the highlighted line-number label, with 0 meaning no row is selected.
     */
    private int LastTouchPos = 0;
	/**
	 * Next id handed to a line-number label; it only counts up and is never reset, so labels from
	 * a rebuild get ids not used before.
	 */
	private int MsgPGMID = 0;
	/**
	 * Working copy of the reasons; list index equals the row label's DispDtl minus 1.
	 */
	private List<VoidReasonData> ReasonData = new ArrayList<VoidReasonData>();

	@Override
    public void onCreate(Bundle SavedReasonValues) 
    {
        super.onCreate(SavedReasonValues);
        // hide Title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);
		MainLayout = (RelativeLayout) findViewById(R.id.MainScreen);
		// Same grey that onClick restores on a deselected label, so an unselected label blends
		// with the background.
		MainLayout.setBackgroundColor(-2894893);
		NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));
		PGMErrorGuide = new ErrorGuide(this, MainLayout);
		MyContext = this;
	    MsgPGMID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID);
	    // Loaded once; the database is not touched again until Save.
	    ReasonData = new VoidReasonDB().GetAllReasonData();

		// -- First create the BasisArea
		CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_VOID_REASONS));
		// The VR100 model type gets a fixed narrow guide area of 20 instead of the shared default.
		if (ModelSupport.getInstance().IsVR100ModelType()) GuideAreaWidth = 20;
		else GuideAreaWidth = ScreenPos.GuideAreaWidth;
		// Scroll area takes the full height left after the head line and the key line.
		CreateVerticalScrollArea(DispWidth, DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);
		// Must run after the scroll area exists, because the key line is placed BELOW the scroll
		// area's id.
		CreateKeyButtonArea();
		CreateReasonEntry();
		// Registers this screen as the RspFunc handler with DevicePGMTable.
		DevicePGMTable.SetResponce(this);

		// hide sys bar again whenever it becomes visible
		final View decorView = getWindow().getDecorView();
	    decorView.setOnSystemUiVisibilityChangeListener
	    (
			new View.OnSystemUiVisibilityChangeListener() 			{
				public void onSystemUiVisibilityChange(int visibility) 	{
					// The navigation bar is shown again, so hide it
					if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
						NavigationBar.DoHideSysBar(MyContext, getWindow().getDecorView());
					}
				}
			}
		);
		
		// pan the window instead of resizing it when the soft keyboard opens
	    if (Build.VERSION.SDK_INT > 30)
	    {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); 
		}
    }

	private void CreateKeyButtonArea()
    {
		// Menu key
        KeyButtonLayout = new RelativeLayout(this);
        // 30 pixels are held back for the margins of the Cancel and Save buttons.
        int Width = DispWidth-30;
        RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(DispWidth, ScreenPos.KeyLineSize);
        // The key line is anchored under the scroll area, so it sits at the bottom of the screen.
        ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);

    	Button CancelButton = new ExtButton(this);
        RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams(Width/MAXKEYNO, ScreenPos.KeySizeHeigth);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        ButtonLayout.setMargins(8, 5, 0, 0);
        CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
        CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        KeyButtonLayout.addView(CancelButton, ButtonLayout);
        CancelButton.setOnClickListener
        (
        	new Button.OnClickListener() 
        	{
				@Override
				public void onClick(View arg0) 
				{
					KeyButton SubClick = new KeyButton(MyContext);
					SubClick.DoKeyClick();

					// With unsaved edits, the first Cancel only shows error 100 and clears the
					// flag, so a second Cancel leaves without saving. CancelWarned keeps the
					// changes known to Save.
					if (IsChanged)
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
        	}
        );

        Button SaveButton = new ExtButton(this);
        RelativeLayout.LayoutParams SaveLayout = new RelativeLayout.LayoutParams(Width/MAXKEYNO, ScreenPos.KeySizeHeigth);
        SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        SaveLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        SaveLayout.setMargins(5, 5, 0, 0);
        SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
        SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
        KeyButtonLayout.addView(SaveButton, SaveLayout);
        SaveButton.setOnClickListener
        (
        	new Button.OnClickListener() 
        	{
				@Override
				public void onClick(View arg0) 
				{
					new KeyButton(MyContext).DoKeyClick();
					PGMErrorGuide.ClearError();
					CLearFocus();
					VoidReasonDB CurDB = new VoidReasonDB();
					// With nothing changed, Save only closes the screen.
					if (IsChanged || CancelWarned)
					{
						// Full replace: the table is emptied and every list entry is inserted in
						// list order, so the screen order becomes the stored order; an empty list
						// leaves the table empty.
						CurDB.DoClearDatabase();
						for (VoidReasonDB.VoidReasonData SingleData : ReasonData) CurDB.InsertData(SingleData);
					}
					finish();
				}
        	}
        );

        Button DeleteButton = new ExtButton(this);
        // Delete and Insert use DispWidth-24 rather than the Width used by Cancel and Save, so
        // they come out slightly wider.
        RelativeLayout.LayoutParams DeleteLayout = new RelativeLayout.LayoutParams((DispWidth-24)/MAXKEYNO, ScreenPos.KeySizeHeigth);
        DeleteLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        DeleteLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
        DeleteLayout.setMargins(5, 5, 0, 0);
        DeleteButton.setText(SysMsg.GetPGMText(SysMsg.PGM_DEL));
        DeleteButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
        KeyButtonLayout.addView(DeleteButton, DeleteLayout);
        DeleteButton.setOnClickListener
        (
        	new Button.OnClickListener() 
        	{
        		@Override
            	public void onClick(View arg0) 
				{
					new KeyButton(MyContext).DoKeyClick();
					PGMErrorGuide.ClearError();
					// Delete only raises a confirmation error here; the entry is removed in
					// ExecuteDelButton.
					if (LastTouchPos == 0) PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_NOLINESELECT);
					else PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_DEL_CONFIRM);
				}
        	}
        );

        Button NewButton = new ExtButton(this);
        RelativeLayout.LayoutParams NewLayout = new RelativeLayout.LayoutParams((DispWidth-24)/MAXKEYNO, ScreenPos.KeySizeHeigth);
        NewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        NewLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
        NewLayout.setMargins(5, 5, 0, 0);
        NewButton.setText(SysMsg.GetPGMText(SysMsg.PGM_INSERT));
        NewButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
        KeyButtonLayout.addView(NewButton, NewLayout);
        NewButton.setOnClickListener
        (
        	new Button.OnClickListener() 
        	{
        		@Override
            	public void onClick(View arg0) 
				{
					CLearFocus();
					new KeyButton(MyContext).DoKeyClick();
					PGMErrorGuide.ClearError();
					// A fresh entry is initialised before it is added to the list.
					VoidReasonData NewData = new VoidReasonData(); NewData.Init();
					if (LastTouchPos == 0) ReasonData.add(NewData);
					else
					{
		            	RegView LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
		            	// If the selected label cannot be found, nothing is inserted, but the rows
		            	// are still rebuilt and IsChanged is still set.
		            	if (LastView != null) ReasonData.add(LastView.DispDtl - 1, NewData);
					}
					// Rebuild is required because each row's listeners hold a fixed list index,
					// and inserting shifts every index after it.
					ScrollViewLayout.removeAllViews();
					CreateReasonEntry();
					IsChanged = true;
					// Selection is dropped because the rebuild creates labels with new ids.
					LastTouchPos = 0;
				}
        	}
        );
	}
	
	/**
	 * Builds one row per list entry in order, passing the running counter as that row's list
	 * index.
	 */
	private void CreateReasonEntry()
	{
        int counter = 0;
		Iterator<VoidReasonData> ite = ReasonData.iterator();
	    while (ite.hasNext()) 
	    {
	    	VoidReasonData data = ite.next();
	    	CreateInputArea(data, counter++);
	    }
	}

	private void CreateLineNoEntry(LinearLayout GuideLayout, int LineNo)
	{
	    // Empty 20-pixel spacer at the start of the row.
	    TextView DummyView = new TextView(this);
	    GuideLayout.addView(DummyView, new RelativeLayout.LayoutParams(20, ScreenPos.GuideLineSize));
	        
	    RegView TextGuide = new RegView(this);
        TextGuide.setTextSize(ScreenPos.ITEMPGMSIZE);
        TextGuide.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        int i = LineNo+1;
        // Pads numbers to equal width: 5 becomes "  5. " and 12 becomes " 12. ", which keeps
        // numbers up to 99 aligned.
        if (i < 10) TextGuide.setText("  "+String.valueOf(i) + ". ");
        else TextGuide.setText(" "+String.valueOf(i) + ". ");
        TextGuide.setId(MsgPGMID++);
        // DispDtl stores the 1-based line number; Insert and Delete subtract 1 from it to get the
        // list index.
        TextGuide.DispDtl = i;
        // Taps on the label go to this screen's onClick, which handles row selection.
        TextGuide.setOnClickListener(this);
        GuideLayout.addView(TextGuide, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
	}
	
	/**
	 * Builds one editable row for the entry at list index CharLocation; every listener in it
	 * writes back through ReasonData.get(CharLocation), which stays correct only while the list is
	 * not resized without a rebuild.
	 */
	private void CreateInputArea(final VoidReasonData PGMData, final int CharLocation)
	{
		// Next row
        LinearLayout GuideLayout = AddNextLine(null);
	    CreateLineNoEntry(GuideLayout, CharLocation);

	    // Void Reason Respond
        final EditText MailNameInput = new ExtEditText(this);
        MailNameInput.setMaxLines(1);
        MailNameInput.setMaxWidth(ScreenPos.DblEditViewSize);
        MailNameInput.setWidth(ScreenPos.DblEditViewSize);
        MailNameInput.setMaxEms(40);
        MailNameInput.setTypeface(Typeface.MONOSPACE);
        // The shown text is trimmed, but the untrimmed field text is what gets written back to the
        // entry.
        MailNameInput.setText(PGMData.Reason.trim());
        MailNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        MailNameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        GuideLayout.addView(MailNameInput, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        MailNameInput.setOnEditorActionListener
        (
        	new TextView.OnEditorActionListener()
        	{
		        @Override
		        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
			        {
			            // Either the Done action or IME_NULL, which can come from a hardware Enter
			            // key, commits the text and moves focus away.
			            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) 
			    		{
			            	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			                imm.hideSoftInputFromWindow(MailNameInput.getWindowToken(), 0);
			                // Storing the text does not set IsChanged; that flag was already set
			                // when the field gained focus.
			                ReasonData.get(CharLocation).Reason = MailNameInput.getText().toString();
			                MailNameInput.clearFocus();
			                FocusLayout.requestFocus();
			                return true;
			            }
			            return false;
			        }
		    	}
		    );
        MailNameInput.setOnFocusChangeListener
        (
        	new View.OnFocusChangeListener() 
        	{
				@Override
				public void onFocusChange(View v, boolean hasFocus) 
				{
					if (hasFocus) 
					{
						// The 40-character input limit is attached only when the field gains
						// focus; setMaxEms(40) above sizes the field and does not limit the text.
						int maxLength = 40;
						InputFilter[] FilterArray = new InputFilter[1];
						FilterArray[0] = new InputFilter.LengthFilter(maxLength);
						MailNameInput.setFilters(FilterArray);
						// Focusing a field counts as a change even if the text stays the same, so
						// Save will then rewrite the table.
						IsChanged = true;
					}
					else
					{
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		                imm.hideSoftInputFromWindow(MailNameInput.getWindowToken(), 0);
		                // Losing focus commits the text just as the Done action does, so text
		                // typed before tapping a button is kept.
		                ReasonData.get(CharLocation).Reason = MailNameInput.getText().toString();
		                MailNameInput.clearFocus();
		                FocusLayout.requestFocus();
					}
				}
        	}
        );

        // Change Stock
    	CheckBox Box1 = new ExtCheckBox(this);
    	// Each check box starts from the stored flag of this entry and writes its new state
    	// straight back on click.
    	Box1.setChecked(ReasonData.get(CharLocation).IsStockChange());
    	Box1.setText(SysMsg.GetPGMText(SysMsg.PGM_CHANGE_STOCK_IN_RF) + "  ");
    	Box1.setTextColor(Color.BLACK);
    	GuideLayout.addView(Box1, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    	Box1.setOnClickListener
    	(
    		new View.OnClickListener() {
				public void onClick(View arg0) {
					// Set New Data
					ReasonData.get(CharLocation).SetStockChange(Box1.isChecked());
                	IsChanged = true;
				}
			}
    	);
    	
        // Cancel Reason
    	CheckBox Box2 = new ExtCheckBox(this);
    	Box2.setChecked(ReasonData.get(CharLocation).IsCancelReason());
    	Box2.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL_REASON) + "  ");
    	Box2.setTextColor(Color.BLACK);
    	GuideLayout.addView(Box2, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    	Box2.setOnClickListener
    	(
    		new View.OnClickListener() {
				public void onClick(View arg0) {
					// Set New Data
					ReasonData.get(CharLocation).SetCancelReason(Box2.isChecked());
                	IsChanged = true;
				}
			}
    	);
    	
        // Return Reason
    	CheckBox Box3 = new ExtCheckBox(this);
    	Box3.setChecked(ReasonData.get(CharLocation).IsReturnReason());
    	Box3.setText(SysMsg.GetPGMText(SysMsg.PGM_RETURN_REASON) + "  ");
    	Box3.setTextColor(Color.BLACK);
    	GuideLayout.addView(Box3, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    	Box3.setOnClickListener
    	(
    		new View.OnClickListener() {
				public void onClick(View arg0) {
					// Set New Data
					ReasonData.get(CharLocation).SetReturnReason(Box3.isChecked());
                	IsChanged = true;
				}
			}
    	);
	}
	
	/**
	 * Handles taps on line-number labels. Any previous highlight is removed first, so at most one
	 * label is highlighted, and the tapped label becomes the selection.
	 */
	@Override
	public void onClick(View v) 
	{
		PGMErrorGuide.ClearError();
		if (LastTouchPos != 0)
		{
        	TextView LastView = (TextView) ScrollViewLayout.findViewById(LastTouchPos);
        	if (LastView != null)
        	{
        		// Restores the label to the screen background colour and black text.
        		LastView.setBackgroundColor(-2894893);
        		LastView.setTextColor(Color.BLACK);
        	}
        	// Reset even when the old label is gone, e.g. after a rebuild, so no stale id remains.
        	LastTouchPos = 0;
		}
		// Looks up the tapped view inside the scroll area; a view not found there leaves the
		// selection empty.
		TextView TouchView = (TextView) ScrollViewLayout.findViewById(v.getId());
		if (TouchView != null)
		{
			TouchView.setBackgroundColor(Color.BLACK);
			TouchView.setTextColor(Color.WHITE);
        	LastTouchPos = v.getId();
		}
	}
	
	/**
	 * Scanner, Dallas key and NFC input are not accepted on this screen and each returns
	 * ERR_WRONGMODE.
	 */
	@Override
	public int ExecuteScanner(String EANCode) {return ErrorNo.ERR_WRONGMODE;}
	
	@Override
	public int ExecuteDallasKey(String DallasID) {return ErrorNo.ERR_WRONGMODE;}
	
	@Override
	public int ExecuteNFCKey(String NFCID) {return ErrorNo.ERR_WRONGMODE;}

	@Override
	public Context GetMainContext() {return (this);}

	@Override
	public RelativeLayout GetMainLayout() {return (MainLayout);}

	/**
	 * Removes the selected entry, rebuilds the rows and clears the selection; if no selected label
	 * is found, nothing changes.
	 */
	@Override
	public int ExecuteDelButton() 
	{
    	PGMErrorGuide.ClearError();
    	RegView LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
    	if (LastView != null)
    	{
    		// Label 2 removes index 1, and the following lines are renumbered by the rebuild.
    		ReasonData.remove(LastView.DispDtl - 1);
			ScrollViewLayout.removeAllViews();
			CreateReasonEntry();
        	IsChanged = true;
			LastTouchPos = 0;
    	}
		// Returns 0 whether or not an entry was removed.
		return 0;
	}

	@Override
	public int ExecuteBreakButton() 
	{
		PGMErrorGuide.ClearError();
		return 0;
	}
}
