/*
 * Lets a function key be linked to a sub-department chosen from a spinner. The spinner lists a
 * no-link entry followed by the department names from SubDepartmentDB. It starts on the entry
 * matching the inherited ClassLink and writes each selection back into ClassLink. The program and
 * price data are returned unchanged.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.system.SubDepartmentDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

import java.util.List;

public class SubDeptNoActivity extends KeyPGMActivity {

	@Override
	public void StartPGMSetting() {
		CreateItemDeptLink();		
	}

	@Override
	public EBCD GetFuncPGM() {
			return ClassFunkPGM; 
	}

	@Override
	public EBCD GetPrice() {
		return ClassPrice;
	}

	private void CreateItemDeptLink() {
		LinearLayout GuideLayout =AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FIX_SUBDEPARTMENT), Color.BLACK );
		final Spinner DeptLinkSpinner = new Spinner(ClassContext);
		GuideLayout.addView(DeptLinkSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,RelativeLayout.LayoutParams.MATCH_PARENT));
		
		List<String> Layout = new SubDepartmentDB().GetAllDepartment();		
		// The list from GetAllDepartment must accept insertion at index 0. Inserting there shifts
		// every department one position, so index 0 always means no link.
		Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ClassContext, android.R.layout.simple_spinner_item, Layout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    DeptLinkSpinner.setAdapter(dataAdapter);
	   
		final String DeptLink = ClassLink.trim(); 
		
		// The search starts at 1 to skip the no-link entry; the match ignores case and surrounding
		// spaces, and the first hit wins. With [no link, Bar, Kitchen] and a link of " kitchen ",
		// index 2 is selected; with no match the spinner stays on index 0.
		for( int i=1; i < Layout.size();i++){
			if( Layout.get(i).trim().equalsIgnoreCase(DeptLink) == true ){
				DeptLinkSpinner.setSelection(i);
				break;
			}
		}

		DeptLinkSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			// the first selection is made by the setup above, not by the user
			boolean IsAutoSelect = true;
			
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
		    	if( ModelSupport.getInstance().IsLandscapeFullHDDisplay() ){
		    		((TextView)view).setTextSize(25);
		    	}
		    	// ArrayAdapter uses the position as the item id, so an id above 0 means a real
		    	// department; index 0 stores a single space as the empty link.
		    	if( DeptLinkSpinner.getSelectedItemId() > 0 ){
		    		ClassLink = DeptLinkSpinner.getSelectedItem().toString();
		    	}
		    	else{
		    		ClassLink = " ";
		    	}
				// ClassLink is updated on every call, including the setup one, but only later
				// calls set FuncKeySet.IsChanged.
				if (IsAutoSelect == false) {
					FuncKeySet.IsChanged = true;
				}
				IsAutoSelect = false;
		     }

		    @Override
		    public void onNothingSelected(AdapterView<?> arg0) {
		    }
		});
	}


}
