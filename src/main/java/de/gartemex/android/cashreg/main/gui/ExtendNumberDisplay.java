/*
 * Builds a popup panel on top of the activity's main layout where the operator enters a first
 * number, a second number and an extra text, and then passes them to the number key and text
 * handlers. CreateNumberDisplay must run first: it draws the frame and creates EntryWindow, and
 * CreateExtNumEntry then fills it with one labelled row per field and an OK button. The fields
 * hold the views and the last parsed values, which the focus listeners and the OK handler share.
 * SetScanNumEntry finds the inputs by their view ids (EndID + 100, 101, 102) to put scanned text
 * into the field that has focus. ClearNumberDisplay removes the panel and is guarded by
 * IsNumDisplay, so calling it again does nothing.
 */
package de.gartemex.android.cashreg.main.gui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.EditTextCursor;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredButton;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.MainScrollView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.key.AddTextKey;
import de.gartemex.android.cashreg.main.key.NumberKey;
import de.gartemex.android.cashreg.main.key.pgm.NumberKeyPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.main.reg.table.RegTable;

public class ExtendNumberDisplay {

    /**
     * True while the panel is attached to the activity layout; set at the end of
     * CreateNumberDisplay and reset by ClearNumberDisplay.
     */
    public boolean IsNumDisplay = false;

    /**
     * Vertical container inside the scroll area that receives every row added by AddNextLine and
     * AddNextLineRigth; it must exist before CreateExtNumEntry runs.
     */
    private LinearLayout EntryWindow;
    private RelativeLayout ActivityLayout;
    private RelativeLayout MainLayout;

    private EditText SecNumInput;
    private EditText ExtTextInput;

    /**
     * Parsed values of the two number fields, refreshed when a field loses focus and again when OK
     * is pressed.
     */
    private EBCD FirstNum  = new EBCD();
    private EBCD SecondNum = new EBCD();

    /**
     * Trimmed raw texts of the fields; SecondString may hold letters because the second field uses
     * a text input type.
     */
    private String FirstString = "";
    private String SecondString = "";
    private String AddString = "";

    /**
     * Minimum entry lengths read from the number key programs; 0 means no minimum is checked.
     */
    private int FirstMinEntry  = 0;
    private int SecondMinEntry = 0;

