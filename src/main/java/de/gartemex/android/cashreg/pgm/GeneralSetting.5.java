package de.gartemex.android.cashreg.pgm;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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

import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.List;

public class GeneralSetting extends PGMDisplay implements RspFunc {
	private boolean	IsChanged;

    private int TextColor;
	private int	ItemPGMID;

	// Separator check section: checkboxes, clerk interrupt check number and number of sub checks
	private void CreateGeneralSepCheckPGM()
	{
		LinearLayout	GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_SEPCHK), TextColor);
		
		CheckBox ManagerSepChk 	= new ExtCheckBox(this);
		ManagerSepChk.setChecked(GeneralSysPGM.getInstance().IsManagerSepCheck ());
		ManagerSepChk.setText   (SysMsg.GetPGMText(SysMsg.PGM_MANAGERSEP)+" "+
		                         SysMsg.GetPGMText(SysMsg.PGM_MANAGERSEP+1));
		ManagerSepChk.setTextColor(TextColor);
		ManagerSepChk.setId(ItemPGMID++);
		GuideLayout.addView(ManagerSepChk, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));

		ManagerSepChk.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetManagerSepCheck (ManagerSepChk.isChecked());
				IsChanged = true;
			}
		});		
		
		GuideLayout = AddNextLine(null);
		
		CheckBox ClerkSepChk 	= new ExtCheckBox(this);
		ClerkSepChk.setChecked(GeneralSysPGM.getInstance().IsClerkSepCheck ());
		ClerkSepChk.setText   (SysMsg.GetPGMText(SysMsg.PGM_CLERKSEP)+" "+
		                       SysMsg.GetPGMText(SysMsg.PGM_CLERKSEP+1));
		ClerkSepChk.setTextColor(TextColor);
		ClerkSepChk.setId(ItemPGMID++);
		GuideLayout.addView(ClerkSepChk, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		ClerkSepChk.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetClerkSepCheck (ClerkSepChk.isChecked());
				IsChanged = true;
			}
		});		

        GuideLayout = AddNextLine(null);
		
		CheckBox UsedSepChk 	= new ExtCheckBox(this);
		UsedSepChk.setChecked(GeneralSysPGM.getInstance().DoSepUsedSubCheck ());
		UsedSepChk.setText   (SysMsg.GetPGMText(SysMsg.PGM_SPLITT_USED_CHECK));
		UsedSepChk.setTextColor(TextColor);
		UsedSepChk.setId(ItemPGMID++);
		GuideLayout.addView(UsedSepChk, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		UsedSepChk.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetSepUsedSubCheck (UsedSepChk.isChecked());
				IsChanged = true;

			}
		});

		GuideLayout = AddNextLine(null);

		CheckBox	Box_1 	= new ExtCheckBox(this);
		Box_1.setChecked(GeneralSysPGM.getInstance().DoSelectAllFinKeys());
		Box_1.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_SEPCHECK_FINKEYS));
		Box_1.setTextColor(TextColor);
		Box_1.setId(ItemPGMID++);
		GuideLayout.addView(Box_1, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		Box_1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetSelectAllFinKeys(Box_1.isChecked());
				IsChanged = true;
			}
		});		

		GuideLayout = AddNextLine(null,TextColor,ScreenPos.COLORHEIGTHSIZE);
		final EditText StartCheckNoInput 	= new EditText(this);
		StartCheckNoInput.setId(ItemPGMID++);
		StartCheckNoInput.setMaxLines(1);
		StartCheckNoInput.setMaxWidth(ScreenPos.EditViewSize);
		StartCheckNoInput.setWidth (ScreenPos.EditViewSize);
		StartCheckNoInput.setMaxEms(4);
		StartCheckNoInput.setTypeface(Typeface.MONOSPACE);
		StartCheckNoInput.setGravity(Gravity.RIGHT | Gravity.CENTER);

	    StartCheckNoInput.setText (GeneralSysPGM.getInstance().GetClerkInterruptSepCheck().toFormatedString(4));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true) {
			StartCheckNoInput.setTextSize(30);
		}
		StartCheckNoInput.setTextColor(TextColor);
		StartCheckNoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		StartCheckNoInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		StartCheckNoInput.setSelectAllOnFocus(true);
		GuideLayout.addView(StartCheckNoInput, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		StartCheckNoInput.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus == true) {
						int maxLength = 4;
						InputFilter[] FilterArray = new InputFilter[1];
						FilterArray[0] = new InputFilter.LengthFilter(maxLength);
						StartCheckNoInput.setFilters(FilterArray);
						IsChanged = true;
					} else {
						InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(StartCheckNoInput.getWindowToken(), 0);
						GeneralSysPGM.getInstance().SetClerkInterruptSepCheck(StartCheckNoInput.getText().toString().toCharArray());
					}
				}
			});
		RelativeLayout RelDummyView = new RelativeLayout(this);
		GuideLayout.addView(RelDummyView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		TextView CheckNoText = new TextView(this);
		RelativeLayout.LayoutParams TextViewLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		TextViewLayout.setMargins(15,10,0,0);
		CheckNoText.setText(SysMsg.GetPGMText(SysMsg.PGM_AUTOSEPCHECK)+SysMsg.GetPGMText(SysMsg.PGM_FORCLERKINTERRUPT));
		CheckNoText.setTextColor(TextColor);
		CheckNoText.setTextSize(ScreenPos.AddTextSize);
		RelDummyView.addView(CheckNoText, TextViewLayout);


		GuideLayout = AddNextLine(null);
		Spinner KeyWidthSpinner = new Spinner(this);
		KeyWidthSpinner.setId(ItemPGMID++);
		GuideLayout.addView(KeyWidthSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,LayoutParams.MATCH_PARENT));
		List<String> Layout = new ArrayList<String>();
		Layout.add("1");
		Layout.add("2");
		Layout.add("3");
		Layout.add("4");
		Layout.add("5");
		Layout.add("6");
		Layout.add("7");
		Layout.add("8");
		Layout.add("9");
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		KeyWidthSpinner.setAdapter(dataAdapter);
		KeyWidthSpinner.setSelection(GeneralSysPGM.getInstance().GetNumberOfSubChecks() - 1);
		KeyWidthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// the first call comes from the initial selection, not from the user
			boolean IsAutoSelect = true;

			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true) {
					((TextView) view).setTextSize(25);
				}
				GeneralSysPGM.getInstance().SetNumberOfSubChecks ((int)KeyWidthSpinner.getSelectedItemId() + 1);
				if (IsAutoSelect == false) {
					IsChanged = true;
				}
				IsAutoSelect = false;
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		TextView SpinnerText = new TextView(this);
		SpinnerText.setText(SysMsg.GetPGMText(SysMsg.PGM_SEP_SUBCHECKS));
		SpinnerText.setTextColor(TextColor);
		SpinnerText.setTextSize(ScreenPos.AddTextSize);
		RelativeLayout.LayoutParams SpinnerViewLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		SpinnerViewLayout.setMargins(15,10,0,0);
		RelativeLayout SpinnerDummyView = new RelativeLayout(this);
		GuideLayout.addView(SpinnerDummyView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		SpinnerDummyView.addView(SpinnerText, SpinnerViewLayout);
	}
	
	// Order print section: one checkbox per order printing option
	private void CreateGeneralOrderPrint()
	{
		LinearLayout	GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ORDERSYSPGM));
	
		CheckBox OrderSinglePrice 	= new ExtCheckBox(this);
		OrderSinglePrice.setChecked(GeneralSysPGM.getInstance().IsOrderSinglePrice ());
		OrderSinglePrice.setText   (SysMsg.GetPGMText(SysMsg.PGM_ORDERSINGLEPRICE));
		OrderSinglePrice.setTextColor(Color.BLACK);
		OrderSinglePrice.setId(ItemPGMID++);
		GuideLayout.addView(OrderSinglePrice, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		OrderSinglePrice.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetOrderSinglePrice (OrderSinglePrice.isChecked());
				IsChanged = true;
			}
		});		

		GuideLayout = AddNextLine(null);
		
		CheckBox	Box1_1 	= new ExtCheckBox(this);
		Box1_1.setChecked(GeneralSysPGM.getInstance().PrintCheckNameOnOrder());
		Box1_1.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINTCHECKNAME));
		Box1_1.setTextColor(Color.BLACK);
		Box1_1.setId(ItemPGMID++);
		GuideLayout.addView(Box1_1, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		Box1_1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetPrintCheckNameOnOrder(Box1_1.isChecked());
				IsChanged = true;
			}
		});		
		GuideLayout = AddNextLine(null);
		
		CheckBox	Box1_2 	= new ExtCheckBox(this);
		Box1_2.setChecked(GeneralSysPGM.getInstance().PrintIncludeCheckNameOnOrder());
		Box1_2.setText(SysMsg.GetPGMText(SysMsg.PGM_ADD_PRINTCHECKNAME));
		Box1_2.setTextColor(Color.BLACK);
		Box1_2.setId(ItemPGMID++);
		GuideLayout.addView(Box1_2, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		Box1_2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetPrintIncludeCheckNameOnOrder(Box1_2.isChecked());
				IsChanged = true;
			}
		});		
		
		GuideLayout = AddNextLine(null);
		
		CheckBox	PrintItemNo 	= new ExtCheckBox(this);
		PrintItemNo.setChecked(GeneralSysPGM.getInstance().IsOrderItemNo());
		PrintItemNo.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_PLUNO));
		PrintItemNo.setTextColor(Color.BLACK);
		PrintItemNo.setId(ItemPGMID++);
		GuideLayout.addView(PrintItemNo, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		PrintItemNo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetOrderItemNo(PrintItemNo.isChecked());
				IsChanged = true;
			}
		});		
		
		GuideLayout = AddNextLine(null);
		
		CheckBox	OrderDashLine 	= new ExtCheckBox(this);
		OrderDashLine.setChecked(GeneralSysPGM.getInstance().IsOrderDashLine());
		OrderDashLine.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERSEPARATOR));
		OrderDashLine.setTextColor(Color.BLACK);
		OrderDashLine.setId(ItemPGMID++);
		GuideLayout.addView(OrderDashLine, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		OrderDashLine.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetOrderDashLine(OrderDashLine.isChecked());
				IsChanged = true;
			}
		});		
		
		GuideLayout = AddNextLine(null);
		
		CheckBox OrderConsolidation 	= new ExtCheckBox(this);
		OrderConsolidation.setChecked(GeneralSysPGM.getInstance().IsOrderItemConsolidation ());
		OrderConsolidation.setText   (SysMsg.GetPGMText(SysMsg.PGM_ORDERITEMCONS)+" "+
                                      SysMsg.GetPGMText(SysMsg.PGM_ORDERCONOLIDATION));
		OrderConsolidation.setTextColor(Color.BLACK);
		OrderConsolidation.setId(ItemPGMID++);
		GuideLayout.addView(OrderConsolidation, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		OrderConsolidation.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetOrderItemConsolidation (OrderConsolidation.isChecked());
				IsChanged = true;
			}
		});		
		
		GuideLayout = AddNextLine(null);

		CheckBox OrderDepenceCons 	= new ExtCheckBox(this);
		OrderDepenceCons.setChecked(GeneralSysPGM.getInstance().IsOrderDepenceConsolidation ());
		OrderDepenceCons.setText   (SysMsg.GetPGMText(SysMsg.PGM_ORDERDEPENCECONS)+" "+
                                    SysMsg.GetPGMText(SysMsg.PGM_ORDERCONOLIDATION));
		OrderDepenceCons.setTextColor(Color.BLACK);
		OrderDepenceCons.setId(ItemPGMID++);
		GuideLayout.addView(OrderDepenceCons, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		OrderDepenceCons.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetOrderDepenceConsolidation (OrderDepenceCons.isChecked());
				IsChanged = true;
			}
		});		

		GuideLayout = AddNextLine(null);

		CheckBox	Box_1 	= new ExtCheckBox(this);
		Box_1.setChecked(GeneralSysPGM.getInstance().IsOrderInOrderGroupSorting());
		Box_1.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDER_SORTING));
		Box_1.setTextColor(Color.BLACK);
		Box_1.setId(ItemPGMID++);
		GuideLayout.addView(Box_1, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		Box_1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetOrderInOrderGroupSorting(Box_1.isChecked());
				IsChanged = true;
			}
		});

		GuideLayout = AddNextLine(null);

		CheckBox	Box_7   = new ExtCheckBox(this);
		Box_7.setChecked(GeneralSysPGM.getInstance().IsOrderDepartmentSort());
		Box_7.setText(SysMsg.GetPGMText(SysMsg.PGM_DEPT_SORTING));
		Box_7.setTextColor(Color.BLACK);
		Box_7.setId(ItemPGMID++);
		GuideLayout.addView(Box_7, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		Box_7.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetOrderDepartmentSort(Box_7.isChecked());
				IsChanged = true;
			}
		});
		GuideLayout = AddNextLine(null);
		
		CheckBox PrintBigLetter	= new ExtCheckBox(this);
		PrintBigLetter.setChecked(GeneralSysPGM.getInstance().IsOrderInBigLetter ());
		PrintBigLetter.setText   (SysMsg.GetPGMText(SysMsg.PGM_PRINT_BIGLETTER));
		PrintBigLetter.setTextColor(Color.BLACK);
		PrintBigLetter.setId(ItemPGMID++);
		GuideLayout.addView(PrintBigLetter, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		PrintBigLetter.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetOrderInBigLetter (PrintBigLetter.isChecked());
				IsChanged = true;
			}
		});		
		
		GuideLayout = AddNextLine(null);
		
		CheckBox	Box_2 	= new ExtCheckBox(this);
		Box_2.setChecked(GeneralSysPGM.getInstance().IsNewBalanceOnOrderticket());
		Box_2.setText(SysMsg.GetPGMText(SysMsg.PGM_NB_ORDERBON));
		Box_2.setTextColor(Color.BLACK);
		Box_2.setId(ItemPGMID++);
		GuideLayout.addView(Box_2, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		Box_2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetNewBalanceOnOrderticket(Box_2.isChecked());
				IsChanged = true;
			}
		});		

		GuideLayout = AddNextLine(null);
		
		CheckBox	Box_4 	= new ExtCheckBox(this);
		Box_4.setChecked(GeneralSysPGM.getInstance().IsOrderCheckNoAtTheEnd ());
		Box_4.setText   (SysMsg.GetPGMText(SysMsg.PGM_PRINT_CHECKNO_END));
		Box_4.setTextColor(Color.BLACK);
		Box_4.setId(ItemPGMID++);
		GuideLayout.addView(Box_4, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		Box_4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetOrderCheckNoAtTheEnd(Box_4.isChecked());
				IsChanged = true;
			}
		});		

		GuideLayout = AddNextLine(null);
		
		CheckBox	Box_6 	= new ExtCheckBox(this);
		Box_6.setChecked(GeneralSysPGM.getInstance().IsPrinterNameOnOrder ());
		Box_6.setText   (SysMsg.GetPGMText(SysMsg.PGM_PRINTKPNAME));
		Box_6.setTextColor(Color.BLACK);
		Box_6.setId(ItemPGMID++);
		GuideLayout.addView(Box_6, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		Box_6.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetPrinterNameOnOrder (Box_6.isChecked());
				IsChanged = true;
			}
		});		
		
		GuideLayout = AddNextLine(null);
		
		CheckBox	Box_3 	= new ExtCheckBox(this);
		Box_3.setChecked(GeneralSysPGM.getInstance().IsSendOrderSignal ());
		Box_3.setText   (SysMsg.GetPGMText(SysMsg.PGM_SEND_ORDERSIGNAL));
		Box_3.setTextColor(Color.BLACK);
		Box_3.setId(ItemPGMID++);
		GuideLayout.addView(Box_3, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		Box_3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetSendOrderSignal(Box_3.isChecked());
				IsChanged = true;
			}
		});		

		GuideLayout = AddNextLine(null);

        CheckBox  Box_5    = new ExtCheckBox(this);
        Box_5.setChecked(GeneralSysPGM.getInstance().IsNoReverseLineFeed());
        Box_5.setText(SysMsg.GetPGMText(SysMsg.PGM_REVERSE_ORDER_FEED)+ " " +
			          SysMsg.GetPGMText(SysMsg.PGM_REVERSE_ORDER_FEED+1));
        Box_5.setTextColor(Color.BLACK);
        Box_5.setId(ItemPGMID++);
        GuideLayout.addView(Box_5, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        Box_5.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                GeneralSysPGM.getInstance().SetNoReverseLineFeed(Box_5.isChecked());
                IsChanged = true;
            }
        });
	}
	
	
}
