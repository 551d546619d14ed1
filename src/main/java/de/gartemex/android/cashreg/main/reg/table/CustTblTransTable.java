/*
 * Drives the register table for picking a customer or clerk from a list. It registers the function
 * keys it accepts and routes scanner and Dallas-key input through Execute. ExecutePostEntry then
 * runs one follow-up, chosen by the pending key code and the error number. The name and number
 * search keys open an on-screen entry box built by CreateSearchEntry, and its Done action queries
 * the customer or clerk database and redraws the file list. Confirming with OK replays a customer
 * key press using the number in the shared static CustData, which SetInvoiceEnviroment fills and
 * syncs with the database.
 */
package de.gartemex.android.cashreg.main.reg.table;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.CustEntryDisplay;
import de.gartemex.android.cashreg.main.gui.FileListDisplay;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.CustAccountKey;
import de.gartemex.android.cashreg.main.key.CustTblTrsKey;
import de.gartemex.android.cashreg.main.key.ItemNoKey;

import java.util.ArrayList;
import java.util.List;

public class CustTblTransTable extends TableDef{

	/**
	 * Shared by every instance: written by SetInvoiceEnviroment and read when the OK branch
	 * replays the customer key, so the customer set last is the one used.
	 */
	public static CustomerDB.CustomerData CustData=new CustomerDB.CustomerData();
	/**
	 * Read when a search is confirmed; true turns the result list into clerks that have a personal
	 * number instead of customers.
	 */
	public static boolean IsPersonalSelect=false;
	
	/**
	 * Container of the search overlay; created in CreateSearchEntry and detached from the main
	 * layout by each teardown path.
	 */
	RelativeLayout GuideMainView;	
	EditText SearchEntry;
    
	/**
	 * True only between CreateSearchEntry and a teardown, so the teardown code touches SearchEntry
	 * and GuideMainView only after they have been built.
	 */
	private boolean IsSearchDisplay=false;
	/**
	 * Set to 1002 by Execute for a Dallas event so that ExecutePostEntry takes its sign-on branch;
	 * reset to 0 at the end of every ExecutePostEntry call.
	 */
	int DallasKey=0;
	
	public CustTblTransTable ()
	{
		super();
		
		//Define the used keys by this table
		FuncTable.put(103, new TableDef.KeyTbl(2,null, 3));
		// Registers the function codes this table answers to; only 170 and 176 are bound to key
		// classes, and the rest carry none.
		FuncTable.put(100, new TableDef.KeyTbl(2,null, 3) );
		FuncTable.put(170, new TableDef.KeyTbl(2,CustTblTrsKey.class, 0) );
		FuncTable.put(176, new TableDef.KeyTbl(2,CustAccountKey.class, 0) );
		FuncTable.put(175, new TableDef.KeyTbl(2,null, 0) ); //Customer Data Edit Selection
		FuncTable.put(1178, new TableDef.KeyTbl(2,null, 0) ); //Search Entry by Name
		FuncTable.put(1177, new TableDef.KeyTbl(2,null, 0) ); //Search Entry by Number
	}
	
	/**
	 * Set the Customer and Invoice Data for the Reentry
	 * @param Customer
	 */
	public static void SetInvoiceEnviroment (CustomerDB.CustomerData Customer)
	{
		CustData.Copy(Customer);
		
		//No Number assigned -> Created one
		if ( CustData.CustNumber.trim().isEmpty()){ CustData.CustNumber=new CustomerDB().GetNextCustNo(); }
		
		//Check that the Customer is already in the Database, if so, update it		
		CustData.DBRecNo=new CustomerDB().GetCustomerByName(CustData.Name).DBRecNo;
		// The record number comes from a lookup by name, so a customer with a matching name counts
		// as the same record; 0 or below means not stored, and nothing is written.
		if ( CustData.DBRecNo > 0){ new CustomerDB().UpDateData(CustData); }		
	}
	

	@Override
	public int PreExecute() 
	{
		// No preparation is done before Execute; 0 is returned unconditionally.
		return 0;
	}
	
