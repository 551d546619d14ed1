/*
 * Handles a register state that accepts the four codes registered in its constructor plus Dallas
 * input. PreExecute does nothing, and a zero result from Execute moves the register to REGSTART.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.OKKey;
import de.gartemex.android.cashreg.main.key.OrderEntryKey;

public class OrderEntryTable extends TableDef {

    public OrderEntryTable() {

        // Init Key Table
        FuncTable.put(1006, new KeyTbl(2, null, 0));
        FuncTable.put(1005, new KeyTbl(2, null, 0));
        FuncTable.put(100, new KeyTbl(2, OKKey.class, 0));
        FuncTable.put(103, new KeyTbl(2, OrderEntryKey.class, 0));

    }

    @Override
	public int PreExecute() {
        return 0;
    }
    
    @Override
	public int Execute(int FunctionCode, String Msg, String AddMsg) {
		int Rsp = 0;
        new KeyButton(MainActivity.getMainContext()).DoKeyClick();

        switch( FunctionCode ) {
        case FuncCode.FC_DALLAS:
            // A non-empty message is refused as already signed and marks FC_DALLAS as pressed. The
            // next empty Dallas message then only clears that mark. For example, "X" gives
            // ERR_ALLREADYSIGNED, and a following "" leaves Rsp at 0 and reaches REGSTART without
            // any sign-on attempt.
            if( Msg.trim().length() > 0 )   { // Assign Dallas Code
                Rsp = ErrorNo.ERR_ALLREADYSIGNED;
                getInstance().SetPressedKeyCode(FuncCode.FC_DALLAS);
                break;
            }
            else    {  // Call Dallas Code
                if( getInstance().GetPressedKeyCode() ==  FuncCode.FC_DALLAS ) {
                    getInstance().SetPressedKeyCode(0);
                }
                else    {
                    // Only an empty message with no pending mark reaches the sign-on, and that
                    // empty message is what it receives.
                    Rsp = (new ClerkKey()).SignWithDallasKey(Msg);
                }
            }
            break;
        default:
            Rsp = ErrorNo.ERR_WRONGKEY;
            break;
        }

        ExecutePostEntry(Rsp);

        return Rsp;
	}
    
    @Override
	public void ExecutePostEntry(int ErrNo) {
        MainActivity.KeyPad.ClearTenkeyData(true);
        if( ErrNo == 0 ) {
            RegTable.SetNextRegStatus(RegTable.REGSTART);
        }
    }
}
