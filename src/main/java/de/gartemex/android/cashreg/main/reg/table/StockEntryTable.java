/*
 * Handles stock entry: item, department and correction codes map to StockEntryKey, while
 * selection, manager, function, program and network-program codes keep their own handlers. Scanner
 * and Dallas messages go straight to StockEntryKey in Execute. Each Execute call ends in
 * ExecutePostEntry, which clears the ten-key data, shows a positive result as an error and
 * otherwise switches to NextTable when it is set.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.key.DallasKey;
import de.gartemex.android.cashreg.main.key.FunctionKey;
import de.gartemex.android.cashreg.main.key.ManagerKey;
import de.gartemex.android.cashreg.main.key.NetBatchPGMKey;
import de.gartemex.android.cashreg.main.key.NetworkPGMKey;
import de.gartemex.android.cashreg.main.key.ProgramKey;
import de.gartemex.android.cashreg.main.key.SelectionKey;
import de.gartemex.android.cashreg.main.key.StockEntryKey;

public class StockEntryTable extends TableDef
{


    public StockEntryTable()
    {
        // Codes 29, 10, 11, 12, 13 and 103 all go to StockEntryKey, while 140 keeps SelectionKey.
        FuncTable.put(29,    new KeyTbl(2,  StockEntryKey.class,   0));

        FuncTable.put(10,    new KeyTbl(2,  StockEntryKey.class,        0  ));
        FuncTable.put(12,    new KeyTbl(2,  StockEntryKey.class, 	0  ));
        FuncTable.put(11,    new KeyTbl(2,  StockEntryKey.class, 	0  ));
        FuncTable.put(13,    new KeyTbl(2,  StockEntryKey.class,      0  ));
        FuncTable.put(140,   new KeyTbl(2,  SelectionKey.class,       0  ));
        FuncTable.put(103,   new KeyTbl(2,  StockEntryKey.class,       0  ));

        FuncTable.put(1002,  new KeyTbl(2,  DallasKey.class,           550  ));
        FuncTable.put(210,   new KeyTbl(2,  ManagerKey.class,          2   ));

        FuncTable.put(130,   new KeyTbl(2,  FunctionKey.class,   0      ));
        FuncTable.put(131,   new KeyTbl(2,  FunctionKey.class,   0      ));
        FuncTable.put(132,   new KeyTbl(2,  FunctionKey.class,   0      ));
        FuncTable.put(133,   new KeyTbl(2,  FunctionKey.class,   0      ));
        FuncTable.put(134,   new KeyTbl(2,  FunctionKey.class,   0      ));
        FuncTable.put(135,   new KeyTbl(2,  FunctionKey.class,   0      ));
        FuncTable.put(136,   new KeyTbl(2,  FunctionKey.class,   0      ));
        FuncTable.put(137,   new KeyTbl(2,  FunctionKey.class,   0      ));
        FuncTable.put(138,   new KeyTbl(2,  FunctionKey.class,   0      ));
        FuncTable.put(139,   new KeyTbl(2,  FunctionKey.class,   0      ));
        FuncTable.put(141,   new KeyTbl(2,  FunctionKey.class,   0      ));
        FuncTable.put(142,   new KeyTbl(2,  FunctionKey.class,   0      ));
        FuncTable.put(143,   new KeyTbl(2,  FunctionKey.class,   0      ));
        FuncTable.put(144,   new KeyTbl(2,  FunctionKey.class,   0      ));
        FuncTable.put(145,   new KeyTbl(2,  FunctionKey.class,   0      ));
        FuncTable.put(146,   new KeyTbl(2,  FunctionKey.class,   0      ));

        FuncTable.put(400,   new KeyTbl(2,  ProgramKey.class,    0  ));
        FuncTable.put(410,   new KeyTbl(2,  ProgramKey.class,    0  ));

        FuncTable.put(403,   new KeyTbl(2,  NetworkPGMKey.class,       610  ));
        FuncTable.put(404,   new KeyTbl(2,  NetBatchPGMKey.class,      610  ));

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

            // FC_SCANNER is stored as the pressed-key code before the scanned text is passed on,
            // so code that reads the pressed-key code during or after ExecuteKey sees a scanner
            // entry.
            case FuncCode.FC_SCANNER   		   :	SetPressedKeyCode( FuncCode.FC_SCANNER );
                Rsp=new StockEntryKey().ExecuteKey(Msg);
                break;

            case FuncCode.FC_DALLAS   	   :
                // StockEntryKey runs first and supplies Rsp. DallasKey runs after it, and its
                // outcome does not change Rsp.
                Rsp=new StockEntryKey().ExecuteKeyFromDallas();
                new DallasKey().ExecuteKey(Msg);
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
        // The ten-key data is cleared before any error display or table switch.
        MainActivity.KeyPad.ClearTenkeyData(false);

        // A positive ErrNo shows the error and keeps this table. Zero or a negative value moves to
        // NextTable if it is nonzero, so negative results are not reported.
        if( ErrNo>0 )
        {
            MainActivity.ErrorGuide.CreateError(ErrNo);

        }
        else

        if( NextTable!=0 ) RegTable.SetNextRegStatus(NextTable);

    }
}
