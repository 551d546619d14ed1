package de.gartemex.android.cashreg.main.gui;

import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.NetworkLib;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.floorplan.FloorPlan;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.sepcheck.SepCheckMain;
import de.gartemex.android.cashreg.sepcheck.SepChkActivity;
import de.gartemex.android.cashreg.tools.LogCat;

/**
 * This class will display the current status of the WLAN signal level
 * as small indicator on the Main Screen while no
 * Floor Plan Display and no SepCheck is active.
 */

public class NetworkIndikator {

    private boolean IsShown = false;        //=true if currently an icon is shown
    TextView IndikatorArea;                 //TextView item to display the icon
    private int LanLevel = 0;               //current level of WLAN signal
    private boolean LevelSaved = false;     //=true once a level has been stored
    private NetworkLib NetLib = new NetworkLib();   //to get current WLAN status
    /**
     * Acts as a cache. After the first call to IsNetWorkCheck() it holds 1 or 2 for the rest of
     * the app run.
     */
    private int IsNetWorkCheck = 0;         //0 = not yet determined
                                            //1 = display WLAN Signal level
                                            //2 = do not display anything if SEPcheck and Clerk are self master

    //Grab the min LAN level from General Config setting and calculate higher min level
    private static int  LowLanLevel = GeneralSysPGM.getInstance().GetMinimumWLanLevel();
    /**
     * Computed once, when the class loads, from the configured minimum, so later config changes
     * are not seen. Example: a configured minimum of 30 gives 50; levels from 30 to 49 show only
     * the info icon, and levels above 50 clear it.
     */
    private static int MinLanLevel = LowLanLevel + 20;

    //Create a static member for singleton programing pattern
    private static NetworkIndikator CurInstance = null;

    //Thread safe getter for the current object to meet singleton pattern
    public static synchronized NetworkIndikator getInstance() {
        // Create the single instance lazily. SaveWLanStatus() also goes through this instance.
        if (CurInstance == null) {
            CurInstance = new NetworkIndikator();
        }

        return CurInstance;
    }

    //Check if the Network status should be checked
    private boolean IsNetWorkCheck () {
        // Use the cached decision, so SysPGM is read only on the first call.
        if (IsNetWorkCheck == 1) {
            return true;

        }
        if (IsNetWorkCheck == 2) {
            return false;
        }

        //Check if SepCheck and clerk are both self master
        //This is done only one time per running app
        if (new SysPGM().IsCheckSelfMaster() && new SysPGM().IsClerkSelfMaster()) {
            // Both are self master, so the indicator and the level test stay off until the app
            // restarts.
            IsNetWorkCheck = 2;
            return false;
        }

        //Check at least one is not configurated as SelfMaster
        IsNetWorkCheck = 1;

        return true;
    }

    //Store the current network status and if it has been changed, then modify
    //the screen so the user recognizes the change.
    //  Changes are recognized on the following scenarios:
    //  - No Wi-Fi connection or signal is below config item.
    //  - Wi-Fi connection is greater than minimum + 20 and a previous message is displayed.
    public void SaveWLanStatus () {
        //Save WLan Level for later usage
        int WLANLevel = NetLib.GetCurrentWLanLevel();

        //Check if the value has changed, then execute this changes
        if (LanLevel != WLANLevel || !LevelSaved) {
            //Write some information to the log file for debugging
            if (WLANLevel == 0) {
                // A level of 0 is treated as no connection, here and in TestNetworkIndikator().
                LogCat.LogTime("No Network Available " + WLANLevel);
            } else {
                LogCat.LogTime(NetLib.GetCurrentWLan() + " " + WLANLevel);
            }

            //Save the up2date value
            LanLevel = WLANLevel;
            LevelSaved = true;

            //Enable the Indikator for the updated Level
            //The indikator will automatically be removed if no indikator
            //should be displayed.
            getInstance().TestNetworkIndikator(LanLevel);
        }
    }

    //check if Network indikator (Wlan or Error) should be displayed
    public void TestNetworkIndikator (int Level) {
        //Do nothing on VR hardware
        if (ModelSupport.getInstance().IsVRHardware()) {return;}

        //Do nothing if a SepCheck Activity is running on foreground
        if (SepChkActivity.IsSepCheckRunning) {return;}

        //Do nothing if FloorPlan Screen is displayed
        if (FloorPlan.DoFloorPlanActive) {return;}

        //Do not display anything if SepCheck and Clerk are self master
        if (!IsNetWorkCheck()) {return;}

        //if SepCheck Display is currently active, call the update of the
        //view icon instead.
        if (SepCheckMain.IsSepCheckDisplayed) {
            // While the SepCheck display is up, the level goes only to its own indicator and the
            // main screen icon is left untouched.
            SepCheckMain.getInstance().DisplayIndikator(Level);
            return;
        }

        //Reset Indikator or create new indikator if it is below min level
        if (Level > MinLanLevel) {
            // Level equal to MinLanLevel matches neither branch, so the current icon and DontReact
            // stay as they are. Above it, the block on the main activity is lifted and the icon
            // removed.
            MainActivity.DontReact = false;
            ResetIndikator();

        } else if (Level < MinLanLevel) {
            //Got no level, then it is no WLAN connection
            if (Level == 0) {
                //Create indikator that network is not reachable
                DisplayIndikator(3);

                //Do not react on the main activity until Wlan connection has
                //been reestablished!
                MainActivity.DontReact = true;
            } else {
                //Recheck if wlan level is below of a system minimum
                if (Level<LowLanLevel) {
                    //Connection is instable, the react option depends on
                    //the general setting to operate only with network
                    MainActivity.DontReact = GeneralSysPGM.getInstance().OperateOnlyWithNetwork();

                    //Create indikator that network is low
                    DisplayIndikator(2);
                } else {
                    //Only inform user about the WLAN signal below 50%
                    DisplayIndikator(1);

                    //Close any previous loop react, if we are on a minimum connection
                    MainActivity.DontReact = false;
                }
            }
        }
    }

