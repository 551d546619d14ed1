/*
 * Builds the settings screen for one payment-finalizing key and edits its stored program in
 * memory. StartPGMSetting loads the stored data into FinKeyPGM, then adds one screen section after
 * another through AddNextLine: price field, receipt printing, drawer, extra checks, currency link
 * and, when licensed, EFT and Dojo terminal choice. Every control takes its starting state from
 * FinKeyPGM, and its listener writes the new value straight back and sets FuncKeySet.IsChanged.
 * GetFuncPGM returns the edited data, and the currency choice is kept in the inherited ClassLink.
 * Because every control reads FinKeyPGM, ReadPGM has to run before any of the builder methods.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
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

import de.gartemex.android.cashreg.database.system.CurrencyDB;
import de.gartemex.android.cashreg.database.system.LoginDataDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.FinalizeKeyPGM;
import de.gartemex.android.cashreg.payment.Dojo;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

import java.util.ArrayList;
import java.util.List;

/**
 * Depends on inherited state and helpers: ClassContext, ClassFunkPGM, ClassLink, AddNextLine, and
 * GetPrice/SetPrice for the item price.
 */
public class CardKeyActivity extends KeyPGMActivity {

	// **** control of keys and function *****************************************************
	FinalizeKeyPGM				FinKeyPGM	= new FinalizeKeyPGM();

	// login data record of the Dojo payment service
	final int 					DojoLoginRec = 4;
	
	/**
	 * Sections appear on screen in the order of the calls below, because each builder appends its
	 * rows through AddNextLine. With no context, the method returns before reading the program, so
	 * FinKeyPGM keeps its freshly constructed state.
	 */
	@Override
	public void StartPGMSetting() {
		
		if (ClassContext == null) return;

		// Must come first, because every checkbox and spinner below reads its initial value from
		// FinKeyPGM.
		FinKeyPGM.ReadPGM(ClassFunkPGM);

		CreateItemPrice();
		
		SetRctPrinting();
		
		SetDrawerOpen();
		
		CreateKeyPGM();
		
		SetCurrencyExchange();
		
		// Without the EFT licence, neither the EFT checkbox nor the Dojo terminal row is built.
		// Their stored values then stay as read and are returned unchanged by GetFuncPGM.
		if (MainActivity.HasEFTLicence) {

			SetUseEFT();
			// Record number 4 of the login data table is the Dojo login used to decide whether the
			// terminal row is shown.
			LoginDataDB.LoginData DojoLoginData = new LoginDataDB().GetLoginData(DojoLoginRec);

			// All three conditions are checked once, at build time, against the stored program.
			// Ticking the EFT box afterwards does not add the terminal row until the screen is
			// built again.
			if (!DojoLoginData.IsEmpty()
				&& FinKeyPGM.IsUseEFT() 
				&& Build.VERSION.SDK_INT >= 19) {
			
				SetDojoTerminalSelection();
			
			}
		}
	}
	
