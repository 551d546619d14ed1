/*
 * Handles key input while this customer table is active. The constructor registers two function
 * codes without a handler class. Execute acts only on the Dallas key and rejects every other code
 * as a wrong key, then ExecutePostEntry picks the next registration status. The two methods share
 * the pressed key code on the TableDef instance: Execute sets it, and ExecutePostEntry reads it
 * and resets it to 0 for some codes.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.FinalizeKey;
import de.gartemex.android.cashreg.tools.LogCat;

public class CustomerTable extends TableDef {

    public CustomerTable() {
        // Both codes map to a KeyTbl with a null handler class, so neither gets a key class of its
        // own here.
        FuncTable.put(1006,                                 new KeyTbl(2, null, 0));
        FuncTable.put(1005,                                 new KeyTbl(2, null, 0));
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

    public int Execute(int FunctionCode, String Msg, String AddMsg) {
        int Rsp = 0;

        KeyButton KeyBtn = new KeyButton(MainActivity.getMainContext());
        KeyBtn.DoKeyClick();

        switch (FunctionCode) {
        case FuncCode.FC_DALLAS :
            // Msg must not be null because it is trimmed. Any non-blank Msg is rejected as already
            // signed and records FC_DALLAS as the pressed key.
            if (Msg.trim().length() > 0) {
                Rsp = ErrorNo.ERR_ALLREADYSIGNED;
                TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLAS);
            }
            else {
                // With a blank Msg, nothing happens if the previous press recorded FC_DALLAS.
                // Otherwise FC_DALLASKEY is recorded, which ExecutePostEntry turns into
                // WAITSIGNON.
                if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLAS) {
                    //cancel Dallas key
                }
                else {
                    TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLASKEY);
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
    public void ExecutePostEntry(int ErrNo) {
        //enable the tenkey's functions
        MainActivity.KeyPad.ClearTenkeyData(true);

        // The pressed key code is tested before ErrNo, so an FC_ERROROK press runs FinalizeKey(3)
        // whatever ErrNo is. A result of -7 goes to invoice entry, -14 to customer search, and
        // anything else to FINALIZE.
        if (GetPressedKeyCode() == FuncCode.FC_ERROROK) {
            LogCat.LogDebug("Test");
            int Rtn = new FinalizeKey(3).ExecuteCustFinKey();
            if (Rtn == -7) {
                RegTable.SetNextRegStatus(RegTable.INVOICEENTRYTBL);
            }
            else if (Rtn == -14) {
                RegTable.SetNextRegStatus(RegTable.CUSTSEARCHTBL);
            }
            else {
                RegTable.SetNextRegStatus(RegTable.FINALIZE);
            }
            TableDef.getInstance().SetPressedKeyCode(0);
        }
        else if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLASKEY) {
            RegTable.SetNextRegStatus(RegTable.WAITSIGNON);
        }
        else if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_ESC) {
            RegTable.SetNextRegStatus(RegTable.REGBUSY);
            TableDef.getInstance().SetPressedKeyCode(0);
        }
        else if (ErrNo == ErrorNo.ERR_INVOICEENTRY) {
            RegTable.SetNextRegStatus(RegTable.INVOICEENTRYTBL);
        }
        else if (ErrNo == ErrorNo.ERR_CUSTOMERSEARCH) {
            RegTable.SetNextRegStatus(RegTable.CUSTSEARCHTBL);
        }
        else if (ErrNo == 0) {
            RegTable.SetNextRegStatus(RegTable.REGBUSY);
            ErrorNo.getInstance().ClearError();
        }
    }
}
