/*
 * Shows a centred pop-up over a host layout where the operator enters an invoice customer: a name
 * and six address lines. CreateCustomerEntry builds the frame, heading and keys, and
 * CreateCustomerData builds one labelled row per field through AddNextLine. Keyboard and focus
 * handlers copy trimmed text into the shared InvoiceCustData. Committing the name looks up a
 * stored customer and, on a match, refills the address fields. Either OK control saves the record,
 * removes the window and passes the name on to the separate-check activity or the current invoice
 * table, while the escape key passes an escape code the same way.
 */
package de.gartemex.android.cashreg.main.gui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.database.customer.TempCustomerDB;
import de.gartemex.android.cashreg.library.EditTextCursor;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredButton;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.HorizontalScrollAreaView;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.MainScrollView;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.InvoiceCopyTable;
import de.gartemex.android.cashreg.main.reg.table.InvoiceEntryTable;
import de.gartemex.android.cashreg.main.reg.table.InvoiceValueTable;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.pgm.PGMScreenIds;
import de.gartemex.android.cashreg.sepcheck.SepChkActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;

import static de.gartemex.android.cashreg.main.define.ScreenPos.AddTextHigth;
import static de.gartemex.android.cashreg.main.define.ScreenPos.CustEntrySize;
import static de.gartemex.android.cashreg.main.define.ScreenPos.FUNCKEY_HEIGTH_NORMAL;
import static de.gartemex.android.cashreg.main.define.ScreenPos.ITEMPGMSIZE;
import static de.gartemex.android.cashreg.main.define.ScreenPos.KEYPD_CANCEL_HEIGTH;
import static de.gartemex.android.cashreg.main.define.ScreenPos.KEYPD_ESCTEXTSIZE;
import static de.gartemex.android.cashreg.main.define.ScreenPos.KEYPD_MARGINTOP;
import static de.gartemex.android.cashreg.main.define.ScreenPos.KEYPD_SCROLLAREA;
import static de.gartemex.android.cashreg.main.define.ScreenPos.MAXSCREEN_HEIGTH;
import static de.gartemex.android.cashreg.main.define.ScreenPos.MAXSCREEN_WIDTH;
import static de.gartemex.android.cashreg.main.define.ScreenPos.PULDDOWNHEADTEXTSIZE;

/**
 * Acts as the click listener for the escape and OK keys in the heading only. The OK button in the
 * last row has its own anonymous listener that repeats the same save-and-route steps.
 */
public class CustEntryMobilDisplay implements View.OnClickListener {
    /**
     * Single shared instance returned by getInstance. It is created on the first call and never
     * reset in this class, so the context given to any later getInstance call is ignored.
     */
    private static CustEntryMobilDisplay  CurRegInstance = null;

    /**
     * Context used to create every view and to reach the input method service. It is fixed by the
     * first getInstance call because the instance is reused.
     */
    private Context DispContext;

    /**
     * True while MainLayout is attached to the host layout. CreateCustomerEntry sets it and
     * ClearCustDisplay clears it, and ClearCustDisplay checks it first, so a second call in a row
     * does nothing.
     */
    public boolean  IsCustDisplay = false;

    /**
     * Host layout passed to CreateCustomerEntry. MainLayout is added to it there and removed from
     * it again in ClearCustDisplay.
     */
    private RelativeLayout ActivityLayout;
    /**
     * Activity passed to CreateCustomerEntry. Its window is switched to a visible soft-input mode
     * when the first address field gains focus.
     */
    private Activity       NewActivity;
    private TextView HeadArea;
    private ScrollView ScrollArea;
    /**
     * Outer frame of the pop-up. Removing it from ActivityLayout takes the whole window off
     * screen. Clearing its focus takes focus from the focused field, which then runs that field's
     * focus-loss handler.
     */
    private RelativeLayout MainLayout;
    private HorizontalScrollView HorizontalScrollArea;
    /**
     * Vertical column inside the horizontal scroll area. It holds one row per field plus the final
     * OK row, and its window token is used whenever the keyboard is hidden.
     */
    private LinearLayout EntryWindow;
    /**
     * Name field. Committing it by DONE or by losing focus runs a customer lookup by the trimmed
     * name.
     */
    private EditText NameInput;
    private EditText Address_1_Input;
    private EditText Address_2_Input;
    private EditText Address_3_Input;
    private EditText Address_4_Input;
    private EditText Address_5_Input;
    private EditText Address_6_Input;

    /**
     * Customer currently being entered. Field handlers store trimmed text in it, and the name
     * lookup replaces the whole object with the returned record. The OK paths save it and pass its
     * Name on. Throughout this class, a DBRecNo of zero means a customer not yet stored, which
     * selects insert over update.
     */
    private CustomerDB.CustomerData   InvoiceCustData = new CustomerDB.CustomerData();

    public CustEntryMobilDisplay(Context NewContext)
    {
        super();

        DispContext = NewContext;
    }

    /**
     * Creates the instance lazily on the first call. The method is synchronized, so two concurrent
     * first calls cannot create two instances.
     */
    public static synchronized CustEntryMobilDisplay getInstance(Context NewContext)
    {
        if (CurRegInstance == null)
        {
            CurRegInstance = new CustEntryMobilDisplay(NewContext);
        }
        return CurRegInstance;
    }

