/*
 * Drives the finalize step of registration. The constructor maps key function codes to the key
 * classes that handle them. PreExecute picks the next register status from the finalize type and
 * the clerk sign-off settings. Execute itself handles only Dallas and scanner input and answers
 * any other code with a wrong-key error. It always ends by passing its result to ExecutePostEntry,
 * which shows an error or switches tables. FinalizeKey.FinType is shared state: PreExecute reads
 * it and ExecutePostEntry may set it to -1.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.FileListDisplay;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.CouponKey;
import de.gartemex.android.cashreg.main.key.CouponSaleKey;
import de.gartemex.android.cashreg.main.key.CurrencyKey;
import de.gartemex.android.cashreg.main.key.CustInquiryKey;
import de.gartemex.android.cashreg.main.key.DallasKey;
import de.gartemex.android.cashreg.main.key.DepartmentKey;
import de.gartemex.android.cashreg.main.key.FinalizeKey;
import de.gartemex.android.cashreg.main.key.FunctionKey;
import de.gartemex.android.cashreg.main.key.OKKey;
import de.gartemex.android.cashreg.main.key.RoomNumberKey;
import de.gartemex.android.cashreg.main.key.SelectionKey;
import de.gartemex.android.cashreg.main.key.SubTotalKey;
import de.gartemex.android.cashreg.main.key.ValidationKey;
import de.gartemex.android.cashreg.tools.LogCat;

/**
 * Handles finalization part
 *
 */
public class RegFinalize extends TableDef {

