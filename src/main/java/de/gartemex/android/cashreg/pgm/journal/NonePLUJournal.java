/*
 * Journals deletions and saves of non-PLU code records and prints a receipt of the journaled
 * change. Both methods return at once unless DevDefine.UsePGMJournalSpec is set. A save compares
 * NewData field by field with the stored row, or with a default instance for a new record. It
 * hands each difference to the matching typed store call of PGMJournalFunction and threads
 * IsPGMChange through them. The journal is closed only after a reported change, and every call
 * uses code 77.
 */
package de.gartemex.android.cashreg.pgm.journal;

import de.gartemex.android.cashreg.database.journal.PGMJournal;
import de.gartemex.android.cashreg.database.system.NonPluDB;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.SysMsg;

/**
 * Keeps no fields; each method builds its own NonPluDB access and journal helper.
 */
public class NonePLUJournal {

    /**
     * @Description : Non-PLU Code löschen
     *
     * @use        Non-PLU Code löschen
     */
    public void StoreDelete(int DBRecNo) {

        // Delete path: reads row DBRecNo and logs one entry holding its flag code, as a decimal
        // string, and its name.
        boolean IsPGMChange = false;

        if (!DevDefine.UsePGMJournalSpec) return;

        //==========================================================================================
        //---------------------- Änderungsflag setzten -> 1 = Änderung -> 2 = löschung -------------
        //==========================================================================================
        int ChangeFlag = 2;

        //==========================================================================================
        //---------------------- Änderungsflag setzten -> hier mit möglichen Änderungsvarg ---------
        //==========================================================================================
        PGMJournalFunction JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_NONPLUTBL),ChangeFlag,MainActivity.getMainContext());

        NonPluDB.NonPLUData DelData = new NonPluDB.NonPLUData();
        NonPluDB DataBase = new NonPluDB();

        //==========================================================================================
        //---------------------- Datensatz holen und als alten Datensatz setzten -------------------
        //==========================================================================================
        DelData = DataBase.GetNonPluCode(DBRecNo);

        //==== DB Classe vorbereiten ===============================================================
        PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();

        // The labels here use the random code text, whereas the save path labels the same flag
        // code and name with the flag code text.
        PGMChangeData.ChangeText = SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE);
        PGMChangeData.ChangeName = SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE);

        // ===== Wert übergeben und speichern =====================================================
        PGMChangeData.Old_Future_String = String.valueOf(DelData.FlagCode);
        // String.valueOf turns the int into text, so a flag code of 21 is stored as "21".
        PGMChangeData.Old_String = DelData.Name;
        // Only when the store call returns true is the journal closed with code 77 and the receipt
        // printed; otherwise nothing is printed.
        PGMChangeData.Old_Integer = 0;

        //==========================================================================================
        //---------------------- Änderung in die DB speichern -------------------------------------
        //==========================================================================================
        if (JMemFunc.StoreIndividualChange(PGMChangeData,IsPGMChange, 77)) {

            //==== DB Transaction schliesen ========================================================
            JMemFunc.ClosePGMJournalData(77);

            //======================================================================================
            //---------------------- DB Transaction drucken ----------------------------------------
            //======================================================================================
            JMemFunc.PrintPGMReceipt();

        }
    }

    /**
     * @use        Änderung speichern
     */
    public void StoreChanges(NonPluDB.NonPLUData NewData) {

        // Save path: a DBRecNo above 0 selects an update compared against the stored row (flag 1),
        // and 0 or below is a new record (flag 0) compared against a default NonPLUData. Example:
        // DBRecNo 4 takes the final else branch for flag code and name, while DBRecNo 0 takes one
        // of the two new-record branches.
        NonPluDB DataBase = new NonPluDB();

        // Threaded through every store call: passed in and replaced by the return each time.
        boolean IsPGMChange = false;
        int ChangeFlag = 1;

        // Stays a default instance for a new record, so every later field test compares NewData
        // with default values.
        NonPluDB.NonPLUData OldData = new NonPluDB.NonPLUData();


        if (!DevDefine.UsePGMJournalSpec) return;

        //==========================================================================================
        //---------------------- aktuelle Datenpointer setzen --------------------------------------
        //==========================================================================================
        if (NewData.DBRecNo > 0) {
            //====== Stammtabelle => Datensatz holen ===========================================
            OldData = DataBase.GetNonPluCode(NewData.DBRecNo);
        } else {
            // Set before the helper is built because the flag reaches it only through the
            // constructor, and the branches below test it too.
            ChangeFlag = 0;  //== neuer Datensatz
        }

        //==========================================================================================
        //---------------------- Änderungsflag setzten -> hier mit möglichen Änderungsvarg ---------
        //==========================================================================================
        PGMJournalFunction JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_NONPLUTBL),ChangeFlag,MainActivity.getMainContext());

