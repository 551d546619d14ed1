/*
 * Builds and drives the function keys of the register screen: a scrollable column of function keys
 * for a group, a header button on mobile that switches between department and function view, and
 * grids of function or selection keys drawn into the item window. Keys loaded from the function
 * database are first filtered against the signed-on clerk's rights. Selection lists also lose
 * closed items. Each remaining record becomes a KeyButton carrying its function code, links,
 * program data and price, and its clicks and long clicks come back to this object, which routes
 * them by view ID. Static fields keep the last function group and the mobile view mode between
 * calls. CreateFunctionArea() must run before the methods that use FunctionWindow, and a
 * main-looper Handler lets other code fire a key click by view ID.
 */
package de.gartemex.android.cashreg.main.gui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.bakery.ClerkAssignmet;
import de.gartemex.android.cashreg.bakery.orderentry.PreOrderEntry;
import de.gartemex.android.cashreg.database.sales.ItemStockDB;
import de.gartemex.android.cashreg.database.system.BackGroundDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.FunctionDB.FuncPGMData;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.ItemDB.ItemPGMData;
import de.gartemex.android.cashreg.database.system.KeyLogoDB;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.StockControl;
import de.gartemex.android.cashreg.main.define.ColoredButton;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.KeySizeDefinition;
import de.gartemex.android.cashreg.main.define.MainScrollView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.OpenCheckKey;
import de.gartemex.android.cashreg.main.key.PriceSftKey;
import de.gartemex.android.cashreg.main.key.TimeAttendKey;
import de.gartemex.android.cashreg.main.pgm.ClerkFuncPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.pgm.FuncKeySet;
import de.gartemex.android.cashreg.simplex.gui.SimpleFuncDisplay;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * Funktionsfeld, Kopfzeile und Funktionstasten
 *
 */
public class FuncDisplay extends KeySizeDefinition implements View.OnClickListener, View.OnLongClickListener {
	// String Function Key Main Entry [Main]
	protected static String LastFuncArea = new String();
	/**
	 * Values of SelectStatus: DeptStatus (0) means the department view is shown and FuncStatus (1)
	 * means the function view is shown.
	 */
	final int DeptStatus = 0;
	final int FuncStatus = 1;
	KeyButton HeadArea;
	
	/**
	 * Static, so every instance and the header's click listener share one mode;
	 * CreateMobileSelectKey resets it to DeptStatus after building the header.
	 */
	static int SelectStatus=0;
	
	
	/**
	 * Bound to the main looper, so a message sent from any thread runs the click on the UI thread;
	 * msg.what must hold the view ID of the key.
	 */
	public static Handler ExecuteKeyByViewID = new ExecuteKeyByViewID(Looper.getMainLooper());

    public FuncDisplay()
    {
    }

