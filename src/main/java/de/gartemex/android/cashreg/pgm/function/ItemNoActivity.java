/*
 * Builds the settings screen for an item-number key. A spinner links the key to one fixed item,
 * and the chosen item's name is stored in the inherited ClassLink. Two checkboxes set the keyboard
 * and item-search options in an ItemNoKeyPGM. StartPGMSetting loads the program before it draws
 * the controls, and every user change sets FuncKeySet.IsChanged.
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

import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.ItemNoKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

import java.util.List;

public class ItemNoActivity extends KeyPGMActivity {

	ItemNoKeyPGM KeyPGM = new ItemNoKeyPGM();
	
	@Override
	public void StartPGMSetting() {
		// Without a context no views can be created, so setup stops here.
		if(ClassContext==null) return;
		KeyPGM.ReadPGM(ClassFunkPGM);
		CreateFixItemLink();
		CreateOption();
	}
	@Override
	public EBCD GetFuncPGM() {
		return KeyPGM.GetPGMData();
	}
	
	private void CreateFixItemLink() {
		LinearLayout GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FIXED_ITEM),Color.BLACK);
		Spinner DeptLinkSpinner = new Spinner(ClassContext);
		GuideLayout.addView(DeptLinkSpinner,new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

    	// Position 0 is the "no link" entry, so the real items start at index 1.
    	List<String> Layout = new ItemDB().GetAllItems();
        Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ClassContext,
                android.R.layout.simple_spinner_item, Layout);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        DeptLinkSpinner.setAdapter(dataAdapter);
        // The current link is matched against the item names, ignoring case and spaces at the
        // ends. The loop starts at 1 so the "no link" entry is skipped. If no name matches, the
        // spinner stays on its first entry, which is "no link".
        String DeptLink = ClassLink.trim();
        for(int i=1; i < Layout.size(); i++) {
      	   if(Layout.get(i).trim().equalsIgnoreCase(DeptLink)) {
       			DeptLinkSpinner.setSelection(i);
       			break;
      	   }
       }
        DeptLinkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        	   // Skips the first automatic selection callback, so loading the screen does not mark
        	   // the settings as changed.
        	   boolean IsAutoSelect=true;
	       @Override
            public void onItemSelected(AdapterView<?> parent, View view, 
	                    int pos, long id) {
	            if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
				   TextView CustBuchsTextView = (TextView) view;
				   CustBuchsTextView.setTextSize(25);
			   }    
	           // ArrayAdapter returns the position as the item id, so an id above 0 means a real
	           // item was chosen. Choosing "no link" stores a single space instead.
	           if(DeptLinkSpinner.getSelectedItemId()>0) {
	        	   ClassLink = DeptLinkSpinner.getSelectedItem().toString();
	           } else {
	        	   ClassLink = " ";
	           }
	           if(!IsAutoSelect) FuncKeySet.IsChanged=true;
	           IsAutoSelect=false;
	        }
	
	         @Override
	         public void onNothingSelected(AdapterView<?> parent) {
	        }
	 	
	    });
	}

	private void CreateOption() {
		LinearLayout GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM),Color.BLACK,ScreenPos.COLORHEIGTHSIZE);
		
		CheckBox CheckBox1=new ExtCheckBox(ClassContext);
		CheckBox1.setChecked(KeyPGM.IsKeyBoardShown());
		CheckBox1.setText(SysMsg.GetPGMText(SysMsg.PGM_PLU_KEYBOARD));
		CheckBox1.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox1, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
		// Each checkbox writes its state into KeyPGM on click, so setting the stored state above
		// does not count as a change.
		CheckBox1.setOnClickListener(new View.OnClickListener() {
		   public void onClick(View arg0) {
			   KeyPGM.SetKeyBoardShown(CheckBox1.isChecked());
			   FuncKeySet.IsChanged=true;
			}
		});
	
		
		CheckBox CheckBox2=new ExtCheckBox(ClassContext);
		CheckBox2.setChecked(KeyPGM.IsItemSearch());
		CheckBox2.setText(SysMsg.GetPGMText(SysMsg.PGM_PLU_SEARCHKEY));
		CheckBox2.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox2, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
		CheckBox2.setOnClickListener(new View.OnClickListener() {
	  	   public void onClick(View arg0) {
	 		   KeyPGM.SetItemSearch(CheckBox2.isChecked());
	 		   FuncKeySet.IsChanged=true;
	  		}
	  	});
		
	}
	
}
