/*
 * Chooses the key width and height for a function keyboard and writes them back into the
 * FuncKeyboard it was given, together with the column and row counts it settled on, and returns
 * that same object. Column widths start from the ScreenPos values and are recomputed when Layout_1
 * or the Simplex licence is active. With MaxKeyWidth or MaxKeyHigth at 0, it searches a table for
 * the layout that scores best for MaxKeys; with both set, it maps them straight to sizes.
 */
package de.gartemex.android.cashreg.main.define;

import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.simplex.SimpleScreen;

public class KeySizeDefinition
{
    public FunctionDB.FuncKeyboard GetKeySize (FunctionDB.FuncKeyboard Keyboard, int MaxKeys)
    {
        int KeyWidth = 0;
        int KeyHigth = 0;

        int  KEYITEM_WIDTH_6 = ScreenPos.KEYITEM_WIDTH_6;
        int  KEYITEM_WIDTH_5 = ScreenPos.KEYITEM_WIDTH_5;
        int  KEYITEM_WIDTH_4 = ScreenPos.KEYITEM_WIDTH_4;
        int  KEYITEM_WIDTH_3 = ScreenPos.KEYITEM_WIDTH_3;

        if( GeneralSysPGM.getInstance().Use_Layout_1() )
        {
            // Spreads five default-width columns over 3 to 6 keys, e.g. a six-column width of 100
            // gives 500 and widths 83, 100, 125 and 166.
            int Size = ScreenPos.KEYITEM_WIDTH_6*5;
            KEYITEM_WIDTH_6 = Size / 6;
            KEYITEM_WIDTH_5 = Size / 5;
            KEYITEM_WIDTH_4 = Size / 4 ;
            KEYITEM_WIDTH_3 = Size / 3 ;
        }

        // Checked second, so with both options on, the Simplex screen width wins.
        if( MainActivity.HasSimplexAppLicence )
        {
            int Size = SimpleScreen.DEPTSCREEN_WIDTH;
            KEYITEM_WIDTH_6 = Size / 6;
            KEYITEM_WIDTH_5 = Size / 5;
            KEYITEM_WIDTH_4 = Size / 4 ;
            KEYITEM_WIDTH_3 = Size / 3 ;
        }

        if( (Keyboard.MaxKeyWidth == 0)
                || (Keyboard.MaxKeyHigth == 0) )
        {
            // The table index is the column group (six, five, four, three) times three plus the
            // height variant (normal, one-and-a-half, double), as the switch below decodes; entry
            // 12 is the 0 that ends the scan.
            int  [] MaxKeyPage = { 42,24,18,35,20,15,28,16,12,21,12, 9,0 };
            int IncValue = 1;
            int MaxIncValue = 12;
            int MaxValue  = 200;
            int CurPos    = 0 ;

            int AutoKeySize = 0;
            // A given column count starts the scan at its group: 3 at 9, 4 at 6, 5 at 3, anything
            // else at 0.
            switch( Keyboard.MaxKeyWidth )
            {
                case 3:  AutoKeySize = 9; break;
                case 4:  AutoKeySize = 6; break;
                case 5:  AutoKeySize = 3; break;
            }

            // With a width given, the scan stops after the first index above 2, so widths 3 to 5
            // test only their normal-height entry while other widths test 0 to 2. With a height
            // given, the scan starts at height-1 and steps by 3, e.g. height 2 tests 1, 4, 7 and
            // 10.
            if( Keyboard.MaxKeyWidth > 0 )  MaxIncValue = 2;
            if( Keyboard.MaxKeyHigth > 0 )
                {
                        IncValue = 3;
                        AutoKeySize = Keyboard.MaxKeyHigth - 1;
                }

            while( MaxKeyPage[AutoKeySize] != 0 )
            {
                // The score is 100 per full division plus the remainder, and lower wins: MaxKeys
                // 50 scores 108 against 42 and 202 against 24. MaxValue starts at 200, so if
                // nothing scores 200 or less CurPos stays 0, and >= lets a later equal score
                // replace an earlier one.
                int CurValue = 100* (MaxKeys / MaxKeyPage[AutoKeySize]) + MaxKeys % MaxKeyPage[AutoKeySize];
                if( MaxValue >= CurValue )
                {
                    MaxValue = CurValue;
                    CurPos   = AutoKeySize;
                }
                AutoKeySize += IncValue;
                if(AutoKeySize > MaxIncValue ) break;
            }

            // Only the column count is written back here; MaxKeyHigth keeps the value it came in
            // with.
            switch( CurPos )
            {
                case 0:  KeyWidth = KEYITEM_WIDTH_6;
                    KeyHigth = ScreenPos.KEYITEM_HEIGTH_NORMAL;
                    Keyboard.MaxKeyWidth = 6;
                    break;

                case 1:  KeyWidth = KEYITEM_WIDTH_6;
                    KeyHigth = ScreenPos.KEYITEM_HEIGTH_ONEHALF;
                    Keyboard.MaxKeyWidth = 6;
                    break;

                case 2:  KeyWidth = KEYITEM_WIDTH_6;
                    KeyHigth = ScreenPos.KEYITEM_HEIGTH_DOUBLE;
                    Keyboard.MaxKeyWidth = 6;
                    break;

                case 3:  KeyWidth = KEYITEM_WIDTH_5;
                    KeyHigth = ScreenPos.KEYITEM_HEIGTH_NORMAL;
                    Keyboard.MaxKeyWidth = 5;
                    break;

                case 4:  KeyWidth = KEYITEM_WIDTH_5;
                    KeyHigth = ScreenPos.KEYITEM_HEIGTH_ONEHALF;
                    Keyboard.MaxKeyWidth = 5;
                    break;

                case 5:  KeyWidth = KEYITEM_WIDTH_5;
                    KeyHigth = ScreenPos.KEYITEM_HEIGTH_DOUBLE;
                    Keyboard.MaxKeyWidth = 5;
                    break;

                case 6:  KeyWidth = KEYITEM_WIDTH_4;
                    KeyHigth = ScreenPos.KEYITEM_HEIGTH_NORMAL;
                    Keyboard.MaxKeyWidth = 4;
                    break;

                case 7:  KeyWidth = KEYITEM_WIDTH_4;
                    KeyHigth = ScreenPos.KEYITEM_HEIGTH_ONEHALF;
                    Keyboard.MaxKeyWidth = 4;
                    break;

                case 8:  KeyWidth = KEYITEM_WIDTH_4;
                    KeyHigth = ScreenPos.KEYITEM_HEIGTH_DOUBLE;
                    Keyboard.MaxKeyWidth = 4;
                    break;

                case 9:  KeyWidth = KEYITEM_WIDTH_3;
                    KeyHigth = ScreenPos.KEYITEM_HEIGTH_NORMAL;
                    Keyboard.MaxKeyWidth = 3;
                    break;

                case 10: KeyWidth = KEYITEM_WIDTH_3;
                    KeyHigth = ScreenPos.KEYITEM_HEIGTH_ONEHALF;
                    Keyboard.MaxKeyWidth = 3;
                    break;

                case 11: KeyWidth = KEYITEM_WIDTH_3;
                    KeyHigth = ScreenPos.KEYITEM_HEIGTH_DOUBLE;
                    Keyboard.MaxKeyWidth = 3;
                    break;
            }
        }
        else
       {
            // Both counts given: unknown widths fall back to six columns and unknown heights to
            // normal, and both fields are rewritten to match; triple height is reachable only
            // here.
            switch( Keyboard.MaxKeyWidth )
            {
                case 3:
                    KeyWidth = KEYITEM_WIDTH_3;
                    break;
                case 4:
                    KeyWidth = KEYITEM_WIDTH_4 ;
                    break;
                case 5:
                    KeyWidth = KEYITEM_WIDTH_5;
                    break;
                default:
                    KeyWidth = KEYITEM_WIDTH_6;
                    Keyboard.MaxKeyWidth = 6;
                    break;
            }

           switch( Keyboard.MaxKeyHigth )
           {
               case 2:
                   KeyHigth = ScreenPos.KEYITEM_HEIGTH_ONEHALF;
                   break;
               case 3:
                   KeyHigth = ScreenPos.KEYITEM_HEIGTH_DOUBLE;
                   break;
               case 4:
                   KeyHigth = ScreenPos.KEYITEM_HEIGTH_TRIPLE;
                   break;
               default:
                   KeyHigth = ScreenPos.KEYITEM_HEIGTH_NORMAL;
                   Keyboard.MaxKeyHigth = 1;
                   break;
           }
        }

        Keyboard.Heigth = KeyHigth;
        Keyboard.Width  = KeyWidth;



        return   Keyboard  ;
    }
}
