/*
 * Writes changes to recall text messages into the programming journal and prints a journal
 * receipt, and does nothing unless DevDefine.UsePGMJournalSpec is set. Each method creates a
 * PGMJournalFunction with a change flag: StoreDelete passes 2, and StoreChanges passes 1 for a
 * stored record and 0 for a new one. The method then feeds it one or more changes and calls
 * ClosePGMJournalData and PrintPGMReceipt in that order. StoreChanges reads the stored record by
 * its DBRecNo and journals the order printer and PGM fields only where they differ from the new
 * data.
 */
package de.gartemex.android.cashreg.pgm.journal;

import de.gartemex.android.cashreg.database.journal.PGMJournal;
import de.gartemex.android.cashreg.database.system.TextRecallDB;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.SysMsg;

public class TextRecallJournal {

    /**
     * Journals the message text stored under DBRecNo as the old value. The text is read here by
     * that number, so the entry shows whatever is stored at call time.
     */
    public void StoreDelete(int DBRecNo)
    {
        boolean                             IsPGMChange = false;
        int                                 ChangeFlag = 2;

        if (!DevDefine.UsePGMJournalSpec) return;

        PGMJournalFunction JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_TEXTRECALL), ChangeFlag, MainActivity.getMainContext());

        TextRecallDB.RecallMSGData                  DelData = new TextRecallDB.RecallMSGData();
        DelData = new TextRecallDB().GetRecallMsg(DBRecNo);

        PGMJournal.PGMJMemoData                     PGMChangeData = new PGMJournal.PGMJMemoData();

        //Now Print the Stored Changes!
        PGMChangeData.ChangeText = SysMsg.GetPGMText(SysMsg.PGM_OLD_VALUE);
        PGMChangeData.ChangeName = SysMsg.GetPGMText(SysMsg.PGM_OLD_VALUE);
        PGMChangeData.Old_String = DelData.Message;
        // Closing and printing happen only when StoreIndividualChange returns true; otherwise
        // nothing is printed for the deletion.
        if (JMemFunc.StoreIndividualChange(PGMChangeData, IsPGMChange, 33)) {
            JMemFunc.ClosePGMJournalData(33);
            JMemFunc.PrintPGMReceipt();
        }
    }

    //##########################################################################################
    // Store the changes made to the RecallMsgData
    //##########################################################################################
    public void StoreChanges(TextRecallDB.RecallMSGData NewData)
    {
        TextRecallDB                                DataBase = new TextRecallDB();
        boolean                                     IsPGMChange = false;
        int                                         ChangeFlag = 1;

        TextRecallDB.RecallMSGData                  OldData = new TextRecallDB.RecallMSGData();

        if (!DevDefine.UsePGMJournalSpec) return;

        // A DBRecNo of 0 or below means a record not yet stored. OldData then keeps its freshly
        // constructed values and the flag becomes 0, so the field checks below compare against
        // those defaults.
        if (NewData.DBRecNo > 0) {
            //Now we have found the DataRecord from the Database. That means, that we have already data available!
            OldData = DataBase.GetRecallMsg(NewData.DBRecNo);
        }
        else
        {
            //We have a newly created DataSet. So the OldData will also be empty! (just directly for clearification...)
            ChangeFlag = 0;
        }

        PGMJournalFunction JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_TEXTRECALL), ChangeFlag, MainActivity.getMainContext());

        PGMJournal.PGMJMemoData                     PGMChangeData = new PGMJournal.PGMJMemoData();

        //Now Print the Stored Changes!
        PGMChangeData.ChangeText = "";
        PGMChangeData.ChangeName = "";
        // The new message text goes into Old_String with an empty change text and name. The
        // returned flag becomes IsPGMChange, which each later Store call takes in and returns
        // updated.
        PGMChangeData.Old_String = NewData.Message;
        IsPGMChange = JMemFunc.StoreIndividualChange(PGMChangeData, IsPGMChange, 33);

        //OrderPrinter
        if (NewData.OrderPrinter.trim().compareToIgnoreCase(OldData.OrderPrinter.trim()) != 0)
            IsPGMChange = JMemFunc.StoreStringChange(OldData.OrderPrinter, NewData.OrderPrinter, SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), IsPGMChange, 33);


        //PGM
        if (!NewData.PGM.Compare(OldData.PGM))
            IsPGMChange = JMemFunc.StoreBCDChange(OldData.PGM, NewData.PGM, SysMsg.GetPGMText(SysMsg.PGM_ADDITIONAL_PGM), SysMsg.GetPGMText(SysMsg.PGM_ADDITIONAL_PGM), IsPGMChange, 33);


        // The journal is closed only if some store returned true, but the receipt is printed in
        // every case that reaches here.
        if (IsPGMChange) JMemFunc.ClosePGMJournalData(33);
        JMemFunc.PrintPGMReceipt();


    }




}
