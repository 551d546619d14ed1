/*
 * Builds a scrollable settings screen for external connections and writes each edit straight into
 * the GeneralSysPGM singleton, which holds the live setting values. StartDispSetting creates the
 * root layout, headline, scroll area and a Cancel/Save key row, then calls SetGeneralPGM to add
 * the sections in a fixed order; some sections appear only when a licence flag, a device flag or
 * stored login data allows. Each widget loads its value from GeneralSysPGM when it is built. It
 * writes back on a click, a spinner selection, Done or focus loss, and sets the shared IsChanged
 * flag for user edits. Save persists everything and refreshes MainActivity.SysPGMData. Cancel
 * first warns about pending edits and, on a second press, re-reads the stored settings. Both
 * buttons then tear the screen down and set the next register status.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.system.LoginDataDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DevDefine;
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

import java.util.ArrayList;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

//######################################################################################################################
// Description:
// -----------------
// PGM screen to control the connection settings of the system parameter
//
//######################################################################################################################

public class GeneralConnectionsPGM extends PGMDisplay implements View.OnClickListener, RspFunc {

    /**
     * Set in StartDispSetting before the key row exists. The Cancel and Save handlers call
     * ClearError on it as their first step, so it is always present when a button is pressed.
     */
    private ErrorGuide PGMErrorGuide;
    /**
     * Dirty flag shared by every listener in the class. A checkbox sets it on each click. An edit
     * field sets it as soon as it gains focus, even if the text is then left unchanged. A spinner
     * sets it only after its first, automatic selection callback. Only Cancel reads it: when it is
     * true, the first Cancel shows ERR_PGMCHANGE and resets it to false, so a second Cancel with
     * no edits in between discards the changes.
     */
    private boolean IsChanged = false;
    /**
     * Black unless StartDispSetting switches it to gray for one MainActivity flag. It is read only
     * while widgets are created, so it colours only the widgets that use it: the hotel checkboxes,
     * the cloud checkbox, and the cloud, scale and e-receipt headlines. Most other labels and
     * checkboxes are hard-coded black.
     */
    private int TextColor = Color.BLACK;

    /**
     * Assigns nothing. DispWidth, DispHeight, GuideAreaWidth and the line sizes are set only by
     * the two-argument constructor, and StartDispSetting reads DispWidth and DispHeight to size
     * the scroll area and the key row.
     */
    public GeneralConnectionsPGM()
    {
        // just the default constructer
    }

    /**
     * Works out the screen geometry once. The usable height is the maximum screen height minus the
     * status bar height. The guide area takes a third of the width by integer division: a width of
     * 1200 gives 400, and 1000 gives 333. The passed context is stored here, but StartDispSetting
     * replaces it later.
     */
    public GeneralConnectionsPGM(Context context, LinearLayout scrollViewLayout)
    {
        MyContext = context;
        ScrollViewLayout = scrollViewLayout;
        DispWidth = ScreenPos.MAXSCREEN_WIDTH;
        DispHeight = ScreenPos.MAXSCREEN_HEIGTH - ScreenPos.GetStatusBarHeight();
        GuideAreaWidth = DispWidth / 3;

        // When ScreenPos.IsCalcDisplay is set, the height is replaced by ScreenPos.PGMScreenHeigth
        // outright rather than reduced by the status bar.
        if(ScreenPos.IsCalcDisplay)
        {
            DispHeight = ScreenPos.PGMScreenHeigth;
        }

        // Copied from ScreenPos once. StartDispSetting still reads ScreenPos.HeadLineSize and
        // ScreenPos.KeyLineSize directly when it sizes the scroll area.
        HeadLineSize = ScreenPos.HeadLineSize;
        GuideLineSize = ScreenPos.GuideLineSize;
    }

    //******************************************************************************************************************
    //***  name		: StartDispSetting
    //***  input 		: MISC: Screen-ID for Headline, Screen Context
    //***  output	: void, screen is filled according to screen ID
    //***  services	: called externally to initialisize all screen input objects
    //******************************************************************************************************************

    public void StartDispSetting(int MsgNo, Context context) {

        // Requests landscape before any view is built, on mobile builds or when ModelSupport
        // reports IsVerticalPGM. The Cancel and Save handlers request landscape again under the
        // same condition before they remove the screen.
        if(MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM()) {
            MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Empties the guidance message box so that no message from the previous screen stays
        // visible over this one.
        Guidance.getInstance().ClearGuidanceMSGBox();

        MyContext = context;
        // A new ErrorGuide is created on every call and replaces any created by an earlier call on
        // the same object. Error display for this screen goes only through this instance.
        PGMErrorGuide = new ErrorGuide();

        MainLayout = new RelativeLayout(MyContext); // for the complete screen
        // The root view covers the full screen width and the height without the menu bar, and is
        // pinned to the top-left corner of MainActivity's layout. The -1 passed to addRule is the
        // value of RelativeLayout.TRUE. Both key handlers later remove this view again.
        RelativeLayout.LayoutParams ImageLayout = new RelativeLayout.LayoutParams(ScreenPos.MAXSCREEN_WIDTH, ScreenPos.HeigthWoMenubar);
        ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);            // align at top
        ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);            // and at left side
        MainActivity.getMainLayout().addView(MainLayout, ImageLayout);
        MainLayout.setBackgroundColor(0xFFD3D3D3);

        // From here on, views are created with MainActivity's main context, not the context passed
        // in. MainLayout itself was built with the passed one. The focus listeners later use
        // MyContext to look up the input method service.
        MyContext = MainActivity.getMainContext();
        CreateHeadLine(SysMsg.GetPGMText(MsgNo));
        // The scroll area gets the height left after the headline and the key row. For example,
        // DispHeight 700 with a headline of 80 and a key line of 100 leaves 520 pixels for the
        // settings rows.
        CreateVerticalScrollArea(DispWidth, DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);
        // Two keys, Cancel and Save. This count divides the row width in CreateKeyButtonArea, so
        // each button takes half of it.
        CreateKeyButtonArea(2);

        // Must run before SetGeneralPGM, because the sections read TextColor only while their
        // widgets are being created. Changing it afterwards would not recolour anything already
        // built.
        if(MainActivity.IsKlaRCashLiteApp)
        {
            TextColor = Color.GRAY;
        }

        // Every row shows the value GeneralSysPGM held at this moment. Nothing reloads the widgets
        // later, so a value changed elsewhere appears only after the screen is built again.
        SetGeneralPGM(); // first set pgm values for all pages

        // Registered only after all widgets exist, so responses passed to this object through
        // DevicePGMTable reach a fully built screen.
        DevicePGMTable.SetResponce(this); // set this class as interface for new character responce
    }

    /**
     * Adds the sections in a fixed order. The hotel server, external customer display and scale
     * sections are always present. The cloud section needs either of two licence flags, and the
     * drink-dispenser section needs its own licence. The EFT protocol and EFT IP sections come as
     * a pair with the EFT licence. The e-receipt row comes last, and only when login data entry 6
     * is not empty.
     */
    private void SetGeneralPGM()
    {
        CreateHotelServerConnection();

        if(MainActivity.HasGuradoLicence || MainActivity.HasCloudLicence)
        {
            CreateCloudConnection();
        }

        CreateExternCustDisplay();

        if(MainActivity.HasWMFLicence)
        {
            CreateWMFEntry();
        }

        // CreateEFTEntry and CreateEFT_IPAccess are always built together. The IP octet and port
        // rows are therefore shown whenever the protocol spinner is, whichever protocol is
        // selected.
        if(MainActivity.HasEFTLicence)
        {
            CreateEFTEntry();
            CreateEFT_IPAccess();
        }

        CreateScaleConnection();

        // LoginDataDB is read only to decide whether the e-receipt row exists. The row itself
        // stores its checkbox in GeneralSysPGM and never touches this login data.
        LoginDataDB loginDataDB = new LoginDataDB();
        LoginDataDB.LoginData eReceiptLoginData = loginDataDB.GetLoginData(6);
        if (!eReceiptLoginData.IsEmpty()) {
            CreateEKaBSConnection();
        }
    }

    /**
     * Builds the hotel-server block: a link-type spinner on the headline row, one row with four
     * octet fields separated by dot labels and a caption, then three checkbox rows. Each octet is
     * kept as a separate int through SetHotelIPAddress_0 to _3, parsed from its own field's text,
     * and every stored octet also empties LoxBoxClient.IPAdress.
     */
    public void CreateHotelServerConnection() {

        LinearLayout GuideLayout;
        int IPEntryWidth = 60;
        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_HOTEL_CONNECTION));

        // Octet fields are 60 pixels wide, or 100 on landscape full-HD displays, where their text
        // is also enlarged to 30.
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
        {
            IPEntryWidth = 100;
        }

        // Create a Spinner
        Spinner HotelSpinner = new Spinner(MyContext);
        GuideLayout.addView(HotelSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The list position is the stored hotel software number. Position 0 is the no-link entry
        // and 1 is the next entry. Position 2 exists only when DevDefine.UseUKServer is set, so
        // reordering these adds changes the meaning of stored values.
        List<String> HotelLayout = new ArrayList<String>();
        HotelLayout.add(SysMsg.GetPGMText(SysMsg.PGM_NOLINK));       // standard
        HotelLayout.add(SysMsg.GetPGMText(SysMsg.PGM_HS_3));

        if(DevDefine.UseUKServer)
        {
            HotelLayout.add(SysMsg.GetPGMText(SysMsg.PGM_USE_CASIO_UK_SERVER));
        }

        ArrayAdapter<String> HotelAdapter = new ArrayAdapter<String>(MyContext, android.R.layout.simple_spinner_item, HotelLayout);
        HotelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        HotelSpinner.setAdapter(HotelAdapter);
        HotelSpinner.setBackground(MainActivity.GetDrawableForSpinner());

        // A stored value outside the list is not applied. For example, stored 2 without the third
        // entry leaves the spinner at position 0, and the first selection callback then writes 0
        // back into GeneralSysPGM.
        if (GeneralSysPGM.getInstance().GetHotelSoftware() < HotelLayout.size())
        {
            HotelSpinner.setSelection(GeneralSysPGM.getInstance().GetHotelSoftware());   // Set hotel connection selection
        }

        HotelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // A Spinner reports its initial selection through onItemSelected once it is laid out,
            // even when the user picked nothing. This flag lets that first call store the value
            // without marking the screen as changed, and it is cleared at the end of every call.
            boolean IsAutoSelect = true;               // set if auto selected

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                // Only on full-HD landscape displays is the shown item resized. The cast relies on
                // the adapter's simple_spinner_item layout, which is a TextView.
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }

                // ArrayAdapter uses the position as the item id, so the stored number equals pos.
                // The value is written on every callback, including the automatic first one.
                GeneralSysPGM.getInstance().SetHotelSoftware((int) HotelSpinner.getSelectedItemId());      // and store it
                if (!IsAutoSelect) // set change only for manual changes but not for automatic selection
                {
                    IsChanged = true;
                }
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // AddNextLine(null) starts an unlabeled row. The four octet fields, the three dots and the
        // caption all go into this one row, in the order they are added.
        GuideLayout = AddNextLine(null);

        // Octet field 0 shows the stored int as decimal text. The numeric input type limits the
        // soft keyboard to digits, and select-all on focus makes typing replace the old octet
        // instead of appending to it.
        final EditText IPAddress_0 = new EditText(MyContext);
        IPAddress_0.setMaxLines(1);
        IPAddress_0.setMaxWidth(IPEntryWidth);
        IPAddress_0.setWidth(IPEntryWidth);
        IPAddress_0.setMaxEms(3);
        IPAddress_0.setTypeface(Typeface.MONOSPACE);
        IPAddress_0.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        IPAddress_0.setText(String.valueOf(GeneralSysPGM.getInstance().GetHotelIPAddress_0()));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            IPAddress_0.setTextSize(30);
        }
        IPAddress_0.setTextColor(Color.BLACK);
        IPAddress_0.setInputType(InputType.TYPE_CLASS_NUMBER);
        IPAddress_0.setImeOptions(EditorInfo.IME_ACTION_DONE);
        IPAddress_0.setSelectAllOnFocus(true);
        IPAddress_0.setBackgroundColor(Color.WHITE);
        GuideLayout.addView(IPAddress_0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        IPAddress_0.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // The 3-character LengthFilter is attached when the field first gains focus, so it
                // constrains edits from then on. IsChanged is set on entry whether or not anything
                // is typed afterwards.
                if (hasFocus) {
                    int maxLength = 3;
                    InputFilter[] FilterArray = {new InputFilter.LengthFilter(maxLength)};
                    IPAddress_0.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager mgr = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(IPAddress_0.getWindowToken(), 0);

                    // On focus loss the keyboard is hidden and the trimmed text is parsed. An
                    // empty field is stored as 0: clearing octet 0 and tapping elsewhere sets the
                    // hotel address octet 0 to 0.
                    String Input = IPAddress_0.getText().toString().trim();

                    if (Input.isEmpty()) // add security for empty edit box
                    {
                        Input = "0";
                    }
                    GeneralSysPGM.getInstance().SetHotelIPAddress_0(Integer.valueOf(Input));
                    // Every stored octet empties LoxBoxClient.IPAdress, on both the focus path and
                    // the Done path, so any change to one of the four fields resets it.
                    LoxBoxClient.IPAdress = ""; // rerenew the adress
                    IPAddress_0.clearFocus();
                }
            }
        });

        // Done stores through the same steps as focus loss. Returning false leaves the action
        // unconsumed, so the editor's default Done handling still runs. If clearFocus moves focus
        // away, the focus listener above stores the same text a second time, and the two writes
        // agree.
        IPAddress_0.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager mgr = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(IPAddress_0.getWindowToken(), 0);
                    String Input = IPAddress_0.getText().toString().trim();

                    if (Input.isEmpty()) // add security for empty edit box
                    {
                        Input = "0";
                    }
                    GeneralSysPGM.getInstance().SetHotelIPAddress_0(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = ""; // rerenew the adress
                    IPAddress_0.clearFocus();
                }
                return false;
            }
        });

        // The dots are plain TextViews placed between the fields. Their margins shift each dot 10
        // pixels right and 15 pixels down within its slot of AddTextHigth height.
        TextView Point1View = new TextView(MyContext);
        Point1View.setText(".");
        Point1View.setTextColor(Color.BLACK);
        Point1View.setTextSize(ScreenPos.ITEMPGMSIZE);

        RelativeLayout.LayoutParams Point1Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        Point1Layout.setMargins(10, 15, 0, 0);

        GuideLayout.addView(Point1View, Point1Layout);

        // Octets 1 to 3 repeat octet 0's setup and both listeners, each bound to its own getter
        // and setter. A change to the parsing or the empty-text rule has to be made in all four
        // copies, and again in the customer display and EFT octet rows.
        final EditText IPAddress_1 = new EditText(MyContext);
        IPAddress_1.setMaxLines(1);
        IPAddress_1.setMaxWidth(IPEntryWidth);
        IPAddress_1.setWidth(IPEntryWidth);
        IPAddress_1.setMaxEms(3);
        IPAddress_1.setTypeface(Typeface.MONOSPACE);
        IPAddress_1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        IPAddress_1.setText(String.valueOf(GeneralSysPGM.getInstance().GetHotelIPAddress_1()));

        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            IPAddress_1.setTextSize(30);
        }
        IPAddress_1.setTextColor(Color.BLACK);
        IPAddress_1.setInputType(InputType.TYPE_CLASS_NUMBER);
        IPAddress_1.setImeOptions(EditorInfo.IME_ACTION_DONE);
        IPAddress_1.setSelectAllOnFocus(true);
        IPAddress_1.setBackgroundColor(Color.WHITE);
        GuideLayout.addView(IPAddress_1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        IPAddress_1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Same as octet 0: focus attaches the 3-character limit and marks the screen
                // changed. For example, tapping this field and typing 168 replaces the old text
                // through select-all.
                if (hasFocus) {
                    int maxLength = 3;
                    InputFilter[] FilterArray = {new InputFilter.LengthFilter(maxLength)};
                    IPAddress_1.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager mgr = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(IPAddress_1.getWindowToken(), 0);
                    // On focus loss the same trimmed text, with its empty-to-0 fallback, is stored
                    // as hotel octet 1 through SetHotelIPAddress_1.
                    String Input = IPAddress_1.getText().toString().trim();

                    if (Input.isEmpty()) // add security for empty edit box
                    {
                        Input = "0";
                    }
                    GeneralSysPGM.getInstance().SetHotelIPAddress_1(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = ""; // rerenew the adress
                    IPAddress_1.clearFocus();
                }
            }
        });

        IPAddress_1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Done on octet 1 stores the value immediately. For example, typing 1 and pressing
                // Done sets octet 1 to 1 without waiting for focus to move.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager mgr = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(IPAddress_1.getWindowToken(), 0);
                    String Input = IPAddress_1.getText().toString().trim();

                    if (Input.isEmpty()) // add security for empty edit box
                    {
                        Input = "0";
                    }
                    GeneralSysPGM.getInstance().SetHotelIPAddress_1(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = ""; // rerenew the adress
                    IPAddress_1.clearFocus();
                }
                return false;
            }
        });

        TextView Point2View = new TextView(MyContext);
        Point2View.setText(".");
        Point2View.setTextColor(Color.BLACK);
        Point2View.setTextSize(ScreenPos.ITEMPGMSIZE);

        RelativeLayout.LayoutParams Point2Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        Point2Layout.setMargins(10, 15, 0, 0);

        GuideLayout.addView(Point2View, Point2Layout);

        final EditText IPAddress_2 = new EditText(MyContext);
        IPAddress_2.setMaxLines(1);
        IPAddress_2.setMaxWidth(IPEntryWidth);
        IPAddress_2.setWidth(IPEntryWidth);
        IPAddress_2.setMaxEms(3);
        IPAddress_2.setTypeface(Typeface.MONOSPACE);
        IPAddress_2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        IPAddress_2.setText(String.valueOf(GeneralSysPGM.getInstance().GetHotelIPAddress_2()));

        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            IPAddress_2.setTextSize(30);
        }
        IPAddress_2.setTextColor(Color.BLACK);
        IPAddress_2.setInputType(InputType.TYPE_CLASS_NUMBER);
        IPAddress_2.setImeOptions(EditorInfo.IME_ACTION_DONE);
        IPAddress_2.setSelectAllOnFocus(true);
        IPAddress_2.setBackgroundColor(Color.WHITE);
        GuideLayout.addView(IPAddress_2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        IPAddress_2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Octet 2 follows the same focus rule. Entering the field sets IsChanged even if
                // the user leaves it untouched, which makes the next Cancel warn.
                if (hasFocus) {
                    int maxLength = 3;
                    InputFilter[] FilterArray = {new InputFilter.LengthFilter(maxLength)};
                    IPAddress_2.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager mgr = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(IPAddress_2.getWindowToken(), 0);
                    // Stored through SetHotelIPAddress_2 with the same trim and empty-to-0
                    // handling as the other octets.
                    String Input = IPAddress_2.getText().toString().trim();

                    if (Input.isEmpty()) // add security for empty edit box
                    {
                        Input = "0";
                    }
                    GeneralSysPGM.getInstance().SetHotelIPAddress_2(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = ""; // rerenew the adress
                    IPAddress_2.clearFocus();
                }
            }
        });

        IPAddress_2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager mgr = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(IPAddress_2.getWindowToken(), 0);
                    String Input = IPAddress_2.getText().toString().trim();

                    if (Input.isEmpty()) // add security for empty edit box
                    {
                        Input = "0";
                    }
                    GeneralSysPGM.getInstance().SetHotelIPAddress_2(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = ""; // renew the address
                    IPAddress_2.clearFocus();
                }
                return false;
            }
        });

        TextView Point3View = new TextView(MyContext);
        Point3View.setText(".");
        Point3View.setTextColor(Color.BLACK);
        Point3View.setTextSize(ScreenPos.ITEMPGMSIZE);

        RelativeLayout.LayoutParams Point3Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        Point3Layout.setMargins(10, 15, 0, 0);

        GuideLayout.addView(Point3View, Point3Layout);

        final EditText IPAddress_3 = new EditText(MyContext);
        IPAddress_3.setMaxLines(1);
        IPAddress_3.setMaxWidth(IPEntryWidth);
        IPAddress_3.setWidth(IPEntryWidth);
        IPAddress_3.setMaxEms(3);
        IPAddress_3.setTypeface(Typeface.MONOSPACE);
        IPAddress_3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        IPAddress_3.setText(String.valueOf(GeneralSysPGM.getInstance().GetHotelIPAddress_3()));

        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            IPAddress_3.setTextSize(30);
        }
        IPAddress_3.setTextColor(Color.BLACK);
        IPAddress_3.setInputType(InputType.TYPE_CLASS_NUMBER);
        IPAddress_3.setImeOptions(EditorInfo.IME_ACTION_DONE);
        IPAddress_3.setSelectAllOnFocus(true);
        IPAddress_3.setBackgroundColor(Color.WHITE);
        GuideLayout.addView(IPAddress_3, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        IPAddress_3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Octet 3, the last field in the row, gets the same 3-character limit on focus.
                if (hasFocus) {
                    int maxLength = 3;
                    InputFilter[] FilterArray = {new InputFilter.LengthFilter(maxLength)};
                    IPAddress_3.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager mgr = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(IPAddress_3.getWindowToken(), 0);
                    // Stored through SetHotelIPAddress_3. After the last octet, the caption
                    // wrapper below closes the row.
                    String Input = IPAddress_3.getText().toString().trim();

                    if (Input.isEmpty()) // add security for empty edit box
                    {
                        Input = "0";
                    }
                    GeneralSysPGM.getInstance().SetHotelIPAddress_3(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = ""; // rerenew the adress
                    IPAddress_3.clearFocus();
                }
            }
        });

        IPAddress_3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager mgr = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(IPAddress_3.getWindowToken(), 0);
                    String Input = IPAddress_3.getText().toString().trim();

                    if (Input.isEmpty()) // add security for empty edit box
                    {
                        Input = "0";
                    }
                    GeneralSysPGM.getInstance().SetHotelIPAddress_3(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = ""; // renew the address
                    IPAddress_3.clearFocus();
                }
                return false;
            }
        });

        // The caption sits inside its own RelativeLayout, so it can take RelativeLayout params
        // with 15 and 10 pixel margins inside that wrapper, after the last octet field.
        RelativeLayout RelDummyView = new RelativeLayout(MyContext); // dummy layout to overwrite the bckground sign
        GuideLayout.addView(RelDummyView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        TextView CheckNoText = new TextView(MyContext);
        RelativeLayout.LayoutParams TextViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        TextViewLayout.setMargins(15, 10, 0, 0);
        CheckNoText.setText((SysMsg.GetPGMText(SysMsg.PGM_IP_HOTELSERVER)));
        CheckNoText.setTextColor(Color.BLACK);
        CheckNoText.setTextSize(ScreenPos.AddTextSize);
        RelDummyView.addView(CheckNoText, TextViewLayout);

        // Three checkbox rows follow. The initial setChecked does not call the click listener, so
        // only real clicks store a new state and set IsChanged.
        LinearLayout GuideLayout1 = AddNextLine(null);
        final CheckBox Box1 = new ExtCheckBox(MyContext);
        Box1.setChecked(GeneralSysPGM.getInstance().SendAllFinKeys());
        Box1.setText(SysMsg.GetPGMText(SysMsg.PGM_SEND_ALL_FINKEYS));
        Box1.setTextColor(TextColor);
        GuideLayout1.addView(Box1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        Box1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // isChecked already reflects the toggle when the click listener runs, so the
                // stored flag is the state now shown on screen.
                GeneralSysPGM.getInstance().SetSendAllFinKeys(Box1.isChecked());
                IsChanged = true;
            }
        });

        GuideLayout1 = AddNextLine(null);
        final CheckBox Box2 = new ExtCheckBox(MyContext);
        Box2.setChecked(GeneralSysPGM.getInstance().UseFinCategoryTotalizer());
        Box2.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_FIN_CATEGORY));
        Box2.setTextColor(TextColor);
        GuideLayout1.addView(Box2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        Box2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Same pattern for the second checkbox, whose state goes to
                // SetFinCategoryTotalizer.
                GeneralSysPGM.getInstance().SetFinCategoryTotalizer(Box2.isChecked());
                IsChanged = true;
            }
        });

        LinearLayout GuideLayout2 = AddNextLine(null);
        final CheckBox Box3 = new ExtCheckBox(MyContext);
        Box3.setChecked(GeneralSysPGM.getInstance().UseRoomChargeTotalizer());
        Box3.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_ROOM_CATEGORY));
        Box3.setTextColor(TextColor);
        GuideLayout2.addView(Box3, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        Box3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The third checkbox, on its own row through GuideLayout2, stores through
                // SetRoomChargeTotalizer.
                GeneralSysPGM.getInstance().SetRoomChargeTotalizer(Box3.isChecked());
                IsChanged = true;
            }
        });
    }

    /**
     * Builds the cloud block: a five-entry system spinner, a two-digit retrieval value, a
     * checkbox, and a two-digit sales-send value whose caption states minutes. Both numeric fields
     * are converted through EBCD before storing, unlike the octet fields, which parse with
     * Integer.
     */
    public void CreateCloudConnection() {

        LinearLayout GuideLayout;
        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CLOUD_SYSTEM), TextColor);

        // Create a Spinner
        final Spinner MainGroup = new Spinner(MyContext);
        GuideLayout.addView(MainGroup, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
        List<String> MainSpinnerLayout = new ArrayList<String>();

        MainSpinnerLayout.add(SysMsg.GetPGMText(SysMsg.PGM_NOLINK));       // standard
        // Entries go in at explicit indices 1 to 4 after the first. The index is the stored cloud
        // connection number, so inserting or reordering here changes what stored numbers mean.
        MainSpinnerLayout.add(1, SysMsg.GetPGMText(SysMsg.PGM_PROPOS));
        MainSpinnerLayout.add(2, SysMsg.GetPGMText(SysMsg.PGM_KLARCLOUD));
        MainSpinnerLayout.add(3, SysMsg.GetPGMText(SysMsg.PGM_CLOUD_ARCHIV));
        MainSpinnerLayout.add(4, SysMsg.GetPGMText(SysMsg.PGM_ORGASOFT));

        ArrayAdapter<String> HeigthAdapter = new ArrayAdapter<String>(MyContext, android.R.layout.simple_spinner_item, MainSpinnerLayout);
        HeigthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        MainGroup.setAdapter(HeigthAdapter);
        MainGroup.setBackground(MainActivity.GetDrawableForSpinner());
        // The stored connection number is used directly as the position. The first selection
        // callback then writes that same position back without setting IsChanged.
        MainGroup.setSelection(GeneralSysPGM.getInstance().GetCloudConnection());   // Set connection selection

        MainGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;               // set if auto selected

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }

                // Stores pos, where the hotel and EFT spinners store the item id. With an
                // ArrayAdapter both are the same number.
                GeneralSysPGM.getInstance().SetCloudConnection(pos);      // now store it in the Storage
                if (!IsAutoSelect) // set change only for manual changes but not for automatic selection
                {
                    IsChanged = true;
                }
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        GuideLayout = AddNextLine(null);

        // Two-digit field for the retrieval value. Unlike the octet fields, it sets no explicit
        // text colour.
        final EditText TimerInput = new EditText(MyContext);
        TimerInput.setMaxLines(1);
        TimerInput.setMaxWidth(ScreenPos.EditViewSize);
        TimerInput.setWidth(ScreenPos.EditViewSize);
        TimerInput.setMaxEms(2);
        TimerInput.setTypeface(Typeface.MONOSPACE);
        TimerInput.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

        TimerInput.setText(String.valueOf(GeneralSysPGM.getInstance().GetPGMRetreival()));

        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            TimerInput.setTextSize(30);
        }
        TimerInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        TimerInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        TimerInput.setSelectAllOnFocus(true);
        TimerInput.setBackgroundColor(Color.WHITE);
        GuideLayout.addView(TimerInput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        TimerInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // As with the octets, the 2-character filter is attached on focus, and entering
                // the field marks the screen changed.
                if (hasFocus) {
                    int maxLength = 2;
                    InputFilter[] FilterArray = {new InputFilter.LengthFilter(maxLength)};
                    TimerInput.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager mgr = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(TimerInput.getWindowToken(), 0);

                    // The text bytes (getBytes with the platform default charset) go through
                    // EBCD.fromFormatedString. GetInt's result is stored as the retrieval value.
                    EBCD Value = new EBCD();
                    Value.fromFormatedString(TimerInput.getText().toString().getBytes());    // convert to binary
                    GeneralSysPGM.getInstance().SetPGMRetreival(Value.GetInt());
                    TimerInput.clearFocus();
                }
            }
        });

        TimerInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Done stores the retrieval value at once by the same EBCD conversion, then clears
                // focus.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager mgr = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(TimerInput.getWindowToken(), 0);

                    EBCD Value = new EBCD();
                    Value.fromFormatedString(TimerInput.getText().toString().getBytes());    //convert to binary
                    GeneralSysPGM.getInstance().SetPGMRetreival(Value.GetInt());
                    TimerInput.clearFocus();
                }
                return false;
            }
        });

        RelativeLayout RelDummyView = new RelativeLayout(MyContext); // dummy layout to overwrite the bckground sign
        GuideLayout.addView(RelDummyView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        TextView TimerInputText = new TextView(MyContext);
        RelativeLayout.LayoutParams TextViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        TextViewLayout.setMargins(15, 10, 0, 0);
        TimerInputText.setText((SysMsg.GetPGMText(SysMsg.PGM_PGM_RETRIEVAL)));
        TimerInputText.setTextColor(Color.BLACK);
        TimerInputText.setTextSize(ScreenPos.AddTextSize);
        RelDummyView.addView(TimerInputText, TextViewLayout);

        GuideLayout = AddNextLine(null);
        // A single checkbox row that reads and writes the SendNoPGMData flag through
        // IsSendNoPGMData and SetSendNoPGMData. It is coloured with TextColor.
        final CheckBox Box3 = new ExtCheckBox(MyContext);
        Box3.setChecked(GeneralSysPGM.getInstance().IsSendNoPGMData());
        Box3.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_PGM_2_CLOUD));
        Box3.setTextColor(TextColor);
        GuideLayout.addView(Box3, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        Box3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetSendNoPGMData(Box3.isChecked());
                IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);

        // Same two-digit EBCD field as the retrieval input, with its listeners written as lambdas.
        // Its value goes to SetSendSalesTime.
        final EditText SendTimerInput = new EditText(MyContext);
        SendTimerInput.setMaxLines(1);
        SendTimerInput.setMaxWidth(ScreenPos.EditViewSize);
        SendTimerInput.setWidth(ScreenPos.EditViewSize);
        SendTimerInput.setMaxEms(2);
        SendTimerInput.setTypeface(Typeface.MONOSPACE);
        SendTimerInput.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

        SendTimerInput.setText(String.valueOf(GeneralSysPGM.getInstance().GetSendSalesTime()));

        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            SendTimerInput.setTextSize(30);
        }
        SendTimerInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        SendTimerInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        SendTimerInput.setSelectAllOnFocus(true);
        SendTimerInput.setBackgroundColor(Color.WHITE);
        GuideLayout.addView(SendTimerInput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        // Gaining focus limits input to two characters and sets IsChanged. Losing it converts
        // through EBCD and stores.
        SendTimerInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                int maxLength = 2;
                InputFilter[] FilterArray = {new InputFilter.LengthFilter(maxLength)};
                SendTimerInput.setFilters(FilterArray);
                IsChanged = true;
            } else {
                InputMethodManager mgr = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(SendTimerInput.getWindowToken(), 0);

                EBCD Value = new EBCD();
                Value.fromFormatedString(SendTimerInput.getText().toString().getBytes());    // convert to binary
                GeneralSysPGM.getInstance().SetSendSalesTime(Value.GetInt());
                SendTimerInput.clearFocus();
            }
        });

        // Returns false for every action, so neither Done nor any other editor action is consumed
        // here.
        SendTimerInput.setOnEditorActionListener((v, actionId, event) -> {

            if(actionId== EditorInfo.IME_ACTION_DONE){
                InputMethodManager mgr = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(SendTimerInput.getWindowToken(), 0);

                EBCD Value = new EBCD();
                Value.fromFormatedString(SendTimerInput.getText().toString().getBytes()); // convert to binary
                GeneralSysPGM.getInstance().SetSendSalesTime(Value.GetInt())  ;
                SendTimerInput.clearFocus();
            }
            return false;
        });

        RelativeLayout SendDummyView = new RelativeLayout(MyContext); // dummy layout to overwrite the bckground sign
        GuideLayout.addView(SendDummyView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        TextView SendInputText = new TextView(MyContext);
        RelativeLayout.LayoutParams SendViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        SendViewLayout.setMargins(15, 10, 0, 0);
        SendInputText.setText((SysMsg.GetPGMText(SysMsg.PGM_SENDSALESDATA_IN_MINUTES)));
        SendInputText.setTextColor(Color.BLACK);
        SendInputText.setTextSize(ScreenPos.AddTextSize);
        SendDummyView.addView(SendInputText, SendViewLayout);
    }

    /**
     * Builds the customer-display block. With neither the customer display licence nor small HDMI
     * hardware, only the last checkbox row is shown. With HDMI hardware but no licence, the HDMI
     * checkbox sits on the headline row, followed by the text size and text height rows. The
     * licence adds three checkboxes before those and an IP row after them.
     */
    public void CreateExternCustDisplay() {

        LinearLayout GuideLayout;
        // Width for the numeric fields in this block: 60 pixels, or 100 on landscape full-HD
        // displays. The text size and height fields use it as well as the IP octets.
        int IPEntryWidth = 60;
        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_EXT_CUSTDISPLAY));

        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
        {
            IPEntryWidth = 100;
        }

        if(MainActivity.HasCustomerDisplayLicence || ModelSupport.getInstance().IsSmallHDMIDisplayHardware())
        {
            if(MainActivity.HasCustomerDisplayLicence) // customer display is can only used with this licence!
            {
                final CheckBox Box1 = new ExtCheckBox(MyContext);
                Box1.setChecked(GeneralSysPGM.getInstance().UseExternalCustDisplay());
                Box1.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_EXT_CUSTDISP));
                Box1.setTextColor(Color.BLACK);
                GuideLayout.addView(Box1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

                Box1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        GeneralSysPGM.getInstance().SetExternalCustDisplay(Box1.isChecked());
                        IsChanged = true;
                    }
                });

                // On the model type checked here, each of the first three checkboxes gets its own
                // row. On other models they share the headline row.
                if (ModelSupport.getInstance().IsVR100ModelType()) {
                    GuideLayout = AddNextLine(null);
                }

                final CheckBox Box2 = new ExtCheckBox(MyContext);
                Box2.setChecked(GeneralSysPGM.getInstance().SendJournalData());
                Box2.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_VIDEO_CONTROL));
                Box2.setTextColor(Color.BLACK);
                GuideLayout.addView(Box2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

                Box2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        GeneralSysPGM.getInstance().SetSendJournalData(Box2.isChecked());
                        IsChanged = true;
                    }
                });

                if (ModelSupport.getInstance().IsVR100ModelType()) {
                    GuideLayout = AddNextLine(null);
                }

                final CheckBox Box3 = new ExtCheckBox(MyContext);
                Box3.setChecked(GeneralSysPGM.getInstance().SendKitchenData());
                Box3.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_KITCHEN_MONITOR));
                Box3.setTextColor(Color.BLACK);
                GuideLayout.addView(Box3, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

                Box3.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        GeneralSysPGM.getInstance().SetSendKitchenData(Box3.isChecked());
                        IsChanged = true;
                    }
                });
                // Starts a new row so the HDMI checkbox never shares the row of the licence
                // checkboxes.
                GuideLayout = AddNextLine(null);
            }
            // Reached with the licence or with small HDMI hardware. Without the licence,
            // GuideLayout is still the headline row, so this checkbox appears beside the section
            // title.
            final CheckBox Box4 = new ExtCheckBox(MyContext);
            Box4.setChecked(GeneralSysPGM.getInstance().IsHDMICustDisplay());
            Box4.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_HDMI_CUSTDISPLAY));
            Box4.setTextColor(Color.BLACK);
            GuideLayout.addView(Box4, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            Box4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    GeneralSysPGM.getInstance().SetHDMIDCustDisplay(Box4.isChecked());
                    IsChanged = true;
                }
            });

            GuideLayout = AddNextLine(null);

            // Three-digit field for the display text size. It parses with Integer.parseInt and
            // leaves LoxBoxClient.IPAdress untouched, unlike the hotel octets.
            final EditText HDMITextSize = new EditText(MyContext); // text size
            HDMITextSize.setMaxLines(1);
            HDMITextSize.setMaxWidth(IPEntryWidth);
            HDMITextSize.setWidth(IPEntryWidth);
            HDMITextSize.setMaxEms(3);
            HDMITextSize.setTypeface(Typeface.MONOSPACE);
            HDMITextSize.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            HDMITextSize.setText(String.valueOf(GeneralSysPGM.getInstance().GetHDMITextSize()));

            if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                HDMITextSize.setTextSize(30);
            }
            HDMITextSize.setTextColor(Color.BLACK);
            HDMITextSize.setInputType(InputType.TYPE_CLASS_NUMBER);
            HDMITextSize.setImeOptions(EditorInfo.IME_ACTION_DONE);
            HDMITextSize.setSelectAllOnFocus(true);
            HDMITextSize.setBackgroundColor(Color.WHITE);
            GuideLayout.addView(HDMITextSize, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

            HDMITextSize.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) { // limit the input length when focused

                        int maxLength = 3;
                        InputFilter[] FilterArray = {new InputFilter.LengthFilter(maxLength)};
                        HDMITextSize.setFilters(FilterArray);
                        IsChanged = true;
                    } else { // store the value when the focus is lost
                        InputMethodManager mgr = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        mgr.hideSoftInputFromWindow(HDMITextSize.getWindowToken(), 0);

                        // Trimmed, with empty stored as 0. For example, entering 24 and leaving
                        // the field stores 24 through SetHDMITextSize.
                        String Input = HDMITextSize.getText().toString().trim();

                        if (Input.isEmpty()) // add security for empty edit box
                        {
                            Input = "0";
                        }

                        GeneralSysPGM.getInstance().SetHDMITextSize(Integer.parseInt(Input)); // store value
                        HDMITextSize.clearFocus();
                    }
                }
            });

            HDMITextSize.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        InputMethodManager mgr = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        mgr.hideSoftInputFromWindow(HDMITextSize.getWindowToken(), 0);
                        String Input = HDMITextSize.getText().toString().trim();

                        if (Input.isEmpty()) // add security for empty edit box
                        {
                            Input = "0";
                        }

                        // Done stores the same parsed value immediately. The clearFocus that
                        // follows can run the focus branch again with identical text.
                        GeneralSysPGM.getInstance().SetHDMITextSize(Integer.parseInt(Input));
                        HDMITextSize.clearFocus();
                    }
                    return false;
                }
            });

            // The caption follows the field on the same row. It is enlarged to 30 on full-HD
            // landscape displays, while the octet captions keep ScreenPos.AddTextSize.
            TextView TextSizeView = new TextView(MyContext);
            TextSizeView.setText(SysMsg.GetPGMText(SysMsg.PGM_TEXTSIZE));
            TextSizeView.setTextColor(Color.BLACK);

            if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                TextSizeView.setTextSize(30);
            }

            RelativeLayout.LayoutParams TextLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
            TextLayout.setMargins(10, 15, 0, 0);
            GuideLayout.addView(TextSizeView, TextLayout);

            GuideLayout = AddNextLine(null);

            // Text height field, built like the text size field on its own row and stored through
            // SetHDMITextHigth.
            final EditText HDMITextHigth = new EditText(MyContext); // Text higth
            HDMITextHigth.setMaxLines(1);
            HDMITextHigth.setMaxWidth(IPEntryWidth);
            HDMITextHigth.setWidth(IPEntryWidth);
            HDMITextHigth.setMaxEms(3);
            HDMITextHigth.setTypeface(Typeface.MONOSPACE);
            HDMITextHigth.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

            HDMITextHigth.setText(String.valueOf(GeneralSysPGM.getInstance().GetHDMITextHigth()));

            if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                HDMITextHigth.setTextSize(30);
            }
            HDMITextHigth.setTextColor(Color.BLACK);
            HDMITextHigth.setInputType(InputType.TYPE_CLASS_NUMBER);
            HDMITextHigth.setImeOptions(EditorInfo.IME_ACTION_DONE);
            HDMITextHigth.setSelectAllOnFocus(true);
            HDMITextHigth.setBackgroundColor(Color.WHITE);
            GuideLayout.addView(HDMITextHigth, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

            HDMITextHigth.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) { // limit the input length when focused

                        int maxLength = 3;
                        InputFilter[] FilterArray = {new InputFilter.LengthFilter(maxLength)};
                        HDMITextHigth.setFilters(FilterArray);
                        IsChanged = true;
                    } else { // store the value when the focus is lost
                        InputMethodManager mgr = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        mgr.hideSoftInputFromWindow(HDMITextHigth.getWindowToken(), 0);

                        // Same trim and empty-to-0 rule as the size field. Clearing it and leaving
                        // stores a height of 0.
                        String Input = HDMITextHigth.getText().toString().trim();

                        if (Input.isEmpty()) // add security for empty edit box
                        {
                            Input = "0";
                        }

                        GeneralSysPGM.getInstance().SetHDMITextHigth(Integer.parseInt(Input)); // store value
                        HDMITextHigth.clearFocus();
                    }
                }
            });

            HDMITextHigth.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        InputMethodManager mgr = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        mgr.hideSoftInputFromWindow(HDMITextHigth.getWindowToken(), 0);
                        String Input = HDMITextHigth.getText().toString().trim();

                        if (Input.isEmpty()) // add security for empty edit box
                        {
                            Input = "0";
                        }

                        GeneralSysPGM.getInstance().SetHDMITextHigth(Integer.parseInt(Input));
                        HDMITextHigth.clearFocus();
                    }
                    return false;
                }
            });

            TextView TextHigthView = new TextView(MyContext);
            // The caption text gets a leading space, which the text size caption does not.
            TextHigthView.setText(" " + SysMsg.GetPGMText(SysMsg.PGM_TEXTHEIGHT));
            TextHigthView.setTextColor(Color.BLACK);

            if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                TextHigthView.setTextSize(30);
            }

            RelativeLayout.LayoutParams TextLayout1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
            TextLayout1.setMargins(10, 15, 0, 0);
            GuideLayout.addView(TextHigthView, TextLayout1);

            // The IP row exists only with the licence, even when HDMI hardware enabled the rows
            // above it.
            if(MainActivity.HasCustomerDisplayLicence) // customer display is can only used with this licence!
            {
                GuideLayout = AddNextLine(null);

                // The customer display octets reuse the hotel octet pattern, with a 3-character
                // limit and empty stored as 0. They store through SetCustIPAddress_0 to _3 and,
                // unlike the hotel octets, leave LoxBoxClient.IPAdress unchanged.
                final EditText IPAddress_0 = new EditText(MyContext);
                IPAddress_0.setMaxLines(1);
                IPAddress_0.setMaxWidth(IPEntryWidth);
                IPAddress_0.setWidth(IPEntryWidth);
                IPAddress_0.setMaxEms(3);
                IPAddress_0.setTypeface(Typeface.MONOSPACE);
                IPAddress_0.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

                IPAddress_0.setText(String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_0()));

                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    IPAddress_0.setTextSize(30);
                }
                IPAddress_0.setTextColor(Color.BLACK);
                IPAddress_0.setInputType(InputType.TYPE_CLASS_NUMBER);
                IPAddress_0.setImeOptions(EditorInfo.IME_ACTION_DONE);
                IPAddress_0.setSelectAllOnFocus(true);
                IPAddress_0.setBackgroundColor(Color.WHITE);
                GuideLayout.addView(IPAddress_0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

                IPAddress_0.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) { // limit the input length when focused

                            int maxLength = 3;
                            InputFilter[] FilterArray = {new InputFilter.LengthFilter(maxLength)};
                            IPAddress_0.setFilters(FilterArray);
                            IsChanged = true;
                        } else { // store the value when the focus is lost
                            InputMethodManager mgr = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            mgr.hideSoftInputFromWindow(IPAddress_0.getWindowToken(), 0);

                            // Stored as customer display octet 0. For example, typing 10 and
                            // tapping away stores 10 through SetCustIPAddress_0.
                            String Input = IPAddress_0.getText().toString().trim();

                            if (Input.isEmpty()) // add security for empty edit box
                            {
                                Input = "0";
                            }

                            GeneralSysPGM.getInstance().SetCustIPAddress_0(Integer.valueOf(Input)); // store value
                            IPAddress_0.clearFocus();
                        }
                    }
                });

                IPAddress_0.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            InputMethodManager mgr = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            mgr.hideSoftInputFromWindow(IPAddress_0.getWindowToken(), 0);
                            String Input = IPAddress_0.getText().toString().trim();

                            if (Input.isEmpty()) // add security for empty edit box
                            {
                                Input = "0";
                            }

                            GeneralSysPGM.getInstance().SetCustIPAddress_0(Integer.valueOf(Input));
                            IPAddress_0.clearFocus();
                        }
                        return false;
                    }
                });

                TextView Point1View = new TextView(MyContext);
                Point1View.setText(".");
                Point1View.setTextColor(Color.BLACK);
                Point1View.setTextSize(ScreenPos.ITEMPGMSIZE);

                RelativeLayout.LayoutParams Point1Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
                Point1Layout.setMargins(10, 15, 0, 0);

                GuideLayout.addView(Point1View, Point1Layout);

                final EditText IPAddress_1 = new EditText(MyContext);
                IPAddress_1.setMaxLines(1);
                IPAddress_1.setMaxWidth(IPEntryWidth);
                IPAddress_1.setWidth(IPEntryWidth);
                IPAddress_1.setMaxEms(3);
                IPAddress_1.setTypeface(Typeface.MONOSPACE);
                IPAddress_1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

                IPAddress_1.setText(String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_1()));

                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    IPAddress_1.setTextSize(30);
                }
                IPAddress_1.setTextColor(Color.BLACK);
                IPAddress_1.setInputType(InputType.TYPE_CLASS_NUMBER);
                IPAddress_1.setImeOptions(EditorInfo.IME_ACTION_DONE);
                IPAddress_1.setSelectAllOnFocus(true);
                IPAddress_1.setBackgroundColor(Color.WHITE);
                GuideLayout.addView(IPAddress_1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

                IPAddress_1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            int maxLength = 3;
                            InputFilter[] FilterArray = {new InputFilter.LengthFilter(maxLength)};
                            IPAddress_1.setFilters(FilterArray);
                            IsChanged = true;
                        } else {
                            InputMethodManager mgr = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            mgr.hideSoftInputFromWindow(IPAddress_1.getWindowToken(), 0);
                            // Octet 1 of the customer display address, stored through
                            // SetCustIPAddress_1 on focus loss or Done.
                            String Input = IPAddress_1.getText().toString().trim();

                            if (Input.isEmpty()) // add security for empty edit box
                            {
                                Input = "0";
                            }

                            GeneralSysPGM.getInstance().SetCustIPAddress_1(Integer.valueOf(Input));
                            IPAddress_1.clearFocus();
                        }
                    }
                });

                IPAddress_1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            InputMethodManager mgr = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            mgr.hideSoftInputFromWindow(IPAddress_1.getWindowToken(), 0);
                            String Input = IPAddress_1.getText().toString().trim();

                            if (Input.isEmpty()) // add security for empty edit box
                            {
                                Input = "0";
                            }
                            GeneralSysPGM.getInstance().SetCustIPAddress_1(Integer.valueOf(Input));
                            IPAddress_1.clearFocus();
                        }
                        return false;
                    }
                });

                TextView Point2View = new TextView(MyContext);
                Point2View.setText(".");
                Point2View.setTextColor(Color.BLACK);
                Point2View.setTextSize(ScreenPos.ITEMPGMSIZE);

                RelativeLayout.LayoutParams Point2Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
                Point2Layout.setMargins(10, 15, 0, 0);

                GuideLayout.addView(Point2View, Point2Layout);

                final EditText IPAddress_2 = new EditText(MyContext);
                IPAddress_2.setMaxLines(1);
                IPAddress_2.setMaxWidth(IPEntryWidth);
                IPAddress_2.setWidth(IPEntryWidth);
                IPAddress_2.setMaxEms(3);
                IPAddress_2.setTypeface(Typeface.MONOSPACE);
                IPAddress_2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

                IPAddress_2.setText(String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_2()));

                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    IPAddress_2.setTextSize(30);
                }
                IPAddress_2.setTextColor(Color.BLACK);
                IPAddress_2.setInputType(InputType.TYPE_CLASS_NUMBER);
                IPAddress_2.setImeOptions(EditorInfo.IME_ACTION_DONE);
                IPAddress_2.setSelectAllOnFocus(true);
                IPAddress_2.setBackgroundColor(Color.WHITE);
                GuideLayout.addView(IPAddress_2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

                IPAddress_2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            int maxLength = 3;
                            InputFilter[] FilterArray = {new InputFilter.LengthFilter(maxLength)};
                            IPAddress_2.setFilters(FilterArray);
                            IsChanged = true;
                        } else {
                            InputMethodManager mgr = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            mgr.hideSoftInputFromWindow(IPAddress_2.getWindowToken(), 0);
                            // Octet 2, stored through SetCustIPAddress_2 by the same steps.
                            String Input = IPAddress_2.getText().toString().trim();

                            if (Input.isEmpty()) // add security for empty edit box
                            {
                                Input = "0";
                            }
                            GeneralSysPGM.getInstance().SetCustIPAddress_2(Integer.valueOf(Input));
                            IPAddress_2.clearFocus();
                        }
                    }
                });

                IPAddress_2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            InputMethodManager mgr = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            mgr.hideSoftInputFromWindow(IPAddress_2.getWindowToken(), 0);
                            String Input = IPAddress_2.getText().toString().trim();

                            if (Input.isEmpty()) // add security for empty edit box
                            {
                                Input = "0";
                            }
                            GeneralSysPGM.getInstance().SetCustIPAddress_2(Integer.valueOf(Input));
                            IPAddress_2.clearFocus();
                        }
                        return false;
                    }
                });

                TextView Point3View = new TextView(MyContext);
                Point3View.setText(".");
                Point3View.setTextColor(Color.BLACK);
                Point3View.setTextSize(ScreenPos.ITEMPGMSIZE);

                RelativeLayout.LayoutParams Point3Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
                Point3Layout.setMargins(10, 15, 0, 0);

                GuideLayout.addView(Point3View, Point3Layout);

                final EditText IPAddress_3 = new EditText(MyContext);
                IPAddress_3.setMaxLines(1);
                IPAddress_3.setMaxWidth(IPEntryWidth);
                IPAddress_3.setWidth(IPEntryWidth);
                IPAddress_3.setMaxEms(3);
                IPAddress_3.setTypeface(Typeface.MONOSPACE);
                IPAddress_3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

                IPAddress_3.setText(String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_3()));

                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    IPAddress_3.setTextSize(30);
                }
                IPAddress_3.setTextColor(Color.BLACK);
                IPAddress_3.setInputType(InputType.TYPE_CLASS_NUMBER);
                IPAddress_3.setImeOptions(EditorInfo.IME_ACTION_DONE);
                IPAddress_3.setSelectAllOnFocus(true);
                IPAddress_3.setBackgroundColor(Color.WHITE);
                GuideLayout.addView(IPAddress_3, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

                IPAddress_3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            int maxLength = 3;
                            InputFilter[] FilterArray = {new InputFilter.LengthFilter(maxLength)};
                            IPAddress_3.setFilters(FilterArray);
                            IsChanged = true;
                        } else {
                            InputMethodManager mgr = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            mgr.hideSoftInputFromWindow(IPAddress_3.getWindowToken(), 0);
                            // Octet 3, stored through SetCustIPAddress_3. The caption wrapper
                            // below ends the row.
                            String Input = IPAddress_3.getText().toString().trim();

                            if (Input.isEmpty()) // add security for empty edit box
                            {
                                Input = "0";
                            }
                            GeneralSysPGM.getInstance().SetCustIPAddress_3(Integer.valueOf(Input));
                            IPAddress_3.clearFocus();
                        }
                    }
                });

                IPAddress_3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            InputMethodManager mgr = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            mgr.hideSoftInputFromWindow(IPAddress_3.getWindowToken(), 0);
                            String Input = IPAddress_3.getText().toString().trim();

                            if (Input.isEmpty()) // add security for empty edit box
                            {
                                Input = "0";
                            }
                            GeneralSysPGM.getInstance().SetCustIPAddress_3(Integer.valueOf(Input));
                            IPAddress_3.clearFocus();
                        }
                        return false;
                    }
                });

                RelativeLayout RelDummyView = new RelativeLayout(MyContext); // dummy layout to overwrite the bckground sign
                GuideLayout.addView(RelDummyView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
                TextView CheckNoText = new TextView(MyContext);
                RelativeLayout.LayoutParams TextViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
                TextViewLayout.setMargins(15, 10, 0, 0);
                CheckNoText.setText((SysMsg.GetPGMText(SysMsg.PGM_IP_EXT_CUSTDISP)));
                CheckNoText.setTextColor(Color.BLACK);
                CheckNoText.setTextSize(ScreenPos.AddTextSize);
                RelDummyView.addView(CheckNoText, TextViewLayout);
            }
        }

        // Built for every device on its own row, after both licence checks, so this checkbox is
        // present even when the rest of the block is empty.
        LinearLayout GuideLayout1 = AddNextLine(null);
        final CheckBox Box12 = new ExtCheckBox(MyContext);
        Box12.setChecked(GeneralSysPGM.getInstance().UseEPSONCustDisplay());
        Box12.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_EPSON_CUSTDISPLAY));
        Box12.setTextColor(Color.BLACK);
        GuideLayout1.addView(Box12, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        Box12.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetEPSONCustDisplay(Box12.isChecked());
                IsChanged = true;
            }
        });
    }

    /**
     * Builds the drink-dispenser block: a two-entry protocol spinner, five checkboxes over four
     * rows (the clerk and check info boxes share one row) and a one-digit break-times field. The
     * spinner and checkboxes store at once, while the field stores only when it loses focus.
     */
    public void CreateWMFEntry() {

        LinearLayout GuideLayout;

        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_DRINKDISP_WMF));

        Spinner ProtocolSpinner = new Spinner(MyContext);
        GuideLayout.addView(ProtocolSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ScreenPos.AddTextHigth));

        List<String> Layout = new ArrayList<String>();
        Layout.add(SysMsg.GetPGMText(SysMsg.PGM_WMF_TYPE));         // WMF_TYPE
        Layout.add(SysMsg.GetPGMText(SysMsg.PGM_ADDIMAT_TYPE));

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MyContext, android.R.layout.simple_spinner_item, Layout);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ProtocolSpinner.setAdapter(dataAdapter);
        ProtocolSpinner.setBackground(MainActivity.GetDrawableForSpinner());

        // Only stored protocol 1 selects the second entry. Any other value, for example 3, shows
        // position 0, and the first selection callback then stores 0.
        if (GeneralSysPGM.getInstance().GetDrinkDispProtocol() != 1)
        {
            ProtocolSpinner.setSelection(0);
        }
        else
        {
            ProtocolSpinner.setSelection(1);
        }


        ProtocolSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            boolean IsAutoSelect = true;               // set if auto selected

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                {
                    ((TextView) view).setTextSize(25);
                }
                // Stores pos, so the stored protocol becomes 0 or 1 after any callback, including
                // the automatic first one.
                GeneralSysPGM.getInstance().SetDrinkDispProtocol(pos);
                if (!IsAutoSelect) // set change only for manual changes but not for automatic selection
                {
                    IsChanged = true;
                }
                IsAutoSelect = false;
            }
            public void onNothingSelected(AdapterView<?> parent)
            {
                // nothing to do
            }
        });

        RelativeLayout RelDummyView = new RelativeLayout(MyContext); // dummy layout to overwrite the bckground sign
        GuideLayout.addView(RelDummyView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, ScreenPos.AddTextHigth));
        TextView ProtocolSpinnerText = new TextView(MyContext);
        RelativeLayout.LayoutParams TextViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, ScreenPos.AddTextHigth);
        TextViewLayout.setMargins(15, 10, 0, 0);
        ProtocolSpinnerText.setText((SysMsg.GetPGMText(SysMsg.PGM_PROTOCOL_TYPE)));
        ProtocolSpinnerText.setTextColor(Color.BLACK);
        ProtocolSpinnerText.setTextSize(ScreenPos.AddTextSize);
        RelDummyView.addView(ProtocolSpinnerText, TextViewLayout);

        GuideLayout = AddNextLine(null);
        final CheckBox UseDebitSystem = new ExtCheckBox(MyContext);
        UseDebitSystem.setChecked(GeneralSysPGM.getInstance().UseDebitSystem());
        UseDebitSystem.setText(SysMsg.GetPGMText(SysMsg.PGM_WMF_USE_DEBIT));
        UseDebitSystem.setTextColor(Color.BLACK);
        GuideLayout.addView(UseDebitSystem, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        UseDebitSystem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetUseDebitSystem(UseDebitSystem.isChecked());
                IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);
        final CheckBox UseClerkCredit = new ExtCheckBox(MyContext);
        UseClerkCredit.setChecked(GeneralSysPGM.getInstance().UseClerkCredit());
        UseClerkCredit.setText(SysMsg.GetPGMText(SysMsg.PGM_WMF_CLERKCREDIT));
        UseClerkCredit.setTextColor(Color.BLACK);
        GuideLayout.addView(UseClerkCredit, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        UseClerkCredit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetUseClerkCredit(UseClerkCredit.isChecked());
                IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);
        final CheckBox SendClerkInfo = new ExtCheckBox(MyContext);
        SendClerkInfo.setChecked(GeneralSysPGM.getInstance().IsSendClerkInfo());
        SendClerkInfo.setText(SysMsg.GetPGMText(SysMsg.PGM_WMF_SEND_CLERK));
        SendClerkInfo.setTextColor(Color.BLACK);
        GuideLayout.addView(SendClerkInfo, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        SendClerkInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetSendClerkInfo(SendClerkInfo.isChecked());
                IsChanged = true;
            }
        });

        // Added to the same row as SendClerkInfo, because no AddNextLine call comes between them.
        final CheckBox SendCheckInfo = new ExtCheckBox(MyContext);
        SendCheckInfo.setChecked(GeneralSysPGM.getInstance().IsSendCheckInfo());
        SendCheckInfo.setText(SysMsg.GetPGMText(SysMsg.PGM_WMF_SEND_CHECK));
        SendCheckInfo.setTextColor(Color.BLACK);
        GuideLayout.addView(SendCheckInfo, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        SendCheckInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetSendCheckInfo(SendCheckInfo.isChecked());
                IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);
        final CheckBox ClearAllChecks = new ExtCheckBox(MyContext);
        ClearAllChecks.setChecked(GeneralSysPGM.getInstance().IsWMFClearAllCredits());
        ClearAllChecks.setText(SysMsg.GetPGMText(SysMsg.PGM_CLEAR_ALL_CREDITS));
        ClearAllChecks.setTextColor(Color.BLACK);
        GuideLayout.addView(ClearAllChecks, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        ClearAllChecks.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetWMFClearAllCredits(ClearAllChecks.isChecked());
                IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);

        // A stored 0 is shown as 6 but not written back. GeneralSysPGM keeps 0 until the field
        // loses focus, at which point the displayed 6, or whatever was typed, is stored.
        int Value = GeneralSysPGM.getInstance().GetWMFBreakTimes();

        if(Value == 0)
        {
            Value = 6;
        }

        final EditText BreakTimes = new EditText(MyContext);
        BreakTimes.setMaxLines(1);
        BreakTimes.setMaxWidth(ScreenPos.EditViewSize);
        BreakTimes.setWidth(ScreenPos.EditViewSize);
        BreakTimes.setMaxEms(1);
        BreakTimes.setTypeface(Typeface.MONOSPACE);
        BreakTimes.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        BreakTimes.setText(String.valueOf(Value));

        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            BreakTimes.setTextSize(30);
        }
        BreakTimes.setInputType(InputType.TYPE_CLASS_NUMBER);
        // IME_ACTION_NEXT with no editor action listener: the keyboard's action key moves focus
        // on, and that focus loss is what stores the value.
        BreakTimes.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        BreakTimes.setSelectAllOnFocus(true);
        BreakTimes.setBackgroundColor(Color.WHITE);
        GuideLayout.addView(BreakTimes, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        BreakTimes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // One character, so only a single digit can be typed once the field has focus.
                    int maxLength = 1;
                    InputFilter[] FilterArray = {new InputFilter.LengthFilter(maxLength)};
                    BreakTimes.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager mgr = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(BreakTimes.getWindowToken(), 0);

                    // The converted value is stored without hiding focus again. Unlike the other
                    // fields, the break-times field does not call clearFocus after storing.
                    EBCD Value = new EBCD();
                    Value.fromFormatedString(BreakTimes.getText().toString().getBytes());        // convert to binary
                    GeneralSysPGM.getInstance().SetWMFBreakTimes(Value.GetInt());
                }
            }
        });

        RelativeLayout RelDummyView2 = new RelativeLayout(MyContext); // dummy layout to overwrite the bckground sign
        GuideLayout.addView(RelDummyView2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        TextView TimerInputText = new TextView(MyContext);
        RelativeLayout.LayoutParams TextViewLayout2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        TextViewLayout2.setMargins(15, 10, 0, 0);
        TimerInputText.setText((SysMsg.GetPGMText(SysMsg.PGM_WMF_SEND_BREAK)));
        TimerInputText.setTextColor(Color.BLACK);
        TimerInputText.setTextSize(ScreenPos.AddTextSize);
        RelDummyView2.addView(TimerInputText, TextViewLayout2);
    }

    /**
     * Builds the EFT block: a protocol spinner, a numeric field that holds a password or a
     * terminal ID depending on the protocol, a currency spinner, and five checkboxes over three
     * rows. The numeric field's caption is created before the spinner so the spinner listener can
     * relabel it.
     */
    public void CreateEFTEntry() {

        LinearLayout GuideLayout;

        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_EFT_FUNCTION));

        final TextView PasswordInputtText = new TextView(MyContext);
        final Spinner EFTSpinner = new Spinner(MyContext);
        GuideLayout.addView(EFTSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ScreenPos.AddTextHigth));

        List<String> Layout = new ArrayList<String>();
        Layout.add(SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
        Layout.add(SysMsg.GetPGMText(SysMsg.PGM_EFT_ZVT7)); // ZVT7 protocol
        Layout.add(SysMsg.GetPGMText(SysMsg.PGM_SIX_EFT_DEVICE));
        Layout.add(SysMsg.GetPGMText(SysMsg.PGM_EVALON_EFT_DEVICE));
        Layout.add(SysMsg.GetPGMText(SysMsg.PGM_ZVT_TCPIP));
        Layout.add(SysMsg.GetPGMText(SysMsg.PGM_DOJO_EFT));
        Layout.add(SysMsg.GetPGMText(SysMsg.PGM_EFT_CCV_EP2));
        // The entry at position 7 exists only when DevDefine.IsTapOnMobile is set. The list index
        // is the stored protocol number.
        if(DevDefine.IsTapOnMobile) // special select
        {
            Layout.add(SysMsg.GetPGMText(SysMsg.PGM_TAP_ON_MOBILE));
        }


        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MyContext, android.R.layout.simple_spinner_item, Layout);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        EFTSpinner.setAdapter(dataAdapter);
        EFTSpinner.setBackground(MainActivity.GetDrawableForSpinner());

        // Maps stored values 1 to 7 onto the same positions and anything else to 0. For example,
        // stored 9 shows the no-link entry, and the first selection callback stores 0.
        switch (GeneralSysPGM.getInstance().GetEFTProtocoll()) {
            case 1:
                EFTSpinner.setSelection(1);
                break;
            case 2:
                EFTSpinner.setSelection(2);
                break;
            case 3:
                EFTSpinner.setSelection(3);
                break;
            case 4:
                EFTSpinner.setSelection(4);
                break;
            case 5:
                EFTSpinner.setSelection(5);
                break;
            case 6:
                EFTSpinner.setSelection(6);
                break;
            case 7:
                EFTSpinner.setSelection(7);
                break;
            default:
                EFTSpinner.setSelection(0);
                break;
        }

        EFTSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;               // set if auto selected

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                {
                    ((TextView) view).setTextSize(25);
                }

                // The caption follows the newly stored protocol at once, but the field keeps the
                // text it was given at build time. The 6- or 8-character limit and the setter to
                // use are decided by the protocol stored at the moment the field gains or loses
                // focus.
                GeneralSysPGM.getInstance().SetEFTProtocoll((int) EFTSpinner.getSelectedItemId());                // and store it
                if (GeneralSysPGM.getInstance().GetEFTProtocoll() == 2) // protocol 2 uses a terminal ID
                {
                    PasswordInputtText.setText((SysMsg.GetPGMText(SysMsg.PGM_TERMINALID)));
                }
                else
                {
                    PasswordInputtText.setText((SysMsg.GetPGMText(SysMsg.PGM_EFT_PASSWORD))); // protocol dependend to input a password
                }

                if (!IsAutoSelect) // set change only for manual changes but not for automatic selection
                {
                    IsChanged = true;
                }
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        RelativeLayout RelDummyView = new RelativeLayout(MyContext); // dummy layout to overwrite the bckground sign
        GuideLayout.addView(RelDummyView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, ScreenPos.AddTextHigth));
        TextView EFTSpinnerText = new TextView(MyContext);
        RelativeLayout.LayoutParams TextViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, ScreenPos.AddTextHigth);
        TextViewLayout.setMargins(15, 10, 0, 0);
        EFTSpinnerText.setText((SysMsg.GetPGMText(SysMsg.PGM_EFT_PROTOCOLL)));
        EFTSpinnerText.setTextColor(Color.BLACK);
        EFTSpinnerText.setTextSize(ScreenPos.AddTextSize);
        RelDummyView.addView(EFTSpinnerText, TextViewLayout);

        GuideLayout = AddNextLine(null);
        final EditText PasswordInput = new EditText(MyContext);
        PasswordInput.setMaxLines(1);
        PasswordInput.setMaxWidth(ScreenPos.EditViewSize);
        PasswordInput.setWidth(ScreenPos.EditViewSize);
        PasswordInput.setMaxEms(6);
        PasswordInput.setTypeface(Typeface.MONOSPACE);
        PasswordInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // The field is filled once, from the protocol stored at build time: protocol 2 loads the
        // terminal ID, any other protocol loads the password.
        if (GeneralSysPGM.getInstance().GetEFTProtocoll() == 2) // protocol 2 uses a terminal ID
        {
            PasswordInput.setText(String.valueOf(GeneralSysPGM.getInstance().GetEFTTerminalID()));
        }
        else
        {
            PasswordInput.setText(String.valueOf(GeneralSysPGM.getInstance().GetEFTPassword()));
        }

        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            PasswordInput.setTextSize(30);
        }
        PasswordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // As with break-times, there is no editor action listener. The value is stored only when
        // focus leaves the field.
        PasswordInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        PasswordInput.setSelectAllOnFocus(true);
        PasswordInput.setBackgroundColor(Color.WHITE);
        GuideLayout.addView(PasswordInput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        PasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    int maxLength = 6; // short password
                    if (GeneralSysPGM.getInstance().GetEFTProtocoll() == 2) // longer terminal ID for protocol 2
                    {
                        maxLength = 8;
                    }
                    InputFilter[] FilterArray = {new InputFilter.LengthFilter(maxLength)};
                    PasswordInput.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager mgr = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(PasswordInput.getWindowToken(), 0);
                    // The text is converted through EBCD and stored as the terminal ID or the
                    // password, depending on the protocol when focus leaves. Switching the spinner
                    // to protocol 2 first and then editing therefore writes a terminal ID.
                    EBCD Value = new EBCD();
                    Value.fromFormatedString(PasswordInput.getText().toString().getBytes());        // convert to binary
                    if (GeneralSysPGM.getInstance().GetEFTProtocoll() == 2) // store terminal ID for protocol 2
                    {
                        GeneralSysPGM.getInstance().SetEFTTerminalID(Value.GetInt());
                    }
                    else
                    {
                        GeneralSysPGM.getInstance().SetEFTPassword(Value.GetInt());
                    }
                }
            }
        });

        RelativeLayout DummyView1 = new RelativeLayout(MyContext); // dummy layout to overwrite the bckground sign
        GuideLayout.addView(DummyView1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        // Sets the initial caption. The spinner's first callback sets the same text again once the
        // spinner is laid out.
        if (GeneralSysPGM.getInstance().GetEFTProtocoll() == 2) // protocol 2 uses a terminal ID
        {
            PasswordInputtText.setText((SysMsg.GetPGMText(SysMsg.PGM_TERMINALID)));
        }
        else
        {
            PasswordInputtText.setText((SysMsg.GetPGMText(SysMsg.PGM_EFT_PASSWORD)));
        }
        PasswordInputtText.setTextColor(Color.BLACK);
        PasswordInputtText.setTextSize(ScreenPos.AddTextSize);
        // TextViewLayout is the params object created for the protocol caption above. This
        // caption, and later the currency caption, are given the same object.
        DummyView1.addView(PasswordInputtText, TextViewLayout);

        GuideLayout = AddNextLine(null);

        final Spinner CurrencySpinner = new Spinner(MyContext);
        GuideLayout.addView(CurrencySpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ScreenPos.AddTextHigth));

        List<String> CurLayout = new ArrayList<String>();
        CurLayout.add(SysMsg.GetPGMText(SysMsg.PGM_EFT_EURO));
        CurLayout.add(SysMsg.GetPGMText(SysMsg.PGM_EFT_FRANKEN));
        CurLayout.add(SysMsg.GetPGMText(SysMsg.PGM_POUNDSTERLING));


        // Creating adapter for spinner
        ArrayAdapter<String> CurDataAdapter = new ArrayAdapter<String>(MyContext, android.R.layout.simple_spinner_item, CurLayout);
        CurDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        CurrencySpinner.setAdapter(CurDataAdapter);
        CurrencySpinner.setBackground(MainActivity.GetDrawableForSpinner());

        // Stored currencies 1 and 2 select the matching entry. Any other value shows position 0
        // and is then stored as 0 by the first callback.
        switch (GeneralSysPGM.getInstance().GetEFTCurrency())
        {
            case 1:
                CurrencySpinner.setSelection(1);
                break;
            case 2:
                CurrencySpinner.setSelection(2);
                break;
            default:
                CurrencySpinner.setSelection(0);
                break;
        }

        CurrencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;               // set if auto selected

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                {
                    ((TextView) view).setTextSize(25);
                }
                // Stores the item id, which equals the position with an ArrayAdapter, so the
                // currency number is 0, 1 or 2.
                GeneralSysPGM.getInstance().SetEFTCurrency((int)CurrencySpinner.getSelectedItemId());                // and store it
                if (!IsAutoSelect) // set change only for manual changes but not for automatic selection
                {
                    IsChanged = true;
                }
                IsAutoSelect = false;
            }
            public void onNothingSelected(AdapterView<?> parent)
            {
                // nothing to do
            }
        });

        RelativeLayout DummyView2 = new RelativeLayout(MyContext); // dummy layout to overwrite the bckground sign
        GuideLayout.addView(DummyView2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, ScreenPos.AddTextHigth));
        TextView CurrencySpinnerText = new TextView(MyContext);
        TextViewLayout.setMargins(15, 10, 0, 0);
        CurrencySpinnerText.setText((SysMsg.GetPGMText(SysMsg.PGM_EFT_CURRENCY)));
        CurrencySpinnerText.setTextColor(Color.BLACK);
        CurrencySpinnerText.setTextSize(ScreenPos.AddTextSize);
        DummyView2.addView(CurrencySpinnerText, TextViewLayout);

        // Five EFT checkboxes on three rows: payment and admin share the first row,
        // sub-information is alone on the second, and the two ECR boxes share the last.
        LinearLayout GuideLayout1 = AddNextLine(null);
        final CheckBox CheckBox1 = new ExtCheckBox(MyContext);
        CheckBox1.setChecked(GeneralSysPGM.getInstance().UseEFTPaymentFunction());
        CheckBox1.setText(SysMsg.GetPGMText(SysMsg.PGM_EFT_PAY_FUNC));
        CheckBox1.setTextColor(Color.BLACK);
        GuideLayout1.addView(CheckBox1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        CheckBox1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetUseEFTPaymentFunction(CheckBox1.isChecked());
                IsChanged = true;
            }
        });

        final CheckBox CheckBox2 = new ExtCheckBox(MyContext);
        CheckBox2.setChecked(GeneralSysPGM.getInstance().UseEFTAdminFunction());
        CheckBox2.setText(SysMsg.GetPGMText(SysMsg.PGM_EFT_ADMIN_FUNC));
        CheckBox2.setTextColor(Color.BLACK);
        GuideLayout1.addView(CheckBox2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        CheckBox2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetUseEFTAdminFunction(CheckBox2.isChecked());
                IsChanged = true;
            }
        });

        GuideLayout1 = AddNextLine(null);
        final CheckBox CheckBox3 = new ExtCheckBox(MyContext);
        CheckBox3.setChecked(GeneralSysPGM.getInstance().UseEFTSubInformation());
        CheckBox3.setText(SysMsg.GetPGMText(SysMsg.PGM_EFT_SUB_INFO));
        CheckBox3.setTextColor(Color.BLACK);
        GuideLayout1.addView(CheckBox3, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        CheckBox3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetUseEFTSubInformation(CheckBox3.isChecked());
                IsChanged = true;
            }
        });

        LinearLayout GuideLayout2 = AddNextLine(null);
        final CheckBox CheckBox4 = new ExtCheckBox(MyContext);
        CheckBox4.setChecked(GeneralSysPGM.getInstance().UseEFT_ECRPaymentFunction());
        CheckBox4.setText(SysMsg.GetPGMText(SysMsg.PGM_EFT_ECR_PAY));
        CheckBox4.setTextColor(Color.BLACK);
        GuideLayout2.addView(CheckBox4, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        CheckBox4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetUseEFT_ECRPaymentFunction(CheckBox4.isChecked());
                IsChanged = true;
            }
        });

        final CheckBox CheckBox5 = new ExtCheckBox(MyContext);
        CheckBox5.setChecked(GeneralSysPGM.getInstance().UseEFT_ECRAdminFunction());
        CheckBox5.setText(SysMsg.GetPGMText(SysMsg.PGM_EFT_ECR_ADMIN));
        CheckBox5.setTextColor(Color.BLACK);
        GuideLayout2.addView(CheckBox5, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        CheckBox5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetUseEFT_ECRAdminFunction(CheckBox5.isChecked());
                IsChanged = true;
            }
        });
    }

    /**
     * Builds the EFT network block: four octet fields stored through SetEFTIPAddress_0 to _3, each
     * of which also empties LoxBoxClient.IPAdress, and a port row below. The octet listeners
     * follow the hotel pattern exactly, apart from their setters.
     */
    public void CreateEFT_IPAccess() {

        LinearLayout GuideLayout;
        int IPEntryWidth = 60;
        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ZVT_TCPIP));

        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
        {
            IPEntryWidth = 100;
        }

        final EditText IPAddress_0 = new EditText(MyContext);
        IPAddress_0.setMaxLines(1);
        IPAddress_0.setMaxWidth(IPEntryWidth);
        IPAddress_0.setWidth(IPEntryWidth);
        IPAddress_0.setMaxEms(3);
        IPAddress_0.setTypeface(Typeface.MONOSPACE);
        IPAddress_0.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        IPAddress_0.setText(String.valueOf(GeneralSysPGM.getInstance().GetEFTIPAddress_0()));

        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            IPAddress_0.setTextSize(30);
        }
        IPAddress_0.setTextColor(Color.BLACK);
        IPAddress_0.setInputType(InputType.TYPE_CLASS_NUMBER);
        IPAddress_0.setImeOptions(EditorInfo.IME_ACTION_DONE);
        IPAddress_0.setSelectAllOnFocus(true);
        IPAddress_0.setBackgroundColor(Color.WHITE);
        GuideLayout.addView(IPAddress_0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        IPAddress_0.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    int maxLength = 3;
                    InputFilter[] FilterArray = {new InputFilter.LengthFilter(maxLength)};
                    IPAddress_0.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager mgr = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(IPAddress_0.getWindowToken(), 0);
                    // Trimmed, with empty stored as 0, then saved as EFT octet 0. For example,
                    // typing 192 and tapping away stores 192.
                    String Input = IPAddress_0.getText().toString().trim();

                    if (Input.isEmpty()) // add security for empty edit box
                    {
                        Input = "0";
                    }
                    GeneralSysPGM.getInstance().SetEFTIPAddress_0(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = ""; // rerenew the adress
                    IPAddress_0.clearFocus();
                }
            }
        });

        IPAddress_0.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager mgr = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(IPAddress_0.getWindowToken(), 0);
                    String Input = IPAddress_0.getText().toString().trim();

                    if (Input.isEmpty()) // add security for empty edit box
                    {
                        Input = "0";
                    }
                    GeneralSysPGM.getInstance().SetEFTIPAddress_0(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = ""; // rerenew the adress
                    IPAddress_0.clearFocus();
                }
                return false;
            }
        });

        TextView Point1View = new TextView(MyContext);
        Point1View.setText(".");
        Point1View.setTextColor(Color.BLACK);
        Point1View.setTextSize(ScreenPos.ITEMPGMSIZE);

        RelativeLayout.LayoutParams Point1Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        Point1Layout.setMargins(10, 15, 0, 0);

        GuideLayout.addView(Point1View, Point1Layout);

        final EditText IPAddress_1 = new EditText(MyContext);
        IPAddress_1.setMaxLines(1);
        IPAddress_1.setMaxWidth(IPEntryWidth);
        IPAddress_1.setWidth(IPEntryWidth);
        IPAddress_1.setMaxEms(3);
        IPAddress_1.setTypeface(Typeface.MONOSPACE);
        IPAddress_1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        IPAddress_1.setText(String.valueOf(GeneralSysPGM.getInstance().GetEFTIPAddress_1()));

        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            IPAddress_1.setTextSize(30);
        }
        IPAddress_1.setTextColor(Color.BLACK);
        IPAddress_1.setInputType(InputType.TYPE_CLASS_NUMBER);
        IPAddress_1.setImeOptions(EditorInfo.IME_ACTION_DONE);
        IPAddress_1.setSelectAllOnFocus(true);
        IPAddress_1.setBackgroundColor(Color.WHITE);
        GuideLayout.addView(IPAddress_1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        IPAddress_1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    int maxLength = 3;
                    InputFilter[] FilterArray = {new InputFilter.LengthFilter(maxLength)};
                    IPAddress_1.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager mgr = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(IPAddress_1.getWindowToken(), 0);
                    // EFT octet 1, stored through SetEFTIPAddress_1 on focus loss or Done.
                    String Input = IPAddress_1.getText().toString().trim();

                    if (Input.isEmpty()) // add security for empty edit box
                    {
                        Input = "0";
                    }
                    GeneralSysPGM.getInstance().SetEFTIPAddress_1(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = ""; // rerenew the adress
                    IPAddress_1.clearFocus();
                }
            }
        });

        IPAddress_1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager mgr = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(IPAddress_1.getWindowToken(), 0);
                    String Input = IPAddress_1.getText().toString().trim();

                    if (Input.isEmpty()) // add security for empty edit box
                    {
                        Input = "0";
                    }
                    GeneralSysPGM.getInstance().SetEFTIPAddress_1(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = ""; // rerenew the adress
                    IPAddress_1.clearFocus();
                }
                return false;
            }
        });

        TextView Point2View = new TextView(MyContext);
        Point2View.setText(".");
        Point2View.setTextColor(Color.BLACK);
        Point2View.setTextSize(ScreenPos.ITEMPGMSIZE);

        RelativeLayout.LayoutParams Point2Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        Point2Layout.setMargins(10, 15, 0, 0);

        GuideLayout.addView(Point2View, Point2Layout);

        final EditText IPAddress_2 = new EditText(MyContext);
        IPAddress_2.setMaxLines(1);
        IPAddress_2.setMaxWidth(IPEntryWidth);
        IPAddress_2.setWidth(IPEntryWidth);
        IPAddress_2.setMaxEms(3);
        IPAddress_2.setTypeface(Typeface.MONOSPACE);
        IPAddress_2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        IPAddress_2.setText(String.valueOf(GeneralSysPGM.getInstance().GetEFTIPAddress_2()));

        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            IPAddress_2.setTextSize(30);
        }
        IPAddress_2.setTextColor(Color.BLACK);
        IPAddress_2.setInputType(InputType.TYPE_CLASS_NUMBER);
        IPAddress_2.setImeOptions(EditorInfo.IME_ACTION_DONE);
        IPAddress_2.setSelectAllOnFocus(true);
        IPAddress_2.setBackgroundColor(Color.WHITE);
        GuideLayout.addView(IPAddress_2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        IPAddress_2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    int maxLength = 3;
                    InputFilter[] FilterArray = {new InputFilter.LengthFilter(maxLength)};
                    IPAddress_2.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager mgr = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(IPAddress_2.getWindowToken(), 0);
                    // EFT octet 2, stored through SetEFTIPAddress_2 by the same steps.
                    String Input = IPAddress_2.getText().toString().trim();

                    if (Input.isEmpty()) // add security for empty edit box
                    {
                        Input = "0";
                    }
                    GeneralSysPGM.getInstance().SetEFTIPAddress_2(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = ""; // rerenew the adress
                    IPAddress_2.clearFocus();
                }
            }
        });

        IPAddress_2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager mgr = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(IPAddress_2.getWindowToken(), 0);
                    String Input = IPAddress_2.getText().toString().trim();

                    if (Input.isEmpty()) // add security for empty edit box
                    {
                        Input = "0";
                    }
                    GeneralSysPGM.getInstance().SetEFTIPAddress_2(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = ""; // rerenew the adress
                    IPAddress_2.clearFocus();
                }
                return false;
            }
        });

        TextView Point3View = new TextView(MyContext);
        Point3View.setText(".");
        Point3View.setTextColor(Color.BLACK);
        Point3View.setTextSize(ScreenPos.ITEMPGMSIZE);

        RelativeLayout.LayoutParams Point3Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        Point3Layout.setMargins(10, 15, 0, 0);

        GuideLayout.addView(Point3View, Point3Layout);

        final EditText IPAddress_3 = new EditText(MyContext);
        IPAddress_3.setMaxLines(1);
        IPAddress_3.setMaxWidth(IPEntryWidth);
        IPAddress_3.setWidth(IPEntryWidth);
        IPAddress_3.setMaxEms(3);
        IPAddress_3.setTypeface(Typeface.MONOSPACE);
        IPAddress_3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        IPAddress_3.setText(String.valueOf(GeneralSysPGM.getInstance().GetEFTIPAddress_3()));

        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            IPAddress_3.setTextSize(30);
        }
        IPAddress_3.setTextColor(Color.BLACK);
        IPAddress_3.setInputType(InputType.TYPE_CLASS_NUMBER);
        IPAddress_3.setImeOptions(EditorInfo.IME_ACTION_DONE);
        IPAddress_3.setSelectAllOnFocus(true);
        IPAddress_3.setBackgroundColor(Color.WHITE);
        GuideLayout.addView(IPAddress_3, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        IPAddress_3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    int maxLength = 3;
                    InputFilter[] FilterArray = {new InputFilter.LengthFilter(maxLength)};
                    IPAddress_3.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager mgr = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(IPAddress_3.getWindowToken(), 0);
                    // EFT octet 3, stored through SetEFTIPAddress_3. The caption wrapper below
                    // ends the row.
                    String Input = IPAddress_3.getText().toString().trim();

                    if (Input.isEmpty()) // add security for empty edit box
                    {
                        Input = "0";
                    }
                    GeneralSysPGM.getInstance().SetEFTIPAddress_3(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = ""; // rerenew the adress
                    IPAddress_3.clearFocus();
                }
            }
        });

        IPAddress_3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager mgr = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(IPAddress_3.getWindowToken(), 0);
                    String Input = IPAddress_3.getText().toString().trim();

                    if (Input.isEmpty()) // add security for empty edit box
                    {
                        Input = "0";
                    }
                    GeneralSysPGM.getInstance().SetEFTIPAddress_3(Integer.valueOf(Input));
                    LoxBoxClient.IPAdress = ""; // rerenew the adress
                    IPAddress_3.clearFocus();
                }
                return false;
            }
        });

        RelativeLayout RelDummyView = new RelativeLayout(MyContext); // dummy layout to overwrite the bckground sign
        GuideLayout.addView(RelDummyView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        TextView CheckNoText = new TextView(MyContext);
        RelativeLayout.LayoutParams TextViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        TextViewLayout.setMargins(15, 10, 0, 0);
        CheckNoText.setText((SysMsg.GetPGMText(SysMsg.PGM_IP_EXT_CUSTDISP)));
        CheckNoText.setTextColor(Color.BLACK);
        CheckNoText.setTextSize(ScreenPos.AddTextSize);
        RelDummyView.addView(CheckNoText, TextViewLayout);

        // The port row gets its label through AddNextLine. Its field accepts up to five characters
        // once focused, and the value is converted through EBCD before SetEFTPort.
        LinearLayout GuideLayout1 = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ZVT_PORT));


        final EditText TimerInput = new EditText(MyContext);
        TimerInput.setMaxLines(1);
        TimerInput.setMaxWidth(ScreenPos.EditViewSize);
        TimerInput.setWidth(ScreenPos.EditViewSize);
        TimerInput.setMaxEms(5); // port number with up to 5 digits
        TimerInput.setTypeface(Typeface.MONOSPACE);
        TimerInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        TimerInput.setText(String.valueOf(GeneralSysPGM.getInstance().GetEFTPort()));

        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            TimerInput.setTextSize(30);
        }
        TimerInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        TimerInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        TimerInput.setSelectAllOnFocus(true);
        TimerInput.setBackgroundColor(Color.WHITE);
        GuideLayout1.addView(TimerInput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        TimerInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // The five-character limit is attached on focus, matching the field's
                // setMaxEms(5). Entering the field marks the screen changed.
                if (hasFocus) {
                    int maxLength = 5;
                    InputFilter[] FilterArray = {new InputFilter.LengthFilter(maxLength)};
                    TimerInput.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager mgr = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(TimerInput.getWindowToken(), 0);

                    EBCD Value = new EBCD();
                    Value.fromFormatedString(TimerInput.getText().toString().getBytes());        // convert to binary
                    GeneralSysPGM.getInstance().SetEFTPort(Value.GetInt());
                    TimerInput.clearFocus();
                }
            }
        });

        TimerInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager mgr = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(TimerInput.getWindowToken(), 0);

                    EBCD Value = new EBCD();
                    Value.fromFormatedString(TimerInput.getText().toString().getBytes());
                    GeneralSysPGM.getInstance().SetEFTPort(Value.GetInt());
                    TimerInput.clearFocus();
                }
                return false;
            }
        });
    }

    /**
     * Two-entry scale spinner. The stored value is the position, so 0 is the no-link entry and 1
     * the second entry. Like the cloud spinner it stores pos, and it colours its headline with
     * TextColor.
     */
    public void CreateScaleConnection() {

        LinearLayout GuideLayout;
        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_SCALE), TextColor);

        // Create a Spinner
        final Spinner MainGroup = new Spinner(MyContext);
        GuideLayout.addView(MainGroup, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
        List<String> MainSpinnerLayout = new ArrayList<String>();

        MainSpinnerLayout.add(SysMsg.GetPGMText(SysMsg.PGM_NOLINK));       // standard
        MainSpinnerLayout.add(1, SysMsg.GetPGMText(SysMsg.PGM_DIALOG02)); // Dialog 02

        ArrayAdapter<String> HeigthAdapter = new ArrayAdapter<String>(MyContext, android.R.layout.simple_spinner_item, MainSpinnerLayout);
        HeigthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        MainGroup.setAdapter(HeigthAdapter);
        MainGroup.setBackground(MainActivity.GetDrawableForSpinner());
        // The stored scale connection number is used directly as the position. The first callback
        // writes it back without setting IsChanged.
        MainGroup.setSelection(GeneralSysPGM.getInstance().GetScaleConnection());   // Set scale connection selection

        MainGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;               // set if auto selected

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                {
                    ((TextView) view).setTextSize(25);
                }
                GeneralSysPGM.getInstance().SetScaleConnection(pos);      // now store it
                if (!IsAutoSelect) // set change only for manual changes but not for automatic selection
                {
                    IsChanged = true;
                }
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // nothing to do
            }
        });
    }

    /**
     * One-checkbox e-receipt block, built only when SetGeneralPGM finds login data entry 6. The
     * lambda stores the checkbox state and marks the screen changed.
     */
    public void CreateEKaBSConnection()
    {
        LinearLayout GuideLayout;
        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_EKaBS), TextColor);

        final CheckBox CheckBox1 = new ExtCheckBox(MyContext);
        CheckBox1.setChecked(GeneralSysPGM.getInstance().EKaBSAsA4Invoice());
        CheckBox1.setText(SysMsg.GetPGMText(SysMsg.PGM_EKaBS_A4_INVOICE));
        CheckBox1.setTextColor(Color.BLACK);
        GuideLayout.addView(CheckBox1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        CheckBox1.setOnClickListener(arg0 -> {
            GeneralSysPGM.getInstance().SetEKaBSAsA4Invoice(CheckBox1.isChecked());
            IsChanged = true;
        });
    }

    //******************************************************************************************************************
    //***  name		: CreateKeyButtonArea
    //***  input 		: MISC: int MAXKEYNO. Number of Keys which are visualized
    //***  output	: void, additional elements are added to the active screen
    //***  services	: creates the key button area
    //******************************************************************************************************************

    private void CreateKeyButtonArea(int MAXKEYNO) {

        KeyButtonLayout = new RelativeLayout(MyContext);
        // Both buttons share the row width minus 30, less 24 for margins, split evenly. DispWidth
        // 1280 gives Width 1250, so each button is (1250 - 24) / 2 = 613 pixels wide.
        int Width = DispWidth - 30;
        RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(Width, ScreenPos.KeyLineSize);

        // The key row is placed below the view with the scroll area id and at the left edge of
        // MainLayout.
        ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);

        MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);

        Button CancelButton = new ExtButton(MyContext);
        RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams((Width - 24) / MAXKEYNO, ScreenPos.KeySizeHeigth);

        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        ButtonLayout.setMargins(8, 5, 0, 0);

        CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
        // The cancel id is set so the Save button can be placed RIGHT_OF it.
        CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        KeyButtonLayout.addView(CancelButton, ButtonLayout);

        CancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Cancel always clears any shown error first. With IsChanged set, it only shows
                // ERR_PGMCHANGE, clears the flag and keeps the screen open. The next press, with
                // no new edits in between, re-reads the stored settings through ReadPGM, dropping
                // the edits already written into GeneralSysPGM, and closes the screen.
                PGMErrorGuide.ClearError();

                if (IsChanged) {
                    IsChanged = false;
                    PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
                } else {
                    GeneralSysPGM.getInstance().ReadPGM();

                    if(MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM()) {
                        MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }

                    // Teardown order: children first, then MainLayout itself from the activity
                    // layout, then the next register status CLERKINTERRUPTBL, then restoring the
                    // file list display. Save repeats the same steps.
                    MainLayout.removeAllViews();
                    MainActivity.getMainLayout().removeView(MainLayout);
                    RegTable.SetNextRegStatus(RegTable.CLERKINTERRUPTBL);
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

        // Only the Save caption is enlarged on full-HD landscape displays. The Cancel caption
        // keeps its default size.
        if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())
        {
            SaveButton.setTextSize(25);
        }

        SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
        KeyButtonLayout.addView(SaveButton, SaveLayout);

        SaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PGMErrorGuide.ClearError();

                // Save does not check IsChanged. It stores the journal settings through
                // GeneralJournal, persists GeneralSysPGM, and replaces MainActivity.SysPGMData
                // with the data from a new SysPGM, so code reading that field sees the saved
                // values.
                GeneralJournal Journal = new GeneralJournal();
                Journal.StoreChanges(); // save journal PGM
                GeneralSysPGM.getInstance().SaveSettings();
                MainActivity.SysPGMData = new SysPGM().GetSysPGMData(); // activate new values

                if(MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM()) {
                    MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }

                MainLayout.removeAllViews();
                MainActivity.getMainLayout().removeView(MainLayout);
                RegTable.SetNextRegStatus(RegTable.CLERKINTERRUPTBL);
                MainActivity.FileListDisp.RestoreDefaultValue();
            }
        });
    }

    //******************************************************************************************************************
    //***  name		: other Overwritings
    //***  input 		: Some needed overwritings to implement general functions
    //***  output	: unchanged original return
    //***  services	: general functions
    //******************************************************************************************************************

    @Override
    public void onClick(View v) {
        // overwritten to define the click event
    }

    /**
     * Callers of these two hooks get null from this screen. MyContext and MainLayout are not
     * exposed through them.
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
     * Scanner, key-ID, NFC, delete and break inputs are not handled here. Each of these hooks
     * returns 0 without touching the screen or GeneralSysPGM.
     */
    @Override
    public int ExecuteScanner(String EANCode) {
        return 0; // virtual only
    }

    @Override
    public int ExecuteDallasKey(String DallasID) {
        return 0; // virtual only
    }

    @Override
    public int ExecuteNFCKey(String NFCID) {
        return 0; // virtual only
    }

    @Override
    public int ExecuteDelButton() {
        return 0; // virtual only
    }

    @Override
    public int ExecuteBreakButton() {
        return 0; // virtual only
    }
}
