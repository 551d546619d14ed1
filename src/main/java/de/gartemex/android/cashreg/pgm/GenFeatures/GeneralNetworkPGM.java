/*
 * Builds a settings screen for network and clerk-interrupt options on top of the register's main
 * layout, and returns to the register when it closes. StartDispSetting builds the root layout,
 * head line, scroll area and a two-button key row, then fills the scroll area with controls. Each
 * control starts with a value read from the GeneralSysPGM singleton, writes every edit straight
 * back into it and sets IsChanged. Cancel with pending changes only shows a warning and clears the
 * flag, so a second Cancel rereads the stored settings and leaves. Save journals and persists the
 * settings, reloads SysPGMData, and then leaves the same way.
 */
package de.gartemex.android.cashreg.pgm.GenFeatures;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class GeneralNetworkPGM extends PGMDisplay implements View.OnClickListener ,RspFunc {
    /**
     * Created in StartDispSetting, so it is null until that call; both key buttons clear it before
     * acting.
     */
    private ErrorGuide PGMErrorGuide ;
    /**
     * Set by any control edit, and by simply focusing the WLAN field. Cancel reads it to choose
     * between warning and leaving, and resets it when it warns.
     */
    private boolean IsChanged=false ;
    /**
     * Read when each label and checkbox is created, so it must be changed before SetGeneralPGM
     * builds the controls.
     */
    private int TextColor = Color.BLACK ;

    public GeneralNetworkPGM() {
        super();
    }

    /**
     * Only stores the context and target layout and precomputes sizes: full width, screen height
     * minus the status bar, and a guide area of one third of the width. Nothing is drawn until
     * StartDispSetting runs.
     */
    public GeneralNetworkPGM(Context OldContext, LinearLayout NewLayout) {
        MyContext = OldContext ;
        ScrollViewLayout = NewLayout ;
        DispWidth= ScreenPos.MAXSCREEN_WIDTH ;
        DispHeight = ScreenPos.MAXSCREEN_HEIGTH - ScreenPos.GetStatusBarHeight() ;
        GuideAreaWidth = DispWidth/3 ;
        // Replaces the height computed just above when the calculator display layout is active.
        if ( ScreenPos.IsCalcDisplay ) DispHeight = ScreenPos.PGMScreenHeigth ;
        HeadLineSize = ScreenPos.HeadLineSize ;
        GuideLineSize = ScreenPos.GuideLineSize ;
    }

    public void StartDispSetting(int MsgNo) {
        // On mobile devices or vertical-program models, the screen is forced to landscape before
        // any layout is built.
        if ( MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM() ) MainActivity.GetActivity().setRequestedOrientation ( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ); ;
        Guidance.getInstance().ClearGuidanceMSGBox();
        // Replaces the context passed to the constructor with the main activity context used by
        // every view created below.
        MyContext = MainActivity.getMainContext() ;
        PGMErrorGuide = new ErrorGuide() ;
        // Allokieren Gesamtlayout
        MainLayout = new RelativeLayout(MyContext);
        // Root layout covers the full width and the height without the menu bar, pinned to the
        // top-left corner.
        RelativeLayout.LayoutParams ImageLayout = new RelativeLayout.LayoutParams(ScreenPos.MAXSCREEN_WIDTH, ScreenPos.HeigthWoMenubar) ;
        ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        MainActivity.getMainLayout().addView(MainLayout, ImageLayout);

        MainLayout.setBackgroundColor(0xFFD3D3D3);
        // Erzeugen Kopfzeilen Darstellung
        MyContext = MainActivity.getMainContext() ;
        CreateHeadLine(SysMsg.GetPGMText(MsgNo)) ;
        // The scroll area gets what is left after the head line and key row, e.g. DispHeight 700,
        // HeadLineSize 60 and KeyLineSize 80 give 560.
        CreateVerticalScrollArea(DispWidth,DispHeight-ScreenPos.HeadLineSize-ScreenPos.KeyLineSize) ;
        CreateKeyButtonArea(2) ;
        // Must come before SetGeneralPGM so the lite app's gray text reaches the controls it
        // creates.
        if ( MainActivity.IsKlaRCashLiteApp ) TextColor = Color.GRAY;
        SetGeneralPGM();
        // Registers this screen as the RspFunc responder of DevicePGMTable.
        DevicePGMTable.SetResponce(this);
    }

    private void SetGeneralPGM(){
        // The WLAN section is left out on VR hardware, while the clerk-interrupt section is always
        // added.
        if (  ! ModelSupport.getInstance().IsVRHardware() ) CreateWLanSetting();
        CreateClerkInterruptPGM() ;
    }

    public void CreateWLanSetting() {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_NETWORK),TextColor,ScreenPos.COLORHEIGTHSIZE);
        // Current minimum WLAN level, shown as the field's initial text.
        int LanLevel = GeneralSysPGM.getInstance().GetMinimumWLanLevel() ;
        final EditText WLanLevelInput = new EditText(MyContext) ;
        WLanLevelInput.setMaxLines(1);
        WLanLevelInput.setMaxWidth(ScreenPos.EditViewSize) ;
        WLanLevelInput.setWidth(ScreenPos.EditViewSize) ;
        WLanLevelInput.setMaxEms(2) ;
        WLanLevelInput.setTypeface(Typeface.MONOSPACE);
        WLanLevelInput.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        WLanLevelInput.setText(String.valueOf(LanLevel)) ;
        if ( ModelSupport.getInstance().IsLandscapeFullHDDisplay() )  WLanLevelInput.setTextSize(30.0F);
        WLanLevelInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        WLanLevelInput.setBackgroundColor(Color.WHITE);
        WLanLevelInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS) ;
        // Selecting all on focus makes the first keystroke replace the old level instead of
        // appending to it.
        WLanLevelInput.setSelectAllOnFocus(true);
        GuideLayout.addView(WLanLevelInput,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth)) ;
        WLanLevelInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View V,boolean IsFocused) {
                // Gaining focus limits input to seven characters and marks the screen changed even
                // if nothing is then typed.
                if ( IsFocused ) {
                    InputFilter[] FilterArray = new InputFilter[1] ;
                    FilterArray[0] = new InputFilter.LengthFilter(7) ;
                    WLanLevelInput.setFilters(FilterArray);
                    IsChanged = true ;
                } else {
                    // Losing focus hides the keyboard and commits the entry. Empty text stores 0,
                    // and seven digits at most (e.g. 9999999) always fit into an int for parseInt.
                    InputMethodManager imm =
                            (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(WLanLevelInput.getWindowToken(), 0);
                    String Entry = WLanLevelInput.getText().toString().trim() ;
                    if ( Entry.isEmpty() )  GeneralSysPGM.getInstance().SetMinimumWLanLevel(0) ;
                    else GeneralSysPGM.getInstance().SetMinimumWLanLevel(Integer.parseInt(Entry));
                    // Redisplays what GeneralSysPGM returns after the set, so the field shows the
                    // stored value, not the raw text.
                    WLanLevelInput.setText(String.valueOf(GeneralSysPGM.getInstance().GetMinimumWLanLevel())) ;
                }
            }
        });
        TextView NecessaryLevelText = new TextView(MyContext) ;
        NecessaryLevelText.setText(SysMsg.GetPGMText(SysMsg.PGM_NECESSARY_WLAN_LEVEL)) ;
        NecessaryLevelText.setTextColor(TextColor);
        NecessaryLevelText.setTextSize(ScreenPos.AddTextSize);
        RelativeLayout.LayoutParams NecessaryLevelLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth) ;
        NecessaryLevelLayout.setMargins(15,10,0,0);
        RelativeLayout NecessaryLevelView = new RelativeLayout(MyContext) ;
        GuideLayout.addView(NecessaryLevelView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth)) ;
        NecessaryLevelView.addView(NecessaryLevelText,NecessaryLevelLayout);
        // A null heading starts a new row without a title for the checkbox.
        GuideLayout = AddNextLine(null);
        final CheckBox OnlyNetworkBox = new ExtCheckBox(MyContext);
        OnlyNetworkBox.setChecked(GeneralSysPGM.getInstance().OperateOnlyWithNetwork());
        OnlyNetworkBox.setText(SysMsg.GetPGMText(SysMsg.PGM_ONLY_NETWORK_OPERATING));
        OnlyNetworkBox.setTextColor(TextColor);
        GuideLayout.addView(OnlyNetworkBox,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
        OnlyNetworkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View V) {
                // Each click writes the new state into GeneralSysPGM at once; nothing waits for
                // Save.
                GeneralSysPGM.getInstance().SetOperateOnlyWithNetwork(OnlyNetworkBox.isChecked());
                IsChanged = true ;
            }
        });
    }

    private void CreateClerkInterruptPGM() {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CLERK_INTERRUPT),TextColor);
        final CheckBox ClerkAutoSignOffBox = new ExtCheckBox(MyContext);
        ClerkAutoSignOffBox.setChecked(GeneralSysPGM.getInstance().IsClerkAutoSignOff());
        ClerkAutoSignOffBox.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_CLER_AUTO_SIGN_OFF));
        ClerkAutoSignOffBox.setTextColor(TextColor);
        GuideLayout.addView(ClerkAutoSignOffBox,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
        ClerkAutoSignOffBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View V) {
                // Like the network checkbox, the auto sign-off state is written on every click.
                GeneralSysPGM.getInstance().SetClerkAutoSignOff(ClerkAutoSignOffBox.isChecked());
                IsChanged = true ;
            }
        });
    }


    /**
     * Lays out MAXKEYNO equal buttons in a row below the scroll area. With DispWidth 1280, Width
     * is 1250 and each of two buttons is (1250-24)/2 = 613 wide.
     */
    private void CreateKeyButtonArea(int MAXKEYNO) {
        KeyButtonLayout = new RelativeLayout(MyContext) ;
        int Width = DispWidth - 30 ; // Abzug notwendiger margin
        RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(Width,ScreenPos.KeyLineSize) ;
        // Depends on the scroll area id, so CreateVerticalScrollArea has to run before this
        // method.
        ScrollAreaLayout.addRule(RelativeLayout.BELOW,PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID)) ;
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        MainLayout.addView(KeyButtonLayout,ScrollAreaLayout);
        // Button Stornieren
        Button CancelButton = new ExtButton(MyContext) ;
        RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams((Width-24)/MAXKEYNO,ScreenPos.KeySizeHeigth) ;
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        ButtonLayout.setMargins(8,5,0,0);
        CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL)) ;
        // The id lets the Save button be placed RIGHT_OF this button.
        CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        KeyButtonLayout.addView(CancelButton,ButtonLayout);
        CancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View V) {
                PGMErrorGuide.ClearError();
                // First press with pending edits only warns; clearing the flag lets the next press
                // leave.
                if ( IsChanged ) {
                    IsChanged = false ;
                    PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
                } else {
                    // Because the controls write into GeneralSysPGM immediately, rereading the
                    // stored settings is what discards unsaved edits.
                    GeneralSysPGM.getInstance().ReadPGM() ;
                    if ( MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM() ) MainActivity.GetActivity().setRequestedOrientation ( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ); ;
                    // Tearing down the views, moving the register to CLERKINTERRUPTBL and
                    // restoring the file list defaults is the same exit path Save uses.
                    MainLayout.removeAllViews();
                    MainActivity.getMainLayout().removeView(MainLayout);
                    RegTable.SetNextRegStatus(RegTable.CLERKINTERRUPTBL) ;
                    MainActivity.FileListDisp.RestoreDefaultValue();
                }
            }
        });
        // Button Speichern
        Button SaveButton = new ExtButton(MyContext) ;
        RelativeLayout.LayoutParams SaveLayout = new RelativeLayout.LayoutParams((Width-24)/MAXKEYNO,ScreenPos.KeySizeHeigth) ;
        SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        SaveLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        SaveLayout.setMargins(8,5,0,0);
        SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE)) ;
        if ( ModelSupport.getInstance().IsLandscapeFullHDDisplay() )  SaveButton.setTextSize(25.0F);
        SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
        KeyButtonLayout.addView(SaveButton,SaveLayout);
        SaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View V) {
                PGMErrorGuide.ClearError();
                // Save ignores IsChanged. The changes are journaled first, then the settings are
                // saved, and SysPGMData is reloaded from the database so MainActivity sees the new
                // values.
                GeneralJournal JournalPGM = new GeneralJournal() ;
                JournalPGM.StoreChanges();
                GeneralSysPGM.getInstance().SaveSettings() ;
                SysPGM PGMDB = new SysPGM() ;
                MainActivity.SysPGMData = PGMDB.GetSysPGMData() ;
                if ( MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM() ) MainActivity.GetActivity().setRequestedOrientation ( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ); ;
                MainLayout.removeAllViews();
                MainActivity.getMainLayout().removeView(MainLayout);
                RegTable.SetNextRegStatus(RegTable.CLERKINTERRUPTBL) ;
                MainActivity.FileListDisp.RestoreDefaultValue();
            }
        });
    }

    /**
     * Every control has its own listener, so this shared click handler does nothing.
     */
    @Override
    public void onClick(View V) {

    }

    @Override
    public Context GetMainContext()  {
        return null ;
    }

    @Override
    public RelativeLayout GetMainLayout()  {
        return null;
    }
    @Override
    public int ExecuteScanner(String CodeData) {
        return 0;
    }

    @Override
    public int ExecuteDallasKey(String Key) {
        return 0;
    }

    @Override
    public int ExecuteNFCKey(String Data) {
        return 0;
    }

    @Override
    public int ExecuteDelButton()  {
        return 0;
    }

    @Override
    public int ExecuteBreakButton()  {
        return 0;
    }

}
