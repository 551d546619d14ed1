/*
 * Shows a customer entry panel over the main activity layout and gathers the operator's input into
 * one shared CustomerDB.CustomerData record. CreateCustomerEntry builds the bordered panel,
 * header, escape and OK keys and a scroll area, may preload a customer by number, and calls
 * CreateCustomerData to add a labelled row per enabled field plus an OK row. Field listeners copy
 * text into the record on Done or focus loss and move focus on through short delayed posts.
 * onClick either discards the record and posts ESC, or saves it and hands it to the split-check
 * screen or active register table. Call SetCustData or ReSetCustData first, CreateDisplay after.
 */
package de.gartemex.android.cashreg.main.gui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.database.customer.CustomerGroupDB;
import de.gartemex.android.cashreg.database.customer.TempCustomerDB;
import de.gartemex.android.cashreg.library.EditTextCursor;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredButton;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.HorizontalScrollAreaView;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.MainScrollView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.CustTblTransTable;
import de.gartemex.android.cashreg.main.reg.table.CustomerNoSelectTable;
import de.gartemex.android.cashreg.main.reg.table.InvoiceCopyTable;
import de.gartemex.android.cashreg.main.reg.table.InvoiceEntryTable;
import de.gartemex.android.cashreg.main.reg.table.InvoiceValueTable;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.pgm.PGMScreenIds;
import de.gartemex.android.cashreg.sepcheck.SepCheckMain;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

/**
 * Both the header keys and the OK row button use this object as their click listener, so onClick
 * tells them apart by view id, not by view instance. The header OK icon and the bottom OK button
 * share the Key_OK_ID id and therefore run the same save path.
 */
public class CustEntryDisplay implements View.OnClickListener {
    /**
     * Lazily created shared instance returned by getInstance; the panel views and the customer
     * record below live on it between calls.
     */
    static private CustEntryDisplay CurRegInstance = null;

    /**
     * Synchronized so two threads calling it at the same time get the same object; the first call
     * creates it and every later call returns that one.
     */
    public static synchronized CustEntryDisplay getInstance() {
        if (CurRegInstance == null) {
            CurRegInstance = new CustEntryDisplay();
        }
        return CurRegInstance;
    }

    public CustEntryDisplay() {

    }

    /**
     * MainLayout is the panel itself, and ActivityLayout is the activity's root layout it is added
     * to and later removed from by ClearCustDisplay.
     */
    private RelativeLayout MainLayout,ActivityLayout;
    private LinearLayout EntryWindow;
    /**
     * These inputs are created by CreateCustomerData and only when their feature flag is on, so
     * the address, telephone and mail fields stay null otherwise; every access elsewhere is
     * wrapped in the same flag check that created the field.
     */
    private EditText NameInput,Address_1_Input, Address_2_Input, Address_3_Input,Address_4_Input, Address_5_Input, Address_6_Input,TelNoInput,MailInput;
    private TextView HeadArea;
    private HorizontalScrollView HorizontalScrollArea;
    private ScrollView ScrollArea;

    /**
     * True from the end of panel construction until ClearCustDisplay runs; CreateCustomerEntry
     * checks it to tear down an open panel before building a new one.
     */
    public boolean IsCustDisplay = false;
    /**
     * The record being edited; listeners overwrite it wholesale after name lookups and set single
     * fields after Done or focus loss, and onClick saves or forwards it.
     */
    private CustomerDB.CustomerData InvoiceCustData = new CustomerDB.CustomerData();

    // Field for additional Data
    private boolean HasCustData = false;
    /**
     * Customer number to preload; an empty or blank value means no lookup by number and no
     * prefilled fields.
     */
    private String CustNumber = "";
    /**
     * When true, CreateCustomerData adds the mail row and the field fill and focus chains include
     * MailInput.
     */
    private boolean MailDataInput = false;
    /**
     * Tracks whether the mail field currently holds focus, so the OK click can copy mail text that
     * no focus-loss event has stored yet.
     */
    private boolean MailHasFokus = false;
    /**
     * Arms a preload for the next CreateCustomerEntry call; the number is trimmed there before the
     * lookup.
     */
    public void SetCustData(String CustNo,boolean MailInput){
        HasCustData = true;
        CustNumber = CustNo;
        MailDataInput = MailInput;
    }

