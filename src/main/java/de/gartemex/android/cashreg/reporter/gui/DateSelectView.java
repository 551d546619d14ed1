/*
 * Shows a full-screen date picker over the main activity layout, with either one calendar or a
 * start/end pair, and hands the chosen dates to a report, export, account or print routine.
 * CreateSingleCalendar or CreateMultiCalendar builds the overlay and sets mStartDate and mEndDate
 * from the reporter date. Calendar listeners then keep those dates and the date labels up to date.
 * The buttons call back into onClick, which tears the overlay down and dispatches by the return
 * view id given to getInstance(int); ClearWindow tears it down without dispatching. A Create call
 * must come before onClick or ClearWindow, because both use the layouts it sets, and the static
 * IsDateShown flag records whether an overlay is up.
 */
package de.gartemex.android.cashreg.reporter.gui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.RKSV.RKSVConverter;
import de.gartemex.android.cashreg.dsfinvk.DSFinVK;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.Colors;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredButton;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.CustAccountKey;
import de.gartemex.android.cashreg.print.LostReportPrint;

import java.lang.reflect.Field;
import java.util.Calendar;

public class DateSelectView implements View.OnClickListener
{
/**
 * Set true at the start of either Create method and false after teardown in onClick or
 * ClearWindow. ClearWindow uses it to skip removal when nothing is shown. Being static, it is
 * shared by every instance.
 */
public static boolean IsDateShown = false;

/**
 * Shared instance: getInstance() creates it only when absent, while getInstance(int) replaces it
 * on every call.
 */
private static DateSelectView CurRegInstance = null;

/**
 * Host layout taken from MainActivity; MainLayout is the overlay added to it. Both are set by the
 * Create methods and set to null on teardown, so onClick and ClearWindow depend on an earlier
 * Create call.
 */
private RelativeLayout ActivityLayout;
private RelativeLayout MainLayout;

Context MyContext;
/**
 * Selected dates as strings formatted by ClockLib. Both start as the reporter date, and onClick
 * turns them back into milliseconds to compare them.
 */
String mStartDate,mEndDate;

/**
 * Labels above the calendars showing the current start and end date; eDateBottom is only created
 * by CreateMultiCalendar.
 */
KeyButton sDateBottom, eDateBottom;
/**
 * View ids offset from the item button screen id: the button row is +6010, the back button +6011,
 * the calendar window +6012 and the abort button BackID + 5, i.e. +6016. RelativeLayout ABOVE
 * rules refer to the row and window ids, and onClick finds the pressed button by its id.
 */
private final int BottomKeyID = ScreenID.GetScreenID(ScreenID.ItemButtonID) + 6010;

private final int BackID = BottomKeyID + 1;
private final int MainWindowID = BackID + 1;

/**
 * Chooses the action in onClick: 0 report view, 1400 customer account, 2000 DSFinVK file creation,
 * 2200 RKSVConverter DEP export, 2400 lost report print, any other value the analyze view. It also
 * decides which buttons and label prefixes appear.
 */
private int MyReturnViewID = 0;


/**
 * Leaves MyReturnViewID at 0, so continue sends the dates to ReportView.
 */
public DateSelectView()
	{
	}


public DateSelectView(int ReturnViewID)
    {
    MyReturnViewID = ReturnViewID;
    }


/**
 * Lazily creates an instance with return id 0. If getInstance(int) ran earlier, the instance
 * holding that id is returned instead. The method is synchronized on the class, so two threads
 * cannot both create one.
 */
public synchronized static DateSelectView getInstance()
    {
    if(CurRegInstance == null)
    	{
        CurRegInstance = new DateSelectView();
    	}

    return CurRegInstance;
    }

/**
 * Always builds a new instance so the given return id takes effect, replacing whatever instance
 * was shared before.
 */
public synchronized static DateSelectView getInstance(int ReturnViewID)
	{
	CurRegInstance = new DateSelectView(ReturnViewID);
	return CurRegInstance;
	}

/**
 * Builds the one-calendar overlay: a button row at the bottom, the calendar window above it and
 * the date label above the window. Picking a day sets start and end to the same date, so continue
 * yields a one-day range.
 */
public void CreateSingleCalendar()
	{
	DateSelectView.IsDateShown = true;
	ColoredButton ButtonView = new ColoredButton(MainActivity.getMainInflator());

	final Display display = MainActivity.GetActivity().getWindowManager().getDefaultDisplay();
	Point size = new Point();

	// The real display size is used, and every dimension below is derived from it.
	display.getRealSize(size);

	// On this one device model the width is enlarged by the status bar height plus 20 pixels
	// before any size is derived.
	if(Build.MODEL.trim().compareToIgnoreCase( "SM-A405FN") == 0)
		{
		size.x += ScreenPos.GetStatusBarHeight() + 20;
		}

	MyContext = MainActivity.getMainContext();
	MainLayout = new RelativeLayout(MyContext);
	ActivityLayout = MainActivity.getMainLayout();

	ClockLib RegClock = new ClockLib();
	// Start and end both begin at the reporter date, so continuing without touching the calendar
	// passes that single day.
	mEndDate = mStartDate = RegClock.GetReporterDate();

	// Worked example for a 1920 x 1080 display: key height 96, key width 480, border 70 (1920 /
	// 27.32 = 70.28), window height 635, window width 845, left margin (1920 - 70) / 4 = 462, and
	// a text size limit of 384.
	int KeyHigth = ( size.x / 20);
	int DateKeyHigth = KeyHigth;
	int MaxKeys = 4;
	int KeySize = (size.x / MaxKeys);

	int BorderSize = (int)((float)size.x / 27.32f);
	int MainWinHeigth = (int)((float)size.y / 1.7f);
	int MainWinWeidth = (int)((float)size.x / 2.27f);
	int MiddleSize = (size.x - BorderSize) / 4;

	int MaxTextSize = size.x / 5;
	int KeyTextSize = (int) ScreenPos.GetTextPixelSize(20, MaxTextSize);

	long milliseconds = RegClock.GetDateInMilliSecond(mStartDate);

	// VR100 hardware gets 50 more pixels of right and bottom margin around the window and label.
	if(ModelSupport.getInstance().IsVR100ModelType())
		{
		BorderSize += 50;
		}

	// HD720 displays get a taller date label (width / 18, e.g. 71 at a width of 1280) and a window
	// 50 pixels taller.
	if(ModelSupport.getInstance().IsHD720Display())
		{
		DateKeyHigth = size.x / 18;
		MainWinHeigth += 50;
		}

    RelativeLayout.LayoutParams MainViewLayout = new RelativeLayout.LayoutParams(
    		RelativeLayout.LayoutParams.MATCH_PARENT,
    		RelativeLayout.LayoutParams.MATCH_PARENT);

	MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, LinearLayout.LayoutParams.MATCH_PARENT);
	MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, LinearLayout.LayoutParams.MATCH_PARENT);

	MainLayout.setBackground(MyContext.getResources().getDrawable(R.drawable.reports));

	// The overlay is attached to the host before its children are added; it fills the host from
	// top left.
	ActivityLayout.addView(MainLayout, MainViewLayout);


    LinearLayout ButtomKeys = new LinearLayout(MyContext);
    ButtomKeys.setOrientation(LinearLayout.HORIZONTAL);
    ButtomKeys.setBaselineAligned(false);
    // The id is needed so the calendar window can be placed ABOVE this row.
    ButtomKeys.setId(BottomKeyID);

	RelativeLayout.LayoutParams SettingBackLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, KeyHigth);

	SettingBackLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, LinearLayout.LayoutParams.MATCH_PARENT);
	SettingBackLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, LinearLayout.LayoutParams.MATCH_PARENT);

	ButtomKeys.setGravity(Gravity.CENTER_VERTICAL);
	MainLayout.addView(ButtomKeys, SettingBackLayout);

	  // back / continue button
    KeyButton BackBottom = ButtonView.GetDarkBlackButtom();

	BackBottom.setTextColor(Color.WHITE);
	BackBottom.setTextSize(KeyTextSize);
	// For the lost report print (2400), the first button reads continue and a separate abort
	// button is added. For every other id it reads return.
	if(MyReturnViewID == 2400)
		{
		BackBottom.setText(SysMsg.GetPGMText(SysMsg.REP_CONTINUE));
		}
	else
		{
		BackBottom.setText(SysMsg.GetPGMText(SysMsg.REP_RETURN));
		}

	BackBottom.setOnClickListener(this);
	BackBottom.setId(BackID);
	// Function code 100 makes onClick tear down and dispatch the dates; 101 tears down only.
	BackBottom.SetFunctionCode(100);
    BackBottom.setBackground(MyContext.getResources().getDrawable(R.drawable.pfeil_rot));

	ButtomKeys.addView(BackBottom, new ViewGroup.LayoutParams
			(KeySize, KeyHigth - 6));
	if(MyReturnViewID == 2400)
		{
		KeyButton ESCBottom = ButtonView.GetDarkBlackButtom();
		ESCBottom.setTextColor(Color.WHITE);
		ESCBottom.setTextSize(KeyTextSize);
		ESCBottom.setText(SysMsg.GetPGMText(SysMsg.PGM_ABORT));
		ESCBottom.setOnClickListener(this);
		ESCBottom.setId(BackID + 5);
		ESCBottom.SetFunctionCode(101);
		ButtomKeys.addView(ESCBottom, new ViewGroup.LayoutParams
				(KeySize, KeyHigth - 6));
		}

    RelativeLayout MainWindow = new RelativeLayout(MyContext);

	RelativeLayout.LayoutParams MainWindowLayout = new RelativeLayout.LayoutParams(
			MainWinWeidth, MainWinHeigth);

	MainWindowLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.LayoutParams.MATCH_PARENT);
	MainWindowLayout.addRule(RelativeLayout.ABOVE, BottomKeyID);
	// The window starts MiddleSize from the left, about a quarter of the width, and keeps
	// BorderSize to the right and bottom.
	MainWindowLayout.setMargins(MiddleSize,0,BorderSize, BorderSize);
	MainWindow.setId(MainWindowID);
	MainLayout.addView(MainWindow, MainWindowLayout);

	CalendarView mCalender = new CalendarView(MyContext);

	// Casio hardware gets a gray and black palette; all other hardware only gets a cornflower blue
	// background.
	if(ModelSupport.getInstance().IsCasioHardware())
		{
		mCalender.setBackgroundColor(Color.LTGRAY);
		mCalender.setSelectedWeekBackgroundColor(MainActivity.getMainContext().getResources().getColor(R.color.darkgray));
		mCalender.setUnfocusedMonthDateColor(MainActivity.getMainContext().getResources().getColor(R.color.darkgray));
		mCalender.setWeekSeparatorLineColor(MainActivity.getMainContext().getResources().getColor(R.color.black));
		mCalender.setSelectedDateVerticalBar(R.color.black);
		mCalender.setFocusedMonthDateColor(Color.BLACK);
		mCalender.setWeekNumberColor(Color.BLACK);
		}
	else
		{
		mCalender.setBackgroundColor(Colors.CORNFLOWERBLUE);
		}

	mCalender.setHorizontalScrollBarEnabled(true);
	mCalender.setPadding(15,15,15,15);

	// Full HD landscape uses the SetCalendarText style. On FEC POS and SumniT2mini hardware the
	// calendar is also padded at the top and stretched vertically, by 1.3 or 1.5.
	if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())
		{
		mCalender.setDateTextAppearance(R.style.SetCalendarText);
		mCalender.setWeekDayTextAppearance(R.style.SetCalendarText);

		if(ModelSupport.getInstance().IsFECPosHardware())
			{
			if(ModelSupport.getInstance().IsFECSTHardware())
				{
				mCalender.setPadding(15,100, 15,0);
				mCalender.setScaleY(1.3f);
				}
			else
				{
				mCalender.setPadding(15,200, 15,0);
				mCalender.setScaleY(1.5f);
				}
			}
		else if(ModelSupport.getInstance().IsSumniT2miniHardware())
			{
			mCalender.setPadding(15,100, 15,0);
			mCalender.setScaleY(1.3f);
			}
		}
	else if(ModelSupport.getInstance().isSAM4S_Hardware()  || ModelSupport.getInstance().IsSmallDisplayHardware())
		{
		mCalender.setPadding(15,100, 15,0);
		mCalender.setScaleY(1.5f);
		}

	// Positions the calendar at the reporter date before the listener is attached; weeks start on
	// Monday.
	mCalender.setDate(milliseconds);
	mCalender.setFirstDayOfWeek(Calendar.MONDAY);
	MainWindow.addView(mCalender, new ViewGroup.LayoutParams
			(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


    // The listener updates sDateBottom, which is only created further down. This works because the
    // callback runs when a user picks a day, after this method has finished.
    mCalender.setOnDateChangeListener(new CalendarView.OnDateChangeListener()
                 {
			    	@Override
					public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth)
			    		{
			    		// From API 23, the callback's year, month (zero-based in this callback)
			    		// and day are formatted directly. Below that, the calendar's own timestamp
			    		// is read and formatted. Both dates are set, keeping a one-day range.
			    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			    			{
			    			ClockLib MyTimer = new ClockLib();
				    		mStartDate = MyTimer.SetDateFromInt(year, month, dayOfMonth);
				    		mEndDate = mStartDate;
			    			}
			    		else
			    			{
				    		mStartDate = (new ClockLib().getFormattedDateFromTimestamp(mCalender.getDate()));
				    		mEndDate = (new ClockLib().getFormattedDateFromTimestamp(mCalender.getDate()));
			    			}

			    		sDateBottom.setText(mStartDate);
			    		}
			 	  });

	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{ // older CalendarView: make the month name black via reflection
		CalendarView cv = mCalender;
		// A missing field or refused access only prints a stack trace, and the month name keeps
		// its default color.
		try
			{
			Class<?> cvClass = cv.getClass();
			Field field = cvClass.getDeclaredField( "mMonthName" );
			field.setAccessible( true );

			try
				{
				((TextView) field.get( cv )).setTextColor( Color.BLACK );
				}
			catch( IllegalArgumentException e )
				{
				e.printStackTrace();
				}
			catch( IllegalAccessException e )
				{
				e.printStackTrace();
				}
			}
		catch (NoSuchFieldException e)
			{
			e.printStackTrace();
			}
		}

    // Created last. Its ABOVE rule refers to the calendar window id, and its text size scales with
    // the window width.
    sDateBottom = ButtonView.GetLigthBlackButtom();
	RelativeLayout.LayoutParams DateLayout = new RelativeLayout.LayoutParams(
			MainWinWeidth, DateKeyHigth);

	DateLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.LayoutParams.MATCH_PARENT);
	DateLayout.addRule(RelativeLayout.ABOVE, MainWindowID);
	DateLayout.setMargins(MiddleSize,0,BorderSize, 10);

 	sDateBottom.setText(mStartDate);
	sDateBottom.setTextSize(ScreenPos.GetTextPixelSize(32, MainWinWeidth));

	// ETL10 hardware shrinks the label text as needed, down to a minimum of 10.
	if(ModelSupport.getInstance().IsETL10Hardware())
		{
		sDateBottom.IsAutoResize = true;
	    sDateBottom.setMinTextSize(10f);
	    sDateBottom.resizeText();
		}

	sDateBottom.setBackgroundColor(Color.LTGRAY);
	MainLayout.addView(sDateBottom, DateLayout);
	}  // CreateSingleCalendar



