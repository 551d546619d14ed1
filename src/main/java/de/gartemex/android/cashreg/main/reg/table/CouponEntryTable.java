/*
 * Shows a floating entry box over the register screen, prompting for either a PLU code or a QR
 * code, and turns the typed text into a replayed key press. PreExecute picks the function code the
 * box will submit and the table to return to, builds the box and focuses its EditText. The
 * focus-lost, done-action and cancel-click listeners each build a KeyButton, remove the box and
 * replay the key through KeyClick. Execute switches on the same function codes and runs the
 * matching key handler. ExecutePostEntry then picks the next register status from the result, the
 * pressed key code and CurTable, and clears the pressed key code. IsAlreadyExecute keeps the
 * listener paths from submitting the same entry twice.
 */
package de.gartemex.android.cashreg.main.reg.table;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.CouponKey;
import de.gartemex.android.cashreg.main.key.CouponSaleKey;
import de.gartemex.android.cashreg.main.key.ItemKey;

public class CouponEntryTable extends TableDef {

    /**
     * Entry field of the box now on screen; a new one replaces it on each CreateTextEntryBox call,
     * and all three listeners read its text when they build the submitted key.
     */
    EditText 		ItemNameEntry;
    /**
     * Root of the floating box, added to the main layout; the submit and cancel paths, and the
     * no-table-change error path, remove its children and detach it.
     */
    RelativeLayout 	GuideMainView;
    /**
     * Guard so an entry is submitted once. The cancel click and the done action set it before
     * calling clearFocus, so the focus-lost branch that clearFocus triggers does not submit a
     * second key; each new box resets it to false.
     */
    boolean 	    IsAlreadyExecute = false;
    /**
     * Register status to return to on ESC and on errors; static, so every instance shares the
     * value stored by the last PreExecute.
     */
    private static int CurTable = 0;
    /**
     * Function code the box submits; static, set by PreExecute and switched to FC_ITEM by
     * CreateTextEntryBox when it is called with 12.
     */
    private static int CurFuncCode = FuncCode.FC_COUPON_START;

    public CouponEntryTable()
    {
        // Codes 1014 and 161 share the same CouponKey entry, 10 maps to ItemKey, and the four
        // entries below register codes with no key class and a 0 argument.
        FuncTable.put(1014,		new KeyTbl(2, CouponKey.class,			606));
        FuncTable.put(161,		new KeyTbl(2, CouponKey.class,			606));

        FuncTable.put(10,       new KeyTbl(2, ItemKey.class,  3 ));

        FuncTable.put(1011,     new KeyTbl(2, null,  0 ));
        FuncTable.put(100,      new KeyTbl(2, null,  0 ));
        FuncTable.put(1006,     new KeyTbl(2, null,  0 ));
        FuncTable.put(1005,     new KeyTbl(2, null,  0 ));

    }

    /**
     * Reads the pressed key code that opened this table. Example: opened by FC_COUPON_INFO, the
     * box submits FC_COUPON_INFO and ESC returns to the last register table; opened by a key other
     * than FC_ITEMNO or FC_COUPON_INFO, it submits FC_COUPON_START and ESC returns to REGBUSY.
     */
    public int PreExecute()
    {
        if (getInstance().GetPressedKeyCode() == FuncCode.FC_COUPON_INFO) {
            CurFuncCode = FuncCode.FC_COUPON_INFO;
        } else {
            CurFuncCode = FuncCode.FC_COUPON_START;
        }

        // CurFuncCode is set first so CreateTextEntryBox can still override it, and the box must
        // exist before requestFocus, whose focus-gained branch installs the length filter, selects
        // the text and shows the soft keyboard.
        CreateTextEntryBox(getInstance().GetPressedKeyCode());
        ItemNameEntry.requestFocus();

        // Only FC_ITEMNO and FC_COUPON_INFO remember the previous table; every other opening key
        // makes REGBUSY the return target.
        if (getInstance().GetPressedKeyCode() == FuncCode.FC_ITEMNO) {
            CurTable = RegTable.getInstance().GetLastRegTbl();
        } else
        if (getInstance().GetPressedKeyCode() == FuncCode.FC_COUPON_INFO) {
            CurTable = RegTable.getInstance().GetLastRegTbl();
        } else {
            CurTable = RegTable.REGBUSY;
        }

        return 0;
    }

