/*
 * Shows a full-screen editor for one clerk report definition record and saves it through
 * ClerkRepDefDB. onCreate either loads the record named by the "RepDataID" extra or builds a
 * default financial-type record, then builds the head line, a scroll area for entry lines and a
 * key line holding Cancel and Save. Every spinner and edit field reads from and writes into the
 * shared RepData. Most of them then call DoClerkRepUpdate, which clears the scroll area and
 * rebuilds the entry lines that match RepData.ReportNo. Save trims the text fields, journals the
 * change, then updates or inserts the row. The activity also registers itself with DevicePGMTable,
 * so scanner input can fill an item-type record.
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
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
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.guide.DtlTypeDB;
import de.gartemex.android.cashreg.database.guide.FuncKeysDB;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.system.ClerkRepDefDB;
import de.gartemex.android.cashreg.database.system.CurrencyDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.GroupDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.MixAndMatchDB;
import de.gartemex.android.cashreg.database.system.SubDepartmentDB;
import de.gartemex.android.cashreg.database.system.VoidReasonDB;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.define.EditView;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.pgm.journal.ClerkRepJournal;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

/**
 * Activity built on PGMDisplay, which supplies MainLayout, ScrollViewLayout, FocusLayout, the
 * display sizes and the line builder AddNextLine. It implements RspFunc so that device input
 * (scanner, Dallas key, NFC) is routed to the Execute* methods at the end of the class.
 */
public class ClerkReportSetting extends PGMDisplay implements OnClickListener, RspFunc {
	/**
	 * Set by focusing any edit field and by any user change in a spinner. Cancel reads it: with
	 * unsaved changes, the first press shows ERR_PGMCHANGE and clears the flag, so a second press
	 * closes the screen.
	 */
	private boolean 				IsChanged		= false;
	/**
	 * True only while the random code field has focus. During that time the selection spinner
	 * ignores picks, and a scan only hides the keyboard.
	 */
	private boolean					HasKeyBoard		= false;
    private final int 				MAXKEYNO        = 2;
	/**
	 * The single in-memory record every entry line reads and edits. This fresh object is replaced
	 * in onCreate when a record number above zero is passed in.
	 */
	ClerkRepDefDB.ClerkRepData		RepData 		= new ClerkRepDefDB.ClerkRepData();

	/**
	 * Shows error messages on top of MainLayout; created in onCreate after MainLayout is found.
	 */
	private ErrorGuide				PGMErrorGuide;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run first so the activity window exists before its features and
		// flags are changed.
		super.onCreate(savedInstanceState);
        // Android allows requestWindowFeature only before setContentView; calling it later throws
        // an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);
        // Root layout of the screen; the error guide and GetMainLayout both depend on it, so it
        // must be set before they are used.
        MainLayout = (RelativeLayout)findViewById(R.id.MainScreen);
		// Opaque light grey background (alpha 0xff) behind all entry lines.
		MainLayout.setBackgroundColor(0xffd3d3d3);	
		NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));   
		// Must come after MainLayout is assigned, because the error guide attaches to that layout.
		PGMErrorGuide	= new ErrorGuide(this, MainLayout);
		// Stored so the anonymous listeners below can reach the activity as a Context.
		MyContext	= this;
		
        // The caller passes the record number as an extra; with no extras at all the screen is
        // closed.
        Bundle extras = getIntent().getExtras(); 
        if(extras != null)
        {
        	// Bundle.getInt returns 0 when the key is missing, so an absent ID falls into the
        	// new-record branch.
        	int DBRecNo = extras.getInt("RepDataID");
        	// A positive number means an existing row is edited; the loaded object replaces the
        	// default RepData, including its DBRecNo, which Save later checks.
        	if (DBRecNo > 0)
        	{
        		// Whatever GetClerkRepData returns becomes RepData; every entry line below reads
        		// its fields.
        		RepData = new ClerkRepDefDB().GetClerkRepData(DBRecNo);
        	}
        	else
        	{
        		// New record: the same defaults the report number spinner sets for its first
        		// entry. That is report type 1, linked to financial record 1, with the record's
        		// name as text.
        		FinancialDB.FinancialData FinData 	= null;
            	RepData.ReportNo 					= 1;
            	RepData.DtlType						= 0;
            	RepData.FunctionCode				= 0;
            	RepData.FunctionID					= "0";                            	
            	RepData.RecordNo					= 1;
            	// The text is taken from financial record 1, so that record must exist for FinData
            	// to be usable.
            	FinData = new FinancialDB().GetFinRecData(RepData.RecordNo);
            	RepData.Text						= FinData.RecName;
        	}
        }
        else
        {
        	// finish() does not return from onCreate; the remaining screen setup still runs with
        	// the default RepData before the activity closes.
        	ClerkReportSetting.this.finish();
        }
        // Order matters: the head line comes first, then the scroll area sized to the height
        // between head line and key line, then the key area placed BELOW the scroll area's id.
        // Entry lines are added last into the scroll area.
        CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_CLERK_REPORT));
        // The guide text column takes one third of the display width, for example 1280 px gives
        // 426 px.
        GuideAreaWidth	= DispWidth / 3;
        CreateHorizontalScrollArea(DispWidth, DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);
        CreateKeyButtonArea();
        CreateClerkRepEntry();
        //=== At this point register responce function for devices (scanner, ibutton) ===
        DevicePGMTable.SetResponce(this);
