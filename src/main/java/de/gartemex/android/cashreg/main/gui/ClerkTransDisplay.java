/*
 * Builds a popup panel over the main activity layout and fills it with a grid of keys for choosing
 * a clerk or a clerk's open checks. Each window method first calls CreateClerkTransDisp to rebuild
 * the frame (header, escape key, optional OK key, scroll area) and then fills ItemWindow with
 * keys. Those keys get consecutive ids starting at the item button screen id, and ButtonID ends
 * one past the last one. GetAllChecks and GetSelectedChecks later look the keys up by those ids,
 * so they must run after a fill and before ClearClerkTransWindow. onClick sends escape and OK to
 * the register logic, toggles a selection mark on single check keys and forwards all other keys as
 * manual clicks.
 */
package de.gartemex.android.cashreg.main.gui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.gartemex.android.cashreg.NetCheckTrack.NetCheckTrack;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.system.BackGroundDB;
import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.SortIndex;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredButton;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.MainScrollView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.ClerkDataPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.main.reg.table.RegTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ClerkTransDisplay implements View.OnClickListener
{
   
/**
 * Shared instance handed out by getInstance; it is created on the first call and reused
 * afterwards.
 */
private static ClerkTransDisplay CurTransDisplay = null;	

private Context 	          MyContext;
private RelativeLayout        ActivityLayout;
private RelativeLayout        MainLayout;
private TextView 	              HeadArea;	
private LinearLayout          ItemWindow;
/**
 * True only while MainLayout is attached to ActivityLayout, so the panel is removed once before a
 * rebuild and ClearClerkTransWindow does nothing when no panel is shown.
 */
private boolean IsCTDisplay  = false;
/**
 * Next id to hand to an item key; after a fill it is one past the last key's id and serves as the
 * exclusive upper bound for reading keys back.
 */
private int ButtonID;

  /**
   * Captures the current context and layout; CreateClerkTransDisp fetches both again on every
   * build, so a changed main activity is picked up.
   */
  public ClerkTransDisplay()
    {  
    MyContext = MainActivity.getMainContext();
    ActivityLayout = MainActivity.getMainLayout();
    }

public static synchronized ClerkTransDisplay getInstance()
    {
    	if   ( CurTransDisplay  == null)
    		   	CurTransDisplay = new ClerkTransDisplay();
       	return CurTransDisplay;
    }

/**
 * Shows every clerk except training, service and cashier clerks, under the "from" header, with no
 * OK key; always returns 0.
 */
public int CreateManagerSelectionWindow()
    {
    CreateClerkTransDisp(false);
	HeadArea.setText(SysMsg.GetPGMText(SysMsg.PGM_CLERKTRS_FROM));
    
	List<ClerkDB.ClerkPGMData> AllClerks = (new ClerkDB()).GetAllClerks();
	// remove training, service and cashier clerks one at a time until none is left
	boolean   HasTrainClerk = true;   
	// Each removal ends the scan and the outer loop starts again with a fresh iterator, so no
	// iterator is used after the list changes. For [A training, B, C cashier], pass one removes A,
	// pass two removes C at index 1, and pass three finds nothing and ends the loop.
	while (HasTrainClerk)
	  {
		  HasTrainClerk = false;
		  ListIterator<ClerkDB.ClerkPGMData> TrainIte = AllClerks.listIterator();
		  while (TrainIte.hasNext())
		  {
		      HasTrainClerk = false;
		      int pos = TrainIte.nextIndex();
		  ClerkDB.ClerkPGMData ClerkData = TrainIte.next();
		  ClerkDataPGM ClerkPGM = new ClerkDataPGM();
		  ClerkPGM.ReadPGM(ClerkData.ClerkPGM);
		  if (ClerkPGM.IsClerkTraining() || ClerkPGM.IsClerkService() ||
		      ClerkPGM.IsClerkCashier())
		 	{
			AllClerks.remove(pos);						
		    HasTrainClerk = true;
			break;
		 	}
		  }
	  }

	CreateClerkSelection(AllClerks);
   return 0;
    }

/**
 * Like the manager window but with the "to" header, and the clerk whose secret number equals
 * ClerkNo is dropped first, so it is not offered as a choice.
 */
public int CreateClerkSelectionWindow(EBCD ClerkNo)
    {
    CreateClerkTransDisp(false);
	HeadArea.setText(SysMsg.GetPGMText(SysMsg.PGM_CLERKTRS_TO));
    
	List<ClerkDB.ClerkPGMData> AllClerks = (new ClerkDB()).GetAllClerks();
	// Only the first matching clerk is removed; the break stops the scan before the iterator could
	// be used again on the changed list.
	for ( ListIterator<ClerkDB.ClerkPGMData>  ite = AllClerks.listIterator(); ite.hasNext(); )
	   {
		int pos = ite.nextIndex();
		ClerkDB.ClerkPGMData ClerkData  = ite.next();
		if (ClerkData.SecretNo.Compare(ClerkNo))
		   {
			AllClerks.remove(pos);			
			break;
			}
	   }
	// Same restart-after-each-removal filter as the manager window, applied to the list that no
	// longer holds ClerkNo.
	boolean   HasTrainClerk = true;   
	while (HasTrainClerk)
	  {
		  HasTrainClerk = false;
		  ListIterator<ClerkDB.ClerkPGMData> TrainIte = AllClerks.listIterator();
		  while (TrainIte.hasNext())
		  {
		      HasTrainClerk = false;
		      int pos = TrainIte.nextIndex();
		  ClerkDB.ClerkPGMData ClerkData = TrainIte.next();
		  ClerkDataPGM ClerkPGM = new ClerkDataPGM();
		  ClerkPGM.ReadPGM(ClerkData.ClerkPGM);
		  if (ClerkPGM.IsClerkTraining() || ClerkPGM.IsClerkService() ||
		      ClerkPGM.IsClerkCashier())
		 	{
			AllClerks.remove(pos);						
		    HasTrainClerk = true;
			break;
		 	}
		  }
	  }

	CreateClerkSelection(AllClerks);
   return 0;
    }

/**
 * Variant that takes the header text from the caller and drops the clerk matching ClerkNo before
 * filtering out training, service and cashier clerks.
 */
public int CreateManagerSelectionWindow(EBCD ClerkNo, String ManagerString)
    {
    CreateClerkTransDisp(false);
	HeadArea.setText(ManagerString);
    
	List<ClerkDB.ClerkPGMData> AllClerks = (new ClerkDB()).GetAllClerks();
	for ( ListIterator<ClerkDB.ClerkPGMData>  ite = AllClerks.listIterator(); ite.hasNext(); )
	   {
		int pos = ite.nextIndex();
		ClerkDB.ClerkPGMData ClerkData  = ite.next();
		if (ClerkData.SecretNo.Compare(ClerkNo))
		   {
			AllClerks.remove(pos);			
			break;
			}
	   }
	boolean   HasTrainClerk = true;   
	while (HasTrainClerk)
	  {
		  HasTrainClerk = false;
		  ListIterator<ClerkDB.ClerkPGMData> TrainIte = AllClerks.listIterator();
		  while (TrainIte.hasNext())
		  {
		      HasTrainClerk = false;
		      int pos = TrainIte.nextIndex();
		  ClerkDB.ClerkPGMData ClerkData = TrainIte.next();
		  ClerkDataPGM ClerkPGM = new ClerkDataPGM();
		  ClerkPGM.ReadPGM(ClerkData.ClerkPGM);
		  if (ClerkPGM.IsClerkTraining() || ClerkPGM.IsClerkService() ||
		      ClerkPGM.IsClerkCashier())
		 	{
			AllClerks.remove(pos);						
		    HasTrainClerk = true;
			break;
		 	}
		  }
	  }

	CreateClerkSelection(AllClerks);
   return 0;
    }

/**
 * Lists the clerk's open checks, sorted, behind an extra first key that stands for all checks, in
 * a panel that has an OK key on mobile devices.
 */
public int CreateCheckSelectionWindow(EBCD ClerkNo)
    {
	List<EIndexReg> Index  = new ArrayList<EIndexReg>();
	
	Index = (new NetCheckTrack()).GetClerkOpenChecks(ClerkNo);
		
	List<EIndexReg> SortedIndex  = (new SortIndex()).StartSorting(Index);

	// The old panel is removed before the empty test, so when there are no checks the error code
	// is returned and no panel is left on screen.
	ClearClerkTransWindow();
	
	if (SortedIndex.size()<=0)
	   return ErrorNo.ERR_CLKTRS_NOCHECKS;
	// first key selects all checks
	EIndexReg AllCheckKey = new EIndexReg();
	// Index 0 gets the first key id; CreateCheckMsg and onClick treat a key whose check number is
	// zero as this all-checks key, and GetAllChecks skips it.
	SortedIndex.add(0, AllCheckKey);
	
    CreateClerkTransDisp(true);
	HeadArea.setText(SysMsg.GetPGMText(SysMsg.PGM_CLERKTRANS));
	CreateCheckSelection(SortedIndex);

    return 0;
    }
/**
 * Builds the empty frame, attaching MainLayout to the activity layout; the caller must then set
 * HeadArea and fill ItemWindow. Always returns 0.
 */
private int CreateClerkTransDisp(boolean IsWithOKKey)
    {
	ColoredTextView     PullDownView      = new ColoredTextView(MainActivity.getMainInflator());
    ColoredButton       ButtonView		  = new ColoredButton(MainActivity.getMainInflator());
    
    if  (IsCTDisplay)
        	{
    		MainLayout.removeAllViews();
    		ActivityLayout.removeView(MainLayout);
        	} 
	MyContext = MainActivity.getMainContext();
    ActivityLayout = MainActivity.getMainLayout();

    
  // By default the window is a fixed fraction of the screen; for a 1280 by 800 screen it starts at
  // about x 540, y 63 and is about 700 wide and 713 high.
  int PDWinPosX  = (int) (ScreenPos.MAXSCREEN_WIDTH/2.37F);  
  int PDWinPosY  = (int) (ScreenPos.MAXSCREEN_HEIGTH/12.53F);  
  
  int PDWinWidth = (int) (ScreenPos.MAXSCREEN_WIDTH/1.828F);    
  int PDWinHeigth = (int) (ScreenPos.MAXSCREEN_HEIGTH/1.122F); 
  
  
  if (MyContext.getResources().getConfiguration().orientation ==  
		  Configuration.ORIENTATION_PORTRAIT)
	 {
	 // In portrait the height comes from MAXSCREEN_WIDTH and the width from MAXSCREEN_HEIGTH. On
	 // HD720 the offsets always work out to x 25 and y 85, because the width is 50 and the height
	 // 170 less than those values and each margin is half the difference.
	 if (ModelSupport.getInstance().IsHD720Display())
	 	  {
		  PDWinHeigth = ScreenPos.MAXSCREEN_WIDTH - 170;
		  PDWinWidth  = ScreenPos.MAXSCREEN_HEIGTH  - 50;
		  PDWinPosX = (ScreenPos.MAXSCREEN_HEIGTH - PDWinWidth)/2;
		  PDWinPosY = (ScreenPos.MAXSCREEN_WIDTH  - PDWinHeigth)/2;	  
	 	  } else
	 	  if  (ScreenPos.IsCalcDisplay)
          {
	      PDWinPosX  = ScreenPos.PDWinPosX;
	      PDWinPosY  = ScreenPos.PDWinPosY;
	      PDWinWidth = ScreenPos.PDWinWidth;
	      PDWinHeigth = ScreenPos.PDWinHeigth;    
          }    									    
	  else
		  {
		  // Same centring for other portrait screens, with offsets that always work out to x 50
		  // and y 450.
		  PDWinHeigth = ScreenPos.MAXSCREEN_WIDTH - 900;
		  PDWinWidth  = ScreenPos.MAXSCREEN_HEIGTH  - 100;
		  PDWinPosX = (ScreenPos.MAXSCREEN_HEIGTH - PDWinWidth)/2;
		  PDWinPosY = (ScreenPos.MAXSCREEN_WIDTH  - PDWinHeigth)/2;	  
		  }
	 }
		  
  // Layout 4 moves the window so its right edge sits at PGMScreenHeigth.
  if (GeneralSysPGM.getInstance().Use_Layout_4())
	  PDWinPosX = ScreenPos.PGMScreenHeigth-PDWinWidth;
    MainLayout = new RelativeLayout(MyContext);
    RelativeLayout.LayoutParams MainViewLayout =
    		new RelativeLayout.LayoutParams(PDWinWidth,PDWinHeigth);
    MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
  	MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
  	MainViewLayout.setMargins(PDWinPosX,PDWinPosY,0,0);
  	MainLayout.setBackgroundColor(MainActivity.GetBaseColor());
  	ActivityLayout.addView(MainLayout,MainViewLayout);
  	// The blue background is inset 4 pixels on each side, so the base color of MainLayout shows as
  	// a 4-pixel frame.
  	TextView BackGround = PullDownView.GetColoredTextView(Color.BLUE);
  	RelativeLayout.LayoutParams BackViewLayout =  
      		new RelativeLayout.LayoutParams(PDWinWidth-8,PDWinHeigth-8);
  	BackViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
  	BackViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
  	BackViewLayout.setMargins(4,4,0,0);
    MainLayout.addView(BackGround,BackViewLayout); 	
    int HeaderBackColor = 0xff87CEFA;
   	HeadArea  = PullDownView.GetColoredTextView(HeaderBackColor);
  	RelativeLayout.LayoutParams HeadAreaLayout = 
  			new RelativeLayout.LayoutParams(PDWinWidth-16,ScreenPos.KEYPD_CANCEL_HEIGTH);
  	HeadAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);										
  	HeadAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);										
  	HeadAreaLayout.setMargins(8,8,0,0);	 
  	HeadArea.setIncludeFontPadding(false);
  	HeadArea.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
  	HeadArea.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
  	// The header gets a fixed screen id, so it is the same view id on every rebuild.
  	HeadArea.setId(ScreenID.GetScreenID(ScreenID.InfoViewID));
	HeadArea.setTextSize(ScreenPos.KEYPD_TEXTSIZE);
  	MainLayout.addView(HeadArea,HeadAreaLayout);     	
 
  	KeyButton EscapeKey = ButtonView.GetEscapeButtom();
  	RelativeLayout.LayoutParams ESCLayout = 
			new RelativeLayout.LayoutParams(ScreenPos.KEYPD_CANCEL_HEIGTH,ScreenPos.KEYPD_CANCEL_HEIGTH-10);
  	ESCLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);										
  	ESCLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);																		
  	ESCLayout.setMargins(0,12,12,0);	 
  	EscapeKey.setGravity(Gravity.CENTER);
  	EscapeKey.setTextSize(ScreenPos.KEYPD_ESCTEXTSIZE);
  	EscapeKey.setText("X");
    if (ScreenPos.IsCalcDisplay)
         {
         EscapeKey.IsAutoResize = true;
         EscapeKey.setMinTextSize(20.0f);
         EscapeKey.resizeText(); 
         }
  	EscapeKey.setOnClickListener(this);
  	// onClick recognises the escape key by this id, and the OK key's LEFT_OF rule refers to it, so
  	// it must be set before the OK key is placed.
  	EscapeKey.setId(ScreenID.GetScreenID(ScreenID.Key_C_ID));
  	MainLayout.addView(EscapeKey,ESCLayout);
  	// The OK key exists only when the caller asks for it and the device is mobile; otherwise
  	// selected checks have to be confirmed by other means.
  	if (IsWithOKKey && MainActivity.IsMobile)
  	  { 
  	  KeyButton PrintOrderKey = ButtonView.GetEscapeButtom();
  	  RelativeLayout.LayoutParams ArrowUpLayout = 
			new RelativeLayout.LayoutParams(ScreenPos.KEYPD_CANCEL_HEIGTH,ScreenPos.KEYPD_CANCEL_HEIGTH-10);
  	  ArrowUpLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);										
  	  ArrowUpLayout.addRule(RelativeLayout.LEFT_OF,ScreenID.GetScreenID(ScreenID.Key_C_ID));																		
  	  ArrowUpLayout.setMargins(0,9,12,0);	 
  	  PrintOrderKey.setBackground(MyContext.getResources().getDrawable(R.drawable.ok));
  	  PrintOrderKey.setOnClickListener(this); 	
  	  PrintOrderKey.setId(ScreenID.GetScreenID(ScreenID.Key_OK_ID));
      MainLayout.addView(PrintOrderKey,ArrowUpLayout);
  	  }
  	ScrollView ScrollArea = new MainScrollView(MainActivity.getMainContext(),true);
  	// On a calculator display the scroll area has the fixed height KEYPD_SCROLLAREA; otherwise it
  	// takes the window height minus that value.
  	if (ScreenPos.IsCalcDisplay)									
  	   {
  	   RelativeLayout.LayoutParams ScrollAreaLayout = 
			new RelativeLayout.LayoutParams(PDWinWidth-ScreenPos.DOT_16_SIZE,ScreenPos.KEYPD_SCROLLAREA);      
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);										
        ScrollAreaLayout.setMargins(ScreenPos.DOT_8_SIZE,ScreenPos.KEYPD_MARGINTOP,0,0);
        ScrollArea.setScrollbarFadingEnabled(false);
          MainLayout.addView(ScrollArea,ScrollAreaLayout);   
  	     }
  	else
  	   {
   	   RelativeLayout.LayoutParams ScrollAreaLayout = 
			new RelativeLayout.LayoutParams(PDWinWidth-16,PDWinHeigth-ScreenPos.KEYPD_SCROLLAREA);
  	   ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);										
  	   ScrollAreaLayout.setMargins(8,ScreenPos.KEYPD_MARGINTOP,0,0);
       ScrollArea.setScrollbarFadingEnabled(false);
       MainLayout.addView(ScrollArea,ScrollAreaLayout);   
  	   }
  	 
  	// Vertical container inside the scroll view; the fill methods add one horizontal row per line
  	// of keys to it.
  	ItemWindow = new LinearLayout(MainActivity.getMainContext());
  	ItemWindow.setOrientation(LinearLayout.VERTICAL);
  	ScrollArea.addView(ItemWindow, new ViewGroup.LayoutParams(PDWinWidth-20, 
 														ViewGroup.LayoutParams.MATCH_PARENT));
    
	IsCTDisplay = true;
   return 0;
    }

