/*
 * Shows the signed-on clerk's time attendance records for one selected month in a window laid over
 * the main layout. The window has a month picker, per-day and month totals, an editable remark per
 * record, and keys to print or close. CreateTimeAttendDisplay builds the views and, after a short
 * delay, starts a CreateTimeAttendValues task. That task queries the records on a worker thread
 * and passes them one by one to onProgressUpdate, which lays out each line on the UI thread. The
 * month arrows change the static SelMonthOfYear and SelYear, cancel the running load and start a
 * fresh one. Layouts, selection and running totals are static fields shared by every instance, and
 * ClearTimeAttendanceDisplay removes the window through them.
 */
package de.gartemex.android.cashreg.main.gui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.sales.TimeAttendanceDB;
import de.gartemex.android.cashreg.database.system.TimeAttendReasonDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredButton;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.MainScrollView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.TimeAttendKey;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Also acts as the click listener for the window's close and print keys; both keys end by removing
 * the window and handing the escape key code to the register table.
 */
public class TimeAttendanceDisplay implements View.OnClickListener {

	public static boolean IsWinShown = false;													// flag /window is opend
	private static RelativeLayout ActivityLayout; 												// our layout
	private static RelativeLayout BackLayout;													// background frame
	private LinearLayout MainLayout;
	private LinearLayout Lines;																	// list lines
	private ScrollView ScrollArea;																// scroll section
	private TextView HeadArea;																	// headline view
	private TextView TotalHeadArea;																// headline view
	private static Context MyContext;															// view Context
	private int TextSize = 40; 																	// text size
	private int LineSize = 35; 																	// line text size
	private static int SelMonthOfYear;															// selected month (0..11)
	private static int SelYear;																	// selected year - 2000
	/**
	 * Holds the value GetCurrentDateOfMonth returned for the current day's first record; record
	 * times are shown as offsets from it, and 0 means no day has been listed yet in this load.
	 */
	private static long LastTime = 0;															// start of current listed day
	private static long TotalDayTime = 0;														// day total in seconds
	private static long TotalMonthTime = 0;														// month total in seconds
	/**
	 * While it is 0 the current day has a single entry, and no day total line is drawn for it.
	 */
	private static int LoopCt = 0;																// entries of current day after the first
	/**
	 * Replaced on every month change; the arrow handlers cancel the previous task through this
	 * reference before storing the new one.
	 */
	private CreateTimeAttendValues LoadTask;													// last started month load

