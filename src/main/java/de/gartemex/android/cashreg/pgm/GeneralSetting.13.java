package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.system.ClerkLocationDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.SelectionDB;
import de.gartemex.android.cashreg.database.system.SubDepartmentDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.network.LoxBoxClient;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen section for general settings: the fiscal box IP, the department shown after sign-off and
 * the start location. Each control writes its value to the settings store as soon as it is edited
 * and sets IsChanged.
 */
public class GeneralSetting extends PGMDisplay implements RspFunc {
    private boolean IsChanged;

    private int ItemPGMID;

    private int TextColor;

    private void CreateFiscalBoxIP() {
        // Octet fields are 60 px wide, or 100 px on a landscape full-HD display, where the text is
        // also enlarged to 30.
        int IPEntryWidth = 60;

        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FISCALBOX));

        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            IPEntryWidth = 100;
        }

        final CheckBox Box1 = new ExtCheckBox(this);
        Box1.setChecked(GeneralSysPGM.getInstance().UseLoxBoxIP());
        Box1.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_LOXBOX_IP));
        Box1.setTextColor(Color.BLACK);
        // ItemPGMID is a running counter, so each view created on this screen gets its own id.
        Box1.setId(ItemPGMID++);
        GuideLayout.addView(Box1,
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        Box1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The checkbox state is written straight to the settings on click, with no
                // confirmation step.
                GeneralSysPGM.getInstance().SetUseIPLoxBox(Box1.isChecked());
                LoxBoxClient.IPAdress = "";
                IsChanged = true;
            }
        });

        // A new line holds the four octet fields. They are separated by "." labels, which are
        // offset by 10 px left and 15 px top to line up with the field text.
        GuideLayout = AddNextLine(null);

        final EditText IPAddress_0 = new EditText(this);
        IPAddress_0.setMaxLines(1);
        IPAddress_0.setMaxWidth(IPEntryWidth);
        IPAddress_0.setWidth(IPEntryWidth);
        IPAddress_0.setMaxEms(3);
        IPAddress_0.setTypeface(Typeface.MONOSPACE);
        IPAddress_0.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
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
        // The focus listener gives each octet three rules. Gaining focus marks the screen changed
        // even when nothing is typed. Losing focus hides the keyboard and stores the octet. An
        // empty field is stored as 0.
        IPAddress_0.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The length filter is only installed on the first focus, and setFilters
                    // replaces any filter set before. The digit limit therefore applies from the
                    // first edit onwards, not to the text loaded from the settings.
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(3);
                    IPAddress_0.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_0.getWindowToken(), 0);
                    String Input = IPAddress_0.getText().toString().trim();
                    // Integer.valueOf needs at least one digit, so an emptied field falls back to
                    // "0". With the numeric input type and the 3-character filter, a typed value
                    // lies in 0 to 999.
                    if (Input.isEmpty()) {
                        Input = "0";
                    }
                    GeneralSysPGM.getInstance().SetLoxBoxIPAddress_0(Integer.valueOf(Input));
                    // Each change to an octet or to the checkbox empties LoxBoxClient.IPAdress, so
                    // no address string built from the old settings is kept.
                    LoxBoxClient.IPAdress = "";
                    IPAddress_0.clearFocus();
                }
            }
        });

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
                    // Clearing focus here also fires the focus-lost branch above, so after Done
                    // the octet is parsed and stored twice with the same value.
                    IPAddress_0.clearFocus();
                }
                // Always returns false, so the framework still runs its own default handling for
                // the Done action.
                return handled;
            }
        });

        TextView Point1View = new TextView(this);
        Point1View.setText(".");
        Point1View.setTextColor(Color.BLACK);
        Point1View.setTextSize(ScreenPos.ITEMPGMSIZE);
        RelativeLayout.LayoutParams Point1Layout =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        Point1Layout.setMargins(10, 15, 0, 0);
        GuideLayout.addView(Point1View, Point1Layout);

        // The second octet is set up exactly like the first, only with its own getter and setter.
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

        // The third octet follows the same pattern as the first.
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

        // The fourth octet follows the same pattern as the first.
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

        // The wrapping layout lets the trailing label take its own 15/10 px margins inside the
        // line.
        RelativeLayout RelDummyView =  new RelativeLayout(this);
        GuideLayout.addView(RelDummyView,
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        TextView CheckNoText = new TextView(this);
        RelativeLayout.LayoutParams TextViewLayout =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        TextViewLayout.setMargins(15, 10, 0, 0);
        CheckNoText.setText(SysMsg.GetPGMText(SysMsg.PGM_IP_EXT_CUSTDISP));
        CheckNoText.setTextColor(Color.BLACK);
        CheckNoText.setTextSize(ScreenPos.AddTextSize);
        RelDummyView.addView(CheckNoText, TextViewLayout);
    }

    private void CreateStartDeptartment() {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_DEPARTMENT_AFTER_SIGNOFF));

        Spinner MainGroup = new Spinner(this);
        GuideLayout.addView(MainGroup, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        // The list order fixes the spinner indices. Index 0 is "no link", then main selection
        // keys, sub-departments or departments depending on the general flags, then the keyboard
        // function keys. The matching loop and the pos > 0 test rely on this order.
        List<String> MainSpinnerLayout = new ArrayList<>();
        MainSpinnerLayout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));

        if (GeneralSysPGM.getInstance().IsUseSelectionKeys()) {
            MainSpinnerLayout.addAll(new SelectionDB().GetAllMainSelKeys());
        } else {
            if (GeneralSysPGM.getInstance().IsUseSubDeptKeys()) {
                MainSpinnerLayout.addAll(new SubDepartmentDB().GetAllDepartment());
            } else {
                MainSpinnerLayout.addAll(new DepartmentDB().GetAllDepartment());
            }
        }

        // Names of keyboard function keys are appended after the department entries, so they can
        // be chosen as the start entry too. They are matched by name only.
        List<FunctionDB.FuncPGMData> AllSelKeys =
                new FunctionDB().GetKeyBoardFuncCodes(140);
        for (FunctionDB.FuncPGMData KeyData : AllSelKeys) {
            MainSpinnerLayout.add(KeyData.KeyName);
        }

        ArrayAdapter<String> HeigthAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, MainSpinnerLayout);
        HeigthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        MainGroup.setAdapter(HeigthAdapter);

        // Index 0 is preset, so the spinner falls back to "no link" when the stored value is null
        // or matches no entry.
        MainGroup.setSelection(0);

        // A null stored value keeps the "no link" entry. Otherwise the first entry that matches
        // after trimming and ignoring case is selected. With duplicate names the earliest one
        // wins, and with no match index 0 stays selected.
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
                // On a landscape full-HD display the shown item text is enlarged to 25.
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView)view).setTextSize(25);
                }

                // The spinner reports a selection once by itself after the adapter and
                // setSelection are applied. IsAutoSelect swallows that first call, so only a real
                // user choice writes the department and sets IsChanged.
                if (!IsAutoSelect) {
                    // Index 0 is the "no link" entry. It is stored as an empty string, not as its
                    // display text, so the saved value never depends on the UI language.
                    if (pos > 0) {
                        MainActivity.SysPGMData.StartDeptList = MainGroup.getSelectedItem().toString().trim();
                    } else {
                        MainActivity.SysPGMData.StartDeptList = "";
                    }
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

    private void CreateStartLocation() {
        // Unlike the other rows, this label is drawn in the screen's TextColor.
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_GENERAL_LOCATION), TextColor);

        Spinner MainGroup = new Spinner(this);
        GuideLayout.addView(MainGroup, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        List<String> MainSpinnerLayout = new ArrayList<>();
        // Index 0 is the "no link" entry, followed by all clerk locations.
        MainSpinnerLayout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));

        MainSpinnerLayout.addAll(new ClerkLocationDB().GetStringAllLocation());

        ArrayAdapter<String> HeigthAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, MainSpinnerLayout);
        HeigthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        MainGroup.setAdapter(HeigthAdapter);

        MainGroup.setSelection(0);

        // Same matching as for the department: trimmed and case-insensitive, first match wins,
        // null or no match keeps index 0.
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

                // Unlike the department spinner, the location is written on every call, including
                // the first automatic one. On opening, the preselected entry is therefore stored
                // again, and only IsChanged waits for a user choice.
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

}
