/*
 * Builds and manages the grid of item keys for the selected department on the register screen.
 * CreateWinItemArea places a scroll area holding ItemWindow into the main layout and allocates
 * CurItemWindow, a cache of per-department layouts sized by DeptDisplay.MaxDeptSize.
 * CreateItemArea then fills ItemWindow with rows of KeyButtons: it either reattaches a cached
 * layout for the department or builds a new one into a free slot. The static Last* fields record
 * what was built last, so a repeated call with the same department and price levels returns early.
 * Clicks go through onClick to KeyClick and the key log, and a long click can start a move mode in
 * which the next click rewrites stored key positions and rebuilds the grid.
 */
package de.gartemex.android.cashreg.main.gui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.bakery.orderentry.PreOrderEntry;
import de.gartemex.android.cashreg.database.sales.ItemStockDB;
import de.gartemex.android.cashreg.database.sales.ItemStockDB.StockData;
import de.gartemex.android.cashreg.database.system.AddItemDB;
import de.gartemex.android.cashreg.database.system.AddItemDB.AddItemData;
import de.gartemex.android.cashreg.database.system.BackGroundDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.FunctionDB.FuncKeyboard;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.ItemDB.ItemPGMData;
import de.gartemex.android.cashreg.database.system.KeyLogoDB;
import de.gartemex.android.cashreg.database.system.SelectionDB;
import de.gartemex.android.cashreg.database.system.SelectionDB.SelectionData;
import de.gartemex.android.cashreg.database.system.SubDepartmentDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.SortIndex;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.StockControl;
import de.gartemex.android.cashreg.main.define.ColoredButton;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.KeySizeDefinition;
import de.gartemex.android.cashreg.main.define.MainScrollView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.OpenCheckKey;
import de.gartemex.android.cashreg.main.key.PriceSftKey;
import de.gartemex.android.cashreg.main.key.SelectionKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the click listener for every key it creates and as the long-click listener for item
 * keys; GetKeySize comes from KeySizeDefinition.
 */
public class ItemDisplay extends KeySizeDefinition implements View.OnClickListener, View.OnLongClickListener
{
	public LinearLayout ItemWindow; 
	protected ScrollView ScrollArea;
	/**
	 * Department or sub-department string of the grid most recently requested; PriceLevelItemArea,
	 * GetCurrentItemWindow and the move-mode rebuild read it.
	 */
	public static String LastDepString = "";
	/**
	 * Set to true when CreateItemArea fills the grid with item keys, and to false when
	 * CreatePrepCondiArea replaces them.
	 */
	public static boolean IsItemArea = true;
	/**
	 * Base view ID for keys. Keys get consecutive IDs starting here, and each key's position is
	 * its ID offset plus one, so the first key has ID ItemKeyID and position 1.
	 */
	public static int ItemKeyID = (ScreenID.GetScreenID(ScreenID.ItemButtonID) + 1000);

	/**
	 * Cache slots. An empty DeptIDString marks a slot as free, and ItemWindow of a slot holds the
	 * finished key rows for that department.
	 */
	public NewItemWindow[] CurItemWindow = null;
	ClockLib TimeLib = new ClockLib();
	public static List<ItemDB.ItemPGMData> OldItemKeys = new ArrayList<ItemDB.ItemPGMData>();
	
	/**
	 * Together with LastPrcKeyLvl and LastDept, this stores the state of the last build;
	 * CreateItemArea skips the rebuild when all three match and no move is in progress.
	 */
	public static int LastPrcSftLvl = 0;
	public static int LastPrcKeyLvl = 0;	
	public static String LastDept = "";
	
	/**
	 * Move mode: set by a long click on a key, which is stored in SourceKey; the next click on a
	 * key either cancels the move or moves the key.
	 */
	public static boolean OnMovePGM = false;
	public static KeyButton SourceKey = null;
	
	/**
	 * True when the department's sort type is 0; a long click only starts move mode in that case.
	 */
	public static boolean IsIdSorting = false;
	/**
	 * Set together with OnMovePGM so that onClick ignores the click Android still delivers for the
	 * press that started the move.
	 */
	public static boolean IsFirst = false;
	/**
	 * The ID argument of the last CreateItemArea call (1 = sub-department lookup), reused when
	 * move mode rebuilds the grid.
	 */
	public static int LastDeptLvl = 0;	
	
	/**
	 * Lets other code press a key by its view ID. It wraps msg.what in a throwaway View and passes
	 * it to onClick, which looks up the real key in ItemWindow by that ID.
	 */
	private static class ExecuteKeyByViewID extends Handler 
	{
		public ExecuteKeyByViewID(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) 
		{
			View KeyView = new View(MainActivity.getMainContext());
			KeyView.setId(msg.what);
			MainActivity.ItemDisp.onClick(KeyView);
		}
	};
	
	/**
	 * Bound to the main looper, so a message sent from any thread runs onClick on the UI thread.
	 */
	public static Handler ExecuteKeyByViewID = new ExecuteKeyByViewID(Looper.getMainLooper());	
	/**
	 * Presses the key whose ID is msg.what and logs it directly, without the guards onClick
	 * applies (move mode, open windows, customer-number table). With the default constructor it
	 * runs on the looper of the thread that created it.
	 */
	public static class ExecuteKey extends Handler 
	{ 
		@Override
		public void handleMessage(Message msg) 
		{
			KeyClick PressedKey = new KeyClick();
			PressedKey.ManualClick((KeyButton)MainActivity.ItemDisp.ItemWindow.findViewById(msg.what));
			MainActivity.KeyLog.StoreKeyDtl((KeyButton)MainActivity.ItemDisp.ItemWindow.findViewById(msg.what), 8);     
		}
	};
	
	/**
	 * One cache slot: a vertical layout of key rows and the trimmed department string it was built
	 * for.
	 */
	static public class NewItemWindow
	{
		public LinearLayout ItemWindow;
		public String DeptIDString = "";
	};	
	
	/**
	 * Sizes the cache from the selection keyboard when IsSelection is true and does nothing
	 * otherwise. MaxDeptSize becomes twice the larger row: 8 top and 5 bottom keys give 16 slots,
	 * and with one-line search the rows merge to 13 keys and 26 slots.
	 */
	public void CreateNewItemWindow(boolean IsSelection) 
	{
		if (IsSelection)
		{
			SelectionDB SelectDB = new SelectionDB(MainActivity.getMainContext());	
			List<SelectionData> DeptTopData = new ArrayList<SelectionDB.SelectionData>();
			List<SelectionData> DeptButtomData = new ArrayList<SelectionDB.SelectionData>();
			int WinCount = 0;
			
			DeptTopData = SelectDB.GetKeyBoardArray(1);
			if (GeneralSysPGM.getInstance().IsDeptSearchInOneLine())
			{
				DeptTopData.addAll(SelectDB.GetKeyBoardArray(2));
			}
			else
			{
				DeptButtomData = SelectDB.GetKeyBoardArray(2);
			}
			
			int MaxKeys = DeptTopData.size();
			if (MaxKeys < DeptButtomData.size()) MaxKeys = DeptButtomData.size();
			
			// Writes the shared DeptDisplay.MaxDeptSize, which CreateWinItemArea,
			// ClearNewItemWindow and GetCurrentItemWindow later use as the slot count.
			DeptDisplay.MaxDeptSize = MaxKeys * 2;

			CurItemWindow = new NewItemWindow[DeptDisplay.MaxDeptSize];
			
			while (WinCount < DeptDisplay.MaxDeptSize) 
			{
				CurItemWindow[WinCount] = new NewItemWindow();
				CurItemWindow[WinCount].ItemWindow = new LinearLayout(MainActivity.getMainContext());
				CurItemWindow[WinCount].ItemWindow.setOrientation(LinearLayout.VERTICAL);
				WinCount++;
			}
		}
	}
	
