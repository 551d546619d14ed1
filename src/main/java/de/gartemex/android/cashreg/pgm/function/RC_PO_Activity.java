/*
 * Builds the settings screen for one function key, covering a fixed price, drawer-opening options,
 * a linked currency and further receipt and payout options. StartPGMSetting first decodes
 * ClassFunkPGM into KeyPGM and then calls each row builder in turn, so rows appear in that order
 * and each widget takes its initial state from the decoded settings. Checkbox and spinner
 * listeners write their values back into KeyPGM, or into the shared price via SetPrice or into
 * ClassLink, and set FuncKeySet.IsChanged. GetFuncPGM then returns KeyPGM's encoded data.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.guide.FuncKeysDB;
import de.gartemex.android.cashreg.database.system.CurrencyDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.RCPOKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

import java.util.ArrayList;
import java.util.List;

public class RC_PO_Activity extends KeyPGMActivity
{
	/**
	 * Decoded settings for this key: ReadPGM fills it, the widget listeners change single flags in
	 * it, and GetFuncPGM encodes it again.
	 */
	RCPOKeyPGM KeyPGM = new RCPOKeyPGM();

	@Override
	public void StartPGMSetting()
	{
		if (null == ClassContext)
			return;

		if (null == ClassContext)
			return;

		// Must run before any row builder, because every checkbox and spinner below reads its
		// initial state from KeyPGM.
		KeyPGM.ReadPGM(ClassFunkPGM);

		// fester Preis
		CreateItemPrice();

		// Kassenschublade
		SetDrawerOpen();
		SetDrawerSelection_1();
		SetDrawerSelection_2();

		// Currency Exchange
		SetCurrencyExchange();

		// KeyPGM
		CreateKeyPGM();
	}

	@Override
	public EBCD GetFuncPGM()
	{
		return KeyPGM.GetPGMData();
	}

	/**
	 * fester Preis
	 */
	private void CreateItemPrice()
	{
		// fester Preis
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FIXEDPRICE));

		// Done before the first toFormatedString call so the initial text already shows two
		// decimal places.
		GetPrice().SetDpCt(2); // 2 Stellen Cent

		final EditText ItemPriceInput = new ExtEditText(ClassContext);

		ItemPriceInput.setMaxLines(1);
		ItemPriceInput.setMaxWidth(ScreenPos.EditViewSize);
		ItemPriceInput.setWidth(ScreenPos.EditViewSize);
		ItemPriceInput.setMaxEms(10);

		ItemPriceInput.setTypeface(Typeface.MONOSPACE);
		ItemPriceInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		// The width of 10 matches the 10-character cap set when focus leaves, so the formatted
		// text fits under the filter.
		ItemPriceInput.setText(GetPrice().toFormatedString(10));

		ItemPriceInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		ItemPriceInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

		GuideLayout.addView(ItemPriceInput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

		ItemPriceInput.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// While editing, input is capped at 7 characters. On leaving, the cap becomes 10
				// before the formatted text is written back, because TextView input filters also
				// apply to setText.
				if (hasFocus)
				{
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(7);
					ItemPriceInput.setFilters(FilterArray);

					// Focus alone marks the settings as changed, even if the user then leaves
					// without editing.
					FuncKeySet.IsChanged = true;
				}
				else
				{
					// Leaving the field parses the typed text, stores it as the price and replaces
					// the text with the formatted value of the stored price.
					InputMethodManager imm = (InputMethodManager) ClassContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ItemPriceInput.getWindowToken(), 0); // Soft Keyboard deaktivieren

					EBCD price = new EBCD();
					String Sprice = ItemPriceInput.getText().toString();
					price.fromFormatedString(Sprice.getBytes());
					SetPrice(price);

					price.SetDpCt(EBCD.GetAmtDpCt());
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(10);
					ItemPriceInput.setFilters(FilterArray);
					ItemPriceInput.setText(GetPrice().toFormatedString(10));
					ItemPriceInput.clearFocus();
				}
			}
		});

		// Same parse-and-store steps as the focus listener; clearFocus then also runs that
		// listener's leave branch, which parses again and puts the 10-character cap back.
		ItemPriceInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if(actionId == EditorInfo.IME_ACTION_DONE)
				{
					InputMethodManager imm = (InputMethodManager) ClassContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ItemPriceInput.getWindowToken(), 0); // Soft Keyboard deaktivieren

					EBCD price = new EBCD();
					String Sprice = ItemPriceInput.getText().toString();
					price.fromFormatedString(Sprice.getBytes());
					SetPrice(price);

					price.SetDpCt(EBCD.GetAmtDpCt());
					// Removes every length filter so the formatted text written next is not cut
					// short.
					ItemPriceInput.setFilters(new InputFilter[0]);
					ItemPriceInput.setText(GetPrice().toFormatedString(10));
					ItemPriceInput.clearFocus();
				}
				// Returning false leaves the Done action unconsumed, so the input method's default
				// handling still runs.
				return false;
			}
		});
	}

	/**
	 * Adds the drawer row with its heading; the checkbox holds the clerk drawer-opening flag in
	 * KeyPGM.
	 */
	private void SetDrawerOpen()
	{
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FINDRAWER));

		CheckBox DrawerOpen = new ExtCheckBox(ClassContext);
		DrawerOpen.setChecked(KeyPGM.DoClerkOpenDrawer());
		DrawerOpen.setText(SysMsg.GetPGMText(SysMsg.PGM_FINOPENDRAWER));
		DrawerOpen.setTextColor(Color.BLACK);
		GuideLayout.addView(DrawerOpen, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));

		DrawerOpen.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Kassenschublade öffnen
				KeyPGM.SetClerkOpenDrawer(DrawerOpen.isChecked());
				FuncKeySet.IsChanged = true;
			}
		});
	}

	private void SetDrawerSelection_1()
	{
		// A row with a null label has no heading, so the drawer 1 checkbox sits under the drawer
		// heading from the row above.
		LinearLayout GuideLayout = AddNextLine(null);

		CheckBox DrawerOpen = new ExtCheckBox(ClassContext);
		DrawerOpen.setChecked(KeyPGM.DoOpenDrawer_1());
		DrawerOpen.setText(SysMsg.GetPGMText(SysMsg.PGM_OPEN_DRAWER_1));
		DrawerOpen.setTextColor(Color.BLACK);
		GuideLayout.addView(DrawerOpen, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));

		DrawerOpen.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Kassenschublade 1 öffnen
				KeyPGM.SetOpenDrawer_1(DrawerOpen.isChecked());
				FuncKeySet.IsChanged = true;
			}
		});
	}

	private void SetDrawerSelection_2()
	{
		// Same as the drawer 1 row, but bound to the drawer 2 flag.
		LinearLayout GuideLayout = AddNextLine(null);

		CheckBox DrawerOpen = new ExtCheckBox(ClassContext);
		DrawerOpen.setChecked(KeyPGM.DoOpenDrawer_2());
		DrawerOpen.setText(SysMsg.GetPGMText(SysMsg.PGM_OPEN_DRAWER_2));
		DrawerOpen.setTextColor(Color.BLACK);
		GuideLayout.addView(DrawerOpen, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));

		DrawerOpen.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Kassenschublade 2 öffnen
				KeyPGM.SetOpenDrawer_2(DrawerOpen.isChecked());
				FuncKeySet.IsChanged = true;
			}
		});
	}

	// Currency Exchange auswählen
	private void SetCurrencyExchange()
	{
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_USE_CURRENCY), Color.BLACK);

		final Spinner CurrencySpinner = new Spinner(ClassContext);
		GuideLayout.addView(CurrencySpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

		List<String> currencyNames = new ArrayList<String>();
		// Position 0 is the no-link entry and currencies follow from position 1; a ClassLink that
		// matches no currency leaves the spinner on position 0.
		currencyNames.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
		CurrencyDB currencyDB = new CurrencyDB();
		currencyNames.addAll(currencyDB.GetStringAllCurrency());

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ClassContext, android.R.layout.simple_spinner_item, currencyNames);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		CurrencySpinner.setAdapter(dataAdapter);

		// ClassLink must not be null here, since trim is called on it directly.
		String PullLink = ClassLink.trim();
		// Starts at 1 so the no-link text is never matched; the comparison ignores case and
		// surrounding spaces, and the first match wins.
		for (int i = 1; i < currencyNames.size(); i++)
		{
			String LinkName = currencyNames.get(i).trim();
			if (LinkName.equalsIgnoreCase(PullLink))
			{
				CurrencySpinner.setSelection(i);
				break;
			}
		}

		CurrencySpinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			// The spinner reports the first selection on its own after setAdapter/setSelection;
			// this flag keeps that first call from marking the screen as changed.
			boolean IsAutoSelect = true;

			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
			{
				if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())
				{
					((TextView) view).setTextSize(25);
				}

				// Stores the display name, so choosing position 0 stores the no-link text itself
				// as the link.
				ClassLink = CurrencySpinner.getSelectedItem().toString();
				if (!IsAutoSelect)
					FuncKeySet.IsChanged = true;
				IsAutoSelect = false;
			}

			public void onNothingSelected(AdapterView<?> parent)
			{
				// do nothing
			}
		});
	}

	/**
	 * Adds the extra-options section: receipt printing, printing of the signature area, payout
	 * without cash in the drawer, and the register the value is calculated as.
	 */
	private void CreateKeyPGM()
	{
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM), Color.BLACK);

		CheckBox RctPrintType = new ExtCheckBox(ClassContext);
		RctPrintType.setChecked(KeyPGM.DoRctPrinting());
		RctPrintType.setText(SysMsg.GetPGMText(SysMsg.PGM_FINGUESTRCT));
		RctPrintType.setTextColor(Color.BLACK);
		GuideLayout.addView(RctPrintType, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));

		RctPrintType.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Kundenquittung drucken
				KeyPGM.SetRctPrinting(RctPrintType.isChecked());
				FuncKeySet.IsChanged = true;
			}
		});

		// On vertical layouts the signature-area checkbox gets its own row; otherwise it shares
		// the row with the receipt checkbox.
		if(ModelSupport.getInstance().IsVerticalPGM())
		{
			GuideLayout = AddNextLine(null);
		}

		CheckBox SignAreaPrintBox = new ExtCheckBox(ClassContext);
		SignAreaPrintBox.setChecked(KeyPGM.DoPrintSignArea());
		SignAreaPrintBox.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINTSIGNAREA));
		SignAreaPrintBox.setTextColor(Color.BLACK);
		GuideLayout.addView(SignAreaPrintBox, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));

		SignAreaPrintBox.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// SignArea drucken
				KeyPGM.SetPrintSignArea(SignAreaPrintBox.isChecked());
				FuncKeySet.IsChanged = true;
			}
		});

		// The payout option always starts a new row, whatever the layout.
		GuideLayout = AddNextLine(null);

		CheckBox noCashInDrawerBox = new ExtCheckBox(ClassContext);
		noCashInDrawerBox.setChecked(KeyPGM.DoNoCashInDrawerCheck());
		noCashInDrawerBox.setText(SysMsg.GetPGMText(SysMsg.PGM_PAY_OUT_WO_CASH_IN_DW));
		noCashInDrawerBox.setTextColor(Color.BLACK);
		GuideLayout.addView(noCashInDrawerBox, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));

		noCashInDrawerBox.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Auszahlung ohne Geld in der Lade
				KeyPGM.SetNoCashInDrawerCheck(noCashInDrawerBox.isChecked());
				FuncKeySet.IsChanged = true;
			}
		});

		GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CALC_VALUE_AS), Color.BLACK);

		final Spinner CalcRegisterSpinner = new Spinner(ClassContext);
		GuideLayout.addView(CalcRegisterSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

		// Spinner positions 0 to 3 hold the names of function keys 1 to 4, and the position itself
		// is stored, so a stored value of 2 selects and means function key 3.
		List<String> funcKeyNames = new ArrayList<String>();
		FuncKeysDB FuncDB = new FuncKeysDB();
		funcKeyNames.add(0, FuncDB.GetFuncKeyName(1));
		funcKeyNames.add(1, FuncDB.GetFuncKeyName(2));
		funcKeyNames.add(2, FuncDB.GetFuncKeyName(3));
		funcKeyNames.add(3, FuncDB.GetFuncKeyName(4));

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ClassContext, android.R.layout.simple_spinner_item, funcKeyNames);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		CalcRegisterSpinner.setAdapter(dataAdapter);
		CalcRegisterSpinner.setSelection(KeyPGM.GetCalcValueAs());

		CalcRegisterSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			// Guards against the spinner's first automatic selection in the same way as the
			// currency spinner.
			boolean IsAutoSelect = true;

			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
			{
				if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())
				{
					((TextView) view).setTextSize(25);
				}

				// Also runs for the automatic first call, where it writes back the value just
				// loaded by setSelection.
				KeyPGM.SetGetCalcValueAs(pos);
				if (!IsAutoSelect)
					FuncKeySet.IsChanged = true;
				IsAutoSelect = false;
			}

			public void onNothingSelected(AdapterView<?> parent)
			{
				// do nothing
			}
		});
	}
}
