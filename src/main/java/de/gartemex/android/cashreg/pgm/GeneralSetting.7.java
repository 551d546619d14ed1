package de.gartemex.android.cashreg.pgm;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

/**
 * Setup screen for general register options. Each control writes its value straight into
 * GeneralSysPGM and sets IsChanged.
 */
public class GeneralSetting extends PGMDisplay implements RspFunc {
	private boolean IsChanged;
	private CheckBox PrintOneLine;
	
	private int ItemPGMID;
	
	/**
	 * Builds the maximum receipt value row. The amount is shown with the currency's decimal places
	 * and saved to GeneralSysPGM only when the field loses focus.
	 */
	private void CreateMaxReceiptValue() {				
		LinearLayout GuideLayout = AddNextLine (SysMsg.GetPGMText(SysMsg.PGM_HOSP_RECEIPT), Color.BLACK, ScreenPos.COLORHEIGTHSIZE);

		final EBCD Amount = new EBCD(GeneralSysPGM.getInstance().GetMaxReceiptValue());  
		Amount.SetDpCt(EBCD.GetAmtDpCt());
		
		final EditText ItemPriceInput = new EditText (this);
		// Each created view takes the next id from ItemPGMID, so the ids depend on the order in
		// which the rows are built.
		ItemPriceInput.setId (ItemPGMID++);
		ItemPriceInput.setMaxLines(1);
		ItemPriceInput.setMaxWidth(ScreenPos.EditViewSize);
		ItemPriceInput.setWidth(ScreenPos.EditViewSize);
		ItemPriceInput.setMaxEms(10);
		ItemPriceInput.setTypeface (Typeface.MONOSPACE);
		ItemPriceInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		ItemPriceInput.setText (Amount.toFormatedString(10));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			ItemPriceInput.setTextSize(30);
		}
		ItemPriceInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		ItemPriceInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		ItemPriceInput.setSelectAllOnFocus(true);
		GuideLayout.addView (ItemPriceInput, new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		
			
		ItemPriceInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// Any focus marks the screen as changed, even if the value is left as it was.
				if (hasFocus) {  // initialization of the digits field
					InputFilter[] FilterArray = new InputFilter[1];
					// While typing, at most 7 characters are accepted.
					FilterArray[0] = new InputFilter.LengthFilter(7);
					ItemPriceInput.setFilters(FilterArray);
					IsChanged=true;
				}
				else {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ItemPriceInput.getWindowToken(), 0);
					// Amount is the one final EBCD created with this screen, so each focus loss
					// parses the field text into the same object before it is stored.
					Amount.fromFormatedString(ItemPriceInput.getText().toString().getBytes());
					InputFilter[] FilterArray = new InputFilter[1];
					// On leaving the field, the limit is widened to 8 before the formatted amount
					// is written back, so the redisplayed text is filtered by this limit rather
					// than by the 7-character typing limit.
					FilterArray[0] = new InputFilter.LengthFilter(8);
					ItemPriceInput.setFilters(FilterArray);
					ItemPriceInput.setText (Amount.toFormatedString(10));
					GeneralSysPGM.getInstance().SetMaxReceiptValue(Amount);
				}
			}
		});
	}
	
	/**
	 * Builds the receipt tax print options and the on-screen tax option. The three separate tax
	 * lines and the single block line exclude each other.
	 */
	private void CreateGeneralTaxPrint() {
		LinearLayout GuideLayout = AddNextLine (SysMsg.GetPGMText(SysMsg.PGM_TAXPRINT));
		
		final CheckBox PrintTAXN = new ExtCheckBox (this);
		PrintTAXN.setChecked(GeneralSysPGM.getInstance().IsRctPrintTAN());
		PrintTAXN.setText (SysMsg.GetPGMText(SysMsg.PGM_PRINT_TAXN));
		PrintTAXN.setTextColor(Color.BLACK);
		PrintTAXN.setId (ItemPGMID++);
		GuideLayout.addView (PrintTAXN, new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		PrintTAXN.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetRctPrintTAN(PrintTAXN.isChecked());
				// PrintOneLine exists only when the hardware is not a Sunmi D2mini, so it is
				// touched only under the same test that created it; otherwise it is null here.
				if (!ModelSupport.getInstance().IsSumniD2miniHardware()) {
					PrintOneLine.setChecked(false);
				}
				// The one-line tax block is cleared in the settings on every model, even where its
				// checkbox was never built, so it cannot stay set alongside any single tax line.
				GeneralSysPGM.getInstance().SetRctPrintTAXOneLine(false);

				IsChanged=true;
			}
		});
		
		
		
		GuideLayout =  AddNextLine (null);
		
		final CheckBox PrintTAXNET = new ExtCheckBox (this);
		PrintTAXNET.setChecked(GeneralSysPGM.getInstance().IsRctPrintTAXN());
		PrintTAXNET.setText (SysMsg.GetPGMText(SysMsg.PGM_PRINT_TAXNET));
		PrintTAXNET.setTextColor(Color.BLACK);
		PrintTAXNET.setId (ItemPGMID++);
		GuideLayout.addView (PrintTAXNET, new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		PrintTAXNET.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetRctPrintTAXN(PrintTAXNET.isChecked());
				if (!ModelSupport.getInstance().IsSumniD2miniHardware()) {
					PrintOneLine.setChecked(false);
				}
				GeneralSysPGM.getInstance().SetRctPrintTAXOneLine(false);
				IsChanged=true;
			}
		});
		
		
		GuideLayout =  AddNextLine (null);
		
		final CheckBox PrintTAXGROSS = new ExtCheckBox (this);
		PrintTAXGROSS.setChecked(GeneralSysPGM.getInstance().IsRctPrintTAGross());
		PrintTAXGROSS.setText (SysMsg.GetPGMText(SysMsg.PGM_PRINT_TAXGROSS));
		PrintTAXGROSS.setTextColor(Color.BLACK);
		PrintTAXGROSS.setId (ItemPGMID++);
		GuideLayout.addView (PrintTAXGROSS, new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		PrintTAXGROSS.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetRctPrintTAGross(PrintTAXGROSS.isChecked());
				if (!ModelSupport.getInstance().IsSumniD2miniHardware()) {
					PrintOneLine.setChecked(false);
				}
				GeneralSysPGM.getInstance().SetRctPrintTAXOneLine(false);
				IsChanged=true;
			}
		});
		
		// Built last among the tax options because its click handler needs the three checkboxes
		// above, and those handlers need this field to be assigned before any click arrives.
		if (!ModelSupport.getInstance().IsSumniD2miniHardware()) { 
			GuideLayout =  AddNextLine (null);
		
			PrintOneLine = new ExtCheckBox (this);
			PrintOneLine.setChecked(GeneralSysPGM.getInstance().IsRctPrintTAXOneLine());
			PrintOneLine.setText (SysMsg.GetPGMText(SysMsg.PGM_PRINT_TAXINBLOCK));
			PrintOneLine.setTextColor(Color.BLACK);
			PrintOneLine.setId (ItemPGMID++);
			GuideLayout.addView (PrintOneLine, new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
			// Any click on the block option, whether it checks or unchecks it, clears all three
			// separate tax lines in both the settings and their checkboxes. The two styles are
			// therefore never both on after a click.
			PrintOneLine.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					GeneralSysPGM.getInstance().SetRctPrintTAXOneLine(PrintOneLine.isChecked());
					GeneralSysPGM.getInstance().SetRctPrintTAN(false);
					GeneralSysPGM.getInstance().SetRctPrintTAXN(false);
					GeneralSysPGM.getInstance().SetRctPrintTAGross(false);
					PrintTAXN.setChecked(false);
					PrintTAXNET.setChecked(false);
					PrintTAXGROSS.setChecked(false);
					IsChanged=true;
				}
			});
		}
		GuideLayout =  AddNextLine (null);
		
		final CheckBox DisplayTax = new ExtCheckBox (this);
		DisplayTax.setChecked(GeneralSysPGM.getInstance().IsNoTaxOnScreen());
		DisplayTax.setText (SysMsg.GetPGMText(SysMsg.PGM_TAX_ON_DISPLAY));
		DisplayTax.setTextColor(Color.BLACK);
		DisplayTax.setId (ItemPGMID++);
		GuideLayout.addView (DisplayTax, new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		DisplayTax.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetTaxOnScreen(DisplayTax.isChecked());
				IsChanged=true;
			}
		});
		
	}

	/**
	 * Builds the drawer open timer and drawer clear timer rows. Each value is limited to 4 digits,
	 * at most 9999, and is saved when its field loses focus.
	 */
	private void CreateGeneralDrawerTimer() {
		LinearLayout GuideLayout = AddNextLine (SysMsg.GetPGMText(SysMsg.PGM_FINDRAWER));
		
		final EditText TimerInput = new EditText (this);
		TimerInput.setId (ItemPGMID++);
		TimerInput.setMaxLines(1);
		TimerInput.setMaxWidth(ScreenPos.EditViewSize);
		TimerInput.setWidth(ScreenPos.EditViewSize);
		TimerInput.setMaxEms(4);
		TimerInput.setTypeface (Typeface.MONOSPACE);
		TimerInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		TimerInput.setText(String.valueOf(GeneralSysPGM.getInstance().GetOpenDrawerTimer()));
		
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			TimerInput.setTextSize(30);
		}
		TimerInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		TimerInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		TimerInput.setSelectAllOnFocus(true);
		GuideLayout.addView (TimerInput, new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		TimerInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {  // initialization of the digits field
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(4);
					TimerInput.setFilters(FilterArray);
					IsChanged=true;
				}
				else {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(TimerInput.getWindowToken(), 0);
					EBCD Value = new EBCD();
					Value.fromFormatedString(TimerInput.getText().toString().getBytes());
					// Only the integer part of the parsed text is stored.
					GeneralSysPGM.getInstance().SetOpenDrawerTimer(Value.GetInt());
					// Moves focus to FocusLayout once the value is saved, so the field does not
					// take focus again at once.
					FocusLayout.requestFocus();
				}
			}
		});
		
		// The label sits in its own RelativeLayout so that its 15 left and 10 top margins take
		// effect inside the row.
		RelativeLayout RelDummyView = new RelativeLayout (this);
		GuideLayout.addView(RelDummyView, new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		
		TextView TimerInputText = new TextView (this);
		RelativeLayout.LayoutParams TextViewLayout = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		TextViewLayout.setMargins(15,10,0,0);
		TimerInputText.setText(SysMsg.GetPGMText(SysMsg.PGM_OPENDW_TIMER));			
		TimerInputText.setTextColor(Color.BLACK);
		TimerInputText.setTextSize(ScreenPos.AddTextSize);
		RelDummyView.addView(TimerInputText, TextViewLayout);
		
		GuideLayout =AddNextLine (null);
		
		final EditText EndTimerInput = new EditText (this);
		EndTimerInput.setId (ItemPGMID++);
		EndTimerInput.setMaxLines(1);
		EndTimerInput.setMaxWidth(ScreenPos.EditViewSize);
		EndTimerInput.setWidth(ScreenPos.EditViewSize);
		EndTimerInput.setMaxEms(4);
		
		EndTimerInput.setTypeface (Typeface.MONOSPACE);
		EndTimerInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		EndTimerInput.setText(String.valueOf(GeneralSysPGM.getInstance().GetClearOpenDrawerTimer()));
		
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			EndTimerInput.setTextSize(30);
		}
		EndTimerInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		EndTimerInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		EndTimerInput.setSelectAllOnFocus(true);
		GuideLayout.addView (EndTimerInput, new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		EndTimerInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {  // initialization of the digits field
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(4);
					EndTimerInput.setFilters(FilterArray);
					IsChanged=true;
				}
				else {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(EndTimerInput.getWindowToken(), 0);
					EBCD Value = new EBCD();
					Value.fromFormatedString(EndTimerInput.getText().toString().getBytes());
					GeneralSysPGM.getInstance().SetClearOpenDrawerTimer(Value.GetInt());
					FocusLayout.requestFocus();
				}
			}
		});
		
		RelativeLayout RelDummyView1 = new RelativeLayout (this);
		GuideLayout.addView(RelDummyView1, new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		
		TextView EndTimerText = new TextView (this);
		RelativeLayout.LayoutParams EndTimerView = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		EndTimerView.setMargins(15,10,0,0);
		EndTimerText.setText(SysMsg.GetPGMText(SysMsg.PGM_OPENDW_TIMEREND));			
		EndTimerText.setTextColor(Color.BLACK);
		EndTimerText.setTextSize(ScreenPos.AddTextSize);
		RelDummyView1.addView(EndTimerText, EndTimerView);
		
	}

}