	/**
	 * Frees the cache slot built for DeptLink so that the next CreateItemArea for it rebuilds the
	 * keys. With automatic sub-department linking, slots holding the named sub-department are
	 * freed too.
	 */
	public void ClearItemWindow(String DeptLink) 
	{
		String SubDept = new String();
		int WinCount = 0;
		SubDept = "";
		
		if (GeneralSysPGM.getInstance().IsAutoSubDeptLinkForNFP())
		{
			SubDepartmentDB SubDepDB = new SubDepartmentDB();
			// The sub-department is looked up by a program text; a DBRecNo above 0 means the
			// record was found, and otherwise SubDept stays empty and only DeptLink is cleared.
			ItemPGMData SupDeptLink = SubDepDB.GetDeptByName(SysMsg.GetPGMText(SysMsg.PGM_AUTO_NO_SUBDEPT_LINK));	
			if (SupDeptLink.DBRecNo > 0)
			{
				SubDept = SupDeptLink.ItemText.trim();
			}
		}
		
		WinCount = 0;
		while (WinCount < CurItemWindow.length) 
		{
			if (CurItemWindow[WinCount] != null)
			{
				if (CurItemWindow[WinCount].DeptIDString.trim().equals(DeptLink.trim()))
				{
					CurItemWindow[WinCount].ItemWindow.removeAllViews();							
					CurItemWindow[WinCount].DeptIDString = "";
					// Ends the scan at the first DeptLink match, so sub-department slots are freed
					// only when they come before that match.
					WinCount = CurItemWindow.length;  // Abort while
				}
				else
				{
					if (!SubDept.isEmpty())
					{
						if (CurItemWindow[WinCount].DeptIDString.trim().equals(SubDept))
						{
							CurItemWindow[WinCount].ItemWindow.removeAllViews();									
							CurItemWindow[WinCount].DeptIDString = "";						
						}
					}
				}
			}
			WinCount++;
		}
	}
	
	/**
	 * Empties every cache slot and allocates a fresh array. It clears LastDept so that the
	 * early-return check in CreateItemArea cannot skip the rebuild that PriceLevelItemArea starts.
	 * Does nothing before CreateWinItemArea has created the cache.
	 */
	public void ClearNewItemWindow() 
	{
		int WinCount = 0;
		
		if (CurItemWindow != null)
		{
			WinCount = 0;
			while (WinCount < CurItemWindow.length) 
			{
				if (CurItemWindow[WinCount] != null)
				{
					CurItemWindow[WinCount].ItemWindow.removeAllViews();
				}
				WinCount++;
			}
			
			CurItemWindow = new NewItemWindow[DeptDisplay.MaxDeptSize];
			
			WinCount = 0;
			while (WinCount < DeptDisplay.MaxDeptSize) 
			{
				CurItemWindow[WinCount] = new NewItemWindow();
				CurItemWindow[WinCount].ItemWindow = new LinearLayout(MainActivity.getMainContext());
				CurItemWindow[WinCount].ItemWindow.setOrientation(LinearLayout.VERTICAL);
				WinCount++;
			}
			
			LastDept = "";
			
			PriceLevelItemArea();
		}
	}
	
