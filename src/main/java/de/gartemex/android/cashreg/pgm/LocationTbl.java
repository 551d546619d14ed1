/*
 * Shows a programming screen that lists every clerk location from ClerkLocationDB as a tappable
 * row in a scroll area, with Cancel, Edit, Delete and New buttons in a key row below. Tapping a
 * row highlights it and stores its view id in LastTouchPos. Tapping the highlighted row again, or
 * pressing Edit, opens LocationSetting with that row's record number; New opens it with 0. Delete
 * only raises a confirmation through ErrorGuide, and the ExecuteDelButton callback then journals
 * and deletes the record and rebuilds the list. A RESULT_FIRST_USER result from LocationSetting
 * also rebuilds the list.
 */
package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.system.ClerkLocationDB;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.pgm.journal.LocationJournal;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class LocationTbl extends PGMDisplay implements View.OnClickListener, RspFunc {
    /**
     * Number of buttons in the key row; each width is (Width - 6*MAXKEYNO)/MAXKEYNO, so Width 800
     * gives (800-24)/4 = 194 pixels.
     */
    private final int MAXKEYNO = 4;

    private ErrorGuide PGMErrorGuide;
    /**
     * View id of the highlighted row, with 0 meaning no selection; the Edit and Delete handlers
     * and SetTouchSelect all test against 0.
     */
    private int LastTouchPos = 0;
    /**
     * Location records read by the last list build, replaced on every rebuild.
     */
    List<ClerkLocationDB.LocationData> AllLocations = new ArrayList<>();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.main);
        MainLayout = (RelativeLayout) findViewById(R.id.MainScreen);
        // Unselected rows get this same background value back in SetTouchSelect.
        MainLayout.setBackgroundColor(-2894893);
        NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));

        PGMErrorGuide = new ErrorGuide(this, MainLayout);
        MyContext = this;
        // The scroll area height below is derived from DispHeight, so the calc display case
        // shrinks the list area.
        DispWidth = ScreenPos.MAXSCREEN_WIDTH;
        DispHeight = ScreenPos.MAXSCREEN_HEIGTH;
        if (ScreenPos.IsCalcDisplay)
            DispHeight = ScreenPos.PGMScreenHeigth;

        // Registers this screen as the RspFunc receiver; onResume repeats it so this screen is
        // registered again after another activity such as LocationSetting has run.
        DevicePGMTable.SetResponce(this);

        this.CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_LOCATION));
        // The scroll area gets whatever height remains after the head line and the key line.
        this.CreateHorizontalScrollArea(DispWidth, DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);
        this.CreateKeyButtonArea(DispWidth, ScreenPos.KeyLineSize);
        CreateLocationSelection();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_FIRST_USER rebuilds the list; other result codes keep the current rows and
        // selection. The request code is not checked.
        if (resultCode == RESULT_FIRST_USER) {
            // Clearing the selection first matters: if LastTouchPos still equalled the first row
            // id, the SetTouchSelect call in CreateLocationSelection would open LocationSetting
            // again instead of highlighting.
            LastTouchPos = 0;
            ScrollViewLayout.removeAllViews();
            CreateLocationSelection();
        }
        // Hides the system bar again after returning from the child activity.
        NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));
    }

/****************************************************************************************************
 * This is the key-button area
 *****************************************************************************************************/
    private void CreateKeyButtonArea(int Width, int Height) {
        KeyButtonLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(Width, Height);
        // Anchors the key row directly under the scroll area.
        ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);

//    Button Cancel button
        Button CancelButton = new ExtButton(this);
        RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams((Width - (6 * MAXKEYNO)) / MAXKEYNO, ScreenPos.KeySizeHeigth);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        ButtonLayout.setMargins(8, 5, 0, 0);
        CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
        CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        KeyButtonLayout.addView(CancelButton, ButtonLayout);
        CancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // A throwaway KeyButton is created only to call DoKeyClick before each button's
                // action.
                KeyButton Dummy = new KeyButton(MyContext);
                Dummy.DoKeyClick();
                // Closes the screen without touching any location record.
                finish();
            }
        });

