/*
 * Drives the finalize step after a reopen in the same way as RegFinalize. The constructor maps
 * function codes to key handlers, and PreExecute chooses the next register status from
 * FinalizeKey.FinType and the clerk sign-off settings. Execute passes its result to
 * ExecutePostEntry, which shows an error or switches tables. Compared with RegFinalize, it also
 * accepts the tip key and code 1092 and lacks the Dallas, validation and customer inquiry
 * mappings. It also shows every positive result as a single reopen-finalize error.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.CouponKey;
import de.gartemex.android.cashreg.main.key.CurrencyKey;
import de.gartemex.android.cashreg.main.key.DallasKey;
import de.gartemex.android.cashreg.main.key.DepartmentKey;
import de.gartemex.android.cashreg.main.key.FinalizeKey;
import de.gartemex.android.cashreg.main.key.FunctionKey;
import de.gartemex.android.cashreg.main.key.OKKey;
import de.gartemex.android.cashreg.main.key.RoomNumberKey;
import de.gartemex.android.cashreg.main.key.SelectionKey;
import de.gartemex.android.cashreg.main.key.SubTotalKey;
import de.gartemex.android.cashreg.main.key.TipKey;
import de.gartemex.android.cashreg.tools.LogCat;
import de.gartemex.android.cashreg.main.define.ErrorNo;

/**
 * Handles finalization part after reopen
 *
 */
public class RegReOpenFinTable extends TableDef {

    public RegReOpenFinTable ()
    {
        FuncTable.put(11,new KeyTbl(2, DepartmentKey.class, 0));
        FuncTable.put(140,new KeyTbl(2,SelectionKey.class,0));

        FuncTable.put(4,new KeyTbl(2,FinalizeKey.class,4));
        FuncTable.put(2,new KeyTbl(2,FinalizeKey.class,4));
        FuncTable.put(3,new KeyTbl(2,FinalizeKey.class,4));
        FuncTable.put(1,new KeyTbl(2,FinalizeKey.class,4));

        FuncTable.put(25,new KeyTbl(2, SubTotalKey.class, 0));
        FuncTable.put(103,new KeyTbl(2, OKKey.class, 4));

        for(int KeyNo=130;KeyNo<=139;KeyNo++)
            FuncTable.put(KeyNo,new KeyTbl(2, FunctionKey.class, 0));
        for(int KeyNo=141;KeyNo<=146;KeyNo++)
            FuncTable.put(KeyNo,new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(49,new KeyTbl(2, CurrencyKey.class, 0));
        FuncTable.put(5,new KeyTbl(2, CouponKey.class, 0));
        FuncTable.put(34,new KeyTbl(2, TipKey.class, 0));
        FuncTable.put(90,new KeyTbl(2, RoomNumberKey.class, 566));
        // Code 1092 reaches the same room number handler as 90.
        FuncTable.put(1092,new KeyTbl(2, RoomNumberKey.class, 566));
    }

    @Override
    public int PreExecute()
    {
        LogCat.LogInfo("RegReOpenFinTable "+FinalizeKey.FinType);
        // Same rule as RegFinalize, except that a pending Dallas key removal does not force a
        // sign-off, and the restore flag and the void reason list are left alone.
        if (FinalizeKey.FinType==2)
            RegTable.SetNextRegStatus(RegTable.REGBUSY);
        else if (FinalizeKey.FinType!=3&&FinalizeKey.FinType!=-1)
            if (CurrentClerk.getInstance().IsSignOffAfterFinalize()&&(ClerkKey.getClerkPGM().SignedByKey||ClerkKey.getClerkPGM().SignedByNFC)) {
                new ClerkKey().DoClerkSignOff(true);
                RegTable.SetNextRegStatus(RegTable.WAITSIGNON);
            }else
                RegTable.SetNextRegStatus(RegTable.REGSTART);
        return 0;
    }

    @Override
    public int Execute(int FunctionCode,String Msg,String AddMsg)
    {
        int Rsp=0;
        // Reset for each key so that ExecutePostEntry only follows a table chosen for this key.
        NextTable=0;
        new KeyButton(MainActivity.getMainContext()).DoKeyClick();
        switch (FunctionCode) {
            case FuncCode.FC_DALLAS: // Dallas key button
                // The Dallas handler runs for any message, without RegFinalize's sign-on checks or
                // pressed-key update, and Rsp stays 0.
                new DallasKey().ExecuteKey(Msg);
                break;
            case FuncCode.FC_SCANNER: // scanner input
                // Only a 16-character scan with empty additional data, passed to CouponKey, is
                // accepted; other scans, including 14-character vouchers, are wrong keys. Neither
                // string may be null.
                if (Msg.trim().length()==16&&AddMsg.trim().length()==0)
                    Rsp=new CouponKey().ExecuteScanKey(Msg);
                else
                        Rsp=ErrorNo.ERR_WRONGKEY;
                break;
            default:
                Rsp=ErrorNo.ERR_WRONGKEY;//Not in our job

        }
        ExecutePostEntry(Rsp);
        return Rsp;
    }

    @Override
    public void ExecutePostEntry(int ErrNo)
    {
        LogCat.LogInfo("RegReOpenFinTable "+TableDef.getInstance().GetPressedKeyCode());
        MainActivity.KeyPad.ClearTenkeyData(false);
        // Every positive code is shown as the reopen-finalize error. Otherwise, unless the code is
        // -1, the chain below routes it. Despite the indentation, the customer search branch
        // belongs to that chain, and no coupon case follows.
        if (ErrNo > 0)
            MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_REOPEN_FINALIZE);
        else
        if (ErrNo!=-1) //not HDC key
             if (TableDef.getInstance().GetPressedKeyCode()==FuncCode.FC_EFT_WAIT) { //exactCheck
                RegTable.getInstance().SetLastRegTbl(RegTable.FINALIZE);
                // With FinType -1, the next PreExecute leaves the register status unchanged.
                FinalizeKey.FinType=-1;
             }
            else if (ErrNo == ErrorNo.ERR_INVOICEAMOUNT)//DATEINEEDED
                RegTable.SetNextRegStatus(RegTable.INVOICEVALUETBL);
            else if (ErrNo ==ErrorNo.ERR_INVOICEENTRY)//NUMBERENTRYREQUIRED
                RegTable.SetNextRegStatus(RegTable.INVOICEENTRYTBL);
            else if (ErrNo ==ErrorNo.ERR_INVOICECOPY)//ENTRYTOOPUTDEPARTMENT
                RegTable.SetNextRegStatus(RegTable.INVOICECOPYTBL);
        else if (ErrNo == ErrorNo.ERR_CUSTOMERSEARCH)//RBRECEIPTORCKEYENTRY
            RegTable.SetNextRegStatus(RegTable.CUSTSEARCHTBL);
            else
            if (NextTable != 0)
                RegTable.SetNextRegStatus(NextTable);
    }

}
