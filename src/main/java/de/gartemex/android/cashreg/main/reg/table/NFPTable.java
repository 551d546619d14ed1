/*
 * Turns a department record into a new item that uses the code held in EANCode, then asks for its
 * name and registers it in the sale. SaveCurTable runs first. It records whether the pending error
 * is the price variant and which register tables to return to. Execute then takes a department or
 * sub-department key and prepares the record with a price from either the last non-PLU scan or the
 * keypad. It then overlays a name entry box. When that box loses focus or the keyboard's Done
 * action fires, the item is stored and journaled, then sold through ItemKey with Quantity. OK or
 * cancel removes the overlay without storing anything.
 */
package de.gartemex.android.cashreg.main.reg.table;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.sales.NFPSalesDB;
import de.gartemex.android.cashreg.database.system.AddItemDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.SubDepartmentDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ScanCodeLib;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.ErrTableDef;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.ItemKey;
import de.gartemex.android.cashreg.main.key.ItemNoKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.network.MessageService;
import de.gartemex.android.cashreg.pgm.journal.ItemJournal;

/**
 * The static fields are shared by every instance and are filled by other register code before this
 * table runs; the overlay fields belong to one instance.
 */
public class NFPTable extends ErrTableDef
{
    /**
     * Becomes the new item's RandomCode and the record number of the item key that sells it; it is
     * also the NFPSalesDB fallback when LastNonPLU.OrgCode is blank.
     */
    public static String EANCode = "";
    /**
     * MainCode and AddOn are only read here, and only to pass them with Quantity to
     * ItemNoKey.SetToVMPFile after the sale.
     */
    public static String MainCode = "";
    public static String AddOn = "";
    /**
     * Quantity given to the generated item key, so the new item is sold in the quantity that was
     * entered before it.
     */
    public static EBCD Quantity = new EBCD();
    /**
     * Chooses the price source in Dept2NotFoundPLU and which error code is restored after a failed
     * lookup or a Dallas event.
     */
    private static boolean IS_PRICE_ITEM = false;
    /**
     * Non-null while the name overlay is on screen; the OK/cancel branch uses this to decide
     * whether there is an overlay to tear down.
     */
    RelativeLayout GuideMainView;
    EditText ItemNameEntry;
    /**
     * Starts true and is set false by whichever listener stores the item first. A later focus loss
     * or Done action on this instance therefore stores nothing.
     */
    private boolean IsToChange = true;
    /**
     * CurTable and LastTable are captured in SaveCurTable; one of them becomes the next register
     * status after the item is stored or the entry is cancelled.
     */
    public static int CurTable;
    public static int LastTable;

    public NFPTable()
    {
        super();

        // Puts seven function codes into the inherited FuncTable, each with the same KeyTbl
        // values.
        FuncTable.put(1006, new TableDef.KeyTbl(2, null, 0));
        FuncTable.put(1005, new TableDef.KeyTbl(2, null, 0));
        FuncTable.put(11, new TableDef.KeyTbl(2, null, 0));
        FuncTable.put(140, new TableDef.KeyTbl(2, null, 0));
        FuncTable.put(13, new TableDef.KeyTbl(2, null, 0));
        FuncTable.put(23, new TableDef.KeyTbl(2, null, 0));
        FuncTable.put(24, new TableDef.KeyTbl(2, null, 0));
    }

    @Override
    public void SaveCurTable()
    {
        // The error number must be read here, before the status switches away, because later code
        // only has this flag to tell the price case apart.
        IS_PRICE_ITEM = ErrorNo.getInstance().GetError() == ErrorNo.ERR_NFP_PRICE;
        CurTable = RegTable.getInstance().GetCurrentRegTbl();
        LastTable = RegTable.getInstance().GetLastRegTbl();
        // Everything the table needs to return is saved above, so it is now safe to hand control
        // to the not-found table.
        RegTable.SetNextRegStatus(RegTable.NOTFOUNDTBL);
    }


    @Override
    public int PreExecute()
    {
        return 0;
    }

