/*
 * Builds a floating pre-order window on top of the main activity layout and hands the chosen
 * pick-up date, time, name and number to the pre-order key logic. One shared instance from
 * getInstance holds the views and the chosen values. One of the CreatePreOrderDisplay overloads
 * seeds those values, CreateDisplay builds the frame, and CreatePreOrderEntry fills in the date,
 * time, name and OK rows. onClick routes the close button, the date and time rows and the OK
 * button, and OK packs the values into an EBCD before starting or changing a pre-order. A pick-up
 * counter kept in shared preferences is stepped by GetPickUpNo and wiped by DeleteFile.
 */
package de.gartemex.android.cashreg.bakery.orderentry;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.EditTextCursor;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredButton;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.key.PreOrderKey;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.pgm.PGMScreenIds;

import java.util.ArrayList;
import java.util.Calendar;

import static de.gartemex.android.cashreg.main.ScreenID.Key_C_ID;
import static de.gartemex.android.cashreg.main.define.ScreenPos.DOT_10_SIZE;
import static de.gartemex.android.cashreg.main.define.ScreenPos.DOT_12_SIZE;
import static de.gartemex.android.cashreg.main.define.ScreenPos.DOT_16_SIZE;
import static de.gartemex.android.cashreg.main.define.ScreenPos.DOT_4_SIZE;
import static de.gartemex.android.cashreg.main.define.ScreenPos.DOT_8_SIZE;
import static de.gartemex.android.cashreg.main.define.ScreenPos.ITEMPGMSIZE;
import static de.gartemex.android.cashreg.main.define.ScreenPos.IsCalcDisplay;
import static de.gartemex.android.cashreg.main.define.ScreenPos.KEYPD_CANCEL_HEIGTH;
import static de.gartemex.android.cashreg.main.define.ScreenPos.KEYPD_ESCTEXTSIZE;
import static de.gartemex.android.cashreg.main.define.ScreenPos.KEYPD_MARGINTOP;
import static de.gartemex.android.cashreg.main.define.ScreenPos.KEYPD_SCROLLAREA;
import static de.gartemex.android.cashreg.main.define.ScreenPos.KEYPD_TEXTSIZE;
import static de.gartemex.android.cashreg.main.define.ScreenPos.MAXSCREEN_HEIGTH;
import static de.gartemex.android.cashreg.main.define.ScreenPos.MAXSCREEN_WIDTH;
import static de.gartemex.android.cashreg.main.define.ScreenPos.MnyWinHeigth;
import static de.gartemex.android.cashreg.main.define.ScreenPos.MnyWinPosX;
import static de.gartemex.android.cashreg.main.define.ScreenPos.MnyWinPosY;
import static de.gartemex.android.cashreg.main.define.ScreenPos.MnyWinWidth;
import static de.gartemex.android.cashreg.main.define.ScreenPos.PULDDOWNHEADTEXTSIZE;
import static de.gartemex.android.cashreg.main.define.SysMsg.GetPGMText;
import static de.gartemex.android.cashreg.main.define.SysMsg.PGM_PREORDER_DATE;
import static de.gartemex.android.cashreg.main.define.SysMsg.PGM_PREORDER_NAME;
import static de.gartemex.android.cashreg.main.define.SysMsg.PGM_PREORDER_OK;
import static de.gartemex.android.cashreg.main.define.SysMsg.PGM_PREORDER_TIME;
import static de.gartemex.android.cashreg.pgm.PGMScreenIds.HorizScrollAreaID;

