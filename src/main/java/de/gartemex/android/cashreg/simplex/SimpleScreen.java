/*
 * Derives the simplex layout's pixel sizes from the physical display and stores them in static
 * fields that other screens read. The fields start at zero until CreateSimplexScreenSize runs. The
 * same call also changes shared ScreenPos keypad values on two hardware models and sets the
 * price-level start position.
 */
package de.gartemex.android.cashreg.simplex;

import android.graphics.Point;
import android.view.Display;

import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

public class SimpleScreen {
    public static int INFOMAIN_HEIGTH = 0;
    public static int FUNCMAIN_HEIGTH = 0;
    public static int FUNCMAIN_WIDTH = 0;
    public static int MAINSCREEN_WIDTH = 0;
    public static int MAINSCREEN_HEIGTH = 0;
    public static int DEPTSCREEN_WIDTH = 0;
    public static int ITEMSCREEN_HEIGTH = 0;
    public static int PRCLEVEL_STARTPOS = 250;

    public  SimpleScreen() {}

    /**
     * getRealSize reports the full display, including areas taken by system bars.
     */
    public Point GetRealScreenSize() {
        Display display = MainActivity.GetActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return size;
    }



    public void CreateSimplexScreenSize() {
       Point size =  GetRealScreenSize();
       // Integer division, so a 1080-pixel-high display gives an info strip of 67 and a function
       // area of 1013.
       INFOMAIN_HEIGTH = size.y / 16;
       FUNCMAIN_HEIGTH =  size.y - INFOMAIN_HEIGTH;
       FUNCMAIN_WIDTH = ScreenPos.KEYPAD_KEYWIDTH + 20;
       // On these models the keypad loses 100 pixels and each key becomes a quarter of the keypad,
       // for example 500 becoming 400 and keys of 100; the function column then equals one key.
       if ( ( ModelSupport.getInstance().IsFECSTHardware()) || ( ModelSupport.getInstance().IsSumniT2miniHardware() ) ) {
           ScreenPos.KEYPAD_WIDTH = ( ScreenPos.KEYPAD_WIDTH - 100 );
           ScreenPos.KEYPAD_KEYWIDTH = ScreenPos.KEYPAD_WIDTH / 4;
           FUNCMAIN_WIDTH = ScreenPos.KEYPAD_KEYWIDTH;
       }
       // Width of the keypad plus two function columns and a 3-pixel gap.
       MAINSCREEN_WIDTH = ScreenPos.KEYPAD_WIDTH + FUNCMAIN_WIDTH + FUNCMAIN_WIDTH + 3;
       MAINSCREEN_HEIGTH = FUNCMAIN_HEIGTH - ScreenPos.KEYPAD_HEIGTH - ScreenPos.KEYPAD_KEYHEIGTH;
       // The department area takes whatever display width is left after the function column, the
       // main screen and 14 pixels.
       DEPTSCREEN_WIDTH = size.x - ( FUNCMAIN_WIDTH + MAINSCREEN_WIDTH + 14 );
       // When the department display is shown, its height plus 3 is taken from the item area as
       // well as the info strip.
       if ( ! GeneralSysPGM.getInstance().IsShownWODeptDisplay() ) {
           ITEMSCREEN_HEIGTH = size.y - ( ScreenPos.DEPTMAIN_HEIGTH + 3 + INFOMAIN_HEIGTH );
       }
       else {
           ITEMSCREEN_HEIGTH = size.y - ( INFOMAIN_HEIGTH + 8 );
       }
       // This sets the ScreenPos value, not this class's PRCLEVEL_STARTPOS, which keeps 250.
       ScreenPos.PRCLEVEL_STARTPOS = 78;
    }
 }
