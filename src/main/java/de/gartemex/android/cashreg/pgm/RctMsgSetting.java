/*
 * Edits the receipt message lines of one receipt type, whose key arrives in the "RctMsgID" intent
 * extra. The lines are loaded from RctMsgDB into RctData, and one row per line is built in the
 * scroll area: a short marquee row for the customer display type, or a full row of print
 * formatting otherwise. Each row's widgets write straight into the RctData entry at their captured
 * index. Insert and delete rebuild every row. Save renumbers the lines, writes them and the
 * DeleteData entries to the database and journal, then finishes. The selected row is tracked by
 * the view id of its line-number label, set in onClick.
 */
package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.system.RctMsgDB;
import de.gartemex.android.cashreg.database.system.RctMsgDB.RctMSGData;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtCheckBox;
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
import de.gartemex.android.cashreg.pgm.journal.RCTMSGJournal;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class RctMsgSetting extends PGMDisplay implements View.OnClickListener,RspFunc {
	
	/**
	 * Shows error and confirmation messages in MainLayout; the Delete button only raises a
	 * confirmation here, and the removal itself is done in ExecuteDelButton.
	 */
	private ErrorGuide PGMErrorGuide;
	/**
	 * Set by any edit or focus on an input; Cancel with it set shows ERR_PGMCHANGE and clears it,
	 * so a second Cancel leaves without saving.
	 */
	private boolean IsChanged = false;
	/**
	 * True only for the guest receipt type, whose last remaining line may not be deleted.
	 */
	private boolean CantDelete = false;
	private final int MAXKEYNO=4;
	/**
	 * View id of the selected line-number label, or 0 when no line is selected; reset to 0 after
	 * every insert or delete because the labels are rebuilt with new ids.
	 */
	private int LastTouchPos=0;
	/**
	 * Next view id handed to a line-number label; it starts at the screen's EndID and is never
	 * reset, so every rebuild gets fresh ids that cannot collide with the earlier ones.
	 */
	private int MsgPGMID = 0;
	/**
	 * After a rebuild this holds the number of data rows built, which equals RctData.size(); the
	 * Delete check reads it as the current line count.
	 */
	private int MsgPos = 0;
	/**
	 * Current lines in display order; the entry at index i is shown as line i+1, and each row's
	 * listeners address it by that index.
	 */
	List<RctMSGData> RctData = new ArrayList<RctMSGData>();
	/**
	 * Entries removed from RctData, kept with their DBRecNo so Save can delete them from the
	 * database and journal them.
	 */
	List<RctMSGData> DeleteData = new ArrayList<RctMSGData>();
	private String MsgIDString = new String();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		MainLayout = (RelativeLayout)findViewById(R.id.MainScreen);
		MainLayout.setBackgroundColor(-2894893);
		NavigationBar.DoHideSysBar(this,findViewById(R.id.MainScreen));
		PGMErrorGuide = new ErrorGuide(this,MainLayout);
		MyContext = (Context) this;
		// Label ids for the rows start from this screen id and count upward.
		MsgPGMID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID);
		DevicePGMTable.SetResponce(this);
		// Without extras finish() is requested, but it does not return, so the rest of onCreate
		// still builds the screen with the empty MsgIDString.
		Bundle Prm = this.getIntent().getExtras();
		if (Prm!=null)
		{
			MsgIDString = Prm.getString("RctMsgID");
			RctData = new RctMsgDB().GetMsgByRctType(MsgIDString);
			// Compared against the localized guest receipt text, so the match depends on the
			// current resource language.
			if (MsgIDString.equals(MainActivity.getMainContext().getText(R.string.GUESTRCTTEXT).toString()))
			{
				CantDelete=true;
			}
		}
		else
		{
			this.finish();
		}
		CreateHeadLine(MsgIDString);
		// The scroll area gets the display height minus the headline and key rows, so the four
		// buttons sit directly below it.
		CreateVerticalScrollArea(DispWidth,DispHeight-ScreenPos.HeadLineSize-ScreenPos.KeyLineSize);
		CreateKeyButtonArea();
		// The customer display type gets the short marquee rows; every other type gets the full
		// print formatting rows.
		if (MsgIDString.trim().equalsIgnoreCase(MainActivity.getMainContext().getText(R.string.CUSTDISPLAY).toString().trim()))
		{
			CreateMarqueeEntry();
		}
		else
		{
			CreateMsgEntry();
		}
		// Ensures a fresh screen starts with nothing pending for deletion.
		DeleteData.clear();
		View decorView = getWindow().getDecorView();
		// Hides the navigation bar again whenever the system makes it visible, keeping the screen
		// full-size.
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
					NavigationBar.DoHideSysBar(MyContext, getWindow().getDecorView());
				}
			}
		});
		// On newer SDKs the window pans instead of resizing when the keyboard opens, so the edited
		// row stays visible.
		if (Build.VERSION.SDK_INT > 30) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
		
	}

	/**
	 * Builds the Cancel, Save, Delete and Insert buttons in one row, each a quarter of
	 * DispWidth-30 and chained by RIGHT_OF on the previous button's id. For example, with
	 * DispWidth 1280 each button is 1250/4 = 312 px wide plus an 8 px left margin.
	 */
	private void CreateKeyButtonArea() {
		KeyButtonLayout = new RelativeLayout(this);
		int Width = DispWidth-30;
		RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(DispWidth,ScreenPos.KeyLineSize);
		ScrollAreaLayout.addRule(RelativeLayout.BELOW,PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
		ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
		MainLayout.addView(KeyButtonLayout,ScrollAreaLayout);
		Button CancelButton = new ExtButton(this);
		RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams(Width/4,ScreenPos.KeySizeHeigth);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
		ButtonLayout.setMargins(8, 5, 0, 0);
		CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
		CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		KeyButtonLayout.addView(CancelButton,ButtonLayout);
		CancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new KeyButton(MyContext).DoKeyClick();
				// The first Cancel after an edit only warns; leaving happens when IsChanged is
				// already false.
				if (IsChanged)
				{
					IsChanged = false;
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
				}
				else
				{
					Intent intent = new Intent();
					setResult(RESULT_FIRST_USER,intent);
					RctMsgSetting.this.finish();
				}
			}
		});
		Button SaveButton = new ExtButton(this);
		RelativeLayout.LayoutParams SaveLayout = new RelativeLayout.LayoutParams(Width/4,ScreenPos.KeySizeHeigth);
		SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		SaveLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		SaveLayout.setMargins(8, 5, 0, 0);
		SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
		SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
		KeyButtonLayout.addView(SaveButton,SaveLayout);
		SaveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing focus first makes a focused text or line-feed input run its focus-loss
				// handler, which stores its value into RctData before the loop below saves it.
				getWindow().getDecorView().clearFocus();
				new KeyButton(MyContext).DoKeyClick();
				RctMsgDB MsgDB = new RctMsgDB();
				PGMErrorGuide.ClearError();
				int LineNo = 1;
				for (RctMSGData MsgData:RctData)
				{
					MsgData.LineNo=LineNo++;
					// A DBRecNo of 0 marks an entry not yet stored, created by Insert, so it is
					// inserted; every other entry is updated.
					if (MsgData.DBRecNo!=0)
					{
						MsgDB.UpdateData(MsgData);
					}
					else
					{
						MsgDB.InsertData(MsgData);
					}
				}
				for (RctMSGData MsgData:DeleteData)
				{
					MsgDB.DeleteData(MsgData.DBRecNo);
				}
				// Both the saved lines and the deleted lines are written to the journal after the
				// database changes.
				new RCTMSGJournal().StoreChanges(RctData);
				new RCTMSGJournal().StoreDelete(DeleteData);
				Intent intent = new Intent();
				setResult(RESULT_FIRST_USER,intent);
				RctMsgSetting.this.finish();
			}
		});
		Button DeleteButton = new ExtButton(this);
		RelativeLayout.LayoutParams DeleteLayout = new RelativeLayout.LayoutParams(Width/4,ScreenPos.KeySizeHeigth);
		DeleteLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		DeleteLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
		DeleteLayout.setMargins(8, 5, 0, 0);
		DeleteButton.setText(SysMsg.GetPGMText(SysMsg.PGM_DEL));
		DeleteButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
		KeyButtonLayout.addView(DeleteButton,DeleteLayout);
		DeleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getWindow().getDecorView().clearFocus();
				new KeyButton(MyContext).DoKeyClick();
				PGMErrorGuide.ClearError();
				// With CantDelete set and exactly one line left, deleting is refused with
				// ERR_WRONGKEY.
				if (CantDelete && MsgPos==1)
				{
					PGMErrorGuide.CreateError(ErrorNo.ERR_WRONGKEY);
				}
				else
				{
					if (LastTouchPos==0)
					{
						PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_NOLINESELECT);
					}
					else
					{
						// Only asks for confirmation; the line is removed later in
						// ExecuteDelButton.
						PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_DEL_CONFIRM);
					}
				}
			}
		});
		Button NewButton = new ExtButton(this);
		RelativeLayout.LayoutParams NewLayout = new RelativeLayout.LayoutParams(Width/4,ScreenPos.KeySizeHeigth);
		NewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		NewLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
		NewLayout.setMargins(8, 5, 0, 0);
		NewButton.setText(SysMsg.GetPGMText(SysMsg.PGM_INSERT));
		NewButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
		KeyButtonLayout.addView(NewButton,NewLayout);
		NewButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getWindow().getDecorView().clearFocus();
				new KeyButton(MyContext).DoKeyClick();
				PGMErrorGuide.ClearError();
				// A new blank line is tagged with this screen's receipt type so Save stores it
				// under the same type.
				RctMSGData MsgData = new RctMSGData();
				MsgData.Init();
				MsgData.RctType = MsgIDString;
				if (LastTouchPos==0)
				{
					RctData.add(MsgData);
				}
				else
				{
					RegView LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
					if (LastView!=null)
					{
						RctData.add(LastView.DispDtl - 1, MsgData);
						
					}
				}
				// Every row is rebuilt because each row's listeners captured a fixed list index
				// that is stale after the insert.
				ScrollViewLayout.removeAllViews();
				
				if (MsgIDString.trim().equalsIgnoreCase(MainActivity.getMainContext().getText(R.string.CUSTDISPLAY).toString().trim()))
				{
					CreateMarqueeEntry();
				}
				else
				{
					CreateMsgEntry();
				}
				IsChanged = true;
				LastTouchPos = 0;
			}
		});
	}
	
	/**
	 * Builds one row per line with the number label, the text input and a marquee checkbox. No
	 * empty filler rows are added here.
	 */
	private void CreateMarqueeEntry()
	{
		MsgPos = 0;
		for (RctMSGData MsgData:RctData)
    	{
			LinearLayout GuideLayout = new LinearLayout(this);
			GuideLayout.setOrientation(LinearLayout.HORIZONTAL);
			GuideLayout.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			GuideLayout.setFocusableInTouchMode(true);
			ScrollViewLayout.addView(GuideLayout,new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
			CreateLineNoEntry(GuideLayout,MsgData,MsgPos);
			CreatePrintTextEntry(GuideLayout,MsgData,MsgPos);
			CreateMarqueeSetting(GuideLayout,MsgData,MsgPos);
			MsgPos++;
    	}
	}
	
	/**
	 * Builds one full formatting row per line, with the print type, center, double height, double
	 * width, underline, inverse and line-feed settings, then pads with filler rows.
	 */
	private void CreateMsgEntry()
	{
		Iterator<RctMSGData> ite = RctData.iterator();
		MsgPos = 0;
		RctMSGData MsgData;
    	while (ite.hasNext())
    	{
    		MsgData = ite.next();
			LinearLayout GuideLayout = new LinearLayout(this);
			GuideLayout.setOrientation(LinearLayout.HORIZONTAL);
			GuideLayout.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			GuideLayout.setFocusableInTouchMode(true);
			ScrollViewLayout.addView(GuideLayout,new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
			CreateLineNoEntry(GuideLayout,MsgData,MsgPos);
			CreatePrintTextEntry(GuideLayout,MsgData,MsgPos);
			CreatePrintType(GuideLayout, MsgData, MsgPos);
			CreateCenterSetting(GuideLayout, MsgData, MsgPos);
			CreateHeigthSetting(GuideLayout, MsgData, MsgPos);
			CreateWidthSetting(GuideLayout, MsgData, MsgPos);
			CreateUnderlineSetting(GuideLayout, MsgData, MsgPos);
			CreateInversSetting(GuideLayout, MsgData, MsgPos);
			CreateLineFeedSetting(GuideLayout, MsgData, MsgPos);
			CreateDmySpace(GuideLayout);
			MsgPos++;
    	}
    	// pad the list with empty rows up to 10 lines
    	if(MsgPos<10)
    	{
    		for (int i=MsgPos;i<10;i++)
    		{
    			LinearLayout GuideLayout = new LinearLayout(this);
    			GuideLayout.setOrientation(LinearLayout.HORIZONTAL);
    			GuideLayout.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
    			GuideLayout.setFocusableInTouchMode(true);
    			ScrollViewLayout.addView(GuideLayout,new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
    			TextView DummyView = new TextView(this);
    			GuideLayout.addView(DummyView,new RelativeLayout.LayoutParams(20,ScreenPos.AddTextHigth));
    		}
    	}
	}
	
	/**
	 * Adds trailing blank space at the end of a data row.
	 */
	private void CreateDmySpace(LinearLayout GuideLayout)
	{
		TextView DummyView = new TextView(this);
		GuideLayout.addView(DummyView,new RelativeLayout.LayoutParams(20,GuideLineSize));
		RegView TextGuide = new RegView(this);
		TextGuide.setTextSize(ScreenPos.ITEMPGMSIZE);
		TextGuide.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		TextGuide.setText("      ");
		GuideLayout.addView(TextGuide,new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
	}
	
	/**
	 * Adds the clickable line-number label. It also writes the visible number into MsgData.LineNo,
	 * so the label text, DispDtl and the list index (DispDtl-1) always agree after a rebuild.
	 */
	private void CreateLineNoEntry(LinearLayout GuideLayout,RctMSGData MsgData,int LineNo)
	{
		TextView DummyView = new TextView(this);
		GuideLayout.addView(DummyView,new RelativeLayout.LayoutParams(20,GuideLineSize));
		MsgData.LineNo = LineNo+1;
		RegView TextGuide = new RegView(this);
		if (ScreenPos.IsCalcDisplay)
		{
			TextGuide.setTextSize(ScreenPos.KEYPD_ESCTEXTSIZE);
		}
		else
		{
			TextGuide.setTextSize(ScreenPos.RCTMSGSIZE);
		}
		TextGuide.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		TextGuide.setText(" " + String.valueOf(MsgData.LineNo) + ". ");
		TextGuide.setTextColor(Color.BLACK);
		// A unique id lets onClick and the buttons find this label again through findViewById on
		// ScrollViewLayout.
		TextGuide.setId(MsgPGMID++);
		TextGuide.setOnClickListener(this);
		TextGuide.DispDtl = MsgData.LineNo;
		GuideLayout.addView(TextGuide,new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
	}
	
	/**
	 * Adds the text input for one line. The text is stored space-padded to 47 characters and shown
	 * trimmed. Enter moves focus to FocusLayout, and Done or focus loss writes the value into
	 * RctData.
	 */
	private void CreatePrintTextEntry(LinearLayout GuideLayout,RctMSGData MsgData,final int MsgPos)
	{
		final EditView PrintStringInput = new EditView(this)
		{
			@Override public boolean onKeyDown(int keyCode,KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					FocusLayout.requestFocus();
				}
				return super.onKeyDown(keyCode,event);
			}			
		};
		PrintStringInput.setMaxLines(1);
		if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())
		{
			// On landscape Full HD the input width is the maximum screen width divided by 1.6;
			// other displays use RctTextSize.
			PrintStringInput.setMaxWidth((int) (ScreenPos.MAXSCREEN_WIDTH/1.6));
			PrintStringInput.setWidth((int) (ScreenPos.MAXSCREEN_WIDTH/1.6));
		}
		else
		{
			PrintStringInput.setMaxWidth(ScreenPos.RctTextSize);
			PrintStringInput.setWidth(ScreenPos.RctTextSize);
		}
		PrintStringInput.setMaxEms(47);
		PrintStringInput.setTypeface(Typeface.MONOSPACE);
		PrintStringInput.setText(MsgData.PrintString.trim());
		if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())
		{
			PrintStringInput.setTextSize(30);
		}
		PrintStringInput.setInputType(InputType.TYPE_CLASS_TEXT);
		PrintStringInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		PrintStringInput.setGravity(Gravity.LEFT);
		PrintStringInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(PrintStringInput.getWindowToken(),0);
					// Builds 47 spaces and overwrites their start with the typed text, e.g. "ABC"
					// becomes "ABC" followed by 44 spaces; the 47-character length filter keeps
					// the replacement inside the buffer.
					StringBuffer PrintString = new StringBuffer(47);
					// Marks the value as stored, so the focus-loss handler triggered by clearFocus
					// below does not store it a second time.
					PrintStringInput.IsUpDated = true;
					for (int n=0;n<47;n++)
					{
						PrintString.append(' ');
					}
					PrintString.replace(0,PrintStringInput.getText().toString().length(),PrintStringInput.getText().toString());
					RctData.get(MsgPos).PrintString = PrintString.toString();
					PrintStringInput.clearFocus();
					return true;
				}
				return false;
			}
		});
		PrintStringInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
				{
					final int maxLength = 47;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					PrintStringInput.setFilters(FilterArray);
					// Focusing the input alone already counts as a change for the Cancel warning.
					IsChanged = true;
				}
				else
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(PrintStringInput.getWindowToken(),0);
					if (!PrintStringInput.IsUpDated)
					{
						StringBuffer PrintString = new StringBuffer(47);
						for (int n=0;n<47;n++)
						{
							PrintString.append(' ');
						}
						PrintString.replace(0,PrintStringInput.getText().toString().length(),PrintStringInput.getText().toString());
						// Guards against an empty list before indexing into it.
						if (RctData.size()>0)
						{
							RctData.get(MsgPos).PrintString = PrintString.toString();
						}
						PrintStringInput.clearFocus();
					}
					// Reset so the next focus loss without Done stores the text again.
					PrintStringInput.IsUpDated = false;
				}
			}
		});
		int width = LayoutParams.WRAP_CONTENT;
		// That hardware gets a fixed 800 px width instead of wrap-content.
		if (ModelSupport.getInstance().IsSumniD3ProHardware())
		{
			width = 800;
		}
		GuideLayout.addView(PrintStringInput,new RelativeLayout.LayoutParams(width,ScreenPos.AddTextHigth));
	}
	
	/**
	 * Adds a spinner whose selected index is stored directly as GraphNo: 0 prints the line as
	 * text, and 1 to 4 select the logo entries in list order.
	 */
	private void CreatePrintType(final LinearLayout GuideLayout,RctMSGData MsgData,final int MsgPos)
	{
		final Spinner PrintTypeSpinner = new Spinner(this);
		if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())
		{
			GuideLayout.addView(PrintTypeSpinner,new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,ScreenPos.AddTextHigth));
		}
		else
		{
			GuideLayout.addView(PrintTypeSpinner,new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,LayoutParams.FILL_PARENT));
		}
		List<String> PrintType = new ArrayList<String>();
		PrintType.add(SysMsg.GetPGMText(SysMsg.PGM_AS_TEXT));
		PrintType.add(SysMsg.GetPGMText(SysMsg.PGM_PRINT_TOPLOGO));
		PrintType.add(SysMsg.GetPGMText(SysMsg.PGM_PRINT_BOTTOMLOGO));
		PrintType.add(SysMsg.GetPGMText(SysMsg.PGM_PRINTERLOGO_3));
		PrintType.add(SysMsg.GetPGMText(SysMsg.PGM_PRINTERLOGO_4));
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,PrintType);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		PrintTypeSpinner.setAdapter(dataAdapter);
		PrintTypeSpinner.setSelection(MsgData.GraphNo);
		PrintTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// skip the selection fired while the spinner is being set up
			boolean IsAutoSelect = true;
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// On landscape Full HD the shown item text is enlarged to size 25 on every
				// selection.
				if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())
				{
					((TextView) view).setTextSize(25);
				}
				if (!IsAutoSelect)
				{
					RctData.get(MsgPos).GraphNo = PrintTypeSpinner.getSelectedItemPosition();
					IsChanged = true;
				}
				IsAutoSelect = false;
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	
	/**
	 * Adds the marquee checkbox; it reads and writes the same Center field that the print rows use
	 * for centering.
	 */
	public void CreateMarqueeSetting(LinearLayout GuideLayout, RctMSGData MsgData, final int MsgPos) {
		boolean IsCheck = false;
		if (RctData.get(MsgPos).Center==1)
		{
			IsCheck = true;
		}
		final CheckBox MsgCheckBox = new ExtCheckBox(this);
		MsgCheckBox.setChecked(IsCheck);
		MsgCheckBox.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTDISP_MARQUEE));
		MsgCheckBox.setTextColor(Color.BLACK);
		GuideLayout.addView(MsgCheckBox,new RelativeLayout.LayoutParams(ScreenPos.MSGSELECTWIDTHSIZE,LayoutParams.WRAP_CONTENT));
		MsgCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stores 0 first and 1 only when checked, so the field is always 0 or 1.
				RctData.get(MsgPos).Center=0;
				if (MsgCheckBox.isChecked())
				{
					RctData.get(MsgPos).Center = 1;
				}
				IsChanged = true;
			}
		});
	}
	
	/**
	 * Adds the centering checkbox, stored as 1 or 0 in the line's Center field.
	 */
	public void CreateCenterSetting(LinearLayout GuideLayout, RctMSGData MsgData, final int MsgPos) {
		boolean IsCheck = false;
		if (RctData.get(MsgPos).Center==1)
		{
			IsCheck = true;
		}
		final CheckBox MsgCheckBox = new ExtCheckBox(this);
		MsgCheckBox.setChecked(IsCheck);
		MsgCheckBox.setText(SysMsg.GetPGMText(SysMsg.PGM_CENTER));
		MsgCheckBox.setTextColor(Color.BLACK);
		GuideLayout.addView(MsgCheckBox,new RelativeLayout.LayoutParams(ScreenPos.MSGSELECTWIDTHSIZE,LayoutParams.WRAP_CONTENT));
		MsgCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RctData.get(MsgPos).Center=0;
				if (MsgCheckBox.isChecked())
				{
					RctData.get(MsgPos).Center = 1;
				}
				IsChanged = true;
			}
		});
	}
	
	/**
	 * Adds the double-height checkbox, stored as 1 or 0 in Heihth.
	 */
	public void CreateHeigthSetting(LinearLayout GuideLayout,RctMSGData MsgData,final int MsgPos)
	{
		boolean IsCheck = false;
		if (RctData.get(MsgPos).Heihth==1)
		{
			IsCheck = true;
		}
		final CheckBox MsgCheckBox = new ExtCheckBox(this);
		MsgCheckBox.setChecked(IsCheck);
		MsgCheckBox.setText(SysMsg.GetPGMText(SysMsg.PGM_DBL_HEIGTH));
		MsgCheckBox.setTextColor(Color.BLACK);
		GuideLayout.addView(MsgCheckBox,new RelativeLayout.LayoutParams(ScreenPos.MSGSELECTWIDTHSIZE,LayoutParams.WRAP_CONTENT));
		MsgCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RctData.get(MsgPos).Heihth=0;
				if (MsgCheckBox.isChecked())
				{
					RctData.get(MsgPos).Heihth = 1;
				}
				IsChanged = true;
			}
		});
	}

	/**
	 * Adds the double-width checkbox, stored as 1 or 0 in Width.
	 */
	public void CreateWidthSetting(LinearLayout GuideLayout,RctMSGData MsgData,final int MsgPos)
	{
		boolean IsCheck = false;
		if (RctData.get(MsgPos).Width==1)
		{
			IsCheck = true;
		}
		final CheckBox MsgCheckBox = new ExtCheckBox(this);
		MsgCheckBox.setChecked(IsCheck);
		MsgCheckBox.setText(SysMsg.GetPGMText(SysMsg.PGM_DBL_WIDTH));
		MsgCheckBox.setTextColor(Color.BLACK);
		GuideLayout.addView(MsgCheckBox,new RelativeLayout.LayoutParams(ScreenPos.MSGSELECTWIDTHSIZE,LayoutParams.WRAP_CONTENT));
		MsgCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RctData.get(MsgPos).Width=0;
				if (MsgCheckBox.isChecked())
				{
					RctData.get(MsgPos).Width = 1;
				}
				IsChanged = true;
			}
		});
	}

	/**
	 * Adds the underline checkbox, stored as 1 or 0 in Underline.
	 */
	public void CreateUnderlineSetting(LinearLayout GuideLayout,RctMSGData MsgData,final int MsgPos)
	{
		boolean IsCheck = false;
		if (RctData.get(MsgPos).Underline==1)
		{
			IsCheck = true;
		}
		final CheckBox MsgCheckBox = new ExtCheckBox(this);
		MsgCheckBox.setChecked(IsCheck);
		MsgCheckBox.setText(SysMsg.GetPGMText(SysMsg.PGM_UNDERLINE));
		MsgCheckBox.setTextColor(Color.BLACK);
		GuideLayout.addView(MsgCheckBox,new RelativeLayout.LayoutParams(ScreenPos.MSGSELECTWIDTHSIZE,LayoutParams.WRAP_CONTENT));
		MsgCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RctData.get(MsgPos).Underline=0;
				if (MsgCheckBox.isChecked())
				{
					RctData.get(MsgPos).Underline = 1;
				}
				IsChanged = true;
			}
		});
	}
	
	/**
	 * Adds the inverse print checkbox, stored as 1 or 0 in Invers.
	 */
	public void CreateInversSetting(LinearLayout GuideLayout,RctMSGData MsgData,final int MsgPos)
	{
		boolean IsCheck = false;
		if (RctData.get(MsgPos).Invers==1)
		{
			IsCheck = true;
		}
		final CheckBox MsgCheckBox = new ExtCheckBox(this);
		MsgCheckBox.setChecked(IsCheck);
		MsgCheckBox.setText(SysMsg.GetPGMText(SysMsg.PGM_INVERS));
		MsgCheckBox.setTextColor(Color.BLACK);
		GuideLayout.addView(MsgCheckBox,new RelativeLayout.LayoutParams(ScreenPos.MSGSELECTWIDTHSIZE,LayoutParams.WRAP_CONTENT));
		MsgCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RctData.get(MsgPos).Invers=0;
				if (MsgCheckBox.isChecked())
				{
					RctData.get(MsgPos).Invers = 1;
				}
				IsChanged = true;
			}
		});
	}

	/**
	 * Adds a bold checkbox, stored as 1 or 0 in Bold, built the same way as the other checkboxes.
	 */
	public void CreateBoldSetting(LinearLayout GuideLayout,RctMSGData MsgData,final int MsgPos)
	{
		boolean IsCheck = false;
		if (RctData.get(MsgPos).Bold==1)
		{
			IsCheck = true;
		}
		final CheckBox MsgCheckBox = new ExtCheckBox(this);
		MsgCheckBox.setChecked(IsCheck);
		MsgCheckBox.setText(SysMsg.GetPGMText(SysMsg.PGM_BOLD));
		MsgCheckBox.setTextColor(Color.BLACK);
		GuideLayout.addView(MsgCheckBox,new RelativeLayout.LayoutParams(ScreenPos.MSGSELECTWIDTHSIZE,LayoutParams.WRAP_CONTENT));
		MsgCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RctData.get(MsgPos).Bold=0;
				if (MsgCheckBox.isChecked())
				{
					RctData.get(MsgPos).Bold = 1;
				}
				IsChanged = true;
			}
		});
	}

	/**
	 * Adds an italic checkbox, stored as 1 or 0 in Italic; the listener is set before the view is
	 * added.
	 */
	public void CreateItalicSetting(LinearLayout GuideLayout,RctMSGData MsgData,final int MsgPos)
	{
		boolean IsCheck = false;
		if (RctData.get(MsgPos).Italic==1)
		{
			IsCheck = true;
		}
		final CheckBox MsgCheckBox = new ExtCheckBox(this);
		MsgCheckBox.setChecked(IsCheck);
		MsgCheckBox.setText(SysMsg.GetPGMText(SysMsg.PGM_ITALIC));
		MsgCheckBox.setTextColor(Color.BLACK);
		MsgCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RctData.get(MsgPos).Italic=0;
				if (MsgCheckBox.isChecked())
				{
					RctData.get(MsgPos).Italic = 1;
				}
				IsChanged = true;
			}
		});
		GuideLayout.addView(MsgCheckBox,new RelativeLayout.LayoutParams(ScreenPos.MSGSELECTWIDTHSIZE,LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Adds a one-digit numeric line-feed input and its caption. The value is stored into RctData
	 * only on focus loss, so Done stores it indirectly through clearFocus.
	 */
	public void CreateLineFeedSetting(LinearLayout GuideLayout,RctMSGData MsgData,final int MsgPos)
	{
		final EditText LineFeedSetting = new ExtEditText(this);
		LineFeedSetting.setMaxLines(1);
		LineFeedSetting.setMaxWidth(ScreenPos.InfoSize);
		LineFeedSetting.setWidth(ScreenPos.InfoSize);
		LineFeedSetting.setMaxEms(1);
		LineFeedSetting.setTypeface(Typeface.MONOSPACE);
		LineFeedSetting.setText(String.valueOf(MsgData.LineFeed));
		LineFeedSetting.setTextColor(Color.BLACK);
		LineFeedSetting.setInputType(InputType.TYPE_CLASS_NUMBER);
		LineFeedSetting.setImeOptions(EditorInfo.IME_ACTION_DONE);
		LineFeedSetting.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		GuideLayout.addView(LineFeedSetting,new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
		LineFeedSetting.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(LineFeedSetting.getWindowToken(),0);
					LineFeedSetting.clearFocus();
					return true;
				}
				return false;
			}
		});
		LineFeedSetting.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
				{
					// The one-character filter limits the value to a single digit, 0 to 9.
					final int maxLength = 1;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					LineFeedSetting.setFilters(FilterArray);
					IsChanged = true;
				}
				else
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(LineFeedSetting.getWindowToken(),0);
					try {
						// Empty or non-numeric text makes Integer.valueOf throw, and the line feed
						// then falls back to 0.
						RctData.get(MsgPos).LineFeed = Integer.valueOf(LineFeedSetting.getText().toString());
					} catch (Exception e) {
						RctData.get(MsgPos).LineFeed = 0;
					}
					LineFeedSetting.clearFocus();
				}
			}
		});
		TextView LienFeedText = new TextView(this);
		LienFeedText.setTextSize(ScreenPos.RCTMSGSIZE);
		LienFeedText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		LienFeedText.setText(SysMsg.GetPGMText(SysMsg.PGM_LINEFEED));
		LienFeedText.setTextColor(Color.BLACK);
		LienFeedText.setFocusable(true);
		GuideLayout.addView(LienFeedText,new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
	}
	/**
	 * Selects a line when its number label is tapped. The previous label gets back the screen
	 * background and black text, and the new one is drawn white on black. Clearing focus stores
	 * any pending text edit.
	 */
	@Override
	public void onClick(View v) {
		PGMErrorGuide.ClearError();
		if (LastTouchPos!=0)
		{
			TextView LastView = (TextView) ScrollViewLayout.findViewById(LastTouchPos);
			if (LastView!=null)
			{
				LastView.setBackgroundColor(-2894893);
				LastView.setTextColor(Color.BLACK);
			}
			LastTouchPos=0;
		}
		TextView TouchView = (TextView) ScrollViewLayout.findViewById(v.getId());
		if (TouchView!=null)
		{
			TouchView.setBackgroundColor(Color.BLACK);
			TouchView.setTextColor(Color.WHITE);
			LastTouchPos = v.getId();
			getWindow().getDecorView().clearFocus();
		}
	}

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
		return (Context) this;
	}

	@Override
	public RelativeLayout GetMainLayout() {
		return MainLayout;
	}
	
	@Override
	public int ExecuteDelButton() {
		PGMErrorGuide.ClearError();
		RegView LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
		if (LastView!=null)
		{
			DeleteData.add(RctData.get(LastView.DispDtl-1));
			RctData.remove(LastView.DispDtl-1);
			if(ScrollViewLayout.getChildCount()>0)
			{
				ScrollViewLayout.removeAllViews();
			}
			if (MsgIDString.trim().equalsIgnoreCase(MainActivity.getMainContext().getText(R.string.CUSTDISPLAY).toString().trim()))
			{
				CreateMarqueeEntry();
			}
			else
			{
				CreateMsgEntry();
			}
			IsChanged=true;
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
