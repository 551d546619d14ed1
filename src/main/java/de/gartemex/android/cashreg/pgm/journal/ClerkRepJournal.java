/*
 * Records clerk-report definition edits in the programming journal and prints a change receipt.
 * Both public methods return at once when DevDefine.UsePGMJournalSpec is false. Otherwise they
 * open a PGMJournalFunction with the clerk-report title and a change flag, and feed it entries.
 * They close the journal data only when an entry reports a change, and then print.
 * StoreClerkRepChanges reads the stored record, compares it field by field with the edited one,
 * and uses GetReportName to turn report numbers into readable text; the flag and context sit in
 * fields that each call overwrites.
 */
package de.gartemex.android.cashreg.pgm.journal;

import android.content.Context;

import de.gartemex.android.cashreg.database.journal.PGMJournal;
import de.gartemex.android.cashreg.database.system.ClerkRepDefDB;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.SysMsg;

public class ClerkRepJournal {
    /**
     * Overwritten at the start of each public method with the caller's context, then handed to the
     * journal function.
     */
    Context MyContext;
    /**
     * Change mode handed to the journal: 0 for a new record, 1 for an edit, 2 for a deletion. Each
     * public method sets it before building the journal, so the initial 1 only lasts until the
     * first call.
     */
    int ChangeFlag=1;