    //Check if the current WLAN signal is high enough for a stable connection.
    public boolean IsCurrentWLanLevelOK() {
        //If we are on a full stand alone cash register, then there is nothing
        //to testing!
        if (ModelSupport.getInstance().IsStandAloneHardware()) {
            // Returns before SaveWLanStatus(), so LanLevel is not refreshed on stand-alone
            // hardware.
            return true;
        }

        //Do not check anything if SepCheck and Clerk are self master
        if (!IsNetWorkCheck()) {return true;}

        //Save current WLAN status
        SaveWLanStatus();

        //See, if we are below current min level
        if (LanLevel < LowLanLevel) {return false;}

        // A level from LowLanLevel up to MinLanLevel still counts as OK, even while the info icon
        // is shown.
        return true;
    }

    //For other objects it could be useful, to get the current WLAN Level
    public int GetCurrentWLanLevel() {
        // The last value stored by SaveWLanStatus(). It is 0 before the first save, the same value
        // used for no network.
        return LanLevel;
    }

    //Create the network indikator of the given kind
    private void DisplayIndikator (int KindOfIndikator) {
        //Create the Layout for Text View
        RelativeLayout.LayoutParams TextViewLayout = new RelativeLayout.LayoutParams(ScreenPos.PRCLEVEL_STARTPOS, ScreenPos.MAINHEAD_HEIGTH);

        //Set position and margins
        TextViewLayout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.MainScrollID));
        // -1 is RelativeLayout.TRUE, so the view is aligned to the parent's left edge.
        TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        TextViewLayout.setMargins(ScreenPos.KEYPAD_WIDTH - ScreenPos.PRCLEVEL_STARTPOS,6,0,3);

        //Reset currently indikator if any to avoid a second layer!
        ResetIndikator();

        //Create new indikator for LAN Info only, if boolean says this case.
        //TODO:Do not recreate the view every time, only change the picture inside the imageview
        if (KindOfIndikator == 1) {
            // Kinds 1, 2 and 3 differ only in the background drawable. Any other kind only removes
            // the current icon.
            ColoredTextView InfoView = new ColoredTextView(MainActivity.getMainInflator());
            IndikatorArea = InfoView.GetSftTextView(0xFF70C656);

            //Set some fixed values
            IndikatorArea.setIncludeFontPadding(false);
            IndikatorArea.setGravity(Gravity.CENTER);
            IndikatorArea.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);

            //Set the background like shadow effect
            IndikatorArea.setBackground(MainActivity.getMainContext().getResources().getDrawable(R.drawable.wlan50));

            //Add the Indikator to the Layout for displaying
            MainActivity.getMainLayout().addView(IndikatorArea, TextViewLayout);

            // Must be set so ResetIndikator() removes this view before the next one is added.
            // Otherwise icons pile up.
            IsShown = true;
        } else if (KindOfIndikator == 2) {
            ColoredTextView InfoView = new ColoredTextView(MainActivity.getMainInflator());
            IndikatorArea = InfoView.GetSftTextView(0xFF70C656);

            //Set some fixed values
            IndikatorArea.setIncludeFontPadding(false);
            IndikatorArea.setGravity(Gravity.CENTER);
            IndikatorArea.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);

            //Set the background like shadow effect
            IndikatorArea.setBackground(MainActivity.getMainContext().getResources().getDrawable(R.drawable.wlan25));

            //Add the Indikator to the Layout for displaying
            MainActivity.getMainLayout().addView(IndikatorArea, TextViewLayout);

            IsShown = true;
        } else if (KindOfIndikator == 3) {
            ColoredTextView InfoView = new ColoredTextView(MainActivity.getMainInflator());
            IndikatorArea = InfoView.GetSftTextView(0xFF70C656);

            //Set some fixed values
            IndikatorArea.setIncludeFontPadding(false);
            IndikatorArea.setGravity(Gravity.CENTER);
            IndikatorArea.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);

            //Set the background like shadow effect
            IndikatorArea.setBackground(MainActivity.getMainContext().getResources().getDrawable(R.drawable.error));

            //Add the Indikator to the Layout for displaying
            MainActivity.getMainLayout().addView(IndikatorArea, TextViewLayout);

            IsShown = true;
        }
    }

    //Destroy the Wlan Indikador if it is presented
    private void ResetIndikator() {
        //If it is shown then remove the icon
        if (IsShown) {
            //Destroy the Indikator
            MainActivity.getMainLayout().removeView(IndikatorArea);
            // Cleared so a second reset does not call removeView on a view that is already gone.
            IsShown = false;
        }
    }
}