	/**
	 * Creates the item area once: a blue background view and a scroll view added to the main
	 * relative layout, then the cache, then the first grid. It must run before CreateItemArea,
	 * which relies on ItemWindow and CurItemWindow.
	 */
	public void CreateWinItemArea(final String GetCurDeptIDString)
	{
		final int ID = ScreenID.GetScreenID(ScreenID.ItemViewID);
		
		final ColoredTextView DeptView = new ColoredTextView(MainActivity.getMainInflator());
		final RelativeLayout.LayoutParams ItemViewLayout;
		TextView ItemMainView; 
		int WinCount=0; 

		// Layout 1 uses five six-column key widths instead of the standard scroll width;
		// CreateItemArea repeats this rule so that cached layouts match.
		int WinItemAreaWidth = ScreenPos.SCROLLITEM_WIDTH;
		if (GeneralSysPGM.getInstance().Use_Layout_1())
		{
			WinItemAreaWidth = ScreenPos.KEYITEM_WIDTH_6 * 5;
		}
		
		// Layout 4 puts the item area to the left of the function keys instead of to the right.
		int ALIGN_KEY = RelativeLayout.RIGHT_OF;
		if (GeneralSysPGM.getInstance().Use_Layout_4())
		{
			ALIGN_KEY = RelativeLayout.LEFT_OF;
		}

		ItemMainView = DeptView.GetColoredTextView(Color.BLUE);
		ItemViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		
		if (GeneralSysPGM.getInstance().Use_Layout_1())
		{
			ItemViewLayout.width = ScreenPos.KEYITEM_WIDTH_6 * 5;
		}
		
		if (GeneralSysPGM.getInstance().Use_Layout_2())
		{
			if (ScreenPos.IsCalcDisplay)
			{
				ItemViewLayout.width = RelativeLayout.LayoutParams.MATCH_PARENT;
				// With the calculator display, the height is what is left of the screen without
				// the menu bar after the department and info areas and a 12-dot gap.
				ItemViewLayout.height = ScreenPos.HeigthWoMenubar -
					ScreenPos.DEPTMAIN_HEIGTH - ScreenPos.INFOMAIN_HEIGTH - ScreenPos.DOT_12_SIZE;
			}
			else
			{
				ItemViewLayout.width = RelativeLayout.LayoutParams.MATCH_PARENT;
				ItemViewLayout.height = ScreenPos.MAXSCREEN_HEIGTH - ScreenPos.DEPTMAIN_HEIGTH - ScreenPos.INFOMAIN_HEIGTH;
			}
		}
		
		// On mobile, both views sit at the left edge below the key window; otherwise they sit
		// beside the function keys, below the info view when there is no department row or layout
		// 1 or 2 is used, and below the department view otherwise.
		if (MainActivity.IsMobile)
		{
			ItemViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			ItemViewLayout.addRule(RelativeLayout.BELOW,ScreenID.GetScreenID(ScreenID.Key_Win_ID));
		}
		else
		{
			ItemViewLayout.addRule(ALIGN_KEY, ScreenID.GetScreenID(ScreenID.FunctionViewID));
			if (GeneralSysPGM.getInstance().IsShownWODeptDisplay() || 
				GeneralSysPGM.getInstance().Use_Layout_1() || 
				GeneralSysPGM.getInstance().Use_Layout_2())
			{
				ItemViewLayout.addRule(RelativeLayout.BELOW,ScreenID.GetScreenID(ScreenID.InfoViewID));
			}
			else
			{
				ItemViewLayout.addRule(RelativeLayout.BELOW,ScreenID.GetScreenID(ScreenID.DeptViewID));
			}
		}

		if (GeneralSysPGM.getInstance().IsShownWODeptDisplay() || 
			GeneralSysPGM.getInstance().Use_Layout_1() || 
			GeneralSysPGM.getInstance().Use_Layout_2())
		{
			ItemViewLayout.setMargins(3, 3, 3, 3);
		}
		else
		{
			ItemViewLayout.setMargins(3, 0, 3, 3);
		}
		ItemMainView.setId(ID);
		MainActivity.getMainLayout().addView(ItemMainView, ItemViewLayout);
		
		ScrollArea = new MainScrollView(MainActivity.getMainContext(), false);
		int ScrollAreaHigth = ScreenPos.SCROLLITEM_HEIGTH;
		// The scroll area grows by the department scroll height when there is no department
		// display or layout 1 is used; layout 2 changes the position but not this height.
		if (GeneralSysPGM.getInstance().IsShownWODeptDisplay() ||
			GeneralSysPGM.getInstance().Use_Layout_1())
		{
			ScrollAreaHigth += ScreenPos.DEPTMAIN_SCROLLHEIGTH;
		}

		// Old hardware gets a scroll area 10 pixels shorter.
		if (ModelSupport.getInstance().IsFECOldHardware())
		{
			ScrollAreaHigth -= 10;
		}
		
		RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(WinItemAreaWidth, ScrollAreaHigth);

		if (MainActivity.IsMobile)
		{
			ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			ScrollAreaLayout.addRule(RelativeLayout.BELOW,ScreenID.GetScreenID(ScreenID.Key_Win_ID));
		}
		else
		{
			ScrollAreaLayout.addRule(ALIGN_KEY, ScreenID.GetScreenID(ScreenID.FunctionViewID));
			if (GeneralSysPGM.getInstance().IsShownWODeptDisplay() || 
				GeneralSysPGM.getInstance().Use_Layout_1() ||
				GeneralSysPGM.getInstance().Use_Layout_2())
			{
				ScrollAreaLayout.addRule(RelativeLayout.BELOW,ScreenID.GetScreenID(ScreenID.InfoViewID));
			}
			else
			{
				ScrollAreaLayout.addRule(RelativeLayout.BELOW,ScreenID.GetScreenID(ScreenID.DeptViewID));
			}
		}
		
		if (GeneralSysPGM.getInstance().IsShownWODeptDisplay() || 
			GeneralSysPGM.getInstance().Use_Layout_1() ||
			GeneralSysPGM.getInstance().Use_Layout_2())
		{
			ScrollAreaLayout.setMargins(5, 6, 1, 1);					
		}
		else
		{
			if (GeneralSysPGM.getInstance().Use_Layout_4())
			{
				ScrollAreaLayout.setMargins(1, 3, 5, 1);					
			}
			else
			{
				ScrollAreaLayout.setMargins(5, 3, 1, 1);
			}
		}
		
		ScrollArea.setId(ScreenID.GetScreenID(ScreenID.ItemScrollID)); 
		ScrollArea.setHorizontalScrollBarEnabled(false);
		ScrollArea.setScrollbarFadingEnabled(false);
		MainActivity.getMainLayout().addView(ScrollArea, ScrollAreaLayout);

		ItemWindow = new LinearLayout(MainActivity.getMainContext());
		ItemWindow.setOrientation(LinearLayout.VERTICAL);
		
		// ItemWindow is the scroll view's only child; key rows or cached layouts are added inside
		// it.
		ScrollArea.addView(ItemWindow, new ViewGroup.LayoutParams(WinItemAreaWidth, LayoutParams.MATCH_PARENT));

		// Relies on DeptDisplay.MaxDeptSize having been set before, for example by
		// CreateNewItemWindow.
		CurItemWindow = new NewItemWindow[DeptDisplay.MaxDeptSize];						

		WinCount = 0;
		while (WinCount < DeptDisplay.MaxDeptSize) 
		{
			CurItemWindow[WinCount] = new NewItemWindow();
			CurItemWindow[WinCount].ItemWindow = new LinearLayout(MainActivity.getMainContext());
			CurItemWindow[WinCount].ItemWindow.setOrientation(LinearLayout.VERTICAL);
			WinCount++;
		}
		
		// The first grid is built with ID 0, so the string is treated as a department, not a
		// sub-department.
		CreateItemArea(GetCurDeptIDString, 0);			
	}
	
	/**
	 * ID 1 makes CreateItemArea treat the string as a sub-department and take colors and keyboard
	 * from its parent department.
	 */
	public void ChangeItemArea(final String CurDeptIDString, int ID) 
	{
		LastDepString = CurDeptIDString;
		
		CreateItemArea(CurDeptIDString, ID);	
	}	
	
	/**
	 * If the string has a main selection key, that selection runs instead of building a grid.
	 * Otherwise the grid is built as a sub-department (FC_SUBDEPT) or as a department (any other
	 * code).
	 */
	public void ChangeEndItemArea(final String CurDeptIDString) 
	{
		SelectionData SelData;
		LastDepString = CurDeptIDString;
		
		SelData = new SelectionDB().IsMainSelKeysExist(LastDepString);
		if (SelData.MainFuncCode == FuncCode.FC_SELECTION) 
		{
			new SelectionKey().ExecuteKey(SelData);
		}
		else if (SelData.MainFuncCode == FuncCode.FC_SUBDEPT)
		{
			CreateItemArea(LastDepString, 1);	
		}
		else
		{
			CreateItemArea(LastDepString, 0);	
		}
	}
	
	/**
	 * Rebuilds the grid after a price level change. Unless status bit 32768 is set, it returns in
	 * PGM or XZ sub mode, and a clerk's start department replaces LastDepString and moves the
	 * department display to it. With the bit set, both checks are skipped.
	 */
	public void PriceLevelItemArea() 
	{
		SelectionData SelData;
		
		if (!(RegStatus.getInstance().IsStatus(32768)))
		{
			if (RegMode.GetCurrentSubMode() == RegMode.PGM_MODE) return;						
			if (RegMode.GetCurrentSubMode() == RegMode.XZ_MODE) return;						
			if (ClerkKey.getClerkPGM().StartDept != null)
			{
				if (ClerkKey.getClerkPGM().StartDept.trim().length() > 0)
				{
					LastDepString = ClerkKey.getClerkPGM().StartDept;
					MainActivity.DeptDisp.Move2CurrentDeptKey(LastDepString);
				}
			}
		}
		
		// Runs before the build, because CreateItemArea reads the price key and price shift levels
		// to choose the item records.
		PriceSftKey.getInstance().GetClerkPriceSftLvl();
		
		SelData = new SelectionDB().IsMainSelKeysExist(LastDepString);
		if (SelData.MainFuncCode == FuncCode.FC_SELECTION) 
		{
			new SelectionKey().ExecuteKey(SelData);
		}
		else if (SelData.MainFuncCode == FuncCode.FC_SUBDEPT)
		{
			CreateItemArea(LastDepString, 1);	
		}
		else
		{
			CreateItemArea(LastDepString, 0);						
		}
		if (MainActivity.IsMobile)
		{
			MainActivity.FuncDisp.SetMobileSelectKey(0, true);
		}
		
		OpenCheckKey.IsChkWindowOpen = false;
	}	
	
