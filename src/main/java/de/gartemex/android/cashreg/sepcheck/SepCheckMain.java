/*
 * Runs the split-check screen: it loads a source check and its destination checks from CurrentReg,
 * shows the source in slot 0 of SepChecks and up to nine destination windows in a scroll area, and
 * moves item lines between them on touch, keypad quantity, multiply, divide or split. Each move
 * goes through MoveItemFromSourceToDest and DoWinUpdate, which match lines across windows by
 * SepDtl. The button row finalizes the active window, rebalances all windows on finish, or on
 * cancel first returns each line to the check in its SepCheckNo. Results are queued in the shared
 * RspContainer and sent together. StartSepCheckOperation must run before anything else.
 */
package de.gartemex.android.cashreg.sepcheck;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.NetCheckTrack.ResponceContainer;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.CalcDiscountDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.device.ECRDrawer;
import de.gartemex.android.cashreg.device.ExternalCustDisplay;
import de.gartemex.android.cashreg.library.DiscCalcLibrary;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.WormAPI;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.Define;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.FuncKeyTable;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.CustEntryDisplay;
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
import de.gartemex.android.cashreg.tools.KeyLogger;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * onClick and onLongClick work from the touched view's id: a destination header selects that
 * window, the source screen id starts a whole-check split, and item ids move a line.
 */
public class SepCheckMain implements View.OnLongClickListener,View.OnClickListener
{
    /**
     * Single shared instance handed out by getInstance; the public constructors can still create
     * others.
     */
    private static SepCheckMain SepCheckMainInstance = null;
    /**
     * Set while AutoCashCurDetail runs and just before the key logger presses a dialog button;
     * cleared when that finalization ends.
     */
    public static boolean IsLoggerFinalized = false;
    /**
     * Cleared whenever the screen is torn down by finish, cancel or KeyLoggerBreak.
     */
    public static boolean IsSepCheckDisplayed = false;
    /**
     * Shared between loading and saving. CreateSepCheckScreen fills it from GetAllSepCheckData and
     * clears it once the windows are built. When not auto-finalizing, StoreIndexData and
     * CalAndStoreIndexData then queue one index with its detail list per window, and
     * NewBalanceAllDetails sends the queue with PutAllSepCheckData. The finish handler reads it
     * afterwards for the TSE update, the delayed receipt and the next-check step, so it must not
     * be cleared between these steps.
     */
    private static ResponceContainer RspContainer = new ResponceContainer();

    private RelativeLayout MainLayout;
    private RelativeLayout DestLayout;
    private HorizontalScrollView DstCheckScrollArea;
    /**
     * Check numbers copied in by StartSepCheckOperation; SourceCheckNo is also written into the
     * SEPCHECK_TYPE journal record of every saved check.
     */
    private EBCD DstCheckNo = new EBCD();
    private EBCD SourceCheckNo = new EBCD();
    /**
     * Count of non-null destination windows, refreshed by GetMaxSepChecks and SetActiveScreen;
     * GetNextActiveScreenNo uses the last stored count, so one of those must have run first.
     */
    private int CurSepChecks = 0;
    /**
     * Pixel width of each check window, set in CreateSepCheckScreen and passed to every window it
     * creates.
     */
    private int DisplayWidth = 0;
    /**
     * Guest-receipt and add-on flags from StartSepCheckOperation, used when finish, cancel or the
     * plain finalize path prints.
     */
    private boolean DoGRctPrint = false;
    private boolean DoAddOnMsg = false;
    /**
     * Height kept free below the scroll area for the key row; the scroll area gets the display
     * height minus this value plus DOT_10_SIZE.
     */
    private int KEYSIZEAREA=70;

    /**
     * View id of the source window. The scroll area is laid out RIGHT_OF it, and onClick tests the
     * same resource value to recognise a touch on the source screen.
     */
    private final int SourceScreenID = R.integer.status_bar_notification_info_maxnum;
    /**
     * Base of the screen arithmetic: a destination's array index is its screen id minus
     * ScrollAreaID. DestScreenID1..9 must therefore follow this id in sequence for index n to
     * match DestScreenIDn.
     */
    private final int ScrollAreaID = R.id.ScrollArea;
    private final int DestScreenID1 = R.id.SepDest1;
    private final int DestScreenID2 = R.id.SepDest2;
    private final int DestScreenID3 = R.id.SepDest3;
    private final int DestScreenID4 = R.id.SepDest4;
    private final int DestScreenID5 = R.id.SepDest5;
    private final int DestScreenID6 = R.id.SepDest6;
    private final int DestScreenID7 = R.id.SepDest7;
    private final int DestScreenID8 = R.id.SepDest8;
    private final int DestScreenID9 = R.id.SepDest9;
    /**
     * Item ids start here for the source and at DestItemID1 for the first destination, each
     * further destination adding 1000. onClick and onLongClick tell the two apart by testing
     * against DestItemID1 first, so destination item ids must lie above every source item id.
     */
    private final int SourceItemID = R.id.SepSourceItem1;
    private final int DestItemID1 = R.id.SepDestItem1;

    /**
     * Highest destination slot: SepChecks has ten entries, index 0 for the source and 1..9 for the
     * destinations.
     */
    private int MaxSepCheck = 9;
    /**
     * True while the SepKeyPad keyboard is open; onClick and onLongClick then ignore item touches,
     * so keypad entry isn't mixed with moves.
     */
    public boolean IsSepKeyPad = false;
    /**
     * Set by the finalize button. While true, StoreIndexData releases each check at once with
     * PutAllRelease and empty checks are purged, instead of both being queued in RspContainer. It
     * is reset when the finalization or its dialog ends.
     */
    public boolean IsAutoFinalize = false;


    /**
     * Screen id, not array index, of the selected destination; GetActiveScreen converts it to the
     * SepChecks index.
     */
    private int ActiveDestScreen = DestScreenID1;
    private SepCheckWindow[] SepChecks = {null,null,null,null,null,null,null,null,null,null};
    private int Source_ID = 0;
    /**
     * Guards finish, cancel and KeyLoggerBreak against running twice. StartSepCheckOperation
     * re-arms it, and AutoCashCurDetail holds it true only while it runs.
     */
    private boolean IsEndExecute = false;
    /**
     * Finalize-key dialog from CreateKeySelection, kept so CancelByDallasKey can dismiss it and
     * the key logger can press its buttons.
     */
    public AlertDialog KeyDialog = null;
    /**
     * Program of the finalize key last read by StoreIndexData. DoCustomerBreak and DoPrintCustData
     * take their add-on and copy flags from it, so they depend on that call having run.
     */
    private FinalizeKeyPGM KeyPGM = new FinalizeKeyPGM();
    /**
     * Ten-slot snapshot of all windows, built on finalization and passed to
     * UpdateTSESepCheckTransaction.
     */
    private ResponceContainer FinContainer = new ResponceContainer();
    private int LowLanLevel = GeneralSysPGM.getInstance().GetMinimumWLanLevel();
    /**
     * Signal thresholds for DisplayIndikator, with MinLanLevel sitting 20 above the configured
     * minimum. For a minimum of 30, a level above 50 hides the indicator, 30..49 shows stage 1,
     * 1..29 shows stage 2 and 0 shows stage 3.
     */
    private int MinLanLevel = LowLanLevel+20;
    private Context MainContext;
    public SepKeyPad KeyPad;

    /**
     * Creates the shared instance lazily with the no-argument constructor, which takes its context
     * from MainActivity; synchronized so two threads can't both create one.
     */
    public static synchronized SepCheckMain getInstance()
    {
        if (SepCheckMainInstance==null)
        {
            SepCheckMainInstance = new SepCheckMain();
        }
        return SepCheckMainInstance;
    }

    /**
     * Uses the main activity's context; the keypad object is created once here and reused by every
     * later operation.
     */
    public SepCheckMain() {
        MainContext = MainActivity.getMainContext();
        KeyPad = new SepKeyPad();
    }

    /**
     * Same as the default constructor, but the layouts and views are built with the given context.
     */
    public SepCheckMain(Context NewContext) {
        MainContext = NewContext;
        KeyPad = new SepKeyPad();
    }

    /**
     * Starts a split operation. It copies both check numbers and print flags, locks the activity
     * to landscape, forgets any old dialog, re-arms IsEndExecute, drops all previous windows and
     * selects the first destination before building the screen. Every button and touch handler
     * relies on the layouts and windows created here.
     */
    public void StartSepCheckOperation(EBCD SrcCheckNo,EBCD DstCheckNo,boolean DoGrctPrint, boolean AddOnPrint) {
        // this. is needed because the parameter has the same name as the field.
        this.DstCheckNo.SetEBCD(DstCheckNo);
        SourceCheckNo.SetEBCD(SrcCheckNo);
        DoGRctPrint = DoGrctPrint;
        DoAddOnMsg = AddOnPrint;
        MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        KeyDialog = null;
        IsEndExecute = false;
        for (int loop=0; loop < SepChecks.length; loop++) {
            SepChecks[loop] = null;
        }
        ActiveDestScreen = DestScreenID1;
        CreateSepCheckScreen();
    }

