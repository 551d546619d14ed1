/*
 * Handles input while a pre-order list is being chosen. Execute reacts only to the Dallas-key
 * function code and passes every result to ExecutePostEntry. ExecutePostEntry reads the pressed
 * key code kept by the TableDef singleton and, depending on it, returns to sign-on, closes the
 * file list, moves to NextTable, or opens a search box over the main layout. The search box views
 * and IsSearchDisplay are shared between ExecutePostEntry and the box's own listeners, so the
 * views must exist whenever the flag is true. Confirming the box filters the customer index by
 * check number or by name and redraws the pre-order list with the result.
 */
package de.gartemex.android.cashreg.main.reg.table;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.bakery.orderentry.PreOrderEntry;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.FileListDisplay;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.PreOrderKey;

import java.util.ArrayList;
import java.util.List;

public class PreOrderSelectTable extends TableDef
{
	/**
	 * Passed as the list header to CreatePreOrderListDisp after a search; it is not assigned in
	 * this class.
	 */
	public static String HeadString = new String();
	/**
	 * Customer index id used for GetAllCustIndex and for the redrawn list; it is not assigned in
	 * this class.
	 */
	public static int    CustIndexID = 0;

	RelativeLayout GuideMainView;
	EditText SearchEntry;
	
	/**
	 * True while the search overlay is on screen; it stops a second overlay being built and makes
	 * ESC fall past the close-list branch.
	 */
	boolean IsSearchDisplay = false;
	/**
	 * Marker set to 1002 by Execute for a Dallas entry and cleared at the end of ExecutePostEntry,
	 * so it only affects the following post step.
	 */
	int		DallasKey = 0;

	public PreOrderSelectTable()
	{
		// Codes 1178 and 1177 have no handler class here; ExecutePostEntry acts on them through
		// the pressed key code.
		FuncTable.put(100,  new KeyTbl(2,null,         2) );
		FuncTable.put(1273, new KeyTbl(2,PreOrderKey.class,2) );
		FuncTable.put(1274, new KeyTbl(2,PreOrderKey.class,3) );
		
		FuncTable.put(1178,  new KeyTbl(2,null,         0) );
		FuncTable.put(1177,  new KeyTbl(2,null,        0) );
	}

	@Override
	public int PreExecute()  { return 0;}

	/**
	 * Plays the key click, turns the function code into an error number (0 means no error) and
	 * always hands it to ExecutePostEntry before returning it.
	 */
	public int Execute(int FunctionCode,String Msg,String AddMsg)
	{
		int Rsp = 0;

		// Click Key sound is always OK
		KeyButton DummyKey = new KeyButton(MainActivity.getMainContext());
	    DummyKey.DoKeyClick();

		switch (FunctionCode)
		{
			case FuncCode.FC_DALLAS:
			{
				// A non-empty Msg is reported as already signed, but DallasKey is still marked so
				// the post step returns to sign-on anyway.
				if (Msg.trim().length() > 0)
				{
					Rsp     = ErrorNo.ERR_ALLREADYSIGNED;
					DallasKey = 1002;
				}
				else if (TableDef.getInstance().GetPressedKeyCode() != FuncCode.FC_DALLAS)
				{
					// Signing only runs when the pressed key code is not FC_DALLAS itself; if
					// neither test matches, Rsp stays 0 and DallasKey stays 0.
					DallasKey   = 1002;
					Rsp = new ClerkKey().SignWithDallasKey(Msg);
				}
				break;
			}
			default:
			{
				// Every other function code gives ERR_WRONGKEY, which lands in the last branch of
				// ExecutePostEntry unless the pressed key code matches an earlier one.
				Rsp = ErrorNo.ERR_WRONGKEY;
				break;
			}
		}

		// Post processing needed?
		ExecutePostEntry(Rsp);
		return(Rsp);
	}