//--------------------------------------------------
public class PreOrderEntry implements View.OnClickListener
//--------------------------------------------------
{
    /**
     * True while the window is attached to the activity layout; CreateDisplay sets it and
     * ClearPreOrderDisplay resets it, and because it is static other code can test it without the
     * instance.
     */
    public  static boolean        IsPreOrderDisplay	= false;
    /**
     * Set when the name field gains focus and cleared by the IME done action or by
     * ClearPreOrderDisplay; the OK branch of onClick uses it to pick up a name that was typed but
     * never confirmed.
     */
    public  static boolean        IsDuringTextEntry   = false;
    /**
     * Set by SetOldPreOrderValues so the next CreatePreOrderEntry keeps the given date, time and
     * name instead of the defaults; CreatePreOrderEntry resets it at its end, so it affects only
     * one build.
     */
    private static boolean        IsPreValueSet       = false;
    private static PreOrderEntry  PreOrderInstance	  = null;

    /**
     * Kept so ClearPreOrderDisplay can detach MainLayout from the same parent it was added to.
     */
    private RelativeLayout        ActivityLayout;
    private RelativeLayout        MainLayout;
    private LinearLayout          EntryWindow;
    private ScrollView            ScrollArea;

    /**
     * View ids are consecutive numbers starting at the id for Key_C_ID, and onClick tells the
     * views apart only by comparing against these values.
     */
    private final int ESCID    = ScreenID.GetScreenID(Key_C_ID);
    private final int DateID   = ESCID + 1;
    private final int TimeID   = DateID + 1;
    private final int NameID   = TimeID + 1;
    private final int OKID     = NameID + 1;

    private TextView   DateView;
    private TextView   TimeView;
    private EditText   Data_Input;

    /**
     * mMonth is zero-based, as Calendar and DatePickerDialog use it; one is added whenever it is
     * shown or packed into an EBCD. mHour starts at 10 and mMinute at 0, matching the defaults set
     * in CreatePreOrderEntry.
     */
    private int mYear   = 0;
    private int mMonth  = 0;
    private int mDay    = 0;
    private int mHour   = 10;
    private int mMinute = 0;

    /**
     * A zero PickUpNo means no number is assigned yet, and CreateDisplay then draws one;
     * PickUpName is the text that fills the name field.
     */
    private EBCD    PickUpNo   = new EBCD();
    private String  PickUpName = new String();

    /**
     * Preference file and keys for the pick-up counter; DeleteFile uses these instance fields,
     * while the static GetPickUpNo declares its own copies of the same strings.
     */
    private final  String PREF_FILENAME = "de.gartemex.android.cashreg.PreOrder";
    private final  String PREF_INITFLAG = "INITFLAG";
    private final  String PICKUPNUMBER  = "PickUpNo";

//--------------------------------------------------
    public  static synchronized PreOrderEntry getInstance() { if (PreOrderInstance == null) PreOrderInstance = new PreOrderEntry();  return PreOrderInstance;}
//--------------------------------------------------

//--------------------------------------------------
    public int CreatePreOrderDisplay(String  HeadString, String PickName, EBCD PickDate, EBCD PickUpNum)
//--------------------------------------------------
    {
      // Stores the old values first so IsPreValueSet is already true when CreateDisplay reaches
      // CreatePreOrderEntry.
      SetOldPreOrderValues(PickName, PickDate);
      // Copies the caller's number so CreateDisplay keeps it; only a zero number is replaced
      // there.
      PickUpNo.SetEBCD(PickUpNum);
      return CreateDisplay(HeadString);
    } // CreatePreOrderDisplay
//--------------------------------------------------

//--------------------------------------------------
    public int CreatePreOrderDisplay(String  HeadString, String PickName, EBCD PickDate)
//--------------------------------------------------
    {
      // Clearing makes CreateDisplay draw a fresh number, while the date and name still come from
      // the caller.
      PickUpNo.Clear();
      SetOldPreOrderValues(PickName, PickDate);
      return CreateDisplay(HeadString);
    } // CreatePreOrderDisplay
//--------------------------------------------------

//--------------------------------------------------
    public int CreatePreOrderDisplay(String  HeadString)
//--------------------------------------------------
    {
      // No old values are set here, so the defaults apply unless SetOldPreOrderValues was called
      // since the last build.
      PickUpNo.Clear();
      return CreateDisplay(HeadString);
    } // CreatePreOrderDisplay
//--------------------------------------------------

//--------------------------------------------------
    public int CreateDisplay(String  HeadString)
//--------------------------------------------------
    {
      TextView               HeadArea;
      KeyButton              EscapeKey;
      TextView               BackGround;
      RelativeLayout.LayoutParams MainViewLayout;
      RelativeLayout.LayoutParams BackViewLayout;
      RelativeLayout.LayoutParams HeadAreaLayout;
      RelativeLayout.LayoutParams ESCLayout;
      RelativeLayout.LayoutParams ScrollAreaLayout;

      ColoredTextView CustomerView = new ColoredTextView(MainActivity.getMainInflator());

      ColoredButton ButtonView = new ColoredButton(MainActivity.getMainInflator());

      // Zero means no number was given, so the next number is taken from CurrentReg.
      if (PickUpNo.IsZero()) PickUpNo.SetInt(CurrentReg.getInstance().GetPickUpNo());

      // Default geometry is a window half the screen wide, starting a quarter of the width from
      // the left; with a 1280-pixel-wide screen that gives width 640 at x 320. The height is the
      // screen height divided by 2.1.
      int PDWinPosY  = (int) ((float) MAXSCREEN_HEIGTH / 12.53f);
      int PDWinWidth = MAXSCREEN_WIDTH / 2;
      int PDWinHeigth= (int) ((float) MAXSCREEN_HEIGTH / 2.1f);
      int PDWinPosX  = MAXSCREEN_WIDTH / 4;

      // In portrait the width is taken from the screen height minus 40 and the window starts 20
      // pixels from the left.
      if (MainActivity.getMainContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
      {
        PDWinPosY  = (int) ((float) MAXSCREEN_HEIGTH / 12.53f);
        PDWinWidth = MAXSCREEN_HEIGTH - 40;
        PDWinHeigth= MAXSCREEN_HEIGTH;
        PDWinPosX  = 20;
      } // if
      // Calculator, SVGA and HD720 displays reuse the money-window geometry, and this overrides
      // both earlier settings.
      if (IsCalcDisplay||ModelSupport.getInstance().IsSVGADisplay()||ModelSupport.getInstance().IsHD720Display()){
        PDWinPosY   = MnyWinPosY;
        PDWinPosX   = MnyWinPosX;
        PDWinWidth  = MnyWinWidth;
        PDWinHeigth = MnyWinHeigth;
      } // if

      // Removes a window that is still shown, so only one is attached and the fields refer to the
      // new views.
      if (IsPreOrderDisplay) ClearPreOrderDisplay();

      ActivityLayout = MainActivity.getMainLayout();

      MainLayout = new RelativeLayout(MainActivity.getMainContext());
      MainViewLayout = new RelativeLayout.LayoutParams(PDWinWidth, PDWinHeigth);
      // -1 is the value RelativeLayout.TRUE, so each rule pins the view to the parent's top or
      // left edge.
      MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
      MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
      MainViewLayout.setMargins(PDWinPosX, PDWinPosY, 0, 0);
      MainLayout.setBackgroundColor(MainActivity.GetBaseColor());
      ActivityLayout.addView(MainLayout, MainViewLayout);

      // A blue panel is drawn DOT_4_SIZE in from the top-left and DOT_8_SIZE smaller in each
      // dimension, so the base color of MainLayout shows around it as a frame.
      BackGround = CustomerView.GetColoredTextView(Color.BLUE);
      BackViewLayout = new RelativeLayout.LayoutParams(PDWinWidth - DOT_8_SIZE, PDWinHeigth - DOT_8_SIZE);
      BackViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
      BackViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
      BackViewLayout.setMargins(DOT_4_SIZE, DOT_4_SIZE, 0, 0);
      MainLayout.addView(BackGround, BackViewLayout);

      HeadArea = CustomerView.GetColoredTextView(-7876870);
      HeadAreaLayout = new RelativeLayout.LayoutParams(PDWinWidth - DOT_16_SIZE, KEYPD_CANCEL_HEIGTH);
      HeadAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
      HeadAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
      HeadAreaLayout.setMargins(DOT_8_SIZE, DOT_8_SIZE, 0, 0);
      HeadArea.setIncludeFontPadding(false);
      HeadArea.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
      HeadArea.setTypeface(android.graphics.Typeface.MONOSPACE, Typeface.BOLD);
      HeadArea.setId(ESCID);
      if (IsCalcDisplay)  HeadArea.setTextSize(PULDDOWNHEADTEXTSIZE);
      else                HeadArea.setTextSize(KEYPD_TEXTSIZE);
      HeadArea.setText(HeadString);
      MainLayout.addView(HeadArea, HeadAreaLayout);

      // The close button sits at the top right. Its id equals ESCID, so its clicks reach the ESC
      // branch of onClick.
      EscapeKey = ButtonView.GetEscapeButtom();
      ESCLayout = new RelativeLayout.LayoutParams(KEYPD_CANCEL_HEIGTH, KEYPD_CANCEL_HEIGTH - DOT_10_SIZE);
      ESCLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,   -1);
      ESCLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
      ESCLayout.setMargins(0, DOT_12_SIZE, DOT_12_SIZE, 0);
      EscapeKey.setGravity(Gravity.CENTER);
      EscapeKey.setTextSize(KEYPD_ESCTEXTSIZE);
      EscapeKey.setText("X");
      // On calculator displays the text shrinks to fit, with 2 as the smallest size.
      if (IsCalcDisplay) {
        EscapeKey.IsAutoResize = true;
        EscapeKey.setMinTextSize(2);
        EscapeKey.resizeText();
      } // if
      EscapeKey.setOnClickListener(this);
      EscapeKey.setId(ScreenID.GetScreenID(Key_C_ID));
      MainLayout.addView(EscapeKey, ESCLayout);

      // The outer scroll view is shorter on calculator displays, where the head height plus
      // DOT_16_SIZE is taken off, than on other displays, where KEYPD_SCROLLAREA is taken off.
      ScrollArea = new ScrollView(MainActivity.getMainContext());
      if (IsCalcDisplay) {
        ScrollAreaLayout = new RelativeLayout.LayoutParams(PDWinWidth - DOT_16_SIZE, PDWinHeigth - KEYPD_CANCEL_HEIGTH - DOT_16_SIZE);
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        ScrollAreaLayout.setMargins(DOT_8_SIZE, KEYPD_MARGINTOP, 0, 0);
        ScrollArea.setScrollbarFadingEnabled(false);
        MainLayout.addView(ScrollArea, ScrollAreaLayout);
      } // if
      else {
        ScrollAreaLayout = new RelativeLayout.LayoutParams(PDWinWidth - DOT_16_SIZE, PDWinHeigth - KEYPD_SCROLLAREA);
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        ScrollAreaLayout.setMargins(DOT_8_SIZE, KEYPD_MARGINTOP, 0, 0);
        ScrollArea.setScrollbarFadingEnabled(false);
        MainLayout.addView(ScrollArea, ScrollAreaLayout);
      } // else

      // This inner scroll view reports no focusable children, so directional focus search finds
      // nothing inside it.
      ScrollView ScrollViewArea = new ScrollView(MainActivity.getMainContext()) {
          @Override
          public ArrayList<View> getFocusables(int direction){
            return new ArrayList<>();
          } // getFocusables
      };
      ScrollViewArea.setId(PGMScreenIds.GetScreenID(HorizScrollAreaID));
      ScrollViewArea.setScrollbarFadingEnabled(true);
      ScrollArea.addView(ScrollViewArea,  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

      // EntryWindow is the vertical list that AddNextLine appends each row to; it is 20 pixels
      // narrower than the window.
      EntryWindow = new LinearLayout(MainActivity.getMainContext());
      EntryWindow.setOrientation(LinearLayout.VERTICAL);
      ScrollViewArea.addView(EntryWindow, new ViewGroup.LayoutParams(PDWinWidth - 20, ViewGroup.LayoutParams.MATCH_PARENT));

      // The flag is set before the rows are built, so a later ClearPreOrderDisplay will remove
      // them.
      IsPreOrderDisplay = true;
      // The rows get the window height minus the head bar, and CreatePreOrderEntry divides that
      // height among them.
      CreatePreOrderEntry(PDWinWidth, PDWinHeigth - KEYPD_CANCEL_HEIGTH);
      return 0;
    } // CreateDisplay
//--------------------------------------------------

//--------------------------------------------------
    public void SetOldPreOrderValues(String PickName, EBCD PickDate)
//--------------------------------------------------
    {
      // PickDate holds its digits at fixed positions: year at 10 (four digits), month at 8, day at
      // 6, hour at 3 and minute at 1. The month is turned zero-based, so the digits 03 give mMonth
      // 2. The onClick OK branch writes the same layout.
      IsPreValueSet = true;

      PickUpName = PickName;

      mYear   = PickDate.GetDigitData(10, 4);
      mMonth  = PickDate.GetDigitData(8,  2) - 1;
      mDay    = PickDate.GetDigitData(6,  2);
      mHour   = PickDate.GetDigitData(3,  2);
      mMinute = PickDate.GetDigitData(1,  2);
    } // SetOldPreOrderValues
//--------------------------------------------------

//--------------------------------------------------
    private void CreatePreOrderEntry(int WinWidth, int WinHeigth)
//--------------------------------------------------
    {
      Drawable img;

      // Each row is a quarter of the available height minus 12, and each label takes 2/5 of the
      // width; with WinWidth 640 and WinHeigth 400 that gives Width 256, Heigth 88 and value views
      // 512 wide.
      int Heigth = WinHeigth/4 - 12;
      int Width = (int) ((float)WinWidth/2.5f);

      LinearLayout GuideLayout;
      GuideLayout = AddNextLine(GetPGMText(PGM_PREORDER_DATE), -1, Width, Heigth);

      // Without old values the pick-up time defaults to 10:00 on the coming Saturday.
      if (!IsPreValueSet){
        Calendar calendar = Calendar.getInstance();

        // default pick-up date: the coming Saturday
        int DayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar numbers Sunday as 1 and Saturday as 7, so adding 7 minus the weekday lands on
        // Saturday: Sunday adds 6 and Friday adds 1. On a Saturday the weekday is set to 0, so 7
        // days are added and the following Saturday is used.
        if (DayOfWeek == Calendar.SATURDAY) DayOfWeek = 0;
        calendar.add(Calendar.DATE, 7 - DayOfWeek);

        mYear   = calendar.get(Calendar.YEAR);
        mMonth  = calendar.get(Calendar.MONTH);
        mDay    = calendar.get(Calendar.DAY_OF_MONTH);
        mHour   = 10;
        mMinute = 0;
      } // if

      DateView = new TextView(MainActivity.getMainContext());
      // Shown as day.month.year with two-digit day and month; the month is turned back to
      // one-based for display.
      DateView.setText(String.format("%02d", mDay) + "." +
                       String.format("%02d", mMonth + 1) + "." +
                       String.valueOf(mYear));
      DateView.setGravity(Gravity.RIGHT);
      DateView.setMaxLines(1);
      DateView.setWidth(Width*2);
      DateView.setTypeface(android.graphics.Typeface.MONOSPACE);
      DateView.setTextSize(ITEMPGMSIZE);
      DateView.setTextColor(Color.WHITE);
      DateView.setBackgroundColor(Color.TRANSPARENT);
      // This call replaces the gravity set a few lines above.
      DateView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
      DateView.setOnClickListener(this);
      DateView.setId(DateID);
      // setCompoundDrawables draws only drawables whose bounds are set, so the icon is sized to a
      // square as tall as the row.
      img = ContextCompat.getDrawable(MainActivity.getMainContext(), R.drawable.calendar);
      img.setBounds(0, 0, Heigth, Heigth);
      DateView.setCompoundDrawables(img, null, null, null);
      GuideLayout.addView(DateView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Heigth));

      GuideLayout = AddNextLine(GetPGMText(PGM_PREORDER_TIME), -1, Width, Heigth);
      TimeView = new TextView(MainActivity.getMainContext());
      TimeView.setText(String.format("%02d", mHour) + ":" +
                       String.format("%02d", mMinute));
      TimeView.setGravity(Gravity.RIGHT);
      TimeView.setMaxLines(1);
      TimeView.setWidth(Width*2);
      TimeView.setTypeface(android.graphics.Typeface.MONOSPACE);
      TimeView.setTextSize(ITEMPGMSIZE);
      TimeView.setTextColor(Color.WHITE);
      TimeView.setBackgroundColor(Color.TRANSPARENT);
      TimeView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
      TimeView.setOnClickListener(this);
      TimeView.setId(TimeID);
      Drawable TimeIMG = ContextCompat.getDrawable(MainActivity.getMainContext(), R.drawable.clock);
      TimeIMG.setBounds(0, 0, Heigth, Heigth);
      TimeView.setCompoundDrawables(TimeIMG, null, null, null);
      GuideLayout.addView(TimeView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Heigth));

      GuideLayout = AddNextLine(GetPGMText(PGM_PREORDER_NAME), -1, Width, Heigth);
      // The generated name (the pre-order prefix plus the six-wide formatted number) is used when
      // no old values were given or the old name still starts with the prefix, so an auto-name
      // follows the current PickUpNo while a name typed earlier is kept.
      if (!IsPreValueSet || PickUpName.startsWith(new SpecialChar().GetPreOrderNoString())) {
        PickUpName = new SpecialChar().GetPreOrderNoString() + " " + PickUpNo.toFormatedString(6);
      } // if

      Data_Input = new EditText(MainActivity.getMainContext());
      Data_Input.setMaxLines(1);
      Data_Input.setMaxWidth(Width*2);
      Data_Input.setWidth(Width*2);
      Data_Input.setTypeface(android.graphics.Typeface.MONOSPACE);
      // FEC POS hardware uses text size 40 unless it is the old FEC model; all other hardware uses
      // 25.
      if(ModelSupport.getInstance().IsFECPosHardware()){
        if(ModelSupport.getInstance().IsFECOldHardware()) {
          Data_Input.setTextSize(25);
        }
        else{
          Data_Input.setTextSize(40);
        }
      }
      else{
        Data_Input.setTextSize(25);
      }
      Data_Input.setTextColor(Color.BLACK);
      Data_Input.setBackgroundColor(Color.WHITE);
      Data_Input.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
      Data_Input.setText(PickUpName);
      Data_Input.setSingleLine();
      Data_Input.setId(NameID);
      Data_Input.setInputType(InputType.TYPE_CLASS_TEXT);
      Data_Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
      // The cursor color is set through EditTextCursor only below Android M.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) EditTextCursor.setCursorDrawableColor(Data_Input, Color.BLACK);
      GuideLayout.addView(Data_Input, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Heigth));
      // Focusing the field starts text entry and clears it, so typing replaces the shown name
      // instead of appending to it.
      Data_Input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
          @Override
          public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
              IsDuringTextEntry = true;
              if (Data_Input.length() > 0) Data_Input.getText().clear();
            } // if
          } // onFocusChange
        });
      Data_Input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
          @Override
          public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // On done, an empty or blank field gets the generated name back, the trimmed text
            // becomes PickUpName, the keyboard is hidden and text entry ends. The method returns
            // true for every action, so the editor's default handling never runs.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
              if (Data_Input.getText().toString().trim().isEmpty()) Data_Input.setText(new SpecialChar().GetPreOrderNoString() + " " + PickUpNo.toFormatedString(6));

              Data_Input.clearFocus();
              PickUpName = Data_Input.getText().toString().trim();
              InputMethodManager imm = (InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
              imm.hideSoftInputFromWindow(EntryWindow.getWindowToken(), 0);
              IsDuringTextEntry = false;
            } // if
            return true;
          } // onEditorAction
        });

      // A row without a label and 10 pixels high acts as a spacer before the OK row.
      AddNextLine(null, -1, Width, 10);

      // The OK row is a label followed by a square button the height of the row; its click reaches
      // the OKID branch of onClick.
      GuideLayout = AddNextLine(GetPGMText(PGM_PREORDER_OK), -1, Width, Heigth);
      KeyButton OKButton = new KeyButton(MainActivity.getMainContext());
      OKButton.setBackground(MainActivity.GetActivity().getResources().getDrawable(R.drawable.ok));
      OKButton.setOnClickListener(this);
      OKButton.setId(OKID);
      GuideLayout.addView(OKButton, new RelativeLayout.LayoutParams(Heigth, Heigth));

      // Resets the flag so the next build uses the defaults unless SetOldPreOrderValues is called
      // again.
      IsPreValueSet = false;
    } // CreatePreOrderEntry
