/*
 * Turns a press of the OK key into another key's action, chosen from system program options, the
 * current register table and the register status. The action can be item-number entry, pledge or
 * normal finalization, a new balance through NBKey, or a simulated press of the check-number key.
 * A -2 result from a finalize action sets the next register table to FINALIZE. The order of the
 * checks sets priority, so pledge mode wins over every option.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;

import java.util.ArrayList;
import java.util.List;

public class OKKey implements FuncKey {
    @Override
    public void SetFuncCode(int FuncCode) {

    }

    @Override
    public int ExecuteKey(KeyButton ClickedKey)
    {
        KeyClick PressedKey;
        KeyButton MyCheck;
        // The table is read once at the start, and every check below uses this value.
        int CurTable = RegTable.getInstance().GetCurrentRegTbl();
        // This option disables OK completely.
        if( GeneralSysPGM.getInstance().IsOKWithoutFunction() )
            return ErrorNo.ERR_WRONGKEY;
        // Outside REGBUSY, FINALIZE and REOPENFINTBL, and with status flag 134217728 clear, only
        // REGSTART does anything; other tables return 0 with no action.
        if( ( CurTable != RegTable.REGBUSY ) && ( CurTable != RegTable.FINALIZE ) && ( CurTable != RegTable.REOPENFINTBL ) &&
                ( ! RegStatus.getInstance().IsStatus(134217728) ) )
        {
            if( CurTable == RegTable.REGSTART )
            {
                // At REGSTART, item-number entry's result is passed through unchanged, unlike the
                // later branch that maps 0 to -1.
                if( GeneralSysPGM.getInstance().IsOKKeyPLU() )
                {
                    int myReturnValue;
                    myReturnValue = new ItemNoKey().ExecuteAutoKey();
                    return myReturnValue;
                }
                if( ( ! GeneralSysPGM.getInstance().IsOKKeyNewBalance() ) &&
                        ( ! GeneralSysPGM.getInstance().IsOKGeneralNewBalance() ) )
                    return ErrorNo.ERR_WRONGKEY;
                if( ! GeneralSysPGM.getInstance().IsNoCheckOperation() )
                {
                    // trigger the check key (function 61)
                    PressedKey = new KeyClick();
                    MyCheck = new KeyButton(MainActivity.getMainContext());
                    MyCheck.SetFunctionCode(FuncCode.FC_CHECKNO);
                    PressedKey.ManualClick (MyCheck);
                    // After the simulated check key, an empty keypad entry returns
                    // ERR_FLOORPLANENTRY; otherwise 0 is returned.
                    if(MainActivity.KeyPad.GetEntry().IsZero())
                        return ErrorNo.ERR_FLOORPLANENTRY;
                    return 0;
                }
                return ErrorNo.ERR_WRONGKEY;
            }
            return 0;
        }
        // Pledge mode is checked before any OK option.
        if(RegStatus.getInstance().IsInPledgeMode())
        {
            int myReturnValue;
            myReturnValue = new PledgeFinKey().ExecuteAutoKey();
            if(myReturnValue == -2)
                RegTable.SetNextRegTable(RegTable.FINALIZE);
            return myReturnValue;
        }
        // With none of the three OK options set, OK acts as finalize.
        if( ( ! GeneralSysPGM.getInstance().IsOKKeyNewBalance() ) &&
                ( ! GeneralSysPGM.getInstance().IsOKKeyPLU() ) &&
                ( ! GeneralSysPGM.getInstance().IsOKGeneralNewBalance() ) )
        {
            int myReturnValue;
            myReturnValue = new FinalizeKey().ExecuteAutoKey();
            if(myReturnValue == -2)
                RegTable.SetNextRegTable(RegTable.FINALIZE);
            return myReturnValue;
        }
        if( ( GeneralSysPGM.getInstance().IsOKKeyPLU() ) &&
                ( CurTable != RegTable.FINALIZE ) )
        {
            int myReturnValue;
            myReturnValue = new ItemNoKey().ExecuteAutoKey();
            // A successful item entry is reported as -1 instead of 0.
            if(myReturnValue == 0)
                return  -1;
            return myReturnValue;
        }
        // An interrupted clerk finalizes unless the general new-balance option is set.
        if( ( CurrentReg.getInstance().IsClerkInterrupt(CurrentReg.getInstance().GetCurrentIndex()) ) &&
                (  ! GeneralSysPGM.getInstance().IsOKGeneralNewBalance() ) )
        {
            int myReturnValue;
            myReturnValue = new FinalizeKey().ExecuteAutoKey();
            if(myReturnValue == -2)
                RegTable.SetNextRegTable(RegTable.FINALIZE);
            return myReturnValue;
        }
        if( GeneralSysPGM.getInstance().IsOKGeneralNewBalance() )
        {
            return new NBKey().ExecuteNBAutoKey();
        }
        // Reached only when the OK-key new-balance option is set, or OK-PLU is set while the table
        // is FINALIZE.
        if( CurTable == RegTable.FINALIZE )
            return ErrorNo.ERR_WRONGKEY;
        if( GeneralSysPGM.getInstance().IsNoCheckOperation() )
        {
            return new NBKey().ExecuteNBAutoKey();
        }

        // trigger the check key (function 61)
        PressedKey = new KeyClick();
        MyCheck = new KeyButton(MainActivity.getMainContext());
        MyCheck.SetFunctionCode(FuncCode.FC_CHECKNO);
        PressedKey.ManualClick (MyCheck);
        return 0;
    }

    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
        return null;
    }

    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {

    }

    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        return WriteReceipt(DtlData,PrinterType);
    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {

    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {
        return null;
    }

    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
        // OK contributes no amount on recalculation.
        EBCD Amount = new EBCD();

        return Amount;
    }

    @Override
    public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) { return null; }

    @Override
    public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) { return null; }

    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData , int PrinterID, PrintFMT PrintFormat , EIndexReg MyIndex){ List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>(); return FuncPrintData; }
}
