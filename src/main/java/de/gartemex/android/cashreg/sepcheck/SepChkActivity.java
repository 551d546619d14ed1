/*
 * Runs the screen that splits one open check (the source) into up to nine destination checks and
 * stores the result. onCreate loads the source and destination checks through CurrentReg into the
 * static RspContainer and builds one SepCheckWindow per check: slot 0 for the source, slots 1 to 9
 * side by side in a horizontal scroll area. A row of four buttons sits below them. Taps and long
 * taps move items between the source and the selected destination through
 * MoveItemFromSourceToDest, which works out the quantity from the keypad and updates the item, its
 * linked discounts and its dependent items. Ending the screen (Finish, Cancel, or destruction
 * without either) balances every window through NewBalanceAllDetails, which fills RspContainer and
 * sends it with PutAllSepCheckData. The Finalize button instead closes only the selected
 * destination, optionally through a chosen finalize key, and stores it directly while
 * IsAutoFinalize is set.
 */
package de.gartemex.android.cashreg.sepcheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.NetCheckTrack.ResponceContainer;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.CalcDiscountDB;
import de.gartemex.android.cashreg.database.journal.JMemCopy;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.device.ECRDrawer;
import de.gartemex.android.cashreg.device.ExternalCustDisplay;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.WormAPI;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.Define;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncKeyTable;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.AddError;
import de.gartemex.android.cashreg.main.gui.CustEntryDisplay;
import de.gartemex.android.cashreg.main.gui.CustEntryMobilDisplay;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.gui.NetworkIndikator;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.ReceiptKey;
import de.gartemex.android.cashreg.main.key.pgm.FinalizeKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.pgm.PGMScreenIds;
import de.gartemex.android.cashreg.print.Receipt;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click and long-click listener for the item views and window heads of every
 * SepCheckWindow; onClick and onLongClick tell them apart by view ID.
 */
public class SepChkActivity extends Activity implements View.OnClickListener,View.OnLongClickListener{

	/**
	 * Set when the keyboard button opens the keypad; while it is true, onClick and onLongClick
	 * ignore every touch.
	 */
	public static boolean IsSepKeyPad = false;
	/**
	 * Set true in onCreate and false in onStop, onDestroy and both end paths (Finish button and
	 * CancelByDallasKey).
	 */
	public static boolean IsSepCheckRunning = false;

	/**
	 * Static, so it is shared across instances. onCreate fills it from GetAllSepCheckData and
	 * clears it once the windows are built; after that it collects the index/detail pairs that
	 * NewBalanceAllDetails sends with PutAllSepCheckData.
	 */
	private static ResponceContainer RspContainer;
	/**
	 * Assigned in onCreate and returned by getInstance; it keeps pointing at the most recently
	 * created screen.
	 */
	private static SepChkActivity SepChkInstance = null;

	private RelativeLayout MainLayout;
	private RelativeLayout DestLayout;


	private HorizontalScrollView DstCheckScrollArea;

	/**
	 * Static and recreated in each onCreate; its KeyPadData holds the ten-key entry and the
	 * multiply, divide and split mode flags that MoveItemFromSourceToDest reads and then clears.
	 */
	private static SepKeyPad KeyPad;
	private Context MyContext; 
	private AddError SepErrorGuide;

	/**
	 * Height kept free below the scroll area for the button row; onCreate overrides the default
	 * for calc displays and mobile devices.
	 */
	private int KEYSIZEAREA = 70;
	
	private final int SourceScreenID = R.id.MainScreen;     

	private final int ScrollAreaID = R.id.SHIFT;    // ID scroll area

	private final int DestScreenID1 = R.id.SYM;     // ID for the Window Layout Dest1
	private final int DestScreenID2 = R.id.accessibility_action_clickable_span;     // ID for the Window Layout Dest2
	private final int DestScreenID3 = R.id.accessibility_custom_action_0;     // ID for the Window Layout Dest3
	private final int DestScreenID4 = R.id.accessibility_custom_action_1;     // ID for the Window Layout Dest4
	private final int DestScreenID5 = R.id.accessibility_custom_action_10;     // ID for the Window Layout Dest5
	private final int DestScreenID6 = R.id.accessibility_custom_action_11;     // ID for the Window Layout Dest6
	private final int DestScreenID7 = R.id.accessibility_custom_action_12;     // ID for the Window Layout Dest7
	private final int DestScreenID8 = R.id.accessibility_custom_action_13;     // ID for the Window Layout Dest8
	private final int DestScreenID9 = R.id.accessibility_custom_action_14;     // ID for the Window Layout Dest9

	private final int SourceItemID = R.id.accessibility_custom_action_15;         // ID of first   Item 
	/**
	 * Item view IDs of the first destination window start here and each further window starts 1000
	 * higher; onClick treats any touched ID at or above this value as a destination item.
	 */
	private final int DestItemID1 = 2131231735;     // ID of first Dest Item 


	/**
	 * SepChecks has ten slots: index 0 is the source and indexes 1 to MaxSepCheck are the
	 * destinations, so loops over destinations run 1..MaxSepCheck inclusive.
	 */
	private int MaxSepCheck = 9;  // max number of dest checks
	private EBCD DstCheckNo = new EBCD(); 
	private EBCD SourceCheckNo = new EBCD(); 
	
	/**
	 * Number of non-null destination windows, recounted by GetMaxSepChecks and SetActiveScreen;
	 * GetNextActiveScreenNo uses whatever value was counted last.
	 */
	private int CurSepChecks = 0;

	private int DisplayWidth = 0;

	/**
	 * Read from the "DoGRCT" extra and passed as the print flag whenever checks are balanced or
	 * finalized without a chosen key.
	 */
	private boolean DoGRctPrint = false;
	/**
	 * Read from the "AddOnMsg" extra and passed to CreateSepGuestReceipt in the balancing path.
	 */
	private boolean DoAddOnMsg = false;

	/**
	 * Holds a view ID, not an array index; GetActiveScreen converts it to the SepChecks index.
	 */
	private int ActiveDestScreen = DestScreenID1;     

	private SepCheckWindow [] SepChecks = {null, null,null,null,null,null,null,null,null,null};

	/**
	 * Index of the source window in SepChecks.
	 */
	private int Source_ID = 0;
	
	/**
	 * Set by the Finish button and by CancelByDallasKey; when it is still false, onDestroy
	 * balances all checks itself so the moves made on screen are stored anyway.
	 */
	boolean IsNormalEnd = false;
	/**
	 * Re-entry guard: while true, Finish and cancel do not start their end processing again; the
	 * finalize paths set it for their duration.
	 */
	boolean IsEndExecute = false;

	/**
	 * Copies of the ScreenPos text metrics taken when the activity is constructed; onDestroy
	 * writes them back, undoing any change made to these statics while the screen was shown.
	 */
	private int MAINDISP_TEXTHEIGTH = ScreenPos.MAINDISP_TEXTHEIGTH;
	private int MAINDISP_LINEHEIGTH = ScreenPos.MAINDISP_LINEHEIGTH;
	private int MAINDISP_TEXTSIZE  = ScreenPos.MAINDISP_TEXTSIZE;
	private FinalizeKeyPGM KeyPGM = new FinalizeKeyPGM();
	
	
	/**
	 * Drives TimerRunnable once per second from onCreate until onStop removes it.
	 */
	private Handler TimerHandler =  new Handler();
	private int LowLanLevel = GeneralSysPGM.getInstance().GetMinimumWLanLevel();
	/**
	 * Threshold 20 above the configured minimum. With a minimum of 30 it is 50: level 60 clears
	 * the indicator, 50 changes nothing, 40 shows level 1, 20 shows level 2 and 0 shows level 3.
	 */
	private int MinLanLevel = LowLanLevel+20; 
	
	/**
	 * True while the Finalize button path runs; it makes CalAndStoreIndexData and StoreIndexData
	 * release or purge the check directly through CurrentReg instead of adding it to RspContainer.
	 */
	public boolean IsAutoFinalize = false;
	
	/**
	 * Rebuilt on every finalize when DevDefine.UseTSESpec() is on: exactly ten index/detail pairs,
	 * one per SepChecks slot, which are handed to WormAPI.
	 */
	private ResponceContainer FinContainer = new ResponceContainer();

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// The title feature must be requested before setContentView, so these two calls have to
		// stay ahead of it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);   

		setContentView(R.layout.main); 
		
		MainLayout = (RelativeLayout) findViewById(R.id.MainScreen);
		// The error guide draws its messages into MainLayout; every button handler clears it
		// first.
		SepErrorGuide  = new AddError(this,MainLayout);
		KeyPad = new SepKeyPad();

		NavigationBar.DoHideSysBar(this,this.getWindow().getDecorView());
		MyContext = this.getApplicationContext(); 

		// SepChkNo and DstChkNo arrive as formatted text and are parsed into EBCD; when a key is
		// missing, the number keeps its freshly constructed value.
		Bundle extras = getIntent().getExtras();  
		if (extras != null){  

			if (extras.containsKey("SepChkNo"))
				SourceCheckNo.fromFormatedString(extras.get("SepChkNo").toString()
				.toCharArray());
			
			if (extras.containsKey("DstChkNo"))
				DstCheckNo.fromFormatedString(extras.get("DstChkNo").toString()
				.toCharArray());   
			
			if (extras.containsKey("DoGRCT"))
				DoGRctPrint  = extras.getBoolean("DoGRCT");
			if (extras.containsKey("AddOnMsg"))
				DoAddOnMsg  = extras.getBoolean("AddOnMsg");
		}  

		// getRealSize measures the full screen, including any area normally used by system bars.
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getRealSize(size);

		// fixed width for SM-A405FN
		if (Build.MODEL.trim().compareToIgnoreCase("SM-A405FN") == 0)
			size.x = 2115;
		
		// On calc displays the window width and key area come from fixed ScreenPos values.
		// Otherwise one window is a fraction of the screen width, e.g. 2115 / 3.5 = 604 pixels, or
		// on HD720 displays 720 / 2.5 = 288 pixels.
		if (ScreenPos.IsCalcDisplay)  // looks like call-Screen
		{
			DisplayWidth = ScreenPos.SEPDispWidth;
			KEYSIZEAREA = ScreenPos.KEYSIZEAREA;
		}
		else
		{
			DisplayWidth = (int)(size.x / 3.5f);  
			if (MainActivity.IsMobile)
				KEYSIZEAREA = ScreenPos.KeySizeHeigth+50;
			if (ModelSupport.getInstance().IsHD720Display())
				DisplayWidth = (int)(size.x / 2.5f);  
		}
		IsSepCheckRunning = true;
		MainLayout.setBackgroundColor(new SysPGM().GetSysPGMData ().BaseColor);