	@Override
	public int Execute(int FunctionCode, String Msg, String AddMsg) 
	{
		int Rsp=0;		
		// A key click is issued through a fresh KeyButton for every event, before the code is
		// dispatched.
		KeyButton CheckButton=new KeyButton(MainActivity.getMainContext()); CheckButton.DoKeyClick();
				
		switch (FunctionCode)
		{
			case FuncCode.FC_SCANNER:
			{						
		    	Rsp= new ItemNoKey().ExecuteScanKey(Msg, AddMsg);	
		    	
		    	// Worked case: a scan that is not a valid item returns ERR_WRONGKEY and the
		    	// pending key becomes FC_ESC. ExecutePostEntry then closes the list in its ESC
		    	// branch and shows the error there, unless the search box is open.
		    	if ( Rsp==ErrorNo.ERR_WRONGKEY ){TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_ESC); } //Remember next selected Key
		    	else{ SetPressedKeyCode(FuncCode.FC_SCANNER); }
		    	
		    	break; 
			}
			
			case FuncCode.FC_DALLAS:
	    	{
				// A non-blank message yields ERR_ALLREADYSIGNED without calling the sign-on; in
				// both cases DallasKey routes the result to the sign-on branch of
				// ExecutePostEntry.
				if (Msg.trim().length() > 0)
				{
					Rsp=ErrorNo.ERR_ALLREADYSIGNED;		
					DallasKey=1002;
				}
				else
				{		
					//Only sign on if the key is not already pressed
					if (TableDef.getInstance().GetPressedKeyCode() != FuncCode.FC_DALLAS)
					{
						// Skipped while FC_DALLAS is still the pending key, which leaves Rsp and
						// DallasKey at 0, so a repeated event falls into the other branches of
						// ExecutePostEntry.
						DallasKey=1002;
						Rsp = new ClerkKey().SignWithDallasKey(Msg);
					} 
				}
				
				break;
			}
		
			default:
			{			
				// An unknown code is then handled by whichever ExecutePostEntry branch matches the
				// current pending key.
				Rsp=ErrorNo.ERR_WRONGKEY;
			}
		
		}
		
