/*
 * Shows the shop's company and branch details in a full-screen form, loads them from CompanyDataDB
 * into RepData, and writes them back when Save is pressed. onCreate reads the record first, then
 * builds the headline, the scroll area, the button bar and the input rows, in that order. The
 * button bar is placed below the scroll area, and the input rows display RepData's values, so both
 * depend on that order. Each input field sets IsChanged when it gains focus and copies its trimmed
 * text into RepData when it loses focus. Cancel uses IsChanged to warn once before leaving, while
 * Save replaces the stored record and returns RESULT_FIRST_USER to the caller. Scanner, Dallas and
 * NFC input are refused with ERR_WRONGMODE.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.system.CompanyDataDB;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.pgm.table.RspFunc;
import de.gartemex.android.cashreg.main.define.ErrorNo;

//
// File:   CompanySetting.java
// Project Android
//
// Description:
//   Displays the Company Settings to change the values
//

public class CompanySetting extends PGMDisplay implements
    View.OnClickListener ,// Implemented by the activity
    RspFunc              // Interface Response Function
{

    /**
     * Built in onCreate on MainLayout. The Cancel handler uses it to show the unsaved-changes
     * warning, so it has to exist before either button can be pressed.
     */
    private ErrorGuide FuncErrorGuide;                    // Internal Error Guide
    /**
     * Becomes true as soon as any input field gains focus, even if nothing is typed. Only the
     * Cancel handler resets it, at the moment it shows the warning.
     */
    private boolean IsChanged = false;
    private final int MAXKEYNO = 2;                       // Max Key Number

    // Company Private Data with Original Data
    CompanyDataDB.ShopMsgData RepData = new CompanyDataDB.ShopMsgData();

    //-------------------------------------------------------------------
    // Function: Called when the activity is first created
    // Arguments
    //   savedInstanceState: If the activity is being re-initialized after
    //                       previously being shut down then this
    //                       Bundle contains the data it most recently
    //                       supplied in onSaveInstanceState(Bundle).
    //                       Note: Otherwise it is null.
    //-------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features that are
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //
        // Fullscreen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //
        setContentView(R.layout.main);
        //
        MainLayout = (RelativeLayout)findViewById(R.id.MainScreen);
        // MainLayout is assigned just above and must be set before the ErrorGuide is built and
        // before CreateKeyButtonArea adds its bar to it.
        MainLayout.setBackgroundColor(0xffd3d7d3);
        //
        NavigationBar.DoHideSysBar(this,findViewById(R.id.MainScreen));
        // Get the Error Guide
        FuncErrorGuide = new ErrorGuide(this, MainLayout);
        // Save the Context
        MyContext = this;
        //
        // Get the Data from Database
        RepData = new CompanyDataDB().GetShopData();
        //
        // Create Headline
        CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_COMPANY));
        // Create the Horizontal Scroll View Area with Top Menu Bar
        CreateHorizontalScrollArea(DispWidth, DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);
        // Add the Save, Cancel Button
        CreateKeyButtonArea();
        // Display all Company Setting
        CreateCompanySetting();
        // Display all Branch Setting
        CreateBranchSetting();
        //
        // Register the Hide Bar Listener
        final View decorView = getWindow().getDecorView();
        // Registered after the first DoHideSysBar call, so whenever the system shows the
        // navigation bar again, the listener hides it once more.
        decorView.setOnSystemUiVisibilityChangeListener
        (
          new View.OnSystemUiVisibilityChangeListener()
          {
              @Override
              public void onSystemUiVisibilityChange(int visibility)
              {
                  // Note that system bars will only be "visible" if none of the
                  // LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.
                  if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0)
                  {
                      // Runs only when the HIDE_NAVIGATION bit is clear in the new visibility
                      // value. While the bar is still hidden, the callback does nothing.
                      NavigationBar.DoHideSysBar(MyContext,getWindow().getDecorView());
                  }
              }
          }
        );
        //
        if ( Build.VERSION.SDK_INT > 30 )
        {
            // Only on API level 31 and above (SDK_INT greater than 30) does the window pan to keep
            // the focused field above the keyboard. Older levels keep the default soft-input mode.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }
    //-------------------------------------------------------------------
    // Function: Creates the Save, Cancel Key Area
    //-------------------------------------------------------------------
    private void CreateKeyButtonArea()
    {
        // KeyButtonLayout holds Cancel and Save and fills the KeyLineSize strip that onCreate left
        // free. For example, with DispHeight 600, HeadLineSize 60 and KeyLineSize 80, the scroll
        // area gets 460 and this bar gets the last 80.
        KeyButtonLayout = new RelativeLayout(this);
        //
        int Top=5;
        // Subtracting 30 leaves room for the 8-pixel left margins of both buttons. With DispWidth
        // 800, Width is 770 and each button is 385 wide, so Cancel spans 8 to 393 and Save spans
        // 401 to 786.
        int Width=DispWidth-30;
        RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(DispWidth, ScreenPos.KeyLineSize);
        // Anchors the bar under the view with the scroll area's screen id. onCreate calls
        // CreateHorizontalScrollArea before this method, and that order has to be kept.
        ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
        // -1 is RelativeLayout.TRUE, the value that parent-alignment rules such as
        // ALIGN_PARENT_LEFT expect.
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        MainLayout.addView(KeyButtonLayout,ScrollAreaLayout);
        //
        // Create Cancel Button
        Button CancelButton = new ExtButton(this);
        // Half of Width, with height KeySizeHeigth; the Save button below uses the same size, so
        // the two fill the bar side by side.
        RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams(Width/2, ScreenPos.KeySizeHeigth);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        ButtonLayout.setMargins(8,Top,0,0);
        CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
        // The id is set so that the Save button's RIGHT_OF rule can find Cancel. Changing it
        // without changing that rule breaks Save's placement.
        CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        //
        KeyButtonLayout.addView(CancelButton,ButtonLayout);
        CancelButton.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View arg0)
                    {
                        //
                        new KeyButton(MyContext).DoKeyClick();
                        //
                        if ( IsChanged )
                        {
                            // Because the flag is cleared before the warning is shown, the next
                            // Cancel press closes the screen. Cancel therefore needs two presses
                            // after any field was touched and one press otherwise.
                            IsChanged = false;
                            // Shows ERR_PGMCHANGE through the error guide instead of closing;
                            // neither RepData nor the database is touched here.
                            FuncErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
                        }
                        else
                        {
                            // Closes without calling setResult, so the caller receives the default
                            // RESULT_CANCELED and nothing is written to the database.
                            finish();
                        }
                    }
                }
            );
        //
        Button SaveButton = new ExtButton(this);
        RelativeLayout.LayoutParams SaveLayout = new RelativeLayout.LayoutParams(Width/2, ScreenPos.KeySizeHeigth);
        SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        // Places Save to the right of Cancel by its id, plus the 8-pixel margin, so both buttons
        // must sit in the same KeyButtonLayout.
        SaveLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        SaveLayout.setMargins(8,Top,0,0);
        SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
        SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
        KeyButtonLayout.addView(SaveButton,SaveLayout);
        SaveButton.setOnClickListener
        (
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View arg0)
                    {
                      // Do the Key Click
                      new KeyButton(MyContext).DoKeyClick();
                      // RepData is filled only by the focus-loss listeners. Text in a field that
                      // still has focus reaches RepData only if this call takes that focus away,
                      // so it must stay before the database calls.
                      CLearFocus();
                      //
                      new CompanyDataDB().DeleteData(1);
                      new CompanyDataDB().InsertData(RepData);
                      // Set the Result
                      Intent intent = new Intent();
                      // RESULT_FIRST_USER lets the caller tell a save apart from a cancel, which
                      // leaves the default RESULT_CANCELED.
                      setResult(RESULT_FIRST_USER, intent);
                      // Finish the PGM
                      finish();
                    }
                }
        );
    }
    //-------------------------------------------------------------------
    // Function: Creates the Company Shop Data Input
    //-------------------------------------------------------------------
    private void CreateCompanySetting()
    {
        // AddNextLine receives the label text and colour and returns the LinearLayout row that
        // this input is added to. Every following field gets its own row in the same way.
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.REP_COMPANY),Color.BLACK);
        //
        final EditText CompanyInput = new ExtEditText(this);
        // One visible line; TYPE_CLASS_TEXT without the multi-line flag also keeps the entered
        // value on a single line.
        CompanyInput.setMaxLines(1);
        // The width is fixed at DblEditViewSize pixels by setting both the maximum and the exact
        // width.
        CompanyInput.setMaxWidth(ScreenPos.DblEditViewSize);
        CompanyInput.setWidth(ScreenPos.DblEditViewSize);
        // maxEms limits the width measured in ems, not the number of characters. The character
        // limit comes from the 30-character filter that is added when the field gains focus.
        CompanyInput.setMaxEms(30);
        // With monospace, every character has the same width, so a 30-character value takes the
        // same space whatever its letters are.
        CompanyInput.setTypeface(Typeface.MONOSPACE);
        // Shows the loaded company name without leading or trailing blanks. The same trimmed form
        // is what is stored back on focus loss.
        CompanyInput.setText(RepData.Company.trim());
        CompanyInput.setInputType(InputType.TYPE_CLASS_TEXT);
        // The keyboard shows a "previous" action key; this screen sets no editor-action listener
        // of its own.
        CompanyInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        // The row is a LinearLayout, so these RelativeLayout parameters matter here only for their
        // width (wrap content) and height (AddTextHigth).
        GuideLayout.addView(CompanyInput,new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
        // Set the OnFocus Listener
        CompanyInput.setOnFocusChangeListener
        (
            new View.OnFocusChangeListener()
            {
                // Focus gain and focus loss are the only points where this field affects the rest
                // of the screen. Typing by itself updates nothing until focus moves away.
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    // Gaining focus alone sets IsChanged. For example, tapping this field and
                    // leaving it unchanged still makes Cancel show the warning once.
                    if ( hasFocus )
                    {
                        // Create Filter
                        InputFilter[] FilterArray = new InputFilter[1];
                        // The filter blocks edits that would make the text longer than 30
                        // characters. Loaded text longer than 30 characters, set before the filter
                        // existed, is not shortened.
                        FilterArray[0] = new InputFilter.LengthFilter(30);
                        // setFilters replaces the whole array, so repeated focus gains keep
                        // exactly one length filter on the field.
                        CompanyInput.setFilters(FilterArray);
                        //
                        IsChanged = true;
                    }
                    else
                    {
                        // Hide Keyboard
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden using this field's window token. After that, the
                        // trimmed text goes into RepData.Company and focus moves to FocusLayout,
                        // so the next tap on any field produces a fresh focus gain.
                        imm.hideSoftInputFromWindow(CompanyInput.getWindowToken(),0 );
                        // Store the entered text
                        RepData.Company = CompanyInput.getText().toString().trim();
                        // Deselect the Input Field
                        CompanyInput.clearFocus();
                        //
                        FocusLayout.requestFocus();                 // Set Focus back to an empty field
                    }
                }
            }
        );
        //
        // Company Street
        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.REP_STREET),Color.BLACK);
        //
        final EditText StreetInput = new ExtEditText(this);
        // Same setup as the company name field, bound to RepData.Street.
        StreetInput.setMaxLines(1);
        StreetInput.setMaxWidth(ScreenPos.DblEditViewSize);
        StreetInput.setWidth(ScreenPos.DblEditViewSize);
        StreetInput.setMaxEms(30);
        StreetInput.setTypeface(Typeface.MONOSPACE);
        // A street value with surrounding blanks, such as " Main St ", is shown here, and later
        // stored, as "Main St".
        StreetInput.setText(RepData.Street.trim());
        StreetInput.setInputType(InputType.TYPE_CLASS_TEXT);
        StreetInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        GuideLayout.addView(StreetInput,new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
        // Set the OnFocus Listener
        StreetInput.setOnFocusChangeListener
        (
                new View.OnFocusChangeListener()
                {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus)
                    {
                        // As with every field, focus gain sets IsChanged and installs the
                        // 30-character filter.
                        if ( hasFocus )
                        {
                            // Create Filter
                            InputFilter[] FilterArray = new InputFilter[1];
                            FilterArray[0] = new InputFilter.LengthFilter(30);
                            StreetInput.setFilters(FilterArray);
                            //
                            IsChanged = true;
                        }
                        else
                        {
                            // Hide Keyboard
                            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            // After the keyboard is hidden, the trimmed text is copied into
                            // RepData.Street. In this screen, that copy is the only place the
                            // street value is changed before Save writes RepData.
                            imm.hideSoftInputFromWindow(StreetInput.getWindowToken(),0 );
                            // Store the entered text
                            RepData.Street = StreetInput.getText().toString().trim();
                            // Deselect the Input Field
                            StreetInput.clearFocus();
                            //
                            FocusLayout.requestFocus();                 // Set Focus back to an empty field
                        }
                    }
                }
        );
        // Company Town
        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.REP_TOWN),Color.BLACK);
        //
        final EditText TownInput = new ExtEditText(this);
        // Same setup as the other fields, bound to RepData.Town.
        TownInput.setMaxLines(1);
        TownInput.setMaxWidth(ScreenPos.DblEditViewSize);
        TownInput.setWidth(ScreenPos.DblEditViewSize);
        TownInput.setMaxEms(30);
        TownInput.setTypeface(Typeface.MONOSPACE);
        // Displays the stored town trimmed; an empty stored value gives an empty field.
        TownInput.setText(RepData.Town.trim());
        TownInput.setInputType(InputType.TYPE_CLASS_TEXT);
        TownInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        GuideLayout.addView(TownInput,new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
        // Set the OnFocus Listener
        TownInput.setOnFocusChangeListener
        (
                new View.OnFocusChangeListener()
                {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus)
                    {
                        // Focus gain marks the form as changed, so Cancel will warn once even if
                        // the town is left as it was.
                        if ( hasFocus )
                        {
                            // Create Filter
                            InputFilter[] FilterArray = new InputFilter[1];
                            FilterArray[0] = new InputFilter.LengthFilter(30);
                            TownInput.setFilters(FilterArray);
                            //
                            IsChanged = true;
                        }
                        else
                        {
                            // Hide Keyboard
                            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            // On focus loss the keyboard closes and the trimmed town text replaces
                            // RepData.Town.
                            imm.hideSoftInputFromWindow(TownInput.getWindowToken(),0 );
                            // Store the entered text
                            RepData.Town = TownInput.getText().toString().trim();
                            // Deselect the Input Field
                            TownInput.clearFocus();
                            //
                            FocusLayout.requestFocus();                 // Set Focus back to an empty field
                        }
                    }
                }
        );
        //
        // Company Phone
        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.REP_PHONE),Color.BLACK);
        //
        final EditText PhoneInput = new ExtEditText(this);
        // Same single-line, fixed-width setup, bound to RepData.Phone.
        PhoneInput.setMaxLines(1);
        PhoneInput.setMaxWidth(ScreenPos.DblEditViewSize);
        PhoneInput.setWidth(ScreenPos.DblEditViewSize);
        PhoneInput.setMaxEms(30);
        PhoneInput.setTypeface(Typeface.MONOSPACE);
        PhoneInput.setText(RepData.Phone.trim());
        // Plain text class, so the keyboard is a text keyboard and letters are accepted alongside
        // digits; only the 30-character filter limits the value.
        PhoneInput.setInputType(InputType.TYPE_CLASS_TEXT);
        PhoneInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        GuideLayout.addView(PhoneInput,new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
        // Set the OnFocus Listener
        PhoneInput.setOnFocusChangeListener
        (
                new View.OnFocusChangeListener()
                {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus)
                    {
                        // Focus gain sets IsChanged and the 30-character limit for the phone
                        // field.
                        if ( hasFocus )
                        {
                            // Create Filter
                            InputFilter[] FilterArray = new InputFilter[1];
                            FilterArray[0] = new InputFilter.LengthFilter(30);
                            PhoneInput.setFilters(FilterArray);
                            //
                            IsChanged = true;
                        }
                        else
                        {
                            // Hide Keyboard
                            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            // On focus loss the trimmed phone text is copied into RepData.Phone.
                            // The value is not checked for digits or format.
                            imm.hideSoftInputFromWindow(PhoneInput.getWindowToken(),0 );
                            // Store the entered text
                            RepData.Phone = PhoneInput.getText().toString().trim();
                            // Deselect the Input Field
                            PhoneInput.clearFocus();
                            //
                            FocusLayout.requestFocus();                 // Set Focus back to an empty field
                        }
                    }
                }
        );
        //
        // Company Mail
        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.REP_MAIL),Color.BLACK);
        //
        final EditText MailInput = new ExtEditText(this);
        // Same setup as the other fields, bound to RepData.Mail.
        MailInput.setMaxLines(1);
        MailInput.setMaxWidth(ScreenPos.DblEditViewSize);
        MailInput.setWidth(ScreenPos.DblEditViewSize);
        MailInput.setMaxEms(30);
        MailInput.setTypeface(Typeface.MONOSPACE);
        MailInput.setText(RepData.Mail.trim());
        // A plain text class without the e-mail address variation, so no address format is
        // enforced; only the 30-character length applies.
        MailInput.setInputType(InputType.TYPE_CLASS_TEXT);
        MailInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        GuideLayout.addView(MailInput,new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
        // Set the OnFocus Listener
        MailInput.setOnFocusChangeListener
        (
                new View.OnFocusChangeListener()
                {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus)
                    {
                        // Focus gain sets IsChanged and limits later edits to 30 characters.
                        if ( hasFocus )
                        {
                            // Create Filter
                            InputFilter[] FilterArray = new InputFilter[1];
                            FilterArray[0] = new InputFilter.LengthFilter(30);
                            MailInput.setFilters(FilterArray);
                            //
                            IsChanged = true;
                        }
                        else
                        {
                            // Hide Keyboard
                            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            // On focus loss the trimmed mail text is stored in RepData.Mail as
                            // entered.
                            imm.hideSoftInputFromWindow(MailInput.getWindowToken(),0 );
                            // Store the entered text
                            RepData.Mail = MailInput.getText().toString().trim();
                            // Deselect the Input Field
                            MailInput.clearFocus();
                            //
                            FocusLayout.requestFocus();                 // Set Focus back to an empty field
                        }
                    }
                }
        );
        //
        // Company TaxNo
        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.REP_TAXNO),Color.BLACK);
        //
        final EditText TaxNoInput = new ExtEditText(this);
        // Same setup as the other fields, bound to RepData.TaxNo.
        TaxNoInput.setMaxLines(1);
        TaxNoInput.setMaxWidth(ScreenPos.DblEditViewSize);
        TaxNoInput.setWidth(ScreenPos.DblEditViewSize);
        TaxNoInput.setMaxEms(30);
        TaxNoInput.setTypeface(Typeface.MONOSPACE);
        // Shows the stored tax number with outer blanks removed; blanks inside the value stay.
        TaxNoInput.setText(RepData.TaxNo.trim());
        TaxNoInput.setInputType(InputType.TYPE_CLASS_TEXT);
        TaxNoInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        GuideLayout.addView(TaxNoInput,new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
        // Set the OnFocus Listener
        TaxNoInput.setOnFocusChangeListener
        (
                new View.OnFocusChangeListener()
                {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus)
                    {
                        // Focus gain sets IsChanged and the 30-character limit.
                        if ( hasFocus )
                        {
                            // Create Filter
                            InputFilter[] FilterArray = new InputFilter[1];
                            FilterArray[0] = new InputFilter.LengthFilter(30);
                            TaxNoInput.setFilters(FilterArray);
                            //
                            IsChanged = true;
                        }
                        else
                        {
                            // Hide Keyboard
                            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            // On focus loss the trimmed tax number replaces RepData.TaxNo.
                            imm.hideSoftInputFromWindow(TaxNoInput.getWindowToken(),0 );
                            // Store the entered text
                            RepData.TaxNo = TaxNoInput.getText().toString().trim();
                            // Deselect the Input Field
                            TaxNoInput.clearFocus();
                            //
                            FocusLayout.requestFocus();                 // Set Focus back to an empty field
                        }
                    }
                }
        );
        //
        // Company Account
        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.REP_ACCOUNT),Color.BLACK);
        //
        final EditText AccountInput = new ExtEditText(this);
        // Same setup as the other fields, bound to RepData.Account.
        AccountInput.setMaxLines(1);
        AccountInput.setMaxWidth(ScreenPos.DblEditViewSize);
        AccountInput.setWidth(ScreenPos.DblEditViewSize);
        AccountInput.setMaxEms(30);
        AccountInput.setTypeface(Typeface.MONOSPACE);
        // Shows the stored account value trimmed, in the same monospace field as the others.
        AccountInput.setText(RepData.Account.trim());
        AccountInput.setInputType(InputType.TYPE_CLASS_TEXT);
        AccountInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        GuideLayout.addView(AccountInput,new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
        // Set the OnFocus Listener
        AccountInput.setOnFocusChangeListener
        (
                new View.OnFocusChangeListener()
                {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus)
                    {
                        // Focus gain sets IsChanged and the 30-character limit.
                        if ( hasFocus )
                        {
                            // Create Filter
                            InputFilter[] FilterArray = new InputFilter[1];
                            FilterArray[0] = new InputFilter.LengthFilter(30);
                            AccountInput.setFilters(FilterArray);
                            //
                            IsChanged = true;
                        }
                        else
                        {
                            // Hide Keyboard
                            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            // On focus loss the trimmed account text replaces RepData.Account.
                            imm.hideSoftInputFromWindow(AccountInput.getWindowToken(),0 );
                            // Store the entered text
                            RepData.Account = AccountInput.getText().toString().trim();
                            // Deselect the Input Field
                            AccountInput.clearFocus();
                            //
                            FocusLayout.requestFocus();                 // Set Focus back to an empty field
                        }
                    }
                }
        );
        //
        // Company IBAN
        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.REP_IBAN),Color.BLACK);
        //
        final EditText IBANInput = new ExtEditText(this);
        // Same setup as the other fields, bound to RepData.IBAN.
        IBANInput.setMaxLines(1);
        IBANInput.setMaxWidth(ScreenPos.DblEditViewSize);
        IBANInput.setWidth(ScreenPos.DblEditViewSize);
        IBANInput.setMaxEms(30);
        IBANInput.setTypeface(Typeface.MONOSPACE);
        // Shows the stored IBAN trimmed. Inner spaces, if any, are kept and count toward the
        // 30-character limit.
        IBANInput.setText(RepData.IBAN.trim());
        IBANInput.setInputType(InputType.TYPE_CLASS_TEXT);
        IBANInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        GuideLayout.addView(IBANInput,new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
        // Set the OnFocus Listener
        IBANInput.setOnFocusChangeListener
        (
                new View.OnFocusChangeListener()
                {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus)
                    {
                        if ( hasFocus )
                        {
                            // Create Filter
                            InputFilter[] FilterArray = new InputFilter[1];
                            // The same 30-character limit as every other field applies to the
                            // IBAN.
                            FilterArray[0] = new InputFilter.LengthFilter(30);
                            IBANInput.setFilters(FilterArray);
                            //
                            IsChanged = true;
                        }
                        else
                        {
                            // Hide Keyboard
                            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            // On focus loss the trimmed IBAN is copied into RepData.IBAN without
                            // any format or checksum test.
                            imm.hideSoftInputFromWindow(IBANInput.getWindowToken(),0 );
                            // Store the entered text
                            RepData.IBAN = IBANInput.getText().toString().trim();
                            // Deselect the Input Field
                            IBANInput.clearFocus();
                            //
                            FocusLayout.requestFocus();                 // Set Focus back to an empty field
                        }
                    }
                }
        );
    }
    //-------------------------------------------------------------------
    // Function: Creates the Branch Data Input
    //-------------------------------------------------------------------
    private void CreateBranchSetting()
    {
        //
        // Branch Name
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.REP_BRANCH),Color.BLACK);
        //
        final EditText BranchInput = new ExtEditText(this);
        // Branch rows follow the company rows in the same scroll area and use the same field
        // setup, bound to RepData.Branch.
        BranchInput.setMaxLines(1);
        BranchInput.setMaxWidth(ScreenPos.DblEditViewSize);
        BranchInput.setWidth(ScreenPos.DblEditViewSize);
        BranchInput.setMaxEms(30);
        BranchInput.setTypeface(Typeface.MONOSPACE);
        // Shows the stored branch name trimmed.
        BranchInput.setText(RepData.Branch.trim());
        BranchInput.setInputType(InputType.TYPE_CLASS_TEXT);
        BranchInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        GuideLayout.addView(BranchInput,new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
        // Set the OnFocus Listener
        BranchInput.setOnFocusChangeListener
        (
                new View.OnFocusChangeListener()
                {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus)
                    {
                        // Focus gain on a branch field sets the same IsChanged flag used for the
                        // company fields, so Cancel warns regardless of which section was touched.
                        if ( hasFocus )
                        {
                            // Create Filter
                            InputFilter[] FilterArray = new InputFilter[1];
                            FilterArray[0] = new InputFilter.LengthFilter(30);
                            BranchInput.setFilters(FilterArray);
                            //
                            IsChanged = true;
                        }
                        else
                        {
                            // Hide Keyboard
                            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            // On focus loss the trimmed branch name replaces RepData.Branch.
                            imm.hideSoftInputFromWindow(BranchInput.getWindowToken(),0 );
                            // Store the entered text
                            RepData.Branch = BranchInput.getText().toString().trim();
                            // Deselect the Input Field
                            BranchInput.clearFocus();
                            //
                            FocusLayout.requestFocus();                 // Set Focus back to an empty field
                        }
                    }
                }
        );
        //
        // Branch Street
        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.REP_STREET),Color.BLACK);
        //
        final EditText BranchStreet = new ExtEditText(this);
        // Reuses the REP_STREET label from the company section, but this field is bound to
        // RepData.BranchStreet, not RepData.Street.
        BranchStreet.setMaxLines(1);
        BranchStreet.setMaxWidth(ScreenPos.DblEditViewSize);
        BranchStreet.setWidth(ScreenPos.DblEditViewSize);
        BranchStreet.setMaxEms(30);
        BranchStreet.setTypeface(Typeface.MONOSPACE);
        // Shows the stored branch street trimmed.
        BranchStreet.setText(RepData.BranchStreet.trim());
        BranchStreet.setInputType(InputType.TYPE_CLASS_TEXT);
        BranchStreet.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        GuideLayout.addView(BranchStreet,new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
        // Set the OnFocus Listener
        BranchStreet.setOnFocusChangeListener
        (
                new View.OnFocusChangeListener()
                {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus)
                    {
                        // Focus gain sets IsChanged and the 30-character limit.
                        if ( hasFocus )
                        {
                            // Create Filter
                            InputFilter[] FilterArray = new InputFilter[1];
                            FilterArray[0] = new InputFilter.LengthFilter(30);
                            BranchStreet.setFilters(FilterArray);
                            //
                            IsChanged = true;
                        }
                        else
                        {
                            // Hide Keyboard
                            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            // On focus loss the trimmed text goes into RepData.BranchStreet; the
                            // company street is left alone.
                            imm.hideSoftInputFromWindow(BranchStreet.getWindowToken(),0 );
                            // Store the entered text
                            RepData.BranchStreet = BranchStreet.getText().toString().trim();
                            // Deselect the Input Field
                            BranchStreet.clearFocus();
                            //
                            FocusLayout.requestFocus();                 // Set Focus back to an empty field
                        }
                    }
                }
        );
        // Branch Town
        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.REP_TOWN),Color.BLACK);
        //
        final EditText BranchTown = new ExtEditText(this);
        // Reuses the REP_TOWN label from the company section, but this field is bound to
        // RepData.BranchTown.
        BranchTown.setMaxLines(1);
        BranchTown.setMaxWidth(ScreenPos.DblEditViewSize);
        BranchTown.setWidth(ScreenPos.DblEditViewSize);
        BranchTown.setMaxEms(30);
        BranchTown.setTypeface(Typeface.MONOSPACE);
        // Shows the stored branch town trimmed.
        BranchTown.setText(RepData.BranchTown.trim());
        BranchTown.setInputType(InputType.TYPE_CLASS_TEXT);
        BranchTown.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        GuideLayout.addView(BranchTown,new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
        // Set the OnFocus Listener
        BranchTown.setOnFocusChangeListener
        (
                new View.OnFocusChangeListener()
                {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus)
                    {
                        // Focus gain sets IsChanged and the 30-character limit.
                        if ( hasFocus )
                        {
                            // Create Filter
                            InputFilter[] FilterArray = new InputFilter[1];
                            FilterArray[0] = new InputFilter.LengthFilter(30);
                            BranchTown.setFilters(FilterArray);
                            //
                            IsChanged = true;
                        }
                        else
                        {
                            // Hide Keyboard
                            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            // On focus loss the trimmed text is stored in RepData.BranchTown. This
                            // is the last input, and Save writes all the values collected this
                            // way.
                            imm.hideSoftInputFromWindow(BranchTown.getWindowToken(),0 );
                            // Store the entered text
                            RepData.BranchTown = BranchTown.getText().toString().trim();
                            // Deselect the Input Field
                            BranchTown.clearFocus();
                            //
                            FocusLayout.requestFocus();                 // Set Focus back to an empty field
                        }
                    }
                }
        );
    }
    //-------------------------------------------------------------------
    // Function: Handles the OnClick Call from outside
    //-------------------------------------------------------------------
    @Override
    public void onClick(View v)
    {
    }
    //*******************************************************************
    // P U B L I C   F U N C T I O N   P A R T
    //*******************************************************************
    //-------------------------------------------------------------------
    // Function: Handle the EAN Scanner Code
    //-------------------------------------------------------------------
    @Override
    public int ExecuteScanner(String EANCode)
    {
        // Scanned EAN codes are not handled on this screen and are reported back as ERR_WRONGMODE.
        return ErrorNo.ERR_WRONGMODE;
    }
    //-------------------------------------------------------------------
    // Function: Handle the Del Button
    //-------------------------------------------------------------------
    @Override
    public int ExecuteDelButton()
    {
        // Returns 0 and does nothing; unlike the scanner, Dallas and NFC handlers, it does not
        // report ERR_WRONGMODE.
        return 0;
    }
    //-------------------------------------------------------------------
    // Function: Handle the Break Button
    //-------------------------------------------------------------------
    @Override
    public int ExecuteBreakButton()
    {
        // Returns 0 and does nothing. Leaving the screen is done only through the Cancel and Save
        // buttons.
        return 0;
    }
    //-------------------------------------------------------------------
    // Function: Handle the Dallas Key Code
    //-------------------------------------------------------------------
    @Override
    public int ExecuteDallasKey(String DallasID)
    {
        // Dallas key input is refused with ERR_WRONGMODE, as scanner input is.
        return ErrorNo.ERR_WRONGMODE;
    }
    //-------------------------------------------------------------------
    // Function: Handle the NFC Tag Code
    //-------------------------------------------------------------------
    @Override
    public int ExecuteNFCKey(String NFCID)
    {
        // NFC tag input is refused with ERR_WRONGMODE; no field on this screen takes its value.
        return ErrorNo.ERR_WRONGMODE;
    }
    //-------------------------------------------------------------------
    // Function: Get the Context
    // Returns:  Context: Context of the main program
    //-------------------------------------------------------------------
    @Override
    public Context GetMainContext()
    {
        // Return the context
        return this;
    }
    //-------------------------------------------------------------------
    // Function: Get the main layout
    // Returns:  Layout:    Relative Layout of the main screen
    //-------------------------------------------------------------------
    @Override
    public RelativeLayout GetMainLayout()
    {
        // Return the main layout
        return MainLayout;
    }

}