/**
 * Builds the range overlay: a start calendar on the left and an end calendar on the right, each
 * with its own label, above the shared button row. The two listeners set mStartDate and mEndDate
 * independently; onClick later collapses an end that is not after the start. IsFromCustomer only
 * chooses the first button's text.
 */
public void CreateMultiCalendar(boolean IsFromCustomer)
	{
	DateSelectView.IsDateShown = true;
	ColoredButton ButtonView = new ColoredButton(MainActivity.getMainInflator());

	final Display display = MainActivity.GetActivity().getWindowManager().getDefaultDisplay();
	Point size = new Point();

	display.getRealSize(size);

	if(Build.MODEL.trim().compareToIgnoreCase( "SM-A405FN") == 0)
		{
		size.x += ScreenPos.GetStatusBarHeight() + 20;
		}

	MyContext = MainActivity.getMainContext();
	MainLayout = new RelativeLayout(MyContext);
	ActivityLayout = MainActivity.getMainLayout();

	ClockLib RegClock = new ClockLib();
	mEndDate = mStartDate = RegClock.GetReporterDate();

	int KeyHigth = ( size.x / 20);
	int DateKeyHigth = KeyHigth;
	int MaxKeys = 4;
	int KeySize = (size.x / MaxKeys);

	int BorderSize = (int)((float)size.x / 27.32f);
	// Starts equal to BorderSize but skips the VR100 increase. On that hardware only the bottom
	// margins and the end window's left margin grow. Example at a width of 1920: the start window
	// spans 70 to 915 from the left, and the end window, aligned right, spans 1005 to 1850.
	int ButtonSize = (int)((float)size.x / 27.32f);
	int MainWinHeigth = (int)((float)size.y / 1.7f);
	int MainWinWeidth = (int)((float)size.x / 2.27f);

	int MaxTextSize = size.x / 5;
	int KeyTextSize = (int) ScreenPos.GetTextPixelSize(20, MaxTextSize);

	// Both come from the same reporter date, so both calendars open on the same day.
	long s_milliseconds = RegClock.GetDateInMilliSecond(mStartDate);
	long e_milliseconds = RegClock.GetDateInMilliSecond(mEndDate);

	if(ModelSupport.getInstance().IsVR100ModelType())
		{
		BorderSize += 50;
		}

	if(ModelSupport.getInstance().IsHD720Display())
		{
		DateKeyHigth = size.x / 18;
		MainWinHeigth += 50;
		}

    RelativeLayout.LayoutParams MainViewLayout = new RelativeLayout.LayoutParams(
    		RelativeLayout.LayoutParams.MATCH_PARENT,
    		RelativeLayout.LayoutParams.MATCH_PARENT);

	MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, LinearLayout.LayoutParams.MATCH_PARENT);
	MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, LinearLayout.LayoutParams.MATCH_PARENT);

	MainLayout.setBackground(MyContext.getResources().getDrawable(R.drawable.reports));

	ActivityLayout.addView(MainLayout, MainViewLayout);


    LinearLayout ButtomKeys = new LinearLayout(MyContext);
    ButtomKeys.setOrientation(LinearLayout.HORIZONTAL);
    ButtomKeys.setBaselineAligned(false);
    ButtomKeys.setId(BottomKeyID);

	RelativeLayout.LayoutParams SettingBackLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, KeyHigth);

	SettingBackLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, LinearLayout.LayoutParams.MATCH_PARENT);
	SettingBackLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, LinearLayout.LayoutParams.MATCH_PARENT);

	ButtomKeys.setGravity(Gravity.CENTER_VERTICAL);
	MainLayout.addView(ButtomKeys, SettingBackLayout);

	  // back / continue button
    KeyButton BackBottom = ButtonView.GetDarkBlackButtom();

	BackBottom.setTextColor(Color.WHITE);
	BackBottom.setTextSize(KeyTextSize);
	// Customer callers see continue; all others see return.
	if(IsFromCustomer)
		{
		BackBottom.setText(SysMsg.GetPGMText(SysMsg.REP_CONTINUE));
		}
	else
		{
		BackBottom.setText(SysMsg.GetPGMText(SysMsg.REP_RETURN));
		}

	BackBottom.setOnClickListener(this);
	BackBottom.setId(BackID);
	BackBottom.SetFunctionCode(100);
    BackBottom.setBackground(MyContext.getResources().getDrawable(R.drawable.pfeil_rot));

	ButtomKeys.addView(BackBottom, new ViewGroup.LayoutParams
			(KeySize, KeyHigth - 6));

	// The abort button appears only for the customer account, DSFinVK and RKSVConverter ids; 2400
	// gets none in this overlay.
	if (MyReturnViewID == 1400 || MyReturnViewID == 2000 || MyReturnViewID == 2200)
		{
		KeyButton ESCBottom = ButtonView.GetDarkBlackButtom();
		ESCBottom.setTextColor(Color.WHITE);
		ESCBottom.setTextSize(KeyTextSize);
		ESCBottom.setText(SysMsg.GetPGMText(SysMsg.PGM_ABORT));
		ESCBottom.setOnClickListener(this);
		ESCBottom.setId(BackID + 5);
		ESCBottom.SetFunctionCode(101);
		ButtomKeys.addView(ESCBottom, new ViewGroup.LayoutParams
				(KeySize, KeyHigth - 6));
		}

	  // create start calendar begin

    RelativeLayout sMainWindow = new RelativeLayout(MyContext);

	RelativeLayout.LayoutParams sMainWindowLayout = new RelativeLayout.LayoutParams(
			MainWinWeidth, MainWinHeigth);

	sMainWindowLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.LayoutParams.MATCH_PARENT);
	sMainWindowLayout.addRule(RelativeLayout.ABOVE, BottomKeyID);
	sMainWindowLayout.setMargins(ButtonSize,0,ButtonSize, BorderSize);
	sMainWindow.setId(MainWindowID);
	MainLayout.addView(sMainWindow, sMainWindowLayout);

	CalendarView sCalender = new CalendarView(MyContext);

	if(ModelSupport.getInstance().IsCasioHardware())
		{
		sCalender.setBackgroundColor(Color.LTGRAY);
		sCalender.setSelectedWeekBackgroundColor(MainActivity.getMainContext().getResources().getColor(R.color.darkgray));
		sCalender.setUnfocusedMonthDateColor(MainActivity.getMainContext().getResources().getColor(R.color.darkgray));
		sCalender.setWeekSeparatorLineColor(MainActivity.getMainContext().getResources().getColor(R.color.black));
		sCalender.setSelectedDateVerticalBar(R.color.black);
		sCalender.setFocusedMonthDateColor(Color.BLACK);
		sCalender.setWeekNumberColor(Color.BLACK);
		}
	else
		{
		sCalender.setBackgroundColor(Colors.CORNFLOWERBLUE);
		}

	sCalender.setHorizontalScrollBarEnabled(true);
	sCalender.setPadding(15,15,15,15);

	if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())
		{
		sCalender.setDateTextAppearance(R.style.SetCalendarText);
		sCalender.setWeekDayTextAppearance(R.style.SetCalendarText);

		if(ModelSupport.getInstance().IsFECPosHardware())
			{
			if(ModelSupport.getInstance().IsFECSTHardware())
				{
				sCalender.setPadding(15,100, 15,0);
				sCalender.setScaleY(1.3f);
				}
			else
				{
				sCalender.setPadding(15,200, 15,0);
				sCalender.setScaleY(1.5f);
				}
			}
		else
			{
			int sBottomPadding = 0;
			if(ModelSupport.getInstance().IsSumniT2miniHardware())
				{
				sCalender.setPadding(15, 100, 15, sBottomPadding);
				sCalender.setScaleY(1.3f);
				}
			}
		}
	else if(ModelSupport.getInstance().isSAM4S_Hardware() || ModelSupport.getInstance().IsSmallDisplayHardware())
		{
		sCalender.setPadding(15,100, 15,0);
		sCalender.setScaleY(1.5f);
		}

	// The start calendar moves there with animation and centering; the end calendar below uses
	// plain setDate.
	sCalender.setDate(s_milliseconds, true, true);

	sMainWindow.addView(sCalender, new ViewGroup.LayoutParams
			(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


    // Updates only mStartDate and the start label. For 2000 and 2200 the plain text is immediately
    // replaced by the "Von: " prefixed form.
    sCalender.setOnDateChangeListener(new CalendarView.OnDateChangeListener()
                 {
			    	@Override
					public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth)
		    			{
			    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			    			{
			    			ClockLib MyTimer = new ClockLib();
				    		mStartDate = MyTimer.SetDateFromInt(year, month, dayOfMonth);
			    			}
			    		else
			    			{
				    		mStartDate = (new ClockLib().getFormattedDateFromTimestamp(sCalender.getDate()));
			    			}

			    		sDateBottom.setText(mStartDate);

						if (MyReturnViewID == 2000 || MyReturnViewID == 2200)
							{
							sDateBottom.setText("Von: " + mStartDate);
							}
		    			}
			 	  });


	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{ // older CalendarView: make the month name black via reflection
		CalendarView cv = sCalender;
		try
			{
			Class<?> cvClass = cv.getClass();
			Field field = cvClass.getDeclaredField( "mMonthName" );
			field.setAccessible( true );

			try
				{
				((TextView) field.get( cv )).setTextColor( Color.BLACK );
				}
			catch( IllegalArgumentException e )
				{
				e.printStackTrace();
				}
			catch( IllegalAccessException e )
				{
				e.printStackTrace();
				}
			}
		catch (NoSuchFieldException e)
			{
			e.printStackTrace();
			}
		}

    sDateBottom = ButtonView.GetLigthBlackButtom();
	RelativeLayout.LayoutParams DateLayout = new RelativeLayout.LayoutParams(
			MainWinWeidth, DateKeyHigth);

	DateLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.LayoutParams.MATCH_PARENT);
	DateLayout.addRule(RelativeLayout.ABOVE, MainWindowID);
	DateLayout.setMargins(ButtonSize,0,ButtonSize, 10);

 	sDateBottom.setText(mStartDate);

	// Uses the same prefix rule as the listener, so the label looks the same before and after a
	// selection.
	if (MyReturnViewID == 2000 || MyReturnViewID == 2200)
		{
		sDateBottom.setText("Von: " + mStartDate);
		}

	sDateBottom.setTextSize(ScreenPos.GetTextPixelSize(32, MainWinWeidth));

	if(ModelSupport.getInstance().IsETL10Hardware())
		{
		sDateBottom.IsAutoResize = true;
	    sDateBottom.setMinTextSize(10f);
	    sDateBottom.resizeText();
		}

	sDateBottom.setBackgroundColor(Color.LTGRAY);
	MainLayout.addView(sDateBottom, DateLayout);

	  // create end calendar begin

    RelativeLayout eMainWindow = new RelativeLayout(MyContext);

	RelativeLayout.LayoutParams eMainWindowLayout = new RelativeLayout.LayoutParams(
			MainWinWeidth, MainWinHeigth);

	// Aligned to the right edge, mirroring the start window on the left.
	eMainWindowLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.LayoutParams.MATCH_PARENT);
	eMainWindowLayout.addRule(RelativeLayout.ABOVE, BottomKeyID);
	eMainWindowLayout.setMargins(BorderSize,0,ButtonSize, BorderSize);
	eMainWindow.setId(MainWindowID);
	MainLayout.addView(eMainWindow, eMainWindowLayout);

	CalendarView eCalender = new CalendarView(MyContext);

	if(ModelSupport.getInstance().IsCasioHardware())
		{
		eCalender.setBackgroundColor(Color.LTGRAY);
		eCalender.setSelectedWeekBackgroundColor(MainActivity.getMainContext().getResources().getColor(R.color.darkgray));
		eCalender.setUnfocusedMonthDateColor(MainActivity.getMainContext().getResources().getColor(R.color.darkgray));
		eCalender.setWeekSeparatorLineColor(MainActivity.getMainContext().getResources().getColor(R.color.black));
		eCalender.setSelectedDateVerticalBar(R.color.black);
		eCalender.setFocusedMonthDateColor(Color.BLACK);
		eCalender.setWeekNumberColor(Color.BLACK);
		}
	else
		{
		eCalender.setBackgroundColor(Colors.CORNFLOWERBLUE);
		}

	eCalender.setHorizontalScrollBarEnabled(true);
	eCalender.setPadding(15,15,15,15);

	if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())
		{
		eCalender.setDateTextAppearance(R.style.SetCalendarText);
		eCalender.setWeekDayTextAppearance(R.style.SetCalendarText);

		if(ModelSupport.getInstance().IsFECPosHardware())
			{
			if(ModelSupport.getInstance().IsFECSTHardware())
				{
				eCalender.setPadding(15,100, 15,0);
				eCalender.setScaleY(1.3f);
				}
			else
				{
				eCalender.setPadding(15,200, 15,0);
				eCalender.setScaleY(1.5f);
				}
			}
		else
			{
			int eBottomPadding = 0;
			if(ModelSupport.getInstance().IsSumniT2miniHardware())
				{
				eCalender.setPadding(15, 100, 15, eBottomPadding);
				eCalender.setScaleY(1.3f);
				}
			}
		}
	else if(ModelSupport.getInstance().isSAM4S_Hardware() || ModelSupport.getInstance().IsSmallDisplayHardware())
		{
		eCalender.setPadding(15,100, 15,0);
		eCalender.setScaleY(1.5f);
		}


	eCalender.setDate(e_milliseconds);

	eMainWindow.addView(eCalender, new ViewGroup.LayoutParams
			(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


	// Updates only mEndDate and the end label, with the "Bis: " prefix for 2000 and 2200.
	eCalender.setOnDateChangeListener(new CalendarView.OnDateChangeListener()
    	{
		@Override
		public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth)
			{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				{
				ClockLib MyTimer = new ClockLib();
				mEndDate = MyTimer.SetDateFromInt(year, month, dayOfMonth);
				}
			else
				{
				mEndDate = (new ClockLib().getFormattedDateFromTimestamp(eCalender.getDate()));
				}

			eDateBottom.setText(mEndDate);

			if (MyReturnViewID == 2000 || MyReturnViewID == 2200)
				{
				eDateBottom.setText("Bis: " + mEndDate);
				}

			}
	  	  });


	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{ // older CalendarView: make the month name black via reflection
		CalendarView cv = eCalender;
		try
			{
			Class<?> cvClass = cv.getClass();
			Field field = cvClass.getDeclaredField( "mMonthName" );
			field.setAccessible( true );

			try
				{
				((TextView) field.get( cv )).setTextColor( Color.BLACK );
				}
			catch( IllegalArgumentException e )
				{
				e.printStackTrace();
				}
			catch( IllegalAccessException e )
				{
				e.printStackTrace();
				}
			}
		catch (NoSuchFieldException e)
			{
			e.printStackTrace();
			}
		}



    eDateBottom = ButtonView.GetLigthBlackButtom();
	RelativeLayout.LayoutParams eDateLayout = new RelativeLayout.LayoutParams(
			MainWinWeidth, DateKeyHigth);

	eDateLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.LayoutParams.MATCH_PARENT);
	eDateLayout.addRule(RelativeLayout.ABOVE, MainWindowID);
	eDateLayout.setMargins(BorderSize,0,ButtonSize, 10);

	eDateBottom.setText(mEndDate);
	// Same prefix rule as the end listener above.
	if (MyReturnViewID == 2000 || MyReturnViewID == 2200)
		{
		eDateBottom.setText("Bis: " + mEndDate);
		}
	eDateBottom.setTextSize(ScreenPos.GetTextPixelSize(32, MainWinWeidth));

	if(ModelSupport.getInstance().IsETL10Hardware())
		{
		eDateBottom.IsAutoResize = true;
	    eDateBottom.setMinTextSize(10f);
	    eDateBottom.resizeText();
		}

	eDateBottom.setBackgroundColor(Color.LTGRAY);
	MainLayout.addView(eDateBottom, eDateLayout);

	} // end of create multi calendar


