/*
 * Builds the settings page for an open-check key with two checkboxes, one to show the whole check
 * range and one to show the floor plan. Settings are loaded into OpenChkKeyPGM before the rows are
 * built. Each click writes back to that object and sets FuncKeySet.IsChanged, and GetFuncPGM hands
 * the result back.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.OpenChkKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

public class OpenChkKeyActivity extends KeyPGMActivity
{
	OpenChkKeyPGM	KeyPGM	= new OpenChkKeyPGM();

	@Override
	public void StartPGMSetting()
	{
		if (ClassContext == null)
			return;
		KeyPGM.ReadPGM(ClassFunkPGM);
		// TextColor must be set before SetPGMFeatures runs, because the floor-plan row and its
		// checkbox read it when they are created.
		if (MainActivity.IsKlaRCashLiteApp)
		{	// In der Lite Version wird die Raumplan-Option grau angezeigt
			TextColor = Color.GRAY;
		}
		SetPGMFeatures();
	}

	@Override
	public EBCD GetFuncPGM()
	{
		return (KeyPGM.GetPGMData());
	}

	/**
	 * The first row keeps black text in every version, while the floor-plan row uses TextColor,
	 * which is gray in the Lite app.
	 */
	private void SetPGMFeatures()
	{
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM), Color.BLACK);

		final CheckBox CheckBox1 = new ExtCheckBox(ClassContext);
		CheckBox1.setChecked(KeyPGM.DisplayAllChecks());
		CheckBox1.setText(SysMsg.GetPGMText(SysMsg.PGM_DISP_CHECKRANGE));
		CheckBox1.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox1,
		                new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,
		                                RelativeLayout.LayoutParams.WRAP_CONTENT));
		CheckBox1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				KeyPGM.SetDisplayAllChecks(CheckBox1.isChecked());
				FuncKeySet.IsChanged = true;
			}
		});
		// The floor-plan option gets its own row, built with TextColor and the colour row height.
		GuideLayout = AddNextLine(null, TextColor, ScreenPos.COLORHEIGTHSIZE);
		final CheckBox CheckBox2 = new ExtCheckBox(ClassContext);
		CheckBox2.setChecked(KeyPGM.DisplayFloorPlan());
		CheckBox2.setText(SysMsg.GetPGMText(SysMsg.PGM_SHOW_FLOORPLAN));
		CheckBox2.setTextColor(TextColor);
		GuideLayout.addView(CheckBox2,
		                new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,
		                                RelativeLayout.LayoutParams.WRAP_CONTENT));
		CheckBox2.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				KeyPGM.SetDisplayFloorPlan(CheckBox2.isChecked());
				FuncKeySet.IsChanged = true;
			}
		});
	}
}
