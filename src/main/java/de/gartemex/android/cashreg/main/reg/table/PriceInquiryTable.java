/*
 * Defines the key table for price inquiry, mapping key codes to handler classes and handling
 * scanner and Dallas input in Execute. PreExecute stores the register table that was active
 * before, and ExecutePostEntry returns to it afterwards unless a NextTable has been set. Pull-down
 * key presses keep this table active instead.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.key.DallasKey;
import de.gartemex.android.cashreg.main.key.FunctionKey;
import de.gartemex.android.cashreg.main.key.PriceInquiryKey;
import de.gartemex.android.cashreg.main.key.PullDownKey;
import de.gartemex.android.cashreg.main.key.SelectionKey;

/**
 * Price Inquiry
 */
public class PriceInquiryTable extends TableDef{

    /**
     * Static, so it is shared by all instances. It is set in PreExecute and read in
     * ExecutePostEntry, so until PreExecute has run, the return target keeps its previous value (0
     * at start).
     */
    public static int CurTable = 0;

    /**
     * Declare Available Key
     */
    public PriceInquiryTable() {

        FuncTable.put(10 , new KeyTbl(2 , PriceInquiryKey.class , 0));
        FuncTable.put(12 , new KeyTbl(2 , PriceInquiryKey.class , 0));
        FuncTable.put(11 , new KeyTbl(2 , PriceInquiryKey.class , 0));

        FuncTable.put(140 , new KeyTbl(2 , SelectionKey.class , 0));
        FuncTable.put(13 , new KeyTbl(2 , PriceInquiryKey.class , 0));
        FuncTable.put(24 , new KeyTbl(2 , PriceInquiryKey.class , 0));
        FuncTable.put(103 , new KeyTbl(2 , PriceInquiryKey.class , 0));
        FuncTable.put(1002 , new KeyTbl(2 , DallasKey.class , 550));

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

        FuncTable.put(112 , new KeyTbl(2 , PullDownKey.class , 0));

        FuncTable.put(14 , new KeyTbl(2 , PriceInquiryKey.class , 0));


    }

    /* (non-Javadoc)
     * @see TableDef#PreExecute()
     */
    @Override
    public int PreExecute() {

        // Captured when the table is entered, before any key in it is handled.
        CurTable = RegTable.getInstance().GetLastRegTbl();

        return 0;
    }

    /* (non-Javadoc)
     * @see TableDef#Execute(int, String, String)
     */
    @Override
    public int Execute(int FunctionCode , String Msg , String AddMsg ) {
        int Rsp = 0;

        KeyButton  KeyClick = new KeyButton(MainActivity.getMainContext());
        KeyClick.DoKeyClick();

        switch( FunctionCode ) {
            case FuncCode.FC_SCANNER:
                SetPressedKeyCode(FuncCode.FC_SCANNER);
                // Msg holds the scanned data and is passed unchanged to the inquiry handler.
                Rsp = new PriceInquiryKey().ExecuteKey( Msg );
                break;

            // The Dallas handler's result is not kept, so Rsp stays 0 and post processing treats
            // the event as a success.
            case FuncCode.FC_DALLAS:
                new DallasKey().ExecuteKey( Msg );
                break;

            default:
                Rsp = ErrorNo.ERR_WRONGKEY;
        }
        ExecutePostEntry(Rsp);
        return Rsp;
    }

    /* (non-Javadoc)
     * @see TableDef#ExecutePostEntry(int)
     */
    @Override
    public void ExecutePostEntry( int ErrorNo ) {


        //---------------------------------------------------------
        // Clear Tenkey Data
        //---------------------------------------------------------
        MainActivity.KeyPad.ClearTenkeyData(false);

        //---------------------------------------------------------
        // Set Next Status
        //---------------------------------------------------------
        if( ErrorNo > -1  && GetPressedKeyCode() != FuncCode.FC_PULLDOWN) {

            // The status switch happens for 0 and for positive error codes alike, so a failed
            // lookup with error 5 still returns to CurTable or NextTable and then shows the error.
            // Only negative results and pull-down presses keep this table.
            if (NextTable == 0)
                RegTable.SetNextRegStatus(CurTable);
            else
                RegTable.SetNextRegStatus( NextTable );
        }

        // Positive codes are reported after the next status has already been set above.
        if( ErrorNo > 0 )
            MainActivity.ErrorGuide.CreateError(ErrorNo);

    }

}