    /**
     * Adds a full-size layout over the main layout and measures the display in landscape terms to
     * size the windows. It then loads the source check and all destinations in one call and builds
     * the source window, the scroll area, the key row, and one destination window per loaded
     * index.
     */
    private void CreateSepCheckScreen() {
        MainLayout = new RelativeLayout(MainContext);
        RelativeLayout.LayoutParams ImageLayout=new RelativeLayout.LayoutParams(ScreenPos.MAXSCREEN_WIDTH,ScreenPos.HeigthWoMenubar);
        ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        MainActivity.getMainLayout().addView(MainLayout,ImageLayout);
        MainLayout.setBackgroundColor(new SysPGM().GetSysPGMData().BaseColor);
        Display display = MainActivity.GetActivity().getWindowManager().getDefaultDisplay();

        Point size = new Point();
        // getRealSize measures the whole panel including system bars, so the size doesn't depend
        // on bar visibility.
        display.getRealSize(size);

        //Always use the display size in landscape format
        if( size.x < size.y){
            int temp   = size.x;
            size.x     = size.y;
            size.y     = temp;
        }

        // On hardware flagged by the first ModelSupport check but not the second, 70 pixels are
        // taken off the usable height.
        if (ModelSupport.getInstance().IsPaxHardware() && !ModelSupport.getInstance().IsPaxA920Hardware())
            size.y = size.y-70 ;

        // Each window gets 1/2.8 of the landscape width, so about 2.8 windows fit side by side; a
        // 1920-pixel width gives 685 after truncation.
        DisplayWidth = (int) (((float)size.x/2.8f));

        if (MainActivity.IsMobile)
            KEYSIZEAREA= ScreenPos.KeySizeHeigth+50;

        if(ScreenPos.IsCalcDisplay)
            DisplayWidth=ScreenPos.SEPDispWidth;
        KEYSIZEAREA=ScreenPos.KEYSIZEAREA;

        // HD720 displays override both the window width and the key-row height, whatever the
        // earlier settings gave.
        if(ModelSupport.getInstance().IsHD720Display()){
            DisplayWidth = ScreenPos.KEYPAD_WIDTH;
            KEYSIZEAREA = 125;
        }

        // One request returns the source and all its destinations for the signed-on clerk:
        // RspIndex and RspDetails describe the source, and RspAllIndex and RspAllDetail the
        // destinations in matching order.
        RspContainer = CurrentReg.getInstance().GetAllSepCheckData(SourceCheckNo,DstCheckNo , ClerkKey.getClerkPGM().SecretNo);
        SepChecks[Source_ID] = new SepCheckWindow(MainLayout,MainContext,MainActivity.getMainInflator());
        SepChecks[Source_ID].Create(DisplayWidth,size.y,SourceScreenID,SourceCheckNo);
        // Items counts the lines shown so far and is passed to each destination as an offset, so
        // the total grows window by window.
        int Items = SepChecks[Source_ID].SetItemsToDisplay(RspContainer.RspIndex,RspContainer.RspDetails,SourceItemID,Source_ID,0,false);

        CreateDstScrollArea(DisplayWidth,size.y);
        CreateKeyButtonArea(size.x);
        // On a failed load the screen is still built, then torn down half a second later through
        // CancelByDallasKey. Posting the cancel lets this method finish creating the windows that
        // the cancel walks.
        if (!RspContainer.Success) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CancelByDallasKey();
                    RspContainer.clear();
                }
            }, 500);
        }
        // Each destination gets the next screen id, an item-id block 1000 above the previous one
        // and the next array slot. With three destinations the slots are 1, 2 and 3, and their
        // item ids start at DestItemID1, +1000 and +2000. Only nine destinations fit in SepChecks.
        int DestItemID = DestItemID1;
        int DestScreenID = DestScreenID1;
        int DestArrayID = 1;
        int LastScreenID = 0;
        for(EIndexReg DestIndex: RspContainer.RspAllIndex) {

            List<EDetailReg> MyDetails = new ArrayList<>();
            SepChecks[DestArrayID] = new SepCheckWindow(DestLayout,MainContext,MainActivity.getMainInflator());
            SepChecks[DestArrayID].CreateDest(DisplayWidth,size.y,DestScreenID,DestIndex.CheckNo,LastScreenID);
            // Detail lists are matched to indexes by position, and a missing list leaves the
            // window empty. A window that starts with lines is marked as an existing check, which
            // CancelByDallasKey and NewBalanceAllDetails treat differently from a new one.
            if (RspContainer.RspAllDetail.size()>=DestArrayID)
                MyDetails.addAll(RspContainer.RspAllDetail.get(DestArrayID-1));
            Items += SepChecks[DestArrayID].SetItemsToDisplay(DestIndex,MyDetails,DestItemID,DestArrayID,Items,true);
            if (!MyDetails.isEmpty())
                SepChecks[DestArrayID].IsExistingCheck=true;
            LastScreenID = DestScreenID;
            DestItemID+=1000;
            DestScreenID++;
            DestArrayID++;

        }
    // Selects the first destination that accepts selection, then empties the shared container so
    // it can collect this session's results.
    SetActiveScreen(ActiveDestScreen,false);
    RspContainer.clear();
    }

    /**
     * Builds the horizontal scroller that holds every destination window inside DestLayout. It
     * sits to the right of the source window, and its height leaves the key row free below.
     * Returning no focusables keeps focus changes from scrolling it, and both fading edges are
     * turned off.
     */
    private void CreateDstScrollArea(int Width,int Height) {
        DstCheckScrollArea = new HorizontalScrollView(MainContext)
        {
            public ArrayList<View> getFocusables(int direction)
            {
                return new ArrayList<View>();
            }
            protected float getLeftFadingEdgeStrength()
            {
            /*This method should return a value between 0.0 and 1.0. The default return value is 0.0unless this View has it's fading edge enabled via View.setHorizontalFadingEdgeEnabled(boolean). */
                return 0.0f;
            }
            protected float getRightFadingEdgeStrength()
            {
                return 0.0f;
            }
        };

        //Create a layout to the right end of the left layout


        RelativeLayout.LayoutParams ScrollAreaLayout=new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,Height-KEYSIZEAREA + ScreenPos.DOT_10_SIZE);
        ScrollAreaLayout.addRule(RelativeLayout.RIGHT_OF,SourceScreenID);
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        ScrollAreaLayout.setMargins(ScreenPos.DOT_10_SIZE*2,ScreenPos.DOT_10_SIZE,0,0);
        // Scrollbars stay visible instead of fading out.
        DstCheckScrollArea.setScrollbarFadingEnabled(false);
        DstCheckScrollArea.setId(ScrollAreaID);
        MainLayout.addView(DstCheckScrollArea,ScrollAreaLayout);
        DestLayout = new RelativeLayout(MainContext);
        DstCheckScrollArea.addView(DestLayout,new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds the row of four buttons below the scroll area: keyboard, finalize, finish and cancel.
     * Each button is a quarter of the width, and they are chained left to right with RIGHT_OF on
     * the PGMScreenIds ids. Each touch listener only darkens its button while pressed and returns
     * false, so the click listener still runs. Each click ignores input while the customer-entry
     * display is shown and logs a key code for replay.
     */
    private void CreateKeyButtonArea(int Width) {
        RelativeLayout KeyButtonLayout = new RelativeLayout(MainContext);
        RelativeLayout.LayoutParams KeyAreaLayout=new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,ScreenPos.KeyLineSize);
        KeyAreaLayout.addRule(RelativeLayout.BELOW,ScrollAreaID);
        KeyAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        MainLayout.addView(KeyButtonLayout,KeyAreaLayout);

        //Build Button Keyboard
        final KeyButton KeyBoardButton = new KeyButton(MainContext);
        RelativeLayout.LayoutParams ButtonLayout=new RelativeLayout.LayoutParams(Width/4,ScreenPos.KeySizeHeigth);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        ButtonLayout.setMargins(ScreenPos.DOT_8_SIZE,0, ScreenPos.DOT_4_SIZE, ScreenPos.DOT_8_SIZE);
        KeyBoardButton.setBackgroundColor(0xFFCCCCCC);
        KeyBoardButton.setText(SysMsg.GetPGMText(SysMsg.PGM_KEYBOARD));
        KeyBoardButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        KeyBoardButton.setTextColor(Color.BLACK);
        if(ScreenPos.IsCalcDisplay){
            KeyBoardButton.IsAutoResize=true ;
            KeyBoardButton.setMinTextSize(6f);
            KeyBoardButton.resizeText();
        }
        KeyButtonLayout.addView(KeyBoardButton,ButtonLayout);
        KeyBoardButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                if(CustEntryDisplay.getInstance().IsCustDisplay)
                    return;
                ErrorNo.getInstance().ClearError();
                KeyBoardButton.DoKeyClick();
                // While IsSepKeyPad is set, onClick and onLongClick do nothing, so item moves
                // can't interleave with keypad entry.
                IsSepKeyPad = true;
                KeyPad.CreateKeyBoard(MainContext,MainLayout,MainActivity.GetActivity().getWindowManager().getDefaultDisplay());
                //Key Logger Part
                KeyButton CheckButton = new KeyButton(MainActivity.getMainContext());
                CheckButton.setId(arg0.getId());
                // Code 26 is what KeyLoggerCashSelection replays as opening the keypad.
                MainActivity.KeyLog.StoreKeyDtl(CheckButton,26);
            }
        });
        KeyBoardButton.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1)
            {
                if(CustEntryDisplay.getInstance().IsCustDisplay)
                    return false;

                int ev = arg1.getAction();
                switch (ev)
                {
                    case MotionEvent.ACTION_DOWN:
                        KeyBoardButton.setBackgroundColor(0xFF888888);
                        break;
                    case MotionEvent.ACTION_UP:
                        KeyBoardButton.setBackgroundColor(0xFFCCCCCC);
                        break;
                }
                return false;
            }
        });

        //Build Button Save
        final KeyButton CashButton = new KeyButton(MainContext);
        RelativeLayout.LayoutParams SaveLayout=new RelativeLayout.LayoutParams(Width/4,ScreenPos.KeySizeHeigth);
        SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        SaveLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        SaveLayout.setMargins(ScreenPos.DOT_8_SIZE,0, ScreenPos.DOT_4_SIZE, ScreenPos.DOT_8_SIZE);
        CashButton.setTextColor(Color.BLACK);
        CashButton.setBackgroundColor(0xFFCCCCCC);
        CashButton.setText(SysMsg.GetPGMText(SysMsg.PGM_FINALIZE));
        CashButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
        if(ScreenPos.IsCalcDisplay){
            CashButton.IsAutoResize=true ;
            CashButton.setMinTextSize(6f);
            CashButton.resizeText();
        }
        KeyButtonLayout.addView(CashButton,SaveLayout);
        CashButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                if(CustEntryDisplay.getInstance().IsCustDisplay)
                    return;

                // Finalizing needs an adequate network signal; with a weak one the error is shown
                // and nothing changes.
                if(!NetworkIndikator.getInstance().IsCurrentWLanLevelOK()){
                    MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_NETWORK_LEVEL);
                    return;
                }

                ErrorNo.getInstance().ClearError();
                CashButton.DoKeyClick();

                // Only an active destination can be finalized.
                if (!SepCheckMain.this.SepChecks[GetActiveScreen()].IsActive())
                {
                    MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_CHECKEMPTY);
                    return;
                }

                //is there a relative Item Later UnitPrice
                boolean IsErrorInside=false ;
                // Any line in the window still waiting for its later unit price blocks
                // finalization.
                if(SepChecks[GetActiveScreen()] !=null){
                    for(EDetailReg LaterPriceItem:SepChecks[GetActiveScreen()].GetDetailData()){
                        if(LaterPriceItem.Status.IsLaterPriceItem()){
                            IsErrorInside=true ;
                            break;
                        }
                    }
                }
                if(IsErrorInside){
                    MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_LATER_PRICE_ENTRY);
                }else {
                    // IsAutoFinalize makes the store step release the check at once. With key
                    // selection enabled, the dialog finishes the job and resets the flag when left
                    // without a choice; otherwise the window is cashed at once with the
                    // guest-receipt flag.
                    IsAutoFinalize = true;

                    if(GeneralSysPGM.getInstance().DoSelectAllFinKeys()){
                        CreateKeySelection(SysMsg.GetPGMText(SysMsg.PGM_USE_SEPFIN_KEYS));
                    }else
                        AutoCashCurDetail(DoGRctPrint);
                }
                //Key Logger Part
                KeyButton CheckButton = new KeyButton(MainActivity.getMainContext());
                CheckButton.setId(arg0.getId());
                // Code 23 is replayed by KeyLoggerCashSelection as this button.
                MainActivity.KeyLog.StoreKeyDtl(CheckButton,23);
            }
        });
        CashButton.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1)
            {
                if(CustEntryDisplay.getInstance().IsCustDisplay)
                    return false;

                int ev = arg1.getAction();
                switch (ev)
                {
                    case MotionEvent.ACTION_DOWN:
                        CashButton.setBackgroundColor(0xFF888888);
                        break;
                    case MotionEvent.ACTION_UP:
                        CashButton.setBackgroundColor(0xFFCCCCCC);
                        break;
                }
                return false;
            }
        });

        // When finalize keys must be picked from a list but none exist, the finalize button is
        // emptied, made transparent and loses its listeners, so no window can be cashed from here.
        if(GeneralSysPGM.getInstance().DoSelectAllFinKeys()){
            if(new FunctionDB().GetAllFinFunction().size()<=0){
                CashButton.setOnClickListener(null);
                CashButton.setOnTouchListener(null);
                CashButton.setTextColor(Color.TRANSPARENT);
                CashButton.setBackgroundColor(Color.TRANSPARENT);
                CashButton.setText("");
            }
        }

        //Build Button Finish
        final KeyButton FinishButton = new KeyButton(MainContext);
        RelativeLayout.LayoutParams NewLayout=new RelativeLayout.LayoutParams(Width/4,ScreenPos.KeySizeHeigth);
        NewLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        NewLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
        NewLayout.setMargins(ScreenPos.DOT_4_SIZE,0, ScreenPos.DOT_4_SIZE, ScreenPos.DOT_8_SIZE);
        FinishButton.setBackgroundColor(0xFFCCCCCC);
        FinishButton.setTextColor(Color.BLACK);
        FinishButton.setText(SysMsg.GetPGMText(SysMsg.PGM_FINNISH ));
        FinishButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
        if(ScreenPos.IsCalcDisplay){
            FinishButton.IsAutoResize=true ;
            FinishButton.setMinTextSize(6f);
            FinishButton.resizeText();
        }
        KeyButtonLayout.addView(FinishButton,NewLayout);
        FinishButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                if(CustEntryDisplay.getInstance().IsCustDisplay)
                    return;

                if(!NetworkIndikator.getInstance().IsCurrentWLanLevelOK()){
                    MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_NETWORK_LEVEL);
                    return;
                }

                // IsEndExecute stops a second press, or a press after cancel, from rebalancing and
                // tearing down the screen twice.
                if (!IsEndExecute)
                {
                    IsEndExecute = true;
                    ErrorNo.getInstance().ClearError();
                    FinishButton.DoKeyClick();
                    // Under the TSE spec, all windows are rebalanced without printing and the
                    // transaction update gets the whole RspContainer. If the first queued check
                    // came out finalized (CheckSTS 2) and a guest receipt was requested, that
                    // receipt is posted to print three seconds later.
                    if (DevDefine.UseTSESpec()){
                        NewBalanceAllDetails(false);
                        WormAPI.getInstance().UpdateTSESepCheckTransaction(RspContainer);
                        if((RspContainer.RspAllIndex.size()>0) && (RspContainer.RspAllIndex.get(0).CheckSTS==2) && (DoGRctPrint)) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Receipt.getInstance().CreateSepGuestReceipt(RspContainer.RspAllIndex.get(0), RspContainer.RspAllDetail.get(0), DoAddOnMsg);
                                }
                            }, 3000L);
                        }
                    }
                    else
                        NewBalanceAllDetails(DoGRctPrint);
                    // Removes the split views and their layout; on hardware that uses the split
                    // screen directly, the activity returns to portrait.
                    MainLayout.removeAllViews();
                    if (ModelSupport.getInstance().IsSepCheckDirectHardware())
                        MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    MainActivity.getMainLayout().removeView(MainLayout);
                    IsSepCheckDisplayed=false;

                    // Only the first matching compulsory rule is applied: a compulsory check moves
                    // the register to status 500, otherwise a house, customer or reference message
                    // is set.
                    if (CurrentClerk.getInstance().IsCheckCompulsory())
                        RegTable.SetNextRegStatus(500);
                    else if (CurrentClerk.getInstance().IsHouseCompulsory())
                        Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_HOUSE_COMPULSORY);
                    else if (CurrentClerk.getInstance().IsCustNoCompulsory())
                        Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_CUSTUMER_ENTRY);
                    else if (CurrentClerk.getInstance().IsReverenceNoCompulsory())
                        Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_NUMBER_ENTRY);
                    NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());
                }
                //Key Logger Part
                KeyButton CheckButton = new KeyButton(MainActivity.getMainContext());
                CheckButton.setId(arg0.getId());
                MainActivity.KeyLog.StoreKeyDtl(CheckButton,21);

                // With one sub-check allowed and a second queued check still open (CheckSTS 1),
                // that check is reopened: its number goes into the main keypad, a check key press
                // is simulated, and the register moves to status 3. Otherwise the clerk is signed
                // off when that is configured and SignedByKey or SignedByNFC is set.
                if((GeneralSysPGM.getInstance().GetNumberOfSubChecks()==1)  && (RspContainer.RspAllIndex.size()>1) && (RspContainer.RspAllIndex.get(1).CheckSTS==1)){
                    //Open other Check here
                    KeyButton nCheckButton = new KeyButton(MainActivity.getMainContext());
                    MainActivity.KeyPad.SetTenkey(RspContainer.RspAllIndex.get(1).CheckNo,false);
                    nCheckButton.SetFunctionCode(FuncCode.FC_CHECK);
                    new KeyClick().ManualClick(nCheckButton);
                    RegTable.SetNextRegStatus(3);
                }else {
                    if ((CurrentClerk.getInstance().IsSignOffAfterFinalize()) && ((ClerkKey.getClerkPGM().SignedByKey) || (ClerkKey.getClerkPGM().SignedByNFC))) {
                        new ClerkKey().DoClerkSignOff(true);
                        RegTable.SetNextRegStatus(1);
                    }
                }
            }
        });
        FinishButton.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1)
            {
                if(CustEntryDisplay.getInstance().IsCustDisplay)
                    return false;

                int ev = arg1.getAction();
                switch (ev)
                {
                    case MotionEvent.ACTION_DOWN:
                        FinishButton.setBackgroundColor(0xFF888888);
                        break;
                    case MotionEvent.ACTION_UP:
                        FinishButton.setBackgroundColor(0xFFCCCCCC);
                        break;
                }
                return false;
            }
        });
        //Build Button Cancel
        final KeyButton CancelButton = new KeyButton(MainContext);
        RelativeLayout.LayoutParams DelLayout=new RelativeLayout.LayoutParams(Width/4,ScreenPos.KeySizeHeigth);
        DelLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        DelLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
        DelLayout.setMargins(ScreenPos.DOT_4_SIZE,0,ScreenPos.DOT_8_SIZE,ScreenPos.DOT_8_SIZE);
        CancelButton.setBackgroundColor(0xFFCCCCCC);
        CancelButton.setTextColor(Color.BLACK);
        CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_ABORT));
        CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
        if(ScreenPos.IsCalcDisplay){
            CancelButton.IsAutoResize=true ;
            CancelButton.setMinTextSize(6f);
            CancelButton.resizeText();
        }
        KeyButtonLayout.addView(CancelButton,DelLayout);
        CancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // The key click sounds before the customer-display test, so even an ignored press
                // clicks.
                CancelButton.DoKeyClick();
                if(CustEntryDisplay.getInstance().IsCustDisplay)
                    return;

                if(!NetworkIndikator.getInstance().IsCurrentWLanLevelOK()){
                    MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_NETWORK_LEVEL);
                    return;
                }

                // The system bar is hidden again before the cancel, which returns every line to
                // its original check and closes the screen.
                NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());
                CancelByDallasKey();
                //Key Logger Part
                KeyButton CheckButton = new KeyButton(MainActivity.getMainContext());
                CheckButton.setId(arg0.getId());
                MainActivity.KeyLog.StoreKeyDtl(CheckButton,22);

                // Sign-off follows the same rule as after finish.
                if ((CurrentClerk.getInstance().IsSignOffAfterFinalize()) && ((ClerkKey.getClerkPGM().SignedByKey) || (ClerkKey.getClerkPGM().SignedByNFC)))
                {
                    new ClerkKey().DoClerkSignOff(true);
                    RegTable.SetNextRegStatus(1);
                }
            }
        });
        CancelButton.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1)
            {
                if(CustEntryDisplay.getInstance().IsCustDisplay)
                    return false;

                int ev = arg1.getAction();
                switch (ev)
                {
                    case MotionEvent.ACTION_DOWN:
                        CancelButton.setBackgroundColor(0xFF888888);
                        break;
                    case MotionEvent.ACTION_UP:
                        CancelButton.setBackgroundColor(0xFFCCCCCC);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Converts ActiveDestScreen to its SepChecks index; DestScreenID1 gives 1 when the ids follow
     * ScrollAreaID in sequence.
     */
    private int GetActiveScreen() {
        return ActiveDestScreen-ScrollAreaID;
    }

    /**
     * Counts the non-null slots 1..9 and also stores the count in CurSepChecks. The split checks
     * compare an entry against this count plus one because the source keeps one share.
     */
    private int GetMaxSepChecks() {
        CurSepChecks = 0;
        for (int loop=1;loop <= MaxSepCheck;loop++) {
            if (SepChecks[loop] != null)
                CurSepChecks++;
        }
        return CurSepChecks;
    }

    /**
     * Selects a destination by screen id and reports whether one was selected. Ids that map
     * outside 1..9 return false at once, and onClick then handles them as source-screen or item
     * touches. Otherwise every window's header and touched-item marks are cleared, and
     * SetHeadSelect is tried from the requested slot upward to the window count, then downward to
     * 1. Example: with four windows and slot 3 refusing, a request for 3 selects 4; if 4 refuses
     * as well, it tries 3, 2 and then 1.
     */
    private boolean SetActiveScreen(int NewActiveScreen, boolean DoKeyClick) {
        int ActiveSepScreen = NewActiveScreen-ScrollAreaID;
        CurSepChecks = 0;
        if ((ActiveSepScreen <= MaxSepCheck) && (ActiveSepScreen > 0)) {

            for (int loop=1;loop <= MaxSepCheck;loop++) {
                if (SepChecks[loop] != null) {
                    SepChecks[loop].ResetHeadSelect();
                    SepChecks[loop].ResetTouchedItem();
                    CurSepChecks++;
                }
            }
            // The upward loop expects slots 1..CurSepChecks to be filled without gaps, as
            // CreateSepCheckScreen fills them.
            for (int loop=ActiveSepScreen;loop <= CurSepChecks;loop++) {
                if (SepChecks[loop].SetHeadSelect(DoKeyClick)) {
                    ActiveDestScreen = ScrollAreaID+loop;
                    return true;
                }
            }
            for (int loop=ActiveSepScreen;loop >= 1;loop--) {
                // An exception during the downward search ends it, and the method reports no
                // selection.
                try
                {
                    if ((SepChecks[loop] != null) && (SepChecks[loop].SetHeadSelect(DoKeyClick))) {
                        ActiveDestScreen = ScrollAreaID+loop;
                        return true;
                    }
                }
                catch (Exception ex){ex.printStackTrace();break;}

            }
        }
        else {
            return false; }
        return false;
    }

    /**
     * Finds the next active destination after CurScreen, wrapping to slot 1 and never returning
     * CurScreen itself; 0 means there is none. With CurSepChecks 4 and slots 1, 2 and 4 active,
     * starting at 3 returns 4 and starting at 4 returns 1.
     */
    private int GetNextActiveScreenNo(int CurScreen) {
        for (int loop=CurScreen + 1;loop <= CurSepChecks;loop++) {
            if (SepChecks[loop].IsActive())
                return loop;
        }
        for (int loop=1;loop < CurScreen;loop++) {
            if (SepChecks[loop].IsActive())
                return loop;
        }
        return 0;
    }

    /**
     * Rebalances every active window without finalizing it and sends all results in one
     * PutAllSepCheckData call. Before each window's index is recomputed, any line whose DtlPos
     * names an inactive window is reassigned to the window it now sits in.
     */
    private void NewBalanceAllDetails(boolean DoPrint) {
        LogCat.LogTime("NewBalanceAllDetails Start ");
        // Slot 0 is included and always counted as an existing check, so the lines left in the
        // source are saved as well.
        for (int loop=0;loop <= MaxSepCheck;loop++) {
            if (SepChecks[loop] != null) {
                if (loop == 0)
                    SepChecks[loop].IsExistingCheck = true;

                if (SepChecks[loop].IsActive()) {

                    for(EDetailReg DtlData : SepChecks[loop].GetDetailData()) {
                        if(!SepChecks[DtlData.DtlPos].IsActive())
                            DtlData.DtlPos = loop;
                    }
                    CalAndStoreIndexData(SepChecks[loop].GetIndex(),SepChecks[loop].GetDetailData(),false,DoPrint,SepChecks[loop].IsExistingCheck);
                }
            }
        }
        // The first send is attempted only with an adequate signal. Otherwise, and after any
        // failed send, the loop shows the network error and retries every second until a send
        // succeeds, so the caller doesn't return before the data is stored.
        RspContainer.Success = false;
        if(NetworkIndikator.getInstance().IsCurrentWLanLevelOK())
            RspContainer.Success = CurrentReg.getInstance().PutAllSepCheckData(RspContainer);
        while (!RspContainer.Success) {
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
     * Moves a quantity of one line, plus its linked discounts and dependent lines, from window
     * Source to window Dest, clearing the keypad on every path. The quantity comes from the
     * keypad: an empty entry moves 1, or the whole line if it holds less; IsAll moves the whole
     * line; a plain entry moves that amount. Multiply and divide scale the line's quantity, and
     * split hands the line to DoSplittItem. Dependent set items can't be moved alone.
     */
    private void MoveItemFromSourceToDest(RegView Item,int Source,int Dest,boolean IsAll) {
        SepKeyPad.TenKeyData KeyPadData;
        EBCD KeyEntry;
        EBCD MulEntry;
        EBCD DivEntry;
        ItemDataPGM ItemPGM;
        boolean IsAllMain = false;

        if (Item == null) {
            MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_SEPCHECKSELECT);
            KeyPad.ClearKeyPadData(false);
            return;
        }
        if (Item.DetailItem.Status.IsDepenceSetItem()) {
            MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_SPLITT_DEPENCE_ITEM);
            KeyPad.ClearKeyPadData(false);
            return;
        }

        KeyPadData = KeyPad.KeyPadData;
        KeyEntry = new EBCD(KeyPadData.TenKey);
        if (IsAll) {
            // Whole-line moves use four decimal places, the scale quantities use throughout this
            // code, and set IsAllMain so linked dependent lines move completely too.
            KeyEntry.SetEBCD(Item.DetailItem.Quantity);
            KeyEntry.SetDpCt(4);
            IsAllMain = true;
        }
        else {
            // With no entry one unit is moved. A line holding 0.5 moves 0.5 because it compares
            // smaller than 1, and a line of exactly 1 counts as a whole-line move.
            if (KeyEntry.IsZero()) {
                KeyEntry.SetDpCt(4);
                KeyEntry.SetInt(1);
                int Res;
                if ((Res = Item.DetailItem.Quantity.GetCompareResult(KeyEntry)) < 0)
                    KeyEntry.SetEBCD(Item.DetailItem.Quantity);
                else {
                    if (Res == 0)
                        IsAllMain = true;
                }
            }
            else {
                // Multiply moves line quantity times the entry, for example 4 × 0.5 = 2. The entry
                // may have no more decimals than the item's program allows.
                if (KeyPadData.IsMul) {
                    MulEntry = new EBCD(Item.DetailItem.Quantity);
                    ItemPGM = new ItemDataPGM();
                    ItemPGM.ReadPGM(Item.DetailItem.PGM);
                    if (KeyEntry.GetDecimalDigit() > ItemPGM.GetNumberOf_X_DotDigit()) {
                        MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_DIGIT_ENTRY);
                        KeyPad.ClearKeyPadData(false);
                        return;
                    } else {
                        MulEntry.Mul(KeyEntry);
                        KeyEntry.SetEBCD(MulEntry);
                    }
                }
                else {
                    // Divide moves line quantity divided by the entry, for example 6 ÷ 3 = 2,
                    // under the same decimal limit.
                    if (KeyPadData.IsDiv) {
                        DivEntry = new EBCD(Item.DetailItem.Quantity);
                        ItemPGM = new ItemDataPGM();
                        ItemPGM.ReadPGM(Item.DetailItem.PGM);
                        if (KeyEntry.GetDecimalDigit() > ItemPGM.GetNumberOf_X_DotDigit()) {
                            MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_DIGIT_ENTRY);
                            KeyPad.ClearKeyPadData(false);
                            return;
                        } else {
                            DivEntry.Div(KeyEntry);
                            KeyEntry.SetEBCD(DivEntry);
                        }
                    }
                    else {
                        // A split must start from the source and be a whole number from 2 to 9, no
                        // more than the destination count plus one, since the source keeps one
                        // share. Each failed rule sets an error, and any error shown here cancels
                        // the split.
                        if (KeyPadData.IsSplitt) {
                            if (Source != Source_ID)
                                ErrorNo.getInstance().SetError(ErrorNo.ERR_SPLITTDIRECTION);
                            if (KeyEntry.GetDecimalDigit() > 0)
                                ErrorNo.getInstance().SetError(ErrorNo.ERR_SPLITTDECIMAL);
                            if (KeyEntry.GetInt() == 1)
                                ErrorNo.getInstance().SetError(ErrorNo.ERR_SPLITTLESS);
                            if (KeyEntry.GetInt() > 9)
                                ErrorNo.getInstance().SetError(ErrorNo.ERR_SPLITTGREAT);
                            if (KeyEntry.GetInt() > GetMaxSepChecks() + 1)
                                ErrorNo.getInstance().SetError(ErrorNo.ERR_SPLITTNOCHECKS);

                            if (ErrorNo.getInstance().GetError() > 0) {
                                MainActivity.ErrorGuide.CreateError(ErrorNo.getInstance().GetError());
                                SepChecks[GetActiveScreen()].ResetTouchedItem();
                                KeyPad.ClearKeyPadData(false);
                                return;
                            }
                            DoSplittItem(Item,Source,Dest,KeyEntry);
                            KeyPad.ClearKeyPadData(false);
                            return;
                        }
                        else {
                            ItemPGM = new ItemDataPGM();
                            ItemPGM.ReadPGM(Item.DetailItem.PGM);
                            LogCat.LogDebug("DotDigit = " + KeyEntry.GetDecimalDigit() + "/" + ItemPGM.GetNumberOf_X_DotDigit());
                            if (KeyEntry.GetDecimalDigit() > ItemPGM.GetNumberOf_X_DotDigit()) {
                                MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_DIGIT_ENTRY);
                                KeyPad.ClearKeyPadData(false);
                                return;
                            }
                        }
                    }
                }
            }
        }

        // This test also covers multiply results, so 4 × 2 = 8 on a line of 4 is refused.
        if ((Item.DetailItem.Quantity.GetCompareResult(KeyEntry)) < 0) {
            MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_ENTRY_GREAT);
            SepChecks[GetActiveScreen()].ResetTouchedItem();
            KeyPad.ClearKeyPadData(false);
            return;
        }
        // A dependent line may move only into a window that already holds its main item, looked up
        // by MainItemRecNo.
        if (DTLTYPE.IsSepDepenceDtlType(Item.DetailItem.DtlType)) {
            if (SepChecks[Dest].IsItemExist(Item.DetailItem.MainItemRecNo) < 0) {
                MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_SPLITTNOMAINITEM);
                SepChecks[GetActiveScreen()].ResetTouchedItem();
                KeyPad.ClearKeyPadData(false);
                return;
            }
        }
        DoWinUpdate(Item, Source, Dest, KeyEntry,IsAll);


        // Linked lines sit directly after the main line in the source, at SepDtl+1 through
        // SepDtl+LinkItemCt; a main line at 5 with two links covers positions 6 and 7. Discounts
        // are recalculated for both windows. Dependent lines move with the same quantity, or with
        // their whole quantity when the main line moved whole; dependent set items move
        // LinkFuncCode multiplied by 10000.
        if ((Item.DetailItem.LinkItemCt > 0))
        {
            int SepDtlID = Item.SepDtl ;
            SepDtlID = SepDtlID + 1;
            int MaxLoop ;
            MaxLoop = SepDtlID + Item.DetailItem.LinkItemCt;
            RegView SubItem;
            for(int loop=SepDtlID;loop<MaxLoop ;loop++){
                if((SubItem = SepChecks[Source].GetItemAtPos(loop))!=null){
                    if (DTLTYPE.IsDtlTypeItemDiscount(SubItem.DetailItem.DtlType))
                        DoWinDiscountUpdate(Item,SubItem,Source,Dest);
                    else if(DTLTYPE.IsSepDepenceDtlType(SubItem.DetailItem.DtlType)){
                        if(IsAllMain)
                            KeyEntry.SetEBCD(SubItem.DetailItem.Quantity);
                        if(SubItem.DetailItem.Status.IsDepenceSetItem()){
                            EBCD Quantity = new EBCD(SubItem.DetailItem.LinkFuncCode);
                            Quantity.Mul(10000);
                            DoWinUpdate(SubItem,Source,Dest,Quantity,IsAll);
                        }else
                            DoWinUpdate(SubItem,Source,Dest,KeyEntry,IsAll);
                    }
                }
            }
        }
        SepChecks[Source].SetUnderline();
        SepChecks[Dest].SetUnderline();
        KeyPad.ClearKeyPadData(false);
    }

    /**
     * Splits one line into KeyEntry equal shares, each the line quantity divided by the entry.
     * KeyEntry−1 shares go to Dest and then to each next active destination from
     * GetNextActiveScreenNo, while one share stays in Source. Example: a line of 3 split by 3
     * gives shares of 1, one moved to the active destination and one to the next active one. Once
     * no active destination is left, Dest becomes 0 and the remaining shares stay in the source.
     */
    private void DoSplittItem(RegView Item,int Source,int Dest,EBCD KeyEntry) {
        EBCD DivEntry;

        // Tip and cash-back lines without a quantity are given 1 first so they can be divided.
        if ((Item.DetailItem.DtlType == DTLTYPE.TIP_TYPE) || (Item.DetailItem.DtlType == DTLTYPE.CASH_BACK_TYPE)) {
            if (Item.DetailItem.Quantity.IsZero()) {
                    Item.DetailItem.Quantity.SetDpCt(4);
                    Item.DetailItem.Quantity.SetInt(1);
            }
        }
        DivEntry = new EBCD(Item.DetailItem.Quantity);
        DivEntry.Div(KeyEntry);

        RegView SplittItem = new RegView(MainContext,true);
        Item.DetailItem.CopyDetail(SplittItem.DetailItem);

        // Non-discount shares get amount = price × share quantity through CalcItem, while deposit
        // and tip shares keep amount = price. Discount shares are copied unchanged, and each is
        // recalculated by DoWinDiscountUpdate against the main line found just before it in the
        // source.
        if (!DTLTYPE.IsDtlTypeItemDiscount(SplittItem.DetailItem.DtlType)) {
            SplittItem.DetailItem.Amount.SetEBCD(SplittItem.DetailItem.Price);
            SplittItem.DetailItem.Quantity.SetEBCD(DivEntry);
            ItemDataPGM ItemPGM = new ItemDataPGM();
            ItemPGM.ReadPGM(SplittItem.DetailItem);
            if ((SplittItem.DetailItem.DtlType != DTLTYPE.DEPOSIT_TYPE) && (SplittItem.DetailItem.DtlType != DTLTYPE.TIP_TYPE))
                CalcItem(SplittItem.DetailItem.Amount,SplittItem.DetailItem.Quantity,ItemPGM.GetItemType()==Define.PETROL_ITEM);
        }
        SplittItem.SepDtl = Item.SepDtl;

        for(int loop=1;loop<KeyEntry.GetInt();loop++) {

           if (Dest > 0) {
               if (DTLTYPE.IsDtlTypeItemDiscount(SplittItem.DetailItem.DtlType)) {
                   RegView MainItem = SepChecks[Source_ID].GetPreviousItem(SplittItem.SepDtl);
                   if (MainItem != null)
                       DoWinDiscountUpdate(MainItem,SplittItem,Source,Dest);
               }
               else
                    DoWinUpdate(SplittItem, Source, Dest, DivEntry,false);
           }
           Dest = GetNextActiveScreenNo(Dest);
        }
    }

    /**
     * Splits every source line except text, recall-text and tip lines by the same entry, starting
     * at the active destination. The checks match a single split, minus the source-direction rule,
     * which can't fail here.
     */
    private void DoCompleteSplittItem(EBCD KeyEntry) {

        if (KeyEntry.GetDecimalDigit() > 0)
            ErrorNo.getInstance().SetError(ErrorNo.ERR_SPLITTDECIMAL);
        if (KeyEntry.GetInt() == 1)
            ErrorNo.getInstance().SetError(ErrorNo.ERR_SPLITTLESS);
        if (KeyEntry.GetInt() > 9)
            ErrorNo.getInstance().SetError(ErrorNo.ERR_SPLITTGREAT);
        if (KeyEntry.GetInt() > GetMaxSepChecks() + 1)
            ErrorNo.getInstance().SetError(ErrorNo.ERR_SPLITTNOCHECKS);

        if (ErrorNo.getInstance().GetError() > 0) {
            MainActivity.ErrorGuide.CreateError(ErrorNo.getInstance().GetError());
            KeyPad.ClearKeyPadData(false);
            return;
        }
        RegView Item;
        for(int loop=0;loop < SepChecks[Source_ID].GetCurDataNo();loop++) {
            Item = SepChecks[Source_ID].GetRegViewFromDispPos(loop);
            if ((Item.DetailItem.DtlType != DTLTYPE.TEXTENTRY_ITEM_TYPE) && (Item.DetailItem.DtlType != DTLTYPE.RECALLTEXT_ITEM_TYPE) && (Item.DetailItem.DtlType != DTLTYPE.TIP_TYPE))
                DoSplittItem(Item,Source_ID,GetActiveScreen(),KeyEntry);
        }
    }

    /**
     * Returns SubItem's discount recomputed on MainItem's current amount or quantity. Percentage
     * types drop the decimal places of amount and rate, multiply, round and divide by 10000; the
     * minus type negates the amount first. Amount types multiply the discount's Entry by the main
     * quantity at four decimals and then set two. Any other type returns the main item's amount
     * unchanged.
     */
    private EBCD CalcDiscountRate(RegView MainItem,RegView SubItem) {
        EBCD Discount = new EBCD(MainItem.DetailItem.Amount);
        EBCD Rate = new EBCD(SubItem.DetailItem.Rate);

        if (SubItem.DetailItem.DtlType == DTLTYPE.DISC_PERMINUS_TYPE) {
            Discount.ChangeSign();
            Discount.SetDpCt(0);
            Rate.SetDpCt(0);
            Discount.Mul(Rate);
            Discount.SetRounding(1);
            Discount.Div(10000);
        }
        if (SubItem.DetailItem.DtlType == DTLTYPE.DISC_PERPLUS_TYPE) {
            Discount.SetDpCt(0);
            Rate.SetDpCt(0);
            Discount.Mul(Rate);
            Discount.SetRounding(1);
            Discount.Div(10000);
        }

        if (SubItem.DetailItem.DtlType == DTLTYPE.DISC_AMTMINUS_TYPE) {
            Rate.SetEBCD(SubItem.DetailItem.Entry);
            Rate.SetDpCt(4);
            Rate.Mul(MainItem.DetailItem.Quantity);
            Rate.SetDpCt(2);
            Discount.SetEBCD(Rate);
        }
        if (SubItem.DetailItem.DtlType == DTLTYPE.DISC_AMTPLUS_TYPE) {
            Rate.SetEBCD(SubItem.DetailItem.Entry);
            Rate.SetDpCt(4);
            Rate.Mul(MainItem.DetailItem.Quantity);
            Rate.SetDpCt(2);
            Discount.SetEBCD(Rate);
        }
        return Discount;
    }

    /**
     * Keeps a discount line consistent after its main line moved. In each of the two windows still
     * holding the main line, the discount is recalculated from that window's copy and the discount
     * line is updated or inserted. Where the main line is gone, the discount line is removed.
     * Minus amount discounts are negated here because CalcDiscountRate does not negate that type.
     */
    private void DoWinDiscountUpdate(RegView MainItem,RegView SubItem,int Source,int Dest)     {

        RegView SourceMainItem;
        RegView SourceDiscount;
        EBCD FullAmountDiscount = new EBCD();
        EBCD FullItemAmount = new EBCD();
       if (SepChecks[Source].IsItemExist(MainItem.SepDtl) >= 0) { //Main Item still in Source Window
           SourceMainItem = SepChecks[Source].GetItemAtPos(MainItem.SepDtl);
           SourceDiscount = SepChecks[Source].GetItemAtPos(SubItem.SepDtl);
           FullItemAmount.Add(SourceMainItem.DetailItem.Amount);
           if (SourceDiscount != null) {
                EBCD Discount = new EBCD(CalcDiscountRate(SourceMainItem,SubItem));
                if (SubItem.DetailItem.DtlType == DTLTYPE.DISC_AMTMINUS_TYPE)
                    Discount.ChangeSign();
                FullAmountDiscount.Add(Discount);
                SourceDiscount.DetailItem.Discount.SetEBCD(Discount);
                SepChecks[Source].UpdateItem(SourceDiscount);
           }
       } else {            //Main Item move to destination Window
           SepChecks[Source].RemoveItem(SubItem);
       }
       if (SepChecks[Dest].IsItemExist(MainItem.SepDtl) >= 0) { //Main Item in Dest Window
           RegView DestMainItem = SepChecks[Dest].GetItemAtPos(MainItem.SepDtl);
           RegView DestDiscount = SepChecks[Dest].GetItemAtPos(SubItem.SepDtl);
           EBCD Discount = new EBCD(CalcDiscountRate(DestMainItem,SubItem));
           if (SubItem.DetailItem.DtlType == DTLTYPE.DISC_AMTMINUS_TYPE)
                Discount.ChangeSign();
           FullItemAmount.Add(DestMainItem.DetailItem.Amount);
           FullAmountDiscount.Add(Discount);
           if (DestDiscount != null) {
                DestDiscount.DetailItem.Discount.SetEBCD(Discount);
                SepChecks[Dest].UpdateItem(DestDiscount);
           }
           else {
                // A discount new to Dest is a copy of the source discount with SepDtl and
                // SepCheckNo kept, so it still matches its main line and its original check.
                RegView DestItem = new RegView(MainContext,true);
                SubItem.DetailItem.CopyDetail(DestItem.DetailItem);
                DestItem.SepDtl = SubItem.SepDtl;
                DestItem.SepCheckNo = SubItem.SepCheckNo;
                DestItem.DetailItem.Discount.SetEBCD(Discount);
                SepChecks[Dest].InsertItem(DestItem);
           }
       } else {
           SepChecks[Dest].RemoveItem(SubItem);
        }
        if ((SubItem.DetailItem.DtlType == DTLTYPE.DISC_AMTPLUS_TYPE) || (SubItem.DetailItem.DtlType == DTLTYPE.DISC_AMTMINUS_TYPE)) {

            EBCD Rate = new EBCD(SubItem.DetailItem.Rate);
            Rate.Sub(FullAmountDiscount);
            if (!Rate.IsZero()) {
                RegView DiscItem;
                for(int loop=1;loop<=MaxSepCheck;loop++) {
                    if (loop != Dest) {
                        if (SepChecks[loop] != null) {
                            DiscItem = SepChecks[loop].GetItemAtPos(SubItem.SepDtl);
                            if (DiscItem != null)

                                Rate.Sub(DiscItem.DetailItem.Discount);

                        }
                    }
                }
            }
        }


    }

    /**
     * Moves KeyEntry of one line from Source to Dest, matching the line in both windows by SepDtl.
     * In Source the quantity is reduced, and the line is removed when it reaches zero, goes
     * negative or IsAll is set; otherwise its amount drops by CalcItem(price, KeyEntry). In Dest
     * an existing line gains the same amount and quantity. Otherwise a copy is inserted with
     * amount = price × KeyEntry, except deposit and tip lines, which keep amount = price.
     */
    private void DoWinUpdate(RegView Item,int Source,int Dest,EBCD KeyEntry,boolean IsAll) {

        RegView DestItem = null;
        if (SepChecks[Source].IsItemExist(Item.SepDtl) >= 0) {
            DestItem = SepChecks[Source].GetItemAtPos(Item.SepDtl);
            // The subtraction acts on the window's own line, so the source keeps the reduced
            // quantity from here on.
            DestItem.DetailItem.Quantity.Sub(KeyEntry);
            if ((DestItem.DetailItem.Quantity.IsZero()) || (IsAll))
                SepChecks[Source].RemoveItem(Item);
            else {
                if (DestItem.DetailItem.Quantity.IsMinus())
                    SepChecks[Source].RemoveItem(Item);
                else {

                    // Example: price 2.50 and a move of 2 from a line of 5 leaves quantity 3, with
                    // CalcItem giving 5.00 to take off the amount.
                    EBCD Amount = new EBCD(DestItem.DetailItem.Price);
                    ItemDataPGM ItemPGM = new ItemDataPGM();
                    ItemPGM.ReadPGM(DestItem.DetailItem);
                    Amount = CalcItem(Amount,KeyEntry,ItemPGM.GetItemType()==Define.PETROL_ITEM);
                    DestItem.DetailItem.Amount.Sub(Amount);
                    SepChecks[Source].UpdateItem(DestItem);
                }
            }
        }
        else
            SepChecks[Source].RemoveItem(Item);

        if (SepChecks[Dest].IsItemExist(Item.SepDtl) >= 0) {
            DestItem = SepChecks[Dest].GetItemAtPos(Item.SepDtl);
            EBCD Amount = new EBCD(DestItem.DetailItem.Price);
            ItemDataPGM ItemPGM = new ItemDataPGM();
            ItemPGM.ReadPGM(DestItem.DetailItem);
            Amount = CalcItem(Amount,KeyEntry,ItemPGM.GetItemType()==Define.PETROL_ITEM);
            DestItem.DetailItem.Amount.Add(Amount);
            DestItem.DetailItem.Quantity.Add(KeyEntry);
            SepChecks[Dest].UpdateItem(DestItem);
        }
        else {
           DestItem = new RegView(MainContext,true);
           Item.DetailItem.CopyDetail(DestItem.DetailItem);
           DestItem.DetailItem.Amount.SetEBCD(DestItem.DetailItem.Price);
            DestItem.DetailItem.Quantity.SetEBCD(KeyEntry);
           ItemDataPGM ItemPGM = new ItemDataPGM();
           ItemPGM.ReadPGM(DestItem.DetailItem);
           if ((DestItem.DetailItem.DtlType != DTLTYPE.DEPOSIT_TYPE) && (DestItem.DetailItem.DtlType != DTLTYPE.TIP_TYPE))
                CalcItem(DestItem.DetailItem.Amount,KeyEntry,ItemPGM.GetItemType()==Define.PETROL_ITEM);

           DestItem.SepDtl = Item.SepDtl;
           DestItem.SepCheckNo = Item.SepCheckNo;
           SepChecks[Dest].InsertItem(DestItem);
        }
    }

    /**
     * Recalculates one window's check index from its lines, writes the lines to the journal, and
     * hands the result to StoreIndexData, finalized or as a new balance. An empty inactive window
     * is purged during auto-finalize and queued unchanged otherwise; an empty active window is
     * finalized.
     */
    private void CalAndStoreIndexData(EIndexReg Index,List<EDetailReg> Details,boolean DoFinalize,boolean DoPrint,boolean IsActive)
    {
        EDetailReg DetailData;
        EDetailReg SepData = new EDetailReg();
        FuncKey SepItem;
        int MainTaxSTS=0;
        boolean HasNumberEntry=false ;
        DiscCalcLibrary DiscCalc;
        List<EDetailReg>  DiscDetails = new ArrayList<>();

        if ((Details.size() <= 0) && (!IsActive)) {
            if (IsAutoFinalize)
                CurrentReg.getInstance().PurgeIndex(Index.CheckNo);
            else {
                RspContainer.RspAllIndex.add(Index);
                RspContainer.RspAllDetail.add(Details);
            }
            return;
        }

        // Reopened checks, and empty active ones, get a new sequence number and a higher open
        // count.
        if (((Index.OpenCt > 0) && (Index.CheckID != 0)) || ((IsActive) && (Details.isEmpty()))) {
            Index.SeqNo.SetEBCD(new SysPGM().IncSeqNo());
            Index.OpenCt++;

        }

        // A new check gets a network check id, or the next value of the decrementing
        // CurrentReg.LostCheckID when the network returns 0. It opens under the current clerk and
        // register name.
        if (Index.CheckID == 0) { //New Check
            Index.CheckID = CurrentReg.getInstance().GetNetworkBonID(Index);
            if (Index.CheckID == 0)
                Index.CheckID = CurrentReg.LostCheckID--;
            Index.SeqNo.SetEBCD(new SysPGM().IncSeqNo());
            Index.OpenSeqNo.SetEBCD(Index.SeqNo);
            Index.OpenClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
            Index.LastClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
            Index.CurrentClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
            Index.OpenMCID = MainActivity.SysPGMData.EcrName;
            Index.OpenCt = 1;
            Index.MCID = MainActivity.SysPGMData.EcrName;
            Index.Status.SetNoCalcSTS();
            Index.IsTrainingClerk = CurrentClerk.getInstance().IsClerkTraining();
            Index.Status.GetStatus().SetDigitData(20,1,8);
        }
        JMemo.getInstance().StartJMemo(Index);

        // The journal first gets a SEPCHECK_TYPE record naming the source check number and id,
        // linking this check to where its lines came from.
        SepData.DtlType = DTLTYPE.SEPCHECK_TYPE;
        SepData.Entry.SetEBCD(SourceCheckNo);
        SepData.Status.GetStatus().SetInt(SepChecks[Source_ID].GetIndex().CheckID);
        JMemo.getInstance().SaveJMemoData(Index,SepData);
        EDetailReg DiscDetailData ;
         for (Iterator<EDetailReg> iterator = Details.iterator(); iterator.hasNext();) {

            DetailData = iterator.next();
             // DiscDetails keeps copies taken before any line is changed; they feed
             // SetItemDiscount2Journal after finalizing.
             DiscDetailData = new EDetailReg();
             DiscDetailData.CopySrcDetail(DetailData);
             DiscDetails.add(DiscDetailData);
            FuncKeyTable.DtlKeyTbl DtlKey  = FuncKeyTable.getInstance().GetFunction(DetailData.DtlType);
            if(DtlKey!=null){
                if(DetailData.DtlType == DTLTYPE.NUMBER_TYPE)
                    HasNumberEntry=true ;
                SepItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
                // Only lines whose function key is marked for split-check calculation update the
                // index. Main set items are only journaled, and dependent set items are calculated
                // on their own; both skip the quantity cleanup at the end of the loop.
                if ((SepItem != null) && (DtlKey.DoSepCheckCalc))
                {
                        LogCat.LogInfo("SepItemStatus "+DetailData.Status.IsMainSetItemSTS()+" "+DetailData.Status.IsDepenceSetItem());
                        if(DetailData.Status.IsMainSetItemSTS()){
                            JMemo.getInstance().SaveJMemoData(Index, DetailData);
                            continue;
                        }else
                        if (DetailData.Status.IsDepenceSetItem())
                        {
                            // When finalizing, a dependent discount goes into the tax bucket of
                            // the last ordinary main line seen: TaxFree for 0 and Tax1..Tax6 for
                            // 1..6. MainTaxSTS is set after each ordinary line, so discounts must
                            // follow their main line in the list.
                            if (DTLTYPE.IsDtlTypeItemDiscount(DetailData.DtlType))
                            {
                                if(DoFinalize){
                                    switch (MainTaxSTS){
                                        case 0:
                                            Index.TaxFree.Add(DetailData.Discount);break;
                                        case 1:
                                            Index.Tax1.Add(DetailData.Discount);break;
                                        case 2:
                                            Index.Tax2.Add(DetailData.Discount);break;
                                        case 3:
                                            Index.Tax3.Add(DetailData.Discount);break;
                                        case 4:
                                            Index.Tax4.Add(DetailData.Discount);break;
                                        case 5:
                                            Index.Tax5.Add(DetailData.Discount);break;
                                        case 6:
                                            Index.Tax6.Add(DetailData.Discount);break;
                                    }
                                }
                                SepItem.CalculateIndex(DetailData,Index, CalFileContext.getInstance().GetCurrentContext());
                            } else
                            {
                                // A dependent non-discount line gets a temporary amount of Rate ×
                                // quantity for CalculateIndex, cleared afterwards so the stored
                                // line carries no amount.
                                EBCD Price = new EBCD(DetailData.Rate);
                                ItemDataPGM ItemPGM = new ItemDataPGM();
                                ItemPGM.ReadPGM(DetailData);
                                Price = CalcItem(Price,DetailData.Quantity, ItemPGM.GetItemType()==Define.PETROL_ITEM);
                                DetailData.Amount.SetEBCD(Price);
                                SepItem.CalculateIndex(DetailData,Index, CalFileContext.getInstance().GetCurrentContext());
                                DetailData.Amount.Clear();
                            }
                            JMemo.getInstance().SaveJMemoData(Index, DetailData);
                            continue;
                        } else
                        {
                            // Deposit lines are valued at their price before the index is updated.
                            if (DetailData.DtlType == DTLTYPE.DEPOSIT_TYPE)
                                DetailData.Amount.SetEBCD(DetailData.Price);

                            SepItem.CalculateIndex(DetailData,Index, CalFileContext.getInstance().GetCurrentContext());
                            if (DetailData.Status.IsDiscountSTS()) {
                                if(DoFinalize)
                                    DetailData.Status.ResetDiscountSTS();
                            }
                            // The journal gets a copy flagged as a split-check line. On
                            // finalizing, full hash lines in that copy get NoCalc, ReporterCalc
                            // and DontPrint status.
                            EDetailReg HashItem = new EDetailReg();
                            HashItem.CopySrcDetail(DetailData);
                            HashItem.Status.SetSepChkItem();
                            //Reset Status for FullHashItem when Final
                            if (DetailData.Status.IsFullHashItemSTS()){
                                if(DoFinalize){
                                   HashItem.Status.SetNoCalcSTS();
                                   HashItem.Status.SetReporterCalcSTS();
                                   HashItem.Status.SetDontPrintSTS();
                                }
                            }
                            JMemo.getInstance().SaveJMemoData(Index, HashItem);
                            MainTaxSTS = 0 ;
                            if (DTLTYPE.IsMainDtlType(DetailData.DtlType))          // create TaxGroups
                            {
                                ItemDataPGM ItemPGM = new ItemDataPGM();
                                ItemPGM.ReadPGM(DetailData);
                                MainTaxSTS = ItemPGM.GetTaxStatus();
                                if (DetailData.Status.IsTaxChangeSTS())
                                    MainTaxSTS = ItemPGM.GetItemTaxStatus();
                            }
                        }

                }
            }
            // The quantity's digit field at 1, 2 is reset only after the journal copy was written,
            // so the journal keeps the original value.
            if (DetailData.Quantity.GetDigitData(1, 2)>0) {

                 DetailData.Quantity.SetDigitData(1,2,0);
             }
        }

        if((IsActive) && (Details.isEmpty()))
           DoFinalize=true;

        // The no-number-entry status follows whether the window holds a NUMBER_TYPE line.
        if(HasNumberEntry)
            Index.Status.SetNoNumEntry();
        else
            Index.Status.ResetNoNumEntry();

        // StoreIndexData may append finalize or balance lines to Details. The journal closes
        // afterwards; on finalizing, discounts go to the journal. Then the detail calculation
        // starts and the kitchen display gets the lines under the source check number.
        StoreIndexData(Index,Details,DoFinalize,DoPrint);
        JMemo.getInstance().EndJMemo(Index);

        if (DoFinalize) {
            DiscCalc = new DiscCalcLibrary();
            DiscCalc.SetItemDiscount2Journal(Index, DiscDetails);
        }

        CalDetailFile.getInstance().StartDtlFinCalculation(Index);
        ExternalCustDisplay.getInstance().SendSplittKitchenItemData(SepChecks[0].GetIndex().CheckNo,Details,Index);
    }

    /**
     * Finalizes one window with the finalize key the clerk picked. It follows the other overload,
     * except that discounts always go to their tax bucket, discount and hash marks are always
     * applied, and an empty window is purged or queued even when it is active.
     */
    private void CalAndStoreIndexData(EIndexReg Index,List<EDetailReg> Details,final FunctionDB.FuncPGMData LastFuncData)
    {
        EDetailReg DetailData;
        EDetailReg SepData = new EDetailReg();
        FuncKey SepItem;
        int MainTaxSTS=0;

        if ((Details.size() <= 0)) {
            if (IsAutoFinalize)
                CurrentReg.getInstance().PurgeIndex(Index.CheckNo);
            else {
                RspContainer.RspAllIndex.add(Index);
                RspContainer.RspAllDetail.add(Details);
            }
            return;
        }

        if ((Index.OpenCt > 0) && (Index.CheckID != 0)) {
            Index.SeqNo.SetEBCD(new SysPGM().IncSeqNo());
            Index.OpenCt++;

        }

        if (Index.CheckID == 0) { //New Check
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
            Index.Status.GetStatus().SetDigitData(20,1,8);
        }
        JMemo.getInstance().StartJMemo(Index);

        SepData.DtlType = DTLTYPE.SEPCHECK_TYPE;
        SepData.Entry.SetEBCD(SourceCheckNo);
        SepData.Status.GetStatus().SetInt(SepChecks[Source_ID].GetIndex().CheckID);
        JMemo.getInstance().SaveJMemoData(Index,SepData);

        List<EDetailReg>  DiscDetails = new ArrayList<>();
        EDetailReg DiscDetailData ;
         for (Iterator<EDetailReg> iterator = Details.iterator(); iterator.hasNext();) {
            DetailData = iterator.next();
             DiscDetailData = new EDetailReg();
             DiscDetailData.CopySrcDetail(DetailData);
             DiscDetails.add(DiscDetailData);
            FuncKeyTable.DtlKeyTbl DtlKey  = FuncKeyTable.getInstance().GetFunction(DetailData.DtlType);
          if(DtlKey!=null){
            SepItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
            if ((SepItem != null) && (DtlKey.DoSepCheckCalc))
            {
                    LogCat.LogInfo("SepItemStatus "+DetailData.Status.IsMainSetItemSTS()+" "+DetailData.Status.IsDepenceSetItem());
                    if(DetailData.Status.IsMainSetItemSTS()){
                        JMemo.getInstance().SaveJMemoData(Index, DetailData);
                        continue;
                    }else
                    if (DetailData.Status.IsDepenceSetItem())
                    {
                        if (DTLTYPE.IsDtlTypeItemDiscount(DetailData.DtlType))
                        {
                            switch (MainTaxSTS){
                                case 0:
                                    Index.TaxFree.Add(DetailData.Discount);break;
                                case 1:
                                    Index.Tax1.Add(DetailData.Discount);break;
                                case 2:
                                    Index.Tax2.Add(DetailData.Discount);break;
                                case 3:
                                    Index.Tax3.Add(DetailData.Discount);break;
                                case 4:
                                    Index.Tax4.Add(DetailData.Discount);break;
                                case 5:
                                    Index.Tax5.Add(DetailData.Discount);break;
                                case 6:
                                    Index.Tax6.Add(DetailData.Discount);break;
                            }
                            SepItem.CalculateIndex(DetailData,Index, CalFileContext.getInstance().GetCurrentContext());
                        } else
                        {
                            EBCD Price = new EBCD(DetailData.Rate);
                            ItemDataPGM ItemPGM = new ItemDataPGM();
                            ItemPGM.ReadPGM(DetailData);
                            Price = CalcItem(Price,DetailData.Quantity, ItemPGM.GetItemType()==Define.PETROL_ITEM);
                            DetailData.Amount.SetEBCD(Price);
                            SepItem.CalculateIndex(DetailData,Index, CalFileContext.getInstance().GetCurrentContext());
                            DetailData.Amount.Clear();
                        }

                        JMemo.getInstance().SaveJMemoData(Index, DetailData);
                    } else
                    {
                        if (DetailData.DtlType == DTLTYPE.DEPOSIT_TYPE)
                            DetailData.Amount.SetEBCD(DetailData.Price);

                        SepItem.CalculateIndex(DetailData,Index, CalFileContext.getInstance().GetCurrentContext());
                        if (DetailData.Status.IsDiscountSTS())
                            DetailData.Status.ResetDiscountSTS();

                        EDetailReg HashItem = new EDetailReg();
                        HashItem.CopySrcDetail(DetailData);
                        HashItem.Status.SetSepChkItem();
                        if (DetailData.Status.IsFullHashItemSTS()){
                           HashItem.Status.SetNoCalcSTS();
                           HashItem.Status.SetReporterCalcSTS();
                           HashItem.Status.SetDontPrintSTS();
                        }
                        JMemo.getInstance().SaveJMemoData(Index, HashItem);
                        MainTaxSTS = 0 ;
                        if (DTLTYPE.IsMainDtlType( DetailData.DtlType))          // create TaxGroups
                        {
                            ItemDataPGM ItemPGM = new ItemDataPGM();
                            ItemPGM.ReadPGM(DetailData);
                            MainTaxSTS = ItemPGM.GetTaxStatus();
                            if (DetailData.Status.IsTaxChangeSTS())
                                MainTaxSTS = ItemPGM.GetItemTaxStatus();
                        }
                    }
            }
          }
         }
        // StoreIndexData finalizes with the program of the key in LastFuncData.
        StoreIndexData(Index,Details,LastFuncData);
        JMemo.getInstance().EndJMemo(Index);

         DiscCalcLibrary DiscCalc = new DiscCalcLibrary();
         DiscCalc.SetItemDiscount2Journal(Index,DiscDetails);

        CalDetailFile.getInstance().StartDtlFinCalculation(Index);
        ExternalCustDisplay.getInstance().SendSplittKitchenItemData(SepChecks[0].GetIndex().CheckNo,Details,Index);

    }

    /**
     * Closes one check, either finalized (CheckSTS 2) with the lines from SepFinalize.DoFinalize,
     * or as a new balance (CheckSTS 1) with those from DoNewBalance. It then moves the subtotal
     * into the total, stores or queues the check, and prints when asked.
     */
    private void StoreIndexData(EIndexReg DestIndex,List<EDetailReg> DstDetails,boolean DoFinalize,boolean DoPrint) {

        if (DoFinalize) {
            DstDetails.addAll(SepFinalize.getInstance().DoFinalize(DestIndex));
            DestIndex.CheckSTS = 2;

            // TLALLAmount copies the total before TLAmount is replaced by STAmount further down,
            // so this step must stay ahead of that one.
            DestIndex.TLALLAmount.SetEBCD(DestIndex.TLAmount);
            // A receipt number is drawn from the network only when the check will print.
            if (DoPrint) {
                DestIndex.RctNumber.SetEBCD(CurrentReg.getInstance().GetNetworkRctNo(DestIndex));
                DestIndex.RctCounter++;
            }
            for(EDetailReg ite : DstDetails) {
                ite.Status.SetFINCalcSTS();
            }
            CalcDiscountDB Discount = new CalcDiscountDB();
            Discount.SaveDetailData(DstDetails);
            if(DevDefine.UseTSESpec()) {
                // FinContainer gets ten slots in window order: this check at the active slot, each
                // other active window's current data at its own slot, and empty placeholders
                // elsewhere, so slot i always matches window i.
                FinContainer.clear();
                for(int loop=0;loop < 10;loop++) {
                    if (loop == GetActiveScreen()) {
                        FinContainer.RspAllIndex.add(DestIndex);
                        FinContainer.RspAllDetail.add(DstDetails);
                    }
                    else {
                        if ((SepChecks[loop] != null) && (SepChecks[loop].IsActive())) {
                            FinContainer.RspAllIndex.add(SepChecks[loop].GetIndex());
                            FinContainer.RspAllDetail.add(SepChecks[loop].GetDetailData());
                        }
                        else {
                            FinContainer.RspAllIndex.add(new EIndexReg());
                            FinContainer.RspAllDetail.add(new ArrayList<>());
                        }
                    }
                }
            }

        }
        else {
            DstDetails.addAll(SepFinalize.getInstance().DoNewBalance(DestIndex));
            DestIndex.CheckSTS = 1;
        }
        DestIndex.TLAmount.SetEBCD(DestIndex.STAmount);
        DestIndex.STAmount.Clear();
        // Print and save lists are separate copies with IsConsolidate cleared, so receipt handling
        // works on its own objects rather than on DstDetails.
        List<EDetailReg> PrintDetail = new ArrayList<>();

        if (DoPrint) {
            EDetailReg Item;
            for (EDetailReg SrcDtl : DstDetails) {
                Item = new EDetailReg();
                Item.CopySrcDetail(SrcDtl);
                Item.IsConsolidate = false;
                PrintDetail.add(Item);
            }
        }

        if (DoFinalize) {
            List<EDetailReg> SaveDetail = new ArrayList<>();
            EDetailReg Item;
            for (EDetailReg SrcDtl : DstDetails) {
                Item = new EDetailReg();
                Item.CopySrcDetail(SrcDtl);
                Item.IsConsolidate = false;
                SaveDetail.add(Item);
            }
            // Auto-finalize releases the check at once; otherwise it waits in RspContainer until
            // NewBalanceAllDetails sends it.
            if (IsAutoFinalize)
                CurrentReg.getInstance().PutAllRelease(DestIndex, DstDetails);
            else {
                RspContainer.RspAllIndex.add(DestIndex);
                RspContainer.RspAllDetail.add(DstDetails);
            }
            Receipt.getInstance().SaveGuestReceipt(DestIndex,SaveDetail);

        }
        else {
            if (IsAutoFinalize)
                CurrentReg.getInstance().PutAllRelease(DestIndex , DstDetails);
            else {
                RspContainer.RspAllIndex.add(DestIndex);
                RspContainer.RspAllDetail.add(DstDetails);
            }
        }

        // Only finalized checks print here.
        if (DoPrint && (DestIndex.CheckSTS == 2))
            Receipt.getInstance().CreateSepGuestReceipt(DestIndex, PrintDetail,DoAddOnMsg);

    }

    /**
     * Finalizes one check under the program of the chosen key in LastFuncData. That program
     * decides whether a receipt number is drawn and a receipt printed, whether an add-on or copy
     * receipt follows, whether customer data is entered first, and whether the drawer opens.
     */
    private void StoreIndexData(EIndexReg DestIndex,List<EDetailReg> DstDetails,final FunctionDB.FuncPGMData LastFuncData) {
        boolean IsAddOn ;
        boolean IsPrint ;

        DstDetails.addAll(SepFinalize.getInstance().DoFinalize(DestIndex,LastFuncData,true));
        DestIndex.CheckSTS = 2;
        if(DevDefine.UseTSESpec()) {
            FinContainer.clear();
            for (int loop = 0; loop < 10; loop++) {
                if (loop == GetActiveScreen()) {
                    FinContainer.RspAllIndex.add(DestIndex);
                    FinContainer.RspAllDetail.add(DstDetails);
                } else {
                    if ((SepChecks[loop] != null) && (SepChecks[loop].IsActive())) {
                        FinContainer.RspAllIndex.add(SepChecks[loop].GetIndex());
                        FinContainer.RspAllDetail.add(SepChecks[loop].GetDetailData());
                    } else {
                        FinContainer.RspAllIndex.add(new EIndexReg());
                        FinContainer.RspAllDetail.add(new ArrayList<EDetailReg>());
                    }
                }
            }
        }
        KeyPGM.ReadPGM(LastFuncData.ItemPGM);
        DestIndex.TLALLAmount.SetEBCD(DestIndex.TLAmount);
        // Print or add-on keys take a receipt number unless customer entry comes first; that path
        // shows the customer-entry display instead of printing here.
        IsPrint = KeyPGM.DoRctPrinting() || KeyPGM.DoAddOnRct() ;
        if ((IsPrint) && (!KeyPGM.IsCustomerEntry())) {
            DestIndex.RctNumber.SetEBCD(CurrentReg.getInstance().GetNetworkRctNo(DestIndex));
            DestIndex.RctCounter++;
        }
        for(EDetailReg ite : DstDetails) {
            ite.Status.SetFINCalcSTS();
        }
        CalcDiscountDB Discount = new CalcDiscountDB();
        Discount.SaveDetailData(DstDetails);
        DestIndex.TLAmount.SetEBCD(DestIndex.STAmount);
        DestIndex.STAmount.Clear();

        // The drawer opens only when the key asks for it and the check's total is not zero.
        if ((KeyPGM.DoOpenDrawer()) && (!DestIndex.TLALLAmount.IsZero())) {
            ECRDrawer Drawer = new ECRDrawer();
            Drawer.OpenDrawer(CurrentClerk.getInstance().GetDrawerNo());
        }

        List<EDetailReg> SaveDetail = new ArrayList<>();
        EDetailReg Item;
        for (EDetailReg SrcDtl : DstDetails) {
            Item = new EDetailReg();
            Item.CopySrcDetail(SrcDtl);
            Item.IsConsolidate = false;
            SaveDetail.add(Item);
        }
        List<EDetailReg> PrintDetail = new ArrayList<>();
        for (EDetailReg SrcDtl : DstDetails) {
            Item = new EDetailReg();
            Item.CopySrcDetail(SrcDtl);
            Item.IsConsolidate = false;
            PrintDetail.add(Item);
        }
        if (IsAutoFinalize)
            CurrentReg.getInstance().PutAllRelease(DestIndex, DstDetails);
        else {
            RspContainer.RspAllIndex.add(DestIndex);
            RspContainer.RspAllDetail.add(DstDetails);
        }
        Receipt.getInstance().SaveGuestReceipt(DestIndex,SaveDetail);

        if ((IsPrint) && (DestIndex.CheckSTS == 2)){
            // Customer entry stores this check as CurrentReg.LastCheckNo and shows the entry
            // display. Otherwise the receipt prints, and a copy follows one second later when the
            // key asks for one; the sleep holds the calling thread for that second.
            if (KeyPGM.IsCustomerEntry()) {
                CurrentReg.LastCheckNo.SetEBCD(DestIndex.CheckNo);
                DoCustomerEntry();
            }else {
                IsAddOn = KeyPGM.DoAddOnRct();

                Receipt.getInstance().CreateSepGuestReceipt(DestIndex, PrintDetail,IsAddOn);
                if (KeyPGM.IsReceiptCopy()) {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Receipt.getInstance().CreateCopyGuestReceiptThread(DestIndex, PrintDetail, false, false);
                }
            }
        }
    }

    /**
     * Resets the customer data and opens the customer-entry display with its title text.
     */
    private void DoCustomerEntry(){
        CustEntryDisplay.getInstance().ReSetCustData(false);
        CustEntryDisplay.getInstance().CreateCustomerEntry(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DATA));
        CustEntryDisplay.getInstance().CreateDisplay();
    }

    /**
     * Closes the customer-entry display and prints the invoice receipt without a name, using the
     * add-on and copy flags of KeyPGM as last read by StoreIndexData.
     */
    public void DoCustomerBreak(){

        boolean DoAddOnRct = KeyPGM.DoAddOnRct();
        boolean IsReceiptCopy = KeyPGM.IsReceiptCopy();
        CustEntryDisplay.getInstance().ClearCustDisplay();

        ReceiptKey GuestRct = new ReceiptKey();
        GuestRct.ExecuteInvoiceRct(DoAddOnRct,"",IsReceiptCopy,false,false);
    }

    /**
     * Same as DoCustomerBreak, but the entered customer name goes on the receipt.
     */
    public void DoPrintCustData(String CustName){
        boolean DoAddOnRct = KeyPGM.DoAddOnRct();
        boolean IsReceiptCopy = KeyPGM.IsReceiptCopy();
        CustEntryDisplay.getInstance().ClearCustDisplay();

        ReceiptKey GuestRct = new ReceiptKey();
        GuestRct.ExecuteInvoiceRct(DoAddOnRct,CustName,IsReceiptCopy,false,false);
    }

    /**
     * Finalizes only the active destination window and sends its FinContainer snapshot under the
     * TSE spec. It then calls ResetClickable on that window and moves the selection to the first
     * destination that still accepts it. IsEndExecute stays true meanwhile, so finish or cancel
     * can't start in between. The drawer opens every time.
     */
    public void AutoCashCurDetail(boolean DoPrint) {
        IsLoggerFinalized = true;
        IsEndExecute = true;
        KeyPad.ClearKeyPadData(false);
        int CurScreenID = GetActiveScreen();
        if (SepChecks[CurScreenID] != null) {
            CalAndStoreIndexData(SepChecks[CurScreenID].GetIndex(),SepChecks[CurScreenID].GetDetailData(),true,DoPrint,SepChecks[CurScreenID].IsExistingCheck);
            if(DevDefine.UseTSESpec())
                WormAPI.getInstance().UpdateTSESepCheckTransaction(FinContainer);
            SepChecks[CurScreenID].ResetClickable();
            SetActiveScreen(DestScreenID1, false);
        }
        IsEndExecute = false;
        IsAutoFinalize = false;
        IsLoggerFinalized = false;

        ECRDrawer Drawer = new ECRDrawer();
        Drawer.OpenDrawer(CurrentClerk.getInstance().GetDrawerNo());

    }

    /**
     * Same flow for a key picked in the dialog; here the drawer opens only if that key's program
     * says so.
     */
    private void AutoCashCurDetail(final FunctionDB.FuncPGMData LastFuncData) {
        IsLoggerFinalized = true;
        IsEndExecute = true;
        KeyPad.ClearKeyPadData(false);
        int CurScreenID = GetActiveScreen();
        if (SepChecks[CurScreenID] != null) {
            CalAndStoreIndexData(SepChecks[CurScreenID].GetIndex(),SepChecks[CurScreenID].GetDetailData(),LastFuncData);
            if(DevDefine.UseTSESpec())
                WormAPI.getInstance().UpdateTSESepCheckTransaction(FinContainer);
            SepChecks[CurScreenID].ResetClickable();
            SetActiveScreen(DestScreenID1, false);
        }
        IsEndExecute = false;
        IsAutoFinalize = false;
        IsLoggerFinalized = false;

        FinalizeKeyPGM KeyPGM = new FinalizeKeyPGM();
        KeyPGM.ReadPGM(LastFuncData.ItemPGM);
        if(KeyPGM.DoOpenDrawer()) {
            ECRDrawer Drawer = new ECRDrawer();
            Drawer.OpenDrawer(CurrentClerk.getInstance().GetDrawerNo());
        }

    }

    /**
     * Handles a short touch, ignored while the customer display or keypad is up. A destination
     * header selects that window, and a touch on the source screen in split mode splits the whole
     * source. A destination item moves back to the source, and a source item moves to the active
     * destination, one unit or the keypad amount. Any exception cancels the whole operation, and
     * every touch is logged with code 13.
     */
    @Override
    public void onClick(View view) {

        int TouchViewID = view.getId();
        RegView Item;
        if(CustEntryDisplay.getInstance().IsCustDisplay)
            return;
        if (IsSepKeyPad)
            return;
        try {
            MainActivity.ErrorGuide.ClearError();
            if (!SetActiveScreen(TouchViewID,true)) {
                if (TouchViewID == R.integer.status_bar_notification_info_maxnum) {
                    SepKeyPad.TenKeyData KeyPadData = KeyPad.KeyPadData;
                    KeyButton SourceKey = new KeyButton(MainContext);
                    SourceKey.DoKeyClick();
                    if (KeyPadData.IsSplitt) {
                        DoCompleteSplittItem(KeyPadData.TenKey);
                    }
                    KeyPad.ClearKeyPadData(false);
                }
                else  {
                    if (TouchViewID >= DestItemID1) {
                        Item = SepChecks[GetActiveScreen()].GetTouchedItem(TouchViewID);
                        if (!SepChecks[GetActiveScreen()].IsActive()) {
                            ErrorNo.getInstance().SetError(ErrorNo.ERR_SPLITTNOCHECKS);
                            return;
                        }
                        SepChecks[Source_ID].ResetTouchedItem();
                        MoveItemFromSourceToDest(Item,GetActiveScreen(),Source_ID,false);
                    } else if (TouchViewID >= SourceItemID) {

                        if (SepChecks[GetActiveScreen()].IsActive()) {
                            Item = SepChecks[Source_ID].GetTouchedItem(TouchViewID);
                            SepChecks[GetActiveScreen()].ResetTouchedItem();
                            MoveItemFromSourceToDest(Item,Source_ID,GetActiveScreen(),false);
                        } else
                            MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_SEPCHECKSELECT);
                    }
                }
            }
        } catch (Exception e) {
             CancelByDallasKey();
        }
        //Key Logger Part
        KeyButton CheckButton = new KeyButton(MainActivity.getMainContext());
        CheckButton.setId(TouchViewID);
        MainActivity.KeyLog.StoreKeyDtl(CheckButton,13);
    }

    /**
     * Handles a long touch like onClick, but moves the whole line (IsAll) and skips the
     * active-window test. Returning true consumes the event, so no short click follows.
     */
    @Override
    public boolean onLongClick(View view)
    {
        int TouchViewID;
        RegView Item;
        try {
            TouchViewID = view.getId();
            if(CustEntryDisplay.getInstance().IsCustDisplay)
                return true;
            if (IsSepKeyPad)
                return true;
            ErrorNo.getInstance().ClearError();
            if (TouchViewID >= DestItemID1) {
                Item = SepChecks[GetActiveScreen()].GetTouchedItem(TouchViewID);
                MoveItemFromSourceToDest(Item, GetActiveScreen(), Source_ID,true);
            } else {
                if (TouchViewID >= SourceItemID) {
                    Item = SepChecks[Source_ID].GetTouchedItem(TouchViewID);
                    MoveItemFromSourceToDest(Item, Source_ID, GetActiveScreen(),true);
                }
            }
        } catch (Exception e) {
            CancelByDallasKey();
        }
        return true;
    }

    //KeySelection
    private void CreateKeySelection(String Name)
    {
        // Builds the dialog listing every finalize key. KeyCode, FuncID and choice are filled in
        // the same order, so one list position indexes all three; the chosen position is kept in
        // the ListView's tag.
        AlertDialog.Builder alert;
        alert = new AlertDialog.Builder(MainActivity.GetActivity());

        List<FunctionDB.FuncPGMData> AllItemData = new FunctionDB().GetAllFinFunction();   //Only for FinalizeKeys
        CharSequence[] choice = new CharSequence[AllItemData.size()];
        final int[]   KeyCode = new int[AllItemData.size()];
        final String[]   FuncID = new String[AllItemData.size()];
        int index = 0;
        for(FunctionDB.FuncPGMData SortItemData:AllItemData) {
            KeyCode[index]       = SortItemData.FunctionCode;
            FuncID[index]        = SortItemData.FunctionID;
            choice[index++]      = SortItemData.KeyName;
        }


        alert.setTitle(Name);
        alert.setSingleChoiceItems(choice, -1, (dialog, which) -> {
            ListView lv = ((AlertDialog)dialog).getListView();
            lv.setTag(which);
        });

        // On OK the stored position is used, or the logged one during key-logger replay. A key
        // found in FunctionDB (DBRecNo above 0) finalizes with its own program; any other falls
        // back to the plain finalize with the guest-receipt flag. With nothing chosen, or on
        // cancel or break, IsAutoFinalize is reset.
        alert.setPositiveButton(SysMsg.GetPGMText(SysMsg.PGM_FLOORPLAN_OK), (dialog, which) -> {
            ListView lv = ((AlertDialog)dialog).getListView();
            Integer selected = (Integer)lv.getTag();

            if (KeyLogger.IsExecuting()) selected = KeyLogger.LastSelectPos;

            if (selected != null) {
                LogCat.LogDebug("setPositiveButton " + selected + " " + choice[selected]);

                FunctionDB.FuncPGMData LastFuncData = new FunctionDB().GetFunctionKey(KeyCode[selected],FuncID[selected]);
                if(LastFuncData.DBRecNo >0)
                    AutoCashCurDetail(LastFuncData);
                else
                    AutoCashCurDetail(DoGRctPrint);

                //Key Logger Part
                KeyButton CheckButton = new KeyButton(MainActivity.getMainContext());
                // OK and break are logged with code 24 under the SysMsg ids that
                // KeyLoggerCashSelection matches; OK also logs the chosen position as the function
                // code.
                CheckButton.setId(SysMsg.PGM_FLOORPLAN_OK);
                CheckButton.SetFunctionCode(selected);
                MainActivity.KeyLog.StoreKeyDtl(CheckButton,24);
            }
            else
                IsAutoFinalize = false;
        });

        alert.setOnCancelListener(dialog -> IsAutoFinalize = false);

        alert.setNegativeButton(SysMsg.GetPGMText(SysMsg.PGM_FLOORPLAN_BREAK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //Key Logger Part
                    KeyButton CheckButton = new KeyButton(MainActivity.getMainContext());
                    CheckButton.setId(SysMsg.PGM_FLOORPLAN_BREAK);
                    MainActivity.KeyLog.StoreKeyDtl(CheckButton,24);
                    IsAutoFinalize = false;
                }
            }
        );

        // Kept in KeyDialog so cancel can dismiss it and the key logger can press its buttons.
        KeyDialog = alert.create();
        KeyDialog.show();
    }

    /**
     * Aborts the split: returns every moved line to the check it came from, rebalances and saves
     * all windows, and removes the screen. The work runs once per operation because of
     * IsEndExecute, but the error clear, click and dialog dismissal happen on every call.
     */
    public  void CancelByDallasKey() {
        ErrorNo.getInstance().ClearError();
        KeyButton SourceKey = new KeyButton(MainContext);
        SourceKey.DoKeyClick();
        if ((KeyDialog!=null) && (KeyDialog.isShowing()))
            KeyDialog.dismiss();
        if (!IsEndExecute) {
            RspContainer.clear();
            IsEndExecute = true;
            RegView CurView;
            // Each active destination is walked by display position. In an existing check, lines
            // whose SepCheckNo is this window stay; every other line, and every line of a new
            // check, goes back to its SepCheckNo with IsAll. A moved line leaves the window, so
            // pos stays put and the next line moves into it. An inactive window ends its walk.
            for (int loop=1;loop<=MaxSepCheck;loop++) {
                int pos = 0;
                if (SepChecks[loop] != null) {
                    new RegView(MainContext);
                    while ((CurView = SepChecks[loop].GetRegViewFromDispPos(pos)) != null) {
                        if (SepChecks[loop].IsActive()) {
                            if (SepChecks[loop].IsExistingCheck) {
                                if (CurView.SepCheckNo == loop) {
                                    pos++;
                                    continue;
                                }
                                else  {
                                    MoveItemFromSourceToDest(CurView,loop,CurView.SepCheckNo,true);
                                }
                            }
                            else {
                                MoveItemFromSourceToDest(CurView,loop,CurView.SepCheckNo,true);
                            }
                        }
                        else  {
                            break;
                        }
                    }
                }
            }
            int pos = 0;
            new RegView(MainContext);
            // The source then sends each line that came from an active destination back there; its
            // own lines and lines of inactive windows are skipped.
            while ((CurView = SepChecks[0].GetRegViewFromDispPos(pos)) != null) {
                if (CurView.SepCheckNo != 0) {
                    if (SepChecks[CurView.SepCheckNo].IsActive()){
                        MoveItemFromSourceToDest(CurView,Source_ID,CurView.SepCheckNo,true);
                    }
                    else
                        pos++;
                }
                else
                    pos++;
            }

            // After the rebalance, the TSE update runs only when the first queued check was
            // finalized, and an exception from it is only logged.
            NewBalanceAllDetails(DoGRctPrint);
            if (DevDefine.UseTSESpec()) {
                try {
                    if ((RspContainer.RspAllIndex.size() > 0) && (RspContainer.RspAllIndex.get(0).CheckSTS == 2))
                        WormAPI.getInstance().UpdateTSESepCheckTransaction(RspContainer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (ModelSupport.getInstance().IsSepCheckDirectHardware())
                MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            MainLayout.removeAllViews();
            MainActivity.getMainLayout().removeView(MainLayout);
            IsSepCheckDisplayed=false;
            // Unlike finish, each compulsory rule is tested on its own here, so several may apply.
            if (CurrentClerk.getInstance().IsCheckCompulsory())
                RegTable.SetNextRegStatus(500);
            if (CurrentClerk.getInstance().IsHouseCompulsory())
                Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_HOUSE_COMPULSORY);
            if (CurrentClerk.getInstance().IsCustNoCompulsory())
                Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_CUSTUMER_ENTRY);
            if (CurrentClerk.getInstance().IsReverenceNoCompulsory())
                Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_NUMBER_ENTRY);

        }
    }

    /**
     * Multiplies Amount in place by Entry with rounding and returns the same object, so callers
     * may use either. An ordinary item's amount is set to two decimals and shifted one digit left
     * to keep an extra digit. Adding or subtracting 5 before the right shift rounds half away from
     * zero: raw 4485 becomes 4490 and then 449, and −4485 becomes −449. The result then takes the
     * amount decimal count. Petrol items start at that decimal count without the left shift.
     */
    private EBCD CalcItem(EBCD Amount,EBCD Entry,boolean IsPetrolItem) {

        if (IsPetrolItem)
            Amount.SetDpCt(EBCD.GetAmtDpCt());
        else {
            Amount.SetDpCt(2);
            Amount.ShiftLeft(1);
        }

        Amount.Mul(Entry);
        if (Amount.IsMinus())
            Amount.Sub(5);
        else
            Amount.Add(5);


        Amount.ShiftRigth(1);
        if (!IsPetrolItem) Amount.SetDpCt(EBCD.GetAmtDpCt());

        return Amount;
    }


    //KeyLogger Methods
    public void KeyLoggerBreak() {
        // Replays a logged break. If the operation is still open, it rebalances all windows
        // without printing, runs the TSE update and removes the screen, without sending lines back
        // to their checks.
        if (!IsEndExecute) {
            IsEndExecute = true;
            ErrorNo.getInstance().ClearError();
            NewBalanceAllDetails(false);
            if (DevDefine.UseTSESpec())
                WormAPI.getInstance().UpdateTSESepCheckTransaction(RspContainer);
            MainLayout.removeAllViews();
            MainActivity.getMainLayout().removeView(MainLayout);
            IsSepCheckDisplayed=false;
        }
    }

    /**
     * Replays logged button codes: 23 as the finalize button, the SysMsg OK and break ids as the
     * dialog buttons through performClick, and 26 as the keyboard button. IsLoggerFinalized is set
     * before a dialog button is pressed.
     */
    public void KeyLoggerCashSelection(int KindOfKey) {
        // The replay of 23 skips the network and line tests of the live button and, without key
        // selection, finalizes without a guest receipt.
        if (KindOfKey == 23)
        {
            if(GeneralSysPGM.getInstance().DoSelectAllFinKeys()){
                IsAutoFinalize = true;
                CreateKeySelection(SysMsg.GetPGMText(SysMsg.PGM_USE_SEPFIN_KEYS));
            }else
                AutoCashCurDetail(false);
        }

        if (KindOfKey == SysMsg.PGM_FLOORPLAN_OK)
        {
            if (KeyDialog != null) {
                IsLoggerFinalized = true;
                KeyDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }

        if (KindOfKey == SysMsg.PGM_FLOORPLAN_BREAK)
        {
            if (KeyDialog != null) {
                IsLoggerFinalized = true;
                KeyDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            }
        }

        if (KindOfKey == 26)
        {
            IsSepKeyPad = true;
            KeyPad.CreateKeyBoard(MainContext,MainLayout,MainActivity.GetActivity().getWindowManager().getDefaultDisplay());
        }
    }

    /**
     * Shows the signal indicator in the source window only; a level exactly equal to MinLanLevel
     * leaves it unchanged.
     */
    public void DisplayIndikator(int Level) {


        if (Level > MinLanLevel) {
            SepChecks[0].ResetIndikator();
            return;
        }
        if (Level < MinLanLevel) {
            if (Level == 0)
                SepChecks[0].DisplayIndikator(3);
            else {
                if (Level < LowLanLevel)
                    SepChecks[0].DisplayIndikator(2);
                else
                    SepChecks[0].DisplayIndikator(1);
            }
        }
    }

}
