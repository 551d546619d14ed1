/*
 * Shows and removes the register's on-screen guidance: one guide line in the main layout and
 * centered message boxes layered onto a given RelativeLayout. Most texts are read from RegGuideDB
 * by record number, and a record whose DBRecNo is 0 aborts the call. The boxes share the static
 * GuideMainView container, the GuideShown flag and the GuideContext/GuideLayout pair. Each box
 * builder either clears the current box first or refuses while GuideShown is set, and
 * ClearGuidanceMSGBox tears the box down and resets the flag. Buttons in the response dialogs turn
 * taps into synthetic key presses with function codes, hand them to KeyClick and log them through
 * KeyLog.
 */
package de.gartemex.android.cashreg.main.gui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.guide.RegGuideDB;
import de.gartemex.android.cashreg.library.ECRSound;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.CalcDisplayFile;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredButton;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.pgm.PGMScreenIds;
import de.gartemex.android.cashreg.reporter.gui.ReporterMain;
import de.gartemex.android.cashreg.sepcheck.SepCheckMain;
import de.gartemex.android.cashreg.simplex.SimpleScreen;

/**
 * Singleton that owns the guide line and the single active message box; callers reach it through
 * getInstance.
 */
public class Guidance 
{
  /**
   * Lazily created by getInstance and kept for the process lifetime.
   */
  private static Guidance GuidanceInstance = null;
  /**
   * Set by every box builder; the button listeners create their KeyButtons with this context.
   */
  private Context GuideContext;
  /**
   * Layout the current box was added to; ClearGuidanceMSGBox removes GuideMainView from this
   * layout, so it must still point to that parent when clearing.
   */
  private RelativeLayout GuideLayout;
  /**
   * Container of the currently displayed box; each builder replaces it with a fresh
   * RelativeLayout.
   */
  private static RelativeLayout GuideMainView;

  /**
   * Colour of the background and text layers in CreateExternalGuidanceMSGBox;
   * CreateExternalErrorMSGBox switches it to red for one call and then back to green.
   */
  private int BackColor = Color.GREEN;
  /**
   * True while a message box is on screen; guidance builders refuse to draw while it is set, and
   * ClearGuidanceMSGBox resets it.
   */
  private static boolean GuideShown = false;
  
  /**
   * Record numbers passed to RegGuideDB to fetch a guidance text, for example REC_SIGN_ON in
   * SetSignOnMessage and CalcGuidanceTextSize.
   */
  public static int REC_SIGN_ON      =   1;
  public static int REC_WAITMESSAGE  =   2;
  public static int REC_CHECK_COMPULSORY   =   3;
  public static int REC_JOURNAL_CLEAR = 4;
  public static int REC_JOURNAL_PRINT = 5;
  public static int REC_TRAINING_INFO = 6;
  public static int REC_HOUSE_COMPULSORY = 7;
  public static int REC_GRAFICLOGO = 8;
  public static int REC_LOCATION = 9;
  public static int REC_BACKUP = 10;
  public static int REC_RESTORE = 11;
  public static int REC_JOURNAL_SAVE = 12;
  public static int REC_DATAMODE = 13;
  public static int REC_REQUEST = 14;
  public static int REC_QR_SCAN_ENTRY = 15;
  public static int REC_CUSTUMER_ENTRY = 16;
  public static int REC_NUMBER_ENTRY = 17;
  public static int REC_QUEST_CHECK = 18;
  public static int REC_VALIDATION = 19;
  public static int REC_CARD_WRITE = 20;
  public static int REC_CARD_REMOVE = 21;
  public static int REC_CARD_READ = 22;
  public static int REC_POINTS_INPUT = 23;
  public static int REC_VALUE_INPUT = 24;
  public static int REC_REMOVE_USB       = 25;
  public static int REC_START_RESTORE    = 26;
  public static int REC_CARD_CREATE      = 27;
  public static int REC_CHANGE_COMPULSORY = 28;
  public static int REC_INIT_TSE = 29;
  public static int REC_SHOPINFO = 30;
  public static int REC_CHECK_RESTORE = 31;
  public static int REC_TIMEATTEND_INFO = 32;
  public static int REC_JOURNAL_READ = 33;
  public static int REC_WRITE_DSFINVK = 34;
  public static int REC_USB_BACKUP = 35;
  public static int REC_RW_TARFILES = 36;
  
  /**
   * Single-line guide view in the main layout; SetSignOnMessage and SetCompulsoryMessage recreate
   * it, and ResetGuideLineMsg detaches it.
   */
  private static TextView GuideLine;

  /**
   * Number of the last message actually drawn by CreateGuidanceMSGBox, CreateExtendGuidanceMSGBox
   * or CreateDSFinVKMSGBox; refused or failed calls leave it unchanged.
   */
  private static int LastGuideNo = 0;

  /**
   * Text size of the guide line, overwritten by the two guide-line builders and stepped up or down
   * by CalcGuidanceTextSize.
   */
  private int GuidanceTextSize = ScreenPos.GUIDANCE_TEXTSIZE;
  /**
   * Set once CalcGuidanceTextSize has seen the test string fit on one line; the shown code never
   * resets it.
   */
  private  boolean CorrectGuidanceSize = false;
  
  /**
   * Last record read from RegGuideDB; every lookup overwrites it, so it reflects the most recent
   * call, not the visible box.
   */
  RegGuideDB.GuidText GuidanceMsg = new RegGuideDB.GuidText();

	/**
	 * Synchronized so two threads calling for the first time still create only one instance.
	 */
	public static synchronized Guidance getInstance()
	{
    if (Guidance.GuidanceInstance == null)
    {
      Guidance.GuidanceInstance = new Guidance();
    }

    return Guidance.GuidanceInstance;
	}


/**
 * Shows Value on the first line and the text of record RecNo below it, e.g. Value "12" and record
 * text "Table" give "12\nTable". Display goes through CreateExternalGuidanceMSGBox on the main
 * context and layout with the current BackColor, so any open box is replaced.
 */
public void CreateOwnMessage(int RecNo, String Value)
  {
    StringBuffer Msg = new StringBuffer();

    RegGuideDB ReadGuide = new RegGuideDB();
    
    GuidanceMsg = ReadGuide.GetSingleGuideMsg(RecNo);

    // DBRecNo 0 means the record was not found; nothing is shown and the current box stays.
    if (GuidanceMsg.DBRecNo == 0)
    {
      return;
    }

    Msg.append(Value);
    Msg.append("\n");
    Msg.append(GuidanceMsg.Text.GetAllString());

    CreateExternalGuidanceMSGBox(Msg.toString(), MainActivity.getMainContext(), MainActivity.getMainLayout());
  }

  

