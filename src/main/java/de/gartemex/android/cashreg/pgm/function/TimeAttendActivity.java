/*
 * Shows one checkbox that edits the receipt-printing flag of a time-attendance key program.
 * StartPGMSetting loads the stored program into KeyPGM before the checkbox is built, so the box
 * starts from the saved value. Each click writes the new state back and marks FuncKeySet as
 * changed, and GetFuncPGM returns the edited data.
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
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.TimeAttendKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

public class TimeAttendActivity extends KeyPGMActivity {

	TimeAttendKeyPGM KeyPGM = new TimeAttendKeyPGM();

	@Override
	public void StartPGMSetting() {
		// Without a context no views can be created, so the stored program is not read either and
		// KeyPGM keeps the state it was constructed with.
		if (ClassContext == null)
			return;

		KeyPGM.ReadPGM(ClassFunkPGM);
		CreatePGMSetting();
	}

	@Override
	public EBCD GetFuncPGM() {
		return KeyPGM.GetPGMData();
	}

	private void CreatePGMSetting() {
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONAL_PGM));

		final CheckBox CompleteCancel = new ExtCheckBox(ClassContext);
		CompleteCancel.setChecked(KeyPGM.IsPrintRct());
		CompleteCancel.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_AUTO_PRINT));
		CompleteCancel.setTextColor(Color.BLACK);
		GuideLayout.addView(CompleteCancel, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		CompleteCancel.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// The box's state is written on every click rather than once on leaving the
				// screen, so GetFuncPGM always reflects the latest toggle.
				KeyPGM.SetPrintRct(CompleteCancel.isChecked());
				FuncKeySet.IsChanged = true;
			}
		});

	}

}
