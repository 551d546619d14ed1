/*
 * Builds an on-screen calculator-style keypad inside a given RelativeLayout and turns its key
 * presses into a decimal number held in KeyPadData. CreateKeyBoard must run first, because it
 * creates the views and sets the fields that every other method uses. onClick routes each key by
 * its function code. Digits go through SetTenkeyData and the decimal key goes through SetDpTenkey.
 * C clears the number, while ESC, OK, x, / and Split close the pad through CloseKeyPad, which can
 * scale the number to four decimals, removes the views and resets the owner's IsSepKeyPad flag.
 * ExecuteKeyByViewID feeds key presses by view id into the same onClick on the main thread.
 */
package de.gartemex.android.cashreg.sepcheck;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.CalcDisplayFile;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredButton;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;

public class SepKeyPad implements View.OnClickListener {

	/**
	 * Replays a key press from a message: msg.what must be the id of a key inside KeyboardWindow,
	 * since onClick looks the button up by that id, so a bare View carrying only the id is enough
	 * and is never added to a layout. Because the handler is bound to the main looper, messages
	 * sent from any thread are handled on the UI thread, where views may be changed. It acts on
	 * SepCheckMain's KeyPad, which must already have been created.
	 */
	public static final Handler ExecuteKeyByViewID = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			View KeyView = new View(MainActivity.getMainContext());
			KeyView.setId(msg.what);
			SepCheckMain.getInstance().KeyPad.onClick(KeyView);
		}
	};

	/**
	 * Key numbers for SetTenkeyData: 1 to 9 equal the digit itself so the default branch can write
	 * KeyNo directly, while 0 and 00 get 10 and 11, outside that range, and have their own
	 * branches that only shift.
	 */
	private static final int DP_00 = 11;
	private static final int DP_0 = 10;
	private static final int DP_1 = 1;
	private static final int DP_2 = 2;
	private static final int DP_3 = 3;
	private static final int DP_4 = 4;
	private static final int DP_5 = 5;
	private static final int DP_6 = 6;
	private static final int DP_7 = 7;
	private static final int DP_8 = 8;
	private static final int DP_9 = 9;

	/**
	 * Entry state. TenKey holds the digits plus a count of decimal places (DpCt), e.g. digits 1253
	 * with DpCt 2 stand for 12,53; the four operation flags record which closing key was used.
	 */
	public static class TenKeyData {
        public EBCD TenKey = new EBCD();               // Tenkey Data
        public boolean IsNonDpCt;                       // Decimal separator pressed, no decimal digit yet
        public int KeyCount;                       // Number of entered digits
        public boolean IsAdd;                           // Is Plus Pressed
        public boolean IsMul;                           // Is Multiplikation Pressed
        public boolean IsDiv;                           // Is Division Pressed
        public boolean IsSplitt;                        // Is Split Pressed
	}

	/**
	 * One instance reused for the life of the keypad; both clear methods reset it in place instead
	 * of replacing it.
	 */
	public TenKeyData KeyPadData = new TenKeyData();

	private Context MyContext;
	RelativeLayout MainWindow;
	RelativeLayout KeyboardWindow;
	TextView KeypadMain;
	private TextView EntryArea;
	/**
	 * Passed to the entry formatter and also used as the digit limit: SetTenkeyData rejects more
	 * than EntryAreaLen - 1 digits, so 11 allows 10. CreateKeyBoard may change it to 10 or to
	 * ScreenPos.EntryAreaLen.
	 */
	private int EntryAreaLen = 11;
    /**
     * Reapplied on every DisplayEntryArea call; CreateKeyBoard may replace it with a configured
     * size.
     */
    private int NumberTextSize = ScreenPos.KEYPAD_ENTRYTEXTSIZE;

	/**
	 * Adds two views of the same size to KeyboardLayout: KeypadMain, which sits behind, and
	 * KeyboardWindow, which holds the keys and the entry line. It then clears all entry data and
	 * shows the empty entry. It sets MyContext, MainWindow, KeyboardWindow and EntryArea, so it
	 * has to precede any click or display call.
	 */
	public void CreateKeyBoard(Context context, RelativeLayout KeyboardLayout, Display display) {
        ColoredButton ColorButton = new ColoredButton(MainActivity.getMainInflator());
        ColoredTextView EntryView = new ColoredTextView(MainActivity.getMainInflator());

        MyContext = context;
        MainWindow = KeyboardLayout;

	    Point size = new Point();
	    display.getSize(size);

		// Centres the pad, e.g. a 1280 wide display and a 400 wide pad give 640 - 200 = 440. The
		// vertical value is later used as a bottom margin with ALIGN_PARENT_BOTTOM, so it is half
		// the free height counted from the bottom.
		int WidthPos = (size.x / 2) - (ScreenPos.KEYPAD_WIDTH / 2);
		int HeigthPos = (size.y / 2) - ((ScreenPos.KEYPAD_HEIGTH + ScreenPos.KEYPAD_KEYHEIGTH + 3) / 2);

		int KeyPadHeigth = ScreenPos.KEYPAD_HEIGTH + ScreenPos.KEYPAD_KEYHEIGTH + 3;
		int KeyPadWidth = ScreenPos.KEYPAD_WIDTH;

		// On mobile, a calculator display sizes the pad to its grid of five key rows plus the
		// error margin and entry line, four keys wide, and centres it again. Otherwise the pad
		// gets one more key row of height and moves up by half a key so it stays centred.
		if (MainActivity.IsMobile) {
			if (ScreenPos.IsCalcDisplay) {
				KeyPadHeigth = (ScreenPos.KEYPAD_KEYHEIGTH * 5) + ScreenPos.ERROR_MarginBorder + ScreenPos.KEYPAD_ENTRYAREA;
				KeyPadWidth = ScreenPos.KEYPAD_KEYWIDTH * 4;
				HeigthPos = (size.y - KeyPadHeigth) / 2;
			} else {
				KeyPadHeigth = KeyPadHeigth + ScreenPos.KEYPAD_KEYHEIGTH + 3;
				HeigthPos = HeigthPos - (ScreenPos.KEYPAD_KEYHEIGTH / 2);
                if (ModelSupport.getInstance().IsHD720Display())
                    EntryAreaLen = 10;
            }
		}

		// A non-mobile calculator display drops the extra 3 from the height and takes the entry
		// length from ScreenPos.
		if (ScreenPos.IsCalcDisplay && (!MainActivity.IsMobile)) {
			KeyPadHeigth = ScreenPos.KEYPAD_HEIGTH + ScreenPos.KEYPAD_KEYHEIGTH;
            EntryAreaLen = ScreenPos.EntryAreaLen;
		}

		// Create KeyPad Pad
        KeypadMain = EntryView.GetColoredTextView(Color.BLUE);

		// Added before KeyboardWindow, so RelativeLayout draws it underneath; its margins are 3
		// larger, which places it 3 pixels right of and above the key window.
		RelativeLayout.LayoutParams KeypadLayout = new RelativeLayout.LayoutParams(
		        KeyPadWidth, KeyPadHeigth);
		KeypadLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		KeypadLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		KeypadLayout.setMargins(WidthPos + 3, 0, 0, HeigthPos + 3);
		KeypadMain.setId(ScreenID.GetScreenID(ScreenID.KeyViewID));
		MainWindow.addView(KeypadMain,KeypadLayout);

        // Create Keyboard
		KeyboardWindow = new RelativeLayout(MyContext);

		RelativeLayout.LayoutParams KeyMainLayout = new RelativeLayout.LayoutParams(
		        KeyPadWidth, KeyPadHeigth);
        KeyMainLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		KeyMainLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		KeyMainLayout.setMargins(WidthPos, 0, 0, HeigthPos);
		KeyboardWindow.setId(ScreenID.GetScreenID(ScreenID.KeyboardMainID));
		MainWindow.addView(KeyboardWindow, KeyMainLayout);

		// Create Key 0
		KeyButton Key_0 = ColorButton.GetColoredButtom(-16777011);
		RelativeLayout.LayoutParams Key_0Layout = new RelativeLayout.LayoutParams(
		        ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
		Key_0Layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		Key_0Layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		// Keys on the left edge or bottom row keep 6 pixels from the pad edge; keys beside another
		// key keep 3.
		Key_0Layout.setMargins(6, 0, 0, 6);
		Key_0.setTextSize(25.0F);
		Key_0.setText("0");
		// onClick dispatches on this function code, not on the label or the view id.
		Key_0.SetFunctionCode(FuncCode.FC_TNK0);
		Key_0.setId(ScreenID.GetScreenID(ScreenID.Key_0_ID));
		Key_0.setOnClickListener(this);
		KeyboardWindow.addView(Key_0,Key_0Layout);
		
		// Create Key 00
		KeyButton Key_00 = ColorButton.GetColoredButtom(-16777011);
		RelativeLayout.LayoutParams Key_00Layout = new RelativeLayout.LayoutParams(
		        ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
        Key_00Layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		Key_00Layout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_0_ID));
		Key_00Layout.setMargins(3, 0, 0, 6);
		Key_00.setTextSize(25.0F);
		Key_00.setText("00");
		Key_00.SetFunctionCode(FuncCode.FC_TNK00);
		Key_00.setId(ScreenID.GetScreenID(ScreenID.Key_00_ID));
		Key_00.setOnClickListener(this);
		KeyboardWindow.addView(Key_00,Key_00Layout);
		
		// Create Key Dp
		KeyButton Key_Dp = ColorButton.GetColoredButtom(-16777011);
		RelativeLayout.LayoutParams Key_DpLayout = new RelativeLayout.LayoutParams(
		        ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
        Key_DpLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		Key_DpLayout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_00_ID));
		Key_DpLayout.setMargins(3, 0, 0, 6);
		Key_Dp.setTextSize(25.0F);
		Key_Dp.setText(",");
		Key_Dp.SetFunctionCode(FuncCode.FC_DP);
		Key_Dp.setId(ScreenID.GetScreenID(ScreenID.Key_DP_ID));
		Key_Dp.setOnClickListener(this);
		KeyboardWindow.addView(Key_Dp,Key_DpLayout);
		
		// Create Key 1
		KeyButton Key_1 = ColorButton.GetColoredButtom(-16777011);
		RelativeLayout.LayoutParams Key_1Layout = new RelativeLayout.LayoutParams(
		        ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
        Key_1Layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		Key_1Layout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_0_ID));
		Key_1Layout.setMargins(6, 0, 0, 3);
		Key_1.setTextSize(25.0F);
		Key_1.setText("1");
		Key_1.SetFunctionCode(FuncCode.FC_TNK1);
		Key_1.setId(ScreenID.GetScreenID(ScreenID.Key_1_ID));
		Key_1.setOnClickListener(this);
		KeyboardWindow.addView(Key_1,Key_1Layout);
		
		// Create Key 2
		KeyButton Key_2 = ColorButton.GetColoredButtom(-16777011);
		RelativeLayout.LayoutParams Key_2Layout = new RelativeLayout.LayoutParams(
		        ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
		Key_2Layout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_00_ID));
		Key_2Layout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_1_ID));
		Key_2Layout.setMargins(3, 0, 0, 3);
		Key_2.setTextSize(25.0F);
		Key_2.setText("2");
		Key_2.SetFunctionCode(FuncCode.FC_TNK2);
		Key_2.setId(ScreenID.GetScreenID(ScreenID.Key_2_ID));
		Key_2.setOnClickListener(this);
		KeyboardWindow.addView(Key_2,Key_2Layout);
		
		// Create Key 3
		KeyButton Key_3 = ColorButton.GetColoredButtom(-16777011);
		RelativeLayout.LayoutParams Key_3Layout = new RelativeLayout.LayoutParams(
		        ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
		Key_3Layout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_DP_ID));
		Key_3Layout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_2_ID));
		Key_3Layout.setMargins(3, 0, 0, 3);
		Key_3.setTextSize(25.0F);
		Key_3.setText("3");
		Key_3.SetFunctionCode(FuncCode.FC_TNK3);
		Key_3.setId(ScreenID.GetScreenID(ScreenID.Key_3_ID));
		Key_3.setOnClickListener(this);
		KeyboardWindow.addView(Key_3,Key_3Layout);
		
		// Create Key 4
		KeyButton Key_4 = ColorButton.GetColoredButtom(-16777011);
		RelativeLayout.LayoutParams Key_4Layout = new RelativeLayout.LayoutParams(
		        ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
		Key_4Layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		Key_4Layout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_1_ID));
		Key_4Layout.setMargins(6, 0, 0, 3);
		Key_4.setTextSize(25.0F);
		Key_4.setText("4");
		Key_4.SetFunctionCode(FuncCode.FC_TNK4);
		Key_4.setId(ScreenID.GetScreenID(ScreenID.Key_4_ID));
		Key_4.setOnClickListener(this);
		KeyboardWindow.addView(Key_4,Key_4Layout);
		
		// Create Key 5
		KeyButton Key_5 = ColorButton.GetColoredButtom(-16777011);
		RelativeLayout.LayoutParams Key_5Layout = new RelativeLayout.LayoutParams(
		        ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
		Key_5Layout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_2_ID));
		Key_5Layout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_4_ID));
		Key_5Layout.setMargins(3, 0, 0, 3);
		Key_5.setTextSize(25.0F);
		Key_5.setText("5");
		Key_5.SetFunctionCode(FuncCode.FC_TNK5);
		Key_5.setId(ScreenID.GetScreenID(ScreenID.Key_5_ID));
		Key_5.setOnClickListener(this);
		KeyboardWindow.addView(Key_5,Key_5Layout);
		
		// Create Key 6
		KeyButton Key_6 = ColorButton.GetColoredButtom(-16777011);
		RelativeLayout.LayoutParams Key_6Layout = new RelativeLayout.LayoutParams(
		        ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
		Key_6Layout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_3_ID));
		Key_6Layout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_5_ID));
		Key_6Layout.setMargins(3, 0, 0, 3);
		Key_6.setTextSize(25.0F);
		Key_6.setText("6");
		Key_6.SetFunctionCode(FuncCode.FC_TNK6);
		Key_6.setId(ScreenID.GetScreenID(ScreenID.Key_6_ID));
		Key_6.setOnClickListener(this);
		KeyboardWindow.addView(Key_6,Key_6Layout);

		// Create Key 7
		KeyButton Key_7 = ColorButton.GetColoredButtom(-16777011);
		RelativeLayout.LayoutParams Key_7Layout = new RelativeLayout.LayoutParams(
		        ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
		Key_7Layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		Key_7Layout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_4_ID));
		Key_7Layout.setMargins(6, 0, 0, 3);
		Key_7.setTextSize(25.0F);
		Key_7.setText("7");
		Key_7.SetFunctionCode(FuncCode.FC_TNK7);
		Key_7.setId(ScreenID.GetScreenID(ScreenID.Key_7_ID));
		Key_7.setOnClickListener(this);
		KeyboardWindow.addView(Key_7,Key_7Layout);
		
		// Create Key 8
		KeyButton Key_8 = ColorButton.GetColoredButtom(-16777011);
		RelativeLayout.LayoutParams Key_8Layout = new RelativeLayout.LayoutParams(
		        ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
		Key_8Layout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_5_ID));
		Key_8Layout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_7_ID));
		Key_8Layout.setMargins(3, 0, 0, 3);
		Key_8.setTextSize(25.0F);
		Key_8.setText("8");
		Key_8.SetFunctionCode(FuncCode.FC_TNK8);
		Key_8.setId(ScreenID.GetScreenID(ScreenID.Key_8_ID));
		Key_8.setOnClickListener(this);
		KeyboardWindow.addView(Key_8,Key_8Layout);
		
		// Create Key 9
		KeyButton Key_9 = ColorButton.GetColoredButtom(-16777011);
		RelativeLayout.LayoutParams Key_9Layout = new RelativeLayout.LayoutParams(
		        ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
		Key_9Layout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_6_ID));
		Key_9Layout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_8_ID));
		Key_9Layout.setMargins(3, 0, 0, 3);
		Key_9.setTextSize(25.0F);
		Key_9.setText("9");
		Key_9.SetFunctionCode(FuncCode.FC_TNK9);
		Key_9.setId(ScreenID.GetScreenID(ScreenID.Key_9_ID));
		Key_9.setOnClickListener(this);
		KeyboardWindow.addView(Key_9,Key_9Layout);

		// Create ESC Button
		KeyButton Key_ESC = ColorButton.GetColoredButtom(-16777011);
		RelativeLayout.LayoutParams Key_ESC_Layout = new RelativeLayout.LayoutParams(
		        ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
		Key_ESC_Layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		Key_ESC_Layout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_7_ID));
		Key_ESC_Layout.setMargins(6, 0, 0, 3);
		Key_ESC.setTextSize(18.0F);
		Key_ESC.setText("ESC");
		Key_ESC.setId(ScreenID.GetScreenID(ScreenID.Key_ESC_ID));
		Key_ESC.SetFunctionCode(FuncCode.FC_ESC);
		Key_ESC.setOnClickListener(this);
		KeyboardWindow.addView(Key_ESC,Key_ESC_Layout);

		
		// Create C Button
		KeyButton Key_C = ColorButton.GetColoredButtom(-16777011);
		RelativeLayout.LayoutParams Key_CLayout = new RelativeLayout.LayoutParams(
		        ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
		Key_CLayout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_8_ID));
		Key_CLayout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_ESC_ID));
		Key_CLayout.setMargins(3, 0, 0, 3);
		Key_C.setTextSize(25.0F);
		Key_C.setText("C");
		Key_C.SetFunctionCode(FuncCode.FC_CLR);
		Key_C.setId(ScreenID.GetScreenID(ScreenID.Key_C_ID));
		Key_C.setOnClickListener(this);
		KeyboardWindow.addView(Key_C,Key_CLayout);
		
		// Create / Button
		KeyButton Key_Div = ColorButton.GetColoredButtom(-16777011);
		RelativeLayout.LayoutParams Key_Div_Layout = new RelativeLayout.LayoutParams(
		        ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
		Key_Div_Layout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_9_ID));
		Key_Div_Layout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_C_ID));
		Key_Div_Layout.setMargins(3, 0, 0, 3);
		Key_Div.setTextSize(25.0F);
        Key_Div.IsAutoResize = true;
        Key_Div.setMinTextSize(25.0F);
        Key_Div.resizeText();
		Key_Div.setText("/");
		Key_Div.SetFunctionCode(FuncCode.FC_DIV);
		Key_Div.setId(ScreenID.GetScreenID(ScreenID.Key_Div_ID));
		Key_Div.setOnClickListener(this);

		KeyboardWindow.addView(Key_Div,Key_Div_Layout);
		
		// Create OK Button
		KeyButton Key_OK = ColorButton.GetColoredButtom(-16777011);
		// Double height and flush with the bottom to the right of 3, so OK covers the two lowest
		// rows of the fourth column.
		RelativeLayout.LayoutParams Key_OKLayout = new RelativeLayout.LayoutParams(
		        ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_DOUBLEKEYHEIGTH);
        Key_OKLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		Key_OKLayout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_3_ID));
		Key_OKLayout.setMargins(3, 0, 0, 6);
		Key_OK.setTextSize(20.0F);
        Key_OK.IsAutoResize = true;
        Key_OK.setMinTextSize(20.0F);
        Key_OK.resizeText();
		Key_OK.setText("OK");
		Key_OK.setId(ScreenID.GetScreenID(ScreenID.Key_OK_ID));
		Key_OK.SetFunctionCode(FuncCode.FC_OK);
		Key_OK.setOnClickListener(this);
		KeyboardWindow.addView(Key_OK,Key_OKLayout);
		
		// Create Split Button
		KeyButton Key_Splitt = ColorButton.GetColoredButtom(-16777011);
		RelativeLayout.LayoutParams Key_Splitt_Layout = new RelativeLayout.LayoutParams(
		        ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_DOUBLEKEYHEIGTH);
		// Stacked on OK in the fourth column, covering the rows of 4 to 6 and 7 to 9.
		Key_Splitt_Layout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_OK_ID));
		Key_Splitt_Layout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_6_ID));
		Key_Splitt_Layout.setMargins(3, 0, 0, 3);
        Key_Div.IsAutoResize = true;
        Key_Div.setMinTextSize(25.0F);
        Key_Div.resizeText();
		// Only the label depends on the configured language, "Split" for the English selection and
		// "Splitt" otherwise; the function code is the same.
		if (MainActivity.SysPGMData.Language.compareTo(MainActivity.GetActivity().
				getString(R.string.sel_english)) == 0)
		    Key_Splitt.setText("Split");
		else
		    Key_Splitt.setText("Splitt");
		Key_Splitt.SetFunctionCode(FuncCode.FC_SPLITT);
		Key_Splitt.setId(ScreenID.GetScreenID(ScreenID.Key_Splitt_ID));
		Key_Splitt.setOnClickListener(this);
		KeyboardWindow.addView(Key_Splitt,Key_Splitt_Layout);
		
		// Create "x" Button
		KeyButton Key_Mul = ColorButton.GetColoredButtom(-16777011);
		RelativeLayout.LayoutParams Key_Mul_Layout = new RelativeLayout.LayoutParams(
		        ScreenPos.KEYPAD_KEYWIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
		// Sits on top of Split, which completes the top row of the fourth column.
		Key_Mul_Layout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.Key_Splitt_ID));
		Key_Mul_Layout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.Key_Div_ID));
		Key_Mul_Layout.setMargins(3, 0, 0, 3);
		Key_Mul.setTextSize(25.0F);
		Key_Mul.setText("x");
		Key_Mul.SetFunctionCode(FuncCode.FC_MUL);
		Key_Mul.setId(ScreenID.GetScreenID(ScreenID.Key_Mul_ID));
		Key_Mul.setOnClickListener(this);
		KeyboardWindow.addView(Key_Mul,Key_Mul_Layout);

		// Create Entry Window
		EntryArea = EntryView.GetColoredTextView(Color.WHITE);
		RelativeLayout.LayoutParams EntryLayout = new RelativeLayout.LayoutParams(
		        KeyPadWidth, ScreenPos.KEYPAD_ENTRYAREA);
		EntryLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		EntryLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		EntryLayout.setMargins(6, 0, 0, 3);
		EntryArea.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
		// A calculator display reads its size from entry 3 of the display file; a value of 0 falls
		// back to the default, and old hardware gets 6 less.
		if (ScreenPos.IsCalcDisplay) {
            NumberTextSize = (int) new CalcDisplayFile(MainActivity.getMainContext()).
                    GetTextSizeValue(3);
            if (NumberTextSize == 0)
                NumberTextSize = ScreenPos.KEYPAD_ENTRYTEXTSIZE;
            if (ModelSupport.getInstance().IsFECOldHardware())
                NumberTextSize = NumberTextSize - 6;
			EntryArea.setTextSize(NumberTextSize);
		} else
            EntryArea.setTextSize(30f);

		EntryArea.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		EntryArea.setIncludeFontPadding(false);

		KeyboardWindow.addView(EntryArea,EntryLayout);
		
		// Clear All Values
		ClearKeyPadData(true);
		
	}
	
	/**
	 * Full reset. Unlike ClearTenkeyData, it also clears the four operation flags, which otherwise
	 * stay set after the pad closes. With DoDisplay false only the data changes and the old text
	 * stays on screen.
	 */
	public void ClearKeyPadData(boolean DoDisplay) {

		KeyPadData.KeyCount = 0;
		KeyPadData.TenKey.SetInt(0);
		KeyPadData.TenKey.SetDpCt(0);
		KeyPadData.IsNonDpCt = false;
		KeyPadData.IsMul = false;
		KeyPadData.IsDiv = false;
		KeyPadData.IsAdd = false;
		KeyPadData.IsSplitt = false;
		if (DoDisplay)
			DisplayEntryArea(KeyPadData.TenKey);

	}
	
	/**
	 * Shows any EBCD value formatted by MakeFMT to EntryAreaLen characters, resetting the text
	 * size each time; EntryArea must exist, so CreateKeyBoard has to have run.
	 */
	public void DisplayEntryArea(EBCD TnkKey) {
        EntryArea.setTextSize(NumberTextSize);
		EntryArea.setText(MakeFMT.getInstance().EntryArea(TnkKey, EntryAreaLen));
	}

	/**
	 * Appends one key by shifting the digits left and, for 1 to 9, writing KeyNo into the freed
	 * place. IsNonDpCt means the decimal key already reserved an empty place, so the next digit
	 * fills it without shifting. E.g. 12 then comma gives 120 with DpCt 1; then 5 gives 125, DpCt
	 * 1 = 12,5; then 3 shifts to 1253 and raises DpCt to 2 = 12,53.
	 */
	private void SetTenkeyData(int KeyNo) {
		
		switch (KeyNo) {
		// 00 counts as two digits toward the length limit.
		case DP_00:
			if (KeyPadData.IsNonDpCt == false)
				KeyPadData.TenKey.ShiftLeft(2);
			KeyPadData.KeyCount = KeyPadData.KeyCount + 2;
			break;
		case DP_0:
			if (KeyPadData.IsNonDpCt == false)
				KeyPadData.TenKey.ShiftLeft(1);
            KeyPadData.KeyCount++;
			break;
		default:
			if (KeyPadData.IsNonDpCt == false)
				KeyPadData.TenKey.ShiftLeft(1);
			// Only 1 to 9 write a digit; the 0 and 00 branches rely on the shift alone.
			KeyPadData.TenKey.SetDigitData(1, 1, KeyNo);
			KeyPadData.KeyCount++;
			break;
		}
        // Once a decimal place exists, a digit typed after the first decimal place adds one place,
        // and 00 adds two. Straight after the comma that first place is already counted, so a
        // single digit adds nothing, while 00 adds one place and one shift: 120 DpCt 1 then 00
        // gives 1200 DpCt 2 = 12,00.
        if (KeyPadData.TenKey.GetDpCt() > 0) {
            if (KeyPadData.IsNonDpCt == false) {
                KeyPadData.TenKey.SetDpCt(KeyPadData.TenKey.GetDpCt() + 1);
                if (KeyNo == DP_00)
                    KeyPadData.TenKey.SetDpCt(KeyPadData.TenKey.GetDpCt() + 1);
            } else {
                if (KeyNo == DP_00) {
                    KeyPadData.TenKey.SetDpCt(KeyPadData.TenKey.GetDpCt() + 1);
                    KeyPadData.TenKey.ShiftLeft(1);
                }
            }
			KeyPadData.IsNonDpCt = false;

            // A fifth decimal place is rejected with ERR_ENTRY_GREAT and the number is cleared;
            // the operation flags are kept.
            if (KeyPadData.TenKey.GetDpCt() > 4) {
                ErrorNo.getInstance().SetError(ErrorNo.ERR_ENTRY_GREAT);
                ClearTenkeyData(true);
            }
        }
		// KeyCount counts digits, 00 as two, but not the comma; with EntryAreaLen 11 the eleventh
		// digit fails. If the decimal check above already cleared, KeyCount is 0 and this does not
		// fire a second time.
		if (KeyPadData.KeyCount > (EntryAreaLen - 1)) {
            ErrorNo.getInstance().SetError(ErrorNo.ERR_ENTRY_GREAT);
            ClearTenkeyData(true);
        }
		DisplayEntryArea(KeyPadData.TenKey);

	}

	/**
	 * Resets only the number being typed; used by C, ESC, entry errors and the comma key, and
	 * leaves the operation flags alone.
	 */
	public void ClearTenkeyData(boolean DoDisplay) {
		
		KeyPadData.KeyCount = 0;
		KeyPadData.TenKey.SetInt(0);
		KeyPadData.TenKey.SetDpCt(0);
		KeyPadData.IsNonDpCt = false;
		if (DoDisplay)
			DisplayEntryArea(KeyPadData.TenKey);

	}

	/**
	 * Starts the decimal part: DpCt 1 plus one shift reserve an empty decimal place, and IsNonDpCt
	 * tells SetTenkeyData to fill it rather than shift again. With nothing typed, or when a
	 * decimal part already exists, the number is cleared first, so a second comma discards the
	 * entry and restarts at 0 with one decimal place. Always returns 0.
	 */
	private int SetDpTenkey() {
		
		if (KeyPadData.KeyCount == 0)
			ClearTenkeyData(true);
		if (KeyPadData.TenKey.GetDpCt() > 0)
			ClearTenkeyData(true);
		
		KeyPadData.TenKey.SetDpCt(1);
		
		KeyPadData.TenKey.ShiftLeft(1);
		KeyPadData.IsNonDpCt = true;

		DisplayEntryArea(KeyPadData.TenKey);

		return 0;
	}

	private void CloseKeyPad(boolean ExtendsEntry) {
        int Dp;
        // Example: 12,5 (125, DpCt 1) gives Dp 3 and becomes 125000 with DpCt 4, and a whole 12
        // shifts by 4. SetTenkeyData caps DpCt at 4, so keyed entries never need a negative shift.
        // A zero number is cleared instead of scaled.
        if (ExtendsEntry) {
            // Scale the entry to four decimal places
            Dp = 4 - KeyPadData.TenKey.GetDpCt();
            if (KeyPadData.TenKey.IsZero() == false) {
                KeyPadData.TenKey.SetDpCt(4);
                KeyPadData.TenKey.ShiftLeft(Dp);
            } else
                ClearTenkeyData(true);
        }
		// Removing KeyboardWindow also removes its keys and the entry line; showing the pad again
		// needs the views added back, as CreateKeyBoard does.
		MainWindow.removeView(KeyboardWindow);
		MainWindow.removeView(KeypadMain);
		// The flag reset lives in SepChkActivity on mobile without direct hardware support and in
		// SepCheckMain otherwise.
		if (MainActivity.IsMobile) {
			if (!ModelSupport.getInstance().IsSepCheckDirectHardware())
                SepChkActivity.IsSepKeyPad = false;
            else
                SepCheckMain.getInstance().IsSepKeyPad = false;
		} else
            SepCheckMain.getInstance().IsSepKeyPad = false;
	}

	@Override
	public void onClick(View v) {
		KeyButton PressedKey;

		// The key is looked up in KeyboardWindow by id, so a plain View with a key's id, as sent
		// by ExecuteKeyByViewID, is handled like a touch.
		PressedKey = (KeyButton) KeyboardWindow.findViewById(v.getId());
        // Click feedback comes from a new KeyButton built on MyContext, not from the pressed key;
        // each press is then logged before it is dispatched.
        new KeyButton(MyContext).DoKeyClick();

		MainActivity.KeyLog.StoreKeyDtl(PressedKey, 25);

		switch (PressedKey.GetFunctionCode()) {
		case FuncCode.FC_TNK0:
			SetTenkeyData(DP_0);
			break;
		case FuncCode.FC_TNK00:
			SetTenkeyData(DP_00);
			break;
		case FuncCode.FC_TNK1:
			SetTenkeyData(DP_1);
			break;
		case FuncCode.FC_TNK2:
			SetTenkeyData(DP_2);
			break;
		case FuncCode.FC_TNK3:
			SetTenkeyData(DP_3);
			break;
		case FuncCode.FC_TNK4:
			SetTenkeyData(DP_4);
			break;
		case FuncCode.FC_TNK5:
			SetTenkeyData(DP_5);
			break;
		case FuncCode.FC_TNK6:
			SetTenkeyData(DP_6);
			break;
		case FuncCode.FC_TNK7:
			SetTenkeyData(DP_7);
			break;
		case FuncCode.FC_TNK8:
			SetTenkeyData(DP_8);
			break;
		case FuncCode.FC_TNK9:
			SetTenkeyData(DP_9);
			break;
		case FuncCode.FC_CLR:
			ClearTenkeyData(true);
			break;
		// ESC drops the number and closes without scaling, and this key sets no operation flag.
		case FuncCode.FC_ESC:
			ClearTenkeyData(true);
			CloseKeyPad(false);
			break;
		case FuncCode.FC_DP:
			SetDpTenkey();
			break;
		// x, / and Split always close with scaling, even with nothing typed, in which case the
		// number is cleared to zero.
		case FuncCode.FC_MUL:
		    KeyPadData.IsMul = true;
		    CloseKeyPad(true);
		    break;
		case FuncCode.FC_DIV:
			KeyPadData.IsDiv = true;
		    CloseKeyPad(true);
		    break;
		// OK sets IsAdd and scales only when at least one digit was typed; with KeyCount 0 the pad
		// just closes.
		case FuncCode.FC_OK:
			if (KeyPadData.KeyCount > 0)
				KeyPadData.IsAdd = true;
			CloseKeyPad(KeyPadData.IsAdd);
			break;
		case FuncCode.FC_SPLITT:
			KeyPadData.IsSplitt = true;
			CloseKeyPad(true);
			break;
		default:

		}
		// Runs after every key, including the ones that closed the pad.
		MainActivity.KeyLog.PerformNextStep();

	}	

	
}
