/*
 * Builds and runs a full-screen reporting screen on top of the main activity layout. It has two
 * date-mode keys at the top, an action key row at the bottom, a date label, a scrolling report
 * area on the left and a scrolling list of report checkboxes on the right. CreateReportView must
 * run first, because it creates the layouts, the date key and the context that onClick,
 * SetHeadDate, AddNextLine and both measuring methods use. After the view is built, ScreenSizeCalc
 * measures a hidden monospace line again and again until the static MainTextSize and
 * MainDblTextSize are known, and showing a report waits for that. The checkbox states live in
 * SelectSetting, are loaded from and saved to ReportSelection, and are passed to CreateReports for
 * showing, printing and mailing; mailing goes through a selection dialog whose static handler
 * collects the recipients.
 */
package de.gartemex.android.cashreg.reporter.gui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.guide.ReportDB;
import de.gartemex.android.cashreg.database.system.CompanyDataDB;
import de.gartemex.android.cashreg.database.system.MailAddressDB;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.MultiSelectionSpinner;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredButton;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.MainScrollView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.print.LanA4Printer;
import de.gartemex.android.cashreg.reporter.config.ReportSelection;
import de.gartemex.android.cashreg.reporter.config.Settings;
import de.gartemex.android.cashreg.reporter.reports.CreateReports;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Single shared instance reached through getInstance. It is also the click listener for the top
 * and bottom keys, which it tells apart by their function codes rather than by their ids.
 */
public class ReportView implements OnClickListener
{
    /**
     * Pixel width of both the left report window and the right selection window. CreateReportView
     * writes it, and it is public so other code can read it.
     */
    public static int MainWinWeidth=0;
    /**
     * Measured size for normal report lines. It stays 0 until ScreenSizeCalc finishes, and onClick
     * will not show a report while it is 0.
     */
    public static int MainTextSize=0;
    /**
     * Evaluated once at class load while MainTextSize is still 0, so this starts at 0 and only
     * gets a real value from CalcMainTextSize.
     */
    public static int MainDblTextSize=MainTextSize*2;
    /**
     * Starting sizes for the two measurements, which CalcTextSize and CalcMainTextSize step up and
     * down by one. A display check in CreateReportView lowers them first on some hardware. Because
     * they are static, a later view starts measuring from the last fitted value.
     */
    public static float TextSize=30.0f;
    public static float DblTextSize=50.0f;

    /**
     * Selected report range, shared statically. A single day is kept as equal start and end
     * strings.
     */
    private static String StartDate=new String();
    private static String EndDate=new String();
    /**
     * ClearReportView sets this back to null so the next getInstance builds a fresh view.
     */
    private static ReportView ReportViewInstance=null;

    /**
     * Label above the report window that shows the selected date or range. SetHeadDate updates it.
     */
    private KeyButton DateBottom = null;
    private RelativeLayout MainLayout;
    private LinearLayout SelRepLayout;
    private LinearLayout ShowRepLayout;
    private RelativeLayout ActivityLayout;
    Context MyContext;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * creates the instance. It is used only for the delayed measuring runnable.
     */
    private Handler ScreenCalcHandler=new Handler();
    /**
     * The key and selection-window ids run on in order from an offset added to a base id. For
     * example, a base of 1000 gives DailyID 7010 up to SelectID 7017, and CreateReportView then
     * uses 7009 for the bottom row and 7008 for the report window.
     */
    private final int DailyID=ScreenID.GetScreenID(ScreenID.ItemButtonID)+6010;
    private final int PeriodicID=DailyID+1;
    private final int BackID=PeriodicID+1;
    private final int ShowID=BackID+1;
    private final int EMailID=ShowID+1;
    private final int A4PrintID=EMailID+1;
    private final int PrintID=A4PrintID+1;
    private final int SelectID=PrintID+1;
    /**
     * Slots 0 to 12 are bound, in build order, to the report checkboxes created in
     * CreateReportView.
     */
    private boolean[] SelectSetting = new boolean[20];
    /**
     * Set once a measurement has seen the test line fit on one line. The matching Calc method
     * returns a size only after this is true, so the result is one step below the first size that
     * wraps.
     */
    private boolean CorrectExtNumberSize=false;
    private boolean DblCorrectExtNumberSize=false;
    /**
     * Only the value 0 is checked: with 0, the end date is reset to the start date when the view
     * is built.
     */
    private int Mode=0;
    /**
     * True while the mail address dialog is open. It stops the email key from opening a second
     * dialog, and DoMailAddressSelect clears it.
     */
    public static boolean InMailSelection=false;
    public static boolean InFreeCalcSelection=false;
    /**
     * Static so the static DoMailAddressSelect handler can read the choices from the dialog that
     * CreateMailAddressSelection opened.
     */
    private static MultiSelectionSpinner MailAddressSelect;

    /**
     * Creates the single instance on first use; synchronized so two threads cannot both create
     * one.
     */
    public static synchronized ReportView getInstance()
    {
        if(ReportViewInstance == null)
        {
            ReportViewInstance = new ReportView();
        }
        return ReportViewInstance;
    }

