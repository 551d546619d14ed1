/*
 * Turns a department-number key press into a department key press. It copies the clicked key,
 * rewrites the copy's record number, function code and text from a DepartmentDB lookup, and hands
 * the copy to a new DepartmentKey to execute. There are three paths: a key linked to a department
 * name with no keypad entry, a linked key with an entry (the entry becomes the price), and an
 * unlinked key (the entry is the department's random code). All paths read the shared keypad on
 * MainActivity. The other interface methods return null, an empty EBCD, an empty list or nothing.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;

import java.util.ArrayList;
import java.util.List;

public class DeptNoKey implements FuncKey {
    @Override
    public void SetFuncCode(int FuncCode) {

    }

    @Override
    public int ExecuteKey(KeyButton ClickedKey) {
        DepartmentKey DeptKey = new DepartmentKey();
        ItemDB.ItemPGMData ItemData;
        // The copy starts with the clicked key's record number, function code and text, so each
        // path below only overwrites what it changes.
        KeyButton NewClickedKey = new KeyButton(MainActivity.getMainContext());

        NewClickedKey.SetFuncRecordNo(ClickedKey.GetFuncRecordNo());
        NewClickedKey.SetFunctionCode(ClickedKey.GetFunctionCode());
        NewClickedKey.SetKeyString(ClickedKey.GetKeyString());
        // This path needs a linked department name and a zero entry. The department is looked up
        // by the trimmed name, and a DBRecNo of 0 or below is treated as not found.
        if(!ClickedKey.GetPGMLinkString().trim().isEmpty() && MainActivity.KeyPad.GetEntry().IsZero()) {
            ItemData = new DepartmentDB().GetDeptByName(ClickedKey.GetPGMLinkString().trim());
            if (ItemData.DBRecNo <= 0)
                return ErrorNo.ERR_WRONG_DEPTNO;
            // The copy takes the found department's random code, FC_DEPT and item text, so
            // DepartmentKey runs as that department's own key.
            NewClickedKey.SetFuncRecordNo(ItemData.RandomCode);
            NewClickedKey.SetFunctionCode(FuncCode.FC_DEPT);
            NewClickedKey.SetKeyString(ItemData.ItemText);
        } else {
            // This branch runs when the link is blank or the entry is nonzero, so a zero entry
            // here means an unlinked key with nothing typed.
            if (MainActivity.KeyPad.GetEntry().IsZero())
                return ErrorNo.ERR_ENTRY_ZERO;
            // Any entry whose GetDpCt is above 0 is rejected before a lookup is tried.
            if (MainActivity.KeyPad.GetEntry().GetDpCt() > 0)
                return ErrorNo.ERR_WRONG_DOT_PLU;

            // A linked key with a typed entry stores the entry as the price and runs DepartmentKey
            // at once. This path returns before ClearTenkeyData below and does not test DBRecNo.
            if (!ClickedKey.GetPGMLinkString().trim().isEmpty()) {
                ItemData = new DepartmentDB().GetDeptByName(ClickedKey.GetPGMLinkString().trim());
                NewClickedKey.SetFuncRecordNo(ItemData.RandomCode);
                MainActivity.KeyPad.PriceKeyData.setPrice(MainActivity.KeyPad.GetEntry());
                return DeptKey.ExecuteKey(NewClickedKey);
            } else {
                // An unlinked key uses the entry, formatted to 14 characters, as the random code
                // to look up.
                ItemData = new DepartmentDB().GetDeptByRandomCode(MainActivity.KeyPad.GetEntry().toFormatedString(14));
                if (ItemData.DBRecNo <= 0)
                    return ErrorNo.ERR_WRONG_DEPTNO;
                // The same 14-character form of the entry, taken through MoveEntry, becomes the
                // copy's record number.
                NewClickedKey.SetFuncRecordNo(MainActivity.KeyPad.MoveEntry().toFormatedString(14));
            }
        }
        // The tenkey data is cleared with the argument false before DepartmentKey runs on the
        // rewritten copy.
        MainActivity.KeyPad.ClearTenkeyData(false);
        return DeptKey.ExecuteKey(NewClickedKey);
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

    /**
     * Returns a new EBCD rather than null, unlike the other calculation methods here.
     */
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

    /**
     * Builds and returns a fresh empty list, so this key adds no lines to a programming report.
     */
    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {
        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();

        return FuncPrintData;
    }

}
