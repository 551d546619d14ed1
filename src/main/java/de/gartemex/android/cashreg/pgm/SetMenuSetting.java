/*
 * Edits one set menu, which is a named group of rows. Each row either links a stored item, with
 * its code, name, price and maximum quantity, or refers to a pulldown. onCreate loads the rows
 * named by the "SetDataID" extra, or starts a new set with one empty row, and then builds the key
 * bar and the scrolling rows. Every input writes straight into the in-memory SetData list, and
 * DoUpdate rebuilds all rows from that list. Tapping a line number selects a row, and Insert,
 * Delete and barcode scans act on that row. Save replaces the stored rows under the old name with
 * all current rows, and deleting goes through an ErrorGuide confirmation before ExecuteDelButton
 * removes the row.
 */
package de.gartemex.android.cashreg.pgm;

import android.app.Service;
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
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.PullDownDB;
import de.gartemex.android.cashreg.database.system.SetMenuDB;
import de.gartemex.android.cashreg.device.ScannerDriver;
import de.gartemex.android.cashreg.library.EBCD;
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

public class SetMenuSetting extends PGMDisplay implements  View.OnClickListener,RspFunc {
	/**
	 * Shows error messages and confirmation prompts inside MainLayout; the Cancel and Delete
	 * buttons use it to ask before acting.
	 */
	private ErrorGuide				PGMErrorGuide;
	/**
	 * Set to true whenever an input field gains focus, even if nothing is then typed, and whenever
	 * a spinner changes after its first layout. Cancel asks for confirmation while it is true, and
	 * Save uses it to pick the result code.
	 */
	private boolean					IsChanged;
	/**
	 * Equals 1 when the activity opened with a blank group name. Save then skips deleting old rows
	 * and always reports RESULT_FIRST_USER.
	 */
	private int						IsNewItem;
	/**
	 * The key bar width is divided by this count; with DispWidth 1024 each button is (1024 - 24) /
	 * 4 = 250 px wide.
	 */
	private final int				MAXKEYNO = 4;
	/**
	 * Zero means no row is selected; otherwise it holds the view id of the highlighted line-number
	 * label.
	 */
	private int						LastTouchPos;    //上回タッチ位置．
	/**
	 * Each numbered label takes the next id and the counter is never reset, so every DoUpdate
	 * hands out fresh ids.
	 */
	private int						MsgPGMID;		 //ディスプレイＩＤ

	/**
	 * List index of the row most recently inserted before a selected row; the delayed scroll after
	 * an insert reads it.
	 */
	private int						NewPos;
	/**
	 * Group name the rows were loaded under. Save and the delete-all path remove stored rows under
	 * this name, so a renamed set loses its old rows.
	 */
	private String					OldName;

	/**
	 * Working copy of the set. Only index 0's Name is edited, and line number n on screen is index
	 * n - 1.
	 */
	List<SetMenuDB.SetMenuData> 	SetData;
	/**
	 * All pulldown names except the first one matching this set's own name; it fills the pulldown
	 * spinners.
	 */
	List<String> 					AllPDData;
	/**
	 * Items offered in each item spinner, in the order GetSortetItems returns them.
	 */
	List<ItemDB.ItemSortData>		AllItemData;

	/**
	 * Starts with empty lists and a blank name; onCreate replaces them before any row is drawn.
	 */
	public SetMenuSetting()
	{
		IsChanged	   = false;
		IsNewItem				= 0;
		LastTouchPos	= 0;
		MsgPGMID		= 0;
		NewPos			= 0;
		OldName			= new String();

		SetData				= new ArrayList<SetMenuDB.SetMenuData>();
		AllPDData			= new ArrayList<String>();
		AllItemData			= new ArrayList<ItemDB.ItemSortData>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.main);
		MainLayout  = (RelativeLayout)this.findViewById(R.id.MainScreen);
		MainLayout.setBackgroundColor(Color.rgb(0xd3, 0xd3, 0xd3));
		NavigationBar.DoHideSysBar(this,this.findViewById(R.id.MainScreen));