	@Override
	public void ExecutePostEntry(int ErrNo)
	{
		// Branches are tested in order and only the first match runs, so a Dallas entry wins over
		// ESC, search or select keys.
		if ((TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLASKEY) || (DallasKey == 1002))
		{
			// The keyboard is hidden with the entry's window token before the overlay is removed,
			// because a detached view no longer has a token.
			if (IsSearchDisplay)
			{
				IsSearchDisplay = false;
				SearchEntry.clearFocus();

				InputMethodManager imm = (InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(SearchEntry.getWindowToken(), 0);
				NavigationBar.DoHideSysBar(MainActivity.getMainContext(),MainActivity.getMainLayout().findViewById(R.id.MainScreen));
				GuideMainView.removeAllViews();
				MainActivity.getMainLayout().removeView(GuideMainView);
			}
			if (PreOrderEntry.IsPreOrderDisplay)
			{
			    PreOrderEntry.getInstance().ClearPreOrderDisplay();
			}
			// The error is only shown for a positive number; a successful sign-on switches status
			// without a message.
			if (ErrNo > 0)
				MainActivity.ErrorGuide.CreateError(ErrNo);

			RegTable.SetNextRegStatus(RegTable.WAITSIGNON);		// set next Table and Reg Status
		}
		else if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_ESC && !IsSearchDisplay)
		{
			// The pressed key code is cleared so the same ESC is not handled again on the next
			// call.
			MainActivity.FileListDisp.ClearFileListWindow();
			TableDef.getInstance().SetPressedKeyCode(0);
			RegTable.SetNextRegStatus(NextTable);		// set next Table and Reg Status
		}
		else if (TableDef.getInstance().GetPressedKeyCode() == 1178 || TableDef.getInstance().GetPressedKeyCode() == 1177)
		{
			// While the box is open, further search key presses are ignored, keeping a single
			// overlay.
			if (!IsSearchDisplay)
			{
				CreateSearchEntry(TableDef.getInstance().GetPressedKeyCode());
				TableDef.getInstance().SetPressedKeyCode(0);
	            // Requesting focus fires the focus listener, which sets the length filter and
	            // shows the soft keyboard.
	            SearchEntry.requestFocus();
	            IsSearchDisplay = true;
			}
		}
		else if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_SELPREORDER)
		{
			// Unlike ESC, this branch leaves the pressed key code as it is.
			MainActivity.FileListDisp.ClearFileListWindow();
			RegTable.SetNextRegStatus(NextTable);		// set next Table and Reg Status
		}
		else if (ErrNo > 0)
		{
			// The error path also closes an open search box before showing the error and leaving
			// for NextTable.
			if (IsSearchDisplay)
			{
				IsSearchDisplay = false;
				SearchEntry.clearFocus();

				InputMethodManager imm = (InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(SearchEntry.getWindowToken(), 0);
				NavigationBar.DoHideSysBar(MainActivity.getMainContext(),MainActivity.getMainLayout().findViewById(R.id.MainScreen));
				GuideMainView.removeAllViews();
				MainActivity.getMainLayout().removeView(GuideMainView);
			}
			MainActivity.ErrorGuide.CreateError(ErrNo);
			MainActivity.FileListDisp.ClearFileListWindow();
			TableDef.getInstance().SetPressedKeyCode(0);
			RegTable.SetNextRegStatus(NextTable);		// set next Table and Reg Status
		}

    	// Cleared on every path so a Dallas mark never carries over to a later key.
    	DallasKey = 0;
	}
	
