/*
 * Builds a full-screen settings page for fiscal options on top of the main activity's layout, then
 * returns to the sales screen on Save or Cancel. The page has a tax number field and, depending on
 * device flags, TSE checkboxes with a LAN TSE IPv4 address and a fiscal box checkbox with its own
 * IPv4 address. Every edit or click writes its value straight into the GeneralSysPGM singleton.
 * Save then persists the settings and a journal entry, and Cancel calls ReadPGM to drop them.
 * StartDispSetting must run first, because it creates MainLayout, MyContext and the error guide
 * that every other method and listener uses. The IsChanged flag is shared by all listeners and
 * Cancel.
 */
package de.gartemex.android.cashreg.pgm.GenFeatures;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EditView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.network.LoxBoxClient;
import de.gartemex.android.cashreg.pgm.PGMScreenIds;
import de.gartemex.android.cashreg.pgm.journal.GeneralJournal;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;
import de.gartemex.android.cashreg.main.define.ErrorNo;

//----------------------------------------------------------------
// Dialog to handle special POS Features
//----------------------------------------------------------------
public class GeneralFiscalPGM extends PGMDisplay implements View.OnClickListener, RspFunc {

    /**
     * Set to true whenever any input field gains focus or any checkbox is clicked, whether or not
     * the value actually changes. Cancel reads it to require a second press: the first press
     * clears it and shows ERR_PGMCHANGE, and the next press discards the edits.
     */
    private boolean IsChanged = false;
    /**
     * Starts as black and is switched to gray in StartDispSetting when the lite app flag is set.
     * The views built below set their colours to black directly.
     */
    private int TextColor = Color.BLACK;

    /**
     * Created fresh in StartDispSetting. Both key buttons clear its current message before acting,
     * and Cancel uses it to report pending changes.
     */
    private ErrorGuide PGMErrorGuide;


    /**
     * Entry point for the screen, where MsgNo picks the headline text. Steps run in a fixed order:
     * force the orientation, clear old guidance, create MainLayout, add the headline, the scroll
     * area and the two key buttons, then fill the setting rows, and finally register this object
     * with DevicePGMTable. The key button area is placed below the scroll area by its id, so the
     * scroll area must already exist when CreateKeyButtonArea runs.
     */
    public void StartDispSetting(int MsgNo) {

        // Landscape is requested on mobile devices and on models reporting a vertical PGM layout.
        // Save and Cancel make the same request again before leaving, so the sales screen comes
        // back in landscape.
        if (MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM())
            MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // remove old messages on display
        Guidance.getInstance().ClearGuidanceMSGBox();

        // Every view and listener below builds on MyContext and calls getSystemService through it,
        // so it has to be set before anything is created.
        MyContext = MainActivity.getMainContext();
        PGMErrorGuide = new ErrorGuide();

        MainLayout = new RelativeLayout(MyContext);
        // Covers the full screen width and the height left under the menu bar, anchored to the
        // top-left corner. Save and Cancel remove this layout from the main layout again.
        LayoutParams ImageLayout = new LayoutParams(ScreenPos.MAXSCREEN_WIDTH,ScreenPos.HeigthWoMenubar);
        ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        MainActivity.getMainLayout().addView(MainLayout,ImageLayout);
        MainLayout.setBackgroundColor(-2894893);

        MyContext = MainActivity.getMainContext();
        // The headline shows the PGM text for MsgNo.
        CreateHeadLine(SysMsg.GetPGMText(MsgNo));                   // create screen menu
        // The scroll area gets what remains after the headline and key line. For example,
        // DispHeight 800, HeadLineSize 60 and KeyLineSize 80 give a scroll area 660 high.
        CreateVerticalScrollArea(DispWidth,DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize); // create scroll area used all space except headlines and key line
        // Two buttons, Cancel and Save. The argument divides the available width between them.
        CreateKeyButtonArea(2);
        if (MainActivity.IsKlaRCashLiteApp == true)
            TextColor = Color.GRAY;

        // The setting rows are added after the scroll area and key line exist.
        SetGeneralPGM();

        // Hands this screen to DevicePGMTable as its RspFunc. The RspFunc callbacks at the end of
        // the class return 0 and leave their input untouched.
        DevicePGMTable.SetResponce(this);
    }

    // create the setting entries
    // ------------------------------
    private void SetGeneralPGM() {

        // The tax number row is always added. The two TSE sections appear only when the TSE spec
        // is active, and the fiscal box section depends only on UseLoxBoxSpec, so either group,
        // both or neither can show besides the tax number.
        CreateTaxEntry();
        // Both TSE sections are added together: the checkbox row first, then the LAN TSE checkbox
        // and its address row.
        if (DevDefine.UseTSESpec() == true) {
            CreateTSEUsing();
            CreateLanTSE_IP();
        }

        // Checked independently of the TSE flag.
        if (DevDefine.UseLoxBoxSpec)
            CreateFiscalBoxIP();
    }

