package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.define.EditView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

public class GeneralSetting extends PGMDisplay implements RspFunc {
	private int ItemPGMID;
    private boolean IsChanged = false;

	/*
	 * Builds the tax number entry row. The value is stored when the field
	 * loses focus or the "done" editor action is triggered.
	 */
	private void CreateTaxEntry() {
		LinearLayout 	GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ECR_TAXNO));
		final EditView 	NumberInput = new EditView(this){
			public boolean onKeyDown(int keyCode,KeyEvent event){
				// Moving focus off the field fires its focus-loss handler, so Enter also stores
				// the tax number.
				if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
					FocusLayout.requestFocus();
				return super.onKeyDown(keyCode,event);
			}
		};	

		// Each created field takes the next id, keeping view ids distinct within this screen.
		NumberInput.setId(ItemPGMID++);
		NumberInput.setMaxLines(1);
		NumberInput.setMaxWidth(ScreenPos.EditViewSize);
		NumberInput.setWidth(ScreenPos.EditViewSize);
		NumberInput.setMaxEms(14);
		NumberInput.setTypeface(Typeface.MONOSPACE);
		NumberInput.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		NumberInput.setText(String.valueOf(GeneralSysPGM.getInstance().GetTaxNumber()));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
			NumberInput.setTextSize(30f);
		NumberInput.setTextColor(Color.BLACK);
		NumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		NumberInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		NumberInput.setSelectAllOnFocus(true);
		
		GuideLayout.addView(NumberInput,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		NumberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)	{
		    		// The 14-character cap matches the 14 ems width. setFilters replaces any
		    		// filters already on the field.
		    		int maxLength = 14;    
		    		InputFilter[] FilterArray = new InputFilter[1];
		    		FilterArray[0] = new InputFilter.LengthFilter(maxLength);
		    		NumberInput.setFilters(FilterArray);	
		    		// Set on every focus gain, even if the text is then left unchanged.
		    		IsChanged = true;
		    	}
				else {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(NumberInput.getWindowToken(),0);
		    		// The text is stored as typed, on every focus loss, including an empty field.
		    		GeneralSysPGM.getInstance().SetTaxNumber(NumberInput.getText().toString());
		    		NumberInput.clearFocus();
				}
			}		
		});
		NumberInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

		    	if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(NumberInput.getWindowToken(),0);
		    		GeneralSysPGM.getInstance().SetTaxNumber(NumberInput.getText().toString());
		    		// This can fire the focus-loss handler too, so the same text may be stored
		    		// twice.
		    		NumberInput.clearFocus();
		    	}
		    	// Returning false lets the default Done handling still run.
		    	return false;
			}

		});
	}

}
