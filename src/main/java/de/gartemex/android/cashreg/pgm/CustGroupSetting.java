/*
 * Edits one customer group record on a full-screen settings page and writes it back to the
 * customer group table. onCreate loads the group named in the intent, or starts a new one numbered
 * after LastCustID, and hands its PGM block to CustPGM. It then builds a scrolling form: four
 * common rows, plus rows that depend on the group type. Every widget writes straight into the
 * shared CustData and CustPGM objects and sets IsChanged. Save packs CustPGM back into
 * CustData.PGM, inserts or updates the row and reports through the activity result. Changing the
 * type, card reader or memory spinner rebuilds the whole form through DoUpdate.
 */
package de.gartemex.android.cashreg.pgm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.customer.CustomerCard;
import de.gartemex.android.cashreg.database.customer.CustomerGroupDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.device.ScannerDriver;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ExtRadioButton;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.key.pgm.CustGroupPGM;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

/**
 * Serves both as the PGMDisplay settings screen and as the RspFunc responder registered with
 * DevicePGMTable in onCreate. The responder methods at the end of the class refuse scanner, Dallas
 * key and NFC input and ignore the Del and Break buttons. So no device input can change the record
 * while this screen is open.
 */
public class CustGroupSetting extends PGMDisplay implements OnClickListener, RspFunc
{
	/**
	 * Shows error and confirmation messages on MainLayout. It is used for the unsaved-change
	 * warning on Cancel and for non-zero return codes from customer card creation.
	 */
	private ErrorGuide PGMErrorGuide;
	
	/**
	 * These are kept as fields so that each price-level row listener can detach the other rows'
	 * listeners and then reattach them while clearing those rows. All three are assigned in
	 * CreateAccountOptions before the user can tap a button, so a listener never restores a null
	 * field.
	 */
	private OnCheckedChangeListener PriceGroup_1;
	private OnCheckedChangeListener PriceGroup_2;
	private OnCheckedChangeListener PriceGroup_3;
	
	/**
	 * Set by any edit, and also by merely giving a text field focus. Cancel uses it to decide
	 * whether to warn first, and Save uses it to choose between RESULT_FIRST_USER and
	 * RESULT_CANCELED.
	 */
	private boolean IsChanged=false;
	
	private final int MAXKEYNO=3;
	/**
	 * View id of the label that onClick currently shows highlighted, or 0 when nothing is
	 * highlighted.
	 */
	private int LastTouchPos=0;
	/**
	 * The record being edited. Every widget handler writes into it directly. When DoUpdate
	 * rebuilds the form, the new widgets read their starting values back from it, so edits survive
	 * a rebuild.
	 */
	private CustomerGroupDB.CustGroupData CustData=new CustomerGroupDB.CustGroupData();
	/**
	 * Program options of the group. They are read from CustData.PGM in onCreate and again after a
	 * type change, and packed into CustData.PGM by Save through GetPGMData.
	 */
	private CustGroupPGM CustPGM=new CustGroupPGM();
	
  	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate( savedInstanceState );
		// The no-title window feature has to be requested before setContentView is called a few
		// lines below; Android rejects the request after content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);    	

		// The layout supplies the MainScreen container that every area and row of this screen is
		// added to.
		setContentView(R.layout.main);
		MainLayout=(RelativeLayout)findViewById(R.id.MainScreen);	
		MainLayout.setBackgroundColor(0xffd3d3d3);
		// Hides the system bars immediately. The visibility listener installed near the end of
		// onCreate hides them again whenever they reappear.
		NavigationBar.DoHideSysBar(this,findViewById(R.id.MainScreen));
					    
		// Registers this activity, through the RspFunc methods at the end of the class, as the
		// receiver for DevicePGMTable.
		DevicePGMTable.SetResponce(this);	
		PGMErrorGuide=new ErrorGuide(this,MainLayout);
		// Anonymous listeners use MyContext because inside them this refers to the listener, not
		// the activity.
		MyContext=this;
	
		// Starts from initialised defaults. They stay in place when the intent carries no group
		// name or a blank one.
		CustData.Init();
		Bundle extras = getIntent().getExtras();
       	// Without extras finish() is called. That only schedules the activity to close, so the
       	// rest of onCreate still builds the screen from the defaults.
       	if(extras !=null)
		{
			String CustGroup=extras.getString("CustDataID");
			// A name that is only spaces skips the lookup, so the record keeps its defaults and is
			// treated as new below.
			if(CustGroup.trim().length()>0)
				CustData=new CustomerGroupDB().GetGroupByName(CustGroup);
			int LastCustID=getIntent().getIntExtra("LastCustID", 0);
			// DBRecNo 0 marks a record that is not yet stored. It gets the number after the
			// caller's last id: for example, LastCustID 7 gives ID 8. Save will then insert it
			// rather than update it.
			if(CustData.DBRecNo==0)
				CustData.ID=LastCustID+1;
		}
		else
			finish();
		
		// Must run after the record is chosen. Every form builder reads its initial checkbox,
		// spinner and radio states from CustPGM, so building the form first would show the
		// defaults instead of the stored settings.
		CustPGM.ReadPGM(CustData.PGM);
  		
		CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_GROUP));
		// Width of the guide column. It is a third of the display on landscape full-HD or SAM4S
		// hardware and a quarter otherwise. For example, a 1920 px display gives 640 px or 480 px.
		if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()) GuideAreaWidth=DispWidth/3;
		else
			if(ModelSupport.getInstance().isSAM4S_Hardware()) GuideAreaWidth=DispWidth/3;
			else GuideAreaWidth=DispWidth/4;
		
		// The scroll area gets the height left after the headline and key row. It must exist
		// before CreateKeyButtonArea, whose layout rule places the key row below the scroll area's
		// id.
		CreateVerticalScrollArea(DispWidth,DispHeight-ScreenPos.HeadLineSize-ScreenPos.KeyLineSize);
		CreateKeyButtonArea();	
				
		// Fills the scroll area for the first time. DoUpdate calls the same builder again after
		// emptying the area.
		CreateCustGroupSetting();

		View decorView = getWindow().getDecorView();
		// When the navigation bar becomes visible again, which shows as a clear HIDE_NAVIGATION
		// bit in the flags, the bars are hidden once more. On a kiosk-style register this keeps
		// the system bars out of reach.
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() 
		{
			@Override
			public void onSystemUiVisibilityChange(int visibility) 
			{
				if((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0)
					NavigationBar.DoHideSysBar(MyContext,getWindow().getDecorView());
			}
		});
		
		// On API levels above 30 the window pans rather than resizes when the soft keyboard opens.
		// This keeps the fixed-height scroll and key areas laid out as they are.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
 	}
  	
	/**
	 * Builds the bottom row of Cancel, Save and customer card buttons. Each button is a third of
	 * the width after three gaps are removed: for example, (1280-24)/3 = 418 px. The buttons chain
	 * left to right through RIGHT_OF rules on the ids set here, so changing an id would break the
	 * chain.
	 */
	private void CreateKeyButtonArea() 
	{
		KeyButtonLayout=new RelativeLayout(this); 
		RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(DispWidth,ScreenPos.KeyLineSize);
    	// Places the key row directly under the scroll area created in onCreate and aligns it to
    	// the left edge.
    	ScrollAreaLayout.addRule(RelativeLayout.BELOW,PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
    	ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		MainLayout.addView(KeyButtonLayout,ScrollAreaLayout);
		
	    Button CancelButton = new ExtButton(this);
	    RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams((DispWidth-(3*8))/3,ScreenPos.KeySizeHeigth);
	    ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
	    ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
	    ButtonLayout.setMargins(8, 5,0,0);
	    CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL)); 
	    CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		KeyButtonLayout.addView(CancelButton,ButtonLayout);
		// With unsaved edits, the first press only shows ERR_PGMCHANGE and clears IsChanged, so a
		// second press closes the screen. Without edits it closes at once. No activity result is
		// set on this path.
		CancelButton.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				new KeyButton(MyContext).DoKeyClick();	
				if(IsChanged)
				{	
					IsChanged=false;
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);	
				}
				else
					finish();
			}
		});
		
	    Button SaveButton = new ExtButton(this);
	    RelativeLayout.LayoutParams SaveLayout = new RelativeLayout.LayoutParams((DispWidth-(3*8))/3,ScreenPos.KeySizeHeigth);
	    SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
	    SaveLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
	    SaveLayout.setMargins(8, 5,0,0);	
	    SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE)); 
	    SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
		KeyButtonLayout.addView(SaveButton,SaveLayout);
		// The Save handler packs the options, stores the record and closes the screen with a
		// result that tells the caller whether to refresh.
		SaveButton.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				new KeyButton(MyContext).DoKeyClick();

				// A fresh database helper is created for this one insert or update.
				CustomerGroupDB CustDB=new CustomerGroupDB();
				Intent intent = new Intent();
				// Text fields copy their content into CustData only in their focus-lost handlers.
				// Focus is therefore cleared before the options are packed and the record is
				// written.
				CLearFocus();
				// CustPGM holds all checkbox, spinner and radio choices made on this screen. They
				// reach the stored record only through this copy into CustData.PGM.
				CustData.PGM.SetEBCD(CustPGM.GetPGMData());
				// A record with DBRecNo 0 was never stored, so it is inserted; any other record
				// replaces its existing row.
				if(CustData.DBRecNo==0) CustDB.InsertData(CustData);
				else CustDB.UpDateData(CustData);	
				
				// RESULT_FIRST_USER tells the caller that an existing group was edited or a new
				// one was added. An untouched existing group returns RESULT_CANCELED. Both sides
				// of the plain | are evaluated, which has no effect here.
				if(IsChanged | CustData.DBRecNo==0) setResult(RESULT_FIRST_USER, intent);
				else setResult(RESULT_CANCELED, intent);
				
				CLearFocus();				
				finish();
			}
		});
		
	    Button CustCardButton = new ExtButton(this);
	    RelativeLayout.LayoutParams CardLayout = new RelativeLayout.LayoutParams((DispWidth-(3*8))/3,ScreenPos.KeySizeHeigth);
	    CardLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
	    CardLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
	    CardLayout.setMargins(5, 5,0,0);	
	    CustCardButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTCARD_CREATE)); 
	    CustCardButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_OK_ID));
		KeyButtonLayout.addView(CustCardButton,CardLayout);
		// Creates a customer card for this group's trimmed name. A non-zero return code is shown
		// through PGMErrorGuide, and the screen stays open either way.
		CustCardButton.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				new KeyButton(MyContext).DoKeyClick(); 
				int ret=new CustomerCard(MyContext,MainLayout).CreateCustomerCard(null,CustData.Name.trim());
				if(ret!=0) PGMErrorGuide.CreateError(ret);
			}
		});
	}
	
	/**
	 * Rebuilds the form from the current CustData and CustPGM. The new spinners start with their
	 * IsFirst flag set, so the selection callback fired after the rebuild does not call DoUpdate
	 * again. Without that flag the rebuild would repeat endlessly.
	 */
	private void DoUpdate()
	{
		ScrollViewLayout .removeAllViews();			
		CreateCustGroupSetting();
	}

	/**
	 * Adds the name, type, card reader and memory rows, then the rows for the current group type.
	 * A TYPE value outside 0 to 5 gets only the common rows.
	 */
	private void CreateCustGroupSetting() 
	{	
		CreateNameSetting();
		CreateGroupTypeEntry();
		CreateCardTypeEntry();
		CreateMemoryEntry();
		
		// group type order matches the type spinner entries
		if(CustData.TYPE.GetInt()==0) CreateAccountOptions();
		else
		if(CustData.TYPE.GetInt()==1) CreateDiscountOptions();
		else
		if(CustData.TYPE.GetInt()==2) CreatePointsOptions();
		else
		if(CustData.TYPE.GetInt()==3) CreatePriceShiftOptions();
		else
		if(CustData.TYPE.GetInt()==4) CreatePrePaidOptions();
		else
		if(CustData.TYPE.GetInt()==5) CreateBonusCardOptions();
	}

	
	/**
	 * Builds the name row. The trimmed text is stored in CustData.Name both on the keyboard's Done
	 * action and when the field loses focus, so either way of leaving the field commits the name.
	 */
	private void CreateNameSetting() 
	{
		LinearLayout GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME));
      	
		final EditText ItemNameInput = new ExtEditText(this);
		ItemNameInput.setMaxLines(1);
		ItemNameInput.setMaxWidth(ScreenPos.DblEditViewSize);
		ItemNameInput.setWidth(ScreenPos.DblEditViewSize);
		// Width is set in ems to suit the 24-character limit applied on focus; the monospace font
		// keeps every character the same width.
		ItemNameInput.setMaxEms(24);
		ItemNameInput.setTypeface(Typeface.MONOSPACE);
		ItemNameInput.setText(CustData.Name);
		ItemNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
		ItemNameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		GuideLayout.addView(ItemNameInput, new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));	
		ItemNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		{
	        public boolean onEditorAction(TextView v, int actionId,KeyEvent event) 
	        {
	            // Done hides the keyboard, stores the trimmed text and drops focus. Returning true
	            // consumes the action, so the default Done handling does not run. Any other action
	            // returns false and is left to the system.
	            if (actionId == EditorInfo.IME_ACTION_DONE ) 
	            {
	            	InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	            	imm.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);   
	            	CustData.Name=ItemNameInput.getText().toString().trim();
	            	ItemNameInput.clearFocus();
	                return true;
	            }
	            return false;
	        }
	    });
		      	
 		ItemNameInput.setOnFocusChangeListener(
 				new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasfocus) 
			{
				// The 24-character limit is applied when the field gains focus. Gaining focus
				// alone already counts as a change.
				if (hasfocus) 
				{
	    			int maxLength = 24;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					ItemNameInput.setFilters(FilterArray);					
					IsChanged=true;
				}
				else 
				{
	            	// Losing focus commits the name the same way as Done. After Done, clearFocus
	            	// triggers this branch as well, so the same text is stored a second time.
	            	InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	            	imm.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);  
	            	CustData.Name=ItemNameInput.getText().toString().trim();
	            	ItemNameInput.clearFocus();
				}
			}
		});	
	}
	
	/**
	 * Type spinner. Entry positions are the TYPE values 0 to 5 that CreateCustGroupSetting
	 * dispatches on, so reordering the list would attach the wrong option rows to each type.
	 */
	private void CreateGroupTypeEntry() 
	{
		LinearLayout GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CARD_TYPE));
		
		final Spinner SelTypeSpinner = new Spinner(this);
		GuideLayout.addView(SelTypeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,LayoutParams.MATCH_PARENT));

		List<String> Layout=new ArrayList<String>();
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ACCOUNT));
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DISCOUNT));
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_POINTS));
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_PRICE_SHIFT));
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_PREPAID));
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_BONUSCARD));
	
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, Layout);					
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		SelTypeSpinner.setAdapter(dataAdapter);
		// Preselects the stored type. The Spinner then fires onItemSelected once after layout with
		// this same position, and the IsFirst flag absorbs that call.
		SelTypeSpinner.setSelection(CustData.TYPE.GetInt());
		SelTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
        {
			boolean IsFirst=true;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) 
            {
            	// On landscape full-HD hardware the shown item's text is enlarged to 25 sp.
            	if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()) 
        			((TextView) view).setTextSize(25);
 				// An ArrayAdapter reports each item's position as its id, so id is the chosen
 				// type. A different type calls CustData.Clear() and re-reads CustPGM from
 				// CustData.PGM. For example, stored type 2 with 4 picked sets TYPE to 4, and the
 				// rebuild below shows the prepaid rows.
 				if(CustData.TYPE.GetInt()!=(int)id)
 				{
 					CustData.TYPE.SetInt((int)id);
 					CustData.Clear();
 					CustPGM.ReadPGM(CustData.PGM);
 				}
 				// Only a real user choice marks the record changed and rebuilds the form. The
 				// first callback is always the preselection made above.
 				if(!IsFirst)
				{
 					IsChanged=true;
 					DoUpdate();
				}
 				IsFirst=false;
            }
         	@Override
            public void onNothingSelected(AdapterView<?> parent) {}
        }); 
	}
	
	/**
	 * Card reader spinner. Positions 0 to 3 are stored as the reader type. A user change rebuilds
	 * the form because the prepaid rows include the Legic checkbox only for reader type 2.
	 */
	private void CreateCardTypeEntry() 
	{
		LinearLayout GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CARD));
		
		final Spinner SelTypeSpinner = new Spinner(this);
		GuideLayout.addView(SelTypeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,LayoutParams.MATCH_PARENT));

		List<String> Layout=new ArrayList<String>();
		Layout.add(0,SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
		Layout.add(1,SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_TWN3_MIFARE));
		Layout.add(2,SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_LEGIC));
		Layout.add(3,SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_INTERNAL_READER));	
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, Layout);					
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		SelTypeSpinner.setAdapter(dataAdapter);
		// Preselects the stored reader type. The position and the stored value must stay equal, so
		// this list's order is fixed.
		SelTypeSpinner.setSelection(CustPGM.GetCardReaderType());
		SelTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
        {
			boolean IsFirst=true;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) 
            {
            	if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()) 
        			((TextView) view).setTextSize(25);
 				// Writes only when the value differs, so the initial callback leaves CustPGM as it
 				// was read.
 				if(CustPGM.GetCardReaderType()!=(int)id) CustPGM.SetCardReaderType((int)id);
 				if(!IsFirst)
				{
 					IsChanged=true;
 					DoUpdate();
				}
 				IsFirst=false;
            }
        	 @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        }); 		
	}
	
	/**
	 * Memory spinner. Positions 0 to 3 are stored as CustPGM's memory type. It is handled like the
	 * card reader spinner, including the rebuild on a user change.
	 */
	private void CreateMemoryEntry() 
	{
		LinearLayout GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DATABASE));
		
		final Spinner SelTypeSpinner = new Spinner(this);
		GuideLayout.addView(SelTypeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,LayoutParams.MATCH_PARENT));

		List<String> Layout=new ArrayList<String>();
		Layout.add(0,SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
		Layout.add(1,SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CARD));
		Layout.add(2,SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_INTERNAL_DB));
		Layout.add(3,SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_EXTERNAL_DB));	
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, Layout);					
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		SelTypeSpinner.setAdapter(dataAdapter);
		SelTypeSpinner.setSelection(CustPGM.GetMemoryType());
		SelTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
        {
			boolean IsFirst=true;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) 
            {
            	if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()) 
        			((TextView) view).setTextSize(25);
 				// The value is written only when it changes. As with the other spinners, the first
 				// callback only clears IsFirst.
 				if(CustPGM.GetMemoryType()!=(int)id) CustPGM.SetMemoryType((int)id);
 				if(!IsFirst)
				{
 					IsChanged=true;
 					DoUpdate();
				}
 				IsFirst=false;
            }
         	@Override
            public void onNothingSelected(AdapterView<?> parent) {}
        }); 	
	}
	
	/**
	 * Rows for type 0. They hold the overdraft limit, an amount under the ACC_CHARGE label kept in
	 * CustData.Discount, the price shift level, and the receipt and order printer flags.
	 */
	private void CreateAccountOptions() 
	{
		LinearLayout GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ACC_OVERDRAFT));
							
		final EditText Entry1_Input = new ExtEditText(this);
		Entry1_Input.setMaxLines(1);
		Entry1_Input.setMaxWidth(ScreenPos.EditViewSize);
		Entry1_Input.setWidth(ScreenPos.EditViewSize);
		Entry1_Input.setMaxEms(10);
		Entry1_Input.setTypeface(Typeface.MONOSPACE); 
		Entry1_Input.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);	
		// Sets the system amount decimal count before formatting. The shown text then carries the
		// same decimals that the focus-lost handler restores after parsing.
		CustData.Limit.SetDpCt(EBCD.GetAmtDpCt());
		Entry1_Input.setText(CustData.Limit.toFormatedString(10));  		
		Entry1_Input.setInputType(InputType.TYPE_CLASS_NUMBER);
		Entry1_Input.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		Entry1_Input.setSelectAllOnFocus(true);
		GuideLayout.addView(Entry1_Input, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));	

		Entry1_Input.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasfocus) 
			{
				// Gaining focus limits typing to 7 characters and counts as a change.
				if (hasfocus) 
				{
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(7);
					Entry1_Input.setFilters(FilterArray);  
					IsChanged=true;
				}
				else 
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	            	imm.hideSoftInputFromWindow(Entry1_Input.getWindowToken(), 0); 
	            	// Parses the typed bytes back into Limit and re-applies the amount decimal
	            	// count. The limit is then widened to 8 before the formatted 10-wide text is
	            	// written back, because a TextView also passes setText through its
	            	// InputFilters.
	            	CustData.Limit.fromFormatedString(Entry1_Input.getText().toString().getBytes());
                	CustData.Limit.SetDpCt(EBCD.GetAmtDpCt());
                	InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(8);
					Entry1_Input.setFilters(FilterArray);
            		Entry1_Input.setText(CustData.Limit.toFormatedString(10));                     		
				}
			}
		});
		
		GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ACC_CHARGE));
		
		final EditText Entry2_Input = new ExtEditText(this);
		Entry2_Input.setMaxLines(1);
		Entry2_Input.setMaxWidth(ScreenPos.EditViewSize);
		Entry2_Input.setWidth(ScreenPos.EditViewSize);
		Entry2_Input.setMaxEms(4);
		Entry2_Input.setTypeface(Typeface.MONOSPACE); 
		Entry2_Input.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);	
		// The second amount field uses the same decimal count but a 4-wide display, and limits of
		// 4 typed and 5 displayed characters.
		CustData.Discount.SetDpCt(EBCD.GetAmtDpCt());
		Entry2_Input.setText(CustData.Discount.toFormatedString(4));  		
		Entry2_Input.setInputType(InputType.TYPE_CLASS_NUMBER);
		Entry2_Input.setSelectAllOnFocus(true);
		Entry2_Input.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		GuideLayout.addView(Entry2_Input, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));	

		Entry2_Input.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasfocus) 
			{
				if (hasfocus) 
				{
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(4);
					Entry2_Input.setFilters(FilterArray); 
					IsChanged=true;
				}
				else 
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	            	imm.hideSoftInputFromWindow(Entry2_Input.getWindowToken(), 0); 
	            	// Commits in the same order as the limit field: parse, restore the decimal
	            	// count, widen the filter, then redisplay.
	            	CustData.Discount.fromFormatedString(Entry2_Input.getText().toString().getBytes());
                	CustData.Discount.SetDpCt(EBCD.GetAmtDpCt());
                	InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(5);
					Entry2_Input.setFilters(FilterArray);
                	Entry2_Input.setText(CustData.Discount.toFormatedString(4));               		
				}
			}
		});
		
		
		GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_SHFTPRICE));
		// A stored level of 1 is shown as the first button, just like 0, so both values check
		// PRICE_1.
		int PriceLevel=CustPGM.GetPrcSftLvl();
		if(PriceLevel==1) PriceLevel = 0;
		// The nine price levels are laid out as three horizontal RadioGroups of three buttons.
		// Button ids 1 to 9 are the level numbers that the listeners store.
		final RadioGroup PriceLevelGroup= new RadioGroup(this);   
		PriceLevelGroup.setOrientation(RadioGroup.HORIZONTAL);
		PriceLevelGroup.setGravity(Gravity.CENTER_VERTICAL);
	 	GuideLayout.addView(PriceLevelGroup,new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenPos.GuideLineSize));
	 	
	 	// The buttons are checked before they are added to their group. The listeners are attached
	 	// only after all nine exist, so building the rows never sets IsChanged.
	 	RadioButton ItemLevel_1 = new ExtRadioButton(this);
	 	ItemLevel_1.setId(1);
	 	ItemLevel_1.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_1));   
	 	ItemLevel_1.setTextColor(0xff000000);	
	 	ItemLevel_1.setChecked(false);
	 	if(PriceLevel==0 || PriceLevel==1 ) ItemLevel_1.setChecked(true);	
	 	PriceLevelGroup.addView(ItemLevel_1,0,new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE,RelativeLayout.LayoutParams.WRAP_CONTENT));  
	 	             
	 	RadioButton ItemLevel_2 = new ExtRadioButton(this);
	 	ItemLevel_2.setId(2);
	 	ItemLevel_2.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_2));
	 	ItemLevel_2.setTextColor(0xff000000);
	 	ItemLevel_2.setChecked(false );
	 	if(PriceLevel==2) ItemLevel_2.setChecked(true);
	 	PriceLevelGroup.addView(ItemLevel_2, 1,new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE,RelativeLayout.LayoutParams.WRAP_CONTENT));  	
	 	
	 	RadioButton ItemLevel_3 = new ExtRadioButton(this);
	 	ItemLevel_3.setId(3);
	 	ItemLevel_3.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_3));
	 	ItemLevel_3.setTextColor(0xff000000);
	 	ItemLevel_3.setChecked(false);
		if(PriceLevel==3) ItemLevel_3.setChecked(true);
	 	PriceLevelGroup.addView(ItemLevel_3,2,new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE,RelativeLayout.LayoutParams.WRAP_CONTENT));  
	 	
	 	// Second row, for levels 4 to 6. It starts unchecked unless the stored level falls in this
	 	// range.
	 	GuideLayout=AddNextLine(null,0xff000000);
		final RadioGroup PriceLevelGroup_2= new RadioGroup(this);   
		PriceLevelGroup_2.setOrientation(RadioGroup.HORIZONTAL);
		PriceLevelGroup_2.setGravity(Gravity.CENTER_VERTICAL); 
	 	GuideLayout.addView(PriceLevelGroup_2,new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenPos.GuideLineSize));
	 	
	 	RadioButton ItemLevel_4 = new ExtRadioButton(this);
	 	ItemLevel_4.setId(4);
	 	ItemLevel_4.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_4));   
	 	ItemLevel_4.setTextColor(0xff000000);	
	 	ItemLevel_4.setChecked(false);
	 	if(PriceLevel==4) ItemLevel_4.setChecked(true);	
	 	PriceLevelGroup_2.addView(ItemLevel_4,0,new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE,RelativeLayout.LayoutParams.WRAP_CONTENT));  
	 	             
	 	RadioButton ItemLevel_5 = new ExtRadioButton(this);
	 	ItemLevel_5.setId(5);
	 	ItemLevel_5.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_5));
	 	ItemLevel_5.setTextColor(0xff000000);
	 	ItemLevel_5.setChecked(false );
	 	if(PriceLevel==5) ItemLevel_5.setChecked(true);
	 	PriceLevelGroup_2.addView(ItemLevel_5, 1,new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE,RelativeLayout.LayoutParams.WRAP_CONTENT));  	
	 	
	 	RadioButton ItemLevel_6 = new ExtRadioButton(this);
	 	ItemLevel_6.setId(6);
	 	ItemLevel_6.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_6));
	 	ItemLevel_6.setTextColor(0xff000000);
	 	ItemLevel_6.setChecked(false);
		if(PriceLevel==6) ItemLevel_6.setChecked(true);
	 	PriceLevelGroup_2.addView(ItemLevel_6,2,new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE,RelativeLayout.LayoutParams.WRAP_CONTENT));  
	 	
	 	// Third row, for levels 7 to 9. It is built in the same way.
	 	GuideLayout=AddNextLine(null,0xff000000);
		final RadioGroup PriceLevelGroup_3= new RadioGroup(this);   
		PriceLevelGroup_3.setOrientation(RadioGroup.HORIZONTAL);
		PriceLevelGroup_3.setGravity(Gravity.CENTER_VERTICAL); 
	 	GuideLayout.addView(PriceLevelGroup_3,new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenPos.GuideLineSize));
	 	
	 	RadioButton ItemLevel_7 = new ExtRadioButton(this);
	 	ItemLevel_7.setId(7);
	 	ItemLevel_7.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_7));   
	 	ItemLevel_7.setTextColor(0xff000000);	
	 	ItemLevel_7.setChecked(false);
	 	if(PriceLevel==7) ItemLevel_7.setChecked(true);	
	 	PriceLevelGroup_3.addView(ItemLevel_7,0,new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE,RelativeLayout.LayoutParams.WRAP_CONTENT));  
	 	             
	 	RadioButton ItemLevel_8 = new ExtRadioButton(this);
	 	ItemLevel_8.setId(8);
	 	ItemLevel_8.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_8));
	 	ItemLevel_8.setTextColor(0xff000000);
	 	ItemLevel_8.setChecked(false );
	 	if(PriceLevel==8) ItemLevel_8.setChecked(true);
	 	PriceLevelGroup_3.addView(ItemLevel_8, 1,new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE,RelativeLayout.LayoutParams.WRAP_CONTENT));  	
	 	
	 	RadioButton ItemLevel_9 = new ExtRadioButton(this);
	 	ItemLevel_9.setId(9);
	 	ItemLevel_9.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_9));
	 	ItemLevel_9.setTextColor(0xff000000);
	 	ItemLevel_9.setChecked(false);
		if(PriceLevel==9) ItemLevel_9.setChecked(true);
	 	PriceLevelGroup_3.addView(ItemLevel_9,2,new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE,RelativeLayout.LayoutParams.WRAP_CONTENT));
	 	
	 	// the three rows act as one radio group: checking one clears the other two
	 	PriceLevelGroup.setOnCheckedChangeListener(PriceGroup_1=new OnCheckedChangeListener()
	 	{ 
	 		@Override
	 		public void onCheckedChanged(RadioGroup group, int checkedId) 
	 		{ 
	 			// clearCheck reports -1 to a group's listener. The other rows' listeners are
	 			// therefore detached while those rows are cleared and then restored. The
	 			// checkedId>0 test also ignores any such call. For example, tapping PRICE_2 clears
	 			// rows two and three and stores 2.
	 			if(checkedId>0)
	 			{
	 				PriceLevelGroup_2.setOnCheckedChangeListener(null);
		 			PriceLevelGroup_2.clearCheck();
		 			PriceLevelGroup_2.setOnCheckedChangeListener(PriceGroup_2);
		 			
		 			PriceLevelGroup_3.setOnCheckedChangeListener(null);
		 			PriceLevelGroup_3.clearCheck();
		 			PriceLevelGroup_3.setOnCheckedChangeListener(PriceGroup_3);
		 			
		 			// Level 1 is stored as 0, matching the mapping applied when this block was
		 			// read.
		 			CustPGM.SetPrcSftLvl(checkedId);
		 			if(CustPGM.GetPrcSftLvl()==1) CustPGM.SetPrcSftLvl(0);
		 			IsChanged=true;
	 			}
	 		} 
	 	}); 
	 	
	 	// Second row listener. Levels 4 to 6 are stored as they are, after rows one and three are
	 	// cleared.
	 	PriceLevelGroup_2.setOnCheckedChangeListener(PriceGroup_2=new OnCheckedChangeListener()
	 	{ 
	 		@Override
	 		public void onCheckedChanged(RadioGroup group, int checkedId) 
	 		{ 
	 			if(checkedId>0)
	 			{
	 				PriceLevelGroup.setOnCheckedChangeListener(null);
		 			PriceLevelGroup.clearCheck();
		 			PriceLevelGroup.setOnCheckedChangeListener(PriceGroup_1);
		 			
		 			PriceLevelGroup_3.setOnCheckedChangeListener(null);
		 			PriceLevelGroup_3.clearCheck();
		 			PriceLevelGroup_3.setOnCheckedChangeListener(PriceGroup_3);
		 			
		 			CustPGM.SetPrcSftLvl(checkedId);
		 			IsChanged=true;
	 			}
	 		} 
	 	});  
	 	// Third row listener for levels 7 to 9. It clears rows one and two the same way.
	 	PriceLevelGroup_3.setOnCheckedChangeListener(PriceGroup_3=new OnCheckedChangeListener()
	 	{ 
	 		@Override
	 		public void onCheckedChanged(RadioGroup group, int checkedId) 
	 		{ 
	 			if(checkedId>0)
	 			{
	 				PriceLevelGroup.setOnCheckedChangeListener(null);
		 			PriceLevelGroup.clearCheck();
		 			PriceLevelGroup.setOnCheckedChangeListener(PriceGroup_1);
		 			
		 			PriceLevelGroup_2.setOnCheckedChangeListener(null);
		 			PriceLevelGroup_2.clearCheck();
		 			PriceLevelGroup_2.setOnCheckedChangeListener(PriceGroup_2);
		 			
		 			CustPGM.SetPrcSftLvl(checkedId);
		 			IsChanged=true;
	 			}
	 		} 
	 	});  
	 		
		
				
		// Receipt printer flags for customer number, address and telephone. Each box writes its
		// own state to CustPGM on click.
		LinearLayout GuideLayout1=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_RCT_PRINTER));
	 	
		final CheckBox Box8= new ExtCheckBox(this);            
	 	Box8.setChecked(CustPGM.PrintCustomerNumber());
	 	Box8.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ACC_NUMBER));      
	  	Box8.setTextColor(0xff000000);
	    GuideLayout1.addView(Box8,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
		// A click handler reads isChecked after the box has toggled, so the stored flag always
		// matches what is shown.
		Box8.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{	
				CustPGM.SetPrintCustomerNumber(Box8.isChecked());
				IsChanged=true;
			}
		});
		
		GuideLayout1=AddNextLine(null);
		final CheckBox Box6= new ExtCheckBox(this);          
	 	Box6.setChecked(CustPGM.PrintCustomerAdress());
	 	Box6.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ACC_ADDRESS));      
	  	Box6.setTextColor(0xff000000);
	 	GuideLayout1.addView(Box6,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
		Box6.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{	
				CustPGM.SetPrintCustomerAdress(Box6.isChecked());
				IsChanged=true;
			}
		});
		GuideLayout1=AddNextLine(null);
		
		final CheckBox Box7= new ExtCheckBox(this);            
	 	Box7.setChecked(CustPGM.PrintCustomerTelephone());
	 	Box7.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ACC_TELEPHONE));      
	  	Box7.setTextColor(0xff000000);
	 	GuideLayout1.addView(Box7,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
		Box7.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{	
				CustPGM.SetPrintCustomerTelephone(Box7.isChecked());
				IsChanged=true;
			}
		});
		
		
		// Order printer flags for the customer's name, number and address. They are kept separate
		// from the receipt flags above.
		LinearLayout GuideLayout2=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ORDERPRINTER));
		
		final CheckBox Box10= new ExtCheckBox(this);          
	 	Box10.setChecked(CustPGM.PrintCustomerNameOnKP());
	 	Box10.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ACC_NAME));      
	  	Box10.setTextColor(0xff000000);
	 	GuideLayout2.addView(Box10,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
		Box10.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{	
				CustPGM.SetPrintCustomerNameOnKP(Box10.isChecked());
				IsChanged=true;
			}
		});
		GuideLayout2=AddNextLine(null);
		
		final CheckBox Box11= new ExtCheckBox(this);            
	 	Box11.setChecked(CustPGM.PrintCustomerNumberOnKP());
	 	Box11.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ACC_NUMBER));      
	  	Box11.setTextColor(0xff000000);
	 	GuideLayout2.addView(Box11,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
		Box11.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{	
				CustPGM.SetPrintCustomerNumberOnKP(Box11.isChecked());
				IsChanged=true;
			}
		});
		
		GuideLayout2=AddNextLine(null);
		final CheckBox Box9= new ExtCheckBox(this);          
	 	Box9.setChecked(CustPGM.PrintCustomerAdressOnKP());
	 	Box9.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ACC_ADDRESS));      
	  	Box9.setTextColor(0xff000000);
	 	GuideLayout2.addView(Box9,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
		Box9.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{	
				CustPGM.SetPrintCustomerAdressOnKP(Box9.isChecked());
				IsChanged=true;
			}
		});
		
		
	}
	
	/**
	 * Rows for type 1. They hold one rate for all items in AllRate and nine rates RATE_1 to RATE_9
	 * under the labels SIST_1 to SIST_9. Every field uses the amount decimal count and a 4-wide
	 * display, allows 4 typed characters and 5 displayed ones, and commits on focus loss.
	 */
	private void CreateDiscountOptions() 
	{
		LinearLayout GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DISCOUNT_ALL));
									
		final EditText Entry1_Input = new ExtEditText(this);
		Entry1_Input.setMaxLines(1);
		Entry1_Input.setMaxWidth(ScreenPos.EditViewSize);
		Entry1_Input.setWidth(ScreenPos.EditViewSize);
		Entry1_Input.setMaxEms(5);
		Entry1_Input.setTypeface(Typeface.MONOSPACE); 
		Entry1_Input.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);	
		// AllRate is also used by the points and bonus forms with a decimal count of 0. Setting
		// the amount decimal count here before formatting gives it this type's decimals.
		CustData.AllRate.SetDpCt(EBCD.GetAmtDpCt());
		Entry1_Input.setText(CustData.AllRate.toFormatedString(4));
 		Entry1_Input.setInputType(InputType.TYPE_CLASS_NUMBER);
		Entry1_Input.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		Entry1_Input.setSelectAllOnFocus(true);
		GuideLayout.addView(Entry1_Input, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));	

		Entry1_Input.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasfocus) 
			{
				// Gaining focus narrows the filter to 4 characters and marks the record changed.
				if (hasfocus)
				{
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(4);
					Entry1_Input.setFilters(FilterArray);  
					IsChanged=true;
				}
				else 
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	            	imm.hideSoftInputFromWindow(Entry1_Input.getWindowToken(), 0); 
	            	// Parse first, then restore the decimal count, because the redisplayed text is
	            	// formatted from AllRate with that count.
	            	CustData.AllRate.fromFormatedString(Entry1_Input.getText().toString().getBytes());
                	CustData.AllRate.SetDpCt(EBCD.GetAmtDpCt());
                	InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(5);
					Entry1_Input.setFilters(FilterArray);
            		Entry1_Input.setText(CustData.AllRate.toFormatedString(4));                     		
				}
			}
		});
		
		GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DISCOUNT_SIST_1));
								
		final EditText Entry2_Input = new ExtEditText(this);
		Entry2_Input.setMaxLines(1);
		Entry2_Input.setMaxWidth(ScreenPos.EditViewSize);
		Entry2_Input.setWidth(ScreenPos.EditViewSize);
		Entry2_Input.setMaxEms(5);
		Entry2_Input.setTypeface(Typeface.MONOSPACE); 
		Entry2_Input.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);
		// Field EntryN edits RATE_(N-1): Entry2 is RATE_1 and Entry10 is RATE_9. Keep this pairing
		// when rows are added or moved.
		CustData.RATE_1.SetDpCt(EBCD.GetAmtDpCt());
		Entry2_Input.setText(CustData.RATE_1.toFormatedString(4));  		
 		Entry2_Input.setInputType(InputType.TYPE_CLASS_NUMBER);
		Entry2_Input.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		Entry2_Input.setSelectAllOnFocus(true);	
		GuideLayout.addView(Entry2_Input, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));

		Entry2_Input.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasfocus) 
			{
				if (hasfocus) 
				{
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(4);
					Entry2_Input.setFilters(FilterArray); 
					IsChanged=true;
				}
				else 
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	            	imm.hideSoftInputFromWindow(Entry2_Input.getWindowToken(), 0); 
	            	// Commits RATE_1 and redisplays it with the 5-character filter already in
	            	// place.
	            	CustData.RATE_1.fromFormatedString(Entry2_Input.getText().toString().getBytes());
                	CustData.RATE_1.SetDpCt(EBCD.GetAmtDpCt());
            		InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(5);
					Entry2_Input.setFilters(FilterArray);
                	Entry2_Input.setText(CustData.RATE_1.toFormatedString(4));                   		
				}
			}
		});
		
		GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DISCOUNT_SIST_2));
					
		final EditText Entry3_Input = new ExtEditText(this);
		Entry3_Input.setMaxLines(1);
		Entry3_Input.setMaxWidth(ScreenPos.EditViewSize);
		Entry3_Input.setWidth(ScreenPos.EditViewSize);
		Entry3_Input.setMaxEms(5);
		Entry3_Input.setTypeface(Typeface.MONOSPACE); 
		Entry3_Input.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);	
		// RATE_2, under the SIST_2 label.
		CustData.RATE_2.SetDpCt(EBCD.GetAmtDpCt());
		Entry3_Input.setText(CustData.RATE_2.toFormatedString(4));  		
		Entry3_Input.setInputType(InputType.TYPE_CLASS_NUMBER);
		Entry3_Input.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		Entry3_Input.setSelectAllOnFocus(true);
		GuideLayout.addView(Entry3_Input, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));	

		Entry3_Input.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasfocus) 
			{
				if (hasfocus) 
				{
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(4);
					Entry3_Input.setFilters(FilterArray); 
					IsChanged=true;
				}
				else 
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	            	imm.hideSoftInputFromWindow(Entry3_Input.getWindowToken(), 0); 
	            	// Commits RATE_2 in the same order as the fields above.
	            	CustData.RATE_2.fromFormatedString(Entry3_Input.getText().toString().getBytes());
                	CustData.RATE_2.SetDpCt(EBCD.GetAmtDpCt());
                	InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(5);
					Entry3_Input.setFilters(FilterArray);
                	Entry3_Input.setText(CustData.RATE_2.toFormatedString(4));                    		
				}
			}
		});
		
		GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DISCOUNT_SIST_3));
									
		final EditText Entry4_Input = new ExtEditText(this);
		Entry4_Input.setMaxLines(1);
		Entry4_Input.setMaxWidth(ScreenPos.EditViewSize);
		Entry4_Input.setWidth(ScreenPos.EditViewSize);
		Entry4_Input.setMaxEms(5);
		Entry4_Input.setTypeface(Typeface.MONOSPACE); 
		Entry4_Input.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);
		// RATE_3, under the SIST_3 label.
		CustData.RATE_3.SetDpCt(EBCD.GetAmtDpCt());
		Entry4_Input.setText(CustData.RATE_3.toFormatedString(4));  	
		Entry4_Input.setInputType(InputType.TYPE_CLASS_NUMBER);
		Entry4_Input.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		Entry4_Input.setSelectAllOnFocus(true);	
		GuideLayout.addView(Entry4_Input, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));

		Entry4_Input.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasfocus) 
			{
				if (hasfocus) 
				{
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(4);
					Entry4_Input.setFilters(FilterArray); 
					IsChanged=true;
				}
				else 
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	            	imm.hideSoftInputFromWindow(Entry4_Input.getWindowToken(), 0); 
	            	// Commits RATE_3 and rewrites the field with its normalised 4-wide text.
	            	CustData.RATE_3.fromFormatedString(Entry4_Input.getText().toString().getBytes());
                	CustData.RATE_3.SetDpCt(EBCD.GetAmtDpCt());
                	InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(5);
					Entry4_Input.setFilters(FilterArray);
                	Entry4_Input.setText(CustData.RATE_3.toFormatedString(4));                    		
				}
			}
		});
		
		GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DISCOUNT_SIST_4));
									
		final EditText Entry5_Input = new ExtEditText(this);
		Entry5_Input.setMaxLines(1);
		Entry5_Input.setMaxWidth(ScreenPos.EditViewSize);
		Entry5_Input.setWidth(ScreenPos.EditViewSize);
		Entry5_Input.setMaxEms(5);
		Entry5_Input.setTypeface(Typeface.MONOSPACE); 
		Entry5_Input.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);	
		// RATE_4, under the SIST_4 label.
		CustData.RATE_4.SetDpCt(EBCD.GetAmtDpCt());
		Entry5_Input.setText(CustData.RATE_4.toFormatedString(4));  		
		Entry5_Input.setInputType(InputType.TYPE_CLASS_NUMBER);
		Entry5_Input.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		Entry5_Input.setSelectAllOnFocus(true);
		GuideLayout.addView(Entry5_Input, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));	

		Entry5_Input.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasfocus) 
			{
				if (hasfocus) 
				{
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(4);
					Entry5_Input.setFilters(FilterArray); 
					IsChanged=true;
				}
				else 
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	            	imm.hideSoftInputFromWindow(Entry5_Input.getWindowToken(), 0); 
	            	// Commits RATE_4.
	            	CustData.RATE_4.fromFormatedString(Entry5_Input.getText().toString().getBytes());
                	CustData.RATE_4.SetDpCt(EBCD.GetAmtDpCt());
                	InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(5);
					Entry5_Input.setFilters(FilterArray);
                	Entry5_Input.setText(CustData.RATE_4.toFormatedString(4));                  		
				}
			}
		});
		
		GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DISCOUNT_SIST_5));
									
		final EditText Entry6_Input = new ExtEditText(this);
		Entry6_Input.setMaxLines(1);
		Entry6_Input.setMaxWidth(ScreenPos.EditViewSize);
		Entry6_Input.setWidth(ScreenPos.EditViewSize);
		Entry6_Input.setMaxEms(5);
		Entry6_Input.setTypeface(Typeface.MONOSPACE); 
		Entry6_Input.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);	
		// RATE_5, under the SIST_5 label.
		CustData.RATE_5.SetDpCt(EBCD.GetAmtDpCt());
		Entry6_Input.setText(CustData.RATE_5.toFormatedString(4));  		
		Entry6_Input.setInputType(InputType.TYPE_CLASS_NUMBER);
		Entry6_Input.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		Entry6_Input.setSelectAllOnFocus(true);
		GuideLayout.addView(Entry6_Input, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));	

		Entry6_Input.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasfocus) 
			{
				if (hasfocus) 
				{
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(4);
					Entry6_Input.setFilters(FilterArray); 
					IsChanged=true;
				}
				else 
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	            	imm.hideSoftInputFromWindow(Entry6_Input.getWindowToken(), 0); 
	            	// Commits RATE_5.
	            	CustData.RATE_5.fromFormatedString(Entry6_Input.getText().toString().getBytes());
                	CustData.RATE_5.SetDpCt(EBCD.GetAmtDpCt());
                	InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(5);
					Entry6_Input.setFilters(FilterArray);
                	Entry6_Input.setText(CustData.RATE_5.toFormatedString(4));                    		
				}
			}
		});
		
		GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DISCOUNT_SIST_6));
									
		final EditText Entry7_Input = new ExtEditText(this);
		Entry7_Input.setMaxLines(1);
		Entry7_Input.setMaxWidth(ScreenPos.EditViewSize);
		Entry7_Input.setWidth(ScreenPos.EditViewSize);
		Entry7_Input.setMaxEms(5);
		Entry7_Input.setTypeface(Typeface.MONOSPACE); 
		Entry7_Input.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);
		// RATE_6, under the SIST_6 label.
		CustData.RATE_6.SetDpCt(EBCD.GetAmtDpCt());
		Entry7_Input.setText(CustData.RATE_6.toFormatedString(4));  	
		Entry7_Input.setInputType(InputType.TYPE_CLASS_NUMBER);
		Entry7_Input.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		Entry7_Input.setSelectAllOnFocus(true);
		GuideLayout.addView(Entry7_Input, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));	

		Entry7_Input.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasfocus) 
			{
				if (hasfocus) 
				{
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(4);
					Entry7_Input.setFilters(FilterArray); 
					IsChanged=true;
				}
				else 
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	            	imm.hideSoftInputFromWindow(Entry7_Input.getWindowToken(), 0); 
	            	// Commits RATE_6.
	            	CustData.RATE_6.fromFormatedString(Entry7_Input.getText().toString().getBytes());
                	CustData.RATE_6.SetDpCt(EBCD.GetAmtDpCt());
                	InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(5);
					Entry7_Input.setFilters(FilterArray);
                	Entry7_Input.setText(CustData.RATE_6.toFormatedString(4));                   		
				}
			}
		});
		
		GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DISCOUNT_SIST_7));
									
		final EditText Entry8_Input = new ExtEditText(this);
		Entry8_Input.setMaxLines(1);
		Entry8_Input.setMaxWidth(ScreenPos.EditViewSize);
		Entry8_Input.setWidth(ScreenPos.EditViewSize);
		Entry8_Input.setMaxEms(5);
		Entry8_Input.setTypeface(Typeface.MONOSPACE); 
		Entry8_Input.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);
		// RATE_7, under the SIST_7 label.
		CustData.RATE_7.SetDpCt(EBCD.GetAmtDpCt());
		Entry8_Input.setText(CustData.RATE_7.toFormatedString(4));  		
		Entry8_Input.setInputType(InputType.TYPE_CLASS_NUMBER);
		Entry8_Input.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		Entry8_Input.setSelectAllOnFocus(true);	
		GuideLayout.addView(Entry8_Input, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));

		Entry8_Input.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasfocus) 
			{
				if (hasfocus) 
				{
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(4);
					Entry8_Input.setFilters(FilterArray); 
					IsChanged=true;
				}
				else 
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	            	imm.hideSoftInputFromWindow(Entry8_Input.getWindowToken(), 0); 
	            	// Commits RATE_7.
	            	CustData.RATE_7.fromFormatedString(Entry8_Input.getText().toString().getBytes());
                	CustData.RATE_7.SetDpCt(EBCD.GetAmtDpCt());
                	InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(5);
					Entry8_Input.setFilters(FilterArray);
                	Entry8_Input.setText(CustData.RATE_7.toFormatedString(4));                    		
				}
			}
		});
		
		GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DISCOUNT_SIST_8));
									
		final EditText Entry9_Input = new ExtEditText(this);
		Entry9_Input.setMaxLines(1);
		Entry9_Input.setMaxWidth(ScreenPos.EditViewSize);
		Entry9_Input.setWidth(ScreenPos.EditViewSize);
		Entry9_Input.setMaxEms(5);
		Entry9_Input.setTypeface(Typeface.MONOSPACE); 
		Entry9_Input.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);	
		// RATE_8, under the SIST_8 label.
		CustData.RATE_8.SetDpCt(EBCD.GetAmtDpCt());
		Entry9_Input.setText(CustData.RATE_8.toFormatedString(4));  	
		Entry9_Input.setInputType(InputType.TYPE_CLASS_NUMBER);
		Entry9_Input.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		Entry9_Input.setSelectAllOnFocus(true);
		GuideLayout.addView(Entry9_Input, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));	

		Entry9_Input.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasfocus) 
			{
				if (hasfocus) 
				{
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(4);
					Entry9_Input.setFilters(FilterArray); 
					IsChanged=true;
				}
				else 
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	            	imm.hideSoftInputFromWindow(Entry9_Input.getWindowToken(), 0); 
	            	// Commits RATE_8.
	            	CustData.RATE_8.fromFormatedString(Entry9_Input.getText().toString().getBytes());
                	CustData.RATE_8.SetDpCt(EBCD.GetAmtDpCt());
                	InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(5);
					Entry9_Input.setFilters(FilterArray);
                	Entry9_Input.setText(CustData.RATE_8.toFormatedString(4));                   		
				}
			}
		});
		
		GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DISCOUNT_SIST_9));
									
		final EditText Entry10_Input = new ExtEditText(this);
		Entry10_Input.setMaxLines(1);
		Entry10_Input.setMaxWidth(ScreenPos.EditViewSize);
		Entry10_Input.setWidth(ScreenPos.EditViewSize);
		Entry10_Input.setMaxEms(5);
		Entry10_Input.setTypeface(Typeface.MONOSPACE); 
		Entry10_Input.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);
		// RATE_9 is the last discount rate, under the SIST_9 label.
		CustData.RATE_9.SetDpCt(EBCD.GetAmtDpCt());
		Entry10_Input.setText(CustData.RATE_9.toFormatedString(4));  	
		Entry10_Input.setInputType(InputType.TYPE_CLASS_NUMBER);
		Entry10_Input.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		Entry10_Input.setSelectAllOnFocus(true);
		GuideLayout.addView(Entry10_Input, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));	

		Entry10_Input.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasfocus) 
			{
				if (hasfocus) 
				{
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(4);
					Entry10_Input.setFilters(FilterArray); 
					IsChanged=true;
				}
				else 
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	            	imm.hideSoftInputFromWindow(Entry10_Input.getWindowToken(), 0); 
	            	// Commits RATE_9.
	            	CustData.RATE_9.fromFormatedString(Entry10_Input.getText().toString().getBytes());
                	CustData.RATE_9.SetDpCt(EBCD.GetAmtDpCt());
                	InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(5);
					Entry10_Input.setFilters(FilterArray);
                	Entry10_Input.setText(CustData.RATE_9.toFormatedString(4));                   		
				}
			}
		});
	}
	
	/**
	 * Rows for type 2. They hold three print flags, point rounding, and an amount under the
	 * VALUE_100_POINTS label kept in Amount with amount decimals. They also hold ten fields,
	 * AllRate and RATE_1 to RATE_9, all with decimal count 0 and a 10-wide display.
	 */
	private void CreatePointsOptions() 
	{
		LinearLayout GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM));
		
		final CheckBox Box1= new ExtCheckBox(this);      
	 	Box1.setChecked(CustPGM.PrintNewPointValue());
	 	Box1.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_NEW_POINTS));
	  	Box1.setTextColor(0xff000000);
	    GuideLayout.addView(Box1,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
		Box1.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{	
				// Each of the three boxes stores its own flag on click and marks the record
				// changed.
				CustPGM.SetPrintNewPointValue(Box1.isChecked());
				IsChanged=true;
			}
		});
		
		GuideLayout=AddNextLine(null);
		final CheckBox Box2= new ExtCheckBox(this);      
	 	Box2.setChecked(CustPGM.PrintTotalPointValue());
	 	Box2.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ALL_POINTS));
	  	Box2.setTextColor(0xff000000);
	    GuideLayout.addView(Box2,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
		Box2.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{	
				CustPGM.SetPrintTotalPointValue(Box2.isChecked());
				IsChanged=true;
			}
		});
		
		GuideLayout=AddNextLine(null);   
		final CheckBox Box3= new ExtCheckBox(this);      
	 	Box3.setChecked(CustPGM.IsNoTenderAmount());
	 	Box3.setText(SysMsg.GetPGMText(SysMsg.PGM_ACCKEY_NO_TENDER_AMOUNT));
	  	Box3.setTextColor(0xff000000);
	    GuideLayout.addView(Box3,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
		Box3.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{	
				CustPGM.SetNoTenderAmount(Box3.isChecked());
				IsChanged=true; 
			}
		});
		
		GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_POINTS_ROUND));
		
		List<String> Layout=new ArrayList<String>();
		
		final Spinner RoundSpinner = new Spinner(this);
		GuideLayout.addView(RoundSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,LayoutParams.MATCH_PARENT));
	
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_TAX_ROUND_UP));
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_TAX_ROUND_CUT));

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, Layout);					
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		RoundSpinner.setAdapter(dataAdapter);	
		// Preselects the stored rounding mode. Positions 0 to 2 are the NOLINK, round-up and cut
		// entries.
		RoundSpinner.setSelection(CustPGM.GetPointRounding());
		RoundSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
        {
			boolean IsAutoSelect=true;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) 
            {
		    	if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()) 
        			((TextView) view).setTextSize(25);
 				// The position is stored on every callback, including the initial one, so the
 				// value is written back unchanged when the form opens. Only later callbacks mark
 				// the record changed.
 				CustPGM.SetPointRounding(pos); 				
 				if(!IsAutoSelect)
 					IsChanged=true;	 				
 				IsAutoSelect=false;  				
            }
        	 @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });	
		
		GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_VALUE_100_POINTS));
		
		final EditText Entry_Input = new ExtEditText(this);
		Entry_Input.setMaxLines(1);
		Entry_Input.setMaxWidth(ScreenPos.EditViewSize);
		Entry_Input.setWidth(ScreenPos.EditViewSize);
		Entry_Input.setMaxEms(10);
		Entry_Input.setTypeface(Typeface.MONOSPACE); 
		Entry_Input.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);
		// Amount uses the amount decimal count, unlike the point fields below.
		CustData.Amount.SetDpCt(EBCD.GetAmtDpCt());
		Entry_Input.setText(CustData.Amount.toFormatedString(10)); 		
		Entry_Input.setInputType(InputType.TYPE_CLASS_NUMBER);
		Entry_Input.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		GuideLayout.addView(Entry_Input, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));	

		Entry_Input.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasfocus) 
			{
				if (hasfocus) 
				{
					// Wide fields allow 7 typed characters, and 8 once the field shows its
					// formatted value.
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(7);
					Entry_Input.setFilters(FilterArray); 
					IsChanged=true;
				}
				else 
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	            	imm.hideSoftInputFromWindow(Entry_Input.getWindowToken(), 0); 
	            	// Parses the typed amount, re-applies the amount decimal count and redisplays
	            	// it 10 wide.
	            	CustData.Amount.fromFormatedString(Entry_Input.getText().toString().getBytes());
                	CustData.Amount.SetDpCt(EBCD.GetAmtDpCt());
                	InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(8);
			 		Entry_Input.setFilters(FilterArray);
			 		Entry_Input.setText(CustData.Amount.toFormatedString(10)); 							
				}
			}
		});
		
		GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_POINTS_ALL_ITEMS));
									
		final EditText Entry1_Input = new ExtEditText(this);
		Entry1_Input.setMaxLines(1);
		Entry1_Input.setMaxWidth(ScreenPos.EditViewSize);
		Entry1_Input.setWidth(ScreenPos.EditViewSize);
		Entry1_Input.setMaxEms(10);
		Entry1_Input.setTypeface(Typeface.MONOSPACE); 
		Entry1_Input.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);
		// Decimal count 0 here, whereas the discount form gives the same AllRate field the amount
		// decimal count. The count is set before formatting and again after each parse.
		CustData.AllRate.SetDpCt(0);
		Entry1_Input.setText(CustData.AllRate.toFormatedString(10));  	
		Entry1_Input.setInputType(InputType.TYPE_CLASS_NUMBER);
		Entry1_Input.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);	
		GuideLayout.addView(Entry1_Input, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));

		Entry1_Input.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasfocus) 
			{
				if (hasfocus) 
				{
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(7);
					Entry1_Input.setFilters(FilterArray);  
					IsChanged=true;
				}
				else 
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	            	imm.hideSoftInputFromWindow(Entry1_Input.getWindowToken(), 0); 
	            	// Commits AllRate. The decimal count is reset to 0 after parsing so that the
	            	// redisplay and the saved value use whole points.
	            	CustData.AllRate.fromFormatedString(Entry1_Input.getText().toString().getBytes());
	            	CustData.AllRate.SetDpCt(0);
                	InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(8);
					Entry1_Input.setFilters(FilterArray);
            		Entry1_Input.setText(CustData.AllRate.toFormatedString(10));                   		
				}
			}
		});
		
		GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_POINTS_SIST_1));
								
		final EditText Entry2_Input = new ExtEditText(this);
		Entry2_Input.setMaxLines(1);
		Entry2_Input.setMaxWidth(ScreenPos.EditViewSize);
		Entry2_Input.setWidth(ScreenPos.EditViewSize);
		Entry2_Input.setMaxEms(10);
		Entry2_Input.setTypeface(Typeface.MONOSPACE); 
		Entry2_Input.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);	
		// RATE_1 to RATE_9 follow the same EntryN to RATE_(N-1) pairing as the discount form, now
		// with decimal count 0.
		CustData.RATE_1.SetDpCt(0);
		Entry2_Input.setText(CustData.RATE_1.toFormatedString(10));
 		Entry2_Input.setInputType(InputType.TYPE_CLASS_NUMBER);
		Entry2_Input.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);		
		GuideLayout.addView(Entry2_Input, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));

		Entry2_Input.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasfocus) 
			{
				if (hasfocus) 
				{
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(7);
					Entry2_Input.setFilters(FilterArray); 
					IsChanged=true;
				}
				else 
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	            	imm.hideSoftInputFromWindow(Entry2_Input.getWindowToken(), 0); 
	            	// Commits RATE_1.
	            	CustData.RATE_1.fromFormatedString(Entry2_Input.getText().toString().getBytes());
	            	CustData.RATE_1.SetDpCt(0);
                	InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(8);
					Entry2_Input.setFilters(FilterArray);
                	Entry2_Input.setText(CustData.RATE_1.toFormatedString(10));                  		
				}
			}
		});
		
		GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_POINTS_SIST_2));
					
		final EditText Entry3_Input = new ExtEditText(this);
		Entry3_Input.setMaxLines(1);
		Entry3_Input.setMaxWidth(ScreenPos.EditViewSize);
		Entry3_Input.setWidth(ScreenPos.EditViewSize);
		Entry3_Input.setMaxEms(10);
		Entry3_Input.setTypeface(Typeface.MONOSPACE); 
		Entry3_Input.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);	
		// RATE_2, under the points SIST_2 label.
		CustData.RATE_2.SetDpCt(0);
		Entry3_Input.setText(CustData.RATE_2.toFormatedString(10));
		Entry3_Input.setInputType(InputType.TYPE_CLASS_NUMBER);
		Entry3_Input.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);					
		GuideLayout.addView(Entry3_Input, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
				
		Entry3_Input.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasfocus) 
			{
				if (hasfocus) 
				{
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(7);
					Entry3_Input.setFilters(FilterArray); 
					IsChanged=true;
				}
				else 
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	            	imm.hideSoftInputFromWindow(Entry3_Input.getWindowToken(), 0); 
	            	// Commits RATE_2.
	            	CustData.RATE_2.fromFormatedString(Entry3_Input.getText().toString().getBytes());
	            	CustData.RATE_2.SetDpCt(0);
                	InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(8);
					Entry3_Input.setFilters(FilterArray);
                	Entry3_Input.setText(CustData.RATE_2.toFormatedString(10));                  		
				}
			}
		});
		
		GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_POINTS_SIST_3));
									
		final EditText Entry4_Input = new ExtEditText(this);
		Entry4_Input.setMaxLines(1);
		Entry4_Input.setMaxWidth(ScreenPos.EditViewSize);
		Entry4_Input.setWidth(ScreenPos.EditViewSize);
		Entry4_Input.setMaxEms(10);
		Entry4_Input.setTypeface(Typeface.MONOSPACE); 
		Entry4_Input.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);	
		// RATE_3, under the points SIST_3 label.
		CustData.RATE_3.SetDpCt(0);
		Entry4_Input.setText(CustData.RATE_3.toFormatedString(10));
		Entry4_Input.setInputType(InputType.TYPE_CLASS_NUMBER);
		Entry4_Input.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);					
		GuideLayout.addView(Entry4_Input, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
				
		Entry4_Input.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasfocus) 
			{
				if (hasfocus) 
				{
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(7);
					Entry4_Input.setFilters(FilterArray); 
					IsChanged=true;
				}
				else 
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	            	imm.hideSoftInputFromWindow(Entry4_Input.getWindowToken(), 0); 
	            	// Commits RATE_3.
	            	CustData.RATE_3.fromFormatedString(Entry4_Input.getText().toString().getBytes());
	            	CustData.RATE_3.SetDpCt(0);
                	InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(8);
					Entry4_Input.setFilters(FilterArray);
                	Entry4_Input.setText(CustData.RATE_3.toFormatedString(10));                    		
				}
			}
		});
		
		GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_POINTS_SIST_4));
									
		final EditText Entry5_Input = new ExtEditText(this);
		Entry5_Input.setMaxLines(1);
		Entry5_Input.setMaxWidth(ScreenPos.EditViewSize);
		Entry5_Input.setWidth(ScreenPos.EditViewSize);
		Entry5_Input.setMaxEms(10);
		Entry5_Input.setTypeface(Typeface.MONOSPACE); 
		Entry5_Input.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);	
		// RATE_4, under the points SIST_4 label.
		CustData.RATE_4.SetDpCt(0);
		Entry5_Input.setText(CustData.RATE_4.toFormatedString(10));
		Entry5_Input.setInputType(InputType.TYPE_CLASS_NUMBER);
		Entry5_Input.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);					
		GuideLayout.addView(Entry5_Input, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
				
		Entry5_Input.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasfocus) 
			{
				if (hasfocus) 
				{
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(7);
					Entry5_Input.setFilters(FilterArray); 
					IsChanged=true;
				}
				else 
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	            	imm.hideSoftInputFromWindow(Entry5_Input.getWindowToken(), 0); 
	            	// Commits RATE_4.
	            	CustData.RATE_4.fromFormatedString(Entry5_Input.getText().toString().getBytes());
	            	CustData.RATE_4.SetDpCt(0);
                	InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(8);
					Entry5_Input.setFilters(FilterArray);
                	Entry5_Input.setText(CustData.RATE_4.toFormatedString(10));                  		
				}
			}
		});
		
		GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_POINTS_SIST_5));
									
		final EditText Entry6_Input = new ExtEditText(this);
		Entry6_Input.setMaxLines(1);
		Entry6_Input.setMaxWidth(ScreenPos.EditViewSize);
		Entry6_Input.setWidth(ScreenPos.EditViewSize);
		Entry6_Input.setMaxEms(10);
		Entry6_Input.setTypeface(Typeface.MONOSPACE); 
		Entry6_Input.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);	
		// RATE_5, under the points SIST_5 label.
		CustData.RATE_5.SetDpCt(0);
		Entry6_Input.setText(CustData.RATE_5.toFormatedString(10));
		Entry6_Input.setInputType(InputType.TYPE_CLASS_NUMBER);
		Entry6_Input.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);					
		GuideLayout.addView(Entry6_Input, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
		Entry6_Input.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasfocus) 
			{
				if (hasfocus) 
				{
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(7);
					Entry6_Input.setFilters(FilterArray); 
					IsChanged=true;
				}
				else 
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	            	imm.hideSoftInputFromWindow(Entry6_Input.getWindowToken(), 0); 
	            	// Commits RATE_5.
	            	CustData.RATE_5.fromFormatedString(Entry6_Input.getText().toString().getBytes());
	            	CustData.RATE_5.SetDpCt(0);
                	InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(8);
					Entry6_Input.setFilters(FilterArray);
                	Entry6_Input.setText(CustData.RATE_5.toFormatedString(10));                  		
				}
			}
		});
		
		GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_POINTS_SIST_6));
									
		final EditText Entry7_Input = new ExtEditText(this);
		Entry7_Input.setMaxLines(1);
		Entry7_Input.setMaxWidth(ScreenPos.EditViewSize);
		Entry7_Input.setWidth(ScreenPos.EditViewSize);
		Entry7_Input.setMaxEms(10);
		Entry7_Input.setTypeface(Typeface.MONOSPACE); 
		Entry7_Input.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);	
		// RATE_6, under the points SIST_6 label.
		CustData.RATE_6.SetDpCt(0);
		Entry7_Input.setText(CustData.RATE_6.toFormatedString(10));
		Entry7_Input.setInputType(InputType.TYPE_CLASS_NUMBER);
		Entry7_Input.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);					
		GuideLayout.addView(Entry7_Input, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
		
		Entry7_Input.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasfocus) 
			{
				if (hasfocus) 
				{
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(7);
					Entry7_Input.setFilters(FilterArray); 
					IsChanged=true;
				}
				else 
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	            	imm.hideSoftInputFromWindow(Entry7_Input.getWindowToken(), 0); 
	            	// Commits RATE_6.
	            	CustData.RATE_6.fromFormatedString(Entry7_Input.getText().toString().getBytes());
	            	CustData.RATE_6.SetDpCt(0);
                	InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(8);
					Entry7_Input.setFilters(FilterArray);
                	Entry7_Input.setText(CustData.RATE_6.toFormatedString(10));                  		
				}
			}
		});
		
		GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_POINTS_SIST_7));
									
		final EditText Entry8_Input = new ExtEditText(this);
		Entry8_Input.setMaxLines(1);
		Entry8_Input.setMaxWidth(ScreenPos.EditViewSize);
		Entry8_Input.setWidth(ScreenPos.EditViewSize);
		Entry8_Input.setMaxEms(10);
		Entry8_Input.setTypeface(Typeface.MONOSPACE); 
		Entry8_Input.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);	
		// RATE_7, under the points SIST_7 label.
		CustData.RATE_7.SetDpCt(0);
		Entry8_Input.setText(CustData.RATE_7.toFormatedString(10));
		Entry8_Input.setInputType(InputType.TYPE_CLASS_NUMBER);
		Entry8_Input.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);					
		GuideLayout.addView(Entry8_Input, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
		
		Entry8_Input.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasfocus) 
			{
				if (hasfocus) 
				{
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(7);
					Entry8_Input.setFilters(FilterArray); 
					IsChanged=true;
				}
				else 
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	            	imm.hideSoftInputFromWindow(Entry8_Input.getWindowToken(), 0); 
	            	// Commits RATE_7.
	            	CustData.RATE_7.fromFormatedString(Entry8_Input.getText().toString().getBytes());
	            	CustData.RATE_7.SetDpCt(0);
                	InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(8);
					Entry8_Input.setFilters(FilterArray);
                	Entry8_Input.setText(CustData.RATE_7.toFormatedString(10));                   		
				}
			}
		});
		
		GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_POINTS_SIST_8));
									
		final EditText Entry9_Input = new ExtEditText(this);
		Entry9_Input.setMaxLines(1);
		Entry9_Input.setMaxWidth(ScreenPos.EditViewSize);
		Entry9_Input.setWidth(ScreenPos.EditViewSize);
		Entry9_Input.setMaxEms(10);
		Entry9_Input.setTypeface(Typeface.MONOSPACE); 
		Entry9_Input.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);	
		// RATE_8, under the points SIST_8 label.
		CustData.RATE_8.SetDpCt(0);
		Entry9_Input.setText(CustData.RATE_8.toFormatedString(10));
		Entry9_Input.setInputType(InputType.TYPE_CLASS_NUMBER);
		Entry9_Input.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);										
		GuideLayout.addView(Entry9_Input, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
		Entry9_Input.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasfocus) 
			{
				if (hasfocus) 
				{
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(7);
					Entry9_Input.setFilters(FilterArray); 
					IsChanged=true;
				}
				else 
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	            	imm.hideSoftInputFromWindow(Entry9_Input.getWindowToken(), 0); 
	            	// Commits RATE_8.
	            	CustData.RATE_8.fromFormatedString(Entry9_Input.getText().toString().getBytes());
	            	CustData.RATE_8.SetDpCt(0);
                	InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(8);
					Entry9_Input.setFilters(FilterArray);
                	Entry9_Input.setText(CustData.RATE_8.toFormatedString(10));                  		
				}
			}
		});
		
		GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_POINTS_SIST_9));
									
		final EditText Entry10_Input = new ExtEditText(this);
		Entry10_Input.setMaxLines(1);
		Entry10_Input.setMaxWidth(ScreenPos.EditViewSize);
		Entry10_Input.setWidth(ScreenPos.EditViewSize);
		Entry10_Input.setMaxEms(10);
		Entry10_Input.setTypeface(Typeface.MONOSPACE); 
		Entry10_Input.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);	
		// RATE_9 is the last point rate, under the points SIST_9 label.
		CustData.RATE_9.SetDpCt(0);
		Entry10_Input.setText(CustData.RATE_9.toFormatedString(10));
		Entry10_Input.setInputType(InputType.TYPE_CLASS_NUMBER);
		Entry10_Input.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);						
		GuideLayout.addView(Entry10_Input, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
				
		Entry10_Input.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasfocus) 
			{
				if (hasfocus) 
				{
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(7);
					Entry10_Input.setFilters(FilterArray); 
					IsChanged=true;
				}
				else 
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	            	imm.hideSoftInputFromWindow(Entry10_Input.getWindowToken(), 0); 
	            	// Commits RATE_9, the final field of the points form.
	            	CustData.RATE_9.fromFormatedString(Entry10_Input.getText().toString().getBytes());
	            	CustData.RATE_9.SetDpCt(0);
                	InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(8);
				 	Entry10_Input.setFilters(FilterArray);
                	Entry10_Input.setText(CustData.RATE_9.toFormatedString(10));                   		
				}
			}
		});
	}
	

	/**
	 * Rows for type 3. A spinner lists the nine price levels, where position p stores level p+1,
	 * and a checkbox stores the flag shown under the SCHOWALLITEMS label.
	 */
	private void CreatePriceShiftOptions() 
	{
		LinearLayout GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_PRCSFT_CHANGE));
		List<String> Layout=new ArrayList<String>();
		
		final Spinner RoundSpinner = new Spinner(this);
		GuideLayout.addView(RoundSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,LayoutParams.MATCH_PARENT));

		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_PRICE_1));
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_PRICE_2));
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_PRICE_3));
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_PRICE_4));
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_PRICE_5));
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_PRICE_6));
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_PRICE_7));
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_PRICE_8));	
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_PRICE_9));	
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, Layout);					
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		RoundSpinner.setAdapter(dataAdapter);	
		
		// A stored level of 0 has no entry of its own and shows as PRICE_1. For example, a stored
		// 3 selects position 2.
		if(CustPGM.GetPrcSftLvl()>0) RoundSpinner.setSelection(CustPGM.GetPrcSftLvl()-1);
		else RoundSpinner.setSelection(0);
		RoundSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
        {
			boolean IsAutoSelect=true;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) 
            {
		    	if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()) 
        			((TextView) view).setTextSize(25);
 				// This also runs on the initial callback, so a stored 0 is saved as 1 once the
 				// form opens, while a stored level of 1 to 9 is written back unchanged.
 				CustPGM.SetPrcSftLvl(pos+1); 			
 				if(!IsAutoSelect)
 					IsChanged=true;	  				
 				IsAutoSelect=false;  				
            }
        	 @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });	
		
		GuideLayout=AddNextLine(null);	
		final CheckBox CheckBox1=new ExtCheckBox(this);         
		CheckBox1.setChecked(CustPGM.IsOnlyPriceSftItems());	
		CheckBox1.setText(SysMsg.GetPGMText(SysMsg.PGM_SCHOWALLITEMS)); 
		CheckBox1.setTextColor(0xff000000);
		GuideLayout.addView(CheckBox1, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
		CheckBox1.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{	
				// Stores the box state on click and marks the record changed.
				CustPGM.SetOnlyPriceSftItems(CheckBox1.isChecked());
				IsChanged=true;
			}
		});
	}
	
	/**
	 * Rows for type 4. Two print flags reuse the same CustPGM getters and setters as the points
	 * form, and a Legic option is added below when the reader type is 2.
	 */
	private void CreatePrePaidOptions() 
	{
		LinearLayout GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM));
		
		final CheckBox Box1= new ExtCheckBox(this);      
	 	Box1.setChecked(CustPGM.PrintNewPointValue());
	 	Box1.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_PREPAID_NEW_VALUE));
	  	Box1.setTextColor(0xff000000);
	    GuideLayout.addView(Box1,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
		Box1.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{	
				// Uses the same flag as the points form's new-value box.
				CustPGM.SetPrintNewPointValue(Box1.isChecked());
				IsChanged=true;
			}
		});
		
		GuideLayout=AddNextLine(null);
		final CheckBox Box2= new ExtCheckBox(this);      
	 	Box2.setChecked(CustPGM.PrintTotalPointValue());
	 	Box2.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_PREPAID_ALL_VALUE));
	  	Box2.setTextColor(0xff000000);
	    GuideLayout.addView(Box2,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
		Box2.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{	
				CustPGM.SetPrintTotalPointValue(Box2.isChecked());
				IsChanged=true;
			}
		});
		
		// card reader type 2 is the Legic reader
		if(CustPGM.GetCardReaderType()==2)
		{
			GuideLayout=AddNextLine(null);   
			final CheckBox Box3= new ExtCheckBox(this);      
		 	Box3.setChecked(CustPGM.UseLegicPrcSft());
		 	Box3.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_PREPAID_LEGIC));
		  	Box3.setTextColor(0xff000000);
		    GuideLayout.addView(Box3,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
			Box3.setOnClickListener(new OnClickListener() 
			{
				public void onClick(View v) 
				{	
					// Stores the Legic option on click. The box exists only while reader type 2 is
					// selected, and a reader change rebuilds the form.
					CustPGM.SetLegicPrcSft(Box3.isChecked());
					IsChanged=true;
				}
			});
		}
	}
	
	/**
	 * Rows for type 5. They hold a print flag, an amount in Amount, a department link, a
	 * whole-number value in AllRate and nine bonus item flags.
	 */
	private void CreateBonusCardOptions() 
	{
		LinearLayout GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM));
		
		final CheckBox Box1= new ExtCheckBox(this);      
	 	Box1.setChecked(CustPGM.PrintNewPointValue());
	 	Box1.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ALL_POINTS));
	  	Box1.setTextColor(0xff000000);
	    GuideLayout.addView(Box1,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
		Box1.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{	
				CustPGM.SetPrintNewPointValue(Box1.isChecked());
				IsChanged=true;
			}
		});
		
		GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_BONUS_VALUE));
		
		final EditText Entry1_Input = new ExtEditText(this);
		Entry1_Input.setMaxLines(1);
		Entry1_Input.setMaxWidth(ScreenPos.EditViewSize);
		Entry1_Input.setWidth(ScreenPos.EditViewSize);
		Entry1_Input.setMaxEms(10);
		Entry1_Input.setTypeface(Typeface.MONOSPACE); 
		Entry1_Input.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);
		// Amount uses the amount decimal count and the same 7 and 8 character limits as the points
		// form's amount.
		CustData.Amount.SetDpCt(EBCD.GetAmtDpCt());
		Entry1_Input.setText(CustData.Amount.toFormatedString(10)); 		
		Entry1_Input.setInputType(InputType.TYPE_CLASS_NUMBER);
		Entry1_Input.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		GuideLayout.addView(Entry1_Input, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));	

		Entry1_Input.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasfocus) 
			{
				if (hasfocus) 
				{
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(7);
					Entry1_Input.setFilters(FilterArray); 
					IsChanged=true;
				}
				else 
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	            	imm.hideSoftInputFromWindow(Entry1_Input.getWindowToken(), 0); 
	            	// Parses, restores the decimal count and redisplays the amount 10 wide.
	            	CustData.Amount.fromFormatedString(Entry1_Input.getText().toString().getBytes());
                	CustData.Amount.SetDpCt(EBCD.GetAmtDpCt());
                	InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(8);
					Entry1_Input.setFilters(FilterArray);
					Entry1_Input.setText(CustData.Amount.toFormatedString(10)); 							
				}
			}
		});
		
		GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_BONUS_DEPARTMENT));
		
		final Spinner DeptLinkSpinner = new Spinner(this);
		GuideLayout.addView(DeptLinkSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,LayoutParams.MATCH_PARENT));
	
		// Department names with a NOLINK entry inserted at position 0, so positions 1 and up are
		// departments.
		List<String> Layout=new DepartmentDB().GetAllDepartment();		
		Layout.add(0,SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, Layout);					
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		DeptLinkSpinner.setAdapter(dataAdapter);	

		// Selects the first department whose trimmed name matches DeptLink, ignoring case. With no
		// match the spinner stays at position 0.
		String DeptLink=CustData.DeptLink.trim();
		for(int i=1;i<Layout.size();i++)
		{
			if(Layout.get(i).trim().equalsIgnoreCase(DeptLink))
			{
				DeptLinkSpinner.setSelection(i);
				break;
			}
		}
		 
		DeptLinkSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
        { 
			boolean IsAutoSelect=true;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) 
            {
		    	if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()) 
        			((TextView) view).setTextSize(25);
            	// Position 0 stores a single space as DeptLink, and any other position stores that
            	// department's text. The initial callback writes as well, so an unmatched link
            	// becomes a space as soon as the form opens.
            	if(DeptLinkSpinner.getSelectedItemId()>0)
            		CustData.DeptLink = DeptLinkSpinner.getSelectedItem().toString(); 
            	else CustData.DeptLink=" ";

 				if(!IsAutoSelect)
					IsChanged=true;	 		 				
 				IsAutoSelect=false;  				
            }
        	 @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });	
		
		GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_BONUS_POINTS));
									
		final EditText Entry2_Input = new ExtEditText(this);
		Entry2_Input.setMaxLines(1);
		Entry2_Input.setMaxWidth(ScreenPos.EditViewSize);
		Entry2_Input.setWidth(ScreenPos.EditViewSize);
		Entry2_Input.setMaxEms(10);
		Entry2_Input.setTypeface(Typeface.MONOSPACE); 
		Entry2_Input.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);	
		// Decimal count 0, as for the points form, because AllRate holds whole points here.
		CustData.AllRate.SetDpCt(0);
		Entry2_Input.setText(CustData.AllRate.toFormatedString(10));  	
		Entry2_Input.setInputType(InputType.TYPE_CLASS_NUMBER);
		Entry2_Input.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);	
		GuideLayout.addView(Entry2_Input, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));

		Entry2_Input.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasfocus) 
			{
				if (hasfocus) 
				{
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(7);
					Entry2_Input.setFilters(FilterArray); 
					IsChanged=true;
				}
				else 
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	            	imm.hideSoftInputFromWindow(Entry2_Input.getWindowToken(), 0); 
	            	// Commits AllRate with decimal count 0 and redisplays it.
	            	CustData.AllRate.fromFormatedString(Entry2_Input.getText().toString().getBytes());
	            	CustData.AllRate.SetDpCt(0);
	            	InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(8);
					Entry2_Input.setFilters(FilterArray);
                	Entry2_Input.setText(CustData.AllRate.toFormatedString(10));                 		
				}
			}
		});
		
		// On small displays each bonus item checkbox is 100 px narrower.
		int WidthSize = ScreenPos.CHECKBOXWIDTHSIZE;
		if(ModelSupport.getInstance().IsSmallDisplayHardware()) WidthSize=ScreenPos.CHECKBOXWIDTHSIZE-100;
		
		GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_BOUNS_SIST));
		
		final CheckBox CommissionItem_1 =new ExtCheckBox(this);                
		// Item numbers passed to IsBounusItem and SetBounusItem run from 1 to 9, matching the
		// SELECTIVEITEM label numbers.
		CommissionItem_1.setChecked(CustPGM.IsBounusItem(1));
		CommissionItem_1.setTextColor(0xff000000);
		CommissionItem_1.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM1)); 
		GuideLayout.addView(CommissionItem_1, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
		
		CommissionItem_1.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{	
				CustPGM.SetBounusItem(1,CommissionItem_1.isChecked());
				IsChanged=true;
			}
		});
		
		final CheckBox CommissionItem_2 =new ExtCheckBox(this);                 
		CommissionItem_2.setChecked(CustPGM.IsBounusItem(2));
		CommissionItem_2.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM2)); 
		CommissionItem_2.setTextColor(0xff000000);
		GuideLayout.addView(CommissionItem_2, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
		CommissionItem_2.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{	
				CustPGM.SetBounusItem(2,CommissionItem_2.isChecked());
				IsChanged=true;
			}
		});
		
		// Row breaks depend on MainActivity.IsMobile. Mobile gives the rows 1-2, 3-4, 5-6, 7-8 and
		// 9; otherwise the rows are 1-3, 4-6 and 7-9. Moving one of these conditional breaks
		// shifts every later box.
		if(MainActivity.IsMobile) GuideLayout=AddNextLine(null,0xff000000);   
		
		final CheckBox CommissionItem_3 =new ExtCheckBox(this);                     
		CommissionItem_3.setChecked(CustPGM.IsBounusItem(3));
		CommissionItem_3.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM3)); 
		CommissionItem_3.setTextColor(0xff000000);
		GuideLayout.addView(CommissionItem_3, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
		CommissionItem_3.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{	
				CustPGM.SetBounusItem(3,CommissionItem_3.isChecked());
				IsChanged=true;
			}
		});
		// Break after item 3 on non-mobile layouts only.
		if(!MainActivity.IsMobile) GuideLayout=AddNextLine(null,0xff000000);   
		
		final CheckBox CommissionItem_4 =new ExtCheckBox(this);                
		CommissionItem_4.setChecked(CustPGM.IsBounusItem(4));
		CommissionItem_4.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM4)); 
		CommissionItem_4.setTextColor(0xff000000);
		GuideLayout.addView(CommissionItem_4, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
		CommissionItem_4.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{	
				CustPGM.SetBounusItem(4,CommissionItem_4.isChecked());
				IsChanged=true;
			}
		});
		
		// Break after item 4 on mobile layouts only.
		if(MainActivity.IsMobile) GuideLayout=AddNextLine(null,0xff000000);										
		final CheckBox CommissionItem_5 =new ExtCheckBox(this);               
		CommissionItem_5.setChecked(CustPGM.IsBounusItem(5));
		CommissionItem_5.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM5)); 
		CommissionItem_5.setTextColor(0xff000000);
		GuideLayout.addView(CommissionItem_5, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
		CommissionItem_5.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{	
				CustPGM.SetBounusItem(5,CommissionItem_5.isChecked());
				IsChanged=true;
			}
		});
		
		final CheckBox CommissionItem_6 =new ExtCheckBox(this);               
		CommissionItem_6.setChecked(CustPGM.IsBounusItem(6));
		CommissionItem_6.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM6)); 
		CommissionItem_6.setTextColor(0xff000000);
		GuideLayout.addView(CommissionItem_6, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
		CommissionItem_6.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{	
				CustPGM.SetBounusItem(6,CommissionItem_6.isChecked());
				IsChanged=true;
			}
		});
						
		// Break before item 7 on both layouts.
		GuideLayout=AddNextLine(null,0xff000000);									
		final CheckBox CommissionItem_7 =new ExtCheckBox(this);                
		CommissionItem_7.setChecked(CustPGM.IsBounusItem(7));
		CommissionItem_7.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM7)); 
		CommissionItem_7.setTextColor(0xff000000);
		GuideLayout.addView(CommissionItem_7, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
		CommissionItem_7.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{	
				CustPGM.SetBounusItem(7,CommissionItem_7.isChecked());
				IsChanged=true;
			}
		});
		
		final CheckBox CommissionItem_8 =new ExtCheckBox(this);                      
		CommissionItem_8.setChecked(CustPGM.IsBounusItem(8));
		CommissionItem_8.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM8)); 
		CommissionItem_8.setTextColor(0xff000000);
		GuideLayout.addView(CommissionItem_8, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
		CommissionItem_8.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{	
				CustPGM.SetBounusItem(8,CommissionItem_8.isChecked());
				IsChanged=true;
			}
		});
		
		// On mobile, item 9 gets a row of its own.
		if(MainActivity.IsMobile) GuideLayout=AddNextLine(null,0xff000000);									
		final CheckBox CommissionItem_9 =new ExtCheckBox(this);                       
		CommissionItem_9.setChecked(CustPGM.IsBounusItem(9));
		CommissionItem_9.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM9)); 
		CommissionItem_9.setTextColor(0xff000000);
		GuideLayout.addView(CommissionItem_9, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
		CommissionItem_9.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{	
				CustPGM.SetBounusItem(9,CommissionItem_9.isChecked());
				IsChanged=true;
			}
		});
	}
	

	/**
	 * Toggles a highlight on a label in the scroll area. The previously highlighted view goes back
	 * to dark text on grey, and a second tap on the same view only removes the highlight. Any
	 * other view found in the scroll area turns white on black and is remembered. An id not found
	 * there leaves nothing highlighted.
	 */
	public void onClick(View v) 
	{
		PGMErrorGuide.ClearError();
		
		if(LastTouchPos!=0)
		{
			TextView LastView=(TextView)ScrollViewLayout.findViewById(LastTouchPos);
			if(LastView!=null) 
			{
				LastView.setBackgroundColor(0xffd3d3d3);
				LastView.setTextColor(0xff000000);
			}
			// Tapping the highlighted view again acts as deselect and stops here.
			if(LastTouchPos==v.getId())
			{
				LastTouchPos=0;
				return;
			}
			else LastTouchPos=0;
		}
		TextView TouchView=(TextView)ScrollViewLayout.findViewById(v.getId());
		if(TouchView!=null)
		{
			TouchView.setBackgroundColor(0xff000000);
			TouchView.setTextColor(0xffffffff);
			LastTouchPos=v.getId(); 
		}
	}
	
	/**
	 * Each key press is passed to ScannerDriver before the default handling runs.
	 */
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		ScannerDriver.StartKeyToScanCode(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The matching key release is passed on in the same way.
	 */
	public boolean onKeyUp(int keyCode,KeyEvent event)
	{
		ScannerDriver.AddKeyToScanCode(keyCode, event);
		return super.onKeyUp(keyCode,event);
	} 

  	/**
  	 * Scanned codes, Dallas keys and NFC ids are refused on this screen with ERR_WRONGMODE.
  	 */
  	public int  ExecuteScanner(String EANCode) 	  { return ErrorNo.ERR_WRONGMODE; }
	public int  ExecuteDallasKey(String DallasID) { return ErrorNo.ERR_WRONGMODE; }
  	public int  ExecuteNFCKey(String NFCID)    	  { return ErrorNo.ERR_WRONGMODE; } 
  	/**
  	 * Give the responder's callers this activity and its root layout.
  	 */
  	public Context GetMainContext()			      { return this; }
	public RelativeLayout GetMainLayout()	      { return MainLayout; }	
	/**
	 * The Del and Break buttons return 0 and take no action on this screen.
	 */
	public int ExecuteDelButton()                 { return 0; }
	public int ExecuteBreakButton()               { return 0; }
}
