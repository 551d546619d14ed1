/*
 * Records program-journal entries for locations. A deletion logs the stored location's record
 * number and name. A save compares the location being saved with its stored version: name, table
 * range, price level and sixteen order-printer names. Each method checks
 * DevDefine.UsePGMJournalSpec, sets ChangeFlag (0 new, 1 changed, 2 deleted) and creates a
 * PGMJournalFunction titled with the location text. It sends that object memo, string, BCD and
 * integer changes, closes the journal data only if a call reported a stored change, and always
 * prints the receipt. The change flag threads through every call, and each call's result replaces
 * it.
 */
package de.gartemex.android.cashreg.pgm.journal;

import android.content.Context;

import de.gartemex.android.cashreg.database.journal.PGMJournal;
import de.gartemex.android.cashreg.database.system.ClerkLocationDB;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.SysMsg;

public class LocationJournal {

    /**
     * Overwritten with the caller's Context at the start of each public method before any use.
     */
    Context MyContext;

    // 0 = new entry, 1 = changed entry, 2 = deleted entry
    int ChangeFlag = 1;
    int LastEntryRecNo = 0;

    EIndexReg MyIndex = new EIndexReg();

    public LocationJournal() {
    }

    //**********************************************
    //---  STORE    Delete Location
    //**********************************************

