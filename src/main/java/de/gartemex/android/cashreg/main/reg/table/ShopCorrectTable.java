/*
 * Handles the shop-correction register state: it maps item, department, sub-department, pull-down,
 * subtotal, void, function and correction codes to their key classes, and handles Dallas sign-on
 * messages itself. The DallasKey field records that Execute processed a Dallas message.
 * ExecutePostEntry, called right after, uses that record to run the pre-order OK step when a
 * register status flag is set. ExecutePostEntry then shows a positive error, switches to the
 * pull-down table when a pull-down is displayed, or otherwise moves to NextTable.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.DepartmentKey;
import de.gartemex.android.cashreg.main.key.DeptNoKey;
import de.gartemex.android.cashreg.main.key.FunctionKey;
import de.gartemex.android.cashreg.main.key.ItemKey;
import de.gartemex.android.cashreg.main.key.ItemNoKey;
import de.gartemex.android.cashreg.main.key.PreOrderKey;
import de.gartemex.android.cashreg.main.key.PullDownKey;
import de.gartemex.android.cashreg.main.key.SelectionKey;
import de.gartemex.android.cashreg.main.key.ShopCorrectKey;
import de.gartemex.android.cashreg.main.key.SubDeptKey;
import de.gartemex.android.cashreg.main.key.SubDeptNoKey;
import de.gartemex.android.cashreg.main.key.SubTotalKey;
import de.gartemex.android.cashreg.main.key.VoidKey;

public class ShopCorrectTable extends TableDef
{

    /**
     * Marker shared by Execute and ExecutePostEntry: 1002 after a Dallas message was processed, 0
     * otherwise. ExecutePostEntry clears it before acting, so it fires once per message.
     */
    int DallasKey = 0;

    public ShopCorrectTable()
    {
        // Several codes share one handler class; for example 26, 27 and 28 all map to VoidKey, and
        // 112 and 1112 both map to PullDownKey.
        FuncTable.put(10,    new KeyTbl(2,  ItemKey.class,        0 ));
        FuncTable.put(12,    new KeyTbl(2,  ItemNoKey.class,      0 ));
        FuncTable.put(11,    new KeyTbl(2,  DepartmentKey.class,  0 ));
        FuncTable.put(140,   new KeyTbl(2,  SelectionKey.class,   0 ));
        FuncTable.put(13,    new KeyTbl(2,  DeptNoKey.class,      0 ));

        FuncTable.put(23,    new KeyTbl(2,  SubDeptKey.class,     0 ));
        FuncTable.put(24,    new KeyTbl(2,  SubDeptNoKey.class,   0 ));
        FuncTable.put(112,   new KeyTbl(2,  PullDownKey.class,    6 ));
        FuncTable.put(1112,  new KeyTbl(2,  PullDownKey.class,    6 ));

        FuncTable.put(25,    new KeyTbl(2,  SubTotalKey.class,    0 ));
        FuncTable.put(27,    new KeyTbl(2,  VoidKey.class,        0 ));
        FuncTable.put(26,    new KeyTbl(2,  VoidKey.class,        0 ));
        FuncTable.put(28,    new KeyTbl(2,  VoidKey.class,        0 ));

        FuncTable.put(130,   new KeyTbl(2,  FunctionKey.class,   0 ));
        FuncTable.put(131,   new KeyTbl(2,  FunctionKey.class,   0 ));
        FuncTable.put(132,   new KeyTbl(2,  FunctionKey.class,   0 ));
        FuncTable.put(133,   new KeyTbl(2,  FunctionKey.class,   0 ));
        FuncTable.put(134,   new KeyTbl(2,  FunctionKey.class,   0 ));
        FuncTable.put(135,   new KeyTbl(2,  FunctionKey.class,   0 ));
        FuncTable.put(136,   new KeyTbl(2,  FunctionKey.class,   0 ));
        FuncTable.put(137,   new KeyTbl(2,  FunctionKey.class,   0 ));
        FuncTable.put(138,   new KeyTbl(2,  FunctionKey.class,   0 ));
        FuncTable.put(139,   new KeyTbl(2,  FunctionKey.class,   0 ));
        FuncTable.put(141,   new KeyTbl(2,  FunctionKey.class,   0 ));
        FuncTable.put(142,   new KeyTbl(2,  FunctionKey.class,   0 ));
        FuncTable.put(143,   new KeyTbl(2,  FunctionKey.class,   0 ));
        FuncTable.put(144,   new KeyTbl(2,  FunctionKey.class,   0 ));
        FuncTable.put(145,   new KeyTbl(2,  FunctionKey.class,   0 ));
        FuncTable.put(146,   new KeyTbl(2,  FunctionKey.class,   0 ));

        FuncTable.put(238,   new KeyTbl(2,  ShopCorrectKey.class,  2 ));
        FuncTable.put(103,   new KeyTbl(2,  ShopCorrectKey.class,  2 ));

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
                // Non-empty message text gets ERR_ALLREADYSIGNED. Empty text signs on through
                // ClerkKey, unless the pressed-key code already shows a Dallas press. Either way
                // DallasKey is set, so the pre-order step still runs.
                if( Msg.trim().length() > 0 )
                {
                    Rsp= ErrorNo.ERR_ALLREADYSIGNED;
                    DallasKey=1002;
                }
                else
                {
                    // When the pressed-key code is already FC_DALLAS, nothing is signed, Rsp stays
                    // 0 and the marker stays 0.
                    if ( TableDef.getInstance().GetPressedKeyCode()!=FuncCode.FC_DALLAS ){
                        DallasKey=1002;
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
        // Runs the pre-order step when a Dallas key press is recorded in the shared pressed-key
        // code or when Execute set the local marker.
        if( TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLASKEY || DallasKey==1002 )
        {
            DallasKey=0;
            if(RegStatus.getInstance().IsStatus(134217728) ) {
                // A button carrying FC_OK is built so that PreOrderKey runs as if OK had been
                // pressed.
                KeyButton OKButton = new KeyButton(MainActivity.getMainContext());
                OKButton.SetFunctionCode(FuncCode.FC_OK);

                new PreOrderKey().ExecuteKey(OKButton);
            }
        }

        // A positive result shows the error and keeps this table. Otherwise a displayed pull-down
        // wins over NextTable. Example: Rsp 0, no pull-down and NextTable 0 changes nothing. A
        // negative Rsp never reaches SetNextRegStatus(NextTable) because of the ErrNo>-1 test.
        if( ErrNo>0 )
        {
            MainActivity.ErrorGuide.CreateError(ErrNo);
        }
        else
        if( MainActivity.PullDownDisp.IsPullDownDisplay() ) RegTable.SetNextRegStatus(RegTable.PULLDOWNTBL);

        else
        if( ErrNo>-1 && NextTable !=0 )    RegTable.SetNextRegStatus(NextTable);

    }




}
