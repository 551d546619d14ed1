/*
 * Builds and runs the reporter's analysis screen on top of the main activity layout.
 * CreateAnalyzeView lays out a bottom key row, a date button, a scrolling report area on the left
 * and nine report check boxes on the right, then schedules ScreenSizeCalc to probe report text
 * sizes. SetCheckItem records the chosen report type in SelectSetting, SetHeadDate updates the
 * shared date range, and onClick maps each key's function code to showing, printing, A4 printing
 * or mailing the report for that range. The size probes share ShowRepLayout's first child with the
 * report and write their results into ReportView's static fields, and the show key waits until the
 * main size is positive. ClearAnalyzeView undoes the layout, stops the probe and drops the
 * singleton, so the next use needs getInstance followed by CreateAnalyzeView again.
 */
package de.gartemex.android.cashreg.reporter.gui;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.datamanagment.CSVReportCreator;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredButton;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.MainScrollView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.print.LanA4Printer;
import de.gartemex.android.cashreg.reporter.analyze.CreateAnalyze;
import de.gartemex.android.cashreg.reporter.config.Settings;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.Arrays;

public class AnalyzeView implements View.OnClickListener
{
	/**
	 * Static, so the range outlives ClearAnalyzeView; CreateAnalyzeView resets both ends to the
	 * reporter date and SetHeadDate replaces them.
	 */
	private static String StartDate="";		// Start date for the analyze
	private static String EndDate="";		// End date for the analyze

	/**
	 * Set lazily by getInstance and set back to null by ClearAnalyzeView.
	 */
	private static AnalyzeView AnalyzeViewInstance = null;

	private RelativeLayout MainLayout;		// Main view layout for the analyze section
	private RelativeLayout ActivityLayout;

	private LinearLayout SelRepLayout; 		// viewlayout for the selection section 
	private LinearLayout ShowRepLayout; 	// viewlayout for the report section

	/**
	 * The no-argument Handler posts to the looper of the thread that constructs this object, so
	 * ScreenSizeCalc runs there and touches views from that thread.
	 */
	private Handler ScreenCalcHandler = new Handler();

	private  KeyButton DateBottom = null;	// Bottom for Start and end date selection
	
	/**
	 * Only indices 0 to 8 are ever set, one per check box in declaration order; the whole array
	 * goes to CreateAnalyze.
	 */
	private boolean[] SelectSetting = new boolean[20];  // Selected report item

	/**
	 * The IDs run consecutively from BackID, and CreateAnalyzeView uses BackID - 1 for the bottom
	 * row and BackID - 2 for the report window; with a screen ID of N, BackID is N + 6010 and
	 * DailyID is N + 6015.
	 */
	private final int BackID = ScreenID.GetScreenID(ScreenID.ItemButtonID) + 6010; // Bottom ID for go back
	private final int ShowID  = BackID + 1;			// Bottom ID for show report
	private final int EMailID = ShowID + 1;			// Bottom ID for send report via mail
	private final int A4PrintID = EMailID + 1;		// Bottom ID for send report to LAN printer
	private final int PrintID = A4PrintID + 1; 		// Bottom ID for send report to printer 
	private final int DailyID = PrintID + 1; 		// Bottom ID for select daily report

	/**
	 * Created in CreateAnalyzeView; SetCheckItem's case numbers 0 to 8 follow this order.
	 */
	CheckBox ITEM_BY_DEPT = null;
	CheckBox ITEM_BY_GROUP = null;
	CheckBox ITEM_QTY_50 = null;
	CheckBox ITEM_AMT_50 = null;
	CheckBox ITEM_BY_TIME = null;
	CheckBox TIME_BY_ITEM = null;
	CheckBox CHEK_BY_TIME = null;
	CheckBox CHECK_BY_AMT = null;
	CheckBox ITEM_BY_HOURLY = null;
	
    /**
     * Set once a probe line fits at the current size and the size has been raised; after that, the
     * first wrap means the previous size was the largest that fits.
     */
    private boolean CorrectExtNumberSize = false;
    private boolean DblCorrectExtNumberSize = false;
	
	// Measures the report text sizes, retrying until the layout has been drawn
	private Runnable ScreenSizeCalc = new Runnable()
	{
		// At most one repost per run: while MainTextSize stays 0 the task retries every 30 ms, and
		// once it turns positive (possibly within the same run) the double size is probed the same
		// way until it is non-zero too.
		@Override
		public void run() 
		{
			if (ReportView.MainTextSize == 0)
			{
				ReportView.MainTextSize = (int) CalcTextSize();
				if (ReportView.MainTextSize == 0) ScreenCalcHandler.postDelayed(this, 30);
			}
			if (ReportView.MainTextSize > 0) 
			{
				ReportView.MainDblTextSize = (int) CalcMainTextSize();
				if (ReportView.MainDblTextSize == 0) ScreenCalcHandler.postDelayed(this, 30);
			}
		}
	};
	
