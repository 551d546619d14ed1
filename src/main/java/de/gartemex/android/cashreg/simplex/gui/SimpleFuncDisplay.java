/*
 * Builds three scrollable columns of function keys inside the main RelativeLayout: the main
 * function area, a keypad area at the bottom left and a keypad area to the right of the key view.
 * Each column is filled from the FunctionDB records of a named group by SetFunctionKeys. Each
 * column's keys get view IDs from their own range, and onClick and onLongClick use those ranges to
 * decide which LinearLayout holds the key. The Create methods must build FunctionWindow and the
 * two static keypad layouts before CreateStartScreen or ReCreateFunctionArea refill them. Clicks
 * are dropped while any of several modal states is set; a long press may run the click, stop for
 * clerk assignment, or open FuncKeySet to reposition the key.
 */
package de.gartemex.android.cashreg.simplex.gui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.bakery.ClerkAssignmet;
import de.gartemex.android.cashreg.bakery.orderentry.PreOrderEntry;
import de.gartemex.android.cashreg.database.system.BackGroundDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.KeyLogoDB;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.gui.FileListDisplay;
import de.gartemex.android.cashreg.main.gui.FuncDisplay;
import de.gartemex.android.cashreg.main.gui.TimeAttendanceDisplay;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.TimeAttendKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.pgm.FuncKeySet;
import de.gartemex.android.cashreg.simplex.SimpleScreen;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

/**
 * Creation and control of the function area 
 */
public class SimpleFuncDisplay extends FuncDisplay {
    /**
     * Set by CreateFunctionKeyPadLeftArea and CreateFunctionKeyPadRightArea. Because they are
     * static, every instance refills the same two layouts.
     */
    public  static LinearLayout FunctionLeftWindow;
    public  static LinearLayout FunctionRigthWindow;

    // reference start function
    protected  int StartMainID  = ScreenID.GetScreenID(ScreenID.Function_1_ID);

    // reference for the keypad function areas
    protected  int StartLeftID  = ScreenID.GetScreenID(ScreenID.Function_1_ID) + 5000;
    /**
     * Key IDs rise by one from each start value, so the main area has room for 5000 IDs before
     * reaching StartLeftID, and the left area for 5000 before StartRigthID. The click dispatch
     * depends on these ranges not overlapping.
     */
    protected  int StartRigthID = ScreenID.GetScreenID(ScreenID.Function_1_ID) + 10000;



