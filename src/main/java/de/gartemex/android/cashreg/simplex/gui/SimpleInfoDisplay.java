/*
 * Builds the top information strip of the simplex screen and keeps its clerk, mode, balance, date
 * and time fields current. CreateInfoArea must run first: it adds a coloured background view, lays
 * a horizontal row of text fields over it, and fills the balance, time and date. The other methods
 * only change field text, so they depend on those fields existing. The date and time fields are
 * static so the nested UpdateDateTime handler can refresh them on each clock message. The shared
 * LocationDisplayed flag stops date updates while a location is shown in the date field.
 */
package de.gartemex.android.cashreg.simplex.gui;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.device.HDMIDisplay;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.gui.InfoDisplay;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.simplex.SimpleScreen;

/**
 * Create an info display area within an simplex machine
 */
public class SimpleInfoDisplay extends InfoDisplay {
    /** Counter which clerk is active */
    private TextView ClerkArea;
    /** Mode of driver record */
    private TextView ModeArea;
    /** Balance or change of driver record */
    private TextView BalanceArea;
    /** Time of driver record */
    private static TextView TimeArea;
    /** Date of driver record */
    private static TextView DateArea;
    /** Caption of balance area */
    private TextView InfoBalance;

    /**
     * Builds the strip in a fixed order: background view, overlay row, size choice, then the six
     * fields from left to right, then their first values.
     */
    @Override
    public void CreateInfoArea() {
        LayoutInflater CustomInflater = MainActivity.getMainInflator();
        ColoredTextView InfoView = new ColoredTextView(CustomInflater);
        ClockLib ClockLibary = new ClockLib();
        Context MyContext = MainActivity.getMainContext();
        SimpleScreen MyScreen = new SimpleScreen();
        Point Size = MyScreen.GetRealScreenSize();

        int InfoLeft = 0;
        int InfoTop = 0;
        int infoMainHeight = SimpleScreen.INFOMAIN_HEIGTH;
        RelativeLayout.LayoutParams InfoBarLayout = new RelativeLayout.LayoutParams(MATCH_PARENT, infoMainHeight);
        InfoBarLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        InfoBarLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // Insets the strip by 2 pixels on the left, top and right, with no bottom margin.
        InfoBarLayout.setMargins(InfoLeft + 2, InfoTop + 2, 2, 0);
        InfoMain = InfoView.GetColoredTextView(0xFF0000CD);
        InfoMain = GetKeyPadData(InfoMain, 528, ScreenPos.MAXSCREEN_WIDTH, SimpleScreen.INFOMAIN_HEIGTH);
        MainActivity.getMainLayout().addView(InfoMain, InfoBarLayout);
        // Other areas anchor to this id; the item display, for example, places itself below
        // InfoViewID.
        InfoMain.setId(ScreenID.GetScreenID(ScreenID.InfoViewID));
        InfoMain.setOnClickListener(this);

        InfoMain = GetKeyPadData(InfoMain, 528, ScreenPos.MAXSCREEN_WIDTH, ScreenPos.INFOMAIN_HEIGTH);

/** Add necessary here all entries */
        LinearLayout InfoLayout = new LinearLayout(MyContext);
        InfoLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The row is added with the same parameters as the background, so it covers the same
        // rectangle and draws on top of it.
        MainActivity.getMainLayout().addView(InfoLayout, InfoBarLayout);
        /** Text size depends on the hardware model */
        if (ModelSupport.getInstance().IsFECOldHardware()) {
            TextSize = 20;
        } else {
            if (ModelSupport.getInstance().IsFECPosHardware()) {
                TextSize = 30;
            } else {
                if ((ModelSupport.getInstance().IsSumniT2miniHardware()) || (ModelSupport.getInstance().IsMiniPos110Hardware())) {
                    TextSize = 26;
                } else {
                    TextSize = 20;
                }
            }
        }

/** Counter which clerk is active */
        ClerkArea = new TextView(MyContext);
        ClerkArea.setTextSize(TextSize);
        // Every field copies the background view's text colours, so the whole strip follows the
        // colour chosen for InfoMain.
        ClerkArea.setTextColor(InfoMain.getTextColors());
        ClerkArea.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        ClerkArea.setBackgroundColor(MyContext.getResources().getColor(R.color.transparent));
        double screenWidth = Size.x;
        // Field widths are screen fractions that nearly add up to the full width; at 1280 pixels
        // they come to 400, 128, 182, 213, 213 and 142, totalling 1278.
        InfoLayout.addView(ClerkArea, new ViewGroup.LayoutParams((int) (screenWidth / 3.2), MATCH_PARENT));

/** Mode of driver record */
        ModeArea = new TextView(MyContext);
        // The mode text is two units smaller than the other fields.
        ModeArea.setTextSize(TextSize - 2);
        ModeArea.setTextColor(InfoMain.getTextColors());
        ModeArea.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        ModeArea.setBackgroundColor(MyContext.getResources().getColor(R.color.transparent));
        InfoLayout.addView(ModeArea, new ViewGroup.LayoutParams(Size.x / 10, MATCH_PARENT));

        InfoBalance = new TextView(MyContext);
        InfoBalance.setTextSize(TextSize);
        InfoBalance.setTextColor(InfoMain.getTextColors());
        InfoBalance.setBackgroundColor(MyContext.getResources().getColor(R.color.transparent));
        SpecialChar SpecPGM = new SpecialChar();
        // The caption ends in two spaces to keep a gap before the right-aligned amount beside it.
        InfoBalance.setText(SpecPGM.GetInfoBalanceString() + "  ");
        InfoBalance.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        InfoLayout.addView(InfoBalance, new ViewGroup.LayoutParams(Size.x / 7, MATCH_PARENT));

/** Balance or change of driver record */
        BalanceArea = new TextView(MyContext);
        BalanceArea.setTextSize(TextSize);
        BalanceArea.setTextColor(InfoMain.getTextColors());
        BalanceArea.setBackgroundColor(MyContext.getResources().getColor(R.color.transparent));
        BalanceArea.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        InfoLayout.addView(BalanceArea, new ViewGroup.LayoutParams(Size.x / 6, MATCH_PARENT));

/** Date of driver record */
        DateArea = new TextView(MyContext);
        DateArea.setTextSize(TextSize);
        DateArea.setTextColor(InfoMain.getTextColors());
        DateArea.setBackgroundColor(MyContext.getResources().getColor(R.color.transparent));
        DateArea.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        InfoLayout.addView(DateArea, new ViewGroup.LayoutParams(Size.x / 6, MATCH_PARENT));

/** Time of driver record */
        TimeArea = new TextView(MyContext);
        TimeArea.setTextSize(TextSize);
        TimeArea.setTextColor(InfoMain.getTextColors());
        TimeArea.setBackgroundColor(MyContext.getResources().getColor(R.color.transparent));
        TimeArea.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        InfoLayout.addView(TimeArea, new ViewGroup.LayoutParams(Size.x / 9, MATCH_PARENT));

        // These calls need BalanceArea, TimeArea and DateArea to exist, so they must stay after
        // the fields are created; passing null shows only the stored total.
        UpdateBalance(null);        /** Insert in balance area also whatever */
        UpdateTime(ClockLibary.GetCurrentTimewWithSecond());        /** Insert time on display */
        UpdateDate(ClockLibary.GetCurrentDate());                    /** Insert Date on display */
    }

