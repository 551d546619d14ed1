/*
 * Android screen for editing the list of add-on order entries attached to one item, chosen by the
 * random code and price shift passed in the intent. onCreate loads the item and its entries, then
 * builds a headline, a scroll area with one row per entry and a bar of four keys. Checkboxes, text
 * fields, Insert and Delete change only the in-memory AddData list and set IsChanged. The database
 * is written only by Save, which replaces every stored entry, or by ExecuteDelButton when the last
 * entry is removed. Row selection is tracked in LastTouchPos by onClick and read by Insert, Delete
 * and ExecuteDelButton.
 */
package de.gartemex.android.cashreg.pgm;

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
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.system.AddOrderDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtCheckBox;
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
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class AddItemSetting extends PGMDisplay implements OnClickListener, RspFunc
{
	
	/**
	 * Set when a name field gains focus, a checkbox is clicked or a row is deleted; Cancel uses it
	 * to warn once, Save to choose the result code.
	 */
	private boolean				IsChanged		= false;	// is changed ?
	/**
	 * Save treats a value of 1 like a change and returns RESULT_FIRST_USER.
	 */
	private int					IsNewItem		= 0;		// is new item ?
	
	private ErrorGuide			PGMErrorGuide;
	/**
	 * Number of keys sharing the bar width: each gets (DispWidth - 2*4*3)/4, e.g. (1280 - 24)/4 =
	 * 314 pixels.
	 */
	private final int			MAXKEYNO		= 4;
	/**
	 * View id of the selected line-number label; 0 means no line is selected.
	 */
	private int					LastTouchPos	= 0;
	/**
	 * Next id handed to a line-number label; it is never reset, so every rebuild gives the new
	 * labels fresh ids.
	 */
	private int					MsgPGMID		= 0;
	/**
	 * Zero-based index of the last insert before a selected row, read by the delayed scroll after
	 * Insert.
	 */
	private int					NewPos			= 0;
	
	/**
	 * Working copy of the entries; entry i is shown as line i+1, and listeners address entries by
	 * that index.
	 */
	List<AddOrderDB.AddOrderData>	AddData				= new ArrayList<AddOrderDB.AddOrderData>();
	ItemDB.ItemPGMData				ItemData			= new ItemDB.ItemPGMData();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		MainLayout = (RelativeLayout) findViewById(R.id.MainScreen);
		// Opaque light grey 0xFFD3D3D3, the same colour onClick restores on a deselected line
		// label.
		MainLayout.setBackgroundColor( (0xFF << 24) | (0xd3 << 16) | (0xd3 << 8) | 0xd3 );
		NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));

		// Routes the device table's responses (scanner, keys, delete, break) to this screen's
		// RspFunc methods.
		DevicePGMTable.SetResponce(this);
		PGMErrorGuide = new ErrorGuide(this, MainLayout);

		MyContext = this;
		MsgPGMID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			String RndCode = extras.getString("RandomCode");
			int PrcShift = extras.getInt("PrcShift");
			// A blank code closes the screen at once, as does a missing extras bundle.
			if (RndCode.trim().length() > 0)
			{
				// Item and entries are both looked up by code and price shift; the headline and
				// rows below are built from these two results.
				ItemData = new ItemDB().GetItemByRandomCode(RndCode, PrcShift);
				AddData = new AddOrderDB().GetAddOrderDataByRndCode(RndCode, PrcShift);

				CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITEM_TEXTPGM));

				// Set width of Guidetext
				GuideAreaWidth = DispWidth / 4;

				// Create Scroll spooltable area
				CreateVerticalScrollArea(DispWidth, DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);
				// Create Key Button area
				CreateKeyButtonArea();
				// Rows go into the scroll area, so it must exist first; the key bar is also placed
				// below the scroll area's id.
				CreateAddItemSetting();

				View decorView = getWindow().getDecorView();
				// Hides the navigation bar again whenever the system shows it.
				decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
		            @Override
		            public void onSystemUiVisibilityChange(int visibility) {
		                
		        		if( (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)== 0)
		        			NavigationBar.DoHideSysBar(MyContext, getWindow().getDecorView());
		            }
		        });
				if (Build.VERSION.SDK_INT>30)
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			}
			else
				finish();
		}
		else
			finish();
	}

	/**
	 * Builds Cancel, Save, Delete and Insert left to right; each button after the first is placed
	 * RIGHT_OF the previous button's id, so ids and rules must stay paired.
	 */
	private void CreateKeyButtonArea()
	{

		KeyButtonLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(DispWidth,
			ScreenPos.KeyLineSize);
		ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
		// -1 is RelativeLayout.TRUE for boolean rules.
		ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);

		Button CancelButton = new ExtButton(this);
		RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams(((DispWidth - (2 * MAXKEYNO * 3))
			/ MAXKEYNO), ScreenPos.KeySizeHeigth);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		ButtonLayout.setMargins(8, 5, 0, 0);
		CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
		CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		KeyButtonLayout.addView(CancelButton, ButtonLayout);
		CancelButton.setOnClickListener(new OnClickListener()
			{
				public void onClick(View arg0)
				{
					new KeyButton(MyContext).DoKeyClick();
					// With unsaved changes the first press only shows ERR_PGMCHANGE and clears the
					// flag, so a second press closes; nothing is written to the database.
					if (IsChanged)
					{
						IsChanged = false;
						PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
					}
					else
						finish();
				}
			});

		// Save Button
		Button SaveButton = new ExtButton(this);
		RelativeLayout.LayoutParams SaveLayout = new RelativeLayout.LayoutParams(((DispWidth - (2 * MAXKEYNO * 3))
			/ MAXKEYNO), ScreenPos.KeySizeHeigth);
		SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		SaveLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		SaveLayout.setMargins(8, 5, 0, 0);
		SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
		SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
		KeyButtonLayout.addView(SaveButton, SaveLayout);

		SaveButton.setOnClickListener(new OnClickListener()
			{
				public void onClick(View arg0)
				{
					new KeyButton(MyContext).DoKeyClick();

					AddOrderDB OrderDB = new AddOrderDB();
					List<AddOrderDB.AddOrderData>  OldData = new ArrayList<AddOrderDB.AddOrderData> ();
					// Stored entries are replaced wholesale: all rows for the item's code and
					// price level are deleted, then every AddData entry is inserted in list order.
					OldData = OrderDB.GetAddOrderDataByRndCode(ItemData.RandomCode, ItemData.PriceLevel);
					if (!OldData.isEmpty())
					{
						for (AddOrderDB.AddOrderData DelData : OldData)
						{
							OrderDB.DeleteData(DelData.DBRecNo);
						}
					}
					for (AddOrderDB.AddOrderData InsData : AddData)
					{
						// Entries made by Insert carry only the random code, so the price level is
						// stamped here before inserting.
						InsData.PriceLevel = ItemData.PriceLevel;
						OrderDB.InsertData(InsData);
					}

					Intent intent = new Intent();
					// Non-short-circuit | on booleans gives the same result as ||.
					if (IsChanged | (IsNewItem == 1) )
					{
						setResult(RESULT_FIRST_USER, intent);
					}
					else
					{
						setResult(RESULT_CANCELED, intent);
					}
					// An empty AddData still deletes all stored rows for the item.
					finish();
				}
			});

		Button DeleteButton = new ExtButton(this);
		RelativeLayout.LayoutParams DeleteLayout = new RelativeLayout.LayoutParams(((DispWidth - (2 * MAXKEYNO * 3))
			/ MAXKEYNO), ScreenPos.KeySizeHeigth);
		DeleteLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		DeleteLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
		DeleteLayout.setMargins(8, 5, 0, 0);
		DeleteButton.setText(SysMsg.GetPGMText(SysMsg.PGM_DEL));
		DeleteButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
		KeyButtonLayout.addView(DeleteButton, DeleteLayout);

		DeleteButton.setOnClickListener(new OnClickListener()
			{
				public void onClick(View arg0)
				{
					new KeyButton(MyContext).DoKeyClick();
					
					PGMErrorGuide.ClearError();
					// This key only raises a message: an error without a selection, otherwise a
					// confirmation; the row itself is removed in ExecuteDelButton.
					if (LastTouchPos == 0)
					{
						PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_NOLINESELECT);
					}
					else
						PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_DEL_CONFIRM);
				}
			});
		
		Button NewButton = new ExtButton(this);
		RelativeLayout.LayoutParams NewLayout = new RelativeLayout.LayoutParams(((DispWidth - (2 * MAXKEYNO * 3))
			/ MAXKEYNO), ScreenPos.KeySizeHeigth);
		NewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		NewLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
		NewLayout.setMargins(8, 5, 0, 0);
		NewButton.setText(SysMsg.GetPGMText(SysMsg.PGM_INSERT));
		NewButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
		KeyButtonLayout.addView(NewButton, NewLayout);

		NewButton.setOnClickListener(new OnClickListener()
			{
				public void onClick(View arg0)
				{
					new KeyButton(MyContext).DoKeyClick();
					
					// The new entry gets only the item's random code; all other fields keep their
					// defaults.
					AddOrderDB.AddOrderData	EmptyData = new AddOrderDB.AddOrderData();

					EmptyData.RandomCode = ItemData.RandomCode;

					if (LastTouchPos == 0)
					{
						AddData.add(EmptyData);
					}
					else
					{
						RegView LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
						if (LastView != null)
						{
							AddData.add(LastView.DispDtl-1, EmptyData);
							NewPos = LastView.DispDtl-1;
						}
					}
					// Captured before the selection is reset, because the rebuild replaces all
					// line labels and the old id no longer exists.
					final boolean Appended = (LastTouchPos == 0);
					LastTouchPos = 0;
					DoUpdate();
					
					// Delayed by 100 ms so the rebuilt rows are laid out before the scroll
					// position is set.
					new Handler().postDelayed(new Runnable()
					{
						public void run()
						{
							if (Appended)
							{
								ScrollArea.fullScroll(View.FOCUS_DOWN);
							}
							else if (AddData.size()-15 > 0)
							{
								// Rows are counted as 40 pixels and scrolling happens only with
								// more than 15 rows; with 20 rows, inserting at index 12 gives
								// 480, above (20-15)*40 = 200, so the target becomes 20*40 = 800,
								// while index 3 gives 120 and stays.
								int NewScrollPos = NewPos*40;
								if (NewScrollPos > (AddData.size()-15)*40)
									NewScrollPos = AddData.size()*40;
								ScrollArea.scrollTo(ScrollArea.getScrollX(), NewScrollPos);
								
							}

						}
					}, 100);
					
				}
					
				
			});
		
	}

	/**
	 * Rebuilds the whole list: the item name line first, then one line per entry; DoUpdate calls
	 * it after clearing the scroll area.
	 */
	private void CreateAddItemSetting()
	{
		CreateAddItemNameSetting();
		CreateAddItemContent();
	}

	private void CreateAddItemNameSetting()
	{
		TextView TextGuide = new TextView(this);
		
		
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ORDERITEMCONS));
		
		TextGuide.setTextSize(ScreenPos.ITEMPGMSIZE);
		TextGuide.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

		// The price level is appended to the name only when it is above 0.
		if (ItemData.PriceLevel>0)
		{
			TextGuide.setText(ItemData.ItemText + "     " + String.valueOf(ItemData.PriceLevel));
		}
		else
		{
			TextGuide.setText(ItemData.ItemText);
		}
		TextGuide.setTextColor(Color.BLACK);

		GuideLayout.addView(TextGuide, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

	}

	private void CreateAddItemContent()
	{

		// The loop index is captured by each row's listeners, so after any insert or removal the
		// rows must be rebuilt or listeners would write to the wrong entry.
		for (int Loop = 0; Loop < AddData.size(); Loop++)
		{
			LinearLayout GuideLayout;
			// Only the first entry row carries the section guide text; the others get none.
			if (Loop == 0)
				GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITEM_TEXT));
			else
				GuideLayout = AddNextLine(null);
			CreateLineNoEntry(GuideLayout, Loop+1);
			CreateItemNameSetting( GuideLayout, Loop);
			CreateDoDisplaySetting( GuideLayout, Loop);
			CreateDoReceiptSetting( GuideLayout, Loop);
			CreateDoOrderSetting( GuideLayout, Loop);
			CreateDoReplaceSetting(  GuideLayout, Loop);
		}

	}

	/**
	 * Edits the entry's order text; SelItemNo is the zero-based list index.
	 */
	private void CreateItemNameSetting( LinearLayout GuideLayout, final int SelItemNo)
	{
		final EditView ItemNameInput = new EditView(this);

		ItemNameInput.setMaxLines(1);
		ItemNameInput.setMaxWidth(ScreenPos.DblEditViewSize);
		ItemNameInput.setWidth(ScreenPos.DblEditViewSize);
		// 24 ems matches the 24-character length filter set on focus.
		ItemNameInput.setMaxEms(24);
		ItemNameInput.setTypeface(Typeface.MONOSPACE);
		ItemNameInput.setText(AddData.get(SelItemNo).OrderText);
		ItemNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
		ItemNameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
			ItemNameInput.setTextSize(30);
		GuideLayout.addView(ItemNameInput, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

		
		ItemNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
			{
				@Override
				public boolean onEditorAction( TextView v, int actionId, KeyEvent event)
				{
					// Done stores the trimmed text and sets IsUpDated, so the focus loss caused by
					// clearFocus does not store it a second time.
					if (actionId == EditorInfo.IME_ACTION_DONE)
					{
						// mark the text as taken over so the focus loss does not store it again
						ItemNameInput.IsUpDated = true;
						
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);
						AddData.get(SelItemNo).OrderText = ItemNameInput.getText().toString().trim();
						ItemNameInput.clearFocus();

						return true;
					}
					return false;
				}
			});
		ItemNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{
					if (hasFocus)
					{
						// The length filter is set on each focus gain, and gaining focus alone
						// marks the screen changed even if nothing is typed.
						int maxLength = 24;
						InputFilter[] FilterArray = new InputFilter[1];
						FilterArray[0] = new InputFilter.LengthFilter(maxLength);
						ItemNameInput.setFilters(FilterArray);
						IsChanged = true;
					}
					else
					{
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);			
						// Focus lost without Done, for example by tapping a checkbox, still stores
						// the text.
						if (!ItemNameInput.IsUpDated)
						{
							AddData.get(SelItemNo).OrderText = ItemNameInput.getText().toString().trim();
							ItemNameInput.clearFocus();
						}
						// Reset so the next editing session is stored again on focus loss.
						ItemNameInput.IsUpDated = false;
					}
				}
			});
			
	}

	/**
	 * Checked only when DoDisplay is exactly 1; a click writes 0 or 1 from the box's new state.
	 */
	public void CreateDoDisplaySetting( LinearLayout GuideLayout, final int MsgPos)
	{
		boolean IsCheck = false;
		if (AddData.get(MsgPos).DoDisplay == 1)
			IsCheck = true;
		final CheckBox MsgCheckBox = new ExtCheckBox(this);
		MsgCheckBox.setChecked(IsCheck);
		MsgCheckBox.setText(SysMsg.GetPGMText(SysMsg.PGM_ADDITEM_DISPLAY));
		MsgCheckBox.setTextColor(Color.BLACK);
		GuideLayout.addView(MsgCheckBox, new RelativeLayout.LayoutParams(ScreenPos.MSGSELECTWIDTHSIZE, LayoutParams.WRAP_CONTENT));

		MsgCheckBox.setOnClickListener(new OnClickListener()
			{
				public void onClick(View arg0)
				{
					// Writes 0 first and then 1 if checked; the box has already toggled when the
					// click listener runs, so isChecked is the new state.
					AddData.get(MsgPos).DoDisplay = 0;
					if (MsgCheckBox.isChecked())
					{
						AddData.get(MsgPos).DoDisplay = 1;
					}
					IsChanged = true;
				}
			});
	}

	/**
	 * Same pattern as the display box, for DoReceipt.
	 */
	public void CreateDoReceiptSetting( LinearLayout GuideLayout, final int MsgPos)
	{
		boolean IsCheck = false;
		if (AddData.get(MsgPos).DoReceipt == 1)
			IsCheck = true;
		final CheckBox MsgCheckBox = new ExtCheckBox(this);
		MsgCheckBox.setChecked(IsCheck);
		MsgCheckBox.setText(SysMsg.GetPGMText(SysMsg.PGM_ADDITEM_RECEIPT));
		MsgCheckBox.setTextColor(Color.BLACK);
		GuideLayout.addView(MsgCheckBox, new RelativeLayout.LayoutParams(ScreenPos.MSGSELECTWIDTHSIZE, LayoutParams.WRAP_CONTENT));

		MsgCheckBox.setOnClickListener(new OnClickListener()
			{
				public void onClick(View arg0)
				{
					AddData.get(MsgPos).DoReceipt = 0;
					if (MsgCheckBox.isChecked())
					{
						AddData.get(MsgPos).DoReceipt = 1;
					}
					IsChanged = true;
				}
			});
	}

	/**
	 * Same pattern as the display box, for DoOrder.
	 */
	public void CreateDoOrderSetting( LinearLayout GuideLayout, final int MsgPos)
	{
		boolean IsCheck = false;
		if (AddData.get(MsgPos).DoOrder == 1)
			IsCheck = true;
		final CheckBox MsgCheckBox = new ExtCheckBox(this);
		MsgCheckBox.setChecked(IsCheck);
		MsgCheckBox.setText(SysMsg.GetPGMText(SysMsg.PGM_ADDITEM_ORDER));
		MsgCheckBox.setTextColor(Color.BLACK);
		GuideLayout.addView(MsgCheckBox, new RelativeLayout.LayoutParams(ScreenPos.MSGSELECTWIDTHSIZE, LayoutParams.WRAP_CONTENT));

		MsgCheckBox.setOnClickListener(new OnClickListener()
			{
				public void onClick(View arg0)
				{
					AddData.get(MsgPos).DoOrder = 0;
					if (MsgCheckBox.isChecked())
					{
						AddData.get(MsgPos).DoOrder = 1;
					}
					IsChanged = true;
				}
			});
	}
	
	/**
	 * Unlike the other boxes this flag is a bit in ItemPGM, read, cleared and set with the same
	 * arguments (1, 1).
	 */
	public void CreateDoReplaceSetting( LinearLayout GuideLayout, final int MsgPos)
	{
		boolean IsCheck = false;
		if (AddData.get(MsgPos).ItemPGM.GetBitData(1, 1))
			IsCheck = true;
		final CheckBox MsgCheckBox = new ExtCheckBox(this);
		MsgCheckBox.setChecked(IsCheck);
		MsgCheckBox.setText(SysMsg.GetPGMText(SysMsg.PGM_ADDITEM_REPLACE));
		MsgCheckBox.setTextColor(Color.BLACK);
		GuideLayout.addView(MsgCheckBox, new RelativeLayout.LayoutParams(ScreenPos.MSGSELECTWIDTHSIZE, LayoutParams.WRAP_CONTENT));

		MsgCheckBox.setOnClickListener(new OnClickListener()
			{
	
				public void onClick(View arg0)
				{
					AddData.get(MsgPos).ItemPGM.ResetBitData( 1, 1);
					if (MsgCheckBox.isChecked())
					{
						AddData.get(MsgPos).ItemPGM.SetBitData( 1, 1);
						
					}
					IsChanged = true;
				}
			});

	}

	/**
	 * Rebuilt labels get new ids from MsgPGMID, so any stored LastTouchPos no longer matches a
	 * view; callers reset it.
	 */
	private void DoUpdate()
	{
		ScrollViewLayout.removeAllViews();
		CreateAddItemSetting();
	}
	
	/**
	 * A LineNo above 0 gives a clickable, selectable label holding that number; 0 gives a blank
	 * filler, though CreateAddItemContent always passes at least 1.
	 */
	private void CreateLineNoEntry(LinearLayout GuideLayout, int LineNo)
	{
		RegView TextGuide = new RegView(this);
		TextGuide.setTextSize(ScreenPos.ITEMPGMSIZE);
		TextGuide.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		if (LineNo > 0)
		{
			// Numbers 1 to 9 get one extra leading space so they line up with two-digit numbers,
			// e.g. "  5. " and " 12. ".
			if (LineNo > 9)
				TextGuide.setText(" " + String.valueOf(LineNo) + ". ");
			else
				TextGuide.setText("  " + String.valueOf(LineNo) + ". ");
			TextGuide.setId(MsgPGMID++);
			TextGuide.setOnClickListener(this);
			// 1-based line number; Insert and ExecuteDelButton subtract 1 to get the list index.
			TextGuide.DispDtl = LineNo;
		}
		else
		{
			TextGuide.setText("     ");
		}
		GuideLayout.addView(TextGuide, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		
		TextView DummyView = new TextView(this);
		// Fixed 20-pixel spacer between the line number and the name field.
		GuideLayout.addView(DummyView, new RelativeLayout.LayoutParams(20, GuideLineSize));
		
	}


	/**
	 * Toggles selection: the previously selected label is restored to grey on black text; clicking
	 * it again only deselects, while clicking another label highlights that one white on black.
	 */
	@Override
	public void onClick(View v)
	{
		PGMErrorGuide.ClearError();

		if (LastTouchPos != 0)
		{
			TextView LastView = (TextView) ScrollViewLayout.findViewById(LastTouchPos);
			if (LastView != null)
			{
				LastView.setBackgroundColor( (0xFF << 24) | (0xd3 << 16) | (0xd3 << 8) | 0xd3 );

				LastView.setTextColor(Color.BLACK);
			}
			// Clicking the already selected line ends here with nothing selected.
			if (LastTouchPos == v.getId())
			{
				LastTouchPos = 0;
				return;
			}
			else
			{
				LastTouchPos = 0;
			}
		}
		// Looked up in the scroll area, so only line labels there become selected.
		TextView TouchView = (TextView) ScrollViewLayout.findViewById(v.getId());
		if (TouchView != null)
		{
			TouchView.setBackgroundColor(Color.BLACK);
			TouchView.setTextColor(Color.WHITE);
			LastTouchPos = v.getId();
		}
	}

	

	// Function of response class
	public Context GetMainContext()
	{
		return this;
	}

	public RelativeLayout GetMainLayout()
	{
		return MainLayout;
	}

	/**
	 * Scanner, Dallas key and NFC input are refused with ERR_WRONGMODE on this screen; the next
	 * two methods do the same.
	 */
	public int ExecuteScanner(String EANCode)
	{
		return ErrorNo.ERR_WRONGMODE;
	}

	public int ExecuteDallasKey(String DallasID)
	{
		return ErrorNo.ERR_WRONGMODE;
	}
	
	public int ExecuteNFCKey(String NFCID)
	{
		return ErrorNo.ERR_WRONGMODE;
	}

	/**
	 * Removes the selected entry and returns 0 whether or not a row was selected.
	 */
	@Override
	public int ExecuteDelButton()
	{
		PGMErrorGuide.ClearError();
		RegView LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
		if (LastView != null)
		{
			ScrollViewLayout.removeAllViews();
			AddData.remove(LastView.DispDtl-1);
			// When the last entry is gone, its stored rows are deleted at once and the screen
			// closes with RESULT_FIRST_USER, without Save; otherwise the list is rebuilt.
			if (AddData.size() == 0)
			{
				AddOrderDB OrderDB = new AddOrderDB();
				List<AddOrderDB.AddOrderData>  OldData = new ArrayList<AddOrderDB.AddOrderData> ();
				OldData = OrderDB.GetAddOrderDataByRndCode(ItemData.RandomCode, ItemData.PriceLevel);
				for (AddOrderDB.AddOrderData DelData : OldData)
				{
					OrderDB.DeleteData(DelData.DBRecNo);
				}

				Intent intent = new Intent();
				setResult(RESULT_FIRST_USER, intent);
				finish();
			}
			else
				DoUpdate();
			// Still set after finish(), which does not end this method.
			IsChanged = true;
			LastTouchPos = 0;
		}
		return 0;
	}

	/**
	 * Break only clears the message shown, for example a pending delete confirmation.
	 */
	@Override
	public int ExecuteBreakButton()
	{
		PGMErrorGuide.ClearError();
		return 0;

	}
}