    /**
     * Create the function area (Main); view where the different function keys are shown
     */
    @Override
    public  void CreateFunctionArea() {
        // View encloses whole function key area
        TextView FunctionMain  = new ColoredTextView(MainActivity.getMainInflator()).GetColoredTextView(Color.BLUE);
        // Frame of the main area, placed right of the right keypad frame (FunctionRigthID) and
        // below the info view.
        RelativeLayout.LayoutParams FunctionViewLayout = new RelativeLayout.LayoutParams(SimpleScreen.FUNCMAIN_WIDTH, SimpleScreen.FUNCMAIN_HEIGTH);
        FunctionViewLayout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.FunctionRigthID));
        FunctionViewLayout.addRule(RelativeLayout.BELOW, ScreenID.GetScreenID(ScreenID.InfoViewID));
        FunctionViewLayout.setMargins(2, 3, 0,3);

        // Other views can anchor their layout rules to this frame through the ID.
        FunctionMain.setId(ScreenID.GetScreenID(ScreenID.FunctionMainID));
        MainActivity.getMainLayout().addView(FunctionMain, FunctionViewLayout);


        // ScrollView where only a part of the full function area is shown
        ScrollView ScrollArea;
        ScrollArea = new ScrollView(MainActivity.getMainContext());
        // The scroll area is 4 px shorter than the frame, and its margins are larger than the
        // frame's, so it sits inside the blue frame.
        RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(SimpleScreen.FUNCMAIN_WIDTH, SimpleScreen.FUNCMAIN_HEIGTH-4);
        ScrollAreaLayout.addRule(RelativeLayout.BELOW, ScreenID.GetScreenID(ScreenID.InfoViewID));

        ScrollAreaLayout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.FunctionRigthID));
        ScrollAreaLayout.setMargins(4, 5,2,5);

        // Uses FunctionViewID, separate from the frame's FunctionMainID, so both views can be
        // addressed in the same RelativeLayout.
        ScrollArea.setId(ScreenID.GetScreenID(ScreenID.FunctionViewID));
        MainActivity.getMainLayout().addView(ScrollArea, ScrollAreaLayout);


        // The inherited FunctionWindow is the vertical column that SetFunctionKeys fills. The
        // scroll view above shows only the part that fits.
        FunctionWindow =  new LinearLayout(MainActivity.getMainContext());
        FunctionWindow.setOrientation(LinearLayout.VERTICAL);
        FunctionWindow.removeCallbacks(null);

        ScrollArea.addView(FunctionWindow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        // create the default function area
        SetFunctionKeys(SimpleScreen.FUNCMAIN_WIDTH -4, FunctionWindow, MainActivity.getMainContext().getString(R.string.Main),StartMainID);

    }


    /**
     * Create the default function area
     * @param StartFunctionGroup  start function area
     */
    @Override
    public  void  CreateStartScreen(String StartFunctionGroup)   {
        // Stored so that ReCreateFunctionArea can rebuild the same group later.
        LastFuncArea = StartFunctionGroup;

        // Function_1_ID is the same base that StartMainID holds. Main keys therefore keep the same
        // ID range as after CreateFunctionArea.
        SetFunctionKeys(SimpleScreen.FUNCMAIN_WIDTH -4, FunctionWindow, StartFunctionGroup,ScreenID.GetScreenID(ScreenID.Function_1_ID));
        // Throws if the keypad areas have not been created yet, because FunctionLeftWindow and
        // FunctionRigthWindow are still null until then.
        SetFunctionKeys(SimpleScreen.FUNCMAIN_WIDTH -4, FunctionLeftWindow, MainActivity.getMainContext().getString(R.string.LeftMain),StartLeftID);
        SetFunctionKeys(SimpleScreen.FUNCMAIN_WIDTH -4, FunctionRigthWindow, MainActivity.getMainContext().getString(R.string.RigthMain),StartRigthID);

    }


    /**
     *  Re-Create the current or default function area
     */
    @Override
    public  void  ReCreateFunctionArea()   {

        // A blank or empty group name falls back to the Main group. A null LastFuncArea would
        // throw here.
        if (LastFuncArea.trim().length() <= 0)   {
            LastFuncArea =  MainActivity.getMainContext().getString(R.string.Main);
        }

        // Rebuilds the main area from the stored group, and both keypad areas from their fixed
        // groups.
        CreateStartScreen(LastFuncArea);
        SetFunctionKeys(SimpleScreen.FUNCMAIN_WIDTH -4, FunctionLeftWindow, MainActivity.getMainContext().getString(R.string.LeftMain),StartLeftID);
        SetFunctionKeys(SimpleScreen.FUNCMAIN_WIDTH -4, FunctionRigthWindow, MainActivity.getMainContext().getString(R.string.RigthMain),StartRigthID);
    }




    /**
     * Create the function area for the keypad Left
     */
    @Override
    public void CreateFunctionKeyPadLeftArea()   {
        // View encloses whole number key area
        TextView FunctionRigth  = new ColoredTextView(MainActivity.getMainInflator()).GetColoredTextView(Color.BLUE);
        // Frame of the left keypad area, pinned to the bottom-left corner of the parent at keypad
        // height.
        RelativeLayout.LayoutParams FunctionViewLayout = new RelativeLayout.LayoutParams(SimpleScreen.FUNCMAIN_WIDTH, ScreenPos.KEYPAD_HEIGTH);
        FunctionViewLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        FunctionViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        FunctionViewLayout.setMargins(3, 3, 0,3);

        // The frame takes FunctionLeftID, although its local variable is named FunctionRigth.
        FunctionRigth.setId(ScreenID.GetScreenID(ScreenID.FunctionLeftID));
        MainActivity.getMainLayout().addView(FunctionRigth, FunctionViewLayout);


        // ScrollView where only a part of the key area is shown
        ScrollView ScrollArea;
        ScrollArea = new ScrollView(MainActivity.getMainContext());
        // Keeps the same 4 px inset inside the frame that the main area uses.
        RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(SimpleScreen.FUNCMAIN_WIDTH, ScreenPos.KEYPAD_HEIGTH-4);
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        ScrollAreaLayout.setMargins(5, 5,2,5);

        // Keeps the scrollbar visible so the user can see that more keys lie below.
        ScrollArea.setScrollbarFadingEnabled(false);
        MainActivity.getMainLayout().addView(ScrollArea, ScrollAreaLayout);



        // Published through the static field so SetFunctionKeys and the click handlers can reach
        // the left keys.
        FunctionLeftWindow =  new LinearLayout(MainActivity.getMainContext());
        FunctionLeftWindow.setOrientation(LinearLayout.VERTICAL);
        FunctionLeftWindow.removeCallbacks(null);
        // Grid for key texts

        ScrollArea.addView(FunctionLeftWindow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Fills the area with the LeftMain group. Its IDs start at StartLeftID.
        SetFunctionKeys(SimpleScreen.FUNCMAIN_WIDTH -4, FunctionLeftWindow, MainActivity.getMainContext().getString(R.string.LeftMain),StartLeftID);
    }


    /**
     * Create the function area for the keypad Rigth
     */
    @Override
    public  void   CreateFunctionKeyPadRightArea()   {
        // View encloses whole number key area
        TextView FunctionLeft  = new ColoredTextView(MainActivity.getMainInflator()).GetColoredTextView(Color.BLUE);
        // Frame of the right keypad area, at the bottom and right of the key view (KeyViewID).
        RelativeLayout.LayoutParams FunctionViewLayout = new RelativeLayout.LayoutParams(SimpleScreen.FUNCMAIN_WIDTH, ScreenPos.KEYPAD_HEIGTH);
        FunctionViewLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        FunctionViewLayout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.KeyViewID));
        FunctionViewLayout.setMargins(0, 3, 0,3);

        // CreateFunctionArea anchors the main area RIGHT_OF this FunctionRigthID frame.
        FunctionLeft.setId(ScreenID.GetScreenID(ScreenID.FunctionRigthID));
        MainActivity.getMainLayout().addView(FunctionLeft, FunctionViewLayout);


        // ScrollView where only a part of the key area is shown
        ScrollView ScrollArea;
        ScrollArea = new ScrollView(MainActivity.getMainContext());
        RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(SimpleScreen.FUNCMAIN_WIDTH, ScreenPos.KEYPAD_HEIGTH-4);
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        ScrollAreaLayout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.KeyViewID));
        ScrollAreaLayout.setMargins(2, 5,2,5);

        ScrollArea.setScrollbarFadingEnabled(false);
        MainActivity.getMainLayout().addView(ScrollArea, ScrollAreaLayout);



        // Published statically for SetFunctionKeys and for the click handlers' ID-range lookup.
        FunctionRigthWindow =  new LinearLayout(MainActivity.getMainContext());
        FunctionRigthWindow.setOrientation(LinearLayout.VERTICAL);
        FunctionRigthWindow.removeCallbacks(null);
        // Grid for key texts

        ScrollArea.addView(FunctionRigthWindow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Fills the area with the RigthMain group. Its IDs start at StartRigthID.
        SetFunctionKeys(SimpleScreen.FUNCMAIN_WIDTH -4, FunctionRigthWindow, MainActivity.getMainContext().getString(R.string.RigthMain),StartRigthID);
    }





    /**
     *  Generate the different Function buttons
     * @param KeySize key size
     * @param FuncArea screen area
     * @param StartArea start area to display
     * @param StartID  starting reference ID
     */
    public   void   SetFunctionKeys(int KeySize, LinearLayout  FuncArea, String StartArea, int StartID)   {
        int MaxKeys;
        String  BmpLink;
        int   FunkKeyHigth;


        // Clears the old keys first, so refilling an area replaces its buttons rather than
        // appending to them.
        FuncArea.removeAllViews();
        FunctionDB FuncDB = new FunctionDB(MainActivity.getMainContext());



        List<FunctionDB.FuncPGMData> FuncKeys = new ArrayList<FunctionDB.FuncPGMData>();
        // The empty list created just above is discarded; the records of group StartArea are used.
        FuncKeys = FuncDB.GetFunctionByGroup(StartArea);

        // The list is handed to RemoveNotAllowedClerkFunctions before any button is built, so only
        // the records left in it afterwards become keys.
        RemoveNotAllowedClerkFunctions(FuncKeys);

        // Next free view ID. For example, three records in the left area get StartLeftID,
        // StartLeftID+1 and StartLeftID+2.
        MaxKeys = StartID;
        for (FunctionDB.FuncPGMData FuncData : FuncKeys)
        {
            // Reset for each record, so a MainKeyHigth outside 0 to 3 gets normal height.
            FunkKeyHigth  = ScreenPos.FUNCKEY_HEIGTH_NORMAL;

            KeyButton FuncKey;
            FuncKey = ButtonView.GetColoredButtom(-7876870);

            // Height level in the main area: 0 or 1 gives normal height, 2 gives one and a half, 3
            // gives double.
            switch(FuncData.MainKeyHigth)  {
                case 0 :
                case 1 :
                    FunkKeyHigth  = ScreenPos.FUNCKEY_HEIGTH_NORMAL;
                    break;
                case 2 :
                    FunkKeyHigth  = ScreenPos.FUNCKEY_HEIGTH_ONEHALF;
                    break;
                case 3 :
                    FunkKeyHigth  =  ScreenPos.FUNCKEY_HEIGTH_DOUBLE;
                    break;
            }

            // In the keypad areas, height is a fraction of KEYPAD_HEIGTH with integer division.
            // With a KEYPAD_HEIGTH of 200, levels 0 or 1 give 50, level 2 gives 66 and level 3
            // gives 100. Other levels keep the value from the first switch.
            if (FuncArea != FunctionWindow)  {
                switch(FuncData.MainKeyHigth)  {
                    case 0 :
                    case 1 :
                        FunkKeyHigth  =  ScreenPos.KEYPAD_HEIGTH/4;
                        break;
                    case 2 :
                        FunkKeyHigth  =  ScreenPos.KEYPAD_HEIGTH/3;
                        break;
                    case 3 :
                        FunkKeyHigth  =  ScreenPos.KEYPAD_HEIGTH/2;
                        break;

                }

            }

            // The record's KeySize sets the text size. The KeySize parameter is used as the button
            // width.
            FuncKey.setText(FuncData.KeyName.trim());
            FuncKey.setTextSize(FuncData.KeySize);
            BmpLink = FuncData.BMPLink.trim();

            // A colour of 0 means the button keeps its default colour, so a value of exactly 0 can
            // never be applied.
            if (FuncData.TextColor != 0) {
                FuncKey.setTextColor(FuncData.TextColor);
            }

            // Looks up a stored background image for the colour. When there is no name for it, or
            // no image, a plain bitmap of the key's size is filled with the colour instead.
            if (FuncData.BackColor != 0)   {
                String  BackBitmap = new ColorAdapter(MainActivity.getMainContext()).GetColorBMPbyColor(FuncData.BackColor);
                if (BackBitmap != null)   {
                    BackGroundDB KeyImage =  new BackGroundDB(MainActivity.getMainContext());
                    Bitmap KeyBitmap = KeyImage.GetBitmapImage(BackBitmap);
                    if (KeyBitmap != null)  {
                        // The stored image is sized with FUNCKEY_WIDTH, while the filled fallbacks
                        // use the KeySize width.
                        FuncKey.SetBackgroundBitmap(KeyBitmap,ScreenPos.FUNCKEY_WIDTH,FunkKeyHigth );
                    }
                    else {
                        Bitmap FuncKeyBitmap = Bitmap.createBitmap(KeySize, FunkKeyHigth, Bitmap.Config.ARGB_8888);
                        FuncKeyBitmap.eraseColor(FuncData.BackColor);
                        FuncKey.SetBackgroundBitmap(FuncKeyBitmap, KeySize, FunkKeyHigth);
                    }
                }

                else   {
                    Bitmap FuncKeyBitmap = Bitmap.createBitmap(KeySize, FunkKeyHigth, Bitmap.Config.ARGB_8888);
                    FuncKeyBitmap.eraseColor(FuncData.BackColor);
                    FuncKey.SetBackgroundBitmap(FuncKeyBitmap, KeySize, FunkKeyHigth);
                }

            }


            // A logo is applied after the background colour, so a logo found in KeyLogoDB replaces
            // the coloured background. If no logo is found, the colour stays.
            if (BmpLink.length() > 0)   {
                KeyLogoDB KeyImage =  new KeyLogoDB(MainActivity.getMainContext());
                Bitmap KeyBitmap = KeyImage.GetBitmapImage(FuncData.BMPLink);

                if (KeyBitmap != null)  {
                    FuncKey.SetBackgroundBitmap(KeyBitmap, KeySize, FunkKeyHigth);
                }
            }




            // Assigns the current ID, then advances it for the next key.
            FuncKey.setId(MaxKeys++);
            FuncKey.setGravity(android.view.Gravity.CENTER);

            // This object handles both the click and the long click of every key it builds.
            FuncKey.setOnClickListener(this);


            // The key carries its full record: text, function code, links, programs, price, record
            // numbers and colours. KeyClick and FuncKeySet can then act on the key without reading
            // the database again.
            FuncKey.SetKeyString(FuncData.ItemText);
            FuncKey.SetFunctionCode(FuncData.FunctionCode);
            FuncKey.SetLinkString(FuncData.KeyLink);
            FuncKey.SetPGMLinkString(FuncData.PGMLink);
            FuncKey.SetFuncPGM(FuncData.ItemPGM);
            FuncKey.SetAddFuncPGM(FuncData.AddFuncPGM);
            FuncKey.SetPrice(FuncData.Price);
            FuncKey.SetFuncRecordNo(FuncData.FunctionID.trim());
            FuncKey.SetKeyTextColor(FuncData.TextColor);
            FuncKey.SetKeyBackGround(FuncData.BackColor);
            FuncKey.setOnLongClickListener(this);
            FuncKey.SetKeyDBRecNo(FuncData.DBRecNo);
            FuncKey.removeCallbacks(null);
            // Width is the KeySize parameter; height is the level computed above.
            FuncArea.addView(FuncKey, new  ViewGroup.LayoutParams(KeySize,FunkKeyHigth));

        }

    }




    /**
     *   Action upon a click on a key from the function area
     *   @param  v  view available for the calling object
     */
    @Override
    public void onClick(View v) {

        // if the clerk assignment is still in progress
        if (ClerkAssignmet.IsDuringAssignment) {
            // Each guard from here to the register-table check ends the click with no action and
            // no log entry while its state is active.
            return;
        }


       // if the attendance window is shown
       if (TimeAttendanceDisplay.IsWinShown)   {
           return;
       }

       // if the void window is shown
       if (FileListDisplay.VoidReasonListDisp)   {
           return;
       }


       // An open pre-order display also blocks all function and item keys.
       if (PreOrderEntry.IsPreOrderDisplay)   {
            return;
        }


       if (FileListDisplay.TimeReasonListDisp)   {
           return;
       }

        // send empty reponce; no action is allowed until confirmation
        if (MainActivity.ErrorGuide.IsResponceError)  {
            return;
        }

        // While the customer-number selection table is active, key clicks are ignored.
        if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.CUSTNOSELECTTBL)  {
            return;
        }


        // KeyClick runs the key's function. This method only locates the pressed button.
        KeyClick PressedKey = new KeyClick();

        // when it is a clicked Item area
        if ((v.getId() >= ScreenID.GetScreenID(ScreenID.ItemButtonID)) &&
            (v.getId() < StartLeftID)) {
            // IDs from ItemButtonID up to StartLeftID belong to item keys, which are found in the
            // item window. They are logged with code 8, while function keys use code 5.
            KeyButton ClickedKey  =  (KeyButton)MainActivity.ItemDisp.ItemWindow.findViewById(v.getId());
            PressedKey.ManualClick(ClickedKey);
            MainActivity.KeyLog.StoreKeyDtl(ClickedKey, 8);
        }

        // when entered in the function area
        else   {

            // The two key-logger keys are handled here. They are not passed to KeyClick and not
            // written to the key log.
            if (v.getId() == ScreenID.GetScreenID(ScreenID.KeyLogger_ID) ) {
                MainActivity.KeyLog.DisplayKeyLogger();
            }
            else if (v.getId() == ScreenID.GetScreenID(ScreenID.KeyLoggerStart_ID))  {
                // Toggles logging. A yellow background marks logging as active, and stopping it
                // clears the background. If no yellow image is found, the key looks unchanged
                // although logging has started.
                KeyButton FuncKey  =  (KeyButton)FunctionWindow.findViewById(v.getId());
                if (MainActivity.KeyLog.KeyLogIsActive())  {
                    MainActivity.KeyLog.StopKeyLogging();
                    FuncKey.ClearBackgroundBitmap();
                }
                else   {
                    MainActivity.KeyLog.StartKeyLogging();
                    String  BackBitmap = new ColorAdapter(MainActivity.getMainContext()).GetColorBMPbyColor(Color.YELLOW);
                    if (BackBitmap != null)   {
                        BackGroundDB KeyImage =  new BackGroundDB(MainActivity.getMainContext());
                        Bitmap KeyBitmap = KeyImage.GetBitmapImage(BackBitmap);
                        if (KeyBitmap != null)  {
                            FuncKey.SetBackgroundBitmap(KeyBitmap,ScreenPos.FUNCKEY_WIDTH,ScreenPos.FUNCKEY_HEIGTH_NORMAL);
                        }
                    }
                }
            }
            else  {
                KeyButton ClickedKey;

                // Ranges are tested from the highest start down, because right-area IDs are also
                // at or above StartLeftID. For example, StartRigthID+2 resolves in the right area,
                // StartLeftID+2 in the left area, and anything lower in the main area.
                if (v.getId()>= StartRigthID)
                  ClickedKey = (KeyButton) FunctionRigthWindow.findViewById(v.getId());
                else if (v.getId()>= StartLeftID)
                   ClickedKey = (KeyButton) FunctionLeftWindow.findViewById(v.getId());
                else
                  ClickedKey = (KeyButton) FunctionWindow.findViewById(v.getId());

                PressedKey.ManualClick(ClickedKey);

                // log clicked Key
                MainActivity.KeyLog.StoreKeyDtl(ClickedKey, 5);
            }


        }


    }


    /**
     *  Action upon a long click on a key
     * @param v  view of the clicked object
     * @return true when the long press was run as a click, otherwise false
     */
    @Override
    public   boolean  onLongClick(View v) {
         KeyButton ClickedKey;
         // LongClick is never set to true; only the path that runs the click itself reports the
         // long press as consumed.
         boolean LongClick= false;
         // Start of the item-key ID range. IDs below it are looked up in FunctionWindow as main
         // function keys.
         int   ItemWinID = ScreenID.GetScreenID(ScreenID.ItemButtonID);

        // when clerk assignment is possible
        if (GeneralSysPGM.getInstance().UseClerkAssignment())  {
            // Item-area IDs leave ClickedKey null, so clerk assignment is checked only for
            // function keys.
            ClickedKey = null;
            if ((v.getId() >= ScreenID.GetScreenID(ScreenID.ItemButtonID)) &&
                    (v.getId() < StartLeftID)) {
            }
            else  if (v.getId()>= StartRigthID)
                ClickedKey = (KeyButton) FunctionRigthWindow.findViewById(v.getId());
            else if (v.getId()>= StartLeftID)
                ClickedKey = (KeyButton) FunctionLeftWindow.findViewById(v.getId());
            else
                ClickedKey = (KeyButton) FunctionWindow.findViewById(v.getId());

            if (ClickedKey != null) {


                // A signed-on clerk ends the long press unconsumed, before any other check.
                if (ClerkKey.getClerkPGM().IsSignedOn)
                     return  LongClick;

                // When ClerkCanAssign accepts the key, the method stops and returns false.
                // Otherwise it only logs a debug line and continues.
                if (new ClerkAssignmet().ClerkCanAssign(ClickedKey)) {
                    return   LongClick;
                }

                else    {
                    // nothing to do for a clerk
                    LogCat.LogDebug("GoingSignOn ");
                }



            }
        }


        // Main-area keys are checked for clerk assignment even when UseClerkAssignment is off.
        if (v.getId() < ItemWinID) {
            KeyButton ClerkKey;
            ClerkKey = (KeyButton) FunctionWindow.findViewById(v.getId());
            if ((new ClerkAssignmet().ClerkCanAssign(ClerkKey)))  {
                return  LongClick;
            }
        }


        // when no item can be recorded currently no long PGM is possible
        if (RegMode.GetRegStatus() != RegMode.REGSTART)  {
            // Any register status other than REGSTART ends the long press unconsumed.
            return  LongClick;
        }


        // The key-logger keys are never moved or run by a long press.
        if((v.getId() ==  ScreenID.GetScreenID(ScreenID.KeyLogger_ID)))   {
            return LongClick;
        }


        if((v.getId() ==  ScreenID.GetScreenID(ScreenID.KeyLoggerStart_ID)))   {
            return LongClick;
        }

        // A clerk missing either permission cannot move keys. For such a clerk, the long press
        // runs as a normal click and returns true.
        if (!CurrentClerk.getInstance().IsClerkServiceOrCashier() ||
            !CurrentClerk.getInstance().IsAllowedToChangeFloorPlan())  {

            if ((v.getId() >= ScreenID.GetScreenID(ScreenID.ItemButtonID)) &&
                (v.getId() < StartLeftID)) {
                ClickedKey  =  (KeyButton)MainActivity.ItemDisp.ItemWindow.findViewById(v.getId());
            }
            else if (v.getId() >= StartRigthID)
                ClickedKey   = (KeyButton) FunctionRigthWindow.findViewById(v.getId());
            else if (v.getId() >= StartLeftID)
                ClickedKey   = (KeyButton) FunctionLeftWindow.findViewById(v.getId());
            else
                ClickedKey   = (KeyButton) FunctionWindow.findViewById(v.getId());

            // A time-attendance key runs as a click only when the clerk has no time attendance
            // yet. Otherwise the method returns false and nothing happens.
            if (ClickedKey.GetFunctionCode() == FuncCode.FC_TIMEATTEND) {
                if (!(new TimeAttendKey().ClerkHasTimeAttendance(ClickedKey))) {
                    onClick(v);
                    return true;
                }
            }
            else  {
                onClick(v);
                return true;
            }

            return LongClick;
        }


        // Only clerks with both permissions reach this point. The key is located again with the
        // same ID ranges as in onClick.
        if ((v.getId() >= ScreenID.GetScreenID(ScreenID.ItemButtonID)) &&
            (v.getId() < StartLeftID)) {
            ClickedKey  =  (KeyButton)MainActivity.ItemDisp.ItemWindow.findViewById(v.getId());
        }
        else  if (v.getId()>= StartRigthID)
            ClickedKey = (KeyButton) FunctionRigthWindow.findViewById(v.getId());
        else if (v.getId()>= StartLeftID)
            ClickedKey = (KeyButton) FunctionLeftWindow.findViewById(v.getId());
        else
            ClickedKey = (KeyButton) FunctionWindow.findViewById(v.getId());


        // do not allow a movement of the key
        if (FuncCode.getInstance().IsNoFreeFuncKey(ClickedKey.GetFunctionCode())) {
            // Keys whose function code IsNoFreeFuncKey reports cannot be repositioned.
            return LongClick;
        }


            // the position of the key will be changes
            Intent FuncKeySetting;
            // FuncKeySet receives the function code, the database record number and Direct=true,
            // which tell it which key to reposition.
            FuncKeySetting   = new Intent(MainActivity.getMainContext(),FuncKeySet.class);
            FuncKeySetting.putExtra("FuncKey",ClickedKey.GetFunctionCode());
            FuncKeySetting.putExtra("DBRecNo",ClickedKey.GetKeyDBRecNo());
            FuncKeySetting.putExtra("Direct",true);
        MainActivity.GetActivity().startActivity(FuncKeySetting);


        // Even after FuncKeySet has been started, the long press is reported as not consumed.
        return LongClick;
    }

}