    public void StoreLocationDelete(int DBRecNo, Context NewContext) {

        PGMJournalFunction JMemFunc;
        PGMJournal.PGMJMemoData PGMChangeData;
        boolean IsPGMChange = false;
        // This placeholder record is replaced by the stored location once the feature check
        // passes.
        ClerkLocationDB.LocationData LocationPGM = new ClerkLocationDB.LocationData();

        ClerkLocationDB DataBase = new ClerkLocationDB();

        MyContext = NewContext;

        // With the journal feature disabled, the method returns before any database read or
        // printing.
        if (!DevDefine.UsePGMJournalSpec) {
            return;
        }

        // The logged values come from the record read here, not from the caller, so they reflect
        // the database content at the time of the call.
        LocationPGM = DataBase.GetLocationByRecNo(DBRecNo);

        // Flag 2 marks the journal created below as a deletion.
        ChangeFlag = 2;

        JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_LOCATION), ChangeFlag, MyContext);
        PGMChangeData = new PGMJournal.PGMJMemoData();

        // The deletion memo uses the item-name text for both labels, puts the record number into
        // Old_PGM via SetInt, and puts the location name into Old_String.
        PGMChangeData.ChangeText = SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME);
        PGMChangeData.ChangeName = SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME);

        PGMChangeData.Old_PGM.SetInt(LocationPGM.DBRecNo);
        PGMChangeData.Old_String = LocationPGM.LocationName;

        // The journal is closed only when StoreIndividualChange reports the memo stored; both
        // calls pass 9.
        if (JMemFunc.StoreIndividualChange(PGMChangeData,
                IsPGMChange,
                9)) {
            JMemFunc.ClosePGMJournalData(9);
        }

        JMemFunc.PrintPGMReceipt();
    }

    //***********************************************
    //---  STORE    LOCATION CHANGES
    //***********************************************

    public void StoreLocationChanges(int DBRecNo,
                                     ClerkLocationDB.LocationData NewLocation,
                                     Context NewContext) {

        ClerkLocationDB DataBase = new ClerkLocationDB();
        // For a new location (DBRecNo 0) this record stays freshly constructed, and every later
        // comparison is made against its default field values.
        ClerkLocationDB.LocationData OldLocation = new ClerkLocationDB.LocationData();

        PGMJournalFunction JMemFunc;
        PGMJournal.PGMJMemoData PGMChangeData;

        boolean IsPGMChange = false;

        MyContext = NewContext;

        if (!DevDefine.UsePGMJournalSpec)
            return;

        // Record number 0 journals a new location (flag 0); any other number loads the stored
        // location for comparison (flag 1).
        if (DBRecNo == 0) {
            ChangeFlag = 0;
        } else {
            ChangeFlag = 1;
            OldLocation = DataBase.GetLocationByRecNo(DBRecNo);
        }

        // One PGMJournalFunction collects every change below, so they all belong to the same
        // journal entry and receipt.
        JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_LOCATION), ChangeFlag, MyContext);

        // Taken when the record numbers match and the names agree after trimming and ignoring
        // case, e.g. "Bar " and "bar". It logs a memo of the stored number and name via
        // StoreIndividualChange. Otherwise a new location logs its own number and name, and an
        // existing one logs the name as a string change.
        if ((OldLocation.DBRecNo == NewLocation.DBRecNo) &&
                (OldLocation.LocationName.trim().compareToIgnoreCase(NewLocation.LocationName.trim()) == 0)) {

            PGMChangeData = new PGMJournal.PGMJMemoData();

            PGMChangeData.ChangeText = SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME);
            PGMChangeData.ChangeName = SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME);

            PGMChangeData.Old_PGM.SetInt(OldLocation.DBRecNo);
            PGMChangeData.Old_String = OldLocation.LocationName;

            IsPGMChange = JMemFunc.StoreIndividualChange(PGMChangeData,
                    IsPGMChange,
                    9);
        } else {
            //---=== new Item ===---
            if (ChangeFlag == 0) {

                // New-location memo: same layout as the deletion memo, but filled from the
                // caller's record.
                PGMChangeData = new PGMJournal.PGMJMemoData();

                PGMChangeData.ChangeText = SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME);
                PGMChangeData.ChangeName = SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME);

                PGMChangeData.Old_PGM.SetInt(NewLocation.DBRecNo);
                PGMChangeData.Old_String = NewLocation.LocationName;

                IsPGMChange = JMemFunc.StoreIndividualChange(PGMChangeData,
                        IsPGMChange,
                        9);
            }
            //---=== changed Item === ---
            else {
                // The name change is logged under the clerk-name text for both labels.
                IsPGMChange = JMemFunc.StoreStringChange(OldLocation.LocationName,
                        NewLocation.LocationName,
                        SysMsg.GetPGMText(SysMsg.PGM_CLERKNAME),
                        SysMsg.GetPGMText(SysMsg.PGM_CLERKNAME),
                        IsPGMChange, 9);
            }
        }

        // The table range is compared on both BCD bounds with Compare. If either bound differs,
        // both are logged: the lower under the table-range label, the upper with three spaces as
        // both labels.
        if ((!NewLocation.FromCheckNo.Compare(OldLocation.FromCheckNo)) ||
                (!NewLocation.ToCheckNo.Compare(OldLocation.ToCheckNo))) {

            IsPGMChange = JMemFunc.StoreBCDChange(OldLocation.FromCheckNo,
                    NewLocation.FromCheckNo,
                    SysMsg.GetPGMText(SysMsg.PGM_TABLERANGE),
                    SysMsg.GetPGMText(SysMsg.PGM_TABLERANGE),
                    IsPGMChange,
                    9);

            IsPGMChange = JMemFunc.StoreBCDChange(OldLocation.ToCheckNo,
                    NewLocation.ToCheckNo,
                    "   ",
                    "   ",
                    IsPGMChange,
                    9);
        }

        // PcrSft is compared as a plain int and logged under the clerk price-level label only when
        // it differs.
        if (NewLocation.PcrSft != OldLocation.PcrSft) {
            IsPGMChange = JMemFunc.StoreIntegerChange(OldLocation.PcrSft,
                    NewLocation.PcrSft,
                    SysMsg.GetPGMText(SysMsg.PGM_CLERKPRCLVL),
                    SysMsg.GetPGMText(SysMsg.PGM_CLERKPRCLVL),
                    IsPGMChange,
                    9);
        }

        // Each of the sixteen order-printer names uses the same trimmed, case-insensitive test.
        // One string change is logged per differing printer, in order from 1 to 16, each under its
        // own printer label.
        if (NewLocation.OrderPrinter1.trim().compareToIgnoreCase(OldLocation.OrderPrinter1.trim()) != 0) {
            IsPGMChange = JMemFunc.StoreStringChange(OldLocation.OrderPrinter1,
                    NewLocation.OrderPrinter1,
                    SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_1),
                    SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_1),
                    IsPGMChange,
                    9);
        }

        if (NewLocation.OrderPrinter2.trim().compareToIgnoreCase(OldLocation.OrderPrinter2.trim()) != 0) {
            IsPGMChange = JMemFunc.StoreStringChange(OldLocation.OrderPrinter2,
                    NewLocation.OrderPrinter2,
                    SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_2),
                    SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_2),
                    IsPGMChange,
                    9);
        }

        if (NewLocation.OrderPrinter3.trim().compareToIgnoreCase(OldLocation.OrderPrinter3.trim()) != 0) {
            IsPGMChange = JMemFunc.StoreStringChange(OldLocation.OrderPrinter3,
                    NewLocation.OrderPrinter3,
                    SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_3),
                    SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_3),
                    IsPGMChange,
                    9);
        }

        if (NewLocation.OrderPrinter4.trim().compareToIgnoreCase(OldLocation.OrderPrinter4.trim()) != 0) {
            IsPGMChange = JMemFunc.StoreStringChange(OldLocation.OrderPrinter4,
                    NewLocation.OrderPrinter4,
                    SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_4),
                    SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_4),
                    IsPGMChange,
                    9);
        }

        if (NewLocation.OrderPrinter5.trim().compareToIgnoreCase(OldLocation.OrderPrinter5.trim()) != 0) {
            IsPGMChange = JMemFunc.StoreStringChange(OldLocation.OrderPrinter5,
                    NewLocation.OrderPrinter5,
                    SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_5),
                    SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_5),
                    IsPGMChange,
                    9);
        }

        // Each block below still replaces IsPGMChange with its call's result, and only that final
        // value decides whether the journal is closed.
        if (NewLocation.OrderPrinter6.trim().compareToIgnoreCase(OldLocation.OrderPrinter6.trim()) != 0) {
            IsPGMChange = JMemFunc.StoreStringChange(OldLocation.OrderPrinter6,
                    NewLocation.OrderPrinter6,
                    SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_6),
                    SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_6),
                    IsPGMChange,
                    9);
        }

        if (NewLocation.OrderPrinter7.trim().compareToIgnoreCase(OldLocation.OrderPrinter7.trim()) != 0) {
            IsPGMChange = JMemFunc.StoreStringChange(OldLocation.OrderPrinter7,
                    NewLocation.OrderPrinter7,
                    SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_7),
                    SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_7),
                    IsPGMChange,
                    9);
        }

        if (NewLocation.OrderPrinter8.trim().compareToIgnoreCase(OldLocation.OrderPrinter8.trim()) != 0) {
            IsPGMChange = JMemFunc.StoreStringChange(OldLocation.OrderPrinter8,
                    NewLocation.OrderPrinter8,
                    SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_8),
                    SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_8),
                    IsPGMChange,
                    9);
        }

        if (NewLocation.OrderPrinter9.trim().compareToIgnoreCase(OldLocation.OrderPrinter9.trim()) != 0) {
            IsPGMChange = JMemFunc.StoreStringChange(OldLocation.OrderPrinter9,
                    NewLocation.OrderPrinter9,
                    SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_9),
                    SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_9),
                    IsPGMChange,
                    9);
        }

        if (NewLocation.OrderPrinter10.trim().compareToIgnoreCase(OldLocation.OrderPrinter10.trim()) != 0) {
            IsPGMChange = JMemFunc.StoreStringChange(OldLocation.OrderPrinter10,
                    NewLocation.OrderPrinter10,
                    SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_10),
                    SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_10),
                    IsPGMChange,
                    9);
        }

        // The remaining printers follow the same pattern, so adding a printer field means adding
        // one more block in the same form.
        if (NewLocation.OrderPrinter11.trim().compareToIgnoreCase(OldLocation.OrderPrinter11.trim()) != 0) {
            IsPGMChange = JMemFunc.StoreStringChange(OldLocation.OrderPrinter11,
                    NewLocation.OrderPrinter11,
                    SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_11),
                    SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_11),
                    IsPGMChange,
                    9);
        }

        if (NewLocation.OrderPrinter12.trim().compareToIgnoreCase(OldLocation.OrderPrinter12.trim()) != 0) {
            IsPGMChange = JMemFunc.StoreStringChange(OldLocation.OrderPrinter12,
                    NewLocation.OrderPrinter12,
                    SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_12),
                    SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_12),
                    IsPGMChange,
                    9);
        }

        if (NewLocation.OrderPrinter13.trim().compareToIgnoreCase(OldLocation.OrderPrinter13.trim()) != 0) {
            IsPGMChange = JMemFunc.StoreStringChange(OldLocation.OrderPrinter13,
                    NewLocation.OrderPrinter13,
                    SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_13),
                    SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_13),
                    IsPGMChange,
                    9);
        }

        if (NewLocation.OrderPrinter14.trim().compareToIgnoreCase(OldLocation.OrderPrinter14.trim()) != 0) {
            IsPGMChange = JMemFunc.StoreStringChange(OldLocation.OrderPrinter14,
                    NewLocation.OrderPrinter14,
                    SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_14),
                    SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_14),
                    IsPGMChange,
                    9);
        }

        if (NewLocation.OrderPrinter15.trim().compareToIgnoreCase(OldLocation.OrderPrinter15.trim()) != 0) {
            IsPGMChange = JMemFunc.StoreStringChange(OldLocation.OrderPrinter15,
                    NewLocation.OrderPrinter15,
                    SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_15),
                    SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_15),
                    IsPGMChange,
                    9);
        }

        // Last printer check; after this, IsPGMChange reflects every store call in the method.
        if (NewLocation.OrderPrinter16.trim().compareToIgnoreCase(OldLocation.OrderPrinter16.trim()) != 0) {
            IsPGMChange = JMemFunc.StoreStringChange(OldLocation.OrderPrinter16,
                    NewLocation.OrderPrinter16,
                    SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_16),
                    SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_16),
                    IsPGMChange,
                    9);
        }

        // ---=== if Changed STORE JOURNAL
        if (IsPGMChange) {
            // Reached only if a store call above reported a stored change; closing passes 5, while
            // the store calls in this method pass 9.
            JMemFunc.ClosePGMJournalData(5);
        }

        // The receipt is printed even when no field differed and nothing was closed.
        JMemFunc.PrintPGMReceipt();
    }
}
