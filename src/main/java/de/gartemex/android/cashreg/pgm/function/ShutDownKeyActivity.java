/*
 * Offers a function key two exclusive actions, shutdown and reboot, stored in a ShutDownPGM.
 * StartPGMSetting reads the model from the inherited program data, and GetFuncPGM returns it. Each
 * check box click writes its own state, clears the other option in both model and view, and marks
 * the key set changed.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.ShutDownPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

public class ShutDownKeyActivity extends KeyPGMActivity {

	/**
	 * Loaded once in StartPGMSetting; both listeners read and write it.
	 */
	ShutDownPGM KeyPGM = new ShutDownPGM();

	@Override
	public void StartPGMSetting() {
		if( ClassContext == null )
			return;
		KeyPGM.ReadPGM(ClassFunkPGM);
		CreatePGMSetting();
	}
	
	@Override
	public EBCD GetFuncPGM() {
		return KeyPGM.GetPGMData();
	}
	
	private void CreatePGMSetting() {
		LinearLayout GuideLayout =AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONAL_PGM) );
		final CheckBox CompleteCancel = new ExtCheckBox( ClassContext);
		final CheckBox RebootBox = new ExtCheckBox( ClassContext);
		
		CompleteCancel.setChecked(KeyPGM.IsShutDown());
		CompleteCancel.setText(SysMsg.GetPGMText(SysMsg.PGM_SYSTEM_SHUTDOWN) );
		CompleteCancel.setTextColor(Color.BLACK);
		GuideLayout.addView(CompleteCancel,new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT ));
		// Reboot is forced off and its box refreshed from the model, so at most one option is ever
		// set. Both can still be off when this box is unchecked.
		CompleteCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				KeyPGM.SetShutDown(CompleteCancel.isChecked());
				KeyPGM.SetReboot(false);
				RebootBox.setChecked(KeyPGM.IsReboot());
				FuncKeySet.IsChanged = true;
			}
		});

		// The reboot box always gets its own row, whatever the model type.
		GuideLayout = AddNextLine(null);
		RebootBox.setChecked(KeyPGM.IsReboot());
		RebootBox.setText(SysMsg.GetPGMText(SysMsg.PGM_SYSTEM_REBOOT) );
		RebootBox.setTextColor(Color.BLACK);
		GuideLayout.addView(RebootBox,new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,LayoutParams.WRAP_CONTENT ));
		// Mirror of the shutdown listener: shutdown is cleared and its box refreshed first, then
		// reboot takes this box's state.
		RebootBox.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				KeyPGM.SetShutDown(false);
				CompleteCancel.setChecked(KeyPGM.IsShutDown());
				KeyPGM.SetReboot(RebootBox.isChecked());
				FuncKeySet.IsChanged = true;
			}
		});

	}

	
}
