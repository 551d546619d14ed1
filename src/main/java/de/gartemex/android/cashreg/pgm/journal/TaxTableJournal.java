/*
 * Journals tax table edits and deletions through PGMJournalFunction under program number 40. Each
 * method first stores an individual record that names the tax entry, and for edits adds one record
 * per changed field, then closes the block and prints a receipt.
 */
package de.gartemex.android.cashreg.pgm.journal;

import de.gartemex.android.cashreg.database.journal.PGMJournal;
import de.gartemex.android.cashreg.database.system.TaxPgmDB;
import de.gartemex.android.cashreg.library.TaxCalc;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.SysMsg;

public class TaxTableJournal
{
	public TaxTableJournal()
	{

	}

	/**
	 * Reads the entry by DBRecNo before it is removed, so it must run before the database delete;
	 * the entry's TAXString is journaled as the old value with change type 2.
	 */
	public void StoreDelete(int DBRecNo)
	{
		boolean IsPGMChange = false;

		if (!DevDefine.UsePGMJournalSpec)
			return;

		// change type 2: deleted
		int ChangeFlag = 2;

		PGMJournalFunction JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_TAXTABLE), ChangeFlag, MainActivity.getMainContext());
		TaxCalc.TaxData DelData = new TaxCalc.TaxData();
		TaxPgmDB DataBase;

		DataBase = new TaxPgmDB();
		DelData = DataBase.GetDBTaxData(DBRecNo);
		PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();

		PGMChangeData.ChangeText = SysMsg.GetPGMText(SysMsg.PGM_OLD_VALUE);
		PGMChangeData.ChangeName = SysMsg.GetPGMText(SysMsg.PGM_OLD_VALUE);
		PGMChangeData.Old_String = DelData.TAXString;

		// 40: tax table program number
		if (JMemFunc.StoreIndividualChange(PGMChangeData, IsPGMChange, 40))
		{
			// The block is closed and printed only if the individual record was stored.
			JMemFunc.ClosePGMJournalData(40);
			JMemFunc.PrintPGMReceipt();
		}
	}

	public void StoreChanges(TaxCalc.TaxData NewData)
	{
		TaxPgmDB DataBase;
		boolean IsPGMChange = false;
		// change type: 0 new, 1 changed
		int ChangeFlag = 1;
		TaxCalc.TaxData OldData = new TaxCalc.TaxData();

		if (!DevDefine.UsePGMJournalSpec)
			return;

		// A RecNo of 0 or less means a new entry: ChangeFlag becomes 0 and OldData keeps its
		// default fields, so each field that differs from them is journaled.
		if (NewData.RecNo > 0)
		{
			DataBase = new TaxPgmDB();
			OldData = DataBase.GetDBTaxData(NewData.RecNo);
		} else
			ChangeFlag = 0;

		PGMJournalFunction JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_TAXTABLE), ChangeFlag, MainActivity.getMainContext());
		PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();

		PGMChangeData.ChangeText = "";
		PGMChangeData.ChangeName = "";
		PGMChangeData.Old_String = NewData.TAXString;

		// The entry's TAXString goes in as the individual record, and the result is passed to each
		// later Store call.
		IsPGMChange = JMemFunc.StoreIndividualChange(PGMChangeData, IsPGMChange, 40);

		if (NewData.TAString.trim().compareToIgnoreCase(OldData.TAString.trim()) != 0)
			IsPGMChange = JMemFunc.StoreStringChange(OldData.TAString, NewData.TAString, SysMsg.GetPGMText(SysMsg.PGM_TA_NAME), SysMsg.GetPGMText(SysMsg.PGM_TA_NAME), IsPGMChange,
					40);

		if (!NewData.RATE.Compare(OldData.RATE))
			IsPGMChange = JMemFunc.StoreBCDChange(OldData.RATE, NewData.RATE, SysMsg.GetPGMText(SysMsg.PGM_TAX_RATE), SysMsg.GetPGMText(SysMsg.PGM_TAX_RATE), IsPGMChange,
					40);

		if (NewData.Round != OldData.Round)
			IsPGMChange = JMemFunc.StoreIntegerChange(OldData.Round, NewData.Round, SysMsg.GetPGMText(SysMsg.PGM_TAX_ROUND), SysMsg.GetPGMText(SysMsg.PGM_TAX_ROUND), IsPGMChange,
					40);

		if (NewData.CalType != OldData.CalType)
			IsPGMChange = JMemFunc.StoreIntegerChange(OldData.CalType, NewData.CalType, SysMsg.GetPGMText(SysMsg.PGM_TAX_CALCULATION), SysMsg.GetPGMText(SysMsg.PGM_TAX_CALCULATION),
					IsPGMChange, 40);

		// The block is closed only when a record was stored; the receipt call follows either way.
		if (IsPGMChange)
			JMemFunc.ClosePGMJournalData(40);

		// Print Receipt !!!!
		JMemFunc.PrintPGMReceipt();
	}
}