    /**
     * Clears any pending preload, so the next panel opens empty, while still choosing whether the
     * mail row is shown.
     */
    public void ReSetCustData(boolean MailInput){
        HasCustData = false;
        CustNumber = "";
        MailDataInput = MailInput;
    }
    /**
     * Computes panel geometry, replaces any open panel, builds the frame and entry rows, and
     * optionally fills them from a stored customer. Example for a landscape screen of 1280 by 800:
     * PosY = int(800/12.53) = 63, width = int(1280/1.22) = 1049, height = int(800/2.1) = 380, PosX
     * = (1280-1049)/2 = 115, centring the panel horizontally. The return value is always 0.
     */
    public int CreateCustomerEntry(String HeadString) {
        ColoredTextView CustomerView = new ColoredTextView(MainActivity.getMainInflator());
        ColoredButton ButtonView = new ColoredButton(MainActivity.getMainInflator());
        int PDWinPosY = (int) (ScreenPos.MAXSCREEN_HEIGTH/12.53f);
        int PDWinWidth = (int) (ScreenPos.MAXSCREEN_WIDTH/1.22f);
        int PDWinHeigth = (int) (ScreenPos.MAXSCREEN_HEIGTH/2.1f);
        int PDWinPosX = (ScreenPos.MAXSCREEN_WIDTH - PDWinWidth)/2;
        // In portrait the code measures the panel against swapped axes: the height comes from
        // MAXSCREEN_WIDTH and the width from MAXSCREEN_HEIGTH. For 720 by 1280 values the first
        // branch gives height 720-450 = 270, width 1280-10 = 1270, PosX (1280-1270)/2 = 5 and PosY
        // (720-270)/2 = 225.
        if (MainActivity.getMainContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (ModelSupport.getInstance().IsHD720Display()){
                PDWinHeigth = ScreenPos.MAXSCREEN_WIDTH - 450;
                PDWinWidth = ScreenPos.MAXSCREEN_HEIGTH - 10;
                PDWinPosX = (ScreenPos.MAXSCREEN_HEIGTH - PDWinWidth)/2;
                PDWinPosY = (ScreenPos.MAXSCREEN_WIDTH - PDWinHeigth)/2;
            } else {
                // Same swapped-axis scheme with larger insets; with values 1080 and 1920 this
                // gives height 180, width 1820, PosX 50 and PosY 450. A calculated display skips
                // this and is handled just below.
                if (!ScreenPos.IsCalcDisplay) {
                    PDWinHeigth = ScreenPos.MAXSCREEN_WIDTH - 900;
                    PDWinWidth = ScreenPos.MAXSCREEN_HEIGTH - 100;
                    PDWinPosX = (ScreenPos.MAXSCREEN_HEIGTH - PDWinWidth) / 2;
                    PDWinPosY = (ScreenPos.MAXSCREEN_WIDTH - PDWinHeigth) / 2;
                }
            }
        }
        // A calculated display overrides every value above, in any orientation, with the panel
        // rectangle stored in ScreenPos.
        if (ScreenPos.IsCalcDisplay){
            PDWinPosY = ScreenPos.CustWinPosY;
            PDWinPosX = ScreenPos.CustWinPosX;
            PDWinWidth = ScreenPos.CustWinWidth;
            PDWinHeigth = ScreenPos.CustWinHeigth;
        }

        LogCat.LogInfo("CreateCustomerEntry "+ PDWinPosX + " " + PDWinPosY + " " + PDWinWidth + " "  + PDWinHeigth + " " + ScreenPos.MAXSCREEN_WIDTH + " " + ScreenPos.MAXSCREEN_HEIGTH);
        // Only one panel is kept at a time: an open one is removed, with its focus and keyboard
        // cleared, before the new views are built.
        if (IsCustDisplay)

            ClearCustDisplay();

        // The panel is pinned to the top-left of the activity layout and placed by its left and
        // top margins, so PDWinPosX and PDWinPosY act as absolute offsets.
        ActivityLayout = MainActivity.getMainLayout();
        MainLayout = new RelativeLayout(MainActivity.getMainContext());
        RelativeLayout.LayoutParams MainViewLayout = new RelativeLayout.LayoutParams(PDWinWidth,PDWinHeigth);
        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        MainViewLayout.setMargins(PDWinPosX,PDWinPosY,0,0);
        MainLayout.setBackgroundColor(MainActivity.GetBaseColor());
        ActivityLayout.addView(MainLayout,MainViewLayout);

        // Display Border
        TextView BackGround = CustomerView.GetColoredTextView(0xFF0000FF);
        // The border is drawn by an inner coloured view inset DOT_4 on each side, so the panel's
        // own background shows as a frame DOT_4 wide around it.
        RelativeLayout.LayoutParams BackViewLayout = new RelativeLayout.LayoutParams(PDWinWidth-ScreenPos.DOT_8_SIZE,PDWinHeigth-ScreenPos.DOT_8_SIZE);
        BackViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        BackViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        BackViewLayout.setMargins(ScreenPos.DOT_4_SIZE,ScreenPos.DOT_4_SIZE,0,0);
        MainLayout.addView(BackGround,BackViewLayout);

        // The header sits DOT_8 from the panel edge and is DOT_16 narrower, so it stays inside the
        // border with equal spacing left and right.
        HeadArea = CustomerView.GetColoredTextView(0xFF87CEFA);
        RelativeLayout.LayoutParams HeadAreaLayout = new RelativeLayout.LayoutParams(PDWinWidth-ScreenPos.DOT_16_SIZE,ScreenPos.KEYPD_CANCEL_HEIGTH);
        HeadAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        HeadAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        HeadAreaLayout.setMargins(ScreenPos.DOT_8_SIZE,ScreenPos.DOT_8_SIZE,0,0);
        HeadArea.setIncludeFontPadding(false);
        HeadArea.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        HeadArea.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        HeadArea.setId(ScreenID.GetScreenID(ScreenID.InfoViewID));
        HeadArea.setTextSize(ScreenPos.PULDDOWNHEADTEXTSIZE+2);
        HeadArea.setText(HeadString);
        MainLayout.addView(HeadArea,HeadAreaLayout);

        // The escape key is aligned to the top-right corner; its id must be set before the OK icon
        // below refers to it in a LEFT_OF rule.
        KeyButton EscapeKey = ButtonView.GetEscapeButtom();
        RelativeLayout.LayoutParams ESCLayout = new RelativeLayout.LayoutParams(ScreenPos.KEYPD_CANCEL_HEIGTH,ScreenPos.KEYPD_CANCEL_HEIGTH - ScreenPos.DOT_10_SIZE);
        ESCLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        ESCLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        ESCLayout.setMargins(0,ScreenPos.DOT_12_SIZE,ScreenPos.DOT_12_SIZE,0);
        EscapeKey.setGravity(Gravity.CENTER);
        EscapeKey.setTextSize(ScreenPos.KEYPD_ESCTEXTSIZE);
        EscapeKey.setText("X");
        // On a calculated display the key text is shrunk to fit, with 2 as the smallest text size
        // allowed.
        if (ScreenPos.IsCalcDisplay){
            EscapeKey.IsAutoResize=true;
            EscapeKey.setMinTextSize(2);
            EscapeKey.resizeText();
        }
        EscapeKey.setOnClickListener(this);

        EscapeKey.setId(ScreenID.GetScreenID(ScreenID.Key_C_ID));
        MainLayout.addView(EscapeKey,ESCLayout);

        // The OK icon reuses the escape-button factory and replaces its background with the ok
        // drawable; LEFT_OF places it directly to the left of the escape key.
        KeyButton PrintOrderKey = ButtonView.GetEscapeButtom();
        RelativeLayout.LayoutParams ArrowUpLayout = new RelativeLayout.LayoutParams(ScreenPos.KEYPD_CANCEL_HEIGTH,ScreenPos.KEYPD_CANCEL_HEIGTH - ScreenPos.DOT_10_SIZE);
        ArrowUpLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        ArrowUpLayout.addRule(RelativeLayout.LEFT_OF,ScreenID.GetScreenID(ScreenID.Key_C_ID));
        ArrowUpLayout.setMargins(0,ScreenPos.DOT_12_SIZE,ScreenPos.DOT_12_SIZE,0);
        PrintOrderKey.setBackground(MainActivity.getMainContext().getResources().getDrawable(R.drawable.ok));
        PrintOrderKey.setOnClickListener(this);
        PrintOrderKey.setId(ScreenID.GetScreenID(ScreenID.Key_OK_ID));
        MainLayout.addView(PrintOrderKey,ArrowUpLayout);

        // Create ScrollArea
        ScrollArea = new MainScrollView(MainActivity.getMainContext(),true);
        // Both branches give the scroll area the same width and top margin; only the height
        // differs, taking off the header height plus DOT_16 on a calculated display or
        // KEYPD_SCROLLAREA otherwise.
        if (ScreenPos.IsCalcDisplay) {
            RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(PDWinWidth - ScreenPos.DOT_16_SIZE, PDWinHeigth - ScreenPos.KEYPD_CANCEL_HEIGTH - ScreenPos.DOT_16_SIZE);
            ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            ScrollAreaLayout.setMargins(ScreenPos.DOT_8_SIZE,ScreenPos.KEYPD_MARGINTOP,0,0);
            ScrollArea.setScrollbarFadingEnabled(false);
            MainLayout.addView(ScrollArea, ScrollAreaLayout);
        }else {
            RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(PDWinWidth - ScreenPos.DOT_16_SIZE, PDWinHeigth - ScreenPos.KEYPD_SCROLLAREA);
            ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            ScrollAreaLayout.setMargins(ScreenPos.DOT_8_SIZE,ScreenPos.KEYPD_MARGINTOP,0,0);
            ScrollArea.setScrollbarFadingEnabled(false);
            MainLayout.addView(ScrollArea, ScrollAreaLayout);
        }
        // Reporting no focusable children means directional focus search finds nothing inside this
        // container, so focus inside the rows moves through touch and the explicit requestFocus
        // calls in this class.
        HorizontalScrollArea = new HorizontalScrollAreaView(MainActivity.getMainContext()){
            @Override
            public ArrayList<View> getFocusables(int direction)
            {
                return new ArrayList<>();
            }
        };

        HorizontalScrollArea.setId(PGMScreenIds.GetScreenID(PGMScreenIds.HorizScrollAreaID));
        HorizontalScrollArea.setScrollbarFadingEnabled(false);
        ScrollArea.addView(HorizontalScrollArea, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // Vertical column that AddNextLine appends each labelled row to; it is DOT_20 narrower
        // than the panel and sits inside both scroll containers so it can scroll either way.
        EntryWindow = new LinearLayout(MainActivity.getMainContext());
        EntryWindow.setOrientation(LinearLayout.VERTICAL);
        HorizontalScrollArea.addView(EntryWindow, new ViewGroup.LayoutParams(PDWinWidth-ScreenPos.DOT_20_SIZE,ViewGroup.LayoutParams.MATCH_PARENT));

        // Set before the data is filled in so a nested ClearCustDisplay sees the panel as shown.
        IsCustDisplay = true;

        // Init clears values left from an earlier panel; the record is then replaced by the number
        // lookup when a number was set.
        InvoiceCustData.Init();
        if (!CustNumber.trim().isEmpty()){
            InvoiceCustData = new CustomerDB().GetCustomerByNumber(CustNumber.trim());
            // A DBRecNo of 0 marks a customer not found in the main table, so the temporary
            // customer table is tried next; if that also misses, the record it returns is kept as
            // it is.
            if (InvoiceCustData.DBRecNo == 0){
                InvoiceCustData = new TempCustomerDB().GetCustomerByNumber(CustNumber.trim());
            }
        }
        // Rows must be built after the lookup, because the group spinner reads GroupLink from
        // InvoiceCustData while it is being created.
        CreateCustomerData();
        // With a preloaded number every enabled field is cleared and refilled from the loaded
        // record; fields whose flag is off were never created and are skipped.
        if (!CustNumber.trim().isEmpty()){
            NameInput.getText().clear();
            NameInput.setText(InvoiceCustData.Name);
            if (GeneralSysPGM.getInstance().IsEntryCustomerAddress()) {
                Address_1_Input.getText().clear();
                Address_2_Input.getText().clear();
                Address_3_Input.getText().clear();
                Address_4_Input.getText().clear();
                Address_5_Input.getText().clear();
                Address_6_Input.getText().clear();

                Address_1_Input.setText(InvoiceCustData.Address_1.trim());
                Address_2_Input.setText(InvoiceCustData.Address_2.trim());
                Address_3_Input.setText(InvoiceCustData.Address_3.trim());
                Address_4_Input.setText(InvoiceCustData.Address_4.trim());
                Address_5_Input.setText(InvoiceCustData.Address_5.trim());
                Address_6_Input.setText(InvoiceCustData.Address_6.trim());
            }
            if (GeneralSysPGM.getInstance().IsEntryCustomerTelephone()){
                TelNoInput.getText().clear();
                TelNoInput.setText(InvoiceCustData.Telephon.trim());
            }
            if (MailDataInput){
                MailInput.getText().clear();
                MailInput.setText(InvoiceCustData.EMail.trim());
            }

            // Focus is moved 100 ms later on the main looper, after construction has finished, to
            // the first enabled field after the name. When no address, telephone or mail field
            // exists the view scrolls to the bottom instead.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Moving focus off the name field fires its focus-loss listener, which
                    // replaces InvoiceCustData with a lookup by the shown name, so the record
                    // loaded by number is swapped for that lookup's result.
                    if (GeneralSysPGM.getInstance().IsEntryCustomerAddress()) {
                        Address_1_Input.requestFocus();
                    }else if (GeneralSysPGM.getInstance().IsEntryCustomerTelephone()){
                        TelNoInput.requestFocus();
                    }else if (MailDataInput){
                        MailInput.requestFocus();
                    }else {
                        ScrollArea.scrollTo(0, HorizontalScrollArea.getBottom());
                    }
                }
            }, 100);

        }

        return 0;
    }

    /**
     * Focuses the name field and asks the input method to show its keyboard; NameInput exists only
     * after CreateCustomerEntry has run, so this must be called after it.
     */
    public void CreateDisplay(){
        NameInput.requestFocus();
        InputMethodManager imm = (InputMethodManager)MainActivity.getMainContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(NameInput, InputMethodManager.SHOW_IMPLICIT);
    }



    /**
     * Appends one labelled row per field to EntryWindow in a fixed order: name, six address lines,
     * telephone, customer group, mail, then OK. Each field's listeners write into InvoiceCustData,
     * so this must run after InvoiceCustData has been prepared.
     */
    private void CreateCustomerData() {
        LinearLayout GuideLayout;
        // EntryHeigth is the input height and Discription the label height; Length is the label
        // column width, a third of the screen width by default, for example 1280/3 = 426.
        int EntryHeigth = ScreenPos.AddTextHigth;
        int Length = ScreenPos.MAXSCREEN_WIDTH / 3;

        int Discription = ScreenPos.AddTextHigth;
        // On these two hardware types inputs grow by 26 and labels by 8 more; with AddTextHigth 40
        // the input is 66 and the label 74.
        if (ModelSupport.getInstance().isSAM4S_Hardware() || ModelSupport.getInstance().IsSmallDisplayHardware()) {
            EntryHeigth = ScreenPos.AddTextHigth + 26;
            Discription = EntryHeigth + 8;
        }

        // On a calculated display the label column is sized from ScreenPos.GetTextSpace for the
        // OK-label length plus 6 characters at the item text size.
        if (ScreenPos.IsCalcDisplay) {
            EntryHeigth = ScreenPos.CustEntryHeigth;
            Discription = ScreenPos.CustDiscription;
            Length = ScreenPos.GetTextSpace(MainActivity.getMainContext().getString(R.string.init_okbutton).trim().length() + 6, ScreenPos.ITEMPGMSIZE);
        }
        // A BaseColor of -1 selects grey labels and grey input backgrounds; any other value
        // selects white labels and white inputs.
        if (MainActivity.SysPGMData.BaseColor == -1){
            GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_NAME),0xFFCCCCCC,Discription,Length);
        }else {
            GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_NAME),0xFFFFFFFF,Discription,Length);
        }
        NameInput = new EditText(MainActivity.getMainContext());
        NameInput.setMaxLines(1);
        NameInput.setMaxWidth(ScreenPos.CustEntrySize);
        NameInput.setWidth(ScreenPos.CustEntrySize);
        NameInput.setMaxEms(24);
        NameInput.setTypeface(Typeface.MONOSPACE);
        NameInput.setTextSize(ScreenPos.ITEMPGMSIZE);
        NameInput.setTextColor(0xFF000000);
        NameInput.setBackgroundColor(0xFFFFFFFF);
        if (MainActivity.SysPGMData.BaseColor == -1){
            NameInput.setBackgroundColor(0xFFCCCCCC);
        }
        NameInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // No-suggestions text input with a Done action; the Done listener below does the lookup
        // and focus handoff.
        NameInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
        NameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        de.gartemex.android.cashreg.library.EditTextCursor.setCursorDrawableColor(NameInput,0xFF000000);
        GuideLayout.addView(NameInput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,EntryHeigth));

        // LengthFilter caps the name at 24 characters; setMaxEms only limits the width in ems, not
        // the length. The focus listener sets the same filter again on each focus gain.
        int maxLength = 24;
        InputFilter[] FilterArray = {new InputFilter.LengthFilter(maxLength)};
        NameInput.setFilters(FilterArray);
        NameInput.requestFocus();

        InputMethodManager imm = (InputMethodManager)MainActivity.getMainContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(NameInput, 0);

        // On Done, InvoiceCustData is replaced by a lookup by trimmed name. A miss (DBRecNo 0)
        // keeps the returned record and stores the typed name in it, and all enabled fields are
        // then refilled from the record, hit or miss.
        NameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    InvoiceCustData = new CustomerDB().GetCustomerByName(NameInput.getText().toString().trim());
                    if (InvoiceCustData.DBRecNo == 0){
                        InvoiceCustData.Name = NameInput.getText().toString().trim();
                    }
                    // On a miss this writes whatever the returned record holds into the fields,
                    // which overwrites any address, telephone or mail text typed before the name
                    // was confirmed.
                    if (GeneralSysPGM.getInstance().IsEntryCustomerAddress()) {
                        Address_1_Input.getText().clear();
                        Address_2_Input.getText().clear();
                        Address_3_Input.getText().clear();
                        Address_4_Input.getText().clear();
                        Address_5_Input.getText().clear();
                        Address_6_Input.getText().clear();

                        Address_1_Input.setText(InvoiceCustData.Address_1.trim());
                        Address_2_Input.setText(InvoiceCustData.Address_2.trim());
                        Address_3_Input.setText(InvoiceCustData.Address_3.trim());
                        Address_4_Input.setText(InvoiceCustData.Address_4.trim());
                        Address_5_Input.setText(InvoiceCustData.Address_5.trim());
                        Address_6_Input.setText(InvoiceCustData.Address_6.trim());
                    }
                    if (GeneralSysPGM.getInstance().IsEntryCustomerTelephone()){
                        TelNoInput.getText().clear();
                        TelNoInput.setText(InvoiceCustData.Telephon.trim());
                    }
                    if (MailDataInput){
                        MailInput.getText().clear();
                        MailInput.setText(InvoiceCustData.EMail.trim());
                    }
                    // The delayed focus move takes focus from the name field, which fires the
                    // focus-loss listener below and runs the name lookup a second time.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (GeneralSysPGM.getInstance().IsEntryCustomerAddress()) {
                                Address_1_Input.requestFocus();
                            } else if (GeneralSysPGM.getInstance().IsEntryCustomerTelephone()){
                                TelNoInput.requestFocus();
                            }else if (MailDataInput){
                                MailInput.requestFocus();
                            }else {
                                ScrollArea.scrollTo(0, HorizontalScrollArea.getBottom());
                            }
                        }
                    }, 100);
                    return true;
                }
                return false;
            }
        });
        // Focus gain sets the 24-character filter again; focus loss looks the name up, and on a
        // hit shows the stored name and refills the enabled fields.
        NameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    int maxLength = 24;
                    InputFilter[] FilterArray = {new InputFilter.LengthFilter(maxLength)};
                    NameInput.setFilters(FilterArray);
                } else {
                    InvoiceCustData = new CustomerDB().GetCustomerByName(NameInput.getText().toString().trim());
                    // On a miss only the Name field of the returned record is set, and the text
                    // already in the other fields is left alone.
                    if (InvoiceCustData.DBRecNo == 0){
                        InvoiceCustData.Name = NameInput.getText().toString().trim();
                    }else {
                        NameInput.setText(InvoiceCustData.Name);
                        if (GeneralSysPGM.getInstance().IsEntryCustomerAddress()) {
                            Address_1_Input.getText().clear();
                            Address_2_Input.getText().clear();
                            Address_3_Input.getText().clear();
                            Address_4_Input.getText().clear();
                            Address_5_Input.getText().clear();
                            Address_6_Input.getText().clear();

                            Address_1_Input.setText(InvoiceCustData.Address_1.trim());
                            Address_2_Input.setText(InvoiceCustData.Address_2.trim());
                            Address_3_Input.setText(InvoiceCustData.Address_3.trim());
                            Address_4_Input.setText(InvoiceCustData.Address_4.trim());
                            Address_5_Input.setText(InvoiceCustData.Address_5.trim());
                            Address_6_Input.setText(InvoiceCustData.Address_6.trim());
                        }
                        if (GeneralSysPGM.getInstance().IsEntryCustomerTelephone()){
                            TelNoInput.getText().clear();
                            TelNoInput.setText(InvoiceCustData.Telephon.trim());
                        }
                        if (MailDataInput){
                            MailInput.getText().clear();
                            MailInput.setText(InvoiceCustData.EMail.trim());
                        }
                    }
                    // As on Done, focus moves after 100 ms to the first enabled field; with none,
                    // the view scrolls to the bottom and focus stays where it is.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (GeneralSysPGM.getInstance().IsEntryCustomerAddress()) {
                                Address_1_Input.requestFocus();
                            } else if (GeneralSysPGM.getInstance().IsEntryCustomerTelephone()){
                                TelNoInput.requestFocus();
                            }else if (MailDataInput){
                                MailInput.requestFocus();
                            }else {
                                ScrollArea.scrollTo(0, HorizontalScrollArea.getBottom());
                            }
                        }
                    }, 100);
                }
            }
        });


        // The six address rows are created together under one flag, and each one's Done action
        // hands focus to the next, so all six must exist whenever any does.
        if (GeneralSysPGM.getInstance().IsEntryCustomerAddress()){
            if (MainActivity.SysPGMData.BaseColor == -1){
                GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUST_ADDRESS_1),0xFFCCCCCC,Discription,Length);
            }else {
                GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUST_ADDRESS_1),0xFFFFFFFF,Discription,Length);
            }
            Address_1_Input = new EditText(MainActivity.getMainContext());
            Address_1_Input.setMaxLines(1);
            Address_1_Input.setMaxWidth(ScreenPos.CustEntrySize);
            Address_1_Input.setWidth(ScreenPos.CustEntrySize);
            Address_1_Input.setMaxEms(24);
            Address_1_Input.setTypeface(Typeface.MONOSPACE);
            Address_1_Input.setTextSize(ScreenPos.ITEMPGMSIZE);
            Address_1_Input.setTextColor(0xFF000000);
            Address_1_Input.setBackgroundColor(0xFFFFFFFF);
            if (MainActivity.SysPGMData.BaseColor == -1){
                Address_1_Input.setBackgroundColor(0xFFCCCCCC);
            }
            Address_1_Input.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            Address_1_Input.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
            Address_1_Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
            de.gartemex.android.cashreg.library.EditTextCursor.setCursorDrawableColor(Address_1_Input,0xFF000000);
            GuideLayout.addView(Address_1_Input, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,EntryHeigth));
            Address_1_Input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        int maxLength = 24;
                        InputFilter[] FilterArray = {new InputFilter.LengthFilter(maxLength)};
                        Address_1_Input.setFilters(FilterArray);
                        // Only the first address line sets the window's soft input mode to a
                        // visible keyboard; later lines just request the keyboard for themselves.
                        MainActivity.GetActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        InputMethodManager imm = (InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(v, 0);
                    }
                }
            });
            Address_1_Input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE){
                        InvoiceCustData.Address_1 = Address_1_Input.getText().toString().trim();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Address_2_Input.requestFocus();
                            }
                        }, 100);
                        return true;
                    }
                    return false;
                }
            });

            if (MainActivity.SysPGMData.BaseColor == -1){
                GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUST_ADDRESS_2),0xFFCCCCCC,Discription,Length);
            }else {
                GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUST_ADDRESS_2),0xFFFFFFFF,Discription,Length);
            }
            Address_2_Input = new EditText(MainActivity.getMainContext());
            Address_2_Input.setMaxLines(1);
            Address_2_Input.setMaxWidth(ScreenPos.CustEntrySize);
            Address_2_Input.setWidth(ScreenPos.CustEntrySize);
            Address_2_Input.setMaxEms(24);
            Address_2_Input.setTypeface(Typeface.MONOSPACE);
            Address_2_Input.setTextSize(ScreenPos.ITEMPGMSIZE);
            Address_2_Input.setTextColor(0xFF000000);
            Address_2_Input.setBackgroundColor(0xFFFFFFFF);
            if (MainActivity.SysPGMData.BaseColor == -1){
                Address_2_Input.setBackgroundColor(0xFFCCCCCC);
            }
            Address_2_Input.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            Address_2_Input.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
            Address_2_Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
            EditTextCursor.setCursorDrawableColor(Address_2_Input,0xFF000000);
            GuideLayout.addView(Address_2_Input, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,EntryHeigth));
            Address_2_Input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        int maxLength = 24;
                        InputFilter[] FilterArray = {new InputFilter.LengthFilter(maxLength)};
                        Address_2_Input.setFilters(FilterArray);
                        InputMethodManager imm = (InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(v, 0);
                    }
                }
            });
            Address_2_Input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE){
                        InvoiceCustData.Address_2 = Address_2_Input.getText().toString().trim();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Address_3_Input.requestFocus();
                            }
                        }, 100);
                        return true;
                    }
                    return false;
                }
            });

            if (MainActivity.SysPGMData.BaseColor == -1){
                GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUST_ADDRESS_3),0xFFCCCCCC,Discription,Length);
            }else {
                GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUST_ADDRESS_3),0xFFFFFFFF,Discription,Length);
            }
            Address_3_Input = new EditText(MainActivity.getMainContext());
            Address_3_Input.setMaxLines(1);
            Address_3_Input.setMaxWidth(ScreenPos.CustEntrySize);
            Address_3_Input.setWidth(ScreenPos.CustEntrySize);
            Address_3_Input.setMaxEms(24);
            Address_3_Input.setTypeface(Typeface.MONOSPACE);
            Address_3_Input.setTextSize(ScreenPos.ITEMPGMSIZE);
            Address_3_Input.setTextColor(0xFF000000);
            Address_3_Input.setBackgroundColor(0xFFFFFFFF);
            if (MainActivity.SysPGMData.BaseColor == -1){
                Address_3_Input.setBackgroundColor(0xFFCCCCCC);
            }
            Address_3_Input.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            Address_3_Input.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
            Address_3_Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
            EditTextCursor.setCursorDrawableColor(Address_3_Input,0xFF000000);
            GuideLayout.addView(Address_3_Input, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,EntryHeigth));
            Address_3_Input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE){
                        InvoiceCustData.Address_3 = Address_3_Input.getText().toString().trim();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Address_4_Input.requestFocus();
                            }
                        }, 100);
                        return true;
                    }
                    return false;
                }
            });
            Address_3_Input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        int maxLength = 24;
                        InputFilter[] FilterArray = {new InputFilter.LengthFilter(maxLength)};
                        Address_3_Input.setFilters(FilterArray);
                        InputMethodManager imm = (InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(v, 0);
                    }
                }
            });
            if (MainActivity.SysPGMData.BaseColor == -1){
                GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUST_ADDRESS_4),0xFFCCCCCC,Discription,Length);
            }else {
                GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUST_ADDRESS_4),0xFFFFFFFF,Discription,Length);
            }
            Address_4_Input = new EditText(MainActivity.getMainContext());
            Address_4_Input.setMaxLines(1);
            Address_4_Input.setMaxWidth(ScreenPos.CustEntrySize);
            Address_4_Input.setWidth(ScreenPos.CustEntrySize);
            Address_4_Input.setMaxEms(24);
            Address_4_Input.setTypeface(Typeface.MONOSPACE);
            Address_4_Input.setTextSize(ScreenPos.ITEMPGMSIZE);
            Address_4_Input.setTextColor(0xFF000000);
            Address_4_Input.setBackgroundColor(0xFFFFFFFF);
            if (MainActivity.SysPGMData.BaseColor == -1){
                Address_4_Input.setBackgroundColor(0xFFCCCCCC);
            }
            Address_4_Input.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            Address_4_Input.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
            Address_4_Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
            EditTextCursor.setCursorDrawableColor(Address_4_Input,0xFF000000);
            GuideLayout.addView(Address_4_Input, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,EntryHeigth));
            Address_4_Input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE){
                        InvoiceCustData.Address_4 = Address_4_Input.getText().toString().trim();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Address_5_Input.requestFocus();
                            }
                        }, 100);
                        return true;
                    }
                    return false;
                }
            });
            Address_4_Input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        int maxLength = 24;
                        InputFilter[] FilterArray = {new InputFilter.LengthFilter(maxLength)};
                        Address_4_Input.setFilters(FilterArray);
                        InputMethodManager imm = (InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(v, 0);
                    }
                }
            });
            if (MainActivity.SysPGMData.BaseColor == -1){
                GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUST_ADDRESS_5),0xFFCCCCCC,Discription,Length);
            }else {
                GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUST_ADDRESS_5),0xFFFFFFFF,Discription,Length);
            }
            Address_5_Input = new EditText(MainActivity.getMainContext());
            Address_5_Input.setMaxLines(1);
            Address_5_Input.setMaxWidth(ScreenPos.CustEntrySize);
            Address_5_Input.setWidth(ScreenPos.CustEntrySize);
            Address_5_Input.setMaxEms(24);
            Address_5_Input.setTypeface(Typeface.MONOSPACE);
            Address_5_Input.setTextSize(ScreenPos.ITEMPGMSIZE);
            Address_5_Input.setTextColor(0xFF000000);
            Address_5_Input.setBackgroundColor(0xFFFFFFFF);
            if (MainActivity.SysPGMData.BaseColor == -1){
                Address_5_Input.setBackgroundColor(0xFFCCCCCC);
            }
            Address_5_Input.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            Address_5_Input.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
            Address_5_Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
            EditTextCursor.setCursorDrawableColor(Address_5_Input,0xFF000000);
            GuideLayout.addView(Address_5_Input, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,EntryHeigth));
            Address_5_Input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE){
                        InvoiceCustData.Address_5 = Address_5_Input.getText().toString().trim();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Address_6_Input.requestFocus();
                            }
                        }, 100);
                        return true;
                    }
                    return false;
                }
            });
            Address_5_Input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        int maxLength = 24;
                        InputFilter[] FilterArray = {new InputFilter.LengthFilter(maxLength)};
                        Address_5_Input.setFilters(FilterArray);
                        InputMethodManager imm = (InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(v, 0);
                    }
                }
            });

            if (MainActivity.SysPGMData.BaseColor == -1){
                GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUST_ADDRESS_6),0xFFCCCCCC,Discription,Length);
            }else {
                GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUST_ADDRESS_6),0xFFFFFFFF,Discription,Length);
            }
            Address_6_Input = new EditText(MainActivity.getMainContext());
            Address_6_Input.setMaxLines(1);
            Address_6_Input.setMaxWidth(ScreenPos.CustEntrySize);
            Address_6_Input.setWidth(ScreenPos.CustEntrySize);
            Address_6_Input.setMaxEms(24);
            Address_6_Input.setTypeface(Typeface.MONOSPACE);
            Address_6_Input.setTextSize(ScreenPos.ITEMPGMSIZE);
            Address_6_Input.setTextColor(0xFF000000);
            Address_6_Input.setBackgroundColor(0xFFFFFFFF);
            if (MainActivity.SysPGMData.BaseColor == -1){
                Address_6_Input.setBackgroundColor(0xFFCCCCCC);
            }
            Address_6_Input.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            Address_6_Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
            Address_6_Input.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
            EditTextCursor.setCursorDrawableColor(Address_6_Input,0xFF000000);
            GuideLayout.addView(Address_6_Input, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,EntryHeigth));
            // The last address line ends the chain: it hides the keyboard, stores its text and
            // clears focus in the panel instead of moving on to the telephone field.
            Address_6_Input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE){
                        InputMethodManager imm = (InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        InvoiceCustData.Address_6 = Address_6_Input.getText().toString().trim();
                        MainLayout.clearFocus();
                        return true;
                    }
                    return false;
                }
            });
            Address_6_Input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        int maxLength = 24;
                        InputFilter[] FilterArray = {new InputFilter.LengthFilter(maxLength)};
                        Address_6_Input.setFilters(FilterArray);
                        InputMethodManager imm = (InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(v, 0);
                    }
                }
            });
        }

        // Telephone input is limited to 15 characters, and, unlike the address lines, its text is
        // stored both on Done and on focus loss.
        if (GeneralSysPGM.getInstance().IsEntryCustomerTelephone()){
            if (MainActivity.SysPGMData.BaseColor == -1){
                GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_TELEPHONE),0xFFCCCCCC,Discription,Length);
            }else {
                GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_TELEPHONE),0xFFFFFFFF,Discription,Length);
            }
            TelNoInput = new EditText(MainActivity.getMainContext());
            TelNoInput.setMaxLines(1);
            TelNoInput.setMaxWidth(ScreenPos.CustEntrySize);
            TelNoInput.setWidth(ScreenPos.CustEntrySize);
            TelNoInput.setMaxEms(15);
            TelNoInput.setTypeface(Typeface.MONOSPACE);
            TelNoInput.setTextSize(ScreenPos.ITEMPGMSIZE);
            TelNoInput.setTextColor(0xFF000000);
            TelNoInput.setBackgroundColor(0xFFFFFFFF);
            if (MainActivity.SysPGMData.BaseColor == -1){
                TelNoInput.setBackgroundColor(0xFFCCCCCC);
            }
            TelNoInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            TelNoInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            TelNoInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
            EditTextCursor.setCursorDrawableColor(TelNoInput,0xFF000000);
            GuideLayout.addView(TelNoInput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,EntryHeigth));
            TelNoInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE){
                        InputMethodManager imm = (InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        InvoiceCustData.Telephon = TelNoInput.getText().toString().trim();
                        MainLayout.clearFocus();
                        return true;
                    }
                    return false;
                }
            });
            // On focus loss the keyboard is hidden, the number is stored, and after 100 ms the
            // field is unfocused and the view scrolled to the bottom.
            TelNoInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        int maxLength = 15;
                        InputFilter[] FilterArray = {new InputFilter.LengthFilter(maxLength)};
                        TelNoInput.setFilters(FilterArray);
                        InputMethodManager imm = (InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(v, 0);
                    } else {
                        InputMethodManager imm = (InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        InvoiceCustData.Telephon = TelNoInput.getText().toString().trim();
                        MainLayout.clearFocus();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                TelNoInput.clearFocus();
                                ScrollArea.scrollTo(0, HorizontalScrollArea.getBottom());
                            }
                        }, 100);
                    }
                }
            });
        }

        // The spinner lists all customer groups with a "no link" entry inserted at position 0;
        // choosing it stores a single space as GroupLink.
        if(GeneralSysPGM.getInstance().IsSelectCustomerGroup()) {
            if (MainActivity.SysPGMData.BaseColor == -1){
                GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_GROUP),0xFFCCCCCC,Discription,Length);
            }else {
                GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_GROUP),0xFFFFFFFF,Discription,Length);
            }

            // Spinner element
            Spinner LinkSpinner = new Spinner(MainActivity.getMainContext());
            GuideLayout.addView(LinkSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE * 2, ScreenPos.FUNCKEY_HEIGTH_NORMAL - 10));

            // Spinner Drop down elements
            List<String> Layout = new CustomerGroupDB().GetStringAllGroup();
            // Inserting at index 0 moves every group down by one, so group positions in the
            // spinner start at 1.
            Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));

            // Creating adapter for spinner
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MainActivity.getMainContext(), android.R.layout.simple_spinner_item, Layout);

            // Drop down layout style - list view with radio button
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // attaching data adapter to spinner
            LinkSpinner.setAdapter(dataAdapter);

            // Preselects the first group whose trimmed name matches GroupLink ignoring case,
            // starting at index 1 so the "no link" entry is never matched; with no match the
            // spinner stays on position 0.
            String DeptLink = InvoiceCustData.GroupLink.trim();
            for (int i = 1; i < Layout.size(); i++) {
                if (Layout.get(i).trim().equalsIgnoreCase(DeptLink)) {
                    LinkSpinner.setSelection(i);
                    break;
                }
            }
            // The listener runs on each selection and also once for the initial selection after
            // the adapter is set.
            LinkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                // Starts true so that initial callback is skipped and the preselected or default
                // entry does not overwrite GroupLink; after it, real picks are stored.
                boolean IsAutoSelect = true;

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // The text size and colour change runs before the skip check, so the initially
                    // shown item is styled as well.
                    if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()){
                        ((TextView)view).setTextSize(50);
                        if (MainActivity.SysPGMData.BaseColor != -1){
                            ((TextView)view).setTextColor(0xFFFFFFFF);
                        }
                    }
                    if (IsAutoSelect) {
                        IsAutoSelect = false;
                        return;
                    }
                    // With an ArrayAdapter the item id equals the position, so greater than 0
                    // means a real group and the shown text is stored; position 0 stores a single
                    // space.
                    if (LinkSpinner.getSelectedItemId() > 0) {
                        InvoiceCustData.GroupLink = LinkSpinner.getSelectedItem().toString();
                    } else {
                        InvoiceCustData.GroupLink = " ";
                    }
                    IsAutoSelect = false;
                    return;
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }

            });

        }

        // The mail row exists only when MailDataInput was set before the panel was built; its text
        // is stored on Done and on focus loss, like the telephone row.
        if (MailDataInput){
            if (MainActivity.SysPGMData.BaseColor == -1){
                GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.REP_MAIL),0xFFCCCCCC,Discription,Length);
            }else {
                GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.REP_MAIL),0xFFFFFFFF,Discription,Length);
            }
            MailInput = new EditText(MainActivity.getMainContext());
            MailInput.setMaxLines(1);
            MailInput.setMaxWidth(ScreenPos.CustEntrySize);
            MailInput.setWidth(ScreenPos.CustEntrySize);
            // Mail allows 50 characters, against 24 for name and address lines and 15 for
            // telephone.
            MailInput.setMaxEms(50);
            MailInput.setTypeface(Typeface.MONOSPACE);
            MailInput.setTextSize(ScreenPos.ITEMPGMSIZE);
            MailInput.setTextColor(0xFF000000);
            MailInput.setBackgroundColor(0xFFFFFFFF);
            if (MainActivity.SysPGMData.BaseColor == -1){
                MailInput.setBackgroundColor(0xFFCCCCCC);
            }
            MailInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            MailInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            MailInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
            EditTextCursor.setCursorDrawableColor(MailInput,0xFF000000);
            GuideLayout.addView(MailInput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,EntryHeigth));
            MailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE){
                        InputMethodManager imm = (InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        InvoiceCustData.EMail = MailInput.getText().toString().trim();
                        MainLayout.clearFocus();
                        MailHasFokus = false;
                        return true;
                    }
                    return false;
                }
            });
            // MailHasFokus follows this listener: true on gain, false on loss or Done, so onClick
            // can tell whether the field still holds text not yet stored.
            MailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        int maxLength = 50;
                        InputFilter[] FilterArray = {new InputFilter.LengthFilter(maxLength)};
                        MailInput.setFilters(FilterArray);
                        InputMethodManager imm = (InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(v, 0);
                        MailHasFokus = true;
                    } else {
                        InputMethodManager imm = (InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        InvoiceCustData.EMail = MailInput.getText().toString().trim();
                        MainLayout.clearFocus();
                        MailHasFokus = false;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MailInput.clearFocus();
                                ScrollArea.scrollTo(0, HorizontalScrollArea.getBottom());
                            }
                        }, 100);
                    }
                }
            });
        }


        // The last row has the OK label and a button with the Key_OK_ID id, so it goes through the
        // same onClick branch as the header OK icon.
        if (MainActivity.SysPGMData.BaseColor == -1){
            GuideLayout = AddNextLine(MainActivity.getMainContext().getString(R.string.init_okbutton),0xFFD3D3D3,Discription,Length);
        }else {
            GuideLayout = AddNextLine(MainActivity.getMainContext().getString(R.string.init_okbutton),0xFFFFFFFF,Discription,Length);
        }
        Button OKButton = new Button(MainActivity.getMainContext());
        if (ModelSupport.getInstance().IsFECPosHardware()){
            OKButton.setTextSize(25);
        }
        OKButton.setText(MainActivity.getMainContext().getString(R.string.init_ok));
        OKButton.setBackgroundColor(0xFFFFFFFF);
        if (MainActivity.SysPGMData.BaseColor == -1){
            NameInput.setBackgroundColor(0xFFCCCCCC);
        }
        OKButton.setTextColor(0xFF000000);
        // On mobile the button is twice the input height; otherwise it uses the normal function
        // key height minus 10.
        if (MainActivity.IsMobile) {
            GuideLayout.addView(OKButton, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, EntryHeigth * 2));
        }else{
            GuideLayout.addView(OKButton, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.FUNCKEY_HEIGTH_NORMAL - 10));
        }
        OKButton.setId(ScreenID.GetScreenID(ScreenID.Key_OK_ID));
        OKButton.setOnClickListener(this);

    }

    /**
     * Builds one horizontal row in EntryWindow. With a label, a 10 px spacer comes first and the
     * label is Length-10 wide, so the pair still fills Length (for Length 426: 10 + 416). With
     * null text there is no spacer and an empty view of full width. The caller adds its own input
     * to the returned row.
     */
    private LinearLayout AddNextLine(String Text, int Color,int Size,int Length) {
        LinearLayout GuideLayout = new LinearLayout(MainActivity.getMainContext());
        GuideLayout.setOrientation(LinearLayout.HORIZONTAL);
        GuideLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Makes the row itself able to hold focus in touch mode.
        GuideLayout.setFocusableInTouchMode(true);
        EntryWindow.addView(GuideLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        TextView TextGuide = new TextView(MainActivity.getMainContext());
        int Sub_X = 0;
        if (Text != null) {
            TextView DummyView = new TextView(MainActivity.getMainContext());
            GuideLayout.addView(DummyView, new RelativeLayout.LayoutParams(10, Size));
            TextGuide.setTextSize(ScreenPos.ITEMPGMSIZE);
            TextGuide.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            TextGuide.setText(Text);
            TextGuide.setTextColor(Color);
            Sub_X = 10;
        }

        GuideLayout.addView(TextGuide, new RelativeLayout.LayoutParams(Length-Sub_X, Size));
        return GuideLayout;
    }


    /**
     * Tears down the panel when one is shown and does nothing otherwise, so calling it twice is
     * harmless. Focus is cleared and the keyboard hidden while MainLayout is still attached, since
     * its window token is needed; only then are the views removed.
     */
    public void ClearCustDisplay(){
        // Address inputs are unfocused only when that flag is on, matching whether they were
        // created.
        if (IsCustDisplay){
            if (GeneralSysPGM.getInstance().IsEntryCustomerAddress()) {
                Address_1_Input.clearFocus();
                Address_2_Input.clearFocus();
                Address_3_Input.clearFocus();
                Address_3_Input.clearFocus();
                Address_4_Input.clearFocus();
                Address_5_Input.clearFocus();
                Address_6_Input.clearFocus();
            }
            MainLayout.clearFocus();
            IsCustDisplay = false;
            InputMethodManager imm = (InputMethodManager)MainActivity.getMainContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(MainLayout.getWindowToken(), 0);

            // Children are removed first, then the panel is detached from the activity layout; the
            // field references stay set until the next build replaces them.
            MainLayout.removeAllViews();
            ActivityLayout.removeView(MainLayout);
        }
    }


    /**
     * Both branches click the key, set the pressed function code and route to the split-check
     * screen when it is shown, otherwise to RegTable. Escape does this before closing the panel,
     * OK after saving and closing it.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == ScreenID.GetScreenID(ScreenID.Key_C_ID)) {
            // Escape drops all entered data by replacing the record with a new empty one before
            // anything is routed.
            InvoiceCustData = new CustomerDB.CustomerData();
            new KeyButton(MainActivity.getMainContext()).DoKeyClick();
            TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_ESC);
            if (SepCheckMain.IsSepCheckDisplayed){
                SepCheckMain.getInstance().DoCustomerBreak();
            }else {
                RegTable.ExecuteCurPostEntry(0, FuncCode.FC_ESC);
            }
            ClearCustDisplay();
            // With the key logger enabled, a synthetic ESC key carrying the escape button's id is
            // stored and the logger moves to its next step.
            if (GeneralSysPGM.getInstance().UseKeyLogger()) {
                KeyButton ESC_Key = new KeyButton(MainActivity.getMainContext());
                ESC_Key.setId(v.getId());
                ESC_Key.SetFunctionCode(FuncCode.FC_ESC);
                ESC_Key.SetKeyString("ESC");
                MainActivity.KeyLog.StoreKeyDtl(ESC_Key, 20);
                MainActivity.KeyLog.PerformNextStep();
            }

        }else if(v.getId() == ScreenID.GetScreenID(ScreenID.Key_OK_ID)) {
            // If mail still has focus no focus-loss event has stored its text, so it is copied
            // here before the record is used.
            if (MailHasFokus){
                InvoiceCustData.EMail = MailInput.getText().toString().trim();
            }
            // A blank name skips all saving and forwards "NONE" as the name. Name only reaches the
            // record through the name field's Done action or focus loss (or a number preload);
            // otherwise the record keeps its earlier value.
            if (InvoiceCustData.Name.trim().isEmpty()){
                InvoiceCustData.Name = "NONE";
            } else {
                LogCat.LogDebug("CustEntryDisplay OnClick "+ InvoiceCustData.DBRecNo + " " + InvoiceCustData.Name);
                // When new customers are allowed or created automatically, the record goes into
                // the main customer table: a missing customer number is assigned first, then
                // DBRecNo 0 inserts and any other value updates.
                if (GeneralSysPGM.getInstance().IsAutoNewCustomer() || GeneralSysPGM.getInstance().IsAllowedNewCustomer()){
                    if (InvoiceCustData.CustNumber.trim().isEmpty()) {
                        InvoiceCustData.CustNumber = new CustomerDB().GetNextCustNo();
                    }
                    if (InvoiceCustData.DBRecNo == 0){
                        new CustomerDB().InsertData(InvoiceCustData);
                    } else {
                        new CustomerDB().UpDateData(InvoiceCustData);
                    }
                } else {
                    // Otherwise every named customer, found in the main table or not, is inserted
                    // into the temporary customer table.
                    new TempCustomerDB().InsertData(InvoiceCustData);
                }
            }

            // The keyboard is hidden through EntryWindow's token while the panel is still
            // attached; ClearCustDisplay then removes it before the data is handed on.
            final InputMethodManager imm = (InputMethodManager)MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(EntryWindow.getWindowToken(), 0);

            ClearCustDisplay();
            KeyButton OK_Key = new KeyButton(MainActivity.getMainContext());
            OK_Key.DoKeyClick();

            if (SepCheckMain.IsSepCheckDisplayed){
                SepCheckMain.getInstance().DoPrintCustData(InvoiceCustData.Name);
            }else {
                // The code is set before the current table is told about the customer and before
                // ExecuteCurPostEntry, which then runs its post-entry handling with FC_OK.
                TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_OK);

                // Invoice value, invoice copy and the default entry table receive only the name;
                // customer number select, customer search and customer table transfer receive the
                // whole record.
                if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.INVOICEVALUETBL) {
                    InvoiceValueTable.SetInvoiceEnviroment(InvoiceCustData.Name);
                } else if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.INVOICECOPYTBL) {
                    InvoiceCopyTable.SetInvoiceEnviroment(InvoiceCustData.Name);
                } else if ((RegTable.getInstance().GetCurrentRegTbl() == RegTable.CUSTNOSELECTTBL)||(RegTable.getInstance().GetCurrentRegTbl() == RegTable.CUSTSEARCHTBL)){
                    CustomerNoSelectTable.SetInvoiceEnviroment(InvoiceCustData);
                } else if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.CUSTTBLTRANSTBL) {
                    CustTblTransTable.SetInvoiceEnviroment(InvoiceCustData);
                } else{
                    InvoiceEntryTable.SetInvoiceEnviroment(InvoiceCustData.Name);
                }
                // Runs the current table's post-entry step for OK after its invoice data has been
                // set just above.
                RegTable.ExecuteCurPostEntry(0,FuncCode.FC_OK);
            }
        }
    }
}