    /**
     * Builds the window and its rows, then returns 0. The size comes from screen fractions.
     * Example: a 1000 by 800 screen gives width (int)(1000/1.22f)=819, height (int)(800/1.2f)=666,
     * top offset (int)(800/12.53f)=63 and left offset (1000-819)/2=90. The window is therefore
     * centred horizontally, with integer division dropping the odd pixel.
     */
    public int CreateCustomerEntry(String HeadString, RelativeLayout NewLayout, Activity SepActivity)
    {
        ColoredTextView CustomerView = new ColoredTextView(MainActivity.getMainInflator());
        ColoredButton ButtonView = new ColoredButton(MainActivity.getMainInflator());
        RelativeLayout.LayoutParams BaseLayout;
        RelativeLayout.LayoutParams MainViewLayout;
        RelativeLayout.LayoutParams BackViewLayout;
        RelativeLayout.LayoutParams HeadAreaLayout;
        RelativeLayout.LayoutParams ESCLayout;
        RelativeLayout.LayoutParams ArrowUpLayout;
        RelativeLayout.LayoutParams ScrollAreaLayout;
        int PDWinPosY;
        int PDWinPosX;
        int PDWinWidth;
        int PDWinHeigth;

        PDWinPosY  = (int)(MAXSCREEN_HEIGTH / 12.53f);
        PDWinWidth = (int)(MAXSCREEN_WIDTH / 1.22f);
        PDWinHeigth = (int)(MAXSCREEN_HEIGTH / 1.2f);

        PDWinPosX = (MAXSCREEN_WIDTH - PDWinWidth) / 2;

        LogCat.LogInfo("CustEntryMobilDisplay " + PDWinPosX + " " + PDWinPosY + " " + PDWinWidth + " " + PDWinHeigth + " " + MAXSCREEN_WIDTH + " " + MAXSCREEN_HEIGTH);

        // Opening the window while it is already shown first tears down the old one, so at most
        // one copy is ever attached to the host.
        if (IsCustDisplay)
        {
            ClearCustDisplay();
        }

        NewActivity = SepActivity;
        ActivityLayout = NewLayout;

        MainLayout = new RelativeLayout(DispContext);
        MainViewLayout = new RelativeLayout.LayoutParams(PDWinWidth, PDWinHeigth);
        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        MainViewLayout.setMargins(PDWinPosX,PDWinPosY,0,0);
        // MainLayout shows the base colour. The blue panel added next is inset from it, so the
        // base colour appears as a border.
        MainLayout.setBackgroundColor(MainActivity.GetBaseColor());
        ActivityLayout.addView(MainLayout,MainViewLayout);

        TextView    BackGround = CustomerView.GetColoredTextView(Color.BLUE);
        // The blue panel is inset 4 px on each side, making it 8 px smaller in both directions.
        // This leaves a 4 px frame of MainLayout's base colour around it.
        BackViewLayout = new RelativeLayout.LayoutParams(PDWinWidth - 8, PDWinHeigth - 8);
        BackViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        BackViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        BackViewLayout.setMargins(4,4,0,0);
        MainLayout.addView(BackGround,BackViewLayout);

        HeadArea = CustomerView.GetColoredTextView(0xff87cefa);
        // The heading is inset 8 px and is PDWinWidth-16 wide, so it sits 4 px inside the blue
        // panel on both the left and the right.
        HeadAreaLayout= new RelativeLayout.LayoutParams(PDWinWidth - 16,KEYPD_CANCEL_HEIGTH);
        HeadAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        HeadAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        HeadAreaLayout.setMargins(8,8,0,0);
        HeadArea.setIncludeFontPadding(false);
        HeadArea.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        HeadArea.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        HeadArea.setId(ScreenID.GetScreenID(ScreenID.InfoViewID));
        HeadArea.setTextSize(PULDDOWNHEADTEXTSIZE + 2);
        HeadArea.setText(HeadString);
        MainLayout.addView(HeadArea, HeadAreaLayout);

        // The escape key's id is set before the OK key is laid out, because the OK key's LEFT_OF
        // rule refers to this id. onClick also tells the two heading keys apart by these ids.
        KeyButton       EscapeKey = ButtonView.GetEscapeButtom();
        ESCLayout = new RelativeLayout.LayoutParams(KEYPD_CANCEL_HEIGTH, KEYPD_CANCEL_HEIGTH - 10);
        ESCLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        ESCLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        ESCLayout.setMargins(0,12,12,0);
        EscapeKey.setGravity(Gravity.CENTER);
        EscapeKey.setTextSize(KEYPD_ESCTEXTSIZE);
        EscapeKey.setText("X");
        EscapeKey.setOnClickListener(this);
        EscapeKey.setId( ScreenID.GetScreenID(ScreenID.Key_C_ID));
        MainLayout.addView(EscapeKey, ESCLayout);

        // A second key of the same kind, drawn with the ok drawable and placed left of the escape
        // key with a slightly smaller top margin. Clicking it runs the OK branch of onClick.
        KeyButton       PrintOrderKey = ButtonView.GetEscapeButtom();
        ArrowUpLayout = new RelativeLayout.LayoutParams(KEYPD_CANCEL_HEIGTH, KEYPD_CANCEL_HEIGTH - 10);
        ArrowUpLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        ArrowUpLayout.addRule(RelativeLayout.LEFT_OF,  ScreenID.GetScreenID(ScreenID.Key_C_ID));
        ArrowUpLayout.setMargins(0,9,12,0);
        PrintOrderKey.setBackground(DispContext.getResources().getDrawable(R.drawable.ok));
        PrintOrderKey.setOnClickListener(this);
        PrintOrderKey.setId( ScreenID.GetScreenID(ScreenID.Key_OK_ID));
        MainLayout.addView(PrintOrderKey, ArrowUpLayout);

        // Vertical scroll area starting KEYPD_MARGINTOP from the top and KEYPD_SCROLLAREA shorter
        // than the window. It wraps the horizontal scroll area, which wraps EntryWindow, so the
        // field column can scroll in both directions.
        ScrollArea = new MainScrollView(DispContext, true);
        ScrollAreaLayout = new RelativeLayout.LayoutParams(PDWinWidth - 16,PDWinHeigth - KEYPD_SCROLLAREA);
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        ScrollAreaLayout.setMargins(8,KEYPD_MARGINTOP,0,0);
        ScrollArea.setScrollbarFadingEnabled(false);
        MainLayout.addView(ScrollArea, ScrollAreaLayout);

        HorizontalScrollArea = new HorizontalScrollAreaView(DispContext)
        {
            // keeps the scroll area out of focus navigation
            @Override
            public ArrayList<View> getFocusables(int direction) { return new ArrayList<>(); }
        };
        HorizontalScrollArea.setId(PGMScreenIds.GetScreenID(PGMScreenIds.HorizScrollAreaID));
        HorizontalScrollArea.setScrollbarFadingEnabled(false);
        BaseLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ScrollArea.addView(HorizontalScrollArea,BaseLayout);

        EntryWindow = new LinearLayout(DispContext);
        EntryWindow.setOrientation(LinearLayout.VERTICAL);
        // EntryWindow is PDWinWidth-20 wide, which is 4 px narrower than the scroll area at
        // PDWinWidth-16.
        HorizontalScrollArea.addView(EntryWindow, new ViewGroup.LayoutParams(PDWinWidth - 20, LinearLayout.LayoutParams.MATCH_PARENT));

        // Set before the rows are built, so ClearCustDisplay will undo the whole window even if it
        // is called from a handler attached during CreateCustomerData.
        IsCustDisplay = true;

        CreateCustomerData();

        // Resets the shared customer record after all rows and listeners exist. Because the
        // instance is reused, each opening relies on this call, not on a new object, to start from
        // an empty entry.
        InvoiceCustData.Init();

        return  0;
    }

