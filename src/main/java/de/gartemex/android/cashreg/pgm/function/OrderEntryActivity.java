/*
 * Builds the settings screen for an order-entry function key and keeps an OrderEntryKeyPGM in step
 * with it. StartPGMSetting first loads the stored key program into KeyPGM and then lays out rows
 * of controls: a two-digit level number, a spinner for the kind of use, check boxes for entry,
 * display, add, save and print options, and a spinner for the number of receipt copies. Every
 * control takes its starting state from a KeyPGM getter and writes back through the matching
 * setter as soon as the user changes it. Writes from user actions also raise the shared
 * FuncKeySet.IsChanged flag. GetFuncPGM hands the edited data back as an EBCD, so it reflects
 * whatever the controls have written up to that moment.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.OrderEntryKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;
import de.gartemex.android.cashreg.pgm.PGMScreenIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on the inherited ClassContext, ClassFunkPGM and AddNextLine; each AddNextLine call
 * returns a LinearLayout that receives that row's views.
 */
public class OrderEntryActivity extends KeyPGMActivity {

    /**
     * One program object shared by every listener on this screen; it holds the working values
     * until GetFuncPGM reads them out.
     */
    OrderEntryKeyPGM  KeyPGM = new OrderEntryKeyPGM();
    /**
     * Width in pixels used for every check box row, the ScreenPos default plus 500.
     */
    int CHECKBOXWIDTHSIZE = ScreenPos.CHECKBOXWIDTHSIZE+500;


    @Override
    public void  StartPGMSetting() {
        // Without a context no view can be created, so neither the program is read nor the screen
        // built.
        if(ClassContext == null ) { return; }

        // ReadPGM must run before CreatePGMSetting, because every control takes its initial state
        // from a KeyPGM getter while it is being built.
        KeyPGM.ReadPGM( ClassFunkPGM );
        CreatePGMSetting();
    }

    @Override
    public EBCD GetFuncPGM() {
        // Nothing is read from the views here; a level number still being typed counts only after
        // the field loses focus or Done is pressed.
        return KeyPGM.GetPGMData();
    }


    /**
     * Each helper adds its rows through AddNextLine in this sequence, so reordering these calls
     * reorders the sections.
     */
    private void  CreatePGMSetting() {

        CreateLevelPGM();
        CreateKeyUsePGM();
        CreateKeyShowPGM();
        CreateKeyAddPGM();
        CreateKeySavePGM();
        CreateKeyPrintPGM();
        CreateCopyRctPGM();
    }


