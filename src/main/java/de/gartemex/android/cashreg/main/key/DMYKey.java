/*
 * A function key that posts nothing to a registration and handles only two function codes. A
 * customer-transfer key copies its record number and link string into the static customer data of
 * CustomerNoSelectTable. A cancel key signs the clerk off through ClerkKey. Most other FuncKey
 * members do nothing or return null, an empty OutString or an empty EBCD. CreateFunctionArea opens
 * a function area on MainActivity.FuncDisp only when no keypad amount is pending.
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
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.reg.table.CustomerNoSelectTable;

import java.util.ArrayList;
import java.util.List;

public class DMYKey implements FuncKey {

    @Override
    public void SetFuncCode(int FuncCode) {

    }

    @Override
    public int ExecuteKey(KeyButton ClickedKey) {
        // Customer number selection
        if (ClickedKey.GetFunctionCode() == FuncCode.FC_CUSTTRANSFER) {
            // The two checks are separate ifs, so a key with neither code falls through to return
            // 0. These values go into static fields, so they outlive this call and this instance.
            CustomerNoSelectTable.CustData.CustNumber = ClickedKey.GetFuncRecordNo();
            CustomerNoSelectTable.CustData.Name = ClickedKey.GetLinkString();
        }
        // Clerk sign off
        if (ClickedKey.GetFunctionCode() == FuncCode.FC_CANCEL){
            // A fresh ClerkKey is created for each cancel, and DoClerkSignOff(true) does the
            // sign-off itself.
            ClerkKey Clerk = new ClerkKey();
            Clerk.DoClerkSignOff(true);
        }
        // Returns 0 for every function code, known or not.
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
        // Order output is null while receipt output is an empty OutString, so callers of
        // WriteOrder must handle null.
        return null;
    }

    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
        return new OutString();
    }

    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        // The journal gets exactly the receipt output, which here is always empty.
        return WriteReceipt(DtlData, PrinterType);
    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {

    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {
        return new OutString();
    }

    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
        return new EBCD();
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
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {
        return new ArrayList<>();
    }

    public int CreateFunctionArea(String Link, String KeyName, String RndCode){
        // Returns 0 without acting when the keypad holds a non-zero entry. It also returns 0 when
        // Link is empty or only whitespace, and Link must not be null because trim() is called on
        // it.
        if (!MainActivity.KeyPad.GetEntry().IsZero()) return 0;
        if (Link.trim().length() == 0) return 0;
        MainActivity.FuncDisp.CreateFunctionArea(Link, KeyName, RndCode);
        // -1 marks that the area was created, as opposed to the 0 returned when nothing was done.
        return -1;
    }
}
