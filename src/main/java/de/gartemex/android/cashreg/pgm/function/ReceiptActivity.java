/*
 * Builds the settings screen of a receipt key from a ReceiptKeyPGM decoded out of ClassFunkPGM.
 * SetRctPrinting adds five option check boxes and CreateRctCounterSetting adds a numeric field for
 * the reprint limit. Each check box writes its state straight into RctKeyPGM on click, while the
 * number field stores its value only when it loses focus. How many boxes share a row depends on
 * ModelSupport: vertical layouts and small-display hardware start new rows more often. GetFuncPGM
 * returns RctKeyPGM's current data, so it reflects only edits already written back.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.ReceiptKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

public class ReceiptActivity extends KeyPGMActivity {
    /**
     * Shared by every handler on this screen; all check boxes and the counter field read from and
     * write to this one object.
     */
    ReceiptKeyPGM RctKeyPGM = new ReceiptKeyPGM();

    @Override
    public void StartPGMSetting() {
        if (ClassContext == null) {
            return;
        }
        // The program must be decoded before either builder runs, because both read their starting
        // values from RctKeyPGM.
        RctKeyPGM.ReadPGM(ClassFunkPGM);
        SetRctPrinting();
        CreateRctCounterSetting();
    }

    @Override
    public EBCD GetFuncPGM() {
        return RctKeyPGM.GetPGMData();
    }

    private void SetRctPrinting() {
        LinearLayout GuideLayout;
        // The first row carries the heading; the rest of the method reuses GuideLayout and opens a
        // new unlabeled row only where a condition or a fixed break calls for it.
        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FINRCTPRINTING));
        CheckBox AddOnPrintType = new ExtCheckBox(ClassContext);
        AddOnPrintType.setChecked(RctKeyPGM.DoAddOnRct());
        AddOnPrintType.setText(SysMsg.GetPGMText(SysMsg.PGM_FINADDONRCT));
        AddOnPrintType.setTextColor(Color.BLACK);
        GuideLayout.addView(AddOnPrintType, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
        AddOnPrintType.setOnClickListener(vw -> {
            RctKeyPGM.SetAddOnPrinting(AddOnPrintType.isChecked());
            FuncKeySet.IsChanged = true;
        });
        // On a vertical layout every box gets its own row, five rows in all; otherwise the
        // customer-data box shares the add-on box's row.
        if (ModelSupport.getInstance().IsVerticalPGM()) GuideLayout = AddNextLine(null);

        CheckBox Box2 = new ExtCheckBox(ClassContext); // Allow customer data entry in receipt function
        Box2.setChecked(RctKeyPGM.IsCustDataEntry());
        Box2.setText(SysMsg.GetPGMText(SysMsg.PGM_CUST_ON_RCT_ENTRY));
        Box2.setTextColor(Color.BLACK);
        GuideLayout.addView(Box2, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
        Box2.setOnClickListener(vw -> {
            RctKeyPGM.SetCustDataEntry(Box2.isChecked());
            FuncKeySet.IsChanged = true;
        });
        // Small displays also break here. With a horizontal layout on small hardware the rows are
        // add-on plus customer data, signature area alone, then customer search plus A4. Without
        // either condition the first three boxes share one row.
        if (ModelSupport.getInstance().IsVerticalPGM() || ModelSupport.getInstance().IsSmallDisplayHardware())
            GuideLayout = AddNextLine(null);

        CheckBox CheckBox1 = new ExtCheckBox(ClassContext); // Print signature area
        CheckBox1.setChecked(RctKeyPGM.DoPrintSignArea());
        CheckBox1.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINTSIGNAREA));
        CheckBox1.setTextColor(Color.BLACK);
        GuideLayout.addView(CheckBox1, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
        CheckBox1.setOnClickListener(vw -> {
            RctKeyPGM.SetPrintSignArea(CheckBox1.isChecked());
            FuncKeySet.IsChanged = true;
        });

        // This break is unconditional, so customer search always starts a new row in every layout.
        GuideLayout = AddNextLine(null);
        CheckBox CheckBox6 = new ExtCheckBox(ClassContext); // Search customers
        CheckBox6.setChecked(RctKeyPGM.IsSearchCustomer());
        CheckBox6.setText(SysMsg.GetPGMText(SysMsg.PGM_SEARCH_CUSTOMER));
        CheckBox6.setTextColor(Color.BLACK);
        GuideLayout.addView(CheckBox6, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
        CheckBox6.setOnClickListener(vw -> {
            RctKeyPGM.SetSearchCustomer(CheckBox6.isChecked());
            FuncKeySet.IsChanged = true;
        });
        if (ModelSupport.getInstance().IsVerticalPGM()) GuideLayout = AddNextLine(null);

        CheckBox A4Print = new ExtCheckBox(ClassContext); // Print on A4
        A4Print.setChecked(RctKeyPGM.IsA4Print());
        A4Print.setText(SysMsg.GetPGMText(SysMsg.REP_A4_PRINT));
        A4Print.setTextColor(Color.BLACK);
        GuideLayout.addView(A4Print, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
        A4Print.setOnClickListener(vw -> {
            RctKeyPGM.SetA4Print(A4Print.isChecked());
            FuncKeySet.IsChanged = true;
        });
    }

    public void CreateRctCounterSetting() {
        TextView LienFeedText;
        String TT;

        // The counter field and its label share one fresh unlabeled row.
        LinearLayout GuideLayout = AddNextLine(null);
        EditText LineFeedSetting = new ExtEditText(ClassContext);
        LineFeedSetting.setMaxLines(1);
        LineFeedSetting.setMaxWidth(ScreenPos.AddTextHigth);
        LineFeedSetting.setWidth(ScreenPos.AddTextHigth);
        LineFeedSetting.setMaxEms(1);
        LineFeedSetting.setTypeface(Typeface.MONOSPACE);
        // The field starts with RctKeyPGM's stored counter as decimal text.
        LineFeedSetting.setText(String.valueOf(RctKeyPGM.GetRctCopyCounter())); // maximum number of reprint
        LineFeedSetting.setTextColor(Color.BLACK);
        LineFeedSetting.setInputType(InputType.TYPE_CLASS_NUMBER);
        LineFeedSetting.setImeOptions(EditorInfo.IME_ACTION_DONE);
        LineFeedSetting.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        GuideLayout.addView(LineFeedSetting, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        // Pressing Done hides the keyboard and clears focus; clearing focus triggers the focus
        // listener's lost-focus branch, which does the actual storing.
        LineFeedSetting.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) { // Check if the Done action was triggered
                InputMethodManager imm = (InputMethodManager) ClassContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(LineFeedSetting.getWindowToken(), 0); // Hide Softkeyboard
                LineFeedSetting.clearFocus();
                return true; // Indicates that the keyboard was hidden
            }
            return false;
        });
        LineFeedSetting.setOnFocusChangeListener((v, hasFocus) -> {
            // On gaining focus a one-character length filter is installed, so at most one
            // character can be typed. IsChanged is raised as soon as the field is entered, even if
            // the value is left as it was.
            if (hasFocus) {
                int maxLength = 1;
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(maxLength); // Part 1 setting maximum length of text
                LineFeedSetting.setFilters(FilterArray); // Part 2 setting maximum length of text
                FuncKeySet.IsChanged = true;
            } else {
                InputMethodManager imm = (InputMethodManager) ClassContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(LineFeedSetting.getWindowToken(), 0); // Hide Softkeyboard
                // The number input type keeps the text to digits, so for example "3" is parsed to
                // 3 and stored.
                String CounterText = LineFeedSetting.getText().toString();
                if (!CounterText.isEmpty()) { // an empty field keeps the previous value
                    RctKeyPGM.SetRctCopyCounter(Integer.parseInt(CounterText));
                }
                LineFeedSetting.clearFocus();
            }
        });

        // Added after the field on the same row, so the label reads to the right of the number.
        LienFeedText = new TextView(ClassContext);
        LienFeedText.setTextSize(ScreenPos.RCTMSGSIZE);
        LienFeedText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        TT = " " + SysMsg.GetPGMText(SysMsg.PGM_MAX_RCT_COPY); // maximum number of receipts to reprint
        LienFeedText.setText(TT);
        LienFeedText.setTextColor(Color.BLACK);
        LienFeedText.setFocusable(true);
        GuideLayout.addView(LienFeedText, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
    }

}
