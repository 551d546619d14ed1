/*
 * Runs an Android screen for editing one customer record, with its values held in the shared
 * PGMData object. onCreate loads the record named by the intent extras, or starts a new one with
 * the passed number, then builds a scrollable form and a row of seven buttons. Each form field
 * writes its value back into PGMData when it loses focus or gets the IME done action, and SaveItem
 * journals the change before updating or inserting the database row. Previous, Next and New save
 * first, then rebuild the form from a list of customers sorted by number, using SortRecNo as the
 * position in that list. The activity registers itself with DevicePGMTable as the RspFunc
 * receiver, so scanner codes and the delete and break callbacks come back here, while IsChanged
 * and IsNewItem decide the cancel prompt and the result code.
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
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.customer.CustomerCard;
import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.database.customer.CustomerDB.CustomerData;
import de.gartemex.android.cashreg.database.customer.CustomerGroupDB;
import de.gartemex.android.cashreg.device.ScannerDriver;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.library.ScanCodeLib;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.pgm.journal.CustomerJournal;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;


public class CustomerSetting extends PGMDisplay implements RspFunc
{
	/**
	 * Serves two purposes: the button row is split into seven equal slots, and CreatePGMEntry
	 * builds seven name/address rows with indices 0 to 6.
	 */
	private final int MaxKeys = 7;
	/**
	 * Kept as a field so ExecuteScanner can write a scanned number into the visible field.
	 */
	EditText CustNumberInput;
	/**
	 * Set when the number, title, name/address or telephone field gains focus, or when the user
	 * changes the group spinner; Cancel reads and clears it.
	 */
	private boolean IsChanged = false;
	/**
	 * Also chooses the result code on Save: RESULT_FIRST_USER when true, RESULT_CANCELED when
	 * false.
	 */
	private boolean IsNewItem = true;										// True = New PGM, otherwise False
	/**
	 * Index into the list from GetSortedCustomerByNumber(true). onCreate sets it to DBRecNo-1, so
	 * a record loaded with DBRecNo 5 starts navigation at list index 4.
	 */
	private int SortRecNo = 0;
	/**
	 * The New button parses this as an int and counts up from it. A non-numeric value makes New
	 * report ERR_RNDCODE_FORMAT.
	 */
	private String CustomerCode = new String();
	private ErrorGuide PGMErrorGuide;
	/**
	 * Working copy that every input writes into and SaveItem stores. Navigation and number lookups
	 * replace it or copy into it, and the form is then rebuilt from it.
	 */
	CustomerData PGMData = new CustomerData();
	
	  @Override
	  public void onCreate(Bundle savedInstanceState)
	  {
		super.onCreate(savedInstanceState);
	    // requestWindowFeature has to run before setContentView, or Android throws.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    setContentView(de.gartemex.android.cashreg.R.layout.main);
	     
	    MainLayout = (RelativeLayout) findViewById(de.gartemex.android.cashreg.R.id.MainScreen);
	    MainLayout.setBackgroundColor(0xFFD3D3D3);
	    PGMErrorGuide = new ErrorGuide(this,MainLayout);
	    NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));

	    // With no extras, PGMData keeps its freshly constructed defaults and CustomerCode stays
	    // "0".
	    Bundle extras = getIntent().getExtras();
	    CustomerCode = "0";
	    if (extras != null)
	    {
	    	// For a new customer, "RandomCode" supplies the proposed customer number. A DBRecNo
	    	// greater than 0 means an existing row, which then replaces this data completely.
	    	PGMData.CustNumber = extras.getString("RandomCode");
	    	PGMData.DBRecNo = extras.getInt("DBRecNo");
	    	if (PGMData.DBRecNo > 0)
	    	{
	    		// we have a recno aktive
	    		PGMData = new CustomerDB().GetCustomerByRecNo(PGMData.DBRecNo);
	    		SortRecNo = PGMData.DBRecNo-1;
	    		CustomerCode = PGMData.CustNumber;
	    		IsNewItem = false;
	    	}
	    	else
	    	{
	    		CustomerCode = PGMData.CustNumber;
	    	}
	    }
	    // MyContext is used by the button and field listeners, so it must be set before the Create
	    // calls below.
	    MyContext = this;
	    CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DATA));
	    // The scroll area gets the full height minus the headline and the key line, so the button
	    // row fits underneath it.
	    CreateVerticalScrollArea(DispWidth,DispHeight-ScreenPos.HeadLineSize-ScreenPos.KeyLineSize);
	    CreateKeyButtonArea();
	    CreatePGMEntry();
	    // Registers this activity as the RspFunc receiver, so scanner input and the delete and
	    // break responses reach the Execute methods below.
	    DevicePGMTable.SetResponce(this);
	    // Code for hiding soft navigation bar
	    View decorView = getWindow().getDecorView();
	    decorView.setOnSystemUiVisibilityChangeListener
	            (new View.OnSystemUiVisibilityChangeListener() {
	                @Override
	                public void onSystemUiVisibilityChange(int visibility) {
						// Whenever the system shows the navigation bar again, it is hidden right
						// away.
						if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
							NavigationBar.DoHideSysBar(MyContext, getWindow().getDecorView());
	                    }
	                }
	            });
		// On SDK levels above 30, the window resizes for the soft keyboard so lower fields stay
		// reachable.
		if (Build.VERSION.SDK_INT > 30)
		{
		    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	   	}
  	}
  
	/**
	 * Builds the button row under the scroll area. Each button is placed RIGHT_OF the one before
	 * it through its screen ID, in the chain Cancel, Save, Delete, Previous, Next, New, customer
	 * card, so changing an ID breaks the layout of the next button.
	 */
	private void CreateKeyButtonArea()
	{
		KeyButtonLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams	ScrollAreaLayout = new RelativeLayout.LayoutParams(DispWidth,ScreenPos.KeyLineSize);
		ScrollAreaLayout.addRule(RelativeLayout.BELOW,PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
		ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
		MainLayout.addView(KeyButtonLayout,ScrollAreaLayout);
	//============= Cancel Button ===========
		Button CancelButton = new de.gartemex.android.cashreg.library.ExtButton(this);
		// Integer division gives the slot width. For DispWidth 1280, (1280-24)/7 = 179 pixels per
		// button.
		RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams((DispWidth-24)/MaxKeys,ScreenPos.KeySizeHeigth);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
		ButtonLayout.setMargins(8, 5, 0, 0);
		CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
		CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		KeyButtonLayout.addView(CancelButton,ButtonLayout);
		CancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				new KeyButton(MyContext).DoKeyClick();
				PGMErrorGuide.ClearError();
				// With unsaved changes, the first press only shows ERR_PGMCHANGE and clears the
				// flag, so a second press leaves with RESULT_FIRST_USER and stores nothing.
				if (IsChanged == true)
				{
					IsChanged = false;
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
				}
				else
				{
					Intent intent = new Intent();
					setResult(RESULT_FIRST_USER,intent);
					finish();
				}
			}
		});
	//============= Save Button ===========
		Button SaveButton = new de.gartemex.android.cashreg.library.ExtButton(this);
		RelativeLayout.LayoutParams SaveLayout = new RelativeLayout.LayoutParams((DispWidth-24)/MaxKeys,ScreenPos.KeySizeHeigth);
		SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		SaveLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		SaveLayout.setMargins(8, 5, 0, 0);
		SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
		SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
		KeyButtonLayout.addView(SaveButton,SaveLayout);
		SaveButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				new KeyButton(MyContext).DoKeyClick();
				PGMErrorGuide.ClearError();
				// If SaveItem refuses (empty customer number), the screen stays open with the
				// error shown.
				if (SaveItem() == false)
				{
					return;
				}
				Intent intent = new Intent();
				if (IsNewItem == true)
				{
					setResult(RESULT_FIRST_USER,intent);
				}
				else
				{
					setResult(RESULT_CANCELED,intent);
				}
				finish();
			}
		});
	//============= Delete Button ===========
		Button DeleteButton = new de.gartemex.android.cashreg.library.ExtButton(this);
		RelativeLayout.LayoutParams DeleteLayout = new RelativeLayout.LayoutParams((DispWidth-24)/MaxKeys,ScreenPos.KeySizeHeigth);
		DeleteLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		DeleteLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
		DeleteLayout.setMargins(5, 5, 0, 0);
		DeleteButton.setText(SysMsg.GetPGMText(SysMsg.PGM_DEL));
		DeleteButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
		KeyButtonLayout.addView(DeleteButton,DeleteLayout);
		DeleteButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				new KeyButton(MyContext).DoKeyClick();
				// Only shows a confirmation. The row is deleted later, in ExecuteDelButton.
				PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_DEL_CONFIRM);
			}
		});
	//============= Previous Button ===========
		Button PreviousButton = new de.gartemex.android.cashreg.library.ExtButton(this);
		RelativeLayout.LayoutParams PreviousLayout = new RelativeLayout.LayoutParams((DispWidth-24)/MaxKeys,ScreenPos.KeySizeHeigth);
		PreviousLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		PreviousLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
		PreviousLayout.setMargins(5, 5, 0, 0);
		PreviousButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_PREVIOUS));
		PreviousButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_PREVIOUS_ID));
		if (ModelSupport.getInstance().IsFECSTHardware())
		{
			PreviousButton.setTextSize(20);
		}
		KeyButtonLayout.addView(PreviousButton,PreviousLayout);
		PreviousButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				// The current record is saved before moving. A failed save keeps the current
				// record on screen.
				if (SaveItem() == false)
				{
					return;
				}
				CustomerDB AllCustDB = new CustomerDB();
				List<CustomerData> AllCustData = new ArrayList<CustomerDB.CustomerData>();
				AllCustData = AllCustDB.GetSortedCustomerByNumber(true);
				String CustNumber = new String();

				// Moving back stops at the first entry instead of wrapping: from index 0 it stays
				// at 0. An index beyond a list that has shrunk resets to 0.
				SortRecNo--;
				if (SortRecNo<0)
				{
					SortRecNo= 0;
				}
				if (SortRecNo>=AllCustData.size())
				{
					SortRecNo = 0;
				}
				CustNumber = AllCustData.get(SortRecNo).CustNumber;
				PGMData = AllCustDB.GetCustomerByNumber(CustNumber);
				// The old views are removed before CreatePGMEntry adds a fresh set built from the
				// new PGMData.
				ScrollViewLayout.removeAllViews();
				IsNewItem = false;
				CreatePGMEntry();
			}
		});
	//============= Next Button ===========
		Button NextButton = new de.gartemex.android.cashreg.library.ExtButton(this);
		RelativeLayout.LayoutParams NextLayout = new RelativeLayout.LayoutParams((DispWidth-24)/MaxKeys,ScreenPos.KeySizeHeigth);
		NextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		NextLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_PREVIOUS_ID));
		NextLayout.setMargins(5, 5, 0, 0);
		NextButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_NEXT));
		NextButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEXT_ID));
		if (ModelSupport.getInstance().IsFECSTHardware())
		{
			NextButton.setTextSize(20);
		}
		KeyButtonLayout.addView(NextButton,NextLayout);
		NextButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				new KeyButton(MyContext).DoKeyClick();
				if (SaveItem() == false)
				{
					return;
				}
				CustomerDB AllCustDB = new CustomerDB();
				List<CustomerData> AllCustData = new ArrayList<CustomerDB.CustomerData>();
				AllCustData = AllCustDB.GetSortedCustomerByNumber(true);
				String CustNumber = new String();

				// Moving forward wraps: from the last index of a 10-entry list (9), it goes back
				// to 0.
				SortRecNo++;
				if (SortRecNo>=AllCustData.size())
				{
					SortRecNo = 0;
				}
				CustNumber = AllCustData.get(SortRecNo).CustNumber;
				PGMData = AllCustDB.GetCustomerByNumber(CustNumber);
				ScrollViewLayout.removeAllViews();
				IsNewItem = false;
				CreatePGMEntry();
			}
		});
	//============= New Button ===========
		Button NewButton = new de.gartemex.android.cashreg.library.ExtButton(this);
		RelativeLayout.LayoutParams	 NewLayout = new RelativeLayout.LayoutParams((DispWidth-24)/MaxKeys,ScreenPos.KeySizeHeigth);
		NewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		NewLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEXT_ID));
		NewLayout.setMargins(5, 5, 0, 0);
		NewButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_NEW));
		NewButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
		KeyButtonLayout.addView(NewButton,NewLayout);
		NewButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				new KeyButton(MyContext).DoKeyClick();
				CustomerDB AllCustDB = new CustomerDB();
				List<CustomerData> AllCustData;
				String NewNumber;
				boolean IsNewItemFound = false;

				// The current record is saved first, so its number already counts as taken in the
				// search below.
				if (SaveItem() == false)
				{
					return;
				}
				try
				{
					AllCustData = new ArrayList<CustomerDB.CustomerData>();
					AllCustData = AllCustDB.GetSortedCustomerByNumber(true);
					// Looks for the first number gap after the current list position. With
					// CustomerCode "5", SortRecNo 2 and the entries at indices 3 and 4 being "6"
					// and "8": 6 matches index 3, so the number becomes 7; 7 differs from "8", so
					// "7" is chosen.
					int Number = Integer.valueOf(CustomerCode.trim());
					Number++;
					for (int n=SortRecNo+1;n<AllCustData.size();n++)
					{
						NewNumber = String.valueOf(Number);
						if (NewNumber.compareToIgnoreCase(AllCustData.get(n).CustNumber.trim()) != 0)
						{
							IsNewItemFound = true;
							CustomerCode = NewNumber;
							break;
						}
						Number++;
					}
					// With no gap found, the last (highest sorted) number plus one is used. For a
					// last entry of "8", that gives "9".
					if (IsNewItemFound == false)
					{
						Number = Integer.valueOf(AllCustData.get(AllCustData.size()-1).CustNumber.trim());
						Number++;
						CustomerCode = String.valueOf(Number);
					}
					// Counts up until GetCustomerByNumber returns DBRecNo 0, so the proposed
					// number is not yet stored. This also covers sorted lists whose order does not
					// match the numeric order.
					while (AllCustDB.GetCustomerByNumber(CustomerCode).DBRecNo > 0)
					{
						CustomerCode = String.valueOf(Integer.valueOf(CustomerCode.trim()) + 1);
					}
					ScrollViewLayout.removeAllViews();
					IsNewItem = true;
					// Init clears the previous customer's fields before the new number is set, so
					// nothing carries over into the new record.
					PGMData.Init();
					PGMData.CustNumber = CustomerCode;
					CreatePGMEntry();
				}
				catch(NumberFormatException e)
				{
					// Reached when the current number or a stored number does not parse as an int,
					// such as an alphanumeric number allowed by IsAllowAlphaNumEntry.
					PGMErrorGuide.CreateError(ErrorNo.ERR_RNDCODE_FORMAT);
				}
			}
		});
		//============= Cust Card ===========
		Button CustCardButton = new de.gartemex.android.cashreg.library.ExtButton(this);
		RelativeLayout.LayoutParams	CardLayout = new RelativeLayout.LayoutParams((DispWidth-24)/MaxKeys,ScreenPos.KeySizeHeigth);
		CardLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		CardLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
		CardLayout.setMargins(5, 5, 0, 0);
		CustCardButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTCARD_CREATE));
		CustCardButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_OK_ID));
		if (ModelSupport.getInstance().IsFECSTHardware())
		{
			CustCardButton.setTextSize(20);
		}
		KeyButtonLayout.addView(CustCardButton,CardLayout);
		CustCardButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				new KeyButton(MyContext).DoKeyClick();
				// Passes the trimmed number and group link to CustomerCard. Any non-zero return is
				// shown as an error code.
				int ret = new CustomerCard(MyContext,MainLayout).CreateCustomerCard(PGMData.CustNumber.trim(),PGMData.GroupLink.trim());
				if (ret != 0)
				{
					PGMErrorGuide.CreateError(ret);
				}
			}
		});
	}

	/**
	 * Returns false only when the customer number is empty after trimming. When Name is null,
	 * nothing is written, yet it still returns true, so callers go on as if saved.
	 */
	private boolean SaveItem()
	{
		if (PGMData.CustNumber.trim().length()<=0)
		{
			PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCUSTOMEREXIST);
			return false;
		}
		if (PGMData.Name != null)
		{
			CustomerDB CustDataBase = new CustomerDB();
			// The lookup is by customer number, not by PGMData.DBRecNo, so a number typed over an
			// existing customer updates that customer's row.
			CustomerData OldPGMData = CustDataBase.GetCustomerByNumber(PGMData.CustNumber);

			// Called before the write, with the stored record number, or 0 when the number is not
			// stored yet.
			new CustomerJournal().StoreCustomerChanges(OldPGMData.DBRecNo,PGMData,MyContext);
			if (OldPGMData.DBRecNo != 0)
			{
				// is modify
				PGMData.DBRecNo = OldPGMData.DBRecNo;
				CustDataBase.UpDateData(PGMData);
			}
			else
			{
				CustDataBase.InsertData(PGMData);
			}
		}
		return true;
	}

	  
  
	/**
	 * The call order here sets the row order on screen. Callers clear ScrollViewLayout first,
	 * since every call appends new rows.
	 */
	private void CreatePGMEntry()
	{
		CreateCustNumberInputArea();
		CreateCustomerTitleArea();
		for (int n=0;n<MaxKeys;n++)
		{
			CreateCustomerInputArea(n);
		}
		// The e-mail row exists only when DevDefine.UseNewReporterApp is set.
		if (DevDefine.UseNewReporterApp == true)
		{
			CreateCustEMailInputArea();
		}
		CreateCustTelephoneInputArea();
		CreateCustomerGroupLink();
	}
	
	private void CreateCustNumberInputArea()
	{
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_NUMBER),Color.BLACK);
		CustNumberInput = new de.gartemex.android.cashreg.library.ExtEditText(this);
		CustNumberInput.setMaxLines(1);
		CustNumberInput.setMaxWidth(ScreenPos.EditViewSize);
		CustNumberInput.setWidth(ScreenPos.EditViewSize);
		CustNumberInput.setMaxEms(14);
		CustNumberInput.setTypeface(Typeface.MONOSPACE);
		CustNumberInput.setGravity(Gravity.RIGHT);
		CustNumberInput.setText(PGMData.CustNumber);
		// The setting chooses a text or a numeric keyboard for the customer number.
		if (GeneralSysPGM.getInstance().IsAllowAlphaNumEntry() == true)
		{
			CustNumberInput.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		else
		{
			CustNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		CustNumberInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		GuideLayout.addView(CustNumberInput,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
		CustNumberInput.setOnEditorActionListener(new EditText.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(CustNumberInput.getWindowToken(), 0);
					// The keyboard is hidden and the value is stored before focus moves away.
					// Moving focus to FocusLayout also triggers the focus-loss lookup below.
					PGMData.CustNumber = CustNumberInput.getText().toString().trim();
					FocusLayout.requestFocus();
					return true;
				}
				return false;
			}
		});
		CustNumberInput.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus == true)
				{
					// The 14-character limit is applied when the field gains focus, and entering
					// the field counts as a change.
					int maxLength = 14;
					InputFilter[] FilterArray;

					FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					CustNumberInput.setFilters(FilterArray);
					IsChanged = true;
				}
				else
				{
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(CustNumberInput.getWindowToken(), 0);
					// On leaving the field, the typed number is looked up. If it exists, that
					// whole record is copied in and the form rebuilt, which replaces this view.
					// Otherwise the other fields keep their values and become a new customer under
					// the typed number.
					PGMData.CustNumber = CustNumberInput.getText().toString().trim();
					FocusLayout.requestFocus();
					CustomerDB AllCustomer = new CustomerDB();
					CustomerData NewPGM = new CustomerData();
					NewPGM = AllCustomer.GetCustomerByNumber(PGMData.CustNumber.trim());
					if (NewPGM.DBRecNo > 0)
					{
						PGMData.Copy(NewPGM);
						ScrollViewLayout.removeAllViews();
						IsNewItem = false;
						CreatePGMEntry();
					}
					else
					{
						IsNewItem = true;
					}					
				}
			}
		});
	}
		
	private void CreateCustomerTitleArea()
	{
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_TITLE));
		EditText TitleInput = new de.gartemex.android.cashreg.library.ExtEditText(this)
		{
			@Override
		    public boolean onKeyDown(int keyCode, KeyEvent event)
			{
		        // Enter moves focus to FocusLayout, which triggers the focus-loss handler that
		        // stores the title.
		        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
		        {
		        	FocusLayout.requestFocus();
		        }
		        return super.onKeyDown(keyCode, event);
		    }
		};
		TitleInput.setMaxLines(1);
		TitleInput.setMaxWidth(ScreenPos.DblEditViewSize);
		TitleInput.setWidth(ScreenPos.DblEditViewSize);
		TitleInput.setMaxEms(8);
		TitleInput.setTypeface(Typeface.MONOSPACE);
		TitleInput.setText(PGMData.Title.trim());
		TitleInput.setInputType(InputType.TYPE_CLASS_TEXT);
		TitleInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		TitleInput.setGravity(Gravity.LEFT);
		GuideLayout.addView(TitleInput,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
		TitleInput.setOnFocusChangeListener(new OnFocusChangeListener() 
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus == true)
				{
					// Titles are limited to 8 characters while editing.
					int maxLength = 8;
					InputFilter[] FilterArray;

					FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					TitleInput.setFilters(FilterArray);
					IsChanged = true;
				}
				else
				{
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(TitleInput.getWindowToken(), 0);
					PGMData.Title = TitleInput.getText().toString().trim();
			    TitleInput.clearFocus();
				}
			}
		});
		TitleInput.setOnEditorActionListener(new EditText.OnEditorActionListener() 
		{
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
		    {
		        if (actionId == EditorInfo.IME_ACTION_DONE) 
		        {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(TitleInput.getWindowToken(), 0);
					PGMData.Title = TitleInput.getText().toString().trim();
			        TitleInput.clearFocus();
		        }
		        // Returning false leaves the default IME handling for the done action in place.
		        return false;
		    }
		});
	}
	
	/**
	 * ID 0 is the name and IDs 1 to 6 are the address lines. Only rows 0 and 1 get a label, and
	 * unknown IDs fall back to the name.
	 */
	private void CreateCustomerInputArea(int ID)
	{
		LinearLayout GuideLayout;
		String Name = new String();
		switch(ID)
		{
		  case 0:
			GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_NAME),Color.BLACK);
			Name = PGMData.Name.trim();
			break;
		  case 1:
			GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ADDRESS),Color.BLACK);
			Name = PGMData.Address_1.trim();
			break;
		  case 2:
			GuideLayout = AddNextLine(null);
			Name = PGMData.Address_2.trim();
			break;
		  case 3:
			GuideLayout = AddNextLine(null);
			Name = PGMData.Address_3.trim();
			break;
		  case 4:
			GuideLayout = AddNextLine(null);
			Name = PGMData.Address_4.trim();
			break;
		  case 5:
			GuideLayout = AddNextLine(null);
			Name = PGMData.Address_5.trim();
			break;
		  case 6:
			GuideLayout = AddNextLine(null);
			Name = PGMData.Address_6.trim();
			break;
		  default:
				GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_NAME),Color.BLACK);
				Name = PGMData.Name.trim();
				break;
		}
		EditText ItemNameInput = new de.gartemex.android.cashreg.library.ExtEditText(this);
		ItemNameInput.setMaxLines(1);
		ItemNameInput.setMaxWidth(ScreenPos.DblEditViewSize);
		ItemNameInput.setWidth(ScreenPos.DblEditViewSize);
		ItemNameInput.setMaxEms(24);
		ItemNameInput.setTypeface(Typeface.MONOSPACE);
		ItemNameInput.setText(Name);
		ItemNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
		ItemNameInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		// The view ID carries the row index, so the shared focus listener knows which PGMData
		// field to write back.
		ItemNameInput.setId(ID);
		GuideLayout.addView(ItemNameInput,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
		ItemNameInput.setOnFocusChangeListener(new OnFocusChangeListener() 
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus == true)
				{
					// Name and address lines are limited to 24 characters while editing.
					int maxLength = 24;
					InputFilter[] FilterArray;

					FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					ItemNameInput.setFilters(FilterArray);
					IsChanged = true;
				}
				else
				{
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);
					String Name = new String();
					Name = ItemNameInput.getText().toString().trim();
					// replace ';' and ''' in name with blanks
					Name = Name.replaceAll(";", " ");
					Name = Name.replaceAll("'", " ");
					// The cleaned value goes back into the field so the screen matches what will
					// be stored. For example, "O'Neil;Ltd" becomes "O Neil Ltd".
					ItemNameInput.setText(Name);

					switch (ItemNameInput.getId())
					{
					case 0:
						PGMData.Name = Name;
						break;
					case 1:
						PGMData.Address_1 = Name;
						break;
					case 2:
						PGMData.Address_2 = Name;
						break;
					case 3:
						PGMData.Address_3 = Name;
						break;
					case 4:
						PGMData.Address_4 = Name;
						break;
					case 5:
						PGMData.Address_5 = Name;
						break;
					case 6:
						PGMData.Address_6 = Name;
						break;
					default:
						PGMData.Name = Name;
						break;
					}
					ItemNameInput.clearFocus();
					FocusLayout.requestFocus();
					// After editing any name or address row, Save reports RESULT_FIRST_USER.
					IsNewItem = true;
				}
			}
		});
	}

	/**
	 * The e-mail field allows up to 50 characters. Unlike the other fields, its value is stored
	 * untrimmed, and focusing it does not set IsChanged.
	 */
	private void CreateCustEMailInputArea()
	{
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.REP_MAIL),Color.BLACK);
		EditText SenderName = new de.gartemex.android.cashreg.library.ExtEditText(MyContext);
		SenderName.setMaxLines(1);
		SenderName.setMaxWidth(ScreenPos.DblEditViewSize);
		SenderName.setWidth(ScreenPos.DblEditViewSize);
		SenderName.setMaxEms(50);
		SenderName.setTypeface(Typeface.MONOSPACE);
		SenderName.setGravity(Gravity.LEFT);
		SenderName.setText(PGMData.EMail);
		SenderName.setInputType(InputType.TYPE_CLASS_TEXT);
		SenderName.setImeOptions(EditorInfo.IME_ACTION_DONE);
		SenderName.setBackgroundColor(Color.WHITE);
		GuideLayout.addView(SenderName,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
		
		SenderName.setOnFocusChangeListener(new OnFocusChangeListener() 
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus == true)
				{
					int maxLength = 50;
					InputFilter[] FilterArray;

					FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					SenderName.setFilters(FilterArray);
				}
				else
				{
					InputMethodManager imm = (InputMethodManager)MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(SenderName.getWindowToken(), 0);
					PGMData.EMail = SenderName.getText().toString();
					FocusLayout.requestFocus();
				}
			}
		});
		SenderName.setOnEditorActionListener(new EditText.OnEditorActionListener() 
		{
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
		    {
		        if (actionId == EditorInfo.IME_ACTION_DONE) 
		        {
					InputMethodManager imm = (InputMethodManager)MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(SenderName.getWindowToken(), 0);
					PGMData.EMail = SenderName.getText().toString();
					SenderName.clearFocus();
		        }
		        return false;
		    }
		});
	}

	
	/**
	 * The telephone field uses a numeric keyboard and is limited to 15 characters. Its value is
	 * trimmed when it is stored.
	 */
	private void CreateCustTelephoneInputArea()
	{
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_TELEPHONE),Color.BLACK);
		EditText CustTelephoneInput = new de.gartemex.android.cashreg.library.ExtEditText(this);
		CustTelephoneInput.setMaxLines(1);
		CustTelephoneInput.setMaxWidth(ScreenPos.EditViewSize);
		CustTelephoneInput.setWidth(ScreenPos.EditViewSize);
		CustTelephoneInput.setMaxEms(15);
		CustTelephoneInput.setTypeface(Typeface.MONOSPACE);
		CustTelephoneInput.setGravity(Gravity.RIGHT);
		CustTelephoneInput.setText(PGMData.Telephon);
		CustTelephoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		CustTelephoneInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		GuideLayout.addView(CustTelephoneInput,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
		CustTelephoneInput.setOnEditorActionListener(new EditText.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(CustTelephoneInput.getWindowToken(), 0);
					PGMData.Telephon = CustTelephoneInput.getText().toString().trim();
					FocusLayout.requestFocus();
					return true;
				}
				return false;
			}
		});
		CustTelephoneInput.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus == true)
				{
					int maxLength = 15;
					InputFilter[] FilterArray;

					FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					CustTelephoneInput.setFilters(FilterArray);
					IsChanged = true;
				}
				else
				{
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(CustTelephoneInput.getWindowToken(), 0);
					PGMData.Telephon = CustTelephoneInput.getText().toString().trim();
					FocusLayout.requestFocus();
				}
			}
		});
	}

	
	/**
	 * Position 0 of the spinner is the no-link entry, and the groups from CustomerGroupDB follow
	 * it. The first group whose trimmed name matches GroupLink, ignoring case, is preselected;
	 * without a match, position 0 stays selected.
	 */
	private void CreateCustomerGroupLink()
	{
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_GROUP),Color.BLACK);
		final Spinner LinkSpinner = new Spinner(this);

		GuideLayout.addView(LinkSpinner,new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,RelativeLayout.LayoutParams.MATCH_PARENT));
		// Spinner Drop down elements
		List<String> Layout = new CustomerGroupDB().GetStringAllGroup();
		Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, Layout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		LinkSpinner.setAdapter(dataAdapter);
		String DeptLink = PGMData.GroupLink.trim();
		for (int i=1;i<Layout.size();i++)
		{
			if (Layout.get(i).trim().equalsIgnoreCase(DeptLink))
			{
				LinkSpinner.setSelection(i);
				break;
			}
		}
		LinkSpinner.setOnItemSelectedListener(new OnItemSelectedListener() 
		{
			// The spinner fires onItemSelected for its initial selection. This flag keeps that
			// first call from counting as a user change.
			boolean IsAutoSelect = true;
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) 
			{
				// On full-HD landscape displays, the selected text is enlarged to 25.
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
				{
					((TextView) view).setTextSize(25);
				}
				// For an ArrayAdapter, the item ID equals the position, so only real group entries
				// are stored. The no-link entry stores a single blank.
				if (LinkSpinner.getSelectedItemId() > 0)
				{
					PGMData.GroupLink = LinkSpinner.getSelectedItem().toString();
				}
				else
				{
					PGMData.GroupLink = " ";

				}
				if (IsAutoSelect == false)
				{
					IsChanged = true;
				}
				IsAutoSelect = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) 
			{
			}
		});
	}

	/**
	 * called if the Scanner hardware is used
	 */
	@Override  
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
		LogCat.LogInfo("dispatchKeyEvent " + event.getKeyCode());
		// Enter keys are consumed here and start the USB scan-code handling, so they never reach
		// the focused view. All other keys pass through normally.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
		{
			ScannerDriver.StartUSBScanCode();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Key down events are also fed to ScannerDriver, which assembles scanned characters into a
		// code.
		ScannerDriver.StartKeyToScanCode(keyCode,event);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
	    // Key up events are added to the scan code being assembled.
	    ScannerDriver.AddKeyToScanCode(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public int ExecuteScanner(String EANCode)
	{
		// implemented by RspFunc
		ScanCodeLib.NonPLUItem NPItem = new ScanCodeLib().GetNonPluData(EANCode);
		// Only codes that ScanCodeLib classifies with KindOfCode 2 are accepted. Every other kind
		// returns ERR_WRONGMODE and leaves the form unchanged.
		if (NPItem.KindOfCode != 2)
		{
			return ErrorNo.ERR_WRONGMODE;	// no Valid Code
		}
		// The scanned code becomes the customer number. If a row with that number exists, it is
		// loaded and the form rebuilt; otherwise the current field values stay and belong to the
		// scanned number.
		CustNumberInput.setText(NPItem.Code);
		PGMData.CustNumber = NPItem.Code;
		CustomerData NewPGM = new CustomerDB().GetCustomerByNumber(NPItem.Code.trim());
		if (NewPGM.DBRecNo > 0)
		{
			PGMData.Copy(NewPGM);
			ScrollViewLayout.removeAllViews();
			IsNewItem = false;
			CreatePGMEntry();
		}
		return 0;
	}
	
	@Override
	public int ExecuteDallasKey(String DallasID)
	{
		// implemented by RspFunc
		return ErrorNo.ERR_WRONGMODE;	// no Valid Code
	}
	
	@Override
	public int ExecuteNFCKey(String NFCID)
	{
		// implemented by RspFunc
		return ErrorNo.ERR_WRONGMODE;	// no Valid Code
	}
	
	@Override
	public Context GetMainContext()
	{
		// implemented by RspFunc
		return this;
	}
	
	@Override
	public RelativeLayout GetMainLayout()
	{
		// implemented by RspFunc
		return MainLayout;
	}

	@Override
	public int ExecuteDelButton()
	{
		// implemented by RspFunc
		PGMErrorGuide.ClearError();
		Intent intent = new Intent();
		if (PGMData.DBRecNo > 0)
		{
			new CustomerDB().DeleteData(PGMData);
			new CustomerJournal().StoreCustomerDelete(PGMData,MyContext);
			setResult(RESULT_FIRST_USER,intent);
		}
		else
		{
			setResult(RESULT_CANCELED,intent);
		}
		finish();
		return 0;
	}
	
	@Override
	public int ExecuteBreakButton()
	{
		// implemented by RspFunc
		PGMErrorGuide.ClearError();
		return 0;
	}
}
