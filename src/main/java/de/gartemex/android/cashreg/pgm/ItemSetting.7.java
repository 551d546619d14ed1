package de.gartemex.android.cashreg.pgm;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.system.TaxPgmDB;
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
 * Settings screen for one item's program data. Each control is filled from PGMData, and its
 * listener writes the user's choice back into PGMData.
 */
public class ItemSetting extends PGMDisplay implements RspFunc
{
    /**
     * Set only by user-driven callbacks. The first automatic spinner selection leaves it false, so
     * just opening the screen does not count as an edit.
     */
    private boolean IsChanged = false;
    private int ItemPGMID = 0;
    private ItemDataPGM PGMData = new ItemDataPGM();
    private int KindOfPGM = 0;

    private void CreateItemTaxLink()
    {
        int TaxLink = PGMData.GetTaxStatus();
        LinearLayout GuideLayout;
        int ActiveColor = Color.BLACK;

        // Only the text colour is greyed when the item follows its department; the controls stay
        // clickable and still write to PGMData.
        if (PGMData.IsItemFollowsDepartment())
            ActiveColor = Color.GRAY;

        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_TAXLINK), ActiveColor);

        final Spinner TaxLinkSpinner = new Spinner(this);
        // ItemPGMID is post-incremented, so each spinner or checkbox that takes an id from it gets
        // a different one.
        TaxLinkSpinner.setId(ItemPGMID++);
        GuideLayout.addView(TaxLinkSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ViewGroup.LayoutParams.MATCH_PARENT));

        List<String> Layout = new TaxPgmDB().GetAllTaxLink();
        // Position 0 is the "no tax link" entry, so the database links start at position 1. The
        // stored tax status is the spinner position, not an index into the database list.
        Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOTAXLINK));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        TaxLinkSpinner.setAdapter(dataAdapter);
        // A stored status past the end of the list, for example 5 with only 3 links plus the
        // "none" entry, falls back to 0. PGMData is corrected by the first automatic
        // onItemSelected call without setting IsChanged.
        if (TaxLink >= TaxLinkSpinner.getCount())
            TaxLink = 0;
        TaxLinkSpinner.setSelection(TaxLink);
        TaxLinkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            // the first call comes from the initial selection and does not mark the data as changed
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                    ((TextView) view).setTextSize(25);
                // The position is stored as the tax status, matching the offset created by the "no
                // tax link" entry at position 0.
                PGMData.SetTaxStatus(TaxLinkSpinner.getSelectedItemPosition());
                if (!IsAutoSelect)
                    IsChanged = true;
                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                // doesn't matter
            }
        });
        // In vertical layout the checkbox gets its own line. Otherwise a fixed-width spacer keeps
        // it aligned on the spinner's line.
        if (ModelSupport.getInstance().IsVerticalPGM())
            GuideLayout = AddNextLine();
        else
        {
            TextView ThrdDummyView = new TextView(this);
            GuideLayout.addView(ThrdDummyView, new RelativeLayout.LayoutParams(ScreenPos.CONDIMENTEMPTYSIZE, ScreenPos.GuideLineSize));
        }

        final CheckBox CheckBox1 = new ExtCheckBox(this);

        CheckBox1.setChecked(PGMData.IsNoEatInTakeOutItem());
        CheckBox1.setText(SysMsg.GetPGMText(SysMsg.PGM_PLUTAXSWITCH));
        CheckBox1.setTextColor(ActiveColor);
        if (ScreenPos.IsCalcDisplay)
            GuideLayout.addView(CheckBox1, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        else
            GuideLayout.addView(CheckBox1, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));

        CheckBox1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PGMData.SetNoEatInTakeOutItem(CheckBox1.isChecked());
                IsChanged = true;
            }
        });
    }

    private void CreateItemPGM()
    {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ITEMPGM), Color.BLACK);
        final RadioButton NormalPrice, ZeroItem, MinusItem;
        int ID = 0;
        RadioGroup KindOfItemEntry = new RadioGroup(this);
        KindOfItemEntry.setOrientation(LinearLayout.HORIZONTAL);
        KindOfItemEntry.setGravity(Gravity.CENTER_VERTICAL);
        GuideLayout.addView(KindOfItemEntry, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenPos.GuideLineSize));

        NormalPrice = new RadioButton(this);
        // The ids 0, 1 and 2 are the values the checked-change listener switches on. Renumbering
        // these buttons changes which price flag gets set.
        NormalPrice.setId(ID);
        NormalPrice.setText(SysMsg.GetPGMText(SysMsg.PGM_NORMALPRICE));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
            NormalPrice.setTextSize(25);
        NormalPrice.setTextColor(Color.BLACK);
        NormalPrice.setChecked(false);
        KindOfItemEntry.addView(NormalPrice, 0, new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));

        ZeroItem = new RadioButton(this);
        ZeroItem.setId(ID + 1);
        ZeroItem.setText(SysMsg.GetPGMText(SysMsg.PGM_ZEROITEM));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
            ZeroItem.setTextSize(25);
        ZeroItem.setTextColor(Color.BLACK);
        ZeroItem.setChecked(false);
        KindOfItemEntry.addView(ZeroItem, 1, new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));

        MinusItem = new RadioButton(this);
        MinusItem.setId(ID + 2);
        MinusItem.setText(SysMsg.GetPGMText(SysMsg.PGM_MINUSITEM));
        MinusItem.setTextColor(Color.BLACK);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
            MinusItem.setTextSize(25);
        MinusItem.setChecked(false);
        KindOfItemEntry.addView(MinusItem, 2, new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));

        // If both flags are stored, zero price wins and the minus flag is not shown.
        if (PGMData.IsZeroPrice())
            ZeroItem.setChecked(true);
        else if (PGMData.IsMinusPrice())
            MinusItem.setChecked(true);
        else
            NormalPrice.setChecked(true);
        // The listener is attached after the initial check, so every callback here comes from the
        // user and sets IsChanged.
        KindOfItemEntry.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            boolean IsAutoSelect = false;
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Both flags are cleared first so at most one is ever set. Normal price (id 0)
                // leaves both false.
                PGMData.SetZeroPrice(false);
                PGMData.SetMinusPrice(false);
                switch (checkedId)
                {
                case 1:
                    PGMData.SetZeroPrice(true);
                    break;
                case 2:
                    PGMData.SetMinusPrice(true);
                    break;
                }
                if (!IsAutoSelect)
                    IsChanged = true;
                IsAutoSelect = false;
            }
        });
        // The closed-item option is offered only for program kinds 1, 21 and 23.
        if (KindOfPGM == 1 || KindOfPGM == 21 || KindOfPGM == 23)
        {
            GuideLayout = AddNextLine(null, Color.BLACK);

            final CheckBox CheckBox1 = new ExtCheckBox(this);

            CheckBox1.setChecked(PGMData.IsClosedItem());
            CheckBox1.setText(SysMsg.GetPGMText(SysMsg.PGM_CLOSED_ITEM));
            CheckBox1.setTextColor(Color.BLACK);
            GuideLayout.addView(CheckBox1, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));

            CheckBox1.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    IsChanged = true;
                    PGMData.SetClosedItem(CheckBox1.isChecked());
                }
            });
        }
        // The drink display option needs either licence flag as well as one of the program kinds
        // 1, 21 or 23.
        if (MainActivity.HasWMFLicence || MainActivity.HasWMFNetworkLicence)
            if (KindOfPGM == 1 || KindOfPGM == 21 || KindOfPGM == 23)
            {
                GuideLayout = AddNextLine(null, Color.BLACK);

                final CheckBox CheckBox1 = new ExtCheckBox(this);

                CheckBox1.setChecked(PGMData.IsDrinkDispItem());
                CheckBox1.setText(SysMsg.GetPGMText(SysMsg.PGM_DRINKDISP_ITEM));
                CheckBox1.setTextColor(Color.BLACK);
                GuideLayout.addView(CheckBox1, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));

                CheckBox1.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        IsChanged = true;
                        PGMData.SetDrinkDispItem(CheckBox1.isChecked());
                    }
                });
            }
    }
    private void CreateFreeItemPrice()
    {
        LinearLayout GuideLayout = AddNextLine(null, Color.BLACK);
        final CheckBox IsFreePriceItem = new ExtCheckBox(this);

        IsFreePriceItem.setChecked(PGMData.IsFreePriceEntry());
        IsFreePriceItem.setText(SysMsg.GetPGMText(SysMsg.PGM_FREE_ENTRY));
        // Greying only changes the text colour. The checkbox still toggles the free price flag.
        if (KindOfPGM == 2 && MainActivity.IsKlaRCashLiteApp)
            IsFreePriceItem.setTextColor(Color.GRAY);
        else
            IsFreePriceItem.setTextColor(Color.BLACK);
        IsFreePriceItem.setId(ItemPGMID++);
        GuideLayout.addView(IsFreePriceItem, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
        IsFreePriceItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PGMData.SetFreePriceEntry(IsFreePriceItem.isChecked());
                IsChanged = true;
            }
        });
        if (KindOfPGM == 1 || KindOfPGM == 21 || KindOfPGM == 23)
        {
            // In vertical layout the later-price checkbox starts a new line. Otherwise it shares
            // the line with the free price checkbox.
            if (ModelSupport.getInstance().IsVerticalPGM())
                GuideLayout = AddNextLine(null, Color.BLACK);

            final CheckBox CheckBox1 = new ExtCheckBox(this);

            CheckBox1.setChecked(PGMData.IsLaterPriceEntry());
            CheckBox1.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_LATER_PRICE));
            if (MainActivity.IsKlaRCashLiteApp)
                CheckBox1.setTextColor(Color.GRAY);
            else
                CheckBox1.setTextColor(Color.BLACK);
            GuideLayout.addView(CheckBox1, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
            CheckBox1.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    IsChanged = true;
                    PGMData.SetLaterPriceEntry(CheckBox1.isChecked());
                }
            });

            // The hash options always start a new line. Full hash joins that line unless the
            // layout is vertical.
            GuideLayout = AddNextLine(null, Color.BLACK);

            final CheckBox CheckBox2 = new ExtCheckBox(this);

            CheckBox2.setChecked(PGMData.IsHashItem());
            CheckBox2.setText(SysMsg.GetPGMText(SysMsg.PGM_HASH_ITEM));
            CheckBox2.setTextColor(Color.BLACK);
            GuideLayout.addView(CheckBox2, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
            CheckBox2.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    IsChanged = true;
                    PGMData.SetHashItem(CheckBox2.isChecked());
                }
            });
            if (ModelSupport.getInstance().IsVerticalPGM())
                GuideLayout = AddNextLine(null, Color.BLACK);

            final CheckBox CheckBox3 = new ExtCheckBox(this);

            CheckBox3.setChecked(PGMData.IsFullHashItem());
            CheckBox3.setText(SysMsg.GetPGMText(SysMsg.PGM_FULL_HASH_ITEM));
            CheckBox3.setTextColor(Color.BLACK);
            GuideLayout.addView(CheckBox3, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
            CheckBox3.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    IsChanged = true;
                    PGMData.SetFullHashItem(CheckBox3.isChecked());
                }
            });
        }
    }

    /**
     * Age control is stored as the spinner position: 0 none, 1 the 18 entry, 2 the 16 entry. The
     * stored value is not an age.
     */
    public void CreateAgeControl()
    {
        int ActiveColor = Color.BLACK;

        if (PGMData.IsItemFollowsDepartment())
            ActiveColor = Color.GRAY;

        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_AGE_CONTROL), ActiveColor);
        final Spinner AgeControlSpinner = new Spinner(this);
        AgeControlSpinner.setId(ItemPGMID++);
        GuideLayout.addView(AgeControlSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ViewGroup.LayoutParams.MATCH_PARENT));

        List<String> Layout = new ArrayList<String>();

        // The insertion order fixes the stored codes, so reordering these entries changes what
        // existing data means.
        Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_AGE_CONTROL_NONE));
        Layout.add(1, SysMsg.GetPGMText(SysMsg.PGM_AGE_CONTROL_18));
        Layout.add(2, SysMsg.GetPGMText(SysMsg.PGM_AGE_CONTROL_16));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        AgeControlSpinner.setAdapter(dataAdapter);
        // Stored values above 2 are reset to 0 in PGMData before the spinner reads them, and
        // IsChanged is not set.
        if (PGMData.GetAgeControl() > 2)
            PGMData.SetAgeControl(0);
        AgeControlSpinner.setSelection(PGMData.GetAgeControl());
        AgeControlSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            // the first call comes from the initial selection and does not mark the data as changed
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                // The selected view is treated as a TextView because simple_spinner_item renders
                // each entry as one.
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                    ((TextView) view).setTextSize(25);
                PGMData.SetAgeControl(AgeControlSpinner.getSelectedItemPosition());
                if (!IsAutoSelect)
                    IsChanged = true;
                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                // doesn't matter
            }
        });
    }
}
