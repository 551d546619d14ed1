/*
 * Builds the settings page for a number-entry function key and keeps the edited values in a
 * NumberKeyPGM. StartPGMSetting loads the stored settings into that object first. It then adds an
 * order-printer spinner and rows for the maximum digits, the minimum digits and the extended-entry
 * checkbox. Each widget writes straight back into KeyPGM and sets the shared FuncKeySet.IsChanged
 * flag. The owner reads the result through GetFuncPGM, and the chosen printer is kept in the
 * inherited ClassLink string.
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
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.NumberKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

import java.util.List;

/**
 * The screen adds no state of its own beyond KeyPGM. Context, stored data, printer link and row
 * building all come from KeyPGMActivity.
 */
public class NumberKeyActivity extends KeyPGMActivity
{
	/**
	 * Holds the working copy of the key settings. Every listener below edits this one object, so
	 * GetFuncPGM returns the user's latest choices.
	 */
	NumberKeyPGM	KeyPGM	= new NumberKeyPGM();

	/**
	 * Nothing is built when no context has been set. Otherwise loading must come first, because
	 * every widget takes its starting value from KeyPGM getters.
	 */
	@Override
	public void StartPGMSetting()
	{
		if (ClassContext == null)
			return;
		KeyPGM.ReadPGM(ClassFunkPGM);
		// Auswahl des Bondruckers anzeigen
		CreateOrderPrinter();
		// Zusätzliche Einstellung machen
		CreateOption();

	}

	/**
	 * Returns the settings as edited so far, including changes made by listeners that have already
	 * run.
	 */
	@Override
	public EBCD GetFuncPGM()
	{
		return (KeyPGM.GetPGMData());
	}