		// Registers this activity as the RspFunc target through DevicePGMTable, which gives it the
		// Execute methods at the end of this class.
		DevicePGMTable.SetResponce(this);
		PGMErrorGuide = new ErrorGuide(this,MainLayout);
		MyContext = this;
		// The guide column takes a quarter of the display width.
		GuideAreaWidth  = DispWidth/4;
		// Line-number labels get ids counting up from this value.
		MsgPGMID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID);

		//編集対象データの読込
		Bundle extras = getIntent().getExtras();
		// Without extras the activity finishes, since there is no set to edit.
		if(extras != null)
		{
			String SetMenuGroup;
			SetMenuGroup	  = extras.getString("SetDataID");
			// A blank group name means a new set: it starts as one empty row with IsNewItem set to
			// 1.
			if(SetMenuGroup.trim().length() > 0)
			{
				SetData = new SetMenuDB().GetSetMenuData(SetMenuGroup);
				// Remembered so that Save can delete exactly the rows that were loaded, even after
				// the name field is changed.
				OldName = SetMenuGroup;             

			}
			else
			{
				SetMenuDB.SetMenuData EmptySetData = new SetMenuDB.SetMenuData();
				SetData.add(EmptySetData);

				IsNewItem = 1;
			}

		}
		else
		{
			this.finish();
		}

		CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_SETMENU));
		// The scroll area gets the display height minus the headline and key line. It must exist
		// before CreateKeyButtonArea, because the key bar is placed BELOW the scroll area's id.
		CreateVerticalScrollArea(DispWidth, DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);
		CreateKeyButtonArea();

		CreateSetMenuSetting();

		 // リスナーを登録
		View decorView = getWindow().getDecorView();
		// Whenever the navigation bar becomes visible again, it is hidden once more.
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
					public void onSystemUiVisibilityChange(int visibility) {
						if ( ( visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION ) == 0 ) {
							NavigationBar.DoHideSysBar(MyContext,getWindow().getDecorView());
						}
					}
		});
		// On API levels above R, the window pans instead of resizing, so a focused field stays
		// visible above the soft keyboard.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
	}

	/** キーエリアの作成. */
	private void CreateKeyButtonArea() {
		KeyButtonLayout   = new RelativeLayout(this);
		RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(DispWidth, ScreenPos.KeyLineSize);
		ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
		ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		
		MainLayout.addView(KeyButtonLayout,ScrollAreaLayout);

		//取消ボタン
		Button CancelButton = new ExtButton(this);
		// Four equal buttons share the width left after the 8 px left margins.
		RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams((DispWidth - 24) / MAXKEYNO, ScreenPos.KeySizeHeigth);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		ButtonLayout.setMargins(8, 5, 0, 0);
		CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
		CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		KeyButtonLayout.addView(CancelButton, ButtonLayout);

		// The first press after any change clears IsChanged and shows ERR_PGMCHANGE; a second
		// press with no new change then finishes without saving.
		CancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				new KeyButton(MyContext).DoKeyClick();
				//値の変更が行われているならば，確認する
				if(IsChanged == true)
				{
					IsChanged = false;
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
				}
				else
				{
					SetMenuSetting.this.finish();
				}
			}
		});

		//保存ボタン 
		Button SaveButton = new ExtButton(this);
		RelativeLayout.LayoutParams SaveLayout = new RelativeLayout.LayoutParams((DispWidth - 24) / MAXKEYNO, ScreenPos.KeySizeHeigth);
		SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		SaveLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		SaveLayout.setMargins(8, 5, 0, 0);
		SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
		SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
		KeyButtonLayout.addView(SaveButton, SaveLayout);
		// Save deletes the stored rows, writes every row of SetData, sets the result and finishes,
		// all in one press.
		SaveButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				new KeyButton(MyContext).DoKeyClick();
				SetMenuDB SetDB = new SetMenuDB();
				List<SetMenuDB.SetMenuData> OldData = new ArrayList<SetMenuDB.SetMenuData>();
				//旧データの削除
				if(IsNewItem != 1)
				{
					OldData = SetDB.GetSetMenuData(OldName);
					Iterator<SetMenuDB.SetMenuData> Oldite = OldData.iterator();
					while(Oldite.hasNext()) {
						SetDB.DeleteData(Oldite.next());
					}
				}

				//データの追加
				CLearFocus();
				Iterator<SetMenuDB.SetMenuData> ite = SetData.iterator();
				while(ite.hasNext()) {
					SetMenuDB.SetMenuData SetItem = ite.next();
					// Each row is stamped with row 0's name, so the whole group is stored under
					// the name shown in the name field.
					SetItem.Name = SetData.get(0).Name;
					SetDB.InsertData(SetItem);
				}
				
				Intent intent = new Intent();
				// RESULT_FIRST_USER tells the caller that data changed or a new set was created;
				// otherwise RESULT_CANCELED is returned, even though the rows were rewritten.
				if(IsChanged | (IsNewItem == 1) ) {
					SetMenuSetting.this.setResult(RESULT_FIRST_USER, intent);
				} else {
					SetMenuSetting.this.setResult(RESULT_CANCELED, intent);
				}
				CLearFocus();
				SetMenuSetting.this.finish();
			}
		});

		//削除ボタン 
		Button DeleteButton = new ExtButton(this);
		RelativeLayout.LayoutParams DeleteLayout = new RelativeLayout.LayoutParams((DispWidth - 24) / MAXKEYNO, ScreenPos.KeySizeHeigth);
		DeleteLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		DeleteLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
		DeleteLayout.setMargins(8, 5, 0, 0);
		DeleteButton.setText(SysMsg.GetPGMText(SysMsg.PGM_DEL));
		DeleteButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
		KeyButtonLayout.addView(DeleteButton, DeleteLayout);

		DeleteButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				new KeyButton(MyContext).DoKeyClick();
				PGMErrorGuide.ClearError();
				// Without a selected row only an error is shown. With a selection, only a
				// confirmation is raised here, and ExecuteDelButton does the removal.
				if(LastTouchPos == 0)
				{
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_NOLINESELECT);
				}
				else
				{
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_DEL_CONFIRM);
				}

			}
		});

		//挿入ボタン
		
		Button NewButton = new ExtButton(this);
		RelativeLayout.LayoutParams NewLayout = new RelativeLayout.LayoutParams((DispWidth - 24) / MAXKEYNO, ScreenPos.KeySizeHeigth);
		NewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		NewLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
		NewLayout.setMargins(8, 5, 0, 0);
		NewButton.setText(SysMsg.GetPGMText(SysMsg.PGM_INSERT));
		NewButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
		KeyButtonLayout.addView(NewButton, NewLayout);

		NewButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				new KeyButton(MyContext).DoKeyClick();

				SetMenuDB.SetMenuData EmptyPDData = new SetMenuDB.SetMenuData();
				if(LastTouchPos == 0)
				{
					SetData.add(EmptyPDData);
				}
				else {
					RegView LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
					if (LastView != null) {
						// A row inserted before line 1 becomes row 0, so it takes over the set's
						// name.
						if (LastView.DispDtl == 1)
							EmptyPDData.Name = SetData.get(0).Name;
						SetData.add(LastView.DispDtl - 1, EmptyPDData);
						NewPos = LastView.DispDtl - 1;
					}
				}
				DoUpdate();
				// Scrolling waits 100 ms, giving the rebuilt rows time to be laid out.
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					public void run() {
						if(LastTouchPos == 0) {
							ScrollArea.fullScroll(ScrollView.FOCUS_DOWN);
						}
						else
						{
							// Assumes about 40 px per row and 15 visible rows, and scrolls only
							// when there are more than 15 rows. With 20 rows and NewPos 3, the
							// target is 120, which is within 200. With NewPos 12 it is 480, which
							// exceeds (20 - 15) * 40 = 200, so it becomes 20 * 40 = 800.
							int NewScrollPos;
							if((SetData.size() -15 ) > 0)
							{
								NewScrollPos = (NewPos ) * 40;
									if(NewScrollPos > ((SetData.size() - 15) * 40))
									{
										NewScrollPos = SetData.size() * 40;
									}
								ScrollArea.scrollTo(ScrollArea.getScrollX(), NewScrollPos);
							}
						}
					}
				}, 100);
			}
		});

	}
	/**
	 * Rebuilds every row from SetData. It removes all views first, then redraws the name line and
	 * the item lines. The lookup lists loaded in CreateSetMenuSetting are kept, not reloaded.
	 */
	private void DoUpdate()
	{
		ScrollViewLayout.removeAllViews();
		CreateSetNameSetting();
		CreateSetItemSetting();
	}

	/** セットメニュー設定画面の作成 */
	private void CreateSetMenuSetting() {
		// Loads the pulldown names and drops the first whose trimmed text equals the set's name,
		// ignoring case, so this set's own name is not offered as a pulldown.
		AllPDData = new PullDownDB().GetStringAllPullDowns();

		for(int count = 0; count < AllPDData.size(); count++)
		{
			if(AllPDData.get(count).trim().compareToIgnoreCase(SetData.get(0).Name.trim()) == 0)
			{
				AllPDData.remove(count);
				break;
			}
		}
		AllItemData = new ItemDB().GetSortetItems(true,true);

		// The name line must come first, because the item lines are appended below it in SetData
		// order.
		CreateSetNameSetting();
		CreateSetItemSetting();
	}

	/** セット名の設定 */
	private void CreateSetNameSetting() {
		// Line number 0 gives a blank label with no id or click listener, so the name line cannot
		// be selected.
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME));
     	CreateLineNoEntry(GuideLayout,0);


		EditText ItemNameInput = new ExtEditText(this);
		ItemNameInput.setMaxLines(1);
		ItemNameInput.setMaxWidth(ScreenPos.DblEditViewSize);
		ItemNameInput.setWidth(ScreenPos.DblEditViewSize);
		ItemNameInput.setMaxEms(24);
		ItemNameInput.setTypeface(Typeface.MONOSPACE);
		ItemNameInput.setText(SetData.get(0).Name);
		ItemNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
		ItemNameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		GuideLayout.addView(ItemNameInput, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

		// Done and focus loss both store the trimmed text only in row 0's Name; Save later copies
		// it to every row.
		ItemNameInput.setOnEditorActionListener(new OnEditorActionListener()
		{
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
						InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);
						SetData.get(0).Name = ItemNameInput.getText().toString().trim();
						ItemNameInput.clearFocus();
						return true;
				}
				return false;
			}
		});


		ItemNameInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v,boolean hasFocus) {
				// On focus, input is capped at 24 characters and the screen counts as changed.
				if(hasFocus)
				{
					int     maxLength;
					maxLength = 24;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					//入力フォーマットを指定
					ItemNameInput.setFilters(FilterArray);
					IsChanged  = true;
				}
				else
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);
					SetData.get(0).Name = ItemNameInput.getText().toString().trim();
					ItemNameInput.clearFocus();
				}
			}
		});
	}

	/** セット項目リストの設定 */
	private void CreateSetItemSetting() {
		 // Each row gets a numbered label and a type spinner. Type 0 adds the item spinner, code,
		 // name, price and max-quantity fields; any other type adds only a pulldown spinner. Only
		 // the first row carries the guide caption.
		 for(int Loop = 0; Loop < SetData.size() ; Loop++)
		 {
			 LinearLayout GuideLayout;
			 if(Loop == 0) {
				 //項目名
				 GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_PD_ITEM));
			 }
			 else
			 {
				 GuideLayout = AddNextLine(null);
			 }
			 //行No (リスト番号)
			 CreateLineNoEntry(GuideLayout,Loop + 1);

			 //タイプ選択
			 CreateSetSelTypeEntry(GuideLayout,Loop);


			 if(SetData.get(Loop).Type == 0)
			 {
				 //項目選択
				 CreateSetSelItemEntry(GuideLayout,Loop);

				 //EAN入力

				 CreateRandomCodeInputArea(GuideLayout,Loop);

				 //項目名称
				 CreateItemNameSetting(GuideLayout,Loop);
				 //価格
				 CreatePriceSetting(GuideLayout,Loop);
				 //最大入数設定
				 CreateMaxEntrySetting(GuideLayout,Loop);
			 }
			 else {
				 //プルダウン選択
				 CreateSetSelPDEntry(GuideLayout,Loop);
			 }
			 // A trailing spacer ends each row.
			 CreateDmySpace(GuideLayout);
		 }
	}
	/**
	 * Adds a 20 px spacer and a blank label of fixed width after a row's inputs.
	 */
	private void CreateDmySpace(LinearLayout GuideLayout) {
		TextView DummyView = new TextView(this);
		GuideLayout.addView(DummyView, new RelativeLayout.LayoutParams(20, GuideLineSize));

		RegView TextGuide = new RegView(this);
		TextGuide.setTextSize(ScreenPos.ITEMPGMSIZE);
		TextGuide.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		TextGuide.setText("      ");
		GuideLayout.addView(TextGuide, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

	}

	/** Ｎｏ設定*/
	private void CreateLineNoEntry(LinearLayout GuideLayout,int LineNo) {
		RegView TextGuide = new RegView(this);
		TextGuide.setTextSize(ScreenPos.ITEMPGMSIZE);
		TextGuide.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		// Numbers are padded to the same width: 5 becomes "  5. " and 12 becomes " 12. ". Numbered
		// labels get a new id and the click listener, and DispDtl keeps the 1-based line number
		// that the other handlers turn back into a list index.
		if(LineNo > 0)
		{
			if(LineNo > 9) {
				TextGuide.setText(" " + String.valueOf(LineNo) + ". ");
			}
			else
			{
				TextGuide.setText("  " + String.valueOf(LineNo) + ". ");
			}
			TextGuide.setId(MsgPGMID++);
			TextGuide.setOnClickListener(this);
			TextGuide.DispDtl = LineNo;
		}
		else
		{
			TextGuide.setText("     ");
		}
		GuideLayout.addView(TextGuide, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

		TextView DummyView = new TextView(this);
		GuideLayout.addView(DummyView, new RelativeLayout.LayoutParams(20, GuideLineSize));
	}

	/** タイプ指定 */
	private void CreateSetSelTypeEntry(LinearLayout GuideLayout,int SelItemNo) {
		Spinner  SelTypeSpinner = new Spinner(this);
		if( ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true) {
			GuideLayout.addView(SelTypeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ScreenPos.COLORHEIGTHSIZE));
		} else {
			GuideLayout.addView(SelTypeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
		}

		 // Spinner position 0 is the item type and position 1 is the pulldown type. The
		 // ArrayAdapter's ids equal positions, so id is used directly as the Type value.
		 List<String> Layout = new ArrayList<String>();

		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_PD_ITEM));
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_PULLDOWN));

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		//アダプター設定
		SelTypeSpinner.setAdapter(dataAdapter);
		//スピナー例が表示されたときの処理(初期値)
		SelTypeSpinner.setSelection(SetData.get(SelItemNo).Type);
		SelTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			// Spinner calls the listener once for its initial selection. Skipping that call
			// prevents each rebuilt spinner from calling DoUpdate again without end.
			boolean IsFirst = true;
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				//FullHD横画面では文字サイズを拡大
				if( ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true) {
					((TextView) view).setTextSize(25);
				}

				// Switching type clears the row's text and code, so an item link does not carry
				// over to a pulldown row or back.
				if(SetData.get(SelItemNo).Type != (int)id)
				{
					SetData.get(SelItemNo).Type = (int)id;
					SetData.get(SelItemNo).ItemText	  = "";
					SetData.get(SelItemNo).RandomCode = "";
				}                           
				if (!IsFirst) {
					IsChanged = true;
					DoUpdate();
				}
				IsFirst = false;
			}

			public void onNothingSelected (AdapterView < ? > parent){
			}

		});


	}
	/** 項目指定 */
	private void CreateSetSelItemEntry(LinearLayout GuideLayout,int SelItemNo) {
		Spinner	 SelItemSpinner = new Spinner(this);
		if( ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true) {
			GuideLayout.addView(SelItemSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ScreenPos.COLORHEIGTHSIZE));
		} else {
			GuideLayout.addView(SelItemSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
		}

		// Position 0 is the "no link" entry, so item k in AllItemData sits at position k + 1; item
		// index 4 is selected as position 5.
		List<String> ItemLayout = new ArrayList<String>();
		int SelPos = 0;
		ItemLayout.add(0,SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
		// The row's stored code is looked up and the spinner preselects the item whose trimmed
		// name matches, ignoring case. With no break, the last match wins.
		ItemDB.ItemPGMData  Item = new ItemDB().GetItemByRandomCode(SetData.get(SelItemNo).RandomCode);
		for(int count=0;count < AllItemData.size(); count++)
		{
			ItemLayout.add(AllItemData.get(count).ItemText);
			if( AllItemData.get(count).ItemText.trim().compareToIgnoreCase(Item.ItemText.trim()) == 0)
			{
				SelPos = count+1;
			}
		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,ItemLayout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		//アダプター設定
		SelItemSpinner.setAdapter(dataAdapter);
		//スピナー例が表示されたときの処理(初期値)
		SelItemSpinner.setSelection(SelPos);
		SelItemSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
		boolean IsFirst = true;
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				//FullHD横画面では文字サイズを拡大
				if( ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true) {
					((TextView) view).setTextSize(25);
				}
				// A user choice takes the name from the spinner and the code from the item found
				// by that name, then rebuilds so the code and name fields show the new values.
				if (!IsFirst) {
					SetData.get(SelItemNo).ItemText = (String)SelItemSpinner.getSelectedItem();

					ItemDB.ItemPGMData  Item = new ItemDB().GetItemByName(SetData.get(SelItemNo).ItemText);
					SetData.get(SelItemNo).RandomCode = Item.RandomCode;

					DoUpdate();
					IsChanged = true;
				}
				IsFirst = false;
			}

			public void onNothingSelected (AdapterView < ? > parent){
			}

		});


	}

	/** プルダウン指定 */
	private void CreateSetSelPDEntry(LinearLayout GuideLayout,int SelItemNo) {
		Spinner	 SelPDSpinner = new Spinner(this);
		if( ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true) {
			GuideLayout.addView(SelPDSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ScreenPos.COLORHEIGTHSIZE));
		} else {
			GuideLayout.addView(SelPDSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
		}

		List<String> PDLayout = new ArrayList<String>();
		int SelPos = 0;
		// Same layout as the item spinner: "no link" at position 0, then the pulldown names, with
		// the first trimmed case-insensitive match preselected.
		PDLayout.add(0,SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
		PDLayout.addAll(AllPDData);
		for(int count=0;count < AllPDData.size(); count++)
		{
			if( AllPDData.get(count).trim().compareToIgnoreCase(SetData.get(SelItemNo).ItemText.trim()) == 0)
			{
				SelPos = count+1;
				break;
			}
		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,PDLayout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		//アダプター設定
		SelPDSpinner.setAdapter(dataAdapter);
		SelPDSpinner.setSelection(SelPos);

		SelPDSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			boolean IsFirst = true;
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				//FullHD横画面では文字サイズを拡大
				if( ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true) {
					((TextView) view).setTextSize(25);
				}

				// A pulldown row keeps only the chosen name; its code is cleared.
				if (!IsFirst) {
					SetData.get(SelItemNo).ItemText = (String)SelPDSpinner.getSelectedItem();
					SetData.get(SelItemNo).RandomCode = "";
					IsChanged = true;
					DoUpdate();
				}
				IsFirst = false;
			}

			public void onNothingSelected (AdapterView < ? > parent){
			}

		});
	}
	
	/** EAN 入力エリアの作成*/
	private void CreateRandomCodeInputArea(LinearLayout GuideLayout,int SelItemNo) {
	 	// Accepts up to 14 characters. A code found in the item table, meaning DBRecNo > 0,
	 	// replaces the row's code and name and triggers a rebuild; an unknown code leaves the row
	 	// unchanged and shows ERR_MULTI_MAIN_NOTEXIST.
	 	EditView RandomCodeInput = new EditView(this);
        RandomCodeInput.setMaxLines(1);
        RandomCodeInput.setMaxWidth(ScreenPos.EditViewSize);
        RandomCodeInput.setWidth(ScreenPos.EditViewSize);
        RandomCodeInput.setMaxEms(14);
        RandomCodeInput.setTypeface(Typeface.MONOSPACE);
        RandomCodeInput.setGravity(Gravity.CENTER_VERTICAL| Gravity.RIGHT);
        RandomCodeInput.setText(SetData.get(SelItemNo).RandomCode);
        RandomCodeInput.setInputType(InputType.TYPE_CLASS_TEXT);
        RandomCodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		if( ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true) {
			RandomCodeInput.setTextSize(30);
		}

        GuideLayout.addView(RandomCodeInput, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

		RandomCodeInput.setOnEditorActionListener(new OnEditorActionListener()
		{
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
						InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(RandomCodeInput.getWindowToken(), 0);
						String RandomCode = RandomCodeInput.getText().toString().trim();
						// Marks the value as handled, so the focus loss caused by clearFocus below
						// skips a second lookup.
						RandomCodeInput.IsUpDated = true;
						ItemDB.ItemPGMData  Item = new ItemDB().GetItemByRandomCode(RandomCode);
						if(Item.DBRecNo > 0 )
						{
							SetData.get(SelItemNo).RandomCode = Item.RandomCode;
							SetData.get(SelItemNo).ItemText	 = Item.ItemText;
							DoUpdate();
						}
						else
						{
							PGMErrorGuide.CreateError(ErrorNo.ERR_MULTI_MAIN_NOTEXIST);
						}
						RandomCodeInput.clearFocus();
						return true;
				}
				return false;
			}
		});


		RandomCodeInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v,boolean hasFocus) {
				//フォーカスが入った時に呼び出される
				if(hasFocus)
				{
					int     maxLength;
					maxLength = 14;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					//入力フォーマットを指定
					RandomCodeInput.setFilters(FilterArray);
					IsChanged  = true;
				}
				else
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(RandomCodeInput.getWindowToken(), 0);
					// The lookup runs only when the field loses focus without a prior Done; the
					// flag is reset afterwards for the next edit.
					if(RandomCodeInput.IsUpDated == false)
					{
						String RandomCode = RandomCodeInput.getText().toString().trim();
						ItemDB.ItemPGMData  Item = new ItemDB().GetItemByRandomCode(RandomCode);
						if(Item.DBRecNo > 0 )
						{
							SetData.get(SelItemNo).RandomCode = Item.RandomCode;
							SetData.get(SelItemNo).ItemText	 = Item.ItemText;
							DoUpdate();
						}
						else
						{
							PGMErrorGuide.CreateError(ErrorNo.ERR_MULTI_MAIN_NOTEXIST);
						}

						RandomCodeInput.clearFocus();
					}
					RandomCodeInput.IsUpDated = false;
				}
			}
		});
	}

	/** 項目名称の設定 */
	private void CreateItemNameSetting(LinearLayout GuideLayout,int SelItemNo) {
		// Edits the row's ItemText, up to 24 characters, trimmed on Done or focus loss. It can
		// differ from the linked item's stored name.
		EditText ItemNameInput = new ExtEditText(this);
		ItemNameInput.setMaxLines(1);
		ItemNameInput.setMaxWidth(ScreenPos.DblEditViewSize);
		ItemNameInput.setWidth(ScreenPos.DblEditViewSize);
		ItemNameInput.setMaxEms(24);
		ItemNameInput.setTypeface(Typeface.MONOSPACE);
		ItemNameInput.setText(SetData.get(SelItemNo).ItemText);
		ItemNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
		ItemNameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		GuideLayout.addView(ItemNameInput, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

		ItemNameInput.setOnEditorActionListener(new OnEditorActionListener()
		{
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
						InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);
						SetData.get(SelItemNo).ItemText = ItemNameInput.getText().toString().trim();
						ItemNameInput.clearFocus();
						return true;
				}
				return false;
			}
		});
		ItemNameInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v,boolean hasFocus) {
				//フォーカスが入った時に呼び出される
				if(hasFocus)
				{
					int     maxLength;
					maxLength = 24;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					//入力フォーマットを指定
					ItemNameInput.setFilters(FilterArray);
					IsChanged  = true;
				}
				else
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);
					SetData.get(SelItemNo).ItemText = ItemNameInput.getText().toString().trim();
					ItemNameInput.clearFocus();
				}
			}
		});
	}

	/** 価格設定 */
	private void CreatePriceSetting(LinearLayout GuideLayout,int SelItemNo) {
		EditText ItemPriceInput = new ExtEditText(this);
		ItemPriceInput.setMaxLines(1);
		ItemPriceInput.setMaxWidth(ScreenPos.EditViewSize);
		ItemPriceInput.setWidth(ScreenPos.EditViewSize);
		ItemPriceInput.setMaxEms(10);
		ItemPriceInput.setTypeface(Typeface.MONOSPACE);
		// The price's decimal count is set from the amount setting before it is formatted, so the
		// field shows the register's decimal places.
		SetData.get(SelItemNo).Price.SetDpCt(EBCD.GetAmtDpCt());
		ItemPriceInput.setText( SetData.get(SelItemNo).Price.toFormatedDpString(EBCD.GetAmtDpCt(),false) );
		ItemPriceInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		ItemPriceInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		ItemPriceInput.setGravity(Gravity.CENTER_VERTICAL| Gravity.RIGHT);
		// Select-all on focus lets a typed value replace the shown price.
		ItemPriceInput.setSelectAllOnFocus(true);

		GuideLayout.addView(ItemPriceInput, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

		ItemPriceInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v,boolean hasFocus) {
				//フォーカスが入った時に呼び出される
				if(hasFocus)
				{
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(7);
					//入力フォーマットを指定
					ItemPriceInput.setFilters(FilterArray);
					IsChanged  = true;
				}
				else
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ItemPriceInput.getWindowToken(), 0);
					// Leaving the field parses its text bytes back into the row's Price; Done
					// below does the same and then drops focus.
					SetData.get(SelItemNo).Price.fromFormatedString(ItemPriceInput.getText().toString().getBytes());
				}
			}
		});
		ItemPriceInput.setOnEditorActionListener(new OnEditorActionListener()
		{
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
						InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(ItemPriceInput.getWindowToken(), 0);
						SetData.get(SelItemNo).Price.fromFormatedString(ItemPriceInput.getText().toString().getBytes());
						ItemPriceInput.clearFocus();
						return true;
				}
				return false;
			}
		});		
	}

	/** 最大入数設定 */
	private void CreateMaxEntrySetting(LinearLayout GuideLayout,int SelItemNo) {
		EditText ItemMaxEntryInput = new ExtEditText(this);
		ItemMaxEntryInput.setMaxLines(1);
		ItemMaxEntryInput.setMaxWidth(ScreenPos.EditViewSize);
		ItemMaxEntryInput.setWidth(ScreenPos.EditViewSize);
		ItemMaxEntryInput.setMaxEms(7);
		ItemMaxEntryInput.setTypeface(Typeface.MONOSPACE);
		// Shown as a formatted quantity. Only numeric input of up to 7 characters is accepted on
		// focus.
		ItemMaxEntryInput.setText(SetData.get(SelItemNo).MaxQTY.toFormatedQuantityString(false) );
		ItemMaxEntryInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		ItemMaxEntryInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		ItemMaxEntryInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

		GuideLayout.addView(ItemMaxEntryInput, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

		ItemMaxEntryInput.setOnEditorActionListener(new OnEditorActionListener()
		{
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
						InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(ItemMaxEntryInput.getWindowToken(), 0);
						// Empty text leaves the previous MaxQTY untouched. Otherwise the text is
						// parsed and then ShiftLeft(4) is applied; the focus-loss path below
						// repeats the same two steps.
						if(ItemMaxEntryInput.getText().toString().length() > 0 ) {
							SetData.get(SelItemNo).MaxQTY.fromFormatedString(ItemMaxEntryInput.getText().toString().getBytes());
							SetData.get(SelItemNo).MaxQTY.ShiftLeft(4);
						}
						ItemMaxEntryInput.clearFocus();
						return true;
				}
				return false;
			}
		});

		ItemMaxEntryInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v,boolean hasFocus) {
				//フォーカスが入った時に呼び出される
				if(hasFocus)
				{
					int     maxLength;
					maxLength = 7;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					//入力フォーマットを指定
					ItemMaxEntryInput.setFilters(FilterArray);
					IsChanged  = true;
				}
				else
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ItemMaxEntryInput.getWindowToken(), 0);
					if(ItemMaxEntryInput.getText().toString().length() > 0 ) {
						SetData.get(SelItemNo).MaxQTY.fromFormatedString(ItemMaxEntryInput.getText().toString().getBytes());
						SetData.get(SelItemNo).MaxQTY.ShiftLeft(4);
					}
				}
			}
		});
	}
	
	/** タッチ箇所チェックの設定 */
	@Override
	public void onClick(View v) {
		PGMErrorGuide.ClearError();
		if(LastTouchPos != 0)
		{
			TextView LastView = (TextView)ScrollViewLayout.findViewById(LastTouchPos);
			if(LastView != null) {
				LastView.setBackgroundColor(Color.rgb(0xd3, 0xd3, 0xd3));
				LastView.setTextColor(Color.BLACK);
			}
			if(LastTouchPos == v.getId())
			{
				LastTouchPos = 0;
				return;
			}
			else
			{
				LastTouchPos = 0;
			}
		}


		TextView TouchView = (TextView)ScrollViewLayout.findViewById(v.getId());
		if(TouchView != null) {
			TouchView.setBackgroundColor(Color.BLACK);
			TouchView.setTextColor(Color.WHITE);
			LastTouchPos = v.getId();
		}
	}

	/**
	 * Each key press and release goes to ScannerDriver, which builds a scan code from them; the
	 * event then continues to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//キー入力からスキャンコードを作成
		ScannerDriver.StartKeyToScanCode(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode,KeyEvent event) {
		ScannerDriver.AddKeyToScanCode(keyCode, event);
		return super.onKeyUp(keyCode, event);
	}

	/** バーコード認識処理*/
	public int ExecuteScanner(String EANCode) {

		// A scan needs a selected row.
		if(LastTouchPos == 0)
		{
			return ErrorNo.ERR_WRONGMODE;
		}

		RegView LastView = (RegView)ScrollViewLayout.findViewById(LastTouchPos);
		if(LastView != null) {
			int pos = LastView.DispDtl -1;
			// Only item rows accept a scan. A code found in the item table fills the row and
			// returns 0; an unknown code shows ERR_MULTI_MAIN_NOTEXIST and still returns
			// ERR_WRONGMODE, as do a pulldown row and a missing label.
			if(SetData.get(pos).Type == 0)
			{
				ItemDB.ItemPGMData Item = new ItemDB().GetItemByRandomCode(EANCode);
				if(Item.DBRecNo > 0 )
				{
					SetData.get(pos).RandomCode = Item.RandomCode;
					SetData.get(pos).ItemText	= Item.ItemText;
					DoUpdate();
					return 0;
				}
				else
				{
					PGMErrorGuide.CreateError(ErrorNo.ERR_MULTI_MAIN_NOTEXIST);
				}
			}
		}
		return ErrorNo.ERR_WRONGMODE;
	}

	/** DallasKeyのEntryEvent */
	public int ExecuteDallasKey(String DallasID) {
		return ErrorNo.ERR_WRONGMODE;
	}

	//NFCKeyの読み取り
	public int ExecuteNFCKey(String NFCID){
		return ErrorNo.ERR_WRONGMODE;
	}

	public Context GetMainContext() {
		return this;
	}
	public RelativeLayout GetMainLayout()	{
		return MainLayout;
	}

	/**
	 * Removes the selected row after confirmation. When the last row goes, every stored row under
	 * OldName is deleted and the activity finishes with RESULT_FIRST_USER. Otherwise the rows are
	 * rebuilt and the selection is cleared. With nothing selected, the method does nothing and
	 * returns 0.
	 */
	public int ExecuteDelButton() {
		PGMErrorGuide.ClearError();
		RegView LastView = (RegView)ScrollViewLayout.findViewById(LastTouchPos);
		if(LastView != null) {

			ScrollViewLayout.removeAllViews();
			SetData.remove(LastView.DispDtl - 1);
			if(SetData.size() == 0)
			{
				//すべての項目が削除された場合には登録データを削除
				SetMenuDB SetDB = new SetMenuDB();
				List<SetMenuDB.SetMenuData> OldData = new ArrayList<SetMenuDB.SetMenuData>();

				//旧データの削除
				OldData = SetDB.GetSetMenuData(OldName);
				Iterator<SetMenuDB.SetMenuData> Oldite = OldData.iterator();
				while(Oldite.hasNext()) {
					SetDB.DeleteData(Oldite.next());
				}
				Intent intent = new Intent();
				SetMenuSetting.this.setResult(RESULT_FIRST_USER, intent);	
				SetMenuSetting.this.finish();
			}
			else
			{
				DoUpdate();
			}
			IsChanged = true;
			LastTouchPos = 0;
		}
		return 0;
	}

	/**
	 * A break only clears the shown error; the edits stay in place.
	 */
	public int ExecuteBreakButton() {
		PGMErrorGuide.ClearError();
		return 0;
	}

}