	/**
	 * Same as PriceLevelItemArea but keeps the current LastDepString instead of switching to the
	 * clerk's start department.
	 */
	public void PriceLevelChangeItemArea() 
	{
		SelectionData SelData;
		
		if (!(RegStatus.getInstance().IsStatus(32768)))
		{
			if (RegMode.GetCurrentSubMode() == RegMode.PGM_MODE) return;						
			if (RegMode.GetCurrentSubMode() == RegMode.XZ_MODE) return;						
		}
		
		PriceSftKey.getInstance().GetClerkPriceSftLvl();
		
		SelData = new SelectionDB().IsMainSelKeysExist(LastDepString);
		if (SelData.MainFuncCode == FuncCode.FC_SELECTION) 
		{
			new SelectionKey().ExecuteKey(SelData);
		}
		else if (SelData.MainFuncCode == FuncCode.FC_SUBDEPT)
		{
			CreateItemArea(LastDepString, 1);	
		}
		else
		{
			CreateItemArea(LastDepString, 0);						
		}
		
		if (MainActivity.IsMobile)
		{
			MainActivity.FuncDisp.SetMobileSelectKey(0, true);
		}
		
		OpenCheckKey.IsChkWindowOpen = false;
	}				
	
	private void ClearKeyArea()
	{
		MainActivity.ItemDisp.ItemWindow.removeAllViews();
	}
	
