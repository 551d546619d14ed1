/*
 * Shows the option screen for the cancel function key: it loads that key's stored settings into a
 * CancelKeyPGM and draws three checkboxes that edit them. The checkboxes cover cancelling
 * everything, asking for a void reason and printing a signature area. Each click writes the new
 * checkbox state straight back into KeyPGM and sets the shared FuncKeySet.IsChanged flag.
 * GetFuncPGM then hands the edited data back in encoded form.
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
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.CancelKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

public class CancelActivity extends KeyPGMActivity {

	/**
	 * Holds the working copy of the key's settings; StartPGMSetting fills it, the checkbox
	 * listeners change it, and GetFuncPGM reads it out, so all three act on this one instance.
	 */
	CancelKeyPGM KeyPGM = new CancelKeyPGM();
		
    public void StartPGMSetting() {
        // Without a context no views can be built, so nothing is read or drawn and KeyPGM keeps
        // its default settings.
        if (this.ClassContext == null) return;
        
        // Must run before CreatePGMSetting, because each checkbox takes its initial checked state
        // from KeyPGM.
        KeyPGM.ReadPGM(ClassFunkPGM);
        
        CreatePGMSetting();
    }
    
    public EBCD GetFuncPGM() {
    	// Returns whatever KeyPGM holds at call time, including any changes made by the checkbox
    	// listeners since the screen was built.
    	return KeyPGM.GetPGMData();
    }
	
    private void CreatePGMSetting() {

    	// Only the first row gets a heading text; the later rows are added with a null label so
    	// the boxes line up under this heading.
    	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONAL_PGM));
    	
    	CheckBox CompleteCancel = new ExtCheckBox(ClassContext);
		CompleteCancel.setChecked(KeyPGM.IsCompleteCancel());        	
		CompleteCancel.setText(SysMsg.GetPGMText(SysMsg.PGM_KEYCANCEL_ALL));
		CompleteCancel.setTextColor(Color.BLACK);
		GuideLayout.addView(CompleteCancel, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		CompleteCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				KeyPGM.SetCompleteCancel(CompleteCancel.isChecked());
				// Marks the shared key setup as edited so the change is not lost; this is set on
				// every click, even when the box is toggled back to its original state.
				FuncKeySet.IsChanged = true;
			} 
		});

		GuideLayout = AddNextLine(null);
    	
    	final CheckBox VoidReasonBox = new ExtCheckBox(ClassContext);
    	VoidReasonBox.setChecked(KeyPGM.DoSelectVoidReason());
    	VoidReasonBox.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECT_VOID_REASON));
    	VoidReasonBox.setTextColor(TextColor);
    	
    	GuideLayout.addView(VoidReasonBox, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
		
    	VoidReasonBox.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				KeyPGM.SetDoSelectVoidReason(VoidReasonBox.isChecked());
				FuncKeySet.IsChanged = true;
			} 
		});

    	GuideLayout = AddNextLine(null);
    	
    	final CheckBox SignAreaBox = new ExtCheckBox(ClassContext);
    	SignAreaBox.setChecked(KeyPGM.DoPrintSignArea());
    	SignAreaBox.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINTSIGNAREA));
    	SignAreaBox.setTextColor(TextColor);
    	
    	GuideLayout.addView(SignAreaBox, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
		
    	SignAreaBox.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				KeyPGM.SetPrintSignArea(SignAreaBox.isChecked());
				FuncKeySet.IsChanged = true;
			} 
		});
    }
}