    public void CreateNumberDisplay(String HeadString) {

        ColoredTextView CustomerView = new ColoredTextView(MainActivity.getMainInflator());
        ColoredButton ButtonView = new ColoredButton(MainActivity.getMainInflator());

        // Default geometry is half the screen wide and high, centred horizontally, for example
        // 1280 wide gives width 640 and X offset (1280 - 640) / 2 = 320.
        int PDWinPosY = (int) (ScreenPos.MAXSCREEN_HEIGTH / 15.0f);

        int PDWinWidth  = (int) (ScreenPos.MAXSCREEN_WIDTH / 2.0f);
        int PDWinHeigth = (int) (ScreenPos.MAXSCREEN_HEIGTH / 2.0f);

        int PDWinPosX = (ScreenPos.MAXSCREEN_WIDTH - PDWinWidth) / 2;

        // Other model type: a wider panel nearer the top, for example 1280 / 1.4 gives 914 wide
        // and X offset 183.
        if (ModelSupport.getInstance().IsVR100ModelType()) {

            PDWinPosY = (int) (ScreenPos.MAXSCREEN_HEIGTH / 25.0f);

            PDWinWidth  = (int) (ScreenPos.MAXSCREEN_WIDTH / 1.4f);
            PDWinHeigth = (int) (ScreenPos.MAXSCREEN_HEIGTH / 2.0f);

            PDWinPosX = (ScreenPos.MAXSCREEN_WIDTH - PDWinWidth) / 2;
        }

        // Only one panel may be attached at a time, so an existing one is removed before a new one
        // is built.
        if (IsNumDisplay) {
            ClearNumberDisplay();
        }

        ActivityLayout = MainActivity.getMainLayout();

        MainLayout = new RelativeLayout(MainActivity.getMainContext());

        RelativeLayout.LayoutParams MainViewLayout = new RelativeLayout.LayoutParams(PDWinWidth, PDWinHeigth);

        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        MainViewLayout.setMargins(PDWinPosX, PDWinPosY, 0, 0);

        MainLayout.setBackgroundColor(MainActivity.GetBaseColor());

        ActivityLayout.addView(MainLayout, MainViewLayout);

        // Blue layer inset by DOT_4 on each side and DOT_8 smaller overall, so a DOT_4 border of
        // the base colour stays visible around it.
        TextView BackGround = CustomerView.GetColoredTextView(Color.BLUE);

        RelativeLayout.LayoutParams BackViewLayout = new RelativeLayout.LayoutParams(PDWinWidth - ScreenPos.DOT_8_SIZE, PDWinHeigth - ScreenPos.DOT_8_SIZE);

        BackViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        BackViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        BackViewLayout.setMargins(ScreenPos.DOT_4_SIZE, ScreenPos.DOT_4_SIZE, 0, 0);

        MainLayout.addView(BackGround, BackViewLayout);

        TextView HeadArea = CustomerView.GetColoredTextView(-7876870);

        RelativeLayout.LayoutParams HeadAreaLayout = new RelativeLayout.LayoutParams(PDWinWidth - ScreenPos.DOT_16_SIZE, ScreenPos.KEYPD_CANCEL_HEIGTH);

        HeadAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        HeadAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        HeadAreaLayout.setMargins(ScreenPos.DOT_8_SIZE, ScreenPos.DOT_8_SIZE, 0, 0);

        HeadArea.setIncludeFontPadding(false);
        HeadArea.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        HeadArea.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        // This id is the anchor for the scroll area's BELOW rule, so the scroll area sits under
        // the header.
        HeadArea.setId(ScreenID.GetScreenID(ScreenID.InfoViewID));
        HeadArea.setTextSize(ScreenPos.PULDDOWNHEADTEXTSIZE + 2);
        HeadArea.setText(HeadString);

        if (ScreenPos.IsCalcDisplay) {
            // In calculator-display mode the header text is sized to fit its length plus 2
            // characters into half the panel width.
            HeadArea.setTextSize((int) ScreenPos.GetTextPixelSize(HeadString.length() + 2, PDWinWidth / 2));
        }

        MainLayout.addView(HeadArea, HeadAreaLayout);

        KeyButton EscapeKey = ButtonView.GetEscapeButtom();

        RelativeLayout.LayoutParams ESCLayout = new RelativeLayout.LayoutParams(ScreenPos.KEYPD_CANCEL_HEIGTH, ScreenPos.KEYPD_CANCEL_HEIGTH - ScreenPos.DOT_10_SIZE);

        ESCLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        ESCLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        ESCLayout.setMargins(0, ScreenPos.DOT_12_SIZE, ScreenPos.DOT_12_SIZE, 0);

        EscapeKey.setGravity(Gravity.CENTER);
        EscapeKey.setTextSize(ScreenPos.KEYPD_ESCTEXTSIZE);
        EscapeKey.setText("X");

        if (ScreenPos.IsCalcDisplay) {
            EscapeKey.IsAutoResize = true;
            EscapeKey.setMinTextSize(20.0f);
            EscapeKey.resizeText();
        }

        EscapeKey.setId(ScreenID.GetScreenID(ScreenID.Key_C_ID));

        MainLayout.addView(EscapeKey, ESCLayout);

        // Escape: drops focus and the keyboard, hides the system bar, removes the panel and posts
        // FC_ESC to the register table with code 0 without using any entered values.
        EscapeKey.setOnClickListener(view -> {

            EntryWindow.clearFocus();

            InputMethodManager imm = (InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(EntryWindow.getWindowToken(), 0);

            NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());

            ClearNumberDisplay();

            TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_ESC);
            RegTable.ExecuteTablePostEntry(0, FuncCode.FC_ESC);
        });

        ScrollView scrollArea = new MainScrollView(MainActivity.getMainContext(), true);

