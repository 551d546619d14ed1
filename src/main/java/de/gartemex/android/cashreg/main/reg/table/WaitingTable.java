/*
 * Handles key and Dallas-key input while the register waits on a guidance or error box, then picks
 * the next register state from whichever function was pending. The pending function is the
 * pressed-key code kept by TableDef.getInstance(). Each Execute method ends by calling
 * ExecutePostEntry; the Dallas one does so only while DallasKeyRemove is false. ExecutePostEntry
 * clears that code in most branches and calls RegTable.SetNextRegStatus. Deposit, backup, restore,
 * report, EFT, card, adjust and coupon work begun elsewhere is finished here, using the error
 * number passed in.
 */
package de.gartemex.android.cashreg.main.reg.table;

import android.os.Build;

import de.gartemex.android.cashreg.CloudSolution.CloudConnection;
import de.gartemex.android.cashreg.Report.DailyReport;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.SpecialCharDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.gui.ItemDisplay;
import de.gartemex.android.cashreg.main.key.BatchReportKey;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.EFTKey;
import de.gartemex.android.cashreg.main.key.FinalizeKey;
import de.gartemex.android.cashreg.main.key.PreOrderKey;
import de.gartemex.android.cashreg.main.key.PriceSftKey;
import de.gartemex.android.cashreg.main.key.RCPOKey;
import de.gartemex.android.cashreg.main.key.SelectionKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.payment.Dojo;
import de.gartemex.android.cashreg.tools.LogCat;

/** This Class is used to handle the execution request during wait on manually entry during register.
 */
public class WaitingTable extends TableDef {

    /**
     * Set to true when a blank Dallas event arrives during an EFT payment (EFTKey.InEFTPayment).
     * While it is true, the Dallas Execute skips ExecutePostEntry. It is static, so every instance
     * shares it, and this class only ever sets it to true.
     */
    public static boolean DallasKeyRemove = false;

    /**
     * Registers the accepted function codes in the inherited FuncTable, each with the same
     * KeyTbl(2, null, 0) entry.
     */
    public WaitingTable() {
        FuncTable.put(100, new KeyTbl(2, null, 0));
        FuncTable.put(1012, new KeyTbl(2, null, 0));
        FuncTable.put(1011, new KeyTbl(2, null, 0));
        FuncTable.put(420, new KeyTbl(2, null, 0));
        FuncTable.put(1006, new KeyTbl(2, null, 0));
        FuncTable.put(1005, new KeyTbl(2, null, 0));
    }

    @Override
    /** This Method is used to check whether valid operation command request execute during wait.
     * @return    0:no error
     */
    public int PreExecute() {
        // No precondition is checked, so every request goes on to Execute.
        return 0;
    }

