/*
 * Builds a pop-up panel over the main activity layout that lists the shop info texts stored for
 * one clerk, with a header line, a close key, an optional receipt-print key and a scrolling list
 * of rows. One shared instance is used through getInstance. CreateShopInfoDisplay first removes
 * any panel still shown, attaches a new root layout to the activity layout, adds its children and
 * fills the rows through DisplayShopInfo. ClearShopInfoDisplay detaches the panel again, and
 * IsShopInfoDisplay records whether one is attached. Clicks on the panel keys go to onClick, which
 * hands the pressed KeyButton to KeyClick.ManualClick.
 */
package de.gartemex.android.cashreg.main.gui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.info.ShopInfoDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredButton;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.MainScrollView;
import de.gartemex.android.cashreg.main.define.ScreenPos;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the views of the panel currently on screen, so a later Create or Clear call can find and
 * remove them.
 */
public class ShopInfoDisplay implements View.OnClickListener {
    private RelativeLayout MainLayout;
    private RelativeLayout ActivityLayout;
    private ScrollView ScrollArea;
    /**
     * Lazily created singleton; all callers share the layout fields and the cached TextSize below.
     */
    private static ShopInfoDisplay CurRegInstance = null;

    /**
     * Vertical container placed inside ScrollArea; DisplayShopInfo appends one TextView per shop
     * info record to it, and each Create call replaces it.
     */
    private LinearLayout EntryLineDisp;
    /**
     * Set to true at the end of CreateShopInfoDisplay and back to false by ClearShopInfoDisplay,
     * so calling Create twice replaces the panel instead of stacking a second one.
     */
    public boolean IsShopInfoDisplay = false;

    /**
     * Zero means not yet computed; the row text size is derived on the first Create call and
     * reused on every later call.
     */
    private int TextSize=0;

    /**
     * Synchronized, so two threads asking at the same time cannot each create their own instance.
     */
    public static synchronized ShopInfoDisplay getInstance() {
        if (CurRegInstance == null) {
            CurRegInstance = new ShopInfoDisplay();
        }
        return CurRegInstance;
    }

