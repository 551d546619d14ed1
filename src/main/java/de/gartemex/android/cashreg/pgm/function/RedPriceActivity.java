/*
 * Edits a RedPrice key with two check boxes, for its in-advance and print-price-change options,
 * and a color spinner for its window color. All three controls are backed by one RedPriceKeyPGM
 * decoded from ClassFunkPGM. Every check-box click and every spinner selection writes directly
 * into that object, and GetFuncPGM returns its current data. FuncKeySet.IsChanged is raised on
 * each check-box click, but not on the spinner's first selection callback.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.graphics.Color;
import android.view.View;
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
import de.gartemex.android.cashreg.main.key.pgm.RedPriceKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

import java.util.ArrayList;
import java.util.List;

public class RedPriceActivity extends KeyPGMActivity {
    RedPriceKeyPGM KeyPGM = new RedPriceKeyPGM();

    @Override
    public void StartPGMSetting() {
        if (ClassContext == null) {
            return;
        }
        // Decoding must precede both builders, since the check boxes and the spinner take their
        // starting values from KeyPGM.
        KeyPGM.ReadPGM(ClassFunkPGM);

        CreateKeyPGM();
        CreateWinColor();
    }

    @Override
    public EBCD GetFuncPGM() {
        return KeyPGM.GetPGMData();
    }

    private void CreateKeyPGM() {
        LinearLayout GuideLayout;
        CheckBox CheckBox1;
        // The heading row is given an explicit black color; the second row passes no color at all.
        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM), Color.BLACK);
        CheckBox1 = new ExtCheckBox(ClassContext);
        CheckBox1.setChecked(KeyPGM.IsInAdvanced());
        // The label joins the in-advance text and its second part with a space.
        CheckBox1.setText(SysMsg.GetPGMText(SysMsg.PGM_REDP_INADVANCE) + " " + SysMsg.GetPGMText(SysMsg.PGM_INADVANCE_SEC));
        CheckBox1.setTextColor(Color.BLACK);
        GuideLayout.addView(CheckBox1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        CheckBox1.setOnClickListener(new View.OnClickListener() { // Toggle price reduction in advance
            @Override
            public void onClick(View vw) {
                KeyPGM.SetInAdvanced(CheckBox1.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);
        CheckBox CheckBox2 = new ExtCheckBox(ClassContext);
        CheckBox2.setChecked(KeyPGM.IsPrintPriceChange());
        CheckBox2.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_PRICECHANGE));
        CheckBox2.setTextColor(Color.BLACK);
        GuideLayout.addView(CheckBox2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        CheckBox2.setOnClickListener(new View.OnClickListener() { // Toggle printing of price changes
            @Override
            public void onClick(View vw) {
                KeyPGM.SetPrintPriceChange(CheckBox2.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });
    }

    private void CreateWinColor() {
        LinearLayout GuideLayout;

        // The color row uses the taller ScreenPos.COLORHEIGTHSIZE height so the spinner, which
        // fills the row's height, has room.
        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_TEXT_COLOR), Color.BLACK, ScreenPos.COLORHEIGTHSIZE);
        final Spinner TextColorSpinner = new Spinner(ClassContext);
        // A second final reference to the same spinner, read inside the listener.
        final Spinner fTextColorSpinner = TextColorSpinner;
        GuideLayout.addView(TextColorSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
        List<String> Layout = new ArrayList<String>();
        TextColorSpinner.setAdapter(new ColorAdapter(ClassContext, R.layout.color_spinner, Layout));
        // The stored color index is used directly as the spinner position, so color values and
        // adapter positions must correspond one to one.
        TextColorSpinner.setSelection(KeyPGM.GetWinColor());
        TextColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // the first callback comes from the initial selection, not from the user
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Positions above 0 are stored as they are; anything else, such as -1 for no
                // selection, stores 0. For example, position 4 stores 4, and position 0 stores 0
                // either way.
                if (fTextColorSpinner.getSelectedItemPosition() > 0)
                    KeyPGM.SetWinColor(fTextColorSpinner.getSelectedItemPosition());
                else KeyPGM.SetWinColor(0);

                // The color is still written back on the first callback, normally re-storing the
                // value just loaded, but only later selections raise the change flag.
                if (!IsAutoSelect) FuncKeySet.IsChanged = true;
                IsAutoSelect = false;
            }

            // When nothing is selected the stored color is left as it was.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
