/*
 * Builds a full-screen settings page for the floor-plan key: a spinner that selects at most one of
 * four floor-plan key options (or none), and a two-digit numeric field for the remember time. Both
 * controls write straight into the GeneralSysPGM singleton as the user edits them.
 * StartDispSetting must run first, because it creates the context, layout and error guide that
 * every later method and listener uses. It then builds the rows through SetGeneralPGM and
 * registers the page with DevicePGMTable. The Cancel and Save buttons close the page and set
 * register status CLERKINTERRUPTBL; IsChanged is shared between the edit listeners and Cancel.
 */
package de.gartemex.android.cashreg.pgm.GenFeatures;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.pgm.PGMScreenIds;
import de.gartemex.android.cashreg.pgm.journal.GeneralJournal;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

/* General Features PGM                  */
/*---------------------------------------*/

public class GeneralFloorPlanPGM extends PGMDisplay implements View.OnClickListener, RspFunc
{
	/**
	 * Set only by user activity: a spinner selection after the first automatic callback, or the
	 * timer field gaining focus. Cancel reads it to warn once with ERR_PGMCHANGE and then clears
	 * it, so a second Cancel press leaves the page.
	 */
	private boolean IsChanged = false;
	/**
	 * Created in StartDispSetting; both button listeners call it, so it is null until that method
	 * has run.
	 */
	private ErrorGuide PGMErrorGuide;


	/* **********************************************************************
	 * Name        : StartDispSetting											*
	 * Description : Here we build the initial settings of the display.		*
	 * 				 Create the background color.							*
	 * Input 	   : MsgNo	message number for headline						*
	 *************************************************************************/
	/**
	 * Create whole display view
	 * 
	 * @param MsgNo - msg number of head line
	 */
	public void StartDispSetting(int MsgNo)
	{
		RelativeLayout.LayoutParams MainLayoutParams;
		

		
		// On mobile or vertical-PGM models the page is forced to landscape (Android orientation
		// 0); Cancel and Save set it back to portrait (1) under the same condition.
		if(MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM())
		{
			MainActivity.GetActivity().setRequestedOrientation(0);
		}
		
		Guidance.getInstance().ClearGuidanceMSGBox();
		
		MyContext = MainActivity.getMainContext();
		PGMErrorGuide = new ErrorGuide();

		MainLayout = new RelativeLayout(MyContext);
		// Covers the full screen width and the height without the menu bar, pinned top-left; -1 is
		// RelativeLayout.TRUE for the alignment rules.
		MainLayoutParams = new RelativeLayout.LayoutParams(ScreenPos.MAXSCREEN_WIDTH, ScreenPos.HeigthWoMenubar);
		MainLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		MainLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);

		MainActivity.getMainLayout().addView(MainLayout, MainLayoutParams);
		MainLayout.setBackgroundColor(0xffd3d3d3);

		MyContext = MainActivity.getMainContext();  		
	
		CreateHeadLine(SysMsg.GetPGMText(MsgNo));

		// The scroll area's height leaves room for the headline and the key line, so the button
		// row added by CreateKeyButtonArea fits below it.
		CreateVerticalScrollArea(DispWidth, DispHeight - (ScreenPos.HeadLineSize + ScreenPos.KeyLineSize));

		CreateKeyButtonArea(2);
		
		SetGeneralPGM();
		