	/**
	 * Returns the data held by FinKeyPGM, which already contains every change the listeners wrote.
	 * No separate collection step from the views is needed.
	 */
	@Override
	public EBCD GetFuncPGM() {
		return FinKeyPGM.GetPGMData(); 
	}

	
	//**** item price input *******************************************************
	private void CreateItemPrice() {

		// With the Swiss licence a second line with its own caption is added, and the price field
		// goes on that line instead of the first one.
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ITEMPRICE));

		if (MainActivity.HasSwissLicence) GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_PLUSRATE));
		
		final EditText ItemPriceInput = new ExtEditText(ClassContext);
		// Applied to the stored price before its first toFormatedString call, so the initial text
		// is formatted with that setting.
		GetPrice().SetDpCt(2);
		ItemPriceInput.setMaxLines(1);
		ItemPriceInput.setMaxWidth(ScreenPos.EditViewSize);
		ItemPriceInput.setWidth(ScreenPos.EditViewSize);
		ItemPriceInput.setMaxEms(10);
		ItemPriceInput.setTypeface(Typeface.MONOSPACE);
		ItemPriceInput.setGravity(Gravity.END);
		// The formatted text is 10 characters wide, which matches the 10-character limit restored
		// when the field loses focus.
		ItemPriceInput.setText(GetPrice().toFormatedString(10));
		// The keyboard offers digits only, so the typed text is whatever fromFormatedString
		// receives as raw bytes.
		ItemPriceInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		GuideLayout.addView(ItemPriceInput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		// Gaining focus narrows the limit and marks the program changed. Losing focus parses the
		// text, stores it as the price and rewrites the field with the formatted result.
		ItemPriceInput.setOnFocusChangeListener((v, hasFocus) -> {
			
				if (hasFocus) {
					InputFilter[] FilterArray = new InputFilter[1];
					// While editing, input is limited to 7 characters. Leaving the field switches
					// the limit to 10 before the formatted price is written back.
					FilterArray[0] = new InputFilter.LengthFilter(7);
					ItemPriceInput.setFilters(FilterArray);

					// Set on focus alone, so just entering the field counts as a change even if
					// nothing is typed.
					FuncKeySet.IsChanged = true;

				} else {
					// Closes the soft keyboard before the value is converted, because focus has
					// moved elsewhere.
					InputMethodManager imm = (InputMethodManager) ClassContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ItemPriceInput.getWindowToken(), 0);

					// The typed text is parsed into a new EBCD and handed to SetPrice. The field
					// is then refreshed from GetPrice rather than from the raw input.
					EBCD Rate = new EBCD();
					Rate.fromFormatedString(ItemPriceInput.getText().toString().getBytes());
					SetPrice(Rate);
					Rate.SetDpCt(EBCD.GetAmtDpCt());
					
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(10);
					ItemPriceInput.setFilters(FilterArray);

					// EditText applies its length filters to setText as well. With the 7 limit
					// still active, the 10-character formatted string would be cut, which is why
					// the filter is widened first.
					ItemPriceInput.setText(GetPrice().toFormatedString(10));
				};
		});
		
		// The Done action repeats the focus-loss conversion and keeps the 7-character editing limit afterwards.
		// Returning false lets the default editor action run as well.
		ItemPriceInput.setOnEditorActionListener((v, actionId, event) -> {
			
			// Only the Done action is handled here; other editor actions fall through to the
			// return below.
			if(actionId == EditorInfo.IME_ACTION_DONE){
				InputMethodManager imm = (InputMethodManager) ClassContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(ItemPriceInput.getWindowToken(), 0);
		
				EBCD Rate = new EBCD();
				Rate.fromFormatedString(ItemPriceInput.getText().toString().getBytes());
				SetPrice(Rate);
				Rate.SetDpCt(EBCD.GetAmtDpCt());

				// Widened only for the setText call, so the formatted string is written in full.
				// It is then narrowed again because the field keeps focus and further typing
				// should stay within 7 characters.
				ItemPriceInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
				ItemPriceInput.setText(GetPrice().toFormatedString(10));
				ItemPriceInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });
			}
			return false;
		});

	}

	/**
	 * Each receipt option is one checkbox bound to a getter/setter pair of FinKeyPGM. A click
	 * stores isChecked() and sets FuncKeySet.IsChanged.
	 */
	private void SetRctPrinting() {

		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FINRCTPRINTING));

		CheckBox PostRctPrintType = new ExtCheckBox(ClassContext);
		PostRctPrintType.setChecked(FinKeyPGM.DoPostRctPrinting());
		PostRctPrintType.setText(SysMsg.GetPGMText(SysMsg.PGM_FINPOSTRCT));
		PostRctPrintType.setTextColor(Color.BLACK);

		GuideLayout.addView(PostRctPrintType, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
		PostRctPrintType.setOnClickListener(arg0 -> {
				FinKeyPGM.SetPostRctPrinting(PostRctPrintType.isChecked());
				
				FuncKeySet.IsChanged = true;
		});

		// On vertical or small-display hardware each checkbox gets its own line. Otherwise
		// consecutive boxes share the current line until one of the unconditional
		// AddNextLine(null) calls starts a new one.
		if (ModelSupport.getInstance().IsVerticalPGM() || ModelSupport.getInstance().IsSmallDisplayHardware()) GuideLayout = AddNextLine(null);
		
		CheckBox RctPrintType = new ExtCheckBox(ClassContext);
		RctPrintType.setChecked(FinKeyPGM.DoRctPrinting());
		RctPrintType.setText(SysMsg.GetPGMText(SysMsg.PGM_FINGUESTRCT));
		RctPrintType.setTextColor(Color.BLACK);

		GuideLayout.addView(RctPrintType, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
		RctPrintType.setOnClickListener(arg0 -> {
				FinKeyPGM.SetRctPrinting(RctPrintType.isChecked());
				
				FuncKeySet.IsChanged = true;
		});

		if (ModelSupport.getInstance().IsVerticalPGM() || ModelSupport.getInstance().IsSmallDisplayHardware()) GuideLayout = AddNextLine(null);
		
		CheckBox AddOnPrintType = new ExtCheckBox(ClassContext);
		AddOnPrintType.setChecked(FinKeyPGM.DoAddOnRct());
		AddOnPrintType.setText(SysMsg.GetPGMText(SysMsg.PGM_FINADDONRCT));
		AddOnPrintType.setTextColor(Color.BLACK);

		GuideLayout.addView(AddOnPrintType, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
		AddOnPrintType.setOnClickListener(arg0 -> {
				FinKeyPGM.SetAddOnPrinting(AddOnPrintType.isChecked());
				
				FuncKeySet.IsChanged = true;
		});


		// A new line is started on every display, so the receipt-copy group always begins on its
		// own row.
		GuideLayout = AddNextLine(null);

		CheckBox CheckBox3 = new ExtCheckBox(ClassContext);
		CheckBox3.setChecked(FinKeyPGM.IsReceiptCopy());
		CheckBox3.setText(SysMsg.GetPGMText(SysMsg.PGM_RECEIPT_COPY));
		CheckBox3.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox3, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
		CheckBox3.setOnClickListener(arg0 -> {
				FinKeyPGM.SetReceiptCopy(CheckBox3.isChecked());
				
				FuncKeySet.IsChanged = true;
		});
		
		if (ModelSupport.getInstance().IsVerticalPGM() || ModelSupport.getInstance().IsSmallDisplayHardware()) GuideLayout = AddNextLine(null);
		
		CheckBox CheckBox4 = new ExtCheckBox(ClassContext);
		CheckBox4.setChecked(FinKeyPGM.IsCustomerEntry());
		CheckBox4.setText(SysMsg.GetPGMText(SysMsg.PGM_CUST_ON_RCT_ENTRY));
		CheckBox4.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox4, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
		CheckBox4.setOnClickListener(arg0 -> {
				FinKeyPGM.SetCustomerEntry(CheckBox4.isChecked());
				
				FuncKeySet.IsChanged = true;
		});

		if (ModelSupport.getInstance().IsVerticalPGM() || ModelSupport.getInstance().IsSmallDisplayHardware()) GuideLayout = AddNextLine(null);

		CheckBox CheckBox6 = new ExtCheckBox(ClassContext);
		CheckBox6.setChecked(FinKeyPGM.IsSearchCustomer());
		CheckBox6.setText(SysMsg.GetPGMText(SysMsg.PGM_SEARCH_CUSTOMER));
		CheckBox6.setTextColor(Color.BLACK);

		GuideLayout.addView(CheckBox6, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
		CheckBox6.setOnClickListener(arg0 -> {
				FinKeyPGM.SetSearchCustomer(CheckBox6.isChecked());
				
				FuncKeySet.IsChanged = true;
		});

		if (ModelSupport.getInstance().IsVerticalPGM() || ModelSupport.getInstance().IsSmallDisplayHardware()) GuideLayout = AddNextLine(null);
		
		CheckBox CheckBox1 = new ExtCheckBox(ClassContext);
		CheckBox1.setChecked(FinKeyPGM.DoPrintSignArea());
		CheckBox1.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINTSIGNAREA));
		CheckBox1.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox1, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
		CheckBox1.setOnClickListener(arg0 -> {
				FinKeyPGM.SetPrintSignArea(CheckBox1.isChecked());
				
				FuncKeySet.IsChanged = true;
		});

		GuideLayout = AddNextLine(null);

		CheckBox CheckBox5 = new ExtCheckBox(ClassContext);
		CheckBox5.setChecked(FinKeyPGM.IsUseQuestCheck());
		CheckBox5.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_QUEST_CHECK));
		CheckBox5.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox5, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
		CheckBox5.setOnClickListener(arg0 -> {
				FinKeyPGM.SetUseQuestCheck(CheckBox5.isChecked());
				
				FuncKeySet.IsChanged = true;
		});


		if (ModelSupport.getInstance().IsVerticalPGM() || ModelSupport.getInstance().IsSmallDisplayHardware()) GuideLayout = AddNextLine(null);
		 
		CheckBox A4Print = new ExtCheckBox(ClassContext);
		A4Print.setChecked(FinKeyPGM.IsA4Print());
		A4Print.setText(SysMsg.GetPGMText(SysMsg.REP_A4_PRINT));
		A4Print.setTextColor(Color.BLACK);
		GuideLayout.addView(A4Print, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
		A4Print.setOnClickListener(arg0 -> {
				FinKeyPGM.SetA4Print(A4Print.isChecked());
				
				FuncKeySet.IsChanged = true;
		});

		// In the Lite app the mail-send checkbox is never created, and its stored flag is left as
		// read.
		if (!MainActivity.IsKlaRCashLiteApp) {
			if (ModelSupport.getInstance().IsVerticalPGM() || ModelSupport.getInstance().IsSmallDisplayHardware()) GuideLayout = AddNextLine(null);
 
			CheckBox MailSend = new ExtCheckBox(ClassContext);
			MailSend.setChecked(FinKeyPGM.IsMailSend());
			MailSend.setText(SysMsg.GetPGMText(SysMsg.REP_SEND));
			MailSend.setTextColor(Color.BLACK);
			GuideLayout.addView(MailSend, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
			MailSend.setOnClickListener(arg0 -> {
				FinKeyPGM.SetMailSend(MailSend.isChecked());

				FuncKeySet.IsChanged = true;
			});
		}

		// Unconditional line break, so the price-barcode option always starts a new row.
		GuideLayout = AddNextLine(null);

		CheckBox CheckBox7 = new ExtCheckBox(ClassContext);
		CheckBox7.setChecked(FinKeyPGM.IsPrintPriceEAN());
		CheckBox7.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_PRICE_EAN));
		CheckBox7.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox7, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
		CheckBox7.setOnClickListener(arg0 -> {
				FinKeyPGM.SetPrintPriceEAN(CheckBox7.isChecked());
				
				FuncKeySet.IsChanged = true;
		});

		GuideLayout = AddNextLine(null);
		
		CheckBox Box4 = new ExtCheckBox(ClassContext);
		Box4.setChecked(FinKeyPGM.IsNoNegativCheckOut());
		// The label joins two consecutive message texts: PGM_NO_MINUS_CASH and the entry right
		// after it.
		String Txt = SysMsg.GetPGMText(SysMsg.PGM_NO_MINUS_CASH) + " " + SysMsg.GetPGMText(SysMsg.PGM_NO_MINUS_CASH + 1);
		Box4.setText(Txt);
		Box4.setTextColor(Color.BLACK);
		// Uses wrap-content width rather than the checkbox width, because this label is two texts
		// long.
		GuideLayout.addView(Box4, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		Box4.setOnClickListener(arg0 -> {
			FinKeyPGM.SetNoNegativCheckOut(Box4.isChecked());

			FuncKeySet.IsChanged = true;
		});
	}
	
	/**
	 * Builds the additional-check options. The column width is chosen once and shared by every box
	 * in this section except the last.
	 */
	private void CreateKeyPGM() {

		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM), Color.BLACK, ScreenPos.COLORHEIGTHSIZE);
		
		int Width = ScreenPos.CHECKBOXWIDTHSIZE;
		// Vertical, full-HD landscape and SAM4S hardware size boxes to their text. Other hardware
		// uses the fixed checkbox width.
		if (ModelSupport.getInstance().IsVerticalPGM() || ModelSupport.getInstance().IsLandscapeFullHDDisplay()) Width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		if (ModelSupport.getInstance().isSAM4S_Hardware()) Width = RelativeLayout.LayoutParams.WRAP_CONTENT;

		CheckBox CheckBox1 = new ExtCheckBox(ClassContext);
		CheckBox1.setChecked(FinKeyPGM.IsST_Compulsory());
		// The two trailing spaces pad the label so neighbouring boxes on the same line do not
		// touch.
		String Txt = SysMsg.GetPGMText(SysMsg.PGM_ST_COMPULSORY) + "  ";
		CheckBox1.setText(Txt);
		CheckBox1.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox1, new RelativeLayout.LayoutParams(Width, RelativeLayout.LayoutParams.WRAP_CONTENT));
		
		CheckBox1.setOnClickListener(arg0 -> {
			FinKeyPGM.SetST_Compulsory(CheckBox1.isChecked());

			FuncKeySet.IsChanged = true;
		});
		
		if (ModelSupport.getInstance().IsVerticalPGM() || ModelSupport.getInstance().IsSmallDisplayHardware()) GuideLayout = AddNextLine(null);
		
		CheckBox CheckBox2 = new ExtCheckBox(ClassContext);
		CheckBox2.setChecked(FinKeyPGM.IsTender_Compulsory());
		Txt = SysMsg.GetPGMText(SysMsg.PGM_TENDER_COMPULSORY) + "  ";
		CheckBox2.setText(Txt);
		CheckBox2.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox2, new RelativeLayout.LayoutParams(Width, RelativeLayout.LayoutParams.WRAP_CONTENT));
		CheckBox2.setOnClickListener(arg0 -> {
			FinKeyPGM.SetTender_Compulsory(CheckBox2.isChecked());

			FuncKeySet.IsChanged = true;
		});
		
		if (ModelSupport.getInstance().IsVerticalPGM() || ModelSupport.getInstance().IsSmallDisplayHardware()) GuideLayout = AddNextLine(null);
		
		CheckBox CheckBox3 = new ExtCheckBox(ClassContext);
		CheckBox3.setChecked(FinKeyPGM.IsNoOverPayment());
		Txt = SysMsg.GetPGMText(SysMsg.PGM_NO_OVERPAYMENT) + "  ";
		CheckBox3.setText(Txt);
		CheckBox3.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox3, new RelativeLayout.LayoutParams(Width, RelativeLayout.LayoutParams.WRAP_CONTENT));
		CheckBox3.setOnClickListener(arg0 -> {
			FinKeyPGM.SetNoOverPayment(CheckBox3.isChecked());

			FuncKeySet.IsChanged = true;
		});

		// Unconditional break: the no-tender option always starts a new row.
		GuideLayout = AddNextLine(null);

		CheckBox CheckBox6 = new ExtCheckBox(ClassContext);
		CheckBox6.setChecked(FinKeyPGM.IsNoTenderAmount());
		Txt = SysMsg.GetPGMText(SysMsg.PGM_NO_TENDER) + "  ";
		CheckBox6.setText(Txt);
		CheckBox6.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox6, new RelativeLayout.LayoutParams(Width, RelativeLayout.LayoutParams.WRAP_CONTENT));
		CheckBox6.setOnClickListener(arg0 -> {
			FinKeyPGM.SetNoTenderAmount(CheckBox6.isChecked());

			FuncKeySet.IsChanged = true;
		});
		
		// On a full-HD landscape display no break is made, so the validation and change-is-tip
		// boxes share the line with the no-tender box.
		if (!ModelSupport.getInstance().IsLandscapeFullHDDisplay()) GuideLayout = AddNextLine(null);		

		CheckBox CheckBox4 = new ExtCheckBox(ClassContext);
		CheckBox4.setChecked(FinKeyPGM.IsValidationCompulsory());
		CheckBox4.setText(SysMsg.GetPGMText(SysMsg.PGM_VALIDATION_COMPULSARY));
		CheckBox4.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox4, new RelativeLayout.LayoutParams(Width, RelativeLayout.LayoutParams.WRAP_CONTENT));
		CheckBox4.setOnClickListener(arg0 -> {
			FinKeyPGM.SetValidationCompulsory(CheckBox4.isChecked());

			FuncKeySet.IsChanged = true;
		});

		if (!ModelSupport.getInstance().IsLandscapeFullHDDisplay()) GuideLayout = AddNextLine(null);

		CheckBox CheckBox7 = new ExtCheckBox(ClassContext);
		CheckBox7.setChecked(FinKeyPGM.IsChangeIsTip());
		Txt = SysMsg.GetPGMText(SysMsg.PGM_CHANGEISTIP) + "  ";
		CheckBox7.setText(Txt);
		CheckBox7.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox7, new RelativeLayout.LayoutParams(Width, RelativeLayout.LayoutParams.WRAP_CONTENT));
		CheckBox7.setOnClickListener(arg0 -> {
			FinKeyPGM.SetChangeIsTip(CheckBox7.isChecked());
			
			FuncKeySet.IsChanged = true;
		});

		// Always a new row, so the wide negative-checkout label does not share a line.
		GuideLayout = AddNextLine(null);
		
		CheckBox Box4 = new ExtCheckBox(ClassContext);
		Box4.setChecked(FinKeyPGM.IsNoNegativCheckOut());
		Txt = SysMsg.GetPGMText(SysMsg.PGM_NO_MINUS_CASH) + " " + SysMsg.GetPGMText(SysMsg.PGM_NO_MINUS_CASH + 1);
		Box4.setText(Txt);
		Box4.setTextColor(Color.BLACK);
		GuideLayout.addView(Box4, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		Box4.setOnClickListener(arg0 -> {
			FinKeyPGM.SetNoNegativCheckOut(Box4.isChecked());

			FuncKeySet.IsChanged = true;
		});
	}

	/**
	 * Single checkbox whose state comes from and is written to the drawer-open flag.
	 */
	private void SetDrawerOpen() {
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FINDRAWER));
		
		CheckBox DrawerOpen = new ExtCheckBox(ClassContext);
		DrawerOpen.setChecked(FinKeyPGM.DoOpenDrawer());
		DrawerOpen.setText(SysMsg.GetPGMText(SysMsg.PGM_FINOPENDRAWER));
		DrawerOpen.setTextColor(Color.BLACK);

		GuideLayout.addView(DrawerOpen, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
		DrawerOpen.setOnClickListener(arg0 -> {
			FinKeyPGM.SetOpenDrawer(DrawerOpen.isChecked());

			FuncKeySet.IsChanged = true;
		});
	}

	/**
	 * Index 0 of the spinner list is the no-link caption, and indexes from 1 on are the currency
	 * strings from CurrencyDB. The chosen entry's text is what gets stored.
	 */
	private void SetCurrencyExchange() {

		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_PRINT_FIN_CE), Color.BLACK, ScreenPos.COLORHEIGTHSIZE);

		final Spinner CurrencySpinner = new Spinner(ClassContext);
		GuideLayout.addView(CurrencySpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

		List<String> Layout = new ArrayList<>();
		Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
		Layout.addAll(new CurrencyDB().GetStringAllCurrency());
		
		final ArrayAdapter<String> dataAdapter;
		dataAdapter = new ArrayAdapter<>(ClassContext, android.R.layout.simple_spinner_item, Layout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		CurrencySpinner.setAdapter(dataAdapter);
		
		// The search starts at 1, so the no-link caption is never matched by text. Matching is
		// trimmed and case-insensitive. If nothing matches, the spinner stays on index 0.
		String PullLink = ClassLink.trim();
		for (int i=1; i<Layout.size(); i++) {
			if (Layout.get(i).trim().equalsIgnoreCase(PullLink)) {
				CurrencySpinner.setSelection(i);
				break;
			}
		}
		
		// The listener object carries its own first-call flag, so each spinner built here starts
		// counting anew.
		CurrencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// the first call comes from the initial selection, not from the user
			boolean IsAutoSelect = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {

				// Assumes the row view is a TextView, which holds for
				// android.R.layout.simple_spinner_item. On full-HD landscape the selected text is
				// enlarged.
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
					((TextView) view).setTextSize(25.0F);
				}
				// Runs on every callback, including the first one. ClassLink is therefore
				// rewritten with the selected text, which is the no-link caption itself when index
				// 0 is chosen.
				ClassLink = CurrencySpinner.getSelectedItem().toString();

				// The initial callback rewrites ClassLink with the same text but does not mark the
				// program changed.
				if (!IsAutoSelect) FuncKeySet.IsChanged = true;
				IsAutoSelect = false;

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
			
	}

	/**
	 * The EFT checkbox writes through SetUseEFT. Changing it does not rebuild the Dojo row decided
	 * in StartPGMSetting.
	 */
	private void SetUseEFT() {
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEY_PGM));

		CheckBox Box1 = new ExtCheckBox(ClassContext);
		Box1.setChecked(FinKeyPGM.IsUseEFT());
		Box1.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_EFT));
		Box1.setTextColor(Color.BLACK);
		GuideLayout.addView(Box1, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));

		Box1.setOnClickListener(arg0 -> {
			FinKeyPGM.SetUseEFT(Box1.isChecked());

			FuncKeySet.IsChanged = true;
		});

		// The credit add-on option is shown only with the Swiss licence, on its own line.
		if (MainActivity.HasSwissLicence) {
			GuideLayout = AddNextLine(null);
		
			CheckBox CheckBox4 = new ExtCheckBox(ClassContext);
			CheckBox4.setChecked(FinKeyPGM.IsKreditAddOn());
			CheckBox4.setText(SysMsg.GetPGMText(SysMsg.PGM_KREDIT_ADDITION));
			CheckBox4.setTextColor(Color.BLACK);
			GuideLayout.addView(CheckBox4, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
			CheckBox4.setOnClickListener(arg0 -> {
				FinKeyPGM.SetKreditAddOn(CheckBox4.isChecked());

				FuncKeySet.IsChanged = true;
			});
		}
	}

	/**
	 * Index 0 is the no-link caption, followed by the terminals returned by ExecuteDojoTerminals,
	 * which runs while the screen is being built. The program stores the list position, not the
	 * terminal text.
	 */
	private void SetDojoTerminalSelection() {
		
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_DOJO_EFT), Color.BLACK, ScreenPos.COLORHEIGTHSIZE);

		final Spinner CurrencySpinner = new Spinner(ClassContext);
		GuideLayout.addView(CurrencySpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

		List<String> Layout = new ArrayList<>();
		Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
		Layout.addAll(new Dojo().ExecuteDojoTerminals());

		ArrayAdapter<String> dataAdapter;
		dataAdapter = new ArrayAdapter<>(ClassContext, android.R.layout.simple_spinner_item, Layout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		CurrencySpinner.setAdapter(dataAdapter);

		// stored terminal no longer in the list: fall back to "no link"
		if (CurrencySpinner.getAdapter().getCount() <= FinKeyPGM.GetDojoTestID()) FinKeyPGM.SetDojoTestID(0);
		// With two terminals the adapter holds 3 entries (positions 0 to 2). A stored ID of 3 was
		// reset to 0 above, and 0 selects the no-link caption.
		CurrencySpinner.setSelection(FinKeyPGM.GetDojoTestID());
		
		CurrencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// the first call comes from the initial selection, not from the user
			boolean IsAutoSelect = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {

				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
					((TextView) view).setTextSize(25.0F);
				}

				// Unlike the currency spinner, the initial callback writes nothing here. A reset
				// ID of 0 is written by SetDojoTestID above, without marking the program changed.
				if (!IsAutoSelect) {
					// The position is stored as is: 0 means no terminal, and 1 and up refer to the
					// terminals in the order the list returned them.
					FinKeyPGM.SetDojoTestID(pos);

					FuncKeySet.IsChanged = true;
				}
				IsAutoSelect = false;

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
}
