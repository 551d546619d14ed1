/*
 * Lists every customer group from CustomerGroupDB as tappable rows, with Cancel, Edit, Delete and
 * New keys, on a PGMDisplay screen. CreateCustGroupSelection builds one row per group, stores the
 * trimmed name on each row and tracks the highest group ID in LastCustID. A second tap on the
 * highlighted row, or the Edit key, opens CustGroupSetting with that name, while New opens it with
 * an empty name. Both pass LastCustID, and a RESULT_FIRST_USER result rebuilds the list.
 * ExecuteDelButton looks the selected group up by name, deletes it and rebuilds.
 */
package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.customer.CustomerGroupDB;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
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

/*** 
 * Cashreg Display class to display the customer group table
 * @category Main
 */
public class CustomerGroupTable extends PGMDisplay implements View.OnClickListener, RspFunc  
{
	/**
	 * Four keys share the key line; each is (DispWidth-24)/4 wide, so a width of 1024 gives 250.
	 */
	private final int MAXKEYNO = 4;
	/**
	 * View ID of the highlighted row, or 0 when no row is highlighted.
	 */
	private int LastTouchPos = 0;
	/**
	 * Highest group ID found in the last list build, or 0 when there are no groups; both Edit and
	 * New pass it to CustGroupSetting.
	 */
	private int LastCustID   = 0;
	
	private ErrorGuide PGMErrorGuide;

	/**
	 * Replaced by a fresh list from the database on every CreateCustGroupSelection call.
	 */
	List<CustomerGroupDB.CustGroupData> AllData  = new ArrayList<CustomerGroupDB.CustGroupData>();
	
	public CustomerGroupTable()
	{
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.main);
        MainLayout = (RelativeLayout) findViewById(R.id.MainScreen);
        
        MainLayout.setBackgroundColor(-2894893);
        NavigationBar.DoHideSysBar(this,  findViewById(R.id.MainScreen));
        
		// ErrorGuide draws into MainLayout, so MainLayout must be looked up first.
		PGMErrorGuide = new ErrorGuide(this, MainLayout);

		MyContext = this;
		
		// Registers this screen with DevicePGMTable as its RspFunc, whose Execute methods are at
		// the end of this class.
		DevicePGMTable.SetResponce(this);
		
		CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_GROUP));
        CreateHorizontalScrollArea(DispWidth,DispHeight-ScreenPos.HeadLineSize-ScreenPos.KeyLineSize);
        // The key area anchors itself BELOW the scroll area's screen ID, so the scroll area must
        // be created before it.
        CreateKeyButtonArea();
        CreateCustGroupSelection();
     }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		super.onActivityResult(requestCode, resultCode, data);
     	
		// Only a RESULT_FIRST_USER result rebuilds the list; any other result keeps the rows and
		// the selection.
		if (resultCode == RESULT_FIRST_USER)
		{
         	// Must be reset before the rebuild, because SetTouchSelect at the end of
         	// CreateCustGroupSelection would otherwise see the same ID as a second tap and reopen
         	// CustGroupSetting.
         	LastTouchPos = 0;
         	ScrollViewLayout.removeAllViews();
        	CreateCustGroupSelection();
		}

		NavigationBar.DoHideSysBar(this,  findViewById(R.id.MainScreen));
    }

    /***
     * Create the Key Button at the end of the Screen
     */
	private void CreateKeyButtonArea()
	{
		Button CancelButton;
		Button ItemEdit;
		Button DeleteButton;
		Button NewButton;
		
		KeyButtonLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(
				DispWidth,
				ScreenPos.KeyLineSize
				);
		ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
		ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
		MainLayout.addView(KeyButtonLayout,ScrollAreaLayout);

		//Create Cancel-Button
		CancelButton = new ExtButton(this);
		RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams(
				(DispWidth-24)/MAXKEYNO,
				ScreenPos.KeySizeHeigth
				);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
		ButtonLayout.setMargins(8, 5, 0, 0);
		CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
		CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		KeyButtonLayout.addView(CancelButton,ButtonLayout);
		CancelButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
            	// Cancel only plays the key click and closes the screen.
            	new KeyButton(MyContext).DoKeyClick();
     			finish();
			}
		});
		//Create Edit-Button
		ItemEdit = new ExtButton(this);
		RelativeLayout.LayoutParams EditLayout = new RelativeLayout.LayoutParams(
				(DispWidth-24)/MAXKEYNO,
				ScreenPos.KeySizeHeigth
				);
		EditLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		EditLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		EditLayout.setMargins(8, 5, 0, 0);
		ItemEdit.setText(SysMsg.GetPGMText(SysMsg.PGM_EDIT));
		ItemEdit.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_EDIT_ID));
		KeyButtonLayout.addView(ItemEdit,EditLayout);
		ItemEdit.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
            	new KeyButton(MyContext).DoKeyClick();
				// Edit needs a highlighted row; without one only ERR_PGMSELECT is shown.
				if (LastTouchPos!=0)
				{
			       	StartProgramming();
				}
				else
				{
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGMSELECT);
				}
			 }
		});
		//Create Delete-Button
		DeleteButton = new ExtButton(this);
		RelativeLayout.LayoutParams DeleteLayout = new RelativeLayout.LayoutParams(
				(DispWidth-24)/MAXKEYNO,
				ScreenPos.KeySizeHeigth
				);
		DeleteLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		DeleteLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_EDIT_ID));
		DeleteLayout.setMargins(8, 5, 0, 0);
		DeleteButton.setText(SysMsg.GetPGMText(SysMsg.PGM_DEL));
		DeleteButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
		KeyButtonLayout.addView(DeleteButton,DeleteLayout);
		DeleteButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
            	new KeyButton(MyContext).DoKeyClick();
				PGMErrorGuide.ClearError();
				// This key only shows a message: ERR_PGM_NOLINESELECT without a selection and
				// ERR_PGM_DEL_CONFIRM with one; the deletion itself is done in ExecuteDelButton.
				if (LastTouchPos==0)
				{
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_NOLINESELECT);
				}
				else
				{
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_DEL_CONFIRM);
				}
			 }
		});
		//Create New-Button
		NewButton = new ExtButton(this);
		RelativeLayout.LayoutParams NewLayout = new RelativeLayout.LayoutParams(
				(DispWidth-24)/MAXKEYNO,
				ScreenPos.KeySizeHeigth
				);
		NewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		NewLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
		NewLayout.setMargins(8, 5, 0, 0);
		NewButton.setText(SysMsg.GetPGMText(SysMsg.PGM_INSERT));
		NewButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
		KeyButtonLayout.addView(NewButton,NewLayout);
		NewButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
            	new KeyButton(MyContext).DoKeyClick();
				PGMErrorGuide.ClearError();
				// an empty group name opens the setting for a new group
				Intent intent = new Intent(MainActivity.getMainContext(), CustGroupSetting.class);
				intent.putExtra("CustDataID" 	, ""); 
				// LastCustID comes from the most recent list build.
				intent.putExtra("LastCustID" 	, LastCustID);
				startActivityForResult(intent, 1);
			}
		});
	}

	private void CreateCustGroupSelection()
    {
		Iterator<CustomerGroupDB.CustGroupData> ite;
    	int  LastID;
    	
    	AllData = new CustomerGroupDB().GetAllGroupData();
    	ite = AllData.iterator();
    	LastID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID)+1;
    	// Reset so that each rebuild works out the maximum from scratch; with group IDs 3, 7 and 5
    	// it ends at 7.
    	LastCustID = 0; 
    	while (ite.hasNext())
    	{
    		RegView             MsgView;
      		StringBuffer        MsgString;
    		
    		MsgView   = new RegView(this);
    		MsgString = new StringBuffer(24);
    		CustomerGroupDB.CustGroupData RepData = ite.next();
    		// Pads the trimmed name to 24 characters with spaces; longer names keep their own
    		// length.
    		MsgString.append(RepData.Name.trim());
    		for(int i = MsgString.length();i < 24;i++)
    			MsgString.append(' ');
    		
    		MsgView.setOnClickListener(this);
        	MsgView.setTextSize(ScreenPos.SelectTextHigth);
    		MsgView.setText(MsgString);
    		MsgView.setId(LastID++);
    		// Stores the trimmed group name, which Edit passes as CustDataID and ExecuteDelButton
    		// uses to look the group up.
    		MsgView.DetailItem.ItemName    = MsgString.toString().trim();
    		if (LastCustID<RepData.ID)
    			LastCustID = RepData.ID; 
    		ScrollViewLayout.addView(MsgView,new RelativeLayout.LayoutParams(
    				RelativeLayout.LayoutParams.WRAP_CONTENT,
    				RelativeLayout.LayoutParams.WRAP_CONTENT
    				));
    	}
		// Highlights the first row; with no groups no view has that ID, so nothing is selected.
		SetTouchSelect(PGMScreenIds.GetScreenID(PGMScreenIds.EndID)+1);
    }
    
    /**
     * Opens CustGroupSetting for the highlighted row with its name as "CustDataID", the current
     * LastCustID and request code 1.
     */
    private void StartProgramming()
    {
    	Intent intent;
    	
    	RegView TouchView = (RegView)ScrollViewLayout.findViewById(LastTouchPos);

    	intent = new Intent(MainActivity.getMainContext(), CustGroupSetting.class);
    	intent.putExtra("CustDataID" , TouchView.DetailItem.ItemName);	
		intent.putExtra("LastCustID" , LastCustID);	
    	this.startActivityForResult(intent, 1);			
    }

    private void SetTouchSelect(int ID)
    {
    	// A tap on the row that is already highlighted opens its settings instead of selecting it
    	// again.
    	if (LastTouchPos==ID)
    	{
    		StartProgramming();
    	}
    	else
    	{
    		if (LastTouchPos!=0)
   	    	{
 	   			RegView LastView = (RegView)ScrollViewLayout.findViewById(LastTouchPos);
   	   			if (LastView!=null)
   	   			{
   					// Gives the previous row back the screen's background value and black text
   					// before the new row is shown inverted.
   					LastView.setBackgroundColor(-2894893);
   	   				LastView.setTextColor(Color.BLACK);
   	   			}
   	   			LastTouchPos = 0;
   	    	}
    		RegView TouchView = (RegView)ScrollViewLayout.findViewById(ID);
   			// When ID names no row, LastTouchPos stays 0.
   			if (TouchView!=null)
   			{
				TouchView.setBackgroundColor(Color.BLACK);
				TouchView.setTextColor(Color.WHITE);
				LastTouchPos = ID;
   			}   		
    	}
    }     

    @Override
    public void onResume()
    {
        super.onResume();
        // Re-registers on every resume, so this screen is the DevicePGMTable handler again when it
        // returns to the foreground.
        DevicePGMTable.SetResponce(this);
    }
    
    public void onClick(View v)
     {
    	 // All rows share this listener, and the view ID tells which row was tapped.
    	 SetTouchSelect(v.getId());
     }
    
     /**
      * Scanner input is not handled in this table
      * @param EANCode
      * @return Status-Value
      */
     public int ExecuteScanner(String EANCode)
     {
    	return ErrorNo.ERR_WRONGMODE;
     }

     public int ExecuteDallasKey(String DallasID)
     {
    	 // Dallas key input is rejected in the same way as scanner input.
    	 return ErrorNo.ERR_WRONGMODE;
     }

     public int ExecuteNFCKey(String NFCID) 
 	 {
 		 return ErrorNo.ERR_WRONGMODE;
 	 }

    /***
     * Return the context of this display
     * @return Context
     */
	public Context GetMainContext() 
	{
		return this;
	}

	/***
	 * Return the MainLayout to recieve the focus for the VR vocie command
	 * @return MainLayout
	 */
	public RelativeLayout GetMainLayout() 
	{
		return MainLayout;
	}
    
   /**
    * Handle the Delete button pressed from the voice recognition
    * @return 0
    */
	public int ExecuteDelButton() 
	{
		PGMErrorGuide.ClearError();
		RegView LastView = (RegView)ScrollViewLayout.findViewById(LastTouchPos);
		// The group is found by the row's stored name, not by an ID, and then deleted; with no
		// highlighted row nothing changes, and 0 is returned either way.
		if (LastView!=null)
		{
	    	CustomerGroupDB                CustDB  = new CustomerGroupDB();
			//Read the customer group by name
			CustomerGroupDB.CustGroupData  SetData = new CustomerGroupDB().GetGroupByName(LastView.DetailItem.ItemName);	
			CustDB.DeleteData(SetData);
			// Cleared before the rebuild so the first-row selection is not taken for a second tap.
			LastTouchPos = 0;
			ScrollViewLayout.removeAllViews();
			CreateCustGroupSelection();
		}
		return 0;
	}
	
	/**
	 * Handle the Break button pressed from the voice recognition
	 * @return 0
	 */
	public int ExecuteBreakButton() 
	{
		PGMErrorGuide.ClearError();
		return 0;
	}
}
