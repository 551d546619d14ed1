/*
 * Builds the settings rows for a finalize key: the item price, receipt and printing options,
 * drawer opening, additional finalize rules and a currency link. StartPGMSetting first loads the
 * key's stored program into FinKeyPGM and then calls the row builders in that order. Each checkbox
 * starts from a FinKeyPGM getter. On click it writes its state back through the matching setter
 * and sets FuncKeySet.IsChanged. The price goes through the inherited GetPrice/SetPrice, and the
 * currency choice goes into the inherited ClassLink field. GetFuncPGM hands back FinKeyPGM's
 * program data.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.system.CurrencyDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.FinalizeKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

import java.util.ArrayList;
import java.util.List;

public class FinKeyActivity extends KeyPGMActivity 
{
	/**
	 * Holds the finalize settings for the whole screen: ReadPGM fills it, every checkbox handler
	 * updates it and GetFuncPGM reads it.
	 */
	FinalizeKeyPGM FinKeyPGM = new FinalizeKeyPGM(); 
	
	// Finalize Funktionsspezifische Parameter einlesen.
	public void StartPGMSetting()
	{
		// Without a context no views can be built, so nothing is read or shown and FinKeyPGM keeps
		// its freshly constructed state.
		if(ClassContext == null)
			return;
		
		// Must run before the row builders, because each checkbox takes its initial checked state
		// from FinKeyPGM.
		FinKeyPGM.ReadPGM(ClassFunkPGM);

    // Zeile Artikelpreis
    CreateItemPrice();

    // Bondruck setzen
		SetRctPrinting();

    // Schublade setzen
    SetDrawerOpen();

    // Zusatzprogrammierung setzen
    CreateKeyPGM();

    // Currency Link setzen
    SetCurrencyExchange();
	}
	
	/**
	 * Reads from the same FinKeyPGM instance the checkbox handlers write to, so the result
	 * includes every toggle made so far.
	 */
	public EBCD GetFuncPGM()
	{
		return FinKeyPGM.GetPGMData();
	}

	/**
	 * The price field uses two length limits: 7 characters while the user types, and 10 while the
	 * formatted price is written back. The typed text is parsed and stored when focus leaves the
	 * field or when Done is pressed.
	 */
	private void CreateItemPrice()
	{
		// Zeile mit Beschriftung anlegen
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ITEMPRICE));

    //----- Item Price Text -----//
    EditText ItemPriceInput  = new ExtEditText(ClassContext);

    // Preis einrichten
    GetPrice().SetDpCt(2);

    ItemPriceInput.setMaxLines(1);
    ItemPriceInput.setMaxWidth(ScreenPos.EditViewSize);
    ItemPriceInput.setWidth(ScreenPos.EditViewSize);
    ItemPriceInput.setMaxEms(10);
    ItemPriceInput.setTypeface(Typeface.MONOSPACE);
    ItemPriceInput.setGravity(Gravity.END);
    // Uses a formatted width of 10, the same width the handlers use when they rewrite the text
    // after each edit.
    ItemPriceInput.setText(GetPrice().toFormatedString(10));
    // A plain number class without decimal or signed flags, so the soft keyboard offers digits.
    // fromFormatedString parses the typed text later.
    ItemPriceInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    // Selecting everything on focus makes the first keystroke replace the whole formatted price
    // instead of inserting into it.
    ItemPriceInput.setSelectAllOnFocus(true);

    GuideLayout.addView(ItemPriceInput, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

    // Variable IsChanged setzen
    ItemPriceInput.setOnFocusChangeListener((v, hasFocus)->
    {
      // IsChanged is set as soon as the field gains focus, even if the value is then left
      // unchanged.
      if (hasFocus)
      {
        // Eingabelaenge begrenzen
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(7);
        ItemPriceInput.setFilters(FilterArray);

        FuncKeySet.IsChanged = true;
      }
      else
      {
        // On focus loss the keyboard is hidden, the text is parsed into a new value and stored via
        // SetPrice, and the field is redrawn from GetPrice.
        InputMethodManager imm = (InputMethodManager)ClassContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ItemPriceInput.getWindowToken(), 0);

        // Preisstring konvertieren
        EBCD Rate = new EBCD();
        // The field text is passed to fromFormatedString as a byte array from getBytes.
        Rate.fromFormatedString(ItemPriceInput.getText().toString().getBytes());
        SetPrice(Rate);
        Rate.SetDpCt(EBCD.GetAmtDpCt());

        // Eingabelaenge begrenzen
        InputFilter[] FilterArray = new InputFilter[1];
        // The limit is widened to 10 before the formatted price is written back into the field.
        FilterArray[0] = new InputFilter.LengthFilter(10);
        ItemPriceInput.setFilters(FilterArray);

        // The price is reformatted from the stored value, not left as typed. The 10-character
        // filter set above must already be active, because setText runs the field's filters; the
        // 7-character limit would otherwise cut a 10-character formatted string to its first 7
        // characters.
        ItemPriceInput.setText(GetPrice().toFormatedString(10));
      }
    });

    // Done does the same parse and store as focus loss, but the field keeps focus. For that reason
    // the limit is widened to 10 only around the write-back and then set back to 7 for further
    // typing.
    ItemPriceInput.setOnEditorActionListener((view, actionId, event)->
    {
      if (actionId == EditorInfo.IME_ACTION_DONE)
      {
        // Eingabe quitieren
        InputMethodManager imm = (InputMethodManager) ClassContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ItemPriceInput.getWindowToken(), 0);

        // Preisstring konvertieren
        EBCD Rate = new EBCD();
        Rate.fromFormatedString(ItemPriceInput.getText().toString().getBytes());
        SetPrice(Rate);
        Rate.SetDpCt(EBCD.GetAmtDpCt());

        ItemPriceInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
        ItemPriceInput.setText(GetPrice().toFormatedString(10));
        ItemPriceInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });
      }
      // Returning false leaves the action unconsumed, so the keyboard's own handling of the action
      // still runs.
      return false;
    });

  }
	
	/**
	 * The receipt group reuses one GuideLayout variable. Some boxes always open a new row through
	 * AddNextLine(null). Others open one only on vertical or small-display hardware, and otherwise
	 * share the current row.
	 */
	private void SetRctPrinting()
	{
    LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FINRCTPRINTING));

    CheckBox PostRctPrintType = new ExtCheckBox(ClassContext);
    // Width is fixed so boxes line up in columns, except in the vertical layout where each box
    // sizes to its label. Every box in this group except MailSend uses this Width.
    int Width = ScreenPos.CHECKBOXWIDTHSIZE;
    if(ModelSupport.getInstance().IsVerticalPGM())
      Width = ViewGroup.LayoutParams.WRAP_CONTENT;

    PostRctPrintType.setChecked(FinKeyPGM.DoPostRctPrinting());
    PostRctPrintType.setText(SysMsg.GetPGMText(SysMsg.PGM_FINPOSTRCT));
    PostRctPrintType.setTextColor(Color.BLACK);

    GuideLayout.addView(PostRctPrintType, new RelativeLayout.LayoutParams(Width, ViewGroup.LayoutParams.WRAP_CONTENT));

    // A CheckBox toggles itself before the click listener runs, so isChecked already holds the new
    // state that is stored.
    PostRctPrintType.setOnClickListener((arg0)->
    {
      FinKeyPGM.SetPostRctPrinting(PostRctPrintType.isChecked());
      FuncKeySet.IsChanged = true;
    });

    // On other hardware this break is skipped, and the guest-receipt box sits in the same row as
    // the post-receipt box.
    if(ModelSupport.getInstance().IsVerticalPGM() || ModelSupport.getInstance().IsSmallDisplayHardware())
      GuideLayout = AddNextLine(null);

    CheckBox RctPrintType = new ExtCheckBox(ClassContext);

    RctPrintType.setChecked(FinKeyPGM.DoRctPrinting());
    RctPrintType.setText(SysMsg.GetPGMText(SysMsg.PGM_FINGUESTRCT));
    RctPrintType.setTextColor(Color.BLACK);

    GuideLayout.addView(RctPrintType, new RelativeLayout.LayoutParams(Width, ViewGroup.LayoutParams.WRAP_CONTENT));

    RctPrintType.setOnClickListener((arg0)->
    {
      FinKeyPGM.SetRctPrinting(RctPrintType.isChecked());
      FuncKeySet.IsChanged = true;
    });

    // Unlike the surrounding breaks, this one depends on MainActivity.IsMobile rather than on the
    // vertical layout.
    if(MainActivity.IsMobile || ModelSupport.getInstance().IsSmallDisplayHardware())
      GuideLayout = AddNextLine(null);

    CheckBox AddOnPrintType = new ExtCheckBox(ClassContext);

    AddOnPrintType.setChecked(FinKeyPGM.DoAddOnRct());
    AddOnPrintType.setText(SysMsg.GetPGMText(SysMsg.PGM_FINADDONRCT));
    AddOnPrintType.setTextColor(Color.BLACK);

    GuideLayout.addView(AddOnPrintType, new RelativeLayout.LayoutParams(Width, ViewGroup.LayoutParams.WRAP_CONTENT));

    AddOnPrintType.setOnClickListener((arg0)->
    {
      FinKeyPGM.SetAddOnPrinting(AddOnPrintType.isChecked());
      FuncKeySet.IsChanged = true;
    });

    // Receipt Copy
    GuideLayout = AddNextLine(null);

    CheckBox CheckBox3 = new ExtCheckBox(ClassContext);

    CheckBox3.setChecked(FinKeyPGM.IsReceiptCopy());
    CheckBox3.setText(SysMsg.GetPGMText(SysMsg.PGM_RECEIPT_COPY));
    CheckBox3.setTextColor(Color.BLACK);

    GuideLayout.addView(CheckBox3, new RelativeLayout.LayoutParams(Width, ViewGroup.LayoutParams.WRAP_CONTENT));

    CheckBox3.setOnClickListener((arg0)->
    {
      FinKeyPGM.SetReceiptCopy(CheckBox3.isChecked());
      FuncKeySet.IsChanged = true;
    });

    if(ModelSupport.getInstance().IsVerticalPGM() || ModelSupport.getInstance().IsSmallDisplayHardware())
      GuideLayout = AddNextLine(null);

    CheckBox CheckBox4 = new ExtCheckBox(ClassContext);

    CheckBox4.setChecked(FinKeyPGM.IsCustomerEntry());
    CheckBox4.setText(SysMsg.GetPGMText(SysMsg.PGM_CUST_ON_RCT_ENTRY));
    CheckBox4.setTextColor(Color.BLACK);

    GuideLayout.addView(CheckBox4, new RelativeLayout.LayoutParams(Width, ViewGroup.LayoutParams.WRAP_CONTENT));

    CheckBox4.setOnClickListener((arg0)->
    {
      FinKeyPGM.SetCustomerEntry(CheckBox4.isChecked());
      FuncKeySet.IsChanged = true;
    });

    if(ModelSupport.getInstance().IsVerticalPGM() || ModelSupport.getInstance().IsSmallDisplayHardware())
      GuideLayout = AddNextLine(null);

    CheckBox CheckBox6 = new ExtCheckBox(ClassContext);

    CheckBox6.setChecked(FinKeyPGM.IsSearchCustomer());
    CheckBox6.setText(SysMsg.GetPGMText(SysMsg.PGM_SEARCH_CUSTOMER));
    CheckBox6.setTextColor(Color.BLACK);

    GuideLayout.addView(CheckBox6, new RelativeLayout.LayoutParams(Width, ViewGroup.LayoutParams.WRAP_CONTENT));

    CheckBox6.setOnClickListener((arg0)->
    {
      FinKeyPGM.SetSearchCustomer(CheckBox6.isChecked());
      FuncKeySet.IsChanged = true;
    });

    if(ModelSupport.getInstance().IsVerticalPGM() || ModelSupport.getInstance().IsSmallDisplayHardware())
      GuideLayout = AddNextLine(null);

    //------ Printsignarea------//
    CheckBox CheckBox1 = new ExtCheckBox(ClassContext);

    CheckBox1.setChecked(FinKeyPGM.DoPrintSignArea());
    CheckBox1.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINTSIGNAREA));
    CheckBox1.setTextColor(Color.BLACK);

    GuideLayout.addView(CheckBox1, new RelativeLayout.LayoutParams(Width, ViewGroup.LayoutParams.WRAP_CONTENT));

    CheckBox1.setOnClickListener((arg0)->
    {
      FinKeyPGM.SetPrintSignArea(CheckBox1.isChecked());
      FuncKeySet.IsChanged = true;
    });

    //------Quest Check Cash------//
    GuideLayout = AddNextLine(null);

    CheckBox CheckBox5 = new ExtCheckBox(ClassContext);

    CheckBox5.setChecked(FinKeyPGM.IsUseQuestCheck());
    CheckBox5.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_QUEST_CHECK));
    CheckBox5.setTextColor(Color.BLACK);

    GuideLayout.addView(CheckBox5, new RelativeLayout.LayoutParams(Width, ViewGroup.LayoutParams.WRAP_CONTENT));

    CheckBox5.setOnClickListener((arg0)->
    {
      FinKeyPGM.SetUseQuestCheck(CheckBox5.isChecked());
      FuncKeySet.IsChanged = true;
    });

    if(ModelSupport.getInstance().IsVerticalPGM() || ModelSupport.getInstance().IsSmallDisplayHardware())
      GuideLayout = AddNextLine(null);

    //------A4 Print------//
    CheckBox A4Print = new ExtCheckBox(ClassContext);

    A4Print.setChecked(FinKeyPGM.IsA4Print());
    A4Print.setText(SysMsg.GetPGMText(SysMsg.REP_A4_PRINT));
    A4Print.setTextColor(Color.BLACK);

    GuideLayout.addView(A4Print, new RelativeLayout.LayoutParams(Width, ViewGroup.LayoutParams.WRAP_CONTENT));

    A4Print.setOnClickListener((arg0)->
    {
      // Variable in Klasse setzen
      FinKeyPGM.SetA4Print(A4Print.isChecked());
      FuncKeySet.IsChanged = true;
    });

    if(ModelSupport.getInstance().IsVerticalPGM() || ModelSupport.getInstance().IsSmallDisplayHardware())
      GuideLayout = AddNextLine(null);

    //------Add Guest Check Mail------//
    if(!MainActivity.IsKlaRCashLiteApp)
    {
      CheckBox MailSend = new ExtCheckBox(ClassContext);

      MailSend.setChecked(FinKeyPGM.IsMailSend());
      MailSend.setText(SysMsg.GetPGMText(SysMsg.REP_SEND));
      MailSend.setTextColor(Color.BLACK);

      // Uses CHECKBOXWIDTHSIZE directly instead of Width, so this box keeps the fixed width even
      // in the vertical layout.
      GuideLayout.addView(MailSend, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));

      MailSend.setOnClickListener((arg0) ->
      {
        // Variable in Klasse setzen
        FinKeyPGM.SetMailSend(MailSend.isChecked());
        FuncKeySet.IsChanged = true;
      });
    }

    // This break runs whether or not the mail box was added.
    GuideLayout = AddNextLine(null);

    //------ Print Price EAN------//
    CheckBox CheckBox7 = new ExtCheckBox(ClassContext);

    CheckBox7.setChecked(FinKeyPGM.IsPrintPriceEAN());
    CheckBox7.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_PRICE_EAN));
    CheckBox7.setTextColor(Color.BLACK);

    GuideLayout.addView(CheckBox7, new RelativeLayout.LayoutParams(Width, ViewGroup.LayoutParams.WRAP_CONTENT));

    CheckBox7.setOnClickListener((arg0)->
    {
      FinKeyPGM.SetPrintPriceEAN(CheckBox7.isChecked());
      FuncKeySet.IsChanged = true;
    });
  }

	/**
	 * A single row with one fixed-width checkbox, bound to FinKeyPGM's drawer flag in the same way
	 * as the receipt boxes.
	 */
	private void SetDrawerOpen()
	{
    LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FINDRAWER));
    CheckBox DrawerOpen = new ExtCheckBox(ClassContext);

    DrawerOpen.setChecked(FinKeyPGM.DoOpenDrawer());
    DrawerOpen.setText(SysMsg.GetPGMText(SysMsg.PGM_FINOPENDRAWER));
    DrawerOpen.setTextColor(Color.BLACK);

    GuideLayout.addView(DrawerOpen, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));

    DrawerOpen.setOnClickListener((arg0)->
    {
      FinKeyPGM.SetOpenDrawer(DrawerOpen.isChecked());
      FuncKeySet.IsChanged = true;
    });
  }

	/**
	 * Width falls back to WRAP_CONTENT on the vertical layout, on a landscape full-HD display or
	 * on SAM4S hardware. In every other case the boxes share the fixed column width.
	 */
	private void CreateKeyPGM()
	{
    String text;
    LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM), Color.BLACK, ScreenPos.COLORHEIGTHSIZE);

    int Width = ScreenPos.CHECKBOXWIDTHSIZE;
    if(ModelSupport.getInstance().IsVerticalPGM() || ModelSupport.getInstance().IsLandscapeFullHDDisplay())
      Width = ViewGroup.LayoutParams.WRAP_CONTENT;

    if(ModelSupport.getInstance().isSAM4S_Hardware())
      Width = ViewGroup.LayoutParams.WRAP_CONTENT;

    CheckBox CheckBox1 = new ExtCheckBox(ClassContext);

    CheckBox1.setChecked(FinKeyPGM.IsST_Compulsory());
    text = SysMsg.GetPGMText(SysMsg.PGM_ST_COMPULSORY) + "  ";
    CheckBox1.setText(text);
    CheckBox1.setTextColor(Color.BLACK);

    GuideLayout.addView(CheckBox1, new RelativeLayout.LayoutParams(Width, ViewGroup.LayoutParams.WRAP_CONTENT));

    CheckBox1.setOnClickListener((arg0) ->
    {
      FinKeyPGM.SetST_Compulsory(CheckBox1.isChecked());
      FuncKeySet.IsChanged = true;
    });

    // On hardware that is neither vertical nor small-display, the first three boxes share one row
    // until the unconditional break further down.
    if(ModelSupport.getInstance().IsVerticalPGM() || ModelSupport.getInstance().IsSmallDisplayHardware())
      GuideLayout = AddNextLine(null);

    CheckBox CheckBox2 = new ExtCheckBox(ClassContext);

    CheckBox2.setChecked(FinKeyPGM.IsTender_Compulsory());
    text = SysMsg.GetPGMText(SysMsg.PGM_TENDER_COMPULSORY) + "  ";
    CheckBox2.setText(text);
    CheckBox2.setTextColor(Color.BLACK);

    GuideLayout.addView(CheckBox2, new RelativeLayout.LayoutParams(Width, ViewGroup.LayoutParams.WRAP_CONTENT));

    CheckBox2.setOnClickListener((arg0) ->
    {
      FinKeyPGM.SetTender_Compulsory(CheckBox2.isChecked());
      FuncKeySet.IsChanged = true;
    });

    if(ModelSupport.getInstance().IsVerticalPGM() || ModelSupport.getInstance().IsSmallDisplayHardware())
      GuideLayout = AddNextLine(null);

    CheckBox CheckBox3 = new ExtCheckBox(ClassContext);

    CheckBox3.setChecked(FinKeyPGM.IsNoOverPayment());
    text = SysMsg.GetPGMText(SysMsg.PGM_NO_OVERPAYMENT) + "  ";
    CheckBox3.setText(text);
    CheckBox3.setTextColor(Color.BLACK);

    GuideLayout.addView(CheckBox3, new RelativeLayout.LayoutParams(Width, ViewGroup.LayoutParams.WRAP_CONTENT));

    CheckBox3.setOnClickListener((arg0) ->
    {
      FinKeyPGM.SetNoOverPayment(CheckBox3.isChecked());
      FuncKeySet.IsChanged = true;
    });

    GuideLayout = AddNextLine(null);

    CheckBox CheckBox6 = new ExtCheckBox(ClassContext);

    CheckBox6.setChecked(FinKeyPGM.IsNoTenderAmount());
    text = SysMsg.GetPGMText(SysMsg.PGM_NO_TENDER) + "  ";
    CheckBox6.setText(text);
    CheckBox6.setTextColor(Color.BLACK);

    GuideLayout.addView(CheckBox6, new RelativeLayout.LayoutParams(Width, ViewGroup.LayoutParams.WRAP_CONTENT));

    CheckBox6.setOnClickListener((arg0) ->
    {
      FinKeyPGM.SetNoTenderAmount(CheckBox6.isChecked());
      FuncKeySet.IsChanged = true;
    });

    // This break and the next one are skipped only on a landscape full-HD display. There the
    // no-tender, validation and finalize-addition boxes share one row.
    if(!ModelSupport.getInstance().IsLandscapeFullHDDisplay())
      GuideLayout = AddNextLine(null);

    CheckBox CheckBox4 = new ExtCheckBox(ClassContext);

    CheckBox4.setChecked(FinKeyPGM.IsValidationCompulsory());
    text = SysMsg.GetPGMText(SysMsg.PGM_VALIDATION_COMPULSARY) + "  ";
    CheckBox4.setText(text);
    CheckBox4.setTextColor(Color.BLACK);

    GuideLayout.addView(CheckBox4, new RelativeLayout.LayoutParams(Width, ViewGroup.LayoutParams.WRAP_CONTENT));

    CheckBox4.setOnClickListener((arg0) -> 
    {
      FinKeyPGM.SetValidationCompulsory(CheckBox4.isChecked());
      FuncKeySet.IsChanged = true;
    });

    if(!ModelSupport.getInstance().IsLandscapeFullHDDisplay())
      GuideLayout = AddNextLine(null);

    CheckBox CheckBox5 = new ExtCheckBox(ClassContext);

    CheckBox5.setChecked(FinKeyPGM.IsDiscountAddOn());
    CheckBox5.setText(SysMsg.GetPGMText(SysMsg.PGM_FINALIZE_ADDITION));
    CheckBox5.setTextColor(Color.BLACK);

    GuideLayout.addView(CheckBox5, new RelativeLayout.LayoutParams(Width, ViewGroup.LayoutParams.WRAP_CONTENT));
    CheckBox5.setOnClickListener((arg0) ->
    {
      FinKeyPGM.SetDiscountAddOn(CheckBox5.isChecked());
      FuncKeySet.IsChanged = true;
    });

    GuideLayout = AddNextLine(null);

    CheckBox CheckBox7 = new ExtCheckBox(ClassContext);

    CheckBox7.setChecked(FinKeyPGM.IsChangeIsTip());
    text = SysMsg.GetPGMText(SysMsg.PGM_CHANGEISTIP) + "  ";
    CheckBox7.setText(text);
    CheckBox7.setTextColor(Color.BLACK);

    // FrameLayout.LayoutParams.WRAP_CONTENT is the same inherited ViewGroup constant, so this
    // sizes the box the same way as the other boxes.
    GuideLayout.addView(CheckBox7, new RelativeLayout.LayoutParams(Width, FrameLayout.LayoutParams.WRAP_CONTENT));

    CheckBox7.setOnClickListener((arg0) ->
    {
      FinKeyPGM.SetChangeIsTip(CheckBox7.isChecked());
      FuncKeySet.IsChanged = true;
    });

    // Kassenverlust nicht erlauben
    GuideLayout = AddNextLine(null);

    CheckBox Box4 = new ExtCheckBox(ClassContext);

    Box4.setChecked(FinKeyPGM.IsNoNegativCheckOut());
    // The label joins two consecutive message texts, PGM_NO_MINUS_CASH and the entry after it,
    // with a space.
    text = SysMsg.GetPGMText(SysMsg.PGM_NO_MINUS_CASH) + " " + SysMsg.GetPGMText(SysMsg.PGM_NO_MINUS_CASH + 1);
    Box4.setText(text);
    Box4.setTextColor(Color.BLACK);

    // WRAP_CONTENT is used on all hardware here instead of Width, so the box sizes to the combined
    // two-part label.
    GuideLayout.addView(Box4, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    Box4.setOnClickListener((arg0) ->
    {
      FinKeyPGM.SetNoNegativCheckOut(Box4.isChecked());
      FuncKeySet.IsChanged = true;
    });
  }


	// Waehrungsumrechnung setzen
	private void SetCurrencyExchange()
	{
    // Zeile Waehrungsparameter
    LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_PRINT_FIN_CE), Color.BLACK, ScreenPos.COLORHEIGTHSIZE);

    final Spinner CurrencySpinner = new Spinner(ClassContext);
    GuideLayout.addView(CurrencySpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ViewGroup.LayoutParams.MATCH_PARENT));

    // Liste der Waehrungen
    List<String> Layout = new ArrayList<>();
    // Position 0 is always the no-link entry, and the currency strings from CurrencyDB follow from
    // position 1 on.
    Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));

    // Neue Datenbank Klasse anlegen
    CurrencyDB dbObj = new CurrencyDB();
    Layout.addAll(dbObj.GetStringAllCurrency());

    // Alle Waehrungen in Spinnerliste einfügen
    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(ClassContext, android.R.layout.simple_spinner_item, Layout);

    // Drop down layout style
    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    CurrencySpinner.setAdapter(dataAdapter);

    // Aktuellen Wert einstellen
    String PullLink = ClassLink.trim();
    // The search starts at 1 so the no-link label is never matched, and the comparison trims and
    // ignores case. For example, a ClassLink of " abc " selects an entry "ABC". If nothing
    // matches, the spinner stays at position 0, the no-link entry.
    for (int i = 1; i < Layout.size(); i++)
    {
      if (Layout.get(i).trim().equalsIgnoreCase(PullLink))
      {
        CurrencySpinner.setSelection(i);
        break;
      }
    }

    CurrencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      // A Spinner reports its initial selection through onItemSelected without any user action.
      // This flag keeps that first call from setting IsChanged. From the second call on, every
      // selection marks a change.
      private boolean IsAutoSelect = true;

      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
      {
        // Enlarges the shown item's text on landscape full-HD displays. The cast holds because
        // simple_spinner_item inflates a TextView.
        if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())
          ((TextView)view).setTextSize(25f);

        // Stores the label text, not the position. Even the first automatic call overwrites
        // ClassLink with the spinner's exact entry text, or with the no-link label when nothing
        // matched.
        ClassLink = CurrencySpinner.getSelectedItem().toString();
        if(!IsAutoSelect)
          FuncKeySet.IsChanged = true;
        IsAutoSelect = false;
      }

      public void onNothingSelected(AdapterView<?> parent)
      {
      }

    });
  }
}