/**
 * Lays out check keys four per row; ButtonID is reset first so the ids start again at the item
 * button base, which the read-back methods depend on.
 */
private void CreateCheckSelection(List<EIndexReg> OpenChkData)
    {
	ButtonID = ScreenID.GetScreenID(ScreenID.ItemButtonID);
	
	ColoredButton    ButtonView = new ColoredButton(MainActivity.getMainInflator());
	
	Iterator<EIndexReg> iterator = OpenChkData.iterator();
	
	int  MaxFunction = OpenChkData.size();
	// An empty list leaves ButtonID at the base, so both read-back methods then return empty
	// lists.
	if (MaxFunction == 0)
		return;
	
	FunctionDB.FuncKeyboard	Keyboard = new FunctionDB.FuncKeyboard(); 
	Keyboard.Heigth = ScreenPos.KEYPD_HEIGTH_NORMAL;
	Keyboard.MaxKeyHigth = 5;
	Keyboard.Width = ScreenPos.KEYPD_WIDTH_4;
	Keyboard.MaxKeyWidth = 4;

	int LineX;
	int CurFuncCt  = 0; 	 
   	 
	while(iterator.hasNext())
	 { 	 
	  // Row count is the check count divided by 4, rounded up; 9 keys give 2 rows plus 1 for the
	  // remainder, so 3 rows with a single key in the last. The nested loops take every item in
	  // one pass, so the outer while runs once.
	  LineX  = MaxFunction / Keyboard.MaxKeyWidth;
	  if ( MaxFunction	% Keyboard.MaxKeyWidth > 0)
		   LineX++;
	  for (int FuncCt = 0; FuncCt < LineX; FuncCt++)
	     {
		  LinearLayout ItemKeyWindow = new LinearLayout(MainActivity.getMainContext());
		  ItemKeyWindow.setOrientation(LinearLayout.HORIZONTAL);                  
	 	  ItemWindow.addView(ItemKeyWindow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
	                                       												Keyboard.Heigth));
	 	  for (int n = 0; n < Keyboard.MaxKeyWidth; n++)
			    {
	    	    EIndexReg SingleIndex  = new EIndexReg(); 
				// Slots past the last item add no view, which leaves the end of the final row
				// empty.
				if (MaxFunction > (CurFuncCt))	 
 		        {
					CurFuncCt++;
					SingleIndex  = iterator.next();

				    KeyButton ItemKey = ButtonView.GetColoredButtom(0xffBFEFFF);
			        ItemKey.setId(ButtonID++); 
		          	ItemKey.setText(CreateCheckMsg(SingleIndex,false));
		          	ItemKey.setTextSize(20);
		          	ItemKey.IsAutoResize = GeneralSysPGM.getInstance().IsAutoKeyTextSize();;
                    ItemKey.setMinTextSize(10);
                    ItemKey.resizeText(); 	
		          	ItemKey.setGravity(Gravity.CENTER);
          			ItemKey.setOnClickListener(this);                       
          			// The key stores its check number and total amount; GetAllChecks and
          			// GetSelectedChecks copy them back into EIndexReg entries.
          			ItemKey.SetFuncPGM(SingleIndex.CheckNo);
          			ItemKey.SetAmount(SingleIndex.TLAmount);
          			// The all-checks key gets the green color bitmap when one is found; otherwise
          			// its background is tinted with a red multiply filter.
          			if (SingleIndex.CheckNo.IsZero())
              	      	{
              	        String BackBitmap = (new ColorAdapter (MainActivity.getMainContext())).GetColorBMPbyColor(0xff008000);       
          			    if (BackBitmap != null)
          			    	{
          			        BackGroundDB KeyImage = new BackGroundDB(MainActivity.getMainContext());
          			        Bitmap KeyBitmap = KeyImage.GetBitmapImage(BackBitmap);
          			        if (KeyBitmap != null)
          				        ItemKey.SetBackgroundBitmap(KeyBitmap,  ScreenPos.KEYPD_WIDTH_4, ScreenPos.KEYPD_HEIGTH_NORMAL);      			
          			        else
          			    	    ItemKey.getBackground().setColorFilter(0xffff0000, PorterDuff.Mode.MULTIPLY);
          			    	}
          			    else
      			    	    ItemKey.getBackground().setColorFilter(0xffff0000, PorterDuff.Mode.MULTIPLY);
                   	      	}    			
          			ItemKey.SetFunctionCode(FuncCode.FC_CHECK);
          			// A busy check gets the red color bitmap, or a red tint when no bitmap is
          			// found.
          			if (SingleIndex.BusyFlag>0)
            	      	{
            	        String BackBitmap = new ColorAdapter (MainActivity.getMainContext()).GetColorBMPbyColor(Color.RED);       
            			if (BackBitmap != null)
            			    {
            			    BackGroundDB KeyImage = new BackGroundDB(MainActivity.getMainContext());
            			    Bitmap KeyBitmap = KeyImage.GetBitmapImage(BackBitmap);
            			    if (KeyBitmap != null)
            				      ItemKey.SetBackgroundBitmap(KeyBitmap,  ScreenPos.KEYPD_WIDTH_4, ScreenPos.KEYPD_HEIGTH_NORMAL);      			
            			    else
            			    	  ItemKey.getBackground().setColorFilter(0xffff0000, PorterDuff.Mode.MULTIPLY);
            			    }
            			else
        			    	    ItemKey.getBackground().setColorFilter(0xffff0000, PorterDuff.Mode.MULTIPLY);
            			}   
            		ItemKeyWindow.addView(ItemKey, new ViewGroup.LayoutParams(Keyboard.Width, 
            				                                       ViewGroup.LayoutParams.MATCH_PARENT));
		 		 }
			   }
      	  }
 	}
 
   }
   

