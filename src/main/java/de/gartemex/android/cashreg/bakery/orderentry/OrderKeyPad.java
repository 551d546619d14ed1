/*
 * Builds an on-screen numeric keypad for order entry and turns its key presses into a decimal
 * entry value shown in a text area above the keys. CreateKeypadArea lays out the digit, 00, comma,
 * C, X and OK keys with RelativeLayout rules that point at sibling ids. It styles each key from
 * the key pad database through GetKeyPadData, then loads text sizes and clears the entry. onClick
 * sends each press by its function code to SetTenkeyData, SetDpTenkey, ClearTenkeyData or the
 * multiply handling, all of which change the shared KeyPadData and MulKeyData and redraw
 * EntryArea. CreateKeypadArea must run first, because every other method uses EntryArea or
 * KeyboardWindow.
 */
package de.gartemex.android.cashreg.bakery.orderentry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.system.BackGroundDB;
import de.gartemex.android.cashreg.database.system.KeyLogoDB;
import de.gartemex.android.cashreg.database.system.KeyPadDB;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.main.CalcDisplayFile;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredButton;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;

public class OrderKeyPad implements View.OnClickListener
        {

    /**
     * Key numbers passed to SetTenkeyData: 1 to 9 are the digit itself and are handled by the
     * default branch, while 0 and 00 get codes 10 and 11 so that they only shift the value and
     * write no digit.
     */
    private static final int DP_1 = 1;
    private static final int DP_2 = 2;
    private static final int DP_3 = 3;
    private static final int DP_4 = 4;
    private static final int DP_5 = 5;
    private static final int DP_6 = 6;
    private static final int DP_7 = 7;
    private static final int DP_8 = 8;
    private static final int DP_9 = 9;
    private static final int DP_0 = 10;
    private static final int DP_00 = 11;

    /**
     * Entry being typed, which holds the value, the number of keys pressed and the state right
     * after a comma; ClearTenkeyData and ClearKeyPadData reset it.
     */
    public TenKeyData KeyPadData=new TenKeyData();
    /**
     * Multiply-key state; it is reset by ClearKeyPadData and by ClearTenkeyData(true), but kept by
     * ClearTenkeyData(false).
     */
    public OrderMulKey MulKeyData=new OrderMulKey();
    /**
     * Reset together with MulKeyData on each clearing path that redraws.
     */
    public boolean IsMinus=false;

    /**
     * Key-count limit checked in SetTenkeyData as KeyCount > EntryAreaLen - 1, so ten keys are
     * accepted; for example, an 11th digit, or 00 pressed at count 9, raises ERR_ENTRY_GREAT and
     * clears the entry.
     */
    private int EntryAreaLen = 11;
    /**
     * Default label size for the keys, which a nonzero KeySize from the database replaces in
     * GetKeyPadData.
     */
    private int KeyPadTextSize=25;
    /**
     * The three sizes start at ScreenPos defaults and are replaced in CreateKeypadArea by
     * CalcDisplayFile values whenever those are nonzero; SingleTextSize is used for text messages
     * and NumberTextSize for numbers.
     */
    private float SingleTextSize= ScreenPos.KEYPAD_TEXTSIZE;
    private float NumberTextSize= ScreenPos.KEYPAD_ENTRYTEXTSIZE;
    private float ExtNumberTextSize= ScreenPos.KEYPAD_ENTRYEXTENDSIZE;

    private Context MyContext;

    /**
     * Created in CreateKeypadArea; all the Display methods write into it, so they need that method
     * to have run.
     */
    private TextView EntryArea;
    TextView KeypadMain;
    RelativeLayout MainWindow;
    /**
     * Container for all keys and the entry area; onClick finds the pressed view in it by id.
     */
    RelativeLayout KeyboardWindow;

    /**
     * Lays out a bottom row of 0, 00 and comma, stacks 1 to 3, 4 to 6 and 7 to 9 above it with
     * ABOVE rules, and puts C, X and a double-height OK in a right-hand column. The entry area
     * sits at the top. Each RIGHT_OF or ABOVE rule names a sibling's ScreenID id, so a key's setId
     * value must match what its neighbours reference. Each key's text is set before GetKeyPadData
     * so that the default stays when the database has no record.
     */
    public void CreateKeypadArea(Context NewContext, RelativeLayout KeyLayout)
    {
        ColoredButton ColorButton = new ColoredButton(MainActivity.getMainInflator());
        ColoredTextView EntryView = new ColoredTextView(MainActivity.getMainInflator());
        MyContext = NewContext;

        KeyButton Key_0,Key_00,Key_DP;
        TextView KeypadMain=EntryView.GetColoredTextView(Color.BLUE);

        //KeypadMain
        RelativeLayout.LayoutParams KeypadLayout = new RelativeLayout.LayoutParams(ScreenPos.KEYPAD_WIDTH, ScreenPos.KEYPAD_HEIGTH);
        // -1 is RelativeLayout.TRUE, which switches on the boolean parent-alignment rules.
        KeypadLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        KeypadLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        KeypadLayout.setMargins(3,0,0,3);
        KeypadMain.setId(ScreenID.GetScreenID(ScreenID.KeyViewID));
        KeyLayout.addView(KeypadMain,KeypadLayout);

        //KeyboardMain
        KeyboardWindow=new RelativeLayout(MainActivity.getMainContext());
        RelativeLayout.LayoutParams KeyMainLayout = new RelativeLayout.LayoutParams(ScreenPos.KEYPAD_WIDTH, ScreenPos.KEYPAD_HEIGTH);
        KeyMainLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        KeyMainLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        KeyboardWindow.setId(ScreenID.GetScreenID(ScreenID.KeyboardMainID));
        KeyLayout.addView(KeyboardWindow,KeyMainLayout);


        Key_0=ColorButton.GetColoredButtom(-16777011);
        RelativeLayout.LayoutParams Key_0Layout = new RelativeLayout.LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
        Key_0Layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        Key_0Layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        Key_0Layout.setMargins(6,0,0,6);
        Key_0.setTextSize(KeyPadTextSize);
        Key_0.setText("0");
        // The number is the function code used to look up this key's database record, which may
        // replace the text, size, colours and background just set.
        Key_0=GetKeyPadData(Key_0,510,ScreenPos.KEYPAD_KEYWIDTH,ScreenPos.KEYPAD_KEYHEIGTH);
        // onClick dispatches on this code, not on the view id or the label.
        Key_0.SetFunctionCode(FuncCode.FC_TNK0);
        Key_0.setId(ScreenID.GetScreenID(ScreenID.Key_0_ID));
        Key_0.setOnClickListener(this);
        KeyboardWindow.addView(Key_0, Key_0Layout);


        Key_00=ColorButton.GetColoredButtom(-16777011);
        RelativeLayout.LayoutParams Key_00Layout = new RelativeLayout.LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
        Key_00Layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        Key_00Layout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_0_ID));
        Key_00Layout.setMargins(3,0,0,6);
        Key_00.setTextSize(KeyPadTextSize);
        Key_00.setText("00");
        Key_00=GetKeyPadData(Key_00,511,ScreenPos.KEYPAD_KEYWIDTH,ScreenPos.KEYPAD_KEYHEIGTH);
        Key_00.SetFunctionCode(FuncCode.FC_TNK00);
        Key_00.setId(ScreenID.GetScreenID(ScreenID.Key_00_ID));
        Key_00.setOnClickListener(this);
        KeyboardWindow.addView(Key_00, Key_00Layout);


        Key_DP=ColorButton.GetColoredButtom(-16777011);
        RelativeLayout.LayoutParams Key_DPLayout = new RelativeLayout.LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
        Key_DPLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        Key_DPLayout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_00_ID));
        Key_DPLayout.setMargins(3,0,0,6);
        Key_DP.setTextSize(KeyPadTextSize);
        Key_DP.setText(",");
        Key_DP=GetKeyPadData(Key_DP, 512, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
        Key_DP.SetFunctionCode(FuncCode.FC_DP);
        Key_DP.setId(ScreenID.GetScreenID(ScreenID.Key_DP_ID));
        Key_DP.setOnClickListener(this);
        KeyboardWindow.addView(Key_DP, Key_DPLayout);

        KeyButton Key_1,Key_2,Key_3,Key_4,Key_5,Key_6,Key_7,Key_8,Key_9,Key_OK,Key_X,Key_C;

        Key_1=ColorButton.GetColoredButtom(-16777011);
        RelativeLayout.LayoutParams Key_1Layout = new RelativeLayout.LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
        Key_1Layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        // Row 1 to 3 stacks on the bottom row; the 4 and 7 rows chain upward the same way through
        // ABOVE on the key below.
        Key_1Layout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_0_ID));
        Key_1Layout.setMargins(6,0,0,3);
        Key_1.setTextSize(KeyPadTextSize);
        Key_1.setText("1");
        Key_1=GetKeyPadData(Key_1,501,ScreenPos.KEYPAD_KEYWIDTH,ScreenPos.KEYPAD_KEYHEIGTH);
        Key_1.SetFunctionCode(FuncCode.FC_TNK1);
        Key_1.setId(ScreenID.GetScreenID(ScreenID.Key_1_ID));
        Key_1.setOnClickListener(this);
        KeyboardWindow.addView(Key_1, Key_1Layout);


        Key_2=ColorButton.GetColoredButtom(-16777011);
        RelativeLayout.LayoutParams Key_2Layout = new RelativeLayout.LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
        Key_2Layout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_00_ID));
        Key_2Layout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_1_ID));
        Key_2Layout.setMargins(3,0,0,3);
        Key_2.setTextSize(KeyPadTextSize);
        Key_2.setText("2");
        Key_2=GetKeyPadData(Key_2,502,ScreenPos.KEYPAD_KEYWIDTH,ScreenPos.KEYPAD_KEYHEIGTH);
        Key_2.SetFunctionCode(FuncCode.FC_TNK2);
        Key_2.setId(ScreenID.GetScreenID(ScreenID.Key_2_ID));
        Key_2.setOnClickListener(this);
        KeyboardWindow.addView(Key_2, Key_2Layout);


        Key_3=ColorButton.GetColoredButtom(-16777011);
        RelativeLayout.LayoutParams Key_3Layout = new RelativeLayout.LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
        Key_3Layout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_DP_ID));
        Key_3Layout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_2_ID));
        Key_3Layout.setMargins(3,0,0,3);
        Key_3.setTextSize(KeyPadTextSize);
        Key_3.setText("3");
        Key_3=GetKeyPadData(Key_3,503,ScreenPos.KEYPAD_KEYWIDTH,ScreenPos.KEYPAD_KEYHEIGTH);
        Key_3.SetFunctionCode(FuncCode.FC_TNK3);
        Key_3.setId(ScreenID.GetScreenID(ScreenID.Key_3_ID));
        Key_3.setOnClickListener(this);
        KeyboardWindow.addView(Key_3, Key_3Layout);


        Key_4=ColorButton.GetColoredButtom(-16777011);
        RelativeLayout.LayoutParams Key_4Layout = new RelativeLayout.LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
        Key_4Layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        Key_4Layout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_1_ID));
        Key_4Layout.setMargins(6,0,0,3);
        Key_4.setTextSize(KeyPadTextSize);
        Key_4.setText("4");
        Key_4=GetKeyPadData(Key_4,504,ScreenPos.KEYPAD_KEYWIDTH,ScreenPos.KEYPAD_KEYHEIGTH);
        Key_4.SetFunctionCode(FuncCode.FC_TNK4);
        Key_4.setId(ScreenID.GetScreenID(ScreenID.Key_4_ID));
        Key_4.setOnClickListener(this);
        KeyboardWindow.addView(Key_4, Key_4Layout);


        Key_5=ColorButton.GetColoredButtom(-16777011);
        RelativeLayout.LayoutParams Key_5Layout = new RelativeLayout.LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
        Key_5Layout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_2_ID));
        Key_5Layout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_4_ID));
        Key_5Layout.setMargins(3,0,0,3);
        Key_5.setTextSize(KeyPadTextSize);
        Key_5.setText("5");
        Key_5=GetKeyPadData(Key_5,505,ScreenPos.KEYPAD_KEYWIDTH,ScreenPos.KEYPAD_KEYHEIGTH);
        Key_5.SetFunctionCode(FuncCode.FC_TNK5);
        Key_5.setId(ScreenID.GetScreenID(ScreenID.Key_5_ID));
        Key_5.setOnClickListener(this);
        KeyboardWindow.addView(Key_5, Key_5Layout);


        Key_6=ColorButton.GetColoredButtom(-16777011);
        RelativeLayout.LayoutParams Key_6Layout = new RelativeLayout.LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
        Key_6Layout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_3_ID));
        Key_6Layout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_5_ID));
        Key_6Layout.setMargins(3,0,0,3);
        Key_6.setTextSize(KeyPadTextSize);
        Key_6.setText("6");
        Key_6=GetKeyPadData(Key_6,506,ScreenPos.KEYPAD_KEYWIDTH,ScreenPos.KEYPAD_KEYHEIGTH);
        Key_6.SetFunctionCode(FuncCode.FC_TNK6);
        Key_6.setId(ScreenID.GetScreenID(ScreenID.Key_6_ID));
        Key_6.setOnClickListener(this);
        KeyboardWindow.addView(Key_6, Key_6Layout);


        Key_7=ColorButton.GetColoredButtom(-16777011);
        RelativeLayout.LayoutParams Key_7Layout = new RelativeLayout.LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
        Key_7Layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        Key_7Layout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_4_ID));
        Key_7Layout.setMargins(6,0,0,3);
        Key_7.setTextSize(KeyPadTextSize);
        Key_7.setText("7");
        Key_7=GetKeyPadData(Key_7,507,ScreenPos.KEYPAD_KEYWIDTH,ScreenPos.KEYPAD_KEYHEIGTH);
        Key_7.SetFunctionCode(FuncCode.FC_TNK7);
        Key_7.setId(ScreenID.GetScreenID(ScreenID.Key_7_ID));
        Key_7.setOnClickListener(this);
        Key_7.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
        KeyboardWindow.addView(Key_7, Key_7Layout);


        Key_8=ColorButton.GetColoredButtom(-16777011);
        RelativeLayout.LayoutParams Key_8Layout = new RelativeLayout.LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
        Key_8Layout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_5_ID));
        Key_8Layout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_7_ID));
        Key_8Layout.setMargins(3,0,0,3);
        Key_8.setTextSize(KeyPadTextSize);
        Key_8.setText("8");
        Key_8=GetKeyPadData(Key_8,508,ScreenPos.KEYPAD_KEYWIDTH,ScreenPos.KEYPAD_KEYHEIGTH);
        Key_8.SetFunctionCode(FuncCode.FC_TNK8);
        Key_8.setId(ScreenID.GetScreenID(ScreenID.Key_8_ID));
        Key_8.setOnClickListener(this);
        KeyboardWindow.addView(Key_8, Key_8Layout);


        Key_9=ColorButton.GetColoredButtom(-16777011);
        RelativeLayout.LayoutParams Key_9Layout = new RelativeLayout.LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
        Key_9Layout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_6_ID));
        Key_9Layout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_8_ID));
        Key_9Layout.setMargins(3,0,0,3);
        Key_9.setTextSize(KeyPadTextSize);
        Key_9.setText("9");
        Key_9=GetKeyPadData(Key_9,509,ScreenPos.KEYPAD_KEYWIDTH,ScreenPos.KEYPAD_KEYHEIGTH);
        Key_9.SetFunctionCode(FuncCode.FC_TNK9);
        Key_9.setId(ScreenID.GetScreenID(ScreenID.Key_9_ID));
        Key_9.setOnClickListener(this);
        KeyboardWindow.addView(Key_9, Key_9Layout);


        Key_OK=ColorButton.GetColoredButtom(-16777011);
        // Double key height with bottom alignment, so OK spans the height of the 0 row and the 1
        // to 3 row.
        RelativeLayout.LayoutParams Key_OKLayout = new RelativeLayout.LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_DOUBLEKEYHEIGTH);
        Key_OKLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        Key_OKLayout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_3_ID));
        Key_OKLayout.setMargins(3,0,0,6);
        // OK label size comes from the system program settings, with 20 used when the setting is
        // zero.
        int KeyTextSize=GeneralSysPGM.getInstance().GetTextSizOfOKKey();
        if (KeyTextSize==0) KeyTextSize=20;
        Key_OK.setTextSize(KeyTextSize);
        Key_OK.setText(new SpecialChar().GetOKKeyString());
        Key_OK=GetKeyPadData(Key_OK, 103, ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_DOUBLEKEYHEIGTH);
        Key_OK.setId(ScreenID.GetScreenID(ScreenID.Key_OK_ID));
        Key_OK.SetFunctionCode(FuncCode.FC_OK);
        // OK presses go to OrderProposalEntryGUI instead of this class, so onClick here never
        // handles FC_OK.
        Key_OK.setOnClickListener(OrderProposalEntryGUI.getInstance());
        KeyboardWindow.addView(Key_OK, Key_OKLayout);


        Key_X=ColorButton.GetColoredButtom(-16777011);
        RelativeLayout.LayoutParams Key_XLayout = new RelativeLayout.LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
        // X sits above OK and C sits above X, which completes the right-hand column beside the 6
        // and 9 keys.
        Key_XLayout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_OK_ID));
        Key_XLayout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_6_ID));
        Key_XLayout.setMargins(3,0,0,3);
        Key_X.setTextSize(KeyPadTextSize);
        Key_X.setText("X");
        Key_X=GetKeyPadData(Key_X,104,ScreenPos.KEYPAD_KEYWIDTH,ScreenPos.KEYPAD_KEYHEIGTH);
        Key_X.SetFunctionCode(FuncCode.FC_MUL);
        Key_X.setId(ScreenID.GetScreenID(ScreenID.Key_Mul_ID));
        Key_X.setOnClickListener(this);
        KeyboardWindow.addView(Key_X, Key_XLayout);

        Key_C=ColorButton.GetColoredButtom(-16777011);
        RelativeLayout.LayoutParams Key_CLayout = new RelativeLayout.LayoutParams(ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
        Key_CLayout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_Mul_ID));
        Key_CLayout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_9_ID));
        Key_CLayout.setMargins(3,0,0,3);
        Key_C.setTextSize(KeyPadTextSize);
        Key_C.setText("C");
        Key_C=GetKeyPadData(Key_C,101,ScreenPos.KEYPAD_KEYWIDTH,ScreenPos.KEYPAD_KEYHEIGTH);
        Key_C.SetFunctionCode(FuncCode.FC_CLR);
        Key_C.setId( ScreenID.GetScreenID(ScreenID.Key_C_ID));
        Key_C.setOnClickListener(this);

        KeyboardWindow.addView(Key_C, Key_CLayout);

        // Full keypad width at the top of KeyboardWindow; the keys fill the space below it from
        // the bottom up.
        EntryArea = EntryView.GetColoredTextView(Color.WHITE);
        RelativeLayout.LayoutParams EntryLayout = new RelativeLayout.LayoutParams(ScreenPos.KEYPAD_WIDTH, ScreenPos.KEYPAD_ENTRYAREA);
        EntryLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        EntryLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        EntryLayout.setMargins(6,0,0,3);

        //EntryArea Init
        EntryArea.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        // Placeholder size; each Display method sets its own size before writing.
        EntryArea.setTextSize(10);
        EntryArea.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        EntryArea.setIncludeFontPadding(false);
        // Clicks on this view reach onClick, which acts only on KeyButton views.
        EntryArea.setOnClickListener(this);
        EntryArea.setId(ScreenID.GetScreenID(ScreenID.Key_Win_ID));
        KeyboardWindow.addView(EntryArea, EntryLayout);

        //GetFontSiize
        CalcDisplayFile DispSize = new CalcDisplayFile(MainActivity.getMainContext());
        // The int cast drops any fraction, and a zero result falls back to the ScreenPos default;
        // indexes 2, 3 and 5 select the single-text, number and extended-number sizes.
        SingleTextSize=(int)DispSize.GetTextSizeValue(2);
        if (SingleTextSize==0) SingleTextSize=ScreenPos.KEYPAD_TEXTSIZE;
        NumberTextSize=(int)DispSize.GetTextSizeValue(3);
        if (NumberTextSize==0) NumberTextSize=ScreenPos.KEYPAD_ENTRYTEXTSIZE;
        ExtNumberTextSize=(int)DispSize.GetTextSizeValue(5);
        if (ExtNumberTextSize==0) ExtNumberTextSize=ScreenPos.KEYPAD_ENTRYEXTENDSIZE;

        //KeyPadDataInit
        ClearTenkeyData(true);
    }

    /**
     * Resets the entry, the multiply state and IsMinus unconditionally, then redraws the empty
     * value; the argument does not change this.
     */
    public void ClearKeyPadData(boolean DoDisplay)
    {

        KeyPadData.KeyCount=0;
        KeyPadData.TenKey.SetInt(0);
        KeyPadData.TenKey.SetDpCt(0);
        KeyPadData.IsNonDpCt=false;
        MulKeyData.Init();
        IsMinus=false;
        DisplayEntryArea(KeyPadData.TenKey);
    }

    /**
     * Formats the value to ScreenPos.EntryAreaLen characters, taking the decimal count from
     * KeyPadData rather than from the argument. Gravity is not set here, so the alignment left by
     * the last Display call stays.
     */
    public void DisplayEntryArea(EBCD TnkKey)
    {
        EntryArea.setTextSize(NumberTextSize);
        EntryArea.setText(MakeFMT.getInstance().EntryValue(TnkKey,ScreenPos.EntryAreaLen, KeyPadData.TenKey.GetDpCt()));
    }

    /**
     * Right-aligns the multiplier string together with the quantity, and is used after a
     * successful X press.
     */
    public void DisplayEntryAreaQTY(String Entry,EBCD Quantity)
    {
        EntryArea.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
        EntryArea.setTextSize(NumberTextSize);
        EntryArea.setText(MakeFMT.getInstance().EntryAreaQTY(Entry, Quantity,ScreenPos.EntryAreaLen));
    }

    /**
     * Left-aligns free text in the single-text size, for messages rather than numbers.
     */
    public void DisplayEntryArea(String Entry)
    {
        EntryArea.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        EntryArea.setTextSize(SingleTextSize);
        EntryArea.setText(Entry);
    }

    /**
     * Shifts the value one place left and puts the new digit in the freed position, while counting
     * keys and decimal places. Trace of 1, 2, comma, 5, 7: 1, then 12, then the comma shifts to
     * 120 with DpCt 1 (shown as 12.0), then 5 writes without shifting to 125 (12.5), then 7 gives
     * 1257 with DpCt 2 (12.57).
     */
    private void SetTenkeyData(int KeyNo)
    {
        switch (KeyNo)
        {
            // 0 only shifts, because the freed position is already zero; KeyCount still counts it,
            // so leading zeros use up the limit.
            case DP_0:
                if(!KeyPadData.IsNonDpCt) {
                    // IsNonDpCt is true right after a comma, when SetDpTenkey has already shifted,
                    // so shifting again would add an extra zero.
                    KeyPadData.TenKey.ShiftLeft(1);
                }
                KeyPadData.KeyCount++;
                break;
            // 00 shifts twice and counts as two keys toward the limit.
            case DP_00:
                if(!KeyPadData.IsNonDpCt) {
                    KeyPadData.TenKey.ShiftLeft(2);
                }
                KeyPadData.KeyCount=KeyPadData.KeyCount+2;
                break;

            default:
                if(!KeyPadData.IsNonDpCt) {
                    KeyPadData.TenKey.ShiftLeft(1);
                }
                KeyPadData.TenKey.SetDigitData(1,1,KeyNo);
                KeyPadData.KeyCount++;
                break;
        }

        // Decimal places are counted only after a comma has set DpCt to 1.
        if (KeyPadData.TenKey.GetDpCt()>0) {
            // Each digit after the first decimal digit adds one place, and 00 adds two.
            if (!KeyPadData.IsNonDpCt) {
                KeyPadData.TenKey.SetDpCt(KeyPadData.TenKey.GetDpCt()+ 1);
                if  (KeyNo==DP_00) KeyPadData.TenKey.SetDpCt(KeyPadData.TenKey.GetDpCt()+ 1);
            }
            else {
                if  (KeyNo==DP_00) {
                    KeyPadData.TenKey.SetDpCt(KeyPadData.TenKey.GetDpCt()+ 1);
                    KeyPadData.TenKey.ShiftLeft(1);
                }
            }
            KeyPadData.IsNonDpCt = false;
            // Four decimal places are allowed; for example, comma then 1234 gives DpCt 4, and a
            // fifth decimal digit makes 5, which raises the error and clears.
            if (KeyPadData.TenKey.GetDpCt() > 4)
            {
                ErrorNo.getInstance().SetError(ErrorNo.ERR_ENTRY_GREAT);
                ClearTenkeyData(true);
            }
        }

        // After an earlier clear KeyCount is 0, so this check cannot report a second error for the
        // same press.
        if (KeyPadData.KeyCount>EntryAreaLen -1)
        {
           ErrorNo.getInstance().SetError(ErrorNo.ERR_ENTRY_GREAT);
            ClearTenkeyData(true);
        }
        DisplayEntryArea(KeyPadData.TenKey);
    }

    /**
     * Zeroes the value and the key count; with DoDisplay true it also resets MulKeyData and
     * IsMinus and redraws. With false, as after X, the multiplier state and the quantity display
     * stay while the next number starts empty.
     */
    public void ClearTenkeyData(boolean DoDisplay)
    {
        KeyPadData.KeyCount=0;
        KeyPadData.TenKey.SetInt(0);
        KeyPadData.TenKey.SetDpCt(0);
        KeyPadData.IsNonDpCt = false;
        if (DoDisplay){
            // KeyCount was just set to 0, so this holds whenever DoDisplay is true.
            if(KeyPadData.KeyCount==0) {
                MulKeyData.Init();
                IsMinus=false;
            }
            DisplayEntryArea(KeyPadData.TenKey);
        }
    }

    /**
     * Starts the decimal part by setting DpCt to 1 and shifting one place ahead for the first
     * decimal digit. A comma on an empty entry, or when the entry already has a comma, clears
     * first; for example, 12,5 followed by a comma restarts as 0,.
     */
    private int SetDpTenkey()
    {
        if  (KeyPadData.KeyCount==0) ClearTenkeyData(true);
        if (KeyPadData.TenKey.GetDpCt()>0)
        {
            ClearTenkeyData(true);
        }
        // The comma itself does not add to KeyCount.
        KeyPadData.TenKey.SetDpCt(1);
        KeyPadData.TenKey.ShiftLeft(1);
        KeyPadData.IsNonDpCt = true;
        DisplayEntryArea(KeyPadData.TenKey);
         return 0;
    }

    @Override
    public void onClick(View v) {
        // All keypad input is ignored while OrderProposalEntryGUI reports PreDataState above zero.
        if (OrderProposalEntryGUI.PreDataState>0) return;
        // Every view using this listener is looked up in KeyboardWindow by id; only KeyButtons
        // are handled.
        if (!(KeyboardWindow.findViewById(v.getId()) instanceof KeyButton)) return;
        final KeyButton PressedKey=(KeyButton)KeyboardWindow.findViewById(v.getId());
        // A new KeyButton is built only to run DoKeyClick on each handled press.
        KeyButton Button = new KeyButton(MyContext);
        Button.DoKeyClick();
        // Any shown error guide is cleared before the press is processed.
        OrderProposalEntryGUI.PGMErrorGuide.ClearError();
        switch (PressedKey.GetFunctionCode())
        {
            case FuncCode.FC_CLR:
                ClearTenkeyData(true);
                break;

                case FuncCode.FC_TNK1:
                    SetTenkeyData(1);
                    break;
                case FuncCode.FC_TNK2:
                    SetTenkeyData(2);
                    break;

                case FuncCode.FC_TNK3:
                    SetTenkeyData(3);
                    break;
                case FuncCode.FC_TNK4:
                    SetTenkeyData(4);
                    break;
                case FuncCode.FC_TNK5:
                    SetTenkeyData(5);
                    break;
                case FuncCode.FC_TNK6:
                    SetTenkeyData(6);
                    break;
                case FuncCode.FC_TNK7:
                    SetTenkeyData(7);
                    break;
                case FuncCode.FC_TNK8:
                    SetTenkeyData(8);
                    break;
                case FuncCode.FC_TNK9:
                    SetTenkeyData(9);
                    break;
                case FuncCode.FC_TNK0:
                    // 0 and 00 use codes 10 and 11, matching DP_0 and DP_00 in SetTenkeyData.
                    SetTenkeyData(10);
                    break;
                case FuncCode.FC_TNK00:
                    SetTenkeyData(11);
                    break;
                case FuncCode.FC_DP:
                    SetDpTenkey();
                    break;

            case FuncCode.FC_MUL:
                // When ExecuteMulKey returns true, the multiplier string is shown with the current
                // entry as the quantity; after that the entry is cleared without redraw so that
                // the quantity display stays.
                if (MulKeyData.ExecuteMulKey()) DisplayEntryAreaQTY(MulKeyData.GetMulString(), KeyPadData.TenKey);
                ClearTenkeyData(false);
                break;

            default:
                break;
        }

    }

    /**
     * Returns the live EBCD held in KeyPadData, so later key presses and clears change the object
     * the caller holds.
     */
    public EBCD GetEntry()
    {
        return KeyPadData.TenKey;
    }

    /**
     * Looks up the key's record by function code and, when one exists (DBRecNo above 0), applies
     * it: label text always, size and text colour only if nonzero. For a nonzero BackColor it uses
     * a stored bitmap named by ColorAdapter, or failing that a Width by Heigth bitmap filled with
     * that colour. A non-blank BMPLink logo is applied last, so it replaces any colour background.
     * Returns the same button.
     */
    private KeyButton GetKeyPadData(KeyButton PadKey,int FuncCode,int Width,int Heigth)
    {
        KeyPadDB KeyDataDB;
        KeyPadDB.KeyPadData KeyData = new KeyPadDB.KeyPadData();

        KeyDataDB = new KeyPadDB();
        KeyData = KeyDataDB.GetKeyPadDataByFuncCode(FuncCode);
        if (KeyData.DBRecNo>0) {
            if (KeyData.KeySize != 0)
            {
                PadKey.setTextSize(KeyData.KeySize);
            }
            // The stored text replaces the default label whenever a record exists, even if that
            // text is blank.
            PadKey.setText(KeyData.ItemText.trim());
            if (KeyData.TextColor != 0)
            {
                PadKey.setTextColor(KeyData.TextColor);
            }
            if (KeyData.BackColor != 0)
            {
                String BackBitmap = new ColorAdapter(MainActivity.getMainContext()).GetColorBMPbyColor(KeyData.BackColor);
                if (BackBitmap != null)
                {
                    BackGroundDB KeyImage=new BackGroundDB(MainActivity.getMainContext());
                    Bitmap KeyBitmap = KeyImage.GetBitmapImage(BackBitmap);
                    if (KeyBitmap!=null) PadKey.SetBackgroundBitmap(KeyBitmap,Width,Heigth);
                    else
                    {
                        // Solid fallback at the key's own size, so that a double-height key such
                        // as OK is filled fully.
                        Bitmap FuncKeyBitmap = Bitmap.createBitmap(Width, Heigth, Bitmap.Config.ARGB_8888);
                        FuncKeyBitmap.eraseColor(KeyData.BackColor);
                        PadKey.SetBackgroundBitmap(FuncKeyBitmap,Width,Heigth);
                    }
                }
                else {
                    Bitmap FuncKeyBitmap = Bitmap.createBitmap(Width, Heigth, Bitmap.Config.ARGB_8888);
                    FuncKeyBitmap.eraseColor(KeyData.BackColor);
                    PadKey.SetBackgroundBitmap(FuncKeyBitmap,Width,Heigth);
                }
            }
            // Runs after the colour step, so a found logo bitmap replaces the colour background.
            if (!KeyData.BMPLink.trim().isEmpty())
            {
                KeyLogoDB KeyImage = new KeyLogoDB(MainActivity.getMainContext());
                Bitmap KeyBitmap = KeyImage.GetBitmapImage(KeyData.BMPLink);
                if (KeyBitmap != null) PadKey.SetBackgroundBitmap(KeyBitmap,Width,Heigth);
            }
         }
        return PadKey;
    }

    /**
     * Entry state: KeyCount counts digit keys (0 counts one, 00 counts two, the comma counts
     * none), TenKey holds the value with its decimal count, and IsNonDpCt is true only between a
     * comma and the next digit key.
     */
    public static class TenKeyData
    {
        public int KeyCount;
        public EBCD TenKey=new EBCD();
        public boolean IsNonDpCt;
    }
}
