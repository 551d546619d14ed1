/*
 * Builds the settings screen for a network batch key program held in a NetBatchPGMKeyPGM. The
 * program is split across two values, ClassFunkPGM and ClassAddPGM. ReadPGM reads both, and
 * GetFuncPGM writes the second part back into ClassAddPGM before returning the main data. The
 * screen has two option check boxes and then six spinners, one for each program slot 1 to 6. Each
 * spinner offers the PgmCodeDB detail types, with some mode codes left out. A slot stores the
 * chosen item's code minus 8000000. Every user change raises the shared FuncKeySet.IsChanged flag.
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

import de.gartemex.android.cashreg.database.guide.FuncKeysDB;
import de.gartemex.android.cashreg.database.guide.PgmCodeDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.NetBatchPGMKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

import java.util.ArrayList;
import java.util.List;

public class NetBatchPGMActivity extends KeyPGMActivity {
	//---------------------------------
	// Declaration
	//---------------------------------
	NetBatchPGMKeyPGM KeyPGM=new NetBatchPGMKeyPGM();
	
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
		// Without a context nothing can be built, so the screen is left empty.
		if(ClassContext==null) return;
		// Both program values are read here, and both are written back in GetFuncPGM.
		KeyPGM.ReadPGM(ClassFunkPGM,ClassAddPGM);
		
		CreateKeyPGM();

		// Creates one spinner row for each program slot 1 to 6 inclusive; only slot 1 gets the
		// heading.
		for(int count=1;count<=6;count++) {
			CreateCodeSetting(count);
		}
	}
	//--------------------------------------------------------------------------------------------------------
	// Name:				GetFuncPGM,KeyPGMActivity
	//
	// Description:			Get the PGM Data
	//
	// Input Parameter:		-
	//
	// Output Parameter:	PGMValue
	//
	//--------------------------------------------------------------------------------------------------------
	@Override
	public EBCD GetFuncPGM() {
		// This call updates ClassAddPGM as a side effect. A caller that reads ClassAddPGM must
		// call GetFuncPGM first to see the edited secondary data.
		ClassAddPGM.SetEBCD(KeyPGM.GetSecPGMData());
		return KeyPGM.GetPGMData();
	}
	//--------------------------------------------------------------------------------------------------------
	// Name:				CreateKeyPGM
	//
	// Description:			Create for Key PGM
	//
	// Input Parameter:		
	//
	// Output Parameter:	-
	//
	//--------------------------------------------------------------------------------------------------------
	private void CreateKeyPGM() {
		//---- Variable
		LinearLayout GuideLayout;
	    // Declared final so the click listeners can read the boxes' states.
	    final CheckBox CheckBox1,CheckBox2;
		
		//--------------------------------
	    //---- Create
	    GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM),Color.BLACK);
		//--------------------------------
	    //---- Create
	    CheckBox1 = new ExtCheckBox(ClassContext);
	    CheckBox1.setChecked(KeyPGM.IsProgramReceive());
	    CheckBox1.setText(SysMsg.GetPGMText(SysMsg.PGM_NETWORK_PGM_RECV));
	    CheckBox1.setTextColor(Color.BLACK);
	    GuideLayout.addView(CheckBox1,new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,LinearLayout.LayoutParams.WRAP_CONTENT));

	    //---- OnClick
	    CheckBox1.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	KeyPGM.SetProgramReceive(CheckBox1.isChecked());
	        	FuncKeySet.IsChanged=true;
	        }
	    });

	    // On vertical layouts the second box gets a row of its own; otherwise it is added to the
	    // first box's row.
	    if(ModelSupport.getInstance().IsVerticalPGM()) {
			//--------------------------------
		    //---- Create
	    	GuideLayout=AddNextLine(null);
	    }
	    
	    //--------------------------------
	    //---- Create
	    CheckBox2 = new ExtCheckBox(ClassContext);
	    CheckBox2.setChecked(KeyPGM.IsOnlyUpdate());
	    CheckBox2.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_UPDATE_FUNKTION));
	    CheckBox2.setTextColor(Color.BLACK);
	    GuideLayout.addView(CheckBox2,new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,LinearLayout.LayoutParams.WRAP_CONTENT));

	    //---- OnClick
	    CheckBox2.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	KeyPGM.SetOnlyUpdate(CheckBox2.isChecked());
	        	FuncKeySet.IsChanged=true;
	        }
	    });
	}
	//--------------------------------------------------------------------------------------------------------
	// Name:				CreateCodeSetting
	//
	// Description:			Create for Code Setting
	//
	// Input Parameter:		count
	//
	// Output Parameter:	-
	//
	//--------------------------------------------------------------------------------------------------------
	private void CreateCodeSetting(final int count) {
		//---- Variable
		LinearLayout GuideLayout;

		//---- Create
		if(count==1) {
			// Slot 1 opens the group with the program heading in black; slots 2 to 6 pass null for
			// their rows.
			GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM_PGM),Color.BLACK);
		} else {
			GuideLayout=AddNextLine(null);
		}
		//--------------------------------
		//---- Create
		int SelectID=0,SelID=0;
		// Declared final because the selection listener reads the selected item from it.
		final Spinner DtlTypeSpinner=new Spinner(ClassContext);
		GuideLayout.addView(DtlTypeSpinner,new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,LinearLayout.LayoutParams.MATCH_PARENT));

		//---- Call Data
	    List<FuncKeysDB.FuncKeyData> AllData=new ArrayList<FuncKeysDB.FuncKeyData>();
	    PgmCodeDB MyDBClass=new PgmCodeDB();
	    // The empty list created above is replaced at once by the database result.
	    AllData=MyDBClass.GetAllDtlTypeData();

	    //---- to List<String>
	    List<String> Layout=new ArrayList<String>();

	    //---- Skip the mode codes that cannot be linked
	    for(FuncKeysDB.FuncKeyData MyKeyData:AllData) {
	    	// Items with any of the eight codes below are skipped, so they are neither shown nor
	    	// matched.
	    	int PGMCode=MyKeyData.ItemPGM.GetInt();
	    	if(PGMCode==8000099)									continue;
	    	if(PGMCode==8000098)									continue;
	    	if(PGMCode==8000001)									continue;
	    	if(PGMCode==8000104)									continue;
	    	if(PGMCode==8000204)									continue;
	    	if(PGMCode==8000304)									continue;
	    	if(PGMCode==8000404)									continue;
	    	if(PGMCode==8000504)									continue;

	    	// A slot stores an offset from 8000000, so a slot value of 105 matches item code
	    	// 8000105. SelID counts only listed items, so it always equals the spinner position.
	    	// With no match, the first listed item is shown; with duplicate codes, the last match
	    	// wins.
	    	if(KeyPGM.GetProgram(count)+8000000==MyKeyData.ItemPGM.GetInt()) SelectID=SelID;
		    Layout.add(MyKeyData.ItemText.trim());
		    SelID++;
	    }

	    ArrayAdapter<String> dataAdapter=new ArrayAdapter<String>(ClassContext, android.R.layout.simple_spinner_item, Layout);
	    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	    DtlTypeSpinner.setAdapter(dataAdapter);
	    // The preselection triggers one automatic onItemSelected call, which IsFirst filters out.
	    DtlTypeSpinner.setSelection(SelectID);

	    //---- OnItemSelectedListener
	    DtlTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	    	// True only for the first callback, so showing the stored slot value does not rewrite
	    	// it or mark a change.
	    	boolean IsFirst=true;

	    	//---- Methoden
	        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
	        	if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()==true) {
	        		((TextView)view).setTextSize(25);
	        	}

	        	PgmCodeDB MyDBClass=new PgmCodeDB();
	        	// The record is found again by its shown, trimmed text rather than by position,
	        	// because skipped codes make spinner positions differ from AllData indexes. The
	        	// lookup also runs on the first call, but its result is used only for later ones.
	        	FuncKeysDB.FuncKeyData MyKeyData=MyDBClass.GetDtlTypeByName(DtlTypeSpinner.getSelectedItem().toString());

	        	if(!IsFirst) {
	        		// Stores the code as an offset, so choosing the item with code 8000203 puts
	        		// 203 into this slot.
	        		KeyPGM.SetProgram(count,MyKeyData.ItemPGM.GetInt()-8000000);
	        		FuncKeySet.IsChanged=true;
	        	}
	        	IsFirst=false;
	        }
	        // Losing the selection leaves the slot value as it was.
	        public void onNothingSelected(AdapterView<?> parent) { /* Do Nothing */ }
	    });
	}
}