    @Override
    public void CreateLocationArea(String Location) {
        DateArea.setBackgroundColor(0xFF53933F);        // Set Green Background
        DateArea.setText(" " + Location);
        DateArea.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        LocationDisplayed = true;

        // The handler is created on the calling thread. After 12500 ms it clears the location, and
        // each call posts its own timer.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                DeleteLocationArea();
            }
        }, 12500);
    }

    @Override
    public void DeleteLocationArea() {
        // The flag guard turns a second call into a no-op, for example when the timer fires after
        // the location was already removed.
        if (LocationDisplayed) {
            LocationDisplayed = false;
            DateArea.setBackgroundColor(MainActivity.getMainContext().getResources().getColor(R.color.transparent));
            DateArea.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            ClockLib ClockLibary = new ClockLib();
            // Because the flag is already false, UpdateDate is no longer blocked and restores the
            // current date.
            UpdateDate(ClockLibary.GetCurrentDate());        /** Insert Date on display */
        }
    }

    @Override
    public void UpdateMode() {
        MakeFMT ExpandFMT = MakeFMT.getInstance();
        String CurrentMode = RegMode.GetCurModeString();
        // The mode string from RegMode is expanded by MakeFMT before display.
        ModeArea.setText(ExpandFMT.ExpandString(CurrentMode));
    }

    @Override
    public void UpdateTime(String TimeString) {
        TimeArea.setText(TimeString);
    }

    @Override
    public void UpdateDate(String DateString) {
        // While a location is displayed, date updates are dropped so the location text stays
        // visible.
        if (!LocationDisplayed) {
            DateArea.setText(DateString);
        }
    }

    @Override
    public void UpdateClerk(String ClerkString) {
        ClerkArea.setText(" " + ClerkString);
    }

    @Override
    public void ClearClerk() {
        ClerkArea.setText("");
    }

    @Override
    public void UpdateBalance(EBCD Amount) {
        // Works on a copy of the stored total and gives it the amount decimal count before any
        // addition, so the total itself is not changed here.
        EBCD TotalAMT = new EBCD(CurrentReg.GlobalIndex.TLAmount);
        TotalAMT.SetDpCt(EBCD.GetAmtDpCt());
        if (Amount != null) {
            // A non-null amount is added to the copy, so the display shows the total plus that
            // amount.
            TotalAMT.Add(Amount);
        }
        SpecialChar CharPGM = new SpecialChar();
        BalanceArea.setText(TotalAMT.toFormatedAmountString(CharPGM.GetCurrencySign()));
    }

    @Override
    public void ClearBalance() {
        EBCD TotalAMT = new EBCD();
        SpecialChar SpecPGM = new SpecialChar();
        // Restores the balance caption, which UpdateChange replaces with the change caption.
        InfoBalance.setText(SpecPGM.GetInfoBalanceString() + "  ");
        SpecialChar CharPGM = new SpecialChar();
        // A freshly constructed EBCD is shown as the amount.
        BalanceArea.setText(TotalAMT.toFormatedAmountString(CharPGM.GetCurrencySign()));
    }

    @Override
    public void UpdateChange(EBCD Amount, String Sign) {
        SpecialChar CharPGM = new SpecialChar();
        String InfoChange = new String();
        InfoChange = CharPGM.GetChangeString();
        // Switches the caption to the change text; ClearBalance switches it back.
        InfoBalance.setText(InfoChange);
        RegStatus CurrentState = RegStatus.getInstance();
        // When status 131072 is set, the caller's sign is used instead of the configured currency
        // sign. Amount is dereferenced on both paths, so it must not be null.
        if (CurrentState.IsStatus(131072)) {
            BalanceArea.setText(Amount.toFormatedAmountString(Sign.toCharArray()));
        } else {
            BalanceArea.setText(Amount.toFormatedAmountString(CharPGM.GetCurrencySign()));
        }
    }

    /**
     * A clock-tick handler that writes straight to the static date and time fields, so
     * CreateInfoArea must have run before its first message arrives.
     */
    public static class UpdateDateTime extends Handler {

        public void handleMessage(Message msg) {
            ClockLib ClockLibary = new ClockLib();
            // It reads the same LocationDisplayed flag as UpdateDate, so a shown location also
            // survives clock ticks.
            if (!LocationDisplayed) {
                DateArea.setText(ClockLibary.GetCurrentDate());        /** Insert Date on display */
            }
            TimeArea.setText(ClockLibary.GetNowTimewWithSecond());  /** Insert time on display */
            // Mirrors the date and time to the HDMI customer display only while that display is
            // active.
            if (HDMIDisplay.IsHDMICustActive) {
                HDMIDisplay.UpdateTime(ClockLibary.GetCurrentDate() + " " + ClockLibary.GetNowTimewWithSecond());
            }
        }
    }
}
