/*
 * Shows the option screen for a currency exchange key. A CurrencyKeyPGM is loaded from the key's
 * stored settings, and then four rows are built in a fixed order. A spinner links the key to a
 * currency from the currency database and writes the chosen name into the inherited ClassLink. Two
 * checkboxes cover change given in the foreign currency and the "no currency exchange" option. A
 * three-way radio group chooses which drawer opens. Checkbox and radio changes go straight into
 * CE_PGM, every user edit sets FuncKeySet.IsChanged, and GetFuncPGM returns the CE_PGM data.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.system.CurrencyDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ExtRadioButton;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.CurrencyKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

import java.util.ArrayList;
import java.util.List;

public class CurrencyActivity extends KeyPGMActivity {

	CurrencyKeyPGM CE_PGM = new CurrencyKeyPGM();

	public void StartPGMSetting() {
        // Without a context no views can be created, so the screen stays empty and CE_PGM keeps
        // its defaults.
        if (this.ClassContext == null) return;

        // Must run before the Set methods below, because each one reads its initial state from
        // CE_PGM.
        CE_PGM.ReadPGM(ClassFunkPGM);
		
		SetCurrencyExchange();
		
		SetCurrencyChange();

		SetDrawerOpen();
		
		SetNoCurrencyExchange();
	}
	
    public EBCD GetFuncPGM() {
    	return CE_PGM.GetPGMData();
    }
	
	
    private void SetCurrencyExchange() {

    	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CURRENCY));
    	
    	Spinner CurrencySpinner = new Spinner(ClassContext);
    	GuideLayout.addView(CurrencySpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ViewGroup.LayoutParams.MATCH_PARENT));

    	// Position 0 is always the no-link entry; the database currencies follow from position 1,
    	// so list positions are shifted by one from the database order.
    	List<String> CurrencyList = new ArrayList<>();
    	CurrencyList.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
    	CurrencyList.addAll(new CurrencyDB().GetStringAllCurrency());
    	
    	// Creating adapter for spinner
    	ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(ClassContext, android.R.layout.simple_spinner_item, CurrencyList);
    	
    	// Drop down layout style - list view with radio button
    	dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	
    	// attaching data adapter to spinner
    	CurrencySpinner.setAdapter(dataAdapter);
    	
    	// Looks for the stored link among the currency entries only, skipping position 0; the
    	// match ignores case and surrounding spaces. For example, a ClassLink of " eur " is
    	// trimmed to "eur" and matches a list entry "EUR". If nothing matches, no selection is set
    	// here and the spinner keeps its default first item, the no-link entry.
    	String PullLink = ClassLink.trim();
    	for (int i=1; i<CurrencyList.size(); i++)
    		if (CurrencyList.get(i).trim().equalsIgnoreCase(PullLink)) {
    			CurrencySpinner.setSelection(i);
    			break;
    		}
    	
    	CurrencySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
    		
    		// The spinner calls onItemSelected once by itself for its starting selection; this
    		// flag lets that first call through without marking the setup as changed, and every
    		// later selection counts as a user edit.
    		boolean IsAutoSelect = true;
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int pos, long id) {
				
				// On landscape full-HD models the shown item text is enlarged each time a
				// selection is made.
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
					((TextView) view).setTextSize(25.0F);

				// Stores the selected item's text, so choosing the no-link entry stores that
				// entry's display text as the link.
				ClassLink = CurrencySpinner.getSelectedItem().toString();
				
				if (!IsAutoSelect)
					FuncKeySet.IsChanged = true;
				IsAutoSelect = false;
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	private void SetCurrencyChange() {
    	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CHANGE_IN_CE), Color.BLACK);

		final CheckBox CEChange = new ExtCheckBox(ClassContext);
		CEChange.setChecked(CE_PGM.IsForeignChange());
    	GuideLayout.addView(CEChange, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		CEChange.setOnClickListener(v -> {
			// Stores the new state on every click and flags the setup as changed.
			CE_PGM.SetForeignChange(CEChange.isChecked());
			FuncKeySet.IsChanged = true;
		});
	}

	private void SetDrawerOpen() {
    	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FINOPENDRAWER));

    	RadioGroup KindOfItemGroup;
		KindOfItemGroup = new RadioGroup(ClassContext);
    	KindOfItemGroup.setOrientation(RadioGroup.HORIZONTAL);
    	KindOfItemGroup.setGravity(Gravity.CENTER_VERTICAL);
    	GuideLayout.addView(KindOfItemGroup, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, GuideLineSize));
		
		// Each button's view id equals its drawer number (0, 1, 2), so the checked id can be
		// passed directly to SetDrawerNo. For example, tapping the third button gives checkedId 2
		// and calls SetDrawerNo(2).
		int id = 0;
		RadioButton DrawerSel_NONE = new ExtRadioButton(ClassContext);
		DrawerSel_NONE.setId(id);
		DrawerSel_NONE.setText(SysMsg.GetPGMText(SysMsg.PGM_DRAWER_NONE));
		DrawerSel_NONE.setTextColor(Color.BLACK);
		DrawerSel_NONE.setChecked(false);
		
    	// Each button is checked only when the stored drawer number equals its id; a stored value
    	// outside 0 to 2 leaves all three unchecked.
    	if (CE_PGM.GetDrawerNo() == 0)
    		DrawerSel_NONE.setChecked(true);
    	
		KindOfItemGroup.addView(DrawerSel_NONE, 0, new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));

		RadioButton DrawerSel_1 = new ExtRadioButton(ClassContext);
		DrawerSel_1.setId(id + 1);
		DrawerSel_1.setText(SysMsg.GetPGMText(SysMsg.PGM_DRAWER_1));
		DrawerSel_1.setTextColor(Color.BLACK);
		DrawerSel_1.setChecked(false);
		
    	if (CE_PGM.GetDrawerNo() == 1)
    		DrawerSel_1.setChecked(true);
    	
		KindOfItemGroup.addView(DrawerSel_1, 1, new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		RadioButton DrawerSel_2 = new ExtRadioButton(ClassContext);
		DrawerSel_2.setId(id + 2);
		DrawerSel_2.setText(SysMsg.GetPGMText(SysMsg.PGM_DRAWER_2));
		DrawerSel_2.setTextColor(Color.BLACK);
		DrawerSel_2.setChecked(false);
		
    	if (CE_PGM.GetDrawerNo() == 2)
    		DrawerSel_2.setChecked(true);
    	
		KindOfItemGroup.addView(DrawerSel_2, 2, new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));

		
		// The listener is attached after the initial checked states are set, so only later
		// selections trigger it.
		KindOfItemGroup.setOnCheckedChangeListener(
			(group, checkedId) -> {
				CE_PGM.SetDrawerNo(checkedId);
				FuncKeySet.IsChanged = true;
			});
	}

	private void SetNoCurrencyExchange() {
    	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_NO_CURRENCYEXCHANGE), Color.BLACK);

		final CheckBox CEChange = new ExtCheckBox(ClassContext);
		// The initial state comes from CE_PGM; a click writes it back and flags the change.
		CEChange.setChecked(CE_PGM.IsNoCurruncyExchange());
    	GuideLayout.addView(CEChange, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		CEChange.setOnClickListener(v -> {
			CE_PGM.SetNoCurruncyExchange(CEChange.isChecked());
			FuncKeySet.IsChanged = true;
		});
	}

}
