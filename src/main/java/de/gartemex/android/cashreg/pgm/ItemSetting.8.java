package de.gartemex.android.cashreg.pgm;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

/**
 * Screen for item programming data. Provision boxes 1 to 9 read from and write to PGMData, and the
 * order group link reads from and writes to PluData. Every edit sets IsChanged.
 */
public class ItemSetting extends PGMDisplay implements RspFunc
{
    /**
     * Set by any click or focus on an editable control. It is never cleared in this class.
     */
    private boolean                 IsChanged = false;
    /**
     * Next view id to assign. It increases by one for each control created.
     */
    private int                     ItemPGMID = 0;
    private ItemDataPGM	            PGMData   = new ItemDataPGM();

    private ItemDB.ItemPGMData      PluData  = new ItemDB.ItemPGMData();

    /**
     * Builds the nine provision boxes. The line breaks depend on MainActivity.IsMobile.
     */
    private void CreateItemProvision()
    {
        // When the item follows its department these controls are only drawn in gray. They stay
        // enabled, and clicks still write to PGMData.
        int ActiveColor = Color.BLACK;
        if (PGMData.IsItemFollowsDepartment())
            ActiveColor = Color.GRAY;

        int WidthSize = ScreenPos.CHECKBOXWIDTHSIZE;
        // Small displays get boxes 100 narrower than ScreenPos.CHECKBOXWIDTHSIZE so that a full
        // row still fits.
        if (ModelSupport.getInstance().IsSmallDisplayHardware())
            WidthSize = ScreenPos.CHECKBOXWIDTHSIZE - 100;

        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_PROVISION), ActiveColor);

        final CheckBox CommissionItem_1 = new ExtCheckBox(this);
        CommissionItem_1.setChecked(PGMData.IsProvision(1));
        CommissionItem_1.setText(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION1));
        CommissionItem_1.setTextColor(ActiveColor);
        // Ids come from one counter shared by all controls of this screen, so adding, removing or
        // reordering a control shifts the ids of every control built after it.
        CommissionItem_1.setId(ItemPGMID++);
        GuideLayout.addView(CommissionItem_1, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        CommissionItem_1.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // The click listener runs after the box has toggled, so isChecked() returns the
                // new state. Any click sets IsChanged, even one that restores the original state.
                PGMData.SetProvision(1, CommissionItem_1.isChecked());
                IsChanged = true;
            }
        });

        final CheckBox CommissionItem_2 = new ExtCheckBox(this);
        CommissionItem_2.setChecked(PGMData.IsProvision(2));
        CommissionItem_2.setText(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION2));
        CommissionItem_2.setTextColor(ActiveColor);
        CommissionItem_2.setId(ItemPGMID++);
        GuideLayout.addView(CommissionItem_2, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        CommissionItem_2.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                PGMData.SetProvision(2, CommissionItem_2.isChecked());
                IsChanged = true;
            }
        });
        // On mobile a new line starts after every second box, giving rows of 1-2, 3-4, 5-6, 7-8
        // and 9; otherwise the lines at 93 and 143 give rows of 1-3, 4-6 and 7-9.
        if (MainActivity.IsMobile)
            GuideLayout = AddNextLine(null, Color.BLACK);

        final CheckBox CommissionItem_3 = new ExtCheckBox(this);
        CommissionItem_3.setChecked(PGMData.IsProvision(3));
        CommissionItem_3.setText(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION3));
        CommissionItem_3.setTextColor(ActiveColor);
        CommissionItem_3.setId(ItemPGMID++);
        GuideLayout.addView(CommissionItem_3, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        CommissionItem_3.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                PGMData.SetProvision(3, CommissionItem_3.isChecked());
                IsChanged = true;
            }
        });

        if (!MainActivity.IsMobile)
            GuideLayout = AddNextLine(null, Color.BLACK);

        final CheckBox CommissionItem_4 = new ExtCheckBox(this);
        CommissionItem_4.setChecked(PGMData.IsProvision(4));
        CommissionItem_4.setText(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION4));
        CommissionItem_4.setTextColor(ActiveColor);
        CommissionItem_4.setId(ItemPGMID++);
        GuideLayout.addView(CommissionItem_4, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        CommissionItem_4.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                PGMData.SetProvision(4, CommissionItem_4.isChecked());
                IsChanged = true;
            }
        });
        if (MainActivity.IsMobile)
            GuideLayout = AddNextLine(null, Color.BLACK);

        final CheckBox CommissionItem_5 = new ExtCheckBox(this);
        CommissionItem_5.setChecked(PGMData.IsProvision(5));
        CommissionItem_5.setText(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION5));
        CommissionItem_5.setTextColor(ActiveColor);
        CommissionItem_5.setId(ItemPGMID++);
        GuideLayout.addView(CommissionItem_5, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        CommissionItem_5.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                PGMData.SetProvision(5, CommissionItem_5.isChecked());
                IsChanged = true;
            }
        });

        final CheckBox CommissionItem_6 = new ExtCheckBox(this);
        CommissionItem_6.setChecked(PGMData.IsProvision(6));
        CommissionItem_6.setText(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION6));
        CommissionItem_6.setTextColor(ActiveColor);
        CommissionItem_6.setId(ItemPGMID++);
        GuideLayout.addView(CommissionItem_6, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        CommissionItem_6.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                PGMData.SetProvision(6, CommissionItem_6.isChecked());
                IsChanged = true;
            }
        });

        // Box 7 always begins a new line, whether or not the screen is mobile.
        GuideLayout = AddNextLine(null, Color.BLACK);

        final CheckBox CommissionItem_7 = new ExtCheckBox(this);
        CommissionItem_7.setChecked(PGMData.IsProvision(7));
        CommissionItem_7.setText(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION7));
        CommissionItem_7.setTextColor(ActiveColor);
        CommissionItem_7.setId(ItemPGMID++);
        GuideLayout.addView(CommissionItem_7, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        CommissionItem_7.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                PGMData.SetProvision(7, CommissionItem_7.isChecked());
                IsChanged = true;
            }
        });

        final CheckBox CommissionItem_8 = new ExtCheckBox(this);
        CommissionItem_8.setChecked(PGMData.IsProvision(8));
        CommissionItem_8.setText(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION8));
        CommissionItem_8.setTextColor(ActiveColor);
        CommissionItem_8.setId(ItemPGMID++);
        GuideLayout.addView(CommissionItem_8, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        CommissionItem_8.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                PGMData.SetProvision(8, CommissionItem_8.isChecked());
                IsChanged = true;
            }
        });
        if (MainActivity.IsMobile)
            GuideLayout = AddNextLine(null, Color.BLACK);

        final CheckBox CommissionItem_9 = new ExtCheckBox(this);
        CommissionItem_9.setChecked(PGMData.IsProvision(9));
        CommissionItem_9.setText(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION9));
        CommissionItem_9.setTextColor(ActiveColor);
        CommissionItem_9.setId(ItemPGMID++);
        GuideLayout.addView(CommissionItem_9, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        CommissionItem_9.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                PGMData.SetProvision(9, CommissionItem_9.isChecked());
                IsChanged = true;
            }
        });
    }

    /**
     * Builds the order group link field, a single line of at most 16 characters in a monospace
     * font.
     */
    private void CreateItemOrderGroup()
    {
        int ActiveColor = Color.BLACK;
        if (PGMData.IsItemFollowsDepartment())
            ActiveColor = Color.GRAY;

        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ORDERGRPLINK), ActiveColor);	// Bestellgruppenverknuepfung

        final EditText OrderGroupInput = new ExtEditText(this);
        OrderGroupInput.setId(ItemPGMID++);
        OrderGroupInput.setMaxLines(1);
        OrderGroupInput.setMaxWidth(ScreenPos.DblEditViewSize);
        OrderGroupInput.setWidth(ScreenPos.DblEditViewSize);
        OrderGroupInput.setMaxEms(16);
        OrderGroupInput.setTypeface(Typeface.MONOSPACE);

        // OrderGroup must not be null here, or trim() throws.
        OrderGroupInput.setText(PluData.OrderGroup.trim());
        OrderGroupInput.setInputType(InputType.TYPE_CLASS_TEXT);
        OrderGroupInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        OrderGroupInput.setSelectAllOnFocus(true);
        GuideLayout.addView(OrderGroupInput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        OrderGroupInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    // The 16-character limit is installed only when the field gains focus. The
                    // text loaded from PluData at 209 is not cut, and setMaxEms(16) only sets the
                    // width, so a longer stored value still shows in full until it is edited.
                    int maxLength = 16;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    OrderGroupInput.setFilters(FilterArray);
                    // Gaining focus alone marks the screen as changed, even if the text is never
                    // edited.
                    IsChanged = true;
                }
                else
                {
                    // Focus loss also closes the soft keyboard, which would otherwise stay open
                    // over the next control.
                    InputMethodManager immhide = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    immhide.hideSoftInputFromWindow(OrderGroupInput.getWindowToken(), 0);
                    // The trimmed text reaches PluData only when focus leaves the field, so
                    // PluData keeps the old value while the field has focus.
                    PluData.OrderGroup = OrderGroupInput.getText().toString().trim();
                }
            }
        });
    }
}
