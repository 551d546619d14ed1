/*
 * Shows the stored money declaration records as a scrolling list of selectable text rows, with
 * Cancel, Edit, Delete and Insert keys underneath. LastTouchPos holds the view id of the
 * highlighted row, or 0 when nothing is highlighted, and is what Edit, Delete and ExecuteDelButton
 * act on. Edit, or a second tap on the highlighted row, opens MnyDecSetting with that row's record
 * number, and Insert opens it with 0. When MnyDecSetting returns RESULT_FIRST_USER the list is
 * rebuilt from the database. The Delete key only raises a confirmation message, while
 * ExecuteDelButton, reached through the RspFunc registration with DevicePGMTable, writes the
 * journal entry and deletes the record.
 */
package de.gartemex.android.cashreg.pgm;

import android.app.Activity;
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
import de.gartemex.android.cashreg.database.sales.MoneyDecDB;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.pgm.journal.MnyDecJournal;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class MnyDecTbl extends PGMDisplay implements View.OnClickListener, RspFunc {
	
	/**
	 * Number of key slots across the key line; each key is (DispWidth - 24) / 4 wide, e.g. 1024 px
	 * gives 250 px per key.
	 */
	private final int MAXKEYNO = 4;
	private ErrorGuide FuncErrorGuide;
	/**
	 * Only set to an id whose view was found in SetTouchSelect, so a nonzero value points at an
	 * existing row until the list is cleared.
	 */
	private int LastTouchPos = 0;
	boolean IsFirst = true;
	/**
	 * Reloaded from MoneyDecDB every time the list is built, so it mirrors the rows on screen.
	 */
	List<MoneyDecDB.MynDecData> AllMnyDecData = new ArrayList<MoneyDecDB.MynDecData>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		MainLayout = (RelativeLayout)findViewById(R.id.MainScreen);
		MainLayout.setBackgroundColor(0xFFD3D3D3);
		NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));
		MyContext = this;
		FuncErrorGuide = new ErrorGuide(this, MainLayout);
		CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_MONEY_DECLARATION));
		// The scroll area must be created before the key area, because the key line is positioned
		// BELOW the scroll area's id.
		CreateHorizontalScrollArea(DispWidth, DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);
		CreateKeyButtonArea();
		CreateMnyDecSelection();
		// Makes this screen the receiver of DevicePGMTable callbacks; onResume repeats this on
		// every return to the screen.
		DevicePGMTable.SetResponce(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The selection is reset before the rows are rebuilt, since new rows reuse the same ids
		// and a stale LastTouchPos would match the first row and reopen editing.
		if (resultCode == Activity.RESULT_FIRST_USER) {
			LastTouchPos = 0;
			ScrollViewLayout.removeAllViews();
			CreateMnyDecSelection();
		} 
		// The system bar is hidden again after every return, whatever the result code.
		NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));
	}
	
	private void CreateKeyButtonArea() {
		RelativeLayout.LayoutParams ScrollAreaLayout;
		RelativeLayout.LayoutParams ButtonLayout;
		
		KeyButtonLayout = new RelativeLayout(this);
		ScrollAreaLayout = new RelativeLayout.LayoutParams(DispWidth, ScreenPos.KeyLineSize);
		ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
		ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);
		
		Button CancelButton = new ExtButton(this);
		ButtonLayout = new RelativeLayout.LayoutParams((DispWidth - 24)/MAXKEYNO, ScreenPos.KeySizeHeigth);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		ButtonLayout.setMargins(8, 5, 0, 0);
		CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
		CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		KeyButtonLayout.addView(CancelButton, ButtonLayout);
		CancelButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				new KeyButton(MyContext).DoKeyClick();
				finish();				
			}
		});

		Button ItemEdit = new ExtButton(this);
		ButtonLayout = new RelativeLayout.LayoutParams((DispWidth - 24)/MAXKEYNO, ScreenPos.KeySizeHeigth);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		ButtonLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		ButtonLayout.setMargins(8, 5, 0, 0);
		ItemEdit.setText(SysMsg.GetPGMText(SysMsg.PGM_EDIT));
		ItemEdit.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_EDIT_ID));
		KeyButtonLayout.addView(ItemEdit, ButtonLayout);
		ItemEdit.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				new KeyButton(MyContext).DoKeyClick();
				// Editing needs a highlighted row; otherwise a selection error is shown instead.
				if (LastTouchPos != 0) {
					StartProgramming();
				}
				else {
					FuncErrorGuide.CreateError(ErrorNo.ERR_PGMSELECT);
				}
			}
		});
		
		Button DeleteButton = new ExtButton(this);
		ButtonLayout = new RelativeLayout.LayoutParams((DispWidth - 24)/MAXKEYNO, ScreenPos.KeySizeHeigth);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		ButtonLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_EDIT_ID));
		ButtonLayout.setMargins(8, 5, 0, 0);
		DeleteButton.setText(SysMsg.GetPGMText(SysMsg.PGM_DEL));
		DeleteButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
		KeyButtonLayout.addView(DeleteButton, ButtonLayout);
		DeleteButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				new KeyButton(MyContext).DoKeyClick();
				FuncErrorGuide.ClearError();
				if (LastTouchPos == 0) {
					FuncErrorGuide.CreateError(ErrorNo.ERR_PGM_NOLINESELECT);
				}
				else {
					// Nothing is deleted here; deletion is carried out in ExecuteDelButton.
					FuncErrorGuide.CreateError(ErrorNo.ERR_PGM_DEL_CONFIRM);
				}
			}
		});
		
		Button NewButton = new ExtButton(this);
		ButtonLayout = new RelativeLayout.LayoutParams((DispWidth - 24)/MAXKEYNO, ScreenPos.KeySizeHeigth);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		ButtonLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
		ButtonLayout.setMargins(8, 5, 0, 0);
		NewButton.setText(SysMsg.GetPGMText(SysMsg.PGM_INSERT));
		NewButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
		KeyButtonLayout.addView(NewButton, ButtonLayout);
		NewButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				new KeyButton(MyContext).DoKeyClick();
				FuncErrorGuide.ClearError();
				Intent intent = new Intent(MainActivity.getMainContext(), MnyDecSetting.class);
				// Record number 0 asks the setting screen for a new record, as opposed to a
				// DispDtl value from a row.
				intent.putExtra("MnyDecRec", 0);
				// onActivityResult does not check the request code, only the result code.
				startActivityForResult(intent, 1);
			}
		});
	}

	private void CreateMnyDecSelection() {
		RegView TempRegView;		
		StringBuffer MsgString;
		AllMnyDecData = new MoneyDecDB().GetMnyDecReport();
		// Row ids start one above EndID so they do not clash with the fixed screen ids; if EndID
		// maps to 500 the rows get 501, 502 and so on.
		int LastID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 1;
		for (MoneyDecDB.MynDecData RepData : AllMnyDecData) {
			TempRegView = new RegView(this);
			MsgString = new StringBuffer(24);
			MsgString.append(RepData.Name.trim());
			// Pads the name with spaces to 24 characters; a longer name is kept whole because the
			// loop does not run.
			for (int i = MsgString.length(); i < 24; i++) {
				MsgString.append(' ');
			}
			TempRegView.setOnClickListener(this);
			if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
				TempRegView.setTextSize(ScreenPos.SelectTextHigth);
			} else {
				TempRegView.setTextSize(30);
			}
			TempRegView.setText(MsgString);
			TempRegView.setId(LastID++);
			TempRegView.DetailItem.ItemName = MsgString.toString().trim();
			// The database record number that Edit passes to MnyDecSetting and ExecuteDelButton
			// deletes.
			TempRegView.DispDtl = RepData.DBRecNo;
			ScrollViewLayout.addView(TempRegView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		}
		// Highlights the first row; with an empty list no view is found and LastTouchPos stays 0.
		SetTouchSelect(PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 1);
	}

	private void StartProgramming() {
		// Callers only get here when LastTouchPos is nonzero, which means the row view was found
		// when it was selected.
		RegView TouchView = (RegView)ScrollViewLayout.findViewById(LastTouchPos);
		Intent intent = new Intent(MainActivity.getMainContext(), MnyDecSetting.class);
		intent.putExtra("MnyDecRec", TouchView.DispDtl);
		startActivityForResult(intent, 1);
	}

	private void SetTouchSelect(int ID) {
		// A second tap on the row that is already highlighted opens it for editing instead of
		// reselecting it.
		if (LastTouchPos == ID) {
			StartProgramming();
			return;
		}
		/* Wenn ein alter Punkt aktiviert war wird er dekativiert */
		if (LastTouchPos != 0) {
			RegView LastView = (RegView)ScrollViewLayout.findViewById(LastTouchPos);
			if (LastView != null) {
				LastView.setBackgroundColor(0xFFD3D3D3);
				LastView.setTextColor(0xFF000000);
			}
			LastTouchPos = 0;
		}
		/* Gewählten Punkt aktivieren */
		RegView TouchView = (RegView)ScrollViewLayout.findViewById(ID);
		if (TouchView != null) {
			TouchView.setBackgroundColor(0xFF000000);
			TouchView.setTextColor(0xFFFFFFFF);
			LastTouchPos = ID;
		}
	}

	public void onResume() {
		super.onResume();
		DevicePGMTable.SetResponce(this);
	}

	/**
	 * Every list row shares this listener, and its view id is used as the selection key.
	 */
	public void onClick(View v) {
		new KeyButton(MyContext).DoKeyClick();
		SetTouchSelect(v.getId());
	}

	/**
	 * Scanner, Dallas key and NFC input are all rejected on this screen with ERR_WRONGMODE.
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
	 * Returns the activity itself and its root layout to the RspFunc caller.
	 */
	public Context GetMainContext() {
		return this;
	}

	public RelativeLayout GetMainLayout() {
		return MainLayout;
	}
	
	/**
	 * Does nothing when no row is highlighted and always returns 0; the removed row's DispDtl is
	 * still read from the view object after the list is cleared.
	 */
	public int ExecuteDelButton() {
		FuncErrorGuide.ClearError();
		RegView LastView = (RegView)ScrollViewLayout.findViewById(LastTouchPos);
		if(LastView != null) {
			ScrollViewLayout.removeAllViews();
			// A row with record number 0 is only removed from the screen; rows with a record
			// number get a journal entry stored before the database delete.
			if (LastView.DispDtl != 0) {
				new MnyDecJournal().StoreDelete(LastView.DispDtl);
				new MoneyDecDB().DeleteData(LastView.DispDtl);
			}
			LastTouchPos = 0;
			AllMnyDecData = new MoneyDecDB().GetMnyDecReport();
			// The screen closes once the last record has been deleted; otherwise the list is
			// rebuilt and its first row is highlighted.
			if (AllMnyDecData.size() > 0) {
				CreateMnyDecSelection();
			} else {
				finish();
			}
		}
		return 0;
	}

	/**
	 * Declining the delete confirmation only clears the message and leaves the selection as it is.
	 */
	public int ExecuteBreakButton() {
		FuncErrorGuide.ClearError();
		return 0;
	}
}
