/*
 * Keeps the register's on-screen list of transaction rows: a scrolling vertical layout of RegView
 * rows under a head line, plus side lists of void, added, end, EFT and TSE detail records that are
 * not shown as rows. Rows are appended, inserted after the touched row or after a linked range,
 * recoloured, or removed. Each of these pops the rows below into a temporary list and re-adds
 * them, keeping each row's DispDtl equal to its child index and DispCount equal to the row count.
 * A tap selects a row (LastDispID, drawn inverted), and lookups such as GetMainDtl and
 * GetCurrentMainDetail start from it; tapping the head runs the check-number key and a long press
 * opens a name editor. The Get...DetailData methods turn rows and side lists into EDetailReg
 * lists, and two timers clear and rebuild the display after a sale. The row container, count and
 * cursor are static and shared by every instance, and a Create...DisplayArea method must run
 * before anything touches MainDisplay_2 or HeadArea.
 */
package de.gartemex.android.cashreg.main.gui;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.system.BackGroundDB;
import de.gartemex.android.cashreg.database.system.KeyLogoDB;
import de.gartemex.android.cashreg.database.system.KeyPadDB;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.ExternalCustDisplay;
import de.gartemex.android.cashreg.device.HDMIDisplay;
import de.gartemex.android.cashreg.device.Pax.PaxInternalDisplay;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.main.CalcDisplayFile;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.ScreenLogo;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.CustDispGuide;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.EditView;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.MainScrollView;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.floorplan.FloorPlan;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.FreeOrderEntryKey;
import de.gartemex.android.cashreg.main.key.ReceiptOnOffKey;
import de.gartemex.android.cashreg.main.key.VoidKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.main.reg.table.WaitingTable;
import de.gartemex.android.cashreg.reporter.gui.ReporterMain;
import de.gartemex.android.cashreg.sepcheck.SepCheckMain;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * One instance is the click and long-click listener for the head and for every row it adds, so
 * onClick and onLongClick tell them apart by view id.
 */
public class MainDisplay implements View.OnClickListener, View.OnLongClickListener
{
    /**
     * Runnable for the pending delayed clear, kept so StopDelayDispClear can cancel it; each start
     * method replaces it.
     */
    private static Runnable DispClear;
    /**
     * Handler that owns the pending clear. While it is non-null StartDelayDispClear refuses to
     * start another, and only StopDelayDispClear sets it back to null.
     */
    private static Handler DispHandler;
    /**
     * Number of rows shown. Rows hold DispDtl 0 to DispCount-1, and the bottom row is read as
     * child DispCount-1, so this must always match the number of rows in MainDisplay_2.
     */
    private static int DispCount = 0;
    /**
     * Set as a side effect by GetNewDetailData and GetNewRegViewData when they skip an old row;
     * only ClearMainDisplay resets it.
     */
    private static boolean HasOldItems = false;
    /**
     * Static, so TSE records gathered by AddTSEItem outlive a single MainDisplay instance until
     * ClearMainDisplay or ClearTSEDetailData empties them.
     */
    private static List<EDetailReg> TSEItems = new ArrayList<>();
    /**
     * Vertical container inside the scroll area that holds the rows. Each Create...DisplayArea
     * call replaces it, and it is null before the first call.
     */
    public static LinearLayout MainDisplay_2;
    /**
     * View id of the touched (cursor) row, 0 when none. Lookups pass it to findViewById, so it
     * should be the id of a current row or 0.
     */
    public static int LastDispID = 0;
    /**
     * LastCurPos and LastItem cache GetLastDetail's answer together with the DispCount it was
     * computed for.
     */
    private static int LastCurPos;
    private static RegView LastItem;
    /**
     * Records kept beside the shown rows. GetNewDetailData can put the void and added ones in
     * front of the rows, and most snapshot methods append the end items after them.
     */
    private List<EDetailReg> VoidItems = new ArrayList<>();
    private List<EDetailReg> AddItems = new ArrayList<>();
    private List<EDetailReg> EndItems = new ArrayList<>();
    private List<EDetailReg> EFTItems = new ArrayList<>();
    /**
     * While true, ClearMainDisplay does nothing. The delayed-clear starters set it for a sign-off
     * after finalising; it is cleared when the timer fires or is stopped.
     */
    public static boolean IsDuringTimer = false;
    public ScrollView ScrollArea;
    public TextView HeadArea;
    /**
     * Next view id to give a row; it restarts at the item-button base id on every clear.
     */
    private int MainDispItemID;
    RelativeLayout BackGroundView;
    /**
     * Last head background colour passed to ChangeDisplayHeadColor; 0 means the default head.
     */
    private int LastHeadColor;
    /**
     * Base head text size. GetKeyPadData loads it from the display file and CalcHeadTextSize tunes
     * it; ClearDisplayHeadArea restores it after DisplayHeadArea has shrunk the text.
     */
    private int MainHeadTextSize = 0;
    /**
     * Set once a size has been seen to fit on one line, so each calibration method returns only
     * after growing and then stepping back one step.
     */
    private boolean CorrectHeadSize = false;
    private boolean CorrectItemSize = false;

    /**
     * All these codes are positive, and UpdateDisplay only acts on a positive message code.
     */
    public static final int MOVE_UP = 1;
    public static final int MOVE_DOWN = 2;
    public static final int TO_REMOVE = 4;
    public static final int MOVE_RIGTH = 3;
    public static final int DO_UPDATE = 5;
    public static final int ERR_UPDATE = 6;
    