    /**
     * Retries every 30 ms until both sizes are known; the first pass runs 300 ms after
     * CreateReportView. A pass gets 0 while the hidden text view is not laid out yet or its size
     * is still being adjusted. Once MainTextSize is set, later passes skip it and only retry the
     * double size.
     */
    private Runnable ScreenSizeCalc=new Runnable()
    {
        public void run()
        {
            if(MainTextSize==0)
            {
                MainTextSize=(int)CalcTextSize();
                if(MainTextSize==0)
                {
                    // At most one repost happens per pass. If this branch reposts, MainTextSize is
                    // still 0, so the branch below is skipped.
                    ScreenCalcHandler.postDelayed(this,30);
                }
            }
            if(MainTextSize>0)
            {
                // CalcTextSize removes the measuring view when it succeeds, so CalcMainTextSize
                // begins by adding a new one.
                MainDblTextSize=(int)CalcMainTextSize();
                if(MainDblTextSize==0)
                {
                    ScreenCalcHandler.postDelayed(this,30);
                }
            }
        }
    };

    /**
     * Builds the whole screen, deriving every size from the real display size. Example for a 1920
     * by 1080 display: keys are 96 px high, each bottom key is 384 px wide and each top key 960
     * px. The two side windows are 845 by 635 px (1920/2.27 and 1080/1.7) with a 70 px border
     * (1920/27.32).
     */
    public void CreateReportView()
    {
        ColoredButton ButtonView= new ColoredButton(MainActivity.getMainInflator());
        ReportDB RepName = new ReportDB();
        Display display = MainActivity.GetActivity().getWindowManager().getDefaultDisplay();
        Point size=new Point();
        // getRealSize includes the system bars, so all sizes refer to the whole physical screen.
        display.getRealSize(size);
        // For one device model, matched by its model name, the status bar height plus 20 is added
        // to the width before any size is derived.
        if(android.os.Build.MODEL.trim().compareToIgnoreCase("SM-A405FN")==0)
        {
            size.x=size.x+ScreenPos.GetStatusBarHeight()+20;
        }
        int KeyHigth=size.x/20;
        int DateKeyHigth=KeyHigth;
        int MaxKeys=5;
        int KeySize=size.x/MaxKeys;
        // The bottom key row and the report window take the two ids just below DailyID, so they
        // cannot clash with the key ids.
        int BottomKeyID=DailyID-1;
        int MainWindowID=BottomKeyID-1;
        int SelectTextSize=40;
        int BorderSize;
        float MainWinRatioWidth=2.27f;
        float MainWinRatioHigth=1.7f;
        int MainWinHeigth=(int)((float)size.y/MainWinRatioHigth);
        MainWinWeidth=(int)((float)size.x/MainWinRatioWidth);
        BorderSize=(int)((float)size.x/27.32f);
        int KeyTextSize=(int)ScreenPos.GetTextPixelSize(20,KeySize);
        // The hardware checks run in order and each can overwrite SelectTextSize, so the last
        // matching check wins. On hardware matching the final check, the fixed 28 replaces the
        // width-based size set just before it.
        if(ModelSupport.getInstance().IsVR100ModelType()==true)
        {
            MainWinHeigth=MainWinHeigth+60;
            SelectTextSize=28;
        }
        // Changing TextSize and DblTextSize here moves the starting point of both later
        // measurements, since they read these static fields.
        if(ModelSupport.getInstance().IsHD720Display()==true)
        {
            SelectTextSize=16;
            TextSize=10.0f;
            DblTextSize=18.0f;
            DateKeyHigth=size.x/18;
        }
        if(ModelSupport.getInstance().IsCasioHardware() ==false)
        {
            SelectTextSize=(int)ScreenPos.GetTextPixelSize(25,MainWinWeidth);
        }
        if(ModelSupport.getInstance().IsETL10Hardware()==true)
        {
            SelectTextSize=28;
        }
        MyContext = MainActivity.getMainContext();
        MainLayout = new RelativeLayout(MyContext);
        ActivityLayout = MainActivity.getMainLayout();
        // Never added to a layout; the checkbox listeners use it only to play the key click.
        final KeyButton ClickedKey = new KeyButton(MyContext);
        // View Setup
        ReportSelection ReportSetting=new ReportSelection(MyContext);
        // Loads the saved checkbox states into SelectSetting. ClearReportView writes them back.
        SelectSetting=ReportSetting.GetReportSelection(SelectSetting);
        RelativeLayout.LayoutParams MainViewLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        // For ALIGN_PARENT rules any non-zero anchor means true. MATCH_PARENT is -1, the same
        // value as RelativeLayout.TRUE.
        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, LayoutParams.MATCH_PARENT);
        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, LayoutParams.MATCH_PARENT);
        MainLayout.setBackground(MyContext.getResources().getDrawable(R.drawable.reports));
        // The screen is placed over the activity layout, and ClearReportView removes it again.
        ActivityLayout.addView(MainLayout,MainViewLayout);

        /////////////// HEAD KEY LINE /////////////////////////////////
        LinearLayout HeadKeys = new LinearLayout(MyContext);
        // Added without placement rules, so this row sits at the top left of MainLayout, and each
        // of its two keys takes half the screen width.
        HeadKeys.setOrientation(LinearLayout.HORIZONTAL);
        HeadKeys.setBaselineAligned(false);
        MainLayout.addView(HeadKeys,new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,KeyHigth));
        // Daily
        KeyButton DailyBottom = ButtonView.GetDarkBlueButtom();
        DailyBottom.setTextColor(Color.WHITE);
        DailyBottom.setTextSize(KeyTextSize);
        DailyBottom.setText(SysMsg.GetPGMText(SysMsg.REP_DAILY));
        DailyBottom.setOnClickListener(this);
        DailyBottom.setId(DailyID);
        // Each key gets a function code; onClick switches on this code after finding the key by
        // its id.
        DailyBottom.SetFunctionCode(FuncCode.FC_DAILY);
        HeadKeys.addView(DailyBottom,new ViewGroup.LayoutParams(size.x/2,LinearLayout.LayoutParams.MATCH_PARENT));
        // Periodic
        KeyButton PeriodicBottom = ButtonView.GetDarkBlackButtom();
        PeriodicBottom.setTextColor(Color.WHITE);
        PeriodicBottom.setTextSize(KeyTextSize);
        PeriodicBottom.setText(SysMsg.GetPGMText(SysMsg.REP_PERIODIC));
        PeriodicBottom.setOnClickListener(this);
        PeriodicBottom.setId(PeriodicID);
        PeriodicBottom.SetFunctionCode(FuncCode.FC_PERIODIC);
        HeadKeys.addView(PeriodicBottom, new ViewGroup.LayoutParams(size.x/2,LinearLayout.LayoutParams.MATCH_PARENT));

        /////////////// BOTTOM KEY LINE /////////////////////////////////
        LinearLayout ButtomKeys = new LinearLayout(MyContext);
        // Five slots of one fifth of the width each: back, show, email, A4 print and print.
        ButtomKeys.setOrientation(LinearLayout.HORIZONTAL);
        ButtomKeys.setBaselineAligned(false);
        ButtomKeys.setId(BottomKeyID);
        RelativeLayout.LayoutParams SettingBackLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,KeyHigth);
        SettingBackLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,LayoutParams.MATCH_PARENT);
        SettingBackLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, LayoutParams.MATCH_PARENT);
        ButtomKeys.setGravity(Gravity.CENTER_VERTICAL);
        MainLayout.addView(ButtomKeys,SettingBackLayout);
        // Back
        KeyButton BackBottom = ButtonView.GetDarkBlackButtom();
        BackBottom.setTextColor(Color.WHITE);
        BackBottom.setTextSize(KeyTextSize);
        BackBottom.setText(SysMsg.GetPGMText(SysMsg.REP_RETURN));
        BackBottom.setOnClickListener(this);
        BackBottom.setId(BackID);
        BackBottom.SetFunctionCode(FuncCode.FC_ESC);
        BackBottom.setBackground(MyContext.getResources().getDrawable(R.drawable.pfeil_rot));
        // The back key is 6 px shorter than its row, while the other keys fill the row height.
        ButtomKeys.addView(BackBottom,new ViewGroup.LayoutParams(KeySize,KeyHigth-6));
        // Show
        KeyButton ShowBottom = ButtonView.GetDarkBlackButtom();
        ShowBottom.setTextColor(Color.WHITE);
        ShowBottom.setTextSize(KeyTextSize);
        ShowBottom.setText(SysMsg.GetPGMText(SysMsg.REP_SHOW));
        ShowBottom.setOnClickListener(this);
        ShowBottom.setId(ShowID);
        ShowBottom.SetFunctionCode(FuncCode.FC_SHOWREPORT);
        ButtomKeys.addView(ShowBottom,new ViewGroup.LayoutParams(KeySize,LayoutParams.MATCH_PARENT));
        // EMail
        KeyButton SendBottom = ButtonView.GetDarkBlackButtom();
        // Without a configured mail address, the key stays as a transparent placeholder with no
        // id, text or listener. It keeps its slot in the row but never reaches onClick.
        if(Settings.HasEMailAdress()==true)
        {
            SendBottom.setTextColor(Color.WHITE);
            SendBottom.setTextSize(KeyTextSize);
            SendBottom.setText(SysMsg.GetPGMText(SysMsg.REP_SEND));
            SendBottom.setOnClickListener(this);
            SendBottom.setId(EMailID);
            SendBottom.SetFunctionCode(FuncCode.FC_EMAILSEND);
        }
        else
        {
            SendBottom.setBackgroundColor(Color.TRANSPARENT);
        }
        ButtomKeys.addView(SendBottom,new ViewGroup.LayoutParams(KeySize,LayoutParams.MATCH_PARENT));
        // A4Print
        KeyButton A4PrintBottom = ButtonView.GetDarkBlackButtom();
        // Same placeholder rule as the email key when no A4 printer is set up.
        if(Settings.HasA4Printer()==true)
        {
            A4PrintBottom.setTextColor(Color.WHITE);
            A4PrintBottom.setTextSize(KeyTextSize);
            A4PrintBottom.setText(SysMsg.GetPGMText(SysMsg.REP_A4_PRINT));
            A4PrintBottom.setOnClickListener(this);
            A4PrintBottom.setId(A4PrintID);
            A4PrintBottom.SetFunctionCode(FuncCode.FC_A4REPORT);
        }
        else
        {
            A4PrintBottom.setBackgroundColor(Color.TRANSPARENT);
        }
        ButtomKeys.addView(A4PrintBottom, new ViewGroup.LayoutParams(KeySize, LayoutParams.MATCH_PARENT));
        // Print
        KeyButton PrintBottom = ButtonView.GetDarkBlackButtom();
        PrintBottom.setTextColor(Color.WHITE);
        PrintBottom.setTextSize(KeyTextSize);
        PrintBottom.setText(SysMsg.GetPGMText(SysMsg.REP_PRINT));
        PrintBottom.setOnClickListener(this);
        PrintBottom.setId(PrintID);
        PrintBottom.SetFunctionCode(FuncCode.FC_PRINTREPORT);
        ButtomKeys.addView(PrintBottom, new ViewGroup.LayoutParams(KeySize, LayoutParams.MATCH_PARENT));

        /////////////// MAIN WINDOW /////////////////////////////////
        RelativeLayout MainWindow= new RelativeLayout(MyContext);
        RelativeLayout.LayoutParams MainWindowLayout = new RelativeLayout.LayoutParams(MainWinWeidth,MainWinHeigth);
        // MainLayout never gets an id, so getId returns View.NO_ID, which is -1 and so also counts
        // as true for this rule.
        MainWindowLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,MainLayout.getId());
        // Placed above the bottom key row, which is why that row needed BottomKeyID.
        MainWindowLayout.addRule(RelativeLayout.ABOVE,BottomKeyID);
        MainWindowLayout.setMargins(BorderSize,0,BorderSize,BorderSize);
        MainWindow.setId(MainWindowID);
        MainLayout.addView(MainWindow,MainWindowLayout);

        ScrollView MainScrollArea = new MainScrollView(MainActivity.getMainContext(),0);
        MainScrollArea.setBackgroundResource(R.drawable.blue_boarder);
        MainScrollArea.setHorizontalScrollBarEnabled(false);
        MainScrollArea.setScrollbarFadingEnabled(false);
        MainScrollArea.setPadding(15,15,15,15);
        MainWindow.addView(MainScrollArea,new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

        // First holds the measuring view, later the report output that CreateReports writes into
        // it.
        ShowRepLayout = new LinearLayout(MyContext);
        ShowRepLayout.setOrientation(LinearLayout.VERTICAL);
        MainScrollArea.addView(ShowRepLayout,new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

        /////////////// DATE KEY  /////////////////////////////////
        DateBottom= ButtonView.GetLigthBlackButtom();
        // Placed above the report window through MainWindowID and given the same width.
        RelativeLayout.LayoutParams DateLayout = new RelativeLayout.LayoutParams(MainWinWeidth, DateKeyHigth);
        DateLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,LayoutParams.MATCH_PARENT);
        DateLayout.addRule(RelativeLayout.ABOVE, MainWindowID);
        DateLayout.setMargins(BorderSize,0, BorderSize,10);
        // Reset to the date from ClockLib each time the view is built.
        StartDate=new ClockLib().GetReporterDate();
        if(Mode==0)
        {
            EndDate=StartDate;
        }
        DateBottom.setTextSize(ScreenPos.GetTextPixelSize(32,MainWinWeidth));
        // On one hardware type the label shrinks its text to fit, down to a minimum size of 10.
        if(ModelSupport.getInstance().IsETL10Hardware()==true)
        {
            DateBottom.IsAutoResize=true;
            DateBottom.setMinTextSize(10);
            DateBottom.resizeText();
        }
        DateBottom.setText(StartDate);
        DateBottom.setBackgroundColor(Color.LTGRAY);
        MainLayout.addView(DateBottom,DateLayout);

        /////////////// SELECTION WINDOW /////////////////////////////////
        RelativeLayout SelectWindow= new RelativeLayout(MyContext);
        // Mirror of the report window on the right side, with the same size and margins.
        RelativeLayout.LayoutParams SelectLayout = new RelativeLayout.LayoutParams(MainWinWeidth,MainWinHeigth);
        SelectLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,LayoutParams.MATCH_PARENT);
        SelectLayout.addRule(RelativeLayout.ABOVE,BottomKeyID);
        SelectLayout.setMargins(BorderSize, 0, BorderSize, BorderSize);
        SelectWindow.setId(SelectID);
        MainLayout.addView(SelectWindow,SelectLayout);

        ScrollView SelScrollArea = new MainScrollView(MainActivity.getMainContext(),0);
        SelScrollArea.setBackgroundResource(R.drawable.blue_boarder);
        SelScrollArea.setHorizontalScrollBarEnabled(false);
        SelScrollArea.setScrollbarFadingEnabled(false);
        SelScrollArea.setPadding(15,15,15,15);
        SelectWindow.addView(SelScrollArea,new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

        // AddNextLine appends its rows here, so this must exist before the first checkbox row is
        // built.
        SelRepLayout = new LinearLayout(MyContext);
        SelRepLayout.setOrientation(LinearLayout.VERTICAL);
        SelRepLayout.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        SelScrollArea.addView(SelRepLayout,new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

        /////////////// FINANCE REPORT /////////////////////////////////
        LinearLayout GuideLayout= AddNextLine(30);
        // Every checkbox row follows one pattern. The label is a report name fetched by number
        // from ReportDB, the starting state comes from one SelectSetting slot, and a click copies
        // the new state into that slot and plays the key click.
        final CheckBox FinSelect = new CheckBox(MyContext);
        FinSelect.setChecked(SelectSetting[0]);
        FinSelect.setText(RepName.GetReportName(1).trim());
        FinSelect.setTextColor(Color.BLACK);
        FinSelect.setTextSize(SelectTextSize);
        GuideLayout.addView(FinSelect);
        FinSelect.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                SelectSetting[0]=FinSelect.isChecked();
                ClickedKey.DoKeyClick();
            }
        });

        /////////////// FREE SALE REPOR /////////////////////////////////
        LinearLayout GuideLayout1= AddNextLine(30);
        final CheckBox FreeSelect = new CheckBox(MyContext);
        FreeSelect.setText(RepName.GetReportName(2).trim());
        FreeSelect.setTextColor(Color.BLACK);
        FreeSelect.setTextSize(SelectTextSize);
        FreeSelect.setChecked(SelectSetting[1]);
        GuideLayout1.addView(FreeSelect);
        FreeSelect.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                SelectSetting[1]=FreeSelect.isChecked();
                ClickedKey.DoKeyClick();
            }
        });

        /////////////// SUB DEPARTMENT REPORT /////////////////////////////////
        GuideLayout1= AddNextLine(30);
        final CheckBox SubDeptSelect = new CheckBox(MyContext);
        SubDeptSelect.setText(RepName.GetReportName(3).trim());
        SubDeptSelect.setTextColor(Color.BLACK);
        SubDeptSelect.setTextSize(SelectTextSize);
        SubDeptSelect.setChecked(SelectSetting[2]);
        GuideLayout1.addView(SubDeptSelect);
        SubDeptSelect.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                SelectSetting[2]=SubDeptSelect.isChecked();
                ClickedKey.DoKeyClick();
            }
        });

        /////////////// ITEM REPORT /////////////////////////////////
        GuideLayout1= AddNextLine(30);
        final CheckBox ItemSelect = new CheckBox(MyContext);
        ItemSelect.setText(RepName.GetReportName(4).trim());
        ItemSelect.setTextColor(Color.BLACK);
        ItemSelect.setTextSize(SelectTextSize);
        ItemSelect.setChecked(SelectSetting[3]);
        GuideLayout1.addView(ItemSelect);
        ItemSelect.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                SelectSetting[3]=ItemSelect.isChecked();
                ClickedKey.DoKeyClick();
            }
        });

        /////////////// DEPARTMENT REPORT /////////////////////////////////
        GuideLayout1= AddNextLine(30);
        final CheckBox DepartmentSelect = new CheckBox(MyContext);
        DepartmentSelect.setText(RepName.GetReportName(5).trim());
        DepartmentSelect.setTextColor(Color.BLACK);
        DepartmentSelect.setTextSize(SelectTextSize);
        DepartmentSelect.setChecked(SelectSetting[4]);
        GuideLayout1.addView(DepartmentSelect);
        DepartmentSelect.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                SelectSetting[4]=DepartmentSelect.isChecked();
                ClickedKey.DoKeyClick();
            }
        });

        /////////////// GROUP REPORT /////////////////////////////////
        GuideLayout1= AddNextLine(30);
        final CheckBox GroupSelect = new CheckBox(MyContext);
        GroupSelect.setText(RepName.GetReportName(6).trim());
        GroupSelect.setTextColor(Color.BLACK);
        GroupSelect.setTextSize(SelectTextSize);
        GroupSelect.setChecked(SelectSetting[5]);
        GuideLayout1.addView(GroupSelect);
        GroupSelect.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                SelectSetting[5]=GroupSelect.isChecked();
                ClickedKey.DoKeyClick();
            }
        });

        /////////////// CLERK REPORT /////////////////////////////////
        GuideLayout1= AddNextLine(30);
        final CheckBox ClerkSelect = new CheckBox(MyContext);
        ClerkSelect.setText(RepName.GetReportName(7).trim());
        ClerkSelect.setTextColor(Color.BLACK);
        ClerkSelect.setTextSize(SelectTextSize);
        ClerkSelect.setChecked(SelectSetting[6]);
        GuideLayout1.addView(ClerkSelect);
        ClerkSelect.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                SelectSetting[6]=ClerkSelect.isChecked();
                ClickedKey.DoKeyClick();
            }
        });

        /////////////// PLEDGE REPORT /////////////////////////////////
        GuideLayout1= AddNextLine(30);
        final CheckBox PledgeSelect = new CheckBox(MyContext);
        // From here the report numbers no longer match the slot order. Slot 7 uses report 78, slot
        // 8 report 49, slot 9 report 18, slot 10 report 76, slot 11 report 13 and slot 12 report
        // 2010.
        PledgeSelect.setText(RepName.GetReportName(78).trim());
        PledgeSelect.setTextColor(Color.BLACK);
        PledgeSelect.setTextSize(SelectTextSize);
        PledgeSelect.setChecked(SelectSetting[7]);
        GuideLayout1.addView(PledgeSelect);
        PledgeSelect.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                SelectSetting[7]=PledgeSelect.isChecked();
                ClickedKey.DoKeyClick();
            }
        });

        /////////////// CURRENCY REPORT /////////////////////////////////
        GuideLayout1= AddNextLine(30);
        final CheckBox CurrencySelect = new CheckBox(MyContext);
        CurrencySelect.setText(RepName.GetReportName(49).trim());
        CurrencySelect.setTextColor(Color.BLACK);
        CurrencySelect.setTextSize(SelectTextSize);
        CurrencySelect.setChecked(SelectSetting[8]);
        GuideLayout1.addView(CurrencySelect);
        CurrencySelect.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                SelectSetting[8]=CurrencySelect.isChecked();
                ClickedKey.DoKeyClick();
            }
        });

        /////////////// SHOP REPORT /////////////////////////////////
        GuideLayout1= AddNextLine(30);
        final CheckBox ShopReport = new CheckBox(MyContext);
        ShopReport.setText(RepName.GetReportName(18).trim());
        ShopReport.setTextColor(Color.BLACK);
        ShopReport.setTextSize(SelectTextSize);
        ShopReport.setChecked(SelectSetting[9]);
        GuideLayout1.addView(ShopReport);
        ShopReport.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                SelectSetting[9]=ShopReport.isChecked();
                ClickedKey.DoKeyClick();
            }
        });

        /////////////// NFP REPORT /////////////////////////////////
        GuideLayout1= AddNextLine(30);
        final CheckBox NFPReport = new CheckBox(MyContext);
        NFPReport.setText(RepName.GetReportName(76).trim());
        NFPReport.setTextColor(Color.BLACK);
        NFPReport.setTextSize(SelectTextSize);
        NFPReport.setChecked(SelectSetting[10]);
        GuideLayout1.addView(NFPReport);
        NFPReport.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                SelectSetting[10]=NFPReport.isChecked();
                ClickedKey.DoKeyClick();
            }
        });

        /////////////// TIME ATTEND REPORT /////////////////////////////////
        GuideLayout1= AddNextLine(30);
        final CheckBox TimeAttendSelect = new CheckBox(MyContext);
        TimeAttendSelect.setText(RepName.GetReportName(13).trim());
        TimeAttendSelect.setTextColor(Color.BLACK);
        TimeAttendSelect.setTextSize(SelectTextSize);
        TimeAttendSelect.setChecked(SelectSetting[11]);
        GuideLayout1.addView(TimeAttendSelect);
        TimeAttendSelect.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                SelectSetting[11]=TimeAttendSelect.isChecked();
                ClickedKey.DoKeyClick();
            }
        });

        /////////////// EAT IN REPORT /////////////////////////////////
        GuideLayout1= AddNextLine(30);
        final CheckBox EatInSelect = new CheckBox(MyContext);
        EatInSelect.setText(RepName.GetReportName(2010).trim());
        EatInSelect.setTextColor(Color.BLACK);
        EatInSelect.setTextSize(SelectTextSize);
        EatInSelect.setChecked(SelectSetting[12]);
        GuideLayout1.addView(EatInSelect);
        EatInSelect.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                SelectSetting[12]=EatInSelect.isChecked();
                ClickedKey.DoKeyClick();
            }
        });

        // Checked once at build time; SetHeadDate repeats the same check whenever the dates
        // change.
        if(GeneralSysPGM.getInstance().IsHospitalityStartTime()>0)
        {
            InFreeCalcSelection=true;
        }

        /////////////// DUMMY LINE TO CALL TEXT SIZE CALCULATION /////////////////////////////////
        TextView EntryArea = new TextView(MyContext);
        // Becomes child 0 of ShowRepLayout, the view that both measuring methods reuse.
        ShowRepLayout.addView(EntryArea,new RelativeLayout.LayoutParams(MainWinWeidth, LayoutParams.MATCH_PARENT));
        // The 300 ms delay lets the new layout be measured before the first pass.
        ScreenCalcHandler.postDelayed(ScreenSizeCalc,300);
    }

    /**
     * Adds one white horizontal row to the selection list and returns it for the caller to fill.
     * The leading empty text view is a fixed indent of width pixels, and every call here passes
     * 30.
     */
    public LinearLayout AddNextLine(int width)
    {
        LinearLayout GuideLayout= new LinearLayout(MyContext);
        GuideLayout.setOrientation(LinearLayout.HORIZONTAL);
        GuideLayout.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        GuideLayout.setFocusableInTouchMode(true);
        GuideLayout.setBackgroundColor(Color.WHITE);
        SelRepLayout.addView(GuideLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

        TextView TextGuide = new TextView(MyContext);
        GuideLayout.addView(TextGuide, new RelativeLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
        return GuideLayout;
    }

    /**
     * Finds the largest text size at which the long run of M characters still fits on one line,
     * moving TextSize by one per pass. Example: starting at 30, a fitting line moves it to 31 and
     * sets the flag; 31 still fits, so it becomes 32; 32 wraps, so it drops back to 31, and 31 is
     * returned. A size that wraps from the start is lowered one per pass, returning nothing until
     * it has fit once.
     */
    public float CalcTextSize()
    {
        String DispText="MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM";
        TextView EntryArea=(TextView) ShowRepLayout.getChildAt(0);
        // Reuses the first child of the report area, or adds one if the area was emptied, for
        // example by an earlier successful measurement.
        if(EntryArea == null)
        {
            EntryArea= new TextView(MyContext);
            ShowRepLayout.addView(EntryArea,new RelativeLayout.LayoutParams(MainWinWeidth, LayoutParams.MATCH_PARENT));
        }
        EntryArea.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        EntryArea.setTextSize(TextSize);
        EntryArea.setText(DispText);
        // Monospace bold gives every character the same width, so the line width depends only on
        // the character count.
        EntryArea.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        // Transparent so the test text never shows on screen.
        EntryArea.setTextColor(Color.TRANSPARENT);
        // getLineCount is 0 until the view has been laid out, so early passes skip both checks and
        // return 0.
        if(EntryArea.getLineCount()==1)
        {
            EntryArea.setTextSize(++TextSize);
            CorrectExtNumberSize=true;
        }

        if(EntryArea.getLineCount()>1)
        {
            // Steps back one after a wrap. A size is returned only if a smaller size fit before.
            EntryArea.setTextSize(--TextSize);
            if(CorrectExtNumberSize)
            {
                de.gartemex.android.cashreg.tools.LogCat.LogInfo("ReporterWindow "+TextSize);
                // Clears the measuring view so the report area is empty for real output.
                ShowRepLayout.removeAllViews();
                return  TextSize;
            }
        }
        return 0;
    }

    /**
     * Same step-by-one search as CalcTextSize, but with a shorter run of M characters and the
     * DblTextSize field. It gives the larger size for double-size lines and uses its own flag,
     * DblCorrectExtNumberSize.
     */
    public float CalcMainTextSize()
    {
        String DispText="MMMMMMMMMMMMMMMMMMMMMMMMMM";
        TextView EntryArea=(TextView) ShowRepLayout.getChildAt(0);
        if(EntryArea == null)
        {
            EntryArea= new TextView(MyContext);
            ShowRepLayout.addView(EntryArea,new RelativeLayout.LayoutParams(MainWinWeidth, LayoutParams.MATCH_PARENT));
        }
        EntryArea.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        EntryArea.setTextSize(DblTextSize);
        EntryArea.setText(DispText);
        EntryArea.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        EntryArea.setTextColor(Color.TRANSPARENT);
        // As in CalcTextSize, a line count of 0 before layout makes the pass return 0 so
        // ScreenSizeCalc tries again.
        if(EntryArea.getLineCount()==1)
        {
            EntryArea.setTextSize(++DblTextSize);
            DblCorrectExtNumberSize=true;
        }

        if(EntryArea.getLineCount()>1)
        {
            EntryArea.setTextSize(--DblTextSize);
            if(DblCorrectExtNumberSize)
            {
                de.gartemex.android.cashreg.tools.LogCat.LogInfo("ReporterWindowExt "+DblTextSize);
                ShowRepLayout.removeAllViews();
                return  DblTextSize;
            }
        }
        return 0;
    }

    //////////////////////////////////////////////////////////////////
    /// Set date in the head view
    ////////////////////////////////////////////////////////////////////
    public void SetHeadDate(String nStartDate,String nEndDate)
    {
        // Stores the new range for later report calls and updates the label: one date when start
        // and end are equal, otherwise "start - end".
        EndDate=nEndDate;
        StartDate=nStartDate;
        // Compared as strings, so identical text means a single day.
        if(nStartDate.compareTo(nEndDate)==0)
        {
            if(GeneralSysPGM.getInstance().IsHospitalityStartTime()>0)
            {
                InFreeCalcSelection=true;
            }
            DateBottom.setText(StartDate);
        }
        else
        {
            if(GeneralSysPGM.getInstance().IsHospitalityStartTime()>0)
            {
                InFreeCalcSelection=true;
            }
            DateBottom.setText(StartDate+" - "+EndDate);
        }
    }

    //////////////////////////////////////////////////////////////////
    /// Create mail address selection
    ////////////////////////////////////////////////////////////////////
    public void CreateMailAddressSelection()
    {
        // Builds a multi-selection dialog. Its first entry means all addresses and carries value
        // 0; after it comes one entry per stored address, carrying that address's record number.
        // Every entry starts unselected, the dialog opens at once, and its answer goes to
        // DoMailAddressSelect.
        Guidance.getInstance().ClearGuidanceMSGBox();
        MailAddressSelect = new MultiSelectionSpinner(MainActivity.GetActivity(),SysMsg.GetPGMText(SysMsg.PGM_MAIL_ADRESS));
        MailAddressSelect.SetNewPositiveString(SysMsg.GetPGMText(SysMsg.REP_SEND_MAIL));
        MailAddressSelect.SetNewCancelString(SysMsg.GetPGMText(SysMsg.PGM_ABORT));
        List<MailAddressDB.EMAILData> MailAddress=new MailAddressDB().GetAllMailData();
        List<String> Clients=new ArrayList<>();
        List<Integer> IntClients=new ArrayList<>();
        Clients.add(SysMsg.GetPGMText(SysMsg.PGM_SEND_MAIL_TO_ALL));
        IntClients.add(0);
        for (MailAddressDB.EMAILData MailData : MailAddress)
        {
            Clients.add(MailData.MailName);
            IntClients.add(MailData.DBRecNo);
        }
        MailAddressSelect.setItems(Clients);
        for(int i=0;i<Clients.size();i++)
        {
            MailAddressSelect.setSelection(i,false);
            MailAddressSelect.setIntegerValue(i,IntClients.get(i));
        }
        MailAddressSelect.performClick();
        MailAddressSelect.SetResponceHandler(DoMailAddressSelect,0);
        // Blocks the email key until the handler has run.
        InMailSelection=true;
    }

    /**
     * Runs on the main looper when the mail dialog answers. It clears InMailSelection first, so
     * the email key works again even when nothing was chosen, and it stops on an empty selection.
     */
    public static final Handler DoMailAddressSelect = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            List<Integer> AllSelected=MailAddressSelect.getSelectedIndicies();
            ArrayList<String> AllMailAddresses=new ArrayList<>();
            InMailSelection=false;
            if(AllSelected.isEmpty()==true)
            {
                return;
            }
            // Sending only happens when arg2 of the message is 0.
            if(msg.arg2==0)
            {
                // The first list entry is the mail subject, picked by the app language and the
                // company name from the shop data. A blank company name falls back to a fixed
                // default text.
                CompanyDataDB.ShopMsgData MsgData=new CompanyDataDB().GetShopData();
                if(MainActivity.SysPGMData.Language.compareTo(MainActivity.GetActivity().getString(R.string.sel_english)) == 0)
                {
                    if(MsgData.Company.trim().isEmpty()==true)
                    {
                        AllMailAddresses.add("Report from KlaRCash Reporter");
                    }
                    else
                    {
                        AllMailAddresses.add("Report from "+MsgData.Company);
                    }
                }
                else
                {
                    if(MsgData.Company.trim().isEmpty()==true)
                    {
                        AllMailAddresses.add("Bericht vom KlaRCash Reporter");
                    }
                    else
                    {
                        AllMailAddresses.add("Bericht von "+MsgData.Company);
                    }

                }

                // After the subject the positions are fixed: the PDF path, then the finance CSV or
                // null, then the department CSV or null, then one null, then every recipient.
                // SendCurrentReport receives the list in this layout.
                AllMailAddresses.add(new SDCardLib().GetSDCardPath()+"/KlarCash/"+ android.os.Build.MODEL.trim()+"/PDF/Bericht.pdf");
                // The CSV file names come from the names of reports 1 and 5. They sit in the same
                // PDF folder as the PDF, under the device model name on the SD card path.
                File FinCSVFile=new File(new SDCardLib().GetSDCardPath()+"/KlarCash/"+ android.os.Build.MODEL.trim()+"/PDF/"+new ReportDB().GetReportName(1).trim()+".csv");
                if(FinCSVFile.exists()==true)
                {
                    AllMailAddresses.add(FinCSVFile.getAbsolutePath());
                }
                else
                {
                    AllMailAddresses.add(null);
                }
                File DeptCSVFile=new File(new SDCardLib().GetSDCardPath()+"/KlarCash/"+ android.os.Build.MODEL.trim()+"/PDF/"+new ReportDB().GetReportName(5).trim()+".csv");
                if(DeptCSVFile.exists()==true)
                {
                    AllMailAddresses.add(DeptCSVFile.getAbsolutePath());
                }
                else
                {
                    AllMailAddresses.add(null);
                }
                AllMailAddresses.add(null);
                // When the first selected entry is index 0 (the all entry), every stored address
                // is added and any other choices are ignored.
                if(AllSelected.get(0)==0)
                {
                    List<MailAddressDB.EMAILData> MailAddress=new MailAddressDB().GetAllMailData();
                    for (MailAddressDB.EMAILData SingleAddress : MailAddress)
                    {
                        AllMailAddresses.add(SingleAddress.MailAdress);
                    }
                }
                else
                {
                    // Otherwise each selected value is passed to GetMailDataByRecNo, and the
                    // address it returns is appended.
                    for (Integer Select : AllSelected)
                    {
                        AllMailAddresses.add(new MailAddressDB().GetMailDataByRecNo(Select).MailAdress);
                    }
                }
                new CreateReports().SendCurrentReport(AllMailAddresses);
            }
        }
    };



    //////////////////////////////////////////////////////////////////
    /// The individual key actions
    ////////////////////////////////////////////////////////////////////
    public void onClick(View v)
    {
        // Finds the key by the id of the clicked view. Only keys given both an id and this
        // listener get here, and all of them are KeyButtons.
        KeyButton PressedKey = (KeyButton) MainLayout.findViewById(v.getId()); // the pressed key
        // While the date picker is open, every key is ignored without a click sound.
        if(DateSelectView.IsDateShown==true)
        {
            return;
        }
        KeyButton ClickedKey = new KeyButton(MyContext);
        ClickedKey.DoKeyClick();
        switch (PressedKey.GetFunctionCode())
        {
            case FuncCode.FC_DAILY:
                new DateSelectView().CreateSingleCalendar();
                break;
            case FuncCode.FC_PERIODIC:
                new DateSelectView().CreateMultiCalendar(false);
                break;
            case FuncCode.FC_SHOWREPORT:
                // A report is built only once MainTextSize has been measured; before that the key
                // does nothing.
                if(MainTextSize>0)
                {
                    new CreateReports().StartCreateReports(SelectSetting, StartDate, EndDate, ShowRepLayout);
                }
                break;
            case FuncCode.FC_PRINTREPORT:
                // Prints the current report only when CreateReport4Print returns false.
                if(CreateReports.CreateReport4Print(SelectSetting)==false)
                {
                    new CreateReports().PrintCurrentReport();
                }
                break;
            case FuncCode.FC_A4REPORT:
                // A4 print needs PrintDetail to hold a report, so a report must have been built
                // first. Printing starts only if the A4 report was created.
                if(CreateReports.PrintDetail.isEmpty()==false)
                {
                    if (new CreateReports().CreateCurrentA4Report(SelectSetting) == true)
                    {
                        new LanA4Printer().StartReportPrinting();
                    }
                }
                break;
            case FuncCode.FC_EMAILSEND:
                // Mail has the same needs as A4 print, and it also waits until no mail dialog is
                // open.
                if((CreateReports.PrintDetail.isEmpty()==false) && (InMailSelection==false))
                {
                    if (new CreateReports().CreateCurrentA4Report(SelectSetting) == true)
                    {
                        CreateMailAddressSelection();
                    }
                }
                break;
            case FuncCode.FC_ESC:
                ClearReportView();
                break;
        }
    }

    //////////////////////////////////////////////////////////////////
    /// Clear the view and free memory
    ////////////////////////////////////////////////////////////////////
    public void ClearReportView()
    {
        // Saves the checkbox states before the layouts are dropped, then cancels any pending
        // measurement so ScreenSizeCalc cannot run against removed views. Setting the instance to
        // null makes the next getInstance build a new view. MainLayout is null afterwards, so this
        // instance must not get further clicks.
        ReportSelection ReportSetting=new ReportSelection(MyContext);
        ReportSetting.SetReportSelection(SelectSetting);
        ScreenCalcHandler.removeCallbacks(ScreenSizeCalc);
        MainLayout.removeAllViews();
        ActivityLayout.removeView(MainLayout);
        MainLayout=null;
        ActivityLayout=null;
        ReportViewInstance=null;
        // Resets the reporter mode to 0 as the last step.
        ReporterMain.ReporterMode=0;
    }
}