//    Button Edit button
        Button ItemEdit = new ExtButton(this);
        ButtonLayout = new RelativeLayout.LayoutParams((Width - (6 * MAXKEYNO)) / MAXKEYNO, ScreenPos.KeySizeHeigth);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        ButtonLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        ButtonLayout.setMargins(8, 5, 0, 0);
        ItemEdit.setText(SysMsg.GetPGMText(SysMsg.PGM_EDIT));
        ItemEdit.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_EDIT_ID));

        KeyButtonLayout.addView(ItemEdit, ButtonLayout);
        ItemEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                KeyButton Dummy = new KeyButton(MyContext);
                Dummy.DoKeyClick();
                // Edit needs a highlighted row; without one it shows ERR_PGMSELECT.
                if (LastTouchPos != 0)
                    StartProgramming();
                else
                    PGMErrorGuide.CreateError(ErrorNo.ERR_PGMSELECT);
            }
        });

//    Button Del button
        Button DeleteButton = new ExtButton(this);
        ButtonLayout = new RelativeLayout.LayoutParams((Width - (6 * MAXKEYNO)) / MAXKEYNO, ScreenPos.KeySizeHeigth);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        ButtonLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_EDIT_ID));
        ButtonLayout.setMargins(8, 5, 0, 0);
        DeleteButton.setText(SysMsg.GetPGMText(SysMsg.PGM_DEL));
        DeleteButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
        KeyButtonLayout.addView(DeleteButton, ButtonLayout);
        DeleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                KeyButton Dummy = new KeyButton(MyContext);
                Dummy.DoKeyClick();
                // Removes any earlier message before showing the new one. Deletion itself is not
                // done here but in ExecuteDelButton.
                PGMErrorGuide.ClearError();
                if (LastTouchPos == 0)
                    PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_NOLINESELECT);
                else
                    PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_DEL_CONFIRM);
            }
        });

//    Button New button
        Button NewButton = new ExtButton(this);
        ButtonLayout = new RelativeLayout.LayoutParams((Width - (6 * MAXKEYNO)) / MAXKEYNO, ScreenPos.KeySizeHeigth);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        ButtonLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
        ButtonLayout.setMargins(8, 5, 0, 0);
        NewButton.setText(SysMsg.GetPGMText(SysMsg.PGM_INSERT));
        NewButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
        KeyButtonLayout.addView(NewButton, ButtonLayout);
        NewButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                KeyButton Dummy = new KeyButton(MyContext);
                Dummy.DoKeyClick();
                PGMErrorGuide.ClearError();

                Intent intent = new Intent(MainActivity.getMainContext(), LocationSetting.class);
                // Passes record number 0 instead of a row's DispDtl. Request code 1 matches
                // StartProgramming, so both paths return through onActivityResult.
                intent.putExtra("LocationID", 0);
                startActivityForResult(intent, 1);
            }
        });
    }

