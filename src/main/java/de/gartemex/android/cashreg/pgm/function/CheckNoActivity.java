/*
 * Shows the option screen for the check number key: it reads the key's stored settings into a
 * CheckKeyPGM and draws one checkbox for the "only old checks" option. A click writes the box
 * state back into KeyPGM and flags the key setup as changed. GetFuncPGM returns the edited data.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.CheckKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

public class CheckNoActivity extends KeyPGMActivity {

	CheckKeyPGM KeyPGM = new CheckKeyPGM();
	
	public void StartPGMSetting() {
        // With no context no views can be made, so the screen stays empty and KeyPGM keeps its
        // defaults.
        if (this.ClassContext == null) return;
		
        // Must come before CreateOption, which takes the box's initial state from KeyPGM.
        KeyPGM.ReadPGM(ClassFunkPGM);
        
        CreateOption();
	}

    public EBCD GetFuncPGM() {
    	return KeyPGM.GetPGMData();
    }
	
	private void CreateOption() {
    	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM));
		CheckBox OldChecksBox = new ExtCheckBox(ClassContext);
		OldChecksBox.setChecked(KeyPGM.IsOnlyOldChecks());
		OldChecksBox.setText(SysMsg.GetPGMText(SysMsg.PGM_ONLY_OLD_CHECKS));
		OldChecksBox.setTextColor(Color.BLACK);
		GuideLayout.addView(OldChecksBox, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		OldChecksBox.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				KeyPGM.SetOnlyOldChecks(OldChecksBox.isChecked());
				// Sets the shared change flag on every click, whether or not the final state
				// differs from the stored one.
				FuncKeySet.IsChanged = true;
			} 
		});		
	}

	
}
