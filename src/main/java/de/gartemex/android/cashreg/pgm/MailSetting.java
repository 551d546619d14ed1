/*
 * Shows an editable list of mail name and address pairs, loaded once from MailAddressDB into the
 * in-memory list MailData, with one row per entry: a clickable line-number label followed by a
 * name field and an address field. Text typed into a field is copied back into its list entry when
 * the field loses focus or the Done action fires. Clicking a label selects that row; Insert and
 * Delete act on the selected row and rebuild every row from the list. Save replaces the database
 * contents with the list only when IsChanged is set, and Cancel with unsaved changes shows a
 * warning first. The Delete button only raises a confirmation, and the removal itself happens in
 * ExecuteDelButton; the class is registered as the RspFunc handler through
 * DevicePGMTable.SetResponce.
 */
package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.system.MailAddressDB;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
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

public class MailSetting extends PGMDisplay implements View.OnClickListener, RspFunc {

	/**
	 * Set when any edit field gains focus, even if nothing is typed, and after every insert or
	 * delete. Save reads it to decide whether to write anything, and Cancel reads it to decide
	 * whether to warn.
	 */
	private boolean IsChanged = false;

	/**
	 * The key line is split into four equal button widths: Cancel, Save, Delete and Insert.
	 */
	private final int MAXKEYNO = 4;
	/**
	 * View id of the selected line-number label, with 0 meaning no row is selected. Delete and
	 * Insert look the label up by this id to read its DispDtl.
	 */
	private int LastTouchPos = 0;

	/**
	 * Next id handed to a line-number label. It is not reset when the rows are rebuilt, so every
	 * rebuild hands out fresh, higher ids.
	 */
	private int MsgPGMID = 0;

	/**
	 * Working copy of the stored entries. Index i is shown as row i and carries the label number i
	 * + 1 in DispDtl.
	 */
	private List<MailAddressDB.EMAILData> MailData = new ArrayList<MailAddressDB.EMAILData>();