		// Registers this page as the RspFunc handler; every RspFunc method below returns 0 or
		// null.
		DevicePGMTable.SetResponce(this);
	}
	
	private void SetGeneralPGM()
	{
		// Without the floor-plan licence only the text colour turns light grey; the controls are
		// still created and can still be edited.
		int TextColor = Color.LTGRAY;
		
		if(MainActivity.HasFloorPlanLicence)
		{
			TextColor = Color.BLACK;
		}
		
		CreateFloorPlanPGM(TextColor);
		
	}

	private void CreateFloorPlanPGM(final int TextColor)
	{
		LinearLayout GuideLayout;
		Spinner SelectSpinner;
		RelativeLayout.LayoutParams  SpinnerLayoutParams;
		
		// AddNextLine returns the row that the spinner and its label are appended to, left to
		// right.
		GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FLOORPLAN),TextColor);
		
		SelectSpinner = new Spinner(MyContext);
		SpinnerLayoutParams = new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ScreenPos.AddTextHigth);
		GuideLayout.addView(SelectSpinner,SpinnerLayoutParams);
		
		// The option order must match the setSelection indices below and the switch cases in the
		// listener: 0 none, 1 subtotal, 2 clerk, 3 order time, 4 open time.
		List<String> options = new ArrayList<String>();
		
		options.add(SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
		options.add(SysMsg.GetPGMText(SysMsg.PGM_FLOORPLAN_ST));
		options.add(SysMsg.GetPGMText(SysMsg.PGM_FLOORPLAN_CLERK));
		options.add(SysMsg.GetPGMText(SysMsg.PGM_FLOORPLAN_ORDER));
		options.add(SysMsg.GetPGMText(SysMsg.PGM_FLOORPLAN_OPEN));

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(MyContext, android.R.layout.simple_spinner_item, options);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		SelectSpinner.setAdapter(adapter);
		SelectSpinner.setBackground(MainActivity.GetDrawableForSpinner());

		// The first flag found true wins, checked in option order; for example, if subtotal and
		// clerk are both set, index 1 is shown.
		if(GeneralSysPGM.getInstance().DoFloorPlanKeyWithSubTotal())
		{
			SelectSpinner.setSelection(1);
		}
		else
		if(GeneralSysPGM.getInstance().DoFloorPlanKeyWithClerk())
		{
			SelectSpinner.setSelection(2);
		}
		else
		if(GeneralSysPGM.getInstance().DoFloorPlanKeyWithOrderTime())
		{
			SelectSpinner.setSelection(3);
		}
		else
		if(GeneralSysPGM.getInstance().DoFloorPlanKeyWithOpenTime())
		{
			SelectSpinner.setSelection(4);
		}
		else
		{
			SelectSpinner.setSelection(0);
		}
		
		SelectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			// The first onItemSelected call is treated as the one the spinner fires for the preset
			// selection, so it does not count as a user change.
			boolean IsAutoSelect	= true;
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int pos, long id)
			{

				// The cast works because simple_spinner_item inflates a TextView.
				if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())
				{
					((TextView) view).setTextSize(25);
				}		

				
				// For an ArrayAdapter the item id equals the position, so the cases match the
				// option order. Each case clears the other three flags, so at most one stays true,
				// and case 0 clears all four.
				switch((int)SelectSpinner.getSelectedItemId())
				{
					case 0:
					{
						GeneralSysPGM.getInstance().SetFloorPlanKeyWithSubTotal(false);
						GeneralSysPGM.getInstance().SetFloorPlanKeyKeyWithClerk(false);
						GeneralSysPGM.getInstance().SetFloorPlanKeyWithOrderTime(false);
						GeneralSysPGM.getInstance().SetFloorPlanKeyWithOpenTime(false);
						break;
					}

					case 1:
					{
						GeneralSysPGM.getInstance().SetFloorPlanKeyWithSubTotal(true);
						GeneralSysPGM.getInstance().SetFloorPlanKeyKeyWithClerk(false);
						GeneralSysPGM.getInstance().SetFloorPlanKeyWithOrderTime(false);
						GeneralSysPGM.getInstance().SetFloorPlanKeyWithOpenTime(false);
						break;
					}
					case 2:
					{
						GeneralSysPGM.getInstance().SetFloorPlanKeyWithSubTotal(false);
						GeneralSysPGM.getInstance().SetFloorPlanKeyKeyWithClerk(true);
						GeneralSysPGM.getInstance().SetFloorPlanKeyWithOrderTime(false);
						GeneralSysPGM.getInstance().SetFloorPlanKeyWithOpenTime(false);
						break;
					}
					case 3:
					{
						GeneralSysPGM.getInstance().SetFloorPlanKeyWithSubTotal(false);
						GeneralSysPGM.getInstance().SetFloorPlanKeyKeyWithClerk(false);
						GeneralSysPGM.getInstance().SetFloorPlanKeyWithOrderTime(true);
						GeneralSysPGM.getInstance().SetFloorPlanKeyWithOpenTime(false);
						break;
					}
					case 4:
					{
						GeneralSysPGM.getInstance().SetFloorPlanKeyWithSubTotal(false);
						GeneralSysPGM.getInstance().SetFloorPlanKeyKeyWithClerk(false);
						GeneralSysPGM.getInstance().SetFloorPlanKeyWithOrderTime(false);
						GeneralSysPGM.getInstance().SetFloorPlanKeyWithOpenTime(true);
						break;
					}
				}
				
				// Example: the initial callback only resets IsAutoSelect; the next user pick, say
				// index 3, sets the order-time flag and marks the page changed.
				if(IsAutoSelect == false)
				{
					IsChanged = true;			// allow save only after select
				}
				else
				{
					IsAutoSelect = false;
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{
				// empty
			}
		});

		
		
		RelativeLayout SelectTextView;
		RelativeLayout.LayoutParams selectTextLayout;
		TextView SelectText;
		
		// add spinner text
		SelectText = new TextView(MyContext);
		SelectText.setText(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONAL_INFO));
		SelectText.setTextColor(TextColor);
		SelectText.setTextSize(ScreenPos.AddTextSize);
		
		selectTextLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth); 
		// A left margin of 15 and a top margin of 10 inset the label inside its wrapper; the timer
		// label below uses the same values.
		selectTextLayout.setMargins(15, 10, 0, 0);
		
		SelectTextView = new RelativeLayout(MyContext);
		GuideLayout.addView(SelectTextView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

		SelectTextView.addView(SelectText,selectTextLayout);		
		
		//Add new line for input timer
		GuideLayout = AddNextLine(null);

		final EditText TimerInput;
		
	
		TimerInput = new EditText(MyContext);
		TimerInput.setMaxLines(1);
		TimerInput.setMaxWidth(ScreenPos.EditViewSize);
		TimerInput.setWidth(ScreenPos.EditViewSize);
		// setMaxEms, the number input type and the two-character filter added on focus together
		// limit typed input to at most two digits, for example 0 to 99.
		TimerInput.setMaxEms(2);
		TimerInput.setTypeface(Typeface.MONOSPACE);
		TimerInput.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		TimerInput.setText(String.valueOf(GeneralSysPGM.getInstance().GetFloorPlanRememberTime()));

		if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())
		{
			TimerInput.setTextSize(30);
		}		
		
		TimerInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		TimerInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		TimerInput.setSelectAllOnFocus(true);
		TimerInput.setBackgroundColor(Color.WHITE);

		GuideLayout.addView(TimerInput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		
		//---------- set listener for gaining/losing focus
		TimerInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{			
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{ 
				  // Enable limitation
					InputFilter[] filters = new InputFilter[1];
					int maxLength = 2;
			        filters[0] = new InputFilter.LengthFilter(maxLength);
			        TimerInput.setFilters(filters);
	          
			        IsChanged = true;			// allow save
			        
				}
				else
				{
				   // On losing focus the soft keyboard is hidden and the typed text is committed
				   // at once to the singleton, before any Save.
				   InputMethodManager inputMethodManager = (InputMethodManager) MyContext.getSystemService			  
						   (Context.INPUT_METHOD_SERVICE); 
				   inputMethodManager.hideSoftInputFromWindow( TimerInput.getWindowToken(), 0);
				   
					// The text bytes are parsed by EBCD, and its GetInt result becomes the stored
					// remember time.
					EBCD value = new EBCD();
					value.fromFormatedString(TimerInput.getText().toString().getBytes());
					
					GeneralSysPGM.getInstance().SetFloorPlanRememberTime(value.GetInt());
							
				   TimerInput.clearFocus();
				}
			}

		});	

		//---------- set ime action for listener
		TimerInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		    {
		        // Returning false leaves the Done action to the default handling after the value
		        // has been committed here.
		        boolean handled = false;
	        
		        if (actionId == EditorInfo.IME_ACTION_DONE)
		        {
					   InputMethodManager inputMethodManager = (InputMethodManager) MyContext.getSystemService
							   (Context.INPUT_METHOD_SERVICE); 
					   inputMethodManager.hideSoftInputFromWindow( TimerInput.getWindowToken(), 0);
		        
					   // Same commit as on focus loss, so pressing Done stores the value without
					   // the field needing to lose focus first.
					   EBCD value = new EBCD();
					   value.fromFormatedString(TimerInput.getText().toString().getBytes());
					   GeneralSysPGM.getInstance().SetFloorPlanRememberTime(value.GetInt());
		        
					   TimerInput.clearFocus();
		        }
		        return handled;
		    }
		});

		// add timer text
		
		RelativeLayout TimerInputView;
		RelativeLayout.LayoutParams TImerTextLayout;
		TextView TimerInputText;
		
		// add dummy view
		TimerInputView = new RelativeLayout(MyContext);
		GuideLayout.addView(TimerInputView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		
		TimerInputText = new TextView(MyContext);
		TImerTextLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth); 
		TImerTextLayout.setMargins(15, 10, 0, 0);
		TimerInputText.setText(SysMsg.GetPGMText(SysMsg.PGM_REMEMBER_TIME));
		TimerInputText.setTextColor(TextColor);
		
		TimerInputText.setTextSize(ScreenPos.AddTextSize);
		TimerInputView.addView(TimerInputText, TImerTextLayout);	
		
	}

	private void CreateKeyButtonArea(final int MAXKEYNO)
	{
		Button CancelButton;
		Button SaveButton;
		RelativeLayout.LayoutParams MyTable;

		
		KeyButtonLayout = new RelativeLayout(MyContext);
		// The key row spans the display width minus 30 and sits below the scroll area by its
		// screen id.
		MyTable = new RelativeLayout.LayoutParams(DispWidth - 30, ScreenPos.KeyLineSize);
		
		MyTable.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
		MyTable.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		MainLayout.addView(KeyButtonLayout, MyTable);

		CancelButton = new ExtButton(MyContext);
		// Each button's width is the row width minus three 8-pixel gaps, divided by MAXKEYNO; for
		// example, with DispWidth 1280: (1250 - 24) / 2 = 613.
		MyTable = new RelativeLayout.LayoutParams(((DispWidth - 30) - (8*3)) / MAXKEYNO, ScreenPos.KeySizeHeigth);
		MyTable.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		MyTable.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		MyTable.setMargins(8, 5, 0 , 0);
		CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
		CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		KeyButtonLayout.addView(CancelButton, MyTable);
		
		CancelButton.setOnClickListener(new View.OnClickListener() 
		{
		    public void onClick(View view) 
			{
		    	PGMErrorGuide.ClearError();
		    	
		    	// Cancel with pending changes only shows the error and clears the flag; the page
		    	// stays open until Cancel is pressed again.
		    	if(IsChanged)
		    	{
		    		IsChanged = false;
		    		PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
		    	}
		    	else
		    	{
			    	// Calls ReadPGM on the singleton; the listeners have already written their
			    	// values into it before this point.
			    	GeneralSysPGM.getInstance().ReadPGM();
	
					if(MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM())
					{
						MainActivity.GetActivity().setRequestedOrientation(1);
					}
					
	
			    	// The children are removed, then the page layout is detached from the main
			    	// layout, before control returns to the register at CLERKINTERRUPTBL.
			    	MainLayout.removeAllViews();
			    	MainActivity.getMainLayout().removeView(MainLayout);

			    	RegTable.SetNextRegStatus(RegTable.CLERKINTERRUPTBL);
			    	MainActivity.FileListDisp.RestoreDefaultValue();
		    	}
		    }
		});

		SaveButton = new ExtButton(MyContext);
		MyTable = new RelativeLayout.LayoutParams(((DispWidth - 30) - (8*3)) / MAXKEYNO, ScreenPos.KeySizeHeigth);
		MyTable.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		MyTable.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		MyTable.setMargins(8, 5, 0 , 0);
		SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
		if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())
		{
			SaveButton.setTextSize(25);
		}		
		SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
		KeyButtonLayout.addView(SaveButton, MyTable);

		SaveButton.setOnClickListener(new View.OnClickListener() 
		{
		    public void onClick(View view) 
			{
		    	PGMErrorGuide.ClearError();
		    	// Save does not check IsChanged; it always stores and closes.
		    	CLearFocus();
		    	
		    	// save first journal
		    	new GeneralJournal().StoreChanges();
		    	
		    	GeneralSysPGM.getInstance().SaveSettings();
		    	// Refreshes MainActivity's cached SysPGMData from SysPGM after SaveSettings has
		    	// run.
		    	MainActivity.SysPGMData = new SysPGM().GetSysPGMData();
		    	
				if(MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM())
				{
					MainActivity.GetActivity().setRequestedOrientation(1);
				}
		    	
		    	MainLayout.removeAllViews();
		    	MainActivity.getMainLayout().removeView(MainLayout);
		    	
		    	RegTable.SetNextRegStatus(RegTable.CLERKINTERRUPTBL);
		    	MainActivity.FileListDisp.RestoreDefaultValue();
		    }
		});
		

	}	


	/**
	 * Empty because each button has its own listener.
	 */
	@Override
	public void onClick(View v)
	{

	}

		/**
		 * This method and the other RspFunc methods below do nothing and return null or 0, so the
		 * scanner, Dallas key, NFC and delete or break button events have no effect on this page.
		 */
		@Override
		public Context GetMainContext() {
			return null;
		}
	
		@Override
		public RelativeLayout GetMainLayout() {
			return null;
		}

		@Override
		public int ExecuteScanner(String EANCode) {
			return 0;
		}

		@Override
		public int ExecuteDallasKey(String DallasID) {
			return 0;
		}

		@Override
		public int ExecuteNFCKey(String NFCID) {
			return 0;
		}

		@Override
		public int ExecuteDelButton() {
			return 0;
	}

		@Override
		public int ExecuteBreakButton() {
			return 0;
	}

}
