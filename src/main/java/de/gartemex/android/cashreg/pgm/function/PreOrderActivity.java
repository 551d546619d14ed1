/*
 * Builds the settings screen for a pre-order function key on top of a PreOrderKeyPGM.
 * StartPGMSetting loads the stored program and then appends rows in call order: receipt copy
 * count, order print, only-new pre-order print, daily pre-order print, and the EAN flag code
 * field. Each listener writes its value straight into KeyPGM and sets FuncKeySet.IsChanged, and
 * GetFuncPGM returns the encoded program. The flag code field commits on Done or on focus loss,
 * and EditView.IsUpDated keeps the value from being stored twice.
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
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.define.EditView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.PreOrderKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

import java.util.ArrayList;
import java.util.List;

public class PreOrderActivity extends KeyPGMActivity {

	/**
	 * Edited in place by the listeners, and its state is what GetFuncPGM hands back.
	 */
	PreOrderKeyPGM KeyPGM = new PreOrderKeyPGM();

	@Override
	public void StartPGMSetting(){
		// No context means no views can be built, so the stored program is not even read.
		if(this.ClassContext == null) return;

		// Read first, because each Create method takes its initial widget state from KeyPGM.
		this.KeyPGM.ReadPGM(this.ClassFunkPGM);

		this.CreateCopyRctPGM();
		this.CreateDoOrderSetting();
		// Called before CreateDailyOrderPrint, so the only-new box appears above the daily print
		// box even though it is declared after it.
		this.CreateOnlyPreOrderSetting();
		this.CreateDailyOrderPrint();
		this.CreateEANPrintPGM();
	}

	@Override
	public EBCD GetFuncPGM(){
		return this.KeyPGM.GetPGMData();
	}

	private void CreateCopyRctPGM(){
		LinearLayout GuideLayout = this.AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM), Color.BLACK, ScreenPos.COLORHEIGTHSIZE);
		final Spinner KindOfInfoSpinner = new Spinner(this.ClassContext);
		GuideLayout.addView(KindOfInfoSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LayoutParams.MATCH_PARENT));

		List<String> Layout = new ArrayList<String>();
		// Each entry's text equals its index, so the spinner position is the copy count itself:
		// picking "3" stores 3 through SetRctCopy.
		Layout.add(0, "0");
		Layout.add(1, "1");
		Layout.add(2, "2");
		Layout.add(3, "3");
		Layout.add(4, "4");
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this.ClassContext, android.R.layout.simple_spinner_item, Layout );		
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		KindOfInfoSpinner.setAdapter(dataAdapter);
		// The stored copy count has to lie between 0 and 4 to match a spinner position.
		KindOfInfoSpinner.setSelection( this.KeyPGM.GetRctCopy() );
		KindOfInfoSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			// Starts true so that the callback fired for the initial setSelection does not mark
			// the program changed. Only later picks do.
			boolean IsAutoSelect = true;
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Casts the row view to TextView, which holds for
				// android.R.layout.simple_spinner_item. The larger text applies only on full-HD
				// landscape displays.
				if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()) ((TextView) view).setTextSize(25);
				PreOrderActivity.this.KeyPGM.SetRctCopy(pos);
				if(! this.IsAutoSelect) FuncKeySet.IsChanged = true;
				this.IsAutoSelect = false;
			}
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		// Anzahl der Ausdrucke
		TextView KeyWidthText = new TextView(this.ClassContext);
		KeyWidthText.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_COPY_OF_PRINTS));
		KeyWidthText.setTextColor(Color.BLACK);
		KeyWidthText.setGravity(Gravity.CENTER_VERTICAL);
		KeyWidthText.setTextSize(ScreenPos.AddTextSize);
		RelativeLayout.LayoutParams	KeyWidthLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		KeyWidthLayout.setMargins(15, 10, 0, 0);
		RelativeLayout KeyWidthView = new RelativeLayout(this.ClassContext);
		GuideLayout.addView(KeyWidthView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth) );
		KeyWidthView.addView(KeyWidthText, KeyWidthLayout);
	}

	private void CreateDoOrderSetting(){
		LinearLayout GuideLayout = this.AddNextLine(null);

		// Checkbox für PreOrder-Ausdruck
		final CheckBox MsgCheckBox = new ExtCheckBox(this.ClassContext);
		// The box starts from KeyPGM, and each tap writes the new state back and marks the set
		// changed.
		MsgCheckBox.setChecked(this.KeyPGM.IsOrderPrint());
		MsgCheckBox.setText(SysMsg.GetPGMText(SysMsg.PGM_ADDITEM_ORDER));
		MsgCheckBox.setTextColor(Color.BLACK);
		GuideLayout.addView(MsgCheckBox, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		MsgCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PreOrderActivity.this.KeyPGM.SetOrderPrint(MsgCheckBox.isChecked());
				FuncKeySet.IsChanged = true;
			}
		});
	}
	private void CreateDailyOrderPrint(){
		// A line without a caption, so this box sits on its own row under the previous one.
		LinearLayout GuideLayout = this.AddNextLine(null);

		// Checkbox für DailyPreOrder-Ausdruck
		final CheckBox MsgCheckBox = new ExtCheckBox(this.ClassContext);
		MsgCheckBox.setChecked(this.KeyPGM.IsDailyOrderPrint());
		MsgCheckBox.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_DAILY_PRE_ORDER));
		MsgCheckBox.setTextColor(Color.BLACK);
		GuideLayout.addView(MsgCheckBox, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		MsgCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PreOrderActivity.this.KeyPGM.SetDailyOrderPrint(MsgCheckBox.isChecked());
				FuncKeySet.IsChanged = true;
			}
		});
	}

	private void CreateOnlyPreOrderSetting(){
		LinearLayout GuideLayout = this.AddNextLine(null);

		// Checkbox für Nur-NEU-PreOrder-Ausdruck
		final CheckBox MsgCheckBox = new ExtCheckBox(this.ClassContext);
		MsgCheckBox.setChecked(this.KeyPGM.IsOnlyNewPreOrder());
		MsgCheckBox.setText(SysMsg.GetPGMText(SysMsg.PGM_ONLY_NEW_PRE_ORDER));
		MsgCheckBox.setTextColor(Color.BLACK);
		GuideLayout.addView(MsgCheckBox, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		MsgCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PreOrderActivity.this.KeyPGM.SetOnlyNewPreOrder(MsgCheckBox.isChecked());
				FuncKeySet.IsChanged = true;
			}
		});
	}

	private void CreateEANPrintPGM(){
		LinearLayout GuideLayout = this.AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_EAN_FLAG_CODE));
		final EditView FlagCodeInput = new EditView(this.ClassContext);
		FlagCodeInput.setMaxLines(1);
		FlagCodeInput.setMaxWidth(ScreenPos.EditViewSize);
		FlagCodeInput.setWidth(ScreenPos.EditViewSize);
		// Limits only the visible width. The three-digit input limit comes from the filter added
		// on focus, so the initial text from GetEANFlagCode is not trimmed.
		FlagCodeInput.setMaxEms(3);
		FlagCodeInput.setTypeface(Typeface.MONOSPACE);
		FlagCodeInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		FlagCodeInput.setText(String.valueOf(this.KeyPGM.GetEANFlagCode()));
		if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()) FlagCodeInput.setTextSize(30);
		FlagCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		FlagCodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		GuideLayout.addView(FlagCodeInput, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth) );

		FlagCodeInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus installs the three-character filter and already marks the program
				// changed.
				if( hasFocus ){
					int maxLength = 3;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength); 
					FlagCodeInput.setFilters(FilterArray);
					FuncKeySet.IsChanged = true;
				}else{
					InputMethodManager imm = (InputMethodManager)PreOrderActivity.this.ClassContext.getSystemService(Service.INPUT_METHOD_SERVICE );
					imm.hideSoftInputFromWindow( FlagCodeInput.getWindowToken(), 0 );
					// Skips the store when the Done action has just committed the value. Otherwise
					// it converts the text through EBCD into an int.
					if(! FlagCodeInput.IsUpDated){
						EBCD Value = new EBCD();
						Value.fromFormatedString( FlagCodeInput.getText().toString().getBytes() );
						PreOrderActivity.this.KeyPGM.SetEANFlagCode(Value.GetInt());
					}
					// Reset each time, so a later edit that ends by simply leaving the field is
					// committed.
					FlagCodeInput.IsUpDated = false;
				}
			}
		});
		FlagCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(EditorInfo.IME_ACTION_DONE == actionId){
					InputMethodManager imm = (InputMethodManager)PreOrderActivity.this.ClassContext.getSystemService(Service.INPUT_METHOD_SERVICE );
					imm.hideSoftInputFromWindow( FlagCodeInput.getWindowToken(), 0 );
					// Set before clearFocus, whose focus-loss callback then skips a second
					// SetEANFlagCode and clears the flag.
					FlagCodeInput.IsUpDated = true;
					EBCD Value = new EBCD();
					Value.fromFormatedString( FlagCodeInput.getText().toString().getBytes() );
					PreOrderActivity.this.KeyPGM.SetEANFlagCode(Value.GetInt());
					FlagCodeInput.clearFocus();
				}
				// Returning false lets the default Done handling run too.
				return false;
			}
		});
		// Label placed after the input in its own RelativeLayout, with the same 15 px left and 10
		// px top margin as the copy count caption.
		TextView FlagCodeText = new TextView(this.ClassContext);
		FlagCodeText.setText(SysMsg.GetPGMText(SysMsg.PGM_FLAGCODE));
		FlagCodeText.setTextColor(Color.BLACK);
		FlagCodeText.setTextSize(ScreenPos.AddTextSize);
		RelativeLayout.LayoutParams	FlagCodeTextLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		FlagCodeTextLayout.setMargins(15, 10, 0, 0);
		RelativeLayout KeyOKView = new RelativeLayout(this.ClassContext);
		GuideLayout.addView(KeyOKView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth) );
		KeyOKView.addView(FlagCodeText, FlagCodeTextLayout);
	}
}
