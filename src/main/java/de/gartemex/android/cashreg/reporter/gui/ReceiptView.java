/*
 * Builds and runs the reporter's receipt browser: a receipt pane on the left, a calendar and a
 * filter panel on the right, and a bottom row of return, mail, A4 and print keys.
 * CreateReceiptView builds the screen, then either measures a monospace font size through
 * ScreenSizeCalc and CalcTextSize or, once MainTextSize is known, starts CreateExistingReceipts at
 * once. That task gathers headers or check IDs for the chosen days off the UI thread, narrows them
 * by the filters and shows receipt 1. Navigation keys move CurReceiptCt through AllRctData; output
 * keys print or mail that receipt. ClearReceiptView tears everything down.
 */
package de.gartemex.android.cashreg.reporter.gui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.Report.JMemoReport;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.database.customer.CustomerDB.CustomerData;
import de.gartemex.android.cashreg.database.guide.FuncKeysDB;
import de.gartemex.android.cashreg.database.journal.JMemCopy;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.database.system.CompanyDataDB;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.datamanagment.CSVReportCreator;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.Colors;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.RctTrack;
import de.gartemex.android.cashreg.library.RctTrack.RctDispData;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredButton;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.EditView;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.FuncKeyTable;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.MainScrollView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.FileListDisplay;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.ReceiptCopyKey;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.print.GeneratePDF;
import de.gartemex.android.cashreg.print.LanA4Printer;
import de.gartemex.android.cashreg.reporter.config.Settings;
import de.gartemex.android.cashreg.reporter.library.SortLibrary;
import de.gartemex.android.cashreg.tools.LogCat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * This class display the bonview in the reporter.
 */
public class ReceiptView implements View.OnClickListener{
    /**
     * Consecutive view IDs offset from the item-button base. The layout rules refer to
     * BottomKeyID, MainWindowID, HomeID, UpID, DownID and FilterWindowID by these values, and
     * onClick finds the pressed key through its ID, so each ID must stay distinct within
     * MainLayout.
     */
    private final int BackID = ScreenID.GetScreenID(ScreenID.ItemButtonID)+6020;
    private final int ShowID = BackID+1;
    private final int EMailID = ShowID+1;
    private final int A4PrintID = EMailID+1;
    private final int PrintID = A4PrintID+1;
    private final int BottomKeyID = PrintID+1;
    private final int MainWindowID = BottomKeyID+1;
    private final int HomeID = MainWindowID+1;
    private final int UpID = HomeID+1;
    private final int DownID = UpID+1;
    private final int EndID = DownID+1;
    private final int ClockWindowID = EndID+1;
    private final int FilterWindowID = ClockWindowID+1;

    /**
     * Single shared instance, created lazily by getInstance; its fields therefore keep their
     * values from one opening of the screen to the next, which is why CreateReceiptView resets the
     * filters.
     */
    private static ReceiptView ReceiptViewInstance = null;
    Context MyContext;
    private RelativeLayout MainLayout;
    private RelativeLayout ActivityLayout;
    private TextView BonCounter;
    private LinearLayout MainDisplay;         // Store the TextVIew entries
    /**
     * 1-based position in AllRctData of the receipt on screen, 0 when none is shown. Lookups use
     * AllRctData.get(CurReceiptCt - 1), so before any read it must lie between 1 and AllReceiptCt.
     */
    public int CurReceiptCt = 0;
    /**
     * Size of the current filtered list, set when CreateExistingReceipts publishes; the END and
     * DOWN keys use it as the upper bound for CurReceiptCt.
     */
    private int AllReceiptCt = 0;
    private int MainWinHeigth = 0;
    /**
     * Font size of the receipt lines. It is static, so once CalcTextSize or the VR200 override has
     * set it, later builds skip the measuring loop and load receipts straight away. While it is 0,
     * spinner selections do not start a load.
     */
    private static int MainTextSize = 0;
    /**
     * Customer record number found by SendCurrentReceipt; the address prompt writes a typed
     * address back into this customer when the value is above 0 and sends with it.
     */
    public int  CustDBRec = 0;          // For single receipt delivery

    /**
     * Runs ScreenSizeCalc; ClearReceiptView removes pending posts from it before the views are
     * dropped.
     */
    private Handler ScreenCalcHandler = new Handler();
    /**
     * Working size for CalcTextSize: seeded from the window width in CreateReceiptView, then
     * stepped up or down by one on each measuring pass until the test line just fits.
     */
    private float TextSize = 30.0F;
    /**
     * Set once the test line has fitted on one line; only after that does a wrapped line end the
     * measurement, so a start size that is too large first shrinks and then grows back.
     */
    private static boolean CorrectExtNumberSize = false;
    /**
     * Filtered receipt headers in display order. It is replaced as a whole on the UI thread by
     * CreateExistingReceipts; navigation, printing, mail and customer assignment all index it with
     * CurReceiptCt - 1.
     */
    private List<RctDispData> AllRctData = new ArrayList<RctDispData>();
    /**
     * True while the customer list opened after a print or mail attempt without a customer is on
     * screen; ClearReceiptView then closes that list, and CreateCustEntryInvoice and
     * ClearCustEntry reset it.
     */
    public static boolean RctCustEntryMode = false;
    /**
     * True only while UpdateReceiptContent renders a receipt.
     */
    public static boolean ReceiptMode = false;
    /**
     * True while the address prompt exists, so ClearReceiptView knows AddTextInput has a window
     * token to hide the keyboard from.
     */
    private boolean IsMailInput = false;
    private EditView AddTextInput;
    /**
     * Number of terminals whose journal copies are read: JMemCopy is asked for terminals 1 up to
     * this value, which CreateReceiptView caps at 11.
     */
    private static int MaxTerminals = 1;
    private LinearLayout SelectDisplay;
    /**
     * Selected calendar day as a dot-separated date string. CreateExistingReceipts turns it into
     * the dash form for ClockLib day arithmetic and compares walked days back in dot form.
     */
    private String mStartDate;
    /**
     * Filter values and signs. A zero EBCD value skips that filter entirely. A sign of 0, 1 or 2
     * is the position picked in the greater, less or same spinner and chooses the comparison used
     * in CreateExistingReceipts.
     */
    private EBCD ClerkSelection     = new EBCD();
    /**
     * Spinner position of the period: 0 loads the selected day, 1 the 14 days ending on it, and
     * any other value the days from one month before up to it.
     */
    private int PeriodSelection     = 0;
    private int SeqNoSign           = 0;
    private EBCD SeqNoSelection     = new EBCD();
    private int RctNoSign           = 0;
    private EBCD RctNoSelection     = new EBCD();
    private int TotalSign           = 0;
    private EBCD TotalEntry         = new EBCD();
    /**
     * Function codes to search for, 0 meaning none. When all three are 0 the list comes from
     * receipt headers by date; otherwise it comes from the check IDs the journal copies report for
     * these codes.
     */
    private int Func_1_Selection    = 0;
    private int Func_2_Selection    = 0;
    private int Func_3_Selection    = 0;
    /**
     * Receipt window width, also the width of the measuring line used by CalcTextSize.
     */
    private int MainWinWeidth       = 0;
    /**
     * Cleared at the end of CreateReceiptView. From then on the edit fields and function spinners
     * reload on every change, even while MainTextSize is still 0.
     */
    private boolean IsFirst         = true;
    public int ReceiptPrintMode     = 0;    // 1= Receipt print, 2= A4 Print, 3= EMail

    /**
     * Return the instance of our class ReceiptView.
     * @return  Instance of ReceiptView
     */
    public static synchronized ReceiptView getInstance () {
        // Synchronized so two first calls on different threads still end with one shared object.
        if (ReceiptViewInstance == null)
            ReceiptViewInstance = new ReceiptView ();
        return ReceiptViewInstance;
    }

    /**
     * Creates the whole receipt view.
     */
    public void CreateReceiptView(){
        // Builds the screen in a fixed order: bottom key row, receipt window with scroll pane and
        // navigation keys, receipt counter, filter panel, then the calendar anchored above that
        // panel. It resets all filters and finally either measures the font or loads receipts.
        // Every other method here uses MainLayout, MainDisplay or BonCounter, so this must run
        // first.
        ColoredButton ButtonView;
        int BorderSize;                              // Border size
        int KeyTextSize;
        int KeyHigth;
        int KeySize;
        int KeyWidth;
        int MaxKeys;

        /* Get the usable size of the screen */
        /*************************************/
        ButtonView = new ColoredButton(MainActivity.getMainInflator());
        Display display = MainActivity.GetActivity().getWindowManager().getDefaultDisplay();  // in Activity
        Point size = new Point();
        // getRealSize reports the whole physical display including system bar areas, so every size
        // below is a fraction of the full resolution.
        display.getRealSize(size);
        // For this one device model string the width is widened by the status bar height plus 20
        // pixels before any size is derived from it.
        if(Build.MODEL.trim().compareToIgnoreCase("SM-A405FN") == 0)
            size.x = size.x + ScreenPos.GetStatusBarHeight() + 20;

        // Example for a 1920-pixel-wide display: the bottom key row is 1920/20 = 96 pixels high
        // and each of the four bottom keys 1920/4 = 480 wide.
        KeyHigth = size.x / 20;
        MaxKeys = 4;
        KeySize = size.x / MaxKeys;

        /* The "WinFrom" settings */
        /**************************/
        MainWinHeigth = (int)(size.y / 1.2229F);             // Text are size
        MainWinWeidth = (int)(size.x / 2.27F);

        // Side margin of the receipt window, (int)(1920/27.32) = 70 on a 1920-wide display.
        // KeyWidth splits the window into four navigation keys, each a quarter minus a 12-dot gap.
        BorderSize = (int)(size.x / 27.32f);
        KeyWidth   = (MainWinWeidth/4)-ScreenPos.DOT_12_SIZE;

        /* Calculate the font size */
        /***************************/
        TextSize = ScreenPos.GetTextPixelSize(32,MainWinWeidth);
        KeyTextSize = (int)ScreenPos.GetTextPixelSize(20, size.x / 5);

        /* Calculate the number of terminals */
        /*************************************/
        MaxTerminals = new ConnectionTblDB ().getMaxSize();
        if (MaxTerminals > 11)
            MaxTerminals = 11;

        // MainLayout fills the activity layout and is the parent of every view built here;
        // ClearReceiptView removes it again.
        MyContext = MainActivity.getMainContext();
        MainLayout      = new RelativeLayout(MyContext);
        ActivityLayout  = MainActivity.getMainLayout();

        RelativeLayout.LayoutParams  MainViewLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        MainLayout.setBackground(MyContext.getResources().getDrawable(R.drawable.bonview));
        ActivityLayout.addView(MainLayout,MainViewLayout);

        /* Create the bottom view */
        /**************************/
        LinearLayout ButtomKeys = new LinearLayout(MyContext);
        ButtomKeys.setOrientation(LinearLayout.HORIZONTAL);
        ButtomKeys.setBaselineAligned(false);
        ButtomKeys.setId(BottomKeyID);
        RelativeLayout.LayoutParams  SettingBackLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, KeyHigth);
        SettingBackLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        SettingBackLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        ButtomKeys.setGravity(Gravity.CENTER_VERTICAL);
        MainLayout.addView(ButtomKeys,SettingBackLayout);

        // Return key; its FC_ESC code makes onClick call ClearReceiptView.
        KeyButton BackBottom = ButtonView.GetDarkBlackButtom();
        BackBottom.setTextColor(Color.WHITE);
        BackBottom.setTextSize(KeyTextSize);
        BackBottom.setText(SysMsg.GetPGMText(SysMsg.REP_RETURN));
        BackBottom.setOnClickListener(this);
        BackBottom.setId(BackID);
        BackBottom.SetFunctionCode(FuncCode.FC_ESC);
        BackBottom.setBackground(MyContext.getResources().getDrawable(R.drawable.pfeil_rot));
        ButtomKeys.addView(BackBottom, new ViewGroup.LayoutParams(KeySize,KeyHigth-6));

        KeyButton SendBottom = ButtonView.GetDarkBlackButtom();
        // Without a configured mail address the key gets no listener, ID or function code and is
        // made transparent, yet it is still added so the A4 and print keys keep their slots in the
        // row.
        if (Settings.HasEMailAdress()) {
            SendBottom.setTextColor(Color.WHITE);
            SendBottom.setTextSize(KeyTextSize);
            SendBottom.setText(SysMsg.GetPGMText(SysMsg.REP_SEND));
            SendBottom.setOnClickListener(this);
            SendBottom.setId(EMailID);
            SendBottom.SetFunctionCode(FuncCode.FC_EMAILSEND);
        }else{
            SendBottom.setBackgroundColor(Color.TRANSPARENT);
        }
        ButtomKeys.addView(SendBottom, new ViewGroup.LayoutParams(KeySize, ViewGroup.LayoutParams.MATCH_PARENT));

