/*
 * Builds the settings page for an open key with five checkboxes: whether a check, eat-in,
 * customer, validation or number entry is required. Settings are loaded into OpenKeyPGM first.
 * Each lambda copies its box state into that object and sets FuncKeySet.IsChanged. How the boxes
 * are split into rows depends on the display type reported by ModelSupport.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.OpenKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

public class OpenKeyActivity extends KeyPGMActivity
{
	/**
	 * Working copy of the key settings, returned by GetFuncPGM with all clicks applied.
	 */
	OpenKeyPGM	KeyPGM				= new OpenKeyPGM();
	// Breite der CheckBoxen, auf SumniT2mini wird sie vergrößert
	int CHECKBOXWIDTHSIZE				= ScreenPos.CHECKBOXWIDTHSIZE;

	@Override
	public void StartPGMSetting()
	{
		if (ClassContext == null)
			return;
		KeyPGM.ReadPGM(ClassFunkPGM);
		CreatePGMSetting();
	}

	@Override
	public EBCD GetFuncPGM()
	{
		return (KeyPGM.GetPGMData());
	}

	private void CreatePGMSetting()
	{
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM), Color.BLACK);
		// The instance width grows by 50 on each call, so on SumniT2mini hardware each call adds
		// 50 more.
		if (ModelSupport.getInstance().IsSumniT2miniHardware())
		{
			CHECKBOXWIDTHSIZE += 50;
		}
		// Setze CheckBox für Offene Kasse ob Eingabe Check verpflichtend ist
		final CheckBox CheckBox1 = new ExtCheckBox(ClassContext);
		CheckBox1.setChecked(KeyPGM.IsOpenCheckCompulsory());
		CheckBox1.setText(SysMsg.GetPGMText(SysMsg.PGM_OPEN_CHECK));
		CheckBox1.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox1,
		                new RelativeLayout.LayoutParams(CHECKBOXWIDTHSIZE,
		                                RelativeLayout.LayoutParams.WRAP_CONTENT));
		CheckBox1.setOnClickListener((view) ->
		{
			KeyPGM.SetOpenCheckCompulsory(CheckBox1.isChecked());
			FuncKeySet.IsChanged = true;
		});
		// Row layout: normally boxes 1–3 share the first row and boxes 4–5 the second. On small
		// displays it is 1–2, then 3, then 4–5. In vertical mode every box gets its own row.
		if (ModelSupport.getInstance().IsVerticalPGM())
			GuideLayout = AddNextLine(null);
		// Setze CheckBox für Offene Kasse ob Eingabe EatIn verpflichtend ist
		final CheckBox CheckBox2 = new ExtCheckBox(ClassContext);
		CheckBox2.setChecked(KeyPGM.IsOpenEatInCompulsory());
		CheckBox2.setText(SysMsg.GetPGMText(SysMsg.PGM_OPEN_EATIN));
		CheckBox2.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox2,
		                new RelativeLayout.LayoutParams(CHECKBOXWIDTHSIZE,
		                                RelativeLayout.LayoutParams.WRAP_CONTENT));
		CheckBox2.setOnClickListener((view) ->
		{
			KeyPGM.SetOpenEatInCompulsory(CheckBox2.isChecked());
			FuncKeySet.IsChanged = true;
		});
		// On small displays, customer entry also moves to a new row, so at most two wide boxes
		// share a line.
		if (ModelSupport.getInstance().IsVerticalPGM()
		                || ModelSupport.getInstance().IsSmallDisplayHardware())
			GuideLayout = AddNextLine(null);
		// Setze CheckBox für Offene Kasse ob Eingabe Customer verpflichtend ist
		final CheckBox CheckBox3 = new ExtCheckBox(ClassContext);
		CheckBox3.setChecked(KeyPGM.IsOpenCustomerCompulsory());
		CheckBox3.setText(SysMsg.GetPGMText(SysMsg.PGM_OPEN_CUSTOMER));
		CheckBox3.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox3,
		                new RelativeLayout.LayoutParams(CHECKBOXWIDTHSIZE,
		                                RelativeLayout.LayoutParams.WRAP_CONTENT));
		CheckBox3.setOnClickListener((view) ->
		{
			KeyPGM.SetOpenCustomerCompulsory(CheckBox3.isChecked());
			FuncKeySet.IsChanged = true;
		});
		// The validation box always starts a new row, whatever the display.
		GuideLayout = AddNextLine(null);
		// Setze CheckBox für Offene Kasse ob Validierung verpflichtend ist
		final CheckBox CheckBox4 = new ExtCheckBox(ClassContext);
		CheckBox4.setChecked(KeyPGM.IsOpenValidationCompulsory());
		CheckBox4.setText(SysMsg.GetPGMText(SysMsg.PGM_OPEN_VALIDATION));
		CheckBox4.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox4,
		                new RelativeLayout.LayoutParams(CHECKBOXWIDTHSIZE,
		                                RelativeLayout.LayoutParams.WRAP_CONTENT));
		CheckBox4.setOnClickListener((view) ->
		{
			KeyPGM.SetOpenValidationCompulsory(CheckBox4.isChecked());
			FuncKeySet.IsChanged = true;
		});
		// Only vertical mode separates the number box from the validation box.
		if (ModelSupport.getInstance().IsVerticalPGM())
			GuideLayout = AddNextLine(null);
		// Setze CheckBox für Offene Kasse ob Eingabe Nummer verpflichtend ist
		final CheckBox CheckBox5 = new ExtCheckBox(ClassContext);
		CheckBox5.setChecked(KeyPGM.IsOpenNumberCompulsory());
		CheckBox5.setText(SysMsg.GetPGMText(SysMsg.PGM_OPEN_NUMBER));
		CheckBox5.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox5,	new RelativeLayout.LayoutParams(CHECKBOXWIDTHSIZE,
		                                RelativeLayout.LayoutParams.WRAP_CONTENT));
		CheckBox5.setOnClickListener((view) ->
		{
			KeyPGM.SetOpenNumberCompulsory(CheckBox5.isChecked());
			FuncKeySet.IsChanged = true;
		});
	}
}
