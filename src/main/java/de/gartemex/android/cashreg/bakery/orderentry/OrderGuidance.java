/*
 * Shows a centred yes/no box over a given RelativeLayout and removes it again. CreateResponceGuide
 * first clears any box still attached, then builds a container at the screen centre. Inside it, it
 * stacks a background, a white frame, a heading and a message, then adds a "Nein" button at bottom
 * left and a "Ja" button at bottom right, both with OrderProposalEntryGUI's instance as click
 * listener. The container is kept in MainLayout, and IsErrorShown records that it is attached,
 * which is what ClearGuide checks before taking it down.
 */
package de.gartemex.android.cashreg.bakery.orderentry;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ColoredButton;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.pgm.PGMScreenIds;

public class OrderGuidance {
    private Context MyContext;
    /**
     * Container of the current box, created anew by each CreateResponceGuide; it stays referenced
     * after ClearGuide detaches it.
     */
    private RelativeLayout MainLayout;
    /**
     * Parent layout passed to the constructor; every box is added to and removed from this one.
     */
    private RelativeLayout MyLayout;

    /**
     * Fill colour of background, heading, message and both buttons; only the frames behind them
     * are white.
     */
    private int BackColor = Color.GREEN;

    /**
     * True from the end of CreateResponceGuide until ClearGuide runs; while false, ClearGuide does
     * nothing, which also keeps it off MainLayout before any box was built.
     */
    public boolean IsErrorShown = false;

    public OrderGuidance(Context NewContext, RelativeLayout NewLayout){
        MyContext = NewContext;
        MyLayout = NewLayout;
    }

