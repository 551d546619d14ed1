/*
 * Edits one named group of condiment lines (KindOfPGM 1) or preparation lines (KindOfPGM 2) as a
 * full-screen activity whose group name arrives in the intent extra SetDataID. onCreate loads the
 * group into CondiPrepData, or starts a new group with one empty line, and builds fixed rows for
 * the group name and key width and height, followed by one row per line. Element 0 of
 * CondiPrepData also carries the group name and key sizes. Every edit writes straight into that
 * list, and DoUpdate rebuilds the line rows from it. Save deletes the records stored under the
 * loaded name and reinserts every line under the current name.
 */
package de.gartemex.android.cashreg.pgm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.system.CondimentLinkDB;
import de.gartemex.android.cashreg.database.system.CondimentLinkDB.CondiPrepLinkData;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.ItemDB.ItemPGMData;
import de.gartemex.android.cashreg.database.system.ItemDB.ItemSortData;
import de.gartemex.android.cashreg.database.system.PreparationLinkDB;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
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
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class CondiPrepSetting extends PGMDisplay implements OnClickListener, RspFunc {
	private ErrorGuide PGMErrorGuide;
	RadioGroup.OnCheckedChangeListener PriceGroup_1;
	RadioGroup.OnCheckedChangeListener PriceGroup_2;
	RadioGroup.OnCheckedChangeListener PriceGroup_3;
	/**
	 * Set by edits, focus and spinner changes; Cancel uses it to ask once before leaving, and Save
	 * uses it to pick the activity result.
	 */
	private boolean IsChanged = false;
	/**
	 * 1 when SetDataID was blank, so no stored records exist and Save skips deleting by OldName.
	 */
	private int IsNewItem = 0;
	private final int MAXKEYNO = 4;
	/**
	 * Id of the highlighted line-number label, or 0 when no line is selected; Insert and Delete
	 * act on that line.
	 */
	private int LastTouchPos = 0;
	/**
	 * Next id handed to a line-number label; it only grows, so the labels built by each rebuild
	 * get fresh ids.
	 */
	private int MsgPGMID = 0;
	/**
	 * List index of the most recently inserted line, used to scroll to it after the rebuild.
	 */
	private int NewPos = 0;
	public int KindOfPGM = 0;
	/**
	 * Group name as loaded; Save and the last-line delete look up the stored records by this name,
	 * not by the edited one.
	 */
	private String OldName = new String();
	/**
	 * One entry per displayed line, in display order; line N on screen is element N-1.
	 */
	List<CondiPrepLinkData> CondiPrepData = new ArrayList<CondiPrepLinkData>();
	/**
	 * Items offered in every line's item spinner; reloaded by each CreateItemSetting call.
	 */
	List<ItemSortData> AllItemData = new ArrayList<ItemSortData>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().addFlags(LayoutParams.FLAG_FULLSCREEN); 

		setContentView(R.layout.main);

		MainLayout = (RelativeLayout)findViewById(R.id.MainScreen); 
		MainLayout.setBackgroundColor(-2894893);

	    NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));
		
		// Hands this activity to DevicePGMTable so the RspFunc methods at the end of the class can
		// be called on it.
		DevicePGMTable.SetResponce(this);

		PGMErrorGuide = new ErrorGuide(this, MainLayout);

		MyContext = this;

		// Label ids start at the id returned for EndID, so they follow the screen's fixed ids.
		MsgPGMID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID);

		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			finish();
		} else {
			KindOfPGM = extras.getInt("KindOfPGM");
			String CondiPrepGroup = extras.getString("SetDataID");
			CondiPrepData.clear();
			if (KindOfPGM == 1) {
				if (CondiPrepGroup.trim().length() > 0) {
					CondimentLinkDB CondiPrepDB = new CondimentLinkDB();
					CondiPrepData = CondiPrepDB.GetAllItemCondiments(CondiPrepGroup);
					OldName = CondiPrepData.get(0).Name;
				} else {
					CondiPrepLinkData EmptyData = new CondiPrepLinkData();
					CondiPrepData.add(EmptyData);
					IsNewItem = 1;
				}
			} else if (KindOfPGM == 2) {
				if (CondiPrepGroup.trim().length() > 0) {
					PreparationLinkDB CondiPrepDB = new PreparationLinkDB();
					CondiPrepData = CondiPrepDB.GetAllItemPreparations(CondiPrepGroup);
					OldName = CondiPrepData.get(0).Name;
				} else {
					CondiPrepLinkData EmptyData = new CondiPrepLinkData();
					CondiPrepData.add(EmptyData);
					IsNewItem = 1;
				}
			} else {
				finish();
			}
		}
		if (KindOfPGM == 1) {
			CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_CONDIMENTPGM));
		} else if (KindOfPGM == 2) {
			CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_PREPARATIONPGM));
		}

		// The guide column takes a quarter of the width, e.g. 1280 pixels gives 320.
		GuideAreaWidth = DispWidth/4;

		// The scroll area fills the height left between the headline and the key row below it.
		CreateVerticalScrollArea(DispWidth, DispHeight-ScreenPos.HeadLineSize-ScreenPos.KeyLineSize);

		// Build order matters: the name row and both key-size rows come before the item rows,
		// because DoUpdate keeps the leading children and rebuilds only what follows them.
		CreateKeyButtonArea();

		CreatePDNameSetting();

		CreateKeyBoard();

		CreateItemSetting();

        View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				// Hides the navigation bar again whenever the system shows it.
				if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
					NavigationBar.DoHideSysBar(MyContext, getWindow().getDecorView());
				}
			}
        });
        
    	// On API levels above 30 the window pans for the soft keyboard instead of using its
    	// default mode.
    	if (Build.VERSION.SDK_INT > 30) {
			getWindow().setSoftInputMode (LayoutParams.SOFT_INPUT_ADJUST_PAN);
    	}
	}
	@SuppressWarnings("deprecation")
	private void CreateKeyButtonArea() {
		KeyButtonLayout = new RelativeLayout(this);
		// The button row spans the display width and has the key-line height; it sits below the
		// scroll area through its screen id.
		RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(DispWidth, ScreenPos.KeyLineSize);
		ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
		ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);

		Button CancelButton = new ExtButton(this);
		@SuppressWarnings("deprecation")
		RelativeLayout.LayoutParams ButtonLayout =
				new RelativeLayout.LayoutParams((DispWidth-MAXKEYNO*6)/(MAXKEYNO), ScreenPos.KeySizeHeigth);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		ButtonLayout.setMargins(8, 5, 0, 0);
		CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
		CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		KeyButtonLayout.addView(CancelButton, ButtonLayout);
		CancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new KeyButton(MyContext).DoKeyClick();
				// With unsaved changes, the first press only shows the change warning and clears
				// the flag, so a second press closes without saving.
				if (IsChanged) {
					IsChanged = false;
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
				} else {
					finish();
				}
			}
		});

		Button SaveButton = new ExtButton(this);
		@SuppressWarnings("deprecation")
		RelativeLayout.LayoutParams SaveLayout =
				new RelativeLayout.LayoutParams((DispWidth-MAXKEYNO*6)/(MAXKEYNO), ScreenPos.KeySizeHeigth);
		SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		SaveLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		SaveLayout.setMargins(5, 5, 0, 0);
		SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
		SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
		KeyButtonLayout.addView(SaveButton, SaveLayout);
		SaveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new KeyButton(MyContext).DoKeyClick();
				// Clears focus first so that any focus-loss handler still pending writes its text
				// into CondiPrepData before it is saved.
				CLearFocus();
				if (CondiPrepData.get(0).Name.trim().length() <= 0) {
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGMITEMEXIST);
				} else {
					// Existing entries are replaced: delete the stored group, then insert all lines under the new name
					if (KindOfPGM == 1) {
						CondimentLinkDB CondiDB = new CondimentLinkDB();
						if (IsNewItem != 1) {
							List<CondiPrepLinkData> Done = new ArrayList<CondiPrepLinkData>();
							Done = CondiDB.GetAllItemCondiments(OldName);
							for (Iterator<CondiPrepLinkData> Oldite = Done.iterator(); Oldite.hasNext(); ) {
								CondiPrepLinkData PDItem = Oldite.next();
								CondiDB.DeleteData(PDItem);
							}
						}
						for (Iterator<CondiPrepLinkData> CondiIte = CondiPrepData.iterator(); CondiIte.hasNext(); ) {
							CondiPrepLinkData PDItem = CondiIte.next();
							PDItem.Name = CondiPrepData.get(0).Name;
							CondiDB.InsertData(PDItem);
						}
					} else if (KindOfPGM == 2) { 
						PreparationLinkDB PrepDB = new PreparationLinkDB();
						if (IsNewItem != 1) {
							List<CondiPrepLinkData> Done = new ArrayList<CondiPrepLinkData>();
							Done = PrepDB.GetAllItemPreparations(OldName);
							for (Iterator<CondiPrepLinkData> Oldite = Done.iterator(); Oldite.hasNext(); ) {
								CondiPrepLinkData PDItem = Oldite.next();
								PrepDB.DeleteData(PDItem);
							}
						}
						for (Iterator<CondiPrepLinkData> PrepIte = CondiPrepData.iterator(); PrepIte.hasNext(); ) {
							CondiPrepLinkData PDItem = PrepIte.next();
							PDItem.Name = CondiPrepData.get(0).Name;
							PrepDB.InsertData(PDItem);
						}
					}
					Intent intent = new Intent();
					// RESULT_FIRST_USER reports a changed or new group; otherwise RESULT_CANCELED
					// is returned even though the records were rewritten.
					if (IsChanged | IsNewItem == 1) {
						setResult(RESULT_FIRST_USER, intent);
					} else {
						setResult(RESULT_CANCELED, intent);
					}
					finish();
				}
			}
		});

		Button DeleteButton = new ExtButton(this);
		@SuppressWarnings("deprecation")
		RelativeLayout.LayoutParams DeleteLayout =
				new RelativeLayout.LayoutParams((DispWidth-MAXKEYNO*6)/(MAXKEYNO), ScreenPos.KeySizeHeigth);
		DeleteLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		DeleteLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
		DeleteLayout.setMargins(5, 5, 0, 0);
		DeleteButton.setText(SysMsg.GetPGMText(SysMsg.PGM_DEL));
		DeleteButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
		KeyButtonLayout.addView(DeleteButton, DeleteLayout);
		DeleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new KeyButton(MyContext).DoKeyClick();
				PGMErrorGuide.ClearError();
				// With no line selected only a hint is shown; otherwise a confirmation is shown,
				// and the removal itself happens in ExecuteDelButton.
				if (LastTouchPos == 0) {
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_NOLINESELECT); 
				} else {
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_DEL_CONFIRM); 
				}
			}
		});

		Button NewButton = new ExtButton(this);
		@SuppressWarnings("deprecation")
		RelativeLayout.LayoutParams NewLayout =
				new RelativeLayout.LayoutParams((DispWidth-MAXKEYNO*6)/(MAXKEYNO), ScreenPos.KeySizeHeigth);
		NewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		NewLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
		NewLayout.setMargins(5, 5, 0, 0);
		NewButton.setText(SysMsg.GetPGMText(SysMsg.PGM_INSERT));
		NewButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
		KeyButtonLayout.addView(NewButton, NewLayout);
		NewButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new KeyButton(MyContext).DoKeyClick();
				CondiPrepLinkData EmptyPDData = new CondiPrepLinkData();
				// With no line selected the new empty line is appended at the end.
				if (LastTouchPos == 0) {
					CondiPrepData.add(EmptyPDData);
				} else {
					RegView LastView = (RegView)ScrollViewLayout.findViewById(LastTouchPos);
					if (LastView != null) {
						// A line inserted before line 1 becomes element 0, so it takes over the
						// group name and key sizes.
						if (LastView.DispDtl == 1) {
							EmptyPDData.Name = CondiPrepData.get(0).Name;
							EmptyPDData.KeyWidth = CondiPrepData.get(0).KeyWidth;
							EmptyPDData.KeyHigth = CondiPrepData.get(0).KeyHigth;
						}
						CondiPrepData.add(LastView.DispDtl-1, EmptyPDData);
						NewPos = LastView.DispDtl-1;
					}
				}
				final boolean Appended = (LastTouchPos == 0);
				// Selection is dropped before the rebuild because the rebuild gives every label a
				// new id.
				LastTouchPos = 0;
				DoUpdate();
				// Scroll to the inserted line once the rebuilt views are laid out
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (Appended) {
							ScrollArea.fullScroll(ScrollView.FOCUS_DOWN);
						} else {
							// Assumes 40 pixels per line and scrolls only when there are more than
							// 15 lines, e.g. 20 lines with NewPos 10 gives 400, which is above (20
							// - 15) * 40 = 200, so 20 * 40 = 800 is used.
							if ((CondiPrepData.size()-15) > 0) {
								int NewScrollPos = NewPos * 40;
								if (NewScrollPos > ((CondiPrepData.size()-15) * 40)) {
									NewScrollPos = CondiPrepData.size()*40; 
								}
								ScrollArea.scrollTo(ScrollArea.getScrollX(), NewScrollPos);
							}
						}
					}
				}, 100L);
			}
		});	
	}
	/**
	 * Rebuilds every line row from CondiPrepData after the list or a line's item changed.
	 */
	private void DoUpdate() {
		ScrollViewLayout.clearFocus();
		// The first four children of the scroll layout are kept; everything after them is removed
		// and built again.
		ScrollViewLayout.removeViews(4,ScrollViewLayout.getChildCount()-4);
		CreateItemSetting();
	}
	/**
	 * Adds a 20-pixel spacer and a blank text view after the last input of each line row.
	 */
	private void CreateDmySpace(LinearLayout GuideLayout) {
		TextView DummyView = new TextView(this);
		GuideLayout.addView(DummyView, new RelativeLayout.LayoutParams(20, ScreenPos.GuideLineSize));

		RegView TextGuide = new RegView(this);
		TextGuide.setTextSize(ScreenPos.ITEMPGMSIZE);
		TextGuide.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		TextGuide.setText("      ");
		GuideLayout.addView(TextGuide, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
	}	
	private void CreatePDNameSetting() {
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME));
		// Passing 0 gives an empty, unclickable label, so this row can never be selected.
		CreateLineNoEntry(GuideLayout, 0);

		final EditText ItemNameInput = new ExtEditText(this);
		ItemNameInput.setMaxLines(1);
		ItemNameInput.setMaxWidth(ScreenPos.DblEditViewSize);
		ItemNameInput.setWidth(ScreenPos.DblEditViewSize);
		ItemNameInput.setMaxEms(24);
		ItemNameInput.setTypeface(Typeface.MONOSPACE);
		ItemNameInput.setText(CondiPrepData.get(0).Name);
		ItemNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
		ItemNameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		GuideLayout.addView(ItemNameInput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		
		// On Done, hides the keyboard and stores the trimmed text as the group name.
		ItemNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager inputMethodManager = (InputMethodManager)  
					getSystemService(Activity.INPUT_METHOD_SERVICE);  
					inputMethodManager.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);  
					CondiPrepData.get(0).Name = ItemNameInput.getText().toString().trim();
					ItemNameInput.clearFocus();
					return true;
				}
				return false;
			}
		});
		ItemNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus sets a 24-character limit and marks the screen changed even when
				// nothing is typed; losing focus stores the trimmed name.
				if (hasFocus) {
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(24);
					ItemNameInput.setFilters(FilterArray);
					IsChanged = true;
				} else {
					InputMethodManager inputMethodManager = (InputMethodManager)  
					getSystemService(Activity.INPUT_METHOD_SERVICE);  
					inputMethodManager.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);  
					CondiPrepData.get(0).Name = ItemNameInput.getText().toString().trim();
					ItemNameInput.clearFocus();
				}
			}
		});
	}
	private void CreateKeyBoard() {
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEYWIDTH));
		CreateLineNoEntry(GuideLayout, 0);

		final Spinner KeyWidthSpinner = new Spinner(this);
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			GuideLayout.addView(KeyWidthSpinner, 
					new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, 
							ScreenPos.COLORHEIGTHSIZE));
		} else {
			GuideLayout.addView(KeyWidthSpinner, 
					new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, 
							RelativeLayout.LayoutParams.MATCH_PARENT));
		}

		List<String> Layout = new ArrayList<String>();
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_KEY_AUTOWIDTH));
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_KEY_6WIDTH));
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_KEY_5WIDTH));
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_KEY_4WIDTH));
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_KEY_3WIDTH));

		ArrayAdapter<String> dataAdapter = 
				new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		KeyWidthSpinner.setAdapter(dataAdapter);

		int widthSel = CondiPrepData.get(0).KeyWidth; 
		// Maps a stored width to its spinner position: 6, 5, 4 and 3 go to positions 1 to 4, and
		// any other value selects Auto at position 0. For example, width 4 selects position 3.
		switch (widthSel) {
			case 3:
				KeyWidthSpinner.setSelection(4);
				break;
			case 4:
				KeyWidthSpinner.setSelection(3);
				break;
			case 5:
				KeyWidthSpinner.setSelection(2);
				break;
			case 6:
				KeyWidthSpinner.setSelection(1);
				break;
			default:
				KeyWidthSpinner.setSelection(0);
				break;
		}
		KeyWidthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// The first callback comes from the initial selection set above, so it must not mark
			// the screen as changed.
			boolean IsAutoSelect = true; 
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
					((TextView) view).setTextSize(25);
				}
				// Reverses the mapping above: position 0 stores 0 (Auto), and positions 1 to 4
				// store 6, 5, 4 and 3.
				switch ((int) KeyWidthSpinner.getSelectedItemId()) { 
					case 0:  
						CondiPrepData.get(0).KeyWidth = 0; 
						break;   
					case 1:  
						CondiPrepData.get(0).KeyWidth = 6; 
						break;
					case 2:  
						CondiPrepData.get(0).KeyWidth = 5; 
						break;
					case 3:  
						CondiPrepData.get(0).KeyWidth = 4; 
						break;
					case 4:  
						CondiPrepData.get(0).KeyWidth = 3; 
						break;
				}
				if (!IsAutoSelect) {
					IsChanged = true;
				}
				IsAutoSelect = false;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEYHIGTH));
		CreateLineNoEntry(GuideLayout, 0);

		final Spinner KeyHeigthSpinner = new Spinner(this);
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			GuideLayout.addView(KeyHeigthSpinner, 
					new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, 
							ScreenPos.COLORHEIGTHSIZE));
		} else {
			GuideLayout.addView(KeyHeigthSpinner, 
					new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, 
							RelativeLayout.LayoutParams.MATCH_PARENT));
		}

		List<String> HeigthLayout = new ArrayList<String>();
		HeigthLayout.add(SysMsg.GetPGMText(SysMsg.PGM_KEY_AUTOHEIGTH));
		HeigthLayout.add(SysMsg.GetPGMText(SysMsg.PGM_KEY_NORMALHEIGTH));
		HeigthLayout.add(SysMsg.GetPGMText(SysMsg.PGM_KEY_ONEHALFHEIGTH));
		HeigthLayout.add(SysMsg.GetPGMText(SysMsg.PGM_KEY_DOUBLEHEIGTH));
		ArrayAdapter<String> HeigthAdapter = 
				new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, HeigthLayout);
		HeigthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		KeyHeigthSpinner.setAdapter(HeigthAdapter);
		// Key height is stored as the spinner position itself: 0 is Auto, then normal,
		// one-and-a-half and double.
		KeyHeigthSpinner.setSelection(CondiPrepData.get(0).KeyHigth);
		KeyHeigthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			boolean IsAutoSelect = true; 
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
					((TextView) view).setTextSize(25);
				}
				CondiPrepData.get(0).KeyHigth = (int) KeyHeigthSpinner.getSelectedItemId(); 
				if (!IsAutoSelect) {
					IsChanged = true;
				}
				IsAutoSelect = false;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	/**
	 * Reads the sorted item list once, then adds one row per line: a line-number label, an item
	 * spinner, a code input, a text input and a spacer. Only the first row carries the heading
	 * text.
	 */
	private void CreateItemSetting() {
		ItemDB DB = new ItemDB();
		AllItemData = DB.GetSortetItems(0, true, 0);
		for (int Loop=0;Loop < CondiPrepData.size();Loop++) {
			LinearLayout GuideLayout;
			if (Loop == 0) {
				GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_PD_ITEM));
			} else {
				GuideLayout = AddNextLine(null);
			}
			// Labels are 1-based, so DispDtl - 1 is the line's index in CondiPrepData.
			CreateLineNoEntry(GuideLayout, Loop+1);

			CreateSelItemEntry(GuideLayout, Loop);
			
			CreateRandomCodeInputArea(GuideLayout, Loop);

			CreateItemNameSetting(GuideLayout, Loop);

			CreateDmySpace(GuideLayout);
		}
	}
	/**
	 * Fills a spinner with a no-link entry followed by every item, and preselects the item whose
	 * text matches the line's item looked up by its code.
	 */
	private void CreateSelItemEntry(LinearLayout GuideLayout, final int SelItemNo) {
		final Spinner SelItemSpinner = new Spinner(this);
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			GuideLayout.addView(SelItemSpinner, 
					new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, 
							ScreenPos.COLORHEIGTHSIZE));
		} else {
			GuideLayout.addView(SelItemSpinner, 
				new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, 
						RelativeLayout.LayoutParams.MATCH_PARENT));
		}

		List<String> ItemLayout = new ArrayList<String>();
		int SelPos = 0;
		ItemDB DB = new ItemDB();
		ItemPGMData Item = DB.GetItemByRandomCode(CondiPrepData.get(SelItemNo).RandomCode);
		ItemLayout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
		for (int count = 0;count < AllItemData.size();count++ ) {
			ItemLayout.add(AllItemData.get(count).ItemText);
			// Compares trimmed text and ignores case; the last match wins, and the position is
			// shifted by one for the leading no-link entry, e.g. a match at index 1 selects
			// position 2.
			if (AllItemData.get(count).ItemText.trim().compareToIgnoreCase(Item.ItemText.trim()) == 0) {
				SelPos = count+1;
			}
		}
		ArrayAdapter<String> dataAdapter = 
				new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ItemLayout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		SelItemSpinner.setAdapter(dataAdapter);
		SelItemSpinner.setSelection(SelPos);
		SelItemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Skips the callback from the initial selection so that building the rows does not
			// change the data.
			boolean IsFirst = true;
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
					((TextView) view).setTextSize(25);
				}
				if (!IsFirst) {
					// Stores the chosen text, takes the code from the item found by that name, and
					// rebuilds so the code and text inputs show the new values.
					CondiPrepData.get(SelItemNo).ItemText = (String)SelItemSpinner.getSelectedItem(); 
					ItemDB DB = new ItemDB();
					ItemPGMData Item = DB.GetItemByName(CondiPrepData.get(SelItemNo).ItemText);
					CondiPrepData.get(SelItemNo).RandomCode = Item.RandomCode;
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
	 * Code input for one line: a code that matches an item fills both the line's code and its
	 * text; an unknown code shows an error and leaves the line as it was.
	 */
	private void CreateRandomCodeInputArea(LinearLayout GuideLayout, final int SelItemNo) {
		final EditView RandomCodeInput = new EditView(this);
		RandomCodeInput.setMaxLines(1);
		RandomCodeInput.setMaxWidth(ScreenPos.EditViewSize);
		RandomCodeInput.setWidth(ScreenPos.EditViewSize);
		RandomCodeInput.setMaxEms(14);
		RandomCodeInput.setTypeface(Typeface.MONOSPACE);
		RandomCodeInput.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
		RandomCodeInput.setText(CondiPrepData.get(SelItemNo).RandomCode);
		RandomCodeInput.setInputType(InputType.TYPE_CLASS_TEXT);
		RandomCodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			RandomCodeInput.setTextSize(30);
		}
		GuideLayout.addView(RandomCodeInput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

		RandomCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// Marks this input as already handled so the focus-loss handler, which fires
					// on clearFocus below, does not look up the same code again.
					RandomCodeInput.IsUpDated = true;
					InputMethodManager inputMethodManager = (InputMethodManager)  
							getSystemService(Activity.INPUT_METHOD_SERVICE);  
					inputMethodManager.hideSoftInputFromWindow(RandomCodeInput.getWindowToken(), 0);  
					String RandomCode = RandomCodeInput.getText().toString().trim();
					ItemDB DB = new ItemDB();
					ItemPGMData Item = DB.GetItemByRandomCode(RandomCode);
					// A record number above 0 means an item with that code was found.
					if (Item.DBRecNo > 0) {
						CondiPrepData.get(SelItemNo).RandomCode = Item.RandomCode;
						CondiPrepData.get(SelItemNo).ItemText = Item.ItemText;
						DoUpdate();
					} else {
						PGMErrorGuide.CreateError(ErrorNo.ERR_MULTI_MAIN_NOTEXIST); 
					}
					RandomCodeInput.clearFocus();
					return true;
				}
				return false;
			}
		});
		RandomCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(14);
					RandomCodeInput.setFilters(FilterArray);
					IsChanged = true;
				} else {
					InputMethodManager inputMethodManager = (InputMethodManager)  
							getSystemService(Activity.INPUT_METHOD_SERVICE);  
					inputMethodManager.hideSoftInputFromWindow(RandomCodeInput.getWindowToken(), 0);  
					// Runs the lookup only when Done did not already handle this input; the flag
					// is reset after every focus loss.
					if (!RandomCodeInput.IsUpDated) {
						String RandomCode = RandomCodeInput.getText().toString().trim();
						ItemDB DB = new ItemDB();
						ItemPGMData Item = DB.GetItemByRandomCode(RandomCode);
						if (Item.DBRecNo > 0) {
							CondiPrepData.get(SelItemNo).RandomCode = Item.RandomCode;
							CondiPrepData.get(SelItemNo).ItemText = Item.ItemText;
							DoUpdate();
						} else {
							PGMErrorGuide.CreateError(ErrorNo.ERR_MULTI_MAIN_NOTEXIST); 
						}
						RandomCodeInput.clearFocus();
					}
					RandomCodeInput.IsUpDated = false;
				}
			}
		});
	}

	/**
	 * Free-text input for the item text of one line; the same text is written on Done and on focus
	 * loss, guarded by IsUpDated so it is written once.
	 */
	private void CreateItemNameSetting(LinearLayout GuideLayout, final int SelItemNo) {
		final EditView ItemNameInput = new EditView(this);
		ItemNameInput.setMaxLines(1);
		ItemNameInput.setMaxWidth(ScreenPos.DblEditViewSize);
		ItemNameInput.setWidth(ScreenPos.DblEditViewSize);
		ItemNameInput.setMaxEms(24);
		ItemNameInput.setTypeface(Typeface.MONOSPACE);
		ItemNameInput.setText(CondiPrepData.get(SelItemNo).ItemText);
		ItemNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
		ItemNameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			ItemNameInput.setTextSize(30);
		}
		GuideLayout.addView(ItemNameInput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

		ItemNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					ItemNameInput.IsUpDated = true;
					InputMethodManager inputMethodManager = (InputMethodManager)  
							getSystemService(Activity.INPUT_METHOD_SERVICE);  
					inputMethodManager.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);  
					CondiPrepData.get(SelItemNo).ItemText = ItemNameInput.getText().toString().trim();
					ItemNameInput.clearFocus();
					return true;
				}
				return false;
			}
		});
		ItemNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(24);
					ItemNameInput.setFilters(FilterArray);
					IsChanged = true;
				} else {
					InputMethodManager inputMethodManager = (InputMethodManager)  
							getSystemService(Activity.INPUT_METHOD_SERVICE);  
					inputMethodManager.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);  
					if (!ItemNameInput.IsUpDated) {
						CondiPrepData.get(SelItemNo).ItemText = ItemNameInput.getText().toString().trim();
						ItemNameInput.clearFocus();
					}
					ItemNameInput.IsUpDated = false;
				}
			}
		});
	}
	/**
	 * Adds a line-number label and a spacer; labels for numbers above 0 are selectable and keep
	 * their number in DispDtl.
	 */
	private void CreateLineNoEntry(LinearLayout GuideLayout, int LineNo) {
		RegView TextGuide = new RegView(this);
		TextGuide.setTextSize(ScreenPos.ITEMPGMSIZE);
		TextGuide.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		if (LineNo > 0) {
			// Two-digit numbers get one leading space and single digits get two, so " 10. " and "
			// 9. " have the same width.
			if (LineNo > 9) {
				TextGuide.setText(" "+String.valueOf(LineNo)+". ");
			} else {
				TextGuide.setText("  "+String.valueOf(LineNo)+". ");
			}
			// Each selectable label takes the next free id and sends its clicks to onClick in this
			// activity.
			TextGuide.setId(MsgPGMID++);
			TextGuide.setOnClickListener(this);
			TextGuide.DispDtl = LineNo;
		} else {
			TextGuide.setText("     ");
		}
		GuideLayout.addView(TextGuide, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));	

		TextView DummyView = new TextView(this);
		GuideLayout.addView(DummyView, new RelativeLayout.LayoutParams(20, ScreenPos.GuideLineSize));
	}

	/**
	 * Toggles the selection highlight: the previous label gets its normal colors back, clicking
	 * the same label again clears the selection, and any other label becomes white on black.
	 */
	@Override
	public void onClick(View v) {
		PGMErrorGuide.ClearError();

		if (LastTouchPos != 0) {
			// The lookup returns null when a rebuild has removed the old label; the stored id is
			// then simply cleared.
			TextView LastView = (TextView) ScrollViewLayout.findViewById(LastTouchPos);
			if (LastView != null) {
				LastView.setBackgroundColor(-2894893);
				LastView.setTextColor(Color.BLACK);
			}
			if (LastTouchPos == v.getId()) {
				LastTouchPos = 0;
				return;
			}
			LastTouchPos = 0;
		}
		TextView TouchView = (TextView)ScrollViewLayout.findViewById(v.getId());
		if (TouchView != null) {
			TouchView.setBackgroundColor(Color.BLACK);
			TouchView.setTextColor(Color.WHITE);
			LastTouchPos = v.getId();
		}
	}
	/**
	 * Scanner, key and NFC input are rejected with the wrong-mode error on this screen.
	 */
	@Override
	public int ExecuteScanner(String EANCode) {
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

	/**
	 * Removes the selected line from the list. When no line is left, every record stored under
	 * OldName is deleted and the activity closes with RESULT_FIRST_USER; otherwise the rows are
	 * rebuilt.
	 */
	@Override
	public int ExecuteDelButton() {
		PGMErrorGuide.ClearError();
		RegView LastView = (RegView)ScrollViewLayout.findViewById(LastTouchPos);
		if (LastView != null) {
			CondiPrepData.remove(LastView.DispDtl-1);
			if (CondiPrepData.size() == 0) {
				// Last line removed: drop the whole stored group and close
				if (KindOfPGM == 1) {
					CondimentLinkDB CondiDB = new CondimentLinkDB();
					List<CondiPrepLinkData> Done = new ArrayList<CondiPrepLinkData>();
					Done = CondiDB.GetAllItemCondiments(OldName);
					for (Iterator<CondiPrepLinkData> Oldite = Done.iterator(); Oldite.hasNext(); ) {
						CondiPrepLinkData PDItem = Oldite.next();
						CondiDB.DeleteData(PDItem);
					}
				} else if (KindOfPGM == 2) { 
					PreparationLinkDB PrepDB = new PreparationLinkDB();
					List<CondiPrepLinkData> Done = new ArrayList<CondiPrepLinkData>();
					Done = PrepDB.GetAllItemPreparations(OldName);
					for (Iterator<CondiPrepLinkData> PrepIte = Done.iterator(); PrepIte.hasNext(); ) {
						CondiPrepLinkData PDItem = PrepIte.next();
						PrepDB.DeleteData(PDItem);
					}
				}
				Intent intent = new Intent();
				setResult(RESULT_FIRST_USER, intent);
				finish();

			} else {
				DoUpdate();
			}
			IsChanged = true;
			// Selection is cleared because the rebuilt labels have new ids.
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
