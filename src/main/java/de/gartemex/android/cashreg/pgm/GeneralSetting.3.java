package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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

import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.List;

/**
 * <h1>PGM - General settings</h1>
 */
public class GeneralSetting extends PGMDisplay implements RspFunc {

	/**
	 * Each created view takes the next value as its id, so the order of creation fixes every id.
	 */
	private int ItemPGMID;	/* running id for the created views */
	private int TextColor;
	
	/**
	 * Every control handler sets this flag. The values themselves are written to GeneralSysPGM at
	 * once, not when the screen is left.
	 */
	private boolean IsChanged;

	/**
	 * Create key and display settings
	 */
	private void CreateGeneralKeySetting(){
		LinearLayout GuideLayout;
		CheckBox Check;

		GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEY_PGM));
		
		Check=new ExtCheckBox(this);
		final CheckBox UseKeyTone=(CheckBox) Check;
		UseKeyTone.setChecked(GeneralSysPGM.getInstance().UseKeytone());
		UseKeyTone.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_KEYTONE));
		UseKeyTone.setTextColor(Color.BLACK);
		UseKeyTone.setId(ItemPGMID++);
		GuideLayout.addView(Check,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		UseKeyTone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Written on every click, so the stored value always matches the box.
				GeneralSysPGM.getInstance().SetUseKeytone(UseKeyTone.isChecked()); 
				IsChanged=true;
			}
		});		
		
		GuideLayout=AddNextLine(null,TextColor);
		Check=new ExtCheckBox(this);
		final CheckBox Box2=(CheckBox) Check;
		Box2.setChecked(GeneralSysPGM.getInstance().ExtendNumKeyboard());
		Box2.setText(SysMsg.GetPGMText(SysMsg.PGM_EXTEND_NUMPAD));
		Box2.setTextColor(Color.BLACK);
		Box2.setId(ItemPGMID++);
		GuideLayout.addView(Check,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		Box2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetExtendNumKeyboard(Box2.isChecked()); 
				IsChanged=true;
			}
		});

		//Hold NumKeyboard is only offered on mobile devices
		if (MainActivity.IsMobile) {
			// When this row is skipped, every later setId gets a number one lower than on mobile.
			// The ids of later views therefore differ between device types.
			GuideLayout = AddNextLine(null);
			Check = new ExtCheckBox(this);
			final CheckBox Box3 = (CheckBox) Check;
			Box3.setChecked(GeneralSysPGM.getInstance().HoldNumKeyboard());
			Box3.setText(SysMsg.GetPGMText(SysMsg.PGM_HOLD_NUMPAD));
			Box3.setTextColor(Color.BLACK);
			Box3.setId(ItemPGMID++);
			GuideLayout.addView(Check, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			Box3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					GeneralSysPGM.getInstance().SetHoldNumKeyboard(Box3.isChecked());
					IsChanged = true;
				}
			});
		}
		
		GuideLayout=AddNextLine(null);
		final Spinner KeyOKSpinner = new Spinner(this);
		KeyOKSpinner.setId(ItemPGMID++);
		GuideLayout.addView(KeyOKSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
		List<String> OKLayout = new ArrayList<String>();
		OKLayout.add(SysMsg.GetPGMText(SysMsg.PGM_OK_IS_CASH));
		OKLayout.add(SysMsg.GetPGMText(SysMsg.PGM_NB_OnlyCheck));
		OKLayout.add(SysMsg.GetPGMText(SysMsg.PGM_OK_IS_PLU));
		OKLayout.add(SysMsg.GetPGMText(SysMsg.PGM_WITHOUT_FUNCTION));
		OKLayout.add(SysMsg.GetPGMText(SysMsg.PGM_OK_IS_NB));
		
		ArrayAdapter<String> OKdataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, OKLayout);
		OKdataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		KeyOKSpinner.setAdapter(OKdataAdapter);	
		// If more than one flag is stored as true, the first one in this order wins. The automatic
		// first callback then clears the other flags without setting IsChanged.
		if (GeneralSysPGM.getInstance().IsOKKeyNewBalance()) KeyOKSpinner.setSelection(1);
		else if (GeneralSysPGM.getInstance().IsOKKeyPLU()) KeyOKSpinner.setSelection(2);
		else if (GeneralSysPGM.getInstance().IsOKWithoutFunction()) KeyOKSpinner.setSelection(3);
		else if (GeneralSysPGM.getInstance().IsOKGeneralNewBalance()) KeyOKSpinner.setSelection(4);
		else KeyOKSpinner.setSelection(0);
		KeyOKSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        // The spinner calls onItemSelected once by itself after the initial setSelection, when
	        // it is laid out. That first call still writes the setting but does not set IsChanged.
	        // Only later selections, made by the user, mark the screen as changed.
	        boolean IsAutoSelect = true; 
	        @Override
	        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {	           
				// On landscape full-HD displays the shown text is enlarged to 25. The cast relies
				// on simple_spinner_item being a TextView.
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) ((TextView)view).setTextSize(25.0F);
				// The ArrayAdapter uses the position as the item id, so these cases follow the
				// order of OKLayout: 0 PGM_OK_IS_CASH, 1 PGM_NB_OnlyCheck, 2 PGM_OK_IS_PLU, 3
				// PGM_WITHOUT_FUNCTION, 4 PGM_OK_IS_NB. Each case leaves at most one of the four
				// flags true. A new entry needs both a list item and a case that clears every
				// other flag.
				switch ((int)KeyOKSpinner.getSelectedItemId())
				{
				case 0: 
					GeneralSysPGM.getInstance().SetOKKeyNewBalance(false);	
					GeneralSysPGM.getInstance().SetOKKeyAsPLU(false);
					GeneralSysPGM.getInstance().SetOKWithoutFunction(false);
					GeneralSysPGM.getInstance().SetOKGeneralNewBalance(false);
					break;
				case 1: 
					GeneralSysPGM.getInstance().SetOKKeyNewBalance(true);
					GeneralSysPGM.getInstance().SetOKKeyAsPLU(false);
					GeneralSysPGM.getInstance().SetOKWithoutFunction(false);	
					GeneralSysPGM.getInstance().SetOKGeneralNewBalance(false);
					break;
				case 2: 
					GeneralSysPGM.getInstance().SetOKKeyNewBalance(false);
					GeneralSysPGM.getInstance().SetOKKeyAsPLU(true);	
					GeneralSysPGM.getInstance().SetOKWithoutFunction(false);	
					GeneralSysPGM.getInstance().SetOKGeneralNewBalance(false);
					break;
				case 3: 
					GeneralSysPGM.getInstance().SetOKKeyNewBalance(false);
					GeneralSysPGM.getInstance().SetOKKeyAsPLU(false);
					GeneralSysPGM.getInstance().SetOKWithoutFunction(true);
					GeneralSysPGM.getInstance().SetOKGeneralNewBalance(false);
					break;
				case 4:
					GeneralSysPGM.getInstance().SetOKKeyNewBalance(false);
					GeneralSysPGM.getInstance().SetOKKeyAsPLU(false);
					GeneralSysPGM.getInstance().SetOKWithoutFunction(false);
					GeneralSysPGM.getInstance().SetOKGeneralNewBalance(true);
					break;
				default: 
					break;
				}	           
	           if (IsAutoSelect == false){IsChanged=true;}
	           IsAutoSelect = false;				
	        }
	        @Override
	        public void onNothingSelected(AdapterView<?> parent) {}
		});	
		final TextView KeyOKText =new TextView(this);
		KeyOKText.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_OKKEY_AS));
		KeyOKText.setTextColor(Color.BLACK);
		KeyOKText.setTextSize(ScreenPos.AddTextSize);
		RelativeLayout.LayoutParams KeyOKLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		KeyOKLayout.setMargins(15, 10, 0, 0);
		final RelativeLayout KeyOKView= new RelativeLayout(this);
		GuideLayout.addView(KeyOKView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		KeyOKView.addView(KeyOKText,KeyOKLayout);		
		
		GuideLayout = AddNextLine(null);
		Check = new ExtCheckBox(this);
		final CheckBox Box7_1 = (CheckBox) Check;
		Box7_1.setChecked(GeneralSysPGM.getInstance().IsShownWODeptDisplay());
		Box7_1.setText(SysMsg.GetPGMText(SysMsg.PGM_WO_DEPTDISPLAY));
		Box7_1.setTextColor(Color.BLACK);
		Box7_1.setId(ItemPGMID++);
		GuideLayout.addView(Check, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		Box7_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetShownWODeptDisplay(Box7_1.isChecked());
				IsChanged = true;
			}
		});

		GuideLayout=AddNextLine(null);
		final Spinner KeyWidthSpinner = new Spinner(this);
		KeyWidthSpinner.setId(ItemPGMID++);
		GuideLayout.addView(KeyWidthSpinner,new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
		List<String> Layout = new ArrayList<String>();
		Layout.add("4");
		Layout.add("5");
		Layout.add("6");
		Layout.add("7");
		Layout.add("8");
		Layout.add("9");
		Layout.add("10");
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, Layout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		KeyWidthSpinner.setAdapter(dataAdapter);	
		switch (GeneralSysPGM.getInstance().GetNumberOfDepartments())
		{
		case 4: KeyWidthSpinner.setSelection(0);break;
		case 5: KeyWidthSpinner.setSelection(1);break;
		case 6: KeyWidthSpinner.setSelection(2);break;
		case 7: KeyWidthSpinner.setSelection(3);break;
		case 8: KeyWidthSpinner.setSelection(4);break;
		case 9: KeyWidthSpinner.setSelection(5);break;
		case 10: KeyWidthSpinner.setSelection(6);break;
		// A stored count outside 4 to 10 is shown as 4. The automatic first callback then writes 4
		// back without setting IsChanged.
		default: KeyWidthSpinner.setSelection(0); break;
		}	
		KeyWidthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			boolean IsAutoSelect = true; 
	        @Override
	        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {	           
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) ((TextView)view).setTextSize(25.0F);
				// The count is the position plus 4, so position 3 stores 7 departments.
				switch ((int)KeyWidthSpinner.getSelectedItemId())
				{
					case 0: GeneralSysPGM.getInstance().SetNumberOfDepartments(4); break;
					case 1: GeneralSysPGM.getInstance().SetNumberOfDepartments(5);  break;
					case 2: GeneralSysPGM.getInstance().SetNumberOfDepartments(6); break;
					case 3: GeneralSysPGM.getInstance().SetNumberOfDepartments(7); break;
					case 4: GeneralSysPGM.getInstance().SetNumberOfDepartments(8); break;
					case 5: GeneralSysPGM.getInstance().SetNumberOfDepartments(9); break;
					case 6: GeneralSysPGM.getInstance().SetNumberOfDepartments(10); break;
					default: break;
				}
		           if (IsAutoSelect == false){IsChanged=true;}
		           IsAutoSelect = false;
	        }
	        @Override
			public void onNothingSelected(AdapterView<?> parent) {}
        });	
		final TextView KeyWidthText =new TextView(this);
		KeyWidthText.setText(SysMsg.GetPGMText(SysMsg.PGM_DEPTKEYS));
		KeyWidthText.setTextColor(Color.BLACK);
		KeyWidthText.setTextSize(ScreenPos.AddTextSize);
		RelativeLayout.LayoutParams KeyWidthLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		KeyWidthLayout.setMargins(15, 10, 0, 0);
		final RelativeLayout KeyWidthView= new RelativeLayout(this);
		GuideLayout.addView(KeyWidthView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		KeyWidthView.addView(KeyWidthText,KeyWidthLayout);							
		
        GuideLayout=AddNextLine(null);
		final EditText MaxItemsDept = new EditText(this);
        MaxItemsDept.setId(ItemPGMID++);
        MaxItemsDept.setMaxLines(1);
        MaxItemsDept.setMaxWidth(ScreenPos.EditViewSize);
        MaxItemsDept.setWidth(ScreenPos.EditViewSize);
        MaxItemsDept.setMaxEms(3);
        MaxItemsDept.setTypeface(Typeface.MONOSPACE);
        MaxItemsDept.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        MaxItemsDept.setText(String.valueOf(GeneralSysPGM.getInstance().GetMaxItemsPerDepartment()));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) MaxItemsDept.setTextSize(30.0F);
		MaxItemsDept.setTextColor(Color.BLACK);
        MaxItemsDept.setInputType(InputType.TYPE_CLASS_NUMBER);
        MaxItemsDept.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        MaxItemsDept.setSelectAllOnFocus(true);
		MaxItemsDept.setSelectAllOnFocus(true);
        GuideLayout.addView(MaxItemsDept, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        MaxItemsDept.setOnFocusChangeListener(new View.OnFocusChangeListener() { 
			@Override
			public void onFocusChange(View v, boolean hasFocus) 
			{ 
				// The length filter is only attached once the field gains focus, so the value
				// shown at first is not limited by it. IsChanged is set on focus alone, even if
				// nothing is typed.
				if(hasFocus)
				{
                   int maxLength = 3;
                   InputFilter[] FilterArray = new InputFilter[1];
                   FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                   MaxItemsDept.setFilters(FilterArray);
                   IsChanged=true;
                   } else {
					   // Losing focus is the only point where the typed value is written to the
					   // settings. The soft keyboard is hidden first.
					   InputMethodManager InputM = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					   InputM.hideSoftInputFromWindow(MaxItemsDept.getWindowToken(), 0);
					   // The number input type and the 3-character filter keep the entry at 999 or
					   // less, so Integer.valueOf cannot overflow. An empty field stores 0.
					   String Entry = MaxItemsDept.getText().toString().trim();
					   if (Entry.isEmpty()) GeneralSysPGM.getInstance().SetMaxItemsPerDepartment(0);
					   else GeneralSysPGM.getInstance().SetMaxItemsPerDepartment(Integer.valueOf(Entry));
				   }
			}
        });
		// This wrapper holds the label, so the margins below shift the text inside its own box and
		// leave the input field in place.
		final RelativeLayout RelDummyView2 = new RelativeLayout(this);
		GuideLayout.addView(RelDummyView2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		
		final TextView PGM_MAXItems = new TextView(this);
        RelativeLayout.LayoutParams MaxItemsViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        MaxItemsViewLayout.setMargins(15, 10, 0, 0); 			
        // The label joins the text of PGM_MAX_ITEMS_PER_DEPT with that of the following message
        // id, so the two ids must stay adjacent.
        PGM_MAXItems.setText(SysMsg.GetPGMText(SysMsg.PGM_MAX_ITEMS_PER_DEPT)+" "+SysMsg.GetPGMText(SysMsg.PGM_MAX_ITEMS_PER_DEPT+1));
		PGM_MAXItems.setTextColor(Color.BLACK);
        PGM_MAXItems.setTextSize(ScreenPos.AddTextSize);
        RelDummyView2.addView(PGM_MAXItems,MaxItemsViewLayout);			

		GuideLayout=AddNextLine(null);
		final Spinner MaxEntrySpinner = new Spinner(this);
		MaxEntrySpinner.setId(ItemPGMID++);
		GuideLayout.addView(MaxEntrySpinner,new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
		List<String> MaxEntryList = new ArrayList<String>();
		MaxEntryList.add("0");
		MaxEntryList.add("1");
		MaxEntryList.add("2");
		MaxEntryList.add("3");
		MaxEntryList.add("4");
		ArrayAdapter<String> MaxEntryAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, MaxEntryList);
		MaxEntryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		MaxEntrySpinner.setAdapter(MaxEntryAdapter);
		// Each entry's text equals its position, so the stored digit count is used directly as the
		// index and must lie in 0 to 4.
		MaxEntrySpinner.setSelection(GeneralSysPGM.getInstance().GetNumberOf_X_DotDigit());	
		MaxEntrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        boolean IsAutoSelect = true; 
	        @Override
	        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {	           
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) ((TextView)view).setTextSize(25.0F);  
				// The position is stored as the digit count, so picking "3" stores 3.
				GeneralSysPGM.getInstance().SetNumberOf_X_DotDigit((int)MaxEntrySpinner.getSelectedItemId());	           
	           if (IsAutoSelect == false){IsChanged=true;}
	           IsAutoSelect = false;
	        }
	        @Override
	        public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		final TextView MaxEntryText =new TextView(this);
		// The label again joins this id with the next one, so those messages must stay adjacent.
		MaxEntryText.setText(SysMsg.GetPGMText(SysMsg.PGM_MAX_DOTDIGIT_X)+" "+SysMsg.GetPGMText(SysMsg.PGM_MAX_DOTDIGIT_X+1));
		MaxEntryText.setTextColor(Color.BLACK);
		MaxEntryText.setTextSize(ScreenPos.AddTextSize);
		RelativeLayout.LayoutParams MaxEntryLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		MaxEntryLayout.setMargins(15, 10, 0, 0);
		final RelativeLayout MaxEntryView= new RelativeLayout(this);
		GuideLayout.addView(MaxEntryView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		MaxEntryView.addView(MaxEntryText,MaxEntryLayout);																	               				
			
		GuideLayout=AddNextLine(null);
		final CheckBox Box22;
		Check=new ExtCheckBox(this);
		Box22=(CheckBox) Check;
		Box22.setChecked(GeneralSysPGM.getInstance().IsUseSubDeptKeys());
		Box22.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_SUBDEPT));
		Box22.setTextColor(TextColor);
		Box22.setId(ItemPGMID++);
		GuideLayout.addView(Check,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		Box22.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetUseSubDeptKeys(Box22.isChecked()); 
				IsChanged=true;
			}
		});		
		
		GuideLayout=AddNextLine(null);
		final CheckBox Box23;
		Check=new ExtCheckBox(this);
		Box23=(CheckBox) Check;
		Box23.setChecked(GeneralSysPGM.getInstance().IsUseSelectionKeys());
		Box23.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_SELECT_KEY));
		Box23.setTextColor(TextColor);
		Box23.setId(ItemPGMID++);
		GuideLayout.addView(Check,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		Box23.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetUseSelectionKeys(Box23.isChecked()); 
				IsChanged=true;
			}
		});			
		
        GuideLayout=AddNextLine(null);
        final EditText KeyTextSize = new EditText(this);
        KeyTextSize.setId(ItemPGMID++);
        KeyTextSize.setMaxLines(1);
        KeyTextSize.setMaxWidth(ScreenPos.EditViewSize);
        KeyTextSize.setWidth(ScreenPos.EditViewSize);
        KeyTextSize.setMaxEms(2);
        KeyTextSize.setTypeface(Typeface.MONOSPACE);
        KeyTextSize.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        KeyTextSize.setText(String.valueOf(GeneralSysPGM.getInstance().GetTextKeySize()));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) KeyTextSize.setTextSize(30.0F);
		KeyTextSize.setTextColor(Color.BLACK);
        KeyTextSize.setInputType(InputType.TYPE_CLASS_NUMBER);
        KeyTextSize.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        KeyTextSize.setSelectAllOnFocus(true);
        GuideLayout.addView(KeyTextSize, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        KeyTextSize.setOnFocusChangeListener(new View.OnFocusChangeListener() { 
  			@Override
  			public void onFocusChange(View v, boolean hasFocus) 
  			{ 
  				// The limit here is two characters, one less than for the items-per-department
  				// field.
  				if(hasFocus)
  				{
  					int maxLength = 2;
  					InputFilter[] FilterArray = new InputFilter[1];
  					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
  					KeyTextSize.setFilters(FilterArray);
                    IsChanged=true;
                   } else { 
   					InputMethodManager InputM = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
   					InputM.hideSoftInputFromWindow(KeyTextSize.getWindowToken(), 0);
   					// The 2-character filter keeps the size at 99 or less. A typed "0" is stored
   					// as 0, because only an empty field uses the fallback below.
   					String Entry = KeyTextSize.getText().toString().trim();
   					if (Entry.isEmpty()) {
   						// keep the stored size, fall back to 10 if none is set
   						int Size = GeneralSysPGM.getInstance().GetTextKeySize();
   						if (Size == 0) Size = 10;
   						GeneralSysPGM.getInstance().SetKeyTextSize(Size);
   					} else GeneralSysPGM.getInstance().SetKeyTextSize(Integer.valueOf(Entry));
                  }
  			} 
  		});
        final RelativeLayout RelDummyViewTextSize= new RelativeLayout(this);
        GuideLayout.addView(RelDummyViewTextSize, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));		
          
        final TextView PGM_KEYTEXTSIZE = new TextView(this);
        RelativeLayout.LayoutParams TextSizeayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        TextSizeayout.setMargins(15, 10, 0, 0); 			
        // The label joins PGM_FIXED_KEYSIZE with the message that follows it, so the two ids must
        // stay adjacent.
        PGM_KEYTEXTSIZE.setText(SysMsg.GetPGMText(SysMsg.PGM_FIXED_KEYSIZE)+" "+SysMsg.GetPGMText(SysMsg.PGM_FIXED_KEYSIZE+1));
        PGM_KEYTEXTSIZE.setTextColor(Color.BLACK);
        PGM_KEYTEXTSIZE.setTextSize(ScreenPos.AddTextSize);
        RelDummyViewTextSize.addView(PGM_KEYTEXTSIZE,TextSizeayout);
        
		GuideLayout=AddNextLine(null);
		final CheckBox Box3;
		Check=new ExtCheckBox(this);
		Box3=(CheckBox) Check;
		Box3.setChecked(GeneralSysPGM.getInstance().IsAutoKeyTextSize());
		Box3.setText(SysMsg.GetPGMText(SysMsg.PGM_KEYBOTTON_RESIZETEXT));
		Box3.setTextColor(Color.BLACK);
		Box3.setId(ItemPGMID++);
		GuideLayout.addView(Check,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		Box3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Automatic text resizing is stored separately from the fixed size above. Both
				// values are kept as they are, whichever one is in effect.
				GeneralSysPGM.getInstance().SetAutoKeyTextSize(Box3.isChecked()); 
				IsChanged=true;
			}
		});			
	}	
}