// Set the system UI view visibility to hidden to protect from even the slightest interference of System UI
        View decorView = getWindow().getDecorView();
        // Whenever the system bars come back, they are hidden again, so the navigation bar stays
        // away while the screen is in use.
        decorView.setOnSystemUiVisibilityChangeListener
                (new View.OnSystemUiVisibilityChangeListener()
                {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility)
                    {
                        // Nothing to do while the navigation bar is hidden
                        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) return;
                        // Re-hides the bars on the current decor view using the activity context
                        // saved in MyContext.
                        NavigationBar.DoHideSysBar(MyContext, getWindow().getDecorView());
                    }
                });
        // API level 31 and above: the window pans instead of resizing when the soft keyboard
        // opens, so the key line and scroll area keep their sizes.
        if (Build.VERSION.SDK_INT > 30)
        {
            // SOFT_INPUT_ADJUST_PAN shifts the content so the focused field stays visible above
            // the keyboard.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
	}

	/**********************************************************
	 * Key Button Area
	 **********************************************************/
    private void CreateKeyButtonArea()
    {
        // Holds the Cancel and Save buttons side by side in the key line under the scroll area.
        KeyButtonLayout	= new RelativeLayout(this);
        // Each button gets half of the display width minus 30 px, for example 1280 gives 1250, so
        // each button is 625 px plus an 8 px left margin.
        int KeyWidth		= DispWidth - 30;
        
        // ===== Create Scroll Area Layout ===
        LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(DispWidth, ScreenPos.KeyLineSize);
        // Anchors the key line below the scroll area, found by its screen ID, so
        // CreateHorizontalScrollArea must have run first.
        ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
        // -1 is RelativeLayout.TRUE for rules that take no anchor view.
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);
        //=== Create Cancel Button ===
        Button		CancelButton	= new ExtButton(this);
        LayoutParams ButtonLayout = new RelativeLayout.LayoutParams(KeyWidth/2, ScreenPos.KeySizeHeigth);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        ButtonLayout.setMargins(8, 5, 0, 0);
        CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
        // The ID is set so the Save button can be placed RIGHT_OF it.
        CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        KeyButtonLayout.addView(CancelButton, ButtonLayout);
        CancelButton.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View arg0) 
			{
				//=== Play Click Sound ===
				new KeyButton(MyContext).DoKeyClick();
				// First press with pending changes only warns and clears the flag; the next press
				// without new changes closes the screen without saving.
				if (IsChanged)
				{
					IsChanged		= false;
					// Shows the "program changed" error on the main layout and keeps the screen
					// open.
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
				}
				else
				{
					ClerkReportSetting.this.finish();
				}
			}
        });
        // ====== Create Save Button =====
        Button		SaveButton		= new ExtButton(this);
        // New LayoutParams for Save; the Cancel params must not be reused because they carry other
        // rules.
        ButtonLayout = new RelativeLayout.LayoutParams(KeyWidth/2, ScreenPos.KeySizeHeigth);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        ButtonLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        ButtonLayout.setMargins(8, 5, 0, 0);
        SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
        SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
        KeyButtonLayout.addView(SaveButton, ButtonLayout);
        SaveButton.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View arg0)
			{
				// The click sound plays before the data is written.
				new KeyButton(MyContext).DoKeyClick();
				//=== ReFormat data fields ===
				RepData.Text				= RepData.Text.trim();
				RepData.FunctionID			= RepData.FunctionID.trim();
				// Report types 3 to 6 link to a sub department, item, department or group through
				// RandomCode. These are written only when a code is set; otherwise nothing is
				// stored, but the screen still returns its result and closes.
				if ((RepData.ReportNo == 3) ||
					(RepData.ReportNo == 4)|| 
					(RepData.ReportNo == 5)|| 
					(RepData.ReportNo == 6))
				{
					// Only a code that is blank after trimming skips the save; the stored
					// RandomCode itself is not trimmed.
					if (!RepData.RandomCode.trim().isEmpty())
					{
						// The change is journaled first, with the record number as it stood before
						// the write. A number above zero updates the existing row; anything else
						// inserts a new one.
						new ClerkRepJournal().StoreClerkRepChanges(RepData.DBRecNo, RepData, MyContext);
						if (RepData.DBRecNo > 0)
						{
							new ClerkRepDefDB().UpdateData(RepData);
						}
						else
						{
							new ClerkRepDefDB().InsertData(RepData);
						}
					}
				}
				else
				{
					// All other report types are always journaled and then updated or inserted by
					// the same DBRecNo rule.
					new ClerkRepJournal().StoreClerkRepChanges(RepData.DBRecNo, RepData, MyContext);
					if (RepData.DBRecNo > 0)
					{
						new ClerkRepDefDB().UpdateData(RepData);
					}
					else
					{
						new ClerkRepDefDB().InsertData(RepData);
					}
				}
                //=== create return intent ===
				Intent backToMain = new Intent();
                // RESULT_FIRST_USER is returned on every Save press, including the case where
                // types 3 to 6 had no code and nothing was stored.
                setResult(RESULT_FIRST_USER, backToMain);
                ClerkReportSetting.this.finish();
			}
        });
    }
    
    /**
     * Rebuilds every entry line from the current RepData. Listeners call it after changing
     * RepData, so the visible lines follow a new ReportNo or selection. Each rebuilt spinner gets
     * a new listener whose IsFirst flag swallows the spinner's initial selection callback, so a
     * rebuild does not start another rebuild.
     */
    private void DoClerkRepUpdate()
    {
		// The NullPointerException is caught and logged when ScrollViewLayout is null; the entries
		// are then still rebuilt.
		try
		{
			ScrollViewLayout.removeAllViews();
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}
		// Recreates the lines in the same order CreateClerkRepEntry always uses, with the report
		// number line first.
		CreateClerkRepEntry();
    }
    
    //===============================================
    //== Display the entries depending on the
    //== value of ReportNo
    //===============================================
    private void CreateClerkRepEntry()
    {
			//===== Create ReportNo entry =====
			CreateReportNoEntry();
			//=== Financial type ===
			if (RepData.ReportNo == 1)
			{
				// Create DBRecNo entry
				CreateDBRecNoEntry();
			}
			else if (RepData.ReportNo == 3)
			{
				//=== Sub Department entry ===
				CreateSelItemEntry();
				// Types 3, 4, 5 and 6 share the same two lines; CreateSelItemEntry and the random
				// code field pick their label and database table from ReportNo.
				CreateRandomCodeInputArea();
			}
			else if (RepData.ReportNo == 4)
			{
				//=== Item entry ===
				CreateSelItemEntry();
				CreateRandomCodeInputArea();
			}
			else if (RepData.ReportNo == 5)
			{
				//=== Department entry ===
				CreateSelItemEntry();
				CreateRandomCodeInputArea();
			}
			else if (RepData.ReportNo == 6)
			{
				//=== Group entry ===
				CreateSelItemEntry();
				CreateRandomCodeInputArea();
			}
			else if (RepData.ReportNo == 49)
			{
				//=== Currency entry ===
				CreateCurrencySelection();
				//=== Finalize Key entry ===
				CreateFinalizeEntry();
				// For currency (49) the item name line is added here, after the currency and
				// finalize lines, so the shared name line at the end skips this type.
				CreateItemNameInputArea();
			}
			else if (RepData.ReportNo == 82)
			{
				//=== Void reason entry ===
				CreateVoidReasonEntry();
			}
			else if (RepData.ReportNo == 41)
			{
				//=== Mix and match ===
				CreateMixMatchEntry();
			}
			else
			{
				//===== Create Functions ID =====
				CreateFunctionIDEntry();
				//===== Create Functions Code entry =====
				CreateFunctionCodeEntry();
				//===== Create Detail Type =====
				CreateDtlTypeEntry();
			}
			//===== Create item name entry ===== 
			if (RepData.ReportNo != 49)
			{
				// Every type except 49 ends with the item name line. The else branch above covers
				// report type 2 and any number not listed.
				CreateItemNameInputArea();
			}
    }
    
    /**********************************************************
     * This function creates the List box for the mix and match
     ***********************************************************/
    private void CreateMixMatchEntry()
    {
    	// Adds a labelled line and returns the layout into which the spinner is placed.
    	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_MIX_AND_MATCH));
        //=== Create Spinner ===
        final Spinner SelItemSpinner = new Spinner(this);
        // Fixed spinner width from ScreenPos; the height fills the guide line.
        GuideLayout.addView(SelItemSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
        //=== Get Spinner Items ===
        List<String> 	ItemLayout = new ArrayList<String>();
        // Position 0 is the no-link entry, kept when RandomCode matches no list text.
        int				SelPos = 0;
        //=== Get all items ===
        ItemLayout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
    	// The mix-and-match texts follow the no-link entry, so list index i is spinner position i.
    	ItemLayout.addAll(new MixAndMatchDB().GetStringAllMixMatch());
        //=== Create Adapter ==
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
		        android.R.layout.simple_spinner_item, ItemLayout);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        SelItemSpinner.setAdapter(dataAdapter);
        //=== Find position of selected entry ===
        int i = 0;
        for(String CurrencyString : ItemLayout)
        {
        	// RandomCode is compared with the display text ignoring case, so this type stores the
        	// chosen text, not a separate code. The first match wins because of the break.
        	if (CurrencyString.equalsIgnoreCase(RepData.RandomCode))
        	{
        		SelPos = i;
        		break;
        	}
        	i++;
        }
        // Shows the stored choice, or no-link when nothing matched.
        SelItemSpinner.setSelection(SelPos);
        SelItemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
        	// The spinner reports its initial selection once it is laid out; the flag lets that
        	// first call through without treating it as a user change.
        	boolean IsFirst = true;
			//=== On mix and match changed ===
        	@Override
		    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
        	{
            	// On full HD landscape displays the shown item text is enlarged to 25; the cast
            	// assumes the item view is a TextView, which simple_spinner_item provides.
            	if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
            	{
                    ((TextView) view).setTextSize(25); // larger text size on full HD landscape displays
            	}
        		if (!IsFirst)
        		{
        			// The chosen text goes into both RandomCode and Text. Choosing no-link stores
        			// the no-link text itself.
        			RepData.RandomCode = (String)SelItemSpinner.getSelectedItem();
        			RepData.Text		= RepData.RandomCode;
        			// Rebuilt so the item name line shows the new Text.
        			DoClerkRepUpdate();
        			IsChanged = true;
        		}
				IsFirst = false;
		    }

			@Override
		    public void onNothingSelected(AdapterView<?> parent)
        	{
		    }
        });
    }
    
    /**********************************************************
     * This function creates the List box for the void reasons
     ***********************************************************/
    private void CreateVoidReasonEntry()
    {
    	// Same pattern as the mix-and-match line, but filled from the void reason table.
    	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_VOID_REASONS));
        //=== Create Spinner ===
        final Spinner SelItemSpinner = new Spinner(this);
        GuideLayout.addView(SelItemSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
        //=== Get Spinner Items ===
        List<String> 	ItemLayout = new ArrayList<String>();
        // Stays 0 (no-link) unless RandomCode equals one of the reason texts, ignoring case.
        int				SelPos = 0;
        //=== Get all items ===
        ItemLayout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
    	// Reason texts follow the no-link entry, keeping list index equal to spinner position.
    	ItemLayout.addAll(new VoidReasonDB().GetStringAllReasons());
        //=== Create Adapter ==
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
		        android.R.layout.simple_spinner_item, ItemLayout);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        SelItemSpinner.setAdapter(dataAdapter);
        //=== Find position of selected entry ===
        int i = 0;
        for(String CurrencyString : ItemLayout)
        {
        	// The stored RandomCode holds a reason text, so matching by text finds its position.
        	if (CurrencyString.equalsIgnoreCase(RepData.RandomCode))
        	{
        		SelPos = i;
        		break;
        	}
        	i++;
        }
        // Selecting before the listener is attached keeps this setup step from counting as a
        // change.
        SelItemSpinner.setSelection(SelPos);
        SelItemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
        	// Skips the first callback, which only reflects the selection set above.
        	boolean IsFirst = true;
			//=== On void reason changed ===
        	@Override
		    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
        	{
            	// Enlarges the shown item only on full HD landscape displays.
            	if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
            	{
                    ((TextView) view).setTextSize(25); // larger text size on full HD landscape displays
            	}
        		if (!IsFirst)
        		{
        			// Text and RandomCode both become the chosen reason text; the name line then
        			// shows it after the rebuild.
        			RepData.RandomCode = (String)SelItemSpinner.getSelectedItem();
        			RepData.Text		= RepData.RandomCode;
        			DoClerkRepUpdate();
        			// Set after the rebuild, so Cancel warns before leaving.
        			IsChanged = true;
        		}
				IsFirst = false;
		    }

			@Override
		    public void onNothingSelected(AdapterView<?> parent)
        	{
		    }
        });
    }
    
    /**********************************************************
     * This function creates the List box for the currency select
     ***********************************************************/
    private void CreateCurrencySelection()
    {
    	// Currency line for report type 49; it is followed by the finalize key line and the item
    	// name line.
    	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CURRENCY));
        //=== Create Spinner ===
        final Spinner SelItemSpinner = new Spinner(this);
        GuideLayout.addView(SelItemSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
        //=== Get Spinner Items ===
        List<String> 	ItemLayout = new ArrayList<String>();
        // Default position 0 is the no-link entry.
        int				SelPos = 0;
        //=== Get all items ===
        ItemLayout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
    	// Currency texts follow the no-link entry.
    	ItemLayout.addAll(new CurrencyDB().GetStringAllCurrency());
        //=== Create Adapter ==
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
		        android.R.layout.simple_spinner_item, ItemLayout);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        SelItemSpinner.setAdapter(dataAdapter);
        //=== Find position of selected entry ===
        int i = 0;
        for(String CurrencyString : ItemLayout)
        {
        	// A stored RandomCode equal to a currency text, ignoring case, selects that entry.
        	if (CurrencyString.equalsIgnoreCase(RepData.RandomCode))
        	{
        		SelPos = i;
        		break;
        	}
        	i++;
        }
        // Restores the saved currency, or no-link.
        SelItemSpinner.setSelection(SelPos);
        SelItemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
        	// The first callback after creation or rebuild is ignored.
        	boolean IsFirst = true;
			//=== On currency changed ===
        	@Override
		    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
        	{
            	// Text size change for full HD landscape displays only.
            	if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
            	{
                    ((TextView) view).setTextSize(25); // larger text size on full HD landscape displays
            	}
        		if (!IsFirst)
        		{
        			// The chosen currency text becomes RandomCode and Text. Report type 49
        			// therefore keeps its currency as text in RandomCode.
        			RepData.RandomCode 	= (String)SelItemSpinner.getSelectedItem();
        			RepData.Text		= RepData.RandomCode;
        			// The rebuild refreshes the name line with the new text.
        			DoClerkRepUpdate();
        			IsChanged = true;
        		}
				IsFirst = false;
		    }

			@Override
		    public void onNothingSelected(AdapterView<?> parent)
        	{
		    }
        });
    }
    
    /**********************************************************
     * This function creates the List box of the finalize key
     *************************************************************/
    private void CreateFinalizeEntry()
    {
    	// Finalize key line for report type 49. Its list has exactly five entries: no-link and
    	// four financial records fetched by fixed record numbers.
    	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CLERK_KEY));
        //=== Create Spinner ===
        final Spinner SelItemSpinner = new Spinner(this);
        // Same spinner size as the other selection lines.
        GuideLayout.addView(SelItemSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
        //=== Get Spinner Items ===
        List<String> 	ItemLayout = new ArrayList<String>();
        //=== Get all items ===
        ItemLayout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
        // Entries 1 to 4 are the display strings of financial records 3, 7, 5 and 9, in that
        // order. FunctionCode stores the position, not the record number.
        ItemLayout.add(1, new FinancialDB().GetStringRecData(3));
        ItemLayout.add(2, new FinancialDB().GetStringRecData(7));
        ItemLayout.add(3, new FinancialDB().GetStringRecData(5));
        ItemLayout.add(4, new FinancialDB().GetStringRecData(9));
        //=== Create Adapter ==
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
		        android.R.layout.simple_spinner_item, ItemLayout);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        SelItemSpinner.setAdapter(dataAdapter);
        //=== Set Spinner ID ===
        SelItemSpinner.setSelection(RepData.FunctionCode);
        //=== Set listener ===
        SelItemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
        	// Prevents the initial selection callback from overwriting FunctionCode.
        	boolean IsFirst = true;
			//=== On finalize key changed ===
        	@Override
		    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
        	{
            	// Larger text only on full HD landscape displays.
            	if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
            	{
                    ((TextView) view).setTextSize(25); // larger text size on full HD landscape displays
            	}
        		if (!IsFirst)
        		{
        			// ArrayAdapter item IDs equal positions, so FunctionCode becomes 0 to 4. For
        			// example, picking the entry of record 5 (position 3) stores 3, and
        			// setSelection(FunctionCode) restores it after the rebuild.
        			RepData.FunctionCode 	= (int)id;
        			// The line is rebuilt with the stored position selected.
        			DoClerkRepUpdate();
        			IsChanged = true;
        		}
				IsFirst = false;
		    }

			@Override
		    public void onNothingSelected(AdapterView<?> parent)
        	{
		    }
        });
    }
    
    /**************************************************
     * Create Function ID Entry
     *************************************************/
    private void CreateFunctionIDEntry()
    {
    	// Numeric clerk ID field shown only for report type 2 and unlisted types, together with
    	// the key and detail type lines.
    	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CLERK_ID));
    	//=== Create Input field ===
    	final EditText FunctionCodeID		= new ExtEditText(this);
    	// Width is fixed to the standard edit size; the text is right aligned and monospaced.
    	FunctionCodeID.setMaxLines(2);
    	FunctionCodeID.setMaxWidth(ScreenPos.EditViewSize);
    	FunctionCodeID.setWidth(ScreenPos.EditViewSize);
    	FunctionCodeID.setMaxEms(2);
    	FunctionCodeID.setTypeface(Typeface.MONOSPACE);
    	FunctionCodeID.setText(RepData.FunctionID);
    	// Only digits can be typed through the soft keyboard.
    	FunctionCodeID.setInputType(InputType.TYPE_CLASS_NUMBER);
    	// The IME action is set to "previous" here, unlike the name and code fields, which use
    	// "done".
    	FunctionCodeID.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
    	FunctionCodeID.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    	GuideLayout.addView(FunctionCodeID, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		// === Set focus changed EditView Listener ===
    	FunctionCodeID.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// The two-character limit is applied when the field gains focus, and gaining focus
				// alone marks the record as changed.
				if (hasFocus)
				{
					// ===== limit EditText field to 2 characters (Length filter) =====
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] 	= new InputFilter.LengthFilter(2);
					FunctionCodeID.setFilters(FilterArray);
					// Focusing counts as a change even if nothing is typed.
					IsChanged = true;
				}
				else
				{
					// On focus loss the keyboard is hidden and the typed value is copied into
					// RepData without a rebuild, so the field keeps its text.
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			        inputManager.hideSoftInputFromWindow(FunctionCodeID.getWindowToken(), 0);
					// The value is stored untrimmed here; Save trims it later.
					RepData.FunctionID = FunctionCodeID.getText().toString();
					//=== check if data is valid ===
					if (RepData.FunctionID.trim().length() <= 0)
					{
						// An empty or blank entry is replaced by "1".
						RepData.FunctionID = "1";
					}
				}
			}
		}); 
    }
    
    /***************************************************************************
     * Create List with all device keys
     ****************************************************************************/
    private void CreateFunctionCodeEntry()
    {
    	// Lists every function key, headed by an empty no-link key. Picking a key switches the
    	// record to report type 2.
    	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CLERK_KEY));
    	// Spinner position to select; stays 0 (the empty key) when no key matches.
    	int		SelectID		= 0;
    	//=== Create Spinner ===
        final Spinner FuncCodeSpinner = new Spinner(this);
        GuideLayout.addView(FuncCodeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
        //=== Get Spinner Items ===
        List<FuncKeysDB.FuncKeyData> 		AllData 	= new ArrayList<FuncKeysDB.FuncKeyData>();
        // The empty key is placed at position 0 so the list can offer "no link".
        FuncKeysDB.FuncKeyData 				EmptyKey 	= new FuncKeysDB.FuncKeyData();
        EmptyKey.ItemText	= SysMsg.GetPGMText(SysMsg.PGM_NOLINK);
        // The loaded list replaces the empty one created above.
        AllData = new FuncKeysDB().GetAllFuncKeyData();
        AllData.add(0, EmptyKey);
        //=== Create Adapter ==
        List<String> Layout = new ArrayList<String>();
        // Builds one formatted string per key with CreateStringEntry and looks for the key whose
        // FunctionCode equals the stored one.
        for(FuncKeysDB.FuncKeyData MyKeyData : AllData)
        {
        	// The matching key's DBRecNo is used directly as the spinner position. This lines up
        	// only when the key at list position k has DBRecNo k, since position 0 is the empty
        	// key.
        	if (RepData.FunctionCode == MyKeyData.FunctionCode)
        	{
        		SelectID = MyKeyData.DBRecNo;
        	}
        	// Each line is the key code right-aligned as "#nnn" followed by the key text, for
        	// example "#007  Cash".
        	Layout.add(CreateStringEntry(String.valueOf(MyKeyData.FunctionCode).trim(), MyKeyData.ItemText.trim()));
        }
    	//=== Create list adapter ===
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
		        android.R.layout.simple_spinner_item, Layout);
		// Drop down layout style - list view with radio button
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// attaching data adapter to spinner
		FuncCodeSpinner.setAdapter(dataAdapter);
		// Shows the stored key, or the empty key when none matched.
		FuncCodeSpinner.setSelection(SelectID);
		FuncCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			// The first callback only reflects setSelection and is skipped.
			boolean IsFirst	= true;
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
			{
				// Larger item text on full HD landscape displays.
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
				{
					((TextView) view).setTextSize(25); // larger text size on full HD landscape displays
				}
				if (!IsFirst)
				{
					// Any entry past position 0 is loaded by record number, using the same
					// position-equals-DBRecNo rule as the selection above.
					if (FuncCodeSpinner.getSelectedItemId() > 0)
					{
						// Reads the key whose record number equals the selected item ID.
						FuncKeysDB.FuncKeyData MyKeyData = new FuncKeysDB().GetFuncKeyByRecNo(FuncCodeSpinner.getSelectedItemId());
						// A key choice takes the key's code and text and resets detail type and
						// clerk ID, fixing the report number at 2.
						RepData.FunctionCode	= MyKeyData.FunctionCode;
						RepData.Text			= MyKeyData.ItemText;
						RepData.DtlType			= 0;
						RepData.ReportNo		= 2;
						RepData.FunctionID		= "0";
					}
					else
					{
						// Choosing the empty key clears FunctionCode, and Text becomes the
						// formatted "#000" no-link line.
						RepData.FunctionCode	= 0;
						RepData.Text			= CreateStringEntry(String.valueOf(0).trim(), SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
					}
					IsChanged = true;
					// Rebuilt so the name line shows the key's text.
					DoClerkRepUpdate();
				}
				IsFirst = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
   }
    
    /***************************************************************************
     * Create List with all detail types
     ***************************************************************************/
    private void CreateDtlTypeEntry()
    {
    	// Lists all detail types; picking one clears the function key and sets report type 2.
    	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CLERK_DTLTYPE));
    	// Position to select when no detail type matches.
    	int		SelectID		= 0;
    	//=== Create Spinner ===
        final Spinner DtlTypeSpinner = new Spinner(this);
        GuideLayout.addView(DtlTypeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
        //=== Get Spinner Items ===
        List<FuncKeysDB.FuncKeyData> 		AllData = new ArrayList<FuncKeysDB.FuncKeyData>();
        // Detail types are returned as FuncKeyData, with the type number in FunctionCode.
        AllData = new DtlTypeDB().GetAllDtlTypeData();
        //=== Create Adapter ==
        List<String> Layout = new ArrayList<String>();
        // Finds the entry for the stored DtlType while building the formatted lines.
        for(FuncKeysDB.FuncKeyData MyKeyData : AllData)
        {
        	if (RepData.DtlType == MyKeyData.FunctionCode)
        	{
        		// This list has no no-link entry, so positions are record numbers minus 1, for
        		// example DBRecNo 3 gives position 2.
        		SelectID = MyKeyData.DBRecNo - 1;
        	}
        	// Detail type lines use the same "#nnn  text" format as the key list.
        	Layout.add(CreateStringEntry(String.valueOf(MyKeyData.FunctionCode).trim(), MyKeyData.ItemText.trim()));
        }
    	//=== Create list adapter ===
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
		        android.R.layout.simple_spinner_item, Layout);
		// Drop down layout style - list view with radio button
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// attaching data adapter to spinner
		DtlTypeSpinner.setAdapter(dataAdapter);
		// Selects the stored detail type; when none matched, the first entry is shown.
		DtlTypeSpinner.setSelection(SelectID);
		DtlTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			// Skips the initial callback caused by setSelection.
			boolean IsFirst	= true;
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
			{
				// Larger text on full HD landscape displays.
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
				{
					((TextView) view).setTextSize(25); // larger text size on full HD landscape displays
				}
				if (!IsFirst)
				{
					// Adds 1 to reverse the offset above: position 2 reads detail type record 3.
					FuncKeysDB.FuncKeyData MyKeyData = new DtlTypeDB().GetDtlTypeByRecNo(DtlTypeSpinner.getSelectedItemId() + 1L);
					// The record takes the type number and its text, while RecordNo, FunctionCode
					// and FunctionID are cleared.
					RepData.DtlType			= MyKeyData.FunctionCode;
					RepData.Text			= MyKeyData.ItemText;
					RepData.RecordNo		= 0;
					RepData.FunctionCode	= 0;
					// A detail type choice always forces report type 2.
					RepData.ReportNo		= 2;
					RepData.FunctionID		= "0";
					IsChanged				= true;
					// Rebuilt so the dependent lines show the new values.
					DoClerkRepUpdate();
				}
				IsFirst = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
   }
    
    /***************************************************************************
     * Create List with all report numbers
     ***************************************************************************/
    private void CreateReportNoEntry()
    {
    	// First line of every layout; choosing a report type resets fields and rebuilds the whole
    	// entry list for that type.
    	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CLERK_REPNO));
    	//=== Create Spinner ===
        final Spinner ReportNoSpinner = new Spinner(this);
        // Same spinner width as the other lines.
        GuideLayout.addView(ReportNoSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
        //=== Create list adapter ===
        List<String> Layout = new ArrayList<String>();
    	// Nine fixed entries in the order 1, 2, 3, 4, 5, 6, 49, 82, 41. Spinner position and
    	// report number differ from the seventh entry on, so both switches below map between them.
    	Layout.add(CreateStringEntry(String.valueOf(1).trim(), SysMsg.GetPGMText(SysMsg.PGM_CLERK_FIX)));
    	Layout.add(CreateStringEntry(String.valueOf(2).trim(), SysMsg.GetPGMText(SysMsg.PGM_CLERK_FUNCTION)));
    	Layout.add(CreateStringEntry(String.valueOf(3).trim(), SysMsg.GetPGMText(SysMsg.PGM_SUB_DEPARTMENT)));
    	Layout.add(CreateStringEntry(String.valueOf(4).trim(), SysMsg.GetPGMText(SysMsg.PGM_CLERK_ITEM)));
    	Layout.add(CreateStringEntry(String.valueOf(5).trim(), SysMsg.GetPGMText(SysMsg.PGM_CLERK_DEPARTMENT)));
    	Layout.add(CreateStringEntry(String.valueOf(6).trim(), SysMsg.GetPGMText(SysMsg.PGM_GROUPPGM)));
    	Layout.add(CreateStringEntry(String.valueOf(49).trim(), SysMsg.GetPGMText(SysMsg.PGM_CURRENCY)));
    	Layout.add(CreateStringEntry(String.valueOf(82).trim(), SysMsg.GetPGMText(SysMsg.PGM_VOID_REASONS)));
    	Layout.add(CreateStringEntry(String.valueOf(41).trim(), SysMsg.GetPGMText(SysMsg.PGM_MIX_AND_MATCH)));
    	//=== Create list adapter ===
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
		        android.R.layout.simple_spinner_item, Layout);
		// Drop down layout style - list view with radio button
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// attaching data adapter to spinner
		ReportNoSpinner.setAdapter(dataAdapter);
		// Maps the stored report number to its spinner position. Unknown numbers show the first
		// entry without changing RepData.
		switch (RepData.ReportNo)
		{
		case 1:
        	// Type 1 is position 0.
        	ReportNoSpinner.setSelection(0);
			break;
		case 2:
        	ReportNoSpinner.setSelection(1);
			break;
		case 3:
        	ReportNoSpinner.setSelection(2);
			break;
		case 4:
        	ReportNoSpinner.setSelection(3);
			break;
		case 5:
        	ReportNoSpinner.setSelection(4);
			break;
		case 6:
        	ReportNoSpinner.setSelection(5);
			break;
		case 49:
			// 49 is at position 6, 82 at 7 and 41 at 8.
			ReportNoSpinner.setSelection(6);
			break;
		case 82:
			ReportNoSpinner.setSelection(7);
			break;
		case 41:
			ReportNoSpinner.setSelection(8);
			break;
		// Any other report number falls back to position 0 on screen only.
		default:
        	ReportNoSpinner.setSelection(0);
			break;
		}
		// Listener converts the chosen position back to a report number.
		ReportNoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			// The initial callback after setSelection is skipped.
			boolean IsFirst	= true;
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
			{
				// Larger text on full HD landscape displays.
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
				{
					((TextView) view).setTextSize(25); // larger text size on full HD landscape displays
				}
				if (!IsFirst)
				{
					// Any user pick of a report type marks the record as changed, even if the same
					// type is picked again.
					IsChanged = true;
					// The item ID equals the position for an ArrayAdapter; each case is the
					// inverse of the switch above.
					switch((int)ReportNoSpinner.getSelectedItemId())
					{
					// Position 0 restores the onCreate defaults: type 1 linked to financial record
					// 1, using that record's name.
					case 0:
						//=== load default settings ===						
		            	RepData.ReportNo 		= 1;
		            	RepData.DtlType			= 0;
		            	RepData.FunctionCode	= 0;
		            	RepData.FunctionID		= "0";                            	
		            	RepData.RecordNo		= 1;
		            	// The financial record is loaded again to get its name.
		            	FinancialDB.FinancialData FinData = new FinancialDB().GetFinRecData(RepData.RecordNo);
		            	RepData.Text			= FinData.RecName;
						break;
					// Types 2 to 6 only reset text and RecordNo; FunctionCode, DtlType and
					// RandomCode keep their earlier values.
					case 1:
		            	RepData.ReportNo	= 2;
	                    RepData.Text		= SysMsg.GetPGMText(SysMsg.PGM_NOLINK);
	                    RepData.RecordNo	= 0;
						break;
					case 2:
		            	RepData.ReportNo	= 3;
	                    RepData.Text		= SysMsg.GetPGMText(SysMsg.PGM_NOLINK);
	                    RepData.RecordNo	= 0;
						break;
					case 3:
		            	RepData.ReportNo	= 4;
	                    RepData.Text		= SysMsg.GetPGMText(SysMsg.PGM_NOLINK);
	                    RepData.RecordNo	= 0;
						break;
					case 4:
		            	RepData.ReportNo	= 5;
	                    RepData.Text		= SysMsg.GetPGMText(SysMsg.PGM_NOLINK);
	                    RepData.RecordNo	= 0;
						break;
					case 5:
		            	RepData.ReportNo	= 6;
	                    RepData.Text		= SysMsg.GetPGMText(SysMsg.PGM_NOLINK);
	                    RepData.RecordNo	= 0;
						break;
					// Currency, void reason and mix-and-match also clear FunctionCode and
					// RandomCode, because those fields hold the chosen entry for these types.
					case 6:
		            	RepData.ReportNo	= 49;
	                    RepData.Text		= SysMsg.GetPGMText(SysMsg.PGM_NOLINK);
	                    RepData.FunctionCode= 0;
	                    RepData.RecordNo	= 0;
	                    RepData.RandomCode	= "";
						break;
					case 7:
		            	RepData.ReportNo	= 82;
	                    RepData.Text		= SysMsg.GetPGMText(SysMsg.PGM_NOLINK);
	                    RepData.FunctionCode= 0;
	                    RepData.RecordNo	= 0;
	                    RepData.RandomCode	= "";
						break;
					case 8:
		            	RepData.ReportNo	= 41;
	                    RepData.Text		= SysMsg.GetPGMText(SysMsg.PGM_NOLINK);
	                    RepData.FunctionCode= 0;
	                    RepData.RecordNo	= 0;
	                    RepData.RandomCode	= "";
						break;
					}
					// Rebuilt so the lines for the new type are shown.
					DoClerkRepUpdate();
				}
				IsFirst = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
   }
    
    // ====== Create a single entry for the financial record =====
    private void CreateDBRecNoEntry()
    {
    	// Financial record line, shown only for report type 1.
    	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CLERK_DBRECORD));
    	// Position 0 (no-link) unless a record matches RecordNo.
    	int		SelectID		= 0;
    	//=== Create Spinner ===
        final Spinner DBRecNoSpinner = new Spinner(this);
        // Same spinner size as the other lines.
        GuideLayout.addView(DBRecNoSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
        //=== Get Spinner Items ===
        List<FinancialDB.FinancialData> 	AllData= new ArrayList<FinancialDB.FinancialData>();
        //=== Create Adapter ==
        AllData = new FinancialDB().GetFinReport();
        List<String> Layout = new ArrayList<String>();
        // The no-link entry comes first, so record lines start at position 1.
        Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
        // This method is only called for type 1, so records are always listed here; other types
        // would see only the no-link entry.
        if (RepData.ReportNo == 1)
        {
	        for(FinancialDB.FinancialData MyKeyData : AllData)
	        {
	        	// The matching record's DBRecNo is used as the position. That is correct when list
	        	// entry k has DBRecNo k, since the no-link entry is at position 0.
	        	if (RepData.RecordNo == MyKeyData.DBRecNo)
	        	{
	        		SelectID = MyKeyData.DBRecNo;
	        	}
	        	// Each record is shown as "#nnn  name" via CreateStringEntry.
	        	Layout.add(CreateStringEntry(String.valueOf(MyKeyData.DBRecNo).trim(), MyKeyData.RecName.trim()));
	        }
        }
    	//=== Create list adapter ===
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
		        android.R.layout.simple_spinner_item, Layout);
		// Drop down layout style - list view with radio button
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// attaching data adapter to spinner
		DBRecNoSpinner.setAdapter(dataAdapter);
		// Shows the stored financial record.
		DBRecNoSpinner.setSelection(SelectID);
		DBRecNoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			// Ignores the callback triggered by setSelection.
			boolean IsFirst	= true;
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
			{
				// Larger text on full HD landscape displays.
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
				{
					((TextView) view).setTextSize(25); // larger text size on full HD landscape displays
				}
				if (!IsFirst)
				{
					// The selected position is taken as the record number, mirroring the rule used
					// to select it.
					FinancialDB.FinancialData MyKeyData = new FinancialDB().GetFinRecData((int)DBRecNoSpinner.getSelectedItemId());
					// RecordNo and Text come from the loaded record.
					RepData.RecordNo	= MyKeyData.DBRecNo;
					RepData.Text		= MyKeyData.RecName;
					IsChanged			= true;
					// Rebuilt so the name line shows the record's name.
					DoClerkRepUpdate();
				}
				IsFirst = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
    }
    
    // ====== Create a single entry for the Item name entry =====
    private void CreateItemNameInputArea()
    {
    	// Free text name line, up to 24 characters, copied into RepData.Text when editing ends.
    	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME));
    	//=== Create Input field ===
    	final EditText	ItemNameInput		= new ExtEditText(this);
    	// Single-line, monospaced, double-width field with black text.
    	ItemNameInput.setMaxLines(1);
    	ItemNameInput.setMaxWidth(ScreenPos.DblEditViewSize);
    	ItemNameInput.setWidth(ScreenPos.DblEditViewSize);
    	ItemNameInput.setMaxEms(24);
    	ItemNameInput.setTypeface(Typeface.MONOSPACE);
    	// Shows the current Text without padding; leading and trailing spaces are never kept.
    	ItemNameInput.setText(RepData.Text.trim());
    	ItemNameInput.setTextColor(Color.BLACK);
    	// Plain text keyboard with a Done action.
    	ItemNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
    	ItemNameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
    	GuideLayout.addView(ItemNameInput, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		// === Set key board listener ===
		ItemNameInput.setOnEditorActionListener(new OnEditorActionListener()
		{
	    	@Override
	    	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	    	{
	    		// Done hides the keyboard, stores the trimmed text and moves focus to FocusLayout.
	    		if (actionId == EditorInfo.IME_ACTION_DONE)
	    		{
	    	        // The keyboard is hidden using this field's window token.
	    	        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    	        inputManager.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);
					// Stored directly; no rebuild is needed because only this field shows the
					// text.
					RepData.Text = ItemNameInput.getText().toString().trim();
					// Clearing focus also triggers the focus listener below, which stores the same
					// text again.
					ItemNameInput.clearFocus();
					// FocusLayout takes the focus so that no edit field keeps it.
					FocusLayout.requestFocus();
	    			return true;
	    		}
	    		// Other IME actions are left to the default handling.
	    		return false;
	    	}
		});
		// === Set focus changed EditView Listener ===
		ItemNameInput.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Gaining focus applies the 24-character limit and marks the record as changed.
				if (hasFocus)
				{
					// ===== set EditText field to one line and 24 Characters (Length filter) =====
					InputFilter[] FilterArray 	= new InputFilter[1];
					// Longer input is cut at 24 characters as it is typed.
					FilterArray[0] = new InputFilter.LengthFilter(24);
					ItemNameInput.setFilters(FilterArray);
					IsChanged = true;
				}
				else
				{
					// Losing focus by any path hides the keyboard and stores the trimmed text.
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);
					// Same store as the Done path; repeating it is harmless.
					RepData.Text = ItemNameInput.getText().toString().trim();
					ItemNameInput.clearFocus();
					// Hands focus to FocusLayout.
					FocusLayout.requestFocus();
				}
			}
		});
    }
    
    // ====== Create a single entry for the item, department, sub department or group selection =====
    private void CreateSelItemEntry()
    {
    	// Selection line for types 3 to 6. The label, list table and lookups all branch on
    	// ReportNo: 4 item, 5 department, 3 sub department, and anything else group.
    	LinearLayout GuideLayout = new LinearLayout(this);
    	if (RepData.ReportNo == 4)
    	{
        	// Each branch replaces the placeholder LinearLayout with the line returned by
        	// AddNextLine.
        	GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CLERK_ITEM));
    	}
    	else if (RepData.ReportNo == 5)
    	{
        	GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CLERK_DEPARTMENT));
    	}
    	else if (RepData.ReportNo == 3)
    	{
        	GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_SUB_DEPARTMENT));
    	}
    	else
    	{
        	GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_GROUPPGM));
    	}
        //=== Create Spinner ===
        final Spinner SelItemSpinner = new Spinner(this);
        // Same spinner size as the other lines.
        GuideLayout.addView(SelItemSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
        //=== Get Spinner Items ===
        List<ItemDB.ItemSortData> 		AllItemData = new ArrayList<ItemDB.ItemSortData>();
        // The list comes from the table that matches the report type; every source returns
        // ItemSortData with an ItemText.
        if (RepData.ReportNo == 4)
        {
			//=== Get Data for spinner ===
			AllItemData = new ItemDB().GetSortetItems(true, true);  
        }
        else if (RepData.ReportNo == 5)
        {
			//=== Get Data for spinner ===
			AllItemData = new DepartmentDB().GetSortetDepartments(true);  
        }
        else if (RepData.ReportNo == 3)
        {
			//=== Get Data for spinner ===
			AllItemData = new SubDepartmentDB().GetSortetDepartments(true);  
        }
        else
        {
			//=== Get Data for spinner ===
			AllItemData = new GroupDB().GetSortetAllGroups(true);  
        }
        // Position 0 is no-link, so entry count of the sorted list sits at position count + 1.
        List<String> 	ItemLayout = new ArrayList<String>();
        int				SelPos = 0;
        //=== Get all items ===
        ItemLayout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
        // The stored RandomCode is resolved to an entry so that its name can be found in the list.
        ItemDB.ItemPGMData Item = new ItemDB.ItemPGMData();
        if (RepData.ReportNo == 4)
        {
        	// Lookup by code in the table that matches ReportNo.
        	Item = new ItemDB().GetItemByRandomCode(RepData.RandomCode);
        }
        else if (RepData.ReportNo == 5)
        {
        	Item = new DepartmentDB().GetDeptByRandomCode(RepData.RandomCode);
        }
        else if (RepData.ReportNo == 3)
        {
        	Item = new SubDepartmentDB().GetDeptByRandomCode(RepData.RandomCode);
        }
        else
        {
        	Item = new GroupDB().GetGroupByRandomCodeWithPGMData(RepData.RandomCode);
        }
        // Each name is added, and the entry whose trimmed name equals the stored entry's name,
        // ignoring case, is selected. Without a break, the last matching name wins.
        for(int count = 0; count < AllItemData.size(); count++)
        {
        	ItemLayout.add(AllItemData.get(count).ItemText);
        	if (AllItemData.get(count).ItemText.trim().compareToIgnoreCase(Item.ItemText.trim()) == 0)
        	{
        		// For example, a match at index 2 of the sorted list selects position 3.
        		SelPos = count + 1;
        	}
        }        	        
        //=== Create Adapter ==
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
		        android.R.layout.simple_spinner_item, ItemLayout);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        SelItemSpinner.setAdapter(dataAdapter);
        // Shows the stored entry, or no-link.
        SelItemSpinner.setSelection(SelPos);
        SelItemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
        	// Skips the initial callback from setSelection.
        	boolean IsFirst = true;
        	@Override
		    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
        	{
            	// Larger text on full HD landscape displays.
            	if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
            	{
                    ((TextView) view).setTextSize(25); // larger text size on full HD landscape displays
            	}
        		if (!IsFirst)
        		{
        			// Picks are ignored while the random code field has focus, so a rebuild caused
        			// by typing a code cannot be overwritten by the spinner.
        			if (!HasKeyBoard)
        			{
	        			// The chosen name becomes Text, and its code is found by looking the name
	        			// up again.
	        			RepData.Text = (String)SelItemSpinner.getSelectedItem();
	        			ItemDB.ItemPGMData Item = new ItemDB.ItemPGMData(); 
	        			// Same type branching as above: 4 item, 5 department, 3 sub department,
	        			// otherwise group.
	        			if (RepData.ReportNo == 4)
	        			{
	        				Item = new ItemDB().GetItemByName(RepData.Text);
	        			}
	        			else if (RepData.ReportNo == 5)
	        			{
				        	Item = new DepartmentDB().GetDeptByName(RepData.Text);
	        			}
	        			else if (RepData.ReportNo == 3)
	        			{
				        	Item = new SubDepartmentDB().GetDeptByName(RepData.Text);
	        			}
	        			else
	        			{
				        	Item = new GroupDB().GetGroupByNameWithPGMData(RepData.Text);
	        			}
	        			// RandomCode takes the code of the entry found by name.
	        			RepData.RandomCode 	= Item.RandomCode;
	        			// Rebuilt so the code field and name line show the new link.
	        			DoClerkRepUpdate();
	        			IsChanged = true;
        			}
        		}
				IsFirst = false;
		    }

			@Override
		    public void onNothingSelected(AdapterView<?> parent)
        	{
		    }
        });
    }

    // ====== Create a single entry for the random code =====
    private void CreateRandomCodeInputArea()
    {
    	// Code entry line for types 3 to 6. A code is looked up in the matching table; on success
    	// it sets RandomCode and Text, otherwise an error is shown and RepData stays as it was.
    	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE));
    	//=== Create Input field ===
    	final EditView	RandomCodeInput	= new EditView(this);
    	// Single-line, monospaced, right-aligned field holding the stored code.
    	RandomCodeInput.setMaxLines(1);
    	RandomCodeInput.setMaxWidth(ScreenPos.EditViewSize);
    	RandomCodeInput.setWidth(ScreenPos.EditViewSize);
    	RandomCodeInput.setMaxEms(14);
    	RandomCodeInput.setTypeface(Typeface.MONOSPACE);
    	RandomCodeInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    	RandomCodeInput.setText(RepData.RandomCode);
    	// Plain text input with a Done action.
    	RandomCodeInput.setInputType(InputType.TYPE_CLASS_TEXT);
    	RandomCodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
    	GuideLayout.addView(RandomCodeInput, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		// === Set key board listener ===
		RandomCodeInput.setOnEditorActionListener(new OnEditorActionListener()
		{
	    	@Override
	    	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
	    	{
	    		// Done performs the lookup at once and marks the field as updated. The focus loss
	    		// caused by clearFocus then skips a second lookup and a second error message.
	    		if (actionId==EditorInfo.IME_ACTION_DONE)
	    		{
	    	        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    	        inputManager.hideSoftInputFromWindow(RandomCodeInput.getWindowToken(), 0);
	    	        // The keyboard is gone, so selection picks and scans are accepted again.
	    	        HasKeyBoard	= false;
					String RandomCode = RandomCodeInput.getText().toString().trim();
					// Read by the focus listener, which runs when clearFocus is called below.
					RandomCodeInput.IsUpDated = true;
					//=== Get Item ===
					ItemDB.ItemPGMData Item = new ItemDB.ItemPGMData();
					// Same table choice by ReportNo as the selection line.
					if (RepData.ReportNo == 4)
					{
						Item = new ItemDB().GetItemByRandomCode(RandomCode);
					}
					else if (RepData.ReportNo == 5)
					{
			        	Item = new DepartmentDB().GetDeptByRandomCode(RandomCode);
					}
					else if (RepData.ReportNo == 3)
					{
			        	Item = new SubDepartmentDB().GetDeptByRandomCode(RandomCode);
					}
					else
					{
			        	Item = new GroupDB().GetGroupByRandomCodeWithPGMData(RandomCode);
					}

					// A positive DBRecNo means the code exists.
					if (Item.DBRecNo > 0)
					{
						// The record takes the found code and name.
						RepData.RandomCode = Item.RandomCode;
						RepData.Text		= Item.ItemText;
					}
					else
					{
						//=== Error no item found ===
						PGMErrorGuide.CreateError(ErrorNo.ERR_MULTI_MAIN_NOTEXIST); // ===== Error no item ID found =====
					}
					// Clears focus, which runs the focus-loss branch with IsUpDated set.
					RandomCodeInput.clearFocus();
					// Rebuilt so the selection spinner shows the entry found.
					DoClerkRepUpdate();
	    			return true;
	    		}
	    		// Other IME actions are not handled here.
	    		return false;
	    	}
		});
		// === Set focus changed EditView Listener ===
		RandomCodeInput.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Gaining focus limits input to 14 characters, marks a change and blocks spinner
				// picks and scanner input.
				if (hasFocus)
				{
					// ===== set EditText field to one line and 14 Characters (Length filter) =====
					InputFilter[] FilterArray 	= new InputFilter[1];
					// Codes longer than 14 characters cannot be typed.
					FilterArray[0] = new InputFilter.LengthFilter(14);
					RandomCodeInput.setFilters(FilterArray);
					IsChanged = true;
			        // Cleared again on Done or on focus loss.
			        HasKeyBoard	= true;
				}
				else
				{
					// Focus loss hides the keyboard and ends the keyboard state.
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(RandomCodeInput.getWindowToken(), 0);
			        HasKeyBoard	= false;
					// The lookup runs only when Done has not already handled this edit, for
					// example when the user taps elsewhere.
					if (!RandomCodeInput.IsUpDated)
					{
						// Same lookup as on Done, with the trimmed text.
						String RandomCode = RandomCodeInput.getText().toString().trim();
						//=== Get Item ===
						ItemDB.ItemPGMData Item = new ItemDB.ItemPGMData();
						if (RepData.ReportNo == 4)
						{
							Item = new ItemDB().GetItemByRandomCode(RandomCode);
						}
						else if (RepData.ReportNo == 5)
						{
				        	Item = new DepartmentDB().GetDeptByRandomCode(RandomCode);
						}
						else if (RepData.ReportNo == 3)
						{
				        	Item = new SubDepartmentDB().GetDeptByRandomCode(RandomCode);
						}
						else
						{
				        	Item = new GroupDB().GetGroupByRandomCodeWithPGMData(RandomCode);
						}

						// Shows ERR_MULTI_MAIN_NOTEXIST for an unknown code and leaves RepData
						// unchanged.
						if (Item.DBRecNo > 0)
						{
							RepData.RandomCode = Item.RandomCode;
							RepData.Text		= Item.ItemText;
						}
						else
						{
							//=== Error no item found ===
							PGMErrorGuide.CreateError(ErrorNo.ERR_MULTI_MAIN_NOTEXIST); // ===== Error no item ID found =====
						}
						// Rebuilt after the lookup so every line shows the current link.
						RandomCodeInput.clearFocus();
						DoClerkRepUpdate();
					}
					// Reset so the next edit of the field is looked up again on focus loss.
					RandomCodeInput.IsUpDated = false;
				}
			}
		});
    }
    
    
    /******************************************************
     * Create Array line entry
     *******************************************************/
    private String CreateStringEntry(String KeyCode, String ItemText)
    {
    	// Builds a display line "#" + code (right-aligned in three digits) + two spaces + text,
    	// used by every numbered list.
    	int		IndexPos= 0;
    	int		EntryLenght	= 0;
    	// StringBuffer is used because parts are replaced in place.
    	StringBuffer 	EntryText 	= new StringBuffer();
    	
    	// Template of 35 characters: '#', three '0' digits and 31 spaces.
    	char[] CharArray = new char[]{'#', '0', '0', '0',
    			' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
    			' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
    			' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
    			' '};
    	EntryText.append(CharArray);
    	
    	// Codes of up to three characters overwrite the zeros from the right and also remove the
    	// spaces at indices 4 to 13. For example "7" gives "#007" followed by 21 spaces, 25
    	// characters in total.
    	if (KeyCode.length() <= 3)
    	{
    		// Right aligned to exactly 3 characters of the code
    		EntryText.replace(4-KeyCode.length(), 14, KeyCode);
    	}
    	// Cut text if too long
    	IndexPos	= 6;
    	// After a code of up to three characters the buffer length is 25, so this is set to 20.
    	EntryLenght = EntryText.length();
    	// The end index 6 + 20 = 26 passes the buffer length, and StringBuffer.replace clamps it.
    	// Everything from index 6 onward becomes ItemText, unshortened: "7" and "Cash" give "#007
    	// Cash".
    	if (EntryLenght >= 24) 	EntryLenght = 20;
    	// With a code longer than three characters the template stays 35 long, so "#000  " + text
    	// + the remaining 9 spaces is returned.
    	EntryText.replace(IndexPos, IndexPos + EntryLenght, ItemText);
    	//=== Result ===
    	return (EntryText.toString());
    }

	/**
	 * Required by OnClickListener; the Cancel and Save buttons use their own anonymous listeners.
	 */
	@Override
	public void onClick(View v)
	{
	}
	//=======================================================
	//== Respond scanner input
	//=======================================================
	@Override
	public int ExecuteScanner(String EANCode)
	{
		//=== Clear any keyboard focus ===
		if (HasKeyBoard)
		{
			// While the keyboard is open, the scan is not applied; the keyboard is hidden and the
			// method falls through to ERR_WRONGMODE.
			View 				view 			= getCurrentFocus();
			// With no focused view, a new View is used only to get a window token.
			if (view == null) view = new View(this);
		    // Hides the soft keyboard for the window of the chosen view.
		    InputMethodManager 	inputManager 	= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		else
		//=== Check kind of input ===
		if (RepData.ReportNo == 4)
		{
			// Only item-type records (4) accept scans; the scanned code is looked up as an item
			// random code.
			ItemDB.ItemPGMData Item = new ItemDB.ItemPGMData();
			//=== Get Item ===
			Item = new ItemDB().GetItemByRandomCode(EANCode);
			// A found item becomes the link, and the screen is rebuilt to show it.
			if (Item.DBRecNo > 0)
			{
				RepData.RandomCode = Item.RandomCode;
				RepData.Text		= Item.ItemText;
				DoClerkRepUpdate();
				// 0 tells the caller the scan was handled.
				return(0);
			}
			// An unknown code returns the error number to the caller instead of showing it here.
			return(ErrorNo.ERR_MULTI_MAIN_NOTEXIST); // ===== Error no item ID found =====
		}
		// Reached for every report type other than 4, and after hiding the keyboard.
		return(ErrorNo.ERR_WRONGMODE); // this device is not supported
	}

	/**
	 * Dallas keys are rejected with ERR_WRONGMODE.
	 */
	@Override
	public int ExecuteDallasKey(String DallasID) {
		// we do not use this in this view
		return(ErrorNo.ERR_WRONGMODE); // this device is not supported
	}

	/**
	 * NFC IDs are rejected with ERR_WRONGMODE.
	 */
	@Override
	public int ExecuteNFCKey(String NFCID) {
		// we do not use this in this view
		return(ErrorNo.ERR_WRONGMODE); // this device is not supported
	}

	/**
	 * Returns this activity as the context for device response handling.
	 */
	@Override
	public Context GetMainContext() {
		return(this);
	}

	/**
	 * Returns the root layout set in onCreate.
	 */
	@Override
	public RelativeLayout GetMainLayout() {
		return(MainLayout);
	}

	/**
	 * The delete key does nothing on this screen and reports success.
	 */
	@Override
	public int ExecuteDelButton() {
		return(0);
	}

	/**
	 * The break key does nothing here and reports success.
	 */
	@Override
	public int ExecuteBreakButton() {
		// we do not use this in this view
		return(0);
	}
}