	/**
	 * Builds the search overlay from a background, a border, a prompt and an edit field; 1178
	 * gives a text name search, any other code a number search.
	 */
	private void CreateSearchEntry(int FuncKey)
	{
        ColoredTextView ColorGuideView = new ColoredTextView(MainActivity.getMainInflator());
        // Centres the box horizontally and places it a quarter down the screen; for example a
        // width of 1280 and ERROR_WIDTH of 600 give X = 640 - 300 = 340.
        int     GuideWinPosX = ScreenPos.MAXSCREEN_WIDTH/2-ScreenPos.ERROR_WIDTH/2;
        int      GuideWinPosY = ScreenPos.MAXSCREEN_HEIGTH/4-ScreenPos.GUIDE_HEIGTH/2;
        // On mobile the formula uses width for Y and height for X, and subtracts the full
        // GUIDE_HEIGTH instead of half.
        if((MainActivity.IsMobile==true))
        {
            GuideWinPosY = (ScreenPos.MAXSCREEN_WIDTH)/2-ScreenPos.GUIDE_HEIGTH;
            GuideWinPosX = (ScreenPos.MAXSCREEN_HEIGTH)/2-ScreenPos.ERROR_WIDTH/2;
        }


		GuideMainView = new RelativeLayout(MainActivity.getMainContext());
        RelativeLayout.LayoutParams MainViewLayout  = new RelativeLayout.LayoutParams(ScreenPos.ERROR_WIDTH,ScreenPos.GUIDE_HEIGTH);
        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
        MainViewLayout.setMargins(GuideWinPosX,GuideWinPosY,0,0);
        // The overlay is attached straight to the main layout and each close path must remove it
        // again.
        MainActivity.getMainLayout().addView(GuideMainView,MainViewLayout);
       
        TextView GuideMain = ColorGuideView.GetRegGuideTextView(-9386410);
        RelativeLayout.LayoutParams GuideMainLayout  = new RelativeLayout.LayoutParams(ScreenPos.ERROR_WIDTH,ScreenPos.GUIDE_HEIGTH);
        GuideMainLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
        GuideMainLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
        GuideMainView.addView(GuideMain,GuideMainLayout);

        // The border is inset by GUIDEMARGIN_X and the prompt area by twice that, so the layers
        // show as a frame.
        TextView GuideBorder = ColorGuideView.GetColoredTextView(-1);
        RelativeLayout.LayoutParams GuideBorderLayout  = new RelativeLayout.LayoutParams(ScreenPos.GUIDE_BORDER_WIDTH,ScreenPos.GUIDE_BORDER_HEIGTH);
        GuideBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
        GuideBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
        GuideBorderLayout.setMargins(ScreenPos.GUIDEMARGIN_X,ScreenPos.GUIDEMARGIN_X,0,0);
        GuideMainView.addView(GuideBorder,GuideBorderLayout);

        TextView GuideTextArea = ColorGuideView.GetRegGuideTextView(-9386410);
        RelativeLayout.LayoutParams GuideTextLayout  = new RelativeLayout.LayoutParams(ScreenPos.GUIDEMAIN_WIDTH,ScreenPos.GUIDEMAIN_HEIGTH);
        GuideTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
        GuideTextLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
        GuideTextLayout.setMargins(ScreenPos.GUIDEMARGIN_X*2,ScreenPos.GUIDEMARGIN_X*2,0,0);
        GuideTextArea.setTextSize(ScreenPos.SelectTextHigth);
        GuideTextArea.setTextColor(Color.WHITE);
        if (FuncKey == 1178)
        {
        	GuideTextArea.setText(SysMsg.GetPGMText(SysMsg.PGM_CUST_SEARCH_NAME));
		}
        else
        {
        	GuideTextArea.setText(SysMsg.GetPGMText(SysMsg.PGM_CUST_SEARCH_NUMBER));
        }
        // This replaces the size set above, and it is computed from the length of the number
        // prompt whichever prompt is shown.
        GuideTextArea.setTextSize(ScreenPos.GetTextPixelSize(SysMsg.GetPGMText(SysMsg.PGM_CUST_SEARCH_NUMBER).trim().length(),ScreenPos.GUIDEMAIN_WIDTH));
        GuideTextArea.setGravity(Gravity.TOP | Gravity.CENTER);
        GuideMainView.addView(GuideTextArea,GuideTextLayout);

        SearchEntry = new EditText(MainActivity.getMainContext());
        RelativeLayout.LayoutParams EditTextLayout  = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ScreenPos.KeySizeHeigth);
        EditTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
        EditTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
        // The entry margins depend on the device model.
        if (ModelSupport.getInstance().IsVR100ModelType())
            EditTextLayout.setMargins(30,60,30,20);
        else
            EditTextLayout.setMargins(10,ScreenPos.EntryBoxMargin,0,0);
        
        SearchEntry.setMaxLines(1);
        SearchEntry.setWidth(ScreenPos.EntryBoxText);
        SearchEntry.setMaxWidth(ScreenPos.EntryBoxText);
        SearchEntry.setMaxEms(24);
        SearchEntry.setTypeface(Typeface.MONOSPACE);
        
