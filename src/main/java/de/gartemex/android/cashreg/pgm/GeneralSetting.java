/*
 * Builds one scrolling settings screen for the cash register and binds each control to the shared
 * GeneralSysPGM singleton. onCreate appends the sections in call order. Several sections appear
 * only for a licence, a hardware model or an API level, and some blocks come from helper builders
 * that write into the same ScrollViewLayout. Most checkboxes and spinners write their setting as
 * soon as they change, while edit fields commit on focus loss or on the Done action, and user
 * edits raise IsChanged. Save copies the financial multi-select into flags, persists and reloads
 * the settings, then closes. Cancel first warns about unsaved edits, then reloads the stored
 * settings and closes.
 */
package de.gartemex.android.cashreg.pgm;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.system.ClerkLocationDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.LoginDataDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.SelectionDB;
import de.gartemex.android.cashreg.database.system.SubDepartmentDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.MultiSelectionSpinner;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.EditView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.network.LoxBoxClient;
import de.gartemex.android.cashreg.pgm.GenFeatures.AdditionalFeatures;
import de.gartemex.android.cashreg.pgm.GenFeatures.GeneralConnectionsPGM;
import de.gartemex.android.cashreg.pgm.GenFeatures.GeneralNetworkPGM;
import de.gartemex.android.cashreg.pgm.GenFeatures.SystemFeatures;
import de.gartemex.android.cashreg.pgm.journal.GeneralJournal;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;


/**
 * Screen for the general system settings.
 */
public class GeneralSetting extends PGMDisplay implements RspFunc {

    /**
     * Multi-select of financial report lines, filled in CreateReportEntry and read only on Save by
     * SetFinPrintSelection. Unlike the other controls it writes nothing while the user picks
     * entries. Its positions must therefore follow the same order in both methods: position 0 is
     * the gross line and position 51 the tax-free line. A change to the order in one place without
     * the other would print the wrong lines.
     */
    MultiSelectionSpinner FinPrintSpinner;

    /**
     * Error display bound to MainLayout. Cancel uses it to show ERR_PGMCHANGE when edits are
     * pending. Both buttons clear any earlier message before doing anything else, so a stale
     * message never stays on screen after a press.
     */
    private ErrorGuide PGMErrorGuide;

    /**
     * Number of buttons in the bottom row. Each button's width is the row width minus three
     * 8-pixel gaps, divided by this count, so the count has to match the buttons actually added or
     * the row is split wrongly.
     */
    private final int KeyNum = 2;

    /**
     * Tax-in-one-block checkbox, kept as a field because the three per-rate tax checkboxes untick
     * it from their listeners. It is created only when IsSumniD2miniHardware is false. Those
     * listeners test the same condition before touching it, so on that hardware it stays null and
     * is never dereferenced.
     */
    private CheckBox PrintOneLine;

    /**
     * Pending-edit marker read by Cancel. A first Cancel with this set shows ERR_PGMCHANGE and
     * resets it, so pressing Cancel again leaves without saving. Spinner listeners skip their
     * first, automatic callback so that building the screen does not set it. Focusing many edit
     * fields sets it even if the value stays the same.
     */
    private boolean IsChanged = false;

    /**
     * Next view id to hand out. It starts at the id returned for EndID, and each
     * setId(ItemPGMID++) takes the current value and then adds one. Ids therefore follow on from
     * the screen's own ids in the order controls are built, and inserting a control shifts the ids
     * of every control built after it.
     */
    private int ItemPGMID = 0;

    /**
     * Label colour for the sections that receive TextColor: black normally, gray when
     * MainActivity's Lite app flag is set. Many rows set Color.BLACK directly and stay black in
     * either case, so only the sections passing this field change colour.
     */
    private int TextColor = Color.BLACK;

    /**
     * Builds the screen once per activity start. The head line, the scroll area and the key row
     * are laid out first, because every section is appended into ScrollViewLayout and the key row
     * is placed below the scroll area by its id. Each section is then added in call order, so
     * moving a call moves its block on screen. Last, this activity is registered with
     * DevicePGMTable and the system bars are kept hidden.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, otherwise Android throws.
        // Together with the full-screen flag this removes the title bar and the status bar for the
        // whole screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);

        // MainLayout has to be looked up before ErrorGuide is created, since the guide draws its
        // messages into this layout.
        MainLayout = findViewById(R.id.MainScreen);
        MainLayout.setBackgroundColor(0xffd3d3d3);
        PGMErrorGuide = new ErrorGuide(this, MainLayout);

        // Hides the system bars right away; the visibility listener added at the end of onCreate
        // keeps them hidden afterwards.
        NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));

        // Control ids start from the screen's EndID; every later setId(ItemPGMID++) continues
        // counting from here.
        ItemPGMID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID);
        CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_GENERALPGM));
        // The scroll area gets whatever height remains between the head line and the key row. For
        // example, with an 800-pixel display, a 60-pixel head line and an 80-pixel key line it is
        // 800 - 60 - 80 = 660 pixels high, and it spans the full display width.
        CreateVerticalScrollArea(DispWidth, DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);
        CreateKeyButtonArea(DispWidth, ScreenPos.KeyLineSize);

        // In the Lite app, sections that pass TextColor show their labels in gray instead of
        // black.
        if (MainActivity.IsKlaRCashLiteApp)
        {
            TextColor = Color.GRAY;
        }

        // The first block comes from SystemFeatures, which adds its rows into the same
        // ScrollViewLayout; everything built below appears after it.
        SystemFeatures Sys = new SystemFeatures(this, ScrollViewLayout);
        Sys.CreateGeneralSystemSetting();

        // The storage location spinner is added only below Android 13 (API level 33, TIRAMISU); on
        // newer versions that section is absent.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
        {
            CreateStorageSelection();
        }

        if (MainActivity.HasBakeryAppLicence)
        {
            CreateBakeryFeatures();
        }

        CreateEANPrintPGM();
        CreateClerkInterruptPGM();

        // Wireless LAN settings are built by GeneralNetworkPGM and added only when ModelSupport
        // reports that IsVRHardware is false.
        if (!ModelSupport.getInstance().IsVRHardware())
        {
            GeneralNetworkPGM Net = new GeneralNetworkPGM(this, ScrollViewLayout);
            Net.CreateWLanSetting();
        }

        CreateStartDeptartment();
        CreateMainGroup();
        CreateStartLocation();

        CreateGeneralKeySetting();
        CreateGeneralRounding();
        CreateGeneralStockControl();

        // Time attendance rows come from AdditionalFeatures, again written into the shared
        // ScrollViewLayout between the stock and the check tracking sections.
        AdditionalFeatures AddFeat = new AdditionalFeatures(this, ScrollViewLayout);
        AddFeat.CreateTimeAttendPGM();

        CreateGeneralCheckTracking();
        CreateAutoCheckTracking();
        CreateGeneralSepCheckPGM();

        // Receipt printing, maximum receipt value, tax print, order print, drawer and display
        // timers, debug, VMP, tax number and report sections follow unconditionally, in this
        // order.
        CreateGeneralRCTPrinting();
        CreateMaxReceiptValue();
        CreateGeneralTaxPrint();
        CreateGeneralOrderPrint();
        CreateGeneralDrawerTimer();
        CreateGeneralDisplayTimer();
        CreateDebugSetting();
        CreateVMPEntry();
        CreateTaxEntry();
        CreateReportEntry();
        // Connection blocks depend on licences. The first needs HasWMFLicence. EFT adds two
        // blocks, the terminal entry and the IP access, and each comes from its own
        // GeneralConnectionsPGM instance.
        if (MainActivity.HasWMFLicence)
        {
            GeneralConnectionsPGM Con = new GeneralConnectionsPGM(this, ScrollViewLayout);
            Con.CreateWMFEntry();
        }
        if (MainActivity.HasEFTLicence)
        {
            GeneralConnectionsPGM Con = new GeneralConnectionsPGM(this, ScrollViewLayout);
            Con.CreateEFTEntry();
            Con = new GeneralConnectionsPGM(this, ScrollViewLayout);
            Con.CreateEFT_IPAccess();
        }
        // Floor plan options are added only with the floor plan licence.
        if (MainActivity.HasFloorPlanLicence) {
            CreateFloorPlanPGM();
        }
        // The external customer display block is added on every screen, independent of any
        // licence.
        GeneralConnectionsPGM Con = new GeneralConnectionsPGM(this, ScrollViewLayout);
        Con.CreateExternCustDisplay();

        // TSE options and the LAN TSE address rows appear only when DevDefine.UseTSESpec() is
        // true. The fiscal box address needs UseLoxBoxSpec, and the A4 printer address needs the
        // reporter licence. The reporter time block below is always shown.
        if (DevDefine.UseTSESpec())
        {
            CreateTSEUsing();
            CreateLanTSE_IP();
        }
        if (DevDefine.UseLoxBoxSpec)
        {
            CreateFiscalBoxIP();
        }
        if (MainActivity.HasReporterLicence)
        {
            CreateA4PrinterIP();
        }
        CreateReporterPGM();


        // Customer control and the hotel server connection are always added. The cloud connection
        // needs either of two licence flags.
        CreateCustomerControl();
        GeneralConnectionsPGM RspCon = new GeneralConnectionsPGM(this, ScrollViewLayout);
        RspCon.CreateHotelServerConnection();

        if (MainActivity.HasGuradoLicence || MainActivity.HasCloudLicence)
        {
            GeneralConnectionsPGM Cloud = new GeneralConnectionsPGM(this, ScrollViewLayout);
            Cloud.CreateCloudConnection();
        }

        GeneralConnectionsPGM ScaleCon = new GeneralConnectionsPGM(this, ScrollViewLayout);
        ScaleCon.CreateScaleConnection();

        // Login record 6 controls one more connection block: it is added only when GetLoginData(6)
        // returns a non-empty record.
        LoginDataDB db = new LoginDataDB();
        LoginDataDB.LoginData Data = db.GetLoginData(6);
        if (!Data.IsEmpty())
        {
            GeneralConnectionsPGM Recios = new GeneralConnectionsPGM(this, ScrollViewLayout);
            Recios.CreateEKaBSConnection();
        }

        CreateDryCleanerOptions();

        // Registers this activity as the RspFunc receiver of DevicePGMTable. Calls from there then
        // reach the Execute methods and the context and layout getters at the end of this class.
        DevicePGMTable.SetResponce(this);

        // Keeps the system bars hidden. When a visibility change reports the HIDE_NAVIGATION bit
        // cleared, the bars are hidden again. For example, after a swipe reveals the navigation
        // bar, it disappears as soon as the new visibility is reported.
        View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0)
                {
                    NavigationBar.DoHideSysBar(MyContext, getWindow().getDecorView());
                }
            }
        });

        // On Android 12 and later (above API level 30, R) the window pans to keep the focused
        // field visible instead of resizing. The fixed-height scroll area and key row therefore
        // keep their sizes while the keyboard is open.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R)
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    /**
     * Builds the bottom row with Cancel at the left and Save to its right, below the scroll area.
     * Save is placed RIGHT_OF Cancel's id, so Cancel has to receive KEY_CANCEL_ID for that rule to
     * resolve. Both listeners start by clearing the error message, so a warning from an earlier
     * press is gone before the next one acts.
     */
    private void CreateKeyButtonArea(int Width, int Height)
    {
        KeyButtonLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(Width, Height);
        ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);