	/**
	 * Synchronized so concurrent callers share one lazily created instance.
	 */
	public static synchronized AnalyzeView getInstance() 
	{
		if (AnalyzeViewInstance == null) {
			AnalyzeViewInstance = new AnalyzeView();
		}		
		return AnalyzeViewInstance;
	}
	
	/**
	 * Must run before SetHeadDate, the probes or onClick, since it creates every view they use;
	 * each call adds a new MainLayout to the activity layout.
	 */
	public void CreateAnalyzeView()
	{
		final ColoredButton ButtonView = new ColoredButton(MainActivity.getMainInflator());	

		Display display = MainActivity.GetActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();

		// getRealSize includes system decorations, so all derived sizes are based on the full
		// display.
		display.getRealSize(size);
		// Only for one specific device model the width used for layout is enlarged by the status
		// bar height plus 20 pixels.
		if (Build.MODEL.trim().compareToIgnoreCase("SM-A405FN") == 0) size.x += ScreenPos.GetStatusBarHeight() + 20;

		// No report type is selected until a check box is tapped.
		Arrays.fill (SelectSetting,  false );

		// Worked example for a 1920 x 1080 size: KeyHigth 96, KeySize 384, MainWinHeigth 771,
		// MainWinWeidth 845 and BorderSize 70.
		int KeyHigth = size.x / 20;
		int DateKeyHigth = KeyHigth;

		// Five slots fill the bottom row: back, show, send, A4 print and print.
		int MaxKeys = 5;
		int KeySize = size.x / MaxKeys;
		// These IDs serve as anchors for the RelativeLayout ABOVE rules below.
		int BottomKeyID = BackID -1;

		int MainWindowID = BottomKeyID - 1;
		int MainWinHeigth = (int) ((float)size.y / 1.4F);

		ReportView.MainWinWeidth = (int) ((float)size.x / 2.27F);
		int BorderSize =(int) ((float)size.x / 27.32F);
		int SelectTextSize = 38;
		int SelectTextHigth = 30;

		int KeyTextSize = (int) ScreenPos.GetTextPixelSize(20, KeySize);

		// Order matters: each later hardware check overrides the sizes set before it, so non-Casio
		// hardware replaces the VR100 and HD720 text sizes, and ETL10 hardware ends at 20.
		// SelectTextHigth is passed to AddNextLine as the width of each row's leading spacer.
		if (ModelSupport.getInstance().IsVR100ModelType())
		{
			SelectTextSize = 22;
			SelectTextHigth = 6;
		}

		if (ModelSupport.getInstance().IsHD720Display()) 
		{
			SelectTextSize = 16;
			DateKeyHigth = size.x / 18;
		}

		if (!ModelSupport.getInstance().IsCasioHardware()) SelectTextSize = (int) ScreenPos.GetTextPixelSize(25, ReportView.MainWinWeidth);
		
		if (ModelSupport.getInstance().IsETL10Hardware()) SelectTextSize = 20;

		MainLayout = new RelativeLayout(MainActivity.getMainContext());
		ActivityLayout = MainActivity.getMainLayout();

		// Used only to play the click feedback from the check box listeners, which capture it.
		KeyButton ClickedKey = new KeyButton(MainActivity.getMainContext());

		RelativeLayout.LayoutParams MainViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		MainLayout.setBackground(MainActivity.getMainContext().getResources().getDrawable(R.drawable.analyse));

		// ClearAnalyzeView removes this layout from the activity layout again.
		ActivityLayout.addView(MainLayout, MainViewLayout);

		// The braces below scope the key-building locals to this row.
		LinearLayout ButtomKeys = new LinearLayout(MainActivity.getMainContext());

		{
			ButtomKeys.setOrientation(LinearLayout.HORIZONTAL);
			ButtomKeys.setBaselineAligned(false);
			ButtomKeys.setId(BottomKeyID);
			RelativeLayout.LayoutParams SettingBackLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, KeyHigth);
			SettingBackLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
			SettingBackLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
			ButtomKeys.setGravity(Gravity.CENTER_VERTICAL);
	 		MainLayout.addView(ButtomKeys, SettingBackLayout);

	 		KeyButton BackBottom = ButtonView.GetDarkBlackButtom();	
	 		BackBottom.setTextColor(Color.WHITE);
	 		BackBottom.setTextSize(KeyTextSize);
	 		BackBottom.setText(SysMsg.GetPGMText(SysMsg.REP_RETURN));
	 		BackBottom.setOnClickListener(this);
	 		BackBottom.setId(BackID);
	 		// onClick dispatches on this function code; the ID is what lets onClick find the view
	 		// again.
	 		BackBottom.SetFunctionCode(FuncCode.FC_ESC);
	 		BackBottom.setBackground(MainActivity.getMainContext().getResources().getDrawable(R.drawable.pfeil_rot));

	 		// Unlike the other keys, the back key is 6 px shorter than the row. The others use
	 		// MATCH_PARENT.
	 		ButtomKeys.addView(BackBottom, new ViewGroup.LayoutParams(KeySize, KeyHigth-6));

	 		//-----------------

	 		KeyButton ShowBottom = ButtonView.GetDarkBlackButtom();	
	 		ShowBottom.setTextColor(Color.WHITE);
	 		ShowBottom.setTextSize(KeyTextSize);
	 		ShowBottom.setText(SysMsg.GetPGMText(SysMsg.REP_SHOW));
	 		ShowBottom.setOnClickListener(this);
	 		ShowBottom.setId(ShowID);
	 		ShowBottom.SetFunctionCode(FuncCode.FC_SHOWREPORT);
	 		ButtomKeys.addView(ShowBottom, new ViewGroup.LayoutParams(KeySize, ViewGroup.LayoutParams.MATCH_PARENT));

	 		//-----------------

	 		KeyButton SendBottom = ButtonView.GetDarkBlackButtom();	
	 		// Without an e-mail address the button is still added, transparent and with no
	 		// listener, so the remaining keys keep their slots.
	 		if (Settings.HasEMailAdress()) 
	 		{
		 		SendBottom.setTextColor(Color.WHITE);
		 		SendBottom.setTextSize(KeyTextSize);
	 		 	SendBottom.setText(SysMsg.GetPGMText(SysMsg.REP_SEND));
		 		SendBottom.setOnClickListener(this);
		 		SendBottom.setId(EMailID);
		 		SendBottom.SetFunctionCode(FuncCode.FC_EMAILSEND);
	 		}
	 		else SendBottom.setBackgroundColor(Color.TRANSPARENT);
	 		ButtomKeys.addView(SendBottom, new ViewGroup.LayoutParams(KeySize, ViewGroup.LayoutParams.MATCH_PARENT));

	 		KeyButton A4PrintBottom = ButtonView.GetDarkBlackButtom();	
	 		// Same rule as the send key: without an A4 printer the slot stays empty and inert.
	 		if (Settings.HasA4Printer()) 
	 		{
	 			A4PrintBottom.setTextColor(Color.WHITE);
	 			A4PrintBottom.setTextSize(KeyTextSize);
	 			A4PrintBottom.setText(SysMsg.GetPGMText(SysMsg.REP_A4_PRINT)); 
	 			A4PrintBottom.setOnClickListener(this);
	 			A4PrintBottom.setId(A4PrintID);
	 			A4PrintBottom.SetFunctionCode(FuncCode.FC_A4REPORT);
	 		}
	 		else A4PrintBottom.setBackgroundColor(Color.TRANSPARENT);
	 		ButtomKeys.addView(A4PrintBottom, new ViewGroup.LayoutParams(KeySize, ViewGroup.LayoutParams.MATCH_PARENT));

	 		KeyButton PrintBottom = ButtonView.GetDarkBlackButtom();	
	 		PrintBottom.setTextColor(Color.WHITE);
	 		PrintBottom.setTextSize(KeyTextSize);
	 		PrintBottom.setText(SysMsg.GetPGMText(SysMsg.REP_PRINT));
	 		PrintBottom.setOnClickListener(this);
	 		PrintBottom.setId(PrintID);
	 		PrintBottom.SetFunctionCode(FuncCode.FC_PRINTREPORT);
	 		ButtomKeys.addView(PrintBottom, new ViewGroup.LayoutParams(KeySize, ViewGroup.LayoutParams.MATCH_PARENT));
	 	}