		if (FuncKey == 1178)
		{
			SearchEntry.setInputType(InputType.TYPE_CLASS_TEXT);
		}
        else
        {
        	SearchEntry.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        SearchEntry.setTextSize(ScreenPos.EntryBoxTextSize);
        SearchEntry.setTextColor(Color.BLACK);
        SearchEntry.setBackgroundColor(Color.WHITE);
        SearchEntry.setGravity(Gravity.CENTER);
        // The Done action is what triggers the editor action listener below.
        SearchEntry.setImeOptions(EditorInfo.IME_ACTION_DONE);
        GuideMainView.addView(SearchEntry,EditTextLayout);
        SearchEntry.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
				{
					// Caps the entry at 24 characters; the filter is set again each time focus is
					// gained.
					int maxLength = 24;
		            InputFilter[] FilterArray = new InputFilter[1];
		            FilterArray[0] = new InputFilter.LengthFilter(maxLength);
		            SearchEntry.setFilters(FilterArray);
		            MainActivity.GetActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
		            InputMethodManager imm = (InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		            imm.showSoftInput(SearchEntry,0);
				}
				
			}
		});

        
        // On Done, closes the overlay, filters the index with the trimmed text and redraws the
        // list.
        SearchEntry.setOnEditorActionListener(new TextView.OnEditorActionListener() {			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
					List<EIndexReg> AllSearchData = new ArrayList<EIndexReg>();
		            IsSearchDisplay = false;
		            SearchEntry.clearFocus();

		            InputMethodManager imm = (InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		            imm.hideSoftInputFromWindow(SearchEntry.getWindowToken(), 0);

		            // Here the system bar is hidden on the window's decor view, while the other
		            // close paths pass the MainScreen view.
		            NavigationBar.DoHideSysBar(MainActivity.getMainContext(),MainActivity.GetActivity().getWindow().getDecorView());
		            
		            GuideMainView.removeAllViews();
		            MainActivity.getMainLayout().removeView(GuideMainView);
		            // FuncKey is the argument captured from CreateSearchEntry, so the search kind
		            // matches the prompt.
		            if(FuncKey == 1177)
		            {
		            	AllSearchData.addAll(GetAllDataByNumber(SearchEntry.getText().toString().trim(),CustIndexID));
		            }
		            else
		            {
		            	AllSearchData.addAll(GetDataByWildCardName(SearchEntry.getText().toString().trim(),CustIndexID));
		            }
		            MainActivity.FileListDisp.ClearFileListWindow();
		            // An empty result is passed on as null, not as an empty list.
		            if (AllSearchData.isEmpty())
                    {
                        AllSearchData = null;
                    }
		        	new FileListDisplay().CreatePreOrderListDisp(HeadString,CustIndexID,AllSearchData);
				}
				// Returning false leaves the editor action not marked as handled.
				return false;
			}
		});
	}
	
	/**
	 * Formats each entry's CheckNo to CheckNoLen characters and keeps entries whose text contains
	 * the search number anywhere, in index order; for "12", a formatted number containing "12" at
	 * any position is kept, and an empty search keeps every entry.
	 */
	public List<EIndexReg> GetAllDataByNumber(String Number,int CustIndexID)
	{
		List<EIndexReg> SortIndex = new ArrayList<EIndexReg>();
		List<EIndexReg> AllIndex = CurrentReg.getInstance().GetAllCustIndex(CustIndexID,false,false);
		for(EIndexReg Index : AllIndex)
		{
			String CheckNo = Index.CheckNo.toFormatedString(EIndexReg.CheckNoLen());
			if(CheckNo.contains(Number.trim()))
				SortIndex.add(Index);
		}
		return SortIndex;
	}
	
	/**
	 * Case-insensitive substring match on CheckName, in index order; an empty name keeps every
	 * entry, since every string contains the empty string.
	 */
	public List<EIndexReg> GetDataByWildCardName(String Name,int CustIndexID)
	{
		List<EIndexReg> SortIndex = new ArrayList<EIndexReg>();
		List<EIndexReg> AllIndex = CurrentReg.getInstance().GetAllCustIndex(CustIndexID,false,false);
		
		String MatchName = Name.toLowerCase().trim();
		
		for(EIndexReg Index : AllIndex)
		{
			String CheckName = Index.CheckName.toLowerCase();
			if(CheckName.contains(MatchName))
				SortIndex.add(Index);
		}
		return SortIndex;
	}
	
}; //PreOrderSelectTable