        Button CancelButton = new ExtButton(this);
        // Width per button: with a 1024-pixel row, (1024 - 24) / 2 = 500 pixels. That leaves 8
        // pixels left of Cancel, 8 between the buttons and 8 at the right edge. The height comes
        // from ScreenPos.KeySizeHeigth.
        RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams(
                (Width -3*8)/ KeyNum,
                ScreenPos.KeySizeHeigth);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        ButtonLayout.setMargins(8, 5, 0, 0);
        CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
        CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        KeyButtonLayout.addView(CancelButton, ButtonLayout);
        CancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PGMErrorGuide.ClearError();
                if (IsChanged)   // eine Veränderung sollte bestätigt werden
                {
                    // The warning consumes the flag: IsChanged is reset, so the next Cancel press
                    // takes the else branch and leaves, unless another edit sets it again in
                    // between.
                    IsChanged = false;
                    PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
                }
                else
                {
                    // ReadPGM reloads the stored settings into the singleton, replacing the values
                    // the controls wrote live during this visit; only then is the screen closed.
                    GeneralSysPGM.getInstance().ReadPGM();
                    finish();
                }
            }
        });

        Button SaveButton = new ExtButton(this);
        RelativeLayout.LayoutParams SaveLayout = new RelativeLayout.LayoutParams(
                (Width -3*8)/ KeyNum,
                ScreenPos.KeySizeHeigth);
        SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        SaveLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        SaveLayout.setMargins(8, 5, 0, 0);
        SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
        // On landscape full-HD displays Save gets text size 25, while Cancel keeps its default
        // size.
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
        {
            SaveButton.setTextSize(25);
        }

        SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
        KeyButtonLayout.addView(SaveButton, SaveLayout);
        SaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PGMErrorGuide.ClearError();
                // The edit fields here store their text only in focus-loss handlers or on Done, so
                // CLearFocus runs first. A value still being typed is then committed before
                // anything is saved.
                CLearFocus();
                // The financial multi-select is the one control that does not write while the user
                // picks, so its choices are copied into the flags now, before saving.
                SetFinPrintSelection();
                // GeneralJournal stores its own pending changes before the general settings are
                // saved.
                GeneralJournal Journal2 = new GeneralJournal();
                Journal2.StoreChanges();
                // SaveSettings persists the singleton. The cached MainActivity.SysPGMData is then
                // rebuilt from a fresh SysPGM read so other screens see the saved values, and only
                // after that does the screen close.
                GeneralSysPGM.getInstance().SaveSettings();
                MainActivity.SysPGMData = new SysPGM().GetSysPGMData();
                finish();
            }
        });
    }

    /**
     * Bakery section, added only with the bakery licence. It has one box for the additional item
     * program and one for clerk assignment; each is written into GeneralSysPGM on click and marks
     * the screen changed. The second box goes into the new row returned by AddNextLine(null).
     */
    private void CreateBakeryFeatures()
    {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_BAKERY_FEATURES), TextColor);

        CheckBox Box = new ExtCheckBox(this);
        Box.setChecked(GeneralSysPGM.getInstance().UseAdditionalItemPGM());
        Box.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_ADDITEM_PGM));
        Box.setTextColor(TextColor);
        // setId takes the current ItemPGMID and then raises it by one, so the next control gets
        // the following id.
        Box.setId(ItemPGMID++);
        GuideLayout.addView(Box, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        Box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeneralSysPGM.getInstance().SetUseAdditionalItemPGM(Box.isChecked());
                IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);

        CheckBox Box2 = new ExtCheckBox(this);
        Box2.setChecked(GeneralSysPGM.getInstance().UseClerkAssignment());
        Box2.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_CLERK_ASSIGNMENT));
        Box2.setTextColor(TextColor);
        Box2.setId(ItemPGMID++);
        GuideLayout.addView(Box2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        Box2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeneralSysPGM.getInstance().SetClerkAssignment(Box2.isChecked());
                IsChanged = true;
            }
        });
    }

    private void CreateTimeAttendPGM()
    {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_TIMEATTENDANCE), TextColor);
        CheckBox Box = new ExtCheckBox(this);
        Box.setChecked(GeneralSysPGM.getInstance().IsTimeAttendCompulsory());
        Box.setText(SysMsg.GetPGMText(SysMsg.PGM_TIMEATTEND_COMPULSARY));
        Box.setTextColor(TextColor);
        Box.setId(ItemPGMID++);
        GuideLayout.addView(Box, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        Box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeneralSysPGM.getInstance().SetTimeAttendCompulsory(Box.isChecked());
                IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);
        CheckBox Box2 = new ExtCheckBox(this);
        Box2.setChecked(GeneralSysPGM.getInstance().IsTimeAttendNote());
        Box2.setText(SysMsg.GetPGMText(SysMsg.PGM_TIMEATTENDANCE_NOTE));
        Box2.setTextColor(TextColor);
        Box2.setId(ItemPGMID++);
        GuideLayout.addView(Box2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        Box2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeneralSysPGM.getInstance().SetTimeAttendNote(Box2.isChecked());
                IsChanged = true;
            }
        });
    }

    /**
     * Clerk interrupt section with a single box for automatic clerk sign-off, read from
     * IsClerkAutoSignOff and written to GeneralSysPGM on every click.
     */
    private void CreateClerkInterruptPGM()
    {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CLERK_INTERRUPT), TextColor);
        CheckBox Box = new ExtCheckBox(this);
        Box.setChecked(GeneralSysPGM.getInstance().IsClerkAutoSignOff());
        Box.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_CLER_AUTO_SIGN_OFF));
        Box.setTextColor(TextColor);
        Box.setId(ItemPGMID++);
        GuideLayout.addView(Box, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        Box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeneralSysPGM.getInstance().SetClerkAutoSignOff(Box.isChecked());
                IsChanged = true;
            }
        });
    }

    /**
     * Reporter section with one field for the hospitality start time. Typed digits are parsed into
     * an EBCD, out-of-range digit groups are cleared, the result is stored as an int, and the
     * field shows the stored value again. Done and focus loss can both commit. The EditView flag
     * IsUpDated lets the focus-loss handler skip the commit that Done has just made.
     */
    private void CreateReporterPGM()
    {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_REPORTER));
        EditView HospStartTime = new EditView(this);
        HospStartTime.setMaxLines(1);
        HospStartTime.setMaxWidth(ScreenPos.EditViewSize);
        HospStartTime.setWidth(ScreenPos.EditViewSize);
        HospStartTime.setMaxEms(5);
        // Monospace digits with right gravity keep values of different lengths aligned at the
        // right edge of the field.
        HospStartTime.setTypeface(Typeface.MONOSPACE);
        HospStartTime.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        // The field shows the string returned by GetHospitalityStartTime, the same getter used to
        // refresh it after each commit.
        HospStartTime.setText(GeneralSysPGM.getInstance().GetHospitalityStartTime());
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
        {
            HospStartTime.setTextSize(30);
        }
        // The number input type brings up a numeric keyboard. Its Done action is handled by the
        // editor-action listener further down.
        HospStartTime.setInputType(InputType.TYPE_CLASS_NUMBER);
        HospStartTime.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Selecting all on focus lets a new time replace the old one without deleting it first.
        HospStartTime.setSelectAllOnFocus(true);
        GuideLayout.addView(HospStartTime, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        HospStartTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Gaining focus sets the typing cap to 4 characters, the bare digits of the entry.
                if (hasFocus)
                {
                    int MaxLength = 4;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(MaxLength);
                    HospStartTime.setFilters(FilterArray);
                    FuncKeySet.IsChanged = true;
                }
                else
                {
                    // Focus left the field: the keyboard is hidden in every case, whether or not
                    // the value is committed below.
                    InputMethodManager imm = (InputMethodManager)getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(HospStartTime.getWindowToken(), 0);

                    // IsUpDated is true only when Done has just stored this same text; the parse
                    // and store are then skipped.
                    if (!HospStartTime.IsUpDated)
                    {
                        // The cap is raised to 5 before the setText further down, because Android
                        // also applies input filters to text set from code. Without this, a
                        // redisplayed value longer than 4 characters would be cut.
                        int MaxLength = 5;
                        // Der Wert wird eingetragen
                        EBCD Value = new EBCD();
                        Value.fromFormatedString(HospStartTime.getText().toString().getBytes());
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(MaxLength);
                        HospStartTime.setFilters(FilterArray);
                        // Range checks on the parsed digits. If the two-digit group read at
                        // position 1 is above 59, it is set to 0, so for example 75 becomes 00. If
                        // the group at position 3 is above 23, four digits from position 1 are set
                        // to 0, which clears both groups.
                        if (Value.GetDigitData(1,2) > 59)
                        {
                            Value.SetDigitData(1,2,0);
                        }
                        if (Value.GetDigitData(3,2) > 23)
                        {
                            Value.SetDigitData(1,4,0);
                        }
                        // The corrected value is stored as an int, and the field then shows the
                        // stored value read back, so a cleared group is visible at once.
                        GeneralSysPGM.getInstance().SetHospitalityStartTime(Value.GetInt());
                        HospStartTime.setText(GeneralSysPGM.getInstance().GetHospitalityStartTime());
                    }
                    // Reset on every focus loss, so the next edit that ends without Done is
                    // committed by this handler again.
                    HospStartTime.IsUpDated = false;
                }
            }
        });

        // Done commits immediately: the cap widens to 5, the keyboard hides, IsUpDated is set, and
        // the same range checks run before storing. The clearFocus at the end fires the focus-loss
        // handler, which sees IsUpDated, skips a second commit and resets the flag.
        HospStartTime.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    int MaxLength = 5;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(MaxLength);
                    HospStartTime.setFilters(FilterArray);
                    InputMethodManager imm = (InputMethodManager)getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(HospStartTime.getWindowToken(), 0);
                    HospStartTime.IsUpDated = true;

                    // Der Wert wird eingetragen
                    EBCD Value = new EBCD();
                    Value.fromFormatedString(HospStartTime.getText().toString().getBytes());
                    if (Value.GetDigitData(1,2) > 59)
                    {
                        Value.SetDigitData(1,2,0);
                    }
                    if (Value.GetDigitData(3,2) > 23)
                    {
                        Value.SetDigitData(1,4,0);
                    }
                    GeneralSysPGM.getInstance().SetHospitalityStartTime(Value.GetInt());
                    HospStartTime.setText(GeneralSysPGM.getInstance().GetHospitalityStartTime());

                    HospStartTime.clearFocus();
                }
                // Returning false leaves the Done action to the default handling as well.
                return false;
            }
        });

        // Label for the field, placed inside its own RelativeLayout in the row with left 15 and
        // top 10 margins. Its colour is black whatever TextColor is.
        TextView FlagCodeText = new TextView(this);
        FlagCodeText.setText(SysMsg.GetPGMText(SysMsg.PGM_HOSPILTALITY_TIME));
        FlagCodeText.setTextColor(Color.BLACK);
        FlagCodeText.setTextSize(ScreenPos.AddTextSize);
        RelativeLayout.LayoutParams FlagCodeTextLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                ScreenPos.AddTextHigth);
        FlagCodeTextLayout.setMargins(15,10,0,0);
        RelativeLayout KeyOKView = new RelativeLayout(this);
        GuideLayout.addView(KeyOKView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        KeyOKView.addView(FlagCodeText, FlagCodeTextLayout);
    }

   /**
    * EAN section: a box for including the check digit, then two number fields, the flag code (up
    * to 3 digits) and the pledge item code (up to 5 digits). Each field parses its text with EBCD
    * and stores an int, either on Done or on focus loss. IsUpDated on each EditView stops the
    * focus-loss handler from committing again right after Done.
    */
   private void CreateEANPrintPGM()
   {
      CheckBox       Box2;

      LinearLayout GuideLayout = AddNextLine( SysMsg.GetPGMText( SysMsg.PGM_EAN_SETTING ) );

      // Test Kasten erstellen
      Box2 = new ExtCheckBox( this );
      Box2.setChecked( GeneralSysPGM.getInstance().IsPriceProofDigit() );
      Box2.setText( SysMsg.GetPGMText( SysMsg.PGM_INCL_CHECKDIGIT ) );
      Box2.setTextColor( Color.BLACK );
      Box2.setId( ItemPGMID++ );
      GuideLayout.addView( Box2, new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT ) );
      Box2.setOnClickListener( new View.OnClickListener() {
         @Override
         public void onClick( View v ) {
            GeneralSysPGM.getInstance().SetPriceProofDigit( Box2.isChecked() );
            IsChanged = true;
         }
      } );

      // Neue Zeile
      GuideLayout = AddNextLine( null );

      final EditView FlagCodeInput = new EditView( this );
      FlagCodeInput.setMaxLines( 1 );
      FlagCodeInput.setMaxWidth( ScreenPos.EditViewSize );
      FlagCodeInput.setWidth( ScreenPos.EditViewSize );
      FlagCodeInput.setMaxEms( 3 );
      FlagCodeInput.setTypeface( Typeface.MONOSPACE );
      FlagCodeInput.setGravity( Gravity.RIGHT | Gravity.CENTER_VERTICAL );
      // The stored codes are turned into text with String.valueOf when the row is built; unlike
      // the time field, these fields are not rewritten after a commit.
      FlagCodeInput.setText( String.valueOf( GeneralSysPGM.getInstance().GetEANFlagCode() ) );
      if( ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) FlagCodeInput.setTextSize( 30 );
      FlagCodeInput.setInputType( InputType.TYPE_CLASS_NUMBER );
      FlagCodeInput.setImeOptions( EditorInfo.IME_ACTION_DONE );
      GuideLayout.addView( FlagCodeInput, new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth ) );
      FlagCodeInput.setOnFocusChangeListener( new View.OnFocusChangeListener() {
         @Override
         public void onFocusChange( View v, boolean hasFocus ) {
            // The 3-character cap is set on focus and not changed on leave, since the text is
            // never replaced with a longer formatted value.
            if( hasFocus ) {
               final int maxLength = 3;
               InputFilter[] FilterArray = { new InputFilter.LengthFilter( maxLength ) };
               FlagCodeInput.setFilters( FilterArray );
               FuncKeySet.IsChanged = true;
            }
            else {
               InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
               imm.hideSoftInputFromWindow( FlagCodeInput.getWindowToken(), 0 );

               // Skipped when Done has just committed; otherwise the typed digits are parsed and
               // stored. An empty field goes through the same parse, so what EBCD returns for it
               // decides the stored value.
               if( !FlagCodeInput.IsUpDated ) {
                  EBCD Value = new EBCD();
                  Value.fromFormatedString( FlagCodeInput.getText().toString().getBytes() );
                  GeneralSysPGM.getInstance().SetEANFlagCode( Value.GetInt() );
               }
               // Reset on every focus loss, so the next edit ending without Done is stored here
               // again.
               FlagCodeInput.IsUpDated = false;
            }
         }
      } );

      FlagCodeInput.setOnEditorActionListener( new TextView.OnEditorActionListener() {
         @Override
         public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Done hides the keyboard, sets IsUpDated and stores the value. clearFocus then
            // triggers the focus-loss handler, which only resets the flag.
            if( actionId == EditorInfo.IME_ACTION_DONE ) { // Beim drücken von ok
               // Soft keyboard verbergen (ausblenden)
               InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
               imm.hideSoftInputFromWindow( FlagCodeInput.getWindowToken(), 0 );
               FlagCodeInput.IsUpDated = true;
               EBCD Value = new EBCD();
               Value.fromFormatedString( FlagCodeInput.getText().toString().getBytes() );
               GeneralSysPGM.getInstance().SetEANFlagCode( Value.GetInt() );
               FlagCodeInput.clearFocus();
            }
            // Returning false keeps the default Done behaviour as well.
            return false;
         }
      } );

      // Text Ausgeben
      TextView FlagCodeText = new TextView( this );
      FlagCodeText.setText( SysMsg.GetPGMText( SysMsg.PGM_FLAGCODE ) );
      FlagCodeText.setTextColor( Color.BLACK );
      FlagCodeText.setTextSize( ScreenPos.AddTextSize );

      RelativeLayout.LayoutParams FlagCodeTextLayout = new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth );
      FlagCodeTextLayout.setMargins( 15, 10, 0, 0 );

      RelativeLayout KeyOKView = new RelativeLayout( this );
      GuideLayout.addView( KeyOKView, new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth ) );
      KeyOKView.addView( FlagCodeText, FlagCodeTextLayout );

      // Neue Zeile
      GuideLayout = AddNextLine( null );

      // Pledge item code field, using the same commit pattern as the flag code with a wider cap.
      final EditView ItemCodeInput = new EditView( this );
      ItemCodeInput.setMaxLines( 1 );
      ItemCodeInput.setMaxWidth( ScreenPos.EditViewSize );
      ItemCodeInput.setWidth( ScreenPos.EditViewSize );
      ItemCodeInput.setMaxEms( 5 );
      ItemCodeInput.setTypeface( Typeface.MONOSPACE );
      ItemCodeInput.setGravity( Gravity.RIGHT | Gravity.CENTER_VERTICAL );
      ItemCodeInput.setText( String.valueOf( GeneralSysPGM.getInstance().GetEANItemCode() ) );
      if( ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) ItemCodeInput.setTextSize( 30 );
      ItemCodeInput.setInputType( InputType.TYPE_CLASS_NUMBER );
      ItemCodeInput.setImeOptions( EditorInfo.IME_ACTION_DONE );
      GuideLayout.addView( ItemCodeInput, new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth ) );
      ItemCodeInput.setOnFocusChangeListener( new View.OnFocusChangeListener() {
         @Override
         public void onFocusChange( View v, boolean hasFocus ) {
            if( hasFocus ) {
               // Five characters while typing, so 12345 is the longest accepted code. The cap is
               // set again on every focus gain.
               final int maxLength = 5;
               InputFilter[] FilterArray = { new InputFilter.LengthFilter( maxLength ) };
               ItemCodeInput.setFilters( FilterArray );
               FuncKeySet.IsChanged = true;
            }
            else {
               InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
               imm.hideSoftInputFromWindow( ItemCodeInput.getWindowToken(), 0 );

               // Unlike the flag code, the focus-loss commit here also calls clearFocus after
               // storing.
               if( !ItemCodeInput.IsUpDated ) {
                  EBCD Value = new EBCD();
                  Value.fromFormatedString( ItemCodeInput.getText().toString().getBytes() );
                  GeneralSysPGM.getInstance().SetEANItemCode( Value.GetInt() );
                  ItemCodeInput.clearFocus();
               }
               ItemCodeInput.IsUpDated = false;
            }
         }
      } );

      ItemCodeInput.setOnEditorActionListener( new TextView.OnEditorActionListener() {
         @Override
         public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if( actionId == EditorInfo.IME_ACTION_DONE ) { // Beim drücken von ok
               // Soft keyboard verbergen (ausblenden)
               InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
               imm.hideSoftInputFromWindow( ItemCodeInput.getWindowToken(), 0 );
               // IsUpDated has to be set before clearFocus: clearFocus fires the focus-loss
               // handler at once, and that handler must see the flag to skip the second store.
               ItemCodeInput.IsUpDated = true;
               EBCD Value = new EBCD();
               Value.fromFormatedString( ItemCodeInput.getText().toString().getBytes() );
               GeneralSysPGM.getInstance().SetEANItemCode( Value.GetInt() );
               ItemCodeInput.clearFocus();
            }
            return false;
         }
      } );

      // Text Ausgeben
      TextView ItemCodeText = new TextView( this );
      ItemCodeText.setText( SysMsg.GetPGMText( SysMsg.PGM_PLEDGE_ITEM ) );
      ItemCodeText.setTextColor( Color.BLACK );
      ItemCodeText.setTextSize( ScreenPos.AddTextSize );

      RelativeLayout.LayoutParams ItemCodeLayout = new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth );
      ItemCodeLayout.setMargins( 15, 10, 0, 0 );

      RelativeLayout ItemCodeView = new RelativeLayout( this );
      GuideLayout.addView( ItemCodeView, new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth ) );
      ItemCodeView.addView( ItemCodeText, ItemCodeLayout );
   }

   /**
    * Rounding section: Swiss rounding, the coin unit spinner and rounding of entered prices. The
    * spinner stores the position of the chosen unit rather than its value, so list order and
    * stored value are tied together.
    */
   private void CreateGeneralRounding()
   {
      CheckBox       Box1, Box2;

      // Text Ausgeben mit Titel
      LinearLayout GuideLayout = AddNextLine( SysMsg.GetPGMText( SysMsg.PGM_GENERALROUNDING ) );

      // Test Kasten erstellen
      Box1 = new ExtCheckBox( this );
      Box1.setChecked( GeneralSysPGM.getInstance().IsSwissRounding() );
      Box1.setText( SysMsg.GetPGMText( SysMsg.PGM_SWISSROUNDING ) );
      Box1.setTextColor( Color.BLACK );
      Box1.setId( ItemPGMID++ );
      GuideLayout.addView( Box1, new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT ) );

      Box1.setOnClickListener( new View.OnClickListener() {
         @Override
         public void onClick( View v ) {
            GeneralSysPGM.getInstance().SetSwissRounding( Box1.isChecked() );
            IsChanged = true;
         }
      } );

      // Zeile 2
      GuideLayout = AddNextLine( SysMsg.GetPGMText( SysMsg.PGM_USE_UNIT_COINS ) );

      final Spinner KeyWidthSpinner = new Spinner( this );
      // ID erstellen
      KeyWidthSpinner.setId( ItemPGMID++ );
      GuideLayout.addView( KeyWidthSpinner, new RelativeLayout.LayoutParams( ScreenPos.SPINNERWIDTHSIZE, ViewGroup.LayoutParams.MATCH_PARENT ) );

      // Spinner Drop down elements
      List<String> Layout = new ArrayList<String>();
      // The order is the stored encoding: 5, 10, 20, 25 and 50 are positions 0 to 4. Inserting an
      // entry in the middle would change the meaning of every value already stored.
      Layout.add( "5" );
      Layout.add( "10" );
      Layout.add( "20" );
      Layout.add( "25" );
      Layout.add( "50" );

      ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>( this, android.R.layout.simple_spinner_item, Layout );
      dataAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
      KeyWidthSpinner.setAdapter( dataAdapter );
      // The stored position selects the entry directly, e.g. 3 shows 25.
      KeyWidthSpinner.setSelection( GeneralSysPGM.getInstance().GetRoundingCoinsValue() );
      KeyWidthSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
         // The first callback comes from the initial selection. It writes the same position back
         // but does not mark the screen changed.
         boolean IsAutoSelect = true;

         @Override
         public void onItemSelected( AdapterView<?> parent, View view, int pos, long id ) {
            // On landscape full-HD displays the shown item text is set to size 25 on every
            // selection.
            if( ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) ( (TextView) view ).setTextSize( 25 );
            // For an ArrayAdapter the item id equals the position, so choosing 20 stores 2.
            GeneralSysPGM.getInstance().SetRoundingCoinsValue( (int) KeyWidthSpinner.getSelectedItemId() );

            if( !IsAutoSelect ) IsChanged = true;
            IsAutoSelect = false;
         }

         @Override
         public void onNothingSelected( AdapterView<?> parent ) {
         }
      } );

      // Neue Zeile
      GuideLayout = AddNextLine( null );

      // Test Kasten erstellen
      Box2 = new ExtCheckBox( this );
      // Entry rounding box, read from IsPriceSwissRounding and written back on click.
      Box2.setChecked( GeneralSysPGM.getInstance().IsPriceSwissRounding() );
      Box2.setText( SysMsg.GetPGMText( SysMsg.PGM_ENTRY_ROUNDING ) );
      Box2.setTextColor( Color.BLACK );
      Box2.setId( ItemPGMID++ );
      GuideLayout.addView( Box2, new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT ) );

      Box2.setOnClickListener( new View.OnClickListener() {
         @Override
         public void onClick( View v ) {
            GeneralSysPGM.getInstance().SetPriceSwissRounding( Box2.isChecked() );
            IsChanged = true;
         }
      } );

   }

   /**
    * Stock section: a warning on negative stock, a warning at minimum stock, and the RF mode stock
    * increase. Each label joins two consecutive program texts, id N and N + 1, with a space, and
    * every label uses TextColor.
    */
   private void CreateGeneralStockControl()
   {
      CheckBox       Box1, Box2, Box3;

      // Text Ausgeben mit Titel
      LinearLayout GuideLayout = AddNextLine( SysMsg.GetPGMText( SysMsg.PGM_ITEMSTOCK_ENTRY ), TextColor );

      // Test Kasten erstellen Stock Minus
      Box1 = new ExtCheckBox( this );
      Box1.setChecked( GeneralSysPGM.getInstance().IsErrorMsgStockMinus() );
      Box1.setText( SysMsg.GetPGMText( SysMsg.PGM_ERR_STOCK_MINUS ) + " " + SysMsg.GetPGMText( SysMsg.PGM_ERR_STOCK_MINUS + 1 ) );
      Box1.setTextColor( TextColor );
      Box1.setId( ItemPGMID++ );
      GuideLayout.addView( Box1, new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT ) );

      Box1.setOnClickListener( new View.OnClickListener() {
         @Override
         public void onClick( View v ) {
            GeneralSysPGM.getInstance().SetErrorMsgStockMinus( Box1.isChecked() );
            IsChanged = true;
         }
      } );

      // Zeile 2 Stock Minimum
      GuideLayout = AddNextLine( null );

      // Test Kasten erstellen Stock Minimum
      Box2 = new ExtCheckBox( this );
      Box2.setChecked( GeneralSysPGM.getInstance().IsErrorMsgStockMinimum() );
      Box2.setText( SysMsg.GetPGMText( SysMsg.PGM_ERR_STOCK_MINIMUM ) + " " + SysMsg.GetPGMText( SysMsg.PGM_ERR_STOCK_MINIMUM + 1 ) );
      Box2.setTextColor( TextColor );
      Box2.setId( ItemPGMID++ );
      GuideLayout.addView( Box2, new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT ) );

      Box2.setOnClickListener( new View.OnClickListener() {
         @Override
         public void onClick( View v ) {
            GeneralSysPGM.getInstance().SetErrorMsgStockMinimum( Box2.isChecked() );
            IsChanged = true;
         }
      } );

      // Zeile 3 Rf Bestandserhöhung
      GuideLayout = AddNextLine( null );

      // Test Kasten erstellen Bestand erhöhen RF
      Box3 = new ExtCheckBox( this );
      Box3.setChecked( GeneralSysPGM.getInstance().IsIncreaseStockRFMode() );
      Box3.setText( SysMsg.GetPGMText( SysMsg.PGM_INCREASE_STOCK_RF ) + " " + SysMsg.GetPGMText( SysMsg.PGM_INCREASE_STOCK_RF + 1 ) );
      Box3.setTextColor( TextColor );
      Box3.setId( ItemPGMID++ );
      GuideLayout.addView( Box3, new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT ) );

      Box3.setOnClickListener( new View.OnClickListener() {
         @Override
         public void onClick( View v ) {
            GeneralSysPGM.getInstance().SetIncreaseStockRFMode( Box3.isChecked() );
            IsChanged = true;
         }
      } );

   }

	/**
	 * Create key and display settings
	 */
	private void CreateGeneralKeySetting(){
		// Key section, in order: key tone, extended keypad, held keypad on mobile devices, the
		// OK-key role, display without departments, department key count, items per department,
		// decimal digits for X entries, sub-department and selection keys, fixed key text size and
		// automatic text resize.
		LinearLayout GuideLayout;
		CheckBox Check;

		GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEY_PGM));
		
		Check=new ExtCheckBox(this);
		// Check is reassigned for every new box, so each box also gets a final local. Anonymous
		// listeners can only capture final or effectively final variables.
		final CheckBox UseKeyTone=Check;
		UseKeyTone.setChecked(GeneralSysPGM.getInstance().UseKeytone());
		UseKeyTone.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_KEYTONE));
		UseKeyTone.setTextColor(Color.BLACK);
		UseKeyTone.setId(ItemPGMID++);
		GuideLayout.addView(Check,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		UseKeyTone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetUseKeytone(UseKeyTone.isChecked()); 
				IsChanged=true;
			}
		});		
		
		// This row passes TextColor to AddNextLine, while the box itself stays black.
		GuideLayout=AddNextLine(null,TextColor);
		Check=new ExtCheckBox(this);
		final CheckBox Box2=Check;
		Box2.setChecked(GeneralSysPGM.getInstance().ExtendNumKeyboard());
		Box2.setText(SysMsg.GetPGMText(SysMsg.PGM_EXTEND_NUMPAD));
		Box2.setTextColor(Color.BLACK);
		Box2.setId(ItemPGMID++);
		GuideLayout.addView(Check,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		Box2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetExtendNumKeyboard(Box2.isChecked()); 
				IsChanged=true;
			}
		});

		//Hold NumKeyboard is only offered on mobile devices
		if (MainActivity.IsMobile) {
			GuideLayout = AddNextLine(null);
			Check = new ExtCheckBox(this);
			final CheckBox Box3 = Check;
			Box3.setChecked(GeneralSysPGM.getInstance().HoldNumKeyboard());
			Box3.setText(SysMsg.GetPGMText(SysMsg.PGM_HOLD_NUMPAD));
			Box3.setTextColor(Color.BLACK);
			Box3.setId(ItemPGMID++);
			GuideLayout.addView(Check, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			Box3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					GeneralSysPGM.getInstance().SetHoldNumKeyboard(Box3.isChecked());
					IsChanged = true;
				}
			});
		}
		
		GuideLayout=AddNextLine(null);
		final Spinner KeyOKSpinner = new Spinner(this);
		KeyOKSpinner.setId(ItemPGMID++);
		GuideLayout.addView(KeyOKSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
		// Five OK-key roles. The chosen position decides which of four flags is set: 0 sets none,
		// 1 the new balance per check, 2 PLU, 3 no function and 4 the general new balance.
		List<String> OKLayout = new ArrayList<String>();
		OKLayout.add(SysMsg.GetPGMText(SysMsg.PGM_OK_IS_CASH));
		OKLayout.add(SysMsg.GetPGMText(SysMsg.PGM_NB_OnlyCheck));
		OKLayout.add(SysMsg.GetPGMText(SysMsg.PGM_OK_IS_PLU));
		OKLayout.add(SysMsg.GetPGMText(SysMsg.PGM_WITHOUT_FUNCTION));
		OKLayout.add(SysMsg.GetPGMText(SysMsg.PGM_OK_IS_NB));
		
		ArrayAdapter<String> OKdataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, OKLayout);
		OKdataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		KeyOKSpinner.setAdapter(OKdataAdapter);	
		// Restore checks the flags in a fixed order and the first true one wins. For example, with
		// both the new balance and the PLU flag set, entry 1 is shown; with none set, entry 0 is
		// shown.
		if (GeneralSysPGM.getInstance().IsOKKeyNewBalance()) KeyOKSpinner.setSelection(1);
		else if (GeneralSysPGM.getInstance().IsOKKeyPLU()) KeyOKSpinner.setSelection(2);
		else if (GeneralSysPGM.getInstance().IsOKWithoutFunction()) KeyOKSpinner.setSelection(3);
		else if (GeneralSysPGM.getInstance().IsOKGeneralNewBalance()) KeyOKSpinner.setSelection(4);
		else KeyOKSpinner.setSelection(0);
		KeyOKSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        boolean IsAutoSelect = true; 
	        @Override
	        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {	           
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) ((TextView)view).setTextSize(25.0F);
				// Every case writes all four flags, so after any pick at most one is true and the
				// restore order above finds it unambiguously next time.
				switch ((int)KeyOKSpinner.getSelectedItemId())
				{
				case 0: 
					GeneralSysPGM.getInstance().SetOKKeyNewBalance(false);	
					GeneralSysPGM.getInstance().SetOKKeyAsPLU(false);
					GeneralSysPGM.getInstance().SetOKWithoutFunction(false);
					GeneralSysPGM.getInstance().SetOKGeneralNewBalance(false);
					break;
				case 1: 
					GeneralSysPGM.getInstance().SetOKKeyNewBalance(true);
					GeneralSysPGM.getInstance().SetOKKeyAsPLU(false);
					GeneralSysPGM.getInstance().SetOKWithoutFunction(false);	
					GeneralSysPGM.getInstance().SetOKGeneralNewBalance(false);
					break;
				case 2: 
					GeneralSysPGM.getInstance().SetOKKeyNewBalance(false);
					GeneralSysPGM.getInstance().SetOKKeyAsPLU(true);	
					GeneralSysPGM.getInstance().SetOKWithoutFunction(false);	
					GeneralSysPGM.getInstance().SetOKGeneralNewBalance(false);
					break;
				case 3: 
					GeneralSysPGM.getInstance().SetOKKeyNewBalance(false);
					GeneralSysPGM.getInstance().SetOKKeyAsPLU(false);
					GeneralSysPGM.getInstance().SetOKWithoutFunction(true);
					GeneralSysPGM.getInstance().SetOKGeneralNewBalance(false);
					break;
				case 4:
					GeneralSysPGM.getInstance().SetOKKeyNewBalance(false);
					GeneralSysPGM.getInstance().SetOKKeyAsPLU(false);
					GeneralSysPGM.getInstance().SetOKWithoutFunction(false);
					GeneralSysPGM.getInstance().SetOKGeneralNewBalance(true);
					break;
				default: 
					break;
				}	           
	           // Only callbacks after the first mark the screen changed; the first follows the
	           // restore above.
	           if (IsAutoSelect == false){IsChanged=true;}
	           IsAutoSelect = false;				
	        }
	        @Override
	        public void onNothingSelected(AdapterView<?> parent) {}
		});	
		final TextView KeyOKText =new TextView(this);
		KeyOKText.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_OKKEY_AS));
		KeyOKText.setTextColor(Color.BLACK);
		KeyOKText.setTextSize(ScreenPos.AddTextSize);
		RelativeLayout.LayoutParams KeyOKLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		KeyOKLayout.setMargins(15, 10, 0, 0);
		final RelativeLayout KeyOKView= new RelativeLayout(this);
		GuideLayout.addView(KeyOKView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		KeyOKView.addView(KeyOKText,KeyOKLayout);		
		
		GuideLayout = AddNextLine(null);
		Check = new ExtCheckBox(this);
		final CheckBox Box7_1 = Check;
		Box7_1.setChecked(GeneralSysPGM.getInstance().IsShownWODeptDisplay());
		Box7_1.setText(SysMsg.GetPGMText(SysMsg.PGM_WO_DEPTDISPLAY));
		Box7_1.setTextColor(Color.BLACK);
		Box7_1.setId(ItemPGMID++);
		GuideLayout.addView(Check, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		Box7_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetShownWODeptDisplay(Box7_1.isChecked());
				IsChanged = true;
			}
		});

		GuideLayout=AddNextLine(null);
		final Spinner KeyWidthSpinner = new Spinner(this);
		KeyWidthSpinner.setId(ItemPGMID++);
		GuideLayout.addView(KeyWidthSpinner,new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
		List<String> Layout = new ArrayList<String>();
		// Seven entries for 4 to 10 department keys, so position = count - 4.
		Layout.add("4");
		Layout.add("5");
		Layout.add("6");
		Layout.add("7");
		Layout.add("8");
		Layout.add("9");
		Layout.add("10");
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, Layout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		KeyWidthSpinner.setAdapter(dataAdapter);	
		// A stored count outside 4 to 10 is shown as position 0, i.e. 4.
		switch (GeneralSysPGM.getInstance().GetNumberOfDepartments())
		{
		case 4: KeyWidthSpinner.setSelection(0);break;
		case 5: KeyWidthSpinner.setSelection(1);break;
		case 6: KeyWidthSpinner.setSelection(2);break;
		case 7: KeyWidthSpinner.setSelection(3);break;
		case 8: KeyWidthSpinner.setSelection(4);break;
		case 9: KeyWidthSpinner.setSelection(5);break;
		case 10: KeyWidthSpinner.setSelection(6);break;
		default: KeyWidthSpinner.setSelection(0); break;
		}	
		KeyWidthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			boolean IsAutoSelect = true; 
	        @Override
	        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {	           
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) ((TextView)view).setTextSize(25.0F);
				// Reverse mapping, count = position + 4, so position 3 stores 7. It runs on the
				// first automatic callback too, so the count shown is also the count written.
				switch ((int)KeyWidthSpinner.getSelectedItemId())
				{
					case 0: GeneralSysPGM.getInstance().SetNumberOfDepartments(4); break;
					case 1: GeneralSysPGM.getInstance().SetNumberOfDepartments(5);  break;
					case 2: GeneralSysPGM.getInstance().SetNumberOfDepartments(6); break;
					case 3: GeneralSysPGM.getInstance().SetNumberOfDepartments(7); break;
					case 4: GeneralSysPGM.getInstance().SetNumberOfDepartments(8); break;
					case 5: GeneralSysPGM.getInstance().SetNumberOfDepartments(9); break;
					case 6: GeneralSysPGM.getInstance().SetNumberOfDepartments(10); break;
					default: break;
				}
		           if (IsAutoSelect == false){IsChanged=true;}
		           IsAutoSelect = false;
	        }
	        @Override
			public void onNothingSelected(AdapterView<?> parent) {}
        });	
		final TextView KeyWidthText =new TextView(this);
		KeyWidthText.setText(SysMsg.GetPGMText(SysMsg.PGM_DEPTKEYS));
		KeyWidthText.setTextColor(Color.BLACK);
		KeyWidthText.setTextSize(ScreenPos.AddTextSize);
		RelativeLayout.LayoutParams KeyWidthLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		KeyWidthLayout.setMargins(15, 10, 0, 0);
		final RelativeLayout KeyWidthView= new RelativeLayout(this);
		GuideLayout.addView(KeyWidthView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		KeyWidthView.addView(KeyWidthText,KeyWidthLayout);							
		
        GuideLayout=AddNextLine(null);
		// Items per department, typed as up to 3 digits (0 to 999). It is committed on focus loss
		// only, since there is no Done handler.
		final EditText MaxItemsDept = new EditText(this);
        MaxItemsDept.setId(ItemPGMID++);
        MaxItemsDept.setMaxLines(1);
        MaxItemsDept.setMaxWidth(ScreenPos.EditViewSize);
        MaxItemsDept.setWidth(ScreenPos.EditViewSize);
        MaxItemsDept.setMaxEms(3);
        MaxItemsDept.setTypeface(Typeface.MONOSPACE);
        MaxItemsDept.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        MaxItemsDept.setText(String.valueOf(GeneralSysPGM.getInstance().GetMaxItemsPerDepartment()));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) MaxItemsDept.setTextSize(30.0F);
		MaxItemsDept.setTextColor(Color.BLACK);
        MaxItemsDept.setInputType(InputType.TYPE_CLASS_NUMBER);
        MaxItemsDept.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        MaxItemsDept.setSelectAllOnFocus(true);
		MaxItemsDept.setSelectAllOnFocus(true);
        GuideLayout.addView(MaxItemsDept, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        MaxItemsDept.setOnFocusChangeListener(new View.OnFocusChangeListener() { 
			@Override
			public void onFocusChange(View v, boolean hasFocus) 
			{ 
				// Focusing the field already marks the screen changed, even if the value stays the
				// same, so Cancel will warn first afterwards.
				if(hasFocus)
				{
                   int maxLength = 3;
                   InputFilter[] FilterArray = new InputFilter[1];
                   FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                   MaxItemsDept.setFilters(FilterArray);
                   IsChanged=true;
                   } else {
					   InputMethodManager InputM = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					   InputM.hideSoftInputFromWindow(MaxItemsDept.getWindowToken(), 0);
					   // Empty text stores 0; otherwise the trimmed digits are parsed, e.g. "025"
					   // stores 25.
					   String Entry = MaxItemsDept.getText().toString().trim();
					   if (Entry.isEmpty()) GeneralSysPGM.getInstance().SetMaxItemsPerDepartment(0);
					   else GeneralSysPGM.getInstance().SetMaxItemsPerDepartment(Integer.valueOf(Entry));
				   }
			}
        });
		// Empty RelativeLayout wrapper, so the label can carry left and top margins inside the
		// row.
		final RelativeLayout RelDummyView2 = new RelativeLayout(this);
		GuideLayout.addView(RelDummyView2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		
		final TextView PGM_MAXItems = new TextView(this);
        RelativeLayout.LayoutParams MaxItemsViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        MaxItemsViewLayout.setMargins(15, 10, 0, 0); 			
        PGM_MAXItems.setText(SysMsg.GetPGMText(SysMsg.PGM_MAX_ITEMS_PER_DEPT)+" "+SysMsg.GetPGMText(SysMsg.PGM_MAX_ITEMS_PER_DEPT+1));
		PGM_MAXItems.setTextColor(Color.BLACK);
        PGM_MAXItems.setTextSize(ScreenPos.AddTextSize);
        RelDummyView2.addView(PGM_MAXItems,MaxItemsViewLayout);			

		GuideLayout=AddNextLine(null);
		final Spinner MaxEntrySpinner = new Spinner(this);
		MaxEntrySpinner.setId(ItemPGMID++);
		GuideLayout.addView(MaxEntrySpinner,new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
		List<String> MaxEntryList = new ArrayList<String>();
		// Positions 0 to 4 equal the values, so the position is stored directly as the digit
		// count.
		MaxEntryList.add("0");
		MaxEntryList.add("1");
		MaxEntryList.add("2");
		MaxEntryList.add("3");
		MaxEntryList.add("4");
		ArrayAdapter<String> MaxEntryAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, MaxEntryList);
		MaxEntryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		MaxEntrySpinner.setAdapter(MaxEntryAdapter);
		// The stored digit count is used as the position, e.g. 2 selects the entry "2".
		MaxEntrySpinner.setSelection(GeneralSysPGM.getInstance().GetNumberOf_X_DotDigit());	
		MaxEntrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        boolean IsAutoSelect = true; 
	        @Override
	        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {	           
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) ((TextView)view).setTextSize(25.0F);  
				GeneralSysPGM.getInstance().SetNumberOf_X_DotDigit((int)MaxEntrySpinner.getSelectedItemId());	           
	           if (IsAutoSelect == false){IsChanged=true;}
	           IsAutoSelect = false;
	        }
	        @Override
	        public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		final TextView MaxEntryText =new TextView(this);
		MaxEntryText.setText(SysMsg.GetPGMText(SysMsg.PGM_MAX_DOTDIGIT_X)+" "+SysMsg.GetPGMText(SysMsg.PGM_MAX_DOTDIGIT_X+1));
		MaxEntryText.setTextColor(Color.BLACK);
		MaxEntryText.setTextSize(ScreenPos.AddTextSize);
		RelativeLayout.LayoutParams MaxEntryLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		MaxEntryLayout.setMargins(15, 10, 0, 0);
		final RelativeLayout MaxEntryView= new RelativeLayout(this);
		GuideLayout.addView(MaxEntryView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		MaxEntryView.addView(MaxEntryText,MaxEntryLayout);																	               				
			
		GuideLayout=AddNextLine(null);
		final CheckBox Box22;
		Check=new ExtCheckBox(this);
		Box22=Check;
		// Sub-department keys flag. The start department spinner further up reads this flag only
		// while it is being built, so a change here shows in that list the next time the screen
		// opens.
		Box22.setChecked(GeneralSysPGM.getInstance().IsUseSubDeptKeys());
		Box22.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_SUBDEPT));
		Box22.setTextColor(TextColor);
		Box22.setId(ItemPGMID++);
		GuideLayout.addView(Check,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		Box22.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetUseSubDeptKeys(Box22.isChecked()); 
				IsChanged=true;
			}
		});		
		
		GuideLayout=AddNextLine(null);
		final CheckBox Box23;
		Check=new ExtCheckBox(this);
		Box23=Check;
		// Selection keys flag. The start department list checks it before the sub-department flag,
		// and also only when the screen is built.
		Box23.setChecked(GeneralSysPGM.getInstance().IsUseSelectionKeys());
		Box23.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_SELECT_KEY));
		Box23.setTextColor(TextColor);
		Box23.setId(ItemPGMID++);
		GuideLayout.addView(Check,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		Box23.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetUseSelectionKeys(Box23.isChecked()); 
				IsChanged=true;
			}
		});			
		
        GuideLayout=AddNextLine(null);
        // Fixed key text size, typed as up to 2 digits and committed on focus loss.
        final EditText KeyTextSize = new EditText(this);
        KeyTextSize.setId(ItemPGMID++);
        KeyTextSize.setMaxLines(1);
        KeyTextSize.setMaxWidth(ScreenPos.EditViewSize);
        KeyTextSize.setWidth(ScreenPos.EditViewSize);
        KeyTextSize.setMaxEms(2);
        KeyTextSize.setTypeface(Typeface.MONOSPACE);
        KeyTextSize.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        KeyTextSize.setText(String.valueOf(GeneralSysPGM.getInstance().GetTextKeySize()));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) KeyTextSize.setTextSize(30.0F);
		KeyTextSize.setTextColor(Color.BLACK);
        KeyTextSize.setInputType(InputType.TYPE_CLASS_NUMBER);
        KeyTextSize.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        KeyTextSize.setSelectAllOnFocus(true);
        GuideLayout.addView(KeyTextSize, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        KeyTextSize.setOnFocusChangeListener(new View.OnFocusChangeListener() { 
  			@Override
  			public void onFocusChange(View v, boolean hasFocus) 
  			{ 
  				if(hasFocus)
  				{
  					// Two characters, so sizes 0 to 99 can be typed.
  					int maxLength = 2;
  					InputFilter[] FilterArray = new InputFilter[1];
  					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
  					KeyTextSize.setFilters(FilterArray);
                    IsChanged=true;
                   } else { 
   					InputMethodManager InputM = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
   					InputM.hideSoftInputFromWindow(KeyTextSize.getWindowToken(), 0);
   					String Entry = KeyTextSize.getText().toString().trim();
   					if (Entry.isEmpty()) {
   						// keep the stored size, fall back to 10 if none is set
   						int Size = GeneralSysPGM.getInstance().GetTextKeySize();
   						if (Size == 0) Size = 10;
   						GeneralSysPGM.getInstance().SetKeyTextSize(Size);
   					} else GeneralSysPGM.getInstance().SetKeyTextSize(Integer.valueOf(Entry));
                  }
  			} 
  		});
        final RelativeLayout RelDummyViewTextSize= new RelativeLayout(this);
        GuideLayout.addView(RelDummyViewTextSize, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));		
          
        final TextView PGM_KEYTEXTSIZE = new TextView(this);
        RelativeLayout.LayoutParams TextSizeayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        TextSizeayout.setMargins(15, 10, 0, 0); 			
        PGM_KEYTEXTSIZE.setText(SysMsg.GetPGMText(SysMsg.PGM_FIXED_KEYSIZE)+" "+SysMsg.GetPGMText(SysMsg.PGM_FIXED_KEYSIZE+1));
        PGM_KEYTEXTSIZE.setTextColor(Color.BLACK);
        PGM_KEYTEXTSIZE.setTextSize(ScreenPos.AddTextSize);
        RelDummyViewTextSize.addView(PGM_KEYTEXTSIZE,TextSizeayout);
        
		GuideLayout=AddNextLine(null);
		final CheckBox Box3;
		Check=new ExtCheckBox(this);
		Box3=Check;
		// Automatic resizing of key text, a separate box below the fixed size field.
		Box3.setChecked(GeneralSysPGM.getInstance().IsAutoKeyTextSize());
		Box3.setText(SysMsg.GetPGMText(SysMsg.PGM_KEYBOTTON_RESIZETEXT));
		Box3.setTextColor(Color.BLACK);
		Box3.setId(ItemPGMID++);
		GuideLayout.addView(Check,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		Box3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetAutoKeyTextSize(Box3.isChecked()); 
				IsChanged=true;
			}
		});			
	}

	/**
	 * Check tracking section: item and dependent consolidation of checks, and the number of the
	 * check to reopen. That number is typed as up to 4 digits and committed on focus loss only.
	 */
	private void	CreateGeneralCheckTracking()
	{
		LinearLayout		GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CHECKTRACKING));
		
		final CheckBox		CheckConsolidation = new ExtCheckBox(this);
		CheckConsolidation.setChecked(GeneralSysPGM.getInstance().IsCheckItemConsolidation());
		// Both consolidation labels end with the same shared text, PGM_CHECKCONOLIDATION.
		CheckConsolidation.setText(SysMsg.GetPGMText(SysMsg.PGM_CHECKITEMCONS) + " " + SysMsg.GetPGMText(SysMsg.PGM_CHECKCONOLIDATION));
		CheckConsolidation.setTextColor(Color.BLACK);
		
		CheckConsolidation.setId(ItemPGMID++);
		GuideLayout.addView(CheckConsolidation, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        CheckConsolidation.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                IsChanged = true;
                GeneralSysPGM.getInstance().SetCheckItemConsolidation(CheckConsolidation.isChecked());
            }
        });

        GuideLayout = AddNextLine(null);

		final CheckBox		CheckDepenceCons = new ExtCheckBox(this);
		CheckDepenceCons.setChecked(GeneralSysPGM.getInstance().IsCheckDepenceConsolidation());
		CheckDepenceCons.setText(SysMsg.GetPGMText(SysMsg.PGM_CHECKDEPENCECONS) + " " + SysMsg.GetPGMText(SysMsg.PGM_CHECKCONOLIDATION));
		CheckDepenceCons.setTextColor(Color.BLACK);
		
		CheckDepenceCons.setId(ItemPGMID++);
		GuideLayout.addView(CheckDepenceCons, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        CheckDepenceCons.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                GeneralSysPGM.getInstance().SetCheckDepenceConsolidation(CheckDepenceCons.isChecked());
                IsChanged = true;
            }
        });

		GuideLayout = AddNextLine(null);

		final EditText StartCheckNoInput = new EditText(this);
		StartCheckNoInput.setId(ItemPGMID++);
		StartCheckNoInput.setMaxLines(1);
		StartCheckNoInput.setMaxWidth(ScreenPos.EditViewSize);
		StartCheckNoInput.setWidth(ScreenPos.EditViewSize);
		StartCheckNoInput.setMaxEms(4);
		StartCheckNoInput.setTypeface(Typeface.MONOSPACE);
		StartCheckNoInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		// The stored number is shown through its own toFormatedString at width 4.
		StartCheckNoInput.setText(GeneralSysPGM.getInstance().GetReOpenCheck().toFormatedString(4));
		if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())StartCheckNoInput.setTextSize(30);
		StartCheckNoInput.setTextColor(TextColor);   
		StartCheckNoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		StartCheckNoInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		StartCheckNoInput.setSelectAllOnFocus(true);

		GuideLayout.addView(StartCheckNoInput, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        StartCheckNoInput.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if(hasFocus)
                {
                    // Typing is capped at 4 digits, the same width used for display.
                    int maxLength 		= 4;
                    InputFilter[] FilterArray 	= new InputFilter[1];
                    FilterArray[0] 		= new InputFilter.LengthFilter(maxLength);

                    StartCheckNoInput.setFilters(FilterArray);
                    IsChanged = true;
                }
                else
                {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(StartCheckNoInput.getWindowToken(), 0);
                    // The typed text goes to SetReOpenCheck as a char array. No parsing happens
                    // here, so any conversion or padding is up to the setter.
                    GeneralSysPGM.getInstance().SetReOpenCheck(StartCheckNoInput.getText().toString().toCharArray());

                }
            }
        });

		RelativeLayout RelDummyView = new RelativeLayout(this);
		GuideLayout.addView(RelDummyView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		
		// Der Rest Displaytext
		TextView	CheckNoText = new TextView(this);
		
		RelativeLayout.LayoutParams TextViewLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);					
		TextViewLayout.setMargins(15, 10, 0, 0);
		CheckNoText.setText(SysMsg.GetPGMText(SysMsg.PGM_REOPEN_CHECKNO));		
		CheckNoText.setTextColor(TextColor);
		CheckNoText.setTextSize(ScreenPos.AddTextSize);
		RelDummyView.addView(CheckNoText, TextViewLayout);		

	}
	
	/**
	 * Automatic check numbers: enable, start, reset, then a start and an end number. Both number
	 * fields take their width from EIndexReg.CheckNoLen() for display and for the typing cap, so
	 * the two always agree.
	 */
	private void	CreateAutoCheckTracking()
	{
		LinearLayout		GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_AUTO_CHECK_PGM), TextColor);
				
		final CheckBox		CheckConsolidation = new ExtCheckBox(this);
		CheckConsolidation.setChecked(GeneralSysPGM.getInstance().UseAutoCheck());
		CheckConsolidation.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_AUTO_CHECKNO));
		CheckConsolidation.setTextColor(TextColor);
				
		CheckConsolidation.setId(ItemPGMID++);
		GuideLayout.addView(CheckConsolidation, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        CheckConsolidation.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                IsChanged = true;
                GeneralSysPGM.getInstance().SetAutoCheck(CheckConsolidation.isChecked());
            }
        });


		GuideLayout = AddNextLine(null);
		
		final CheckBox		CheckDepenceCons = new ExtCheckBox(this);
		CheckDepenceCons.setChecked(GeneralSysPGM.getInstance().UseAutoCheckFromStart());
		CheckDepenceCons.setText(SysMsg.GetPGMText(SysMsg.PGM_START_AUTO_CHECKNO));
		CheckDepenceCons.setTextColor(TextColor);

		CheckDepenceCons.setId(ItemPGMID++);
		GuideLayout.addView(CheckDepenceCons, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        CheckDepenceCons.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                GeneralSysPGM.getInstance().SetAutoCheckFromStart(CheckDepenceCons.isChecked());
                IsChanged = true;
            }
        });


		GuideLayout = AddNextLine(null);
		
		final CheckBox		CheckBox1 = new ExtCheckBox(this);
		CheckBox1.setChecked(GeneralSysPGM.getInstance().ResetAutoCheck());
		CheckBox1.setText(SysMsg.GetPGMText(SysMsg.PGM_RESET_AUTOCHECKNO));
		CheckBox1.setTextColor(TextColor);

		CheckBox1.setId(ItemPGMID++);
		GuideLayout.addView(CheckBox1, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        CheckBox1.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                GeneralSysPGM.getInstance().SetResetAutoCheck(CheckBox1.isChecked());
                IsChanged = true;
            }
        });

		GuideLayout = AddNextLine(null);

		final EditText StartCheckNoInput = new EditText(this);
		StartCheckNoInput.setId(ItemPGMID++);
		StartCheckNoInput.setMaxLines(1);
		StartCheckNoInput.setMaxWidth(ScreenPos.EditViewSize);
		StartCheckNoInput.setWidth(ScreenPos.EditViewSize);
		StartCheckNoInput.setMaxEms(4);
		StartCheckNoInput.setTypeface(Typeface.MONOSPACE);
		StartCheckNoInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		// Display width and typing cap both come from CheckNoLen(). For example, with a length of
		// 6, six digits are shown and at most six can be typed.
		StartCheckNoInput.setText(GeneralSysPGM.getInstance().GetStartAutoCheckNo().toFormatedString(EIndexReg.CheckNoLen()));
		if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())StartCheckNoInput.setTextSize(30);
		StartCheckNoInput.setTextColor(TextColor);   
		StartCheckNoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		StartCheckNoInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		StartCheckNoInput.setSelectAllOnFocus(true);

		GuideLayout.addView(StartCheckNoInput, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        StartCheckNoInput.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if(hasFocus)
                {
                    int maxLength = EIndexReg.CheckNoLen();
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    StartCheckNoInput.setFilters(FilterArray);
                    IsChanged = true;
                }
                else
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(StartCheckNoInput.getWindowToken(), 0);
                    // The raw text is passed as a char array; conversion is left to
                    // SetStartAutoCheckNo.
                    GeneralSysPGM.getInstance().SetStartAutoCheckNo(StartCheckNoInput.getText().toString().toCharArray());

                }
            }
        });

		RelativeLayout RelDummyView = new RelativeLayout(this);
		GuideLayout.addView(RelDummyView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

		// Der Rest Displaytext
		TextView	CheckNoText = new TextView(this);

        RelativeLayout.LayoutParams TextViewLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		TextViewLayout.setMargins(15, 10, 0, 0);
		CheckNoText.setText(SysMsg.GetPGMText(SysMsg.PGM_AUTO_CHECK_START));		
		CheckNoText.setTextColor(TextColor);
		CheckNoText.setTextSize(ScreenPos.AddTextSize);
		RelDummyView.addView(CheckNoText, TextViewLayout);
		
		GuideLayout = AddNextLine(null);

		final EditText EndCheckNoInput = new EditText(this);
		EndCheckNoInput.setId(ItemPGMID++);
		EndCheckNoInput.setMaxLines(1);
		EndCheckNoInput.setMaxWidth(ScreenPos.EditViewSize);
		EndCheckNoInput.setWidth(ScreenPos.EditViewSize);
		EndCheckNoInput.setMaxEms(4);
		EndCheckNoInput.setTypeface(Typeface.MONOSPACE);
		EndCheckNoInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		EndCheckNoInput.setText(GeneralSysPGM.getInstance().GetEndAutoCheckNo().toFormatedString(EIndexReg.CheckNoLen()));
		if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())EndCheckNoInput.setTextSize(30);
		EndCheckNoInput.setTextColor(TextColor);   
		EndCheckNoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		EndCheckNoInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		EndCheckNoInput.setSelectAllOnFocus(true);

		GuideLayout.addView(EndCheckNoInput, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        EndCheckNoInput.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if(hasFocus)
                {
                    int maxLength = EIndexReg.CheckNoLen();
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);

                    EndCheckNoInput.setFilters(FilterArray);
                    IsChanged = true;
                }
                else
                {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(EndCheckNoInput.getWindowToken(), 0);
                    // Same for the end number, passed unparsed to SetEndAutoCheckNo.
                    GeneralSysPGM.getInstance().SetEndAutoCheckNo(EndCheckNoInput.getText().toString().toCharArray());

                }
            }
        });

		RelativeLayout VRelDummyView = new RelativeLayout(this);
		GuideLayout.addView(VRelDummyView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

		// Der Rest Displaytext
		TextView	VCheckNoText = new TextView(this);

        RelativeLayout.LayoutParams VTextViewLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		VTextViewLayout.setMargins(15, 10, 0, 0);
		VCheckNoText.setText(SysMsg.GetPGMText(SysMsg.PGM_AUTO_CHECK_END));		
		VCheckNoText.setTextColor(TextColor);
		VCheckNoText.setTextSize(ScreenPos.AddTextSize);
		VRelDummyView.addView(VCheckNoText, VTextViewLayout);
	}

	// Separator check section: checkboxes, clerk interrupt check number and number of sub checks
	private void CreateGeneralSepCheckPGM()
	{
		// Labels in this section use TextColor, so they turn gray in the Lite app.
		LinearLayout	GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_SEPCHK), TextColor);
		
		CheckBox ManagerSepChk 	= new ExtCheckBox(this);
		ManagerSepChk.setChecked(GeneralSysPGM.getInstance().IsManagerSepCheck ());
		// The manager and clerk labels each join text N and N + 1 with a space.
		ManagerSepChk.setText   (SysMsg.GetPGMText(SysMsg.PGM_MANAGERSEP)+" "+
		                         SysMsg.GetPGMText(SysMsg.PGM_MANAGERSEP+1));
		ManagerSepChk.setTextColor(TextColor);
		ManagerSepChk.setId(ItemPGMID++);
		GuideLayout.addView(ManagerSepChk, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));

		ManagerSepChk.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetManagerSepCheck (ManagerSepChk.isChecked());
				IsChanged = true;
			}
		});		
		
		GuideLayout = AddNextLine(null);
		
		CheckBox ClerkSepChk 	= new ExtCheckBox(this);
		ClerkSepChk.setChecked(GeneralSysPGM.getInstance().IsClerkSepCheck ());
		ClerkSepChk.setText   (SysMsg.GetPGMText(SysMsg.PGM_CLERKSEP)+" "+
		                       SysMsg.GetPGMText(SysMsg.PGM_CLERKSEP+1));
		ClerkSepChk.setTextColor(TextColor);
		ClerkSepChk.setId(ItemPGMID++);
		GuideLayout.addView(ClerkSepChk, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		ClerkSepChk.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetClerkSepCheck (ClerkSepChk.isChecked());
				IsChanged = true;
			}
		});		

        GuideLayout = AddNextLine(null);
		
		CheckBox UsedSepChk 	= new ExtCheckBox(this);
		UsedSepChk.setChecked(GeneralSysPGM.getInstance().DoSepUsedSubCheck ());
		UsedSepChk.setText   (SysMsg.GetPGMText(SysMsg.PGM_SPLITT_USED_CHECK));
		UsedSepChk.setTextColor(TextColor);
		UsedSepChk.setId(ItemPGMID++);
		GuideLayout.addView(UsedSepChk, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		UsedSepChk.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetSepUsedSubCheck (UsedSepChk.isChecked());
				IsChanged = true;

			}
		});

		GuideLayout = AddNextLine(null);

		CheckBox	Box_1 	= new ExtCheckBox(this);
		Box_1.setChecked(GeneralSysPGM.getInstance().DoSelectAllFinKeys());
		Box_1.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_SEPCHECK_FINKEYS));
		Box_1.setTextColor(TextColor);
		Box_1.setId(ItemPGMID++);
		GuideLayout.addView(Box_1, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		Box_1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetSelectAllFinKeys(Box_1.isChecked());
				IsChanged = true;
			}
		});		

		GuideLayout = AddNextLine(null,TextColor,ScreenPos.COLORHEIGTHSIZE);
		final EditText StartCheckNoInput 	= new EditText(this);
		StartCheckNoInput.setId(ItemPGMID++);
		StartCheckNoInput.setMaxLines(1);
		StartCheckNoInput.setMaxWidth(ScreenPos.EditViewSize);
		StartCheckNoInput.setWidth (ScreenPos.EditViewSize);
		StartCheckNoInput.setMaxEms(4);
		StartCheckNoInput.setTypeface(Typeface.MONOSPACE);
		StartCheckNoInput.setGravity(Gravity.RIGHT | Gravity.CENTER);

	    // Check number used for separation on clerk interrupt, shown 4 wide and typed as up to 4
	    // digits. On focus loss the text is passed on as a char array.
	    StartCheckNoInput.setText (GeneralSysPGM.getInstance().GetClerkInterruptSepCheck().toFormatedString(4));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true) {
			StartCheckNoInput.setTextSize(30);
		}
		StartCheckNoInput.setTextColor(TextColor);
		StartCheckNoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		StartCheckNoInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		StartCheckNoInput.setSelectAllOnFocus(true);
		GuideLayout.addView(StartCheckNoInput, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		StartCheckNoInput.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus == true) {
						int maxLength = 4;
						InputFilter[] FilterArray = new InputFilter[1];
						FilterArray[0] = new InputFilter.LengthFilter(maxLength);
						StartCheckNoInput.setFilters(FilterArray);
						IsChanged = true;
					} else {
						InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(StartCheckNoInput.getWindowToken(), 0);
						GeneralSysPGM.getInstance().SetClerkInterruptSepCheck(StartCheckNoInput.getText().toString().toCharArray());
					}
				}
			});
		RelativeLayout RelDummyView = new RelativeLayout(this);
		GuideLayout.addView(RelDummyView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		TextView CheckNoText = new TextView(this);
		RelativeLayout.LayoutParams TextViewLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		TextViewLayout.setMargins(15,10,0,0);
		// The two label texts are joined with no space between them.
		CheckNoText.setText(SysMsg.GetPGMText(SysMsg.PGM_AUTOSEPCHECK)+SysMsg.GetPGMText(SysMsg.PGM_FORCLERKINTERRUPT));
		CheckNoText.setTextColor(TextColor);
		CheckNoText.setTextSize(ScreenPos.AddTextSize);
		RelDummyView.addView(CheckNoText, TextViewLayout);


		GuideLayout = AddNextLine(null);
		Spinner KeyWidthSpinner = new Spinner(this);
		KeyWidthSpinner.setId(ItemPGMID++);
		GuideLayout.addView(KeyWidthSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,LayoutParams.MATCH_PARENT));
		// Nine entries for 1 to 9 sub checks, so position = count - 1.
		List<String> Layout = new ArrayList<String>();
		Layout.add("1");
		Layout.add("2");
		Layout.add("3");
		Layout.add("4");
		Layout.add("5");
		Layout.add("6");
		Layout.add("7");
		Layout.add("8");
		Layout.add("9");
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		KeyWidthSpinner.setAdapter(dataAdapter);
		// For example, 3 sub checks selects position 2.
		KeyWidthSpinner.setSelection(GeneralSysPGM.getInstance().GetNumberOfSubChecks() - 1);
		KeyWidthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// the first call comes from the initial selection, not from the user
			boolean IsAutoSelect = true;

			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true) {
					((TextView) view).setTextSize(25);
				}
				// Stored as position + 1, so position 0 stores 1 and position 8 stores 9.
				GeneralSysPGM.getInstance().SetNumberOfSubChecks ((int)KeyWidthSpinner.getSelectedItemId() + 1);
				if (IsAutoSelect == false) {
					IsChanged = true;
				}
				IsAutoSelect = false;
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		TextView SpinnerText = new TextView(this);
		SpinnerText.setText(SysMsg.GetPGMText(SysMsg.PGM_SEP_SUBCHECKS));
		SpinnerText.setTextColor(TextColor);
		SpinnerText.setTextSize(ScreenPos.AddTextSize);
		RelativeLayout.LayoutParams SpinnerViewLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		SpinnerViewLayout.setMargins(15,10,0,0);
		RelativeLayout SpinnerDummyView = new RelativeLayout(this);
		GuideLayout.addView(SpinnerDummyView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		SpinnerDummyView.addView(SpinnerText, SpinnerViewLayout);
	}
	
	// Order print section: one checkbox per order printing option
	private void CreateGeneralOrderPrint()
	{
		LinearLayout	GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ORDERSYSPGM));
	
		// Every box in this section reads its own flag when built, writes it on click and sets
		// IsChanged.
		CheckBox OrderSinglePrice 	= new ExtCheckBox(this);
		OrderSinglePrice.setChecked(GeneralSysPGM.getInstance().IsOrderSinglePrice ());
		OrderSinglePrice.setText   (SysMsg.GetPGMText(SysMsg.PGM_ORDERSINGLEPRICE));
		OrderSinglePrice.setTextColor(Color.BLACK);
		OrderSinglePrice.setId(ItemPGMID++);
		GuideLayout.addView(OrderSinglePrice, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		OrderSinglePrice.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetOrderSinglePrice (OrderSinglePrice.isChecked());
				IsChanged = true;
			}
		});		

		GuideLayout = AddNextLine(null);
		
		CheckBox	Box1_1 	= new ExtCheckBox(this);
		// Check name on the order ticket; the next row holds the option to include the check name.
		// The receipt section further down has the same pair with separate flags for receipts.
		Box1_1.setChecked(GeneralSysPGM.getInstance().PrintCheckNameOnOrder());
		Box1_1.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINTCHECKNAME));
		Box1_1.setTextColor(Color.BLACK);
		Box1_1.setId(ItemPGMID++);
		GuideLayout.addView(Box1_1, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		Box1_1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetPrintCheckNameOnOrder(Box1_1.isChecked());
				IsChanged = true;
			}
		});		
		GuideLayout = AddNextLine(null);
		
		CheckBox	Box1_2 	= new ExtCheckBox(this);
		Box1_2.setChecked(GeneralSysPGM.getInstance().PrintIncludeCheckNameOnOrder());
		Box1_2.setText(SysMsg.GetPGMText(SysMsg.PGM_ADD_PRINTCHECKNAME));
		Box1_2.setTextColor(Color.BLACK);
		Box1_2.setId(ItemPGMID++);
		GuideLayout.addView(Box1_2, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		Box1_2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetPrintIncludeCheckNameOnOrder(Box1_2.isChecked());
				IsChanged = true;
			}
		});		
		
		GuideLayout = AddNextLine(null);
		
		CheckBox	PrintItemNo 	= new ExtCheckBox(this);
		PrintItemNo.setChecked(GeneralSysPGM.getInstance().IsOrderItemNo());
		PrintItemNo.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_PLUNO));
		PrintItemNo.setTextColor(Color.BLACK);
		PrintItemNo.setId(ItemPGMID++);
		GuideLayout.addView(PrintItemNo, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		PrintItemNo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetOrderItemNo(PrintItemNo.isChecked());
				IsChanged = true;
			}
		});		
		
		GuideLayout = AddNextLine(null);
		
		CheckBox	OrderDashLine 	= new ExtCheckBox(this);
		OrderDashLine.setChecked(GeneralSysPGM.getInstance().IsOrderDashLine());
		OrderDashLine.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERSEPARATOR));
		OrderDashLine.setTextColor(Color.BLACK);
		OrderDashLine.setId(ItemPGMID++);
		GuideLayout.addView(OrderDashLine, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		OrderDashLine.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetOrderDashLine(OrderDashLine.isChecked());
				IsChanged = true;
			}
		});		
		
		GuideLayout = AddNextLine(null);
		
		// Item and dependent consolidation for order tickets; both labels end with
		// PGM_ORDERCONOLIDATION.
		CheckBox OrderConsolidation 	= new ExtCheckBox(this);
		OrderConsolidation.setChecked(GeneralSysPGM.getInstance().IsOrderItemConsolidation ());
		OrderConsolidation.setText   (SysMsg.GetPGMText(SysMsg.PGM_ORDERITEMCONS)+" "+
                                      SysMsg.GetPGMText(SysMsg.PGM_ORDERCONOLIDATION));
		OrderConsolidation.setTextColor(Color.BLACK);
		OrderConsolidation.setId(ItemPGMID++);
		GuideLayout.addView(OrderConsolidation, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		OrderConsolidation.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetOrderItemConsolidation (OrderConsolidation.isChecked());
				IsChanged = true;
			}
		});		
		
		GuideLayout = AddNextLine(null);

		CheckBox OrderDepenceCons 	= new ExtCheckBox(this);
		OrderDepenceCons.setChecked(GeneralSysPGM.getInstance().IsOrderDepenceConsolidation ());
		OrderDepenceCons.setText   (SysMsg.GetPGMText(SysMsg.PGM_ORDERDEPENCECONS)+" "+
                                    SysMsg.GetPGMText(SysMsg.PGM_ORDERCONOLIDATION));
		OrderDepenceCons.setTextColor(Color.BLACK);
		OrderDepenceCons.setId(ItemPGMID++);
		GuideLayout.addView(OrderDepenceCons, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		OrderDepenceCons.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetOrderDepenceConsolidation (OrderDepenceCons.isChecked());
				IsChanged = true;
			}
		});		

		GuideLayout = AddNextLine(null);

		CheckBox	Box_1 	= new ExtCheckBox(this);
		// Sorting by order group and by department for order tickets. The receipt section has its
		// own pair with separate flags.
		Box_1.setChecked(GeneralSysPGM.getInstance().IsOrderInOrderGroupSorting());
		Box_1.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDER_SORTING));
		Box_1.setTextColor(Color.BLACK);
		Box_1.setId(ItemPGMID++);
		GuideLayout.addView(Box_1, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		Box_1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetOrderInOrderGroupSorting(Box_1.isChecked());
				IsChanged = true;
			}
		});

		GuideLayout = AddNextLine(null);

		CheckBox	Box_7   = new ExtCheckBox(this);
		Box_7.setChecked(GeneralSysPGM.getInstance().IsOrderDepartmentSort());
		Box_7.setText(SysMsg.GetPGMText(SysMsg.PGM_DEPT_SORTING));
		Box_7.setTextColor(Color.BLACK);
		Box_7.setId(ItemPGMID++);
		GuideLayout.addView(Box_7, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		Box_7.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetOrderDepartmentSort(Box_7.isChecked());
				IsChanged = true;
			}
		});
		GuideLayout = AddNextLine(null);
		
		CheckBox PrintBigLetter	= new ExtCheckBox(this);
		PrintBigLetter.setChecked(GeneralSysPGM.getInstance().IsOrderInBigLetter ());
		PrintBigLetter.setText   (SysMsg.GetPGMText(SysMsg.PGM_PRINT_BIGLETTER));
		PrintBigLetter.setTextColor(Color.BLACK);
		PrintBigLetter.setId(ItemPGMID++);
		GuideLayout.addView(PrintBigLetter, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		PrintBigLetter.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetOrderInBigLetter (PrintBigLetter.isChecked());
				IsChanged = true;
			}
		});		
		
		GuideLayout = AddNextLine(null);
		
		CheckBox	Box_2 	= new ExtCheckBox(this);
		Box_2.setChecked(GeneralSysPGM.getInstance().IsNewBalanceOnOrderticket());
		Box_2.setText(SysMsg.GetPGMText(SysMsg.PGM_NB_ORDERBON));
		Box_2.setTextColor(Color.BLACK);
		Box_2.setId(ItemPGMID++);
		GuideLayout.addView(Box_2, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		Box_2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetNewBalanceOnOrderticket(Box_2.isChecked());
				IsChanged = true;
			}
		});		

		GuideLayout = AddNextLine(null);
		
		CheckBox	Box_4 	= new ExtCheckBox(this);
		Box_4.setChecked(GeneralSysPGM.getInstance().IsOrderCheckNoAtTheEnd ());
		Box_4.setText   (SysMsg.GetPGMText(SysMsg.PGM_PRINT_CHECKNO_END));
		Box_4.setTextColor(Color.BLACK);
		Box_4.setId(ItemPGMID++);
		GuideLayout.addView(Box_4, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		Box_4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetOrderCheckNoAtTheEnd(Box_4.isChecked());
				IsChanged = true;
			}
		});		

		GuideLayout = AddNextLine(null);
		
		CheckBox	Box_6 	= new ExtCheckBox(this);
		Box_6.setChecked(GeneralSysPGM.getInstance().IsPrinterNameOnOrder ());
		Box_6.setText   (SysMsg.GetPGMText(SysMsg.PGM_PRINTKPNAME));
		Box_6.setTextColor(Color.BLACK);
		Box_6.setId(ItemPGMID++);
		GuideLayout.addView(Box_6, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		Box_6.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetPrinterNameOnOrder (Box_6.isChecked());
				IsChanged = true;
			}
		});		
		
		GuideLayout = AddNextLine(null);
		
		CheckBox	Box_3 	= new ExtCheckBox(this);
		Box_3.setChecked(GeneralSysPGM.getInstance().IsSendOrderSignal ());
		Box_3.setText   (SysMsg.GetPGMText(SysMsg.PGM_SEND_ORDERSIGNAL));
		Box_3.setTextColor(Color.BLACK);
		Box_3.setId(ItemPGMID++);
		GuideLayout.addView(Box_3, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		Box_3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetSendOrderSignal(Box_3.isChecked());
				IsChanged = true;
			}
		});		

		GuideLayout = AddNextLine(null);

        CheckBox  Box_5    = new ExtCheckBox(this);
        // The checked state comes from IsNoReverseLineFeed, and the label joins text N and N + 1.
        Box_5.setChecked(GeneralSysPGM.getInstance().IsNoReverseLineFeed());
        Box_5.setText(SysMsg.GetPGMText(SysMsg.PGM_REVERSE_ORDER_FEED)+ " " +
			          SysMsg.GetPGMText(SysMsg.PGM_REVERSE_ORDER_FEED+1));
        Box_5.setTextColor(Color.BLACK);
        Box_5.setId(ItemPGMID++);
        GuideLayout.addView(Box_5, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        Box_5.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                GeneralSysPGM.getInstance().SetNoReverseLineFeed(Box_5.isChecked());
                IsChanged = true;
            }
        });
	}

    /*
     * Builds the checkbox rows of the receipt printing section and wires each checkbox to its setting.
     */
    private void CreateGeneralRCTPrinting() {
        // Each box has its own local so the anonymous listeners can capture it. Every local is
        // assigned once, which makes it effectively final for the listeners.
        LinearLayout GuideLayout;
        CheckBox PrintConsolidation;
        CheckBox PrintDepenceCons;
        CheckBox Box5;
        CheckBox PrintAmountCondiment;
        CheckBox PrintItemNo;
        CheckBox PrintBigLetter;
        CheckBox SwissRoundingOnRct;
        CheckBox TaxSignPrt;
        CheckBox Box1;
        CheckBox Box1_1;
        CheckBox Box1_2;
        CheckBox Box2;
        CheckBox Box3;
        CheckBox Box6;
        CheckBox Box4;
        CheckBox Box9;
        CheckBox Box10;
        CheckBox Box7;
        CheckBox Box8;
        CheckBox Box11;
        CheckBox Box12;
        CheckBox Box13;
        CheckBox Box14;
        CheckBox Box15;

        // The first row carries the section title; every later box gets a fresh row from
        // AddNextLine(null).
        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_RCTPRINTER));
        PrintConsolidation = new ExtCheckBox(this);
        PrintConsolidation.setChecked(GeneralSysPGM.getInstance().IsPrintItemConsolidation());
        // Both print consolidation labels end with the shared text PGM_PRINTCONOLIDATION.
        PrintConsolidation.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINTITEMCONS) + " " + SysMsg.GetPGMText(SysMsg.PGM_PRINTCONOLIDATION));
        PrintConsolidation.setTextColor(Color.BLACK);
        PrintConsolidation.setId(ItemPGMID++);
        GuideLayout.addView(PrintConsolidation, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        PrintConsolidation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetPrintItemConsolidation(PrintConsolidation.isChecked());
                IsChanged = true;

            }
        });

        GuideLayout = AddNextLine(null);
        PrintDepenceCons = new ExtCheckBox(this);
        PrintDepenceCons.setChecked(GeneralSysPGM.getInstance().IsPrintDepenceConsolidation());
        PrintDepenceCons.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINTDEPENCECONS) + " " + SysMsg.GetPGMText(SysMsg.PGM_PRINTCONOLIDATION));
        PrintDepenceCons.setTextColor(Color.BLACK);
        PrintDepenceCons.setId(ItemPGMID++);
        GuideLayout.addView(PrintDepenceCons, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        PrintDepenceCons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetPrintDepenceConsolidation(PrintDepenceCons.isChecked());
                IsChanged = true;

            }
        });

        GuideLayout = AddNextLine(null);
        Box5 = new ExtCheckBox(this);
        // Eat-in and take-out consolidation, with a label from text N and N + 1.
        Box5.setChecked(GeneralSysPGM.getInstance().IsEatInTakeOutConsolidation());
        Box5.setText(SysMsg.GetPGMText(SysMsg.PGM_EATIN_TAKEOUT) + " " + SysMsg.GetPGMText(SysMsg.PGM_EATIN_TAKEOUT + 1));
        Box5.setTextColor(Color.BLACK);
        Box5.setId(ItemPGMID++);
        GuideLayout.addView(Box5, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Box5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetEatInTakeOutConsolidation(Box5.isChecked());
                IsChanged = true;

            }
        });

        GuideLayout = AddNextLine(null);
        PrintAmountCondiment = new ExtCheckBox(this);
        PrintAmountCondiment.setChecked(GeneralSysPGM.getInstance().IsPrintAmountCondiment());
        PrintAmountCondiment.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINTAMTCONDIMENT) + " " + SysMsg.GetPGMText(SysMsg.PGM_PRINTDOPRINT));
        PrintAmountCondiment.setTextColor(Color.BLACK);
        PrintAmountCondiment.setId(ItemPGMID++);
        GuideLayout.addView(PrintAmountCondiment, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        PrintAmountCondiment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetPrintAmountCondiment(PrintAmountCondiment.isChecked());
                IsChanged = true;

            }
        });

        GuideLayout = AddNextLine(null);
        PrintItemNo = new ExtCheckBox(this);
        PrintItemNo.setChecked(GeneralSysPGM.getInstance().IsPrintItemNo());
        PrintItemNo.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_PLUNO));
        PrintItemNo.setTextColor(Color.BLACK);
        PrintItemNo.setId(ItemPGMID++);
        GuideLayout.addView(PrintItemNo, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        PrintItemNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetPrintItemNo(PrintItemNo.isChecked());
                IsChanged = true;

            }
        });

        GuideLayout = AddNextLine(null);
        PrintBigLetter = new ExtCheckBox(this);
        PrintBigLetter.setChecked(GeneralSysPGM.getInstance().IsPrintInBigLetter());
        PrintBigLetter.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_BIGLETTER));
        PrintBigLetter.setTextColor(Color.BLACK);
        PrintBigLetter.setId(ItemPGMID++);
        GuideLayout.addView(PrintBigLetter, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        PrintBigLetter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetPrintInBigLetter(PrintBigLetter.isChecked());
                IsChanged = true;

            }
        });

        GuideLayout = AddNextLine(null);
        SwissRoundingOnRct = new ExtCheckBox(this);
        SwissRoundingOnRct.setChecked(GeneralSysPGM.getInstance().IsSwissRoundingOnRct());
        SwissRoundingOnRct.setText(SysMsg.GetPGMText(SysMsg.PGM_SWISS_RCTROUND));
        SwissRoundingOnRct.setTextColor(Color.BLACK);
        SwissRoundingOnRct.setId(ItemPGMID++);
        GuideLayout.addView(SwissRoundingOnRct, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        SwissRoundingOnRct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetSwissRoundingOnRct(SwissRoundingOnRct.isChecked());
                IsChanged = true;

            }
        });

        GuideLayout = AddNextLine(null);
        TaxSignPrt = new ExtCheckBox(this);
        TaxSignPrt.setChecked(GeneralSysPGM.getInstance().IsRctPrintTaxSign());
        TaxSignPrt.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_TAXSIGN));
        TaxSignPrt.setTextColor(Color.BLACK);
        TaxSignPrt.setId(ItemPGMID++);
        GuideLayout.addView(TaxSignPrt, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TaxSignPrt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetRctPrintTaxSign(TaxSignPrt.isChecked());
                IsChanged = true;

            }
        });

        GuideLayout = AddNextLine(null);
        Box1 = new ExtCheckBox(this);
        Box1.setChecked(GeneralSysPGM.getInstance().DontPrintClerkNameOnRCT());
        Box1.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_CLERK_ON_RCT));
        Box1.setTextColor(Color.BLACK);
        Box1.setId(ItemPGMID++);
        GuideLayout.addView(Box1, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Box1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetPrintClerkNameOnRCT(Box1.isChecked());
                IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);
        Box1_1 = new ExtCheckBox(this);
        // Check name on the receipt and, in the next row, including the check name; these flags
        // are separate from the order ticket pair.
        Box1_1.setChecked(GeneralSysPGM.getInstance().PrintCheckNameOnRct());
        Box1_1.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINTCHECKNAME));
        Box1_1.setTextColor(Color.BLACK);
        Box1_1.setId(ItemPGMID++);
        GuideLayout.addView(Box1_1, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Box1_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetPrintCheckNameOnRct(Box1_1.isChecked());
                IsChanged = true;
            }
        });
        GuideLayout = AddNextLine(null);
        Box1_2 = new ExtCheckBox(this);
        Box1_2.setChecked(GeneralSysPGM.getInstance().PrintIncludeCheckNameOnRct());
        Box1_2.setText(SysMsg.GetPGMText(SysMsg.PGM_ADD_PRINTCHECKNAME));
        Box1_2.setTextColor(Color.BLACK);
        Box1_2.setId(ItemPGMID++);
        GuideLayout.addView(Box1_2, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Box1_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetPrintIncludeCheckNameOnRct(Box1_2.isChecked());
                IsChanged = true;
            }
        });


        GuideLayout = AddNextLine(null);
        Box2 = new ExtCheckBox(this);
        Box2.setChecked(GeneralSysPGM.getInstance().IsPrintExchangeRate());
        Box2.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_EXCHANGE));
        Box2.setTextColor(Color.BLACK);
        Box2.setId(ItemPGMID++);
        GuideLayout.addView(Box2, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Box2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetPrintExchangeRate(Box2.isChecked());
                IsChanged = true;

            }
        });


        GuideLayout = AddNextLine(null);
        Box3 = new ExtCheckBox(this);
        Box3.setChecked(GeneralSysPGM.getInstance().IsDepartmentSorting());
        Box3.setText(SysMsg.GetPGMText(SysMsg.PGM_DEPT_SORTING));
        Box3.setTextColor(Color.BLACK);
        Box3.setId(ItemPGMID++);
        GuideLayout.addView(Box3, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Box3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetDepartmentSorting(Box3.isChecked());
                IsChanged = true;

            }
        });

        GuideLayout = AddNextLine(null);
        Box6 = new ExtCheckBox(this);
        Box6.setChecked(GeneralSysPGM.getInstance().IsOrderGroupSorting());
        Box6.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDER_SORTING));
        Box6.setTextColor(Color.BLACK);
        Box6.setId(ItemPGMID++);
        GuideLayout.addView(Box6, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Box6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetOrderGroupSorting(Box6.isChecked());
                IsChanged = true;

            }
        });


        GuideLayout = AddNextLine(null);
        Box4 = new ExtCheckBox(this);
        Box4.setChecked(GeneralSysPGM.getInstance().IsPrintZeroPriceItem());
        Box4.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_ZERO_PRICE));
        Box4.setTextColor(Color.BLACK);
        Box4.setId(ItemPGMID++);
        GuideLayout.addView(Box4, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Box4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetPrintZeroPriceItem(Box4.isChecked());
                IsChanged = true;

            }
        });


        GuideLayout = AddNextLine(null);
        Box9 = new ExtCheckBox(this);
        // This box uses TextColor, so it turns gray in the Lite app while its neighbours stay
        // black.
        Box9.setChecked(GeneralSysPGM.getInstance().IsSetMenuTotalPrice());
        Box9.setText(SysMsg.GetPGMText(SysMsg.PGM_ONLY_SETMENU_PRICE));
        Box9.setTextColor(TextColor);
        Box9.setId(ItemPGMID++);
        GuideLayout.addView(Box9, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Box9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetSetMenuTotalPrice(Box9.isChecked());
                IsChanged = true;

            }
        });


        GuideLayout = AddNextLine(null);
        Box10 = new ExtCheckBox(this);
        Box10.setChecked(GeneralSysPGM.getInstance().IsMainItemPrice());
        // The main item price label joins text N and N + 1.
        Box10.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_MAINITEMPRICE) + " " + SysMsg.GetPGMText(SysMsg.PGM_USE_MAINITEMPRICE + 1));
        Box10.setTextColor(Color.BLACK);
        Box10.setId(ItemPGMID++);
        GuideLayout.addView(Box10, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Box10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetMainItemPrice(Box10.isChecked());
                IsChanged = true;

            }
        });

        GuideLayout = AddNextLine(null);
        Box7 = new ExtCheckBox(this);
        Box7.setChecked(GeneralSysPGM.getInstance().IsPrintClerkNameChange());
        Box7.setText(SysMsg.GetPGMText(SysMsg.PGM_CLERKPRINTBUFFER) + " " + SysMsg.GetPGMText(SysMsg.PGM_CLERKPRINTBUFFER + 1));
        Box7.setTextColor(Color.BLACK);
        Box7.setId(ItemPGMID++);
        GuideLayout.addView(Box7, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Box7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetPrintClerkNameChange(Box7.isChecked());
                IsChanged = true;

            }
        });

        GuideLayout = AddNextLine(null);
        Box8 = new ExtCheckBox(this);
        Box8.setChecked(GeneralSysPGM.getInstance().IsPrintCurrentTimeOnRct());
        Box8.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_END_DATE) + " " + SysMsg.GetPGMText(SysMsg.PGM_USE_END_DATE + 1));
        Box8.setTextColor(Color.BLACK);
        Box8.setId(ItemPGMID++);
        GuideLayout.addView(Box8, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Box8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetPrintCurrentTimeOnRct(Box8.isChecked());
                IsChanged = true;

            }
        });


        GuideLayout = AddNextLine(null);
        Box11 = new ExtCheckBox(this);
        Box11.setChecked(GeneralSysPGM.getInstance().IsPrintNoTimeOnReceipt());
        Box11.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_TIME_ON_RCT));
        Box11.setTextColor(Color.BLACK);
        Box11.setId(ItemPGMID++);
        GuideLayout.addView(Box11, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Box11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetPrintNoTimeOnReceipt(Box11.isChecked());
                IsChanged = true;

            }
        });

        GuideLayout = AddNextLine(null);
        Box12 = new ExtCheckBox(this);
        Box12.setChecked(GeneralSysPGM.getInstance().IsPrintNoDateOnReceipt());
        Box12.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_DATE_ON_RCT));
        Box12.setTextColor(Color.BLACK);
        Box12.setId(ItemPGMID++);
        GuideLayout.addView(Box12, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Box12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetPrintNoDateOnReceipt(Box12.isChecked());
                IsChanged = true;

            }
        });

        GuideLayout = AddNextLine(null);
        Box13 = new ExtCheckBox(this);
        Box13.setChecked(GeneralSysPGM.getInstance().PrintSoldItemCounterOnReceipt());
        Box13.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_ITEMCOUNTER));
        Box13.setTextColor(Color.BLACK);
        Box13.setId(ItemPGMID++);
        GuideLayout.addView(Box13, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Box13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetPrintSoldItemCounterOnReceipt(Box13.isChecked());
                IsChanged = true;

            }
        });


        GuideLayout = AddNextLine(null);
        // Created with MyContext and given no id, unlike most boxes above.
        Box14 = new ExtCheckBox(MyContext);
        Box14.setChecked(GeneralSysPGM.getInstance().DoReceiptPrintFirst());
        Box14.setText(SysMsg.GetPGMText(SysMsg.PGM_RCT_FIRST));
        Box14.setTextColor(Color.BLACK);
        GuideLayout.addView(Box14, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Box14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetReceiptPrintFirst(Box14.isChecked());
                IsChanged = true;

            }
        });


        // Only on Sunmi D3 mini hardware: option for an 80mm internal receipt printer
        if (ModelSupport.getInstance().IsSumniD3miniHardware()) {
            // Option for an 80 mm internal printer, written on click through a lambda listener.
            GuideLayout = AddNextLine(null);
            Box15 = new ExtCheckBox(MyContext);
            Box15.setChecked(GeneralSysPGM.getInstance().Is80mmInternalPrinter());
            Box15.setText(SysMsg.GetPGMText(SysMsg.PGM_IS_80MM_PRINTER));
            Box15.setTextColor(Color.BLACK);
            GuideLayout.addView(Box15, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            Box15.setOnClickListener(arg0 -> {

                GeneralSysPGM.getInstance().Set80mmInternalPrinter(Box15.isChecked());
                IsChanged = true;

            });
        }
    }
	
	/**
	 * Maximum receipt value: one amount field backed by a single EBCD whose decimal count comes
	 * from EBCD.GetAmtDpCt(). On focus loss the text is parsed back into that object, shown again
	 * at width 10 and stored. The field has no Done handler, so only focus loss commits.
	 */
	private void CreateMaxReceiptValue() {				
		LinearLayout GuideLayout = AddNextLine (SysMsg.GetPGMText(SysMsg.PGM_HOSP_RECEIPT), Color.BLACK, ScreenPos.COLORHEIGTHSIZE);

		// Amount is final and shared with the listener, so each focus loss parses into the same
		// object before it is handed to SetMaxReceiptValue.
		final EBCD Amount = new EBCD(GeneralSysPGM.getInstance().GetMaxReceiptValue());  
		Amount.SetDpCt(EBCD.GetAmtDpCt());
		
		final EditText ItemPriceInput = new EditText (this);
		ItemPriceInput.setId (ItemPGMID++);
		ItemPriceInput.setMaxLines(1);
		ItemPriceInput.setMaxWidth(ScreenPos.EditViewSize);
		ItemPriceInput.setWidth(ScreenPos.EditViewSize);
		ItemPriceInput.setMaxEms(10);
		ItemPriceInput.setTypeface (Typeface.MONOSPACE);
		ItemPriceInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		// Shown at width 10 before any filter exists, so the first display is not cut.
		ItemPriceInput.setText (Amount.toFormatedString(10));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			ItemPriceInput.setTextSize(30);
		}
		ItemPriceInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		ItemPriceInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		ItemPriceInput.setSelectAllOnFocus(true);
		GuideLayout.addView (ItemPriceInput, new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		
			
		ItemPriceInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {  // initialization of the digits field
					InputFilter[] FilterArray = new InputFilter[1];
					// Typing is capped at 7 characters while the field has focus.
					FilterArray[0] = new InputFilter.LengthFilter(7);
					ItemPriceInput.setFilters(FilterArray);
					IsChanged=true;
				}
				else {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ItemPriceInput.getWindowToken(), 0);
					// The typed text is parsed into Amount first. The wider filter below is set
					// before the text is rewritten.
					Amount.fromFormatedString(ItemPriceInput.getText().toString().getBytes());
					InputFilter[] FilterArray = new InputFilter[1];
					// On leaving the field, the limit is widened to 10, the width of the formatted
					// amount, before it is written back, so the redisplayed text fits in full
					// rather than being cut by the 7-character typing limit.
					FilterArray[0] = new InputFilter.LengthFilter(10);
					ItemPriceInput.setFilters(FilterArray);
					ItemPriceInput.setText (Amount.toFormatedString(10));
					// The setter receives the shared Amount object itself.
					GeneralSysPGM.getInstance().SetMaxReceiptValue(Amount);
				}
			}
		});
	}
	
	/**
	 * Tax print section: three per-rate options, the one-block option and the on-screen tax
	 * option. The per-rate options and the one-block option exclude each other. A click on any
	 * per-rate box clears the block flag and unticks its box; a click on the block box clears all
	 * three per-rate flags and boxes.
	 */
	private void CreateGeneralTaxPrint() {
		LinearLayout GuideLayout = AddNextLine (SysMsg.GetPGMText(SysMsg.PGM_TAXPRINT));
		
		final CheckBox PrintTAXN = new ExtCheckBox (this);
		PrintTAXN.setChecked(GeneralSysPGM.getInstance().IsRctPrintTAN());
		PrintTAXN.setText (SysMsg.GetPGMText(SysMsg.PGM_PRINT_TAXN));
		PrintTAXN.setTextColor(Color.BLACK);
		PrintTAXN.setId (ItemPGMID++);
		GuideLayout.addView (PrintTAXN, new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		PrintTAXN.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetRctPrintTAN(PrintTAXN.isChecked());
				// PrintOneLine exists only when IsSumniD2miniHardware is false, so the box is
				// unticked only then. The flag itself is cleared on every model.
				if (!ModelSupport.getInstance().IsSumniD2miniHardware()) {
					PrintOneLine.setChecked(false);
				}
				GeneralSysPGM.getInstance().SetRctPrintTAXOneLine(false);

				IsChanged=true;
			}
		});
		
		
		
		GuideLayout =  AddNextLine (null);
		
		final CheckBox PrintTAXNET = new ExtCheckBox (this);
		PrintTAXNET.setChecked(GeneralSysPGM.getInstance().IsRctPrintTAXN());
		PrintTAXNET.setText (SysMsg.GetPGMText(SysMsg.PGM_PRINT_TAXNET));
		PrintTAXNET.setTextColor(Color.BLACK);
		PrintTAXNET.setId (ItemPGMID++);
		GuideLayout.addView (PrintTAXNET, new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		PrintTAXNET.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetRctPrintTAXN(PrintTAXNET.isChecked());
				if (!ModelSupport.getInstance().IsSumniD2miniHardware()) {
					PrintOneLine.setChecked(false);
				}
				GeneralSysPGM.getInstance().SetRctPrintTAXOneLine(false);
				IsChanged=true;
			}
		});
		
		
		GuideLayout =  AddNextLine (null);
		
		final CheckBox PrintTAXGROSS = new ExtCheckBox (this);
		PrintTAXGROSS.setChecked(GeneralSysPGM.getInstance().IsRctPrintTAGross());
		PrintTAXGROSS.setText (SysMsg.GetPGMText(SysMsg.PGM_PRINT_TAXGROSS));
		PrintTAXGROSS.setTextColor(Color.BLACK);
		PrintTAXGROSS.setId (ItemPGMID++);
		GuideLayout.addView (PrintTAXGROSS, new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		PrintTAXGROSS.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetRctPrintTAGross(PrintTAXGROSS.isChecked());
				if (!ModelSupport.getInstance().IsSumniD2miniHardware()) {
					PrintOneLine.setChecked(false);
				}
				GeneralSysPGM.getInstance().SetRctPrintTAXOneLine(false);
				IsChanged=true;
			}
		});
		
		// The one-block row is left out where IsSumniD2miniHardware is true.
		if (!ModelSupport.getInstance().IsSumniD2miniHardware()) { 
			GuideLayout =  AddNextLine (null);
		
			PrintOneLine = new ExtCheckBox (this);
			PrintOneLine.setChecked(GeneralSysPGM.getInstance().IsRctPrintTAXOneLine());
			PrintOneLine.setText (SysMsg.GetPGMText(SysMsg.PGM_PRINT_TAXINBLOCK));
			PrintOneLine.setTextColor(Color.BLACK);
			PrintOneLine.setId (ItemPGMID++);
			GuideLayout.addView (PrintOneLine, new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
			PrintOneLine.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// The block flag follows the box, but the three per-rate flags and boxes are
					// cleared on every click, including a click that unticks the block box.
					GeneralSysPGM.getInstance().SetRctPrintTAXOneLine(PrintOneLine.isChecked());
					GeneralSysPGM.getInstance().SetRctPrintTAN(false);
					GeneralSysPGM.getInstance().SetRctPrintTAXN(false);
					GeneralSysPGM.getInstance().SetRctPrintTAGross(false);
					PrintTAXN.setChecked(false);
					PrintTAXNET.setChecked(false);
					PrintTAXGROSS.setChecked(false);
					IsChanged=true;
				}
			});
		}
		GuideLayout =  AddNextLine (null);
		
		final CheckBox DisplayTax = new ExtCheckBox (this);
		DisplayTax.setChecked(GeneralSysPGM.getInstance().IsNoTaxOnScreen());
		DisplayTax.setText (SysMsg.GetPGMText(SysMsg.PGM_TAX_ON_DISPLAY));
		DisplayTax.setTextColor(Color.BLACK);
		DisplayTax.setId (ItemPGMID++);
		GuideLayout.addView (DisplayTax, new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		DisplayTax.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetTaxOnScreen(DisplayTax.isChecked());
				IsChanged=true;
			}
		});
		
	}

	/**
	 * Cash drawer section with two timers. Each is typed as up to 4 digits, parsed with EBCD and
	 * stored as an int on focus loss.
	 */
	private void CreateGeneralDrawerTimer() {
		LinearLayout GuideLayout = AddNextLine (SysMsg.GetPGMText(SysMsg.PGM_FINDRAWER));
		
		final EditText TimerInput = new EditText (this);
		TimerInput.setId (ItemPGMID++);
		TimerInput.setMaxLines(1);
		TimerInput.setMaxWidth(ScreenPos.EditViewSize);
		TimerInput.setWidth(ScreenPos.EditViewSize);
		TimerInput.setMaxEms(4);
		TimerInput.setTypeface (Typeface.MONOSPACE);
		TimerInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		// Timers are shown as plain numbers via String.valueOf.
		TimerInput.setText(String.valueOf(GeneralSysPGM.getInstance().GetOpenDrawerTimer()));
		
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			TimerInput.setTextSize(30);
		}
		TimerInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		TimerInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		TimerInput.setSelectAllOnFocus(true);
		GuideLayout.addView (TimerInput, new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		TimerInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {  // initialization of the digits field
					InputFilter[] FilterArray = new InputFilter[1];
					// Four characters, so 0 to 9999 can be typed.
					FilterArray[0] = new InputFilter.LengthFilter(4);
					TimerInput.setFilters(FilterArray);
					IsChanged=true;
				}
				else {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(TimerInput.getWindowToken(), 0);
					EBCD Value = new EBCD();
					Value.fromFormatedString(TimerInput.getText().toString().getBytes());
					GeneralSysPGM.getInstance().SetOpenDrawerTimer(Value.GetInt());
					// After storing, focus moves to FocusLayout, so the field does not keep focus.
					FocusLayout.requestFocus();
				}
			}
		});
		
		RelativeLayout RelDummyView = new RelativeLayout (this);
		GuideLayout.addView(RelDummyView, new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		
		TextView TimerInputText = new TextView (this);
		RelativeLayout.LayoutParams TextViewLayout = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		TextViewLayout.setMargins(15,10,0,0);
		TimerInputText.setText(SysMsg.GetPGMText(SysMsg.PGM_OPENDW_TIMER));			
		TimerInputText.setTextColor(Color.BLACK);
		TimerInputText.setTextSize(ScreenPos.AddTextSize);
		RelDummyView.addView(TimerInputText, TextViewLayout);
		
		GuideLayout =AddNextLine (null);
		
		final EditText EndTimerInput = new EditText (this);
		EndTimerInput.setId (ItemPGMID++);
		EndTimerInput.setMaxLines(1);
		EndTimerInput.setMaxWidth(ScreenPos.EditViewSize);
		EndTimerInput.setWidth(ScreenPos.EditViewSize);
		EndTimerInput.setMaxEms(4);
		
		EndTimerInput.setTypeface (Typeface.MONOSPACE);
		EndTimerInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		// The second timer comes from GetClearOpenDrawerTimer and is committed the same way
		// through SetClearOpenDrawerTimer.
		EndTimerInput.setText(String.valueOf(GeneralSysPGM.getInstance().GetClearOpenDrawerTimer()));
		
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			EndTimerInput.setTextSize(30);
		}
		EndTimerInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		EndTimerInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		EndTimerInput.setSelectAllOnFocus(true);
		GuideLayout.addView (EndTimerInput, new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		EndTimerInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {  // initialization of the digits field
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(4);
					EndTimerInput.setFilters(FilterArray);
					IsChanged=true;
				}
				else {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(EndTimerInput.getWindowToken(), 0);
					EBCD Value = new EBCD();
					Value.fromFormatedString(EndTimerInput.getText().toString().getBytes());
					GeneralSysPGM.getInstance().SetClearOpenDrawerTimer(Value.GetInt());
					FocusLayout.requestFocus();
				}
			}
		});
		
		RelativeLayout RelDummyView1 = new RelativeLayout (this);
		GuideLayout.addView(RelDummyView1, new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		
		TextView EndTimerText = new TextView (this);
		RelativeLayout.LayoutParams EndTimerView = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		EndTimerView.setMargins(15,10,0,0);
		EndTimerText.setText(SysMsg.GetPGMText(SysMsg.PGM_OPENDW_TIMEREND));			
		EndTimerText.setTextColor(Color.BLACK);
		EndTimerText.setTextSize(ScreenPos.AddTextSize);
		RelDummyView1.addView(EndTimerText, EndTimerView);
		
	}

	/**
	 * Main display section: the display clear time (up to 2 digits), several display options, the
	 * four layout choices and gesture control. Each box reads its flag when built and writes it on
	 * click.
	 */
	private void CreateGeneralDisplayTimer() {
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_MAINDISPLAY));
		final EditText TimerInput = new EditText(this);
		TimerInput.setId(ItemPGMID++);
		TimerInput.setMaxLines(1);
		TimerInput.setMaxWidth(ScreenPos.EditViewSize);
		TimerInput.setWidth(ScreenPos.EditViewSize);
		TimerInput.setMaxEms(2);
		TimerInput.setTypeface(Typeface.MONOSPACE);
		TimerInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		TimerInput.setText(String.valueOf(GeneralSysPGM.getInstance().GetDispTimeClear()));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true) {
			TimerInput.setTextSize(30.0f);
		}
		TimerInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		TimerInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		TimerInput.setSelectAllOnFocus(true);
		GuideLayout.addView(TimerInput, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		TimerInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == true) {
					//Limit accepted text size
					InputFilter[] FilterArray = new InputFilter[1];
					// Two characters, so 0 to 99 can be typed.
					int maxLength = 2;
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					TimerInput.setFilters(FilterArray);
					IsChanged = true;
				} else {
					//Hide keyboard
					InputMethodManager inputMan = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMan.hideSoftInputFromWindow(TimerInput.getWindowToken(), 0);
					EBCD Value = new EBCD();
					Value.fromFormatedString(TimerInput.getText().toString().getBytes());
					// Parsed with EBCD and stored as an int; focus then goes to FocusLayout.
					GeneralSysPGM.getInstance().SetDispTimeClear(Value.GetInt());
					FocusLayout.requestFocus();
				}
			}
		});

		RelativeLayout RelDummyView = new RelativeLayout(this);
		GuideLayout.addView(RelDummyView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

		TextView TimerInputText = new TextView(this);
		RelativeLayout.LayoutParams TextViewLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		TextViewLayout.setMargins(15, 10, 0, 0);
		TimerInputText.setText(SysMsg.GetPGMText(SysMsg.PGM_AFTER_X_SEC));
		TimerInputText.setTextColor(Color.BLACK);
		TimerInputText.setTextSize(ScreenPos.AddTextSize);
		RelDummyView.addView(TimerInputText, TextViewLayout);

		// ### Line ###
		GuideLayout = AddNextLine(null);
		final CheckBox UseDispClear = new ExtCheckBox(this);
		UseDispClear.setChecked(GeneralSysPGM.getInstance().IsDispClear());
		UseDispClear.setText(SysMsg.GetPGMText(SysMsg.PGM_CLEAR_MAINDISP));
		UseDispClear.setTextColor(Color.BLACK);
		UseDispClear.setId(ItemPGMID++);
		GuideLayout.addView(UseDispClear, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		UseDispClear.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetDispClear(UseDispClear.isChecked());
				IsChanged = true;
			}
		});

		// ### Line ###
		GuideLayout = AddNextLine(null);
		final CheckBox UseScreenLogo = new ExtCheckBox(this);
		UseScreenLogo.setChecked(GeneralSysPGM.getInstance().IsScreenAfterSignOff());
		UseScreenLogo.setText(SysMsg.GetPGMText(SysMsg.PGM_SIGN_OFF_LOGO));
		UseScreenLogo.setTextColor(Color.BLACK);
		UseScreenLogo.setId(ItemPGMID++);
		GuideLayout.addView(UseScreenLogo, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		UseScreenLogo.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetScreenAfterSignOff(UseScreenLogo.isChecked());
				IsChanged = true;
			}
		});

		// ### Line ###
		GuideLayout = AddNextLine(null);
		final CheckBox DeleteClosedItemsBox = new ExtCheckBox(this);
		DeleteClosedItemsBox.setChecked(GeneralSysPGM.getInstance().IsDeleteClosedItems());
		DeleteClosedItemsBox.setText(SysMsg.GetPGMText(SysMsg.PGM_DELETE_CLOSED_ITEM));
		DeleteClosedItemsBox.setTextColor(Color.BLACK);
		DeleteClosedItemsBox.setId(ItemPGMID++);
		GuideLayout.addView(DeleteClosedItemsBox, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		DeleteClosedItemsBox.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetDeleteClosedItems(DeleteClosedItemsBox.isChecked());
				IsChanged = true;
			}
		});

		// ### Line ###
		GuideLayout = AddNextLine(null);
		final CheckBox AutoSubtotalBox = new ExtCheckBox(this);
		AutoSubtotalBox.setChecked(GeneralSysPGM.getInstance().DoAutoSubtotal());
		AutoSubtotalBox.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_AUTOSUBTOTAL));
		AutoSubtotalBox.setTextColor(Color.BLACK);
		AutoSubtotalBox.setId(ItemPGMID++);
		GuideLayout.addView(AutoSubtotalBox, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		AutoSubtotalBox.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetAutoSubtotal(AutoSubtotalBox.isChecked());
				IsChanged = true;
			}
		});

		// ### Line ###
		GuideLayout = AddNextLine(null);
		final CheckBox SinglePriceBox = new ExtCheckBox(this);
		SinglePriceBox.setChecked(GeneralSysPGM.getInstance().DoShowSinglePrice());
		SinglePriceBox.setText(SysMsg.GetPGMText(SysMsg.PGM_MAINDISPLAY_SINGLEPRICE));
		SinglePriceBox.setTextColor(Color.BLACK);
		SinglePriceBox.setId(ItemPGMID++);
		GuideLayout.addView(SinglePriceBox, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		SinglePriceBox.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetShowSinglePrice(SinglePriceBox.isChecked());
				IsChanged = true;
			}
		});

		// ### Line ###
		GuideLayout = AddNextLine(null);
		final CheckBox NoItemAccumulationBox = new ExtCheckBox(this);
		NoItemAccumulationBox.setChecked(GeneralSysPGM.getInstance().DoNoItemAccumulation());
		NoItemAccumulationBox.setText(SysMsg.GetPGMText(SysMsg.PGM_NOITEMACCUMULATION));
		NoItemAccumulationBox.setTextColor(Color.BLACK);
		NoItemAccumulationBox.setId(ItemPGMID++);
		GuideLayout.addView(NoItemAccumulationBox, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		NoItemAccumulationBox.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetNoItemAccumulation(NoItemAccumulationBox.isChecked());
				IsChanged = true;
			}
		});

		// ### Line ###
		GuideLayout = AddNextLine(null);
		final CheckBox PrintItemNo = new ExtCheckBox(this);
		PrintItemNo.setChecked(GeneralSysPGM.getInstance().IsDisplayItemNo());
		PrintItemNo.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_PLUNO));
		PrintItemNo.setTextColor(Color.BLACK);
		PrintItemNo.setId(ItemPGMID++);
		GuideLayout.addView(PrintItemNo, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		PrintItemNo.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetDisplayItemNo(PrintItemNo.isChecked());
				IsChanged = true;
			}
		});

		// Each layout box refreshes the other layout boxes after a change
		final CheckBox UseLayout1Box = new ExtCheckBox(MyContext);
		final CheckBox UseLayout2Box = new ExtCheckBox(MyContext);
		final CheckBox UseLayout3Box = new ExtCheckBox(MyContext);
		final CheckBox UseLayout4Box = new ExtCheckBox(MyContext);
		new ExtCheckBox(MyContext);

		// ### Line ###
		GuideLayout = AddNextLine(null);
		UseLayout1Box.setChecked(GeneralSysPGM.getInstance().Use_Layout_1());
		UseLayout1Box.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_LAYOUT_1));
		UseLayout1Box.setTextColor(Color.BLACK);
		UseLayout1Box.setId(ItemPGMID++);
		GuideLayout.addView(UseLayout1Box, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// The aliases refer to the same box objects. After a box writes its own flag, the other
		// three boxes are reloaded from the getters, so whatever the setter does to the other
		// layout flags shows at once. MainActivity.ClearCalcDisp then runs.
		CheckBox UseLayout3BoxAlias = UseLayout3Box;
		CheckBox UseLayout4BoxAlias = UseLayout4Box;
		UseLayout1Box.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetUse_Layout_1(UseLayout1Box.isChecked());
				UseLayout2Box.setChecked(GeneralSysPGM.getInstance().Use_Layout_2());
				UseLayout3BoxAlias.setChecked(GeneralSysPGM.getInstance().Use_Layout_3());
				UseLayout4BoxAlias.setChecked(GeneralSysPGM.getInstance().Use_Layout_4());
				MainActivity.ClearCalcDisp();
				IsChanged = true;
			}
		});
		// ### Line ###
		GuideLayout = AddNextLine(null);
		UseLayout2Box.setChecked(GeneralSysPGM.getInstance().Use_Layout_2());
		UseLayout2Box.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_LAYOUT_2));
		UseLayout2Box.setTextColor(Color.BLACK);
		UseLayout2Box.setId(ItemPGMID++);
		GuideLayout.addView(UseLayout2Box, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		UseLayout2Box.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetUse_Layout_2(UseLayout2Box.isChecked());
				UseLayout1Box.setChecked(GeneralSysPGM.getInstance().Use_Layout_1());
				UseLayout3BoxAlias.setChecked(GeneralSysPGM.getInstance().Use_Layout_3());
				UseLayout4BoxAlias.setChecked(GeneralSysPGM.getInstance().Use_Layout_4());
				MainActivity.ClearCalcDisp();
				IsChanged = true;
			}
		});
		// ### Line ###
		GuideLayout = AddNextLine(null);
		UseLayout3Box.setChecked(GeneralSysPGM.getInstance().Use_Layout_3());
		UseLayout3Box.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_LAYOUT_3));
		UseLayout3Box.setTextColor(Color.BLACK);
		UseLayout3Box.setId(ItemPGMID++);
		GuideLayout.addView(UseLayout3Box, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		CheckBox UseLayout3BoxListener = UseLayout3Box;
		CheckBox UseLayout4BoxRef = UseLayout4Box;
		UseLayout3BoxListener.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetUse_Layout_3(UseLayout3Box.isChecked());
				UseLayout1Box.setChecked(GeneralSysPGM.getInstance().Use_Layout_1());
				UseLayout2Box.setChecked(GeneralSysPGM.getInstance().Use_Layout_2());
				UseLayout4BoxRef.setChecked(GeneralSysPGM.getInstance().Use_Layout_4());
				MainActivity.ClearCalcDisp();
				IsChanged = true;
			}
		});
		// ### Line ###
		GuideLayout = AddNextLine(null);
		UseLayout4Box.setChecked(GeneralSysPGM.getInstance().Use_Layout_4());
		UseLayout4Box.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_LAYOUT_4));
		UseLayout4Box.setTextColor(Color.BLACK);
		GuideLayout.addView(UseLayout4Box, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		CheckBox UseLayout4BoxListener = UseLayout4Box;
		UseLayout4BoxListener.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetUse_Layout_4(UseLayout4Box.isChecked());
				UseLayout1Box.setChecked(GeneralSysPGM.getInstance().Use_Layout_1());
				UseLayout2Box.setChecked(GeneralSysPGM.getInstance().Use_Layout_2());
				UseLayout3BoxListener.setChecked(GeneralSysPGM.getInstance().Use_Layout_3());
				MainActivity.ClearCalcDisp();
				IsChanged = true;
			}
		});
		// ### Line ###
		GuideLayout = AddNextLine(null);
		final CheckBox UseNoGesture = new ExtCheckBox(this);
		UseNoGesture.setChecked(GeneralSysPGM.getInstance().NoGestureControl());
		UseNoGesture.setText(SysMsg.GetPGMText(SysMsg.PGM_DONT_USE_GESTURE));
		UseNoGesture.setTextColor(Color.BLACK);
		UseNoGesture.setId(ItemPGMID++);
		GuideLayout.addView(UseNoGesture, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		UseNoGesture.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetNoGestureControl(UseNoGesture.isChecked());
				IsChanged = true;
			}
		});
	}

	/**
	 * Debug section: automatic logcat storage and logcat as file. A key logger box is added only
	 * when DevDefine.IsInDebugMode is true.
	 */
	private void CreateDebugSetting() {
		// ### Line ###
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEY_DEBUGGER));
		final CheckBox AutoStoreLogCatBox = new ExtCheckBox(this);
		AutoStoreLogCatBox.setChecked(GeneralSysPGM.getInstance().StartAutoStoreLogCat());
		AutoStoreLogCatBox.setText(SysMsg.GetPGMText(SysMsg.PGM_WRITE_AUTO_LOGFILE));
		AutoStoreLogCatBox.setTextColor(Color.BLACK);
		AutoStoreLogCatBox.setId(ItemPGMID++);
		GuideLayout.addView(AutoStoreLogCatBox, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		AutoStoreLogCatBox.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetStartAutoStoreLogCat(AutoStoreLogCatBox.isChecked());
				IsChanged = true;
			}
		});

		// ### Line ###
		GuideLayout = AddNextLine(null);
		final CheckBox LogCatAsFileBox = new ExtCheckBox(this);
		LogCatAsFileBox.setChecked(GeneralSysPGM.getInstance().DoLogCatAsFile());
		LogCatAsFileBox.setText(SysMsg.GetPGMText(SysMsg.PGM_STORE_LOGCAT_ENTRIES));
		LogCatAsFileBox.setTextColor(Color.BLACK);
		LogCatAsFileBox.setId(ItemPGMID++);
		GuideLayout.addView(LogCatAsFileBox, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		LogCatAsFileBox.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetLogCatAsFile(LogCatAsFileBox.isChecked());
				IsChanged = true;
			}
		});

		if (DevDefine.IsInDebugMode == true) {
			// ### Line ###
			GuideLayout = AddNextLine(null);
			final CheckBox UseKeyDebugger = new ExtCheckBox(this);
			UseKeyDebugger.setChecked(GeneralSysPGM.getInstance().UseKeyLogger());
			UseKeyDebugger.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_DEBUGGER));
			UseKeyDebugger.setTextColor(Color.BLACK);
			UseKeyDebugger.setId(ItemPGMID++);
			GuideLayout.addView(UseKeyDebugger, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			UseKeyDebugger.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					GeneralSysPGM.getInstance().SetKeyLogger(UseKeyDebugger.isChecked());
					IsChanged = true;
				}
			});
		}
	}

	/**
	 * VMP section: a number field kept as text of up to 10 characters, and a box to use VMP. The
	 * number is stored on Done and again on focus loss.
	 */
	private void CreateVMPEntry() {
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_VMP));
		final EditText NumberInput = new EditText(this);
		NumberInput.setId(ItemPGMID++);
		NumberInput.setMaxLines(1);
		NumberInput.setMaxWidth(ScreenPos.EditViewSize);
		NumberInput.setWidth(ScreenPos.EditViewSize);
		NumberInput.setMaxEms(10);
		NumberInput.setTypeface(Typeface.MONOSPACE);
		NumberInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		NumberInput.setText(String.valueOf(GeneralSysPGM.getInstance().GetVMP_EHNumber()));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true) {
			NumberInput.setTextSize(30.0f);
		}
		NumberInput.setTextColor(Color.BLACK);
		NumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		NumberInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		NumberInput.setSelectAllOnFocus(true);
		GuideLayout.addView(NumberInput, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

		NumberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == true) {
					//Limit accepted text size
					InputFilter[] FilterArray = new InputFilter[1];
					int maxLength = 10;
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					NumberInput.setFilters(FilterArray);
					IsChanged = true;
				} else {
					//Hide keyboard
					InputMethodManager inputMan = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMan.hideSoftInputFromWindow(NumberInput.getWindowToken(), 0);
					// Stored as the typed string without parsing, so leading zeros stay as typed.
					GeneralSysPGM.getInstance().SetVMP_EHNumber(NumberInput.getText().toString());
					NumberInput.clearFocus();
				}
			}
		});
		// Done stores the text and clears focus. That runs the focus-loss handler, which stores
		// the same text a second time.
		NumberInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					//Hide keyboard
					InputMethodManager inputMan = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMan.hideSoftInputFromWindow(NumberInput.getWindowToken(), 0);
					GeneralSysPGM.getInstance().SetVMP_EHNumber(NumberInput.getText().toString());
					NumberInput.clearFocus();
				}
				return false;
			}
		});

		RelativeLayout RelDummyView = new RelativeLayout(this);
		GuideLayout.addView(RelDummyView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

		TextView CheckNoText = new TextView(this);
		RelativeLayout.LayoutParams TextViewLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		TextViewLayout.setMargins(15, 10, 0, 0);
		CheckNoText.setText(SysMsg.GetPGMText(SysMsg.PGM_EHNUMBER));
		CheckNoText.setTextColor(Color.BLACK);
		CheckNoText.setTextSize(ScreenPos.AddTextSize);
		RelDummyView.addView(CheckNoText, TextViewLayout);

		// ### Line ###
		GuideLayout = AddNextLine(null);
		// The box to use VMP is independent of the number field above and is written on click.
		final CheckBox UseVMPFile = new ExtCheckBox(this);
		UseVMPFile.setChecked(GeneralSysPGM.getInstance().IsUseVMP());
		UseVMPFile.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_VMP));
		UseVMPFile.setTextColor(Color.BLACK);
		UseVMPFile.setId(ItemPGMID++);
		GuideLayout.addView(UseVMPFile, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		UseVMPFile.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetUseVMP(UseVMPFile.isChecked());
				IsChanged = true;
			}
		});
	}

	/*
	 * Builds the tax number entry row. The value is stored when the field
	 * loses focus or the "done" editor action is triggered.
	 */
	private void CreateTaxEntry() {
		LinearLayout 	GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ECR_TAXNO));
		// A hardware Enter moves focus to FocusLayout. That runs the focus-loss handler below and
		// stores the number; the key then continues to the default handling via super.
		final EditView 	NumberInput = new EditView(this){
			public boolean onKeyDown(int keyCode,KeyEvent event){
				if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
					FocusLayout.requestFocus();
				return super.onKeyDown(keyCode,event);
			}
		};	

		NumberInput.setId(ItemPGMID++);
		NumberInput.setMaxLines(1);
		NumberInput.setMaxWidth(ScreenPos.EditViewSize);
		NumberInput.setWidth(ScreenPos.EditViewSize);
		NumberInput.setMaxEms(14);
		NumberInput.setTypeface(Typeface.MONOSPACE);
		NumberInput.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		// Shown via String.valueOf of the stored tax number.
		NumberInput.setText(String.valueOf(GeneralSysPGM.getInstance().GetTaxNumber()));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
			NumberInput.setTextSize(30f);
		NumberInput.setTextColor(Color.BLACK);
		NumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		NumberInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		NumberInput.setSelectAllOnFocus(true);
		
		GuideLayout.addView(NumberInput,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		NumberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)	{
		    		// Up to 14 characters while typing.
		    		int maxLength = 14;    
		    		InputFilter[] FilterArray = new InputFilter[1];
		    		FilterArray[0] = new InputFilter.LengthFilter(maxLength);
		    		NumberInput.setFilters(FilterArray);	
		    		IsChanged = true;
		    	}
				else {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(NumberInput.getWindowToken(),0);
		    		// Stored as the typed string, unparsed.
		    		GeneralSysPGM.getInstance().SetTaxNumber(NumberInput.getText().toString());
		    		NumberInput.clearFocus();
				}
			}		
		});
		// Done stores the text and clears focus; the focus-loss handler then stores the same text
		// again.
		NumberInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

		    	if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(NumberInput.getWindowToken(),0);
		    		GeneralSysPGM.getInstance().SetTaxNumber(NumberInput.getText().toString());
		    		NumberInput.clearFocus();
		    	}
		    	return false;
			}

		});
	}


    /**
     * Report section: report printing options, the financial line multi-select, money declaration
     * and open-check rules, optional counter resets, DSFinV-K export options, the change takeover
     * amount and cash entry options. Every box writes on click. The multi-select is copied only on
     * Save.
     */
    private void CreateReportEntry()
    {

        LinearLayout GuideLayout;
        GuideLayout = AddNextLine (SysMsg.GetPGMText(SysMsg.PGM_REPORT));

        // The local is named UseKeyTone, but the box controls the grand total print: it reads
        // IsPrintGT and writes SetPrintGT.
        final CheckBox UseKeyTone = new ExtCheckBox(this);
        UseKeyTone.setChecked(GeneralSysPGM.getInstance().IsPrintGT());

        // setting the title text
        UseKeyTone.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_GT));
        UseKeyTone.setTextColor(Color.BLACK);
        UseKeyTone.setId(ItemPGMID++);
        GuideLayout.addView(UseKeyTone, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        UseKeyTone.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                GeneralSysPGM.getInstance().SetPrintGT(UseKeyTone.isChecked());
                IsChanged = true;
            }
        });


        GuideLayout = AddNextLine (null);
        // Journal setting
        final CheckBox UseJournalClear = new ExtCheckBox(this);
        // Journal clearing box; like several boxes in this section it gets no id.
        UseJournalClear.setChecked (GeneralSysPGM.getInstance().IsFinJournalClear());

        // setting the title text
        UseJournalClear.setText (SysMsg.GetPGMText(SysMsg.PGM_JOURNAL_CLEAR)+" "+SysMsg.GetPGMText(SysMsg.PGM_JOURNAL_CLEAR+1));
        UseJournalClear.setTextColor (Color.BLACK);
        GuideLayout.addView(UseJournalClear, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT) );

        UseJournalClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetFinJournalClear(UseJournalClear.isChecked());
                IsChanged = true;
            }

        });

        // Report Clear Filiale
        GuideLayout = AddNextLine (null);
        final CheckBox UseShopReportClear = new ExtCheckBox(this);
        UseShopReportClear.setChecked (GeneralSysPGM.getInstance().IsFinShopReportClear());

        // setting the title text
        UseShopReportClear.setText (SysMsg.GetPGMText(SysMsg.PGM_CLEAR_FIL_Report)+" "+SysMsg.GetPGMText(SysMsg.PGM_CLEAR_FIL_Report+1));
        UseShopReportClear.setTextColor (Color.BLACK);
        GuideLayout.addView(UseShopReportClear, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT) );

        UseShopReportClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetFinShopReportClear(UseShopReportClear.isChecked());
                IsChanged = true;
            }

        });

        GuideLayout = AddNextLine (null);

        // Last Report Date
        final CheckBox PrintLastReportDate = new ExtCheckBox(this);
        PrintLastReportDate.setChecked (GeneralSysPGM.getInstance().IsPrintLastReportDate());

        // setting the title text
        PrintLastReportDate.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_LASTREPORTDATE)) ;
        PrintLastReportDate.setTextColor(Color.BLACK);
        GuideLayout.addView(PrintLastReportDate, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT) );

        PrintLastReportDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetPrintLastReportDate(PrintLastReportDate.isChecked());
                IsChanged = true;
            }

        });

        GuideLayout = AddNextLine (null);

        // Percentage print on sale
        final CheckBox PrintPercentage = new ExtCheckBox(this);
        PrintPercentage.setChecked (GeneralSysPGM.getInstance().IsPercentagePrint());

        // setting the title text
        PrintPercentage.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_PERCENT_SALE)) ;
        PrintPercentage.setTextColor(Color.BLACK);
        GuideLayout.addView(PrintPercentage, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT) );

        PrintPercentage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetPercentagePrint(PrintPercentage.isChecked());
                IsChanged = true;
            }
        });
        GuideLayout = AddNextLine (null);

        // Item number print on sale
        final CheckBox PrintItemNumber = new ExtCheckBox(this);
        PrintItemNumber.setChecked (GeneralSysPGM.getInstance().IsItemNumberPrint());

        // setting the title text
        PrintItemNumber.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_PLUNUMBER)) ;
        PrintItemNumber.setTextColor(Color.BLACK);
        GuideLayout.addView(PrintItemNumber, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT) );

        PrintItemNumber.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetItemNumberPrint(PrintItemNumber.isChecked());
                IsChanged = true;
            }
        });

        GuideLayout = AddNextLine (null);


        // Average cover print
        final CheckBox PrintAverageCover = new ExtCheckBox(this);
        PrintAverageCover.setChecked (GeneralSysPGM.getInstance().IsAverageCoverPrint());

        // setting the title text
        PrintAverageCover.setText(SysMsg.GetPGMText(SysMsg.PGM_AVERAGE_CUSTOMER)) ;
        PrintAverageCover.setTextColor(Color.BLACK);
        GuideLayout.addView(PrintAverageCover, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT) );

        PrintAverageCover.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetAverageCoverPrint(PrintAverageCover.isChecked());
                IsChanged = true;
            }
        });
        GuideLayout = AddNextLine (null);

        // ClerkReport, use all items
        final CheckBox ClerkReportAllItems = new ExtCheckBox(this);
        ClerkReportAllItems.setChecked (GeneralSysPGM.getInstance().IsCalcAllItemsInClerkReport());

        // setting the title text
        ClerkReportAllItems.setText(SysMsg.GetPGMText(SysMsg.PGM_CLERKREPORT_ALL_ITEMS)) ;
        ClerkReportAllItems.setTextColor(Color.BLACK);
        GuideLayout.addView(ClerkReportAllItems, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT) );

        ClerkReportAllItems.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetCalcAllItemsInClerkReport(ClerkReportAllItems.isChecked());
                IsChanged = true;
            }
        });

        GuideLayout = AddNextLine (SysMsg.GetPGMText(SysMsg.PGM_GPGM_FINANCIAL));
        String [] ALLFinList;

        // The items are all financial descriptions from FinancialDB, in the order that query
        // returns them; the selections below address them by position.
        FinPrintSpinner = new MultiSelectionSpinner(this,SysMsg.GetPGMText(SysMsg.PGM_FINANCIAL_PRINT));
        ALLFinList = new FinancialDB().GetAllFinDescription().toArray(new String[0]);
        FinPrintSpinner.setItems(ALLFinList);
        GuideLayout.addView(FinPrintSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ScreenPos.AddTextHigth));


        // On landscape full-HD displays the shown text is enlarged; other displays get no listener
        // here.
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
        {
            FinPrintSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
                {
                    ((TextView) view).setTextSize(25);// Set textSize
                }
                public void onNothingSelected(AdapterView<?> arg0) {}
            });
        }

        // Positions are restored slot by slot in the order SetFinPrintSelection expects: 0 gross,
        // 1 net, 2 cash in drawer, and so on up to 51 tax free. Adding a line means updating both
        // lists at the same position.
        int slot = 0;
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialGross());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialNet());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialCashInDrw());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialCashTotal());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialCreditInDrw());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialCreditTotal());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialScheckInDrw());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialScheckTotal());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialCardInDrw());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialCardTotal());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialCoupon());

        // Slots 11 to 20, from cover to house receipt.
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialCover());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialOpenChecks());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialPrePaid());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialRegTrans());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialRCPO());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialRefound());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialDiscount());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialSTDiscount());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialCancel());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialHousebon());

        // Slots 21 to 30; Line30 and Line31 sit at slots 29 and 30, one below their names.
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialCommission());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialRappenRnd());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialBottleReturn());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialExtraCharge());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialSTExtraCharge());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialVoid());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialReopenChecks());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialCouponSale());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialLine30());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialLine31());

        // Slots 31 to 51: Line32 and Line33, then TA, TAx and VAT for rates 1 to 6 (slots 33 to
        // 50), and tax free last at 51.
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialLine32());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialLine33());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialTA1());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialTAx1());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialVAT1());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialTA2());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialTAx2());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialVAT2());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialTA3());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialTAx3());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialVAT3());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialTA4());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialTAx4());
        FinPrintSpinner.setSelection(slot++,GeneralSysPGM.getInstance().PrintFinancialVAT4());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialTA5());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialTAx5());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialVAT5());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialTA6());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialTAx6());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialVAT6());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialTaxFree());

        GuideLayout = AddNextLine (null);

        // Mny Dec compulsory Entry in financial programs
        final CheckBox MnyDecCompulsory = new ExtCheckBox(this);
        MnyDecCompulsory.setChecked(GeneralSysPGM.getInstance().IsMnyDecCompulsory());

        // setting the title text
        MnyDecCompulsory.setText(SysMsg.GetPGMText(SysMsg.PGM_MNYDEC_COMPULSORY)) ;
        MnyDecCompulsory.setTextColor(Color.BLACK);
        GuideLayout.addView(MnyDecCompulsory, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT) );

        MnyDecCompulsory.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                GeneralSysPGM.getInstance().SetMnyDecCompulsory(MnyDecCompulsory.isChecked());
                IsChanged=true;
            }
        });

        GuideLayout = AddNextLine (null);

        // MnyDec compulsory dialog in X Mode
        final CheckBox MnyDecCompulsoryXMode = new ExtCheckBox(this);
        MnyDecCompulsoryXMode.setChecked(GeneralSysPGM.getInstance().IsMnyDecCompulsoryXMode());

        // setting the title text
        MnyDecCompulsoryXMode.setText(SysMsg.GetPGMText(SysMsg.PGM_MNYDEC_COMPULSORY_XMODE)) ;
        MnyDecCompulsoryXMode.setTextColor(Color.BLACK);
        GuideLayout.addView(MnyDecCompulsoryXMode, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT) );

        MnyDecCompulsoryXMode.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                GeneralSysPGM.getInstance().SetMnyDecCompulsoryXMode(MnyDecCompulsoryXMode.isChecked());
                IsChanged=true;
            }
        });

        GuideLayout = AddNextLine (null);
        // No Financial with open checks program

        final CheckBox NoFinWithOpenChecks = new ExtCheckBox(this);
        NoFinWithOpenChecks.setChecked(GeneralSysPGM.getInstance().IsNoFinWithOpenChecks());

        // setting the title text
        NoFinWithOpenChecks.setText(SysMsg.GetPGMText(SysMsg.PGM_FIN_WO_OPEN_CHECK) + " "+ SysMsg.GetPGMText(SysMsg.PGM_FIN_WO_OPEN_CHECK+1));
        NoFinWithOpenChecks.setTextColor(Color.BLACK);
        GuideLayout.addView(NoFinWithOpenChecks, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT) );

        NoFinWithOpenChecks.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                GeneralSysPGM.getInstance().SetNoFinWithOpenChecks(NoFinWithOpenChecks.isChecked());
                IsChanged=true;
            }
        });


        GuideLayout = AddNextLine (null);

        // Auto Check Finalize
        final CheckBox AutoCheckFinalize = new ExtCheckBox(this);
        AutoCheckFinalize.setChecked(GeneralSysPGM.getInstance().IsAutoCheckFinalize());

        // setting the title text
        AutoCheckFinalize.setText(SysMsg.GetPGMText(SysMsg.PGM_FINALIZE_OPEN_CHK) + " " + SysMsg.GetPGMText(SysMsg.PGM_FINALIZE_OPEN_CHK+1));
        AutoCheckFinalize.setTextColor(Color.BLACK);
        GuideLayout.addView(AutoCheckFinalize, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT) );

        AutoCheckFinalize.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                GeneralSysPGM.getInstance().SetAutoCheckFinalize(AutoCheckFinalize.isChecked());
                IsChanged=true;
            }
        });

        GuideLayout = AddNextLine (null);

        // Recalculate Tax Program
        final CheckBox ReCalcTax = new ExtCheckBox(this);
        ReCalcTax.setChecked(GeneralSysPGM.getInstance().IsReCalcTax());

        // setting the title text
        ReCalcTax.setText(SysMsg.GetPGMText(SysMsg.PGM_ADD_TAXCALC));
        ReCalcTax.setTextColor(Color.BLACK);
        GuideLayout.addView(ReCalcTax, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT) );

        ReCalcTax.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                GeneralSysPGM.getInstance().SetReCalcTax(ReCalcTax.isChecked());
                IsChanged=true;
            }
        });

        GuideLayout = AddNextLine (null);

        // Shut down after Z-Report Program
        final CheckBox ShutDownAfterZ = new ExtCheckBox(this);
        ShutDownAfterZ.setChecked(GeneralSysPGM.getInstance().IsShutDownSystemAfterZ());

        // setting the title text
        ShutDownAfterZ.setText(SysMsg.GetPGMText(SysMsg.PGM_SHUTT_DOWN_REPORT));
        ShutDownAfterZ.setTextColor(Color.BLACK);
        GuideLayout.addView(ShutDownAfterZ, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT) );

        ShutDownAfterZ.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                GeneralSysPGM.getInstance().SetShutDownSystemAfterZ(ShutDownAfterZ.isChecked());
                IsChanged=true;
            }
        });


        // The consecutive number reset is offered only while IsLoxBoxConnected is false.
        if (GeneralSysPGM.getInstance().IsLoxBoxConnected() == false)
        {
            GuideLayout = AddNextLine (null);

            // reset consecutive number at zero Progr
             final CheckBox ResetConsecutiveNumber = new ExtCheckBox(this);
             ResetConsecutiveNumber.setChecked(GeneralSysPGM.getInstance().IsResetConsecutiveNumber());

             // setting the title text
             ResetConsecutiveNumber.setText(SysMsg.GetPGMText(SysMsg.PGM_RESET_CONSEQNO));
             ResetConsecutiveNumber.setTextColor(Color.BLACK);
             GuideLayout.addView(ResetConsecutiveNumber, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT) );

             ResetConsecutiveNumber.setOnClickListener(new View.OnClickListener()
             {
                 public void onClick(View arg0)
                 {
                     GeneralSysPGM.getInstance().SetResetConsecutiveNumber(ResetConsecutiveNumber.isChecked());
                     IsChanged=true;
                 }
             });
         }

        // The receipt number reset appears only with the Swiss licence.
        if (MainActivity.HasSwissLicence)
        {
            GuideLayout = AddNextLine (null);

            // reset receipt number at zero Progr
             final CheckBox ResetReceiptNumber = new ExtCheckBox(this);
             ResetReceiptNumber.setChecked(GeneralSysPGM.getInstance().IsResetReceiptNumber());

             // setting the title text
             ResetReceiptNumber.setText(SysMsg.GetPGMText(SysMsg.PGM_RESET_RECEIPTNO));
             ResetReceiptNumber.setTextColor(Color.BLACK);
             GuideLayout.addView(ResetReceiptNumber, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT) );

             ResetReceiptNumber.setOnClickListener(new View.OnClickListener()
             {
                 public void onClick(View arg0)
                     {
                         GeneralSysPGM.getInstance().SetResetReceiptNumber(ResetReceiptNumber.isChecked());
                         IsChanged=true;
                     }
             });
        }

        GuideLayout = AddNextLine (null);

        // Cut finanzial batch report
        final CheckBox FincialBatchReportCutting = new ExtCheckBox(this);
        FincialBatchReportCutting.setChecked(GeneralSysPGM.getInstance().IsFincialBatchReportCutting());

        // setting the title text
        FincialBatchReportCutting.setText(SysMsg.GetPGMText(SysMsg.PGM_CUTFINANZIALBATCHREPORT));
        FincialBatchReportCutting.setTextColor(Color.BLACK);
        GuideLayout.addView(FincialBatchReportCutting, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT) );

        FincialBatchReportCutting.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                GeneralSysPGM.getInstance().SetFincialBatchReportCutting(FincialBatchReportCutting.isChecked());
                IsChanged=true;
            }
        });

        GuideLayout = AddNextLine (null);

        // financial zero skip  off
        final CheckBox NoFinancialZeroSkip = new ExtCheckBox(this);
        NoFinancialZeroSkip .setChecked(GeneralSysPGM.getInstance().IsNoFinancialZeroSkip());

        // setting the title text
        NoFinancialZeroSkip.setText(SysMsg.GetPGMText(SysMsg.PGM_FINANCIAL_ZERO_SKIP));
        NoFinancialZeroSkip.setTextColor(Color.BLACK);
        GuideLayout.addView(NoFinancialZeroSkip , new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT) );

        NoFinancialZeroSkip.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                GeneralSysPGM.getInstance().SetNoFinancialZeroSkip(NoFinancialZeroSkip.isChecked());
                IsChanged=true;
            }
        });

        GuideLayout = AddNextLine (null);

        // No cash with minus
        final CheckBox NoFinancialClearCashZero = new ExtCheckBox(this);
        NoFinancialClearCashZero .setChecked(GeneralSysPGM.getInstance().IsNoFinancialClearCashZero());

        // setting the title text
        NoFinancialClearCashZero.setText(SysMsg.GetPGMText(SysMsg.PGM_FIN_CASH_MINUS) + " "+ SysMsg.GetPGMText(SysMsg.PGM_FIN_CASH_MINUS+1));
        NoFinancialClearCashZero.setTextColor(Color.BLACK);
        GuideLayout.addView(NoFinancialClearCashZero, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT) );

        NoFinancialClearCashZero.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                GeneralSysPGM.getInstance().SetNoFinancialClearCashZero(NoFinancialClearCashZero.isChecked());
                IsChanged=true;
            }
        });
        // The DSFinV-K rows appear only with their licence, and both boxes share one row.
        if (MainActivity.HasDSFinV_KLicence)
        {
            GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_DSFINVK));

            final CheckBox UseDSFinVK = new ExtCheckBox(this);
            UseDSFinVK.setChecked(GeneralSysPGM.getInstance().CreateDSFinVK());

            // setting the title text
            UseDSFinVK.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_DSFINVK));
            UseDSFinVK.setTextColor(Color.BLACK);
            UseDSFinVK.setId(ItemPGMID++);
            GuideLayout.addView(UseDSFinVK, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            UseDSFinVK.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    GeneralSysPGM.getInstance().SetCreateDSFinVK(UseDSFinVK.isChecked());
                    // Each change empties LoxBoxClient.IPAdress.
                    LoxBoxClient.IPAdress = "";
                    IsChanged = true;
                }
            });
            // The second box in the same row is created with MyContext and has no id.
            final CheckBox UseDSFinVKDatev = new ExtCheckBox(MyContext);
            UseDSFinVKDatev.setChecked(GeneralSysPGM.getInstance().CreateDSFinVKforDatev());

            // setting the title text
            UseDSFinVKDatev.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_DATEV));
            UseDSFinVKDatev.setTextColor(Color.BLACK);
            GuideLayout.addView(UseDSFinVKDatev, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            UseDSFinVKDatev.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    GeneralSysPGM.getInstance().SetCreateDSFinVKforDatev(UseDSFinVKDatev.isChecked());
                    LoxBoxClient.IPAdress = "";
                    IsChanged = true;
                }
            });

        }

        GuideLayout = AddNextLine (SysMsg.GetPGMText(SysMsg.PGM_CHANGE_TAKEOVER_VALUE));
        final EditText ItemPriceInput = new EditText(this);
        ItemPriceInput.setId(ItemPGMID++);
        ItemPriceInput.setMaxLines(1);
        ItemPriceInput.setMaxWidth(ScreenPos.EditViewSize);
        ItemPriceInput.setWidth(ScreenPos.EditViewSize);
        ItemPriceInput.setMaxEms(10);
        ItemPriceInput.setTypeface(Typeface.MONOSPACE);
        ItemPriceInput.setGravity(Gravity. RIGHT | Gravity.CENTER_VERTICAL);

        EBCD Value = GeneralSysPGM.getInstance().GetChangeValue();
        // No length filter is installed yet, so the initial 10-wide formatted value is shown in
        // full. The 7 and 10 character limits only start once the field has gained focus.
        ItemPriceInput.setText(Value.toFormatedString(10));

        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
        {
            ItemPriceInput.setTextSize(30);
        }
        ItemPriceInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        ItemPriceInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);

        ItemPriceInput.setSelectAllOnFocus(true);

        GuideLayout.addView(ItemPriceInput, new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        ItemPriceInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    InputFilter[] FilterArray = new InputFilter[1];
                    // Typing is capped at 7 characters while the field has focus.
                    FilterArray[0] = new InputFilter.LengthFilter(7);
                    ItemPriceInput.setFilters(FilterArray);
                    IsChanged = true;
                }
                else
                {
                    EBCD Value = new EBCD();

                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ItemPriceInput.getWindowToken(), 0);

                    Value.fromFormatedString(ItemPriceInput.getText().toString().getBytes());
                    // The parsed value is stored before the text is reformatted.
                    GeneralSysPGM.getInstance().SetChangeValue(Value);

                    // After editing, the cap is raised to 10. Android applies input filters to
                    // setText as well, so the limit matches the width 10 of the redisplayed text
                    // below and it is shown in full.
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(10);

                    ItemPriceInput.setFilters(FilterArray);

                    // SetDpCt(2) runs after SetChangeValue, right before the text is formatted to
                    // width 10.
                    Value.SetDpCt(2);
                    ItemPriceInput.setText(Value.toFormatedString(10));
                }
            }
        });
        GuideLayout = AddNextLine(null);
        final CheckBox AutoLoanSetting = new ExtCheckBox(this);

        // Auto loan box, with a label from text N and N + 1.
        AutoLoanSetting.setChecked(GeneralSysPGM.getInstance().IsAutoLoanSetting());

        // setting the title text
        AutoLoanSetting.setText(SysMsg.GetPGMText(SysMsg.PGM_AUTO_LOAN) +" "+SysMsg.GetPGMText(SysMsg.PGM_AUTO_LOAN + 1));
        AutoLoanSetting.setTextColor(Color.BLACK);
        GuideLayout.addView(AutoLoanSetting, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT) );

        AutoLoanSetting.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                GeneralSysPGM.getInstance().SetAutoLoanSetting(AutoLoanSetting.isChecked());
                IsChanged=true;
            }
        });

        GuideLayout = AddNextLine (null);

        final CheckBox UseMnyDecCashEntry = new ExtCheckBox(this);
        // Cash entry through money declaration and compulsory change entry follow, each written on
        // click.
        UseMnyDecCashEntry.setChecked(GeneralSysPGM.getInstance().UseMnyDecCashEntry());

        // setting the title text
        UseMnyDecCashEntry.setText(SysMsg.GetPGMText(SysMsg.PGM_CALC_MNYDEC_VALUE));
        UseMnyDecCashEntry.setTextColor(Color.BLACK);
        GuideLayout.addView(UseMnyDecCashEntry, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT) );

        UseMnyDecCashEntry.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                GeneralSysPGM.getInstance().SetUseMnyDecCashEntry(UseMnyDecCashEntry.isChecked());
                IsChanged=true;
            }
        });

        GuideLayout = AddNextLine (null);

        final CheckBox ChangeEntryCompulsory= new ExtCheckBox(this);
        ChangeEntryCompulsory.setChecked(GeneralSysPGM.getInstance().GetChangeEntryCompulsory());

        // setting the title text
        ChangeEntryCompulsory.setText(SysMsg.GetPGMText(SysMsg.PGM_CHANGE_COMPULSARY));
        ChangeEntryCompulsory.setTextColor(Color.BLACK);
        GuideLayout.addView(ChangeEntryCompulsory, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT) );

        ChangeEntryCompulsory.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                GeneralSysPGM.getInstance().SetChangeEntryCompulsory(ChangeEntryCompulsory.isChecked());
                IsChanged=true;
            }
        });
    }

    //________________________________________________________________
    //   function=Einstellung den Ausdruck der Finanzaufstellung
    private void SetFinPrintSelection(){
        // Copies the multi-select into the financial print flags. All 52 flags are cleared first,
        // then one is set per selected position, so a line the user deselected ends up false
        // without comparing old and new states.
        List<Integer> AllSelected = FinPrintSpinner.getSelectedIndicies();

        //zuerst alles auf false
        GeneralSysPGM.getInstance().SetPrintFinancialGross(false);
        GeneralSysPGM.getInstance().SetPrintFinancialNet(false);
        GeneralSysPGM.getInstance().SetPrintFinancialCashInDrw(false);
        GeneralSysPGM.getInstance().SetPrintFinancialCashTotal(false);
        GeneralSysPGM.getInstance().SetPrintFinancialCreditInDrw(false);
        GeneralSysPGM.getInstance().SetPrintFinancialCreditTotal(false);
        GeneralSysPGM.getInstance().SetPrintFinancialScheckInDrw(false);
        GeneralSysPGM.getInstance().SetPrintFinancialScheckTotal(false);
        GeneralSysPGM.getInstance().SetPrintFinancialCardInDrw(false);
        GeneralSysPGM.getInstance().SetPrintFinancialCardTotal(false);
        GeneralSysPGM.getInstance().SetPrintFinancialCoupon(false);
        GeneralSysPGM.getInstance().SetPrintFinancialCover(false);
        GeneralSysPGM.getInstance().SetPrintFinancialOpenChecks(false);
        GeneralSysPGM.getInstance().SetPrintFinancialPrePaid(false);
        GeneralSysPGM.getInstance().SetPrintFinancialRegTrans(false);
        GeneralSysPGM.getInstance().SetPrintFinancialRCPO(false);
        GeneralSysPGM.getInstance().SetPrintFinancialRefound(false);
        GeneralSysPGM.getInstance().SetPrintFinancialDiscount(false);
        GeneralSysPGM.getInstance().SetPrintFinancialSTDiscount(false);
        GeneralSysPGM.getInstance().SetPrintFinancialCancel(false);
        GeneralSysPGM.getInstance().SetPrintFinancialHousebon(false);
        GeneralSysPGM.getInstance().SetPrintFinancialCommission(false);
        GeneralSysPGM.getInstance().SetPrintFinancialRappenRnd(false);
        GeneralSysPGM.getInstance().SetPrintFinancialBottleReturn(false);
        GeneralSysPGM.getInstance().SetPrintFinancialExtraCharge(false);
        GeneralSysPGM.getInstance().SetPrintFinancialSTExtraCharge(false);
        GeneralSysPGM.getInstance().SetPrintFinancialVoid(false);
        GeneralSysPGM.getInstance().SetPrintFinancialReopenChecks(false);
        GeneralSysPGM.getInstance().SetPrintFinancialCouponSale(false);
        GeneralSysPGM.getInstance().SetPrintFinancialLine30(false);
        GeneralSysPGM.getInstance().SetPrintFinancialLine31(false);
        GeneralSysPGM.getInstance().SetPrintFinancialLine32(false);
        GeneralSysPGM.getInstance().SetPrintFinancialLine33(false);

        GeneralSysPGM.getInstance().SetPrintFinancialTA1(false);
        GeneralSysPGM.getInstance().SetPrintFinancialTAx1(false);
        GeneralSysPGM.getInstance().SetPrintFinancialVAT1(false);

        GeneralSysPGM.getInstance().SetPrintFinancialTA2(false);
        GeneralSysPGM.getInstance().SetPrintFinancialTAx2(false);
        GeneralSysPGM.getInstance().SetPrintFinancialVAT2(false);

        GeneralSysPGM.getInstance().SetPrintFinancialTA3(false);
        GeneralSysPGM.getInstance().SetPrintFinancialTAx3(false);
        GeneralSysPGM.getInstance().SetPrintFinancialVAT3(false);

        GeneralSysPGM.getInstance().SetPrintFinancialTA4(false);
        GeneralSysPGM.getInstance().SetPrintFinancialTAx4(false);
        GeneralSysPGM.getInstance().SetPrintFinancialVAT4(false);

        GeneralSysPGM.getInstance().SetPrintFinancialTA5(false);
        GeneralSysPGM.getInstance().SetPrintFinancialTAx5(false);
        GeneralSysPGM.getInstance().SetPrintFinancialVAT5(false);

        GeneralSysPGM.getInstance().SetPrintFinancialTA6(false);
        GeneralSysPGM.getInstance().SetPrintFinancialTAx6(false);
        GeneralSysPGM.getInstance().SetPrintFinancialVAT6(false);

        GeneralSysPGM.getInstance().SetPrintFinancialTaxFree(false);

        //setze die neu ausgesuchten Felder auf true
        for(int SeletedEntry : AllSelected) {
            // Positions map one to one onto the slots restored in CreateReportEntry, e.g. position
            // 29 sets Line30 and 51 sets tax free. A position above 51 matches no case and is
            // ignored, and an empty selection leaves every flag false.
            switch (SeletedEntry) {
                case 0:
                    GeneralSysPGM.getInstance().SetPrintFinancialGross(true);
                    break;
                case 1:
                    GeneralSysPGM.getInstance().SetPrintFinancialNet(true);
                    break;
                case 2:
                    GeneralSysPGM.getInstance().SetPrintFinancialCashInDrw(true);
                    break;
                case 3:
                    GeneralSysPGM.getInstance().SetPrintFinancialCashTotal(true);
                    break;
                case 4:
                    GeneralSysPGM.getInstance().SetPrintFinancialCreditInDrw(true);
                    break;
                case 5:
                    GeneralSysPGM.getInstance().SetPrintFinancialCreditTotal(true);
                    break;
                case 6:
                    GeneralSysPGM.getInstance().SetPrintFinancialScheckInDrw(true);
                    break;
                case 7:
                    GeneralSysPGM.getInstance().SetPrintFinancialScheckTotal(true);
                    break;
                case 8:
                    GeneralSysPGM.getInstance().SetPrintFinancialCardInDrw(true);
                    break;
                case 9:
                    GeneralSysPGM.getInstance().SetPrintFinancialCardTotal(true);
                    break;
                case 10:
                    GeneralSysPGM.getInstance().SetPrintFinancialCoupon(true);
                    break;
                case 11:
                    GeneralSysPGM.getInstance().SetPrintFinancialCover(true);
                    break;
                case 12:
                    GeneralSysPGM.getInstance().SetPrintFinancialOpenChecks(true);
                    break;
                case 13:
                    GeneralSysPGM.getInstance().SetPrintFinancialPrePaid(true);
                    break;
                case 14:
                    GeneralSysPGM.getInstance().SetPrintFinancialRegTrans(true);
                    break;
                case 15:
                    GeneralSysPGM.getInstance().SetPrintFinancialRCPO(true);
                    break;
                case 16:
                    GeneralSysPGM.getInstance().SetPrintFinancialRefound(true);
                    break;
                case 17:
                    GeneralSysPGM.getInstance().SetPrintFinancialDiscount(true);
                    break;
                case 18:
                    GeneralSysPGM.getInstance().SetPrintFinancialSTDiscount(true);
                    break;
                case 19:
                    GeneralSysPGM.getInstance().SetPrintFinancialCancel(true);
                    break;
                case 20:
                    GeneralSysPGM.getInstance().SetPrintFinancialHousebon(true);
                    break;
                case 21:
                    GeneralSysPGM.getInstance().SetPrintFinancialCommission(true);
                    break;
                case 22:
                    GeneralSysPGM.getInstance().SetPrintFinancialRappenRnd(true);
                    break;
                case 23:
                    GeneralSysPGM.getInstance().SetPrintFinancialBottleReturn(true);
                    break;
                case 24:
                    GeneralSysPGM.getInstance().SetPrintFinancialExtraCharge(true);
                    break;
                case 25:
                    GeneralSysPGM.getInstance().SetPrintFinancialSTExtraCharge(true);
                    break;
                case 26:
                    GeneralSysPGM.getInstance().SetPrintFinancialVoid(true);
                    break;
                case 27:
                    GeneralSysPGM.getInstance().SetPrintFinancialReopenChecks(true);
                    break;
                case 28:
                    GeneralSysPGM.getInstance().SetPrintFinancialCouponSale(true);
                    break;
                case 29:
                    GeneralSysPGM.getInstance().SetPrintFinancialLine30(true);
                    break;
                case 30:
                    GeneralSysPGM.getInstance().SetPrintFinancialLine31(true);
                    break;
                case 31:
                    GeneralSysPGM.getInstance().SetPrintFinancialLine32(true);
                    break;
                case 32:
                    GeneralSysPGM.getInstance().SetPrintFinancialLine33(true);
                    break;
                case 33:
                    GeneralSysPGM.getInstance().SetPrintFinancialTA1(true);
                    break;
                case 34:
                    GeneralSysPGM.getInstance().SetPrintFinancialTAx1(true);
                    break;
                case 35:
                    GeneralSysPGM.getInstance().SetPrintFinancialVAT1(true);
                    break;
                case 36:
                    GeneralSysPGM.getInstance().SetPrintFinancialTA2(true);
                    break;
                case 37:
                    GeneralSysPGM.getInstance().SetPrintFinancialTAx2(true);
                    break;
                case 38:
                    GeneralSysPGM.getInstance().SetPrintFinancialVAT2(true);
                    break;
                case 39:
                    GeneralSysPGM.getInstance().SetPrintFinancialTA3(true);
                    break;
                case 40:
                    GeneralSysPGM.getInstance().SetPrintFinancialTAx3(true);
                    break;
                case 41:
                    GeneralSysPGM.getInstance().SetPrintFinancialVAT3(true);
                    break;
                case 42:
                    GeneralSysPGM.getInstance().SetPrintFinancialTA4(true);
                    break;
                case 43:
                    GeneralSysPGM.getInstance().SetPrintFinancialTAx4(true);
                    break;
                case 44:
                    GeneralSysPGM.getInstance().SetPrintFinancialVAT4(true);
                    break;
                case 45:
                    GeneralSysPGM.getInstance().SetPrintFinancialTA5(true);
                    break;
                case 46:
                    GeneralSysPGM.getInstance().SetPrintFinancialTAx5(true);
                    break;
                case 47:
                    GeneralSysPGM.getInstance().SetPrintFinancialVAT5(true);
                    break;
                case 48:
                    GeneralSysPGM.getInstance().SetPrintFinancialTA6(true);
                    break;
                case 49:
                    GeneralSysPGM.getInstance().SetPrintFinancialTAx6(true);
                    break;
                case 50:
                    GeneralSysPGM.getInstance().SetPrintFinancialVAT6(true);
                    break;
                case 51:
                    GeneralSysPGM.getInstance().SetPrintFinancialTaxFree(true);
                    break;
            }
        }
    }

    //________________________________________________________________
    //   function=fuege die Auswahl der Floorplanoptionen hinzu
    private void CreateFloorPlanPGM(){
        // Floor plan section, floor plan licence only: a spinner for the extra information on
        // floor plan keys, and a reminder time of up to 2 digits committed on Done or focus loss.
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FLOORPLAN));

        Spinner SelectSpinner = new Spinner(this);
        SelectSpinner.setId(ItemPGMID++);
        GuideLayout.addView(SelectSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ScreenPos.AddTextHigth));

        //ausgewaehlte Werte
        List<String> OKLayout = new ArrayList<String>();
        // Five choices: position 0 means none, 1 subtotal, 2 clerk, 3 order time and 4 open time.
        OKLayout.add(SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
        OKLayout.add(SysMsg.GetPGMText(SysMsg.PGM_FLOORPLAN_ST));
        OKLayout.add(SysMsg.GetPGMText(SysMsg.PGM_FLOORPLAN_CLERK));
        OKLayout.add(SysMsg.GetPGMText(SysMsg.PGM_FLOORPLAN_ORDER));
        OKLayout.add(SysMsg.GetPGMText(SysMsg.PGM_FLOORPLAN_OPEN));

        ArrayAdapter<String> OKdataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, OKLayout);
        OKdataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SelectSpinner.setAdapter(OKdataAdapter);
        // Restore checks subtotal, clerk, order time and open time in this order, and the first
        // true flag wins. With none set, position 0 is shown.
        if(GeneralSysPGM.getInstance().DoFloorPlanKeyWithSubTotal())SelectSpinner.setSelection(1);
        else if(GeneralSysPGM.getInstance().DoFloorPlanKeyWithClerk())SelectSpinner.setSelection(2);
        else if(GeneralSysPGM.getInstance().DoFloorPlanKeyWithOrderTime())SelectSpinner.setSelection(3);
        else if(GeneralSysPGM.getInstance().DoFloorPlanKeyWithOpenTime())SelectSpinner.setSelection(4);
        else SelectSpinner.setSelection(0);

        //den Listener fuer die Anzeige und Selection hinzufuegen
        SelectSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect=true;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())((TextView) view).setTextSize(25);
                // Each case writes all four flags, so after any pick at most one is true.
                switch ((int) SelectSpinner.getSelectedItemId()) {
                    case 0:
                        GeneralSysPGM.getInstance().SetFloorPlanKeyWithSubTotal(false);
                        GeneralSysPGM.getInstance().SetFloorPlanKeyKeyWithClerk(false);
                        GeneralSysPGM.getInstance().SetFloorPlanKeyWithOrderTime(false);
                        GeneralSysPGM.getInstance().SetFloorPlanKeyWithOpenTime(false);
                        break;
                    case 1:
                        GeneralSysPGM.getInstance().SetFloorPlanKeyWithSubTotal(true);
                        GeneralSysPGM.getInstance().SetFloorPlanKeyKeyWithClerk(false);
                        GeneralSysPGM.getInstance().SetFloorPlanKeyWithOrderTime(false);
                        GeneralSysPGM.getInstance().SetFloorPlanKeyWithOpenTime(false);
                        break;
                    case 2:
                        GeneralSysPGM.getInstance().SetFloorPlanKeyWithSubTotal(false);
                        GeneralSysPGM.getInstance().SetFloorPlanKeyKeyWithClerk(true);
                        GeneralSysPGM.getInstance().SetFloorPlanKeyWithOrderTime(false);
                        GeneralSysPGM.getInstance().SetFloorPlanKeyWithOpenTime(false);
                        break;
                    case 3:
                        GeneralSysPGM.getInstance().SetFloorPlanKeyWithSubTotal(false);
                        GeneralSysPGM.getInstance().SetFloorPlanKeyKeyWithClerk(false);
                        GeneralSysPGM.getInstance().SetFloorPlanKeyWithOrderTime(true);
                        GeneralSysPGM.getInstance().SetFloorPlanKeyWithOpenTime(false);
                        break;
                    case 4:
                        GeneralSysPGM.getInstance().SetFloorPlanKeyWithSubTotal(false);
                        GeneralSysPGM.getInstance().SetFloorPlanKeyKeyWithClerk(false);
                        GeneralSysPGM.getInstance().SetFloorPlanKeyWithOrderTime(false);
                        GeneralSysPGM.getInstance().SetFloorPlanKeyWithOpenTime(true);
                        break;
                }
                //ein eventueller automatischer erster Aufrug zaehlt nicht
                if(!IsAutoSelect)IsChanged = true;
                IsAutoSelect=false;
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        //der Text fuer die Auswahlbox
        TextView SelectText = new TextView(this);
        SelectText.setText(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONAL_INFO));
        SelectText.setTextColor(Color.BLACK);
        SelectText.setTextSize(ScreenPos.AddTextSize);
        RelativeLayout.LayoutParams KeyOKLayout = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        KeyOKLayout.setMargins(15,10,0, 0);    //links,oben,rechts,unten

        RelativeLayout KeyOKView = new RelativeLayout(this);
        GuideLayout.addView(KeyOKView, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        KeyOKView.addView(SelectText, KeyOKLayout);


        //------- 2 Zeile ------------------------------------
        GuideLayout = AddNextLine(null);

        //den Key anhaengen
        EditText TimerInput = new EditText(this);
        TimerInput.setId(ItemPGMID++);
        TimerInput.setMaxLines(1);
        TimerInput.setMaxWidth(ScreenPos.EditViewSize);
        TimerInput.setWidth(ScreenPos.EditViewSize);
        TimerInput.setMaxEms(2);
        TimerInput.setTypeface(Typeface.MONOSPACE);
        TimerInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // The reminder time is shown as a plain number.
        TimerInput.setText(String.valueOf(GeneralSysPGM.getInstance().GetFloorPlanRememberTime()));
        if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())TimerInput.setTextSize(30);
        TimerInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        TimerInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        TimerInput.setSelectAllOnFocus(true);
        GuideLayout.addView(TimerInput, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        TimerInput.setOnFocusChangeListener( new View.OnFocusChangeListener() {
            //*** for keyboard pop up ***
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Two characters, so 0 to 99.
                if (hasFocus) {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(2);
                    TimerInput.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(TimerInput.getWindowToken(), 0);

                    EBCD Value = new EBCD();
                    // Parsed with EBCD and stored as an int; clearFocus follows.
                    Value.fromFormatedString(TimerInput.getText().toString().getBytes());
                    GeneralSysPGM.getInstance().SetFloorPlanRememberTime(Value.GetInt());

                    TimerInput.clearFocus();
                }
            }
        });

        // Done stores the value and clears focus; the focus-loss handler then stores the same
        // value again.
        TimerInput.setOnEditorActionListener( new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(TimerInput.getWindowToken(), 0);

                    EBCD Value = new EBCD();
                    Value.fromFormatedString(TimerInput.getText().toString().getBytes());
                    GeneralSysPGM.getInstance().SetFloorPlanRememberTime(Value.GetInt());

                    TimerInput.clearFocus();
                }
                return false;
            }
        });

        //den Zeittext fuer die Auswahlbox
        RelativeLayout RelDummyView = new RelativeLayout(this);
        GuideLayout.addView(RelDummyView, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        TextView TimerInputText = new TextView(this);
        RelativeLayout.LayoutParams TextViewLayout = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        TextViewLayout.setMargins(15,10,0, 0);    //links,oben,rechts,unten
        TimerInputText.setText(SysMsg.GetPGMText(SysMsg.PGM_REMEMBER_TIME));
        TimerInputText.setTextColor(Color.BLACK);
        TimerInputText.setTextSize(ScreenPos.AddTextSize);
        RelDummyView.addView(TimerInputText, TextViewLayout);
    }

	private void CreateExternCustDisplay()
	{
		LinearLayout GuideLayout 	   = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_EXT_CUSTDISPLAY));
		int 		 IPEntryWidth  	= 60;
		
		if(ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true)		//Full-HD display: wider IP entry fields
			IPEntryWidth 		   	= 100;

		if(MainActivity.HasCustomerDisplayLicence == true || ModelSupport.getInstance().IsSmallHDMIDisplayHardware() == true)
		{
			if(MainActivity.HasCustomerDisplayLicence == true)
			{
				//Externes Kundendisplay benutzen
				final CheckBox Box1 = new ExtCheckBox(this);
				Box1.setChecked(GeneralSysPGM.getInstance().UseExternalCustDisplay());
				Box1.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_EXT_CUSTDISP));
				Box1.setTextColor(Color.BLACK);
				Box1.setId(ItemPGMID++);
				GuideLayout.addView(Box1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
				Box1.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						GeneralSysPGM.getInstance().SetExternalCustDisplay(Box1.isChecked());
						IsChanged = true;
					}
				});

				if(ModelSupport.getInstance().IsVR100ModelType() == true)
					GuideLayout = AddNextLine(null);

				//Usage of VideoControl display
				final CheckBox Box2 = new ExtCheckBox(this);
				Box2.setChecked(GeneralSysPGM.getInstance().SendJournalData());
				Box2.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_VIDEO_CONTROL));
				Box2.setTextColor(Color.BLACK);
				Box2.setId(ItemPGMID++);


				GuideLayout.addView(Box2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
				Box2.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						GeneralSysPGM.getInstance().SetSendJournalData(Box2.isChecked());
						IsChanged = true;
					}
				});

				if(ModelSupport.getInstance().IsVR100ModelType() == true)
					GuideLayout = AddNextLine(null);

				//Usage of Kitchen display
				final CheckBox Box3 = new ExtCheckBox(this);
				Box3.setChecked(GeneralSysPGM.getInstance().SendKitchenData());
				Box3.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_KITCHEN_MONITOR));
				Box3.setTextColor(Color.BLACK);
				Box3.setId(ItemPGMID++);
				GuideLayout.addView(Box3, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
				Box3.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						GeneralSysPGM.getInstance().SetSendKitchenData(Box3.isChecked());
						IsChanged = true;
					}
				});

			
				GuideLayout = AddNextLine(null);
			}
			
			final CheckBox Box4 = new ExtCheckBox(this);
			Box4.setChecked(GeneralSysPGM.getInstance().IsHDMICustDisplay());
			Box4.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_HDMI_CUSTDISPLAY));
			Box4.setTextColor(Color.BLACK);
			Box4.setId(ItemPGMID++);
			GuideLayout.addView(Box4, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			Box4.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					GeneralSysPGM.getInstance().SetHDMIDCustDisplay(Box4.isChecked());
					IsChanged = true;
				}
			});					
			
			if(MainActivity.HasCustomerDisplayLicence == true)
			{
				//IP des externen Kundendislpay eintragen
				GuideLayout = AddNextLine(null);
						
				//IP Adressen-Eintrag Part 1
				final EditText IPAddress_0 = new EditText(this);
				IPAddress_0.setMaxLines(1);
				IPAddress_0.setMaxWidth(IPEntryWidth);
				IPAddress_0.setWidth(IPEntryWidth);
				IPAddress_0.setMaxEms(3);
				IPAddress_0.setTypeface(Typeface.MONOSPACE);
				IPAddress_0.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				IPAddress_0.setText(String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_0()));
				if(ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true)
					IPAddress_0.setTextSize(30.0F);
				IPAddress_0.setTextColor(Color.BLACK);
				IPAddress_0.setInputType(InputType.TYPE_CLASS_NUMBER);
				IPAddress_0.setImeOptions(EditorInfo.IME_ACTION_DONE);
				IPAddress_0.setSelectAllOnFocus(true);

				GuideLayout.addView(IPAddress_0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
				IPAddress_0.setOnFocusChangeListener(new View.OnFocusChangeListener()
				{
					
					@Override
					public void onFocusChange(View view, boolean hasFocus)
					{
						if(hasFocus)
						{
							InputFilter[] FilterArray = new InputFilter[1];
							FilterArray[0] = new InputFilter.LengthFilter(3);
							 
							IPAddress_0.setFilters(FilterArray);
							IsChanged = true;
						}
						else //Focus-Loss => store IP part
						{
							//Keyboard verschwinden lassen
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(IPAddress_0.getWindowToken(), 0);
							
							String Input = IPAddress_0.getText().toString().trim();
							
							if(Input.isEmpty())
								Input = "0";
							
							GeneralSysPGM.getInstance().SetCustIPAddress_0(Integer.valueOf(Input));
							
							IPAddress_0.clearFocus();						    	
						}
					}
				});

				IPAddress_0.setOnEditorActionListener(new TextView.OnEditorActionListener()
				{
			    @Override
			    public boolean onEditorAction(TextView arg0, int actionId, KeyEvent key_event)
			    {
			      if(actionId == EditorInfo.IME_ACTION_DONE)
			      {
				 	  //Keyboard verschwinden lassen
					 InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					 imm.hideSoftInputFromWindow(IPAddress_0.getWindowToken(), 0);

					 String Input = IPAddress_0.getText().toString().trim();
						
					 if(Input.isEmpty())
						 Input = "0";

					 GeneralSysPGM.getInstance().SetCustIPAddress_0(Integer.valueOf(Input));
					 IPAddress_0.clearFocus();						    	
				   }
			      
			      return(false);
			    }
			   });				

				//Punkt in der IP-Adresse
				TextView Point1View = new TextView(this);
				Point1View.setText(".");
				Point1View.setTextColor(Color.BLACK);
				Point1View.setTextSize(ScreenPos.ITEMPGMSIZE);
				RelativeLayout.LayoutParams Point1Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
				Point1Layout.setMargins(10, 15, 0, 0);

				GuideLayout.addView(Point1View, Point1Layout);

				//IP Adressen-Eintrag Part 2
				final EditText IPAddress_1 = new EditText(this);
				IPAddress_1.setMaxLines(1);
				IPAddress_1.setMaxWidth(IPEntryWidth);
				IPAddress_1.setWidth(IPEntryWidth);
				IPAddress_1.setMaxEms(3);
				IPAddress_1.setTypeface(Typeface.MONOSPACE);
				IPAddress_1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				IPAddress_1.setText(String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_1()));
				if(ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true)
					IPAddress_1.setTextSize(30.0F);
				IPAddress_1.setTextColor(Color.BLACK);
				IPAddress_1.setInputType(InputType.TYPE_CLASS_NUMBER);
				IPAddress_1.setImeOptions(EditorInfo.IME_ACTION_DONE);
				IPAddress_1.setSelectAllOnFocus(true);

				GuideLayout.addView(IPAddress_1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
				IPAddress_1.setOnFocusChangeListener(new View.OnFocusChangeListener()
				{
					
					@Override
					public void onFocusChange(View view, boolean hasFocus)
					{
						if(hasFocus)
						{
							InputFilter[] FilterArray = new InputFilter[1];
							FilterArray[0] = new InputFilter.LengthFilter(3);
							
							IPAddress_1.setFilters(FilterArray);
							IsChanged = true;
						}
						else //Focus-Loss => store IP part
						{
							//Keyboard verschwinden lassen
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(IPAddress_1.getWindowToken(), 0);
							
							String Input = IPAddress_1.getText().toString().trim();
							
							if(Input.isEmpty())
								Input = "0";
							
							GeneralSysPGM.getInstance().SetCustIPAddress_1(Integer.valueOf(Input));
							
							IPAddress_1.clearFocus();						    	
						}
					}
				});

				IPAddress_1.setOnEditorActionListener(new TextView.OnEditorActionListener()
				{
			    @Override
			    public boolean onEditorAction(TextView arg0, int actionId, KeyEvent key_event)
			    {
			      if(actionId == EditorInfo.IME_ACTION_DONE)
			      {
				 	  //Keyboard verschwinden lassen
					 InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					 imm.hideSoftInputFromWindow(IPAddress_1.getWindowToken(), 0);

					 String Input = IPAddress_1.getText().toString().trim();
						
					 if(Input.isEmpty())
						 Input = "0";

					 GeneralSysPGM.getInstance().SetCustIPAddress_1(Integer.valueOf(Input));
					 IPAddress_1.clearFocus();						    	
				   }
			      
			      return(false);
			    }
			   });				
			
				//Punkt in der IP-Adresse
				TextView Point2View = new TextView(this);
				Point2View.setText(".");
				Point2View.setTextColor(Color.BLACK);
				Point2View.setTextSize(ScreenPos.ITEMPGMSIZE);
				RelativeLayout.LayoutParams Point2Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
				Point2Layout.setMargins(10, 15, 0, 0);
	
				GuideLayout.addView(Point2View, Point2Layout);
	
				//IP Adressen-Eintrag Part 3
				final EditText IPAddress_2 = new EditText(this);
				IPAddress_2.setMaxLines(1);
				IPAddress_2.setMaxWidth(IPEntryWidth);
				IPAddress_2.setWidth(IPEntryWidth);
				IPAddress_2.setMaxEms(3);
				IPAddress_2.setTypeface(Typeface.MONOSPACE);
				IPAddress_2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				IPAddress_2.setText(String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_2()));
				if(ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true)
					IPAddress_2.setTextSize(30.0F);
				IPAddress_2.setTextColor(Color.BLACK);
				IPAddress_2.setInputType(InputType.TYPE_CLASS_NUMBER);
				IPAddress_2.setImeOptions(EditorInfo.IME_ACTION_DONE);
				IPAddress_2.setSelectAllOnFocus(true);
	
				GuideLayout.addView(IPAddress_2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
				IPAddress_2.setOnFocusChangeListener(new View.OnFocusChangeListener()
				{
					
					@Override
					public void onFocusChange(View view, boolean hasFocus)
					{
						if(hasFocus)
						{
							InputFilter[] FilterArray = new InputFilter[1];
							FilterArray[0] = new InputFilter.LengthFilter(3);
							
							IPAddress_2.setFilters(FilterArray);
							IsChanged = true;
						}
						else //Focus-Loss => store IP part
						{
							//Keyboard verschwinden lassen
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(IPAddress_2.getWindowToken(), 0);
							
							String Input = IPAddress_2.getText().toString().trim();
							
							if(Input.isEmpty())
								Input = "0";
							
							GeneralSysPGM.getInstance().SetCustIPAddress_2(Integer.valueOf(Input));
							
							IPAddress_2.clearFocus();						    	
						}
					}
				});

				IPAddress_2.setOnEditorActionListener(new TextView.OnEditorActionListener()
				{
			    @Override
			    public boolean onEditorAction(TextView arg0, int actionId, KeyEvent key_event)
			    {
			      if(actionId == EditorInfo.IME_ACTION_DONE)
			      {
				 	  //Keyboard verschwinden lassen
					 InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					 imm.hideSoftInputFromWindow(IPAddress_2.getWindowToken(), 0);

					 String Input = IPAddress_2.getText().toString().trim();
						
					 if(Input.isEmpty())
						 Input = "0";

					 GeneralSysPGM.getInstance().SetCustIPAddress_2(Integer.valueOf(Input));
					 IPAddress_2.clearFocus();						    	
				   }
			      
			      return(false);
			    }
			   });				

				//Punkt in der IP-Adresse
				TextView Point3View = new TextView(this);
				Point3View.setText(".");
				Point3View.setTextColor(Color.BLACK);
				Point3View.setTextSize(ScreenPos.ITEMPGMSIZE);
				RelativeLayout.LayoutParams Point3Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
				Point3Layout.setMargins(10, 15, 0, 0);
	
				GuideLayout.addView(Point3View, Point3Layout);
	
				//IP Adressen-Eintrag Part 4
				final EditText IPAddress_3 = new EditText(this);
				IPAddress_3.setMaxLines(1);
				IPAddress_3.setMaxWidth(IPEntryWidth);
				IPAddress_3.setWidth(IPEntryWidth);
				IPAddress_3.setMaxEms(3);
				IPAddress_3.setTypeface(Typeface.MONOSPACE);
				IPAddress_3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				IPAddress_3.setText(String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_3()));
				if(ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true)
					IPAddress_3.setTextSize(30.0F);
				IPAddress_3.setTextColor(Color.BLACK);
				IPAddress_3.setInputType(InputType.TYPE_CLASS_NUMBER);
				IPAddress_3.setImeOptions(EditorInfo.IME_ACTION_DONE);
				IPAddress_3.setSelectAllOnFocus(true);
	
				GuideLayout.addView(IPAddress_3, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
				IPAddress_3.setOnFocusChangeListener(new View.OnFocusChangeListener()
				{
					
					@Override
					public void onFocusChange(View view, boolean hasFocus)
					{
						if(hasFocus)
						{
							InputFilter[] FilterArray = new InputFilter[1];
							FilterArray[0] = new InputFilter.LengthFilter(3);
							
							IPAddress_3.setFilters(FilterArray);
							IsChanged = true;
						}
						else //Focus-Loss => store IP part
						{
							//Keyboard verschwinden lassen
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(IPAddress_3.getWindowToken(), 0);
							
							String Input = IPAddress_3.getText().toString().trim();
							
							if(Input.isEmpty())
								Input = "0";
							
							GeneralSysPGM.getInstance().SetCustIPAddress_3(Integer.valueOf(Input));
							
							IPAddress_3.clearFocus();						    	
						}
					}
				});

				IPAddress_3.setOnEditorActionListener(new TextView.OnEditorActionListener()
				{
			    @Override
			    public boolean onEditorAction(TextView arg0, int actionId, KeyEvent key_event)
			    {
			      if(actionId == EditorInfo.IME_ACTION_DONE)
			      {
				 	  //Keyboard verschwinden lassen
					 InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					 imm.hideSoftInputFromWindow(IPAddress_3.getWindowToken(), 0);

					 String Input = IPAddress_3.getText().toString().trim();
						
					 if(Input.isEmpty())
						 Input = "0";

					 GeneralSysPGM.getInstance().SetCustIPAddress_3(Integer.valueOf(Input));
					 IPAddress_3.clearFocus();						    	
				   }
			      
			      return(false);
			    }
			   });				
			
				//Dummy-Objekt
				RelativeLayout RelDummyView = new RelativeLayout(this);
				GuideLayout.addView(RelDummyView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
	
				//Label for the IP address of the external customer display
				TextView CheckNoText = new TextView(this);
				RelativeLayout.LayoutParams TextViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
				TextViewLayout.setMargins(15, 10, 0, 0);
				CheckNoText.setText(SysMsg.GetPGMText(SysMsg.PGM_IP_EXT_CUSTDISP));
				CheckNoText.setTextColor(Color.BLACK);
				CheckNoText.setTextSize(ScreenPos.AddTextSize);
	
				RelDummyView.addView(CheckNoText, TextViewLayout);
			}
		}
			
		LinearLayout GuideLayout1 = AddNextLine(null);
		
		final CheckBox Box5 = new ExtCheckBox(this);
		Box5.setChecked(GeneralSysPGM.getInstance().UseEPSONCustDisplay());
		Box5.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_EPSON_CUSTDISPLAY));
		Box5.setTextColor(Color.BLACK);
		Box5.setId(ItemPGMID++);
		GuideLayout1.addView(Box5, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		Box5.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				GeneralSysPGM.getInstance().SetEPSONCustDisplay(Box5.isChecked());
				IsChanged = true;
			}
		});					
	}

    /**
     * LoxBox section: a box to reach it by IP and four octet fields on one row. Every change
     * empties LoxBoxClient.IPAdress.
     */
    private void CreateFiscalBoxIP() {
        int IPEntryWidth = 60;

        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FISCALBOX));

        // Octet fields are 100 pixels wide on landscape full-HD displays and 60 pixels otherwise.
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            IPEntryWidth = 100;
        }

        final CheckBox Box1 = new ExtCheckBox(this);
        Box1.setChecked(GeneralSysPGM.getInstance().UseLoxBoxIP());
        Box1.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_LOXBOX_IP));
        Box1.setTextColor(Color.BLACK);
        Box1.setId(ItemPGMID++);
        GuideLayout.addView(Box1,
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        Box1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetUseIPLoxBox(Box1.isChecked());
                LoxBoxClient.IPAdress = "";
                IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);

        final EditText IPAddress_0 = new EditText(this);
        IPAddress_0.setMaxLines(1);
        IPAddress_0.setMaxWidth(IPEntryWidth);
        IPAddress_0.setWidth(IPEntryWidth);
        IPAddress_0.setMaxEms(3);
        IPAddress_0.setTypeface(Typeface.MONOSPACE);
        IPAddress_0.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // Each octet is shown from its own getter, so for example parts 192, 168, 0 and 10 fill
        // the four fields from left to right.
        IPAddress_0.setText(String.valueOf(GeneralSysPGM.getInstance().GetLoxBoxIPAddress_0()));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            IPAddress_0.setTextSize(30);
        }
        IPAddress_0.setTextColor(Color.BLACK);
        IPAddress_0.setInputType(InputType.TYPE_CLASS_NUMBER);
        IPAddress_0.setImeOptions(EditorInfo.IME_ACTION_DONE);
        IPAddress_0.setSelectAllOnFocus(true);
        GuideLayout.addView(IPAddress_0,
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        IPAddress_0.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputFilter[] FilterArray = new InputFilter[1];
                    // Three characters per octet, so 0 to 999 can be typed; no further range check
                    // is made here.
                    FilterArray[0] = new InputFilter.LengthFilter(3);
                    IPAddress_0.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_0.getWindowToken(), 0);
                    // Empty text is stored as 0, so clearing the first field stores 0 for octet 0.
                    String Input = IPAddress_0.getText().toString().trim();
                    if (Input.isEmpty()) {
                        Input = "0";
                    }
                    GeneralSysPGM.getInstance().SetLoxBoxIPAddress_0(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = "";
                    IPAddress_0.clearFocus();
                }
            }
        });

        // Done stores the octet and clears focus; the focus-loss handler then stores the same
        // value again. handled stays false, so the default Done handling also runs.
        IPAddress_0.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_0.getWindowToken(), 0);
                    String Input = IPAddress_0.getText().toString().trim();
                    if (Input.isEmpty()) {
                        Input = "0";
                    }
                    GeneralSysPGM.getInstance().SetLoxBoxIPAddress_0(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = "";
                    IPAddress_0.clearFocus();
                }
                return handled;
            }
        });

        // The dots between the octets are plain TextViews and are not part of the stored value.
        TextView Point1View = new TextView(this);
        Point1View.setText(".");
        Point1View.setTextColor(Color.BLACK);
        Point1View.setTextSize(ScreenPos.ITEMPGMSIZE);
        RelativeLayout.LayoutParams Point1Layout =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        Point1Layout.setMargins(10, 15, 0, 0);
        GuideLayout.addView(Point1View, Point1Layout);

        final EditText IPAddress_1 = new EditText(this);
        IPAddress_1.setMaxLines(1);
        IPAddress_1.setMaxWidth(IPEntryWidth);
        IPAddress_1.setWidth(IPEntryWidth);
        IPAddress_1.setMaxEms(3);
        IPAddress_1.setTypeface(Typeface.MONOSPACE);
        IPAddress_1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        IPAddress_1.setText(String.valueOf(GeneralSysPGM.getInstance().GetLoxBoxIPAddress_1()));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            IPAddress_1.setTextSize(30);
        }
        IPAddress_1.setTextColor(Color.BLACK);
        IPAddress_1.setInputType(InputType.TYPE_CLASS_NUMBER);
        IPAddress_1.setImeOptions(EditorInfo.IME_ACTION_DONE);
        IPAddress_1.setSelectAllOnFocus(true);
        GuideLayout.addView(IPAddress_1,
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        IPAddress_1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(3);
                    IPAddress_1.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_1.getWindowToken(), 0);
                    String Input = IPAddress_1.getText().toString().trim();
                    if (Input.isEmpty()) {
                        Input = "0";
                    }
                    GeneralSysPGM.getInstance().SetLoxBoxIPAddress_1(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = "";
                    IPAddress_1.clearFocus();
                }
            }
        });

        IPAddress_1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_1.getWindowToken(), 0);
                    String Input = IPAddress_1.getText().toString().trim();
                    if (Input.isEmpty()) {
                        Input = "0";
                    }
                    GeneralSysPGM.getInstance().SetLoxBoxIPAddress_1(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = "";
                    IPAddress_1.clearFocus();
                }
                return handled;
            }
        });

        TextView Point2View = new TextView(this);
        Point2View.setText(".");
        Point2View.setTextColor(Color.BLACK);
        Point2View.setTextSize(ScreenPos.ITEMPGMSIZE);
        RelativeLayout.LayoutParams Point2Layout =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        Point2Layout.setMargins(10, 15, 0, 0);
        GuideLayout.addView(Point2View, Point2Layout);

        final EditText IPAddress_2 = new EditText(this);
        IPAddress_2.setMaxLines(1);
        IPAddress_2.setMaxWidth(IPEntryWidth);
        IPAddress_2.setWidth(IPEntryWidth);
        IPAddress_2.setMaxEms(3);
        IPAddress_2.setTypeface(Typeface.MONOSPACE);
        IPAddress_2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        IPAddress_2.setText(String.valueOf(GeneralSysPGM.getInstance().GetLoxBoxIPAddress_2()));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            IPAddress_2.setTextSize(30);
        }
        IPAddress_2.setTextColor(Color.BLACK);
        IPAddress_2.setInputType(InputType.TYPE_CLASS_NUMBER);
        IPAddress_2.setImeOptions(EditorInfo.IME_ACTION_DONE);
        IPAddress_2.setSelectAllOnFocus(true);
        GuideLayout.addView(IPAddress_2,
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        IPAddress_2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(3);
                    IPAddress_2.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_2.getWindowToken(), 0);
                    String Input = IPAddress_2.getText().toString().trim();
                    if (Input.isEmpty()) {
                        Input = "0";
                    }
                    GeneralSysPGM.getInstance().SetLoxBoxIPAddress_2(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = "";
                    IPAddress_2.clearFocus();
                }
            }
        });

        IPAddress_2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_2.getWindowToken(), 0);
                    String Input = IPAddress_2.getText().toString().trim();
                    if (Input.isEmpty()) {
                        Input = "0";
                    }
                    GeneralSysPGM.getInstance().SetLoxBoxIPAddress_2(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = "";
                    IPAddress_2.clearFocus();
                }
                return handled;
            }
        });

        TextView Point3View = new TextView(this);
        Point3View.setText(".");
        Point3View.setTextColor(Color.BLACK);
        Point3View.setTextSize(ScreenPos.ITEMPGMSIZE);
        RelativeLayout.LayoutParams Point3Layout =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        Point3Layout.setMargins(10, 15, 0, 0);
        GuideLayout.addView(Point3View, Point3Layout);

        final EditText IPAddress_3 = new EditText(this);
        IPAddress_3.setMaxLines(1);
        IPAddress_3.setMaxWidth(IPEntryWidth);
        IPAddress_3.setWidth(IPEntryWidth);
        IPAddress_3.setMaxEms(3);
        IPAddress_3.setTypeface(Typeface.MONOSPACE);
        IPAddress_3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        IPAddress_3.setText(String.valueOf(GeneralSysPGM.getInstance().GetLoxBoxIPAddress_3()));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            IPAddress_3.setTextSize(30);
        }
        IPAddress_3.setTextColor(Color.BLACK);
        IPAddress_3.setInputType(InputType.TYPE_CLASS_NUMBER);
        IPAddress_3.setImeOptions(EditorInfo.IME_ACTION_DONE);
        IPAddress_3.setSelectAllOnFocus(true);
        GuideLayout.addView(IPAddress_3,
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        IPAddress_3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(3);
                    IPAddress_3.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_3.getWindowToken(), 0);
                    String Input = IPAddress_3.getText().toString().trim();
                    if (Input.isEmpty()) {
                        Input = "0";
                    }
                    GeneralSysPGM.getInstance().SetLoxBoxIPAddress_3(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = "";
                    IPAddress_3.clearFocus();
                }
            }
        });

        IPAddress_3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_3.getWindowToken(), 0);
                    String Input = IPAddress_3.getText().toString().trim();
                    if (Input.isEmpty()) {
                        Input = "0";
                    }
                    GeneralSysPGM.getInstance().SetLoxBoxIPAddress_3(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = "";
                    IPAddress_3.clearFocus();
                }
                return handled;
            }
        });

        RelativeLayout RelDummyView =  new RelativeLayout(this);
        GuideLayout.addView(RelDummyView,
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        TextView CheckNoText = new TextView(this);
        RelativeLayout.LayoutParams TextViewLayout =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        TextViewLayout.setMargins(15, 10, 0, 0);
        // The label sits at the end of the address row in its own RelativeLayout.
        CheckNoText.setText(SysMsg.GetPGMText(SysMsg.PGM_IP_EXT_CUSTDISP));
        CheckNoText.setTextColor(Color.BLACK);
        CheckNoText.setTextSize(ScreenPos.AddTextSize);
        RelDummyView.addView(CheckNoText, TextViewLayout);
    }

    /**
     * Start department after sign-off. The list starts with "no link", then holds selection keys,
     * sub-departments or departments depending on the two key flags, followed by the names of
     * function keys with code 140. The choice is written immediately through SysPGM and
     * MainActivity.SysPGMData, not through GeneralSysPGM.
     */
    private void CreateStartDeptartment() {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_DEPARTMENT_AFTER_SIGNOFF));

        Spinner MainGroup = new Spinner(this);
        GuideLayout.addView(MainGroup, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        List<String> MainSpinnerLayout = new ArrayList<>();
        MainSpinnerLayout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));

        // Selection keys take precedence: with both flags set, the list holds selection keys only.
        if (GeneralSysPGM.getInstance().IsUseSelectionKeys()) {
            MainSpinnerLayout.addAll(new SelectionDB().GetAllMainSelKeys());
        } else {
            if (GeneralSysPGM.getInstance().IsUseSubDeptKeys()) {
                MainSpinnerLayout.addAll(new SubDepartmentDB().GetAllDepartment());
            } else {
                MainSpinnerLayout.addAll(new DepartmentDB().GetAllDepartment());
            }
        }

        // Function keys with code 140 are appended after the departments, by their key names.
        List<FunctionDB.FuncPGMData> AllSelKeys =
                new FunctionDB().GetKeyBoardFuncCodes(140);
        for (FunctionDB.FuncPGMData KeyData : AllSelKeys) {
            MainSpinnerLayout.add(KeyData.KeyName);
        }

        ArrayAdapter<String> HeigthAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, MainSpinnerLayout);
        HeigthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        MainGroup.setAdapter(HeigthAdapter);

        MainGroup.setSelection(0);

        // Restore by name: the first entry whose trimmed text equals the stored name, ignoring
        // case, is selected. If nothing matches, position 0 stays selected.
        if (MainActivity.SysPGMData.StartDeptList != null) {
            int i = 0;
            for (String Dept : MainSpinnerLayout) {
                if (Dept.trim().equalsIgnoreCase(MainActivity.SysPGMData.StartDeptList.trim())) {
                    MainGroup.setSelection(i);
                    break;
                }
                i++;
            }
        }

        MainGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView)view).setTextSize(25);
                }

                // The first automatic callback is skipped entirely here, so opening the screen
                // writes nothing.
                if (!IsAutoSelect) {
                    // Position 0 stores an empty string; any other position stores the trimmed
                    // item text, e.g. "Bakery " is stored as "Bakery".
                    if (pos > 0) {
                        MainActivity.SysPGMData.StartDeptList = MainGroup.getSelectedItem().toString().trim();
                    } else {
                        MainActivity.SysPGMData.StartDeptList = "";
                    }
                    // Written straight through SysPGM as well as into the cached
                    // MainActivity.SysPGMData.
                    new SysPGM().SetStartDepartment(MainActivity.SysPGMData.StartDeptList);
                    IsChanged = true;
                }
                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    /**
     * Start location after sign-off: "no link" followed by all clerk locations. Unlike the start
     * department, the choice is written on every callback, including the first automatic one.
     */
    private void CreateStartLocation() {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_GENERAL_LOCATION), TextColor);

        Spinner MainGroup = new Spinner(this);
        GuideLayout.addView(MainGroup, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        List<String> MainSpinnerLayout = new ArrayList<>();
        MainSpinnerLayout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));

        MainSpinnerLayout.addAll(new ClerkLocationDB().GetStringAllLocation());

        ArrayAdapter<String> HeigthAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, MainSpinnerLayout);
        HeigthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        MainGroup.setAdapter(HeigthAdapter);

        MainGroup.setSelection(0);

        if (MainActivity.SysPGMData.StartLocation != null) {
            int i = 0;
            for (String Dept : MainSpinnerLayout) {
                if (Dept.trim().equalsIgnoreCase(MainActivity.SysPGMData.StartLocation.trim())) {
                    MainGroup.setSelection(i);
                    break;
                }
                i++;
            }
        }

        MainGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView)view).setTextSize(25);
                }

                // Position 0 stores the "no link" text itself, trimmed, since there is no special
                // case for it here.
                MainActivity.SysPGMData.StartLocation = MainGroup.getSelectedItem().toString().trim();
                new SysPGM().SetStartLocation(MainActivity.SysPGMData.StartLocation);

                if (!IsAutoSelect) {
                    IsChanged = true;
                }
                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    /**
     * Function shown after sign-off: the Main entry from resources, followed by
     * FunctionDB.GetFunctionByLink(). It is restored by name and written through SysPGM on every
     * callback.
     */
    private void CreateMainGroup() {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FUNCTION_AFTER_SIGNOFF));

        Spinner MainGroup = new Spinner(this);
        GuideLayout.addView(MainGroup, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        List<String> MainSpinnerLayout = new ArrayList<>();
        MainSpinnerLayout.add(MainActivity.getMainContext().getString(R.string.Main));
        final FunctionDB tDB = new FunctionDB();
        List<String> FuncList = tDB.GetFunctionByLink();
        MainSpinnerLayout.addAll(FuncList);
        final ArrayAdapter<String> HeigthAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                MainSpinnerLayout);
        HeigthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        MainGroup.setAdapter(HeigthAdapter);

        int i = 0;
        MainGroup.setSelection(0);
        // Same name match as the other start lists: the first case-insensitive match wins.
        if (MainActivity.SysPGMData.StartFuncList != null)
            for (String Dept : MainSpinnerLayout) {
                if (Dept.trim().equalsIgnoreCase(MainActivity.SysPGMData.StartFuncList.trim())) {
                    MainGroup.setSelection(i);
                    break;
                }
                i++;
            }

        MainGroup.setOnItemSelectedListener(new OnItemSelectedListener() {
            // the first call comes from the initial selection and is not a user change
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                    ((TextView) view).setTextSize(25);
                // The chosen text goes into MainActivity.SysPGMData and is written through a new
                // SysPGM, even on the first automatic callback.
                MainActivity.SysPGMData.StartFuncList = MainGroup.getSelectedItem().toString().trim();
                SysPGM tDB;
                tDB = new SysPGM();
                tDB.SetStartFuncList(MainActivity.SysPGMData.StartFuncList);
                if (!IsAutoSelect)
                    IsChanged = true;
                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Customer control section. The card id field, the card coding spinner and the new-customer,
     * customer group and wrong-finalize warning boxes need the customer licence. Auto new
     * customer, address entry and telephone entry are always shown.
     */
    private void CreateCustomerControl() {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CONTROL));
        if (MainActivity.HasCustomerLicence) {
            EditText CustCardID = new EditText(this);
            CustCardID.setId(ItemPGMID++);
            CustCardID.setMaxLines(1);
            CustCardID.setMaxWidth(ScreenPos.EditViewSize);
            CustCardID.setWidth(ScreenPos.EditViewSize);
            CustCardID.setMaxEms(4);
            CustCardID.setTypeface(Typeface.MONOSPACE);
            CustCardID.setGravity((Gravity.CENTER_VERTICAL | Gravity.RIGHT));
            CustCardID.setText(String.valueOf(GeneralSysPGM.getInstance().GetCustomerCardID()));
            if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                CustCardID.setTextSize(30);
            CustCardID.setTextColor(Color.BLACK);
            CustCardID.setInputType(InputType.TYPE_CLASS_NUMBER);

            CustCardID.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
            CustCardID.setSelectAllOnFocus(true);
            GuideLayout.addView(CustCardID, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ScreenPos.AddTextHigth));

            CustCardID.setOnFocusChangeListener(new OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        int maxLength = 4;
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                        CustCardID.setFilters(FilterArray);

                        IsChanged = true;
                    } else {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(CustCardID.getWindowToken(), 0);

                        // Empty text stores 0; otherwise the trimmed digits, at most 4 of them,
                        // are parsed.
                        String Entry = CustCardID.getText().toString().trim();
                        if (Entry.isEmpty())
                            GeneralSysPGM.getInstance().SetCustomerCardID(0);
                        else
                            GeneralSysPGM.getInstance().SetCustomerCardID(Integer.valueOf(Entry));
                    }
                }
            });

            // --- Card ID
            RelativeLayout RelDummyView2 = new RelativeLayout(this);
            GuideLayout.addView(RelDummyView2, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
            TextView PGM_CustCardID = new TextView(this);
            RelativeLayout.LayoutParams MaxItemsViewLayout = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
            MaxItemsViewLayout.setMargins(15, 10, 0, 0);
            PGM_CustCardID.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CUSTOMERCARD_ID));
            PGM_CustCardID.setTextColor(Color.BLACK);
            PGM_CustCardID.setTextSize(ScreenPos.AddTextSize);
            RelDummyView2.addView(PGM_CustCardID, MaxItemsViewLayout);
            GuideLayout = AddNextLine(null);
            final Spinner CodeSpinner = new Spinner(this);
            GuideLayout.addView(CodeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,
                    ScreenPos.AddTextHigth));

            // The stored coding equals the position: 0 is the first coding, 1 no coding, 2 the
            // third coding.
            final List<String> Layout = new ArrayList<>();
            Layout.add(SysMsg.GetPGMText(SysMsg.PGM_KC_CODING));
            Layout.add(SysMsg.GetPGMText(SysMsg.PGM_NO_CODING));
            Layout.add(SysMsg.GetPGMText(SysMsg.PGM_CASIO_CODING));

            final ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                    Layout);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            CodeSpinner.setAdapter(dataAdapter);
            // Stored values 1 and 2 select the same position; any other value, including 0,
            // selects position 0.
            int i = GeneralSysPGM.getInstance().GetCardCoding();
            switch (i) {
                case 1:
                    CodeSpinner.setSelection(1);
                    break;
                case 2:
                    CodeSpinner.setSelection(2);
                    break;
                default:
                    CodeSpinner.setSelection(0);
            }

            CodeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
                boolean IsAutoSelect = true;

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                    if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                        ((TextView) view).setTextSize(25);
                    // The item id equals the position, so the stored coding is always 0, 1 or 2.
                    GeneralSysPGM.getInstance().SetCardCoding((int) CodeSpinner.getSelectedItemId());
                    if (!IsAutoSelect)
                        IsChanged = true;
                    IsAutoSelect = false;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            RelativeLayout RelDummyView = new RelativeLayout(this);
            GuideLayout.addView(RelDummyView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenPos.AddTextHigth));
            TextView CodeSpinnerText = new TextView(this);
            RelativeLayout.LayoutParams TextViewLayout = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ScreenPos.AddTextHigth);
            TextViewLayout.setMargins(15, 10, 0, 0);
            CodeSpinnerText.setText(SysMsg.GetPGMText(SysMsg.PGM_CARD_CODING));
            CodeSpinnerText.setTextColor(Color.BLACK);
            CodeSpinnerText.setTextSize(ScreenPos.AddTextSize);
            RelDummyView.addView(CodeSpinnerText, TextViewLayout);
            GuideLayout = AddNextLine(null);
            final CheckBox Box2 = new ExtCheckBox(this);
            Box2.setChecked(GeneralSysPGM.getInstance().IsAllowedNewCustomer());
            Box2.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CTRL_NEW_CUST));
            Box2.setTextColor(Color.BLACK);
            Box2.setId(ItemPGMID++);
            GuideLayout.addView(Box2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            Box2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    GeneralSysPGM.getInstance().SetAllowedNewCustomer(Box2.isChecked());
                    IsChanged = true;
                }
            });
            GuideLayout = AddNextLine(null);
        }
        // Always shown; when the licence is missing it goes into the section's first row.
        final CheckBox Box3 = new ExtCheckBox(this);
        Box3.setChecked(GeneralSysPGM.getInstance().IsAutoNewCustomer());
        Box3.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CTRL_AUTO_CUST));
        Box3.setTextColor(Color.BLACK);
        Box3.setId(ItemPGMID++);
        GuideLayout.addView(Box3, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        Box3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetAutoNewCustomer(Box3.isChecked());
                IsChanged = true;
            }
        });
        // Customer group selection, shown only with the customer licence.
        if (MainActivity.HasCustomerLicence) {
            GuideLayout = AddNextLine(null);
            final CheckBox Box4 = new ExtCheckBox(this);
            Box4.setChecked(GeneralSysPGM.getInstance().IsSelectCustomerGroup());
            Box4.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CTRL_CUSTGROUP));
            Box4.setTextColor(Color.BLACK);
            Box4.setId(ItemPGMID++);
            GuideLayout.addView(Box4, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            Box4.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    GeneralSysPGM.getInstance().SetSelectCustomerGroup(Box4.isChecked());
                    IsChanged = true;
                }
            });
        }
        GuideLayout = AddNextLine(null);
        final CheckBox Box5 = new ExtCheckBox(this);
        Box5.setChecked(GeneralSysPGM.getInstance().IsEntryCustomerAddress());
        Box5.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CTRL_ADDRESS));
        Box5.setTextColor(Color.BLACK);
        Box5.setId(ItemPGMID++);
        GuideLayout.addView(Box5, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        Box5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetEntryCustomerAddress(Box5.isChecked());
                IsChanged = true;
            }
        });
        GuideLayout = AddNextLine(null);
        final CheckBox Box6 = new ExtCheckBox(this);
        Box6.setChecked(GeneralSysPGM.getInstance().IsEntryCustomerTelephone());
        Box6.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CTRL_TELEPHONE));
        Box6.setTextColor(Color.BLACK);
        Box6.setId(ItemPGMID++);
        GuideLayout.addView(Box6, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        Box6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetEntryCustomerTelephone(Box6.isChecked());
                IsChanged = true;
            }
        });
        if (MainActivity.HasCustomerLicence) {
            GuideLayout = AddNextLine(null);
            final CheckBox Box7 = new ExtCheckBox(this);
            Box7.setChecked(GeneralSysPGM.getInstance().IsWarningUsingWrongFinalize());
            // the warning label is made of two consecutive program texts
            Box7.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CTRL_WARNING) + " "
                    + SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CTRL_WARNING + 1));
            Box7.setTextColor(Color.BLACK);
            Box7.setId(ItemPGMID++);
            GuideLayout.addView(Box7, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            Box7.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    GeneralSysPGM.getInstance().SetWarningUsingWrongFinalize(Box7.isChecked());
                    IsChanged = true;
                }
            });
        }
    }

    private void CreateWLanSetting() {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_NETWORK), TextColor,
                ScreenPos.COLORHEIGTHSIZE);
        int LanLevel = GeneralSysPGM.getInstance().GetMinimumWLanLevel();
        EditText ItemPriceInput = new EditText(this);
        ItemPriceInput.setId(ItemPGMID++);
        ItemPriceInput.setMaxLines(1);
        ItemPriceInput.setMaxWidth(ScreenPos.EditViewSize);
        ItemPriceInput.setWidth(ScreenPos.EditViewSize);
        ItemPriceInput.setMaxEms(2);
        ItemPriceInput.setTypeface(Typeface.MONOSPACE);
        ItemPriceInput.setGravity((Gravity.CENTER_VERTICAL | Gravity.END));
        ItemPriceInput.setText(String.valueOf(LanLevel));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
            ItemPriceInput.setTextSize(30);

        ItemPriceInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        ItemPriceInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        ItemPriceInput.setSelectAllOnFocus(true);
        GuideLayout.addView(ItemPriceInput, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ScreenPos.AddTextHigth));

        ItemPriceInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    final int maxLength = 7;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    ItemPriceInput.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ItemPriceInput.getWindowToken(), 0);

                    String Entry = ItemPriceInput.getText().toString().trim();
                    if (Entry.isEmpty())
                        GeneralSysPGM.getInstance().SetMinimumWLanLevel(0);
                    else
                        GeneralSysPGM.getInstance().SetMinimumWLanLevel(Integer.parseInt(Entry));
                    ItemPriceInput.setText(String.valueOf(GeneralSysPGM.getInstance().GetMinimumWLanLevel()));
                }
            }
        });
        TextView KeyOKText = new TextView(this);
        KeyOKText.setText(SysMsg.GetPGMText(SysMsg.PGM_NECESSARY_WLAN_LEVEL));
        KeyOKText.setTextColor(TextColor);
        KeyOKText.setTextSize(ScreenPos.AddTextSize);
        RelativeLayout.LayoutParams KeyOKLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ScreenPos.AddTextHigth);
        KeyOKLayout.setMargins(15, 10, 0, 0);
        RelativeLayout KeyOKView = new RelativeLayout(this);
        GuideLayout.addView(KeyOKView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ScreenPos.AddTextHigth));
        KeyOKView.addView(KeyOKText, KeyOKLayout);
    }

	/**
	 * For RspFunc the activity itself serves as the context.
	 */
	@Override
	public Context GetMainContext() {
		return this;
	}

	/**
	 * For RspFunc this returns MainLayout, the screen root.
	 */
	@Override
	public RelativeLayout GetMainLayout() {
		return MainLayout;
	}

	/**
	 * Scanned codes are rejected on this screen with ERR_WRONGMODE.
	 */
	@Override
	public int ExecuteScanner(String EANCode) {
		return ErrorNo.ERR_WRONGMODE;
	}

	/**
	 * Break and delete keys are answered with 0 and change nothing here.
	 */
	@Override
	public int ExecuteBreakButton() {
		return 0;
	}

	@Override
	public int ExecuteDelButton() {
		return 0;
	}

	/**
	 * Dallas keys are rejected with ERR_WRONGMODE, like the scanner.
	 */
	@Override
	public int ExecuteDallasKey(String DallasID) {
		return ErrorNo.ERR_WRONGMODE;
	}

	/**
	 * NFC keys are rejected with ERR_WRONGMODE as well.
	 */
	@Override
	public int ExecuteNFCKey(String NFCID) {
		return ErrorNo.ERR_WRONGMODE;
	}

	/**
	 * A4 printer address: four octet fields on one row. Each is capped at 3 digits while typing,
	 * stores empty text as 0, and commits on Done and on focus loss. Unlike the LoxBox and TSE
	 * rows, these changes leave LoxBoxClient.IPAdress as it is.
	 */
	private void CreateA4PrinterIP() {
		int IPEntryWidth;
		RelativeLayout RelDummyView;
		TextView CheckNoText, Point1View = null, Point2View = null, Point3View = null;
		RelativeLayout.LayoutParams TextViewLayout;
		LinearLayout GuideLayout;

		// 60 pixels per octet, or 100 on landscape full-HD displays.
		IPEntryWidth = 60;
		GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_A4PRINTER_ADRESS));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			IPEntryWidth = 100;
		}
		final EditText IPAddress_0 = new EditText(this);
		IPAddress_0.setMaxLines(1);
		IPAddress_0.setMaxWidth(IPEntryWidth);
		IPAddress_0.setWidth(IPEntryWidth);
		IPAddress_0.setMaxEms(3);
		IPAddress_0.setTypeface(Typeface.MONOSPACE);
		IPAddress_0.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		IPAddress_0.setText(String.valueOf(GeneralSysPGM.getInstance().GetA4PrinterIPAddress_0()));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			IPAddress_0.setTextSize(30.0F);
		}
		IPAddress_0.setTextColor(Color.BLACK);
		IPAddress_0.setInputType(InputType.TYPE_CLASS_NUMBER);
		IPAddress_0.setImeOptions(EditorInfo.IME_ACTION_DONE);
		IPAddress_0.setSelectAllOnFocus(true);
		GuideLayout.addView(IPAddress_0, new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				ScreenPos.AddTextHigth));
		IPAddress_0.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if(hasFocus) {
					int maxLength = 3;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					IPAddress_0.setFilters(FilterArray);
					IsChanged = true;
				} else {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(IPAddress_0.getWindowToken(), 0);
					// Empty text becomes "0", so Integer.valueOf never receives an empty string.
					String Input = IPAddress_0.getText().toString().trim();
					if (Input.isEmpty()) Input = "0";
					GeneralSysPGM.getInstance().SetA4PrinterIPAddress_0(Integer.valueOf(Input));
					IPAddress_0.clearFocus();
				}
			}
		});
		// Done stores the octet and clears focus; the focus-loss handler then stores it again.
		IPAddress_0.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(IPAddress_0.getWindowToken(), 0);
					String Input = IPAddress_0.getText().toString().trim();
					if (Input.isEmpty()) Input = "0";
					GeneralSysPGM.getInstance().SetA4PrinterIPAddress_0(Integer.valueOf(Input));
					IPAddress_0.clearFocus();
				}
				return false;
			}
		});
		Point1View = new TextView(this);
		Point1View.setText(".");
		Point1View.setTextColor(Color.BLACK);
		Point1View.setTextSize(ScreenPos.ITEMPGMSIZE);
		RelativeLayout.LayoutParams Point1Layout = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		Point1Layout.setMargins(10, 15, 0, 0);
		GuideLayout.addView(Point1View, Point1Layout);
		final EditText IPAddress_1 = new EditText(this);
		IPAddress_1.setMaxLines(1);
		IPAddress_1.setMaxWidth(IPEntryWidth);
		IPAddress_1.setWidth(IPEntryWidth);
		IPAddress_1.setMaxEms(3);
		IPAddress_1.setTypeface(Typeface.MONOSPACE);
		IPAddress_1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		IPAddress_1.setText(String.valueOf(GeneralSysPGM.getInstance().GetA4PrinterIPAddress_1()));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			IPAddress_1.setTextSize(30.0F);
		}
		IPAddress_1.setTextColor(Color.BLACK);
		IPAddress_1.setInputType(InputType.TYPE_CLASS_NUMBER);
		IPAddress_1.setImeOptions(EditorInfo.IME_ACTION_DONE);
		IPAddress_1.setSelectAllOnFocus(true);
		GuideLayout.addView(IPAddress_1, new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				ScreenPos.AddTextHigth));
		IPAddress_1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					int maxLength = 3;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					IPAddress_1.setFilters(FilterArray);
					IsChanged = true;
				} else {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(IPAddress_1.getWindowToken(), 0);
					String Input = IPAddress_1.getText().toString().trim();
					if (Input.isEmpty()) Input = "0";
					GeneralSysPGM.getInstance().SetA4PrinterIPAddress_1(Integer.valueOf(Input));
					IPAddress_1.clearFocus();
				}
			}
		});
		IPAddress_1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(IPAddress_1.getWindowToken(), 0);
					String Input = IPAddress_1.getText().toString().trim();
					if (Input.isEmpty()) Input = "0";
					GeneralSysPGM.getInstance().SetA4PrinterIPAddress_1(Integer.valueOf(Input));
					IPAddress_1.clearFocus();
				}
				return false;
			}
		});
		Point2View = new TextView(this);
		Point2View.setText(".");
		Point2View.setTextColor(Color.BLACK);
		Point2View.setTextSize(ScreenPos.ITEMPGMSIZE);
		RelativeLayout.LayoutParams Point2Layout = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		Point2Layout.setMargins(10, 15, 0, 0);
		GuideLayout.addView(Point2View, Point2Layout);
		final EditText IPAddress_2 = new EditText(this);
		IPAddress_2.setMaxLines(1);
		IPAddress_2.setMaxWidth(IPEntryWidth);
		IPAddress_2.setWidth(IPEntryWidth);
		IPAddress_2.setMaxEms(3);
		IPAddress_2.setTypeface(Typeface.MONOSPACE);
		IPAddress_2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		IPAddress_2.setText(String.valueOf(GeneralSysPGM.getInstance().GetA4PrinterIPAddress_2()));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			IPAddress_2.setTextSize(30.0F);
		}
		IPAddress_2.setTextColor(Color.BLACK);
		IPAddress_2.setInputType(InputType.TYPE_CLASS_NUMBER);
		IPAddress_2.setImeOptions(EditorInfo.IME_ACTION_DONE);
		IPAddress_2.setSelectAllOnFocus(true);
		GuideLayout.addView(IPAddress_2, new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				ScreenPos.AddTextHigth));
		IPAddress_2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					int maxLength = 3;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					IPAddress_2.setFilters(FilterArray);
					IsChanged = true;
				} else {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(IPAddress_2.getWindowToken(), 0);
					String Input = IPAddress_2.getText().toString().trim();
					if (Input.isEmpty()) Input = "0";
					GeneralSysPGM.getInstance().SetA4PrinterIPAddress_2(Integer.valueOf(Input));
					IPAddress_2.clearFocus();
				}
			}
		});
		IPAddress_2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(IPAddress_2.getWindowToken(), 0);
					String Input = IPAddress_2.getText().toString().trim();
					if (Input.isEmpty()) Input = "0";
					GeneralSysPGM.getInstance().SetA4PrinterIPAddress_2(Integer.valueOf(Input));
					IPAddress_2.clearFocus();
				}
				return false;
			}
		});
		Point3View = new TextView(this);
		Point3View.setText(".");
		Point3View.setTextColor(Color.BLACK);
		Point3View.setTextSize(ScreenPos.ITEMPGMSIZE);
		RelativeLayout.LayoutParams Point3Layout = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		Point3Layout.setMargins(10, 15, 0, 0);
		GuideLayout.addView(Point3View, Point3Layout);
		final EditText IPAddress_3 = new EditText(this);
		IPAddress_3.setMaxLines(1);
		IPAddress_3.setMaxWidth(IPEntryWidth);
		IPAddress_3.setWidth(IPEntryWidth);
		IPAddress_3.setMaxEms(3);
		IPAddress_3.setTypeface(Typeface.MONOSPACE);
		IPAddress_3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		IPAddress_3.setText(String.valueOf(GeneralSysPGM.getInstance().GetA4PrinterIPAddress_3()));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			IPAddress_3.setTextSize(30.0F);
		}
		IPAddress_3.setTextColor(Color.BLACK);
		IPAddress_3.setInputType(InputType.TYPE_CLASS_NUMBER);
		IPAddress_3.setImeOptions(EditorInfo.IME_ACTION_DONE);
		IPAddress_3.setSelectAllOnFocus(true);
		GuideLayout.addView(IPAddress_3, new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				ScreenPos.AddTextHigth));
		IPAddress_3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					int maxLength = 3;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					IPAddress_3.setFilters(FilterArray);
					IsChanged = true;
				} else {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(IPAddress_3.getWindowToken(), 0);
					String Input = IPAddress_3.getText().toString().trim();
					if (Input.isEmpty()) Input = "0";
					GeneralSysPGM.getInstance().SetA4PrinterIPAddress_3(Integer.valueOf(Input));
					IPAddress_3.clearFocus();
				}
			}
		});
		IPAddress_3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(IPAddress_3.getWindowToken(), 0);
					String Input = IPAddress_3.getText().toString().trim();
					if (Input.isEmpty()) Input = "0";
					GeneralSysPGM.getInstance().SetA4PrinterIPAddress_3(Integer.valueOf(Input));
					IPAddress_3.clearFocus();
				}
				return false;
			}
		});
		RelDummyView = new RelativeLayout(this);
		GuideLayout.addView(RelDummyView, new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				ScreenPos.AddTextHigth));
		CheckNoText = new TextView(this);
		TextViewLayout = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				ScreenPos.AddTextHigth);
		TextViewLayout.setMargins(15, 10, 0, 0);
		CheckNoText.setText(SysMsg.GetPGMText(SysMsg.PGM_IP_EXT_CUSTDISP));
		CheckNoText.setTextColor(Color.BLACK);
		CheckNoText.setTextSize(ScreenPos.AddTextSize);
		RelDummyView.addView(CheckNoText, TextViewLayout);
	}

	/**
	 * TSE section: print the signature as a QR code (hidden in one case) and the tax rate change
	 * option, both in the first row. Each click empties LoxBoxClient.IPAdress.
	 */
	private void CreateTSEUsing() {
		boolean DoDisplay;
		PrinterDB CurPrinter;
		PrinterDB.PrinterData PrinterTypeData;
        LinearLayout GuideLayout;

        DoDisplay = true;
		GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_USE_TSE));
		// The signature-as-QR-code option is hidden on VR200 hardware with an internal receipt printer
		if (ModelSupport.getInstance().IsVR200Hardware()) {
			// The receipt printer record is looked up by its resource name. DBRecNo > 0 means a
			// record was found; only then is its connection compared with the INTERNAL name,
			// ignoring case and surrounding spaces.
			CurPrinter = new PrinterDB();
			PrinterTypeData = new PrinterDB.PrinterData();
			PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.RECEIPTPRINTER), PrinterTypeData);
			if (PrinterTypeData.DBRecNo > 0) {
				if (PrinterTypeData.Connection.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.INTERNAL))) {
					DoDisplay = false;
				}
			}
		}
		if (DoDisplay) {
			final CheckBox Box2 = new ExtCheckBox(this);
			Box2.setChecked(GeneralSysPGM.getInstance().PrintSignatureAsQRCode());
			Box2.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_QRCODE_AS_SIGNATUR));
			Box2.setTextColor(Color.BLACK);
			Box2.setId(ItemPGMID++);
			GuideLayout.addView(Box2, new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			Box2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					GeneralSysPGM.getInstance().SetPrintSignatureAsQRCode(Box2.isChecked());
					LoxBoxClient.IPAdress = "";
					IsChanged = true;
				}
			});
		}
		// The tax rate change box is always shown, next to the QR box when that one is present.
		final CheckBox Box1 = new ExtCheckBox(this);
		Box1.setChecked(GeneralSysPGM.getInstance().ChangeTaxRates());
		Box1.setText(SysMsg.GetPGMText(SysMsg.PGM_TSE_TAX_CHANGE));
		Box1.setTextColor(Color.BLACK);
		Box1.setId(ItemPGMID++);
		GuideLayout.addView(Box1, new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		Box1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetChangeTaxRates(Box1.isChecked());
				LoxBoxClient.IPAdress = "";
				IsChanged = true;
			}
		});
	}

    /**
     * LAN TSE rows: a box to use the LAN TSE, then four octet fields. Every change empties
     * LoxBoxClient.IPAdress.
     */
    private void CreateLanTSE_IP() {
        int IPEntryWidth = 60;  //Value in Pixel;
        // The first row has no title of its own; it follows the TSE section title built just
        // before.
        final LinearLayout GuideLayout = AddNextLine(null);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            IPEntryWidth = 100;
        }

        // ### 1. Line
        //select LanTSE or TSE
        final CheckBox Box1 = new ExtCheckBox(this);
        Box1.setChecked( GeneralSysPGM.getInstance().UseLanTSE());
        Box1.setText( SysMsg.GetPGMText(SysMsg.PGM_TSE_USE_LANTSE) );
        Box1.setTextColor(Color.BLACK);
        Box1.setId(ItemPGMID++);
        GuideLayout.addView(Box1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        Box1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetUseLanTSE(Box1.isChecked());
                LoxBoxClient.IPAdress = "";
                IsChanged = true;
            }
        });

        // ### 2. Line  IP-Adresse 0:
        final LinearLayout GuideLayout1 = AddNextLine(null);

        //IP1
        final EditText IPAddress_0 = new EditText(this);
        IPAddress_0.setMaxLines(1);
        IPAddress_0.setMaxWidth(IPEntryWidth);
        IPAddress_0.setWidth(IPEntryWidth);
        IPAddress_0.setMaxEms(3);
        IPAddress_0.setTypeface(Typeface.MONOSPACE);
        IPAddress_0.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        IPAddress_0.setText( String.valueOf(GeneralSysPGM.getInstance().GetLanTSEIPAddress_0()));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            IPAddress_0.setTextSize(30);
        }
        IPAddress_0.setTextColor(Color.BLACK);
        IPAddress_0.setInputType(InputType.TYPE_CLASS_NUMBER);
        IPAddress_0.setImeOptions(EditorInfo.IME_ACTION_DONE);
        IPAddress_0.setSelectAllOnFocus(true);
        GuideLayout1.addView(IPAddress_0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        IPAddress_0.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(3);
                    IPAddress_0.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_0.getWindowToken(), 0);

                    String Input = IPAddress_0.getText().toString().trim();
                    if (Input.isEmpty()) {
                        Input = "0";
                    }
                    // Stored as an int after empty text was turned into 0.
                    GeneralSysPGM.getInstance().SetLanTSEIPAddress_0(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = "";
                    IPAddress_0.clearFocus();
                }
            }
        });
        // Done stores the octet and clears focus; the focus-loss handler then stores the same
        // value again.
        IPAddress_0.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_0.getWindowToken(), 0);

                    String Input = IPAddress_0.getText().toString().trim();
                    if (Input.isEmpty()) {
                        Input = "0";
                    }
                    GeneralSysPGM.getInstance().SetLanTSEIPAddress_0(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = "";
                    IPAddress_0.clearFocus();
                }
                return false;
            }
        });

        // .
        final TextView Point1View = new TextView(this);
        Point1View.setText(".");
        Point1View.setTextColor(Color.BLACK);
        Point1View.setTextSize(ScreenPos.ITEMPGMSIZE);
        final RelativeLayout.LayoutParams Point1Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        Point1Layout.setMargins(10, 15, 0, 0);
        GuideLayout1.addView(Point1View, Point1Layout);

        //IP2
        final EditText IPAddress_1 = new EditText(this);
        IPAddress_1.setMaxLines(1);
        IPAddress_1.setMaxWidth(IPEntryWidth);
        IPAddress_1.setWidth(IPEntryWidth);
        IPAddress_1.setMaxEms(3);
        IPAddress_1.setTypeface(Typeface.MONOSPACE);
        IPAddress_1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        IPAddress_1.setText(String.valueOf(GeneralSysPGM.getInstance().GetLanTSEIPAddress_1()));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            IPAddress_1.setTextSize(30);
        }
        IPAddress_1.setTextColor(Color.BLACK);
        IPAddress_1.setInputType(InputType.TYPE_CLASS_NUMBER);
        IPAddress_1.setImeOptions(EditorInfo.IME_ACTION_DONE);
        IPAddress_1.setSelectAllOnFocus(true);
        GuideLayout1.addView(IPAddress_1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        IPAddress_1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(3);
                    IPAddress_1.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_1.getWindowToken(), 0);

                    String Input = IPAddress_1.getText().toString().trim();
                    if (Input.isEmpty()) {
                        Input = "0";
                    }

                    GeneralSysPGM.getInstance().SetLanTSEIPAddress_1(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = "";
                    IPAddress_1.clearFocus();
                }
            }
        });
        IPAddress_1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_1.getWindowToken(), 0);

                    String Input = IPAddress_1.getText().toString().trim();
                    if (Input.isEmpty()) {
                        Input = "0";
                    }

                    GeneralSysPGM.getInstance().SetLanTSEIPAddress_1(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = "";
                    IPAddress_1.clearFocus();
                }
                return false;
            }
        });

        // .
        final TextView Point2View = new TextView(this);
        Point2View.setText(".");
        Point2View.setTextColor(Color.BLACK);
        Point2View.setTextSize(ScreenPos.ITEMPGMSIZE);
        final RelativeLayout.LayoutParams Point2Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        Point2Layout.setMargins(10, 15, 0, 0);
        GuideLayout1.addView(Point2View, Point2Layout);

        //IP3
        final EditText IPAddress_2 = new EditText(this);
        IPAddress_2.setMaxLines(1);
        IPAddress_2.setMaxWidth(IPEntryWidth);
        IPAddress_2.setWidth(IPEntryWidth);
        IPAddress_2.setMaxEms(3);
        IPAddress_2.setTypeface(Typeface.MONOSPACE);
        IPAddress_2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        IPAddress_2.setText(String.valueOf(GeneralSysPGM.getInstance().GetLanTSEIPAddress_2()));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            IPAddress_2.setTextSize(30);
        }
        IPAddress_2.setTextColor(Color.BLACK);
        IPAddress_2.setInputType(InputType.TYPE_CLASS_NUMBER);
        IPAddress_2.setImeOptions(EditorInfo.IME_ACTION_DONE);
        IPAddress_2.setSelectAllOnFocus(true);
        GuideLayout1.addView(IPAddress_2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        IPAddress_2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(3);
                    IPAddress_2.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_2.getWindowToken(), 0);

                    String Input = IPAddress_2.getText().toString().trim();
                    if (Input.isEmpty()) {
                        Input = "0";
                    }
                    GeneralSysPGM.getInstance().SetLanTSEIPAddress_2(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = "";
                    IPAddress_2.clearFocus();
                }
            }
        });
        IPAddress_2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_2.getWindowToken(), 0);

                    String Input = IPAddress_2.getText().toString().trim();
                    if (Input.isEmpty()) {
                        Input = "0";
                    }
                    GeneralSysPGM.getInstance().SetLanTSEIPAddress_2(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = "";
                    IPAddress_2.clearFocus();
                }
                return false;
            }
        });

        // .
        final TextView Point3View = new TextView(this);
        Point3View.setText(".");
        Point3View.setTextColor(Color.BLACK);
        Point3View.setTextSize(ScreenPos.ITEMPGMSIZE);
        final RelativeLayout.LayoutParams Point3Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        Point3Layout.setMargins(10, 15, 0, 0);
        GuideLayout1.addView(Point3View, Point3Layout);

        //IP4
        final EditText IPAddress_3 = new EditText(this);
        IPAddress_3.setMaxLines(1);
        IPAddress_3.setMaxWidth(IPEntryWidth);
        IPAddress_3.setWidth(IPEntryWidth);
        IPAddress_3.setMaxEms(3);
        IPAddress_3.setTypeface(Typeface.MONOSPACE);
        IPAddress_3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        IPAddress_3.setText(String.valueOf(GeneralSysPGM.getInstance().GetLanTSEIPAddress_3()));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            IPAddress_3.setTextSize(30);
        }
        IPAddress_3.setTextColor(Color.BLACK);
        IPAddress_3.setInputType(InputType.TYPE_CLASS_NUMBER);
        IPAddress_3.setImeOptions(EditorInfo.IME_ACTION_DONE);
        IPAddress_3.setSelectAllOnFocus(true);
        GuideLayout1.addView(IPAddress_3, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        IPAddress_3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(3);
                    IPAddress_3.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_3.getWindowToken(), 0);

                    String Input = IPAddress_3.getText().toString().trim();
                    if (Input.isEmpty()) {
                        Input = "0";
                    }
                    GeneralSysPGM.getInstance().SetLanTSEIPAddress_3(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = "";
                    IPAddress_3.clearFocus();
                }
            }
        });
        IPAddress_3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_3.getWindowToken(), 0);

                    String Input = IPAddress_3.getText().toString().trim();
                    if (Input.isEmpty()) {
                        Input = "0";
                    }
                    GeneralSysPGM.getInstance().SetLanTSEIPAddress_3(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = "";
                    IPAddress_3.clearFocus();
                }
                return false;
            }
        });

        // Text for CashDisplay
        final RelativeLayout RelDummyView = new RelativeLayout(this);
        GuideLayout1.addView(RelDummyView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        final TextView CheckNoText = new TextView(this);
        final RelativeLayout.LayoutParams TextViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        TextViewLayout.setMargins(15, 10, 0, 0);
        CheckNoText.setText(SysMsg.GetPGMText(SysMsg.PGM_IP_EXT_CUSTDISP));
        CheckNoText.setTextColor(Color.BLACK);
        CheckNoText.setTextSize(ScreenPos.AddTextSize);
        RelDummyView.addView(CheckNoText, TextViewLayout);
    }

    /**
     * Storage location spinner, internal or external, built only below API level 33. The position
     * is stored directly as the setting.
     */
    private void CreateStorageSelection() {
        final LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_STORAGE_LOCATION), TextColor);

        final Spinner MainGroup = new Spinner(this);
        GuideLayout.addView(MainGroup, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

        List<String> MainSpinnerLayout = new ArrayList<>();
        // Position 0 is internal and 1 is external; the stored value selects the position on
        // opening.
        MainSpinnerLayout.add(0, SysMsg.GetPGMText(SysMsg.PGM_STORAGE_INTERNAL));
        MainSpinnerLayout.add(1, SysMsg.GetPGMText(SysMsg.PGM_STORAGE_EXTERNAL));
        ArrayAdapter<String> HeigthAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, MainSpinnerLayout);
        HeigthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        MainGroup.setAdapter(HeigthAdapter);
        MainGroup.setSelection(GeneralSysPGM.getInstance().GetStorageLocation());
        MainGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // the first selection is the automatic one, it does not count as a change
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                // pos is stored on every callback, including the first automatic one; only later
                // callbacks mark the screen changed.
                GeneralSysPGM.getInstance().SetStorageLocation(pos);
                if (!IsAutoSelect) {
                    IsChanged = true;
                }
                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Dry cleaner section with one box for payment information on receipts, labelled in TextColor.
     */
    private void CreateDryCleanerOptions() {
        final LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_DRYCLEANER), TextColor);

        final CheckBox Box3 = new ExtCheckBox(this);
        Box3.setChecked( GeneralSysPGM.getInstance().IsPaymentInfoOnRct());
        Box3.setText( SysMsg.GetPGMText(SysMsg.PGM_PAYMENTSTATUS) );
        Box3.setTextColor(TextColor);
        Box3.setId(ItemPGMID++);
        GuideLayout.addView(Box3, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        Box3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetPaymentInfoOnRct(Box3.isChecked());
                IsChanged = true;
            }
        });
    }
}
