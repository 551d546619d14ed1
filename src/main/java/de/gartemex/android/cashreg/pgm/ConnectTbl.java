/*
 * Shows every connection record from ConnectionTblDB as a list of tappable rows, with Cancel, Edit
 * and Delete keys below it, on a PGMDisplay screen. CreateConnectedECR builds one row per record,
 * stores the record number in the row's DispDtl and gives each row a view ID counting up from
 * EndID+1. SetTouchSelect keeps the highlighted row in LastTouchPos. A second tap on the same row,
 * or the Edit key, opens ConnectSetting for that record, and a RESULT_FIRST_USER result rebuilds
 * the list. ExecuteDelButton journals and deletes the selected record, then rebuilds the list.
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

import de.gartemex.android.cashreg.NetCheckTrack.DoNetCheckTrack;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.pgm.journal.ConnectionJournal;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

/*** 
 * Cashreg Display class to display the table of connected ECRs
 * @category Main
 */
public class ConnectTbl extends PGMDisplay implements View.OnClickListener, RspFunc  
{
	/**
	 * Number of keys sharing the key line; each key is (DispWidth-24)/MAXKEYNO wide, so a width of
	 * 1024 gives 1000/3 = 333.
	 */
	private final int MAXKEYNO = 3;
	/**
	 * View ID of the highlighted row, or 0 when no row is highlighted; Edit, Delete and
	 * ExecuteDelButton all read it to find the selected row.
	 */
	private int LastTouchPos = 0;
	
	private ErrorGuide PGMErrorGuide;

