/*
 * Builds the register's on-screen numeric keypad and turns its key presses into a numeric entry
 * shown in the static EntryArea. A keypad must be built first, by CreateKeypadArea or by
 * CreateMobileEntyArea followed by CreateMobileKeypad; SetKeyBoardKeys only refills a
 * KeyboardWindow that already exists. onClick, the display methods and the two Handlers all rely
 * on KeyboardWindow and EntryArea. Digit and comma keys pass through onClick into SetTenkeyData or
 * SetDpTenkey, which build the value in KeyPadData and redraw EntryArea, while OK, X and a tap on
 * the entry area go on to KeyClick and MulKey. The Clear methods reset KeyPadData, and a clear on
 * an already empty entry, tracked by IsSecClearKeyPressed, can also reset the multiply and price
 * data and the main and customer displays.
 */
package de.gartemex.android.cashreg.main.gui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.bakery.orderentry.PreOrderEntry;
import de.gartemex.android.cashreg.database.system.BackGroundDB;
import de.gartemex.android.cashreg.database.system.KeyLogoDB;
import de.gartemex.android.cashreg.database.system.KeyPadDB;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.ExternalCustDisplay;
import de.gartemex.android.cashreg.device.Pax.PaxInternalDisplay;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.main.CalcDisplayFile;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredButton;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.CustDispGuide;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.key.FreeOrderEntryKey;
import de.gartemex.android.cashreg.main.key.MulKey;
import de.gartemex.android.cashreg.main.key.PriceKey;
import de.gartemex.android.cashreg.main.key.ProductInfoKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.tools.LogCat;

/**
 * Implements OnClickListener, so every key button built here reports to onClick, and so does
 * EntryArea outside the mobile layout. The instance reached through MainActivity.KeyPad is also
 * the one the two static Handlers call.
 */
public class KeyPad implements OnClickListener
{

  /**
   * Static, so it holds the entry view of whichever create method ran last. Every DisplayEntryArea
   * overload and the Calc…TextSize methods write to it, so one create method must have assigned it
   * before any of them runs.
   */
  public static TextView EntryArea;
  /**
   * Digit count above which DisplayEntryArea switches to ExtNumberTextSize and the wider
   * MaxEntryAreaLen format. SetTenkeyData rejects a key only when KeyCount exceeds both this and
   * MaxKeyEntryDigit, so with 10 and 18 the error comes at the 19th digit.
   */
  public static int KeyEntryDigit = 10;
  /**
   * True while the mobile keypad views are attached. The tap handler of the mobile entry area
   * opens or closes the keypad depending on it, and ClearMobileKeypad sets it back to false.
   */
  public static boolean IsMobilKeyPad = false;
  /**
   * Masks the entry: DisplayEntryArea shows six dashes for an empty entry or one asterisk per key,
   * and SetTenkeyData rejects more than six keys. ClearTenkeyData sets it back to false, so it has
   * to be set again after every such clear.
   */
  public static boolean IsSecretMode = false;

  /**
   * Lets code on any thread simulate a tap. msg.what carries a view id, and a bare View with that
   * id is passed to onClick, which looks up the real KeyButton in KeyboardWindow by that id, so
   * msg.what must name a view inside KeyboardWindow. The main looper keeps the view work on the UI
   * thread, and the simulated tap passes the same blocking checks as a real touch.
   */
  public static final Handler ExecuteKeyByViewID = new Handler(Looper.getMainLooper())
  {
    @Override
    public void handleMessage(Message msg)
    {
      // onClick reads only the id of this throwaway View; it is never attached to a layout.
      View KeyView = new View(MainActivity.getMainContext());

      KeyView.setId(msg.what);
      MainActivity.KeyPad.onClick(KeyView);
    }
  };

  /**
   * Unlike ExecuteKeyByViewID, this hands the KeyButton found by id straight to
   * KeyClick.ManualClick. It therefore skips onClick's blocking checks, the key log and all entry
   * handling in this class.
   */
  public static final Handler ExecuteKey = new Handler(Looper.getMainLooper())
  {
    @Override
    public void handleMessage(Message msg)
    {
      KeyClick PressedKey = new KeyClick();

      PressedKey.ManualClick((KeyButton) MainActivity.KeyPad.KeyboardWindow.findViewById(msg.what));
    }
  };
  /**
   * Key numbers passed to SetTenkeyData. Digits 1 to 9 use their own value, which the default
   * branch there writes as the new digit. Zero and double zero get 10 and 11 so that each has its
   * own case, which only shifts and counts.
   */
  private static final int DP_1 = 0x00000001;
  private static final int DP_2 = 0x00000002;
  private static final int DP_3 = 0x00000003;
  private static final int DP_4 = 0x00000004;
  private static final int DP_5 = 0x00000005;
  private static final int DP_6 = 0x00000006;
  private static final int DP_7 = 0x00000007;
  private static final int DP_8 = 0x00000008;
  private static final int DP_9 = 0x00000009;
  private static final int DP_0 = 0x0000000A;
  private static final int DP_00 = 0x0000000B;
  /**
   * Container for all key buttons. Each create method replaces it with a new RelativeLayout, and
   * onClick and ExecuteKey find the pressed button in it by id.
   */
  public RelativeLayout KeyboardWindow;
  /**
   * Second digit limit, which SetTenkeyData checks together with KeyEntryDigit; an entry is
   * rejected only when it is longer than both.
   */
  public int MaxKeyEntryDigit = 18;
  /**
   * The live entry. GetTenKeyData and GetEntry hand out this same object, so callers see later key
   * presses and clears.
   */
  public TenKeyData KeyPadData = new TenKeyData();
  /**
   * Multiply and price key state. The X key calls MulKeyData.ExecuteMulKey, and both objects are
   * re-initialised by ClearPriceChgTenkeyData and by a second clear.
   */
  public MulKey MulKeyData = new MulKey();
  public PriceKey PriceKeyData = new PriceKey();
  /**
   * Set when the entry area shows a message through DisplayEntryArea with an OutString, and by the
   * C key. When it is set, onClick clears the entry before handling the next key. Every clear
   * method resets it through DelClearKeyPressed.
   */
  public boolean IsClearKeyPressed = false;
  /**
   * Marks the next clear as a second clear, which then also resets the multiply, price and display
   * state. The C key sets it after clearing, and each digit key resets it. ClearTenkeyData also
   * sets it itself when it finds KeyCount at 0 while MainDisplay_2 and the head area exist.
   */
  public boolean IsSecClearKeyPressed = false;
  /**
   * Blue backing view that CreateMobileKeypad places at the same position and size as
   * KeyboardWindow; ClearMobileKeypad removes it. CreateKeypadArea uses a local variable of the
   * same name instead.
   */
  TextView KeypadMain = null;
  /**
   * Font size for key labels before any KeyPadDB override. It is lowered to 15 on mobile models
   * and to 10 where IsP2LiteHardware reports true.
   */
  int KeyPadTextSize = 25;
  /**
   * Text messages use this size. The create methods replace these three defaults with the values
   * from CalcDisplayFile, and the Calc…TextSize methods tune them.
   */
  protected float SingleTextSize = ScreenPos.KEYPAD_TEXTSIZE;    // Textsize for EntryArea
  protected float NumberTextSize = ScreenPos.KEYPAD_ENTRYTEXTSIZE;    // Textsize for EntryArea
  protected float ExtNumberTextSize = ScreenPos.KEYPAD_ENTRYEXTENDSIZE;
  /**
   * Each flag is set once its Calc…TextSize search has enlarged the size while the test text still
   * fit on one line, and only then does a wrapped result end that search. Nothing in this class
   * resets them.
   */
  private boolean CorrectSingleSize = false;
  private boolean CorrectNumberSize = false;
  private boolean CorrectExtNumberSize = false;

  /**
   * Builds the entry area for the mobile layout directly on the main layout, below the main scroll
   * view. It must run before CreateMobileKeypad, whose views are placed below this view's
   * Key_Win_ID. A tap on this view opens or closes the keypad and does not go through onClick.
   */
  public void CreateMobileEntyArea()
  {
    ColoredTextView EntryView = new ColoredTextView(MainActivity.getMainInflator());

    EntryArea = EntryView.GetColoredTextView(Color.WHITE);
    // The entry area is KEYPAD_WIDTH wide and KEYPAD_ENTRYAREA tall, matching the keypad that
    // CreateMobileKeypad places directly below it.
    RelativeLayout.LayoutParams EntryLayout = new LayoutParams(ScreenPos.KEYPAD_WIDTH, ScreenPos.KEYPAD_ENTRYAREA);

    EntryLayout.addRule(RelativeLayout.BELOW, ScreenID.GetScreenID(ScreenID.MainScrollID));
    EntryLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    EntryLayout.setMargins(3, 3, 0, 3);

    EntryArea.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
    EntryArea.setTextSize(10);
    EntryArea.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    EntryArea.setIncludeFontPadding(false);

    //Handle ON Click
    EntryArea.setOnClickListener(new OnClickListener()
    {
      public void onClick(View view)
      {
        // The keypad views are built again on every opening, because ClearMobileKeypad removes
        // them from the layout.
        if (IsMobilKeyPad == true)
          MainActivity.KeyPad.ClearMobileKeypad();
        else
        {
          MainActivity.KeyPad.CreateMobileKeypad();
          IsMobilKeyPad = true;
        }
      }
    });

    // The id has to be in place before any keypad view is added, because those views are placed
    // with BELOW rules that name Key_Win_ID.
    EntryArea.setId(ScreenID.GetScreenID(ScreenID.Key_Win_ID));
    MainActivity.getMainLayout().addView(EntryArea, EntryLayout);
    // ClearTenkeyData(true) draws the empty entry, so EntryArea must be assigned before this call.
    // The drawing still uses the field defaults, because the saved text sizes are loaded only
    // afterwards.
    ClearTenkeyData(true);

    CalcDisplayFile DispSize = new CalcDisplayFile(MainActivity.getMainContext());

    // GetTextSizeValue(2), (3) and (5) supply the text, number and long-number sizes, and a 0
    // keeps the ScreenPos default. The int cast drops fractions, so a stored 14.5 becomes 14.
    SingleTextSize = (int) DispSize.GetTextSizeValue(2);
    if (SingleTextSize == 0) SingleTextSize = ScreenPos.KEYPAD_TEXTSIZE;
    NumberTextSize = (int) DispSize.GetTextSizeValue(3);
    if (NumberTextSize == 0) NumberTextSize = ScreenPos.KEYPAD_ENTRYTEXTSIZE;
    ExtNumberTextSize = (int) DispSize.GetTextSizeValue(5);
    if (ExtNumberTextSize == 0) ExtNumberTextSize = ScreenPos.KEYPAD_ENTRYEXTENDSIZE;
  }

  /**
   * Builds the mobile keypad only when it is not already shown, so repeated calls do not add a
   * second set of views.
   */
  public void OpenMobileKeyPad()
  {
    if (IsMobilKeyPad == false)
      MainActivity.KeyPad.CreateMobileKeypad();

    IsMobilKeyPad = true;
  }

  // Create Keypyd
  public void CreateMobileKeypad()
  {
    // Builds the mobile keypad on the main layout below the entry area, in rows 7 8 9 C, 4 5 6 X,
    // 1 2 3, and 0 00 comma, with a double-height OK at the right of the lower two rows. Each
    // button's layout rules name the ids of buttons added before it, so the add order and the
    // distinct ScreenID ids hold the grid together. It does not set IsMobilKeyPad itself; both
    // shown callers do that.
    KeyButton Key_X;

    ColoredButton ColorButton = new ColoredButton(MainActivity.getMainInflator());
    ColoredTextView EntryView = new ColoredTextView(MainActivity.getMainInflator());

    // Smaller labels on mobile models; a KeyPadDB record can still override this size for each
    // key.
    if (ModelSupport.getInstance().IsMobile())
      KeyPadTextSize = 15;

    int KEYPAD_WIDTH = ScreenPos.KEYPAD_WIDTH;
    int KEYPAD_HEIGTH = ScreenPos.KEYPAD_HEIGTH;

    // With the extended keyboard the block takes MAXSCREEN_HEIGTH as its width, which leaves room
    // for the two letter columns at the right.
    if (GeneralSysPGM.getInstance().ExtendNumKeyboard() == true)
      KEYPAD_WIDTH = ScreenPos.MAXSCREEN_HEIGTH;

    NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());
    // KeypadMain and KeyboardWindow get the same size and the same BELOW and left rules, so the
    // blue view sits directly behind the buttons.
    KeypadMain = EntryView.GetColoredTextView(Color.BLUE);
    LayoutParams KeypadLayout = new LayoutParams(KEYPAD_WIDTH, KEYPAD_HEIGTH);

    KeypadLayout.addRule(RelativeLayout.BELOW, ScreenID.GetScreenID(ScreenID.Key_Win_ID));
    KeypadLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    KeypadLayout.setMargins(3, 0, 0, 3);

    KeypadMain.setId(ScreenID.GetScreenID(ScreenID.KeyViewID));
    MainActivity.getMainLayout().addView(KeypadMain, KeypadLayout);

    KeyboardWindow = new RelativeLayout(MainActivity.getMainContext());
    LayoutParams KeyMainLayout = new LayoutParams(KEYPAD_WIDTH, KEYPAD_HEIGTH);

    KeyMainLayout.setMargins(3, 3, 0, 3);
    KeyMainLayout.addRule(RelativeLayout.BELOW, ScreenID.GetScreenID(ScreenID.Key_Win_ID));
    KeyMainLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    KeyboardWindow.setId(ScreenID.GetScreenID(ScreenID.KeyboardMainID));
    MainActivity.getMainLayout().addView(KeyboardWindow, KeyMainLayout);

