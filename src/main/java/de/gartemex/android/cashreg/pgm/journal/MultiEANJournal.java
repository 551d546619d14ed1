/*
 * Journals deletions and list saves of multi-EAN codes and prints a receipt of the journaled
 * change. Both methods return at once unless DevDefine.UsePGMJournalSpec is set. Every entry
 * carries a code's MainEAN in Old_Future_String. The first entry of each call carries the item
 * text that ItemDB returns for that MainEAN, and later entries carry a DepenceEAN. One
 * PGMJournalFunction collects all entries of a call, which is then closed and printed, always with
 * code 78.
 */
package de.gartemex.android.cashreg.pgm.journal;

import de.gartemex.android.cashreg.database.journal.PGMJournal;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.MultiEANDB;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.SysMsg;

import java.util.List;

/**
 * Keeps no fields; every call opens its own table access and journal helper.
 */
public class MultiEANJournal {

    /**
     * @Description : Random Code löschen
     *
     * @use        Random Code löschen
     */
    public void StoreDelete(int DBRecNo) {

        // Delete path: logs two entries for row DBRecNo, first the item text found for its MainEAN
        // and then its DepenceEAN, both tagged with the MainEAN.
        boolean IsPGMChange = false;

        if (!DevDefine.UsePGMJournalSpec) return;

        //==========================================================================================
        //---------------------- Änderungsflag setzten -> 1 = Änderung -> 2 = löschung -------------
        //==========================================================================================
        int ChangeFlag = 2;

        MultiEANDB.MultiEANCode DelData = new MultiEANDB.MultiEANCode();
        MultiEANDB DataBase = new MultiEANDB();

        //==========================================================================================
        //---------------------- Datensatz holen und als alten Datensatz setzten -------------------
        //==========================================================================================
        DelData = DataBase.GetMultiEANByRecNo(DBRecNo);

        //==========================================================================================
        //---------------------- Änderungsflag setzten -> hier mit möglichen Änderungsvarg ---------
        //==========================================================================================
        PGMJournalFunction JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_MULTI_EANTABLE),ChangeFlag,MainActivity.getMainContext());

        // == Hier PLU Stammtabelle öffnen ==========================================================
        ItemDB.ItemPGMData PluData = new ItemDB().GetItemByRandomCode(DelData.MainEAN);

        //==== DB Classe vorbereiten ===============================================================
        PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();

        // Both entries use the random code text for both labels.
        PGMChangeData.ChangeText = SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE);
        PGMChangeData.ChangeName = SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE);

        // ===== Wert übergeben und speichern =====================================================
        PGMChangeData.Old_Future_String = DelData.MainEAN;
        // The item text comes from the ItemDB lookup by MainEAN, not from the multi-EAN record
        // itself.
        PGMChangeData.Old_String = PluData.ItemText;
        PGMChangeData.Old_Integer = 0;

        // This result is handed to the second store call, whose return alone decides whether the
        // journal is closed with code 78 and the receipt printed.
        IsPGMChange = JMemFunc.StoreIndividualChange(PGMChangeData,IsPGMChange, 78);

        // The same PGMChangeData object is reused, so these assignments overwrite what the first
        // entry held.
        PGMChangeData.ChangeText = SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE);
        PGMChangeData.ChangeName = SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE);

        // ===== Wert übergeben und speichern =====================================================
        PGMChangeData.Old_Future_String = DelData.MainEAN;
        // Second entry: the dependent code takes the item text's place in Old_String.
        PGMChangeData.Old_String = DelData.DepenceEAN;
        PGMChangeData.Old_Integer = 0;

        //==========================================================================================
        //---------------------- Änderung in die DB speichern -------------------------------------
        //==========================================================================================
        if (JMemFunc.StoreIndividualChange(PGMChangeData,IsPGMChange, 78)) {
            //==== DB Transaction schliesen ========================================================
            JMemFunc.ClosePGMJournalData(78);

            //======================================================================================
            //---------------------- DB Transaction drucken ----------------------------------------
            //======================================================================================
            JMemFunc.PrintPGMReceipt();
        }

    }

    /**
     * @use        Änderung speichern
     */
    public void StoreChanges(List<MultiEANDB.MultiEANCode> AllData) {

        // List save: one helper and a single journal close serve all elements. The first element
        // gives an entry with the item text for its MainEAN, and each later one an entry with its
        // DepenceEAN. Example: three codes give one item-text entry and two DepenceEAN entries,
        // and the first element's DepenceEAN is not passed on.
        boolean IsPGMChange = false;

        int count = 0;

        // Returns before the list is touched, so a null list only fails when journaling is on,
        // where the enhanced for loop throws NullPointerException.
        if (!DevDefine.UsePGMJournalSpec) return;

        //==========================================================================================
        //---------------------- Änderungsflag setzten -> hier mit möglichen Änderungsvarg ---------
        //==========================================================================================
        int ChangeFlag = 0;

        // Flag 0 is used for the whole list, whether its codes are new or already stored.
        PGMJournalFunction JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_MULTI_EANTABLE),ChangeFlag,MainActivity.getMainContext());

        //==========================================================================================
        //---------------------- Datensätze speichern
        //==========================================================================================
        for (MultiEANDB.MultiEANCode NewData : AllData) {

            //== Classe für Änderungsauslösung speichern =======================================
            PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();

            if (count == 0) {

                //--- Ersten Datensatz -> Hier PLU Stammtabelle öffnen -> Namen ---------------------
                ItemDB.ItemPGMData PluData = new ItemDB().GetItemByRandomCode(NewData.MainEAN);

                //==== DB Classe vorbereiten ===============================================================
                PGMChangeData.ChangeText = SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE);
                PGMChangeData.ChangeName = SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE);

                // ===== Wert übergeben und speichern =====================================================
                PGMChangeData.Old_Future_String = NewData.MainEAN;
                PGMChangeData.Old_String = PluData.ItemText;
                PGMChangeData.Old_Integer = 0;
                // UnitStock is loaded into Old_PGM with SetEBCD on every list entry; the delete
                // path leaves that buffer as created.
                PGMChangeData.Old_PGM.SetEBCD(NewData.UnitStock);

                // IsPGMChange is passed in and replaced by each return, so its value after the
                // loop decides whether the journal is closed.
                IsPGMChange = JMemFunc.StoreIndividualChange(PGMChangeData,IsPGMChange, 78);
            } else {
                PGMChangeData.ChangeText = SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE);
                PGMChangeData.ChangeName = SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE);

                // ===== Wert übergeben und speichern =====================================================
                PGMChangeData.Old_Future_String = NewData.MainEAN;
                // Later elements name their dependent code instead of an item text.
                PGMChangeData.Old_String = NewData.DepenceEAN;
                PGMChangeData.Old_Integer = 0;
                PGMChangeData.Old_PGM.SetEBCD(NewData.UnitStock);

                IsPGMChange = JMemFunc.StoreIndividualChange(PGMChangeData,IsPGMChange, 78);
            }

            // Advances after each element, so only index 0 takes the item lookup. An empty list
            // stores no entry and closes nothing, yet PrintPGMReceipt still runs.
            count++;

        }

        //== Änderungen in die DB speichern ========================================================
        if (IsPGMChange) { JMemFunc.ClosePGMJournalData(78);  }

        //======================================================================================
        //---------------------- DB Transaction drucken ----------------------------------------
        //======================================================================================
        JMemFunc.PrintPGMReceipt();

    }

}