    /**
     * Handles the key the box replays or a key pressed while it is shown. Each handled code first
     * records itself as the pressed key code, which ExecutePostEntry reads to choose the status;
     * codes not listed yield ERR_WRONGKEY.
     */
    public int Execute(KeyButton ClickedKey) 
	{
        int Rsp = 0;

        switch (ClickedKey.GetFunctionCode()) {

            case FuncCode.FC_ITEM:
                // An untouched box submits its placeholder space, which trim turns into an empty
                // record number. That case is treated as ESC, so ExecutePostEntry returns to
                // CurTable and ItemKey never runs.
                if (ClickedKey.GetFuncRecordNo().trim().isEmpty())
                {
                    TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_ESC);
                } else {
                    TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_ITEM);
                    Rsp = new ItemKey().ExecuteKey(ClickedKey);
                    // A result of zero or below selects the next status: the pull-down table if it
                    // is on screen, otherwise REGBUSY. A positive result leaves NextTable as it
                    // was and is shown as an error.
                    if (Rsp <= 0) {
                        if (MainActivity.PullDownDisp.IsPullDownDisplay())
                        {
                            NextTable = RegTable.PULLDOWNTBL;
                        }
                        else
                        {
                            NextTable = RegTable.REGBUSY;
                        }
                    }
                }
                break;

            case FuncCode.FC_COUPON_INFO:
                TableDef.getInstance().SetPressedKeyCode(ClickedKey.GetFunctionCode());
                // The code typed into the box travels in the key string.
                Rsp = new CouponSaleKey().ExecuteScanKeyInfo(ClickedKey.GetKeyString());
                break;

            case FuncCode.FC_COUPON_START:
                TableDef.getInstance().SetPressedKeyCode(ClickedKey.GetFunctionCode());
                Rsp = new CouponKey().ExecuteKey(ClickedKey);
                break;

            case FuncCode.FC_ESC:
                // ExecutePostEntry applies NextTable only when the result is 0, which it always is
                // on this path.
                NextTable = CurTable;
                break;

