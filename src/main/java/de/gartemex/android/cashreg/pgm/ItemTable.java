/*
 * Shows a scrollable list of items, departments, sub-departments, groups or add-order items for
 * programming, chosen by the static KindOfPGM, with action buttons below. Each row is a RegView
 * whose view id counts up from PGMScreenIds EndID, where an optional new-entry row sits.
 * Selection, searches, scanner input and bulk actions all find rows by walking those ids. A first
 * tap selects a row; a second tap or Edit calls StartProgramming, which opens an editing activity
 * for result or turns a department-level mode into its item-level mode by adding 10. Cancel,
 * delete and break step back; edited items gather in ChangedItems for LanClientTask.
 */
package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.HotelServer.HotelCom;
import de.gartemex.android.cashreg.OnlineServer.LanClientTask;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.sales.ItemStockDB;
import de.gartemex.android.cashreg.database.system.AddItemDB;
import de.gartemex.android.cashreg.database.system.AddOrderDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.GroupDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.MultiEANDB;
import de.gartemex.android.cashreg.database.system.PullDownDB;
import de.gartemex.android.cashreg.database.system.SelectionDB;
import de.gartemex.android.cashreg.database.system.SetMenuDB;
import de.gartemex.android.cashreg.database.system.SubDepartmentDB;
import de.gartemex.android.cashreg.device.ScannerDriver;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.library.ScanCodeLib;
import de.gartemex.android.cashreg.library.StringUtils;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.Define;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.pgm.journal.ItemJournal;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

/**
 * Acts as the click listener for every list row through onClick, and as the RspFunc receiver
 * registered with DevicePGMTable for scanner, key and button events. Most state lives in instance
 * fields that the list builders, the search overlays and the button handlers read and overwrite in
 * turn, so a change to how one builder numbers its rows affects all of them.
 */
