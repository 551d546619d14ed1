/*
 * Journals renamed financial records by pairing the new list with the stored report position by
 * position, then prints the result. For each name that differs after trimming and ignoring case,
 * it writes two entries: one with the old name and its 1-based position, and one with the new name
 * and position 0. It closes the journal data when the threaded flag ends true and always prints.
 */
package de.gartemex.android.cashreg.pgm.journal;

import de.gartemex.android.cashreg.database.journal.PGMJournal;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.SysMsg;

import java.util.List;

/**
 *
 * Store Fin. Name Changes
 *
 *
 */
public class FinancialJournal {

    int LastEntryRecNo;
    EIndexReg MyIndex;

    public FinancialJournal () {

        LastEntryRecNo = 0;
        MyIndex = new EIndexReg();
    }

    public void StoreChanges(List<FinancialDB.FinancialData> AllData)
    {
        FinancialDB DataBase = new FinancialDB();
        List<FinancialDB.FinancialData> OldData;
        boolean IsPGMChange = false;
        int ChangeFlag = 1;

		/*
		 * Global config: journal spec not used
		 */

        if (DevDefine.UsePGMJournalSpec == false) // not Use Spec?
        {
            return; // nothing to do!
        }

        // OldData.get(Index) is read for each element of AllData, so AllData must not be longer
        // than this stored report; extra stored entries are not checked.
        OldData = DataBase.GetFinReport();

        PGMJournalFunction  JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_CLERK_FIX),ChangeFlag, MainActivity.getMainContext());

        int Index = 0;
        String OldName;

        for(FinancialDB.FinancialData NewData : AllData) {
            OldName = OldData.get(Index).RecName;

            if(OldName.trim().compareToIgnoreCase(NewData.RecName.trim())!=0)
            {
                PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();

                PGMChangeData.ChangeText  = SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME);
                PGMChangeData.ChangeName  = SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME);
                // Example: the third record (Index 2) is journaled with position 3.
                PGMChangeData.Old_PGM.SetInt(Index + 1);
                PGMChangeData.Old_String   = OldName;
                IsPGMChange = JMemFunc.StoreIndividualChange(PGMChangeData, IsPGMChange,11);

                // get New Key Name
                PGMChangeData = new PGMJournal.PGMJMemoData();
                PGMChangeData.ChangeText  = SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME);
                PGMChangeData.ChangeName  = SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME);
                // The second entry of the pair carries the new name, with position 0 instead of
                // the record's index.
                PGMChangeData.Old_PGM.SetInt(0);
                PGMChangeData.Old_String   = NewData.RecName;
                IsPGMChange = JMemFunc.StoreIndividualChange(PGMChangeData, IsPGMChange,11);
            }

            Index++;
        }

        // The journal data is closed only when the flag returned by the last store is true; the
        // buffer is printed either way.
        if(IsPGMChange)
        {
            JMemFunc.ClosePGMJournalData(11);
        }

        JMemFunc.PrintPGMReceipt(); // Print the built buffer
    }
}