	// ############################################################################
	// create time attendance view
	// ############################################################################
	public int CreateTimeAttendDisplay() {
		
		// Builds the whole window and always returns 0. The month shown first is the current one
		// from the device calendar, and record lines appear only once the delayed load at the end
		// has run.
		ColoredTextView CustomerView = new ColoredTextView(MainActivity.getMainInflator());		// init our objects
		ColoredButton ButtonView = new ColoredButton(MainActivity.getMainInflator());
		
		// For instance, with DOT_20_SIZE 20, DOT_10_SIZE 10 and a 1280 wide screen, PDWinPosX is
		// 30 and PDWinWidth is 1220, leaving equal margins left and right; the height leaves
		// DOT_20_SIZE free below the window.
		int PDWinPosY = ScreenPos.DOT_20_SIZE * 2;
		int PDWinPosX = ScreenPos.DOT_20_SIZE + ScreenPos.DOT_10_SIZE;
		int PDWinWidth = ScreenPos.MAXSCREEN_WIDTH - PDWinPosX * 2;
		int PDWinHeigth = ScreenPos.MAXSCREEN_HEIGTH - PDWinPosY - ScreenPos.DOT_20_SIZE;
		
		// Both sizes are derived from the inner width (the window minus the DOT_8_SIZE margin on
		// each side), the same width the month row and column head receive below; LineSize is used
		// for the record rows and day totals.
		TextSize = (int) ScreenPos.GetTextPixelSize(75, PDWinWidth - ScreenPos.DOT_16_SIZE);									// font size
		
		LineSize = (int) ScreenPos.GetTextPixelSize(86, PDWinWidth - ScreenPos.DOT_16_SIZE);									// line font size
		
		LogCat.LogDebug("TextSize = " + TextSize + " " + LineSize);
		
		// These two are static so that the static ClearTimeAttendanceDisplay can remove the window
		// without holding an instance.
		ActivityLayout = MainActivity.getMainLayout();														// get main layout
		BackLayout = new RelativeLayout(MainActivity.getMainContext());										// set Layout
		MyContext = MainActivity.getMainContext();															// set activity context
		
		
		RelativeLayout.LayoutParams MainViewLayout = new RelativeLayout.LayoutParams(PDWinWidth,
																					 PDWinHeigth);			// set inner layout
		MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		MainViewLayout.setMargins(PDWinPosX, PDWinPosY, 0, 0);
		BackLayout.setBackgroundColor(MainActivity.GetBaseColor());
		ActivityLayout.addView(BackLayout, MainViewLayout);
		
		// The gray panel is inset by DOT_4_SIZE on every side, so a DOT_4_SIZE frame in the base
		// color of BackLayout stays visible around it.
		TextView BackGround = CustomerView.GetColoredTextView(Color.BLUE);
		RelativeLayout.LayoutParams BackViewLayout = new RelativeLayout.LayoutParams(PDWinWidth - ScreenPos.DOT_8_SIZE,
																					 PDWinHeigth - ScreenPos.DOT_8_SIZE);			// set inner layout
		BackViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		BackViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		BackViewLayout.setMargins(ScreenPos.DOT_4_SIZE, ScreenPos.DOT_4_SIZE, 0, 0);

		BackGround.setBackgroundColor(0xFFD3D3D3);															// light gray
		BackLayout.addView(BackGround, BackViewLayout);

		// add view headline and name
		HeadArea = CustomerView.GetColoredTextView(0xFF87CEFA);	// back LIGHT BLUE
		RelativeLayout.LayoutParams HeadAreaLayout = new RelativeLayout.LayoutParams(PDWinWidth - ScreenPos.DOT_16_SIZE,
				ScreenPos.KEYPD_CANCEL_HEIGTH);
		HeadAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		HeadAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		HeadAreaLayout.setMargins(ScreenPos.DOT_8_SIZE, ScreenPos.DOT_8_SIZE, 0, 0);
		HeadArea.setIncludeFontPadding(false);
		HeadArea.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		HeadArea.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
		// MonthLayout places MainLayout BELOW this id, so the id has to stay unique among
		// BackLayout's children.
		HeadArea.setId(ScreenID.GetScreenID(ScreenID.InfoViewID));
		if (ScreenPos.IsCalcDisplay) {
			HeadArea.setTextSize(ScreenPos.PULDDOWNHEADTEXTSIZE);
		} else {
			HeadArea.setTextSize(ScreenPos.KEYPD_TEXTSIZE);
		}
		
		// The name comes from the same ClerkKey program whose PersonalNo the loader and the print
		// key query with.
		HeadArea.setText(ClerkKey.getClerkPGM().ClerkName);											// set headline name
		BackLayout.addView(HeadArea, HeadAreaLayout);

		// add cancel key
		KeyButton EscapeKey = ButtonView.GetEscapeButtom();														// get button
		RelativeLayout.LayoutParams ESCLayout = new RelativeLayout.LayoutParams(ScreenPos.KEYPD_CANCEL_HEIGTH,
																				ScreenPos.KEYPD_CANCEL_HEIGTH - ScreenPos.DOT_10_SIZE);		// set layout
		ESCLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		ESCLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		ESCLayout.setMargins(0, ScreenPos.DOT_12_SIZE, ScreenPos.DOT_12_SIZE, 0);
		EscapeKey.setGravity(Gravity.CENTER);
		EscapeKey.setTextSize(ScreenPos.KEYPD_ESCTEXTSIZE);
		EscapeKey.setText("X");
		if (ScreenPos.IsCalcDisplay) {
			EscapeKey.IsAutoResize = true;
			EscapeKey.setMinTextSize((float) 02.0);
			EscapeKey.resizeText();
		}
		// Both keys share this object's onClick, which tells them apart by their ids.
		EscapeKey.setOnClickListener(this);																	// set event
		EscapeKey.setId(ScreenID.GetScreenID(ScreenID.Key_C_ID));											// set id
		BackLayout.addView(EscapeKey, ESCLayout);															// and add to layout

		// add Print key
		KeyButton PrintKey = ButtonView.GetEscapeButtom();														// get button
		RelativeLayout.LayoutParams PrintLayout = new RelativeLayout.LayoutParams(ScreenPos.KEYPD_CANCEL_HEIGTH,
																				ScreenPos.KEYPD_CANCEL_HEIGTH - ScreenPos.DOT_10_SIZE);		// set layout
		PrintLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		// The print key is positioned left of the escape key through the escape key's id, which is
		// why the escape key gets its id first.
		PrintLayout.addRule(RelativeLayout.LEFT_OF,ScreenID.GetScreenID(ScreenID.Key_C_ID));
		PrintLayout.setMargins(0, ScreenPos.DOT_12_SIZE, ScreenPos.DOT_12_SIZE, 0);
		PrintKey.setBackground(MainActivity.GetActivity().getResources().getDrawable(R.drawable.receipt_printer));
		PrintKey.setOnClickListener(this);																	// set event
		PrintKey.setId(ScreenID.GetScreenID(ScreenID.PrintKey_ID));											// set id
		BackLayout.addView(PrintKey, PrintLayout);															// and add to layout

		// add inner main layout
		MainLayout = new LinearLayout(MyContext);
		// Under the headline, MainLayout stacks the month row, the column head, a separator and
		// the scroll area vertically.
		RelativeLayout.LayoutParams MonthLayout = new RelativeLayout.LayoutParams(PDWinWidth - ScreenPos.DOT_16_SIZE,
																				  RelativeLayout.LayoutParams.MATCH_PARENT);

		MonthLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		MonthLayout.addRule(RelativeLayout.BELOW, ScreenID.GetScreenID(ScreenID.InfoViewID));
		MonthLayout.setMargins(ScreenPos.DOT_8_SIZE, ScreenPos.DOT_8_SIZE, 0, 0);
		MainLayout.setOrientation(LinearLayout.VERTICAL);
		BackLayout.addView(MainLayout, MonthLayout);

		// add Month select
		// get today
		SelMonthOfYear = Calendar.getInstance().get(Calendar.MONTH);
		SelYear = Calendar.getInstance().get(Calendar.YEAR) - 2000;

		// Must run after SelMonthOfYear and SelYear are set, because it builds the label from
		// them; it also creates TotalHeadArea, which the arrows and the loader write to.
		CreateMonthSelection(PDWinWidth - ScreenPos.DOT_16_SIZE);

		// add Head view
		CreateTimeAttendHead(PDWinWidth - ScreenPos.DOT_16_SIZE);

		//
		// add vertical scroll area
		//
		ScrollArea = new MainScrollView(MyContext, false);												// create main scroll view
		RelativeLayout.LayoutParams ScrollLayout = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
																		  LinearLayout.LayoutParams.MATCH_PARENT);	// simple scroll view layout
		ScrollLayout.setMargins(ScreenPos.DOT_8_SIZE, ScreenPos.DOT_8_SIZE, 0, ScreenPos.DOT_20_SIZE);	// set margin
		ScrollArea.setHorizontalScrollBarEnabled(false);												// Scroll
		ScrollArea.setScrollbarFadingEnabled(false);
		MainLayout.addView(ScrollArea, ScrollLayout);													// and set in view