    // Every button follows the same steps. The default label and size are set first, then
    // GetKeyPadData may replace the label, size, colours and background from the KeyPadDB record
    // for the given number, and then the function code, id and listener are added. Setting the
    // label before the lookup is what lets a stored record override it.
    KeyButton Key_7 = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_7Layout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_7Layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    Key_7Layout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    Key_7Layout.setMargins(6, 0, 0, 3);
    Key_7.setTextSize(KeyPadTextSize);
    Key_7.setText("7 ");
    // GetKeyPadData returns the same button it was given, so this reassignment keeps the same
    // reference.
    Key_7 = GetKeyPadData(Key_7, 507, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    // onClick dispatches on this function code, not on the label, so a key relabelled from the
    // database keeps its role.
    Key_7.SetFunctionCode(FuncCode.FC_TNK7);
    Key_7.setId(ScreenID.GetScreenID(ScreenID.Key_7_ID));
    Key_7.setOnClickListener(this);
    Key_7.setGravity(Gravity.CENTER);
    KeyboardWindow.addView(Key_7, Key_7Layout);

    KeyButton Key_8 = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_8Layout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_8Layout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    Key_8Layout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_7_ID));
    Key_8Layout.setMargins(3, 0, 0, 3);
    Key_8.setTextSize(KeyPadTextSize);
    Key_8.setText("8");
    Key_8 = GetKeyPadData(Key_8, 508, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_8.SetFunctionCode(FuncCode.FC_TNK8);
    Key_8.setId(ScreenID.GetScreenID(ScreenID.Key_8_ID));
    Key_8.setOnClickListener(this);
    KeyboardWindow.addView(Key_8, Key_8Layout);

    KeyButton Key_9 = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_9Layout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_9Layout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    Key_9Layout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_8_ID));
    Key_9Layout.setMargins(3, 0, 0, 3);
    Key_9.setTextSize(KeyPadTextSize);
    Key_9.setText("9");
    Key_9 = GetKeyPadData(Key_9, 509, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_9.SetFunctionCode(FuncCode.FC_TNK9);
    Key_9.setId(ScreenID.GetScreenID(ScreenID.Key_9_ID));
    Key_9.setOnClickListener(this);
    KeyboardWindow.addView(Key_9, Key_9Layout);

    KeyButton Key_C = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_CLayout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_CLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    Key_CLayout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_9_ID));
    Key_CLayout.setMargins(3, 0, 0, 3);
    Key_C.setTextSize(KeyPadTextSize);
    Key_C.setText("C");
    Key_C = GetKeyPadData(Key_C, 101, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_C.SetFunctionCode(FuncCode.FC_CLR);
    Key_C.setId(ScreenID.GetScreenID(ScreenID.Key_C_ID));
    Key_C.setOnClickListener(this);
    KeyboardWindow.addView(Key_C, Key_CLayout);

    KeyButton Key_4 = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_4Layout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_4Layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    Key_4Layout.addRule(RelativeLayout.BELOW, ScreenID.GetScreenID(ScreenID.Key_7_ID));
    Key_4Layout.setMargins(6, 0, 0, 3);
    Key_4.setTextSize(KeyPadTextSize);
    Key_4.setText("4");
    Key_4 = GetKeyPadData(Key_4, 504, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_4.SetFunctionCode(FuncCode.FC_TNK4);
    Key_4.setId(ScreenID.GetScreenID(ScreenID.Key_4_ID));
    Key_4.setOnClickListener(this);
    KeyboardWindow.addView(Key_4, Key_4Layout);

    KeyButton Key_5 = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_5Layout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_5Layout.addRule(RelativeLayout.BELOW, ScreenID.GetScreenID(ScreenID.Key_8_ID));
    Key_5Layout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_4_ID));
    Key_5Layout.setMargins(3, 0, 0, 3);
    Key_5.setTextSize(KeyPadTextSize);
    Key_5.setText("5");
    Key_5 = GetKeyPadData(Key_5, 505, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_5.SetFunctionCode(FuncCode.FC_TNK5);
    Key_5.setId(ScreenID.GetScreenID(ScreenID.Key_5_ID));
    Key_5.setOnClickListener(this);
    KeyboardWindow.addView(Key_5, Key_5Layout);

    KeyButton Key_6 = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_6Layout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_6Layout.addRule(RelativeLayout.BELOW, ScreenID.GetScreenID(ScreenID.Key_9_ID));
    Key_6Layout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_5_ID));
    Key_6Layout.setMargins(3, 0, 0, 3);
    Key_6.setTextSize(KeyPadTextSize);
    Key_6.setText("6");
    Key_6 = GetKeyPadData(Key_6, 506, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_6.SetFunctionCode(FuncCode.FC_TNK6);
    Key_6.setId(ScreenID.GetScreenID(ScreenID.Key_6_ID));
    Key_6.setOnClickListener(this);
    KeyboardWindow.addView(Key_6, Key_6Layout);

    Key_X = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_XLayout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    // X sits below C and right of 6, so C must already have been added with its id when this rule
    // is resolved against the layout.
    Key_XLayout.addRule(RelativeLayout.BELOW, ScreenID.GetScreenID(ScreenID.Key_C_ID));
    Key_XLayout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_6_ID));
    Key_XLayout.setMargins(3, 0, 0, 3);
    Key_X.setTextSize(KeyPadTextSize);
    Key_X.setText("X");
    Key_X = GetKeyPadData(Key_X, 104, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_X.SetFunctionCode(FuncCode.FC_X);
    Key_X.setId(ScreenID.GetScreenID(ScreenID.Key_Mul_ID));
    Key_X.setOnClickListener(this);

    KeyboardWindow.addView(Key_X, Key_XLayout);

    KeyButton Key_1 = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_1Layout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_1Layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    Key_1Layout.addRule(RelativeLayout.BELOW, ScreenID.GetScreenID(ScreenID.Key_4_ID));
    Key_1Layout.setMargins(6, 0, 0, 3);
    Key_1.setTextSize(KeyPadTextSize);
    Key_1.setText("1");
    Key_1 = GetKeyPadData(Key_1, 501, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_1.SetFunctionCode(FuncCode.FC_TNK1);
    Key_1.setId(ScreenID.GetScreenID(ScreenID.Key_1_ID));
    Key_1.setOnClickListener(this);
    KeyboardWindow.addView(Key_1, Key_1Layout);

    KeyButton Key_2 = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_2Layout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_2Layout.addRule(RelativeLayout.BELOW, ScreenID.GetScreenID(ScreenID.Key_5_ID));
    Key_2Layout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_1_ID));
    Key_2Layout.setMargins(3, 0, 0, 3);
    Key_2.setTextSize(KeyPadTextSize);
    Key_2.setText("2");
    Key_2 = GetKeyPadData(Key_2, 502, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_2.SetFunctionCode(FuncCode.FC_TNK2);
    Key_2.setId(ScreenID.GetScreenID(ScreenID.Key_2_ID));
    Key_2.setOnClickListener(this);
    KeyboardWindow.addView(Key_2, Key_2Layout);

    KeyButton Key_3 = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_3Layout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_3Layout.addRule(RelativeLayout.BELOW, ScreenID.GetScreenID(ScreenID.Key_6_ID));
    Key_3Layout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_2_ID));
    Key_3Layout.setMargins(3, 0, 0, 3);
    Key_3.setTextSize(KeyPadTextSize);
    Key_3.setText("3");
    Key_3 = GetKeyPadData(Key_3, 503, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_3.SetFunctionCode(FuncCode.FC_TNK3);
    Key_3.setId(ScreenID.GetScreenID(ScreenID.Key_3_ID));
    Key_3.setOnClickListener(this);
    KeyboardWindow.addView(Key_3, Key_3Layout);

    KeyButton Key_OK = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    // OK is KEYPAD_DOUBLEKEYHEIGTH tall, which covers the 1 2 3 row and the 0 00 comma row. Its
    // label comes from SpecialChar and its size from GetTextSizOfOKKey, with 20 used when that
    // setting is 0.
    LayoutParams Key_OKLayout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_DOUBLEKEYHEIGTH);

    Key_OKLayout.addRule(RelativeLayout.BELOW, ScreenID.GetScreenID(ScreenID.Key_Mul_ID));
    Key_OKLayout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_3_ID));
    Key_OKLayout.setMargins(3, 0, 0, 6);

    int KeyTextSize = GeneralSysPGM.getInstance().GetTextSizOfOKKey();

    if (KeyTextSize == 0)
      KeyTextSize = 20;

    Key_OK.setTextSize(KeyTextSize);
    Key_OK.setText((new SpecialChar()).GetOKKeyString());
    Key_OK = GetKeyPadData(Key_OK, 103, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_DOUBLEKEYHEIGTH);
    Key_OK.setId(ScreenID.GetScreenID(ScreenID.Key_OK_ID));
    Key_OK.SetFunctionCode(FuncCode.FC_OK);
    Key_OK.setOnClickListener(this);
    KeyboardWindow.addView(Key_OK, Key_OKLayout);

    KeyButton Key_0 = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_0Layout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_0Layout.addRule(RelativeLayout.BELOW, ScreenID.GetScreenID(ScreenID.Key_1_ID));
    Key_0Layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    Key_0Layout.setMargins(6, 0, 0, 6);
    Key_0.setTextSize(KeyPadTextSize);
    Key_0.setText("0");
    Key_0 = GetKeyPadData(Key_0, 510, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_0.SetFunctionCode(FuncCode.FC_TNK0);
    Key_0.setId(ScreenID.GetScreenID(ScreenID.Key_0_ID));
    Key_0.setOnClickListener(this);
    KeyboardWindow.addView(Key_0, Key_0Layout);

    KeyButton Key_00 = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_00Layout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_00Layout.addRule(RelativeLayout.BELOW, ScreenID.GetScreenID(ScreenID.Key_2_ID));
    Key_00Layout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_0_ID));
    Key_00Layout.setMargins(3, 0, 0, 6);
    Key_00.setTextSize(KeyPadTextSize);
    Key_00.setText("00");
    Key_00 = GetKeyPadData(Key_00, 511, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_00.SetFunctionCode(FuncCode.FC_TNK00);
    Key_00.setId(ScreenID.GetScreenID(ScreenID.Key_00_ID));
    Key_00.setOnClickListener(this);
    KeyboardWindow.addView(Key_00, Key_00Layout);

    KeyButton Key_Dp = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_DpLayout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_DpLayout.addRule(RelativeLayout.BELOW, ScreenID.GetScreenID(ScreenID.Key_3_ID));
    Key_DpLayout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_00_ID));
    Key_DpLayout.setMargins(3, 0, 0, 6);
    Key_Dp.setTextSize(KeyPadTextSize);
    Key_Dp.setText(",");
    Key_Dp = GetKeyPadData(Key_Dp, 512, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_Dp.SetFunctionCode(FuncCode.FC_DP);
    Key_Dp.setId(ScreenID.GetScreenID(ScreenID.Key_DP_ID));
    Key_Dp.setOnClickListener(this);
    KeyboardWindow.addView(Key_Dp, Key_DpLayout);

    // Letter keys form two columns to the right of OK, X and C. From the bottom they are M and S,
    // then P and T, U and B, and H and G. Each key is placed with ALIGN_PARENT_BOTTOM or ABOVE the
    // key beneath it, so M and S must be added first.
    if (GeneralSysPGM.getInstance().ExtendNumKeyboard() == true)
    {
      KeyButton Key_M;
      KeyButton Key_P;
      KeyButton Key_S;
      KeyButton Key_T;
      KeyButton Key_U;
      KeyButton Key_B;
      KeyButton Key_H;
      KeyButton Key_G;

      int KeyWidthSize = (ScreenPos.MAXSCREEN_HEIGTH - ScreenPos.KEYPAD_WIDTH) / 2;
      int KEYPAD_KEYHEIGTH = ScreenPos.KEYPAD_KEYHEIGTH - 5;

      // When ExtendNumKeyboard still reports true, as it did to enter this block, the letter keys
      // become KEYPAD_KEYWIDTH wide and 2 less than KEYPAD_KEYHEIGTH tall.
      if (GeneralSysPGM.getInstance().ExtendNumKeyboard() == true)
      {
        KeyWidthSize = ScreenPos.KEYPAD_KEYWIDTH;
        KEYPAD_KEYHEIGTH = ScreenPos.KEYPAD_KEYHEIGTH - 2;
      }

      Key_M = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
      LayoutParams Key_MLayout = new LayoutParams(KeyWidthSize, KEYPAD_KEYHEIGTH);

      Key_MLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      Key_MLayout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_OK_ID));
      Key_MLayout.setMargins(3, 0, 0, 6);
      Key_M.setTextSize(KeyPadTextSize);
      Key_M.setText("M");
      Key_M = GetKeyPadData(Key_M, 540, KeyWidthSize, ScreenPos.KEYPAD_KEYHEIGTH);
      Key_M.SetFunctionCode(FuncCode.FC_M);
      Key_M.setId(ScreenID.GetScreenID(ScreenID.Key_M_ID));
      Key_M.setOnClickListener(this);
      KeyboardWindow.addView(Key_M, Key_MLayout);

      Key_S = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
      LayoutParams Key_SLayout = new LayoutParams(KeyWidthSize, KEYPAD_KEYHEIGTH);

      Key_SLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      Key_SLayout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_M_ID));
      Key_SLayout.setMargins(3, 0, 0, 6);
      Key_S.setTextSize(KeyPadTextSize);
      Key_S.setText("S");
      Key_S = GetKeyPadData(Key_S, 541, KeyWidthSize, ScreenPos.KEYPAD_KEYHEIGTH);
      Key_S.SetFunctionCode(FuncCode.FC_S);
      Key_S.setId(ScreenID.GetScreenID(ScreenID.Key_S_ID));
      Key_S.setOnClickListener(this);
      KeyboardWindow.addView(Key_S, Key_SLayout);

      Key_P = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
      LayoutParams Key_PLayout = new LayoutParams(KeyWidthSize, KEYPAD_KEYHEIGTH);

      Key_PLayout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_M_ID));
      Key_PLayout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_OK_ID));
      Key_PLayout.setMargins(3, 0, 0, 3);
      Key_P.setTextSize(KeyPadTextSize);
      Key_P.setText("P");
      Key_P = GetKeyPadData(Key_P, 542, KeyWidthSize, ScreenPos.KEYPAD_KEYHEIGTH);
      Key_P.SetFunctionCode(FuncCode.FC_P);
      Key_P.setId(ScreenID.GetScreenID(ScreenID.Key_P_ID));
      Key_P.setOnClickListener(this);
      KeyboardWindow.addView(Key_P, Key_PLayout);

      Key_T = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
      LayoutParams Key_TLayout = new LayoutParams(KeyWidthSize, KEYPAD_KEYHEIGTH);

      Key_TLayout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_S_ID));
      Key_TLayout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_P_ID));
      Key_TLayout.setMargins(3, 0, 0, 3);
      Key_T.setTextSize(KeyPadTextSize);
      Key_T.setText("T");
      Key_T = GetKeyPadData(Key_T, 543, KeyWidthSize, ScreenPos.KEYPAD_KEYHEIGTH);
      Key_T.SetFunctionCode(FuncCode.FC_T);
      Key_T.setId(ScreenID.GetScreenID(ScreenID.Key_T_ID));
      Key_T.setOnClickListener(this);
      KeyboardWindow.addView(Key_T, Key_TLayout);

      Key_U = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
      LayoutParams Key_ULayout = new LayoutParams(KeyWidthSize, KEYPAD_KEYHEIGTH);

      Key_ULayout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_P_ID));
      Key_ULayout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_Mul_ID));
      Key_ULayout.setMargins(3, 0, 0, 3);
      Key_U.setTextSize(KeyPadTextSize);
      Key_U.setText("U");
      Key_U = GetKeyPadData(Key_U, 544, KeyWidthSize, ScreenPos.KEYPAD_KEYHEIGTH);
      Key_U.SetFunctionCode(FuncCode.FC_U);
      Key_U.setId(ScreenID.GetScreenID(ScreenID.Key_U_ID));
      Key_U.setOnClickListener(this);
      KeyboardWindow.addView(Key_U, Key_ULayout);

      Key_B = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
      LayoutParams Key_BLayout = new LayoutParams(KeyWidthSize, KEYPAD_KEYHEIGTH);

      Key_BLayout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_T_ID));
      Key_BLayout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_U_ID));
      Key_BLayout.setMargins(3, 0, 0, 3);
      Key_B.setTextSize(KeyPadTextSize);
      Key_B.setText("B");
      Key_B = GetKeyPadData(Key_B, 545, KeyWidthSize, ScreenPos.KEYPAD_KEYHEIGTH);
      Key_B.SetFunctionCode(FuncCode.FC_B);
      Key_B.setId(ScreenID.GetScreenID(ScreenID.Key_B_ID));
      Key_B.setOnClickListener(this);
      KeyboardWindow.addView(Key_B, Key_BLayout);

      Key_H = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
      LayoutParams Key_HLayout = new LayoutParams(KeyWidthSize, KEYPAD_KEYHEIGTH);

      Key_HLayout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_U_ID));
      Key_HLayout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_C_ID));
      Key_HLayout.setMargins(3, 0, 0, 3);
      Key_H.setTextSize(KeyPadTextSize);
      Key_H.setText("H");
      Key_H = GetKeyPadData(Key_H, 546, KeyWidthSize, ScreenPos.KEYPAD_KEYHEIGTH);
      Key_H.SetFunctionCode(FuncCode.FC_H);
      Key_H.setId(ScreenID.GetScreenID(ScreenID.Key_H_ID));
      Key_H.setOnClickListener(this);
      KeyboardWindow.addView(Key_H, Key_HLayout);

      Key_G = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
      LayoutParams Key_GLayout = new LayoutParams(KeyWidthSize, KEYPAD_KEYHEIGTH);

      Key_GLayout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_B_ID));
      Key_GLayout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_H_ID));
      Key_GLayout.setMargins(3, 0, 0, 3);
      Key_G.setTextSize(KeyPadTextSize);
      Key_G.setText("G");
      Key_G = GetKeyPadData(Key_G, 547, KeyWidthSize, ScreenPos.KEYPAD_KEYHEIGTH);
      Key_G.SetFunctionCode(FuncCode.FC_G);
      Key_G.setId(ScreenID.GetScreenID(ScreenID.Key_G_ID));
      Key_G.setOnClickListener(this);
      KeyboardWindow.addView(Key_G, Key_GLayout);
    }
  }

  /**
   * Removes the mobile keypad views and marks the keypad closed, but only when
   * MainActivity.IsMobile is set. On other models it does nothing, so the fixed keypad from
   * CreateKeypadArea stays in place when the clear methods call this.
   */
  public void ClearMobileKeypad()
  {
    if (MainActivity.IsMobile)
    {
      MainActivity.getMainLayout().removeView(KeypadMain);
      MainActivity.getMainLayout().removeView(KeyboardWindow);
      IsMobilKeyPad = false;
    }
  }

  // Zifferntpad erstellen
  public void CreateKeypadArea(RelativeLayout KeyLayout)
  {
    // Builds the fixed keypad inside the given KeyLayout, anchored to its bottom, with the entry
    // area at the top of KeyboardWindow. Rows are built from the bottom up (0 00 comma, then 1 2
    // 3, 4 5 6 and 7 8 9), each placed ABOVE the row added before it. OK is double height at the
    // bottom right, with X and C stacked above it. Use_Layout_4 moves the whole block to the right
    // edge of KeyLayout and swaps the side margins, while the keys inside keep their left-to-right
    // order because ALIGN_KEY stays RIGHT_OF.
    ColoredButton ColorButton = new ColoredButton(MainActivity.getMainInflator());
    ColoredTextView EntryView = new ColoredTextView(MainActivity.getMainInflator());

    int KEYPAD_WIDTH = ScreenPos.KEYPAD_WIDTH;

    // The extended keyboard widens the block by FUNCMAIN_WIDTH plus a gap of 3 for two letter
    // columns, each FUNCMAIN_WIDTH / 2 wide; with FUNCMAIN_WIDTH at 200 that gives two columns 100
    // wide.
    if (GeneralSysPGM.getInstance().ExtendNumKeyboard() == true)
      KEYPAD_WIDTH = KEYPAD_WIDTH + ScreenPos.FUNCMAIN_WIDTH + 3;

    if (ModelSupport.getInstance().IsP2LiteHardware())
      KeyPadTextSize = 10;

    int ALIGN_PARENT = RelativeLayout.ALIGN_PARENT_LEFT;         // RelativeLayout.ALIGN_PARENT_LEFT;
    int ALIGN_KEY = RelativeLayout.RIGHT_OF;                        // RelativeLayout.RIGHT_OF;

    if (GeneralSysPGM.getInstance().Use_Layout_4() == true)
      ALIGN_PARENT = RelativeLayout.ALIGN_PARENT_RIGHT;

    // KeypadMain and KeyboardWindow share size and alignment, so the blue view forms the
    // background of the whole key block.
    TextView KeypadMain = EntryView.GetColoredTextView(Color.BLUE);
    LayoutParams KeypadLayout = new LayoutParams(KEYPAD_WIDTH, ScreenPos.KEYPAD_HEIGTH);

    KeypadLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    KeypadLayout.addRule(ALIGN_PARENT, RelativeLayout.TRUE);

    if (GeneralSysPGM.getInstance().Use_Layout_4() == true)
      KeypadLayout.setMargins(0, 0, 3, 3);
    else
      KeypadLayout.setMargins(3, 0, 0, 3);

    KeypadMain.setId(ScreenID.GetScreenID(ScreenID.KeyViewID));
    KeyLayout.addView(KeypadMain, KeypadLayout);

    KeyboardWindow = new RelativeLayout(MainActivity.getMainContext());
    LayoutParams KeyMainLayout = new LayoutParams(KEYPAD_WIDTH, ScreenPos.KEYPAD_HEIGTH);

    KeyMainLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    KeyMainLayout.addRule(ALIGN_PARENT, RelativeLayout.TRUE);
    KeyboardWindow.setId(ScreenID.GetScreenID(ScreenID.KeyboardMainID));
    KeyLayout.addView(KeyboardWindow, KeyMainLayout);

    KeyButton Key_0 = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_0Layout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_0Layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    Key_0Layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

    // Outer keys get a margin of 6 on the side facing the block edge and inner keys get 3. Under
    // Use_Layout_4 these margins move to the right side, matching the right-aligned block.
    if (GeneralSysPGM.getInstance().Use_Layout_4() == true)
      Key_0Layout.setMargins(0, 0, 6, 6);
    else
      Key_0Layout.setMargins(6, 0, 0, 6);

    Key_0.setTextSize(KeyPadTextSize);
    Key_0.setText("0");
    Key_0 = GetKeyPadData(Key_0, 510, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_0.SetFunctionCode(FuncCode.FC_TNK0);
    Key_0.setId(ScreenID.GetScreenID(ScreenID.Key_0_ID));
    Key_0.setOnClickListener(this);
    KeyboardWindow.addView(Key_0, Key_0Layout);

    KeyButton Key_00 = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_00Layout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_00Layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    Key_00Layout.addRule(ALIGN_KEY, ScreenID.GetScreenID(ScreenID.Key_0_ID));

    if (GeneralSysPGM.getInstance().Use_Layout_4() == true)
      Key_00Layout.setMargins(0, 0, 3, 6);
    else
      Key_00Layout.setMargins(3, 0, 0, 6);

    Key_00.setTextSize(KeyPadTextSize);
    Key_00.setText("00");
    Key_00 = GetKeyPadData(Key_00, 511, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_00.SetFunctionCode(FuncCode.FC_TNK00);
    Key_00.setId(ScreenID.GetScreenID(ScreenID.Key_00_ID));
    Key_00.setOnClickListener(this);
    KeyboardWindow.addView(Key_00, Key_00Layout);

    KeyButton Key_Dp = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_DpLayout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_DpLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    Key_DpLayout.addRule(ALIGN_KEY, ScreenID.GetScreenID(ScreenID.Key_00_ID));

    if (GeneralSysPGM.getInstance().Use_Layout_4() == true)
      Key_DpLayout.setMargins(0, 0, 3, 6);
    else
      Key_DpLayout.setMargins(3, 0, 0, 6);

    Key_Dp.setTextSize(KeyPadTextSize);
    Key_Dp.setText(",");
    Key_Dp = GetKeyPadData(Key_Dp, 512, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_Dp.SetFunctionCode(FuncCode.FC_DP);
    Key_Dp.setId(ScreenID.GetScreenID(ScreenID.Key_DP_ID));
    Key_Dp.setOnClickListener(this);
    KeyboardWindow.addView(Key_Dp, Key_DpLayout);

    KeyButton Key_1 = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_1Layout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_1Layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    Key_1Layout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_0_ID));

    if (GeneralSysPGM.getInstance().Use_Layout_4() == true)
      Key_1Layout.setMargins(0, 0, 6, 3);
    else
      Key_1Layout.setMargins(6, 0, 0, 3);

    Key_1.setTextSize(KeyPadTextSize);
    Key_1.setText("1");
    Key_1 = GetKeyPadData(Key_1, 501, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_1.SetFunctionCode(FuncCode.FC_TNK1);
    Key_1.setId(ScreenID.GetScreenID(ScreenID.Key_1_ID));
    Key_1.setOnClickListener(this);
    KeyboardWindow.addView(Key_1, Key_1Layout);

    KeyButton Key_2 = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_2Layout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_2Layout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_00_ID));
    Key_2Layout.addRule(ALIGN_KEY, ScreenID.GetScreenID(ScreenID.Key_1_ID));

    if (GeneralSysPGM.getInstance().Use_Layout_4() == true)
      Key_2Layout.setMargins(0, 0, 3, 3);
    else
      Key_2Layout.setMargins(3, 0, 0, 3);

    Key_2.setTextSize(KeyPadTextSize);
    Key_2.setText("2");
    Key_2 = GetKeyPadData(Key_2, 502, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_2.SetFunctionCode(FuncCode.FC_TNK2);
    Key_2.setId(ScreenID.GetScreenID(ScreenID.Key_2_ID));
    Key_2.setOnClickListener(this);
    KeyboardWindow.addView(Key_2, Key_2Layout);

    KeyButton Key_3 = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_3Layout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_3Layout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_DP_ID));
    Key_3Layout.addRule(ALIGN_KEY, ScreenID.GetScreenID(ScreenID.Key_2_ID));

    if (GeneralSysPGM.getInstance().Use_Layout_4() == true)
      Key_3Layout.setMargins(0, 0, 3, 3);
    else
      Key_3Layout.setMargins(3, 0, 0, 3);

    Key_3.setTextSize(KeyPadTextSize);
    Key_3.setText("3");
    Key_3 = GetKeyPadData(Key_3, 503, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_3.SetFunctionCode(FuncCode.FC_TNK3);
    Key_3.setId(ScreenID.GetScreenID(ScreenID.Key_3_ID));
    Key_3.setOnClickListener(this);
    KeyboardWindow.addView(Key_3, Key_3Layout);

    KeyButton Key_4 = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_4Layout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_4Layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    Key_4Layout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_1_ID));

    if (GeneralSysPGM.getInstance().Use_Layout_4() == true)
      Key_4Layout.setMargins(0, 0, 6, 3);
    else
      Key_4Layout.setMargins(6, 0, 0, 3);

    Key_4.setTextSize(KeyPadTextSize);
    Key_4.setText("4");
    Key_4 = GetKeyPadData(Key_4, 504, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_4.SetFunctionCode(FuncCode.FC_TNK4);
    Key_4.setId(ScreenID.GetScreenID(ScreenID.Key_4_ID));
    Key_4.setOnClickListener(this);
    KeyboardWindow.addView(Key_4, Key_4Layout);

    KeyButton Key_5 = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_5Layout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_5Layout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_2_ID));
    Key_5Layout.addRule(ALIGN_KEY, ScreenID.GetScreenID(ScreenID.Key_4_ID));

    if (GeneralSysPGM.getInstance().Use_Layout_4() == true)
      Key_5Layout.setMargins(0, 0, 3, 3);
    else
      Key_5Layout.setMargins(3, 0, 0, 3);

    Key_5.setTextSize(KeyPadTextSize);
    Key_5.setText("5");
    Key_5 = GetKeyPadData(Key_5, 505, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_5.SetFunctionCode(FuncCode.FC_TNK5);
    Key_5.setId(ScreenID.GetScreenID(ScreenID.Key_5_ID));
    Key_5.setOnClickListener(this);
    KeyboardWindow.addView(Key_5, Key_5Layout);

    KeyButton Key_6 = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_6Layout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_6Layout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_3_ID));
    Key_6Layout.addRule(ALIGN_KEY, ScreenID.GetScreenID(ScreenID.Key_5_ID));

    if (GeneralSysPGM.getInstance().Use_Layout_4() == true)
      Key_6Layout.setMargins(0, 0, 3, 3);
    else
      Key_6Layout.setMargins(3, 0, 0, 3);

    Key_6.setTextSize(KeyPadTextSize);
    Key_6.setText("6");
    Key_6 = GetKeyPadData(Key_6, 506, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_6.SetFunctionCode(FuncCode.FC_TNK6);
    Key_6.setId(ScreenID.GetScreenID(ScreenID.Key_6_ID));
    Key_6.setOnClickListener(this);
    KeyboardWindow.addView(Key_6, Key_6Layout);

    KeyButton Key_7 = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_7Layout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_7Layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    Key_7Layout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_4_ID));

    if (GeneralSysPGM.getInstance().Use_Layout_4() == true)
      Key_7Layout.setMargins(0, 0, 6, 3);
    else
      Key_7Layout.setMargins(6, 0, 0, 3);

    Key_7.setTextSize(KeyPadTextSize);
    Key_7.setText("7");
    Key_7 = GetKeyPadData(Key_7, 507, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_7.SetFunctionCode(FuncCode.FC_TNK7);
    Key_7.setId(ScreenID.GetScreenID(ScreenID.Key_7_ID));
    Key_7.setOnClickListener(this);
    Key_7.setGravity(Gravity.CENTER);
    KeyboardWindow.addView(Key_7, Key_7Layout);

    KeyButton Key_8 = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_8Layout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_8Layout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_5_ID));
    Key_8Layout.addRule(ALIGN_KEY, ScreenID.GetScreenID(ScreenID.Key_7_ID));

    if (GeneralSysPGM.getInstance().Use_Layout_4() == true)
      Key_8Layout.setMargins(0, 0, 3, 3);
    else
      Key_8Layout.setMargins(3, 0, 0, 3);

    Key_8.setTextSize(KeyPadTextSize);
    Key_8.setText("8");
    Key_8 = GetKeyPadData(Key_8, 508, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_8.SetFunctionCode(FuncCode.FC_TNK8);
    Key_8.setId(ScreenID.GetScreenID(ScreenID.Key_8_ID));
    Key_8.setOnClickListener(this);
    KeyboardWindow.addView(Key_8, Key_8Layout);

    KeyButton Key_9 = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_9Layout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_9Layout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_6_ID));
    Key_9Layout.addRule(ALIGN_KEY, ScreenID.GetScreenID(ScreenID.Key_8_ID));

    if (GeneralSysPGM.getInstance().Use_Layout_4() == true)
      Key_9Layout.setMargins(0, 0, 3, 3);
    else
      Key_9Layout.setMargins(3, 0, 0, 3);

    Key_9.setTextSize(KeyPadTextSize);
    Key_9.setText("9");
    Key_9 = GetKeyPadData(Key_9, 509, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_9.SetFunctionCode(FuncCode.FC_TNK9);
    Key_9.setId(ScreenID.GetScreenID(ScreenID.Key_9_ID));
    Key_9.setOnClickListener(this);
    KeyboardWindow.addView(Key_9, Key_9Layout);

    // OK is aligned to the bottom and right of 3, and X and C are stacked ABOVE it, so OK must be
    // added before X and X before C.
    KeyButton Key_OK = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_OKLayout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_DOUBLEKEYHEIGTH);

    Key_OKLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    Key_OKLayout.addRule(ALIGN_KEY, ScreenID.GetScreenID(ScreenID.Key_3_ID));

    if (GeneralSysPGM.getInstance().Use_Layout_4() == true)
      Key_OKLayout.setMargins(0, 0, 3, 6);
    else
      Key_OKLayout.setMargins(3, 0, 0, 6);

    int KeyTextSize = GeneralSysPGM.getInstance().GetTextSizOfOKKey();

    if (KeyTextSize == 0)
      KeyTextSize = 20;

    Key_OK.setTextSize(KeyTextSize);
    Key_OK.setText((new SpecialChar()).GetOKKeyString());
    Key_OK = GetKeyPadData(Key_OK, 103, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_DOUBLEKEYHEIGTH);
    Key_OK.setId(ScreenID.GetScreenID(ScreenID.Key_OK_ID));
    Key_OK.SetFunctionCode(FuncCode.FC_OK);
    Key_OK.setOnClickListener(this);
    KeyboardWindow.addView(Key_OK, Key_OKLayout);

    KeyButton Key_X = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_XLayout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_XLayout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_OK_ID));
    Key_XLayout.addRule(ALIGN_KEY, ScreenID.GetScreenID(ScreenID.Key_6_ID));

    if (GeneralSysPGM.getInstance().Use_Layout_4() == true)
      Key_XLayout.setMargins(0, 0, 3, 3);
    else
      Key_XLayout.setMargins(3, 0, 0, 3);

    Key_X.setTextSize(KeyPadTextSize);
    Key_X.setText("X");
    Key_X = GetKeyPadData(Key_X, 104, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_X.SetFunctionCode(FuncCode.FC_X);
    Key_X.setId(ScreenID.GetScreenID(ScreenID.Key_Mul_ID));
    Key_X.setOnClickListener(this);
    KeyboardWindow.addView(Key_X, Key_XLayout);

    KeyButton Key_C = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_CLayout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_CLayout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_Mul_ID));
    Key_CLayout.addRule(ALIGN_KEY, ScreenID.GetScreenID(ScreenID.Key_9_ID));

    if (GeneralSysPGM.getInstance().Use_Layout_4() == true)
      Key_CLayout.setMargins(0, 0, 3, 3);
    else
      Key_CLayout.setMargins(3, 0, 0, 3);

    Key_C.setTextSize(KeyPadTextSize);
    Key_C.setText("C");
    Key_C = GetKeyPadData(Key_C, 101, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_C.SetFunctionCode(FuncCode.FC_CLR);
    Key_C.setId(ScreenID.GetScreenID(ScreenID.Key_C_ID));
    Key_C.setOnClickListener(this);
    KeyboardWindow.addView(Key_C, Key_CLayout);

    if (GeneralSysPGM.getInstance().ExtendNumKeyboard() == true)
    {
      KeyButton Key_M;
      KeyButton Key_P;
      KeyButton Key_S;
      KeyButton Key_T;
      KeyButton Key_U;
      KeyButton Key_B;
      KeyButton Key_H;
      KeyButton Key_G;

      // Letter keys split FUNCMAIN_WIDTH into two columns by integer division, so for an odd width
      // such as 201 each key is 100 wide.
      int KeyWidthSize = ScreenPos.FUNCMAIN_WIDTH / 2;

      Key_M = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
      LayoutParams Key_MLayout = new LayoutParams(KeyWidthSize, ScreenPos.KEYPAD_KEYHEIGTH);

      Key_MLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      Key_MLayout.addRule(ALIGN_KEY, ScreenID.GetScreenID(ScreenID.Key_OK_ID));

      if (GeneralSysPGM.getInstance().Use_Layout_4() == true)
        Key_MLayout.setMargins(0, 0, 3, 6);
      else
        Key_MLayout.setMargins(3, 0, 0, 6);

      Key_M.setTextSize(KeyPadTextSize);
      Key_M.setText("M");
      Key_M = GetKeyPadData(Key_M, 540, KeyWidthSize, ScreenPos.KEYPAD_KEYHEIGTH);
      Key_M.SetFunctionCode(FuncCode.FC_M);
      Key_M.setId(ScreenID.GetScreenID(ScreenID.Key_M_ID));
      Key_M.setOnClickListener(this);
      KeyboardWindow.addView(Key_M, Key_MLayout);

      Key_S = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
      LayoutParams Key_SLayout = new LayoutParams(KeyWidthSize, ScreenPos.KEYPAD_KEYHEIGTH);

      Key_SLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      Key_SLayout.addRule(ALIGN_KEY, ScreenID.GetScreenID(ScreenID.Key_M_ID));

      if (GeneralSysPGM.getInstance().Use_Layout_4() == true)
        Key_SLayout.setMargins(0, 0, 3, 6);
      else
        Key_SLayout.setMargins(3, 0, 0, 6);

      Key_S.setTextSize(KeyPadTextSize);
      Key_S.setText("S");
      Key_S = GetKeyPadData(Key_S, 541, KeyWidthSize, ScreenPos.KEYPAD_KEYHEIGTH);
      Key_S.SetFunctionCode(FuncCode.FC_S);
      Key_S.setId(ScreenID.GetScreenID(ScreenID.Key_S_ID));
      Key_S.setOnClickListener(this);
      KeyboardWindow.addView(Key_S, Key_SLayout);

      Key_P = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
      LayoutParams Key_PLayout = new LayoutParams(KeyWidthSize, ScreenPos.KEYPAD_KEYHEIGTH);

      Key_PLayout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_M_ID));
      Key_PLayout.addRule(ALIGN_KEY, ScreenID.GetScreenID(ScreenID.Key_OK_ID));

      if (GeneralSysPGM.getInstance().Use_Layout_4() == true)
        Key_PLayout.setMargins(0, 0, 3, 3);
      else
        Key_PLayout.setMargins(3, 0, 0, 3);

      Key_P.setTextSize(KeyPadTextSize);
      Key_P.setText("P");
      Key_P = GetKeyPadData(Key_P, 542, KeyWidthSize, ScreenPos.KEYPAD_KEYHEIGTH);
      Key_P.SetFunctionCode(FuncCode.FC_P);
      Key_P.setId(ScreenID.GetScreenID(ScreenID.Key_P_ID));
      Key_P.setOnClickListener(this);
      KeyboardWindow.addView(Key_P, Key_PLayout);

      Key_T = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
      LayoutParams Key_TLayout = new LayoutParams(KeyWidthSize, ScreenPos.KEYPAD_KEYHEIGTH);

      Key_TLayout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_S_ID));
      Key_TLayout.addRule(ALIGN_KEY, ScreenID.GetScreenID(ScreenID.Key_P_ID));

      if (GeneralSysPGM.getInstance().Use_Layout_4() == true)
        Key_TLayout.setMargins(0, 0, 3, 3);
      else
        Key_TLayout.setMargins(3, 0, 0, 3);

      Key_T.setTextSize(KeyPadTextSize);
      Key_T.setText("T");
      Key_T = GetKeyPadData(Key_T, 543, KeyWidthSize, ScreenPos.KEYPAD_KEYHEIGTH);
      Key_T.SetFunctionCode(FuncCode.FC_T);
      Key_T.setId(ScreenID.GetScreenID(ScreenID.Key_T_ID));
      Key_T.setOnClickListener(this);
      KeyboardWindow.addView(Key_T, Key_TLayout);

      Key_U = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
      LayoutParams Key_ULayout = new LayoutParams(KeyWidthSize, ScreenPos.KEYPAD_KEYHEIGTH);

      Key_ULayout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_P_ID));
      Key_ULayout.addRule(ALIGN_KEY, ScreenID.GetScreenID(ScreenID.Key_Mul_ID));

      if (GeneralSysPGM.getInstance().Use_Layout_4() == true)
        Key_ULayout.setMargins(0, 0, 3, 3);
      else
        Key_ULayout.setMargins(3, 0, 0, 3);

      Key_U.setTextSize(KeyPadTextSize);
      Key_U.setText("U");
      Key_U = GetKeyPadData(Key_U, 544, KeyWidthSize, ScreenPos.KEYPAD_KEYHEIGTH);
      Key_U.SetFunctionCode(FuncCode.FC_U);
      Key_U.setId(ScreenID.GetScreenID(ScreenID.Key_U_ID));
      Key_U.setOnClickListener(this);
      KeyboardWindow.addView(Key_U, Key_ULayout);

      Key_B = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
      LayoutParams Key_BLayout = new LayoutParams(KeyWidthSize, ScreenPos.KEYPAD_KEYHEIGTH);

      Key_BLayout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_T_ID));
      Key_BLayout.addRule(ALIGN_KEY, ScreenID.GetScreenID(ScreenID.Key_U_ID));

      if (GeneralSysPGM.getInstance().Use_Layout_4() == true)
        Key_BLayout.setMargins(0, 0, 3, 3);
      else
        Key_BLayout.setMargins(3, 0, 0, 3);

      Key_B.setTextSize(KeyPadTextSize);
      Key_B.setText("B");
      Key_B = GetKeyPadData(Key_B, 545, KeyWidthSize, ScreenPos.KEYPAD_KEYHEIGTH);
      Key_B.SetFunctionCode(FuncCode.FC_B);
      Key_B.setId(ScreenID.GetScreenID(ScreenID.Key_B_ID));
      Key_B.setOnClickListener(this);
      KeyboardWindow.addView(Key_B, Key_BLayout);

      Key_H = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
      LayoutParams Key_HLayout = new LayoutParams(KeyWidthSize, ScreenPos.KEYPAD_KEYHEIGTH);

      Key_HLayout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_U_ID));
      Key_HLayout.addRule(ALIGN_KEY, ScreenID.GetScreenID(ScreenID.Key_C_ID));

      if (GeneralSysPGM.getInstance().Use_Layout_4() == true)
        Key_HLayout.setMargins(0, 0, 3, 3);
      else
        Key_HLayout.setMargins(3, 0, 0, 3);
      Key_H.setTextSize(KeyPadTextSize);
      Key_H.setText("H");
      Key_H = GetKeyPadData(Key_H, 546, KeyWidthSize, ScreenPos.KEYPAD_KEYHEIGTH);
      Key_H.SetFunctionCode(FuncCode.FC_H);
      Key_H.setId(ScreenID.GetScreenID(ScreenID.Key_H_ID));
      Key_H.setOnClickListener(this);
      KeyboardWindow.addView(Key_H, Key_HLayout);

      Key_G = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
      LayoutParams Key_GLayout = new LayoutParams(KeyWidthSize, ScreenPos.KEYPAD_KEYHEIGTH);

      Key_GLayout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_B_ID));
      Key_GLayout.addRule(ALIGN_KEY, ScreenID.GetScreenID(ScreenID.Key_H_ID));

      if (GeneralSysPGM.getInstance().Use_Layout_4() == true)
        Key_GLayout.setMargins(0, 0, 3, 3);
      else
        Key_GLayout.setMargins(3, 0, 0, 3);
      Key_G.setTextSize(KeyPadTextSize);
      Key_G.setText("G");
      Key_G = GetKeyPadData(Key_G, 547, KeyWidthSize, ScreenPos.KEYPAD_KEYHEIGTH);
      Key_G.SetFunctionCode(FuncCode.FC_G);
      Key_G.setId(ScreenID.GetScreenID(ScreenID.Key_G_ID));
      Key_G.setOnClickListener(this);
      KeyboardWindow.addView(Key_G, Key_GLayout);
    }

    // The entry area is added last, at the top of KeyboardWindow and with the plain keypad width
    // even on the extended keyboard. Its taps go to onClick, which treats this id as the
    // check-number action.
    EntryArea = EntryView.GetColoredTextView(Color.WHITE);
    LayoutParams EntryLayout = new LayoutParams(ScreenPos.KEYPAD_WIDTH, ScreenPos.KEYPAD_ENTRYAREA);

    EntryLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    EntryLayout.addRule(ALIGN_PARENT, RelativeLayout.TRUE);

    if (GeneralSysPGM.getInstance().Use_Layout_4() == true)
      EntryLayout.setMargins(0, 0, 6, 3);
    else
      EntryLayout.setMargins(6, 0, 0, 3);

    EntryArea.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
    EntryArea.setTextSize(10);

    EntryArea.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    EntryArea.setIncludeFontPadding(false);

    EntryArea.setOnClickListener(this);
    EntryArea.setId(ScreenID.GetScreenID(ScreenID.Key_Win_ID));

    KeyboardWindow.addView(EntryArea, EntryLayout);
    // This reloads the saved text sizes the same way CreateMobileEntyArea does, after the first
    // ClearTenkeyData has drawn the empty entry.
    ClearTenkeyData(true);

    CalcDisplayFile DispSize = new CalcDisplayFile(MainActivity.getMainContext());

    SingleTextSize = (int) DispSize.GetTextSizeValue(2);
    if (SingleTextSize == 0) SingleTextSize = ScreenPos.KEYPAD_TEXTSIZE;
    NumberTextSize = (int) DispSize.GetTextSizeValue(3);
    if (NumberTextSize == 0) NumberTextSize = ScreenPos.KEYPAD_ENTRYTEXTSIZE;
    ExtNumberTextSize = (int) DispSize.GetTextSizeValue(5);
    if (ExtNumberTextSize == 0) ExtNumberTextSize = ScreenPos.KEYPAD_ENTRYEXTENDSIZE;
  }

  // Create Keypyd
  public void SetKeyBoardKeys()
  {
    // Adds the digit, comma, C, X and OK keys and a new entry area into the existing
    // KeyboardWindow, so one of the other create methods must have built that window first. Unlike
    // CreateKeypadArea it always aligns to the left, adds no letter keys and does not reload the
    // saved text sizes, so SingleTextSize, NumberTextSize and ExtNumberTextSize keep their current
    // values.
    ColoredButton ColorButton = new ColoredButton(MainActivity.getMainInflator());
    ColoredTextView EntryView = new ColoredTextView(MainActivity.getMainInflator());

    if (ModelSupport.getInstance().IsP2LiteHardware())
      KeyPadTextSize = 10;

    KeyButton Key_0 = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_0Layout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_0Layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    Key_0Layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    Key_0Layout.setMargins(6, 0, 0, 6);
    Key_0.setTextSize(KeyPadTextSize);
    Key_0.setText("0");
    Key_0 = GetKeyPadData(Key_0, 510, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_0.SetFunctionCode(FuncCode.FC_TNK0);
    Key_0.setId(ScreenID.GetScreenID(ScreenID.Key_0_ID));
    Key_0.setOnClickListener(this);
    KeyboardWindow.addView(Key_0, Key_0Layout);

    KeyButton Key_00 = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_00Layout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_00Layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    Key_00Layout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_0_ID));
    Key_00Layout.setMargins(3, 0, 0, 6);
    Key_00.setTextSize(KeyPadTextSize);
    Key_00.setText("00");
    Key_00 = GetKeyPadData(Key_00, 511, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_00.SetFunctionCode(FuncCode.FC_TNK00);
    Key_00.setId(ScreenID.GetScreenID(ScreenID.Key_00_ID));
    Key_00.setOnClickListener(this);
    KeyboardWindow.addView(Key_00, Key_00Layout);

    KeyButton Key_Dp = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_DpLayout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_DpLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    Key_DpLayout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_00_ID));
    Key_DpLayout.setMargins(3, 0, 0, 6);
    Key_Dp.setTextSize(KeyPadTextSize);
    Key_Dp.setText(",");
    Key_Dp = GetKeyPadData(Key_Dp, 512, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_Dp.SetFunctionCode(FuncCode.FC_DP);
    Key_Dp.setId(ScreenID.GetScreenID(ScreenID.Key_DP_ID));
    Key_Dp.setOnClickListener(this);
    KeyboardWindow.addView(Key_Dp, Key_DpLayout);

    KeyButton Key_1 = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_1Layout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_1Layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    Key_1Layout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_0_ID));
    Key_1Layout.setMargins(6, 0, 0, 3);
    Key_1.setTextSize(KeyPadTextSize);
    Key_1.setText("1");
    Key_1 = GetKeyPadData(Key_1, 501, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_1.SetFunctionCode(FuncCode.FC_TNK1);
    Key_1.setId(ScreenID.GetScreenID(ScreenID.Key_1_ID));
    Key_1.setOnClickListener(this);
    KeyboardWindow.addView(Key_1, Key_1Layout);

    KeyButton Key_2 = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_2Layout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_2Layout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_00_ID));
    Key_2Layout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_1_ID));
    Key_2Layout.setMargins(3, 0, 0, 3);
    Key_2.setTextSize(KeyPadTextSize);
    Key_2.setText("2");
    Key_2 = GetKeyPadData(Key_2, 502, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_2.SetFunctionCode(FuncCode.FC_TNK2);
    Key_2.setId(ScreenID.GetScreenID(ScreenID.Key_2_ID));
    Key_2.setOnClickListener(this);
    KeyboardWindow.addView(Key_2, Key_2Layout);

    KeyButton Key_3 = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_3Layout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_3Layout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_DP_ID));
    Key_3Layout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_2_ID));
    Key_3Layout.setMargins(3, 0, 0, 3);
    Key_3.setTextSize(KeyPadTextSize);
    Key_3.setText("3");
    Key_3 = GetKeyPadData(Key_3, 503, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_3.SetFunctionCode(FuncCode.FC_TNK3);
    Key_3.setId(ScreenID.GetScreenID(ScreenID.Key_3_ID));
    Key_3.setOnClickListener(this);
    KeyboardWindow.addView(Key_3, Key_3Layout);

    KeyButton Key_4 = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_4Layout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_4Layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    Key_4Layout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_1_ID));
    Key_4Layout.setMargins(6, 0, 0, 3);
    Key_4.setTextSize(KeyPadTextSize);
    Key_4.setText("4");
    Key_4 = GetKeyPadData(Key_4, 504, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_4.SetFunctionCode(FuncCode.FC_TNK4);
    Key_4.setId(ScreenID.GetScreenID(ScreenID.Key_4_ID));
    Key_4.setOnClickListener(this);
    KeyboardWindow.addView(Key_4, Key_4Layout);

    KeyButton Key_5 = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_5Layout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_5Layout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_2_ID));
    Key_5Layout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_4_ID));
    Key_5Layout.setMargins(3, 0, 0, 3);
    Key_5.setTextSize(KeyPadTextSize);
    Key_5.setText("5");
    Key_5 = GetKeyPadData(Key_5, 505, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_5.SetFunctionCode(FuncCode.FC_TNK5);
    Key_5.setId(ScreenID.GetScreenID(ScreenID.Key_5_ID));
    Key_5.setOnClickListener(this);
    KeyboardWindow.addView(Key_5, Key_5Layout);

    KeyButton Key_6 = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_6Layout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_6Layout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_3_ID));
    Key_6Layout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_5_ID));
    Key_6Layout.setMargins(3, 0, 0, 3);
    Key_6.setTextSize(KeyPadTextSize);
    Key_6.setText("6");
    Key_6 = GetKeyPadData(Key_6, 506, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_6.SetFunctionCode(FuncCode.FC_TNK6);
    Key_6.setId(ScreenID.GetScreenID(ScreenID.Key_6_ID));
    Key_6.setOnClickListener(this);
    KeyboardWindow.addView(Key_6, Key_6Layout);

    KeyButton Key_7 = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_7Layout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_7Layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    Key_7Layout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_4_ID));
    Key_7Layout.setMargins(6, 0, 0, 3);
    Key_7.setTextSize(KeyPadTextSize);
    Key_7.setText("7");
    Key_7 = GetKeyPadData(Key_7, 507, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_7.SetFunctionCode(FuncCode.FC_TNK7);
    Key_7.setId(ScreenID.GetScreenID(ScreenID.Key_7_ID));
    Key_7.setOnClickListener(this);
    Key_7.setGravity(Gravity.CENTER);
    KeyboardWindow.addView(Key_7, Key_7Layout);

    KeyButton Key_8 = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_8Layout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_8Layout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_5_ID));
    Key_8Layout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_7_ID));
    Key_8Layout.setMargins(3, 0, 0, 3);
    Key_8.setTextSize(KeyPadTextSize);
    Key_8.setText("8");
    Key_8 = GetKeyPadData(Key_8, 508, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_8.SetFunctionCode(FuncCode.FC_TNK8);
    Key_8.setId(ScreenID.GetScreenID(ScreenID.Key_8_ID));
    Key_8.setOnClickListener(this);
    KeyboardWindow.addView(Key_8, Key_8Layout);

    KeyButton Key_9 = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_9Layout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_9Layout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_6_ID));
    Key_9Layout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_8_ID));
    Key_9Layout.setMargins(3, 0, 0, 3);
    Key_9.setTextSize(KeyPadTextSize);
    Key_9.setText("9");
    Key_9 = GetKeyPadData(Key_9, 509, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_9.SetFunctionCode(FuncCode.FC_TNK9);
    Key_9.setId(ScreenID.GetScreenID(ScreenID.Key_9_ID));
    Key_9.setOnClickListener(this);
    KeyboardWindow.addView(Key_9, Key_9Layout);

    // OK spans the two bottom rows and forms the anchor for X and C above it, the same arrangement
    // as in CreateKeypadArea.
    KeyButton Key_OK = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_OKLayout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_DOUBLEKEYHEIGTH);

    Key_OKLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    Key_OKLayout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_3_ID));
    Key_OKLayout.setMargins(3, 0, 0, 6);

    int KeyTextSize = GeneralSysPGM.getInstance().GetTextSizOfOKKey();

    if (KeyTextSize == 0)
      KeyTextSize = 20;

    Key_OK.setTextSize(KeyTextSize);
    Key_OK.setText((new SpecialChar()).GetOKKeyString());
    Key_OK = GetKeyPadData(Key_OK, 103, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_DOUBLEKEYHEIGTH);

    Key_OK.setId(ScreenID.GetScreenID(ScreenID.Key_OK_ID));
    Key_OK.SetFunctionCode(FuncCode.FC_OK);
    Key_OK.setOnClickListener(this);
    KeyboardWindow.addView(Key_OK, Key_OKLayout);

    KeyButton Key_X1 = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_XLayout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_XLayout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_OK_ID));
    Key_XLayout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_6_ID));
    Key_XLayout.setMargins(3, 0, 0, 3);
    Key_X1.setTextSize(KeyPadTextSize);
    Key_X1.setText("X");
    Key_X1 = GetKeyPadData(Key_X1, 104, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_X1.SetFunctionCode(FuncCode.FC_X);
    Key_X1.setId(ScreenID.GetScreenID(ScreenID.Key_Mul_ID));
    Key_X1.setOnClickListener(this);
    KeyboardWindow.addView(Key_X1, Key_XLayout);

    KeyButton Key_C = ColorButton.GetColoredButtom(Color.rgb(0x00, 0x00, 0xCD));
    LayoutParams Key_CLayout = new LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);

    Key_CLayout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_Mul_ID));
    Key_CLayout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_9_ID));
    Key_CLayout.setMargins(3, 0, 0, 3);
    Key_C.setTextSize(KeyPadTextSize);
    Key_C.setText("C");
    Key_C = GetKeyPadData(Key_C, 101, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
    Key_C.SetFunctionCode(FuncCode.FC_CLR);
    Key_C.setId(ScreenID.GetScreenID(ScreenID.Key_C_ID));
    Key_C.setOnClickListener(this);
    KeyboardWindow.addView(Key_C, Key_CLayout);

    // The new entry area replaces the static EntryArea, so every later display call draws into
    // this view.
    EntryArea = EntryView.GetColoredTextView(Color.WHITE);
    LayoutParams EntryLayout = new LayoutParams(ScreenPos.KEYPAD_WIDTH, ScreenPos.KEYPAD_ENTRYAREA);

    EntryLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    EntryLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    EntryLayout.setMargins(6, 0, 0, 3);

    EntryArea.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
    EntryArea.setTextSize(10);

    EntryArea.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    EntryArea.setIncludeFontPadding(false);

    EntryArea.setOnClickListener(this);
    EntryArea.setId(ScreenID.GetScreenID(ScreenID.Key_Win_ID));

    KeyboardWindow.addView(EntryArea, EntryLayout);
    ClearTenkeyData(true);
  }

  public TenKeyData GetTenKeyData()
  {
    return KeyPadData;
  }

  /**
   * Takes the entry out of the keypad: it builds a new EBCD from KeyPadData.TenKey and then clears
   * the entry without redrawing. ClearTenkeyData zeroes KeyPadData.TenKey in place with SetInt(0),
   * so the value is taken before the clear. During a free order the clear still redraws and resets
   * the multiply and price data, through ClearPriceChgTenkeyData.
   */
  public EBCD MoveEntry()
  {
    EBCD TenKey = new EBCD(KeyPadData.TenKey);

    ClearTenkeyData(false);

    return TenKey;
  }

  /**
   * Returns the live TenKey itself, so its value changes with later keys and clears; MoveEntry
   * returns a separate object instead.
   */
  public EBCD GetEntry()
  {
    return KeyPadData.TenKey;
  }

  /**
   * DelClearKeyPressed and IsClearEntry reset and read IsClearKeyPressed; onClick uses
   * IsClearEntry to decide whether to clear the entry before handling a key.
   */
  void DelClearKeyPressed()
  {
    IsClearKeyPressed = false;
  }

  boolean IsClearEntry()
  {
    return IsClearKeyPressed;
  }

  // Clear Tenkey
  public void ClearTenkeyData(boolean DoDisplay)
  {
    // During a free order entry the whole reset goes to ClearPriceChgTenkeyData, which redraws and
    // resets the multiply and price data whatever DoDisplay says. In that case, a clear on an
    // empty entry with IsSecClearKeyPressed set also turns off the minus entry of the order.
    if (FreeOrderEntryKey.IsDuringOrder == true)
    {
      if (KeyPadData.KeyCount == 0)
      {
        if (IsSecClearKeyPressed == true)
          FreeOrderEntryKey.IsMinusEntry = false;
      }

      ClearPriceChgTenkeyData();

      return;
    }

    // Outside a free order, finding KeyCount at 0 while MainDisplay_2 and the head area exist
    // makes this clear a second clear, even when C was not pressed before.
    if (KeyPadData.KeyCount == 0)
    {
      if ((MainDisplay.MainDisplay_2 != null) && (MainActivity.MainDisp.HeadArea != null))
        IsSecClearKeyPressed = true;
    }

    // All four TenKeyData fields are reset, and ExtendNumber gets a new empty string so any
    // letter-key text starts over.
    KeyPadData.KeyCount = 0;
    KeyPadData.TenKey.SetInt(0);
    KeyPadData.TenKey.SetDpCt(0);
    KeyPadData.IsNonDpCt = false;
    KeyPadData.ExtendNumber = new String();

    if (DoDisplay)
      DisplayEntryArea();

    DelClearKeyPressed();
    IsSecretMode = false;

    // While status 4194304 is set, a clear does not count as a second clear.
    if (RegStatus.getInstance().IsStatus(4194304) == true)
      IsSecClearKeyPressed = false;

    // The second-clear reset runs only when DoDisplay is true. The clears with false, in
    // MoveEntry, in onClick before a key and for the X key, therefore do not reset the transaction
    // display. Example: C pressed on an entry of 25 clears the digits and sets
    // IsSecClearKeyPressed, and a second C then finds the flag set and runs this block.
    if (IsSecClearKeyPressed && DoDisplay)
    {
      IsSecClearKeyPressed = false;

      MulKeyData.Init();
      PriceKeyData.Init();
      if (GeneralSysPGM.getInstance().HoldNumKeyboard() == false)
        ClearMobileKeypad();

      // The main, balance and customer displays are reset only while RegMode reports REGSTART; in
      // other modes only the keypad state above is reset.
      if (RegMode.GetRegStatus() == RegMode.REGSTART)
      {
        MainActivity.MainDisp.ClearMainDisplay();
        MainActivity.InfoDisp.ClearBalance();
        if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.WAITSIGNON)
        {
          CustDispGuide DispGuide = new CustDispGuide();

          // With GetDispTimeClear returning 5, for example, the sign-off guide is written 5000 ms
          // later. It is written only if the register table is still WAITSIGNON at that time, so a
          // sign-on in between keeps its display.
          if (GeneralSysPGM.getInstance().GetDispTimeClear() > 0)
          {
            final CustDispGuide finalDispGuide = DispGuide;
            // The no-argument Handler binds to the calling thread's looper, so this path needs to
            // run on a looper thread such as the UI thread.
            Handler handler = new Handler();

            handler.postDelayed(new Runnable()
            {
              @Override
              public void run()
              {
                if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.WAITSIGNON)
                  finalDispGuide.WriteGuide(CustDispGuide.CUSTDISP_SIGNOFF);
              }
            }, GeneralSysPGM.getInstance().GetDispTimeClear() * 1000);
          }
          else
            DispGuide.WriteGuide(CustDispGuide.CUSTDISP_SIGNOFF);
        }
        else
        {
          // Outside WAITSIGNON, ClearWithAmount is called on both the CustomerDisplay and the
          // internal display.
          CustomerDisplay CustDisp = new CustomerDisplay(MainActivity.getMainContext());

          CustDisp.ClearWithAmount();

          PaxInternalDisplay DispPaxInternal = new PaxInternalDisplay();
          DispPaxInternal.ClearWithAmount();
        }
        // Status 268435456 keeps the head area showing the name held in ProductInfoKey.ProdKeyName
        // instead of blanking it.
        if (RegStatus.getInstance().IsStatus(268435456) == true)
          MainActivity.MainDisp.DisplayHeadArea(ProductInfoKey.ProdKeyName);
        else
          MainActivity.MainDisp.ClearDisplayHeadArea();
      }
      // The one-time status flags of RegStatus are cleared only on this second-clear path.
      RegStatus.getInstance().ClearOneTimeStatus();
    }
    // A flag left over, for example when DoDisplay was false, is dropped here so that it does not
    // carry into the next clear.
    if (IsSecClearKeyPressed == true)
      IsSecClearKeyPressed = false;
  }

  // Clear Tenkey
  public void ClearTenkeyDataWOCustDisplay(boolean DoDisplay)
  {
    // Resets the entry like the non-order path of ClearTenkeyData, but a second clear here only
    // resets the multiply and price data, the mobile keypad and the one-time status. The main,
    // balance and customer displays stay as they are, and IsSecretMode is not reset.
    if (KeyPadData.KeyCount == 0)
    {
      if ((MainDisplay.MainDisplay_2 != null) && (MainActivity.MainDisp.HeadArea != null))
        IsSecClearKeyPressed = true;
    }

    KeyPadData.KeyCount = 0;
    KeyPadData.TenKey.SetInt(0);
    KeyPadData.TenKey.SetDpCt(0);
    KeyPadData.IsNonDpCt = false;
    KeyPadData.ExtendNumber = new String();

    if (DoDisplay)
      DisplayEntryArea();

    DelClearKeyPressed();

    if (RegStatus.getInstance().IsStatus(4194304) == true)
      IsSecClearKeyPressed = false;

    if (IsSecClearKeyPressed && DoDisplay)
    {
      IsSecClearKeyPressed = false;

      MulKeyData.Init();
      PriceKeyData.Init();
      if (GeneralSysPGM.getInstance().HoldNumKeyboard() == false)
        ClearMobileKeypad();
      RegStatus.getInstance().ClearOneTimeStatus();
    }
    if (IsSecClearKeyPressed == true)
      IsSecClearKeyPressed = false;
  }

  /**
   * Unconditional reset, used in the price change table and during free order entry. It clears and
   * redraws the entry, resets the multiply and price data, and closes the mobile keypad unless
   * HoldNumKeyboard is on, with no second-clear check at all.
   */
  public void ClearPriceChgTenkeyData()
  {
    KeyPadData.KeyCount = 0;
    KeyPadData.TenKey.SetInt(0);
    KeyPadData.TenKey.SetDpCt(0);
    KeyPadData.IsNonDpCt = false;
    KeyPadData.ExtendNumber = new String();

    DisplayEntryArea();

    DelClearKeyPressed();

    MulKeyData.Init();
    PriceKeyData.Init();
    if (GeneralSysPGM.getInstance().HoldNumKeyboard() == false)
      ClearMobileKeypad();
  }

  // Clear Tenkey
  public void ClearAutoTenkeyData(boolean DoDisplay)
  {
    // onClick uses this for X during free order entry. Like ClearTenkeyData it can reset the main
    // and customer displays on a second clear. It has no free-order branch, no delayed sign-off
    // guide, no secret-mode reset and no ClearOneTimeStatus, it always blanks the head area, and
    // it keeps IsSecClearKeyPressed set when DoDisplay is false.
    if (KeyPadData.KeyCount == 0)
    {
      if ((MainDisplay.MainDisplay_2 != null) && (MainActivity.MainDisp.HeadArea != null))
        IsSecClearKeyPressed = true;
    }

    KeyPadData.KeyCount = 0;
    KeyPadData.TenKey.SetInt(0);
    KeyPadData.TenKey.SetDpCt(0);
    KeyPadData.IsNonDpCt = false;
    KeyPadData.ExtendNumber = new String();

    if (DoDisplay)
      DisplayEntryArea();

    DelClearKeyPressed();

    if (RegStatus.getInstance().IsStatus(4194304) == true)
    {
      IsSecClearKeyPressed = false;
    }

    if (IsSecClearKeyPressed && DoDisplay)
    {
      IsSecClearKeyPressed = false;

      MulKeyData.Init();
      PriceKeyData.Init();
      if (GeneralSysPGM.getInstance().HoldNumKeyboard() == false)
        ClearMobileKeypad();

      if (RegMode.GetRegStatus() == RegMode.REGSTART)
      {
        MainActivity.MainDisp.ClearMainDisplay();
        MainActivity.InfoDisp.ClearBalance();
        if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.WAITSIGNON)
        {
          CustDispGuide DispGuide = new CustDispGuide();

          DispGuide.WriteGuide(CustDispGuide.CUSTDISP_SIGNOFF);
        }
        else
        {
          CustomerDisplay CustDisp = new CustomerDisplay(MainActivity.getMainContext());

          CustDisp.ClearWithAmount();

          PaxInternalDisplay DispPaxInternal = new PaxInternalDisplay();
          DispPaxInternal.ClearWithAmount();
        }
        MainActivity.MainDisp.ClearDisplayHeadArea();
      }
    }
  }

  /**
   * Handles every key of the keypad. Taps are dropped while a void-reason list, pre-order data, a
   * response error, the pre-order display, the customer-number table or a no-action table is
   * active. The pressed button is then found in KeyboardWindow by the view's id, which is how the
   * bare View from ExecuteKeyByViewID reaches the real KeyButton.
   */
  public void onClick(View v)
  {
    KeyButton CheckButton;
    KeyButton PressedKey;
    KeyClick CheckKey;
    KeyClick KeyPadClick;

    if (FileListDisplay.VoidReasonListDisp == true)
      return;

    if (FreeOrderEntryKey.PreDataState > 0)
      return;

    if (MainActivity.ErrorGuide.IsResponceError == true)
      return;

    if (PreOrderEntry.IsPreOrderDisplay == true)
      return;

    if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.CUSTNOSELECTTBL)
      return;

    PressedKey = (KeyButton) KeyboardWindow.findViewById(v.getId());

    if (RegTable.getInstance().IsNoActionTable())
      return;

    // A tap on the entry area becomes a check-number key: a new KeyButton with FC_CHECKNO goes to
    // KeyClick.ManualClick, and it gets the entry area's id only after the click, for the key log.
    // During REGBUSY with IsNoNewBalanceOperation on, a tap with an empty entry does nothing.
    if (v.getId() == ScreenID.GetScreenID(ScreenID.Key_Win_ID))
    {
      if ((RegMode.GetRegStatus() == RegMode.REGBUSY) && GeneralSysPGM.getInstance().IsNoNewBalanceOperation())
        if (MainActivity.KeyPad.GetEntry().IsZero())
          return;

      // In the CHECKCOMPULSARYTBL table the item display first shows the price level item area.
      if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.CHECKCOMPULSARYTBL)
        MainActivity.ItemDisp.PriceLevelItemArea();

      CheckKey = new KeyClick();
      CheckButton = new KeyButton(MainActivity.getMainContext());

      CheckButton.SetFunctionCode(FuncCode.FC_CHECKNO);
      CheckKey.ManualClick(CheckButton);
      CheckButton.setId(v.getId());

      MainActivity.KeyLog.StoreKeyDtl(CheckButton, 9);

      return;
    }
    // Every other key is logged through KeyLog.StoreKeyDtl before it is handled.
    MainActivity.KeyLog.StoreKeyDtl(PressedKey, 9);

    // OK is left out of DoKeyClick; its case below hands the button to KeyClick.ManualClick
    // instead.
    if (PressedKey.GetFunctionCode() != FuncCode.FC_OK)
      PressedKey.DoKeyClick();

    // Any key press dismisses the current error and guidance message before the key is handled.
    MainActivity.ErrorGuide.ClearError();
    Guidance.getInstance().ClearGuidanceMSGBox();

    // If the entry area still shows a message from DisplayEntryArea with an OutString, the entry
    // is cleared without redrawing first, so a digit typed after a message starts a new number.
    if (IsClearEntry())
      ClearTenkeyData(false);

    MainDisplay.StopDelayDispClear();

    switch (PressedKey.GetFunctionCode())
    {
      case FuncCode.FC_OK:
        KeyPadClick = new KeyClick();
        KeyPadClick.ManualClick(PressedKey);

        // On mobile models the keypad closes after OK unless HoldNumKeyboard keeps it open.
        if (MainActivity.IsMobile && (GeneralSysPGM.getInstance().HoldNumKeyboard() == false))
          ClearMobileKeypad();
        break;
      // Each digit key adds its digit through SetTenkeyData and then lets the key log go on with
      // PerformNextStep.
      case FuncCode.FC_TNK0:
        SetTenkeyData(DP_0);
        MainActivity.KeyLog.PerformNextStep();
        break;
      case FuncCode.FC_TNK1:
        SetTenkeyData(DP_1);
        MainActivity.KeyLog.PerformNextStep();
        break;
      case FuncCode.FC_TNK2:
        SetTenkeyData(DP_2);
        MainActivity.KeyLog.PerformNextStep();
        break;
      case FuncCode.FC_TNK3:
        SetTenkeyData(DP_3);
        MainActivity.KeyLog.PerformNextStep();
        break;
      case FuncCode.FC_TNK4:
        SetTenkeyData(DP_4);
        MainActivity.KeyLog.PerformNextStep();
        break;
      case FuncCode.FC_TNK5:
        SetTenkeyData(DP_5);
        MainActivity.KeyLog.PerformNextStep();
        break;
      case FuncCode.FC_TNK6:
        SetTenkeyData(DP_6);
        MainActivity.KeyLog.PerformNextStep();
        break;
      case FuncCode.FC_TNK7:
        SetTenkeyData(DP_7);
        MainActivity.KeyLog.PerformNextStep();
        break;
      case FuncCode.FC_TNK8:
        SetTenkeyData(DP_8);
        MainActivity.KeyLog.PerformNextStep();
        break;
      case FuncCode.FC_TNK9:
        SetTenkeyData(DP_9);
        MainActivity.KeyLog.PerformNextStep();
        break;
      case FuncCode.FC_X:
        {
          // The quantity text is drawn from TenKey before the entry is cleared, and the clear
          // below passes false so that it does not redraw over that text.
          if (MulKeyData.ExecuteMulKey())
            DisplayEntryAreaQTY(MulKeyData.GetMulString(), KeyPadData.TenKey);

          // ClearTenkeyData is used outside a free order. During one, ClearAutoTenkeyData is used
          // instead, which avoids ClearTenkeyData's free-order branch and its forced redraw.
          if (FreeOrderEntryKey.IsDuringOrder == false)
            ClearTenkeyData(false);
          else
            ClearAutoTenkeyData(false);

          MainActivity.KeyLog.PerformNextStep();

          if (MainActivity.IsMobile && (GeneralSysPGM.getInstance().HoldNumKeyboard() == false))
            ClearMobileKeypad();
          break;
        }
      case FuncCode.FC_CLR:
        // Unless status 8388608 is set, C also clears the touched item in the main display.
        if (RegStatus.getInstance().IsStatus(8388608) == false)
          MainActivity.MainDisp.ClearTouchedItem();

        // The IsClearKeyPressed set here is reset again inside the clear by DelClearKeyPressed,
        // while the IsSecClearKeyPressed set afterwards is what makes a second C run the full
        // reset. In the price change table the unconditional ClearPriceChgTenkeyData is used
        // instead.
        IsClearKeyPressed = true;
        if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.PRICECHANGETBL)
          ClearPriceChgTenkeyData();
        else
          ClearTenkeyData(true);

        IsSecClearKeyPressed = true;
        MainActivity.KeyLog.PerformNextStep();
        break;
      case FuncCode.FC_DP:
        {
          SetDpTenkey();
          MainActivity.KeyLog.PerformNextStep();
          break;
        }
      case FuncCode.FC_TNK00:
      {
        SetTenkeyData(DP_00);
        MainActivity.KeyLog.PerformNextStep();
        break;
      }
      // Letter keys build ExtendNumber, a text form of the entry that is shown instead of the
      // number. The text added is the button's current label, which a KeyPadDB record may have
      // replaced. Example: 1 2 then M gives the formatted 12 followed by M, and a 3 typed
      // afterwards is appended by SetTenkeyData, giving 12M3. M on an empty entry gives just M.
      case FuncCode.FC_G:
      case FuncCode.FC_H:
      case FuncCode.FC_B:
      case FuncCode.FC_U:
      case FuncCode.FC_T:
      case FuncCode.FC_S:
      case FuncCode.FC_M:
      case FuncCode.FC_P:
      {
        if (KeyPadData.ExtendNumber.trim().isEmpty() == false)
          KeyPadData.ExtendNumber = KeyPadData.ExtendNumber + PressedKey.getText().toString().trim();
        else
        {
          if (KeyPadData.TenKey.IsZero() == false)
            KeyPadData.ExtendNumber = KeyPadData.TenKey.toFormatedDpString(KeyPadData.TenKey.GetDpCt(), KeyPadData.KeyCount, false) + PressedKey.getText().toString().trim();
          else
            KeyPadData.ExtendNumber = PressedKey.getText().toString().trim();
        }

        DisplayEntryArea();
        break;
      }
    }
    // Errors raised while the key was handled, such as ERR_ENTRY_GREAT from SetTenkeyData, are
    // shown here once the switch is done.
    if (ErrorNo.getInstance().GetError() > 0)
      MainActivity.ErrorGuide.CreateError(ErrorNo.getInstance().GetError());
  }

  /**
   * Starts the decimal part. A comma on an entry that already has decimals first clears the entry,
   * so after 1,5 another comma starts over with an empty entry. It then sets DpCt to 1 and shifts
   * once, and IsNonDpCt tells SetTenkeyData that the shift for the next digit is already done.
   * KeyCount is not raised, and the return value is always 0.
   */
  private int SetDpTenkey()
  {
    if (KeyPadData.TenKey.GetDpCt() > 0)
      ClearTenkeyData(true);

    KeyPadData.TenKey.SetDpCt(1);
    KeyPadData.TenKey.ShiftLeft(1);
    KeyPadData.IsNonDpCt = true;

    DisplayEntryArea();
    return 0;
  }

  /**
   * Appends one key to the entry. Without a pending comma, each key shifts TenKey left by one
   * place, or two for 00, before its digit is written. KeyCount counts the digits typed, with 00
   * as two and the comma not at all. Once DpCt is above 0, each further key raises it, except the
   * first key after the comma, whose place the comma's shift already made.
   */
  private void SetTenkeyData(int KeyNo)
  {
    String KeyString = new String();

    switch (KeyNo)
    {
      case DP_0:
        if (KeyPadData.IsNonDpCt == false)
          KeyPadData.TenKey.ShiftLeft(1);
        KeyPadData.KeyCount++;
        KeyString = "0";
        break;
      case DP_00:
        if (KeyPadData.IsNonDpCt == false)
          KeyPadData.TenKey.ShiftLeft(2);

        KeyPadData.KeyCount += 2;
        KeyString = "00";
        break;
      default:
        if (KeyPadData.IsNonDpCt == false)
          KeyPadData.TenKey.ShiftLeft(1);

        KeyPadData.TenKey.SetDigitData(1, 1, KeyNo);
        KeyPadData.KeyCount++;
        KeyString = String.valueOf(KeyNo);
        break;
    }

    // Trace for 1 , 2 5: the comma leaves DpCt at 1 with IsNonDpCt true, then 2 neither shifts nor
    // raises DpCt, and 5 shifts and raises DpCt to 2. For 00 right after the comma, the comma's
    // shift covers the first zero, and the extra ShiftLeft(1) with one more DpCt step covers the
    // second.
    if (KeyPadData.TenKey.GetDpCt() > 0)
    {
      if (KeyPadData.IsNonDpCt == false)
      {
        KeyPadData.TenKey.SetDpCt(KeyPadData.TenKey.GetDpCt() + 1);
        if (KeyNo == DP_00) KeyPadData.TenKey.SetDpCt(KeyPadData.TenKey.GetDpCt() + 1);
      }
      else
      {
        if (KeyNo == DP_00)
        {
          KeyPadData.TenKey.SetDpCt(KeyPadData.TenKey.GetDpCt() + 1);
          KeyPadData.TenKey.ShiftLeft(1);
        }
      }
      KeyPadData.IsNonDpCt = false;
      // A fifth decimal place is rejected. The comma sets DpCt to 1, the first four digits leave
      // it at 1, 2, 3 and 4, and the fifth makes it 5, which sets ERR_ENTRY_GREAT and clears the
      // entry. The rest of this method still runs on the cleared entry.
      if (KeyPadData.TenKey.GetDpCt() > 4)
      {
        ErrorNo.getInstance().SetError(ErrorNo.ERR_ENTRY_GREAT);
        ClearTenkeyData(true);
      }
    }

    // In secret mode a KeyCount above 6 is rejected, and the clear also ends secret mode.
    if (IsSecretMode && (KeyPadData.KeyCount > 6))
    {
      ErrorNo.getInstance().SetError(ErrorNo.ERR_ENTRY_GREAT);
      ClearTenkeyData(true);
    }

    // Both limits must be exceeded. With KeyEntryDigit 10 and MaxKeyEntryDigit 18, the 19th digit
    // is rejected, while digits 11 to 18 are only drawn in the smaller extended size.
    if ((KeyPadData.KeyCount > KeyEntryDigit) && (KeyPadData.KeyCount > MaxKeyEntryDigit))
    {
      ErrorNo.getInstance().SetError(ErrorNo.ERR_ENTRY_GREAT);
      ClearTenkeyData(true);
    }

    // Once letter keys have started ExtendNumber, digits are appended to it as text, using
    // KeyString rather than the value in TenKey.
    if (KeyPadData.ExtendNumber.trim().isEmpty() == false)
      KeyPadData.ExtendNumber = KeyPadData.ExtendNumber + KeyString;

    // For a minus entry in free order entry, the sign is changed on a new EBCD built from TenKey,
    // and that value is what gets displayed.
    if (FreeOrderEntryKey.IsMinusEntry)
    {
      EBCD TenKey = new EBCD(KeyPadData.TenKey);

      TenKey.ChangeSign();
      DisplayEntryArea(TenKey);
    }
    else
      DisplayEntryArea();

    // Any digit cancels a pending second clear, so C, a digit, then C clears only the digits.
    IsSecClearKeyPressed = false;
    return;
  }

  /**
   * Loads a value from elsewhere into the entry. KeyCount becomes the value's integer plus decimal
   * digit count. IsNonDpCt is set whenever the value has decimals, so the next digit key takes the
   * same no-shift path as the first digit after the comma key. ExtendNumber is left as it is.
   */
  public void SetTenkey(EBCD ManualEntry, boolean DoDisplay)
  {
    KeyPadData.TenKey.SetEBCD(ManualEntry);
    KeyPadData.KeyCount = ManualEntry.GetIntDigit() + ManualEntry.GetDecimalDigit();
    KeyPadData.IsNonDpCt = ManualEntry.GetDpCt() > 0 ? true : false;

    if (DoDisplay)
      DisplayEntryArea();

    return;
  }

  /**
   * Same as the EBCD overload, for an int with DpCt decimal places; a DpCt of 0 leaves IsNonDpCt
   * false.
   */
  public void SetTenkey(int ManualEntry, int DpCt, boolean DoDisplay)
  {
    KeyPadData.TenKey.SetInt(ManualEntry);
    KeyPadData.TenKey.SetDpCt(DpCt);
    KeyPadData.KeyCount = KeyPadData.TenKey.GetIntDigit() + KeyPadData.TenKey.GetDecimalDigit();
    KeyPadData.IsNonDpCt = DpCt > 0 ? true : false;

    if (DoDisplay)
      DisplayEntryArea();

    return;
  }

  /**
   * Shows a message of one or more lines joined by line breaks. Only the first line is cut to
   * MaxEntryAreaLen characters, because the check runs right after that line is appended. Setting
   * IsClearKeyPressed makes onClick clear the entry before the next key, and the same OutString is
   * passed to the external customer display.
   */
  public void DisplayEntryArea(OutString Entry)
  {
    StringBuffer KeyPadString = new StringBuffer();
    int Line;

    EntryArea.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    EntryArea.setTextSize(SingleTextSize);

    for (Line = 1; Line <= Entry.GetUsedLines(); Line++)
    {
      if (Line > 1)
        KeyPadString.append("\n");

      KeyPadString.append(Entry.GetString(Line));

      if (Line == 1)
        if (KeyPadString.length() >= ScreenPos.MaxEntryAreaLen)
          KeyPadString.setLength(ScreenPos.MaxEntryAreaLen);
    }

    EntryArea.setText(KeyPadString.toString());

    IsClearKeyPressed = true;

    ExternalCustDisplay.getInstance().KeyPadExternalDisplay(Entry);
  }

  /**
   * Same as the one-argument overload, but passes DtlType on to the external customer display.
   */
  public void DisplayEntryArea(OutString Entry, int DtlType)
  {
    StringBuffer KeyPadString = new StringBuffer();
    int Line;

    EntryArea.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    EntryArea.setTextSize(SingleTextSize);

    for (Line = 1; Line <= Entry.GetUsedLines(); Line++)
    {
      if (Line > 1)
        KeyPadString.append("\n");

      KeyPadString.append(Entry.GetString(Line));

      if (Line == 1)
        if (KeyPadString.length() >= ScreenPos.MaxEntryAreaLen)
          KeyPadString.setLength(ScreenPos.MaxEntryAreaLen);
    }

    EntryArea.setText(KeyPadString.toString());

    IsClearKeyPressed = true;

    ExternalCustDisplay.getInstance().KeyPadExternalDisplay(Entry, DtlType);
  }

  /**
   * Plain text in SingleTextSize. Unlike the OutString overloads, it neither sets
   * IsClearKeyPressed nor updates the external display.
   */
  public void DisplayEntryArea(String Entry)
  {
    EntryArea.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    EntryArea.setTextSize(SingleTextSize);
    EntryArea.setText(Entry);
  }

  /**
   * Shows a given value; SetTenkeyData uses it for the sign-changed minus entry. If ExtendNumber
   * holds text, that text is shown instead. The gravity stays as the previous call left it, and
   * during free order entry EntryValue uses the decimal count of KeyPadData.TenKey, not that of
   * Entry.
   */
  public void DisplayEntryArea(EBCD Entry)
  {
    EntryArea.setTextSize(NumberTextSize);
    if (KeyPadData.ExtendNumber.trim().isEmpty() == true)
    {
      if (FreeOrderEntryKey.IsDuringOrder == true)
        EntryArea.setText(MakeFMT.getInstance().EntryValue(Entry, ScreenPos.EntryAreaLen, KeyPadData.TenKey.GetDpCt()));
      else
        EntryArea.setText(MakeFMT.getInstance().EntryArea(Entry, ScreenPos.EntryAreaLen));
    }
    else
      EntryArea.setText(KeyPadData.ExtendNumber);
  }

  // Darstellung der Eingabe Tenkey
  public void DisplayEntryArea()
  {
    // Redraws the current entry, right-aligned. Secret mode masks it, and more than KeyEntryDigit
    // keys switch to ExtNumberTextSize and MaxEntryAreaLen without looking at ExtendNumber.
    // Otherwise letter text in ExtendNumber wins over the number. The number itself is formatted
    // with its decimal count by EntryValue under status 4194304 or during free order entry, and by
    // EntryArea in all other cases.
    EntryArea.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    if (IsSecretMode)
    {
      StringBuffer EntryString = new StringBuffer();

      // Three keys show ***, and an empty entry shows six dashes.
      if (KeyPadData.KeyCount == 0)
        EntryString.append("------");
      else
      {
        for (int n = 1; n <= KeyPadData.KeyCount; n++)
          EntryString.append("*");
      }
      EntryArea.setTextSize(NumberTextSize);
      EntryArea.setText(EntryString);

      return;
    }

    if (KeyPadData.KeyCount > KeyEntryDigit)
    {
      EntryArea.setTextSize(ExtNumberTextSize);    // Textsize for EntryArea
      EntryArea.setText(MakeFMT.getInstance().EntryArea(KeyPadData, ScreenPos.MaxEntryAreaLen));
    }
    else
    {
      EntryArea.setTextSize(NumberTextSize);    // Textsize for EntryArea
      if (KeyPadData.ExtendNumber.trim().isEmpty() == true)
      {
        if ((RegStatus.getInstance().IsStatus(4194304) == true) || (FreeOrderEntryKey.IsDuringOrder == true))
          EntryArea.setText(MakeFMT.getInstance().EntryValue(KeyPadData, ScreenPos.EntryAreaLen, KeyPadData.TenKey.GetDpCt()));
        else
          EntryArea.setText(MakeFMT.getInstance().EntryArea(KeyPadData, ScreenPos.EntryAreaLen));
      }
      else
        EntryArea.setText(KeyPadData.ExtendNumber);
    }
  }

  /**
   * Shows the quantity string from the X key together with the entry value, right-aligned in
   * NumberTextSize.
   */
  public void DisplayEntryAreaQTY(String Entry, EBCD Quantity)
  {
    EntryArea.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    EntryArea.setTextSize(NumberTextSize);
    EntryArea.setText(MakeFMT.getInstance().EntryAreaQTY(Entry, Quantity, ScreenPos.EntryAreaLen));
  }

  // Keypad Data einlesen
  private KeyButton GetKeyPadData(KeyButton PadKey, int FuncCode, int Width, int Heigth)
  {
    // Applies the KeyPadDB record stored under the given number to a button and returns the same
    // button. A record counts as present when DBRecNo is above 0; otherwise the button keeps its
    // defaults. A 0 in KeySize, TextColor or BackColor keeps the default. Where IsP2LiteHardware
    // reports true, the text size is forced to 20 whatever KeySize holds.
    KeyPadDB.KeyPadData KeyData = new KeyPadDB.KeyPadData();
    KeyPadDB KeyDataDB = new KeyPadDB();

    KeyData = KeyDataDB.GetKeyPadDataByFuncCode(FuncCode);

    if (KeyData.DBRecNo > 0)
    {
      if (KeyData.KeySize != 0)
        PadKey.setTextSize(KeyData.KeySize);

      if (ModelSupport.getInstance().IsP2LiteHardware())
        PadKey.setTextSize(20);

      // When a record exists, its trimmed label always replaces the default one.
      PadKey.setText(KeyData.ItemText.trim());

      if (KeyData.TextColor != 0)
        PadKey.setTextColor(KeyData.TextColor);
      if (KeyData.BackColor != 0)
      {
        // ColorAdapter may name a stored bitmap for the colour in BackGroundDB. If no name comes
        // back, or the bitmap cannot be loaded, a Width by Heigth ARGB_8888 bitmap filled with the
        // colour is used instead. Callers pass the key's own size, for example
        // KEYPAD_DOUBLEKEYHEIGTH for OK.
        String BackBitmap = new ColorAdapter(MainActivity.getMainContext()).GetColorBMPbyColor(KeyData.BackColor);

        if (BackBitmap != null)
        {
          BackGroundDB KeyImage = new BackGroundDB(MainActivity.getMainContext());
          Bitmap KeyBitmap = KeyImage.GetBitmapImage(BackBitmap);

          if (KeyBitmap != null)
            PadKey.SetBackgroundBitmap(KeyBitmap, Width, Heigth);
          else
          {
            Bitmap FuncKeyBitmap = Bitmap.createBitmap(Width, Heigth, Bitmap.Config.ARGB_8888);

            FuncKeyBitmap.eraseColor(KeyData.BackColor);
            PadKey.SetBackgroundBitmap(FuncKeyBitmap, Width, Heigth);
          }
        }
        else
        {
          Bitmap FuncKeyBitmap = Bitmap.createBitmap(Width, Heigth, Bitmap.Config.ARGB_8888);

          FuncKeyBitmap.eraseColor(KeyData.BackColor);
          PadKey.SetBackgroundBitmap(FuncKeyBitmap, Width, Heigth);
        }
      }

      // A logo from KeyLogoDB is applied last, so when it loads it replaces the colour background;
      // if it fails to load, the colour background stays.
      if (KeyData.BMPLink.trim().isEmpty() == false)
      {
        KeyLogoDB KeyImage = new KeyLogoDB(MainActivity.getMainContext());
        Bitmap KeyBitmap = KeyImage.GetBitmapImage(KeyData.BMPLink);

        if (KeyBitmap != null)
          PadKey.SetBackgroundBitmap(KeyBitmap, Width, Heigth);
      }
    }

    return PadKey;
  }

  /**
   * One step of a search for the largest SingleTextSize at which a test text of MAX_KEYPAD_LEN
   * characters fits on one line of EntryArea, with the text drawn transparent meanwhile. While the
   * text fits, each call adds 0.5 and returns 0. The first call that finds it wrapped after an
   * earlier growth removes 0.5, restores empty black text and returns that size, so a wrap at 21.5
   * returns 21. A wrap before any growth only shrinks the size and returns 0.
   */
  public float CalcKeyPadSingleTextSize()
  {
    StringBuffer DispText = new StringBuffer();
    String Text;

    if (ModelSupport.getInstance().IsFECPosHardware())
      GeneralSysPGM.getInstance().Use_Layout_3();

    // The test text is cut to MAX_KEYPAD_LEN characters by setLength before it is measured.
    Text = "1234567890123456789012345";

    DispText.append(Text);
    DispText.setLength(ScreenPos.MAX_KEYPAD_LEN);

    EntryArea.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    EntryArea.setTextSize(SingleTextSize);
    EntryArea.setText(DispText);
    EntryArea.setTextColor(Color.TRANSPARENT);

    if (EntryArea.getLineCount() == 1)
    {
      SingleTextSize = SingleTextSize + 0.5F;
      EntryArea.setTextSize(SingleTextSize);
      CorrectSingleSize = true;
    }

    if (EntryArea.getLineCount() > 1)
    {
      SingleTextSize = SingleTextSize - 0.5F;
      EntryArea.setTextSize(SingleTextSize);

      if (CorrectSingleSize == true)
      {
        LogCat.LogInfo("KeyPadText " + SingleTextSize);

        EntryArea.setText("");
        EntryArea.setTextColor(Color.BLACK);

        return SingleTextSize;
      }
    }
    return 0;
  }

  /**
   * The same search for NumberTextSize, right-aligned, in steps of 1.0, with a 12-digit test
   * number.
   */
  public float CalcKeyPadNumberTextSize()
  {
    String DispText;

    if (ModelSupport.getInstance().IsFECPosHardware())
      GeneralSysPGM.getInstance().Use_Layout_3();

    DispText = "123456789012";

    EntryArea.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    EntryArea.setTextSize(NumberTextSize);
    EntryArea.setText(DispText);
    EntryArea.setTextColor(Color.TRANSPARENT);

    if (EntryArea.getLineCount() == 1)
    {
      NumberTextSize = NumberTextSize + 1.0F;
      EntryArea.setTextSize(NumberTextSize);
      CorrectNumberSize = true;
    }

    if (EntryArea.getLineCount() > 1)
    {
      NumberTextSize = NumberTextSize - 1.0F;
      EntryArea.setTextSize(NumberTextSize);

      if (CorrectNumberSize == true)
      {
        LogCat.LogInfo("KeyPadNumber " + NumberTextSize);

        EntryArea.setText("");
        EntryArea.setTextColor(Color.BLACK);

        return NumberTextSize;
      }
    }
    return 0;
  }

  /**
   * The same search for ExtNumberTextSize, in steps of 1.0, with a 19-digit test number. Each of
   * the three searches keeps its own Correct flag and returns 0 until it ends.
   */
  public float CalcKeyPadExtNumberTextSize()
  {
    String DispText;

    if (ModelSupport.getInstance().IsFECPosHardware())
      GeneralSysPGM.getInstance().Use_Layout_3();

    DispText = "1234567890123456789";

    EntryArea.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    EntryArea.setTextSize(ExtNumberTextSize);
    EntryArea.setText(DispText);
    EntryArea.setTextColor(Color.TRANSPARENT);

    if (EntryArea.getLineCount() == 1)
    {
      ExtNumberTextSize = ExtNumberTextSize + 1.0F;
      EntryArea.setTextSize(ExtNumberTextSize);
      CorrectExtNumberSize = true;
    }

    if (EntryArea.getLineCount() > 1)
    {
      ExtNumberTextSize = ExtNumberTextSize - 1.0F;
      EntryArea.setTextSize(ExtNumberTextSize);

      if (CorrectExtNumberSize == true)
      {
        EntryArea.setText("");
        EntryArea.setTextColor(Color.BLACK);

        LogCat.LogInfo("KeyPadExtNumber " + ExtNumberTextSize);

        return ExtNumberTextSize;
      }
    }
    return 0;
  }

  // TenKeyData Structure
  public final class TenKeyData
  {
    /**
     * Entry state. TenKey holds the value, with DpCt as its decimal count. KeyCount counts the
     * typed digits, 00 as two and the comma not at all. IsNonDpCt is true from the comma key until
     * the next digit and marks that this digit's shift is already done. ExtendNumber holds the
     * text form once a letter key was used, and is empty otherwise.
     */
    public EBCD TenKey = new EBCD();
    public int KeyCount;
    public boolean IsNonDpCt;
    public String ExtendNumber = new String();
  }

}
