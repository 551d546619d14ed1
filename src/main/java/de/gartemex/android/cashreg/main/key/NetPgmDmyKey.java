/*
 * Defines a key whose press does nothing and returns 0. Its only working output is DisplayWrite,
 * which formats a detail according to its DtlType. Network errors show just the item name. WLAN
 * errors are built from several detail fields. Any other type shows the item name together with
 * its PGM value. The remaining methods return null, a new EBCD or an empty list.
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
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.KeyButton;

import java.util.ArrayList;
import java.util.List;

public class NetPgmDmyKey implements FuncKey{

    public void SetFuncCode(int FuncCode)
    {
    }

    public int ExecuteKey(KeyButton ClickedKey)
    {
        // The press returns 0 without taking any action.
        return(0);
    }    // ExecuteKey(KeyButton ClickedKey)

    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext context)
    {
        return (null);
    }

    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl)
    {
    }

    public OutString WriteOrder(de.gartemex.android.cashreg.main.define.EDetailReg DtlData, String PrinterType)
    {
        return(null);
    }

    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType)
    {
        return(null);
    }

    public OutString WriteJournal(EDetailReg DtlData, String PrinterType)
    {
        // This returns null directly instead of going through WriteReceipt, but the result is the
        // same, since WriteReceipt also returns null.
        return(null);
    }

    public void CalculateFile(EDetailReg DtlData, EIndexReg Index)
    {
    }

    public OutString DisplayWrite(EDetailReg DtlData)
    {
        // The types are checked in order: NETWORK_ERROR_TYPE first, then WLAN_ERROR_TYPE, and any
        // other type falls through to the default at the end.
        if (DtlData.DtlType == DTLTYPE.NETWORK_ERROR_TYPE)
        {
            // Only ItemName is formatted, through MakeFMT's Char routine.
            return(MakeFMT.getInstance().Char(DtlData.ItemName, false, false, 0, true));
        }

        if (DtlData.DtlType == DTLTYPE.WLAN_ERROR_TYPE)
        {
            OutString    LanString = new OutString();
            // This joins ItemName and the integer PGM value with a space. For example, "WLAN" with
            // PGM 3 gives "WLAN 3".
            LanString.SetString(DtlData.ItemName+ " " + String.valueOf(DtlData.PGM.GetInt()));
            // This joins DepartmenLink, LinkFuncCode followed by "% ", the integer Entry, and
            // LinkRndCode with no space before it. For example, link "A", code 5, entry 12 and
            // round code "x" give "A 5% 12x". Whether this second SetString replaces or adds to
            // the first one depends on OutString.
            LanString.SetString(DtlData.DepartmenLink + " " + String.valueOf(DtlData.LinkFuncCode) + "% " + String.valueOf(DtlData.Entry.GetInt()) + DtlData.LinkRndCode );

            return(LanString);
        }

        // The default case prints the item name paired with its PGM value.
        return(MakeFMT.getInstance().PrintCharValue(DtlData.ItemName, DtlData.PGM, true));
    }

    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc)
    {
        EBCD Amount = new EBCD();

        return(Amount);
    }

    public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail)
    {
        return(null);
    }

    public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail)
    {
        return(null);
    }

    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFMT, EIndexReg MyIndex) {
        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();
        // An empty list is returned, so this key adds no report lines.
        return (FuncPrintData);
    }
}    // NetPgmDmyKey
