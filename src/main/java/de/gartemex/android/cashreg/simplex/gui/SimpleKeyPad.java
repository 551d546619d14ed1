/*
 * Builds the keypad area of the simplex screen. It adds a coloured background view to the supplied
 * layout, anchored at the bottom right of the left function column. A keyboard container with the
 * same size and anchors goes into the main layout. Three key text sizes are read from the display
 * settings, each falling back to a ScreenPos default when the stored value is 0. Only after that
 * does it call the inherited SetKeyBoardKeys to create the keys.
 */
package de.gartemex.android.cashreg.simplex.gui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.main.CalcDisplayFile;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.gui.KeyPad;

public class SimpleKeyPad extends KeyPad {
    /**
     * Create KeyboardArea pad area within an simplex machine
     */
    @Override
    public void CreateKeypadArea(RelativeLayout KeyLayout) {
        LayoutInflater CustomInflater = MainActivity.getMainInflator();
        ColoredTextView KeypadMainView = new ColoredTextView(CustomInflater);
        TextView KeypadView = KeypadMainView.GetColoredTextView(Color.BLUE);
        RelativeLayout.LayoutParams KeypadLayout = new
                RelativeLayout.LayoutParams(ScreenPos.KEYPAD_WIDTH, ScreenPos.KEYPAD_HEIGTH);
        KeypadLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        KeypadLayout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.FunctionLeftID));
        // Margins are 2 pixels left and right and 3 pixels at the bottom, with none at the top.
        KeypadLayout.setMargins(2, 0, 2, 3);
        KeypadView.setId(ScreenID.GetScreenID(ScreenID.KeyViewID));
        // The background goes into the KeyLayout argument, while the keyboard container below goes
        // into the main layout.
        KeyLayout.addView(KeypadView, KeypadLayout);

        KeyboardWindow = new RelativeLayout(MainActivity.getMainContext());
        // A fresh parameters object is built with the same size and anchors, but without the
        // margins, for the keyboard container.
        KeypadLayout = new RelativeLayout.LayoutParams(ScreenPos.KEYPAD_WIDTH, ScreenPos.KEYPAD_HEIGTH);
        KeypadLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        KeypadLayout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.FunctionLeftID));
        KeyboardWindow.setId(ScreenID.GetScreenID(ScreenID.KeyboardMainID));
        MainActivity.getMainLayout().addView(KeyboardWindow, KeypadLayout);

        CalcDisplayFile DispSize = new CalcDisplayFile(MainActivity.getMainContext());
        // Setting index 2 gives the single-key text size; a value of 0 means nothing is stored and
        // selects KEYPAD_TEXTSIZE.
        SingleTextSize = (int) DispSize.GetTextSizeValue(2);
        if (SingleTextSize == 0)
            SingleTextSize = ScreenPos.KEYPAD_TEXTSIZE;
        // Index 3 gives the number entry size, and index 5 below gives the extended number size,
        // each with its own fallback.
        NumberTextSize = (int) DispSize.GetTextSizeValue(3);
        if (NumberTextSize == 0)
            NumberTextSize = ScreenPos.KEYPAD_ENTRYTEXTSIZE;
        ExtNumberTextSize = (int) DispSize.GetTextSizeValue(5);
        if (ExtNumberTextSize == 0)
            ExtNumberTextSize = ScreenPos.KEYPAD_ENTRYEXTENDSIZE;
        // Runs last, once all three text sizes hold their final values.
        SetKeyBoardKeys();
    }



}
