package de.gartemex.android.cashreg.pgm;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.system.AddItemDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.KeyLogoDB;
import de.gartemex.android.cashreg.library.BMPAdapter;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen for one item key: each Create method adds one row and writes edits back into
 * PluData, AddData or PGMData, and sets IsChanged once the user touches a field.
 */
public class ItemSetting extends PGMDisplay implements RspFunc {

    /**
     * Incremented by every Create method so each added view gets its own id within this screen.
     */
    private int ItemPGMID = 0;

    private ItemDataPGM PGMData = new ItemDataPGM();
    private ItemDB.ItemPGMData PluData = new ItemDB.ItemPGMData();
    private AddItemDB.AddItemData AddData = new AddItemDB.AddItemData();
    /**
     * Set by any user edit, and also as soon as a text field gains focus, even if nothing is
     * typed.
     */
    private boolean IsChanged = false;
    EditText KeyNameInput;
    EditText KeyOrderInput;

    /** Adds the row with the spinner for the key background colour
     */
    private void CreateBackgroundColor() {

        // Colour row; entry 0 of the adapter is treated as "no colour" by the listener below.
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_BACKCOLOR), Color.BLACK, ScreenPos.COLORHEIGTHSIZE);

        final Spinner BackColorSpinner = new Spinner(this);
        BackColorSpinner.setId(ItemPGMID++);
        GuideLayout.addView(BackColorSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

        List<String> Layout = new ArrayList<>();
        final ColorAdapter BackColorAdapter = new ColorAdapter(this, R.layout.color_spinner, Layout);

        BackColorSpinner.setAdapter(BackColorAdapter);
        // If no adapter entry matches the stored colour, the spinner stays on entry 0 and the
        // stored value is kept.
        for (int i = 0; i < BackColorAdapter.getCount(); i++) {
            if (BackColorAdapter.GetColor(i) == PluData.BackColor) {
                BackColorSpinner.setSelection(i);
                break;
            }
        }

        // Set up a listener whenever a key is changed
        BackColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The Spinner reports its initial selection once after layout; this flag keeps that
            // automatic call from counting as a user change.
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                // Any entry above 0 stores its colour directly.
                if (BackColorSpinner.getSelectedItemPosition() > 0) {
                    PluData.BackColor = BackColorAdapter.GetColor(BackColorSpinner.getSelectedItemPosition());
                } else {
                    // Entry 0 resets the colour to 0 only if the stored colour is one the adapter
                    // lists at a higher position. A colour the adapter does not list is left
                    // untouched even though entry 0 is shown.
                    int position = BackColorAdapter.GetColorPos(PluData.BackColor);
                    if (position > 0) {
                        PluData.BackColor = 0;
                    }
                }
                if (!IsAutoSelect)
                    IsChanged = true;
                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /** Adds the row with the input for the key text size
     */
    private void CreateTextSize() {


        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_TEXTSIZE), Color.BLACK);
        // Fallback order matters: the key's own size first, then the general key size, and 10 only
        // if both are 0.
        if (PluData.KeySize == 0) {
            // individual font size is not defined, load from General
            PluData.KeySize = GeneralSysPGM.getInstance().GetTextKeySize();
        }
        if (PluData.KeySize == 0) {
            // not defined, use default size 10
            PluData.KeySize = 10;
        }
        final EditText KeyTextSize = new ExtEditText(this);
        KeyTextSize.setId(ItemPGMID++);
        KeyTextSize.setMaxLines(1);
        KeyTextSize.setMaxWidth(ScreenPos.EditViewSize);
        KeyTextSize.setWidth(ScreenPos.EditViewSize);
        // The width allows two digits, matching the two-character length filter set on focus.
        KeyTextSize.setMaxEms(2);
        KeyTextSize.setTypeface(Typeface.MONOSPACE);
        KeyTextSize.setText(Integer.toString(PluData.KeySize));
        KeyTextSize.setInputType(InputType.TYPE_CLASS_NUMBER);
        KeyTextSize.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        KeyTextSize.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        // The whole text is selected on focus, so typing replaces the old value rather than
        // appending to it.
        KeyTextSize.setSelectAllOnFocus(true);
        GuideLayout.addView(KeyTextSize, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        // Set a focus listener to limit the Maximum input length
        KeyTextSize.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // A limit of two characters caps the size at 99. The filter only limits new
                    // input; text already longer than this is not shortened.
                    int maxLength = 2;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    KeyTextSize.setFilters(FilterArray);

                    IsChanged = true;

                } else {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(KeyTextSize.getWindowToken(), 0);
                    // An empty or zero entry runs through the same fallback as at load, so the
                    // stored size is never left at 0.
                    PluData.KeySize = new EBCD(KeyTextSize.getText().toString().getBytes()).GetInt();

                    if (PluData.KeySize == 0) {
                        // individual font size is not defined, load from General
                        PluData.KeySize = GeneralSysPGM.getInstance().GetTextKeySize();
                    }
                    if (PluData.KeySize == 0) {
                        // not defined, use default size 10
                        PluData.KeySize = 10;
                    }
                }
            }
        });
    }

    /** Adds the row with the spinner for the key bitmap link
     */
    private void CreateBitMapLink() {

        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_BMPLINK), Color.BLACK, ScreenPos.COLORHEIGTHSIZE);

        final Spinner BitMapSpinner = new Spinner(this);
        BitMapSpinner.setId(ItemPGMID++);
        GuideLayout.addView(BitMapSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

        // Entry 0 is the "no link" label; image names start at index 1.
        List<String> Layout = new KeyLogoDB().GetImageList();
        Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));

        BMPAdapter DataAdapter = new BMPAdapter(this, R.layout.bmp_spinner, Layout);
        BitMapSpinner.setAdapter(DataAdapter);

        PluData.BMPLink = PluData.BMPLink.trim();
        // Starts at 1 so the "no link" label is never matched against a stored link. The match is
        // case-insensitive and ignores surrounding spaces.
        for (int i = 1; i < Layout.size(); i++) {
            if (Layout.get(i).trim().equalsIgnoreCase(PluData.BMPLink)) {
                BitMapSpinner.setSelection(i);
                break;
            }
        }

        // Set up a listener whenever a key is changed
        BitMapSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                // Anything other than a positive id stores a single space as "no link". Because
                // the link is trimmed at load, that space matches no image and the spinner comes
                // back on "no link".
                if (BitMapSpinner.getSelectedItemId() > 0) {
                    PluData.BMPLink = BitMapSpinner.getSelectedItem().toString().trim();
                } else {
                    PluData.BMPLink = " ";
                }
                if (!IsAutoSelect)
                    IsChanged = true;
                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /** Adds the row with the input for the key text
     */
    private void CreateItemKeyText() {


        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM), Color.BLACK);

        KeyNameInput = new ExtEditText(this);
        KeyNameInput.setId(ItemPGMID++);
        KeyNameInput.setMaxLines(1);
        KeyNameInput.setMaxWidth(ScreenPos.DblEditViewSize);
        KeyNameInput.setWidth(ScreenPos.DblEditViewSize);
        // 24 ems matches the 24-character filter applied on focus.
        KeyNameInput.setMaxEms(24);
        KeyNameInput.setTypeface(Typeface.MONOSPACE);
        KeyNameInput.setText(PluData.KeyName.trim());
        KeyNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        KeyNameInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        KeyNameInput.setSelectAllOnFocus(true);
        GuideLayout.addView(KeyNameInput, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        // Set a focus listener to limit the Maximum input length
        KeyNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Key text is limited to 24 characters while editing.
                    int maxLength = 24;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    KeyNameInput.setFilters(FilterArray);

                    IsChanged = true;

                } else {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(KeyNameInput.getWindowToken(), 0);
                    // Replace unvalid chars
                    PluData.ItemText = PluData.ItemText.replaceAll(";", " ");
                    PluData.ItemText = PluData.ItemText.replaceAll("'", " ");

                    // The key name is stored trimmed, exactly as typed otherwise.
                    PluData.KeyName = KeyNameInput.getText().toString().trim();
                }
            }
        });
    }

    /** Adds the row with the input for the item order text
     */
    private void CreateItemOrderText() {


        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ITEM_ORDERTEXT), Color.BLACK);

        KeyOrderInput = new ExtEditText(this);
        KeyOrderInput.setId(ItemPGMID++);
        KeyOrderInput.setMaxLines(1);
        KeyOrderInput.setMaxWidth(ScreenPos.DblEditViewSize);
        KeyOrderInput.setWidth(ScreenPos.DblEditViewSize);
        KeyOrderInput.setMaxEms(24);
        KeyOrderInput.setTypeface(Typeface.MONOSPACE);
        KeyOrderInput.setText(AddData.OrderText.trim());
        KeyOrderInput.setInputType(InputType.TYPE_CLASS_TEXT);
        KeyOrderInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        KeyOrderInput.setSelectAllOnFocus(true);
        GuideLayout.addView(KeyOrderInput, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        // Set a focus listener to limit the Maximum input length
        KeyOrderInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    int maxLength = 24;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    KeyOrderInput.setFilters(FilterArray);

                    IsChanged = true;

                } else {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(KeyOrderInput.getWindowToken(), 0);
                    // Trimming happens before the replacement, so a trailing replaced character
                    // stays as a space: "Cola;" is stored as "Cola ".
                    AddData.OrderText = KeyOrderInput.getText().toString().trim();
                    // Replace unvalid chars
                    AddData.OrderText = AddData.OrderText.replaceAll(";", " ");
                    AddData.OrderText = AddData.OrderText.replaceAll("'", " ");
                }
            }
        });
    }

    /** Adds the row with the input for the key position
     */
    private void CreateKeyPos() {

        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEYPOSITION), Color.BLACK);

        final EditText KeyPosInput = new ExtEditText(this);
        KeyPosInput.setId(ItemPGMID++);
        KeyPosInput.setMaxLines(1);
        KeyPosInput.setMaxWidth(ScreenPos.EditViewSize);
        KeyPosInput.setWidth(ScreenPos.EditViewSize);
        KeyPosInput.setMaxEms(2);
        KeyPosInput.setTypeface(Typeface.MONOSPACE);
        KeyPosInput.setText(Integer.toString(PluData.KeyPos));
        KeyPosInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        KeyPosInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        KeyPosInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        KeyPosInput.setSelectAllOnFocus(true);
        GuideLayout.addView(KeyPosInput, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        // Set a focus listener to limit the Maximum input length
        KeyPosInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Two characters allow key positions 0 to 99.
                    int maxLength = 2;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    KeyPosInput.setFilters(FilterArray);

                    IsChanged = true;

                } else {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(KeyPosInput.getWindowToken(), 0);

                    // The position is stored when focus leaves the field, so editing another field
                    // also commits it.
                    PluData.KeyPos = new EBCD(KeyPosInput.getText().toString().getBytes()).GetInt();
                }
            }
        });

        // Done commits the value at once, without waiting for focus to move to another field.
        KeyPosInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Set up a Done action listener
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(KeyPosInput.getWindowToken(), 0);

                    PluData.KeyPos = new EBCD(KeyPosInput.getText().toString().getBytes()).GetInt();

                    // Clearing focus also fires the focus listener, which converts the same text a
                    // second time; both conversions give the same value.
                    KeyPosInput.clearFocus();
                    // Returning true consumes the action, so the default Done handling does not
                    // run as well.
                    return true;
                } else return false;
            }

        });
    }

    /**
     * Adds the rows for the item sort order and the item key display options
     */
    private void CreateItemSort() {

        // Sort row; spinner positions 0, 1 and 2 are the sort type values, so the entries below
        // must keep this order.
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_DEPT_ITEM_SORT), Color.BLACK);
        final Spinner KeyWidthSpinner = new Spinner(this);
        KeyWidthSpinner.setId(ItemPGMID++);
        GuideLayout.addView(KeyWidthSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

        List<String> Layout = new ArrayList<>();
        Layout.add(SysMsg.GetPGMText(SysMsg.PGM_SORT_BY_ID));
        Layout.add(SysMsg.GetPGMText(SysMsg.PGM_SORT_BY_ALPHA));
        Layout.add(SysMsg.GetPGMText(SysMsg.PGM_SORT_BY_RNDCODE));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        KeyWidthSpinner.setAdapter(dataAdapter);

        // The stored sort type is used directly as the spinner position.
        KeyWidthSpinner.setSelection(PGMData.GetSortType());

        KeyWidthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                // Enlarges the shown item on landscape full HD displays.
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                    ((TextView) view).setTextSize(25);

                // The sort type is only written back on a user selection; the automatic first
                // callback only restyles the text.
                if (!IsAutoSelect) {
                    IsChanged = true;
                    PGMData.SetSortType(pos);
                }
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        GuideLayout = AddNextLine();

        // Item number on key; unlike the spinners, a checkbox writes its value only on click, so
        // no initial call needs to be skipped.
        final CheckBox CheckBox_1 = new ExtCheckBox(this);
        CheckBox_1.setChecked(PGMData.IsItemNoOnKey());
        CheckBox_1.setText(SysMsg.GetPGMText(SysMsg.PGM_ITEMKEY_ITEMNO));
        CheckBox_1.setId(ItemPGMID++);
        CheckBox_1.setTextColor(Color.BLACK);
        GuideLayout.addView(CheckBox_1, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));

        // Register button for clicking
        CheckBox_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PGMData.SetItemNoOnKey(CheckBox_1.isChecked());
                IsChanged = true;
            }
        });

        // On vertical layouts the price checkbox gets its own line; otherwise it shares the line
        // with the item number checkbox.
        if (ModelSupport.getInstance().IsVerticalPGM())
            GuideLayout = AddNextLine();

        final CheckBox CheckBox_2 = new ExtCheckBox(this);
        CheckBox_2.setChecked(PGMData.IsItemPriceOnKey());
        CheckBox_2.setText(SysMsg.GetPGMText(SysMsg.PGM_ITEMKEY_ITEMPRICE));
        CheckBox_2.setTextColor(Color.BLACK);
        CheckBox_2.setId(ItemPGMID++);
        GuideLayout.addView(CheckBox_2, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));

        // Register button for clicking
        CheckBox_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PGMData.SetItemPriceOnKey(CheckBox_2.isChecked());
                IsChanged = true;
            }
        });
    }
}
