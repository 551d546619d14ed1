/*
 * Journals scheduler edits and deletions and prints them as a receipt, and does nothing when
 * UsePGMJournalSpec is false. StoreDelete reads the record by its number and logs its name as the
 * old value. StoreChanges logs the new name, then an old/new pair for each time, validity,
 * program, action or link field that differs from the stored record. It closes the entry only when
 * a store call reports a change.
 */
package de.gartemex.android.cashreg.pgm.journal;

import de.gartemex.android.cashreg.database.journal.PGMJournal;
import de.gartemex.android.cashreg.database.system.SchedulerDB;
import de.gartemex.android.cashreg.database.system.SchedulerDB.SchedulerData;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.SysMsg;

public class SchedulerJournal {

	/**
	 * The record is looked up by DBRecNo so that its Name can be logged; closing and printing
	 * happen only when StoreIndividualChange returns true.
	 */
	public void StoreDelete(int DBRecNo) {
		boolean IsPGMChange = false;
		if(DevDefine.UsePGMJournalSpec == false)
			return;

		//Setup Journal Menu Item
		int ChangeFlag = 2;
		PGMJournalFunction JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_SCHEDULER), ChangeFlag,MainActivity.getMainContext());
		SchedulerData DelData = new SchedulerData();
		SchedulerDB DataBase = new SchedulerDB();
		DelData = DataBase.GetSchedulerByRecNo(DBRecNo);
		PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
		PGMChangeData.ChangeText = SysMsg.GetPGMText(SysMsg.PGM_OLD_VALUE);
		PGMChangeData.ChangeName = SysMsg.GetPGMText(SysMsg.PGM_OLD_VALUE);
		PGMChangeData.Old_String = DelData.Name;
		if(JMemFunc.StoreIndividualChange(PGMChangeData, IsPGMChange,62)){
			//Store the record in database
			JMemFunc.ClosePGMJournalData(62);
			//Now print the settings
			JMemFunc.PrintPGMReceipt();
		}
	}

	public void StoreChanges(SchedulerData NewData) {
		SchedulerDB DataBase = new SchedulerDB();
		boolean IsPGMChange = false;
		int ChangeFlag = 1;
		SchedulerData OldData = new SchedulerData();
		if(DevDefine.UsePGMJournalSpec == false)
			return;
		// Only a positive DBRecNo loads the stored record; zero or a negative number sets
		// ChangeFlag 0 and leaves OldData as a new SchedulerData, whose default fields are then
		// compared against.
		if(NewData.DBRecNo > 0)
			OldData = DataBase.GetSchedulerByRecNo(NewData.DBRecNo);
		else
			ChangeFlag = 0;
		//Setup Journal Menu Item
		PGMJournalFunction JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_SCHEDULER), ChangeFlag,MainActivity.getMainContext());
		PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
		// Empty labels make the name an unlabelled header line ahead of the field changes.
		PGMChangeData.ChangeText = "";
		PGMChangeData.ChangeName = "";
		PGMChangeData.Old_String = NewData.Name;
		IsPGMChange = JMemFunc.StoreIndividualChange(PGMChangeData, IsPGMChange,62);
		// StartTime, Validity, PGM and Action are compared with their own Compare method and
		// stored as BCD pairs, while LINK_1 is compared as trimmed text, ignoring case.
		if(NewData.StartTime.Compare(OldData.StartTime) == false)
			IsPGMChange = JMemFunc.StoreBCDChange(OldData.StartTime, NewData.StartTime, SysMsg.GetPGMText(SysMsg.PGM_START_TIME),SysMsg.GetPGMText(SysMsg.PGM_START_TIME), IsPGMChange,62);
		if(NewData.Validity.Compare(OldData.Validity) == false)
			IsPGMChange = JMemFunc.StoreBCDChange(OldData.Validity, NewData.Validity, SysMsg.GetPGMText(SysMsg.PGM_INTERVAL_TIME),SysMsg.GetPGMText(SysMsg.PGM_INTERVAL_TIME), IsPGMChange,62);
		if(NewData.PGM.Compare(OldData.PGM) == false)
			IsPGMChange = JMemFunc.StoreBCDChange(OldData.PGM, NewData.PGM, SysMsg.GetPGMText(SysMsg.PGM_ADDITIONAL_PGM),SysMsg.GetPGMText(SysMsg.PGM_ADDITIONAL_PGM), IsPGMChange,62);
		if(NewData.Action.Compare(OldData.Action) == false)
			IsPGMChange = JMemFunc.StoreBCDChange(OldData.Action, NewData.Action, SysMsg.GetPGMText(SysMsg.PGM_ACTION),SysMsg.GetPGMText(SysMsg.PGM_ACTION), IsPGMChange,62);
		if(NewData.LINK_1.trim().compareToIgnoreCase(OldData.LINK_1.trim()) != 0)
			IsPGMChange = JMemFunc.StoreStringChange(OldData.LINK_1, NewData.LINK_1, SysMsg.GetPGMText(SysMsg.PGM_ADDITIONAL_PGM), SysMsg.GetPGMText(SysMsg.PGM_ADDITIONAL_PGM), IsPGMChange,5);
		if(IsPGMChange == true){
			//Store the record in database
			JMemFunc.ClosePGMJournalData(62);
		}
		//Now print the new settings
		JMemFunc.PrintPGMReceipt();
	}

}
