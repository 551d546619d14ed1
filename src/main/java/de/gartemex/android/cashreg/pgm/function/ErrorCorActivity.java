/*
 * Presents one option for a void key: a check box whose state is written into a VoidKeyPGM and
 * which raises FuncKeySet.IsChanged. StartPGMSetting loads the stored program before building the
 * row. GetFuncPGM returns the edited program data, and GetPrice passes ClassPrice through
 * unchanged because this screen has no price input.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.VoidKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

public class ErrorCorActivity extends KeyPGMActivity {

    VoidKeyPGM KeyPGM = new VoidKeyPGM();

    @Override
    public void StartPGMSetting() {

        if (ClassContext == null) return;

        // Must precede SetVoidOperation, which seeds the box from IsIncludeVoidCorrect.
        KeyPGM.ReadPGM(ClassFunkPGM);
        SetVoidOperation();
    }

    @Override
    public EBCD GetFuncPGM() {
        return KeyPGM.GetPGMData();
    }

    @Override
    public EBCD GetPrice() {
        return ClassPrice;
    }

    private void SetVoidOperation() {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_INCLUDEVOIDOP));
        final CheckBox IncludeCorrectBox = new ExtCheckBox(ClassContext);
        IncludeCorrectBox.setChecked(KeyPGM.IsIncludeVoidCorrect());
        IncludeCorrectBox.setText(SysMsg.GetPGMText(SysMsg.PGM_VOIDCORRECT));
        IncludeCorrectBox.setTextColor(Color.BLACK);
        GuideLayout.addView(IncludeCorrectBox, new RelativeLayout.LayoutParams
                (ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Runs only on user taps, so the initial setChecked does not mark the settings as changed.
        IncludeCorrectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyPGM.SetIncludeVoidCorrect(IncludeCorrectBox.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });
    }
}