/**
 * Lays out clerk keys, with the column count set by the clerk count: more than 15 gives 4, 11 to
 * 15 gives 3, otherwise 2. For example, 12 clerks give 3 columns and 4 rows.
 */
private void CreateClerkSelection(List<ClerkDB.ClerkPGMData> AllClerks)

   {
 	ButtonID = ScreenID.GetScreenID(ScreenID.ItemButtonID);
	
	ColoredButton    ButtonView = new ColoredButton(MainActivity.getMainInflator());
	
	Iterator<ClerkDB.ClerkPGMData> iterator = AllClerks.iterator();
	
	int  MaxFunction = AllClerks.size();
	if (MaxFunction == 0)
		return;
  	 
	FunctionDB.FuncKeyboard	Keyboard = new FunctionDB.FuncKeyboard(); 
	Keyboard.Heigth = ScreenPos.KEYPD_HEIGTH_NORMAL;
	Keyboard.MaxKeyHigth = 5;
	
	if (AllClerks.size() > 15)
	   {
  	   Keyboard.Width = ScreenPos.KEYPD_WIDTH_4;
  	   Keyboard.MaxKeyWidth = 4;
	   } 
	else
	if (AllClerks.size() > 10)
	   {
	   Keyboard.Width = ScreenPos.KEYPD_WIDTH_3;
	   Keyboard.MaxKeyWidth = 3;
	   } 
	else
   	   {
	   Keyboard.Width = ScreenPos.KEYPD_WIDTH_2;
	   Keyboard.MaxKeyWidth = 2;
	   }								

	int LineX;
	int CurFuncCt  = 0; 	 
   	 
	while(iterator.hasNext())
	 { 	 
	  LineX  = MaxFunction / Keyboard.MaxKeyWidth;
	  if ( MaxFunction	% Keyboard.MaxKeyWidth > 0)
		   LineX++;
	  for (int FuncCt = 0; FuncCt < LineX; FuncCt++)
	     {
		  LinearLayout ItemKeyWindow = new LinearLayout(MainActivity.getMainContext());
		  ItemKeyWindow.setOrientation(LinearLayout.HORIZONTAL);                  
	 	  ItemWindow.addView(ItemKeyWindow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
	                                       												Keyboard.Heigth));
	 	  for (int n = 0; n < Keyboard.MaxKeyWidth; n++)
			    {
	    	    ClerkDB.ClerkPGMData ClerkData  = new ClerkDB.ClerkPGMData(); 
				if (MaxFunction > (CurFuncCt))	 
 		        {
					CurFuncCt++;
					ClerkData  = iterator.next();

				    KeyButton ItemKey = ButtonView.GetColoredButtom(0xffBFEFFF);
			        ItemKey.setId(ButtonID++); 
		          	ItemKey.setText(ClerkData.ClerkName.trim());
		          	// The trimmed name is both the visible label and the key string, and the
		          	// secret number is stored as the key's program value, ready for the FC_CLERK
		          	// handling behind ManualClick.
		          	ItemKey.SetKeyString(ClerkData.ClerkName.trim());
		          	ItemKey.setGravity(Gravity.CENTER);
          			ItemKey.setOnClickListener(this);
          			           
          			ItemKey.SetFunctionCode(FuncCode.FC_CLERK);
          			ItemKey.SetFuncPGM(ClerkData.SecretNo);

             		ItemKeyWindow.addView(ItemKey, new ViewGroup.LayoutParams(Keyboard.Width, 
            				                                       ViewGroup.LayoutParams.MATCH_PARENT));
		 		 }
              }       
      	  }
 	}
 }