    /**
     * Focuses the name field and asks for the soft keyboard. NameInput is only created by
     * CreateCustomerEntry, so calling this beforehand would throw a NullPointerException.
     */
    public void CreateDisplay()
    {
        NameInput.requestFocus();

        InputMethodManager imm =(InputMethodManager)DispContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(NameInput, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Adds rows in this order: name, address lines one to six, then an OK row. Each field commits
     * its trimmed text both on the keyboard's DONE action and on losing focus, so the text is
     * stored whichever way the operator leaves the field. DONE also moves focus to the next field
     * after 100 ms, forming a chain from the name to the sixth address line.
     */
    private void CreateCustomerData()
    {
        LinearLayout GuideLayout;
        RelativeLayout.LayoutParams BaseParam;

        // When the configured base colour is white, labels and field backgrounds turn light grey.
        // Otherwise labels are white and fields keep a white background.
        if (MainActivity.SysPGMData.BaseColor == Color.WHITE)
        {
            GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_NAME), Color.LTGRAY, AddTextHigth);
        }
        else
        {
            GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_NAME), Color.WHITE, AddTextHigth);
        }
        NameInput = new EditText(DispContext);
        NameInput.setMaxLines(1);
        NameInput.setMaxWidth(CustEntrySize);
        NameInput.setWidth(CustEntrySize);
        NameInput.setMaxEms(24);
        NameInput.setTypeface(Typeface.MONOSPACE);
        NameInput.setTextSize(ITEMPGMSIZE);
        NameInput.setTextColor(Color.BLACK);
        NameInput.setBackgroundColor(Color.WHITE);
        if (MainActivity.SysPGMData.BaseColor == Color.WHITE)
        {
            NameInput.setBackgroundColor(Color.LTGRAY);
        }
        // On mobile layouts text is left aligned; on other layouts it is right aligned. The
        // address rows repeat this choice.
        if (MainActivity.IsMobile)
        {
            NameInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else
        {
            NameInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }
        // Plain single-line text without suggestions. The DONE action set here is the one the
        // editor-action handler below reacts to.
        NameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        NameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        EditTextCursor.setCursorDrawableColor(NameInput, Color.BLACK);
        BaseParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AddTextHigth);
        GuideLayout.addView(NameInput, BaseParam);
        NameInput.requestFocus();

        InputMethodManager imm = (InputMethodManager) DispContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(NameInput, 0);

        NameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On DONE, the handler hides the system bar and looks up the trimmed name. A
                // record number of zero is treated as no match, and only the typed name is kept.
                // On a match, each address field is cleared and refilled from the stored customer.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());

                    // The lookup result replaces InvoiceCustData as a whole. Address text stored
                    // in the old object before the name was committed is kept only if the returned
                    // record carries it.
                    InvoiceCustData = new CustomerDB().GetCustomerByName(NameInput.getText().toString().trim());
                    if (InvoiceCustData.DBRecNo == 0)
                    {
                        InvoiceCustData.Name = NameInput.getText().toString().trim();
                    }
                    else
                    {
                        Address_1_Input.getText().clear();
                        Address_2_Input.getText().clear();
                        Address_3_Input.getText().clear();
                        Address_4_Input.getText().clear();
                        Address_5_Input.getText().clear();
                        Address_6_Input.getText().clear();

                        Address_1_Input.setText(InvoiceCustData.Address_1);
                        Address_2_Input.setText(InvoiceCustData.Address_2);
                        Address_3_Input.setText(InvoiceCustData.Address_3);
                        Address_4_Input.setText(InvoiceCustData.Address_4);
                        Address_5_Input.setText(InvoiceCustData.Address_5);
                        Address_6_Input.setText(InvoiceCustData.Address_6);
                    }

                    // Focus moves to the first address line through a Runnable posted 100 ms
                    // later, so the move happens after this callback has returned. The resulting
                    // focus loss on the name field runs the same lookup a second time.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Address_1_Input.requestFocus();
                        }
                    },100);

                    // Returning true consumes the action, so the keyboard does not apply its own
                    // DONE handling on top of the chain.
                    return true;
                }
                return false;
            }
        });

        NameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Each focus gain installs a 24-character length filter. TextView applies filters
                // to programmatic setText as well as to typing.
                if (hasFocus) {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(24);
                    NameInput.setFilters(FilterArray);
                }
                else
                {
                    // Losing focus repeats the DONE lookup without moving focus, so the name is
                    // committed even when the operator leaves the field without the keyboard
                    // action.
                    InvoiceCustData = new CustomerDB().GetCustomerByName(NameInput.getText().toString().trim());
                    if (InvoiceCustData.DBRecNo == 0)
                    {
                        InvoiceCustData.Name = NameInput.getText().toString().trim();
                    }
                    else
                    {
                        Address_1_Input.getText().clear();
                        Address_2_Input.getText().clear();
                        Address_3_Input.getText().clear();
                        Address_4_Input.getText().clear();
                        Address_5_Input.getText().clear();
                        Address_6_Input.getText().clear();

                        Address_1_Input.setText(InvoiceCustData.Address_1);
                        Address_2_Input.setText(InvoiceCustData.Address_2);
                        Address_3_Input.setText(InvoiceCustData.Address_3);
                        Address_4_Input.setText(InvoiceCustData.Address_4);
                        Address_5_Input.setText(InvoiceCustData.Address_5);
                        Address_6_Input.setText(InvoiceCustData.Address_6);
                    }
                }
            }
        });

        if (MainActivity.SysPGMData.BaseColor == Color.WHITE)
        {
            GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUST_ADDRESS_1), Color.LTGRAY, AddTextHigth);
        }
        else
        {
            GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUST_ADDRESS_1), Color.WHITE, AddTextHigth);
        }
        Address_1_Input = new EditText(DispContext);
        Address_1_Input.setMaxLines(1);
        Address_1_Input.setMaxWidth(CustEntrySize);
        Address_1_Input.setWidth(CustEntrySize);
        Address_1_Input.setMaxEms(24);
        Address_1_Input.setTypeface(Typeface.MONOSPACE);
        Address_1_Input.setTextSize(ITEMPGMSIZE);
        Address_1_Input.setTextColor(Color.BLACK);
        Address_1_Input.setBackgroundColor(Color.WHITE);
        if (MainActivity.SysPGMData.BaseColor == Color.WHITE)
        {
            Address_1_Input.setBackgroundColor(Color.LTGRAY);
        }
        if (MainActivity.IsMobile)
        {
            Address_1_Input.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else
        {
            Address_1_Input.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }
        Address_1_Input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        Address_1_Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        EditTextCursor.setCursorDrawableColor(Address_1_Input, Color.BLACK);
        BaseParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AddTextHigth);
        GuideLayout.addView(Address_1_Input, BaseParam);
        Address_1_Input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(24);
                    Address_1_Input.setFilters(FilterArray);

                    // Only the first address field also sets the activity window's soft input mode
                    // to visible before requesting the keyboard for itself.
                    NewActivity.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    InputMethodManager imm = (InputMethodManager) DispContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(v, 0);
                }
                else
                {
                    // Focus loss stores the trimmed text. The DONE handler below stores the same
                    // value before chaining on, so both ways of leaving the field give the same
                    // stored result.
                    InvoiceCustData.Address_1 = Address_1_Input.getText().toString().trim();
                }
            }
        });
        Address_1_Input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());

                    InvoiceCustData.Address_1 = Address_1_Input.getText().toString().trim();

                    // Chains to the second address field after 100 ms. Each field's DONE handler
                    // points at the next one, and the sixth field ends the chain instead of moving
                    // on.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Address_2_Input.requestFocus();
                        }
                    },100);
                    return true;
                }
                return false;
            }
        });

        if (MainActivity.SysPGMData.BaseColor == Color.WHITE)
        {
            GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUST_ADDRESS_2), Color.LTGRAY, AddTextHigth);
        }
        else
        {
            GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUST_ADDRESS_2), Color.WHITE, AddTextHigth);
        }
        // Address rows two to five repeat the first row's setup and handlers, except that they do
        // not change the activity's soft input mode.
        Address_2_Input = new EditText(DispContext);
        Address_2_Input.setMaxLines(1);
        Address_2_Input.setMaxWidth(CustEntrySize);
        Address_2_Input.setWidth(CustEntrySize);
        Address_2_Input.setMaxEms(24);
        Address_2_Input.setTypeface(Typeface.MONOSPACE);
        Address_2_Input.setTextSize(ITEMPGMSIZE);
        Address_2_Input.setTextColor(Color.BLACK);
        Address_2_Input.setBackgroundColor(Color.WHITE);
        if (MainActivity.SysPGMData.BaseColor == Color.WHITE)
        {
            Address_2_Input.setBackgroundColor(Color.LTGRAY);
        }
        if (MainActivity.IsMobile)
        {
            Address_2_Input.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else
        {
            Address_2_Input.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }
        Address_2_Input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        Address_2_Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        EditTextCursor.setCursorDrawableColor(Address_2_Input, Color.BLACK);
        BaseParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AddTextHigth);
        GuideLayout.addView(Address_2_Input, BaseParam);
        Address_2_Input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(24);
                    Address_2_Input.setFilters(FilterArray);

                    InputMethodManager imm = (InputMethodManager) DispContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(v, 0);
                }
                else
                {
                    InvoiceCustData.Address_2 = Address_2_Input.getText().toString().trim();
                }
            }
        });
        Address_2_Input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());

                    InvoiceCustData.Address_2 = Address_2_Input.getText().toString().trim();

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Address_3_Input.requestFocus();
                        }
                    },100);
                    return true;
                }
                return false;
            }
        });

        if (MainActivity.SysPGMData.BaseColor == Color.WHITE)
        {
            GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUST_ADDRESS_3), Color.LTGRAY, AddTextHigth);
        }
        else
        {
            GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUST_ADDRESS_3), Color.WHITE, AddTextHigth);
        }
        Address_3_Input = new EditText(DispContext);
        Address_3_Input.setMaxLines(1);
        Address_3_Input.setMaxWidth(CustEntrySize);
        Address_3_Input.setWidth(CustEntrySize);
        Address_3_Input.setMaxEms(24);
        Address_3_Input.setTypeface(Typeface.MONOSPACE);
        Address_3_Input.setTextSize(ITEMPGMSIZE);
        Address_3_Input.setTextColor(Color.BLACK);
        Address_3_Input.setBackgroundColor(Color.WHITE);
        if (MainActivity.SysPGMData.BaseColor == Color.WHITE)
        {
            Address_3_Input.setBackgroundColor(Color.LTGRAY);
        }
        if (MainActivity.IsMobile)
        {
            Address_3_Input.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else
        {
            Address_3_Input.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }
        Address_3_Input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        Address_3_Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        EditTextCursor.setCursorDrawableColor(Address_3_Input, Color.BLACK);
        BaseParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AddTextHigth);
        GuideLayout.addView(Address_3_Input, BaseParam);
        Address_3_Input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Row three's DONE handler stores the text and chains to row four. Unlike rows
                    // one, two, four and five, it does not call the system-bar hide first.
                    InvoiceCustData.Address_3 = Address_3_Input.getText().toString().trim();

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Address_4_Input.requestFocus();
                        }
                    },100);

                    return true;
                }
                return false;
            }
        });
        Address_3_Input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(24);
                    Address_3_Input.setFilters(FilterArray);

                    InputMethodManager imm = (InputMethodManager) DispContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(v, 0);
                }
                else
                {
                    InvoiceCustData.Address_3 = Address_3_Input.getText().toString().trim();
                }
            }
        });

        if (MainActivity.SysPGMData.BaseColor == Color.WHITE)
        {
            GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUST_ADDRESS_4), Color.LTGRAY, AddTextHigth);
        }
        else
        {
            GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUST_ADDRESS_4), Color.WHITE, AddTextHigth);
        }
        Address_4_Input = new EditText(DispContext);
        Address_4_Input.setMaxLines(1);
        Address_4_Input.setMaxWidth(CustEntrySize);
        Address_4_Input.setWidth(CustEntrySize);
        Address_4_Input.setMaxEms(24);
        Address_4_Input.setTypeface(Typeface.MONOSPACE);
        Address_4_Input.setTextSize(ITEMPGMSIZE);
        Address_4_Input.setTextColor(Color.BLACK);
        Address_4_Input.setBackgroundColor(Color.WHITE);
        if (MainActivity.SysPGMData.BaseColor == Color.WHITE)
        {
            Address_4_Input.setBackgroundColor(Color.LTGRAY);
        }
        if (MainActivity.IsMobile)
        {
            Address_4_Input.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else
        {
            Address_4_Input.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }
        Address_4_Input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        Address_4_Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        EditTextCursor.setCursorDrawableColor(Address_4_Input, Color.BLACK);
        BaseParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AddTextHigth);
        GuideLayout.addView(Address_4_Input, BaseParam);
        Address_4_Input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());

                    InvoiceCustData.Address_4 = Address_4_Input.getText().toString().trim();

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Address_5_Input.requestFocus();
                        }
                    },100);

                    return true;
                }
                return false;
            }
        });
        Address_4_Input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(24);
                    Address_4_Input.setFilters(FilterArray);

                    InputMethodManager imm = (InputMethodManager) DispContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(v, 0);
                }
                else
                {
                    InvoiceCustData.Address_4 = Address_4_Input.getText().toString().trim();
                }
            }
        });

        if (MainActivity.SysPGMData.BaseColor == Color.WHITE)
        {
            GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUST_ADDRESS_5), Color.LTGRAY, AddTextHigth);
        }
        else
        {
            GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUST_ADDRESS_5), Color.WHITE, AddTextHigth);
        }
        Address_5_Input = new EditText(DispContext);
        Address_5_Input.setMaxLines(1);
        Address_5_Input.setMaxWidth(CustEntrySize);
        Address_5_Input.setWidth(CustEntrySize);
        Address_5_Input.setMaxEms(24);
        Address_5_Input.setTypeface(Typeface.MONOSPACE);
        Address_5_Input.setTextSize(ITEMPGMSIZE);
        Address_5_Input.setTextColor(Color.BLACK);
        Address_5_Input.setBackgroundColor(Color.WHITE);
        if (MainActivity.SysPGMData.BaseColor == Color.WHITE)
        {
            Address_5_Input.setBackgroundColor(Color.LTGRAY);
        }
        if (MainActivity.IsMobile)
        {
            Address_5_Input.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else
        {
            Address_5_Input.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }
        Address_5_Input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        Address_5_Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        EditTextCursor.setCursorDrawableColor(Address_5_Input, Color.BLACK);
        BaseParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AddTextHigth);
        GuideLayout.addView(Address_5_Input, BaseParam);
        Address_5_Input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());

                    InvoiceCustData.Address_5 = Address_5_Input.getText().toString().trim();

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Address_6_Input.requestFocus();
                        }
                    },100);

                    return true;
                }
                return false;
            }
        });
        Address_5_Input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(24);
                    Address_5_Input.setFilters(FilterArray);

                    InputMethodManager imm = (InputMethodManager) DispContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(v, 0);
                }
                else
                {
                    InvoiceCustData.Address_5 = Address_5_Input.getText().toString().trim();
                }
            }
        });

        if (MainActivity.SysPGMData.BaseColor == Color.WHITE)
        {
            GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUST_ADDRESS_6), Color.LTGRAY, AddTextHigth);
        }
        else
        {
            GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUST_ADDRESS_6), Color.WHITE, AddTextHigth);
        }
        Address_6_Input = new EditText(DispContext);
        Address_6_Input.setMaxLines(1);
        Address_6_Input.setMaxWidth(CustEntrySize);
        Address_6_Input.setWidth(CustEntrySize);
        Address_6_Input.setMaxEms(24);
        Address_6_Input.setTypeface(Typeface.MONOSPACE);
        Address_6_Input.setTextSize(ITEMPGMSIZE);
        Address_6_Input.setTextColor(Color.BLACK);
        Address_6_Input.setBackgroundColor(Color.WHITE);
        if (MainActivity.SysPGMData.BaseColor == Color.WHITE)
        {
            Address_6_Input.setBackgroundColor(Color.LTGRAY);
        }
        // The last field's keyboard action depends on the layout: PREVIOUS on mobile and DONE
        // elsewhere. The editor-action handler below acts only when the reported action is DONE.
        if (MainActivity.IsMobile)
        {
            Address_6_Input.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            Address_6_Input.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        } else
        {
            Address_6_Input.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            Address_6_Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
        Address_6_Input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        EditTextCursor.setCursorDrawableColor(Address_6_Input, Color.BLACK);
        BaseParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AddTextHigth);
        GuideLayout.addView(Address_6_Input, BaseParam);
        Address_6_Input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The last field ends the chain. Instead of moving on, it hides the system bar and
                // keyboard, stores the text and clears focus from the window.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());

                    ((InputMethodManager) DispContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);

                    InvoiceCustData.Address_6 = Address_6_Input.getText().toString().trim();

                    // Clearing MainLayout's focus takes focus from this field. That also runs its
                    // focus-loss handler below, which stores the text again and scrolls the OK row
                    // into view.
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
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(24);
                    Address_6_Input.setFilters(FilterArray);

                    InputMethodManager imm = (InputMethodManager) DispContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(v, 0);
                }
                else
                {
                    (( InputMethodManager) DispContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(),0);

                    // On focus loss the last field does the same closing steps. After 100 ms it
                    // scrolls the vertical area to the horizontal area's bottom edge. ScrollView
                    // limits the scroll to its content, so this shows the end of the column, where
                    // the OK row sits.
                    NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());
                    InvoiceCustData.Address_6 = Address_6_Input.getText().toString().trim();
                    MainLayout.clearFocus();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            ScrollArea.scrollTo(0, HorizontalScrollArea.getBottom());
                        }
                    },100);
                }
            }
        });

        if (MainActivity.SysPGMData.BaseColor == Color.WHITE)
        {
            // The final row uses the init_okbutton string as its label and holds a plain OK button
            // instead of a field.
            GuideLayout = AddNextLine(DispContext.getString(R.string.init_okbutton), 0xffd3d3d3, AddTextHigth);
        }
        else
        {
            GuideLayout = AddNextLine(DispContext.getString(R.string.init_okbutton), Color.WHITE, AddTextHigth);
        }
        Button  OKButton = new Button(DispContext);
        OKButton.setText(DispContext.getString(R.string.init_ok));
        OKButton.setBackgroundColor(Color.WHITE);
        if (MainActivity.SysPGMData.BaseColor == Color.WHITE)
        {
            NameInput.setBackgroundColor(Color.LTGRAY);
        }
        OKButton.setTextColor(Color.BLACK);
        // On mobile the button height follows AddTextHigth, like the field rows; elsewhere it is
        // FUNCKEY_HEIGTH_NORMAL minus 10.
        if (MainActivity.IsMobile)
        {
            GuideLayout.addView(OKButton, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AddTextHigth));
        } else
        {
            GuideLayout.addView(OKButton, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, FUNCKEY_HEIGTH_NORMAL - 10));
        }
        // Runs the same save-and-route steps as the OK branch of onClick. Keep the two in step
        // when changing either one.
        OKButton.setOnClickListener(new View.OnClickListener() {
                                   public void onClick(View arg0) {

                // A blank name becomes the placeholder NONE, and nothing is written to any table.
                // NONE is still what reaches the separate check or the invoice setup below.
                if (InvoiceCustData.Name.trim().isEmpty())
                {
                    InvoiceCustData.Name = "NONE";
                }
                else
                {
                    // With automatic customer creation on, a record number of zero inserts a new
                    // customer and any other value updates the stored one. With it off, the entry
                    // is written only to the temporary customer table, whether or not a stored
                    // match was found.
                    if (GeneralSysPGM.getInstance().IsAutoNewCustomer())
                    {
                        if (InvoiceCustData.DBRecNo == 0)
                        {
                            new CustomerDB().InsertData(InvoiceCustData);
                        }
                        else
                        {
                            new CustomerDB().UpDateData(InvoiceCustData);
                        }
                    }
                    else
                    {
                        new TempCustomerDB().InsertData(InvoiceCustData);
                    }
                }

                (( InputMethodManager) DispContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(EntryWindow.getWindowToken(),0);
                // The window is removed and the key click played before the register is told, so
                // the register logic runs with the pop-up already gone.
                ClearCustDisplay();
                new KeyButton(DispContext).DoKeyClick();

                // While a separate check is running, the name goes to it for printing. Otherwise
                // FC_OK is recorded as the pressed key, and the name goes to the invoice class
                // matching the register's current table. The post-entry step then runs with FC_OK.
                if (SepChkActivity.IsSepCheckRunning)
                {
                    SepChkActivity.getInstance().DoPrintCustData(InvoiceCustData.Name);
                }
                else
                {
                    TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_OK);

                    if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.INVOICEVALUETBL)
                    {
                        InvoiceValueTable.SetInvoiceEnviroment(InvoiceCustData.Name);
                    }
                    else if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.INVOICECOPYTBL)
                    {
                        InvoiceCopyTable.SetInvoiceEnviroment(InvoiceCustData.Name);
                    } else
                    {
                        InvoiceEntryTable.SetInvoiceEnviroment(InvoiceCustData.Name);
                    }

                    RegTable.ExecuteCurPostEntry(0, FuncCode.FC_OK);
                }
                                   }
                               }
        );
    }

    /**
     * Appends a horizontal row to EntryWindow and returns it so the caller can add its field. The
     * label is sized to a third of the screen width. Example: with MAXSCREEN_WIDTH 1200 and a
     * text, a 10 px spacer plus a 390 px label fill 400 px. With null text, no spacer is added and
     * an empty 400 px view keeps the fields in the same column.
     */
    private LinearLayout AddNextLine(String Text, int NewColor, int Size)
    {
        RelativeLayout.LayoutParams BaseParam;
        int Sub_X = 0;

        LinearLayout GuideLayout = new LinearLayout(DispContext);
        GuideLayout.setOrientation(LinearLayout.HORIZONTAL);
        GuideLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        GuideLayout.setFocusableInTouchMode(true);
        BaseParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        EntryWindow.addView(GuideLayout, BaseParam);
        TextView TextGuide = new TextView(DispContext);

        if (Text != null)
        {
            TextView DummyView = new TextView(DispContext);
            GuideLayout.addView(DummyView, new RelativeLayout.LayoutParams(10, FUNCKEY_HEIGTH_NORMAL));
            TextGuide.setTextSize(ITEMPGMSIZE);
            TextGuide.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            TextGuide.setText(Text);
            TextGuide.setTextColor(NewColor);
            Sub_X = 10;
        }
        // Every label takes the row height given by Size. NewColor is applied only when Text is
        // not null.
        GuideLayout.addView(TextGuide, new RelativeLayout.LayoutParams(MAXSCREEN_WIDTH / 3 - Sub_X, Size));

        return GuideLayout;
    }

    /**
     * Detaches the window, clears IsCustDisplay, hides the main screen's system bar on mobile
     * layouts, and hides the keyboard. When the window is not shown it does nothing.
     */
    public void ClearCustDisplay()
    {
        if (IsCustDisplay)
        {
            // Child views are removed before MainLayout leaves the host. The field references stay
            // set until the next CreateCustomerEntry builds new ones.
            MainLayout.removeAllViews();
            ActivityLayout.removeView(MainLayout);
            IsCustDisplay = false;
            if (MainActivity.IsMobile)
            {
                NavigationBar.DoHideSysBar(DispContext, MainActivity.getMainLayout().findViewById(R.id.MainScreen));
            }
            (( InputMethodManager) DispContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(EntryWindow.getWindowToken(),0);
        }
    }

    /**
     * Handles the two heading keys, told apart by their screen ids. Escape cancels the entry,
     * while OK saves and routes the customer the same way the bottom OK button does.
     */
    @Override
    public void onClick(View v)
    {
        // Escape hides the keyboard, plays the key click and records FC_ESC as the pressed key. It
        // then passes the escape to the separate check's customer break if one is running, or to
        // the register post-entry step otherwise.
        if (v.getId() == ScreenID.GetScreenID(ScreenID.Key_C_ID))
        {
            (( InputMethodManager) DispContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(EntryWindow.getWindowToken(),0);
            new KeyButton(DispContext).DoKeyClick();

            TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_ESC);
            if (SepChkActivity.IsSepCheckRunning)
            {
                SepChkActivity.getInstance().DoCustomerBreak();
            }
            else
            {
                RegTable.ExecuteCurPostEntry(0, FuncCode.FC_ESC);
            }

            (( InputMethodManager) DispContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(EntryWindow.getWindowToken(),0);

            // With key logging on, the handler builds a key carrying the escape key's id, FC_ESC
            // and the text ESC. It stores that key with the logger and advances it, so the escape
            // is logged like a physical key press.
            if (GeneralSysPGM.getInstance().UseKeyLogger())
            {
                KeyButton ESC_Key = new KeyButton(DispContext);
                ESC_Key.setId(v.getId());
                ESC_Key.SetFunctionCode(FuncCode.FC_ESC);
                ESC_Key.SetKeyString("ESC");
                MainActivity.KeyLog.StoreKeyDtl(ESC_Key, 20);
                MainActivity.KeyLog.PerformNextStep();
            }
        }
        else
        if (v.getId() == ScreenID.GetScreenID(ScreenID.Key_OK_ID))
        {
            // Same decision as the bottom OK button: a blank name becomes NONE with no table
            // write. Otherwise the record is inserted or updated in the customer table, or only
            // inserted in the temporary table.
            if (InvoiceCustData.Name.trim().isEmpty())
            {
                InvoiceCustData.Name = "NONE";
            }
            else
            {
                if (GeneralSysPGM.getInstance().IsAutoNewCustomer())
                {
                    if (InvoiceCustData.DBRecNo == 0)
                    {
                        new CustomerDB().InsertData(InvoiceCustData);
                    }
                    else
                    {
                        new CustomerDB().UpDateData(InvoiceCustData);
                    }
                }
                else
                {
                    new TempCustomerDB().InsertData(InvoiceCustData);
                }
            }

            (( InputMethodManager) DispContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(EntryWindow.getWindowToken(),0);

            // The window is removed before routing, matching the order of the bottom OK button.
            ClearCustDisplay();
            new KeyButton(DispContext).DoKeyClick();

            if (SepChkActivity.IsSepCheckRunning)
            {
                SepChkActivity.getInstance().DoPrintCustData(InvoiceCustData.Name);
            }
            else
            {
                TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_OK);

                // The register's current table decides which invoice class receives the name.
                // INVOICEVALUETBL and INVOICECOPYTBL each have their own class, and every other
                // table goes to InvoiceEntryTable.
                if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.INVOICEVALUETBL)
                {
                    InvoiceValueTable.SetInvoiceEnviroment(InvoiceCustData.Name);
                }
                else if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.INVOICECOPYTBL)
                {
                    InvoiceCopyTable.SetInvoiceEnviroment(InvoiceCustData.Name);
                } else
                {
                    InvoiceEntryTable.SetInvoiceEnviroment(InvoiceCustData.Name);
                }

                RegTable.ExecuteCurPostEntry(0, FuncCode.FC_OK);
            }
        }
    }

}