//--------------------------------------------------

//--------------------------------------------------
    public void ClearPreOrderDisplay()
//--------------------------------------------------
    {
      // The guard makes repeated calls harmless and keeps the views from being touched before the
      // first build. The keyboard is hidden while EntryWindow is still attached and has a window
      // token.
      if (IsPreOrderDisplay) {
        InputMethodManager imm = (InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(EntryWindow.getWindowToken(), 0);

        MainLayout.removeAllViews();
        ActivityLayout.removeView(MainLayout);
        IsPreOrderDisplay = false;
        IsDuringTextEntry = false;
      } // if
    } // ClearPreOrderDisplay
//--------------------------------------------------

//--------------------------------------------------
   private void datePicker(int pYear, int pMonth, int pDay) {
      // The picker opens on the given date with a zero-based month; on confirm it updates the
      // fields and rewrites DateView in the same day.month.year form used at build time.
      DatePickerDialog datePickerDialog = new DatePickerDialog(MainActivity.GetActivity(), new DatePickerDialog.OnDateSetListener() {
          @Override
          public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear  = year;
            mMonth = monthOfYear;
            mDay   = dayOfMonth;
            DateView.setText(String.format("%02d", mDay) +  "." + String.format("%02d", mMonth + 1) + "." + String.valueOf(mYear));
          } // onDateSet
        }, pYear, pMonth, pDay);

      datePickerDialog.show();
      // getDatePicker is adjusted only after show, enlarging the picker 1.3 times with padding.
      datePickerDialog.getDatePicker().setPaddingRelative(100,100,100,100);
      datePickerDialog.getDatePicker().setScaleX(1.3f);
      datePickerDialog.getDatePicker().setScaleY(1.3f);
    } // datePicker
