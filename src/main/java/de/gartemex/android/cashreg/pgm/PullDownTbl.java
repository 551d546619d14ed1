/*
 * Lists every pull-down list name from PullDownDB as a selectable row in a scroll area, above four
 * keys: Cancel, Edit, Delete and Insert. Tapping a row highlights it and records its view id in
 * LastTouchPos. Tapping the highlighted row again, or pressing Edit, opens PullDownSetting with
 * that row's name, while Insert opens it with an empty name. Delete only raises a confirmation
 * error; the deletion itself runs in ExecuteDelButton, which this screen receives because it
 * registers itself with DevicePGMTable. A return from PullDownSetting with RESULT_FIRST_USER, or a
 * completed delete, rebuilds the list and selects the first row.
 */
package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.system.PullDownDB;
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
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class PullDownTbl extends PGMDisplay 
	implements View.OnClickListener, RspFunc {

	/**
	 * The number of keys across the key row; the key width is divided by it.
	 */
	private final int MAXKEYNO = 4;
	private ErrorGuide PGMErrorGuide;
	/**
	 * View id of the highlighted row; 0 means that nothing is selected.
	 */
	private int LastTouchPos = 0;
	/**
	 * Holds the records as last read in CreatePullDownSelection and is replaced on every rebuild.
	 */
	List<PullDownDB.PullDownData> AllPullDown = new ArrayList<PullDownDB.PullDownData>();

	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Call Main Create
		super.onCreate(savedInstanceState);

    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    	setContentView(R.layout.main);

    	MainLayout = (RelativeLayout) findViewById(R.id.MainScreen);
    	MainLayout.setBackgroundColor(0xffd3d3d3);
    	NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));
    	
		// Create Main Error GUIDE
    	PGMErrorGuide = new ErrorGuide(this, MainLayout);

    	MyContext = this;

    	// Registers this activity as the responder for device key callbacks such as
    	// ExecuteDelButton.
    	DevicePGMTable.SetResponce(this);
    			
    	CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_PULLDOWN));

    	// create scroll area for input lines
    	CreateHorizontalScrollArea(DispWidth, DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);
    	
    	CreateKeyButtonArea();
    	
    	CreatePullDownSelection();
    			
	} // end onCreate

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    	super.onActivityResult(requestCode, resultCode, data);

    	// rebuild the selection list
    	if(resultCode == RESULT_FIRST_USER) {
    		
       	    // Only RESULT_FIRST_USER triggers a rebuild. The selection is reset to 0 first, so
       	    // SetTouchSelect treats the first row as a new selection rather than as a second tap
       	    // that would reopen the editor. The old rows are removed so their ids can be handed
       	    // out again.
       	    LastTouchPos = 0;
    		ScrollViewLayout.removeAllViews();
        	CreatePullDownSelection();
    		
    	} // end resultCode

    	// The navigation bar is hidden again after any return, whatever the result code.
    	NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));

    } // end onActivityResult

	    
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
		int Width = (DispWidth - 24) / MAXKEYNO;

		// Set ScrollAreaLayout Layout
		RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(DispWidth, ScreenPos.KeyLineSize);
		ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
		ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);

		Button CancelButton = new ExtButton(this);
		RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams(Width, ScreenPos.KeySizeHeigth);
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
				finish();
			}
		});

		
		Button ItemEdit = new ExtButton(this);
		RelativeLayout.LayoutParams EditLayout = new RelativeLayout.LayoutParams(Width, ScreenPos.KeySizeHeigth);
		EditLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		// Each key is chained to the right of the previous key by id, so the ids set on Cancel,
		// Edit and Delete must stay distinct.
		EditLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		EditLayout.setMargins(8, 5, 0, 0);
		ItemEdit.setText(SysMsg.GetPGMText(SysMsg.PGM_EDIT));
		ItemEdit.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_EDIT_ID));
		KeyButtonLayout.addView(ItemEdit, EditLayout);
		ItemEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new KeyButton(MyContext).DoKeyClick();
				// Edit needs a selected row; when none is selected, the select error is shown
				// instead.
				if(LastTouchPos != 0)
					StartProgramming();
				else
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGMSELECT);
			}
		});

		Button DeleteButton = new ExtButton(this);
		RelativeLayout.LayoutParams DeleteLayout = new RelativeLayout.LayoutParams(Width, ScreenPos.KeySizeHeigth);
		DeleteLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		DeleteLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_EDIT_ID));
		DeleteLayout.setMargins(8, 5, 0, 0);
		DeleteButton.setText(SysMsg.GetPGMText(SysMsg.PGM_DEL));
		DeleteButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
		KeyButtonLayout.addView(DeleteButton, DeleteLayout);
		DeleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new KeyButton(MyContext).DoKeyClick();
				PGMErrorGuide.ClearError();
				if(LastTouchPos == 0) 
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_NOLINESELECT);
				else {
					// The delete key only shows a confirmation error; the records are removed
					// later in ExecuteDelButton.
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_DEL_CONFIRM);
				}

			}
		});
	

		Button NewButton = new ExtButton(this);
		RelativeLayout.LayoutParams NewLayout = new RelativeLayout.LayoutParams(Width, ScreenPos.KeySizeHeigth);
		NewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		NewLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
		NewLayout.setMargins(8, 5, 0, 0);
		NewButton.setText(SysMsg.GetPGMText(SysMsg.PGM_INSERT));
		NewButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
		KeyButtonLayout.addView(NewButton, NewLayout);
		NewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new KeyButton(MyContext).DoKeyClick();
				PGMErrorGuide.ClearError();
		        Intent intent = new Intent(MainActivity.getMainContext(), PullDownSetting.class);
		    	// An empty PullDataID starts PullDownSetting for a new list. Request code 1 is the
		    	// same as for editing, and onActivityResult does not check it.
		    	intent.putExtra("PullDataID", "" );
		    	startActivityForResult(intent, 1);
			}
		});

	} // end CreateKeyButtonArea

	 /**********************************************************************
	 *  FUNCTION
	 *      CreatePullDownSelection
	 *  DESCRIPTION
	 *         Create selection entries for all pull down lists.
	 *   
	 *  INPUT
	 *      none.
	 *  OUTPUT
	 *      none.
	 *  RETURN
	 *      none.
	 *      
	 */
	private void CreatePullDownSelection() {
		
		PullDownDB PD_DB = new PullDownDB(); 
		AllPullDown = PD_DB.GetAllPullDown();
		// Row ids count up from one above the EndID screen id; for example, three lists get
		// EndID+1, EndID+2 and EndID+3.
		int LastID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 1;
		
		for(PullDownDB.PullDownData RepData : AllPullDown) {
			RegView MsgView = new RegView(this);
			StringBuffer MsgString = new StringBuffer(24);
			MsgString.append(RepData.Name.trim());
			
			// Names shorter than 24 characters are padded with spaces to 24, while longer names
			// are kept whole because the buffer grows.
			for(int i = MsgString.length(); i < 24; i++)
				MsgString.append(' ');
				
			MsgView.setOnClickListener(this);
			MsgView.setTextSize(ScreenPos.SelectTextHigth);
			MsgView.setText(MsgString);
			MsgView.setId(LastID++);
			// The untrimmed name is kept on the view and serves as the key when editing or
			// deleting.
			MsgView.DetailItem.ItemName = RepData.Name;

			ScrollViewLayout.addView(MsgView, new RelativeLayout.LayoutParams(
    			 RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		} // end for

		// select the first entry
		SetTouchSelect(PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 1);

	} // end CreatePullDownSelection
	
	
	/**********************************************************************
	 *  FUNCTION
	 *      StartProgramming
	 *  DESCRIPTION
	 *        Start the Programming for the selected pull down list. 
	 *   
	 *  INPUT
	 *      none.
	 *  OUTPUT
	 *      none.
	 *  RETURN
	 *      none.
	 *      
	 */	
	private void StartProgramming() {
		// Looks up the highlighted row by LastTouchPos and passes its stored name as PullDataID.
		RegView TouchView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
		Intent intent = new Intent(MainActivity.getMainContext(), PullDownSetting.class);
    	intent.putExtra("PullDataID", TouchView.DetailItem.ItemName );
    	startActivityForResult(intent, 1);
	} // end StartProgramming
	
	


    /**********************************************************************
	 *  FUNCTION
	 *      SetTouchSelect
	 *  DESCRIPTION
	 *        Set the selection touch.
	 *   
	 *  INPUT
	 *      ID = Selected view id. 
	 *  OUTPUT
	 *      none.
	 *  RETURN
	 *      none.
	 *      
	 */
    private void SetTouchSelect(int ID) {
    	// check if this was selected twice
    	if(LastTouchPos == ID) {
    		// A second tap on the highlighted row opens it for editing and leaves the selection as
    		// it is.
    		StartProgramming();
    	} else {
    	
    		// deactivate previous 
	    	if(LastTouchPos != 0) {
		    	// The old row goes back to a grey background and black text; if its view is no
		    	// longer found, the selection is still cleared.
		    	RegView LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
		    	if(LastView != null) {
		    		LastView.setBackgroundColor(0xffd3d3d3);
		    		LastView.setTextColor(0xff000000);
		    	} // end if
		    	LastTouchPos = 0;
	    	} // end if
	    	
	    	// activate current 
	    	RegView TouchView = (RegView) ScrollViewLayout.findViewById(ID);
	    	// The new row is shown white on black and stored only if a view with this id exists;
	    	// otherwise nothing stays selected.
	    	if(TouchView != null) {
	    		TouchView.setBackgroundColor(0xff000000);
	    		TouchView.setTextColor(0xffffffff);
	    		LastTouchPos = ID;
	    	} // end if
    	
    	} // end if

	} // end SetTouchSelect

	@Override
	public void onResume() {
		// The responder is set again on each resume, so device callbacks reach this screen
		// whenever it returns to the foreground.
		super.onResume();

		// Set Device Responce
    	DevicePGMTable.SetResponce(this);

	} // end onResume

    // CLICKED BUTTON CALLBACK
    public void onClick(View v) {
    	  
    	// Every row click arrives here, because each row gets this activity as its click listener.
    	SetTouchSelect(v.getId());
    	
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
		PGMErrorGuide.ClearError();
		RegView LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
		if(LastView != null) {
			List<PullDownDB.PullDownData> DelPullDown = new ArrayList<PullDownDB.PullDownData>();
			PullDownDB PD_DB = new PullDownDB(); 
			// Deletes every record returned for the selected name with one DeleteData call each,
			// then clears the selection and rebuilds the list, which selects the first remaining
			// row. If no view matches LastTouchPos, nothing is deleted, and 0 is returned either
			// way.
			DelPullDown = PD_DB.GetPullDownData(LastView.DetailItem.ItemName);
			for(PullDownDB.PullDownData DelRec : DelPullDown) {
				PD_DB.DeleteData(DelRec);
			}
		    LastTouchPos = 0;
			ScrollViewLayout.removeAllViews();
        	CreatePullDownSelection();
		} // if delete index is selected
		
		return 0;
	}

	@Override
	public int ExecuteBreakButton() {
		// The break key only removes the shown error, such as the delete confirmation, and keeps
		// the current selection.
		PGMErrorGuide.ClearError();
		return 0;
	}

	
} // end PullDownTbl