	private ErrorGuide PGMErrorGuide;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.main);
		
		MainLayout = (RelativeLayout) findViewById(R.id.MainScreen);
		// The same background colour is restored on a label at 410 when its row is deselected.
		MainLayout.setBackgroundColor(-2894893);

		NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));

		PGMErrorGuide = new ErrorGuide(this, MainLayout);

		MyContext = this;
		// Label ids start from the EndID screen id, which keeps them clear of the fixed ids used
		// for the buttons and the scroll area.
		MsgPGMID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID);

		MailAddressDB ItemCacheDB = new MailAddressDB();
		MailData = ItemCacheDB.GetAllMailData();

		CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_MAIL_ADRESS));

		if (ModelSupport.getInstance().IsVR100ModelType())
			GuideAreaWidth = 20;
		else
			GuideAreaWidth = ScreenPos.GuideAreaWidth;

		// The scroll area takes the full height minus the headline and the key line. It must exist
		// before CreateKeyButtonArea, because the key line is placed below it.
		CreateVerticalScrollArea(DispWidth, DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);
		CreateKeyButtonArea();

		// Rows are built only after the scroll area exists and MailData is loaded.
		CreateMailEntry();

		DevicePGMTable.SetResponce(this);

		final View decorView = getWindow().getDecorView();
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				// Whenever the navigation bar becomes visible again, it is hidden once more.
				if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
					NavigationBar.DoHideSysBar(MyContext, getWindow().getDecorView());
				}
			}
		});

		if (Build.VERSION.SDK_INT > 30)
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

	}

	private void CreateKeyButtonArea() {
		KeyButtonLayout = new RelativeLayout(this);

		// Cancel and Save are each (DispWidth - 30) / 4 wide, while Delete and Insert use
		// (DispWidth - 24) / 4. For example, DispWidth 800 gives 192 and 194.
		int Width = DispWidth - 30;

		RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(DispWidth,
				ScreenPos.KeyLineSize);
		ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
		ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);

		Button CancelButton = new ExtButton(this);

		RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams(Width / MAXKEYNO,
				ScreenPos.KeySizeHeigth);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		ButtonLayout.setMargins(8, 5, 0, 0);

		CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
		CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		KeyButtonLayout.addView(CancelButton, ButtonLayout);

		CancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new KeyButton(MyContext).DoKeyClick();

				// With unsaved changes, the first press only shows the warning and clears the
				// flag, so a second press closes the screen without saving.
				if (IsChanged == true) {
					IsChanged = false;
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
				} else {
					PGMErrorGuide.ClearError();
					finish();
				}
			}
		});

		Button SaveButton = new ExtButton(this);

		ButtonLayout = new RelativeLayout.LayoutParams(Width / MAXKEYNO, ScreenPos.KeySizeHeigth);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		ButtonLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		ButtonLayout.setMargins(5, 5, 0, 0);

		SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
		SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
		KeyButtonLayout.addView(SaveButton, ButtonLayout);

		SaveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new KeyButton(MyContext).DoKeyClick();

				PGMErrorGuide.ClearError();
				
				MailAddressDB CurDB = new MailAddressDB();

				// The whole table is cleared and the list is re-inserted in its current order, so
				// row order becomes storage order. If nothing changed, the screen closes without
				// touching the database.
				if (IsChanged == true) {
					CurDB.DoClearDatabase();

					for (MailAddressDB.EMAILData SingleData : MailData) {
						CurDB.InsertData(SingleData);
					}

				}

				finish();
			}
		});

		Button DeleteButton = new ExtButton(this);

		ButtonLayout = new RelativeLayout.LayoutParams((DispWidth - 24) / MAXKEYNO, ScreenPos.KeySizeHeigth);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		ButtonLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
		ButtonLayout.setMargins(5, 5, 0, 0);

		DeleteButton.setText(SysMsg.GetPGMText(SysMsg.PGM_DEL));
		DeleteButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
		KeyButtonLayout.addView(DeleteButton, ButtonLayout);

		DeleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new KeyButton(MyContext).DoKeyClick();

				PGMErrorGuide.ClearError();

				// Without a selected row, an error is shown. Otherwise a confirmation is shown,
				// and ExecuteDelButton performs the removal.
				if (LastTouchPos == 0)
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_NOLINESELECT);
				else
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_DEL_CONFIRM);

			}
		});

		Button NewButton = new ExtButton(this);

		ButtonLayout = new RelativeLayout.LayoutParams((DispWidth - 24) / MAXKEYNO, ScreenPos.KeySizeHeigth);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		ButtonLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
		ButtonLayout.setMargins(5, 5, 0, 0);

		NewButton.setText(SysMsg.GetPGMText(SysMsg.PGM_INSERT));
		NewButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
		KeyButtonLayout.addView(NewButton, ButtonLayout);

		NewButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new KeyButton(MyContext).DoKeyClick();

				PGMErrorGuide.ClearError();

				MailAddressDB.EMAILData NewData = new MailAddressDB.EMAILData();
				NewData.Init();

				// Moving focus away first makes a focused edit field write its text into MailData
				// at its old index, before the insert shifts the entries.
				FocusLayout.requestFocus();
				
				// With no selection, the blank entry is appended. Otherwise it goes before the
				// selected row: a selected label "3." has DispDtl 3, so the entry is inserted at
				// index 2 and the old third entry moves to index 3.
				if (LastTouchPos == 0) {
					MailData.add(NewData);
				} else {
					RegView LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);

					if (LastView != null) {
						MailData.add(LastView.DispDtl - 1, NewData);
					}
				}

				// All rows are rebuilt, because each field's listeners hold a fixed list index
				// that is stale after an insert.
				ScrollViewLayout.removeAllViews();
				CreateMailEntry();
				IsChanged = true;
				LastTouchPos = 0;
			}
		});

	}

	/**
	 * Passes each entry's zero-based position so that its fields write back to the same index.
	 */
	private void CreateMailEntry() {
		Iterator<MailAddressDB.EMAILData> ite = MailData.iterator();
		int counter = 0;

		while (ite.hasNext()) {
			MailAddressDB.EMAILData data = ite.next();
			CreateInputArea(data, counter++);
		}

	}

	/**
	 * Adds a 20-pixel spacer and then a clickable label showing the one-based row number.
	 */
	private void CreateLineNoEntry(LinearLayout GuideLayout, int LineNo) {
		TextView DummyView = new TextView(this);

		RelativeLayout.LayoutParams ParmDummyView = new RelativeLayout.LayoutParams(20, ScreenPos.GuideLineSize);
		GuideLayout.addView(DummyView, ParmDummyView);

		RegView TextGuide = new RegView(this);

		TextGuide.setTextSize(ScreenPos.ITEMPGMSIZE);
		TextGuide.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		LineNo = LineNo + 1;

		// Numbers below 10 get an extra leading space so they line up with two-digit numbers. For
		// example, index 0 becomes "  1. " and index 9 becomes " 10. ".
		if (LineNo < 10)
			TextGuide.setText("  " + String.valueOf(LineNo) + ". ");
		else
			TextGuide.setText(" " + String.valueOf(LineNo) + ". ");

		TextGuide.setId(MsgPGMID++);
		// DispDtl keeps the one-based row number. Delete and Insert subtract 1 from it to get the
		// list index.
		TextGuide.DispDtl = LineNo;
		TextGuide.setOnClickListener(this);

		RelativeLayout.LayoutParams ParmTextGuide = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		GuideLayout.addView(TextGuide, ParmTextGuide);

	}

	/**
	 * CharLocation is the entry's index in MailData. Both field listeners capture it, so it stays
	 * valid only until the list is rebuilt.
	 */
	private void CreateInputArea(MailAddressDB.EMAILData PGMData, final int CharLocation) {
		
		LinearLayout GuideLayout = AddNextLine(null);

		CreateLineNoEntry(GuideLayout, CharLocation);

		final EditText MailNameInput = new ExtEditText(this);

		MailNameInput.setMaxLines(1);
		MailNameInput.setMaxWidth(ScreenPos.DblEditViewSize);
		MailNameInput.setWidth(ScreenPos.DblEditViewSize);
		MailNameInput.setMaxEms(50);
		MailNameInput.setTypeface(Typeface.MONOSPACE);

		// Stored values are shown trimmed. The trimmed text is what gets written back once the
		// field loses focus.
		MailNameInput.setText(PGMData.MailName.trim());
		MailNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
		MailNameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

		RelativeLayout.LayoutParams ParmMailName = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		GuideLayout.addView(MailNameInput, ParmMailName);

		MailNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Both the Done action and IME_NULL (an enter key not tied to an IME action)
				// commit the text and hide the keyboard.
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(MailNameInput.getWindowToken(), 0);

					MailData.get(CharLocation).MailName = MailNameInput.getText().toString();

					MailNameInput.clearFocus();
					FocusLayout.requestFocus();

					return true;
				}

				return false;
			}
		});

		MailNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The 50-character limit is attached on focus, and focusing alone marks the screen
				// as changed.
				if (hasFocus) {
					int maxLength = 50;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					MailNameInput.setFilters(FilterArray);

					IsChanged = true;
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(MailNameInput.getWindowToken(), 0);

					// Leaving the field by any route, such as tapping elsewhere or a rebuild that
					// moves focus to FocusLayout, copies its text into the list entry.
					MailData.get(CharLocation).MailName = MailNameInput.getText().toString();

					MailNameInput.clearFocus();
					FocusLayout.requestFocus();
				}
			}
		});

		// The address field follows the same commit rules as the name field, but writes to
		// MailAdress.
		final EditText ItemAddressInput = new ExtEditText(this);

		ItemAddressInput.setMaxLines(1);
		ItemAddressInput.setMaxWidth(ScreenPos.DblEditViewSize);
		ItemAddressInput.setWidth(ScreenPos.DblEditViewSize);
		ItemAddressInput.setMaxEms(50);
		ItemAddressInput.setTypeface(Typeface.MONOSPACE);

		ItemAddressInput.setText(PGMData.MailAdress.trim());
		ItemAddressInput.setInputType(InputType.TYPE_CLASS_TEXT);
		ItemAddressInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

		RelativeLayout.LayoutParams ParmMailAdress = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		GuideLayout.addView(ItemAddressInput, ParmMailAdress);

		ItemAddressInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ItemAddressInput.getWindowToken(), 0);

					MailData.get(CharLocation).MailAdress = ItemAddressInput.getText().toString();

					ItemAddressInput.clearFocus();
					FocusLayout.requestFocus();

					return true;
				}

				return false;
			}
		});

		ItemAddressInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					int maxLength = 50;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					ItemAddressInput.setFilters(FilterArray);

					IsChanged = true;
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ItemAddressInput.getWindowToken(), 0);

					MailData.get(CharLocation).MailAdress = ItemAddressInput.getText().toString();

					ItemAddressInput.clearFocus();
					FocusLayout.requestFocus();
				}
			}
		});

	}

	/**
	 * Handles clicks on line-number labels. It resets the previously selected label's colours,
	 * then highlights the clicked one in white on black and remembers its id. Only one row is
	 * selected at a time.
	 */
	public void onClick(View v) {
		PGMErrorGuide.ClearError();

		if (LastTouchPos != 0) {
			TextView LastView = (TextView) ScrollViewLayout.findViewById(LastTouchPos);

			if (LastView != null) {
				LastView.setBackgroundColor(-2894893);
				LastView.setTextColor(Color.BLACK);
			}

			LastTouchPos = 0;
		}

		// The id is looked up inside the scroll area, so a click whose id is not found there
		// leaves nothing selected.
		TextView TouchView = (TextView) ScrollViewLayout.findViewById(v.getId());

		if (TouchView != null) {
			TouchView.setBackgroundColor(Color.BLACK);
			TouchView.setTextColor(Color.WHITE);

			LastTouchPos = v.getId();
		}

	}

	/**
	 * Scanner, Dallas key and NFC input have no function on this screen, so each one reports
	 * ERR_WRONGMODE.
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

	public Context GetMainContext() {
		return this;
	}

	public RelativeLayout GetMainLayout() {
		return MainLayout;
	}

	/**
	 * Removes the selected entry, found through its label's DispDtl minus 1, and rebuilds the
	 * rows. If no label matches LastTouchPos, nothing changes. It returns 0 either way.
	 */
	@Override
	public int ExecuteDelButton() {
		PGMErrorGuide.ClearError();

		RegView LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);

		if (LastView != null) {
			// Focus moves first so that a focused field stores its text at its old index before
			// the removal shifts the entries.
			FocusLayout.requestFocus();
			MailData.remove(LastView.DispDtl - 1);

			ScrollViewLayout.removeAllViews();
			CreateMailEntry();

			IsChanged = true;
			LastTouchPos = 0;
		}

		return 0;
	}

	@Override
	public int ExecuteBreakButton() {
		PGMErrorGuide.ClearError();
		return 0;
	}

}