    /**
     * Main-thread handler. A message with a positive what, while a row is touched, is replayed as
     * a screen click on that row through KeyClick.ScreenClick; with no touched row the message is
     * dropped.
     */
    public static final Handler UpdateDisplay = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message UpdateMode) {
            if (UpdateMode.what > 0)
            {
                if (LastDispID != 0)
                {
                    KeyClick MainDispKey = new KeyClick();
                    RegView MainDispRegView = MainDisplay_2.findViewById(LastDispID);
                    MainDispKey.ScreenClick(MainDispRegView, UpdateMode.what);
                }
            }
        }
    };
    /**
     * Main-thread handler that fakes a click. It builds a bare View whose id is the message's what
     * and passes it to the shared display's onClick, so the head id runs the check-number action
     * and a row id toggles that row's selection.
     */
    public static final Handler ExecuteKeyByViewID = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message KeyID) {

             View KeyView = new View(MainActivity.getMainContext());
             KeyView.setId(KeyID.what);
             MainActivity.MainDisp.onClick(KeyView);
        }
    };
    /**
     * Name editor built by CreateCheckNameEntryArea; AddTextLen caps its text at 24 characters
     * through the input filter installed when it gains focus.
     */
    private EditView AddTextInput;
    private final int AddTextLen = 24;

    /**
     * Builds the mobile layout: the head sits below the info view, and the display backdrop and
     * scroll area sit below the head, each sized from ScreenPos. The head and rows only react to
     * taps once this method or CreateDisplayArea has set the listeners.
     */
    public void CreateMobileDisplayArea()
    {
        RelativeLayout.LayoutParams DisplayHeadLayout, DisplayViewLayout, ScrollAreaLayout;
        TextView DisplayView;
        ColoredTextView EntryView = new ColoredTextView(MainActivity.getMainInflator());
        HeadArea = EntryView.GetColoredTextView(-16777011);

        DisplayHeadLayout = new RelativeLayout.LayoutParams(ScreenPos.KEYPAD_WIDTH, ScreenPos.MAINHEAD_HEIGTH);
        DisplayHeadLayout.addRule(RelativeLayout.BELOW, ScreenID.GetScreenID(ScreenID.InfoViewID));
        DisplayHeadLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // margins (left, top, right, bottom)
        DisplayHeadLayout.setMargins(3, 3, 0, 3);

        HeadArea.setId(ScreenID.GetScreenID(ScreenID.DisplayViewID));
        // GetKeyPadData styles the head from the keypad record for function code 529 and sets
        // MainHeadTextSize; the setTextSize on the next line overrides any size from that record.
        HeadArea = GetKeyPadData(HeadArea, 529, ScreenPos.KEYPAD_WIDTH, ScreenPos.MAINHEAD_HEIGTH);
        HeadArea.setTextSize(ScreenPos.MAINHEAD_TEXTSIZE);
        HeadArea.setOnClickListener(this);
        HeadArea.setOnLongClickListener(this);
        // Sets the head to MainHeadTextSize and shows the dashes placeholder, relying on
        // GetKeyPadData having set that size just above.
        ClearDisplayHeadArea();

        MainActivity.getMainLayout().addView(HeadArea, DisplayHeadLayout);

        MainDispItemID = ScreenID.GetScreenID(ScreenID.ItemButtonID);
        DisplayView = EntryView.GetColoredTextView(android.graphics.Color.WHITE);

        DisplayViewLayout = new RelativeLayout.LayoutParams(ScreenPos.KEYPAD_WIDTH, ScreenPos.MAINDISP_HEIGTH);
        DisplayViewLayout.addRule(RelativeLayout.BELOW, ScreenID.GetScreenID(ScreenID.DisplayViewID));
        DisplayViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // margins (left, top, right, bottom)
        DisplayViewLayout.setMargins(3, 1, 3, 3);

        DisplayView.setId(ScreenID.GetScreenID(ScreenID.MainScrollID));
        MainActivity.getMainLayout().addView(DisplayView, DisplayViewLayout);

        ScrollArea = new MainScrollView(MainActivity.getMainContext(), !GeneralSysPGM.getInstance().NoGestureControl());
        ScrollAreaLayout = new RelativeLayout.LayoutParams(ScreenPos.SCROLLMAIN_WIDTH, ScreenPos.SCROLLMAIN_HEIGTH);
        ScrollAreaLayout.addRule(RelativeLayout.BELOW, ScreenID.GetScreenID(ScreenID.DisplayViewID));
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // In portrait the scroll area gets a 20-pixel top margin; other orientations get none.
        if (MainActivity.getMainContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            ScrollAreaLayout.setMargins(8, 20, 0, 10);
        }
        else
        {
            ScrollAreaLayout.setMargins(8, 0, 0, 10);
        }

        ScrollArea.setScrollbarFadingEnabled(false);
        MainActivity.getMainLayout().addView(ScrollArea, ScrollAreaLayout);

        // A fresh row container replaces the old one, so earlier rows are not carried over.
        // ClearMainDisplay then resets the counters and side lists, unless IsDuringTimer makes it
        // return early.
        MainDisplay_2 = new LinearLayout(MainActivity.getMainContext());
        MainDisplay_2.setOrientation(LinearLayout.VERTICAL);
        MainDisplay_2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        ScrollArea.addView(MainDisplay_2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        ClearMainDisplay();
    }

    /**
     * Builds the standard layout: the display backdrop and scroll area sit above the key view, the
     * head sits above the backdrop, and Layout_4 moves all three to the right edge. It ends by
     * resetting LastHeadColor and refreshing the printer on/off indicator.
     */
    public void CreateDisplayArea()
    {
        RelativeLayout.LayoutParams DisplayHeadLayout, DisplayViewLayout, ScrollAreaLayout;
        // One alignment rule, left by default or right under Layout_4, is shared by all three
        // views.
        int ALIGN_PARENT = RelativeLayout.ALIGN_PARENT_LEFT;
        if (GeneralSysPGM.getInstance().Use_Layout_4())
        {
            ALIGN_PARENT = RelativeLayout.ALIGN_PARENT_RIGHT;
        }

        TextView DisplayView;
        ColoredTextView EntryView = new ColoredTextView(MainActivity.getMainInflator());
        DisplayView = EntryView.GetColoredTextView(android.graphics.Color.WHITE);

        DisplayViewLayout = new RelativeLayout.LayoutParams(ScreenPos.KEYPAD_WIDTH, ScreenPos.MAINDISP_HEIGTH);
        DisplayViewLayout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.KeyViewID));
        DisplayViewLayout.addRule(ALIGN_PARENT, RelativeLayout.TRUE);
        // margins (left, top, right, bottom)
        DisplayViewLayout.setMargins(3, 1, 3, 3);

        DisplayView.setId(ScreenID.GetScreenID(ScreenID.MainScrollID));
        MainActivity.getMainLayout().addView(DisplayView, DisplayViewLayout);

        ScrollArea = new MainScrollView(MainActivity.getMainContext(), !GeneralSysPGM.getInstance().NoGestureControl());
        ScrollAreaLayout = new RelativeLayout.LayoutParams(ScreenPos.SCROLLMAIN_WIDTH, ScreenPos.SCROLLMAIN_HEIGTH);
        ScrollAreaLayout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.KeyViewID));
        ScrollAreaLayout.addRule(ALIGN_PARENT, RelativeLayout.TRUE);
        // The 8-pixel side gap moves with the alignment: on the left under Layout_4, on the right
        // otherwise.
        if (GeneralSysPGM.getInstance().Use_Layout_4())
        {
            ScrollAreaLayout.setMargins(8, 0, 0, 10);
        }
        else
        {
            ScrollAreaLayout.setMargins(0, 0, 8, 10);
        }

        ScrollArea.setScrollbarFadingEnabled(false);
        MainActivity.getMainLayout().addView(ScrollArea, ScrollAreaLayout);

        MainDisplay_2 = new LinearLayout(MainActivity.getMainContext());
        MainDisplay_2.setOrientation(LinearLayout.VERTICAL);
        // A calculator-style display centres its rows; otherwise rows are left aligned and
        // vertically centred.
        if (ScreenPos.IsCalcDisplay)
        {
            MainDisplay_2.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
        }
        else
        {
            MainDisplay_2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        ScrollArea.addView(MainDisplay_2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // Runs before HeadArea is created, which works because ClearMainDisplay never touches the
        // head.
        ClearMainDisplay();

        HeadArea = EntryView.GetColoredTextView(-16777011);

        DisplayHeadLayout = new RelativeLayout.LayoutParams(ScreenPos.KEYPAD_WIDTH, ScreenPos.MAINHEAD_HEIGTH);
        // The head is anchored above the backdrop view through the MainScrollID id given to it
        // earlier.
        DisplayHeadLayout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.MainScrollID));
        DisplayHeadLayout.addRule(ALIGN_PARENT, RelativeLayout.TRUE);
        if (GeneralSysPGM.getInstance().Use_Layout_4())
        {
            DisplayHeadLayout.setMargins(0, 5, 3, 3);
        }
        else
        {
            DisplayHeadLayout.setMargins(3, 5, 0, 3);
        }

        HeadArea.setId(ScreenID.GetScreenID(ScreenID.DisplayViewID));
        HeadArea = GetKeyPadData(HeadArea, 529, ScreenPos.KEYPAD_WIDTH, ScreenPos.MAINHEAD_HEIGTH);
        HeadArea.setTextSize(ScreenPos.MAINHEAD_TEXTSIZE);
        HeadArea.setOnClickListener(this);
        HeadArea.setOnLongClickListener(this);
        ClearDisplayHeadArea();

        MainActivity.getMainLayout().addView(HeadArea, DisplayHeadLayout);
        MainDispItemID = ScreenID.GetScreenID(ScreenID.ItemButtonID);
        LastHeadColor = 0;
        ReceiptOnOffKey.DisplayPrinterOnOff();
    }

    /**
     * Only resets the head colour. No views exist until a Create method runs, and most other
     * methods read MainDisplay_2 or HeadArea, which are null until then.
     */
    public MainDisplay()
    {
        LastHeadColor = 0;
    }

    /**
     * Shows text on the head and mirrors it through ExternalCustDisplay. If the text wraps past
     * one line the size drops 5 below MainHeadTextSize, for example from 24 to 19, and it stays
     * there until ClearDisplayHeadArea resets it.
     */
    public void DisplayHeadArea(String DispString)
    {
        HeadArea.setText(DispString);
        if (HeadArea.getLineCount() > 1)
        {
            HeadArea.setTextSize(MainHeadTextSize - 5);
        }
        ExternalCustDisplay.getInstance().CheckNoExternalDisplay(DispString);
    }

    /**
     * Restores the base size first so a shrink left by earlier long text does not carry over, then
     * writes the placeholder through DisplayHeadArea, which also updates the external display.
     */
    public void ClearDisplayHeadArea()
    {
        HeadArea.setTextSize(MainHeadTextSize);
        DisplayHeadArea(" -------- ");
    }

    /**
     * A NewColor of 0 restores the default head by rebuilding the whole display area, but only
     * when a colour had been set; any other value is mapped through ColorAdapter and painted as
     * the head background. Example: calling with 3 and then 0 rebuilds once, and a second 0 does
     * nothing because LastHeadColor is already 0.
     */
    public void ChangeDisplayHeadColor(int NewColor)
    {
        if (NewColor == 0)
        {
            if (LastHeadColor != 0)
            {
                if (MainActivity.IsMobile)
                {
                    // Rebuilding replaces HeadArea and MainDisplay_2 with new views, so the
                    // current rows are not kept.
                    MainActivity.MainDisp.CreateMobileDisplayArea();
                }
                else
                {
                    MainActivity.MainDisp.CreateDisplayArea();
                }
            }
        }
        else
        {
            HeadArea.setBackgroundColor(new ColorAdapter(MainActivity.getMainContext()).GetColor(NewColor));
        }
        LastHeadColor = NewColor;
    }

    /**
     * Empties the rows and every side list (including the static TSE list), restarts ids and
     * counters, and drops the cursor and the GetLastDetail cache. It also clears the external
     * display and, on small HDMI customer-display hardware, that display's QR code.
     */
    public void ClearMainDisplay()
    {
        // While the sign-off timer runs the rows stay visible; the timer's runnable resets the
        // flag before it calls this method.
        if (IsDuringTimer)
        {
            return;
        }

        MainDisplay_2.removeAllViews();
        MainDispItemID = ScreenID.GetScreenID(ScreenID.ItemButtonID);
        LastDispID      = 0;
        DispCount = 0;
        VoidItems.clear();
        AddItems.clear();
        EndItems.clear();
        TSEItems.clear();
        EFTItems.clear();
        HasOldItems = false;
        LastItem = null;
        LastCurPos = 0;
        ExternalCustDisplay.getInstance().ClearExternalDisplay();
        if (HDMIDisplay.IsHDMICustActive && ModelSupport.getInstance().IsSmallHDMIDisplayHardware())
        {
            HDMIDisplay.SmallCustHDMIDisplay.ClearQRCode();
        }
    }

    /**
     * Un-inverts the touched row if it still exists, then forgets the cursor and the GetLastDetail
     * cache; does nothing when no row is touched.
     */
    public void ClearTouchedItem()
    {
        if (LastDispID > 0)
        {
            RegView OldItem = MainDisplay_2.findViewById(LastDispID);
            if (OldItem != null)
            {
                OldItem.ResetInvers();
            }
            LastDispID = 0;
            LastItem = null;
            LastCurPos = 0;
        }
    }
    
    /**
     * Moves the cursor one row down. The next row is the child at the old row's DispDtl+1, which
     * works because DispDtl equals the child index; it is inverted, and the view scrolls by one
     * row height after 30 ms. With no next row the highlight is removed but LastDispID keeps the
     * old id.
     */
    public void SetNextTouchedItem()
    {
        if (LastDispID > 0)
        {
            RegView OldItem = MainDisplay_2.findViewById(LastDispID);
            if (OldItem != null)
            {
                OldItem.ResetInvers();
            }

            // If the touched row has gone, OldItem is null and the cursor does not move.
            RegView NewItem = (OldItem != null) ? (RegView) MainDisplay_2.getChildAt(OldItem.DispDtl + 1) : null;
            if (NewItem != null)
            {
                LastDispID = NewItem.getId();
                if (LastDispID != 0)
                {
                    // LastItem is also the GetLastDetail cache, so this assignment changes what
                    // that method returns while LastCurPos still equals DispCount.
                    LastItem = MainDisplay_2.findViewById(LastDispID);
                    if (LastItem != null)
                    {
                        LastItem.SetInvers();
                        (new Handler()).postDelayed(new Runnable() {
                            public void run() {
                                // LastItem is read when the runnable fires, not when it is posted,
                                // so a change to it in the meantime affects the scroll distance.
                                ScrollArea.scrollBy(0, LastItem.getHeight());
                             }
                        }, 30);
                    }
                    else
                    {
                        LastDispID = 0;
                    }
                }
                else
                {
                    LastItem = null;
                    LastCurPos = 0;
                }
            }
            else
            {
               LastItem = null;
               LastCurPos = 0;
            }
        }
    }

    public void ClearLastItem()
    {
        LastItem = null;
    }

    /**
     * Checks only the id; it does not verify that the row still exists.
     */
    public boolean IsCursorDisplayed()
    {
        boolean Status = false;
        if (LastDispID > 0)
        {
            Status = true;
        }
        return Status;
    }

    public int GetLastCursor()
    {
        return LastDispID;
    }

    /**
     * Maps a position to that row's view id; returns 0 for an out-of-range position because
     * getChildAt then gives null.
     */
    public int GetIDFromDispPos(int DispPos)
    {
        int SelectedID = 0;
        RegView DtlView = (RegView) MainDisplay_2.getChildAt(DispPos);
        if (DtlView != null)
        {
            SelectedID = DtlView.getId();
        }
        return SelectedID;
    }

    /**
     * Sets the cursor id without inverting the row or clearing an old highlight, unlike onClick.
     */
    public void SetLastCursor(int LastCursorPos)
    {
        LastDispID = LastCursorPos;
    }

    /**
     * Appends a row at the bottom. It clears any cursor, gives the row the next id and DispCount
     * as its position, and mirrors it to the external display. Example: with 4 rows the new row
     * gets DispDtl 4 and DispCount becomes 5.
     */
    public void AddMainDisplay(RegView Item)
    {
        ClearTouchedItem();
        Item.setOnClickListener(this);
        Item.setId(MainDispItemID++);
        Item.DispDtl = DispCount++;

        // A KeyTextColor of 0 means the row has no colour of its own, so the view keeps its
        // current text colour.
        if (Item.DetailItem.KeyTextColor != 0)
        {
            Item.setTextColor(Item.DetailItem.KeyTextColor);
        }
        Item.removeCallbacks(null);
        // The height comes from the row itself, so a multi-line row gets its full height.
        MainDisplay_2.addView(Item, new RelativeLayout.LayoutParams(ScreenPos.SCROLLMAIN_WIDTH, Item.GetTexHeigth()));
        ExternalCustDisplay.getInstance().MainInsertExternalDisplay(Item);

        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                // The scroll runs 100 ms later so that it happens after the new row is laid out.
                // The mini app scrolls by one row height; every other build jumps to the bottom.
                if (MainActivity.IsKlaRCashMiniApp)
                {
                    ScrollArea.scrollBy(0, Item.GetTexHeigth());
                }
                else
                {
                    ScrollArea.fullScroll(View.FOCUS_DOWN);
                }
            }
        }, 100);
        // The external display is told about the row twice: once as an insert, then its content
        // with the row position.
        ExternalCustDisplay.getInstance().MainDispExternalDisplay(Item.DetailItem, Item.DispDtl);
    }

    /**
     * Appends a row like AddMainDisplay but does not mirror it to the external display or scroll
     * to it.
     */
    public void AddTextMainDisplay(RegView Item)
    {
        ClearTouchedItem();
        Item.setOnClickListener(this);
        Item.setId(MainDispItemID++);
        Item.DispDtl = DispCount++;

        if (Item.DetailItem.KeyTextColor != 0)
        {
            Item.setTextColor(Item.DetailItem.KeyTextColor);
        }
        Item.removeCallbacks(null);
        MainDisplay_2.addView(Item, new RelativeLayout.LayoutParams(ScreenPos.SCROLLMAIN_WIDTH, Item.GetTexHeigth()));
    }

    //Add Item at Touched Item
    public boolean AddMainDisplayAtCursorPos(RegView Item, boolean RemoveLastLine)
    {
        // Inserts Item directly below the touched row; returns false when nothing is touched. The
        // rows below are popped, Item is added, and the popped rows are put back with new
        // positions.
        boolean IsAdded = false;
        int loop = 0;
        List<RegView> SaveView = new ArrayList<>();
        RegView TouchDetailItem = GetTouchDetail();
        if (TouchDetailItem != null)
        {
            // Rows are popped from the bottom up, so SaveView ends with the row just after the
            // touched one. Example: with 6 rows and the touched row at DispDtl 2, SaveView holds
            // rows 5, 4, 3.
            for (loop = (DispCount - 1); loop > TouchDetailItem.DispDtl; loop--)
            {
                SaveView.add((RegView) MainDisplay_2.getChildAt(loop));
                MainDisplay_2.removeViewAt(loop);
            }

            // Removes the underline from the touched row. Everything below it has been popped, so
            // it is the last child, and removing and re-adding it returns it to the same place.
            if (RemoveLastLine)
            {
                RegView PrevView = (RegView) MainDisplay_2.getChildAt(TouchDetailItem.DispDtl);
                PrevView.ResetUnderline();
                MainDisplay_2.removeViewAt(TouchDetailItem.DispDtl);
                PrevView.removeCallbacks(null);
                MainDisplay_2.addView(PrevView, new RelativeLayout.LayoutParams(ScreenPos.SCROLLMAIN_WIDTH, PrevView.GetTexHeigth()));
            }

            if (SaveView.size() > 0)
            {
                // The new row loses its underline when the row that will follow it is a dependent
                // or item-discount row.
                if (DTLTYPE.IsDepenceDtlType(SaveView.get(SaveView.size() - 1).DetailItem.DtlType))
                {
                    Item.ResetUnderline();
                }

                if (DTLTYPE.IsDtlTypeItemDiscount(SaveView.get(SaveView.size() - 1).DetailItem.DtlType))
                {
                    Item.ResetUnderline();
                }

                // Rewinds DispCount to the first popped row's position, which is where Item goes.
                // In the example DispCount becomes 3, Item gets 3, and rows 3, 4, 5 become 4, 5,
                // 6. When nothing was popped, DispCount is already the next position.
                DispCount = SaveView.get(SaveView.size() - 1).DispDtl;
            }
            Item.DispDtl = DispCount++;
            if (Item.DetailItem.KeyTextColor != 0)
            {
                Item.setTextColor(Item.DetailItem.KeyTextColor);
            }

            // With RemoveLastLine, Item gets a new id and the row listener only under RegStatus
            // status 8388608; otherwise it keeps the id and listener it already had.
            if (RemoveLastLine)
            {
                if (RegStatus.getInstance().IsStatus(8388608))
                {
                    Item.setOnClickListener(this);
                    Item.setId(MainDispItemID++);
                }
            }
            else
            {
                Item.setOnClickListener(this);
                Item.setId(MainDispItemID++);
            }

            MainDisplay_2.addView(Item, new RelativeLayout.LayoutParams(ScreenPos.SCROLLMAIN_WIDTH, Item.GetTexHeigth()));

            // Puts the popped rows back in their original order with new positions, which also
            // restores DispCount to the row count. This insert is not sent to the external
            // display.
            for (loop = SaveView.size() - 1; loop >= 0; loop--)
            {
                SaveView.get(loop).DispDtl = DispCount++;
                SaveView.get(loop).removeCallbacks(null);
                MainDisplay_2.addView(SaveView.get(loop), new RelativeLayout.LayoutParams(ScreenPos.SCROLLMAIN_WIDTH, SaveView.get(loop).GetTexHeigth()));
            }
            IsAdded = true;
        }
        return IsAdded;
    }

    //Add Item at last Range Item
    public boolean AddMainDisplayAtEndRange(RegView Item, boolean RemoveLastLine, boolean IsMyLastSelf)
    {
        // Inserts Item after the last row linked to the current main row (the touched one, or the
        // bottom-most main row). The anchor is the main row plus LinkItemCt rows, one fewer with
        // IsMyLastSelf. Example: a main row at 4 with LinkItemCt 2 anchors at 6, or at 5 with
        // IsMyLastSelf. The main row's DetailItem is read without a null check, so a main row must
        // exist.
        boolean IsAdded = false;
        int loop = 0;
        List<RegView> SaveView = new ArrayList<>();
        RegView TouchDetailItem = GetCurrentMainDetail();
        int LinkItemCt = TouchDetailItem.DetailItem.LinkItemCt;
        if (IsMyLastSelf)
            LinkItemCt--;
        if (LinkItemCt > 0)
        {
            // Past the last row getChildAt gives null, and the method then returns false.
            TouchDetailItem = (RegView) MainDisplay_2.getChildAt(TouchDetailItem.DispDtl + LinkItemCt);
        }

        if (TouchDetailItem != null)
        {
            for (loop = (DispCount - 1); loop > TouchDetailItem.DispDtl; loop--)
            {
                SaveView.add((RegView) MainDisplay_2.getChildAt(loop));
                MainDisplay_2.removeViewAt(loop);
            }

            if (RemoveLastLine)
            {
                RegView PrevView = (RegView) MainDisplay_2.getChildAt(TouchDetailItem.DispDtl);
                PrevView.ResetUnderline();
                MainDisplay_2.removeViewAt(TouchDetailItem.DispDtl);
                PrevView.removeCallbacks(null);
                MainDisplay_2.addView(PrevView, new RelativeLayout.LayoutParams(ScreenPos.SCROLLMAIN_WIDTH, PrevView.GetTexHeigth()));
            }

            if (SaveView.size() > 0)
            {
                // Only the dependent-type check applies here; the cursor insert also checks item
                // discounts.
                if (DTLTYPE.IsDepenceDtlType(SaveView.get(SaveView.size() - 1).DetailItem.DtlType))
                {
                    Item.ResetUnderline();
                }
                DispCount = SaveView.get(SaveView.size() - 1).DispDtl;
            }
            Item.DispDtl = DispCount++;
            if (Item.DetailItem.KeyTextColor != 0)
            {
                Item.setTextColor(Item.DetailItem.KeyTextColor);
            }
            // Unlike the cursor insert, Item keeps its own id and listener, and the insert is
            // mirrored to the external display.
            MainDisplay_2.addView(Item, new RelativeLayout.LayoutParams(ScreenPos.SCROLLMAIN_WIDTH, Item.GetTexHeigth()));
            ExternalCustDisplay.getInstance().MainInsertExternalDisplay(Item);
            Item.removeCallbacks(null);
            for (loop = SaveView.size() - 1; loop >= 0; loop--)
            {
                SaveView.get(loop).DispDtl = DispCount++;
                SaveView.get(loop).removeCallbacks(null);
                MainDisplay_2.addView(SaveView.get(loop), new RelativeLayout.LayoutParams(ScreenPos.SCROLLMAIN_WIDTH, SaveView.get(loop).GetTexHeigth()));
            }
            IsAdded = true;
        }
        return IsAdded;
    }

    /**
     * Replaces the row at Item.DispDtl with Item, recoloured when NewColor is non-zero, and sends
     * its content to the external display. The rows below are popped and re-added unchanged, so
     * every DispDtl and DispCount stay as they were; a new RegView carrying an existing DispDtl
     * therefore swaps out that row. Item.DispDtl must be a current position.
     */
    public static void UpdateMainDisplay(RegView Item, int NewColor)
    {
        int loop = 0;
        List<RegView> SaveView = new ArrayList<>();
        for (loop = (DispCount - 1); loop > Item.DispDtl; loop--)
        {
            SaveView.add((RegView) MainDisplay_2.getChildAt(loop));
            MainDisplay_2.removeViewAt(loop);
        }
        MainDisplay_2.removeViewAt(Item.DispDtl);
        if (NewColor != 0)
        {
            Item.setTextColor(NewColor);
        }
        MainDisplay_2.addView(Item, new RelativeLayout.LayoutParams(ScreenPos.SCROLLMAIN_WIDTH, Item.GetTexHeigth()));
        ExternalCustDisplay.getInstance().MainDispExternalDisplay(Item.DetailItem, Item.DispDtl);
        for (loop = SaveView.size() - 1; loop >= 0; loop--)
        {
            SaveView.get(loop).removeCallbacks(null);
            MainDisplay_2.addView(SaveView.get(loop), new RelativeLayout.LayoutParams(ScreenPos.SCROLLMAIN_WIDTH, SaveView.get(loop).GetTexHeigth()));
        }
    }

    /**
     * Same as UpdateMainDisplay except that the colour is always applied, even when NewColor is 0.
     */
    public static void UpdateMMItem(RegView Item, int NewColor)
    {
        int loop = 0;
        List<RegView> SaveView = new ArrayList<>();
        for (loop = (DispCount - 1); loop > Item.DispDtl; loop--)
        {
            SaveView.add((RegView) MainDisplay_2.getChildAt(loop));
            MainDisplay_2.removeViewAt(loop);
        }
        MainDisplay_2.removeViewAt(Item.DispDtl);
        Item.setTextColor(NewColor);
        MainDisplay_2.addView(Item, new RelativeLayout.LayoutParams(ScreenPos.SCROLLMAIN_WIDTH, Item.GetTexHeigth()));
        ExternalCustDisplay.getInstance().MainDispExternalDisplay(Item.DetailItem, Item.DispDtl);
        for (loop = SaveView.size() - 1; loop >= 0; loop--)
        {
            SaveView.get(loop).removeCallbacks(null);
            MainDisplay_2.addView(SaveView.get(loop), new RelativeLayout.LayoutParams(ScreenPos.SCROLLMAIN_WIDTH, SaveView.get(loop).GetTexHeigth()));
        }
    }

    /**
     * Clears the cursor and, after 100 ms, scrolls to Item's position multiplied by Item's height,
     * which treats every row as having Item's height. Example: DispDtl 10 with 40-pixel rows
     * scrolls to 400. It scrolls only when there are at least 8 rows, and the row itself is not
     * redrawn.
     */
    public void UpdateMainDisplayWithCursor(RegView Item, int NewColor)
    {
        int NewScrollPos = Item.DispDtl * Item.GetTexHeigth();
        ClearTouchedItem();

        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                if (DispCount - 1 > 6)
                {
                    ScrollArea.scrollTo(ScrollArea.getScrollX(), NewScrollPos);
                }
            }
        }, 100);
    }

    /**
     * Removes the row at Item.DispDtl together with its linked rows, moves underlines, and
     * renumbers the rest. Example: with 7 rows and a main row at 2 with LinkItemCt 2, SaveView
     * holds rows 6, 5, 4, 3. Row 2 goes, rows 3 and 4 are dropped as its links, rows 5 and 6
     * return as 2 and 3, and DispCount becomes 4. The cursor id is cleared.
     */
    public static void RemoveMainDisplay(RegView Item)
    {
        int loop = 0;
        List<RegView> SaveView = new ArrayList<>();
        for (loop = (DispCount - 1); loop > Item.DispDtl; loop--)
        {
            SaveView.add((RegView) MainDisplay_2.getChildAt(loop));
            MainDisplay_2.removeViewAt(loop);
        }
        EDetailReg DtlItem = ((RegView) MainDisplay_2.getChildAt(Item.DispDtl)).DetailItem;
        RegView ItemView = (RegView) MainDisplay_2.getChildAt(Item.DispDtl);
        MainDisplay_2.removeViewAt(Item.DispDtl);
        // A dependent row that carried the underline passes it to the row above. That row is now
        // the last child, so it can be re-added in place.
        if (DTLTYPE.IsDepenceDtlType(ItemView.DetailItem.DtlType) && ItemView.HasUnderline())
        {
            RegView PrevView = (RegView) MainDisplay_2.getChildAt(Item.DispDtl - 1);
            PrevView.SetUnderline();
            MainDisplay_2.removeViewAt(Item.DispDtl - 1);
            PrevView.removeCallbacks(null);
            MainDisplay_2.addView(PrevView, new RelativeLayout.LayoutParams(ScreenPos.SCROLLMAIN_WIDTH, PrevView.GetTexHeigth()));
        }

        // Linked rows directly follow the removed row and therefore sit at the end of SaveView,
        // which was filled bottom-up. Removing from an empty list throws and is ignored, so a
        // LinkItemCt larger than the rows below simply empties the list.
        if (DtlItem.LinkItemCt > 0 && !SaveView.isEmpty())
        {
            for (loop = 1; loop <= DtlItem.LinkItemCt; loop++)
            {
                try {
                    SaveView.remove(SaveView.size() - 1);
                } catch (Exception ignored) {
                }
            }
        }

        DispCount = Item.DispDtl;
        // If the removed row had an underline, the new bottom row gets one unless it is a main
        // row.
        if (ItemView.HasUnderline())
        {
            SetLastUnderline(true);
        }
        for (loop = SaveView.size() - 1; loop >= 0; loop--)
        {
            // Before each main row is put back, the row above it is underlined, so every group is
            // underlined before the next main row.
            if (DispCount > 0 && DTLTYPE.IsMainDtlType(SaveView.get(loop).DetailItem.DtlType))
            {
                if (DispCount > 0)
                {
                    RegView LastView = (RegView) MainDisplay_2.getChildAt(DispCount - 1);
                    LastView.SetUnderline();
                    MainDisplay_2.removeViewAt(DispCount - 1);
                    LastView.removeCallbacks(null);
                    MainDisplay_2.addView(LastView, new RelativeLayout.LayoutParams(ScreenPos.SCROLLMAIN_WIDTH, LastView.GetTexHeigth()));
                }
            }

            SaveView.get(loop).DispDtl = DispCount++;
            SaveView.get(loop).removeCallbacks(null);
            MainDisplay_2.addView(SaveView.get(loop), new RelativeLayout.LayoutParams(ScreenPos.SCROLLMAIN_WIDTH, SaveView.get(loop).GetTexHeigth()));
        }

        // After all rows are back, the bottom row always carries an underline.
        SetLastUnderline(false);
        LastDispID = 0;
    }

    /**
     * Underlines the bottom row if it has no underline; with CheckMainItem, a main row at the
     * bottom is left alone. The bottom row is the last child, so removing and re-adding it keeps
     * its place.
     */
    private static void SetLastUnderline(boolean CheckMainItem)
    {
        RegView LastView = GetLastRegView();
        if (LastView != null)
        {
            if (CheckMainItem)
            {
                if (DTLTYPE.IsMainDtlType(LastView.DetailItem.DtlType))
                {
                    return;
                }
            }

            if (!LastView.HasUnderline())
            {
                LastView.SetUnderline();
                MainDisplay_2.removeViewAt(DispCount - 1);
                LastView.removeCallbacks(null);
                MainDisplay_2.addView(LastView, new RelativeLayout.LayoutParams(ScreenPos.SCROLLMAIN_WIDTH, LastView.GetTexHeigth()));
            }
        }
    }

    /**
     * Finds the main row for the current position, walking upward from the cursor row, or from the
     * bottom row when nothing is touched. Returns null for an empty display. Returns a blank new
     * RegView when no main row is found, when a subtotal row comes first (unless
     * VoidKey.IsReStartPulldown), or on an exception, so callers must tell null apart from a blank
     * row.
     */
    public static RegView GetMainDtl()
    {
        int DtlPos = 0;
        int loop = 0;
        if (DispCount == 0) {
            return null;
        } else if (LastDispID != 0) {
            // If the cursor id no longer resolves, the null view throws and the search starts from
            // the bottom row instead.
            try {
                RegView LastView = MainDisplay_2.findViewById(LastDispID);
                DtlPos = LastView.DispDtl;
            } catch (Exception e) {
                e.printStackTrace();
                DtlPos = DispCount - 1;
            }
        } else {
            DtlPos = DispCount - 1;
        }

        for (loop = DtlPos; loop >= 0; loop--) {
            try {
                EDetailReg MainItem = ((RegView) MainDisplay_2.getChildAt(loop)).DetailItem;
                if (DTLTYPE.IsMainDtlType(MainItem.DtlType)) {
                    return (RegView) MainDisplay_2.getChildAt(loop);
                } else if (MainItem.DtlType == DTLTYPE.SUBTOTAL_TYPE) {
                    if (!VoidKey.IsReStartPulldown) {
                        return new RegView(MainActivity.getMainContext());
                    }
                }
            } catch (Exception e) {
                return new RegView(MainActivity.getMainContext());
            }
        }

        return new RegView(MainActivity.getMainContext());
    }

    /**
     * Same upward search starting at DtlRegView's position, without the subtotal stop. Returns
     * null only for an empty display and a blank RegView when nothing matches.
     */
    public static RegView GetMainDtl(RegView DtlRegView)
    {
        int DtlPos = DtlRegView.DispDtl;
        int loop = 0;
        if (DispCount == 0)
            return null;

        for (loop = DtlPos; loop >= 0; loop--)
        {
            try {
                EDetailReg MainItem = ((RegView) MainDisplay_2.getChildAt(loop)).DetailItem;
                if (DTLTYPE.IsMainDtlType(MainItem.DtlType))
                {
                    return (RegView) MainDisplay_2.getChildAt(loop);
                }
            } catch (Exception e) {
                return new RegView(MainActivity.getMainContext());
            }
        }
        return new RegView(MainActivity.getMainContext());
    }

    /**
     * Same as the RegView overload but takes the position directly; a position at or past
     * DispCount makes getChildAt return null, which throws and yields a blank RegView.
     */
    public static RegView GetMainDtl(int DispDtl)
    {
        int DtlPos = DispDtl;
        int loop = 0;
        if (DispCount == 0)
            return null;

        for (loop = DtlPos; loop >= 0; loop--)
        {
            try {
                EDetailReg MainItem = ((RegView) MainDisplay_2.getChildAt(loop)).DetailItem;
                if (DTLTYPE.IsMainDtlType(MainItem.DtlType))
                {
                    return (RegView) MainDisplay_2.getChildAt(loop);
                }
            } catch (Exception e) {
                return new RegView(MainActivity.getMainContext());
            }
        }
        return new RegView(MainActivity.getMainContext());
    }

    /**
     * Like GetMainDtl(RegView) but starts one row above, so a main row never finds itself; returns
     * null at the top row.
     */
    public static RegView GetPrevMainDtl(RegView DtlRegView)
    {
        int DtlPos = DtlRegView.DispDtl - 1;
        int loop = 0;
        if (DispCount == 0) {
            return null;
        }
        if (DtlPos < 0) {
            return null;
        }

        for (loop = DtlPos; loop >= 0; loop--)
        {
            try {
                EDetailReg MainItem = ((RegView) MainDisplay_2.getChildAt(loop)).DetailItem;
                if (DTLTYPE.IsMainDtlType(MainItem.DtlType))
                {
                    return (RegView) MainDisplay_2.getChildAt(loop);
                }
            } catch (Exception e) {
                return new RegView(MainActivity.getMainContext());
            }
        }
        return new RegView(MainActivity.getMainContext());
    }

    /**
     * Type of the bottom row, or 0 when the register is at REGSTART, the display is empty, or the
     * row cannot be read.
     */
    public static int GetPreviousDtlType()
    {
        int DtlType = 0;
        if(RegMode.GetRegStatus() == RegMode.REGSTART)
        {
            return 0;
        }

        try {
            if (DispCount > 0)
            {
                DtlType = ((RegView) MainDisplay_2.getChildAt(DispCount - 1)).DetailItem.DtlType;
            }
        } catch (Exception e) {
        }
        return DtlType;
    }

    /**
     * The bottom row by DispCount, or null when empty.
     */
    public static RegView GetLastRegView()
    {
        RegView DtlItem = null;
        if (DispCount > 0)
        {
            DtlItem = (RegView) MainDisplay_2.getChildAt(DispCount - 1);
            return DtlItem;
        }
        return DtlItem;
    }

    /**
     * Plain child lookup that gives null for an out-of-range position.
     */
    public static RegView GetRegViewAtPos(int DtlPos)
    {
        return (RegView) MainDisplay_2.getChildAt(DtlPos);
    }

    /**
     * Removes the underline from the bottom row, re-adding it in place; does nothing when empty.
     */
    public void RemoveLastDtlLine()
    {
        if (DispCount > 0)
        {
            RegView OldItem = (RegView) MainDisplay_2.getChildAt(DispCount - 1);
            MainDisplay_2.removeViewAt(DispCount - 1);
            OldItem.ResetUnderline();
            OldItem.removeCallbacks(null);
            MainDisplay_2.addView(OldItem, new RelativeLayout.LayoutParams(ScreenPos.SCROLLMAIN_WIDTH, OldItem.GetTexHeigth()));
        }
    }

    /**
     * The counterpart of RemoveLastDtlLine: puts the underline on the bottom row.
     */
    public static void AddLastDtlLine()
    {
        if (DispCount > 0)
        {
            RegView OldItem = (RegView) MainDisplay_2.getChildAt(DispCount - 1);
            MainDisplay_2.removeViewAt(DispCount - 1);
            OldItem.SetUnderline();
            OldItem.removeCallbacks(null);
            MainDisplay_2.addView(OldItem, new RelativeLayout.LayoutParams(ScreenPos.SCROLLMAIN_WIDTH, OldItem.GetTexHeigth()));
        }
    }

    /**
     * Drops the bottom row and forgets the cursor and cache. There is no empty check, so it needs
     * at least one row.
     */
    public static void RemoveLastDetail()
    {
        MainDisplay_2.removeViewAt(DispCount - 1);
        DispCount--;
        LastDispID = 0;
        LastItem = null;
    }

    /**
     * Copies every row's detail in display order with IsConsolidate cleared, then appends the end
     * items themselves rather than copies, which also clears IsConsolidate on those records.
     */
    public List<EDetailReg> GetDetailData()
    {
        List<EDetailReg> DetailData = new ArrayList<>();

        for (int loop = 0; loop < DispCount; loop++)
        {
            EDetailReg CopyItem = new EDetailReg();
            RegView DtlItem = (RegView) MainDisplay_2.getChildAt(loop);
            DtlItem.DetailItem.CopyDetail(CopyItem);
            CopyItem.IsConsolidate = false;
            DetailData.add(CopyItem);
        }

        for (int loop = 0; loop < EndItems.size(); loop++)
        {
            EndItems.get(loop).IsConsolidate = false;
            DetailData.add(EndItems.get(loop));
        }
        return DetailData;
    }

    /**
     * Like GetDetailData, but EFT payment-calc rows whose status GetDigitData(8,1) is 2 are
     * replaced by copies of the EFT items, inserted once where the first such row is; later such
     * rows are dropped. Example: rows A, E1, B, E2 with EFT items x, y give A, x, y, B and then
     * the end items. With no EFT items such rows are dropped entirely, since IsEFTDone is set only
     * inside the copy loop.
     */
    public List<EDetailReg> GetRctDetailData()
    {
        List<EDetailReg> DetailData = new ArrayList<>();
        EDetailReg CopyItem, EFTItem;
        boolean IsEFTDone = false;

        for (int loop = 0; loop < DispCount; loop++)
        {
            CopyItem = new EDetailReg();
            RegView DtlItem = (RegView) MainDisplay_2.getChildAt(loop);
            if (DtlItem.DetailItem.DtlType == DTLTYPE.EFTPAYMENTCALC_TYPE && DtlItem.DetailItem.Status.GetStatus().GetDigitData(8,1) == 2)
            {
               if (!IsEFTDone)
               {
                 for (int EFTloop = 0; EFTloop < EFTItems.size(); EFTloop++)
                 {
                    EFTItem = new EDetailReg();
                    EFTItems.get(EFTloop).CopyDetail(EFTItem);
                    EFTItem.IsConsolidate = false;
                    DetailData.add(EFTItem);
                    IsEFTDone = true;
                 }
               }
            }
            else
            {
               DtlItem.DetailItem.CopyDetail(CopyItem);
               CopyItem.IsConsolidate = false;
               DetailData.add(CopyItem);
            }
        }

        for (int loop = 0; loop < EndItems.size(); loop++)
        {
            EndItems.get(loop).IsConsolidate = false;
            DetailData.add(EndItems.get(loop));
        }
        return DetailData;
    }

    /**
     * Copies every row with FIN calc status, and old rows that are refunds also get old-detail
     * status. The end items are marked FIN calc in place and appended as they are.
     */
    public List<EDetailReg> GetFinDetailData()
    {
        List<EDetailReg> DetailData = new ArrayList<>();
        EDetailReg CopyItem;

        for (int loop = 0; loop < DispCount; loop++)
        {
            CopyItem = new EDetailReg();
            RegView DtlItem = (RegView) MainDisplay_2.getChildAt(loop);
            DtlItem.DetailItem.CopyDetail(CopyItem);
            CopyItem.IsConsolidate = false;
            CopyItem.Status.SetFINCalcSTS();
            if (DtlItem.IsOldDtl)
            {
                if (DtlItem.DetailItem.Status.IsRefundSTS())
                {
                    CopyItem.Status.SetOldDtlSTS();
                }
            }
            DetailData.add(CopyItem);
        }

        for (int loop = 0; loop < EndItems.size(); loop++)
        {
            EndItems.get(loop).IsConsolidate = false;
            EndItems.get(loop).Status.SetFINCalcSTS();
            DetailData.add(EndItems.get(loop));
        }
        return DetailData;
    }

    /**
     * Like GetFinDetailData, but every old row gets both old-detail and no-calc status, and each
     * row copy's ClerkNo is set to the current check number; the end items do not get ClerkNo.
     */
    public List<EDetailReg> GetCustFinDetailData()
    {
        List<EDetailReg> DetailData = new ArrayList<>();
        EDetailReg CopyItem;

        for (int loop = 0; loop < DispCount; loop++)
        {
            CopyItem = new EDetailReg();
            RegView DtlItem = (RegView) MainDisplay_2.getChildAt(loop);
            DtlItem.DetailItem.CopyDetail(CopyItem);
            CopyItem.IsConsolidate = false;
            CopyItem.Status.SetFINCalcSTS();
            if (DtlItem.IsOldDtl)
            {
               CopyItem.Status.SetOldDtlSTS();
               CopyItem.Status.SetNoCalcSTS();
            }
            CopyItem.ClerkNo.SetEBCD(CurrentReg.getInstance().GetCurrentIndex().CheckNo);
            DetailData.add(CopyItem);
        }

        for (int loop = 0; loop < EndItems.size(); loop++)
        {
            EndItems.get(loop).IsConsolidate = false;
            EndItems.get(loop).Status.SetFINCalcSTS();
            DetailData.add(EndItems.get(loop));
        }
        return DetailData;
    }

    /**
     * Copies only old rows, then appends the added items themselves.
     */
    public List<EDetailReg> GetOldDetailData()
    {
        List<EDetailReg> DetailData = new ArrayList<>();
        EDetailReg CopyItem;

        for (int loop = 0; loop < DispCount; loop++)
        {
            CopyItem = new EDetailReg();
            RegView DtlItem = (RegView) MainDisplay_2.getChildAt(loop);
            if (DtlItem.IsOldDtl)
            {
                DtlItem.DetailItem.CopyDetail(CopyItem);
                CopyItem.IsConsolidate = false;
                DetailData.add(CopyItem);
            }
        }

        for (int loop = 0; loop < AddItems.size(); loop++)
        {
            AddItems.get(loop).IsConsolidate = false;
            DetailData.add(AddItems.get(loop));
        }
        return DetailData;
    }

    /**
     * Returns the row at DispDtl, or a blank RegView when the display is empty or DispDtl is past
     * DispCount. A DispDtl equal to DispCount or below 0 passes that check, and getChildAt then
     * returns null.
     */
    public RegView GetRegViewData(int DispDtl)
    {
        RegView MainItem = new RegView(MainActivity.getMainContext());
        if (DispCount == 0)
            return MainItem;
        else if (DispDtl > DispCount)
            return MainItem;

        try {
            MainItem = (RegView) MainDisplay_2.getChildAt(DispDtl);
        } catch (Exception e) {
            return MainItem;
        }
        return MainItem;
    }

    /**
     * Returns the live views rather than copies, so changes made through them change the display.
     */
    public List<RegView> GetRegViewData()
    {
        List<RegView> AllData = new ArrayList<>();

        for (int loop = 0; loop < DispCount; loop++)
        {
            AllData.add((RegView) MainDisplay_2.getChildAt(loop));
        }
        return AllData;
    }

    /**
     * Returns the main row plus up to LinkItemCt following rows, stopping early at the next main
     * row and skipping positions with no row. Example: DispDtl 3 with LinkItemCt 2 checks rows 4
     * and 5. The views returned are live.
     */
    public List<RegView> GetRangeOfDetailData(RegView MainRegView)
    {
        List<RegView> DetailData = new ArrayList<>();
        RegView DepenceView;
        int max = MainRegView.DispDtl + MainRegView.DetailItem.LinkItemCt + 1;
        DetailData.add((RegView) MainDisplay_2.getChildAt(MainRegView.DispDtl) );
        for (int loop = MainRegView.DispDtl + 1; loop < max; loop++)
        {
            DepenceView = (RegView) MainDisplay_2.getChildAt(loop);
            if (DepenceView != null)
            {
                if (DTLTYPE.IsMainDtlType(DepenceView.DetailItem.DtlType))
                {
                    return DetailData;
                }
                DetailData.add(DepenceView);
            }
        }
        return DetailData;
    }

    /**
     * Copies the cursor's main row and its linked rows over the same range as
     * GetRangeOfDetailData. With SetImmediateOrderSTS the immediate-order status is set on the
     * live rows after each copy is taken, so the copies do not carry it. Otherwise the copies have
     * that status reset and are marked void, and the rows stay unchanged. GetMainDtl returns null
     * on an empty display, so a row must exist.
     */
    public List<EDetailReg> GetRangeOfLastDetailData(boolean SetImmediateOrderSTS)
    {
        List<EDetailReg> DetailData = new ArrayList<>();
        RegView DepenceView;
        RegView MainRegView;
        EDetailReg FoundItem;
        MainRegView = GetMainDtl();
        FoundItem   = new EDetailReg();
        int max = MainRegView.DispDtl + MainRegView.DetailItem.LinkItemCt + 1;
        FoundItem.CopySrcDetail(MainRegView.DetailItem);
        if (SetImmediateOrderSTS)
        {
            MainRegView.DetailItem.Status.SetImmediateOrderSTS();
        }
        else {
            FoundItem.Status.ResetImmediateOrderSTS();
            FoundItem.Status.SetVoidSTS();
        }
        DetailData.add(FoundItem);
        for (int loop = MainRegView.DispDtl + 1; loop < max; loop++)
        {
            DepenceView = (RegView) MainDisplay_2.getChildAt(loop);
            if (DepenceView != null)
            {
                if (DTLTYPE.IsMainDtlType(DepenceView.DetailItem.DtlType))
                {
                    return DetailData;
                }
                FoundItem = new EDetailReg();
                FoundItem.CopySrcDetail(DepenceView.DetailItem);
                if (SetImmediateOrderSTS) {
                    DepenceView.DetailItem.Status.SetImmediateOrderSTS();
                } else {
                    FoundItem.Status.ResetImmediateOrderSTS();
                    FoundItem.Status.SetVoidSTS();
                }
                DetailData.add(FoundItem);
            }
        }
        return DetailData;
    }

    /**
     * Returns records that are not old. When IncludeVoidItems is set, the void and added items
     * come first, as they are. Then come copies of rows that are not old, then the end items. Any
     * old row whose type is not NB_TYPE sets HasOldItems, which HasOldDetailData reports.
     */
    public List<EDetailReg> GetNewDetailData(boolean IncludeVoidItems)
    {
        List<EDetailReg> DetailData = new ArrayList<>();
        EDetailReg CopyItem;

        if (IncludeVoidItems)
        {
            for (int loop = 0; loop < VoidItems.size(); loop++)
            {
                VoidItems.get(loop).IsConsolidate = false;
                DetailData.add(VoidItems.get(loop));
            }

            for (int loop = 0; loop < AddItems.size(); loop++)
            {
                AddItems.get(loop).IsConsolidate = false;
                DetailData.add(AddItems.get(loop));
            }
        }

        for (int loop = 0; loop < DispCount; loop++)
        {
            RegView DtlItem = (RegView) MainDisplay_2.getChildAt(loop);

            if (!DtlItem.IsOldDtl)
            {
                CopyItem = new EDetailReg();
                DtlItem.DetailItem.CopyDetail(CopyItem);
                CopyItem.IsConsolidate = false;
                DetailData.add(CopyItem);
            }
            else if(DtlItem.DetailItem.DtlType != DTLTYPE.NB_TYPE)
            {
                HasOldItems = true;
            }
        }

        for (int loop = 0; loop < EndItems.size(); loop++)
        {
            EndItems.get(loop).IsConsolidate = false;
            DetailData.add(EndItems.get(loop));
        }
        return DetailData;
    }

    /**
     * Returns the live rows that are not old, plus old rows with house-change status. Like
     * GetNewDetailData, it sets HasOldItems for each skipped old row that is not NB_TYPE.
     */
    public List<RegView> GetNewRegViewData()
    {
        List<RegView> DetailData = new ArrayList<>();

        for (int loop = 0; loop < DispCount; loop++)
        {
            RegView DtlItem = (RegView) MainDisplay_2.getChildAt(loop);

            if (DtlItem.IsOldDtl && !DtlItem.DetailItem.Status.IsHouseChangeSTS())
            {
               if(DtlItem.DetailItem.DtlType != DTLTYPE.NB_TYPE)
               {
                  HasOldItems = true;
               }
            }
            else
            {
               DetailData.add(DtlItem);
            }
        }
        return DetailData;
    }

    /**
     * Reflects the GetNewDetailData and GetNewRegViewData calls since the last clear; only
     * ClearMainDisplay sets it back to false.
     */
    public boolean HasOldDetailData()
    {
        return HasOldItems;
    }

    /**
     * Returns the first void item, in the order added, whose type equals VoidDtlType, or null when
     * none matches; the match is by type only.
     */
    public EDetailReg GetVoidDtl(int VoidPos, int VoidDtlType)
    {
        if (!VoidItems.isEmpty())
        {
            Iterator<EDetailReg> ite = VoidItems.iterator();
            while (ite.hasNext())
            {
                EDetailReg IteReg = ite.next();
                if (IteReg.DtlType == VoidDtlType)
                {
                    return IteReg;
                }
            }
        }
        return null;
    }

    public List<EDetailReg> GetVoidDetailData()
    {
        List<EDetailReg> DetailData = new ArrayList<>();

        for (int loop = 0; loop < VoidItems.size(); loop++)
        {
            VoidItems.get(loop).IsConsolidate = false;
            DetailData.add(VoidItems.get(loop));
        }
        return DetailData;
    }

    /**
     * Marks every void item with FIN calc status in place and returns them.
     */
    public List<EDetailReg> GetFinVoidDetailData()
    {
        List<EDetailReg> DetailData = new ArrayList<>();

        for (int loop = 0; loop < VoidItems.size(); loop++)
        {
            VoidItems.get(loop).IsConsolidate = false;
            VoidItems.get(loop).Status.SetFINCalcSTS();
            DetailData.add(VoidItems.get(loop));
        }
        return DetailData;
    }

    public int GetVoidItemCounter()
    {
        return VoidItems.size();
    }

    /**
     * Sets the record's index in the void list before adding it; a null record is ignored.
     * Example: with 3 void items the new one gets DtlPos 3.
     */
    public void AddVoidItem(EDetailReg Item)
    {
        if (Item != null)
        {
            Item.DtlPos = VoidItems.size();
            VoidItems.add(Item);
        }
    }

    /**
     * Adds all the records without setting their DtlPos.
     */
    public void AddVoidItem(List<EDetailReg> Item)
    {
        if (!Item.isEmpty())
        {
            VoidItems.addAll(Item);
        }
    }

    public void ClearVoidItem()
    {
        VoidItems.clear();
    }

    public void AddNewOldItem(EDetailReg Item)
    {
        AddItems.add(Item);
    }

    /**
     * Walks the added items backwards from the last one to find the most recent main-type record.
     * A subtotal met first ends the search with a blank record unless VoidKey.IsReStartPulldown is
     * set; a blank record also means none was found.
     */
    public EDetailReg GetAddMainDetail()
    {
        EDetailReg MainDtl = new EDetailReg();
        if (AddItems.size() > 0)
        {
            ListIterator<EDetailReg> IteDtlData = AddItems.listIterator();
            // This loop only moves the iterator past the end, so the next loop can walk backwards
            // starting from the last item.
            while (IteDtlData.hasNext())
            {
                MainDtl = IteDtlData.next();
            }
            while (IteDtlData.hasPrevious())
            {
                MainDtl = IteDtlData.previous();
                if (DTLTYPE.IsMainDtlType(MainDtl.DtlType)) {
                    return MainDtl;
                } else if (MainDtl.DtlType == DTLTYPE.SUBTOTAL_TYPE) {
                    if (!VoidKey.IsReStartPulldown) {
                        return new EDetailReg();
                    }
                }
            }
        }
        return new EDetailReg();
    }

    public void ClearNewOldItem()
    {
        AddItems.clear();
    }

    public void AddEndItem(EDetailReg Item)
    {
        EndItems.add(Item);
    }

    /**
     * Returns the live list, so a caller's changes show up in later snapshots.
     */
    public List<EDetailReg> GetEndItems()
    {
       return EndItems;
    }

    /**
     * Also returns the live list, as GetEndItems does.
     */
    public List<EDetailReg> GetAddItems()
    {
       return AddItems;
    }

    public void AddEFTItem(EDetailReg Item)
    {
       EFTItems.add(Item);
    }

    public List<EDetailReg> GetEFTItems()
    {
       return EFTItems;
    }

    /**
     * Stores a copy only when DevDefine.UseTSESpec() is on and Item is not null; otherwise nothing
     * is kept.
     */
    public static void AddTSEItem(EDetailReg Item)
    {
        if (DevDefine.UseTSESpec() && Item != null)
        {
           EDetailReg NewItem = new EDetailReg();
           NewItem.CopySrcDetail(Item);
           TSEItems.add(NewItem);
        }
    }

    /**
     * Unlike the single-record overload, this adds the given records themselves rather than
     * copies.
     */
    public void AddTSEItem(List<EDetailReg> Item)
    {
        if (DevDefine.UseTSESpec() && Item != null)
        {
            TSEItems.addAll(Item);
        }
    }

    /**
     * Copies every row with the reopen and discount statuses cleared, then appends the end items
     * as they are.
     */
    public List<EDetailReg> GetTSEReOpenDetailData()
    {
        List<EDetailReg> DetailData = new ArrayList<>();
        EDetailReg CopyItem;

        for (int loop = 0; loop < DispCount; loop++)
        {
            CopyItem = new EDetailReg();
            RegView DtlItem = (RegView) MainDisplay_2.getChildAt(loop);
            DtlItem.DetailItem.CopyDetail(CopyItem);
            CopyItem.IsConsolidate = false;
            CopyItem.Status.ResetReOpenSTS();
            CopyItem.Status.ResetDiscountSTS();
            DetailData.add(CopyItem);
        }
        for (int loop = 0; loop < EndItems.size(); loop++)
        {
            EndItems.get(loop).IsConsolidate = false;
            DetailData.add(EndItems.get(loop));
        }
        return DetailData;
    }

    /**
     * Returns new records built with CopySrcDetail, not the stored ones.
     */
    public List<EDetailReg> GetTSEDetailData()
    {
        List<EDetailReg> DetailData = new ArrayList<>();

        for (EDetailReg TSEItem : TSEItems)
        {
            EDetailReg CopyItem = new EDetailReg();
            CopyItem.CopySrcDetail(TSEItem);
            DetailData.add(CopyItem);
        }
        return DetailData;
    }

    public void ClearTSEDetailData()
    {
       TSEItems.clear();
    }

    /**
     * Finds the bottom-most main row by scanning up from the last row; returns null when the
     * display is empty or has no main row.
     */
    public RegView GetLastMainDetail()
    {
        RegView DtlItem     = null;
        int Counter = DispCount;
        if (DispCount == 0)
            return null;

        Counter--;
        while (Counter >= 0)
        {
            DtlItem = (RegView) MainDisplay_2.getChildAt(Counter);
            if (DTLTYPE.IsMainDtlType(DtlItem.DetailItem.DtlType))
            {
                return DtlItem;
            }
            Counter--;
        }
        return null;
    }

    /**
     * Finds the nearest main row at or above the cursor row, or at or above the bottom row when
     * nothing is touched. If the cursor id no longer resolves, Counter stays 0, drops to -1, and
     * the method returns null.
     */
    public RegView GetCurrentMainDetail()
    {
        RegView RegViewItem = null;
        RegView DtlItem     = null;
        int Counter = 0;
        if (DispCount == 0)
            return null;
        if (LastDispID != 0)
        {
            RegViewItem = MainDisplay_2.findViewById(LastDispID);
            if (RegViewItem != null)
                Counter = RegViewItem.DispDtl + 1;
        }
        else
        {
            Counter = DispCount;
        }

        Counter--;
        while (Counter >= 0)
        {
            DtlItem = (RegView) MainDisplay_2.getChildAt(Counter);
            if (DTLTYPE.IsMainDtlType(DtlItem.DetailItem.DtlType))
            {
                return DtlItem;
            }
            Counter--;
        }
        return null;
    }

    /**
     * Finds the nearest dependent row at or above the cursor row or bottom row, but only before
     * any main row; meeting a main row first returns null.
     */
    public RegView GetCurrentDepenceDetail()
    {
        RegView RegViewItem = null;
        RegView DtlItem     = null;
        int Counter = 0;
        if (DispCount == 0)
            return null;

        if (LastDispID != 0)
        {
            RegViewItem = MainDisplay_2.findViewById(LastDispID);
            if (RegViewItem != null)
                Counter = RegViewItem.DispDtl + 1;
        }
        else
        {
            Counter = DispCount;
        }

        Counter--;
        while (Counter >= 0)
        {
            DtlItem = (RegView) MainDisplay_2.getChildAt(Counter);
            if (DTLTYPE.IsDepenceDtlType(DtlItem.DetailItem.DtlType))
            {
                return DtlItem;
            }
            if (DTLTYPE.IsMainDtlType(DtlItem.DetailItem.DtlType))
            {
                return null;
            }
            Counter--;
        }
        return null;
    }

    /**
     * Returns the bottom row, or the row above it when the bottom row is a bottle-link row, and
     * caches the result in LastItem with LastCurPos set to DispCount. The cached row is reused
     * while DispCount is unchanged; clears and removals reset the cache. Example: with 5 rows and
     * row 4 a bottle link, it returns row 3. An empty display gives a blank RegView.
     */
    public RegView GetLastDetail()
    {
        RegView LastView = new RegView(MainActivity.getMainContext());
        if (DispCount == 0)
        {
            LastItem = null;
            return LastView;
        }
        if (DispCount == LastCurPos)
        {
            if (LastItem != null)
            return LastItem;
        }
        RegView DtlItem = (RegView) MainDisplay_2.getChildAt(DispCount - 1);
        if (DtlItem.DetailItem.DtlType == DTLTYPE.BOTTLELINK_TYPE)
        {
            DtlItem = (RegView) MainDisplay_2.getChildAt(DispCount - 2);
        }
        LastItem = DtlItem;
        LastCurPos = DispCount;
        return DtlItem;
    }

    /**
     * Rebuilds the rows from AllView in order through AddMainDisplay, which renumbers positions,
     * sets ids, mirrors each row externally and scrolls. Ids start 4000 above the usual base. The
     * side lists, HasOldItems and the GetLastDetail cache are left unchanged.
     */
    public void UpdateRegView(List<RegView> AllView)
    {
        MainDisplay_2.removeAllViews();
        MainDispItemID = ScreenID.GetScreenID(ScreenID.ItemButtonID) + 4000;
        LastDispID = 0;
        DispCount = 0;

        Iterator<RegView> ite = AllView.iterator();
        while (ite.hasNext())
        {
            RegView RegItem = ite.next();
            AddMainDisplay(RegItem);
        }
    }

    /**
     * Returns the bottom row without the bottle-link skip or caching; null when empty.
     */
    public RegView GetLastDetailView()
    {
        RegView DtlItem;
        if (DispCount == 0)
            return null;

        DtlItem = (RegView) MainDisplay_2.getChildAt(DispCount - 1);
        return DtlItem;
    }

    /**
     * Returns the touched row, or null when the display is empty, nothing is touched, or the id no
     * longer resolves.
     */
    public RegView GetTouchDetail()
    {
        RegView RegViewItem;
        if (DispCount == 0)
            return null;

        if (LastDispID == 0)
            return null;

        RegViewItem = MainDisplay_2.findViewById(LastDispID);
        return RegViewItem;
    }

    //LongPress Click or Long entry
    @Override
    public boolean onLongClick(View v)
    {
        // A long press acts only on the head while a sale is in progress (REGBUSY): it opens the
        // check-name editor and consumes the event. Any other view or state returns false.
        if (FileListDisplay.VoidReasonListDisp)
            return false;

        if (GeneralSysPGM.getInstance().IsNoCheckOperation())
            return false;

        if (v.getId() == ScreenID.GetScreenID(ScreenID.DisplayViewID))
        {
            if (RegMode.GetRegStatus() == RegMode.REGBUSY)
            {
                CreateCheckNameEntryArea();
                AddTextInput.requestFocus();
                return true;
            }
        }
        return false;
    }

    //Detail Click or Main DisplayHead Click
    @Override
    public void onClick(View v)
    {
        // Handles taps on both the head and the rows. The guards below drop every tap while a
        // response error is pending, while the void reason list is shown, or on the
        // customer-number selection table.
        KeyClick PressedKey;

        if (MainActivity.ErrorGuide.IsResponceError)
            return;

        if (FileListDisplay.VoidReasonListDisp)
            return;

        if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.CUSTNOSELECTTBL)
            return;

        if (v.getId() == ScreenID.GetScreenID(ScreenID.DisplayViewID))
        {
            if (RegMode.GetRegStatus() == RegMode.REGBUSY)
            {
                // With the no-new-balance option, a head tap during a sale is ignored while the
                // keypad entry is zero.
                if (GeneralSysPGM.getInstance().IsNoNewBalanceOperation())
                {
                    if (MainActivity.KeyPad.GetEntry().IsZero())
                        return;
                }
            }

            if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.CHECKCOMPULSARYTBL)
                MainActivity.ItemDisp.PriceLevelItemArea();

            // Simulates a press of the FC_CHECKNO key. The id is set after the press, so the press
            // runs with a default id and only the logged button carries the head's id.
            PressedKey = new KeyClick();
            KeyButton CheckButton = new KeyButton(MainActivity.getMainContext());
            CheckButton.SetFunctionCode(FuncCode.FC_CHECKNO);
            PressedKey.ManualClick(CheckButton);
            CheckButton.setId(ScreenID.GetScreenID(ScreenID.DisplayViewID));
            MainActivity.KeyLog.StoreKeyDtl(CheckButton, 10);

            if (!GeneralSysPGM.getInstance().HoldNumKeyboard())
            {
                MainActivity.KeyPad.ClearMobileKeypad();
            }
        }
        else
        {
            // Row taps are ignored before a sale starts unless a free order is in progress.
            if (RegMode.GetRegStatus() == RegMode.REGSTART && !FreeOrderEntryKey.IsDuringOrder)
                return;

            new KeyButton(MainActivity.getMainContext()).DoKeyClick();
            // Tapping another row moves the highlight to it, and tapping the touched row again
            // clears the cursor; an id that no longer resolves leaves no cursor.
            if (LastDispID != v.getId())
            {
                ClearTouchedItem();
                LastDispID = v.getId();
                if (LastDispID != 0)
                {
                    RegView Item = MainDisplay_2.findViewById(LastDispID);
                    if (Item != null)
                        Item.SetInvers();
                    else
                        LastDispID = 0;
                }
            }
            else
            {
                 ClearTouchedItem();
                 LastDispID = 0;
            }

            // The row tap is logged with the row's id, in the same way as the head tap.
            MainActivity.KeyLog.PerformNextStep();
            KeyButton CheckButton = new KeyButton(MainActivity.getMainContext());
            CheckButton.setId(v.getId());
            MainActivity.KeyLog.StoreKeyDtl(CheckButton, 10);
        }
    }

    /**
     * Schedules the post-sale clear. Only one can be pending: the method returns if DispHandler is
     * set, and the runnable never clears it, so StopDelayDispClear must run before another start.
     * The delay is the configured seconds times 1000, or 3000 ms when that is 0; for example 5
     * gives 5000 ms. DoScreen lets the runnable start the screen logo.
     */
    public static void StartDelayDispClear(final boolean DoScreen)
    {
        int DelayTime = 0;
        if (DispHandler != null)
            return;

        // For a sign-off after finalising when the clerk signed on by key or NFC, or when
        // WaitingTable.DallasKeyRemove is set, IsDuringTimer blocks ClearMainDisplay until the
        // runnable fires.
        if ((CurrentClerk.getInstance().IsSignOffAfterFinalize() && (ClerkKey.getClerkPGM().SignedByKey || ClerkKey.getClerkPGM().SignedByNFC)) ||
            WaitingTable.DallasKeyRemove)
        {
           IsDuringTimer = true;
        }

        DispClear = () -> {
           IsDuringTimer = false;
           // During a sale the runnable only resets the flag and leaves the display as it is.
           if(RegMode.GetRegStatus() != RegMode.REGBUSY)
           {
                MainActivity.MainDisp.ClearMainDisplay();
                MainActivity.KeyPad.ClearTenkeyData(true);
                MainActivity.InfoDisp.ClearBalance();

                // On the sign-on waiting table the customer display shows the sign-off guide;
                // otherwise both customer displays are cleared through ClearWithAmount.
                if(RegTable.getInstance().GetCurrentRegTbl() == RegTable.WAITSIGNON)
                {
                    CustDispGuide DispGuide = new CustDispGuide();
                    DispGuide.WriteGuide(CustDispGuide.CUSTDISP_SIGNOFF);
                }
                else
                {
                    new CustomerDisplay(MainActivity.getMainContext()).ClearWithAmount();
                    new PaxInternalDisplay().ClearWithAmount();
                }

                // The display area is rebuilt only when no screen logo is showing. The logo then
                // starts only if it is configured for after sign-off and DoScreen is true.
                if (!ScreenLogo.getInstance().IsScreenLogoActive())
                {
                    if (MainActivity.IsMobile)
                        MainActivity.MainDisp.CreateMobileDisplayArea();
                    else
                        MainActivity.MainDisp.CreateDisplayArea();

                    if(GeneralSysPGM.getInstance().IsScreenAfterSignOff() && DoScreen)
                    {
                        ScreenLogo.getInstance().StartScreenLogo();
                    }
                    if (HDMIDisplay.IsHDMICustActive)
                    {
                        HDMIDisplay.StartFullScreenAdvertisment();
                    }
                }
            }
        };
        DispHandler = new Handler();
        DelayTime = GeneralSysPGM.getInstance().GetDispTimeClear() * 1000;
        if (DelayTime == 0)
        {
            DelayTime = 3 * 1000;
        }

        DispHandler.postDelayed(DispClear, DelayTime);
        // Without the display-clear option, HDMI ads start immediately instead of waiting for the
        // timer.
        if (!GeneralSysPGM.getInstance().IsDispClear())
        {
            if (HDMIDisplay.IsHDMICustActive)
            {
                HDMIDisplay.StartFullScreenAdvertisment();
            }
        }
    }

    /**
     * Schedules the clear after finalising. Without the display-clear option it only starts HDMI
     * ads when no clerk is signed on, and returns. The delay is 10 s when the configured seconds
     * are 0. It does not check for a pending timer and replaces DispHandler and DispClear.
     */
    public static void StartFinDelayDispClear()
    {
        int DelayTime = 0;
        // set DispClear Standard Parameter
        if (!GeneralSysPGM.getInstance().IsDispClear())
        {
            if (HDMIDisplay.IsHDMICustActive && !CurrentClerk.getInstance().IsClerkSignOn())
            { 
                HDMIDisplay.StartFullScreenAdvertisment();
            }
            return;
        }

        DelayTime = GeneralSysPGM.getInstance().GetDispTimeClear() * 1000;
        if (DelayTime == 0)
        {
           DelayTime = 10 * 1000;
        }

        if ((CurrentClerk.getInstance().IsSignOffAfterFinalize() && (ClerkKey.getClerkPGM().SignedByKey || ClerkKey.getClerkPGM().SignedByNFC)) ||
            WaitingTable.DallasKeyRemove)
        {
           IsDuringTimer = true;
        }
        DispClear = () -> {
           IsDuringTimer = false;
           // The clear runs only when there is no sale, free order, separate-check screen, floor
           // plan, screen logo or reporter, and only while the MnyDecDisplay screen is not shown.
           if(RegMode.GetRegStatus() != RegMode.REGBUSY && !FreeOrderEntryKey.IsDuringOrder &&
              !SepCheckMain.IsSepCheckDisplayed && !FloorPlan.DoFloorPlanActive && !ScreenLogo.getInstance().IsScreenLogoActive() &&
              !ReporterMain.IsReporterRunning)
           {

                if(!MnyDecDisplay.getInstance().IsMnyDecDisplay)
                {
                    MainActivity.MainDisp.ClearMainDisplay();
                    MainActivity.KeyPad.ClearTenkeyData(true);
                    MainActivity.InfoDisp.ClearBalance();
               
                    if(RegTable.getInstance().GetCurrentRegTbl() == RegTable.WAITSIGNON)
                    {
                        CustDispGuide DispGuide = new CustDispGuide();
                        // With a configured clear time, the sign-off guide is written that many
                        // seconds later, and only if the table is still the waiting table then.
                        if (GeneralSysPGM.getInstance().GetDispTimeClear() > 0)
                        {
                            Handler handler = new Handler();
                            handler.postDelayed(() -> {
                                if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.WAITSIGNON) {
                                    DispGuide.WriteGuide(CustDispGuide.CUSTDISP_SIGNOFF);
                                }
                            }, GeneralSysPGM.getInstance().GetDispTimeClear() * 1000);
                        } else {
                            DispGuide.WriteGuide(CustDispGuide.CUSTDISP_SIGNOFF);
                        }
                    }
                    else
                    {
                        new CustomerDisplay(MainActivity.getMainContext()).ClearWithAmount();
                        new PaxInternalDisplay().ClearWithAmount();
                    }

                    if (MainActivity.IsMobile)
                    {
                        MainActivity.MainDisp.CreateMobileDisplayArea();
                    }
                    else
                    {
                        MainActivity.MainDisp.CreateDisplayArea();
                    }
                    if (HDMIDisplay.IsHDMICustActive)
                    {
                        HDMIDisplay.StartFullScreenAdvertisment();
                    }
                }
           }

           // The runnable posts itself again every 1000 ms while one of the blocking screens or
           // the MnyDecDisplay screen is open, and stops once none is. A busy sale on its own does
           // not cause a retry. StopDelayDispClear ends the chain by setting DispHandler to null.
           try {
                if (DispHandler != null)
                {
                  if (!SepCheckMain.IsSepCheckDisplayed && !FreeOrderEntryKey.IsDuringOrder &&
                    !FloorPlan.DoFloorPlanActive && !ScreenLogo.getInstance().IsScreenLogoActive() && !ReporterMain.IsReporterRunning)
                  {
                      if(!MnyDecDisplay.getInstance().IsMnyDecDisplay)
                      {
                         return;
                      }
                  }

                   DispHandler.postDelayed(DispClear, 1000);
                }
           } catch (NullPointerException e) {
                e.printStackTrace();
           }
       };

       DispHandler = new Handler();
       DispHandler.postDelayed(DispClear, DelayTime);
    }

    /**
     * Cancels the pending clear on the current handler before dropping it; dropping it allows a
     * new start and ends a retry chain. It also lifts the ClearMainDisplay block.
     */
    public static void StopDelayDispClear()
    {
        if (DispHandler != null)
            DispHandler.removeCallbacks(DispClear);
        DispHandler = null;
        IsDuringTimer = false;
    }

    /**
     * Builds a grey panel holding a label and a single-line text box prefilled with the current
     * check name. Pressing Done or moving focus away removes the panel, stores the trimmed text as
     * the check name and updates the head. The head shows the clerk name when the check number is
     * negative, otherwise the name if it is not blank, otherwise the check-number label and the
     * formatted number.
     */
    private void CreateCheckNameEntryArea()
    {
        RelativeLayout.LayoutParams MainViewLayout, EANTextLayout, EditTextLayout;
        TextView EANTextEntry;

       //Create WinPos 
       int ErrorWinPosX = ScreenPos.MAXSCREEN_WIDTH / 2 - ScreenPos.ERROR_WIDTH / 2;
       // The panel sits at half the screen minus half the box on each axis, raised by a further
       // 100 pixels. Example: a 1280 by 800 screen with a 600-wide, 200-high box gives X 340 and Y
       // 200. On mobile, Y is computed from the screen width and X from the screen height.
       int ErrorWinPosY = ScreenPos.MAXSCREEN_HEIGTH / 2 - ScreenPos.SINGLEERROR_HEIGTH / 2 - 100;
       if (MainActivity.IsMobile)
       {
          ErrorWinPosY = ScreenPos.MAXSCREEN_WIDTH / 2 - ScreenPos.SINGLEERROR_HEIGTH;
          ErrorWinPosX = ScreenPos.MAXSCREEN_HEIGTH / 2 - ScreenPos.ERROR_WIDTH / 2;
       }

       BackGroundView = new RelativeLayout(MainActivity.getMainContext());
       MainViewLayout = new RelativeLayout.LayoutParams(ScreenPos.ERROR_WIDTH + 100, ScreenPos.ERRORMAIN_HEIGTH);
       MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
       MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
       MainViewLayout.setMargins(ErrorWinPosX, ErrorWinPosY, 0, 0);

       BackGroundView.setBackgroundColor(-2894893);
       MainActivity.getMainLayout().addView(BackGroundView, MainViewLayout);

       // Name Entry View
       EANTextEntry = new TextView(MainActivity.getMainContext());
       EANTextLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.KeySizeHeigth);
       EANTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
       EANTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
       EANTextLayout.setMargins(0, 10, 0, 0);

       EANTextEntry.setText(SysMsg.GetPGMText(SysMsg.PGM_CHECKNAME_ENTRY));
       EANTextEntry.setTextSize(ScreenPos.ITEMPGMSIZE);
       EANTextEntry.setTextColor(android.graphics.Color.BLACK);
       BackGroundView.addView(EANTextEntry, EANTextLayout);

       // Name Entry View
       AddTextInput = new EditView(MainActivity.getMainContext());
       EditTextLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.KeySizeHeigth);
       EditTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
       EditTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
       EditTextLayout.setMargins(10, ScreenPos.KeySizeHeigth, 0, 0);

       AddTextInput.setMaxLines(1);
       AddTextInput.setWidth(ScreenPos.RctTextSize);
       // setMaxEms only limits the width in ems; the 24-character limit comes from the filter
       // installed on focus.
       AddTextInput.setMaxEms(AddTextLen);
       AddTextInput.setTypeface(Typeface.MONOSPACE);
       AddTextInput.setInputType(InputType.TYPE_CLASS_TEXT);
       AddTextInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
       AddTextInput.setTextSize(ScreenPos.ITEMPGMSIZE);
       AddTextInput.setTextColor(android.graphics.Color.BLACK);
       AddTextInput.setText(CurrentReg.getInstance().GetCurrentIndex().CheckName);

       BackGroundView.addView((View) AddTextInput, EditTextLayout);

       AddTextInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
       {
           @Override
           public void onFocusChange(View v, boolean hasFocus)
           {
               InputMethodManager imm;

               // Gaining focus installs the length filter, selects the whole text so typing
               // replaces it, and shows the keyboard.
               if (hasFocus)
               {
                   final int maxLength = AddTextLen;
                   InputFilter[] FilterArray = new InputFilter[1];
                   FilterArray[0] = new InputFilter.LengthFilter(maxLength);

                   AddTextInput.setFilters(FilterArray);
                   AddTextInput.selectAll();

                   // Show keyboard
                   MainActivity.GetActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
                   imm = (InputMethodManager) MainActivity.getMainContext().getSystemService(MainActivity.getMainContext().INPUT_METHOD_SERVICE);
                   imm.showSoftInput(AddTextInput, 0);
               }
               else
               {
                   //Hide keyboard
                   if(!AddTextInput.IsUpDated)
                   {
                       // Losing focus saves the name unless IsUpDated shows that Done has already
                       // handled it; the flag is reset afterwards in both cases.
                       imm = (InputMethodManager) MainActivity.getMainContext().getSystemService(MainActivity.getMainContext().INPUT_METHOD_SERVICE);
                       imm.hideSoftInputFromWindow(AddTextInput.getWindowToken(), 0);

                       MainActivity.getMainLayout().removeView(BackGroundView);
                       CurrentReg.getInstance().GetCurrentIndex().CheckName = AddTextInput.getText().toString().trim();
                       if (CurrentReg.getInstance().GetCurrentIndex().CheckNo.IsMinus())
                       {
                          MainActivity.MainDisp.DisplayHeadArea(new ClerkKey().GetClerkName(CurrentReg.getInstance().GetCurrentIndex().CurrentClerkNo).trim());
                       }
                       else if(!CurrentReg.getInstance().GetCurrentIndex().CheckName.trim().isEmpty())
                       {
                          MainActivity.MainDisp.DisplayHeadArea(CurrentReg.getInstance().GetCurrentIndex().CheckName.trim());
                       }
                       else
                       {
                          MainActivity.MainDisp.DisplayHeadArea(new SpecialChar().GetCheckNoString() + " " + CurrentReg.getInstance().GetCurrentIndex().CheckNo.toFormatedString(EIndexReg.CheckNoLen()));
                       }
                   }
                   AddTextInput.IsUpDated = false;
               }
           }
       });

       AddTextInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
       {  
            @Override  
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {  
                InputMethodManager imm;

                // Done sets IsUpDated before clearFocus, so the focus-loss handler that clearFocus
                // triggers skips its own save and only resets the flag. The save then happens
                // here, after the system bars are hidden. Only Done returns true.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    AddTextInput.IsUpDated = true;
                    //Hide keyboard
                    AddTextInput.clearFocus();
                    imm = (InputMethodManager) MainActivity.getMainContext().getSystemService(MainActivity.getMainContext().INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(AddTextInput.getWindowToken(), 0);
                    NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());

                    MainActivity.getMainLayout().removeView(BackGroundView);
                    CurrentReg.getInstance().GetCurrentIndex().CheckName = AddTextInput.getText().toString().trim();
                    if (CurrentReg.getInstance().GetCurrentIndex().CheckNo.IsMinus())
                    {
                       MainActivity.MainDisp.DisplayHeadArea(new ClerkKey().GetClerkName(CurrentReg.getInstance().GetCurrentIndex().CurrentClerkNo).trim());
                    }
                    else if(!CurrentReg.getInstance().GetCurrentIndex().CheckName.trim().isEmpty())
                    {
                        MainActivity.MainDisp.DisplayHeadArea(CurrentReg.getInstance().GetCurrentIndex().CheckName.trim());
                    }
                    else
                    {
                       MainActivity.MainDisp.DisplayHeadArea(new SpecialChar().GetCheckNoString() + " " + CurrentReg.getInstance().GetCurrentIndex().CheckNo.toFormatedString(EIndexReg.CheckNoLen()));
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Styles a view from the keypad record with the given function code; nothing changes when
     * there is no record (DBRecNo 0). It also loads MainHeadTextSize, falling back to
     * ScreenPos.MAINHEAD_TEXTSIZE when the display file gives 0. A zero size, text colour or back
     * colour in the record leaves the view's own value.
     */
    protected TextView GetKeyPadData(TextView MainView, int FuncCode, int Width, int Heigth)
    {
        KeyPadDB.KeyPadData KeyData = new KeyPadDB.KeyPadData();
        KeyPadDB KeyDataDB = new KeyPadDB();
        KeyData = KeyDataDB.GetKeyPadDataByFuncCode(FuncCode);
        if (KeyData.DBRecNo > 0)
        {
            MainHeadTextSize = (int) new CalcDisplayFile(MainActivity.getMainContext()).GetTextSizeValue(4);
            if (MainHeadTextSize == 0)
                 MainHeadTextSize = ScreenPos.MAINHEAD_TEXTSIZE;

            if (KeyData.KeySize != 0)
                MainView.setTextSize(KeyData.KeySize);
            if (KeyData.TextColor != 0)
                MainView.setTextColor(KeyData.TextColor);
            // The background comes from a named bitmap when ColorAdapter maps the colour to one
            // and BackGroundDB holds it; otherwise a Width by Heigth bitmap filled with the colour
            // is used.
            if (KeyData.BackColor != 0)
            {
                String BackBitmap = new ColorAdapter(MainActivity.getMainContext()).GetColorBMPbyColor(KeyData.BackColor);
                    if (BackBitmap != null)
                    {
                        BackGroundDB KeyImage = new BackGroundDB(MainActivity.getMainContext());
                        Bitmap KeyBitmap = KeyImage.GetBitmapImage(BackBitmap);
                        if (KeyBitmap != null)
                        {
                            Drawable mDrawable = new BitmapDrawable(MainActivity.getMainContext().getResources(), KeyBitmap);
                            MainView.setBackground(mDrawable);
                        }
                        else
                        {
                            Bitmap FuncKeyBitmap = Bitmap.createBitmap(Width, Heigth, Bitmap.Config.ARGB_8888);
                            FuncKeyBitmap.eraseColor(KeyData.BackColor);
                            Drawable mDrawable = new BitmapDrawable(MainActivity.getMainContext().getResources(), FuncKeyBitmap);
                            MainView.setBackground(mDrawable);
                        }
                    }
                    else
                    {
                        Bitmap FuncKeyBitmap = Bitmap.createBitmap(Width, Heigth, Bitmap.Config.ARGB_8888);
                        FuncKeyBitmap.eraseColor(KeyData.BackColor);
                        Drawable mDrawable = new BitmapDrawable(MainActivity.getMainContext().getResources(), FuncKeyBitmap);
                        MainView.setBackground(mDrawable);
                    }
            }
            // A linked logo image, when found, replaces any background set above.
            if (!KeyData.BMPLink.trim().isEmpty())
            {
                KeyLogoDB KeyImage = new KeyLogoDB(MainActivity.getMainContext());
                Bitmap KeyBitmap = KeyImage.GetBitmapImage(KeyData.BMPLink);
                if (KeyBitmap != null)
                {
                    Drawable mDrawable = new BitmapDrawable(MainActivity.getMainContext().getResources(), KeyBitmap);
                    MainView.setBackground(mDrawable);
                }
            }
        }
        return MainView;
    }

    /**
     * Performs one calibration step for row text size. It measures a transparent 30-digit probe
     * row, added when there are no rows, or otherwise the bottom row. One line grows the size by
     * 0.5; more than one shrinks it by 0.5. If a one-line size had been seen before, it removes
     * all rows and returns the size. A result of 0 means the size is not settled yet, so the
     * caller must call again. Example: 20 fits, 20.5 fits, 21 wraps, so the next call returns
     * 20.5.
     */
    public float CalcMainTextSize()
    {
        String DispText;
        RegView Item = new RegView(MainActivity.getMainContext());
        OutString DispString = new OutString();

        int Ct = MainDisplay_2.getChildCount();
        if(Ct == 0)
        {
            DispText = "123456789012345678901234567890";
            DispString.SetString(DispText);
            Item.SetDispData(DispString);
            Item.setTextColor(android.graphics.Color.TRANSPARENT);
            // Under Layout_3 the probe is narrower by DOT_20_SIZE.
            if(GeneralSysPGM.getInstance().Use_Layout_3())
            {
                MainDisplay_2.addView(Item, new RelativeLayout.LayoutParams(ScreenPos.SCROLLMAIN_WIDTH - ScreenPos.DOT_20_SIZE, Item.GetTexHeigth()));
            }
            else
            {
                MainDisplay_2.addView(Item, new RelativeLayout.LayoutParams(ScreenPos.SCROLLMAIN_WIDTH, Item.GetTexHeigth()));
            }
            RegView NewItem = new RegView(MainActivity.getMainContext());
            NewItem.SetDispData(DispString);
            NewItem.setTextColor(android.graphics.Color.BLACK);
        }
        else
        {
            Item = (RegView) MainDisplay_2.getChildAt(Ct - 1);
        }
        float TextSize = Item.GetNewTextSize();
        if (Item.getLineCount() == 1)
        {
            TextSize += 0.5f;
            Item.SetNewTextSize(TextSize);
            CorrectItemSize = true;
        }
        if (Item.getLineCount() > 1)
        {
            TextSize -= 0.5f;
            Item.SetNewTextSize(TextSize);
            if (CorrectItemSize)
            {
               LogCat.LogInfo("MainDisplay " + TextSize + " " + Item.GetTexHeigth());
               // The probe row is removed here together with every other child, and DispCount is
               // not changed.
               MainDisplay_2.removeAllViews();
               return TextSize;
            }
        }
        return 0;
    }

    /**
     * Performs the same calibration for the head, in 2-point steps, using 20 digits (28 under
     * Layout_3). It returns 10 at once when the licence flag below is set and neither hardware
     * check matches. Once settled it restores white text and the dashes placeholder. Example: 16
     * fits and grows to 18, 18 wraps, and the next call returns 16.
     */
    public int CalcHeadTextSize()
    {
        String DispText;
 
        DispText = "12345678901234567890";
        if (GeneralSysPGM.getInstance().Use_Layout_3())
           DispText = "1234567890123456789012345678";
        if (MainActivity.HasSimplexAppLicence && !ModelSupport.getInstance().IsSumniT2miniHardware() && !ModelSupport.getInstance().IsFECPosHardware())
            return 10;

        HeadArea.setText(DispText);
        HeadArea.setTextColor(android.graphics.Color.TRANSPARENT);
        if (HeadArea.getLineCount() == 1)
        {
            MainHeadTextSize += 2;
            HeadArea.setTextSize(MainHeadTextSize);
            CorrectHeadSize = true;
        }
        if (HeadArea.getLineCount() > 1)
        {
            MainHeadTextSize -= 2;
            HeadArea.setTextSize(MainHeadTextSize);
            if (CorrectHeadSize)
            {
                LogCat.LogInfo("HeadArea " + MainHeadTextSize);
                HeadArea.setTextColor(android.graphics.Color.WHITE);
                HeadArea.setText(" -------- ");
                return MainHeadTextSize;
            }
        }
        return 0;
    }
}
