/*
 * Records department programming changes in a journal buffer and prints that buffer as a receipt.
 * Each store method returns early when DevDefine.UsePGMJournalSpec is off. Otherwise it builds a
 * PGMJournalFunction titled with the department-setting text and the current ChangeFlag, and adds
 * entries to it. It closes the journal data only when the IsPGMChange flag ends up true, and it
 * always prints the buffer afterward. StoreItemDelete writes one entry that identifies the removed
 * department. StoreItemChanges loads the stored record, writes a header entry, and then journals
 * each field that differs. IsPGMChange is passed into and returned from every Store call, so it
 * carries the outcome of the whole sequence to the final close.
 */
package de.gartemex.android.cashreg.pgm.journal;

import android.content.Context;

import de.gartemex.android.cashreg.database.journal.PGMJournal;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.SysMsg;

/**
 *
 * Dept Journal Class: Store PGM Data Changes
 *
 *
 */
public class DeptJournal {

    /**
     * Change kind handed to PGMJournalFunction. The constructor sets 1, StoreItemDelete sets 2,
     * and StoreItemChanges sets 0 for a new record and 1 for an existing one.
     */
    int ChangeFlag;
    /**
     * Holds the context from the most recent store call; it is handed to PGMJournalFunction and
     * used to build the ColorAdapter that turns color values into names.
     */
    Context MyContext;

    /**
     * ChangeFlag starts at 1, but both store methods assign it before they use it.
     */
    public DeptJournal()
    {
        ChangeFlag = 1;
    }

