/*
 * Defines the key table used while prices are being changed. The constructor maps key codes to the
 * key handler classes that process them, and Execute handles scanner and Dallas input directly.
 * Every path of Execute ends in ExecutePostEntry, which clears the price-change keypad entry and
 * then either shows the error or moves on to NextTable. PreExecute has nothing to prepare and
 * always returns 0.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.key.DallasKey;
import de.gartemex.android.cashreg.main.key.FunctionKey;
import de.gartemex.android.cashreg.main.key.NetBatchPGMKey;
import de.gartemex.android.cashreg.main.key.NetworkPGMKey;
import de.gartemex.android.cashreg.main.key.PriceChangeKey;
import de.gartemex.android.cashreg.main.key.PriceKey;
import de.gartemex.android.cashreg.main.key.PriceSftKey;
import de.gartemex.android.cashreg.main.key.ProgramKey;
import de.gartemex.android.cashreg.main.key.SelectionKey;

/**
 * Key table for Price Change
 */
public class PriceChangeTable extends TableDef{

    /**
     * Declare Available KeyCode
     */
    public PriceChangeTable() {

        // Each entry maps a key code to a KeyTbl that names its handler class. A second put for
        // the same code would replace the first, and every code here appears once.
        FuncTable.put(10 , new KeyTbl(2 , PriceChangeKey.class , 0));
        FuncTable.put(12 , new KeyTbl(2 , PriceChangeKey.class , 0));
        FuncTable.put(11 , new KeyTbl(2 , PriceChangeKey.class , 0));

        FuncTable.put(13 , new KeyTbl(2 , PriceChangeKey.class , 0));
        FuncTable.put(23 , new KeyTbl(2 , PriceChangeKey.class , 0));
        FuncTable.put(24 , new KeyTbl(2 , PriceChangeKey.class , 0));

        FuncTable.put(140 , new KeyTbl(2 , SelectionKey.class , 0));
        FuncTable.put(103 , new KeyTbl(2 , PriceChangeKey.class , 0));
        FuncTable.put(1002 , new KeyTbl(2 , DallasKey.class , 550));

        // Code 18 is the only PriceChangeKey entry whose third argument is 2 rather than 0.
        FuncTable.put(18 , new KeyTbl(2 , PriceChangeKey.class , 2));
        FuncTable.put(16 , new KeyTbl(2 , PriceKey.class , 0));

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
        FuncTable.put(141 , new KeyTbl(2 , FunctionKey.class , 0 ));
        FuncTable.put(142 , new KeyTbl(2 , FunctionKey.class , 0 ));
        FuncTable.put(143 , new KeyTbl(2 , FunctionKey.class , 0 ));
        FuncTable.put(144 , new KeyTbl(2 , FunctionKey.class , 0 ));
        FuncTable.put(145 , new KeyTbl(2 , FunctionKey.class , 0 ));
        FuncTable.put(146 , new KeyTbl(2 , FunctionKey.class , 0 ));
        FuncTable.put(400 , new KeyTbl(2 , ProgramKey.class , 0 ));
        FuncTable.put(120 , new KeyTbl(2 , PriceSftKey.class , 0 ));

        // Both network program keys share the third argument 610, unlike the 0 used by the
        // function keys above.
        FuncTable.put(403 , new KeyTbl(2 , NetworkPGMKey.class , 610 ));
        FuncTable.put(404 , new KeyTbl(2 , NetBatchPGMKey.class , 610 ));

    }

    /* (non-Javadoc)
     * @see TableDef#PreExecute()
     */
    @Override
    public int PreExecute() {

        return 0;
    }

    /* (non-Javadoc)
     * @see TableDef#Execute(int, String, String)
     */
    @Override
    public int Execute(int FunctionCode , String Msg , String AddMsg) {
        int Rsp = 0;

        KeyButton  KeyClick = new KeyButton(MainActivity.getMainContext());
        KeyClick.DoKeyClick();

        // Scanner input carries the scanned data in Msg. A Dallas event runs the price-change
        // Dallas step and then the general Dallas handler with the same Msg, and only the first
        // result becomes Rsp. Any other code gives ERR_WRONGKEY.
        switch( FunctionCode ) {
            case FuncCode.FC_SCANNER:
                // The pressed code is recorded before the handler runs, so any read of it during
                // ExecuteKey already returns FC_SCANNER.
                SetPressedKeyCode(FuncCode.FC_SCANNER);
                Rsp = new PriceChangeKey().ExecuteKey( Msg );
                break;
            case FuncCode.FC_DALLAS:
                Rsp = new PriceChangeKey().ExecuteKeyFromDallas();
                new DallasKey().ExecuteKey( Msg );
                break;
            default:
                Rsp = ErrorNo.ERR_WRONGKEY;
        }
        // Post processing runs for every outcome, ERR_WRONGKEY included, so the keypad entry is
        // cleared each time.
        ExecutePostEntry(Rsp);

        return Rsp;
    }

    /* (non-Javadoc)
     * @see TableDef#ExecutePostEntry(int)
     */
    @Override
    public void ExecutePostEntry(int ErrorNo) {

        // The keypad is cleared first, whatever the result, so a failed entry does not stay in the
        // price-change keypad buffer.
        MainActivity.KeyPad.ClearPriceChgTenkeyData();
        // Only positive codes count as errors. 0 and any negative value take the other branch and
        // switch to NextTable when it is set, while a NextTable of 0 leaves the current table
        // active.
        if( ErrorNo > 0 )
            MainActivity.ErrorGuide.CreateError( ErrorNo );
        else {
            if( NextTable != 0 )
                RegTable.SetNextRegStatus( NextTable );
        }
    }

}
