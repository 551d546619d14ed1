/*
 * Journals creation, editing and deletion of connection-table entries and prints a change receipt
 * for each. Both methods return at once when DevDefine.UsePGMJournalSpec is false. They take the
 * context from MainActivity and pass the connection title and 98 to every journal call.
 * StoreChanges always starts with an entry naming the record by ECR name and MAC address. It then
 * adds one string entry per field whose trimmed value differs case-insensitively, and closes the
 * journal data only if some entry reported a change.
 */
package de.gartemex.android.cashreg.pgm.journal;

import de.gartemex.android.cashreg.database.journal.PGMJournal;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.SysMsg;

public class ConnectionJournal {
    public void StoreDelete(int DBRecNo) {
        boolean IsPGMChange = false;
        if (!DevDefine.UsePGMJournalSpec)
            return;

        // 2 = delete
        int ChangeFlag = 2;

        // Reads the record before it is removed, so the entry can show its name, MAC address and
        // record number.
        ConnectionTblDB.ConnectData OldPGM = new ConnectionTblDB().GetConnectDataByRecNo(DBRecNo);

        //Init PGM Journal
        PGMJournalFunction JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_CONNECT), ChangeFlag, MainActivity.getMainContext());
        //Fill PGM Data into Memory Structure
        PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
        //Old Value
        PGMChangeData.ChangeText = SysMsg.GetPGMText(SysMsg.PGM_PRTNAME);
        PGMChangeData.ChangeName = SysMsg.GetPGMText(SysMsg.PGM_MAC_ADDRESS);
        PGMChangeData.Old_Future_String = OldPGM.MacAdress;
        PGMChangeData.Old_String = OldPGM.ECRName;
        PGMChangeData.Old_Integer = OldPGM.DBRecNo;

        // Only a true result from the single deletion entry closes the journal data; the receipt
        // is printed in any case.
        if (JMemFunc.StoreIndividualChange(PGMChangeData, IsPGMChange, 98)) {
            //Save PGM Data
            JMemFunc.ClosePGMJournalData(98);
        }
        //Print PGM Change Receipt
        JMemFunc.PrintPGMReceipt();
    }

    public void StoreChanges(ConnectionTblDB.ConnectData NewPGM) {
        ConnectionTblDB DataBase = new ConnectionTblDB();
        ConnectionTblDB.ConnectData OldPGM = new ConnectionTblDB.ConnectData();
        boolean IsPGMChange = false;

        if (!DevDefine.UsePGMJournalSpec)
            return;

        //Check if Is in Change Mode (1) or In Create Mode (0)
        int ChangeFlag=1;
        // A record number of 0 marks a new connection; OldPGM then remains a default object, so
        // each field below is compared with its default value.
        if (NewPGM.DBRecNo == 0) {
            ChangeFlag=0;
        } else {
            OldPGM = DataBase.GetConnectDataByRecNo(NewPGM.DBRecNo);
        }

        //Init PGM Journal
        PGMJournalFunction JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_CONNECT), ChangeFlag, MainActivity.getMainContext());

        //Fill PGM Data into Memory Structure
        PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
        //New Value
        PGMChangeData.ChangeText = SysMsg.GetPGMText(SysMsg.PGM_CONNECT_NAME);
        PGMChangeData.ChangeName = SysMsg.GetPGMText(SysMsg.PGM_MAC_ADDRESS);
        PGMChangeData.Old_Future_String = NewPGM.MacAdress;
        PGMChangeData.Old_String = NewPGM.ECRName;
        PGMChangeData.Old_Integer = NewPGM.DBRecNo;
        // The identifying entry is built from the new values for both create and edit, and its
        // result seeds IsPGMChange before the field comparisons.
        IsPGMChange = JMemFunc.StoreIndividualChange(PGMChangeData, IsPGMChange, 98);

        // Each comparison trims and ignores case, so only a real text difference is journaled, but
        // the untrimmed old and new strings are passed on.
        if (NewPGM.ECRType.trim().compareToIgnoreCase(OldPGM.ECRType.trim()) != 0) {
            IsPGMChange = JMemFunc.StoreStringChange(OldPGM.ECRType, NewPGM.ECRType, SysMsg.GetPGMText(SysMsg.PGM_CONNECT_TYPE), SysMsg.GetPGMText(SysMsg.PGM_CONNECT_TYPE), IsPGMChange, 98);
        }
        if (NewPGM.IPAdress.trim().compareToIgnoreCase(OldPGM.IPAdress.trim()) != 0) {
            IsPGMChange = JMemFunc.StoreStringChange(OldPGM.IPAdress, NewPGM.IPAdress, SysMsg.GetPGMText(SysMsg.PGM_CONNECT_IP), SysMsg.GetPGMText(SysMsg.PGM_CONNECT_IP), IsPGMChange, 98);
        }
        if (NewPGM.CheckMaster.trim().compareToIgnoreCase(OldPGM.CheckMaster.trim()) != 0) {
            IsPGMChange = JMemFunc.StoreStringChange(OldPGM.CheckMaster, NewPGM.CheckMaster, SysMsg.GetPGMText(SysMsg.PGM_CONNECT_CHECK), SysMsg.GetPGMText(SysMsg.PGM_CONNECT_CHECK), IsPGMChange, 98);
        }
        if (NewPGM.ClerkMaster.trim().compareToIgnoreCase(OldPGM.ClerkMaster.trim()) != 0) {
            IsPGMChange = JMemFunc.StoreStringChange(OldPGM.ClerkMaster, NewPGM.ClerkMaster, SysMsg.GetPGMText(SysMsg.PGM_CONNECT_CLERK), SysMsg.GetPGMText(SysMsg.PGM_CONNECT_CLERK), IsPGMChange, 98);
        }

        // Closed once after all fields are fed; the receipt that follows is printed even when
        // nothing was closed.
        if (IsPGMChange) {
            //Write PGM Journal Data (Store Finalize Journal Structure)
            JMemFunc.ClosePGMJournalData(98);
        }
        JMemFunc.PrintPGMReceipt();
    }
}