	/**
	 * Replaced by a fresh list from the database on every CreateConnectedECR call.
	 */
	List<ConnectionTblDB.ConnectData> AllConnectedECR  = new ArrayList<ConnectionTblDB.ConnectData>();

	
	public ConnectTbl()
	{
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // Android only accepts a window feature request before setContentView, so this order is
        // required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.main);
        MainLayout = (RelativeLayout) findViewById(R.id.MainScreen);
        
        MainLayout.setBackgroundColor(-2894893);
        NavigationBar.DoHideSysBar(this,  findViewById(R.id.MainScreen));
        
		// ErrorGuide draws its messages into MainLayout, so MainLayout must be looked up first.
		PGMErrorGuide = new ErrorGuide(this, MainLayout);

		MyContext = this;
		
		// Registers this screen with DevicePGMTable as its RspFunc, whose Execute methods are
		// implemented at the end of this class.
		DevicePGMTable.SetResponce(this);
		
		CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_CONNECT));
        // The scroll area gets the full height minus the head line and the key line, so the key
        // line placed below it still fits on screen.
        CreateHorizontalScrollArea(DispWidth,DispHeight-ScreenPos.HeadLineSize-ScreenPos.KeyLineSize);
        // The key area anchors itself BELOW the scroll area's screen ID, so the scroll area must
        // exist first.
        CreateKeyButtonArea();
        CreateConnectedECR();
     }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		super.onActivityResult(requestCode, resultCode, data);
     	
		// Only a RESULT_FIRST_USER result rebuilds the list; any other result leaves the rows and
		// the selection as they were.
		if (resultCode == RESULT_FIRST_USER)
		{
         	// LastTouchPos must be cleared before the rebuild, because CreateConnectedECR ends by
         	// selecting the first row; if that ID were still stored, SetTouchSelect would treat it
         	// as a second tap and open ConnectSetting again.
         	LastTouchPos = 0;
         	ScrollViewLayout.removeAllViews();
        	CreateConnectedECR();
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
            	new KeyButton(MyContext).DoKeyClick();

            	// Leaving the screen calls both DoNetCheckTrack setters before finish, the same
            	// pair ExecuteDelButton calls after a deletion.
            	new DoNetCheckTrack().SetCheckTrackMaster();
            	new DoNetCheckTrack().SetCLerkInterruptkMaster();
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
				if (LastTouchPos!=0)
				{
					// The row's DispDtl holds the database record number used to fetch its
					// connection data.
					RegView LastView = (RegView)ScrollViewLayout.findViewById(LastTouchPos);
					
					if (LastView!=null)
					{
						ConnectionTblDB              SetDB    =  new ConnectionTblDB();
						ConnectionTblDB.ConnectData  ECRData  = SetDB.GetConnectDataByRecNo(LastView.DispDtl);
						// This key never deletes anything, it only shows a message. Record 1 gets
						// ERR_CONNECT_DELETE. Other records get ERR_CONNECT_DEL_CONFIRM when
						// Has_AllECR_Cleared or IsSmallMobileApp is set, and
						// ERR_NO_Z_TO_DELETE_ECR otherwise.
						if (ECRData.DBRecNo != 1)
						{
							if (MainActivity.Has_AllECR_Cleared || MainActivity.IsSmallMobileApp)
							{
								PGMErrorGuide.CreateError(ErrorNo.ERR_CONNECT_DEL_CONFIRM);
							}
							else
							{
								PGMErrorGuide.CreateError(ErrorNo.ERR_NO_Z_TO_DELETE_ECR);
							}
						}
						else
						{
							// the local ECR record cannot be deleted
							PGMErrorGuide.CreateError(ErrorNo.ERR_CONNECT_DELETE);
						}
					}
					else
					{
						PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_NOLINESELECT);
					} 
				}
				else
				{
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_NOLINESELECT);
				}
			 }
		});
	}

	private void CreateConnectedECR()
    {
		Iterator<ConnectionTblDB.ConnectData> ite;
    	int  LastID;
    	
    	AllConnectedECR = new ConnectionTblDB().GetAllConnectData();
    	ite = AllConnectedECR.iterator();
    	// Row IDs start one above the EndID screen ID and count up, so if that ID is 100 the rows
    	// get 101, 102, 103.
    	LastID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID)+1;
    	while (ite.hasNext())
    	{
    		RegView             MsgView;
      		StringBuffer        MsgString;
    		
    		MsgView   = new RegView(this);
    		MsgString = new StringBuffer(24);
    		ConnectionTblDB.ConnectData ECRData = ite.next();
    		MsgString.append(ECRData.ECRName.trim());
    		// Pads the trimmed name with spaces to 24 characters so the values after it line up;
    		// "Bar" gets 21 spaces, and a name of 24 characters or more keeps its own length.
    		for(int i = MsgString.length();i < 24;i++)
    			MsgString.append(' ');
    		
    		MsgView.setOnClickListener(this);
         	if (ModelSupport.getInstance().IsVerticalPGM())
        	{
        		MsgView.setTextSize(ScreenPos.ListTextSize);
        	}
        	else
        	{
        		MsgView.setTextSize(ScreenPos.SelectTextHigth);
        	}
    		// When GetDigitData(1, 1) is above zero, its value is printed after the padded name;
    		// otherwise six spaces follow instead.
    		if (ECRData.PGM.GetDigitData(1, 1)>0)
    		{
    			MsgView.setText("  "+MsgString+"   "+String.valueOf(ECRData.PGM.GetDigitData(1, 1))+"  ");
    		}
    		else
    		{
    			MsgView.setText("  "+MsgString+"      ");
    		}
    		MsgView.setId(LastID++);
    		// DispDtl keeps the record number that StartProgramming, the Delete key and
    		// ExecuteDelButton use.
    		MsgView.DispDtl            = ECRData.DBRecNo;
    		MsgView.DetailItem.ItemName    = ECRData.ECRName;
    		ScrollViewLayout.addView(MsgView,new RelativeLayout.LayoutParams(
    				RelativeLayout.LayoutParams.WRAP_CONTENT,
    				RelativeLayout.LayoutParams.WRAP_CONTENT
    				));
    	}
		// Highlights the first row; with an empty list no view has that ID, so nothing is
		// selected.
		SetTouchSelect(PGMScreenIds.GetScreenID(PGMScreenIds.EndID)+1);
    }
    
    /**
     * Opens ConnectSetting for the highlighted row with its record number as extra "ConnectID" and
     * request code 1; onActivityResult then rebuilds the list on RESULT_FIRST_USER.
     */
    private void StartProgramming()
    {
    	Intent intent;
    	
    	RegView TouchView = (RegView)ScrollViewLayout.findViewById(LastTouchPos);

    	intent = new Intent(MainActivity.getMainContext(), ConnectSetting.class);
    	intent.putExtra("ConnectID"	  , TouchView.DispDtl);	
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
   					// before the new row is shown in inverted colours.
   					LastView.setBackgroundColor(-2894893);
   	   				LastView.setTextColor(Color.BLACK);
   	   			}
   	   			LastTouchPos = 0;
   	    	}
    		RegView TouchView = (RegView)ScrollViewLayout.findViewById(ID);
   			// When ID names no row, for example in an empty list, LastTouchPos stays 0.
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
        // Re-registers on every resume, not only in onCreate, so this screen is the DevicePGMTable
        // handler again when it comes back to the foreground.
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
		// Record 1 is skipped here as well, so the local ECR record cannot be removed this way;
		// the method returns 0 in every case.
		if (LastView!=null && LastView.DispDtl != 1)
		{
			// The deletion is written to the journal before the record is removed from
			// ConnectionTblDB.
			new ConnectionJournal().StoreDelete(LastView.DispDtl);
			new ConnectionTblDB().DeleteData(LastView.DispDtl);
			// Cleared before the rebuild for the same reason as in onActivityResult.
			LastTouchPos = 0;
	    	ScrollViewLayout.removeAllViews();
	    	CreateConnectedECR();
        	new DoNetCheckTrack().SetCheckTrackMaster();
        	new DoNetCheckTrack().SetCLerkInterruptkMaster();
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
