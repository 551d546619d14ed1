/*
 * Builds and runs a settings screen with a hospitality start-time entry and, when a reporter
 * licence is present, a four-part A4 printer IP address entry. StartDispSetting must run first: it
 * creates the overlay layout, the error guide and the scroll and key areas, then adds the entry
 * rows and registers this object with DevicePGMTable. Each entry writes its value into the
 * GeneralSysPGM singleton as soon as the field loses focus or the keyboard's Done action fires, so
 * the fields hold no pending state of their own. Save then journals and persists those values,
 * while Cancel warns once about IP edits before tearing the screen down.
 */
package de.gartemex.android.cashreg.pgm.GenFeatures;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EditView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.pgm.FuncKeySet;
import de.gartemex.android.cashreg.pgm.PGMScreenIds;
import de.gartemex.android.cashreg.pgm.journal.GeneralJournal;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class GeneralReporterPGM extends PGMDisplay implements View.OnClickListener, RspFunc {
    /**
     * Set only by the IP address fields when one gains focus. Cancel treats it as a one-shot
     * warning: the first press clears it and shows an error, and the next press leaves.
     */
    private boolean IsChanged = false;

    /**
     * Created in StartDispSetting and used by both key listeners, so the keys only work after that
     * method has run.
     */
    private ErrorGuide PGMErrorGuide;

    private int TextColor = 0xFF000000;

    /**
     * MsgNo selects the headline text. Each step builds on the one before: MainLayout must exist
     * before the headline and areas are added to it, and the scroll area must exist before the key
     * area, which is positioned below its ID.
     */
    public void StartDispSetting(int MsgNo) {
        //Vertical only
        if (MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM()) {
            // On mobile or vertical-PGM models the activity is requested in landscape before the
            // layout is sized from ScreenPos constants.
            MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        Guidance.getInstance().ClearGuidanceMSGBox();
        MyContext = MainActivity.getMainContext();
        PGMErrorGuide = new ErrorGuide();

        // The overlay covers the full screen width and the height without the menu bar, pinned
        // top-left. Cancel and Save later remove it from the main layout to return to
        // registration.
        MainLayout = new RelativeLayout(MyContext);
        RelativeLayout.LayoutParams ImageLayout;
        ImageLayout = new RelativeLayout.LayoutParams(ScreenPos.MAXSCREEN_WIDTH, ScreenPos.HeigthWoMenubar);
        ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        MainActivity.getMainLayout().addView(MainLayout, ImageLayout);
        MainLayout.setBackgroundColor(0xFFD3D3D3);

        MyContext = MainActivity.getMainContext();
        CreateHeadLine(SysMsg.GetPGMText(MsgNo));
        // The scroll area gets whatever height is left after the headline and the key line, so the
        // rows added later scroll inside it.
        CreateVerticalScrollArea(DispWidth, DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);
        // Two keys, Cancel and Save, share the key line.
        CreateKeyButtonArea(2);

        if (MainActivity.IsKlaRCashLiteApp) {
            TextColor = 0xFF888888;
        }

        SetGeneralPGM();

        // Registers this screen as the RspFunc receiver. Its scanner, key and button hooks below
        // then do nothing and return 0.
        DevicePGMTable.SetResponce(this);
    }

    private void SetGeneralPGM() {
        CreateReporterPGM();
        // Without the licence the IP row is never built, and the four IPAddress fields stay null.
        if (MainActivity.HasReporterLicence) {
            CreateA4PrinterIP();
        }
    }

    /**
     * EditView carries an IsUpDated flag. The Done handler sets it so that the focus loss which
     * follows skips a second parse of the same text.
     */
    private EditView HospStartTime;    // Text Editor
    private void CreateReporterPGM() {

        // AddNextLine supplies a row already holding the reporter label; the edit and its trailing
        // label are appended to that row.
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_REPORTER));
        HospStartTime = new EditView(MyContext);
        HospStartTime.setMaxLines(1);
        HospStartTime.setMaxWidth(ScreenPos.EditViewSize);
        HospStartTime.setWidth(ScreenPos.EditViewSize);
        HospStartTime.setMaxEms(5);
        HospStartTime.setTypeface(Typeface.MONOSPACE);
        HospStartTime.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);       //Right justify the text
        // Starts with the formatted start time from GeneralSysPGM, not with raw digits.
        HospStartTime.setText(GeneralSysPGM.getInstance().GetHospitalityStartTime());

        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            HospStartTime.setTextSize(30);
        }
        HospStartTime.setInputType(InputType.TYPE_CLASS_NUMBER);
        HospStartTime.setBackgroundColor(0xFFFFFFFF);
        HospStartTime.setImeOptions(EditorInfo.IME_ACTION_DONE);
        HospStartTime.setSelectAllOnFocus(true);
        GuideLayout.addView(HospStartTime, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        HospStartTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While focused, input is limited to four digits. The wider limit set on focus
                // loss leaves room for the formatted text written back.
                if (hasFocus) {
                    final int maxLength = 4;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = (new InputFilter.LengthFilter(maxLength));
                    HospStartTime.setFilters(FilterArray);

                    // Marks a change on the shared FuncKeySet flag, not on this class's IsChanged
                    // field.
                    FuncKeySet.IsChanged = true;
                } else {
                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(HospStartTime.getWindowToken(), 0);
                    // Skipped right after a Done action, which has already parsed and stored the
                    // value. The flag is reset afterwards in both cases, so the next focus loss
                    // parses again.
                    if (!HospStartTime.IsUpDated) {
                        EBCD Value = new EBCD();

                        Value.fromFormatedString(HospStartTime.getText().toString().getBytes());

                        // The filter is widened before setText, because TextView filters also
                        // apply to setText and would otherwise cut the formatted value.
                        final int maxLength = 5;
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = (new InputFilter.LengthFilter(maxLength));
                        HospStartTime.setFilters(FilterArray);

                        // The two digits at position 1 are checked against 59 and those at
                        // position 3 against 23. Example: if the pair at position 1 is 75 it
                        // becomes 0. If the pair at position 3 is 25, all four digits from
                        // position 1 are zeroed, so the stored time is 0.
                        if (Value.GetDigitData(1, 2) > 59) {
                            Value.SetDigitData(1, 2, 0);
                        }
                        if (Value.GetDigitData(3, 2) > 23) {
                            Value.SetDigitData(1, 4, 0);
                        }

                        // The value is stored as an int, then read back so the field shows the
                        // formatted form kept by GeneralSysPGM.
                        GeneralSysPGM.getInstance().SetHospitalityStartTime(Value.GetInt());
                        HospStartTime.setText(GeneralSysPGM.getInstance().GetHospitalityStartTime());
                    }
                    HospStartTime.IsUpDated = false;
                }
            }
        });

        HospStartTime.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The filter is widened first so the formatted text written back at the end is not
                // cut to four characters.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    final int maxLength = 5;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = (new InputFilter.LengthFilter(maxLength));
                    HospStartTime.setFilters(FilterArray);

                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(HospStartTime.getWindowToken(), 0);
                    // Set before clearFocus below, whose focus-loss callback would otherwise parse
                    // and store the text a second time.
                    HospStartTime.IsUpDated = true;

                    EBCD Value = new EBCD();
                    Value.fromFormatedString(HospStartTime.getText().toString().getBytes());

                    // Applies the same range rules as the focus-loss path: the position-1 pair is
                    // reset to 0 above 59, and all four digits are zeroed when the position-3 pair
                    // exceeds 23.
                    if (Value.GetDigitData(1, 2) > 59) {
                        Value.SetDigitData(1, 2, 0);
                    }
                    if (Value.GetDigitData(3, 2) > 23) {
                        Value.SetDigitData(1, 4, 0);
                    }

                    GeneralSysPGM.getInstance().SetHospitalityStartTime(Value.GetInt());
                    HospStartTime.setText(GeneralSysPGM.getInstance().GetHospitalityStartTime());
                    HospStartTime.clearFocus();
                }
                // Returning false leaves the Done action unconsumed, so default editor handling
                // still runs.
                return false;
            }
        });

        // The explanatory label sits inside its own RelativeLayout so its margins apply within the
        // row.
        TextView FlagCodeText = new TextView(MyContext);
        FlagCodeText.setText(SysMsg.GetPGMText(SysMsg.PGM_HOSPILTALITY_TIME));
        FlagCodeText.setTextColor(0xFF000000);
        FlagCodeText.setTextSize(ScreenPos.AddTextSize);
        RelativeLayout.LayoutParams FlagCodeTextLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        FlagCodeTextLayout.setMargins(15, 10, 0, 0);

        RelativeLayout KeyOKView = new RelativeLayout(MyContext);
        GuideLayout.addView(KeyOKView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        KeyOKView.addView(FlagCodeText, FlagCodeTextLayout);
    }

    private EditText IPAddress_0;
    private EditText IPAddress_1;
    private EditText IPAddress_2;
    private EditText IPAddress_3;
    /**
     * Builds one row: four numeric fields separated by dot labels, then a trailing explanation
     * label. The four fields share one pattern: a three-digit limit on focus, and storage into
     * GeneralSysPGM on focus loss or Done.
     */
    private void CreateA4PrinterIP() {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_A4PRINTER_ADRESS));

        // Field width is 60 px, or 100 px on full-HD landscape displays, where the text size is
        // also raised to 30.
        int IPEntryWidth = 60;
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            IPEntryWidth = 100;
        }

        IPAddress_0 = new EditText(MyContext);
        IPAddress_0.setMaxLines(1);
        IPAddress_0.setMaxWidth(IPEntryWidth);
        IPAddress_0.setWidth(IPEntryWidth);
        IPAddress_0.setMaxEms(3);
        IPAddress_0.setTypeface(Typeface.MONOSPACE);
        IPAddress_0.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);       //Right justify the text
        IPAddress_0.setText(String.valueOf(GeneralSysPGM.getInstance().GetA4PrinterIPAddress_0()));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            IPAddress_0.setTextSize(30);
        }
        IPAddress_0.setTextColor(0xFF000000);                          //Set the text color
        IPAddress_0.setInputType(InputType.TYPE_CLASS_NUMBER);
        IPAddress_0.setImeOptions(EditorInfo.IME_ACTION_DONE);
        IPAddress_0.setBackgroundColor(0xFFFFFFFF);
        IPAddress_0.setSelectAllOnFocus(true);
        GuideLayout.addView(IPAddress_0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        IPAddress_0.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    final int maxLength = 3;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = (new InputFilter.LengthFilter(maxLength));
                    IPAddress_0.setFilters(FilterArray);

                    // Only gaining focus sets the flag, so merely tapping into an IP field makes
                    // Cancel show its change warning once.
                    IsChanged = true;
                } else {
                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_0.getWindowToken(), 0);

                    // Empty text is stored as 0; any other text is parsed with Integer.valueOf and
                    // stored as parsed.
                    String Input = IPAddress_0.getText().toString().trim();
                    if (Input.isEmpty()) {
                        Input = "0";
                    }
                    GeneralSysPGM.getInstance().SetA4PrinterIPAddress_0(Integer.valueOf(Input));
                    IPAddress_0.clearFocus();
                }
            }
        });

        // Done stores the same way as focus loss. The clearFocus call then triggers the focus-loss
        // branch, which stores the same value again.
        IPAddress_0.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_0.getWindowToken(), 0);

                    String Input = IPAddress_0.getText().toString().trim();
                    if (Input.isEmpty()) {
                        Input = "0";
                    }
                    GeneralSysPGM.getInstance().SetA4PrinterIPAddress_0(Integer.valueOf(Input));
                    IPAddress_0.clearFocus();
                }
                // Not consuming the action lets the editor's default Done handling continue.
                return false;
            }
        });
        // The dot labels are plain text between the fields, placed with top and left margins to
        // line up with the entries.
        TextView Point1View = new TextView(MyContext);
        Point1View.setText(".");
        Point1View.setTextColor(0xFF000000);
        Point1View.setTextSize(ScreenPos.ITEMPGMSIZE);
        RelativeLayout.LayoutParams Point1Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        Point1Layout.setMargins(10, 15, 0, 0);
        GuideLayout.addView(Point1View, Point1Layout);

        IPAddress_1 = new EditText(MyContext);
        IPAddress_1.setMaxLines(1);
        IPAddress_1.setMaxWidth(IPEntryWidth);
        IPAddress_1.setWidth(IPEntryWidth);
        IPAddress_1.setMaxEms(3);
        IPAddress_1.setTypeface(Typeface.MONOSPACE);
        IPAddress_1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);       //Right justify the text
        IPAddress_1.setText(String.valueOf(GeneralSysPGM.getInstance().GetA4PrinterIPAddress_1()));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            IPAddress_1.setTextSize(30);
        }
        IPAddress_1.setTextColor(0xFF000000);                          //Set the text color
        IPAddress_1.setInputType(InputType.TYPE_CLASS_NUMBER);
        IPAddress_1.setImeOptions(EditorInfo.IME_ACTION_DONE);
        IPAddress_1.setSelectAllOnFocus(true);
        IPAddress_1.setBackgroundColor(0xFFFFFFFF);
        GuideLayout.addView(IPAddress_1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        // Same handling as the first field, writing into the second address part.
        IPAddress_1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    final int maxLength = 3;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = (new InputFilter.LengthFilter(maxLength));
                    IPAddress_1.setFilters(FilterArray);

                    IsChanged = true;
                } else {
                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_1.getWindowToken(), 0);

                    String Input = IPAddress_1.getText().toString().trim();
                    if (Input.isEmpty()) {
                        Input = "0";
                    }
                    GeneralSysPGM.getInstance().SetA4PrinterIPAddress_1(Integer.valueOf(Input));
                    IPAddress_1.clearFocus();
                }
            }
        });

        // Done parses, stores and drops focus, mirroring the focus-loss path for the second part.
        IPAddress_1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_1.getWindowToken(), 0);

                    String Input = IPAddress_1.getText().toString().trim();
                    if (Input.isEmpty()) {
                        Input = "0";
                    }
                    GeneralSysPGM.getInstance().SetA4PrinterIPAddress_1(Integer.valueOf(Input));
                    IPAddress_1.clearFocus();
                }
                return false;
            }
        });
        TextView Point2View = new TextView(MyContext);
        Point2View.setText(".");
        Point2View.setTextColor(0xFF000000);
        Point2View.setTextSize(ScreenPos.ITEMPGMSIZE);
        RelativeLayout.LayoutParams Point2Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        Point2Layout.setMargins(10, 15, 0, 0);
        GuideLayout.addView(Point2View, Point2Layout);

        IPAddress_2 = new EditText(MyContext);
        IPAddress_2.setMaxLines(1);
        IPAddress_2.setMaxWidth(IPEntryWidth);
        IPAddress_2.setWidth(IPEntryWidth);
        IPAddress_2.setMaxEms(3);
        IPAddress_2.setTypeface(Typeface.MONOSPACE);
        IPAddress_2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);       //Right justify the text
        IPAddress_2.setText(String.valueOf(GeneralSysPGM.getInstance().GetA4PrinterIPAddress_2()));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            IPAddress_2.setTextSize(30);
        }
        IPAddress_2.setTextColor(0xFF000000);                          //Set the text color
        IPAddress_2.setInputType(InputType.TYPE_CLASS_NUMBER);
        IPAddress_2.setImeOptions(EditorInfo.IME_ACTION_DONE);
        IPAddress_2.setSelectAllOnFocus(true);
        IPAddress_2.setBackgroundColor(0xFFFFFFFF);
        GuideLayout.addView(IPAddress_2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        // Same handling as the first field, writing into the third address part.
        IPAddress_2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    final int maxLength = 3;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = (new InputFilter.LengthFilter(maxLength));
                    IPAddress_2.setFilters(FilterArray);

                    IsChanged = true;
                } else {
                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_2.getWindowToken(), 0);

                    String Input = IPAddress_2.getText().toString().trim();
                    if (Input.isEmpty()) {
                        Input = "0";
                    }
                    GeneralSysPGM.getInstance().SetA4PrinterIPAddress_2(Integer.valueOf(Input));
                    IPAddress_2.clearFocus();
                }
            }
        });

        // Done parses, stores and drops focus, mirroring the focus-loss path for the third part.
        IPAddress_2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_2.getWindowToken(), 0);

                    String Input = IPAddress_2.getText().toString().trim();
                    if (Input.isEmpty()) {
                        Input = "0";
                    }
                    GeneralSysPGM.getInstance().SetA4PrinterIPAddress_2(Integer.valueOf(Input));
                    IPAddress_2.clearFocus();
                }
                return false;
            }
        });
        TextView Point3View = new TextView(MyContext);
        Point3View.setText(".");
        Point3View.setTextColor(0xFF000000);
        Point3View.setTextSize(ScreenPos.ITEMPGMSIZE);
        RelativeLayout.LayoutParams Point3Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        Point3Layout.setMargins(10, 15, 0, 0);
        GuideLayout.addView(Point3View, Point3Layout);

        IPAddress_3 = new EditText(MyContext);
        IPAddress_3.setMaxLines(1);
        IPAddress_3.setMaxWidth(IPEntryWidth);
        IPAddress_3.setWidth(IPEntryWidth);
        IPAddress_3.setMaxEms(3);
        IPAddress_3.setTypeface(Typeface.MONOSPACE);
        IPAddress_3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);       //Right justify the text
        IPAddress_3.setText(String.valueOf(GeneralSysPGM.getInstance().GetA4PrinterIPAddress_3()));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            IPAddress_3.setTextSize(30);
        }
        IPAddress_3.setTextColor(0xFF000000);                          //Set the text color
        IPAddress_3.setInputType(InputType.TYPE_CLASS_NUMBER);
        IPAddress_3.setImeOptions(EditorInfo.IME_ACTION_DONE);
        IPAddress_3.setSelectAllOnFocus(true);
        IPAddress_3.setBackgroundColor(0xFFFFFFFF);
        GuideLayout.addView(IPAddress_3, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        // Same handling as the first field, writing into the fourth address part.
        IPAddress_3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    final int maxLength = 3;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = (new InputFilter.LengthFilter(maxLength));
                    IPAddress_3.setFilters(FilterArray);

                    IsChanged = true;
                } else {
                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_3.getWindowToken(), 0);

                    String Input = IPAddress_3.getText().toString().trim();
                    if (Input.isEmpty()) {
                        Input = "0";
                    }
                    GeneralSysPGM.getInstance().SetA4PrinterIPAddress_3(Integer.valueOf(Input));
                    IPAddress_3.clearFocus();
                }
            }
        });

        // Done parses, stores and drops focus, mirroring the focus-loss path for the fourth part.
        IPAddress_3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_3.getWindowToken(), 0);

                    String Input = IPAddress_3.getText().toString().trim();
                    if (Input.isEmpty()) {
                        Input = "0";
                    }
                    GeneralSysPGM.getInstance().SetA4PrinterIPAddress_3(Integer.valueOf(Input));
                    IPAddress_3.clearFocus();
                }
                return false;
            }
        });

        // A wrapper RelativeLayout lets the trailing label carry its own margins inside the row.
        RelativeLayout RelDummyView = new RelativeLayout(MyContext);
        GuideLayout.addView(RelDummyView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        TextView CheckNoText = new TextView(MyContext);
        RelativeLayout.LayoutParams TextViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        TextViewLayout.setMargins(15, 10, 0, 0);
        CheckNoText.setText(SysMsg.GetPGMText(SysMsg.PGM_IP_EXT_CUSTDISP));
        CheckNoText.setTextColor(0xFF000000);
        CheckNoText.setTextSize(ScreenPos.AddTextSize);
        RelDummyView.addView(CheckNoText, TextViewLayout);

    }

    /**
     * MAXKEYNO sets how many equal buttons share the line. Example: with DispWidth 1024, Width is
     * 994 and each button is (994 - 24) / 2 = 485 px wide.
     */
    private void CreateKeyButtonArea(int MAXKEYNO) {
        Button CancelButton;
        Button SaveButton;

        KeyButtonLayout = new RelativeLayout(MyContext);
        int Width = DispWidth - 30;
        RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(Width, ScreenPos.KeyLineSize);
        // Anchored below the scroll area's screen ID, so CreateVerticalScrollArea must already
        // have run.
        ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);

        //Set Cancel Button
        RelativeLayout.LayoutParams ButtonLayout;
        CancelButton = new ExtButton(MyContext);
        ButtonLayout = new RelativeLayout.LayoutParams((Width - 24) / MAXKEYNO, ScreenPos.KeySizeHeigth);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        ButtonLayout.setMargins(8, 5, 0, 0);
        CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
        // The Cancel ID must be set before the Save button is laid out, since Save is placed
        // RIGHT_OF it.
        CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        KeyButtonLayout.addView(CancelButton, ButtonLayout);
        //Set Listener
        CancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PGMErrorGuide.ClearError();
                // The first press after an IP field gained focus only shows ERR_PGMCHANGE and
                // clears the flag; the user must press again to leave.
                if (IsChanged) {
                    IsChanged = false;
                    PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
                } else {
                    // The entry listeners have already written edits into GeneralSysPGM, and
                    // ReadPGM is called on it before the screen is removed.
                    GeneralSysPGM.getInstance().ReadPGM();

                    //Vertical only
                    if (MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM()) {
                        MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }

                    // Teardown removes the overlay's children and the overlay itself, then hands
                    // control back to registration at the clerk-interrupt status and restores the
                    // file list display.
                    MainLayout.removeAllViews();
                    MainActivity.getMainLayout().removeView(MainLayout);
                    RegTable.SetNextRegStatus(RegTable.CLERKINTERRUPTBL);
                    MainActivity.FileListDisp.RestoreDefaultValue();
                }
            }
        });

        //Set Save Button
        SaveButton = new ExtButton(MyContext);
        ButtonLayout = new RelativeLayout.LayoutParams((Width - 24) / MAXKEYNO, ScreenPos.KeySizeHeigth);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        ButtonLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        ButtonLayout.setMargins(8, 5, 0, 0);
        SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            SaveButton.setTextSize(25);
        }
        SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
        KeyButtonLayout.addView(SaveButton, ButtonLayout);
        //Set Listener
        SaveButton.setOnClickListener(new View.OnClickListener() {
            // Any error shown is cleared before saving. Save needs no confirmation and ignores
            // IsChanged.
            public void onClick(View v) {
                PGMErrorGuide.ClearError();
                // The journal records changes before SaveSettings persists the values.
                // MainActivity's cached system data is then refreshed so later screens see the
                // saved settings.
                new GeneralJournal().StoreChanges();
                GeneralSysPGM.getInstance().SaveSettings();
                MainActivity.SysPGMData = new SysPGM().GetSysPGMData();

                //Vertical only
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

    @Override
    public void onClick(View view) {

    }

    @Override
    public Context GetMainContext() {
        return null;
    }

    @Override
    public RelativeLayout GetMainLayout() {
        return null;
    }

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
