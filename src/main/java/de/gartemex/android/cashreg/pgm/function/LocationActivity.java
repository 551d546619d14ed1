/*
 * Builds the settings panel for a location key: the stored data is decoded into a LocationKeyPGM,
 * and one captioned row with a temporary-use check box is added. Clicks copy the box state back
 * into that object and raise FuncKeySet.IsChanged; GetFuncPGM returns its encoded data.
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
import de.gartemex.android.cashreg.main.key.pgm.LocationKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

public class LocationActivity extends KeyPGMActivity {
	LocationKeyPGM KeyPGM = new LocationKeyPGM();
	
	@Override
	public void StartPGMSetting() {
		if(ClassContext == null) return;
		
		KeyPGM.ReadPGM(ClassFunkPGM);
		// TextColor must be chosen before CreateKeyPGM, which applies it to both the caption and
		// the check box; in the lite app both are drawn gray, otherwise the inherited black stays.
		if(MainActivity.IsKlaRCashLiteApp == true) TextColor = Color.GRAY;
		
		CreateKeyPGM();
	}
	
	@Override
	public EBCD GetFuncPGM() {
		return KeyPGM.GetPGMData();
	}
	
	//設定画面を作成
	private void CreateKeyPGM() {
		//グイドラインレイアウト
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEY_PGM), TextColor);
		
		final CheckBox TemporaryUse = new ExtCheckBox(ClassContext);
		TemporaryUse.setChecked(KeyPGM.IsTemporaryUse());
		TemporaryUse.setText(SysMsg.GetPGMText(SysMsg.PGM_LOC_TEMPOARYUSE));
		TemporaryUse.setTextColor(TextColor);
		GuideLayout.addView(TemporaryUse, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
		TemporaryUse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				KeyPGM.SetTemporaryUse(TemporaryUse.isChecked());
				FuncKeySet.IsChanged = true;
			}
		});
	}
}
