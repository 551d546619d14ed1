/*
 * Handles input on the extended number entry screen. Scanner data is written into an
 * ExtendNumberDisplay, the Dallas key is rejected, cancelled or used to sign on, and every other
 * code is a wrong key. ExecutePostEntry picks the next status from the pressed key code on the
 * shared TableDef instance and always resets that code to 0 at the end.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.define.ErrTableDef;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.ExtendNumberDisplay;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.ClerkKey;

/**
 * Extended number entry table
 */
public class ExtendNumberTable extends ErrTableDef {

    /**
     * This table has no key table, so nothing is saved.
     */
    public void SaveCurTable() {
    }

    /**
     * pre process.
     *
     * @return  0 : success.
     *          the others : failure.
     */
    public int PreExecute() {
        return 0;
    }

    /**
     *
     * @param FunctionCode	key code
     * @param Msg			message of the entry(e.g dallas key number)
     * @param AddMag
     *
     * @return  0 : success.
     *                 the others : failure.
     */
    public int Execute(int FunctionCode, String Msg, String AddMag) {
        int Rsp = 0;
        // NextTable is cleared on every call, and nothing in this class sets it again.
        NextTable = 0;

        KeyButton KeyBtn = new KeyButton(MainActivity.getMainContext());
        KeyBtn.DoKeyClick();

        switch (FunctionCode) {

        case FuncCode.FC_SCANNER :
            ExtendNumberDisplay ExtendNumDis = new ExtendNumberDisplay();
            ExtendNumDis.SetScanNumEntry(Msg);

            // Recording FC_SCANNER makes ExecutePostEntry skip all routing, so the register stays
            // on this table for further entries.
            TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_SCANNER);
            break;

        case FuncCode.FC_DALLAS :
            if (Msg.trim().length() > 0) {
                Rsp = ErrorNo.ERR_ALLREADYSIGNED;
                TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLAS);
            }
            else {
                // Cancelling resets the pressed key to 0, so ExecutePostEntry takes its last
                // branch and, with Rsp still 0, returns to REGBUSY.
                if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLAS) {
                    //cancel Dallas key
                    TableDef.getInstance().SetPressedKeyCode(0);
                }
                else {
                    Rsp = new ClerkKey().SignWithDallasKey(Msg);
                }
            }
            break;

        default :
            Rsp = ErrorNo.ERR_WRONGKEY;
            break;
        }

        //post entry processing
        ExecutePostEntry(Rsp);

        return Rsp;
    }

    /**
     * Process after execute.
     *
     * @param ErrNo
     */
    public void ExecutePostEntry(int ErrNo){

        //enable the tenkey's functions
        MainActivity.KeyPad.ClearTenkeyData(true);

        // A non-blank Dallas Msg lands here with ERR_ALLREADYSIGNED, which is not passed to the
        // error guide; the status goes to WAITSIGNON.
        if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLAS) {
            RegTable.SetNextRegStatus(RegTable.WAITSIGNON);
        }
        else if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_ESC) {

            // The reference number stays compulsory only when the clerk requires it and the
            // current index is not flagged as no-number entry. In that case escape leads to
            // NUMBERCOMPULSARYTBL instead of leaving.
            if ((CurrentClerk.getInstance().IsReverenceNoCompulsory()) && (!CurrentReg.getInstance().GetCurrentIndex().Status.IsNoNumEntry())) {	//reference number compulsory
                RegTable.SetNextRegStatus(RegTable.NUMBERCOMPULSARYTBL);
            }
            else if (ErrNo > 0) {
                MainActivity.ErrorGuide.CreateError(ErrNo);
            }
            else {
                //set to normal guideline message.
                Guidance.getInstance().ResetGuideLineMsg();

                // Escape without an error returns to REGBUSY when the register is busy and to
                // REGSTART otherwise.
                if (RegMode.GetRegStatus() == RegMode.REGBUSY) {
                    RegTable.SetNextRegStatus(RegTable.REGBUSY);
                }
                else {
                    RegTable.SetNextRegStatus(RegTable.REGSTART);
                }
            }
        }
        else if (TableDef.getInstance().GetPressedKeyCode() != FuncCode.FC_SCANNER) {
            if (ErrNo > 0) {
                MainActivity.ErrorGuide.CreateError(ErrNo);
            }
            else {
                //set to normal guideline message.
				Guidance.getInstance().ResetGuideLineMsg();

                RegTable.SetNextRegStatus(RegTable.REGBUSY);
            }
        }
        // Reset on every path, so this press's code is not carried into the next entry.
        TableDef.getInstance().SetPressedKeyCode(0);
    }
}
