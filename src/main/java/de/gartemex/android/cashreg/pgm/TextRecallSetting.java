/*
 * Provides a full-screen editor for one text-recall record: its message text, up to eight
 * order-printer names, four print-option flags and a window color. onCreate loads the record named
 * by the TextRecallID extra from TextRecallDB and decodes its PGM field into a RecallKeyPGM. It
 * then builds the headline, the scroll area, the Cancel/Save bar and the entry rows. Widget
 * listeners write edits straight into TextRecallData or KeyPGM and raise IsChanged. Save encodes
 * KeyPGM back into the record, journals it, then updates or inserts it, while Cancel warns once
 * when something changed.
 */
package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.TextRecallDB;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.key.pgm.RecallKeyPGM;
import de.gartemex.android.cashreg.pgm.journal.TextRecallJournal;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

/**
 * Serves as the editing activity through PGMDisplay and also implements RspFunc, whose scanner,
 * key-reader, delete and break callbacks are answered at the end of the class.
 */
public class TextRecallSetting extends PGMDisplay implements OnClickListener, RspFunc{

    /**
     * Raised by user edits and read by Cancel. The spinner listeners skip their first, automatic
     * callback, so merely opening the screen leaves it false.
     */
    private boolean IsChanged = false;
    /**
     * Shows error guides over MainLayout; Cancel uses it for the unsaved-changes warning.
     */
    private ErrorGuide PGMErrorGuide;
    private final int MAXKEYNO = 2;
    /**
     * Record under edit. It stays this blank record unless onCreate receives a positive
     * TextRecallID, and Save uses its DBRecNo to choose between update and insert.
     */
    TextRecallDB.RecallMSGData TextRecallData = new TextRecallDB.RecallMSGData();
    /**
     * Holds the decoded option flags and window color of the record's PGM field; the checkboxes
     * and color spinner edit it, and Save encodes it back with GetPGMData.
     */
    RecallKeyPGM KeyPGM = new RecallKeyPGM();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before setContentView, so the title-less and
        // fullscreen settings come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);

