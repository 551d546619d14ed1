/*
 * Resolves a subdepartment from either the key's programmed link or the number typed on the
 * keypad, stores its code as the key's record number, and then hands the key to SubDeptKey for the
 * booking itself. Which path runs depends on whether a link is set and whether the keypad entry is
 * zero. The other FuncKey methods are empty or return null, empty lists or new EBCD objects.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.SubDepartmentDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.KeyButton;

import java.util.ArrayList;
import java.util.List;

public class SubDeptNoKey implements FuncKey {
    @Override
    public void SetFuncCode(int FuncCode)
    {
    }

    @Override
    public int ExecuteKey(KeyButton ClickedKey) {
        if(MainActivity.IsKlaRCashLiteApp)
        {
            // In the Lite app the key does nothing and reports code 851.
            return 851;
        }

        SubDeptKey DeptKey = new SubDeptKey();

        // Direct subdepartment path: the link is looked up by name, and its code and text replace
        // the key's record number and label. The shared tail below then clears the keypad and
        // delegates.
        if(!ClickedKey.GetPGMLinkString().trim().isEmpty() && MainActivity.KeyPad.GetEntry().IsZero())
        {
            //link ist gesetzt und die Entry ist leer -> Es ist eine direkte Warengruppes -> OK
            ItemDB.ItemPGMData ItemData = new SubDepartmentDB().GetDeptByName(ClickedKey.GetPGMLinkString().trim());

            if(ItemData.DBRecNo <= 0)
            {
                return ErrorNo.ERR_WRONG_DEPTNO;
            }
            ClickedKey.SetFuncRecordNo(ItemData.RandomCode);
            ClickedKey.SetKeyString(ItemData.ItemText);
        }
        else
        {
            // Reached when the link is empty or an entry was typed. Without a link, a zero entry
            // leaves nothing to resolve, and an entry with a decimal point is rejected as a
            // subdepartment number.
            if (MainActivity.KeyPad.GetEntry().IsZero())
                return ErrorNo.ERR_ENTRY_ZERO;

            if (MainActivity.KeyPad.GetEntry().GetDpCt() > 0)
                return ErrorNo.ERR_WRONG_DOT_PLU;

            //Die Nummer aus Pretaste/subdeptno
            if(!ClickedKey.GetPGMLinkString().trim().isEmpty())
            {
                ItemDB.ItemPGMData ItemData = new SubDepartmentDB().GetDeptByName(ClickedKey.GetPGMLinkString().trim());
                if(ItemData.DBRecNo <= 0)
                {
                    return ErrorNo.ERR_WRONG_DEPTNO;
                }
                // With both a link and an entry, the entry is taken as the price. It is stored in
                // PriceKeyData and SubDeptKey runs at once, without the keypad clear used on the
                // other paths.
                ClickedKey.SetFuncRecordNo(ItemData.RandomCode);
                MainActivity.KeyPad.PriceKeyData.setPrice(MainActivity.KeyPad.GetEntry());
                return DeptKey.ExecuteKey(ClickedKey);
            }

            // Without a link the entry is the subdepartment number, formatted to 14 characters for
            // the lookup. The entry taken by MoveEntry gets the same formatting for the record
            // number, so the lookup and the booking use identical codes.
            ItemDB.ItemPGMData ItemData = new SubDepartmentDB().GetDeptByRandomCode(MainActivity.KeyPad.GetEntry().toFormatedString(14));

            if(ItemData.DBRecNo <= 0)
            {
                return ErrorNo.ERR_WRONG_DEPTNO;
            }
            ClickedKey.SetFuncRecordNo(MainActivity.KeyPad.MoveEntry().toFormatedString(14));
        }
        // Clears the keypad before SubDeptKey runs, on both the direct-link path and the
        // typed-number path.
        MainActivity.KeyPad.ClearTenkeyData(false);
        return DeptKey.ExecuteKey(ClickedKey);
    }

    @Override
    public EBCD CalculateIndex(EDetailReg Detail,EIndexReg Index, CalFileContext.CalContext Context)
    {
        return null;
    }

    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl)
    {

    }

    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType)
    {
        return null;
    }

    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType)
    {
        return null;
    }

    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType)
    {
        return WriteReceipt(DtlData,PrinterType);
    }

    @Override
    public void CalculateFile(EDetailReg DtlData,EIndexReg Index)
    {

    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData)
    {
        return null;
    }

    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc)
    {
        EBCD Amount = new EBCD();

        return Amount;
    }

    @Override
    public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail)
    {
        return null;
    }

    @Override
    public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail)
    {
        return null;
    }

    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {

        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();

        return FuncPrintData;
    }
}