    @Override
    public int Execute(KeyButton ClickedKey)
    {
        int Rsp = 0;

        switch (ClickedKey.GetFunctionCode())
        {
            case FuncCode.FC_DEPTNO:
            case FuncCode.FC_SUBDEPTNO:
            {
                // Number-style keys carry a department name in their link string. It is turned
                // into an FC_DEPT key carrying the record's RandomCode, and null means no record
                // has that name.
                ClickedKey = GetDeptNoFromKey(ClickedKey);
                if (ClickedKey == null)
                    Rsp = ErrorNo.ERR_NFP_MODE;
                else
                    Rsp = Dept2NotFoundPLU(ClickedKey);
                break;
            }
            case FuncCode.FC_DEPT:
            case FuncCode.FC_SUBDEPT:
                // These keys already carry the RandomCode, so they go straight to item creation.
                Rsp = Dept2NotFoundPLU(ClickedKey);
                break;

            case FuncCode.FC_OK:
            case FuncCode.FC_ERRORCANCEL:
                // The listeners are detached before the view is removed, because removing a
                // focused EditText makes it lose focus, and the focus listener would then store
                // the item.
                if (GuideMainView != null)
                {
                    // Remove the name entry and its listeners so the cancelled item is not stored.
                    ItemNameEntry.setOnFocusChangeListener(null);
                    ItemNameEntry.setOnEditorActionListener(null);
                    InputMethodManager imm = (InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ItemNameEntry.getWindowToken(), 0);
                    GuideMainView.removeAllViews();
                    MainActivity.getMainLayout().removeView(GuideMainView);
                    GuideMainView = null;
                }
                // If registration has only just started, the table goes back to the table before
                // the current one; otherwise it goes back to the current one.
                if (RegMode.GetRegStatus() == RegMode.REGSTART)
                    RegTable.SetNextRegStatus(LastTable);
                else
                    RegTable.SetNextRegStatus(CurTable);
                break;

            // Leaves Rsp at 0, so no error is shown and the register status is not changed.
            case FuncCode.FC_ERROROK:
                break;

            default:
            {
                // Any other key keeps the operator in this error and shows it again.
                Rsp = ErrorNo.ERR_NFP_MODE;
                break;
            }
        }
        // Shows a non-zero result as an error and may switch to sign-on; see ExecutePostEntry.
        ExecutePostEntry(Rsp);
        return Rsp;
    }

    @Override
    public int Execute(int FunctionCode, String Msg, String AddMag)
    {
        int Rsp = 0;

        // Clears the inherited NextTable before the Dallas handling so that no earlier value
        // carries over.
        NextTable = 0;

        // A fresh KeyButton is created and clicked for every call, whatever the function code.
        KeyButton ErrorKey = new KeyButton(MainActivity.getMainContext());
        ErrorKey.DoKeyClick();

        switch (FunctionCode)
        {
            case FuncCode.FC_DALLAS:
                // A Dallas event with data while this error is open is refused. FC_DALLAS is
                // marked as the pressed key, so ExecutePostEntry then switches the status to
                // WAITSIGNON.
                if (Msg.trim().length() > 0)
                {
                    Rsp = ErrorNo.ERR_ALLREADYSIGNED;
                    TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLAS);
                }
                else
                {
                    // For example, a first call with Msg "1234" yields ERR_ALLREADYSIGNED and
                    // marks FC_DALLAS. A following call with Msg "" clears the mark and restores
                    // ERR_NFP_MODE, or ERR_NFP_PRICEEAN in the price case. Without the mark, the
                    // empty message goes to ClerkKey.SignWithDallasKey.
                    if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLAS)
                    {
                        TableDef.getInstance().SetPressedKeyCode(0);
                        if (IS_PRICE_ITEM)
                            Rsp = ErrorNo.ERR_NFP_PRICEEAN;
                        else
                            Rsp = ErrorNo.ERR_NFP_MODE;
                    }
                    else
                        Rsp = new ClerkKey().SignWithDallasKey(Msg);
                }
                break;