/**
 * Detaches the panel and sets ButtonID to 0, so later read-back calls find no keys until the next
 * fill.
 */
public void ClearClerkTransWindow()
{
if  (IsCTDisplay)
    {
    MainLayout.removeAllViews();
	ActivityLayout.removeView(MainLayout);
	IsCTDisplay = false;
	ButtonID	= 0;
    }
}


/**
 * Builds the multi-line key label: check number or clerk name, then amount, time and, for a
 * manager, the owning clerk. The only call in this class passes false for IsManager, so the last
 * line is not added there.
 */
private String CreateCheckMsg(EIndexReg Index, boolean IsManager)
{
StringBuffer CheckString = new StringBuffer();
SpecialChar CharPGM = new SpecialChar();
ClerkKey ClerkData = new ClerkKey();

if (Index.CheckNo.IsZero())
   return SysMsg.GetPGMText(SysMsg.PGM_ALL_CHECKS);

// A negative check number shows the current clerk's name in place of the check number label.
if (Index.CheckNo.IsMinus())
   CheckString.append(ClerkData.GetClerkName(Index.CurrentClerkNo).trim()); 
else   
   CheckString.append(CharPGM.GetCheckNoString()+ " " +
   Index.CheckNo.toFormatedString(EIndexReg.CheckNoLen()));

CheckString.append('\n');
CheckString.append(MakeFMT.getInstance().AmtForCheckKey(Index.TLAmount));
CheckString.append('\n');
CheckString.append(Index.Time);
CheckString.append('\n');
// The owner's name is added only when it differs from the clerk who is logged in now.
if (IsManager && !ClerkKey.getClerkPGM().SecretNo.Compare(Index.CurrentClerkNo))
    CheckString.append(ClerkData.GetClerkName(Index.CurrentClerkNo).trim());

return CheckString.toString();	
}

