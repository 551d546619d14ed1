/*
 * Shows the option screen for the customer account key. It loads the key's stored settings into a
 * CustAccountKeyPGM and adds one checkbox row for each option: selecting by day, showing only the
 * header, and showing the customer account. A fourth row for card reader use is added when the
 * customer licence is present. Each click writes the box state into KeyPGM and sets
 * FuncKeySet.IsChanged. GetFuncPGM returns the edited data.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.CustAccountKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

public class CustAccountActivity extends KeyPGMActivity {

	CustAccountKeyPGM KeyPGM = new CustAccountKeyPGM();

	public void StartPGMSetting() {
        // With no context no views can be made, so nothing is read or drawn and KeyPGM keeps its
        // defaults.
        if (this.ClassContext == null) return;

        // Must run before CreatePGMSetting, because each checkbox takes its initial state from
        // KeyPGM.
        KeyPGM.ReadPGM(ClassFunkPGM);
        
        CreatePGMSetting();
	}

	public EBCD GetFuncPGM() {
		return KeyPGM.GetPGMData();
	}

	private void CreatePGMSetting() {

		// Only this first row carries a heading; the later rows pass a null label so their boxes
		// sit under it.
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONAL_PGM));

		CheckBox DailySelectBox = new ExtCheckBox(ClassContext);
		DailySelectBox.setChecked(KeyPGM.IsDailySelection());
		DailySelectBox.setText(SysMsg.GetPGMText(SysMsg.PGM_ACCOUNT_DATE));
		DailySelectBox.setTextColor(Color.BLACK);
		GuideLayout.addView(DailySelectBox, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		DailySelectBox.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				KeyPGM.SetDailySelection(DailySelectBox.isChecked());
				// Marks the shared key setup as edited on every click, even if the box ends up
				// back in its stored state.
				FuncKeySet.IsChanged = true;
			} 
		});

		GuideLayout = AddNextLine(null);
		
        CheckBox IndexBox = new ExtCheckBox(ClassContext);
        IndexBox.setChecked(KeyPGM.IsOnlyHeader());
        IndexBox.setText(SysMsg.GetPGMText(SysMsg.PGM_ACCOUNT_INDEX));
        IndexBox.setTextColor(Color.BLACK);
		GuideLayout.addView(IndexBox, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		IndexBox.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				KeyPGM.SetOnlyHeader(IndexBox.isChecked());
				FuncKeySet.IsChanged = true;
			} 
		});

		GuideLayout = AddNextLine(null);
		
        CheckBox ShowAccountBox = new ExtCheckBox(ClassContext);
        ShowAccountBox.setChecked(KeyPGM.IsShowAccount());
        ShowAccountBox.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTKEY_SHOW_CUSTOMER));
        ShowAccountBox.setTextColor(Color.BLACK);
		GuideLayout.addView(ShowAccountBox, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		ShowAccountBox.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				KeyPGM.SetShowAccount(ShowAccountBox.isChecked());
				FuncKeySet.IsChanged = true;
			} 
		});
		
		// Without the customer licence the card reader row is not shown, and the card reader
		// setting keeps the value read from storage.
		if (MainActivity.HasCustomerLicence) {
			GuideLayout = AddNextLine(null);
		
	        CheckBox CardReaderBox = new ExtCheckBox(ClassContext);
	        CardReaderBox.setChecked(KeyPGM.IsUseCardReader());
	        CardReaderBox.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_CARDREADER));
	        CardReaderBox.setTextColor(Color.BLACK);
			GuideLayout.addView(CardReaderBox, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			CardReaderBox.setOnClickListener(new OnClickListener() {
				public void onClick(View v){
					// Stores the card reader choice and flags the change in the same way as the
					// other rows.
					KeyPGM.SetUseCardReader(CardReaderBox.isChecked());
					FuncKeySet.IsChanged = true;
				} 
			});
		}
	}
}
