/*
 * Lets the operator type a free text of up to 30 characters into a register sale, either as a
 * stand-alone text line or linked beneath the item it follows. ExecuteKey saves the register
 * table, loads the key's program and opens an on-screen entry box. Finishing the entry, through
 * the Done action or by leaving the field, closes the box and passes the text to
 * ExecuteAddTextFunction. That method checks the text may be placed, adjusts link counts and
 * levels, shows the line and stores it in the journal memo. The Write* methods later render the
 * stored detail for the display, order printer, receipt and journal, each re-reading the detail's
 * own program first.
 */
package de.gartemex.android.cashreg.main.key;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.TextRecallDB;
import de.gartemex.android.cashreg.library.AddOrderPGM;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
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
import de.gartemex.android.cashreg.main.gui.FileListDisplay;
import de.gartemex.android.cashreg.main.gui.MainDisplay;
import de.gartemex.android.cashreg.main.key.pgm.RecallKeyPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;

import java.util.ArrayList;
import java.util.List;

public class AddTextKey extends RecallKeyPGM implements FuncKey, View.OnClickListener {

    /**
     * Used both as the maximum ems of the field and as the hard length filter installed when the
     * field gains focus.
     */
    private final int AddTextLen = 30;    // Max 30 Zeichen erlaubt

    private EditView AddTextInput;
    /**
     * Program of the key that opened the entry, kept from ExecuteKey until ExecuteAddText copies
     * it into the recall record.
     */
    private EBCD AddTextKeyPGM = new EBCD();
    /**
     * Order printer link string of the clicked key; only stand-alone texts copy it onto the
     * detail.
     */
    private String OrderPrinter = new String();

    /**
     * Overlay holding the prompt and the input field; removed from the main layout once the entry
     * finishes.
     */
    RelativeLayout BackGroundView;

    public void SetFuncCode(int FuncCode){ }

    public AddTextKey(){ }

    /**
     * The table is saved before any input so that ExecuteAddText can restore it when the text
     * comes back empty. Returns -1 when the program requires the text to follow an item, otherwise
     * 0.
     */
    public int ExecuteKey(KeyButton ClickedKey)
    {
        CreateAddTextEntryArea();
        AddTextInput.requestFocus();
        AddTextKeyPGM.SetEBCD(ClickedKey.GetFuncPGM());
        OrderPrinter = ClickedKey.GetPGMLinkString();
        ReadPGM(AddTextKeyPGM);
        RegTable.SaveCurrentRegTable();
        if(!IsDontFollowItem())
            return -1;
        return 0;
    }

    /**
     * Builds a stand-alone text line directly from a given string, with no entry box and none of
     * the item checks, and forces print-on-receipt on. RndCode is fixed at "1" here, while the
     * interactive path stores the record number, which is 0.
     */
    public void ExecuteNumberText(String AddTextString, String OrderPrinter)
    {
        EBCD PGM = new EBCD();
        EDetailReg RecallText = new EDetailReg();

        ReadPGM(PGM);
        SetPrintOnRct(true);

        RecallText.DtlType = DTLTYPE.TEXTENTRY_TYPE;
        RecallText.ItemName = AddTextString;
        RecallText.RndCode = "1";
        RecallText.FunctionCode = FuncCode.FC_ADDTEXT;
        RecallText.PGM.SetEBCD(GetPGMData());
        RecallText.OrderPrinter1 = OrderPrinter;

        WriteDisplay(RecallText, false);
        JMemo.getInstance().SaveJMemoData(CurrentReg.GlobalIndex, RecallText);
    }

    /**
     * Whitespace-only text is treated as a cancel: nothing is posted and the table saved in
     * ExecuteKey is put back. Otherwise the error code or 0 from ExecuteAddTextFunction goes to
     * the post-entry handling under FC_ADDTEXT.
     */
    private void ExecuteAddText(String AddTextString)
    {
        TextRecallDB.RecallMSGData RecallData = new TextRecallDB.RecallMSGData();

        if(AddTextString.trim().length() > 0)
        {
            RecallData.Message = AddTextString;
            RecallData.PGM.SetEBCD(AddTextKeyPGM);
            RecallData.DBRecNo = 0;
            RecallData.OrderPrinter = OrderPrinter;
            RegTable.ExecuteCurPostEntry(ExecuteAddTextFunction(RecallData), FuncCode.FC_ADDTEXT);
        }
        else
        {
            RegTable.RestoreCurrentRegTable();
        }
    }