    public void CreateResponceGuide(String HeadInfo, String Info){
        // Base id of the box: the container takes it and the four text views take it plus 1 to 4.
        int ErrorViewID = 2131231729;
        int ErrorWinPosX;
        int ErrorWinPosY;

        // Centres the box, e.g. screen width 1280 and box width 600 give 640 - 300 = 340 as left
        // edge; Y is built the same way from the heights, and integer division drops odd halves.
        ErrorWinPosX = ScreenPos.MAXSCREEN_WIDTH / 2 - ScreenPos.ERROR_WIDTH / 2;
        ErrorWinPosY = ScreenPos.MAXSCREEN_HEIGTH / 2 - ScreenPos.ERROR_HEIGTH / 2;

        ColoredTextView ErrorView = new ColoredTextView(MainActivity.getMainInflator());
        int MarginBorder = ScreenPos.ERROR_MarginBorder;
        int MarginHead = ScreenPos.ERROR_MarginHead;

        // Must run before MainLayout is replaced below, because ClearGuide detaches whatever
        // container MainLayout holds at that moment.
        ClearGuide();
        MainLayout = new RelativeLayout(MyContext);
        RelativeLayout.LayoutParams MainViewLayout = new RelativeLayout.LayoutParams(
                ScreenPos.ERROR_WIDTH, ScreenPos.ERROR_HEIGTH);

        // With both parent rules, the margins act as absolute offsets from the parent's top-left
        // corner; every child below is placed the same way inside the container.
        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        MainViewLayout.setMargins(ErrorWinPosX, ErrorWinPosY, 0, 0);
        MainLayout.setId(ErrorViewID);
        MyLayout.addView(MainLayout, MainViewLayout);

        // Anzeigebereich
        TextView ErrorArea = ErrorView.GetErrorTextView(BackColor);
        RelativeLayout.LayoutParams ErrorViewLayout = new RelativeLayout.LayoutParams(
                ScreenPos.ERROR_WIDTH, ScreenPos.ERROR_HEIGTH
        );

        ErrorViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        ErrorViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        ErrorViewLayout.setMargins(0, 0, 0, 0);
        ErrorArea.setId(ErrorViewID + 1);
        MainLayout.addView(ErrorArea, ErrorViewLayout);

        // Border Anzeigebereich
        TextView ErrorBorder = ErrorView.GetColoredTextView(Color.WHITE);
        // Added after the background, so it is drawn over it at MarginBorder from the corner; the
        // heading and message added next are drawn over it in turn.
        RelativeLayout.LayoutParams ErrorBorderLayout = new RelativeLayout.LayoutParams(
                ScreenPos.ERRORBORDER_WIDTH, ScreenPos.ERRORBORDER_HEIGTH
        );

        ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        ErrorBorderLayout.setMargins( MarginBorder, MarginBorder, 0, 0);
        ErrorBorder.setId(ErrorViewID + 2);
        MainLayout.addView(ErrorBorder, ErrorBorderLayout);

        // Kopfzeile
        TextView ErrorHead = ErrorView.GetErrorTextView(BackColor);
        RelativeLayout.LayoutParams ErrorHeadLayout = new RelativeLayout.LayoutParams(
                ScreenPos.ERRORHEAD_WIDTH, ScreenPos.ERRORHEAD_HEIGTH);

        ErrorHeadLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        ErrorHeadLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        ErrorHeadLayout.setMargins( MarginHead, MarginHead, 0, 0);
        ErrorHead.setId(ErrorViewID + 3);
        ErrorHead.setTextSize(25);
        ErrorHead.setText(HeadInfo);
        MainLayout.addView(ErrorHead, ErrorHeadLayout);

        // Hauptzeile, Nachricht
        TextView ErrorMain = ErrorView.GetErrorTextView(BackColor);
        // Same left inset and width as the heading, but starting at ERRORHEAD_TOP so it lies below
        // it.
        RelativeLayout.LayoutParams ErrorMainLayout = new RelativeLayout.LayoutParams(
                ScreenPos.ERRORHEAD_WIDTH, ScreenPos.ERRORMAIN_HEIGTH);

        ErrorMainLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        ErrorMainLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        ErrorMainLayout.setMargins( MarginHead, ScreenPos.ERRORHEAD_TOP, 0, 0);
        ErrorMain.setId(ErrorViewID + 4);
        ErrorMain.setTextSize(30);
        ErrorMain.setText(Info);

        MainLayout.addView(ErrorMain, ErrorMainLayout);

        // The buttons are added after the texts so they lie on top, and they need MainLayout, so
        // they can only be created once the container exists.
        CreateCancelButton(ScreenPos.ERROR_HEIGTH, ScreenPos.ERROR_WIDTH);
        CreateOKButton(ScreenPos.ERROR_HEIGTH, ScreenPos.ERROR_WIDTH);
        // Set last, so ClearGuide only acts on a box that was fully built.
        IsErrorShown = true;
    }