/**
 * Removes the overlay without dispatching any dates. Because the IsDateShown check comes first, a
 * second call does nothing.
 */
public void ClearWindow()
	{
	if(DateSelectView.IsDateShown)
		{
		MainLayout.removeAllViews();
		ActivityLayout.removeView(MainLayout);
		MainLayout = null;
		ActivityLayout = null;
		DateSelectView.IsDateShown = false;
		}
	}


/**
 * Handles both buttons by function code; any other code does nothing. It looks the pressed view up
 * again in MainLayout by id, so MainLayout must still be set, which holds only while the overlay
 * is up.
 */
@Override
public void onClick(View v)
	{
	KeyButton PressedKey = (KeyButton)MainLayout.findViewById(v.getId());

	switch(PressedKey.GetFunctionCode())
		{
		case 100:  // continue
			// Teardown comes before the target is called, and the layout fields become null.
			MainLayout.removeAllViews();
			ActivityLayout.removeView(MainLayout);
			MainLayout = null;
			ActivityLayout = null;

			// Both strings are converted to milliseconds so the range can be ordered.
			long DateStart = new ClockLib().GetDateInMilliSecond(mStartDate);
			long DateEnd = new ClockLib().GetDateInMilliSecond(mEndDate);

			// If the user picked an end day earlier than the start day, DateStart > DateEnd and
			// the end becomes the start, giving a one-day range. Equal dates also land here and
			// stay unchanged.
			if(DateStart >= DateEnd)
				{
				mEndDate = mStartDate;
				}

			// Dispatch by return id. Every branch gets both dates except 2400, which only receives
			// the start date.
			if(MyReturnViewID == 0)
				{
				ReportView.getInstance().SetHeadDate(mStartDate, mEndDate);
				}
			else if(MyReturnViewID == 1400)
				{
				new CustAccountKey().SetStartEndDate(mStartDate, mEndDate);
				}
			else if(MyReturnViewID == 2000)
				{
				// generates DSFinV-K Files from journal entries
				new DSFinVK().CreateFromJournalFile(mStartDate, mEndDate);
				}
			else if(MyReturnViewID == 2200)
				{
				new RKSVConverter().CreateDepExport(mStartDate, mEndDate);
				}
			else if(MyReturnViewID == 2400)
				{
				new LostReportPrint().StartPrint(mStartDate);
				}
			else
				{
				AnalyzeView.getInstance().SetHeadDate(mStartDate, mEndDate);
				}

			// Cleared after dispatch, so a later ClearWindow call does nothing.
			DateSelectView.IsDateShown = false;
			break;

		// Same teardown as continue, but no dates are passed anywhere.
		case 101:   // escape
			MainLayout.removeAllViews();
			ActivityLayout.removeView(MainLayout);
			MainLayout = null;
			ActivityLayout = null;
			DateSelectView.IsDateShown = false;
			break;
		}
	}


}  // end of class DateSelectView
