/*
 * Builds the settings screen for a key program held in an NBKeyPGM. The screen has two headed
 * groups: three receipt-printing check boxes, and one check box for opening the drawer. Each box
 * starts from a KeyPGM getter, and its click writes the new state through the matching setter and
 * raises the shared FuncKeySet.IsChanged flag. StartPGMSetting must load the program before the
 * boxes are created. GetFuncPGM returns the edited data, and GetPrice passes on the inherited
 * ClassPrice unchanged.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.NBKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

public class NBKeyActivity extends KeyPGMActivity {
	//---------------------------------
	// Declaration
	//---------------------------------
	NBKeyPGM KeyPGM=new NBKeyPGM();
	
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
		// Without a context no check box can be created, so the screen is left empty.
		if(ClassContext==null) return;
		// Loads the stored program; every box below reads its initial state from KeyPGM.
		KeyPGM.ReadPGM(ClassFunkPGM);
		
		// The printing group is requested before the drawer group, which fixes the order of
		// creation.
		SetRctPrinting();
		SetDrawerOpen();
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
		// Reflects every check box click, because each listener writes straight into KeyPGM.
		return KeyPGM.GetPGMData();
	}
	//--------------------------------------------------------------------------------------------------------
	// Name:				GetPrice,KeyPGMActivity
	//
	// Description:			Get the Price
	//
	// Input Parameter:		-
	//
	// Output Parameter:	Price
	//
	//--------------------------------------------------------------------------------------------------------
	@Override
	public EBCD GetPrice() {
		// This screen never edits the price, so the inherited value is returned as is.
		return ClassPrice;
	}
    //--------------------------------------------------------------------------------------------------------
    // Name:            	SetRctPrinting
    //
    // Description:      	Set Rct Printing
    //
    // Input Parameter:
    //
    // Output Parameter:  
	//
    //--------------------------------------------------------------------------------------------------------
private void SetRctPrinting() {
		//---- Variable
		LinearLayout GuideLayout;

		//-------------------------
		//---- Fin Type
		//-------------------------
		//---- Create
		GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FINRCTPRINTING));
		//-------------------------
		//---- Create Post Receipt Printing
	    final CheckBox PostRctPrintType = new ExtCheckBox(ClassContext);
	    // The group's first box carries the heading row; the two boxes after it each get a row
	    // without a heading.
	    PostRctPrintType.setChecked(KeyPGM.DoPostRctPrinting());
	    PostRctPrintType.setText(SysMsg.GetPGMText(SysMsg.PGM_FINPOSTRCT));
	    PostRctPrintType.setTextColor(Color.BLACK);
	    // All boxes here use the fixed width ScreenPos.CHECKBOXWIDTHSIZE rather than wrapping
	    // their text.
	    GuideLayout.addView(PostRctPrintType,new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,LinearLayout.LayoutParams.WRAP_CONTENT));

	    //---- OnClick
	    PostRctPrintType.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	// The box has already toggled when onClick runs, so the stored flag equals the
	        	// state shown.
	        	KeyPGM.SetPostRctPrinting(PostRctPrintType.isChecked());
	        	// The shared change flag is raised on every click, even one that only toggles a
	        	// box back to its original state.
	        	FuncKeySet.IsChanged=true;
	        }
	    });
	    //-------------------------
		//---- Receipt Copy
	    //-------------------------
		//---- Create
		GuideLayout=AddNextLine(null);
		//-------------------------
		//---- Create Receipt Copy
	    final CheckBox CheckBox8 = new ExtCheckBox(ClassContext);
	    // The receipt-copy option follows the same getter and setter pattern.
	    CheckBox8.setChecked(KeyPGM.IsPrintRctCopy());
	    CheckBox8.setText(SysMsg.GetPGMText(SysMsg.PGM_RECEIPT_COPY));
	    CheckBox8.setTextColor(Color.BLACK);
	    GuideLayout.addView(CheckBox8,new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,LinearLayout.LayoutParams.WRAP_CONTENT));

	    //---- OnClick
	    CheckBox8.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	// Writes the receipt-copy flag as soon as the box is clicked.
	        	KeyPGM.SetPrintRctCopy(CheckBox8.isChecked());
	        	FuncKeySet.IsChanged=true;
	        }
	    });
	    
	    //-------------------------
		//---- Print Check EAN
	    //-------------------------
		//---- Create
		GuideLayout=AddNextLine(null);
		//-------------------------
		//---- Create Check EAN
	    final CheckBox CheckBox7 = new ExtCheckBox(ClassContext);
	    // The check-EAN print option reads its initial state from the loaded program.
	    CheckBox7.setChecked(KeyPGM.IsPrintCheckEAN());
	    CheckBox7.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_CHECKEAN));
	    CheckBox7.setTextColor(Color.BLACK);
	    GuideLayout.addView(CheckBox7,new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,LinearLayout.LayoutParams.WRAP_CONTENT));

	    //---- OnClick
	    CheckBox7.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	// Stores the new check-EAN state and marks the program as changed.
	        	KeyPGM.SetPrintCheckEAN(CheckBox7.isChecked());
	        	FuncKeySet.IsChanged=true;
	        }
	    });
  }
    //--------------------------------------------------------------------------------------------------------
    // Name:            	SetDrawerOpen
    //
    // Description:      	Set Drawer Open
    //
    // Input Parameter:
    //
    // Output Parameter:  
	//
    //--------------------------------------------------------------------------------------------------------
private void SetDrawerOpen() {
		//---- Variable
		LinearLayout GuideLayout;

		//---- Create Line
		GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FINDRAWER));
		//-------------------------
		//---- Create Drawer Open
	    final CheckBox DrawerOpen = new ExtCheckBox(ClassContext);
	    // The drawer option sits in its own group under the drawer heading.
	    DrawerOpen.setChecked(KeyPGM.DoOpenDrawer());
	    DrawerOpen.setText(SysMsg.GetPGMText(SysMsg.PGM_FINOPENDRAWER));
	    DrawerOpen.setTextColor(Color.BLACK);
	    GuideLayout.addView(DrawerOpen,new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,LinearLayout.LayoutParams.WRAP_CONTENT));

	    //---- OnClick
	    DrawerOpen.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	// Writes the drawer flag and raises the shared change flag, like every other box
	        	// on this screen.
	        	KeyPGM.SetOpenDrawer(DrawerOpen.isChecked());
	        	FuncKeySet.IsChanged=true;
	        }
	    });
  }
}