        KeyButton A4PrintBottom = ButtonView.GetDarkBlackButtom();
        // Same rule for the A4 key: without an A4 printer it stays an inert transparent
        // placeholder of KeySize width.
        if (Settings.HasA4Printer()) {
            A4PrintBottom.setTextColor(Color.WHITE);
            A4PrintBottom.setTextSize(KeyTextSize);
            A4PrintBottom.setText(SysMsg.GetPGMText(SysMsg.REP_A4_PRINT));
            A4PrintBottom.setOnClickListener(this);
            A4PrintBottom.setId(A4PrintID);
            A4PrintBottom.SetFunctionCode(FuncCode.FC_A4REPORT);
        }else{
            A4PrintBottom.setBackgroundColor(Color.TRANSPARENT);
        }
        ButtomKeys.addView(A4PrintBottom, new ViewGroup.LayoutParams(KeySize, ViewGroup.LayoutParams.MATCH_PARENT));

        // The receipt print key is always active.
        KeyButton PrintBottom = ButtonView.GetDarkBlackButtom();
        PrintBottom.setTextColor(Color.WHITE);
        PrintBottom.setTextSize(KeyTextSize);
        PrintBottom.setText(SysMsg.GetPGMText(SysMsg.REP_PRINT));
        PrintBottom.setOnClickListener(this);
        PrintBottom.setId(PrintID);
        PrintBottom.SetFunctionCode(FuncCode.FC_RECEIPT);
        ButtomKeys.addView(PrintBottom, new ViewGroup.LayoutParams(KeySize, ViewGroup.LayoutParams.MATCH_PARENT));

        /* Now the main window */
        /***********************/
        RelativeLayout MainWindow = new RelativeLayout(MyContext);
        // Receipt window on the left, directly above the bottom key row; the counter and the
        // navigation keys are positioned relative to it.
        RelativeLayout.LayoutParams MainWindowLayout = new RelativeLayout.LayoutParams(MainWinWeidth, MainWinHeigth);
        MainWindowLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        MainWindowLayout.addRule(RelativeLayout.ABOVE,BottomKeyID);
        MainWindowLayout.setMargins(BorderSize,0,BorderSize, ScreenPos.DOT_20_SIZE);
        MainWindow.setId(MainWindowID);
        MainWindow.setBackgroundResource(R.drawable.blue_boarder);
        MainLayout.addView(MainWindow,MainWindowLayout);

        ScrollView ScrollArea = null;
        // The scroll pane is KeyHigth plus a 20-dot gap shorter than the window, leaving room at
        // the bottom for the navigation keys aligned to the window bottom.
        ScrollArea = new MainScrollView(MainActivity.getMainContext (), true);
        RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams (MainWinWeidth, MainWinHeigth-KeyHigth-ScreenPos.DOT_20_SIZE);
        ScrollAreaLayout.setMargins(ScreenPos.DOT_8_SIZE,ScreenPos.DOT_20_SIZE,ScreenPos.DOT_8_SIZE,ScreenPos.DOT_8_SIZE);
        ScrollArea.setScrollbarFadingEnabled(false);
        MainWindow.addView(ScrollArea,ScrollAreaLayout);

        // Holds one TextView per receipt line; CreateViewEntry appends to it and each new
        // rendering first removes all its children.
        MainDisplay = new LinearLayout(MainActivity.getMainContext());
        MainDisplay.setOrientation(LinearLayout.VERTICAL);
        MainDisplay.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        ScrollArea.addView(MainDisplay, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Two taps on the pane within 200 ms show the journal-copy rendering of the current
        // receipt. The first tap stores the elapsed-realtime stamp and the next always resets it
        // to 0: taps at 1000 and 1150 ms open it, taps at 1000 and 1300 ms only reset, and a third
        // tap starts a new pair.
        MainDisplay.setOnClickListener(new View.OnClickListener() {
            //time of the first click
            private long firstClickTime = 0;
            //max delay for a double click
            private final int DOUBLE_CLICK_TIMEOUT = 200;

            @Override
            public void onClick(View v) {
                KeyButton ItemButton = new KeyButton(MyContext);
                ItemButton.DoKeyClick();

                Handler hd = new Handler();
                hd.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, DOUBLE_CLICK_TIMEOUT);

                if (firstClickTime == 0) {
                    firstClickTime = SystemClock.elapsedRealtime();
                }else
                {
                    long deltaTime = SystemClock.elapsedRealtime();
                    deltaTime -= firstClickTime;
                    firstClickTime = 0;
                    if(deltaTime < DOUBLE_CLICK_TIMEOUT)
                        CreateJMemoReceipt();
                }
            }
        });


        /* Following are the function buttons */
        /**************************************/
        KeyButton   HomeBottom = ButtonView.GetDarkBlackButtom();
        // Home, Up, Down and End form one row along the bottom of the receipt window, each
        // KeyWidth wide and chained by RIGHT_OF on the previous key's ID.
        RelativeLayout.LayoutParams  HomeLayout = new RelativeLayout.LayoutParams(KeyWidth, KeyHigth-ScreenPos.DOT_12_SIZE);
        HomeLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        HomeLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        HomeLayout.setMargins(ScreenPos.DOT_12_SIZE,ScreenPos.DOT_8_SIZE,ScreenPos.DOT_4_SIZE,ScreenPos.DOT_8_SIZE);
        HomeBottom.setOnClickListener(this);
        HomeBottom.setId(HomeID);
        HomeBottom.setBackground(MyContext.getResources().getDrawable(R.drawable.home));
        HomeBottom.SetFunctionCode(FuncCode.FC_HOME);
        MainWindow.addView(HomeBottom,HomeLayout);

        KeyButton   UpBottom = ButtonView.GetDarkBlackButtom();
        RelativeLayout.LayoutParams  UpLayout = new RelativeLayout.LayoutParams(KeyWidth, KeyHigth-ScreenPos.DOT_12_SIZE);
        UpLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        UpLayout.addRule(RelativeLayout.RIGHT_OF,HomeID);
        UpLayout.setMargins(ScreenPos.DOT_4_SIZE,ScreenPos.DOT_8_SIZE,ScreenPos.DOT_4_SIZE,ScreenPos.DOT_8_SIZE);
        UpBottom.setOnClickListener(this);
        UpBottom.setId(UpID);
        UpBottom.setBackground(MyContext.getResources().getDrawable(R.drawable.up));
        UpBottom.SetFunctionCode(FuncCode.FC_UP);
        MainWindow.addView(UpBottom,UpLayout);

        KeyButton   DownBottom = ButtonView.GetDarkBlackButtom();
        RelativeLayout.LayoutParams  DownLayout = new RelativeLayout.LayoutParams(KeyWidth, KeyHigth-ScreenPos.DOT_12_SIZE);
        DownLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        DownLayout.addRule(RelativeLayout.RIGHT_OF,UpID);
        DownLayout.setMargins(ScreenPos.DOT_4_SIZE,ScreenPos.DOT_8_SIZE,ScreenPos.DOT_4_SIZE,ScreenPos.DOT_8_SIZE);
        DownBottom.setOnClickListener(this);
        DownBottom.setId(DownID);
        DownBottom.setBackground(MyContext.getResources().getDrawable(R.drawable.down));
        DownBottom.SetFunctionCode(FuncCode.FC_DOWN);
        MainWindow.addView(DownBottom,DownLayout);

        KeyButton   EndBottom = ButtonView.GetDarkBlackButtom();
        RelativeLayout.LayoutParams  EndLayout = new RelativeLayout.LayoutParams(KeyWidth, KeyHigth-ScreenPos.DOT_12_SIZE);
        EndLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        EndLayout.addRule(RelativeLayout.RIGHT_OF,DownID);
        EndLayout.setMargins(ScreenPos.DOT_4_SIZE,ScreenPos.DOT_8_SIZE,ScreenPos.DOT_12_SIZE,ScreenPos.DOT_8_SIZE);
        EndBottom.setOnClickListener(this);
        EndBottom.setId(EndID);
        EndBottom.setBackground(MyContext.getResources().getDrawable(R.drawable.end));
        EndBottom.SetFunctionCode(FuncCode.FC_END);
        MainWindow.addView(EndBottom,EndLayout);

        /* Receipt counter */
        /*******************/
        BonCounter = new TextView(MyContext);
        RelativeLayout.LayoutParams CounterLayout = new RelativeLayout.LayoutParams(ScreenPos.DOT_12_SIZE*10,KeyHigth -ScreenPos.DOT_12_SIZE);
        CounterLayout.addRule(RelativeLayout.ALIGN_LEFT, RelativeLayout.TRUE);
        CounterLayout.addRule(RelativeLayout.ABOVE,MainWindowID);
        CounterLayout.setMargins(BorderSize, ScreenPos.DOT_8_SIZE,0,ScreenPos.DOT_12_SIZE);
        BonCounter.setTextSize(MainTextSize);
        BonCounter.setTextColor(Color.BLACK);
        MainLayout.addView(BonCounter,CounterLayout);

        /* Reset the filter selection */
        /******************************/
        ClerkSelection.Clear();
        PeriodSelection = 0;
        SeqNoSign = 0;
        SeqNoSelection.Clear();
        RctNoSign = 0;
        RctNoSelection.Clear();
        TotalEntry.Clear();
        TotalSign = 0;
        Func_1_Selection = 0;
        Func_2_Selection = 0;
        Func_3_Selection = 0;
        // Shows the empty 0/0 counter until the first load publishes.
        UpdateReceiptCounter(0, 0);

        // The calendar is anchored ABOVE FilterWindowID, so the filter panel is built first;
        // IsFirst is cleared only after both exist.
        CreateFilterSelection();
        CreateSingleCalendar();
        IsFirst = false;

        // Empty first child of the pane; CalcTextSize reuses child 0 as its measuring line.
        TextView EntryArea = new TextView(MyContext);
        MainDisplay.addView(EntryArea, new RelativeLayout.LayoutParams(MainWinWeidth, LayoutParams.MATCH_PARENT));
        LogCat.LogInfo("ReceiptView " + MainTextSize + " " + TextSize);