		// Every path, including rejected codes, goes through the post-entry handling before the
		// response is returned.
		ExecutePostEntry (Rsp); 
		return Rsp; 
	}

	/*
	 * Do the Action after Key entry
	 * param int ErrNo
	 */
	@Override
	public void ExecutePostEntry (int ErrNo)
	{
		// Branches are tested in order and only the first match runs; the Dallas check comes
		// first, so a sign-on result is handled even while another key code is pending.
		if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLASKEY ||  DallasKey== 1002	)
		{
			// The search overlay is closed before sign-on: focus is dropped, the keyboard and
			// navigation bar are hidden, and then the container is detached.
			if ( IsSearchDisplay ) 
			{
				SearchEntry.clearFocus(); IsSearchDisplay=false;
				InputMethodManager imm = (InputMethodManager)MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);  //Hide the Keyboard
			    imm.hideSoftInputFromWindow(SearchEntry.getWindowToken(), 0);
				
				NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.getMainLayout().findViewById( R.id.MainScreen)); //Hide the Navigation Bar
				GuideMainView.removeAllViews(); MainActivity.getMainLayout().removeView(GuideMainView);
			}		
			
			MainActivity.FileListDisp.ClearFileListWindow();
			// An error keeps the register in its current state; success moves it to the
			// wait-for-sign-on status.
			if ( ErrNo> 0  ){ MainActivity.ErrorGuide.CreateError(ErrNo); }
			else{ RegTable.SetNextRegStatus(RegTable.WAITSIGNON);}
		}
		else
		if (GetPressedKeyCode() == FuncCode.FC_SCANNER)
		{
			MainActivity.FileListDisp.ClearFileListWindow();
			MainActivity.KeyPad.ClearTenkeyData(true);
			
			// On success the status is left unchanged; only an error returns to REGBUSY or
			// REGSTART, according to the current register mode.
			if ( ErrNo> 0 )
			{
				MainActivity.ErrorGuide.CreateError(ErrNo);
				if ( RegMode.GetRegStatus()==RegMode.REGBUSY ) { RegTable.SetNextRegStatus(RegTable.REGBUSY); }
				else { RegTable.SetNextRegStatus(RegTable.REGSTART); }
			}
		}
		else
		if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_OK )
		{
			MainActivity.FileListDisp.ClearFileListWindow();
			// The pending code is cleared first, so a later post-entry pass no longer sees FC_OK.
			TableDef.getInstance().SetPressedKeyCode(0);
			
			//Execute the Key for the selected Customer
			KeyClick PressedKey=new KeyClick();
			KeyButton CheckButton=new KeyButton(MainActivity.getMainContext());
			// The selected customer is the one held in CustData, passed as the record number of a
			// synthetic FC_CUSTOMER key.
			CheckButton.SetFuncRecordNo(CustData.CustNumber); CheckButton.SetFunctionCode(FuncCode.FC_CUSTOMER);
			PressedKey.ManualClick(CheckButton);
		}
		else
		if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_ESC && !IsSearchDisplay )
		{
			// Read before the list window is cleared. This branch is skipped while the search box
			// is open, so an ESC then reaches only the final error branch.
			boolean IsFromCust=FileListDisplay.CustTransListDisp;
			
			MainActivity.FileListDisp.ClearFileListWindow();
			TableDef.getInstance().SetPressedKeyCode(0);
			
			if ( IsFromCust && RegMode.GetRegStatus()==RegMode.REGSTART) {RegTable.SetNextRegStatus(RegTable.REGSTART);}
			else { RegTable.SetNextRegStatus(NextTable); }
			
			if ( ErrNo == ErrorNo.ERR_WRONGKEY ){ MainActivity.ErrorGuide.CreateError(ErrNo); }							
		}
		else
		if (	 TableDef.getInstance().GetPressedKeyCode() ==1178 			
			  ||TableDef.getInstance().GetPressedKeyCode() ==1177 ) 			
		{
			// A second search key while the box is open is ignored, so only one overlay is ever in
			// the layout.
			if ( !IsSearchDisplay )
			{
				CreateSearchEntry (TableDef.getInstance().GetPressedKeyCode());
				
				TableDef.getInstance().SetPressedKeyCode(0);			
				// Requesting focus fires the focus listener set in CreateSearchEntry, which
				// installs the 24-character limit and shows the soft keyboard.
				SearchEntry.requestFocus(); //Set the Focus
				IsSearchDisplay=true;
			}
		}
		else
		if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_CUSTDETAILS 	)
		{
			// Opens the customer data form; this branch changes neither the register status nor
			// the pending key code.
			CustEntryDisplay.getInstance().ReSetCustData(InvoiceEntryTable.IsMailPrint); //Get Data Customer Invoice window
		
			CustEntryDisplay.getInstance().CreateCustomerEntry(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DATA) ); //Create the Customer Invoice window
			CustEntryDisplay.getInstance().CreateDisplay();			
		}
		else
		if ( ErrNo > 0 )
		{
			// Final fallback for an error not handled above; it returns to REGBUSY or REGSTART
			// depending on the register mode.
			if ( IsSearchDisplay ) 
			{
				SearchEntry.clearFocus(); IsSearchDisplay=false;
				InputMethodManager imm = (InputMethodManager)MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);  //Hide the Keyboard
			    imm.hideSoftInputFromWindow(SearchEntry.getWindowToken(), 0);
				
				NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.getMainLayout().findViewById( R.id.MainScreen)); //Hide the Navigation Bar
				GuideMainView.removeAllViews(); MainActivity.getMainLayout().removeView(GuideMainView);
			}		
			
			MainActivity.ErrorGuide.CreateError(ErrNo);
			MainActivity.FileListDisp.ClearFileListWindow();
			TableDef.getInstance().SetPressedKeyCode(0);
			
			if ( RegMode.GetRegStatus()==RegMode.REGBUSY ) { RegTable.SetNextRegStatus(RegTable.REGBUSY); }
			else { RegTable.SetNextRegStatus(RegTable.REGSTART); }
		}
		
		// Cleared on every exit so a Dallas flag never carries over to the next key.
		DallasKey=0;
	}
		
	
	/**
	 * Create on Screen the Search Entry Message
	 * @param FuncKey Which Function to use
	 */
	private void CreateSearchEntry (final int FuncKey)
		{
			ColoredTextView ColorGuideView = new ColoredTextView(MainActivity.getMainInflator());		
			
			int GuideWinPosX,GuideWinPosY;
			// Centres the box horizontally and places it a quarter of the way down the screen; for
			// example, a width of 1280 and an ERROR_WIDTH of 600 give X = 640 - 300 = 340.
			GuideWinPosX=ScreenPos.MAXSCREEN_WIDTH / 2 - ScreenPos.ERROR_WIDTH / 2;
			GuideWinPosY=ScreenPos.MAXSCREEN_HEIGTH / 4 - ScreenPos.GUIDE_HEIGTH / 2;
		
			
			// On mobile the width and height constants trade places in the formulas, and Y
			// subtracts the full guide height rather than half of it.
			if ( MainActivity.IsMobile){GuideWinPosY=ScreenPos.MAXSCREEN_WIDTH / 2 - ScreenPos.GUIDE_HEIGTH; GuideWinPosX=ScreenPos.MAXSCREEN_HEIGTH / 2 - ScreenPos.ERROR_WIDTH / 2; }
			
			//Create the Main Guide View		
			GuideMainView = new RelativeLayout(MainActivity.getMainContext());
			RelativeLayout.LayoutParams MainViewLayout=new RelativeLayout.LayoutParams (ScreenPos.ERROR_WIDTH, ScreenPos.GUIDE_HEIGTH);
			MainViewLayout.addRule (RelativeLayout.ALIGN_PARENT_TOP,-1); MainViewLayout.addRule (RelativeLayout.ALIGN_PARENT_LEFT,-1); MainViewLayout.setMargins(GuideWinPosX, GuideWinPosY, 0, 0);						
			// The overlay stays in the main layout until the Done handler, the sign-on branch or
			// the error branch of ExecutePostEntry removes it.
			MainActivity.getMainLayout().addView(GuideMainView,MainViewLayout);
			
			
			//Create the Guide Main Window
			TextView GuideMain = ColorGuideView.GetRegGuideTextView(-9386410 );
			RelativeLayout.LayoutParams GuideMainLayout= new RelativeLayout.LayoutParams (ScreenPos.ERROR_WIDTH, ScreenPos.GUIDE_HEIGTH);
			GuideMainLayout.addRule (RelativeLayout.ALIGN_PARENT_TOP,-1); GuideMainLayout.addRule (RelativeLayout.ALIGN_PARENT_LEFT,-1);
			GuideMainView.addView(GuideMain, GuideMainLayout);
			
			//Create the Guide Border
			TextView GuideBorder = ColorGuideView.GetColoredTextView( Color.WHITE );
			RelativeLayout.LayoutParams GuideBorderLayout=new RelativeLayout.LayoutParams (ScreenPos.GUIDE_BORDER_WIDTH, ScreenPos.GUIDE_BORDER_HEIGTH);
			GuideBorderLayout.addRule (RelativeLayout.ALIGN_PARENT_TOP,-1);
			GuideBorderLayout.addRule (RelativeLayout.ALIGN_PARENT_LEFT,-1);
			// Both border margins use GUIDEMARGIN_X, while the text area below is offset by twice
			// that, one step further in.
			GuideBorderLayout.setMargins(ScreenPos.GUIDEMARGIN_X, ScreenPos.GUIDEMARGIN_X*1, 0, 0);
			GuideMainView.addView(GuideBorder, GuideBorderLayout);			
						
			//Create the Main Guide Text
			TextView GuideTextArea=ColorGuideView.GetRegGuideTextView( -9386410 );
			RelativeLayout.LayoutParams GuideTextLayout=	new RelativeLayout.LayoutParams (ScreenPos.GUIDEMAIN_WIDTH, ScreenPos.GUIDEMAIN_HEIGTH);
			GuideTextLayout.addRule (RelativeLayout.ALIGN_PARENT_TOP,-1);
			GuideTextLayout.addRule (RelativeLayout.ALIGN_PARENT_LEFT,-1);
								
		    GuideTextLayout.setMargins(ScreenPos.GUIDEMARGIN_X*2, ScreenPos.GUIDEMARGIN_X*2, 0, 0);			 
		    
		    GuideTextArea.setTextSize( ScreenPos.SelectTextHigth );
		    GuideTextArea.setTextColor(Color.WHITE);
		    
		    if ( FuncKey == 1178 ){ GuideTextArea.setText( SysMsg.GetPGMText(SysMsg.PGM_CUST_SEARCH_NAME)); }
		    	else { GuideTextArea.setText( SysMsg.GetPGMText(SysMsg.PGM_CUST_SEARCH_NUMBER)); }
			
		    // Overrides the size set above; the size comes from the length of the number prompt
		    // even when the name prompt is shown.
		    GuideTextArea.setTextSize(ScreenPos.GetTextPixelSize(SysMsg.GetPGMText(SysMsg.PGM_CUST_SEARCH_NUMBER).trim().length(),ScreenPos.GUIDEMAIN_WIDTH));
		    		    
			GuideTextArea.setGravity(Gravity.CENTER|Gravity.TOP);
			GuideMainView.addView(GuideTextArea, GuideTextLayout);			
			
			//Create the EntryTextBox
			SearchEntry=new EditText(MainActivity.getMainContext());						
			
			RelativeLayout.LayoutParams EditTextLayout= new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.KeySizeHeigth);
			EditTextLayout.addRule (RelativeLayout.ALIGN_PARENT_TOP,-1); EditTextLayout.addRule (RelativeLayout.CENTER_HORIZONTAL,-1);
			// The VR100 model gets fixed pixel margins; other models use the shared entry-box
			// margin.
			if ( ModelSupport.getInstance().IsVR100ModelType()){ EditTextLayout.setMargins(30, 60, 30, 20); }
					else {EditTextLayout.setMargins(10,  ScreenPos.EntryBoxMargin, 0, 0); }
			
			SearchEntry.setMaxLines(1);
			SearchEntry.setWidth(ScreenPos.EntryBoxText); SearchEntry.setMaxWidth(ScreenPos.EntryBoxText); 
			SearchEntry.setMaxEms(24); 				
			SearchEntry.setTypeface(Typeface.MONOSPACE);
			// Name search (1178) opens a text keyboard; number search (1177) opens a numeric one.
			if (FuncKey == 1178 ){ SearchEntry.setInputType( InputType.TYPE_CLASS_TEXT ); }
			else { SearchEntry.setInputType( InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_NORMAL); }
						
			SearchEntry.setTextSize(ScreenPos.EntryBoxTextSize);
			SearchEntry.setTextColor(Color.BLACK); SearchEntry.setBackgroundColor(Color.WHITE); SearchEntry.setGravity(Gravity.CENTER);			
			SearchEntry.setImeOptions( EditorInfo.IME_ACTION_DONE);

			GuideMainView.addView(SearchEntry, EditTextLayout);
						
			//Handle the Focus Change of the text field
			SearchEntry.setOnFocusChangeListener(
					new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) 
					{
							if(hasFocus)
							{
								InputFilter[] FilterArray=new InputFilter[1]; int MaxLen=24;
							
								// The length filter is installed on each focus gain and caps input
								// at 24 characters, the same figure as the ems limit.
								FilterArray[0]= new InputFilter.LengthFilter(MaxLen); SearchEntry.setFilters(FilterArray);   //Set the Max Entry Length
					            
								MainActivity.GetActivity().getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED); 
								InputMethodManager imm = (InputMethodManager)MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);       
								imm.showSoftInput(SearchEntry, 0);
				           }
					  }
				});			
						
				//Handle Done Action of the text field
	  			SearchEntry.setOnEditorActionListener(new TextView.OnEditorActionListener() 
	  			{	
	  				@Override
	  				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
	  				{
	  					// Only the Done action runs the search; any other editor action goes
	  					// straight to return false.
	  					if (actionId == EditorInfo.IME_ACTION_DONE ) 
	  					{
	  						// The overlay is removed first, and the results are then shown in the
	  						// file list window.
	  						IsSearchDisplay=false;
	  						SearchEntry.clearFocus();
	  						
	  						InputMethodManager imm = (InputMethodManager)MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);  //Hide the Keyboard
						    imm.hideSoftInputFromWindow(SearchEntry.getWindowToken(), 0);
							    
						    NavigationBar.DoHideSysBar(MainActivity.getMainContext(), 	MainActivity.GetActivity().getWindow().getDecorView());  //Hide the Navigation Bar
						    GuideMainView.removeAllViews(); MainActivity.getMainLayout().removeView(GuideMainView);
						    
						    List<CustomerDB.CustomerData> NewCustData=new ArrayList<CustomerDB.CustomerData>();
						    //Check for a Clerk Search
						    if ( CustTblTransTable.IsPersonalSelect)
						    {
						    	// Clerk search: empty text lists all clerks by name, 1177 searches
						    	// by personal number, and anything else is a wildcard name search.
						    	List<ClerkDB.ClerkPGMData> AllClerkData=new ArrayList<ClerkDB.ClerkPGMData>();
						    	//Empty search text -> list all clerks
						    	if ( SearchEntry.getText().toString().trim().isEmpty() ){ AllClerkData.addAll(new ClerkDB().GetAllClerksByName()); }
						    	else
						    	{//Set the Search the Clerk Table
							    	if ( FuncKey == 1177 )
							    	{ AllClerkData.addAll( new ClerkDB().GetAllCLerksByPersNo(SearchEntry.getText().toString().trim()) );   }
						    		else {AllClerkData.addAll(new ClerkDB().GetDataByWildCardName(SearchEntry.getText().toString().trim())); }
						    	}
						    	
						    	//Convert the Clerk List into the Customer search list
						    	for (ClerkDB.ClerkPGMData ClerkData:AllClerkData)
						    	{			
						    		CustomerDB.CustomerData Data=new CustomerDB.CustomerData();
						    		// Clerks whose personal number is zero are left out, so the
						    		// result can hold fewer entries than the clerk query returned.
						    		if ( ClerkData.PersonalNo.IsZero() ) { continue; } //No Personal Number
						    		// The formatted personal number fills the customer number
						    		// slot, so clerks can be shown through the customer list
						    		// display.
						    		Data.CustNumber=ClerkData.PersonalNo.toFormatedString(8); Data.Name=ClerkData.ClerkName;
						    		NewCustData.add(Data);
						    	}
						    }
						    else //Empty search text -> list all customers
						    {
						    	// Customer search follows the same three cases: all customers
						    	// sorted by name, by number for 1177, or a wildcard search by
						    	// name.
						    	if ( SearchEntry.getText().toString().trim().isEmpty() )
						    		{ NewCustData.addAll(new CustomerDB().GetSortedCustomerByName(true)); }
						    	else
						    	{ if ( FuncKey == 1177 ){ NewCustData.addAll( new CustomerDB().GetAllCustomerByNumber(SearchEntry.getText().toString().trim()) );  }
				    				else {NewCustData.addAll(new CustomerDB().GetDataByWildCardName(SearchEntry.getText().toString().trim())); }
						    	}
						    }
						   
						    MainActivity.FileListDisp.ClearFileListWindow(); 						   
						    // The last argument is 1 for a number search and 0 for a name search;
						    // an empty result list is still passed on.
						    new FileListDisplay().CreateCustTransListDisp(CustTblTransTable.IsPersonalSelect,NewCustData,FileListDisplay.CustTransListDisp, ((FuncKey != 1177 ) ? 0  : 1));				  						    				   
						}
	  					// Returning false reports the action as not consumed, so the framework may
	  					// still apply its default handling.
	  					return false;
	  				}
	  			});
		}
}
