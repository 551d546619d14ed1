/*
 * Handles a batch network program key by passing the press to NetworkPGMKey with function code
 * 404. When the lite-app flag is set, it instead returns 851 at once. Receipt and journal output
 * print the detail's item name. Display output is an empty OutString. The calculation methods
 * return null, a new EBCD or an empty list.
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
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.KeyButton;

import java.util.ArrayList;
import java.util.List;

public class NetBatchPGMKey implements FuncKey {

    public void SetFuncCode(int FuncCode) {
    }

    public int ExecuteKey(KeyButton ClickedKey) {

        // When MainActivity.IsKlaRCashLiteApp is set, no network program runs and the caller gets
        // 851 as the key result.
        if (MainActivity.IsKlaRCashLiteApp) {
            return 851;
        }

        NetworkPGMKey	NetKey = new NetworkPGMKey();

        // SetFuncCode must be called before ExecuteKey so that the delegate runs with code 404.
        // The delegate's result is returned unchanged.
        NetKey.SetFuncCode(404);

        return (NetKey.ExecuteKey(ClickedKey));

    }    // ExecuteKey(KeyButton ClickedKey)

    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext context) {
        return null;
    }

    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
    }

    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
        return (null);
    }

    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {

        OutString WriteString = new OutString();

        // Only ItemName is written. A null DtlData would throw here.
        WriteString.SetString(DtlData.ItemName);

        return (WriteString);
    }

    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        // The journal gets the same item-name text as the receipt.
        return (WriteReceipt(DtlData, PrinterType));
    }

    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
    }

    public OutString DisplayWrite(EDetailReg DtlData) {

        // An empty OutString is returned rather than null.
        OutString WriteString = new OutString();

        return (WriteString);
    }

    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
        EBCD Amount = new EBCD();

        // A freshly constructed EBCD is returned. No recalculation is done.
        return (Amount);
    }

    public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) {
        return (null);
    }

    public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) {
        return (null);
    }

    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFMT, EIndexReg MyIndex) {
        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();
        // An empty list is returned, so this key contributes nothing to the program report.
        return (FuncPrintData);
    }

}    // NetBatchPGMKey
