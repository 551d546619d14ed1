/*
 * Builds a settings page with two bakery options, each a checkbox tied to a flag in GeneralSysPGM,
 * plus a Cancel and Save key row at the bottom. StartDispSetting builds the layout in this order:
 * headline, scroll area, key row, then the checkboxes. It then registers this object with
 * DevicePGMTable as its RspFunc responder. A checkbox click writes its new state into
 * GeneralSysPGM at once and sets IsChanged. Save journals and stores the settings and returns to
 * registration mode, while Cancel warns once about pending changes before it leaves.
 */
package de.gartemex.android.cashreg.pgm.GenFeatures;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.pgm.PGMScreenIds;
import de.gartemex.android.cashreg.pgm.journal.GeneralJournal;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class GeneralBakeryPGM extends PGMDisplay implements View.OnClickListener,RspFunc {
    /**
     * Set by every checkbox click and cleared by the first Cancel. It decides whether Cancel only
     * warns or actually leaves; Save ignores it.
     */
    private boolean             IsChanged = false;
    private ErrorGuide          PGMErrorGuide;
    /**
     * Black by default and grey for the Lite app or without a bakery licence. Only the checkbox
     * text colour uses it, and it is never set back to black within this instance.
     */
    private int                 TextColor = Color.BLACK;

    // Interface zu PGM-Funktion
    public void StartDispSetting(int MsgNo) {

        // Forces landscape on mobile or vertical-PGM models before building the page; both exit
        // paths request landscape again.
        if (MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM()) {
            MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        Guidance.getInstance().ClearGuidanceMSGBox();

        MyContext = MainActivity.getMainContext();

        PGMErrorGuide = new ErrorGuide();

        MainLayout = new RelativeLayout(MyContext);

        // The page spans the full screen width and the height without the menu bar, pinned to the
        // top left.
        RelativeLayout.LayoutParams ImageLayout = new RelativeLayout.LayoutParams(ScreenPos.MAXSCREEN_WIDTH, ScreenPos.HeigthWoMenubar);

        // -1 is RelativeLayout.TRUE, the value for rules that take no anchor view.
        ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);

        MainActivity.getMainLayout().addView(MainLayout, ImageLayout);

        MainLayout.setBackgroundColor(0xFFD3D3D3);

        MyContext = MainActivity.getMainContext();

        CreateHeadLine(SysMsg.GetPGMText(MsgNo));

        // Scroll area height leaves room for the headline and the key row: DispHeight minus
        // HeadLineSize minus KeyLineSize.
        CreateVerticalScrollArea(DispWidth,DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);

        // 2 verschiedene Kachel-Knopf-Funktionen
        CreateKeyButtonArea(2);

        // The Lite app greys the text here, and SetGeneralPGM can grey it again when the bakery
        // licence is missing.
        if (MainActivity.IsKlaRCashLiteApp) {
            TextColor = Color.GRAY;
        }

        SetGeneralPGM();

        // Makes this object the DevicePGMTable responder; its RspFunc callbacks at the end of the
        // class all return 0.
        DevicePGMTable.SetResponce(this);
    }

    // Textfarbe abhängig von der Lizenz setzen und Funktionen anlegen
    private void SetGeneralPGM() {

        if (!MainActivity.HasBakeryAppLicence) {
            TextColor = Color.GRAY;
        }

        CreateBakeryFeatures();
    }

    // Freischaltung der verschiedenen Bäckerei-Funktionen
    private void CreateBakeryFeatures() {

        // The first line carries the section title and receives Box1; the second line is added
        // with a null title.
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_BAKERY_FEATURES),TextColor);

        final CheckBox Box1 = new ExtCheckBox(MyContext);

        // The box starts from the current GeneralSysPGM value, so reopening the page shows the
        // last in-memory state.
        Box1.setChecked(GeneralSysPGM.getInstance().UseAdditionalItemPGM());
        Box1.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_ADDITEM_PGM));
        Box1.setTextColor(TextColor);

        GuideLayout.addView(Box1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        Box1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                // Writes into GeneralSysPGM immediately; Save persists it with SaveSettings, and
                // Cancel calls ReadPGM instead.
                GeneralSysPGM.getInstance().SetUseAdditionalItemPGM(Box1.isChecked());
                IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);

        final CheckBox Box2 = new ExtCheckBox(MyContext);

        Box2.setChecked(GeneralSysPGM.getInstance().UseClerkAssignment());
        Box2.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_CLERK_ASSIGNMENT));
        Box2.setTextColor(TextColor);

        GuideLayout.addView(Box2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        Box2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetClerkAssignment(Box2.isChecked());
                IsChanged = true;
            }
        });
    }

    // Erstellung der Bediener-Knöpfe
    private void CreateKeyButtonArea(int MAXKEYNO) {

        KeyButtonLayout = new RelativeLayout(MyContext);

        // Button width is (Width - 24) / MAXKEYNO. For example, DispWidth 1280 gives Width 1250
        // and two buttons of 613 px each, each with an 8 px left margin.
        int Width = DispWidth - 30;

        RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(Width, ScreenPos.KeyLineSize);

        // Places the key row below the view carrying the scroll-area screen id.
        ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);

        MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);

        Button CancelButton = new ExtButton(MyContext);

        RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams((Width - 24) / MAXKEYNO, ScreenPos.KeySizeHeigth);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        ButtonLayout.setMargins(8, 5, 0, 0);

        CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
        // The Save button is positioned RIGHT_OF this id, so it must be set before SaveLayout is
        // used.
        CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));

        KeyButtonLayout.addView(CancelButton, ButtonLayout);

        // Abbrechen-Button implementieren
        CancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                PGMErrorGuide.ClearError();

                // With pending changes, the first Cancel only shows ERR_PGMCHANGE and clears the
                // flag. A second Cancel then takes the else branch and leaves.
                if (IsChanged) {
                    IsChanged = false;
                    PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
                } else {

                    // Calls ReadPGM before leaving, the counterpart of SaveSettings on the Save
                    // path.
                    GeneralSysPGM.getInstance().ReadPGM();

                    if (MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM())
                        MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    // Clears the page's child views, then detaches the page from the main layout.
                    MainLayout.removeAllViews();
                    MainActivity.getMainLayout().removeView(MainLayout);

                    // Zurueck in REG Modus
                    RegTable.SetNextRegStatus(RegTable.CLERKINTERRUPTBL);

                    // Both exit paths end the same way: landscape request, page removal,
                    // CLERKINTERRUPTBL as the next status, then restoring the file list display.
                    MainActivity.FileListDisp.RestoreDefaultValue();
                }
            }
        });

        Button SaveButton = new ExtButton(MyContext);

        RelativeLayout.LayoutParams SaveLayout = new RelativeLayout.LayoutParams((Width - 24) / MAXKEYNO, ScreenPos.KeySizeHeigth);
        SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        SaveLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        SaveLayout.setMargins(8, 5, 0, 0);

        SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));

        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            SaveButton.setTextSize(25);
        }

        SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));

        KeyButtonLayout.addView(SaveButton, SaveLayout);

        // Speichern-Button implementieren
        SaveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                PGMErrorGuide.ClearError();

                // The journal entry is written before SaveSettings stores the values, and
                // SysPGMData is reloaded only after both steps.
                new GeneralJournal().StoreChanges();

                GeneralSysPGM.getInstance().SaveSettings();

                // Neu einlesen, da geaendert
                MainActivity.SysPGMData = new SysPGM().GetSysPGMData();

                if (MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM())
                    MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                MainLayout.removeAllViews();
                MainActivity.getMainLayout().removeView(MainLayout);

                // Zurueck in REG Modus
                RegTable.SetNextRegStatus(RegTable.CLERKINTERRUPTBL);

                MainActivity.FileListDisp.RestoreDefaultValue();
            }
        });
    };
    /**
     * Required by View.OnClickListener. The buttons and checkboxes use their own anonymous
     * listeners, so this stays empty.
     */
    public void onClick(View v) {}

    /**
     * Both RspFunc getters return null here; this page hands out neither its context nor its
     * layout.
     */
    public Context GetMainContext() { return null;}
    public RelativeLayout GetMainLayout() { return null; }

    // Abfrage-Funktionen
    public int ExecuteScanner(String EANCode) { return 0; }
    /**
     * The scanner, Dallas, NFC, delete and break callbacks all ignore their input and return 0.
     */
    public int ExecuteDallasKey(String DallasID) { return 0; }
    public int ExecuteNFCKey(String NFCID) { return  0;}
    public int ExecuteDelButton() { return 0; }
    public int ExecuteBreakButton() { return  0;}
}
