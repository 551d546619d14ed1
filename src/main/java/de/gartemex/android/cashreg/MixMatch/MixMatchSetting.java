/*
 * Builds and runs the editing screen for one mix-and-match record. StartDispSetting loads the
 * record or starts a new one, then decodes its flag field into MMPGM. CreatePGMArea then adds
 * input rows, and which rows it adds depends on the selected mix-and-match type. Each row's
 * listeners write straight into the shared MMData record or into MMPGM as the user edits, and they
 * mark IsChanged. Changing the type clears the scroll area and rebuilds the rows through DoUpdate.
 * Save encodes MMPGM back into MMData.PGM, writes the record and returns to the MixMatchTable
 * list; Cancel returns without writing, but needs a second press if anything was touched.
 */
package de.gartemex.android.cashreg.MixMatch;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.MixAndMatchDB;
import de.gartemex.android.cashreg.database.system.SubDepartmentDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EditView;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;
import de.gartemex.android.cashreg.pgm.PGMScreenIds;
import de.gartemex.android.cashreg.pgm.journal.GeneralJournal;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

/**
 * Registers itself through DevicePGMTable.SetResponce as the RspFunc for device input while the
 * screen is open. The RspFunc and click callbacks at the end of the class return 0 or null, or do
 * nothing, so scanner, key and button input have no effect here.
 */
public class MixMatchSetting extends PGMDisplay implements View.OnClickListener, RspFunc {

    /**
     * Mix-and-match type codes, as stored by MMPGM.SetTypeOfMixMatch and read back by
     * GetTypeOfMixMatch. They also act as spinner positions: CreateMMTypeSelection starts at
     * position GetTypeOfMixMatch() and stores the chosen position as the type. Its six labels must
     * therefore stay in the same order as these values, and CreatePGMArea switches on them to
     * decide which rows to build.
     */
    public static final int MM_Discount = 0;
    public static final int MM_Free_Item = 1;
    public static final int MM_Set_Price = 2;
    public static final int MM_Stepping_QTY = 3;
    public static final int MM_Cheapest_Free = 4;
    public static final int MM_Coupon = 5;

    /**
     * Names most recently loaded for an item spinner. CreateItemEntry, CreateFreeItemEntry and
     * CreateMenuEntry each replace this list while building their row. Because it is static, every
     * row and every instance shares it. The code-entry handler of CreateFreeItemEntry searches
     * this list when Done is pressed, so it sees whichever list was loaded last.
     */
    static List<String> AllItemData = new ArrayList<>();

    /**
     * Shows and clears this screen's error messages, such as the unsaved-changes warning from
     * Cancel and the unknown-code error from the code inputs.
     */
    private ErrorGuide PGMErrorGuide;
    /**
     * Set when the user focuses an input or changes a spinner by hand; the automatic first spinner
     * callbacks leave it alone. Cancel reads it to require a second press before leaving, and
     * clears it when it shows the warning.
     */
    private boolean IsChanged = false;
    /**
     * The record being edited. Every row's listeners write into it directly as the user edits, and
     * Save writes it to MixAndMatchDB. For a new record this default instance is kept and only its
     * name is set.
     */
    private MixAndMatchDB.MixAndMatchData MMData = new MixAndMatchDB.MixAndMatchData();
    /**
     * Decoded form of the record's PGM flag field: the type, the rate-or-amount choice, the number
     * of discounts, the window colour and the link type of each item row. ReadPGM fills it in
     * StartDispSetting, and Save encodes it back into MMData.PGM.
     */
    private MixMatchKeyPGM MMPGM = new MixMatchKeyPGM();

    public MixMatchSetting() {
    }

    /**
     * Entry point for the screen. A DBRecNo above 0 loads that record, while 0 or less starts a
     * new record named with the discount label. The frame, head line, scroll area and button bar
     * are built before the record is read. The rows come last because they take their starting
     * values from MMData and MMPGM.
     */
    public void StartDispSetting(int DBRecNo) {
        // Mobile and vertical-layout models are turned to landscape while editing; Cancel and Save
        // turn them back to portrait.
        if (MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM()) {
            MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        Guidance.getInstance().ClearGuidanceMSGBox();

        MyContext = MainActivity.getMainContext();

        PGMErrorGuide = new ErrorGuide();

        MainLayout = new RelativeLayout(MyContext);
        // The frame fills the screen width and the height below the menu bar. The -1 passed to
        // addRule is RelativeLayout.TRUE, which these anchoring rules need as their value.
        RelativeLayout.LayoutParams ImageLayout = new RelativeLayout.LayoutParams(ScreenPos.MAXSCREEN_WIDTH, ScreenPos.HeigthWoMenubar);
        ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        MainActivity.getMainLayout().addView(MainLayout, ImageLayout);
        MainLayout.setBackgroundColor(0xFFD3D3D3);

        MyContext = MainActivity.getMainContext();

        CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_MIX_AND_MATCH));

        // The scrolling area gets the height left after the head line and the button bar. The
        // setting rows go into it, and DoUpdate clears only this area when it rebuilds them.
        CreateHorizontalScrollArea(DispWidth, DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);
        // Two keys, Cancel and Save; CreateKeyButtonArea divides the bar width by this count to
        // size each key.
        CreateKeyButtonArea(2);

        // The default name applies only to a new record; a loaded record keeps its stored name.
        if (DBRecNo > 0)
            MMData = new MixAndMatchDB().GetDataByRecNo(DBRecNo);
        else
            MMData.Name = SysMsg.GetPGMText(SysMsg.PGM_MM_DISCOUNT);

        // Must run before CreatePGMArea. The switch there and every spinner's start position read
        // MMPGM, so rows built earlier would show the values of an empty flag set.
        MMPGM.ReadPGM(MMData.PGM);

        // Routes device input (scanner, Dallas key, NFC, delete and break keys) to this object,
        // whose handlers at the end of the class ignore it by returning 0.
        DevicePGMTable.SetResponce(this);

