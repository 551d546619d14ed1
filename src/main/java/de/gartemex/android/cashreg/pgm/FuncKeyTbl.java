/*
 * Shows the programmed function keys as a scrollable list of rows and lets the user pick a key to
 * edit, or choose a key type to add; both open FuncKeySet for a result. CreateFuncKeyList reads
 * every function from FunctionDB and places the keys group by group. It starts with the main group
 * and follows each placed key's link name to the next group, then lists any key left over.
 * AddFunctionKeys and AddNextLine build one row per key, with an optional link entry. Taps go
 * through onClick, which keeps the selected row in LastTouchID; a second tap on it, or Edit, calls
 * StartProgramming. A result of RESULT_FIRST_USER clears the list state and rebuilds it, and
 * scanner, Dallas and NFC input arriving through the RspFunc registration are refused.
 */
package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.guide.FuncKeysDB;
import de.gartemex.android.cashreg.database.guide.FuncKeysDB.FuncKeyData;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.FunctionDB.FuncPGMData;
import de.gartemex.android.cashreg.init.InitScreenID;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.library.StringUtils;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

/**
 * Row views get ids starting just after PGMScreenIds.EndID, so they stay apart from the fixed
 * screen ids.
 */
public class FuncKeyTbl  extends PGMDisplay implements View.OnClickListener, RspFunc {

	private final int MAXKEYNO = 3;
	/**
	 * Width in pixels of the key text column of each row: half the display width, or
	 * ScreenPos.KeyTextSize on a calculator display.
	 */
	private int KeyTextSize = 0;
	/**
	 * View id of the selected key row, or 0 when no row is selected; Edit and the second tap on a
	 * row both depend on it.
	 */
	private int LastTouchID = 0;
	/**
	 * Running row number given to each key view as SepDtl; it is reset to 0 whenever the list is
	 * rebuilt.
	 */
	private int Counter = 0;
	
	/**
	 * Keys placed through their groups, in screen order, so index i matches the key view whose
	 * SepDtl is i; leftover keys listed one by one are not stored here.
	 */
	private List<FuncPGMData> AllFuncKeyData = new ArrayList<FunctionDB.FuncPGMData>();
	private ErrorGuide FuncErrorGuide; 		