		//
		// main layout, code and text view
		//
		Lines = new LinearLayout(MyContext);
		Lines.setOrientation(LinearLayout.VERTICAL);
		ScrollArea.removeAllViews();																	// clear and set in a Layout
		ScrollArea.addView(Lines,  new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				  LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// Starts the first load on the main looper 50 ms later, after this method has returned and
		// the window is attached; LoadTask is assigned only when that runnable runs.
		new Handler().postDelayed(new Runnable() { 														// run thread after PostDelay ms
	           @Override
	           public void run() {
	    		   LoadTask = new CreateTimeAttendValues();											// create new Async Task and run fast as possible
	    		   LoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	           }
	     }, 50);
		
		IsWinShown = true;
				
		return 0;

	}

	// ############################################################################
	// Clear time attendance display
	public static void ClearTimeAttendanceDisplay() {
		// Nothing happens when no window is shown, so a second call after the window is gone does
		// nothing.
		if (IsWinShown) {
			IsWinShown = false;
			BackLayout.removeAllViews();
			ActivityLayout.removeView(BackLayout);
		}
	}

	// ############################################################################
	// create month selection
	private void CreateMonthSelection(int WinSizeX) {
		
		// Indexed by SelMonthOfYear, which both arrow handlers keep within 0..11.
		String MonthOfYear[] = new String[12];
		MonthOfYear[0] = SysMsg.GetPGMText(SysMsg.PGM_TIME_JANUARY);
		MonthOfYear[1] = SysMsg.GetPGMText(SysMsg.PGM_TIME_FEBRUARY);
		MonthOfYear[2] = SysMsg.GetPGMText(SysMsg.PGM_TIME_MARCH);
		MonthOfYear[3] = SysMsg.GetPGMText(SysMsg.PGM_TIME_APRIL);
		MonthOfYear[4] = SysMsg.GetPGMText(SysMsg.PGM_TIME_MAY);
		MonthOfYear[5] = SysMsg.GetPGMText(SysMsg.PGM_TIME_JUNE);
		MonthOfYear[6] = SysMsg.GetPGMText(SysMsg.PGM_TIME_JULY);
		MonthOfYear[7] = SysMsg.GetPGMText(SysMsg.PGM_TIME_AUGUST);
		MonthOfYear[8] = SysMsg.GetPGMText(SysMsg.PGM_TIME_SEPTEMBER);
		MonthOfYear[9] = SysMsg.GetPGMText(SysMsg.PGM_TIME_OCTOBER);
		MonthOfYear[10] = SysMsg.GetPGMText(SysMsg.PGM_TIME_NOVEMBER);
		MonthOfYear[11] = SysMsg.GetPGMText(SysMsg.PGM_TIME_DECEMBER);

		LinearLayout MonthSelLayout = new LinearLayout(MyContext);
		MonthSelLayout.setOrientation(LinearLayout.HORIZONTAL);
		MainLayout.addView(MonthSelLayout, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				ScreenPos.KEYPD_CANCEL_HEIGTH));