	/**
	 * Builds three rows: a two-digit maximum field with its label, a two-digit minimum field with
	 * its label, and the extended-entry checkbox.
	 */
	private void CreateOption()
	{
		final EditText ItemMaxEntryInput;
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM), Color.BLACK);

		ItemMaxEntryInput = new ExtEditText(ClassContext);
		ItemMaxEntryInput.setMaxLines(1);
		ItemMaxEntryInput.setMaxWidth(ScreenPos.EditViewSize);
		ItemMaxEntryInput.setWidth(ScreenPos.EditViewSize);
		ItemMaxEntryInput.setMaxEms(2);
		ItemMaxEntryInput.setTypeface(Typeface.MONOSPACE);
		ItemMaxEntryInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		ItemMaxEntryInput.setText(String.valueOf(KeyPGM.GetMaxEntry()));
		ItemMaxEntryInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		ItemMaxEntryInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		GuideLayout.addView(ItemMaxEntryInput, new RelativeLayout.LayoutParams(
		                RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		{
			ItemMaxEntryInput.setOnFocusChangeListener(new OnFocusChangeListener()
			{
				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{
					// On gaining focus the field gets a two-character length filter, so at most
					// two digits can be typed.
					if (hasFocus)
					{
						InputFilter[] FilterArray = new InputFilter[1];
						int MaxLength = 2;
						FilterArray[0] = new InputFilter.LengthFilter(MaxLength);
						ItemMaxEntryInput.setFilters(FilterArray);
						// The page counts as changed as soon as the field is focused, even if the
						// value stays the same.
						FuncKeySet.IsChanged = true;
					}
					else
					{
						// Hide Soft keyboard
						InputMethodManager imm = (InputMethodManager) ClassContext
						                .getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(ItemMaxEntryInput.getWindowToken(), 0);
						// An empty field leaves the stored maximum as it was, and the line below
						// then shows that old value again.
						if (ItemMaxEntryInput.getText().toString().length() > 0)
							KeyPGM.SetMaxEntry(Integer.valueOf(ItemMaxEntryInput.getText()
							                .toString()));
						// Caps the maximum at 24; for example, typing 30 stores 24 and the field
						// is redrawn as 24.
						if (KeyPGM.GetMaxEntry() > 24)
							KeyPGM.SetMaxEntry(24);
						InputFilter[] FilterArray = new InputFilter[1];
						int MaxLength = 2;
						FilterArray[0] = new InputFilter.LengthFilter(MaxLength);
						ItemMaxEntryInput.setFilters(FilterArray);
						ItemMaxEntryInput.setText(String.valueOf(KeyPGM.GetMaxEntry()));
					}
				}

			});
			ItemMaxEntryInput.setOnEditorActionListener(new OnEditorActionListener()
			{
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				{
					// Only the Done action is handled here. Returning false for other actions
					// leaves them to the default handling.
					if (actionId == EditorInfo.IME_ACTION_DONE)
					{
						InputMethodManager imm = (InputMethodManager) ClassContext
						                .getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(ItemMaxEntryInput.getWindowToken(), 0);
						// Clearing focus also sends the field through its focus-lost path, which
						// parses and caps the same text; the steps below repeat that so the result
						// holds either way.
						ItemMaxEntryInput.clearFocus();
						if (ItemMaxEntryInput.getText().toString().length() > 0)
							KeyPGM.SetMaxEntry(Integer.valueOf(ItemMaxEntryInput.getText()
							                .toString()));
						if (KeyPGM.GetMaxEntry() > 24)
							KeyPGM.SetMaxEntry(24);
						ItemMaxEntryInput.setText(String.valueOf(KeyPGM.GetMaxEntry()));
						return (true);
					}
					return (false);
				}
			});
		}

		TextView MaxEntryText = new TextView(ClassContext);
		MaxEntryText.setText(SysMsg.GetPGMText(SysMsg.PGM_MAX_REVERENCENUMBER));
		MaxEntryText.setTextColor(Color.BLACK);
		// Landscape full-HD displays get a larger label text, 30 instead of 16.
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
		{
			MaxEntryText.setTextSize(30);
		}
		else
		{
			MaxEntryText.setTextSize(16);
		}
		MaxEntryText.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams MaxEntryLayout = new RelativeLayout.LayoutParams(
		                RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		MaxEntryLayout.setMargins(15, 10, 0, 0);
		RelativeLayout MaxEntryView = new RelativeLayout(ClassContext);
		GuideLayout.addView(MaxEntryView, new RelativeLayout.LayoutParams(
		                RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		MaxEntryView.addView(MaxEntryText, MaxEntryLayout);

		// Passing null starts a new row with no title, so the minimum field sits below the maximum
		// field.
		GuideLayout = AddNextLine(null);
		final EditText ItemMinEntryInput = new EditText(ClassContext);
		ItemMinEntryInput.setMaxLines(1);
		ItemMinEntryInput.setMaxWidth(ScreenPos.EditViewSize);
		ItemMinEntryInput.setWidth(ScreenPos.EditViewSize);
		ItemMinEntryInput.setMaxEms(2);
		ItemMinEntryInput.setTypeface(Typeface.MONOSPACE);
		ItemMinEntryInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		ItemMinEntryInput.setText(String.valueOf(KeyPGM.GetMinEntry()));
		ItemMinEntryInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		ItemMinEntryInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		GuideLayout.addView(ItemMinEntryInput, new RelativeLayout.LayoutParams(
		                RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		{
			ItemMinEntryInput.setOnFocusChangeListener(new OnFocusChangeListener()
			{
				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{
					if (hasFocus)
					{
						InputFilter[] FilterArray = new InputFilter[1];
						int MaxLength = 2;
						FilterArray[0] = new InputFilter.LengthFilter(MaxLength);
						ItemMinEntryInput.setFilters(FilterArray);
						FuncKeySet.IsChanged = true;
					}
					else
					{
						// Hide Soft keyboard
						InputMethodManager imm = (InputMethodManager) ClassContext
						                .getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(ItemMinEntryInput.getWindowToken(), 0);
						if (ItemMinEntryInput.getText().toString().length() > 0)
							KeyPGM.SetMinEntry(Integer.valueOf(ItemMinEntryInput.getText()
							                .toString()));
						// Unlike the maximum, a minimum above 24 is reset to 0 rather than capped;
						// typing 30 stores and shows 0.
						if (KeyPGM.GetMinEntry() > 24)
							KeyPGM.SetMinEntry(0);
						InputFilter[] FilterArray = new InputFilter[1];
						int MaxLength = 2;
						FilterArray[0] = new InputFilter.LengthFilter(MaxLength);
						ItemMinEntryInput.setFilters(FilterArray);
						ItemMinEntryInput.setText(String.valueOf(KeyPGM.GetMinEntry()));
					}
				}

			});
			ItemMinEntryInput.setOnEditorActionListener(new OnEditorActionListener()
			{
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				{
					if (actionId == EditorInfo.IME_ACTION_DONE)
					{
						InputMethodManager imm = (InputMethodManager) ClassContext
						                .getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(ItemMinEntryInput.getWindowToken(), 0);
						ItemMinEntryInput.clearFocus();
						if (ItemMinEntryInput.getText().toString().length() > 0)
							KeyPGM.SetMinEntry(Integer.valueOf(ItemMinEntryInput.getText()
							                .toString()));
						// Same rule on Done: empty text keeps the old minimum, and values above 24
						// become 0.
						if (KeyPGM.GetMinEntry() > 24)
							KeyPGM.SetMinEntry(0);
						ItemMinEntryInput.setText(String.valueOf(KeyPGM.GetMinEntry()));
						return (true);
					}
					return (false);
				}
			});
		}

		TextView MinEntryText = new TextView(ClassContext);
		MinEntryText.setText(SysMsg.GetPGMText(SysMsg.PGM_MIN_REVERENCENUMBER));
		MinEntryText.setTextColor(Color.BLACK);
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
		{
			MinEntryText.setTextSize(30);
		}
		else
		{
			MinEntryText.setTextSize(16);
		}
		MinEntryText.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams MinEntryLayout = new RelativeLayout.LayoutParams(
		                RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		MinEntryLayout.setMargins(15, 10, 0, 0);
		RelativeLayout MinEntryView = new RelativeLayout(ClassContext);
		GuideLayout.addView(MinEntryView, new RelativeLayout.LayoutParams(
		                RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		MinEntryView.addView(MinEntryText, MinEntryLayout);

		GuideLayout = AddNextLine(null);
		final CheckBox CheckBox2 = new ExtCheckBox(ClassContext);
		CheckBox2.setChecked(KeyPGM.IsExtendedEntry());
		CheckBox2.setText(SysMsg.GetPGMText(SysMsg.PGM_EXTENDED_NUMBER_ENTRY));
		CheckBox2.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox2,
		                new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,
		                                RelativeLayout.LayoutParams.WRAP_CONTENT));
		CheckBox2.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The checkbox state is copied into KeyPGM on every click, and the page is marked
				// as changed.
				KeyPGM.SetExtendedEntry(CheckBox2.isChecked());
				FuncKeySet.IsChanged = true;
			}
		});

	}

	/**
	 * Offers all known printers plus a "no link" entry at index 0, preselects the printer whose
	 * name matches ClassLink, and writes the user's choice back to ClassLink.
	 */
	private void CreateOrderPrinter()
	{
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER));

		final Spinner OrderPrinterSpinner_1 = new Spinner(ClassContext);
		GuideLayout.addView(OrderPrinterSpinner_1,
		                new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,
		                                LayoutParams.MATCH_PARENT));
		List<String> printerNames = new PrinterDB().GetAllPrinterName();
		// Spezial Eintrag für keine Verknüpfung
		printerNames.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ClassContext,
		                android.R.layout.simple_spinner_item, printerNames);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		OrderPrinterSpinner_1.setAdapter(dataAdapter);

		// ClassLink is compared in trimmed form, so the single space stored for "no link" counts
		// as empty.
		ClassLink = ClassLink.trim();
		if (ClassLink.length() > 0)
		{
			// The search starts at 1 to skip the "no link" entry. If no name matches, no selection
			// is set here.
			for (int count = 1; count < printerNames.size(); count++)
			{
				if (printerNames.get(count).trim().compareTo(ClassLink) == 0)
				{
					OrderPrinterSpinner_1.setSelection(count);
					break;
				}
			}
		}
		else
			OrderPrinterSpinner_1.setSelection(0);

		OrderPrinterSpinner_1.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			// Die erste Auswahl erfolgt automatisch und gilt nicht als Änderung
			boolean	IsAutoSelect	= true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
			{
				// Bei größeren Auflösungen die Schrift vergrößern
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
				{
					((TextView) view).setTextSize(25);
				}
				// An ArrayAdapter reports the position as the item id, so an id above 0 means a
				// real printer was chosen.
				if (OrderPrinterSpinner_1.getSelectedItemId() > 0)
				{
					ClassLink = OrderPrinterSpinner_1.getSelectedItem().toString();
				}
				else
				{
					// "No link" is stored as a single space, which trims to empty on the next
					// load.
					ClassLink = " ";
				}
				// Nur eine Auswahl durch den User gilt als Änderung
				if (IsAutoSelect == false)
					FuncKeySet.IsChanged = true;
				// The spinner's first, automatic selection only clears this flag. Only later
				// selections set IsChanged.
				IsAutoSelect = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

	}
}
