/*
 * Shows every stored text recall message as a selectable list and lets the user open, insert or
 * delete entries. Each row is a RegView whose view id starts one past PGMScreenIds.EndID and whose
 * DispDtl holds the database record number. LastTouchPos keeps the id of the highlighted row, with
 * 0 meaning no selection, and is shared by the touch, edit, delete and rebuild paths. Edit and
 * insert open TextRecallSetting, and the list is rebuilt when that screen returns
 * RESULT_FIRST_USER. Deletion happens in the RspFunc callback ExecuteDelButton, which this
 * activity receives after registering with DevicePGMTable.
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
import de.gartemex.android.cashreg.database.system.TextRecallDB;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.pgm.journal.TextRecallJournal;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

/**
 * Acts as both the click listener for every list row and the RspFunc target that DevicePGMTable
 * calls for device input and confirmed key actions.
 */
public class TextRecallTbl extends PGMDisplay implements View.OnClickListener,RspFunc{
	//Actual Touch Position
	private int LastTouchPos=0;
	/**
	 * Shows error and confirmation messages on MainLayout. It is cleared before most key actions
	 * so an old message does not stay on screen.
	 */
	private ErrorGuide PGMErrorGuide;
	
	private final int MAXKEYNO=4;
	
	
	   @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	        setContentView(R.layout.main);
	        MainLayout=(RelativeLayout)findViewById(R.id.MainScreen);
	        // The same colour value is written back to a row when it is deselected, so unselected
	        // rows blend with the screen background.
	        MainLayout.setBackgroundColor(-2894893);
			NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));
			//create error guide
	        PGMErrorGuide=new ErrorGuide(this,MainLayout);
	        
		    MyContext=this;
		    
		    // Makes this screen the receiver of the table callbacks such as ExecuteDelButton and
		    // ExecuteScanner.
		    DevicePGMTable.SetResponce(this);
	        //create head line
	        CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_TEXTRECALL));
       	    //create horizontal scroll area
		    CreateHorizontalScrollArea(DispWidth, ((DispHeight-ScreenPos.HeadLineSize-ScreenPos.KeyLineSize)));
		    //Keys with cancel, edit, delete and insert
		    CreateKeyButtonArea();
		    // The key area is positioned below the scroll area by id, so the scroll area must be
		    // created before the key area is built.
		    CreateTextRecallSelection();
	    }
	   
	   @Override
	   	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	   		super.onActivityResult(requestCode, resultCode, data);
	   		// Only RESULT_FIRST_USER rebuilds the list. Any other result leaves the rows and the
	   		// current selection as they were. LastTouchPos is reset first, because otherwise the
	   		// first row's id could match the old selection and SetTouchSelect would open the
	   		// setting screen again.
	   		if(resultCode==RESULT_FIRST_USER)
	   		{
	   			LastTouchPos=0;
	   			ScrollViewLayout.removeAllViews();
	   			CreateTextRecallSelection();
	   		}
			NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));
	   	}
	   
	    //create key buttons 
	    private void CreateKeyButtonArea(){
	    	final int KEYBUTTONBASE=8;
			KeyButtonLayout=new RelativeLayout(this);

	   		RelativeLayout.LayoutParams ScrollAreaLayout=new RelativeLayout.LayoutParams(DispWidth,ScreenPos.KeyLineSize);
	   		ScrollAreaLayout.addRule(RelativeLayout.BELOW,PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
	   		ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
	   		MainLayout.addView(KeyButtonLayout,ScrollAreaLayout);

	   	    //Cancel Key
	   		Button CancelButton=new ExtButton(this);
	   		// The four keys share the width equally. With KEYBUTTONBASE 8 and DispWidth 800, each
	   		// key is (800-24)/4 = 194 wide, with a left margin of 8 and a top margin of 8/2+1 = 5.
	   		RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams((DispWidth-KEYBUTTONBASE*3)/4, ScreenPos.KeySizeHeigth);
	   		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
	   		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
	   		ButtonLayout.setMargins(KEYBUTTONBASE, (KEYBUTTONBASE/2)+1, 0, 0);
			CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
			CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
			KeyButtonLayout.addView(CancelButton,ButtonLayout);
			CancelButton.setOnClickListener(new View.OnClickListener(){

					public void onClick(View arg0) {
						// Plays the key click and closes the screen without setting a result.
						new KeyButton(MyContext).DoKeyClick();
						finish();
					}});
			
    		//the edit Key changes the selected text recall
	   		Button ItemEdit=new ExtButton(this);
	   		RelativeLayout.LayoutParams EditLayout = new RelativeLayout.LayoutParams((DispWidth-KEYBUTTONBASE*3)/4, ScreenPos.KeySizeHeigth);
	   		EditLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
	   		EditLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
	   		EditLayout.setMargins(KEYBUTTONBASE, (KEYBUTTONBASE/2)+1, 0, 0);
	   		ItemEdit.setText(SysMsg.GetPGMText(SysMsg.PGM_EDIT));
	   		ItemEdit.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_EDIT_ID));
	   		KeyButtonLayout.addView(ItemEdit,EditLayout);
	   		ItemEdit.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View arg0) {
					new KeyButton(MyContext).DoKeyClick();
					// Editing needs a highlighted row. Otherwise the screen shows a selection
					// error instead.
					if(LastTouchPos!=0)
						StartProgramming();
					else
						PGMErrorGuide.CreateError(ErrorNo.ERR_PGMSELECT);
				}
			});
	   		
    		//the delete Key asks to delete the selected text recall
	   		Button DeleteButton=new ExtButton(this);
	   		RelativeLayout.LayoutParams DeleteLayout = new RelativeLayout.LayoutParams((DispWidth-KEYBUTTONBASE*3)/4, ScreenPos.KeySizeHeigth);
	   		DeleteLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
	   		DeleteLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_EDIT_ID));
	   		DeleteLayout.setMargins(KEYBUTTONBASE, (KEYBUTTONBASE/2)+1, 0, 0);
	   		DeleteButton.setText(SysMsg.GetPGMText(SysMsg.PGM_DEL));
	   		DeleteButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
	   		KeyButtonLayout.addView(DeleteButton,DeleteLayout);
	   		DeleteButton.setOnClickListener(new View.OnClickListener() {
	   			
	   			public void onClick(View arg0) {
					new KeyButton(MyContext).DoKeyClick();
					PGMErrorGuide.ClearError();
					if(LastTouchPos==0)
					{
						PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_NOLINESELECT);
					}
					else
					{
						// Only shows a confirmation message and changes no data. The record is
						// removed later in ExecuteDelButton.
						PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_DEL_CONFIRM);
					}
				}
			});
	   		
    		//the new Key insert a new text recall
	   		Button NewButton=new ExtButton(this);
	   		RelativeLayout.LayoutParams NewLayout = new RelativeLayout.LayoutParams((DispWidth-KEYBUTTONBASE*3)/4, ScreenPos.KeySizeHeigth);
	   		NewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
	   		NewLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
	   		NewLayout.setMargins(KEYBUTTONBASE, (KEYBUTTONBASE/2)+1, 0, 0);
	   		NewButton.setText(SysMsg.GetPGMText(SysMsg.PGM_INSERT));
	   		NewButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
	   		KeyButtonLayout.addView(NewButton,NewLayout);
	   		NewButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						new KeyButton(MyContext).DoKeyClick();
						PGMErrorGuide.ClearError();
						Intent intent = new Intent(MainActivity.getMainContext(), TextRecallSetting.class);
						// Record number 0 stands for no existing entry, so the setting screen is
						// opened for a new text recall. Request code 1 is also used for editing,
						// and onActivityResult checks only the result code.
						intent.putExtra("TextRecallID",0);
						startActivityForResult(intent,1);						
					}
				});
	    }
	    
	    //create a selection list with all available text recall entries
	    private void CreateTextRecallSelection()
	    {
			List<RegView> RView=new ArrayList<RegView>();
			// Row ids start above the last fixed screen id, so they cannot collide with the
			// header, scroll area or key ids.
			int LastID=(PGMScreenIds.GetScreenID(PGMScreenIds.EndID)+1);
			
	    	Iterator<TextRecallDB.RecallMSGData> MsgIte=new TextRecallDB().GetRecallAllMsg().iterator();
	    	while(MsgIte.hasNext())
	    	{
		    	RegView MsgView=new RegView(this);
		    	int i;
		    	StringBuffer MsgString = new StringBuffer(30);

		    	TextRecallDB.RecallMSGData RecallData=MsgIte.next();
		    	//set the message and pad it to 30 characters
		    	MsgString.append(RecallData.Message);
		    	// Pads short messages to 30 characters, for example "Coffee" gets 24 trailing
		    	// spaces. Longer messages are kept whole and are not cut.
		    	for(i=MsgString.length();i<30;i++)
		    	{
		    		MsgString.append(' ');
		    	}
		    	MsgView.setOnClickListener(this);
		    	if(ModelSupport.getInstance().IsVerticalPGM()!=false)
		    	{
		    		MsgView.setTextSize(ScreenPos.ListTextSize);
		    	}	
		    	else
		    	{
		    		MsgView.setTextSize(ScreenPos.SelectTextHigth);
		    	}
		    	MsgView.setText(MsgString);
		    	MsgView.setId(LastID++);
		    	// The trim removes the padding again, so ItemName holds the bare message.
		    	MsgView.DetailItem.ItemName=MsgString.toString().trim();
		    	//Database Recno.
		    	MsgView.DispDtl=RecallData.DBRecNo;
		    	//add to scroll view
		    	ScrollViewLayout.addView(MsgView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
	    	}
	    	// Selects the first row after building the list. If there are no messages, the lookup
	    	// finds no view and LastTouchPos stays 0.
	    	SetTouchSelect((PGMScreenIds.GetScreenID(PGMScreenIds.EndID)+1));
	    }
	    
	    //open the setting for the selected text recall entry
	    private void StartProgramming()
	    {
	    	//get the view and id
			RegView TouchView=(RegView)ScrollViewLayout.findViewById(LastTouchPos);
			//start the text recall programming
			Intent intent = new Intent(MainActivity.getMainContext(), TextRecallSetting.class);
			// DispDtl carries the database record number of the touched row to the setting screen.
			intent.putExtra("TextRecallID",TouchView.DispDtl);
			startActivityForResult(intent,1);						
	    }
	    
	    //select the text and change the text and background color 
	    private void SetTouchSelect(int ID)
	    {
	    	RegView TouchView;
	    	RegView LastView;
	    	
	    	//the selected entry was touched again
	    	if(LastTouchPos==ID)
	    	{
	    		StartProgramming();
	    	}
	    	else
	    	{
	    		//deselect the previous entry
	    		if(LastTouchPos!=0)
	    		{
	    			LastView=(RegView)ScrollViewLayout.findViewById(LastTouchPos);
	    			//set the background to menu background color
	    			if(LastView!=null)
	    			{
	    				LastView.setBackgroundColor(-2894893);
	    				//and the text color to black
	    				LastView.setTextColor(Color.BLACK);
	    			}
	    			// Cleared before the new row is looked up, so if that id has no view, no row
	    			// stays marked as selected.
	    			LastTouchPos=0;
	    		}
		    	TouchView=(RegView)ScrollViewLayout.findViewById(ID);
		    	if(TouchView!=null)
		    	{
			    	//set background color to black
			    	TouchView.setBackgroundColor(Color.BLACK);
			    	//set text color to white
			    	TouchView.setTextColor(Color.WHITE);
		    		//set the last touch position
			    	LastTouchPos=ID;
		    	}
	    	}
	    }
	    
		@Override   
		public void onResume(){
			super.onResume();
			//to inform the activity
			DevicePGMTable.SetResponce(this);
		}

	    public void onClick(View v) {
	    	// Row ids are the values SetTouchSelect compares with LastTouchPos.
	    	SetTouchSelect(v.getId());
	    }

		/**
		 * Scanner, Dallas key and NFC input are all refused on this screen with the wrong-mode
		 * error.
		 */
		public int ExecuteScanner(String EANCode) {
			return ErrorNo.ERR_WRONGMODE;
		}

		public int ExecuteDallasKey(String DallasID) {
			return ErrorNo.ERR_WRONGMODE;
		}

		public int ExecuteNFCKey(String NFCID) {
			return ErrorNo.ERR_WRONGMODE;
		}

		/**
		 * Both getters hand DevicePGMTable this activity and its root layout, so it can work with
		 * the current screen.
		 */
		public Context GetMainContext() {
			return this;
		}

		public RelativeLayout GetMainLayout() {
			return MainLayout;
		}

		public int ExecuteDelButton() {
			PGMErrorGuide.ClearError();
			
			// Looks up the highlighted row. When no row matches, nothing is deleted, the list
			// stays unchanged, and the method still returns 0.
			RegView LastView=(RegView)ScrollViewLayout.findViewById(LastTouchPos);
			
			if(LastView!=null)
			{
				// A record number of 0 has no database record, so the journal and delete steps are
				// skipped, but the list is still rebuilt.
				if(LastView.DispDtl!=0)
				{
					//Insert journal before delete
					new TextRecallJournal().StoreDelete(LastView.DispDtl);
					//delete database record
					new TextRecallDB().DeleteData(LastView.DispDtl);
				}
				// Rebuilding with LastTouchPos reset removes the deleted row and highlights the
				// first remaining entry.
				ScrollViewLayout.removeAllViews();
				LastTouchPos=0;
				CreateTextRecallSelection();
			}
			return 0;
		}

		/**
		 * Cancelling the confirmation only removes the message. The highlighted row stays
		 * selected.
		 */
		public int ExecuteBreakButton() {
			PGMErrorGuide.ClearError();
			return 0;
		}
	}