    /**
     * Always returns 0. HeadString becomes the header text, ClerkNo selects the records to show,
     * and IsWithoutPrint set to true leaves out the print key.
     */
    public int CreateShopInfoDisplay(String HeadString, EBCD ClerkNo, boolean IsWithoutPrint) {
        /*-------------------------------------------------------------------------------*/
        /* Allgemeine Definition						 */
        /*-------------------------------------------------------------------------------*/
        ColoredTextView CustomerView = new ColoredTextView(MainActivity.getMainInflator());
        ColoredButton ButtonView = new ColoredButton(MainActivity.getMainInflator());

        // Panel geometry comes from screen fractions; for example a screen height of 800 gives a
        // top offset of (int)(800/12.53) = 63 and a height of (int)(800/1.3) = 615.
        final int PDWinPosY = (int) (ScreenPos.MAXSCREEN_HEIGTH / 12.53f);
        final int PDWinWidth = ScreenPos.FUNCMAIN_WIDTH + ScreenPos.SCROLLITEM_WIDTH - 30;
        final int PDWinHeigth = (int) (ScreenPos.MAXSCREEN_HEIGTH / 1.3f);
        // For example, with a screen width of 1280 and FUNCMAIN_WIDTH + SCROLLITEM_WIDTH = 1000,
        // the width is 970 and the left offset is (1280 - 1000 + 10) / 2 = 145, which leaves 165
        // pixels on the right.
        final int PDWinPosX = (ScreenPos.MAXSCREEN_WIDTH - ScreenPos.FUNCMAIN_WIDTH - ScreenPos.SCROLLITEM_WIDTH + 10) / 2;

        final Context MyContext = MainActivity.getMainContext();

        // Any panel from an earlier call is detached first, so its views do not stay on screen
        // under the new one.
        if (IsShopInfoDisplay) ClearShopInfoDisplay();
        ActivityLayout = MainActivity.getMainLayout();
        this.MainLayout = new RelativeLayout(MainActivity.getMainContext());
        RelativeLayout.LayoutParams MainViewLayout = new RelativeLayout.LayoutParams(PDWinWidth, PDWinHeigth);
        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        MainViewLayout.setMargins(PDWinPosX, PDWinPosY, 0, 0);
        MainLayout.setBackgroundColor(MainActivity.GetBaseColor());
        ActivityLayout.addView(MainLayout, MainViewLayout);

        /*-------------------------------------------------------------------------------*/
        /* Hintergrund						 */
        /*-------------------------------------------------------------------------------*/
        TextView BackGround = CustomerView.GetColoredTextView(Color.BLUE);
        // The background is 8 dots smaller than the panel and offset by 4 dots, which leaves a
        // 4-dot frame of the base colour on each side.
        RelativeLayout.LayoutParams BackViewLayout = new RelativeLayout.LayoutParams(PDWinWidth - ScreenPos.DOT_8_SIZE, PDWinHeigth - ScreenPos.DOT_8_SIZE);
        BackViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        BackViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        BackViewLayout.setMargins(ScreenPos.DOT_4_SIZE, ScreenPos.DOT_4_SIZE, 0, 0);
        MainLayout.addView(BackGround, BackViewLayout);

        /*-------------------------------------------------------------------------------*/
        /* Kopfzeile						 */
        /*-------------------------------------------------------------------------------*/
        TextView HeadArea = CustomerView.GetColoredTextView(-7876870);
        RelativeLayout.LayoutParams HeadAreaLayout = new RelativeLayout.LayoutParams(PDWinWidth - ScreenPos.DOT_16_SIZE, ScreenPos.KEYPD_CANCEL_HEIGTH);
        HeadAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        HeadAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        HeadAreaLayout.setMargins(ScreenPos.DOT_8_SIZE, ScreenPos.DOT_8_SIZE, 0, 0);
        HeadArea.setIncludeFontPadding(false);
        HeadArea.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        HeadArea.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        // The text area and the scroll view are placed BELOW this id, so the header must carry it.
        HeadArea.setId(ScreenID.GetScreenID(ScreenID.InfoViewID));
        // Calculator-style displays use the pull-down header size; other displays use the keypad
        // text size.
        if (ScreenPos.IsCalcDisplay) HeadArea.setTextSize(ScreenPos.PULDDOWNHEADTEXTSIZE);
        else HeadArea.setTextSize(ScreenPos.KEYPD_TEXTSIZE);
        HeadArea.setText(HeadString);
        MainLayout.addView(HeadArea, HeadAreaLayout);


        /*-------------------------------------------------------------------------------*/
        /* ESC-Key							 */
        /*-------------------------------------------------------------------------------*/

        KeyButton EscapeKey = ButtonView.GetEscapeButtom();
        RelativeLayout.LayoutParams ESCLayout = new RelativeLayout.LayoutParams(ScreenPos.KEYPD_CANCEL_HEIGTH, ScreenPos.KEYPD_CANCEL_HEIGTH - ScreenPos.DOT_10_SIZE);
        ESCLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        ESCLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // The key is anchored to the top-right corner with a 12-dot inset; the print key is placed
        // to its left through the id set below.
        ESCLayout.setMargins(0, ScreenPos.DOT_12_SIZE, ScreenPos.DOT_12_SIZE, 0);
        EscapeKey.setGravity(Gravity.CENTER);
        EscapeKey.setTextSize(ScreenPos.KEYPD_ESCTEXTSIZE);
        EscapeKey.setText("X");
        // onClick passes this key on to KeyClick, which receives the FC_ESC function code with it.
        EscapeKey.SetFunctionCode(FuncCode.FC_ESC);
        // Automatic text shrinking down to size 2 is used only on calculator-style displays.
        if (ScreenPos.IsCalcDisplay)
        {
            EscapeKey.IsAutoResize=true;
            EscapeKey.setMinTextSize(2);
            EscapeKey.resizeText();
        }
        EscapeKey.setOnClickListener(this);
        EscapeKey.setId(ScreenID.GetScreenID(ScreenID.Key_C_ID));
        MainLayout.addView(EscapeKey, ESCLayout);

        /*-------------------------------------------------------------------------------*/
        /* Printer-Key							 */
        /*-------------------------------------------------------------------------------*/

        if (!IsWithoutPrint) {
            // The print key is built from the same factory as the escape key; its drawable
            // background and its FC_RECEIPTPRINT code set it apart.
            KeyButton PrintOrderKey = ButtonView.GetEscapeButtom();
            RelativeLayout.LayoutParams PrintKeyLayout = new RelativeLayout.LayoutParams(ScreenPos.KEYPD_CANCEL_HEIGTH, ScreenPos.KEYPD_CANCEL_HEIGTH - ScreenPos.DOT_10_SIZE);
            PrintKeyLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            PrintKeyLayout.addRule(RelativeLayout.LEFT_OF, ScreenID.GetScreenID(ScreenID.Key_C_ID));
            PrintKeyLayout.setMargins(0, ScreenPos.DOT_8_SIZE, ScreenPos.DOT_12_SIZE, 0);
            PrintOrderKey.setBackground(MyContext.getResources().getDrawable(R.drawable.receipt_printer));
            PrintOrderKey.setOnClickListener(this);
            PrintOrderKey.setId(ScreenID.GetScreenID(ScreenID.PrintKey_ID));
            PrintOrderKey.SetFunctionCode(FuncCode.FC_RECEIPTPRINT);
            MainLayout.addView(PrintOrderKey, PrintKeyLayout);
        }

        /*-------------------------------------------------------------------------------*/
        /* Table							 */
        /*-------------------------------------------------------------------------------*/

        TextView TextArea = CustomerView.GetColoredTextView(Color.WHITE);
        // The white area has the same size and rules as the scroll view and is added before it, so
        // it forms the backdrop behind the rows.
        RelativeLayout.LayoutParams TextAreaLayout = new RelativeLayout.LayoutParams(PDWinWidth, PDWinHeigth - ScreenPos.KEYPD_CANCEL_HEIGTH);
        TextAreaLayout.addRule(RelativeLayout.BELOW, ScreenID.GetScreenID(ScreenID.InfoViewID));
        TextAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        TextAreaLayout.setMargins(ScreenPos.DOT_8_SIZE, 0, ScreenPos.DOT_8_SIZE, ScreenPos.DOT_8_SIZE);
        MainLayout.addView(TextArea, TextAreaLayout);

        /*-------------------------------------------------------------------------------*/
        /* ScrollView							 */
        /*-------------------------------------------------------------------------------*/
        ScrollArea = new MainScrollView(MainActivity.getMainContext(), true);
        RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(PDWinWidth, PDWinHeigth - ScreenPos.KEYPD_CANCEL_HEIGTH);
        ScrollAreaLayout.addRule(RelativeLayout.BELOW, ScreenID.GetScreenID(ScreenID.InfoViewID));
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        ScrollAreaLayout.setMargins(ScreenPos.DOT_8_SIZE, 0, ScreenPos.DOT_8_SIZE, ScreenPos.DOT_8_SIZE);
        MainLayout.addView(ScrollArea, ScrollAreaLayout);

        /*-------------------------------------------------------------------------------*/
        /* Anzeigezeilen							 */
        /*-------------------------------------------------------------------------------*/
        EntryLineDisp = new LinearLayout(MainActivity.getMainContext());
        EntryLineDisp.setOrientation(LinearLayout.VERTICAL);
        // The row container is 20 dots narrower than the panel, and the same width is used to
        // derive TextSize.
        ViewGroup.LayoutParams EntryAreaLayout = new ViewGroup.LayoutParams(PDWinWidth - ScreenPos.DOT_20_SIZE, ViewGroup.LayoutParams.MATCH_PARENT);
        ScrollArea.addView(EntryLineDisp, EntryAreaLayout);
        if (TextSize==0) TextSize = (int) ScreenPos.GetTextPixelSize(40, PDWinWidth - ScreenPos.DOT_20_SIZE);
        // This must run after EntryLineDisp and TextSize are set, since DisplayShopInfo writes
        // into that container with that size.
        DisplayShopInfo(ClerkNo);

        IsShopInfoDisplay = true;
        return 0;
    }