    /**
     * Journals the removal of one department as a single entry under change kind 2, naming it by
     * its random code and item text. Nothing is read from the database, so the caller's record
     * must still hold the values of the department being removed.
     */
    public void StoreItemDelete(ItemDB.ItemPGMData NewItemPGM, Context NewContext)
    {
        boolean IsPGMChange = false;

        // This is assigned before the early return, so the field is updated even when journaling
        // is switched off.
        MyContext = NewContext;

        if(DevDefine.UsePGMJournalSpec == false) // not Use Spec?
        {
            return; // nothing to do!
        }

        // This sets the field, not a local, so the value stays 2 after this call until
        // StoreItemChanges reassigns it.
        ChangeFlag = 2; // Delete
        PGMJournalFunction JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_DEPTSETTING),ChangeFlag,MyContext);

        PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();

        // The entry identifies the department rather than describing a field change: the random
        // code goes into Old_Future_String, the item text into Old_String, and Old_Integer is
        // zeroed.
        PGMChangeData.ChangeText  = SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE);
        PGMChangeData.ChangeName  = SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE);
        PGMChangeData.Old_Future_String   = NewItemPGM.RandomCode;
        PGMChangeData.Old_String   = NewItemPGM.ItemText;
        PGMChangeData.Old_Integer   = 0;

        // IsPGMChange is still false at this point, so the journal data is closed only when this
        // single store reports true.
        if(JMemFunc.StoreIndividualChange(PGMChangeData,IsPGMChange,5))
        {
            JMemFunc.ClosePGMJournalData(5);
        }

        // The buffer is printed whether or not the entry was stored.
        JMemFunc.PrintPGMReceipt(); // Print the built buffer
    }

    /**
     * Compares NewItemPGM against the stored department at DBRecNo and journals each field that
     * differs. DBRecNo 0 marks a new department; in that case OldItemPGM stays a freshly
     * constructed ItemPGMData, and every later comparison runs against its default values. All
     * string fields of both records are trimmed here, so they must be non-null.
     */
    public void StoreItemChanges(int DBRecNo, ItemDB.ItemPGMData NewItemPGM, Context NewContext) {
        DepartmentDB ItemDataBase = new DepartmentDB();
        ItemDB.ItemPGMData OldItemPGM = new ItemDB.ItemPGMData();

        boolean IsPGMChange = false;

        MyContext = NewContext;

        if (DevDefine.UsePGMJournalSpec == false) // not Use Spec?
        {
            return; // nothing to do!
        }

        // Example: DBRecNo 0 gives change kind 0 and no lookup; DBRecNo 7 gives kind 1 and loads
        // record 7 for comparison.
        if (DBRecNo == 0) {
            ChangeFlag = 0; // New Item!
        } else {
            ChangeFlag = 1; // Existing Item
            // The result is dereferenced below with no null check, so a nonzero DBRecNo must point
            // at an existing department.
            OldItemPGM =  ItemDataBase.GetDeptByRecNo(DBRecNo);
        }

        // The journal function is created only after ChangeFlag is decided, because the flag is
        // passed in at construction.
        PGMJournalFunction JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_DEPTSETTING),ChangeFlag,MyContext);

        // This chooses the header. If both random code and item text match after trimming and
        // ignoring case, the header names the department by its stored values. If they differ and
        // the department is new, the header uses the new values. Otherwise explicit old-to-new
        // entries are written for code, name and price level. Example: stored " Drinks" and new
        // "DRINKS" compare equal, so no name change is journaled.
        if ((OldItemPGM.RandomCode.trim().compareToIgnoreCase(NewItemPGM.RandomCode.trim()) == 0) &&
            (OldItemPGM.ItemText.trim().compareToIgnoreCase(NewItemPGM.ItemText.trim()) == 0))
        {
            PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();

            PGMChangeData.ChangeText  = SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE);
            PGMChangeData.ChangeName  = SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE);
            PGMChangeData.Old_Future_String   = OldItemPGM.RandomCode;
            PGMChangeData.Old_String   = OldItemPGM.ItemText;
            PGMChangeData.Old_Integer   = 0;
            // The header starts the chain: its result becomes the IsPGMChange passed to every
            // following Store call.
            IsPGMChange = JMemFunc.StoreIndividualChange(PGMChangeData, IsPGMChange, 5);

            // PriceLevel assigment change?
            if (NewItemPGM.PriceLevel != OldItemPGM.PriceLevel)
            {
                // Price level is journaled only here and in the last branch; the checks after the
                // three branches do not include it.
                IsPGMChange = JMemFunc.StoreIntegerChange(OldItemPGM.PriceLevel, NewItemPGM.PriceLevel, SysMsg.GetPGMText(SysMsg.PGM_SHFTPRICE), SysMsg.GetPGMText(SysMsg.PGM_SHFTPRICE), IsPGMChange, 5);
            }
        }
        else if(ChangeFlag == 0)
        {
            // Reached for a new department whose code or text differ from OldItemPGM's defaults,
            // so the header names it by the new random code and item text.
            PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();

            PGMChangeData.ChangeText  = SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE);
            PGMChangeData.ChangeName  = SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE);
            PGMChangeData.Old_Future_String   = NewItemPGM.RandomCode;
            PGMChangeData.Old_String   = NewItemPGM.ItemText;
            PGMChangeData.Old_Integer   = 0;
            IsPGMChange = JMemFunc.StoreIndividualChange(PGMChangeData, IsPGMChange, 5);
        }
        else
        {
            // Random Code Change?
            IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.RandomCode, NewItemPGM.RandomCode, SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE), SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE), IsPGMChange, 5);

            // ItemText Name Change?
            IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.ItemText, NewItemPGM.ItemText, SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME), SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME), IsPGMChange, 5);

            // PriceLevel assigment change?
            IsPGMChange = JMemFunc.StoreIntegerChange(OldItemPGM.PriceLevel, NewItemPGM.PriceLevel, SysMsg.GetPGMText(SysMsg.PGM_SHFTPRICE), SysMsg.GetPGMText(SysMsg.PGM_SHFTPRICE), IsPGMChange, 5);
        }

        // KeyName Change?
        if (NewItemPGM.KeyName.trim().compareToIgnoreCase(OldItemPGM.KeyName.trim()) != 0)
        {
            // From here on, the checks run whichever branch was taken above. String fields are
            // compared trimmed and case-insensitively, so a change only in letter case or
            // surrounding spaces makes no entry, while the untrimmed old and new strings are what
            // get stored.
            IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.KeyName, NewItemPGM.KeyName, SysMsg.GetPGMText(SysMsg.PGM_KEYPGM), SysMsg.GetPGMText(SysMsg.PGM_KEYPGM), IsPGMChange, 5);
        }

        // Price Change?
        if (NewItemPGM.Price.Compare(OldItemPGM.Price) == false)
        {
            // Price, ItemPGM, MaxEntry and NumOfSingleBon are BCD values compared with their own
            // Compare method; an entry is written only when Compare returns false.
            IsPGMChange = JMemFunc.StoreBCDChange(OldItemPGM.Price,NewItemPGM.Price, SysMsg.GetPGMText(SysMsg.PGM_ITEMPRICE), SysMsg.GetPGMText(SysMsg.PGM_ITEMPRICE),IsPGMChange,5);
        }

        // Item PGM Change?
        if (NewItemPGM.ItemPGM.Compare(OldItemPGM.ItemPGM) == false)
        {
            IsPGMChange = JMemFunc.StoreBCDChange(OldItemPGM.ItemPGM,NewItemPGM.ItemPGM, SysMsg.GetPGMText(SysMsg.PGM_ITEMPGM), SysMsg.GetPGMText(SysMsg.PGM_ITEMPGM),IsPGMChange,5);
        }

        // Kind of Dept Change?
        if (NewItemPGM.IsCondimentDept != OldItemPGM.IsCondimentDept)
        {
            // Condiment status goes through the boolean variant, which receives both flags
            // unchanged.
            IsPGMChange = JMemFunc.StoreBooleanChange(OldItemPGM.IsCondimentDept, NewItemPGM.IsCondimentDept, SysMsg.GetPGMText(SysMsg.PGM_KINDOFDEPT), SysMsg.GetPGMText(SysMsg.PGM_KINDOFDEPT),IsPGMChange,5);
        }

        // Group Link Change?
        if (NewItemPGM.GroupLink.trim().compareToIgnoreCase(OldItemPGM.GroupLink.trim()) != 0)
        {
            // The group link follows the same trimmed, case-insensitive rule, with its own change
            // text.
            IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.GroupLink, NewItemPGM.GroupLink, SysMsg.GetPGMText(SysMsg.PGM_GROUPLINK), SysMsg.GetPGMText(SysMsg.PGM_GROUPLINK), IsPGMChange,5);
        }

        // MaxEntry
        if (NewItemPGM.MaxEntry.Compare(OldItemPGM.MaxEntry) == false)
        {
            IsPGMChange = JMemFunc.StoreBCDChange(OldItemPGM.MaxEntry,NewItemPGM.MaxEntry, SysMsg.GetPGMText(SysMsg.PGM_MAXENTRY), SysMsg.GetPGMText(SysMsg.PGM_MAXENTRY),IsPGMChange,5);
        }

        // NumOfSingleBon
        if (NewItemPGM.NumOfSingleBon.Compare(OldItemPGM.NumOfSingleBon) == false)
        {
            IsPGMChange = JMemFunc.StoreBCDChange(OldItemPGM.NumOfSingleBon,NewItemPGM.NumOfSingleBon, SysMsg.GetPGMText(SysMsg.PGM_ITEM_SINGLEORDER), SysMsg.GetPGMText(SysMsg.PGM_ITEM_SINGLEORDER),IsPGMChange,5);
        }

        // OrderGroup
        if (NewItemPGM.OrderGroup.trim().compareToIgnoreCase(OldItemPGM.OrderGroup.trim()) != 0)
        {
            IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.OrderGroup, NewItemPGM.OrderGroup, SysMsg.GetPGMText(SysMsg.PGM_ORDERGRPLINK), SysMsg.GetPGMText(SysMsg.PGM_ORDERGRPLINK), IsPGMChange,5);
        }

        // OrderPrinter (1-16)
        if (NewItemPGM.OrderPrinter1.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter1.trim()) != 0)  // Order Printer 1
        {
            // Each of the 16 order printer slots is compared on its own. They all share the
            // PGM_ORDERPRINTER change text, and the slot-specific PGM_ORDERPRINTER_n text tells
            // the entries apart.
            IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter1, NewItemPGM.OrderPrinter1, SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_1), IsPGMChange,5);
        }

        if (NewItemPGM.OrderPrinter2.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter2.trim()) != 0)   // Order Printer 2
        {
            IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter2, NewItemPGM.OrderPrinter2, SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_2), IsPGMChange,5);
        }

        if (NewItemPGM.OrderPrinter3.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter3.trim()) != 0)  // Order Printer 3
        {
            IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter3, NewItemPGM.OrderPrinter3, SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_3), IsPGMChange,5);
        }

        if (NewItemPGM.OrderPrinter4.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter4.trim()) != 0)  // Order Printer 4
        {
            IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter4, NewItemPGM.OrderPrinter4, SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_4), IsPGMChange,5);
        }

        if (NewItemPGM.OrderPrinter5.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter5.trim()) != 0) // Order Printer 5
        {
            IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter5, NewItemPGM.OrderPrinter5, SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_5), IsPGMChange,5);
        }

        if (NewItemPGM.OrderPrinter6.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter6.trim()) != 0) // Order Printer 6
        {
            IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter6, NewItemPGM.OrderPrinter6, SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_6), IsPGMChange,5);
        }

        if (NewItemPGM.OrderPrinter7.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter7.trim()) != 0) // Order Printer 7
        {
            IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter7, NewItemPGM.OrderPrinter7, SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_7), IsPGMChange,5);
        }

        if (NewItemPGM.OrderPrinter8.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter8.trim()) != 0) // Order Printer 8
        {
            IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter8, NewItemPGM.OrderPrinter8, SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_8), IsPGMChange,5);
        }

        if (NewItemPGM.OrderPrinter9.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter9.trim()) != 0) // Order Printer 9
        {
            IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter9, NewItemPGM.OrderPrinter9, SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_9), IsPGMChange,5);
        }

        if (NewItemPGM.OrderPrinter10.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter10.trim()) != 0) // Order Printer 10
        {
            IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter10, NewItemPGM.OrderPrinter10, SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_10), IsPGMChange,5);
        }

        if (NewItemPGM.OrderPrinter11.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter11.trim()) != 0) // Order Printer 11
        {
            IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter11, NewItemPGM.OrderPrinter11, SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_11), IsPGMChange,5);
        }

        if (NewItemPGM.OrderPrinter12.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter12.trim()) != 0) // Order Printer 12
        {
            IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter12, NewItemPGM.OrderPrinter12, SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_12), IsPGMChange,5);
        }

        if (NewItemPGM.OrderPrinter13.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter13.trim()) != 0) // Order Printer 13
        {
            IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter13, NewItemPGM.OrderPrinter13, SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_13), IsPGMChange,5);
        }

        if (NewItemPGM.OrderPrinter14.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter14.trim()) != 0) // OrderPrinter14
        {
            IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter14, NewItemPGM.OrderPrinter14, SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_14), IsPGMChange,5);
        }

        if (NewItemPGM.OrderPrinter15.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter15.trim()) != 0) // Order Printer 15
        {
            IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter15, NewItemPGM.OrderPrinter15, SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_15), IsPGMChange,5);
        }

        if (NewItemPGM.OrderPrinter16.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter16.trim()) != 0) // Order Printer 16
        {
            IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter16, NewItemPGM.OrderPrinter16, SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_16), IsPGMChange,5);
        }

        if (NewItemPGM.TextColor != OldItemPGM.TextColor) {
            // The raw color values are compared with !=, but the journal stores color names from
            // ColorAdapter, so each differing color becomes a string entry.
            IsPGMChange = JMemFunc.StoreStringChange(new ColorAdapter(MyContext).GetColorNamebyColor(OldItemPGM.TextColor), new ColorAdapter(MyContext).GetColorNamebyColor(NewItemPGM.TextColor), SysMsg.GetPGMText(SysMsg.PGM_TEXTCOLOR), SysMsg.GetPGMText(SysMsg.PGM_TEXTCOLOR), IsPGMChange,5);
        }

        if (NewItemPGM.BackColor != OldItemPGM.BackColor)
        {
            IsPGMChange = JMemFunc.StoreStringChange(new ColorAdapter(MyContext).GetColorNamebyColor(OldItemPGM.BackColor), new ColorAdapter(MyContext).GetColorNamebyColor(NewItemPGM.BackColor), SysMsg.GetPGMText(SysMsg.PGM_TEXTCOLOR), SysMsg.GetPGMText(SysMsg.PGM_TEXTCOLOR),IsPGMChange,5);
        }

        if (NewItemPGM.BMPLink.trim().compareToIgnoreCase(OldItemPGM.BMPLink.trim()) != 0) {
            // The bitmap link uses the trimmed, case-insensitive string rule like the other text
            // fields.
            IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.BMPLink, NewItemPGM.BMPLink, SysMsg.GetPGMText(SysMsg.PGM_BMPLINK), SysMsg.GetPGMText(SysMsg.PGM_BMPLINK), IsPGMChange,5);
        }

        if (NewItemPGM.KeySize != OldItemPGM.KeySize)
        {
            // Key size, position, width, height and keyboard position are plain ints, each
            // journaled only when old and new differ.
            IsPGMChange = JMemFunc.StoreIntegerChange(OldItemPGM.KeySize, NewItemPGM.KeySize, SysMsg.GetPGMText(SysMsg.PGM_TEXTSIZE), SysMsg.GetPGMText(SysMsg.PGM_TEXTSIZE),IsPGMChange,5);
        }

        if (NewItemPGM.KeyPos != OldItemPGM.KeyPos)
        {
            IsPGMChange = JMemFunc.StoreIntegerChange(OldItemPGM.KeyPos, NewItemPGM.KeyPos, SysMsg.GetPGMText(SysMsg.PGM_KEYPOSITION), SysMsg.GetPGMText(SysMsg.PGM_KEYPOSITION),IsPGMChange,5);
        }

        if (NewItemPGM.KeyWidth != OldItemPGM.KeyWidth)
        {
            IsPGMChange = JMemFunc.StoreIntegerChange(OldItemPGM.KeyWidth, NewItemPGM.KeyWidth, SysMsg.GetPGMText(SysMsg.PGM_KEYWIDTH), SysMsg.GetPGMText(SysMsg.PGM_KEYWIDTH),IsPGMChange,5);
        }

        if (NewItemPGM.KeyHigth != OldItemPGM.KeyHigth)
        {
            IsPGMChange = JMemFunc.StoreIntegerChange(OldItemPGM.KeyHigth, NewItemPGM.KeyHigth, SysMsg.GetPGMText(SysMsg.PGM_KEYHIGTH), SysMsg.GetPGMText(SysMsg.PGM_KEYHIGTH),IsPGMChange,5);
        }

        if (NewItemPGM.KeyBoardPos != OldItemPGM.KeyBoardPos)
        {
            IsPGMChange = JMemFunc.StoreIntegerChange(OldItemPGM.KeyBoardPos, NewItemPGM.KeyBoardPos, SysMsg.GetPGMText(SysMsg.PGM_DEPARTMENMAIN), SysMsg.GetPGMText(SysMsg.PGM_DEPARTMENMAIN),IsPGMChange,5);
        }

        // IsPGMChange holds whatever the last Store call returned. The journal data is closed only
        // when it is true, and every call in this class passes the same 5.
        if(IsPGMChange)
        {
            JMemFunc.ClosePGMJournalData(5);
        }

        // The buffer is printed even when no field differed.
        JMemFunc.PrintPGMReceipt(); // Print the built buffer
    }
}
