/*
 * Lists the stored non-PLU codes as selectable rows and opens NonPLUSetting for the chosen row.
 * onCreate builds a headline, a scroll area, the Cancel/Edit bar and the rows. The first row
 * always stands for a new entry with record number 0, and it starts out selected, so Edit works
 * straight away. Selection lives in LastTouchPos as a view ID, where 0 means nothing is selected.
 * When the setting screen returns RESULT_FIRST_USER, the rows are rebuilt from the database.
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
import android.widget.EditText;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.system.NonPluDB;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class NonPLUTable extends PGMDisplay implements View.OnClickListener, RspFunc {
	/**
	 * Number of buttons sharing the key bar width.
	 */
	final int NumOfButton = 2;
	private boolean IsChanged = false;
	/**
	 * View ID of the highlighted row, or 0 when none is selected.
	 */
	private int LastTouchPos=0;
	private ErrorGuide PGMErrorGuide;
	EditText RandomCodeInput;
	List<NonPluDB.NonPLUData> AllNonPlu = new ArrayList<NonPluDB.NonPLUData>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		MainLayout = (RelativeLayout) findViewById(R.id.MainScreen);
        MainLayout.setBackgroundColor(-2894893);
		PGMErrorGuide = new ErrorGuide(this, MainLayout);
		MyContext = this;
	   
		//Fullscreen
	  	NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));

		// Order matters: the key bar is laid out BELOW the scroll area's ID, so the scroll area
		// must exist before CreateKeyButtonArea runs.
		CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_NONPLUTBL));
		CreateHorizontalScrollArea(DispWidth, DispHeight-ScreenPos.HeadLineSize-ScreenPos.KeyLineSize);
		CreateKeyButtonArea();
		CreateNonPluTable();

	}
	
	@Override
 	public void onActivityResult(int requestCode, int resultCode, Intent data) {
 		super.onActivityResult(requestCode, resultCode, data);	
 		// LastTouchPos is reset before the rebuild. Otherwise SetNewRecordInfo, on reselecting the
 		// new-entry row whose ID may equal the old selection, would take it for a second tap and
 		// reopen the editor.
 		if (resultCode==RESULT_FIRST_USER) {
 			LastTouchPos = 0;
 			ScrollViewLayout.removeAllViews();		
 			CreateNonPluTable();
 		}
 		//Fullscreen
	  	NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));
 	}	
	
	private void CreateKeyButtonArea() {
		KeyButtonLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(DispWidth, ScreenPos.KeyLineSize);
		ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
		ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);
        
		Button CancelButton = new ExtButton(this);
		// Each button gets an equal share of the width minus margins, e.g. DispWidth 800 gives
		// (800-24)/2 = 388 px.
		RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams((DispWidth-24)/NumOfButton, ScreenPos.KeySizeHeigth);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		ButtonLayout.setMargins(8, 5, 0, 0);      
		CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
		CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		KeyButtonLayout.addView(CancelButton,ButtonLayout);        
		CancelButton.setOnClickListener(new View.OnClickListener() {
		       public void onClick(View arg0) {
		    	   new KeyButton(MyContext).DoKeyClick();
		    	   PGMErrorGuide.ClearError();
		    	   // A first press after a change only warns and clears the flag, so a second
		    	   // press closes the screen.
		    	   if (IsChanged) {
			    	   IsChanged = false;
			    	   PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
		    	   }
		    	   else
		    		   finish();
		       }	    		   
		});
		
		Button ItemEdit = new ExtButton(this);
		RelativeLayout.LayoutParams SaveLayout = new RelativeLayout.LayoutParams((DispWidth-24)/NumOfButton, ScreenPos.KeySizeHeigth);
		SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		SaveLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		SaveLayout.setMargins(8, 5, 0, 0);
		ItemEdit.setText(SysMsg.GetPGMText(SysMsg.PGM_EDIT));
		ItemEdit.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_EDIT_ID));
		KeyButtonLayout.addView(ItemEdit,SaveLayout);
		ItemEdit.setOnClickListener(new View.OnClickListener() {
		       public void onClick(View arg0) {
		    	   new KeyButton(MyContext).DoKeyClick();
		    	   // Edit needs a selected row, whose ID is nonzero here.
		    	   if (LastTouchPos!=0)
		    		   StartProgramming();
		    	   else 
		    		   PGMErrorGuide.CreateError(ErrorNo.ERR_PGMSELECT);		    		   
		      }
		});

	}
	
	public void CreateNonPluTable() {  
		RegView DataView;
		
		AllNonPlu = new NonPluDB().GetAllNonPluCodes(); 
   		// Data rows are numbered from EndID+1 upward, because the new-entry row already uses EndID
   		// itself.
   		int LastID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID)+1;
		Iterator<NonPluDB.NonPLUData> ite = AllNonPlu.iterator();
		SetNewRecordInfo();
		String FlagCode;
	   	while (ite.hasNext()) {
	   		DataView = new RegView(this);
	   		NonPluDB.NonPLUData SortData = ite.next();
	   		DataView.setOnClickListener(this);
	   		if (ModelSupport.getInstance().IsVerticalPGM())
	   			DataView.setTextSize(ScreenPos.ListTextSize);				
	   		else
				DataView.setTextSize(ScreenPos.SelectTextHigth);				
			// With PLU_W_ZERO a leading zero is shown, e.g. FlagCode 21 displays as "021".
			FlagCode = String.valueOf(SortData.FlagCode);
			if (SortData.PLU_W_ZERO)
				FlagCode = "0"+FlagCode;
			DataView.setText(CreateStringEntry(FlagCode,SortData.Name.trim(),0));
	    	// DispDtl carries the database record number that StartProgramming passes on as
	    	// "DBRecNo".
	    	DataView.DispDtl = SortData.DBRecNo;
	    	DataView.setId(LastID++);	    		
	    	ScrollViewLayout.addView(DataView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
		}
	}	

	/**
	 * Adds the "---" new-entry row with record number 0 and selects it through SetTouchSelect.
	 */
	private void SetNewRecordInfo() {
		RegView ItemView = new RegView(this);
		StringBuffer NewEntry = new StringBuffer(24);
		NewEntry.append(SysMsg.GetPGMText(SysMsg.PGM_NEWENTRY));
		ItemView.setOnClickListener(this);
		if (ModelSupport.getInstance().IsVerticalPGM())
			ItemView.setTextSize(ScreenPos.ListTextSize);				
		else
			ItemView.setTextSize(ScreenPos.SelectTextHigth);				
		ItemView.setText(CreateStringEntry("---",NewEntry.toString().trim(),0));
		ItemView.DispDtl = 0;		
		ItemView.setId(PGMScreenIds.GetScreenID(PGMScreenIds.EndID));	    		
	    ScrollViewLayout.addView(ItemView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
	    SetTouchSelect(ItemView.getId());
	}

	/**
	 * Builds a fixed-column row of 44 spaces with the code right-aligned to end before column 14
	 * and the text starting at column 16. For "021", columns 11–13 hold the code. A code longer
	 * than 14 characters gives a negative start and replace throws. The price column at 42 is
	 * filled only for levels above 1, and callers here pass 0.
	 */
	private String CreateStringEntry(String RndCode, String ItemText, int PriceLevel) {
		StringBuffer EntryText = new StringBuffer();
		EntryText.append(new char[] {' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',
				' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',
				' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',
				' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' '} );
		EntryText.replace(14-RndCode.length(), 14, RndCode);
		EntryText.replace(16, ItemText.length()+16, ItemText);
		if (PriceLevel>1) {
			new String();
			String PriceSft = Integer.toString(PriceLevel);
			EntryText.replace(42, PriceSft.length()+42, PriceSft);
		}

		return EntryText.toString();
	}
	
	private void StartProgramming() {
		// Reads the record number from the selected row's view. LastTouchPos must therefore name a
		// row that is still in the scroll area.
		RegView TouchView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
		Intent intent = new Intent(MainActivity.getMainContext(), NonPLUSetting.class);
		intent.putExtra("DBRecNo", TouchView.DispDtl);	//Recordnumber
		startActivityForResult(intent, 1);
		// The wait message shown here is cleared again in onResume when this screen comes back.
		Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_WAITMESSAGE,this,MainLayout);
	}

	private void SetTouchSelect(int ID) {
		//Wenn markierte Postion nochmal angeklickt wird ist edit gewünscht
		//Alle anderen Fälle wird dei Auswahl verschoben
		if (LastTouchPos==ID)
			StartProgramming();
		else {
			if (LastTouchPos!=0) {			
				RegView LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
				if (LastView!=null) {
					// Restores the same background value that onCreate gives the screen, undoing
					// the black highlight.
					LastView.setBackgroundColor(-2894893);
					LastView.setTextColor(Color.BLACK);
				}
			   LastTouchPos = 0;
			 }

			RegView TouchView = (RegView) ScrollViewLayout.findViewById(ID);
			// If no view has this ID, the selection stays cleared at 0.
			if (TouchView!=null) {
				TouchView.setBackgroundColor(Color.BLACK);
				TouchView.setTextColor(Color.WHITE);
				LastTouchPos = ID;
			}
		}	
	}

	public void onResume() {
		super.onResume();
		// Registers this screen as the receiver of device input (scanner, keys, NFC), all of which
		// answer ERR_WRONGMODE here.
		DevicePGMTable.SetResponce(this);
		Guidance.getInstance().ClearGuidanceMSGBox();
	}

	
	public int ExecuteScanner(String EANCode) {
		return ErrorNo.ERR_WRONGMODE;
	}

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

	public int ExecuteDelButton() {
		PGMErrorGuide.ClearError();
		return 0;
	}

	public int ExecuteBreakButton() {
		PGMErrorGuide.ClearError();
		return 0;
	}
	
	@Override
	public void onClick(View v) {
		// Row views carry their screen IDs, so the clicked view's ID is the value SetTouchSelect
		// compares with LastTouchPos.
		int Value = v.getId();
		SetTouchSelect(Value);
	}
}
