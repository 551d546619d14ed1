/*
 * Runs a full-screen settings screen for editing one pull-down group, held as a list of PullDownDB
 * rows whose first row also carries the group name and its minimum and maximum entry counts.
 * onCreate loads the rows named by the "PullDataID" extra, or starts with one empty row, and then
 * builds a heading, a scrolling form and four buttons. Edits write straight into PDData, and
 * focusing a field or making a user pick in a spinner sets IsChanged. DoUpdate tears the form down
 * and rebuilds it after structural changes: the first seven rows are drawn at once and the rest
 * half a second later. Save replaces the stored rows under the name first loaded, while scanner
 * codes and row removal arrive through the RspFunc callbacks.
 */
package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.KeyLogoDB;
import de.gartemex.android.cashreg.database.system.PullDownDB;
import de.gartemex.android.cashreg.device.ScannerDriver;
import de.gartemex.android.cashreg.library.BMPAdapter;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EditView;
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
import java.util.StringTokenizer;
import de.gartemex.android.cashreg.main.define.ErrorNo;

/**
 * Acts as the click listener for the numbered line labels, so a tap selects or deselects a row. It
 * also implements RspFunc, which supplies the scanner, Dallas, NFC, delete and break callbacks
 * near the end of the class.
 */
public class PullDownSetting extends PGMDisplay implements View.OnClickListener,
		RspFunc {

	/**
	 * Shows error and confirmation messages inside MainLayout; Cancel, Delete, the code lookups
	 * and the callbacks all report through it.
	 */
	private ErrorGuide PGMErrorGuide;
	/**
	 * Set when a field gains focus, when a non-initial spinner pick is made, or when a row is
	 * added or removed. Cancel uses it to warn once before leaving, and Save uses it to choose the
	 * activity result.
	 */
	private boolean IsChanged = false;
	/**
	 * 1 only when the screen started from a blank "PullDataID". In that case Save has no stored
	 * rows to delete under OldName and always reports a change.
	 */
	private int IsNewItem = 0;
	/**
	 * Number of buttons sharing the key line; each button width is (DispWidth - 24) / MAXKEYNO.
	 */
	private final int MAXKEYNO = 4; 
	/**
	 * View id of the selected line-number label, or 0 when no row is selected. New, Delete, the
	 * scanner callback and ExecuteDelButton all resolve the selected row from it through the
	 * label's DispDtl.
	 */
	private int LastTouchPos = 0;
	/**
	 * Next view id to hand to a line-number label. It only counts upward, so every rebuild gives
	 * the labels fresh ids instead of reusing earlier ones.
	 */
	private int MsgPGMID = 0;
	/**
	 * Index at which New last inserted a row; the delayed scroll after the insert uses it.
	 */
	private int NewPos = 0;
	/**
	 * Group name as loaded from the database. Save and ExecuteDelButton delete the stored rows
	 * under this name even if row 0's Name has been edited since.
	 */
	private String OldName = new String();

	/**
	 * The rows being edited, always holding at least one entry while the form is shown. Row 0
	 * doubles as the carrier of Name, MinQTY and MaxQTY for the whole group.
	 */
	List<PullDownDB.PullDownData> PDData = new ArrayList<PullDownDB.PullDownData>();
	/**
	 * Names of all other pull-downs, offered as link targets in the pull-down spinner; the edited
	 * group's own name is removed in CreatePDSetting.
	 */
	List<String> AllPDData = new ArrayList<String>();
	/**
	 * Sorted item list used to fill the item spinner; it is loaded once, in CreatePDSetting.
	 */
	List<ItemDB.ItemSortData> AllItemData = new ArrayList<ItemDB.ItemSortData>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.main);

		MainLayout = (RelativeLayout) findViewById(R.id.MainScreen);
		// The same colour value is written back by onClick to unmark a deselected label, so both
		// must stay in step.
		MainLayout.setBackgroundColor(-2894893);
		
		NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));
		
		// Hands this activity, as its RspFunc, to DevicePGMTable before any input can arrive.
		DevicePGMTable.SetResponce(this);
		PGMErrorGuide = new ErrorGuide(this, MainLayout);
		MyContext = this;

		GuideAreaWidth = DispWidth / 4;

        // Label ids start from this screen id and grow from here as CreateLineNoEntry assigns
        // them.
        MsgPGMID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID);

		Bundle extras = this.getIntent().getExtras();
		// With no extras at all there is nothing to edit, so the activity closes before any layout
		// is built.
		if (extras != null) {
			String PullDownGroup = extras.getString("PullDataID");
			// A blank id means "create a new group": one empty row is added and IsNewItem is set,
			// so Save inserts without deleting.
			if (PullDownGroup.trim().length() > 0) {
				PullDownDB PDDB = new PullDownDB();
				PDData = PDDB.GetPullDownData(PullDownGroup);

				// An id that matches no stored rows also closes the screen, because the whole form
				// relies on PDData.get(0) existing.
				if (PDData.size() > 0) 
					OldName = PDData.get(0).Name;
				else {
					finish();
				  return;	
				}						
			} else {
				PullDownDB.PullDownData EmptyPDData = new PullDownDB.PullDownData();
				PDData.add(EmptyPDData);
				 IsNewItem = 1;
			} 
				
		} else {
			finish();
			return;
		}	
		
		 // The key area is placed with RelativeLayout.BELOW the scroll area's id, so the scroll
		 // area must be created before CreateKeyButtonArea runs.
		 CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_PULLDOWN));
	     CreateVerticalScrollArea(DispWidth, DispHeight - ScreenPos.HeadLineSize -  ScreenPos.KeyLineSize);
	     CreateKeyButtonArea();
	     CreatePDSetting();

         View decorView = getWindow().getDecorView();
         // Whenever the navigation bar becomes visible again, it is hidden once more so the screen
         // stays full-screen.
         decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
             @Override
             public void onSystemUiVisibilityChange(int visibility) {
                 if((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                	 NavigationBar.DoHideSysBar(MyContext, getWindow().getDecorView());
                 }
             }
         });
     	// Only above API level R does the window pan, rather than the default behaviour, when the
     	// soft keyboard opens.
     	if(Build.VERSION.SDK_INT >  Build.VERSION_CODES.R)
 			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);		
	}

	@Override
	public void onPause() {
		 super.onPause();
		 // The form is cleared here and rebuilt in onResume, because the rows may have changed
		 // while the screen was away.
		 ScrollViewLayout.removeAllViews();
	}		

	@Override
	public void onResume() {
		super.onResume();
		// On the first start CreatePDSetting has already filled the layout, so the rebuild runs
		// only after onPause has emptied it. The selection is reset because rebuilt labels get new
		// ids.
		if (ScrollViewLayout != null && ScrollViewLayout.getChildCount() == 0) {
			LastTouchPos = 0;
			DoUpdate();
		}
	}
	
	/**
	 * Builds the key line with Cancel, Save, Delete and Insert from left to right; each button
	 * after the first is anchored RIGHT_OF the previous button's id.
	 */
	private void CreateKeyButtonArea() {
		KeyButtonLayout = new RelativeLayout(this);

		RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(
				DispWidth, ScreenPos.KeyLineSize);
		ScrollAreaLayout.addRule(RelativeLayout.BELOW,
				PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
		ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);

		Button CancelButton = new ExtButton(this);
		// Example: on a 1024-pixel-wide display each button is (1024 - 24) / 4 = 250 pixels wide,
		// with an 8-pixel left margin.
		RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams(
				(DispWidth - 24) / MAXKEYNO, ScreenPos.KeySizeHeigth);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		ButtonLayout.setMargins(8, 5, 0, 0);

		CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
		CancelButton.setId(PGMScreenIds
				.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		KeyButtonLayout.addView(CancelButton, ButtonLayout);

		CancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new KeyButton(MyContext).DoKeyClick();
				// The first Cancel with unsaved changes only shows ERR_PGMCHANGE and clears the
				// flag, so a second Cancel leaves without saving. Any later edit arms the warning
				// again.
				if (IsChanged) {
					IsChanged = false;
					PGMErrorGuide
							.CreateError(ErrorNo.ERR_PGMCHANGE);
				} else
					finish();
			}
		});

		Button SaveButton = new ExtButton(this);
		RelativeLayout.LayoutParams SaveLayout = new RelativeLayout.LayoutParams(
				(DispWidth - 24) / MAXKEYNO, ScreenPos.KeySizeHeigth);
		SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		SaveLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds
				.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		SaveLayout.setMargins(8, 5, 0, 0);

		SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
		SaveButton
				.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
		KeyButtonLayout.addView(SaveButton, SaveLayout);

		SaveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new KeyButton(MyContext).DoKeyClick();
				PullDownDB PDDB = new PullDownDB();
				List<PullDownDB.PullDownData> OldData = new ArrayList<PullDownDB.PullDownData>();
				// For an existing group, every stored row under OldName is removed first, so
				// deleted or reordered rows do not survive the save.
				if (IsNewItem != 1) {
					OldData = PDDB.GetPullDownData(OldName);
					Iterator<PullDownDB.PullDownData> Oldite = OldData
						.iterator();

					while (Oldite.hasNext())
						PDDB.DeleteData(Oldite.next());
				}
	
				Iterator<PullDownDB.PullDownData> ite = PDData.iterator();

				// Rows are inserted in list order, and each row gets row 0's current Name, so a
				// renamed group is written entirely under the new name.
				while (ite.hasNext()) {
					PullDownDB.PullDownData PDItem = ite.next();
					PDItem.Name = PDData.get(0).Name;
					PDDB.InsertData(PDItem);
				}

				Intent intent = new Intent();
				// RESULT_FIRST_USER tells the caller that something was changed or created.
				// Unedited saves return RESULT_CANCELED even though the rows were rewritten.
				if (IsChanged| IsNewItem ==1) 
					setResult(RESULT_FIRST_USER, intent);
				else
					setResult(RESULT_CANCELED, intent);
				finish();
			}
		});
		
		Button DeleteButton = new ExtButton(this);
		RelativeLayout.LayoutParams DeleteLayout = new RelativeLayout.LayoutParams(
				(DispWidth - 24) / MAXKEYNO, ScreenPos.KeySizeHeigth);
		DeleteLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		DeleteLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds
				.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
		DeleteLayout.setMargins(8, 5, 0, 0);

		DeleteButton.setText(SysMsg.GetPGMText(SysMsg.PGM_DEL));
		DeleteButton
				.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
		KeyButtonLayout.addView(DeleteButton, DeleteLayout);

		DeleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new KeyButton(MyContext).DoKeyClick();
				// Nothing is removed in this handler; the row removal itself is in
				// ExecuteDelButton.
				PGMErrorGuide.ClearError();
				// without a selected line the whole pull down is deleted
				if (LastTouchPos == 0) 
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_NOLINESELECT);
				else
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_DEL_CONFIRM);
			}
		});
		
		Button NewButton = new ExtButton(this);
		RelativeLayout.LayoutParams NewLayout = new RelativeLayout.LayoutParams(
				(DispWidth - 24) / MAXKEYNO, ScreenPos.KeySizeHeigth);
		NewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		NewLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds
				.GetScreenID(PGMScreenIds.KEY_DEL_ID));
		NewLayout.setMargins(8, 5, 0, 0);

		NewButton.setText(SysMsg.GetPGMText(SysMsg.PGM_INSERT));
		NewButton
				.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
		KeyButtonLayout.addView(NewButton, NewLayout);

		NewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {	
				new KeyButton(MyContext).DoKeyClick();
				
				PullDownDB.PullDownData EmptyPDData = new PullDownDB.PullDownData();
				// With no row selected the empty row is appended at the end; otherwise it goes in
				// before the selected row.
				if (LastTouchPos == 0) 
					PDData.add(EmptyPDData);
				else {
					// The selected label carries its 1-based line number in DispDtl, which
					// converts to the PDData index by subtracting 1.
					RegView LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
					if (LastView != null) {
						// A row inserted before line 1 becomes row 0, so it takes over the name
						// and limits.
						if (LastView.DispDtl == 1) {
							EmptyPDData.Name = PDData.get(0).Name;
							EmptyPDData.MinQTY.SetEBCD(PDData.get(0).MinQTY);
							EmptyPDData.MaxQTY.SetEBCD(PDData.get(0).MaxQTY);
						}
						PDData.add(LastView.DispDtl - 1, EmptyPDData);
						NewPos = LastView.DispDtl - 1;
						// The selected row moves to line DispDtl + 1, whose label gets this id in
						// the rebuild below.
						LastTouchPos = MsgPGMID + LastView.DispDtl;
					}
				}

				DoUpdate();
				// The scroll waits 100 ms so the rebuilt rows exist before it moves. Without a
				// selection it jumps to the bottom to show the appended row.
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
				        @Override
				        public void run() {
							if (LastTouchPos == 0) 
								ScrollArea.fullScroll(ScrollView.FOCUS_DOWN);
							else 
								if (PDData.size() - 15> 0) {
									// The offset is 40 pixels per row index and applies only with
									// more than 15 rows. Example: 20 rows with NewPos 3 gives 120,
									// while NewPos 10 gives 400, which exceeds (20 - 15) * 40 =
									// 200 and so becomes 20 * 40 = 800.
									int NewScrollPos = NewPos*40;
									if (NewScrollPos > (PDData.size() - 15)*40)
										NewScrollPos = PDData.size()*40;
									ScrollArea.scrollTo(ScrollArea.getScrollX(), NewScrollPos);
								}
				        }
				}, 100);
			}
		});

	}
	
	/**
	 * Ends each item line with a 20-pixel spacer and a blank label of the line height, separating
	 * consecutive item lines.
	 */
	private void CreateDmySpace(LinearLayout GuideLayout) {
		TextView DummyView = new TextView(this);
		GuideLayout.addView(DummyView, new RelativeLayout.LayoutParams(
				20, GuideLineSize));
		
		RegView TextGuide = new RegView(this);
		TextGuide.setTextSize(ScreenPos.ITEMPGMSIZE);
		TextGuide.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		TextGuide.setText("      ");
		GuideLayout.addView(TextGuide, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
	}


	/**
	 * Rebuilds the whole form from PDData without reloading AllPDData or AllItemData. Rows beyond
	 * the seventh are added 500 ms later, so for a moment only part of a long list is shown.
	 */
	private void DoUpdate() {
		ScrollViewLayout.removeAllViews();
		CreatePDNameSetting();
		CreateMinEntrySetting();
		CreateMaxEntrySetting();
		CreatePDItemSetting();
		
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
		        @Override
		        public void run() {
		        	CreateNextPDItemSetting();
		        }
		}, 500);

	}

	/**
	 * Runs once, from onCreate. It loads the pull-down and item lists that DoUpdate later reuses,
	 * then builds the form the same way DoUpdate does.
	 */
	private void CreatePDSetting() {
		PullDownDB PDDB = new PullDownDB();
		AllPDData = PDDB.GetStringAllPullDowns();
		// The group's own name is removed, compared trimmed and case-insensitively, so the
		// pull-down spinner cannot offer a link to the group itself; only the first match is
		// removed.
		for (int count = 0; count < AllPDData.size(); count++) 		
			if (AllPDData.get(count).trim().compareToIgnoreCase(PDData.get(0).Name.trim()) == 0) {
				AllPDData.remove(count);
				break;
			}
		ItemDB IDB = new ItemDB();
		AllItemData = IDB.GetSortetItems(true, false);
		
		CreatePDNameSetting();
		CreateMinEntrySetting();
		CreateMaxEntrySetting();
		CreatePDItemSetting();

		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
		        @Override
		        public void run() {
		        	CreateNextPDItemSetting();
		        }
		}, 500);

	}

	/**
	 * Name field for the whole group. It reads and writes PDData.get(0).Name, with a blank
	 * line-number label in place of a number.
	 */
	private void CreatePDNameSetting() {
		LinearLayout GuideLayout = AddNextLine(
				SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME));
		CreateLineNoEntry(GuideLayout, 0);

		 final EditText ItemNameInput = new ExtEditText(this);
		ItemNameInput.setMaxLines(1);
		ItemNameInput.setMaxWidth(ScreenPos.DblEditViewSize);
		ItemNameInput.setWidth(ScreenPos.DblEditViewSize);
		ItemNameInput.setMaxEms(24);
		ItemNameInput.setTypeface(Typeface.MONOSPACE);
		ItemNameInput.setText(PDData.get(0).Name);
		ItemNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
		ItemNameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

		GuideLayout.addView(ItemNameInput, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

		ItemNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									ItemNameInput.getWindowToken(), 0);
							// The trimmed text is written to row 0 both on Done and on focus loss;
							// Save later copies it into every row.
							PDData.get(0).Name = ItemNameInput.getText().toString().trim();
							ItemNameInput.clearFocus();
							return true;
						}
						return false;
					}
				});

		ItemNameInput .setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The 24-character limit is applied when the field gains focus. Focus alone marks
				// the screen as changed, even if the text is left as it was.
				if (hasFocus) {
					InputFilter[] FilterArray = new InputFilter[1];
					int maxLength = 24;

					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					ItemNameInput.setFilters(FilterArray);
					IsChanged = true;
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							ItemNameInput.getWindowToken(), 0);
					PDData.get(0).Name = ItemNameInput.getText().toString()
							.trim();
					ItemNameInput.clearFocus();
				}
			}
		});
	}

	/**
	 * Minimum entry count of the group, stored in row 0's MinQTY and shown as a formatted
	 * quantity.
	 */
	private void CreateMinEntrySetting() {
		LinearLayout GuideLayout = AddNextLine(
				SysMsg.GetPGMText(SysMsg.PGM_PD_MIN_ENTRY));
		CreateLineNoEntry(GuideLayout, 0);

		// SetDpCt(4) is applied on every rebuild, before the value is formatted for display.
		PDData.get(0).MinQTY.SetDpCt(4);
		final EditView ItemMinEntryInput = new EditView(this);
		ItemMinEntryInput.setMaxLines(1);
		ItemMinEntryInput.setMaxWidth(ScreenPos.EditViewSize);
		ItemMinEntryInput.setWidth(ScreenPos.EditViewSize);
		ItemMinEntryInput.setMaxEms(7);
		ItemMinEntryInput.setTypeface(Typeface.MONOSPACE);
		ItemMinEntryInput.setText(PDData.get(0).MinQTY
				.toFormatedQuantityString(false));
		ItemMinEntryInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		ItemMinEntryInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
			ItemMinEntryInput.setTextSize(30.0f);

		GuideLayout.addView(ItemMinEntryInput, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

		ItemMinEntryInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									ItemMinEntryInput.getWindowToken(), 0);
							ItemMinEntryInput.IsUpDated = true;
							// Empty input keeps the previous MinQTY; in both cases the field is
							// rewritten from the stored value.
							if( ItemMinEntryInput.getText().toString().length() > 0) {
								PDData.get(0).MinQTY.fromFormatedString(ItemMinEntryInput.getText().toString().getBytes());
								// After parsing, the value is shifted left by 4 to match the 4 set
								// by SetDpCt.
								PDData.get(0).MinQTY.ShiftLeft(4);
							}
							ItemMinEntryInput.setText(PDData.get(0).MinQTY.toFormatedQuantityString(false));
							getWindow().getDecorView().clearFocus();
							return true;
						}
						return false;
					}
				});

		ItemMinEntryInput .setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					InputFilter[] FilterArray = new InputFilter[1];
					int maxLength = 7;

					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					ItemMinEntryInput.setFilters(FilterArray);
					IsChanged = true;
				} else {
					// IsUpDated is set on Done and cleared here on focus loss; this method does
					// not read it.
					ItemMinEntryInput.IsUpDated = false;
				}
			}
		});
	}

	/**
	 * Maximum entry count of the group, stored in row 0's MaxQTY; it works like the minimum field,
	 * apart from its defaults.
	 */
	private void CreateMaxEntrySetting() {
		LinearLayout GuideLayout = AddNextLine(
				SysMsg.GetPGMText(SysMsg.PGM_PD_MAX_ENTRY));							
		CreateLineNoEntry(GuideLayout, 0);
		// A stored maximum of zero is shown and kept as 10000 before any editing.
		if (PDData.get(0).MaxQTY.IsZero()) 
			PDData.get(0).MaxQTY.SetInt(10000);
		PDData.get(0).MaxQTY.SetDpCt(4);

		final EditView ItemMaxEntryInput = new EditView(this);
		ItemMaxEntryInput.setMaxLines(1);
		ItemMaxEntryInput.setMaxWidth(ScreenPos.EditViewSize);
		ItemMaxEntryInput.setWidth(ScreenPos.EditViewSize);
		ItemMaxEntryInput.setMaxEms(7);
		ItemMaxEntryInput.setTypeface(Typeface.MONOSPACE);
		ItemMaxEntryInput.setText(PDData.get(0).MaxQTY
				.toFormatedQuantityString(false));
		ItemMaxEntryInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		ItemMaxEntryInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
			ItemMaxEntryInput.setTextSize(30.0f);

		GuideLayout.addView(ItemMaxEntryInput, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

		ItemMaxEntryInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							ItemMaxEntryInput.IsUpDated = true;
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									ItemMaxEntryInput.getWindowToken(), 0);
							if( ItemMaxEntryInput.getText().toString().length() > 0) {
								PDData.get(0).MaxQTY.fromFormatedString(ItemMaxEntryInput.getText().toString().getBytes());
								// An entered value that parses to zero is raised to 1 before the
								// shift, so the maximum never ends up as zero from this field.
								if (PDData.get(0).MaxQTY.IsZero())
									PDData.get(0).MaxQTY.SetInt(1);
								PDData.get(0).MaxQTY.ShiftLeft(4);
							}
							ItemMaxEntryInput.setText(PDData.get(0).MaxQTY.toFormatedQuantityString(false));
							getWindow().getDecorView().clearFocus();
							return true;
						}
						return false;
					}
				});

		ItemMaxEntryInput .setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					InputFilter[] FilterArray = new InputFilter[1];
					int maxLength = 7;

					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					ItemMaxEntryInput.setFilters(FilterArray);
					IsChanged = true;
				} else {
					ItemMaxEntryInput.IsUpDated = false;
				}	
			}
		});
	}

	/**
	 * Builds at most the first seven item lines right away; CreateNextPDItemSetting adds the rest
	 * after the delay in DoUpdate and CreatePDSetting.
	 */
	private void CreatePDItemSetting() {	
		int MaxSize = PDData.size();
		if (MaxSize > 7)
			MaxSize = 7;
		for (int Loop = 0; Loop < MaxSize; Loop++) {
			LinearLayout GuideLayout;
			if(Loop == 0)
				GuideLayout= AddNextLine(
						SysMsg.GetPGMText(SysMsg.PGM_PD_ITEM));
			else 		
				GuideLayout = AddNextLine(null);
			CreateLineNoEntry(GuideLayout, Loop + 1);
			CreatePDSelTypeEntry(GuideLayout, Loop);
			// Type 0 rows link an item and get an item spinner, a code field and a text field. Any
			// other type links another pull-down, whose name is kept in ItemText.
			if (PDData.get(Loop).Type == 0) {
				CreatePDSelItemEntry(GuideLayout, Loop);
				CreateRandomCodeInputArea(GuideLayout, Loop);
				CreateItemNameSetting(GuideLayout, Loop);		
			} else 
				CreatePDSelPDEntry(GuideLayout, Loop);
			SetKeyTextColorEntry(GuideLayout, Loop);
			SetKeyBackColorEntry(GuideLayout, Loop);
			SetBitmapEntry(GuideLayout, Loop);
			SetKeySizeEntry(GuideLayout, Loop);
		
			CreateDmySpace(GuideLayout); 
		}
	}
	
	/**
	 * Builds rows from index 7 to the end with the same widgets as CreatePDItemSetting; label ids
	 * continue from where the first seven stopped.
	 */
	private void CreateNextPDItemSetting() {	
		for (int Loop = 7; Loop < PDData.size(); Loop++) {
			LinearLayout GuideLayout;
			if(Loop == 0)
				GuideLayout= AddNextLine(
						SysMsg.GetPGMText(SysMsg.PGM_PD_ITEM));
			else 		
				GuideLayout = AddNextLine(null);
			CreateLineNoEntry(GuideLayout, Loop + 1);
			CreatePDSelTypeEntry(GuideLayout, Loop);
			if (PDData.get(Loop).Type == 0) {
				CreatePDSelItemEntry(GuideLayout, Loop);
				CreateRandomCodeInputArea(GuideLayout, Loop);
				CreateItemNameSetting(GuideLayout, Loop);		
			} else 
				CreatePDSelPDEntry(GuideLayout, Loop);
			SetKeyTextColorEntry(GuideLayout, Loop);
			SetKeyBackColorEntry(GuideLayout, Loop);
			SetBitmapEntry(GuideLayout, Loop);
			SetKeySizeEntry(GuideLayout, Loop);
		
			CreateDmySpace(GuideLayout); 
		}
	}

	/**
	 * LineNo 0 gives an unnumbered spacer for the group-level lines. A positive LineNo gives a
	 * clickable label with a fresh id and the line number stored in DispDtl.
	 */
	private void CreateLineNoEntry(LinearLayout GuideLayout, int LineNo) {

		RegView TextGuide = new RegView(this);
		TextGuide.setTextSize(ScreenPos.ITEMPGMSIZE);
		TextGuide.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);	
		if (LineNo > 0) {
			if (LineNo > 9) 
					TextGuide.setText(" " + String.valueOf(LineNo) + ". ");
			else 		
				TextGuide.setText("  " + String.valueOf(LineNo) + ". ");
			TextGuide.setId(MsgPGMID++);
			TextGuide.setOnClickListener(this);
			TextGuide.DispDtl = LineNo;
			// After a rebuild the selection is redrawn only if this new id equals LastTouchPos, as
			// New arranges for the row it shifted.
			if (TextGuide.getId() == LastTouchPos) {
				TextGuide.setBackgroundColor(Color.BLACK);
				TextGuide.setTextColor(Color.WHITE);
			}
		} else 
			TextGuide.setText("     ");
		GuideLayout.addView(TextGuide, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

		TextView DummyView = new TextView(this);
		GuideLayout.addView(DummyView, new RelativeLayout.LayoutParams(
				20, GuideLineSize));
	}

	/**
	 * Type spinner with two entries: position 0 is an item link and position 1 is a pull-down
	 * link. The row's Type chooses the initial position.
	 */
	private void CreatePDSelTypeEntry(LinearLayout GuideLayout, final int SelItemNo){
		
		Spinner SelTypeSpinner;
		SelTypeSpinner = new Spinner(this);

	  	if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
	  		GuideLayout.addView(SelTypeSpinner, new RelativeLayout.LayoutParams(
	  			ScreenPos.SPINNERWIDTHSIZE, ScreenPos.COLORHEIGTHSIZE));
	  	else
		  GuideLayout.addView(SelTypeSpinner, new RelativeLayout.LayoutParams(
			  	  ScreenPos.SPINNERWIDTHSIZE, ViewGroup.LayoutParams.MATCH_PARENT));
		  	
		List<String> Layout = new ArrayList<String>();
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_PD_ITEM));
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_PULLDOWN));

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, Layout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		SelTypeSpinner.setAdapter(dataAdapter);
		SelTypeSpinner.setSelection(PDData.get(SelItemNo).Type);
		SelTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			boolean IsFirst = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
					 ((TextView) view).setTextSize(25.0f);
				// With an ArrayAdapter the id equals the position, so it maps straight onto Type.
				// Changing the type clears ItemText and RandomCode, which belong to the other kind
				// of link.
				if (PDData.get(SelItemNo).Type != (int) id) {
					PDData.get(SelItemNo).Type = (int) id;
					PDData.get(SelItemNo).ItemText = "";
					PDData.get(SelItemNo).RandomCode = "";
				}
				// The first callback comes from the initial selection. Later ones mark a change
				// and rebuild, so the line swaps to the widgets of its new type.
				if (IsFirst == false) {
					IsChanged = true;
					DoUpdate();
				}
				IsFirst = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Item spinner listing a no-link entry followed by "code text" for every item. The row's
	 * RandomCode is looked up in the item database to find the position to show.
	 */
	private void CreatePDSelItemEntry(LinearLayout GuideLayout, final int SelItemNo){
		
		Spinner SelItemSpinner;
		SelItemSpinner = new Spinner(this);
	  	if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) 	  		
	  		GuideLayout.addView(SelItemSpinner, new RelativeLayout.LayoutParams(
	  			ScreenPos.SPINNERWIDTHSIZE, ScreenPos.COLORHEIGTHSIZE));
	  	else 		  	
	  	GuideLayout.addView(SelItemSpinner, new RelativeLayout.LayoutParams(
				ScreenPos.SPINNERWIDTHSIZE, ViewGroup.LayoutParams.MATCH_PARENT));
		  	
		List<String> ItemLayout = new ArrayList<String>();
		int SelPos = 0;
		
		ItemLayout.add(0,SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
		ItemDB IDB = new ItemDB();
		ItemDB.ItemPGMData Item = IDB.GetItemByRandomCode(PDData.get(SelItemNo).RandomCode);
				
		for (int count = 0; count < AllItemData.size(); count++) {
			ItemLayout.add(AllItemData.get(count).RandomCode + " " + AllItemData.get(count).ItemText);
			// A match is trimmed and case-insensitive, and the position is offset by one for the
			// no-link entry; example: the item at list index 4 is shown at position 5.
			if (AllItemData.get(count).RandomCode.trim().compareToIgnoreCase(Item.RandomCode.trim()) == 0) 
				SelPos = count + 1;
		}
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, ItemLayout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		SelItemSpinner.setAdapter(dataAdapter);
		SelItemSpinner.setSelection(SelPos);
		SelItemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			boolean IsFirst = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
					 ((TextView) view).setTextSize(25.0f);
				if (IsFirst == false) {
					// The first space-separated token of the chosen entry is taken as the item
					// code. The item is then loaded, and its code, text, key size, colours and
					// bitmap are copied into the row.
					StringTokenizer SplittString = new StringTokenizer((String) SelItemSpinner.getSelectedItem()," ");
					PDData.get(SelItemNo).RandomCode = SplittString.nextToken();
					ItemDB IDB = new ItemDB();
					ItemDB.ItemPGMData Item = IDB.GetItemByRandomCode(PDData.get(SelItemNo).RandomCode);
					PDData.get(SelItemNo).ItemText = Item.ItemText;
					PDData.get(SelItemNo).RandomCode = Item.RandomCode;
					PDData.get(SelItemNo).KeySize = Item.KeySize;
					PDData.get(SelItemNo).BackColor = Item.BackColor;
					PDData.get(SelItemNo).TextColor = Item.TextColor;
					PDData.get(SelItemNo).BitMapLink= Item.BMPLink;
					DoUpdate();	
					IsChanged = true;
				}
				IsFirst = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Pull-down link spinner offering a no-link entry followed by the other pull-down names. The
	 * row's ItemText chooses the position, matched trimmed and case-insensitively.
	 */
	private void CreatePDSelPDEntry(LinearLayout GuideLayout, final int SelItemNo){
		
		Spinner SelPDSpinner;
		SelPDSpinner = new Spinner(this);
	  	if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
	  		GuideLayout.addView(SelPDSpinner, new RelativeLayout.LayoutParams(
	  			ScreenPos.SPINNERWIDTHSIZE, ScreenPos.COLORHEIGTHSIZE));
	  	else
	  		GuideLayout.addView(SelPDSpinner, new RelativeLayout.LayoutParams(
	  				ScreenPos.SPINNERWIDTHSIZE, ViewGroup.LayoutParams.MATCH_PARENT));
		  	
		List<String> PDLayout = new ArrayList<String>();
		int SelPos = 0;
		
		PDLayout.add(0,SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
		PDLayout.addAll(AllPDData);
		for (int count = 0; count < AllPDData.size(); count++) {
			if (AllPDData.get(count).trim().compareToIgnoreCase(PDData.get(SelItemNo).ItemText.trim()) == 0) {
				SelPos = count + 1;
				break;
			}
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, PDLayout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		SelPDSpinner.setAdapter(dataAdapter);
		SelPDSpinner.setSelection(SelPos);
		SelPDSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			boolean IsFirst = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
					 ((TextView) view).setTextSize(25.0f);
				if (IsFirst == false) {
					// The chosen entry's text itself becomes ItemText; RandomCode is cleared
					// because a pull-down link has no item code.
					PDData.get(SelItemNo).ItemText = (String) SelPDSpinner.getSelectedItem();
					PDData.get(SelItemNo).RandomCode = "";
					IsChanged = true;
					DoUpdate();
				}
				IsFirst = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	
	/**
	 * Code field for an item row, up to 14 characters, with all text selected on focus so a new
	 * code replaces the old one.
	 */
	private void CreateRandomCodeInputArea(LinearLayout GuideLayout, final int SelItemNo) {
		 final EditView RandomCodeInput = new EditView(this);
		RandomCodeInput.setMaxLines(1);
		RandomCodeInput.setMaxWidth(ScreenPos.EditViewSize);
		RandomCodeInput.setWidth(ScreenPos.EditViewSize);
		RandomCodeInput.setMaxEms(14);
		RandomCodeInput.setTypeface(Typeface.MONOSPACE);
		if (MainActivity.IsMobile)
			RandomCodeInput.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
		RandomCodeInput.setText(PDData.get(SelItemNo).RandomCode);
		RandomCodeInput.setInputType(InputType.TYPE_CLASS_TEXT);
		RandomCodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		RandomCodeInput.setSelectAllOnFocus(true);
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
			RandomCodeInput.setTextSize(30);

		GuideLayout.addView(RandomCodeInput, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

		RandomCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							RandomCodeInput.IsUpDated = true;
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									RandomCodeInput.getWindowToken(), 0);
							String RandomCode = RandomCodeInput.getText().toString().trim();
							ItemDB IDB = new ItemDB();
							ItemDB.ItemPGMData Item = IDB.GetItemByRandomCode(RandomCode);
							// A DBRecNo above zero means the code was found; its code, text, key
							// size, colours and bitmap are then copied into the row and the form
							// rebuilt.
							if (Item.DBRecNo > 0) {
								PDData.get(SelItemNo).RandomCode = Item.RandomCode;
								PDData.get(SelItemNo).ItemText = Item.ItemText;
								PDData.get(SelItemNo).KeySize = Item.KeySize;
								PDData.get(SelItemNo).BackColor = Item.BackColor;
								PDData.get(SelItemNo).TextColor = Item.TextColor;
								PDData.get(SelItemNo).BitMapLink= Item.BMPLink;
								DoUpdate();	
							} else 
								// item not found
								PGMErrorGuide .CreateError(ErrorNo.ERR_MULTI_MAIN_NOTEXIST);
							RandomCodeInput.clearFocus();
							return true;
						}
						return false;
					}
				});

		RandomCodeInput .setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus applies the length limit and marks the screen as changed.
				if (hasFocus) {
					InputFilter[] FilterArray = new InputFilter[1];
					int maxLength = 14;

					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					RandomCodeInput.setFilters(FilterArray);
					IsChanged = true;

				} else {
					// keep the keyboard while the field is scrolled out of view
					Rect scrollBounds = new Rect();
					v.getHitRect(scrollBounds);
					if (v.getLocalVisibleRect(scrollBounds) == false)
						return;
				
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							RandomCodeInput.getWindowToken(), 0);
				}
			}
		});
	}
	
	/**
	 * Free text for an item row's ItemText, limited to 24 characters; it starts from the text
	 * copied in by an item pick or code lookup.
	 */
	private void CreateItemNameSetting(LinearLayout GuideLayout, final int SelItemNo) {
		 final EditView ItemNameInput = new EditView(this);
		ItemNameInput.setMaxLines(1);
		ItemNameInput.setMaxWidth(ScreenPos.DblEditViewSize);
		ItemNameInput.setWidth(ScreenPos.DblEditViewSize);
		ItemNameInput.setMaxEms(24);
		ItemNameInput.setTypeface(Typeface.MONOSPACE);
		ItemNameInput.setText(PDData.get(SelItemNo).ItemText);
		ItemNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
		ItemNameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
			ItemNameInput.setTextSize(30.0f);

		GuideLayout.addView(ItemNameInput, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

		ItemNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							// IsUpDated records that Done has already stored the text, so the
							// focus loss that follows does not store it a second time.
							ItemNameInput.IsUpDated = true;							
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									ItemNameInput.getWindowToken(), 0);
							PDData.get(SelItemNo).ItemText = ItemNameInput.getText().toString().trim();
							ItemNameInput.clearFocus();
							return true;
						}
						return false;
					}
				});

		ItemNameInput .setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					InputFilter[] FilterArray = new InputFilter[1];
					int maxLength = 24;

					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					ItemNameInput.setFilters(FilterArray);
					IsChanged = true;

				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							ItemNameInput.getWindowToken(), 0);
					// Focus lost without Done, for example by tapping elsewhere, still stores the
					// text; the flag is then cleared for the next edit.
					if (!ItemNameInput.IsUpDated) {
						PDData.get(SelItemNo).ItemText = ItemNameInput.getText().toString().trim();
						ItemNameInput.clearFocus();
					} 	
					ItemNameInput.IsUpDated = false;
				}
			}
		});
	}
	

	/**
	 * Bitmap spinner filled from KeyLogoDB, with a no-link entry put in front at position 0.
	 */
	private void SetBitmapEntry(LinearLayout GuideLayout, final int SelItemNo) {
		Spinner BitMapSpinner;
		BitMapSpinner = new Spinner(this);
	  	if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
	  		GuideLayout.addView(BitMapSpinner, new RelativeLayout.LayoutParams(
	  			ScreenPos.SPINNERWIDTHSIZE, ScreenPos.COLORHEIGTHSIZE));
	  	else
	  		GuideLayout.addView(BitMapSpinner, new RelativeLayout.LayoutParams(
	  				ScreenPos.SPINNERWIDTHSIZE, ViewGroup.LayoutParams.MATCH_PARENT));
		  	
		KeyLogoDB LogoDB = new KeyLogoDB();
		List<String> Layout = LogoDB.GetImageList();
		Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
		BMPAdapter BmpAd = new BMPAdapter(this, R.layout.bmp_spinner, Layout);
		BitMapSpinner.setAdapter(BmpAd);

		// The stored link is trimmed in place before matching. The search starts at 1, so the
		// no-link entry is never matched by name, and the spinner stays at 0 when nothing matches.
		PDData.get(SelItemNo).BitMapLink= PDData.get(SelItemNo).BitMapLink.trim();
		
		for (int i = 1; i < Layout.size(); i++) {
			if (Layout.get(i).trim()
					.equalsIgnoreCase(PDData.get(SelItemNo).BitMapLink)) {
				BitMapSpinner.setSelection(i);
				break;
			}
		}
		final Spinner Mine =  BitMapSpinner;
		BitMapSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			boolean IsAutoSelect = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// A positive selected item id stores the trimmed entry name; otherwise a single
				// space is stored. This also happens on the first, automatic callback, which does
				// not set IsChanged.
				if (Mine.getSelectedItemId() > 0)
					PDData.get(SelItemNo).BitMapLink = Mine.getSelectedItem().toString().trim();
				else
					PDData.get(SelItemNo).BitMapLink = " ";
						
				if (IsAutoSelect == false)
					IsChanged = true;
				IsAutoSelect = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		TextView OrderString = new TextView(this);
		OrderString.setTextSize(18.0f);
		OrderString.setTextColor(Color.BLACK);
		OrderString.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		OrderString.setText(SysMsg.GetPGMText(SysMsg.PGM_BMPLINK));
		GuideLayout.addView(
				OrderString,
				new RelativeLayout.LayoutParams(
						ScreenPos.SPINNERWIDTHSIZE, GuideLineSize));
	}

	/**
	 * Key text size field of two digits, with the size label added after it.
	 */
	private void SetKeySizeEntry(LinearLayout GuideLayout, final int SelItemNo) {

		// A size of zero is treated as unset and shown and stored as 10; input that reads back as
		// zero is changed to 10 in the same way.
		if (PDData.get(SelItemNo).KeySize == 0)
			PDData.get(SelItemNo).KeySize = 10;

		final EditText KeyTextSize = new ExtEditText(this);
		KeyTextSize.setMaxLines(1);
		KeyTextSize.setMaxWidth(ScreenPos.EditViewSize);
		KeyTextSize.setWidth(ScreenPos.EditViewSize);
		KeyTextSize.setMaxEms(2);
		KeyTextSize.setTypeface(Typeface.MONOSPACE);
		KeyTextSize.setText(Integer
				.toString(PDData.get(SelItemNo).KeySize));
		KeyTextSize.setInputType(InputType.TYPE_CLASS_NUMBER);
		KeyTextSize.setImeOptions(EditorInfo.IME_ACTION_DONE);
		KeyTextSize.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);

		GuideLayout.addView(KeyTextSize, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

		KeyTextSize .setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					InputFilter[] FilterArray = new InputFilter[1];
					int maxLength = 2;

					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					KeyTextSize.setFilters(FilterArray);
					IsChanged = true;
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							KeyTextSize.getWindowToken(), 0);
					// Focus loss parses the text through EBCD, just as Done does, so a size typed
					// and then left by tapping elsewhere is still stored.
					EBCD TmpEBCD = new EBCD(KeyTextSize.getText().toString().getBytes());
					PDData.get(SelItemNo).KeySize = TmpEBCD.GetInt();
					if (PDData.get(SelItemNo).KeySize == 0)
						PDData.get(SelItemNo).KeySize = 10;
				}
			}
		});

		KeyTextSize.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							IsChanged = true;
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									KeyTextSize.getWindowToken(), 0);
							EBCD TmpEBCD = new EBCD(KeyTextSize.getText().toString().getBytes());
							PDData.get(SelItemNo).KeySize = TmpEBCD.GetInt();
							if (PDData.get(SelItemNo).KeySize == 0)
								PDData.get(SelItemNo).KeySize = 10;
							KeyTextSize.clearFocus();
							return true;
						}
						return false;
					}
				});

		TextView OrderString = new TextView(this);
		OrderString.setTextSize(18.0f);
		OrderString.setTextColor(Color.BLACK);
		OrderString.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		OrderString.setText(SysMsg.GetPGMText(SysMsg.PGM_TEXTSIZE));
		GuideLayout.addView(
				OrderString,
				new RelativeLayout.LayoutParams(
						ScreenPos.SPINNERWIDTHSIZE, GuideLineSize));
	}

	/**
	 * Text colour spinner for the row; ColorAdapter supplies the entries and maps each position to
	 * a colour through GetColor.
	 */
	private void SetKeyTextColorEntry(LinearLayout GuideLayout, final int SelItemNo) {
		Spinner TextColorSpinner;
		TextColorSpinner = new Spinner(this);
	  	if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
	  		GuideLayout.addView(TextColorSpinner, new RelativeLayout.LayoutParams(
	  			ScreenPos.SPINNERWIDTHSIZE, ScreenPos.COLORHEIGTHSIZE));
	  	else
	  		GuideLayout.addView(TextColorSpinner, new RelativeLayout.LayoutParams(
	  				ScreenPos.SPINNERWIDTHSIZE, ViewGroup.LayoutParams.MATCH_PARENT));
		  	
		List<String> Layout = new ArrayList<String>();
		final ColorAdapter TextColorAdapter = new ColorAdapter(this,
				R.layout.color_spinner, Layout);
		TextColorSpinner.setAdapter(TextColorAdapter);

		// The first position whose colour equals the stored TextColor is selected; with no match
		// the spinner keeps its default position.
		for (int i = 0; i < TextColorAdapter.getCount(); i++) {
			if (TextColorAdapter.GetColor(i) == PDData.get(SelItemNo).TextColor) {
				TextColorSpinner.setSelection(i);
				break;
			}
		}

		final Spinner Mine =  TextColorSpinner;
		TextColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			boolean IsAutoSelect = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// Position 0 always stores 0 rather than GetColor(0). Other positions store their
				// colour, and only non-initial callbacks mark a change.
				if (Mine.getSelectedItemPosition() > 0)
					PDData.get(SelItemNo).TextColor = TextColorAdapter.GetColor(Mine
							.getSelectedItemPosition());
				else
					PDData.get(SelItemNo).TextColor = 0;
				if (IsAutoSelect == false)
					IsChanged = true;
				IsAutoSelect = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		TextView OrderString = new TextView(this);
		OrderString.setTextSize(18.0f);
		OrderString.setTextColor(Color.BLACK);
		OrderString.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		OrderString.setText(SysMsg.GetPGMText(SysMsg.PGM_TEXTCOLOR));

		GuideLayout.addView(
				OrderString,
				new RelativeLayout.LayoutParams(
						ScreenPos.SPINNERWIDTHSIZE, GuideLineSize));
	}

	/**
	 * Background colour spinner; it works exactly like SetKeyTextColorEntry but reads and writes
	 * BackColor.
	 */
	private void SetKeyBackColorEntry(LinearLayout GuideLayout, final int SelItemNo) {
		Spinner BackColorSpinner;
		BackColorSpinner = new Spinner(this);
	  	if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
	  		GuideLayout.addView(BackColorSpinner, new RelativeLayout.LayoutParams(
	  			ScreenPos.SPINNERWIDTHSIZE, ScreenPos.COLORHEIGTHSIZE));
	  	else
	  		GuideLayout.addView(BackColorSpinner, new RelativeLayout.LayoutParams(
	  				ScreenPos.SPINNERWIDTHSIZE, ViewGroup.LayoutParams.MATCH_PARENT));
		  	
		List<String> Layout = new ArrayList<String>();
		final ColorAdapter BackColorAdapter = new ColorAdapter(this,
				R.layout.color_spinner, Layout);
		BackColorSpinner.setAdapter(BackColorAdapter);

		for (int i = 0; i < BackColorAdapter.getCount(); i++) {
			if (BackColorAdapter.GetColor(i) == PDData.get(SelItemNo).BackColor) {
				BackColorSpinner.setSelection(i);
				break;
			}
		}
		
		final Spinner Mine =  BackColorSpinner;

		BackColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			boolean IsAutoSelect = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// As with the text colour, position 0 stores 0, and the first automatic callback
				// does not set IsChanged.
				if (Mine.getSelectedItemPosition() > 0)
					PDData.get(SelItemNo).BackColor = BackColorAdapter.GetColor(Mine
							.getSelectedItemPosition());
				else
					PDData.get(SelItemNo).BackColor = 0;
				if (IsAutoSelect == false)
					IsChanged = true;
				IsAutoSelect = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		TextView OrderString = new TextView(this);
		OrderString.setTextSize(18.0f);
		OrderString.setTextColor(Color.BLACK);
		OrderString.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		OrderString.setText(SysMsg.GetPGMText(SysMsg.PGM_BACKCOLOR));

		GuideLayout.addView(
				OrderString,
				new RelativeLayout.LayoutParams(
						ScreenPos.SPINNERWIDTHSIZE, GuideLineSize));
	}
	
	/**
	 * Toggles the row selection for a tapped line label. Any earlier selection is unmarked first;
	 * tapping the selected label again leaves no row selected.
	 */
	@Override
	public void onClick(View v) {
		PGMErrorGuide.ClearError();

		if (LastTouchPos != 0) {
			TextView LastView = (TextView) ScrollViewLayout
					.findViewById(LastTouchPos);
			if (LastView != null) {
				// This restores the background colour set on MainLayout in onCreate, so an
				// unmarked label blends in again.
				LastView.setBackgroundColor(-2894893);
				LastView.setTextColor(Color.BLACK);
			}
			if (LastTouchPos == v.getId()) {
				LastTouchPos = 0;
				return;
			}
			LastTouchPos = 0;
		}

		// The tapped label is highlighted in white on black, and its id is remembered for New,
		// Delete and scanning.
		TextView TouchView = (TextView) ScrollViewLayout.findViewById(v
				.getId());
		if (TouchView != null) {
			TouchView.setBackgroundColor(Color.BLACK);
			TouchView.setTextColor(Color.WHITE);
			LastTouchPos = v.getId();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press and release goes to ScannerDriver, which builds scan codes from them,
		// before the normal key handling runs.
		ScannerDriver.StartKeyToScanCode(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {	
		ScannerDriver.AddKeyToScanCode(keyCode, event);			
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * A scanned code is applied only to a selected item-type row. On success only RandomCode and
	 * ItemText are replaced and 0 is returned; otherwise ERR_WRONGMODE is returned, after an error
	 * message when the code is unknown.
	 */
	@Override
	public int ExecuteScanner(String EANCode) {
		if (LastTouchPos != 0) {
			RegView LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
			if (LastView != null) {
					int pos = LastView.DispDtl - 1;
				if (PDData.get(pos).Type == 0) {	
					ItemDB IDB = new ItemDB();
					ItemDB.ItemPGMData Item = IDB.GetItemByRandomCode(EANCode);
					if (Item.DBRecNo > 0) {
						PDData.get(pos).RandomCode = Item.RandomCode;
						PDData.get(pos).ItemText = Item.ItemText;
						DoUpdate();
						return 0;
					} else 
						// item not found
						PGMErrorGuide .CreateError(ErrorNo.ERR_MULTI_MAIN_NOTEXIST);
					}
				}
		}
		return ErrorNo.ERR_WRONGMODE;
	}
	
	/**
	 * Dallas keys are not used on this screen and always return ErrorNo.ERR_WRONGMODE; NFC below does the same.
	 */
	@Override
	public int ExecuteDallasKey(String DallasID) {
		return ErrorNo.ERR_WRONGMODE;
	}
	
	@Override
	public int ExecuteNFCKey(String NFCID) {
		return ErrorNo.ERR_WRONGMODE;
	}

	/**
	 * Gives the RspFunc side this activity as its context.
	 */
	@Override
	public Context GetMainContext() {
		return this;
	}


	/**
	 * Gives the RspFunc side the screen's root layout.
	 */
	@Override
	public RelativeLayout GetMainLayout() {
		return MainLayout;
	}
	
	/**
	 * Removes the row of the selected label and returns 0. Without a selected label nothing
	 * changes.
	 */
	@Override
	public int ExecuteDelButton() {
		PGMErrorGuide.ClearError();
		RegView LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
		if (LastView != null) {
			// The form is cleared before the row is removed, so no widget is left bound to a
			// shifted index; DoUpdate rebuilds it afterwards.
			ScrollViewLayout.removeAllViews();
			PDData.remove(LastView.DispDtl - 1);
			if (PDData.size() == 0) {
				// last line removed: delete the stored pull down
				PullDownDB PDDB = new PullDownDB();
				List<PullDownDB.PullDownData> OldData = PDDB.GetPullDownData(OldName);
				Iterator<PullDownDB.PullDownData> Oldite = OldData
					.iterator();

				while (Oldite.hasNext())
					PDDB.DeleteData(Oldite.next());
				
				Intent intent = new Intent();
				setResult(RESULT_FIRST_USER, intent);
				finish();
			} else {
				DoUpdate();
			}	
			// The selection is dropped because the selected row is gone and the rebuilt labels
			// have new ids.
			IsChanged = true;
			LastTouchPos = 0;
		}
		return 0;
	}
			
	/**
	 * Only clears the message area, leaving PDData and the selection as they are.
	 */
	@Override
	public int ExecuteBreakButton() {
		PGMErrorGuide.ClearError();
		return 0;
	}


}
