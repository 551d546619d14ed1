/*
 * Builds two numeric input rows for a validation key program: a slip line-feed count and a maximum
 * validation count. StartPGMSetting reads the stored program into VLDKeyPGM before either row is
 * created, so both fields show saved values. Each field stores its value only when it loses focus;
 * pressing Done clears focus and so triggers that store. Gaining focus already flags FuncKeySet as
 * changed. GetFuncPGM returns the data as edited.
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
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.ValidationPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

public class ValidationActivity extends KeyPGMActivity {

	ValidationPGM VLDKeyPGM = new ValidationPGM();
	
	@Override
	public void StartPGMSetting() {
		// With no context nothing is read or drawn, and VLDKeyPGM keeps its constructed state.
		if (ClassContext == null)
			return;

		VLDKeyPGM.ReadPGM(ClassFunkPGM);
		// The line-feed row is added first and the max-validation row goes on the following line,
		// so this call order fixes the on-screen order.
		CreateLFCounterSetting();
		CreateMaxValidationCounterSetting();
	}

	@Override
	public EBCD GetFuncPGM() {
		return VLDKeyPGM.GetPGMData();
	}
	
	/**
	 * Creates the captioned row with a two-digit field for the line-feed count followed by its
	 * label.
	 */
	private void CreateLFCounterSetting(){
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM));
		final EditText LineFeedSetting = new ExtEditText(ClassContext);
		LineFeedSetting.setMaxLines(1);
		LineFeedSetting.setMaxWidth(ScreenPos.AddTextHigth);
		LineFeedSetting.setWidth(ScreenPos.AddTextHigth);
		LineFeedSetting.setMaxEms(2);
		LineFeedSetting.setTypeface(Typeface.MONOSPACE);
		// The stored value is put in before any length filter exists, so a saved number of three
		// or more digits is shown in full until edited.
		LineFeedSetting.setText(String.valueOf(VLDKeyPGM.GetLineFeedCt()));
		LineFeedSetting.setTextColor(Color.BLACK);
		LineFeedSetting.setInputType(InputType.TYPE_CLASS_NUMBER);
		LineFeedSetting.setImeOptions(EditorInfo.IME_ACTION_DONE);
		LineFeedSetting.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		GuideLayout.addView(LineFeedSetting, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				ScreenPos.AddTextHigth));

		// Done only hides the keyboard and clears focus; the focus-loss branch of the listener
		// below is what actually parses and stores the number.
		LineFeedSetting.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) ClassContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(LineFeedSetting.getWindowToken(), 0);
					LineFeedSetting.clearFocus();
					return true;
				}
				return false;
			}
		});

		LineFeedSetting.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The 2-character limit is installed on first focus, so typed values fall in 0 to
				// 99 given the digit-only input type. The change flag is raised on focus alone,
				// even if the text is left as it was.
				if (hasFocus) {
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(2);
					LineFeedSetting.setFilters(FilterArray);
					FuncKeySet.IsChanged = true;
				} else {
					InputMethodManager imm = (InputMethodManager) ClassContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(LineFeedSetting.getWindowToken(), 0);
					// For example, "07" stores 7, while an empty field throws
					// NumberFormatException and stores 0.
					try {
						VLDKeyPGM.SetLineFeedCt(Integer.valueOf(LineFeedSetting.getText().toString()));
					} catch (NumberFormatException e) {
						VLDKeyPGM.SetLineFeedCt(0);
					}
					LineFeedSetting.clearFocus();
				}
			}
		});

		// Label shown to the right of the field on the same row.
		TextView LienFeedText = new TextView(ClassContext);
		LienFeedText.setTextSize(ScreenPos.RCTMSGSIZE);
		LienFeedText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		LienFeedText.setText(" " + SysMsg.GetPGMText(SysMsg.PGM_SLIP_LINEFEED));
		LienFeedText.setTextColor(Color.BLACK);
		LienFeedText.setFocusable(true);
		GuideLayout.addView(LienFeedText, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				ScreenPos.AddTextHigth));
	}
	
	/**
	 * Same pattern as the line-feed row, but it edits the maximum validation count through
	 * GetMaxValidCt and SettMaxValidCt.
	 */
	private void CreateMaxValidationCounterSetting(){
		// A null caption is passed, so this row carries no guide text of its own and sits below
		// the line-feed row.
		LinearLayout GuideLayout = AddNextLine(null);

		final EditText LineFeedSetting = new ExtEditText(ClassContext);
		LineFeedSetting.setMaxLines(1);
		LineFeedSetting.setMaxWidth(ScreenPos.AddTextHigth);
		LineFeedSetting.setWidth(ScreenPos.AddTextHigth);
		LineFeedSetting.setMaxEms(2);
		LineFeedSetting.setTypeface(Typeface.MONOSPACE);
		LineFeedSetting.setText(String.valueOf(VLDKeyPGM.GetMaxValidCt()));
		LineFeedSetting.setTextColor(Color.BLACK);
		LineFeedSetting.setInputType(InputType.TYPE_CLASS_NUMBER);
		LineFeedSetting.setImeOptions(EditorInfo.IME_ACTION_DONE);
		LineFeedSetting.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		GuideLayout.addView(LineFeedSetting, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				ScreenPos.AddTextHigth));

		LineFeedSetting.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) ClassContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(LineFeedSetting.getWindowToken(), 0);
					LineFeedSetting.clearFocus();
					return true;
				}
				return false;
			}
		});

		// As in the line-feed field: the limit is set and the change flag raised on focus, and the
		// value is stored on focus loss.
		LineFeedSetting.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(2);
					LineFeedSetting.setFilters(FilterArray);
					FuncKeySet.IsChanged = true;
				} else {
					InputMethodManager imm = (InputMethodManager) ClassContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(LineFeedSetting.getWindowToken(), 0);
					try {
						// For example, "12" stores 12, while empty or unparsable text stores 0.
						VLDKeyPGM.SettMaxValidCt(Integer.valueOf(LineFeedSetting.getText().toString()));
					} catch (NumberFormatException e) {
						VLDKeyPGM.SettMaxValidCt(0);
					}
					LineFeedSetting.clearFocus();
				}
			}
		});

		TextView LienFeedText = new TextView(ClassContext);
		LienFeedText.setTextSize(ScreenPos.RCTMSGSIZE);
		LienFeedText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		LienFeedText.setText(" " + SysMsg.GetPGMText(SysMsg.PGM_MAX_VALIDATION));
		LienFeedText.setTextColor(Color.BLACK);
		LienFeedText.setFocusable(true);
		GuideLayout.addView(LienFeedText, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				ScreenPos.AddTextHigth));
	}

}
