package de.gartemex.android.cashreg.pgm;

import android.content.Context;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.system.CondimentLinkDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.PreparationLinkDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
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
 * Builds the item programming rows. Every user edit updates PGMData or PluData and sets IsChanged.
 */
public class ItemSetting extends PGMDisplay implements RspFunc {
    private int TextSize = 0;

    private boolean IsChanged = false;

    private int ItemPGMID = 0;

    private ItemDataPGM PGMData = new ItemDataPGM();

    private ItemDB.ItemPGMData PluData = new ItemDB.ItemPGMData();

    /**
     * create register discount action and up to 9 selective too
     */
    private void CreateSiSTItem() {

        //color for button or other items
        int ActiveColor;

        // Gray only marks items that follow the department. The checkboxes stay clickable, and
        // their clicks still change PGMData.
        if (PGMData.IsItemFollowsDepartment()) {
            ActiveColor = Color.GRAY;
        } else {

            ActiveColor = Color.BLACK;
        }



        int WidthSize = ScreenPos.CHECKBOXWIDTHSIZE;
        if (ModelSupport.getInstance().IsSmallDisplayHardware()) {
            // On small displays each checkbox is 100 narrower, so three still fit on one line.
            WidthSize = ScreenPos.CHECKBOXWIDTHSIZE - 100;
        }
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_SISTLINK), ActiveColor);

        // create the SiST link items
        //set the condition to close
        final CheckBox IsDiscountItem = new ExtCheckBox(this);
        IsDiscountItem.setChecked(PGMData.IsDiscountClosedItem());
        IsDiscountItem.setText(SysMsg.GetPGMText(SysMsg.PGM_DISCOUNTITEM));
        IsDiscountItem.setTextColor(ActiveColor);
        // Every created view takes the next ItemPGMID, so ids depend on the order in which the
        // Create methods and their views run.
        IsDiscountItem.setId(ItemPGMID++);
        GuideLayout.addView(IsDiscountItem, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        IsDiscountItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PGMData.SetDiscountClosedItem(IsDiscountItem.isChecked());
                IsChanged = true;
            }
        });

        // The lite app shows only the discount checkbox; selective items 1 to 9 are not built.
        if (MainActivity.IsKlaRCashLiteApp) {
            //END not the following for lite mode
            return;
        }


        // Without the lite return, the selective items are laid out as 1-2-3 / 4-5-6 / 7-8-9 on
        // non-mobile displays and 1-2 / 3-4 / 5-6 / 7-8 / 9 on mobile. The IsMobile and !IsMobile
        // line breaks below produce this, so change them together.
        GuideLayout = AddNextLine(null, Color.BLACK);
        final CheckBox SelectiveItem_1 = new ExtCheckBox(this);
        SelectiveItem_1.setChecked(PGMData.IsSelectiveItem(1));
        SelectiveItem_1.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM1));
        SelectiveItem_1.setTextColor(ActiveColor);
        SelectiveItem_1.setId(ItemPGMID++);
        GuideLayout.addView(SelectiveItem_1, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        SelectiveItem_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PGMData.SetSelectiveItem(1, SelectiveItem_1.isChecked());
                IsChanged = true;
            }
        });
        final CheckBox SelectiveItem_2 = new ExtCheckBox(this);
        SelectiveItem_2.setChecked(PGMData.IsSelectiveItem(2));
        SelectiveItem_2.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM2));
        SelectiveItem_2.setTextColor(ActiveColor);
        SelectiveItem_2.setId(ItemPGMID++);
        GuideLayout.addView(SelectiveItem_2, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        SelectiveItem_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PGMData.SetSelectiveItem(2, SelectiveItem_2.isChecked());
                IsChanged = true;
            }
        });
        if (MainActivity.IsMobile) {
            GuideLayout = AddNextLine(null);
        }

        final CheckBox SelectiveItem_3 = new ExtCheckBox(this);
        SelectiveItem_3.setChecked(PGMData.IsSelectiveItem(3));
        SelectiveItem_3.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM3));
        SelectiveItem_3.setTextColor(ActiveColor);
        SelectiveItem_3.setId(ItemPGMID++);
        GuideLayout.addView(SelectiveItem_3, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        SelectiveItem_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PGMData.SetSelectiveItem(3, SelectiveItem_3.isChecked());
                IsChanged = true;
            }
        });
        if (!MainActivity.IsMobile) {
            GuideLayout = AddNextLine(null);
        }
        final CheckBox SelectiveItem_4 = new ExtCheckBox(this);
        SelectiveItem_4.setChecked(PGMData.IsSelectiveItem(4));
        SelectiveItem_4.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM4));
        SelectiveItem_4.setTextColor(ActiveColor);
        SelectiveItem_4.setId(ItemPGMID++);
        GuideLayout.addView(SelectiveItem_4, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        SelectiveItem_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PGMData.SetSelectiveItem(4, SelectiveItem_4.isChecked());
                IsChanged = true;
            }
        });
        if (MainActivity.IsMobile) {
            GuideLayout = AddNextLine(null);
        }   // add new line for mobile
        final CheckBox SelectiveItem_5 = new ExtCheckBox(this);
        SelectiveItem_5.setChecked(PGMData.IsSelectiveItem(5));
        SelectiveItem_5.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM5));
        SelectiveItem_5.setTextColor(ActiveColor);
        SelectiveItem_5.setId(ItemPGMID++);
        GuideLayout.addView(SelectiveItem_5, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        SelectiveItem_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PGMData.SetSelectiveItem(5, SelectiveItem_5.isChecked());
                IsChanged = true;
            }
        });
        final CheckBox SelectiveItem_6 = new ExtCheckBox(this);
        SelectiveItem_6.setChecked(PGMData.IsSelectiveItem(6));
        SelectiveItem_6.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM6));
        SelectiveItem_6.setTextColor(ActiveColor);
        SelectiveItem_6.setId(ItemPGMID++);
        GuideLayout.addView(SelectiveItem_6, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        SelectiveItem_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PGMData.SetSelectiveItem(6, SelectiveItem_6.isChecked());
                IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null, Color.BLACK);
        final CheckBox SelectiveItem_7 = new ExtCheckBox(this);
        SelectiveItem_7.setChecked(PGMData.IsSelectiveItem(7));
        SelectiveItem_7.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM7));
        SelectiveItem_7.setTextColor(ActiveColor);
        SelectiveItem_7.setId(ItemPGMID++);
        GuideLayout.addView(SelectiveItem_7, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        SelectiveItem_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PGMData.SetSelectiveItem(7, SelectiveItem_7.isChecked());
                IsChanged = true;
            }
        });
        final CheckBox SelectiveItem_8 = new ExtCheckBox(this);
        SelectiveItem_8.setChecked(PGMData.IsSelectiveItem(8));
        SelectiveItem_8.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM8));
        SelectiveItem_8.setTextColor(ActiveColor);
        SelectiveItem_8.setId(ItemPGMID++);
        GuideLayout.addView(SelectiveItem_8, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        SelectiveItem_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PGMData.SetSelectiveItem(8, SelectiveItem_8.isChecked());
                IsChanged = true;
            }
        });
        if (MainActivity.IsMobile) {
            GuideLayout = AddNextLine(null);
        }   // add new line for mobile
        final CheckBox SelectiveItem_9 = new ExtCheckBox(this);
        SelectiveItem_9.setChecked(PGMData.IsSelectiveItem(9));
        SelectiveItem_9.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM9));
        SelectiveItem_9.setTextColor(ActiveColor);
        SelectiveItem_9.setId(ItemPGMID++);
        GuideLayout.addView(SelectiveItem_9, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        SelectiveItem_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PGMData.SetSelectiveItem(9, SelectiveItem_9.isChecked());
                IsChanged = true;
            }
        });
    }

    /**create the bottle link item
     *
     */
    private void CreateBottleLink() {
        final LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_BOTTLELINK), Color.BLACK);

        final Spinner BottleLinkSpinner = new Spinner(this);
        BottleLinkSpinner.setId(ItemPGMID++);
        GuideLayout.addView(BottleLinkSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

        List<String> Layout = new ArrayList<>();
        Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
        //get all the items of type 4 from the database
        Layout.addAll(1, new ItemDB().GetItemTypeArray(4));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        BottleLinkSpinner.setAdapter(dataAdapter);

        ItemDB.ItemPGMData BottleData = new ItemDB().GetItemByRandomCode(PluData.BottleLink);
        BottleData.ItemText = BottleData.ItemText.trim();
        // An empty trimmed name means no bottle item is linked, so the "no link" entry is
        // selected.
        if (BottleData.ItemText.length() > 0) {
            // The search starts at 1 to skip the "no link" entry. Matching is trimmed and
            // case-insensitive, and the first match wins. If nothing matches, the spinner stays on
            // its default entry.
            for (int i = 1; i < Layout.size(); i++) {
                if (Layout.get(i).trim().equalsIgnoreCase(BottleData.ItemText)) {
                    BottleLinkSpinner.setSelection(i);
                    break;
                }
            }
        } else {
            BottleLinkSpinner.setSelection(0);
        }


        BottleLinkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                // On landscape full-HD displays the selected entry is enlarged. The cast relies on
                // simple_spinner_item being a TextView.
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    TextView tv = (TextView) view;
                    tv.setTextSize(25);
                }

                // The first onItemSelected call comes from the initial selection, not from the
                // user. IsAutoSelect skips it once, so opening the screen neither rewrites
                // BottleLink nor marks the data as changed.
                if (!IsAutoSelect) {
                    ItemDB.ItemPGMData BottleData = new ItemDB().GetItemByName(BottleLinkSpinner.getSelectedItem().toString().trim());
                    PluData.BottleLink = BottleData.RandomCode;

                    if (!IsAutoSelect) {
                        IsChanged = true;
                    }
                }
                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void CreatePreparationLink() {
        String PreparationLink = PluData.PrepItemLink.trim();

        final LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_PREPARATIONLINK), Color.BLACK);
        final Spinner PreparationSpinner = new Spinner(this);
        PreparationSpinner.setId(ItemPGMID++);
        GuideLayout.addView(PreparationSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

        List<String> Layout = new PreparationLinkDB().GetAllPreparation();
        // "no link" must sit at index 0, since the listener treats position 0 as no link. The
        // returned list must allow insertion.
        Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        PreparationSpinner.setAdapter(dataAdapter);

        // If no entry matches, including a stored single space that trims to empty, the spinner
        // stays on entry 0, "no link".
        for (int i = 1; i < Layout.size(); i++) {
            if (Layout.get(i).trim().equalsIgnoreCase(PreparationLink)) {
                PreparationSpinner.setSelection(i);
                break;
            }
        }

        // As with the bottle link, the first callback only reflects the preset selection.
        // PrepItemLink is still written then, but IsChanged is not set.
        PreparationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    TextView tv = (TextView) view;
                    tv.setTextSize(25);
                }

                // ArrayAdapter uses the position as the item id, so an id of 0 is the "no link"
                // entry at index 0. That entry is stored as a single space rather than its display
                // text.
                if (PreparationSpinner.getSelectedItemId() > 0) {
                    PluData.PrepItemLink = PreparationSpinner.getSelectedItem().toString();
                } else {
                    PluData.PrepItemLink = " ";
                }

                if (!IsAutoSelect) {
                    IsChanged = true;
                }
                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void CreateCondimentLink() {
        final LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CONDIMENTLINK), Color.BLACK);

        final Spinner CondimentSpinner = new Spinner(this);
        CondimentSpinner.setId(ItemPGMID++);
        GuideLayout.addView(CondimentSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

        List<String> Layout = new CondimentLinkDB().GetAllCondiment();
        Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        CondimentSpinner.setAdapter(dataAdapter);

        // The trimmed value is written back into PluData, so a stored single space becomes empty
        // here even if nothing is selected later.
        PluData.CondimentLink = PluData.CondimentLink.trim();
        for (int i = 1; i < Layout.size(); i++) {
            if (Layout.get(i).trim().equalsIgnoreCase(PluData.CondimentLink)) {
                CondimentSpinner.setSelection(i);
                break;
            }
        }

        // The first callback is the preset selection and does not mark the data as changed.
        // CondimentLink is still rewritten, with a single space for the "no link" entry at
        // position 0.
        CondimentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    TextView tv = (TextView) view;
                    tv.setTextSize(25);
                }

                if (CondimentSpinner.getSelectedItemId() > 0) {
                    PluData.CondimentLink = CondimentSpinner.getSelectedItem().toString();
                } else {
                    PluData.CondimentLink = " ";
                }

                if (!IsAutoSelect) {
                    IsChanged = true;
                }
                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


    }

    /**
     * create the tara input line
     */
    private void CreateTara() {
        final EditText Input;
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_TARA));
        EBCD Tara = new EBCD();

        Input = new EditText(this);
        Input.setId(ItemPGMID++);
        Input.setMaxLines(1);
        Input.setMaxWidth(ScreenPos.EditViewSize);
        Input.setWidth(ScreenPos.EditViewSize);
        Input.setMaxEms(7);
        Input.setTypeface(Typeface.MONOSPACE);    // to have a good number
        Input.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        // we need to shift for make the condition right
        Tara.SetEBCD(PluData.ItemTara).ShiftRigth(1);
        Tara.SetDpCt(3);    // 3 digits
        Input.setText(Tara.toFormatedDpString(3, false));
        Input.setTextSize(TextSize);
        Input.setInputType(InputType.TYPE_CLASS_NUMBER);
        Input.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        GuideLayout.addView(Input, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));


        // Tara is captured by this listener, so it keeps the last accepted value across focus
        // changes. An empty field falls back to that value.
        Input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // perform task on losing focus
                if (hasFocus) {
                    InputFilter[] FilterArray = new InputFilter[1];
                    // The 7-character limit is set only when the field gains focus, so the preset
                    // text is not cut by it.
                    FilterArray[0] = new InputFilter.LengthFilter(7);
                    Input.setFilters(FilterArray);


                    // Only entering the field counts as a change, even if nothing is typed.
                    IsChanged = true;
                } else {        // lost focus
                    // On losing focus the soft keyboard is closed before the entry is taken over.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                    imm.hideSoftInputFromWindow(Input.getWindowToken(), 0);


                    // An empty entry leaves Tara as it was, and the old value is written back into
                    // the field below.
                    if (Input.getText().toString().length() > 0) {    // not empty
                        // take the entered value into Tara
                        Tara.fromFormatedString(Input.getText().toString().getBytes());
                    }

                    Input.setText(Tara.toFormatedDpString(3, false));
                    // This converts the edit-side form (3 decimal places) back to the stored form
                    // with 4.
                    PluData.ItemTara.SetEBCD(Tara).ShiftLeft(1);
                    PluData.ItemTara.SetDpCt(4); // correct the displaypoint

                }
            }
        });
    }


}
