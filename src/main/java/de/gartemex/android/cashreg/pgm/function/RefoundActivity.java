/*
 * Builds the settings page for a refund key. StartPGMSetting loads the stored key program into a
 * RefoundKeyPGM helper, then adds five option checkboxes and a text colour spinner. Each control's
 * listener writes straight back into that helper through a setter and raises the shared
 * FuncKeySet.IsChanged flag. GetFuncPGM hands back the helper's data, so the edited program is
 * read from KeyPGM rather than from ClassFunkPGM. Nothing is built when ClassContext is null.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.RefoundKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

import java.util.ArrayList;
import java.util.List;

public class RefoundActivity extends KeyPGMActivity {

    /**
     * Working state for this page. Every checkbox and the colour spinner read their starting value
     * from it and write changes back to it, so ReadPGM must fill it before any control is created.
     */
    RefoundKeyPGM KeyPGM = new RefoundKeyPGM();

    @Override
    public void StartPGMSetting() {
        // Without a context no views can be made, so the page stays empty and KeyPGM is never
        // loaded from ClassFunkPGM.
        if (ClassContext == null) {
            return;
        }

        // Loading comes first because CreateKeyPGM and CreateWinColor take each control's initial
        // state from KeyPGM's getters.
        KeyPGM.ReadPGM(ClassFunkPGM);
        CreateKeyPGM();
        CreateWinColor();
    }

    @Override
    public EBCD GetFuncPGM() {
        return KeyPGM.GetPGMData();
    }

    private void CreateKeyPGM() {
        // Only this first row carries the section caption; each following option gets a new row
        // added with a null caption.
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEY_PGM));

        // Refound Finalize
        final CheckBox FinalizeCheck = new ExtCheckBox(ClassContext);
        // Setting the state in code does not fire the OnClickListener below, so showing the stored
        // value does not raise the change flag.
        FinalizeCheck.setChecked(KeyPGM.IsRefoundFinalize());
        FinalizeCheck.setText(SysMsg.GetPGMText(SysMsg.PGM_PERMANENTSTS));
        FinalizeCheck.setTextColor(Color.BLACK);
        GuideLayout.addView(FinalizeCheck, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
        FinalizeCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A CheckBox toggles before its click listener runs, so isChecked here is already
                // the new state the user chose.
                KeyPGM.SetRefoundFinalize(FinalizeCheck.isChecked());
                // The flag is a static field of FuncKeySet and is shared with the other key pages;
                // this page only ever sets it to true, never back to false.
                FuncKeySet.IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);

        // Select Void Reason
        final CheckBox VoidReasonCheck = new ExtCheckBox(ClassContext);
        VoidReasonCheck.setChecked(KeyPGM.DoSelectVoidReason());
        VoidReasonCheck.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECT_VOID_REASON));
        VoidReasonCheck.setTextColor(TextColor);
        GuideLayout.addView(VoidReasonCheck, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
        VoidReasonCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyPGM.SetDoSelectVoidReason(VoidReasonCheck.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);

        // Sign Area (Print On)
        final CheckBox SignAreaCheck = new ExtCheckBox(ClassContext);
        SignAreaCheck.setChecked(KeyPGM.DoPrintSignArea());
        SignAreaCheck.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINTSIGNAREA));
        SignAreaCheck.setTextColor(Color.BLACK);
        GuideLayout.addView(SignAreaCheck, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
        SignAreaCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyPGM.SetPrintSignArea(SignAreaCheck.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);

        // Not print Order
        final CheckBox OrderPrintCheck = new ExtCheckBox(ClassContext);
        OrderPrintCheck.setChecked(KeyPGM.DoNotPrintOrder());
        OrderPrintCheck.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_ORDERPRINT));
        OrderPrintCheck.setTextColor(Color.BLACK);
        GuideLayout.addView(OrderPrintCheck, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
        OrderPrintCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyPGM.SetNotPrintOrder(OrderPrintCheck.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);

        // Don't use autocheck
        final CheckBox AutoCheckCheck = new ExtCheckBox(ClassContext);
        AutoCheckCheck.setChecked(KeyPGM.DontUseAutoCheck());
        AutoCheckCheck.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_AUTOCHECK));
        AutoCheckCheck.setTextColor(Color.BLACK);
        GuideLayout.addView(AutoCheckCheck, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
        AutoCheckCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyPGM.SetDontUseAutoCheck(AutoCheckCheck.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });
    }

    private void CreateWinColor() {
        // Caption row for the colour choice, drawn in black at the colour row height; the spinner
        // is placed inside it.
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_TEXT_COLOR), Color.BLACK, ScreenPos.COLORHEIGTHSIZE);

        final Spinner TextColorSpinner = new Spinner(ClassContext);
        GuideLayout.addView(TextColorSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ViewGroup.LayoutParams.MATCH_PARENT));

        List<String> Layout = new ArrayList<>();
        TextColorSpinner.setAdapter(new ColorAdapter(ClassContext, R.layout.color_spinner, Layout));
        // The stored colour number is used directly as the spinner position, so a stored value of
        // n preselects entry n.
        TextColorSpinner.setSelection(KeyPGM.GetWinColor());

        TextColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The spinner calls onItemSelected once by itself after the initial setSelection. This
            // flag is true only for that first call, so opening the page does not count as a
            // change.
            boolean IsAutoSelect = true;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Positions above zero are stored as they are, for example entry 3 stores 3; any
                // other position stores 0.
                if (TextColorSpinner.getSelectedItemPosition() > 0) {
                    KeyPGM.SetWinColor(TextColorSpinner.getSelectedItemPosition());
                } else {
                    KeyPGM.SetWinColor(0);
                }
                // SetWinColor still runs on the automatic first call and writes back the value
                // just loaded; only the change flag is held back.
                if (!IsAutoSelect) {
                    FuncKeySet.IsChanged = true;
                }
                // From here on, every call marks the page as changed.
                IsAutoSelect = false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

}
