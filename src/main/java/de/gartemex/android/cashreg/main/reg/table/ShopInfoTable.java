/*
 * Shows shop information: PreExecute builds it through ShopInfoKey, and the listed function codes
 * are routed to ShopInfoKey too. Execute itself handles only Dallas messages and records FC_DALLAS
 * or FC_DALLASKEY in the shared pressed-key code. ExecutePostEntry uses FC_DALLASKEY to clear the
 * money display and go to the sign-on wait state; otherwise it forces a switch to NextTable when
 * one is set.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.MnyDecDisplay;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.ShopInfoKey;

public class ShopInfoTable extends TableDef
{

    public ShopInfoTable()
    {

        FuncTable.put(1006	,		new KeyTbl(2, ShopInfoKey.class,         2));
        FuncTable.put(1005	,		new KeyTbl(2, ShopInfoKey.class,         0));
        FuncTable.put(100	,		new KeyTbl(2, ShopInfoKey.class, 		 2));
        FuncTable.put(1017	,		new KeyTbl(2, ShopInfoKey.class,         0));
        FuncTable.put(1018	, 		new KeyTbl(2, ShopInfoKey.class, 		 0));
        FuncTable.put(1023	,		new KeyTbl(2, ShopInfoKey.class,         2));



    }

    @Override
    public int PreExecute() {
        // The shop info is built each time the table is entered, before any key is handled.
        ShopInfoKey shopinfokey = new ShopInfoKey();
        shopinfokey.CreateShopInfo();

        return 0;
    }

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
                    // Recording FC_DALLAS makes a later empty Dallas message skip the sign-on in
                    // the else branch.
                    TableDef.getInstance().SetPressedKeyCode( FuncCode.FC_DALLAS );
                }
                else
                {
                    if ( TableDef.getInstance().GetPressedKeyCode()!=FuncCode.FC_DALLAS ){
                        // FC_DALLASKEY is set before signing, so ExecutePostEntry leaves for
                        // WAITSIGNON whatever the sign-on returns.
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

        // ErrNo is not consulted here, so this method displays no error for any result.
        if ( TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLASKEY )
        {
            MnyDecDisplay.getInstance().ClearMnyDecDisplay();
            RegTable.SetNextRegStatus(RegTable.WAITSIGNON);
        }


        else
        if( NextTable!=0 )
            RegTable.ForceSetNextRegStatus(NextTable);
    }

}