        MainLayout = (RelativeLayout) findViewById(R.id.MainScreen);
        MainLayout.setBackgroundColor(-2894893);
        // Hides the system bars once at start; the visibility listener installed below hides them
        // again each time they come back.
        NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));
        PGMErrorGuide = new ErrorGuide(this, MainLayout);
        // The button and visibility listeners read MyContext, so it is set before any of them are
        // created.
        MyContext = this;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The record number comes from the launching intent; zero or a negative number keeps
            // the blank record, which is the new-entry case.
            int DBRecNo = extras.getInt("TextRecallID");
            if (DBRecNo > 0){
                TextRecallData  = new TextRecallDB().GetRecallMsg(DBRecNo);
                // Decodes the stored PGM data into KeyPGM before CreateAddPGM and CreateWinColor
                // read its flags and color to preset their widgets.
                KeyPGM.ReadPGM(TextRecallData.PGM);
            }
        }else finish();

        // Build order matters: the scroll area has to exist before CreateKeyButtonArea, which
        // places its bar below the scroll area's screen ID, and before the entry rows are added.
        CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_TEXTRECALL));
        // The scroll area gets the display height minus headline and key bar, e.g. a 800-high
        // display with a 60 headline and an 80 key line leaves 660.
        CreateHorizontalScrollArea(DispWidth, DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);
        CreateKeyButtonArea();
        CreateTextRecallEntry();

        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            public void onSystemUiVisibilityChange(int visibility) {
                // Acts only when the hide-navigation flag has been cleared, meaning the bars
                // reappeared, and then hides them again.
                if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    NavigationBar.DoHideSysBar(MyContext, getWindow().getDecorView());
                }
            }
        });

        // On API levels above 30 the window pans rather than resizes when the soft keyboard opens.
        if (Build.VERSION.SDK_INT > 30)
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    }

    /**
     * Builds the bottom bar with Cancel on the left and Save to its right, each half of the
     * display width less a 15-pixel margin per side: on a 1280-wide display Width is 1280 - 30 =
     * 1250 and each button is 625 wide, plus an 8-pixel left margin.
     */
    private void CreateKeyButtonArea(){

        KeyButtonLayout = new RelativeLayout(this);
        int Margin = 15;

        int Width = DispWidth - (Margin*2);

        RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(DispWidth, ScreenPos.KeyLineSize);
        // Anchors the bar directly below the scroll area, so the scroll area must already be in
        // MainLayout under that ID.
        ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID)) ;
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);

        Button CancelButton = new ExtButton(this);

        RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams(Width / 2, ScreenPos.KeySizeHeigth);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        ButtonLayout.setMargins(8, 5, 0, 0);

        CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
        // The ID is set before Save is laid out because Save's RIGHT_OF rule refers to it.
        CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        KeyButtonLayout.addView(CancelButton, ButtonLayout);

        CancelButton.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {

                new KeyButton(MyContext).DoKeyClick();
                // With unsaved edits the first press only shows the change warning and clears
                // IsChanged, so a second press finishes without saving; with no edits the first
                // press finishes at once.
                if (IsChanged){
                    IsChanged = false;
                    PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
                }else finish();
            }
        });

        Button SaveButton = new ExtButton(this);

        RelativeLayout.LayoutParams SaveLayout = new RelativeLayout.LayoutParams(Width / 2, ScreenPos.KeySizeHeigth);
        SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        SaveLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        SaveLayout.setMargins(8, 5, 0, 0);

        SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
        SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
        KeyButtonLayout.addView(SaveButton, SaveLayout);

        SaveButton.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {

                new KeyButton(MyContext).DoKeyClick();
                // Runs before the record is read: the name text only reaches
                // TextRecallData.Message through the name field's focus-loss and Done handlers.
                CLearFocus();
                // Writes KeyPGM's current flags and color back into the record's PGM field;
                // without it checkbox and color edits would be lost on save.
                TextRecallData.PGM.SetEBCD(KeyPGM.GetPGMData());
                // Journals the edited record before the database write, in both the update and the
                // insert case.
                new TextRecallJournal().StoreChanges(TextRecallData);
                // A positive DBRecNo means the record came from the database and its row is
                // overwritten; otherwise it is added as a new row.
                if (TextRecallData.DBRecNo > 0) {
                    new TextRecallDB().UpdateData(TextRecallData);
                }else{
                    new TextRecallDB().InsertData(TextRecallData);
                }
                Intent intent=new Intent();
                // Only Save sets RESULT_FIRST_USER; Cancel finishes without setting a result, so
                // the caller can tell the two apart.
                setResult(RESULT_FIRST_USER, intent);
                finish();
            }
        });

    }

    /**
     * Adds the entry rows in screen order: name, order printers, option checkboxes, text color.
     */
    private void CreateTextRecallEntry(){

        CreatePrintTextEntry();
        CreateOrderPrinter();
        CreateAddPGM();
        CreateWinColor();

    }
    /**
     * Builds the single-line monospace name field, prefilled from the record's Message.
     */
    private void CreatePrintTextEntry(){
        LinearLayout GuideLayout;
        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME));

        final EditText ItemNameInput = new ExtEditText(this);
        ItemNameInput.setMaxLines(1);
        ItemNameInput.setMaxWidth(ScreenPos.DblEditViewSize);
        ItemNameInput.setWidth(ScreenPos.DblEditViewSize);
        ItemNameInput.setMaxEms(30);
        ItemNameInput.setTypeface(Typeface.MONOSPACE);
        ItemNameInput.setText(TextRecallData.Message);
        ItemNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        ItemNameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

        GuideLayout.addView(ItemNameInput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        ItemNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean Focus) {
                if(Focus) {
                    // The 30-character length filter is installed each time the field gains focus.
                    final int maxLength = 30;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    ItemNameInput.setFilters(FilterArray);
                    // Gaining focus by itself counts as a change, even if nothing is typed.
                    IsChanged = true;
                }
                else
                {
                    // On focus loss the keyboard is hidden and the trimmed text is stored, so "
                    // Soup  " becomes "Soup"; focus then moves to FocusLayout so the field does
                    // not keep it.
                    InputMethodManager imm =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);
                    TextRecallData.Message = ItemNameInput.getText().toString().trim();
                    ItemNameInput.clearFocus();
                    FocusLayout.requestFocus();
                }
            }

        });

        ItemNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done performs the same commit as focus loss and returns true to consume the
                // action; any other action returns false and falls through to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);
                    TextRecallData.Message = ItemNameInput.getText().toString().trim();
                    ItemNameInput.clearFocus();
                    FocusLayout.requestFocus();
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Builds eight printer spinners over the printer names from PrinterDB with a no-link entry at
     * position 0. Each preselects the record's stored name and writes the choice back into
     * OrderPrinter or Printer_2 to Printer_8. On SVGA or mobile displays every spinner gets its
     * own line; otherwise they share lines in pairs 1-2, 3-4, 5-6 and 7-8.
     */
    private void CreateOrderPrinter(){
        LinearLayout GuideLayout;

        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER));
        Spinner OrderPrinterSpinner_1 = new Spinner(this);
        GuideLayout.addView(OrderPrinterSpinner_1, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

        List<String> PrinterlNames = new PrinterDB().GetAllPrinterName();
        // Inserting the no-link entry at position 0 moves the real printers to positions 1..n,
        // which is why the matching loops start at 1.
        PrinterlNames.add(0,SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, PrinterlNames);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        OrderPrinterSpinner_1.setAdapter(dataAdapter);
        // The stored name is trimmed first, so a single space saved for no link becomes empty and
        // position 0 is selected.
        TextRecallData.OrderPrinter = TextRecallData.OrderPrinter.trim();
        if (TextRecallData.OrderPrinter.length() > 0){
            // Compares trimmed names and stops at the first match; if no printer matches,
            // setSelection is not called and the spinner stays on its default first position, the
            // no-link entry.
            for(int i = 1; i < PrinterlNames.size(); i++){
                if (PrinterlNames.get(i).trim().compareTo(TextRecallData.OrderPrinter) == 0){
                    OrderPrinterSpinner_1.setSelection(i);
                    break;
                }
            }
        }else OrderPrinterSpinner_1.setSelection(0);

        OrderPrinterSpinner_1.setOnItemSelectedListener(new OnItemSelectedListener() {
            // A spinner reports its initial selection once on its own; this flag lets that first
            // call store the value without raising IsChanged, and every later call marks a change.
            boolean IsAutoSelect = true;
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // On landscape full-HD displays the shown item's text is enlarged to 25.
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()){
                    ((TextView) view).setTextSize(25.0f);
                }
                // ArrayAdapter item IDs equal positions, so an ID above 0 is a real printer whose
                // name is stored; position 0 stores a single space as the no-link value.
                if (OrderPrinterSpinner_1.getSelectedItemId() > 0){
                    TextRecallData.OrderPrinter = OrderPrinterSpinner_1.getSelectedItem().toString();
                }else {
                    TextRecallData.OrderPrinter = " ";
                }
                if (!IsAutoSelect) IsChanged = true;
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        TextView OrderString = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()){
            OrderString.setTextSize(25.0f);
        }else{
            OrderString.setTextSize(18.0f);
        }
        OrderString.setTextColor(Color.BLACK);
        OrderString.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        OrderString.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_1));

        GuideLayout.addView(OrderString, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));
        // On SVGA or mobile screens the second spinner starts a new line; otherwise it shares the
        // first spinner's line.
        if (ModelSupport.getInstance().IsSVGADisplay() || MainActivity.IsMobile) GuideLayout = AddNextLine(null, Color.BLACK);

        Spinner OrderPrinterSpinner_2 = new Spinner(this);
        GuideLayout.addView(OrderPrinterSpinner_2, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Spinners 2 to 5 reuse the adapter and name list built for spinner 1.
        OrderPrinterSpinner_2.setAdapter(dataAdapter);
        TextRecallData.Printer_2 = TextRecallData.Printer_2.trim();
        // Same preselection as for OrderPrinter, here against Printer_2.
        if (TextRecallData.Printer_2.length() > 0){
            for(int i = 1; i < PrinterlNames.size(); i++){
                if (PrinterlNames.get(i).trim().compareTo(TextRecallData.Printer_2) == 0){
                    OrderPrinterSpinner_2.setSelection(i);
                    break;
                }
            }
        }else OrderPrinterSpinner_2.setSelection(0);

        // Same listener logic as spinner 1, storing the name or a single space into Printer_2.
        OrderPrinterSpinner_2.setOnItemSelectedListener(new OnItemSelectedListener() {
            boolean IsAutoSelect = true;
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()){
                    ((TextView) view).setTextSize(25.0f);
                }
                if (OrderPrinterSpinner_2.getSelectedItemId() > 0){
                    TextRecallData.Printer_2 = OrderPrinterSpinner_2.getSelectedItem().toString();
                }else {
                    TextRecallData.Printer_2 = " ";
                }
                if (!IsAutoSelect) IsChanged = true;
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        OrderString = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()){
            OrderString.setTextSize(25.0f);
        }else{
            OrderString.setTextSize(18.0f);
        }
        OrderString.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        OrderString.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_2));
        OrderString.setTextColor(Color.BLACK);
        GuideLayout.addView(OrderString, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));

        // This break is unconditional, so the third spinner always begins a new line.
        GuideLayout = AddNextLine(null, Color.BLACK);

        Spinner OrderPrinterSpinner_3 = new Spinner(this);
        GuideLayout.addView(OrderPrinterSpinner_3, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
        OrderPrinterSpinner_3.setAdapter(dataAdapter);
        // Same preselection, against Printer_3.
        TextRecallData.Printer_3 = TextRecallData.Printer_3.trim();
        if (TextRecallData.Printer_3.length() > 0){
            for(int i = 1; i < PrinterlNames.size(); i++){
                if (PrinterlNames.get(i).trim().compareTo(TextRecallData.Printer_3) == 0){
                    OrderPrinterSpinner_3.setSelection(i);
                    break;
                }
            }
        }else OrderPrinterSpinner_3.setSelection(0);

        OrderPrinterSpinner_3.setOnItemSelectedListener(new OnItemSelectedListener() {
            boolean IsAutoSelect = true;
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()){
                    ((TextView) view).setTextSize(25.0f);
                }
                if (OrderPrinterSpinner_3.getSelectedItemId() > 0){
                    TextRecallData.Printer_3 = OrderPrinterSpinner_3.getSelectedItem().toString();
                }else {
                    TextRecallData.Printer_3 = " ";
                }
                if (!IsAutoSelect) IsChanged = true;
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        OrderString = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()){
            OrderString.setTextSize(25.0f);
        }else{
            OrderString.setTextSize(18.0f);
        }
        OrderString.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        OrderString.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_3));
        OrderString.setTextColor(Color.BLACK);
        GuideLayout.addView(OrderString, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));

        // Fourth spinner: a new line only on SVGA or mobile screens, otherwise beside the third.
        if (ModelSupport.getInstance().IsSVGADisplay() || MainActivity.IsMobile) GuideLayout = AddNextLine(null, Color.BLACK);

        Spinner OrderPrinterSpinner_4 = new Spinner(this);
        GuideLayout.addView(OrderPrinterSpinner_4, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
        OrderPrinterSpinner_4.setAdapter(dataAdapter);
        // Same preselection, against Printer_4.
        TextRecallData.Printer_4 = TextRecallData.Printer_4.trim();
        if (TextRecallData.Printer_4.length() > 0){
            for(int i = 1; i < PrinterlNames.size(); i++){
                if (PrinterlNames.get(i).trim().compareTo(TextRecallData.Printer_4) == 0){
                    OrderPrinterSpinner_4.setSelection(i);
                    break;
                }
            }
        }else OrderPrinterSpinner_4.setSelection(0);

        OrderPrinterSpinner_4.setOnItemSelectedListener(new OnItemSelectedListener() {
            boolean IsAutoSelect = true;
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()){
                    ((TextView) view).setTextSize(25.0f);
                }
                if (OrderPrinterSpinner_4.getSelectedItemId() > 0){
                    TextRecallData.Printer_4 = OrderPrinterSpinner_4.getSelectedItem().toString();
                }else {
                    TextRecallData.Printer_4 = " ";
                }
                if (!IsAutoSelect) IsChanged = true;
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        OrderString = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()){
            OrderString.setTextSize(25.0f);
        }else{
            OrderString.setTextSize(18.0f);
        }
        OrderString.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        OrderString.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_4));
        OrderString.setTextColor(Color.BLACK);
        GuideLayout.addView(OrderString, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));


        // Unconditional break before the fifth spinner.
        GuideLayout = AddNextLine(null, Color.BLACK);

        Spinner OrderPrinterSpinner_5 = new Spinner(this);
        GuideLayout.addView(OrderPrinterSpinner_5, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
        OrderPrinterSpinner_5.setAdapter(dataAdapter);
        // Same preselection, against Printer_5.
        TextRecallData.Printer_5 = TextRecallData.Printer_5.trim();
        if (TextRecallData.Printer_5.length() > 0){
            for(int i = 1; i < PrinterlNames.size(); i++){
                if (PrinterlNames.get(i).trim().compareTo(TextRecallData.Printer_5) == 0){
                    OrderPrinterSpinner_5.setSelection(i);
                    break;
                }
            }
        }else OrderPrinterSpinner_5.setSelection(0);

        OrderPrinterSpinner_5.setOnItemSelectedListener(new OnItemSelectedListener() {
            boolean IsAutoSelect = true;
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()){
                    ((TextView) view).setTextSize(25.0f);
                }
                if (OrderPrinterSpinner_5.getSelectedItemId() > 0){
                    TextRecallData.Printer_5 = OrderPrinterSpinner_5.getSelectedItem().toString();
                }else {
                    TextRecallData.Printer_5 = " ";
                }
                if (!IsAutoSelect) IsChanged = true;
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        OrderString = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()){
            OrderString.setTextSize(25.0f);
        }else{
            OrderString.setTextSize(18.0f);
        }
        OrderString.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        OrderString.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_5));
        OrderString.setTextColor(Color.BLACK);
        GuideLayout.addView(OrderString, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));
        // Sixth spinner: a new line only on SVGA or mobile screens.
        if (ModelSupport.getInstance().IsSVGADisplay() || MainActivity.IsMobile) GuideLayout = AddNextLine(null, Color.BLACK);

        Spinner OrderPrinterSpinner_6 = new Spinner(this);
        GuideLayout.addView(OrderPrinterSpinner_6, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

        // The printer list and adapter are fetched and built again here, and spinners 6 to 8 share
        // this second adapter; the matching below uses the new list.
        PrinterlNames = new PrinterDB().GetAllPrinterName();
        PrinterlNames.add(0,SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
        dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, PrinterlNames);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        OrderPrinterSpinner_6.setAdapter(dataAdapter);
        // Same preselection, against Printer_6.
        TextRecallData.Printer_6 = TextRecallData.Printer_6.trim();
        if (TextRecallData.Printer_6.length() > 0){
            for(int i = 1; i < PrinterlNames.size(); i++){
                if (PrinterlNames.get(i).trim().compareTo(TextRecallData.Printer_6) == 0){
                    OrderPrinterSpinner_6.setSelection(i);
                    break;
                }
            }
        }else OrderPrinterSpinner_6.setSelection(0);

        OrderPrinterSpinner_6.setOnItemSelectedListener(new OnItemSelectedListener() {
            boolean IsAutoSelect = true;
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()){
                    ((TextView) view).setTextSize(25.0f);
                }
                if (OrderPrinterSpinner_6.getSelectedItemId() > 0){
                    TextRecallData.Printer_6 = OrderPrinterSpinner_6.getSelectedItem().toString();
                }else {
                    TextRecallData.Printer_6 = " ";
                }
                if (!IsAutoSelect) IsChanged = true;
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        OrderString = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()){
            OrderString.setTextSize(25.0f);
        }else{
            OrderString.setTextSize(18.0f);
        }
        OrderString.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        OrderString.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_6));
        OrderString.setTextColor(Color.BLACK);

        GuideLayout.addView(OrderString, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));

        // Unconditional break before the seventh spinner.
        GuideLayout = AddNextLine(null, Color.BLACK);

        Spinner OrderPrinterSpinner_7 = new Spinner(this);
        GuideLayout.addView(OrderPrinterSpinner_7, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
        OrderPrinterSpinner_7.setAdapter(dataAdapter);
        // Same preselection, against Printer_7.
        TextRecallData.Printer_7 = TextRecallData.Printer_7.trim();
        if (TextRecallData.Printer_7.length() > 0){
            for(int i = 1; i < PrinterlNames.size(); i++){
                if (PrinterlNames.get(i).trim().compareTo(TextRecallData.Printer_7) == 0){
                    OrderPrinterSpinner_7.setSelection(i);
                    break;
                }
            }
        }else OrderPrinterSpinner_7.setSelection(0);

        OrderPrinterSpinner_7.setOnItemSelectedListener(new OnItemSelectedListener() {
            boolean IsAutoSelect = true;
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()){
                    ((TextView) view).setTextSize(25.0f);
                }
                if (OrderPrinterSpinner_7.getSelectedItemId() > 0){
                    TextRecallData.Printer_7 = OrderPrinterSpinner_7.getSelectedItem().toString();
                }else {
                    TextRecallData.Printer_7 = " ";
                }
                if (!IsAutoSelect) IsChanged = true;
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        OrderString = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()){
            OrderString.setTextSize(25.0f);
        }else{
            OrderString.setTextSize(18.0f);
        }
        OrderString.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        OrderString.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_7));
        OrderString.setTextColor(Color.BLACK);
        GuideLayout.addView(OrderString, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));
        // Eighth spinner: a new line only on SVGA or mobile screens.
        if (ModelSupport.getInstance().IsSVGADisplay() || MainActivity.IsMobile) GuideLayout = AddNextLine(null, Color.BLACK);

        Spinner OrderPrinterSpinner_8 = new Spinner(this);
        GuideLayout.addView(OrderPrinterSpinner_8, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
        OrderPrinterSpinner_8.setAdapter(dataAdapter);
        // Same preselection, against Printer_8.
        TextRecallData.Printer_8 = TextRecallData.Printer_8.trim();
        if (TextRecallData.Printer_8.length() > 0){
            for(int i = 1; i < PrinterlNames.size(); i++){
                if (PrinterlNames.get(i).trim().compareTo(TextRecallData.Printer_8) == 0){
                    OrderPrinterSpinner_8.setSelection(i);
                    break;
                }
            }
        }else OrderPrinterSpinner_8.setSelection(0);

        // Same listener logic, storing the name or a single space into Printer_8.
        OrderPrinterSpinner_8.setOnItemSelectedListener(new OnItemSelectedListener() {
            boolean IsAutoSelect = true;
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()){
                    ((TextView) view).setTextSize(25.0f);
                }
                if (OrderPrinterSpinner_8.getSelectedItemId() > 0){
                    TextRecallData.Printer_8 = OrderPrinterSpinner_8.getSelectedItem().toString();
                }else {
                    TextRecallData.Printer_8 = " ";
                }
                if (!IsAutoSelect) IsChanged = true;
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        OrderString = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()){
            OrderString.setTextSize(25.0f);
        }else{
            OrderString.setTextSize(18.0f);
        }
        OrderString.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        OrderString.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_8));
        OrderString.setTextColor(Color.BLACK);
        GuideLayout.addView(OrderString, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));


    }

    /**
     * Adds four checkboxes preset from KeyPGM's decoded flags: the first on the labelled
     * additional-options line, the rest on unlabelled lines. A click writes the box's new state
     * into KeyPGM at once and raises IsChanged; the record's PGM field is rebuilt from KeyPGM only
     * on Save.
     */
    private void CreateAddPGM(){
        LinearLayout GuideLayout;

        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONAL_PGM));
        final CheckBox CenterCheckBox = new ExtCheckBox(this);
        CenterCheckBox.setChecked(KeyPGM.IsDoCenterPrint());
        CenterCheckBox.setText(SysMsg.GetPGMText(SysMsg.PGM_CENTER));
        CenterCheckBox.setTextColor(Color.BLACK);
        GuideLayout.addView(CenterCheckBox, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
        CenterCheckBox.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                // By the time a click listener runs the box has already toggled, so isChecked
                // gives the new state.
                KeyPGM.SetDoCenterPrint(CenterCheckBox.isChecked());
                IsChanged = true;
            }
        } );

        // AddNextLine(null) starts a line without guide text.
        GuideLayout = AddNextLine(null);
        final CheckBox BoldCheckBox = new ExtCheckBox(this);
        BoldCheckBox.setChecked(KeyPGM.IsDoDoublePrint());
        BoldCheckBox.setText(SysMsg.GetPGMText(SysMsg.PGM_BOLD));
        BoldCheckBox.setTextColor(Color.BLACK);
        GuideLayout.addView(BoldCheckBox, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
        BoldCheckBox.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                KeyPGM.SetDoDoublePrint(BoldCheckBox.isChecked());
                IsChanged = true;
            }
        } );

        GuideLayout = AddNextLine(null);
        final CheckBox PrintOnRctCheckBox = new ExtCheckBox(this);
        PrintOnRctCheckBox.setChecked(KeyPGM.IsPrintOnRct());
        PrintOnRctCheckBox.setText(SysMsg.GetPGMText(SysMsg.PGM_PRCLVL_RCT));
        PrintOnRctCheckBox.setTextColor(Color.BLACK);
        GuideLayout.addView(PrintOnRctCheckBox, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
        PrintOnRctCheckBox.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                KeyPGM.SetPrintOnRct(PrintOnRctCheckBox.isChecked());
                IsChanged = true;
            }
        } );

        GuideLayout = AddNextLine(null);
        final CheckBox FollowNoneCheckBox = new ExtCheckBox(this);
        FollowNoneCheckBox.setChecked(KeyPGM.IsDontFollowItem());
        FollowNoneCheckBox.setText(SysMsg.GetPGMText(SysMsg.PGM_FOLLOW_NONE_ITEM));
        FollowNoneCheckBox.setTextColor(Color.BLACK);
        GuideLayout.addView(FollowNoneCheckBox, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
        FollowNoneCheckBox.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                KeyPGM.SetDontFollowItem(FollowNoneCheckBox.isChecked());
                IsChanged = true;
            }
        } );

    }

    /**
     * Adds the text-color spinner on a taller labelled line, preselected from KeyPGM's window
     * color index.
     */
    private void CreateWinColor(){

        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_TEXTCOLOR), Color.BLACK, ScreenPos.COLORHEIGTHSIZE);
        Spinner TextColorSpinner = new Spinner(this);
        GuideLayout.addView(TextColorSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
        List<String> Colors = new ArrayList<String>();

        TextColorSpinner.setAdapter(new ColorAdapter(this, R.layout.color_spinner, Colors));
        // The stored color index is used directly as the spinner position.
        TextColorSpinner.setSelection(KeyPGM.GetWinColor());
        TextColorSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Either branch stores the selected position: the fourth entry stores 3 and the
                // first stores 0.
                if (TextColorSpinner.getSelectedItemPosition() > 0){
                    KeyPGM.SetWinColor(TextColorSpinner.getSelectedItemPosition());
                }else {
                    KeyPGM.SetWinColor(0);
                }
                // As with the printer spinners, the first automatic selection does not raise
                // IsChanged.
                if (!IsAutoSelect) IsChanged = true;
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * The buttons and checkboxes use their own listeners, so this activity-level handler does
     * nothing.
     */
    public void onClick(View arg0) {

    }

    /**
     * Scanned codes are ignored on this screen and answered with ERR_WRONGMODE.
     */
    public int ExecuteScanner(String EANCode) {
        return ErrorNo.ERR_WRONGMODE;
    }

    /**
     * Dallas key IDs are ignored and answered with ERR_WRONGMODE.
     */
    public int ExecuteDallasKey(String DallasID) {
        return ErrorNo.ERR_WRONGMODE;
    }

    /**
     * NFC IDs are ignored and answered with ERR_WRONGMODE.
     */
    public int ExecuteNFCKey(String NFCID) {
        return ErrorNo.ERR_WRONGMODE;
    }

    /**
     * Hands this activity out as the context for RspFunc users.
     */
    public Context GetMainContext(){
        return this;
    }

    /**
     * Hands out the root layout assigned in onCreate.
     */
    public RelativeLayout GetMainLayout(){
        return MainLayout;
    }

    /**
     * Delete has no action on this screen and just returns 0.
     */
    public int ExecuteDelButton(){
        return 0;
    }

    /**
     * Break has no action on this screen and just returns 0.
     */
    public int ExecuteBreakButton(){
        return 0;
    }

}
