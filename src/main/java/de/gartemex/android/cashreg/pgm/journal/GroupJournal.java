/*
 * Writes program-journal entries for group settings. A deletion logs one memo built from the
 * record's random code and text. A save either logs the new record or compares the stored record
 * with the edited one field by field. Each public method sets ChangeFlag (0 new, 1 changed, 2
 * deleted) and builds a PGMJournalFunction titled with the group-setting text. It then feeds that
 * object the changes, closes the journal data only when a change was reported stored, and always
 * prints the receipt. Nothing is journaled when DevDefine.UsePGMJournalSpec is off.
 */
package de.gartemex.android.cashreg.pgm.journal;

import android.content.Context;

import de.gartemex.android.cashreg.database.journal.PGMJournal;
import de.gartemex.android.cashreg.database.system.GroupDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.SysMsg;

public class GroupJournal {

    /**
     * Each public method overwrites this with its own Context argument before using it, so no call
     * depends on a value left by an earlier one.
     */
    Context MyContext;

    // 0 = new entry, 1 = changed entry, 2 = deleted entry
    int ChangeFlag = 1;
    int LastEntryRecNo = 0;

    EIndexReg MyIndex = new EIndexReg();

    public GroupJournal() {
    }

    //**********************************************
    //---  STORE    ITEM
    //**********************************************

    public void StoreItemDelete(ItemDB.ItemPGMData NewItemPGM,
                                Context NewContext) {

        PGMJournalFunction JMemFunc;
        PGMJournal.PGMJMemoData PGMChangeData;
        boolean IsPGMChange = false;

        // The Context is stored before the feature check, so MyContext is updated even when the
        // journal is switched off.
        MyContext = NewContext;

        // With the journal feature disabled, nothing is recorded and no receipt is printed.
        if (!DevDefine.UsePGMJournalSpec) {
            return;
        }
        // Flag 2 goes to the PGMJournalFunction constructor and marks the whole journal as a
        // deletion.
        ChangeFlag = 2;

        JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_GROUPSETTING), ChangeFlag, MyContext);
        PGMChangeData = new PGMJournal.PGMJMemoData();

        // A deletion is a single memo: both labels are the random-code text, the random code goes
        // into Old_Future_String, the item text into Old_String, and Old_Integer is cleared.
        PGMChangeData.ChangeText = SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE);
        PGMChangeData.ChangeName = SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE);
        PGMChangeData.Old_Future_String = NewItemPGM.RandomCode;
        PGMChangeData.Old_String = NewItemPGM.ItemText;
        PGMChangeData.Old_Integer = 0;

        // IsPGMChange starts false, so the journal is closed only if StoreIndividualChange reports
        // that it stored the memo.
        if (JMemFunc.StoreIndividualChange(PGMChangeData,
                IsPGMChange,
                6)) {
            JMemFunc.ClosePGMJournalData(6);
        }

        // The receipt is printed whether or not the journal data was closed.
        JMemFunc.PrintPGMReceipt();
    }

    //**********************************************

    public void StoreItemChanges(int DBRecNo,
                                 GroupDB.GroupPGMData NewItemPGM,
                                 Context NewContext) {

        GroupDB ItemDataBase = new GroupDB();

        // OldItemPGM stays an empty record unless DBRecNo is non-zero, so a new group is never
        // looked up in the database.
        GroupDB.GroupPGMData OldItemPGM = new GroupDB.GroupPGMData();

        PGMJournalFunction JMemFunc;
        PGMJournal.PGMJMemoData PGMChangeData;

        boolean IsPGMChange = false;

        MyContext = NewContext;

        if (!DevDefine.UsePGMJournalSpec)
            return;

        // Record number 0 means the group is not stored yet and is journaled as new (flag 0); any
        // other number loads the current stored record for comparison (flag 1).
        if (DBRecNo == 0) {
            ChangeFlag = 0;
        } else {
            ChangeFlag = 1;
            OldItemPGM = ItemDataBase.GetGroupByRecNo(DBRecNo);
        }

        JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_GROUPSETTING), ChangeFlag, MyContext);

        //---=== new Item ===---
        if (ChangeFlag == 0) {

            // A new group gets one memo with the same layout as a deletion, differing only in the
            // flag given to the constructor.
            PGMChangeData = new PGMJournal.PGMJMemoData();

            PGMChangeData.ChangeText = SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE);
            PGMChangeData.ChangeName = SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE);
            PGMChangeData.Old_Future_String = NewItemPGM.RandomCode;
            PGMChangeData.Old_String = NewItemPGM.ItemText;
            PGMChangeData.Old_Integer = 0;

            IsPGMChange = JMemFunc.StoreIndividualChange(PGMChangeData,
                    IsPGMChange,
                    6);

        }
        //---=== changed Item === ---
        else {
            // Comparison is trimmed and case-insensitive, e.g. " abc" and "ABC" count as equal.
            // Whitespace or case edits alone therefore log nothing. When either field differs,
            // both the random code and the text are passed to StoreStringChange.
            if ((OldItemPGM.RandomCode.trim().compareToIgnoreCase(NewItemPGM.RandomCode.trim()) != 0) ||
                    (OldItemPGM.ItemText.trim().compareToIgnoreCase(NewItemPGM.ItemText.trim()) != 0)) {

                // IsPGMChange is passed in and replaced by each call's result, so the second call
                // sees what the first one reported.
                IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.RandomCode,
                        NewItemPGM.RandomCode,
                        SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE),
                        SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE),
                        IsPGMChange,
                        6);

                IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.ItemText,
                        NewItemPGM.ItemText,
                        SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME),
                        SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME),
                        IsPGMChange,
                        6);
            }
        }
        // ---=== if Changed STORE JOURNAL
        if (IsPGMChange) {
            // Closing happens only when at least one store call reported a change; an edit with no
            // differing field leaves the journal unclosed.
            JMemFunc.ClosePGMJournalData(6);
        }

        // Printed in every path that passes the feature check, including when nothing changed.
        JMemFunc.PrintPGMReceipt();
    }
}