        // On VR200 hardware the size is fixed at 16, which skips the measuring loop below.
        if(ModelSupport.getInstance().IsVR200Hardware()){
            MainTextSize = 16;
        }
        // Without a font size, measuring starts after 300 ms and CalcTextSize starts the first
        // load itself once done; with a known size the load starts at once.
        if (MainTextSize == 0)
            ScreenCalcHandler.postDelayed(ScreenSizeCalc, 300);
        else
            new CreateExistingReceipts().execute();
        CSVReportCreator.DeleteCSVFiles();
    }

    // One or more other views are needed to display selectionsd
    private void CreateFilterSelection(){
        // Builds the right-hand filter panel in a scroll pane with rows for period, clerk,
        // sequence number, receipt number, total and three function keys. Each control stores its
        // value in a field; all except the comparison-sign spinners also start a new
        // CreateExistingReceipts load, so a sign change only takes effect on the next load.
        int BorderSize;                              // Border size
        int TextSize;
        int GuideItemTextSize; int GuideItemTextLen;
        int MiddleSize;
        int SpinnerWeidth;
        int MainWinHeigth;
        int MainWinWeidth;
        int SelItemTextSize;
        int SelSpinTextSize;
        int InputTextSize;

        FuncKeysDB KeyDB = new FuncKeysDB(MyContext);

        /* Get the usable size of the screen */
        /*************************************/
        Display display = MainActivity.GetActivity().getWindowManager().getDefaultDisplay();  // in Activity
        Point size = new Point();
        display.getRealSize(size);

        /* The "FilterWinFrom" settings */
        /********************************/
        BorderSize = (int)(size.x / 68.3f);
        MainWinHeigth = (int)(size.y / 2.4774F);   // Reporter Filter selection
        MainWinWeidth = (int)(size.x / 2.13F);     // Half of the screen
        TextSize = MainWinHeigth / 7;
        GuideItemTextSize = TextSize;
        GuideItemTextLen  = MainWinWeidth / 2;
        SpinnerWeidth = (int)(size.x / 8f);
        MiddleSize = size.x/4 - MainWinWeidth/2;
        // TextSize is reused from here on for the fixed comparison labels; the model checks below
        // override sizes and widths for particular hardware.
        TextSize = 20;             // For Spinner Default Text

        InputTextSize = (int)ScreenPos.GetTextPixelSize(14, SpinnerWeidth);         // For the edit input field
        if(ModelSupport.getInstance().IsVR100ModelType()) {
            GuideItemTextLen  = 120;
            SpinnerWeidth = 150;
        }
        if(ModelSupport.getInstance().IsHD720Display()){
            MainWinWeidth = 600;
            TextSize = ScreenPos.ITEMPGMSIZE  + 70;
            GuideItemTextSize = TextSize;
            GuideItemTextLen  = 240;
            SpinnerWeidth = 240;
            TextSize = 16;
        }

        if(ModelSupport.getInstance().IsPaxHardware()){
            TextSize = 16;
            InputTextSize = 8;
        }

        if(ModelSupport.getInstance().IsETL10Hardware()) {
            TextSize = 16;
            InputTextSize =  16;
            GuideItemTextSize = ScreenPos.ITEMPGMSIZE + 70;
        }

        // Text sizes applied to a spinner's selected item view inside the listeners below.
        SelItemTextSize =  (int)ScreenPos.GetTextPixelSize(12, SpinnerWeidth);         // For item selection
        SelSpinTextSize =  (int)ScreenPos.GetTextPixelSize(24, SpinnerWeidth);         // For item selection

        /* Now the Filter main window */
        /******************************/
        RelativeLayout FilterMainWindow = new RelativeLayout(MyContext);
        RelativeLayout.LayoutParams MainWindowLayout = new RelativeLayout.LayoutParams(MainWinWeidth, MainWinHeigth);
        MainWindowLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        MainWindowLayout.addRule(RelativeLayout.ABOVE,BottomKeyID);
        MainWindowLayout.setMargins(0,BorderSize,MiddleSize, ScreenPos.DOT_20_SIZE);
        FilterMainWindow.setId(FilterWindowID);
        FilterMainWindow.setBackgroundResource(R.drawable.blue_boarder);
        MainLayout.addView(FilterMainWindow,MainWindowLayout);

        ScrollView ScrollArea = null;
        ScrollArea = new MainScrollView(MainActivity.getMainContext (), true);
        RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams (MainWinWeidth, MainWinHeigth);
        ScrollAreaLayout.setMargins(ScreenPos.DOT_8_SIZE,ScreenPos.DOT_8_SIZE,ScreenPos.DOT_8_SIZE, ScreenPos.DOT_8_SIZE);
        ScrollArea.setScrollbarFadingEnabled(false);
        FilterMainWindow.addView(ScrollArea,ScrollAreaLayout);

        SelectDisplay = new LinearLayout(MainActivity.getMainContext ());
        SelectDisplay.setOrientation(LinearLayout.VERTICAL);
        SelectDisplay.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        ScrollArea.addView(SelectDisplay, new RelativeLayout.LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // A top spacer row is added on HD720 displays or when IsCasioHardware is false.
        if(ModelSupport.getInstance().IsHD720Display() || ModelSupport.getInstance().IsCasioHardware() == false)
            AddSpaceLine(ScreenPos.DOT_12_SIZE);

        /* Following are the select views */
        /**********************************/
        /* Period selection */
        /********************/
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_REPORTER_PERIOD),GuideItemTextLen,GuideItemTextSize);
        TextView PeriodSelect = new TextView(MyContext);
        PeriodSelect.setText("  " + SysMsg.GetPGMText(SysMsg.PGM_REPORTER_SAME));
        PeriodSelect.setTextColor(Color.BLACK);
        PeriodSelect.setBackgroundColor(Color.LTGRAY);
        PeriodSelect.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        PeriodSelect.setTextSize(TextSize);
        GuideLayout.addView(PeriodSelect, new RelativeLayout.LayoutParams(60, RelativeLayout.LayoutParams.MATCH_PARENT));

        AddSpace(GuideLayout,ScreenPos.DOT_20_SIZE);
        Spinner PeriodSpinner = new Spinner(MyContext);
        GuideLayout.addView(PeriodSpinner, new RelativeLayout.LayoutParams(SpinnerWeidth, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Positions 0, 1 and 2 are copied into PeriodSelection unchanged, so this order must match
        // the branches in CreateExistingReceipts.
        final List<String> PeriodLayout = new ArrayList<String>();       // Stores the period names
        PeriodLayout.add(0, SysMsg.GetPGMText(SysMsg.PGM_REPORTER_TODAY));
        PeriodLayout.add(1, SysMsg.GetPGMText(SysMsg.PGM_REPORTER_LAST_2_WEEKS));
        PeriodLayout.add(2, SysMsg.GetPGMText(SysMsg.PGM_REPORTER_LAST_MONTH));
        ArrayAdapter<String> PeriodAdapter = new ArrayAdapter<String>(MyContext, android.R.layout.simple_selectable_list_item,PeriodLayout);
        PeriodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        PeriodSpinner.setAdapter(PeriodAdapter);
        PeriodSpinner.setSelection(0);
        PeriodSpinner.setBackgroundColor(Color.LTGRAY);
        // Android also reports the initial selection once the spinner is laid out; the
        // MainTextSize check keeps that report from loading before the font size exists, since
        // CalcTextSize starts the first load itself. Child 0 of the spinner is the shown item
        // view, recoloured and resized here.
        PeriodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if(pos == 0)
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);

                ((TextView) parent.getChildAt(0)).setTextSize(SelSpinTextSize);
                PeriodSelection = pos;
                if(MainTextSize != 0)
                    new CreateExistingReceipts().execute();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        /* Clerk selection */
        /*******************/
        AddSpaceLine(ScreenPos.DOT_12_SIZE);
        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_REPORTER_CLERK),GuideItemTextLen,GuideItemTextSize);
        TextView ClerkSelect = new TextView(MyContext);
        ClerkSelect.setText("  " + SysMsg.GetPGMText(SysMsg.PGM_REPORTER_SAME));
        ClerkSelect.setTextColor(Color.BLACK);
        ClerkSelect.setBackgroundColor(Color.LTGRAY);
        ClerkSelect.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        ClerkSelect.setTextSize(TextSize);
        GuideLayout.addView(ClerkSelect, new RelativeLayout.LayoutParams(60, RelativeLayout.LayoutParams.MATCH_PARENT));

        AddSpace(GuideLayout, ScreenPos.DOT_20_SIZE);
        Spinner ClerkSpinner = new Spinner(MyContext);
        GuideLayout.addView(ClerkSpinner, new RelativeLayout.LayoutParams(SpinnerWeidth, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Position 0 is the all-clerks entry and the following positions are the names in ClerkDB
        // order, so a spinner position doubles as the record number passed to GetClerkByRecNo.
        final List<String> ClerkLayout = new ArrayList<String>();       // Stores the clerk names
        ClerkLayout.add(0,SysMsg.GetPGMText(SysMsg.PGM_REPORTER_ALLCLERK));
        ClerkLayout.addAll(1,new ClerkDB().GetAllClerkNames());
        ArrayAdapter<String> ClerkAdapter = new ArrayAdapter<String>(MyContext, android.R.layout.simple_selectable_list_item,ClerkLayout);
        ClerkAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ClerkSpinner.setAdapter(ClerkAdapter);
        ClerkSpinner.setSelection(0);
        ClerkSpinner.setBackgroundColor(Color.LTGRAY);
        ClerkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if(pos == 0)
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);

                ((TextView) parent.getChildAt(0)).setTextSize(SelSpinTextSize);
                // The clerk's secret number becomes the filter value compared with each receipt's
                // CurrentClerkNo; a zero value switches the clerk filter off.
                ClerkDB.ClerkPGMData PGMData = new ClerkDB.ClerkPGMData();
                PGMData = new ClerkDB().GetClerkByRecNo(pos, PGMData);
                ClerkSelection.SetEBCD(PGMData.SecretNo);
                if(MainTextSize != 0)
                    new CreateExistingReceipts().execute();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        /* Sequence number checking */
        /****************************/
        AddSpaceLine(ScreenPos.DOT_12_SIZE);
        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_REPORTER_SEQUENCE_NO),GuideItemTextLen,GuideItemTextSize);
        // A fixed greater label is shown and SeqNoSign stays 0 unless IsHD720Display is false,
        // IsCasioHardware is true and IsETL10Hardware is false; only then a spinner offers
        // greater, less or same.
        if(ModelSupport.getInstance().IsHD720Display() || ModelSupport.getInstance().IsCasioHardware()== false || ModelSupport.getInstance().IsETL10Hardware() == true) {
            SeqNoSign = 0;
            TextView SeqNoSelect = new TextView(MyContext);
            SeqNoSelect.setText("  " + SysMsg.GetPGMText(SysMsg.PGM_REPORTER_GREATER));
            SeqNoSelect.setTextColor(Color.BLACK);
            SeqNoSelect.setBackgroundColor(Color.LTGRAY);
            SeqNoSelect.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            SeqNoSelect.setTextSize(16);
            GuideLayout.addView(SeqNoSelect, new RelativeLayout.LayoutParams(60, RelativeLayout.LayoutParams.MATCH_PARENT));
        }else{
            Spinner SeqNoSelSpinner = new Spinner(MyContext);
            GuideLayout.addView(SeqNoSelSpinner, new RelativeLayout.LayoutParams(60, RelativeLayout.LayoutParams.MATCH_PARENT));
            final List<String> SeqNoSelLayout = new ArrayList<String>();       // Stores the compare signs
            SeqNoSelLayout.add(0, SysMsg.GetPGMText(SysMsg.PGM_REPORTER_GREATER));
            SeqNoSelLayout.add(1, SysMsg.GetPGMText(SysMsg.PGM_REPORTER_LESS));
            SeqNoSelLayout.add(2, SysMsg.GetPGMText(SysMsg.PGM_REPORTER_SAME));
            ArrayAdapter<String> SeqNoSelAdapter = new ArrayAdapter<String>(MyContext, android.R.layout.simple_spinner_dropdown_item, SeqNoSelLayout);
            SeqNoSelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            SeqNoSelSpinner.setAdapter(SeqNoSelAdapter);
            SeqNoSelSpinner.setSelection(0);
            SeqNoSelSpinner.setBackgroundColor(Color.LTGRAY);
            // Only stores the sign; no load is started, so the new comparison is applied by the
            // next reload.
            SeqNoSelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    if(pos == 0)
                        ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);

                    ((TextView) parent.getChildAt(0)).setTextSize(SelItemTextSize);
                    ((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    SeqNoSign = pos;
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }

        AddSpace(GuideLayout, ScreenPos.DOT_20_SIZE);
        // Numeric field for the sequence number, shown with 0 decimals and all text selected on
        // focus.
        final EditText SeqNoInput = new EditText(MyContext);
        SeqNoInput.setMaxLines(1);
        SeqNoInput.setMaxWidth(SpinnerWeidth);
        SeqNoInput.setWidth(SpinnerWeidth);
        SeqNoInput.setTextSize(InputTextSize);
        SeqNoInput.setGravity(Gravity.RIGHT);
        SeqNoInput.setMaxEms(6);
        SeqNoInput.setTypeface(Typeface.MONOSPACE);
        SeqNoInput.setBackgroundColor(Color.LTGRAY);
        SeqNoInput.setTextColor(Color.BLACK);
        SeqNoInput.setText(SeqNoSelection.toFormatedNewDpString(0, false));
        SeqNoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        SeqNoInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        SeqNoInput.setSelectAllOnFocus(true);

        GuideLayout.addView(SeqNoInput, new RelativeLayout.LayoutParams(SpinnerWeidth, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Gaining focus limits entry to 6 characters. Losing focus hides the keyboard and system
        // bar, parses non-empty text into SeqNoSelection and reloads; an emptied field keeps the
        // previous filter value.
        SeqNoInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    int maxLength = 6;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    SeqNoInput.setFilters(FilterArray);
                }else{
                    InputMethodManager imm = (InputMethodManager)MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(SeqNoInput.getWindowToken(), 0);
                    NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());
                    if(SeqNoInput.getText().toString().length() > 0)
                        SeqNoSelection.fromFormatedString(SeqNoInput.getText().toString().getBytes());
                    // IsFirst is false once construction has finished, so from then on this
                    // reloads even while MainTextSize is still 0.
                    if(MainTextSize != 0|| IsFirst == false)
                        new CreateExistingReceipts().execute();
                }
            }
        });


        /* Receipt number checking */
        /***************************/
        AddSpaceLine(ScreenPos.DOT_12_SIZE);
        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_REPORTER_RECEIPT_NO),GuideItemTextLen,GuideItemTextSize);
        // Same display condition as the sequence row: fixed greater label, or a greater, less or
        // same spinner on the one hardware combination.
        if(ModelSupport.getInstance().IsHD720Display() || ModelSupport.getInstance().IsCasioHardware()== false || ModelSupport.getInstance().IsETL10Hardware() == true) {
            RctNoSign = 0;
            TextView RctNoSelect = new TextView(MyContext);
            RctNoSelect.setText("  " + SysMsg.GetPGMText(SysMsg.PGM_REPORTER_GREATER));
            RctNoSelect.setTextColor(Color.BLACK);
            RctNoSelect.setBackgroundColor(Color.LTGRAY);
            RctNoSelect.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            RctNoSelect.setTextSize(16);
            GuideLayout.addView(RctNoSelect, new RelativeLayout.LayoutParams(60, RelativeLayout.LayoutParams.MATCH_PARENT));
        }else {
            Spinner RctNoSelSpinner = new Spinner(MyContext);
            GuideLayout.addView(RctNoSelSpinner, new RelativeLayout.LayoutParams(60, RelativeLayout.LayoutParams.MATCH_PARENT));
            final List<String> RctNoSelLayout = new ArrayList<String>();       // Stores the compare signs
            RctNoSelLayout.add(0, SysMsg.GetPGMText(SysMsg.PGM_REPORTER_GREATER));
            RctNoSelLayout.add(1, SysMsg.GetPGMText(SysMsg.PGM_REPORTER_LESS));
            RctNoSelLayout.add(2, SysMsg.GetPGMText(SysMsg.PGM_REPORTER_SAME));
            ArrayAdapter<String> RctNoSelAdapter = new ArrayAdapter<String>(MyContext, android.R.layout.simple_spinner_dropdown_item, RctNoSelLayout);
            RctNoSelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            RctNoSelSpinner.setAdapter(RctNoSelAdapter);
            RctNoSelSpinner.setSelection(0);
            RctNoSelSpinner.setBackgroundColor(Color.LTGRAY);
            RctNoSelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    if(pos == 0)
                        ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);

                    ((TextView) parent.getChildAt(0)).setTextSize(SelItemTextSize);
                    ((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    RctNoSign = pos;
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }

        AddSpace(GuideLayout, ScreenPos.DOT_20_SIZE);

        // Receipt number field, handled like the sequence field and stored in RctNoSelection.
        final EditText RctNoInput = new EditText(MyContext);
        RctNoInput.setMaxLines(1);
        RctNoInput.setMaxWidth(SpinnerWeidth);
        RctNoInput.setWidth(SpinnerWeidth);
        RctNoInput.setTextSize(InputTextSize);
        RctNoInput.setGravity(Gravity.RIGHT);
        RctNoInput.setMaxEms(6);
        RctNoInput.setTypeface(Typeface.MONOSPACE);
        RctNoInput.setBackgroundColor(Color.LTGRAY);
        RctNoInput.setTextColor(Color.BLACK);
        RctNoInput.setText(RctNoSelection.toFormatedNewDpString(0, false));
        RctNoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        RctNoInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        RctNoInput.setSelectAllOnFocus(true);

        GuideLayout.addView(RctNoInput, new RelativeLayout.LayoutParams(SpinnerWeidth, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Same focus rules as the sequence field: 6 characters while editing, parse only non-empty
        // text, reload on focus loss.
        RctNoInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    int maxLength = 6;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    RctNoInput.setFilters(FilterArray);
                }else{
                    InputMethodManager imm = (InputMethodManager)MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(RctNoInput.getWindowToken(), 0);
                    NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());
                    if(RctNoInput.getText().toString().length() > 0)
                        RctNoSelection.fromFormatedString(RctNoInput.getText().toString().getBytes());
                    if(MainTextSize != 0|| IsFirst == false)
                        new CreateExistingReceipts().execute();
                }
            }
        });


        /* Total check */
        /***************/
        AddSpaceLine(ScreenPos.DOT_12_SIZE);
        // Total row; the entry is compared with each receipt's Amount.
        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_REPORTER_TOTAL),GuideItemTextLen,GuideItemTextSize);
        if(ModelSupport.getInstance().IsHD720Display() || ModelSupport.getInstance().IsCasioHardware()== false || ModelSupport.getInstance().IsETL10Hardware() == true) {
            TotalSign = 0;
            TextView TotalSelect = new TextView(MyContext);
            TotalSelect.setText("  " + SysMsg.GetPGMText(SysMsg.PGM_REPORTER_GREATER));
            TotalSelect.setTextColor(Color.BLACK);
            TotalSelect.setBackgroundColor(Color.LTGRAY);
            TotalSelect.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            TotalSelect.setTextSize(16);
            GuideLayout.addView(TotalSelect, new RelativeLayout.LayoutParams(60, RelativeLayout.LayoutParams.MATCH_PARENT));
        }else {
            Spinner TotalSelSpinner = new Spinner(MyContext);
            GuideLayout.addView(TotalSelSpinner, new RelativeLayout.LayoutParams(60, RelativeLayout.LayoutParams.MATCH_PARENT));
            final List<String> TotalSelLayout = new ArrayList<String>();       // Stores the compare signs
            TotalSelLayout.add(0, SysMsg.GetPGMText(SysMsg.PGM_REPORTER_GREATER));
            TotalSelLayout.add(1, SysMsg.GetPGMText(SysMsg.PGM_REPORTER_LESS));
            TotalSelLayout.add(2, SysMsg.GetPGMText(SysMsg.PGM_REPORTER_SAME));
            ArrayAdapter<String> TotalSelAdapter = new ArrayAdapter<String>(MyContext, android.R.layout.simple_spinner_dropdown_item, TotalSelLayout);
            TotalSelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            TotalSelSpinner.setAdapter(TotalSelAdapter);
            TotalSelSpinner.setSelection(0);
            TotalSelSpinner.setBackgroundColor(Color.LTGRAY);
            TotalSelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    if (pos == 0)
                        ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);

                    ((TextView) parent.getChildAt(0)).setTextSize(SelItemTextSize);
                    ((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    TotalSign = pos;
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }

        AddSpace(GuideLayout, ScreenPos.DOT_20_SIZE);
        final EditText TotalInput = new EditText(MyContext);
        TotalInput.setMaxLines(1);
        TotalInput.setMaxWidth(SpinnerWeidth);
        TotalInput.setWidth(SpinnerWeidth);
        TotalInput.setTextSize(InputTextSize);
        TotalInput.setGravity(Gravity.RIGHT);
        TotalInput.setMaxEms(6);
        TotalInput.setTypeface(Typeface.MONOSPACE);
        TotalInput.setBackgroundColor(Color.LTGRAY);
        TotalInput.setTextColor(Color.BLACK);
        // Formatted with EBCD.GetAmtDpCt() decimals, while the sequence and receipt numbers use 0.
        TotalInput.setText(TotalEntry.toFormatedNewDpString(EBCD.GetAmtDpCt(), false));
        TotalInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        TotalInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        TotalInput.setSelectAllOnFocus(true);

        GuideLayout.addView(TotalInput, new RelativeLayout.LayoutParams(SpinnerWeidth, RelativeLayout.LayoutParams.MATCH_PARENT));
        TotalInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    int maxLength = 6;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    TotalInput.setFilters(FilterArray);
                } else {
                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(TotalInput.getWindowToken(), 0);
                    NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());
                    if (TotalInput.getText().toString().length() > 0)
                        TotalEntry.fromFormatedString(TotalInput.getText().toString().getBytes());

                    // After parsing, the limit rises to 7 characters so the re-formatted amount
                    // with its decimal point fits; the next focus gain sets it back to 6.
                    InputFilter[] FilterArray = new InputFilter[1];        // Show more characters
                    FilterArray[0] = new InputFilter.LengthFilter(7);
                    TotalInput.setFilters(FilterArray);
                    TotalInput.setText(TotalEntry.toFormatedNewDpString( EBCD.GetAmtDpCt(), false));
                    if (MainTextSize != 0 || IsFirst == false)
                        new CreateExistingReceipts().execute();
                }
            }
        });

        /* Function button */
        /*******************/
        AddSpaceLine(ScreenPos.DOT_12_SIZE);
        // First of three identical function rows; any code chosen in one of them switches the list
        // to function-based search.
        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_REPORTER_FUNCTION),GuideItemTextLen,GuideItemTextSize);
        TextView Func_1_Select = new TextView(MyContext);
        Func_1_Select.setText("  " + SysMsg.GetPGMText(SysMsg.PGM_REPORTER_SAME));

        Func_1_Select.setTextColor(Color.BLACK);
        Func_1_Select.setBackgroundColor(Color.LTGRAY);
        Func_1_Select.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        if(ModelSupport.getInstance().IsHD720Display())
            Func_1_Select.setTextSize(16);
        else
            Func_1_Select.setTextSize(20);

        GuideLayout.addView(Func_1_Select, new RelativeLayout.LayoutParams(60, RelativeLayout.LayoutParams.MATCH_PARENT));

        AddSpace(GuideLayout, ScreenPos.DOT_20_SIZE);
        KeyDB.GetFuncKeyName(FuncCode.FC_VOID);

        Spinner Func_1_Spinner = new Spinner(MyContext);
        GuideLayout.addView(Func_1_Spinner, new RelativeLayout.LayoutParams(SpinnerWeidth, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Positions map to function codes in the switch below, position 0 meaning none; a new
        // entry needs a matching case or the field keeps its previous code.
        final List<String> Func_1_Layout = new ArrayList<String>();       // Stores the function key names
        Func_1_Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
        Func_1_Layout.add(1, KeyDB.GetFuncKeyName(FuncCode.FC_ERRCOR));
        Func_1_Layout.add(2, KeyDB.GetFuncKeyName(FuncCode.FC_VOID));
        Func_1_Layout.add(3, KeyDB.GetFuncKeyName(FuncCode.FC_VOIDCOR));
        Func_1_Layout.add(4, KeyDB.GetFuncKeyName(FuncCode.FC_CANCEL));
        Func_1_Layout.add(5, KeyDB.GetFuncKeyName(FuncCode.FC_HOUSEBON));
        ArrayAdapter<String> Func_1_Adapter = new ArrayAdapter<String>(MyContext, android.R.layout.simple_selectable_list_item,Func_1_Layout);
        Func_1_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Func_1_Spinner.setAdapter(Func_1_Adapter);
        Func_1_Spinner.setSelection(0);
        Func_1_Spinner.setBackgroundColor(Color.LTGRAY);
        Func_1_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if(pos == 0)
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);

                ((TextView) parent.getChildAt(0)).setTextSize(SelSpinTextSize);
                ((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER_VERTICAL);
                // Translates the spinner position into a FuncCode value or 0.
                switch(pos){
                    case 0:     Func_1_Selection = 0;
                        break;
                    case 1:     Func_1_Selection = FuncCode.FC_ERRCOR;
                        break;
                    case 2:     Func_1_Selection = FuncCode.FC_VOID;
                        break;
                    case 3:     Func_1_Selection = FuncCode.FC_VOIDCOR;
                        break;
                    case 4:     Func_1_Selection = FuncCode.FC_CANCEL;
                        break;
                    case 5:     Func_1_Selection = FuncCode.FC_HOUSEBON;
                        break;
                }
                if (MainTextSize != 0 || IsFirst == false)
                    new CreateExistingReceipts().execute();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        AddSpaceLine(ScreenPos.DOT_12_SIZE);
        // Second function row, same entries and mapping, stored in Func_2_Selection.
        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_REPORTER_FUNCTION),GuideItemTextLen,GuideItemTextSize);
        TextView Func_2_Select = new TextView(MyContext);
        Func_2_Select.setText("  " + SysMsg.GetPGMText(SysMsg.PGM_REPORTER_SAME));

        Func_2_Select.setTextColor(Color.BLACK);
        Func_2_Select.setBackgroundColor(Color.LTGRAY);
        Func_2_Select.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        if(ModelSupport.getInstance().IsHD720Display())
            Func_2_Select.setTextSize(16);
        else
            Func_2_Select.setTextSize(20);

        GuideLayout.addView(Func_2_Select,new RelativeLayout.LayoutParams(60, RelativeLayout.LayoutParams.MATCH_PARENT));

        AddSpace(GuideLayout,  ScreenPos.DOT_20_SIZE);
        KeyDB.GetFuncKeyName(FuncCode.FC_VOID);

        Spinner Func_2_Spinner = new Spinner(MyContext);
        GuideLayout.addView(Func_2_Spinner,new RelativeLayout.LayoutParams(SpinnerWeidth, RelativeLayout.LayoutParams.MATCH_PARENT));
        final List<String> Func_2_Layout = new ArrayList<String>();       // Stores the function key names
        Func_2_Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
        Func_2_Layout.add(1,KeyDB.GetFuncKeyName(FuncCode.FC_ERRCOR));
        Func_2_Layout.add(2,KeyDB.GetFuncKeyName(FuncCode.FC_VOID));
        Func_2_Layout.add(3,KeyDB.GetFuncKeyName(FuncCode.FC_VOIDCOR));
        Func_2_Layout.add(4,KeyDB.GetFuncKeyName(FuncCode.FC_CANCEL));
        Func_2_Layout.add(5,KeyDB.GetFuncKeyName(FuncCode.FC_HOUSEBON));
        ArrayAdapter<String> Func_2_Adapter = new ArrayAdapter<String>(MyContext, android.R.layout.simple_selectable_list_item,Func_2_Layout);
        Func_2_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Func_2_Spinner.setAdapter(Func_2_Adapter);
        Func_2_Spinner.setSelection(0);
        Func_2_Spinner.setBackgroundColor(Color.LTGRAY);
        Func_2_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if(pos == 0)
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);

                ((TextView) parent.getChildAt(0)).setTextSize(SelSpinTextSize);
                ((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER_VERTICAL);
                switch(pos){
                    case 0: Func_2_Selection = 0;
                        break;
                    case 1: Func_2_Selection = FuncCode.FC_ERRCOR;
                        break;
                    case 2: Func_2_Selection= FuncCode.FC_VOID;
                        break;
                    case 3: Func_2_Selection= FuncCode.FC_VOIDCOR;
                        break;
                    case 4: Func_2_Selection= FuncCode.FC_CANCEL;
                        break;
                    case 5: Func_2_Selection= FuncCode.FC_HOUSEBON;
                        break;
                }
                if (MainTextSize != 0 || IsFirst == false)
                    new CreateExistingReceipts().execute();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        AddSpaceLine(ScreenPos.DOT_12_SIZE);
        // Third function row, stored in Func_3_Selection.
        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_REPORTER_FUNCTION),GuideItemTextLen,GuideItemTextSize);
        TextView Func_3_Select = new TextView(MyContext);
        Func_3_Select.setText("  " + SysMsg.GetPGMText(SysMsg.PGM_REPORTER_SAME));

        Func_3_Select.setTextColor(Color.BLACK);
        Func_3_Select.setBackgroundColor(Color.LTGRAY);
        Func_3_Select.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        if(ModelSupport.getInstance().IsHD720Display())
            Func_3_Select.setTextSize(16);
        else
            Func_3_Select.setTextSize(20);

        GuideLayout.addView(Func_3_Select,new RelativeLayout.LayoutParams(60, RelativeLayout.LayoutParams.MATCH_PARENT));

        AddSpace(GuideLayout,  ScreenPos.DOT_20_SIZE);

        Spinner Func_3_Spinner = new Spinner(MyContext);
        GuideLayout.addView(Func_3_Spinner,new RelativeLayout.LayoutParams(SpinnerWeidth, RelativeLayout.LayoutParams.MATCH_PARENT));
        final List<String> Func_3_Layout = new ArrayList<String>();       // Stores the function key names
        Func_3_Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
        Func_3_Layout.add(1,KeyDB.GetFuncKeyName(FuncCode.FC_ERRCOR));
        Func_3_Layout.add(2,KeyDB.GetFuncKeyName(FuncCode.FC_VOID));
        Func_3_Layout.add(3,KeyDB.GetFuncKeyName(FuncCode.FC_VOIDCOR));
        Func_3_Layout.add(4,KeyDB.GetFuncKeyName(FuncCode.FC_CANCEL));
        Func_3_Layout.add(5,KeyDB.GetFuncKeyName(FuncCode.FC_HOUSEBON));
        ArrayAdapter<String> Func_3_Adapter = new ArrayAdapter<String>(MyContext, android.R.layout.simple_selectable_list_item,Func_3_Layout);
        Func_3_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Func_3_Spinner.setAdapter(Func_3_Adapter);
        Func_3_Spinner.setSelection(0);
        Func_3_Spinner.setBackgroundColor(Color.LTGRAY);
        Func_3_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if(pos == 0)
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);

                ((TextView) parent.getChildAt(0)).setTextSize(SelSpinTextSize);
                ((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER_VERTICAL);
                switch(pos){
                    case 0: Func_3_Selection = 0;
                        break;
                    case 1: Func_3_Selection = FuncCode.FC_ERRCOR;
                        break;
                    case 2: Func_3_Selection= FuncCode.FC_VOID;
                        break;
                    case 3: Func_3_Selection= FuncCode.FC_VOIDCOR;
                        break;
                    case 4: Func_3_Selection= FuncCode.FC_CANCEL;
                        break;
                    case 5: Func_3_Selection= FuncCode.FC_HOUSEBON;
                        break;
                }
                if (MainTextSize != 0 || IsFirst == false)
                    new CreateExistingReceipts().execute();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // HD720 displays get an extra spacer row at the bottom of the panel.
        if(ModelSupport.getInstance().IsHD720Display())
            AddSpaceLine(ScreenPos.DOT_12_SIZE);
    }

    /**
     * Appends a blank TextView of the given pixel width as a horizontal gap inside a row.
     */
    private void AddSpace(LinearLayout GuideLayout,int Length){
        TextView DummyView = new TextView(MainActivity.getMainContext());
        GuideLayout.addView(DummyView,new RelativeLayout.LayoutParams(Length, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Appends an empty horizontal row of the given height to the filter panel as vertical spacing.
     */
    private void AddSpaceLine(int heigth){
        LinearLayout GuideLayout = new LinearLayout(MainActivity.getMainContext ());
        GuideLayout.setOrientation(LinearLayout.HORIZONTAL);
        SelectDisplay.addView(GuideLayout, new RelativeLayout.LayoutParams (LayoutParams.MATCH_PARENT, heigth));
    }

    /**
     * Appends a new row to the filter panel and returns it for the caller's controls. With a
     * label, a 10-pixel spacer comes first and the label gets Length - 10, so 450 becomes 10 +
     * 440; with null text an empty TextView of the full Length keeps the columns aligned.
     */
    private LinearLayout AddNextLine(String Text,int Length,int Size){
        int Sub_X = 0;
        LinearLayout GuideLayout = new LinearLayout(MainActivity.getMainContext ());
        GuideLayout.setOrientation(LinearLayout.HORIZONTAL);
        GuideLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        GuideLayout.setFocusableInTouchMode(true);
        SelectDisplay.addView(GuideLayout, new RelativeLayout.LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TextView TextGuide = new TextView(MainActivity.getMainContext ());
        if (Text != null) {
            final TextView DummyView = new TextView(MainActivity.getMainContext ());
            GuideLayout.addView(DummyView, new RelativeLayout.LayoutParams(10,Size));

            TextGuide.setTextSize(ScreenPos.GetTextPixelSize(17,Length));
            TextGuide.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            TextGuide.setText(Text + "  ");
            TextGuide.setTextColor(Color.BLACK);
            Sub_X = 10;
        }

        GuideLayout.addView(TextGuide ,new RelativeLayout.LayoutParams (Length - Sub_X, Size));
        return GuideLayout;
    }


    /**
     * Builds the calendar window on the right, above the filter panel, starting on the reporter
     * date from ClockLib. Picking a day stores it in mStartDate and reloads the list with the
     * current period and filters. Needs MainLayout, MyContext and the filter window from
     * CreateReceiptView first.
     */
    public void CreateSingleCalendar(){
        CalendarView mCalender;
        int BorderSize;                              // Border size
        int MainWinHeigth;
        int MiddleSize;
        int MainWinWeidth;

        /* Get the usable size of the screen */
        /*************************************/
        Display display = MainActivity.GetActivity().getWindowManager().getDefaultDisplay();  // in Activity
        Point size = new Point();
        display.getRealSize(size);

        // Initial selected day; CreateExistingReceipts reads it for every load until the user
        // picks another date.
        mStartDate = new ClockLib().GetReporterDate();

        /* The "CalenderWinFrom" settings */
        /**********************************/
        BorderSize = (int)(size.x / 27.32F);
        MainWinHeigth = (int)(size.y / 2.5515F);     // Resize
        MainWinWeidth = (int)(size.x / 2.13F);        // Half of the screen
        MiddleSize = size.x/4 - MainWinWeidth/2;

        /* Start date for the calender */
        /*******************************/
        long milliseconds = new ClockLib().GetDateInMilliSecond(mStartDate);

        /* Now the Calender main window */
        /********************************/
        RelativeLayout CalendarMainWindow = new RelativeLayout(MyContext);
        RelativeLayout.LayoutParams MainWindowLayout = new RelativeLayout.LayoutParams(MainWinWeidth, MainWinHeigth);
        MainWindowLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        MainWindowLayout.addRule(RelativeLayout.ABOVE,FilterWindowID);
        MainWindowLayout.setMargins(0,BorderSize,MiddleSize,0);
        CalendarMainWindow.setId(ClockWindowID);
        MainLayout.addView(CalendarMainWindow,MainWindowLayout);

        /* Create the main Scroll View, needed for HD720 and for runing on mobile device */
        /*********************************************************************************/
        ScrollView SelScrollArea = null;
        // The same condition decides below whether the calendar goes into this scroll pane, so
        // both checks must stay identical or SelScrollArea would still be null when used.
        if(ModelSupport.getInstance().IsHD720Display() || ReporterMain.IsOnMobleRunning) {
            SelScrollArea = new MainScrollView(MainActivity.getMainContext(), false);
            SelScrollArea.setHorizontalScrollBarEnabled(false);
            SelScrollArea.setScrollbarFadingEnabled(false);
            CalendarMainWindow.addView(SelScrollArea, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        mCalender = new CalendarView (MyContext);
        // IsCasioHardware gets gray and black colours; other hardware a cornflower blue
        // background.
        if(ModelSupport.getInstance().IsCasioHardware()){
            mCalender.setBackgroundColor(Color.LTGRAY);
            mCalender.setSelectedWeekBackgroundColor(MainActivity.getMainContext().getResources().getColor(R.color.darkgray));
            mCalender.setUnfocusedMonthDateColor(MainActivity.getMainContext().getResources().getColor(R.color.darkgray));
            mCalender.setWeekSeparatorLineColor(MainActivity.getMainContext().getResources().getColor(R.color.black));
            mCalender.setSelectedDateVerticalBar(R.color.black);
            mCalender.setFocusedMonthDateColor(Color.BLACK);
            mCalender.setWeekNumberColor(Color.BLACK);
        }else{
            mCalender.setBackgroundColor(Colors.CORNFLOWERBLUE);
        }
        mCalender.setHorizontalScrollBarEnabled(true);
        mCalender.setPadding(15,15,15,15);
        mCalender.setDate(milliseconds);

        // Landscape full-HD displays use the shared calendar text style, with extra top padding
        // and vertical stretch on the listed hardware.
        if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            mCalender.setDateTextAppearance(R.style.SetCalendarText);
            mCalender.setWeekDayTextAppearance(R.style.SetCalendarText);

            if(ModelSupport.getInstance().IsFECPosHardware()){
                if(ModelSupport.getInstance().IsFECSTHardware()){
                    mCalender.setPadding(15, 30, 15, 0);
                    mCalender.setScaleY(1.1f);
                }else {
                    mCalender.setPadding(15, 100, 15, 0);
                    mCalender.setScaleY(1.5f);
                }
            }
            if(ModelSupport.getInstance().IsSumniT2miniHardware()){
                mCalender.setPadding(15, 30, 15, 0);
                mCalender.setScaleY(1.1f);
            }
        }
        // 2 equals java.util.Calendar.MONDAY, so weeks start on Monday.
        mCalender.setFirstDayOfWeek(2);

        /* The mCalender entry */
        /***********************/
        if(ModelSupport.getInstance().IsHD720Display() || ReporterMain.IsOnMobleRunning) {
            SelScrollArea.addView(mCalender, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }else {
            CalendarMainWindow.addView(mCalender, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // From API 23 the callback's year, month and day are turned into the date string; earlier
        // versions read the date back from the view with getDate. The reload here has no
        // MainTextSize check.
        mCalender.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    mStartDate = new ClockLib().SetDateFromInt(year, month, dayOfMonth);
                }else{
                    mStartDate = new ClockLib().getFormattedDateFromTimestamp(mCalender.getDate());
                }
                new CreateExistingReceipts().execute();
            }
        });
        // Below API 23 the month title is a private field reached by reflection and recoloured
        // black; if the field or access is missing the error is only printed and the default
        // colour stays.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) { //Before API level 23
            // Set the month name color
            try {
                Class<?> cvClass = mCalender.getClass();
                Field mMonName = null;
                mMonName = cvClass.getDeclaredField("mMonthName");
                mMonName.setAccessible(true);
                try {
                    TextView tv = (TextView) mMonName.get(mCalender);
                    tv.setTextColor(Color.BLACK);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the current receipt as read from every terminal's journal copy, sorted by SortLibrary,
     * replacing the pane content; reached by a double tap. Nothing changes when the list is empty
     * or no receipt is selected, and the old content stays when the journal holds no records for
     * the check ID.
     */
    private void CreateJMemoReceipt(){
        if(AllRctData.isEmpty() || CurReceiptCt <= 0)
            return;

        List<JMemo.JMemoData> RctData = new ArrayList<>();
        // Terminals are numbered from 1, so terminals 1 to MaxTerminals are read for the selected
        // check ID.
        for(int count = 1; count <= MaxTerminals; count++){
            RctData.addAll(new JMemCopy(count).GetAllJMemoData(AllRctData.get(CurReceiptCt -1).CheckID));
        }
        RctData = new SortLibrary().StartCheckByTypeSorting(RctData);
        if(RctData.size() > 0) {
            MainDisplay.removeAllViews();
            JMemoReport JMemRep = new JMemoReport();
            EBCD CheckNo = new EBCD();
            // Local flag, separate from the field of the same name: only the first 9000 record
            // produces the heading and dash line.
            boolean IsFirst = true;
            // Takes the check number from the first 9002 record whose number is non-zero; it is
            // written into the heading index below.
            for (JMemo.JMemoData JData: RctData) {
                if(JData.JMemoID == 9002)
                    CheckNo.SetEBCD(JData.CheckNo);
                if(CheckNo.IsZero() == false)
                    break;
            }
            int counter = 1;
            OutString DispString;
            for (JMemo.JMemoData JData: RctData) {
                EDetailReg DetailData = new EDetailReg();
                EIndexReg Index = new EIndexReg();
                Index = JMemRep.CreateJMemIndex(JData);
                DetailData = JMemoReport.CreateJMemDetail(JData);

                if (JData.JMemoID == 9000 && IsFirst) {
                    if(CheckNo.IsZero() == false)
                        Index.CheckNo.SetEBCD(CheckNo);
                    CreateViewEntry(MakeFMT.getInstance().CreateCheckName(Index, false));
                    CreateViewEntry(MakeFMT.getInstance().PrintDashLine());
                    IsFirst = false;
                }

                // Records 9001 and 9003 are drawn by the function-key class registered for their
                // detail type, and only when that entry is marked for the journal. Lines flagged
                // by IsRedPriceChangeSTS are skipped, and counter still advances so the
                // last-record test below stays aligned.
                if (JData.JMemoID == 9001 || JData.JMemoID == 9003) {
                    FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(JData.DtlType);
                    if (DtlKey != null) {
                        FuncKey JMemItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
                        if (JMemItem != null && DtlKey.DoJounal == true) {
                            if(DetailData.Status.IsRedPriceChangeSTS()) {     // No preice change line is shown on the paper receipt
                                counter++;
                                continue;
                            }

                            DispString = JMemItem.DisplayWrite(DetailData);
                            if(DispString != null)
                                for(int n = 1; n <= DispString.GetUsedLines(); n++) {
                                    CreateViewEntry(DispString.GetString(n));
                                }
                            else{
                                LogCat.LogDebug("JournalView " +DetailData.ItemName +" " + DetailData.DtlType);
                            }
                        }
                    }
                }

                // Date, receipt-number and clerk lines come only from a 9002 record that is last
                // in the sorted list: counter holds the 1-based position, so with 5 records only
                // the fifth can add them.
                if (JData.JMemoID == 9002) {
                    if (counter == RctData.size()) {
                        CreateViewEntry(MakeFMT.getInstance().CreateJMemoDateLine(Index));
                        if (Index.RctNumber.IsZero() == false)
                            CreateViewEntry(MakeFMT.getInstance().CreateRctNoLine(Index, false).toString());
                        CreateViewEntry(MakeFMT.getInstance().CreateReportClerkLine(JData.CurrentClerkNo).toString());
                    }
                }
                counter++;
            }
        }
    }

    // Just re-read the receipt, without re-read the receipt list
    private void UpdateReceiptContent(int CurReceiptNo){
        // Renders receipt CurReceiptNo (1-based) into the cleared pane; 0 or an empty list leaves
        // it empty. Records come from RctTrack, or from each terminal's journal copy when RctTrack
        // has none for the check ID.
        MainDisplay.removeAllViews();
        if(AllRctData.isEmpty() || CurReceiptNo == 0)
            return;

        // Any exception is caught inside the try, so the reset of ReceiptMode after it is always
        // reached.
        ReceiptMode = true;
        try{
            List<JMemo.JMemoData> RctData = new RctTrack().GetAllReceiptData(AllRctData.get(CurReceiptNo -1).CheckID);
            if(RctData.isEmpty()){
                for(int count = 1; count <= MaxTerminals; count++){
                    RctData.addAll(new JMemCopy(count).GetAllJMemoData(AllRctData.get(CurReceiptNo -1).CheckID));
                }
            }
            JMemoReport JMemRep = new JMemoReport();
            EBCD CheckNo = new EBCD();
            // No early exit here: the check number of the last 9002 record is kept, while the
            // double-tap view stops at the first non-zero one.
            for (JMemo.JMemoData JData: RctData) {
                if(JData.JMemoID == 9002)
                    CheckNo.SetEBCD(JData.CheckNo);
            }
            OutString DispString;
            for (JMemo.JMemoData JData: RctData) {
                EDetailReg DetailData = new EDetailReg();
                EIndexReg Index = new EIndexReg();
                Index = JMemRep.CreateJMemIndex(JData);
                DetailData = JMemoReport.CreateJMemDetail(JData);
                if(JData.JMemoID == 9003)
                    LogCat.LogDebug("DisplayJournalEntry " + RctData.size() + " 9003");

                // Here every 9000 record adds a heading and dash line, and every 9002 record
                // further down adds the date, receipt-number and clerk lines.
                if (JData.JMemoID == 9000) {
                    if(CheckNo.IsZero() == false)
                        Index.CheckNo.SetEBCD(CheckNo);
                    CreateViewEntry(MakeFMT.getInstance().CreateCheckName(Index, false));
                    CreateViewEntry(MakeFMT.getInstance().PrintDashLine());
                }

                if (JData.JMemoID == 9001 || JData.JMemoID == 9003) {
                    FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(JData.DtlType);
                    if (DtlKey != null) {
                        FuncKey JMemItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
                        if (JMemItem != null && DtlKey.DoJounal == true) {
                            // Lines flagged by IsRedPriceChangeSTS are left out of the display, as
                            // in the double-tap view.
                            if(DetailData.Status.IsRedPriceChangeSTS())      // No preice change line is shown on the paper receipt
                                continue;

                            DispString = JMemItem.DisplayWrite(DetailData);
                            if(DispString != null)
                                for(int n = 1; n <= DispString.GetUsedLines(); n++) {
                                    CreateViewEntry(DispString.GetString(n));
                                }
                            else{
                                LogCat.LogDebug("JournalView " +DetailData.ItemName +" " + DetailData.DtlType);
                            }
                        }
                    }
                }
                if (JData.JMemoID == 9002) {
                    CreateViewEntry(MakeFMT.getInstance().CreateJMemoDateLine(Index));
                    if (Index.RctNumber.IsZero() == false)
                        CreateViewEntry(MakeFMT.getInstance().CreateRctNoLine(Index, false).toString());
                    CreateViewEntry(MakeFMT.getInstance().CreateReportClerkLine(JData.CurrentClerkNo).toString());
                }
            }
        } catch(Exception e){e.printStackTrace();}
        ReceiptMode = false;
    }

    /**
     * Adds one receipt line as bold monospace text in MainTextSize, prefixed with one space before
     * MakeFMT expands it. Each line is MainWinHeigth/16 high, e.g. 883/16 = 55 pixels.
     */
    private void CreateViewEntry(String Entry){
        TextView FileKey = new TextView(MyContext);
        FileKey.setTypeface(Typeface.MONOSPACE,1);
        FileKey.setIncludeFontPadding(false);
        FileKey.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        FileKey.setText(MakeFMT.getInstance().ExpandString(" " + Entry));
        FileKey.setTextColor(Color.BLACK);
        FileKey.setTextSize(MainTextSize);
        FileKey.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        MainDisplay.addView(FileKey, new RelativeLayout.LayoutParams (LayoutParams.MATCH_PARENT, MainWinHeigth / 16));
    }

    private void CreateViewEntry(OutString Entry){
        for(int n = 1; n <= Entry.GetUsedLines(); n++)
            CreateViewEntry(Entry.GetString(n));
    }

    /**
     * Writes current/all with width-3 fields, so (3, 42) shows "   3/ 42 ". The size follows
     * MainTextSize, 6 smaller on Pax hardware and 2 smaller on HD720 displays or when running on a
     * mobile device.
     */
    private void UpdateReceiptCounter(int CurReceipt,int AllReceipt){
        if (ModelSupport.getInstance().IsPaxHardware())
            BonCounter.setTextSize(MainTextSize - 6);
        else{
            if(ModelSupport.getInstance().IsHD720Display() || ReporterMain.IsOnMobleRunning)
                BonCounter.setTextSize(MainTextSize-2);
            else
                BonCounter.setTextSize(MainTextSize);
        }
        BonCounter.setText(String.format(" %3d/%3d ", CurReceipt,AllReceipt));
    }


    /**
     * Prints receipt CurReceipt (1-based) as a receipt copy. Returns 0 when nothing is selected or
     * printing started; with a null CustomerNo it takes the first non-blank customer number among
     * the records, and returns -7 when there is none, which onClick answers by opening the
     * customer list.
     */
    public int PrintCurrentReceipt(int CurReceipt,String CustomerNo){
        if(CurReceipt <= 0)
            return 0;

        // CurReceipt must lie within AllRctData, since it indexes the list directly.
        List<JMemo.JMemoData> RctData = new RctTrack().GetAllReceiptData(AllRctData.get(CurReceipt -1).CheckID);
        if(CustomerNo == null) {
            CustomerNo = new String();
            for (JMemo.JMemoData JData: RctData) {
                if(!JData.CustNo.trim().isEmpty()){
                    CustomerNo = JData.CustNo.trim();
                    break;
                }
            }
            if(CustomerNo.isEmpty())
                return -7;
        }
        new ReceiptCopyKey().StartReceiptCopyPrint(RctData,false,CustomerNo,false,false);
        return 0;
    }

    /**
     * Builds a PDF of the receipt and sends it to the LAN A4 printer. The customer check matches
     * PrintCurrentReceipt and returns -7 before anything is shown; otherwise a guidance box is
     * shown and the work is posted.
     */
    public int PrintCurrentA4Receipt(int CurReceipt,String CustomerNo){
        if(CurReceipt <= 0)
            return 0;

        List<JMemo.JMemoData> RctData = new RctTrack().GetAllReceiptData(AllRctData.get(CurReceipt -1).CheckID);
        String CustomerNumber = CustomerNo;
        if(CustomerNo == null) {
            String FoundNo = new String();
            for (JMemo.JMemoData JData: RctData) {
                if(!JData.CustNo.trim().isEmpty()){
                    FoundNo = JData.CustNo.trim();
                    break;
                }
            }
            if(FoundNo.isEmpty())
                return -7;
        }

        // The PDF work is posted 10 ms later on the main looper, so the box can be drawn first.
        // The clearing runnable at 2000 ms shares that looper and so cannot run while the PDF work
        // is still running.
        try {
            Guidance.getInstance().ClearGuidanceMSGBox();
            Guidance.getInstance().CreateGuidanceMSGBox(2, MainActivity.getMainContext(), MainActivity.getMainLayout());
            Handler GuideHandler = new Handler();
            GuideHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The customer number is looked up again from the same records inside the
                        // runnable; FoundNo above only decides the -7 result.
                        String CustNo = CustomerNumber;
                        if (CustNo == null)
                            CustNo = new String();
                        if (CustNo.trim().isEmpty()) {
                            for (JMemo.JMemoData JData: RctData) {
                                if(!JData.CustNo.trim().isEmpty()){
                                    CustNo = JData.CustNo.trim();
                                    break;
                                }
                            }
                        }
                        GeneratePDF.createPDF_Receipt(RctData,CustNo,false,null,false);
                        LanA4Printer Printer = new LanA4Printer();
                        Printer.StartReceiptPrinting();
                    } catch (Exception e) {e.printStackTrace();}
                }
            }, 10);
            Handler handler= new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Guidance.getInstance().ClearGuidanceMSGBox();
                }
            }, 2000);
        }catch (Exception e) { e.printStackTrace();}
        return 0;
    }

    /**
     * Mails a PDF of the receipt through a broadcast. Returns 0 when started or nothing is
     * selected, -7 when no customer or address can be tied to the receipt, and -1 when a customer
     * is known but no address was gathered, which makes onClick open the address prompt.
     */
    public int SendCurrentReceipt(int CurReceipt,String MyMailAdress,int CustDBRecNo){
        if(CurReceipt <= 0)
            return 0;

        // List built here: position 0 subject, 1 PDF path, 2 to 4 null, addresses from position 5
        // on, so a size of exactly 5 means no address was added.
        ArrayList<String> MailAdress = new ArrayList<String>();
        final List<JMemo.JMemoData> RctData = new RctTrack().GetAllReceiptData(AllRctData.get(CurReceipt -1).CheckID);
        final String [] CustAdress = new String[1];

        // The subject uses a fixed text when the shop's company name is blank and names the
        // company otherwise.
        CompanyDataDB.ShopMsgData MsgData = new CompanyDataDB().GetShopData();
        if(MsgData.Company.trim().isEmpty()) {
            MailAdress.add("Ihre Rechnung vom KlaRCash Reporter");
        }else{
            MailAdress.add("Ihre Rechnung von " + MsgData.Company);
        }
        MailAdress.add(new SDCardLib().GetSDCardPath () + "/KlarCash/" + Build.MODEL.trim() + "/PDF/Receipt.pdf");
        MailAdress.add(null);
        MailAdress.add(null);
        MailAdress.add(null);
        LogCat.LogReporter("MyMailAdress " + MyMailAdress);
        // With no record number, the first record with a non-blank customer number decides: lookup
        // by number, then by name, which is what CreateCustEntryInvoice stores. Found with an
        // address adds it; found without one returns -7; not found leaves the checks below to
        // decide.
        if(CustDBRecNo == 0){
            CustomerData CustData;
            CustDBRec = 0;
            for (JMemo.JMemoData JData: RctData) {
                if(JData.CustNo == null || JData.CustNo.trim().isEmpty())
                    continue;

                LogCat.LogReporter("Reporter CustNo " + JData.CustNo);
                CustData = new CustomerDB().GetCustomerByNumber(JData.CustNo.trim());
                if(CustData.DBRecNo == 0)
                    CustData = new CustomerDB().GetCustomerByName(JData.CustNo.trim());
                if(CustData.DBRecNo != 0){
                    CustDBRec = CustData.DBRecNo;
                    if(CustData.EMail.trim().isEmpty() != true){
                        MailAdress.add(CustData.EMail.trim());
                        CustAdress[0] = JData.CustNo.trim();
                        break;
                    }else{
                        return -7;
                    }
                }
                break;
            }
        }else{
            CustomerData CustData = new CustomerDB().GetCustomerByRecNo(CustDBRecNo);
            if(CustData.EMail.trim().isEmpty() != true)
                MailAdress.add(CustData.EMail.trim());
            CustAdress[0] = CustData.CustNumber;
            MyMailAdress = "";
        }

        LogCat.LogReporter("CustAdress " + CustAdress[0]);
        // An explicit address is appended. Without one, a blank customer reference gives -7: no
        // customer on the receipt and no address means CustAdress[0] is still null.
        if(MyMailAdress != null && MyMailAdress.trim().isEmpty() == false) {
            MailAdress.add(MyMailAdress);
        }else {
            if(CustAdress[0] != null && CustAdress[0].trim().isEmpty() != true) {
            }else{
                return -7;
            }
        }

        // Only the five fixed entries: a customer is known but no address was found, so the caller
        // asks for one.
        if(MailAdress.size() == 5)
            return -1;

        // Three posts on the main looper run in order: the guidance box at 10 ms, PDF and
        // broadcast at 100 ms, and removal of the box at 2000 ms.
        try {
            Handler GuideHandler = new Handler();
            GuideHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Guidance.getInstance().ClearGuidanceMSGBox();
                    Guidance.getInstance().CreateGuidanceMSGBox(2, MainActivity.getMainContext(), MainActivity.getMainLayout());
                }
            }, 10);

            Handler ExeHandler = new Handler();
            ExeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The PDF is written with the customer reference gathered above before the
                        // list naming its path is broadcast.
                        GeneratePDF.createPDF_Receipt(RctData,CustAdress[0],false, null,true);
                        SendCurrentReceipt(MailAdress);
                    } catch (Exception e) {e.printStackTrace();}
                }
            }, 100);

            Handler handler= new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Guidance.getInstance().ClearGuidanceMSGBox();
                }
            }, 2000);
        }catch (Exception e) { e.printStackTrace();}
        return 0;
    }

    /**
     * Broadcasts the list as a string-array-list extra named MailAddress; nothing here waits for
     * or checks delivery.
     */
    private void SendCurrentReceipt(ArrayList<String> AllMailAddresses){
        Intent Mail = new Intent();
        Mail.setAction("de.gartemex.android.mail.SendNewRctMail");
        Mail.putStringArrayListExtra("MailAddress",AllMailAddresses);
        MainActivity.getMainContext ().sendBroadcast(Mail);
    }

    /**
     * Overlays a light-gray box near the screen centre, 100 pixels above the middle, with a prompt
     * and a one-line field of up to 50 characters. Done removes the box, saves a non-empty address
     * into customer CustDBRec when above 0 and sends with it; an empty entry closes the box
     * without sending.
     */
    private void CreateEMailInput(){
        int ErrorWinPosX = ScreenPos.MAXSCREEN_WIDTH/2 - ScreenPos.ERROR_WIDTH/2;
        int ErrorWinPosY = ScreenPos.MAXSCREEN_HEIGTH/2 - ScreenPos.SINGLEERROR_HEIGTH/2 - 100;
        int WinWidth = ScreenPos.ERROR_WIDTH + 100;
        int KeySizeHeigth = ScreenPos.KeySizeHeigth;
        RelativeLayout BackGroundView  = new RelativeLayout(MainActivity.getMainContext());
        RelativeLayout.LayoutParams  MainViewLayout = new RelativeLayout.LayoutParams(WinWidth, ScreenPos.ERRORMAIN_HEIGTH);
        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        MainViewLayout.setMargins(ErrorWinPosX,ErrorWinPosY,0,0);
        BackGroundView.setBackgroundColor(Colors.LIGHTGRAY);      // Light gray
        MainLayout.addView(BackGroundView,MainViewLayout);

        /* Mail address input */
        /**********************/
        TextView EANTextEntry = new TextView(MainActivity.getMainContext());
        RelativeLayout.LayoutParams EANTextLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, KeySizeHeigth);
        EANTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        EANTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        EANTextLayout.setMargins(0, 10, 0, 0);
        EANTextEntry.setText(SysMsg.GetPGMText(SysMsg.REP_MAIL_ADDRESS_INPUT));
        EANTextEntry.setTextSize(ScreenPos.ITEMPGMSIZE);
        EANTextEntry.setTextColor(Color.BLACK);
        EANTextEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        BackGroundView.addView(EANTextEntry, EANTextLayout);

        AddTextInput = new EditView(MainActivity.getMainContext());
        RelativeLayout.LayoutParams EditTextLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,KeySizeHeigth);
        EditTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        EditTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        EditTextLayout.setMargins(10,ScreenPos.KeySizeHeigth,0,0);

        AddTextInput.setMaxLines(1);
        AddTextInput.setWidth(ScreenPos.RctTextSize);
        AddTextInput.setMaxEms(50);
        AddTextInput.setTypeface(Typeface.MONOSPACE);
        AddTextInput.setInputType(InputType.TYPE_CLASS_TEXT);
        AddTextInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        AddTextInput.setTextSize(ScreenPos.ITEMPGMSIZE);
        AddTextInput.setTextColor(Color.BLACK);
        BackGroundView.addView(AddTextInput,EditTextLayout);

        // Gaining focus sets the 50-character limit, selects the old text and shows the keyboard.
        AddTextInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus == true){
                    int maxLength = 50;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0]= new InputFilter.LengthFilter(maxLength);
                    AddTextInput.setFilters(FilterArray);
                    AddTextInput.selectAll();

                    MainActivity.GetActivity().getWindow().setSoftInputMode(0);
                    InputMethodManager imm = (InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(AddTextInput, 0);
                }
            }
        });

        AddTextInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled; returning false leaves other actions to the
                // default handling.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    InputMethodManager imm = (InputMethodManager)MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(AddTextInput.getWindowToken(), 0);
                    NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());
                    MainLayout.removeView(BackGroundView);

                    String MailAdress = AddTextInput.getText().toString().trim();
                    if(MailAdress.trim().isEmpty() == false) {
                        // With CustDBRec above 0 the address is stored first, because
                        // SendCurrentReceipt then reads it back from that customer; with 0 it is
                        // passed on as MyMailAdress.
                        if(CustDBRec > 0){
                            CustomerData CustData = new CustomerDB().GetCustomerByRecNo(CustDBRec);
                            CustData.EMail = MailAdress;
                            new CustomerDB().UpDateData(CustData);
                        }
                        SendCurrentReceipt(CurReceiptCt,MailAdress,CustDBRec);
                    }
                    IsMailInput = false;
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Called with the customer chosen from the list: closes the list and writes the customer's
     * name into CustNo of every 9000 header of the current receipt, which SendCurrentReceipt's
     * lookup by name can match. CurReceiptCt must be at least 1.
     */
    public void CreateCustEntryInvoice(CustomerData InvoiceCustData){
        RctCustEntryMode = false;
        new FileListDisplay().ClearFileListWindow();
        List<JMemo.JMemoData> RctData = new RctTrack().GetAllReceiptData(AllRctData.get(CurReceiptCt -1).CheckID);
        for(JMemo.JMemoData Data : RctData){
            if(Data.JMemoID == 9000){
                JMemo.JMemoData HeadData = new RctTrack().RctHeaderDataByRecNo(Data.DBRecNo);
                // The header is rewritten only when RctTrack finds a record for that record
                // number.
                if(HeadData.DBRecNo > 0){
                    HeadData.CustNo = InvoiceCustData.Name;
                    new RctTrack().UpdateReceiptData(1,HeadData );
                }
            }
        }
    }


    /**
     * Leaves the customer list without assigning anyone to the receipt.
     */
    public void ClearCustEntry(){
        RctCustEntryMode = false;
        new FileListDisplay().ClearFileListWindow();
    }

    /**
     * Function to handle a click of one of the buttons
     * @param v     The pressed button
     */
    @Override
    public void onClick(View v) {
        // The key is found in MainLayout by the clicked view's ID and dispatched on its function
        // code, so only keys given an ID, listener and code during building arrive here.
        KeyButton        PressedKey;

        PressedKey = (KeyButton) MainLayout.findViewById(v.getId());
        MainActivity.ErrorGuide.ClearError();
        KeyButton ItemButton = new KeyButton(MyContext);
        ItemButton.DoKeyClick();

        switch (PressedKey.GetFunctionCode ()) {
            case  FuncCode.FC_ESC:              // Return
                ClearReceiptView();
                break;

            case  FuncCode.FC_RECEIPT:               // Print
                // A non-zero result means no customer number: the customer list opens, and
                // ReceiptPrintMode tells its handler which output was requested.
                int ret = PrintCurrentReceipt(CurReceiptCt,null);
                if(ret != 0) {
                    RctCustEntryMode = true;
                    ReceiptPrintMode = 1;
                    new FileListDisplay(MyContext, MainLayout).CreateCustomerListDisp(true, false, null);
                    RegTable.ExecutePostEntry(-14);
                }
                break;

            case  FuncCode.FC_A4REPORT:             // A4 print
                ret = PrintCurrentA4Receipt(CurReceiptCt,null);
                if(ret != 0) {
                    RctCustEntryMode = true;
                    ReceiptPrintMode = 2;
                    new FileListDisplay(MyContext, MainLayout).CreateCustomerListDisp(true, false, null);
                    RegTable.ExecutePostEntry(-14);
                }
                break;

            case  FuncCode.FC_EMAILSEND:             // Send per EMail
                // -1 opens the address prompt; -7 opens the customer list in mail mode.
                ret = SendCurrentReceipt(CurReceiptCt,null, 0);
                if(ret == -1) {
                    IsMailInput = true;
                    CreateEMailInput();
                    AddTextInput.requestFocus();
                }
                if(ret == -7){
                    RctCustEntryMode = true;
                    ReceiptPrintMode = 3;
                    new FileListDisplay(MyContext, MainLayout).CreateCustomerListDisp(true, false,  null);
                    RegTable.ExecutePostEntry(-14);
                }
                break;

            case  FuncCode.FC_HOME:              // Home
                // With no receipts CurReceiptCt becomes 0, which clears the display.
                CurReceiptCt = (AllReceiptCt > 0) ? 1 : 0;
                UpdateReceiptCounter(CurReceiptCt,AllReceiptCt);
                UpdateReceiptContent(CurReceiptCt);
                break;

            case  FuncCode.FC_END:              // End
                // With an empty list AllReceiptCt is 0, so this shows 0/0 and an empty pane.
                CurReceiptCt = AllReceiptCt;
                UpdateReceiptCounter(CurReceiptCt,AllReceiptCt);
                UpdateReceiptContent(CurReceiptCt);
                break;

            case  FuncCode.FC_UP:              // Up
                // Moves back only while above 1: from 3 it goes to 2, from 1 nothing changes.
                if(CurReceiptCt-1 > 0) {
                    UpdateReceiptCounter(--CurReceiptCt, AllReceiptCt);
                    UpdateReceiptContent(CurReceiptCt);
                }
                break;

            case  FuncCode.FC_DOWN:              // Down
                // Moves forward only up to AllReceiptCt, so on the last receipt nothing changes.
                if(CurReceiptCt+1 <= AllReceiptCt) {
                    UpdateReceiptCounter(++CurReceiptCt, AllReceiptCt);
                    UpdateReceiptContent(CurReceiptCt);
                }
                break;
            default:
        }
    }


    /**
     * Starts a EMail Input, called from other class
     */
    public void CreateExtEMailInput(){
        // Opens the address prompt for callers outside this class; CurReceiptCt and CustDBRec must
        // already point at the receipt and customer, since the prompt sends with them.
        IsMailInput = true;
        CreateEMailInput();
        AddTextInput.requestFocus();
    }

    /**
     * After finishing the view clean up everything
     */
    public void ClearReceiptView(){
        // Tears the screen down: hides the keyboard only when the prompt exists, closes an open
        // customer list, cancels a pending measurement so it cannot touch removed views, removes
        // all views and resets the modes. MainLayout is null afterwards, so CreateReceiptView must
        // run again first.
        if (IsMailInput) {
            InputMethodManager imm = (InputMethodManager)MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(AddTextInput.getWindowToken(), 0);
            NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());
        }

        if(RctCustEntryMode == true)
            new FileListDisplay().ClearFileListWindow();     // Ensure the list is closed

        // Must precede removing the views, or a queued ScreenSizeCalc could measure a pane that is
        // no longer shown.
        ScreenCalcHandler.removeCallbacks(ScreenSizeCalc);
        MainLayout.removeAllViews();
        ActivityLayout.removeView(MainLayout);
        MainLayout = null;
        ActivityLayout = null;
        RctCustEntryMode = false;
        ReceiptPrintMode = 0;
        IsMailInput = false;
        ReporterMain.ReporterMode = 0;
    }


    /**
     * Finds the largest size at which 32 bold monospace characters fit one line of the pane, using
     * child 0, added if missing, in transparent colour. Each call grows TextSize by 1 while it
     * fits; once it wraps after having fitted, it steps back 1, stores MainTextSize, starts the
     * load and returns it. Otherwise it returns 0 and ScreenSizeCalc retries.
     */
    public float CalcTextSize(){
        final String DispText = "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM";
        TextView EntryArea = (TextView) MainDisplay.getChildAt(0);
        if(EntryArea == null) {
            EntryArea = new TextView(MyContext);
            MainDisplay.addView(EntryArea, new RelativeLayout.LayoutParams (MainWinWeidth, LayoutParams.MATCH_PARENT));
        }

        EntryArea.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        EntryArea.setTextSize(TextSize);
        EntryArea.setText(DispText);
        EntryArea.setTypeface(Typeface.MONOSPACE,1);
        EntryArea.setTextColor(Color.TRANSPARENT);

        // Example: start at 30 and wrap first at 33, and MainTextSize ends as 32. Starting too
        // large, 30 wraps and drops to 29, 29 fits and grows to 30, then 30 wraps and 29 is kept.
        if(EntryArea.getLineCount() == 1) {
            EntryArea.setTextSize(++TextSize);
            CorrectExtNumberSize = true;
        }
        if(EntryArea.getLineCount() > 1) {
            EntryArea.setTextSize(--TextSize);
            if(CorrectExtNumberSize == true) {
                LogCat.LogInfo("ReporterWindow " +TextSize);
                MainDisplay.removeAllViews();
                MainTextSize = (int) TextSize;
                new CreateExistingReceipts().execute();
                return TextSize;
            }
        }
        return 0;
    }

    // Display of existing receipts
    public class CreateExistingReceipts extends AsyncTask <Void, Void, Void> {
        /**
         * Loads the filtered list off the UI thread. doInBackground reads the filter fields and
         * databases; onProgressUpdate swaps the result into AllRctData on the UI thread and shows
         * receipt 1. Each change starts a new task, and the last one to publish sets the list.
         */
        private List<RctDispData> NewRctData;
        @Override
        protected Void doInBackground(final Void... params) {
            RctTrack RctTrackData = new RctTrack();
            // This local list hides the field of the same name; the field is replaced only in
            // onProgressUpdate.
            List<RctDispData> AllRctData = new ArrayList<RctDispData>();
            RctDispData MyDispData;
            List<Integer> AllFuncData = new ArrayList<Integer>();
            // No function chosen: receipt headers are read by date for the selected period.
            if (Func_1_Selection == 0 && Func_2_Selection == 0 && Func_3_Selection == 0) {
                if (PeriodSelection == 0) {
                    AllRctData.addAll(RctTrackData.AllRctHeaderDataByDate(mStartDate));
                } else if (PeriodSelection != 1) {
                    String CurDate;
                    String NewDate = mStartDate.replace('.', '-');
                    ClockLib ClLib = new ClockLib();
                    NewDate = ClLib.DeccrementMonth(NewDate, 1);
                    for (int n = 1; n <= 31; n++) {
                        AllRctData.addAll(RctTrackData.AllRctHeaderDataByDate(NewDate));
                        NewDate = ClLib.IncrementDay(NewDate);
                        CurDate = NewDate.replace('-', '.');
                        if (CurDate.compareTo(mStartDate) == 0) {
                            AllRctData.addAll(RctTrackData.AllRctHeaderDataByDate(mStartDate));
                            break;
                        }
                    }
                } else {
                    // Two weeks: starts 13 days before mStartDate and adds 14 days ending on it,
                    // so 14.03 covers 01.03 to 14.03.
                    ClockLib ClLib = new ClockLib();
                    String NewDate = mStartDate.replace('.', '-');
                    NewDate = ClLib.DeccrementDay(NewDate, 13);
                    for (int n = 1; n <= 14; n++) {
                        AllRctData.addAll(RctTrackData.AllRctHeaderDataByDate(NewDate));
                        NewDate = ClLib.IncrementDay(NewDate);
                    }
                }
            } else {
                // Function search: every terminal's journal copy is asked for check IDs with each
                // of the three codes on each day of the period.
                if(PeriodSelection == 0){
                    for (int count = 1; count <= MaxTerminals; count++) {
                        AllFuncData.addAll(new JMemCopy(count).AllFunctionDataByDate(Func_1_Selection, mStartDate));
                        AllFuncData.addAll(new JMemCopy(count).AllFunctionDataByDate(Func_2_Selection, mStartDate));
                        AllFuncData.addAll(new JMemCopy(count).AllFunctionDataByDate(Func_3_Selection, mStartDate));
                    }
                } else if (PeriodSelection != 1) {
                    String NewDate = mStartDate.replace('.', '-');
                    ClockLib ClLib = new ClockLib();
                    String CurDate;
                    NewDate = ClLib.DeccrementMonth(NewDate, 1);
                    for (int n = 1; n <= 31; n++) {
                        for (int count = 1; count <= MaxTerminals; count++) {
                            AllFuncData.addAll(new JMemCopy(count).AllFunctionDataByDate(Func_1_Selection, NewDate));
                            AllFuncData.addAll(new JMemCopy(count).AllFunctionDataByDate(Func_2_Selection, NewDate));
                            AllFuncData.addAll(new JMemCopy(count).AllFunctionDataByDate(Func_3_Selection, NewDate));
                        }
                        NewDate = ClLib.IncrementDay(NewDate);
                        CurDate = NewDate.replace('-', '.');
                        if (CurDate.compareTo(mStartDate) == 0) {
                            for (int count = 1; count <= MaxTerminals; count++) {
                                AllFuncData.addAll(new JMemCopy(count).AllFunctionDataByDate(Func_1_Selection, NewDate));
                                AllFuncData.addAll(new JMemCopy(count).AllFunctionDataByDate(Func_2_Selection, NewDate));
                                AllFuncData.addAll(new JMemCopy(count).AllFunctionDataByDate(Func_3_Selection, NewDate));
                            }
                            break;
                        }
                    }
                } else {
                    ClockLib ClLib = new ClockLib();
                    String NewDate = mStartDate.replace('.', '-');
                    NewDate = ClLib.DeccrementDay(NewDate, 13);
                    for (int n = 1; n <= 14; n++) {
                        for (int count = 1; count <= MaxTerminals; count++) {
                            AllFuncData.addAll(new JMemCopy(count).AllFunctionDataByDate(Func_1_Selection, NewDate));
                            AllFuncData.addAll(new JMemCopy(count).AllFunctionDataByDate(Func_2_Selection, NewDate));
                            AllFuncData.addAll(new JMemCopy(count).AllFunctionDataByDate(Func_3_Selection, NewDate));
                        }
                        NewDate = ClLib.IncrementDay(NewDate);
                    }
                }
                // Sorted, then de-duplicated through a LinkedHashSet that keeps the sorted order:
                // [7, 3, 7, 5] becomes [3, 5, 7], so a check found by several functions or
                // terminals is listed once.
                Collections.sort(AllFuncData);
                AllFuncData = new ArrayList<Integer>(new LinkedHashSet<Integer>(AllFuncData));
                for (int CheckID : AllFuncData) {
                    // Only positive check IDs are turned into list entries.
                    if (CheckID > 0) {
                        MyDispData = RctTrackData.RctHeaderDataByCheckID(CheckID);
                        // Without a header, amount, clerk, receipt and sequence number are taken
                        // from the first journal record of that check.
                        if(MyDispData.DBRecNo == 0){        // No header data exists
                            List<JMemo.JMemoData> RctData = new ArrayList<>();
                            for(int count = 1; count <= MaxTerminals; count++){
                                RctData.addAll(new JMemCopy(count).GetAllJMemoData(CheckID));
                            }
                            MyDispData.CheckID = CheckID;
                            MyDispData.Amount.SetEBCD(RctData.get(0).Amount);
                            MyDispData.CurrentClerkNo.SetEBCD(RctData.get(0).CurrentClerkNo);
                            MyDispData.RctNo.SetEBCD(RctData.get(0).RctNumber);
                            MyDispData.SeqNo.SetEBCD(RctData.get(0).SeqNo);
                        }
                        AllRctData.add(MyDispData);
                    }
                }
            }

            // Keeps only receipts whose clerk number equals the selected clerk's secret number.
            if(ClerkSelection.IsZero() == false){
                List<RctDispData> ClerkRctData = new ArrayList<>();
                for(RctDispData RctData : AllRctData){
                    if(RctData.CurrentClerkNo.IsSame(ClerkSelection))
                        ClerkRctData.add(RctData);
                }
                AllRctData.clear();
                AllRctData.addAll(ClerkRctData);
            }

            // Sign 0 keeps receipts for which the entry IsLessOrSame their SeqNo, sign 1 those for
            // which it IsGreaterOrSame, sign 2 equal ones; any other sign empties the list.
            if(SeqNoSelection.IsZero() == false){
                List<RctDispData> ClerkRctData = new ArrayList<>();
                for(RctDispData RctData : AllRctData){
                    switch(SeqNoSign) {
                        case 0:
                            if(SeqNoSelection.IsLessOrSame(RctData.SeqNo))
                                ClerkRctData.add(RctData);
                            break;
                        case 1:
                            if(SeqNoSelection.IsGreaterOrSame(RctData.SeqNo))
                                ClerkRctData.add(RctData);
                            break;
                        case 2:
                            if(SeqNoSelection.IsSame(RctData.SeqNo))
                                ClerkRctData.add(RctData);
                            break;
                        default:
                            break;
                    }
                }
                AllRctData.clear();
                AllRctData.addAll(ClerkRctData);
            }

            // Same three comparisons against each receipt's RctNo.
            if(RctNoSelection.IsZero() == false){
                List<RctDispData> ClerkRctData = new ArrayList<>();
                for(RctDispData RctData : AllRctData){
                    switch(RctNoSign) {
                        case 0:
                            if(RctNoSelection.IsLessOrSame(RctData.RctNo))
                                ClerkRctData.add(RctData);
                            break;
                        case 1:
                            if(RctNoSelection.IsGreaterOrSame(RctData.RctNo))
                                ClerkRctData.add(RctData);
                            break;
                        case 2:
                            if(RctNoSelection.IsSame(RctData.RctNo))
                                ClerkRctData.add(RctData);
                            break;
                        default:
                            break;
                    }
                }
                AllRctData.clear();
                AllRctData.addAll(ClerkRctData);
            }

            // Same three comparisons against each receipt's Amount, with the entry's decimals as
            // typed in the total field.
            if(TotalEntry.IsZero() == false){
                List<RctDispData> ClerkRctData = new ArrayList<>();
                for(RctDispData RctData : AllRctData){
                    switch(TotalSign) {
                        case 0:
                            if(TotalEntry.IsLessOrSame(RctData.Amount))
                                ClerkRctData.add(RctData);
                            break;
                        case 1:
                            if(TotalEntry.IsGreaterOrSame(RctData.Amount))
                                ClerkRctData.add(RctData);
                            break;
                        case 2:
                            if(TotalEntry.IsSame(RctData.Amount))
                                ClerkRctData.add(RctData);
                            break;
                        default:
                            break;
                    }
                }
                AllRctData.clear();
                AllRctData.addAll(ClerkRctData);
            }

            // publishProgress hands the result to onProgressUpdate, which runs on the UI thread.
            NewRctData = AllRctData;
            publishProgress();
            return null;
        }

        @Override
        protected void onProgressUpdate(final Void... params) {
            super.onProgressUpdate(params);
            // A non-empty list shows receipt 1 of N; an empty one shows 0/0 and clears the pane.
            AllRctData = NewRctData;
            if (!AllRctData.isEmpty()) {
                CurReceiptCt = 1;
                AllReceiptCt = AllRctData.size();
                UpdateReceiptCounter(CurReceiptCt, AllReceiptCt);
                UpdateReceiptContent(CurReceiptCt);
            } else {
                CurReceiptCt = 0;
                AllReceiptCt = 0;
                UpdateReceiptCounter(CurReceiptCt, AllReceiptCt);
                MainDisplay.removeAllViews();
            }
        }
    }

    /**
     * Runs CalcTextSize every 50 ms on ScreenCalcHandler until it returns a size; ClearReceiptView
     * removes it if the screen closes first.
     */
    private Runnable ScreenSizeCalc = new Runnable() {
        @Override
        public void run() {
            MainTextSize = (int)CalcTextSize();
            if(MainTextSize == 0)
                ScreenCalcHandler.postDelayed(this, 50);
        }
    };


}
