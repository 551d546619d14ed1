/*
 * Handles the refund-selection function key of the register. A key press either opens a manual
 * text-entry overlay or records a refund-selection line and shows its name on the main, customer
 * and terminal displays. When the key's programming marks it as finalizing, the press can also
 * switch the register into refund mode. Text typed into the overlay comes back through
 * ExecuteManualText, which calls ExecuteKey as an FC_SEL_REFOUND key. SetRefoundSelAmount starts a
 * background task that adds an amount to the nearest earlier selection line. The order and journal
 * outputs print the item name, while the receipt output stays empty.
 */
package de.gartemex.android.cashreg.main.key;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.Pax.PaxInternalDisplay;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.EditView;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.MainDisplay;
import de.gartemex.android.cashreg.main.key.pgm.RefoundKeyPGM;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class RefoundSelKey extends RefoundKeyPGM implements FuncKey {

    /**
     * Used twice: as the length-filter limit that caps manual entry at 30 characters, and as the
     * edit field's maximum width in ems.
     */
    private final int AddTextLen = 30;
    /**
     * Kept as a field so that both input listeners can remove the overlay from the main layout
     * once entry ends.
     */
    RelativeLayout BackGroundView;
    private EditView AddTextInput;

    public RefoundSelKey() {

    }

    @Override
    public void SetFuncCode(int FuncCode) {

    }

    @Override
    public int ExecuteKey(KeyButton ClickedKey) {
        EDetailReg RefoundDetail = new EDetailReg();
        int Status = 0;
        // Reads the programming held in RefoundKey.RefoundDetail.PGM before any branch runs, so it
        // also runs for the manual-entry key.
        ReadPGM(RefoundKey.RefoundDetail.PGM);

        // Key for manual text entry: open the input window instead of registering
        if (ClickedKey.GetFunctionCode() == FuncCode.FC_MANUAL_REFOUND) {
            CreateAddTextEntryArea();
            AddTextInput.requestFocus();
            return Status;
        }

        // If the register refuses to enter registration status, the current error code is returned
        // and no line is added.
        if (!RegMode.SetRegistrationStatus())
            return ErrorNo.getInstance().GetError();

        RefoundDetail.FunctionCode = ClickedKey.GetFunctionCode();
        RefoundDetail.ItemName = ClickedKey.GetKeyString();
        RefoundDetail.DtlType = DTLTYPE.REFOUND_SEL_TYPE;
        RefoundDetail.RndCode = ClickedKey.GetFuncRecordNo();
        RefoundDetail.KeyTextColor = new ColorAdapter(MainActivity.getMainContext()).GetColor(GetWinColor());
        RefoundDetail.PGM.SetEBCD(ClickedKey.GetFuncPGM());

        // The new line goes to the main display through WriteDisplay. The keypad entry area and
        // the customer and Pax displays are fed from RefoundKey.RefoundDetail.ItemName, not from
        // the local detail.
        WriteDisplay(RefoundDetail, false);
        MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringForKeyPad(RefoundKey.RefoundDetail.ItemName));
        new CustomerDisplay().Write(RefoundKey.RefoundDetail.ItemName);
        new PaxInternalDisplay().Write(RefoundKey.RefoundDetail.ItemName, CurrentReg.getInstance().GetCurrentIndex());

        RegStatus.getInstance().SetStatus(4);
        RefoundKey.IsPrinted = false;
        // The finalize path requires both TLAmount and STAmount of the current index to be zero;
        // otherwise ERR_WRONGKEY is returned, although the selection line was already displayed
        // above.
        if (IsRefoundFinalize()) {
            if (!CurrentReg.getInstance().GetCurrentIndex().TLAmount.IsZero() ||
                    !CurrentReg.getInstance().GetCurrentIndex().STAmount.IsZero()) {
                return ErrorNo.ERR_WRONGKEY;
            }
            if (!RegMode.SetRegistrationStatus()) return ErrorNo.getInstance().GetError();
            RefoundKey.DoPrintSignArea = DoPrintSignArea();
            RegMode.SetCurrentMode(RegMode.RF_MODE);
            MainActivity.InfoDisp.UpdateMode();
            RegStatus.getInstance().SetStatus(8);
            // Marks the whole index as a refund only when the main display holds at most one
            // detail line.
            if (MainActivity.MainDisp.GetDetailData().size() <= 1)
                CurrentReg.getInstance().GetCurrentIndex().Status.SetRefundSTS();
        }

        return Status;
    }

    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
        return null;
    }

    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
        // Copies the detail into a new RegView, so later changes to DtlData do not affect the
        // displayed line.
        RegView ItemView = new RegView(MainActivity.getMainContext(), true);
        OutString DiscountString = new OutString();

        DtlData.CopyDetail(ItemView.DetailItem);
        ItemView.IsOldDtl = IsOldDtl;

        DiscountString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.ItemName, true, true, 0, true));
        ItemView.SetDispData(DiscountString);
        MainActivity.MainDisp.AddMainDisplay(ItemView);
    }

    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
        OutString WriteString = new OutString();
        PrintFMT WriteFMT = new PrintFMT(PrinterType);

        WriteString.SetOutStringBuffer(WriteFMT.Char(DtlData.ItemName, true, true, 0, true));
        return WriteString;
    }

    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
        // Refund selections add nothing to the receipt, so an empty OutString is returned.
        OutString WriteString = new OutString();

        return WriteString;
    }

    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        OutString WriteString = new OutString();
        PrintFMT WriteFMT = new PrintFMT(PrinterType);

        WriteString.SetOutStringBuffer(WriteFMT.Char(DtlData.ItemName, true, true, 0, true));

        return WriteString;
    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
        // Changes the sign of DtlData.Amount in place before booking it as a void reason keyed by
        // the trimmed name. Calling this twice on the same detail would flip the sign back.
        DtlData.Amount.ChangeSign();
        CalFileData.getInstance().CalVoidReason(DtlData.ItemName.trim(), DtlData.Amount, null, CalFileContext.getInstance().GetCurrentContext());
    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {
        OutString WriteString = new OutString();

        WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.ItemName, true, true, 0, true));
        return WriteString;
    }

    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
        // Computes nothing from DtlData and just returns a freshly constructed EBCD.
        EBCD Amount = new EBCD();

        return Amount;
    }

    @Override
    public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) {
        return null;
    }

    @Override
    public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) {
        return null;
    }

    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {
        // Contributes no report lines; the caller gets an empty, modifiable list.
        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();

        return FuncPrintData;
    }

    public void SetRefoundSelAmount(EDetailReg DetailData) {
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queueing
        // behind them on the default serial executor.
        new UpdateRetoureItemTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, DetailData);
    }

    /**
     * Links the last display line to the nearest earlier refund-selection line and adds the given
     * amount to that selection. If no such line exists, nothing changes.
     */
    private class UpdateRetoureItemTask extends AsyncTask<EDetailReg, Void, Void> {
        @Override
        protected Void doInBackground(EDetailReg... params) {
            LogCat.LogDebug("UpdateRetoureItemTask " + params[0].ItemName);

            List<RegView> AllDtls = MainActivity.MainDisp.GetRegViewData();
            // The iterator starts at index size-1, so the first previous() returns the
            // second-to-last line, and the last line is never tested. With lines [S, B, C], Main
            // is C, B is skipped and S gets the amount. An empty list makes size-1 equal -1, so
            // the display must hold at least one line.
            ListIterator<RegView> lst = AllDtls.listIterator(AllDtls.size() - 1);
            final RegView Main = AllDtls.get(AllDtls.size() - 1);

            LogCat.LogDebug("MainItem " + Main.DetailItem.ItemName);
            // Walk back from the last item to the nearest refund selection and add the amount to it
            while (lst.hasPrevious()) {
                final RegView Dtl = lst.previous();
                LogCat.LogDebug("SelItem " + Dtl.DetailItem.ItemName);
                if (Dtl.DetailItem.DtlType == DTLTYPE.REFOUND_SEL_TYPE) {
                    // Main records the selection's item name as its link code, which ties the item
                    // to the refund reason.
                    Main.DetailItem.LinkRndCode = Dtl.DetailItem.ItemName;
                    Dtl.DetailItem.Amount.Add(params[0].Amount);
                    LogCat.LogDebug("SelItem " + Dtl.DetailItem.ItemName + " " + Dtl.DetailItem.Amount.toFormatedAmountString());

                    // Redrawing views must happen on the UI thread, so both updates are posted
                    // there.
                    MainActivity.GetActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            MainDisplay.UpdateMainDisplay(Dtl, 0);
                            MainDisplay.UpdateMainDisplay(Main, 0);
                        }
                    });
                    // Stops at the first selection found, so only the closest preceding one is
                    // credited.
                    break;
                }
            }
            return null;
        }
    }

    private void ExecuteManualText(String Entry) {
        // A fresh KeyButton is built so the text can go through the normal key path.
        KeyButton ClickedKey = new KeyButton(MainActivity.getMainContext());

        // Blank or whitespace-only entries are dropped without registering anything.
        if (!Entry.trim().isEmpty()) {
            ClickedKey.SetKeyString(Entry);
            // Uses FC_SEL_REFOUND, not FC_MANUAL_REFOUND, so ExecuteKey registers the text instead
            // of reopening the entry window.
            ClickedKey.SetFunctionCode(FuncCode.FC_SEL_REFOUND);
            ExecuteKey(ClickedKey);
        }
    }

    private void CreateAddTextEntryArea() {
        // Centers the window horizontally and places it 100 pixels above vertical center. For
        // example, a 1280-wide screen and a 600-wide error window give X = 640 - 300 = 340.
        int ErrorWinPosX = ScreenPos.MAXSCREEN_WIDTH / 2 - ScreenPos.ERROR_WIDTH / 2;
        int ErrorWinPosY = ScreenPos.MAXSCREEN_HEIGTH / 2 - ScreenPos.SINGLEERROR_HEIGTH / 2 - 100;
        int WinWidth = ScreenPos.ERROR_WIDTH + 100;
        int KeySizeHeigth = ScreenPos.KeySizeHeigth;

        // On mobile the Y position comes from MAXSCREEN_WIDTH and the X position from
        // MAXSCREEN_HEIGTH. HD720 models keep the plain error width and get rows 10 pixels taller.
        if (MainActivity.IsMobile) {
            ErrorWinPosY = ScreenPos.MAXSCREEN_WIDTH / 2 - ScreenPos.SINGLEERROR_HEIGTH;
            ErrorWinPosX = ScreenPos.MAXSCREEN_HEIGTH / 2 - ScreenPos.ERROR_WIDTH / 2;
            if (ModelSupport.getInstance().IsHD720Display()) {
                WinWidth = ScreenPos.ERROR_WIDTH;
                KeySizeHeigth += 10;
            }
        }

        BackGroundView = new RelativeLayout(MainActivity.getMainContext());
        RelativeLayout.LayoutParams MainViewLayout = new RelativeLayout.LayoutParams(WinWidth, ScreenPos.ERRORMAIN_HEIGTH);
        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);

        MainViewLayout.setMargins(ErrorWinPosX, ErrorWinPosY, 0, 0);
        BackGroundView.setBackgroundColor(-2894893);
        MainActivity.getMainLayout().addView(BackGroundView, MainViewLayout);

        TextView EANTextEntry = new TextView(MainActivity.getMainContext());
        // The label sits 10 pixels below the overlay top and is centered horizontally.
        RelativeLayout.LayoutParams EANTextLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, KeySizeHeigth);
        EANTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        EANTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        EANTextLayout.setMargins(0, 10, 0, 0);
        EANTextEntry.setText(SysMsg.GetPGMText(SysMsg.PGM_MANUAL_ENTRY));
        EANTextEntry.setTextSize(ScreenPos.ITEMPGMSIZE);
        EANTextEntry.setTextColor(Color.BLACK);
        BackGroundView.addView(EANTextEntry, EANTextLayout);

        AddTextInput = new EditView(MainActivity.getMainContext());
        RelativeLayout.LayoutParams EditTextLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, KeySizeHeigth);
        EditTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        EditTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        // The top margin of one key height places the edit field below the label.
        EditTextLayout.setMargins(10, ScreenPos.KeySizeHeigth, 0, 0);
        AddTextInput.setMaxLines(1);
        AddTextInput.setWidth(ScreenPos.RctTextSize);
        AddTextInput.setMaxEms(AddTextLen);
        AddTextInput.setTypeface(Typeface.MONOSPACE);
        AddTextInput.setInputType(InputType.TYPE_CLASS_TEXT);
        AddTextInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        AddTextInput.setTextSize(ScreenPos.ITEMPGMSIZE);
        AddTextInput.setTextColor(Color.BLACK);
        BackGroundView.addView(AddTextInput, EditTextLayout);

        AddTextInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The length filter is reinstalled on each focus gain and replaces any earlier
                    // filters. selectAll lets new typing overwrite prior text.
                    int maxLength = AddTextLen;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    AddTextInput.setFilters(FilterArray);
                    AddTextInput.selectAll();
                    // Lets the soft keyboard appear before showSoftInput is requested for the
                    // field.
                    MainActivity.GetActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
                    ((InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(AddTextInput, 0);
                } else {
                    // Plain focus loss also commits the entry. When Done was pressed, IsUpDated is
                    // true, so this branch is skipped. Without the flag the text would be
                    // registered twice, once by each listener.
                    if (!AddTextInput.IsUpDated) {
                        ((InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(AddTextInput.getWindowToken(), 0);
                        NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());
                        MainActivity.getMainLayout().removeView(BackGroundView);
                        ExecuteManualText(AddTextInput.getText().toString().trim());
                    }
                    // Resetting the flag here lets the next focus loss commit normally.
                    AddTextInput.IsUpDated = false;
                }
            }
        });
        AddTextInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The flag must be set before clearFocus, because clearFocus calls
                    // onFocusChange synchronously with hasFocus false.
                    AddTextInput.IsUpDated = true;
                    AddTextInput.clearFocus();
                    ((InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(AddTextInput.getWindowToken(), 0);
                    NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());
                    // Removing the overlay and hiding the keyboard and system bar happen before
                    // the text is registered, so the new line is drawn on the uncovered screen.
                    MainActivity.getMainLayout().removeView(BackGroundView);
                    ExecuteManualText(AddTextInput.getText().toString().trim());
                    return true;
                }
                // Other editor actions return false and are left to the default handling.
                return false;
            }
        });
    }

}
