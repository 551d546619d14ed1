/*
 * Journals deletions and saves of money declaration records and prints a receipt of the journaled
 * change. Both methods return at once unless DevDefine.UsePGMJournalSpec is set. Each one builds a
 * PGMJournalFunction with a change flag: 2 for a delete, 1 for an update and 0 for a new record.
 * It reads the stored record by its record number, hands entries or field comparisons to the
 * helper, then closes the journal data and prints. Every journal call here passes code 34.
 */
package de.gartemex.android.cashreg.pgm.journal;

import de.gartemex.android.cashreg.database.journal.PGMJournal;
import de.gartemex.android.cashreg.database.sales.MoneyDecDB;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.SysMsg;

/**
 * Keeps no fields. Each call creates its own database access and journal helper, so calls share no
 * state and need no set order.
 */
public class MnyDecJournal {

    /**
     * @Description : Vorgehen Währung löschen
     */
    public void StoreDelete(int DBRecNo) {

        // Delete path: reads row DBRecNo and logs a single entry whose old value is that row's
        // Name, so the logged name is whatever the row holds at call time.
        boolean IsPGMChange = false;

        if (!DevDefine.UsePGMJournalSpec) return;

        //==========================================================================================
        //---------------------- Änderungsflag setzten -> hier Löschvarg -> 2 = löschung ----------
        //==========================================================================================
        int ChangeFlag = 2;
        // Flag 2 reaches the helper only through this constructor. The title is the money
        // declaration program text.
        PGMJournalFunction JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_MONEY_DECLARATION),ChangeFlag,MainActivity.getMainContext());

        MoneyDecDB.MynDecData DelData = new MoneyDecDB.MynDecData();
        MoneyDecDB DataBase = new MoneyDecDB();

        //==========================================================================================
        //---------------------- Datensatz holen und als alten Datensatz setzten -------------------
        //==========================================================================================
        DelData = DataBase.GetMnyDecDataByRecNo(DBRecNo);

        //==== DB Classe vorbereiten ===============================================================
        PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();

        // Both label fields carry the generic old-value text, since a delete has only an old side.
        PGMChangeData.ChangeText = SysMsg.GetPGMText(SysMsg.PGM_OLD_VALUE);
        // IsPGMChange is still false when it is passed in, so the store call's own result decides
        // what follows: true closes the journal with code 34 and prints the receipt, and false
        // leaves both undone.
        PGMChangeData.ChangeName = SysMsg.GetPGMText(SysMsg.PGM_OLD_VALUE);

        // ===== Wert übergeben und speichern =====================================================
        PGMChangeData.Old_String = DelData.Name;

        //==========================================================================================
        //---------------------- Änderung in die DB speichern -------------------------------------
        //==========================================================================================
        if (JMemFunc.StoreIndividualChange(PGMChangeData,IsPGMChange, 34)) {
            //==== DB Transaction schliesen ========================================================
            JMemFunc.ClosePGMJournalData(34);

            //======================================================================================
            //---------------------- DB Transaction drucken ----------------------------------------
            //======================================================================================
            JMemFunc.PrintPGMReceipt();
        }

    }

    /**
     * @use        Änderung speichern
     */
    public void StoreChanges(MoneyDecDB.MynDecData NewData) {

        // Save path: a DBRecNo above 0 marks an existing row, which is read back as OldData to
        // compare with; otherwise the save counts as a new record. Example: DBRecNo 7 gives flag 1
        // and compares with stored row 7, while DBRecNo 0 gives flag 0.
        MoneyDecDB DataBase = new MoneyDecDB();

        // Running change result: each journal call below receives it, and its return value
        // replaces it. Only a true final value closes the journal.
        boolean IsPGMChange = false;
        int ChangeFlag = 1;

        // For a new record this default instance stays the comparison base, so Price and PGM reach
        // StoreBCDChange whenever they differ from its defaults.
        MoneyDecDB.MynDecData OldData = new MoneyDecDB.MynDecData();

        if (!DevDefine.UsePGMJournalSpec) return;

        //==========================================================================================
        //---------------------- aktuelle Datenpointer setzen --------------------------------------
        //==========================================================================================
        if (NewData.DBRecNo > 0) {
            //====== Stammtabelle => Datensatz holen ===========================================
            OldData = DataBase.GetMnyDecDataByRecNo(NewData.DBRecNo);
        } else {
            // Must be set before the helper is built, because the flag reaches it only through the
            // constructor.
            ChangeFlag = 0;  //== neuer Datensatz
        }

        //==========================================================================================
        //---------------------- Änderungsflag setzten -> hier mit möglichen Änderungsvarg ---------
        //==========================================================================================
        PGMJournalFunction JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_MONEY_DECLARATION),ChangeFlag,MainActivity.getMainContext());

        //==== DB Classe vorbereiten ===============================================================
        PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();

        //==========================================================================================
        //---------------------- Beliebige Date angeben, um z.B. Mitarbeiter oder Kunden immer
        //---------------------- Identifizierbar zustellen
        //==========================================================================================
        PGMChangeData.ChangeText = "";
        // The identifying entry has empty labels and carries the new name, so every save passes
        // one entry naming the record to the journal before any field is compared.
        PGMChangeData.ChangeName = "";

        // ===== Wert übergeben und speichern =====================================================
        PGMChangeData.Old_String = NewData.Name;
        IsPGMChange = JMemFunc.StoreIndividualChange(PGMChangeData,IsPGMChange, 34);

        // A false Compare marks a difference, so StoreBCDChange runs only for a changed price,
        // with the old value first and the new one second.
        if (!NewData.Price.Compare(OldData.Price)) {
            //---- BCD Tabelle prüfen --------------------------------------------------------------
            IsPGMChange = JMemFunc.StoreBCDChange(OldData.Price, NewData.Price,
                                                  SysMsg.GetPGMText(SysMsg.PGM_MNYDEC_VALUE),
                                                  SysMsg.GetPGMText(SysMsg.PGM_MNYDEC_VALUE), IsPGMChange, 34);
        }

        //==== Zusatztabelle 1 =====================================================================
        if (!NewData.PGM.Compare(OldData.PGM)) {
            // Same test for the additional PGM buffer. Afterwards the journal closes only on a
            // true IsPGMChange, but the receipt prints in every case, whereas the delete path
            // prints only when its store call returns true.
            IsPGMChange = JMemFunc.StoreBCDChange(OldData.PGM, NewData.PGM,
                                                  SysMsg.GetPGMText(SysMsg.PGM_ADDITIONAL_PGM),
                                                  SysMsg.GetPGMText(SysMsg.PGM_ADDITIONAL_PGM), IsPGMChange, 34);
        }


        //== Änderungen in die DB speichern ========================================================
        if (IsPGMChange) { JMemFunc.ClosePGMJournalData(34);  }

        //======================================================================================
        //---------------------- DB Transaction drucken ----------------------------------------
        //======================================================================================
        JMemFunc.PrintPGMReceipt();

    }

}
