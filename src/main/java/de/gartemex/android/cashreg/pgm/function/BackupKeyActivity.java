package de.gartemex.android.cashreg.pgm.function;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.guide.FuncKeysDB.FuncKeyData;
import de.gartemex.android.cashreg.database.guide.PgmCodeDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief This class makes the PGM-Setting of the backup key:
 * selection of the data to back up.
*/ 
public class BackupKeyActivity extends KeyPGMActivity 
{
	
	/**
	 * This key has no settings object. ClassFunkPGM itself holds the code of the data to back up.
	 */
	@Override
	public void StartPGMSetting() 
	{
		if (ClassContext == null) return; 
		CreateCodeSetting();
	}

	@Override
	public EBCD GetFuncPGM() 
	{
		return ClassFunkPGM; 
	}

	private void CreateCodeSetting()
	{
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM_PGM));

		int SelectID = 0; 
		int SelID = 0; 
		
		Spinner DtlTypeSpinner; 
		DtlTypeSpinner = new Spinner(ClassContext); 
		GuideLayout.addView(DtlTypeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.FILL_PARENT));
		
		List<FuncKeyData> DtlTypeList = new ArrayList<FuncKeyData>();
		PgmCodeDB PgmCode = new PgmCodeDB(); 
		DtlTypeList = PgmCode.GetAllDtlTypeData(); 
		// The list must not be empty, or get(0) throws. The first entry becomes "backup all", and
		// the last becomes the floor plan with a fixed code.
		DtlTypeList.get(0).ItemText = 	SysMsg.GetPGMText(SysMsg.PGM_BACKUP_ALL);
		DtlTypeList.get(DtlTypeList.size() - 1).ItemText = SysMsg.GetPGMText(SysMsg.PGM_FLOORPLAN);
		DtlTypeList.get(DtlTypeList.size() - 1).ItemPGM.SetInt(8000085); 
		List<String> Layout = new ArrayList<String>();
		for(FuncKeyData MyKeyData : DtlTypeList)
		{
			int PgmCodeNumber = MyKeyData.ItemPGM.GetInt(); 
			// these function codes are not offered for backup
			if (PgmCodeNumber == 8000098 || PgmCodeNumber == 8000099) continue; 

			// SelID counts only the listed entries, so SelectID matches a spinner position after
			// skipped codes. If no code matches, position 0 (backup all) is selected.
			if (ClassFunkPGM.Compare(MyKeyData.ItemPGM)) SelectID = SelID; 
			SelID++; 
			Layout.add(MyKeyData.ItemText.trim()); 
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ClassContext, android.R.layout.simple_spinner_item, Layout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		DtlTypeSpinner.setAdapter(dataAdapter);
		DtlTypeSpinner.setSelection(SelectID);
		
		DtlTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			// The first callback comes from the initial selection and must not overwrite
			// ClassFunkPGM.
			boolean IsFirst = true; 
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
			{
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
				{
					TextView tv = (TextView) view; 
					tv.setTextSize(25.0f);
				}
				
				FuncKeyData MyKeyData; 
				PgmCodeDB PgrDB = new PgmCodeDB(); 
				MyKeyData = PgrDB.GetDtlTypeByName(DtlTypeSpinner.getSelectedItem().toString()); 
				// The lookup goes by displayed name, so the floor plan code is set again here to
				// match the relabelled last entry. Backup all finds no row and stores code 0, so the
				// backup key backs up the keyed program, or all data when nothing is keyed.
				if (DtlTypeSpinner.getSelectedItem().toString().compareTo(SysMsg.GetPGMText(SysMsg.PGM_FLOORPLAN)) == 0)
				{
					MyKeyData.ItemPGM.SetInt(8000085); 
				}									
				
				if (IsFirst != true)
				{ 
					ClassFunkPGM.SetEBCD(MyKeyData.ItemPGM); 
					FuncKeySet.IsChanged = true;  
				}
				IsFirst = false; 
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{}
		});	
		
	}	
	
}