    public RegFinalize ()
    {
        FuncTable.put(11,new KeyTbl(2, DepartmentKey.class, 0));
        FuncTable.put(1002,new KeyTbl(2,DallasKey.class,550));
        FuncTable.put(140,new KeyTbl(2,SelectionKey.class,0));

        // Codes 1 to 4 all map to FinalizeKey with the same settings.
        FuncTable.put(4,new KeyTbl(2,FinalizeKey.class,4));
        FuncTable.put(2,new KeyTbl(2,FinalizeKey.class,4));
        FuncTable.put(3,new KeyTbl(2,FinalizeKey.class,4));
        FuncTable.put(1,new KeyTbl(2,FinalizeKey.class,4));

        FuncTable.put(25,new KeyTbl(2, SubTotalKey.class, 0));
        FuncTable.put(103,new KeyTbl(2, OKKey.class, 4));

        // Function keys take 130 to 139 and 141 to 146, while 140 stays with SelectionKey, mapped
        // above.
        for(int KeyNo=130;KeyNo<=139;KeyNo++)
            FuncTable.put(KeyNo,new KeyTbl(2, FunctionKey.class, 0));
        for(int KeyNo=141;KeyNo<=146;KeyNo++)
            FuncTable.put(KeyNo,new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(49,new KeyTbl(2, CurrencyKey.class, 0));
        FuncTable.put(5,new KeyTbl(2, CouponKey.class, 0));
        FuncTable.put(37,new KeyTbl(2, ValidationKey.class, 0));
        FuncTable.put(90,new KeyTbl(2, RoomNumberKey.class, 566));
        FuncTable.put(172,new KeyTbl(2, CustInquiryKey.class, 0));
    }

    @Override
    public int PreExecute()
    {
        LogCat.LogInfo("PreFINALIZETable "+FinalizeKey.FinType);
        // Cleared each time this table is entered.
        MainActivity.IsFromRestore =false;
        if (FileListDisplay.VoidReasonListDisp)
            new FileListDisplay().ClearFileListWindow();
        // FinType 2 returns to REGBUSY, and 3 and -1 leave the status as it is. Any other type
        // goes to WAITSIGNON after a clerk sign-off, or else to REGSTART.
        if (FinalizeKey.FinType==2)
            RegTable.SetNextRegStatus(RegTable.REGBUSY);
        else if (FinalizeKey.FinType!=3&&FinalizeKey.FinType!=-1)
            if ((CurrentClerk.getInstance().IsSignOffAfterFinalize()&&(ClerkKey.getClerkPGM().SignedByKey||ClerkKey.getClerkPGM().SignedByNFC))||WaitingTable.DallasKeyRemove) {
                new ClerkKey().DoClerkSignOff(true);
                RegTable.SetNextRegStatus(RegTable.WAITSIGNON);
                WaitingTable.DallasKeyRemove=false;
            }else
                RegTable.SetNextRegStatus(RegTable.REGSTART);
        return 0;
    }

    @Override
    public int Execute(int FunctionCode,String Msg,String AddMsg)
    {
        int Rsp=0;
        // Reset for each key so that ExecutePostEntry does not route to a table left over from an
        // earlier key.
        NextTable=0;
        new KeyButton(MainActivity.getMainContext()).DoKeyClick();
        switch (FunctionCode) {
            case FuncCode.FC_DALLAS: // Dallas key button
                // Recording the Dallas code keeps ExecutePostEntry from reacting to an earlier key
                // such as FC_EFT_WAIT or FC_COUPON.
                TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLAS);
                // A non-empty message is refused as already signed. An empty one runs the Dallas
                // handler only for a clerk signed on by Dallas key; otherwise Rsp stays 0.
                if (Msg.trim().length() > 0)
                    Rsp = ErrorNo.ERR_ALLREADYSIGNED;
                else if (ClerkKey.getClerkPGM().SignedByDalles)
                    new DallasKey().ExecuteKey(Msg);
                break;
            case FuncCode.FC_SCANNER: // scanner input
                // trim() is called on both Msg and AddMsg, so neither may be null. A 16-character
                // scan with no additional data goes to CouponKey.
                if (Msg.trim().length()==16&&AddMsg.trim().length()==0)
                    Rsp=new CouponKey().ExecuteScanKey(Msg);
                else
                    if (Msg.trim().length()==14&&AddMsg.trim().length()==0) {
                        // A 14-character scan in exactly three dash-separated parts, e.g.
                        // 1234-5678-9012, is a voucher. The last pressed key picks info (161),
                        // sale (160) or coupon redeem. Any other split is error 6, as other
                        // lengths are.
                        String Voucher[] = Msg.trim().split("-");
                        // The scan path leaves the pressed key code unchanged, so this choice uses
                        // the key pressed before the scan.
                        if (Voucher.length == 3)
                            if (TableDef.getInstance().GetPressedKeyCode()==FuncCode.FC_COUPON_INFO)
                                Rsp = new CouponSaleKey().ExecuteScanKeyInfo(Msg);
                            else if (TableDef.getInstance().GetPressedKeyCode()==FuncCode.FC_COUPON_SALE)
                                Rsp = new CouponSaleKey().ExecuteScanKey(Msg);
                            else
                                Rsp = new CouponKey().ExecuteScanKey(Msg);
                        else
                            Rsp=ErrorNo.ERR_WRONGKEY;
                    } else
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
        LogCat.LogInfo("PostFINALIZETable "+TableDef.getInstance().GetPressedKeyCode());
        // Ten-key input is cleared after every key, whether or not it produced an error.
        MainActivity.KeyPad.ClearTenkeyData(false);
        if (ErrNo > 0)
            MainActivity.ErrorGuide.CreateError(ErrNo);
        else
        if (ErrNo!=-1) {//not HDC key
             // Only zero and negative codes other than -1 get here, so the ErrorNo codes compared
             // below can match only if they are non-positive. Each one sends the user to its entry
             // table, and a coupon key returning -2 with FinType 0 re-enters FINALIZE.
             if (TableDef.getInstance().GetPressedKeyCode()==FuncCode.FC_EFT_WAIT) { //exactCheck
                RegTable.getInstance().SetLastRegTbl(RegTable.FINALIZE);//only finalize available
                // With FinType -1, the next PreExecute leaves the register status unchanged.
                FinalizeKey.FinType=-1;
             }
             else if (ErrNo == ErrorNo.ERR_CUSTOMERSEARCH)//RBRECEIPTORCKEYENTRY
                RegTable.SetNextRegStatus(RegTable.CUSTSEARCHTBL);
            else if (ErrNo == ErrorNo.ERR_INVOICEAMOUNT)//DATEINEEDED
                RegTable.SetNextRegStatus(RegTable.INVOICEVALUETBL);
            else if (ErrNo ==ErrorNo.ERR_INVOICEENTRY)//NUMBERENTRYREQUIRED
                RegTable.SetNextRegStatus(RegTable.INVOICEENTRYTBL);
            else if (ErrNo ==ErrorNo.ERR_INVOICECOPY)//ENTRYTOOPUTDEPARTMENT
                RegTable.SetNextRegStatus(RegTable.INVOICECOPYTBL);
            else
            if (NextTable != 0)
                RegTable.SetNextRegStatus(NextTable);
                else if (TableDef.getInstance().GetPressedKeyCode()==FuncCode.FC_COUPON&&ErrNo==-2&&FinalizeKey.FinType==0) //Endpay with coupongeneration
                    RegTable.SetNextRegStatus(RegTable.FINALIZE);
        }
    }

}