	/**
	 * Height of the area between the headline and the button line, reused for the new-key area.
	 */
	private int ScrollAreaHeight = 0;
	/**
	 * Skips the selection event that follows setting the spinner adapter; set again each time the
	 * new-key spinner is built.
	 */
	boolean IsFirst = true;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.main);
		
		MainLayout = (RelativeLayout) findViewById(R.id.MainScreen);
		MainLayout.setBackgroundColor(-2894893);               

		NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));
		
		MyContext = this;
		FuncErrorGuide = new ErrorGuide(this, MainLayout);
		CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_FUNCTIONKEYS));
		
		// A quarter of the width goes to the group name column and half to the key text column; on
		// a calculator display both are replaced after the scroll area is built at full size.
		GuideAreaWidth = DispWidth/4;
		KeyTextSize = GuideAreaWidth*2;
		
		ScrollAreaHeight = DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize;
		// The scroll area must exist before the button area, because the button area is placed
		// below it by its id.
		CreateVerticalScrollArea(DispWidth, DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);

		if(ScreenPos.IsCalcDisplay)
		{
			GuideAreaWidth = ScreenPos.MAXSCREEN_WIDTH/4;
			KeyTextSize = ScreenPos.KeyTextSize;
		}
		CreateKeyButtonArea(DispWidth, ScreenPos.KeyLineSize);
		CreateFuncKeyList();
		// Registers this screen as the RspFunc receiver, so device input reaches the methods at
		// the end of this class.
		DevicePGMTable.SetResponce(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_FIRST_USER rebuilds the list. Selection, placed keys, row counter and all
		// rows are dropped first, because CreateFuncKeyList appends to them.
		if(resultCode == RESULT_FIRST_USER)
		{
			LastTouchID = 0;
			AllFuncKeyData.clear();
			Counter = 0;
			ScrollViewLayout.removeAllViews();	 				
			CreateFuncKeyList();		
		}
		// The system bar is hidden again whatever the result.
		NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));
	}

	/**
	 * Adds Cancel, New and Edit in one row below the scroll area. Each button is (Width-24)/3 wide
	 * and the left margins add up to 18, so the row fits: for Width 800, each button is 258 pixels
	 * and the row takes 792.
	 */
	private void CreateKeyButtonArea(int Width, int Height)
	{
		RelativeLayout.LayoutParams ScrollAreaLayout;

		KeyButtonLayout = new RelativeLayout(this);
		ScrollAreaLayout = new RelativeLayout.LayoutParams(Width, Height);
		ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
		ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);    				
		
		Button CancelButton = new ExtButton(this);
		RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams((Width-24)/3, ScreenPos.KeySizeHeigth);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1); 
		ButtonLayout.setMargins(8, 5, 0, 0);
		CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
		// The id is set here because the next button refers to it with RIGHT_OF; the New button's
		// id is used the same way by Edit.
		CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		KeyButtonLayout.addView(CancelButton, ButtonLayout); 
		CancelButton.setOnClickListener(new View.OnClickListener() {
	        
			@Override 
			public void onClick(View arg0) 
			{
				KeyButton KeyEffect = new KeyButton(MyContext);
				KeyEffect.DoKeyClick();
				// Cancel closes this screen without programming anything.
				finish();
			}        	
		});
		
		Button ItemNameSearch = new ExtButton(this);
		LayoutParams NewLayout = new RelativeLayout.LayoutParams((Width - 24)/3, ScreenPos.KeySizeHeigth);
		NewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1); 
		NewLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		NewLayout.setMargins(5, 5, 0, 0);
		ItemNameSearch.setText(SysMsg.GetPGMText(SysMsg.PGM_NEW));
		ItemNameSearch.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
		KeyButtonLayout.addView(ItemNameSearch, NewLayout);
		ItemNameSearch.setOnClickListener(new View.OnClickListener() {
	        
			@Override 
			public void onClick(View arg0) 
			{
				KeyButton KeyEffect = new KeyButton(MyContext);
				KeyEffect.DoKeyClick();
				ShowAllNewFuncKeys();
			}        	
		});
		
		Button ItemEdit = new ExtButton(this);
		LayoutParams EditLayout = new RelativeLayout.LayoutParams((Width - 24)/3, ScreenPos.KeySizeHeigth);
		EditLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1); 
		EditLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
		EditLayout.setMargins(5, 5, 0, 0);
		ItemEdit.setText(SysMsg.GetPGMText(SysMsg.PGM_EDIT));
		ItemEdit.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_EDIT_ID));
		KeyButtonLayout.addView(ItemEdit, EditLayout);
		ItemEdit.setOnClickListener(new View.OnClickListener() {
	        
			@Override 
			public void onClick(View arg0) 
			{
				KeyButton KeyEffect = new KeyButton(MyContext);
				KeyEffect.DoKeyClick();
				// Edit needs a selected key row; link entries never set LastTouchID, so tapping
				// one and then Edit also gives the selection error.
				if(LastTouchID != 0)
				{
						StartProgramming();
				}
				else
				{
					FuncErrorGuide.CreateError(ErrorNo.ERR_PGMSELECT); 
				}
			}        	
		});
	}

	/**
	 * Example: A and B in the main group, A linking to X; C in group X; D in group Y. Main places
	 * A and B, and A's link makes X next. X places C, and the scan ends with StartPos 3. The empty
	 * remaining name finds nothing, so StartPos becomes 4 and the loop stops. D is then listed
	 * alone under Y.
	 */
	private void CreateFuncKeyList()
	{
		final List<FuncPGMData>	MyAllFuncKeyData;
		List<FuncPGMData> PartFuncKeyData;
		FunctionDB FuncDB = new FunctionDB();
		Iterator<FuncPGMData> ite;
		FuncPGMData CurData = null;
		String GroupName = new String();
		// Row ids start one past the last fixed screen id.
		int LastID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 1;
		int StartPos = 0;
		
		MyAllFuncKeyData = FuncDB.GetAllFunction();
		PartFuncKeyData = new ArrayList<FunctionDB.FuncPGMData>();

		GroupName = MainActivity.getMainContext().getString(R.string.Main);

		do
		{
			// GetFunctionByGroup skips keys already placed, so a link to a group shown before
			// yields an empty list and adds no rows.
			PartFuncKeyData = GetFunctionByGroup(GroupName, MyAllFuncKeyData);
			AllFuncKeyData.addAll(PartFuncKeyData);
			// AddFunctionKeys returns the next free view id, which the next group continues from.
			LastID = AddFunctionKeys(LastID, PartFuncKeyData, GroupName);

			while(StartPos < AllFuncKeyData.size())
			{
				// Looks at the placed keys from StartPos on for the next link, moving StartPos
				// past that key so its link is not taken again.
				GroupName = AllFuncKeyData.get(StartPos).KeyLink.trim();
				// Link names of one character or less do not start a group.
				if(GroupName.length() > 1)
				{
					for(int i = 0; i < StartPos; i++)
					{
						if(GroupName.equalsIgnoreCase(AllFuncKeyData.get(i).KeyLink.trim()))
						{
							continue;
						}
					}
					StartPos++;
					
					break;
				}
				StartPos++;
			}
			// An empty group with no link left still advances StartPos, so the do-while reaches the
			// size of the full list and ends.
			if(PartFuncKeyData.size() <= 0 && StartPos >= AllFuncKeyData.size())
			{
				StartPos++;
			}
		}
		while(StartPos < MyAllFuncKeyData.size());
		
		// keys not reached through any group are listed one by one
		ite = MyAllFuncKeyData.iterator();
		while(ite.hasNext())
		{
			CurData = ite.next();
	    	if(CurData.IsAdded == true)
	    		continue;
	    	// The group list is reused for one key at a time; each leftover key gets its own row,
	    	// labelled with its own KeyMain.
	    	PartFuncKeyData.clear();
	    	PartFuncKeyData.add(CurData);
	    	LastID = AddFunctionKeys(LastID, PartFuncKeyData, CurData.KeyMain);
		}
	}
	
	/**
	 * Collects, in database order, keys whose trimmed KeyMain equals GroupName ignoring case,
	 * skipping keys with a null or empty KeyMain and keys already placed. Each match is marked
	 * IsAdded on the shared FuncPGMData object, so a key is placed at most once and the leftover
	 * pass in CreateFuncKeyList treats it as done.
	 */
	private List<FuncPGMData> GetFunctionByGroup(String GroupName, List<FuncPGMData> AllData)
	{
		List<FuncPGMData> NewData = new ArrayList<FunctionDB.FuncPGMData>();
		
		Iterator<FuncPGMData> ite = AllData.iterator();
		while(ite.hasNext())
		{
			FuncPGMData CurData = ite.next();
	    	if(CurData.IsAdded == true)
	    		continue;
	    	if(StringUtils.isNullOrEmpty(CurData.KeyMain) == false)
	    	{
		    	if(GroupName.equalsIgnoreCase(CurData.KeyMain.trim()))
		    	{
		    		CurData.IsAdded = true;
		    		NewData.add(CurData);
		    	}
	    	}
		}
		
		return NewData;
	}

	/**
	 * Adds one row per key; only the first row shows the group name, and later rows get an empty
	 * guide column of the same width. The key view holds the record number in DispDtl, the row
	 * number in SepDtl and the function code, with ItemLevel 0 marking a selectable key. A key
	 * with a link gets a second view on the row with ItemLevel 1 and code 0, which onClick treats
	 * as a jump.
	 */
	private int AddFunctionKeys(int LastID, List<FuncPGMData> PartFuncKeyData, String GroupName)
	{
		Iterator<FuncPGMData> iterator;
		RegView  KeyView;
		LinearLayout GuideLayout; 
		FuncPGMData KeyData = null;
		RegView  LinkView;
		
		iterator = PartFuncKeyData.iterator();
		while(iterator.hasNext())
		{
			KeyView = new RegView(this);
			KeyData = iterator.next();
			GuideLayout = AddNextLine(GroupName);
			if(GroupName != null)
			{
				GroupName = null;
			}
			
			KeyView.setOnClickListener(this);
			KeyView.setTextSize(ScreenPos.FUNCPGMTEXTSIZE);
			KeyView.setText(CreateStringEntry(String.valueOf(KeyData.FunctionCode), KeyData.KeyName.trim()));
			KeyView.DispDtl = KeyData.DBRecNo;
			KeyView.SepDtl = Counter++;
			KeyView.DetailItem.FunctionCode = KeyData.FunctionCode;
			KeyView.DetailItem.ItemLevel = 0;
			KeyView.setId(LastID++);
			GuideLayout.addView(KeyView,  new RelativeLayout.LayoutParams(KeyTextSize, RelativeLayout.LayoutParams.WRAP_CONTENT));  

			if(KeyData.KeyLink.trim().length() > 0)
			{
				LinkView = new RegView(this);
				LinkView.setOnClickListener(this);
				LinkView.setTextSize(ScreenPos.FUNCPGMTEXTSIZE);
				LinkView.setText(KeyData.KeyLink.trim());
				LinkView.DispDtl = 0;
				LinkView.DetailItem.FunctionCode = 0;
				LinkView.DetailItem.ItemLevel = 1;
				LinkView.setId(LastID++);
				GuideLayout.addView(LinkView,  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));  
			}
		}
		
    	// Each key takes one id and each link one more: starting at 500, two keys with one link
    	// use 500 to 502 and return 503.
    	return LastID;
	}

	/**
	 * Builds the entry text: '#', the code right-aligned in three zero-padded digits, two spaces,
	 * then ItemText from position 6. For example, code 7 gives "#007", two spaces and the text.
	 * The spinner reads the code back from characters 1 to 3, so this layout must stay fixed.
	 */
	private String CreateStringEntry(String KeyCode, String ItemText)
	{
		StringBuffer EntryText = new StringBuffer();
		int KeyNo = 0;

		EntryText.append(new char[]{'#','0','0','0',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' '});
		if(KeyCode.length() <= 3)
		{
			// Replacing from 4 minus the code length up to 14 keeps '#' and the needed zeros, puts
			// the code at positions 1 to 3 and removes ten pad characters; a code longer than
			// three digits leaves "#000".
			EntryText.replace(4 - KeyCode.length(), 14, KeyCode);
		}
		
		KeyNo = EntryText.length();
		// A length of 24 or more becomes 20, so ItemText replaces up to 20 characters from
		// position 6. StringBuffer.replace cuts an end past the buffer to its length, and any pad
		// spaces left stay after the text.
		if(KeyNo >=24)
		{
			KeyNo = 20;
		}
		EntryText.replace(6, KeyNo+6, ItemText);
		return EntryText.toString(); 
	}

	/**
	 * Shows every key type from FuncKeysDB, after a no-link entry, in a spinner added with zero
	 * size and opened at once, so only its dropdown is seen. Customer, account, inquiry and adjust
	 * keys appear only with the customer spec, and order entry only with the bakery spec; every
	 * other code is listed.
	 */
	private void ShowAllNewFuncKeys()
	{
		RelativeLayout.LayoutParams ScrollAreaLayout;
		LayoutParams SpinnerLayout;
		List<String> Layout = new ArrayList<String>();
		FuncKeyData EmptyKey = new FuncKeyData();
		EmptyKey.ItemText = SysMsg.GetPGMText(SysMsg.PGM_NOLINK); 
		
		RelativeLayout FuncKeyArea = new RelativeLayout(this);
		ScrollAreaLayout = new RelativeLayout.LayoutParams(DispWidth, ScrollAreaHeight);
		ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.HeadLineID));
		ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		FuncKeyArea.setId(PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID) + 1000);
		MainLayout.addView(FuncKeyArea, ScrollAreaLayout);

		Spinner Select = new Spinner(this);
		SpinnerLayout = new RelativeLayout.LayoutParams(0, 0);
		SpinnerLayout.addRule(RelativeLayout.BELOW, InitScreenID.GetScreenID(InitScreenID.LanguageSpinner));
		SpinnerLayout.addRule(RelativeLayout.RIGHT_OF, InitScreenID.GetScreenID(InitScreenID.LanguageGiudeID)); 
		Select.setId(PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID) + 1001);
		MainLayout.addView(Select, SpinnerLayout);		
		
		List<String> Categories = new ArrayList<String>();
		FuncKeysDB KeyDB = new FuncKeysDB();
		List<FuncKeyData> AllData = KeyDB.GetAllFuncKeyData();
		// The no-link entry goes first, so it is the item selected when the adapter is set.
		AllData.add(0, EmptyKey);
		Iterator<FuncKeyData> iterator = AllData.iterator();
		FuncKeyData MyKeyData = null;
		while(iterator.hasNext())
		{
			MyKeyData = iterator.next();
			switch(MyKeyData.FunctionCode)
			{
			case FuncCode.FC_CUSTOMER:
			case FuncCode.FC_ACCOUNT:
			case FuncCode.FC_INQUIRY:
			case FuncCode.FC_ADJUST:
				if(DevDefine.HasCustomerSpec() == true)
				{
					Layout.add(CreateStringEntry(String.valueOf(MyKeyData.FunctionCode).trim(), MyKeyData.ItemText.trim()));
				}
				break;
			case FuncCode.FC_ORDERENTRY:
				if(DevDefine.HasBakerySpec() == true)
				{
					Layout.add(CreateStringEntry(String.valueOf(MyKeyData.FunctionCode).trim(), MyKeyData.ItemText.trim()));
				}
				break;
			default:
				Layout.add(CreateStringEntry(String.valueOf(MyKeyData.FunctionCode).trim(), MyKeyData.ItemText.trim()));
				break;
			}
    	}
		

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Select.setAdapter(dataAdapter);
		
		// the first selection event comes from setting the adapter and is ignored
		IsFirst = true;
		Select.setOnItemSelectedListener(new OnItemSelectedListener()
	    { 
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
			{
				if(IsFirst == true)
				{
					IsFirst = false;
				}
				else
				{
					// A real choice removes the spinner, reads the code from characters 1 to 3 of
					// the entry, looks up that key type and opens FuncKeySet with record number 0
					// instead of an existing DBRecNo.
					MainLayout.removeView(Select);
					EBCD KeyCode = new EBCD();
					KeyCode.fromFormatedString(Select.getSelectedItem().toString().substring(1, 4).getBytes());
					FuncKeysDB KeyDB = new FuncKeysDB();
					FuncKeyData MyKeyData = KeyDB.GetKeyBoardFuncCode(KeyCode.GetInt());
					Intent intent = new Intent(MainActivity.getMainContext(), FuncKeySet.class);
					intent.putExtra("FuncKey", MyKeyData.FunctionCode);
					intent.putExtra("DBRecNo", 0);
					startActivityForResult(intent, 1);
				}
			} 
			
			public void onNothingSelected(AdapterView<?> parent) 
			{
			}
	    });

		// Opens the dropdown right away.
		Select.performClick();
	}
	
	/**
	 * Tapping the selected key again starts programming; any other tap first restores the previous
	 * selection's colours and clears LastTouchID.
	 */
	@Override
	public void onClick(View v) 
	{
		KeyButton KeyEffect = new KeyButton(this);
		KeyEffect.DoKeyClick();

		RegView TouchView = (RegView) ScrollViewLayout.findViewById(v.getId());
		if(LastTouchID == v.getId())
		{
			StartProgramming();
		}
		else
		{
			if(LastTouchID != 0)
			{
				RegView LastView = (RegView) ScrollViewLayout.findViewById(LastTouchID);
				if(LastView != null)
				{
					// This grey is the screen background set in onCreate.
					LastView.setBackgroundColor(-2894893);
					LastView.setTextColor(Color.BLACK);
				}
				LastTouchID = 0;	    		
	    	}
			
			if(TouchView != null)
			{
				final int ItemHeight = TouchView.getLayout().getHeight();
				LogCat.LogInfo("Scroll " + ItemHeight + " " + ScrollArea.getScrollY());
		    	if(TouchView.DetailItem.ItemLevel > 0)
		    	{
		    		// a link entry scrolls to the group it points to
		    		String TouchString = TouchView.getText().toString().trim();
		    		// The search starts after this view's SepDtl and stops at the first placed key
		    		// whose KeyMain matches the link text; that key's index in AllFuncKeyData is
		    		// its row number.
		    		for(int i = TouchView.SepDtl+1; i<AllFuncKeyData.size(); i++)
		    		{
		    			if(TouchString.equalsIgnoreCase(AllFuncKeyData.get(i).KeyMain.trim()))
		    			{
		    				final int NextPos = i;
		    				Handler handler = new Handler();
		    			    // The scroll runs 100 ms later, posted to this thread's looper.
		    			    handler.postDelayed(new Runnable()
		                    { 
		                      
		                      public void run() 
		                      {
		    					int NewScrollPos = (NextPos * ItemHeight); 
		    					// Scrolls only with more than 10 placed keys. The target is the
		    					// row number times the row height, and past the last ten rows it
		    					// jumps to the full list height. With 30 keys of height 40, row 25
		    					// gives 1000, which is above 800, so 1200 is used.
		    					if(AllFuncKeyData.size() - 10 > 0)
		    					{
			    					if(NewScrollPos > ((AllFuncKeyData.size() - 10) * ItemHeight))
				    					NewScrollPos = AllFuncKeyData.size() * ItemHeight;
			    					LogCat.LogInfo("Scroll to" + NextPos + " " + NewScrollPos);
			    					ScrollArea.scrollTo(ScrollArea.getScrollX(), NewScrollPos);
		    					}
		                      }
		    			    } , 100);

		    				break;
		    			}
		    		}
		    	}
		    	else
		    	{
		    		// Only key views become selected; the black row marks the choice for Edit and
		    		// for the second tap.
		    		TouchView.setBackgroundColor(Color.BLACK);
		    		TouchView.setTextColor(Color.WHITE);
		    		LastTouchID = v.getId();
		    	}
			}
		}
	}

	/**
	 * Opens FuncKeySet for the selected row with its function code and record number, using
	 * request code 1. LastTouchID must name a view in the scroll area. onActivityResult then
	 * rebuilds the list when the result is RESULT_FIRST_USER.
	 */
	private void StartProgramming()
	{
		RegView TouchView = (RegView) ScrollViewLayout.findViewById(LastTouchID);
		Intent intent = new Intent(MainActivity.getMainContext(), FuncKeySet.class);
		  intent.putExtra("FuncKey", TouchView.DetailItem.FunctionCode);
		  intent.putExtra("DBRecNo", TouchView.DispDtl);
		  this.startActivityForResult(intent,1);
	}
	
	@Override
	public LinearLayout AddNextLine(String Text)
	{
		// a new row starts with the group name, or with an empty guide column
		LinearLayout GuideLayout = new LinearLayout(this);
		GuideLayout.setOrientation(LinearLayout.HORIZONTAL);
		GuideLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		GuideLayout.setFocusableInTouchMode(true);
		ScrollViewLayout.addView(GuideLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		if(Text != null)
		{
			TextView DummyView = new TextView(this);
			// The 10-pixel spacer plus a label GuideAreaWidth minus 10 wide take the same width as
			// the empty column below, so key columns line up across rows.
			GuideLayout.addView(DummyView, new RelativeLayout.LayoutParams(10, RelativeLayout.LayoutParams.WRAP_CONTENT));
			RegView KeyView = new RegView(this);
			KeyView.setTextSize(ScreenPos.FUNCPGMTEXTSIZE);
			KeyView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			KeyView.setText(Text);
			GuideLayout.addView(KeyView, new RelativeLayout.LayoutParams(GuideAreaWidth - 10, RelativeLayout.LayoutParams.WRAP_CONTENT));
		}
		else
		{
			TextView TextGuide = new TextView(this);
			GuideLayout.addView(TextGuide, new RelativeLayout.LayoutParams(GuideAreaWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));			
		}
		return GuideLayout;
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		RegView ItemView = (RegView) ScrollViewLayout.findViewById(LastTouchID);
		if(ItemView != null)
		{
			int DBRecNo = ItemView.DispDtl;
		}
		// Registers again on every resume, so device input comes back to this screen after
		// FuncKeySet returns.
		DevicePGMTable.SetResponce(this);
	}

	/*******************************************************************************************/
	/*                          RspFunc methods                                                */
	/*******************************************************************************************/
	@Override
	public int ExecuteScanner(String EANCode) 
	{
		// Scanned codes are refused with a wrong-mode error, and Dallas and NFC input below are
		// handled the same way.
		return ErrorNo.ERR_WRONGMODE;
	}

	@Override
	public int ExecuteDallasKey(String DallasID) 
	{
		return ErrorNo.ERR_WRONGMODE;
	}

	@Override
	public int ExecuteNFCKey(String NFCID) 
	{	
		return ErrorNo.ERR_WRONGMODE;
	}

	@Override
	public Context GetMainContext() 
	{
		// Gives RspFunc callers this activity as context and its main layout for drawing.
		return this;
	}

	@Override
	public RelativeLayout GetMainLayout() 
	{
		return MainLayout;
	}

	@Override
	public int ExecuteDelButton() 
	{
		// The delete and break buttons do nothing here and report 0.
		return 0;
	}

	@Override
	public int ExecuteBreakButton() 
	{
		return 0;
	}
	
}
