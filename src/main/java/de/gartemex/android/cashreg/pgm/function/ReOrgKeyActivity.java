/*
 * Edits one option of a ReOrg key, whether the check track database is restored, through a single
 * check box. StartPGMSetting decodes ClassFunkPGM into a ReOrgKeyPGM and the box starts from that
 * object's flag. Each click writes the new state back and raises FuncKeySet.IsChanged, and
 * GetFuncPGM returns the object's current data.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.ReOrgKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

public class ReOrgKeyActivity extends KeyPGMActivity {
    ReOrgKeyPGM KeyPGM = new ReOrgKeyPGM();

    @Override
    public void StartPGMSetting() {
        if (ClassContext == null) {
            return;
        }
        // Loading must come before CreatePGMSetting, which reads DoRestoreCheckTrackDB for the
        // box's initial state.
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
        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONAL_PGM));
        CompleteCancel = new ExtCheckBox(ClassContext);
        CompleteCancel.setChecked(KeyPGM.DoRestoreCheckTrackDB());
        CompleteCancel.setText(SysMsg.GetPGMText(SysMsg.PGM_CHECKTRACK_RESTORE));
        // The text color is fixed black here rather than taken from an inherited TextColor.
        CompleteCancel.setTextColor(Color.BLACK);
        GuideLayout.addView(CompleteCancel, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        CompleteCancel.setOnClickListener(new View.OnClickListener() { // Toggle restoring the check track database
            @Override
            public void onClick(View vw) {
                KeyPGM.SetRestoreCheckTrackDB(CompleteCancel.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });
    }
}
