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
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.system.LoginDataDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.MultiSelectionSpinner;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EditView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.pgm.GenFeatures.AdditionalFeatures;
import de.gartemex.android.cashreg.pgm.GenFeatures.GeneralConnectionsPGM;
import de.gartemex.android.cashreg.pgm.GenFeatures.GeneralNetworkPGM;
import de.gartemex.android.cashreg.pgm.GenFeatures.SystemFeatures;
import de.gartemex.android.cashreg.pgm.journal.GeneralJournal;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

/**
 * Screen for the general system settings.
 */
public class GeneralSetting extends PGMDisplay implements RspFunc {

    MultiSelectionSpinner FinPrintSpinner;

    private ErrorGuide PGMErrorGuide;

    /**
     * Number of buttons in the key row, used to divide its width.
     */
    private final int KeyNum = 2;

    private CheckBox PrintOneLine;

    /**
     * Set by the checkbox handlers; Cancel uses it to ask for confirmation before leaving.
     */
    private boolean IsChanged = false;

    private int ItemPGMID = 0;

    private int TextColor = Color.BLACK;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);

        MainLayout = findViewById(R.id.MainScreen);
        MainLayout.setBackgroundColor(0xffd3d3d3);
        PGMErrorGuide = new ErrorGuide(this, MainLayout);

        NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));

        ItemPGMID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID);
        CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_GENERALPGM));
        // The scroll area takes the display height minus the headline and key line, leaving
        // exactly KeyLineSize for the button row built next.
        CreateVerticalScrollArea(DispWidth, DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);
        CreateKeyButtonArea(DispWidth, ScreenPos.KeyLineSize);

        // In the lite app, labels and checkboxes that use TextColor are drawn gray instead of
        // black.
        if (MainActivity.IsKlaRCashLiteApp)
        {
            TextColor = Color.GRAY;
        }

        SystemFeatures Sys = new SystemFeatures(this, ScrollViewLayout);
        Sys.CreateGeneralSystemSetting();

        // The storage selection is offered only below Android 13 (TIRAMISU).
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

        AdditionalFeatures AddFeat = new AdditionalFeatures(this, ScrollViewLayout);
        AddFeat.CreateTimeAttendPGM();

        CreateGeneralCheckTracking();
        CreateAutoCheckTracking();
        CreateGeneralSepCheckPGM();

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
        if (MainActivity.HasFloorPlanLicence) {
            CreateFloorPlanPGM();
        }
        GeneralConnectionsPGM Con = new GeneralConnectionsPGM(this, ScrollViewLayout);
        Con.CreateExternCustDisplay();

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

        LoginDataDB db = new LoginDataDB();
        // The connection entry below is added only when login record 6 holds data.
        LoginDataDB.LoginData Data = db.GetLoginData(6);
        if (!Data.IsEmpty())
        {
            GeneralConnectionsPGM Recios = new GeneralConnectionsPGM(this, ScrollViewLayout);
            Recios.CreateEKaBSConnection();
        }

        CreateDryCleanerOptions();

        // This screen registers itself as the RspFunc receiver of DevicePGMTable.
        DevicePGMTable.SetResponce(this);

        View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Whenever the navigation bar becomes visible again, it is hidden at once, so the
                // full-screen layout stays in place.
                if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0)
                {
                    NavigationBar.DoHideSysBar(MyContext, getWindow().getDecorView());
                }
            }
        });

        // Above Android 11 (R), the window pans to show the focused field instead of being
        // resized, so the fixed-height areas keep their size while the keyboard is open.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R)
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    private void CreateKeyButtonArea(int Width, int Height)
    {
        KeyButtonLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(Width, Height);
        // The BELOW rule refers to the scroll area's id, so this area has to be built after
        // CreateVerticalScrollArea.
        ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);

        Button CancelButton = new ExtButton(this);
        // Two buttons share the width after three 8 px gaps: the left margin of each button and
        // one at the right edge. For example, a width of 1280 gives (1280 - 24) / 2 = 628 px per
        // button.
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
                // The first Cancel after any change only shows message 100 and clears the flag, so
                // a second Cancel leaves the screen. ReadPGM reloads the settings, because the
                // checkbox handlers write into the GeneralSysPGM singleton at once, and without it
                // the unsaved edits would stay active.
                if (IsChanged)   // eine Veränderung sollte bestätigt werden
                {
                    IsChanged = false;
                    PGMErrorGuide.CreateError(100);
                }
                else
                {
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
        // RIGHT_OF relies on the Cancel button already having KEY_CANCEL_ID, which is set above.
        SaveLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        SaveLayout.setMargins(8, 5, 0, 0);
        SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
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
                // The spinner selection is written into the settings before the journal and
                // SaveSettings run, so it is included in both.
                SetFinPrintSelection();
                GeneralJournal Journal2 = new GeneralJournal();
                Journal2.StoreChanges();
                GeneralSysPGM.getInstance().SaveSettings();
                // The cached SysPGMData is read again only after SaveSettings, so the main
                // activity sees the values just saved.
                MainActivity.SysPGMData = new SysPGM().GetSysPGMData();
                finish();
            }
        });
    }

    /**
     * Adds the two bakery options, the additional item program and clerk assignment. Each is a
     * checkbox that writes to GeneralSysPGM when clicked.
     */
    private void CreateBakeryFeatures()
    {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_BAKERY_FEATURES), TextColor);

        CheckBox Box = new ExtCheckBox(this);
        Box.setChecked(GeneralSysPGM.getInstance().UseAdditionalItemPGM());
        Box.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_ADDITEM_PGM));
        Box.setTextColor(TextColor);
        // Checkbox ids are handed out in sequence from the EndID screen id; each created box takes
        // the next number.
        Box.setId(ItemPGMID++);
        GuideLayout.addView(Box, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Each click writes straight into the GeneralSysPGM singleton and marks the screen
        // changed. The value stays only in memory until Save, and Cancel discards it through
        // ReadPGM.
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
     * Builds the reporter line with the hospitality start time field. The field accepts four
     * digits and stores the value both on Done and on focus loss; in each case it checks the digit
     * pairs against 59 and 23 and then shows the stored value in its formatted form.
     */
    private void CreateReporterPGM()
    {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_REPORTER));
        EditView HospStartTime = new EditView(this);
        HospStartTime.setMaxLines(1);
        HospStartTime.setMaxWidth(ScreenPos.EditViewSize);
        HospStartTime.setWidth(ScreenPos.EditViewSize);
        HospStartTime.setMaxEms(5);
        HospStartTime.setTypeface(Typeface.MONOSPACE);
        HospStartTime.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        HospStartTime.setText(GeneralSysPGM.getInstance().GetHospitalityStartTime());
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
        {
            HospStartTime.setTextSize(30);
        }
        HospStartTime.setInputType(InputType.TYPE_CLASS_NUMBER);
        HospStartTime.setImeOptions(EditorInfo.IME_ACTION_DONE);
        HospStartTime.setSelectAllOnFocus(true);
        GuideLayout.addView(HospStartTime, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        HospStartTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    // While editing, only the four raw digits may be typed, and TYPE_CLASS_NUMBER
                    // allows no separator. On focus loss the limit goes back to 5, because setText
                    // also runs through the filters and the formatted text from
                    // GetHospitalityStartTime must fit again.
                    int MaxLength = 4;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(MaxLength);
                    HospStartTime.setFilters(FilterArray);
                    // This marks FuncKeySet as changed as soon as the field gains focus, before
                    // any digit is entered.
                    FuncKeySet.IsChanged = true;
                }
                else
                {
                    InputMethodManager imm = (InputMethodManager)getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(HospStartTime.getWindowToken(), 0);

                    // IsUpDated is true when the Done action has already parsed and stored the
                    // value, and that action's clearFocus() then leads here. The flag skips a
                    // second parse of the reformatted text, and it is reset below so the next
                    // plain focus loss stores again.
                    if (!HospStartTime.IsUpDated)
                    {
                        // The limit is raised before setText below, or the reformatted time could
                        // be cut to four characters.
                        int MaxLength = 5;
                        // Der Wert wird eingetragen
                        EBCD Value = new EBCD();
                        Value.fromFormatedString(HospStartTime.getText().toString().getBytes());
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(MaxLength);
                        HospStartTime.setFilters(FilterArray);
                        // Setting the two digits at position 1 to zero when they exceed 59 keeps
                        // the rest of the entry; for example, 1075 becomes 1000.
                        if (Value.GetDigitData(1,2) > 59)
                        {
                            Value.SetDigitData(1,2,0);
                        }
                        // When the two digits at position 3 exceed 23, SetDigitData(1,4,0) clears
                        // all four digits from position 1, so the whole time becomes zero and not
                        // just that pair.
                        if (Value.GetDigitData(3,2) > 23)
                        {
                            Value.SetDigitData(1,4,0);
                        }
                        GeneralSysPGM.getInstance().SetHospitalityStartTime(Value.GetInt());
                        HospStartTime.setText(GeneralSysPGM.getInstance().GetHospitalityStartTime());
                    }
                    HospStartTime.IsUpDated = false;
                }
            }
        });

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
                // Returning false leaves the Done action unconsumed, so the default IME handling
                // still runs after the value is stored.
                return false;
            }
        });

        TextView FlagCodeText = new TextView(this);
        FlagCodeText.setText(SysMsg.GetPGMText(SysMsg.PGM_HOSPILTALITY_TIME));
        FlagCodeText.setTextColor(Color.BLACK);
        FlagCodeText.setTextSize(ScreenPos.AddTextSize);
        RelativeLayout.LayoutParams FlagCodeTextLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                ScreenPos.AddTextHigth);
        FlagCodeTextLayout.setMargins(15,10,0,0);
        // The label is wrapped in its own RelativeLayout so that its RelativeLayout margins apply
        // inside that container.
        RelativeLayout KeyOKView = new RelativeLayout(this);
        GuideLayout.addView(KeyOKView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        KeyOKView.addView(FlagCodeText, FlagCodeTextLayout);
    }


}
