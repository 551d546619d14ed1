/*
 * Builds the settings screen for a money-declaration key program held in a MnyDecKeyPGM. Seven
 * check boxes each mirror one boolean option of that program. Each box starts from the matching
 * getter, and its click writes the new state through the matching setter and raises the shared
 * FuncKeySet.IsChanged flag. A spinner below the boxes selects a linked report key by name and
 * keeps the choice in ClassLink. Its first entry means "no link", and the rest are key names from
 * FunctionDB. StartPGMSetting has to load the program before the controls read it, and GetFuncPGM
 * returns the edited data.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.MnyDecKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

import java.util.ArrayList;
import java.util.List;

public class MnyDecKeyActivity extends KeyPGMActivity {
	//---------------------------------
	// Declaration
	//---------------------------------
	MnyDecKeyPGM KeyPGM=new MnyDecKeyPGM();

	//--------------------------------------------------------------------------------------------------------
	// Name:				StartPGMSetting,KeyPGMActivity
	//
	// Description:			Abstract Class to Override
	//
	// Input Parameter:		-
	//
	// Output Parameter:	-
	//
	//--------------------------------------------------------------------------------------------------------
	@Override
	public void StartPGMSetting() {
		// Without a context no view can be created, so the screen is left empty.
		if(ClassContext==null) return;
		// The check boxes built next read their initial states from KeyPGM, so it must be filled
		// first.
		KeyPGM.ReadPGM(ClassFunkPGM);

		// The option rows are requested before the report row, which fixes their order of
		// creation.
		CreateOption();
		CreateReportSetting();
	}
	//--------------------------------------------------------------------------------------------------------
	// Name:				GetFuncPGM,KeyPGMActivity
	//
	// Description:			Get the PGM 
	//
	// Input Parameter:		-
	//
	// Output Parameter:	PGMValue
	//
	//--------------------------------------------------------------------------------------------------------
	@Override
	public EBCD GetFuncPGM() {
		// Returns the program data with every check box change already applied by the click
		// listeners.
		return KeyPGM.GetPGMData();
	}
	//--------------------------------------------------------------------------------------------------------
	// Name:				CreateOption
	//
	// Description:			Create for Mny Dec Function
	//
	// Input Parameter:		
	//
	// Output Parameter:	-
	//
	//--------------------------------------------------------------------------------------------------------
	private void CreateOption() {
		//---- Variable
		LinearLayout GuideLayout;
		// Declared final so each anonymous click listener can read its own box's state.
		final CheckBox CheckBox1,CheckBox2,CheckBox3,CheckBox4,CheckBox5,CheckBox6,CheckBox7;

		//--------------------------------
		//---- Use Mny Dec
		//--------------------------------
		//---- Create
		GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM),Color.BLACK);
		//--------------------------------
		//---- Create
		CheckBox1 = new ExtCheckBox(ClassContext);
		// The initial state comes from the program loaded in StartPGMSetting.
		CheckBox1.setChecked(KeyPGM.IsMnyDecCash());
		CheckBox1.setText(SysMsg.GetPGMText(SysMsg.PGM_MNYDEC_CASH));
		CheckBox1.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox1,new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));

		//---- OnClick
		CheckBox1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// By the time onClick runs the box has already toggled, so the stored value equals
				// the state now shown.
				KeyPGM.SetMnyDecCash(CheckBox1.isChecked());
				// The shared change flag is only ever raised here, never cleared.
				FuncKeySet.IsChanged=true;
			}
		});

		//--------------------------------
		//---- Use Mny Dec
		//--------------------------------
		//---- Create
		GuideLayout=AddNextLine(null);
		//--------------------------------
		//---- Create
		CheckBox2 = new ExtCheckBox(ClassContext);
		// The same pattern repeats for each option: a getter for the initial state, and a setter
		// plus the change flag on click.
		CheckBox2.setChecked(KeyPGM.IsMnyDecCharge());
		CheckBox2.setText(SysMsg.GetPGMText(SysMsg.PGM_MNYDEC_CHARGE));
		CheckBox2.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox2,new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));

		//---- OnClick
		CheckBox2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				KeyPGM.SetMnyDecCharge(CheckBox2.isChecked());
				FuncKeySet.IsChanged=true;
			}
		});

		//--------------------------------
		//---- Use Mny Dec
		//--------------------------------
		//---- Create
		GuideLayout=AddNextLine(null);
		//--------------------------------
		//---- Create
		CheckBox3 = new ExtCheckBox(ClassContext);
		CheckBox3.setChecked(KeyPGM.IsMnyDecCredit());
		CheckBox3.setText(SysMsg.GetPGMText(SysMsg.PGM_MNYDEC_CREDIT));
		CheckBox3.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox3,new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));

		//---- OnClick
		CheckBox3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				KeyPGM.SetMnyDecCredit(CheckBox3.isChecked());
				FuncKeySet.IsChanged=true;
			}
		});

		//--------------------------------
		//---- Use Mny Dec
		//--------------------------------
		//---- Create
		GuideLayout=AddNextLine(null);
		//--------------------------------
		//---- Create
		CheckBox4 = new ExtCheckBox(ClassContext);
		CheckBox4.setChecked(KeyPGM.IsMnyDecCard());
		CheckBox4.setText(SysMsg.GetPGMText(SysMsg.PGM_MNYDEC_CARD));
		CheckBox4.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox4,new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));

		//---- OnClick
		CheckBox4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				KeyPGM.SetMnyDecCard(CheckBox4.isChecked());
				FuncKeySet.IsChanged=true;
			}
		});
		
		//--------------------------------
		//---- Use Print Denominations
		//--------------------------------
		//---- Create
		GuideLayout=AddNextLine(null);
		//--------------------------------
		//---- Create
		CheckBox5 = new ExtCheckBox(ClassContext);
		// This option and the ones after it use the same getter and setter pairing on KeyPGM as
		// the first four.
		CheckBox5.setChecked(KeyPGM.IsPrintDenominations());
		CheckBox5.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_MNYDC_DENOMINATIONS));
		CheckBox5.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox5,new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));

		//---- OnClick
		CheckBox5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				KeyPGM.SetPrintDenominations(CheckBox5.isChecked());
				FuncKeySet.IsChanged=true;
			}
		});
		
		//--------------------------------
		//---- Print No Difference
		//--------------------------------
		//---- Create
		GuideLayout=AddNextLine(null);
		//--------------------------------
		//---- Create
		CheckBox6 = new ExtCheckBox(ClassContext);
		CheckBox6.setChecked(KeyPGM.IsPrintNoDifference());
		CheckBox6.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_NO_MNYDC_DIFFERENCE));
		CheckBox6.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox6,new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));

		//---- OnClick
		CheckBox6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				KeyPGM.SetPrintNoDifference(CheckBox6.isChecked());
				FuncKeySet.IsChanged=true;
			}
		});
		
		//--------------------------------
		//---- Use Add Modus
		//--------------------------------
		//---- Create
		GuideLayout=AddNextLine(null);
		//--------------------------------
		//---- Create
		CheckBox7 = new CheckBox(ClassContext);
		// Built as a plain CheckBox, where the other six boxes use ExtCheckBox.
		CheckBox7.setChecked(KeyPGM.IsAddModus());
		CheckBox7.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_ADDORDER_MODE));
		CheckBox7.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox7,new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));

		//---- OnClick
		CheckBox7.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Like every other box, the add-mode option writes its state straight into KeyPGM.
				KeyPGM.SetAddModus(CheckBox7.isChecked());
				FuncKeySet.IsChanged=true;
			}
		});		
	}
	//--------------------------------------------------------------------------------------------------------
	// Name:				CreateReportSetting
	//
	// Description:			Create for Report Option
	//
	// Input Parameter:		
	//
	// Output Parameter:	-
	//
	//--------------------------------------------------------------------------------------------------------
	private void CreateReportSetting() {
		//---- Variable
		LinearLayout GuideLayout;

		//---- Create
		GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_REPORT));
		//--------------------------------
		//---- Create
		final Spinner ReportSpinner=new Spinner(ClassContext);
		// The spinner has the fixed width ScreenPos.SPINNERWIDTHSIZE and fills the row's height.
		GuideLayout.addView(ReportSpinner,new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,LinearLayout.LayoutParams.MATCH_PARENT));

		//---- Data Call
		FunctionDB MyDBClass=new FunctionDB();

	    List<String> Layout=new ArrayList<String>();
	    // Select defaults to 0, the "no link" entry. index starts at 1 because position 0 of
	    // Layout is taken by that entry.
	    int Select=0,index=1;
	    // Reads the key records listed under function code 411; their names fill the spinner after
	    // the first entry.
	    List<FunctionDB.FuncPGMData> FuncData=MyDBClass.GetKeyBoardFuncCodes(411);
	    Layout.add(SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
	    for(FunctionDB.FuncPGMData KeyData:FuncData) {
		    Layout.add(KeyData.KeyName);
		    // The match trims both sides and ignores case, and a later match overwrites an earlier
		    // one. With entries [no link, A, B] and ClassLink " b", Select becomes 2.
		    if(KeyData.KeyName.trim().compareToIgnoreCase(ClassLink.trim())==0) Select=index;
		    index++;
	    }

	    ArrayAdapter<String> dataAdapter=new ArrayAdapter<String>(ClassContext, android.R.layout.simple_spinner_item, Layout);
	    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	    ReportSpinner.setAdapter(dataAdapter);
	    // The preselection is set before the listener is attached. Android still delivers one
	    // onItemSelected call for it after layout, which IsAutoSelect absorbs.
	    ReportSpinner.setSelection(Select);

	    //---- OnItemSelectedListener
	    ReportSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	    	// True until the first callback, so the initial automatic selection neither changes
	    	// ClassLink nor raises the change flag.
	    	boolean IsAutoSelect=true;
	        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
	        	// On landscape full-HD displays the shown item's text is enlarged to size 25 each
	        	// time an item is selected.
	        	if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()==true) {
	        		((TextView)view).setTextSize(25);
	        	}
	        	
	        	if(!IsAutoSelect) {
	        		// Choosing position 0 stores an empty link in ClassLink.
	        		ClassLink=pos==0 ? "" : ReportSpinner.getSelectedItem().toString().trim();
					// Only a user's choice marks the program as changed.
					if(!IsAutoSelect) FuncKeySet.IsChanged=true;
	        	}
	        	// After the first callback, every later selection counts as a user change.
	        	IsAutoSelect=false;
	        }
	        public void onNothingSelected(AdapterView<?> parent) {}
	    });
	}
}
