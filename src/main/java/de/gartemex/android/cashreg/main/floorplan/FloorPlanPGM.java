/*
 * Edits one floor-plan key record, chosen by the record number passed in the launching intent,
 * through a scrolling form of labelled rows whose widgets write straight into the shared
 * FloorContent object. onCreate loads the record, builds the headline, the scroll area and the
 * Cancel/Save bar, and then CreateKeyContents adds the rows. Which rows appear depends on the
 * record's KeyCode, so choosing a new key function empties the scroll area and builds the rows
 * again. Edit fields copy their text into FloorContent when they lose focus, and some also on the
 * done action; spinners copy their value when an item is selected. Save writes the whole object
 * back through FloorPlanDB, while Cancel leaves without writing.
 */
package de.gartemex.android.cashreg.main.floorplan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.guide.FuncKeysDB;
import de.gartemex.android.cashreg.database.system.ClerkLocationDB;
import de.gartemex.android.cashreg.database.system.FloorPlanDB;
import de.gartemex.android.cashreg.database.system.KeyLogoDB;
import de.gartemex.android.cashreg.library.BMPAdapter;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;
import de.gartemex.android.cashreg.pgm.PGMScreenIds;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

public class FloorPlanPGM extends PGMDisplay implements OnClickListener, RspFunc
{
	private final int MAXKEYNO = 2;
	/**
	 * The one record being edited. Every row handler writes into this object, and Save passes it
	 * whole to UpDateFloorContent. onCreate finishes early when it cannot be loaded, so the
	 * Create* methods assume it is non-null.
	 */
	private FloorPlanContent FloorContent;
	/**
	 * Error display bound to MainLayout; both bottom buttons clear it before they act.
	 */
	private ErrorGuide PGMErrorGuide;
	/**
	 * Set when an edit field gains focus, even if its text is then left unchanged, or when the
	 * user makes a spinner choice. Nothing in this class resets it to false.
	 */
	public boolean IsChanged = false;
	/**
	 * Stays 0 unless a hardware check in onCreate matches; it is only applied to views where
	 * IsFECPosHardware is true.
	 */
	private int TextSize = 0;

	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView adds content, so these calls
		// keep this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);

		// MainLayout is the root that every later Create* call adds to, so it must be set before
		// any of them run.
		MainLayout = (RelativeLayout) findViewById(R.id.MainScreen);
		MainLayout.setBackgroundColor(0xffd3d3d3);
		
		MyContext = this;
		// Hands this activity, as its RspFunc implementation, to DevicePGMTable; the Execute* and
		// Get* methods at the end of the class are that interface's side.
		DevicePGMTable.SetResponce(this);
		PGMErrorGuide  = new ErrorGuide(this, MainLayout);

        Bundle extras = getIntent().getExtras();
        // Without extras, finish() is requested but execution goes on. FloorContent is still null
        // then, so the null check below returns before any view is built.
        if (extras != null) 
        {
        	// Bundle.getInt yields 0 when the key is missing, so an absent record number takes the
        	// same path as a non-positive one: FloorContent stays null and the activity ends.
        	int DBRecNo = extras.getInt("DBRecNo");
        	if (DBRecNo > 0)
        	{
        		FloorPlanDB PGMDB = new FloorPlanDB();
        		FloorContent = PGMDB.GetDataByRecNo(DBRecNo);
        	}
        }
        else finish();

        // Ohne Datensatz kann nichts bearbeitet werden
        if (FloorContent == null)
        {
        	finish();
        	return;
        }

        NavigationBar.DoHideSysBar (this, findViewById( R.id.MainScreen ));

		// The second check runs last, so when both hardware checks report true the text size is 20
		// rather than 25.
		if (ModelSupport.getInstance().IsFECPosHardware() == true)
			TextSize = 25;
		if (ModelSupport.getInstance().IsFECOldHardware() == true)
			TextSize = 20;
		
		CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_FLOORPLAN));
		// The scroll area gets the display height less the headline and the key bar. For example,
		// a 600-pixel display with a 60-pixel headline and a 70-pixel key line leaves 470 pixels
		// for the form.
		CreateVerticalScrollArea ( DispWidth , DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize );
		// The key bar is placed below the scroll area's id, so the scroll area has to exist first.
		// The rows come last because they are added into that area.
		CreateKeyButtonArea ( DispWidth , ScreenPos.KeyLineSize );
		CreateKeyContents();
		
		// Navigationsleiste wieder ausblenden, sobald sie eingeblendet wird
		View decorView = this.getWindow().getDecorView();
		decorView.setOnSystemUiVisibilityChangeListener (new View.OnSystemUiVisibilityChangeListener() 
		{
		     @Override
		     public void onSystemUiVisibilityChange(int visibility) 
		     {
		    	 // The hide-navigation bit is clear once the bar has become visible. Only then is
		    	 // it hidden again, so other visibility changes are ignored.
		    	 if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0)
		    		 NavigationBar.DoHideSysBar (MyContext, getWindow().getDecorView());
		    }
		});
	}

	/**
	 * Adds the form rows in screen order, since each Create* call appends its row through
	 * AddNextLine. It runs once from onCreate and again from the key-function spinner after the
	 * scroll area was emptied. Every row is therefore built from FloorContent alone and may not
	 * rely on widgets from an earlier pass.
	 */
	private void CreateKeyContents()
	{
		CreateFloorID(); 		// Platz Nr. fuer Taste
		CreateKeyCode(); 		// Funktion der Taste
		CreateKeyText(); 		// Text fuer Taste
		// The additional-programming row is offered only for an unset code (0) and the listed
		// functions. FC_ESC and FC_TBLTRS keys, for example, get no such row.
		if ( (FloorContent.KeyCode == 0	) || 
			 (FloorContent.KeyCode == FuncCode.FC_CHECKNO	) || 
			 (FloorContent.KeyCode == FuncCode.FC_RECEIPT	) || 
			 (FloorContent.KeyCode == FuncCode.FC_SEPCHK	) || 
			 (FloorContent.KeyCode == FuncCode.FC_SEATNO	) || 
			 (FloorContent.KeyCode == FuncCode.FC_ROOM	) || 
			 (FloorContent.KeyCode == FuncCode.FC_CUSTOMER	) || 
			 (FloorContent.KeyCode == FuncCode.FC_LEFT	) || 
			 (FloorContent.KeyCode == FuncCode.FC_RIGHT	) )
			CreateKeyPGM(); 		// Zusatzprogrammierung der Taste
		CreateKindOfKey(); 		// Runde oder eckige Taste
		CreateTextSize(); 		// Textgroesse
		// Colour and image rows appear for an unset code and the listed functions. FC_CHECKNO keys
		// skip them, so their TextColor, BackColor and Image stay as stored.
		if ( (FloorContent.KeyCode == 0		) || 
			 (FloorContent.KeyCode == FuncCode.FC_RECEIPT	) || 
			 (FloorContent.KeyCode == FuncCode.FC_SEATNO	) || 
			 (FloorContent.KeyCode == FuncCode.FC_ROOM	) || 
			 (FloorContent.KeyCode == FuncCode.FC_ESC	) || 
			 (FloorContent.KeyCode == FuncCode.FC_CUSTOMER	) || 
			 (FloorContent.KeyCode == FuncCode.FC_TBLTRS	) || 
			 (FloorContent.KeyCode == FuncCode.FC_SEPCHK	) || 
			 (FloorContent.KeyCode == FuncCode.FC_LEFT	) || 
			 (FloorContent.KeyCode == FuncCode.FC_RIGHT	) )
		{
			CreateTextColor(); 		// Textfarbe
			CreateBackgroundColor(); // Hintergrundfarbe
			CreateBitMapLink(); 	// verknüpfte Grafik
		}
		// Position and size rows are shown for every key function.
		CreateKeyPosX();
		CreateKeyPosY();
		CreateKeyHeigth();
		CreateKeyWidth();
		// Only FC_CHECKNO keys can be linked to a location.
		if (FloorContent.KeyCode == FuncCode.FC_CHECKNO)
			CreateLocationArea(); // Verknuepfung zu einem Standort
	}
	
	private void CreateKeyButtonArea ( int Width , int Height )
	{
		// Tasten Bereich
		KeyButtonLayout = new RelativeLayout(this);
		LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams ( Width, Height);
		// The bar sits below the view carrying the scroll area's screen id, so that id must
		// already be assigned to the scroll area.
		ScrollAreaLayout.addRule(RelativeLayout.BELOW,	PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
		ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,	-1);
		MainLayout.addView(KeyButtonLayout, ScrollAreaLayout ); 
		
		// Taste Cancel Button
		Button CancelButton = new Button(this);
		// Each button gets half the width less 24 pixels, plus an 8-pixel left margin. For an
		// 800-pixel width that is 388 each, and 8+388+8+388 = 792 fills the row with 8 pixels to
		// spare.
		LayoutParams ButtonLayout = new RelativeLayout.LayoutParams ( (Width-24) / 2 , ScreenPos.KeyLineSize );
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,	-1);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,	-1);
		ButtonLayout.setMargins( 8, 5, 0, 0 );		
		CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
		// The id is set here because the Save button's RIGHT_OF rule below refers to it.
		CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		if ( ModelSupport.getInstance().IsFECPosHardware ()   == true)
			CancelButton.setTextSize (TextSize);
		KeyButtonLayout.addView(CancelButton, ButtonLayout ); 
		CancelButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view)
			{
				// Cancel finishes without calling setResult, so the caller gets the activity's
				// default canceled result and the record is not written.
				PGMErrorGuide.ClearError();
				FloorPlanPGM.this.finish();
			}
		});

		// Save Button
		Button SaveButton = new Button(this);
		LayoutParams SaveLayout = new RelativeLayout.LayoutParams ( (Width-24) / 2 , ScreenPos.KeyLineSize );
		SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,	-1);
		SaveLayout.addRule(RelativeLayout.RIGHT_OF,	PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		SaveLayout.setMargins( 8, 5, 0, 0 );		
		SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
		SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
		if ( ModelSupport.getInstance().IsFECPosHardware ()   == true)
			SaveButton.setTextSize (TextSize);
		KeyButtonLayout.addView(SaveButton, SaveLayout ); 
		
		SaveButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view)
			{
				PGMErrorGuide.ClearError();
				// Edit fields copy their text into FloorContent only in their focus-loss or done
				// handlers. Anything that moves focus off the current field therefore has to
				// happen before UpDateFloorContent reads the object.
				CLearFocus();
				FloorPlanDB FloorDB = new FloorPlanDB();
				FloorDB.UpDateFloorContent(FloorContent);
				
    	        Intent intent=new Intent();
    	        // The result code carries the saved record's number; for example, saving record 12
    	        // returns result code 12.
    	        FloorPlanPGM.this.setResult(FloorContent.DBRecNo,intent);
				finish();
			}
		});
	}
	
	// Platz fuer Tasten
	private void CreateFloorID()
	{
		// AddNextLine appends a labelled row to the form and returns the layout that this row's
		// input is added to.
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FLOORPLAN_ID));
		// A negative stored FloorID is shown and kept as 0.
		if ( FloorContent.FloorID <0)
			FloorContent.FloorID = 0;
    	final EditText FunctionCodeID = new EditText(this);
    	FunctionCodeID.setMaxLines(1);
    	FunctionCodeID.setMaxWidth(ScreenPos.EditViewSize);
    	FunctionCodeID.setWidth(ScreenPos.EditViewSize);
    	FunctionCodeID.setMaxEms(3);
    	FunctionCodeID.setTypeface(Typeface.MONOSPACE);
   		FunctionCodeID.setText(String.valueOf(FloorContent.FloorID));
		if ( ModelSupport.getInstance().IsFECPosHardware ()  == true)
			FunctionCodeID.setTextSize (TextSize); 
    	FunctionCodeID.setInputType(InputType.TYPE_CLASS_NUMBER);
    	FunctionCodeID.setImeOptions(EditorInfo.IME_ACTION_DONE);
    	FunctionCodeID.setGravity(Gravity.RIGHT);
		LayoutParams EditViewLayout = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		GuideLayout.addView(FunctionCodeID, EditViewLayout );
    	FunctionCodeID.setOnFocusChangeListener(new View.OnFocusChangeListener() 
    	{
    		public void onFocusChange(View v, boolean hasFocus) 
    		{
    			if ( hasFocus == true )
    			{
    				// The 3-character limit is set only once the field gains focus, so at most 999
    				// can be typed.
    				InputFilter[] FilterArray = new InputFilter[1];
    				FilterArray[0] = new InputFilter.LengthFilter(3);
    				FunctionCodeID.setFilters(FilterArray);
    				IsChanged = true; 
    			}
    			else
    			{
    		    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    		    	imm.hideSoftInputFromWindow(FunctionCodeID.getWindowToken(), 0); 
    		    	// Text that does not parse, such as an empty field, is only logged, and
    		    	// FloorID keeps its previous value. Negative values are raised to 0.
    		    	try
    		    	{
    		    		FloorContent.FloorID = Integer.valueOf(FunctionCodeID.getText().toString());
       		    		if ( FloorContent.FloorID <0)
       		    			FloorContent.FloorID = 0;
    		    	} catch (NumberFormatException e) 
					{
						e.printStackTrace();
					}
    			}
    		}
    	});
    	FunctionCodeID.setOnEditorActionListener(new TextView.OnEditorActionListener() 
    	{
    		 @Override
    		 public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) 
    		 {
    			 if(actionId == EditorInfo.IME_ACTION_DONE) 
    			 {
    				 try
    				 {
    					 // On the done action, a parsed value of 0 or less is raised to 1; for
    					 // example, "0" gives 1.
    					 FloorContent.FloorID = Integer.valueOf(FunctionCodeID.getText().toString());
       					if ( FloorContent.FloorID <= 0)
       						FloorContent.FloorID = 1;
    				 } catch (NumberFormatException e) 
					  {
						  e.printStackTrace();
					  }
    				FunctionCodeID.clearFocus();
    			 }
    		     // Returning false leaves the done action to TextView's own handling as well.
    		     return false;
    		 }
    	});
	}

	// Kreis oder Viereck
	private void CreateKindOfKey()
	{
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FLOORPLAN_KEY));
       	Spinner KeyTypeSpinner = new Spinner(this);
		LayoutParams SpinnerLayout = new RelativeLayout.LayoutParams ( ScreenPos.SPINNERWIDTHSIZE , LayoutParams.FILL_PARENT);		
    	GuideLayout.addView(KeyTypeSpinner, SpinnerLayout );
    	
    	List<String> Layout = new ArrayList<String>();
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_ROUND_KEY));   		// Kreis
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_SQUARE_KEY)); 		// Viereck
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, Layout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		KeyTypeSpinner.setAdapter(dataAdapter);
		
		// KeyType 1 selects the square entry; any other stored value shows the round entry at
		// position 0.
		if ( FloorContent.KeyType != 1 )
			KeyTypeSpinner.setSelection(0);
		else KeyTypeSpinner.setSelection(1);

        KeyTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() 
        {
    		// The spinner reports its initial selection through onItemSelected once it is laid
    		// out. The first callback is treated as that automatic one and does not set IsChanged.
    		boolean IsAutoSelect = true;
        	
        	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
        	{
            	// KeyType stores the list position, which ArrayAdapter also returns as the item
            	// id: 0 is round, 1 is square. Because this also runs for the automatic first
            	// callback, a stored value other than 0 or 1 is rewritten to 0 as soon as the form
            	// is shown.
            	FloorContent.KeyType = (int) KeyTypeSpinner.getSelectedItemId();
            	if ( IsAutoSelect == false )
            	{
            		IsChanged = true; 
            	}
        		IsAutoSelect = false;
        	}
        	public void onNothingSelected(AdapterView<?> parent) {}
        });
	}

	// Funktion fuer Taste
	private void CreateKeyCode()
	{
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FUNC_SELECT_KEY));
		FuncKeysDB.FuncKeyData FuncData = new FuncKeysDB.FuncKeyData();
		FuncKeysDB KeyDataDB = new FuncKeysDB();
       	Spinner KeyCodeSpinner = new Spinner(this);
		LayoutParams SpinnerLayout = new RelativeLayout.LayoutParams ( ScreenPos.SPINNERWIDTHSIZE , LayoutParams.FILL_PARENT);		
    	GuideLayout.addView(KeyCodeSpinner, SpinnerLayout );
    	
    	List<String> Layout = new ArrayList<String>();
		// Entries are added in a fixed order. The two switches below work on that fixed position;
		// Slots holds the fixed position of each listed entry, as an entry may be left out.
		List<Integer> Slots = new ArrayList<Integer>();
		// The entries looked up for FC_CHECK, FC_RECEIPT, FC_TBLTRS, FC_SEPCHK and FC_ROOM, and
		// for FC_CUSTOMER when check assignment is on, appear only if FuncKeysDB has a keyboard
		// record for them (DBRecNo > 0), with that record's text. The finish, left, right and seat
		// entries are always listed with system texts.
		FuncData = KeyDataDB.GetKeyBoardFuncCode(FuncCode.FC_CHECK);
		if ( FuncData.DBRecNo > 0 )
		{
			Layout.add(FuncData.ItemText);   		// Funktion
			Slots.add(0);
		}
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_FINNISH));
		Slots.add(1);
		FuncData = KeyDataDB.GetKeyBoardFuncCode(FuncCode.FC_RECEIPT);
		if ( FuncData.DBRecNo > 0 )
		{
			Layout.add(FuncData.ItemText);
			Slots.add(2);
		}
		FuncData = KeyDataDB.GetKeyBoardFuncCode(FuncCode.FC_TBLTRS);
		if ( FuncData.DBRecNo > 0 )
		{
			Layout.add(FuncData.ItemText);
			Slots.add(3);
		}
		FuncData = KeyDataDB.GetKeyBoardFuncCode(FuncCode.FC_SEPCHK);
		if ( FuncData.DBRecNo > 0 )
		{
			Layout.add(FuncData.ItemText);
			Slots.add(4);
		}
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_KEY_LEFT));		 		// Linke Taste	
		Slots.add(5);
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_KEY_RIGHT));	 		// Rechte Taste	
		Slots.add(6);
		// The customer entry is only considered when DevDefine enables check assignment; otherwise
		// fixed position 7 never appears in Slots.
		if (DevDefine.IsCheckAssignment == true)
		{
			FuncData = KeyDataDB.GetKeyBoardFuncCode(FuncCode.FC_CUSTOMER);
			if ( FuncData.DBRecNo > 0 )
			{
				Layout.add(FuncData.ItemText);
				Slots.add(7);
			}
		}
		FuncData = KeyDataDB.GetKeyBoardFuncCode(FuncCode.FC_ROOM);
		if ( FuncData.DBRecNo > 0 )
		{
			Layout.add(FuncData.ItemText);
			Slots.add(8);
		}
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_KEY_SEATNO));			 		// SEAT NO	
		Slots.add(9);
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, Layout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		KeyCodeSpinner.setAdapter(dataAdapter);
		
		// Slots.indexOf turns a fixed position into a list position. For example, with FC_CHECK
		// and FC_TBLTRS absent, Slots begins [1,2,4,5,6], so an FC_SEPCHK key selects list
		// position 2. An absent entry gives -1, which Math.max clamps to position 0.
		switch (FloorContent.KeyCode)
		{
		case 0:
		case FuncCode.FC_CHECKNO:
			KeyCodeSpinner.setSelection(Math.max(Slots.indexOf(0), 0));
			break;
		
		case FuncCode.FC_ESC:
			KeyCodeSpinner.setSelection(Math.max(Slots.indexOf(1), 0));
			break;
			
		case FuncCode.FC_RECEIPT:
			KeyCodeSpinner.setSelection(Math.max(Slots.indexOf(2), 0));
			break;

		case FuncCode.FC_TBLTRS:
			KeyCodeSpinner.setSelection(Math.max(Slots.indexOf(3), 0));
			break;
		
		case FuncCode.FC_SEPCHK:
			KeyCodeSpinner.setSelection(Math.max(Slots.indexOf(4), 0));
			break;
		
		case FuncCode.FC_LEFT:
			KeyCodeSpinner.setSelection(Math.max(Slots.indexOf(5), 0));
			break;
		
		case FuncCode.FC_RIGHT:
			KeyCodeSpinner.setSelection(Math.max(Slots.indexOf(6), 0));
			break;
		
		case FuncCode.FC_CUSTOMER:
			KeyCodeSpinner.setSelection(Math.max(Slots.indexOf(7), 0));
			break;
		
		case FuncCode.FC_ROOM:
			KeyCodeSpinner.setSelection(Math.max(Slots.indexOf(8), 0));
			break;
		
		case FuncCode.FC_SEATNO:
			KeyCodeSpinner.setSelection(Math.max(Slots.indexOf(9), 0));
			break;

		default:
			KeyCodeSpinner.setSelection(Math.max(Slots.indexOf(0), 0));
			break;
		}

        KeyCodeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() 
        {
    		boolean IsAutoSelect = true;
        	
        	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
        	{
        		// Fixed position to KeyCode: 0→61, 1→100, 2→40, 3→63, 4→64, 5→536, 6→537, 7→170,
        		// 8→90, 9→72. This also runs on the initial automatic selection, so a record with
        		// KeyCode 0 or an unlisted code holds the first listed entry's code once shown.
        		switch (Slots.get((int) KeyCodeSpinner.getSelectedItemId()))
        		{
        		case 0:
        			FloorContent.KeyCode = FuncCode.FC_CHECKNO;
        			break;
        			
        		case 1:
        			FloorContent.KeyCode = FuncCode.FC_ESC;
        			break;
        			
        		case 2:
        			FloorContent.KeyCode = FuncCode.FC_RECEIPT;
        			break;
        			
        		case 3:
        			FloorContent.KeyCode = FuncCode.FC_TBLTRS;
        			break;

        		case 4:
        			FloorContent.KeyCode = FuncCode.FC_SEPCHK;
        			break;

        		case 5:
        			FloorContent.KeyCode = FuncCode.FC_LEFT;
        			break;

        		case 6:
        			FloorContent.KeyCode = FuncCode.FC_RIGHT;
        			break;
        			
        		case 7:
        			FloorContent.KeyCode = FuncCode.FC_CUSTOMER;
        			break;
        			
        		case 8:
        			FloorContent.KeyCode = FuncCode.FC_ROOM;
        			break;
        			
        		case 9:
        			FloorContent.KeyCode = FuncCode.FC_SEATNO;
        			break;
        			
        		default:
        			break;
        		}
            	// A user choice rebuilds the whole form, because the set of rows depends on
            	// KeyCode. The new spinner made by CreateKeyContents again treats its first
            	// callback as automatic, so the rebuild does not trigger a further rebuild.
            	if ( IsAutoSelect == false )
            	{
            		IsChanged = true; 
           			ScrollViewLayout.removeAllViews();
           			CreateKeyContents();
            	}
        		IsAutoSelect = false;
        	}
        	public void onNothingSelected(AdapterView<?> parent) {}
        });
	}

	private void CreateKeyText()
	{
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM));
    	final EditText KeyNameInput = new EditText(this);
    	KeyNameInput.setMaxLines(1);
    	KeyNameInput.setMaxWidth(ScreenPos.DblEditViewSize);
    	KeyNameInput.setWidth(ScreenPos.DblEditViewSize);
    	KeyNameInput.setMaxEms(24);
    	KeyNameInput.setTypeface(Typeface.MONOSPACE);
   		// trim() requires KeyName to be non-null in the loaded record.
   		KeyNameInput.setText(FloorContent.KeyName.trim());
		if ( ModelSupport.getInstance().IsFECPosHardware ()   == true)
			KeyNameInput.setTextSize (TextSize);
		KeyNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
    	KeyNameInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
 		LayoutParams EditViewLayout = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		GuideLayout.addView(KeyNameInput, EditViewLayout );
    	KeyNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() 
    	{
    		public void onFocusChange(View v, boolean hasFocus) 
    		{
    			if ( hasFocus == true )
    			{
    				InputFilter[] FilterArray = new InputFilter[1];
    				FilterArray[0] = new InputFilter.LengthFilter(24);
    				
    				KeyNameInput.setFilters(FilterArray);
               		// The 24-character limit takes effect only from the first focus onward; text
               		// loaded from the record is not cut to it.
               		IsChanged = true;
    			}
    			else
    			{
    		    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    		    	imm.hideSoftInputFromWindow(KeyNameInput.getWindowToken(), 0); 
    		    	// The name is stored only on focus loss, trimmed, so leading and trailing
    		    	// blanks never reach the record.
    		    	FloorContent.KeyName = KeyNameInput.getText().toString().trim();
    			}
    		}
    	});
	}

	private void CreateKeyPGM()
	{
		// Zusatzprogrammierung
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM));
    	final EditText KeyNameInput = new EditText(this);
    	KeyNameInput.setMaxLines(1);
    	KeyNameInput.setMaxWidth(ScreenPos.DblEditViewSize);
    	KeyNameInput.setWidth(ScreenPos.DblEditViewSize);
    	KeyNameInput.setMaxEms(6);
    	KeyNameInput.setTypeface(Typeface.MONOSPACE);
    	
    	// KeyPGM keeps its decimal-place count in digit field 10, one digit wide. The count is
    	// copied into the display count only to format the six-digit text and is reset to 0 right
    	// after.
    	FloorContent.KeyPGM.SetDpCt(FloorContent.KeyPGM.GetDigitData(10, 1));
    	KeyNameInput.setText(FloorContent.KeyPGM.toFormatedString(6));
		if ( ModelSupport.getInstance().IsFECPosHardware ()   == true)
			KeyNameInput.setTextSize (TextSize);
    	FloorContent.KeyPGM.SetDpCt(0);
		KeyNameInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    	KeyNameInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
 		LayoutParams EditViewLayout = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		GuideLayout.addView(KeyNameInput, EditViewLayout );
    	KeyNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() 
    	{
    		public void onFocusChange(View v, boolean hasFocus) 
    		{
    			if ( hasFocus == true )
    			{
    				InputFilter[] FilterArray = new InputFilter[1];
    				FilterArray[0] = new InputFilter.LengthFilter(6);
    				
    				KeyNameInput.setFilters(FilterArray);
               		IsChanged = true;
    			}
    			else
    			{
    		    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    		    	imm.hideSoftInputFromWindow(KeyNameInput.getWindowToken(), 0); 
    		    	
    		    	
    		    	// The typed text is parsed into a fresh EBCD. Its decimal count goes into
    		    	// digit field 10, and its integer value, taken after that count is zeroed,
    		    	// goes into digit fields 1 to 6, so the count and the digits are stored
    		    	// separately in KeyPGM.
    		    	EBCD SetPGM = new EBCD();
    		    	SetPGM.fromFormatedString(KeyNameInput.getText().toString().trim().getBytes());
    		    	FloorContent.KeyPGM.SetDigitData(10, 1, SetPGM.GetDpCt());
    		    	SetPGM.SetDpCt(0);
    		    	FloorContent.KeyPGM.SetDigitData(1, 6, SetPGM.GetInt());
    		    	LogCat.LogInfo("CreateKeyPGM " + KeyNameInput.getText().toString().trim() + " " + FloorContent.KeyPGM.toFormatedString(6));
    			}
    		}
    	});
    	
    	// Only FC_CHECKNO keys get the extra check box, which mirrors the bit read by
    	// GetBitData(8, 1).
    	if ( FloorContent.KeyCode == FuncCode.FC_CHECKNO)
		{
			GuideLayout = AddNextLine(null);
		   	final CheckBox CheckBox1;	    
		   	CheckBox1 = new CheckBox(this);
		   	CheckBox1.setChecked(FloorContent.KeyPGM.GetBitData(8, 1));
		   	CheckBox1.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_CHECKNAME));
		   	CheckBox1.setTextColor(Color.BLACK);
	   		LayoutParams CheckBoxLayout = new RelativeLayout.LayoutParams (ScreenPos.CHECKBOXWIDTHSIZE + 50, LayoutParams.WRAP_CONTENT);		
		   	GuideLayout.addView(CheckBox1, CheckBoxLayout);
		   	CheckBox1.setOnClickListener(new View.OnClickListener() 
		   	{
				public void onClick(View view)
				{
					// The click writes the box state back into that same bit at once. This row
					// sets FuncKeySet.IsChanged rather than this activity's IsChanged.
					FloorContent.KeyPGM.ChangeBitData(CheckBox1.isChecked(),8, 1);
					FuncKeySet.IsChanged = true;
				}
			});
		}
	}

	private void CreateTextColor()
	{
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_TEXTCOLOR),Color.BLACK,ScreenPos.COLORHEIGTHSIZE);
       	final Spinner TextColorSpinner = new Spinner(this);
		LayoutParams SpinnerLayout = new RelativeLayout.LayoutParams ( ScreenPos.SPINNERWIDTHSIZE , LayoutParams.FILL_PARENT);		
   		GuideLayout.addView(TextColorSpinner, SpinnerLayout );
		
    	List<String> Layout = new ArrayList<String>();
    	final ColorAdapter TextColorAdapter;
		TextColorSpinner.setAdapter(TextColorAdapter = new ColorAdapter(this, R.layout.color_spinner, Layout));
		
		// Selects the adapter entry whose colour equals the stored one. If none matches, the
		// spinner stays at position 0.
		for (int i=0; i< TextColorAdapter.getCount(); i++) 
		{
			if ( TextColorAdapter.GetColor(i) == FloorContent.TextColor ) 
			{
				TextColorSpinner.setSelection(i);
				break;
			}
		}
		TextColorSpinner.setOnItemSelectedListener(new OnItemSelectedListener() 
        {
    		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
        	{
    			// Position 0 stores a TextColor of 0 without setting IsChanged. The automatic
    			// first callback also lands here, so a stored colour with no matching entry is
    			// replaced by 0 when the form is shown. Other positions store their colour only
    			// when it differs, and then mark the record changed.
    			if ( TextColorSpinner.getSelectedItemPosition() > 0 )
    			{
    				if (FloorContent.TextColor != TextColorAdapter.GetColor(TextColorSpinner.getSelectedItemPosition()))
        			{
    					IsChanged = true;
    					FloorContent.TextColor = TextColorAdapter.GetColor(TextColorSpinner.getSelectedItemPosition());
        			}
    			}
    			else FloorContent.TextColor = 0;
        	}
            public void onNothingSelected(AdapterView<?> parent) {}
        });
	}

	private void CreateBackgroundColor()
	{
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_BACKCOLOR),Color.BLACK,ScreenPos.COLORHEIGTHSIZE);
       	final Spinner BackColorSpinner = new Spinner(this);
		LayoutParams SpinnerLayout = new RelativeLayout.LayoutParams ( ScreenPos.SPINNERWIDTHSIZE , LayoutParams.FILL_PARENT);		
   		GuideLayout.addView(BackColorSpinner, SpinnerLayout );
   		
		
    	List<String> Layout = new ArrayList<String>();
    	final ColorAdapter BackColorAdapter;
		BackColorSpinner.setAdapter(BackColorAdapter = new ColorAdapter(this, R.layout.color_spinner, Layout));

		for (int i=0; i< BackColorSpinner.getCount(); i++) 
		{
			if ( BackColorAdapter.GetColor(i) == FloorContent.BackColor ) 
			{
				BackColorSpinner.setSelection(i);
				break;
			}
		}
		BackColorSpinner.setOnItemSelectedListener(new OnItemSelectedListener() 
        {
    		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
        	{
    			// Unlike the text colour, position 0 stores its adapter colour like any other
    			// entry. The automatic first callback runs this too, so a stored background with
    			// no matching entry is replaced by the first entry's colour and IsChanged is set.
    			if (FloorContent.BackColor != BackColorAdapter.GetColor(BackColorSpinner.getSelectedItemPosition()))
    			{
    				IsChanged = true;
    				FloorContent.BackColor = BackColorAdapter.GetColor(BackColorSpinner.getSelectedItemPosition());
    			}
        	}
        	public void onNothingSelected(AdapterView<?> parent) {}
        });
	}

	// Textgroesse
	private void CreateTextSize()
	{
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_TEXTSIZE));
		// An unset size (0) takes the general key text size, and 10 if that is also 0. For
		// example, a stored 0 with a general size of 0 shows 10.
		if ( FloorContent.KeyTextSize  == 0 )
			FloorContent.KeyTextSize  = GeneralSysPGM.getInstance().GetTextKeySize(); 
		if ( FloorContent.KeyTextSize  == 0 )
			FloorContent.KeyTextSize  = 10; 
    	final EditText KeyTextSize = new EditText(this);
    	KeyTextSize.setMaxLines(1);
    	KeyTextSize.setMaxWidth(ScreenPos.EditViewSize);
    	KeyTextSize.setWidth(ScreenPos.EditViewSize);
    	KeyTextSize.setMaxEms(2);
    	KeyTextSize.setTypeface(Typeface.MONOSPACE);
   		KeyTextSize.setText(Integer.toString(FloorContent.KeyTextSize ));
		if ( ModelSupport.getInstance().IsFECPosHardware ()  == true)
			KeyTextSize.setTextSize (TextSize); 
		KeyTextSize.setInputType(InputType.TYPE_CLASS_NUMBER);
    	KeyTextSize.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
    	KeyTextSize.setGravity(Gravity.RIGHT);
		LayoutParams EditViewLayout = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth );
		GuideLayout.addView(KeyTextSize, EditViewLayout );
    	KeyTextSize.setOnFocusChangeListener(new View.OnFocusChangeListener() 
    	{
    		public void onFocusChange(View v, boolean hasFocus) 
    		{
    			if ( hasFocus == true )
    			{
    				InputFilter[] FilterArray = new InputFilter[1];
    				// Two characters allow sizes up to 99.
    				FilterArray[0] = new InputFilter.LengthFilter(2);
    				KeyTextSize.setFilters(FilterArray);
    				IsChanged = true; 
    			}
    			else
    			{
    		    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    		    	imm.hideSoftInputFromWindow(KeyTextSize.getWindowToken(), 0); 
    		    	try
    		    	{
    		    		// An empty or non-numeric entry falls to 0 and is then replaced by the
    		    		// same two defaults used on load.
    		    		FloorContent.KeyTextSize  = Integer.valueOf(KeyTextSize.getText().toString());
    		    	} catch (NumberFormatException e)
    		    	{
    		    		// leere Eingabe: Standardgroesse verwenden
    		    		FloorContent.KeyTextSize  = 0;
    		    	}
    		    	if ( FloorContent.KeyTextSize  == 0 )
    		    		FloorContent.KeyTextSize  = GeneralSysPGM.getInstance().GetTextKeySize(); 
    				if ( FloorContent.KeyTextSize  == 0 )
    					FloorContent.KeyTextSize  = 10; 
    			}
    		}
    	});
	}

	private void CreateBitMapLink()
	{
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_BMPLINK),Color.BLACK,ScreenPos.COLORHEIGTHSIZE);
       	final Spinner BitMapSpinner = new Spinner(this);
		LayoutParams SpinnerLayout = new RelativeLayout.LayoutParams ( ScreenPos.SPINNERWIDTHSIZE , LayoutParams.FILL_PARENT);		
   		GuideLayout.addView(BitMapSpinner, SpinnerLayout );
   		
		KeyLogoDB LogoDB = new KeyLogoDB();
    	List<String> Layout = LogoDB.GetImageList();
		// The no-link entry is put at position 0, so image names start at position 1 and the
		// search below skips position 0.
		Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
		BitMapSpinner.setAdapter(new BMPAdapter(this, R.layout.bmp_spinner, Layout));

		// trim() requires Image to be non-null. Matching ignores case and surrounding blanks, so a
		// stored "Table.png " matches the list entry "table.png".
		FloorContent.Image = FloorContent.Image.trim();
		for (int i=1; i< Layout.size(); i++) 
		{
			if ( Layout.get(i).trim().equalsIgnoreCase(FloorContent.Image) ) 
			{
				BitMapSpinner.setSelection(i);
				break;
			}
		}
		BitMapSpinner.setOnItemSelectedListener(new OnItemSelectedListener() 
        {
    		// IsFirst keeps the automatic first callback from setting IsChanged, but the image is
    		// still written then, so a stored name with no matching entry is reset to the no-link
    		// value.
    		boolean IsFirst = true;

    		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
        	{
    			if ( IsFirst == false )
    				IsChanged = true;
    			IsFirst = false;

        		// Any entry after the first stores its trimmed name; the no-link entry stores a
        		// single space.
        		if ( BitMapSpinner.getSelectedItemId() > 0 )
        			FloorContent.Image = BitMapSpinner.getSelectedItem().toString().trim();
        		else FloorContent.Image = " ";
        	}
            public void onNothingSelected(AdapterView<?> parent) {}
        });
	}
	
	// X-Position der Taste
	private void CreateKeyPosX()
	{
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEY_POS_X));
		// A stored 0 is shown and kept as 10, and the same replacement follows every edit, so a
		// position of 0 is never written back.
		if ( FloorContent.PosX  == 0 )
			FloorContent.PosX  = 10; 
    	final EditText KeyTextSize = new EditText(this);
    	KeyTextSize.setMaxLines(1);
    	KeyTextSize.setMaxWidth(ScreenPos.EditViewSize);
    	KeyTextSize.setWidth(ScreenPos.EditViewSize);
    	KeyTextSize.setMaxEms(4);
    	KeyTextSize.setTypeface(Typeface.MONOSPACE);
   		KeyTextSize.setText( Integer.toString(FloorContent.PosX));
		if ( ModelSupport.getInstance().IsFECPosHardware ()  == true)
			KeyTextSize.setTextSize (TextSize); 
		KeyTextSize.setInputType(InputType.TYPE_CLASS_NUMBER);
    	KeyTextSize.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
    	KeyTextSize.setGravity(Gravity.RIGHT);
		LayoutParams EditViewLayout = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth );
		GuideLayout.addView(KeyTextSize, EditViewLayout );
    	KeyTextSize.setOnFocusChangeListener(new View.OnFocusChangeListener() 
    	{
    		public void onFocusChange(View v, boolean hasFocus) 
    		{
    			if ( hasFocus == true )
    			{
    				InputFilter[] FilterArray = new InputFilter[1];
    				// Four characters limit the position to 9999.
    				FilterArray[0] = new InputFilter.LengthFilter(4);
    				KeyTextSize.setFilters(FilterArray);
    				IsChanged = true; 
    			}
    			else
    			{
    		    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    		    	imm.hideSoftInputFromWindow(KeyTextSize.getWindowToken(), 0); 
    		    	// The text is converted through EBCD from its bytes instead of
    		    	// Integer.valueOf, so this field has no NumberFormatException path.
    		    	EBCD BCDConv = new EBCD(KeyTextSize.getText().toString().getBytes());
    		    	FloorContent.PosX  = BCDConv.GetInt(); 
    		    	if ( FloorContent.PosX  == 0 )
    		    		FloorContent.PosX  = 10; 
    			}
    		}
    	});
	}

	// Y-Position der Taste
	private void CreateKeyPosY()
	{
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEY_POS_Y));
		if ( FloorContent.PosY  == 0 )
			FloorContent.PosY  = 10; 
    	final EditText KeyTextSize = new EditText(this);
    	KeyTextSize.setMaxLines(1);
    	KeyTextSize.setMaxWidth(ScreenPos.EditViewSize);
    	KeyTextSize.setWidth(ScreenPos.EditViewSize);
    	KeyTextSize.setMaxEms(4);
    	KeyTextSize.setTypeface(Typeface.MONOSPACE);
   		KeyTextSize.setText(Integer.toString(FloorContent.PosY ));
		if ( ModelSupport.getInstance().IsFECPosHardware ()  == true)
			KeyTextSize.setTextSize (TextSize); 
		KeyTextSize.setInputType(InputType.TYPE_CLASS_NUMBER);
    	KeyTextSize.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
    	KeyTextSize.setGravity(Gravity.RIGHT);
		LayoutParams EditViewLayout = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth );
		GuideLayout.addView(KeyTextSize, EditViewLayout );
    	KeyTextSize.setOnFocusChangeListener(new View.OnFocusChangeListener() 
    	{
    		public void onFocusChange(View v, boolean hasFocus) 
    		{
    			if ( hasFocus == true )
    			{
    				InputFilter[] FilterArray = new InputFilter[1];
    				FilterArray[0] = new InputFilter.LengthFilter(4);
    				KeyTextSize.setFilters(FilterArray);
    				IsChanged = true; 
    			}
    			else
    			{
    		    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    		    	imm.hideSoftInputFromWindow(KeyTextSize.getWindowToken(), 0); 
    		    	// Same EBCD conversion and 0-to-10 replacement as for the X position.
    		    	FloorContent.PosY  = new EBCD(KeyTextSize.getText().toString().getBytes()).GetInt();
    		    	if ( FloorContent.PosY  == 0 )
    		    		FloorContent.PosY  = 10; 
    			}
    		}
    	});
	}

	// Breite der Taste
	private void CreateKeyWidth()
	{
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FLOORKEY_WIDTH));
		if ( FloorContent.Width   == 0 )
			FloorContent.Width   = 10; 
    	final EditText KeyTextSize = new EditText(this);
    	KeyTextSize.setMaxLines(1);
    	KeyTextSize.setMaxWidth(ScreenPos.EditViewSize);
    	KeyTextSize.setWidth(ScreenPos.EditViewSize);
    	KeyTextSize.setMaxEms(4);
    	KeyTextSize.setTypeface(Typeface.MONOSPACE);
   		KeyTextSize.setText(Integer.toString(FloorContent.Width ));
		KeyTextSize.setInputType(InputType.TYPE_CLASS_NUMBER);
		if ( ModelSupport.getInstance().IsFECPosHardware ()   == true)
			KeyTextSize.setTextSize (TextSize); 
    	KeyTextSize.setImeOptions(EditorInfo.IME_ACTION_DONE);
    	KeyTextSize.setGravity(Gravity.RIGHT);
		LayoutParams EditViewLayout = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth );
		GuideLayout.addView(KeyTextSize, EditViewLayout );
    	KeyTextSize.setOnFocusChangeListener(new View.OnFocusChangeListener() 
    	{
    		public void onFocusChange(View v, boolean hasFocus) 
    		{
    			if ( hasFocus == true )
    			{
    				InputFilter[] FilterArray = new InputFilter[1];
    				FilterArray[0] = new InputFilter.LengthFilter(4);
    				KeyTextSize.setFilters(FilterArray);
    				IsChanged = true; 
    			}
    			else
    			{
    		    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    		    	imm.hideSoftInputFromWindow(KeyTextSize.getWindowToken(), 0); 
    		    	// A width of 0 is replaced by 10, as it is on load.
    		    	FloorContent.Width   = new EBCD(KeyTextSize.getText().toString().getBytes()).GetInt();
    		    	if ( FloorContent.Width   == 0 )
    		    		FloorContent.Width   = 10; 
    			}
    		}
    	});
    	KeyTextSize.setOnEditorActionListener(new TextView.OnEditorActionListener() 
    	{
    		 @Override
    		 public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) 
    		 {
    			 if(actionId == EditorInfo.IME_ACTION_DONE) 
    			 {
    			    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    			    	imm.hideSoftInputFromWindow(KeyTextSize.getWindowToken(), 0); 
        		    	// The done handler stores the width itself before clearing focus. It then
        		    	// moves focus to FocusLayout and returns true, so TextView does no further
        		    	// handling. Clearing focus also runs the focus-loss branch, which parses
        		    	// the same text again.
        		    	FloorContent.Width   = new EBCD(KeyTextSize.getText().toString().getBytes()).GetInt();
        		    	if ( FloorContent.Width   == 0 )
        		    		FloorContent.Width   = 10; 
    				KeyTextSize.clearFocus();
    				FocusLayout.requestFocus();
    				return true;
    			 }
    		     return false;
    		 }
    	});
	}

	// Hoehe der Taste
	private void CreateKeyHeigth()
	{
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FLOORKEY_HEIGTH));
		if ( FloorContent.Heigth   == 0 )
			FloorContent.Heigth   = 10; 
    	final EditText KeyTextSize = new EditText(this);
    	KeyTextSize.setMaxLines(1);
    	KeyTextSize.setMaxWidth(ScreenPos.EditViewSize);
    	KeyTextSize.setWidth(ScreenPos.EditViewSize);
    	KeyTextSize.setMaxEms(4);
    	KeyTextSize.setTypeface(Typeface.MONOSPACE);
   		KeyTextSize.setText(Integer.toString(FloorContent.Heigth   ));
		if ( ModelSupport.getInstance().IsFECPosHardware ()   == true)
			KeyTextSize.setTextSize (TextSize); 
		KeyTextSize.setInputType(InputType.TYPE_CLASS_NUMBER);
    	KeyTextSize.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
    	KeyTextSize.setGravity(Gravity.RIGHT);
		LayoutParams EditViewLayout = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth );
		GuideLayout.addView(KeyTextSize, EditViewLayout );
    	KeyTextSize.setOnFocusChangeListener(new View.OnFocusChangeListener() 
    	{
    		public void onFocusChange(View v, boolean hasFocus) 
    		{
    			if ( hasFocus == true )
    			{
    				InputFilter[] FilterArray = new InputFilter[1];
    				FilterArray[0] = new InputFilter.LengthFilter(4);
    				KeyTextSize.setFilters(FilterArray);
    				IsChanged = true; 
    			}
    			else
    			{
    		    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    		    	imm.hideSoftInputFromWindow(KeyTextSize.getWindowToken(), 0); 
    		    	// A height of 0 is replaced by 10, as it is on load.
    		    	FloorContent.Heigth   = new EBCD(KeyTextSize.getText().toString().getBytes()).GetInt();
    		    	if ( FloorContent.Heigth   == 0 )
    		    		FloorContent.Heigth   = 10; 
    			}
    		}
    	});
    	KeyTextSize.setOnEditorActionListener(new TextView.OnEditorActionListener() 
    	{
    		 @Override
    		 public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) 
    		 {
    			 if(actionId == EditorInfo.IME_ACTION_DONE) 
    			 {
    			    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    			    	imm.hideSoftInputFromWindow(KeyTextSize.getWindowToken(), 0); 
        		    	// Same done handling as the width field: store, clear focus, move focus to
        		    	// FocusLayout, and consume the action.
        		    	FloorContent.Heigth   = new EBCD(KeyTextSize.getText().toString().getBytes()).GetInt();
        		    	if ( FloorContent.Heigth   == 0 )
        		    		FloorContent.Heigth   = 10; 
    				KeyTextSize.clearFocus();
    				FocusLayout.requestFocus();
    				return true;
    			 }
    		     return false;
    		 }
    	});
	}

	// Verknuepfter Standort
	private void CreateLocationArea()
	{
		ClerkLocationDB ClerkLocation = new ClerkLocationDB();
		// With no locations, or in the lite app, no row is added and FloorContent.Location is left
		// as stored.
		List<String> Locations = ClerkLocation.GetStringAllLocation();
		
		//*********************************************************
		// Create Location Area
		//*********************************************************
		if (Locations.size() == 0)
			return;

		if (MainActivity.IsKlaRCashLiteApp == true)
			return;
		
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_LOCATION));
       	Spinner LocationSelect = new Spinner(this);
		LayoutParams SpinnerLayout = new RelativeLayout.LayoutParams ( ScreenPos.SPINNERWIDTHSIZE , LayoutParams.FILL_PARENT);		
		// The no-link entry is inserted only after the empty check, so position 0 is always
		// followed by at least one real location.
		Locations.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
		GuideLayout.addView(LocationSelect, SpinnerLayout );
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
		android.R.layout.simple_spinner_item, Locations);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		LocationSelect.setAdapter(dataAdapter);; 
		
		// trim() requires a non-null Location. Matching ignores case and blanks, as in the image
		// search.
		FloorContent.Location = FloorContent.Location.trim();
		for (int i=1; i< Locations.size(); i++) 
		{
			if ( Locations.get(i).trim().equalsIgnoreCase(FloorContent.Location) ) 
			{
				LocationSelect.setSelection(i);
				break;
			}
		}
		LocationSelect.setOnItemSelectedListener(new OnItemSelectedListener() 
        {
    		boolean IsFirst = true;

    		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
        	{
    			// On a landscape full-HD display, the shown item's text is enlarged to 25 on every
    			// selection, including the first.
    			if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()  == true)
        			((TextView) view).setTextSize(25); 
        		
    			// Unlike the other spinners, the automatic first callback writes nothing here, so
    			// an unmatched stored location stays in the record until the user picks an entry.
    			// Later picks store the name, or an empty text for position 0, and only when it
    			// differs ignoring case.
    			if ( (IsFirst == false) && 
    				(FloorContent.Location.equalsIgnoreCase(LocationSelect.getSelectedItem().toString()) == false ) )
    			{ 
    				if ( pos > 0 )
    					FloorContent.Location = LocationSelect.getSelectedItem().toString();
    				else FloorContent.Location = "";
            		IsChanged = true;
    			};
    			IsFirst = false;
        	}
            public void onNothingSelected(AdapterView<?> parent) {}
        });
	}
	
	/**
	 * Clicks that reach this activity as OnClickListener are ignored; Cancel, Save and the check
	 * box register their own listeners.
	 */
	@Override
	public void onClick(View view)
	{
	}
	
	//*****************************************************************************************
	//  Routinen fuer Scanner
	//*****************************************************************************************
	@Override
	public int ExecuteScanner (String EANCode)
	{
		// Scanned codes are not used on this screen, and 0 is returned.
		return 0;
	}

	//*****************************************************************************************
	//  Routinen fuer Dallas Key
	//*****************************************************************************************
	@Override
	public int ExecuteDallasKey (String DallasID)
	{
		// Dallas key input is not used on this screen, and 0 is returned.
		return 0;
	}

	//*****************************************************************************************
	//  Routinen fuer NFC
	//*****************************************************************************************
	@Override
	public int ExecuteNFCKey (String NFCID)
	{
		// NFC input is answered with ERR_WRONGMODE, unlike the scanner and Dallas key callbacks,
		// which return 0.
		return ErrorNo.ERR_WRONGMODE;
	}

	@Override
	public int ExecuteDelButton ()
	{
		// The delete button is not handled here, and 0 is returned.
		return 0;
	}

	@Override
	public int ExecuteBreakButton ()
	{
		// The break button is not handled here, and 0 is returned.
		return 0;
	}

	@Override
	public Context GetMainContext ()
	{
		// Gives the RspFunc caller this activity as its context.
		return this;
	}

	@Override
	public RelativeLayout GetMainLayout ()
	{
		// Gives the RspFunc caller the root layout that the form and button bar were built in.
		return MainLayout;
	}

}