            default:
                Rsp = ErrorNo.ERR_WRONGKEY;
        }

        ExecutePostEntry(Rsp);
        return Rsp;
    }

    /**
     * Entry point for scanner and Dallas-key events while the box is shown; scanner input is
     * accepted and ignored with result 0.
     */
    public int Execute(int FunctionCode, String Msg,String AddMag) {
        int Rsp = 0;
        KeyButton ClickedKey = new KeyButton(MainActivity.getMainContext());
        ClickedKey.DoKeyClick();

        switch (FunctionCode) {
            case FuncCode.FC_SCANNER:
                break;

            case FuncCode.FC_DALLAS:
                // A non-empty message reports ERR_ALLREADYSIGNED and marks FC_DALLAS, so
                // ExecutePostEntry moves to WAITSIGNON. An empty message clears a pending
                // FC_DALLAS mark, or otherwise signs on with the key through ClerkKey.
                if (Msg.trim().length() > 0) {
                    Rsp = ErrorNo.ERR_ALLREADYSIGNED;
                    TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLAS);
                } else {
                    if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLAS) {
                        TableDef.getInstance().SetPressedKeyCode(0);
                    } else {
                        Rsp = new ClerkKey().SignWithDallasKey(Msg);
                    }
                }
                break;

            default:
                Rsp = ErrorNo.ERR_WRONGKEY;
        }

        ExecutePostEntry(Rsp);

        return Rsp;
    }

    /**
     * Applies a result to the register status. The steps run in order, so the ESC and FC_DALLAS
     * checks near the end issue the last status request. Example: ERR_WRONGKEY that is not a
     * no-table-change error sets REGBUSY, stores CurTable as the last register table and shows the
     * error, and the box stays on screen.
     */
    public  void ExecutePostEntry(int ErrNo)
    {
        // The ten-key input is cleared for every result, before any status change.
        MainActivity.KeyPad.ClearTenkeyDataWOCustDisplay(true);

        // Success changes status only if an Execute branch set NextTable.
        if ((ErrNo == 0) && (NextTable != 0)) {
            RegTable.SetNextRegStatus(NextTable);
        }

        if (ErrNo != 0)
        {
            if (ErrorNo.getInstance().IsNoTableChangeError() == false) {
                RegTable.SetNextRegStatus(RegTable.REGBUSY);
                RegTable.getInstance().SetLastRegTbl(CurTable);
                MainActivity.ErrorGuide.CreateError(ErrNo);
            } else {
                // For a no-table-change error the box is removed: ERR_FINCHANGE moves to FINALIZE,
                // ERR_BACKUP_FILEEXIST leaves the status untouched, and any other such error goes
                // back to CurTable.
                MainActivity.ErrorGuide.CreateError(ErrNo);
                if (ErrNo == ErrorNo.ERR_FINCHANGE) {
                    RegTable.SetNextRegStatus(RegTable.FINALIZE);
                } else if (ErrNo != ErrorNo.ERR_BACKUP_FILEEXIST) {
                    RegTable.SetNextRegStatus(CurTable);
                }
                GuideMainView.removeAllViews();
                MainActivity.getMainLayout().removeView(GuideMainView);
            }
        }

        if (getInstance().GetPressedKeyCode() == FuncCode.FC_ESC)
        {
            RegTable.SetNextRegStatus(CurTable);
        }

        if (getInstance().GetPressedKeyCode() == FuncCode.FC_DALLAS) {
            RegTable.SetNextRegStatus(RegTable.WAITSIGNON);
        }

        // Reset for the next key whatever the outcome.
        getInstance().SetPressedKeyCode(0);
    }

    /**
     * Builds the box as a RelativeLayout with layers drawn in the order they are added: a
     * background view, a white border inset by GUIDEMARGIN_X, the prompt text inset by twice that,
     * and then the EditText. FCode 12 selects the PLU prompt and switches the submitted code to
     * FC_ITEM; any other value shows the QR prompt.
     */
    public void CreateTextEntryBox(int FCode) {

        ColoredTextView ColorGuideView = new ColoredTextView(MainActivity.getMainInflator());
        // Centred horizontally on ERROR_WIDTH, with the box's vertical centre at a quarter of the
        // screen height. Example with width 1280, ERROR_WIDTH 600, height 800 and GUIDE_HEIGTH
        // 200: x = 640 - 300 = 340 and y = 200 - 100 = 100.
        int GuideWinPosX = ScreenPos.MAXSCREEN_WIDTH / 2 - ScreenPos.ERROR_WIDTH / 2;
        int GuideWinPosY = ScreenPos.MAXSCREEN_HEIGTH / 4 - ScreenPos.GUIDE_HEIGTH / 2;

        // Mobile layouts use other formulas: GUIDE_HEIGTH is subtracted from the horizontal centre
        // and half of ERROR_WIDTH from the vertical centre.
        if (MainActivity.IsMobile) {
            GuideWinPosX = ScreenPos.MAXSCREEN_WIDTH / 2 - ScreenPos.GUIDE_HEIGTH;
            GuideWinPosY = ScreenPos.MAXSCREEN_HEIGTH / 2 - ScreenPos.ERROR_WIDTH / 2;
        }

        //**********************************************************
        GuideMainView = new RelativeLayout(MainActivity.getMainContext());
        RelativeLayout.LayoutParams MainViewLayout = new RelativeLayout.LayoutParams(ScreenPos.ERROR_WIDTH, ScreenPos.GUIDE_HEIGTH);
        // Anchored to the top-left of the main layout, so the margins act as absolute x and y
        // positions.
        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        MainViewLayout.setMargins(GuideWinPosX, GuideWinPosY, 0, 0);
        MainActivity.getMainLayout().addView(GuideMainView, MainViewLayout);
        //**********************************************************

        //********************** BACKGROUND_COLOR *********************************
        final TextView GuideMain  = ColorGuideView.GetRegGuideTextView(-9386410);
        RelativeLayout.LayoutParams GuideMainLayout = new RelativeLayout.LayoutParams(ScreenPos.ERROR_WIDTH,ScreenPos.GUIDE_HEIGTH);
        GuideMainLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
        GuideMainLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
        GuideMainView.addView(GuideMain, GuideMainLayout);
        //*************************************************************************

        //********************** BORDER_COLOR *********************************
        final TextView GuideBorder = ColorGuideView.GetColoredTextView(Color.WHITE);
        RelativeLayout.LayoutParams GuideBorderLayout = new RelativeLayout.LayoutParams(ScreenPos.GUIDE_BORDER_WIDTH,ScreenPos.GUIDE_BORDER_HEIGTH);
        GuideBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
        GuideBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
        GuideBorderLayout.setMargins(ScreenPos.GUIDEMARGIN_X, ScreenPos.GUIDEMARGIN_X, 0, 0);
        GuideMainView.addView(GuideBorder, GuideBorderLayout);
        //*************************************************************************

        //********************MESSAGE*******************************************************
        final TextView GuideTextArea = ColorGuideView.GetRegGuideTextView(-9386410);
        RelativeLayout.LayoutParams GuideTextLayout = new RelativeLayout.LayoutParams(ScreenPos.GUIDEMAIN_WIDTH,ScreenPos.GUIDEMAIN_HEIGTH);
        GuideTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
        GuideTextLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
        GuideTextLayout.setMargins(ScreenPos.GUIDEMARGIN_X * 2, ScreenPos.GUIDEMARGIN_X * 2, 0, 0);
        GuideTextArea.setTextSize( ScreenPos.SelectTextHigth);
        GuideTextArea.setTextColor(Color.WHITE);

        if (FCode == 12) {
            CurFuncCode = FuncCode.FC_ITEM;
            GuideTextArea.setText(SysMsg.GetPGMText(SysMsg.PGM_PLU_CODE_ENTRY));
        }
        else
        {
            GuideTextArea.setText(SysMsg.GetPGMText(SysMsg.PGM_QR_CODE_ENTRY));
        }

        GuideTextArea.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        //Clicking the guide text cancels the entry
        GuideTextArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                new KeyButton(MainActivity.getMainContext()).DoKeyClick();

                KeyButton BackupKey = new KeyButton(MainActivity.getMainContext());

                // Set before clearFocus below so the focus-lost branch does not submit the typed
                // text as well as the ESC key.
                IsAlreadyExecute = true;
                TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_ESC);
                BackupKey.SetFunctionCode(FuncCode.FC_ESC);

                //Take all focus off of the EditText view
                ItemNameEntry.clearFocus();
                //Hide the on-screen keyboard
                ((InputMethodManager)MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(ItemNameEntry.getWindowToken(), 0);
                NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());

                GuideMainView.removeAllViews();
                MainActivity.getMainLayout().removeView(GuideMainView);

                MainActivity.RemoveKeyboardRequest();
                // Replays FC_ESC through KeyClick only after the box and the keyboard request are
                // gone.
                new KeyClick().ManualClick(BackupKey);
            }
        });

        GuideMainView.addView(GuideTextArea, GuideTextLayout);

        // Each new box starts unsubmitted.
        IsAlreadyExecute = false;
        ItemNameEntry = new EditText(MainActivity.getMainContext());
        RelativeLayout.LayoutParams EditTextLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.KeySizeHeigth);
        EditTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        EditTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        // The width wraps its content, but setWidth and setMaxWidth below fix it at EntryBoxText.
        EditTextLayout.setMargins(10, ScreenPos.EntryBoxMargin, 0, 0);

        ItemNameEntry.setMaxLines(1);
        ItemNameEntry.setWidth(ScreenPos.EntryBoxText);
        ItemNameEntry.setMaxWidth(ScreenPos.EntryBoxText);
        ItemNameEntry.setMaxEms(16);

        ItemNameEntry.setTypeface(Typeface.MONOSPACE );
        ItemNameEntry.setInputType(InputType.TYPE_CLASS_TEXT);

        ItemNameEntry.setTextSize(ScreenPos.EntryBoxTextSize);
        // Single-space placeholder: it is selected on focus so typing replaces it, and trim
        // removes it if it is submitted unchanged.
        ItemNameEntry.setText(" ");
        ItemNameEntry.setTextColor(Color.BLACK);
        ItemNameEntry.setBackgroundColor(Color.WHITE);
        ItemNameEntry.setGravity(Gravity.CENTER);
        GuideMainView.addView(ItemNameEntry, EditTextLayout);

        ItemNameEntry.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus)
                        {
                            // The 16-character filter is installed each time focus is gained and
                            // replaces any filters set before.
                            int maxLength = 16;
                            InputFilter[] FilterArray = new InputFilter[1];
                            FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                            ItemNameEntry.setFilters(FilterArray);
                            //Select the text so that typing replaces it
                            ItemNameEntry.selectAll();
                            MainActivity.GetActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
                            ((InputMethodManager)MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(ItemNameEntry, 0);
                        }
                        else
                        {
                            //Focus lost: submit the entry once
                            if (IsAlreadyExecute == false){
                                ((InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(ItemNameEntry.getWindowToken(), 0);
                                // Focus loss submits only if neither the done action nor the
                                // cancel click already has, and the flag is set before the key is
                                // replayed.
                                IsAlreadyExecute = true;
                                KeyButton BackupKey = new KeyButton(MainActivity.getMainContext());

                                BackupKey.SetFunctionCode(CurFuncCode);
                                BackupKey.SetKeyString(ItemNameEntry.getText().toString().trim());

                                // Item submissions also carry the text as the record number, which
                                // Execute's FC_ITEM branch checks for emptiness.
                                if(CurFuncCode == FuncCode.FC_ITEM)
                                {
                                    BackupKey.SetFuncRecordNo(ItemNameEntry.getText().toString().trim());
                                }

                                new KeyClick().ManualClick(BackupKey);

                                GuideMainView.removeAllViews();
                                MainActivity.getMainLayout().removeView(GuideMainView);

                            }
                        }
                    }
                });

        ItemNameEntry.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done action: the flag is set first because clearFocus triggers the focus-lost
                // branch, which would otherwise submit the same text a second time.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    IsAlreadyExecute = true;
                    //Take all focus off of the EditText view
                    ItemNameEntry.clearFocus();
                    //Hide the on-screen keyboard
                    ((InputMethodManager)MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(ItemNameEntry.getWindowToken(), 0);
                    NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());

                    //Set the PLU No
                    KeyButton BackupKey = new KeyButton(MainActivity.getMainContext());
                    BackupKey.SetFunctionCode(CurFuncCode);
                    BackupKey.SetKeyString(ItemNameEntry.getText().toString().trim());

                    GuideMainView.removeAllViews();
                    MainActivity.getMainLayout().removeView(GuideMainView);

                    if(CurFuncCode == FuncCode.FC_ITEM)
                    {
                        BackupKey.SetFuncRecordNo(ItemNameEntry.getText().toString().trim());
                    }

                    new KeyClick().ManualClick(BackupKey);
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // for it can still run.
                return false;
            }
        });
    }
}
