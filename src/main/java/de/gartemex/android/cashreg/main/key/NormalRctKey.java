/*
 * Handles the normal-receipt key. The only action is in ExecuteKey, which sets status flag 2097152
 * and echoes the key label in the keypad entry area. Every other FuncKey method does nothing, or
 * returns null, a new EBCD or an empty list. Whatever that status flag changes takes effect when
 * later keys read it.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.KeyButton;

import java.util.ArrayList;
import java.util.List;

public class NormalRctKey implements FuncKey {

    public NormalRctKey()
    {
    }

    public void SetFuncCode(int FuncCode)
    {
    }

    /**
     * Neither the keypad entry nor the existing status is checked, so the key always succeeds with
     * 0.
     */
    public int ExecuteKey(KeyButton ClickedKey)
    {
        RegStatus.getInstance().SetStatus(2097152);
        MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringForKeyPad(ClickedKey.GetKeyString()));
        return 0;
    }

    public EBCD CalculateIndex(EDetailReg DtlData, EIndexReg Index, CalFileContext.CalContext CUR)
    {
        return null;
    }

    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl)
    {
    }

    public OutString WriteOrder(EDetailReg DtlData, String PrinterType)
    {
        return null;
    }

    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType)
    {
        return null;
    }

    /**
     * WriteReceipt returns null, so the journal text is null as well.
     */
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType)
    {
        return WriteReceipt(DtlData, PrinterType);
    }

    public void CalculateFile(EDetailReg DtlData, EIndexReg Index)
    {
    }

    public OutString DisplayWrite(EDetailReg DtlData)
    {
        return null;
    }

    /**
     * Returns a new EBCD rather than null, unlike most other methods here.
     */
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc)
    {
        EBCD Amount;

        Amount = new EBCD();
        return Amount;
    }
    public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) { return null; }
    public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) { return null; }

    /**
     * Returns an empty list, so program reports print no option lines for this key.
     */
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex)
    {
        List<PrintBufferDB.PrintData> FuncPrintData;

        FuncPrintData = new ArrayList<>();
        return FuncPrintData;
    }
}