    private void CreateCancelButton(int ErrorHeigth, int ErrorWidth) {
        // CorrectValue narrows each half-width slot by twice the margin difference, e.g.
        // MarginHead 20 and MarginBorder 10 give 20 pixels; Border is half of DOT_4_SIZE, rounded
        // down.
        int CorrectValue = (ScreenPos.ERROR_MarginHead - ScreenPos.ERROR_MarginBorder) * 2;
        int Border = ScreenPos.DOT_4_SIZE / 2;

        ColoredButton ColorButton = new ColoredButton(MainActivity.getMainInflator());
        KeyButton CancelButton = ColorButton.GetErrorButton(BackColor);
        ColoredTextView ErrorView = new ColoredTextView(MainActivity.getMainInflator());
        int HalfSize = 2; //Halber Platz

        // Border Anzeigebereich
        TextView ErrorBorder = ErrorView.GetColoredTextView(Color.WHITE);
        // Each button slot is half of ERROR_ButtonWidth minus CorrectValue, e.g. 400 / 2 - 20 =
        // 180 pixels for the white frame.
        RelativeLayout.LayoutParams ErrorBorderLayout = new RelativeLayout.LayoutParams(
                ScreenPos.ERROR_ButtonWidth / HalfSize - CorrectValue, ScreenPos.ERROR_ButtonHeight);

        ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        ErrorBorderLayout.setMargins(ScreenPos.ERROR_MarginBorder, 0, 0, ScreenPos.ERROR_MarginBorder);
        MainLayout.addView(ErrorBorder, ErrorBorderLayout);

        // The button is Border smaller on each side and offset by Border, so a white rim shows;
        // e.g. with Border 3 a 180-pixel frame holds a 174-pixel button whose right edge stays 3
        // pixels inside.
        RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams(
                ScreenPos.ERROR_ButtonWidth / HalfSize - CorrectValue  - Border * 2, ScreenPos.ERROR_ButtonHeight - Border * 2);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        ButtonLayout.setMargins(ScreenPos.ERROR_MarginBorder + Border, Border, Border, ScreenPos.ERROR_MarginBorder + Border);

        CancelButton.setText("Nein");
        // Text size is computed from halved values, 40 / 2 = 20 and half the button width, to
        // match the halved slot.
        CancelButton.setTextSize((int) ScreenPos.GetTextPixelSize(40 / HalfSize, ScreenPos.ERROR_ButtonWidth / HalfSize));
        // Both buttons share one listener; the id set here is what separates this one from the
        // "Ja" button.
        CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        MainLayout.addView(CancelButton, ButtonLayout);
        CancelButton.setOnClickListener(OrderProposalEntryGUI.getInstance());
    }


    /**
     * Mirror of CreateCancelButton on the bottom-right corner: the margins move from left to
     * right, so the rim arithmetic is the same.
     */
    private void CreateOKButton(int ErrorHeigth, int ErrorWidth) {
        ColoredButton ColorButton = new ColoredButton(MainActivity.getMainInflator());
        KeyButton OKButton = ColorButton.GetErrorButton(BackColor);
        ColoredTextView ErrorView = new ColoredTextView(MainActivity.getMainInflator());
        int HalfSize = 2; //Halber Platz
        int CorrectValue = (ScreenPos.ERROR_MarginHead - ScreenPos.ERROR_MarginBorder) * 2;
        int Border = ScreenPos.DOT_4_SIZE / 2;
        // Border Anzeigebereich
        TextView ErrorBorder = ErrorView.GetColoredTextView(Color.WHITE);
        RelativeLayout.LayoutParams ErrorBorderLayout = new RelativeLayout.LayoutParams(
                ScreenPos.ERROR_ButtonWidth / HalfSize - CorrectValue, ScreenPos.ERROR_ButtonHeight);

        ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        ErrorBorderLayout.setMargins(0, 0, ScreenPos.ERROR_MarginBorder, ScreenPos.ERROR_MarginBorder);
        MainLayout.addView(ErrorBorder, ErrorBorderLayout);

        RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams(
                ScreenPos.ERROR_ButtonWidth / HalfSize - CorrectValue  - Border * 2, ScreenPos.ERROR_ButtonHeight - Border * 2);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        ButtonLayout.setMargins(0, 0, ScreenPos.ERROR_MarginBorder + Border, ScreenPos.ERROR_MarginBorder + Border);

        OKButton.setText("Ja");
        OKButton.setTextSize((int) ScreenPos.GetTextPixelSize(40 / HalfSize, ScreenPos.ERROR_ButtonWidth / HalfSize));
        OKButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_OK_ID));
        MainLayout.addView(OKButton, ButtonLayout);
        OKButton.setOnClickListener(OrderProposalEntryGUI.getInstance());
    }


    /**
     * Detaches the current box and resets IsErrorShown; a second call, or one before any box
     * exists, does nothing.
     */
    public void ClearGuide(){
        if (IsErrorShown) {
            MainLayout.removeAllViews();
            MyLayout.removeView(MainLayout);
            IsErrorShown = false;
        }
    }
}
