/*
 * Builds the settings screen for a receipt-related function key: a sort-by-time option, receipt
 * printing and display options, customer-data options, and a one-digit limit on receipt copies.
 * StartPGMSetting decodes ClassFunkPGM into RctKeyPGM before any row is built, because every
 * widget takes its initial state from it. Each checkbox listener writes its flag back into
 * RctKeyPGM and sets FuncKeySet.IsChanged, and the copy counter is stored when its field loses
 * focus. GetFuncPGM returns RctKeyPGM's encoded data for saving.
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
import de.gartemex.android.cashreg.main.key.pgm.ReceiptKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

public class RctCopyActivity extends KeyPGMActivity
{
	/**
	 * Decoded receipt settings: filled by ReadPGM, changed by the widget listeners, and encoded
	 * again by GetFuncPGM.
	 */
	ReceiptKeyPGM RctKeyPGM = new ReceiptKeyPGM();

	@Override
	public void StartPGMSetting()
	{
		if (null == ClassContext) return;
		// Must come before the three builders, which read their initial values from RctKeyPGM; the
		// builders then add rows in call order.
		RctKeyPGM.ReadPGM(ClassFunkPGM);
		CreateKeyPGM();
		SetRctPrinting();
		CreateRctCounterSetting();
	}

	@Override
	public EBCD GetFuncPGM()
	{
		return RctKeyPGM.GetPGMData();
	}

	private void CreateKeyPGM()
	{
		// KeyPGM
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEY_PGM), Color.BLACK);

		// Checkbox state and RctKeyPGM's sort flag are kept in step by the click listener only, so
		// the flag changes just when the user taps.
		CheckBox SortByTimeBox = new ExtCheckBox(ClassContext);
		SortByTimeBox.setChecked(RctKeyPGM.IsSortByTime());
		SortByTimeBox.setText(SysMsg.GetPGMText(SysMsg.PGM_SORT_BY_TIME));
		SortByTimeBox.setTextColor(Color.BLACK);
		GuideLayout.addView(SortByTimeBox, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));

		SortByTimeBox.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				RctKeyPGM.SetSortByTime(SortByTimeBox.isChecked());
				FuncKeySet.IsChanged = true;
			}
		});
	}

	private void SetRctPrinting()
	{
		// Kundenquittung
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FINRCTPRINTING));

		CheckBox AddOnPrintType = new ExtCheckBox(ClassContext);
		AddOnPrintType.setChecked(RctKeyPGM.DoAddOnRct());
		AddOnPrintType.setText(SysMsg.GetPGMText(SysMsg.PGM_FINADDONRCT));
		AddOnPrintType.setTextColor(Color.BLACK);
		GuideLayout.addView(AddOnPrintType, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));

		AddOnPrintType.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				RctKeyPGM.SetAddOnPrinting(AddOnPrintType.isChecked());
				FuncKeySet.IsChanged = true;
			}
		});

		// On landscape full-HD displays the invoice-display checkbox shares the row with the
		// add-on checkbox; on every other display it starts a new row.
		if(!ModelSupport.getInstance().IsLandscapeFullHDDisplay())
		{
			GuideLayout = AddNextLine(null);
		}

		CheckBox displayInvoiceBox = new ExtCheckBox(ClassContext);
		displayInvoiceBox.setChecked(RctKeyPGM.IsRctDisplay());
		displayInvoiceBox.setText(SysMsg.GetPGMText(SysMsg.PGM_DISPLAY_INVOICE));
		displayInvoiceBox.setTextColor(Color.BLACK);
		GuideLayout.addView(displayInvoiceBox, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));

		displayInvoiceBox.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				RctKeyPGM.SetRctDisplay(displayInvoiceBox.isChecked());
				FuncKeySet.IsChanged = true;
			}
		});

		// Vertical layouts put the A4 checkbox on its own row; otherwise it joins the row of the
		// previous checkbox.
		if(ModelSupport.getInstance().IsVerticalPGM())
		{
			GuideLayout = AddNextLine(null);
		}

		CheckBox A4Print = new ExtCheckBox(ClassContext);
		A4Print.setChecked(RctKeyPGM.IsA4Print());
		A4Print.setText(SysMsg.GetPGMText(SysMsg.REP_A4_PRINT));
		A4Print.setTextColor(Color.BLACK);
		GuideLayout.addView(A4Print, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));

		A4Print.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				RctKeyPGM.SetA4Print(A4Print.isChecked());
				FuncKeySet.IsChanged = true;
			}
		});

		// The customer-data checkbox always starts a new row.
		GuideLayout = AddNextLine(null);

		CheckBox custDataEntryBox = new ExtCheckBox(ClassContext);
		custDataEntryBox.setChecked(RctKeyPGM.IsCustDataEntry());
		custDataEntryBox.setText(SysMsg.GetPGMText(SysMsg.PGM_CUST_ON_RCT_ENTRY));
		custDataEntryBox.setTextColor(Color.BLACK);
		GuideLayout.addView(custDataEntryBox, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));

		custDataEntryBox.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				RctKeyPGM.SetCustDataEntry(custDataEntryBox.isChecked());
				FuncKeySet.IsChanged = true;
			}
		});

		// As with A4 printing, customer search gets its own row only on vertical layouts.
		if(ModelSupport.getInstance().IsVerticalPGM())
		{
			GuideLayout = AddNextLine(null);
		}

		CheckBox SearchCustomerBox = new ExtCheckBox(ClassContext);
		SearchCustomerBox.setChecked(RctKeyPGM.IsSearchCustomer());
		SearchCustomerBox.setText(SysMsg.GetPGMText(SysMsg.PGM_SEARCH_CUSTOMER));
		SearchCustomerBox.setTextColor(Color.BLACK);
		GuideLayout.addView(SearchCustomerBox, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));

		SearchCustomerBox.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				RctKeyPGM.SetSearchCustomer(SearchCustomerBox.isChecked());
				FuncKeySet.IsChanged = true;
			}
		});
	}

	/**
	 * Adds a row holding a one-character numeric field followed by its label; the field's value is
	 * stored into RctKeyPGM only when focus leaves it.
	 */
	public void CreateRctCounterSetting()
	{
		LinearLayout GuideLayout = AddNextLine(null);

		final EditText copyCounterInput = new ExtEditText(ClassContext);
		copyCounterInput.setMaxLines(1);
		// The width uses the row-height constant, so the field is about as wide as it is high,
		// enough for one digit.
		copyCounterInput.setMaxWidth(ScreenPos.AddTextHigth);
		copyCounterInput.setWidth(ScreenPos.AddTextHigth);
		copyCounterInput.setMaxEms(1);

		copyCounterInput.setTypeface(Typeface.MONOSPACE);
		// Shows the stored copy counter as plain decimal text, e.g. 2 appears as "2".
		copyCounterInput.setText(String.valueOf(RctKeyPGM.GetRctCopyCounter()));
		copyCounterInput.setTextColor(Color.BLACK);

		copyCounterInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		copyCounterInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		copyCounterInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

		GuideLayout.addView(copyCounterInput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

		copyCounterInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Returns true only for Done, which consumes that action; clearFocus then runs the
				// focus listener's leave branch, where the value is stored.
				boolean handled = false;
				if(actionId == EditorInfo.IME_ACTION_DONE)
				{
					InputMethodManager imm = (InputMethodManager) ClassContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(copyCounterInput.getWindowToken(), 0); // Soft Keyboard deaktivieren
					copyCounterInput.clearFocus();
					handled = true;
				}
				return handled;
			}
		});

		copyCounterInput.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					// Caps entry at one character, so with the number input type the stored
					// counter ranges from 0 to 9.
					int maxLength = 1;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					copyCounterInput.setFilters(FilterArray);
					// Gaining focus already marks the settings as changed, even when the digit is
					// left as it is.
					FuncKeySet.IsChanged = true;
				}
				else
				{
					InputMethodManager imm = (InputMethodManager) ClassContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(copyCounterInput.getWindowToken(), 0); // Soft Keyboard deaktivieren
					// A typed "3" is parsed by Integer.valueOf and stored as a copy counter of 3.
					String counterText = copyCounterInput.getText().toString();
					// leeres Feld lässt den bisherigen Wert stehen
					if (!counterText.isEmpty())
						RctKeyPGM.SetRctCopyCounter(Integer.valueOf(counterText));
					copyCounterInput.clearFocus();
				}
			}
		});

		// Label to the right of the field in the same row, sized with the receipt-message text
		// size.
		TextView copyCounterLabel = new TextView(ClassContext);
		copyCounterLabel.setTextSize(ScreenPos.RCTMSGSIZE);
		copyCounterLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		copyCounterLabel.setText(" " + SysMsg.GetPGMText(SysMsg.PGM_MAX_RCT_COPY));
		copyCounterLabel.setTextColor(Color.BLACK);
		copyCounterLabel.setFocusable(true);

		GuideLayout.addView(copyCounterLabel, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
	}
}