/****************************************************************************************************
 *  This is the location selection
 *****************************************************************************************************/
    private void CreateLocationSelection() {
        // Row ids start one past EndID and rise by one per location, so the first row's id equals
        // the id preselected at the end of this method.
        int LastID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 1;

        AllLocations = new ClerkLocationDB().GetAllLocation();
        Iterator<ClerkLocationDB.LocationData> ite = AllLocations.iterator();
        while (ite.hasNext()) {
            RegView MsgView = new RegView(this);
            // Each name is trimmed and padded with spaces to 24 characters, so "Bar" becomes "Bar"
            // plus 21 spaces. Longer names are kept whole.
            StringBuffer MsgString = new StringBuffer(24);
            ClerkLocationDB.LocationData location = ite.next();
            MsgString.append(location.LocationName.trim());

            for (int i = MsgString.length(); i < 24; i++)
                MsgString.append(' ');

            MsgView.setOnClickListener(this);
            MsgView.setTextSize(ScreenPos.SelectTextHigth);
            MsgView.setText(MsgString);
            MsgView.setId(LastID++);
            // DispDtl carries the database record number, which later goes to LocationSetting and
            // to the delete calls.
            MsgView.DispDtl = location.DBRecNo;
            MsgView.DetailItem.ItemName = location.LocationName;

            ScrollViewLayout.addView(MsgView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
        }
        // Preselects the first row. An empty table leaves LastTouchPos at 0, so Edit and Delete
        // report that nothing is selected.
        if (!AllLocations.isEmpty())
            SetTouchSelect(PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 1);
    }

    private void StartProgramming() {
        // Callers only get here with a nonzero LastTouchPos.
        RegView TouchView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);

        Intent intent = new Intent(MainActivity.getMainContext(), LocationSetting.class);
        intent.putExtra("LocationID", TouchView.DispDtl);
        startActivityForResult(intent, 1);
    }

    private void SetTouchSelect(int ID) {
        // A second tap on the already highlighted row opens it for editing instead of reselecting
        // it.
        if (LastTouchPos == ID) {
            StartProgramming();
            return;
        }
        // Restores the previous row's colors and clears the selection before highlighting the new
        // row.
        if (LastTouchPos != 0) {
            RegView LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
            if (LastView != null) {
                LastView.setBackgroundColor(-2894893);
                LastView.setTextColor(Color.BLACK);
            }
            LastTouchPos = 0;
        }
        RegView TouchView = (RegView) ScrollViewLayout.findViewById(ID);
        // LastTouchPos is set only when the id belongs to a row in the scroll area, so an unknown
        // id leaves no selection.
        if (TouchView != null) {
            TouchView.setBackgroundColor(Color.BLACK);
            TouchView.setTextColor(Color.WHITE);
            LastTouchPos = ID;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DevicePGMTable.SetResponce(this);
    }

    public void onClick(View v) {
        // Every row's click reaches here and passes the row's own view id.
        SetTouchSelect(v.getId());
    }

/****************************************************************************************************
 * and this is the responds area for user interaction
 *****************************************************************************************************/
    @Override
    public int ExecuteScanner(String EANCode) {
        // Scanner, Dallas key and NFC input are all rejected with ERR_WRONGMODE on this screen.
        return ErrorNo.ERR_WRONGMODE;
    }

    @Override
    public int ExecuteDallasKey(String DallasID) {
        return ErrorNo.ERR_WRONGMODE;
    }

    @Override
    public int ExecuteNFCKey(String NFCID) {
        return ErrorNo.ERR_WRONGMODE;
    }

    @Override
    public Context GetMainContext() {
        return this;
    }

    @Override
    public RelativeLayout GetMainLayout() {
        return MainLayout;
    }

    @Override
    public int ExecuteDelButton() {
        PGMErrorGuide.ClearError();
        // With no selection or a stale id the lookup yields null, nothing is deleted, and 0 is
        // still returned.
        RegView LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
        if (LastView != null) {
            // The journal entry is written before the record is removed; both use the row's
            // DispDtl.
            LocationJournal ldb = new LocationJournal();
            ldb.StoreLocationDelete(LastView.DispDtl, MyContext);
            ClerkLocationDB ClerkDB = new ClerkLocationDB();
            ClerkDB.DeleteData(LastView.DispDtl);
            // Resets the selection before the rebuild for the same reason as in onActivityResult,
            // so the first remaining row is highlighted.
            LastTouchPos = 0;
            ScrollViewLayout.removeAllViews();
            CreateLocationSelection();
        }
        return 0;
    }

    @Override
    public int ExecuteBreakButton() {
        // Cancelling only clears the message, so the selected row stays highlighted and nothing is
        // deleted.
        PGMErrorGuide.ClearError();
        return 0;
    }
}