		TextView LeftView = new TextView(MyContext);
		// The spacer centres the 300 wide month label on the row: with WinSizeX 1000 it is 500 -
		// 150 - 80 = 270, the left arrow fills 270..350 and the label 350..650, whose middle is
		// 500.
		LeftView.setMinWidth(WinSizeX / 2 - 150 - 80);
		MonthSelLayout.addView(LeftView);

		KeyButton SelLeft = new KeyButton(MyContext);
		SelLeft.setBackgroundResource(R.drawable.bullet_triangle_left);
		MonthSelLayout.addView(SelLeft, new ViewGroup.LayoutParams(80, LinearLayout.LayoutParams.MATCH_PARENT));

		final TextView MonthView = new TextView(MyContext);
		MonthView.setTextColor(Color.BLACK);
		// With SelMonthOfYear 2 and SelYear 25, the label is the third month's text, a space, an
		// apostrophe and 25.
		MonthView.setText(MonthOfYear[SelMonthOfYear] + " '" + SelYear);
		MonthView.setTextSize(TextSize);
		MonthView.setMinWidth(300);
		MonthView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		MonthSelLayout.addView(MonthView);

		KeyButton SelRigth = new KeyButton(MyContext);
		SelRigth.setBackgroundResource(R.drawable.bullet_triangle_rigth);
		MonthSelLayout.addView(SelRigth, new ViewGroup.LayoutParams(80, LinearLayout.LayoutParams.MATCH_PARENT));

		SelLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Stepping back from index 0 wraps to 11 of the year before; the right arrow
				// mirrors this, going from 11 to 0 of the next year.
				SelMonthOfYear--;

