/*
 * Builds the settings screen for a text-adding function key. It reads the key's stored program
 * into a RecallKeyPGM, then adds rows of check boxes, an order-printer spinner and a text-color
 * spinner, each starting from that program's current values. Each control's listener writes the
 * user's choice back, into KeyPGM or, for the printer, into the inherited ClassLink, and sets
 * FuncKeySet.IsChanged. StartPGMSetting has to run before GetFuncPGM so the returned data holds
 * the stored program plus any edits.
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

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.RecallKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

import java.util.ArrayList;
import java.util.List;

public class AddTextActivity extends KeyPGMActivity {
	
 /**
  * Shared by the whole screen: controls read their initial state from it and listeners write into
  * it, so GetFuncPGM returns the edited values.
  */
 RecallKeyPGM KeyPGM = new RecallKeyPGM();
 
 public void StartPGMSetting() {
	 // Without a context no views can be created, so the program is neither read nor shown.
	 if (ClassContext == null) return;
	 // Reading has to come before CreatePGMSetting, because every control takes its starting state
	 // from KeyPGM.
	 KeyPGM.ReadPGM(ClassFunkPGM);
	 CreatePGMSetting();
 }
 
 public EBCD GetFuncPGM() {
   return KeyPGM.GetPGMData();
 }
 
 /**
  * Rows are added in this order, so the screen lists the options first, then the order printer,
  * then the text color.
  */
 private void CreatePGMSetting() {
 	 CreateAddPGM();
	 CreateOrderPrinter();
	 CreateWinColor();
 }
		
 private void CreateAddPGM() {
	 // Only the first check box row carries the section caption; the following rows are added with
	 // a null caption.
	 LinearLayout GuideLayout = AddNextLine (SysMsg.GetPGMText(SysMsg.PGM_ADDITIONAL_PGM));
	 final CheckBox CheckBox_3 = new ExtCheckBox(ClassContext);
	 CheckBox_3.setChecked(KeyPGM.IsDoCenterPrint());
	 CheckBox_3.setText(SysMsg.GetPGMText(SysMsg.PGM_CENTER));
	 CheckBox_3.setTextColor( Color.BLACK );
	 GuideLayout.addView(CheckBox_3, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
	 CheckBox_3.setOnClickListener(new View.OnClickListener() {
	  public void onClick(View v) {
	   // Each check box listener copies the box's new state into KeyPGM and marks the key set as
	   // changed.
	   KeyPGM.SetDoCenterPrint(CheckBox_3.isChecked());
	   FuncKeySet.IsChanged = true;
	  }
	 });
	 GuideLayout = AddNextLine (null);
	 final CheckBox CheckBox_4 = new ExtCheckBox(ClassContext);
	 CheckBox_4.setChecked(KeyPGM.IsDoDoublePrint());
	 CheckBox_4.setText(SysMsg.GetPGMText(SysMsg.PGM_BOLD));
	 CheckBox_4.setTextColor( Color.BLACK );
	 GuideLayout.addView(CheckBox_4, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
	 CheckBox_4.setOnClickListener(new View.OnClickListener() {
	  public void onClick(View v) {
	   KeyPGM.SetDoDoublePrint(CheckBox_4.isChecked());
	   FuncKeySet.IsChanged = true;
	  }
	 });
	 GuideLayout = AddNextLine (null);
	 final CheckBox CheckBox_5 = new ExtCheckBox(ClassContext);
	 CheckBox_5.setChecked(KeyPGM.IsPrintOnRct());
	 CheckBox_5.setText(SysMsg.GetPGMText(SysMsg.PGM_PRCLVL_RCT));
	 CheckBox_5.setTextColor( Color.BLACK );
	 GuideLayout.addView(CheckBox_5, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
	 CheckBox_5.setOnClickListener(new View.OnClickListener() {
	  public void onClick(View v) {
	   KeyPGM.SetPrintOnRct(CheckBox_5.isChecked());
	   FuncKeySet.IsChanged = true;
	  }
	 });	 
	 GuideLayout = AddNextLine (null);
	 final CheckBox CheckBox_2 = new ExtCheckBox(ClassContext);
	 CheckBox_2.setChecked(KeyPGM.IsDontFollowItem());
	 CheckBox_2.setText(SysMsg.GetPGMText(SysMsg.PGM_FOLLOW_NONE_ITEM));
	 CheckBox_2.setTextColor( Color.BLACK );
	 GuideLayout.addView(CheckBox_2, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
	 CheckBox_2.setOnClickListener(new View.OnClickListener() {
	  public void onClick(View v) {
	   KeyPGM.SetDontFollowItem(CheckBox_2.isChecked());
	   FuncKeySet.IsChanged = true;
	  }
	 });
 }

 private void CreateOrderPrinter() {
	 LinearLayout GuideLayout = AddNextLine (SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER));
	 final Spinner OrderPrinterSpinner_1 = new Spinner(ClassContext);
	 GuideLayout.addView(OrderPrinterSpinner_1, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.FILL_PARENT));
	 List<String> Layout = new PrinterDB().GetAllPrinterName();
	 // The "no link" entry sits at index 0, so printer names occupy indices 1 to size-1.
	 Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK) );
	 ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ClassContext, android.R.layout.simple_spinner_item,Layout);
	 dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	 OrderPrinterSpinner_1.setAdapter(dataAdapter);
	 
	 // Trimming matters because the listener stores a single space for "no link"; that trims to
	 // length 0 and selects entry 0.
	 ClassLink = ClassLink.trim();
 	 if (ClassLink.length() > 0) {
 		// The search starts at 1 to skip the no-link entry and compares trimmed names. If no name
 		// matches, the spinner stays on its default position.
 		for (int i = 1; i < Layout.size(); i++) {
	 	  if (Layout.get(i).trim().compareTo(ClassLink) == 0) {
	 		OrderPrinterSpinner_1.setSelection(i);
	 		break;
	 	  }	 	
	 	}
	 }	else {
		OrderPrinterSpinner_1.setSelection(0);		
	 }	

	 OrderPrinterSpinner_1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	  // A Spinner calls onItemSelected for its initial selection. This flag lets that first call
	  // pass without setting IsChanged, so just opening the screen does not count as an edit.
	  boolean IsAutoSelect = true;
	  public void onItemSelected(AdapterView<?> parent, View view, int pos,	long id) {
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) 
			((TextView) view).setTextSize(25);
	   // For an ArrayAdapter the item id equals the position. Picking position 2 stores that
	   // printer's name, while position 0 stores a single space.
	   if (OrderPrinterSpinner_1.getSelectedItemId() > 0) {
		 ClassLink = OrderPrinterSpinner_1.getSelectedItem().toString();
	   }	else {
		 ClassLink = " ";
	   }	   
	   if (!IsAutoSelect) 
		   FuncKeySet.IsChanged = true;
	   IsAutoSelect = false;
	  }
 	  public void onNothingSelected(AdapterView<?> parent) {  }
 	  
	 });
 }

 private void CreateWinColor() {
	 LinearLayout GuideLayout = AddNextLine (SysMsg.GetPGMText(SysMsg.PGM_TEXT_COLOR), Color.BLACK, ScreenPos.COLORHEIGTHSIZE);
	 final Spinner TextColorSpinner = new Spinner(ClassContext);
	 GuideLayout.addView(TextColorSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.FILL_PARENT));
	 List<String> Layout = new ArrayList<String>();
	 TextColorSpinner.setAdapter( new ColorAdapter(ClassContext, R.layout.color_spinner, Layout));
	 // The stored color index is used directly as the spinner position.
	 TextColorSpinner.setSelection( KeyPGM.GetWinColor() );
	 TextColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	  boolean IsAutoSelect = true;
	  public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	   // Both branches store the selected position as the color index, with position 0 stored as
	   // 0.
	   if ( TextColorSpinner.getSelectedItemPosition() > 0) {
	     KeyPGM.SetWinColor( TextColorSpinner.getSelectedItemPosition());
	   } else {
	     KeyPGM.SetWinColor( 0 );  
	   }
	   // This is the same first-call guard as on the printer spinner, so the initial selection
	   // does not flag a change.
	   if (!IsAutoSelect) FuncKeySet.IsChanged = true;
	   IsAutoSelect = false;
	  }
	  
	  public void onNothingSelected(AdapterView<?> parent) { } 
	 });
 }

}
