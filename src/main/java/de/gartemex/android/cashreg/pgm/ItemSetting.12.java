package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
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
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.EBCD;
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
 * Builds the item program lines for stock, entry limits, the dot-digit count and text color. Each
 * editor writes its value back into PluData, AddData or PGMData, and IsChanged records that the
 * user has touched a field.
 */
public class ItemSetting extends PGMDisplay implements RspFunc 
{
	private int TextSize = 0;
	private boolean IsChanged = false;

	/**
	 * Each input takes the next id in creation order, so the ids on this screen are unique and
	 * follow the layout order.
	 */
	private int ItemPGMID = 0;
	
	private ItemDataPGM PGMData = new ItemDataPGM();
	private ItemDB.ItemPGMData PluData = new ItemDB.ItemPGMData();
	private AddItemDB.AddItemData AddData = new AddItemDB.AddItemData();

    /* create unit stock line */
    private void CreateItemUnitStock()
    {
        // Unit stock is always handled with 4 decimals. A stored zero is replaced by 1 before
        // display, but only here when the line is built; a 0 typed later is accepted.
        PluData.UnitStock.SetDpCt(4);
        if (PluData.UnitStock.IsZero())
        {
            PluData.UnitStock.SetInt(1);
        }

        LinearLayout GuideLayout = this.AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_UNITSTOCK));

        final EditText ItemUnitInput = new ExtEditText(this);
        ItemUnitInput.setId(ItemPGMID++);
        ItemUnitInput.setMaxLines(1);
        ItemUnitInput.setMaxWidth(ScreenPos.EditViewSize);
        ItemUnitInput.setWidth(ScreenPos.EditViewSize);
        ItemUnitInput.setMaxEms(7);
        ItemUnitInput.setTypeface(Typeface.MONOSPACE);
        ItemUnitInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL );
        ItemUnitInput.setText(PluData.UnitStock.toFormatedDpString(4, false));
        ItemUnitInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        ItemUnitInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        ItemUnitInput.setSelectAllOnFocus(true);
        GuideLayout.addView(ItemUnitInput, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        ItemUnitInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    // The length limit is only set when the field gains focus, so the initial
                    // formatted text is set without it. This limit stays on after focus leaves.
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(7);
                    ItemUnitInput.setFilters(FilterArray);

                    // IsChanged is set as soon as the field gains focus, even if the value is then
                    // left as it was.
                    IsChanged = true;
                }
                else
                {
                    // Closes the soft keyboard when focus moves away, so it does not stay open
                    // over the next line.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ItemUnitInput.getWindowToken(), 0);

                    // An empty field keeps the stored value, and the line below puts its formatted
                    // text back into the field.
                    if (ItemUnitInput.getText().toString().length() > 0)
                    {
                        // The input type limits entry to digits, so the bytes passed on are plain
                        // digit characters.
                        PluData.UnitStock.fromFormatedString(ItemUnitInput.getText().toString().getBytes());
                    }

                    ItemUnitInput.setText(PluData.UnitStock.toFormatedDpString(4, false));
                }
            }
        });
    }

    /* create minimum stock line */
    private void CreateItemMinStock()
    {
        LinearLayout GuideLayout = this.AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_MINSTOCK));

        /* minimum stock input */
        PluData.MinStock.SetDpCt(4);
        final EditText ItemMinStockInput = new ExtEditText(this);
        ItemMinStockInput.setId(ItemPGMID++);
        ItemMinStockInput.setMaxLines(1);
        ItemMinStockInput.setMaxWidth(ScreenPos.EditViewSize);
        ItemMinStockInput.setWidth(ScreenPos.EditViewSize);
        ItemMinStockInput.setMaxEms(7);
        ItemMinStockInput.setTypeface(Typeface.MONOSPACE);
        ItemMinStockInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL );
        ItemMinStockInput.setText(PluData.MinStock.toFormatedDpString(4, false));
        ItemMinStockInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        ItemMinStockInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        ItemMinStockInput.setSelectAllOnFocus(true);

        // getTextSize returns pixels, not sp, so TextSize holds the min-stock editor's size in
        // pixels.
        TextSize = (int)ItemMinStockInput.getTextSize();

        GuideLayout.addView(ItemMinStockInput, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        ItemMinStockInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(7);
                    ItemMinStockInput.setFilters(FilterArray);

                    IsChanged = true;
                }
                else
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ItemMinStockInput.getWindowToken(), 0);

                    if (ItemMinStockInput.getText().toString().length() > 0)
                    {
                        PluData.MinStock.fromFormatedString(ItemMinStockInput.getText().toString().getBytes());
                    }

                    ItemMinStockInput.setText(PluData.MinStock.toFormatedDpString(4, false));
                }
            }
        });

        // Empty view used only as a spacer between the input and the checkbox.
        final TextView ThrdDummyView = new TextView(this);
        GuideLayout.addView(ThrdDummyView, new RelativeLayout.LayoutParams(ScreenPos.CONDIMENTEMPTYSIZE, ScreenPos.GuideLineSize));

        final CheckBox InlineStockCheck = new ExtCheckBox(this);

        InlineStockCheck.setChecked(PGMData.IsInlineStockControl());
        InlineStockCheck.setText(SysMsg.GetPGMText(SysMsg.PGM_INLINE_STOCKCONTROL));
        InlineStockCheck.setTextColor(Color.BLACK);

        GuideLayout.addView(InlineStockCheck, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
        InlineStockCheck.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                IsChanged = true;
                // Checkbox changes go straight into PGMData on click, not on focus loss like the
                // text fields.
                PGMData.SetInlineStockControl(InlineStockCheck.isChecked());
            }
        });

        // for SVGA display don't use empty lines
        if((ModelSupport.getInstance().IsSVGADisplay()) || (MainActivity.IsMobile) || (ModelSupport.getInstance().IsSmallDisplayHardware()))
        {
            GuideLayout = this.AddNextLine(null, Color.BLACK);
        }
        else
        {
            final TextView FourthDummyView = new TextView(this);
            GuideLayout.addView(FourthDummyView, new RelativeLayout.LayoutParams(ScreenPos.CONDIMENTEMPTYSIZE, ScreenPos.GuideLineSize));
        }

        final CheckBox MinusStockCheck = new ExtCheckBox(this);

        MinusStockCheck.setChecked(PGMData.IsMinusStockItem());
        MinusStockCheck.setText(SysMsg.GetPGMText(SysMsg.PGM_ALLOW_MINUS_STOCK));
        MinusStockCheck.setTextColor(Color.BLACK);

        GuideLayout.addView(MinusStockCheck, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
        MinusStockCheck.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                IsChanged = true;
                PGMData.SetMinusStockItem(MinusStockCheck.isChecked());
            }
        });
    }

    /**
     * Edits AddData.MinEntry as an amount with EBCD.GetAmtDpCt() decimals, using the same focus
     * handling as the max entry line.
     */
    private void CreateItemMinEntry()
    {
        LinearLayout GuideLayout = this.AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_USE_MINIMUMENTRY), Color.BLACK);

        final EditText ItemMaxEntryInput = new ExtEditText(this);
        ItemMaxEntryInput.setId(ItemPGMID++);
        ItemMaxEntryInput.setMaxLines(1);
        ItemMaxEntryInput.setMaxWidth(ScreenPos.EditViewSize);
        ItemMaxEntryInput.setWidth(ScreenPos.EditViewSize);
        ItemMaxEntryInput.setMaxEms(7);
        ItemMaxEntryInput.setTypeface(Typeface.MONOSPACE);
        ItemMaxEntryInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL );
        // Shown with the amount decimal count, unlike the stock fields, which always use 4.
        ItemMaxEntryInput.setText(AddData.MinEntry.toFormatedNewDpString(EBCD.GetAmtDpCt(), false));
        ItemMaxEntryInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        ItemMaxEntryInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        ItemMaxEntryInput.setSelectAllOnFocus(true);
        GuideLayout.addView(ItemMaxEntryInput, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        ItemMaxEntryInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(7);
                    ItemMaxEntryInput.setFilters(FilterArray);

                    IsChanged = true;
                }
                else
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ItemMaxEntryInput.getWindowToken(), 0);

                    if (ItemMaxEntryInput.getText().toString().length() > 0)
                    {
                        AddData.MinEntry.fromFormatedString(ItemMaxEntryInput.getText().toString().getBytes());
                    }

                    // Before the stored amount is shown again, the limit is widened from 7 to 8.
                    // The formatted text adds a decimal separator, so 7 typed digits become 8
                    // characters, and an InputFilter also applies to setText, which would
                    // otherwise cut off the last digit.
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(8);
                    ItemMaxEntryInput.setFilters(FilterArray);
                    ItemMaxEntryInput.setText(AddData.MinEntry.toFormatedNewDpString(EBCD.GetAmtDpCt(), false));
                }
            }
        });
    }

    private void CreateItemMaxEntry()
    {
        LinearLayout GuideLayout = this.AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_MAXENTRY), Color.BLACK);

        /* maximum entry input */
        final EditText ItemMaxEntryInput = new ExtEditText(this);
        ItemMaxEntryInput.setId(ItemPGMID++);
        ItemMaxEntryInput.setMaxLines(1);
        ItemMaxEntryInput.setMaxWidth(ScreenPos.EditViewSize);
        ItemMaxEntryInput.setWidth(ScreenPos.EditViewSize);
        ItemMaxEntryInput.setMaxEms(7);
        ItemMaxEntryInput.setTypeface(Typeface.MONOSPACE);
        ItemMaxEntryInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL );
        ItemMaxEntryInput.setText(PluData.MaxEntry.toFormatedNewDpString(EBCD.GetAmtDpCt(), false));
        ItemMaxEntryInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        ItemMaxEntryInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        ItemMaxEntryInput.setSelectAllOnFocus(true);
        GuideLayout.addView(ItemMaxEntryInput, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        ItemMaxEntryInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(7);
                    ItemMaxEntryInput.setFilters(FilterArray);

                    IsChanged = true;
                }
                else
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ItemMaxEntryInput.getWindowToken(), 0);

                    if (ItemMaxEntryInput.getText().toString().length() > 0)
                    {
                        PluData.MaxEntry.fromFormatedString(ItemMaxEntryInput.getText().toString().getBytes());
                    }

                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(8);
                    ItemMaxEntryInput.setFilters(FilterArray);
                    ItemMaxEntryInput.setText(PluData.MaxEntry.toFormatedNewDpString(EBCD.GetAmtDpCt(), false));
                }
            }
        });

        GuideLayout = this.AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_MAX_QTY), Color.BLACK);

        /* maximum quantity input */
        final EditText ItemMaxQTYInput = new ExtEditText(this);
        ItemMaxQTYInput.setId(ItemPGMID++);
        ItemMaxQTYInput.setMaxLines(1);
        ItemMaxQTYInput.setMaxWidth(ScreenPos.EditViewSize);
        ItemMaxQTYInput.setWidth(ScreenPos.EditViewSize);
        // Max quantity has at most 2 digits, so the value is 0 to 99 and Integer.valueOf cannot
        // overflow.
        ItemMaxQTYInput.setMaxEms(2);
        ItemMaxQTYInput.setTypeface(Typeface.MONOSPACE);
        ItemMaxQTYInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL );
        ItemMaxQTYInput.setText(String.valueOf(PGMData.GetMaxQtyEntry()));
        ItemMaxQTYInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        ItemMaxQTYInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        ItemMaxQTYInput.setSelectAllOnFocus(true);
        GuideLayout.addView(ItemMaxQTYInput, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        ItemMaxQTYInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(2);
                    ItemMaxQTYInput.setFilters(FilterArray);

                    IsChanged = true;
                }
                else
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ItemMaxQTYInput.getWindowToken(), 0);

                    if (ItemMaxQTYInput.getText().toString().length() > 0)
                    {
                        // The text is not reformatted after parsing, so "07" stays on screen while
                        // 7 is stored.
                        PGMData.SetMaxQtyEntry(Integer.valueOf(ItemMaxQTYInput.getText().toString()));
                    }
                }
            }
        });

        GuideLayout = this.AddNextLine(null, Color.BLACK);

        final Spinner MaxEntrySpinner = new Spinner(this);
        MaxEntrySpinner.setId(ItemPGMID++);
        GuideLayout.addView(MaxEntrySpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ScreenPos.GuideLineSize));

        List<String> MaxEntryList = new ArrayList<String>();
        MaxEntryList.add("0");
        MaxEntryList.add("1");
        MaxEntryList.add("2");
        MaxEntryList.add("3");
        MaxEntryList.add("4");
        ArrayAdapter<String> MaxEntryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, MaxEntryList);
        MaxEntryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        MaxEntrySpinner.setAdapter(MaxEntryAdapter);

        // The spinner only offers positions 0 to 4, so a larger stored count is clamped before
        // setSelection. The clamp is written to PGMData without setting IsChanged.
        if (PGMData.GetNumberOf_X_DotDigit() > 4)
        {
            PGMData.SetNumberOf_X_DotDigit(4);
        }

        MaxEntrySpinner.setSelection(PGMData.GetNumberOf_X_DotDigit());
        MaxEntrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            // A Spinner calls onItemSelected once for the initial selection, without user action.
            // The first call is skipped for IsChanged so that opening the screen does not count as
            // an edit.
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                // Only the selected view is resized here; the dropdown rows keep the size of the
                // standard layout.
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                {
                    ((TextView) view).setTextSize(25);
                }

                // With an ArrayAdapter the item id equals the position, so the stored count is 0
                // to 4.
                PGMData.SetNumberOf_X_DotDigit((int) MaxEntrySpinner.getSelectedItemId());

                if (!IsAutoSelect)
                {
                    IsChanged = true;
                }
                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        final TextView MaxEntryText = new TextView(this);
        MaxEntryText.setText(SysMsg.GetPGMText(SysMsg.PGM_ITEM_MAX_DOTDIGIT));
        MaxEntryText.setTextColor(Color.BLACK);         // all text's black

        // setTextSize takes sp, so these sizes scale with the user font setting.
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
        {
            MaxEntryText.setTextSize(25);
        }
        else
        {
            MaxEntryText.setTextSize(16);
        }

        RelativeLayout.LayoutParams MaxEntryLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        // Margins are raw pixels and do not scale with screen density.
        MaxEntryLayout.setMargins(15, 10, 0, 0);        // margin left, top, ....

        RelativeLayout MaxEntryView = new RelativeLayout(this);
        GuideLayout.addView(MaxEntryView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        MaxEntryView.addView(MaxEntryText, MaxEntryLayout);
    }

    /**
     * create text color line
     */
    private void CreateTextColor ()
    {
        // The color line uses its own height, COLORHEIGTHSIZE, instead of the default line height.
        LinearLayout GuideLayout = this.AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_TEXTCOLOR), Color.BLACK, ScreenPos.COLORHEIGTHSIZE);

        final Spinner TextColorSpinner = new Spinner(this);
        TextColorSpinner.setId(ItemPGMID++);
        GuideLayout.addView(TextColorSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ViewGroup.LayoutParams.MATCH_PARENT));

        List<String> Layout = new ArrayList<String>();
        final ColorAdapter TextColorAdapter;
        // The list passed in is empty, so the entries and getCount come from ColorAdapter itself.
        TextColorSpinner.setAdapter(TextColorAdapter = new ColorAdapter(this, R.layout.color_spinner, Layout));

        // Selects the entry matching the stored color. If nothing matches, the spinner stays at
        // position 0.
        for (int i = 0; i < TextColorAdapter.getCount(); i++)
        {
            if(TextColorAdapter.GetColor(i) == PluData.TextColor)
            {
                TextColorSpinner.setSelection(i);
                break;
            }
        }

        TextColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                // Position 0 is the "no color" entry. It clears the color to 0 only when
                // GetColorPos places the current color above 0. Otherwise the stored value is
                // kept, so the first automatic callback after an unmatched color does not
                // overwrite it.
                if(TextColorSpinner.getSelectedItemPosition() > 0)
                {
                    PluData.TextColor = TextColorAdapter.GetColor(TextColorSpinner.getSelectedItemPosition());
                }
                else
                {
                    // A stored 0 is not rewritten, so repeated selection of position 0 leaves the
                    // value unchanged.
                    if (TextColorAdapter.GetColorPos(PluData.TextColor) > 0)
                    {
                        PluData.TextColor = 0;
                    }
                }

                // As for the dot-digit spinner, the first automatic callback updates the color but
                // does not mark the data as changed.
                if (!IsAutoSelect)
                {
                    IsChanged = true;
                }
                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
    }
}
