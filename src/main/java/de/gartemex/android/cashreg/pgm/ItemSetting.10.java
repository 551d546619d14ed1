package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.PullDownDB;
import de.gartemex.android.cashreg.database.system.SetMenuDB;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the item programming rows on a PGMDisplay screen. Edits are written straight into PGMData
 * or PluData, and IsChanged is set only for changes the user makes.
 */
public class ItemSetting extends PGMDisplay implements RspFunc {
    private boolean IsChanged = false;
    /**
     * Next view id; each control takes ItemPGMID++ so every control on the screen gets its own
     * sequential id.
     */
    private int ItemPGMID = 0;

    private ItemDataPGM PGMData = new ItemDataPGM();
    private ItemDB.ItemPGMData PluData = new ItemDB.ItemPGMData();

    /**
     * Kitchen printer colour choice as two radio buttons; the button ids 0 and 1 are what the
     * listener reads to tell normal from inverse.
     */
    private void CreateItemOrderColor() {
        boolean IsInverse = PGMData.IsInverseKPColor();
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KPCOLOR), Color.BLACK);

        RadioGroup KPColorSetting = new RadioGroup(this);
        KPColorSetting.setOrientation(LinearLayout.HORIZONTAL);
        KPColorSetting.setGravity(Gravity.CENTER_VERTICAL);
        KPColorSetting.setId(ItemPGMID++);
        GuideLayout.addView(KPColorSetting, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, ScreenPos.GuideLineSize));

        RadioButton NormalColor = new RadioButton(this);
        NormalColor.setId(0);
        NormalColor.setText(SysMsg.GetPGMText(SysMsg.PGM_KPNORMAL));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            NormalColor.setTextSize(25);
        }
        NormalColor.setTextColor(Color.BLACK);
        if (IsInverse == false) {
            NormalColor.setChecked(true);
        }
        // Explicit child indexes keep Normal first and Inverse second, matching ids 0 and 1.
        KPColorSetting.addView(NormalColor, 0, new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE,
                LayoutParams.WRAP_CONTENT));

        RadioButton InverseColor = new RadioButton(this);
        InverseColor.setId(1);
        InverseColor.setText(SysMsg.GetPGMText(SysMsg.PGM_KPINVERS));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            InverseColor.setTextSize(25);
        }
        InverseColor.setTextColor(Color.BLACK);
        if (IsInverse == true) {
            InverseColor.setChecked(true);
        }
        KPColorSetting.addView(InverseColor, 1, new RelativeLayout.LayoutParams(
                ScreenPos.RADIOWIDTHSIZE, LayoutParams.WRAP_CONTENT));

        KPColorSetting.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // the first callback comes from the initial setup, not from the user
            boolean IsAutoSelect = true;

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id above 0 means the Inverse button (id 1); id 0 means Normal.
                if (checkedId > 0) {
                    PGMData.SetInverseKPColor(true);
                } else {
                    PGMData.SetInverseKPColor(false);
                }
                if (IsAutoSelect == false) {
                    IsChanged = true;
                }
                IsAutoSelect = false;
            }
        });
    }

    /**
     * Single order bon, consolidation and immediate order checkboxes. They sit on one line unless
     * IsVerticalPGM, which gives each box its own line.
     */
    private void CreateSingleOrderBon() {
        LinearLayout GuideLayout = AddNextLine(null, Color.BLACK);
        int WidthSize = ScreenPos.CHECKBOXWIDTHSIZE;
        // Small displays narrow every checkbox on this line by 100 so all three still fit.
        if (ModelSupport.getInstance().IsSmallDisplayHardware()) {
            WidthSize = ScreenPos.CHECKBOXWIDTHSIZE - 100;
        }

        final CheckBox IsSingleOrderItem = new ExtCheckBox(this);
        IsSingleOrderItem.setChecked(PGMData.IsSingleOrderBon());
        IsSingleOrderItem.setText(SysMsg.GetPGMText(SysMsg.PGM_ITEM_SINGLEORDER));
        IsSingleOrderItem.setTextColor(Color.BLACK);
        IsSingleOrderItem.setId(ItemPGMID++);
        GuideLayout.addView(IsSingleOrderItem, new RelativeLayout.LayoutParams(WidthSize, LayoutParams.WRAP_CONTENT));
        IsSingleOrderItem.setOnClickListener(view -> {
            PGMData.SetSingleOrderBon(IsSingleOrderItem.isChecked());
            // Unchecking single order also clears consolidation, because isChecked() is false
            // here; consolidation is never left on without single order.
            if (PGMData.IsSingleOrderBon() == false) {
                PGMData.SetSingleOrderbonConsolidation(IsSingleOrderItem.isChecked());
            }
            IsChanged = true;
        });

        if (ModelSupport.getInstance().IsVerticalPGM()) {
            GuideLayout = AddNextLine(null, Color.BLACK);
        }
        final CheckBox Box1 = new ExtCheckBox(this);
        Box1.setChecked(PGMData.IsSingleOrderbonConsolidation());
        Box1.setText(SysMsg.GetPGMText(SysMsg.PGM_SINGLEBON_CONSOLIDATION));
        Box1.setTextColor(Color.BLACK);
        Box1.setId(ItemPGMID++);
        GuideLayout.addView(Box1, new RelativeLayout.LayoutParams(WidthSize, LayoutParams.WRAP_CONTENT));
        // Consolidation drives single order to the same value: checking it turns single order on
        // as well, and unchecking it turns both off.
        Box1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PGMData.SetSingleOrderbonConsolidation(Box1.isChecked());
                PGMData.SetSingleOrderBon(Box1.isChecked());
                IsChanged = true;
            }
        });

        if (ModelSupport.getInstance().IsVerticalPGM()) {
            GuideLayout = AddNextLine(null, Color.BLACK);
        }
        final CheckBox ImmediateOrderItem = new ExtCheckBox(this);
        ImmediateOrderItem.setChecked(PGMData.IsImmediateOrder());
        ImmediateOrderItem.setText(SysMsg.GetPGMText(SysMsg.PGM_IMMEDIATE_ORDER));
        ImmediateOrderItem.setTextColor(Color.BLACK);
        ImmediateOrderItem.setId(ItemPGMID++);
        GuideLayout.addView(ImmediateOrderItem, new RelativeLayout.LayoutParams(WidthSize, LayoutParams.WRAP_CONTENT));
        ImmediateOrderItem.setOnClickListener(view -> {
            PGMData.SetImmediateOrder(ImmediateOrderItem.isChecked());
            IsChanged = true;
        });
    }

    /**
     * Number of order bons as a one-digit field, 0 to 9 by input length.
     */
    private void CreateItemOrderBons() {
        // A stored 0 is shown and kept as 1. This runs only when the row is built; a 0 typed later
        // is stored as typed.
        if (PluData.NumOfSingleBon.GetInt() == 0) {
            PluData.NumOfSingleBon.SetInt(1);
        }

        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_NUMOFBONS), Color.BLACK);

        final EditText NumOfOrderBons = new ExtEditText(this);
        NumOfOrderBons.setId(ItemPGMID++);
        NumOfOrderBons.setMaxLines(1);
        NumOfOrderBons.setMaxWidth(ScreenPos.EditViewSize);
        NumOfOrderBons.setWidth(ScreenPos.EditViewSize);
        NumOfOrderBons.setMaxEms(1);
        NumOfOrderBons.setTypeface(Typeface.MONOSPACE);
        NumOfOrderBons.setText(PluData.NumOfSingleBon.toFormatedString(1));
        NumOfOrderBons.setInputType(InputType.TYPE_CLASS_NUMBER);
        NumOfOrderBons.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        NumOfOrderBons.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        NumOfOrderBons.setSelectAllOnFocus(true);
        GuideLayout.addView(NumOfOrderBons, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                ScreenPos.AddTextHigth));

        NumOfOrderBons.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The length filter is applied when the field gains focus. IsChanged is set on
                // focus alone, even if the digit is left as it was.
                if (hasFocus == true) {
                    int maxLength = 1;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    NumOfOrderBons.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(NumOfOrderBons.getWindowToken(), 0);
                    PluData.NumOfSingleBon.fromFormatedString(NumOfOrderBons.getText().toString().getBytes());
                }
            }
        });
    }

    /**
     * Set menu link spinner. Index 0 is the no-link entry, and the set menus from SetMenuDB follow
     * from index 1.
     */
    private void CreateItemSetMenu() {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_SETMENULINK), Color.BLACK);

        final Spinner SetMenuSpinner = new Spinner(this);
        SetMenuSpinner.setId(ItemPGMID++);
        GuideLayout.addView(SetMenuSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LayoutParams.FILL_PARENT));

        List<String> Layout = new ArrayList<String>();

        Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
        Layout.addAll(1, new SetMenuDB().GetStringAllSetMenu());

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, Layout);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SetMenuSpinner.setAdapter(dataAdapter);

        String SetMenuLink = PluData.SetMenu.trim();
        // The search starts at 1 so a stored name is matched only against real set menus, trimmed
        // and ignoring case. If no name matches, setSelection is not called and the spinner stays
        // at its default first entry.
        if (SetMenuLink.length() > 0) {
            for (int i = 1; i < Layout.size(); i++) {
                if (Layout.get(i).trim().equalsIgnoreCase(SetMenuLink) == true) {
                    SetMenuSpinner.setSelection(i);
                    break;
                }
            }
        } else {
            SetMenuSpinner.setSelection(0);
        }

        SetMenuSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            // Same pattern as the radio group: the first callback comes from the initial selection
            // and must not count as a user change.
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // view is the row shown in the closed spinner; it is enlarged on landscape full HD
                // screens like the other texts.
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                // Any position, including 0, stores the displayed text. The no-link text only
                // appears at index 0, so on reload it matches nothing from index 1 and the spinner
                // stays at 0.
                PluData.SetMenu = SetMenuSpinner.getSelectedItem().toString();
                if (IsAutoSelect == false) {
                    IsChanged = true;
                }
                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Four pull-down link spinners, each followed by its label. Index 0 of every list is the
     * no-link entry, and pull-downs from PullDownDB follow from index 1.
     */
    private void CreateItemPullDown() {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_PULLDOWNLINK), Color.BLACK);

        final Spinner PullDownSpinner_1 = new Spinner(this);
        PullDownSpinner_1.setId(ItemPGMID++);
        GuideLayout.addView(PullDownSpinner_1, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LayoutParams.FILL_PARENT));

        List<String> Layout = new ArrayList<String>();
        Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
        Layout.addAll(1, new PullDownDB().GetStringAllPullDowns());

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, Layout);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        PullDownSpinner_1.setAdapter(dataAdapter);

        // A blank link selects the no-link entry. A name that is not found also leaves the spinner
        // at its default first entry.
        String PullDownLink = PluData.PullDownLink1.trim();
        if (PullDownLink.length() > 0) {
            for (int i = 1; i < Layout.size(); i++) {
                if (Layout.get(i).trim().equalsIgnoreCase(PullDownLink) == true) {
                    PullDownSpinner_1.setSelection(i);
                    break;
                }
            }
        } else {
            PullDownSpinner_1.setSelection(0);
        }

        PullDownSpinner_1.setOnItemSelectedListener(new OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                // Position 0 stores ten spaces instead of the no-link text, so the value trims to
                // empty and reselects index 0 on reload.
                if (pos > 0) {
                    PluData.PullDownLink1 = PullDownSpinner_1.getSelectedItem().toString();
                } else {
                    PluData.PullDownLink1 = "          ";
                }
                if (IsAutoSelect == false) {
                    IsChanged = true;
                }
                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        TextView PullDownString = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            PullDownString.setTextSize(25);
        } else {
            PullDownString.setTextSize(18);
        }
        PullDownString.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        PullDownString.setText(SysMsg.GetPGMText(SysMsg.PGM_PULLDOWNLINK_1));
        PullDownString.setTextColor(Color.BLACK);
        GuideLayout.addView(PullDownString, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));

        // On SVGA displays or mobile, the second spinner of a pair goes to its own line; elsewhere
        // two spinners share a line.
        if ((ModelSupport.getInstance().IsSVGADisplay()) || (MainActivity.IsMobile)) {
            GuideLayout = AddNextLine(null, Color.BLACK);
        }

        final Spinner PullDownSpinner_2 = new Spinner(this);
        PullDownSpinner_2.setId(ItemPGMID++);
        GuideLayout.addView(PullDownSpinner_2, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LayoutParams.FILL_PARENT));
        // Spinners 1 and 2 share one adapter and list. Index i means the same pull-down in both,
        // and the search loop below uses the same Layout.
        PullDownSpinner_2.setAdapter(dataAdapter);

        PullDownLink = PluData.PullDownLink2.trim();
        if (PullDownLink.length() > 0) {
            for (int i = 1; i < Layout.size(); i++) {
                if (Layout.get(i).trim().equalsIgnoreCase(PullDownLink) == true) {
                    PullDownSpinner_2.setSelection(i);
                    break;
                }
            }
        } else {
            PullDownSpinner_2.setSelection(0);
        }

        PullDownSpinner_2.setOnItemSelectedListener(new OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                if (pos > 0) {
                    PluData.PullDownLink2 = PullDownSpinner_2.getSelectedItem().toString();
                } else {
                    PluData.PullDownLink2 = "          ";
                }
                if (IsAutoSelect == false) {
                    IsChanged = true;
                }
                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        TextView PullDownString1 = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            PullDownString1.setTextSize(25);
        } else {
            PullDownString1.setTextSize(18);
        }
        PullDownString1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        PullDownString1.setText(SysMsg.GetPGMText(SysMsg.PGM_PULLDOWNLINK_2));
        PullDownString1.setTextColor(Color.BLACK);
        GuideLayout.addView(PullDownString1, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));

        // Pull-downs 3 and 4 always start a new line, whatever the display.
        GuideLayout = AddNextLine(null, Color.BLACK);

        final Spinner PullDownSpinner_3 = new Spinner(this);
        PullDownSpinner_3.setId(ItemPGMID++);
        GuideLayout.addView(PullDownSpinner_3, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LayoutParams.FILL_PARENT));

        // A fresh list and adapter from a second PullDownDB read serve spinners 3 and 4. Layout is
        // reassigned here so the searches for links 3 and 4 run against this list.
        Layout = new ArrayList<String>();
        Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
        Layout.addAll(1, new PullDownDB().GetStringAllPullDowns());

        dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, Layout);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        PullDownSpinner_3.setAdapter(dataAdapter);

        PullDownLink = PluData.PullDownLink3.trim();
        if (PullDownLink.length() > 0) {
            for (int i = 1; i < Layout.size(); i++) {
                if (Layout.get(i).trim().equalsIgnoreCase(PullDownLink) == true) {
                    PullDownSpinner_3.setSelection(i);
                    break;
                }
            }
        } else {
            PullDownSpinner_3.setSelection(0);
        }

        PullDownSpinner_3.setOnItemSelectedListener(new OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                if (pos > 0) {
                    PluData.PullDownLink3 = PullDownSpinner_3.getSelectedItem().toString();
                } else {
                    PluData.PullDownLink3 = "          ";
                }
                if (IsAutoSelect == false) {
                    IsChanged = true;
                }
                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        PullDownString1 = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            PullDownString1.setTextSize(25);
        } else {
            PullDownString1.setTextSize(18);
        }
        PullDownString1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        PullDownString1.setText(SysMsg.GetPGMText(SysMsg.PGM_PULLDOWNLINK_3));
        PullDownString1.setTextColor(Color.BLACK);
        GuideLayout.addView(PullDownString1, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));

        if ((ModelSupport.getInstance().IsSVGADisplay()) || (MainActivity.IsMobile)) {
            GuideLayout = AddNextLine(null, Color.BLACK);
        }

        final Spinner PullDownSpinner_4 = new Spinner(this);
        PullDownSpinner_4.setId(ItemPGMID++);
        GuideLayout.addView(PullDownSpinner_4, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LayoutParams.FILL_PARENT));
        // Shares the adapter with spinner 3, as spinner 2 does with spinner 1.
        PullDownSpinner_4.setAdapter(dataAdapter);

        PullDownLink = PluData.PullDownLink4.trim();
        if (PullDownLink.length() > 0) {
            for (int i = 1; i < Layout.size(); i++) {
                if (Layout.get(i).trim().equalsIgnoreCase(PullDownLink) == true) {
                    PullDownSpinner_4.setSelection(i);
                    break;
                }
            }
        } else {
            PullDownSpinner_4.setSelection(0);
        }

        PullDownSpinner_4.setOnItemSelectedListener(new OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                if (pos > 0) {
                    PluData.PullDownLink4 = PullDownSpinner_4.getSelectedItem().toString();
                } else {
                    PluData.PullDownLink4 = "          ";
                }
                if (IsAutoSelect == false) {
                    IsChanged = true;
                }
                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        TextView PullDownString2 = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            PullDownString2.setTextSize(25);
        } else {
            PullDownString2.setTextSize(18);
        }
        PullDownString2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        PullDownString2.setText(SysMsg.GetPGMText(SysMsg.PGM_PULLDOWNLINK_4));
        PullDownString2.setTextColor(Color.BLACK);
        GuideLayout.addView(PullDownString2, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));
    }
}
