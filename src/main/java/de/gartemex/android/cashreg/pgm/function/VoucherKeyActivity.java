/*
 * Builds the settings rows for a voucher key and keeps them in step with a VoucherKeyPGM record.
 * StartPGMSetting loads the record from ClassFunkPGM and draws the rows, and GetFuncPGM hands the
 * edited record back as EBCD data. The voucher kind spinner decides which other rows exist, and a
 * change of kind tears the rows down and draws them again. Edits set FuncKeySet.IsChanged, while
 * the price and name reach the record or ClassLink when their field loses focus or Done is
 * pressed.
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.system.TaxPgmDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.VoucherKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

import java.util.ArrayList;
import java.util.List;

public class VoucherKeyActivity extends KeyPGMActivity {
	// PGM Data
	VoucherKeyPGM KeyPGM = new VoucherKeyPGM();

    public VoucherKeyActivity(){
	}

	@Override
	public void StartPGMSetting() {
		// Without a context no views can be created, so nothing is read or drawn.
		if (ClassContext == null) return;
		// The record must be read before the rows are built, because every row takes its starting
		// value from KeyPGM.
		KeyPGM.ReadPGM(ClassFunkPGM);
		CreateNewPGMArea();
	}	

	@Override
	public EBCD GetFuncPGM() {
		return KeyPGM.GetPGMData();
	}	
	
	// executed whenever view layout has to be recreated because of new data
	private void CreateNewPGMArea() {
		// Removes the rows of the previous build before drawing new ones, so a change of kind does
		// not pile up rows below the old ones.
		if (CountViews > 0) ScrollViewLayout.removeViews(StartView, CountViews);
		CountViews = 0;
		
		CreateKeySelection();
		// For example, kind 0 shows only the kind spinner, kind 1 adds tax link, value and name,
		// and kind 2 shows value and name but no tax link.
		if (KeyPGM.GetKindOfVoucher() == 1) CreateSaleTaxLink();
		if (KeyPGM.GetKindOfVoucher() >0){
			CreateItemPrice();
			CreateVoucherName();
		}
	}
	
	// Drop Down Spinner, um die Gutscheinart auszuwaehlen
	private void CreateKeySelection() {
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM));

		// Spinner Layout anlegen	
		Spinner CouponGroup = new Spinner(ClassContext);
		GuideLayout.addView(CouponGroup, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		// Daten fuer Spinner sammeln
		List<String> MainSpinnerLayout = new ArrayList<String>();
		MainSpinnerLayout.add(SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
		MainSpinnerLayout.add(SysMsg.GetPGMText(SysMsg.PGM_SINGLE_VOUCHER));
		MainSpinnerLayout.add(SysMsg.GetPGMText(SysMsg.PGM_REUSABLE_VOUCHER));

		// Data to CashRegister Main layout
		ArrayAdapter<String> HeigthAdapter = new ArrayAdapter<String>(ClassContext, android.R.layout.simple_spinner_item, MainSpinnerLayout);
		HeigthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		CouponGroup.setAdapter(HeigthAdapter);
		// The stored kind doubles as the list index: 0 no link, 1 single voucher, 2 reusable
		// voucher.
		CouponGroup.setSelection(KeyPGM.GetKindOfVoucher());
		
		// Spinner Listener Set auf Drop Down Item
		CouponGroup.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			// Android reports the selection set in code as a first onItemSelected call; skipping
			// that one call keeps each rebuild from starting another rebuild.
			boolean IsAutoSelect = true; 

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// On landscape full HD displays the shown item text is enlarged to size 25 on
				// every callback.
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
					 ((TextView)view).setTextSize(25);
				if (IsAutoSelect == false){
					KeyPGM.SetKindOfVoucher(pos);
					// Any kind other than 0 switches EAN coupon use on, and choosing 0 switches it
					// off.
					KeyPGM.SetEANCouponUsing(pos != 0);
					FuncKeySet.IsChanged = true;
					// The rebuild replaces this spinner as well, and the new spinner starts with
					// its own IsAutoSelect set to true.
					CreateNewPGMArea();
				}
				IsAutoSelect = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}	
		});
	}
	
	// Drop Down Spinner, um Saletax zu verknuepfen
	private void CreateSaleTaxLink() {
		int TaxLink = KeyPGM.GetTaxStatus();
		int ActiveColor = Color.BLACK;
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_TAXLINK), ActiveColor);

		// Spinner Layout anlegen	
		final Spinner TaxLinkSpinner = new Spinner(ClassContext);
		GuideLayout.addView(TaxLinkSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		//Daten fuer Spinner sammeln
		List<String> Layout = (new TaxPgmDB()).GetAllTaxLink();
		// Index 0 is the no link entry, so tax status n selects the n-th entry of GetAllTaxLink,
		// counting from 1.
		Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOTAXLINK));	
		// Data to CashRegister Main layout
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ClassContext, android.R.layout.simple_spinner_item, Layout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		TaxLinkSpinner.setAdapter(dataAdapter);
		// A stored status past the list falls back to 0: with 3 tax links the count is 4, so a
		// status of 5 becomes 0, no link.
		if (TaxLink >= TaxLinkSpinner.getCount()) TaxLink = 0;
		TaxLinkSpinner.setSelection(TaxLink);

		// Spinner Listener Set auf Drop Down Item
		TaxLinkSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			boolean IsAutoSelect = true; 

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
					 ((TextView)view).setTextSize(25);
				// The status is written on every callback, including the first automatic one, so a
				// clamped value is stored back; only a pick by the user marks the key as changed.
				KeyPGM.SetTaxStatus(TaxLinkSpinner.getSelectedItemPosition());
				if (IsAutoSelect == false) FuncKeySet.IsChanged = true;
				IsAutoSelect = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}	
		});
	}
	
	// Hier der Sales beziehungsweise RabattPreis
	private void CreateItemPrice() {
		LinearLayout GuideLayout;
		// Kind 3 labels the field as a minus rate; every other kind labels it as the voucher
		// value.
		if (KeyPGM.GetKindOfVoucher() == 3)
			GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_MINUSRATE));
		else	
			GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_VOUCHERKEY_VALUE));
		
		final EditText ItemPriceInput = new ExtEditText(ClassContext);
		// Set width
		GetPrice().SetDpCt(2);
		ItemPriceInput.setMaxLines(1);
		ItemPriceInput.setMaxWidth(ScreenPos.EditViewSize);
		ItemPriceInput.setWidth(ScreenPos.EditViewSize);
		ItemPriceInput.setMaxEms(10);
	    ItemPriceInput.setTypeface(Typeface.MONOSPACE);
		ItemPriceInput.setGravity(Gravity.RIGHT);
		// Set Text
		ItemPriceInput.setText(GetPrice().toFormatedString(10));
		// Set input type
		ItemPriceInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		ItemPriceInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Set Select
		ItemPriceInput.setSelectAllOnFocus(true);

		// Add price input to main window
		GuideLayout.addView(ItemPriceInput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

		ItemPriceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			// FocusChange
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					InputFilter[] FilterArray = new InputFilter[1];
					// While editing, input is limited to 7 characters. On leaving the field the
					// limit is widened to 10 before the formatted value is written back.
					FilterArray[0] = new InputFilter.LengthFilter(7);
					ItemPriceInput.setFilters(FilterArray);
					// Gaining focus alone marks the key as changed, even if the value is then left
					// as it was.
					FuncKeySet.IsChanged = true;
				} else {	
					// set keyboard status
		            InputMethodManager imm = (InputMethodManager) ClassContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		            imm.hideSoftInputFromWindow(ItemPriceInput.getWindowToken(), 0);
		            // set data
		    		EBCD Rate = new EBCD();
		    		// The typed text is parsed into an EBCD and stored through SetPrice, and the
		    		// field then shows the stored price again in 10 character format.
		    		Rate.fromFormatedString(ItemPriceInput.getText().toString().getBytes());
		    		SetPrice(Rate);
		    		Rate.SetDpCt(EBCD.GetAmtDpCt());
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(10);
					ItemPriceInput.setFilters(FilterArray);
		            // reset data
		            ItemPriceInput.setText(GetPrice().toFormatedString(10));
				}
			 }
		});
	
		//Editor Action
		ItemPriceInput.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE){
					// set keyboard status
		            InputMethodManager imm = (InputMethodManager) ClassContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		            imm.hideSoftInputFromWindow(ItemPriceInput.getWindowToken(), 0);
		            // set data
		    		EBCD Rate = new EBCD();
		    		Rate.fromFormatedString(ItemPriceInput.getText().toString().getBytes());
		    		SetPrice(Rate);
		    		Rate.SetDpCt(EBCD.GetAmtDpCt());
		            // Removing all filters keeps the 7 character limit from cutting the 10
		            // character formatted text written next.
		            ItemPriceInput.setFilters(new InputFilter[0]);
		            // reset data
		            ItemPriceInput.setText(GetPrice().toFormatedString(10));
		    		// Clearing focus then runs the focus loss branch above, which parses the
		    		// formatted text once more and sets the 10 character filter.
		    		ItemPriceInput.clearFocus();
				}
	            // Returning false lets the default Done handling run as well.
	            return false;
			}
		});	
	}
	
	// Name des Coupons
	private void CreateVoucherName() {
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_VOUCHERKEY_NAME));

		final EditText LinkGroup= new ExtEditText(ClassContext);
		LinkGroup.setMaxLines(1);
		LinkGroup.setMaxWidth(ScreenPos.DblEditViewSize);
		LinkGroup.setWidth(ScreenPos.DblEditViewSize);
		LinkGroup.setMaxEms(24);
	    LinkGroup.setTypeface(Typeface.MONOSPACE);
		// The name is kept in ClassLink and is shown trimmed.
		LinkGroup.setText(ClassLink.trim());
		LinkGroup.setInputType(InputType.TYPE_CLASS_TEXT);
		LinkGroup.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		GuideLayout.addView(LinkGroup, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		
		LinkGroup.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			// FocusChange
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// The 24 character limit matches the field's width of 24 ems.
					int maxLength = 24;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					LinkGroup.setFilters(FilterArray);
					FuncKeySet.IsChanged = true;
				} else {
					// set keyboard status
		            InputMethodManager imm = (InputMethodManager) ClassContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		            imm.hideSoftInputFromWindow(LinkGroup.getWindowToken(), 0);
		            // set data
		            ClassLink = LinkGroup.getText().toString().trim();
		            LinkGroup.clearFocus();
				}
			}
		});
		// Editor Action
		LinkGroup.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE){
					// set keyboard status
		            InputMethodManager imm = (InputMethodManager) ClassContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		            imm.hideSoftInputFromWindow(LinkGroup.getWindowToken(), 0);
		            // set data
		            ClassLink = LinkGroup.getText().toString().trim();
		            LinkGroup.clearFocus();
		            // Returning true consumes the Done action, unlike the price field.
		            return true;
				}
				return false;
			}
		});	
	}	
}
