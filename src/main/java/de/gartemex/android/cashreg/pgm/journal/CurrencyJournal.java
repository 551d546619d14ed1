/*
 * Journals currency definitions when they are created, edited or deleted, passing the currency
 * title and 61 to every journal call. Both methods do nothing unless DevDefine.UsePGMJournalSpec
 * is set. StoreChanges first checks whether anything differs. Only then does it build the journal
 * function, store an entry with the item text, and add string or BCD entries for sign, rate, coin
 * and additional value. Unlike the other journal classes here, saving and printing happen together
 * and only when an entry reported a change, so an unchanged edit prints no receipt.
 */
package de.gartemex.android.cashreg.pgm.journal;

import de.gartemex.android.cashreg.database.journal.PGMJournal;
import de.gartemex.android.cashreg.database.system.CurrencyDB;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.SysMsg;

public class CurrencyJournal {
    public void StoreDelete(int DBRecNo) {
        boolean IsPGMChange = false;

        if (!DevDefine.UsePGMJournalSpec)
            return;

        // 2 = delete
        int ChangeFlag = 2;
        // The journal is opened before the record is read, and the deleted currency is shown by
        // its item text only.
        PGMJournalFunction JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_CURRENCY), ChangeFlag, MainActivity.getMainContext());

        //Get Old Data
        CurrencyDB.CurrencyData DelData = new CurrencyDB.CurrencyData();
        CurrencyDB DataBase = new CurrencyDB();
        DelData = DataBase.GetCurrencyByRecNo(DBRecNo);

        //Fill PGM Data into Memory Structure
        PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
        //Old Value
        PGMChangeData.ChangeText = SysMsg.GetPGMText(SysMsg.PGM_OLD_VALUE);
        PGMChangeData.ChangeName = SysMsg.GetPGMText(SysMsg.PGM_OLD_VALUE);
        PGMChangeData.Old_String = DelData.ItemText;
        // Closing and printing both depend on this result, so a false return leaves no receipt.
        if (JMemFunc.StoreIndividualChange(PGMChangeData, IsPGMChange, 61)) {
            JMemFunc.ClosePGMJournalData(61);
            //Print PGM Data
            JMemFunc.PrintPGMReceipt();
        }
    }

    public void StoreChanges(CurrencyDB.CurrencyData CurData) {
        CurrencyDB DataBase = new CurrencyDB();
        boolean IsPGMChange = false;
        // Stays null unless the change check below passes; IsPGMChange can only turn true inside
        // that block, which keeps the closing step from using a null journal.
        PGMJournalFunction JMemFunc = null;
        // 1 = change, 0 = create
        int ChangeFlag=1;
        CurrencyDB.CurrencyData OldData = new CurrencyDB.CurrencyData();

        if(!DevDefine.UsePGMJournalSpec)
            return;

        // A record number above 0 is an edit with a stored version; 0 or below is treated as a
        // create, where OldData keeps its default fields.
        if(CurData.DBRecNo > 0)
        {
            OldData = DataBase.GetCurrencyByRecNo(CurData.DBRecNo);
        }
        else
            ChangeFlag = 0;

        //Fill PGM Data into Memory Structure
        //Only Log/Print when Value has changed
        if( (ChangeFlag == 0 ) ||
                (   (!OldData.ItemText.trim().equalsIgnoreCase(CurData.ItemText.trim()) ||
                        (!OldData.Sign.trim().equalsIgnoreCase(CurData.Sign.trim())  ) ||
                        (!OldData.Rate.Compare(CurData.Rate)     ) ||
                        (!OldData.COIN.Compare(CurData.COIN)) ||
                        (!OldData.PGM.Compare(CurData.PGM))
                )))
        {
            // Built only after the gate passes: a create, or an edit where text, sign, rate, coin
            // or additional value differs, for example a rate change alone.
            JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_CURRENCY), ChangeFlag, MainActivity.getMainContext());
            //Old Value as Default in Old Data
            PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
            // The leading entry has empty labels and carries only the current item text.
            PGMChangeData.ChangeText = "";
            PGMChangeData.ChangeName = "";
            PGMChangeData.Old_String = CurData.ItemText;
            IsPGMChange = JMemFunc.StoreIndividualChange(PGMChangeData, IsPGMChange, 61);
            //Sign
            if (CurData.Sign.trim().compareToIgnoreCase(OldData.Sign.trim()) != 0) {
                IsPGMChange = JMemFunc.StoreStringChange(OldData.Sign, CurData.Sign, SysMsg.GetPGMText(SysMsg.PGM_CURRENCY_SIGN), SysMsg.GetPGMText(SysMsg.PGM_CURRENCY_SIGN), IsPGMChange, 61);
            }
            // Rate, coin and additional value are BCD values checked with Compare; a false result
            // means they differ, and the old and new values are stored as a BCD change.
            if (!CurData.Rate.Compare(OldData.Rate)) {
                IsPGMChange = JMemFunc.StoreBCDChange(OldData.Rate, CurData.Rate, SysMsg.GetPGMText(SysMsg.PGM_CURRENCY_RATE), SysMsg.GetPGMText(SysMsg.PGM_CURRENCY_RATE), IsPGMChange,61);
            }
            if (!CurData.COIN.Compare(OldData.COIN)) {
                IsPGMChange = JMemFunc.StoreBCDChange(OldData.COIN, CurData.COIN, SysMsg.GetPGMText(SysMsg.PGM_CURRENCY_COIN), SysMsg.GetPGMText(SysMsg.PGM_CURRENCY_COIN), IsPGMChange, 61);
            }
            if (!CurData.PGM.Compare(OldData.PGM)) {
                IsPGMChange = JMemFunc.StoreBCDChange(OldData.PGM, CurData.PGM, SysMsg.GetPGMText(SysMsg.PGM_ADDITIONAL_PGM), SysMsg.GetPGMText(
                        SysMsg.PGM_ADDITIONAL_PGM), IsPGMChange, 61);
            }
        }


        // Saving and printing are skipped together when no entry returned true.
        if(IsPGMChange) {
            //Save and Print PGM Data
            JMemFunc.ClosePGMJournalData(61);
            JMemFunc.PrintPGMReceipt();
        }
    }
}
