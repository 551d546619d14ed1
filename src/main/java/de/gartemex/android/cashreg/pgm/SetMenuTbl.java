/*
 * Shows each set menu read from SetMenuDB as a padded text row in a scroll area, where the user
 * picks one and edits, deletes or adds set menus in the SetMenuSetting screen. onCreate builds the
 * headline, the scroll area, a bar of four buttons and the rows. The rows and buttons share
 * LastTouchPos, which is the view ID of the highlighted row, with 0 meaning no row. Tapping a row
 * highlights it, and tapping it again or pressing Edit opens the editor with the row's name. The
 * screen registers itself with DevicePGMTable as RspFunc, and the list is rebuilt after
 * ExecuteDelButton or when the editor returns RESULT_FIRST_USER.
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
import de.gartemex.android.cashreg.database.system.SetMenuDB;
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

// Programmiertabelle für das Set Menu
public class SetMenuTbl extends PGMDisplay implements View.OnClickListener, RspFunc{
	/**
	 * Number of buttons in the bottom bar; each one gets this share of the width left after the
	 * margins.
	 */
	private final int MAXKEYNO = 4;
	
	/**
	 * This is a view ID, not a list index; 0 makes Edit and Delete show an error instead of
	 * acting.
	 */
	private int LastTouchPos = 0;  // zuletzt gedrueckte Position
	private ErrorGuide	PGMErrorGuide;			// Fehlerhinweis
	/**
	 * Rows as last read by CreateSetMenuSelection, in the order SetMenuDB returns them, replaced
	 * on every rebuild.
	 */
	List<SetMenuDB.SetMenuData> 			AllData	= new ArrayList<SetMenuDB.SetMenuData>();

	
	/** Called when the activity is first created. */
    @Override
