/*
 * Builds the customer-control settings screen of programming mode and writes each user edit
 * straight into the shared GeneralSysPGM singleton. StartDispSetting lays out a panel with a
 * headline, a scrolling area of setting rows and a two-button key line, then registers the object
 * as the device response handler. The card ID field, card-coding spinner, new-customer,
 * customer-group and warning boxes appear only when MainActivity.HasCustomerLicence is set; the
 * auto-customer, address and telephone boxes always appear. The IsChanged flag links the editors
 * to the Cancel button. Save journals, stores and reloads the settings, and both buttons remove
 * the panel and set the register status to CLERKINTERRUPTBL.
 */
package de.gartemex.android.cashreg.pgm.GenFeatures;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.pgm.PGMScreenIds;
import de.gartemex.android.cashreg.pgm.journal.GeneralJournal;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class GeneralCustomerPGM extends PGMDisplay implements View.OnClickListener, RspFunc {
    /**
     * Error display shared by the Cancel and Save handlers, each of which clears it before acting;
     * it is created in StartDispSetting, so the buttons only work after that call.
     */
    private ErrorGuide PGMErrorGuide;
    /**
     * Set by every editor on this screen; Cancel reads it to decide between warning the user and
     * discarding edits.
     */
    private boolean IsChanged=false;
    private int TextColor=Color.BLACK;


    /*
    This function creates the Screen Layout, CallBack functions are registered
     */
    public void StartDispSetting(int MsgNo) {

        // Phones and models with a vertical PGM layout are forced into landscape before the panel
        // is built; both buttons request landscape again on exit.
        if (MainActivity.IsMobile  || ModelSupport.getInstance().IsVerticalPGM()) {
            MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        Guidance.getInstance().ClearGuidanceMSGBox();

        MyContext = MainActivity.getMainContext();

        PGMErrorGuide = new ErrorGuide();

        MainLayout = new RelativeLayout(MyContext);
        // The panel spans the full screen width and the height below the menu bar, pinned to the
        // top-left of the main layout.
        RelativeLayout.LayoutParams ImageLayout = new RelativeLayout.LayoutParams(ScreenPos.MAXSCREEN_WIDTH, ScreenPos.HeigthWoMenubar);

        ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        MainActivity.getMainLayout().addView(MainLayout, ImageLayout);
        MainLayout.setBackgroundColor(-2894893);

        MyContext = MainActivity.getMainContext();

        CreateHeadLine(SysMsg.GetPGMText(MsgNo));
        // The scroll area takes the display height minus the headline and key line, so the key
        // line created next fits below it.
        CreateVerticalScrollArea(DispWidth,DispHeight - ScreenPos.HeadLineSize- ScreenPos.KeyLineSize);

        // Two keys are created, Cancel and Save, so each gets half of the key line width.
        CreateKeyButtonArea(2);
        if (MainActivity.IsKlaRCashLiteApp) {
            TextColor = Color.GRAY;
        }

        SetGeneralPGM();
        // Registers this screen as the RspFunc receiver, so device events such as scanner, Dallas
        // key or NFC input reach the Execute handlers below.
        DevicePGMTable.SetResponce(this);

    }



    /*
    This function creates  the the scroll view for the PGM
     */

    private  void SetGeneralPGM(){
        CreateCustomerControl();
    }

    private void CreateCustomerControl(){
        // The first row carries the section title; the returned row is where the next controls are
        // added.
        LinearLayout GuideLayout= AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CONTROL));
        if (MainActivity.HasCustomerLicence) {
            final EditText CustCardID = new EditText(MyContext);
            CustCardID.setMaxLines(1);
            CustCardID.setMaxWidth(ScreenPos.EditViewSize);
            CustCardID.setWidth(ScreenPos.EditViewSize);
            CustCardID.setMaxEms(4);
            CustCardID.setTypeface(Typeface.MONOSPACE);
            CustCardID.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            // Shows the stored card ID as a plain decimal number.
            CustCardID.setText(String.valueOf(GeneralSysPGM.getInstance().GetCustomerCardID()));
            if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                CustCardID.setTextSize(30.0F);
            }
            CustCardID.setTextColor(Color.BLACK);
            CustCardID.setInputType(InputType.TYPE_CLASS_NUMBER);
            CustCardID.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
            CustCardID.setSelectAllOnFocus(true);
            CustCardID.setBackgroundColor(Color.WHITE);

            GuideLayout.addView(CustCardID, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

            CustCardID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The four-digit limit is set only when the field gains focus, not when it is
                    // created.
                    int maxLength = 4;
                    if (hasFocus) {
                        // max input length
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                        CustCardID.setFilters(FilterArray);
                        // Merely focusing the field marks the screen as changed, even when nothing
                        // is typed.
                        IsChanged = true;
                    } else {
                        // lost focus
                        InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Losing focus hides the soft keyboard and commits the entry at once, so
                        // the value is already in GeneralSysPGM before Save or Cancel is pressed.
                        imm.hideSoftInputFromWindow(CustCardID.getWindowToken(), 0);
                        String Entry=CustCardID.getText().toString().trim();
                        // An empty or blank entry is stored as 0; otherwise the trimmed text is
                        // parsed, so " 0042 " is stored as 42.
                        if (Entry.isEmpty()) {
                            GeneralSysPGM.getInstance().SetCustomerCardID(0);
                        } else {
                            GeneralSysPGM.getInstance().SetCustomerCardID(Integer.valueOf(Entry));
                        }

                    }
                }
            });

            // Holder for the label placed after the input field in the same row, with a left
            // margin of 15 and a top margin of 10.
            RelativeLayout RelDummyView2=new RelativeLayout(MyContext);
            GuideLayout.addView(RelDummyView2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

            TextView PGM_CustCardID=new TextView(MyContext);

            RelativeLayout.LayoutParams MaxItemsViewLayout= new  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth);
            MaxItemsViewLayout.setMargins(15,10,0,0);
            PGM_CustCardID.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CUSTOMERCARD_ID));
            PGM_CustCardID.setTextColor(Color.BLACK);
            PGM_CustCardID.setTextSize(ScreenPos.AddTextSize);

            RelDummyView2.addView(PGM_CustCardID,MaxItemsViewLayout);

            // Moves on to a new row for the card-coding spinner.
            GuideLayout=AddNextLine(null);

            final Spinner CodeSpinner=new Spinner(MyContext);
            GuideLayout.addView(CodeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ScreenPos.AddTextHigth));
            // Spinner Drop down elements
            List<String> Layout = new ArrayList<String>();
            // The order of these entries fixes the stored coding value, because an ArrayAdapter
            // reports an item's position as its ID: the first entry is 0, the second 1, the third
            // 2.
            Layout.add(SysMsg.GetPGMText(SysMsg.PGM_KC_CODING));
            Layout.add(SysMsg.GetPGMText(SysMsg.PGM_NO_CODING));
            Layout.add(SysMsg.GetPGMText(SysMsg.PGM_CASIO_CODING));


            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MyContext, android.R.layout.simple_spinner_item, Layout);

            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // attaching data adapter to spinner
            CodeSpinner.setAdapter(dataAdapter);
            CodeSpinner.setBackground(MainActivity.GetDrawableForSpinner());

            // Stored coding 1 or 2 selects the matching entry; 0 and any unknown value fall back
            // to the first entry.
            switch (GeneralSysPGM.getInstance().GetCardCoding()) {
                case 1:
                    CodeSpinner.setSelection(1);
                    break;
                case 2:
                    CodeSpinner.setSelection(2);
                    break;
                case 0:
                default:
                    CodeSpinner.setSelection(0);
                    break;

            }


            CodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // Android calls onItemSelected once for the initial selection; this flag lets that
                // first call pass without marking the screen as changed.
                boolean IsAutoSelect = true;
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                           long id) {
                    // On selecting a spinner item
                    if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                        ((TextView) view).setTextSize(25.0F);
                    }
                    // Every selection writes the coding, including the initial one, which writes
                    // the loaded value back unchanged. For example, picking the third entry stores
                    // 2.
                    GeneralSysPGM.getInstance().SetCardCoding((int) CodeSpinner.getSelectedItemId());
                    if (!IsAutoSelect) {
                        IsChanged = true;

                    }
                    IsAutoSelect=false;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            // Holder for the spinner's label, filling the rest of the row.
            RelativeLayout RelDummyView=new RelativeLayout(MyContext);
            GuideLayout.addView(RelDummyView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenPos.AddTextHigth));

            TextView CodeSpinnerText=new TextView(MyContext);

            RelativeLayout.LayoutParams TextViewLayout= new  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,ScreenPos.AddTextHigth);
            TextViewLayout.setMargins(15,10,0,0);

            CodeSpinnerText.setText(SysMsg.GetPGMText(SysMsg.PGM_CARD_CODING));
            CodeSpinnerText.setTextColor(Color.BLACK);
            CodeSpinnerText.setTextSize(ScreenPos.AddTextSize);

            RelDummyView.addView(CodeSpinnerText,TextViewLayout);

            // Starts the row for the new-customer box, the last control inside the licence block.
            GuideLayout= AddNextLine(null);
            CheckBox Box2;
            Box2 = new ExtCheckBox(MyContext);
            Box2.setChecked(GeneralSysPGM.getInstance().IsAllowedNewCustomer());
            Box2.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CTRL_NEW_CUST));
            Box2.setTextColor(Color.BLACK);
            GuideLayout.addView(Box2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            Box2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GeneralSysPGM.getInstance().SetAllowedNewCustomer(Box2.isChecked());
                    IsChanged = true;
                }
            });
            // Opens a fresh row so the auto-customer box below does not share the new-customer
            // row.
            GuideLayout= AddNextLine(null);

        }

        // Without a customer licence, GuideLayout is still the title row from the first
        // AddNextLine call, so this box is added to the title row.
        CheckBox Box3;
        Box3 = new ExtCheckBox(MyContext);
        Box3.setChecked(GeneralSysPGM.getInstance().IsAutoNewCustomer());
        Box3.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CTRL_AUTO_CUST));
        Box3.setTextColor(Color.BLACK);
        GuideLayout.addView(Box3, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        Box3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeneralSysPGM.getInstance().SetAutoNewCustomer(Box3.isChecked());
                IsChanged = true;
            }
        });

        // The customer-group box appears only with a customer licence.
        if (MainActivity.HasCustomerLicence) {
            GuideLayout = AddNextLine(null);
            CheckBox Box4;
            Box4 = new ExtCheckBox(MyContext);
            Box4.setChecked(GeneralSysPGM.getInstance().IsSelectCustomerGroup());
            Box4.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CTRL_CUSTGROUP));
            Box4.setTextColor(Color.BLACK);
            GuideLayout.addView(Box4, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            Box4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GeneralSysPGM.getInstance().SetSelectCustomerGroup(Box4.isChecked());
                    IsChanged = true;
                }
            });
        }
        // Address entry and telephone entry boxes follow on their own rows whatever the licence
        // state.
        GuideLayout = AddNextLine(null);
        CheckBox Box5;
        Box5 = new ExtCheckBox(MyContext);
        Box5.setChecked(GeneralSysPGM.getInstance().IsEntryCustomerAddress());
        Box5.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CTRL_ADDRESS));
        Box5.setTextColor(Color.BLACK);
        GuideLayout.addView(Box5, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        Box5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeneralSysPGM.getInstance().SetEntryCustomerAddress(Box5.isChecked());
                IsChanged = true;
            }
        });
        GuideLayout = AddNextLine(null);
        CheckBox Box6;
        Box6 = new ExtCheckBox(MyContext);
        Box6.setChecked(GeneralSysPGM.getInstance().IsEntryCustomerTelephone());
        Box6.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CTRL_TELEPHONE));
        Box6.setTextColor(Color.BLACK);
        GuideLayout.addView(Box6, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        Box6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeneralSysPGM.getInstance().SetEntryCustomerTelephone(Box6.isChecked());
                IsChanged = true;
            }
        });
        // The warning box for the wrong finalize appears only with a customer licence.
        if (MainActivity.HasCustomerLicence) {
            GuideLayout = AddNextLine(null);
            CheckBox Box7;
            Box7 = new ExtCheckBox(MyContext);
            Box7.setChecked(GeneralSysPGM.getInstance().IsWarningUsingWrongFinalize());
            // The label is built from two consecutive message numbers joined by a space.
            Box7.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CTRL_WARNING) +" "+ SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CTRL_WARNING+1));
            Box7.setTextColor(Color.BLACK);
            GuideLayout.addView(Box7, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            Box7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GeneralSysPGM.getInstance().SetWarningUsingWrongFinalize(Box7.isChecked());
                    IsChanged = true;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {

    }

    /*
    This function creates the button  area with MAXKEYNO of items
     */
    private void CreateKeyButtonArea(int MAXKEYNO) {

        KeyButtonLayout = new RelativeLayout(MyContext);
        // The key line is 30 pixels narrower than the display and sits below the scroll area
        // through that area's screen ID.
        int Width=DispWidth-30;

        RelativeLayout.LayoutParams ScrollAreaLayout= new RelativeLayout.LayoutParams(Width, ScreenPos.KeyLineSize );

        // Below ScrollView
        ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);

        MainLayout.addView(KeyButtonLayout,ScrollAreaLayout);

        // Cancel button
        Button CancelButton=new ExtButton(MyContext);
        // Each button gets (Width - 24) / MAXKEYNO; with a display width of 1000, Width is 970 and
        // each of the two buttons is 946 / 2 = 473 wide.
        RelativeLayout.LayoutParams ButtonLayout= new  RelativeLayout.LayoutParams((Width-24) / MAXKEYNO,ScreenPos.KeySizeHeigth);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        ButtonLayout.setMargins(8,5,0,0);
        CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
        // This ID must be set before the Save button is laid out, because Save is positioned
        // RIGHT_OF it.
        CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        KeyButtonLayout.addView(CancelButton,ButtonLayout);
        CancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PGMErrorGuide.ClearError();
                // With unsaved changes, the first press only shows ERR_PGMCHANGE and clears the
                // flag; a second press then discards the edits and leaves the screen.
                if (IsChanged) {
                    IsChanged = false;
                    PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
                } else {
                    // Reloads the stored settings into GeneralSysPGM, overwriting the edits the
                    // controls had already written into it.
                    GeneralSysPGM.getInstance().ReadPGM();

                    if (MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM()) {
                        MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }

                    // Removes the panel's children and then the panel itself from the main layout,
                    // then sets the register status and restores the file list defaults.
                    MainLayout.removeAllViews();

                    MainActivity.getMainLayout().removeView(MainLayout);

                    RegTable.SetNextRegStatus(RegTable.CLERKINTERRUPTBL);
                    MainActivity.FileListDisp.RestoreDefaultValue();
                }
            }
        });

        // Save button

        Button SaveButton=new ExtButton(MyContext);
        RelativeLayout.LayoutParams SaveLayout= new  RelativeLayout.LayoutParams((Width-24) / MAXKEYNO,ScreenPos.KeySizeHeigth);
        SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        SaveLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        SaveLayout.setMargins(8,5,0,0);
        SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            SaveButton.setTextSize(25.0F);
        }
        SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
        KeyButtonLayout.addView(SaveButton,SaveLayout);

        SaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PGMErrorGuide.ClearError();
                // The journal records the changes first, then the settings are saved, and
                // MainActivity.SysPGMData is refreshed from a new SysPGM so the rest of the app
                // uses the new values.
                GeneralJournal GeneralJournal=new GeneralJournal();
                GeneralJournal.StoreChanges();
                GeneralSysPGM.getInstance().SaveSettings();
                MainActivity.SysPGMData = (new SysPGM()).GetSysPGMData();
                if (MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM()) {
                    MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                // Same teardown as Cancel: remove the panel, set the register status to
                // CLERKINTERRUPTBL and restore the file list defaults.
                MainLayout.removeAllViews();

                MainActivity.getMainLayout().removeView(MainLayout);

                RegTable.SetNextRegStatus(RegTable.CLERKINTERRUPTBL);

                MainActivity.FileListDisp.RestoreDefaultValue();

            }
        });


    }



    @Override
    public Context GetMainContext() {
        return null;
    }

    @Override
    public RelativeLayout GetMainLayout() {
        return null;
    }

    /**
     * Device input has no effect on this screen; the scanner, Dallas, NFC, delete and break
     * handlers each return 0 without acting.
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

    @Override
    public int ExecuteDelButton() {
        return 0;
    }

    @Override
    public int ExecuteBreakButton() {
        return 0;
    }


}
