/*
 * Builds the settings screen for a customer inquiry key and keeps a CustInquiryKeyPGM in step with
 * every control. StartPGMSetting loads the stored key program, and CreatePGMArea then draws a mode
 * spinner plus one of three settings blocks: points, prepaid or voucher. Changing the mode
 * rebuilds the block below it, so only the controls of the current mode are on screen. Each change
 * is written straight into KeyPGM and sets FuncKeySet.IsChanged, and GetFuncPGM returns the packed
 * program data.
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
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.guide.FuncKeysDB;
import de.gartemex.android.cashreg.database.system.TaxPgmDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.CustInquiryKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

import java.util.ArrayList;
import java.util.List;

public class InquiryActivity extends KeyPGMActivity {

	/**
	 * Holds every setting of the key being edited; the UI reads and writes only through it.
	 */
	CustInquiryKeyPGM KeyPGM = new CustInquiryKeyPGM();

	@Override
	public void StartPGMSetting() {
		// Without a context no views can be created, so nothing is loaded or drawn.
		if(ClassContext==null) return;
		// The stored program has to be read before CreatePGMArea, because the controls take their
		// first values from KeyPGM.
		KeyPGM.ReadPGM(ClassFunkPGM);
		CreatePGMArea();
	}

	@Override
	public EBCD GetFuncPGM() {
		return KeyPGM.GetPGMData();
	}

	/**
	 * Called on first setup and again each time the mode spinner changes. It removes the
	 * CountViews views that begin at StartView, so the old block goes away before the new one is
	 * added.
	 */
	public void CreatePGMArea() {
		if(CountViews>0) ScrollViewLayout.removeViews(StartView, CountViews);
		// Resets the counter so that the next rebuild removes only the rows added from here on.
		CountViews=0;
		SetKeyUse();
		// Voucher mode is checked before prepaid, so a key flagged as both gets the voucher block.
		if(KeyPGM.KeyAsVoucher()) 
			CreateKeyIDPGM();
		else {
			if(KeyPGM.KeyAsPrePaid()) 
				CreatePrePaidPGMSetting();
			else 
				CreatePointsPGMSetting();
		}
	}
	
	/**
	 * Position 0 means points, 1 prepaid and 2 voucher. The flags are turned into a position when
	 * the spinner is filled, and back into flags when the user picks an entry.
	 */
	private void SetKeyUse() {
		
		LinearLayout GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_USE_EFTKEY_AS));
		Spinner CustSpinner = new Spinner(ClassContext);
		GuideLayout.addView(CustSpinner,new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LayoutParams.MATCH_PARENT));

    	List<String> Layout = new ArrayList<String>();
        Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_POINTS));
        Layout.add(1, SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_PREPAID));
        Layout.add(2, SysMsg.GetPGMText(SysMsg.PGM_COUPONEAN));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ClassContext,
                android.R.layout.simple_spinner_item, Layout);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        CustSpinner.setAdapter(dataAdapter);
    	// Example: voucher unset and prepaid set gives position 1.
    	if(KeyPGM.KeyAsVoucher()) 
    		CustSpinner.setSelection(2);
    	else
            CustSpinner.setSelection(KeyPGM.KeyAsPrePaid() ? 1 : 0);
        	
 
        CustSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        	       
        	// The spinner reports its first selection on its own once the adapter is attached.
        	// That first call must not count as a user change; if it did, it would call
        	// CreatePGMArea, which would make a new spinner, fire again, and never stop.
        	boolean IsAutoSelect=true;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, 
                    int pos, long id) {
                // The selected view is the simple_spinner_item TextView. On a landscape full HD
                // display it is enlarged each time it is shown.
                if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
    				TextView CustBuchsTextView = (TextView) view;
    				CustBuchsTextView.setTextSize(25);
    			}    
                if(!IsAutoSelect) {
                	// The voucher flag is cleared first so that points and prepaid never keep an
                	// old voucher flag. Example: choosing position 1 leaves voucher false and
                	// prepaid true, and the rebuild then shows the prepaid block.
                	KeyPGM.SetKeyAsVoucher(false);
                	if(pos==2) {
                		KeyPGM.SetKeyAsPrePaid(false);
                		KeyPGM.SetKeyAsVoucher(true);
                	}
                	else
                		KeyPGM.SetKeyAsPrePaid(pos==1);
                	FuncKeySet.IsChanged=true;
    				// Rebuilds the area at once, so the block for the newly chosen mode replaces
    				// the old one.
    				CreatePGMArea();
                }
                IsAutoSelect=false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
	}	
	
	
	/**
	 * Prepaid block: how the value is calculated, payout of the prepaid amount, a single-purpose
	 * voucher option, and a tax link for that voucher.
	 */
	private void CreatePrePaidPGMSetting() {
		
		LinearLayout GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CALC_VALUE_AS),Color.BLACK);
		Spinner CalcRegisterSpinner = new Spinner(ClassContext);
		GuideLayout.addView(CalcRegisterSpinner,new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LayoutParams.MATCH_PARENT));

    	List<String> Layout = new ArrayList<String>();
    	// The six entries are the names of function keys 1 to 5 and 33.
    	FuncKeysDB FuncDB = new FuncKeysDB();        
        Layout.add(0, FuncDB.GetFuncKeyName(1));
        Layout.add(1, FuncDB.GetFuncKeyName(2));
        Layout.add(2, FuncDB.GetFuncKeyName(3));
        Layout.add(3, FuncDB.GetFuncKeyName(4));
        Layout.add(4, FuncDB.GetFuncKeyName(5));
        Layout.add(5, FuncDB.GetFuncKeyName(33));
        
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ClassContext,
                android.R.layout.simple_spinner_item, Layout);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        CalcRegisterSpinner.setAdapter(dataAdapter);
        // The stored value is the list position (0 to 5), not the key number. Example: picking key
        // 33's entry stores 5.
        CalcRegisterSpinner.setSelection(KeyPGM.GetCalcValueAs());
        
    	CalcRegisterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    	       
        	boolean IsAutoSelect=true;
            @Override
        public void onItemSelected(AdapterView<?> parent, View view, 
                    int pos, long id) {
                if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
    				TextView CustBuchsTextView = (TextView) view;
    				CustBuchsTextView.setTextSize(25);
    			}    
                // The position is written on every call, including the first automatic one, but
                // only later calls mark the settings as changed.
                KeyPGM.SetGetCalcValueAs(pos);
                if(!IsAutoSelect) FuncKeySet.IsChanged=true;
                IsAutoSelect=false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

    	GuideLayout=AddNextLine(null);

        CheckBox Box1=new ExtCheckBox(ClassContext);
        Box1.setChecked(KeyPGM.IsPayOutPrePaid());
        Box1.setText(SysMsg.GetPGMText(SysMsg.PGM_PAYOUT_PREPAID));
        Box1.setTextColor(Color.BLACK);
        GuideLayout.addView(Box1,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Click is used instead of a check listener, so the setChecked call above does not mark
        // the settings as changed.
        Box1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
            	KeyPGM.SetPayOutPrePaid(Box1.isChecked());
            	FuncKeySet.IsChanged=true;
            }
          });
    	
    	GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_TICKETSYSTEM));

    	CheckBox Box5=new ExtCheckBox(ClassContext);
    	Box5.setChecked(KeyPGM.CardIsOnePurposeVoucher());
    	Box5.setText(SysMsg.GetPGMText(SysMsg.PGM_SINGLE_VOUCHER));
    	Box5.setTextColor(Color.BLACK);
    	GuideLayout.addView(Box5,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    	Box5.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View arg0) {
    			KeyPGM.SetCardIsOnePurposeVoucher(Box5.isChecked());
    			FuncKeySet.IsChanged=true;
    		}
    	});
    	    	
    	GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_TAXLINK));
    	final Spinner TaxLinkSpinner = new Spinner(ClassContext);
    	GuideLayout.addView(TaxLinkSpinner,new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LayoutParams.MATCH_PARENT));

    	// Position 0 is the "no tax link" entry added below, so the tax links begin at index 1 and
    	// a stored 0 means no link.
    	List<String> TaxaLayout = new TaxPgmDB().GetAllTaxLink();
        TaxaLayout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOTAXLINK));
        ArrayAdapter<String> TaxdataAdapter = new ArrayAdapter<String>(ClassContext,
                android.R.layout.simple_spinner_item, TaxaLayout);
        TaxdataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        TaxLinkSpinner.setAdapter(TaxdataAdapter);
        // A stored index that points past the list falls back to "no tax link". Example: with
        // three tax links the count is 4, so a stored 4 is reset to 0.
        if(KeyPGM.GetOnePurposeVoucherTax()>=TaxLinkSpinner.getCount()) KeyPGM.SetOnePurposeVoucherTax(0);
        TaxLinkSpinner.setSelection(KeyPGM.GetOnePurposeVoucherTax());
    	TaxLinkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    	       
        	boolean IsAutoSelect=true;
            @Override
        	public void onItemSelected(AdapterView<?> parent, View view, 
                    int pos, long id) {
                if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
    				TextView CustBuchsTextView = (TextView) view;
    				CustBuchsTextView.setTextSize(25);
    			}    
                KeyPGM.SetOnePurposeVoucherTax(TaxLinkSpinner.getSelectedItemPosition());
                if(!IsAutoSelect) FuncKeySet.IsChanged=true;
                IsAutoSelect=false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

    	
	}

	/**
	 * Points block: three option checkboxes plus a numeric field for the minimum points.
	 */
	private void CreatePointsPGMSetting() {
		
		LinearLayout GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONAL_PGM));

		CheckBox Box1=new ExtCheckBox(ClassContext);
		Box1.setChecked(KeyPGM.IsPointsAsValue());
		Box1.setText(SysMsg.GetPGMText(SysMsg.PGM_INQUIRY_POINTS_AS_VALUE));
		Box1.setTextColor(Color.BLACK);
		GuideLayout.addView(Box1,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		Box1.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View arg0) {
    			KeyPGM.SetPointsAsValue(Box1.isChecked());
    			FuncKeySet.IsChanged=true;
    		}
    	});

		
		GuideLayout=AddNextLine(null);

		CheckBox Box2=new ExtCheckBox(ClassContext);
		Box2.setChecked(KeyPGM.IsIgnoreNewPoints());
		Box2.setText(SysMsg.GetPGMText(SysMsg.PGM_INQUIRY_IGNORE_NEW_POINTS));
		Box2.setTextColor(Color.BLACK);
		GuideLayout.addView(Box2,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		Box2.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View arg0) {
    			KeyPGM.SetIgnoreNewPoints(Box2.isChecked());
    			FuncKeySet.IsChanged=true;
    		}
    	});
		
		
		GuideLayout=AddNextLine(null);
		
		CheckBox Box4=new ExtCheckBox(ClassContext);
		Box4.setChecked(KeyPGM.UseLastItem());
		// The label joins two message texts: the one for PGM_INQUIRY_LAST_ITEMVALUE and the one
		// with the next id.
		Box4.setText(SysMsg.GetPGMText(SysMsg.PGM_INQUIRY_LAST_ITEMVALUE)+" "+SysMsg.GetPGMText(SysMsg.PGM_INQUIRY_LAST_ITEMVALUE+1));
		Box4.setTextColor(Color.BLACK);
		GuideLayout.addView(Box4,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		Box4.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View arg0) {
    			KeyPGM.SetUseLastItem(Box4.isChecked());
    			FuncKeySet.IsChanged=true;
    		}
    	});
		
		GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_INQUIRY_MIN_POINTS));

		
		final EditText ItemMaxEntryInput = new ExtEditText(ClassContext);
		ItemMaxEntryInput.setMaxLines(1);
		ItemMaxEntryInput.setMaxWidth(ScreenPos.EditViewSize);
		ItemMaxEntryInput.setWidth(ScreenPos.EditViewSize);
    	ItemMaxEntryInput.setMaxEms(7);
    	ItemMaxEntryInput.setTypeface(Typeface.MONOSPACE);
    	ItemMaxEntryInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    	// The field starts with the stored minimum points. The value is written back only when the
    	// field loses focus.
    	ItemMaxEntryInput.setText(String.valueOf(KeyPGM.GetMinPoints()));
    	ItemMaxEntryInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    	ItemMaxEntryInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
    	GuideLayout.addView(ItemMaxEntryInput, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        ItemMaxEntryInput.setOnFocusChangeListener(new OnFocusChangeListener() {
   	     
    	public void onFocusChange(View v, boolean hasFocus) {
    	   // Gaining focus limits entry to 4 characters and marks the settings as changed, even if
    	   // nothing is typed.
    	   if (hasFocus) {
    		   final int maxLength = 4;
    		   InputFilter[] FilterArray = new InputFilter[1];
    	       FilterArray[0] = new InputFilter.LengthFilter(maxLength);
    	       ItemMaxEntryInput.setFilters(FilterArray);
    	       FuncKeySet.IsChanged=true;
    	   } else {
          	   // Losing focus hides the soft keyboard and then stores the typed number.
          	   InputMethodManager imm = (InputMethodManager) ClassContext.getSystemService(Context.INPUT_METHOD_SERVICE);
      		   imm.hideSoftInputFromWindow(ItemMaxEntryInput.getWindowToken(),0);
      		   try{
      			KeyPGM.SetMinPoints(Integer.valueOf(ItemMaxEntryInput.getText().toString()));
    	       } catch (Exception e) {
    		      // Empty or unparsable text stores 0 for the minimum points.
    		      KeyPGM.SetMinPoints(0);
    		   }
    	   }
    	  }
    	});
    
	}
	
	/**
	 * Voucher block: a field for the voucher key ID, kept between 1 and 999, with a label to its
	 * right.
	 */
	private void CreateKeyIDPGM() {
		LinearLayout GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM),Color.BLACK);
		final EditText ItemMaxEntryInput = new ExtEditText(ClassContext);
		ItemMaxEntryInput.setMaxLines(1);
		ItemMaxEntryInput.setMaxWidth(ScreenPos.EditViewSize);
		ItemMaxEntryInput.setWidth(ScreenPos.EditViewSize);
    	ItemMaxEntryInput.setMaxEms(3);
    	ItemMaxEntryInput.setTypeface(Typeface.MONOSPACE);
    	ItemMaxEntryInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    	ItemMaxEntryInput.setText(String.valueOf(KeyPGM.GetVoucherKeyID()));
    	ItemMaxEntryInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    	ItemMaxEntryInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
    	GuideLayout.addView(ItemMaxEntryInput, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        ItemMaxEntryInput.setOnFocusChangeListener(new OnFocusChangeListener() {
   	     
    	public void onFocusChange(View v, boolean hasFocus) {
    	   // Gaining focus limits entry to 3 digits, which already caps what can be typed at 999.
    	   if (hasFocus) {
    		   final int maxLength = 3;
    		   InputFilter[] FilterArray = new InputFilter[1];
    	       FilterArray[0] = new InputFilter.LengthFilter(maxLength);
    	       ItemMaxEntryInput.setFilters(FilterArray);
    	       FuncKeySet.IsChanged=true;
    	   } else {
          	   InputMethodManager imm = (InputMethodManager) ClassContext.getSystemService(Context.INPUT_METHOD_SERVICE);
      		   imm.hideSoftInputFromWindow(ItemMaxEntryInput.getWindowToken(),0);
      		   // Empty text keeps the previous ID. A value of 0, or one above 999, becomes 1.
      		   // Example: typing "0" stores 1, and the field is then set to show "1".
      		   if(ItemMaxEntryInput.getText().toString().length()>0) KeyPGM.SetVoucherKeyID(Integer.valueOf(ItemMaxEntryInput.getText().toString())); 
    		   if(KeyPGM.GetVoucherKeyID()>999 || KeyPGM.GetVoucherKeyID()==0) KeyPGM.SetVoucherKeyID(1);
    		   // Setzen des Filter für die Eingabe anpassen
    		   InputFilter[] FilterArray = new InputFilter[1];
		       FilterArray[0] = new InputFilter.LengthFilter(3);
		       ItemMaxEntryInput.setFilters(FilterArray);
		       // The field is rewritten so it shows the value that was stored after the range
		       // rule, not the raw input.
		       ItemMaxEntryInput.setText(String.valueOf(KeyPGM.GetVoucherKeyID()));
    	   }
    	  }
    	});
    	ItemMaxEntryInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done does the same work as losing focus, so the ID is stored even if focus never
                // moves. Clearing focus can also run the focus-loss branch, which applies the same
                // rule again, so both paths end with the same ID.
                if(actionId == EditorInfo.IME_ACTION_DONE){
            	   InputMethodManager imm = (InputMethodManager) ClassContext.getSystemService(Context.INPUT_METHOD_SERVICE);
   		           imm.hideSoftInputFromWindow(ItemMaxEntryInput.getWindowToken(),0);
  	               ItemMaxEntryInput.clearFocus();
  	               if(ItemMaxEntryInput.getText().toString().length()>0) KeyPGM.SetVoucherKeyID(Integer.valueOf(ItemMaxEntryInput.getText().toString())); 
  	               if(KeyPGM.GetVoucherKeyID()>999 || KeyPGM.GetVoucherKeyID()==0) KeyPGM.SetVoucherKeyID(1);
  	               ItemMaxEntryInput.setText(String.valueOf(KeyPGM.GetVoucherKeyID()));
  	               return true;
                } else
                  return false;
            }
        });        
    	
    	TextView MaxEntryText=new TextView(ClassContext);
		MaxEntryText.setText(SysMsg.GetPGMText(SysMsg.PGM_VOUCHERKEY_ID));
		MaxEntryText.setTextColor(Color.BLACK);
		if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()) 
			MaxEntryText.setTextSize(30);
		else
		   MaxEntryText.setTextSize(16);
		MaxEntryText.setGravity(Gravity.CENTER_VERTICAL);
		// The label sits in its own RelativeLayout with a top and left margin, so it lines up
		// beside the input field in the same row.
		RelativeLayout.LayoutParams MaxEntryLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		MaxEntryLayout.setMargins(15, 10, 0, 0);
		RelativeLayout MaxEntryView = new RelativeLayout(ClassContext);
		GuideLayout.addView(MaxEntryView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		MaxEntryView.addView(MaxEntryText, MaxEntryLayout);
		
	}

}
