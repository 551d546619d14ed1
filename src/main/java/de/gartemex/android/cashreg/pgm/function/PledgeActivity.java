/*
 * Builds the settings screen for a pledge function key and keeps a PledgeKeyPGM in step with what
 * the operator enters. StartPGMSetting loads the stored program into KeyPGM, then appends rows top
 * to bottom: the pledge kind radio group, the window colour spinner, the barcode print and price
 * check digit boxes with the flag code field, and the item code field. Each widget listener writes
 * straight into KeyPGM and raises the shared FuncKeySet.IsChanged flag. GetFuncPGM hands KeyPGM's
 * encoded data back to the caller. The numeric fields commit either on the keyboard Done action or
 * on focus loss, and EditView.IsUpDated stops the value from being written twice.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.app.Service;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ExtRadioButton;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EditView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.PledgeKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

import java.util.ArrayList;
import java.util.List;

public class PledgeActivity extends KeyPGMActivity {

	/**
	 * Working copy of the key program. ReadPGM in StartPGMSetting fills it and the listeners below
	 * edit it, so GetFuncPGM returns the state as changed on this screen.
	 */
	PledgeKeyPGM KeyPGM = new PledgeKeyPGM();

	@Override
	public void StartPGMSetting(){
		// Without a context no views can be built, so nothing is read or shown and KeyPGM keeps
		// whatever state it was created with.
		if (this.ClassContext == null) return;

		// Must run before the Create calls, because each of them takes its initial widget state
		// from KeyPGM.
		this.KeyPGM.ReadPGM(this.ClassFunkPGM);

		// The call order fixes the row order on screen, since each Create method appends its rows
		// with AddNextLine.
		this.CreateKeyPGM();
		this.CreateWinColor();
		this.CreatePriceEANPGM();
		this.CreateItemCode();
	}

	@Override
	public EBCD GetFuncPGM(){
		return this.KeyPGM.GetPGMData();
	}

	private void CreateKeyPGM(){
		final LinearLayout GuideLayout = this.AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_PLEDGE_IS), Color.BLACK);

		// Radio buttons get a fixed width by default and content width on mobile. The vertical
		// program check runs last, so on a vertical layout the fixed width wins even on mobile.
		int AutoWidth = ScreenPos.RADIOWIDTHSIZE;
		RelativeLayout.LayoutParams SpinnerParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.GuideLineSize);

		if (MainActivity.IsMobile) AutoWidth = LayoutParams.WRAP_CONTENT;
		if (ModelSupport.getInstance().IsVerticalPGM()) AutoWidth = ScreenPos.RADIOWIDTHSIZE;

		final RadioGroup KindOfPledgeGroup = new RadioGroup(this.ClassContext);
		KindOfPledgeGroup.setOrientation(RadioGroup.HORIZONTAL);
		KindOfPledgeGroup.setGravity(Gravity.CENTER_VERTICAL);
		GuideLayout.addView(KindOfPledgeGroup, SpinnerParam);

		final RadioButton OneTimeButton = new ExtRadioButton(this.ClassContext);
		// The ids 0, 1 and 2 are the checkedId values the listener switches on, so they must stay
		// in step with its cases.
		OneTimeButton.setId(0);
		OneTimeButton.setText(SysMsg.GetPGMText(SysMsg.PGM_PLEDGE_ONETIME));
		OneTimeButton.setTextColor(Color.BLACK);
		// Initial states are set before the listener is attached, so loading them does not mark
		// the program changed.
		OneTimeButton.setChecked(this.KeyPGM.IsOnlyOneTime());
		KindOfPledgeGroup.addView(OneTimeButton, 0, new RelativeLayout.LayoutParams(AutoWidth, LayoutParams.WRAP_CONTENT));

		final RadioButton UntilFinButton = new ExtRadioButton(this.ClassContext);
		UntilFinButton.setId(1);
		UntilFinButton.setText(SysMsg.GetPGMText(SysMsg.PGM_PLEDGE_FIN));
		UntilFinButton.setChecked(this.KeyPGM.IsUntilFin());
		UntilFinButton.setTextColor(Color.BLACK);
		KindOfPledgeGroup.addView(UntilFinButton, 1, new RelativeLayout.LayoutParams(AutoWidth, LayoutParams.WRAP_CONTENT));

		final RadioButton UntilSignOffButton = new ExtRadioButton(this.ClassContext);
		UntilSignOffButton.setId(2);
		UntilSignOffButton.setText(SysMsg.GetPGMText(SysMsg.PGM_PLEDGE_SIGNOFF));
		UntilSignOffButton.setChecked(this.KeyPGM.IsUntilSignOff());
		UntilSignOffButton.setTextColor(Color.BLACK);
		KindOfPledgeGroup.addView(UntilSignOffButton, 2, new RelativeLayout.LayoutParams(AutoWidth, LayoutParams.WRAP_CONTENT));

		KindOfPledgeGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			boolean IsAutoSelect = false;
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// All three kinds are cleared first so that at most one flag is set after the
				// switch. For example, choosing id 1 leaves UntilFin true and the other two false.
				// A checkedId outside 0 to 2, such as -1 when the group is cleared, leaves all
				// three false.
				PledgeActivity.this.KeyPGM.SetOnlyOneTime(false);
				PledgeActivity.this.KeyPGM.SetUntilFin(false);
				PledgeActivity.this.KeyPGM.SetUntilSignOff(false);
				switch (checkedId) {
				case 0:
					PledgeActivity.this.KeyPGM.SetOnlyOneTime(true);
					break;
				case 1:
					PledgeActivity.this.KeyPGM.SetUntilFin(true);
					break;
				case 2:
					PledgeActivity.this.KeyPGM.SetUntilSignOff(true);
					break;
				}
				// A change to the selected kind sets the shared changed flag.
				if(! this.IsAutoSelect) FuncKeySet.IsChanged = true;
				this.IsAutoSelect = false;
			}
		});		
	}

	private void CreatePriceEANPGM(){
		LinearLayout GuideLayout = this.AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_PLEDGE_CODE));

		// Checkbox für Barcode drucken
		final CheckBox IsFreePriceItem = new ExtCheckBox(this.ClassContext);
		// The box mirrors KeyPGM when the screen is built, and the click listener copies each new
		// state back and marks the set changed.
		IsFreePriceItem.setChecked(this.KeyPGM.IsPrintBarCode());
		IsFreePriceItem.setText(SysMsg.GetPGMText(SysMsg.PGM_PLEDGE_PRINT));
		IsFreePriceItem.setTextColor(Color.BLACK);
		GuideLayout.addView(IsFreePriceItem, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, LayoutParams.WRAP_CONTENT));

		IsFreePriceItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PledgeActivity.this.KeyPGM.SetPrintBarCode(IsFreePriceItem.isChecked());
				FuncKeySet.IsChanged = true;
			}
		});

		// A new line with no caption puts the price check digit box directly under the barcode
		// box.
		GuideLayout = this.AddNextLine(null);

		// Preisprüfziffer einbeziehen
		final CheckBox IsIncludePriceProof = new ExtCheckBox(this.ClassContext);
		IsIncludePriceProof.setChecked(this.KeyPGM.IsIncludePriceProofDigit());
		IsIncludePriceProof.setText(SysMsg.GetPGMText(SysMsg.PGM_PLEDGE_PRICE));
		IsIncludePriceProof.setTextColor(Color.BLACK);
		GuideLayout.addView(IsIncludePriceProof, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, LayoutParams.WRAP_CONTENT));

		IsIncludePriceProof.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PledgeActivity.this.KeyPGM.SetIncludePriceProofDigit(IsIncludePriceProof.isChecked());
				FuncKeySet.IsChanged = true;
			}
		});

		// Flag-Code
		GuideLayout = this.AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_PLEDGE_FLAG));
		final EditView FlagCodeInput = new EditView(this.ClassContext);
		FlagCodeInput.setMaxLines(1);
		FlagCodeInput.setMaxWidth(ScreenPos.EditViewSize);
		FlagCodeInput.setWidth(ScreenPos.EditViewSize);
		// Only limits the display width. The three-digit entry limit comes from the filter that
		// the focus listener installs.
		FlagCodeInput.setMaxEms(3);
		FlagCodeInput.setTypeface(Typeface.MONOSPACE);
		FlagCodeInput.setGravity(Gravity.RIGHT | Gravity.CLIP_VERTICAL);
		// The current flag code is shown as plain decimal text.
		FlagCodeInput.setText(String.valueOf(this.KeyPGM.GetFlagCode()));
		if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()) FlagCodeInput.setTextSize(30);
		FlagCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		FlagCodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		GuideLayout.addView(FlagCodeInput, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth) );

		FlagCodeInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// The length filter is installed only when the field gains focus, so the text set
				// from KeyPGM above is not trimmed. Focusing the field alone already counts as a
				// change.
				if( hasFocus ){
					int maxLength = 3;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength); 
					FlagCodeInput.setFilters(FilterArray);
					FuncKeySet.IsChanged = true;
				}else{
					// On focus loss the keyboard is hidden, and the text is committed unless the
					// Done action has just done so.
					InputMethodManager imm = (InputMethodManager)PledgeActivity.this.ClassContext.getSystemService(Service.INPUT_METHOD_SERVICE );
					imm.hideSoftInputFromWindow( FlagCodeInput.getWindowToken(), 0 );
					if(! FlagCodeInput.IsUpDated){
						EBCD Value = new EBCD();
						// The typed digits are converted through EBCD and stored as an int.
						Value.fromFormatedString( FlagCodeInput.getText().toString().getBytes() );
						PledgeActivity.this.KeyPGM.SetFlagCode(Value.GetInt());
					}
					// Cleared every time, so the next edit that ends only by leaving the field is
					// committed again.
					FlagCodeInput.IsUpDated = false;
				}
			}
		});
		FlagCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done commits the value at once and sets IsUpDated. clearFocus then triggers the
				// focus listener, which sees the flag, skips a second SetFlagCode and resets the
				// flag.
				if(EditorInfo.IME_ACTION_DONE == actionId){
					InputMethodManager imm = (InputMethodManager)PledgeActivity.this.ClassContext.getSystemService(Service.INPUT_METHOD_SERVICE );
					imm.hideSoftInputFromWindow( FlagCodeInput.getWindowToken(), 0 );
					FlagCodeInput.IsUpDated = true;
					EBCD Value = new EBCD();
					Value.fromFormatedString( FlagCodeInput.getText().toString().getBytes() );
					PledgeActivity.this.KeyPGM.SetFlagCode(Value.GetInt());
					FlagCodeInput.clearFocus();
				}
				// Returning false leaves the action to the default handling as well.
				return false;
			}
		});
	}

	private void CreateWinColor(){
		// Window colour row. The list passed to ColorAdapter is empty here, and the spinner
		// position serves as the colour index kept in KeyPGM.
		LinearLayout GuideLayout = this.AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_TEXT_COLOR), Color.BLACK, ScreenPos.COLORHEIGTHSIZE);
		final Spinner TextColorSpinner = new Spinner(this.ClassContext);
		GuideLayout.addView(TextColorSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LayoutParams.MATCH_PARENT));

		List<String> Layout = new ArrayList<String>();
		TextColorSpinner.setAdapter(new ColorAdapter(this.ClassContext, R.layout.color_spinner, Layout));

		// The stored colour index is used directly as the spinner position.
		TextColorSpinner.setSelection(this.KeyPGM.GetWinColor());

		TextColorSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			// Starts true so that the callback fired for the initial setSelection does not mark
			// the program changed. Later picks do mark it.
			boolean IsAutoSelect = true;
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Positions above zero are stored as the colour index. Zero and an invalid
				// position (-1 when nothing is selected) both store 0.
				if( TextColorSpinner.getSelectedItemPosition() > 0 ) PledgeActivity.this.KeyPGM.SetWinColor( TextColorSpinner.getSelectedItemPosition() );
				else PledgeActivity.this.KeyPGM.SetWinColor(0);
				if(! this.IsAutoSelect) FuncKeySet.IsChanged = true;
				this.IsAutoSelect = false;
			}
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}

	private void CreateItemCode(){
		// Item code row. It uses the same commit pattern as the flag code field but allows up to
		// five digits.
		LinearLayout GuideLayout = this.AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_PLEDGE_ITEM));

		final EditView ItemCodeInput = new EditView(this.ClassContext);
		ItemCodeInput.setMaxLines(1);
		ItemCodeInput.setMaxWidth(ScreenPos.EditViewSize);
		ItemCodeInput.setWidth(ScreenPos.EditViewSize);
		ItemCodeInput.setMaxEms(5);
		ItemCodeInput.setTypeface(Typeface.MONOSPACE);
		ItemCodeInput.setGravity(Gravity.RIGHT);
		ItemCodeInput.setText(String.valueOf(this.KeyPGM.GetItemCode()));
		ItemCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		ItemCodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()) ItemCodeInput.setTextSize(30);
		GuideLayout.addView(ItemCodeInput, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth) );

		ItemCodeInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if( hasFocus ){
					// The five-digit limit is applied on focus, as with the flag code, so the code
					// shown at start is not cut.
					int maxLength = 5;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength); 
					ItemCodeInput.setFilters(FilterArray);
					FuncKeySet.IsChanged = true;
				}else{
					InputMethodManager imm = (InputMethodManager)PledgeActivity.this.ClassContext.getSystemService(Service.INPUT_METHOD_SERVICE );
					imm.hideSoftInputFromWindow( ItemCodeInput.getWindowToken(), 0 );
					// Commits the typed code on focus loss unless the Done action has already
					// stored it. The clearFocus here runs while the field is already losing focus.
					if(! ItemCodeInput.IsUpDated){
						EBCD Value = new EBCD();
						Value.fromFormatedString( ItemCodeInput.getText().toString().getBytes() );
						PledgeActivity.this.KeyPGM.SetItemCode(Value.GetInt());
						ItemCodeInput.clearFocus();
					}
					ItemCodeInput.IsUpDated = false;
				}
			}
		});
		ItemCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(EditorInfo.IME_ACTION_DONE == actionId){
					InputMethodManager imm = (InputMethodManager) PledgeActivity.this.ClassContext.getSystemService(Service.INPUT_METHOD_SERVICE );
					imm.hideSoftInputFromWindow( ItemCodeInput.getWindowToken(), 0 );
					// Set before clearFocus, so the focus listener that clearFocus triggers does
					// not store the same code a second time.
					ItemCodeInput.IsUpDated = true;
					EBCD Value = new EBCD();
					Value.fromFormatedString( ItemCodeInput.getText().toString().getBytes() );
					PledgeActivity.this.KeyPGM.SetItemCode(Value.GetInt());
					ItemCodeInput.clearFocus();
				}
				// Returning false lets the default Done handling run after the commit.
				return false;
			}
		});
	}
}