				if (SelMonthOfYear < 0) {
					SelMonthOfYear = 11;
					SelYear--;
				}
				MonthView.setText(MonthOfYear[SelMonthOfYear] + " '" + SelYear);
				// The total shows only its caption until the new load's end marker writes the
				// month total.
				TotalHeadArea.setText("     " + SysMsg.GetPGMText(SysMsg.PGM_TIME_TOTAL) + " ");
				// A load still running for the month shown before is cancelled, so its lines and
				// totals do not mix into the new month's.
				if (LoadTask != null) LoadTask.cancel(false);
				// The new task's onPreExecute replaces the list and resets the totals before any
				// record of the new month is added.
				LoadTask = new CreateTimeAttendValues();
				LoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});

		SelRigth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SelMonthOfYear++;

				if (SelMonthOfYear > 11) {
					SelMonthOfYear = 0;
					SelYear++;
				}
				MonthView.setText(MonthOfYear[SelMonthOfYear] + " '" + SelYear);
				TotalHeadArea.setText("     " + SysMsg.GetPGMText(SysMsg.PGM_TIME_TOTAL) + " ");
				// A load still running for the month shown before is cancelled, so its lines and
				// totals do not mix into the new month's.
				if (LoadTask != null) LoadTask.cancel(false);
				LoadTask = new CreateTimeAttendValues();
				LoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});

		// The arrow handlers reference this field but read it only when clicked, by which time it
		// has been created here.
		TotalHeadArea = new TextView(MyContext);
		TotalHeadArea.setTextColor(Color.BLACK);
		TotalHeadArea.setTextSize(TextSize);
		TotalHeadArea.setMinWidth(300);
		TotalHeadArea.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		MonthSelLayout.addView(TotalHeadArea);

	}

	// ############################################################################
	// create head line
	private void CreateTimeAttendHead(int WinSizeX) {

		// A buffer of spaces has each caption written over it at columns 1, 15, 42 and 60; with
		// the monospace font these stay fixed text positions. replace(start, start + length, text)
		// swaps exactly as many characters as it inserts, so the buffer length is unchanged while
		// each caption fits.
		StringBuffer HeadLine = new StringBuffer();

		LinearLayout TimeAttendHead = new LinearLayout(MyContext);
		TimeAttendHead.setOrientation(LinearLayout.HORIZONTAL);
		MainLayout.addView(TimeAttendHead, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				ScreenPos.DOT_16_SIZE * 3));

		String Date = SysMsg.GetPGMText(SysMsg.PGM_TIME_DATE);
		String Reason = SysMsg.GetPGMText(SysMsg.PGM_TIME_REASON);
		String Start = SysMsg.GetPGMText(SysMsg.PGM_TIME_TIME);
		String Comment = SysMsg.GetPGMText(SysMsg.PGM_TIME_COMMENT);
		
		TextView HeadView = new TextView(MyContext);
		HeadLine.append("                                                                                                     ");
		HeadLine.replace(1, Date.length() + 1, Date);
		HeadLine.replace(15, Reason.length() + 15, Reason);
		HeadLine.replace(42, Start.length() + 42, Start);
		HeadLine.replace(60, Comment.length() + 60, Comment);
		HeadView.setText(HeadLine);
	
		HeadView.setTextColor(Color.BLACK);
		HeadView.setTextSize(TextSize);
		HeadView.setTypeface(Typeface.MONOSPACE);
		TimeAttendHead.addView(HeadView);
		
		// A 3 pixel high black bar separates the captions from the record list below.
		TextView LineView = new TextView(MyContext);
		LineView.setBackgroundColor(Color.BLACK);
		MainLayout.addView(LineView, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				3));
	}

	// #####################################################################################################################
	// on click event
	// #####################################################################################################################
	@Override
	public void onClick(View v) {

		// 'C'ancel key
		if (v.getId() == ScreenID.GetScreenID(ScreenID.Key_C_ID)) {
			// Removes the window, plays the key click, sets FC_ESC as the pressed key code and
			// then runs RegTable.ExecuteCurPostEntry with that code in place.
			ClearTimeAttendanceDisplay(); 
			KeyButton gk = new KeyButton(MainActivity.getMainContext());
			gk.DoKeyClick();
			TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_ESC);							// set cancel key code
			RegTable.ExecuteCurPostEntry(0,0x0064);										// and do this operation
			
		} else if (v.getId() == ScreenID.GetScreenID(ScreenID.PrintKey_ID)) {

			// Printing runs its own query for the selected month and clerk on the UI thread,
			// rather than reusing the displayed lines, and then closes the window exactly as the
			// cancel key does.
			TimeAttendanceDB AttendDB = new TimeAttendanceDB();
			ClockLib CLib = new ClockLib();

			// get first and last day of month
			long FirstOfMonth = CLib.GetFirstOfMonth(SelYear + 2000, SelMonthOfYear);
			long LastOfMonth = CLib.GetLastOfMonth(SelYear + 2000, SelMonthOfYear);

			// get all time attendance data by personal number
			List<TimeAttendanceDB.TimeAttendData> PersTimeData = AttendDB.GetTimeAttendByPersNo(ClerkKey.getClerkPGM().PersonalNo,
															   FirstOfMonth,LastOfMonth);
			
			TimeAttendKey Timakey = new TimeAttendKey();
			// The month is passed as its 0..11 index.
			Timakey.PrintTimeAttendance(PersTimeData,SelMonthOfYear);

			ClearTimeAttendanceDisplay(); 
			KeyButton gk = new KeyButton(MainActivity.getMainContext());
			gk.DoKeyClick();
			TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_ESC);							// set cancel key code
			RegTable.ExecuteCurPostEntry(0,0x0064);										// and do this operation
		}

	} 

	// #############################################################################
	// page asynchron data load simple one table
	private class CreateTimeAttendValues extends AsyncTask<Void,TimeAttendanceDB.TimeAttendData, Void> {

		/**
		 * Runs on the UI thread before the worker starts, so the list and the totals are reset
		 * before any record of this load is added.
		 */
		@Override
		protected void onPreExecute() {

			// A new Lines container replaces the old one, dropping every line of the previously
			// shown month.
			Lines = new LinearLayout(MyContext);
			Lines.setOrientation(LinearLayout.VERTICAL);
			ScrollArea.removeAllViews();																	// clear and set in a Layout
			ScrollArea.addView(Lines,  new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					  LinearLayout.LayoutParams.WRAP_CONTENT));
			LastTime = 0;
			// Totals are reset here on the UI thread, so a cancelled load still in its query
			// cannot reset them while the next load adds up.
			TotalDayTime = 0;
			TotalMonthTime = 0;
			
		}

		// ON BACKGROUND TASK
		@Override
		protected Void doInBackground(Void... params) {

			// Runs on a worker thread and touches no views; it only reads the database and
			// publishes records for the UI thread to lay out.
			TimeAttendanceDB AttendDB = new TimeAttendanceDB();
			ClockLib CLib = new ClockLib();
			TimeAttendanceDB.TimeAttendData DayData = new TimeAttendanceDB.TimeAttendData(); 
			DayData.DBRecNo = -1;
			
			// get first and last day of month
			long FirstOfMonth = CLib.GetFirstOfMonth(SelYear + 2000, SelMonthOfYear);
			long LastOfMonth = CLib.GetLastOfMonth(SelYear + 2000, SelMonthOfYear);
			 
			
			LogCat.LogDebug("Time " + CLib.GetAttendanceTime(FirstOfMonth) + " " + CLib.GetAttendanceTime(LastOfMonth) + " ");
			
			// get all time attendance data by personal number
			List<TimeAttendanceDB.TimeAttendData> PersTimeData = AttendDB.GetTimeAttendByPersNo(ClerkKey.getClerkPGM().PersonalNo,
															   FirstOfMonth,LastOfMonth);
			
			// Records are published one per call in the order the query returns them;
			// onProgressUpdate opens a new day group whenever the day value changes, so a day
			// whose records are not adjacent would be shown as two groups.
			for (TimeAttendanceDB.TimeAttendData TimeData : PersTimeData) {
				publishProgress(TimeData);
			}
			// empty record marks the end of data
			publishProgress(new TimeAttendanceDB.TimeAttendData());
			
			return null;
		}

		//
		// ON PROGRESS UPDATE ( SIMPLE UPDATE)
		@Override
		protected void onProgressUpdate(TimeAttendanceDB.TimeAttendData... values) {
			super.onProgressUpdate(values);
			// A cancelled load's records may still arrive; they belong to another month.
			if (isCancelled()) return;
			
			// Only the first value is used, which matches the one record doInBackground passes per
			// publishProgress call.
			TimeAttendanceDB.TimeAttendData TimeData = values[0];
			ClockLib CLib = new ClockLib();			

			//
			// ADD LINE
			//  
			int TextSize = LineSize;

			LinearLayout Line = new LinearLayout(MyContext);
			Line.setOrientation(LinearLayout.HORIZONTAL);
			TextView Time = new TextView(MyContext);
			TextView Reason = new TextView(MyContext);
			TextView TimeIn = new TextView(MyContext);
			
			TimeIn.setTextSize(TextSize);
			TimeIn.setTextColor(Color.BLACK);
			
			//
			// last day do summary
			//
			if (TimeData.DBRecNo == 0) {
				//
				// only create line if more one day data
				if (LoopCt > 0) {
					// The end marker, a record with DBRecNo 0, arrives here and closes the month's
					// last day. The day total line is drawn only when that day had more than one
					// entry, that is when LoopCt is above 0.
					TextView cDmy1 = new TextView(MyContext);
					TextView cDmy2 = new TextView(MyContext);
					TextView cTotal = new TextView(MyContext);
					LinearLayout DotLine = new LinearLayout(MyContext);
					DotLine.setOrientation(LinearLayout.HORIZONTAL);
					// A 3 pixel high row whose two blank cells take the widths of the date and
					// reason columns, so its black cell draws a rule under the time column.
					Lines.addView(DotLine,  new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,3));
					DotLine.addView(cDmy1,  new ViewGroup.LayoutParams(ScreenPos.GetTextSpace(11, TextSize),LinearLayout.LayoutParams.WRAP_CONTENT)); 
					DotLine.addView(cDmy2,  new ViewGroup.LayoutParams(ScreenPos.GetTextSpace(29, TextSize),LinearLayout.LayoutParams.WRAP_CONTENT));
					cTotal.setBackgroundColor(Color.BLACK);
					DotLine.addView(cTotal,  new ViewGroup.LayoutParams(ScreenPos.GetTextSpace(18, TextSize),LinearLayout.LayoutParams.WRAP_CONTENT));
	
					TextView Dmy1 = new TextView(MyContext);
					TextView Dmy2 = new TextView(MyContext);
					TextView Total = new TextView(MyContext);
					LinearLayout nLine = new LinearLayout(MyContext);
					nLine.setOrientation(LinearLayout.HORIZONTAL);
					Lines.addView(nLine,  new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					nLine.addView(Dmy1,  new ViewGroup.LayoutParams(ScreenPos.GetTextSpace(11, TextSize),LinearLayout.LayoutParams.WRAP_CONTENT)); 
					nLine.addView(Dmy2,  new ViewGroup.LayoutParams(ScreenPos.GetTextSpace(29, TextSize),LinearLayout.LayoutParams.WRAP_CONTENT));
					// Hours and minutes come from seconds: a TotalDayTime of 30600 gives 30600 /
					// 3600 = 8 and (30600 / 60) % 60 = 30, shown as 08:30.
					Total.setText(String.format(Locale.GERMANY," " + SysMsg.GetPGMText(SysMsg.PGM_TIME_TOTAL) + "  %02d:%02d",
							(int) (TotalDayTime / 3600),(int) ((TotalDayTime / 60) % 60)));
					Total.setTextSize(TextSize);
					Total.setGravity(Gravity.RIGHT);
					Total.setTextColor(Color.BLACK);
					nLine.addView(Total,  new ViewGroup.LayoutParams(ScreenPos.GetTextSpace(17, TextSize),LinearLayout.LayoutParams.WRAP_CONTENT));
					LinearLayout nEmptyLines = new LinearLayout(MyContext);
					Lines.addView(nEmptyLines, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
										ScreenPos.DOT_16_SIZE));
				}
				
				// Hours are not wrapped at 24: a TotalMonthTime of 576000 gives 160 hours and 0
				// minutes, and %02d widens to print 160:00.
				TotalHeadArea.setText(String.format(Locale.GERMANY,"     " + SysMsg.GetPGMText(SysMsg.PGM_TIME_TOTAL) + "   %02d:%02d",
						(int) (TotalMonthTime / 3600),(int) ((TotalMonthTime / 60) % 60)));
				// Returns before the record-line code, so the end marker itself gets no line.
				return;
			}
			
			// A change in the day value starts a new group. The previous day's total line is drawn
			// first, then LoopCt and TotalDayTime are reset, and the date is written only on this
			// first line of the day.
			if (LastTime != CLib.GetCurrentDateOfMonth(TimeData.Time_In)) {
				// LastTime 0 means this is the load's first record, so there is no previous day to
				// close.
				if (LastTime > 0 && LoopCt > 0) {
					TextView cDmy1 = new TextView(MyContext);
					TextView cDmy2 = new TextView(MyContext);
					TextView cTotal = new TextView(MyContext);
					LinearLayout DotLine = new LinearLayout(MyContext);
					DotLine.setOrientation(LinearLayout.HORIZONTAL);
					Lines.addView(DotLine,  new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,3));
					DotLine.addView(cDmy1,  new ViewGroup.LayoutParams(ScreenPos.GetTextSpace(11, TextSize),LinearLayout.LayoutParams.WRAP_CONTENT)); 
					DotLine.addView(cDmy2,  new ViewGroup.LayoutParams(ScreenPos.GetTextSpace(29, TextSize),LinearLayout.LayoutParams.WRAP_CONTENT));
					cTotal.setBackgroundColor(Color.BLACK);
					DotLine.addView(cTotal,  new ViewGroup.LayoutParams(ScreenPos.GetTextSpace(18, TextSize),LinearLayout.LayoutParams.WRAP_CONTENT));

					TextView Dmy1 = new TextView(MyContext);
					TextView Dmy2 = new TextView(MyContext);
					TextView Total = new TextView(MyContext);
					LinearLayout nLine = new LinearLayout(MyContext);
					nLine.setOrientation(LinearLayout.HORIZONTAL);
					Lines.addView(nLine,  new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					nLine.addView(Dmy1,  new ViewGroup.LayoutParams(ScreenPos.GetTextSpace(11, TextSize),LinearLayout.LayoutParams.WRAP_CONTENT)); 
					nLine.addView(Dmy2,  new ViewGroup.LayoutParams(ScreenPos.GetTextSpace(29, TextSize),LinearLayout.LayoutParams.WRAP_CONTENT));
					Total.setText(String.format(Locale.GERMANY," " + SysMsg.GetPGMText(SysMsg.PGM_TIME_TOTAL) + "   %02d:%02d",
												(int) (TotalDayTime / 3600),(int) ((TotalDayTime / 60) % 60)));
					Total.setTextSize(TextSize);
					Total.setGravity(Gravity.RIGHT);
					Total.setTextColor(Color.BLACK);
					nLine.addView(Total,  new ViewGroup.LayoutParams(ScreenPos.GetTextSpace(17, TextSize),LinearLayout.LayoutParams.WRAP_CONTENT));
					LinearLayout nEmptyLines = new LinearLayout(MyContext);
					Lines.addView(nEmptyLines, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
										ScreenPos.DOT_16_SIZE));
				}
				
				LoopCt = 0;
				TotalDayTime = 0;
				
				LastTime = CLib.GetCurrentDateOfMonth(TimeData.Time_In);

				// Record times are kept in seconds (the totals divide by 3600 for hours), so they
				// are multiplied by 1000 here to give the millisecond timestamp the formatter
				// takes.
				Time.setText(CLib.getFormattedDateFromTimestamp(TimeData.Time_In * 1000));
			} else {
				// Later records of the same day leave the date cell empty and only raise the entry
				// count.
				LoopCt++;
			}
			
			Lines.addView(Line,  new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			Time.setTextSize(TextSize);
			Time.setTextColor(Color.BLACK);
			Line.addView(Time, new ViewGroup.LayoutParams(ScreenPos.GetTextSpace(11, TextSize),LinearLayout.LayoutParams.WRAP_CONTENT));
			
			// The values GetDigitData returns for (1, 2) and (3, 2) are used as record numbers to
			// look up the sign-on and sign-off reasons. An empty reason text falls back to the
			// default sign-in or sign-out text.
			TimeAttendReasonDB.TimeReasonData SignOnData = new TimeAttendReasonDB().GetReasonDataByRecNo(TimeData.PGM.GetDigitData(1, 2));
			
			if (SignOnData.Reason.isEmpty()) {
				SignOnData.Reason = SysMsg.GetPGMText(SysMsg.PGM_TIME_SIGNIN);
			}
			
			TimeAttendReasonDB.TimeReasonData SignOffData = new TimeAttendReasonDB().GetReasonDataByRecNo(TimeData.PGM.GetDigitData(3, 2));
			
			if (SignOffData.Reason.isEmpty()) {
				SignOffData.Reason = SysMsg.GetPGMText(SysMsg.PGM_TIME_SIGNOUT);
			}
			
			// A record with Time_Out 0 is still open; it shows only its sign-on reason and adds
			// nothing to the totals.
			if (TimeData.Time_Out != 0) {
				Reason.setText(SignOnData.Reason  + " - " + SignOffData.Reason);
			} else {
				Reason.setText(SignOnData.Reason);
			}
			Reason.setTextSize(TextSize);
			Reason.setTextColor(Color.BLACK);
			Line.addView(Reason, new ViewGroup.LayoutParams(ScreenPos.GetTextSpace(29, TextSize),LinearLayout.LayoutParams.WRAP_CONTENT));
			
			// Times become offsets from LastTime: an in time 30600 seconds after it gives 30600 /
			// 3600 = 8 and (30600 / 60) % 60 = 30, shown as 08:30. The record object itself is
			// overwritten, so its fields no longer hold the stored times.
			TimeData.Time_In = TimeData.Time_In - LastTime;
			
			int s_hours = (int) ( TimeData.Time_In / 3600 );
			int s_mins  = (int) ( (TimeData.Time_In / 60) % 60 );
			
			if (TimeData.Time_Out != 0) {
				
				TimeData.Time_Out = TimeData.Time_Out - LastTime;
				
				int e_hours = (int) ( TimeData.Time_Out / 3600 );
				int e_mins  = (int) ( (TimeData.Time_Out / 60) % 60 );
				
				// With offsets 30600 in and 59400 out, diff is 28800 seconds, shown as 08:00 and
				// added to both the day and the month total.
				long diff = TimeData.Time_Out - TimeData.Time_In;
				
				int g_hours = (int) ( diff / 3600 );
				int g_mins  = (int) ( (diff / 60) % 60 );
				
				TotalDayTime = TotalDayTime + diff;
				TotalMonthTime = TotalMonthTime + diff;
				
				TimeIn.setText(String.format(Locale.GERMANY, " %02d:%02d --> %02d:%02d = %02d:%02d", 
						s_hours,s_mins,e_hours,e_mins,g_hours,g_mins));
			} else {
				// Dashes fill the end and duration columns of an open record.
				TimeIn.setText(String.format(Locale.GERMANY, " %02d:%02d -->   --:--   =    --:--", 
						s_hours,s_mins));
			}
			Line.addView(TimeIn, new ViewGroup.LayoutParams(ScreenPos.GetTextSpace(22, TextSize),LinearLayout.LayoutParams.WRAP_CONTENT));
			
			//
			// add user text input
			//
			final EditText ItemNameInput = new ExtEditText(MyContext);
			// The view id carries the record number so that the focus listener can reload this
			// record and store its remark.
			ItemNameInput.setId(TimeData.DBRecNo);
			ItemNameInput.setMaxLines(1);

			ItemNameInput.setMaxWidth(ScreenPos.DblEditViewSize);
			ItemNameInput.setWidth(ScreenPos.DblEditViewSize);
			ItemNameInput.setMaxEms(24);
			ItemNameInput.setTypeface(Typeface.MONOSPACE);
			ItemNameInput.setText(TimeData.Remark.trim());
			ItemNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
			ItemNameInput.setSelectAllOnFocus(true);
			ItemNameInput.setTextColor(Color.BLACK);
			ItemNameInput.setBackgroundColor(Color.WHITE);
			ItemNameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
			Line.addView(ItemNameInput, new RelativeLayout.LayoutParams(ScreenPos.GetTextSpace(24, TextSize),
					LinearLayout.LayoutParams.WRAP_CONTENT));
	
			ItemNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Done hides the keyboard and clears focus; the resulting loss of focus is
					// what saves the remark.
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						InputMethodManager inputManager = (InputMethodManager) MyContext
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);
						ItemNameInput.clearFocus();

						return true;
					}
					return false;
				}
			});

			ItemNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					// The 24 character length filter is applied when the field gains focus,
					// matching the 24 ems allowed for its width.
					if (hasFocus) { 
						int maxLength = 24; 
						InputFilter[] FilterArray = new InputFilter[1]; 
						FilterArray[0] = new InputFilter.LengthFilter(maxLength); 
						ItemNameInput.setFilters(FilterArray); 
						imm.showSoftInput(ItemNameInput, 0);
					} else {
						imm.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);
						// Reloads the record by its id and writes it back with only the trimmed
						// remark changed, on the UI thread.
						TimeAttendanceDB.TimeAttendData TimeData = new TimeAttendanceDB().GetRecData(ItemNameInput.getId());
						TimeData.Remark = ItemNameInput.getText().toString().trim();
						new TimeAttendanceDB().UpdateSalesRecData(TimeData);
						// The field is left showing the trimmed text exactly as it was stored.
						ItemNameInput.setText(ItemNameInput.getText().toString().trim());
						ItemNameInput.clearFocus();
					}
				}
			});
			// A DOT_16_SIZE high gap follows every record line.
			LinearLayout EmptyLines = new LinearLayout(MyContext);
			Lines.addView(EmptyLines, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								ScreenPos.DOT_16_SIZE));
			
		}	// end of onProcessUpdate
	}   // end of Asynch Task 

}
