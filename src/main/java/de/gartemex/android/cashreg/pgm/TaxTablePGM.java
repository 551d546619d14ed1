/*
 * Shows the tax-table entries from TaxPgmDB as selectable text rows in a scroll area, with four
 * buttons below it: cancel, edit, delete and new. Tapping a row highlights it, and tapping the
 * highlighted row again or pressing edit opens TaxTableSetting with that row's position, while new
 * opens it with 0. When that screen returns RESULT_FIRST_USER, the list is rebuilt. The delete
 * button only raises a confirmation through ErrorGuide, and ExecuteDelButton does the journaling
 * and removal. LastTouchPos holds the view id of the highlighted row and is shared by every
 * handler, with 0 meaning no selection.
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
import de.gartemex.android.cashreg.database.system.TaxPgmDB;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.pgm.journal.TaxTableJournal;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.Iterator;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class TaxTablePGM extends PGMDisplay implements View.OnClickListener,
														RspFunc
{
	/**
	 * Splits the display width among the buttons: each is (DispWidth - 6 * 4) / 4 wide, so 800
	 * pixels gives (800 - 24) / 4 = 194 per button.
	 */
	private final int MAXKEYNO = 4;
	
	/**
	 * The view id of the highlighted row, not its position; it is set only when SetTouchSelect
	 * finds the view and is reset to 0 before each rebuild.
	 */
	private int LastTouchPos = 0;
	private ErrorGuide PGMErrorGuide;
	

	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);  
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.main);

		MainLayout = (RelativeLayout) findViewById(R.id.MainScreen);
		// SetTouchSelect restores this same color value on a deselected row, so unselected rows
		// match the screen background.
		MainLayout.setBackgroundColor(-2894893);

		// Hide Navigation Bar
		NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));
		PGMErrorGuide = new ErrorGuide(this, MainLayout);

		MyContext = this;
		// Registers this activity as the RspFunc responder; onResume does this again so the screen
		// is the responder each time it comes back to the front.
		DevicePGMTable.SetResponce(this);

		// The key area is placed below the view with ScrollAreaID, and CreateTaxSelection adds
		// rows to ScrollViewLayout, so both calls come after CreateHorizontalScrollArea.
		CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_TAXTABLE));
		CreateHorizontalScrollArea(DispWidth, DispHeight
				- ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);
		CreateKeyButtonArea();
		CreateTaxSelection();


	}
	
	public void onActivityResult(int RequestCode, int ResultCode, Intent data)
	{
		super.onActivityResult(RequestCode, ResultCode, data);
		// Only the result code is checked and not the request code. The selection is cleared
		// before the rebuild because the old row ids are reused by the new rows.
		if(ResultCode == RESULT_FIRST_USER) // Rec has changed
		{
			LastTouchPos = 0;
			ScrollViewLayout.removeAllViews();
			CreateTaxSelection();
		}
		
		// Hides the system bar again after returning from the settings screen.
		NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));

	}

	@Override
	public int ExecuteScanner(String EANCode)
	{
		// Scanner, Dallas key and NFC input are all refused on this screen with ERR_WRONGMODE.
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
		return this;
	}

	@Override
	public RelativeLayout GetMainLayout()
	{
		return MainLayout;
	}

	private void CreateKeyButtonArea()
	{
		KeyButtonLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(
				DispWidth, ScreenPos.KeyLineSize);
		ScrollAreaLayout.addRule(RelativeLayout.BELOW,
				PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
		ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.TRUE);
		MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);

		Button CancelButton = new ExtButton(this);
		RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams(
				(DispWidth - 6 * MAXKEYNO) / MAXKEYNO, ScreenPos.KeySizeHeigth);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,
				RelativeLayout.TRUE);
		ButtonLayout
				.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		ButtonLayout.setMargins(8, 5, 0, 0);
		CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
		CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		KeyButtonLayout.addView(CancelButton, ButtonLayout);
		CancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				KeyButton ActKey = new KeyButton(MyContext);
				ActKey.DoKeyClick();
				finish();
			}
		});

		Button ItemEdit = new ExtButton(this);
		RelativeLayout.LayoutParams EditLayout = new RelativeLayout.LayoutParams(
				(DispWidth - 6 * MAXKEYNO) / MAXKEYNO, ScreenPos.KeySizeHeigth);
		EditLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		// Each button is chained RIGHT_OF the id of the button before it, so the ids set with
		// setId give the order cancel, edit, delete, new.
		EditLayout.addRule(RelativeLayout.RIGHT_OF,
				PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		EditLayout.setMargins(8, 5, 0, 0);
		ItemEdit.setText(SysMsg.GetPGMText(SysMsg.PGM_EDIT));
		ItemEdit.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_EDIT_ID));
		KeyButtonLayout.addView(ItemEdit, EditLayout);
		ItemEdit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				KeyButton ActKey = new KeyButton(MyContext);
				ActKey.DoKeyClick();
				// Editing needs a selected row; without one, ERR_PGMSELECT is shown and nothing
				// opens.
				if (LastTouchPos != 0)
					StartProgramming();
				else
				{
					PGMErrorGuide
							.CreateError(ErrorNo.ERR_PGMSELECT);
				}
			}
		});

		Button DeleteButton = new ExtButton(this);
		RelativeLayout.LayoutParams DeleteLayout = new RelativeLayout.LayoutParams(
				(DispWidth - 6 * MAXKEYNO) / MAXKEYNO, ScreenPos.KeySizeHeigth);
		DeleteLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,
				RelativeLayout.TRUE);
		DeleteLayout.addRule(RelativeLayout.RIGHT_OF,
				PGMScreenIds.GetScreenID(PGMScreenIds.KEY_EDIT_ID));
		DeleteLayout.setMargins(8, 5, 0, 0);
		DeleteButton.setText(SysMsg.GetPGMText(SysMsg.PGM_DEL));
		DeleteButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
		KeyButtonLayout.addView(DeleteButton, DeleteLayout);
		DeleteButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				KeyButton ActKey = new KeyButton(MyContext);
				ActKey.DoKeyClick();
				// Only a confirmation message is raised here; the journal entry and record removal
				// happen in ExecuteDelButton.
				PGMErrorGuide.ClearError();
				if (LastTouchPos == 0)
					PGMErrorGuide
							.CreateError(ErrorNo.ERR_PGM_NOLINESELECT);
				else
					PGMErrorGuide
							.CreateError(ErrorNo.ERR_PGM_DEL_CONFIRM);
			}
		});

		Button NewButton = new ExtButton(this);
		RelativeLayout.LayoutParams NewLayout = new RelativeLayout.LayoutParams(
				(DispWidth - 6 * MAXKEYNO) / MAXKEYNO, ScreenPos.KeySizeHeigth);
		NewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		NewLayout.addRule(RelativeLayout.RIGHT_OF,
				PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
		NewLayout.setMargins(8, 5, 0, 0);
		NewButton.setText(SysMsg.GetPGMText(SysMsg.PGM_INSERT));
		NewButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
		KeyButtonLayout.addView(NewButton, NewLayout);
		NewButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				KeyButton ActKey = new KeyButton(MyContext);
				ActKey.DoKeyClick();
				PGMErrorGuide.ClearError();

				Intent intent = new Intent(MainActivity.getMainContext(), TaxTableSetting.class);
				// TaxTableID 0 means a new entry. It cannot clash with an existing row, because
				// row positions start at 1.
				intent.putExtra("TaxTableID", 0);

				startActivityForResult(intent, 1);
			}
		});
	}

	private void CreateTaxSelection()
	{
		// Build Basic Field
		ArrayList<String> TaxList = new ArrayList<String>();
		// Row view ids begin one past the EndID screen id and increase by one per entry, so the
		// first row gets EndID + 1.
		int i = PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 1;
		// The 1-based position in GetAllTaxLink order becomes DispDtl, and that position is the
		// key later passed to TaxTableSetting, StoreDelete and DeleteData.
		int TaxPos = 1;
		RegView MsgView;
		
		TaxPgmDB Tpd = new TaxPgmDB();
		for (Iterator<String> ite = Tpd.GetAllTaxLink().iterator(); ite.hasNext(); i++, TaxPos++)
		{
			MsgView = new RegView(this);
			StringBuffer MsgString = new StringBuffer(24);
			
			String TaxString = ite.next();
			MsgString.append(TaxString);
			// Pads each row to 24 characters so rows have equal width; for example, "7%" gets 22
			// spaces. Longer strings are left as they are and are not cut.
			for (int x = MsgString.length(); x < 24; x++)
				MsgString.append(' ');

			MsgView.setOnClickListener(this);
			MsgView.setTextSize(ScreenPos.SelectTextHigth);
			MsgView.setText(MsgString);
			MsgView.setId(i);
			// ItemName keeps the text without the padding.
			MsgView.DetailItem.ItemName = MsgString.toString().trim();
			MsgView.DispDtl = TaxPos;
			
			ScrollViewLayout.addView(MsgView, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		}

		// Preselects the first row. LastTouchPos is always 0 here, because every caller resets it
		// first, so the double-tap branch is not taken. With an empty list no view is found and
		// nothing is selected.
		SetTouchSelect(PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 1);
	}

	// ****************************************************************************************************
	// General Functions
	// ****************************************************************************************************
	private void StartProgramming()
	{
		RegView TouchView = (RegView) ScrollViewLayout
				.findViewById(LastTouchPos);
		Intent intent = new Intent(MainActivity.getMainContext(), TaxTableSetting.class);
		// Passes the row's list position, not its view id, as TaxTableID.
		intent.putExtra("TaxTableID", TouchView.DispDtl);
		startActivityForResult(intent, 1);
	}

	private void SetTouchSelect(int ID)
	{
		// Doubleklick ausführen
		if (LastTouchPos == ID)
		{
			StartProgramming();
		}
		else
		{
			// Restores the colors of the previously highlighted row before the new one is marked.
			if (LastTouchPos != 0)
			{
				RegView LastView = (RegView) ScrollViewLayout
						.findViewById(LastTouchPos);
				if (LastView != null)
				{
					LastView.setBackgroundColor(-2894893);
					LastView.setTextColor(Color.BLACK);
				}
				LastTouchPos = 0;
			}
			// Touch auf neu gewählten Satz setzen.
			RegView TouchView = (RegView) ScrollViewLayout.findViewById(ID);
			// LastTouchPos is updated only if the view exists, so an unknown id leaves no
			// selection.
			if (TouchView != null)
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
		DevicePGMTable.SetResponce(this);
	}

	// ****************************************************************************************************
	// Implementation of PGMDisplay Functions
	// ****************************************************************************************************
	@Override
	public void onClick(View v)
	{
		// Each row shares this listener, and the tapped view's id identifies the row.
		SetTouchSelect(v.getId());
	}
	@Override
	public int ExecuteDelButton()
	{
		PGMErrorGuide.ClearError();
		
		// Works only when the highlighted row's view is found; otherwise the list and the data
		// stay unchanged.
		RegView LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
		if (LastView != null)
		{
			if (LastView.DispDtl != 0)
			{
				// The deletion is journaled first and then removed from TaxPgmDB, with both steps
				// keyed by the row's position.
				TaxTableJournal TTJ = new TaxTableJournal();
				TTJ.StoreDelete(LastView.DispDtl);
		        
		        TaxPgmDB TPD = new TaxPgmDB();
		        TPD.DeleteData(LastView.DispDtl);
			}
			// The rebuild renumbers the positions, so each entry after the deleted one moves down
			// by one; with rows 1 to 3 and row 2 deleted, the old row 3 becomes position 2.
			LastTouchPos = 0;
			ScrollViewLayout.removeAllViews();
			CreateTaxSelection();
		}

		// Returns 0 whether or not anything was deleted.
		return 0;
	}

	@Override
	public int ExecuteBreakButton()
	{
		// Break not possible here!
		return 0;
	}
}