    /**
     * Creates the mobile header button that toggles between department keys and function keys. It
     * is laid out below the info view and right of the display view, and it is HeadArea's only
     * creator, so the other mobile header methods need this to have run first.
     */
    public void CreateMobileSelectKey()
    {
    	HeadArea = new ColoredButton(MainActivity.getMainInflator()).GetColoredButtom(0xFF0000CD);
    	RelativeLayout.LayoutParams DisplayHeadLayout=new RelativeLayout.LayoutParams(ScreenPos.MAXSCREEN_HEIGTH-ScreenPos.KEYPAD_WIDTH, ScreenPos.MAINHEAD_HEIGTH);
        DisplayHeadLayout.addRule(RelativeLayout.BELOW,ScreenID.GetScreenID(ScreenID.InfoViewID));
        DisplayHeadLayout.addRule(RelativeLayout.RIGHT_OF,ScreenID.GetScreenID(ScreenID.DisplayViewID));
        DisplayHeadLayout.setMargins(3, 3, 3, 3);
    	HeadArea.setId(ScreenID.GetScreenID(ScreenID.FunctionViewID));
    	SpecialChar Char = new SpecialChar();
    	String HeadString = Char.GetSelectKeyName(SelectStatus);
    	
    	
		HeadArea.setText(HeadString);
	    // Initial text size comes from the label length plus two and the header width
	    // (MAXSCREEN_HEIGTH minus KEYPAD_WIDTH); with auto-resize enabled, resizeText may then
	    // shrink it, never below 10.
	    int TextSize = (int)ScreenPos.GetTextPixelSize((HeadString).length()+2,ScreenPos.MAXSCREEN_HEIGTH-ScreenPos.KEYPAD_WIDTH);
		HeadArea.setTextSize(TextSize);
		HeadArea.IsAutoResize=GeneralSysPGM.getInstance().IsAutoKeyTextSize();
		HeadArea.setMinTextSize(10);
		HeadArea.resizeText();
		
    	HeadArea.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Flips the mode: from departments it switches to the function view of
				// LastFuncArea, from functions back to the department area. The label is then
				// re-read for the new mode.
				if (SelectStatus==DeptStatus)
				{
					SelectStatus=FuncStatus;
					MainActivity.DeptDisp.UpDateMobileFuncDisplay(LastFuncArea);
				}
				else
				{
					SelectStatus=DeptStatus;
					MainActivity.DeptDisp.UpdateMobileDeptArea(null);
				}
				SpecialChar Char = new SpecialChar();
		    	String HeadString = Char.GetSelectKeyName(SelectStatus);
		    	
				HeadArea.setText(HeadString);   
                LogCat.LogInfo("HeadArea.setOnClickListener " + SelectStatus);
                    // On the mobile keypad the pending entry is cleared on each toggle unless the
                    // configuration asks to keep the number keyboard.
                    if ((KeyPad.IsMobilKeyPad)&&(!GeneralSysPGM.getInstance().HoldNumKeyboard()))
                    {
                        MainActivity.KeyPad.ClearMobileKeypad();
                    }
			}
		});
		MainActivity.getMainLayout().addView(HeadArea, DisplayHeadLayout);
		// A freshly built header starts in department mode.
		SelectStatus=DeptStatus;
    }
    /**
     * Forces the function view for the given group and stores it in LastFuncArea, so later toggles
     * and UpdateMobileSelectKey return to this group. HeadArea must already exist.
     */
    public void CreateSignOffMobilScreen(String FuncArea)
    {
    	SelectStatus=FuncStatus;
    	SpecialChar Char = new SpecialChar();
    	String HeadString = Char.GetSelectKeyName(SelectStatus);
		HeadArea.setText(HeadString);   
        MainActivity.DeptDisp.UpDateMobileFuncDisplay(FuncArea); 
        LastFuncArea = FuncArea;
    }
    /**
     * Sets the mode and header label; the key area itself is redrawn only when DoUpdate is true,
     * otherwise only the label changes.
     */
    public void SetMobileSelectKey(int Mode, boolean DoUpdate)
    {
    	SelectStatus=Mode;
    	SpecialChar Char = new SpecialChar();
    	String HeadString = Char.GetSelectKeyName(SelectStatus);
		HeadArea.setText(HeadString);   
    	if (DoUpdate)
    	{
    		UpdateMobileSelectKey();
    	}
    	LogCat.LogInfo("SetMobileSelectKey " + SelectStatus);
    }
    /**
     * Redraws the key area for the stored mode: FuncStatus shows LastFuncArea, any other value
     * shows the department area.
     */
    public void UpdateMobileSelectKey()
    {
    	LogCat.LogInfo("UpdateMobileSelectKey " + SelectStatus);
    	if (SelectStatus==FuncStatus)
        {
        	MainActivity.DeptDisp.UpDateMobileFuncDisplay(LastFuncArea);
        }
        else
        {
        	MainActivity.DeptDisp.UpdateMobileDeptArea(null);
        }    	
    }
    /**
     * Builds the fixed function column for non-mobile layouts: a coloured header view, a scroll
     * view, and inside it a vertical LinearLayout (FunctionWindow) filled with the keys of the
     * Main group.
     */
    public void CreateFunctionArea()
    {
    	int FuncMain_Heigth = ScreenPos.FUNCMAIN_HEIGTH;
    	int FUNCSCROLL_HEIGTH = ScreenPos.FUNCSCROLL_HEIGTH;
    	
    	// With the extended number keyboard both heights shrink by KEYPAD_HEIGTH minus
    	// KEYPAD_ENTRYAREA plus 3. For example 400 and 100 give 303 pixels less, and 308 on old
    	// hardware, where another 5 are taken off.
    	if (GeneralSysPGM.getInstance().ExtendNumKeyboard())
    	{
    		FUNCSCROLL_HEIGTH -= (ScreenPos.KEYPAD_HEIGTH-ScreenPos.KEYPAD_ENTRYAREA+3);
    		FuncMain_Heigth -= (ScreenPos.KEYPAD_HEIGTH-ScreenPos.KEYPAD_ENTRYAREA+3);
    		if ((ModelSupport.getInstance().IsFECOldHardware()))
    		{
    			FUNCSCROLL_HEIGTH=FUNCSCROLL_HEIGTH-5;
    			FuncMain_Heigth=FuncMain_Heigth-5;
    		}
    	}
    	
    	// Layout 4 mirrors the column to the left of the display view, with swapped margins and
    	// the scrollbar on the left.
    	int ALIGN_KEY =  RelativeLayout.RIGHT_OF;
    	if (GeneralSysPGM.getInstance().Use_Layout_4())
    	{
    		ALIGN_KEY = RelativeLayout.LEFT_OF;
    	}
    	
        TextView FunctionMain = InfoView.GetColoredTextView(0xFF0000FF);
       	RelativeLayout.LayoutParams FunctionViewLayout=new RelativeLayout.LayoutParams(ScreenPos.FUNCMAIN_WIDTH, FuncMain_Heigth);
       	FunctionViewLayout.addRule(ALIGN_KEY ,ScreenID.GetScreenID(ScreenID.DisplayViewID));
       	FunctionViewLayout.addRule(RelativeLayout.BELOW,ScreenID.GetScreenID(ScreenID.InfoViewID));
       	if (GeneralSysPGM.getInstance().Use_Layout_4())
       	{
          	FunctionViewLayout.setMargins(5, 3, 0, 3);
       	}
       	else
       	{
       		FunctionViewLayout.setMargins(0, 3, 3, 3);
       	}
       	FunctionMain.setId(ScreenID.GetScreenID(ScreenID.FunctionViewID));
        
       	MainActivity.getMainLayout().addView(FunctionMain, FunctionViewLayout);

        MainScrollView ScrollArea = new MainScrollView(MainActivity.getMainContext(),false);
       	RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(ScreenPos.FUNCSCROLL_WIDTH, FUNCSCROLL_HEIGTH);
       	ScrollAreaLayout.addRule(ALIGN_KEY , ScreenID.GetScreenID(ScreenID.DisplayViewID));
       	ScrollAreaLayout.addRule(RelativeLayout.BELOW,ScreenID.GetScreenID(ScreenID.InfoViewID));
       	ScrollAreaLayout.setMargins(5, 5, 5, 5);

       	// The scroll view's ID is the department scroll ID plus 50000, so the two views never get
       	// the same ID.
       	ScrollArea.setId(ScreenID.GetScreenID(ScreenID.DeptScrollID)+50000);
	  	if (GeneralSysPGM.getInstance().Use_Layout_4())
          	{
		  		ScrollArea.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_LEFT);
		  		// This changes the static ScreenPos.FUNCKEY_WIDTH itself, so every key sized from
		  		// it afterwards, here and in CreateStartScreen, is 5 pixels wider, and each
		  		// further call adds 5 again.
		  		ScreenPos.FUNCKEY_WIDTH=ScreenPos.FUNCKEY_WIDTH+5;
          	}
        ScrollArea.setScrollbarFadingEnabled(false);
		MainActivity.getMainLayout().addView(ScrollArea, ScrollAreaLayout);

		FunctionWindow = new LinearLayout(MainActivity.getMainContext()); 
		FunctionWindow.setOrientation(LinearLayout.VERTICAL);
		FunctionWindow.removeCallbacks(null);
 		ScrollArea.addView(FunctionWindow, new ViewGroup.LayoutParams(ScreenPos.FUNCSCROLL_WIDTH,
               ViewGroup.LayoutParams.MATCH_PARENT));


 		/* Load Function Keys  */
        FunctionDB FuncDB=new FunctionDB(MainActivity.getMainContext());
        Iterator<FuncPGMData> ite;
		List<FuncPGMData> FunctionKeys	 =new ArrayList<FunctionDB.FuncPGMData>();
		// Loads the keys of the group named by the Main string resource;
		// RemoveNotAllowedClerkFunctions filters that list in place, so its return value is not
		// needed.
		FunctionKeys = FuncDB.GetFunctionByGroup(MainActivity.getMainContext().getString(R.string.Main));
        RemoveNotAllowedClerkFunctions(FunctionKeys);
			
        ite=FunctionKeys.iterator();

        FuncPGMData FuncData;
        // Key IDs run upward from Function_1_ID, one per key. onClick treats IDs below
        // ItemButtonID as function-column keys and finds them in FunctionWindow, so this range
        // must stay below ItemButtonID.
        int MaxKeys = ScreenID.GetScreenID(ScreenID.Function_1_ID);
        while(ite.hasNext()) 
        {
        	int FunkKeyHigth = ScreenPos.FUNCKEY_HEIGTH_NORMAL;
        	FuncData = new FuncPGMData();
        	FuncData = ite.next();
/*      Create Color Key */        	
      	    KeyButton FuncKey  = ButtonView.GetColoredButtom(0xFF87CEFA); 
            // MainKeyHigth 0 and 1 give a normal key, 2 one and a half, 3 double; any other value
            // keeps the normal height set above.
            switch (FuncData.MainKeyHigth)
            {
            	case 0:
            		FunkKeyHigth = ScreenPos.FUNCKEY_HEIGTH_NORMAL;
            		break;
            	case 1:
            		FunkKeyHigth = ScreenPos.FUNCKEY_HEIGTH_NORMAL;
            		break;
            	case 2:
            		FunkKeyHigth = ScreenPos.FUNCKEY_HEIGTH_ONEHALF;
            		break;
            	case 3:
            		FunkKeyHigth = ScreenPos.FUNCKEY_HEIGTH_DOUBLE;
            		break;
            }
            
            
            FuncKey.setText(FuncData.KeyName.trim());
            FuncKey.setTextSize(FuncData.KeySize);
            String BmpLink = FuncData.BMPLink.trim();
            // A colour of 0 means not set: the text keeps the button's default colour and the
            // background keeps the light blue key.
            if (FuncData.TextColor != 0)
            {
            	FuncKey.setTextColor(FuncData.TextColor);
            }
            // The background first tries a stored image registered for this colour; when no image
            // name or no image is found, a bitmap of the key's size is filled with the plain
            // colour.
            if (FuncData.BackColor != 0)
            {
    			ColorAdapter BGColor= new ColorAdapter(MainActivity.getMainContext());
    			String BackBitmap = BGColor.GetColorBMPbyColor(FuncData.BackColor);
    			if (BackBitmap != null)
    			{
    				BackGroundDB KeyImage = new BackGroundDB(MainActivity.getMainContext()) ;
    				Bitmap KeyBitmap = KeyImage.GetBitmapImage(BackBitmap);
    				if (KeyBitmap != null)
    				{
    					FuncKey.SetBackgroundBitmap(KeyBitmap, ScreenPos.FUNCKEY_WIDTH, FunkKeyHigth);
    				}
    				else
    				{
    					Bitmap FuncKeyBitmap = Bitmap.createBitmap(ScreenPos.FUNCKEY_WIDTH, FunkKeyHigth, Config.ARGB_8888);
    					FuncKeyBitmap.eraseColor(FuncData.BackColor);
    					FuncKey.SetBackgroundBitmap(FuncKeyBitmap, ScreenPos.FUNCKEY_WIDTH, FunkKeyHigth);
    				}
    			}
    			else
    			{
    				Bitmap FuncKeyBitmap = Bitmap.createBitmap(ScreenPos.FUNCKEY_WIDTH, FunkKeyHigth, Config.ARGB_8888);
    				FuncKeyBitmap.eraseColor(FuncData.BackColor);
    				FuncKey.SetBackgroundBitmap(FuncKeyBitmap, ScreenPos.FUNCKEY_WIDTH, FunkKeyHigth);
    			}
            }
            // A key logo from BMPLink is applied last, so when its image loads it replaces any
            // colour background set above.
            if (BmpLink.length()>0)
            {
    			KeyLogoDB KeyImage = new KeyLogoDB(MainActivity.getMainContext()) ;
    			Bitmap KeyBitmap = KeyImage.GetBitmapImage(FuncData.BMPLink);
    			if (KeyBitmap != null)
    			{
    				FuncKey.SetBackgroundBitmap(KeyBitmap, ScreenPos.FUNCKEY_WIDTH, FunkKeyHigth);
    			}
            }
            
            FuncKey.setId(MaxKeys);
            FuncKey.setGravity(Gravity.CENTER);
        	FuncKey.setOnClickListener(this);
        	// The record's data is stored on the button so that a click can be executed from the
        	// button alone, without another database read.
        	FuncKey.SetKeyString(FuncData.ItemText);
        	FuncKey.SetFunctionCode(FuncData.FunctionCode);
        	FuncKey.SetLinkString(FuncData.KeyLink);
        	FuncKey.SetPGMLinkString(FuncData.PGMLink);
        	FuncKey.SetFuncPGM(FuncData.ItemPGM);
        	FuncKey.SetAddFuncPGM(FuncData.AddFuncPGM);
        	FuncKey.SetPrice(FuncData.Price);
        	FuncKey.SetFuncRecordNo(FuncData.FunctionID.trim());
        	FuncKey.SetKeyTextColor(FuncData.TextColor);
        	FuncKey.SetKeyBackGround(FuncData.BackColor);
            FuncKey.setOnLongClickListener(this);
            FuncKey.SetKeyDBRecNo(FuncData.DBRecNo);
            FuncKey.removeCallbacks(null);
        	FunctionWindow.addView(FuncKey,new ViewGroup.LayoutParams(ScreenPos.FUNCKEY_WIDTH, FunkKeyHigth));
            MaxKeys++;
        }
    }
      
    /**
     * Restores the function column after a rebuild; a blank LastFuncArea falls back to the Main
     * group. On mobile only that fallback is stored, because the mobile view is drawn elsewhere.
     */
    public void ReCreateFunctionArea()
    {
    	if (LastFuncArea.trim().length()<=0)
    	{
    		LastFuncArea = MainActivity.getMainContext().getString(R.string.Main);
    	}
		if (MainActivity.IsMobile)
		{
			return;
		}
    	CreateStartScreen(LastFuncArea);
    }
    
    /**
     * Replaces the function column's keys with those of the given group and remembers the group in
     * LastFuncArea. On mobile it only stores the group for the header toggle to use. Otherwise
     * FunctionWindow must exist from CreateFunctionArea().
     */
    public void CreateStartScreen(String StartFunctionGroup)
    {
    	if (MainActivity.IsMobile)
		{
			LastFuncArea = StartFunctionGroup;
			return;
		}
    	FunctionDB FuncDB=new FunctionDB(MainActivity.getMainContext());
        Iterator<FuncPGMData> ite;
		List<FuncPGMData> FunctionKeys	 =new ArrayList<FunctionDB.FuncPGMData>();
		FunctionKeys = FuncDB.GetFunctionByGroup(StartFunctionGroup.trim());
        RemoveNotAllowedClerkFunctions(FunctionKeys);
			
        ite=FunctionKeys.iterator();
        FuncPGMData FuncData;
        int MaxKeys = ScreenID.GetScreenID(ScreenID.Function_1_ID);
        FunctionWindow.removeAllViews();
        // The untrimmed name is stored although the lookup above used the trimmed one.
        LastFuncArea = StartFunctionGroup;
        // In debug mode, with the key logger enabled in the configuration and a service or manager
        // clerk signed on, two extra keys head the column. They use the fixed IDs KeyLogger_ID and
        // KeyLoggerStart_ID, which onClick checks before its generic path.
        if ((DevDefine.IsInDebugMode)&&(GeneralSysPGM.getInstance().UseKeyLogger())&&(CurrentClerk.getInstance().IsClerkServiceOrManager())) // Keylogger ins Funktionsfeld 
        {
        	KeyButton FuncKey  = ButtonView.GetColoredButtom(0xFF87CEFA); 
        	FuncKey.setText("Execute KeyLogger");
        	FuncKey.setTextSize(18);
	        FuncKey.setId(ScreenID.GetScreenID(ScreenID.KeyLogger_ID));
	        FuncKey.setGravity(Gravity.CENTER);
	        FuncKey.setOnClickListener(this);
	    	FuncKey.SetKeyString("Execute KeyLogger");
	    	FuncKey.SetFunctionCode(FuncCode.FC_KEYLOGGER);
	    	FunctionWindow.addView(FuncKey,new ViewGroup.LayoutParams(ScreenPos.FUNCKEY_WIDTH, ScreenPos.FUNCKEY_HEIGTH_NORMAL));
	    	FuncKey  = ButtonView.GetColoredButtom(0xFF87CEFA); 
	    	FuncKey.setText("Start KeyLogger");
	    	FuncKey.setTextSize(18);
	        FuncKey.setId(ScreenID.GetScreenID(ScreenID.KeyLoggerStart_ID));
	        FuncKey.setGravity(Gravity.CENTER);
	        FuncKey.setOnClickListener(this);
	        FuncKey.SetKeyString("Start KeyLogger");
	        FuncKey.SetFunctionCode(FuncCode.FC_KEYLOGSTART);
	        // The start key is shown yellow while logging is active, through a stored image for
	        // that colour when one exists, otherwise as a plain background colour.
	        if (MainActivity.KeyLog.KeyLogIsActive())
	        {
	        	ColorAdapter BGColor= new ColorAdapter(MainActivity.getMainContext());
				String BackBitmap = BGColor.GetColorBMPbyColor(0xFFFFFF00);
    			if (BackBitmap != null)
    			{
    				BackGroundDB KeyImage = new BackGroundDB(MainActivity.getMainContext()) ;
    				Bitmap KeyBitmap = KeyImage.GetBitmapImage(BackBitmap);
    				if (KeyBitmap != null)
    				{
    					FuncKey.SetBackgroundBitmap(KeyBitmap, ScreenPos.FUNCKEY_WIDTH, ScreenPos.FUNCKEY_HEIGTH_NORMAL);
    				}
    				else
    				{
    			        FuncKey.setBackgroundColor(0xFFFFFF00);
    				}
    			}
    			else
    			{
    		        FuncKey.setBackgroundColor(0xFFFFFF00);
    			}
	        }
			FuncKey.removeCallbacks(null);
		    FunctionWindow.addView(FuncKey,new ViewGroup.LayoutParams(ScreenPos.FUNCKEY_WIDTH, ScreenPos.FUNCKEY_HEIGTH_NORMAL));
        }
        
        while(ite.hasNext()) 
        {
        	int FunkKeyHigth = ScreenPos.FUNCKEY_HEIGTH_NORMAL;
        	FuncData = new FuncPGMData();
        	FuncData = ite.next();
/*      Create Color Key */        	
      	    KeyButton FuncKey  = ButtonView.GetColoredButtom(0xFF87CEFA); 
            // Same height rule and key setup as in CreateFunctionArea(): MainKeyHigth 2 is one and
            // a half, 3 is double, everything else normal height.
            switch (FuncData.MainKeyHigth)
            {
            	case 0:
            		FunkKeyHigth = ScreenPos.FUNCKEY_HEIGTH_NORMAL;
            		break;
            	case 1:
            		FunkKeyHigth = ScreenPos.FUNCKEY_HEIGTH_NORMAL;
            		break;
            	case 2:
            		FunkKeyHigth = ScreenPos.FUNCKEY_HEIGTH_ONEHALF;
            		break;
            	case 3:
            		FunkKeyHigth = ScreenPos.FUNCKEY_HEIGTH_DOUBLE;
            		break;
            }
            
            
            FuncKey.setText(FuncData.KeyName.trim());
            FuncKey.setTextSize(FuncData.KeySize);
            String BmpLink = FuncData.BMPLink.trim();
            if (FuncData.TextColor != 0)
            {
            	FuncKey.setTextColor(FuncData.TextColor);
            }
            if (FuncData.BackColor != 0)
            {
    			ColorAdapter BGColor= new ColorAdapter(MainActivity.getMainContext());
    			String BackBitmap = BGColor.GetColorBMPbyColor(FuncData.BackColor);
    			if (BackBitmap != null)
    			{
    				BackGroundDB KeyImage = new BackGroundDB(MainActivity.getMainContext()) ;
    				Bitmap KeyBitmap = KeyImage.GetBitmapImage(BackBitmap);
    				if (KeyBitmap != null)
    				{
    					FuncKey.SetBackgroundBitmap(KeyBitmap, ScreenPos.FUNCKEY_WIDTH, FunkKeyHigth);
    				}
    				else
    				{
    					Bitmap FuncKeyBitmap = Bitmap.createBitmap(ScreenPos.FUNCKEY_WIDTH, FunkKeyHigth, Config.ARGB_8888);
    					FuncKeyBitmap.eraseColor(FuncData.BackColor);
    					FuncKey.SetBackgroundBitmap(FuncKeyBitmap, ScreenPos.FUNCKEY_WIDTH, FunkKeyHigth);
    				}
    			}
    			else
    			{
    				Bitmap FuncKeyBitmap = Bitmap.createBitmap(ScreenPos.FUNCKEY_WIDTH, FunkKeyHigth, Config.ARGB_8888);
    				FuncKeyBitmap.eraseColor(FuncData.BackColor);
    				FuncKey.SetBackgroundBitmap(FuncKeyBitmap, ScreenPos.FUNCKEY_WIDTH, FunkKeyHigth);
    			}
            }
            if (BmpLink.length()>0)
            {
    			KeyLogoDB KeyImage = new KeyLogoDB(MainActivity.getMainContext()) ;
    			Bitmap KeyBitmap = KeyImage.GetBitmapImage(FuncData.BMPLink);
    			if (KeyBitmap != null)
    			{
    				FuncKey.SetBackgroundBitmap(KeyBitmap, ScreenPos.FUNCKEY_WIDTH, FunkKeyHigth);
    			}
            }
            
            FuncKey.setId(MaxKeys);
            FuncKey.setGravity(Gravity.CENTER);
        	FuncKey.setOnClickListener(this);
        	FuncKey.SetKeyString(FuncData.ItemText);
        	FuncKey.SetFunctionCode(FuncData.FunctionCode);
        	FuncKey.SetLinkString(FuncData.KeyLink);
        	FuncKey.SetPGMLinkString(FuncData.PGMLink);
        	FuncKey.SetFuncPGM(FuncData.ItemPGM);
        	FuncKey.SetAddFuncPGM(FuncData.AddFuncPGM);
        	FuncKey.SetPrice(FuncData.Price);
        	FuncKey.SetFuncRecordNo(FuncData.FunctionID.trim());
        	FuncKey.SetKeyTextColor(FuncData.TextColor);
        	FuncKey.SetKeyBackGround(FuncData.BackColor);
            FuncKey.setOnLongClickListener(this);
            FuncKey.SetKeyDBRecNo(FuncData.DBRecNo);
            FuncKey.removeCallbacks(null);
        	FunctionWindow.addView(FuncKey,new ViewGroup.LayoutParams(ScreenPos.FUNCKEY_WIDTH, FunkKeyHigth));
            MaxKeys++;
        }
    	
    }

    /**
     * Filters the list in place and returns the same list object, so callers may ignore the return
     * value. Rules are checked per key in order: service clerks lose the four report keys, the
     * small mobile app loses network programs and reports, and a remaining key is kept only when
     * IsFunctionAllowed returns false for its code.
     */
    public List<FuncPGMData> RemoveNotAllowedClerkFunctions(List<FuncPGMData> FunctionKeys)
    {
    	Iterator<FuncPGMData> ite;
    	ClerkFuncPGM ClerkFunction = new ClerkFuncPGM();
    	List<FuncPGMData> FuncKeys	 =new ArrayList<FunctionDB.FuncPGMData>();
    	// The clerk function program is read from the signed-on clerk's two function fields on
    	// each call, so a clerk change takes effect on the next rebuild.
    	ClerkFunction.ReadPGM(ClerkKey.getClerkPGM().Function, ClerkKey.getClerkPGM().Function2);
        ite=FunctionKeys.iterator();
        FuncPGMData FuncData;
    	while(ite.hasNext()) 
    	{
    		FuncData = ite.next();
    		// Removes that keys, which are not applicable to Clerk
    		if (CurrentClerk.getInstance().IsClerkService()) 
    		{
    			if ((FuncData.FunctionCode == FuncCode.FC_REPORT)||(FuncData.FunctionCode == FuncCode.FC_BATCHREPORT)
    			  ||(FuncData.FunctionCode == FuncCode.FC_NET_REPORT)||(FuncData.FunctionCode == FuncCode.FC_NET_BATCHREPORT))
    			{
    				continue;
    			}
    		}
    		if (MainActivity.IsSmallMobileApp)
    		{
    			switch (FuncData.FunctionCode)
    			{
     				case FuncCode.FC_NETWORK_PGM:
     				case FuncCode.FC_NETBATCH_PGM:
     				case FuncCode.FC_REPORT:
     				case FuncCode.FC_BATCHREPORT:
     				case FuncCode.FC_NET_REPORT:
     				case FuncCode.FC_NET_BATCHREPORT:
    					continue;
    			}
    		}
        	if (!ClerkFunction.IsFunctionAllowed(FuncData.FunctionCode))
        	{
        		FuncKeys.add(FuncData);
        	}
    	}
    	// Clearing and refilling, rather than returning the new list, keeps every caller's
    	// reference valid.
    	FunctionKeys.clear();
    	FunctionKeys.addAll(FuncKeys);
    	
    	return FunctionKeys;
    }
    
    /**
     * Shows the function keys of a group in the item window
     */
    public void CreateFunctionArea(String LinkString, String KeyString, String RndCode)
    {
        // Draws the keys of the group LinkString as a grid in the item window. Their IDs start at
        // ItemButtonID, so onClick looks them up in the item window.
        int ButtonID = ScreenID.GetScreenID(ScreenID.ItemButtonID);
        ColoredButton ButtonView =new ColoredButton(MainActivity.getMainInflator());
        OpenCheckKey.IsChkWindowOpen = false;
	    MainActivity.KeyPad.ClearMobileKeypad();
        // Leaving program or X/Z mode switches to register mode 11, to 14 for a manager, or to 13
        // for a training clerk. The training check comes last, so it wins when both apply.
        if ((RegMode.GetCurrentSubMode() == RegMode.PGM_MODE) || (RegMode.GetCurrentSubMode() == RegMode.XZ_MODE))
        {
			  int CurMode = 11;
			  if (CurrentClerk.getInstance().IsClerkManager())
			  {
				  CurMode=14;				//Mode ist hinterher ScanManger
			  }
			  if (CurrentClerk.getInstance().IsClerkTraining())
			  {
				  CurMode=13;				//Mode ist hinterher Training
			  }
			  RegMode.SetCurrentMode(CurMode);
			  MainActivity.InfoDisp.UpdateMode();
        }

        FunctionDB FuncDB = new FunctionDB();
		List<FuncPGMData> FunctionKeys	 =new ArrayList<FuncPGMData>();

		FunctionKeys = FuncDB.GetFunctionByGroup(LinkString);
        RemoveNotAllowedClerkFunctions(FunctionKeys);
        Iterator<FuncPGMData> ite;
        ite=FunctionKeys.iterator();
        FuncPGMData FuncData;
        MainActivity.ItemDisp.ItemWindow.removeAllViews();
        ItemDisplay.LastDept="";
        // An empty group leaves the item window cleared and draws nothing.
        int MaxFunction = FunctionKeys.size();
		if (MaxFunction == 0)
		{
			return;
		}
		// Grid geometry (keys per row, key width and height) comes from the stored keyboard for
		// KeyString and RndCode, adjusted to the key count by GetKeySize.
		FunctionDB.FuncKeyboard Keyboard = new FunctionDB().GetFuncKeyboard(KeyString, RndCode);

		Keyboard = GetKeySize(Keyboard, MaxFunction);
		int CurFuncCt=0;
		while(ite.hasNext()) 
		{
			// Rows are the key count divided by keys per row, rounded up. For example 7 keys at 3
			// per row give 2 full rows plus 1 row holding a single key. The nested loops use up
			// the iterator, so the outer while runs once.
			int LineX = MaxFunction / Keyboard.MaxKeyWidth;
			if ((MaxFunction % Keyboard.MaxKeyWidth)>0)
				LineX++;
			for (int FuncCt=0;FuncCt < LineX;FuncCt++)
			{
                LinearLayout ItemKeyWindow = new LinearLayout(MainActivity.getMainContext());
                ItemKeyWindow.setOrientation(LinearLayout.HORIZONTAL);
				MainActivity.ItemDisp.ItemWindow.addView(ItemKeyWindow,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Keyboard.Heigth));
				for (int n=0;n<Keyboard.MaxKeyWidth;n++)
				{
					FuncData = new FuncPGMData();
					// Guards the last, partly filled row: once all keys are placed, the remaining
					// slots stay empty instead of calling next() past the end.
					if (MaxFunction > CurFuncCt)
					{
						CurFuncCt++;
						FuncData = ite.next();
						KeyButton ItemKey  = ButtonView.GetColoredButtom(0xFFBFEFFF); 
	                    
						ItemKey.setId(ButtonID);
	                    ButtonID++;
						ItemKey.setText(FuncData.KeyName.trim());
						ItemKey.setTextSize(FuncData.KeySize);
					    // On mobile the label may shrink to fit, down to size 6, when auto text
					    // size is configured.
					    if (MainActivity.IsMobile)
					    {
				    		ItemKey.IsAutoResize=GeneralSysPGM.getInstance().IsAutoKeyTextSize();
				    		ItemKey.setMinTextSize(6);
					    	ItemKey.resizeText();
					    }
						String BmpLink = FuncData.BMPLink.trim();
						if (BmpLink.length()>0)
						{
							KeyLogoDB KeyImage = new KeyLogoDB(MainActivity.getMainContext()) ;
							Bitmap KeyBitmap = KeyImage.GetBitmapImage(FuncData.BMPLink);
							if (KeyBitmap != null)
							{
								ItemKey.SetBackgroundBitmap(KeyBitmap, Keyboard.Width, Keyboard.Heigth);
							}
						}
			            if (FuncData.TextColor != 0)
			            {
			            	ItemKey.setTextColor(FuncData.TextColor);
			            }
			            // Here the colour fill comes after the logo, so a key with a back colour
			            // shows the colour even when it also has a logo, unlike the function
			            // column.
			            if (FuncData.BackColor != 0)
			            {
						
							Bitmap FuncKeyBitmap = Bitmap.createBitmap(Keyboard.Width, Keyboard.Heigth, Config.ARGB_8888);
							FuncKeyBitmap.eraseColor(FuncData.BackColor);
							ItemKey.SetBackgroundBitmap(FuncKeyBitmap, Keyboard.Width, Keyboard.Heigth);
							
			            }
	                    ItemKey.SetKeyString(FuncData.ItemText);
	                    ItemKey.setGravity(Gravity.CENTER);
	                    ItemKey.setOnClickListener(this);
	                    ItemKey.SetFunctionCode(FuncData.FunctionCode);
	                    ItemKey.SetFuncRecordNo(FuncData.FunctionID);
	                    ItemKey.SetFuncPGM(FuncData.ItemPGM);
	                    ItemKey.SetAddFuncPGM(FuncData.AddFuncPGM);
	                    ItemKey.SetLinkString(FuncData.KeyLink);
	                    ItemKey.SetPGMLinkString(FuncData.PGMLink);
	                    ItemKey.SetPrice(FuncData.Price);
	                    ItemKey.SetKeyTextColor(FuncData.TextColor);
	                    ItemKey.SetKeyBackGround(FuncData.BackColor);
	                    ItemKey.removeCallbacks(null);
	                    ItemKey.setOnLongClickListener(this);
	                    ItemKey.SetKeyDBRecNo(FuncData.DBRecNo);
	                    ItemKeyWindow.addView(ItemKey,new ViewGroup.LayoutParams(Keyboard.Width, ViewGroup.LayoutParams.MATCH_PARENT));
					}		
				}
			}
       }

    }

    
    /**
     * Draws a list of selection keys into the item window and caches the built grid in a
     * CurItemWindow slot keyed by KeyName. It returns ERR_WRONGKEY when no key is left after
     * filtering, otherwise ERR_NOCLRENTRY. Its IDs start at ItemButtonID plus 1000.
     */
    public int CreateSelectionArea(List<FuncPGMData> FuncKeys, String KeyID, String KeyName ,int TextColor, int BackColor)
    {
        int ButtonID = ScreenID.GetScreenID(ScreenID.ItemButtonID)+1000;
        ColoredButton ButtonView =new ColoredButton(MainActivity.getMainInflator());
	    RemoveNotAllowedClerkFunctions(FuncKeys);
	    RemoveClosedItems(FuncKeys);
		Iterator<FuncPGMData> ite;
        ite=FuncKeys.iterator();
        FuncPGMData FuncData;
        MainActivity.ItemDisp.ItemWindow.removeAllViews();
        ItemDisplay.LastDept="";
        // LastDept is cleared and the selection's name is recorded as the current display string.
        ItemDisplay.LastDepString = KeyName;
        int MaxFunction = FuncKeys.size();
		if (MaxFunction == 0)
		{
		  	return ErrorNo.ERR_WRONGKEY;
		}
		
		FunctionDB.FuncKeyboard Keyboard = new FunctionDB().GetFuncKeyboard(KeyID,140);

		Keyboard = GetKeySize(Keyboard, MaxFunction);
		
		int CurFuncCt=0;
		int WinID = 0;
		boolean IsNewWin  =false;
		if (DeptDisplay.MaxDeptSize==0)
		{
			MainActivity.ItemDisp.CreateNewItemWindow(true);
		}
		// Reuse the cached window of this selection or take the first free one
		for (int WinCount=0;WinCount<DeptDisplay.MaxDeptSize;WinCount++)
		{
			if (KeyID.trim().isEmpty())
			{
				break;
			}
			if (MainActivity.ItemDisp.CurItemWindow[WinCount].DeptIDString.trim().isEmpty())
			{
				MainActivity.ItemDisp.ItemWindow.removeAllViews();
				IsNewWin = true;
				MainActivity.ItemDisp.CurItemWindow[WinCount].DeptIDString = KeyName.trim();
				break;
			}
			if (KeyName.trim().equals(MainActivity.ItemDisp.CurItemWindow[WinCount].DeptIDString.trim()))
			{				
				MainActivity.ItemDisp.ItemWindow.removeAllViews();
				int WinItemAreaWidth = ScreenPos.SCROLLITEM_WIDTH;
				if (GeneralSysPGM.getInstance().Use_Layout_1())
  				{
					WinItemAreaWidth = ScreenPos.KEYITEM_WIDTH_6*5; 
				}
				// Layout 1 sizes the area as five key widths of KEYITEM_WIDTH_6 instead of the
				// normal scroll width.
				MainActivity.ItemDisp.ItemWindow.addView(MainActivity.ItemDisp.CurItemWindow[WinCount].ItemWindow,new ViewGroup.LayoutParams(WinItemAreaWidth, ViewGroup.LayoutParams.MATCH_PARENT));
				OpenCheckKey.IsChkWindowOpen = false;
				// The cached keys may show an old stock count, so stock is refreshed on them,
				// starting from this selection's first button ID.
				MainActivity.UpdateStockOnKey(MainActivity.ItemDisp.CurItemWindow[WinCount].ItemWindow, ButtonID);
				return ErrorNo.ERR_NOCLRENTRY;
			}
			// WinID counts the slots passed, so when the loop stops at an empty slot it is that
			// slot's index.
			WinID++;
		}
		
		while(ite.hasNext()) 
		{
			int LineX = MaxFunction / Keyboard.MaxKeyWidth;
			if ((MaxFunction % Keyboard.MaxKeyWidth)>0)
				LineX++;
			for (int FuncCt=0;FuncCt < LineX;FuncCt++)
			{
                // ItemKeyWindow is a field, so after the method returns it still refers to the
                // last row that was built.
                ItemKeyWindow = new LinearLayout(MainActivity.getMainContext());
                ItemKeyWindow.setOrientation(LinearLayout.HORIZONTAL);
                if (IsNewWin)
                {
                	MainActivity.ItemDisp.CurItemWindow[WinID].ItemWindow.addView(ItemKeyWindow,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Keyboard.Heigth));
                }
                else
                {
                	MainActivity.ItemDisp.ItemWindow.addView(ItemKeyWindow,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Keyboard.Heigth));
                }
				for (int n=0;n<Keyboard.MaxKeyWidth;n++)
				{
					FuncData = new FuncPGMData();
					if (MaxFunction > CurFuncCt)
					{
						CurFuncCt++;
						FuncData = ite.next(); 
						KeyButton ItemKey  = ButtonView.GetColoredButtom(0xFFBFEFFF); 
		                    
						ItemKey.setId(ButtonID);
	                    ButtonID++;
						ItemKey.setText(FuncData.KeyName.trim());
						ItemKey.setTextSize(FuncData.KeySize);
					    if (MainActivity.IsMobile)
					    {
				    		ItemKey.IsAutoResize=GeneralSysPGM.getInstance().IsAutoKeyTextSize();
				    		ItemKey.setMinTextSize(6);
					    	ItemKey.resizeText();
					    }
						String BmpLink = FuncData.BMPLink.trim();
						if (BmpLink.length()>0)
						{
							KeyLogoDB KeyImage = new KeyLogoDB(MainActivity.getMainContext()) ;
							Bitmap KeyBitmap = KeyImage.GetBitmapImage(FuncData.BMPLink);
							if (KeyBitmap != null)
							{
								ItemKey.SetBackgroundBitmap(KeyBitmap, Keyboard.Width, Keyboard.Heigth);
							}
						}
	                    ItemKey.SetKeyString(FuncData.ItemText);
	                    ItemKey.setGravity(Gravity.CENTER);
	                    ItemKey.setOnClickListener(this);
	                    ItemKey.SetFunctionCode(FuncData.FunctionCode);
	                    ItemKey.SetFuncRecordNo(FuncData.FunctionID);
	                    ItemKey.SetFuncPGM(FuncData.ItemPGM);
	                    ItemKey.SetAddFuncPGM(FuncData.AddFuncPGM);
	                    ItemKey.SetLinkString(FuncData.KeyLink);
	                    ItemKey.SetPGMLinkString(FuncData.PGMLink);
	                    ItemKey.SetPrice(FuncData.Price);
                        ItemKey.setOnLongClickListener(this);
                        ItemKey.SetKeyDBRecNo(FuncData.DBRecNo);
			            // Colour order for both text and background: the key's own colour, else
			            // the colour passed in by the caller, else the button's default light
			            // blue.
			            if (FuncData.TextColor == 0)
			            {
			            	if (TextColor != 0)
			            	{
			            		ItemKey.SetKeyTextColor(TextColor);
			            		ItemKey.setTextColor(TextColor);
			            	}
			            }
			            else
			            {
			            	ItemKey.SetKeyTextColor(FuncData.TextColor);
			            	ItemKey.setTextColor(FuncData.TextColor);
			            }
			            if (FuncData.BackColor == 0)
			            {
			            	if (BackColor != 0)
			            	{
			            		ItemKey.SetKeyBackGround(BackColor);
			            		Bitmap FuncKeyBitmap = Bitmap.createBitmap(Keyboard.Width, Keyboard.Heigth, Config.ARGB_8888);
								FuncKeyBitmap.eraseColor(BackColor);
								ItemKey.SetBackgroundBitmap(FuncKeyBitmap, Keyboard.Width, Keyboard.Heigth);
			            	}
			            }
			            else
			            {
			            	Bitmap FuncKeyBitmap = Bitmap.createBitmap(Keyboard.Width, Keyboard.Heigth, Config.ARGB_8888);
							FuncKeyBitmap.eraseColor(FuncData.BackColor);
							ItemKey.SetBackgroundBitmap(FuncKeyBitmap, Keyboard.Width, Keyboard.Heigth);
			            }
	                    ItemKey.removeCallbacks(null);
	                    // Item keys may show a stock count. When the price key level is 0 and a
	                    // price shift level is set, the item is looked up at the shift level
	                    // first. For example, key level 0 and shift 2 try level 2, and if that
	                    // finds no record (DBRecNo 0 or less) level 0 is used.
	                    if (FuncData.FunctionCode == FuncCode.FC_ITEM)
	                    {
	                    	int PriceLvl =  PriceSftKey.getInstance().GetPriceKeyLevel();
	                    	int PrcSftLvl = 0;
	                    	if ((PriceSftKey.getInstance().GetPriceKeyLevel() == 0)&&(PriceSftKey.getInstance().GetPriceSftLevel() > 0))
	                    	{
	                    		PrcSftLvl =  PriceSftKey.getInstance().GetPriceSftLevel();
	                    	}
	                    	ItemPGMData ItemData = new ItemPGMData();
	                    	if (PrcSftLvl > 0)
	                    	{
	                    		ItemData = new ItemDB().GetItemByRandomCode(FuncData.FunctionID, PrcSftLvl);
	                    	}
		                    if (ItemData.DBRecNo<=0)
		                    {
		                        ItemData = new ItemDB().GetItemByRandomCode(FuncData.FunctionID, PriceLvl);
		                    }
	                    	
	    					// Stock is shown only for items with a non-zero minimum stock whose
	    					// program enables inline stock control, and only when a stock record
	    					// exists for the key's record number.
	    					if (!ItemData.MinStock.IsZero())
	    					{
	    						ItemDataPGM ItemPGM = new ItemDataPGM();
	    						ItemPGM.ReadPGM(ItemData.ItemPGM);
	    						if (ItemPGM.IsInlineStockControl())
	    						{
	    							ItemStockDB.StockData ItemStock = new ItemStockDB.StockData();
	    							ItemStock.Copy(StockControl.getInstance().GetCurrentStock(ItemKey.GetFuncRecordNo()));
	    							if (ItemStock.DBRecNo > 0)
	    							{
	    								ItemKey.SetCurrentStock(ItemStock.Quantity.GetInt());
	    							}
	    							LogCat.LogDebug("ItemKey SetStock");
	    						}
	    					}
	                    }
		                ItemKeyWindow.addView(ItemKey,new ViewGroup.LayoutParams(Keyboard.Width, ViewGroup.LayoutParams.MATCH_PARENT));
					}		
				}
			}
       }
		// A newly claimed slot's window is attached only after all its rows are filled.
		if (IsNewWin)
        {
			int WinItemAreaWidth = ScreenPos.SCROLLITEM_WIDTH;
			if (GeneralSysPGM.getInstance().Use_Layout_1())
  			{
				WinItemAreaWidth = ScreenPos.KEYITEM_WIDTH_6*5; 
			}
        	MainActivity.ItemDisp.ItemWindow.addView(MainActivity.ItemDisp.CurItemWindow[WinID].ItemWindow,new ViewGroup.LayoutParams(WinItemAreaWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        }
		OpenCheckKey.IsChkWindowOpen = false;
	  	return ErrorNo.ERR_NOCLRENTRY;
    }

    /**
     * Runs the clicked key through KeyClick unless a modal state is active: clerk assignment, the
     * time attendance window, a void or time reason list, pre-order entry, a pending error
     * response, or customer number selection. In those cases the click is dropped.
     */
    @Override
    public void onClick(View v)
    {
    	if (ClerkAssignmet.IsDuringAssignment)
    	{
    		return;
    	}
    	if (TimeAttendanceDisplay.IsWinShown)
    	{
    		return;
    	}
    	if ((FileListDisplay.VoidReasonListDisp)||(PreOrderEntry.IsPreOrderDisplay)||(FileListDisplay.TimeReasonListDisp))
    	{
    		return;
    	}
    	if (MainActivity.ErrorGuide.IsResponceError)
    	{
    		return;
    	}
    	if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.CUSTNOSELECTTBL)
    	{
    		return;
    	}
    	KeyClick PressedKey = new KeyClick();
    	// IDs at or above ItemButtonID belong to item-window keys (function grids and selections),
    	// all lower IDs to the function column. The key logger records the two kinds with
    	// different codes.
    	if (v.getId() >= ScreenID.GetScreenID(ScreenID.ItemButtonID))
        {
        	KeyButton ClickedKey =  (KeyButton)MainActivity.ItemDisp.ItemWindow.findViewById(v.getId());
        	PressedKey.ManualClick(ClickedKey);
        	MainActivity.KeyLog.StoreKeyDtl(ClickedKey, 8);
        }
        else 
        {
	    	if (v.getId() == ScreenID.GetScreenID(ScreenID.KeyLogger_ID)) // Keylogger ins Funktionsfeld 
	        {
	    		MainActivity.KeyLog.DisplayKeyLogger();
	    		return;
	        }
	    	
	    	// Toggles key logging. Stopping clears the yellow background, and starting sets it
	    	// only when a stored image for yellow exists, with no plain-colour fallback here.
	    	if (v.getId() == ScreenID.GetScreenID(ScreenID.KeyLoggerStart_ID)) // Keylogger ins Funktionsfeld 
	        {
	    		KeyButton FuncKey =  (KeyButton)FunctionWindow.findViewById(v.getId());
	    		if (MainActivity.KeyLog.KeyLogIsActive())
	    		{
	    			MainActivity.KeyLog.StopKeyLogging();
	    			FuncKey.ClearBackgroundBitmap();
	    		}
	    		else
	    		{
	    			MainActivity.KeyLog.StartKeyLogging();
	    			ColorAdapter BGColor= new ColorAdapter(MainActivity.getMainContext());
					String BackBitmap = BGColor.GetColorBMPbyColor(0xFFFFFF00);
	    			if (BackBitmap != null)
	    			{
	    				BackGroundDB KeyImage = new BackGroundDB(MainActivity.getMainContext()) ;
	    				Bitmap KeyBitmap = KeyImage.GetBitmapImage(BackBitmap);
	    				if (KeyBitmap != null)
	    				{
	    					FuncKey.SetBackgroundBitmap(KeyBitmap, ScreenPos.FUNCKEY_WIDTH, ScreenPos.FUNCKEY_HEIGTH_NORMAL);
	    				}
	    			}
	    		}
	    		return;
	        }
	    	// The key is fetched by ID instead of casting v, because ExecuteKeyByViewID passes a
	    	// plain View that carries only the ID.
	    	PressedKey.ManualClick((KeyButton)FunctionWindow.findViewById(v.getId()));
	    	MainActivity.KeyLog.StoreKeyDtl((KeyButton)FunctionWindow.findViewById(v.getId()), 5);
        }
    }
    
	/**
	 * A path that runs the key as a click returns true, so no second click follows on release.
	 * Every other path returns false, so Android treats the long press as not consumed.
	 */
	@Override
	public boolean onLongClick(View v)
	{
		// With clerk assignment enabled, a function-column key is not handled further while a
		// clerk is signed on, or when ClerkCanAssign accepts the key. Item-window keys skip this
		// block.
		if (GeneralSysPGM.getInstance().UseClerkAssignment())
		{
			KeyButton ClickedKey = null;
			if  (v.getId() >= ScreenID.GetScreenID(ScreenID.ItemButtonID))
			{
			}
			else
			{
				ClickedKey =  (KeyButton)FunctionWindow.findViewById(v.getId());
			}
			if (ClickedKey != null)
			{
				if (ClerkKey.getClerkPGM().IsSignedOn)
				{
					return false;
				}
				if (new ClerkAssignmet().ClerkCanAssign(ClickedKey))
				{
					return false;
				}
			}
		}
		if (v.getId() >= ScreenID.GetScreenID(ScreenID.ItemButtonID))
	    {
		}
		else
		{	
			// This ClerkCanAssign check runs for function-column keys whatever the configuration
			// says.
			if (new ClerkAssignmet().ClerkCanAssign((KeyButton)FunctionWindow.findViewById(v.getId())))
			{
				return false;
			}
		}
		// Everything below applies only at the start of a registration (REGSTART); during a sale a
		// long press does nothing here.
		if (RegMode.GetRegStatus() != RegMode.REGSTART)
		{
			return false;
		}
		
    	if (v.getId() == ScreenID.GetScreenID(ScreenID.KeyLogger_ID)) // Keylogger ins Funktionsfeld 
        {
    		return false;
        }
    	if (v.getId() == ScreenID.GetScreenID(ScreenID.KeyLoggerStart_ID)) // Keylogger ins Funktionsfeld 
        {
    		return false;
        }

		// Clerks allowed to change the floor plan get the key setup screen for this key, opened
		// directly with its function code and database record number, unless its function code is
		// one that IsNoFreeFuncKey reports. The long press is then reported as not consumed.
		if ((CurrentClerk.getInstance().IsClerkServiceOrCashier()) && (CurrentClerk.getInstance().IsAllowedToChangeFloorPlan()))
		{
			KeyButton ClickedKey;
	    	if (v.getId() >= ScreenID.GetScreenID(ScreenID.ItemButtonID))
	    	{
	    		ClickedKey = (KeyButton)MainActivity.ItemDisp.ItemWindow.findViewById(v.getId());
	    	}
	    	else
	    	{
	    		// Link Screen to Function Key
	    		ClickedKey =  (KeyButton)FunctionWindow.findViewById(v.getId());
	       	}
	    	if (!FuncCode.getInstance().IsNoFreeFuncKey(ClickedKey.GetFunctionCode()))
	    	{
	    		Intent intent = new Intent(MainActivity.getMainContext(), FuncKeySet.class);
		    	intent.putExtra("FuncKey", ClickedKey.GetFunctionCode());
		    	intent.putExtra("DBRecNo", ClickedKey.GetKeyDBRecNo());
		    	intent.putExtra("Direct", true);
		    	MainActivity.GetActivity().startActivity(intent);
	    	}
		}
		else
		{
			KeyButton ClickedKey;
	    	if (v.getId() >= ScreenID.GetScreenID(ScreenID.ItemButtonID))
	    	{
	    		ClickedKey = (KeyButton)MainActivity.ItemDisp.ItemWindow.findViewById(v.getId());
	    	}
	    	else
	        {
	    		ClickedKey =  (KeyButton)FunctionWindow.findViewById(v.getId());
	    	}
	    	// Other clerks get a normal click. A time attendance key is clicked only when the
	    	// clerk has no time attendance record for it; otherwise nothing runs and false is
	    	// returned.
	    	if (ClickedKey.GetFunctionCode()==FuncCode.FC_TIMEATTEND)
	    	{
	    		if (!new TimeAttendKey().ClerkHasTimeAttendance(ClickedKey))
	    		{
	                onClick(v);// Execute as usual
	                return true;
	    		}
	    	}
	    	else
	    	{
	    		onClick(v);// Execute as usual
	    		return true;
	    	}
			return false;
		}
		return false;
	}

    
    /**
     * Refreshes the stock counts shown on the keys in the item window, starting from the
     * ItemButtonID range.
     */
    public void UpdateStockKey()
    {
		MainActivity.UpdateStockOnKey(MainActivity.ItemDisp.ItemWindow, ScreenID.GetScreenID(ScreenID.ItemButtonID));
    }
    
    public void UpdateStockKey(ItemStockDB.StockData ItemStock)
    {
		MainActivity.UpdateStockOnKey(MainActivity.ItemDisp.ItemWindow, ScreenID.GetScreenID(ScreenID.ItemButtonID));
    }

	/**
	 * Refreshes the clerk key in the function column. Layout 3 also refreshes the left and right
	 * columns of SimpleFuncDisplay, whose IDs are offset by 5000 and 10000 from Function_1_ID.
	 */
	public void UpdateClerkKey(FuncPGMData ClerkKey)
	{
		MainActivity.UpdateClerkKey(FunctionWindow, ScreenID.GetScreenID(ScreenID.Function_1_ID), ClerkKey);
		if (GeneralSysPGM.getInstance().Use_Layout_3()) // SimpleFuncDisplay
		{
			MainActivity.UpdateClerkKey(SimpleFuncDisplay.FunctionLeftWindow, ScreenID.GetScreenID(ScreenID.Function_1_ID)+5000, ClerkKey);
			MainActivity.UpdateClerkKey(SimpleFuncDisplay.FunctionRigthWindow, ScreenID.GetScreenID(ScreenID.Function_1_ID)+10000, ClerkKey);
		}
	}
	
  