	/**
	 * Rebuilds the guide line with the sign-on text, sized and placed for the active screen
	 * variant.
	 */
	public void SetSignOnMessage()
	{
    // The old line is detached before a new TextView is made, so repeated calls do not stack lines
    // in the main layout.
    MainActivity.getMainLayout().removeView(GuideLine);
    GuideLine = new TextView(MainActivity.getMainContext());

    CalcDisplayFile CalcSize = new CalcDisplayFile(MainActivity.getMainContext());
    // Text size comes from CalcDisplayFile slot 6; a result of 0 falls back to the fixed default.
    GuidanceTextSize = (int)(CalcSize.GetTextSizeValue(6));
    if (GuidanceTextSize == 0)
    {
      GuidanceTextSize = ScreenPos.GUIDANCE_TEXTSIZE;
    }

    RegGuideDB ReadGuide = new RegGuideDB();
    
    GuidanceMsg = ReadGuide.GetSingleGuideMsg(REC_SIGN_ON);

    // The old line is already removed at this point, so a missing record leaves the screen without
    // any guide line.
    if (GuidanceMsg.DBRecNo == 0)
    {
      return;
    }
    
    // Default is full width with a height 2 pixels below INFOMAIN_HEIGTH; the simplex branch
    // replaces these params entirely, the others only add rules and margins.
    LayoutParams TextViewLayout = new LayoutParams(LayoutParams.MATCH_PARENT,
                                                   ScreenPos.INFOMAIN_HEIGTH - 2);

    // Mobile layout pins the line to the top-left corner, indented by GUIDANCE_STARTPOS.
    if (MainActivity.IsMobile)
    {
      TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
      TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
      TextViewLayout.setMargins(ScreenPos.GUIDANCE_STARTPOS,6,5, 0);      
    }
   
    else if (MainActivity.HasSimplexAppLicence)
    {
      // Width depends on the hardware: the full simplex main-screen width, or
      // MAXSCREEN_WIDTH/2.42, e.g. 1024/2.42 = 423.1 truncated to 423 pixels.
      if (ModelSupport.getInstance().isSAM4S_Hardware())
      {
        TextViewLayout = new LayoutParams(SimpleScreen.MAINSCREEN_WIDTH,
                SimpleScreen.INFOMAIN_HEIGTH - 2);
      }
      else
      {
        TextViewLayout = new LayoutParams((int)(ScreenPos.MAXSCREEN_WIDTH/2.42F),
                SimpleScreen.INFOMAIN_HEIGTH-2);
      }
      TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
      TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
      TextViewLayout.setMargins(3,3,0,3);
      // For simplex the size is recomputed from the text length plus 4 and a width of
      // MAXSCREEN_WIDTH/3.2, overriding the CalcDisplayFile value; e.g. a 20-character text is
      // fitted as 24 characters into 1024/3.2 = 320 pixels.
      GuidanceTextSize = (int)ScreenPos.GetTextPixelSize(GuidanceMsg.Text.GetAllString().trim().length()+4,
                                                      (int)(ScreenPos.MAXSCREEN_WIDTH/3.2F));
    }
    else if (GeneralSysPGM.getInstance().Use_Layout_4())
    {
      // Layout 4 puts the line left of the display view, so the GUIDANCE_STARTPOS gap moves to the
      // right margin, facing the display.
      TextViewLayout.addRule(RelativeLayout.LEFT_OF, ScreenID.GetScreenID(ScreenID.DisplayViewID));
      TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
      TextViewLayout.setMargins(5, 6, ScreenPos.GUIDANCE_STARTPOS, 0);      
    }
    else
    {
      // Standard layout puts the line right of the display view with the gap on its left.
      TextViewLayout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.DisplayViewID));
      TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
      TextViewLayout.setMargins(ScreenPos.GUIDANCE_STARTPOS, 6, 5, 0);      
    }

    // Monospace bold without font padding, vertically centred; both guide-line builders use the
    // same styling.
    GuideLine.setIncludeFontPadding(false);
    GuideLine.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
    GuideLine.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
    // Both guide-line builders give the line the same id, the info view id plus 1000.
    GuideLine.setId(ScreenID.GetScreenID(ScreenID.InfoViewID) + 1000);
    GuideLine.setTextSize(GuidanceTextSize);

    // A colour of 0 in the record means keep the TextView default, so a record cannot request
    // colour value 0 itself.
    if (GuidanceMsg.TextColor != 0)
    {
      GuideLine.setTextColor(GuidanceMsg.TextColor);
    }

    if (GuidanceMsg.BackColor != 0)
    {
      GuideLine.setBackgroundColor(GuidanceMsg.BackColor);
    }

    // Text is trimmed and then prefixed with one space.
    GuideLine.setText(" " + GuidanceMsg.Text.GetAllString().trim());

    MainActivity.getMainLayout().addView(GuideLine, TextViewLayout);
  }


	/**
	 * Same construction as SetSignOnMessage but for any record number, with a different simplex
	 * geometry. It returns before touching the screen while the reporter runs or a separate check
	 * is displayed, so the existing guide line stays in those modes.
	 */
	public void SetCompulsoryMessage(int MsgNo)
	{
	  if (ReporterMain.IsReporterRunning)
	  {
	    return;
	  }
	  
	  if (SepCheckMain.IsSepCheckDisplayed)
    {
      return;
    }   

    // From here on the old line is dropped even if the record lookup below fails.
    MainActivity.getMainLayout().removeView(GuideLine);
    GuideLine = new TextView(MainActivity.getMainContext());

    CalcDisplayFile CalcSize = new CalcDisplayFile(MainActivity.getMainContext());
    GuidanceTextSize = (int)(CalcSize.GetTextSizeValue(6));
    if (GuidanceTextSize == 0)
    {
      GuidanceTextSize = ScreenPos.GUIDANCE_TEXTSIZE;
    }

    RegGuideDB ReadGuide = new RegGuideDB();
    
    GuidanceMsg = ReadGuide.GetSingleGuideMsg(MsgNo);

    if (GuidanceMsg.DBRecNo == 0)
    {
      return;
    }
    
    LayoutParams TextViewLayout = new LayoutParams(LayoutParams.MATCH_PARENT,
                                                   ScreenPos.INFOMAIN_HEIGTH - 2);

    if (MainActivity.IsMobile)
    {
      TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
      TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
      TextViewLayout.setMargins(ScreenPos.GUIDANCE_STARTPOS,6,5, 0);      
    }  
    else if (MainActivity.HasSimplexAppLicence)
    {
      // Simplex width is fixed at MAXSCREEN_WIDTH/3.2. The left margin is MAXSCREEN_WIDTH/5.6 on
      // SAM4S hardware, e.g. 1024/5.6 = 182 pixels, and 330 pixels otherwise.
      TextViewLayout = new LayoutParams((int)(ScreenPos.MAXSCREEN_WIDTH/3.2F),
                                        SimpleScreen.INFOMAIN_HEIGTH-2);
      TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
      TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
      if (ModelSupport.getInstance().isSAM4S_Hardware())
      {
        TextViewLayout.setMargins((int)(ScreenPos.MAXSCREEN_WIDTH/5.6F),3,0,3);
      }
      else
      {
        TextViewLayout.setMargins(330,3,0,3);
      }
      // Size is fitted from the text length plus 4 across the same MAXSCREEN_WIDTH/3.2 width the
      // view uses.
      GuidanceTextSize = (int)ScreenPos.GetTextPixelSize(GuidanceMsg.Text.GetAllString().trim().length()+4,
                                                      (int)(ScreenPos.MAXSCREEN_WIDTH/3.2F));
    }
    else if (GeneralSysPGM.getInstance().Use_Layout_4())
    {
        // Layout 4 mirrors the margins so the gap sits on the right, toward the display view.
        TextViewLayout.addRule(RelativeLayout.LEFT_OF, ScreenID.GetScreenID(ScreenID.DisplayViewID));
        TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        TextViewLayout.setMargins(5, 6, ScreenPos.GUIDANCE_STARTPOS, 0);      
    }
    else
    {
      TextViewLayout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.DisplayViewID));
      TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
      TextViewLayout.setMargins(ScreenPos.GUIDANCE_STARTPOS, 6, 5, 0);      
    }

    GuideLine.setIncludeFontPadding(false);
    GuideLine.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
    GuideLine.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
    GuideLine.setId(ScreenID.GetScreenID(ScreenID.InfoViewID) + 1000);
    GuideLine.setTextSize(GuidanceTextSize);

    // A colour of 0 means the record does not set a text colour.
    if (GuidanceMsg.TextColor != 0)
    {
      GuideLine.setTextColor(GuidanceMsg.TextColor);
    }
    
    if (GuidanceMsg.BackColor != 0)
    {
      GuideLine.setBackgroundColor(GuidanceMsg.BackColor);
    }

    GuideLine.setText(" " + GuidanceMsg.Text.GetAllString().trim());

    MainActivity.getMainLayout().addView(GuideLine, TextViewLayout);
  }


  /**
   * Only detaches the view; GuideLine keeps its reference, so a later rebuild simply removes it
   * again before creating a new one.
   */
  public void ResetGuideLineMsg()
  {
    MainActivity.getMainLayout().removeView(GuideLine);
  }


  /**
   * Error variant of CreateExternalGuidanceMSGBox: BackColor is red only for the duration of that
   * call, then green again, so later external boxes are green unless this method is used.
   */
  public void CreateExternalErrorMSGBox(String MsgString, Context NewGuideContext, RelativeLayout NewGuideLayout, boolean DoBuzzer)
  {
    BackColor = Color.RED;

    CreateExternalGuidanceMSGBox(MsgString, NewGuideContext, NewGuideLayout);

    // Restoring here keeps the red from leaking into the next CreateOwnMessage or external box.
    BackColor = Color.GREEN;

    if (DoBuzzer)
    {
      // Buzzer sounds after the box is on screen, only when DoBuzzer is true.
      ECRSound Buzzer = new ECRSound();

      Buzzer.ErrorSound();
    }
  }

  
  /**
   * Shows a caller-supplied string instead of a database record. Unlike CreateGuidanceMSGBox it
   * replaces an open box rather than refusing, and it leaves LastGuideNo unchanged.
   */
  public void CreateExternalGuidanceMSGBox(String MsgString, Context NewGuideContext, RelativeLayout NewGuideLayout)
  {
    // Base id for the box; the container gets this id and its layers get the next ids, +1 to +3.
    final int GuideViewID = 2131232724;
    int       TextSize;

    GuideContext = NewGuideContext;

    GuideLayout = NewGuideLayout;

    // Clears the open box while GuideLayout still points to the new layout just assigned.
    if (GuideShown)
    {
      ClearGuidanceMSGBox();
    }

    ColoredTextView ColorGuideView = new ColoredTextView(MainActivity.getMainInflator());

    // Koordinaten bereits auf Nullpunkt bezogen
    int GuideWinPosX = (ScreenPos.MAXSCREEN_WIDTH / 2) - (ScreenPos.ERROR_WIDTH / 2);
    // Centres the box: X = MAXSCREEN_WIDTH/2 - ERROR_WIDTH/2, e.g. 512 - 300 = 212 for a 1024-wide
    // screen and a 600-wide box; Y works the same with GUIDE_HEIGTH.
    int GuideWinPosY = (ScreenPos.MAXSCREEN_HEIGTH / 2) - (ScreenPos.GUIDE_HEIGTH / 2);

    // On mobile the screen axes are swapped, with no orientation check here, and Y is moved up by
    // the full box height instead of half.
    if (MainActivity.IsMobile)
    {
      GuideWinPosY = (ScreenPos.MAXSCREEN_WIDTH / 2) - ScreenPos.GUIDE_HEIGTH;
      GuideWinPosX = (ScreenPos.MAXSCREEN_HEIGTH / 2) - (ScreenPos.ERROR_WIDTH / 2);
    }

    // Fresh container for each box; top-left rules plus margins position it absolutely inside the
    // layout.
    GuideMainView = new RelativeLayout(GuideContext);

    LayoutParams MainViewLayout = new LayoutParams(ScreenPos.ERROR_WIDTH,
        ScreenPos.GUIDE_HEIGTH);
    MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    MainViewLayout.setMargins(GuideWinPosX, GuideWinPosY, 0, 0);
    GuideMainView.setId(GuideViewID);
    GuideLayout.addView(GuideMainView, MainViewLayout);

    // Three stacked layers give the frame: a BackColor background, a white border inset by
    // GUIDEMARGIN_X, and the BackColor text area inset by GUIDEMARGIN_Y. Children added later draw
    // on top, so this order matters.
    TextView GuideMain = ColorGuideView.GetErrorTextView(BackColor);
    LayoutParams GuideMainLayout = new LayoutParams(ScreenPos.ERROR_WIDTH, ScreenPos.GUIDE_HEIGTH);
    GuideMainLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    GuideMainLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    GuideMain.setId(GuideViewID + 1);
    GuideMainView.addView(GuideMain, GuideMainLayout);

    TextView GuideBorder = ColorGuideView.GetColoredTextView(Color.WHITE);
    LayoutParams GuideBorderLayout = new LayoutParams(ScreenPos.GUIDE_BORDER_WIDTH,
        ScreenPos.GUIDE_BORDER_HEIGTH);
    GuideBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    GuideBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    GuideBorderLayout.setMargins(ScreenPos.GUIDEMARGIN_X, ScreenPos.GUIDEMARGIN_X, 0, 0);
    GuideBorder.setId(GuideViewID + 2);
    GuideMainView.addView(GuideBorder, GuideBorderLayout);

    // Textausgabe Meldung
    TextView GuideTextArea = ColorGuideView.GetErrorTextView(BackColor);
    LayoutParams GuideTextLayout = new LayoutParams(ScreenPos.GUIDEMAIN_WIDTH,
        ScreenPos.GUIDEMAIN_HEIGTH);
    GuideTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    GuideTextLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    GuideTextLayout.setMargins(ScreenPos.GUIDEMARGIN_Y, ScreenPos.GUIDEMARGIN_Y, 0, 0);
    GuideTextArea.setId(GuideViewID + 3);
    
    // Font size is fitted so 30 characters span GUIDEMAIN_WIDTH.
    TextSize = (int)ScreenPos.GetTextPixelSize(30, ScreenPos.GUIDEMAIN_WIDTH);
    
    GuideTextArea.setTextSize(TextSize);
    GuideTextArea.setText(MsgString.trim());
    GuideMainView.addView(GuideTextArea, GuideTextLayout);

    // Set only after every view is attached, so ClearGuidanceMSGBox finds a complete container.
    GuideShown = true;
    
    // Only the text area reacts to taps; the box closes unless RegTable reports that guidance
    // changes are blocked.
    GuideTextArea.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View arg0)
      {
        if (!RegTable.getInstance().IsNoGuidanceChange())
        {
          ClearGuidanceMSGBox();
        }
      }
    });

  }

  /**
   * Shows a database guidance message in a framed, centred box. If a box is already shown, the
   * call returns without drawing, so the first message stays and the new one is dropped.
   */
  public void CreateGuidanceMSGBox(int MsgNo, Context NewGuideContext, RelativeLayout NewGuideLayout)
  {
    final int GuideViewID = 2131232724;
    int       TextSize;

    RegGuideDB ReadGuide = new RegGuideDB();
  
    
    GuidanceMsg = ReadGuide.GetGuideMsg(MsgNo);

      if (GuidanceMsg.DBRecNo == 0)
      {
        return;
      }

    GuideContext = NewGuideContext;

    GuideLayout = NewGuideLayout;

    // GuideContext and GuideLayout were already replaced above even though nothing is drawn on
    // this path.
    if (GuideShown)
    {
      return;
    }

    // Recorded only when the box is really drawn; GetLastGuideNo reports it.
    LastGuideNo = MsgNo;

    ColoredTextView ColorGuideView = new ColoredTextView(MainActivity.getMainInflator());

    // Koordinaten bereits auf Nullpunkt bezogen
    int GuideWinPosX = (ScreenPos.MAXSCREEN_WIDTH / 2) - (ScreenPos.ERROR_WIDTH / 2);
    int GuideWinPosY = (ScreenPos.MAXSCREEN_HEIGTH / 2) - (ScreenPos.GUIDE_HEIGTH / 2);

    // On mobile the axes are swapped only in portrait orientation; landscape keeps the plain
    // centring.
    if (MainActivity.IsMobile)
    {
      if (GuideContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
      { 
        GuideWinPosY = (ScreenPos.MAXSCREEN_WIDTH / 2) - ScreenPos.GUIDE_HEIGTH;
        GuideWinPosX = (ScreenPos.MAXSCREEN_HEIGTH / 2) - (ScreenPos.ERROR_WIDTH / 2);
      } 
      
    }

    
    GuideMainView = new RelativeLayout(GuideContext);

    LayoutParams MainViewLayout = new LayoutParams(ScreenPos.ERROR_WIDTH,
    		                                           ScreenPos.GUIDE_HEIGTH);
    MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    MainViewLayout.setMargins(GuideWinPosX, GuideWinPosY, 0, 0);
    GuideMainView.setId(GuideViewID);
    GuideLayout.addView(GuideMainView, MainViewLayout);

    // Background and text layers use a fixed colour value instead of BackColor, so the red of
    // CreateExternalErrorMSGBox does not reach these boxes.
    TextView GuideMain = ColorGuideView.GetRegGuideTextView(-9386410);
    LayoutParams GuideMainLayout = new LayoutParams(ScreenPos.ERROR_WIDTH, ScreenPos.GUIDE_HEIGTH);
    GuideMainLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    GuideMainLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    GuideMain.setId(GuideViewID + 1);
    GuideMainView.addView(GuideMain, GuideMainLayout);

    TextView GuideBorder = ColorGuideView.GetColoredTextView(Color.WHITE);
    LayoutParams GuideBorderLayout = new LayoutParams(ScreenPos.GUIDE_BORDER_WIDTH, ScreenPos.GUIDE_BORDER_HEIGTH);
    GuideBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    GuideBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    GuideBorderLayout.setMargins(ScreenPos.GUIDEMARGIN_X, ScreenPos.GUIDEMARGIN_X, 0, 0);
    GuideBorder.setId(GuideViewID + 2);
    GuideMainView.addView(GuideBorder, GuideBorderLayout);

    // Textausgabe Meldung
    TextView GuideTextArea = ColorGuideView.GetRegGuideTextView(-9386410);
    LayoutParams GuideTextLayout = new LayoutParams(ScreenPos.GUIDEMAIN_WIDTH, ScreenPos.GUIDEMAIN_HEIGTH);
    GuideTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    GuideTextLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    GuideTextLayout.setMargins(ScreenPos.GUIDEMARGIN_Y, ScreenPos.GUIDEMARGIN_Y, 0, 0);
    GuideTextArea.setId(GuideViewID + 3);
    TextSize = (int)ScreenPos.GetTextPixelSize(30, ScreenPos.GUIDEMAIN_WIDTH);
    GuideTextArea.setTextSize(TextSize);
    // Uses the record's trimmed text form, not the trimmed String used by the guide line.
    GuideTextArea.setText(GuidanceMsg.Text.GetAllTrimString());
    GuideMainView.addView(GuideTextArea, GuideTextLayout);

    GuideShown = true;

    // Tap to close, blocked while RegTable forbids guidance changes.
    GuideTextArea.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View arg0)
      {
        if (!RegTable.getInstance().IsNoGuidanceChange())
        {
          ClearGuidanceMSGBox();
        }
      }
    });
  }

  /**
   * Diese Methode gibt einen Extra-String mit aus.
   * @param AddString String der mit ausgegeben wird.
   */
  public void CreateExtendGuidanceMSGBox(int MsgNo, Context NewGuideContext, RelativeLayout NewGuideLayout, String AddString)
  {
    final int GuideViewID = 2131232724;
    int       TextSize;
    
    // Same flow as CreateGuidanceMSGBox, including the refusal while a box is shown; only the
    // displayed text differs.
    RegGuideDB ReadGuide = new RegGuideDB();
    
    GuidanceMsg = ReadGuide.GetGuideMsg(MsgNo);

      if (GuidanceMsg.DBRecNo == 0)
      {
        return;
      }

    GuideContext = NewGuideContext;

    GuideLayout = NewGuideLayout;

    if (GuideShown)
    {
      return;
    }

    LastGuideNo = MsgNo;

    ColoredTextView ColorGuideView = new ColoredTextView(MainActivity.getMainInflator());

    // Koordinaten bereits auf Nullpunkt bezogen
    int GuideWinPosX = (ScreenPos.MAXSCREEN_WIDTH / 2) - (ScreenPos.ERROR_WIDTH / 2);
    int GuideWinPosY = (ScreenPos.MAXSCREEN_HEIGTH / 2) - (ScreenPos.GUIDE_HEIGTH / 2);

    if (MainActivity.IsMobile)
    {
      // Portrait-only axis swap on mobile, as in CreateGuidanceMSGBox.
      if (GuideContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
      { 
        GuideWinPosY = (ScreenPos.MAXSCREEN_WIDTH / 2) - ScreenPos.GUIDE_HEIGTH;
        GuideWinPosX = (ScreenPos.MAXSCREEN_HEIGTH / 2) - (ScreenPos.ERROR_WIDTH / 2);
      }       
    }
    
    GuideMainView = new RelativeLayout(GuideContext);

    LayoutParams MainViewLayout = new LayoutParams(ScreenPos.ERROR_WIDTH,
        ScreenPos.GUIDE_HEIGTH);
    MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    MainViewLayout.setMargins(GuideWinPosX, GuideWinPosY, 0, 0);
    GuideMainView.setId(GuideViewID);
    GuideLayout.addView(GuideMainView, MainViewLayout);

    TextView GuideMain = ColorGuideView.GetRegGuideTextView(-9386410);
    LayoutParams GuideMainLayout = new LayoutParams(ScreenPos.ERROR_WIDTH, ScreenPos.GUIDE_HEIGTH);
    GuideMainLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    GuideMainLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    GuideMain.setId(GuideViewID + 1);
    GuideMainView.addView(GuideMain, GuideMainLayout);

    TextView GuideBorder = ColorGuideView.GetColoredTextView(Color.WHITE);
    LayoutParams GuideBorderLayout = new LayoutParams(ScreenPos.GUIDE_BORDER_WIDTH, ScreenPos.GUIDE_BORDER_HEIGTH);
    GuideBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    GuideBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    GuideBorderLayout.setMargins(ScreenPos.GUIDEMARGIN_X, ScreenPos.GUIDEMARGIN_X, 0, 0);
    GuideBorder.setId(GuideViewID + 2);
    GuideMainView.addView(GuideBorder, GuideBorderLayout);

    // Textausgabe Meldung
    TextView GuideTextArea = ColorGuideView.GetRegGuideTextView(-9386410);
    LayoutParams GuideTextLayout = new LayoutParams(ScreenPos.GUIDEMAIN_WIDTH, ScreenPos.GUIDEMAIN_HEIGTH);
    GuideTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    GuideTextLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    GuideTextLayout.setMargins(ScreenPos.GUIDEMARGIN_Y, ScreenPos.GUIDEMARGIN_Y, 0, 0);
    GuideTextArea.setId(GuideViewID + 3);
    TextSize = (int)ScreenPos.GetTextPixelSize(30, ScreenPos.GUIDEMAIN_WIDTH);
    GuideTextArea.setTextSize(TextSize);
    // AddString follows on its own line and is not trimmed; a null AddString is printed as the
    // text "null" by string concatenation.
    GuideTextArea.setText(GuidanceMsg.Text.GetAllTrimString() + "\n" + AddString);
    GuideMainView.addView(GuideTextArea, GuideTextLayout);

    GuideShown = true;

    GuideTextArea.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View arg0)
      {
        if (!RegTable.getInstance().IsNoGuidanceChange())
        {
          ClearGuidanceMSGBox();
        }
      }
    });
  }


  /**
   * Number of the last database message actually shown, 0 before any.
   */
  public int GetLastGuideNo()
  {
    return LastGuideNo;
  }


  /**
   * Removes the current box and resets the shared state; it does nothing when no box is flagged as
   * shown, so it can be called freely before building a new box.
   */
  public void ClearGuidanceMSGBox()
  {
    if (GuideShown)
    {
      try
      {
        // A container without children is left in place, but the flag below is still cleared.
        if (GuideMainView.getChildCount() > 0)
        {
          // Children go first, then the container is removed from GuideLayout, the layout recorded
          // when the box was built.
          GuideMainView.removeAllViews();
          GuideLayout.removeView(GuideMainView);
        }

        GuideShown = false;
        // Also ends the response state set by CreateResponceGuide, so the error guide no longer
        // reports a pending yes/no answer.
        MainActivity.ErrorGuide.IsResponceError = false;
      }
      catch (NullPointerException e)
      {

      }
    }
  }


  /**
   * Steps GuidanceTextSize by one per call until the 31-digit test string fits on one line. It
   * returns the settled size, or 0 while still searching, so a caller has to call it again until
   * the result is non-zero.
   */
  public int CalcGuidanceTextSize()
  {
    // 31 digits set the reference width the guide line must hold on one line.
    String DispText = "1234567890123456789012345678901";
    
    GuideLine.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
    GuideLine.setTextSize(GuidanceTextSize);
    GuideLine.setText(DispText);
    GuideLine.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
    // The test string is drawn transparent so the measurement does not show.
    GuideLine.setTextColor(Color.TRANSPARENT);
    
    // One line means there is room, so the size grows by 1 and the fit is noted. Example: at 20
    // the string fits, so the size becomes 21.
    if (GuideLine.getLineCount() == 1)
    {
      GuidanceTextSize++;
      GuideLine.setTextSize(GuidanceTextSize);
      CorrectGuidanceSize = true;
    }
    
    // More than one line means overflow, so the size drops by 1. Example: if 21 wraps after a fit
    // at 20, the size returns to 20 and that value is the result.
    if (GuideLine.getLineCount() > 1)
    {
      GuidanceTextSize--;
      GuideLine.setTextSize(GuidanceTextSize);
      // The size counts as settled only after a one-line fit was seen. The sign-on text is
      // restored in white, since the measurement replaced the line's text and made it transparent.
      if (CorrectGuidanceSize)
      {
        RegGuideDB ReadGuide = new RegGuideDB();
        GuidanceMsg = ReadGuide.GetSingleGuideMsg(REC_SIGN_ON);
        GuideLine.setText(" " + GuidanceMsg.Text.GetAllString().trim());
        GuideLine.setTextColor(Color.WHITE);

        return GuidanceTextSize;
      }
    }
    // 0 means no decision yet; either size went up, or no line count was available, e.g. before
    // the view has been laid out.
    return 0;
  }
  

  /**
   * @param HeadInfo String - Kopfzeile
   * @param Info String - Meldungstext
   */
  public void CreateResponceGuide(String HeadInfo, String Info)
  {
    // Builds a yes/no response dialog from a header and a message, with "Nein" and "Ja" buttons.
    // Their taps send FC_ERRORCANCEL or FC_ERROROK through KeyClick, and the dialog replaces any
    // open box.
    final int GuideViewID = 2131232724;
    int       ErrorWinPosX;
    int       ErrorWinPosY;
    int       TextReSize;
    int       MarginBorder;
    int       MarginHead;

    // Centred like the guide boxes but with ERROR_HEIGTH; example: 1024-wide screen and 600-wide
    // box give X = 212.
    ErrorWinPosX = (ScreenPos.MAXSCREEN_WIDTH / 2) - (ScreenPos.ERROR_WIDTH / 2);
    ErrorWinPosY = (ScreenPos.MAXSCREEN_HEIGTH / 2) - (ScreenPos.ERROR_HEIGTH / 2);

    ColoredTextView ErrorView = new ColoredTextView(MainActivity.getMainInflator());

    MarginBorder = ScreenPos.ERROR_MarginBorder;
    MarginHead = ScreenPos.ERROR_MarginHead;
    TextReSize = ScreenPos.ERROR_TextReSize;

    // Vertical programs swap the axes. On an HD720 display the dialog also moves up 100 pixels and
    // uses margins 6 and 9 with a text reduction of 10.
    if (ModelSupport.getInstance().IsVerticalPGM())
    {
      ErrorWinPosY = (ScreenPos.MAXSCREEN_WIDTH / 2) - (ScreenPos.ERROR_HEIGTH / 2);
      ErrorWinPosX = (ScreenPos.MAXSCREEN_HEIGTH / 2) - (ScreenPos.ERROR_WIDTH / 2);

      if (ModelSupport.getInstance().IsHD720Display())
      {
        ErrorWinPosY = ErrorWinPosY-100;
        MarginBorder = 6;
        MarginHead = 9;
        TextReSize = 10;
      }
    }

    // Must run before GuideLayout is reassigned below, so the old box is removed from the layout
    // it actually sits in.
    ClearGuidanceMSGBox();

    // Response dialogs always go to the main context and layout, whatever layout earlier boxes
    // used.
    GuideContext = MainActivity.getMainContext();
    GuideLayout = MainActivity.getMainLayout();

    GuideMainView = new RelativeLayout(GuideContext);

    LayoutParams MainViewLayout = new LayoutParams(ScreenPos.ERROR_WIDTH,
                                                   ScreenPos.ERROR_HEIGTH);
    MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    MainViewLayout.setMargins(ErrorWinPosX, ErrorWinPosY, 0, 0);
    GuideMainView.setId(GuideViewID);
    GuideLayout.addView(GuideMainView, MainViewLayout);

    // Main
    TextView ErrorArea = ErrorView.GetErrorTextView(Color.GREEN);
    LayoutParams ErrorViewLayout = new LayoutParams(ScreenPos.ERROR_WIDTH, ScreenPos.ERROR_HEIGTH);
    ErrorViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    ErrorViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    ErrorArea.setId(GuideViewID + 1);
    GuideMainView.addView(ErrorArea, ErrorViewLayout);

    // Border
    TextView ErrorBorder = ErrorView.GetColoredTextView(Color.WHITE);
    LayoutParams ErrorBorderLayout = new LayoutParams(ScreenPos.ERRORBORDER_WIDTH,
    		                                              ScreenPos.ERRORBORDER_HEIGTH);
    ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    ErrorBorderLayout.setMargins(MarginBorder, MarginBorder, 0, 0);
    ErrorBorder.setId(GuideViewID + 2);
    GuideMainView.addView(ErrorBorder, ErrorBorderLayout);
  
    // Head
    TextView ErrorHead = ErrorView.GetErrorTextView(Color.GREEN);
    LayoutParams ErrorHeadLayout = new LayoutParams(ScreenPos.ERRORHEAD_WIDTH,
    		                                            ScreenPos.ERRORHEAD_HEIGTH);
    ErrorHeadLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    ErrorHeadLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    ErrorHeadLayout.setMargins(MarginHead, MarginHead, 0, 0);
    ErrorHead.setId(GuideViewID + 3);
    // Header size is 25 minus TextReSize, e.g. 15 with the HD720 reduction of 10.
    ErrorHead.setTextSize(25 - TextReSize);
    ErrorHead.setText(HeadInfo.trim());
    ErrorHead.setGravity(Gravity.CENTER);
    GuideMainView.addView(ErrorHead, ErrorHeadLayout);

    // Main
    TextView ErrorMain = ErrorView.GetErrorTextView(Color.GREEN);
    LayoutParams ErrorMainLayout = new LayoutParams(ScreenPos.ERRORHEAD_WIDTH,
    		                                            ScreenPos.ERRORMAIN_HEIGTH);
    ErrorMainLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    ErrorMainLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    // Message text starts at ERRORHEAD_TOP, below the header, at the same left inset.
    ErrorMainLayout.setMargins(MarginHead,  ScreenPos.ERRORHEAD_TOP, 0, 0);
    ErrorMain.setId(GuideViewID + 4);
    // Message size is 30 minus TextReSize, e.g. 20 on HD720.
    ErrorMain.setTextSize(30 - TextReSize);
    ErrorMain.setText(Info.trim());
    ErrorMain.setGravity(Gravity.CENTER);
    GuideMainView.addView(ErrorMain, ErrorMainLayout);

    // Cancel Button
    CreateCancelButton(ScreenPos.ERROR_HEIGTH, ScreenPos.ERROR_WIDTH);

    // Ok Button
    CreateOKButton(ScreenPos.ERROR_HEIGTH, ScreenPos.ERROR_WIDTH);

    // Both flags are set last; ClearGuidanceMSGBox resets both, which also ends the pending
    // response.
    GuideShown = true;
    MainActivity.ErrorGuide.IsResponceError = true;
  }


  /**
   * Adds the left "Nein" button with its white frame to GuideMainView, which must already exist.
   * Separate geometry exists for HD720, calculator-style displays and everything else.
   */
  private void CreateCancelButton(int ErrorHeigth, int ErrorWidth)
  {
    KeyButton CancelButton = new ColoredButton(MainActivity.getMainInflator()).GetErrorButton(Color.GREEN);
    ColoredTextView ErrorView = new ColoredTextView(MainActivity.getMainInflator());
    // Divisor 2: the dialog width is shared by two buttons.
    int HalfSize = 2;

    // Border unten links
    TextView ErrorBorder = ErrorView.GetColoredTextView(Color.WHITE);
    if (ModelSupport.getInstance().IsHD720Display())
    {
      // Example with ErrorWidth 600: frame (600-24)/2+2 = 290 wide and 63 high, starting 68 above
      // the bottom edge, which leaves a 5-pixel gap.
      LayoutParams ErrorBorderLayout = new LayoutParams((ErrorWidth-24) / HalfSize + 2, 63);
      ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
      ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
      ErrorBorderLayout.setMargins(8, ErrorHeigth - 68, 0, 0);
      GuideMainView.addView(ErrorBorder, ErrorBorderLayout);
  
      // Cancel Button unten links
      LayoutParams ButtonLayout = new LayoutParams((ErrorWidth-24) / HalfSize - 4, 57);
      ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
      ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
      ButtonLayout.setMargins(11, ErrorHeigth - 65, 0, 0);
      CancelButton.setText("Nein");
      CancelButton.setTextSize(9.0f);
      CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
      GuideMainView.addView(CancelButton, ButtonLayout);
  
      CancelButton.setOnClickListener(new OnClickListener()
      {
        @Override
        public void onClick(View arg0)
        {
          // A synthetic key carries the function code, so the dialog answer goes through the same
          // KeyClick path as a hardware key.
          KeyButton ClickedKey = new KeyButton(GuideContext);
          KeyClick PressedKey = new KeyClick();
  
          ClickedKey.DoKeyClick();
          ClickedKey.SetFunctionCode(FuncCode.FC_ERRORCANCEL);
  
          PressedKey.ManualClick(ClickedKey);
  
          // The simulated press is stored in the key log like other key input.
          MainActivity.KeyLog.StoreKeyDtl(ClickedKey, 4);
        }
      });
    }
    else if (ScreenPos.IsCalcDisplay)
    {
      // CorrectValue trims twice the head/border margin difference from the half width, e.g.
      // margins 12 and 6 remove 12 pixels; Border is half of DOT_4_SIZE.
      int CorrectValue = (ScreenPos.ERROR_MarginHead-ScreenPos.ERROR_MarginBorder)*2;
      int Border = ScreenPos.DOT_4_SIZE / 2;

      // Anchored to the bottom edge instead of a computed top margin, so the position follows the
      // dialog height.
      LayoutParams ErrorBorderLayout = new LayoutParams(ScreenPos.ERROR_ButtonWidth / HalfSize - CorrectValue,
                                                        ScreenPos.ERROR_ButtonHeight);
      ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
      ErrorBorderLayout.setMargins(ScreenPos.ERROR_MarginBorder, 0, 0, ScreenPos.ERROR_MarginBorder);
      GuideMainView.addView(ErrorBorder, ErrorBorderLayout);

      // Button is shrunk by Border on each side so the white frame shows around it.
      LayoutParams ButtonLayout = new LayoutParams(ScreenPos.ERROR_ButtonWidth / HalfSize - CorrectValue - Border*2,
                                                   ScreenPos.ERROR_ButtonHeight - Border*2);
      ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
      ButtonLayout.setMargins(ScreenPos.ERROR_MarginBorder + Border, Border, Border, ScreenPos.ERROR_MarginBorder + Border);
      CancelButton.setText("Nein");
      
      // Font size fitted for 20 characters (40/2) across half the button width.
      int TextSize = (int)ScreenPos.GetTextPixelSize(40 / HalfSize, ScreenPos.ERROR_ButtonWidth / HalfSize);
      CancelButton.setTextSize(TextSize);
      
      CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
      GuideMainView.addView(CancelButton, ButtonLayout);

      CancelButton.setOnClickListener(new OnClickListener()
      {
        @Override
        public void onClick(View arg0)
        {
          KeyButton ClickedKey = new KeyButton(GuideContext);
          KeyClick PressedKey = new KeyClick();

          ClickedKey.DoKeyClick();
          ClickedKey.SetFunctionCode(FuncCode.FC_ERRORCANCEL);

          PressedKey.ManualClick(ClickedKey);

          MainActivity.KeyLog.StoreKeyDtl(ClickedKey, 4);
        }
      });
    }
    else
    {
      // Default geometry: a 49-high frame 55 from the bottom (6-pixel gap) and a 45-high button
      // inset 2 pixels.
      LayoutParams ErrorBorderLayout = new LayoutParams((ErrorWidth-24) / HalfSize + 2, 49);
      ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
      ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
      ErrorBorderLayout.setMargins(8, ErrorHeigth - 55, 0, 0);
      GuideMainView.addView(ErrorBorder, ErrorBorderLayout);
  
      // Cancel Button unten links
      LayoutParams ButtonLayout = new LayoutParams((ErrorWidth-24) / HalfSize - 2, 45);
      ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
      ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
      ButtonLayout.setMargins(10, ErrorHeigth - 53, 0, 0);
      CancelButton.setText("Nein");
      CancelButton.setTextSize(15.0f);
      CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
      GuideMainView.addView(CancelButton, ButtonLayout);
  
      CancelButton.setOnClickListener(new OnClickListener()
      {
        @Override
        public void onClick(View arg0)
        {
          KeyButton ClickedKey = new KeyButton(GuideContext);
          KeyClick PressedKey = new KeyClick();
  
          ClickedKey.DoKeyClick();
          ClickedKey.SetFunctionCode(FuncCode.FC_ERRORCANCEL);
  
          PressedKey.ManualClick(ClickedKey);
  
          MainActivity.KeyLog.StoreKeyDtl(ClickedKey, 4);
        }
      });
    }
  }

  
  /**
   * Mirror of CreateCancelButton on the right side, labelled "Ja"; taps send FC_ERROROK.
   */
  private void CreateOKButton(int ErrorHeigth, int ErrorWidth)
  {
    KeyButton OKButton = new ColoredButton(MainActivity.getMainInflator()).GetErrorButton(Color.GREEN);
    ColoredTextView ErrorView = new ColoredTextView(MainActivity.getMainInflator());
    int HalfSize = 2;
    
    // Border unten rechts:
    TextView ErrorBorder = ErrorView.GetColoredTextView(Color.WHITE);       
    if (ModelSupport.getInstance().IsHD720Display())
    {
      LayoutParams ErrorBorderLayout = new LayoutParams((ErrorWidth-24) / HalfSize + 2, 63);
      ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
      // Right alignment with right margins mirrors the cancel button's left placement.
      ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
      ErrorBorderLayout.setMargins(0, ErrorHeigth - 68, 8, 0);
      GuideMainView.addView(ErrorBorder, ErrorBorderLayout);
  
      // OK Button
      LayoutParams ButtonLayout = new LayoutParams((ErrorWidth-24) / HalfSize - 4, 57);
      ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
      ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
      ButtonLayout.setMargins(0, ErrorHeigth - 65, 11, 0);
      OKButton.setText("Ja");
      OKButton.setTextSize(9.0f);
      OKButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_OK_ID));
      GuideMainView.addView(OKButton, ButtonLayout);
  
      OKButton.setOnClickListener(new OnClickListener()
      {
        @Override
        public void onClick(View arg0)
        {
          KeyButton ClickedKey = new KeyButton(GuideContext);
          KeyClick PressedKey = new KeyClick();
  
          ClickedKey.DoKeyClick();
          ClickedKey.SetFunctionCode(FuncCode.FC_ERROROK);
  
          PressedKey.ManualClick(ClickedKey);
  
          MainActivity.KeyLog.StoreKeyDtl(ClickedKey, 4);
        }
      });
    }
    else if (ScreenPos.IsCalcDisplay)
    {
      // Same bottom-anchored calculator geometry as the cancel button, mirrored to the right edge.
      int CorrectValue = (ScreenPos.ERROR_MarginHead-ScreenPos.ERROR_MarginBorder)*2;
      int Border = ScreenPos.DOT_4_SIZE / 2;

      LayoutParams ErrorBorderLayout = new LayoutParams(ScreenPos.ERROR_ButtonWidth / HalfSize - CorrectValue,
                                                        ScreenPos.ERROR_ButtonHeight);
      ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
      ErrorBorderLayout.setMargins(0, 0, ScreenPos.ERROR_MarginBorder, ScreenPos.ERROR_MarginBorder);
      GuideMainView.addView(ErrorBorder, ErrorBorderLayout);

      LayoutParams ButtonLayout = new LayoutParams(ScreenPos.ERROR_ButtonWidth / HalfSize - CorrectValue - Border*2,
                                                   ScreenPos.ERROR_ButtonHeight - Border*2);
      ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
      ButtonLayout.setMargins(0, 0, ScreenPos.ERROR_MarginBorder + Border, ScreenPos.ERROR_MarginBorder + Border);
      OKButton.setText("Ja");
      OKButton.setTextSize(18 - ScreenPos.ERROR_TextReSize);
      
      // Fitted for 20 characters over half the button width, as in the cancel button.
      int TextSize = (int)ScreenPos.GetTextPixelSize(40 / HalfSize , ScreenPos.ERROR_ButtonWidth / HalfSize);
      OKButton.setTextSize(TextSize);
      
      GuideMainView.addView(OKButton, ButtonLayout);

      OKButton.setOnClickListener(new OnClickListener()
      {
        @Override
        public void onClick(View arg0)
        {
          KeyButton ClickedKey = new KeyButton(GuideContext);
          KeyClick PressedKey = new KeyClick();

          ClickedKey.DoKeyClick();
          ClickedKey.SetFunctionCode(FuncCode.FC_ERROROK);

          PressedKey.ManualClick(ClickedKey);

          MainActivity.KeyLog.StoreKeyDtl(ClickedKey, 4);
        }
      });
    }
    else
    {
      LayoutParams ErrorBorderLayout = new LayoutParams((ErrorWidth-24) / HalfSize + 2, 49);
      ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
      ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
      // Default geometry: a 49-high frame starting 55 from the bottom, and a 45-high button inset
      // 2 pixels.
      ErrorBorderLayout.setMargins(0, ErrorHeigth - 55, 8, 0);
      GuideMainView.addView(ErrorBorder, ErrorBorderLayout);
  
      // OK Button
      LayoutParams ButtonLayout = new LayoutParams((ErrorWidth-24) / HalfSize - 2, 45);
      ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
      ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
      ButtonLayout.setMargins(0, ErrorHeigth - 53, 10, 0);
      OKButton.setText("Ja");
      OKButton.setTextSize(15.0f);
      OKButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_OK_ID));
      GuideMainView.addView(OKButton, ButtonLayout);
  
      OKButton.setOnClickListener(new OnClickListener()
      {
        @Override
        public void onClick(View arg0)
        {
          KeyButton ClickedKey = new KeyButton(GuideContext);
          KeyClick PressedKey = new KeyClick();
  
          ClickedKey.DoKeyClick();
          ClickedKey.SetFunctionCode(FuncCode.FC_ERROROK);
  
          PressedKey.ManualClick(ClickedKey);
  
          MainActivity.KeyLog.StoreKeyDtl(ClickedKey, 4);
        }
      });
    }
  }

  
  /**
   * Room dialog whose height grows with line, having a clickable header and two or three buttons
   * (KeyNum). The header sends FC_ROOMNEXT; unlike CreateResponceGuide, this dialog does not set
   * IsResponceError.
   */
  public void CreateRoomResponceGuide(CharSequence HeadInfo,
                                      CharSequence Info,
                                      int KeyNum,
                                      int NewTextReSize,
                                      int line)
  {
    final int GuideViewID = 2131232724;
    int       ErrorWinPosX;
    int       ErrorWinPosY;
    int       TextReSize;
    int       MarginBorder;
    int       MarginHead;


    ErrorWinPosX = (ScreenPos.MAXSCREEN_WIDTH / 2) - (ScreenPos.ERROR_WIDTH / 2);
    ErrorWinPosY = (ScreenPos.MAXSCREEN_HEIGTH / 2) - (ScreenPos.ERROR_HEIGTH / 2);

    ColoredTextView ErrorView = new ColoredTextView(MainActivity.getMainInflator());

    MarginBorder = ScreenPos.ERROR_MarginBorder;
    MarginHead = ScreenPos.ERROR_MarginHead;
    TextReSize = ScreenPos.ERROR_TextReSize;

    // Die Höhe des Dialoges wächst mit der Anzahl der Zeilen
    int NewLine = line*25;
    if (ModelSupport.getInstance().IsVerticalPGM())
    {
      ErrorWinPosY = (ScreenPos.MAXSCREEN_WIDTH / 2) - (ScreenPos.ERROR_HEIGTH / 2);
      ErrorWinPosX = (ScreenPos.MAXSCREEN_HEIGTH / 2) - (ScreenPos.ERROR_WIDTH / 2 )-NewLine/2;

      if (ModelSupport.getInstance().IsHD720Display())
      {
        ErrorWinPosY = ErrorWinPosY-100;
        MarginBorder = 6;
        MarginHead = 9;
        TextReSize = 10;
      }
    }

    // Clears the old box before GuideLayout is switched to the main layout.
    ClearGuidanceMSGBox();

    GuideContext = MainActivity.getMainContext();
    GuideLayout = MainActivity.getMainLayout();

    GuideMainView = new RelativeLayout(GuideContext);

    // Container, background and border grow by NewLine; the header keeps its fixed height.
    LayoutParams MainViewLayout = new LayoutParams(ScreenPos.ERROR_WIDTH,
                                                   ScreenPos.ERROR_HEIGTH+NewLine);
    MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    MainViewLayout.setMargins(ErrorWinPosX, ErrorWinPosY, 0, 0);
    GuideMainView.setId(GuideViewID);
    GuideLayout.addView(GuideMainView, MainViewLayout);

    // Main
    TextView ErrorArea = ErrorView.GetErrorTextView(Color.GREEN);
    LayoutParams ErrorViewLayout = new LayoutParams(ScreenPos.ERROR_WIDTH, ScreenPos.ERROR_HEIGTH+NewLine);
    ErrorViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    ErrorViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    ErrorArea.setId(GuideViewID + 1);
    GuideMainView.addView(ErrorArea, ErrorViewLayout);

    // Border
    TextView ErrorBorder = ErrorView.GetColoredTextView(Color.WHITE);
    LayoutParams ErrorBorderLayout = new LayoutParams(ScreenPos.ERRORBORDER_WIDTH,
    		                                              ScreenPos.ERRORBORDER_HEIGTH+NewLine);
    ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    ErrorBorderLayout.setMargins(MarginBorder, MarginBorder, 0, 0);
    ErrorBorder.setId(GuideViewID + 2);
    GuideMainView.addView(ErrorBorder, ErrorBorderLayout);

    // Head
    TextView ErrorHead = ErrorView.GetErrorTextView(Color.GREEN);
    LayoutParams ErrorHeadLayout = new LayoutParams(ScreenPos.ERRORHEAD_WIDTH,
    		                                            ScreenPos.ERRORHEAD_HEIGTH);
    ErrorHeadLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    ErrorHeadLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    ErrorHeadLayout.setMargins(MarginHead, MarginHead, 0, 0);
    ErrorHead.setId(GuideViewID + 3);
    ErrorHead.setTextSize(25 - TextReSize);
    ErrorHead.setText(HeadInfo);
    ErrorHead.setGravity(Gravity.CENTER);
    GuideMainView.addView(ErrorHead, ErrorHeadLayout);

    // Tapping the header sends FC_ROOMNEXT through the normal key path and logs it.
    ErrorHead.setOnClickListener( new OnClickListener()
    {
      @Override
      public void onClick(View arg0)
      {
        KeyButton ClickedKey = new KeyButton(GuideContext);
        KeyClick PressedKey = new KeyClick();

        ClickedKey.DoKeyClick();
        ClickedKey.SetFunctionCode(FuncCode.FC_ROOMNEXT);

        PressedKey.ManualClick(ClickedKey);

        MainActivity.KeyLog.StoreKeyDtl(ClickedKey, 4);
      }
    });

    // Main

    TextView ErrorMain = ErrorView.GetErrorTextView(Color.GREEN);
    LayoutParams ErrorMainLayout = new LayoutParams(ScreenPos.ERRORHEAD_WIDTH,
    		                                            ScreenPos.ERRORMAIN_HEIGTH+NewLine);
    ErrorMainLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    ErrorMainLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    ErrorMainLayout.setMargins(MarginHead,  ScreenPos.ERRORHEAD_TOP, 0, 0);
    // Message is left aligned with a 40-pixel left padding, not centred as in CreateResponceGuide.
    ErrorMain.setPadding(40,10,0,0);
    ErrorMain.setId(GuideViewID + 4);
    // Size is 30 minus TextReSize minus NewTextReSize, e.g. 30 - 5 - 3 = 22.
    ErrorMain.setTextSize(30 - TextReSize-NewTextReSize);
    ErrorMain.setText(Info);
    ErrorMain.setGravity(Gravity.LEFT);
    GuideMainView.addView(ErrorMain, ErrorMainLayout);

    // Cancel Button
    int ButtonHeigth = ScreenPos.ERROR_HEIGTH-(ScreenPos.ERRORHEAD_HEIGTH+ScreenPos.ERRORMAIN_HEIGTH+MarginHead+MarginBorder+MarginBorder);
    // Button height is what is left of ERROR_HEIGTH after header, message and margins; NewLine is
    // excluded, so the buttons keep their height while the dialog grows. Cancel and OK get the
    // width minus DOT_10_SIZE, the message button the width minus DOT_4_SIZE.
    CreateRoomCancelButton(ButtonHeigth, ScreenPos.ERROR_WIDTH-ScreenPos.DOT_10_SIZE,KeyNum);

    // Ok Button
    CreateRoomOKButton(ButtonHeigth, ScreenPos.ERROR_WIDTH-ScreenPos.DOT_10_SIZE, KeyNum);

    // Nachricht Button
    if (KeyNum == 3)
    {
      // Message button only for three-button dialogs; it is placed relative to the cancel button,
      // so the cancel button must be created first.
      CreateRoomMsgButton(ButtonHeigth, ScreenPos.ERROR_WIDTH-ScreenPos.DOT_4_SIZE,KeyNum);
    }

    // Marked as shown so box builders that check GuideShown refuse, and ClearGuidanceMSGBox
    // removes it.
    GuideShown = true;
  }


  /**
   * Left button of the room dialog; KeyNum divides the width, so KeyNum 0 would throw an
   * ArithmeticException.
   */
  private void CreateRoomCancelButton(int ErrorHeigth, int ErrorWidth ,int KeyNum)
  {
    KeyButton CancelButton = new ColoredButton(MainActivity.getMainInflator()).GetErrorButton(Color.GREEN);
    ColoredTextView ErrorView = new ColoredTextView(MainActivity.getMainInflator());
    int HalfSize = KeyNum;

    TextView ErrorBorder = ErrorView.GetColoredTextView(Color.WHITE);
		// Example with ErrorWidth 590 and KeyNum 3: (590-24)/3 = 188, giving a frame 190 wide and
		// a button 186 wide, 4 pixels lower than the frame.
		LayoutParams ErrorBorderLayout = new LayoutParams((ErrorWidth-24) / HalfSize + 2,ErrorHeigth);
    ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    ErrorBorderLayout.setMargins(ScreenPos.ERROR_MarginBorder, 0, 0, ScreenPos.ERROR_MarginBorder);
		GuideMainView.addView(ErrorBorder, ErrorBorderLayout);

    // Cancel Button unten links
    LayoutParams ButtonLayout = new LayoutParams((ErrorWidth-24) / HalfSize - 2, ErrorHeigth-4);
    ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    ButtonLayout.setMargins(ScreenPos.ERROR_MarginBorder + 2, 0, 0, ScreenPos.ERROR_MarginBorder+2);
    // Label comes from SysMsg, not a fixed string as in CreateCancelButton.
    CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_ABORT));
    CancelButton.setTextSize(15.0f);
    CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
    GuideMainView.addView(CancelButton, ButtonLayout);

    CancelButton.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View arg0)
      {
        KeyButton ClickedKey = new KeyButton(GuideContext);
        KeyClick PressedKey = new KeyClick();

        ClickedKey.DoKeyClick();
        // Room cancel sends FC_ROOMCANCEL, distinct from the FC_ERRORCANCEL of the yes/no dialog.
        ClickedKey.SetFunctionCode(FuncCode.FC_ROOMCANCEL);

        PressedKey.ManualClick(ClickedKey);

        MainActivity.KeyLog.StoreKeyDtl(ClickedKey, 4);
      }
    });
  }


  /**
   * Right button of the room dialog; with KeyNum 2 it prints, otherwise it charges.
   */
  private void CreateRoomOKButton(int ErrorHeigth, int ErrorWidth ,int KeyNum)
  {
    KeyButton OKButton = new ColoredButton(MainActivity.getMainInflator()).GetErrorButton(Color.GREEN);
    ColoredTextView ErrorView = new ColoredTextView(MainActivity.getMainInflator());
    int HalfSize = KeyNum;

    TextView ErrorBorder = ErrorView.GetColoredTextView(Color.WHITE);

    LayoutParams ErrorBorderLayout = new LayoutParams((ErrorWidth-24) / HalfSize + 2,ErrorHeigth);
    ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    ErrorBorderLayout.setMargins( 0, 0, ScreenPos.ERROR_MarginBorder,ScreenPos.ERROR_MarginBorder);
    GuideMainView.addView(ErrorBorder, ErrorBorderLayout);

    // OK Button
    LayoutParams ButtonLayout = new LayoutParams((ErrorWidth-24) / HalfSize -2, ErrorHeigth-4);
    ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    ButtonLayout.setMargins(0, 0, ScreenPos.ERROR_MarginBorder+2, ScreenPos.ERROR_MarginBorder+2);

    // Label choice and function code below use the same KeyNum test, so text and action stay
    // matched.
    if (KeyNum == 2)
    {
      OKButton.setText(SysMsg.GetPGMText(SysMsg.REP_PRINT));
    }
    else
    {
      OKButton.setText(SysMsg.GetPGMText(SysMsg.PGM_KEY_CHARGE));
    }
    OKButton.setTextSize(15.0f);
    OKButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_OK_ID));
    GuideMainView.addView(OKButton, ButtonLayout);

    OKButton.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View arg0)
      {
        KeyButton ClickedKey = new KeyButton(GuideContext);
        KeyClick PressedKey = new KeyClick();

        ClickedKey.DoKeyClick();

        // KeyNum is captured when the listener is created, so the tap uses the value the dialog
        // was built with.
        if (KeyNum == 2)
        {
          ClickedKey.SetFunctionCode(FuncCode.FC_ROOMMSGPRINT);
        } else
        {
          ClickedKey.SetFunctionCode(FuncCode.FC_ROOMCHARGE);
        }

        PressedKey.ManualClick(ClickedKey);

        MainActivity.KeyLog.StoreKeyDtl(ClickedKey, 4);
      }
    });
  }


  /**
   * Middle button for three-button dialogs; it is positioned RIGHT_OF the cancel key id, so it
   * needs the view CreateRoomCancelButton added with that id.
   */
  private void CreateRoomMsgButton(int ErrorHeigth, int ErrorWidth ,int KeyNum)
  {
    KeyButton OKButton = new ColoredButton(MainActivity.getMainInflator()).GetErrorButton(Color.GREEN);
    ColoredTextView ErrorView = new ColoredTextView(MainActivity.getMainInflator());
    int HalfSize = KeyNum;

    TextView ErrorBorder = ErrorView.GetColoredTextView(Color.WHITE);

    LayoutParams ErrorBorderLayout = new LayoutParams((ErrorWidth-24) / HalfSize + 2,ErrorHeigth);
    ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    ErrorBorderLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
    // Gaps of 4 and 6 pixels separate frame and button from the cancel button on the left.
    ErrorBorderLayout.setMargins(4, 0, 0, ScreenPos.ERROR_MarginBorder);
    GuideMainView.addView(ErrorBorder, ErrorBorderLayout);

    // Nachricht Button
    LayoutParams ButtonLayout = new LayoutParams((ErrorWidth-24) / HalfSize -2, ErrorHeigth-4);
    ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    ButtonLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
    ButtonLayout.setMargins(6, 0, 0, ScreenPos.ERROR_MarginBorder+2);

    OKButton.setText(SysMsg.GetPGMText(SysMsg.PGM_KEY_MESSAGE));
    OKButton.setTextSize(15.0f);
    // Uses the next-key id, so it does not collide with the cancel and OK ids in the same
    // container.
    OKButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEXT_ID));
    GuideMainView.addView(OKButton, ButtonLayout);

    OKButton.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View arg0)
      {
        KeyButton ClickedKey = new KeyButton(GuideContext);
        KeyClick PressedKey = new KeyClick();

        ClickedKey.DoKeyClick();
        ClickedKey.SetFunctionCode(FuncCode.FC_ROOMMSG);

       PressedKey.ManualClick(ClickedKey);

        MainActivity.KeyLog.StoreKeyDtl(ClickedKey, 4);
      }
    });
  }

  /**
   * Same refusal rules as CreateGuidanceMSGBox. Before drawing, CurDate is passed into the
   * record's text through SetString, so the displayed text comes from that updated text object.
   */
  public void CreateDSFinVKMSGBox(int MsgNo, Context NewGuideContext, RelativeLayout NewGuideLayout, String CurDate)
  {
    final int GuideViewID = 2131232724;
    int       TextSize;
    RegGuideDB ReadGuide = new RegGuideDB();
  
    GuidanceMsg = ReadGuide.GetGuideMsg(MsgNo);

      if (GuidanceMsg.DBRecNo == 0)
      {
        return;
      }

    GuideContext = NewGuideContext;

    GuideLayout = NewGuideLayout;

    if (GuideShown)
    {
      return;
    }

    // Runs only after the GuideShown check, so a refused call leaves the record untouched.
    GuidanceMsg.Text.SetString(CurDate);
    LastGuideNo = MsgNo;

    ColoredTextView ColorGuideView = new ColoredTextView(MainActivity.getMainInflator());

    // Koordinaten bereits auf Nullpunkt bezogen
    int GuideWinPosX = (ScreenPos.MAXSCREEN_WIDTH / 2) - (ScreenPos.ERROR_WIDTH / 2);
    int GuideWinPosY = (ScreenPos.MAXSCREEN_HEIGTH / 2) - (ScreenPos.GUIDE_HEIGTH / 2);
    
    if (MainActivity.IsMobile)
    {
      // Portrait-only axis swap on mobile, as in CreateGuidanceMSGBox.
      if (GuideContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
      { 
        GuideWinPosY = (ScreenPos.MAXSCREEN_WIDTH / 2) - ScreenPos.GUIDE_HEIGTH;
        GuideWinPosX = (ScreenPos.MAXSCREEN_HEIGTH / 2) - (ScreenPos.ERROR_WIDTH / 2);
      }
    }

    GuideMainView = new RelativeLayout(GuideContext);

    // Container is 100 pixels taller than GUIDE_HEIGTH, while the background layer keeps
    // GUIDE_HEIGTH.
    LayoutParams MainViewLayout = new LayoutParams(ScreenPos.ERROR_WIDTH,
    		                                           ScreenPos.GUIDE_HEIGTH+100);
    MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    MainViewLayout.setMargins(GuideWinPosX, GuideWinPosY, 0, 0);
    GuideMainView.setId(GuideViewID);
    GuideLayout.addView(GuideMainView, MainViewLayout);

    // Uses its own fixed colour value, different from the regular guidance box.
    TextView GuideMain = ColorGuideView.GetRegGuideTextView(-807397);
    LayoutParams GuideMainLayout = new LayoutParams(ScreenPos.ERROR_WIDTH, ScreenPos.GUIDE_HEIGTH);
    GuideMainLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    GuideMainLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    GuideMain.setId(GuideViewID + 1);
    GuideMainView.addView(GuideMain, GuideMainLayout);

    TextView GuideBorder = ColorGuideView.GetColoredTextView(Color.WHITE);
    LayoutParams GuideBorderLayout = new LayoutParams(ScreenPos.GUIDE_BORDER_WIDTH, ScreenPos.GUIDE_BORDER_HEIGTH);
    GuideBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    GuideBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    GuideBorderLayout.setMargins(ScreenPos.GUIDEMARGIN_X, ScreenPos.GUIDEMARGIN_X, 0, 0);
    GuideBorder.setId(GuideViewID + 2);
    GuideMainView.addView(GuideBorder, GuideBorderLayout);

    // Textausgabe Meldung
    TextView GuideTextArea = ColorGuideView.GetRegGuideTextView(-807397);
    LayoutParams GuideTextLayout = new LayoutParams(ScreenPos.GUIDEMAIN_WIDTH, ScreenPos.GUIDEMAIN_HEIGTH);
    GuideTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    GuideTextLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    GuideTextLayout.setMargins(ScreenPos.GUIDEMARGIN_Y, ScreenPos.GUIDEMARGIN_Y, 0, 0);
    GuideTextArea.setId(GuideViewID + 3);
    
    TextSize = (int)ScreenPos.GetTextPixelSize(30, ScreenPos.GUIDEMAIN_WIDTH);
    
    GuideTextArea.setTextSize(TextSize);
    
    GuideTextArea.setText(GuidanceMsg.Text.GetAllTrimString());
    GuideMainView.addView(GuideTextArea, GuideTextLayout);

    GuideShown = true;

    // Tap to close, blocked while RegTable forbids guidance changes.
    GuideTextArea.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View arg0)
      {
        if (!RegTable.getInstance().IsNoGuidanceChange())
        {
          ClearGuidanceMSGBox();
        }
      }
    });
  }
}