	/**
	 * Builds the grid for CurDeptIDString. It resolves the department, reads its program (sort
	 * type, number and price on key) and the price levels, and returns early if nothing changed.
	 * It then reuses or claims a cache slot, collects, caps and sorts the items, and lays them out
	 * in rows of KeyButtons with text, colors, bitmaps and stock.
	 */
	public void CreateItemArea(final String CurDeptIDString, int ID) 
	{
		FuncKeyboard Keyboard;
		final ColoredButton ButtonView = new ColoredButton(MainActivity.getMainInflator());				
		List<ItemPGMData> ItemKeys = new ArrayList<ItemPGMData>();
		ItemDB.ItemPGMData DeptData;
		List<StockData> AllStockDatas = new ArrayList<StockData>();
		
		LinearLayout ItemKeyWindow;
		
		Bitmap KeyBitmap = null;
		StringBuffer KeyName;

		final int KeybordHigth = 1;
		int SortType = 0;
		int CurFuncCt = 0;		
		int MaxFunction = -1;
		int PrcSftLvl = 0;
		int PriceLvl;
		int FuncCt = 0;
		int LineX = 0; 
		int KeySize;
		int ButtonID = ItemKeyID;
		int ButtonID1;
		
		int WinID = 0;
		int WinCount = 0;
		int WinItemAreaWidth;

		boolean IsNewWin = false;
		boolean IsDisplayItemNo;	
		boolean IsDisplayItemPrice;	
		
		String DeptBackBitmap = null;
		String LastBackBitmap = new String();
		String BmpLink;
		
		Bitmap DeptKeyBitmap = null;
		
		IsIdSorting = false;
		LastDeptLvl = ID;
		
		final ItemDB ItemDB = new ItemDB(MainActivity.getMainContext());
		Iterator<ItemPGMData> iterator;
		final ItemDataPGM DeptPGM = new ItemDataPGM();

		long Nowtime, time;
		time = TimeLib.GetCurTimeInSecond();

		// In the sub-department path the string names a sub-department, and its DeptLink gives the
		// parent department whose program, colors and keyboard apply to the keys.
		if (GeneralSysPGM.getInstance().IsUseSubDeptKeys() ||
				(ID == 1))
		{
			ItemPGMData ItemData = new SubDepartmentDB().GetDeptByName(CurDeptIDString.trim());
			DeptData = new DepartmentDB().GetDeptByName(ItemData.DeptLink.trim());	
		}
		else
		{
			DeptData = new DepartmentDB().GetDeptByName(CurDeptIDString);	
		}
		
		DeptPGM.ReadPGM(DeptData.ItemPGM);
		
		WinItemAreaWidth = ScreenPos.SCROLLITEM_WIDTH;

		if (GeneralSysPGM.getInstance().Use_Layout_1())
		{
			WinItemAreaWidth = ScreenPos.KEYITEM_WIDTH_6 * 5;
		}
		
		// The price shift level counts only while no price key level is active. For example, key
		// level 2 with shift level 3 gives PrcSftLvl 0 and PriceLvl 2.
		if (PriceSftKey.getInstance().GetPriceKeyLevel() == 0)
		{
			if (PriceSftKey.getInstance().GetPriceSftLevel() > 0) 
			{
				PrcSftLvl = PriceSftKey.getInstance().GetPriceSftLevel();
			}
		}
		
		PriceLvl = PriceSftKey.getInstance().GetPriceKeyLevel();	

		SortType = DeptPGM.GetSortType();
		// Sort type 0 selects the position-based sorts below and allows keys to be moved by a long
		// click.
		if (SortType == 0)
		{
			IsIdSorting = true;
		}
		
		IsDisplayItemNo = DeptPGM.IsItemNoOnKey();	
		IsDisplayItemPrice = DeptPGM.IsItemPriceOnKey();	
		
		char[] Sign = new char[3];
		SpecialChar CharPGM = new SpecialChar();
		Sign = CharPGM.GetCurrencySign(Sign);
			
		// Checked after IsIdSorting and LastDeptLvl are updated but before the Last* state
		// changes, so an empty string leaves the current grid as it is.
		if (CurDeptIDString.trim().isEmpty()) return;

		// Rebuilds only if the department or either price level differs from the last build, or a
		// move is in progress. The same department at the same levels returns with nothing
		// redrawn.
		if (!(CurDeptIDString.equals(LastDept)) || (PrcSftLvl != LastPrcSftLvl) ||
			(PriceLvl != LastPrcKeyLvl) || OnMovePGM)
		{
			LastDept = CurDeptIDString;
			LastPrcSftLvl = PrcSftLvl;
			LastPrcKeyLvl = PriceLvl;
		}
		else
		{
			return;
		}

		// Cache lookup. It is skipped whenever a price level is active, so those grids go straight
		// into ItemWindow and are never cached. If every slot holds another department, IsNewWin
		// stays false and the keys are also built directly into ItemWindow.
		while (WinCount < DeptDisplay.MaxDeptSize) 
		{
			if (PrcSftLvl > 0) break;
			if (PriceLvl > 0) break;
			
			if (CurDeptIDString.trim().isEmpty()) 
			{
				WinCount = DeptDisplay.MaxDeptSize;
				break;
			}
			
			// A trimmed-empty DeptIDString counts as free, so the first free slot before any match
			// is claimed for this department.
			if (CurItemWindow[WinCount].DeptIDString.trim().isEmpty()) 
			{
				MainActivity.ItemDisp.ItemWindow.removeAllViews();
				IsNewWin = true;
				CurItemWindow[WinCount].DeptIDString = CurDeptIDString.trim();
				break;
			}
			else
			{
				if (CurDeptIDString.trim().equals(CurItemWindow[WinCount].DeptIDString)) 
				{
					OpenCheckKey.IsChkWindowOpen = false;
					if (!OnMovePGM)
					{				  			
						MainActivity.ItemDisp.ItemWindow.removeAllViews();
						// A cached department is shown by reattaching its layout, with the stock
						// counts on its keys updated from ItemKeyID upward, and no records are
						// read again.
						MainActivity.ItemDisp.ItemWindow.addView(CurItemWindow[WinCount].ItemWindow, new ViewGroup.LayoutParams(WinItemAreaWidth, LayoutParams.MATCH_PARENT));
						MainActivity.UpdateStockOnKey(CurItemWindow[WinCount].ItemWindow, ItemKeyID);
						return;
					}
					else
					{
						// During a move, the cached keys have old positions, so the slot is
						// emptied and rebuilt.
						MainActivity.ItemDisp.ItemWindow.removeAllViews();
						CurItemWindow[WinCount].ItemWindow.removeAllViews();
						IsNewWin = true;
						CurItemWindow[WinCount].DeptIDString = CurDeptIDString.trim();
						break;
					}
				}
				else
				{
					WinCount++;
					WinID++;
				}
			}
		}					

		// Sub-department items come from AddItemDB links. With a shift level, links are read at
		// both the shift level and the key level, and each link is resolved by RandomCode at the
		// shift level first, falling back to PriceLvl when that finds no record.
		if (GeneralSysPGM.getInstance().IsUseSubDeptKeys() ||
				(ID == 1))
		{
			List<AddItemData> AddData = new ArrayList<AddItemDB.AddItemData>();
			
			if (PrcSftLvl > 0) 
			{
				AddData.addAll(new AddItemDB().GetAllItemsPerSubDeptLink(CurDeptIDString, PrcSftLvl, SortType));
			}
			
			AddData.addAll(new AddItemDB().GetAllItemsPerSubDeptLink(CurDeptIDString, PriceLvl, SortType));
			
			for (AddItemData Data : AddData)
			{
				ItemPGMData NewData = new ItemPGMData();
				
				if (PrcSftLvl > 0) 
				{
					NewData = ItemDB.GetItemByRandomCode(Data.RandomCode, PrcSftLvl);
					if (NewData.DBRecNo > 0)
					{
						ItemKeys.add(NewData);
					}
				}
				if (NewData.DBRecNo <= 0)
				{
					NewData = ItemDB.GetItemByRandomCode(Data.RandomCode, PriceLvl);
					if (NewData.DBRecNo > 0)
					{
						ItemKeys.add(NewData);
					}
				}
			}
			
			if (SortType == 0)
			{
				ItemKeys = new SortIndex().StartAddItemByKeyPos(ItemKeys);
			}
			if (SortType == 1)
			{
				ItemKeys = new SortIndex().StartItemNameSorting(ItemKeys);
			}
		}
		else
		{
			// Department items are read straight from ItemDB: shift-level items first, then
			// key-level items.
			if (PrcSftLvl > 0) 
			{
				ItemKeys.addAll(ItemDB.GetDeptLinkItemsArray(CurDeptIDString, PrcSftLvl, SortType));					 
			}
			ItemKeys.addAll(ItemDB.GetDeptLinkItemsArray(CurDeptIDString, PriceLvl, SortType));			
		}
		
		// The cap applies before the level sorting below, so with 40 items and a maximum of 30 the
		// first 30 of the combined list are kept; 0 or less means no cap.
		int MaxItems = GeneralSysPGM.getInstance().GetMaxItemsPerDepartment();
		if (MaxItems > 0)
		{
			if (ItemKeys.size() > MaxItems)
			{
				ItemKeys = ItemKeys.subList(0, MaxItems);
			}
		}
		
		// With a shift level the mixed list is sorted by level, then by position (sort type 0) or
		// by name (sort type 1).
		if (PrcSftLvl > 0)
		{
			ItemKeys = new SortIndex().StartItemLvlSorting(ItemKeys);
			if (SortType == 0)
			{
				ItemKeys = new SortIndex().StartItemPosSorting(ItemKeys);
			}
			if (SortType == 1)
			{
				ItemKeys = new SortIndex().StartItemNameSorting(ItemKeys);
			}
		}
		
		iterator = ItemKeys.iterator();
		// The visible window is cleared before building, so a department with no items leaves the
		// area empty.
		ClearKeyArea();
		MaxFunction = ItemKeys.size();
		if (MaxFunction == 0) {
			
			if (IsNewWin) 
			{
				// The claimed slot keeps a single space; it trims to empty, so the slot scan still
				// treats it as free.
				CurItemWindow[WinID].DeptIDString = " "; // No keys in this department
			}
			
			return;
		}
		
		IsItemArea = true;
		LastDepString = CurDeptIDString;
		if (GeneralSysPGM.getInstance().IsUseSubDeptKeys() ||
				(ID == 1))
		{
			// In the sub-department path, the key layout comes from the parent department's text,
			// not from the sub-department string.
			Keyboard = new DepartmentDB().GetFuncKeyboard(DeptData.ItemText);	
		}
		else
		{
			Keyboard = new DepartmentDB().GetFuncKeyboard(CurDeptIDString);
		}
		
		// GetKeySize adjusts the keyboard's width, height and keys per row for the number of keys.
		Keyboard  = GetKeySize(Keyboard, MaxFunction);
	
		// Unless status bit 32768 is set, showing item keys in PGM or XZ sub mode switches the
		// mode to 11, to 14 for managers or to 13 for training clerks. The training check comes
		// last, so it wins over manager.
		if (!RegStatus.getInstance().IsStatus(32768))
		{
			if (RegMode.GetCurrentSubMode() == RegMode.PGM_MODE || 
				RegMode.GetCurrentSubMode() == RegMode.XZ_MODE)
			{
				int CurMode = 11;
				if (CurrentClerk.getInstance().IsClerkManager()) CurMode = 14;
				if (CurrentClerk.getInstance().IsClerkTraining()) CurMode = 13;
				RegMode.SetCurrentMode(CurMode);
				MainActivity.InfoDisp.UpdateMode();	
			}
		}
		
		
		// The department background bitmap is loaded once here and reused for every key that has
		// neither a logo nor its own background color.
		DeptBackBitmap = new ColorAdapter(MainActivity.getMainContext()).GetColorBMPbyColor(DeptData.BackColor);
		if (DeptBackBitmap != null)
		{
			if (DeptBackBitmap.trim().length() > 0)
			{
				BackGroundDB KeyImage = new BackGroundDB(MainActivity.getMainContext());
				DeptKeyBitmap = KeyImage.GetBitmapImage(DeptBackBitmap);
			}
		}
		
		// The row loops use up the whole iterator in one pass, so this outer loop runs once. Rows
		// are MaxFunction / MaxKeyWidth rounded up: 14 keys at 5 per row give 3 rows, and the last
		// row holds 4 keys because the continue below skips cells past the last item.
		while(iterator.hasNext())
		{
			LineX = MaxFunction / Keyboard.MaxKeyWidth;
			if ((MaxFunction % Keyboard.MaxKeyWidth) > 0)
			{
				LineX++;
			}
			FuncCt = 0;					
			while (FuncCt < LineX) 
			{
				// KeybordHigth is 1, so every row is Keyboard.Heigth tall.
				KeySize = (Keyboard.Heigth / KeybordHigth);
				ItemKeyWindow = new LinearLayout(MainActivity.getMainContext());
				ItemKeyWindow.setOrientation(LinearLayout.HORIZONTAL);
				
				// When building a new slot, rows go into the cached layout, which is attached to
				// ItemWindow after all keys are built; otherwise they go straight into the visible
				// window.
				if (IsNewWin) 
				{
					CurItemWindow[WinID].ItemWindow.addView(ItemKeyWindow, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, KeySize));
				}
				else
				{
					MainActivity.ItemDisp.ItemWindow.addView(ItemKeyWindow, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, KeySize));
				}
				
				for (int n=0;n<Keyboard.MaxKeyWidth; n++)
				{
					KeyButton ItemKey; 
					ItemPGMData ItemData = new ItemPGMData();
					ItemDataPGM ItemPGM = new ItemDataPGM();
					
					if (MaxFunction <= CurFuncCt) {
						continue;
					}
					
					CurFuncCt++;
					ItemData = iterator.next();

					ItemKey = ButtonView.GetColoredButtom(0xFFBFEFFF);											
					ItemKey.getBackground().clearColorFilter();										
					// Keys receive consecutive IDs from ItemKeyID; onClick and the move logic
					// depend on this order.
					ButtonID1 = ButtonID;						
					ButtonID++;											
					ItemKey.setId(ButtonID1);
					
					ItemPGM.ReadPGM(ItemData.ItemPGM);
					// Closed items get no label text.
					if (ItemPGM.IsClosedItem() == false)
					{	
						KeyName = new StringBuffer();

						// With both number and price enabled and a code of at most 6 characters,
						// the first line is "#code  price" and the name follows on the second
						// line. Otherwise the number, name and price each take their own line as
						// enabled.
						if (IsDisplayItemNo && IsDisplayItemPrice && ItemData.RandomCode.trim().length() <= 6)
						{
							KeyName.append("#");					    	    	             
							KeyName.append(ItemData.RandomCode.trim() + "  ");
							
							// Items flagged as minus price show the price with its sign changed.
							if (ItemPGM.IsMinusPrice())
							{
								EBCD MinusPrice = new EBCD(ItemData.Price);
								MinusPrice.ChangeSign();
								KeyName.append(MinusPrice.toFormatedAmountString(Sign));
							}
							else
							{					    
								KeyName.append(ItemData.Price.toFormatedAmountString(Sign));
							}
							KeyName.append("\r\n");
							KeyName.append(ItemData.KeyName.trim());
						}
						else
						{
							if (IsDisplayItemNo) 
							{
								KeyName.append("#");	
								KeyName.append(ItemData.RandomCode.trim());
								KeyName.append("\r\n");
							}
							
							KeyName.append(ItemData.KeyName.trim());

							if (IsDisplayItemPrice)
							{
								KeyName.append("\r\n");

								if (ItemPGM.IsMinusPrice())
								{
									EBCD MinusPrice = new EBCD(ItemData.Price);
									MinusPrice.ChangeSign();
									KeyName.append(MinusPrice.toFormatedAmountString(Sign));
								}
								else
								{					    
									KeyName.append(ItemData.Price.toFormatedAmountString(Sign));
								}				    	    	        
							}
						}
						
						ItemKey.setText(KeyName);
					}
					
					ItemKey.setTextSize(ItemData.KeySize);

					if (MainActivity.IsMobile)
					{
						ItemKey.IsAutoResize = GeneralSysPGM.getInstance().IsAutoKeyTextSize();
						ItemKey.setMinTextSize(6.0F);
						ItemKey.resizeText();
					}
					
					BmpLink = ItemData.BMPLink.trim();
					
					// Text color comes from the item, or from the department if the item has none,
					// or stays the button default if neither has one.
					if (ItemData.TextColor != 0) 
					{
						ItemKey.setTextColor(ItemData.TextColor);
						ItemKey.SetKeyTextColor(ItemData.TextColor);
					}
					else if (DeptData.TextColor != 0)
					{
						ItemKey.setTextColor(DeptData.TextColor);
						ItemKey.SetKeyTextColor(DeptData.TextColor);
					}
					
					// Background order: the item's logo bitmap, then the item's background color,
					// then the department's background color.
					if (BmpLink.length() > 0)
					{
						final KeyLogoDB KeyImage = new KeyLogoDB(MainActivity.getMainContext());
						
						KeyBitmap = KeyImage.GetBitmapImage(ItemData.BMPLink);
						if (KeyBitmap != null)
						{
							// When bit (7,4) is set, the logo is loaded but not applied to the
							// key.
							if (!ItemData.ItemPGM.GetBitData(7, 4)) //No Picture Only Text
							{
								ItemKey.SetBackgroundBitmap(KeyBitmap, Keyboard.Width, KeySize);
							}
						}
					}
					else if (ItemData.BackColor != 0)	
					{
						final String BackBitmap = new ColorAdapter(MainActivity.getMainContext()).GetColorBMPbyColor(ItemData.BackColor);
						ItemKey.SetKeyBackGround(ItemData.BackColor);

						// LastBackBitmap starts as an empty string, not null. When it equals the
						// bitmap name for this color, KeyBitmap from an earlier key is reused.
						// Otherwise the named background is loaded, and if that fails a solid
						// Width by KeySize bitmap in BackColor is drawn.
						if ((LastBackBitmap != null) && (BackBitmap != null))
						{
							if (LastBackBitmap.compareTo(BackBitmap) == 0)
							{
								if (KeyBitmap != null) ItemKey.SetBackgroundBitmap(KeyBitmap, Keyboard.Width, KeySize);
							}
							else
							{
								BackGroundDB KeyImage = new BackGroundDB(MainActivity.getMainContext());	

								KeyBitmap = KeyImage.GetBitmapImage(BackBitmap);

								if (KeyBitmap != null)
								{
									ItemKey.SetBackgroundBitmap(KeyBitmap, Keyboard.Width, KeySize);
								}
								else 
								{
									KeyBitmap = Bitmap.createBitmap(Keyboard.Width, KeySize, Bitmap.Config.ARGB_8888);	
									KeyBitmap.eraseColor(ItemData.BackColor);
									ItemKey.SetBackgroundBitmap(KeyBitmap, Keyboard.Width, KeySize);
								}
							} 
						}
						else 
						{
							// Closed items in this branch get no background bitmap, but the name
							// is still recorded in LastBackBitmap.
							if (!ItemPGM.IsClosedItem())
							{
								if (BackBitmap != null)
								{
									BackGroundDB KeyImage = new BackGroundDB(MainActivity.getMainContext());	

									KeyBitmap = KeyImage.GetBitmapImage(BackBitmap);
									if (KeyBitmap != null)
									{
										ItemKey.SetBackgroundBitmap(KeyBitmap, Keyboard.Width, KeySize);
									}
									else 
									{
										KeyBitmap = Bitmap.createBitmap(Keyboard.Width, KeySize, Bitmap.Config.ARGB_8888);	
										KeyBitmap.eraseColor(ItemData.BackColor);
										ItemKey.SetBackgroundBitmap(KeyBitmap, Keyboard.Width, KeySize);
									}
								}
								else 
								{
									KeyBitmap = Bitmap.createBitmap(Keyboard.Width, KeySize, Bitmap.Config.ARGB_8888);	
									KeyBitmap.eraseColor(ItemData.BackColor);
									ItemKey.SetBackgroundBitmap(KeyBitmap, Keyboard.Width, KeySize);
								}
								LastBackBitmap = BackBitmap;
							}	
							else
							{
								LastBackBitmap = BackBitmap;
							}
						} 
					}
					else if (DeptData.BackColor != 0)
					{
						ItemKey.SetKeyBackGround(DeptData.BackColor);
						
						// The department bitmap loaded before the loop is used if available;
						// otherwise a solid bitmap in the department color is created for each
						// key.
						if (DeptBackBitmap != null)
						{
							if (DeptKeyBitmap != null)
							{
								ItemKey.SetBackgroundBitmap(DeptKeyBitmap, Keyboard.Width, KeySize);
							}
							else
							{
								KeyBitmap = Bitmap.createBitmap(Keyboard.Width, KeySize, Bitmap.Config.ARGB_8888);	
								KeyBitmap.eraseColor(DeptData.BackColor);
								ItemKey.SetBackgroundBitmap(KeyBitmap, Keyboard.Width, KeySize);
							}
						}
						else
						{
							KeyBitmap = Bitmap.createBitmap(Keyboard.Width, KeySize, Bitmap.Config.ARGB_8888);	
							KeyBitmap.eraseColor(DeptData.BackColor);
							ItemKey.SetBackgroundBitmap(KeyBitmap, Keyboard.Width, KeySize);
						}
					}

					// The same bit (7,4) that blocks the logo above also blocks SetKeyString, so a
					// key with that bit set gets neither.
					if (ItemData.ItemPGM.GetBitData(7, 4) == false) //Text & Picture
					{
						ItemKey.SetKeyString(ItemData.ItemText);
					}
					ItemKey.setGravity(Gravity.CENTER);
					ItemKey.setOnClickListener(this);
					ItemKey.SetFunctionCode(FuncCode.FC_ITEM);
					ItemKey.SetFuncRecordNo(ItemData.RandomCode);
					ItemKey.setOnLongClickListener(this);
					// ButtonID has already been incremented, so positions start at 1; move mode
					// stores these as new key positions.
					ItemKey.SetKeyPos(ButtonID - ItemKeyID);
					ItemKey.SetKeyDBRecNo(ItemData.DBRecNo);
					ItemKey.removeCallbacks(null);
					
					// Stock is shown only for items with a nonzero minimum stock and inline stock
					// control. The inline stock list for LastDept is read at the first such key
					// and read again only while it is still empty.
					if (!ItemData.MinStock.IsZero() && ItemPGM.IsInlineStockControl())
					{		
						boolean IsExist = false;
						if (AllStockDatas.isEmpty()) // one time read
						{
							AllStockDatas.addAll(StockControl.getInstance().GetAllInlineStock(LastDept.trim()));
						}
						
						for (StockData ItemStock : AllStockDatas)
						{
							if (ItemStock.RandomCode.trim().equals(ItemData.RandomCode.trim()))
							{
								ItemKey.SetCurrentStock(ItemStock.Quantity.GetInt());
								IsExist = true;
								break;
							}		
						}
						
						// A sell-out item with no stock record shows a stock of 0.
						if (!IsExist && ItemData.IsSellOutItem == 1)
						{
							ItemKey.SetCurrentStock(0);
						}
					}
					
					ItemKeyWindow.addView(ItemKey, new ViewGroup.LayoutParams(Keyboard.Width, LayoutParams.MATCH_PARENT));
				}
				FuncCt++;
			}
		}
		
		Nowtime = TimeLib.GetCurTimeInSecond() - time;
		LogCat.LogTime("GetItemFin " + Nowtime);
		
		OpenCheckKey.IsChkWindowOpen = false;
		
		// A new slot's layout is attached only after all its rows are built; a later call for the
		// same department reuses it without reading the database.
		if (IsNewWin) 
		{
			int WinItemAreaWidth1 = ScreenPos.SCROLLITEM_WIDTH;
			if (GeneralSysPGM.getInstance().Use_Layout_1())
			{
				WinItemAreaWidth1 = ScreenPos.KEYITEM_WIDTH_6 * 5;
			}
			
			MainActivity.ItemDisp.ItemWindow.addView(CurItemWindow[WinID].ItemWindow, 
				new ViewGroup.LayoutParams(WinItemAreaWidth1, LayoutParams.MATCH_PARENT));
		}
	}
	
	/**
	 * Builds a temporary grid from a given list directly into ItemWindow, with no caching and no
	 * early-return check. Each key carries KeyCode and LinkString instead of the item function
	 * code, and the keyboard size comes from the clicked key's FunctionDB entry.
	 */
	public void CreatePrepCondiArea(final List<ItemPGMData> ItemKeys, int KeyCode, final String LinkString, final KeyButton ClickedKey) 
	{
		FuncKeyboard Keyboard;
		final ColoredButton ButtonView = new ColoredButton(MainActivity.getMainInflator());				
		
		Bitmap KeyBitmap;
		int CurFuncCt = 0;		
		int MaxFunction = -1;
		int PrcSftLvl = 0;

		final ItemDB ItemDB = new ItemDB(MainActivity.getMainContext());				
		Iterator<ItemPGMData> iterator;
		
		// Same rule as in CreateItemArea: the shift level counts only while the price key level is
		// 0.
		if (PriceSftKey.getInstance().GetPriceKeyLevel() == 0)
		{
			if (PriceSftKey.getInstance().GetPriceSftLevel() > 0) 
			{
				PrcSftLvl = PriceSftKey.getInstance().GetPriceSftLevel();
			}
		}
		
		int LineX,FuncCt;
		LinearLayout ItemWindow;
		
		int ButtonID = ItemKeyID;
		int ButtonID1;

		iterator = ItemKeys.iterator();
		ClearKeyArea();
		MaxFunction = ItemKeys.size();
		if (MaxFunction == 0) return;
		
		IsItemArea = false;
		
		Keyboard = new FunctionDB().GetFuncKeyboard(ClickedKey.GetKeyString(), ClickedKey.GetFuncRecordNo());
		Keyboard  = GetKeySize(Keyboard, MaxFunction);

		// This checks the current mode, not the sub mode, and no status bit exempts it; the same
		// mode numbers 11, 14 and 13 are used.
		if ((RegMode.GetCurrentMode() == RegMode.PGM_MODE) || 
			(RegMode.GetCurrentMode() == RegMode.XZ_MODE))
		{
			int CurMode = 11;
			if (CurrentClerk.getInstance().IsClerkManager()) CurMode = 14;	
			if (CurrentClerk.getInstance().IsClerkTraining()) CurMode = 13;
			RegMode.SetCurrentMode(CurMode);
			MainActivity.InfoDisp.UpdateMode();	
		}

		while(iterator.hasNext())
		{
			// Rows are computed as in CreateItemArea; every row here is Keyboard.Heigth tall.
			LineX = MaxFunction / Keyboard.MaxKeyWidth;
			if ((MaxFunction % Keyboard.MaxKeyWidth) > 0)
			{
				LineX++;
			}
			FuncCt = 0;
			while (FuncCt < LineX) 
			{
				ItemWindow = new LinearLayout(MainActivity.getMainContext());
				ItemWindow.setOrientation(LinearLayout.HORIZONTAL);
				MainActivity.ItemDisp.ItemWindow.addView(ItemWindow, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, Keyboard.Heigth));
				for (int n=0;n<Keyboard.MaxKeyWidth; n++)
				{
					KeyButton ItemKey; 
					ItemPGMData ItemData = new ItemPGMData();
					if (MaxFunction <= CurFuncCt) {
						continue;
					}
					CurFuncCt++;
					ItemData = iterator.next();

					// Each item is replaced by its shift-level record when one exists for its
					// RandomCode; otherwise the given record is kept.
					if (PrcSftLvl > 0)
					{
						ItemPGMData SftItemData = new ItemPGMData();
						SftItemData = ItemDB.GetItemByRandomCode(ItemData.RandomCode, PrcSftLvl);
						if (SftItemData.DBRecNo > 0) ItemData = SftItemData;
					}	
			
					ItemKey = ButtonView.GetColoredButtom(0xFFBFEFFF);	
					ButtonID1 = ButtonID;						
					ButtonID++;											
					ItemKey.setId(ButtonID1);
					ItemKey.setText(ItemData.KeyName.trim());	
					ItemKey.setTextSize(ItemData.KeySize);	
					if (MainActivity.IsMobile)
					{
						ItemKey.IsAutoResize = GeneralSysPGM.getInstance().IsAutoKeyTextSize();
						ItemKey.setMinTextSize(2.0F);
						ItemKey.resizeText();
					}
					
					final String BmpLink = ItemData.BMPLink.trim();
					if (BmpLink.length() > 0)
					{
						final KeyLogoDB KeyImage = new KeyLogoDB(MainActivity.getMainContext());
						KeyBitmap = KeyImage.GetBitmapImage(ItemData.BMPLink);
						if (KeyBitmap != null)
						{
							ItemKey.SetBackgroundBitmap(KeyBitmap, Keyboard.Width, Keyboard.Heigth);
						}
					}
			
					if (ItemData.TextColor != 0) ItemKey.setTextColor(ItemData.TextColor);
					
					// A nonzero background color uses its named background bitmap if it loads, or
					// a plain background color otherwise.
					if (ItemData.BackColor != 0)	
					{
						final String BackBitmap = new ColorAdapter(MainActivity.getMainContext()).GetColorBMPbyColor(ItemData.BackColor);
				
						if (BackBitmap != null)
						{
							BackGroundDB KeyImage = new BackGroundDB(MainActivity.getMainContext());				
							KeyBitmap = KeyImage.GetBitmapImage(BackBitmap);
							if (KeyBitmap != null)
							{
								ItemKey.SetBackgroundBitmap(KeyBitmap, Keyboard.Width, Keyboard.Heigth);
							}
							else 
							{
								ItemKey.setBackgroundColor(ItemData.BackColor);
							}
						}
						else 
						{
							ItemKey.setBackgroundColor(ItemData.BackColor);
						}
					}

					ItemKey.SetKeyString(ItemData.ItemText);
					ItemKey.setGravity(Gravity.CENTER);
					ItemKey.setOnClickListener(this);
					ItemKey.SetFunctionCode(KeyCode);
					ItemKey.SetFuncRecordNo(ItemData.RandomCode);
					ItemKey.removeCallbacks(null);
					ItemKey.SetKeyTextColor(ItemData.TextColor);
					ItemKey.SetKeyBackGround(ItemData.BackColor);
					ItemKey.SetPGMLinkString(LinkString);
					ItemWindow.addView(ItemKey, new ViewGroup.LayoutParams(Keyboard.Width, LayoutParams.MATCH_PARENT));
				}
				FuncCt++;
			}
		}
		
		OpenCheckKey.IsChkWindowOpen = false;
	}
	
	/**
	 * On non-mobile screens it returns the cached layout whose DeptIDString exactly matches
	 * LastDepString; cached strings are trimmed, so a padded LastDepString finds no match. On
	 * mobile, or with no match, it returns the visible ItemWindow.
	 */
	public LinearLayout GetCurrentItemWindow()
	{
		if (!MainActivity.IsMobile)
		{
			for (int WinID = 0; WinID < DeptDisplay.MaxDeptSize; WinID++) 
			{
				if (LastDepString.equals(CurItemWindow[WinID].DeptIDString))
				{  
					return(CurItemWindow[WinID].ItemWindow);  
				}
			}
		}
		
		return(ItemWindow);  
	}
	
	/**
	 * Updates stock counts on the keys of the window GetCurrentItemWindow returns, starting from
	 * ItemKeyID.
	 */
	public void UpdateStockKey()
	{
		LinearLayout Layout = GetCurrentItemWindow();
		MainActivity.UpdateStockOnKey(Layout, ItemKeyID);
	}
	
	public void UpdateStockKey(ItemStockDB.StockData ItemStock)
	{
		LinearLayout Layout = GetCurrentItemWindow();
		MainActivity.UpdateStockOnKey(Layout, ItemKeyID);
	}
	
	@Override
	public void onClick(final View v) 
	{
		// The first click after a long click is the one Android delivers for the same press,
		// because onLongClick returns false, so IsFirst swallows it. The next click on the source
		// key cancels the move, and the rebuild restores its normal look.
		if (OnMovePGM)
		{
			if (!IsFirst)
			{
				if (v.getId() == SourceKey.getId()) 
				{
					CreateItemArea(LastDepString, LastDeptLvl);	
					OnMovePGM = false;
				}
				else
				{
					// The source record takes the target's position. Keys from the target ID
					// upward then get consecutive positions, skipping the source ID, until an ID
					// has no key. For example, moving position 7 to position 3: source gets 3, the
					// old 3 to 6 get 4 to 7, and keys after the source get 8 onward.
					final KeyButton DestKey = (KeyButton)ItemWindow.findViewById(v.getId());
					int counter = DestKey.getId();
					int KeyPosID = DestKey.GetKeyPos();
					int DBRecNo = SourceKey.GetKeyDBRecNo();
					final ItemDB DataBase = new ItemDB();
					KeyButton UpdateKey;
					
					DataBase.UpDateKeyPosData(DBRecNo, KeyPosID);
					KeyPosID++;
					while (DBRecNo > 0)
					{
						UpdateKey = (KeyButton)ItemWindow.findViewById(counter);
						if (UpdateKey == null) break;
						DBRecNo = UpdateKey.GetKeyDBRecNo();
						DataBase.UpDateKeyPosData(DBRecNo, KeyPosID);
						KeyPosID++;
						counter++;
						if (counter == SourceKey.getId()) 
						{
							counter++;
						}
					}
					// OnMovePGM is still true here, so the rebuild bypasses the early return and
					// rebuilds the cached slot with the new positions; only then is the flag
					// cleared.
					CreateItemArea(LastDepString, LastDeptLvl);	
					OnMovePGM = false;
				}
			}
			IsFirst = false;
			return;
		}

		// Item clicks are ignored while product info, a response error, the pre-order display or
		// the customer-number table is active.
		if (ProdInfoDisplay.IsWinShown) return;
		if (MainActivity.ErrorGuide.IsResponceError) return;
		if (PreOrderEntry.IsPreOrderDisplay) return;
		
		if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.CUSTNOSELECTTBL) return;
		
		final KeyClick PressedKey = new KeyClick();
		// The real key is looked up in ItemWindow by the view's ID, which lets the synthetic views
		// from ExecuteKeyByViewID press keys; 8 is the value passed to the key log.
		PressedKey.ManualClick((KeyButton)ItemWindow.findViewById(v.getId()));
		MainActivity.KeyLog.StoreKeyDtl((KeyButton)ItemWindow.findViewById(v.getId()), 8); 
	}
	
	@Override
	public boolean onLongClick(View v) 
	{
		KeyButton button;
		
		// Only service or cashier clerks allowed to change the floor plan, at REGSTART, can start
		// a move. For anyone else a long press acts as a normal click and returns true, so no
		// second click follows.
		if (CurrentClerk.getInstance().IsClerkServiceOrCashier() && 
				CurrentClerk.getInstance().IsAllowedToChangeFloorPlan() && 
				(RegMode.GetRegStatus() == RegMode.REGSTART)) 
		{
			button = (KeyButton)ItemWindow.findViewById(v.getId());  
			SourceKey = button;
			
			if (button != null) 
			{
				// A move starts only when keys are sorted by position. The source key turns dark
				// gray until the rebuild. SourceKey is set even when no move starts.
				if (ItemDisplay.IsIdSorting)
				{
					button.setBackgroundColor(button.getResources().getColor(R.color.darkgray));
					OnMovePGM = true;
					IsFirst = true;
				}
			}
		}
		else
		{
			onClick(v);
			return true;
		}
		return false;
	}

}