    /**
     * Builds the entry overlay and wires the two ways of ending it; both paths remove the overlay,
     * post the trimmed text and clear the flag set here.
     */
    private void CreateAddTextEntryArea()
    {
        // Stays true while the entry is open. The editor action or focus loss below clears it.
        FileListDisplay.VoidReasonListDisp = true;

        // Desktop layout: the box is centred horizontally and placed 100 pixels above the vertical
        // centre, and it is 100 pixels wider than an error window.
        int ErrorWinPosX = ScreenPos.MAXSCREEN_WIDTH / 2 - ScreenPos.ERROR_WIDTH / 2;
        int ErrorWinPosY = ScreenPos.MAXSCREEN_HEIGTH / 2 - ScreenPos.SINGLEERROR_HEIGTH / 2 - 100;
        int WinWidth = ScreenPos.ERROR_WIDTH + 100;
        int KeySizeHeigth = ScreenPos.KeySizeHeigth;

        if( MainActivity.IsMobile)
        {
            // On mobile, Y is derived from the width constant and X from the height constant.
            ErrorWinPosY = ScreenPos.MAXSCREEN_WIDTH / 2 - ScreenPos.SINGLEERROR_HEIGTH;
            ErrorWinPosX = ScreenPos.MAXSCREEN_HEIGTH / 2 - ScreenPos.ERROR_WIDTH / 2;
            // If it is an HD720 Display, the window only will get the normal size
            if( ModelSupport.getInstance().IsHD720Display())
            {
                WinWidth = ScreenPos.ERROR_WIDTH;                           // Same Width like a normal Error Window
                KeySizeHeigth += 10;                                        // Increase the height only by 10
            }
        }

        BackGroundView = new RelativeLayout(MainActivity.getMainContext());
        RelativeLayout.LayoutParams MainViewLayout = new RelativeLayout.LayoutParams( WinWidth, ScreenPos.ERRORMAIN_HEIGTH);
        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        MainViewLayout.setMargins(ErrorWinPosX, ErrorWinPosY, 0, 0);
        BackGroundView.setBackgroundColor(-2894893);
        MainActivity.getMainLayout().addView(BackGroundView, MainViewLayout);

        TextView EANTextEntry = new TextView(MainActivity.getMainContext());
        RelativeLayout.LayoutParams EANTextLayout = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, KeySizeHeigth);
        EANTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        EANTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, - 1);
        EANTextLayout.setMargins(0, 10, 0, 0);
        EANTextEntry.setText(SysMsg.GetPGMText(SysMsg.PGM_ADDTEXT_ENTRY));
        EANTextEntry.setTextSize(ScreenPos.ITEMPGMSIZE);
        EANTextEntry.setTextColor(Color.BLACK);
        BackGroundView.addView(EANTextEntry, EANTextLayout);

        AddTextInput = new EditView(MainActivity.getMainContext());
        RelativeLayout.LayoutParams EditTextLayout = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, KeySizeHeigth);
        EditTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        EditTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, - 1);
        // The top margin uses the unadjusted key height, so the field sits one key height below
        // the top even when the HD720 case enlarged the label by 10.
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
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                {
                    int maxLength = AddTextLen;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    AddTextInput.setFilters(FilterArray);
                    AddTextInput.selectAll();
                    MainActivity.GetActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
                    InputMethodManager ActiveKeyboard = (InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    ActiveKeyboard.showSoftInput(AddTextInput, 0);
                }
                else
                {
                    // IsUpDated is true only when the Done action caused this focus loss; that
                    // handler has already posted the text, so skipping here prevents a second
                    // posting. The flag is reset either way for the next entry.
                    if (!AddTextInput.IsUpDated)
                    {
                        InputMethodManager ActiveKeyboard = (InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        ActiveKeyboard.hideSoftInputFromWindow(AddTextInput.getWindowToken(), 0);
                        NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());
                        MainActivity.getMainLayout().removeView(BackGroundView);
                        ExecuteAddText(AddTextInput.getText().toString().trim());
                        FileListDisplay.VoidReasonListDisp = false;
                    }
                    AddTextInput.IsUpDated = false;
                }
            }
        });

        AddTextInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The flag must be set before clearFocus, because clearing focus fires the focus
                // listener synchronously and it checks this flag.
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    AddTextInput.IsUpDated = true;
                    AddTextInput.clearFocus();
                    InputMethodManager ActiveKeyboard = (InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    ActiveKeyboard.hideSoftInputFromWindow(AddTextInput.getWindowToken(), 0);
                    NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());
                    MainActivity.getMainLayout().removeView(BackGroundView);
                    ExecuteAddText(AddTextInput.getText().toString().trim());
                    FileListDisplay.VoidReasonListDisp = false;
                    return true;
                }
                // Any other editor action clears the flag and lets the default handling proceed,
                // while the box stays open.
                FileListDisplay.VoidReasonListDisp = false;
                return false;
            }
        });
    }

    public void onClick(View arg0) {
    }

    /**
     * Chooses the detail the text attaches to (the touched line when a cursor is shown, else the
     * last line), validates it, then builds, displays and journals the text detail. Returns 0 or
     * an error number; on error nothing is displayed or stored.
     */
    private int ExecuteAddTextFunction(TextRecallDB.RecallMSGData RecallData)
    {
        EDetailReg RecallText = new EDetailReg();
        RegView LastDetail = MainActivity.MainDisp.GetLastDetail();

        if(MainActivity.MainDisp.IsCursorDisplayed())
            LastDetail = MainActivity.MainDisp.GetTouchDetail();
        ReadPGM(RecallData.PGM);

        // These checks apply only when the program requires the text to follow an item: there must
        // be a target line, it must belong to the current receipt and it must be an item.
        if(!IsDontFollowItem())                             // If AddText shall not follow on an Item, go to next step
        {
            if(LastDetail == null && !IsDontFollowItem()) {   // No Item found
                return ErrorNo.ERR_ADDTEXT_ITEM;
            }
            if(LastDetail.IsOldDtl)                            // Text cant follow on old receipt
                return ErrorNo.ERR_NO_TEXTRECALL_ITEM;
            if (!DTLTYPE.IsItemDtlType(LastDetail.DetailItem.DtlType))   // Text can only follow an item
                return ErrorNo.ERR_NO_TEXTRECALL_ITEM;
        }
        // Registration status is set only after the placement checks pass; if it fails, the error
        // recorded by ErrorNo is returned.
        if(!RegMode.SetRegistrationStatus())
            return ErrorNo.getInstance().GetError();

        if(IsDontFollowItem())                                          // No Item has to follow
        {
            RecallText.DtlType = DTLTYPE.TEXTENTRY_TYPE;
            RecallText.OrderPrinter1 = RecallData.OrderPrinter;
        }
        else                                                            // So handle it as the text of an Item with last item
        {
            if(DTLTYPE.IsItemDtlType(LastDetail.DetailItem.DtlType) || DTLTYPE.IsTextEntryType(LastDetail.DetailItem.DtlType))        // If a Item is in the list - set as depence
            {
                // Linking raises LinkItemCt on the main item and on the current dependent line,
                // and refreshes both on the display. The order data is copied from the main item,
                // so the text goes to the same order printers.
                RecallText.DtlType = DTLTYPE.TEXTENTRY_ITEM_TYPE;
                LastDetail = MainActivity.MainDisp.GetCurrentMainDetail();  // Increase the link count of the Main Item
                LastDetail.DetailItem.LinkItemCt++;
                RecallText.CopyOrder(LastDetail.DetailItem);
                MainDisplay.UpdateMainDisplay(LastDetail, 0);
                LastDetail = MainActivity.MainDisp.GetCurrentDepenceDetail();
                if(LastDetail != null)                                          // If a depence Item is available - increase link count
                {
                    LastDetail.DetailItem.LinkItemCt++;
                    MainDisplay.UpdateMainDisplay(LastDetail, 0);
                    // The level is one deeper than a dependent item but equal to a dependent text,
                    // so successive texts stay aligned. Example: the dependent is an item at level
                    // 1, so the text gets level 2; the dependent is a text at level 2, so the text
                    // stays at level 2.
                    RecallText.ItemLevel = LastDetail.DetailItem.ItemLevel;
                    if(!DTLTYPE.IsTextEntryType(LastDetail.DetailItem.DtlType))
                        RecallText.ItemLevel++;
                }
                else
                    RecallText.ItemLevel = 1;                                       // Only the main Item available
            }
            else        // No Item before
            {
                RecallText.DtlType = DTLTYPE.TEXTENTRY_TYPE;
                RecallText.OrderPrinter1 = RecallData.OrderPrinter;
            }
        }
        // KeyPGM is the inherited program field as left by the ReadPGM call above, not the recall
        // record's own copy.
        RecallText.PGM.SetEBCD( KeyPGM);
        RecallText.ItemName = RecallData.Message.toString();
        RecallText.KeyTextColor = new ColorAdapter(MainActivity.getMainContext()).GetColor(GetWinColor());
        // The interactive path always passes DBRecNo 0, so RndCode becomes "0".
        RecallText.RndCode = String.valueOf(RecallData.DBRecNo);

        // The text is echoed in the keypad entry area in addition to the sales display.
        MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringForKeyPad(RecallText.ItemName));        // Show the text in the entry area
        WriteDisplay(RecallText, false);
        JMemo.getInstance().SaveJMemoData(CurrentReg.GlobalIndex, RecallText);
        return 0;
    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData)
    {
        // No ReadPGM happens here, so the centre and double flags are whatever program was loaded
        // last; callers must load the detail's program first.
        OutString DisplayString = new OutString();

        DisplayString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.ItemName, IsDoCenterPrint(), IsDoDoublePrint(), DtlData.ItemLevel, false));
        return DisplayString;
    }

    /**
     * Used for new entries and when old details are redrawn; IsOldDtl marks lines from an earlier
     * receipt, which ExecuteAddTextFunction refuses as targets.
     */
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl)
    {
        RegView TextView = new RegView(MainActivity.getMainContext(), true);
        TextView.DetailItem = DtlData;
        TextView.IsOldDtl = IsOldDtl;

        ReadPGM(DtlData.PGM);
        TextView.SetDispData(MakeFMT.getInstance().Char(DtlData.ItemName, IsDoCenterPrint(), IsDoDoublePrint(),
                DtlData.ItemLevel, false));

        if(DtlData.DtlType == DTLTYPE.TEXTENTRY_ITEM_TYPE)
        {
            // Without a cursor, the last display line is removed before the text is appended. With
            // a cursor, the text is inserted at the cursor position, and the underline is reset
            // when the touched line already has more than one linked entry.
            if (!MainActivity.MainDisp.IsCursorDisplayed()) {
                MainActivity.MainDisp.RemoveLastDtlLine();
                MainActivity.MainDisp.AddMainDisplay(TextView);
            } else {
                RegView LastView = MainActivity.MainDisp.GetTouchDetail();
                if (LastView.DetailItem.LinkItemCt > 1)
                    TextView.ResetUnderline();
                MainActivity.MainDisp.AddMainDisplayAtCursorPos(TextView, true);
            }
        }
        else
            MainActivity.MainDisp.AddMainDisplay(TextView);

    }

    public OutString WriteOrder(EDetailReg DtlData, String PrinterType)
    {
        // Quantity is cleared before formatting, so a linked text prints through the quantity
        // layout with an empty quantity.
        PrintFMT PrintFormat = new PrintFMT(PrinterType);
        OutString PrintString = new OutString();
        DtlData.Quantity.Clear();

        ReadPGM(DtlData.PGM);

        // When the order program asks for big letters, the printer control prefix is written
        // before the text.
        if (AddOrderPGM.getInstance().IsOrderInBigLetter())
            PrintString.SetString("\u001b|3C");

        if (DtlData.DtlType == DTLTYPE.TEXTENTRY_ITEM_TYPE)              // If AddText is a Dependence of an Item, show it indented
        {
            PrintString.SetOutStringBuffer(PrintFormat.OrderQuantityChar(DtlData.Quantity, DtlData.ItemName,
                                DtlData.ItemLevel, false, false));
        }
        else
            PrintString.SetOutStringBuffer(PrintFormat.Char(DtlData.ItemName, IsDoCenterPrint(), IsDoDoublePrint(), 0, true));


        // Separator and dash lines are appended after the text, each controlled by its own flag on
        // the detail.
        if (DtlData.IsSeparatorPrint)
            PrintString.SetStringBuffer(PrintFormat.PrintAddLine());
        if (DtlData.DashLinePrint)
            PrintString.SetStringBuffer(PrintFormat.PrintDashLine());

        return PrintString;
    }

    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType)
    {
        PrintFMT PrintFormat = new PrintFMT(PrinterType);
        OutString PrintString = new OutString();

        ReadPGM(DtlData.PGM);

        // The whole line is skipped when the detail's program turns print-on-receipt off; the
        // result is then an empty string. Linked texts never print centred or double size.
        if(IsPrintOnRct()) {
            if (DtlData.DtlType == DTLTYPE.TEXTENTRY_ITEM_TYPE)              // If AddText is a Dependence of an Item, show it indented
                PrintString.SetOutStringBuffer(PrintFormat.Char(DtlData.ItemName, false, false, DtlData.ItemLevel, false));       // No Double Size for depence AddText
            else
                PrintString.SetOutStringBuffer(PrintFormat.Char(DtlData.ItemName, IsDoCenterPrint(), IsDoDoublePrint(), 0, true));
        }
        return PrintString;
    }

    /**
     * Unlike the receipt, the journal always receives the line, whatever the print-on-receipt
     * setting.
     */
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType)
    {
        PrintFMT PrintFormat = new PrintFMT(PrinterType);
        OutString PrintString = new OutString();

        ReadPGM(DtlData.PGM);

        if (DtlData.DtlType == DTLTYPE.TEXTENTRY_ITEM_TYPE)    // If AddText is a Dependence of an Item, show it indented
            PrintString.SetOutStringBuffer(PrintFormat.Char(DtlData.ItemName, false, false,      //No Double Size for depence Text
                    DtlData.ItemLevel, false));
        else
            PrintString.SetOutStringBuffer(PrintFormat.Char(DtlData.ItemName, IsDoCenterPrint(), IsDoDoublePrint(), 0, true));

        return PrintString;
    }

    /**
     * Text lines carry no amount, so the calculation hooks do no work. CalculateIndex and the
     * discount hooks return null, while ReCalcAmount returns a new EBCD.
     */
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index)
    {
    }

    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context)
    {
        return null;
    }

    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc)
    {
        return new EBCD();
    }

    @Override
    public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) {
        return null;
    }

    @Override
    public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) {
        return null;
    }

    /**
     * Lists the key's enabled options for a program report: centre, bold and print-on-receipt. One
     * block is added per enabled flag, so the list is empty when none are set.
     */
    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex)
    {
        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();

        ReadPGM(FuncData.ItemPGM);

        if(IsDoCenterPrint())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CENTER), true),
                                true, MyIndex.IsTrainingClerk));
        if(IsDoDoublePrint())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_BOLD), true),
                                true, MyIndex.IsTrainingClerk));
        if(IsPrintOnRct())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRCLVL_RCT), true),
                                true, MyIndex.IsTrainingClerk));

        return FuncPrintData;
    }
}
