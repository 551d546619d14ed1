/*
 * Shows checkboxes for the options of a void-correction key. StartPGMSetting reads the stored
 * program into KeyPGM first, so each box starts from the saved flag. Each click passes the box's
 * state to the matching setter and marks FuncKeySet as changed. GetFuncPGM returns the edited
 * data, and GetPrice returns ClassPrice as it was received. The layout depends on ModelSupport:
 * the second box either shares the first row or starts its own.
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
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.VoidKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

public class VoidCorActivity extends KeyPGMActivity {

	VoidKeyPGM KeyPGM = new VoidKeyPGM();

	@Override
	public void StartPGMSetting() {

		if (ClassContext == null)
			return;

		KeyPGM.ReadPGM(ClassFunkPGM);
		// In the lite app TextColor is grayed. Only the void-reason checkbox uses TextColor; the
		// other three keep black text.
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
		// On vertical layouts the void-correct box moves to a new uncaptioned row; otherwise it
		// sits beside the error-correct box in the captioned row.
		if (ModelSupport.getInstance().IsVerticalPGM())
			GuideLayout = AddNextLine(null);

		final CheckBox CheckBox2 = new ExtCheckBox(ClassContext);
		CheckBox2.setChecked(KeyPGM.IsIncludeVoidCorrect());
		CheckBox2.setText(SysMsg.GetPGMText(SysMsg.PGM_VOIDCORRECT));
		CheckBox2.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox2, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,
				LayoutParams.WRAP_CONTENT));
		CheckBox2.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				KeyPGM.SetIncludeVoidCorrect(CheckBox2.isChecked());
				FuncKeySet.IsChanged = true;
			}
		});

		// The receipt option always starts a new row, whatever the layout mode.
		GuideLayout = AddNextLine(null);
		final CheckBox CheckBox3 = new ExtCheckBox(ClassContext);
		// The initial state comes from DontPrintVoidReceipt, and clicks pass the checked state to
		// SetPrintVoidReceipt. A change to one of these needs the other to match.
		CheckBox3.setChecked(KeyPGM.DontPrintVoidReceipt());
		CheckBox3.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_VOID_RECEIPT));
		CheckBox3.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox3, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,
				LayoutParams.WRAP_CONTENT));
		CheckBox3.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				KeyPGM.SetPrintVoidReceipt(CheckBox3.isChecked());
				FuncKeySet.IsChanged = true;
			}
		});

		// The void-reason option always gets its own row, and it is the only box colored by
		// TextColor.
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
