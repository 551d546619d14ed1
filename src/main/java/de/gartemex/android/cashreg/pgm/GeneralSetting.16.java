package de.gartemex.android.cashreg.pgm;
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

import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.network.LoxBoxClient;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen built row by row through AddNextLine. Every handler writes its value straight to
 * GeneralSysPGM and sets IsChanged, so nothing waits for a separate save step.
 */
public class GeneralSetting extends PGMDisplay implements RspFunc {
    private boolean IsChanged;

    private int ItemPGMID;
    private int TextColor;

    /**
     * Builds the LanTSE checkbox row, then one row with four numeric octet fields separated by
     * dots and a closing label. An octet is stored when its field loses focus or when Done is
     * pressed.
     */
    private void CreateLanTSE_IP() {
        // Width of each octet field in pixels. It rises to 100 on a landscape Full HD display,
        // where the text size is 30.
        int IPEntryWidth = 60;  //Value in Pixel;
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
        // Each checkbox takes the current ItemPGMID as its view id and advances the counter, so
        // the order of creation decides the ids.
        Box1.setId(ItemPGMID++);
        GuideLayout.addView(Box1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        Box1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // By the time the click listener runs, the checkbox has already toggled, so
                // isChecked is the new state.
                GeneralSysPGM.getInstance().SetUseLanTSE(Box1.isChecked());
                // Every change to the LanTSE choice or to any octet empties LoxBoxClient.IPAdress,
                // so no address held there before the change is kept.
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
        // Three ems and the three-character filter set on focus together size the field for one
        // octet.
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
        // Selecting all text on focus makes a typed number replace the octet instead of adding to
        // it.
        IPAddress_0.setSelectAllOnFocus(true);
        GuideLayout1.addView(IPAddress_0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        IPAddress_0.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The three-digit limit is only installed when the field gains focus; the text
                    // loaded at creation is not filtered. Gaining focus also sets IsChanged, even
                    // if nothing is typed afterwards.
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
                    // An empty field is stored as 0 so Integer.valueOf always receives digits. The
                    // number input type and the length filter limit input to at most three digits.
                    GeneralSysPGM.getInstance().SetLanTSEIPAddress_0(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = "";
                    IPAddress_0.clearFocus();
                }
            }
        });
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
                    // clearFocus runs the focus listener with hasFocus false, which parses and
                    // stores the same value a second time. The two paths must stay identical, and
                    // the setter must accept repeated writes.
                    IPAddress_0.clearFocus();
                }
                // Returning false leaves the Done action unconsumed, so the editor's default
                // handling still runs.
                return false;
            }
        });

        // .
        final TextView Point1View = new TextView(this);
        Point1View.setText(".");
        Point1View.setTextColor(Color.BLACK);
        Point1View.setTextSize(ScreenPos.ITEMPGMSIZE);
        final RelativeLayout.LayoutParams Point1Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        // The same margins are used for all three dots so they line up the same way between the
        // octet fields.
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
        // The label sits in its own RelativeLayout so its margins apply inside the row.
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
     * Spinner that chooses between internal and external storage and writes the chosen position to
     * GeneralSysPGM.
     */
    private void CreateStorageSelection() {
        final LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_STORAGE_LOCATION), TextColor);

        final Spinner MainGroup = new Spinner(this);
        GuideLayout.addView(MainGroup, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

        List<String> MainSpinnerLayout = new ArrayList<>();
        // List positions are the stored values: 0 is internal and 1 is external. Reordering this
        // list changes what a stored value means.
        MainSpinnerLayout.add(0, SysMsg.GetPGMText(SysMsg.PGM_STORAGE_INTERNAL));
        MainSpinnerLayout.add(1, SysMsg.GetPGMText(SysMsg.PGM_STORAGE_EXTERNAL));
        ArrayAdapter<String> HeigthAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, MainSpinnerLayout);
        HeigthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        MainGroup.setAdapter(HeigthAdapter);
        // The stored location is used directly as the list index, so it must be 0 or 1.
        MainGroup.setSelection(GeneralSysPGM.getInstance().GetStorageLocation());
        MainGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // the first selection is the automatic one, it does not count as a change
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                // The value is written even on the automatic first selection. That is the value
                // just read back, so only IsChanged is held back.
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
     * Dry cleaner row with one checkbox that controls the payment status setting. A click stores
     * the new state and marks the screen as changed.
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