//---- Hier String ----------------------------------------
        if (ChangeFlag == 0 && OldData.FlagCode != NewData.FlagCode && OldData.Name.trim().compareToIgnoreCase(NewData.Name.trim()) == 0) {

            //==== DB Classe vorbereiten ===============================================================
            PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();

            // Reached for a new record when the flag code differs but the names match, ignoring case and
            // surrounding blanks: one entry with the old flag code and old name. This test runs
            // before the new-record check, so for a new record it compares against the default
            // instance.
            PGMChangeData.ChangeText = SysMsg.GetPGMText(SysMsg.PGM_FLAGCODE);
            PGMChangeData.ChangeName = SysMsg.GetPGMText(SysMsg.PGM_FLAGCODE);

            // ===== Wert übergeben und speichern =====================================================
            PGMChangeData.Old_Future_String = String.valueOf(OldData.FlagCode);
            PGMChangeData.Old_String = OldData.Name;
            PGMChangeData.Old_Integer = 0;

            // IsPGMChange is still false here, so it becomes this call's result alone.
            IsPGMChange = JMemFunc.StoreIndividualChange(PGMChangeData,IsPGMChange, 77);

        } else if (ChangeFlag == 0) {

            //==== DB Classe vorbereiten ===============================================================
            PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();

            // Any other new record: one entry naming the new flag code and name, labelled with the
            // flag code text.
            PGMChangeData.ChangeText = SysMsg.GetPGMText(SysMsg.PGM_FLAGCODE);
            PGMChangeData.ChangeName = SysMsg.GetPGMText(SysMsg.PGM_FLAGCODE);

            // ===== Wert übergeben und speichern =====================================================
            PGMChangeData.Old_Future_String = String.valueOf(NewData.FlagCode);
            PGMChangeData.Old_String = NewData.Name;
            PGMChangeData.Old_Integer = 0;

            IsPGMChange = JMemFunc.StoreIndividualChange(PGMChangeData,IsPGMChange, 77);

        } else {

            // Existing record: flag code and name go to the typed store calls without an
            // inequality test first, unlike the fields below, so the helper receives both on every
            // update.
            IsPGMChange = JMemFunc.StoreIntegerChange(OldData.FlagCode, NewData.FlagCode,
                    SysMsg.GetPGMText(SysMsg.PGM_FLAGCODE),
                    SysMsg.GetPGMText(SysMsg.PGM_FLAGCODE), IsPGMChange, 77);

            // Name uses the item-name label, and the return again replaces IsPGMChange.
            IsPGMChange = JMemFunc.StoreStringChange(OldData.Name, NewData.Name,
                    SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME),
                    SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME), IsPGMChange, 77);

        }

        //---- Hier Integer ----------------------------------------
        if (NewData.EANTyp != OldData.EANTyp) {
            // From here each field is compared before its store call, for new and existing records
            // alike. For a new record the comparison base is the default instance.
            IsPGMChange = JMemFunc.StoreIntegerChange(OldData.EANTyp, NewData.EANTyp,
                    SysMsg.GetPGMText(SysMsg.PGM_EANTYPE),
                    SysMsg.GetPGMText(SysMsg.PGM_EANTYPE), IsPGMChange, 77);
        }

        if (NewData.CodeDigits != OldData.CodeDigits) {
            IsPGMChange = JMemFunc.StoreIntegerChange(OldData.CodeDigits, NewData.CodeDigits,
                    SysMsg.GetPGMText(SysMsg.PGM_DIGIT_PLUNO),
                    SysMsg.GetPGMText(SysMsg.PGM_DIGIT_PLUNO), IsPGMChange, 77);
        }

        // Argument order in every typed call is the old value, the new value, two label texts, the
        // running flag and code 77.
        if (NewData.PriceDigits != OldData.PriceDigits) {
            IsPGMChange = JMemFunc.StoreIntegerChange(OldData.PriceDigits, NewData.PriceDigits,
                    SysMsg.GetPGMText(SysMsg.PGM_DIGIT_PRICE),
                    SysMsg.GetPGMText(SysMsg.PGM_DIGIT_PRICE), IsPGMChange, 77);
        }

        //---- Hier Boolean ----------------------------------------
        if (NewData.InclPriceDigit != OldData.InclPriceDigit) {
            // Boolean fields go through StoreBooleanChange in the same old-then-new order.
            IsPGMChange = JMemFunc.StoreBooleanChange(OldData.InclPriceDigit, NewData.InclPriceDigit,
                    SysMsg.GetPGMText(SysMsg.PGM_INCL_CHECKDIGIT),
                    SysMsg.GetPGMText(SysMsg.PGM_INCL_CHECKDIGIT), IsPGMChange, 77);
        }

        if (NewData.ExtendPrice != OldData.ExtendPrice) {
            IsPGMChange = JMemFunc.StoreBooleanChange(OldData.ExtendPrice, NewData.ExtendPrice,
                    SysMsg.GetPGMText(SysMsg.PGM_PRICE_X_10),
                    SysMsg.GetPGMText(SysMsg.PGM_PRICE_X_10), IsPGMChange, 77);
        }

        if (NewData.AddOnComp != OldData.AddOnComp) {
            IsPGMChange = JMemFunc.StoreBooleanChange(OldData.AddOnComp, NewData.AddOnComp,
                    SysMsg.GetPGMText(SysMsg.PGM_ADD_ON_COMP),
                    SysMsg.GetPGMText(SysMsg.PGM_ADD_ON_COMP), IsPGMChange, 77);
        }

        //---- Additional PGM Buffer vergleichen ----------------------------
        if (!NewData.PGM.Compare(OldData.PGM)) {
            // A false Compare marks a changed additional PGM buffer, which is stored as a BCD
            // change. After this the journal closes only if the final IsPGMChange is true, while
            // PrintPGMReceipt runs regardless of that value.
            IsPGMChange = JMemFunc.StoreBCDChange(OldData.PGM, NewData.PGM,
                    SysMsg.GetPGMText(SysMsg.PGM_ADDITIONAL_PGM),
                    SysMsg.GetPGMText(SysMsg.PGM_ADDITIONAL_PGM), IsPGMChange, 77);
        }


        //== Änderungen in die DB speichern ========================================================
        if (IsPGMChange) { JMemFunc.ClosePGMJournalData(77);  }

        //======================================================================================
        //---------------------- DB Transaction drucken ----------------------------------------
        //======================================================================================
        JMemFunc.PrintPGMReceipt();

    }

}
