/*
 * Edits the selection-key definition of one main key and stores it through SelectionDB. onCreate
 * loads the records of the key passed in the intent, or starts with one blank entry, and moves the
 * record with KindOfID 0 to index 0. It then builds the screen: index 0 is handled as the main
 * key, and indexes 1 and up are sub keys shown as numbered lines. Spinners and inputs write
 * straight into AllSelectionData and set IsChanged, and spinner changes call DoUpdate, which
 * discards all rows and rebuilds them from the list. Line labels share one click handler that
 * keeps the selected line in LastTouchPos, which Delete, Insert and ExecuteDelButton turn into a
 * list index through DispDtl.
 */
package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.FunctionDB.FuncPGMData;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.ItemDB.ItemPGMData;
import de.gartemex.android.cashreg.database.system.ItemDB.ItemSortData;
import de.gartemex.android.cashreg.database.system.SelectionDB;
import de.gartemex.android.cashreg.database.system.SelectionDB.SelectionData;
import de.gartemex.android.cashreg.database.system.SubDepartmentDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.key.pgm.SelectionKeyPGM;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

/**
 * Activity for the selection-key program screen. As RspFunc it answers calls from DevicePGMTable,
 * which receives this instance in onCreate. As OnClickListener it handles taps on the numbered
 * line labels.
 */
public class SelectionSetting extends PGMDisplay implements OnClickListener, RspFunc {

	
    /**
     * View id of the currently highlighted line label, or 0 when no line is selected.
     */
    private int               LastTouchPos   = 0;
    private final int         MAXKEYNO       = 4;
    private ErrorGuide     PGMErrorGuide;
    
    /**
     * Set by edits. Cancel warns once while it is true, and Save reports RESULT_FIRST_USER when it
     * is true.
     */
    private boolean           IsChanged  = false;
    /**
     * Next id given to dynamically created labels and inputs, seeded in onCreate from
     * PGMScreenIds.EndID. It is only incremented and never reset, so rows made by a rebuild get
     * ids different from the rows they replace.
     */
    private int               MsgPGMID = 0;

    /**
     * Working copy of the key definitions. Index 0 is the main key and gets no line number; each
     * later entry's line number equals its list index.
     */
    private List<SelectionData>   AllSelectionData   = new ArrayList<SelectionData>();
    private List<ItemPGMData>     AllDepartments     = new ArrayList<ItemPGMData>();
    /**
     * Functions with key code 140, loaded once in onCreate and offered by the main function
     * spinner.
     */
    private List<FuncPGMData>     AllFunctions      = new ArrayList<FuncPGMData>();
    /**
     * Carries the main key's program data: CreateMainPGM loads it from entry 0, and Save writes it
     * back into entry 0.
     */
    private SelectionKeyPGM    KeyPGM = new SelectionKeyPGM();
    
    /**
     * List index where Insert last placed a new line, read by the delayed scroll after the
     * rebuild.
     */
    private int               NewPos = 0;
  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // The title must be removed before setContentView, which follows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);

        MainLayout = (RelativeLayout)findViewById(R.id.MainScreen);
        MainLayout.setBackgroundColor(0xFFD3D3D3);
        MyContext = this;
        
        // Shows error and guide messages on MainLayout; the buttons clear it first so only the
        // newest message stays.
        PGMErrorGuide = new ErrorGuide(this,MainLayout);
        
        NavigationBar.DoHideSysBar(this,findViewById(R.id.MainScreen));
        
        // Registers this activity so DevicePGMTable can route callbacks such as ExecuteDelButton
        // here.
        DevicePGMTable.SetResponce(this);
        
        Bundle extras = getIntent().getExtras();
        if(extras != null){
        	// getInt returns 0 for a missing key, so only a positive FuncCode loads an existing
        	// key; otherwise a new blank definition is started.
        	int FcCode       = extras.getInt("FuncCode");
        	String RndCode   = extras.getString("RndCode");
         	String ItemName  = extras.getString("FuncName");
        	
    		if (FcCode > 0){
    			LogCat.LogDebug("AllSelectionData "+RndCode+ " " + FcCode + " " + ItemName);
    			
    			List<SelectionData> MainSelectionData = new ArrayList<SelectionData>();
    			SelectionDB SelDB = new SelectionDB();
        		// Loads every record stored under this key's random code and function code.
        		MainSelectionData.addAll(SelDB.GetAllKeyData(RndCode, FcCode));
        		
        		//Bring the main key to the first position
        		for(SelectionData SelData: MainSelectionData){
        			// KindOfID 0 marks the main record: it goes first and the remaining records
        			// follow in their stored order. The break right after the removal ends the
        			// iteration, so the modified list is not iterated further, which would throw
        			// ConcurrentModificationException.
        			if (SelData.KindOfID == 0){
        				AllSelectionData.add(SelData);
                		MainSelectionData.remove(SelData);
                		AllSelectionData.addAll(MainSelectionData);
            			break;
        			}
        		}

        		// Without a main record the list stays empty. finish() does not end onCreate, so
        		// the isEmpty check below keeps the screen from being built.
        		if (AllSelectionData.isEmpty()){
        			finish();
        		}
    		}
    		else{
    			// A fresh SelectionData becomes the main entry of a new definition.
    			SelectionData NewData = new SelectionData();
    			AllSelectionData.add(NewData);
    		}
        }
        else{
			finish();
		}

