/*
 * Defines the key table for product information, mapping key codes to handler classes in the
 * constructor. Execute handles only Dallas events, and any other function code gives ERR_WRONGKEY.
 * ExecutePostEntry moves to sign-on after a Dallas sign, otherwise forces NextTable when one is
 * set, and in both cases shows any positive error code. PreExecute has nothing to prepare.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.FunctionKey;
import de.gartemex.android.cashreg.main.key.ProductInfoKey;
import de.gartemex.android.cashreg.main.key.PullDownKey;
import de.gartemex.android.cashreg.main.key.SelectionKey;

/**
 * Key table for Product Information
 */
public class ProdInfoTable extends TableDef{


    /**
     * Declare available key
     */
    public ProdInfoTable() {

        // Codes 239 and 40 are registered here but not in the price-change or price-inquiry
        // tables.
        FuncTable.put(239 , new KeyTbl(2 , ProductInfoKey.class , 0));
        FuncTable.put(40 , new KeyTbl(2 , ProductInfoKey.class , 0));

        FuncTable.put(10 , new KeyTbl(2 , ProductInfoKey.class , 0));
        FuncTable.put(12 , new KeyTbl(2 , ProductInfoKey.class , 0));
        FuncTable.put(11 , new KeyTbl(2 , ProductInfoKey.class , 0));

        FuncTable.put(140 , new KeyTbl(2 , SelectionKey.class , 0));
        FuncTable.put(13 , new KeyTbl(2 , ProductInfoKey.class , 0));
        FuncTable.put(23 , new KeyTbl(2 , ProductInfoKey.class , 0));
        FuncTable.put(24 , new KeyTbl(2 , ProductInfoKey.class , 0));

        FuncTable.put(112 , new KeyTbl(2 , PullDownKey.class , 0));

        // Function keys are limited to 130 through 139 here, while the price tables also register
        // 141 through 146.
        FuncTable.put(130 , new KeyTbl(2 , FunctionKey.class , 0 ));
        FuncTable.put(131 , new KeyTbl(2 , FunctionKey.class , 0 ));
        FuncTable.put(132 , new KeyTbl(2 , FunctionKey.class , 0 ));
        FuncTable.put(133 , new KeyTbl(2 , FunctionKey.class , 0 ));
        FuncTable.put(134 , new KeyTbl(2 , FunctionKey.class , 0 ));
        FuncTable.put(135 , new KeyTbl(2 , FunctionKey.class , 0 ));
        FuncTable.put(136 , new KeyTbl(2 , FunctionKey.class , 0 ));
        FuncTable.put(137 , new KeyTbl(2 , FunctionKey.class , 0 ));
        FuncTable.put(138 , new KeyTbl(2 , FunctionKey.class , 0 ));
        FuncTable.put(139 , new KeyTbl(2 , FunctionKey.class , 0 ));



    }

    /* (non-Javadoc)
     * @see TableDef#PreExecute()
     */
    @Override
    public int PreExecute() {



        return( 0 );
    }

    /**
     * Execute key entry
     */
    @Override
    public int Execute( int FunctionCode , String Msg , String AddMag ){
        int Rsp = 0;

        KeyButton KeyClick = new KeyButton(MainActivity.getMainContext());
        KeyClick.DoKeyClick();

        switch( FunctionCode ){
            /* ----------------------------------------------------
			 *  Dallas Key
			 ------------------------------------------------------ */
            case FuncCode.FC_DALLAS:
                // A non-blank Msg gives ERR_ALLREADYSIGNED and marks FC_DALLAS. A blank Msg signs
                // with the Dallas key unless FC_DALLAS was the last pressed code; in that case Rsp
                // stays 0 and no signing happens.
                if( Msg.trim().length() > 0 ) {
                    Rsp = ErrorNo.ERR_ALLREADYSIGNED;
                    TableDef.getInstance().SetPressedKeyCode( FuncCode.FC_DALLAS );
                }
                else {
                    if( TableDef.getInstance().GetPressedKeyCode() != FuncCode.FC_DALLAS ) {
                        // The pressed code is set before signing, so ExecutePostEntry takes the
                        // sign-on branch even when SignWithDallasKey returns an error.
                        TableDef.getInstance().SetPressedKeyCode( FuncCode.FC_DALLASKEY );
                        Rsp = new ClerkKey().SignWithDallasKey(Msg);
                    }
                }
                break;
            default:

                Rsp = ErrorNo.ERR_WRONGKEY;
        }
        // Post processing runs for every result, ERR_WRONGKEY included.
        ExecutePostEntry(Rsp);

        return( Rsp );
    }

    /* (non-Javadoc)
     * @see TableDef#ExecutePostEntry(int)
     */
    @Override
    public void ExecutePostEntry( int ErrorNo ){



        //--------------------------------------------------------------
        //  Signed with Dallas Key
        //--------------------------------------------------------------
        if( TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLASKEY) {

            // After a Dallas sign, the register goes to WAITSIGNON and all register status is
            // reset. NextTable is not used in that case.
            RegTable.SetNextRegStatus(RegTable.WAITSIGNON);
            RegStatus.getInstance().ResetAllStatus();
        }
        else if( NextTable != 0 )
            RegTable.ForceSetNextRegStatus( NextTable );
        //--------------------------------------------------------------
        //  Error Execute Post Error
        //--------------------------------------------------------------
        if( ErrorNo > 0 )
            MainActivity.ErrorGuide.CreateError( ErrorNo );
    }

}
