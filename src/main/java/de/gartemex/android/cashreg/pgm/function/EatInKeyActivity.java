/*
 * Edits an eat-in key's program through four option check boxes, a from-tax and a to-tax spinner,
 * and two colour spinners, all seeded from an EatInKeyPGM. StartPGMSetting reads the stored
 * program into KeyPGM and then builds the rows in a fixed order. Every widget listener writes its
 * value straight back into KeyPGM and raises FuncKeySet.IsChanged, and GetFuncPGM returns KeyPGM's
 * data. The spinners skip the change flag on their first, automatic callback.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.system.TaxPgmDB;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.EatInKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

import java.util.ArrayList;
import java.util.List;

public class EatInKeyActivity extends KeyPGMActivity {

    /**
     * The single program object that every listener mutates and GetFuncPGM reads back.
     */
    EatInKeyPGM KeyPGM = new EatInKeyPGM();

    @Override
    public void StartPGMSetting() {

        if (ClassContext == null) return;

        // Loads the stored settings before any Create method reads them through the getters.
        KeyPGM.ReadPGM(ClassFunkPGM);
        CreateKeyPGM();
        CreateFromTax();
        CreateToTax();
        CreateWinColor();
        CreateTaxChangeItemColor();
    }

    @Override
    public EBCD GetFuncPGM() {
        return KeyPGM.GetPGMData();
    }

    private void CreateKeyPGM() {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEY_PGM));

        final CheckBox PrintEatInBox = new ExtCheckBox(ClassContext);
        PrintEatInBox.setChecked(KeyPGM.IsPrintEatIn());
        PrintEatInBox.setText(SysMsg.GetPGMText(SysMsg.PGM_KEYPRINTEATIN));
        PrintEatInBox.setTextColor(Color.BLACK);
        GuideLayout.addView(PrintEatInBox, new RelativeLayout.LayoutParams
                (ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Click listeners fire only on user taps, not on the setChecked call above, so they can
        // set IsChanged without the first-call guard the spinners need.
        PrintEatInBox.setOnClickListener(view -> {
            KeyPGM.SetPrintEatIn(PrintEatInBox.isChecked());
            FuncKeySet.IsChanged = true;
        });
        // On vertical or small-display layouts the sub-total box moves to a new row instead of
        // sharing the first one.
        if (ModelSupport.getInstance().IsVerticalPGM() || ModelSupport.getInstance().IsSmallDisplayHardware()) {
            GuideLayout = AddNextLine(null);
        }
        final CheckBox SubTotalBox = new ExtCheckBox(ClassContext);
        SubTotalBox.setChecked(KeyPGM.IsSubTotalEatIn());
        SubTotalBox.setText(SysMsg.GetPGMText(SysMsg.PGM_DISC_SUBTOTAL));
        SubTotalBox.setTextColor(Color.BLACK);
        GuideLayout.addView(SubTotalBox, new RelativeLayout.LayoutParams
                (ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
        SubTotalBox.setOnClickListener(view -> {
            KeyPGM.SetSubTotalEatIn(SubTotalBox.isChecked());
            FuncKeySet.IsChanged = true;
        });

        // Mobile devices likewise put the tax recalculation box on its own row; elsewhere it stays
        // on whichever row the previous box used.
        if (MainActivity.IsMobile) {
            GuideLayout = AddNextLine(null);
        }
        final CheckBox ReCalcBox = new ExtCheckBox(ClassContext);
        ReCalcBox.setChecked(KeyPGM.IsReCalcTax());
        ReCalcBox.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_TAX_RECALC));
        ReCalcBox.setTextColor(Color.BLACK);
        GuideLayout.addView(ReCalcBox, new RelativeLayout.LayoutParams
                (ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
        ReCalcBox.setOnClickListener(view -> {
            KeyPGM.SetReCalcTax(ReCalcBox.isChecked());
            FuncKeySet.IsChanged = true;
        });

        // The only-one-time box always starts a new row, whatever the device.
        GuideLayout = AddNextLine(null);
        final CheckBox OneTimeBox = new ExtCheckBox(ClassContext);
        OneTimeBox.setChecked(KeyPGM.IsOnlyOneTime());
        OneTimeBox.setText(SysMsg.GetPGMText(SysMsg.PGM_SFTONETIME));
        OneTimeBox.setTextColor(Color.BLACK);
        GuideLayout.addView(OneTimeBox, new RelativeLayout.LayoutParams
                (ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
        OneTimeBox.setOnClickListener(view -> {
            KeyPGM.SetOnlyOneTime(OneTimeBox.isChecked());
            FuncKeySet.IsChanged = true;
        });
    }

    private void CreateFromTax() {
        // Stored rate codes are list positions, except 7, which is remapped below.
        int TaxLink = KeyPGM.GetOldTaxRate();
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEYFROMTAX));

        final Spinner TaxLinkSpinner = new Spinner(ClassContext);
        GuideLayout.addView(TaxLinkSpinner, new RelativeLayout.LayoutParams
                (ScreenPos.SPINNERWIDTHSIZE, ViewGroup.LayoutParams.MATCH_PARENT));

        // Position 0 is the no-link entry, then come the entries from GetAllTaxLink, then the
        // all-tax entry. With four tax links the list holds six items and the all-tax entry sits
        // at position 5.
        List<String> taxLinkItems = new ArrayList<>();
        taxLinkItems.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOTAXLINK));
        TaxPgmDB taxPgmObj = new TaxPgmDB();
        taxLinkItems.addAll(taxPgmObj.GetAllTaxLink());
        taxLinkItems.add(SysMsg.GetPGMText(SysMsg.PGM_ALL_TAX));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(
                ClassContext, android.R.layout.simple_spinner_item, taxLinkItems);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        TaxLinkSpinner.setAdapter(dataAdapter);
        // The raw stored value is selected here and again below after 7 is mapped; the later call
        // is the one that holds.
        TaxLinkSpinner.setSelection(TaxLink);

        // the stored rate 7 stands for the last entry, "all tax"
        int AllTaxID = taxLinkItems.size() - 1;
        // For example, with six list entries a stored 7 becomes position 5, while a stored 3 stays
        // position 3.
        if (TaxLink == 7) TaxLink = AllTaxID;
        TaxLinkSpinner.setSelection(TaxLink);

        TaxLinkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Skips the change flag for the callback caused by the initial setSelection.
            boolean IsAutoSelect = true;
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25.0F);
                }
                // Reverses the mapping: choosing position 5 of a six-entry list saves 7, while
                // positions 0 to 4 are saved as they are.
                int SelID = TaxLinkSpinner.getSelectedItemPosition();
                if (AllTaxID == SelID) SelID = 7;
                KeyPGM.SetOldTaxRate(SelID);
                if (IsAutoSelect == false) FuncKeySet.IsChanged = true;
                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void CreateToTax() {
        // Reads the new tax rate, which uses the same position codes as the old rate.
        int TaxLink = KeyPGM.GetNewTaxRate();
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEYTOTAX));

        final Spinner TaxLinkSpinner = new Spinner(ClassContext);
        GuideLayout.addView(TaxLinkSpinner, new RelativeLayout.LayoutParams
                (ScreenPos.SPINNERWIDTHSIZE, ViewGroup.LayoutParams.MATCH_PARENT));

        // Same list as the from-tax spinner, with the same mapping of "all tax" to 7.
        List<String> taxLinkItems = new ArrayList<>();
        taxLinkItems.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOTAXLINK));
        TaxPgmDB taxPgmObj = new TaxPgmDB();
        taxLinkItems.addAll(taxPgmObj.GetAllTaxLink());
        taxLinkItems.add(SysMsg.GetPGMText(SysMsg.PGM_ALL_TAX));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(
                ClassContext, android.R.layout.simple_spinner_item, taxLinkItems);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        TaxLinkSpinner.setAdapter(dataAdapter);

        // The last position comes from the list built here, so the mapping of 7 follows however
        // many tax links the database returns.
        int AllTaxID = taxLinkItems.size() - 1;
        if (TaxLink == 7) TaxLink = AllTaxID;
        TaxLinkSpinner.setSelection(TaxLink);

        TaxLinkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25.0F);
                }
                // Saves the position as the new tax rate, with the last entry stored as 7.
                int SelID = TaxLinkSpinner.getSelectedItemPosition();
                if (AllTaxID == SelID) SelID = 7;
                KeyPGM.SetNewTaxRate(SelID);
                // As in the other spinners, only callbacks after the first one mark the settings
                // as changed.
                if (IsAutoSelect == false) FuncKeySet.IsChanged = true;
                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void CreateWinColor() {
        // This row is added with black colour and the colour-row height instead of the plain
        // one-argument form.
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_TEXT_COLOR),
                Color.BLACK, ScreenPos.COLORHEIGTHSIZE);

        final Spinner TextColorSpinner = new Spinner(ClassContext);
        GuideLayout.addView(TextColorSpinner, new RelativeLayout.LayoutParams
                (ScreenPos.SPINNERWIDTHSIZE, ViewGroup.LayoutParams.MATCH_PARENT));

        // The adapter receives an empty list here, and the stored window colour is used directly
        // as the spinner position.
        final List<String> colorItems = new ArrayList<>();
        TextColorSpinner.setAdapter(new ColorAdapter(ClassContext, R.layout.color_spinner, colorItems));
        TextColorSpinner.setSelection(KeyPGM.GetWinColor());
        TextColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // getSelectedItemPosition returns -1 when nothing is selected, so any non-positive
                // position is saved as colour 0.
                if (TextColorSpinner.getSelectedItemPosition() > 0)
                    KeyPGM.SetWinColor(TextColorSpinner.getSelectedItemPosition());
                else KeyPGM.SetWinColor(0);
                if (IsAutoSelect == false) FuncKeySet.IsChanged = true;
                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void CreateTaxChangeItemColor() {
        // Works like CreateWinColor but seeds from GetChangeColor and saves through
        // SetChangeColor.
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEYTAXCHANGECOLOR),
                Color.BLACK, ScreenPos.COLORHEIGTHSIZE);

        final Spinner TextColorSpinner = new Spinner(ClassContext);
        GuideLayout.addView(TextColorSpinner, new RelativeLayout.LayoutParams
                (ScreenPos.SPINNERWIDTHSIZE, ViewGroup.LayoutParams.MATCH_PARENT));

        final List<String> colorItems = new ArrayList<>();
        TextColorSpinner.setAdapter(new ColorAdapter(ClassContext, R.layout.color_spinner, colorItems));
        // The stored change colour is used directly as the spinner position.
        TextColorSpinner.setSelection(KeyPGM.GetChangeColor());
        TextColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A position of -1 (nothing selected) or 0 is saved as colour 0; any positive
                // position is saved unchanged.
                if (TextColorSpinner.getSelectedItemPosition() > 0)
                    KeyPGM.SetChangeColor(TextColorSpinner.getSelectedItemPosition());
                else KeyPGM.SetChangeColor(0);
                // The first callback comes from the setSelection above, so it leaves the change
                // flag alone.
                if (IsAutoSelect == false) FuncKeySet.IsChanged = true;
                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }
}
