/*
 * Shows one check box that switches subtotal printing for a function key. The setting is stored in
 * a SubTotalKeyPGM, read from the inherited program data in StartPGMSetting and returned by
 * GetFuncPGM; the price passes through unchanged.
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
import de.gartemex.android.cashreg.main.key.pgm.SubTotalKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

public class SubTotalActivity extends KeyPGMActivity {

	SubTotalKeyPGM KeyPGM = new SubTotalKeyPGM();
	
	@Override
	public void StartPGMSetting() {
		// Without a context no views can be built, so the model is not read either.
		if( ClassContext == null )
			return;
		KeyPGM.ReadPGM(ClassFunkPGM);
		
		SetSubTotalPrint();
	}
	
	@Override
	public EBCD GetPrice() {
		return ClassPrice;
	}	

	@Override
	public EBCD GetFuncPGM() {
		return KeyPGM.GetPGMData();
	}

	private void SetSubTotalPrint() {
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEY_PGM));
		final CheckBox PrintSubtotalBox = new ExtCheckBox( ClassContext);
				
		PrintSubtotalBox.setChecked(KeyPGM.IsPrintSubtotal());
		PrintSubtotalBox.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_SBTL) );
		PrintSubtotalBox.setTextColor(Color.BLACK);
		GuideLayout.addView(PrintSubtotalBox,new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,LayoutParams.WRAP_CONTENT ));
		// Each click copies the box state into the model and flags the key set as changed.
		PrintSubtotalBox.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				KeyPGM.SetPrintSubtotal(PrintSubtotalBox.isChecked());
				FuncKeySet.IsChanged = true;
			}
		});
	}

}
