/*
 * Builds the settings screen for an order-proposal function key. StartPGMSetting loads the key's
 * stored program data into KeyPGM, then appends rows of two spinners and six checkboxes. Each
 * control starts from a value in KeyPGM, and its listener writes the user's change back into
 * KeyPGM and sets FuncKeySet.IsChanged. GetFuncPGM hands the edited data back from that same
 * object. The data is read before any row is built, so every control opens showing the stored
 * setting.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.OrderProposalKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

import java.util.ArrayList;
import java.util.List;

public class OrderProposalActivity extends KeyPGMActivity {

    /**
     * Sole holder of this key's settings. Every control reads its start value here and writes
     * edits back here, and GetFuncPGM returns its data, so a setting kept anywhere else would not
     * be saved.
     */
    OrderProposalKeyPGM KeyPGM = new OrderProposalKeyPGM();

    /**
     * Stops early when there is no context, because every view below is constructed with
     * ClassContext. ReadPGM must run before CreatePGMSetting, or the controls would start from
     * KeyPGM's initial values instead of the stored ones.
     */
    @Override
    public void StartPGMSetting() {
        if (ClassContext == null) {
            return;
        }
        KeyPGM.ReadPGM(ClassFunkPGM);

        CreatePGMSetting();
    }

    /**
     * Returns KeyPGM's data, which already holds every edit the listeners made.
     */
    @Override
    public EBCD GetFuncPGM() {
        return KeyPGM.GetPGMData();
    }

    /**
     * Each Create method appends its rows through AddNextLine, so this call order is the
     * top-to-bottom order of the screen.
     */
    private void CreatePGMSetting() {
        CreateKeyUsePGM();
        CreateOrderCalcPGM();
        CreateKeyPGM();
    }

    /**
     * Adds one row: a seven-entry spinner for the order file, then a label to its right. The
     * spinner position is stored unchanged through SetOrderFile, so picking the third entry stores
     * 2, and GetOrderFile is used directly as the initial position.
     */
    private void CreateKeyUsePGM() {
        LinearLayout GuideLayout = AddNextLine(null);

        Spinner KindOfInfoSpinner = new Spinner(ClassContext);
        GuideLayout.addView(KindOfInfoSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        // The explicit indices 0 to 6 are the values SetOrderFile receives, so reordering or
        // inserting entries changes what is stored for existing choices.
        List<String> OptionList = new ArrayList<String>();
        OptionList.add(0, SysMsg.GetPGMText(SysMsg.PGM_PREORDE_1));
        OptionList.add(1, SysMsg.GetPGMText(SysMsg.PGM_PREORDE_2));
        OptionList.add(2, SysMsg.GetPGMText(SysMsg.PGM_PREORDE_3));
        OptionList.add(3, SysMsg.GetPGMText(SysMsg.PGM_PREORDE_4));
        OptionList.add(4, SysMsg.GetPGMText(SysMsg.PGM_PREORDE_5));
        OptionList.add(5, SysMsg.GetPGMText(SysMsg.PGM_PREORDE_6));
        OptionList.add(6, SysMsg.GetPGMText(SysMsg.PGM_PREORDE_7));


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ClassContext,
                android.R.layout.simple_spinner_item, OptionList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        KindOfInfoSpinner.setAdapter(dataAdapter);
        KindOfInfoSpinner.setSelection(KeyPGM.GetOrderFile());

        KindOfInfoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Android calls onItemSelected once when the spinner first shows its initial
            // selection, without any user action. This flag stops that call from marking the
            // settings changed, while SetOrderFile still stores the same position.
            boolean IsAutoSelect = true;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // On landscape full-HD models the selected item's text is enlarged. The cast
                // relies on simple_spinner_item producing a TextView.
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25.0F);
                }
                // Runs on every callback, including the first automatic one, which writes back the
                // value the spinner was set to.
                KeyPGM.SetOrderFile(pos);
                if (!IsAutoSelect) {
                    FuncKeySet.IsChanged = true;
                }
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The label sits inside its own RelativeLayout so that the 15 left and 10 top margins
        // apply within the row next to the spinner.
        TextView KeyWidthText = new TextView(ClassContext);
        KeyWidthText.setText(" " + SysMsg.GetPGMText(SysMsg.PGM_USE_KEY_AS));
        KeyWidthText.setTextColor(Color.BLACK);
        KeyWidthText.setTextSize(ScreenPos.AddTextSize);
        KeyWidthText.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams KeyWidthLayout
                = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                ScreenPos.AddTextHigth);
        KeyWidthLayout.setMargins(15, 10, 0, 0);
        RelativeLayout KeyWidthView = new RelativeLayout(ClassContext);
        GuideLayout.addView(KeyWidthView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                ScreenPos.AddTextHigth));
        KeyWidthView.addView(KeyWidthText, KeyWidthLayout);
    }

    /**
     * Same pattern as CreateKeyUsePGM, but with a four-entry spinner for the order calculation.
     * Its position, 0 to 3, is stored through SetOrderCalc; for example, the last entry stores 3.
     */
    private void CreateOrderCalcPGM() {
        LinearLayout GuideLayout = AddNextLine(null);

        Spinner KindOfInfoSpinner = new Spinner(ClassContext);
        GuideLayout.addView(KindOfInfoSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        List<String> OptionList = new ArrayList<String>();
        OptionList.add(0, SysMsg.GetPGMText(SysMsg.PGM_WO_WGR_HGR));
        OptionList.add(1, SysMsg.GetPGMText(SysMsg.PGM_W_WGR));
        OptionList.add(2, SysMsg.GetPGMText(SysMsg.PGM_W_HGR));
        OptionList.add(3, SysMsg.GetPGMText(SysMsg.PGM_W_WGR_HGR));


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ClassContext,
                android.R.layout.simple_spinner_item, OptionList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        KindOfInfoSpinner.setAdapter(dataAdapter);
        KindOfInfoSpinner.setSelection(KeyPGM.GetOrderCalc());

        KindOfInfoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Keeps the initial automatic selection callback from setting FuncKeySet.IsChanged, as
            // in CreateKeyUsePGM.
            boolean IsAutoSelect = true;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25.0F);
                }
                KeyPGM.SetOrderCalc(pos);
                if (!IsAutoSelect) {
                    FuncKeySet.IsChanged = true;
                }
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        TextView KeyWidthText = new TextView(ClassContext);
        KeyWidthText.setText(" " + SysMsg.GetPGMText(SysMsg.PGM_ORDER_CALCULATION));
        KeyWidthText.setTextColor(Color.BLACK);
        KeyWidthText.setTextSize(ScreenPos.AddTextSize);
        KeyWidthText.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams KeyWidthLayout
                = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                ScreenPos.AddTextHigth);
        KeyWidthLayout.setMargins(15, 10, 0, 0);
        RelativeLayout KeyWidthView = new RelativeLayout(ClassContext);
        GuideLayout.addView(KeyWidthView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                ScreenPos.AddTextHigth));
        KeyWidthView.addView(KeyWidthText, KeyWidthLayout);
    }

    /**
     * Adds six checkbox rows, one per row. Each row takes its checked state from KeyPGM, and on
     * click stores isChecked back and marks the settings changed. OnClickListener is used rather
     * than a checked-change listener, so the setChecked calls during setup do not mark anything
     * changed.
     */
    private void CreateKeyPGM() {
        LinearLayout GuideLayout = AddNextLine(null);

        // Declared final because the anonymous click listener reads its checked state.
        final CheckBox ItemAddCheckBox = new ExtCheckBox(ClassContext);
        ItemAddCheckBox.setChecked(KeyPGM.IsItemAdd());
        ItemAddCheckBox.setText(SysMsg.GetPGMText(SysMsg.PGM_ADD_ITEM));
        ItemAddCheckBox.setTextColor(Color.BLACK);
        GuideLayout.addView(ItemAddCheckBox, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        ItemAddCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyPGM.SetIsItemAdd(ItemAddCheckBox.isChecked());
                // Set on every click, even when a second click restores the original state.
                FuncKeySet.IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);

        final CheckBox PrintDateCheckBox = new ExtCheckBox(ClassContext);
        PrintDateCheckBox.setChecked(KeyPGM.IsPrintDate());
        PrintDateCheckBox.setText(SysMsg.GetPGMText(SysMsg.PGM_DATE_ON_PRINTOUT));
        PrintDateCheckBox.setTextColor(Color.BLACK);
        GuideLayout.addView(PrintDateCheckBox, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        PrintDateCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyPGM.SetIsPrintDate(PrintDateCheckBox.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);

        final CheckBox ZeroSkipTotalCheckBox = new ExtCheckBox(ClassContext);
        ZeroSkipTotalCheckBox.setChecked(KeyPGM.ZeroSkipTotal());
        ZeroSkipTotalCheckBox.setText(SysMsg.GetPGMText(SysMsg.PGM_ZERO_SKIP_TOTAL));
        ZeroSkipTotalCheckBox.setTextColor(Color.BLACK);
        GuideLayout.addView(ZeroSkipTotalCheckBox, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        ZeroSkipTotalCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyPGM.SetZeroSkipTotal(ZeroSkipTotalCheckBox.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);

        final CheckBox ZeroSkipTourCheckBox = new ExtCheckBox(ClassContext);
        ZeroSkipTourCheckBox.setChecked(KeyPGM.ZeroSkipTour());
        ZeroSkipTourCheckBox.setText(SysMsg.GetPGMText(SysMsg.PGM_ZERO_SKIP_TOUR));
        ZeroSkipTourCheckBox.setTextColor(Color.BLACK);
        GuideLayout.addView(ZeroSkipTourCheckBox, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        ZeroSkipTourCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyPGM.SetZeroSkipTour(ZeroSkipTourCheckBox.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });

        // Linework
        GuideLayout = AddNextLine(null);

        // Both line-work options below follow the same read, click, store pattern, through
        // SelectLineWork and StoreLineWork.
        final CheckBox SelectLineWorkCheckBox = new ExtCheckBox(ClassContext);
        SelectLineWorkCheckBox.setChecked(KeyPGM.SelectLineWork());
        SelectLineWorkCheckBox.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECT_LINEWORK));
        SelectLineWorkCheckBox.setTextColor(Color.BLACK);
        GuideLayout.addView(SelectLineWorkCheckBox, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        SelectLineWorkCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyPGM.SetSelectLineWork(SelectLineWorkCheckBox.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);

        final CheckBox StoreLineWorkCheckBox = new ExtCheckBox(ClassContext);
        StoreLineWorkCheckBox.setChecked(KeyPGM.StoreLineWork());
        StoreLineWorkCheckBox.setText(SysMsg.GetPGMText(SysMsg.PGM_STORE_LINEWORK));
        StoreLineWorkCheckBox.setTextColor(Color.BLACK);
        GuideLayout.addView(StoreLineWorkCheckBox, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        StoreLineWorkCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyPGM.SetStoreLineWork(StoreLineWorkCheckBox.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });
    }
}
