/*
 * Journals edits to provision rates. The stored rates are loaded and paired with the new list by
 * position, and each rate that differs is written as an old/new pair labelled with the entry's
 * ItemText. The journal is then closed and a receipt printed.
 */
package de.gartemex.android.cashreg.pgm.journal;

import de.gartemex.android.cashreg.database.system.ProvisionDB;
import de.gartemex.android.cashreg.database.system.ProvisionDB.ProvRateData;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.SysMsg;

import java.util.ArrayList;
import java.util.List;

public class ProvisionJournal {
	public void StoreChanges(List<ProvRateData> AllData){
		ProvisionDB DataBase = new ProvisionDB();
		List<ProvRateData> OldData = new ArrayList<ProvRateData>();
		boolean IsPGMChange = false;
		int ChangeFlag = 1;
		EBCD OldValue;
		if(DevDefine.UsePGMJournalSpec == false)
			return;
		OldData.addAll(DataBase.GetAllProvisionData());
		//Setup Journal Menu Item
		PGMJournalFunction JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_PROVISION),ChangeFlag,MainActivity.getMainContext());
		int count=0;
		for(ProvRateData NewData : AllData){
			// Entries are matched by index, so the stored list must be at least as long as
			// AllData, or get throws IndexOutOfBoundsException; the old rate is wrapped in a new
			// EBCD for the comparison.
			OldValue = new EBCD(OldData.get(count++).Rate);
			if(OldValue.Compare(NewData.Rate) == false){
				IsPGMChange = JMemFunc.StoreBCDChange(OldValue, NewData.Rate, NewData.ItemText, NewData.ItemText, IsPGMChange,60);
			}
		}
		if(IsPGMChange == true){
			//Store the record in database
			JMemFunc.ClosePGMJournalData(60);
		}
		//Now print the new settings
		JMemFunc.PrintPGMReceipt();
	}


}