        // The scroll area leaves KEYPD_SCROLLAREA of the panel height for the header and margins.
        RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(PDWinWidth - ScreenPos.DOT_16_SIZE, PDWinHeigth - ScreenPos.KEYPD_SCROLLAREA);

        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,   RelativeLayout.TRUE);
        ScrollAreaLayout.addRule(RelativeLayout.BELOW, ScreenID.GetScreenID(ScreenID.InfoViewID));
        ScrollAreaLayout.setMargins(ScreenPos.DOT_8_SIZE, ScreenPos.DOT_8_SIZE, 0, ScreenPos.DOT_8_SIZE);

        scrollArea.setScrollbarFadingEnabled(false);

        MainLayout.addView(scrollArea, ScrollAreaLayout);

        EntryWindow = new LinearLayout(MainActivity.getMainContext());

        EntryWindow.setOrientation(LinearLayout.VERTICAL);

        // EntryWindow is created here, so AddNextLine only works after this point; IsNumDisplay
        // turns true before the rows are built.
        scrollArea.addView(EntryWindow, new ViewGroup.LayoutParams(PDWinWidth - ScreenPos.DOT_20_SIZE, ViewGroup.LayoutParams.MATCH_PARENT));

        IsNumDisplay = true;

        CreateExtNumEntry(PDWinWidth);
    }

    private void CreateExtNumEntry(int WinWidth) {

        SpecialChar SpcChar = new SpecialChar();
        NumberKeyPGM NumPGM = new NumberKeyPGM();

        int EntryHeigth = ScreenPos.AddTextHigth;
        // Each row gives the label column a third of the panel width; the input follows it.
        int Length = WinWidth / 3;

        // Program of number key record "1" supplies the minimum and maximum length of the first
        // field.
        FunctionDB.FuncPGMData FuncData = new FunctionDB().GetFunctionKey(FuncCode.FC_NUMBER, "1");

        NumPGM.ReadPGM(FuncData.ItemPGM);

        FirstMinEntry = NumPGM.GetMinEntry();

        LinearLayout GuideLayout = AddNextLine(SpcChar.GetExtendNumberString(1), Length, EntryHeigth);

        EditText FirstNumInput = new EditText(MainActivity.getMainContext());

        FirstNumInput.setMaxLines(1);
        FirstNumInput.setMaxWidth(ScreenPos.CustEntrySize);
        FirstNumInput.setWidth(ScreenPos.CustEntrySize);
        FirstNumInput.setMaxEms(24);
        FirstNumInput.setTypeface(Typeface.MONOSPACE);

        if ((ModelSupport.getInstance().isSAM4S_Hardware()) || (ModelSupport.getInstance().IsSmallDisplayHardware())) {
            FirstNumInput.setTextSize(ScreenPos.GetTextPixelSize(26+10, ScreenPos.CustEntrySize));
        } else {
            FirstNumInput.setTextSize(ScreenPos.GetTextPixelSize(26, ScreenPos.CustEntrySize));
        }

        FirstNumInput.setTextColor(Color.BLACK);
        FirstNumInput.setBackgroundColor(Color.WHITE);
        FirstNumInput.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        // The first field accepts digits only, unlike the second one.
        FirstNumInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        FirstNumInput.setId(ScreenID.GetScreenID(ScreenID.EndID) + 100);
        FirstNumInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        EditTextCursor.setCursorDrawableColor(FirstNumInput, Color.BLACK);

        GuideLayout.addView(FirstNumInput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, EntryHeigth));

        int maxLength = NumPGM.GetMaxEntry();

        // A maximum of 0 in the program means unlimited there, so a 20-character cap is used
        // instead.
        if (maxLength == 0) {
            maxLength = 20;
        }

        InputFilter FilterArray[] = new InputFilter[1];

        FilterArray[0] = new InputFilter.LengthFilter(maxLength);

        FirstNumInput.setFilters(FilterArray);

        // The first field takes focus and the soft keyboard at once, so the operator can type
        // right away.
        FirstNumInput.requestFocus();

        InputMethodManager inputManager = (InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(FirstNumInput, 0);

        FirstNumInput.setOnEditorActionListener((v, actionId, event) -> {

            if (actionId == EditorInfo.IME_ACTION_DONE) {

                NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());

                // The focus change is posted 100 ms later instead of being made inside the editor
                // action callback.
                new Handler().postDelayed(() -> SecNumInput.requestFocus(), 100L);

                return true;
            }

            return false;
        });

        // Losing focus is where the first value is parsed and stored; OK reads it again anyway.
        FirstNumInput.setOnFocusChangeListener((v, hasFocus) -> {

            if (!hasFocus) {

                FirstNum.fromFormatedString(FirstNumInput.getText().toString().trim().getBytes());
                FirstString = FirstNumInput.getText().toString().trim();
            }
        });

        // A row with no label and a third of the entry height serves as vertical spacing between
        // fields.
        AddNextLine(null, Length, EntryHeigth/3);

        GuideLayout = AddNextLine(SpcChar.GetExtendNumberString(2), Length, EntryHeigth);

        // When no record "2" exists (DBRecNo not above 0), NumPGM keeps the program of record "1",
        // so the second field gets the first field's limits.
        FuncData = new FunctionDB().GetFunctionKey(FuncCode.FC_NUMBER, "2");

        if (FuncData.DBRecNo > 0) {
            NumPGM.ReadPGM(FuncData.ItemPGM);
        }

        SecondMinEntry = NumPGM.GetMinEntry();

        SecNumInput = new EditText(MainActivity.getMainContext());

        SecNumInput.setMaxLines(1);
        SecNumInput.setMaxWidth(ScreenPos.CustEntrySize);
        SecNumInput.setWidth(ScreenPos.CustEntrySize);
        SecNumInput.setMaxEms(24);
        SecNumInput.setTypeface(Typeface.MONOSPACE);

        if ((ModelSupport.getInstance().isSAM4S_Hardware()) || (ModelSupport.getInstance().IsSmallDisplayHardware())) {
            SecNumInput.setTextSize(ScreenPos.GetTextPixelSize(26+10, ScreenPos.CustEntrySize));
        } else {
            SecNumInput.setTextSize(ScreenPos.GetTextPixelSize(26, ScreenPos.CustEntrySize));
        }

        SecNumInput.setTextColor(Color.BLACK);
        SecNumInput.setBackgroundColor(Color.WHITE);
        SecNumInput.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        // Text input type, so the second field can take letters; if they parse to zero, OK sends
        // the text through AddTextKey instead.
        SecNumInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        SecNumInput.setId(ScreenID.GetScreenID(ScreenID.EndID) + 101);
        SecNumInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        EditTextCursor.setCursorDrawableColor(SecNumInput, Color.BLACK);

        GuideLayout.addView(SecNumInput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, EntryHeigth));

        maxLength = NumPGM.GetMaxEntry();

        if (maxLength == 0) {
            maxLength = 20;
        }

        FilterArray[0] = new InputFilter.LengthFilter(maxLength);

        SecNumInput.setFilters(FilterArray);

        SecNumInput.setOnEditorActionListener((v, actionId, event) -> {

            if (actionId == EditorInfo.IME_ACTION_DONE) {

                new Handler().postDelayed(() -> ExtTextInput.requestFocus(), 100L);

                return true;
            }

            return false;
        });

        SecNumInput.setOnFocusChangeListener((v, hasFocus) -> {

            // On focus the keyboard is forced visible, because the window's soft-input mode may
            // have hidden it after the first field.
            if (hasFocus) {

                MainActivity.GetActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                InputMethodManager inputManager1 = (InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager1.showSoftInput(v, 0);

            } else {

                // Loss of focus stores the parsed number and the raw text.
                SecondNum.fromFormatedString(SecNumInput.getText().toString().trim().getBytes());
                SecondString = SecNumInput.getText().toString().trim();
            }
        });

        AddNextLine(null, Length, EntryHeigth/3);

        GuideLayout = AddNextLine(SpcChar.GetExtendNameString(), Length, EntryHeigth);

        ExtTextInput = new EditText(MainActivity.getMainContext());

        ExtTextInput.setMaxLines(1);
        ExtTextInput.setMaxWidth(ScreenPos.CustEntrySize);
        ExtTextInput.setWidth(ScreenPos.CustEntrySize);
        ExtTextInput.setMaxEms(24);
        ExtTextInput.setTypeface(Typeface.MONOSPACE);

        if ((ModelSupport.getInstance().isSAM4S_Hardware()) || (ModelSupport.getInstance().IsSmallDisplayHardware())) {
            ExtTextInput.setTextSize(ScreenPos.GetTextPixelSize(26+10, ScreenPos.CustEntrySize));
        } else {
            ExtTextInput.setTextSize(ScreenPos.GetTextPixelSize(26, ScreenPos.CustEntrySize));
        }

        ExtTextInput.setTextColor(Color.BLACK);
        ExtTextInput.setBackgroundColor(Color.WHITE);
        ExtTextInput.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        ExtTextInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        ExtTextInput.setId(ScreenID.GetScreenID(ScreenID.EndID) + 102);
        ExtTextInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        EditTextCursor.setCursorDrawableColor(ExtTextInput, Color.BLACK);

        GuideLayout.addView(ExtTextInput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, EntryHeigth));

        // The extra text is capped at 24 characters, the same as the max ems used for its width.
        FilterArray[0] = new InputFilter.LengthFilter(24);

        ExtTextInput.setFilters(FilterArray);

        // Done hides the system bar and clears focus; that fires the focus listener below, which
        // stores AddString and hides the keyboard.
        ExtTextInput.setOnEditorActionListener((v, actionId, event) -> {

            if (actionId == EditorInfo.IME_ACTION_DONE) {

                NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());

                ExtTextInput.clearFocus();

                return true;
            }

            return false;
        });

        ExtTextInput.setOnFocusChangeListener((v, hasFocus) -> {

            if (hasFocus) {

                MainActivity.GetActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                InputMethodManager inputManager12 = (InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager12.showSoftInput(v, 0);

            } else {

                // AddString is only updated here and when OK clears this field's focus.
                AddString = ExtTextInput.getText().toString().trim();

                NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());

                InputMethodManager imm1 = (InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

        AddNextLine(null, Length, EntryHeigth/3);

        // The right-aligned row holds the OK button after an empty spacer of label width.
        LinearLayout GuideLayout1 = AddNextLineRigth(Length, EntryHeigth);

        ColoredButton ButtonView = new ColoredButton(MainActivity.getMainInflator());

        KeyButton OKButton = ButtonView.GetOKButtom();

        OKButton.setText(MainActivity.getMainContext().getString(R.string.init_ok));
        OKButton.setTextColor(Color.WHITE);

        // The text size is fitted so " OK " fits the button width of twice the entry height; the
        // button height is 4/3 of the entry height.
        OKButton.setTextSize(ScreenPos.GetTextPixelSize(" OK ", EntryHeigth*2));

        GuideLayout1.addView(OKButton, new RelativeLayout.LayoutParams(EntryHeigth*2, EntryHeigth+(EntryHeigth/3)));

        OKButton.setOnClickListener(view -> {

            // Clearing focus here fires ExtTextInput's focus listener, which stores AddString. The
            // number fields are read again here, so a field that still has focus is captured too.
            ExtTextInput.clearFocus();

            // Read directly because a number field that still has focus has not yet run its
            // focus-loss listener.
            FirstNum.fromFormatedString(FirstNumInput.getText().toString().trim().getBytes());
            FirstString = FirstNumInput.getText().toString().trim();
            SecondNum.fromFormatedString(SecNumInput.getText().toString().trim().getBytes());
            SecondString = SecNumInput.getText().toString().trim();

            InputMethodManager imm1 = (InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm1.hideSoftInputFromWindow(EntryWindow.getWindowToken(), 0);

            // Rejected entries post code 11 instead of 0 and return, leaving the panel open: no
            // first number, or an empty second number when a second minimum is set.
            if (FirstNum.IsZero() || (SecondNum.IsZero() && (SecondMinEntry > 0))) {

                RegTable.ExecuteTablePostEntry(11, FuncCode.FC_OK);
                return;
            }

            // For example, with FirstMinEntry 4, a value whose GetIntDigit() is 3 is rejected; a
            // minimum of 0 skips the check.
            if ((FirstMinEntry > 0) && (FirstNum.GetIntDigit() < FirstMinEntry)) {

                RegTable.ExecuteTablePostEntry(11, FuncCode.FC_OK);
                return;
            }

            if ((SecondMinEntry > 0) && (SecondNum.GetIntDigit() < SecondMinEntry)) {

                RegTable.ExecuteTablePostEntry(11, FuncCode.FC_OK);
                return;
            }

            // Record "1" is read again only for its PGMLink, which both text calls below use.
            FunctionDB.FuncPGMData FuncData1 = new FunctionDB().GetFunctionKey(FuncCode.FC_NUMBER, "1");

            NumberKey NumKey = new NumberKey();
            // The last argument is true only when the second number will also be executed; for the
            // second number it is true only when extra text follows.
            NumKey.ExecuteKey(FirstNum, FirstString, 1, !SecondNum.IsZero());

            if (!SecondNum.IsZero()) {

                NumberKey NumKey1 = new NumberKey();
                NumKey1.ExecuteKey(SecondNum, SecondString, 2, !AddString.trim().isEmpty());

            } else {

                // A second field that parsed to zero but holds text is sent as number text rather
                // than dropped.
                if (SecondString.trim().length() > 0) {

                    AddTextKey NumText = new AddTextKey();
                    NumText.ExecuteNumberText(SecondString, FuncData1.PGMLink);
                }
            }

            if (!AddString.trim().isEmpty()) {

                AddTextKey NumText = new AddTextKey();
                NumText.ExecuteNumberText(AddString, FuncData1.PGMLink);
            }

            // The panel is removed before FC_OK is posted with code 0, the same order the escape
            // key uses.
            ClearNumberDisplay();

            TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_OK);
            RegTable.ExecuteTablePostEntry(0, FuncCode.FC_OK);
        });
    }

    public void SetScanNumEntry(String ScanMsg) {

        // Views are looked up by id, so this does nothing until the panel has been built.
        EditText NumInput = MainActivity.GetActivity().findViewById(ScreenID.GetScreenID(ScreenID.EndID)+100);

        // *** First Number Entry has Focus ***

        if ((NumInput != null) && (NumInput.hasFocus())) {

            // A scan into the first field moves focus to the second, which also triggers the first
            // field's focus-loss store.
            NumInput.setText(ScanMsg);

            ((EditText) MainActivity.GetActivity().findViewById(ScreenID.GetScreenID(ScreenID.EndID) + 101)).requestFocus();
            return;
        }

        // *** Second Number Entry has Focus ***

        NumInput = MainActivity.GetActivity().findViewById(ScreenID.GetScreenID(ScreenID.EndID)+101);

        // When the second field exists, focus moves to the text field even if the second field did
        // not have focus; the scan text is written only when it did.
        if (NumInput != null) {

            if (NumInput.hasFocus()) {
                NumInput.setText(ScanMsg);
            }

            View TextButton = MainActivity.GetActivity().findViewById(ScreenID.GetScreenID(ScreenID.EndID)+102);

            TextButton.requestFocus();
        }
    }

    /**
     * The guard makes repeat calls harmless; views are detached before the flag is reset and the
     * keyboard is hidden.
     */
    private void ClearNumberDisplay() {

        if ((IsNumDisplay)) {

            MainLayout.removeAllViews();

            ActivityLayout.removeView(MainLayout);

            IsNumDisplay = false;

            InputMethodManager imm = (InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(EntryWindow.getWindowToken(), 0);
        }
    }

    /**
     * Appends a full-width horizontal row to EntryWindow and returns it so the caller can add an
     * input after the label. With a label, a 10-pixel spacer comes first and the label is Length -
     * 10 wide, so the row still starts its input at Length; the label is white, right-aligned and
     * padded with two spaces. With null, an empty TextView of Length wide is added, which callers
     * use as a spacer row of the given height.
     */
    private LinearLayout AddNextLine(String Text, int Length, int Size) {

        int Sub_X = 0;

        LinearLayout GuideLayout = new LinearLayout(MainActivity.getMainContext());

        GuideLayout.setOrientation(LinearLayout.HORIZONTAL);
        GuideLayout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // Rows can take focus in touch mode, which gives focus a place to go when an input clears
        // it.
        GuideLayout.setFocusableInTouchMode(true);

        EntryWindow.addView(GuideLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        TextView TextGuide = new TextView(MainActivity.getMainContext());

        if (Text != null) {

            TextView DummyView = new TextView(MainActivity.getMainContext());

            GuideLayout.addView(DummyView, new RelativeLayout.LayoutParams(10, Size));

            TextGuide.setTextSize(ScreenPos.ITEMPGMSIZE);
            TextGuide.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);

            Text = Text + "  ";

            TextGuide.setText(Text);

            TextGuide.setTextColor(Color.WHITE);

            Sub_X = 10;
        }

        GuideLayout.addView(TextGuide, new RelativeLayout.LayoutParams(Length - Sub_X, Size));

        return GuideLayout;
    }

    /**
     * Same as an unlabelled AddNextLine, but the row's content is aligned to the end, so views
     * added after the empty TextView sit at the right; Sub_X stays 0 here.
     */
    private LinearLayout AddNextLineRigth(int Length, int Size) {

        int Sub_X = 0;

        LinearLayout GuideLayout = new LinearLayout(MainActivity.getMainContext());

        GuideLayout.setOrientation(LinearLayout.HORIZONTAL);
        GuideLayout.setGravity(Gravity.END| Gravity.CENTER_VERTICAL);
        GuideLayout.setFocusableInTouchMode(true);

        EntryWindow.addView(GuideLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        TextView TextGuide = new TextView(MainActivity.getMainContext());

        GuideLayout.addView(TextGuide, new RelativeLayout.LayoutParams(Length - Sub_X, Size));

        return GuideLayout;
    }
}
