/*
 * Builds the slip-printer settings for a function key: three number fields (line feeds, maximum
 * lines per page, receipt copy count), followed by two check boxes, all bound to a SlipPrintPGM
 * loaded from the inherited program data. The number fields share one pattern. Gaining focus
 * installs a length limit and marks the key set changed, and losing focus hides the keyboard and
 * stores the parsed value. The Done key only hides the keyboard and clears focus, so it is the
 * focus loss that saves the value. GetFuncPGM returns the model's data after all edits.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.SlipPrintPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

public class SlipPrintActivity extends KeyPGMActivity {

	/**
	 * Single model shared by all five editors; it must be read in StartPGMSetting before any
	 * Create method fills its views from it.
	 */
	SlipPrintPGM VLDKeyPGM = new SlipPrintPGM();
	
	@Override
	public void StartPGMSetting() {
		if( ClassContext == null )
			return;
			
		// The model is read before the rows are built because each editor shows its stored value;
		// the order of the Create calls also fixes the row order on screen.
		VLDKeyPGM.ReadPGM(ClassFunkPGM);
		CreateLFCounterSetting();
		CreatePageLength();
		CreateRctCounterSetting();
		CreateKeyPGM();
	}

	@Override
	public EBCD GetFuncPGM() {
		return VLDKeyPGM.GetPGMData();
	}
	
	/**
	 * First row, under the section title: a two-digit field for the line feed count with its label
	 * to the right.
	 */
	private void CreateLFCounterSetting() {
		LinearLayout GuideLayout =AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM ));
		final EditText LineFeedSetting = new ExtEditText( ClassContext);

		LineFeedSetting.setMaxLines(1);
		LineFeedSetting.setMaxWidth(ScreenPos.AddTextHigth);
		LineFeedSetting.setWidth(ScreenPos.AddTextHigth);
		LineFeedSetting.setMaxEms(2);
		LineFeedSetting.setTypeface(Typeface.MONOSPACE);
		// The field starts with the stored count as decimal text; the length filter is installed
		// only when the field first gains focus.
		LineFeedSetting.setText(String.valueOf(VLDKeyPGM.GetLineFeedCt()));
		LineFeedSetting.setTextColor(Color.BLACK);
		LineFeedSetting.setInputType(InputType.TYPE_CLASS_NUMBER);
		LineFeedSetting.setImeOptions(EditorInfo.IME_ACTION_DONE);

		LineFeedSetting.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		GuideLayout.addView(LineFeedSetting,new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth ));
		LineFeedSetting.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
				// Only the Done action is handled; returning false for any other action leaves it
				// to the default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager)ClassContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(LineFeedSetting.getWindowToken(),0);
					// Clearing focus runs the focus listener's else branch, which is where the
					// typed value is stored.
					LineFeedSetting.clearFocus();
					return true;
				}
				return false;
			}			
		});
		LineFeedSetting.setOnFocusChangeListener( new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean arg1) {
				// Gaining focus counts as a change even if nothing is typed afterwards. The filter
				// caps input at two characters, so entered values run from 0 to 99.
				if( arg1 == true ){
					// focus is there
	                final int maxLength = 2;
	                InputFilter[] FilterArray = new InputFilter[1];
	                FilterArray[0] = new InputFilter.LengthFilter(maxLength);
	                LineFeedSetting.setFilters(FilterArray);
					FuncKeySet.IsChanged = true;
				}
				else{
					InputMethodManager imm = (InputMethodManager)ClassContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(LineFeedSetting.getWindowToken(),0);
					// Empty or non-numeric text, such as a field emptied by the user, throws
					// NumberFormatException and stores 0; "07" parses to 7.
					try{
						VLDKeyPGM.SetLineFeedCt( Integer.valueOf(LineFeedSetting.getText().toString()));
					}
					catch( NumberFormatException e ) {
						VLDKeyPGM.SetLineFeedCt(0);
					}
					LineFeedSetting.clearFocus();
				}
			}
		});
		
		// The label follows the field in the same row; the leading space separates it from the
		// number.
		TextView LienFeedText = new TextView(ClassContext);
		LienFeedText.setTextSize(ScreenPos.RCTMSGSIZE); 
		LienFeedText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		LienFeedText.setText(" "+SysMsg.GetPGMText(SysMsg.PGM_SLIP_LINEFEED));
		LienFeedText.setTextColor(Color.BLACK);
		LienFeedText.setFocusable(true);
		GuideLayout.addView(LienFeedText,new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth ));
		
	}

	/**
	 * Same pattern as the line feed row, bound to the maximum page line count, on its own row
	 * without a title.
	 */
	private void CreatePageLength() {
		LinearLayout GuideLayout = AddNextLine(null);
		final EditText LineFeedSetting = new ExtEditText( ClassContext);

		LineFeedSetting.setMaxLines(1);
		LineFeedSetting.setMaxWidth(ScreenPos.AddTextHigth);
		LineFeedSetting.setWidth(ScreenPos.AddTextHigth);
		LineFeedSetting.setMaxEms(2);
		LineFeedSetting.setTypeface(Typeface.MONOSPACE);
		LineFeedSetting.setText(String.valueOf(VLDKeyPGM.GetMaxPageLine()));
		LineFeedSetting.setTextColor(Color.BLACK);
		LineFeedSetting.setInputType(InputType.TYPE_CLASS_NUMBER);
		LineFeedSetting.setImeOptions(EditorInfo.IME_ACTION_DONE);

		LineFeedSetting.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		GuideLayout.addView(LineFeedSetting,new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth ));
		LineFeedSetting.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager)ClassContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(LineFeedSetting.getWindowToken(),0);
					LineFeedSetting.clearFocus();
					return true;
				}
				return false;
			}			
		});
		LineFeedSetting.setOnFocusChangeListener( new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean arg1) {
				// Two-character limit again, so values from 0 to 99 lines per page can be typed.
				if( arg1 == true ){
					// focus is there
	                final int maxLength = 2;
	                InputFilter[] FilterArray = new InputFilter[1];
	                FilterArray[0] = new InputFilter.LengthFilter(maxLength);
	                LineFeedSetting.setFilters(FilterArray);
					FuncKeySet.IsChanged = true;
				}
				else{
					InputMethodManager imm = (InputMethodManager)ClassContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(LineFeedSetting.getWindowToken(),0);
					// A blank field falls back to 0 through the catch below.
					try{
						VLDKeyPGM.SetMaxPageLine( Integer.valueOf(LineFeedSetting.getText().toString()));
					}
					catch( NumberFormatException e ) {
						VLDKeyPGM.SetMaxPageLine(0);
					}
					LineFeedSetting.clearFocus();
				}
			}
		});
		
		TextView LienFeedText = new TextView(ClassContext);
		LienFeedText.setTextSize(ScreenPos.RCTMSGSIZE); 
		LienFeedText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		LienFeedText.setText(" "+SysMsg.GetPGMText(SysMsg.PGM_SLIP_MAXLINES));
		LienFeedText.setTextColor(Color.BLACK);
		LienFeedText.setFocusable(true);
		GuideLayout.addView(LienFeedText,new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth ));
	}

	/**
	 * Same pattern as the rows above, but with a one-character limit, so the copy counter takes a
	 * single digit from 0 to 9.
	 */
	private void CreateRctCounterSetting() {
		LinearLayout GuideLayout = AddNextLine(null);
		final EditText LineFeedSetting = new ExtEditText( ClassContext);

		LineFeedSetting.setMaxLines(1);
		LineFeedSetting.setMaxWidth(ScreenPos.AddTextHigth);
		LineFeedSetting.setWidth(ScreenPos.AddTextHigth);
		// One em wide here, against two in the other fields, matching the one-digit input.
		LineFeedSetting.setMaxEms(1);
		LineFeedSetting.setTypeface(Typeface.MONOSPACE);
		LineFeedSetting.setText(String.valueOf(VLDKeyPGM.GetRctCopyCounter()));
		LineFeedSetting.setTextColor(Color.BLACK);
		LineFeedSetting.setInputType(InputType.TYPE_CLASS_NUMBER);
		LineFeedSetting.setImeOptions(EditorInfo.IME_ACTION_DONE);

		LineFeedSetting.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		GuideLayout.addView(LineFeedSetting,new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth ));
		LineFeedSetting.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager)ClassContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(LineFeedSetting.getWindowToken(),0);
					LineFeedSetting.clearFocus();
					return true;
				}
				return false;
			}			
		});
		LineFeedSetting.setOnFocusChangeListener( new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean arg1) {
				if( arg1 == true ){
					// focus is there
	                final int maxLength = 1;
	                InputFilter[] FilterArray = new InputFilter[1];
	                FilterArray[0] = new InputFilter.LengthFilter(maxLength);
	                LineFeedSetting.setFilters(FilterArray);
					FuncKeySet.IsChanged = true;
				}
				else{
					InputMethodManager imm = (InputMethodManager)ClassContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(LineFeedSetting.getWindowToken(),0);
					// Non-numeric or empty input stores 0 copies.
					try{
						VLDKeyPGM.SetRctCopyCounter( Integer.valueOf(LineFeedSetting.getText().toString()));
					}
					catch( NumberFormatException e ) {
						VLDKeyPGM.SetRctCopyCounter(0);
					}
					LineFeedSetting.clearFocus();
				}
			}
		});
		
		TextView LienFeedText = new TextView(ClassContext);
		LienFeedText.setTextSize(ScreenPos.RCTMSGSIZE); 
		LienFeedText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		LienFeedText.setText(" "+SysMsg.GetPGMText(SysMsg.PGM_MAX_RCT_COPY));
		LienFeedText.setTextColor(Color.BLACK);
		LienFeedText.setFocusable(true);
		GuideLayout.addView(LienFeedText,new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth ));
	}
		
	/**
	 * Last rows: two independent check boxes, each writing only its own flag and marking the set
	 * changed; no rule links the two.
	 */
	private void CreateKeyPGM() {
		LinearLayout GuideLayout = AddNextLine(null);
		final CheckBox CustomerEntryBox = new ExtCheckBox( ClassContext);
		
		CustomerEntryBox.setChecked(VLDKeyPGM.IsCustomerEntry());
		CustomerEntryBox.setText(SysMsg.GetPGMText(SysMsg.PGM_CUST_ON_RCT_ENTRY) );
		CustomerEntryBox.setTextColor(Color.BLACK);
		GuideLayout.addView(CustomerEntryBox,new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,LayoutParams.WRAP_CONTENT ));
		CustomerEntryBox.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				VLDKeyPGM.SetCustomerEntry(CustomerEntryBox.isChecked());
				FuncKeySet.IsChanged = true;					
			}
		});
		
		// On vertical models the signature-area box gets its own row; otherwise both boxes share
		// one.
		if( ModelSupport.getInstance().IsVerticalPGM()){
			GuideLayout = AddNextLine(null);
		}
		final CheckBox PrintSignAreaBox = new ExtCheckBox( ClassContext);
		PrintSignAreaBox.setChecked(VLDKeyPGM.DoPrintSignArea());
		PrintSignAreaBox.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINTSIGNAREA) );
		PrintSignAreaBox.setTextColor(Color.BLACK);
		GuideLayout.addView(PrintSignAreaBox,new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,LayoutParams.WRAP_CONTENT ));
		PrintSignAreaBox.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				VLDKeyPGM.SetPrintSignArea(PrintSignAreaBox.isChecked());
				FuncKeySet.IsChanged = true;
			}
		});

		
	}

}
