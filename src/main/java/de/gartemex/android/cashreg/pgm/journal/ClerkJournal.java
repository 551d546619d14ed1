/*
 * Writes clerk programming changes to the PGM journal and prints a receipt of them, and does
 * nothing while DevDefine.UsePGMJournalSpec is off. Each call builds a PGMJournalFunction whose
 * change flag marks the event: 2 for a deletion, 0 for a new clerk, otherwise the current field
 * value, which starts at 1. Entries go through StoreIndividualChange, StoreBCDChange or
 * StoreStringChange, and the returned flag is carried from call to call. ClosePGMJournalData
 * writes the closing record only when that flag ends true, and PrintPGMReceipt runs in both
 * methods once the journal check has passed.
 */
package de.gartemex.android.cashreg.pgm.journal;

import android.content.Context;

import de.gartemex.android.cashreg.database.journal.PGMJournal;
import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.SysMsg;

public class ClerkJournal {
	/**
	 * ChangeFlag keeps its value between calls on the same object; it is only assigned when
	 * deleting (2) or when recording a new clerk (0).
	 */
	int ChangeFlag = 1;
	int LastEntryRecNo = 0;
	EIndexReg MyIndex = new EIndexReg();
	Context MyContext;

	// Speicherung eines loeschens
	public void StoreClerkDelete(ClerkDB.ClerkPGMData NewClerkPGM, Context NewContext){
		boolean IsPGMChange = false;
		// The context is stored before the journal check, so it is kept even when nothing is
		// written.
		MyContext  = NewContext;
		if (DevDefine.UsePGMJournalSpec == false) return;

		ChangeFlag = 2;
		PGMJournalFunction JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_CLERKPGM), ChangeFlag, MyContext);

		// ClerkPGM
		PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
		PGMChangeData.ChangeText = SysMsg.GetPGMText(SysMsg.PGM_SECRETNO);
		PGMChangeData.ChangeName = SysMsg.GetPGMText(SysMsg.PGM_SECRETNO);
		// The deleted clerk's secret number and name are logged as the old values, since there is
		// no new record to compare with.
		PGMChangeData.Old_PGM.SetEBCD(NewClerkPGM.SecretNo);
		PGMChangeData.Old_String = NewClerkPGM.ClerkName;
		PGMChangeData.Old_Integer = 0;

		// Write Header
		if (JMemFunc.StoreIndividualChange(PGMChangeData, IsPGMChange, 7))
			JMemFunc.ClosePGMJournalData(7);	// Write end of Journal

		// Daten ausdrucken
		JMemFunc.PrintPGMReceipt();
	}

	// Speicherung jedweder Aenderung
	public void StoreClerkChanges(int DBRecNo, ClerkDB.ClerkPGMData NewClerkPGM, Context NewContext){
		// internal needed
		ClerkDB ClerkDataBase = new ClerkDB();
		ClerkDB.ClerkPGMData OldClerkPGM = new ClerkDB.ClerkPGMData();
		boolean IsPGMChange = false;
		MyContext = NewContext;

		// nur bei aktivem PGM Journal speichern
		if (DevDefine.UsePGMJournalSpec == false) return;

		// get data to compare
		if (DBRecNo == 0) ChangeFlag = 0;
		else OldClerkPGM = ClerkDataBase.GetClerkByRecNo(DBRecNo, OldClerkPGM);

		PGMJournalFunction JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_CLERKPGM), ChangeFlag, MyContext);

		// ClerkPGM
		PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
		// If the secret number and the name are both unchanged, one entry only names the clerk;
		// the names are compared trimmed and ignoring case, so "Anna " equals "ANNA". A new clerk
		// gets the same entry built from the new values. Otherwise both fields are logged as
		// changes. Every field below is then compared in the same trimmed, case-ignoring way, or
		// by EBCD Compare, and logged only if it differs.
		if (OldClerkPGM.SecretNo.Compare(NewClerkPGM.SecretNo) && OldClerkPGM.ClerkName.trim().compareToIgnoreCase(NewClerkPGM.ClerkName.trim()) == 0){
			PGMChangeData.ChangeText = SysMsg.GetPGMText(SysMsg.PGM_SECRETNO);
			PGMChangeData.ChangeName = SysMsg.GetPGMText(SysMsg.PGM_SECRETNO);
			PGMChangeData.Old_PGM.SetEBCD(OldClerkPGM.SecretNo);
			PGMChangeData.Old_String = OldClerkPGM.ClerkName;
			IsPGMChange = JMemFunc.StoreIndividualChange(PGMChangeData, IsPGMChange, 7);
		} else if (ChangeFlag == 0){
			PGMChangeData.ChangeText = SysMsg.GetPGMText(SysMsg.PGM_SECRETNO);
			PGMChangeData.ChangeName = SysMsg.GetPGMText(SysMsg.PGM_SECRETNO);
			PGMChangeData.Old_PGM.SetEBCD(NewClerkPGM.SecretNo);
			PGMChangeData.Old_String = NewClerkPGM.ClerkName;
			IsPGMChange = JMemFunc.StoreIndividualChange(PGMChangeData, IsPGMChange, 7);
		} else {
			// compare Secretno
			IsPGMChange = JMemFunc.StoreBCDChange(OldClerkPGM.SecretNo, NewClerkPGM.SecretNo, SysMsg.GetPGMText(SysMsg.PGM_SECRETNO), SysMsg.GetPGMText(SysMsg.PGM_SECRETNO), IsPGMChange, 7);
			// compare Clerkname
			IsPGMChange = JMemFunc.StoreStringChange(OldClerkPGM.ClerkName, NewClerkPGM.ClerkName, SysMsg.GetPGMText(SysMsg.PGM_CLERKNAME), SysMsg.GetPGMText(SysMsg.PGM_CLERKNAME), IsPGMChange, 7);
		}
		// compare Title
		if (NewClerkPGM.Title.trim().compareToIgnoreCase(OldClerkPGM.Title.trim()) != 0)
			IsPGMChange = JMemFunc.StoreStringChange(OldClerkPGM.Title, NewClerkPGM.Title, SysMsg.GetPGMText(SysMsg.PGM_TITLE), SysMsg.GetPGMText(SysMsg.PGM_TITLE), IsPGMChange, 7);
		// compare Dallas
		if (NewClerkPGM.DallasID.trim().compareToIgnoreCase(OldClerkPGM.DallasID.trim()) != 0)
			IsPGMChange = JMemFunc.StoreStringChange(OldClerkPGM.DallasID, NewClerkPGM.DallasID, SysMsg.GetPGMText(SysMsg.PGM_DALLASID), SysMsg.GetPGMText(SysMsg.PGM_DALLASID), IsPGMChange, 7);
		// compare personalno
		if (NewClerkPGM.PersonalNo.Compare(OldClerkPGM.PersonalNo) == false)
			IsPGMChange = JMemFunc.StoreBCDChange(OldClerkPGM.PersonalNo, NewClerkPGM.PersonalNo, SysMsg.GetPGMText(SysMsg.PGM_PERSONALNO), SysMsg.GetPGMText(SysMsg.PGM_PERSONALNO), IsPGMChange, 7);
		// compare KeyNo
		if (NewClerkPGM.KeyCardNo.trim().compareToIgnoreCase(OldClerkPGM.KeyCardNo.trim()) != 0)
			IsPGMChange = JMemFunc.StoreStringChange(OldClerkPGM.KeyCardNo, NewClerkPGM.KeyCardNo, SysMsg.GetPGMText(SysMsg.PGM_CARDID), SysMsg.GetPGMText(SysMsg.PGM_CARDID), IsPGMChange, 7);
		// compare clerkbuffer
		if (NewClerkPGM.BufferNo.Compare(OldClerkPGM.BufferNo) == false)
			IsPGMChange = JMemFunc.StoreBCDChange(OldClerkPGM.BufferNo, NewClerkPGM.BufferNo, SysMsg.GetPGMText(SysMsg.PGM_CLERKBUFFER), SysMsg.GetPGMText(SysMsg.PGM_CLERKBUFFER), IsPGMChange, 7);
		// compare location
		if (NewClerkPGM.Location.trim().compareToIgnoreCase(OldClerkPGM.Location.trim()) != 0)
			IsPGMChange = JMemFunc.StoreStringChange(OldClerkPGM.Location, NewClerkPGM.Location, SysMsg.GetPGMText(SysMsg.PGM_LOCATION), SysMsg.GetPGMText(SysMsg.PGM_LOCATION), IsPGMChange, 7);
		// compare KeyLink
		if (NewClerkPGM.KeyLink.trim().compareToIgnoreCase(OldClerkPGM.KeyLink.trim()) != 0)
			IsPGMChange = JMemFunc.StoreStringChange(OldClerkPGM.KeyLink, NewClerkPGM.KeyLink, SysMsg.GetPGMText(SysMsg.PGM_DEPARTMENMAIN), SysMsg.GetPGMText(SysMsg.PGM_DEPARTMENMAIN), IsPGMChange, 7);
		// compare StartMenu
		if (NewClerkPGM.StartDept.trim().compareToIgnoreCase(OldClerkPGM.StartDept.trim()) != 0)
			IsPGMChange = JMemFunc.StoreStringChange(OldClerkPGM.StartDept, NewClerkPGM.StartDept, SysMsg.GetPGMText(SysMsg.PGM_CLERK_STARTDEPT), SysMsg.GetPGMText(SysMsg.PGM_CLERK_STARTDEPT), IsPGMChange, 7);
		// compare ClerkPGM
		if (NewClerkPGM.ClerkPGM.Compare(OldClerkPGM.ClerkPGM) == false)
			IsPGMChange = JMemFunc.StoreBCDChange(OldClerkPGM.ClerkPGM, NewClerkPGM.ClerkPGM, SysMsg.GetPGMText(SysMsg.PGM_OPTION), SysMsg.GetPGMText(SysMsg.PGM_OPTION), IsPGMChange, 7);
		// compare Function FirstPage
		if (NewClerkPGM.Function.Compare(OldClerkPGM.Function) == false)
			IsPGMChange = JMemFunc.StoreBCDChange(OldClerkPGM.Function, NewClerkPGM.Function, SysMsg.GetPGMText(SysMsg.PGM_FUNCTION), SysMsg.GetPGMText(SysMsg.PGM_FUNCTION), IsPGMChange, 7);
		// compare Function Second Page
		if (NewClerkPGM.Function2.Compare(OldClerkPGM.Function2) == false)
			IsPGMChange = JMemFunc.StoreBCDChange(OldClerkPGM.Function2, NewClerkPGM.Function2, SysMsg.GetPGMText(SysMsg.PGM_FUNCTION) + " 2", SysMsg.GetPGMText(SysMsg.PGM_FUNCTION) + " 2", IsPGMChange, 7);
		
		// IsPGMChange has passed through every store call above, and its final value decides
		// whether the closing record is written; the receipt is printed either way.
		if (IsPGMChange)
			JMemFunc.ClosePGMJournalData(7);	// Write end of Journal

		// Daten ausdrucken
		JMemFunc.PrintPGMReceipt();
	}
}