    @Override
    /** This Method is used to handle the operation after a valid key was executed.
     * 		The operation mostly are removing Dallas key after sign on or off request. Then set the NextTable.
     * @param FunctionCode 	The key function code.
     * @param Msg		The key value.
     * @param AddMag 	The additional key information.
     * @return    the error number, 0:no error
     */
    public int Execute(int FunctionCode, String Msg, String AddMag) {

        // Rsp starts at 0, so the Dallas paths that set nothing (the second round and the EFT
        // case) report no error.
        int Rsp = 0;
        NextTable = 0;

        // The KeyButton is created only to call DoKeyClick for this event and is not used
        // afterwards.
        KeyButton CurKey = new KeyButton(MainActivity.getMainContext());
        CurKey.DoKeyClick();

        switch (FunctionCode) {
            case FuncCode.FC_DALLAS:
                // A non-blank Msg is answered with ERR_ALLREADYSIGNED. FC_DALLAS is recorded so
                // that the final check in ExecutePostEntry routes to WAITSIGNON. Example: Msg
                // "ABC" gives that error and pending FC_DALLAS, and a following blank event then
                // takes the second-round branch and clears the code to 0.
                if (Msg.trim().length() > 0) {
                    Rsp = ErrorNo.ERR_ALLREADYSIGNED;
                    TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLAS);
                    break;
                } else if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLAS) //second round
                    TableDef.getInstance().SetPressedKeyCode(0);
                else if (EFTKey.InEFTPayment) // in case in EFT Payment
                    WaitingTable.DallasKeyRemove = true;
                else {
                    // A blank Msg with nothing pending and no EFT payment is passed to
                    // SignWithDallasKey. Recording FC_DALLAS makes the next blank event count as
                    // the second round, and it sends this call's routing to WAITSIGNON.
                    Rsp = new ClerkKey().SignWithDallasKey(Msg);
                    TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLAS);
                }
                break;
            default:
                // Any function code other than the Dallas key returns 1 as the error number.
                Rsp = 1;
        }

        // While DallasKeyRemove is set, this call does no routing at all, so the current register
        // state is left as it is.
        if (!DallasKeyRemove)
            ExecutePostEntry(Rsp);
        return Rsp;
    }

    @Override
    /** This Method is used to handle the operation before a valid key was executed.
     *		If in Dojo signature mode, get the responding code for the signature allow or cancel button.
     * @param ClickedKey 	The key button object.
     * @return    0:no error
     */
    public int Execute(KeyButton ClickedKey) {

        int Rsp = 0;

        // When the pending code is FC_EFT_WAIT (on KitKat or later), OK and Cancel answer the Dojo
        // signature prompt: OK sets 1 and Cancel sets 2. Any other key leaves SignatureSTS
        // unchanged but still clears the error box.
        if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_EFT_WAIT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (ClickedKey.GetFunctionCode() == FuncCode.FC_ERROROK)
                Dojo.SignatureSTS = 1;
            if (ClickedKey.GetFunctionCode() == FuncCode.FC_ERRORCANCEL)
                Dojo.SignatureSTS = 2;
            MainActivity.ErrorGuide.ClearError();
        }

        // During a coupon sale, the guidance box is simply shown again and the pending code is
        // kept, so the entry can go on. Otherwise routing runs with no error.
        if (TableDef.getInstance().GetPressedKeyCode() != FuncCode.FC_COUPON_SALE)    // not in special key enter case
            ExecutePostEntry(Rsp);
        else {
            Guidance.getInstance().CreateGuidanceMSGBox(Guidance.getInstance().GetLastGuideNo(), MainActivity.getMainContext(), MainActivity.getMainLayout());
        }

        return Rsp;
    }

    /**
     * This Method is used do the detail execute after the key was pressed.
     *		The operation is to determine whether the operation need to be done and then to do the operation.
     *		The operation mostly are executed by the pressed key and the execute result.
     * @param ErrNo	  The error number generated.
     */
    @Override
    public void ExecutePostEntry(int ErrNo) {

        // Both the shared pressed code and this table's own code are logged, because the final
        // Dallas check reads both.
        LogCat.LogInfo("WaitingTable " + TableDef.getInstance().GetPressedKeyCode() + " " + GetPressedKeyCode());
        MainActivity.KeyPad.ClearTenkeyData(true);

        // Deposit: an error is shown and the register returns to the pre-order table; success runs
        // the pre-order EFT payment and goes to REGSTART. The early return also skips the final
        // Dallas check.
        if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DEPOSIT) {
            if (ErrNo != 0) {
                MainActivity.ErrorGuide.CreateError(ErrNo);
                TableDef.getInstance().SetPressedKeyCode(0);
                RegTable.SetNextRegStatus(RegTable.PREORDERTBL);
            } else {
                new PreOrderKey().ExecuteEFTPayment();
                TableDef.getInstance().SetPressedKeyCode(0);
                RegTable.SetNextRegStatus(RegTable.REGSTART);
            }
            return;
        } else if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_BACKUP_END) {
            Guidance.getInstance().ClearGuidanceMSGBox();
            TableDef.getInstance().SetPressedKeyCode(0);
            RegTable.SetNextRegStatus(RegTable.REGSTART);
            if (ErrNo != 0)
                MainActivity.ErrorGuide.CreateError(ErrNo);
        } else if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_RESTORE_END) {
            Guidance.getInstance().ClearGuidanceMSGBox();
            TableDef.getInstance().SetPressedKeyCode(0);
            // After a restore, a signed-on clerk returns to the last register table, or to
            // REGSTART if that table was the restore table itself. With nobody signed on, the
            // register waits for sign-on.
            if (ClerkKey.getClerkPGM().IsSignedOn) {
                if (RegTable.getInstance().GetLastRegTbl() == RegTable.RESTORETBL)
                    RegTable.SetNextRegStatus(RegTable.REGSTART);
                else
                    RegTable.SetNextRegStatus(RegTable.getInstance().GetLastRegTbl());
            } else
                RegTable.SetNextRegStatus(RegTable.WAITSIGNON);

            // On success the restored data is applied: the system program and item limits are
            // re-read, and the function, department and item areas are rebuilt. A command is
            // queued for the cloud only when CloudConnection.SendStatus is set.
            if (ErrNo != 0)
                MainActivity.ErrorGuide.CreateError(ErrNo);
            else {
                GeneralSysPGM.getInstance().ReadPGM();
                new ItemDB().GetMaxItemsValue();
                // On mobile, LastDept is emptied and LastPrcKeyLvl is set one above the current
                // price level, so neither matches the current value; for example, level 2 gives 3.
                if (MainActivity.IsMobile) {
                    ItemDisplay.LastDept = "";
                    SelectionKey.LastPrcKeyLvl = PriceSftKey.PriceKeyLevel + 1;
                }
                if (GeneralSysPGM.getInstance().Use_Layout_3() && GeneralSysPGM.getInstance().IsShownWODeptDisplay())
                    MainActivity.ItemDisp.ClearNewItemWindow();

                MainActivity.FuncDisp.ReCreateFunctionArea();
                MainActivity.DeptDisp.ReCreateDepartmentArea();
                MainActivity.ItemDisp.PriceLevelItemArea();
                new SpecialCharDB().UpdateAllCharData();
                if (CloudConnection.SendStatus)
                    CloudConnection.AddCommand2QueueDB(8);
            }
        } else if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_BATCHSTART) {
            // Batch start clears the pending code first. Error -1 during a Z report changes
            // neither the state nor the message. Other errors return to REGSTART and are shown,
            // and 0 continues with the batch report.
            TableDef.getInstance().SetPressedKeyCode(0);
            if (ErrNo != 0) {
                if (ErrNo == -1 && BatchReportKey.IsZReport)
                    ;
                else {
                    RegTable.SetNextRegStatus(RegTable.REGSTART);
                    Guidance.getInstance().ClearGuidanceMSGBox();
                    MainActivity.ErrorGuide.CreateError(ErrNo);
                }
            } else if (ErrNo == 0) //operation need to continue
                new BatchReportKey().ExecuteReport();
            else
                RegTable.SetNextRegStatus(RegTable.REGSTART);
        } else if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_REPORT_START) {
            TableDef.getInstance().SetPressedKeyCode(0);
            // ErrNo is wrapped in EBCD here. If IsDigitData(7, 9) fails, it is treated as an
            // error; otherwise the values from GetDigitData(6, 1) and IsDigitData(4, 1) are passed
            // to DailyReport.ExecuteReport while the last guidance box is shown again.
            EBCD ReportCode = new EBCD(ErrNo);
            if (!ReportCode.IsDigitData(7, 9)) {
                Guidance.getInstance().ClearGuidanceMSGBox();
                MainActivity.ErrorGuide.CreateError(ErrNo);
                RegTable.SetNextRegStatus(RegTable.REGSTART);
            } else {
                Guidance.getInstance().CreateGuidanceMSGBox(Guidance.getInstance().GetLastGuideNo(), MainActivity.getMainContext(), MainActivity.getMainLayout());
                new DailyReport().ExecuteReport(ReportCode.GetDigitData(6, 1), ReportCode.IsDigitData(4, 1) ? true : false);
            }
        } else if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_ESC) {
            // Escape returns to the last register table and shows any error afterwards.
            Guidance.getInstance().ClearGuidanceMSGBox();
            TableDef.getInstance().SetPressedKeyCode(0);
            RegTable.SetNextRegStatus(RegTable.getInstance().GetLastRegTbl());
            if (ErrNo != 0)
                MainActivity.ErrorGuide.CreateError(ErrNo);
        } else if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_EFT_ERROR) {
            Guidance.getInstance().ClearGuidanceMSGBox();
            TableDef.getInstance().SetPressedKeyCode(0);
            RegTable.SetNextRegStatus(RegTable.getInstance().GetLastRegTbl());
            // Only the five listed EFT errors are shown; any other code returns to the last table
            // without a message. The EFT response, card and adjust branches use the same list.
            if (ErrNo == ErrorNo.ERR_EFT_PROTOKOL || ErrNo == ErrorNo.ERR_EFT_INIT || ErrNo == ErrorNo.ERR_EFT_COM_SEND || ErrNo == ErrorNo.ERR_EFT_COMINIT || ErrNo == ErrorNo.ERR_EFT_TIMEOUT) {
                MainActivity.ErrorGuide.CreateError(ErrNo);
            }
        } else if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_EFT_RSP) {
            Guidance.getInstance().ClearGuidanceMSGBox();
            TableDef.getInstance().SetPressedKeyCode(0);
            // An EFT response always goes to REGSTART, unlike an EFT error, which returns to the
            // last table.
            RegTable.SetNextRegStatus(RegTable.REGSTART);
            if (ErrNo == ErrorNo.ERR_EFT_PROTOKOL || ErrNo == ErrorNo.ERR_EFT_INIT || ErrNo == ErrorNo.ERR_EFT_COM_SEND || ErrNo == ErrorNo.ERR_EFT_COMINIT || ErrNo == ErrorNo.ERR_EFT_TIMEOUT) {
                MainActivity.ErrorGuide.CreateError(ErrNo);
            }
        } else if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_CARD) {
            Guidance.getInstance().ClearGuidanceMSGBox();
            TableDef.getInstance().SetPressedKeyCode(0);
            // With extended status 1, the card result goes to AutoExecuteEFTCard and the register
            // returns to REGSTART. On an error, the register stays in FINALIZE if it came from
            // there and goes to REGBUSY otherwise.
            if (RegStatus.getInstance().IsExtendStatus(1)) {
                new RCPOKey().AutoExecuteEFTCard(ErrNo);
                RegTable.SetNextRegStatus(RegTable.REGSTART);
            } else if (ErrNo != 0) {
                if (RegTable.getInstance().GetLastRegTbl() == RegTable.FINALIZE)
                    RegTable.SetNextRegStatus(RegTable.FINALIZE);
                else
                    RegTable.SetNextRegStatus(RegTable.REGBUSY);
                if (ErrNo == ErrorNo.ERR_EFT_PROTOKOL || ErrNo == ErrorNo.ERR_EFT_INIT || ErrNo == ErrorNo.ERR_EFT_COM_SEND || ErrNo == ErrorNo.ERR_EFT_COMINIT || ErrNo == ErrorNo.ERR_EFT_TIMEOUT) {
                    MainActivity.ErrorGuide.CreateError(ErrNo);
                }
            } else {
                // On success, ExecuteCardKey on a FinalizeKey(4) decides the next state: -7 leads
                // to the invoice entry table, and any other result leads to FINALIZE.
                FinalizeKey Key = new FinalizeKey(4);
                if (Key.ExecuteCardKey() == -7)
                    RegTable.SetNextRegStatus(RegTable.INVOICEENTRYTBL);
                else
                    RegTable.SetNextRegStatus(RegTable.FINALIZE);
            }
        } else if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_ADJUST) {
            Guidance.getInstance().ClearGuidanceMSGBox();
            TableDef.getInstance().SetPressedKeyCode(0);
            // Adjust goes to REGBUSY whatever the result; only the listed EFT errors are shown.
            if (ErrNo != 0) {
                RegTable.SetNextRegStatus(RegTable.REGBUSY);
                if (ErrNo == ErrorNo.ERR_EFT_PROTOKOL || ErrNo == ErrorNo.ERR_EFT_INIT || ErrNo == ErrorNo.ERR_EFT_COM_SEND || ErrNo == ErrorNo.ERR_EFT_COMINIT || ErrNo == ErrorNo.ERR_EFT_TIMEOUT) {
                    MainActivity.ErrorGuide.CreateError(ErrNo);
                }
            } else
                RegTable.SetNextRegStatus(RegTable.REGBUSY);
        } else if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_COUPON) {
            Guidance.getInstance().ClearGuidanceMSGBox();
            TableDef.getInstance().SetPressedKeyCode(0);
            // Only a positive ErrNo counts as a coupon failure. A zero or negative value moves on
            // to FINALIZE.
            if (ErrNo > 0) {
                RegTable.SetNextRegStatus(RegTable.REGBUSY);
                MainActivity.ErrorGuide.CreateError(ErrNo);
            } else {
                RegTable.SetNextRegStatus(RegTable.FINALIZE);
            }
        } else if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_COUPON_SALE) {

            LogCat.LogInfo("WaitingTable Error " + ErrorNo.getInstance().GetError());
            // This branch reads the global error rather than ErrNo. With ERR_WRONGKEY pending, the
            // guidance box is shown again and the pending code kept, so a wrong key does not end
            // the coupon sale. Otherwise the entry ends, and the register goes to REGSTART or
            // REGBUSY to match RegMode's status.
            if (ErrorNo.getInstance().GetError() == ErrorNo.ERR_WRONGKEY)
                Guidance.getInstance().CreateGuidanceMSGBox(Guidance.getInstance().GetLastGuideNo(), MainActivity.getMainContext(), MainActivity.getMainLayout());
            else {
                Guidance.getInstance().ClearGuidanceMSGBox();
                TableDef.getInstance().SetPressedKeyCode(0);
                if (ErrNo > 0) {
                    MainActivity.ErrorGuide.CreateError(ErrNo);
                }
                if (RegMode.GetRegStatus() == RegMode.REGSTART)
                    RegTable.SetNextRegStatus(RegTable.REGSTART);
                else
                    RegTable.SetNextRegStatus(RegTable.REGBUSY);
            }
        } else
            Guidance.getInstance().CreateGuidanceMSGBox(Guidance.getInstance().GetLastGuideNo(), MainActivity.getMainContext(), MainActivity.getMainLayout());

        // This check runs after every branch except deposit. A Dallas code on either the shared or
        // this table's own pressed code overrides the chosen next state with WAITSIGNON.
        if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLAS || GetPressedKeyCode() == FuncCode.FC_DALLAS)
            RegTable.SetNextRegStatus(RegTable.WAITSIGNON);
    }
}