		// Published before any data is loaded, so getInstance returns this screen from here on.
		SepChkInstance = this;
		
		// Loads the source check and every destination check for the current clerk's secret
		// number; Success false sends the screen into the delayed cancel below.
		RspContainer=  CurrentReg.getInstance().GetAllSepCheckData(SourceCheckNo,DstCheckNo,ClerkKey.getClerkPGM().SecretNo);
		List<EDetailReg> MyDetails;

		// The source window lives directly in MainLayout under the R.id.MainScreen ID, which
		// onClick recognises as a tap on the source head.
		SepChecks[Source_ID] = new SepCheckWindow(MainLayout,this, this.getLayoutInflater());
		SepChecks[Source_ID].Create(DisplayWidth,size.y,R.id.MainScreen, SourceCheckNo);

		// init the RegisterScreen 
		int Items = SepChecks[Source_ID].SetItemsToDisplay(RspContainer.RspIndex,RspContainer.RspDetails,
				R.id.accessibility_custom_action_15, Source_ID, 0,false);

		// init the right scroll area
		CreateDstScrollArea(DisplayWidth, size.y);
		// key area for printing command and so
		CreateKeyButtonArea(size.x);

		// The cancel is posted rather than called, so it runs only after onCreate has returned and
		// all destination windows below exist.
		if (!RspContainer.Success)
		{
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() 
			{
				public void run()
				{
					CancelByDallasKey();
					RspContainer.clear();
				}
			}, 500);
		}
		
		// Each destination gets item IDs 1000 above the previous one, the next consecutive screen
		// ID, and the previous window's screen ID for CreateDest.
		int DestItemID = DestItemID1;
		int DestScreenID = DestScreenID1;
		int LastScreenID = 0;
		int DestArrayID = 1;
		// Destinations fill slots 1, 2, 3 and so on in the order of RspAllIndex; the array has
		// room for nine of them.
		for (EIndexReg DestIndex: RspContainer.RspAllIndex)
		{
			MyDetails = new ArrayList<EDetailReg>();
			SepChecks[DestArrayID] = new SepCheckWindow(DestLayout,this, MainActivity.getMainInflator());
			SepChecks[DestArrayID].CreateDest(DisplayWidth,size.y, DestScreenID,DestIndex.CheckNo,LastScreenID);

			// Detail list i-1 belongs to index i; when there are fewer detail lists than indexes,
			// the window gets an empty list.
			if (RspContainer.RspAllDetail.size() >=DestArrayID)
				MyDetails.addAll(RspContainer.RspAllDetail.get(DestArrayID-1));
			// Items is a running total: the count returned by each window is added and passed on
			// to the next.
			Items += SepChecks[DestArrayID].SetItemsToDisplay(DestIndex,MyDetails,DestItemID,DestArrayID, Items ,true);
			
			// A destination that already held items is marked existing. NewBalanceAllDetails then
			// stores it even when it is empty, and CancelByDallasKey leaves its own items in
			// place.
			if (!MyDetails.isEmpty())
				SepChecks [DestArrayID].IsExistingCheck = true;

			LastScreenID = DestScreenID;
			DestItemID +=1000;
			DestScreenID++;
			DestArrayID++;
		
		}
 
		// Selects the first destination that accepts head selection, searching from DestScreenID1
		// onward.
		SetActiveScreen(ActiveDestScreen, false);
		TimerHandler.postDelayed(TimerRunnable, 1000);
		// From here on, RspContainer only collects what this screen stores.
		RspContainer.clear();

		// Whenever the navigation bar becomes visible again, it is hidden once more.
		View decorView = getWindow().getDecorView();
		decorView
		.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() 
		{
			@Override
			public void onSystemUiVisibilityChange(int visibility) {

				// Note that system bars will only be "visible" if none of the
				// LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.
				if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
					NavigationBar.DoHideSysBar(MyContext,getWindow().getDecorView());
				} 
			}
		});




	}// init

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{ 
		// On mobile devices and devices with a sensor back key the back key is swallowed, so the
		// screen can only be left through its buttons; on other devices the default handling
		// applies, and because IsNormalEnd is still false, onDestroy then balances the checks.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (MainActivity.IsMobile || ModelSupport.getInstance().HasSensorBackKey()))
		{
			return true;
		}


		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onPause()  
	{  
		LogCat.LogInfo("SepChkActivity OnPause ");
		super.onPause();  
	}
	
	@Override
	public void onResume()  
	{  
		LogCat.LogInfo("SepChkActivity onResume ");
		super.onResume();  
	}

	@Override
	public void onStop()  
	{  
		IsSepCheckRunning = false;
		LogCat.LogInfo("SepChkActivity onStop ");
		// Stops the indicator timer so it does not touch the windows while the screen is not
		// visible.
		TimerHandler.removeCallbacks(TimerRunnable);

		super.onStop();  
	}  

	@Override  
	public void onDestroy()  
	{  
		// Restores the text metrics saved when the activity was constructed.
		ScreenPos.MAINDISP_TEXTHEIGTH = MAINDISP_TEXTHEIGTH;
		ScreenPos.MAINDISP_LINEHEIGTH = MAINDISP_LINEHEIGTH;
		ScreenPos.MAINDISP_TEXTSIZE = MAINDISP_TEXTSIZE;
		IsSepCheckRunning = false;
			// When the screen is left without Finish or Cancel, all checks are balanced here; this
			// can block until the upload succeeds.
			if (!IsNormalEnd)
		{
			NewBalanceAllDetails(DoGRctPrint);
			LogCat.LogInfo("SepChkActivity onDestroy ");
		}

		super.onDestroy();  
	}  

	@Override
	public void onRestart()  
	{  
		LogCat.LogInfo("SepChkActivity onRestart ");
		super.onRestart();  
	}

	/**
	 * Returns the screen set in onCreate, or null before the first one was created.
	 */
	public static synchronized SepChkActivity getInstance() {
		return SepChkInstance; 
	}
	
	private void CreateDstScrollArea(int Width, int Height)
	{
		// The anonymous subclass reports no focusable views, so the items inside cannot take
		// focus, and it turns off both fading edges.
		DstCheckScrollArea = new HorizontalScrollView(this)
		{
			  public ArrayList<View> getFocusables(int direction)  
			    {  
			        // no focusables, so items in the sub-views don't receive focus
			        return new ArrayList<View>(); 
			    } 

			    @Override
			    protected float getLeftFadingEdgeStrength() 
			    {
			        return 0.0f;
			    }
			    @Override
			    protected float getRightFadingEdgeStrength() 
			    {

			        return 0.0f;
			    }


		};
		 
		// Height is the screen height minus the button area plus one DOT_10_SIZE, e.g. 1080 - 70 +
		// 10 = 1020, and the area is placed right of the source window.
		RelativeLayout.LayoutParams ScrollAreaLayout =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
				Height-KEYSIZEAREA+ScreenPos.DOT_10_SIZE);
		ScrollAreaLayout.addRule(RelativeLayout.RIGHT_OF,R.id.MainScreen);
		ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		ScrollAreaLayout.setMargins(ScreenPos.DOT_10_SIZE*2, ScreenPos.DOT_10_SIZE, 0, 0);

		DstCheckScrollArea.setScrollbarFadingEnabled(false);
		DstCheckScrollArea.setId(ScrollAreaID); 
		MainLayout.addView(DstCheckScrollArea, ScrollAreaLayout );


		// DestLayout is the single child of the scroll view; onCreate builds every destination
		// window into it.
		DestLayout = new RelativeLayout(this);

		DstCheckScrollArea.addView(DestLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)); 

	}
  
	private void CreateKeyButtonArea(int Width)
	{

		// The button row is placed below the scroll area by its ID, so ScrollAreaID must be set on
		// the scroll view before layout.
		RelativeLayout KeyButtonLayout = new RelativeLayout(this);

		RelativeLayout.LayoutParams KeyAreaLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
				RelativeLayout.LayoutParams.MATCH_PARENT);
		KeyAreaLayout.addRule(RelativeLayout.BELOW,ScrollAreaID);
		KeyAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		MainLayout.addView(KeyButtonLayout,KeyAreaLayout);

		KeyButton KeyBoardButton = new KeyButton(this);
		// Each of the four buttons is (Width - 24) / 4 wide, e.g. (2115 - 24) / 4 = 522 pixels,
		// and each is placed right of the previous one through its ID.
		RelativeLayout.LayoutParams ButtonLayout =  new RelativeLayout.LayoutParams((Width-24)/4,ScreenPos.KeySizeHeigth);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		ButtonLayout.setMargins(8, 5, 0, 0);
		
		KeyBoardButton.setText(SysMsg.GetPGMText(SysMsg.PGM_KEYBOARD));
		KeyBoardButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		if (ScreenPos.IsCalcDisplay)  // looks like call-Screen
		{
			KeyBoardButton.setTextSize(10);
			KeyBoardButton.IsAutoResize = true;
			KeyBoardButton .setMinTextSize(6);
			KeyBoardButton.resizeText((Width-24)/4, ScreenPos.KeySizeHeigth);
		}
		KeyButtonLayout.addView(KeyBoardButton,ButtonLayout );

		// Opens the keypad and sets IsSepKeyPad, which blocks item touches until it is reset.
		KeyBoardButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				SepErrorGuide.ClearError();
				new KeyButton(MyContext).DoKeyClick();
				IsSepKeyPad = true;
				KeyPad.CreateKeyBoard(getApplicationContext(),MainLayout,getWindowManager().getDefaultDisplay());
			}
		}
		);	

		KeyButton CashButton = new KeyButton(this);
		RelativeLayout.LayoutParams SaveLayout =  new RelativeLayout.LayoutParams((Width-24)/4,ScreenPos.KeySizeHeigth);
		SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		SaveLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		SaveLayout.setMargins(8, 5, 0, 0);
		CashButton.setText(SysMsg.GetPGMText(SysMsg.PGM_FINALIZE));
		CashButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
		if (ScreenPos.IsCalcDisplay)  // looks like call-Screen
		{
			CashButton.setTextSize(10);
			CashButton.IsAutoResize = true;
			CashButton .setMinTextSize(6);
			CashButton.resizeText((Width-24)/4, ScreenPos.KeySizeHeigth);
		}
		KeyButtonLayout.addView(CashButton, SaveLayout );

		// Finalizes only the selected destination. It refuses when that window is not active, when
		// the network level is too low, or when the window holds a later-price item.
		CashButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				SepErrorGuide.ClearError();
				new KeyButton(MyContext).DoKeyClick();
				if (!SepChecks[GetActiveScreen()].IsActive())
				{ 
					   SepErrorGuide.CreateError(ErrorNo.ERR_CHECKEMPTY);
					   return;
				}
				if (!NetworkIndikator.getInstance().IsCurrentWLanLevelOK())
				{
				   SepErrorGuide.CreateError(ErrorNo.ERR_NETWORK_LEVEL);
				   return;
				}
				boolean IsErrorInside = false;
				if (SepChecks[GetActiveScreen()] != null)
				{
					for (EDetailReg LaterPriceItem : SepChecks[GetActiveScreen()].GetDetailData())
					{
						if (LaterPriceItem.Status.IsLaterPriceItem())
							IsErrorInside= true;
					}
				}
				if (IsErrorInside)
				   SepErrorGuide.CreateError(ErrorNo.ERR_LATER_PRICE_ENTRY);
				else
				{
				   // Set before the key dialog or the direct finalize, so the storage methods
				   // release the check directly; the dialog's cancel paths clear it again.
				   IsAutoFinalize = true;
				   if (GeneralSysPGM.getInstance().DoSelectAllFinKeys())
					    CreateKeySelection(SysMsg.GetPGMText(SysMsg.PGM_USE_SEPFIN_KEYS));
				   else
				       AutoCashCurDetail(DoGRctPrint);
				}
			}
		}
		);

		KeyButton FinishButton = new KeyButton(this);
		RelativeLayout.LayoutParams NewLayout =  new RelativeLayout.LayoutParams((Width-24)/4,ScreenPos.KeySizeHeigth);
		NewLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		NewLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
		NewLayout.setMargins(8, 5, 0, 0);
		FinishButton.setText(SysMsg.GetPGMText(SysMsg.PGM_FINNISH));
		FinishButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
		if (ScreenPos.IsCalcDisplay)  // looks like call-Screen
		{
			FinishButton.setTextSize(10);
			FinishButton.IsAutoResize = true;
			FinishButton .setMinTextSize(6);
			FinishButton.resizeText((Width-24)/4, ScreenPos.KeySizeHeigth);
		}
		KeyButtonLayout.addView(FinishButton,NewLayout );

		// Balances every window, updates the TSE transaction with RspContainer and closes the
		// screen. IsEndExecute keeps a second tap from repeating the work, and IsNormalEnd stops
		// onDestroy from balancing again.
		FinishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) 
			{
				if (!NetworkIndikator.getInstance().IsCurrentWLanLevelOK())
					   SepErrorGuide.CreateError(ErrorNo.ERR_NETWORK_LEVEL);
				else
				if (!IsEndExecute)
				{
					IsEndExecute = true;
					SepErrorGuide.ClearError();
					new KeyButton(MyContext).DoKeyClick();

					NewBalanceAllDetails(DoGRctPrint);
					if (DevDefine.UseTSESpec())
					    WormAPI.getInstance().UpdateTSESepCheckTransaction(RspContainer);
					IsNormalEnd = true;
					IsSepCheckRunning = false;
					finish();
				}
			}
		}
		);


		KeyButton CancelButton = new KeyButton(this);
		RelativeLayout.LayoutParams DelLayout =  new RelativeLayout.LayoutParams((Width-24)/4,ScreenPos.KeySizeHeigth);
		DelLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		DelLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
		DelLayout.setMargins(8, 5, 0, 0);
		CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_ABORT));
		CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
		if (ScreenPos.IsCalcDisplay)  // looks like call-Screen
		{
			CancelButton.setTextSize(10);
			CancelButton.IsAutoResize = true;
			CancelButton .setMinTextSize(6);
			CancelButton.resizeText((Width-24)/4, ScreenPos.KeySizeHeigth);
		}
		KeyButtonLayout.addView(CancelButton,DelLayout);

		// Does nothing while the customer display is shown; otherwise, if the network level
		// allows, every moved item is returned and the screen closes.
		CancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) 
			{
			    if (CustEntryDisplay.getInstance().IsCustDisplay)
				   return;
			    else
				if (!NetworkIndikator.getInstance().IsCurrentWLanLevelOK())
					   SepErrorGuide.CreateError(ErrorNo.ERR_NETWORK_LEVEL);
				else
				  CancelByDallasKey();
			}
		}
		);
	} 


	/**
	 * Subtracts the same fixed base that SetActiveScreen adds, turning the stored view ID back
	 * into a SepChecks index.
	 */
	private int GetActiveScreen()
	{
		return ActiveDestScreen-2131230725;
	}

	/**
	 * Counts the non-null destination slots and also caches the count in CurSepChecks; a split
	 * into n parts fails when n exceeds this count.
	 */
	private int GetMaxSepChecks()
	{
		CurSepChecks = 0;
		for (int loop = 1; loop <= MaxSepCheck;loop++)
		{
			if (SepChecks[loop] != null)
				CurSepChecks++;
		}
		return CurSepChecks;
	}

	/**
	 * Returns true only when a destination head is selected. The index is the view ID minus a
	 * fixed base, so the source head (index 0) and item IDs (far above 9) return false, which lets
	 * onClick treat them as other touches.
	 */
	private boolean SetActiveScreen(int NewActiveScreen, boolean DoKeyClick)
	{
		int ActiveSepScreen = NewActiveScreen - 2131230725; 
		CurSepChecks = 0;

		if (ActiveSepScreen > MaxSepCheck)
			return false;
		if (ActiveSepScreen <= 0)
			return false;

		// Clears head selection and touched items on every destination and recounts them, so
		// exactly one head stays selected afterwards.
		for (int loop = 1; loop <= MaxSepCheck;loop++)
		{
			if (SepChecks[loop] != null)
			{
				SepChecks[loop].ResetHeadSelect();
				SepChecks[loop].ResetTouchedItem();
				CurSepChecks++;
			}
		}

		// Searches forward from the requested window to the last counted one, then backward to 1.
		// If window 3 refuses with four windows, 4 is tried, then 3, 2 and 1. The forward loop
		// expects slots 1..CurSepChecks to be filled without gaps, as onCreate fills them.
		for (int loop = ActiveSepScreen; loop <=CurSepChecks;loop++)
		{
			if (SepChecks[loop].SetHeadSelect(DoKeyClick))
			{
			     ActiveDestScreen = 2131230725+loop;
			     return true;				
			}
		}
		int loop = ActiveSepScreen;
		try{
			while (loop >= 1)
			{
				if (SepChecks[loop] != null)
				if (SepChecks[loop].SetHeadSelect(DoKeyClick))
				{
					ActiveDestScreen = 2131230725+loop;
					return true;
				}

				loop--;
			}
		}catch (Exception e) {e.printStackTrace();}

		return false;
	}

	/**
	 * Searches circularly for the next active destination after CurScreen: first
	 * CurScreen+1..CurSepChecks, then 1..CurScreen-1, and returns 0 if there is none. With four
	 * windows and CurScreen 3 the order is 4, 1, 2.
	 */
	private int GetNextActiveScreenNo(int CurScreen)
	{
		for (int loop = CurScreen+1; loop <=CurSepChecks;loop++)
		{
			if (SepChecks[loop].IsActive())
				return loop;
		}
		for (int loop = 1; loop < CurScreen;loop++)
		{
			if (SepChecks[loop].IsActive())
				return loop;
		}
		return 0;
	}


	/**
	 * Stores every active window as a balanced check, not finalized, and uploads the whole set;
	 * this only returns after the upload has succeeded.
	 */
	private void NewBalanceAllDetails(boolean DoPrint)
	{
		LogCat.LogTime("NewBalanceAllDetails Start ");
		
		for (int loop = 0; loop <= MaxSepCheck; loop++)
		{
			if (SepChecks[loop] != null)
			{
				// The source is always treated as an existing check, so CalAndStoreIndexData
				// stores it even when it is empty.
				if (loop == 0)
					SepChecks[loop].IsExistingCheck  = true;  // source will stored anyhow

				if (SepChecks[loop].IsActive())
				{
					// Any detail whose DtlPos points at an inactive window is reassigned to the
					// window it is shown in before storing.
					for (EDetailReg DtlData : SepChecks[loop].GetDetailData())   
					{                                                            // for safty check if the item can located in the correct place
						if (!SepChecks[DtlData.DtlPos].IsActive())
							DtlData.DtlPos = loop;
					}
					CalAndStoreIndexData(SepChecks[loop].GetIndex(),SepChecks[loop].GetDetailData(),false,DoPrint,SepChecks[loop].IsExistingCheck);
				}
			}
		}
		// Sends once if the network level allows; after that it retries every second, showing the
		// network error, until PutAllSepCheckData reports success.
		RspContainer.Success = false;
		if (NetworkIndikator.getInstance().IsCurrentWLanLevelOK())
		   RspContainer.Success = CurrentReg.getInstance().PutAllSepCheckData(RspContainer);
		while (!RspContainer.Success)
		{
			try {
				MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_NETWORK_LEVEL);
				Thread.sleep(1000);
				RspContainer.Success = CurrentReg.getInstance().PutAllSepCheckData(RspContainer);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		LogCat.LogTime("NewBalanceAllDetails End ");
	}


	/**
	 * Moves part or all of one item from window Source to window Dest. The quantity comes from the
	 * keypad: a long tap (IsAll) takes the whole quantity, an empty entry means 1, and a number is
	 * a plain quantity unless the multiply, divide or split mode is set.
	 */
	private void MoveItemFromSourceToDest(RegView Item, int Source, int Dest, boolean IsAll)
	{

		if (Item == null)
		{
			SepErrorGuide.CreateError(ErrorNo.ERR_SEPCHECKSELECT);
			KeyPad.ClearKeyPadData(false);
			return;
		}

		SepKeyPad.TenKeyData KeyPadData  = KeyPad.KeyPadData;	
		EBCD KeyEntry = new EBCD(KeyPadData.TenKey);

		boolean IsAllMain = false;

		// An empty entry becomes 1. If the item holds less, e.g. 0.5, the whole 0.5 moves; if it
		// holds exactly 1, IsAllMain later moves each dependent item with its own full quantity.
		if (IsAll)
		{
			KeyEntry.SetEBCD(Item.DetailItem.Quantity);
			KeyEntry.SetDpCt(4); 
		}
		else
		if (KeyEntry.IsZero())
		{
			KeyEntry.SetDpCt(4); 
			KeyEntry.SetInt(1);

			int  Res;
			if ( (Res = Item.DetailItem.Quantity.GetCompareResult(KeyEntry)) < 0)
				KeyEntry.SetEBCD(Item.DetailItem.Quantity);						
			else
			if (Res == 0)
			{
				IsAllMain = true;

			}
		}
		else
		{
			// Multiply mode moves item quantity × entry, e.g. 4 × 0.5 = 2. Divide mode moves
			// quantity / entry, e.g. 6 / 3 = 2. Both reject an entry with more decimal digits than
			// the item's program allows.
			if (KeyPadData.IsMul)
			{
				EBCD MulEntry = new EBCD(Item.DetailItem.Quantity);
				ItemDataPGM ItemPGM = new ItemDataPGM();
				ItemPGM.ReadPGM(Item.DetailItem.PGM);
				if (KeyEntry.GetDecimalDigit() > ItemPGM.GetNumberOf_X_DotDigit())
				{
					SepErrorGuide.CreateError(ErrorNo.ERR_DIGIT_ENTRY);
					KeyPad.ClearKeyPadData(false);
					return;
				}
				MulEntry.Mul(KeyEntry);
				KeyEntry.SetEBCD(MulEntry);
			}
			else
				if (KeyPadData.IsDiv)
				{
					EBCD DivEntry = new EBCD(Item.DetailItem.Quantity);
					ItemDataPGM ItemPGM = new ItemDataPGM();
					ItemPGM.ReadPGM(Item.DetailItem.PGM);
					if (KeyEntry.GetDecimalDigit() > ItemPGM.GetNumberOf_X_DotDigit())
					{
						SepErrorGuide.CreateError(ErrorNo.ERR_DIGIT_ENTRY);
						KeyPad.ClearKeyPadData(false);
						return;
					}
					DivEntry.Div(KeyEntry);
					KeyEntry.SetEBCD(DivEntry);
				}
			else
			if (KeyPadData.IsSplitt)  //*   Splitting must be done automatic  
			{
				if (Source != Source_ID)
				   ErrorNo.getInstance().SetError(ErrorNo.ERR_SPLITTDIRECTION);   // only items of the source check can be split

				if (KeyEntry.GetDecimalDigit() > 0)
					ErrorNo.getInstance().SetError(ErrorNo.ERR_SPLITTDECIMAL);   // split count must be a whole number

				if (KeyEntry.GetInt() == 1) 
					ErrorNo.getInstance().SetError(ErrorNo.ERR_SPLITTLESS);   // splitting into one check is not possible
				if (KeyEntry.GetInt() > 9)
					ErrorNo.getInstance().SetError(ErrorNo.ERR_SPLITTGREAT);   // more than 9 splits couldn't be done

				if (KeyEntry.GetInt() > GetMaxSepChecks())
					ErrorNo.getInstance().SetError(ErrorNo.ERR_SPLITTNOCHECKS);   // more than possible checks

				// All split checks record their error in ErrorNo; any error aborts before anything
				// is moved.
				if ( ErrorNo.getInstance().GetError() > 0)	{
					SepErrorGuide.CreateError( ErrorNo.getInstance().GetError());
					SepChecks[GetActiveScreen()].ResetTouchedItem();
					KeyPad.ClearKeyPadData(false);
					return;
				}

				// Split mode hands the entered count to DoSplittItem and skips the move logic
				// below.
				DoSplittItem(Item,Source,Dest,KeyEntry);           //*  overwriting of the entered calculation factor done here
				KeyPad.ClearKeyPadData(false);
				return;		
			}
			else
			{ 
				ItemDataPGM ItemPGM = new ItemDataPGM();
				ItemPGM.ReadPGM(Item.DetailItem.PGM);
				LogCat.LogDebug("DotDigit = "+ KeyEntry.GetDecimalDigit()    + "/" + ItemPGM.GetNumberOf_X_DotDigit() );
				if (KeyEntry.GetDecimalDigit() > ItemPGM.GetNumberOf_X_DotDigit())
				{
					SepErrorGuide.CreateError(ErrorNo.ERR_DIGIT_ENTRY);
					KeyPad.ClearKeyPadData(false);
					return;
				}
			}
		}

		// split error handling 
		if (Item.DetailItem.Quantity.GetCompareResult(KeyEntry) < 0)
		{
			SepErrorGuide.CreateError(ErrorNo.ERR_ENTRY_GREAT);   // tryied to split to much
			SepChecks[GetActiveScreen()].ResetTouchedItem();
			KeyPad.ClearKeyPadData(false);
			return;
		}
		// User tryied to move dependent Item while main item don't exist in target check		
		if (DTLTYPE.IsSepDepenceDtlType(Item.DetailItem.DtlType))
		{				
			if	(SepChecks[Dest].IsItemExist(Item.DetailItem.MainItemRecNo) < 0)
			{
				SepErrorGuide.CreateError(ErrorNo.ERR_SPLITTNOMAINITEM);
				SepChecks[GetActiveScreen()].ResetTouchedItem();
				KeyPad.ClearKeyPadData(false);
				return;
			}
		}

		// first main Item 
		DoWinUpdate(Item, Source, Dest, KeyEntry,IsAll);

		// then the linked discounts and dependent items
		if (Item.DetailItem.LinkItemCt > 0)
		{
			int SepDtlID = 1+Item.SepDtl;
			int MaxLoop = SepDtlID + Item.DetailItem.LinkItemCt;
			for (int loop = SepDtlID; loop < MaxLoop; loop++)
			{
				RegView SubItem = SepChecks[Source].GetItemAtPos(loop);
				if (SubItem != null)
				{
					if (DTLTYPE.IsDtlTypeItemDiscount(SubItem.DetailItem.DtlType))
					{ 
						DoWinDiscountUpdate(Item, SubItem, Source, Dest);
					}
					else				
						if (DTLTYPE.IsSepDepenceDtlType(SubItem.DetailItem.DtlType))
						{
							if (IsAllMain)
								KeyEntry.SetEBCD(SubItem.DetailItem.Quantity);

							DoWinUpdate(SubItem, Source,Dest, KeyEntry,IsAll);

						}
				}

			}
		}

		SepChecks[Source].SetUnderline();
		SepChecks[Dest].SetUnderline();
		KeyPad.ClearKeyPadData(false);
	}




	/**
	 * Divides the item into KeyEntry equal shares and copies one share into Dest and each
	 * following active window, KeyEntry-1 times in all. With count 3, Dest 2 and active windows 1
	 * to 4, shares go to 2 and 3.
	 */
	private void DoSplittItem(RegView Item, int Source, int Dest, EBCD KeyEntry)
	{
		// A tip or cash-back line with zero quantity is given quantity 1 so that it can be
		// divided.
		if ((Item.DetailItem.DtlType == DTLTYPE.TIP_TYPE || Item.DetailItem.DtlType == DTLTYPE.CASH_BACK_TYPE) && Item.DetailItem.Quantity.IsZero())
		{  // quantity must be set
			Item.DetailItem.Quantity.SetDpCt(4); 
			Item.DetailItem.Quantity.SetInt(1);
		}
		// new created Records 
		EBCD DivEntry = new EBCD(Item.DetailItem.Quantity);
		DivEntry.SetDpCt(2);          // 0.04800 / 0.01 => 4,8 then  we have split to much
		DivEntry.ShiftRigth(2); 

		KeyEntry.SetDpCt(2); 
		KeyEntry.ShiftRigth(2);

		DivEntry.Div(KeyEntry);
		DivEntry.ShiftLeft(2); 
		DivEntry.SetDpCt(4);
		KeyEntry.ShiftLeft(2); 
		KeyEntry.SetDpCt(4);

		RegView SplittItem = new RegView(MyContext,true);
		Item.DetailItem.CopyDetail(SplittItem.DetailItem); 

		// A non-discount share gets its amount recalculated as price × share quantity; a deposit
		// keeps its price as the amount.
		if (!DTLTYPE.IsDtlTypeItemDiscount(SplittItem.DetailItem.DtlType))
		{

			SplittItem.DetailItem.Amount.SetEBCD(SplittItem.DetailItem.Price);
			SplittItem.DetailItem.Quantity.SetEBCD(DivEntry);

			ItemDataPGM ItemPGM = new ItemDataPGM();
			ItemPGM.ReadPGM(SplittItem.DetailItem);
			if (SplittItem.DetailItem.DtlType != DTLTYPE.DEPOSIT_TYPE)
			CalcItem(SplittItem.DetailItem.Amount,SplittItem.DetailItem.Quantity, (ItemPGM.GetItemType() == Define.PETROL_ITEM));
		}
		SplittItem.SepDtl = Item.SepDtl;

		// copy the split part to the following active checks
		for (int loop = 1; loop < KeyEntry.GetInt(); loop++)
		{
			if (Dest > 0)
			{
				// A discount share needs the main item that precedes it in the source; if there is
				// none, that share is skipped.
				if (DTLTYPE.IsDtlTypeItemDiscount(SplittItem.DetailItem.DtlType))

				{
					RegView MainItem = SepChecks[Source_ID].GetPreviousItem(SplittItem.SepDtl);
					if (MainItem != null)
						DoWinDiscountUpdate(MainItem, SplittItem, Source, Dest);
				}
				else
					DoWinUpdate(SplittItem, Source, Dest, DivEntry, false);
			}
			// The next destination is found circularly; if none is active, Dest becomes 0 and
			// later copies are skipped.
			Dest = GetNextActiveScreenNo(Dest);
		}

	}


	/**
	 * Splits every source item except text entries across the active window and the following
	 * ones; it runs when the source head is tapped while split mode is set.
	 */
	private void DoCompleteSplittItem(EBCD KeyEntry)
	{
		if (KeyEntry.GetDecimalDigit() > 0)
			ErrorNo.getInstance().SetError(ErrorNo.ERR_SPLITTDECIMAL);   // split count must be a whole number

		if (KeyEntry.GetInt() == 1) 
			ErrorNo.getInstance().SetError(ErrorNo.ERR_SPLITTLESS);   // splitting into one check is not possible
		if (KeyEntry.GetInt() > 9)
			ErrorNo.getInstance().SetError(ErrorNo.ERR_SPLITTGREAT);   // more than 9 splits couldn't be done
		if (KeyEntry.GetInt() > GetMaxSepChecks())
			ErrorNo.getInstance().SetError(ErrorNo.ERR_SPLITTNOCHECKS);   // more than possible checks

		if ( ErrorNo.getInstance().GetError() > 0)	{
			SepErrorGuide.CreateError( ErrorNo.getInstance().GetError());
			KeyPad.ClearKeyPadData(false);
			return;
		}
		// loop over all items and moved it to the active screen 
		for (int loop = 0; loop < SepChecks[Source_ID].GetCurDataNo(); loop++)
		{
			RegView Item = SepChecks[Source_ID].GetRegViewFromDispPos(loop);
			if (Item.DetailItem.DtlType == DTLTYPE.TEXTENTRY_ITEM_TYPE  || Item.DetailItem.DtlType == DTLTYPE.RECALLTEXT_ITEM_TYPE)
				continue;
		    DoSplittItem(Item,Source_ID,GetActiveScreen(),KeyEntry);
		}
	}



	/**
	 * Returns the discount for SubItem based on MainItem. Percent types multiply amount and rate
	 * as whole digit strings and divide by 10000, e.g. 1000 × 1000 / 10000 = 100; the minus type
	 * changes the sign. Amount types multiply the entered amount by the main quantity. Any other
	 * type returns the main amount unchanged.
	 */
	private EBCD CalcDiscountRate(RegView MainItem,RegView SubItem)
	{
		EBCD Discount = new EBCD(MainItem.DetailItem.Amount);
		EBCD Rate = new EBCD(SubItem.DetailItem.Rate);

		if (SubItem.DetailItem.DtlType == DTLTYPE.DISC_PERMINUS_TYPE)
		{ 
			Discount.SetDpCt(0);
			Rate.SetDpCt(0);
			Discount.Mul(Rate);
			Discount.Div(10000);
			Discount.ChangeSign();
		}
		if (SubItem.DetailItem.DtlType == DTLTYPE.DISC_PERPLUS_TYPE)
		{ 
			Discount.SetDpCt(0);
			Rate.SetDpCt(0);
			Discount.Mul(Rate);
			Discount.Div(10000);
		}

		if (SubItem.DetailItem.DtlType == DTLTYPE.DISC_AMTMINUS_TYPE)
		{
			Rate.SetEBCD(SubItem.DetailItem.Entry);
			Rate.SetDpCt(4);
			Rate.Mul(MainItem.DetailItem.Quantity);
			Rate.SetDpCt(2);
			Discount.SetEBCD(Rate);
		}

		if (SubItem.DetailItem.DtlType == DTLTYPE.DISC_AMTPLUS_TYPE)
		{
			Rate.SetEBCD(SubItem.DetailItem.Entry);
			Rate.SetDpCt(4);
			Rate.Mul(MainItem.DetailItem.Quantity);
			Rate.SetDpCt(2);
			Discount.SetEBCD(Rate);
		}
		return Discount;
	}

	/**
	 * Keeps a linked discount in step with its main item in both windows: where the main item is
	 * present, the discount is recalculated from that window's main amount, and inserted in Dest
	 * if missing; where it is absent, the discount line is removed.
	 */
	private void DoWinDiscountUpdate(RegView MainItem,RegView SubItem, int Source, int Dest)
	{
		EBCD FullAmountDiscount = new EBCD();
		EBCD FullItemAmount = new EBCD(); 
		
		if (SepChecks[Source].IsItemExist(MainItem.SepDtl) >= 0)
		{
			EBCD Discount;
			RegView SourceMainItem = SepChecks[Source].GetItemAtPos(MainItem.SepDtl); 
			RegView SourceDiscount = SepChecks[Source].GetItemAtPos(SubItem.SepDtl);

			FullItemAmount.Add(SourceMainItem.DetailItem.Amount);
			if (SourceDiscount != null)
			{	 
				Discount = new EBCD(CalcDiscountRate(SourceMainItem, SubItem));	 
				FullAmountDiscount.Add(Discount);	 
				SourceDiscount.DetailItem.Discount.SetEBCD(Discount);	 
				SepChecks[Source].UpdateItem(SourceDiscount);
			}
		}
		else
			SepChecks[Source].RemoveItem(SubItem);

		if (SepChecks[Dest].IsItemExist(MainItem.SepDtl) >= 0)
		{
			EBCD Discount;
			RegView DestMainItem = SepChecks[Dest].GetItemAtPos(MainItem.SepDtl); 
			RegView DestDiscount = SepChecks[Dest].GetItemAtPos(SubItem.SepDtl);
			Discount = new EBCD(CalcDiscountRate(DestMainItem, SubItem));	 
			FullItemAmount.Add(DestMainItem.DetailItem.Amount);
			FullAmountDiscount.Add(Discount);
			if (DestDiscount != null)
			{
				DestDiscount.DetailItem.Discount.SetEBCD(Discount);
				SepChecks[Dest].UpdateItem(DestDiscount);
			}
			else 
			{
				RegView DestItem = new RegView(MyContext,true);	
				SubItem.DetailItem.CopyDetail(DestItem.DetailItem);
				DestItem.SepDtl = SubItem.SepDtl;
				DestItem.SepCheckNo = SubItem.SepCheckNo; 
				DestItem.DetailItem.Discount.SetEBCD(Discount);
				SepChecks[Dest].InsertItem(DestItem);
			}
		}
		else
			SepChecks[Dest].RemoveItem(SubItem);

		// remaining discount rate over all other checks
		if (SubItem.DetailItem.DtlType == DTLTYPE.DISC_AMTPLUS_TYPE || SubItem.DetailItem.DtlType == DTLTYPE.DISC_AMTMINUS_TYPE)
		{	
			EBCD Rate = new EBCD(SubItem.DetailItem.Rate);
			Rate.Sub(FullAmountDiscount);

			if (!Rate.IsZero())
				for (int loop = 1; loop <= MaxSepCheck;loop++)
				{
					if (loop == Dest) continue;
					if (SepChecks[loop] != null)
					{
						RegView DiscItem = SepChecks[loop].GetItemAtPos(SubItem.SepDtl);
						if (DiscItem != null)
							Rate.Sub(DiscItem.DetailItem.Discount);
					}
				}
		}


	}

	/**
	 * Takes KeyEntry of the item out of Source and puts it into Dest. Each side is found by
	 * SepDtl, so repeated moves of one line merge into the same row.
	 */
	private void DoWinUpdate(RegView Item, int Source, int Dest, EBCD KeyEntry, boolean IsAll)
	{
		EBCD Amount;
		if (SepChecks[Source].IsItemExist(Item.SepDtl) >= 0)
		{
			RegView DestItem = SepChecks[Source].GetItemAtPos(Item.SepDtl);
			DestItem.DetailItem.Quantity.Sub(KeyEntry);
			// The source line is removed when nothing or less than nothing remains, or when IsAll
			// is set. Otherwise its amount drops by price × moved quantity, e.g. price 2.50,
			// quantity 4, moving 1 leaves quantity 3 and amount 7.50.
			if (DestItem.DetailItem.Quantity.IsZero() || IsAll)
				SepChecks[Source].RemoveItem(Item);
			else
				if (DestItem.DetailItem.Quantity.IsMinus())
					SepChecks[Source].RemoveItem(Item);
				else
					// here both other Source is going to lose part of amount an Quantity  			
				{
					Amount = new EBCD(DestItem.DetailItem.Price);
					ItemDataPGM ItemPGM = new ItemDataPGM();
					ItemPGM.ReadPGM(DestItem.DetailItem);
					CalcItem(Amount,KeyEntry, (ItemPGM.GetItemType() == Define.PETROL_ITEM));
					DestItem.DetailItem.Amount.Sub(Amount);
					SepChecks[Source].UpdateItem(DestItem);

				}
		}
		else
			SepChecks[Source].RemoveItem(Item);

		//  target  
		if (SepChecks[Dest].IsItemExist(Item.SepDtl) >= 0)
		{
			RegView DestItem = SepChecks[Dest].GetItemAtPos(Item.SepDtl);
			Amount = new EBCD(DestItem.DetailItem.Price);
			ItemDataPGM ItemPGM = new ItemDataPGM();
			ItemPGM.ReadPGM(DestItem.DetailItem);
			CalcItem(Amount,KeyEntry, (ItemPGM.GetItemType() == Define.PETROL_ITEM));
			DestItem.DetailItem.Amount.Add(Amount);
			DestItem.DetailItem.Quantity.Add(KeyEntry);
			SepChecks[Dest].UpdateItem(DestItem);
		}
		else
		{
			// A new destination row copies the item with the moved quantity and amount price ×
			// quantity. SepDtl and SepCheckNo are carried over so later moves find the row and
			// CancelByDallasKey can send it back to its original check.
			RegView DestItem = new RegView(MyContext,true);	
			Item.DetailItem.CopyDetail(DestItem.DetailItem);
			DestItem.DetailItem.Amount.SetEBCD(DestItem.DetailItem.Price);
			DestItem.DetailItem.Quantity.SetEBCD(KeyEntry);
			ItemDataPGM ItemPGM = new ItemDataPGM();
			ItemPGM.ReadPGM(DestItem.DetailItem);
			if (DestItem.DetailItem.DtlType != DTLTYPE.DEPOSIT_TYPE)
				CalcItem(DestItem.DetailItem.Amount,KeyEntry, (ItemPGM.GetItemType() == Define.PETROL_ITEM));
			DestItem.SepDtl = Item.SepDtl;
			DestItem.SepCheckNo = Item.SepCheckNo; 
			SepChecks[Dest].InsertItem(DestItem);
		}
	}



	/**
	 * Writes one window as a check: journal records, index totals, then StoreIndexData. DoFinalize
	 * chooses finalize or new balance; IsActive marks a check that already existed.
	 */
	private void CalAndStoreIndexData(EIndexReg Index,List<EDetailReg> Details, boolean DoFinalize,boolean DoPrint, boolean IsActive)
	{
		EDetailReg SepData;
		int MainTaxSTS = 0;

		// An empty window that is not an existing check is purged during auto finalize; otherwise
		// its index is added to RspContainer unchanged.
		if (Details.size() <= 0 && !IsActive)
		{
			if (IsAutoFinalize)
				CurrentReg.getInstance().PurgeIndex(Index.CheckNo);
			else
			{
			  RspContainer.RspAllIndex.add(Index);
			  RspContainer.RspAllDetail.add(Details);
			}
			return;
		}

		// A check without ID is new: it takes a network check ID, or, when that returns 0, the
		// current LostCheckID, which is then decremented so the next lost check gets a different
		// ID. It also gets a new sequence number and the current clerk and register.
		if (Index.CheckID == 0)
		{
			Index.CheckID = CurrentReg.getInstance().GetNetworkBonID(Index);
			if (Index.CheckID == 0)
				Index.CheckID = CurrentReg.LostCheckID--;

			Index.SeqNo.SetEBCD(new SysPGM().IncSeqNo());
			Index.OpenSeqNo.SetEBCD(Index.SeqNo);
			Index.OpenClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
			Index.LastClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
			Index.CurrentClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
			Index.OpenMCID = MainActivity.SysPGMData.EcrName;
			Index.MCID = MainActivity.SysPGMData.EcrName;
			Index.IsTrainingClerk = CurrentClerk.getInstance().IsClerkTraining();
			Index.Status.GetStatus().SetDigitData(20, 1, 8);
		}
		else
		if (IsActive && Details.isEmpty())
			Index.SeqNo.SetEBCD(new SysPGM().IncSeqNo());

		JMemo.getInstance().StartJMemo(Index);

		// The first journal record links this check to the source: it holds the source check
		// number, and its status holds the source's CheckID.
		SepData = new EDetailReg();
		SepData.DtlType = DTLTYPE.SEPCHECK_TYPE;
		SepData.Entry.SetEBCD(SourceCheckNo);
		SepData.Status.GetStatus().SetInt(SepChecks[Source_ID].GetIndex().CheckID);  // status contains correct CheckID for Z-Report  	
		JMemo.getInstance().SaveJMemoData(Index,SepData);

		boolean HasNumberEntry = false;
		for (EDetailReg DetailData: Details)
		{
			FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(DetailData.DtlType);    	
			if (DtlKey == null)
				continue;

			if (DetailData.DtlType == DTLTYPE.NUMBER_TYPE)
				 HasNumberEntry = true;
			
			FuncKey SepItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);

			if (SepItem == null || !DtlKey.DoSepCheckCalc)		
				continue;

			LogCat.LogInfo("SepItemStatus " + DetailData.Status.IsMainSetItemSTS() + " " + DetailData.Status.IsDepenceSetItem());

			// Set main items are only journaled here; their values are not added to the index.
			if (DetailData.Status.IsMainSetItemSTS())   // Items are already inside Main, but we should store reference
			{
				JMemo.getInstance().SaveJMemoData(Index,DetailData);
				continue;
			}

			// A dependent set item is added to the index only when finalizing. A discount goes
			// into the tax bucket of the last main item (0 tax-free, 1 to 6 taxed); another
			// dependent line is valued at Rate × quantity for the calculation and cleared again
			// afterwards.
			if (DetailData.Status.IsDepenceSetItem() && DoFinalize)      	 
			{
				if (DTLTYPE.IsDtlTypeItemDiscount(DetailData.DtlType))  // will not register, all data should be placed into a single Index
				{
					switch (MainTaxSTS)
					{
					case 0: Index.TaxFree.Add(DetailData.Discount); break;
					case 1: Index.Tax1.Add(DetailData.Discount); break;
					case 2: Index.Tax2.Add(DetailData.Discount); break;
					case 3: Index.Tax3.Add(DetailData.Discount); break;
					case 4: Index.Tax4.Add(DetailData.Discount); break;
					case 5: Index.Tax5.Add(DetailData.Discount); break;
					case 6: Index.Tax6.Add(DetailData.Discount); break;
					default: break;
					}
					SepItem.CalculateIndex(DetailData, Index,CalFileContext.getInstance().GetCurrentContext());
				}
				else
				{
					EBCD Price = new EBCD(DetailData.Rate);
					ItemDataPGM ItemPGM = new ItemDataPGM();
					ItemPGM.ReadPGM(DetailData);
					CalcItem(Price, DetailData.Quantity, (ItemPGM.GetItemType() == Define.PETROL_ITEM));
					DetailData.Amount.SetEBCD(Price);
					SepItem.CalculateIndex(DetailData, Index,CalFileContext.getInstance().GetCurrentContext());
					DetailData.Amount.Clear();
				}

				JMemo.getInstance().SaveJMemoData(Index,DetailData);
				continue;
			}
			else
				if (DetailData.DtlType == DTLTYPE.DEPOSIT_TYPE)
				{
					DetailData.Amount.SetEBCD(DetailData.Price);
				}
			
			SepItem.CalculateIndex(DetailData, Index,CalFileContext.getInstance().GetCurrentContext());

			if (DetailData.Status.IsDiscountSTS() && DoFinalize)
				DetailData.Status.ResetDiscountSTS();

			JMemo.getInstance().SaveJMemoData(Index,DetailData);
		


			// MainTaxSTS is recomputed after every detail processed here, so only dependent
			// discounts that directly follow a main item (dependent lines skip this reset) use its
			// tax status.
			MainTaxSTS = 0;
			if (DTLTYPE.IsMainDtlType(DetailData.DtlType))
			{
				ItemDataPGM ItemPGM = new ItemDataPGM();
				ItemPGM.ReadPGM(DetailData);
				MainTaxSTS = ItemPGM.GetTaxStatus();
				if (DetailData.Status.IsTaxChangeSTS())
					MainTaxSTS = ItemPGM.GetItemTaxStatus();
			}
		}
		
		// an active check without items is finalized
		if (IsActive && Details.isEmpty())
			DoFinalize = true; 
		
		if (HasNumberEntry)
			Index.Status.SetNoNumEntry();
		else
			Index.Status.ResetNoNumEntry(); 
		  
		StoreIndexData(Index,Details, DoFinalize, DoPrint);
		JMemo.getInstance().EndJMemo(Index);
		
		// Kitchen copies and report-client data are sent only for balanced checks, not for
		// finalized ones.
		if ((MainActivity.HasReporterLicence || MainActivity.HasBakeryAppLicence) && !DoFinalize)  // Items for Kitchen
			     new JMemCopy().SaveData(Index.SeqNo,Index.CheckID);
		if (MainActivity.HasReportClientLicence && !DoFinalize)  
		    CurrentReg.getInstance().SendOwnJMemData(Index.SeqNo);
		ExternalCustDisplay.getInstance().SendSplittKitchenItemData(SepChecks[0].GetIndex().CheckNo,Details,Index);
	}


	/**
	 * Finalize appends the closing records, sets CheckSTS 2, copies TLAmount into TLALLAmount and,
	 * when printing, takes a receipt number. A new balance appends balance records and sets
	 * CheckSTS 1. Both paths then recompute totals and route the check.
	 */
	private void StoreIndexData(EIndexReg DestIndex,List<EDetailReg> Details,boolean DoFinalize,boolean DoPrint)
	{
		if (DoFinalize)
		{

			Details.addAll(SepFinalize.getInstance().DoFinalize(DestIndex));
			DestIndex.CheckSTS = 2;
			DestIndex.TLALLAmount.SetEBCD(DestIndex.TLAmount);  // records for Z-Report 

			if (DoPrint)
			{	

				DestIndex.RctNumber.SetEBCD(CurrentReg.getInstance().GetNetworkRctNo(DestIndex)); 
				DestIndex.RctCounter++;  
			}
			for (EDetailReg ite : Details)
				ite.Status.SetFINCalcSTS();
			new CalcDiscountDB().SaveDetailData(Details);
			if (DevDefine.UseTSESpec()) 
			{  
				FinContainer.clear();
				// The TSE container always gets ten entries, one per SepChecks slot: this index
				// for the selected window, the current data for other active windows, and empty
				// placeholders elsewhere, so positions match window indexes.
				for (int loop =0; loop < 10; loop++)
				{
					if (loop == GetActiveScreen())
					{
						FinContainer.RspAllIndex.add(DestIndex);
						FinContainer.RspAllDetail.add(Details);
					}
				    else
					if (SepChecks[loop] != null && SepChecks[loop].IsActive())
					{
						FinContainer.RspAllIndex.add(SepChecks[loop].GetIndex());
						FinContainer.RspAllDetail.add(SepChecks[loop].GetDetailData());
					}
 				    else
					{
						FinContainer.RspAllIndex.add(new EIndexReg());
						FinContainer.RspAllDetail.add(new ArrayList<EDetailReg>());   
					}
				}
			}
		}
		else
		{

			Details.addAll(SepFinalize.getInstance().DoNewBalance(DestIndex));
			DestIndex.CheckSTS = 1;
		}


		CalDetailFile.getInstance().StartDtlFinCalculation(DestIndex);
		// After the final calculation the subtotal becomes the total and the subtotal is cleared.
		DestIndex.TLAmount.SetEBCD(DestIndex.STAmount);
		DestIndex.STAmount.Clear();
		
		List<EDetailReg> PrintDetail = new ArrayList<EDetailReg>();
		// Separate EDetailReg objects are built for printing and for the guest receipt store
		// before Details is handed to RspContainer or PutAllRelease.
		if (DoPrint)
		{
			for (EDetailReg SrcDtl : Details)
			{
				EDetailReg Item = new EDetailReg();  
				Item.CopySrcDetail(SrcDtl);
				Item.IsConsolidate = false;
				PrintDetail.add(Item);
			}
		}
		
		if (DoFinalize)
		{
			List<EDetailReg> SaveDetail = new ArrayList<EDetailReg>();       
			for (EDetailReg SrcDtl : Details)
			{
				EDetailReg Item = new EDetailReg();  
				Item.CopySrcDetail(SrcDtl);
				Item.IsConsolidate = false;
				SaveDetail.add(Item);
			}
			if (IsAutoFinalize)
				CurrentReg.getInstance().PutAllRelease(DestIndex,Details);
			else
			{
			     RspContainer.RspAllIndex.add(DestIndex);
			     RspContainer.RspAllDetail.add(Details);
			}
			Receipt.getInstance().SaveGuestReceipt(DestIndex, SaveDetail);
		}
		else
		if (IsAutoFinalize)
		    CurrentReg.getInstance().PutAllRelease(DestIndex,Details);
        else
        {
	        RspContainer.RspAllIndex.add(DestIndex);
	        RspContainer.RspAllDetail.add(Details);
        }
		// A receipt prints only for a finalized check.
		if (DoPrint && DestIndex.CheckSTS == 2)
			Receipt.getInstance().CreateSepGuestReceipt(DestIndex, PrintDetail, DoAddOnMsg); 
	}


	/**
	 * Finalizes the selected window with the default print flag, marks it no longer clickable and
	 * reselects the first destination that accepts. IsEndExecute stays set meanwhile, so Finish
	 * and Cancel do not start.
	 */
	private  void AutoCashCurDetail(boolean DoPrint)
	{
		IsEndExecute = true; 
		KeyPad.ClearKeyPadData(false);
		int CurScreenID = GetActiveScreen(); 
		if ( SepChecks[CurScreenID] != null)
		{
			CalAndStoreIndexData(SepChecks[CurScreenID].GetIndex(),SepChecks[CurScreenID].GetDetailData(), true,DoPrint,SepChecks[CurScreenID].IsExistingCheck);
			if (DevDefine.UseTSESpec())
			    WormAPI.getInstance().UpdateTSESepCheckTransaction(FinContainer);
			SepChecks[CurScreenID].ResetClickable();
			SetActiveScreen(R.id.SYM, false);
		}
		IsEndExecute = false;
		IsAutoFinalize = false;
	}

	/**
	 * A tap first tries to select a destination head. If that fails, a tap on the source head in
	 * split mode splits everything. A destination item goes back to the source, and a source item
	 * moves to the selected destination.
	 */
	@Override
	public void onClick(View view) 
	{
		int TouchViewID = view.getId();

		if (IsSepKeyPad)
			return;

		SepErrorGuide.ClearError();

		if (!SetActiveScreen(TouchViewID, true))
		{
			if (TouchViewID == R.id.MainScreen)
			{
				SepKeyPad.TenKeyData KeyPadData  = KeyPad.KeyPadData;			
				new KeyButton(MyContext).DoKeyClick();
				if (KeyPadData.IsSplitt)
					DoCompleteSplittItem(KeyPadData.TenKey);
				KeyPad.ClearKeyPadData(false);		
			}
			else
			{
				// Destination item IDs start at DestItemID1. A lower fixed bound separates source
				// item IDs from other views.
				if ( TouchViewID >= DestItemID1)
				{

					RegView Item = SepChecks[GetActiveScreen()].GetTouchedItem(TouchViewID);
					if (!SepChecks[GetActiveScreen()].IsActive())  // not supported active
					{
						ErrorNo.getInstance().SetError(ErrorNo.ERR_SPLITTNOCHECKS);   // The splitted item couldn't be moved to the passive check, move to the active
						return;
					}
					SepChecks[Source_ID].ResetTouchedItem();
					MoveItemFromSourceToDest(Item, GetActiveScreen(), Source_ID,false);
				}
				else if (TouchViewID >= 2131230735)
				{
					if (SepChecks[GetActiveScreen()].IsActive())
					{
						RegView Item = SepChecks[Source_ID].GetTouchedItem(TouchViewID);
						SepChecks[GetActiveScreen()].ResetTouchedItem();
						MoveItemFromSourceToDest(Item, Source_ID, GetActiveScreen(),false);
					}
					else
						SepErrorGuide.CreateError(ErrorNo.ERR_SEPCHECKSELECT);	    
				}
			}
		}
	}

	/**
	 * Uses the same routing as onClick but moves the whole quantity. Returning true consumes the
	 * event, so no click follows.
	 */
	@Override
	public boolean onLongClick(View view) {
		int TouchViewID = view.getId();

		if (IsSepKeyPad)
			return true;

		SepErrorGuide.ClearError();
		if ( TouchViewID >= DestItemID1)
		{

			RegView Item = SepChecks[GetActiveScreen()].GetTouchedItem(TouchViewID);
			MoveItemFromSourceToDest(Item, GetActiveScreen(), Source_ID,true);
		}
		else if (TouchViewID >= 2131230735)
		{
			RegView Item = SepChecks[Source_ID].GetTouchedItem(TouchViewID);
			MoveItemFromSourceToDest(Item, Source_ID, GetActiveScreen(),true);
		}
		return true;
	}



	/**
	 * Shows the finalize keys from FunctionDB; the three arrays share the list index. A selection
	 * is kept in the ListView tag and read when OK is pressed; OK with nothing selected, Cancel
	 * and dismissal all clear IsAutoFinalize.
	 */
	private void CreateKeySelection(String Name)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		List<FunctionDB.FuncPGMData> FinKeyList = new ArrayList<FunctionDB.FuncPGMData>(); 
		
		FinKeyList = new FunctionDB().GetAllFinFunction();
		
		final CharSequence[] choice = new CharSequence[FinKeyList.size()];
		final int [] KeyCode = new int[FinKeyList.size()];
		final String [] FuncID = new String[FinKeyList.size()];

		
		int index = 0;
		for (FunctionDB.FuncPGMData SortItemData : FinKeyList)
		{
			KeyCode[index] = SortItemData.FunctionCode;
			FuncID[index] = SortItemData.FunctionID;
			choice[index++] = SortItemData.KeyName;

		}

		alert.setTitle(Name);

		alert.setSingleChoiceItems(choice, -1,new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which)
			{
				ListView lv =((AlertDialog)dialog).getListView();
				lv.setTag(which);
			}
		});

		alert.setPositiveButton(SysMsg.GetPGMText(SysMsg.PGM_FLOORPLAN_OK),new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				ListView lv =((AlertDialog)dialog).getListView();
				Integer selected = (Integer)lv.getTag();
				if(selected != null) 
				{

					LogCat.LogDebug("setPositiveButton " + selected + " "  + String.valueOf(choice[selected]));
					FunctionDB.FuncPGMData LastFuncData =  new FunctionDB().GetFunctionKey(KeyCode[selected],FuncID[selected]);
					// A key found in the database finalizes with that key's settings; otherwise
					// the default print flag is used.
					if (LastFuncData.DBRecNo > 0)
						AutoCashCurDetail(LastFuncData);
					else
						AutoCashCurDetail(DoGRctPrint);
				}
				else
					IsAutoFinalize = false;
			}
		});

		alert.setOnCancelListener(new DialogInterface.OnCancelListener() 
		{
			@Override
			public void onCancel(DialogInterface dialog) {
				IsAutoFinalize = false;
			}
		});

		alert.setNegativeButton(SysMsg.GetPGMText(SysMsg.PGM_FLOORPLAN_BREAK),new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) {
	               IsAutoFinalize = false;
				}
		});

		alert.show();  	  	
	}  

	
	/**
	 * Same steps as the other AutoCashCurDetail, but the chosen finalize key controls closing,
	 * printing and the drawer.
	 */
	private  void AutoCashCurDetail(FunctionDB.FuncPGMData LastFuncData)
	{
		IsEndExecute = true; 
		KeyPad.ClearKeyPadData(false);
		int CurScreenID = GetActiveScreen(); 
		if ( SepChecks[CurScreenID] != null)
		{
			CalAndStoreIndexData(SepChecks[CurScreenID].GetIndex(),SepChecks[CurScreenID].GetDetailData(), LastFuncData);
			if (DevDefine.UseTSESpec())
			    WormAPI.getInstance().UpdateTSESepCheckTransaction(FinContainer);
			SepChecks[CurScreenID].ResetClickable();
			SetActiveScreen(R.id.SYM, false);
		}
		IsEndExecute = false;
		IsAutoFinalize = false;
 }

	
	
	/**
	 * Key-driven variant of CalAndStoreIndexData. An empty window is never stored as a check. A
	 * reopened check (OpenCt > 0 with an ID) gets a new sequence number and a higher OpenCt.
	 * Dependent set items are always added to the index, and the check is always finalized.
	 */
	private void CalAndStoreIndexData(EIndexReg Index,List<EDetailReg> Details,FunctionDB.FuncPGMData LastFuncData)
	{
		EDetailReg SepData;
		int MainTaxSTS = 0;

		if (Details.size() <= 0)
		{
			if (IsAutoFinalize)
				CurrentReg.getInstance().PurgeIndex(Index.CheckNo);
			else
			{
			  RspContainer.RspAllIndex.add(Index);
			  RspContainer.RspAllDetail.add(Details);
			}
			return;
		}

		if (Index.OpenCt > 0 && Index.CheckID != 0)
		{
			Index.SeqNo.SetEBCD(new SysPGM().IncSeqNo());
			Index.OpenCt++;
		}

		if (Index.CheckID == 0)
		{
			Index.CheckID = CurrentReg.getInstance().GetNetworkBonID(Index);
			if (Index.CheckID == 0)
				Index.CheckID = CurrentReg.LostCheckID--;

			Index.SeqNo.SetEBCD(new SysPGM().IncSeqNo());
			Index.OpenSeqNo.SetEBCD(Index.SeqNo);
			Index.OpenClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
			Index.LastClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
			Index.CurrentClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
			Index.OpenMCID = MainActivity.SysPGMData.EcrName;
			Index.MCID = MainActivity.SysPGMData.EcrName;
			Index.IsTrainingClerk = CurrentClerk.getInstance().IsClerkTraining();
			Index.Status.GetStatus().SetDigitData(20, 1, 8);
		}

		JMemo.getInstance().StartJMemo(Index);

		SepData = new EDetailReg();
		SepData.DtlType = DTLTYPE.SEPCHECK_TYPE;
		SepData.Entry.SetEBCD(SourceCheckNo);
		SepData.Status.GetStatus().SetInt(SepChecks[Source_ID].GetIndex().CheckID);  // status contains correct CheckID for Z-Report  	
		JMemo.getInstance().SaveJMemoData(Index,SepData);

		for (EDetailReg DetailData: Details)
		{
			FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(DetailData.DtlType);    	
			if (DtlKey == null)
				continue;

			FuncKey SepItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);

			if (SepItem == null || !DtlKey.DoSepCheckCalc)
				continue;

			LogCat.LogInfo("SepItemStatus " + DetailData.Status.IsMainSetItemSTS() + " " + DetailData.Status.IsDepenceSetItem());

			if (DetailData.Status.IsMainSetItemSTS())   // Items are already inside Main, but we should store reference
			{
				JMemo.getInstance().SaveJMemoData(Index,DetailData);
				continue;
			}

			if (DetailData.Status.IsDepenceSetItem())        	 
			{
				if (DTLTYPE.IsDtlTypeItemDiscount(DetailData.DtlType))  // will not register, all data should be placed into a single Index
				{
					switch (MainTaxSTS)
					{
					case 0: Index.TaxFree.Add(DetailData.Discount); break;
					case 1: Index.Tax1.Add(DetailData.Discount); break;
					case 2: Index.Tax2.Add(DetailData.Discount); break;
					case 3: Index.Tax3.Add(DetailData.Discount); break;
					case 4: Index.Tax4.Add(DetailData.Discount); break;
					case 5: Index.Tax5.Add(DetailData.Discount); break;
					case 6: Index.Tax6.Add(DetailData.Discount); break;
					default: break;
					}
					SepItem.CalculateIndex(DetailData, Index,CalFileContext.getInstance().GetCurrentContext());
				}
				else
				{
					EBCD Price = new EBCD(DetailData.Rate);
					ItemDataPGM ItemPGM = new ItemDataPGM();
					ItemPGM.ReadPGM(DetailData);
					CalcItem(Price, DetailData.Quantity, (ItemPGM.GetItemType() == Define.PETROL_ITEM));
					DetailData.Amount.SetEBCD(Price);
					SepItem.CalculateIndex(DetailData, Index,CalFileContext.getInstance().GetCurrentContext());
					DetailData.Amount.Clear();
				}

				JMemo.getInstance().SaveJMemoData(Index,DetailData);
				continue;
			}
			else
			{
				if (DetailData.DtlType == DTLTYPE.DEPOSIT_TYPE)
					DetailData.Amount.SetEBCD(DetailData.Price);
			}

			SepItem.CalculateIndex(DetailData, Index,CalFileContext.getInstance().GetCurrentContext());

			if (DetailData.Status.IsDiscountSTS())
				DetailData.Status.ResetDiscountSTS();


			JMemo.getInstance().SaveJMemoData(Index,DetailData);
		
			MainTaxSTS = 0;
			if (DTLTYPE.IsMainDtlType(DetailData.DtlType))
			{
				ItemDataPGM ItemPGM = new ItemDataPGM();
				ItemPGM.ReadPGM(DetailData);
				MainTaxSTS = ItemPGM.GetTaxStatus();
				if (DetailData.Status.IsTaxChangeSTS())
					MainTaxSTS = ItemPGM.GetItemTaxStatus();
			}
		}
		
		StoreIndexData(Index,Details, LastFuncData);
		JMemo.getInstance().EndJMemo(Index);

		ExternalCustDisplay.getInstance().SendSplittKitchenItemData(SepChecks[0].GetIndex().CheckNo,Details,Index);
	}


	/**
	 * Finalizes with the chosen key, whose program is read into KeyPGM and stays there for
	 * DoCustomerBreak and DoPrintCustData. The key decides printing, add-on receipt, receipt copy,
	 * drawer opening and customer entry.
	 */
	private void StoreIndexData(EIndexReg DestIndex,List<EDetailReg> Details, FunctionDB.FuncPGMData LastFuncData)
	{
		Details.addAll(SepFinalize.getInstance().DoFinalize(DestIndex,LastFuncData,true));
		DestIndex.CheckSTS = 2;

		if (DevDefine.UseTSESpec()) 
		{  
			FinContainer.clear();
			for (int loop =0; loop < 10; loop++)
			{
				if (loop == GetActiveScreen())
				{
					FinContainer.RspAllIndex.add(DestIndex);
					FinContainer.RspAllDetail.add(Details);
				}
			    else
				if (SepChecks[loop] != null && SepChecks[loop].IsActive())
				{
					FinContainer.RspAllIndex.add(SepChecks[loop].GetIndex());
					FinContainer.RspAllDetail.add(SepChecks[loop].GetDetailData());
				}
 				else
				{
					FinContainer.RspAllIndex.add(new EIndexReg());
					FinContainer.RspAllDetail.add(new ArrayList<EDetailReg>());   
				}
			}
		}
		
		KeyPGM.ReadPGM(LastFuncData.ItemPGM);
		DestIndex.TLALLAmount.SetEBCD(DestIndex.TLAmount);  // records for Z-Report 
		boolean IsPrint = false;
		if (KeyPGM.DoRctPrinting() || KeyPGM.DoAddOnRct())
			IsPrint = true;
		// With customer entry no receipt number is taken here; printing is left to the customer
		// entry screen.
		if (IsPrint && !KeyPGM.IsCustomerEntry())
		{	

			DestIndex.RctNumber.SetEBCD(CurrentReg.getInstance().GetNetworkRctNo(DestIndex)); 
			DestIndex.RctCounter++;  
		}
		for (EDetailReg ite : Details)
			ite.Status.SetFINCalcSTS();
		new CalcDiscountDB().SaveDetailData(Details);
		CalDetailFile.getInstance().StartDtlFinCalculation(DestIndex);
		DestIndex.TLAmount.SetEBCD(DestIndex.STAmount);
		DestIndex.STAmount.Clear();
		// The drawer opens only when the key asks for it and the finalized total is not zero.
		if (KeyPGM.DoOpenDrawer() && !DestIndex.TLALLAmount.IsZero())
		{
			new ECRDrawer().OpenDrawer(CurrentClerk.getInstance().GetDrawerNo());
		}
		
		List<EDetailReg> SaveDetail = new ArrayList<EDetailReg>();       
		for (EDetailReg SrcDtl : Details)
		{
			EDetailReg Item = new EDetailReg();  
			Item.CopySrcDetail(SrcDtl);
			Item.IsConsolidate = false;
			SaveDetail.add(Item);
		}
		
		List<EDetailReg> PrintDetail = new ArrayList<EDetailReg>();
		for (EDetailReg SrcDtl : Details)
		{
			EDetailReg Item = new EDetailReg();  
			Item.CopySrcDetail(SrcDtl);
			Item.IsConsolidate = false;
			PrintDetail.add(Item);
		}
		
		if (IsAutoFinalize)
		    CurrentReg.getInstance().PutAllRelease(DestIndex,Details);
        else
        {
	        RspContainer.RspAllIndex.add(DestIndex);
	        RspContainer.RspAllDetail.add(Details);
        }
		Receipt.getInstance().SaveGuestReceipt(DestIndex, SaveDetail);  
		if (IsPrint && DestIndex.CheckSTS == 2)
		{
			// Customer entry records the check number in CurrentReg.LastCheckNo and shows the
			// entry display instead of printing.
			if (KeyPGM.IsCustomerEntry())
			{
				CurrentReg.LastCheckNo.SetEBCD(DestIndex.CheckNo);
				DoCustomerEntry();
			}
			else
			{
				boolean IsAddOn = KeyPGM.DoAddOnRct();
				Receipt.getInstance().CreateSepGuestReceipt(DestIndex, PrintDetail, IsAddOn);
				// The copy is printed one second after the original, on the calling thread's
				// schedule.
				if (KeyPGM.IsReceiptCopy())
				{
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
	    	    	Receipt.getInstance().CreateCopyGuestReceiptThread(DestIndex, PrintDetail,false,false);
	    	    }	
			}
		}
	}

	private void DoCustomerEntry()
	{
		CustEntryMobilDisplay.getInstance(MyContext).CreateCustomerEntry(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DATA),MainLayout,this);
		CustEntryMobilDisplay.getInstance(MyContext).CreateDisplay();
	}

	/**
	 * Clears the customer display and prints the invoice receipt with an empty customer name,
	 * using the add-on and copy flags of the key last read into KeyPGM.
	 */
	public void DoCustomerBreak()
	{
		boolean DoAddOnRct  = KeyPGM.DoAddOnRct();
		boolean IsReceiptCopy = KeyPGM.IsReceiptCopy();
		CustEntryMobilDisplay.getInstance(MyContext).ClearCustDisplay();
		new ReceiptKey().ExecuteInvoiceRct(DoAddOnRct,"",IsReceiptCopy,false,false);
	}

	/**
	 * Same as DoCustomerBreak, but prints the given customer name.
	 */
	public void DoPrintCustData(String CustName)
	{
		boolean DoAddOnRct  = KeyPGM.DoAddOnRct();
		boolean IsReceiptCopy = KeyPGM.IsReceiptCopy();
		CustEntryMobilDisplay.getInstance(MyContext).ClearCustDisplay();
		new ReceiptKey().ExecuteInvoiceRct(DoAddOnRct,CustName,IsReceiptCopy,false,false);
	}

	/**
	 * Turns a price held in Amount into price × Entry, rounded half away from zero, and returns
	 * the same modified object. For non-petrol items one extra digit is kept for rounding, e.g.
	 * 1.99 × 1.5 = 2.985 becomes 2.99, and -2.985 becomes -2.99.
	 */
	private EBCD CalcItem(EBCD Amount, EBCD Entry, boolean IsPetrolItem)
	{
		if (IsPetrolItem)
			Amount.SetDpCt(EBCD.GetAmtDpCt());
		else
		{
			Amount.SetDpCt(2);
			Amount.ShiftLeft(1);
		}

		Amount.Mul(Entry);

		// round half away from zero
		if (Amount.IsMinus()) 
			Amount.Sub(5);
		else
			Amount.Add(5);

		Amount.ShiftRigth(1);

		if (!IsPetrolItem)
			Amount.SetDpCt(EBCD.GetAmtDpCt());

		return Amount;
	}


	/**
	 * Undoes the split. Every moved item goes back to the check given by its SepCheckNo, all
	 * windows are balanced and the screen closes. Items that already belonged to an existing
	 * destination stay where they are.
	 */
	public void CancelByDallasKey()
	{
		SepErrorGuide.ClearError();
		new KeyButton(MyContext).DoKeyClick();
		if (!IsEndExecute)
		{
			IsEndExecute = true;
			for (int loop = 1; loop <= MaxSepCheck;loop++)
			{
				if (SepChecks[loop] != null)
				{
					RegView CurView = new RegView(MyContext);
					int pos = 0;
					// pos advances only for items that stay. A moved item is removed with IsAll
					// set, so the next item is read at the same position.
					while ((CurView = SepChecks[loop].GetRegViewFromDispPos(pos)) != null && SepChecks[loop].IsActive())
					{
						if (SepChecks[loop].IsExistingCheck && CurView.SepCheckNo==loop)
						{
							pos++;
							continue;
						}
						MoveItemFromSourceToDest(CurView, loop, CurView.SepCheckNo,true);
					}

				}
			}

			// rest in source 

			int pos = 0;
			RegView CurView = new RegView(MyContext);

			// Source items whose SepCheckNo is not 0 came from another check and are sent back to
			// it.
			while ((CurView = SepChecks[0].GetRegViewFromDispPos(pos)) != null)
			{
				if (CurView.SepCheckNo == 0)
				{
					pos++;   
					continue;    
				}
				   MoveItemFromSourceToDest(CurView, Source_ID, CurView.SepCheckNo,true);
			}
	
			NewBalanceAllDetails(DoGRctPrint);

			// The TSE transaction is updated only when the first stored check ended finalized.
			if (DevDefine.UseTSESpec() && RspContainer.RspAllIndex.get(0).CheckSTS == 2)
			    WormAPI.getInstance().UpdateTSESepCheckTransaction(RspContainer);
	
			
			// After the cancel, the clerk's compulsory settings are applied to the next
			// registration: register status and guidance messages.
			if (CurrentClerk.getInstance().IsCheckCompulsory())
				RegTable.SetNextRegStatus(500);

			if (CurrentClerk.getInstance().IsHouseCompulsory())
				Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_HOUSE_COMPULSORY);

			if (CurrentClerk.getInstance().IsCustNoCompulsory())
				Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_CUSTUMER_ENTRY);
			
			if (CurrentClerk.getInstance().IsReverenceNoCompulsory())
				Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_NUMBER_ENTRY);
			
		}
		IsNormalEnd = true;
		IsSepCheckRunning = false;
		finish();		
	}

	/**
	 * Updates the network indicator on the source window every second; it stops rescheduling
	 * itself when both the check and the clerk are self-master.
	 */
	private Runnable TimerRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (new SysPGM().IsCheckSelfMaster() && new SysPGM().IsClerkSelfMaster())
				return;
			
			TimerHandler.postDelayed(this, 1000);	

			int Level = NetworkIndikator.getInstance().GetCurrentWLanLevel();

				if (Level > MinLanLevel)
					SepChecks[0].ResetIndikator();
				else
					if (Level < MinLanLevel)
					{
						if (Level == 0)
							SepChecks[0].DisplayIndikator(3);
						else if (Level < LowLanLevel)
							SepChecks[0].DisplayIndikator(2);
						else
							SepChecks[0].DisplayIndikator(1);
					}
		}
	};

}
