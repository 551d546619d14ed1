/*
 * Handles the NFC signature key for the register's function-key interface. A press through the
 * KeyButton path passes the button's function record number to ClerkKey.SignWithNFCKey and returns
 * that result. The String overload cancels any pending key click, builds a KeyButton with that
 * record number and code FC_NFC, and replays it through KeyClick.ManualClick. All other interface
 * methods do no work: they return null, a new EBCD or an empty list.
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
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;

import java.util.ArrayList;
import java.util.List;

public class NFCKey implements FuncKey {

    public void SetFuncCode(int FuncCode) {
    }

    /**
     * The result of SignWithNFCKey is returned unchanged as the key's result code. A new ClerkKey
     * is created for each press, so this class holds no state between calls.
     */
    public int ExecuteKey(KeyButton ClickedKey) {

        // NFC Signature Key
        return (new ClerkKey().SignWithNFCKey(ClickedKey.GetFuncRecordNo()));

    }    // ExecuteKey(KeyButton ClickedKey)

    // Signatur mit einem NFC-Schlüssel.
    public void ExecuteKey(String RecordNo) {

        KeyClick CheckKey = new KeyClick();

        // Register Reset
        TableDef.getInstance().CancelKeyKlick();

        // Key Info erzeugen.
        KeyButton              CheckButton = new KeyButton(MainActivity.getMainContext());
        // The record number and FC_NFC are both set on the button, so the replayed click carries
        // both the function and its record.
        CheckButton.SetFuncRecordNo(RecordNo);
        CheckButton.SetFunctionCode(FuncCode.FC_NFC);

        CheckKey.ManualClick(CheckButton);
    }   // ExecuteKey(String RecordNo)

    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext context) {
        return null;
    }

    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
    }

    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
        return (null);
    }

    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
        return (null);
    }

    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        // Journal output is simply the receipt output, which is null here.
        return (WriteReceipt(DtlData, PrinterType));
    }

    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
    }

    public OutString DisplayWrite(EDetailReg DtlData) {
        return (null);
    }

    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
        // A new EBCD is returned rather than null, so callers always get an amount object back.
        EBCD Amount = new EBCD();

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
        // An empty list is returned, not null, so this key adds no lines to the report.
        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();
        return (FuncPrintData);
    }

}    // NFCKey
