package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen that builds rows of controls. Each control writes its value straight to
 * GeneralSysPGM or SysPGM as it changes, and marks IsChanged.
 */
public class GeneralSetting extends PGMDisplay implements RspFunc {
    private int TextColor;
    /**
     * Running id counter for the created controls.
     */
    private int ItemPGMID;
    /**
     * Set only by user actions: a selection after the initial one, a click, or focusing an input
     * field.
     */
    private boolean IsChanged;

    /**
     * Builds the spinner for the function after sign-off. The Main text comes first, followed by
     * the function names from FunctionDB, and the entry matching the stored StartFuncList is
     * preselected.
     */
    private void CreateMainGroup() {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FUNCTION_AFTER_SIGNOFF));

        Spinner MainGroup = new Spinner(this);
        GuideLayout.addView(MainGroup, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        List<String> MainSpinnerLayout = new ArrayList<>();
        MainSpinnerLayout.add(MainActivity.getMainContext().getString(R.string.Main));
        final FunctionDB tDB = new FunctionDB();
        List<String> FuncList = tDB.GetFunctionByLink();
        MainSpinnerLayout.addAll(FuncList);
        final ArrayAdapter<String> HeigthAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                MainSpinnerLayout);
        HeigthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        MainGroup.setAdapter(HeigthAdapter);

        // i tracks the index in MainSpinnerLayout. Position 0, the Main text, stays selected when
        // nothing matches or no start function is stored.
        int i = 0;
        MainGroup.setSelection(0);
        if (MainActivity.SysPGMData.StartFuncList != null)
            for (String Dept : MainSpinnerLayout) {
                // Both sides are trimmed and case is ignored. If the function list repeats a name,
                // the first equal entry wins.
                if (Dept.trim().equalsIgnoreCase(MainActivity.SysPGMData.StartFuncList.trim())) {
                    MainGroup.setSelection(i);
                    break;
                }
                i++;
            }

        MainGroup.setOnItemSelectedListener(new OnItemSelectedListener() {
            // the first call comes from the initial selection and is not a user change
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                // On landscape Full HD displays the shown item text is enlarged.
                // simple_spinner_item views are TextViews, so the cast holds.
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                    ((TextView) view).setTextSize(25);
                // This runs for the initial selection too. The stored start function is rewritten
                // in the list's spelling, trimmed and in the list's case. With no match it becomes
                // the first entry, the Main text.
                MainActivity.SysPGMData.StartFuncList = MainGroup.getSelectedItem().toString().trim();
                SysPGM tDB;
                tDB = new SysPGM();
                tDB.SetStartFuncList(MainActivity.SysPGMData.StartFuncList);
                if (!IsAutoSelect)
                    IsChanged = true;
                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Builds the customer control rows. The card ID field, card coding spinner, new-customer,
     * customer-group and warning rows appear only with the customer licence. The auto-customer,
     * address and telephone boxes are always shown.
     */
    private void CreateCustomerControl() {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CONTROL));
        if (MainActivity.HasCustomerLicence) {
            EditText CustCardID = new EditText(this);
            // Each control takes the next ItemPGMID. Ids therefore depend on creation order and on
            // which licence-gated rows are built.
            CustCardID.setId(ItemPGMID++);
            CustCardID.setMaxLines(1);
            CustCardID.setMaxWidth(ScreenPos.EditViewSize);
            CustCardID.setWidth(ScreenPos.EditViewSize);
            CustCardID.setMaxEms(4);
            CustCardID.setTypeface(Typeface.MONOSPACE);
            CustCardID.setGravity((Gravity.CENTER_VERTICAL | Gravity.RIGHT));
            CustCardID.setText(String.valueOf(GeneralSysPGM.getInstance().GetCustomerCardID()));
            if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                CustCardID.setTextSize(30);
            CustCardID.setTextColor(Color.BLACK);
            CustCardID.setInputType(InputType.TYPE_CLASS_NUMBER);

            CustCardID.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
            CustCardID.setSelectAllOnFocus(true);
            GuideLayout.addView(CustCardID, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ScreenPos.AddTextHigth));

            CustCardID.setOnFocusChangeListener(new OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    // The 4-character limit is only set on focus, so a longer value already stored
                    // shows in full until it is edited. Focusing the field alone marks the screen
                    // as changed.
                    if (hasFocus) {
                        int maxLength = 4;
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                        CustCardID.setFilters(FilterArray);

                        IsChanged = true;
                    } else {
                        // The soft keyboard is hidden when focus leaves, before the entry is read
                        // and stored.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(CustCardID.getWindowToken(), 0);

                        String Entry = CustCardID.getText().toString().trim();
                        // An empty field stores 0. Otherwise the number-only input holds at most 4
                        // typed digits, e.g. 9999.
                        if (Entry.isEmpty())
                            GeneralSysPGM.getInstance().SetCustomerCardID(0);
                        else
                            GeneralSysPGM.getInstance().SetCustomerCardID(Integer.valueOf(Entry));
                    }
                }
            });

            // --- Card ID
            RelativeLayout RelDummyView2 = new RelativeLayout(this);
            // The caption follows the edit field in the same row. It sits inside its own
            // RelativeLayout so the margins apply.
            GuideLayout.addView(RelDummyView2, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
            TextView PGM_CustCardID = new TextView(this);
            RelativeLayout.LayoutParams MaxItemsViewLayout = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
            MaxItemsViewLayout.setMargins(15, 10, 0, 0);
            PGM_CustCardID.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CUSTOMERCARD_ID));
            PGM_CustCardID.setTextColor(Color.BLACK);
            PGM_CustCardID.setTextSize(ScreenPos.AddTextSize);
            RelDummyView2.addView(PGM_CustCardID, MaxItemsViewLayout);
            // AddNextLine(null) starts a new row without a caption. The coding spinner and its
            // label share this row.
            GuideLayout = AddNextLine(null);
            final Spinner CodeSpinner = new Spinner(this);
            GuideLayout.addView(CodeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,
                    ScreenPos.AddTextHigth));

            final List<String> Layout = new ArrayList<>();
            Layout.add(SysMsg.GetPGMText(SysMsg.PGM_KC_CODING));
            Layout.add(SysMsg.GetPGMText(SysMsg.PGM_NO_CODING));
            Layout.add(SysMsg.GetPGMText(SysMsg.PGM_CASIO_CODING));

            final ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                    Layout);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            CodeSpinner.setAdapter(dataAdapter);
            // Only 1 and 2 have their own entries. Any other stored value shows the first entry,
            // and the initial selection callback then stores 0 in its place.
            int i = GeneralSysPGM.getInstance().GetCardCoding();
            switch (i) {
                case 1:
                    CodeSpinner.setSelection(1);
                    break;
                case 2:
                    CodeSpinner.setSelection(2);
                    break;
                default:
                    CodeSpinner.setSelection(0);
            }

            CodeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
                // The first call comes from the initial selection and is not a user change.
                boolean IsAutoSelect = true;

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                    // On landscape Full HD displays the shown item text is enlarged, as in the
                    // start function spinner.
                    if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                        ((TextView) view).setTextSize(25);
                    // ArrayAdapter reports the position as the item id, so the stored card coding
                    // is the list position: 0 for the first text, 1 for the second, 2 for the
                    // third. Reordering Layout changes the values that get stored.
                    GeneralSysPGM.getInstance().SetCardCoding((int) CodeSpinner.getSelectedItemId());
                    if (!IsAutoSelect)
                        IsChanged = true;
                    IsAutoSelect = false;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            RelativeLayout RelDummyView = new RelativeLayout(this);
            GuideLayout.addView(RelDummyView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenPos.AddTextHigth));
            TextView CodeSpinnerText = new TextView(this);
            RelativeLayout.LayoutParams TextViewLayout = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ScreenPos.AddTextHigth);
            TextViewLayout.setMargins(15, 10, 0, 0);
            CodeSpinnerText.setText(SysMsg.GetPGMText(SysMsg.PGM_CARD_CODING));
            CodeSpinnerText.setTextColor(Color.BLACK);
            CodeSpinnerText.setTextSize(ScreenPos.AddTextSize);
            RelDummyView.addView(CodeSpinnerText, TextViewLayout);
            GuideLayout = AddNextLine(null);
            final CheckBox Box2 = new ExtCheckBox(this);
            Box2.setChecked(GeneralSysPGM.getInstance().IsAllowedNewCustomer());
            Box2.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CTRL_NEW_CUST));
            Box2.setTextColor(Color.BLACK);
            Box2.setId(ItemPGMID++);
            GuideLayout.addView(Box2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            Box2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The setting is written at once on click. Nothing else in this class saves
                    // it.
                    GeneralSysPGM.getInstance().SetAllowedNewCustomer(Box2.isChecked());
                    IsChanged = true;
                }
            });
            // The customer section ends on a fresh row. Without the licence, GuideLayout is still
            // the captioned row from the start of this method, and Box3 goes into that row.
            GuideLayout = AddNextLine(null);
        }
        final CheckBox Box3 = new ExtCheckBox(this);
        Box3.setChecked(GeneralSysPGM.getInstance().IsAutoNewCustomer());
        Box3.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CTRL_AUTO_CUST));
        Box3.setTextColor(Color.BLACK);
        Box3.setId(ItemPGMID++);
        GuideLayout.addView(Box3, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        Box3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetAutoNewCustomer(Box3.isChecked());
                IsChanged = true;
            }
        });
        if (MainActivity.HasCustomerLicence) {
            GuideLayout = AddNextLine(null);
            final CheckBox Box4 = new ExtCheckBox(this);
            Box4.setChecked(GeneralSysPGM.getInstance().IsSelectCustomerGroup());
            Box4.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CTRL_CUSTGROUP));
            Box4.setTextColor(Color.BLACK);
            Box4.setId(ItemPGMID++);
            GuideLayout.addView(Box4, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            Box4.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    GeneralSysPGM.getInstance().SetSelectCustomerGroup(Box4.isChecked());
                    IsChanged = true;
                }
            });
        }
        GuideLayout = AddNextLine(null);
        final CheckBox Box5 = new ExtCheckBox(this);
        Box5.setChecked(GeneralSysPGM.getInstance().IsEntryCustomerAddress());
        Box5.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CTRL_ADDRESS));
        Box5.setTextColor(Color.BLACK);
        Box5.setId(ItemPGMID++);
        GuideLayout.addView(Box5, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        Box5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetEntryCustomerAddress(Box5.isChecked());
                IsChanged = true;
            }
        });
        GuideLayout = AddNextLine(null);
        final CheckBox Box6 = new ExtCheckBox(this);
        Box6.setChecked(GeneralSysPGM.getInstance().IsEntryCustomerTelephone());
        Box6.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CTRL_TELEPHONE));
        Box6.setTextColor(Color.BLACK);
        Box6.setId(ItemPGMID++);
        GuideLayout.addView(Box6, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        Box6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetEntryCustomerTelephone(Box6.isChecked());
                IsChanged = true;
            }
        });
        if (MainActivity.HasCustomerLicence) {
            GuideLayout = AddNextLine(null);
            final CheckBox Box7 = new ExtCheckBox(this);
            Box7.setChecked(GeneralSysPGM.getInstance().IsWarningUsingWrongFinalize());
            // the warning label is made of two consecutive program texts
            Box7.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CTRL_WARNING) + " "
                    + SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CTRL_WARNING + 1));
            Box7.setTextColor(Color.BLACK);
            Box7.setId(ItemPGMID++);
            GuideLayout.addView(Box7, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            Box7.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    GeneralSysPGM.getInstance().SetWarningUsingWrongFinalize(Box7.isChecked());
                    IsChanged = true;
                }
            });
        }
    }

    /**
     * Builds the network row with the number field for the minimum WLAN level and its caption.
     */
    private void CreateWLanSetting() {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_NETWORK), TextColor,
                ScreenPos.COLORHEIGTHSIZE);
        int LanLevel = GeneralSysPGM.getInstance().GetMinimumWLanLevel();
        EditText ItemPriceInput = new EditText(this);
        ItemPriceInput.setId(ItemPGMID++);
        ItemPriceInput.setMaxLines(1);
        ItemPriceInput.setMaxWidth(ScreenPos.EditViewSize);
        ItemPriceInput.setWidth(ScreenPos.EditViewSize);
        ItemPriceInput.setMaxEms(2);
        ItemPriceInput.setTypeface(Typeface.MONOSPACE);
        ItemPriceInput.setGravity((Gravity.CENTER_VERTICAL | Gravity.END));
        ItemPriceInput.setText(String.valueOf(LanLevel));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
            ItemPriceInput.setTextSize(30);

        ItemPriceInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        ItemPriceInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        ItemPriceInput.setSelectAllOnFocus(true);
        GuideLayout.addView(ItemPriceInput, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ScreenPos.AddTextHigth));

        ItemPriceInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Seven digits, at most 9999999, stay below the int limit, so parseInt cannot
                    // overflow on typed digits. setMaxEms(2) only narrows the field; it does not
                    // limit the count.
                    final int maxLength = 7;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    ItemPriceInput.setFilters(FilterArray);
                    // Focusing the field alone marks the screen as changed, even if nothing is
                    // typed.
                    IsChanged = true;
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ItemPriceInput.getWindowToken(), 0);

                    String Entry = ItemPriceInput.getText().toString().trim();
                    if (Entry.isEmpty())
                        GeneralSysPGM.getInstance().SetMinimumWLanLevel(0);
                    else
                        GeneralSysPGM.getInstance().SetMinimumWLanLevel(Integer.parseInt(Entry));
                    // The field is reloaded from GeneralSysPGM, so it shows what the setter kept.
                    // An empty entry reappears as 0.
                    ItemPriceInput.setText(String.valueOf(GeneralSysPGM.getInstance().GetMinimumWLanLevel()));
                }
            }
        });
        TextView KeyOKText = new TextView(this);
        KeyOKText.setText(SysMsg.GetPGMText(SysMsg.PGM_NECESSARY_WLAN_LEVEL));
        // Uses TextColor, unlike the black labels of the customer section.
        KeyOKText.setTextColor(TextColor);
        KeyOKText.setTextSize(ScreenPos.AddTextSize);
        RelativeLayout.LayoutParams KeyOKLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ScreenPos.AddTextHigth);
        KeyOKLayout.setMargins(15, 10, 0, 0);
        RelativeLayout KeyOKView = new RelativeLayout(this);
        GuideLayout.addView(KeyOKView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ScreenPos.AddTextHigth));
        KeyOKView.addView(KeyOKText, KeyOKLayout);
    }
}
