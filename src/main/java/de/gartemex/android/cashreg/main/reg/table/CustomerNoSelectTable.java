/*
 * Lets the cashier pick a customer from a displayed list for an invoice, search that list, or sign
 * on with a Dallas key. Execute handles only the Dallas code and hands its result to
 * ExecutePostEntry. ExecutePostEntry picks its branch from the pressed key code held by the
 * TableDef singleton, not from an argument. On OK it takes the customer in the static CustData,
 * which the list code fills elsewhere, and makes sure that customer has a number and is saved. It
 * then types the number into the tenkey, simulates the check-number key, writes the customer into
 * the current register index, and picks the next table from the clerk's compulsory settings. Two
 * key codes open a search overlay; pressing Done there reloads the list from CustomerDB.
 * IsSearchDisplay is shared between the key handling and the overlay's listeners.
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
import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.CustEntryDisplay;
import de.gartemex.android.cashreg.main.gui.FileListDisplay;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.CheckKey;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.CustomerNoKey;
import de.gartemex.android.cashreg.main.key.ReceiptKey;

import java.util.List;

/**
 * Fills the inherited FuncTable in its constructor and reads and writes the inherited NextTable,
 * which decides where the register goes when this table is left.
 */
public class CustomerNoSelectTable extends TableDef {

    /**
     * Static, so the selection is shared by every instance and outlives them. PreExecute clears
     * it, SetInvoiceEnviroment copies into it, and the OK branch reads it. A blank Name or "NONE"
     * means nothing was selected.
     */
    public static CustomerDB.CustomerData CustData = new CustomerDB.CustomerData();

    /**
     * True while the search overlay is on screen. While it is set, ESC does not close the list and
     * a zero error does not switch tables. The Done listener clears it.
     */
    boolean IsSearchDisplay = false;
    /**
     * Container of the search overlay; it is rebuilt on each CreateSearchEntry and removed from
     * the main layout when the search is finished or replaced.
     */
    RelativeLayout GuideMainView;
    /**
     * Holds the overlay's current input box. It is null until the first search key, and each new
     * search replaces it.
     */
    EditText SearchEntry;

    /**
     * Registers the function codes this table accepts. Among them, 1177 and 1178 are the codes
     * that ExecutePostEntry treats as search keys.
     */
    public CustomerNoSelectTable()
    {
        /*Table provisioning*/
        FuncTable.put(103, new KeyTbl(2, null, 2));
        FuncTable.put(100, new KeyTbl(2, null, 2));
        FuncTable.put(61, new KeyTbl(2, CheckKey.class, 3));
        FuncTable.put(60, new KeyTbl(2, CheckKey.class, 3));
        FuncTable.put(175, new KeyTbl(2, null, 0));
        FuncTable.put(1176, new KeyTbl(2, CustomerNoKey.class, 3));
        FuncTable.put(1178, new KeyTbl(2, null, 0));
        FuncTable.put(1177, new KeyTbl(2, null, 0));
    }

    /**
     * Copies the given customer into CustData and gives it the next free customer number if its
     * number is blank. It then looks the customer up by name. Only a returned record number above
     * 0 causes the data to be written back, so a name the lookup does not find with a positive
     * record number is never saved here. The OK branch of ExecutePostEntry repeats the same steps.
     */
    public static void SetInvoiceEnviroment(CustomerDB.CustomerData Customer) {
        CustData.Copy(Customer);
        if (CustData.CustNumber.trim().isEmpty()) {
            CustData.CustNumber = new CustomerDB().GetNextCustNo();
        }
        //look up the record number and update the customer if it is stored
        CustData.DBRecNo = new CustomerDB().GetCustomerByName(CustData.Name).DBRecNo;
        if (CustData.DBRecNo > 0) {
            new CustomerDB().UpDateData(CustData);
        }
    }