public void CreateFunctionKeyPadRightArea(){}

public void CreateFunctionKeyPadLeftArea(){}

/**
 * Null until CreateFunctionArea() creates it; CreateStartScreen, onClick, onLongClick and
 * UpdateClerkKey all use it.
 */
protected LinearLayout FunctionWindow;					//  Function Key Area
/**
 * Created when FuncDisplay is constructed, so MainActivity's inflater must already exist at that
 * point.
 */
protected ColoredTextView InfoView = new ColoredTextView(MainActivity.getMainInflator());
protected ColoredButton ButtonView = new ColoredButton(MainActivity.getMainInflator());

protected LinearLayout ItemKeyWindow =null;

/**
 * Removes item keys whose item program marks the item as closed; keys of any other function code
 * are always kept. Like RemoveNotAllowedClerkFunctions it refills the caller's list in place.
 */
private List<FuncPGMData> RemoveClosedItems(List<FuncPGMData> FuncKeys)
{
	List<FuncPGMData> NewFuncKeys = new ArrayList<FunctionDB.FuncPGMData>();
	for (FuncPGMData itemKey : FuncKeys)
	{
		if (itemKey.FunctionCode == FuncCode.FC_ITEM)
		{
			ItemDataPGM ItemPGM = new ItemDataPGM();
			ItemPGM.ReadPGM(itemKey.ItemPGM);
			if (ItemPGM.IsClosedItem())
			{
				continue;
			}
		}
		NewFuncKeys.add(itemKey);
	}
	FuncKeys.clear();
	FuncKeys.addAll(NewFuncKeys);
	return FuncKeys;
}


  // Executes a key click for the view ID passed in msg.what
  private static class ExecuteKeyByViewID extends Handler
  {
	  public ExecuteKeyByViewID(Looper looper) 
	  {
	        super(looper);
	  }
	  @Override
	  public void handleMessage(Message msg) 
	  {
		  // onClick reads only the ID, so a plain View with msg.what as its ID is enough.
		  // MainActivity.FuncDisp must be set before any message arrives.
		  View KeyView = new View(MainActivity.getMainContext());
		  KeyView.setId(msg.what);
		  MainActivity.FuncDisp.onClick(KeyView);
	  }
	}

}
