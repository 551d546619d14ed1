/*
 * Opens a function area on screen instead of posting a sale. ExecuteKey passes the key's link
 * string, caption and record number to CreateFunctionArea, which asks the function display to
 * build the area only when the keypad entry is zero and the link is not blank. The other FuncKey
 * members do nothing or return null.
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

import java.util.List;

public class TestKey implements FuncKey {

    public void SetFuncCode(int FuncCode) {
    }

    // Get FuncData and create Area;
    public int ExecuteKey(KeyButton ClickedKey) {

        // A -1 from CreateFunctionArea means the area was opened, and it is passed on unchanged;
        // in every other case the key returns 0.
        if (CreateFunctionArea(ClickedKey.GetLinkString(), ClickedKey.GetKeyString(),ClickedKey.GetFuncRecordNo()) == -1)
            return (-1);

        return 0;
    }

    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {

        return null;
    }

    /**************************************************************************/
    /************ Update Files to execute sales settings **********************/
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {

    }

    public void WriteDisplay(EDetailReg Detail, boolean IsOldDtl) {

    }

    public OutString WriteReceipt(EDetailReg Detail, String PrinterType) {

         return null;
    }

    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {
        return null;
    }

    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {

        // Returns null here, whereas some keys return a new EBCD, so callers of this key must
        // handle null.
        return null;
    }

    @Override
    public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) {
        return null;
    }

    @Override
    public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) {

        return null;
    }

    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID,
                                                              PrintFMT PrintFormat, EIndexReg MyIndex) {

        // Returns null, not an empty list.
        return null;
    }

    // *****************************************
    // *** Function create the Function Area ***
    // *****************************************
    public int CreateFunctionArea(String Link,String KeyName,String RndCode) {

        // Function only allowed if entry is 0
        if (!MainActivity.KeyPad.GetEntry().IsZero())
            return 0;

        // Check if a link is given
        if (Link.trim().length() == 0)
            return 0;

        // Reached only with a zero entry and a non-blank link; the link is passed untrimmed,
        // because the trim applies only to the blank test.
        MainActivity.FuncDisp.CreateFunctionArea(Link, KeyName, RndCode);

        // Here -1 signals that the area was opened and 0 that it was not, so callers must not read
        // 0 as success.
        return -1;
    }

}
