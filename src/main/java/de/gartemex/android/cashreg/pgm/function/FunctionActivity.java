/*
 * Builds the settings row for a function key. StartPGMSetting loads the key's stored program into
 * a FunctionKeyPGM and adds one checkbox for use without sign-on. Clicking the box writes its
 * state into KeyPGM and sets FuncKeySet.IsChanged, and GetFuncPGM returns KeyPGM's program data.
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
import de.gartemex.android.cashreg.main.key.pgm.FunctionKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

public class FunctionActivity extends KeyPGMActivity 
{
	FunctionKeyPGM KeyPGM = new FunctionKeyPGM();

	// Funktionsspezifische Parameter einlesen.
	public void StartPGMSetting()
	{
		// Without a context no views can be created, so nothing is read and KeyPGM keeps its
		// constructed state.
		if(ClassContext == null)
			return;
		
		// Must run before CreateOption, because the checkbox's initial state is taken from KeyPGM.
		KeyPGM.ReadPGM(ClassFunkPGM);
				
		//---- Modifikations Funktionsparameter -----//
		CreateOption();
	}

  public EBCD GetFuncPGM()
	{
		return KeyPGM.GetPGMData();
	}
	
	private void CreateOption()
	{
		// Zeile Zusatzprogrammierung
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM));

		// ----- Zeile Ohne LogIn nutzen ------//
		final CheckBox CheckBox2 = new ExtCheckBox(ClassContext);

		CheckBox2.setChecked(KeyPGM.IsUseWithoutSignon());
		CheckBox2.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_WO_SIGNON));
		CheckBox2.setTextColor(Color.BLACK);

		GuideLayout.addView(CheckBox2, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));

		CheckBox2.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				// isChecked already holds the toggled state when onClick runs.
				KeyPGM.SetUseWithoutSignon(CheckBox2.isChecked());
				FuncKeySet.IsChanged = true;
			}
		});

	}

}
