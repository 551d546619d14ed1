/*
 * Configures an external-app key through two inputs: a check box for the navigation bar, stored in
 * an ExternalAppPGM, and a text field for a class name, stored in the inherited ClassLink.
 * StartPGMSetting reads the program first and then builds both rows. GetFuncPGM returns the
 * program data and GetPrice passes ClassPrice through. The class name reaches ClassLink only when
 * the field loses focus or the Done action fires, and only the check box raises
 * FuncKeySet.IsChanged.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.ExternalAppPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

public class ExtAppKeyActivity extends KeyPGMActivity {

    ExternalAppPGM KeyPGM = new ExternalAppPGM();

    @Override
    public void StartPGMSetting() {

        if (ClassContext == null) return;

        // Must run before CreatePGMSetting, which seeds the check box from IsDisplayNavigationBar.
        KeyPGM.ReadPGM(ClassFunkPGM);
        CreatePGMSetting();
        CreateWepAddressInput();
    }

    @Override
    public EBCD GetFuncPGM() {
        return KeyPGM.GetPGMData();
    }

    @Override
    public EBCD GetPrice() {
        return ClassPrice;
    }

    private void CreatePGMSetting() {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM), Color.BLACK);
        final CheckBox NavigationBox = new ExtCheckBox(ClassContext);
        NavigationBox.setChecked(KeyPGM.IsDisplayNavigationBar());
        NavigationBox.setText(SysMsg.GetPGMText(SysMsg.PGM_DISP_NAVIGATIONBAR));
        NavigationBox.setTextColor(Color.BLACK);
        GuideLayout.addView(NavigationBox, new RelativeLayout.LayoutParams
                (ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Fires only on user taps, so seeding the box with setChecked does not flag a change.
        NavigationBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyPGM.SetDisplayNavigationBar(NavigationBox.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });
    }

    private void CreateWepAddressInput() {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_APP_CLASS_NAME));
        // An empty link is replaced by a fixed default activity class name, so the field never
        // opens blank.
        if (ClassLink.isEmpty()) ClassLink = "de.gartemex.android.wormapi.MainActivity";

        final EditText LinkGroup = new ExtEditText(ClassContext);
        LinkGroup.setMaxLines(1);
        LinkGroup.setMaxWidth(ScreenPos.DblEditViewSize);
        LinkGroup.setWidth(ScreenPos.DblEditViewSize);
        LinkGroup.setMaxEms(100);
        LinkGroup.setTypeface(Typeface.MONOSPACE);
        // Trimmed so that leading or trailing spaces from the stored link never reach the field.
        LinkGroup.setText(ClassLink.trim());
        LinkGroup.setInputType(InputType.TYPE_CLASS_TEXT);
        LinkGroup.setImeOptions(EditorInfo.IME_ACTION_DONE);
        GuideLayout.addView(LinkGroup, new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        // The 100-character length filter is installed only once the field gains focus, so the
        // text loaded by setText above is not cut to that length.
        LinkGroup.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    final int maxLength = 100;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    LinkGroup.setFilters(FilterArray);
                } else {
                    ((InputMethodManager)
                            ClassContext.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(LinkGroup.getWindowToken(), 0);
                    // Losing focus hides the soft keyboard and copies the trimmed text into
                    // ClassLink, which is where the edited class name is kept.
                    ClassLink = LinkGroup.getText().toString().trim();
                    LinkGroup.clearFocus();
                }
            }
        });

        LinkGroup.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done does the same as losing focus and returns true to consume the action; any
                // other action returns false and is left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ((InputMethodManager)
                            ClassContext.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(LinkGroup.getWindowToken(), 0);
                    ClassLink = LinkGroup.getText().toString().trim();
                    // If the field still has focus, clearFocus also runs the focus listener's
                    // losing-focus branch, which stores the same trimmed text again.
                    LinkGroup.clearFocus();
                    return true;
                } else
                    return false;
            }
        });
    }
}
