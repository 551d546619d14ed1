/*
 * Builds the settings screen for a reopen key. StartPGMSetting decodes the stored program in
 * ClassFunkPGM into a ReOpenKeyPGM, then lays out three check boxes whose starting states come
 * from that object. Each box's click handler writes its new state back into the same object and
 * raises FuncKeySet.IsChanged. GetFuncPGM returns the object's current data, so it reflects every
 * toggle made since the last ReadPGM. When MainActivity.IsKlaRCashLiteApp is set, every label is
 * drawn gray.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.ReOpenKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

public class ReOpenKeyActivity extends KeyPGMActivity {
    /**
     * Holds the decoded key settings: it supplies each check box's starting state, receives every
     * toggle, and is what GetFuncPGM reads from.
     */
    ReOpenKeyPGM KeyPGM = new ReOpenKeyPGM();

    @Override
    public void StartPGMSetting() {
        // Without a context no views can be built, so the method exits before reading the program
        // and KeyPGM keeps its freshly constructed state.
        if (ClassContext == null) {
            return;
        }
        // TextColor is replaced before any view is created, because each row and check box below
        // copies it when it is built.
        if (MainActivity.IsKlaRCashLiteApp) {
            TextColor = Color.GRAY;
        }

        // ReadPGM must run before CreatePGMSetting, since every check box takes its initial
        // checked state from KeyPGM.
        KeyPGM.ReadPGM(ClassFunkPGM);

        CreatePGMSetting();
    }

    @Override
    public EBCD GetFuncPGM() {
        return KeyPGM.GetPGMData();
    }

    private void CreatePGMSetting() {
        LinearLayout GuideLayout;
        CheckBox CompleteCancel;
        // Only this first row gets a heading; the later rows pass null and appear beneath it.
        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONAL_PGM), TextColor);
        CompleteCancel = new ExtCheckBox(ClassContext);
        CompleteCancel.setChecked(KeyPGM.IsOnlyFinalize());
        // The label joins two consecutive message texts, PGM_ONLY_PAYMENTCHG and the one numbered
        // after it, with a space between.
        CompleteCancel.setText(SysMsg.GetPGMText(SysMsg.PGM_ONLY_PAYMENTCHG) + " " + SysMsg.GetPGMText(SysMsg.PGM_ONLY_PAYMENTCHG + 1));
        CompleteCancel.setTextColor(TextColor);
        GuideLayout.addView(CompleteCancel, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        CompleteCancel.setOnClickListener(new View.OnClickListener() { // Toggle finalize receipt by itself
            @Override
            public void onClick(View vw) {
                // By the time onClick runs, isChecked already holds the toggled state, so the
                // setter receives the new value; the shared FuncKeySet.IsChanged flag is raised on
                // every click.
                KeyPGM.SetOnlyFinalize(CompleteCancel.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null, TextColor);
        CheckBox CheckBox2 = new ExtCheckBox(ClassContext);
        CheckBox2.setChecked(KeyPGM.IncludeClerkinterrupt());
        CheckBox2.setText(SysMsg.GetPGMText(SysMsg.PGM_INCLUDE_CLERKINTERRUPT));
        CheckBox2.setTextColor(TextColor);
        // Unlike the first box, which wraps its content, this box and the next use the fixed
        // ScreenPos.CHECKBOXWIDTHSIZE width.
        GuideLayout.addView(CheckBox2, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
        CheckBox2.setOnClickListener(new View.OnClickListener() { // Toggle including clerk interrupts
            @Override
            public void onClick(View vw) {
                KeyPGM.SetIncludeClerkinterrupt(CheckBox2.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null, TextColor);
        CheckBox CheckBox3 = new ExtCheckBox(ClassContext);
        CheckBox3.setChecked(KeyPGM.IsSortByTime());
        CheckBox3.setText(SysMsg.GetPGMText(SysMsg.PGM_SORT_BY_TIME));
        CheckBox3.setTextColor(TextColor);
        GuideLayout.addView(CheckBox3, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
        CheckBox3.setOnClickListener(new View.OnClickListener() { // Toggle sorting by time
            @Override
            public void onClick(View vw) {
                KeyPGM.SetSortByTime(CheckBox3.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });
    }
}
