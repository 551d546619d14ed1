/*
 * Journals changes to the serial I/O parameters. The stored settings are loaded and paired with
 * the new list by position, and every entry that differs in any of six fields is logged in full.
 * The journal is then closed, and a receipt is printed even when nothing changed.
 */
package de.gartemex.android.cashreg.pgm.journal;

import de.gartemex.android.cashreg.database.journal.PGMJournal;
import de.gartemex.android.cashreg.database.system.IOParameterDB;
import de.gartemex.android.cashreg.database.system.IOParameterDB.SerielValues;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.SysMsg;

import java.util.ArrayList;
import java.util.List;

public class SerialJournal {
	public void StoreChanges(List<SerielValues> AllData){
		IOParameterDB DataBase = new IOParameterDB();
		List<SerielValues> OldData = new ArrayList<SerielValues>();
		boolean IsPGMChange = false;
		int ChangeFlag = 1;
		if(DevDefine.UsePGMJournalSpec == false)
			return;
		// Index count pairs each new entry with the stored one at the same position, so the stored
		// list must hold at least as many entries as AllData.
		OldData.addAll(DataBase.GetAllIOParamter());
		//Setup Journal Menu Item
		PGMJournalFunction JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_IO_CONTROL),ChangeFlag,MainActivity.getMainContext());
		int count=0;
		for(SerielValues SingleData : AllData){
			// Fields are compared trimmed and ignoring case, and a single difference is enough to
			// log the whole entry.
			if(SingleData.Name.trim().equalsIgnoreCase(OldData.get(count).Name.trim()) == false ||
					SingleData.Speed.trim().equalsIgnoreCase(OldData.get(count).Speed.trim()) == false || 
					SingleData.BitLen.trim().equalsIgnoreCase(OldData.get(count).BitLen.trim()) == false || 
					SingleData.Parity.trim().equalsIgnoreCase(OldData.get(count).Parity.trim()) == false ||
					SingleData.StopBit.trim().equalsIgnoreCase(OldData.get(count).StopBit.trim()) == false ||
					SingleData.FlowCtrl.trim().equalsIgnoreCase(OldData.get(count).FlowCtrl.trim())  == false){
				//Unchanged name is stored as header, a changed one as old/new pair
				if(SingleData.Name.trim().compareToIgnoreCase(OldData.get(count).Name.trim()) == 0){
					PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
					PGMChangeData.ChangeText = SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME);
					PGMChangeData.ChangeName = SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME);
					PGMChangeData.Old_String = SingleData.Name;
					PGMChangeData.Old_Integer = 0;
					IsPGMChange = JMemFunc.StoreIndividualChange(PGMChangeData, IsPGMChange,99);				
				}else
					IsPGMChange = JMemFunc.StoreStringChange(OldData.get(count).Name ,SingleData.Name , SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME),SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME), IsPGMChange,99);
				// Once an entry differs, these five pairs are stored unconditionally, so unchanged
				// fields also appear; for example, a changed Speed also logs Parity, StopBit,
				// BitLen and FlowCtrl, in that order after the baud rate.
				IsPGMChange = JMemFunc.StoreStringChange(OldData.get(count).Speed, SingleData.Speed, SysMsg.GetPGMText(SysMsg.PGM_BAUDRATE),SysMsg.GetPGMText(SysMsg.PGM_BAUDRATE), IsPGMChange,99);
				IsPGMChange = JMemFunc.StoreStringChange(OldData.get(count).Parity, SingleData.Parity, SysMsg.GetPGMText(SysMsg.PGM_PARITY),SysMsg.GetPGMText(SysMsg.PGM_PARITY), IsPGMChange,99);
				IsPGMChange = JMemFunc.StoreStringChange(OldData.get(count).StopBit, SingleData.StopBit, SysMsg.GetPGMText(SysMsg.PGM_STOPBIT),SysMsg.GetPGMText(SysMsg.PGM_STOPBIT), IsPGMChange,99);
				IsPGMChange = JMemFunc.StoreStringChange(OldData.get(count).BitLen, SingleData.BitLen, SysMsg.GetPGMText(SysMsg.PGM_BitLEN),SysMsg.GetPGMText(SysMsg.PGM_BitLEN), IsPGMChange,99);
				IsPGMChange = JMemFunc.StoreStringChange(OldData.get(count).FlowCtrl, SingleData.FlowCtrl, SysMsg.GetPGMText(SysMsg.PGM_FLOXCTRL),SysMsg.GetPGMText(SysMsg.PGM_FLOXCTRL), IsPGMChange,99);
			}
			// count advances for every entry, changed or not, which keeps the positional pairing
			// in step.
			count++;
		}
		if(IsPGMChange == true){
			//Store the record in database
			JMemFunc.ClosePGMJournalData(99);
		}
		//Now print the new settings
		JMemFunc.PrintPGMReceipt();
	}

}
