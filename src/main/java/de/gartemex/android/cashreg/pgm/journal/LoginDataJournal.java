/*
 * Records edits to one stored login data record in the program journal and prints the result. With
 * journaling enabled, it reads the current record by RecNo and opens a PGMJournalFunction. It then
 * compares the user name, masked password, shop ID and PGM value against the new record, one field
 * per call. The journal is closed only if some comparison reported a change, and the receipt is
 * printed afterwards.
 */
package de.gartemex.android.cashreg.pgm.journal;

import de.gartemex.android.cashreg.database.system.LoginDataDB;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.SysMsg;

public class LoginDataJournal {

    //***********************************************
    //---  STORE    LOGIN DATA
    //***********************************************

    public void StoreChanges(LoginDataDB.LoginData NewPGM,
                             int RecNo) {

        LoginDataDB DataBase = new LoginDataDB();

        LoginDataDB.LoginData OldPGM = new LoginDataDB.LoginData();

        PGMJournalFunction JMemFunc;

        boolean IsPGMChange = false;

        // With this device flag off, nothing is read, journaled or printed.
        if (!DevDefine.UsePGMJournalSpec)
            return;

        // 1 marks the entry as a change to an existing record; it is reset to 0 below for a blank
        // stored record.
        int ChangeFlag = 1;

        OldPGM = DataBase.GetLoginData(RecNo);

        // no stored login data yet: journal as new entry
        if (OldPGM.UserName.isEmpty() &&
                OldPGM.Password.isEmpty() &&
                OldPGM.ShopID.isEmpty()) {
            ChangeFlag = 0;
        }

        JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_LOGIN_DATA),
                ChangeFlag,
                MainActivity.getMainContext());

        // IsPGMChange is passed in and replaced by each call's result, so one flag runs through
        // all four comparisons.
        IsPGMChange = JMemFunc.StoreStringChange(OldPGM.UserName,
                NewPGM.UserName,
                SysMsg.GetPGMText(SysMsg.PGM_USERNAME),
                SysMsg.GetPGMText(SysMsg.PGM_USERNAME),
                IsPGMChange,
                89);

        // The password is journaled and printed only as a mask, never in clear text.
        IsPGMChange = JMemFunc.StoreStringChange(OldPGM.Password.isEmpty() ? "" : "******",
                NewPGM.Password.isEmpty() ? "" : "******",
                SysMsg.GetPGMText(SysMsg.PGM_PASSWORD),
                SysMsg.GetPGMText(SysMsg.PGM_PASSWORD),
                IsPGMChange,
                89);

        IsPGMChange = JMemFunc.StoreStringChange(OldPGM.ShopID,
                NewPGM.ShopID,
                SysMsg.GetPGMText(SysMsg.PGM_SHOP_NO),
                SysMsg.GetPGMText(SysMsg.PGM_SHOP_NO),
                IsPGMChange,
                89);

        // The PGM field is compared with the BCD variant, not as a string.
        IsPGMChange = JMemFunc.StoreBCDChange(OldPGM.PGM,
                NewPGM.PGM,
                SysMsg.GetPGMText(SysMsg.PGM_ITEMPGM),
                SysMsg.GetPGMText(SysMsg.PGM_ITEMPGM),
                IsPGMChange,
                89);

        // ---=== if Changed STORE JOURNAL
        if (IsPGMChange) {
            // The journal is only closed when a comparison reported a change.
            JMemFunc.ClosePGMJournalData(89);
        }

        // This runs whether or not anything changed.
        JMemFunc.PrintPGMReceipt();
    }
}