public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);	//Full Screen

        setContentView(R.layout.main);
      	
        MainLayout = (RelativeLayout)findViewById(R.id.MainScreen);
      // Bildschirm loeschen
    	MainLayout.setBackgroundColor(-2894893);
    	NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));

    	// Fehlermeldungen
    	PGMErrorGuide	= new ErrorGuide(this, MainLayout);

    	MyContext = this;
    	
        // Makes this screen the receiver of the RspFunc callbacks, such as ExecuteDelButton.
        DevicePGMTable.SetResponce(this);
	 	
        CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_SETMENU));
        // The list gets the display height minus the headline and the button bar, so all three fit
        // in DispHeight.
        CreateHorizontalScrollArea(DispWidth, DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);
        CreateKeyButtonArea();
        
        // Builds the rows last; since LastTouchPos is still 0 here, the first row is only
        // highlighted.
        CreateSetMenuSelection();
    }
    
    // wenn von der Eingabemaske zurueck gekommen wird
  	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent 	data)
  	{
  		super.onActivityResult(requestCode, resultCode, data);

  		// Daten wurden geaendert
  		if (resultCode == RESULT_FIRST_USER)
  		{
            // Reset before the rebuild because CreateSetMenuSelection ends with SetTouchSelect on
            // the first row ID, and a LastTouchPos equal to that ID would open the editor again at
            // once.
            LastTouchPos = 0;
  			ScrollViewLayout.removeAllViews();
  			CreateSetMenuSelection();
  		}

    	// Runs for every result, also when the list is kept unchanged.
    	NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));

  	}
    
    /**
     * Builds the bottom bar under the scroll area with Cancel, Edit, Delete and New, chained left
     * to right by RIGHT_OF on the previous button's ID. Each is (DispWidth-3*8)/MAXKEYNO wide, so
     * a width of 800 gives (800-24)/4 = 194 pixels, plus an 8-pixel left margin.
     */
    private void CreateKeyButtonArea()
    {
  	// Button Bereich	
    	KeyButtonLayout	= new RelativeLayout(this);
		RelativeLayout.LayoutParams ScrollAreaLayout	= new RelativeLayout.LayoutParams(DispWidth, ScreenPos.KeyLineSize);
		ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
		ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);

		MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);

		final Button	CancelButton = new ExtButton(this);
		RelativeLayout.LayoutParams ButtonLayout	= new RelativeLayout.LayoutParams((DispWidth-3*8)/MAXKEYNO, ScreenPos.KeySizeHeigth);
    	ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
 	   	ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
		ButtonLayout.setMargins(8, 5 ,0, 0);

		CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
		// Edit is placed RIGHT_OF this ID, so the IDs set on the buttons keep them in order.
		CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		KeyButtonLayout.addView(CancelButton, ButtonLayout);
		
		CancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				(new KeyButton(MyContext)).DoKeyClick();
				// Leaves the screen; no result code is set here.
				finish();
			}
		});
		
		final Button	ItemEdit = new ExtButton(this);
		RelativeLayout.LayoutParams EditLayout	= new RelativeLayout.LayoutParams((DispWidth-3*8)/MAXKEYNO, ScreenPos.KeySizeHeigth);
		EditLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		EditLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		EditLayout.setMargins(8, 5, 0, 0);

		ItemEdit.setText(SysMsg.GetPGMText(SysMsg.PGM_EDIT));
		ItemEdit.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_EDIT_ID));
		KeyButtonLayout.addView(ItemEdit, EditLayout);
		
		ItemEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {  			
	   			(new KeyButton(MyContext)).DoKeyClick();
	   			// Edit needs a highlighted row; with LastTouchPos 0 it shows ERR_PGMSELECT
	   			// instead.
	   			if (LastTouchPos != 0)
	   			{
		 			StartProgramming(); 				
	   			}
	   			else
	   			{
	   				PGMErrorGuide.CreateError(ErrorNo.ERR_PGMSELECT);
	   			}
			}
		});

		final Button	DeleteButton = new ExtButton(this);
		RelativeLayout.LayoutParams DeleteLayout	= new RelativeLayout.LayoutParams((DispWidth-3*8)/MAXKEYNO, ScreenPos.KeySizeHeigth);
		DeleteLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		DeleteLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_EDIT_ID));
		DeleteLayout.setMargins(8, 5 , 0, 0);

		DeleteButton.setText(SysMsg.GetPGMText(SysMsg.PGM_DEL));
		DeleteButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
		KeyButtonLayout.addView(DeleteButton, DeleteLayout);
		
		DeleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {  			
	   			(new KeyButton(MyContext)).DoKeyClick();
	   			PGMErrorGuide.ClearError();
	   			// The button removes nothing: with a row selected it only raises
	   			// ERR_PGM_DEL_CONFIRM, and the records are removed in ExecuteDelButton.
	   			if (LastTouchPos != 0)
	   			{
	   			PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_DEL_CONFIRM);
	   			}
	   			else
	   			{
	   				PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_NOLINESELECT);
	   			}
			}
		});
      		
		final Button	NewButton = new ExtButton(this);
		RelativeLayout.LayoutParams NewLayout	= new RelativeLayout.LayoutParams((DispWidth-3*8)/MAXKEYNO, ScreenPos.KeySizeHeigth);
		NewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		NewLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
		NewLayout.setMargins(8, 5 , 0, 0);

		NewButton.setText(SysMsg.GetPGMText(SysMsg.PGM_INSERT));
		NewButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
		KeyButtonLayout.addView(NewButton, NewLayout);
		
		NewButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {  			
	   			(new KeyButton(MyContext)).DoKeyClick();
	   			PGMErrorGuide.ClearError();
	   			
	   			Intent intent = new Intent(MainActivity.getMainContext(), SetMenuSetting.class);
	   			
	   			// Opens the same editor as Edit, but with an empty SetDataID where Edit passes the
	   			// selected row's name.
	   			intent.putExtra("SetDataID","");				// SetMenuDefID
	   			// onActivityResult does not check request code 1; only the result code decides
	   			// whether the list is rebuilt.
	   			startActivityForResult(intent, 1);

			}
		});
      		
     }

    /**
     * Reads all set menus and adds one clickable RegView per record, with consecutive view IDs
     * starting one above the EndID screen ID. It then highlights the first row. With no records
     * nothing is added, SetTouchSelect finds no view, and LastTouchPos stays 0.
     */
    private void CreateSetMenuSelection()
   {
		// Datenbank lesen
		AllData = (new SetMenuDB()).GetAllSetMenu();
		final Iterator<SetMenuDB.SetMenuData> ite = AllData.iterator();
		int LastID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 1;   // erste ID
		SetMenuDB.SetMenuData RepData;
		
		while (ite.hasNext())
		{
			RegView MsgView = new RegView(this);
			StringBuffer MsgString =	new StringBuffer(24);

			RepData = ite.next();
			MsgString.append(RepData.Name.trim());
			// Pads the name with spaces to 24 characters, so "Lunch" gets 19 spaces; a longer name
			// is kept whole because the loop does not run.
			for (int i=MsgString.length();i<24;i++)
			{
				MsgString.append(' ');
			}
			
			MsgView.setOnClickListener(this);			
			MsgView.setTextSize(ScreenPos.SelectTextHigth);
			MsgView.setText(MsgString);
			
			MsgView.setId(LastID++);
			// The trimmed name is what StartProgramming passes as SetDataID and what
			// ExecuteDelButton looks the records up by.
			MsgView.DetailItem.ItemName = MsgString.toString().trim();
			ScrollViewLayout.addView(MsgView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
		}
		
      // Uses the same start ID as the first row, so the first record is the one selected.
      SetTouchSelect(PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 1);

   }

    // zur edit Maske verzweigen
    private void StartProgramming()
    {
    	// Opens SetMenuSetting for the highlighted row, keyed by its name; both callers reach it
    	// only with a nonzero LastTouchPos.
    	RegView TouchView = (RegView)ScrollViewLayout.findViewById(LastTouchPos);
        Intent intent = new Intent(MainActivity.getMainContext(), SetMenuSetting.class);
        intent.putExtra("SetDataID",TouchView.DetailItem.ItemName);
        startActivityForResult(intent, 1);
    }


    /**
     * A second tap on the highlighted row opens the editor. Any other ID unmarks the old row,
     * setting it back to the screen's background value with black text, and marks the new row
     * black with white text. LastTouchPos takes the new ID only if a view with that ID exists, so
     * an unknown ID leaves nothing selected.
     */
    private void SetTouchSelect(int ID)
    {
    	if (LastTouchPos == ID)
    	{
    		StartProgramming();
    	}
    	else
    	{
    		if (LastTouchPos != 0)
    		{
    			RegView LastView = 	(RegView)ScrollViewLayout.findViewById(LastTouchPos);    			
    			if (LastView != null)
    			{
    				LastView.setBackgroundColor(-2894893);
    				LastView.setTextColor(Color.BLACK);
    			}
    			LastTouchPos = 0;
    		}
        	RegView TouchView = 	(RegView)ScrollViewLayout.findViewById(ID);
    		if (TouchView != null)
    		{
    			TouchView.setBackgroundColor(Color.BLACK);
    			TouchView.setTextColor(Color.WHITE);
    			LastTouchPos = ID;
    		}
    	}

    }

	@Override
	public void onResume() {
		super.onResume();
  	    // Registers again on each resume, so the RspFunc callbacks reach this screen whenever it
  	    // is back in front, not only after onCreate.
  	    DevicePGMTable.SetResponce(this);		
	}

    public void onClick(View v)
    {
    	// All rows share this listener, and the tapped view's ID picks the row; unlike the
    	// buttons, no key click is played.
    	SetTouchSelect(v.getId());
    }

	@Override
	public int ExecuteScanner(String EANCode) {
		return ErrorNo.ERR_WRONGMODE;  // keine Erkennung in dieser Maske
	}

	@Override
	public int ExecuteDallasKey(String DallasID) {
		return ErrorNo.ERR_WRONGMODE;  // keine Erkennung in dieser Maske
	}

	@Override
	public int ExecuteNFCKey(String NFCID) {
		return ErrorNo.ERR_WRONGMODE;  // keine Erkennung in dieser Maske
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
		PGMErrorGuide.ClearError();			// Fehlermeldung loeschen
		
        // Deletes every SetMenuDB record returned for the highlighted row's name, then rebuilds
        // the list with the first row highlighted. If no view matches LastTouchPos nothing
        // changes; 0 is returned either way.
        RegView LastView = 	(RegView)ScrollViewLayout.findViewById(LastTouchPos);  
		if (LastView != null)
		{

			// This local list shadows the field AllData, which CreateSetMenuSelection refills.
			List<SetMenuDB.SetMenuData> AllData = new ArrayList<SetMenuDB.SetMenuData>();

			SetMenuDB SetSB = new SetMenuDB();
			AllData = SetSB.GetSetMenuData(LastView.DetailItem.ItemName);
			
			Iterator<SetMenuDB.SetMenuData> ite = AllData.iterator();
			
			while (ite.hasNext())
			{
				SetSB.DeleteData(ite.next());
			}
			
			// Reset first so the rebuild only highlights the first row instead of opening it.
			LastTouchPos = 0;
			ScrollViewLayout.removeAllViews();
			CreateSetMenuSelection();
		}
		return 0;
	}

	@Override
	public int ExecuteBreakButton() {
		PGMErrorGuide.ClearError();				// Fehlermeldungen loeschen
		// Only clears the message, such as a pending delete confirmation; the list and selection
		// stay.
		return 0;
	}
	 

}