		//----------------------------------------------------------------------------------------------

		RelativeLayout MainWindow = new RelativeLayout(MainActivity.getMainContext());
		// The report window sits at the left edge, directly above the bottom key row.
		RelativeLayout.LayoutParams MainWindowLayout = new RelativeLayout.LayoutParams(ReportView.MainWinWeidth, MainWinHeigth);
		MainWindowLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		MainWindowLayout.addRule(RelativeLayout.ABOVE,BottomKeyID);
		MainWindowLayout.setMargins(BorderSize, 0, BorderSize, BorderSize);
		MainWindow.setId(MainWindowID);
		MainLayout.addView(MainWindow, MainWindowLayout);
		
		ScrollView MainScrollArea = new MainScrollView(MainActivity.getMainContext(),0);
        MainScrollArea.setBackgroundResource(R.drawable.blue_boarder);
        MainScrollArea.setHorizontalScrollBarEnabled(false);
        MainScrollArea.setScrollbarFadingEnabled(false);
        MainScrollArea.setPadding(ScreenPos.DOT_12_SIZE, ScreenPos.DOT_12_SIZE, ScreenPos.DOT_12_SIZE, ScreenPos.DOT_12_SIZE);
        MainWindow.addView(MainScrollArea, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        
        // Holds the report output passed to CreateAnalyze; its first child doubles as the size
        // probe text view.
        ShowRepLayout = new LinearLayout(MainActivity.getMainContext());
        ShowRepLayout.setOrientation(LinearLayout.VERTICAL);  
        MainScrollArea.addView(ShowRepLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
        //----------------------------------------------------------------------------------------------
		
        DateBottom = ButtonView.GetLigthBlackButtom();
		
		// The date button sits above the report window and has the same width.
		RelativeLayout.LayoutParams DateLayout = new RelativeLayout.LayoutParams(ReportView.MainWinWeidth, DateKeyHigth);
		DateLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		DateLayout.addRule(RelativeLayout.ABOVE,MainWindowID);
		DateLayout.setMargins(BorderSize, 0, BorderSize, 10);
		
		// Both ends start as the same day, so the button shows a single date until SetHeadDate
		// gets a range.
		String s = new ClockLib().GetReporterDate();
		StartDate = s;
		EndDate = s;
		DateBottom.setText(s);
		DateBottom.setTextSize(ScreenPos.GetTextPixelSize(32, ReportView.MainWinWeidth));
		// On ETL10 hardware the date text shrinks to fit, down to a minimum size of 10.
		if (ModelSupport.getInstance().IsETL10Hardware())
		{
			DateBottom.IsAutoResize = true;
			DateBottom.setMinTextSize(10);
			DateBottom.resizeText();
		}
		DateBottom.setBackgroundColor(Color.LTGRAY);
		DateBottom.setId(DailyID);
		// FC_DAILY makes onClick open the date selection calendar.
		DateBottom.SetFunctionCode(FuncCode.FC_DAILY);
 		DateBottom.setOnClickListener(this);
 		MainLayout.addView(DateBottom, DateLayout);
 		
 		//----------------------------------------------------------------------------------

 		RelativeLayout SelectWindow = new RelativeLayout(MainActivity.getMainContext());
		// The selection window takes the right edge at the same size and height as the report
		// window.
		RelativeLayout.LayoutParams SelectLayout = new RelativeLayout.LayoutParams(ReportView.MainWinWeidth, MainWinHeigth);
		SelectLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		SelectLayout.addRule(RelativeLayout.ABOVE,BottomKeyID);
		SelectLayout.setMargins(BorderSize, 0, BorderSize, BorderSize);
		MainLayout.addView(SelectWindow, SelectLayout);
		
		
		// Uses fixed 15-pixel padding, unlike the report area's DOT_12_SIZE padding.
		ScrollView SelScrollArea = new MainScrollView(MainActivity.getMainContext(),0);
        SelScrollArea.setBackgroundResource(R.drawable.blue_boarder);
        SelScrollArea.setHorizontalScrollBarEnabled(false);
        SelScrollArea.setScrollbarFadingEnabled(false);
        SelScrollArea.setPadding(15, 15, 15, 15);
        SelectWindow.addView(SelScrollArea, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        SelRepLayout = new LinearLayout(MainActivity.getMainContext());
        SelRepLayout.setOrientation(LinearLayout.VERTICAL);  
        SelRepLayout.setGravity(Gravity.CENTER_VERTICAL|Gravity.START);  
        SelScrollArea.addView(SelRepLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
   
        //----------------------------------------------------------------------------------
 	
        // Enter Selection values. Only one selection can be active at a time.
                
        LinearLayout GuideLayout = AddNextLine(SelectTextHigth);
        
        // Each row is built the same way: AddNextLine gives a row with a spacer, the check box is
        // added after it, and its click passes its own index to SetCheckItem. That index must stay
        // in step with the case numbers in SetCheckItem.
        ITEM_BY_DEPT = new CheckBox(MainActivity.getMainContext());
        ITEM_BY_DEPT.setText(SysMsg.GetPGMText(SysMsg.PGM_REPORTER_ITEM_BY_DEPT));
        ITEM_BY_DEPT.setTextColor(Color.BLACK);
        ITEM_BY_DEPT.setTextSize(SelectTextSize);
        GuideLayout.addView(ITEM_BY_DEPT);
        // The tap has already toggled the box before SetCheckItem runs, so the tapped box keeps
        // that state while the others are cleared.
        ITEM_BY_DEPT.setOnClickListener(arg0 -> {
                SetCheckItem(0);
                ClickedKey.DoKeyClick();
            });
         
        //----------------------------------------------------------------------------------
        
        LinearLayout GuideLayout1 = AddNextLine(SelectTextHigth);
		 
        ITEM_BY_GROUP = new CheckBox(MainActivity.getMainContext());
        ITEM_BY_GROUP.setText(SysMsg.GetPGMText(SysMsg.PGM_REPORTER_ITEM_BY_GROUP));
        ITEM_BY_GROUP.setTextColor(Color.BLACK);
        ITEM_BY_GROUP.setTextSize(SelectTextSize);
        GuideLayout1.addView(ITEM_BY_GROUP);
        ITEM_BY_GROUP.setOnClickListener(arg0 -> {
                SetCheckItem(1);
                ClickedKey.DoKeyClick();
            });
	
 		//----------------------------------------------------------------------------------
              
        GuideLayout1 = AddNextLine(SelectTextHigth);
		 
        ITEM_QTY_50 = new CheckBox(MainActivity.getMainContext());
        ITEM_QTY_50.setText(SysMsg.GetPGMText(SysMsg.PGM_REPORTER_ITEM_QTY_50));
        ITEM_QTY_50.setTextColor(Color.BLACK);
        ITEM_QTY_50.setTextSize(SelectTextSize);
        GuideLayout1.addView(ITEM_QTY_50);
        ITEM_QTY_50.setOnClickListener(arg0 -> {
                SetCheckItem(2);
                ClickedKey.DoKeyClick();
            });
		 
        //----------------------------------------------------------------------------------
        
        GuideLayout1 = AddNextLine(SelectTextHigth);
 		 
 		ITEM_AMT_50 = new CheckBox(MainActivity.getMainContext());
 		ITEM_AMT_50.setText(SysMsg.GetPGMText(SysMsg.PGM_REPORTER_ITEM_AMT_50));
 		ITEM_AMT_50.setTextColor(Color.BLACK);
 		ITEM_AMT_50.setTextSize(SelectTextSize);
 		GuideLayout1.addView(ITEM_AMT_50);
 		ITEM_AMT_50.setOnClickListener(arg0 -> {
                SetCheckItem(3);
                ClickedKey.DoKeyClick();
            });
         
        //----------------------------------------------------------------------------------
        
   		GuideLayout1 = AddNextLine(SelectTextHigth);
   		 
        ITEM_BY_TIME = new CheckBox(MainActivity.getMainContext());
        ITEM_BY_TIME.setText(SysMsg.GetPGMText(SysMsg.PGM_REPORTER_ITEM_BY_TIME));
        ITEM_BY_TIME.setTextColor(Color.BLACK);
        ITEM_BY_TIME.setTextSize(SelectTextSize);
        GuideLayout1.addView(ITEM_BY_TIME);
        ITEM_BY_TIME.setOnClickListener(arg0 -> {
                SetCheckItem(4);
                ClickedKey.DoKeyClick();
            });
         
        //----------------------------------------------------------------------------------

   		GuideLayout1 = AddNextLine(SelectTextHigth);
               
        TIME_BY_ITEM = new CheckBox(MainActivity.getMainContext());
        TIME_BY_ITEM.setText(SysMsg.GetPGMText(SysMsg.PGM_REPORTER_TIME_BY_ITEM));
        TIME_BY_ITEM.setTextColor(Color.BLACK);
        TIME_BY_ITEM.setTextSize(SelectTextSize);
        GuideLayout1.addView(TIME_BY_ITEM);
        TIME_BY_ITEM.setOnClickListener(arg0 -> {
                SetCheckItem(5);
                ClickedKey.DoKeyClick();
            });
             
        //----------------------------------------------------------------------------------
        
        GuideLayout1 = AddNextLine(SelectTextHigth);
        
        CHEK_BY_TIME = new CheckBox(MainActivity.getMainContext());
        CHEK_BY_TIME.setText(SysMsg.GetPGMText(SysMsg.PGM_REPORTER_CHEK_BY_TIME));
        CHEK_BY_TIME.setTextColor(Color.BLACK);
        CHEK_BY_TIME.setTextSize(SelectTextSize);
        GuideLayout1.addView(CHEK_BY_TIME);
        CHEK_BY_TIME.setOnClickListener(arg0 -> {
                SetCheckItem(6);
                ClickedKey.DoKeyClick();
            });
         
        //----------------------------------------------------------------------------------

   		GuideLayout1 = AddNextLine(SelectTextHigth);
   		
        CHECK_BY_AMT = new CheckBox(MainActivity.getMainContext());
        CHECK_BY_AMT.setText(SysMsg.GetPGMText(SysMsg.PGM_REPORTER_CHECK_BY_AMT));
        CHECK_BY_AMT.setTextColor(Color.BLACK);
        CHECK_BY_AMT.setTextSize(SelectTextSize);
        GuideLayout1.addView(CHECK_BY_AMT);
        CHECK_BY_AMT.setOnClickListener(arg0 -> {
                SetCheckItem(7);
                ClickedKey.DoKeyClick();
            });
         
        //----------------------------------------------------------------------------------
        
   		GuideLayout1 = AddNextLine(SelectTextHigth);
               
        ITEM_BY_HOURLY = new CheckBox(MainActivity.getMainContext());
        ITEM_BY_HOURLY.setText(SysMsg.GetPGMText(SysMsg.PGM_REPORTER_HOURLY));
        ITEM_BY_HOURLY.setTextColor(Color.BLACK);
        ITEM_BY_HOURLY.setTextSize(SelectTextSize);
        GuideLayout1.addView(ITEM_BY_HOURLY);
        ITEM_BY_HOURLY.setOnClickListener(arg0 -> {
                SetCheckItem(8);
                ClickedKey.DoKeyClick();
            });
         
        //----------------------------------------------------------------------------------
        
        TextView EntryArea = new TextView(MainActivity.getMainContext());
        // This placeholder becomes child 0 of ShowRepLayout, which CalcTextSize uses as its probe.
        ShowRepLayout.addView(EntryArea, new RelativeLayout.LayoutParams(ReportView.MainWinWeidth, RelativeLayout.LayoutParams.MATCH_PARENT ));
        
        // The 300 ms delay gives layout a chance to run first, because TextView.getLineCount
        // returns 0 before the text has a layout.
        ScreenCalcHandler.postDelayed(ScreenSizeCalc, 300);
             
  		// Delete old CSV at first entry to analyze
  		CSVReportCreator.DeleteCSVFiles();

	}

	/**
	 * Clears the whole array and marks only the given index, then unchecks the other eight boxes.
	 * For example, SetCheckItem(3) leaves SelectSetting[3] true and unchecks boxes 0 to 2 and 4 to
	 * 8. An index above 19 throws ArrayIndexOutOfBoundsException before any box is touched.
	 */
	private void SetCheckItem(int SelectID)
	{
		Arrays.fill (SelectSetting,  false );
		SelectSetting[SelectID] = true;	

		// The loop bound 8 matches the nine check boxes; the default case is never reached.
		for (int count = 0; count <= 8; count++)
		 {
			if (count != SelectID) // reset all but the selected one
			{
				switch (count)
				{
				case 0:
					ITEM_BY_DEPT.setChecked(false);
					break;
				case 1:
					ITEM_BY_GROUP.setChecked(false);
					break;
				case 2:
					ITEM_QTY_50.setChecked(false);
					break;
				case 3:
					ITEM_AMT_50.setChecked(false);
					break;
				case 4:
					ITEM_BY_TIME.setChecked(false);
					break;
				case 5:
					TIME_BY_ITEM.setChecked(false);
					break;
				case 6:
					CHEK_BY_TIME.setChecked(false);
					break;
				case 7:
					CHECK_BY_AMT.setChecked(false);
					break;
				case 8:
					ITEM_BY_HOURLY.setChecked(false);
					break;
				default:
					break;
				}
			}
		}
	}

	
	/**
	 * Adds a white horizontal row to SelRepLayout, so CreateAnalyzeView must have built
	 * SelRepLayout first. The row starts with an empty text view of the given width as an indent,
	 * and the caller adds its widget after it.
	 */
	public LinearLayout AddNextLine(int width)
	{
		LinearLayout GuideLayout = new LinearLayout(MainActivity.getMainContext());
        GuideLayout.setOrientation(LinearLayout.HORIZONTAL);
        GuideLayout.setGravity(Gravity.CENTER_VERTICAL|Gravity.START);
        GuideLayout.setFocusableInTouchMode(true);
        GuideLayout.setBackgroundColor(Color.WHITE);
        SelRepLayout.addView(GuideLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        
        
		TextView TextGuide = new TextView(MainActivity.getMainContext());
		GuideLayout.addView(TextGuide,new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		return GuideLayout;
	}
	
	/**
	 * Stores the range in the shared static fields and shows one date when both strings are equal,
	 * otherwise "start - end", so inputs A and B display as "A - B". nStartDate must be non-null
	 * and DateBottom must exist.
	 */
	public void SetHeadDate(String nStartDate, String nEndDate)
	{
		EndDate = nEndDate;
		StartDate = nStartDate;
		
		if (nStartDate.compareTo(nEndDate) == 0)
		{
			DateBottom.setText(StartDate);
		}
		else
		{
			String dString = StartDate + " - " + EndDate;
			DateBottom.setText(dString);
		}

	}
	
	/**
	 * Tests one size per call on a long monospace bold line of M characters, drawn in transparent
	 * color so it stays invisible. A line that fits raises ReportView.TextSize by one and sets the
	 * flag; a wrap lowers it by one. A non-zero value comes back only after a wrap that follows a
	 * fit. Trace starting at 13: it fits, so 14 and 0 are returned; at 14 it wraps, so TextSize
	 * drops back to 13 and 13 is returned.
	 */
	public float CalcTextSize()
	{
		String DispText = "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM";

		TextView EntryArea = (TextView) ShowRepLayout.getChildAt(0);
		
		// After a successful probe removes all views, this rebuilds child 0 so the next probe,
		// such as CalcMainTextSize, has a view to measure.
		if (EntryArea == null)
		{
			EntryArea = new TextView(MainActivity.getMainContext());
			ShowRepLayout.addView(EntryArea, new RelativeLayout.LayoutParams(ReportView.MainWinWeidth, RelativeLayout.LayoutParams.MATCH_PARENT ));
			EntryArea = (TextView) ShowRepLayout.getChildAt(0);
		}
    	
     	EntryArea.setGravity(Gravity.CENTER_VERTICAL|Gravity.START);  
     	EntryArea.setTextSize(ReportView.TextSize);
     	EntryArea.setText(DispText);
     	EntryArea.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
    	EntryArea.setTextColor(Color.TRANSPARENT);
     	
     	if (EntryArea.getLineCount() == 1)
     	{
     		ReportView.TextSize += 1;
     		EntryArea.setTextSize(ReportView.TextSize);
     		CorrectExtNumberSize = true;
     	}
     	
     	if (EntryArea.getLineCount() > 1)
     	{
     		ReportView.TextSize -= 1;
     		EntryArea.setTextSize(ReportView.TextSize);
     		
     		if (CorrectExtNumberSize)
     		{
     			LogCat.LogInfo("ReporterWindow " + ReportView.TextSize);
     			// Clears the probe view from the report area once the size is found.
     			ShowRepLayout.removeAllViews();
     			return ReportView.TextSize;
     		}
     	}
     	
     	// Zero tells ScreenSizeCalc to post itself again.
     	return 0F;
	}

	/**
	 * Same stepping search as CalcTextSize, but on a shorter line of M characters, adjusting
	 * ReportView.DblTextSize and tracking its own flag so the two searches don't affect each
	 * other.
	 */
	public float CalcMainTextSize()
	{
		String DispText = "MMMMMMMMMMMMMMMMMMMMMMMMMM";

		TextView EntryArea = (TextView) ShowRepLayout.getChildAt(0);
		
		if (EntryArea == null)
		{
			EntryArea = new TextView(MainActivity.getMainContext());
			ShowRepLayout.addView(EntryArea, new RelativeLayout.LayoutParams(ReportView.MainWinWeidth, RelativeLayout.LayoutParams.MATCH_PARENT ));
			EntryArea = (TextView) ShowRepLayout.getChildAt(0);
		}
    	
     	EntryArea.setGravity(Gravity.CENTER_VERTICAL|Gravity.START);  
     	EntryArea.setTextSize(ReportView.DblTextSize);
     	EntryArea.setText(DispText);
     	EntryArea.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
    	EntryArea.setTextColor(Color.TRANSPARENT);
     	
     	// A trace starting from a size that already fits: the size rises by one, 0 is returned,
     	// and a later call where the line wraps steps back and returns the last fitting size.
     	if (EntryArea.getLineCount() == 1)
     	{
     		ReportView.DblTextSize += 1;
     		EntryArea.setTextSize(ReportView.DblTextSize);
     		DblCorrectExtNumberSize = true;
     	}
     	
     	if (EntryArea.getLineCount() > 1)
     	{
     		ReportView.DblTextSize -= 1;
     		EntryArea.setTextSize(ReportView.DblTextSize);
     		
     		if (DblCorrectExtNumberSize)
     		{
     			LogCat.LogInfo("DblReporterWindow " + ReportView.DblTextSize);
     			ShowRepLayout.removeAllViews();
     			return ReportView.DblTextSize;
     		}
     	}
     	
     	return 0F;
	}
	
	
	@Override
	public void onClick(View v)
	{
		// Looks the key up again by the clicked view's ID and casts it to KeyButton; the clickable
		// views registered with this listener are the bottom keys and DateBottom.
		final KeyButton PressedKey = (KeyButton) MainLayout.findViewById(v.getId());
		
		// While the calendar is open, clicks are ignored before any click feedback is played.
		if (DateSelectView.IsDateShown) return;
		
		KeyButton ClickedKey = new KeyButton(MainActivity.getMainContext());
		ClickedKey.DoKeyClick();

		switch (PressedKey.GetFunctionCode())
		{
		case FuncCode.FC_ESC: // go back
			ClearAnalyzeView();
			break;

		case FuncCode.FC_DAILY: // Call daily window 
			// The date selection view is expected to report the chosen range back through
			// SetHeadDate.
			DateSelectView DateSelect = new DateSelectView(1);
			DateSelect.CreateMultiCalendar(false);
			break;
			
		case FuncCode.FC_SHOWREPORT: // show report
			// Until the size probe has produced MainTextSize, tapping show does nothing.
			if (ReportView.MainTextSize > 0) 
			{
				CreateAnalyze AnalyzeCalc = new CreateAnalyze();
				// The selection array, date range and output layout go to CreateAnalyze, which
				// fills ShowRepLayout.
				AnalyzeCalc.StartCreateReports(SelectSetting, StartDate, EndDate, ShowRepLayout);
			}
			break;

		case FuncCode.FC_PRINTREPORT: // print report
			// Printing acts only once CreateAnalyze.PrintDetail holds content.
			if (!CreateAnalyze.PrintDetail.isEmpty())
		    { 
				CreateAnalyze Reports = new CreateAnalyze();
				Reports.PrintCurrentReport();
			}
			break;

		case FuncCode.FC_A4REPORT: // print report on A4 LAN printer
			if (!CreateAnalyze.PrintDetail.isEmpty())
		    { 
				CreateAnalyze A4Reports = new CreateAnalyze();
				// The LAN print starts only if the A4 report was created successfully.
				if (A4Reports.CreateCurrentA4Report(SelectSetting))
				{
					LanA4Printer A4ReportPrint = new LanA4Printer();
					A4ReportPrint.StartReportPrinting();
				}
			}
			break;

		case FuncCode.FC_EMAILSEND: // send report via mail
			// Mailing is skipped while a mail address selection is already in progress.
			if (!CreateAnalyze.PrintDetail.isEmpty() && !ReportView.InMailSelection)
		    { 
				CreateAnalyze EMailReports = new CreateAnalyze();
				// The mail path builds the same A4 report first and opens the address selection
				// only on success.
				if (EMailReports.CreateCurrentA4Report(SelectSetting))
				{
					new ReportView().CreateMailAddressSelection();
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Removes the pending probe first so it cannot run against removed views, then detaches the
	 * screen and drops the singleton. The static date range is left unchanged, and
	 * ReporterMain.ReporterMode is reset to 0. Showing the screen again needs getInstance and
	 * CreateAnalyzeView.
	 */
	public void ClearAnalyzeView()
	{
		ScreenCalcHandler.removeCallbacks(ScreenSizeCalc);
		MainLayout.removeAllViews();
		ActivityLayout.removeView(MainLayout);

		MainLayout = null;
		ActivityLayout = null;

		AnalyzeViewInstance = null;

		ReporterMain.ReporterMode = 0;
	}	

}