    /**
     * Clears CustData each time the table is entered, so an earlier selection is not reused; it
     * always returns 0.
     */
    @Override
    public int PreExecute() {
        CustData.Init();
        return 0;
    }
    @Override
    public int Execute(int FunctionCode, String Msg , String AddMsg) {
        // Only FC_DALLAS is handled; every other code gives ERR_WRONGKEY. The result goes to
        // ExecutePostEntry before it is returned, so that method sees the key code set here.
        int Rsp = 0;
        KeyButton PressedKey = new KeyButton(MainActivity.getMainContext());
        PressedKey.DoKeyClick();
        switch(FunctionCode)
        {
            case FuncCode.FC_DALLAS :
                // A non-blank message gives ERR_ALLREADYSIGNED. A blank message signs on through
                // ClerkKey, but only if the pressed code is not already FC_DALLAS; otherwise Rsp
                // stays 0.
                if (Msg.trim().length()>0)
                {
                    Rsp=ErrorNo.ERR_ALLREADYSIGNED;
                    TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLAS);
                } else if(TableDef.getInstance().GetPressedKeyCode() != FuncCode.FC_DALLAS)
                {
                    // FC_DALLASKEY is the code that makes ExecutePostEntry print the invoice
                    // receipt and return to WAITSIGNON.
                    TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLASKEY);
                    Rsp = new ClerkKey().SignWithDallasKey(Msg);
                }
                break;
            default:
                Rsp = ErrorNo.ERR_WRONGKEY;
        }

        // call back table function
        ExecutePostEntry(Rsp);
        return Rsp;
    }

	// overwrite method !
    @Override
    public void ExecutePostEntry(int ErrNo) {

        // The branches are tested in order and the first match wins. For the Dallas key, the list
        // is closed and the invoice receipt is printed with InvoiceEntryTable's flags. A positive
        // result is shown as an error, and the status becomes WAITSIGNON either way.
        if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLASKEY)
        {
            MainActivity.FileListDisp.ClearFileListWindow();
            int Rsp = new ReceiptKey().ExecuteInvoiceRct(InvoiceEntryTable.DoAddOnRct, "", InvoiceEntryTable.IsReceiptCopy, InvoiceEntryTable.IsSignArea,InvoiceEntryTable.IsA4Print);
            if (Rsp>0) MainActivity.ErrorGuide.CreateError(Rsp);
            RegTable.SetNextRegStatus(RegTable.WAITSIGNON);
        } else
        if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_ESC && CustEntryDisplay.getInstance().IsCustDisplay)
        {
            // This test comes before the plain ESC branch, so ESC first closes an open customer
            // form and leaves the list as it is.
            CustEntryDisplay.getInstance().ClearCustDisplay();
            TableDef.getInstance().SetPressedKeyCode(0);
            RegTable.SetNextRegStatus(NextTable);
        } else
        if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_ESC && !IsSearchDisplay)
        {
            // ESC while the search overlay is open skips this branch. It falls to the ErrNo
            // branches further down, which keep the current table when ErrNo is 0.
            MainActivity.FileListDisp.ClearFileListWindow();
            TableDef.getInstance().SetPressedKeyCode(0);
            RegTable.SetNextRegStatus(NextTable);
        } else
        if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_OK) {
            //close the customer list
            MainActivity.FileListDisp.ClearFileListWindow();
            // The key code is reset before the early return below as well, so a later post-entry
            // call does not match OK again.
            TableDef.getInstance().SetPressedKeyCode(0);
            //simulate the customer entry and it's Enter-Key
            EBCD CustNo = new EBCD();
            //check if customer selected .... otherwise back
            if (CustData.Name.trim().isEmpty() || CustData.Name.trim().equals("NONE")) {
                TableDef.getInstance().SetPressedKeyCode(0);
                RegTable.SetNextRegStatus(NextTable);
                return;
            }
            //Use selected customer for invoice --->
            if (CustData.CustNumber.trim().isEmpty()) {
                CustData.CustNumber = new CustomerDB().GetNextCustNo();
            }

            //look up the record number and update the customer if it is stored
            CustData.DBRecNo = new CustomerDB().GetCustomerByName(CustData.Name).DBRecNo;
            if (CustData.DBRecNo > 0) {
                new CustomerDB().UpDateData(CustData);
            }

            // The customer number is turned into an EBCD from its bytes in the platform's default
            // charset.
            CustNo.fromFormatedString(CustData.CustNumber.getBytes());

            // enter the customer number and press the check key
            MainActivity.KeyPad.SetTenkey(CustNo, false);
            KeyClick PressedKey = new KeyClick();
            KeyButton CheckButton = new KeyButton(MainActivity.getMainContext());
            CheckButton.SetFunctionCode(FuncCode.FC_CHECKNO);
            PressedKey.ManualClick(CheckButton);
            CheckButton.setId(ScreenID.GetScreenID(ScreenID.DisplayViewID));
            MainActivity.KeyLog.StoreKeyDtl(CheckButton, 10);
            MainActivity.KeyPad.ClearMobileKeypad();

            // display the customer name in the head area
            EIndexReg Index = CurrentReg.getInstance().GetCurrentIndex();
            // The current register index keeps the customer number and name, and the name is shown
            // trimmed in the header.
            Index.CustNumber = CustData.CustNumber;
            Index.CheckName = CustData.Name;  //CUSTOMER-NAME
            MainActivity.MainDisp.DisplayHeadArea(Index.CheckName.trim());
            Guidance.getInstance().ResetGuideLineMsg();
            // Three checks run in order, and each later match overwrites NextTable and the
            // guidance message. For example, with house and reference number both compulsory and a
            // clerk signed on, the result is NUMBERCOMPULSARYTBL with the number-entry message.
            // The reference check does not need a signed-on clerk.
            if (CurrentClerk.getInstance().IsHouseCompulsory()
                    && CurrentClerk.getInstance().IsClerkSignOn())
            {
                Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_HOUSE_COMPULSORY);
                NextTable = RegTable.EATINCOMPULSARYTBL;
            }
            if (CurrentClerk.getInstance().IsCustNoCompulsory()
                    && CurrentClerk.getInstance().IsClerkSignOn())
            {

                // With the no-calc status set, the guidance is reset, which also clears a house
                // message set just before, and the register goes to REGBUSY.
                if (CurrentReg.getInstance().GetCurrentIndex().Status.IsNoCalcSTS()) {
                    Guidance.getInstance().ResetGuideLineMsg();
                    NextTable = RegTable.REGBUSY;
                } else {
                    Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_CUSTUMER_ENTRY);
                    NextTable = RegTable.CUSTENTRYCOMPULSARYTBL;
                }
            }
            if (CurrentClerk.getInstance().IsReverenceNoCompulsory()) {
                Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_NUMBER_ENTRY);
                NextTable = RegTable.NUMBERCOMPULSARYTBL;
            }

            // If no compulsory setting matched, NextTable keeps whatever value it had before.
            RegTable.SetNextRegStatus(NextTable);
        } else
        if ((TableDef.getInstance().GetPressedKeyCode() != 1178) && (TableDef.getInstance().GetPressedKeyCode() != 1177))
        {
            // Opens the customer data form, reset with InvoiceEntryTable's mail-print flag. The
            // status is not changed, so this table stays active under the form.
            if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_CUSTDETAILS) {
                //open the customer data entry
                CustEntryDisplay.getInstance().ReSetCustData(InvoiceEntryTable.IsMailPrint);
                CustEntryDisplay.getInstance().CreateCustomerEntry(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DATA));
                CustEntryDisplay.getInstance().CreateDisplay();
            } else if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_CHECKNO) {
                // Runs the same compulsory selection as the OK branch but only sets NextTable; the
                // status changes later, when a zero error reaches this method.
                Guidance.getInstance().ResetGuideLineMsg();
                if (CurrentClerk.getInstance().IsHouseCompulsory()
                        && CurrentClerk.getInstance().IsClerkSignOn())
                {
                    Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_HOUSE_COMPULSORY);
                    NextTable = RegTable.EATINCOMPULSARYTBL;
                }
                if (CurrentClerk.getInstance().IsCustNoCompulsory()
                        && CurrentClerk.getInstance().IsClerkSignOn())
                {

                    if (CurrentReg.getInstance().GetCurrentIndex().Status.IsNoCalcSTS()) {
                        Guidance.getInstance().ResetGuideLineMsg();
                        NextTable = RegTable.REGBUSY;
                    } else {
                        Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_CUSTUMER_ENTRY);
                        NextTable = RegTable.CUSTENTRYCOMPULSARYTBL;
                    }
                }
                if (CurrentClerk.getInstance().IsReverenceNoCompulsory()) {
                    Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_NUMBER_ENTRY);
                    NextTable = RegTable.NUMBERCOMPULSARYTBL;
                }
            } else if (ErrNo == 0)
            {
                // Switches only when a next table is set and no search overlay is open. The
                // automatic tenkey data is cleared in both cases.
                if ((NextTable != 0) && !IsSearchDisplay)
                {
                    RegTable.SetNextRegStatus(NextTable);
                }
                MainActivity.KeyPad.ClearAutoTenkeyData(true);
            } else if (ErrNo > 0) {
                // Positive errors are shown and the register restarts; negative values have no
                // effect here.
                MainActivity.ErrorGuide.CreateError(ErrNo);
                RegTable.SetNextRegStatus(RegTable.REGSTART);
            }
        } else
        {
            //open the search entry for customer number or name
            if (IsSearchDisplay) {
                // An overlay that is already open is removed first, so pressing a search key twice
                // does not stack two overlays.
                GuideMainView.removeAllViews();
                MainActivity.getMainLayout().removeView(GuideMainView);
            }
            // The key code is read before it is reset, because it picks between name and number
            // search.
            CreateSearchEntry(TableDef.getInstance().GetPressedKeyCode());
            TableDef.getInstance().SetPressedKeyCode(0);
            // Requesting focus fires the focus listener, which sets the length filter and shows
            // the soft keyboard.
            SearchEntry.requestFocus();
            IsSearchDisplay = true;
        }
    }

    /**
     * Builds the search overlay on the main layout. FuncKey 1178 gives the name prompt with text
     * input; any other value gives the number prompt with numeric input.
     */
    private void CreateSearchEntry(int FuncKey) {
        ColoredTextView ColorGuideView = new ColoredTextView(MainActivity.getMainInflator());
        // Centres the overlay horizontally at a quarter of the screen height. For example, a
        // screen width of 1000 and a window width of 400 give X = 500 - 200 = 300.
        int GuideWinPosX = ScreenPos.MAXSCREEN_WIDTH / 2 - ScreenPos.ERROR_WIDTH / 2;
        int GuideWinPosY = ScreenPos.MAXSCREEN_HEIGTH / 4 - ScreenPos.GUIDE_HEIGTH / 2;
        if (MainActivity.IsMobile) {
            // On mobile the axes are swapped: Y is taken from the screen width and X from the
            // screen height.
            GuideWinPosY = ScreenPos.MAXSCREEN_WIDTH / 2 - ScreenPos.GUIDE_HEIGTH;
            GuideWinPosX = ScreenPos.MAXSCREEN_HEIGTH / 2 - ScreenPos.ERROR_WIDTH / 2;
        }
        GuideMainView = new RelativeLayout(MainActivity.getMainContext());
        RelativeLayout.LayoutParams MainViewLayout = new RelativeLayout.LayoutParams(ScreenPos.ERROR_WIDTH, ScreenPos.GUIDE_HEIGTH);
        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        MainViewLayout.setMargins(GuideWinPosX, GuideWinPosY, 0, 0);
        MainActivity.getMainLayout().addView(GuideMainView, MainViewLayout);
        // Children are drawn in the order they are added: background, then the border inset by
        // GUIDEMARGIN_X, then the text area inset by twice that. This gives a framed look.
        android.widget.TextView GuideMain = ColorGuideView.GetRegGuideTextView(-9386410);
        RelativeLayout.LayoutParams GuideMainLayout = new RelativeLayout.LayoutParams(ScreenPos.ERROR_WIDTH, ScreenPos.GUIDE_HEIGTH);
        GuideMainLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        GuideMainLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        GuideMainView.addView(GuideMain, GuideMainLayout);
        TextView GuideBorder = ColorGuideView.GetColoredTextView(-1);
        RelativeLayout.LayoutParams GuideBorderLayout = new RelativeLayout.LayoutParams(ScreenPos.GUIDE_BORDER_WIDTH, ScreenPos.GUIDE_BORDER_HEIGTH);
        GuideBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        GuideBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        GuideBorderLayout.setMargins(ScreenPos.GUIDEMARGIN_X, ScreenPos.GUIDEMARGIN_X, 0, 0);
        GuideMainView.addView(GuideBorder, GuideBorderLayout);
        TextView GuideTextArea = ColorGuideView.GetRegGuideTextView(-9386410);
        RelativeLayout.LayoutParams GuideTextLayout = new RelativeLayout.LayoutParams(ScreenPos.GUIDEMAIN_WIDTH, ScreenPos.GUIDEMAIN_HEIGTH);
        GuideTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        GuideTextLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        GuideTextLayout.setMargins(ScreenPos.GUIDEMARGIN_X * 2, ScreenPos.GUIDEMARGIN_X * 2, 0, 0);
        GuideTextArea.setTextSize(ScreenPos.SelectTextHigth);
        GuideTextArea.setTextColor(Color.WHITE);
        if (FuncKey == 1178) {
            GuideTextArea.setText(SysMsg.GetPGMText(SysMsg.PGM_CUST_SEARCH_NAME));
        } else {
            GuideTextArea.setText(SysMsg.GetPGMText(SysMsg.PGM_CUST_SEARCH_NUMBER));
        }
        // This replaces the size set above. It is computed from the length of the number prompt
        // even when the name prompt is shown.
        GuideTextArea.setTextSize(ScreenPos.GetTextPixelSize(SysMsg.GetPGMText(SysMsg.PGM_CUST_SEARCH_NUMBER).trim().length(),ScreenPos.GUIDEMAIN_WIDTH));
        GuideTextArea.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
        GuideMainView.addView(GuideTextArea, GuideTextLayout);
        //Create the Edit-Search
        SearchEntry = new EditText(MainActivity.getMainContext());
        RelativeLayout.LayoutParams EditTextLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT , ScreenPos.KeySizeHeigth);
        EditTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        EditTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // VR100 models use fixed margins; other models place the box EntryBoxMargin below the top.
        if (ModelSupport.getInstance().IsVR100ModelType())
        {
            EditTextLayout.setMargins(30, 60, 30, 20);
        } else {
            EditTextLayout.setMargins(10, ScreenPos.EntryBoxMargin, 0, 0);
        }
        SearchEntry.setMaxLines(1);
        SearchEntry.setWidth(ScreenPos.EntryBoxText);
        SearchEntry.setMaxWidth(ScreenPos.EntryBoxText);
        SearchEntry.setMaxEms(24);
        SearchEntry.setTypeface(Typeface.MONOSPACE);
        // Gives a text keyboard for the name search and a numeric keyboard otherwise.
        if (FuncKey == 1178){
            SearchEntry.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            SearchEntry.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        SearchEntry.setTextSize(ScreenPos.EntryBoxTextSize);
        SearchEntry.setTextColor(Color.BLACK);
        SearchEntry.setBackgroundColor(Color.WHITE);
        SearchEntry.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        SearchEntry.setImeOptions(EditorInfo.IME_ACTION_DONE);
        GuideMainView.addView(SearchEntry, EditTextLayout);

        // Each time the box gains focus, its filters are replaced by one 24-character length
        // limit. The soft keyboard is then shown and the system bar hidden again.
        SearchEntry.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    int maxLength = 24;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    SearchEntry.setFilters(FilterArray);

                    MainActivity.GetActivity().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);

                    ((InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .showSoftInput(SearchEntry, 0);
                    NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());

                }
            }
        });

        // Acts only on Done. It clears the search flag, hides the keyboard, removes the overlay,
        // and rebuilds the customer list from a fresh query. It returns false, so the event is not
        // consumed.
        SearchEntry.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    IsSearchDisplay = false;
                    SearchEntry.clearFocus();
                    ((InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(SearchEntry.getWindowToken(), 0);
                    NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());

                    GuideMainView.removeAllViews();
                    MainActivity.getMainLayout().removeView(GuideMainView);

                    List<CustomerDB.CustomerData> NewCustData;

                    // Blank or all-space input lists every customer sorted by name, whatever
                    // search key opened the box. 1177 searches by number, and any other key code
                    // by wildcard name.
                    if (SearchEntry.getText().toString().trim().isEmpty()) {
                        NewCustData = new CustomerDB().GetSortedCustomerByName(true);
                    } else if (FuncKey == 1177){
                        NewCustData = new CustomerDB().GetAllCustomerByNumber(SearchEntry.getText().toString().trim());
                    } else {
                        NewCustData = new CustomerDB().GetDataByWildCardName(SearchEntry.getText().toString().trim());
                    }
                    MainActivity.FileListDisp.ClearFileListWindow();
                    // The new list replaces the old one and uses the CustomerNoKey balance
                    // setting.
                    new FileListDisplay().CreateCustomerListDisp(true, CustomerNoKey.ShowNewBalance, NewCustData); //display a new search list
                }
                return false;
            }
        });
    }
}
