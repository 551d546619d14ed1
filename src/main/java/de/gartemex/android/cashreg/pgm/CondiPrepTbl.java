/*
 * Shows an editing screen that lists the main condiment links or the main preparation links,
 * depending on the "KindOfPGM" extra. Each entry becomes one selectable row in a scroll area, with
 * Cancel, Edit, Delete and New buttons below it. LastTouchPos holds the view id of the highlighted
 * row, and 0 means no row is selected. Tapping the selected row again, or pressing Edit, opens
 * CondiPrepSetting with the row's name. New opens it with an empty name, and the list is rebuilt
 * when that activity returns RESULT_FIRST_USER. Delete only raises a confirmation message; the
 * links are actually removed in ExecuteDelButton.
 */
package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.system.CondimentLinkDB;
import de.gartemex.android.cashreg.database.system.CondimentLinkDB.CondiPrepLinkData;
import de.gartemex.android.cashreg.database.system.PreparationLinkDB;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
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

public class CondiPrepTbl extends PGMDisplay implements View.OnClickListener, RspFunc
{
    RelativeLayout BackGroundView;
    
    EditText ItemNameSearchEntry;
    EditText RandomCodeInput;
    
    Context MyContext;
    
    public static final int CONDI_PGM = 1;
    public static final int PREP_PGM = 2;
    /**
     * Static, so the value outlives a single instance: a launch without extras reuses the kind set
     * by the previous launch, or CONDI_PGM on the first one.
     */
    public static int KindOfPGM = CONDI_PGM;

    /**
     * Replaced by each list build with the rows currently shown.
     */
    List<CondiPrepLinkData> AllData = new ArrayList<CondiPrepLinkData>();

    private ErrorGuide PGMErrorGuide;
    
    /**
     * View id of the highlighted row, or 0 for none; it is compared against row ids to tell a
     * first tap from a repeated tap.
     */
    private int LastTouchPos = 0;
    /**
     * Number of buttons in the key line, used as the divisor for each button's width.
     */
    private int KeySize = 4;
    
    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so these two calls have to stay
        // ahead of it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    	
        setContentView(R.layout.main);

        MainLayout = (RelativeLayout)findViewById(R.id.MainScreen);
        MainLayout.setBackgroundColor(0xffd3d3d3);
        
        MyContext = this;

        NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));

		this.PGMErrorGuide = new ErrorGuide(this, MainLayout);

        Bundle extras = getIntent().getExtras(); 
        // Without extras the static KindOfPGM keeps its earlier value.
        if (extras !=null) 
        	KindOfPGM = extras.getInt("KindOfPGM");
      
        switch (KindOfPGM)
        {
        	case CONDI_PGM:
        		CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_CONDIMENTPGM));
        		break;
        		
        	case PREP_PGM:
        		CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_PREPARATIONPGM));
        		break;
        }

        /* Create a Area for List */
    	CreateHorizontalScrollArea(DispWidth, (DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize));
   
    	// Create Area for Buttons
        CreateKeyButtonArea();

        switch (KindOfPGM)
        {
        	case CONDI_PGM:
        		CreateCondimentList();
        		break;
        		
        	case PREP_PGM:
        		CreatePreparationList();
        		break;
        }
        
		// Send Message if Scan or RFID-Key
		DevicePGMTable.SetResponce(this);

        
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// Only RESULT_FIRST_USER rebuilds the list; any other result keeps the rows and the
    	// current selection. The selection is reset first because the rebuild selects the first
    	// row, and an equal LastTouchPos would be read as a second tap and reopen the editor.
    	if (resultCode == RESULT_FIRST_USER)
    	{
    		LastTouchPos = 0;
    		ScrollViewLayout.removeAllViews();
    		switch (KindOfPGM)
    		{
    			case CONDI_PGM:
    				CreateCondimentList();
    				break;
    				
    			case PREP_PGM:
    				CreatePreparationList();
    				break;
    		}
    		
    	}

    	// The system bar is hidden again after returning from the child activity.
    	NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));
		
    }
    
    private void CreateKeyButtonArea()
    {
    	/* Create Area for Keys */
    	KeyButtonLayout = new RelativeLayout(this);
    	android.widget.RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(DispWidth, ScreenPos.KeyLineSize);
    	// Anchored below the scroll area by its screen id, so the key line sits under the list.
    	ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
    	ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT ,-1);
    	MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);

    	/* Button Cancel */
    	Button CancelButton = new ExtButton(this);
    	// Button width is (DispWidth - 24) / KeySize; for example, a 800 px display gives (800 -
    	// 24) / 4 = 194 px. The following buttons chain to the right of this one by id.
    	android.widget.RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams(((DispWidth-(4*6))/KeySize), ScreenPos.KeySizeHeigth);
    	ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
    	ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT ,-1);
    	ButtonLayout.setMargins(8, 5, 0, 0);
    	CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
    	CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
    	KeyButtonLayout.addView(CancelButton, ButtonLayout);
    	CancelButton.setOnClickListener(new OnClickListener() 
    	{
    		public void onClick(View v) 
    		{
    			new KeyButton(MyContext).DoKeyClick();
    			finish();
    		}
    	});

    	/* Button Edit */
    	Button ItemEdit = new ExtButton(this);
    	android.widget.RelativeLayout.LayoutParams EditLayout = new RelativeLayout.LayoutParams(((DispWidth-(4*6))/KeySize), ScreenPos.KeySizeHeigth);
    	EditLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
    	EditLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
    	EditLayout.setMargins(8, 5, 0, 0);
    	ItemEdit.setText(SysMsg.GetPGMText(SysMsg.PGM_EDIT));
    	ItemEdit.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_EDIT_ID));
    	KeyButtonLayout.addView(ItemEdit, EditLayout);
    	ItemEdit.setOnClickListener(new OnClickListener() 
    	{
    		public void onClick(View v) 
    		{
    			new KeyButton(MyContext).DoKeyClick();
    			
    			// Editing needs a selected row; otherwise a selection error is shown instead.
    			if (LastTouchPos != 0)
    			{
    		    	StartProgramming();
    			}
    			else
    			{
    				PGMErrorGuide.CreateError(ErrorNo.ERR_PGMSELECT);
    			}
    		}
    	});

    	/* Button DEL */
    	Button DeleteButton = new ExtButton(this);
    	android.widget.RelativeLayout.LayoutParams DeleteLayout = new RelativeLayout.LayoutParams(((DispWidth-(4*6))/KeySize), ScreenPos.KeySizeHeigth);
    	DeleteLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
    	DeleteLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_EDIT_ID));
    	DeleteLayout.setMargins(8, 5, 0, 0);
    	DeleteButton.setText(SysMsg.GetPGMText(SysMsg.PGM_DEL));
    	DeleteButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
    	KeyButtonLayout.addView(DeleteButton, DeleteLayout);
    	DeleteButton.setOnClickListener(new OnClickListener() 
    	{
    		public void onClick(View v) 
    		{
    			new KeyButton(MyContext).DoKeyClick();

    			// No data is removed here: with a selection a delete confirmation message is
    			// shown, otherwise a no-line-selected error.
    			PGMErrorGuide.ClearError();
    			
    			if (LastTouchPos == 0)
    				PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_NOLINESELECT);
    			else
    				PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_DEL_CONFIRM);
    		}
    	});

    	/* Button New */
    	Button NewButton = new ExtButton(this);
    	android.widget.RelativeLayout.LayoutParams NewLayout = new RelativeLayout.LayoutParams(((DispWidth-(4*6))/KeySize), ScreenPos.KeySizeHeigth);
    	NewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
    	NewLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
    	NewLayout.setMargins(8, 5, 0, 0);
    	NewButton.setText(SysMsg.GetPGMText(SysMsg.PGM_INSERT));
    	NewButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
    	KeyButtonLayout.addView(NewButton, NewLayout);
    	NewButton.setOnClickListener(new OnClickListener() 
    	{
    		public void onClick(View v) 
    		{
    			new KeyButton(MyContext).DoKeyClick();
    			
    			PGMErrorGuide.ClearError();
    			
    	    	Intent intent = new Intent(MainActivity.getMainContext(), CondiPrepSetting.class);
    	    	intent.putExtra("KindOfPGM", KindOfPGM);
    	    	// An empty name is passed instead of a selected row's name, for a new entry.
    	    	intent.putExtra("SetDataID", ""); 
    	    	// Request code 1 is used for both New and Edit; onActivityResult does not look at
    	    	// the request code.
    	    	startActivityForResult(intent, 1);
    		}
    	});
    	
    }

    /**
     * Loads the main preparation links and adds one row per entry, with ids counting up from
     * EndID+1 in list order. Each name is trimmed and padded with spaces to 24 characters; for
     * example, "Salt" becomes "Salt" followed by 20 spaces. Longer names are not cut. The first
     * row is then selected; with an empty list no view has that id, so nothing is highlighted.
     */
    private void CreatePreparationList()
    {
        CondiPrepLinkData RepData;
        StringBuffer MsgString;
        int i;
    	int LastID;
    	RegView MsgView;
    	
    	PreparationLinkDB PrepLink = new PreparationLinkDB();

    	AllData = PrepLink.GetAllMainPreparations();
    	
    	Iterator<CondiPrepLinkData> ite = AllData.iterator();
    	
    	LastID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID)+1;
    	
        while (ite.hasNext())
        {
         	MsgView = new RegView(this);
        	MsgString = new StringBuffer(24);
        	
        	RepData = ite.next();
        	
        	MsgString.append(RepData.Name.trim());
        	
            for (i = MsgString.length(); i < 24; i++)
            	MsgString.append(' ');

            MsgView.setOnClickListener(this);
       	    MsgView.setTextSize(ScreenPos.SelectTextHigth);
    	    MsgView.setText(MsgString);
    		MsgView.setId(LastID++);
    		// The trimmed name is stored on the row and later serves as the key for editing and
    		// deleting.
    		MsgView.DetailItem.ItemName = MsgString.toString().trim();
    		
    		ScrollViewLayout.addView(MsgView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
        	
        }

        // Callers reset LastTouchPos to 0 beforehand, so this highlights the first row instead of
        // opening the editor.
        SetTouchSelect(PGMScreenIds.GetScreenID(PGMScreenIds.EndID)+1);
    	
    }
    
    /**
     * Same row building as for preparations, but the entries come from the main condiment links.
     */
    private void CreateCondimentList()
    {
        CondiPrepLinkData RepData;
        StringBuffer MsgString;
        int i;
    	int LastID;
    	RegView MsgView;
    	
    	CondimentLinkDB CondiLink = new CondimentLinkDB();

    	// Replaces AllData with the condiment entries.
    	AllData = CondiLink.GetAllMainCondiments();
    	
    	Iterator<CondiPrepLinkData> ite = AllData.iterator();
    	
    	LastID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID)+1;
    	
        while (ite.hasNext())
        {
         	MsgView = new RegView(this);
        	MsgString = new StringBuffer(24);
        	
        	RepData = ite.next();
        	
        	MsgString.append(RepData.Name.trim());
        	
            for (i = MsgString.length(); i < 24; i++)
            	MsgString.append(' ');

            MsgView.setOnClickListener(this);
       	    MsgView.setTextSize(ScreenPos.SelectTextHigth);
    	    MsgView.setText(MsgString);
    		MsgView.setId(LastID++);
    		MsgView.DetailItem.ItemName = MsgString.toString().trim();
    		
    		ScrollViewLayout.addView(MsgView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
        	
        }

        // Selects the first condiment row, if any exists.
        SetTouchSelect(PGMScreenIds.GetScreenID(PGMScreenIds.EndID)+1);
    	
    }
    
    /**
     * Opens CondiPrepSetting for the selected row, sending its stored name as SetDataID; it relies
     * on LastTouchPos naming a row currently in the scroll area.
     */
    private void StartProgramming()
    {
    	RegView TouchView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
    	Intent intent = new Intent(MainActivity.getMainContext(), CondiPrepSetting.class);
    	intent.putExtra("KindOfPGM", KindOfPGM);
    	intent.putExtra("SetDataID", TouchView.DetailItem.ItemName); 
    	startActivityForResult(intent, 1);
    	
    }
    
    /**
     * A tap on the already selected id opens the editor. Any other id first restores the previous
     * row to the grey screen background with black text, then highlights the new row in white on
     * black. The selection is cleared before the lookup, so an id with no matching view leaves no
     * row selected.
     */
    private void SetTouchSelect(int ID)
    {
    	RegView TouchView, LastView;
    	
    	if (LastTouchPos == ID)
    		StartProgramming();
    	else
    	{
	    	if (LastTouchPos != 0)
	    	{
	    		LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
	    		if (LastView != null)
	    		{
		    	    LastView.setBackgroundColor(0xffd3d3d3);
		    	    LastView.setTextColor(Color.BLACK);
	    		}
	    		LastTouchPos = 0;
	    	}
	
	    	TouchView = (RegView) ScrollViewLayout.findViewById(ID);
	    	if (TouchView != null)
	    	{
		    	TouchView.setBackgroundColor(Color.BLACK);
		    	TouchView.setTextColor(Color.WHITE);
		    	LastTouchPos = ID;
	    	}
    	}
    }

	/**
	 * Re-registers as the response receiver each time the screen comes to the front, not only at
	 * creation.
	 */
	public void onResume() 
	{
	    super.onResume();
	    
		// Send Message if Scan or RFID-Key
	    DevicePGMTable.SetResponce(this);
	}
	
	/**
	 * Reached by the list rows only, since each button has its own listener.
	 */
	public void onClick(View v) 
	{
    	SetTouchSelect(v.getId());
	}

	/**
	 * Scanner input is not accepted on this screen and always returns ERR_WRONGMODE.
	 */
	public int ExecuteScanner(String EANCode) 
	{
		return ErrorNo.ERR_WRONGMODE;
	}
	
    /**
     * Dallas and NFC keys are rejected in the same way.
     */
    public int ExecuteDallasKey(String DallasID)
    {
		return ErrorNo.ERR_WRONGMODE;
    }

    public int ExecuteNFCKey(String NFCID)
    {
		return ErrorNo.ERR_WRONGMODE;
    }

    /**
     * Gives the response handler this activity as its context.
     */
    public Context GetMainContext()
    {
    	return this;
    }
    
    public RelativeLayout GetMainLayout()
    {
    	return MainLayout;
    }
    
    /**
     * Finds the selected row. For that main name it fetches every item link of the current kind,
     * deletes them one by one, and then rebuilds the list with the selection reset. With no
     * selected row nothing is deleted. It returns 0 in every case.
     */
    public int ExecuteDelButton()
    {
    	RegView LastView;
 	
    	PGMErrorGuide.ClearError();
    	
    	LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
    	if (LastView != null)
    	{
    		List<CondiPrepLinkData> AllItemList = new ArrayList<CondiPrepLinkData>();

    		switch (KindOfPGM)
    		{
    			case CONDI_PGM:
    		    	CondimentLinkDB CondiLinkDB = new CondimentLinkDB();
    		    	AllItemList = CondiLinkDB.GetAllItemCondiments(LastView.DetailItem.ItemName);
    		    	
    		    	Iterator<CondiPrepLinkData> CondiIte = AllItemList.iterator();
    		    	while (CondiIte.hasNext())
    		    	{
    		    		CondiLinkDB.DeleteData(CondiIte.next());
    		    	}
    				break;
    				
    			case PREP_PGM:
    		    	PreparationLinkDB PrepLinkDB = new PreparationLinkDB();
    		    	AllItemList = PrepLinkDB.GetAllItemPreparations(LastView.DetailItem.ItemName);
    		    	
    		    	Iterator<CondiPrepLinkData> PrepIte = AllItemList.iterator();
    		    	while (PrepIte.hasNext())
    		    	{
    		    		PrepLinkDB.DeleteData(PrepIte.next());
    		    	}
    				break;
    		}

    		// The reset must come before the rebuild so that the first row is selected rather than
    		// treated as a repeated tap.
    		LastTouchPos = 0;
    		ScrollViewLayout.removeAllViews();
    		switch (KindOfPGM)
    		{
    			case CONDI_PGM:
    				CreateCondimentList();
    				break;
    				
    			case PREP_PGM:
    				CreatePreparationList();
    				break;
    		}
    	}
    	
    	return 0;
    }
    
    /**
     * Dismisses the pending message; no data and no selection change.
     */
    public int ExecuteBreakButton()
    {
    	PGMErrorGuide.ClearError();
    	
    	return 0;
    }
}
