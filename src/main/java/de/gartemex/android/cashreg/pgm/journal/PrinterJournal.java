/*
 * Records printer-table edits in the programming journal and prints them as a receipt, and does
 * nothing when DevDefine.UsePGMJournalSpec is false. StoreDelete logs only the removed printer's
 * name. StoreChanges logs the name as a header line, then an old/new pair for each setting that
 * differs from the stored record. Both feed entries to a PGMJournalFunction, call
 * ClosePGMJournalData only when the store calls report a change, and then call PrintPGMReceipt.
 */
package de.gartemex.android.cashreg.pgm.journal;

import de.gartemex.android.cashreg.database.journal.PGMJournal;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.PrinterDB.PrinterData;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.SysMsg;

public class PrinterJournal {
	/**
	 * Only OldPGM.PrinterName is read; it is logged under the printer-name label with change flag
	 * 2.
	 */
	public void StoreDelete(PrinterData OldPGM) {
		boolean IsPGMChange = false;
		if(DevDefine.UsePGMJournalSpec == false)
			return;
		int ChangeFlag = 2;
		//Setup Journal Menu Item
		PGMJournalFunction JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_PRINTERTABLE), ChangeFlag,MainActivity.getMainContext());
		PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
		PGMChangeData.ChangeText = SysMsg.GetPGMText(SysMsg.PGM_PRTNAME);
		PGMChangeData.ChangeName = SysMsg.GetPGMText(SysMsg.PGM_PRTNAME);
		PGMChangeData.Old_String = OldPGM.PrinterName;
		// PrintPGMReceipt below runs even when StoreIndividualChange returns false and nothing was
		// closed.
		if(JMemFunc.StoreIndividualChange(PGMChangeData,IsPGMChange, 24) == true){
			//Store the record in database
			JMemFunc.ClosePGMJournalData(24);
		}
		//Now print the new settings
		JMemFunc.PrintPGMReceipt();
	}

	public void StoreChanges(PrinterData NewPGM) {
		PrinterDB DataBase = new PrinterDB();
		PrinterData OldPGM = new PrinterData();
		boolean IsPGMChange = false;
		if(DevDefine.UsePGMJournalSpec == false)
			return;
		int ChangeFlag = 1;
		// A DBRecNo of 0 sets ChangeFlag 0 and leaves OldPGM as a freshly constructed PrinterData,
		// so every field is compared against its defaults; any other value loads the stored record
		// to compare against.
		if(NewPGM.DBRecNo == 0){
			ChangeFlag = 0;
		}else{
			OldPGM = DataBase.GetPrinterByRecNo(NewPGM.DBRecNo);
		}
		//Setup Journal Menu Item
		PGMJournalFunction JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_PRINTERTABLE), ChangeFlag,MainActivity.getMainContext());
		PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
		PGMChangeData.ChangeText = SysMsg.GetPGMText(SysMsg.PGM_PRTNAME);
		PGMChangeData.ChangeName = SysMsg.GetPGMText(SysMsg.PGM_PRTNAME);
		// The new name goes into Old_String so this entry heads the change lines, whether or not
		// the name itself changed.
		PGMChangeData.Old_String = NewPGM.PrinterName;
		IsPGMChange = JMemFunc.StoreIndividualChange(PGMChangeData,IsPGMChange, 24);
		// Each string field is compared after trimming and ignoring case, so " ab" against "AB"
		// counts as unchanged and writes no entry; only differing fields reach StoreStringChange,
		// whose returned flag replaces IsPGMChange.
		if(NewPGM.PrinterType.trim().compareToIgnoreCase(OldPGM.PrinterType.trim()) != 0)
			IsPGMChange = JMemFunc.StoreStringChange(OldPGM.PrinterType, NewPGM.PrinterType, SysMsg.GetPGMText(SysMsg.PGM_PRTTYPE),SysMsg.GetPGMText(SysMsg.PGM_PRTTYPE), IsPGMChange,24);
		if(NewPGM.Connection.trim().compareToIgnoreCase(OldPGM.Connection.trim()) != 0)
			IsPGMChange = JMemFunc.StoreStringChange(OldPGM.Connection, NewPGM.Connection, SysMsg.GetPGMText(SysMsg.PGM_PRTCONNECT),SysMsg.GetPGMText(SysMsg.PGM_PRTCONNECT), IsPGMChange,24);
		if(NewPGM.Port.trim().compareToIgnoreCase(OldPGM.Port.trim()) != 0)
			IsPGMChange = JMemFunc.StoreStringChange(OldPGM.Port, NewPGM.Port, SysMsg.GetPGMText(SysMsg.PGM_PRTPORT),SysMsg.GetPGMText(SysMsg.PGM_PRTPORT), IsPGMChange,24);
		if(NewPGM.IPAdress.trim().compareToIgnoreCase(OldPGM.IPAdress.trim()) != 0)
			IsPGMChange = JMemFunc.StoreStringChange(OldPGM.IPAdress, NewPGM.IPAdress, SysMsg.GetPGMText(SysMsg.PGM_PRTIP),SysMsg.GetPGMText(SysMsg.PGM_PRTIP), IsPGMChange,24);
		if(NewPGM.BackupPrinter.trim().compareToIgnoreCase(OldPGM.BackupPrinter.trim()) != 0)
			IsPGMChange = JMemFunc.StoreStringChange(OldPGM.BackupPrinter, NewPGM.BackupPrinter, SysMsg.GetPGMText(SysMsg.PGM_PRTBACKUP),SysMsg.GetPGMText(SysMsg.PGM_PRTBACKUP), IsPGMChange,24);
		if(NewPGM.PrintServer.trim().compareToIgnoreCase(OldPGM.PrintServer.trim()) != 0)
			IsPGMChange = JMemFunc.StoreStringChange(OldPGM.PrintServer, NewPGM.PrintServer, SysMsg.GetPGMText(SysMsg.PGM_PRTSERVER),SysMsg.GetPGMText(SysMsg.PGM_PRTSERVER), IsPGMChange,24);
		if(NewPGM.USBPath.trim().compareToIgnoreCase(OldPGM.USBPath.trim()) != 0)
			IsPGMChange = JMemFunc.StoreStringChange(OldPGM.USBPath, NewPGM.USBPath, SysMsg.GetPGMText(SysMsg.PGM_MAC_ADDRESS),SysMsg.GetPGMText(SysMsg.PGM_MAC_ADDRESS), IsPGMChange,24);
		// OrderPGM is compared through its own Compare method and journalled with StoreBCDChange
		// rather than as text.
		if(NewPGM.OrderPGM.Compare(OldPGM.OrderPGM) == false)
			IsPGMChange = JMemFunc.StoreBCDChange(OldPGM.OrderPGM, NewPGM.OrderPGM,SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM),SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM), IsPGMChange,24);
		// The flag returned by the last store call decides whether the entry is closed; the
		// receipt is printed either way.
		if(IsPGMChange == true){
			//Store the record in database
			JMemFunc.ClosePGMJournalData(24);
		}
		//Now print the new settings
		JMemFunc.PrintPGMReceipt();
	}

}