/**
 * Returns one entry per single check key, copying check number and amount from the keys. With 3
 * open checks the ids run from base to base+3 and ButtonID is base+4, so ids base+1 to base+3 give
 * 3 entries.
 */
public List<EIndexReg> GetAllChecks()

{
    KeyButton SelKey;
        
    List<EIndexReg> Index  = new ArrayList<EIndexReg>();
	// skip the first key, which selects all checks
	int loop = ScreenID.GetScreenID(ScreenID.ItemButtonID)+1;
	while (loop < ButtonID)
    	{
		EIndexReg NowCheckNo = new EIndexReg();
		// Depends on the ids from base to ButtonID-1 all still being present in ItemWindow.
		SelKey  = (KeyButton) ItemWindow.findViewById(loop++);     
		NowCheckNo.CheckNo.SetEBCD(SelKey.GetFuncPGM());
		NowCheckNo.TLAmount.SetEBCD(SelKey.GetAmount());
		Index.add(NowCheckNo);
	  	}
	return Index;		
}

/**
 * Returns the keys whose status is above 0, starting at the base id, so the all-checks key is
 * included if its status is set. onClick sets status 1 on single check keys that are toggled on.
 */
public List<EIndexReg> GetSelectedChecks()

{
    KeyButton SelKey;
        
    List<EIndexReg> Index  = new ArrayList<EIndexReg>();
	int loop = ScreenID.GetScreenID(ScreenID.ItemButtonID); 
    while (loop < ButtonID)
    	{
		EIndexReg NowCheckNo = new EIndexReg();
		SelKey  = (KeyButton) ItemWindow.findViewById(loop++); 
		if (SelKey.GetStatus() > 0)
		   {
		   NowCheckNo.CheckNo.SetEBCD(SelKey.GetFuncPGM());
		   NowCheckNo.TLAmount.SetEBCD(SelKey.GetAmount());
		   Index.add(NowCheckNo);
		   }
	    }
	
	return Index;		
}

