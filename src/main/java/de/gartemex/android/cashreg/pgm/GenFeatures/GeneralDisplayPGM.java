/*
 * Builds and runs a settings screen for the cash register's main display, the defaults applied
 * after sign-off and the customer display. StartDispSetting assembles the layout first and then
 * fills the scroll area row by row through SetDisplayPGM. Most checkboxes and text fields write
 * straight into the GeneralSysPGM singleton. The three start spinners also pass their choice to a
 * SysPGM instance and to MainActivity.SysPGMData. Every user edit sets the shared IsChanged flag,
 * which Cancel checks before it discards and reloads. Save journals the changes, saves the
 * settings, reloads SysPGMData and tears the screen down.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.system.ClerkLocationDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.SelectionDB;
import de.gartemex.android.cashreg.database.system.SubDepartmentDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.library.EBCD;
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

import java.util.ArrayList;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

/**
 * Each settings control below edits GeneralSysPGM or MainActivity.SysPGMData directly rather than
 * a local copy. Save and Cancel in CreateKeyButtonArea decide whether those edits are kept or
 * reloaded.
 */
public class GeneralDisplayPGM extends PGMDisplay implements View.OnClickListener, RspFunc {
    /**
     * Error box for this screen, created in StartDispSetting; the Cancel and Save handlers clear
     * it and Cancel uses it for the unsaved-changes warning.
     */
    private ErrorGuide PGMErrorGuide;

    private int  LastTouchPos      = 0;
    /**
     * Set to true by every user edit and read by the Cancel handler: while true, Cancel only warns
     * and clears the flag, so a second Cancel is needed to leave.
     */
    private boolean IsChanged = false;
    /**
     * Colour of the location label; it stays black unless the app-variant flag checked in
     * StartDispSetting turns it grey.
     */
    private int TextColor   = Color.BLACK;

    /**
     * Entry point that opens the screen; MsgNo picks the headline text through SysMsg.GetPGMText.
     */
    public void StartDispSetting(int MsgNo) {
        // On mobile or vertical-PGM models the activity is forced to landscape; both Save and
        // Cancel repeat this request when the screen closes.
        if (MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM()) {
            MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        Guidance.getInstance().ClearGuidanceMSGBox();

        MyContext = MainActivity.getMainContext();
        this.PGMErrorGuide = new ErrorGuide();

        this.MainLayout = new RelativeLayout(MyContext);

        // The root layout covers the full screen width and the height without the menu bar, pinned
        // to the top-left of the activity layout.
        RelativeLayout.LayoutParams ImageLayout = new RelativeLayout.LayoutParams(ScreenPos.MAXSCREEN_WIDTH, ScreenPos.HeigthWoMenubar);
        ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);

        MainActivity.getMainLayout().addView(this.MainLayout, ImageLayout);
        MainLayout.setBackgroundColor(0xffd3d3d3);

        MyContext = MainActivity.getMainContext();
        CreateHeadLine(SysMsg.GetPGMText(MsgNo));
        // The scroll area gets the display height minus the headline and key rows. It must exist
        // before CreateKeyButtonArea, because the key row is placed BELOW the scroll area's screen
        // ID.
        CreateVerticalScrollArea(DispWidth, DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);
        CreateKeyButtonArea(2);
        // TextColor must be settled before SetDisplayPGM runs, because CreateStartLocation reads
        // it when it builds its label.
        if (MainActivity.IsKlaRCashLiteApp) {
            TextColor = Color.GRAY;
        }
        // Fills the scroll area once the frame exists; the rows appear in the order SetDisplayPGM
        // calls its builders.
        SetDisplayPGM();
        // Registers this screen as the RspFunc receiver in DevicePGMTable; the Execute methods at
        // the end of the class answer those device events.
        DevicePGMTable.SetResponce(this);
    }

    /**
     * Call order sets row order on screen: display options, the start-department spinner, the
     * start-function spinner, the location spinner, then the extended entries.
     */
    private void SetDisplayPGM() {
        CreateGeneralDisplayTimer();
        CreateStartDeptartment();
        CreateMainGroup();
        CreateStartLocation();
        ExtendDisplayEntries();
    }