public class ItemTable extends PGMDisplay implements
        View.OnClickListener,RspFunc{

	/**
	 * Mode codes for KindOfPGM. These first five pick which record type the list shows; the codes
	 * below are item modes reached from a department list.
	 */
	public static final int PLU_PGM = 0x01; 		
	public static final int DEPT_PGM = 0x02; 	
	public static final int GROUP_PGM = 0x03; 		
	public static final int SUBDEPT_PGM = 0x04;
	public static final int ADDORDER_PGM = 0x05;

	
	/**
	 * Department-level modes: the list shows departments, and picking one moves to the item-level
	 * mode exactly 10 higher, e.g. PLU_BY_DEPTPGM 0x0b + 10 = 0x15 PLU_FROM_DEPTPGM, up to 0x0f +
	 * 10 = 0x19 PLU_FROM_DELETEPGM. StartProgramming adds the 10 and the Cancel, delete and break
	 * handlers take it away again, so each pair must stay 10 apart.
	 */
	public static final int PLU_BY_DEPTPGM = 0x0b; 		
	public static final int PLU_PRICEPGM = 0x0c; 
	public static final int PLU_SHORTPGM = 0x0d; 		
	public static final int PLU_CLOSEEPGM = 0x0e; 		
	public static final int PLU_DELETEPGM = 0x0f; 		

	/**
	 * In these item-level modes CreateItemlist, or CreateItemPricelist for the price mode, lists
	 * only the items linked to LastRndCode, and SetTouchSelect gives the delete, close and price
	 * lists their own tap handling instead of select-then-edit.
	 */
	public static final int PLU_FROM_DEPTPGM = 0x15; 
	public static final int PLU_FROM_PRICEPGM = 0x16; 
	public static final int PLU_FROM_SHORTPGM = 0x17; 
	public static final int PLU_FROM_CLOSEPGM = 0x18; 		
	public static final int PLU_FROM_DELETEPGM = 0x19; 		

	
    /**
     * Shows and clears error messages on MainLayout; each button handler clears it first so an
     * earlier message does not stay on screen.
     */
    private ErrorGuide ItemErrorGuide;

	
	/**
	 * Static, so it outlives one activity instance: onCreate overwrites it only when the intent
	 * carries extras, otherwise the mode left from the last use stays. It also changes while the
	 * screen is open, as the list moves between department and item level.
	 */
	public static int  KindOfPGM = PLU_PGM;

	/**
	 * This activity, kept so anonymous listeners can pass a Context.
	 */
	Context MyContext;
    /**
     * Entry fields of the name and number search overlays; each is recreated whenever its overlay
     * is built.
     */
    EditText ItemNameSearchEntry;
    EditText RandomCodeInput;
    RelativeLayout KeyButtonLayout;
    /**
     * Items edited in this session, handed to LanClientTask.SaveChangedItems on leaving a list;
     * static, and replaced by an empty list in each onCreate. Entries are only appended, so an
     * item edited twice is listed twice.
     */
    public static List<ItemDB.ItemPGMData> ChangedItems;

    /**
     * View id of the highlighted row, or 0 when none is. SetTouchSelect compares it with a tapped
     * id to tell a first tap from a second, and StartProgramming and the Edit button read the row
     * through it.
     */
    private int LastTouchPos =0;
    /**
     * Gets the DetailItem.ItemName of the department row chosen in StartProgramming and is then
     * the key for GetItemsByDeptLink and the DepLink extra.
     */
    private String LastRndCode = new String();
    /**
     * Zero-based list position of the last search or scan hit, read later by the delayed scroll
     * runnables.
     */
    private int NewPos = 0;
    /**
     * Number of list slots: the record count plus one, set by every list builder. The search loops
     * walk this many ids upward from EndID.
     */
    private int MaxRecords = 0;
    /**
     * Divisor for each action button's width, (Width - 24) / KeySize; CreateKeyButtonArea lowers
     * it for the group, add-order and short modes.
     */
    private int KeySize = 5;
    /**
     * Upper record-number bound in the item name search; a hit above it is handled as no hit.
     */
    private int MaxDBRecNo = 1000;				
    /**
     * Row height in pixels for search scrolling; it keeps the last measured value and falls back
     * to 10.
     */
    private int NewItemHeight = 0;

   	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);		
       
        // requestWindowFeature must run before setContentView, so the title bar and fullscreen
        // flags are set first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

	    setContentView(R.layout.main);
        MainLayout =  (RelativeLayout)findViewById(R.id.MainScreen);
        MainLayout.setBackgroundColor(0xFFD3D3D3);
        MyContext = this;
        ItemErrorGuide = new ErrorGuide(this,MainLayout);

		NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));
   		
   		
   		// Without extras KindOfPGM keeps the static value from the previous use.
   		Bundle extras = getIntent().getExtras();
   		if (extras != null) {
            KindOfPGM = extras.getInt("KindOfPGM");
		}		
		
		
		// Sets the headline and, for the department-level modes, IsShortPGM; CreateKeyButtonArea
		// below reads IsShortPGM to size and drop buttons, so this switch has to come first.
		switch (KindOfPGM) {
			case PLU_PGM:
				this.CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_ITEMHEADPGM));
				break;
				
			case DEPT_PGM:
				this.CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_DEPTPGM));
				break;
				
			case SUBDEPT_PGM:
				this.CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_SUB_DEPARTMENT));
				break;

			case GROUP_PGM:
				this.CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_GROUPPGM));
				break;

			case PLU_PRICEPGM:
				this.CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_ITEM_PRICE_PGM));
                IsShortPGM = true;
				break;

			case PLU_SHORTPGM:
				this.CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_ITEM_SHORT_PGM));
                IsShortPGM = true;
				break;

			case PLU_CLOSEEPGM:
				this.CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_RANGE_PGM));
                IsShortPGM = true;
				break;

			case PLU_DELETEPGM:
				this.CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_DELETE_PGM));
                IsShortPGM = true;
				break;

            case PLU_BY_DEPTPGM:
                this.CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_ITEM_BY_DEPARTMENT));
                IsShortPGM = true;
                break;

            case ADDORDER_PGM:
                this.CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITEM_TEXTPGM));
                break;
        }

	    // The scroll area takes the full height less the headline and the key line; the key area
	    // is later placed BELOW this area's id.
	    this.CreateHorizontalScrollArea(DispWidth,DispHeight-ScreenPos.HeadLineSize-ScreenPos.KeyLineSize);
		
		
		this.CreateKeyButtonArea(DispWidth,ScreenPos.KeyLineSize);

        // Set before the list is built; the item list's delayed loader sets it again on its own.
        DoRunning = true;

		// The department-level modes start from the department list and PLU_PGM from all items.
		// CreateDeptStocklist adds a new-entry row only for DEPT_PGM, so the department-level
		// lists start with nothing selected.
		switch (KindOfPGM) {
			case PLU_PGM:
                this.CreateItemlist();
                break;

            case PLU_BY_DEPTPGM:
            case PLU_DELETEPGM:
            case PLU_CLOSEEPGM:
            case PLU_SHORTPGM:
            case PLU_PRICEPGM:
            case DEPT_PGM:
                this.CreateDeptStocklist();
				break;

			case GROUP_PGM:
				this.CreateGrouplist();
				break;

			case SUBDEPT_PGM:
				this.CreateSubDeptStocklist();
				break;

            case ADDORDER_PGM:
                this.CreateItemStocklist();
				break;
		}

        // Registers this activity as the RspFunc handler; onResume repeats the call after an
        // editing activity returns.
        DevicePGMTable.SetResponce(this);

        final View decorView = getWindow().getDecorView();
        // Whenever the navigation bar comes back, that is HIDE_NAVIGATION is cleared in the new
        // visibility, the system bars are hidden again.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                 if((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
					 NavigationBar.DoHideSysBar(MyContext, getWindow().getDecorView());
                 }
            }
        });

        // A fresh list for this session; nothing above adds to it, so creating it after the list
        // build loses nothing.
        ChangedItems = new ArrayList<ItemDB.ItemPGMData>();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
    	
		
		super.onActivityResult(requestCode, resultCode, data);
		
		
		// RESULT_FIRST_USER from the editing activity rebuilds the whole list from scratch; any
		// other result only refreshes the row that was being edited. LastTouchPos is reset because
		// the rebuilt rows are created without the old selection.
		if(resultCode == RESULT_FIRST_USER)
		{
			this.LastTouchPos = 0;
			this.ScrollViewLayout.removeAllViews();
            switch (KindOfPGM) {
                case DEPT_PGM:
                    this.CreateDeptStocklist();
                    break;

                case GROUP_PGM:
                    this.CreateGrouplist();
                    break;

                case SUBDEPT_PGM:
                    this.CreateSubDeptStocklist();
                    break;

                case ADDORDER_PGM:
                    this.CreateItemStocklist();
                    break;

                // The item modes read the edited item back by RandomCode and price level from the
                // result intent, so data must be non-null here; an empty code records nothing, and
                // the list is rebuilt in either case. CreateItemlist itself picks all items or the
                // department's items from KindOfPGM.
                case PLU_PGM:
                case PLU_FROM_SHORTPGM:
                case PLU_FROM_PRICEPGM:
                case PLU_FROM_DEPTPGM:
                    int PrcLvl = 0;
                    String RndCode;
                    PrcLvl = data.getIntExtra("PrcLvl", 0);
                    RndCode = data.getStringExtra("RandomCode");
                    if (!StringUtils.isNullOrEmpty(RndCode)) {
                        ItemDB NewItem = new ItemDB();
                        ItemDB.ItemPGMData NewItemData = NewItem.GetItemByRandomCode(RndCode, PrcLvl);
                        ChangedItems.add(NewItemData);
                    }
                    this.CreateItemlist();
					break;
            }
		} else if(KindOfPGM == PLU_PGM || IsShortPGM) {
            RegView TouchView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
            // DispDtl 0 is the "new entry" row, which has no record to read back.
            if(TouchView.DispDtl != 0) {
                ItemDB NewItem = new ItemDB();
                ItemDB.ItemPGMData NewItemData = NewItem.GetItemByRecNo(TouchView.DispDtl);
                ChangedItems.add(NewItemData);
                TouchView.setText(CreateStringEntry(NewItemData.RandomCode.trim(),NewItemData.ItemText.trim(),NewItemData.PriceLevel));
            }
        }
		
		// Returning from the child activity can bring the system bars back, so they are hidden
		// again.
		NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));
	}

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogCat.LogInfo("dispatchKeyEvent " + event.getKeyCode());
        // ENTER is consumed here and handed to ScannerDriver.StartUSBScanCode, so it never reaches
        // the focused view or onKeyDown; both its down and up events arrive here. All other keys
        // take the normal path.
        if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
        {
            ScannerDriver.StartUSBScanCode();
            return true;
        } else
            return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each key press is handed to ScannerDriver.StartKeyToScanCode before the default
        // handling, so keyboard-style scanner input can be collected.
        ScannerDriver.StartKeyToScanCode(keyCode,event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key releases go to AddKeyToScanCode, the counterpart of StartKeyToScanCode in onKeyDown.
        ScannerDriver.AddKeyToScanCode(keyCode,event);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the action bar: Cancel always, the number and name search buttons except in group and
     * short modes, Edit always, and Insert except in group and add-order modes. Buttons are
     * chained left to right with RIGHT_OF on the ids set here, so an id change breaks the chain.
     */
    private void CreateKeyButtonArea(int Width,int Height) {
		
		
		KeyButtonLayout = new RelativeLayout(this);				
        // The later checks override the earlier ones. Worked width: with Width 1024 and KeySize 5
        // each button is (1024 - 24) / 5 = 200 px wide plus an 8 px left margin; with KeySize 2 it
        // is 500 px.
        if(KindOfPGM == GROUP_PGM)
            KeySize = 2;
        if(KindOfPGM == ADDORDER_PGM)
            KeySize = 4;
        if(IsShortPGM)
            KeySize = 2;

	    RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(Width,Height);
	    // Placed below the scroll area by that area's id, so CreateHorizontalScrollArea must have
	    // run before this.
	    ScrollAreaLayout.addRule(RelativeLayout.BELOW,PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));	   
	    ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);		
	    MainLayout.addView(KeyButtonLayout,ScrollAreaLayout);
	  
		
	    Button CancelButton = new ExtButton(this);
	    RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams((Width-24)/KeySize, ScreenPos.KeySizeHeigth);		
	    ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);		
	    ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);		
	    ButtonLayout.setMargins(8,5,0,0);
	    CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
	    CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));

	    KeyButtonLayout.addView(CancelButton,ButtonLayout);
	    
	    
	    CancelButton.setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View view) {		
                        new KeyButton(MyContext).DoKeyClick();
                        ItemErrorGuide.ClearError();
				            // The HotelCom request is sent on every Cancel when the hotel software
				            // setting equals 1, before the mode-specific handling below.
				            if(GeneralSysPGM.getInstance().GetHotelSoftware() == 1)
				            {
				                HotelCom SendToHotel = new HotelCom();
				                SendToHotel.RequestNewItemInput();
				            }
                            // Three exits: the close list writes back its toggled rows and returns
                            // to its department list; the other item-level lists return to their
                            // department list; every other mode restores the register table and
                            // finishes the activity.
                            if(KindOfPGM == PLU_FROM_CLOSEPGM) {
                                // store the closed state of every toggled item
                                int id = PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 1;
                                ItemDB PluDB = new ItemDB();
                                RegView DeleteView;
                                // Walks ids upward from EndID + 1 and stops at the first id
                                // without a view, so it relies on consecutive row ids. IsOldDtl
                                // marks rows toggled in SetTouchSelect, LinkFuncCode holds the
                                // record number set in ShowItemDetail, and only the PGM bytes of
                                // the record are replaced before the update.
                                while ((DeleteView = (RegView) ScrollViewLayout.findViewById(id++)) != null) {
                                    if(DeleteView.IsOldDtl) {
                                        LogCat.LogDebug("ClosedItem =  " + DeleteView.DetailItem.ItemName + " " + DeleteView.DetailItem.RndCode + " " + DeleteView.DetailItem.LinkFuncCode);
                                        ItemDB.ItemPGMData PGMData = PluDB.GetItemByRecNo(DeleteView.DetailItem.LinkFuncCode);
                                        PGMData.ItemPGM.SetEBCD(DeleteView.DetailItem.PGM);
                                        PluDB.UpDateData(PGMData);
                                    }
                                }
                                // The close list is set straight back to its department mode; 0x18
                                // - 10 would give the same 0x0e.
                                KindOfPGM = PLU_CLOSEEPGM;
                                ScrollViewLayout.removeAllViews();
                                CreateDeptStocklist();
                            } else if(KindOfPGM == PLU_FROM_DEPTPGM || KindOfPGM == PLU_FROM_SHORTPGM ||
                                    KindOfPGM == PLU_FROM_PRICEPGM || KindOfPGM == PLU_FROM_DELETEPGM){
                                // Resets the LEFT gravity that CreateItemPricelist set. KindOfPGM
                                // -= 10 maps back, e.g. 0x16 PLU_FROM_PRICEPGM to 0x0c
                                // PLU_PRICEPGM, and clearing DoRunning stops a background loader
                                // that may still be adding item rows.
                                ScrollViewLayout.setGravity(Gravity.CENTER);
                                KindOfPGM -= 10;
                                LastTouchPos = 0;
                                DoRunning = false;
                                ScrollViewLayout.removeAllViews();
                                CreateDeptStocklist();
                                // Changes are sent only when the setting allows it and at least
                                // one item was edited.
                                if(GeneralSysPGM.getInstance().IsSendItemChanges() && !ChangedItems.isEmpty()) {
                                    LanClientTask LanTask = new LanClientTask();
                                    LanTask.SaveChangedItems(ChangedItems);
                                }
                            } else {
                                // The register table is restored before finish(); finish() only
                                // schedules the close, so the send below still runs.
                                RegTable.RestoreCurrentRegTable();
                                DoRunning = false;
                                finish();
                                if(GeneralSysPGM.getInstance().IsSendItemChanges() && !ChangedItems.isEmpty()) {
                                    LanClientTask LanTask = new LanClientTask();
                                    LanTask.SaveChangedItems(ChangedItems);
                                }
                            }
						    	
					}
	    	
	    });

        // Search buttons exist only outside the group and short modes; KEY_SAVE_ID and KEY_NEW_ID
        // serve as their ids so the following buttons can anchor RIGHT_OF them.
        if(KindOfPGM != GROUP_PGM && !IsShortPGM) {
            KeyButton ItemNoSearch = new KeyButton(this);
            RelativeLayout.LayoutParams SaveLayout = new RelativeLayout.LayoutParams((Width - 24) / KeySize, ScreenPos.KeySizeHeigth);

            SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            SaveLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
            SaveLayout.setMargins(8, 5, 0, 0);
            ItemNoSearch.setText(SysMsg.GetPGMText(SysMsg.PGM_NOSEARCH));
            ItemNoSearch.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
            KeyButtonLayout.addView(ItemNoSearch, SaveLayout);

            // Text size depends on ScreenPos.IsCalcDisplay and the ModelSupport display and
            // hardware checks; in the last case the button shrinks its text, down to size 6, to
            // fit the computed button width and height.
            if (ScreenPos.IsCalcDisplay) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    if(ModelSupport.getInstance().IsFECSTHardware())
                        ItemNoSearch.setTextSize(20);
                    else
                        ItemNoSearch.setTextSize(25);
                } else {
                    if (ModelSupport.getInstance().IsFECOldHardware()) {
                        ItemNoSearch.setTextSize(15);
                    } else {
                        ItemNoSearch.setTextSize(10);
                        ItemNoSearch.IsAutoResize = true;
                        ItemNoSearch.setMinTextSize(6);
                        ItemNoSearch.resizeText((Width - 24) / KeySize, ScreenPos.KeySizeHeigth);
                    }
                }
            }

            ItemNoSearch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    new KeyButton(MyContext).DoKeyClick();
                    ItemErrorGuide.ClearError();
                    // Builds the number search overlay, then focuses its field, whose focus
                    // listener shows the soft keyboard.
                    CreateItemNoSearch();
                    RandomCodeInput.requestFocus();
                }

            });

            KeyButton ItemNameSearch = new KeyButton(this);
            RelativeLayout.LayoutParams NewLayout = new RelativeLayout.LayoutParams((Width - 24) / KeySize, ScreenPos.KeySizeHeigth);
            NewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            NewLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
            NewLayout.setMargins(8, 5, 0, 0);
            ItemNameSearch.setText(SysMsg.GetPGMText(SysMsg.PGM_NAMESEARCH));
            ItemNameSearch.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
            KeyButtonLayout.addView(ItemNameSearch, NewLayout);

            if (ScreenPos.IsCalcDisplay) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    if(ModelSupport.getInstance().IsFECSTHardware())
                        ItemNameSearch.setTextSize(20);
                    else
                        ItemNameSearch.setTextSize(25);
                } else {
                    if (ModelSupport.getInstance().IsFECOldHardware()) {
                        ItemNameSearch.setTextSize(15);
                    } else {
                        ItemNameSearch.setTextSize(10);
                        ItemNameSearch.IsAutoResize = true;
                        ItemNameSearch.setMinTextSize(6);
                        ItemNameSearch.resizeText((Width - 24) / KeySize, ScreenPos.KeySizeHeigth);
                    }
                }
            }

            ItemNameSearch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ItemErrorGuide.ClearError();
                    new KeyButton(MyContext).DoKeyClick();
                    // Builds the name search overlay, then focuses its field so the keyboard
                    // opens.
                    CreateItemNameSearch();
                    ItemNameSearchEntry.requestFocus();
                }

            });
        }


	    
	    Button ItemEdit = new ExtButton(this);
	    RelativeLayout.LayoutParams EditLayout = new RelativeLayout.LayoutParams((Width-24)/KeySize, ScreenPos.KeySizeHeigth);
	    EditLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
        // Edit anchors right of the name search button when that exists, otherwise right of
        // Cancel.
        if(KindOfPGM != GROUP_PGM && !IsShortPGM)
            EditLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
        else
            EditLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));

	    EditLayout.setMargins(8, 5, 0, 0);
	    ItemEdit.setText(SysMsg.GetPGMText(SysMsg.PGM_EDIT));
	    ItemEdit.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_EDIT_ID));

	    KeyButtonLayout.addView(ItemEdit,EditLayout);


        
	    ItemEdit.setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View view) {
                        new KeyButton(MyContext).DoKeyClick();
                        ItemErrorGuide.ClearError();
                        // In the delete list Edit only shows ERR_PGM_DEL_CONFIRM and does nothing
                        // else; deleting runs in ExecuteDelButton.
                        if(KindOfPGM == PLU_FROM_DELETEPGM){
                            ItemErrorGuide.CreateError(ErrorNo.ERR_PGM_DEL_CONFIRM);
                            return;
                        }
                        // Needs a selected row. In the close and price item lists SetTouchSelect
                        // never sets LastTouchPos and StartProgramming cleared it, so Edit there
                        // reports ERR_PGMSELECT.
                        if(LastTouchPos != 0) {
                            StartProgramming();
                        } else {
                            ItemErrorGuide.CreateError(ErrorNo.ERR_PGMSELECT);
                        }

                    }
	    	
	    });

	    
	    // Insert is left out in the group and add-order modes.
	    if(KindOfPGM != GROUP_PGM && KindOfPGM != ADDORDER_PGM) {
            Button NewButton = new ExtButton(this);
            RelativeLayout.LayoutParams NewLayout = new RelativeLayout.LayoutParams((Width - 24) / KeySize, ScreenPos.KeySizeHeigth);
            NewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            NewLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_EDIT_ID));
            NewLayout.setMargins(8, 5, 0, 0);
            NewButton.setText(SysMsg.GetPGMText(SysMsg.PGM_INSERT));

            KeyButtonLayout.addView(NewButton, NewLayout);

            NewButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Insert always opens the editor for the new-entry row at EndID, whose DispDtl
                    // is 0, whatever row is selected, so it relies on that row being present. The
                    // wait box shown afterwards is closed in onResume.
                    RegView TouchView = (RegView) ScrollViewLayout.findViewById(PGMScreenIds.GetScreenID(PGMScreenIds.EndID));
                    if (KindOfPGM == ADDORDER_PGM) {
                        Intent i = new Intent(MainActivity.getMainContext(), AddItemSetting.class);
                        i.putExtra("RandomCode", TouchView.DetailItem.RndCode);
                        i.putExtra("PrcShift", TouchView.DetailItem.PriceSft);
                        startActivityForResult(i, 1);
                    } else {
                        Intent i = new Intent(MainActivity.getMainContext(), ItemSetting.class);
                        i.putExtra("KindOfPGM", KindOfPGM);
                        i.putExtra("RandomCode", TouchView.DetailItem.RndCode);
                        i.putExtra("DBRecNo", TouchView.DispDtl);
                        i.putExtra("SortRecNo", TouchView.SepDtl);
                        startActivityForResult(i, 1);
                    }
                   	Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_WAITMESSAGE, MyContext, MainLayout);
               }

            });
        }
	}

	
	// Line layout: code right aligned in columns 0-15, text from column 18, price level at column 42
	private String CreateStringEntry(String RndCode,String ItemText,int PriceLevel) {
		
	    // The line starts as a fixed run of spaces so each field lands on a fixed column. Example:
	    // code "4711" has length 4 and fills columns 12 to 15, right aligned; name "Cola" fills 18
	    // to 21.
	    StringBuffer EntryText = new StringBuffer();
	    EntryText.append(new char[]{' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',
        										' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' '});
	    
	    int len = RndCode.length();
	    if(len > 16)
	    	len = 16;
	    EntryText.replace(16-len, 16, RndCode);
	    EntryText.replace(18, 18+ItemText.length(), ItemText);
	    // Levels 0 and 1 print nothing; level 3 puts "3" at column 42.
	    if(PriceLevel > 1) {
	    	String PriceSft = new String();
            PriceSft = Integer.toString(PriceLevel);
	    	EntryText.replace(42, 42+PriceSft.length(), PriceSft);
	    }

	    return EntryText.toString();
	}
	
	/**
	 * Builds the add-order list from all sorted items, rows at EndID + 1 onward with SepDtl as
	 * their zero-based position. KindOfPGM is ADDORDER_PGM on every call here, so no new-entry row
	 * is added and positions counted from EndID are one higher than the row's place, which the
	 * searches and SetTouchSelect correct by one in this mode.
	 */
	private void CreateItemStocklist() {
		
	    ItemDB AllPLU = new ItemDB();
	    int LastID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 1;		
		int index = 0;
        List<ItemDB.ItemSortData> AllItems = new ArrayList<ItemDB.ItemSortData>();

	    
	    AllItems = AllPLU.GetSortetItems(true,true);
	    
        if(KindOfPGM != ADDORDER_PGM) {
            SetNewRecordInfo();
        }
	    
        Iterator<ItemDB.ItemSortData> iterator = AllItems.iterator();
		while (iterator.hasNext()) {
	    	RegView ItemView = new RegView(this);
	    	
	    	ItemDB.ItemSortData SortItemData = iterator.next();

            ItemDataPGM ItemPGM = new ItemDataPGM();
            ItemPGM.ReadPGM(SortItemData.ItemPGM);
            // Closed items show in gray, the same colour SetTouchSelect tests when toggling the
            // closed state.
            if(ItemPGM.IsClosedItem()) {
                ItemView.setTextColor(Color.GRAY);
            }

	    	ItemView.setOnClickListener(this);
	    	ItemView.setTextSize(ScreenPos.SelectTextHigth);
            // A null code or name throws from trim(); the row is then still added, without text,
            // and the record is logged.
            try {
                ItemView.setText(CreateStringEntry(SortItemData.RandomCode.trim(),SortItemData.ItemText.trim(),SortItemData.PriceLevel));
            } catch(NullPointerException e) {
                LogCat.LogError("ItemData " + SortItemData.RandomCode + " " + SortItemData.ItemText);
            }
	    	ItemView.DispDtl = SortItemData.DBRecNo;
            ItemView.SepDtl = index++;
	        ItemView.DetailItem.RndCode = SortItemData.RandomCode;
            ItemView.DetailItem.PriceSft = SortItemData.PriceLevel;
	        ItemView.setId(LastID++);
	        
	        ScrollViewLayout.addView(ItemView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
	    }
		
		// One more than the rows added; the search loops use it as their bound.
		MaxRecords = AllItems.size() + 1;
	}

    private boolean IsShortPGM = false;

    /**
     * Builds the item list in two stages: the first DisplayItems rows at once, the rest from a
     * ShowInBackGround task started 500 ms later. ShowItemDetail places each row at id EndID + 1 +
     * SortID, so rows land on the same ids whichever stage adds them.
     */
    private void CreateItemlist() {
		
    	ItemDB AllPLU = new ItemDB();
		AllPLU.GetMaxItemsValue();
		
        List<Integer> AllItems = new ArrayList<Integer>();
        // In the item-level modes only the items linked to the department text in LastRndCode are
        // listed; otherwise all record numbers from GetBackupItems. The delete and close lists get
        // no new-entry row, so nothing sits at EndID there.
        if(KindOfPGM == PLU_FROM_DEPTPGM || KindOfPGM == PLU_FROM_SHORTPGM || KindOfPGM == PLU_FROM_DELETEPGM || KindOfPGM == PLU_FROM_CLOSEPGM) {
            AllItems.addAll(AllPLU.GetItemsByDeptLink(LastRndCode));
        } else {
            AllItems.addAll(AllPLU.GetBackupItems());
        }

        if ((KindOfPGM != PLU_FROM_DELETEPGM) && (KindOfPGM != PLU_FROM_CLOSEPGM)) {
            SetNewRecordInfo();
        }
	    
        // show the first entries at once, the rest is added in the background
        int SortID = 0;
        // Example with 40 items: rows 0 to 13 are shown here, the loop breaks once SortID reaches
        // 14, and the task later gets the whole list with SortID 14 and skips its first 14
        // entries. With fewer than 14 items no task is started; with exactly 14 one starts but has
        // nothing left to add.
        for (final Integer ItemRec : AllItems) {
            ShowItemDetail(ItemRec,SortID++);
            if(SortID == DisplayItems) {
                // new Handler() binds to the calling thread's looper, the UI thread here, so the
                // runnable runs there and may start the AsyncTask from it.
                Handler mHandler = new Handler();
                mHandler.postDelayed(
                        new Runnable() {
                            public void run() {
                                DoRunning = true;
                                ItemList ItemsRec = new ItemList();
                                ItemsRec.AllItems = AllItems;
                                ItemsRec.SortID = DisplayItems;
                                new ShowInBackGround().execute(ItemsRec);
                            } },
                        500);
                break;
            }
        }

        MaxRecords = AllItems.size() + 1;

        // Closes the wait box that StartProgramming opened before switching to an item-level list.
        if((KindOfPGM == PLU_FROM_DEPTPGM) || (KindOfPGM == PLU_FROM_SHORTPGM) || (KindOfPGM == PLU_FROM_DELETEPGM) || (KindOfPGM == PLU_FROM_CLOSEPGM)) {
            Guidance.getInstance().ClearGuidanceMSGBox();
        }
	}

    /**
     * Parameter for ShowInBackGround: the full record list and the SortID of the first row still
     * to add; the task increments SortID in place.
     */
    public static class ItemList {
        List<Integer> AllItems = new ArrayList<Integer>();
        int SortID;
    }

    /**
     * Rows built at once before the background task takes over, and also the number of entries the
     * task skips.
     */
    private int DisplayItems = 14;
    /**
     * Checked by the background loop before each item. StartProgramming, scanner input, Cancel and
     * the name-search list clear it so a running task stops adding rows to a list that is being
     * replaced or left.
     */
    private boolean DoRunning = false;

    /**
     * Publishes one record number and SortID per remaining item from a worker thread;
     * onProgressUpdate then builds the row on the UI thread, since views may only be changed
     * there.
     */
    private class ShowInBackGround extends AsyncTask<ItemList, Integer, Void> {

        int count = 1;
        @Override
        protected Void doInBackground(ItemList... params) {
            Integer ItemRec;
            // count starts at 1, so the first DisplayItems entries, already on screen, are skipped
            // and only later ones published; the 10 ms sleep paces the row updates.
            for(int i = 0;i < params[0].AllItems.size();i++) {
                if (!DoRunning) break;
                ItemRec = params[0].AllItems.get(i);
                if(count > DisplayItems) {
                    try {Thread.sleep(10);} catch (InterruptedException e) {e.printStackTrace();}
                    // SortID++ on the shared ItemList keeps positions continuous: 14, 15, 16 and
                    // so on.
                    Integer [] n = {ItemRec,params[0].SortID++};
                    publishProgress(n);
                }
                count++;
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            ShowItemDetail(values[0],values[1]);
        }
    }

    /**
     * Name-search variant: shows the given record numbers after a new-entry row, in the same two
     * stages as CreateItemlist. DoRunning is cleared first so a loader still working on the
     * previous list stops; the caller has already removed the old rows.
     */
    private void CreateItemlist(List<Integer> AllItems) {

        SetNewRecordInfo();
        int SortID = 0;
        DoRunning = false;

        for (final Integer ItemRec : AllItems) {
            ShowItemDetail(ItemRec,SortID++);
            if(SortID == DisplayItems) {
                Handler mHandler = new Handler();
                mHandler.postDelayed(
                        new Runnable() {
                            public void run() {
                                DoRunning = true;
                                ItemList ItemsRec = new ItemList();
                                ItemsRec.AllItems = AllItems;
                                ItemsRec.SortID = DisplayItems;
                                new ShowInBackGround().execute(ItemsRec);
                            } },
                        500);
                break;
            }
        }
        MaxRecords = AllItems.size() + 1;
    }


    /**
     * Builds the price list for the department in LastRndCode: every row at once, each with its
     * own price field, and no new-entry row, so rows start at EndID + 1. The LEFT gravity set here
     * is turned back to CENTER by Cancel.
     */
    private void CreateItemPricelist() {

        List<Integer> AllItems = new ArrayList<Integer>();
        ItemDB AllPLU = new ItemDB();

        AllItems.addAll(AllPLU.GetItemsByDeptLink(LastRndCode));
        ScrollViewLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        int SortID = 0;
        for (Integer ItemRec : AllItems) {
            ShowPriceItemDetail(ItemRec,SortID++);
        }

        MaxRecords = AllItems.size() + 1;
        Guidance.getInstance().ClearGuidanceMSGBox();
    }
    
	private void ShowPriceItemDetail(int RecNo, int SortID) {

        // Same id scheme as ShowItemDetail, EndID + 1 + SortID; the id goes on the RegView inside
        // the line layout, and findViewById on ScrollViewLayout still finds it as a descendant.
        int LastID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 1 + SortID;
        ItemDB.ItemPGMData ItemData;
        LinearLayout LineViewLayout = new LinearLayout(MyContext);
        LineViewLayout.setOrientation(LinearLayout.HORIZONTAL);

        ItemDB AllPLU = new ItemDB();
        RegView ItemView = new RegView(this);

        ItemDataPGM ItemPGM = new ItemDataPGM();
        ItemData = AllPLU.GetItemByRecNo(RecNo);
        ItemPGM.ReadPGM(ItemData.ItemPGM);
        if(ItemPGM.IsClosedItem()) {
            ItemView.setTextColor(Color.GRAY);
        }

        ItemView.setOnClickListener(this);
        ItemView.setTextSize(ScreenPos.SelectTextHigth);
        // One hardware model gets text 10 units smaller.
        if (ModelSupport.getInstance().IsVR200Hardware()) {
            ItemView.setTextSize(ScreenPos.SelectTextHigth - 10);
        }
        try {
            ItemView.setText(CreateStringEntry(ItemData.RandomCode.trim(), ItemData.ItemText.trim(), ItemData.PriceLevel) + "   ");
        } catch (NullPointerException e) {
            LogCat.LogError("ItemData " + ItemData.RandomCode + " " + ItemData.ItemText);
        }
        ItemView.DispDtl = RecNo;
        ItemView.SepDtl = SortID;
        ItemView.setId(LastID);
        ItemView.DetailItem.RndCode = ItemData.RandomCode;
        ItemView.DetailItem.ItemLevel = ItemData.PriceLevel;

        ItemView.DetailItem.Price.SetEBCD(ItemData.Price);

        LineViewLayout.addView(ItemView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        EditText ItemPriceInput = new ExtEditText(this);
        ItemPriceInput.setMaxLines(1);
        ItemPriceInput.setMaxWidth(ScreenPos.EditViewSize);
        ItemPriceInput.setWidth(ScreenPos.EditViewSize);
        ItemPriceInput.setMaxEms(10);
        ItemPriceInput.setTypeface(Typeface.MONOSPACE);
        ItemPriceInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        // The price's decimal count depends on the item type: petrol items use EBCD.GetPetrolDpCt,
        // others GetAmtDpCt. It is set before formatting here and again after every parse below.
        if(ItemData.ItemType == Define.PETROL_ITEM) {
            ItemData.Price.SetDpCt(EBCD.GetPetrolDpCt());
        } else {
            ItemData.Price.SetDpCt(EBCD.GetAmtDpCt());
        }
        ItemPriceInput.setText(ItemData.Price.toFormatedString(10));

        ItemPriceInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        ItemPriceInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        ItemPriceInput.setSelectAllOnFocus(true);

        LineViewLayout.addView(ItemPriceInput, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ScrollViewLayout.addView(LineViewLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // While focused the field takes 7 characters. On losing focus the typed text is parsed
        // into ItemData.Price, the limit is raised to 8 before the formatted price is written
        // back, so the filter does not cut it, and the record is saved. This path does not add the
        // item to ChangedItems.
        ItemPriceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(7);
                    ItemPriceInput.setFilters(FilterArray);
                } else {
                    ItemData.Price.fromFormatedString(ItemPriceInput.getText().toString().getBytes());
                    if(ItemData.ItemType == Define.PETROL_ITEM) {
                        ItemData.Price.SetDpCt(EBCD.GetPetrolDpCt());
                    } else {
                        ItemData.Price.SetDpCt(EBCD.GetAmtDpCt());
                    }
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(8);
                    ItemPriceInput.setFilters(FilterArray);
                    ItemPriceInput.setText(ItemData.Price.toFormatedString(10));

                    ItemDB PLUDB = new ItemDB();
                    PLUDB.UpDateData(ItemData);
                }
            }
        });

        // DONE hides the keyboard, parses and saves like the focus-loss path, and also records the
        // item in ChangedItems; returning true marks the action as handled.
        ItemPriceInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ItemPriceInput.getWindowToken(), 0);
                    ItemData.Price.fromFormatedString(ItemPriceInput.getText().toString().getBytes());
                    if(ItemData.ItemType == Define.PETROL_ITEM) {
                        ItemData.Price.SetDpCt(EBCD.GetPetrolDpCt());
                    } else {
                        ItemData.Price.SetDpCt(EBCD.GetAmtDpCt());
                    }
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(8);
                    ItemPriceInput.setFilters(FilterArray);
                    ItemPriceInput.setText(ItemData.Price.toFormatedString(10));

                    ItemDB PLUDB = new ItemDB();
                    PLUDB.UpDateData(ItemData);
                    ChangedItems.add(ItemData);

                    return true;
                } else {
                    return false;
                }
            }
        });
	}

	/**
	 * Reads one item record and adds its row at id EndID + 1 + SortID. LinkFuncCode gets the
	 * record number, which the close and delete handlers use to fetch the record again. In the
	 * close list the row also gets a copy of the item's PGM bytes and IsOldDtl false, meaning not
	 * yet toggled.
	 */
	private void ShowItemDetail(int RecNo,int SortID) {
        ItemDB.ItemPGMData ItemData = new ItemDB.ItemPGMData();
		        
	    ItemDB AllPLU = new ItemDB();		
        RegView ItemView = new RegView(this);

        ItemDataPGM ItemPGM = new ItemDataPGM();
    	ItemData = AllPLU.GetItemByRecNo(RecNo);
        ItemPGM.ReadPGM(ItemData.ItemPGM);
        if(ItemPGM.IsClosedItem()) {
            ItemView.setTextColor(Color.GRAY);
        }

        ItemView.setOnClickListener(this);
    	ItemView.setTextSize(ScreenPos.SelectTextHigth);
        try {
            ItemView.setText(CreateStringEntry(ItemData.RandomCode.trim(),ItemData.ItemText.trim(),ItemData.PriceLevel));
        } catch(NullPointerException e) {
            LogCat.LogError("ItemData " + ItemData.RandomCode + " " + ItemData.ItemText);
        }
    	ItemView.DispDtl = RecNo;
    	ItemView.SepDtl = SortID;
        ItemView.DetailItem.RndCode = ItemData.RandomCode;
        ItemView.DetailItem.ItemName = ItemData.ItemText;
        ItemView.DetailItem.ItemLevel = ItemData.PriceLevel;
        ItemView.DetailItem.LinkFuncCode = ItemData.DBRecNo;
        if(KindOfPGM == PLU_FROM_CLOSEPGM) {
            ItemView.DetailItem.PGM.SetEBCD(ItemData.ItemPGM);
            ItemView.IsOldDtl = false;
        }

    	ItemView.setId(PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 1 + SortID);


        ScrollViewLayout.addView(ItemView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * Lists departments for DEPT_PGM and for each department-level item mode. Only DEPT_PGM (0x02)
	 * is below PLU_BY_DEPTPGM (0x0b), so only it gets a new-entry row; in the other modes rows
	 * start at EndID + 1 and nothing is selected until a tap. ItemName is stored because
	 * StartProgramming copies it into LastRndCode.
	 */
	private void CreateDeptStocklist() {

	    DepartmentDB AllDept = new DepartmentDB();
	    int LastID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 1;		
        List<ItemDB.ItemSortData> AllItems = new ArrayList<ItemDB.ItemSortData>();

	    
	    AllItems = AllDept.GetSortetDepartments(true);

        Iterator<ItemDB.ItemSortData> iterator = AllItems.iterator();
        if(KindOfPGM < PLU_BY_DEPTPGM) {
            SetNewRecordInfo();
        }

        while (iterator.hasNext()) {
	    	RegView ItemView = new RegView(this);
	    	
	    	ItemDB.ItemSortData SortItemData = iterator.next();

	    	ItemView.setOnClickListener(this); 
	    	ItemView.setTextSize(ScreenPos.SelectTextHigth);
            ItemView.setText(CreateStringEntry(SortItemData.RandomCode.trim(),SortItemData.ItemText.trim(),0));
	    	ItemView.DispDtl = SortItemData.DBRecNo;
	        ItemView.DetailItem.RndCode = SortItemData.RandomCode;
	        ItemView.DetailItem.ItemName = SortItemData.ItemText;
	        ItemView.DetailItem.ItemLevel = 0;
	        ItemView.setId(LastID++);
	        
	        ScrollViewLayout.addView(ItemView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
	    }
		
		MaxRecords = AllItems.size() + 1;
	}

	/**
	 * Lists sub-departments, always with a new-entry row at EndID and the records from EndID + 1.
	 */
	private void CreateSubDeptStocklist() {

	    SubDepartmentDB AllDept = new SubDepartmentDB();
	    int LastID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 1;		
        List<ItemDB.ItemSortData> AllItems = new ArrayList<ItemDB.ItemSortData>();

	    
	    AllItems = AllDept.GetSortetDepartments(true);

        Iterator<ItemDB.ItemSortData> iterator = AllItems.iterator();			
	    SetNewRecordInfo();
	    
        while (iterator.hasNext()) {
	    	RegView ItemView = new RegView(this);
	    	
	    	ItemDB.ItemSortData SortItemData = iterator.next();

	    	ItemView.setOnClickListener(this); 
	    	ItemView.setTextSize(ScreenPos.SelectTextHigth);
            ItemView.setText(CreateStringEntry(SortItemData.RandomCode.trim(),SortItemData.ItemText.trim(),0));
	    	ItemView.DispDtl = SortItemData.DBRecNo;
	        ItemView.DetailItem.RndCode = SortItemData.RandomCode;
	        ItemView.DetailItem.ItemLevel = 0;
	        ItemView.setId(LastID++);
	        
	        ScrollViewLayout.addView(ItemView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
	    }

		MaxRecords = AllItems.size() + 1;		
	}

	/**
	 * Lists groups from GetSortetGroups the same way, new-entry row first.
	 */
	private void CreateGrouplist() {

	    GroupDB AllGroup = new GroupDB();
	    int LastID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 1;		
        List<GroupDB.GroupPGMData> AllItems = new ArrayList<GroupDB.GroupPGMData>();

	    
	    AllItems = AllGroup.GetSortetGroups(true);

        Iterator<GroupDB.GroupPGMData> iterator = AllItems.iterator();
        SetNewRecordInfo();

        while (iterator.hasNext()) {
	    	RegView ItemView = new RegView(this);

	    	GroupDB.GroupPGMData SortItemData = iterator.next();

	    	ItemView.setOnClickListener(this); 
	    	ItemView.setTextSize(ScreenPos.SelectTextHigth);
            ItemView.setText(CreateStringEntry(SortItemData.RandomCode.trim(),SortItemData.ItemText.trim(),0));
	    	ItemView.DispDtl = SortItemData.DBRecNo;
	        ItemView.DetailItem.RndCode = SortItemData.RandomCode;
	        ItemView.DetailItem.ItemLevel = 0;
	        ItemView.setId(LastID++);
	        
	        ScrollViewLayout.addView(ItemView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
	    }
		
		MaxRecords = AllItems.size() + 1;		
	}

	/**
	 * Adds the new-entry row at exactly EndID with DispDtl 0, which editors receive as DBRecNo 0,
	 * and selects it through SetTouchSelect so LastTouchPos equals EndID when the list appears.
	 * Callers reset LastTouchPos first: if it already equalled EndID, SetTouchSelect would take
	 * this as a second tap and call StartProgramming.
	 */
	private void SetNewRecordInfo() {
        RegView ItemView = new RegView(this);
        StringBuffer NewEntry = new StringBuffer(24);

        NewEntry.append(SysMsg.GetPGMText(SysMsg.PGM_NEWENTRY));

        ItemView.setOnClickListener(this);
        ItemView.setTextSize(ScreenPos.SelectTextHigth);
        ItemView.setText(CreateStringEntry("---",NewEntry.toString().trim(),0));
        ItemView.DispDtl = 0;
        ItemView.setId(PGMScreenIds.GetScreenID(PGMScreenIds.EndID));

        ScrollViewLayout.addView(ItemView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        SetTouchSelect(ItemView.getId());
	}

	
	/**
	 * Panel of whichever search overlay is open; replaced on each open and removed from MainLayout
	 * when a search completes.
	 */
	RelativeLayout BackGroundView;

	/**
	 * Opens a centred panel with a code field over the list. Confirming looks up a department,
	 * sub-department or item by code, highlights the matching row and scrolls to it; for items a
	 * code not found directly is tried again through MultiEANDB.
	 */
	private void CreateItemNoSearch() {		
		
		// Centred from the error-box sizes, e.g. for a 1280 px screen and a 600 px box: 1280 / 2 -
		// 600 / 2 = 340.
		int ErrorWinPosX = (ScreenPos.MAXSCREEN_WIDTH/2) - (ScreenPos.ERROR_WIDTH/2);
        int ErrorWinPosY = (ScreenPos.MAXSCREEN_HEIGTH/2) - (ScreenPos.SINGLEERROR_HEIGTH/2);
	    // Child count plus EndID plus 3 lies above the highest row id present when the overlay
	    // opens, so the panel's id does not clash with a row.
	    int MyViewID = ScrollViewLayout.getChildCount() + PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 3;
        int EntryMarginTop = 60;

        // With ScreenPos.IsCalcDisplay the field offset comes from ScreenPos.EntryMarginTop;
        // otherwise 60 px.
        if (ScreenPos.IsCalcDisplay)
            EntryMarginTop = ScreenPos.EntryMarginTop;

        BackGroundView = new RelativeLayout(this);

	    RelativeLayout.LayoutParams MainViewLayout = new RelativeLayout.LayoutParams(ScreenPos.ERROR_WIDTH,ScreenPos.ERRORMAIN_HEIGTH);	    
	    MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);		
	    MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
	    MainViewLayout.setMargins(ErrorWinPosX,ErrorWinPosY, 0,0);
	    BackGroundView.setId(MyViewID);
	    BackGroundView.setBackgroundColor(0xFFD3D3D3);
	    MainLayout.addView(BackGroundView,MainViewLayout);
	    
	    
	    TextView EANTextEntry = new TextView(this); 
	    RelativeLayout.LayoutParams EANTextLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.KeySizeHeigth);		
	    EANTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);		
	    EANTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);		
	    EANTextLayout.setMargins(0,10, 0,0);
	    EANTextEntry.setText(SysMsg.GetPGMText(SysMsg.PGM_EAN_CODE_ENTRY));   
	    EANTextEntry.setTextSize(ScreenPos.ITEMPGMSIZE);
	    EANTextEntry.setTextColor(Color.BLACK);      
	    BackGroundView.addView(EANTextEntry,EANTextLayout);
	    
	    RandomCodeInput = new EditText(this); 
	    RelativeLayout.LayoutParams EditTextLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.KeySizeHeigth);		                    
	    EditTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);		
	    EditTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);		
	    EditTextLayout.setMargins(10,EntryMarginTop, 0,0);
	    RandomCodeInput.setId(ScrollViewLayout.getChildCount() + PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 3);
	    RandomCodeInput.setMaxLines(1);
	    RandomCodeInput.setWidth(ScreenPos.DblEditViewSize);
	    RandomCodeInput.setMaxEms(14);
	    RandomCodeInput.setTypeface(Typeface.MONOSPACE);
	    RandomCodeInput.setInputType(InputType.TYPE_CLASS_TEXT);
	    RandomCodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

        if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            RandomCodeInput.setTextSize(40);
        }


        BackGroundView.addView(RandomCodeInput,EditTextLayout);
	    
	    
	    // Gaining focus limits input to 16 characters, matching the 16 code columns of
	    // CreateStringEntry, selects the old text and shows the keyboard; losing it hides the
	    // keyboard and the system bars again.
	    RandomCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	        public void onFocusChange(View v, boolean hasFocus) {	        	
                if (hasFocus) {
                    InputFilter[] FilterArray = new InputFilter[1];
                    int maxLength = 16;
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    RandomCodeInput.setFilters(FilterArray);

                    RandomCodeInput.selectAll();
                    ItemTable.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(RandomCodeInput, 0);
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(ItemTable.this.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(RandomCodeInput.getWindowToken(), 0);

                    NavigationBar.DoHideSysBar(MyContext, ItemTable.this.findViewById(R.id.MainScreen));
                }
	        }
	    });
		
	    
	    RandomCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            // Accepts DONE, NEXT and 0, which is IME_NULL, the value a hardware Enter key
	            // produces.
	            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == 0 || actionId == EditorInfo.IME_ACTION_NEXT) {	            			            	
	            	
	            	ItemDB.ItemPGMData PluData;
	            	
	            	PluData = new ItemDB.ItemPGMData();
		            String RandomCode = RandomCodeInput.getText().toString().trim();
                    NewPos = 0;
		            
		            
		    		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    		imm.hideSoftInputFromWindow(RandomCodeInput.getWindowToken(), 0);
					NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView()); 
					
					int LastID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID);

                    if(KindOfPGM == DEPT_PGM) {
                        PluData =  new DepartmentDB().GetDeptByRandomCode(RandomCode);
                        RegView TouchView;
                        // Walks ids from EndID for MaxRecords steps; break skips the increment, so
                        // on a hit LastID is the matching id and NewPos its position. On a miss
                        // LastID ends at EndID + MaxRecords, above the last row, and
                        // SetTouchSelect falls back to the first row. A lookup returning DBRecNo 0
                        // matches the new-entry row, whose DispDtl is 0.
                        for (int index = 0; index < MaxRecords; index++, LastID++) {
                            TouchView = (RegView) ScrollViewLayout.findViewById(LastID);
                            if (TouchView != null) {
                                if (PluData.DBRecNo == TouchView.DispDtl) {
                                    NewPos = index;
                                    break;
                                }
                            }
                        }
                    } else if(KindOfPGM == SUBDEPT_PGM) {
                        PluData =  new SubDepartmentDB().GetDeptByRandomCode(RandomCode);
                        RegView TouchView;
                        for (int index = 0; index < MaxRecords; index++, LastID++) {
                            TouchView = (RegView) ScrollViewLayout.findViewById(LastID);
                            if (TouchView != null) {
                                if (PluData.DBRecNo == TouchView.DispDtl) {
                                    NewPos = index;
                                    break;
                                }
                            }
                        }
                    } else {
                        MultiEANDB MultiTDB;
                        String EANCode;
                        PluData = new ItemDB().GetItemByRandomCode(RandomCode);
                        // DBRecNo 0 means not found. The code is then mapped through MultiEANDB;
                        // when the mapping returns it unchanged ERR_MULTI_MAIN_NOTEXIST is shown,
                        // and the lookup is repeated either way.
                        if(PluData.DBRecNo == 0) {
                            MultiTDB = new MultiEANDB();
                            EANCode = MultiTDB.GetMultiEANCode(RandomCode);
                            if(EANCode.equalsIgnoreCase(RandomCode)) {
                                ItemErrorGuide.CreateError(ErrorNo.ERR_MULTI_MAIN_NOTEXIST);
                            } else {
                                RandomCode = EANCode;
                            }
                            PluData = new ItemDB().GetItemByRandomCode(RandomCode);
                            if(PluData.DBRecNo == 0) {
                                ItemErrorGuide.CreateError(ErrorNo.ERR_MULTI_MAIN_NOTEXIST);
                            }
                        }

                        LogCat.LogDebug("SearchItem " + PluData.DBRecNo + " " + RandomCode);

                        RegView TouchView;
                        for (int index = 0; index < MaxRecords; index++, LastID++) {
                            TouchView = (RegView) ScrollViewLayout.findViewById(LastID);
                            if (TouchView != null) {
                                if (PluData.DBRecNo == TouchView.DispDtl) {
                                    NewPos = index;
                                    // The add-order list has no row at EndID, so the index counted
                                    // from EndID is one too high; the decrement gives the
                                    // zero-based position.
                                    if(KindOfPGM == ADDORDER_PGM) {
                                        NewPos--;
                                    }
                                    break;
                                }
                            }
                        }
                    }

                    // Unhighlights the previous selection, or EndID + 1 when there is none, and
                    // clears LastTouchPos so SetTouchSelect below treats the hit as a first tap
                    // and only selects it, even when it is the same row.
                    if(LastTouchPos == 0) {
                        LastTouchPos = PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 1;
                    }

                    RegView LastView = (RegView)ScrollViewLayout.findViewById(LastTouchPos);
                    if(LastView != null) {
                        LastView.setBackgroundColor(0xFFD3D3D3);
                        LastView.setTextColor(Color.BLACK);
                    }
                    LastTouchPos = 0;
                    SetTouchSelect(LastID);
                    // The height of the previous row's text layout stands in for every row; 0, as
                    // before layout, becomes 10 px, and when LastView is missing the earlier value
                    // stays.
                    if(LastView != null)
                        NewItemHeight = LastView.getLayout().getHeight();
                    LogCat.LogDebug("ItemHeigth " + NewItemHeight);
                    if(NewItemHeight == 0) {
                        NewItemHeight = 10;
                    }
                    final int ItemHeight = NewItemHeight;

		            // The overlay is removed first; the scroll is queued on the UI thread to run
		            // 100 ms later.
		            RandomCodeInput.clearFocus();
		            BackGroundView.removeAllViews();		            
		            MainLayout.removeView(BackGroundView);

                    Handler mHandler = new Handler();
                    mHandler.postDelayed(
                            new Runnable() {
                                public void run() {
                                    // Scrolls only when more than 15 slots exist. Example:
                                    // MaxRecords 40, row height 30, NewPos 35 gives 1050, above
                                    // (40 - 15) * 30 = 750, so 40 * 30 = 1200 is used; NewPos 10
                                    // gives 300 and scrolls there.
                                    if((MaxRecords - 15) > 0) {
                                        int NewScrollPos = (NewPos * ItemHeight);
                                        if(NewScrollPos > ((MaxRecords - 15) * ItemHeight)){
                                            NewScrollPos = (MaxRecords * ItemHeight);
                                        }
                                        ScrollArea.scrollTo(ScrollArea.getScrollX(),NewScrollPos);
                                    }
                                } },
                            100);

	            return true;
	        }
	        return false;
	    }});
	}	

	
	/**
	 * Opens the same kind of panel for a name. Departments and sub-departments are found by
	 * GetDeptByName and only highlighted and scrolled to; for items the list is rebuilt instead:
	 * the whole add-order list with the hit selected, all items when nothing matches, or only the
	 * wildcard matches.
	 */
	private void CreateItemNameSearch() {		
		
		int ErrorWinPosX = (ScreenPos.MAXSCREEN_WIDTH/2) - (ScreenPos.ERROR_WIDTH/2);
        int ErrorWinPosY = (ScreenPos.MAXSCREEN_HEIGTH/2) - (ScreenPos.SINGLEERROR_HEIGTH/2);
	    int MyViewID = ScrollViewLayout.getChildCount() + PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 3;
	    
	    BackGroundView = new RelativeLayout(this);
	    RelativeLayout.LayoutParams MainViewLayout = new RelativeLayout.LayoutParams(ScreenPos.ERROR_WIDTH,ScreenPos.ERRORMAIN_HEIGTH);	    
	    MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);		
	    MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
	    MainViewLayout.setMargins(ErrorWinPosX,ErrorWinPosY, 0,0);
	    BackGroundView.setId(MyViewID);
	    BackGroundView.setBackgroundColor(0xFFD3D3D3);
	    MainLayout.addView(BackGroundView,MainViewLayout);
	    
	    
	    TextView EANTextEntry = new TextView(this); 
	    RelativeLayout.LayoutParams EANTextLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.KeySizeHeigth);		
	    EANTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);		
	    EANTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);		
	    EANTextLayout.setMargins(0,10, 0,0);
	    EANTextEntry.setText(SysMsg.GetPGMText(SysMsg.PGM_EAN_NAME_ENTRY));   
	    EANTextEntry.setTextSize(ScreenPos.ITEMPGMSIZE);
	    EANTextEntry.setTextColor(Color.BLACK);      
	    BackGroundView.addView(EANTextEntry,EANTextLayout);
	    
	    ItemNameSearchEntry = new EditText(this); 
	    RelativeLayout.LayoutParams EditTextLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.KeySizeHeigth);		                    
	    EditTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);		
	    EditTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);		
	    EditTextLayout.setMargins(10,60, 0,0);
	    ItemNameSearchEntry.setId(ScrollViewLayout.getChildCount() + PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 3);
	    ItemNameSearchEntry.setMaxLines(1);
	    ItemNameSearchEntry.setWidth(ScreenPos.DblEditViewSize);
	    ItemNameSearchEntry.setMaxEms(16);
	    ItemNameSearchEntry.setTypeface(Typeface.MONOSPACE);
	    ItemNameSearchEntry.setInputType(InputType.TYPE_CLASS_TEXT);
	    ItemNameSearchEntry.setImeOptions(EditorInfo.IME_ACTION_DONE);
        if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            ItemNameSearchEntry.setTextSize(40);
        }
        BackGroundView.addView(ItemNameSearchEntry,EditTextLayout);
        
        ItemNameSearchEntry.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	        public void onFocusChange(View v, boolean hasFocus) {	        	
				if (hasFocus) {        	 
		            InputFilter[] FilterArray = new InputFilter[1];
		        	int maxLength = 16;
		    	    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
		    	    ItemNameSearchEntry.setFilters(FilterArray);
					
                    ItemNameSearchEntry.selectAll();
                    ItemTable.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);

				    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				    imm.showSoftInput(ItemNameSearchEntry, 0);
                } else {
				    InputMethodManager imm = (InputMethodManager)getSystemService(ItemTable.this.INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(ItemNameSearchEntry.getWindowToken(), 0);

                    NavigationBar.DoHideSysBar(MyContext, ItemTable.this.findViewById(R.id.MainScreen));
                }
	        }
	    });
	    
	    ItemNameSearchEntry.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // NewPos is reset on every editor action, including ones that are then ignored.
                NewPos = 0;
	    		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == 0 || actionId == EditorInfo.IME_ACTION_NEXT	) {
	            	ItemDB.ItemPGMData PluData;
	            	
		            String ItemName = ItemNameSearchEntry.getText().toString().trim();
                    NewPos = 0;
		            
		            
		    		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    		imm.hideSoftInputFromWindow(ItemNameSearchEntry.getWindowToken(), 0);
					NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());

					int LastID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID);

                    if(KindOfPGM == DEPT_PGM || KindOfPGM == SUBDEPT_PGM) {

                        PluData = new ItemDB.ItemPGMData();
                        if (KindOfPGM == SUBDEPT_PGM)
                            PluData = new SubDepartmentDB().GetDeptByName(ItemName);
                        else
                            PluData = new DepartmentDB().GetDeptByName(ItemName);
                        RegView TouchView;
                        for (int index = 0; index < MaxRecords; index++, LastID++) {
                            TouchView = (RegView) ScrollViewLayout.findViewById(LastID);
                            if (TouchView != null) {
                                if (PluData.DBRecNo == TouchView.DispDtl) {
                                    NewPos = index;
                                    break;
                                }
                            }
                        }

                        if (LastTouchPos == 0) {
                            LastTouchPos = PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 1;
                        }

                        RegView LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
                        if (LastView != null) {
                            LastView.setBackgroundColor(0xFFD3D3D3);
                            LastView.setTextColor(Color.BLACK);
                        }
                        LastTouchPos = 0;
                        SetTouchSelect(LastID);
                        if (LastView != null)
                            NewItemHeight = LastView.getLayout().getHeight();
                        LogCat.LogDebug("ItemHeigth " + NewItemHeight);
                        if (NewItemHeight == 0) {
                            NewItemHeight = 10;
                        }
                        final int ItemHeight = NewItemHeight;

                        ItemNameSearchEntry.clearFocus();
                        BackGroundView.removeAllViews();
                        MainLayout.removeView(BackGroundView);

                        Handler mHandler = new Handler();
                        mHandler.postDelayed(
                                new Runnable() {
                                    public void run() {
                                        if ((MaxRecords - 15) > 0) {
                                            int NewScrollPos = (NewPos * ItemHeight);
                                            if (NewScrollPos > ((MaxRecords - 15) * ItemHeight)) {
                                                NewScrollPos = (MaxRecords * ItemHeight);
                                            }
                                            ScrollArea.scrollTo(ScrollArea.getScrollX(), NewScrollPos);
                                        }
                                    }
                                },
                                100);

                        return true;
                    }

	            	PluData = new ItemDB.ItemPGMData();
                    PluData = new ItemDB().GetItemByWildCardName(ItemName);
                    // A record number above MaxDBRecNo (1000), e.g. 1200, is treated as no hit, so
                    // the full item list is rebuilt.
                    if(PluData.DBRecNo > MaxDBRecNo) {
                        PluData.DBRecNo = 0;
                    }

		            
		            
		            // LastTouchPos is cleared before the rebuild so the new-entry row's
		            // SetTouchSelect call only selects it.
		            LastTouchPos = 0;
	            	ScrollViewLayout.removeAllViews();
		            ItemNameSearchEntry.clearFocus();  
		            BackGroundView.removeAllViews();
		            MainLayout.removeView(BackGroundView);

                    if(KindOfPGM == ADDORDER_PGM) {
                        CreateItemStocklist();
                        RegView TouchView;
                        // Same id walk as the number search; LastID ends on the hit or above the
                        // last row, in which case SetTouchSelect selects EndID + 1, the first
                        // add-order row.
                        for (int index = 0; index < MaxRecords; index++, LastID++) {
                            TouchView = (RegView) ScrollViewLayout.findViewById(LastID);
                            if (TouchView != null && PluData.DBRecNo == TouchView.DispDtl) {
                                break;
                            }
                        }
                        SetTouchSelect(LastID);
                    } else if(PluData.DBRecNo == 0) {
                        CreateItemlist();
                    } else {
                        List<Integer> AllItems = new ArrayList<Integer>();
                        AllItems = new ItemDB().GetItemsByWildCardName(ItemName);
                        // Only the wildcard matches are listed, through the overload that stops
                        // any running loader first.
                        CreateItemlist(AllItems);
                    }

	            	return true;
	            }
	            return false;
	    }});
	}	

	@Override
	public void onClick(View view) 
    {	
		// Every row tap goes through SetTouchSelect; the view id identifies the row.
		SetTouchSelect(view.getId());
	}
	
    @Override
    public void onResume() {
		super.onResume(); 
        // Re-registers this activity with DevicePGMTable and closes the wait box shown before an
        // editing activity was started.
        DevicePGMTable.SetResponce(this);
        Guidance.getInstance().ClearGuidanceMSGBox();
    }

	/**
	 * Acts on the row at LastTouchPos, which must exist. Add-order opens AddItemSetting; the
	 * department-level modes add 10 to KindOfPGM, keep the department text in LastRndCode and
	 * rebuild as an item list, or a price list for the price mode; every other mode opens
	 * ItemSetting with the row's code, record number and position. Editors start with request code
	 * 1 and answer in onActivityResult.
	 */
	private void StartProgramming() {

        // Stops a background loader before the list is replaced or left.
        DoRunning = false;
        RegView TouchView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);

        Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_WAITMESSAGE, MyContext, MainLayout);

        if(KindOfPGM == ADDORDER_PGM) {
            Intent i = new Intent(MainActivity.getMainContext(), AddItemSetting.class);
            i.putExtra("RandomCode", TouchView.DetailItem.RndCode);
            i.putExtra("PrcShift", TouchView.DetailItem.PriceSft);
            startActivityForResult(i, 1);
        } else if((KindOfPGM == PLU_BY_DEPTPGM) || (KindOfPGM == PLU_SHORTPGM) || (KindOfPGM == PLU_DELETEPGM) || (KindOfPGM == PLU_CLOSEEPGM)){
            // e.g. PLU_SHORTPGM 0x0d becomes 0x17 PLU_FROM_SHORTPGM. LastTouchPos is cleared
            // because the item rows reuse the department rows' ids.
            KindOfPGM += 10;
            LastTouchPos = 0;
            LastRndCode = TouchView.DetailItem.ItemName;
            ScrollViewLayout.removeAllViews();
            CreateItemlist();
        } else if(KindOfPGM == PLU_PRICEPGM) {
            KindOfPGM += 10;
            LastTouchPos = 0;
            LastRndCode = TouchView.DetailItem.ItemName;
            ScrollViewLayout.removeAllViews();
            CreateItemPricelist();
        } else {
            final Intent i = new Intent(MainActivity.getMainContext(), ItemSetting.class);
            // Only the short and department item lists pass the department text as DepLink.
            if((KindOfPGM == PLU_FROM_SHORTPGM) || (KindOfPGM == PLU_FROM_DEPTPGM)) {
                i.putExtra("DepLink", LastRndCode);
            }
            i.putExtra("KindOfPGM", KindOfPGM);
            i.putExtra("RandomCode", TouchView.DetailItem.RndCode);
            i.putExtra("DBRecNo", TouchView.DispDtl);
            i.putExtra("SortRecNo", TouchView.SepDtl);
            startActivityForResult(i, 1);
        }
    }

	/**
	 * Handles a tap by mode. In the delete list a tap toggles a row's mark, white text on black
	 * meaning marked for ExecuteDelButton. In the close list it toggles gray text and the closed
	 * flag in the row's PGM copy and sets IsOldDtl so Cancel saves it. The price list ignores
	 * taps. Elsewhere a tap on the selected row starts programming and any other tap moves the
	 * highlight.
	 */
	private void SetTouchSelect(int ID) {

        if(KindOfPGM == PLU_FROM_DELETEPGM) {
            RegView TouchView = (RegView)ScrollViewLayout.findViewById(ID);
            if(TouchView != null) {
                // The text colour is the mark itself; ExecuteDelButton tests for the same white.
                if(TouchView.getTextColors().getDefaultColor() == Color.WHITE) {
                    TouchView.setBackgroundColor(0xFFD3D3D3);
                    TouchView.setTextColor(Color.BLACK);
                } else {
                    TouchView.setBackgroundColor(Color.BLACK);
                    TouchView.setTextColor(Color.WHITE);
                }
                LogCat.LogDebug("TextColor " + ID);
            }
        } else if(KindOfPGM == PLU_FROM_CLOSEPGM) {
            RegView TouchView = (RegView) ScrollViewLayout.findViewById(ID);
            if (TouchView != null) {
                TouchView.IsOldDtl = true;
                ItemDataPGM ItemPGM = new ItemDataPGM();
                ItemPGM.ReadPGM(TouchView.DetailItem.PGM);
                // Gray means closed, the colour the list builders set from IsClosedItem, so the
                // toggle starts from the stored state.
                if (TouchView.getTextColors().getDefaultColor() == Color.GRAY) {
                    TouchView.setTextColor(Color.BLACK);
                    ItemPGM.SetClosedItem(false);
                } else {
                    TouchView.setTextColor(Color.GRAY);
                    ItemPGM.SetClosedItem(true);
                }
                TouchView.DetailItem.PGM.SetEBCD(ItemPGM.GetPGMData());
                LogCat.LogDebug("TextColor " + ID);
            }
        } else if(KindOfPGM == PLU_FROM_PRICEPGM) {
            // prices are edited directly in the list, no selection
        }  else {
            if ((LastTouchPos == ID) && (KindOfPGM != PLU_FROM_DELETEPGM))
                StartProgramming();
            else {
                if (LastTouchPos != 0) {
                    RegView LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
                    if (LastView != null) {
                        LastView.setBackgroundColor(0xFFD3D3D3);
                        LastView.setTextColor(Color.BLACK);
                    }
                    LastTouchPos = 0;
                }
                RegView TouchView = (RegView) ScrollViewLayout.findViewById(ID);
                if (TouchView != null) {
                    TouchView.setBackgroundColor(Color.BLACK);
                    TouchView.setTextColor(Color.WHITE);
                    LastTouchPos = ID;
                } else {
                    // Fallback for an id without a row: EndID, the new-entry row, or EndID + 1 in
                    // the add-order list, which has no new-entry row. That row must exist.
                    int PGM_ID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID);
                    if (KindOfPGM == ADDORDER_PGM)
                        PGM_ID++;
                    TouchView = (RegView) ScrollViewLayout.findViewById(PGM_ID);
                    TouchView.setBackgroundColor(Color.BLACK);
                    TouchView.setTextColor(Color.WHITE);
                    LastTouchPos = PGM_ID;
                }
            }
        }
	}
	
	/**
	 * Handles a scanned code, only in PLU_PGM; other modes return ERR_WRONGMODE. ScanCodeLib first
	 * classifies the code: kinds 0 and 1 replace it with the extracted code, kind 0 also giving a
	 * price, and kinds 2 and 3 are refused. A found item with price levels is only selected in the
	 * list; otherwise ItemSetting opens with code, record number, list position and price, and 0
	 * is returned.
	 */
	@Override
	public int ExecuteScanner(String EANCode) {


        // The delete and price lists refuse before the code is parsed.
        if(KindOfPGM == PLU_FROM_DELETEPGM || KindOfPGM == PLU_FROM_PRICEPGM) {
            return ErrorNo.ERR_WRONGMODE;
        }
		
		ScanCodeLib NewScan;
		ScanCodeLib.NonPLUItem NPItem;
        EBCD Price;
        ItemDB PLUDB;
        MultiEANDB MultiTDB;

		switch(KindOfPGM) {
			case PLU_PGM:
                ItemDB.ItemPGMData PluData;

                Price = new EBCD();
                NewScan = new ScanCodeLib();
                NPItem = NewScan.GetNonPluData(EANCode);

                if(NPItem.KindOfCode == 0) {
                    EANCode = NPItem.Code;
                    Price.SetEBCD(NPItem.Price);
                }
                if(NPItem.KindOfCode == 1) {
                    EANCode = NPItem.Code;
                }

                if(NPItem.KindOfCode == 2)
                    return ErrorNo.ERR_WRONGMODE;

                if(NPItem.KindOfCode == 3)
                    return ErrorNo.ERR_WRONGMODE;

                // Stops the background loader, since the list is either searched by id below or
                // left for the editor.
                DoRunning = false;
                PluData = new ItemDB.ItemPGMData();
                PLUDB = new ItemDB();
                PluData = PLUDB.GetItemByRandomCode(EANCode);
                // Not found: the code is mapped through MultiEANDB and looked up again; no error
                // is shown here, so ItemSetting may open with DBRecNo 0 and the scanned or mapped
                // code.
                if(PluData.DBRecNo == 0) {
                    MultiTDB = new MultiEANDB();
                    EANCode = MultiTDB.GetMultiEANCode(EANCode);
                    PluData = PLUDB.GetItemByRandomCode(EANCode);
                } else {
                    if(PLUDB.ItemHasPriceLevel(EANCode)) {
                        // item with price levels: only select it in the list
                        RegView TouchView;
                        int LastID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID);
                        for (int index = 0; index < MaxRecords; index++, LastID++) {
                            TouchView = (RegView) ScrollViewLayout.findViewById(LastID);
                            if (TouchView != null) {
                                // A row matches either by record number or, for a row with DispDtl
                                // 0, by code.
                                if((TouchView.DispDtl == 0) && (PluData.RandomCode.equalsIgnoreCase(TouchView.DetailItem.RndCode))) {
                                    NewPos = index;
                                    break;
                                }
                                if (PluData.DBRecNo == TouchView.DispDtl) {
                                    NewPos = index;
                                    break;
                                }
                            }
                        }

                        if (LastTouchPos == 0) {
                            LastTouchPos = PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 1;
                        }
                        RegView LastView = (RegView)ScrollViewLayout.findViewById(LastTouchPos);
                        if(LastView != null) {
                            LastView.setBackgroundColor(0xFFD3D3D3);
                            LastView.setTextColor(Color.BLACK);
                        }
                        LastTouchPos = 0;
                        SetTouchSelect(LastID);
                        if(LastView != null)
                            NewItemHeight = LastView.getLayout().getHeight();
                        if(NewItemHeight == 0) {
                            NewItemHeight = 10;
                        }
                        final int ItemHeight = NewItemHeight;

                        Handler mHandler = new Handler();
                        mHandler.postDelayed(
                                new Runnable() {
                                    public void run() {
                                        if((MaxRecords - 15) > 0) {
                                            int NewScrollPos = (NewPos * ItemHeight);
                                            if(NewScrollPos > ((MaxRecords - 15) * ItemHeight)){
                                                NewScrollPos = (MaxRecords * ItemHeight);
                                            }
                                            ScrollArea.scrollTo(ScrollArea.getScrollX(),NewScrollPos);
                                        }
                                    } },
                                100);
                        return 0;
                    }
                }

				Intent i = new Intent(MainActivity.getMainContext(), ItemSetting.class);
				i.putExtra("KindOfPGM", KindOfPGM);
				i.putExtra("RandomCode", EANCode);
				i.putExtra("DBRecNo", PluData.DBRecNo);
                int LastID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID);
                RegView TouchView;
                NewPos = 0;
                // NewPos here is the row's SepDtl, not the loop index; it stays 0 when no row
                // holds the record.
                for (int index = 0; index < MaxRecords; index++, LastID++) {
                    TouchView = (RegView) ScrollViewLayout.findViewById(LastID);
                    if (TouchView != null) {
                        if (PluData.DBRecNo == TouchView.DispDtl) {
                            NewPos = TouchView.SepDtl;
                            break;
                        }
                    }
                }
				i.putExtra("SortRecNo", NewPos);
				// The price extracted for kind 0 codes, otherwise the value of the EBCD created
				// above.
				i.putExtra("Price",Price.toFormatedAmountString(null));
				
				startActivityForResult(i, 1);
				Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_WAITMESSAGE, MyContext, MainLayout);
				return 0;

			default:
				break;
		}
		return ErrorNo.ERR_WRONGMODE;
	}
    
	/**
	 * Dallas keys are refused in this screen.
	 */
	@Override
	public int ExecuteDallasKey(String DallasID) {
		return ErrorNo.ERR_WRONGMODE;
	}
		
	/**
	 * NFC tags are refused in this screen.
	 */
	@Override
	public int ExecuteNFCKey(String NFCID) {
		return ErrorNo.ERR_WRONGMODE;
	}

	@Override
	public Context GetMainContext() { return this; }
	@Override
	public RelativeLayout GetMainLayout() { return MainLayout; }

    /**
     * Acts only in the delete list and returns 0 in every mode. Each row with white text is
     * deleted: the item record, its AddItemDB record under the same record number, a journal
     * entry, and the dependent records through DeleteItem. KindOfPGM then drops by 10, 0x19 to
     * 0x0f, and the department list is rebuilt.
     */
    @Override
    public int ExecuteDelButton() {
        ItemDB PluDB = new ItemDB();
        ItemErrorGuide.ClearError();

        if(KindOfPGM == PLU_FROM_DELETEPGM) {
            // delete every selected item
            int id = PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 1;
            RegView DeleteView;
            // Stops at the first id without a view, like the close write-back in Cancel, so the
            // ids must be consecutive.
            while ((DeleteView = (RegView) ScrollViewLayout.findViewById(id++)) != null) {
                if(DeleteView.getTextColors().getDefaultColor() == Color.WHITE) {
                    LogCat.LogDebug("DeleteItem =  " + DeleteView.DetailItem.ItemName + " " + DeleteView.DetailItem.RndCode + " " + DeleteView.DetailItem.LinkFuncCode);
                    ItemDB.ItemPGMData PluData = PluDB.GetItemByRecNo(DeleteView.DetailItem.LinkFuncCode);
                    AddItemDB.AddItemData AddData = new AddItemDB().GetItemByRecNo(DeleteView.DetailItem.LinkFuncCode);
                    PluDB.DeleteData(PluData);
                    new AddItemDB().DeleteData(AddData);
                    new ItemJournal().StoreItemDelete(PluData,MyContext);
                    DeleteItem(PluData);
                }
            }
            KindOfPGM -= 10;
            ScrollViewLayout.removeAllViews();
            CreateDeptStocklist();
        }

        return 0;
    }

    /**
     * Leaves the delete list without deleting and returns to its department list; other modes only
     * clear the error.
     */
    @Override
    public int ExecuteBreakButton() {
        ItemErrorGuide.ClearError();
        if(KindOfPGM == PLU_FROM_DELETEPGM){
            KindOfPGM -= 10;
            ScrollViewLayout.removeAllViews();
            CreateDeptStocklist();
        }
        return 0;
    }

    // removes all records that refer to the deleted item
    public static void DeleteItem(ItemDB.ItemPGMData PluData) {
        // All matching is by the item's RandomCode; the stock record is deleted only when one
        // exists, DBRecNo > 0.
        ItemStockDB.StockData ItemData = new ItemStockDB().GetSalesRecData(PluData.RandomCode);
        if(ItemData.DBRecNo > 0) {
            new ItemStockDB().DeleteData(ItemData);
        }

        SetMenuDB SetDB = new SetMenuDB();
        List<Integer> All = SetDB.GetBackupItems();
        for( Integer AllRecs : All) {
            // Each set-menu record is read by record number and its trimmed code compared exactly,
            // case included.
            if(PluData.RandomCode.trim().compareTo(SetDB.GetSetMenuByRecNo(AllRecs.intValue()).RandomCode.trim()) == 0){
                SetDB.DeleteData(AllRecs.intValue());
            }
        }

        PullDownDB PullDB = new PullDownDB();
        All = PullDB.GetBackupItems();
        for( Integer PullAllRecs : All) {
            // Pull-down records are matched the same way as the set-menu records above.
            if(PluData.RandomCode.trim().compareTo(PullDB.GetPullDownByRecNo(PullAllRecs.intValue()).RandomCode.trim()) == 0){
                PullDB.DeleteData(PullAllRecs.intValue());
            }
        }

        AddOrderDB orderDB = new AddOrderDB();
        // Add-order entries are fetched by code directly and each one deleted.
        List<AddOrderDB.AddOrderData> orderData = orderDB.GetAddOrderDataByRndCode(PluData.RandomCode);
        if(!orderData.isEmpty()) {
            for (AddOrderDB.AddOrderData addData : orderData) {
                orderDB.DeleteData(addData);
            }
        }

        SelectionDB selKeyDB = new SelectionDB();
        List<Integer> selkeys = selKeyDB.GetBackupItems();
        for(Integer sKey : selkeys) {
            SelectionDB.SelectionData setData = selKeyDB.GetKeyByRecNo(sKey.intValue());
            // Only selection keys whose function is FC_ITEM and whose trimmed FuncID equals the
            // item code are deleted.
            if((setData.FuncCode == FuncCode.FC_ITEM) && (PluData.RandomCode.trim().compareTo(setData.FuncID.trim()) == 0)) {
                selKeyDB.DeleteData(setData.DBRecNo);
            }
        }

        MultiEANDB multiDB = new MultiEANDB();
        // When the item is a multi-EAN main code, its own entry and each dependent code are
        // removed.
        if(multiDB.IsMainCodeExist(PluData.RandomCode)) {
            MultiEANDB.MultiEANCode multiCode = multiDB.GetMultiEANData(PluData.RandomCode);
            multiDB.DeleteData(multiCode.DBRecNo);
            List<MultiEANDB.MultiEANCode> depEan =  multiDB.GetAllDepenceEAN(PluData.RandomCode);
            for(MultiEANDB.MultiEANCode sEAN: depEan) {
                multiDB.DeleteData(sEAN.DBRecNo);
            }
        }
    }
}