        // Every builder reads index 0, so nothing is built when the list is empty and the activity
        // is finishing.
        if (!AllSelectionData.isEmpty()){
	        MsgPGMID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID);
	        CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_SELECTION_KEYS));
	        
	        // Create the 3. view, scroll area
	        if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()){
	        	// On landscape full-HD screens the guide column takes a quarter of the width, e.g.
	        	// 480 px of 1920 px.
	        	GuideAreaWidth = DispWidth / 4;
	        }
	        // The scroll area takes the height left between headline and button line.
	        CreateVerticalScrollArea(DispWidth,DispHeight-ScreenPos.HeadLineSize-ScreenPos.KeyLineSize);
	        
	        //create the key button area, here you find new, delete and save buttons
	        CreateKeyButtonArea(DispWidth,ScreenPos.KeyLineSize);
	        
	        AllDepartments.addAll( new DepartmentDB().GetAllDepartments());
	        // 140 is the same key code used later to look up a chosen main function by name.
	        AllFunctions.addAll( new FunctionDB().GetAllFunctionByKeyCode(140));

	        // Lets go, now fill the layout with data !!
	    	CreateMainPGM();
        }
        
		final View decorView = getWindow().getDecorView();
        // Whenever the navigation bar becomes visible again it is hidden once more, keeping the
        // screen full size.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

        	@Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                	NavigationBar.DoHideSysBar(MyContext,getWindow().getDecorView());
                }
            }
        });
        
		// On API levels above 30 the window pans instead of resizing when the soft keyboard opens.
		if (Build.VERSION.SDK_INT > 30) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			}
	}

	/**
	 * Builds the bottom bar of four equal buttons: Cancel, Save, Delete and Insert, from left to
	 * right. Each button after the first is placed RIGHT_OF the previous button's id. Each is
	 * (Width-24)/4 wide with an 8 px left margin, e.g. 314 px for a width of 1280.
	 */
	private void CreateKeyButtonArea(int Width, int Height){
		
    	KeyButtonLayout = new RelativeLayout(this);
    	
    	LayoutParams ScrollAreaLayout  = new RelativeLayout.LayoutParams(Width,Height);

        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,Integer.valueOf("-1")); 
        // Puts the bar directly under the scroll area created before it.
        ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));

        MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);
    	
    	Button CancelButton = new ExtButton(this);
    	
    	LayoutParams ButtonLayout  = new RelativeLayout.LayoutParams((Width-24)/4,ScreenPos.KeyLineSize);

    	ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,Integer.valueOf("-1")); 
    	ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,Integer.valueOf("-1"));
    	ButtonLayout.setMargins(8, 5, 0, 0);
    	
    	CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
    	CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
    	KeyButtonLayout.addView(CancelButton,ButtonLayout);
    	CancelButton.setOnClickListener(new View.OnClickListener() {
    		@Override
			public void onClick(View arg0) {
    	    	PGMErrorGuide.ClearError();
    	    	// With unsaved edits, the first press only shows a warning and clears the flag, so
    	    	// a second press leaves without saving.
    	    	if (IsChanged == true){
    	    		IsChanged = false;
    	    		PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
    	    	}
        		else{
                	//Leave PGM -> quit this program
        			finish();
        		}
	    	}        		
        });
    	
    	Button SaveButton = new ExtButton(this);
    	LayoutParams SaveLayout  = new RelativeLayout.LayoutParams((Width-24)/4,ScreenPos.KeyLineSize);
    	SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,Integer.valueOf("-1")); 
    	SaveLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
    	SaveLayout.setMargins(8, 5, 0, 0);
    	
    	SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
    	SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
    	KeyButtonLayout.addView(SaveButton, SaveLayout);
    
        SaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	PGMErrorGuide.ClearError();
        		new KeyButton(MyContext).DoKeyClick();

            	SelectionDB SelDB = new SelectionDB();

            	// Entry 0 needs a linked FuncID, which the main key spinners set; otherwise only
            	// an error is shown and nothing is written.
            	if(AllSelectionData.get(0).FuncID.trim().length() <= 0){
            		PGMErrorGuide.CreateError(ErrorNo.ERR_INCOMPLETE_PGM);
            	}
            	else{
                	List<SelectionData> OldSelData = new ArrayList<SelectionData>();
                	// All records under the main key of entry 0 are deleted before the list is
                	// inserted again, so lines removed on screen also leave the database.
                	OldSelData = SelDB.GetAllKeyData(AllSelectionData.get(0).MainFuncID, AllSelectionData.get(0).MainFuncCode);
                	
                	for (SelectionData OldData: OldSelData){
                		SelDB.DeleteData(OldData.DBRecNo);
                	}
                	
	        		//store only the key definitions that have a function linked
            		int counter = 0;
	            	// Each record takes the main key fields of entry 0. Only entries with a linked
	            	// FuncID are inserted, and KindOfID is their running count, so the main key
	            	// gets 0, which onCreate looks for. Example: entries main, unlinked, X give
	            	// main KindOfID 0 and X KindOfID 1; X also gets KeyPos 1 if it was 0.
	            	for (SelectionData NewData: AllSelectionData){
		            	NewData.MainFuncCode = AllSelectionData.get(0).MainFuncCode;
		            	NewData.MainFuncID   = AllSelectionData.get(0).MainFuncID;
		            	NewData.MainItemName = AllSelectionData.get(0).MainItemName;
		            	
		            	// Entry 0 passed the FuncID check above, so counter is 0 only for it; only
		            	// the main record receives KeyPGM's program data.
		            	if (counter == 0){
		            		NewData.PGM.SetEBCD(KeyPGM.GetPGMData());
		            	}
                		
	            		if(NewData.FuncID.trim().length() > 0){
	            			NewData.KindOfID = counter;
	            			if (NewData.KeyPos == 0){
	            				NewData.KeyPos = counter;
	            			}
	            			counter++;
	            			SelDB.InsertData(NewData);
	            		}
            		}

                	Intent intent = new Intent();
                	// report whether anything was changed
                	if(IsChanged){
                    	setResult(RESULT_FIRST_USER, intent);
                	}
                	else{
                    	setResult(RESULT_CANCELED, intent);
                	}
                    //Leave PGM -> return to main program
                    finish();
            	}
            }
        });
    	
    	Button DeleteButton = new ExtButton(this);
    	LayoutParams DeleteLayout  = new RelativeLayout.LayoutParams((Width-24)/4,ScreenPos.KeyLineSize);
    	DeleteLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,Integer.valueOf("-1")); 
    	DeleteLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
    	DeleteLayout.setMargins(8, 5, 0, 0);
    	
    	DeleteButton.setText(SysMsg.GetPGMText(SysMsg.PGM_DEL));
    	DeleteButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
    	KeyButtonLayout.addView(DeleteButton, DeleteLayout);
    
    	DeleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new KeyButton(MyContext).DoKeyClick();
            	PGMErrorGuide.ClearError();
				// A numbered line must be selected first. This handler only shows the confirmation
				// message; the entry is removed in ExecuteDelButton, not here.
				if(LastTouchPos == 0){
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_NOLINESELECT);
				}
				else{
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_DEL_CONFIRM);
				}
			}
        });

    	Button NewButton = new ExtButton(this);
    	LayoutParams NewLayout  = new RelativeLayout.LayoutParams((Width-24)/4,ScreenPos.KeyLineSize);
    	NewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,Integer.valueOf("-1")); 
    	NewLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
    	NewLayout.setMargins(8, 5, 0, 0);
    	
    	NewButton.setText(SysMsg.GetPGMText(SysMsg.PGM_INSERT));
    	NewButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
    	KeyButtonLayout.addView(NewButton, NewLayout);
    
    	NewButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new KeyButton(MyContext).DoKeyClick();
				
        		SelectionData NewData = new SelectionData();

        		// Department and sub-department main keys have no sub-key lines, since
        		// CreateMainPGM does not show them, so inserting is refused with an error.
        		if (AllSelectionData.get(0).MainFuncCode == FuncCode.FC_DEPT || AllSelectionData.get(0).MainFuncCode == FuncCode.FC_SUBDEPT){
            		PGMErrorGuide.CreateError(ErrorNo.ERR_FUNCTION_NOENTRY);
        		}
        		else{

        			if (LastTouchPos == 0){
        				AllSelectionData.add(NewData);
        			}
        			else{
            			// insert at the position of the selected line
            			RegView LastView = (RegView)ScrollViewLayout.findViewById(LastTouchPos);
            			// If no label with the selected id is in the layout, nothing is inserted,
            			// but the screen is still rebuilt.
            			if (LastView != null){
            				AllSelectionData.add(LastView.DispDtl,NewData);
                			NewPos = LastView.DispDtl; 
            			}
        			}
        			DoUpdate();
        			
        			// The 100 ms delay lets the rebuilt rows be laid out before the scroll
        			// position is set.
        			new Handler().postDelayed(
      					new Runnable() {
      						public void run() {
      							if (LastTouchPos == 0){
      								ScrollArea.fullScroll(View.FOCUS_DOWN);
      							}
      							else if (AllSelectionData.size() - 15 > 0){
      		  						int NewScrollPos = (NewPos) * 40;
      		  						if (NewScrollPos > (AllSelectionData.size()-15) * 40){
      		  							NewScrollPos = (AllSelectionData.size()-0) * 40;
      		  						}
      		  						ScrollArea.scrollTo(ScrollArea.getScrollX(), NewScrollPos);
      							}
      						} 
      				},100);
        		}
			}
        });
	}
	
    private void DoUpdate() {
    	//first remove all views from this layout
    	//It is not a good solution, but the most secure
    	ScrollViewLayout.removeAllViews();
    	//Lets go, now fill the layout with the new data !!
    	CreateMainPGM();
    }

    /**
     * Builds the rows of entry 0 first: key type spinner, the main key spinner that fits
     * MainFuncCode (department, sub-department or function), key position and keyboard area.
     * Sub-key lines follow only for function main keys. The list must not be empty, since every
     * step reads index 0.
     */
    private void CreateMainPGM(){
    	
    	LinearLayout GuideLayout;

    	GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_MAIN_SELECT_KEY));
    	// Line number 0 gives a blank, unclickable label, so the main key can never be selected
    	// for Delete or Insert.
    	CreateLineNoEntry(GuideLayout,0);
    	CreateSelKeyTypeEntry(GuideLayout,0);
    	
    	if (AllSelectionData.get(0).MainFuncCode == FuncCode.FC_DEPT){
    		CreateSelDeptKeyEntry(GuideLayout,0);
    	}
    	else if (AllSelectionData.get(0).MainFuncCode == FuncCode.FC_SUBDEPT){
    		CreateSelSubDeptKeyEntry(GuideLayout,0);
    	}
    	else{
    		CreateSelFuncKeyEntry(GuideLayout,0);
    	}
    	
    	GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEYPOSITION),Color.BLACK);
    	CreateLineNoEntry(GuideLayout,0);
    	CreateKeyPosData(GuideLayout,0,false);
    	
    	// Adds the indent spacer at the end of the key position row before CreateDeptArea starts
    	// its own row.
    	CreateLineNoEntry(GuideLayout,0);
    	CreateDeptArea(0);

     	// Reloads KeyPGM from entry 0 on each rebuild, so it follows entry 0 when a spinner has
     	// replaced the list.
     	KeyPGM.ReadPGM(AllSelectionData.get(0).PGM);
    	
    	if (AllSelectionData.get(0).MainFuncCode != FuncCode.FC_DEPT && AllSelectionData.get(0).MainFuncCode != FuncCode.FC_SUBDEPT){
    		CreateAllSelectedItems();
    	}
	}
	
    /**
     * Adds the key position input for entry SelItemNo. The text is converted with EBCD.GetInt and
     * stored in KeyPos when the field loses focus or Done is pressed. DoExtraText appends a
     * caption after the input; only sub-key lines request it.
     */
    private void CreateKeyPosData(LinearLayout GuideLayout, final int SelItemNo, final boolean DoExtraText){
    	
		final EditText KeyPosInput = new ExtEditText(this);
    	// Takes the next running id from the shared counter.
    	KeyPosInput.setId(MsgPGMID++);
    	KeyPosInput.setMaxLines(1);
    	KeyPosInput.setMaxWidth(ScreenPos.EditViewSize);
    	KeyPosInput.setWidth(ScreenPos.EditViewSize);
    	KeyPosInput.setMaxEms(2);
    	KeyPosInput.setTypeface(Typeface.MONOSPACE);
    	KeyPosInput.setText(Integer.toString(AllSelectionData.get(SelItemNo).KeyPos));
    	KeyPosInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    	KeyPosInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
    	KeyPosInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    	
    	GuideLayout.addView(KeyPosInput, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
    	KeyPosInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				
	    	    	// The two-character limit, up to 99 by typing, is set on focus, and merely
	    	    	// focusing the field already counts as a change.
	    	    	if (hasFocus){
	    				int maxLength = 2;
	    				InputFilter[] FilterArray = new InputFilter[1];
	    				FilterArray[0] = new InputFilter.LengthFilter(maxLength);
	    				KeyPosInput.setFilters(FilterArray);
		            	IsChanged = true;
	    	    	}
					else{
						// Losing focus, e.g. when a line label is tapped, commits the typed text
						// to the entry.
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(KeyPosInput.getWindowToken(), 0);
						
						final EBCD KeyPosData  = new EBCD(KeyPosInput.getText().toString().getBytes());
						AllSelectionData.get(SelItemNo).KeyPos = KeyPosData.GetInt();
					}
				}
			});
    	
    	KeyPosInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId,
	                KeyEvent event) {
	           if (actionId == EditorInfo.IME_ACTION_DONE) {
	        	   InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        	   imm.hideSoftInputFromWindow(KeyPosInput.getWindowToken(), 0);
				
				   final EBCD KeyPosData  = new EBCD(KeyPosInput.getText().toString().getBytes());
				   AllSelectionData.get(SelItemNo).KeyPos = KeyPosData.GetInt();
	        	   // clearFocus also fires the focus-loss handler above, which stores the same
	        	   // value a second time.
	        	   KeyPosInput.clearFocus();
	        	   return true;
	           }
	        	   return false;
	       }
		
		});
    	
    
    	if(DoExtraText){
	    	TextView MaxEntryText = new TextView(this);
	    	MaxEntryText.setText(SysMsg.GetPGMText(SysMsg.PGM_KEYPOSITION));
	    	MaxEntryText.setTextColor(Color.BLACK);
	    	if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()){
	    		MaxEntryText.setTextSize(25.0F);
	    	}
	    	else{
	    		MaxEntryText.setTextSize(16);
	    	}
	    	LayoutParams MaxEntryLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth);
	    	MaxEntryLayout.setMargins(15, 10, 0, 0);
	    	
	    	RelativeLayout MaxEntryView = new RelativeLayout(this);
			GuideLayout.addView(MaxEntryView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
	    	MaxEntryView.addView(MaxEntryText,MaxEntryLayout);	
    	}
    }
    

    
    /**
     * Adds a row with a one-digit input for KeyBoardPos of the given entry. The stored value is
     * kept at 1 or 2: 0 becomes 1 and anything above 1 becomes 2, e.g. typing 7 stores 2.
     */
    private void CreateDeptArea(final int SelItemNo){
    	
    	LinearLayout GuideLayout;

    	GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_DEPARTMENMAIN),Color.BLACK);
    	// Passes 0, so this row's label is blank and cannot be selected.
    	CreateLineNoEntry(GuideLayout,0);
    	
    	// An unset area of 0 is shown and stored as 1 before the field is filled.
    	if (AllSelectionData.get(SelItemNo).KeyBoardPos == 0){
    		AllSelectionData.get(SelItemNo).KeyBoardPos = 1;
    	}
    	
		final EditText DeptAreaInput = new ExtEditText(this);
    	DeptAreaInput.setMaxLines(1);
    	DeptAreaInput.setMaxWidth(ScreenPos.EditViewSize);
    	DeptAreaInput.setWidth(ScreenPos.EditViewSize);
    	DeptAreaInput.setMaxEms(1);
    	DeptAreaInput.setTypeface(Typeface.MONOSPACE);
    	DeptAreaInput.setText(Integer.toString(AllSelectionData.get(SelItemNo).KeyBoardPos));
    	DeptAreaInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    	DeptAreaInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
    	DeptAreaInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    	
    	GuideLayout.addView(DeptAreaInput, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
    	DeptAreaInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

	    	    	if (hasFocus){
	    				// The one-character limit applies from the moment the field gains focus,
	    				// which already counts as a change.
	    				int maxLength = 1;
	    				InputFilter[] FilterArray = new InputFilter[1];
	    				FilterArray[0] = new InputFilter.LengthFilter(maxLength);
	    				DeptAreaInput.setFilters(FilterArray);
		            	IsChanged = true;
	    	    	}
					else{
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(DeptAreaInput.getWindowToken(), 0);
						
						// Applies the same clamping as the Done handler below, so either way of
						// leaving the field gives 1 or 2.
						final EBCD KeyPosData  = new EBCD(DeptAreaInput.getText().toString().getBytes());
						AllSelectionData.get(SelItemNo).KeyBoardPos = KeyPosData.GetInt();
						if (AllSelectionData.get(SelItemNo).KeyBoardPos == 0){
							AllSelectionData.get(SelItemNo).KeyBoardPos = 1;
						}
						else if (AllSelectionData.get(SelItemNo).KeyBoardPos > 1){
							AllSelectionData.get(SelItemNo).KeyBoardPos = 2;
						}
					}
				}
			});
    	
    	DeptAreaInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId,
	                KeyEvent event) {
	           if (actionId == EditorInfo.IME_ACTION_DONE) {
	        	   InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        	   imm.hideSoftInputFromWindow(DeptAreaInput.getWindowToken(), 0);
				
				   final EBCD KeyPosData  = new EBCD(DeptAreaInput.getText().toString().getBytes());
				   AllSelectionData.get(SelItemNo).KeyBoardPos = KeyPosData.GetInt();
				   if (AllSelectionData.get(SelItemNo).KeyBoardPos == 0){
					   AllSelectionData.get(SelItemNo).KeyBoardPos = 1;
					}
					else if (AllSelectionData.get(SelItemNo).KeyBoardPos > 1){
						AllSelectionData.get(SelItemNo).KeyBoardPos = 2;
					}
	        	   // clearFocus also fires the focus-loss handler, which clamps and stores the
	        	   // value again.
	        	   DeptAreaInput.clearFocus();
	        	   return true;
	           }
	        	   return false;
	       }
		});
    }
    

	/**
	 * Builds one row per sub key, starting at index 1. The loop index is passed as the line
	 * number, so each label's DispDtl equals its entry's list index. Only the first row carries
	 * the heading, and a list of one entry gives no rows.
	 */
	private void CreateAllSelectedItems(){
    	
    	LinearLayout GuideLayout;
    	
    	//fill all remaining keys
		for ( int Loop = 1; Loop < AllSelectionData.size(); Loop++ ){
			if(Loop == 1){
				GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_SUB_SELECT_KEY));
			}
			else{
				GuideLayout = AddNextLine(null);
			}
			CreateLineNoEntry(GuideLayout,Loop);
			CreateAllSelectKeyEntry(GuideLayout,Loop);
			CreateAllItemKeyEntry(GuideLayout,Loop);
			CreateKeyPosData(GuideLayout,Loop,true);
			CreateDmySpace(GuideLayout);
    	}
	}

	/**
	 * Offers the link targets for the entry's FuncCode: items of price level 0, sub-departments,
	 * departments or, for any other code, all functions. Layout holds the texts shown. For items,
	 * RndCode holds the random codes at the same positions, both lists starting with the no-link
	 * entry, so one spinner position indexes both.
	 */
	private void CreateAllItemKeyEntry(LinearLayout GuideLayout, final int SelItemNo){
		
		final Spinner SelTypeSpinner = new Spinner(this);
		if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()){
			GuideLayout.addView(SelTypeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ScreenPos.COLORHEIGTHSIZE));
		}
		else{
	    	GuideLayout.addView(SelTypeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LayoutParams.MATCH_PARENT));
		}
		List<String> Layout  = new ArrayList<String>();
    	List<String> RndCode = new ArrayList<String>();
		
    	Layout.add(SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
    	RndCode.add(SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
	   	
		if(AllSelectionData.get(SelItemNo).FuncCode == FuncCode.FC_ITEM){
		    List<ItemSortData> AllItemData = new ArrayList<ItemSortData>();
		    AllItemData = new ItemDB().GetSortetItems(true,true);
		    for (ItemSortData SortItemData : AllItemData){
		    	if (SortItemData.PriceLevel == 0){
		    		Layout.add(SortItemData.ItemText);
		    		RndCode.add(SortItemData.RandomCode);
		    	}
		    }
		}
		else if (AllSelectionData.get(SelItemNo).FuncCode == FuncCode.FC_SUBDEPT){
			Layout.addAll(new SubDepartmentDB().GetAllDepartment());
		}
		else if (AllSelectionData.get(SelItemNo).FuncCode == FuncCode.FC_DEPT){
			Layout.addAll(new DepartmentDB().GetAllDepartment());
		}
		else{
			List<FuncPGMData> AllFuncData  = new ArrayList<FuncPGMData>();
			AllFuncData = new FunctionDB().GetAllFunctionSortByFuncCode();
		    for (FuncPGMData SortItemData : AllFuncData){
		    	Layout.add(SortItemData.KeyName);
		    }
		}
	   	
	   	final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
	   	dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	   	SelTypeSpinner.setAdapter (dataAdapter);
	   	// Position 0, the no-link entry, stays selected when nothing matches.
	   	int SelID = 0;
	   	SelTypeSpinner.setSelection(SelID);

	   	// Items are matched by their random code in FuncID; all other types are matched by the
	   	// stored name.
	   	if(AllSelectionData.get(SelItemNo).FuncCode != FuncCode.FC_ITEM){
		   	for (String SelString: Layout){
		   		if (SelString.trim().equals(AllSelectionData.get(SelItemNo).ItemName.trim())){
		   			SelTypeSpinner.setSelection(SelID);
		   			break;
		   		}
		   		SelID++;
		   	}
	   	}
	   	else{
	   		for (String SelString: RndCode){
		   		if (SelString.trim().equals(AllSelectionData.get(SelItemNo).FuncID.trim())){
		   			SelTypeSpinner.setSelection(SelID);
		   			break;
		   		}
		   		SelID++;
		   	}
	   	}

        // Android calls the listener once when the spinner is first laid out. IsFirst swallows
        // that call, so building the screen marks no change and does not trigger another rebuild.
        SelTypeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()  {
        boolean IsFirst = true;
        	
        	@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        		if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()){
            		((TextView) view).setTextSize(25.0F);
            	}
        		if (IsFirst == false){
	        		//read the recnumber and edit only this article
	    	    	if (AllSelectionData.get(SelItemNo).FuncCode == FuncCode.FC_ITEM){
	        	    	ItemPGMData ItemData = new ItemDB().GetItemByRandomCode(RndCode.get(pos));
	               		AllSelectionData.get(SelItemNo).ItemName = ItemData.ItemText;
	            		AllSelectionData.get(SelItemNo).FuncID   = ItemData.RandomCode;
	            		AllSelectionData.get(SelItemNo).KeyPos   = ItemData.KeyPos;
	        			AllSelectionData.get(SelItemNo).KeyBoardPos  = ItemData.KeyBoardPos;
	            		AllSelectionData.get(SelItemNo).FuncCode = FuncCode.FC_ITEM;
	    	    	}
	    	    	else if (AllSelectionData.get(SelItemNo).FuncCode == FuncCode.FC_DEPT){
	    	    		ItemPGMData ItemData = new DepartmentDB().GetDeptByName(SelTypeSpinner.getSelectedItem().toString());
	               		AllSelectionData.get(SelItemNo).ItemName = ItemData.ItemText;
	            		AllSelectionData.get(SelItemNo).FuncID   = ItemData.RandomCode;
	            		AllSelectionData.get(SelItemNo).KeyPos   = ItemData.KeyPos;
	        			AllSelectionData.get(SelItemNo).KeyBoardPos  = ItemData.KeyBoardPos;
	            		AllSelectionData.get(SelItemNo).FuncCode = FuncCode.FC_DEPT;
	    	    	}
	    	    	else if (AllSelectionData.get(SelItemNo).FuncCode == FuncCode.FC_SUBDEPT){
	    	    		ItemPGMData ItemData = new SubDepartmentDB().GetDeptByName(SelTypeSpinner.getSelectedItem().toString());
	               		AllSelectionData.get(SelItemNo).ItemName = ItemData.ItemText;
	            		AllSelectionData.get(SelItemNo).FuncID   = ItemData.RandomCode;
	            		AllSelectionData.get(SelItemNo).KeyPos   = ItemData.KeyPos;
	        			AllSelectionData.get(SelItemNo).KeyBoardPos  = ItemData.KeyBoardPos;
	            		AllSelectionData.get(SelItemNo).FuncCode = FuncCode.FC_SUBDEPT;
	    	    	}
	    	    	else{
	    	    		FuncPGMData ItemData = new FunctionDB().GetFunctionByName(SelTypeSpinner.getSelectedItem().toString());
	               		AllSelectionData.get(SelItemNo).ItemName = ItemData.KeyName;
	            		AllSelectionData.get(SelItemNo).FuncID   = ItemData.FunctionID;
	            		AllSelectionData.get(SelItemNo).KeyPos   = ItemData.KeyPos;
	        			AllSelectionData.get(SelItemNo).KeyBoardPos  = ItemData.KeyBoardPos;
	            		AllSelectionData.get(SelItemNo).FuncCode = ItemData.FunctionCode;
	    	    	}
	
	             	IsChanged = true;
	    	    	// The rebuild replaces this spinner with one preselected from the updated
	    	    	// entry.
	    	    	DoUpdate();
        		}
        	IsFirst = false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
 
            }
        });
	}

	
	/**
	 * Type spinner of a sub-key line: item 0, department 1, function 2, sub-department 3. Any
	 * FuncCode other than item, department or sub-department preselects function.
	 */
	private void CreateAllSelectKeyEntry(LinearLayout GuideLayout, final int SelItemNo){
		
		final Spinner SelTypeSpinner = new Spinner(this);
		if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()){
			GuideLayout.addView(SelTypeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ScreenPos.COLORHEIGTHSIZE));
		}
		else{
	    	GuideLayout.addView(SelTypeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LayoutParams.MATCH_PARENT));
		}
		List<String> Layout = new ArrayList<String>();
    	Layout.add(SysMsg.GetPGMText(SysMsg.PGM_ORDERITEMCONS));
    	Layout.add(SysMsg.GetPGMText(SysMsg.PGM_DEPT_SELECT_KEY));
    	Layout.add(SysMsg.GetPGMText(SysMsg.PGM_FUNC_SELECT_KEY));
    	Layout.add(SysMsg.GetPGMText(SysMsg.PGM_SUB_DEPARTMENT));
	   	
	   	final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
	   	dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	   	SelTypeSpinner.setAdapter (dataAdapter);
	   	
	   	int SelID = 2;
	   	switch (AllSelectionData.get(SelItemNo).FuncCode){
        case FuncCode.FC_ITEM:  SelID = 0; break;
        case FuncCode.FC_DEPT:  SelID = 1; break;
        case FuncCode.FC_SUBDEPT:  SelID = 3; break;
	    }
	   	SelTypeSpinner.setSelection(SelID);

        SelTypeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()  {
        boolean IsFirst = true;
        	
        	@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        		if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()){
            		((TextView) view).setTextSize(25.0F);
            	}
        		// Changing the type unlinks the line: it clears name and FuncID, writes the code
        		// for the chosen position and resets KeyPos and KeyBoardPos to 0. The rebuild then
        		// lets the target spinner list choices of the new type.
        		if (IsFirst == false){
	        		//reset the link of this line to the selected key type
	        		AllSelectionData.get(SelItemNo).ItemName = "";
	        		AllSelectionData.get(SelItemNo).FuncID   = "";
	        		int FCCode = 10;
	   	    		switch(pos){
		    		case 0:  FCCode = 10; break;   //item
		    		case 1:  FCCode = 11; break;   //dept
		    		// 140 is the same key code the main function list is loaded with.
		    		case 2:  FCCode = 140; break;   //func
		    		case 3:  FCCode = 23; break;   //subdept

	   	    		}
	   	    		
	            	AllSelectionData.get(SelItemNo).FuncCode = FCCode;
	        		AllSelectionData.get(SelItemNo).FuncID   = "";
        			AllSelectionData.get(SelItemNo).KeyBoardPos  = 0;
        			AllSelectionData.get(SelItemNo).KeyPos   = 0;
	             	IsChanged = true;
	    	    	DoUpdate();
        		}
        	IsFirst = false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
 
            }
        });
	}
	
	/**
	 * Main key type spinner: department 0, selection key 1, sub-department 2. The preselection
	 * comes from MainFuncCode.
	 */
	private void CreateSelKeyTypeEntry(LinearLayout GuideLayout, final int SelItemNo){
		
		final Spinner SelTypeSpinner = new Spinner(this);
		if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()){
			GuideLayout.addView(SelTypeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ScreenPos.COLORHEIGTHSIZE));
		}
		else{
	    	GuideLayout.addView(SelTypeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LayoutParams.MATCH_PARENT));
		}
		List<String> Layout = new ArrayList<String>();
    	Layout.add(SysMsg.GetPGMText(SysMsg.PGM_DEPT_SELECT_KEY));
    	Layout.add(SysMsg.GetPGMText(SysMsg.PGM_MAIN_SELECT_KEY));
    	Layout.add(SysMsg.GetPGMText(SysMsg.PGM_SUB_DEPARTMENT));
	   	
	   	final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
	   	dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	   	SelTypeSpinner.setAdapter (dataAdapter);
	   	
	   	if(AllSelectionData.get(SelItemNo).MainFuncCode == FuncCode.FC_DEPT){
	   		SelTypeSpinner.setSelection(0);
	   	}
	   	else if (AllSelectionData.get(SelItemNo).MainFuncCode == FuncCode.FC_SUBDEPT){
	   		SelTypeSpinner.setSelection(2);
	   	}
	   	else{
		   	SelTypeSpinner.setSelection(1);
	   	}

        SelTypeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()  {
        boolean IsFirst = true;
        	
        	@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        		if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()){
            		((TextView) view).setTextSize(25.0F);
            	}
        		// ArrayAdapter item ids equal positions, so id is compared with the position that
        		// fits the current MainFuncCode. On the first, layout-triggered call they match
        		// and nothing is changed.
        		int CurSelPos = 0;
	   	    	if(AllSelectionData.get(SelItemNo).MainFuncCode == FuncCode.FC_DEPT){
	   	    		CurSelPos = 0;
	   	    	}
	   	    	else if (AllSelectionData.get(SelItemNo).MainFuncCode == FuncCode.FC_SUBDEPT){
	   	    		CurSelPos = 2;
	   	    	}
	   	    	else{
	   	    		CurSelPos = 1;
	   	    	}
        		if (CurSelPos != (int) id){
		        	// A different type resets the main key through SetMain and unlinks it, setting
		        	// MainFuncID to the no-link text.
		        	AllSelectionData.get(SelItemNo).SetMain();
		        	AllSelectionData.get(SelItemNo).MainFuncID = SysMsg.GetPGMText(SysMsg.PGM_NOLINK);
        			
		       		if(id == 0){
		       			AllSelectionData.get(SelItemNo).MainFuncCode = FuncCode.FC_DEPT;  //dept
		       		}
		       		else if (id == 2){
		       			AllSelectionData.get(SelItemNo).MainFuncCode = FuncCode.FC_SUBDEPT;  //sub department
		       		}
		       		else{
		       			AllSelectionData.get(SelItemNo).MainFuncCode = FuncCode.FC_SELECTION;
		        		
			        	List<SelectionData> NewSelectionData = new ArrayList<SelectionData>();
						SelectionDB SelDB = new SelectionDB();
						// For the selection type, records stored under that main id and code
						// replace the list only when some exist; otherwise the current list stays.
						NewSelectionData = SelDB.GetAllKeyData(AllSelectionData.get(SelItemNo).MainFuncID, AllSelectionData.get(SelItemNo).MainFuncCode);
						if (NewSelectionData.size() > 0){
							AllSelectionData.clear();
							AllSelectionData.addAll(NewSelectionData);
						}
		       		}
        		}
        		
        		// The first call never counts as a change or rebuilds.
        		if (IsFirst == false){
	             	IsChanged = true;
	    	    	DoUpdate();
        		}
        	IsFirst = false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
 
            }
        });
	}

	
	/**
	 * Main department spinner: the no-link entry plus all department names, preselected by
	 * MainItemName, or position 0 when no name matches.
	 */
	private void CreateSelDeptKeyEntry(LinearLayout GuideLayout, final int SelItemNo){
		
		final Spinner SelTypeSpinner = new Spinner(this);
		if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()){
			GuideLayout.addView(SelTypeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ScreenPos.COLORHEIGTHSIZE));
		}
		else{
	    	GuideLayout.addView(SelTypeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LayoutParams.MATCH_PARENT));
		}
		
		List<String> Layout = new ArrayList<String>();
    	Layout.add(SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
    	Layout.addAll(new DepartmentDB().GetAllDepartment());
	   	
	   	final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
	   	dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	   	SelTypeSpinner.setAdapter (dataAdapter);
	   	
	   	int SelID = 0;
	   	SelTypeSpinner.setSelection(SelID);
	   	
	   	for (String SelString: Layout){
	   		if (SelString.trim().equals(AllSelectionData.get(SelItemNo).MainItemName.trim())){
	   			SelTypeSpinner.setSelection(SelID);
	   			break;
	   		}
	   		SelID++;
	   	}

        SelTypeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()  {
        boolean IsFirst = true;
        	
        	@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        		if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()){
            		((TextView) view).setTextSize(25.0F);
            	}
        		if (IsFirst == false){
	        		//read the recnumber and edit only this article
	    	    	ItemPGMData ItemData = new DepartmentDB().GetDeptByName(SelTypeSpinner.getSelectedItem().toString());
	    	    	// A department is copied only when the lookup returns a record (DBRecNo above
	    	    	// 0). It then becomes both the main key and the link of entry 0, which gives
	    	    	// Save the FuncID it requires. Otherwise the entry keeps its values but still
	    	    	// counts as changed and is rebuilt.
	    	    	if (ItemData.DBRecNo > 0){

	    	    		AllSelectionData.get(SelItemNo).MainItemName = ItemData.ItemText;
		        		AllSelectionData.get(SelItemNo).MainFuncID   = ItemData.RandomCode;
	 	            	AllSelectionData.get(SelItemNo).MainFuncCode = FuncCode.FC_DEPT;
	    	    		AllSelectionData.get(SelItemNo).KeyBoardPos  = ItemData.KeyBoardPos;
	    	    		AllSelectionData.get(SelItemNo).KeyPos   = ItemData.KeyPos;
	                    
	        		
		        		AllSelectionData.get(SelItemNo).ItemName = ItemData.ItemText;
		        		AllSelectionData.get(SelItemNo).FuncID   = ItemData.RandomCode;
		            	AllSelectionData.get(SelItemNo).FuncCode = FuncCode.FC_DEPT;
	    	    	}
	             	IsChanged = true;
	    	    	DoUpdate();
        		}
        	IsFirst = false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
 
            }
        });
	}

	
	/**
	 * Sub-department counterpart of the department spinner: same list layout, preselection by
	 * MainItemName and copy rule, with FC_SUBDEPT as the type.
	 */
	private void CreateSelSubDeptKeyEntry(LinearLayout GuideLayout, final int SelItemNo){
		
		final Spinner SelTypeSpinner = new Spinner(this);
		if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()){
			GuideLayout.addView(SelTypeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ScreenPos.COLORHEIGTHSIZE));
		}
		else{
	    	GuideLayout.addView(SelTypeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LayoutParams.MATCH_PARENT));
		}
		
		List<String> Layout = new ArrayList<String>();
    	Layout.add(SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
    	Layout.addAll(new SubDepartmentDB().GetAllDepartment());
	   	
	   	final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
	   	dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	   	SelTypeSpinner.setAdapter (dataAdapter);
	   	
	   	int SelID = 0;
	   	SelTypeSpinner.setSelection(SelID);
	   	
	   	for (String SelString: Layout){
	   		if (SelString.trim().equals(AllSelectionData.get(SelItemNo).MainItemName.trim())){
	   			SelTypeSpinner.setSelection(SelID);
	   			break;
	   		}
	   		SelID++;
	   	}

        SelTypeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()  {
        boolean IsFirst = true;
        	
        	@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        		if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()){
            		((TextView) view).setTextSize(25.0F);
            	}
        		if (IsFirst == false){
	        		//read the recnumber and edit only this article
	    	    	ItemPGMData ItemData = new SubDepartmentDB().GetDeptByName(SelTypeSpinner.getSelectedItem().toString());
	    	    	// A record is copied only when DBRecNo is above 0. It sets the main and link
	    	    	// fields of entry 0 alike.
	    	    	if (ItemData.DBRecNo > 0){

	    	    		AllSelectionData.get(SelItemNo).MainItemName = ItemData.ItemText;
		        		AllSelectionData.get(SelItemNo).MainFuncID   = ItemData.RandomCode;
	 	            	AllSelectionData.get(SelItemNo).MainFuncCode = FuncCode.FC_SUBDEPT;
	    	    		AllSelectionData.get(SelItemNo).KeyBoardPos  = ItemData.KeyBoardPos;
	    	    		AllSelectionData.get(SelItemNo).KeyPos   = ItemData.KeyPos;
	                    
	        		
		        		AllSelectionData.get(SelItemNo).ItemName = ItemData.ItemText;
		        		AllSelectionData.get(SelItemNo).FuncID   = ItemData.RandomCode;
		            	AllSelectionData.get(SelItemNo).FuncCode = FuncCode.FC_SUBDEPT;
	    	    	}
	             	IsChanged = true;
	    	    	DoUpdate();
        		}
        	IsFirst = false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
 
            }
        });
	}
	
	
	/**
	 * Main function spinner: the no-link entry plus the names in AllFunctions, preselected by
	 * MainItemName.
	 */
	private void CreateSelFuncKeyEntry(LinearLayout GuideLayout, final int SelItemNo){
		
		final Spinner SelTypeSpinner = new Spinner(this);
		if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()){
			GuideLayout.addView(SelTypeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ScreenPos.COLORHEIGTHSIZE));
		}
		else{
	    	GuideLayout.addView(SelTypeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LayoutParams.MATCH_PARENT));
		}
		

		List<String> Layout = new ArrayList<String>();
    	Layout.add(SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
		for ( FuncPGMData FuncData: AllFunctions) {
			Layout.add(FuncData.KeyName);
		}
	   	
	   	final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
	   	dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	   	SelTypeSpinner.setAdapter (dataAdapter);
	   	
	   	int SelID = 0;
	   	SelTypeSpinner.setSelection(SelID);
	   	
	   	for (String SelString: Layout){
	   		LogCat.LogDebug("FuncSelKey " + SelString.trim() + " " + AllSelectionData.get(SelItemNo).MainItemName.trim());
	   		if (SelString.trim().equals(AllSelectionData.get(SelItemNo).MainItemName.trim())){
	   			SelTypeSpinner.setSelection(SelID);
	   			break;
	   		}
	   		SelID++;
	   	}

        SelTypeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()  {
        boolean IsFirst = true;
        	
        	@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        		if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()){
            		((TextView) view).setTextSize(25.0F);
            	}
        		if (IsFirst == false){
	        		//read the recnumber and edit only this article
	    	    	FuncPGMData FuncData = new FunctionDB().GetFunctionByNameAndKeyCode(SelTypeSpinner.getSelectedItem().toString(), 140);
                	
	    	    	// A found function becomes both main key and link of entry 0, typed
	    	    	// FC_SELECTION.
	    	    	if (FuncData.DBRecNo > 0){

	    	    		AllSelectionData.get(SelItemNo).MainItemName = FuncData.KeyName;
		        		AllSelectionData.get(SelItemNo).MainFuncID   = FuncData.FunctionID;
	 	            	AllSelectionData.get(SelItemNo).MainFuncCode = FuncCode.FC_SELECTION;
	    	    		AllSelectionData.get(SelItemNo).KeyBoardPos  = FuncData.KeyBoardPos;
	    	    		AllSelectionData.get(SelItemNo).KeyPos   = FuncData.KeyPos;
	                    
	        		
		        		AllSelectionData.get(SelItemNo).ItemName = FuncData.KeyName;
		        		AllSelectionData.get(SelItemNo).FuncID   = FuncData.FunctionID;
		            	AllSelectionData.get(SelItemNo).FuncCode = FuncCode.FC_SELECTION;
	    	    	}
	             	IsChanged = true;
		        	
		        	List<SelectionData> NewSelectionData = new ArrayList<SelectionData>();
					SelectionDB SelDB = new SelectionDB();
					// Records stored under the new main key replace the whole list. When none
					// exist, the list shrinks to entry 0 alone and the previous key's sub lines
					// are dropped. Entry 0 is added to the new list before clear(), so it survives
					// the clear.
					NewSelectionData = SelDB.GetAllKeyData(AllSelectionData.get(SelItemNo).MainFuncID, AllSelectionData.get(SelItemNo).MainFuncCode);
					if (NewSelectionData.size() == 0){
						NewSelectionData.add(AllSelectionData.get(SelItemNo));
					}
					AllSelectionData.clear();
					AllSelectionData.addAll(NewSelectionData);
					
	    	    	DoUpdate();
        		}
        	IsFirst = false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
 
            }
        });
	}
	
	private void CreateLineNoEntry(LinearLayout GuideLayout, int LineNo){
		
		RegView TextGuide =  new RegView(this);
		TextGuide.setTextSize(ScreenPos.ITEMPGMSIZE);
		TextGuide.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		if (LineNo > 0){
			if (LineNo > 9){
				TextGuide.setText(" " + String.valueOf(LineNo)+". ");
			}
			else{
				TextGuide.setText("  " + String.valueOf(LineNo)+". ");
			}
	    	TextGuide.setId(MsgPGMID++);
	    	TextGuide.setOnClickListener(this);
	    	TextGuide.DispDtl = LineNo;
		}
		else{
			TextGuide.setText("     ");
		}
    	GuideLayout.addView(TextGuide, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
    	
		TextView DummyView = new TextView(this);
    	GuideLayout.addView(DummyView, new RelativeLayout.LayoutParams(20,GuideLineSize));
	}

	/**
	 * Closes a sub-key row with a 20 px spacer and a blank label.
	 */
	private void CreateDmySpace(LinearLayout GuideLayout){
		TextView DummyView = new TextView(this);
    	GuideLayout.addView(DummyView, new RelativeLayout.LayoutParams(20,GuideLineSize));
    	RegView TextGuide =  new RegView(this);
		TextGuide.setTextSize(ScreenPos.ITEMPGMSIZE);
		TextGuide.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		TextGuide.setText("      ");
		GuideLayout.addView(TextGuide, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
	}



	/**
	 * RspFunc accessor returning this activity as context.
	 */
	@Override
	public Context GetMainContext() {
		return this;
	}



	/**
	 * RspFunc accessor for the layout that holds this screen and its messages.
	 */
	@Override
	public RelativeLayout GetMainLayout() {
		return MainLayout;
	}



	/**
	 * Scanned codes have no meaning on this screen; 0 is returned.
	 */
	@Override
	public int ExecuteScanner(String EANCode) {
		// not necessary
		return 0;
	}



	/**
	 * Dallas key input is ignored with a return of 0.
	 */
	@Override
	public int ExecuteDallasKey(String DallasID) {
		// not necessary
		return 0;
	}
	
    /**
     * NFC input is refused with ERR_WRONGMODE.
     */
    @Override
	public int ExecuteNFCKey(String NFCID) {

    	return ErrorNo.ERR_WRONGMODE;
	}

	
	@Override
	public int ExecuteDelButton() {
    	PGMErrorGuide.ClearError();
		// delete the selected line
		RegView LastView = (RegView)ScrollViewLayout.findViewById(LastTouchPos);
		if (LastView != null){
			ScrollViewLayout.removeAllViews();
			AllSelectionData.remove(LastView.DispDtl);
			DoUpdate();
			IsChanged = true;
			LastTouchPos = 0;
		}
		return 0;
	}



	/**
	 * Nothing to do for the break key; 0 is returned.
	 */
	@Override
	public int ExecuteBreakButton() {
		// not necessary
		return 0;
	}



	/**
	 * Keeps at most one line label highlighted. The previous label gets the screen's grey and
	 * black text back; the tapped one turns white on black and its id goes into LastTouchPos.
	 */
	@Override
	public void onClick(View arg0) {
    	PGMErrorGuide.ClearError();
    	
		if(LastTouchPos != 0){
			TextView LastView = (TextView)ScrollViewLayout.findViewById(LastTouchPos);
			if (LastView != null){
				LastView.setBackgroundColor(0xFFD3D3D3);
				LastView.setTextColor(Color.BLACK);
			}
			LastTouchPos = 0;
		}
		
		TextView TouchView = (TextView)ScrollViewLayout.findViewById(arg0.getId()); 
        if (TouchView != null){
        	TouchView.setBackgroundColor(Color.BLACK);
        	TouchView.setTextColor(Color.WHITE);
    		LastTouchPos = arg0.getId();
        
            // Clearing focus on the decor view takes focus from an edit field, so that field's
            // focus-loss handler commits its value.
            getWindow().getDecorView().clearFocus();
        }
	}
	

}