    /**
     * Adds the display-clear timer field followed by a run of option checkboxes. Each checkbox
     * starts from its current GeneralSysPGM value and writes back on every click.
     */
    private void CreateGeneralDisplayTimer() {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_MAINDISPLAY));

        // Timer field for the display-clear delay in seconds, shown right-aligned in a monospace
        // font and started from GetDispTimeClear.
        final EditText TimerInput = new EditText(MyContext);
        TimerInput.setMaxLines(1);
        TimerInput.setMaxWidth(ScreenPos.EditViewSize);
        TimerInput.setWidth(ScreenPos.EditViewSize);
        TimerInput.setMaxEms(2);
        TimerInput.setTypeface(Typeface.MONOSPACE);
        TimerInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        TimerInput.setText(String.valueOf(GeneralSysPGM.getInstance().GetDispTimeClear()));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            TimerInput.setTextSize(30);
        }
        TimerInput.setBackgroundColor(Color.WHITE);
        TimerInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        TimerInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        // Select-all on focus makes a new entry replace the old value instead of being appended to
        // it.
        TimerInput.setSelectAllOnFocus(true);

        GuideLayout.addView(TimerInput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        // The length filter is only installed when the field gains focus, so the value shown at
        // build time is not cut. Gaining focus alone sets IsChanged, even if nothing is typed.
        TimerInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A LengthFilter of 2 limits typed entries to two characters, so the largest value
                // that can be typed is 99 seconds.
                if (hasFocus == true) {
                    int              maxLength = 2;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    TimerInput.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    // On losing focus the soft keyboard is hidden and the text is stored; the
                    // value is only committed at this point, not while typing.
                    InputMethodManager  imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);

                    imm.hideSoftInputFromWindow(TimerInput.getWindowToken(), 0);

                    // The field text is parsed through EBCD (fromFormatedString, then GetInt) and
                    // the integer is stored as the clear time.
                    EBCD Value  = new EBCD();
                    Value.fromFormatedString(TimerInput.getText().toString().getBytes());
                    GeneralSysPGM.getInstance().SetDispTimeClear(Value.GetInt());
                }
            }
        });

        // Wrapper that holds the trailing "after X sec" label next to the field, so the label can
        // take its own margins of 15 left and 10 top.
        RelativeLayout RelDummyView = new RelativeLayout(MyContext);
        GuideLayout.addView(RelDummyView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        TextView TimerInputText = new TextView(MyContext);
        RelativeLayout.LayoutParams TextViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        TextViewLayout.setMargins(15, 10, 0, 0);
        TimerInputText.setText(SysMsg.GetPGMText(SysMsg.PGM_AFTER_X_SEC));
        TimerInputText.setTextColor(Color.BLACK);
        TimerInputText.setTextSize(ScreenPos.AddTextSize);
        RelDummyView.addView(TimerInputText, TextViewLayout);

        // Each AddNextLine(null) starts a new row with no caption; the checkbox that follows is
        // the only view in that row.
        GuideLayout = AddNextLine(null);

        // Clicking a checkbox writes its new checked state into GeneralSysPGM at once. The
        // checkboxes that follow use the same pattern, each with its own getter and setter.
        final CheckBox UseDispClear = new ExtCheckBox(MyContext);
        UseDispClear.setChecked(GeneralSysPGM.getInstance().IsDispClear());
        UseDispClear.setText(SysMsg.GetPGMText(SysMsg.PGM_CLEAR_MAINDISP));
        UseDispClear.setTextColor(Color.BLACK);
        GuideLayout.addView(UseDispClear, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        UseDispClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetDispClear(UseDispClear.isChecked());
                IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);
        final CheckBox UseScreenLogo = new ExtCheckBox(MyContext);
        UseScreenLogo.setChecked(GeneralSysPGM.getInstance().IsScreenAfterSignOff());
        UseScreenLogo.setText(SysMsg.GetPGMText(SysMsg.PGM_SIGN_OFF_LOGO));
        UseScreenLogo.setTextColor(Color.BLACK);
        GuideLayout.addView(UseScreenLogo, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        UseScreenLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetScreenAfterSignOff(UseScreenLogo.isChecked());
                IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);
        final CheckBox DeleteClosedBox = new ExtCheckBox(MyContext);
        DeleteClosedBox.setChecked(GeneralSysPGM.getInstance().IsDeleteClosedItems());
        DeleteClosedBox.setText(SysMsg.GetPGMText(SysMsg.PGM_DELETE_CLOSED_ITEM));
        DeleteClosedBox.setTextColor(Color.BLACK);
        GuideLayout.addView(DeleteClosedBox, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        DeleteClosedBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetDeleteClosedItems(DeleteClosedBox.isChecked());
                IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);

        final CheckBox AutoSubtotalBox = new ExtCheckBox(MyContext);
        AutoSubtotalBox.setChecked(GeneralSysPGM.getInstance().DoAutoSubtotal());
        AutoSubtotalBox.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_AUTOSUBTOTAL));
        AutoSubtotalBox.setTextColor(Color.BLACK);
        GuideLayout.addView(AutoSubtotalBox, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        AutoSubtotalBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetAutoSubtotal(AutoSubtotalBox.isChecked());
                IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);

        final CheckBox ShowSinglePriceBox = new ExtCheckBox(MyContext);
        ShowSinglePriceBox.setChecked(GeneralSysPGM.getInstance().DoShowSinglePrice());
        ShowSinglePriceBox.setText(SysMsg.GetPGMText(SysMsg.PGM_MAINDISPLAY_SINGLEPRICE));
        ShowSinglePriceBox.setTextColor(Color.BLACK);
        GuideLayout.addView(ShowSinglePriceBox, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        ShowSinglePriceBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetShowSinglePrice(ShowSinglePriceBox.isChecked());
                IsChanged = true;
            }
        });
        GuideLayout = AddNextLine(null);

        final CheckBox NoAccumulationBox = new ExtCheckBox(MyContext);
        NoAccumulationBox.setChecked(GeneralSysPGM.getInstance().DoNoItemAccumulation());
        NoAccumulationBox.setText(SysMsg.GetPGMText(SysMsg.PGM_NOITEMACCUMULATION));
        NoAccumulationBox.setTextColor(Color.BLACK);
        GuideLayout.addView(NoAccumulationBox, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        NoAccumulationBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetNoItemAccumulation(NoAccumulationBox.isChecked());
                IsChanged = true;
            }
        });
        GuideLayout = AddNextLine(null);

        final CheckBox PrintItemNo = new ExtCheckBox(MyContext);
        PrintItemNo.setChecked(GeneralSysPGM.getInstance().IsDisplayItemNo());
        PrintItemNo.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_PLUNO));
        PrintItemNo.setTextColor(Color.BLACK);
        GuideLayout.addView(PrintItemNo, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        PrintItemNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetDisplayItemNo(PrintItemNo.isChecked());
                IsChanged = true;
            }
        });

        // All five layout checkboxes are created before any listener, because each listener
        // refreshes the other boxes and must capture them as final locals.
        final CheckBox Layout1Box = new ExtCheckBox(MyContext);
        final CheckBox Layout2Box = new ExtCheckBox(MyContext);
        final CheckBox Layout3Box = new ExtCheckBox(MyContext);
        final CheckBox Layout4Box = new ExtCheckBox(MyContext);
        final CheckBox Layout5Box = new ExtCheckBox(MyContext);

        // Layout5Box gets no row of its own here; it is only refreshed by the layout listeners.
        LinearLayout GuideLayout1 = AddNextLine(null);
        Layout1Box.setChecked(GeneralSysPGM.getInstance().Use_Layout_1());
        Layout1Box.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_LAYOUT_1));
        Layout1Box.setTextColor(Color.BLACK);
        GuideLayout1.addView(Layout1Box, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        Layout1Box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // After storing this box's state, the listener reads the other layout flags back
                // from GeneralSysPGM. Any rule GeneralSysPGM applies between layouts inside
                // SetUse_Layout_1 therefore shows up on screen at once.
                GeneralSysPGM.getInstance().SetUse_Layout_1(Layout1Box.isChecked());
                Layout5Box.setChecked(GeneralSysPGM.getInstance().Use_Layout_5());
                Layout4Box.setChecked(GeneralSysPGM.getInstance().Use_Layout_4());
                Layout2Box.setChecked(GeneralSysPGM.getInstance().Use_Layout_2());
                Layout3Box.setChecked(GeneralSysPGM.getInstance().Use_Layout_3());
                // Clears the calculator display in MainActivity after a layout change; the same
                // call follows each layout toggle below.
                MainActivity.ClearCalcDisp();
                IsChanged = true;
            }
        });

        LinearLayout GuideLayout2 = AddNextLine(null);
        // Value is reused to load the initial state of layout boxes 2 to 4 before each row is
        // built.
        boolean Value = GeneralSysPGM.getInstance().Use_Layout_2();
        Layout2Box.setChecked(Value);
        Layout2Box.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_LAYOUT_2));
        Layout2Box.setTextColor(Color.BLACK);
        GuideLayout2.addView(Layout2Box, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        View.OnClickListener layout2Listener;
        layout2Listener = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Same refresh pattern as layout 1: store layout 2, then re-read layouts 5, 4, 1
                // and 3 so the boxes match GeneralSysPGM.
                GeneralSysPGM.getInstance().SetUse_Layout_2(Layout2Box.isChecked());
                Layout5Box.setChecked(GeneralSysPGM.getInstance().Use_Layout_5());
                Layout4Box.setChecked(GeneralSysPGM.getInstance().Use_Layout_4());
                Layout1Box.setChecked(GeneralSysPGM.getInstance().Use_Layout_1());
                Layout3Box.setChecked(GeneralSysPGM.getInstance().Use_Layout_3());
                MainActivity.ClearCalcDisp();
                IsChanged = true;
            }
        };
        Layout2Box.setOnClickListener(layout2Listener);

        LinearLayout GuideLayout3 = AddNextLine(null);
        Value = GeneralSysPGM.getInstance().Use_Layout_3();
        Layout3Box.setChecked(Value);
        Layout3Box.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_LAYOUT_3));
        Layout3Box.setTextColor(Color.BLACK);
        GuideLayout3.addView(Layout3Box, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        Layout3Box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Stores layout 3, then re-reads layouts 5, 4, 1 and 2 into their boxes.
                GeneralSysPGM.getInstance().SetUse_Layout_3(Layout3Box.isChecked());
                Layout5Box.setChecked(GeneralSysPGM.getInstance().Use_Layout_5());
                Layout4Box.setChecked(GeneralSysPGM.getInstance().Use_Layout_4());
                Layout1Box.setChecked(GeneralSysPGM.getInstance().Use_Layout_1());
                Layout2Box.setChecked(GeneralSysPGM.getInstance().Use_Layout_2());
                MainActivity.ClearCalcDisp();
                IsChanged = true;
            }
        });

        LinearLayout GuideLayout4 = AddNextLine(null);
        Value = GeneralSysPGM.getInstance().Use_Layout_4();
        Layout4Box.setChecked(Value);
        Layout4Box.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_LAYOUT_4));
        Layout4Box.setTextColor(Color.BLACK);
        GuideLayout4.addView(Layout4Box, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        Layout4Box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Stores layout 4, then re-reads layouts 5, 1, 2 and 3 into their boxes.
                GeneralSysPGM.getInstance().SetUse_Layout_4(Layout4Box.isChecked());
                Layout5Box.setChecked(GeneralSysPGM.getInstance().Use_Layout_5());
                Layout1Box.setChecked(GeneralSysPGM.getInstance().Use_Layout_1());
                Layout2Box.setChecked(GeneralSysPGM.getInstance().Use_Layout_2());
                Layout3Box.setChecked(GeneralSysPGM.getInstance().Use_Layout_3());
                MainActivity.ClearCalcDisp();
                IsChanged = true;
            }
        });

        // Last row of this block: the gesture-control opt-out, stored through SetNoGestureControl.
        LinearLayout GuideLayout5 = AddNextLine(null);
        final CheckBox NoGestureBox = new ExtCheckBox(MyContext);
        NoGestureBox.setChecked(GeneralSysPGM.getInstance().NoGestureControl());
        NoGestureBox.setText(SysMsg.GetPGMText(SysMsg.PGM_DONT_USE_GESTURE));
        NoGestureBox.setTextColor(Color.BLACK);
        GuideLayout5.addView(NoGestureBox, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        NoGestureBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetNoGestureControl(NoGestureBox.isChecked());
                IsChanged = true;
            }
        });

    }

    /**
     * Builds the spinner for the department shown after sign-off. Entries are a no-link item, then
     * key names from one source, then function key names.
     */
    private void CreateStartDeptartment() {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_DEPARTMENT_AFTER_SIGNOFF));

        final Spinner MainGroup = new Spinner(MyContext);
        GuideLayout.addView(MainGroup, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

        List<String> MainSpinnerLayout = new ArrayList<String>();

        // Position 0 is always the no-link entry; the listener treats position 0 as "no start
        // department".
        MainSpinnerLayout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));

        // Only one key source is used: selection keys win over sub-department keys, and plain
        // departments are the fallback when neither flag is set.
        if (GeneralSysPGM.getInstance().IsUseSelectionKeys()) {
            SelectionDB Selection = new SelectionDB();

            List<String> AllSelKeys = Selection.GetAllMainSelKeys();
            MainSpinnerLayout.addAll(AllSelKeys);
        }
        else if (GeneralSysPGM.getInstance().IsUseSubDeptKeys()) {
            SubDepartmentDB  SubDept = new SubDepartmentDB();

            List<String> AllSubDeptKeys = SubDept.GetAllDepartment();
            MainSpinnerLayout.addAll(AllSubDeptKeys);
        }
        else {
            DepartmentDB Dept = new DepartmentDB();

            List<String> AllDepartmentKeys = Dept.GetAllDepartment();
            MainSpinnerLayout.addAll(AllDepartmentKeys);
        }

        // Function key names from FunctionDB are appended after the department entries, so either
        // kind can be chosen as the start target.
        FunctionDB Function = new FunctionDB();
        List<FunctionDB.FuncPGMData> AllSelKeys = Function.GetKeyBoardFuncCodes(140);
        for (FunctionDB.FuncPGMData KeyData : AllSelKeys) {
            MainSpinnerLayout.add(KeyData.KeyName);
        }

        ArrayAdapter<String> HeigthAdapter = new ArrayAdapter<String> (MyContext, android.R.layout.simple_spinner_item, MainSpinnerLayout);
        HeigthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        MainGroup.setAdapter(HeigthAdapter);

        MainGroup.setBackground(MainActivity.GetDrawableForSpinner());

        // Preselection finds the stored StartDeptList by trimmed, case-insensitive match; the
        // index counts the no-link entry. Example: stored "drinks" matching the third entry gives
        // index 2. With no match the spinner stays at 0.
        MainGroup.setSelection(0);
        int index = 0;
        if (MainActivity.SysPGMData.StartDeptList != null) {
            for (String Dept : MainSpinnerLayout) {
                if (Dept.trim().equalsIgnoreCase(MainActivity.SysPGMData.StartDeptList.trim())) {
                    MainGroup.setSelection(index);
                    break;
                }
                index++;
            }
        }
        // Android calls onItemSelected once after the adapter and selection are set, with no user
        // action. IsAutoSelect swallows that first call, so opening the screen changes nothing.
        MainGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    TextView tv = (TextView) view;
                    tv.setTextSize(25);
                }
                if (!IsAutoSelect) {
                    // A real choice stores the trimmed item text; choosing position 0 stores an
                    // empty string rather than the no-link text.
                    if (pos > 0) {
                        MainActivity.SysPGMData.StartDeptList = MainGroup.getSelectedItem().toString().trim();
                    }
                    else {
                        MainActivity.SysPGMData.StartDeptList = "";
                    }
                    // The new start department is handed to a fresh SysPGM at once, separate from
                    // GeneralSysPGM's Save path.
                    SysPGM  PGM = new SysPGM();
                    PGM.SetStartDepartment(MainActivity.SysPGMData.StartDeptList);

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
     * Builds the spinner for the function group shown after sign-off. Position 0 is the Main
     * string resource, followed by the names from FunctionDB.GetFunctionByLink.
     */
    private void CreateMainGroup() {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FUNCTION_AFTER_SIGNOFF));

        final Spinner MainGroup = new Spinner(MyContext);
        GuideLayout.addView(MainGroup, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

        List<String> MainSpinnerLayout = new ArrayList<String>();

        MainSpinnerLayout.add(MainActivity.getMainContext().getString(R.string.Main));

        FunctionDB FunctionGroup = new FunctionDB();
        MainSpinnerLayout.addAll(FunctionGroup.GetFunctionByLink());

        ArrayAdapter<String> HeigthAdapter = new ArrayAdapter<String> (MyContext, android.R.layout.simple_spinner_item, MainSpinnerLayout);
        HeigthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        MainGroup.setAdapter(HeigthAdapter);

        MainGroup.setBackground(MainActivity.GetDrawableForSpinner());

        // Preselection matches the stored StartFuncList the same way as the department spinner:
        // trimmed and case-insensitive, staying at 0 when nothing matches.
        MainGroup.setSelection(0);
        int index = 0;
        if (MainActivity.SysPGMData.StartFuncList != null) {
            for (String Dept : MainSpinnerLayout) {
                if (Dept.trim().equalsIgnoreCase(MainActivity.SysPGMData.StartFuncList.trim())) {
                    MainGroup.setSelection(index);
                    break;
                }
                index++;
            }
        }
        MainGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    TextView tv = (TextView) view;
                    tv.setTextSize(25);
                }
                // Unlike the department spinner, the automatic first call also runs this
                // write-back. The current item, including Main at position 0, is stored in
                // SysPGMData and passed to SysPGM.SetStartFuncList.
                MainActivity.SysPGMData.StartFuncList = MainGroup.getSelectedItem().toString().trim();
                SysPGM  PGM = new SysPGM();
                PGM.SetStartFuncList(MainActivity.SysPGMData.StartFuncList);
                // Only user selections mark the screen as changed; the automatic first call stores
                // the value but leaves IsChanged alone.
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
     * Builds the clerk-location spinner: a no-link entry followed by every location from
     * ClerkLocationDB.
     */
    private void CreateStartLocation() {
        // The only row whose caption uses TextColor, so this label alone turns grey for the app
        // variant.
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_GENERAL_LOCATION), TextColor);

        final Spinner MainGroup = new Spinner(MyContext);
        GuideLayout.addView(MainGroup, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

        List<String> MainSpinnerLayout = new ArrayList<String>();

        MainSpinnerLayout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));

        ClerkLocationDB Location = new ClerkLocationDB();
        MainSpinnerLayout.addAll(Location.GetStringAllLocation());

        ArrayAdapter<String> HeigthAdapter = new ArrayAdapter<String> (MyContext, android.R.layout.simple_spinner_item, MainSpinnerLayout);
        HeigthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        MainGroup.setAdapter(HeigthAdapter);

        MainGroup.setBackground(MainActivity.GetDrawableForSpinner());

        // Preselection uses the same trimmed, case-insensitive match against
        // SysPGMData.StartLocation, staying at position 0 when nothing matches.
        MainGroup.setSelection(0);
        int index = 0;
        if (MainActivity.SysPGMData.StartLocation != null) {
            for (String Dept : MainSpinnerLayout) {
                if (Dept.trim().equalsIgnoreCase(MainActivity.SysPGMData.StartLocation.trim())) {
                    MainGroup.setSelection(index);
                    break;
                }
                index++;
            }
        }
        MainGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    TextView tv = (TextView) view;
                    tv.setTextSize(25);
                }
                // Every selection, including the automatic first one, stores the item text. At
                // position 0 the no-link text itself becomes StartLocation, not an empty string as
                // in the department spinner.
                MainActivity.SysPGMData.StartLocation = MainGroup.getSelectedItem().toString().trim();
                SysPGM  PGM = new SysPGM();
                PGM.SetStartLocation(MainActivity.SysPGMData.StartLocation);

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
     * Adds the department-search options, the keys-per-row spinner, the max-items field and the
     * customer-display checkboxes.
     */
    private void ExtendDisplayEntries() {
        LinearLayout GuideLayout = AddNextLine(null);

        final CheckBox DeptSingleLineBox = new ExtCheckBox(MyContext);
        DeptSingleLineBox.setChecked(GeneralSysPGM.getInstance().IsDeptSearchInOneLine());
        DeptSingleLineBox.setText(SysMsg.GetPGMText(SysMsg.PGM_DEPT_SINGLELINE));
        DeptSingleLineBox.setTextColor(Color.BLACK);
        GuideLayout.addView(DeptSingleLineBox, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        DeptSingleLineBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetDeptSearchInOneLine(DeptSingleLineBox.isChecked());
                IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);

        final CheckBox WoDeptDisplayBox = new ExtCheckBox(MyContext);
        WoDeptDisplayBox.setChecked(GeneralSysPGM.getInstance().IsShownWODeptDisplay());
        WoDeptDisplayBox.setText(SysMsg.GetPGMText(SysMsg.PGM_WO_DEPTDISPLAY));
        WoDeptDisplayBox.setTextColor(Color.BLACK);
        GuideLayout.addView(WoDeptDisplayBox, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        WoDeptDisplayBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetShownWODeptDisplay(WoDeptDisplayBox.isChecked());
                IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);

        final Spinner KeyWidthSpinner = new Spinner(MyContext);

        GuideLayout.addView(KeyWidthSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

        // Choices 4 to 10 keep position and value in step: position = value - 4. For example "7"
        // sits at position 3.
        List<String> Layout = new ArrayList<String>();

        Layout.add("4");
        Layout.add("5");
        Layout.add("6");
        Layout.add("7");
        Layout.add("8");
        Layout.add("9");
        Layout.add("10");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MyContext, android.R.layout.simple_spinner_item, Layout);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        KeyWidthSpinner.setAdapter(dataAdapter);

        KeyWidthSpinner.setBackground(MainActivity.GetDrawableForSpinner());

        // Maps the stored count to a position. Any value outside 5 to 10, such as 0 or 12, falls
        // to the default and shows "4".
        switch(GeneralSysPGM.getInstance().GetNumberOfDepartments()) {
            default:
                KeyWidthSpinner.setSelection(0);
                break;
            case 5:
                KeyWidthSpinner.setSelection(1);
                break;
            case 6:
                KeyWidthSpinner.setSelection(2);
                break;
            case 7:
                KeyWidthSpinner.setSelection(3);
                break;
            case 8:
                KeyWidthSpinner.setSelection(4);
                break;
            case 9:
                KeyWidthSpinner.setSelection(5);
                break;
            case 10:
                KeyWidthSpinner.setSelection(6);
                break;
        }

        // Uses the same IsAutoSelect guard as the start spinners. The automatic first call still
        // writes the current count back, but does not set IsChanged.
        KeyWidthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    TextView tv = (TextView) view;
                    tv.setTextSize(25);
                }
                // With an ArrayAdapter the item ID equals the position, so position 6 stores 10
                // and position 0 stores 4. Other IDs fall through without a write.
                switch ((int) KeyWidthSpinner.getSelectedItemId()) {
                    case 0:
                        GeneralSysPGM.getInstance().SetNumberOfDepartments(4);
                        break;
                    case 1:
                        GeneralSysPGM.getInstance().SetNumberOfDepartments(5);
                        break;
                    case 2:
                        GeneralSysPGM.getInstance().SetNumberOfDepartments(6);
                        break;
                    case 3:
                        GeneralSysPGM.getInstance().SetNumberOfDepartments(7);
                        break;
                    case 4:
                        GeneralSysPGM.getInstance().SetNumberOfDepartments(8);
                        break;
                    case 5:
                        GeneralSysPGM.getInstance().SetNumberOfDepartments(9);
                        break;
                    case 6:
                        GeneralSysPGM.getInstance().SetNumberOfDepartments(10);
                        break;
                    default:
                        break;
                }
                if (!IsAutoSelect) {
                    IsChanged = true;
                }
                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The caption sits to the right of the spinner inside its own wrapper, with the same 15/10
        // margins as the timer label.
        TextView KeyWidthText = new TextView(MyContext);
        KeyWidthText.setText(SysMsg.GetPGMText(SysMsg.PGM_DEPTKEYS));
        KeyWidthText.setTextColor(Color.BLACK);
        KeyWidthText.setTextSize(ScreenPos.AddTextSize);
        RelativeLayout.LayoutParams KeyWidthLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        KeyWidthLayout.setMargins(15, 10, 0, 0);

        RelativeLayout KeyWidthView = new RelativeLayout(MyContext);
        GuideLayout.addView(KeyWidthView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        KeyWidthView.addView(KeyWidthText, KeyWidthLayout);

        GuideLayout = AddNextLine(null);

        // Field for the maximum number of items per department, started from
        // GetMaxItemsPerDepartment.
        final EditText MaxItemsDept = new EditText(MyContext);
        MaxItemsDept.setMaxLines(1);
        MaxItemsDept.setMaxWidth(ScreenPos.EditViewSize);
        MaxItemsDept.setWidth(ScreenPos.EditViewSize);
        MaxItemsDept.setMaxEms(3);
        MaxItemsDept.setTypeface(Typeface.MONOSPACE);
        MaxItemsDept.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        MaxItemsDept.setText(String.valueOf(GeneralSysPGM.getInstance().GetMaxItemsPerDepartment()));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            MaxItemsDept.setTextSize(30);
        }
        MaxItemsDept.setTextColor(Color.BLACK);
        MaxItemsDept.setBackgroundColor(Color.WHITE);
        MaxItemsDept.setInputType(InputType.TYPE_CLASS_NUMBER);
        MaxItemsDept.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        MaxItemsDept.setSelectAllOnFocus(true);
        MaxItemsDept.setSelectAllOnFocus(true);

        GuideLayout.addView(MaxItemsDept, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        // As with the timer, the 3-character filter is set on focus and the value is committed on
        // focus loss; focus alone sets IsChanged.
        MaxItemsDept.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    int              maxLength = 3;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    MaxItemsDept.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager  imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);

                    imm.hideSoftInputFromWindow(MaxItemsDept.getWindowToken(), 0);
                    String Entry = MaxItemsDept.getText().toString().trim();
                    // A field left blank after trimming is stored as 0 instead of being passed to
                    // Integer.valueOf, which would throw on an empty string.
                    if (Entry.isEmpty()) {
                        GeneralSysPGM.getInstance().SetMaxItemsPerDepartment(0);
                    }
                    else {
                        // Any other entry is parsed as a decimal integer; with three characters at
                        // most, a typed value is at most 999.
                        GeneralSysPGM.getInstance().SetMaxItemsPerDepartment(Integer.valueOf(Entry));
                    }
                }
            }
        });

        RelativeLayout RelDummyView2 = new RelativeLayout(MyContext);
        GuideLayout.addView(RelDummyView2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        TextView PGM_MAXItems = new TextView(MyContext);
        RelativeLayout.LayoutParams MaxItemsViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        MaxItemsViewLayout.setMargins(15, 10, 0, 0);
        // The caption joins two consecutive message texts: the entry at PGM_MAX_ITEMS_PER_DEPT and
        // the one after it, separated by a space.
        PGM_MAXItems.setText(SysMsg.GetPGMText(SysMsg.PGM_MAX_ITEMS_PER_DEPT) + " " + SysMsg.GetPGMText(SysMsg.PGM_MAX_ITEMS_PER_DEPT + 1));
        PGM_MAXItems.setTextColor(Color.BLACK);
        PGM_MAXItems.setTextSize(ScreenPos.AddTextSize);
        RelDummyView2.addView(PGM_MAXItems, MaxItemsViewLayout);

        LinearLayout GuideLayout1 = AddNextLine(null);

        final CheckBox DisplayTax = new ExtCheckBox(MyContext);
        // The box starts from IsNoTaxOnScreen and writes back through SetTaxOnScreen.
        DisplayTax.setChecked(GeneralSysPGM.getInstance().IsNoTaxOnScreen());
        DisplayTax.setText(SysMsg.GetPGMText(SysMsg.PGM_TAX_ON_DISPLAY));
        DisplayTax.setTextColor(Color.BLACK);
        GuideLayout1.addView(DisplayTax, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        DisplayTax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetTaxOnScreen(DisplayTax.isChecked());
                IsChanged = true;
            }
        });

        GuideLayout1 = AddNextLine(null);

        // Customer-display options: the HDMI output checkbox, then the external display checkbox
        // below it. Each writes its flag into GeneralSysPGM on click.
        final CheckBox HdmiBox = new ExtCheckBox(MyContext);
        HdmiBox.setChecked(GeneralSysPGM.getInstance().IsHDMICustDisplay());
        HdmiBox.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_HDMI_CUSTDISPLAY));
        HdmiBox.setTextColor(Color.BLACK);
        GuideLayout1.addView(HdmiBox, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        HdmiBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetHDMIDCustDisplay(HdmiBox.isChecked());
                IsChanged = true;
            }
        });

        LinearLayout GuideLayout2 = AddNextLine(null);

        final CheckBox EpsonBox = new ExtCheckBox(MyContext);
        EpsonBox.setChecked(GeneralSysPGM.getInstance().UseEPSONCustDisplay());
        EpsonBox.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_EPSON_CUSTDISPLAY));
        EpsonBox.setTextColor(Color.BLACK);
        GuideLayout2.addView(EpsonBox, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        EpsonBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetEPSONCustDisplay(EpsonBox.isChecked());
                IsChanged = true;
            }
        });
    }

    /**
     * Builds the bottom row with Cancel and Save. MAXKEYNO sets how many equal-width buttons share
     * the row.
     */
    private void CreateKeyButtonArea(int MAXKEYNO) {
        KeyButtonLayout = new RelativeLayout(MyContext);

        // The row is 30 pixels narrower than the display; that width is used both for the row and
        // for splitting it between the buttons.
        int Width = DispWidth - 30;

        RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(Width, ScreenPos.KeyLineSize);
        // Placing the row BELOW the scroll area's ID is why CreateVerticalScrollArea has to run
        // first in StartDispSetting.
        ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);

        MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);

        Button CancelButton = new ExtButton(MyContext);
        // Button width is (Width - 24) / MAXKEYNO. For a 1280-wide display, Width is 1250 and each
        // of the two buttons gets (1250 - 24) / 2 = 613 pixels, leaving room for the 8-pixel left
        // margins.
        RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams((Width-8*3) / MAXKEYNO, ScreenPos.KeySizeHeigth);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        ButtonLayout.setMargins(8, 5, 0, 0);
        CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
        CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));

        KeyButtonLayout.addView(CancelButton, ButtonLayout);

        // Cancel discards edits by reloading GeneralSysPGM. Values the spinners already passed to
        // SysPGM are not reloaded by this path.
        CancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PGMErrorGuide.ClearError();
                // First Cancel after any edit only shows ERR_PGMCHANGE and clears IsChanged. A
                // second Cancel with no new edit then leaves the screen.
                if (IsChanged) {
                    IsChanged = false;
                    PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
                } else {

                    // Reloads GeneralSysPGM so edits made on this screen are replaced by the
                    // stored settings.
                    GeneralSysPGM.getInstance().ReadPGM();

                    if (MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM()) {
                        MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    // Teardown is shared with Save: clear the child views, detach the root from
                    // the activity layout, set the next register status, then restore the file
                    // list display defaults.
                    MainLayout.removeAllViews();
                    MainActivity.getMainLayout().removeView(MainLayout);
                    RegTable.SetNextRegStatus(RegTable.CLERKINTERRUPTBL);
                    MainActivity.FileListDisp.RestoreDefaultValue();
                }
            }
        });

        // Save is placed RIGHT_OF the Cancel button's screen ID, so Cancel's ID must be set before
        // this rule can resolve.
        Button SaveButton = new ExtButton(MyContext);
        RelativeLayout.LayoutParams SaveLayout = new RelativeLayout.LayoutParams((Width-8*3) / MAXKEYNO, ScreenPos.KeySizeHeigth);
        SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        SaveLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        SaveLayout.setMargins(8, 5, 0, 0);
        SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            SaveButton.setTextSize(25);
        }
        SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
        KeyButtonLayout.addView(SaveButton, SaveLayout);

        SaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PGMErrorGuide.ClearError();

                // The journal entry is written before SaveSettings, while GeneralSysPGM still
                // holds the edited values.
                new GeneralJournal().StoreChanges();

                GeneralSysPGM.getInstance().SaveSettings();
                // Reloads SysPGMData from SysPGM so MainActivity uses the stored settings,
                // including the start values set by the spinners.
                MainActivity.SysPGMData = new SysPGM().GetSysPGMData();
                if (MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM()) {
                    MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                MainLayout.removeAllViews();
                MainActivity.getMainLayout().removeView(MainLayout);
                RegTable.SetNextRegStatus(RegTable.CLERKINTERRUPTBL);
                MainActivity.FileListDisp.RestoreDefaultValue();
            }
        });
    }

    /**
     * Empty; clicks are handled by the listeners attached to each control.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Part of RspFunc; returns null on this screen.
     */
    @Override
    public Context GetMainContext() {
        return null;
    }

    @Override
    public RelativeLayout GetMainLayout() {
        return null;
    }

    /**
     * The scanner, key, NFC and button hooks below return 0 and do not act on their input.
     */
    @Override
    public int ExecuteScanner(String EANCode) {
        return 0;
    }

    @Override
    public int ExecuteDallasKey(String DallasID) {
        return 0;
    }

    @Override
    public int ExecuteNFCKey(String NFCID) {
        return 0;
    }

    @Override
    public int ExecuteDelButton() {
        return 0;
    }

    @Override
    public int ExecuteBreakButton() {
        return 0;
    }

}
