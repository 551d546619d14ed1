/*
 * Builds the settings panel for an RCPOKeyPGM-based key: the stored data is decoded once, then a
 * drawer line with one check box and an additional line with two check boxes are added, in that
 * order. Each box starts from the decoded value, and each click writes back into the same
 * RCPOKeyPGM and raises FuncKeySet.IsChanged, so GetFuncPGM returns the updated encoding.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.RCPOKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

public class LoanActivity extends KeyPGMActivity {
	
	RCPOKeyPGM KeyPGM = new RCPOKeyPGM();
	
	@Override
	public void StartPGMSetting() {
		// Returns before decoding when SetParameter has not supplied a context, leaving the panel
		// empty.
		if(ClassContext == null) return;
		
		if(ClassContext == null) return;
		
		KeyPGM.ReadPGM(ClassFunkPGM);
		// SetDrawerOpen runs before CreateKeyPGM, so the drawer line appears above the additional
		// settings in the scroll layout.
		SetDrawerOpen();
		CreateKeyPGM();
	}
	
	@Override
	public EBCD GetFuncPGM() {
		return KeyPGM.GetPGMData();
	}
	
	//設定画面を作成
	private void CreateKeyPGM() {
		//グイドラインレイアウト
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM));
		
		final CheckBox RctPrintType = new ExtCheckBox(ClassContext);
		RctPrintType.setChecked(KeyPGM.DoRctPrinting());
		RctPrintType.setText(SysMsg.GetPGMText(SysMsg.PGM_FINGUESTRCT));
		RctPrintType.setTextColor(Color.BLACK);
		GuideLayout.addView(RctPrintType, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
		RctPrintType.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				KeyPGM.SetRctPrinting(RctPrintType.isChecked());
				FuncKeySet.IsChanged = true;
			}
		});
		
		//スペース狭い場合は改行
		if(ModelSupport.getInstance().IsVerticalPGM() == true) {
			GuideLayout = AddNextLine(null);
		}
		
		final CheckBox PrintSignArea = new ExtCheckBox(ClassContext);
		PrintSignArea.setChecked(KeyPGM.DoPrintSignArea());
		PrintSignArea.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINTSIGNAREA));
		PrintSignArea.setTextColor(Color.BLACK);
		GuideLayout.addView(PrintSignArea, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
		PrintSignArea.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KeyPGM.SetPrintSignArea(PrintSignArea.isChecked());
				FuncKeySet.IsChanged = true;
			}
		});
	}

	/**
	 * Adds the drawer caption line with a check box read from DoClerkOpenDrawer and written
	 * through SetClerkOpenDrawer.
	 */
	private void SetDrawerOpen() {
		//グイドラインレイアウト
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FINDRAWER));
		
		final CheckBox DrawerOpen = new ExtCheckBox(ClassContext);
		DrawerOpen.setChecked(KeyPGM.DoClerkOpenDrawer());
		DrawerOpen.setText(SysMsg.GetPGMText(SysMsg.PGM_FINOPENDRAWER));
		DrawerOpen.setTextColor(Color.BLACK);
		GuideLayout.addView(DrawerOpen, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
		DrawerOpen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				KeyPGM.SetClerkOpenDrawer(DrawerOpen.isChecked());
				FuncKeySet.IsChanged = true;
			}
		});		
	}
}
