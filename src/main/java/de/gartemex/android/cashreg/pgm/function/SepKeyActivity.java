/*
 * Builds the receipt-printing options for a function key. StartPGMSetting loads the stored program
 * data into a SepCheckKeyPGM. SetRctPrinting then adds two check boxes whose clicks write back
 * into that model and set FuncKeySet.IsChanged. GetFuncPGM returns the edited data, and GetPrice
 * passes the inherited price through unchanged.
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
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.SepCheckKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

public class SepKeyActivity extends KeyPGMActivity {

	/**
	 * Holds the decoded options between StartPGMSetting and GetFuncPGM; both check box listeners
	 * edit this one object.
	 */
	SepCheckKeyPGM KeyPGM = new SepCheckKeyPGM();
	
	@Override
	public void StartPGMSetting() {
		// Without a context no views can be created, so nothing is loaded or shown.
		if( ClassContext == null )
			return;
		KeyPGM.ReadPGM(ClassFunkPGM);
		
		// On the lite app the labels are drawn gray instead of the inherited color; TextColor has
		// to be set before SetRctPrinting reads it for both boxes.
		if( MainActivity.IsKlaRCashLiteApp )
			TextColor = Color.GRAY;
		SetRctPrinting();
	}

	@Override
	public EBCD GetFuncPGM() {
		return KeyPGM.GetPGMData();
	}

	@Override
	public EBCD GetPrice() {
		return ClassPrice;
	}

	/**
	 * Keeps one rule between the two boxes: add-on printing implies receipt printing. Unchecking
	 * the receipt box also clears add-on in view and model, and checking add-on also sets receipt.
	 * Both boxes are created first so that each listener can reach the other one.
	 */
	private void SetRctPrinting() {
		LinearLayout GuideLayout =AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FINRCTPRINTING), TextColor);
		final CheckBox RctPrintType = new ExtCheckBox( ClassContext);
		final CheckBox AddOnPrintType= new ExtCheckBox( ClassContext);
		
		RctPrintType.setChecked(KeyPGM.DoRctPrinting());
		RctPrintType.setText(SysMsg.GetPGMText(SysMsg.PGM_FINGUESTRCT) );
		RctPrintType.setTextColor(TextColor);
		GuideLayout.addView(RctPrintType,new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,LayoutParams.WRAP_CONTENT ));
		RctPrintType.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				KeyPGM.SetRctPrinting(RctPrintType.isChecked());
				if( RctPrintType.isChecked() == false ){
					AddOnPrintType.setChecked(false);
					KeyPGM.SetAddOnPrinting(false);
				}
				FuncKeySet.IsChanged = true;
			}
		});
	
		// On vertical models the add-on box starts its own row; otherwise it shares the row of the
		// receipt box.
		if( ModelSupport.getInstance().IsVerticalPGM()){
			GuideLayout = AddNextLine(null);
		}
		AddOnPrintType.setChecked(KeyPGM.DoAddOnRct());
		AddOnPrintType.setText(SysMsg.GetPGMText(SysMsg.PGM_FINADDONRCT) ); 
		AddOnPrintType.setTextColor(TextColor);
		GuideLayout.addView(AddOnPrintType,new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,LayoutParams.WRAP_CONTENT ));
		AddOnPrintType.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					KeyPGM.SetAddOnPrinting(AddOnPrintType.isChecked());
					if( AddOnPrintType.isChecked() == true ){
						RctPrintType.setChecked(true);
						KeyPGM.SetRctPrinting(true);
					}
					FuncKeySet.IsChanged = true;
				}
			});
		}
}