        CreatePGMArea();

    }

    /**
     * Builds the rows for the current type into the scroll area. Row index 0 edits the Target
     * fields of MMData, and indexes 1 to 5 edit the matching Combi fields. Passing the same index
     * to CreateItemEntry and CreateQuantitySelection therefore pairs an item with its quantity.
     * Every type gets the name and type rows first; a type value outside 0 to 5 gets only those
     * two rows.
     */
    private void CreatePGMArea() {
        CreateNameInputArea();
        CreateMMTypeSelection();
        switch (MMPGM.GetTypeOfMixMatch()) {
            // Discount: rate or amount, count and colour, then the target and five combination
            // items, each followed by its quantity.
            case MM_Discount:
                CreateRateOrDiscountSelection();
                CreateNumOfDiscounts();
                CreateWinColor();
                CreateItemEntry(0, true);
                CreateQuantitySelection(0);
                CreateItemEntry(1, true);
                CreateQuantitySelection(1);
                CreateItemEntry(2, true);
                CreateQuantitySelection(2);
                CreateItemEntry(3, true);
                CreateQuantitySelection(3);
                CreateItemEntry(4, true);
                CreateQuantitySelection(4);
                CreateItemEntry(5, true);
                CreateQuantitySelection(5);
                break;
            // Free item: the target item and its quantity, then the free item, which
            // CreateFreeItemEntry stores in the Combi 1 fields.
            case MM_Free_Item:
                CreateNumOfDiscounts();
                CreateWinColor();
                CreateItemEntry(0, true);
                CreateQuantitySelection(0);
                CreateFreeItemEntry();
                break;
            // Set price: CreateMenuEntry stores the set-menu link in the Target fields, so the
            // item rows here start at index 1.
            case MM_Set_Price:
                CreateNumOfDiscounts();
                CreateWinColor();
                CreateMenuEntry();
                CreateItemEntry(1, true);
                CreateQuantitySelection(1);
                CreateItemEntry(2, true);
                CreateQuantitySelection(2);
                CreateItemEntry(3, true);
                CreateQuantitySelection(3);
                CreateItemEntry(4, true);
                CreateQuantitySelection(4);
                CreateItemEntry(5, true);
                CreateQuantitySelection(5);
                break;
            // Stepping quantity: one target item, then five pairs of quantity and price breakpoint
            // held in the Combi 1 to 5 quantity and amount fields. This type has no row for the
            // target quantity.
            case MM_Stepping_QTY:
                CreateNumOfDiscounts();
                CreateWinColor();
                CreateItemEntry(0, true);
                CreateQuantitySelection(1);
                CreateDiscountSelection(1);
                CreateQuantitySelection(2);
                CreateDiscountSelection(2);
                CreateQuantitySelection(3);
                CreateDiscountSelection(3);
                CreateQuantitySelection(4);
                CreateDiscountSelection(4);
                CreateQuantitySelection(5);
                CreateDiscountSelection(5);
                break;
            // Cheapest free: isWithItems false replaces the plain-item choice with a no-link
            // entry, so the target can only be linked to a sub-department or a department.
            case MM_Cheapest_Free:
                CreateNumOfDiscounts();
                CreateWinColor();
                CreateItemEntry(0, false);
                CreateQuantitySelection(0);
                break;
            // Coupon has no item rows. The flag code goes to CouponCode, the voucher amount to
            // TargetAMT and the breakpoint to CombiAMT_1.
            case MM_Coupon:
                CreateFlagCodeEntry();
                CreateVoucherAmt(0);
                CreateDiscountSelection(1);
                break;
        }
    }

    /**
     * Rebuilds all rows after the type changes. The old rows are removed at once, and the rebuild
     * is posted with a 10 ms delay so it runs after the spinner callback that triggered it has
     * returned. MMData and MMPGM are not reset, so values already committed reappear in the new
     * rows.
     */
    private void DoUpdate() {

        ScrollViewLayout.removeAllViews();

        // A Handler built without arguments posts to the calling thread's looper, here the UI
        // thread that delivered the spinner event.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MixMatchSetting.this.CreatePGMArea();
            }
        }, 10);
    }

    /**
     * Name row. The text reaches MMData.Name only when Done is pressed or the field loses focus,
     * and both paths trim it.
     */
    private void CreateNameInputArea() {
        final EditText ItemNameInput;
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME));
        ItemNameInput = new ExtEditText(MyContext);
        ItemNameInput.setMaxLines(1);
        ItemNameInput.setMaxWidth(ScreenPos.DblEditViewSize);
        ItemNameInput.setWidth(ScreenPos.DblEditViewSize);
        ItemNameInput.setMaxEms(24);
        ItemNameInput.setTypeface(Typeface.MONOSPACE);
        ItemNameInput.setText(MMData.Name);

        ItemNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        ItemNameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        GuideLayout.addView(ItemNameInput, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        // Done hides the keyboard, stores the trimmed name and drops focus. Returning true
        // consumes the Done action, and any other action is left to the default handling.
        ItemNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);
                    MMData.Name = ItemNameInput.getText().toString().trim();
                    ItemNameInput.clearFocus();
                    return true;
                }
                return false; // pass on to other listeners.
            }
        });

        ItemNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The 24-character limit is installed on focus, so it does not cut the name loaded
                // from the record. Gaining focus alone counts as a change, so Cancel warns even if
                // nothing was typed.
                if (hasFocus) {
                    int maxLength = 24;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    ItemNameInput.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    // Losing focus stores the name the same way Done does, so a name typed without
                    // pressing Done is still kept when focus moves on.
                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);
                    MMData.Name = ItemNameInput.getText().toString().trim();
                    ItemNameInput.clearFocus();
                }
            }
        });
    }

    /**
     * Type row. Picking a different type stores it in MMPGM and rebuilds the rows, since each type
     * shows different inputs.
     */
    private void CreateMMTypeSelection() {
        Spinner KeyWidthSpinner;

        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_USE_EFTKEY_AS));
        KeyWidthSpinner = new Spinner(MyContext);
        GuideLayout.addView(KeyWidthSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

        // The label order must match the MM_ constants, because the position is stored as the
        // type.
        List<String> Layout = new ArrayList<String>();
        Layout.add(SysMsg.GetPGMText(SysMsg.PGM_MM_DISCOUNT));
        Layout.add(SysMsg.GetPGMText(SysMsg.PGM_MM_FREE_ITEM));
        Layout.add(SysMsg.GetPGMText(SysMsg.PGM_MM_SET_PRICE));
        Layout.add(SysMsg.GetPGMText(SysMsg.PGM_MM_STEP_QTY));
        Layout.add(SysMsg.GetPGMText(SysMsg.PGM_MM_CHEAPEST_FREE));
        Layout.add(SysMsg.GetPGMText(SysMsg.PGM_MM_COUPON));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MyContext, android.R.layout.simple_spinner_item, Layout);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        KeyWidthSpinner.setAdapter(dataAdapter);
        KeyWidthSpinner.setBackground(MainActivity.GetDrawableForSpinner());

        // Setting the start position makes the spinner fire onItemSelected once when it is laid
        // out; IsAutoSelect tells that call apart from user picks.
        KeyWidthSpinner.setSelection(MMPGM.GetTypeOfMixMatch());

        KeyWidthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // True only until the first callback. Without it, the automatic callback of each
            // rebuilt spinner would call DoUpdate again and the rows would rebuild over and over.
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // simple_spinner_item is a TextView, so the selected view can be enlarged on full
                // HD landscape displays.
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                    ((TextView) view).setTextSize(25f);

                // With an ArrayAdapter the item id equals the position, so this stores positions 0
                // to 5 as the type. On the automatic first call it just writes back the value
                // already stored.
                MMPGM.SetTypeOfMixMatch((int) KeyWidthSpinner.getSelectedItemId());
                if (!IsAutoSelect) {
                    IsChanged = true;
                    DoUpdate();
                }

                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Rate-or-amount row. A spinner chooses whether the discount is a rate (position 0) or an
     * amount (position 1), and an input next to it edits the value in MMData.Rate.
     */
    private void CreateRateOrDiscountSelection() {
        Spinner KeyWidthSpinner;

        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_MM_RATE_OR_DISCOUNT));
        KeyWidthSpinner = new Spinner(MyContext);
        GuideLayout.addView(KeyWidthSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

        List<String> Layout = new ArrayList<String>();
        Layout.add(SysMsg.GetPGMText(SysMsg.PGM_MM_RATE));
        Layout.add(SysMsg.GetPGMText(SysMsg.PGM_MM_AMOUNT));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MyContext, android.R.layout.simple_spinner_item, Layout);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        KeyWidthSpinner.setAdapter(dataAdapter);
        KeyWidthSpinner.setBackground(MainActivity.GetDrawableForSpinner());
        KeyWidthSpinner.setSelection(MMPGM.IsMixMatchAmount() ? 1 : 0);
        KeyWidthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                    ((TextView) view).setTextSize(25f);

                // Any non-zero position, which here can only be the amount entry, sets the amount
                // flag; position 0 clears it.
                MMPGM.SetMixMatchAmount((int) KeyWidthSpinner.getSelectedItemId() != 0);
                if (!IsAutoSelect)
                    IsChanged = true;

                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Spacer five DOT_20_SIZE units wide between the spinner and the value input.
        final EditText ItemPriceInput;
        LinearLayout DMYSpace = new LinearLayout(MyContext);
        GuideLayout.addView(DMYSpace, new RelativeLayout.LayoutParams(ScreenPos.DOT_20_SIZE * 5, ScreenPos.AddTextHigth));
        ItemPriceInput = new ExtEditText(MyContext);
        ItemPriceInput.setMaxLines(1);
        ItemPriceInput.setMaxWidth(ScreenPos.EditViewSize);
        ItemPriceInput.setWidth(ScreenPos.EditViewSize);
        ItemPriceInput.setMaxEms(10);
        ItemPriceInput.setTypeface(Typeface.MONOSPACE);
        ItemPriceInput.setGravity(android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.RIGHT);
        // The rate gets the amount decimal count before it is formatted, here and again after each
        // edit, so it is shown with EBCD.GetAmtDpCt() decimals.
        MMData.Rate.SetDpCt(EBCD.GetAmtDpCt());
        ItemPriceInput.setText(MMData.Rate.toFormatedString(10));

        ItemPriceInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        ItemPriceInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        ItemPriceInput.setSelectAllOnFocus(true);
        GuideLayout.addView(ItemPriceInput, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        ItemPriceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While focused the input takes at most 7 characters, and focusing it marks the
                // record as changed.
                if (hasFocus) {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(7);
                    ItemPriceInput.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    // On focus loss the text is parsed into MMData.Rate, its decimal count is set
                    // again, and the formatted value is written back. The limit is raised to 8
                    // first because a LengthFilter also applies to setText, so the formatted text
                    // may be up to 8 characters long.
                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ItemPriceInput.getWindowToken(), 0);
                    MMData.Rate.fromFormatedString(ItemPriceInput.getText().toString().getBytes());
                    MMData.Rate.SetDpCt(EBCD.GetAmtDpCt());
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(8);
                    ItemPriceInput.setFilters(FilterArray);
                    ItemPriceInput.setText(MMData.Rate.toFormatedString(10));
                }
            }
        });

    }

    /**
     * Number-of-discounts row: a spinner with the labels 0 to 9, whose position is the count, so
     * the highest count that can be chosen is 9.
     */
    private void CreateNumOfDiscounts() {
        Spinner KeyWidthSpinner;

        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_MM_NO_DISCOUNT));
        KeyWidthSpinner = new Spinner(MyContext);
        GuideLayout.addView(KeyWidthSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

        List<String> Layout = new ArrayList<String>();
        Layout.add("0");
        Layout.add("1");
        Layout.add("2");
        Layout.add("3");
        Layout.add("4");
        Layout.add("5");
        Layout.add("6");
        Layout.add("7");
        Layout.add("8");
        Layout.add("9");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MyContext, android.R.layout.simple_spinner_item, Layout);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        KeyWidthSpinner.setAdapter(dataAdapter);
        KeyWidthSpinner.setBackground(MainActivity.GetDrawableForSpinner());

        // The count read from MMPGM becomes the start position, and the listener stores the
        // selected position back as the count.
        KeyWidthSpinner.setSelection(MMPGM.GetNumberOFDiscounts());
        KeyWidthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                    ((TextView) view).setTextSize(25f);

                MMPGM.SetNumberOFDiscounts((int) KeyWidthSpinner.getSelectedItemId());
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
     * Window-colour row. The selected position of the ColorAdapter spinner is stored in MMPGM as
     * the colour number.
     */
    private void CreateWinColor() {
        final Spinner TextColorSpinner;

        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_TEXT_COLOR), 0xFF000000, ScreenPos.COLORHEIGTHSIZE);

        int SpinnerSize = ScreenPos.SPINNERWIDTHSIZE;
        // Small displays get a spinner twice the usual width.
        if (ModelSupport.getInstance().IsSmallDisplayHardware())
            SpinnerSize = ScreenPos.SPINNERWIDTHSIZE * 2;

        TextColorSpinner = new Spinner(MyContext);
        GuideLayout.addView(TextColorSpinner, new RelativeLayout.LayoutParams(SpinnerSize, RelativeLayout.LayoutParams.MATCH_PARENT));

        List<String> Layout = new ArrayList<String>();

        ColorAdapter ColorSet = new ColorAdapter(MyContext, R.layout.color_spinner, Layout);
        TextColorSpinner.setAdapter(ColorSet);
        TextColorSpinner.setBackground(MainActivity.GetDrawableForSpinner());

        TextColorSpinner.setSelection(MMPGM.GetWinColor());
        TextColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // getSelectedItemPosition returns -1 when nothing is selected. That case and
                // position 0 both store colour 0, and any higher position is stored as it is.
                if (TextColorSpinner.getSelectedItemPosition() > 0)
                    MMPGM.SetWinColor(TextColorSpinner.getSelectedItemPosition());
                else
                    MMPGM.SetWinColor(0);

                // This sets the change mark of FuncKeySet, which is a different field from this
                // screen's IsChanged that Cancel reads.
                if (!IsAutoSelect)
                    FuncKeySet.IsChanged = true;

                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Item row for index Type: 0 edits TargetName and TargetCode, and 1 to 5 edit CombiName_n and
     * CombiCode_n. It has three views: a link-type spinner, a spinner of names of that kind, and a
     * code input for looking up a plain item. Choosing a name, or entering a known code and
     * pressing Done, writes the name and code into the row's fields of MMData.
     */
    private void CreateItemEntry(final int Type, final boolean isWithItems) {
        // Start from the target's fields, so the switch below only overrides them for indexes 1 to
        // 5.
        String HeadLine = SysMsg.GetPGMText(SysMsg.PGM_MM_TARGET);
        EBCD MainQTY = new EBCD();
        String ItemName = MMData.TargetName;
        String RandomCode = MMData.TargetCode;
        MainQTY.SetEBCD(MMData.TargetQTY);

        Spinner SelItemSpinner = new Spinner(MyContext);
        EditView RandomCodeInput = new EditView(MyContext);

        switch (Type) {
            case 0:
                HeadLine = SysMsg.GetPGMText(SysMsg.PGM_MM_TARGET);
                ItemName = MMData.TargetName;
                RandomCode = MMData.TargetCode;
                MainQTY.SetEBCD(MMData.TargetQTY);
                break;
            case 1:
                HeadLine = SysMsg.GetPGMText(SysMsg.PGM_MM_COMBI_ITEM1);
                ItemName = MMData.CombiName_1;
                RandomCode = MMData.CombiCode_1;
                MainQTY.SetEBCD(MMData.CombiQTY_1);
                break;
            case 2:
                HeadLine = SysMsg.GetPGMText(SysMsg.PGM_MM_COMBI_ITEM2);
                ItemName = MMData.CombiName_2;
                RandomCode = MMData.CombiCode_2;
                MainQTY.SetEBCD(MMData.CombiQTY_2);
                break;
            case 3:
                HeadLine = SysMsg.GetPGMText(SysMsg.PGM_MM_COMBI_ITEM3);
                ItemName = MMData.CombiName_3;
                RandomCode = MMData.CombiCode_3;
                MainQTY.SetEBCD(MMData.CombiQTY_3);
                break;
            case 4:
                HeadLine = SysMsg.GetPGMText(SysMsg.PGM_MM_COMBI_ITEM4);
                ItemName = MMData.CombiName_4;
                RandomCode = MMData.CombiCode_4;
                MainQTY.SetEBCD(MMData.CombiQTY_4);
                break;
            case 5:
                HeadLine = SysMsg.GetPGMText(SysMsg.PGM_MM_COMBI_ITEM5);
                ItemName = MMData.CombiName_5;
                RandomCode = MMData.CombiCode_5;
                MainQTY.SetEBCD(MMData.CombiQTY_5);
                break;
        }

        // Trimmed so the name can match the spinner labels in the indexOf below.
        RandomCode = RandomCode.trim();
        ItemName = ItemName.trim();
        LinearLayout GuideLayout = AddNextLine(HeadLine);
        final Spinner SelTypeSpinner;
        SelTypeSpinner = new Spinner(MyContext);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
            GuideLayout.addView(SelTypeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ScreenPos.COLORHEIGTHSIZE));
        else
            GuideLayout.addView(SelTypeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

        // Position 0 is plain items when isWithItems is true and a no-link entry otherwise;
        // positions 1 and 2 are sub-departments and departments. MMPGM stores this position as the
        // row's link type.
        List<String> Layout = new ArrayList<String>();
        if (isWithItems)
            Layout.add(SysMsg.GetPGMText(SysMsg.PGM_PD_ITEM));
        else
            Layout.add(SysMsg.GetPGMText(SysMsg.PGM_NOLINK));

        Layout.add(SysMsg.GetPGMText(SysMsg.PGM_SUB_DEPARTMENT));
        Layout.add(SysMsg.GetPGMText(SysMsg.PGM_CLERK_DEPARTMENT));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MyContext, android.R.layout.simple_spinner_item, Layout);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SelTypeSpinner.setBackground(MainActivity.GetDrawableForSpinner());
        SelTypeSpinner.setAdapter(dataAdapter);

        // The start position is the stored link type, so the automatic first callback sees no
        // change and keeps the row's name and code.
        SelTypeSpinner.setSelection(MMPGM.GetTypeOfMixMatchItem(Type));

        // Final copies for the listeners below. ItemLayout is the label list behind the name
        // spinner. The type listener refills it and the code listener searches it, so both work on
        // the list the spinner currently shows.
        final Spinner finalSelItemSpinner = SelItemSpinner;
        final EditView finalRandomCodeInput = RandomCodeInput;
        final List<String> ItemLayout = new ArrayList<String>();

        SelTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsFirst = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                    ((TextView) view).setTextSize(25f);

                // Only a real change of link type does anything here. The new type is stored, and
                // the row's name and code are cleared because they belonged to the old kind. The
                // name list is then reloaded for the new kind and reset to no link, and the code
                // input is emptied.
                if (MMPGM.GetTypeOfMixMatchItem(Type) != (int) id) {
                    MMPGM.SetTypeOfMixMatchItem(Type, (int) id);
                    switch (Type) {
                        case 0:
                            MMData.TargetName = "";
                            MMData.TargetCode = "";
                            break;
                        case 1:
                            MMData.CombiName_1 = "";
                            MMData.CombiCode_1 = "";
                            break;
                        case 2:
                            MMData.CombiName_2 = "";
                            MMData.CombiCode_2 = "";
                            break;
                        case 3:
                            MMData.CombiName_3 = "";
                            MMData.CombiCode_3 = "";
                            break;
                        case 4:
                            MMData.CombiName_4 = "";
                            MMData.CombiCode_4 = "";
                            break;
                        case 5:
                            MMData.CombiName_5 = "";
                            MMData.CombiCode_5 = "";
                            break;
                    }
                    // The no-link label stays at position 0, which moves every name one place
                    // down.
                    ItemLayout.clear();
                    ItemLayout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
                    // This list is local and shadows the static AllItemData. The static list keeps
                    // what was loaded when the row was built; the code-entry handler below looks
                    // positions up in this row's ItemLayout.
                    List<String> AllItemData = new ArrayList<String>();

                    // Plain items are listed only when the row allows them; otherwise the list
                    // holds the no-link label alone.
                    switch (MMPGM.GetTypeOfMixMatchItem(Type)) {
                        case 0:
                            if (isWithItems)
                                AllItemData = new ItemDB().GetSortetStringItems(true, false);
                            break;
                        case 1:
                            AllItemData = new SubDepartmentDB().GetSortetStringItems(true);
                            break;
                        case 2:
                            AllItemData = new DepartmentDB().GetSortetStringItems(true);
                            break;
                    }

                    ItemLayout.addAll(AllItemData);

                    ArrayAdapter<String> itemDataAdapter = new ArrayAdapter<String>(MyContext, android.R.layout.simple_spinner_item, ItemLayout);
                    finalSelItemSpinner.setAdapter(itemDataAdapter);
                    finalSelItemSpinner.setSelection(0);
                    finalRandomCodeInput.setText("");
                }
                // A user change of link type counts as an edit; the automatic first callback does
                // not.
                if (!IsFirst)
                    IsChanged = true;

                IsFirst = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The name spinner is a DOT_20_SIZE unit wider on full HD landscape displays.
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
            GuideLayout.addView(SelItemSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE + ScreenPos.DOT_20_SIZE, ScreenPos.COLORHEIGTHSIZE));
        else
            GuideLayout.addView(SelItemSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));


        // Initial fill of the name list, with the no-link label at position 0 just as in the type
        // listener.
        ItemLayout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));

        // The loaded list is kept in the static AllItemData. For position 0 without plain items
        // the static list is cleared instead, leaving the no-link label alone in the spinner.
        switch (MMPGM.GetTypeOfMixMatchItem(Type)) {
            case 0:
                if (isWithItems)
                    AllItemData = new ItemDB().GetSortetStringItems(true, false);
                else
                    AllItemData.clear();
                break;
            case 1:
                AllItemData = new SubDepartmentDB().GetSortetStringItems(true);
                break;
            case 2:
                AllItemData = new DepartmentDB().GetSortetStringItems(true);
                break;
        }

        ItemLayout.addAll(AllItemData);

        // The stored name's spinner position is its index in AllItemData plus one for the no-link
        // label, or 0 when the name is absent. For example, with names [A, B, C] and stored name
        // B, indexOf gives 1 and the spinner starts at 2 in [no link, A, B, C].
        int SelPos = AllItemData.indexOf(ItemName);
        if (SelPos < 0)
            SelPos = 0;
        else
            SelPos++;

        ArrayAdapter<String> itemDataAdapter = new ArrayAdapter<String>(MyContext, android.R.layout.simple_spinner_item, ItemLayout);
        itemDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        SelItemSpinner.setAdapter(itemDataAdapter);
        SelItemSpinner.setBackground(MainActivity.GetDrawableForSpinner());
        SelItemSpinner.setSelection(SelPos);

        final Spinner finalTempItemSpinner = SelItemSpinner;
        // After the automatic first call, each pick is looked up by its label in the table that
        // matches the row's link type. The found name and code are written into the row's fields,
        // and the code is shown in the code input.
        SelItemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsFirst = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                    ((TextView) view).setTextSize(25f);

                if (!IsFirst) {
                    IsChanged = true;

                    ItemDB.ItemPGMData ItemData = new ItemDB.ItemPGMData();

                    // The lookup table follows the link type stored in MMPGM: 0 items, 1
                    // sub-departments, 2 departments.
                    switch (MMPGM.GetTypeOfMixMatchItem(Type)) {
                        case 0:
                            ItemData = new ItemDB().GetItemByName((String) finalTempItemSpinner.getSelectedItem());
                            break;
                        case 1:
                            ItemData = new SubDepartmentDB().GetDeptByName((String) finalTempItemSpinner.getSelectedItem());
                            break;
                        case 2:
                            ItemData = new DepartmentDB().GetDeptByName((String) finalTempItemSpinner.getSelectedItem());
                            break;
                    }

                    switch (Type) {
                        case 0:
                            MMData.TargetName = ItemData.ItemText;
                            MMData.TargetCode = ItemData.RandomCode;
                            break;
                        case 1:
                            MMData.CombiName_1 = ItemData.ItemText;
                            MMData.CombiCode_1 = ItemData.RandomCode;
                            break;
                        case 2:
                            MMData.CombiName_2 = ItemData.ItemText;
                            MMData.CombiCode_2 = ItemData.RandomCode;
                            break;
                        case 3:
                            MMData.CombiName_3 = ItemData.ItemText;
                            MMData.CombiCode_3 = ItemData.RandomCode;
                            break;
                        case 4:
                            MMData.CombiName_4 = ItemData.ItemText;
                            MMData.CombiCode_4 = ItemData.RandomCode;
                            break;
                        case 5:
                            MMData.CombiName_5 = ItemData.ItemText;
                            MMData.CombiCode_5 = ItemData.RandomCode;
                            break;
                    }
                    // The code input shows the code trimmed, while the row's field gets the code
                    // as the lookup returned it.
                    finalRandomCodeInput.setText(ItemData.RandomCode.trim());
                }
                IsFirst = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Code input: up to 14 characters, a text keyboard and a Done action.
        RandomCodeInput.setMaxLines(1);
        RandomCodeInput.setMaxWidth(ScreenPos.EditViewSize);
        RandomCodeInput.setWidth(ScreenPos.EditViewSize);
        RandomCodeInput.setMaxEms(14);
        RandomCodeInput.setTypeface(Typeface.MONOSPACE);
        if (MainActivity.IsMobile)
            RandomCodeInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);

        // Starts with the row's trimmed code.
        RandomCodeInput.setText(RandomCode);
        RandomCodeInput.setInputType(InputType.TYPE_CLASS_TEXT);
        RandomCodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        RandomCodeInput.setSelectAllOnFocus(true);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
            RandomCodeInput.setTextSize(30);
        GuideLayout.addView(RandomCodeInput, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        final EditView finalRandomCodeInput1 = RandomCodeInput;
        // Done looks the code up in the item table only, whatever the row's link type. If an item
        // is found (DBRecNo above 0), it sets the row's name and code and moves the name spinner
        // to it. An unknown code shows ERR_MULTI_MAIN_NOTEXIST and leaves the row unchanged. In
        // both cases focus is dropped and the action is consumed.
        RandomCodeInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                finalRandomCodeInput1.IsUpDated = true;
                InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(finalRandomCodeInput1.getWindowToken(), 0);
                String RandomCode1 = finalRandomCodeInput1.getText().toString().trim();
                ItemDB.ItemPGMData Item = new ItemDB().GetItemByRandomCode(RandomCode1);
                if (Item.DBRecNo > 0) {
                    switch (Type) {
                        case 0:
                            MMData.TargetName = Item.ItemText;
                            MMData.TargetCode = Item.RandomCode;
                            break;
                        case 1:
                            MMData.CombiName_1 = Item.ItemText;
                            MMData.CombiCode_1 = Item.RandomCode;
                            break;
                        case 2:
                            MMData.CombiName_2 = Item.ItemText;
                            MMData.CombiCode_2 = Item.RandomCode;
                            break;
                        case 3:
                            MMData.CombiName_3 = Item.ItemText;
                            MMData.CombiCode_3 = Item.RandomCode;
                            break;
                        case 4:
                            MMData.CombiName_4 = Item.ItemText;
                            MMData.CombiCode_4 = Item.RandomCode;
                            break;
                        case 5:
                            MMData.CombiName_5 = Item.ItemText;
                            MMData.CombiCode_5 = Item.RandomCode;
                            break;
                    }
                    // indexOf searches ItemLayout, where the no-link label sits at 0. For a found
                    // name the -1 and the later +1 cancel out, while 0 (the label itself) and -1
                    // (absent) both end at 0. For example, with [no link, A, B, C], item B gives
                    // 2, then 1, then position 2.
                    int SelPos1 = ItemLayout.indexOf(Item.ItemText.trim()) - 1;
                    if (SelPos1 < 0)
                        SelPos1 = 0;
                    else
                        SelPos1++;
                    finalSelItemSpinner.setSelection(SelPos1);

                } else
                    PGMErrorGuide.CreateError(ErrorNo.ERR_MULTI_MAIN_NOTEXIST);

                finalRandomCodeInput1.clearFocus();
                return true;
            }
            return false;
        });

        // This focus listener only sets the limit and the change mark, and hides the keyboard when
        // focus leaves. A code typed without pressing Done is never looked up or stored.
        RandomCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    int maxLength = 14;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    finalRandomCodeInput1.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(finalRandomCodeInput1.getWindowToken(), 0);
                }
            }
        });

    }

    /**
     * Quantity row for index Type: 0 edits TargetQTY and 1 to 5 edit CombiQTY_n. Quantities are
     * held with four decimal places but edited as whole numbers.
     */
    private void CreateQuantitySelection(final int Type) {
        final EditText ItemPriceInput;

        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_MNYDEC_QUANTITY));
        EBCD Qty = new EBCD();
        ItemPriceInput = new ExtEditText(MyContext);
        ItemPriceInput.setMaxLines(1);
        ItemPriceInput.setMaxWidth(ScreenPos.EditViewSize);
        ItemPriceInput.setWidth(ScreenPos.EditViewSize);
        ItemPriceInput.setMaxEms(10);
        ItemPriceInput.setTypeface(Typeface.MONOSPACE);
        ItemPriceInput.setGravity(android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.RIGHT);
        switch (Type) {
            case 0:
                Qty.SetEBCD(MMData.TargetQTY);
                break;
            case 1:
                Qty.SetEBCD(MMData.CombiQTY_1);
                break;
            case 2:
                Qty.SetEBCD(MMData.CombiQTY_2);
                break;
            case 3:
                Qty.SetEBCD(MMData.CombiQTY_3);
                break;
            case 4:
                Qty.SetEBCD(MMData.CombiQTY_4);
                break;
            case 5:
                Qty.SetEBCD(MMData.CombiQTY_5);
                break;
        }
        // The reverse of the save path below: the decimal count is cleared and the value shifted
        // right by 4, so the field shows the whole-number quantity.
        Qty.SetDpCt(0);
        Qty.ShiftRigth(4);
        ItemPriceInput.setText(Qty.toFormatedString(3));

        ItemPriceInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        ItemPriceInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        ItemPriceInput.setSelectAllOnFocus(true);
        GuideLayout.addView(ItemPriceInput, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        // While focused the input takes at most 7 characters, and focusing it marks the record as
        // changed.
        ItemPriceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(7);
                    ItemPriceInput.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    // On focus loss the typed whole number is shifted left by 4 and given 4
                    // decimal places, which is the stored form of a quantity. Typing 3 therefore
                    // stores 3 with four zero decimals, and that value is set into the row's
                    // quantity field.
                    EBCD NewQTY = new EBCD();
                    NewQTY.fromFormatedString(ItemPriceInput.getText().toString().getBytes());
                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ItemPriceInput.getWindowToken(), 0);
                    NewQTY.ShiftLeft(4);
                    NewQTY.SetDpCt(4);
                    switch (Type) {
                        case 0:
                            MMData.TargetQTY.SetEBCD(NewQTY);
                            break;
                        case 1:
                            MMData.CombiQTY_1.SetEBCD(NewQTY);
                            break;
                        case 2:
                            MMData.CombiQTY_2.SetEBCD(NewQTY);
                            break;
                        case 3:
                            MMData.CombiQTY_3.SetEBCD(NewQTY);
                            break;
                        case 4:
                            MMData.CombiQTY_4.SetEBCD(NewQTY);
                            break;
                        case 5:
                            MMData.CombiQTY_5.SetEBCD(NewQTY);
                            break;
                    }
                    // The limit is raised to 8 before setText, since the LengthFilter also filters
                    // text set by code.
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(8);
                    ItemPriceInput.setFilters(FilterArray);
                    // The value is turned back into its whole-number form for display, as when the
                    // row was built.
                    NewQTY.ShiftRigth(4);
                    NewQTY.SetDpCt(0);
                    ItemPriceInput.setText(NewQTY.toFormatedString(3));
                }
            }
        });
    }

    /**
     * Price-breakpoint row for index Type: 0 edits TargetAMT and 1 to 5 edit CombiAMT_n. The
     * amount is parsed from the text and shown with toFormatedAmountString, without the decimal or
     * shift changes of the quantity row.
     */
    private void CreateDiscountSelection(final int Type) {
        final EditText ItemPriceInput;

        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_MM_PRICE_BREAKPOINT));
        EBCD Amount = new EBCD();
        ItemPriceInput = new ExtEditText(MyContext);
        ItemPriceInput.setMaxLines(1);
        ItemPriceInput.setMaxWidth(ScreenPos.EditViewSize);
        ItemPriceInput.setWidth(ScreenPos.EditViewSize);
        ItemPriceInput.setMaxEms(10);
        ItemPriceInput.setTypeface(Typeface.MONOSPACE);
        ItemPriceInput.setGravity(android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.RIGHT);
        switch (Type) {
            case 0:
                Amount.SetEBCD(MMData.TargetAMT);
                break;
            case 1:
                Amount.SetEBCD(MMData.CombiAMT_1);
                break;
            case 2:
                Amount.SetEBCD(MMData.CombiAMT_2);
                break;
            case 3:
                Amount.SetEBCD(MMData.CombiAMT_3);
                break;
            case 4:
                Amount.SetEBCD(MMData.CombiAMT_4);
                break;
            case 5:
                Amount.SetEBCD(MMData.CombiAMT_5);
                break;
        }
        ItemPriceInput.setText(Amount.toFormatedAmountString());

        ItemPriceInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        ItemPriceInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        ItemPriceInput.setSelectAllOnFocus(true);
        GuideLayout.addView(ItemPriceInput, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        // Uses the same limits as the other amount inputs: 7 characters while typing, widened to 8
        // before the formatted amount is set back.
        ItemPriceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(7);
                    ItemPriceInput.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    // Unlike the rate row, no decimal count is applied before the parsed value is
                    // stored.
                    EBCD NewQTY = new EBCD();
                    NewQTY.fromFormatedString(ItemPriceInput.getText().toString().getBytes());
                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ItemPriceInput.getWindowToken(), 0);
                    switch (Type) {
                        case 0:
                            MMData.TargetAMT.SetEBCD(NewQTY);
                            break;
                        case 1:
                            MMData.CombiAMT_1.SetEBCD(NewQTY);
                            break;
                        case 2:
                            MMData.CombiAMT_2.SetEBCD(NewQTY);
                            break;
                        case 3:
                            MMData.CombiAMT_3.SetEBCD(NewQTY);
                            break;
                        case 4:
                            MMData.CombiAMT_4.SetEBCD(NewQTY);
                            break;
                        case 5:
                            MMData.CombiAMT_5.SetEBCD(NewQTY);
                            break;
                    }
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(8);
                    ItemPriceInput.setFilters(FilterArray);
                    ItemPriceInput.setText(NewQTY.toFormatedAmountString());
                }
            }
        });
    }

    /**
     * Voucher-amount row: the same input and storage as CreateDiscountSelection, under the amount
     * label. CreatePGMArea passes index 0, so the voucher amount lives in TargetAMT.
     */
    private void CreateVoucherAmt(final int Type) {
        final EditText ItemPriceInput;

        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_MM_AMOUNT));
        EBCD Amount = new EBCD();
        ItemPriceInput = new ExtEditText(MyContext);
        ItemPriceInput.setMaxLines(1);
        ItemPriceInput.setMaxWidth(ScreenPos.EditViewSize);
        ItemPriceInput.setWidth(ScreenPos.EditViewSize);
        ItemPriceInput.setMaxEms(10);
        ItemPriceInput.setTypeface(Typeface.MONOSPACE);
        ItemPriceInput.setGravity(android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.RIGHT);
        // Coupon reuses the amount fields: index 0 here and index 1 in the breakpoint row keep the
        // two values apart.
        switch (Type) {
            case 0:
                Amount.SetEBCD(MMData.TargetAMT);
                break;
            case 1:
                Amount.SetEBCD(MMData.CombiAMT_1);
                break;
            case 2:
                Amount.SetEBCD(MMData.CombiAMT_2);
                break;
            case 3:
                Amount.SetEBCD(MMData.CombiAMT_3);
                break;
            case 4:
                Amount.SetEBCD(MMData.CombiAMT_4);
                break;
            case 5:
                Amount.SetEBCD(MMData.CombiAMT_5);
                break;
        }
        ItemPriceInput.setText(Amount.toFormatedAmountString());

        ItemPriceInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        ItemPriceInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        ItemPriceInput.setSelectAllOnFocus(true);
        GuideLayout.addView(ItemPriceInput, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        // Commits on focus loss like the breakpoint row, reformatting the text once the
        // 8-character limit is in place.
        ItemPriceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(7);
                    ItemPriceInput.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    EBCD NewQTY = new EBCD();
                    NewQTY.fromFormatedString(ItemPriceInput.getText().toString().getBytes());
                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ItemPriceInput.getWindowToken(), 0);
                    switch (Type) {
                        case 0:
                            MMData.TargetAMT.SetEBCD(NewQTY);
                            break;
                        case 1:
                            MMData.CombiAMT_1.SetEBCD(NewQTY);
                            break;
                        case 2:
                            MMData.CombiAMT_2.SetEBCD(NewQTY);
                            break;
                        case 3:
                            MMData.CombiAMT_3.SetEBCD(NewQTY);
                            break;
                        case 4:
                            MMData.CombiAMT_4.SetEBCD(NewQTY);
                            break;
                        case 5:
                            MMData.CombiAMT_5.SetEBCD(NewQTY);
                            break;
                    }
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(8);
                    ItemPriceInput.setFilters(FilterArray);
                    ItemPriceInput.setText(NewQTY.toFormatedAmountString());
                }
            }
        });
    }

    /**
     * Flag-code row for coupons, stored as text in MMData.CouponCode.
     */
    private void CreateFlagCodeEntry() {
        final EditText ItemPriceInput;

        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FLAGCODE));
        ItemPriceInput = new ExtEditText(MyContext);
        ItemPriceInput.setMaxLines(1);
        ItemPriceInput.setMaxWidth(ScreenPos.EditViewSize);
        ItemPriceInput.setWidth(ScreenPos.EditViewSize);
        ItemPriceInput.setMaxEms(10);
        ItemPriceInput.setTypeface(Typeface.MONOSPACE);
        ItemPriceInput.setGravity(android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.RIGHT);
        // Shown as stored; the 3-character limit is only installed once the field gains focus.
        ItemPriceInput.setText(MMData.CouponCode);

        ItemPriceInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        ItemPriceInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        ItemPriceInput.setSelectAllOnFocus(true);
        GuideLayout.addView(ItemPriceInput, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        ItemPriceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While focused the input takes at most 3 characters. The same limit is set again
                // on focus loss, so it stays in place from then on.
                if (hasFocus) {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(3);
                    ItemPriceInput.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ItemPriceInput.getWindowToken(), 0);
                    // The text is stored as typed, without trimming or reformatting, so an empty
                    // field stores an empty code.
                    MMData.CouponCode = ItemPriceInput.getText().toString();
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(3);
                    ItemPriceInput.setFilters(FilterArray);
                }
            }
        });
    }

    /**
     * Button bar below the scroll area, with Cancel at the left and Save to its right, each (Width
     * - 24) / MAXKEYNO wide. For example, with a DispWidth of 1280 the bar is 1250 wide and each
     * of the two keys is 613 wide.
     */
    private void CreateKeyButtonArea(int MAXKEYNO) {
        Button CancelButton;

        KeyButtonLayout = new RelativeLayout(MyContext);
        int Width = DispWidth - 30;
        RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(Width, ScreenPos.KeyLineSize);
        // Placed below the view that carries the scroll area's screen ID.
        ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);

        CancelButton = new ExtButton(MyContext);
        RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams((Width - 24) / MAXKEYNO, ScreenPos.KeySizeHeigth);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        ButtonLayout.setMargins(8, 5, 0, 0);
        CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
        CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        KeyButtonLayout.addView(CancelButton, ButtonLayout);

        // Cancel leaves without writing the record. If IsChanged is set, the first press only
        // clears it and shows ERR_PGMCHANGE. A second press with no edit in between then leaves.
        CancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                PGMErrorGuide.ClearError();
                KeyButton KeyBeep = new KeyButton(MyContext);
                KeyBeep.DoKeyClick();

                if (IsChanged) {
                    IsChanged = false;
                    PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
                } else {
                    // Rereads the general program settings before leaving.
                    GeneralSysPGM.getInstance().ReadPGM();

                    if (MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM())
                        MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    // The frame is emptied and detached from the main layout before the list
                    // screen is started.
                    MainLayout.removeAllViews();
                    MainActivity.getMainLayout().removeView(MainLayout);

                    // Returns to the mix-and-match list.
                    new MixMatchTable().StartDispSetting();
                }
            }
        });

        Button SaveButton = new ExtButton(MyContext);
        RelativeLayout.LayoutParams SaveLayout = new RelativeLayout.LayoutParams((Width - 24) / MAXKEYNO, ScreenPos.KeySizeHeigth);
        SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        // RIGHT_OF the Cancel key's ID places Save next to it.
        SaveLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        SaveLayout.setMargins(8, 5, 0, 0);

        SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
            SaveButton.setTextSize(25f);

        SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
        KeyButtonLayout.addView(SaveButton, SaveLayout);

        // Save writes without checking IsChanged. It stores the journal changes and the general
        // settings and reloads MainActivity.SysPGMData. It then encodes MMPGM into MMData.PGM
        // before UpDateData, so the written record carries the flags edited on screen.
        SaveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                PGMErrorGuide.ClearError();
                KeyButton KeyBeep = new KeyButton(MyContext);
                KeyBeep.DoKeyClick();

                new GeneralJournal().StoreChanges();

                GeneralSysPGM.getInstance().SaveSettings();
                MainActivity.SysPGMData = new SysPGM().GetSysPGMData();

                if (MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM())
                    MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                // Must come before UpDateData, because until this line the edited flags exist only
                // in MMPGM.
                MMData.PGM.SetEBCD(MMPGM.GetPGMData());
                new MixAndMatchDB().UpDateData(MMData);

                // Tear-down and return are the same as for Cancel.
                MainLayout.removeAllViews();
                MainActivity.getMainLayout().removeView(MainLayout);
                new MixMatchTable().StartDispSetting();
            }
        });
    }


    /**
     * Free-item row: like an item row fixed to plain items, but it edits CombiName_1 and
     * CombiCode_1. Its type spinner offers only the item label and changes nothing. Names are
     * loaded only when MMPGM's link type for index 1 is 0.
     */
    private void CreateFreeItemEntry() {
        String HeadLine = SysMsg.GetPGMText(SysMsg.PGM_MM_FREE_ITEM);
        String ItemName = MMData.TargetName;
        String RandomCode = MMData.TargetCode;

        Spinner SelItemSpinner = new Spinner(MyContext);
        EditView RandomCodeInput = new EditView(MyContext);

        final List<String> ItemLayout = new ArrayList<String>();
        // The target defaults above are replaced, because this row shows the Combi 1 fields.
        ItemName = MMData.CombiName_1;
        RandomCode = MMData.CombiCode_1;

        HeadLine = SysMsg.GetPGMText(SysMsg.PGM_MM_FREE_ITEM);

        LinearLayout GuideLayout = AddNextLine(HeadLine);
        final Spinner SelTypeSpinner;
        SelTypeSpinner = new Spinner(MyContext);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
            GuideLayout.addView(SelTypeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ScreenPos.COLORHEIGTHSIZE));
        else
            GuideLayout.addView(SelTypeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

        List<String> Layout = new ArrayList<String>();
        Layout.add(SysMsg.GetPGMText(SysMsg.PGM_PD_ITEM));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MyContext, android.R.layout.simple_spinner_item, Layout);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SelTypeSpinner.setBackground(MainActivity.GetDrawableForSpinner());
        SelTypeSpinner.setAdapter(dataAdapter);
        SelTypeSpinner.setSelection(MMPGM.GetTypeOfMixMatchItem(1));

        SelTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                    ((TextView) view).setTextSize(25f);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
            GuideLayout.addView(SelItemSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE + ScreenPos.DOT_20_SIZE, ScreenPos.COLORHEIGTHSIZE));
        else
            GuideLayout.addView(SelItemSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

        ItemLayout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));

        // Only link type 0 loads names here; for any other value the static list is used as it
        // stands.
        if (MMPGM.GetTypeOfMixMatchItem(1) == 0)
            AllItemData = new ItemDB().GetSortetStringItems(true, false);

        ItemLayout.addAll(AllItemData);

        // The spinner position is the name's index plus one for the no-link label, or 0 if the
        // name is absent.
        int SelPos = AllItemData.indexOf(ItemName);
        if (SelPos < 0)
            SelPos = 0;
        else
            SelPos++;
        ArrayAdapter<String> itemDataAdapter = new ArrayAdapter<String>(MyContext, android.R.layout.simple_spinner_item, ItemLayout);
        itemDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        SelItemSpinner.setAdapter(itemDataAdapter);
        SelItemSpinner.setBackground(MainActivity.GetDrawableForSpinner());
        SelItemSpinner.setSelection(SelPos);

        final Spinner finalTempItemSpinner = SelItemSpinner;
        // After the automatic first call, a pick is looked up in the item table when the link type
        // is 0. The result is written to the Combi 1 fields and its code is shown in the code
        // input.
        SelItemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsFirst = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                    ((TextView) view).setTextSize(25f);

                if (!IsFirst) {
                    IsChanged = true;

                    ItemDB.ItemPGMData ItemData = new ItemDB.ItemPGMData();

                    if (MMPGM.GetTypeOfMixMatchItem(1) == 0)
                        ItemData = new ItemDB().GetItemByName((String) finalTempItemSpinner.getSelectedItem());

                    MMData.CombiName_1 = ItemData.ItemText;
                    MMData.CombiCode_1 = ItemData.RandomCode;
                    RandomCodeInput.setText(ItemData.RandomCode.trim());
                }
                IsFirst = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        RandomCodeInput.setMaxLines(1);
        RandomCodeInput.setMaxWidth(ScreenPos.EditViewSize);
        RandomCodeInput.setWidth(ScreenPos.EditViewSize);
        RandomCodeInput.setMaxEms(14);
        RandomCodeInput.setTypeface(Typeface.MONOSPACE);
        if (MainActivity.IsMobile)
            RandomCodeInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);

        RandomCodeInput.setText(RandomCode);
        RandomCodeInput.setInputType(InputType.TYPE_CLASS_TEXT);
        RandomCodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        RandomCodeInput.setSelectAllOnFocus(true);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
            RandomCodeInput.setTextSize(30);
        GuideLayout.addView(RandomCodeInput, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        final EditView finalRandomCodeInput1 = RandomCodeInput;
        final Spinner finalTempItemSpinner1 = SelItemSpinner;
        // Done looks the typed code up in the item table. A found item sets the Combi 1 fields and
        // is selected in the spinner; an unknown code shows ERR_MULTI_MAIN_NOTEXIST.
        RandomCodeInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                finalRandomCodeInput1.IsUpDated = true;
                InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(finalRandomCodeInput1.getWindowToken(), 0);
                String RandomCode11 = finalRandomCodeInput1.getText().toString().trim();
                ItemDB.ItemPGMData Item = new ItemDB().GetItemByRandomCode(RandomCode11);
                if (Item.DBRecNo > 0) {
                    MMData.CombiName_1 = Item.ItemText;
                    MMData.CombiCode_1 = Item.RandomCode;

                    // This searches the static AllItemData, which has no no-link label, so the
                    // found index plus one is the spinner position. For example, B in [A, B, C]
                    // gives 1, then position 2. A name missing from the list selects no link.
                    int SelPos1 = AllItemData.indexOf(Item.ItemText.trim());
                    if (SelPos1 < 0)
                        SelPos1 = 0;
                    else
                        SelPos1++;
                    finalTempItemSpinner1.setSelection(SelPos1);
                } else
                    PGMErrorGuide.CreateError(ErrorNo.ERR_MULTI_MAIN_NOTEXIST);

                finalRandomCodeInput1.clearFocus();
                return true;
            }
            return false;
        });

        // As in the item rows, only Done commits a typed code; losing focus just hides the
        // keyboard.
        RandomCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    int maxLength = 14;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    finalRandomCodeInput1.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(finalRandomCodeInput1.getWindowToken(), 0);
                }
            }
        });
    }

    /**
     * Set-menu row: a fixed type spinner with the set-menu link label, and a name spinner listing
     * set-menu link items. The pick is stored in TargetName and TargetCode.
     */
    private void CreateMenuEntry() {
        String HeadLine = SysMsg.GetPGMText(SysMsg.PGM_MM_SET_PRICE);
        String ItemName = MMData.TargetName;

        Spinner SelItemSpinner = new Spinner(MyContext);
        EditView RandomCodeInput = new EditView(MyContext);

        final List<String> ItemLayout = new ArrayList<String>();
        ItemName = MMData.TargetName;

        HeadLine = SysMsg.GetPGMText(SysMsg.PGM_MM_SET_PRICE);

        LinearLayout GuideLayout = AddNextLine(HeadLine);
        final Spinner SelTypeSpinner;
        SelTypeSpinner = new Spinner(MyContext);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
            GuideLayout.addView(SelTypeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ScreenPos.COLORHEIGTHSIZE));
        else
            GuideLayout.addView(SelTypeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

        List<String> Layout = new ArrayList<String>();
        // There is a single entry, so its position stays 0 and its listener only adjusts the text
        // size.
        Layout.add(SysMsg.GetPGMText(SysMsg.PGM_SETMENULINK));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MyContext, android.R.layout.simple_spinner_item, Layout);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SelTypeSpinner.setBackground(MainActivity.GetDrawableForSpinner());
        SelTypeSpinner.setAdapter(dataAdapter);
        SelTypeSpinner.setSelection(0);

        SelTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                    ((TextView) view).setTextSize(25f);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
            GuideLayout.addView(SelItemSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE + ScreenPos.DOT_20_SIZE, ScreenPos.COLORHEIGTHSIZE));
        else
            GuideLayout.addView(SelItemSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

        ItemLayout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));

        // Names come from GetSortetSetMenuLinkItems when MMPGM's link type for index 0 is 0, and
        // the same condition gates the lookup in the listener below.
        if (MMPGM.GetTypeOfMixMatchItem(0) == 0)
            AllItemData = new ItemDB().GetSortetSetMenuLinkItems(true, false);

        ItemLayout.addAll(AllItemData);

        // The position is found as in the other rows: index plus one, or 0 when TargetName is not
        // in the list.
        int SelPos = AllItemData.indexOf(ItemName);
        if (SelPos < 0)
            SelPos = 0;
        else
            SelPos++;
        ArrayAdapter<String> itemDataAdapter = new ArrayAdapter<String>(MyContext, android.R.layout.simple_spinner_item, ItemLayout);
        itemDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        SelItemSpinner.setAdapter(itemDataAdapter);
        SelItemSpinner.setBackground(MainActivity.GetDrawableForSpinner());
        SelItemSpinner.setSelection(SelPos);

        final Spinner finalTempItemSpinner = SelItemSpinner;
        // After the automatic first call, the chosen name is looked up in the item table, and its
        // name and code are stored in the Target fields.
        SelItemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsFirst = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                    ((TextView) view).setTextSize(25f);

                if (!IsFirst) {
                    IsChanged = true;

                    ItemDB.ItemPGMData ItemData = new ItemDB.ItemPGMData();

                    if (MMPGM.GetTypeOfMixMatchItem(0) == 0)
                        ItemData = new ItemDB().GetItemByName((String) finalTempItemSpinner.getSelectedItem());

                    MMData.TargetName = ItemData.ItemText;
                    MMData.TargetCode = ItemData.RandomCode;
                    RandomCodeInput.setText(ItemData.RandomCode.trim());
                }
                IsFirst = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * RspFunc callbacks: this screen supplies no context or layout through them and returns null.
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
     * Scanner, Dallas key and NFC input arriving through DevicePGMTable.SetResponce are ignored,
     * and each call returns 0.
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

    /**
     * The delete and break keys are ignored in the same way.
     */
    @Override
    public int ExecuteDelButton() {
        return 0;
    }

    @Override
    public int ExecuteBreakButton() {
        return 0;
    }

    /**
     * Required by View.OnClickListener. The buttons use their own listeners, so this one stays
     * empty.
     */
    @Override
    public void onClick(View v) {

    }


}