//--------------------------------------------------

//--------------------------------------------------
    private void timePicker(int pHour, int pMinute) {

      // The last argument true puts the picker in 24-hour mode; on confirm both fields and
      // TimeView are updated.
      TimePickerDialog timePickerDialog = new TimePickerDialog(MainActivity.GetActivity(), new TimePickerDialog.OnTimeSetListener(){
          @Override
          public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            mHour   = hourOfDay;
            mMinute = minute;
            TimeView.setText(String.format("%02d", mHour) + ":" + String.format("%02d", mMinute));
          } // onTimeSet
        }, pHour, pMinute, true);

      timePickerDialog.show();
    } // timePicker
//--------------------------------------------------

//--------------------------------------------------
    private LinearLayout AddNextLine(String  Text, int  NewColor, int DispWidht, int  DescriptionHeigth)
//--------------------------------------------------
    {
      // Each row is a horizontal layout appended to EntryWindow and returned, so the caller can
      // add the value view. With a label, a 10-pixel spacer goes first and the label is narrowed
      // by 10, so spacer plus label equal DispWidht. With a null label an empty view of the full
      // width keeps the value column aligned.
      int Sub_X = 0;
      LinearLayout         GuideLayout;
      TextView             TextGuide;
      TextView             DummyView;

      GuideLayout = new LinearLayout(MainActivity.getMainContext());
      GuideLayout.setOrientation(LinearLayout.HORIZONTAL);
      GuideLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
      GuideLayout.setFocusableInTouchMode(true);
      EntryWindow.addView(GuideLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

      TextGuide = new TextView(MainActivity.getMainContext());
      if (Text != null) {
        DummyView = new TextView(MainActivity.getMainContext());
        GuideLayout.addView(DummyView, new RelativeLayout.LayoutParams(10, DescriptionHeigth));
        if(ModelSupport.getInstance().IsITGHardware()){
          TextGuide.setTextSize(ITEMPGMSIZE - 2);
        }else{
          TextGuide.setTextSize(ITEMPGMSIZE);
        }
        TextGuide.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        TextGuide.setText(Text);
        // A color of -1 is opaque white as an ARGB int, which is what every caller here passes.
        TextGuide.setTextColor(NewColor);
        Sub_X = 10;
      } // if
      GuideLayout.addView(TextGuide, new RelativeLayout.LayoutParams(DispWidht - Sub_X, DescriptionHeigth));
      return GuideLayout;
    } // AddNextLine
//--------------------------------------------------

//--------------------------------------------------
    public static int GetPickUpNo()
//--------------------------------------------------
    {
      // Each call advances and stores the counter. The first call writes the init flag with a
      // count of 0 and then returns 1. After 9999 the count wraps back to 1, so 9999 is followed
      // by 1. commit writes synchronously, so the stored value is current before the number is
      // returned.
      int Number = 0;
      final  String PREF_FILENAME = "de.gartemex.android.cashreg.PreOrder";
      final  String PREF_INITFLAG = "INITFLAG";
      final  String PICKUPNUMBER  = "PickUpNo";

      SharedPreferences      SharedPref = MainActivity.getMainContext().getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
      SharedPreferences.Editor EditPref;

      if (!SharedPref.getBoolean(PREF_INITFLAG, false)) {
        EditPref = SharedPref.edit();
        EditPref.putBoolean(PREF_INITFLAG, true);
        EditPref.putInt(PICKUPNUMBER, 0);
        EditPref.commit();
      } // if

      Number = SharedPref.getInt(PICKUPNUMBER, Number) + 1;
      if (Number > 9999) Number = 1;

      EditPref = SharedPref.edit();
      EditPref.putInt(PICKUPNUMBER, Number);
      EditPref.commit();
      return Number;
    } // GetPickUpNo
//--------------------------------------------------

//--------------------------------------------------
    public void DeleteFile()
//--------------------------------------------------
    {
      // Removes every key, including the init flag, so the next GetPickUpNo starts over and
      // returns 1.
      SharedPreferences        SharedPref = MainActivity.getMainContext().getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
      SharedPreferences.Editor EditPref;

      EditPref = SharedPref.edit();
      EditPref.clear();
      EditPref.commit();
    } // DeleteFile
//--------------------------------------------------

//--------------------------------------------------
    @Override   // From View.OnClickListener
//--------------------------------------------------
    public void onClick(View view)
//--------------------------------------------------
    {
      // Plays the key click, registers FC_ESC as the pressed key, runs the current post-entry with
      // ESC and removes the window.
      if (view.getId() == ESCID) {
        KeyButton KeyClickDummy = new KeyButton (MainActivity.getMainContext());
        KeyClickDummy.DoKeyClick();
        TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_ESC);
        RegTable.ExecuteCurPostEntry(0, FuncCode.FC_ESC);
        ClearPreOrderDisplay();
      } // if

      // The pickers open on the current values, and confirming a picker writes back into the same
      // fields.
      if (view.getId() == DateID)   datePicker(mYear, mMonth, mDay);
      if (view.getId() == TimeID)   timePicker(mHour, mMinute);

      if (view.getId() == OKID) {
        // Text that was typed without pressing done is taken here, because the done handler never
        // ran.
        if (IsDuringTextEntry) {
          PickUpName = Data_Input.getText().toString().trim();
          InputMethodManager imm = (InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(EntryWindow.getWindowToken(), 0);
        } // if

        EBCD PickUpDate = new EBCD();

        // Before the pre-order is started, the current entry is ended with the same ESC sequence
        // as the close button, and the next register status is set to 513.
        KeyButton KeyClickDummy = new KeyButton (MainActivity.getMainContext());
        KeyClickDummy.DoKeyClick();
        TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_ESC);
        RegTable.ExecuteCurPostEntry(0, FuncCode.FC_ESC);
        RegTable.SetNextRegStatus(513);
        // The window is removed before the date is packed; the m fields keep their values after
        // the views are gone.
        ClearPreOrderDisplay();
        // Packs the date in the same digit layout that SetOldPreOrderValues reads, with the month
        // stored one-based.
        PickUpDate.SetDigitData(10, 4, mYear);
        PickUpDate.SetDigitData( 8, 2, mMonth+1);
        PickUpDate.SetDigitData( 6, 2, mDay);
        PickUpDate.SetDigitData( 3, 2, mHour);
        PickUpDate.SetDigitData( 1, 2, mMinute);
        // When a registration is busy, it is changed into a pre-order; otherwise a new pre-order
        // is started with the same number, name and date.
        if (RegMode.GetRegStatus() == RegMode.REGBUSY) {
          new PreOrderKey().Change2PreOrder(PickUpNo, PickUpName, PickUpDate);
        }
        else new PreOrderKey().StartPreOrder(PickUpNo, PickUpName, PickUpDate);
      } // if
    } // onClick
} // PreOrderEntry
//--------------------------------------------------