    /**
     * Adds one black row per record that ShopInfoDB returns for the clerk, each indented by three
     * spaces; when no records come back, the scroll area stays empty.
     */
    private void DisplayShopInfo(EBCD ClerkNo)
    {
        List<ShopInfoDB.ShopInfoData> ShopInfo = new ArrayList<>();
        Context MyContext = MainActivity.getMainContext();

        ShopInfoDB InfoDB = new ShopInfoDB();
        ShopInfo.addAll(InfoDB.GetShopInfoByAll(ClerkNo));
        for (ShopInfoDB.ShopInfoData Info:ShopInfo)
        {
            TextView Entry = new TextView(MyContext);
            Entry.setText("   " + Info.InfoText);
            Entry.setTextColor(Color.BLACK);
            Entry.setTextSize(TextSize);
            EntryLineDisp.addView(Entry, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        }

    }

    /**
     * Does nothing unless a panel is attached, so it can be called before any Create call, when
     * MainLayout and ActivityLayout are still null.
     */
    public void ClearShopInfoDisplay() {
        if (IsShopInfoDisplay) {
            // The children are removed from the panel first, then the panel itself is detached
            // from the activity layout.
            MainLayout.removeAllViews();
            ActivityLayout.removeView(MainLayout);
            IsShopInfoDisplay=false;
        }
    }

    @Override
    public void onClick(View v) {
        KeyClick PressedKey = new KeyClick();
        // The clicked view is looked up again by its id inside the panel and cast to KeyButton;
        // both the escape key and the print key get ids set in CreateShopInfoDisplay.
        KeyButton Key = (KeyButton) MainLayout.findViewById(v.getId());
        PressedKey.ManualClick(Key);
    }
}
