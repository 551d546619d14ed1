/*
 * Builds the settings row for one journal-view function key: StartPGMSetting decodes the stored
 * key data into a JournalViewPGM, then adds a captioned line holding one check box for showing the
 * old text journal. Each click copies the box state into the same JournalViewPGM and raises
 * FuncKeySet.IsChanged, and GetFuncPGM later returns the encoded data from that object.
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
import de.gartemex.android.cashreg.main.key.pgm.JournalViewPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

public class JournalViewActivity extends KeyPGMActivity {
	JournalViewPGM KeyPGM = new JournalViewPGM();
	
	@Override
	public void StartPGMSetting() {
		// Without a context from SetParameter no views can be created, so nothing is read or
		// built.
		if(ClassContext == null) return;
		KeyPGM.ReadPGM(ClassFunkPGM);
		
		CreatePGMSetting();
	}

	@Override
	public EBCD GetFuncPGM() {
		return KeyPGM.GetPGMData();
	}
	
	private void CreatePGMSetting() {
		
		//グイドラインレイアウト
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONAL_PGM));
		
		final CheckBox CompleteCancel = new ExtCheckBox(ClassContext);
		CompleteCancel.setChecked(KeyPGM.IsShowOldTextJournal());
		CompleteCancel.setText(SysMsg.GetPGMText(SysMsg.PGM_SHOW_OLD_JOURNAL));
		CompleteCancel.setTextColor(Color.BLACK);
		GuideLayout.addView(CompleteCancel, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
																							RelativeLayout.LayoutParams.WRAP_CONTENT));

		CompleteCancel.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
			
				KeyPGM.SetShowOldTextJournal(CompleteCancel.isChecked());
				FuncKeySet.IsChanged = true;
			}
		});		
	}
}