@Override
public void onClick(View v)
	{				
	 
    // The escape key calls DoKeyClick on a throwaway KeyButton, records FC_ESC as the pressed key
    // and runs the current post entry with it; it returns before the key log.
    if (v.getId() == ScreenID.GetScreenID(ScreenID.Key_C_ID))
    	{
        KeyButton ESCKey = new KeyButton(MyContext);
    	ESCKey.DoKeyClick();
        TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_ESC);
    	RegTable.ExecuteCurPostEntry(0,FuncCode.FC_ESC);
       	return;
        }
       
   
    KeyClick PressedKey = new KeyClick();
    // OK is sent through KeyClick as a made-up button carrying FC_OK, after FC_OK is stored as the
    // pressed key code.
    if (v.getId() == ScreenID.GetScreenID(ScreenID.Key_OK_ID))
    	{
        KeyClick OKKey = new KeyClick();
        KeyButton OKButton = new KeyButton(MainActivity.getMainContext());
        OKButton.SetFunctionCode(FuncCode.FC_OK);
        TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_OK);
        OKKey.ManualClick(OKButton);
       	return;
       	
        }
    
    // Any other click is on an item key, so it is looked up in ItemWindow by its id.
    KeyButton SelKey = (KeyButton) ItemWindow.findViewById(v.getId());

	if (SelKey.GetFunctionCode() == FuncCode.FC_CHECK)
	{   
		// The all-checks key, whose check number is zero, is forwarded as a manual click and does
		// not toggle.
		if (SelKey.GetFuncPGM().IsZero())
			PressedKey.ManualClick(SelKey);
		else
		{
		// toggle selection of a single check
		KeyButton ESCKey = new KeyButton(MyContext);
        ESCKey.DoKeyClick();
        
        // Status 1 marks a selected check with a grey bitmap, or light grey when no bitmap is
        // found; a second click sets status 0 and clears the bitmap.
        if (SelKey.GetStatus() > 0)
        	{
     	    SelKey.SetStatus(0);
            SelKey.ClearBackgroundBitmap();

            }		    
        else
            {
    	    SelKey.SetStatus(1);      	      					  
            String BackBitmap = (new ColorAdapter (MainActivity.getMainContext())).GetColorBMPbyColor(0xff808080);       
    		if (BackBitmap != null)
              	   	{
    		        BackGroundDB KeyImage = new BackGroundDB(MainActivity.getMainContext());
    		        Bitmap KeyBitmap = KeyImage.GetBitmapImage(BackBitmap);
    		        if (KeyBitmap != null)
    		    	      SelKey.SetBackgroundBitmap(KeyBitmap,  ScreenPos.KEYPD_WIDTH_4, ScreenPos.KEYPD_HEIGTH_NORMAL);      			
    		        else
    		    	      SelKey.setBackgroundColor(0xffbebebe);      	      					    	    
              	   	 }
    			else
    				SelKey.setBackgroundColor(0xffbebebe);      	      					    	    
            }									  
		}
		
		
	}
	else
        PressedKey.ManualClick(SelKey);

	// Runs for check and clerk keys; the escape and OK keys returned before this line and are not
	// logged here.
	MainActivity.KeyLog.StoreKeyDtl(SelKey,2);   
	}	


/**
 * Handler on the main looper; handleMessage only creates a View whose id is the message's what
 * value, and this code neither attaches that view nor clicks it.
 */
public static final Handler ExecuteKeyByViewID = new Handler(Looper.getMainLooper())
{
 @Override
 public void handleMessage(Message msg)
 {
 View KeyView = new View(MainActivity.getMainContext());
 KeyView.setId(msg.what);
 }
};



}
