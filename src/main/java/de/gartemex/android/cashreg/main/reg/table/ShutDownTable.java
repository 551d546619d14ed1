/*
 * Handles the shutdown register state: Execute processes only Dallas sign-on messages, and
 * ExecutePostEntry picks the outcome from the shared pressed-key code. A confirmation press
 * (FC_ERROROK) runs the system shutdown, and a Dallas sign-on leads to the sign-on wait state.
 * ESC, or a zero result, returns to REGSTART. The ten-key buffer is cleared each time
 * ExecutePostEntry runs, before any of these checks.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.ShutDownKey;

public class ShutDownTable extends TableDef
{

    public ShutDownTable()
    {
        FuncTable.put(1006, new KeyTbl(2, null, 0));
        FuncTable.put(1005, new KeyTbl(2, null, 0));
    }

    @Override
    public int PreExecute() {

        return 0;
    }

    @SuppressWarnings("unused")
    @Override
    public int Execute(int FunctionCode, String Msg, String AddMsg)
    {
        int Rsp=0;

        KeyButton ButtonKey = new KeyButton(MainActivity.getMainContext());
        ButtonKey.DoKeyClick();

        switch( FunctionCode ){
            case FuncCode.FC_DALLAS:
                if( Msg.trim().length() > 0 )
                {
                    Rsp= ErrorNo.ERR_ALLREADYSIGNED;
                    // Recording FC_DALLAS makes a later empty Dallas message skip the sign-on
                    // below.
                    TableDef.getInstance().SetPressedKeyCode( FuncCode.FC_DALLAS );
                }
                else
                {
                    if ( TableDef.getInstance().GetPressedKeyCode()!=FuncCode.FC_DALLAS ){
                        // Set before signing, so ExecutePostEntry goes to WAITSIGNON whatever the
                        // sign-on returns.
                        TableDef.getInstance().SetPressedKeyCode( FuncCode.FC_DALLASKEY );
                        Rsp= new ClerkKey().SignWithDallasKey(Msg);
                    }
                }
                break;

            default:
                Rsp=ErrorNo.ERR_WRONGKEY;
                break;

        }
        ExecutePostEntry(Rsp);
        return Rsp;
    }


    @Override
    public void ExecutePostEntry(int ErrNo)
    {
        MainActivity.KeyPad.ClearTenkeyData(true);

        // The confirmation code is checked first, so it wins over a Dallas or ESC code.
        if(  GetPressedKeyCode() == FuncCode.FC_ERROROK )
        {
            new ShutDownKey().DoShutdownSystem();
        }
        else
            if ( TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLASKEY )
            {
                RegTable.SetNextRegStatus(RegTable.WAITSIGNON);
            }
            else
                if ( TableDef.getInstance().GetPressedKeyCode()== FuncCode.FC_ESC )
                {
                    RegTable.SetNextRegStatus(RegTable.REGSTART);
                    // ESC is reset here so that it does not select this branch again on the next
                    // call.
                    TableDef.getInstance().SetPressedKeyCode( 0 );
                }
                else
                    if ( ErrNo==0 ) {
                        RegTable.SetNextRegStatus(RegTable.REGSTART);
                        ErrorNo.getInstance().ClearError();
                    }

    }
}