    /**
     * Adds one labelled numeric field for the tax number. It is prefilled from GeneralSysPGM and
     * written back on focus loss or on the keyboard's Done action.
     */
    private void CreateTaxEntry() {

        // Tax Number
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ECR_TAXNO));
        // An anonymous EditView whose onKeyDown reads the key code and then hands every key to the
        // base class unchanged.
        final EditView NumberInput = new EditView(MyContext) {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                event.getKeyCode();
                return super.onKeyDown(keyCode, event);
            }
        };
        NumberInput.setMaxLines(1);
        NumberInput.setMaxWidth(ScreenPos.EditViewSize);
        NumberInput.setWidth(ScreenPos.EditViewSize);
        // Fourteen ems matches the 14-character length filter installed when the field gains
        // focus.
        NumberInput.setMaxEms(14);
        NumberInput.setTypeface(Typeface.MONOSPACE);
        NumberInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // String.valueOf turns whatever GetTaxNumber returns into the initial text.
        NumberInput.setText(String.valueOf(GeneralSysPGM.getInstance().GetTaxNumber()));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true)
            NumberInput.setTextSize(30);
        NumberInput.setTextColor(Color.BLACK);
        NumberInput.setBackgroundColor(Color.WHITE);
        // A plain number class without signed or decimal flags, so the soft keyboard offers digits
        // only.
        NumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        NumberInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // With select-all on focus, the first keystroke replaces the whole stored number instead
        // of appending to it.
        NumberInput.setSelectAllOnFocus(true);
        GuideLayout.addView(NumberInput, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        // When focus is gained, a 14-character LengthFilter is installed and the screen is marked
        // changed. When focus is lost, the keyboard is hidden and the current text is stored. The
        // filter limits only text typed while focused.
        NumberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    int maxLength = 14;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    NumberInput.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(NumberInput.getWindowToken(), 0);
                    // Stores the raw text, including an empty string. No length or digit check
                    // happens here beyond the input type and filter.
                    GeneralSysPGM.getInstance().SetTaxNumber(NumberInput.getText().toString());
                    NumberInput.clearFocus();
                }
            }
        });

        // The Done key follows the same store path as focus loss. The trailing clearFocus makes
        // the field lose focus, which runs the focus listener's loss branch and stores the same
        // text a second time.
        NumberInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(NumberInput.getWindowToken(), 0);
                    GeneralSysPGM.getInstance().SetTaxNumber(NumberInput.getText().toString());
                    NumberInput.clearFocus();
                }

                // Returning false leaves the action unconsumed, so the framework's default Done
                // handling still runs after the value is stored.
                return false;
            }
        });
    }

    // set Fiscal HW interface Parameter
    // -----------------------------------------
    private void CreateTSEUsing() {

        // Fiscal mode input
        // -----------------

        boolean DoDisplay = true;
        // A labelled row holding the TSE checkboxes. On VR200 hardware, the QR code checkbox is
        // left out when the receipt printer record exists and is connected internally.
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_USE_TSE));
        if (ModelSupport.getInstance().IsVR200Hardware()) {
            // Looks up the printer named by the RECEIPTPRINTER string resource. The lookup fills
            // and returns the PrinterData passed in, which is assigned back.
            PrinterDB CurPrinter = new PrinterDB();
            PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
            PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.RECEIPTPRINTER), PrinterTypeData);
            // DBRecNo greater than zero is treated as a found record. The connection string is
            // trimmed and compared with the INTERNAL resource, ignoring case.
            if (PrinterTypeData.DBRecNo > 0 && PrinterTypeData.Connection.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.INTERNAL))) {
                DoDisplay = false;
            }
        }

        // On all other hardware, or when the printer check does not match, the QR signature
        // checkbox is shown.
        if (DoDisplay == true) {
            final CheckBox Box2 = new ExtCheckBox(MyContext);
            // Starts in the state GeneralSysPGM currently holds for printing the signature as a QR
            // code.
            Box2.setChecked(GeneralSysPGM.getInstance().PrintSignatureAsQRCode());
            Box2.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_QRCODE_AS_SIGNATUR));
            Box2.setTextColor(Color.BLACK);
            GuideLayout.addView(Box2, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            Box2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The new state goes into the singleton immediately. Only Save persists it,
                    // and Cancel drops it through ReadPGM. Like every other setting change on this
                    // screen, it also empties the static LoxBoxClient.IPAdress.
                    GeneralSysPGM.getInstance().SetPrintSignatureAsQRCode(Box2.isChecked());
                    LoxBoxClient.IPAdress = "";
                    IsChanged = true;
                }
            });
}

        // This checkbox is always shown, independent of DoDisplay, and is added to the same row
        // after the optional QR box.
        final CheckBox Box1 = new ExtCheckBox(MyContext);
        Box1.setChecked(GeneralSysPGM.getInstance().ChangeTaxRates());
        Box1.setText(SysMsg.GetPGMText(SysMsg.PGM_TSE_TAX_CHANGE));
        Box1.setTextColor(Color.BLACK);
        GuideLayout.addView(Box1, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        Box1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Writes the tax rate change flag at once and marks the screen changed.
                GeneralSysPGM.getInstance().SetChangeTaxRates(Box1.isChecked());
                LoxBoxClient.IPAdress = "";
                IsChanged = true;
            }
        });
    }

    // Set LAN IP Adress for LAN TSE
    private void CreateLanTSE_IP() {
        // Width in pixels of each octet field. It is 60, or 100 on full HD landscape displays,
        // where the text size is also raised to 30.
        int IPEntryWidth = 60;

        // Builds two unlabelled rows: the LAN TSE checkbox, then the four octet fields joined by
        // dot labels, followed by a hint text.
        LinearLayout GuideLayout = AddNextLine(null);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true)
            IPEntryWidth = 100;

        final CheckBox Box1 = new ExtCheckBox(MyContext);
        // Starts in the stored LAN TSE state.
        Box1.setChecked(GeneralSysPGM.getInstance().UseLanTSE());
        Box1.setText(SysMsg.GetPGMText(SysMsg.PGM_TSE_USE_LANTSE));
        Box1.setTextColor(Color.BLACK);
        GuideLayout.addView(Box1, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        Box1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Stores the LAN TSE flag, empties LoxBoxClient.IPAdress and marks the screen
                // changed.
                GeneralSysPGM.getInstance().SetUseLanTSE(Box1.isChecked());
                LoxBoxClient.IPAdress = "";
                IsChanged = true;
            }
        });

        //now Display IP-Address
        GuideLayout = AddNextLine(null);

        // IP Address 1. part-----------------------------------------------------------------
        final EditText IPAddress_0 = new EditText(MyContext);
        // Octet fields are single-line, right-aligned and monospaced, three ems wide to match the
        // three-digit filter set on focus.
        IPAddress_0.setMaxLines(1);
        IPAddress_0.setMaxWidth(IPEntryWidth);
        IPAddress_0.setWidth(IPEntryWidth);
        IPAddress_0.setMaxEms(3);
        IPAddress_0.setTypeface(Typeface.MONOSPACE);
        IPAddress_0.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // First octet of the stored LAN TSE address, shown through String.valueOf.
        IPAddress_0.setText(String.valueOf(GeneralSysPGM.getInstance().GetLanTSEIPAddress_0()));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true)
            IPAddress_0.setTextSize(30);
        IPAddress_0.setTextColor(Color.BLACK);
        IPAddress_0.setBackgroundColor(Color.WHITE);
        IPAddress_0.setInputType(InputType.TYPE_CLASS_NUMBER);
        IPAddress_0.setImeOptions(EditorInfo.IME_ACTION_DONE);
        IPAddress_0.setSelectAllOnFocus(true);
        GuideLayout.addView(IPAddress_0, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        // On focus gain the field gets a three-character limit and marks the screen changed. On
        // focus loss the trimmed text is parsed and stored as the first octet.
        IPAddress_0.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    int maxLength = 3;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    IPAddress_0.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_0.getWindowToken(), 0);
                    // Empty input is stored as 0, and " 192 " trims to 192. Because the field is
                    // digit-only and limited to three characters, the stored values range from 0
                    // to 999.
                    String Input = IPAddress_0.getText().toString().trim();
                    if (Input.isEmpty() == true)
                        Input = "0";
                    GeneralSysPGM.getInstance().SetLanTSEIPAddress_0(Integer.valueOf(Input));
                    // Every address edit empties LoxBoxClient.IPAdress, the same as the checkbox
                    // clicks.
                    LoxBoxClient.IPAdress = "";
                    IPAddress_0.clearFocus();
                }
            }
        });

        // The Done action parses and stores the octet the same way the focus loss does, then
        // clears focus. Clearing focus runs the loss branch once more with the same text.
        IPAddress_0.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_0.getWindowToken(), 0);
                    String Input = IPAddress_0.getText().toString().trim();
                    if (Input.isEmpty() == true)
                        Input = "0";
                    GeneralSysPGM.getInstance().SetLanTSEIPAddress_0(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = "";
                    IPAddress_0.clearFocus();
                }
                return false;
            }
        });

        //display a "." between
        final TextView Point1View = new TextView(MyContext);
        // The dot is a separate TextView between two octet fields. Its top margin of 15 lowers it
        // toward the field's baseline, and its left margin of 10 spaces it from the preceding
        // field.
        Point1View.setText(".");
        Point1View.setTextColor(Color.BLACK);
        Point1View.setTextSize(ScreenPos.ITEMPGMSIZE);
        RelativeLayout.LayoutParams Point1Layout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        Point1Layout.setMargins(10, 15, 0, 0);
        GuideLayout.addView(Point1View, Point1Layout);

        // IP Address 2. part-----------------------------------------------------------------
        final EditText IPAddress_1 = new EditText(MyContext);
        // Second octet field, configured like the first.
        IPAddress_1.setMaxLines(1);
        IPAddress_1.setMaxWidth(IPEntryWidth);
        IPAddress_1.setWidth(IPEntryWidth);
        IPAddress_1.setMaxEms(3);
        IPAddress_1.setTypeface(Typeface.MONOSPACE);
        IPAddress_1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // Prefilled from GetLanTSEIPAddress_1.
        IPAddress_1.setText(String.valueOf(GeneralSysPGM.getInstance().GetLanTSEIPAddress_1()));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true)
            IPAddress_1.setTextSize(30);
        IPAddress_1.setTextColor(Color.BLACK);
        IPAddress_1.setBackgroundColor(Color.WHITE);
        IPAddress_1.setInputType(InputType.TYPE_CLASS_NUMBER);
        IPAddress_1.setImeOptions(EditorInfo.IME_ACTION_DONE);
        IPAddress_1.setSelectAllOnFocus(true);
        GuideLayout.addView(IPAddress_1, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        // Same focus rules as the first octet, storing through SetLanTSEIPAddress_1.
        IPAddress_1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    int maxLength = 3;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    IPAddress_1.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_1.getWindowToken(), 0);
                    // Empty text becomes 0 before Integer.valueOf, so clearing the field never
                    // throws on parsing.
                    String Input = IPAddress_1.getText().toString().trim();
                    if (Input.isEmpty() == true)
                        Input = "0";
                    GeneralSysPGM.getInstance().SetLanTSEIPAddress_1(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = "";
                    IPAddress_1.clearFocus();
                }
            }
        });

        // The Done path for the second octet.
        IPAddress_1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_1.getWindowToken(), 0);
                    String Input = IPAddress_1.getText().toString().trim();
                    if (Input.isEmpty() == true)
                        Input = "0";
                    GeneralSysPGM.getInstance().SetLanTSEIPAddress_1(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = "";
                    IPAddress_1.clearFocus();
                }
                return false;
            }
        });

        //display a "." between
        TextView Point2View = new TextView(MyContext);
        // Second separator, with the same margins as the first.
        Point2View.setText(".");
        Point2View.setTextColor(Color.BLACK);
        Point2View.setTextSize(ScreenPos.ITEMPGMSIZE);
        RelativeLayout.LayoutParams Point2Layout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        Point2Layout.setMargins(10, 15, 0, 0);
        GuideLayout.addView(Point2View, Point2Layout);

        // IP Address 3. part-----------------------------------------------------------------
        final EditText IPAddress_2 = new EditText(MyContext);
        // Third octet field.
        IPAddress_2.setMaxLines(1);
        IPAddress_2.setMaxWidth(IPEntryWidth);
        IPAddress_2.setWidth(IPEntryWidth);
        IPAddress_2.setMaxEms(3);
        IPAddress_2.setTypeface(Typeface.MONOSPACE);
        IPAddress_2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // Prefilled from GetLanTSEIPAddress_2.
        IPAddress_2.setText(String.valueOf(GeneralSysPGM.getInstance().GetLanTSEIPAddress_2()));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true)
            IPAddress_2.setTextSize(30);
        IPAddress_2.setTextColor(Color.BLACK);
        IPAddress_2.setBackgroundColor(Color.WHITE);
        IPAddress_2.setInputType(InputType.TYPE_CLASS_NUMBER);
        IPAddress_2.setImeOptions(EditorInfo.IME_ACTION_DONE);
        IPAddress_2.setSelectAllOnFocus(true);
        GuideLayout.addView(IPAddress_2, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        // Focus rules for the third octet. It is stored through SetLanTSEIPAddress_2 when focus
        // leaves.
        IPAddress_2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    int maxLength = 3;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    IPAddress_2.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_2.getWindowToken(), 0);
                    String Input = IPAddress_2.getText().toString().trim();
                    if (Input.isEmpty() == true)
                        Input = "0";
                    GeneralSysPGM.getInstance().SetLanTSEIPAddress_2(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = "";
                    IPAddress_2.clearFocus();
                }
            }
        });

        // The Done path for the third octet.
        IPAddress_2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_2.getWindowToken(), 0);
                    String Input = IPAddress_2.getText().toString().trim();
                    if (Input.isEmpty() == true)
                        Input = "0";
                    GeneralSysPGM.getInstance().SetLanTSEIPAddress_2(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = "";
                    IPAddress_2.clearFocus();
                }
                return false;
            }
        });

        //display a "." between
        TextView Point3View = new TextView(MyContext);
        // Third and last separator before the fourth octet.
        Point3View.setText(".");
        Point3View.setTextColor(Color.BLACK);
        Point3View.setTextSize(ScreenPos.ITEMPGMSIZE);
        RelativeLayout.LayoutParams Point3Layout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        Point3Layout.setMargins(10, 15, 0, 0);
        GuideLayout.addView(Point3View, Point3Layout);

        // IP Address 4. part-----------------------------------------------------------------
        final EditText IPAddress_3 = new EditText(MyContext);
        // Fourth octet field.
        IPAddress_3.setMaxLines(1);
        IPAddress_3.setMaxWidth(IPEntryWidth);
        IPAddress_3.setWidth(IPEntryWidth);
        IPAddress_3.setMaxEms(3);
        IPAddress_3.setTypeface(Typeface.MONOSPACE);
        IPAddress_3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // Prefilled from GetLanTSEIPAddress_3.
        IPAddress_3.setText(String.valueOf(GeneralSysPGM.getInstance().GetLanTSEIPAddress_3()));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true)
            IPAddress_3.setTextSize(30);
        IPAddress_3.setTextColor(Color.BLACK);
        IPAddress_3.setBackgroundColor(Color.WHITE);
        IPAddress_3.setInputType(InputType.TYPE_CLASS_NUMBER);
        IPAddress_3.setImeOptions(EditorInfo.IME_ACTION_DONE);
        IPAddress_3.setSelectAllOnFocus(true);
        GuideLayout.addView(IPAddress_3, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        // Focus rules for the fourth octet. It is stored through SetLanTSEIPAddress_3 when focus
        // leaves.
        IPAddress_3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    int maxLength = 3;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    IPAddress_3.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_3.getWindowToken(), 0);
                    String Input = IPAddress_3.getText().toString().trim();
                    if (Input.isEmpty() == true)
                        Input = "0";
                    GeneralSysPGM.getInstance().SetLanTSEIPAddress_3(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = "";
                    IPAddress_3.clearFocus();
                }
            }
        });

        // The Done path for the fourth octet.
        IPAddress_3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_3.getWindowToken(), 0);
                    String Input = IPAddress_3.getText().toString().trim();
                    if (Input.isEmpty() == true)
                        Input = "0";
                    GeneralSysPGM.getInstance().SetLanTSEIPAddress_3(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = "";
                    IPAddress_3.clearFocus();
                }
                return false;
            }
        });


        // hint text behind the address
        RelativeLayout RelDummyView = new RelativeLayout(MyContext);
        // A wrapper RelativeLayout inside the row, so the hint text can take its own margins
        // within the linear row.
        GuideLayout.addView(RelDummyView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        TextView CheckNoText = new TextView(MyContext);
        RelativeLayout.LayoutParams TextViewLayout;
        TextViewLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        TextViewLayout.setMargins(15, 10, 0, 0);
        // The hint uses the PGM_IP_EXT_CUSTDISP message, the same text the fiscal box address row
        // shows.
        CheckNoText.setText(SysMsg.GetPGMText(SysMsg.PGM_IP_EXT_CUSTDISP));
        CheckNoText.setTextColor(Color.BLACK);
        CheckNoText.setTextSize(ScreenPos.AddTextSize);
        RelDummyView.addView(CheckNoText, TextViewLayout);

    }

    // set Fiscal HW interface Parameter
    // -----------------------------------------
    private void CreateFiscalBoxIP() {


        // Builds the fiscal box section with the same structure as the LAN TSE one. It has a
        // labelled checkbox row, then four octet fields with dots and a hint. It reads and writes
        // the LoxBox getters and setters instead of the LAN TSE ones.
        int IPEntryWidth = 60;

        // Unlike the LAN TSE checkbox row, this row carries the PGM_FISCALBOX label.
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FISCALBOX));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true)
            IPEntryWidth = 100;

        final CheckBox Box1 = new ExtCheckBox(MyContext);
        // Starts in the stored state of the LoxBox IP option.
        Box1.setChecked(GeneralSysPGM.getInstance().UseLoxBoxIP());
        Box1.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_LOXBOX_IP));
        Box1.setTextColor(Color.BLACK);
        GuideLayout.addView(Box1, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        Box1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Stores the option at once, empties LoxBoxClient.IPAdress and marks the screen
                // changed.
                GeneralSysPGM.getInstance().SetUseIPLoxBox(Box1.isChecked());
                LoxBoxClient.IPAdress = "";
                IsChanged = true;
            }
        });

        //now Display IP-Address
        GuideLayout = AddNextLine(null);

        // IP Address 1. part-----------------------------------------------------------------
        final EditText IPAddress_0 = new EditText(MyContext);
        // First fiscal box octet field, sized by IPEntryWidth like the LAN TSE fields.
        IPAddress_0.setMaxLines(1);
        IPAddress_0.setMaxWidth(IPEntryWidth);
        IPAddress_0.setWidth(IPEntryWidth);
        IPAddress_0.setMaxEms(3);
        IPAddress_0.setTypeface(Typeface.MONOSPACE);
        IPAddress_0.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // Prefilled from GetLoxBoxIPAddress_0.
        IPAddress_0.setText(String.valueOf(GeneralSysPGM.getInstance().GetLoxBoxIPAddress_0()));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true)
            IPAddress_0.setTextSize(30);
        IPAddress_0.setTextColor(Color.BLACK);
        IPAddress_0.setBackgroundColor(Color.WHITE);
        IPAddress_0.setInputType(InputType.TYPE_CLASS_NUMBER);
        IPAddress_0.setImeOptions(EditorInfo.IME_ACTION_DONE);
        IPAddress_0.setSelectAllOnFocus(true);
        GuideLayout.addView(IPAddress_0, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        // On focus gain the field gets a three-digit limit and marks the screen changed. On loss
        // it stores through SetLoxBoxIPAddress_0.
        IPAddress_0.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    int maxLength = 3;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    IPAddress_0.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_0.getWindowToken(), 0);
                    // The same empty-to-zero rule applies, so a cleared field saves 0.
                    String Input = IPAddress_0.getText().toString().trim();
                    if (Input.isEmpty() == true)
                        Input = "0";
                    GeneralSysPGM.getInstance().SetLoxBoxIPAddress_0(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = "";
                    IPAddress_0.clearFocus();
                }
            }
        });

        // The Done path for the first fiscal box octet.
        IPAddress_0.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_0.getWindowToken(), 0);
                    String Input = IPAddress_0.getText().toString().trim();
                    if (Input.isEmpty() == true)
                        Input = "0";
                    GeneralSysPGM.getInstance().SetLoxBoxIPAddress_0(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = "";
                    IPAddress_0.clearFocus();
                }
                return false;
            }
        });

        //display a "." between
        final TextView Point1View = new TextView(MyContext);
        // Separator between the first and second fiscal box octets.
        Point1View.setText(".");
        Point1View.setTextColor(Color.BLACK);
        Point1View.setTextSize(ScreenPos.ITEMPGMSIZE);
        RelativeLayout.LayoutParams Point1Layout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        Point1Layout.setMargins(10, 15, 0, 0);
        GuideLayout.addView(Point1View, Point1Layout);

        // IP Address 2. part-----------------------------------------------------------------
        final EditText IPAddress_1 = new EditText(MyContext);
        // Second fiscal box octet field.
        IPAddress_1.setMaxLines(1);
        IPAddress_1.setMaxWidth(IPEntryWidth);
        IPAddress_1.setWidth(IPEntryWidth);
        IPAddress_1.setMaxEms(3);
        IPAddress_1.setTypeface(Typeface.MONOSPACE);
        IPAddress_1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // Prefilled from GetLoxBoxIPAddress_1.
        IPAddress_1.setText(String.valueOf(GeneralSysPGM.getInstance().GetLoxBoxIPAddress_1()));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true)
            IPAddress_1.setTextSize(30);
        IPAddress_1.setTextColor(Color.BLACK);
        IPAddress_1.setBackgroundColor(Color.WHITE);
        IPAddress_1.setInputType(InputType.TYPE_CLASS_NUMBER);
        IPAddress_1.setImeOptions(EditorInfo.IME_ACTION_DONE);
        IPAddress_1.setSelectAllOnFocus(true);
        GuideLayout.addView(IPAddress_1, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        // Focus rules for the second octet, stored through SetLoxBoxIPAddress_1.
        IPAddress_1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    int maxLength = 3;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    IPAddress_1.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_1.getWindowToken(), 0);
                    String Input = IPAddress_1.getText().toString().trim();
                    if (Input.isEmpty() == true)
                        Input = "0";
                    GeneralSysPGM.getInstance().SetLoxBoxIPAddress_1(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = "";
                    IPAddress_1.clearFocus();
                }
            }
        });

        // The Done path for the second octet.
        IPAddress_1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_1.getWindowToken(), 0);
                    String Input = IPAddress_1.getText().toString().trim();
                    if (Input.isEmpty() == true)
                        Input = "0";
                    GeneralSysPGM.getInstance().SetLoxBoxIPAddress_1(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = "";
                    IPAddress_1.clearFocus();
                }
                return false;
            }
        });

        //display a "." between
        TextView Point2View = new TextView(MyContext);
        // Separator between the second and third octets.
        Point2View.setText(".");
        Point2View.setTextColor(Color.BLACK);
        Point2View.setTextSize(ScreenPos.ITEMPGMSIZE);
        RelativeLayout.LayoutParams Point2Layout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        Point2Layout.setMargins(10, 15, 0, 0);
        GuideLayout.addView(Point2View, Point2Layout);

        // IP Address 3. part-----------------------------------------------------------------
        final EditText IPAddress_2 = new EditText(MyContext);
        // Third fiscal box octet field.
        IPAddress_2.setMaxLines(1);
        IPAddress_2.setMaxWidth(IPEntryWidth);
        IPAddress_2.setWidth(IPEntryWidth);
        IPAddress_2.setMaxEms(3);
        IPAddress_2.setTypeface(Typeface.MONOSPACE);
        IPAddress_2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // Prefilled from GetLoxBoxIPAddress_2.
        IPAddress_2.setText(String.valueOf(GeneralSysPGM.getInstance().GetLoxBoxIPAddress_2()));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true)
            IPAddress_2.setTextSize(30);
        IPAddress_2.setTextColor(Color.BLACK);
        IPAddress_2.setBackgroundColor(Color.WHITE);
        IPAddress_2.setInputType(InputType.TYPE_CLASS_NUMBER);
        IPAddress_2.setImeOptions(EditorInfo.IME_ACTION_DONE);
        IPAddress_2.setSelectAllOnFocus(true);
        GuideLayout.addView(IPAddress_2, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        // Focus rules for the third octet, stored through SetLoxBoxIPAddress_2.
        IPAddress_2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    int maxLength = 3;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    IPAddress_2.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_2.getWindowToken(), 0);
                    String Input = IPAddress_2.getText().toString().trim();
                    if (Input.isEmpty() == true)
                        Input = "0";
                    GeneralSysPGM.getInstance().SetLoxBoxIPAddress_2(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = "";
                    IPAddress_2.clearFocus();
                }
            }
        });

        // The Done path for the third octet.
        IPAddress_2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_2.getWindowToken(), 0);
                    String Input = IPAddress_2.getText().toString().trim();
                    if (Input.isEmpty() == true)
                        Input = "0";
                    GeneralSysPGM.getInstance().SetLoxBoxIPAddress_2(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = "";
                    IPAddress_2.clearFocus();
                }
                return false;
            }
        });

        //display a "." between
        TextView Point3View = new TextView(MyContext);
        // Separator between the third and fourth octets.
        Point3View.setText(".");
        Point3View.setTextColor(Color.BLACK);
        Point3View.setTextSize(ScreenPos.ITEMPGMSIZE);
        RelativeLayout.LayoutParams Point3Layout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        Point3Layout.setMargins(10, 15, 0, 0);
        GuideLayout.addView(Point3View, Point3Layout);

        // IP Address 4. part-----------------------------------------------------------------
        final EditText IPAddress_3 = new EditText(MyContext);
        // Fourth fiscal box octet field.
        IPAddress_3.setMaxLines(1);
        IPAddress_3.setMaxWidth(IPEntryWidth);
        IPAddress_3.setWidth(IPEntryWidth);
        IPAddress_3.setMaxEms(3);
        IPAddress_3.setTypeface(Typeface.MONOSPACE);
        IPAddress_3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // Prefilled from GetLoxBoxIPAddress_3.
        IPAddress_3.setText(String.valueOf(GeneralSysPGM.getInstance().GetLoxBoxIPAddress_3()));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true)
            IPAddress_3.setTextSize(30);
        IPAddress_3.setTextColor(Color.BLACK);
        IPAddress_3.setBackgroundColor(Color.WHITE);
        IPAddress_3.setInputType(InputType.TYPE_CLASS_NUMBER);
        IPAddress_3.setImeOptions(EditorInfo.IME_ACTION_DONE);
        IPAddress_3.setSelectAllOnFocus(true);
        GuideLayout.addView(IPAddress_3, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        // Focus rules for the fourth octet, stored through SetLoxBoxIPAddress_3.
        IPAddress_3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    int maxLength = 3;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    IPAddress_3.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_3.getWindowToken(), 0);
                    String Input = IPAddress_3.getText().toString().trim();
                    if (Input.isEmpty() == true)
                        Input = "0";
                    GeneralSysPGM.getInstance().SetLoxBoxIPAddress_3(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = "";
                    IPAddress_3.clearFocus();
                }
            }
        });

        // The Done path for the fourth octet.
        IPAddress_3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(IPAddress_3.getWindowToken(), 0);
                    String Input = IPAddress_3.getText().toString().trim();
                    if (Input.isEmpty() == true)
                        Input = "0";
                    GeneralSysPGM.getInstance().SetLoxBoxIPAddress_3(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = "";
                    IPAddress_3.clearFocus();
                }
                return false;
            }
        });


        // hint text behind the address
        RelativeLayout RelDummyView = new RelativeLayout(MyContext);
        // A wrapper for the hint text, as in the LAN TSE row.
        GuideLayout.addView(RelDummyView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        TextView CheckNoText = new TextView(MyContext);
        RelativeLayout.LayoutParams TextViewLayout;
        TextViewLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        TextViewLayout.setMargins(15, 10, 0, 0);
        CheckNoText.setText(SysMsg.GetPGMText(SysMsg.PGM_IP_EXT_CUSTDISP));
        CheckNoText.setTextColor(Color.BLACK);
        CheckNoText.setTextSize(ScreenPos.AddTextSize);
        RelDummyView.addView(CheckNoText, TextViewLayout);

    }

    // save or cancel dialog screen
    // -----------------------------
    private void CreateKeyButtonArea(int MAXKEYNO) {

        // Builds the bottom key line with Cancel and Save side by side. It is positioned below the
        // scroll area by id, so it depends on the scroll area created earlier in StartDispSetting.
        KeyButtonLayout = new RelativeLayout(MyContext);
        // With DispWidth 1280, Width is 1250.
        int Width = DispWidth - 30;
        LayoutParams ScrollAreaLayout = new LayoutParams(Width,ScreenPos.KeyLineSize);
        ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        MainLayout.addView(KeyButtonLayout,ScrollAreaLayout);

        //cancel
        final Button CancelButton = new ExtButton(MyContext);
        // Each button gets an equal share after 24 pixels are set aside. For example, (1250 - 24)
        // / 2 = 613 with two keys, using integer division.
        LayoutParams ButtonLayout = new LayoutParams((Width - 24)/MAXKEYNO,ScreenPos.KeySizeHeigth);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        ButtonLayout.setMargins(8,5,0,0);
        CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
        // The id is needed because Save is placed RIGHT_OF the Cancel button.
        CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        KeyButtonLayout.addView(CancelButton, ButtonLayout);
        CancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cancel works in two steps. If anything was touched, the first press only clears
                // IsChanged and shows the pending-change error. The next press rereads the stored
                // settings and leaves the screen.
                PGMErrorGuide.ClearError();
                if (IsChanged == true) {
                    IsChanged = false;
                    PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
                }
                else {
                   // Values were written into the singleton while editing, so rereading is what
                   // undoes them.
                   GeneralSysPGM.getInstance().ReadPGM();          // reread to ignore changes
                    if (MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM())
                        MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    // Teardown order: the child views are removed, then MainLayout itself, then
                    // the register status is set back and the main commands are restored.
                    MainLayout.removeAllViews();
                    MainActivity.getMainLayout().removeView(MainLayout);
                    RegTable.SetNextRegStatus(RegTable.CLERKINTERRUPTBL);                    // go back to sales screen
                    MainActivity.FileListDisp.RestoreDefaultValue();         // enable main cmds
                }
            }
        });


        //save
        final Button SaveButton = new ExtButton(MyContext);
        LayoutParams SaveLayout = new LayoutParams((Width - 24)/MAXKEYNO,ScreenPos.KeySizeHeigth);
        SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        // Placed right of Cancel through the id set on Cancel above.
        SaveLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        SaveLayout.setMargins(8,5,0,0);
        SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true)
            SaveButton.setTextSize(25);
        SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
        KeyButtonLayout.addView(SaveButton, SaveLayout);
        // Save does not check IsChanged. It clears the error, stores the journal changes, saves
        // the settings, reloads SysPGMData and tears the screen down the same way Cancel does.
        SaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PGMErrorGuide.ClearError();
                // The journal's StoreChanges runs before SaveSettings.
                GeneralJournal PGMNoVATData = new GeneralJournal();
                PGMNoVATData.StoreChanges();
                GeneralSysPGM.getInstance().SaveSettings();
                // MainActivity.SysPGMData is replaced by a fresh read, so later code sees the
                // saved values.
                MainActivity.SysPGMData = new SysPGM().GetSysPGMData();      // reread to get new data
                if (MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM())
                    MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                MainLayout.removeAllViews();
                MainActivity.getMainLayout().removeView(MainLayout);
                RegTable.SetNextRegStatus(RegTable.CLERKINTERRUPTBL);                    // go back to sales screen
                MainActivity.FileListDisp.RestoreDefaultValue();         // enable main cmds
            }
        });
    }

    /**
     * Empty, because every button, checkbox and field on this screen has its own listener.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * Both layout accessors return null rather than MyContext or MainLayout.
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
     * The device input callbacks, for scanner, Dallas key, NFC, delete and break, each return 0
     * and ignore their input while this screen is open.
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
