/*
 * Shows checkboxes for a void key, built on the same VoidKeyPGM data as the void-correction
 * screen. Only the error-correct and select-void-reason options are offered. The other flags read
 * into KeyPGM are not touched here and stay as loaded. Clicks write back immediately and mark
 * FuncKeySet as changed; GetFuncPGM returns the edited data, and GetPrice returns ClassPrice
 * unchanged.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.VoidKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

public class VoidKeyActivity extends KeyPGMActivity {

	VoidKeyPGM KeyPGM = new VoidKeyPGM();

	@Override
	public void StartPGMSetting() {

		if (ClassContext == null)
			return;

		KeyPGM.ReadPGM(ClassFunkPGM);
		// The grayed TextColor used in the lite app affects only the void-reason label.
		if (MainActivity.IsKlaRCashLiteApp)
			TextColor = Color.GRAY;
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
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_INCLUDEVOIDOP), Color.BLACK);

		final CheckBox CheckBox1 = new ExtCheckBox(ClassContext);
		CheckBox1.setChecked(KeyPGM.IsIncludeErrorCorrect());
		CheckBox1.setText(SysMsg.GetPGMText(SysMsg.PGM_ERRORCORRECT));
		CheckBox1.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox1, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,
				LayoutParams.WRAP_CONTENT));
		CheckBox1.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				KeyPGM.SetIncludeErrorCorrect(CheckBox1.isChecked());
				FuncKeySet.IsChanged = true;
			}
		});

		// The void-reason box always starts a new uncaptioned row below the error-correct option.
		GuideLayout = AddNextLine(null);
		final CheckBox CheckBox4 = new ExtCheckBox(ClassContext);
		CheckBox4.setChecked(KeyPGM.DoSelectVoidReason());
		CheckBox4.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECT_VOID_REASON));
		CheckBox4.setTextColor(TextColor);
		GuideLayout.addView(CheckBox4, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,
				LayoutParams.WRAP_CONTENT));
		CheckBox4.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				KeyPGM.SetDoSelectVoidReason(CheckBox4.isChecked());
				FuncKeySet.IsChanged = true;
			}
		});
	}
}