            default:
            {
                Rsp = ErrorNo.ERR_NFP;
                break;
            }
        }
        ExecutePostEntry(Rsp);
        return Rsp;
    }

    @Override
    public void ExecutePostEntry(int ErrNo)
    {
        // Must run after the Execute branch, because that branch may have just set or cleared the
        // pressed key code this method checks.
        if (ErrNo != 0)
            MainActivity.ErrorGuide.CreateError(ErrNo);
        if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLAS)
            RegTable.SetNextRegStatus(RegTable.WAITSIGNON);
    }

    private KeyButton GetDeptNoFromKey(final KeyButton ClickedKey)
    {
        KeyButton NewClickedKey = new KeyButton(MainActivity.getMainContext());
        ItemDB.ItemPGMData ItemData;

        // Sub-department keys are looked up in SubDepartmentDB, and every other key in
        // DepartmentDB, both by the trimmed link string.
        if (ClickedKey.GetFunctionCode() == FuncCode.FC_SUBDEPTNO)
            ItemData = new SubDepartmentDB().GetDeptByName(ClickedKey.GetPGMLinkString().trim());
        else
            ItemData = new DepartmentDB().GetDeptByName(ClickedKey.GetPGMLinkString().trim());
        // Any record number of zero or below counts as not found, so the caller reports
        // ERR_NFP_MODE.
        if (ItemData.DBRecNo <= 0)
            return null;
        // The rebuilt key is always FC_DEPT, with the found record's RandomCode and text, whatever
        // table that record came from.
        NewClickedKey.SetFuncRecordNo(ItemData.RandomCode);
        NewClickedKey.SetFunctionCode(FuncCode.FC_DEPT);
        NewClickedKey.SetKeyString(ItemData.ItemText);
        return NewClickedKey;
    }


    private int Dept2NotFoundPLU(final KeyButton ClickedKey)
    {
        ItemDB.ItemPGMData DeptData;
        ItemDB.ItemPGMData SubDeptData;

        // A sub-department gives no price data of its own here; its DeptLink name is used to load
        // the parent department, which then supplies the template.
        if (ClickedKey.GetFunctionCode() == FuncCode.FC_SUBDEPT)
        {
            SubDeptData = new SubDepartmentDB().GetDeptByRandomCode(ClickedKey.GetFuncRecordNo());
            DeptData = new DepartmentDB().GetDeptByName(SubDeptData.DeptLink);
        }
        else
            DeptData = new DepartmentDB().GetDeptByRandomCode(ClickedKey.GetFuncRecordNo());
        // An empty DeptData record here restores the pending error instead of opening the name
        // entry.
        if (DeptData.DBRecNo == 0)
        {
            if (IS_PRICE_ITEM)
                return ErrorNo.ERR_NFP_PRICEEAN;
            return ErrorNo.ERR_NFP_MODE;
        }

        // In the price case the price comes from the last non-PLU scan; otherwise it is moved out
        // of the keypad entry and given a decimal count of 2.
        if (IS_PRICE_ITEM)
            DeptData.Price.SetEBCD(ScanCodeLib.LastNonPLU.Price);
       else
        {
            DeptData.Price.SetEBCD(MainActivity.KeyPad.MoveEntry());
            DeptData.Price.SetDpCt(2);
        }
        // A zero price is rejected before any overlay is built, so nothing is stored.
        if (DeptData.Price.IsZero())
            return ErrorNo.ERR_PRICE_ZERO;


        // Record number 0 makes the department copy a new item record. The EANCode gives it its
        // code, and the name entered later replaces ItemText.
        DeptData.DBRecNo = 0;
        DeptData.RandomCode = EANCode;
        // DeptLink gets the department's text before the name is edited, so the new item stays
        // linked to its department by name.
        DeptData.DeptLink = DeptData.ItemText;
        DeptData.IsCondimentDept = false;
        DeptData.IsPreparationDept = false;
        // The copied department flags are read, changed and written back: zero price, minus price
        // and colour change are cleared for the item.
        ItemDataPGM ItemPGMData = new ItemDataPGM();
        ItemPGMData.ReadPGM(DeptData.ItemPGM);
        ItemPGMData.SetZeroPrice(false);
        ItemPGMData.SetMinusPrice(false);
        ItemPGMData.SetChangeColor(0);
        DeptData.ItemPGM.SetEBCD(ItemPGMData.GetPGMData());
        // The overlay is pre-filled with the department text. Asking for focus right after
        // triggers the focus listener, which sets the length limit, selects the text and opens the
        // keyboard.
        CreateItemNameEntry(DeptData);
        ItemNameEntry.requestFocus();
        return 0;
    }

    private void CreateItemNameEntry(ItemDB.ItemPGMData DeptData)
    {
        ColoredTextView ColorGuideView = new ColoredTextView(MainActivity.getMainInflator());

        // Centres the overlay across the screen width and places its middle at a quarter of the
        // screen height.
        int GuideWinPosX = ScreenPos.MAXSCREEN_WIDTH / 2 - ScreenPos.ERROR_WIDTH / 2;
        int GuideWinPosY = ScreenPos.MAXSCREEN_HEIGTH / 4 - ScreenPos.GUIDE_HEIGTH / 2;

        // On mobile the screen constants are swapped: X is derived from MAXSCREEN_HEIGTH and Y
        // from MAXSCREEN_WIDTH.
        if (MainActivity.IsMobile)
        {
            GuideWinPosY = ScreenPos.MAXSCREEN_WIDTH / 2 - ScreenPos.GUIDE_HEIGTH;
            GuideWinPosX = ScreenPos.MAXSCREEN_HEIGTH / 2 - ScreenPos.ERROR_WIDTH / 2;
        }

        // Child views are stacked in the order added, so the background goes first, then the
        // border and text, then the entry box on top.
        GuideMainView = new RelativeLayout(MainActivity.getMainContext());
        RelativeLayout.LayoutParams MainViewLayout = new RelativeLayout.LayoutParams(ScreenPos.ERROR_WIDTH, ScreenPos.GUIDE_HEIGTH);
        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        MainViewLayout.setMargins(GuideWinPosX, GuideWinPosY, 0, 0);
        MainActivity.getMainLayout().addView(GuideMainView, MainViewLayout);

        TextView GuideMain = ColorGuideView.GetRegGuideTextView(-9386410);
        RelativeLayout.LayoutParams GuideMainLayout = new RelativeLayout.LayoutParams(ScreenPos.ERROR_WIDTH, ScreenPos.GUIDE_HEIGTH);
        GuideMainLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        GuideMainLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        GuideMainView.addView(GuideMain, GuideMainLayout);
        // The border is inset by GUIDEMARGIN_X on both the left and the top; the prompt text is
        // inset by twice that.
        int toppos = ScreenPos.GUIDEMARGIN_X;
        TextView GuideBorder = ColorGuideView.GetColoredTextView(-1);
        RelativeLayout.LayoutParams GuideBorderLayout = new RelativeLayout.LayoutParams(ScreenPos.GUIDE_BORDER_WIDTH, ScreenPos.GUIDE_BORDER_HEIGTH);
        GuideBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        GuideBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        GuideBorderLayout.setMargins(ScreenPos.GUIDEMARGIN_X, toppos, 0, 0);
        GuideMainView.addView(GuideBorder, GuideBorderLayout);

        TextView GuideTextArea = ColorGuideView.GetRegGuideTextView(-9386410);
        RelativeLayout.LayoutParams GuideTextLayout = new RelativeLayout.LayoutParams(ScreenPos.GUIDEMAIN_WIDTH, ScreenPos.GUIDEMAIN_HEIGTH);
        GuideTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        GuideTextLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        GuideTextLayout.setMargins(ScreenPos.GUIDEMARGIN_X * 2, ScreenPos.GUIDEMARGIN_X * 2, 0, 0);
        GuideTextArea.setTextSize(ScreenPos.SelectTextHigth);
        GuideTextArea.setTextColor(Color.WHITE);
        GuideTextArea.setText(SysMsg.GetPGMText(SysMsg.PGM_PLUNAME_ENTRY));

        GuideTextArea.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        GuideMainView.addView(GuideTextArea, GuideTextLayout);

        ItemNameEntry = new EditText(MainActivity.getMainContext());
        RelativeLayout.LayoutParams EditTextLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.KeySizeHeigth);
        EditTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        EditTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        EditTextLayout.setMargins(10, ScreenPos.EntryBoxMargin, 0, 0);

        ItemNameEntry.setMaxLines(1);
        ItemNameEntry.setWidth(ScreenPos.EntryBoxText);
        ItemNameEntry.setMaxWidth(ScreenPos.EntryBoxText);
        // setMaxEms only caps the width in ems; the 24-character input limit is applied by the
        // LengthFilter when the box gains focus.
        int maxLength = 24;
        ItemNameEntry.setMaxEms(maxLength);
        ItemNameEntry.setTypeface(Typeface.MONOSPACE);
        ItemNameEntry.setInputType(InputType.TYPE_CLASS_TEXT);
        ItemNameEntry.setTextSize(ScreenPos.EntryBoxTextSize);
        ItemNameEntry.setText(DeptData.ItemText);
        ItemNameEntry.setTextColor(Color.BLACK);
        ItemNameEntry.setBackgroundColor(Color.WHITE);
        ItemNameEntry.setGravity(Gravity.CENTER);
        GuideMainView.addView(ItemNameEntry, EditTextLayout);

        // A focus loss ends the entry. It fires when the operator leaves the box, and also on
        // clearFocus or view removal.
        ItemNameEntry.setOnFocusChangeListener((v, hasFocus) ->
        {
            // On focus: limit the name length, select the text and show the keyboard;
            // on focus loss: store the new item and register it
            if (hasFocus)
            {
                int maxLength1 = 24;
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(maxLength1);
                ItemNameEntry.setFilters(FilterArray);
                ItemNameEntry.selectAll();
                MainActivity.GetActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
                InputMethodManager imm = (InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(ItemNameEntry, 0);
            }
            else
            {
                // IsToChange is cleared first because clearFocus and removeView further down fire
                // this listener again before the block ends.
                if (IsToChange)
                {
                    IsToChange = false;
                    // Only ItemText and KeyName take the typed name; DeptLink keeps the department
                    // name set earlier.
                    DeptData.ItemText = ItemNameEntry.getText().toString().trim();
                    DeptData.KeyName = DeptData.ItemText;
                    DeptData.ItemPGM.ChangeBitData(true, 7, 2);
                    // On this path the message is sent before the item is written to the database;
                    // the Done path sends it after.
                    new MessageService().SendNFPMessage(DeptData);
                    new ItemDB().InsertData(DeptData);
                    // In the lite app no AddItemDB record is inserted, so the AddItemDB lookup in
                    // the sub-department link step can find nothing in that mode.
                    if (MainActivity.IsKlaRCashLiteApp)
                        new ItemDB().GetMaxItemsValue();
                    else
                        new AddItemDB().InsertData(DeptData);
                    new ItemJournal().StoreItemChanges(0, DeptData, MainActivity.getMainContext());
                    // The new item's AddItemDB record is linked to the configured sub-department
                    // name only when that setting is on, that sub-department exists and the record
                    // is found.
                    if (GeneralSysPGM.getInstance().IsAutoSubDeptLinkForNFP())
                    {
                        ItemDB.ItemPGMData SupDeptLink = new SubDepartmentDB().GetDeptByName(SysMsg.GetPGMText(SysMsg.PGM_AUTO_NO_SUBDEPT_LINK));
                        if (SupDeptLink.DBRecNo > 0)
                        {
                            AddItemDB.AddItemData PGMData = new AddItemDB().GetItemByRandomCode(DeptData.RandomCode);
                            if (PGMData.DBRecNo > 0)
                            {
                                PGMData.SubdeptLink = SysMsg.GetPGMText(SysMsg.PGM_AUTO_NO_SUBDEPT_LINK);
                                new AddItemDB().UpDateData(PGMData);
                            }
                        }
                    }
                    // The table that was current before the error comes back, so the item key
                    // below runs in normal registration.
                    RegTable.SetNextRegStatus(CurTable);
                    ItemNameEntry.clearFocus();
                    // Hide the soft keyboard
                    InputMethodManager imm = (InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ItemNameEntry.getWindowToken(), 0);
                    NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());
                    GuideMainView.removeAllViews();
                    MainActivity.getMainLayout().removeView(GuideMainView);
                    // A synthetic FC_ITEM key with EANCode and Quantity sells the item that was
                    // just stored, as if its key had been pressed.
                    KeyButton ItemKey = new KeyButton(MainActivity.getMainContext());
                    ItemKey.SetFunctionCode(FuncCode.FC_ITEM);
                    ItemKey.SetFuncRecordNo(EANCode);
                    ItemKey.SetQuantity(Quantity);
                    ItemKey.DoKeyClick();
                    // The keypad is cleared before the sale so that leftover digits are not read
                    // as a price or quantity by ItemKey.
                    MainActivity.KeyPad.ClearTenkeyData(true);
                    new ItemKey().ExecuteKey(ItemKey);
                    // DeptLink.trim() is the department name, so the keyboard is refreshed for the
                    // department the new item belongs to.
                    MainActivity.UpdateNFPKeyboard(DeptData.DeptLink.trim());
                    
                    // A non-blank original scan code is preferred over EANCode as the value
                    // recorded in NFPSalesDB.
                    if (ScanCodeLib.LastNonPLU.OrgCode.trim().length() > 0) 
                        new NFPSalesDB().SetNewNFP(ScanCodeLib.LastNonPLU.OrgCode);
                    else
                        new NFPSalesDB().SetNewNFP(EANCode);

                    new ItemNoKey().SetToVMPFile(MainCode, AddOn, Quantity);
                }
            }
        });

        // The keyboard Done action runs the same store-and-sell steps as a focus loss; IsToChange
        // makes sure only one of the two paths takes effect.
        ItemNameEntry.setOnEditorActionListener((v, actionId, event) ->
        {
            if (actionId == EditorInfo.IME_ACTION_DONE)
            {
                if (IsToChange)
                {
                    IsToChange = false;
                    DeptData.ItemText = ItemNameEntry.getText().toString().trim();
                    DeptData.KeyName = DeptData.ItemText;
                    DeptData.ItemPGM.ChangeBitData(true, 7, 2);
                    new ItemDB().InsertData(DeptData);
                    if (MainActivity.IsKlaRCashLiteApp)
                        new ItemDB().GetMaxItemsValue();
                    else
                        new AddItemDB().InsertData(DeptData);

                    new ItemJournal().StoreItemChanges(0, DeptData, MainActivity.getMainContext());
                    if (GeneralSysPGM.getInstance().IsAutoSubDeptLinkForNFP())
                    {
                        ItemDB.ItemPGMData SupDeptLink = new SubDepartmentDB().GetDeptByName(SysMsg.GetPGMText(SysMsg.PGM_AUTO_NO_SUBDEPT_LINK));
                        if (SupDeptLink.DBRecNo > 0)
                        {
                            AddItemDB.AddItemData PGMData = new AddItemDB().GetItemByRandomCode(DeptData.RandomCode);
                            if (PGMData.DBRecNo > 0)
                            {
                                PGMData.SubdeptLink = SysMsg.GetPGMText(SysMsg.PGM_AUTO_NO_SUBDEPT_LINK);
                                new AddItemDB().UpDateData(PGMData);
                            }
                        }
                    }

                    new MessageService().SendNFPMessage(DeptData);
                    RegTable.SetNextRegStatus(CurTable);
                    // This clearFocus fires the focus listener, but IsToChange is already false,
                    // so the item is not stored twice.
                    ItemNameEntry.clearFocus();
                    // Hide the soft keyboard
                    InputMethodManager imm = (InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ItemNameEntry.getWindowToken(), 0);
                    NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());
                    GuideMainView.removeAllViews();
                    MainActivity.getMainLayout().removeView(GuideMainView);
                    KeyButton ItemKey = new KeyButton(MainActivity.getMainContext());
                    ItemKey.SetFunctionCode(FuncCode.FC_ITEM);
                    ItemKey.SetFuncRecordNo(EANCode);
                    ItemKey.SetQuantity(Quantity);
                    ItemKey.DoKeyClick();
                    MainActivity.KeyPad.ClearTenkeyData(true);
                    new ItemKey().ExecuteKey(ItemKey);
                    MainActivity.UpdateNFPKeyboard(DeptData.DeptLink.trim());
                    if (ScanCodeLib.LastNonPLU.OrgCode.trim().length() > 0) 
                        new NFPSalesDB().SetNewNFP(ScanCodeLib.LastNonPLU.OrgCode);
                    else
                        new NFPSalesDB().SetNewNFP(EANCode);

                    new ItemNoKey().SetToVMPFile(MainCode, AddOn, Quantity);
                }
            }
            // Returning false leaves the Done action unconsumed, so Android's default editor
            // action handling still runs after this code.
            return false;
        });
    }
}