    public void StoreClerkRepDelete(int DBRecNo, Context NewContext) {

        boolean IsPGMChange = false;
        ClerkRepDefDB.ClerkRepData PGMData = new ClerkRepDefDB.ClerkRepData();
        ClerkRepDefDB DataBase = new ClerkRepDefDB();
        MyContext = NewContext;

        if (!DevDefine.UsePGMJournalSpec)
            return;

        // Loads the record as it stands before deletion, so the entry keeps the record number and
        // name being removed.
        PGMData = DataBase.GetClerkRepData(DBRecNo);
        // 2 = delete
        ChangeFlag = 2;
        //Init PGM Journal
        PGMJournalFunction JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_CLERK_REPORT), ChangeFlag, MyContext);
        //Fill PGM Data into Memory Structure
        PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
        //Old Value
        PGMChangeData.ChangeText = SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME);
        PGMChangeData.ChangeName = SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME);
        PGMChangeData.Old_PGM.SetInt(PGMData.DBRecNo);
        PGMChangeData.Old_String = PGMData.Text;
        // The deletion is logged as a single entry, and only a true result closes the journal
        // data, while the receipt below is printed either way.
        if (JMemFunc.StoreIndividualChange(PGMChangeData, IsPGMChange, 17)) {
            //Store PGM Change
            JMemFunc.ClosePGMJournalData(17);
        }
        //Print PGM Change Receipt
        JMemFunc.PrintPGMReceipt();


    }

    /*
        Compare the PGM Changes and Store/Printout
     */
    public void StoreClerkRepChanges(int DBRecNo, ClerkRepDefDB.ClerkRepData NewData, Context NewContext) {
        ClerkRepDefDB DataBase = new ClerkRepDefDB();
        ClerkRepDefDB.ClerkRepData OldData = new ClerkRepDefDB.ClerkRepData();
        // Each Store call receives the current value and returns the new one, so a true from any
        // field keeps the journal marked for closing at the end.
        boolean IsPGMChange = false;
        MyContext = NewContext;

        if (!DevDefine.UsePGMJournalSpec)
            return;

        //Check if Is in Change Mode or In Create Mode
        if (DBRecNo == 0) {
            // 0 = create
            ChangeFlag = 0;
        } else {
            ChangeFlag = 1;
            // Only an edit has a stored version; in create mode OldData stays a freshly
            // constructed record, so every comparison below is against its default field values.
            OldData = DataBase.GetClerkRepData(DBRecNo);
        }
        //Init PGM Journal
        PGMJournalFunction JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_CLERK_REPORT), ChangeFlag, MyContext);
        //Fill PGM Data into Memory Structure
        if (OldData.DBRecNo == NewData.DBRecNo && OldData.Text.trim().compareToIgnoreCase(NewData.Text.trim()) == 0) {
            // Reached when the record number and trimmed name match case-insensitively, for
            // example an edit that only changes the report number; the unchanged name is logged as
            // a plain entry ahead of the field changes.
            PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();

            PGMChangeData.ChangeText = SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME);
            PGMChangeData.ChangeName = SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME);
            PGMChangeData.Old_PGM.SetInt(OldData.DBRecNo);
            PGMChangeData.Old_String = OldData.Text;
            IsPGMChange = JMemFunc.StoreIndividualChange(PGMChangeData, IsPGMChange, 17);
        }
        else {
            //New Value
            if(ChangeFlag == 0 ) {
                // Create mode with a differing name: the new record number and name are logged as
                // a plain entry, since there is no old name to set against.
                PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
                PGMChangeData.ChangeText = SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME);
                PGMChangeData.ChangeName = SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME);
                PGMChangeData.Old_PGM.SetInt(NewData.DBRecNo);
                PGMChangeData.Old_String = NewData.Text;
                IsPGMChange = JMemFunc.StoreIndividualChange(PGMChangeData, IsPGMChange, 17);
            }
            else
                IsPGMChange = JMemFunc.StoreStringChange(OldData.Text, NewData.Text, SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME), SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME), IsPGMChange, 17);

        }
        // Report numbers are logged by their readable names, so a move from 1 to 4 stores the
        // clerk-fix text as old and the clerk-item text as new.
        if (OldData.ReportNo != NewData.ReportNo) {
            String NewName = new String();
            String OldName = new String();

            NewName = GetReportName(NewData.ReportNo);
            OldName = GetReportName(OldData.ReportNo);
            IsPGMChange = JMemFunc.StoreStringChange(OldName, NewName, SysMsg.GetPGMText(SysMsg.PGM_CLERK_REPNO), SysMsg.GetPGMText(SysMsg.PGM_CLERK_REPNO), IsPGMChange, 17);
        }
        // Strings are compared trimmed and ignoring case, so a change only in case or surrounding
        // blanks is not journaled, while the untrimmed values are what get stored.
        if (NewData.FunctionID.trim().compareToIgnoreCase(OldData.FunctionID.trim()) != 0) {
            IsPGMChange = JMemFunc.StoreStringChange(OldData.FunctionID, NewData.FunctionID, SysMsg.GetPGMText(SysMsg.PGM_CLERK_ID), SysMsg.GetPGMText(SysMsg.PGM_CLERK_ID), IsPGMChange, 17);
        }
        // Integer fields are compared exactly and stored through StoreIntegerChange.
        if (NewData.FunctionCode != OldData.FunctionCode) {
            IsPGMChange = JMemFunc.StoreIntegerChange(OldData.FunctionCode, NewData.FunctionCode, SysMsg.GetPGMText(SysMsg.PGM_CLERK_KEY), SysMsg.GetPGMText(SysMsg.PGM_CLERK_KEY), IsPGMChange, 17);
        }
        if (NewData.DtlType != OldData.DtlType) {
            IsPGMChange = JMemFunc.StoreIntegerChange(OldData.DtlType, NewData.DtlType, SysMsg.GetPGMText(SysMsg.PGM_CLERK_DTLTYPE), SysMsg.GetPGMText(SysMsg.PGM_CLERK_DTLTYPE), IsPGMChange, 17);
        }
        if (NewData.RecordNo != OldData.RecordNo) {
            IsPGMChange = JMemFunc.StoreIntegerChange(OldData.RecordNo, NewData.RecordNo, SysMsg.GetPGMText(SysMsg.PGM_CLERK_DBRECORD), SysMsg.GetPGMText(SysMsg.PGM_CLERK_DBRECORD), IsPGMChange, 17);
        }
        if (NewData.RandomCode.trim().compareToIgnoreCase(OldData.RandomCode.trim()) != 0) {
            IsPGMChange = JMemFunc.StoreStringChange(OldData.RandomCode, NewData.RandomCode, SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE), SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE), IsPGMChange, 17);
        }
        // Closing happens once, after all fields have been fed, and only if some entry returned
        // true; the receipt is printed whatever the outcome.
        if (IsPGMChange) {
            //Store PGM Changes
            JMemFunc.ClosePGMJournalData(17);
        }
        //Print PGM Change Receipt
        JMemFunc.PrintPGMReceipt();
    }

    /*
        Get Report Name
     */
    private String GetReportName(int ReportNo)
    {
        String NewName = new String();

        // Only the six listed report numbers have a name; any other value, such as 3, leaves the
        // empty string created above.
        switch(ReportNo)
        {
            case 1: NewName = SysMsg.GetPGMText(SysMsg.PGM_CLERK_FIX); break;
            case 5: NewName = SysMsg.GetPGMText(SysMsg.PGM_CLERK_DEPARTMENT); break;
            case 2: NewName = SysMsg.GetPGMText(SysMsg.PGM_CLERK_FUNCTION); break;
            case 6: NewName = SysMsg.GetPGMText(SysMsg.PGM_GROUPPGM); break;
            case 4: NewName = SysMsg.GetPGMText(SysMsg.PGM_CLERK_ITEM); break;
            case 49: NewName = SysMsg.GetPGMText(SysMsg.PGM_CURRENCY); break;
            default:
                break;
        }
        return(NewName);
    }

}
