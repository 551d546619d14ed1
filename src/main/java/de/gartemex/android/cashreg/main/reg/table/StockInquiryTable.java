/*
 * Handles stock inquiries: the listed item, department and correction codes, and scanner messages,
 * go to StockInquiryKey, while Dallas messages go to DallasKey. PreExecute stores the last
 * register table in the static CurTable. ExecutePostEntry returns there unless NextTable is set,
 * so the inquiry comes back to the table it was opened from.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.key.DallasKey;
import de.gartemex.android.cashreg.main.key.SelectionKey;
import de.gartemex.android.cashreg.main.key.StockInquiryKey;

public class StockInquiryTable extends TableDef
{

    /**
     * Static, so the return table saved by PreExecute is shared by all instances and holds until
     * the next PreExecute.
     */
    public static int CurTable=0;

    public StockInquiryTable()
    {
        FuncTable.put( 10,   new KeyTbl(2,  StockInquiryKey.class,     0  ));
        FuncTable.put(12,    new KeyTbl(2,  StockInquiryKey.class, 	  0  ));
        FuncTable.put(11,    new KeyTbl(2,  StockInquiryKey.class, 	  0  ));
        FuncTable.put(140,   new KeyTbl(2,  SelectionKey.class,    	  0  ));

        FuncTable.put( 103,  new KeyTbl(2,  StockInquiryKey.class,     0  ));

        FuncTable.put(1002,  new KeyTbl(2,  DallasKey.class,           550  ));
    }


    @Override
    public int PreExecute()
    {
        CurTable=RegTable.getInstance().GetLastRegTbl();
        return 0;
    }

    @SuppressWarnings("unused")
    @Override
    public int Execute(int FunctionCode, String Msg, String AddMsg)
    {
        int Rsp=0;

        KeyButton ButtonKey = new KeyButton(MainActivity.getMainContext());
        ButtonKey.DoKeyClick();

        switch( FunctionCode )
        {
            // The pressed-key code marks the input as scanned before StockInquiryKey handles the
            // text.
            case FuncCode.FC_SCANNER   		 :	SetPressedKeyCode( FuncCode.FC_SCANNER );
                Rsp=new StockInquiryKey().ExecuteKey(Msg);

                break;

            case FuncCode.FC_DALLAS:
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

        MainActivity.KeyPad.ClearTenkeyData(false);

        // Any non-negative result switches table: to NextTable when it is nonzero, else to
        // CurTable. A positive result also shows its error after the switch. A negative result
        // stays and shows nothing.
        if(ErrNo>-1 )
        {
            if(NextTable==0)  RegTable.SetNextRegStatus(CurTable);
                else 			     RegTable.SetNextRegStatus(NextTable);

        }

        if( ErrNo>0 )
        {
            MainActivity.ErrorGuide.CreateError(ErrNo);
        }
    }
}