    /**
     * The level field has two ways to commit its value: losing focus and the Done key both parse
     * the text and store it.
     */
    private void  CreateLevelPGM() {

        // Info
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONAL_PGM));

        // LevelNo.Input
        final EditText LevelNoIntput = new ExtEditText(ClassContext);
        LevelNoIntput.setId( PGMScreenIds.GetScreenID( PGMScreenIds.EndID ) + 100 );
        LevelNoIntput.setMaxLines( 1 );
        LevelNoIntput.setMaxWidth( ScreenPos.EditViewSize );
        LevelNoIntput.setWidth( ScreenPos.EditViewSize );
        LevelNoIntput.setMaxEms( 2 );
        LevelNoIntput.setTypeface( Typeface.MONOSPACE );
        // The stored level is shown without any length limit, because the two-digit filter is only
        // attached on focus; a stored value with three or more digits is shown in full until the
        // field is focused.
        LevelNoIntput.setText( String.valueOf(KeyPGM.GetLevelNo()) );
        // A numeric keyboard with a Done action; the Done key is handled by the editor action
        // listener below.
        LevelNoIntput.setInputType( InputType.TYPE_CLASS_NUMBER );
        LevelNoIntput.setImeOptions( EditorInfo.IME_ACTION_DONE );
        LevelNoIntput.setGravity( Gravity.CENTER_VERTICAL | Gravity.RIGHT );
        GuideLayout.addView(LevelNoIntput, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                ScreenPos.AddTextHigth));

        // Focus gain arms the input limit and marks the settings changed; focus loss commits the
        // typed value.
        LevelNoIntput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    InputFilter FilterArray[] = new InputFilter[1];
                    // Two characters cap the entry at 99; typing 1, 2, 3 leaves "12".
                    int      maxLength = 2;
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    LevelNoIntput.setFilters(FilterArray);
                    // The flag is raised on entering the field, even if the value is then left
                    // unchanged.
                    FuncKeySet.IsChanged = true;

                } else {
                    // The soft keyboard is hidden when focus leaves, whichever way the user left
                    // the field.
                    InputMethodManager imm =
                            (InputMethodManager)ClassContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(LevelNoIntput.getWindowToken(), 0);
                    // An empty field is skipped, so the previous level stays in KeyPGM; a typed
                    // "07" is stored as 7.
                    if(LevelNoIntput.getText().length() > 0) {
                        KeyPGM.SetLevelNo(Integer.valueOf(LevelNoIntput.getText().toString()));
                    }
                    LevelNoIntput.clearFocus();
                }
            }
        });

        // Lets the Done key commit without the user having to move focus elsewhere.
        LevelNoIntput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any other editor action passes through without storing anything.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm =
                            (InputMethodManager)ClassContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(LevelNoIntput.getWindowToken(), 0);
                    // The same empty check as in the focus listener: clearing the text and
                    // pressing Done keeps the old level.
                    if( LevelNoIntput.getText().length() > 0 ) {
                        KeyPGM.SetLevelNo(Integer.valueOf(LevelNoIntput.getText().toString()));
                    }
                    // If the field had focus, clearing it also fires the focus listener's loss
                    // branch, which hides the keyboard and stores the same value again.
                    LevelNoIntput.clearFocus();
                }
                // Returning false leaves the action to the default editor handling as well.
                return false;
            }
        });

        // Info
        TextView KeyWidthText = new TextView(  ClassContext);
        // The leading space separates the label from the level field in the same row.
        KeyWidthText.setText(" " + SysMsg.GetPGMText( SysMsg.PGM_USE_LEVELNUMBER ) );
        KeyWidthText.setTextColor(0xFF000000);
        KeyWidthText.setTextSize( ScreenPos.AddTextSize );
        KeyWidthText.setGravity( Gravity.CENTER_VERTICAL );

        RelativeLayout.LayoutParams KeyWidthLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                ScreenPos.AddTextHigth);
        // Offsets the label 15 pixels from the left and 10 from the top inside its wrapper layout.
        KeyWidthLayout.setMargins(15, 10, 0, 0);
        RelativeLayout KeyWidthView = new RelativeLayout( ClassContext );
        GuideLayout.addView(KeyWidthView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
        KeyWidthView.addView(KeyWidthText, KeyWidthLayout);

    }


    /**
     * Builds the kind-of-use spinner with its label, then the free-entry and one-time check boxes
     * on their own rows.
     */
    private void  CreateKeyUsePGM() {

        // Spinner
        LinearLayout GuideLayout = AddNextLine(null);
        Spinner KindOfInfoSpinner = new Spinner(  ClassContext );
        GuideLayout.addView(KindOfInfoSpinner, new RelativeLayout.LayoutParams(
                ScreenPos.SPINNERWIDTHSIZE,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        // The list order is the stored value: the index of an entry is what SetKindOfFunktion
        // receives, so entries must not be reordered or removed without matching KeyPGM.
        List<String> options = new ArrayList<String>();
        options.add(0, SysMsg.GetPGMText( SysMsg.PGM_USE_AS_ORDER) );
        options.add(1, SysMsg.GetPGMText( SysMsg.PGM_USE_AS_WEEKLYORDER));
        options.add(2, SysMsg.GetPGMText( SysMsg.PGM_USE_AS_SHOPCORRECTION));
        options.add(3, SysMsg.GetPGMText( SysMsg.PGM_USE_AS_RETOURE));
        options.add(4, SysMsg.GetPGMText( SysMsg.PGM_USE_AS_INENTORY));

        ArrayAdapter<String> dataAdapter =
                new ArrayAdapter<String>( ClassContext, android.R.layout.simple_spinner_item, options);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        KindOfInfoSpinner.setAdapter(dataAdapter);
        // The stored kind is used directly as a list position, so it is expected to lie between 0
        // and 4.
        KindOfInfoSpinner.setSelection( KeyPGM.GetKindOfFunktion() );
        KindOfInfoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // True only until the first callback; a Spinner reports its initial selection once
            // after layout, and that call is not a user edit.
            boolean IsAutoSelect = true;
            @Override
            public void  onItemSelected (AdapterView<?> parent, View view, int pos, long id)
            {
                // The selected view is the simple_spinner_item TextView, enlarged on landscape
                // Full HD displays.
                if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                // Stored even on the automatic first call, which only rewrites the loaded value;
                // choosing the fourth entry stores 3.
                KeyPGM.SetKindOfFunktion(pos);
                // Only selections after the first mark the screen as changed, so merely opening it
                // does not count as an edit.
                if( !IsAutoSelect ) { FuncKeySet.IsChanged = true; }
                IsAutoSelect = false;
            }
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // Info
        TextView KeyWidthText = new TextView(  ClassContext);
        KeyWidthText.setText(" " + SysMsg.GetPGMText( SysMsg.PGM_USE_ORDERFUNCTION ) );
        KeyWidthText.setTextColor(0xFF000000);
        KeyWidthText.setTextSize( ScreenPos.AddTextSize );
        KeyWidthText.setGravity( Gravity.CENTER_VERTICAL );

        RelativeLayout.LayoutParams KeyWidthLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        KeyWidthLayout.setMargins(15, 10, 0, 0);
        RelativeLayout KeyWidthView = new RelativeLayout( ClassContext );
        GuideLayout.addView(KeyWidthView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        KeyWidthView.addView(KeyWidthText, KeyWidthLayout);

        // CheckBox free order entry
        GuideLayout = AddNextLine(null);
        final CheckBox  CheckBox_1 = new ExtCheckBox(ClassContext);
        // Check boxes start from the stored flag and are written back on every click.
        CheckBox_1.setChecked(KeyPGM.DoFreeEntry());
        CheckBox_1.setText(SysMsg.GetPGMText(SysMsg.PGM_FREE_ORDERENTRY));
        CheckBox_1.setTextColor(0xFF000000);
        GuideLayout.addView(CheckBox_1, new RelativeLayout.LayoutParams(
                CHECKBOXWIDTHSIZE,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        // onClick runs after the box has toggled, so isChecked already returns the new state.
        CheckBox_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyPGM.SetFreeEntry(CheckBox_1.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });

        // CheckBox order entry only one time
        LinearLayout GuideLayout1 = AddNextLine(null);
        // The one-time flag is stored independently of the free-entry flag above; neither listener
        // changes the other box.
        final CheckBox  CheckBox_2 = new ExtCheckBox(ClassContext);
        CheckBox_2.setChecked(KeyPGM.DoOnlyOneTime());
        CheckBox_2.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERENTRY_ONETIME));
        CheckBox_2.setTextColor(0xFF000000);
        GuideLayout1.addView(CheckBox_2, new RelativeLayout.LayoutParams(
                CHECKBOXWIDTHSIZE,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        CheckBox_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyPGM.SetOnlyOneTime(CheckBox_2.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });

       }

    /**
     * Four display options, each a separate flag with its own setter; none of these listeners
     * touches another box's setting.
     */
    private void  CreateKeyShowPGM() {

        // CheckBox total value shows
        LinearLayout GuideLayout = AddNextLine(null);
        final CheckBox  CheckBox_1 = new ExtCheckBox(ClassContext);
        CheckBox_1.setChecked(KeyPGM.IsShowTotalValue());
        CheckBox_1.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_SHOW_TOTALPRICE));
        CheckBox_1.setTextColor(0xFF000000);
        GuideLayout.addView(CheckBox_1, new RelativeLayout.LayoutParams(
                CHECKBOXWIDTHSIZE,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        CheckBox_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticking stores true and unticking stores false immediately; there is no separate
                // apply step on this screen.
                KeyPGM.SetShowTotalValue(CheckBox_1.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });

        // CheckBox lotsize shows
        GuideLayout = AddNextLine(null);
        final CheckBox  CheckBox_2 = new ExtCheckBox(ClassContext);
        CheckBox_2.setChecked(KeyPGM.IsShowLotsize());
        CheckBox_2.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_SHOW_LOTPRICE));
        CheckBox_2.setTextColor(0xFF000000);
        GuideLayout.addView(CheckBox_2, new RelativeLayout.LayoutParams(
                CHECKBOXWIDTHSIZE,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        CheckBox_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyPGM.SetShowLotsize(CheckBox_2.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });

        // CheckBox price shows
        GuideLayout = AddNextLine(null);
        final CheckBox  CheckBox_3 = new ExtCheckBox(ClassContext);
        // Single-price display is kept apart from the total and lot display flags, so any
        // combination can be stored.
        CheckBox_3.setChecked(KeyPGM.IsShowPrice());
        CheckBox_3.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_SHOW_SINGLEPRICE));
        CheckBox_3.setTextColor(0xFF000000);
        GuideLayout.addView(CheckBox_3, new RelativeLayout.LayoutParams(
                CHECKBOXWIDTHSIZE,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        CheckBox_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyPGM.SetShowPrice(CheckBox_3.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });

        // CheckBox order texts
        LinearLayout GuideLayout1 = AddNextLine(null);
        final CheckBox  CheckBox_4 = new ExtCheckBox(ClassContext);
        // Starts from IsOrderTextFromDB and writes back through SetOrderTextFromDB; it also marks
        // the screen changed.
        CheckBox_4.setChecked(KeyPGM.IsOrderTextFromDB());
        CheckBox_4.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_ORDERTEXT));
        CheckBox_4.setTextColor(0xFF000000);
        GuideLayout1.addView(CheckBox_4, new RelativeLayout.LayoutParams(
                CHECKBOXWIDTHSIZE,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        CheckBox_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyPGM.SetOrderTextFromDB(CheckBox_4.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });

    }


    /**
     * Add mode and stock change mode are separate flags; this screen does not make them exclusive,
     * and ticking both stores both as true.
     */
    private void  CreateKeyAddPGM() {

        // CheckBox add order mode
        LinearLayout GuideLayout = AddNextLine(null);
        final CheckBox  CheckBox_1 = new ExtCheckBox(ClassContext);
        CheckBox_1.setChecked(KeyPGM.IsUseAddMode());
        CheckBox_1.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_ADDORDER_MODE));
        CheckBox_1.setTextColor(0xFF000000);
        GuideLayout.addView(CheckBox_1, new RelativeLayout.LayoutParams(
                CHECKBOXWIDTHSIZE,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        CheckBox_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyPGM.SetUseAddMode(CheckBox_1.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });

        // CheckBox stock change mode
        LinearLayout GuideLayout1 = AddNextLine(null);
        final CheckBox  CheckBox_2 = new ExtCheckBox(ClassContext);
        // Shows the stored stock change flag; a click overwrites it with the box's new state.
        CheckBox_2.setChecked(KeyPGM.IsStockChangeMode());
        CheckBox_2.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_STOCKCHANGE_MODE));
        CheckBox_2.setTextColor(0xFF000000);
        GuideLayout1.addView(CheckBox_2, new RelativeLayout.LayoutParams(
                CHECKBOXWIDTHSIZE,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        CheckBox_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyPGM.SetStockChangeMode(CheckBox_2.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });

    }


    /**
     * Four save and print related flags for the order, each written straight to KeyPGM when
     * clicked.
     */
    private void  CreateKeySavePGM() {

        // CheckBox automatic save
        LinearLayout GuideLayout = AddNextLine(null);
        final CheckBox  CheckBox_1 = new ExtCheckBox(ClassContext);
        CheckBox_1.setChecked(KeyPGM.DoAutoSave());
        CheckBox_1.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_AUTOSAVE_MODE));
        CheckBox_1.setTextColor(0xFF000000);
        GuideLayout.addView(CheckBox_1, new RelativeLayout.LayoutParams(
                CHECKBOXWIDTHSIZE,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        CheckBox_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyPGM.SetAutoSave(CheckBox_1.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });

        // CheckBox automatic print
        GuideLayout = AddNextLine(null);
        final CheckBox  CheckBox_2 = new ExtCheckBox(ClassContext);
        CheckBox_2.setChecked(KeyPGM.DoAutoPrint());
        CheckBox_2.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_AUTOPRINT_MODE));
        CheckBox_2.setTextColor(0xFF000000);
        GuideLayout.addView(CheckBox_2, new RelativeLayout.LayoutParams(
                CHECKBOXWIDTHSIZE,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        CheckBox_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyPGM.SetAutoPrint(CheckBox_2.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });

        // CheckBox do not ask for save
        GuideLayout = AddNextLine(null);
        final CheckBox  CheckBox_3 = new ExtCheckBox(ClassContext);
        // Starts from DoNotAskForSave and writes back through SetDoNotAskForSave; the auto save
        // and auto print boxes are left alone.
        CheckBox_3.setChecked(KeyPGM.DoNotAskForSave());
        CheckBox_3.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDER_DONOTASKFORSAVE));
        CheckBox_3.setTextColor(0xFF000000);
        GuideLayout.addView(CheckBox_3, new RelativeLayout.LayoutParams(
                CHECKBOXWIDTHSIZE,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        CheckBox_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyPGM.SetDoNotAskForSave(CheckBox_3.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });

        // CheckBox save only changed items in an order
        LinearLayout GuideLayout1 = AddNextLine(null);
        final CheckBox  CheckBox_4 = new ExtCheckBox(ClassContext);
        // Saving only changed items is a separate flag from the automatic save flag above; both
        // can be set together.
        CheckBox_4.setChecked(KeyPGM.DoSaveOnlyChangedItems());
        CheckBox_4.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_CHANGEITEM_MODE));
        CheckBox_4.setTextColor(0xFF000000);

        GuideLayout1.addView(CheckBox_4, new RelativeLayout.LayoutParams(
                CHECKBOXWIDTHSIZE,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        CheckBox_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyPGM.SetSaveOnlyChangedItems(CheckBox_4.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });

    }


    /**
     * Two print flags: the total amount and sorting by department, each stored independently.
     */
    private void  CreateKeyPrintPGM() {

        // CheckBox print total amount
        LinearLayout GuideLayout = AddNextLine(null);
        final CheckBox  CheckBox_1 = new ExtCheckBox(ClassContext);
        CheckBox_1.setChecked(KeyPGM.DoPrintTotalAmount());
        CheckBox_1.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_PRINT_TOTALPRICE));
        CheckBox_1.setTextColor(0xFF000000);
        GuideLayout.addView(CheckBox_1, new RelativeLayout.LayoutParams(
                CHECKBOXWIDTHSIZE,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        CheckBox_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyPGM.SetPrintTotalAmount(CheckBox_1.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });

        // CheckBox print sorted by dep of item
        LinearLayout GuideLayout1 = AddNextLine(null);
        // Named CheckBox_3 although it is the second box in this section; the name has no effect
        // on behaviour.
        final CheckBox  CheckBox_3 = new ExtCheckBox(ClassContext);
        CheckBox_3.setChecked(KeyPGM.DoPrintSortedByDept());
        CheckBox_3.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_PRINT_TOTALDEPT));
        CheckBox_3.setTextColor(0xFF000000);
        GuideLayout1.addView(CheckBox_3, new RelativeLayout.LayoutParams(
                CHECKBOXWIDTHSIZE,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        CheckBox_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyPGM.SetPrintSortedByDept(CheckBox_3.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });
    }


    /**
     * Builds the receipt copy spinner; unlike the kind-of-use spinner its entries are plain
     * numbers.
     */
    private void  CreateCopyRctPGM() {
        // Spinner
        LinearLayout GuideLayout = AddNextLine(null);
        Spinner KindOfInfoSpinner = new Spinner(  ClassContext );
        GuideLayout.addView(KindOfInfoSpinner, new RelativeLayout.LayoutParams(
                ScreenPos.SPINNERWIDTHSIZE,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        // The entries are the digits 0 to 4 in order, so the position equals the count: picking
        // "2" calls SetRctCopy(2).
        List<String> options = new ArrayList<String>();
        options.add(0, "0");
        options.add(1, "1");
        options.add(2, "2");
        options.add(3, "3");
        options.add(4, "4");

        ArrayAdapter<String> dataAdapter =
                new ArrayAdapter<String>( ClassContext, android.R.layout.simple_spinner_item, options);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        KindOfInfoSpinner.setAdapter(dataAdapter);
        // The stored copy count is used as a position, so it is expected to lie between 0 and 4.
        KindOfInfoSpinner.setSelection( KeyPGM.GetRctCopy() );
        KindOfInfoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Own flag, independent of the kind-of-use spinner, swallowing this spinner's initial
            // selection callback.
            boolean IsAutoSelect = true;
            @Override
            public void  onItemSelected (AdapterView<?> parent, View view, int pos, long id)
            {
                if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                // Written even on the first automatic call, which only restores the loaded count.
                KeyPGM.SetRctCopy(pos);
                // As in the kind-of-use spinner, only later selections mark the screen as changed.
                if( !IsAutoSelect ) { FuncKeySet.IsChanged = true; }
                IsAutoSelect = false;
            }
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // Info
        TextView KeyWidthText = new TextView(  ClassContext);
        // Unlike the other labels this one has no leading space before the text.
        KeyWidthText.setText( SysMsg.GetPGMText( SysMsg.PGM_USE_COPY_OF_PRINTS ) );
        KeyWidthText.setTextColor(0xFF000000);
        KeyWidthText.setGravity( Gravity.CENTER_VERTICAL );
        KeyWidthText.setTextSize( ScreenPos.AddTextSize );

        RelativeLayout.LayoutParams KeyWidthLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                ScreenPos.AddTextHigth);
        // Same 15 pixel left and 10 pixel top offset as the other labels, keeping them aligned.
        KeyWidthLayout.setMargins(15, 10, 0, 0);
        RelativeLayout KeyWidthView = new RelativeLayout( ClassContext );
        GuideLayout.addView(KeyWidthView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
        KeyWidthView.addView(KeyWidthText, KeyWidthLayout);

    }

}
